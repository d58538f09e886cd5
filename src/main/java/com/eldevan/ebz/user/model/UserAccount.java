package com.eldevan.ebz.user.model;

/** The logged-in account as the settings screen keeps it: "Y" as auth status once identity is checked. */
public class UserAccount {
	private String authStatus;

	public String getAuthStatus() { return authStatus; }
	public void setAuthStatus(String authStatus) { this.authStatus = authStatus; }
}
