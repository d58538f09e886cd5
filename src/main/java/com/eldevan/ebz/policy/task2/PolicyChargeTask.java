package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.AmountItem;
import com.eldevan.ebz.policy.entity.CacheItem;
import com.eldevan.ebz.policy.entity.charge.ClaimCache;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.SettingsCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Trial of a policy loan repayment, behind a loading dialog.
 * Params: policy number, then the branch number or the policy's index (not read: the policy is
 * found in PolicyCache by its number).
 */
public class PolicyChargeTask extends MtnTrialTask {

	private HuankuanListener listener;

	public PolicyChargeTask(Activity activity, HuankuanListener listener) {
		super(activity, "mobile/business/policyMtn.do?method=policyMtnTrialHuankuan", "huankuan");
		this.listener = listener;
	}

	@Override
	void deliver(ResponseResult response) {
		this.listener.result(response);
	}

	/**
	 * The policy's loans: each one's interest date and total (principal and interest) go to
	 * ClaimCache, its interest to SettingsCache, and the whole amount to repay to DisplayConfig.
	 */
	@Override
	void fill(Map<String, Object> data) {
		List<CacheItem> totals = new ArrayList<CacheItem>();
		List<CacheItem> interests = new ArrayList<CacheItem>();
		List<Map<String, String>> loans = (List<Map<String, String>>) data.get("loanList");
		for (int i = 0; loans != null && i < loans.size(); i++) {
			totals.add(new AmountItem(loans.get(i).get("date"), loans.get(i).get("amount")));
			interests.add(new AmountItem(loans.get(i).get("date"), loans.get(i).get("interest")));
		}
		ClaimCache.setItems(totals);
		SettingsCache.setItems(interests);
		DisplayConfig.setRepayAmount((String) data.get("repayAmount"));
	}

	public static interface HuankuanListener {

		void result(ResponseResult response);
	}
}
