/*
 * Checks whether a money transaction may go ahead. Each method adds up amounts with BigDecimal,
 * taking them from FundCache accounts, from the ClaimCache and SettingsCache items, or from
 * DisplayConfig getters. It stores the sums in DisplayConfig for display, then compares the total,
 * as a double, with an AppConfig threshold and returns whether the transaction may continue. When
 * it refuses, a check may show a one-button message or the permission-upgrade dialog, while some
 * simply return false. DisplayConfig is static shared state, so the check that ran last decides
 * the amounts held there.
 */
package com.eldevan.ebz.common.util;

import android.app.Activity;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.policy.entity.AmountItem;
import com.eldevan.ebz.policy.entity.charge.ClaimCache;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.FundCache;
import com.eldevan.ebz.policy.entity.charge.SettingsCache;
import com.eldevan.ebz.policy.entity.charge.TrialAccount;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;

import java.math.BigDecimal;
import java.util.List;

public class PolicyChargeChecker {

    /**
     * 校验总金额<br>
     * 
     * 总金额不小于规定值时返回true
     */
    public static boolean checkTotalAmount(Activity mActivity) {

	boolean ok = false; // 是否允许交易

	// A null list leads to a network-error tip and a false result before DisplayConfig is written.
	List<TrialAccount> accounts = FundCache.getFunds();
	
	if(accounts == null){
	    Toaster.showTip(mActivity, R.string.pub_network_error, Toaster.TipType.WRONG);
	    return ok;
	}
	
	
	String total_amount = "0.0"; // 总金额
	String accumulated_earning = "0.0"; // 累计收益
	String bb_amount = "0.0"; // 都宝宝

	// Each pass rebuilds the running sums from their strings, and an empty list leaves both at
	// 0.0. Example: earnings 10.5 and 2 with bb amounts 3 and 0 give 12.5 and 3.0, for a total of
	// 15.5.
	for (int i = 0; i < accounts.size(); i++) {
	    // 累计收益
	    accumulated_earning = new BigDecimal(accumulated_earning).add(new BigDecimal(accounts.get(i).getAccumulatedEarning())).toString();

	    // 都宝宝收益
	    bb_amount = new BigDecimal(bb_amount).add(new BigDecimal(accounts.get(i).getBbAmount())).toString();

	}

	// 总收益,累计收益,和都宝宝的额度
	total_amount = new BigDecimal(accumulated_earning).add(new BigDecimal(bb_amount)).toString();

	// What the annuity and maturity pages show, as the other checks store it.
	DisplayConfig.setFirstAmount(accumulated_earning);
	DisplayConfig.setSecondAmount(bb_amount);
	DisplayConfig.setTotalAmount(total_amount);

	// 判断是否达到规定限额
	if (Double.parseDouble(total_amount) >= AppConfig.lastCheckTime) {
	    // Reached when the total is at or above AppConfig.lastCheckTime; below it, false is
	    // returned with no message.
	    ok = true;
	} else {
	    ok = false;
	}

	return ok;
    }
    
    
    /**
     * 还款校验<br>
     * 
     * 类型为"L"且总额大于0时允许交易, 否则提示无法申请
     */
    public static boolean checkAllowedByType(Activity mActivity,String bxlx) {

	boolean ok = false; // 是否允许交易

	// Each ClaimCache item is cast to AmountItem, so an item of any other type throws
	// ClassCastException.
	String  totalAmount = "0.0";
	for(int i =0;i<ClaimCache.getItems().size();i++){
	    totalAmount = new BigDecimal(totalAmount).add(new BigDecimal(((AmountItem) ClaimCache.getItems().get(i)).getAmount())).toString();
	}
	
	String baseAmount = "0.0";
	for(int i =0;i<SettingsCache.getItems().size();i++){
	    baseAmount = new BigDecimal(baseAmount).add(new BigDecimal(((AmountItem) SettingsCache.getItems().get(i)).getAmount())).toString();
	    
	}
	
	// Example: claim items 100 and 50 against a settings item of 30 give a total of 150.0, a base
	// of 30.0 and a net of 120.0.
	String netAmount = new BigDecimal(totalAmount).subtract(new BigDecimal(baseAmount)).toString();//总额-基本
	
	
	//显示保单相关信息
	DisplayConfig.setFirstAmount(netAmount);
	// The first display amount gets the net, the second gets the base, and the total gets the
	// gross sum.
	DisplayConfig.setSecondAmount(baseAmount);
	DisplayConfig.setTotalAmount(totalAmount);
	
	
	
	// Only the type code "L" with a total above zero passes; the total is tested, not the net, and
	// a null bxlx fails the equals test.
	if ("L".equals(bxlx) && !(Double.parseDouble(totalAmount) <= 0)) {
	    ok = true;
	} else {
	    showMessage(mActivity, "您选定的保单无法申请还款，如有疑问请致电555-0100。");
	}

	return ok;
    }
    
