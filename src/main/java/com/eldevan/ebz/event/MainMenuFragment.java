/*
 * Main menu of nine rows, each opening its own screen. initViews looks up each row by id, and
 * onLayoutReady attaches the click listeners, so it must run after initViews or the fields are
 * still null. Every row starts its activity with a bare intent and passes no extras. The
 * protection analysis row is the only one that asks first: it shows a consent dialog and starts
 * its screen only when the user agrees.
 */
package com.eldevan.ebz.event;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.base.ui.BaseFragment;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.customer.CustomerCenterActivity;
import com.eldevan.ebz.ui.mianlogin.HonglitipAcitvity;
import com.eldevan.ebz.ui.mianlogin.MarketingOfficerActivity;
import com.eldevan.ebz.ui.mianlogin.MianHuankuanStepOneActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyVerificationActivity;
import com.eldevan.ebz.ui.mianlogin.MianSafeAnalyzePolicyWebActivity;
import com.eldevan.ebz.ui.mianlogin.MiancheckpolicyActivity;
import com.eldevan.ebz.ui.mianlogin.MianlinkmanActivity;
import com.eldevan.ebz.ui.mianlogin.PolicyReceiptActivity;

public class MainMenuFragment extends BaseFragment {
	
	RelativeLayout checkPolicy; // 保单查询
	RelativeLayout changeLinkman;// 联系人变更
	RelativeLayout repayment;// 还款
	RelativeLayout hongli;// 保单红利
	RelativeLayout policyReceipt;// 保单签收
	RelativeLayout safeAnalyze;// 保障分析
	RelativeLayout serviceLocation;// 客服中心
	private RelativeLayout marketingOfficer;// 营销员查询
	private RelativeLayout policyVerification;// 保单验真
	
	@Override
	protected int getLayoutId() {
		// The layout must contain every row id looked up in initViews, or the casts below yield
		// null fields.
		return R.layout.ebz_mianlogin_activity;
	}
	
	@Override
	protected void initViews() {
		checkPolicy = (RelativeLayout) findView(R.id.checkpolicy);
		changeLinkman = (RelativeLayout) findView(R.id.change_linkman);
		repayment = (RelativeLayout) findView(R.id.huankuan);
		hongli = (RelativeLayout) findView(R.id.hongli_layout);
		policyReceipt = (RelativeLayout) findView(R.id.policy_receipt);
		safeAnalyze = (RelativeLayout) findView(R.id.baozhangfenxi);
		serviceLocation = (RelativeLayout) findView(R.id.rl_service_location);
		marketingOfficer = (RelativeLayout) findView(R.id.rl_marketing_officer);
		policyVerification = (RelativeLayout) findView(R.id.rl_policy_verification);
	}
	
	@Override
	protected void onLayoutReady() {
		
		// Each listener builds an intent from the host activity to one target screen and adds no
		// data.
		checkPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						MiancheckpolicyActivity.class);
				startActivity(intent);
			}
		});
		
		changeLinkman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						MianlinkmanActivity.class);
				startActivity(intent);
				
			}
			
		});
		
		repayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						MianHuankuanStepOneActivity.class);
				startActivity(intent);
				
			}
			
		});
		
		hongli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HonglitipAcitvity.class);
				startActivity(intent);
			}
		});
		
		policyReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						PolicyReceiptActivity.class);
				startActivity(intent);
			}
		});
		
		safeAnalyze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only the agree button gets a handler; the decline button gets null, so declining
				// starts no screen.
				DialogHelper
						.showCustomConfirmDialog(activity,
								"您填写的信息将仅用于测算用户寿险保障情况。",
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(activity,
												MianSafeAnalyzePolicyWebActivity.class);
										startActivity(intent);
									}
								}, null, "同意", "不同意");
				
			}
		});
		
		// This row opens CustomerCenterActivity, which lists the customer service locations.
		serviceLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CustomerCenterActivity.class);
				startActivity(intent);
				
			}
		});
		
		// Opens the screen where users look up a marketing officer, with no search data passed in.
		marketingOfficer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						MarketingOfficerActivity.class);
				startActivity(intent);
			}
		});
		
		// Opens the policy verification screen, again with no policy data passed in.
		policyVerification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						MianPolicyVerificationActivity.class);
				startActivity(intent);
			}
		});
	}
}
