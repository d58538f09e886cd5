/*
 * Converts a loosely typed map, such as a parsed server response, into a QueryLotteryInfo or an
 * UpdateLotteryInfo, reading the same eight keys for each. Both methods copy the "branchPo" list
 * into a fresh ArrayList and cast every other value to String. Any exception while reading
 * discards the partly filled object and returns a new, empty one. Callers therefore always get a
 * non-null object but cannot tell a failed map from an empty one.
 */
package com.eldevan.ebz.lottery.mapper;

import com.eldevan.ebz.lottery.model.QueryLotteryInfo;
import com.eldevan.ebz.lottery.model.UpdateLotteryInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps key-value input to lottery info objects
 */
public class LotteryMapper {

	/**
	 * Example: a map with every string key but no "branchPo" entry makes the loop throw
	 * NullPointerException, so the result is an empty QueryLotteryInfo with none of those strings
	 * set.
	 */
	public static QueryLotteryInfo toQueryLotteryInfo(Map<String, Object> obj) {
		QueryLotteryInfo info = null;
		try {
			info = new QueryLotteryInfo();
			List<String> branchPos = new ArrayList<String>();

			// The unchecked cast fails only later: a non-String element throws ClassCastException
			// inside the loop, and a non-String value for any other key throws on its own cast;
			// the catch turns both into an empty object.
			List<String> list = (List<String>) obj.get("branchPo");
			for (String branch : list) {
				branchPos.add(branch);
			}

			String branchNo = (String) obj.get("branch_no");
			String ecno = (String) obj.get("ecno");
			String id = (String) obj.get("id");
			String lotteryUrl = (String) obj.get("lottery_url");
			String noWithNumber = (String) obj.get("no_with_number");
			String picUrl = (String) obj.get("pic_url");
			String withNumber = (String) obj.get("with_number");

			info.setBranchPo(branchPos);
			info.setBranchNo(branchNo);
			info.setEcno(ecno);
			info.setId(id);
			info.setLotteryUrl(lotteryUrl);
			info.setPicUrl(picUrl);
			info.setNoWithNumber(noWithNumber);
			info.setWithNumber(withNumber);

		} catch (Exception e) {
			return new QueryLotteryInfo();
		}

		return info;
	}

	/**
	 * Uses the same keys and the same failure rule as toQueryLotteryInfo, with UpdateLotteryInfo
	 * as both the filled type and the fallback type.
	 */
	public static UpdateLotteryInfo toUpdateLotteryInfo(Map<String, Object> obj) {
		UpdateLotteryInfo info = null;
		try {
			info = new UpdateLotteryInfo();
			List<String> branchPos = new ArrayList<String>();

			List<String> list = (List<String>) obj.get("branchPo");
			for (String branch : list) {
				branchPos.add(branch);
			}

			String branchNo = (String) obj.get("branch_no");
			String ecno = (String) obj.get("ecno");
			String id = (String) obj.get("id");
			String lotteryUrl = (String) obj.get("lottery_url");
			String noWithNumber = (String) obj.get("no_with_number");
			String picUrl = (String) obj.get("pic_url");
			String withNumber = (String) obj.get("with_number");

			info.setBranchPo(branchPos);
			info.setBranchNo(branchNo);
			info.setEcno(ecno);
			info.setId(id);
			info.setLotteryUrl(lotteryUrl);
			info.setPicUrl(picUrl);
			info.setNoWithNumber(noWithNumber);
			info.setWithNumber(withNumber);

		} catch (Exception e) {
			return new UpdateLotteryInfo();
		}

		return info;
	}

}
