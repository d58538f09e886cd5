/*
 * Plain holder of a channel's flag, name, type and description, each read and written as stored
 * with no checks; a field stays null until it is set.
 */
package com.eldevan.ebz.task2;

/** A payment channel that the one-account (一账通) check supports. */
public class BankPayChannel {
	private String flag, name, type, bankDesc;

	public String getFlag() { return flag; }
	public void setFlag(String flag) { this.flag = flag; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getBankDesc() { return bankDesc; }
	public void setBankDesc(String bankDesc) { this.bankDesc = bankDesc; }
}
