/*
 * Holds a policy detail's account summary as four strings.
 */
package com.eldevan.ebz.policy.entity;

/**
 * The account summary of a policy detail.
 */
public class AccountSummary {
    private String annDrawAge;
    private String balance;
    private String annItrvlChn;
    private String bddTypeChn;

    /**
     * Leaves every field null, so each getter returns null.
     */
    public AccountSummary() {
    }

    public AccountSummary(String annDrawAge, String balance, String annItrvlChn, String bddTypeChn) {
        this.annDrawAge = annDrawAge;
        this.balance = balance;
        this.annItrvlChn = annItrvlChn;
        this.bddTypeChn = bddTypeChn;
    }

    public String getAnnDrawAge() {
        return this.annDrawAge;
    }

    public String getBalance() {
        return this.balance;
    }

    /**
     * Returns the annItrvlChn field.
     */
    public String getLingquMode() {
        return this.annItrvlChn;
    }

    /**
     * Returns the bddTypeChn field.
     */
    public String getHongliMode() {
        return this.bddTypeChn;
    }
}
