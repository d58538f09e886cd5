/*
 * Serializable value object that LotteryMapper fills from a lottery update reply and
 * LotteryUpdateTask reads to build its JSON result. It mirrors QueryLotteryInfo field for field,
 * with the same four getters and eight setters. Unlike QueryLotteryInfo, its toString leaves out
 * branchPo.
 */
package com.eldevan.ebz.lottery.model;

import java.io.Serializable;
import java.util.List;

public class UpdateLotteryInfo implements Serializable{

	/**
	 * The list reference is stored and returned as given, not copied.
	 */
	private List<String> branchPo;
	private String branchNo;
	private String ecno;
	private String id;
	private String lotteryUrl;
	private String noWithNumber;
	private String picUrl;
	private String withNumber;

	public List<String> getBranchPo() {
		return branchPo;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public void setBranchPo(List<String> branchPo) {
		this.branchPo = branchPo;
	}

	public String getEcno() {
		return ecno;
	}

	public void setEcno(String ecno) {
		this.ecno = ecno;
	}

	public String getNoWithNumber() {
		return noWithNumber;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWithNumber() {
		return withNumber;
	}

	public void setLotteryUrl(String lotteryUrl) {
		this.lotteryUrl = lotteryUrl;
	}

	public void setNoWithNumber(String noWithNumber) {
		this.noWithNumber = noWithNumber;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setWithNumber(String withNumber) {
		this.withNumber = withNumber;
	}



	/**
	 * There is no explicit constructor, so the implicit no-arg one leaves every field null.
	 */
	@Override
	public String toString() {
		return "UpdateLotteryInfo{" +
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
