/*
 * Immutable record of one deal on an investment-linked policy: ten strings are stored by the
 * constructor and returned unchanged by matching getters. Amount, price and unit stay text, so any
 * arithmetic on them needs them parsed first.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One deal (trade) record of an investment-linked policy.
 */
public class DealInfo {
    private String claimNo;
    private String dealAmount;
    private String dealDate;
    private String dealPrice;
    private String dealUnit;
    private String edrNo;
    private String fundCode;
    private String fundName;
    private String reason;
    private String type;

    /**
     * Parameters follow the alphabetical field order, claimNo through type; every one is a String,
     * so a swap compiles silently.
     */
    public DealInfo(String claimNo, String dealAmount, String dealDate, String dealPrice, String dealUnit, String edrNo, String fundCode, String fundName, String reason, String type) {
        this.claimNo = claimNo;
        this.dealAmount = dealAmount;
        this.dealDate = dealDate;
        this.dealPrice = dealPrice;
        this.dealUnit = dealUnit;
        this.edrNo = edrNo;
        this.fundCode = fundCode;
        this.fundName = fundName;
        this.reason = reason;
        this.type = type;
    }

    public String getClaimNo() {
        return this.claimNo;
    }

    public String getDealAmount() {
        return this.dealAmount;
    }

    public String getDealDate() {
        return this.dealDate;
    }

    /**
     * Returns the dealPrice text as stored; no rounding or number check happens here.
     */
    public String getDealPrice() {
        return this.dealPrice;
    }

    public String getDealUnit() {
        return this.dealUnit;
    }

    public String getEdrNo() {
        return this.edrNo;
    }

    public String getFundCode() {
        return this.fundCode;
    }

    public String getFundName() {
        return this.fundName;
    }

    public String getReason() {
        return this.reason;
    }

    public String getType() {
        return this.type;
    }
}
