/*
 * Shows a policy signing receipt in a web view after two checks. onCreate starts a
 * PolicyQueryCallbackTask. When that succeeds, the activity checks the current user's
 * identity-auth flag, and only a flag of "Y" leads to a WeChatLoginTask whose result supplies a
 * "url" that is loaded into R.id.wb_view. A blacklist code clears the session user and opens the
 * main tab screen, while other failures and null results only show a tip. Without identity auth,
 * the user chooses between the authentication choice screen, tagged "receipt", and closing this
 * page.
 */
package com.eldevan.ebz.ui.receipt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.wechat.login.WeChatLoginTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import java.util.Map;

/**
 * 签收凭证页面
 */
public class PolicyReceiptloginActivity extends BaseActivity {

	/**
	 * Set in onCreate and passed to WeChatLoginTask as its Context.
	 */
	private Context context;

	// 保单签收凭证的页面url
	private String receiptUrl;
	
	/**
	 * Holds the arguments of the most recent WeChatLoginTask run. It is rebuilt on every fetch.
	 */
	private String[] requestParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this content view in place.
		setContentView(R.layout.ebz_policy_receipt);
		super.onCreate(savedInstanceState);
		this.context = this;

		// 校验是否需要登录
		checkPolicyLogin();
	}

	/** 
	 * 校验保单登录
	 */
	private void checkPolicyLogin() {
		// The arguments 1 and "Q" are passed as they stand. The listener runs with the query
		// result, and a null result shows the generic network-error tip.
		PolicyQueryCallbackTask queryCallbackTask = new PolicyQueryCallbackTask(
				this, 1, "Q",
				new PolicyQueryCallbackTask.ResultListener() {
					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(PolicyReceiptloginActivity.this, R.string.pub_network_error, TipType.WRONG);
						} else if (result.isSuccess()) {
							if (result != null) {
								checkIdentityAuth();
							}
						} else if ("ERR-BLACKLIST".equals(result.getCode())) {
							// A blacklisted result shows the server message in a titled dialog
							// with one button. Pressing it clears the session user and starts
							// MainTabFragmentActivity; this activity itself is not finished here.
							DialogHelper.showTitledDialog(PolicyReceiptloginActivity.this, result.getMessage(), new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 清空当前登录用户
									AppSession.setCurrentUser((UserInfo) null);
									Intent intent = new Intent();
									intent.setClass(PolicyReceiptloginActivity.this, MainTabFragmentActivity.class);
									startActivity(intent);
								}
							}, "确定");
						} else {
							Toaster.showTip(PolicyReceiptloginActivity.this, result.getMessage(), TipType.WRONG);
						}
					}
				});
		queryCallbackTask.execute();
	}

	/**
	 * 校验身份认证
	 */
	private void checkIdentityAuth() {
		// Precondition: AppSession must hold a current user, because getCurrentUser() is
		// dereferenced directly. Any flag other than exactly "Y", null included, leads to the
		// prompt.
		if ("Y".equals(AppSession.getCurrentUser().getIdentityAuthFlag())) { // 已完成身份认证
			// 保单登录成功后，获取签收凭证的签名串
			fetchReceiptUrl();
		} else {
			// 弹出提示
			DialogHelper.showCustomConfirmDialog(this, "您尚未进行身份认证", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入身份认证选择页面
					Intent intent = new Intent(PolicyReceiptloginActivity.this, IdentityAuthenticationChoiceActivity.class);
					// The extra "Intentflag" is set to "receipt". This activity is not finished,
					// so it stays in the back stack behind the authentication screen.
					intent.putExtra("Intentflag", "receipt");
					startActivity(intent);
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭当前页面
					finish();
				}
			}, "身份认证", "下次再说");
		}
	}

	/**
	 * 获取保单签收凭证的签名串
	 */
	private void fetchReceiptUrl() {
		// The callback reads the "url" entry of the result data and loads it into the web view.
		// Any exception raised on the way, such as a ClassCastException for a non-String url, is
		// logged and reported with the network-error tip.
		WeChatLoginTask.LoginCallback receiptcallback = new WeChatLoginTask.LoginCallback() {

			@Override
			public void onResult(ResponseResult result) {
				try {
					if (result == null) {
						Toaster.showTip(PolicyReceiptloginActivity.this, R.string.pub_network_error, TipType.WRONG);
					} else if (result.isSuccess()) { // 成功
						if (result != null) {
							Map<String, Object> data = result.getData();

							// 保存url
							receiptUrl = (String) data.get("url");

							// 加载url
							WebViewHelper.loadUrlInWebView(PolicyReceiptloginActivity.this, receiptUrl, R.id.wb_view);
						}
					} else {
						Toaster.showTip(PolicyReceiptloginActivity.this, result.getMessage(), TipType.WRONG);
					}
				} catch (Exception e) {
					Log.e("ebz", "获取保单签收的签名串异常", e);
					Toaster.showTip(PolicyReceiptloginActivity.this, R.string.pub_network_error, TipType.WRONG);
				}

			}
		};
		// The task gets this activity as its context and the single argument "NO_LOGIN_RECEIPT",
		// and that array is kept in requestParams.
		WeChatLoginTask fetchSignedURLTask = new WeChatLoginTask(receiptcallback, context);
		requestParams = new String[] { "NO_LOGIN_RECEIPT" };
		fetchSignedURLTask.execute(requestParams);
	}

}
