/*
 * Carries an account's ecNo value, which callers read through its only getter.
 */
package com.eldevan.ebz.emailmessage.storage;

public class EmailAccount {
	private String ecNo;
	public String getEcNo() {
		return ecNo;
	}
	
}
