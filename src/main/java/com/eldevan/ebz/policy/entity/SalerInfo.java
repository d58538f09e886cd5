/*
 * Holds a policy's salesperson as six strings fixed by the constructor and returned through
 * getters without checks.
 */
package com.eldevan.ebz.policy.entity;

/**
 * The salesperson of a policy.
 */
public class SalerInfo {
    private String agentName;
    private String belongArea;
    private String branchName;
    private String id_num;
    private String mobile;
    private String eShopUrl;

    /**
     * All six arguments are Strings stored as given; eShopUrl is not parsed or validated, so a
     * malformed value reaches callers unchanged.
     */
    public SalerInfo(String agentName, String belongArea, String branchName, String id_num, String mobile, String eShopUrl) {
        this.agentName = agentName;
        this.belongArea = belongArea;
        this.branchName = branchName;
        this.id_num = id_num;
        this.mobile = mobile;
        this.eShopUrl = eShopUrl;
    }

    public String getAgentName() {
        return this.agentName;
    }

    public String getBelongArea() {
        return this.belongArea;
    }

    public String getBranchName() {
        return this.branchName;
    }

    /**
     * Returns id_num under the name getIdNum.
     */
    public String getIdNum() {
        return this.id_num;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getEShopUrl() {
        return this.eShopUrl;
    }
}
