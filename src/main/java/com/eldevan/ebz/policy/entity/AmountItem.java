package com.eldevan.ebz.policy.entity;

/**
 * A cached item read for its amount: PolicyChargeChecker adds up the amounts of the items in
 * ClaimCache and SettingsCache.
 */
public class AmountItem extends CacheItem {

    public AmountItem(String date, String amount) {
        super(date, amount);
    }
}
