/*
 * Holds one account row of a policy as seven strings, set by the constructor and read through
 * getters; there are no setters.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One row of a policy's account information, as AccountInfoTask reads it from the server.
 */
public class AccountEntry {
    private String accountId;
    private String availUnit;
    private String currUnit;
    private String evltDate;
    private String fundCode;
    private String fundName;
    private String polName;

    /**
     * Arguments follow the field order.
     */
    public AccountEntry(String accountId, String availUnit, String currUnit, String evltDate, String fundCode, String fundName, String polName) {
        this.accountId = accountId;
        this.availUnit = availUnit;
        this.currUnit = currUnit;
        this.evltDate = evltDate;
        this.fundCode = fundCode;
        this.fundName = fundName;
        this.polName = polName;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getAvailUnit() {
        return this.availUnit;
    }

    public String getCurrUnit() {
        return this.currUnit;
    }

    /**
     * Returns the evltDate field.
     */
    public String getEvaluateDate() {
        return this.evltDate;
    }

    public String getFundCode() {
        return this.fundCode;
    }

    public String getFundName() {
        return this.fundName;
    }

    /**
     * Returns the polName field.
     */
    public String getPolicyName() {
        return this.polName;
    }
}
