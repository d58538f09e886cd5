/*
 * Plain bean for the manager record: each field is read and written unchanged through its getter
 * and setter, and nothing here fills or checks them, so any field that is never set stays null.
 */
package com.eldevan.ebz.task2;

/** The user's service manager (服务专员) as the binding and person queries return him. */
public class ManagerInfo {
	/**
	 * The fields are all strings, so ids such as pid, zcId and rankId come back exactly as stored,
	 * with no parsing.
	 */
	private String message, mobile, name, pid, psnStatusId, psnStatusName, status, zcId, zcName,
			rankId, rankName, eShopUrl;
	/**
	 * A Boolean object rather than a boolean, so an unset value reads as null; unboxing it into a
	 * boolean without a check throws NullPointerException.
	 */
	private Boolean success;

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	/** 工号 */
	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }
	public String getPsnStatusId() { return psnStatusId; }
	public void setPsnStatusId(String psnStatusId) { this.psnStatusId = psnStatusId; }
	public String getPsnStatusName() { return psnStatusName; }
	public void setPsnStatusName(String psnStatusName) { this.psnStatusName = psnStatusName; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Boolean getSuccess() { return success; }
	public void setSuccess(Boolean success) { this.success = success; }
	public String getZcId() { return zcId; }
	public void setZcId(String zcId) { this.zcId = zcId; }
	public String getZcName() { return zcName; }
	public void setZcName(String zcName) { this.zcName = zcName; }
	public String getRankId() { return rankId; }
	public void setRankId(String rankId) { this.rankId = rankId; }
	public String getRankName() { return rankName; }
	public void setRankName(String rankName) { this.rankName = rankName; }
	public String getEShopUrl() { return eShopUrl; }
	public void setEShopUrl(String eShopUrl) { this.eShopUrl = eShopUrl; }
}
