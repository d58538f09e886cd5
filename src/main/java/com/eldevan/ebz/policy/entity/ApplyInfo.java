/*
 * Holds one application-history entry as fourteen strings set by the constructor, with one getter
 * per field and no setters. Nothing is parsed or checked, so amounts, units and dates stay as the
 * text given.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One entry of a policy's application history.
 */
public class ApplyInfo {
    private String applyAmount;
    private String applyDate;
    private String applyTime;
    private String applyUnit;
    private String cancelDate;
    private String cancelTime;
    private String claimNo;
    private String edrNo;
    private String fundCode;
    private String fundName;
    private String polNo;
    private String reason;
    private String tradeStatus;
    private String type;

    /**
     * Arguments follow the field order; every parameter is a String, so the compiler cannot catch
     * two swapped arguments.
     */
    public ApplyInfo(String applyAmount, String applyDate, String applyTime, String applyUnit, String cancelDate, String cancelTime, String claimNo, String edrNo, String fundCode, String fundName, String polNo, String reason, String tradeStatus, String type) {
        this.applyAmount = applyAmount;
        this.applyDate = applyDate;
        this.applyTime = applyTime;
        this.applyUnit = applyUnit;
        this.cancelDate = cancelDate;
        this.cancelTime = cancelTime;
        this.claimNo = claimNo;
        this.edrNo = edrNo;
        this.fundCode = fundCode;
        this.fundName = fundName;
        this.polNo = polNo;
        this.reason = reason;
        this.tradeStatus = tradeStatus;
        this.type = type;
    }

    public String getApplyAmount() {
        return this.applyAmount;
    }

    /**
     * The date and the time are separate fields; getApplyTime returns the time.
     */
    public String getApplyDate() {
        return this.applyDate;
    }

    public String getApplyTime() {
        return this.applyTime;
    }

    public String getApplyUnit() {
        return this.applyUnit;
    }

    /**
     * Likewise, cancelDate and cancelTime are kept and returned separately.
     */
    public String getCancelDate() {
        return this.cancelDate;
    }

    public String getCancelTime() {
        return this.cancelTime;
    }

    /**
     * claimNo and edrNo are independent fields; either is null when the constructor got null for
     * it.
     */
    public String getClaimNo() {
        return this.claimNo;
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

    public String getPolNo() {
        return this.polNo;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Returns tradeStatus as given; this class defines no set of allowed values.
     */
    public String getTradeStatus() {
        return this.tradeStatus;
    }

    public String getType() {
        return this.type;
    }
}
