package com.eldevan.ebz.policy.entity;

/**
 * One entry of a universal (wanneng) policy account.
 */
public class PolicyWannengAccount {
    private String wanNengBalance;
    private String lastDate;
    private String polNo;

    public PolicyWannengAccount(String wanNengBalance, String lastDate, String polNo) {
        this.wanNengBalance = wanNengBalance;
        this.lastDate = lastDate;
        this.polNo = polNo;
    }

    public String getBalance() {
        return this.wanNengBalance;
    }

    public String getSettleDate() {
        return this.lastDate;
    }

    public String getPolNo() {
        return this.polNo;
    }
}
