/*
 * Holds one account-table row (amount, date, in/out type and item name) stored as given.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One row of a policy's account table.
 */
public class AccountTableEntry {
    private String amount;
    private String date;
    private String inoutType;
    private String itemName;

    public AccountTableEntry(String amount, String date, String inoutType, String itemName) {
        this.amount = amount;
        this.date = date;
        this.inoutType = inoutType;
        this.itemName = itemName;
    }

    /**
     * The amount is kept as text, unparsed.
     */
    public String getAmount() {
        return this.amount;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * Returns the inoutType field.
     */
    public String getInoutFlag() {
        return this.inoutType;
    }

    public String getItemName() {
        return this.itemName;
    }
}
