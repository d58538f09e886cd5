package com.eldevan.ebz.user.model;

/**
 * The logged-in account as the settings screen reads it.
 */
public class UserAccount {

	private String authStatus;

	/** "Y" once the account's identity is authenticated. */
	public String getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}
}