    /**
     * 校验总金额不超过规定值<br>
     */
    public static boolean checkWithinLimit(PolicyChargeAboutActivity mActivity) {

	boolean ok = false; // 是否允许交易

	// Uses the same null handling and summing as checkTotalAmount, but the comparison at the end
	// is reversed.
	List<TrialAccount> accounts = FundCache.getFunds();
	
	if(accounts == null){
	    Toaster.showTip(mActivity, R.string.pub_network_error, Toaster.TipType.WRONG);
	    return ok;
	}


	String total_amount = "0.0"; // 总金额
	String accumulated_earning = "0.0"; // 累计收益
	String bb_amount = "0.0"; // 都宝宝

	for (int i = 0; i < accounts.size(); i++) {
	    // 累计收益
	    accumulated_earning = new BigDecimal(accumulated_earning).add(new BigDecimal(accounts.get(i).getAccumulatedEarning())).toString();

	    // 都宝宝收益
	    bb_amount = new BigDecimal(bb_amount).add(new BigDecimal(accounts.get(i).getBbAmount())).toString();

	}
	// The first displayed amount is the accumulated earning.
	BigDecimal earning_total = new BigDecimal(accumulated_earning);
	BigDecimal bb_total = new BigDecimal(bb_amount);

	// 总收益,累计收益,和都宝宝的额度
	total_amount = earning_total.add(bb_total).toString();
	
	//显示保单相关信息
	DisplayConfig.setFirstAmount(earning_total.toString());
	DisplayConfig.setSecondAmount(bb_total.toString());
	DisplayConfig.setTotalAmount(total_amount);

	// 判断是否大于最大申请限额
	if (Double.parseDouble(total_amount) <= AppConfig.lastCheckTime) {
	    // Passes at or below AppConfig.lastCheckTime. With a threshold of 1000, a total of exactly
	    // 1000 passes both this check and checkTotalAmount, while 1000.01 passes only
	    // checkTotalAmount.
	    ok = true;
	} else {
	    ok = false;
	}

	return ok;
    }

