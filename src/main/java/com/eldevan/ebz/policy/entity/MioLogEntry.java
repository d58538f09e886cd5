/*
 * Keeps one premium collection log entry as six strings set by the constructor and returned as is
 * by getters.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One entry of a policy's premium collection log.
 */
public class MioLogEntry {
    private String amount;
    private String bankAccount;
    private String date;
    private String paymentType;
    private String type;
    private String name;

    /**
     * type and name are separate arguments returned by getType and getName; nothing here maps a
     * type code to its name.
     */
    public MioLogEntry(String amount, String bankAccount, String date, String paymentType, String type, String name) {
        this.amount = amount;
        this.bankAccount = bankAccount;
        this.date = date;
        this.paymentType = paymentType;
        this.type = type;
        this.name = name;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getBankAccount() {
        return this.bankAccount;
    }

    public String getDate() {
        return this.date;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }
}
