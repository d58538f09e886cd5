package com.eldevan.ebz.claim.model;

import java.util.Map;

/**
 * The summary of the claim last loaded by ClaimSummaryTask. ClaimResultActiivty reads it through
 * the static getters, so one summary stands at a time.
 */
public class ClaimSummary {
	private static String reportNo, insuredName, insuredBirthDate, procStat, compensationSum,
			refuseFlag, refuseReason;

	/** Takes the summary from the response data; absent values read as "". */
	public static void load(Map<String, Object> data) {
		reportNo = text(data, "reportNo");
		insuredName = text(data, "insuredName");
		insuredBirthDate = text(data, "insuredBirthDate");
		procStat = text(data, "procStat");
		compensationSum = text(data, "compensationSum");
		refuseFlag = text(data, "refuseFlag");
		refuseReason = text(data, "refuseReason");
	}

	static String text(Map<?, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : value.toString();
	}

	public static String getReportNo() { return reportNo; }
	public static String getInsuredName() { return insuredName; }
	public static String getInsuredBirthDate() { return insuredBirthDate; }
	public static String getProcStat() { return procStat; }
	public static String getCompensationSum() { return compensationSum; }
	public static String getRefuseFlag() { return refuseFlag; }
	public static String getRefuseReason() { return refuseReason; }
}
