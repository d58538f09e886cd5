/*
 * Value object for one bonus record: the constructor keeps five strings as given and the getters
 * return them, so amounts, dates and the year stay in whatever text form the caller supplied.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One bonus record of a participating policy.
 */
public class BonusInfo {
    private String amount;
    private String createDate;
    private String divType;
    private String polEffDate;
    private String year;

    /**
     * No argument is checked or converted, and nulls are stored as null.
     */
    public BonusInfo(String amount, String createDate, String divType, String polEffDate, String year) {
        this.amount = amount;
        this.createDate = createDate;
        this.divType = divType;
        this.polEffDate = polEffDate;
        this.year = year;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDivType() {
        return this.divType;
    }

    public String getYear() {
        return this.year;
    }
}
