package com.eldevan.ebz.policy.entity.charge;

/**
 * A bank account of the user (or of a policy) for premium payment, loans and payouts.
 */
public class BankAccount {
    private String id;
    private String accountNo;
    private String accountName;
    private String bankName;
    private String bankCode;
    private String ecNo;

    public BankAccount(String id, String accountNo, String accountName, String bankName, String bankCode, String ecNo) {
        this.id = id;
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.ecNo = ecNo;
    }

    public String getId() {
        return this.id;
    }

    public String getAccountNo() {
        return this.accountNo;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public String getEcNo() {
        return this.ecNo;
    }
}
