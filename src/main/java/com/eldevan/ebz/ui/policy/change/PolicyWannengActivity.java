/*
 * Shows two rows that each lead to a policy list screen, guarded by a server query and an
 * identity-authentication check. On creation the activity wires both rows and at once runs its own
 * query, whose success only prompts users whose auth flag is "N". A tap on either row runs that
 * row's own copy of the same query with arguments 1 and "Q". A successful response leads to that
 * row's check, which either offers the authentication choice screen in a confirm dialog or starts
 * the row's list activity with a "method" extra of "wanneng". Every response arrives through
 * PolicyQueryCallbackTask.ResultListener, and each auth decision reads the user held in
 * AppSession.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

public class PolicyWannengActivity extends BaseActivity {


	private RelativeLayout wanneng_zhanghu_chaxun; //万能账户查询
	private RelativeLayout wanneng_bufen_lingqu;//部分领取

	private String method;
	/**
	 * The layout is set before the base class's onCreate, and the views are looked up after it.
	 * initViews must run before initClicks, which attaches listeners to the views it finds, and
	 * the opening query runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_wanneng);
		super.onCreate(savedInstanceState);
		method = getIntent().getStringExtra("method");
		initViews();
		initClicks();
		task();
	}

	private void initViews() {
				
		wanneng_zhanghu_chaxun = (RelativeLayout) findViewById(R.id.wanneng_zhanghu_chaxun);
		wanneng_bufen_lingqu = (RelativeLayout) findViewById(R.id.wanneng_bufen_lingqu);
	}
	
	/**
	 * Each listener below declares its own private task and checkIfAuth. Inside a listener, an
	 * unqualified call resolves to those copies, not to the activity's methods, so a change to
	 * this flow has to be made in every copy.
	 */
	private void initClicks() {
		
		//万能账户查询
		wanneng_zhanghu_chaxun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				task();
				
			}
			
			// Every tap re-sends the query with 1 and "Q", and only a successful response moves on
			// to the auth check.
			private void task(){
				new PolicyQueryCallbackTask(PolicyWannengActivity.this,1, "Q",
						new PolicyQueryCallbackTask.ResultListener() {

							@Override
							public void result(ResponseResult result) {
						
								// A null result is treated as a network failure: a tip is shown
								// and nothing else happens.
								if (result == null) {
									Toaster.showTip(PolicyWannengActivity.this,
											R.string.pub_network_error,
											TipType.WRONG);
								} else {
									if (result.isSuccess()) {// 本HttpTask成功
	
										if (result != null) {
											
											checkIfAuth();

										}
									}else {
										// "ERR-BLACKLIST" opens a titled dialog whose OK button
										// clears the session user and returns to the main tab
										// screen. Any other failure code only shows the server's
										// message as a tip.
										if ("ERR-BLACKLIST".equals(result.getCode())) {
											DialogHelper.showTitledDialog(PolicyWannengActivity.this, result.getMessage(), new OnClickListener() {

												@Override
												public void onClick(View v) {
													AppSession.setUser(null);
													Intent intent = new Intent();
													intent.setClass(PolicyWannengActivity.this, MainTabFragmentActivity.class);
													startActivity(intent);	
												}
											}, "确定");			
									   } else {
											// 显示tip
											Toaster.showTip(PolicyWannengActivity.this,
													result.getMessage(),
													TipType.WRONG);
										}
									}

								}
							}
						}).execute();
			}
			
			private void checkIfAuth() {
				// Only a flag of exactly "N" counts as unauthenticated; "Y", any other value or
				// null goes on to the list screen. The dialog's first button opens the
				// authentication choice screen, and its second button is given no handler.
				if ("N".equals(AppSession.getUser().getAuthFlag())) {//未认证
					DialogHelper.showCustomConfirmDialog(PolicyWannengActivity.this, "您尚未进行身份认证", new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							Intent intent = new Intent(PolicyWannengActivity.this, IdentityAuthenticationChoiceActivity.class);
							startActivity(intent);
						}
					}, null, "身份认证", "下次再说");
				} else {//已认证
				
						// This row's destination is PolicyNewWannengQueryListActivity.
						Intent intent = new Intent(PolicyWannengActivity.this, PolicyNewWannengQueryListActivity.class);
						intent.putExtra("method", "wanneng");
						startActivity(intent);
					
				}
			}
			
			
		});
		
		wanneng_bufen_lingqu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				task();
			}
			// Same query and callback as the first row, plus one extra failure code that is
			// handled separately.
			private void task()
			{
				new PolicyQueryCallbackTask(PolicyWannengActivity.this,1, "Q",
						new PolicyQueryCallbackTask.ResultListener() {

							@Override
							public void result(ResponseResult result) {
						
								if (result == null) {
									Toaster.showTip(PolicyWannengActivity.this,
											R.string.pub_network_error,
											TipType.WRONG);
								} else {
									if (result.isSuccess()) {// 本HttpTask成功
	
										if (result != null) {
											
											checkIfAuth();

										}
									}else {
										if ("ERR-BLACKLIST".equals(result.getCode())) {
											DialogHelper.showTitledDialog(PolicyWannengActivity.this, result.getMessage(), new OnClickListener() {

												@Override
												public void onClick(View v) {
													AppSession.setUser(null);
													Intent intent = new Intent();
													intent.setClass(PolicyWannengActivity.this, MainTabFragmentActivity.class);
													startActivity(intent);	
												}
											}, "确定");			
									   } else if(result.getCode().equals("ERR-AUTH-LOW-FOR-GET-UBPS-CAPITAL"))
						            	{
						            		// "ERR-AUTH-LOW-FOR-GET-UBPS-CAPITAL" shows the
						            		// permission upgrade dialog instead of a tip.
						            		DialogHelper.showPermissionUpgradeDialog(PolicyWannengActivity.this);
						            	} else {
											// 显示tip
											Toaster.showTip(PolicyWannengActivity.this,
													result.getMessage(),
													TipType.WRONG);
										}
									}

								}
							}
						}).execute();
			}
			private void checkIfAuth() {
				if ("N".equals(AppSession.getUser().getAuthFlag())) {//未认证
					DialogHelper.showCustomConfirmDialog(PolicyWannengActivity.this, "您尚未进行身份认证", new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							Intent intent = new Intent(PolicyWannengActivity.this, IdentityAuthenticationChoiceActivity.class);
							startActivity(intent);
						}
					}, null, "身份认证", "下次再说");
				} else {//已认证
				
						// Opens PolicyWannengBufenLingquListActivity, which runs its own query and
						// a stricter auth check of its own.
						Intent intent = new Intent(PolicyWannengActivity.this, PolicyWannengBufenLingquListActivity.class);
						intent.putExtra("method", "wanneng");
						startActivity(intent);
					
				}
			}
			
		});


		
	
	}

	
	/**
	 * Runs once when the screen opens, with the same query and error handling as the row copies.
	 * On success it calls the activity-level checkIfAuth, which never navigates to a list.
	 */
	private void task()
	{
		new PolicyQueryCallbackTask(PolicyWannengActivity.this,1, "Q",
				new PolicyQueryCallbackTask.ResultListener() {

					@Override
					public void result(ResponseResult result) {
				
						if (result == null) {
							Toaster.showTip(PolicyWannengActivity.this,
									R.string.pub_network_error,
									TipType.WRONG);
						} else {
							if (result.isSuccess() && result != null) {// 本HttpTask成功
								checkIfAuth();
							} else {
								if ("ERR-BLACKLIST".equals(result.getCode())) {
									DialogHelper.showTitledDialog(PolicyWannengActivity.this, result.getMessage(), new OnClickListener() {

										@Override
										public void onClick(View v) {
											AppSession.setUser(null);
											Intent intent = new Intent();
											intent.setClass(PolicyWannengActivity.this, MainTabFragmentActivity.class);
											startActivity(intent);	
										}
									}, "确定");						
								} else {
									// 显示tip
									Toaster.showTip(PolicyWannengActivity.this,
											result.getMessage(),
											TipType.WRONG);
								}
							}

						}
					}
				}).execute();
	
	}
	
	/**
	 * Acts only when the flag is "N", showing the prompt over this menu; for any other flag it
	 * does nothing and the user stays here.
	 */
	private void checkIfAuth() {
		if ("N".equals(AppSession.getUser().getAuthFlag())) {//未认证
			DialogHelper.showCustomConfirmDialog(PolicyWannengActivity.this, "您尚未进行身份认证", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(PolicyWannengActivity.this, IdentityAuthenticationChoiceActivity.class);
					startActivity(intent);
				}
			}, null, "身份认证", "下次再说");
		}
	}
	
	
}
