/*
 * Fixed values for the loan and repayment menu: page addresses and titles for the web screen, the
 * user level numbers that PolicyCheckUtil compares with the session user's count, and an on
 * switch.
 */
package com.eldevan.ebz.ui.policy.lendandpay;

public class LendPayConstantUtil {
	public static final String POLICY_TEXT = "1999 年 6 月 10 日前生效的保单如需借款、还款请在<a " +
			"href='ebcode://N-003_0002'>【我的保单】</a >  -【交费领款】功能中办理。";
	public static final String LEND_URL = "https://open.service" +
			".example/open-api/web/app/specialService?appId=YOUR_LEND_APP_ID";
	public static final String PAY_URL = "https://open.service" +
			".example/open-api/web/app/specialService?appId=YOUR_PAY_APP_ID";
	
	public static final String LEND_NAME ="保单借款";
	public static final String PAY_NAME ="保单还款";
	/**
	 * Levels 5 and 4 permit loan and repayment in PolicyCheckUtil; level 3 does not.
	 */
	public static final int HIGH_AUTHORITY = 5;
	public static final int MIDDLE_AUTHORITY = 4;
	public static final int LOW_AUTHORITY = 3;
	public static final boolean FABAN = true;
}
