/*
 * Serializable holder for seven string fields of a lottery record. It has only a no-arg
 * constructor and no accessors, so the shown code exposes the fields only through toString, which
 * labels them with snake_case keys.
 */
package com.eldevan.ebz.lottery.model;

import java.io.Serializable;

public class LotteryBean implements Serializable{
	private String branchNo;

	private String ecno;
	private String id;
	private String lotteryUrl;
	private String noWithNumber;
	private String picUrl;

	private String withNumber;

	public LotteryBean(){
	}

	@Override
	public String toString() {
		return "LotteryBean{" +
				"branch_no='" + branchNo + '\'' +
				", ecno='" + ecno + '\'' +
				", id='" + id + '\'' +
				", lottery_url='" + lotteryUrl + '\'' +
				", no_with_number='" + noWithNumber + '\'' +
				", pic_url='" + picUrl + '\'' +
				", with_number='" + withNumber + '\'' +
				'}';
	}
}
