/*
 * Opens a server-supplied web page only after two checks pass. onCreate starts
 * PolicyQueryCallbackTask, and on success checkIdentityThenOpen reads the session user's state.
 * Only a state of "Y" goes on to loadBackLogUrl, whose PolicyToDoTask returns the address shown in
 * the wb_backlog_view web view. Any other state gets a dialog that leads either to identity
 * authentication or out of this screen. An "ERR-BLACKLIST" failure clears the session user and
 * returns to the main tabs.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.policy.task.PolicyToDoTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.Map;

public class BackLogWebActivity extends BaseActivity {

	/**
	 * Holds the last address read from the PolicyToDoTask result; it stays null when the result
	 * map has no "url" entry, and then no page is loaded.
	 */
	private String url = null;

	private void queryBackLog() {

		new PolicyQueryCallbackTask(BackLogWebActivity.this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(BackLogWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				}

				if (result.isSuccess() && null != result) {

					checkIdentityThenOpen();

				} else {
					// Only this error code gets a dialog. Confirming it drops the session user
					// before MainTabFragmentActivity starts, while any other failure just shows
					// the server message.
					if ("ERR-BLACKLIST".equals(result.getErrorCode())) {
						DialogHelper.showTitledDialog(BackLogWebActivity.this, result.getMessage(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppSession.setUser((UserInfo) null);
								Intent intent = new Intent();
								intent.setClass(BackLogWebActivity.this, MainTabFragmentActivity.class);
								startActivity(intent);
							}
						}, "确定");
					} else {
						Toaster.showTip(BackLogWebActivity.this, result.getMessage(), Toaster.TipType.WRONG);
					}
				}
			}
		}).execute();
	}

	private void checkIdentityThenOpen() {
		// Expects AppSession to hold a user at this point; only the exact state "Y" counts as
		// verified.
		if ("Y".equals(AppSession.getUser().getState())) {
			loadBackLogUrl();
		} else {
			DialogHelper.showCustomConfirmDialog(BackLogWebActivity.this, "您尚未进行身份认证", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BackLogWebActivity.this, IdentityAuthenticationChoiceActivity.class);
					// This screen passes "daibanshixiang" as Intentflag, and the business-progress
					// screen passes a different value; the second listener closes this activity
					// instead.
					intent.putExtra("Intentflag", "daibanshixiang");
					startActivity(intent);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BackLogWebActivity.this.finish();
				}
			}, "身份认证", "下次再说");
		}
	}

	private void loadBackLogUrl() {

		PolicyToDoTask task = new PolicyToDoTask(this, new PolicyToDoTask.PolicyToDoCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(BackLogWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				}

				if (result.isSuccess() && null != result) {
					Map<String, Object> map = result.getResultMap();
					Object urlValue = map.get("url");
					// toString is applied to whatever object the map holds, so a non-string value
					// still becomes the address.
					url = urlValue != null ? urlValue.toString() : null;

					if (url != null) {
						WebViewHelper.loadUrlInWebView(BackLogWebActivity.this, url, R.id.wb_backlog_view);

					}

				} else {
					Toaster.showTip(BackLogWebActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				}
			}
		});
		task.execute("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_backlog_web_activity);
		super.onCreate(savedInstanceState);

		queryBackLog();
	}
}
