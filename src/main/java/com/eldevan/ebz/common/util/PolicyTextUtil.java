package com.eldevan.ebz.common.util;

import android.widget.TextView;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.policy.entity.PolicyProduct;

import java.util.List;

/**
 * The mobile a policy's codes go to, by the user's role on it (category): the holder's, or for
 * "2" (the user is an insured) the user's own as an insured person of the policy.
 */
public class PolicyTextUtil {

	public static String getPolicyMobile(String category, PolicyProduct policy) {
		return PolicyProduct.resolveCodeName(policy.getDetail().getMobile(), category, policy.getItems());
	}

	/**
	 * Shows the masked mobile of the displayed policy at index in the view and returns the mobile.
	 */
	public static String setPolicyText(String category, TextView view, int index) {
		List<PolicyProduct> policies = PolicyCache.getPolicyProducts();
		String mobile = getPolicyMobile(category, policies.get(index));
		view.setText(MaskUtil.maskPhone(mobile));
		return mobile;
	}

	// The callers reach getPolicyMobile under these names too.

	public static String resolveDisplayCode(String category, PolicyProduct policy) {
		return getPolicyMobile(category, policy);
	}

	public static String getPayMethod(String category, PolicyProduct policy) {
		return getPolicyMobile(category, policy);
	}
}
