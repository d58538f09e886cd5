/*
 * Shows a server-supplied business-progress web page, gated first by PolicyQueryCallbackTask and
 * then by the session user's identity state. A successful query calls checkIdentityThenOpen. A
 * state of "Y" runs loadProgressUrl, whose PolicyBProjTask result supplies the "url" loaded into
 * the wb_business_pro_view web view. Any other state gets a dialog that either opens identity
 * authentication or finishes this screen. A failure coded "ERR-BLACKLIST" logs the user out of the
 * session and starts the main tabs, while any other failure shows the server message.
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
import com.eldevan.ebz.policy.task.PolicyBProjTask;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.Map;

public class BusinessProgressWebActivity extends BaseActivity {

	/**
	 * Holds the address last read from the PolicyBProjTask result; it is null when the map lacks
	 * "url", and then the web view is left untouched.
	 */
	private String url = null;

	private void queryBusinessProgress() {

		new PolicyQueryCallbackTask(BusinessProgressWebActivity.this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(BusinessProgressWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				}

				if (result.isSuccess() && null != result) {

					checkIdentityThenOpen();

				} else {
					// Only the blacklist code gets a dialog. Its confirm listener sets the session
					// user to null and then starts MainTabFragmentActivity.
					if ("ERR-BLACKLIST".equals(result.getErrorCode())) {
						DialogHelper.showTitledDialog(BusinessProgressWebActivity.this, result.getMessage(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppSession.setUser((UserInfo) null);
								Intent intent = new Intent();
								intent.setClass(BusinessProgressWebActivity.this, MainTabFragmentActivity.class);
								startActivity(intent);
							}
						}, "确定");
					} else {
						Toaster.showTip(BusinessProgressWebActivity.this, result.getMessage(), Toaster.TipType.WRONG);
					}
				}
			}
		}).execute();
	}

	private void checkIdentityThenOpen() {
		// Expects a logged-in user in AppSession; any state other than exactly "Y" is treated as
		// not verified.
		if ("Y".equals(AppSession.getUser().getState())) {
			loadProgressUrl();
		} else{
			DialogHelper.showCustomConfirmDialog(BusinessProgressWebActivity.this, "您尚未进行身份认证", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BusinessProgressWebActivity.this, IdentityAuthenticationChoiceActivity.class);
					// "yewujindu" is this screen's Intentflag value, while the to-do screen sends
					// its own; the second listener simply finishes this activity.
					intent.putExtra("Intentflag", "yewujindu");
					startActivity(intent);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BusinessProgressWebActivity.this.finish();
				}
			}, "身份认证", "下次再说");
		}
	}

	private void loadProgressUrl() {

		PolicyBProjTask task = new PolicyBProjTask(this, new PolicyBProjTask.PolicyBProjCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(BusinessProgressWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				}

				if (result.isSuccess() && null != result) {
					Map<String, Object> map = result.getResultMap();
					Object urlValue = map.get("url");
					// toString turns any non-null value into the address, so the map entry need
					// not be a String.
					url = urlValue == null ? null : urlValue.toString();

					if (url != null) {
						WebViewHelper.loadUrlInWebView(BusinessProgressWebActivity.this, url, R.id.wb_business_pro_view);

					}

				} else {
					Toaster.showTip(BusinessProgressWebActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				}
			}
		});
		task.execute("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_business_progress_web_activity);
		super.onCreate(savedInstanceState);

		queryBusinessProgress();
	}
}
