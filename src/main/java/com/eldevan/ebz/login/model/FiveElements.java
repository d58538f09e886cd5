/*
 * Holds one person's identity record as plain strings, with no parsing or validation: birthday,
 * gender, ID number and type, name, a title, an ID-card expiry date and a customer ID. LoginTask
 * and LoginWithPushTask fill it from the fiveElements map in the login response and attach it to
 * UserInfo. UserInfo then reads the name and ID number back through it.
 */
package com.eldevan.ebz.login.model;

public class FiveElements {
	private String birthday;
	private String gender;
	private String idNo;
	private String idType;
	private String name;
	private String title;
	private String idCardExpireDate;
	private String customerId;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 证件号码 */
	public String getIdNumber() {
		// This and getIdentifyNo both read idNo, as getIdNo does, so a single setIdNo call changes
		// all three.
		return idNo;
	}

	public String getIdentifyNo() {
		return idNo;
	}

	/** 性别 */
	public String getSex() {
		return gender;
	}

	/** 称谓 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 证件有效期 */
	public String getIdCardExpireDate() {
		return idCardExpireDate;
	}

	public void setIdCardExpireDate(String idCardExpireDate) {
		this.idCardExpireDate = idCardExpireDate;
	}

	/** 客户号，与被保人的客户号比对 */
	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

}
