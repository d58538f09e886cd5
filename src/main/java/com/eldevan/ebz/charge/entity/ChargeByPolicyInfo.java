package com.eldevan.ebz.charge.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 续期交费信息 of one policy: its number, the total amount due and the items that make it up.
 */
public class ChargeByPolicyInfo {

	private String polNo;

	private String amount;

	private List<ChargeItem> items = new ArrayList<ChargeItem>();

	public String getPolNo() {
		return polNo;
	}

	public void setPolNo(String polNo) {
		this.polNo = polNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public List<ChargeItem> getItems() {
		return items;
	}

	/**
	 * One premium due: its name, amount, due date and the product it belongs to.
	 */
	public static class ChargeItem {

		private final String itemName;
		private final String payAmount;
		private final String payDate;
		private final String polName;

		public ChargeItem(String itemName, String payAmount, String payDate, String polName) {
			this.itemName = itemName;
			this.payAmount = payAmount;
			this.payDate = payDate;
			this.polName = polName;
		}

		public String getItemName() {
			return itemName;
		}

		public String getPayAmount() {
			return payAmount;
		}

		public String getPayDate() {
			return payDate;
		}

		public String getPolName() {
			return polName;
		}
	}
}