    /**
     * 领款校验 满期领款<br>
     */
    public static boolean checkMaturityAmount(PolicyChargeAboutActivity mActivity , int mTrialAttemptsCount) {

	boolean ok = false; // 是否允许交易

	List<TrialAccount> accounts = FundCache.getFunds();

	if(accounts == null){
	    Toaster.showTip(mActivity, R.string.pub_network_error, Toaster.TipType.WRONG);
	    return ok;
	}
	
	
	String accumulated_earning = "0.0"; // 累计收益

	String bb_amount = "0.0"; // 都宝宝

	for (int i = 0; i < accounts.size(); i++) {
	    // 累计收益
	    accumulated_earning = new BigDecimal(accumulated_earning).add(new BigDecimal(accounts.get(i).getAccumulatedEarning())).toString();

	    // 都宝宝收益
	    bb_amount = new BigDecimal(bb_amount).add(new BigDecimal(accounts.get(i).getBbAmount())).toString();

	}


	// 总收益,累计收益,和都宝宝的额度
	String total_amount = new BigDecimal(accumulated_earning).add(new BigDecimal(bb_amount)).toString();
	// Only the maturity total is stored here; the first, second and total display amounts keep
	// whatever an earlier check put there.
	DisplayConfig.setMaturityTotal(total_amount);
	// The message below prints this double through Double.toString, so a summed 12345.60 appears
	// as 12345.6.
	double d_total_amount = Double.parseDouble(total_amount);

	// 超过自助办理限额时提示
	if (d_total_amount >= AppConfig.maturityLimitLevel5) {
	    // The maturityLimitLevel5 limit is checked first, so above it the counter message always wins,
	    // whatever the attempt count. The permission dialog is offered only while
	    // mTrialAttemptsCount is below 5.
	    showMessage(mActivity, "您的保单满期金为" + d_total_amount + "元，该金额超过我公司自助办理的限额，请亲临我公司柜面申领。");
	} else if (Double.parseDouble(total_amount) >= AppConfig.maturityLimitLevel4 && mTrialAttemptsCount < 5) {
	    // 判断是否大于价值提升  若大于   权限提升
	    DialogHelper.showPermissionUpgradeDialog(mActivity);

	} else {
	    // Allowed below maturityLimitLevel5 when the total is also under maturityLimitLevel4, or
	    // when five or more attempts have been made; the dialog branch returns false.
	    ok = true;
	}

	return ok;
    }

    /**
     * 领款校验  都宝宝<br>
     */
    public static boolean checkLimitReached(Activity mActivity) {

	boolean ok = false; // 是否允许交易

	// The list must be non-null here, because accounts.size() is reached without a null test.
	List<TrialAccount> accounts = FundCache.getFunds();

	String accumulated_earning = "0.0"; // 累计收益

	String bb_amount = "0.0"; // 都宝宝

	// Adds each account's amounts with the operands in the other order, which gives the same sums
	// as the loops above.
	for (int i = 0; i < accounts.size(); i++) {
	    BigDecimal bigDecimal1 = new BigDecimal(accounts.get(i).getAccumulatedEarning());
	    BigDecimal bigDecimal2 = new BigDecimal(accounts.get(i).getBbAmount());

	    BigDecimal bigDecimalf = new BigDecimal(accumulated_earning);
	    BigDecimal bigDecimalg = new BigDecimal(bb_amount);

	    // 累计收益
	    accumulated_earning = bigDecimal1.add(bigDecimalf).toString();

	    // 都宝宝收益
	    bb_amount = bigDecimal2.add(bigDecimalg).toString();

	}
	
	//显示保单相关信息
	DisplayConfig.setFirstAmount(accumulated_earning);
	DisplayConfig.setSecondAmount(bb_amount);

	BigDecimal total_amount1 = new BigDecimal(accumulated_earning);
	
	BigDecimal total_amount2 = new BigDecimal(bb_amount);

	// 总收益
	String total_amount = total_amount1.add(total_amount2).toString();
	
	//保单总收益
	DisplayConfig.setTotalAmount(total_amount);
	
	System.out.println("试算金额**" + total_amount);

	// 判断是否达到规定限额
	if (Double.parseDouble(total_amount) >= AppConfig.lastCheckTime) {
	    // Uses the same threshold test as checkTotalAmount: at or above AppConfig.lastCheckTime
	    // passes, and below it returns false without a message.
	    ok = true;
	} else {
	    ok = false;
	}

	return ok;
    }

