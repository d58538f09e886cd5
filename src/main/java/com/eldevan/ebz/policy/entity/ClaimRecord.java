/*
 * Holds one claim as four strings set once in the constructor and read back through getters whose
 * names differ from the field names.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One claim of a policy's claim history.
 */
public class ClaimRecord {
    private String jaDate;
    private String payAmount;
    private String payStatus;
    private String slDate;

    public ClaimRecord(String jaDate, String payAmount, String payStatus, String slDate) {
        this.jaDate = jaDate;
        this.payAmount = payAmount;
        this.payStatus = payStatus;
        this.slDate = slDate;
    }

    /**
     * Returns jaDate, the first constructor argument.
     */
    public String getPayDate() {
        return this.jaDate;
    }

    public String getAmount() {
        return this.payAmount;
    }

    public String getResult() {
        return this.payStatus;
    }

    /**
     * Returns slDate, the last constructor argument.
     */
    public String getApplyDate() {
        return this.slDate;
    }
}
