package com.eldevan.ebz.policy.entity;

/**
 * An added policy as the added-policy options query returns it.
 */
public class AddedPolicy2 {
    private String policyNo;
    private String policyCode;
    private String polName;
    private String str;
    private String branchNo;
    private String code;
    private String custType;

    public AddedPolicy2(String policyNo, String policyCode, String polName, String str, String branchNo, String code, String custType) {
        this.policyNo = policyNo;
        this.policyCode = policyCode;
        this.polName = polName;
        this.str = str;
        this.branchNo = branchNo;
        this.code = code;
        this.custType = custType;
    }

    public String getPolicyNo() {
        return this.policyNo;
    }

    public String getPolicyCode() {
        return this.policyCode;
    }

    public String getPolName() {
        return this.polName;
    }

    public String getStr() {
        return this.str;
    }

    public String getBranchNo() {
        return this.branchNo;
    }

    public String getCode() {
        return this.code;
    }

    public String getCustType() {
        return this.custType;
    }
}