    /**
     * 垫缴还款校验
     */
    public static boolean checkRepaymentAmount(PolicyChargeAboutActivity mActivity) {

	boolean ok = false; // 是否允许交易

	DisplayConfig.refresh();
	String S_jcztAmount = DisplayConfig.getPrincipal();
	String S_dnjdfAmount = DisplayConfig.getInterest();
	
	BigDecimal BdzhtAmount1 = new BigDecimal(S_jcztAmount);
	
	BigDecimal BdzhtAmount2 = new BigDecimal(S_dnjdfAmount);

	// 保单归还金額
	String BdzhtAmount = BdzhtAmount1.add(BdzhtAmount2).toString();
	
	//垫交还款额
	DisplayConfig.setTotalAmount(BdzhtAmount);
	
	// Example: a principal of 120.00 and interest of 3.50 give 123.50, which passes. A principal
	// and interest of 0 give 0, which shows the message and fails, and a negative sum fails as
	// well.
	double BdzhtAmoun = Double.parseDouble(BdzhtAmount);

	// 保单归还金額
	if (BdzhtAmoun <= 0) {
	    showMessage(mActivity, "您选定的保单无法申请垫交还款，如有疑问请致电555-0100。");
	    ok = false;
	} else {
	    ok = true;
	}

	return ok;
    }

    /**
     * 领款校验 红利<br>
     */
    public static boolean checkPayoutAmount(PolicyChargeAboutActivity mActivity , int mTrialAttemptsCount) {

	boolean ok = false; // 是否允许交易

	// Has the same list precondition and the same summing as checkLimitReached.
	List<TrialAccount> accounts = FundCache.getFunds();

	String accumulated_earning = "0.0"; // 累计收益

	String bb_amount = "0.0"; // 都宝宝

	for (int i = 0; i < accounts.size(); i++) {
	    BigDecimal bigDecimal1 = new BigDecimal(accounts.get(i).getAccumulatedEarning());
	    BigDecimal bigDecimal2 = new BigDecimal(accounts.get(i).getBbAmount());

	    BigDecimal bigDecimalf = new BigDecimal(accumulated_earning);
	    BigDecimal bigDecimalg = new BigDecimal(bb_amount);

	    
	    // 累计收益
	    accumulated_earning = bigDecimal1.add(bigDecimalf).toString();

	    // 都宝宝收益
	    bb_amount = bigDecimal2.add(bigDecimalg).toString();

	}

	//显示保单相关信息
	DisplayConfig.setFirstAmount(accumulated_earning);
	DisplayConfig.setSecondAmount(bb_amount);

	BigDecimal Accumulated_earning = new BigDecimal(accumulated_earning);
	
	BigDecimal BDzhongbao = new BigDecimal(bb_amount);
	
	String total_amount = Accumulated_earning.add(BDzhongbao).toString();
	
	
	//保单总收益
	DisplayConfig.setTotalAmount(total_amount);

	// 金額為0不允許交易
	if (Double.parseDouble(total_amount) <= 0) {
	    // Order matters: non-positive totals first, then the permission dialog at bonusLimitLevel4 while
	    // attempts are below 5, then the counter limit at bonusLimitLevel5. From the fifth attempt on,
	    // only the bonusLimitLevel5 limit applies.
	    showMessage(mActivity, "您选定的保单无法申请领款，如有疑问请致电555-0100。");
	} else if (Double.parseDouble(total_amount) >= AppConfig.bonusLimitLevel4 && mTrialAttemptsCount < 5) {
	    // 判断是否大于价值提升  若大于   权限提升
	    DialogHelper.showPermissionUpgradeDialog(mActivity);

	} else if (Double.parseDouble(total_amount) >= AppConfig.bonusLimitLevel5) {
	    showMessage(mActivity, "红利申请金额超过自助办理限额，请亲临我公司柜面办理");
	} else {
	    // Example with bonusLimitLevel4 at 5000 and bonusLimitLevel5 at 20000: a total of 8000 on
	    // attempt 2 opens the dialog and returns false, the same total on attempt 5 passes, and
	    // 25000 on attempt 5 gets the counter message.
	    ok = true;
	}

	// 金額為0 或者 金額不符合触发提示的限定条件，不允许交易。 否则允许交易
	return ok;
    }

