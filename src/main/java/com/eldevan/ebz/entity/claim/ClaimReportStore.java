package com.eldevan.ebz.entity.claim;

import com.eldevan.ebz.claim.entity.ClaimDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The claim lists last shown: the user's own (MyClaimServeListActivity, "ismine" yes) and those
 * found by service number ("ismine" no), in the order of their rows, so that a row's index finds
 * its report.
 */
public class ClaimReportStore {
	private static List<ClaimDetail> mineReports = new ArrayList<ClaimDetail>();
	private static List<ClaimDetail> otherReports = new ArrayList<ClaimDetail>();

	public static List<ClaimDetail> getMineReports() { return mineReports; }
	public static void setMineReports(List<ClaimDetail> list) { mineReports = list; }
	public static List<ClaimDetail> getOtherReports() { return otherReports; }
	public static void setOtherReports(List<ClaimDetail> list) { otherReports = list; }
}
