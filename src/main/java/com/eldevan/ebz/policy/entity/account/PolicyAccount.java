package com.eldevan.ebz.policy.entity.account;

import java.util.ArrayList;
import java.util.List;

/**
 * 保单转账授权账户: one transfer account of a policy (renewal P, bonus B, loan repayment L,
 * survival/maturity E, annuity A, ...) as the transfer-grant query returns it. The query keeps the
 * accounts of the current policy here for the account screens.
 */
public class PolicyAccount {

	private static List<PolicyAccount> accounts = new ArrayList<PolicyAccount>();

	/** 受益类别代码: P, B, L, E, A, C. */
	private final String typeCode;
	/** 账户持有人姓名 */
	private final String name;
	/** 授权的银行账号 */
	private final String accountNo;
	private final String bankName;
	private final String bankCode;

	public PolicyAccount(String typeCode, String address, String phone, String relToHldr, String idNo,
			String name, String bankAcctType, String accountNo, String bankAcctTypeName, String status,
			String bankName, String typeName, String bankCode) {
		this.typeCode = typeCode;
		this.name = name;
		this.accountNo = accountNo;
		this.bankName = bankName;
		this.bankCode = bankCode;
	}

	public static List<PolicyAccount> getAccounts() {
		return accounts;
	}

	/** The same list as getAccounts. */
	public static List<PolicyAccount> getAccountList() {
		return accounts;
	}

	public static void setAccounts(List<PolicyAccount> list) {
		accounts = list;
	}

	public String getTypeCode() {
		return typeCode;
	}

	/** The account's type letter, the same as getTypeCode. */
	public String getAccountType() {
		return typeCode;
	}

	public String getCode() {
		return typeCode;
	}

	public String getName() {
		return name;
	}

	public String getAccountName() {
		return name;
	}

	public String getHolder() {
		return name;
	}

	public String getHolderName() {
		return name;
	}

	/** The authorised account number; empty when the account has no authorisation. */
	public String getAuthNo() {
		return accountNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getAccountNumber() {
		return accountNo;
	}

	public String getBankAccount() {
		return accountNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCode() {
		return bankCode;
	}
}