    /**
     * 借款<br>
     */
    public static boolean checkLoanAvailable(Activity mActivity) {

	boolean ok = false; // 是否允许交易

	// Double.parseDouble throws NumberFormatException if this value is not a number, and
	// NullPointerException if it is null.
	String BxJkje = DisplayConfig.getLoanAmount(); // 可借款金额

	// 金额不大于0时不允许借款
	if (Double.parseDouble(BxJkje) <= 0) {
	    showMessage(mActivity, "您选定的保单无法申请借款，如有疑问请致电555-0100。");
	    ok = false;
	} else {
	    ok = true;
	}

	return ok;
    }

    /**
     * 领款校验 生存金<br>
     */
    public static boolean checkSurvivalPayout(PolicyChargeAboutActivity mActivity , int mTrialAttemptsCount) {

	boolean ok = false; // 是否允许交易

	// Sums as checkPayoutAmount does; only the limits and the refusal text differ.
	List<TrialAccount> accounts = FundCache.getFunds();

	String accumulated_earning = "0.0"; // 累计收益

	String bb_amount = "0.0"; // 都宝宝

	for (int i = 0; i < accounts.size(); i++) {
	    BigDecimal bigDecimal1 = new BigDecimal(accounts.get(i).getAccumulatedEarning());
	    BigDecimal bigDecimal2 = new BigDecimal(accounts.get(i).getBbAmount());

	    BigDecimal bigDecimalf = new BigDecimal(accumulated_earning);
	    BigDecimal bigDecimalg = new BigDecimal(bb_amount);
	    
	    // 累计收益
	    accumulated_earning = bigDecimal1.add(bigDecimalf).toString();

	    // 都宝宝收益
	    bb_amount = bigDecimal2.add(bigDecimalg).toString();

	}

	
	//显示保单相关信息
	DisplayConfig.setFirstAmount(accumulated_earning);
	DisplayConfig.setSecondAmount(bb_amount);
	
	BigDecimal Accumulated_earning = new BigDecimal(accumulated_earning);

	BigDecimal BDzhongbao = new BigDecimal(bb_amount);

	String total_amount = Accumulated_earning.add(BDzhongbao).toString();
	
	
	//保单总收益
	DisplayConfig.setTotalAmount(total_amount);
	
	
	// 生存金金額為0不允許交易
	if (Double.parseDouble(total_amount) <= 0) {
	    // Same order as checkPayoutAmount, using survivalLimitLevel4 for the permission dialog and
	    // survivalLimitLevel5 for the counter limit.
	    showMessage(mActivity, "您选定的保单无法申请领款，如有疑问请致电555-0100。");

	}
	// 判断是否大于价值提升
	else if (Double.parseDouble(total_amount) >= AppConfig.survivalLimitLevel4 && mTrialAttemptsCount < 5) {
	    // 判断是否大于价值提升  若大于   权限提升
	    DialogHelper.showPermissionUpgradeDialog(mActivity);

	} else if (Double.parseDouble(total_amount) >= AppConfig.survivalLimitLevel5) {
	    // Reached at or above survivalLimitLevel5, either from the fifth attempt on or when the
	    // total is under survivalLimitLevel4.
	    showMessage(mActivity, "生存金申请金额超过自助办理限额，请亲临我公司柜面办理");

	} else {
	    // 可以办理生存金
	    ok = true;
	}

	// 金額為0 或者 金額不符合触发提示的限定条件，不允许交易。 否则允许交易
	return ok;
    }

    private static void showMessage(Activity mActivity, String message) {
	// The click listener does nothing, so a press adds no action beyond whatever
	// showSingleButtonDialog does itself.
	DialogHelper.showSingleButtonDialog(mActivity, message, new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

	    }
	});
    }
}
