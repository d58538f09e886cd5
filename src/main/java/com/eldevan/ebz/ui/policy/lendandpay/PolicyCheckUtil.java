/*
 * Static helpers for policy screens: one permits loan and repayment only for a session user at
 * level 4 or 5, and the other hides a service icon for the plan codes nbps and obps.
 */
package com.eldevan.ebz.ui.policy.lendandpay;

import android.view.View;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;

public class PolicyCheckUtil {
	/**
	 * 判断借款，还款权限
	 */
	public static boolean isAuthorizedForLendMoney() {
		boolean result = false;
		UserInfo userInfo = AppSession.getUserInfo();
		if (userInfo != null) {
			// Only counts 4 and 5 yield true; 3, any other value such as 6, or no session user
			// gives false.
			if(LendPayConstantUtil.LOW_AUTHORITY != userInfo.getCount()){
				if (LendPayConstantUtil.MIDDLE_AUTHORITY == userInfo.getCount()) {
					result = true;
				} else if (LendPayConstantUtil.HIGH_AUTHORITY == userInfo.getCount()) {
					result = true;
				}
			}
		}
		return result;
	}

	public static boolean isGroupPolicy(PolicyProduct policy, View view, int id) {
		String planCode = policy.getPlan();
		boolean result = false;
		// The match ignores case, so "NBPS" also hides the icon; a null plan gives false.
		if ("nbps".equalsIgnoreCase(planCode) || "obps".equalsIgnoreCase(planCode)) {
			View serviceIcon = view.findViewById(id);
			serviceIcon.setVisibility(View.GONE);
			result = true;
		}
		// True means the icon with this id was hidden.
		return result;
	}
}
