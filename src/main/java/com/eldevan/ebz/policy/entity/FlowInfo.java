/*
 * Stores one flow record of an investment-linked policy as seven strings fixed by the constructor
 * and returned unchanged by matching getters.
 */
package com.eldevan.ebz.policy.entity;

/**
 * One flow record of an investment-linked policy.
 */
public class FlowInfo {
    private String createDate;
    private String flowAmount;
    private String flowDate;
    private String flowItem;
    private String flowNo;
    private String polNo;
    private String claimNo;

    /**
     * Parameter order is createDate, flowAmount, flowDate, flowItem, flowNo, polNo, claimNo; all
     * are Strings, so swapped dates compile without warning.
     */
    public FlowInfo(String createDate, String flowAmount, String flowDate, String flowItem, String flowNo, String polNo, String claimNo) {
        this.createDate = createDate;
        this.flowAmount = flowAmount;
        this.flowDate = flowDate;
        this.flowItem = flowItem;
        this.flowNo = flowNo;
        this.polNo = polNo;
        this.claimNo = claimNo;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    /**
     * flowAmount stays text and must be parsed before any arithmetic.
     */
    public String getFlowAmount() {
        return this.flowAmount;
    }

    public String getFlowDate() {
        return this.flowDate;
    }

    public String getFlowItem() {
        return this.flowItem;
    }

    public String getFlowNo() {
        return this.flowNo;
    }

    public String getPolNo() {
        return this.polNo;
    }

    public String getClaimNo() {
        return this.claimNo;
    }
}
