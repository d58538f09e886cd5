/*
 * Holds a policy's sales branch as four strings set once and read back through getters.
 */
package com.eldevan.ebz.policy.entity;

/**
 * The sales branch of a policy.
 */
public class SalesBranch {
    private String address;
    private String branchName;
    private String branchNo;
    private String provinceBranchName;

    /**
     * Argument order is address, branchName, branchNo, provinceBranchName; all are Strings, so a
     * swap compiles.
     */
    public SalesBranch(String address, String branchName, String branchNo, String provinceBranchName) {
        this.address = address;
        this.branchName = branchName;
        this.branchNo = branchNo;
        this.provinceBranchName = provinceBranchName;
    }

    public String getAddress() {
        return this.address;
    }

    public String getBranchName() {
        return this.branchName;
    }

    public String getBranchNo() {
        return this.branchNo;
    }
}
