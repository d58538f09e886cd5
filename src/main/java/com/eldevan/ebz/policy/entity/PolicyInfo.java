/*
 * Carries the basic data of one policy detail as seventeen strings. The no-argument constructor
 * leaves every field null, while the full constructor sets them all; with no setters, an object
 * made the first way stays empty. Getters return the stored text unchanged, and several use names
 * unlike their fields.
 */
package com.eldevan.ebz.policy.entity;

/**
 * The basic information of a policy detail.
 */
public class PolicyInfo {
    private String divType;
    private String chargesPeriod;
    private String effDate;
    private String faceAmount;
    private String nextPayDate;
    private String paymentAmount;
    private String polCode;
    private String polName;
    private String polNo;
    private String polStatus;
    private String polStatusName;
    private String province;
    private String termCode;
    private String termDate;
    private String autoPolicyLoanInd;
    private String aplTermInd;
    private String sumPremium;

    /**
     * Leaves all seventeen fields null, so every getter on such an object returns null.
     */
    public PolicyInfo() {
    }

    /**
     * Seventeen String parameters in field order; because all share one type, a swapped pair such
     * as effDate and termDate compiles and only shows up as wrong data.
     */
    public PolicyInfo(String divType, String chargesPeriod, String effDate, String faceAmount, String nextPayDate, String paymentAmount, String polCode, String polName, String polNo, String polStatus, String polStatusName, String province, String termCode, String termDate, String autoPolicyLoanInd, String aplTermInd, String sumPremium) {
        this.divType = divType;
        this.chargesPeriod = chargesPeriod;
        this.effDate = effDate;
        this.faceAmount = faceAmount;
        this.nextPayDate = nextPayDate;
        this.paymentAmount = paymentAmount;
        this.polCode = polCode;
        this.polName = polName;
        this.polNo = polNo;
        this.polStatus = polStatus;
        this.polStatusName = polStatusName;
        this.province = province;
        this.termCode = termCode;
        this.termDate = termDate;
        this.autoPolicyLoanInd = autoPolicyLoanInd;
        this.aplTermInd = aplTermInd;
        this.sumPremium = sumPremium;
    }

    public String getDivType() {
        return this.divType;
    }

    /**
     * Returns chargesPeriod under the name getDuration.
     */
    public String getDuration() {
        return this.chargesPeriod;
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

    /**
     * Returns paymentAmount under the name getPayment.
     */
    public String getPayment() {
        return this.paymentAmount;
    }

    public String getPolCode() {
        return this.polCode;
    }

    public String getPolicyName() {
        return this.polName;
    }

    public String getPolicyNo() {
        return this.polNo;
    }

    /**
     * Returns the polStatus code, while getPolicyState returns polStatusName.
     */
    public String getPolStatus() {
        return this.polStatus;
    }

    public String getPolicyState() {
        return this.polStatusName;
    }

    public String getProvince() {
        return this.province;
    }

    /**
     * Returns termDate under the name getExpireDate.
     */
    public String getExpireDate() {
        return this.termDate;
    }

    /**
     * Returns autoPolicyLoanInd under the name getAutoPayInd.
     */
    public String getAutoPayInd() {
        return this.autoPolicyLoanInd;
    }

    public String getAplTermInd() {
        return this.aplTermInd;
    }

    public String getSumPremium() {
        return this.sumPremium;
    }
}
