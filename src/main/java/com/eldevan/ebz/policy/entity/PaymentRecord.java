/*
 * Holds one premium payment as three strings fixed at construction and returned unchanged.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One premium payment of a policy's payment history.
 */
public class PaymentRecord {
    private String chargeDate;
    private String itemName;
    private String amount;

    public PaymentRecord(String chargeDate, String itemName, String amount) {
        this.chargeDate = chargeDate;
        this.itemName = itemName;
        this.amount = amount;
    }

    /**
     * Returns chargeDate under the name getDate.
     */
    public String getDate() {
        return this.chargeDate;
    }

    public String getItem() {
        return this.itemName;
    }

    public String getAmount() {
        return this.amount;
    }
}
