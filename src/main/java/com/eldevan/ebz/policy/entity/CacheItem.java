package com.eldevan.ebz.policy.entity;

/**
 * One dated amount kept in ClaimCache or SettingsCache for the payment screens.
 */
public class CacheItem {
    private String date;
    private String amount;

    public CacheItem(String date, String amount) {
        this.date = date;
        this.amount = amount;
    }

    public String getDate() {
        return this.date;
    }

    public String getAmount() {
        return this.amount;
    }
}
