/*
 * Pairs a policy number with its branch number as two strings set in the constructor and read back
 * through getters.
 */
package com.eldevan.ebz.policy.entity;

/**
 * A policy number with its branch number.
 */
public class PolicyBranchPair {
    private String polNo;
    private String branchNo;

    public PolicyBranchPair(String polNo, String branchNo) {
        this.polNo = polNo;
        this.branchNo = branchNo;
    }

    public String getPolNo() {
        return this.polNo;
    }

    public String getBranchNo() {
        return this.branchNo;
    }
}
