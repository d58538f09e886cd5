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
    /** The account kind (Constants.ACCOUNT_TYPE_WALLET for the wallet); the bank lists send it as ecNo. */
    private String accountType;
    /** Whether the account holder is verified, whether it must be, and the bank's reserved mobile. */
    private String realAuth;
    private String isNeedAuth;
    private String mobile;

    public BankAccount(String id, String accountNo, String accountName, String bankName, String bankCode, String accountType) {
        this.id = id;
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.accountType = accountType;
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

    public String getAccountType() {
        return this.accountType;
    }

    public String getRealAuth() {
        return this.realAuth;
    }

    public String getIsNeedAuth() {
        return this.isNeedAuth;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setAuth(String realAuth, String isNeedAuth, String mobile) {
        this.realAuth = realAuth;
        this.isNeedAuth = isNeedAuth;
        this.mobile = mobile;
    }
}
