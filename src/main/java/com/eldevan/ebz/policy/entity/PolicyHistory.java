/*
 * Holds one change record of a policy as three strings set once and returned through getters whose
 * names differ from the fields.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One change (preservation) record of a policy's history.
 */
public class PolicyHistory {
    private String mtnServItem;
    private String appDate;
    private String bussSta;

    public PolicyHistory(String mtnServItem, String appDate, String bussSta) {
        this.mtnServItem = mtnServItem;
        this.appDate = appDate;
        this.bussSta = bussSta;
    }

    /**
     * Returns mtnServItem under the name getProject.
     */
    public String getProject() {
        return this.mtnServItem;
    }

    public String getDate() {
        return this.appDate;
    }

    public String getState() {
        return this.bussSta;
    }
}
