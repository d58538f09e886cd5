package com.eldevan.ebz.policy.entity.record;

/**
 * A policy of the user's policy list, as the binding screens show it: name, number, risk code,
 * branch, effective date, status, kind (L for long-term), the mobile it is bound to and the
 * customer type. PolicyProduct.sortByFlag and DateComparator order these records.
 */
public class PolicyInfo {
    private String polName;
    private String polNo;
    private String polCode;
    private String branchNo;
    private String effDate;
    private String polStatus;
    private String kind;
    private String mobile;
    private String custType;

    public PolicyInfo(String polName, String polNo, String polCode, String branchNo, String effDate, String polStatus, String kind, String mobile, String custType) {
        this.polName = polName;
        this.polNo = polNo;
        this.polCode = polCode;
        this.branchNo = branchNo;
        this.effDate = effDate;
        this.polStatus = polStatus;
        this.kind = kind;
        this.mobile = mobile;
        this.custType = custType;
    }

    public String getPolicyName() {
        return this.polName;
    }

    public String getPolNo() {
        return this.polNo;
    }

    public String getPolCode() {
        return this.polCode;
    }

    public String getBranchNo() {
        return this.branchNo;
    }

    public String getEffDate() {
        return this.effDate;
    }

    public String getPolStatus() {
        return this.polStatus;
    }

    public String getKind() {
        return this.kind;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getCustType() {
        return this.custType;
    }
}
