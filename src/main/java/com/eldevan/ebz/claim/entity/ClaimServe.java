package com.eldevan.ebz.claim.entity;

import java.util.Map;

/** A claim service entry of a list query: the claim number and the accident person. */
public class ClaimServe {
	private final String claimNo;
	private final String opsnName;

	public ClaimServe(String claimNo, String opsnName) {
		this.claimNo = claimNo;
		this.opsnName = opsnName;
	}

	public static ClaimServe fromMap(Map<String, Object> m) {
		return new ClaimServe(ClaimDetail.text(m, "claimNo"), ClaimDetail.text(m, "opsnName"));
	}

	public String getClaimNo() { return claimNo; }
	public String getOpsnName() { return opsnName; }
}
