package com.eldevan.ebz.claim.model;

/** One step of a claim's handling: its status code (CodeType.CLAIMPATH) and date. */
public class ClaimDisposePath {
	private final String procStatusCode;
	private final String procDate;

	public ClaimDisposePath(String procStatusCode, String procDate) {
		this.procStatusCode = procStatusCode;
		this.procDate = procDate;
	}

	public String getProcStatusCode() { return procStatusCode; }
	public String getProcDate() { return procDate; }
}
