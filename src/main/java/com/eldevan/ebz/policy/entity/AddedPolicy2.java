package com.eldevan.ebz.policy.entity;

/**
 * An added policy offered for stopping, with the holder's name and the insured names of the
 * selected policy (OptionAddedPolicyTask builds it from PolicyCache's added policies).
 */
public class AddedPolicy2 {
    private String policyNo;
    private String policyCode;
    private String holderName;
    private String insuredNames;
    private String branchNo;
    private String status;
    private String custType;
    /** The date the row shows and the stop carries on to its result screen. */
    private String time;

    public AddedPolicy2(String policyNo, String policyCode, String holderName, String insuredNames, String branchNo, String status, String custType) {
        this.policyNo = policyNo;
        this.policyCode = policyCode;
        this.holderName = holderName;
        this.insuredNames = insuredNames;
        this.branchNo = branchNo;
        this.status = status;
        this.custType = custType;
    }

    public String getPolicyNo() {
        return this.policyNo;
    }

    public String getPolicyCode() {
        return this.policyCode;
    }

    public String getHolder() {
        return this.holderName;
    }

    public String getOpsn() {
        return this.insuredNames;
    }

    public String getBranchNo() {
        return this.branchNo;
    }

    public String getStatus() {
        return this.status;
    }

    public String getCustType() {
        return this.custType;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
