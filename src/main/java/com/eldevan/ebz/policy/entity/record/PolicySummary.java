/*
 * Holds one policy from the all-policies query reply as twelve values set once by the constructor
 * and read through getters. Several getters expose a field under a different name, so match by the
 * returned field, not by the getter's name.
 */
package com.eldevan.ebz.policy.entity.record;

import java.util.List;

/**
 * A policy summary of the all-policies query.
 */
public class PolicySummary {
    private String custType;
    private String polNo;
    private String polName;
    private String activeDate;
    private String polStatus;
    private String branchNo;
    private String sysNo;
    private String polCode;
    private String termCode;
    private String holderName;
    private String holderMobile;
    private List<LabeledPair> ipsnInfo;

    public PolicySummary(String custType, String polNo, String polName, String activeDate, String polStatus, String branchNo, String sysNo, String polCode, String termCode, String holderName, String holderMobile, List<LabeledPair> ipsnInfo) {
        this.custType = custType;
        this.polNo = polNo;
        this.polName = polName;
        this.activeDate = activeDate;
        this.polStatus = polStatus;
        this.branchNo = branchNo;
        this.sysNo = sysNo;
        this.polCode = polCode;
        this.termCode = termCode;
        this.holderName = holderName;
        this.holderMobile = holderMobile;
        this.ipsnInfo = ipsnInfo;
    }

    /**
     * Returns the customer type, not a policy type.
     */
    public String getPolType() {
        return this.custType;
    }

    public String getPolicyNo() {
        return this.polNo;
    }

    public String getPolicyName() {
        return this.polName;
    }

    public String getDate() {
        return this.activeDate;
    }

    public String getStatus() {
        return this.polStatus;
    }

    /**
     * The bind argument is the policy's branch number.
     */
    public String getBindArgument() {
        return this.branchNo;
    }

    /**
     * The flag is the system number.
     */
    public String getFlag() {
        return this.sysNo;
    }

    /**
     * The extra bind value is the risk code.
     */
    public String getBindExtra() {
        return this.polCode;
    }

    public String getHolderName() {
        return this.holderName;
    }

    public String getPhone() {
        return this.holderMobile;
    }

    /**
     * The insured persons' labeled pairs, as the constructor received them, so null if null was
     * passed in.
     */
    public List<LabeledPair> getPhonePairs() {
        return this.ipsnInfo;
    }
}
