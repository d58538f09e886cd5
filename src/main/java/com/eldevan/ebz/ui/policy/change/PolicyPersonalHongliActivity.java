/*
 * Shows two policy rows and gates each behind a server query run through PolicyQueryCallbackTask,
 * whose ResultListener decides what happens next. A null result shows a network-error tip, and a
 * failure with error code ERR-BLACKLIST shows a dialog whose button clears the session user and
 * opens MainTabFragmentActivity. Any other failure shows the server message. On success the
 * session user's state decides the next step: "N" brings up a confirm dialog that leads to
 * IdentityAuthenticationChoiceActivity. Otherwise a row click opens its detail screen, while the
 * query run at creation does nothing further.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

public class PolicyPersonalHongliActivity extends BaseActivity {

	private RelativeLayout hongli_tongzhishu, hongli_history;
	private String method;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initViews so that findViewById can resolve the two rows.
		setContentView(R.layout.ebz_policy_personal_hongli);
		super.onCreate(savedInstanceState);
		method = getIntent().getStringExtra("method");
		// initViews must run before initClicks, because initClicks attaches listeners to the row
		// fields that initViews assigns.
		this.initViews();
		this.initClicks();
		// Runs the activity-level query on opening, so an unauthenticated user is prompted before
		// tapping any row.
		this.task();
	}

	private void checkIfAuth() {
		// Comparing from the constant means a null state counts as not "N", but getUserInfo() must
		// be non-null or getState() throws.
		if ("N".equals(AppSession.getUserInfo().getState())) {
			// The second listener argument is null, so the negative button only dismisses the
			// dialog without running any code.
			DialogHelper.showCustomConfirmDialog(PolicyPersonalHongliActivity.this, "您尚未进行身份认证",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PolicyPersonalHongliActivity.this,
									IdentityAuthenticationChoiceActivity.class);
							// Passes the value hongli under the key Intentflag to the
							// authentication screen.
							intent.putExtra("Intentflag","hongli");
							startActivity(intent);
						}
					}, null, "身份认证", "下次再说");
		}
	}

	private void initClicks() {
		hongli_tongzhishu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inside this anonymous listener, the unqualified task() resolves to the
				// listener's own private task below, not the activity's method, so success leads
				// to this row's checkIfAuth.
				task();
			}

			private void checkIfAuth() {
				if ("N".equals(AppSession.getUserInfo().getState())) {
					DialogHelper.showCustomConfirmDialog(PolicyPersonalHongliActivity.this, "您尚未进行身份认证",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PolicyPersonalHongliActivity.this,
											IdentityAuthenticationChoiceActivity.class);
									intent.putExtra("Intentflag","hongli");
									startActivity(intent);
								}
							}, null, "身份认证", "下次再说");
				} else {
					// Only reached when the state is not "N"; opens the notice screen with method
					// set to hongli.
					Intent intent = new Intent(PolicyPersonalHongliActivity.this, PolicyHongliTongzhishuActivity.class);
					intent.putExtra("method", "hongli");
					startActivity(intent);
				}
			}

			private void task() {
				new PolicyQueryCallbackTask(PolicyPersonalHongliActivity.this, 1, "Q",
						new PolicyQueryCallbackTask.ResultListener() {
							@Override
							public void result(ResponseResult result) {
								// Null is handled first, so the later branches can call
								// getErrorCode and getMessage without a null check.
								if (result == null) {
									Toaster.showTip(PolicyPersonalHongliActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
								} else if (result.isSuccess() && result != null) {
									checkIfAuth();
								} else if ("ERR-BLACKLIST".equals(result.getErrorCode())) {
									DialogHelper.showTitledDialog(PolicyPersonalHongliActivity.this, result.getMessage(),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Removes the stored user before returning to the
													// main tab, so the next screen sees no logged-in
													// session.
													AppSession.setUserInfo((UserInfo) null);
													Intent intent = new Intent();
													intent.setClass(PolicyPersonalHongliActivity.this, MainTabFragmentActivity.class);
													startActivity(intent);
												}
											}, "确定");
								} else {
									Toaster.showTip(PolicyPersonalHongliActivity.this, result.getMessage(), Toaster.TipType.WRONG);
								}
							}
						}).execute();
			}
		});

		hongli_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like the first row, this calls the listener's own task, whose success branch
				// opens the history screen.
				task();
			}

			private void checkIfAuth() {
				if ("N".equals(AppSession.getUserInfo().getState())) {
					DialogHelper.showCustomConfirmDialog(PolicyPersonalHongliActivity.this, "您尚未进行身份认证",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PolicyPersonalHongliActivity.this,
											IdentityAuthenticationChoiceActivity.class);
									intent.putExtra("Intentflag","hongli");

									startActivity(intent);
								}
							}, null, "身份认证", "下次再说");
				} else {
					// Only reached when the state is not "N"; opens PolicyHongliHistoryActivity
					// with the same method extra as the notice row.
					Intent intent = new Intent(PolicyPersonalHongliActivity.this, PolicyHongliHistoryActivity.class);
					intent.putExtra("method", "hongli");
					startActivity(intent);
				}
			}

			private void task() {
				new PolicyQueryCallbackTask(PolicyPersonalHongliActivity.this, 1, "Q",
						new PolicyQueryCallbackTask.ResultListener() {
							@Override
							public void result(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(PolicyPersonalHongliActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
								} else if (result.isSuccess() && result != null) {
									checkIfAuth();
								} else if ("ERR-BLACKLIST".equals(result.getErrorCode())) {
									DialogHelper.showTitledDialog(PolicyPersonalHongliActivity.this, result.getMessage(),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AppSession.setUserInfo((UserInfo) null);
													Intent intent = new Intent();
													intent.setClass(PolicyPersonalHongliActivity.this, MainTabFragmentActivity.class);
													startActivity(intent);
												}
											}, "确定");
								} else {
									Toaster.showTip(PolicyPersonalHongliActivity.this, result.getMessage(), Toaster.TipType.WRONG);
								}
							}
						}).execute();
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Both ids must exist in ebz_policy_personal_hongli as RelativeLayout views, otherwise the
		// cast or the later setOnClickListener fails.
		hongli_tongzhishu = (RelativeLayout) findViewById(R.id.hongli_tongzhishu);
		hongli_history = (RelativeLayout) findViewById(R.id.hongli_history);
	}

	/**
	 * Unlike the row listeners' copies, success here only calls the activity's checkIfAuth, which
	 * prompts for authentication and never opens a detail screen.
	 */
	private void task() {
		new PolicyQueryCallbackTask(this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(PolicyPersonalHongliActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
				} else if (result.isSuccess() && result != null) {
					// With state "N" this shows the prompt; with any other state nothing further
					// happens.
					checkIfAuth();
				} else if ("ERR-BLACKLIST".equals(result.getErrorCode())) {
					DialogHelper.showTitledDialog(PolicyPersonalHongliActivity.this, result.getMessage(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppSession.setUserInfo((UserInfo) null);
									Intent intent = new Intent();
									intent.setClass(PolicyPersonalHongliActivity.this, MainTabFragmentActivity.class);
									startActivity(intent);
								}
							}, "确定");
				} else {
					Toaster.showTip(PolicyPersonalHongliActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				}
			}
		}).execute();
	}

}
