/*
 * Describes the logged-in user as the login tasks build it from the server response, and wraps a
 * FiveElements record for identity data. Many getters are aliases over a few fields. state backs
 * the four flag getters. userLevel backs setCount, setUserLevel, getCount, getLevel and
 * getPermissionLevel. ecNo backs getUserId, and registerChannel backs getSourceCode. The real name
 * and ID number are read through fiveElements and come back as null while it is unset.
 */
package com.eldevan.ebz.login.model;

public class UserInfo {
	/**
	 * These defaults hold until a setter runs. The login tasks never call setState or setType, and
	 * they replace registerChannel only when the response carries one, so a freshly logged-in user
	 * reports state "N" from every flag getter.
	 */
	private String state = "N";
	private String type = "0";
	private String registerChannel = "23";
	private String userAccount;
	private String nickname;
	private FiveElements fiveElements;
	private String mobile;
	private String username;
	private String email;
	/**
	 * Shared by the count and level accessors; for example, setCount(3) makes getLevel() and
	 * getPermissionLevel() both return 3.
	 */
	private int userLevel;
	private String userRank;
	private String ecNo;

	public String getRegisterChannel() {
		return registerChannel;
	}

	public void setCount(int count) {
		this.userLevel = count;
	}

	public void setFiveElements(FiveElements fiveElements) {
		this.fiveElements = fiveElements;
	}

	public void setRegisterChannel(String registerChannel) {
		this.registerChannel = registerChannel;
	}

	public String getUserRank() {
		return userRank;
	}

	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEcNo() {
		return ecNo;
	}

	public void setEcNo(String ecNo) {
		this.ecNo = ecNo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		// Returns null instead of throwing when no FiveElements has been set. The login tasks
		// leave it unset when the response has no fiveElements map, so getName and getIdNo return
		// null in that case too.
		return fiveElements != null ? fiveElements.getName() : null;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getCount() {
		return userLevel;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUsername() {
		return username;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public FiveElements getFiveElements() {
		return fiveElements;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getNickname() {
		return nickname;
	}

	/** 真实姓名（五要素中的姓名） */
	public String getName() {
		return getRealName();
	}

	/** 用户名 */
	public String getUserName() {
		return username;
	}

	/** 证件号码（五要素） */
	public String getIdNo() {
		return fiveElements != null ? fiveElements.getIdNo() : null;
	}

	/** 用户 ID，即 ecNo */
	public String getUserId() {
		return ecNo;
	}

	/** 注册来源渠道 */
	public String getSourceCode() {
		return registerChannel;
	}

	/** 用户等级（服务端的 userLevel），即 getCount() */
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getLevel() {
		return userLevel;
	}

	public int getPermissionLevel() {
		return userLevel;
	}

	/** 身份认证标志（服务端的 identityAuth，"Y" 为已认证），即 state */
	public String getAuthFlag() {
		return state;
	}

	public String getVerifyFlag() {
		return state;
	}

	public String getIdentityAuthFlag() {
		return state;
	}

	/** Policies are re-queried until this is "Y": the identity-auth flag, state. */
	public String getPolicyFlag() {
		return state;
	}

}
