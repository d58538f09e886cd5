/*
 * Shows the user's dividend history page in a WebView after two server checks. onCreate starts the
 * query task, and only a successful result leads to checkIfAuth. checkIfAuth loads the URL only
 * for users whose state is "Y"; anyone else is offered identity authentication or can close the
 * screen. initUrl asks the server for the page URL and hands it to WebViewHelper for the wb_view
 * layout view. A blacklist error code instead clears the session user and returns to the main
 * tabs, while any other failure shows the server message as a tip.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.task2.QueryBonusHistoryTask;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import java.util.Map;

/**
 *
 *         分红险分红历史
 */
public class PolicyHongliHistoryActivity extends BaseActivity {

	/**
	 * Filled from the launching Intent's "method" extra in onCreate.
	 */
	private String method;
	private String hongliUrl;

	/**
	 * 查看用户是否认证过，是则获取Url，否则跳转进行认证
	 */
	private void checkIfAuth() {
		// Any state other than exactly "Y", including a null state, counts as not authenticated.
		if ("Y".equals(AppSession.getUserInfo().getState())) {
			initUrl();
		} else {
			DialogHelper.showCustomConfirmDialog(PolicyHongliHistoryActivity.this, "您尚未进行身份认证", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PolicyHongliHistoryActivity.this, IdentityAuthenticationChoiceActivity.class);
					// The "hongli" value tells the authentication screen which flow started it.
					intent.putExtra("Intentflag", "hongli");
					startActivity(intent);
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second button closes this screen, so an unauthenticated user never
					// reaches the URL request.
					PolicyHongliHistoryActivity.this.finish();
				}
			}, "身份认证", "下次再说");
		}
	}

	/**
	 * 获取分红URL
	 */
	private void initUrl() {
		new QueryBonusHistoryTask(new QueryBonusHistoryTask.QueryBonusHistoryCallback() {
			@Override
			public void result(ResponseResult result) {
				// A null result is treated as a network failure.
				if (result == null) {
					Toaster.showTip(PolicyHongliHistoryActivity.this, R.string.pub_network_error, TipType.WRONG);
				} else if (result.isSuccess() && result != null) {
					Map<String, Object> map = result.getData();
					hongliUrl = (String) map.get("url");
					// A reply without a "url" key leaves the view empty and shows no tip.
					if (hongliUrl != null) {
						WebViewHelper.loadUrlInWebView(PolicyHongliHistoryActivity.this, hongliUrl, R.id.wb_view);
					}
				} else {
					Toaster.showTip(PolicyHongliHistoryActivity.this, result.getMessage(), TipType.WRONG);
				}
			}
		}, this).execute(new String[] {""}); // doInBackground casts its params to String[]
	}

	/**
	 * 首先检测是否被拉黑
	 */
	private void task() {
		// This check has to succeed before authentication or URL loading can start; the 1 and "Q"
		// arguments go straight to the task.
		new PolicyQueryCallbackTask(this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {

			@Override
			public void result(ResponseResult result) {

				if (result == null) {
					Toaster.showTip(PolicyHongliHistoryActivity.this, R.string.pub_network_error, TipType.WRONG);
				} else if (result.isSuccess() && result != null) {
					checkIfAuth();
				} else {
					
					if ("ERR-BLACKLIST".equals(result.getErrorCode())) {
						DialogHelper.showTitledDialog(PolicyHongliHistoryActivity.this, result.getMessage(), new OnClickListener() {
							@Override
							public void onClick(View v) {

								// The session user is cleared before the main tabs open, so the
								// next screen sees no logged-in user.
								AppSession.setUserInfo(null);
								Intent intent = new Intent();
								intent.setClass(PolicyHongliHistoryActivity.this, MainTabFragmentActivity.class);
								startActivity(intent);
							}
						}, "确定");
					} else {
						Toaster.showTip(PolicyHongliHistoryActivity.this, result.getMessage(), TipType.WRONG);
					}
				}
			}
		}).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_hongli_history);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		method = intent.getStringExtra("method");

		task();
	}

}
