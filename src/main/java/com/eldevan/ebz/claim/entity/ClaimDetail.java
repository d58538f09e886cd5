/*
 * Builds one claim report record from a map in a claim service list reply. fromMap fills the
 * fields through text, so an absent key reads as "" rather than null; the one exception is
 * rpterRtOpsn, which stays null when absent. Two fields read keys under other names: birthday
 * comes from opsnBirthDate and occurAddress from occurPlace. Each of those two has a pair of
 * getters that return the same value.
 */
package com.eldevan.ebz.claim.entity;

import java.util.Map;

/** A claim report as the claim service lists return it; ClaimReportDetailActivity shows one. */
public class ClaimDetail {
	private String claimNo, opsnName, opsnSex, birthday, opsnIdType, opsnIdNo, occurTime,
			occurAddress, occurCourse, occurResultCode, occur1clsCode, rpterName, rpterSex,
			rpterMobile, rpterRtOpsn, acceptBranchNo;

	public static ClaimDetail fromMap(Map<String, Object> m) {
		ClaimDetail d = new ClaimDetail();
		d.claimNo = text(m, "claimNo");
		d.opsnName = text(m, "opsnName");
		d.opsnSex = text(m, "opsnSex");
		d.birthday = text(m, "opsnBirthDate");
		d.opsnIdType = text(m, "opsnIdType");
		d.opsnIdNo = text(m, "opsnIdNo");
		d.occurTime = text(m, "occurTime");
		d.occurAddress = text(m, "occurPlace");
		d.occurCourse = text(m, "occurCourse");
		d.occurResultCode = text(m, "occurResultCode");
		d.occur1clsCode = text(m, "occur1clsCode");
		d.rpterName = text(m, "rpterName");
		d.rpterSex = text(m, "rpterSex");
		d.rpterMobile = text(m, "rpterMobile");
		// This field keeps null for an absent key, unlike the others, so readers must check it for
		// null. A present value goes through toString, so the number 2 becomes "2".
		d.rpterRtOpsn = m.get("rpterRtOpsn") == null ? null : m.get("rpterRtOpsn").toString();
		d.acceptBranchNo = text(m, "acceptBranchNo");
		return d;
	}

	/**
	 * text is package-private and also used by ClaimServe. A null map or a missing key gives "",
	 * and any other value gives its toString.
	 */
	static String text(Map<?, ?> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : v.toString();
	}

	public String getClaimNo() { return claimNo; }
	public String getOpsnName() { return opsnName; }
	public String getOpsnSex() { return opsnSex; }
	public String getBirthday() { return birthday; }
	/**
	 * Returns the same field as getBirthday, under the name of the key it was read from.
	 */
	public String getOpsnBirthDate() { return birthday; }
	public String getOpsnIdType() { return opsnIdType; }
	public String getOpsnIdNo() { return opsnIdNo; }
	public String getOccurTime() { return occurTime; }
	public String getOccurAddress() { return occurAddress; }
	public String getOccurPlace() { return occurAddress; }
	public String getOccurCourse() { return occurCourse; }
	public String getOccurResultCode() { return occurResultCode; }
	public String getOccur1clsCode() { return occur1clsCode; }
	public String getRpterName() { return rpterName; }
	public String getRpterSex() { return rpterSex; }
	public String getRpterMobile() { return rpterMobile; }
	public String getRpterRtOpsn() { return rpterRtOpsn; }
	public String getAcceptBranchNo() { return acceptBranchNo; }
}
