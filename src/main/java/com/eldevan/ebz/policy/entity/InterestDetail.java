/*
 * Holds one interest line of a contract recovery as four strings set once; interest and premium
 * are read back as unparsed text.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One interest line of a contract recovery.
 */
public class InterestDetail {
    private String plnmioDate;
    private String interest;
    private String mioItemCode;
    private String premium;

    /**
     * Arguments are stored unchecked.
     */
    public InterestDetail(String plnmioDate, String interest, String mioItemCode, String premium) {
        this.plnmioDate = plnmioDate;
        this.interest = interest;
        this.mioItemCode = mioItemCode;
        this.premium = premium;
    }

    public String getInterest() {
        return this.interest;
    }

    public String getPremium() {
        return this.premium;
    }
}
