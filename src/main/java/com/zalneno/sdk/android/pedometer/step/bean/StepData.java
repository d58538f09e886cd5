/*
 * Represents one row of the step table: DbManager writes the four text fields as columns and fills
 * id from the inserted row.
 */
package com.zalneno.sdk.android.pedometer.step.bean;

/**
 * 一天的步数记录
 */
public class StepData {
    /**
     * Set by DbManager.insert to the new row id, which is -1 when SQLiteDatabase.insert fails;
     * update matches rows by this value.
     */
    private long id;
    private String today;
    /**
     * Counts are kept as strings to match the TEXT columns.
     */
    private String startSteps;
    private String steps;
    private String imei;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getStartSteps() {
        return startSteps;
    }

    public void setStartSteps(String startSteps) {
        this.startSteps = startSteps;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public String toString() {
        return "StepData{today=" + today + ", startSteps=" + startSteps + ", steps=" + steps + ", imei=" + imei + "}";
    }
}
