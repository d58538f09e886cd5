/*
 * Holds one policy bound to the user's account. Fourteen strings come from the constructor, while
 * branchNo and custType start null and are filled later through setBranch. Getters return the
 * fields unchanged, some under other names.
 */
package com.eldevan.ebz.policy.entity;

/**
 * A policy added to (bound with) the user's account.
 */
public class AddedPolicy {
    private String divType;
    private String duration;
    private String effDate;
    private String faceAmount;
    private String nextPayDate;
    private String paymentAmount;
    private String polCode;
    private String polName;
    private String polNo1;
    private String polStatus;
    private String polStatusName;
    private String province;
    private String termCode;
    private String termDate;
    /** The branch of the policy the riders were queried for, and the user's role on the rider. */
    private String branchNo;
    private String custType;

    /**
     * Arguments follow the field order; every parameter is a String, so two swapped arguments
     * still compile.
     */
    public AddedPolicy(String divType, String duration, String effDate, String faceAmount, String nextPayDate, String paymentAmount, String polCode, String polName, String polNo1, String polStatus, String polStatusName, String province, String termCode, String termDate) {
        this.divType = divType;
        this.duration = duration;
        this.effDate = effDate;
        this.faceAmount = faceAmount;
        this.nextPayDate = nextPayDate;
        this.paymentAmount = paymentAmount;
        this.polCode = polCode;
        this.polName = polName;
        this.polNo1 = polNo1;
        this.polStatus = polStatus;
        this.polStatusName = polStatusName;
        this.province = province;
        this.termCode = termCode;
        this.termDate = termDate;
    }

    public String getDivType() {
        return this.divType;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getEffDate() {
        return this.effDate;
    }

    public String getFaceAmount() {
        return this.faceAmount;
    }

    public String getNextPayDate() {
        return this.nextPayDate;
    }

    public String getPaymentAmount() {
        return this.paymentAmount;
    }

    /**
     * Returns the polCode field.
     */
    public String getPolicyCode() {
        return this.polCode;
    }

    public String getPolName() {
        return this.polName;
    }

    /**
     * Returns the polNo1 field.
     */
    public String getPolicyNo() {
        return this.polNo1;
    }

    /**
     * Returns the polStatus field; its display text is in polStatusName.
     */
    public String getCode() {
        return this.polStatus;
    }

    public String getPolStatusName() {
        return this.polStatusName;
    }

    public String getProvince() {
        return this.province;
    }

    public String getTermDate() {
        return this.termDate;
    }

    /**
     * Null until setBranch is called, and likewise getCustType.
     */
    public String getBranchNo() {
        return this.branchNo;
    }

    public String getCustType() {
        return this.custType;
    }

    /**
     * Sets both fields together; calling it again overwrites the earlier values.
     */
    public void setBranch(String branchNo, String custType) {
        this.branchNo = branchNo;
        this.custType = custType;
    }
}
