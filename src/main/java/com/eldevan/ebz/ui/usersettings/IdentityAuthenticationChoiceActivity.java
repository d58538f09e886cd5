/*
 * Shows the three identity levels and routes the user to the step for each one, based on the
 * session user's count and state. onCreate reads the session user and sets up views and listeners,
 * then updateLevelDisplay greys out and disables the levels already reached. The low level opens
 * the identity form. The middle level, and the high level when the count is below 4, first query
 * through PurseQueryTask whether a qualifying record exists. If one does, IdentityAuthTask grants
 * the middle level and the app returns to the main tabs; otherwise the user is offered
 * YizhangtongOrUnicopayActivity.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.task2.IdentityAuthTask;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask.PurseQueryListener;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.PolicyActivity;

import java.util.Map;

public class IdentityAuthenticationChoiceActivity extends BaseActivity {

	/**
	 * Read once in onCreate. The click handlers and updateLevelDisplay read its count from this
	 * field without going back to the session.
	 */
	private UserInfo userInfo;
	private RelativeLayout lowLayout;
	private RelativeLayout mdLayout;
	private RelativeLayout hdLayout;
	private Button authTipsButton;
	private TextView authTextLow;
	private TextView authTextMd;
	private TextView mdTipText;
	private TextView authTextHd;
	private TextView hdTipText;
	private TextView levelInfo;

	/**
	 * Prefix for levelInfo; updateLevelDisplay appends the current level name to it.
	 */
	private String levelPrefix = "您当前的权限级别为：";

	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;

	private ImageView icon_arrow1;

	private ImageView icon_arrow2;

	private ImageView icon_arrow3;

	private String intentFlag;

	private void initViews() {
		lowLayout = (RelativeLayout) findViewById(R.id.identity_low);
		mdLayout = (RelativeLayout) findViewById(R.id.identity_middle);
		hdLayout = (RelativeLayout) findViewById(R.id.identity_high);
		authTipsButton = (Button) findViewById(R.id.identity_auth_tips);
		authTextLow = (TextView) findViewById(R.id.auth_text_low);
		authTextMd = (TextView) findViewById(R.id.auth_text_middle);
		mdTipText = (TextView) findViewById(R.id.tv_middle_tip);
		authTextHd = (TextView) findViewById(R.id.auth_text_high);
		hdTipText = (TextView) findViewById(R.id.tv_high_tip);

		levelInfo = (TextView) findViewById(R.id.level_info);

		imageView1 = (ImageView) findViewById(R.id.imageView1);

		imageView2 = (ImageView) findViewById(R.id.imageView2);

		imageView3 = (ImageView) findViewById(R.id.imageView3);

		icon_arrow1 = (ImageView) findViewById(R.id.icon_arrow1);
		icon_arrow2 = (ImageView) findViewById(R.id.icon_arrow2);
		icon_arrow3 = (ImageView) findViewById(R.id.icon_arrow3);

		// The amounts in both tips are concatenated from static AppConfig fields as they stand
		// when the views are set up.
		mdTipText.setText("开通后可享受：手机号变更、借款、生存金给付等" + AppConfig.loginToken + "元以下领取类等服务");

		hdTipText.setText("开通后可享受：借款、生存金给付等" + AppConfig.userId + "元以下领取类服务");
	}

	private void bindListeners() {
		// 点击低级权限
		lowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						IdentityAuthenticationChoiceActivity.this,
						IdentityAuthenticationActivity.class);
				// Passes on the flag this screen received, including null, so the identity form
				// can forward it in turn.
				intent.putExtra("Intentflag", intentFlag);
				startActivity(intent);

			}
		});

		// 点击中级权限
		mdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkExistingPolicy();

			}
		});

		// 点击高级权限
		hdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At count 4 or above, only the counter notice is shown. Below 4, the dialog also
				// lets the user start the middle-level check from here.
				if (userInfo.getCount() >= 4) {
					DialogHelper
							.showSingleButtonDialog(
									IdentityAuthenticationChoiceActivity.this,
									"高级权限需要您携带有效证件前往柜面进行认证", null);
				} else {
					DialogHelper
							.showCustomConfirmDialog(
									IdentityAuthenticationChoiceActivity.this,
									"高级权限需要您携带有效证件前往柜面进行认证，是否先进行中级权限的身份认证？",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											checkExistingPolicy();
										}
									}, null, "是", "取消");
				}
			}
		});

		// 点击查看更多权限提示
		authTipsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	};

	private void checkExistingPolicy() {
		// The listener handles results in this order: a null result shows the network error, and a
		// successful result with data checks isExist. A successful result with empty data also
		// shows the network error, and a failed result shows the server's message.
		PurseQueryTask task = new PurseQueryTask(this,
                new PurseQueryListener() {
                    @Override
                    public void result(ResponseResult result) {
                        if (result == null) {
                            Toaster.showTip(IdentityAuthenticationChoiceActivity.this,
                                    R.string.pub_network_error, TipType.WRONG);
                            return;
                        }
                        if (result.isSuccess() && result != null) {
                            Map<String, Object> map = result.getData();
                            if (map != null && map.size() > 0) {
                                String isExist = (String) map.get("isExist");
                                // "1" goes straight to middle-level authentication. Any other
                                // value asks whether the user holds a policy of more than one
                                // year, and "有" opens YizhangtongOrUnicopayActivity.
                                if (isExist.equals("1")) {
                                    startIdentityAuth();
                                } else {
                                	DialogHelper
                					.showCustomConfirmDialog(
                							IdentityAuthenticationChoiceActivity.this,
                							"您是否拥有保险期间在一年期以上的保单？",
                							new View.OnClickListener() {
                								@Override
                								public void onClick(View v) {
                									Intent intent = new Intent();
                									intent.setClass(
                											IdentityAuthenticationChoiceActivity.this,
                											YizhangtongOrUnicopayActivity.class);
                									startActivity(intent);												
                								}
                							}, null, "有", "取消");
                                   
                                }
                            } else {
                                Toaster.showTip(
                                        IdentityAuthenticationChoiceActivity.this,
                                        R.string.pub_network_error,
                                        TipType.WRONG);
                            }
                        } else {
                            Toaster.showTip(IdentityAuthenticationChoiceActivity.this,
                                    result.getMessage(), TipType.WRONG);
                        }

                    }

                });
        // Runs with no arguments; the outcome arrives only through the listener above.
        task.execute(new String[0]);
	}

	private void updateLevelDisplay() {
		// Levels are checked from the highest down. Count 5 or more disables all three, count 4
		// disables low and middle, and count 3 with state "Y" disables low only. Anything else,
		// such as count 3 with any other state, shows the unauthenticated text. Disabled layouts
		// stop firing their click listeners, their arrows are hidden and their icons are swapped
		// to the greyed versions.
		if (userInfo.getCount() >= 5) {
			lowLayout.setEnabled(false);
			mdLayout.setEnabled(false);
			hdLayout.setEnabled(false);
			authTextLow.setTextColor(Color.parseColor("#BFBFBF"));
			authTextMd.setTextColor(Color.parseColor("#BFBFBF"));
			authTextHd.setTextColor(Color.parseColor("#BFBFBF"));

			imageView1.setImageResource(R.drawable.identity_auth_low_b);
			imageView2.setImageResource(R.drawable.identity_auth_middle_b);
			imageView3.setImageResource(R.drawable.identity_auth_high_b);

			icon_arrow1.setVisibility(View.GONE);
			icon_arrow2.setVisibility(View.GONE);
			icon_arrow3.setVisibility(View.GONE);

			levelInfo.setText(levelPrefix + "高级权限");
		} else if (userInfo.getCount() == 4) {

			lowLayout.setEnabled(false);
			mdLayout.setEnabled(false);
			authTextLow.setTextColor(Color.parseColor("#BFBFBF"));
			authTextMd.setTextColor(Color.parseColor("#BFBFBF"));

			icon_arrow1.setVisibility(View.GONE);

			icon_arrow2.setVisibility(View.GONE);

			imageView1.setImageResource(R.drawable.identity_auth_low_b);
			imageView2.setImageResource(R.drawable.identity_auth_middle_b);

			levelInfo.setText(levelPrefix + "中级权限");
		} else if (userInfo.getCount() == 3 && "Y".equals(userInfo.getState())) {
			Logger.log("ebz",
					"userinfo.getUserLevel()===" + userInfo.getCount());

			lowLayout.setEnabled(false);

			authTextLow.setTextColor(Color.parseColor("#BFBFBF"));

			imageView1.setImageResource(R.drawable.identity_auth_low_b);

			icon_arrow1.setVisibility(View.GONE);

			levelInfo.setText(levelPrefix + "初级权限");
		} else {
			levelInfo.setText(levelPrefix + "未认证");
		}
	}

	/**
	 * 进行中级权限身份认证
	 * 
	 */
	private void startIdentityAuth() {

		// Sends the middle-level request. On success, the dialog button closes PolicyActivity and
		// UserInfoActivity through a broadcast and asks the policy list to refresh. It then opens
		// the main tabs with the "nologin" extra and finishes this screen.
		IdentityAuthTask authTask = new IdentityAuthTask(this,
				new IdentityAuthTask.IdentityVerifyCallback() {
					@Override
					public void onResult(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(
									IdentityAuthenticationChoiceActivity.this,
									R.string.pub_network_error,
									TipType.WRONG);
							return;
						}

						if (result.isSuccess() && result != null) {
							DialogHelper
									.showSingleButtonDialog(
											IdentityAuthenticationChoiceActivity.this,
											"您已完成身份认证，并具有中级权限.",
											new View.OnClickListener() {
												@Override
												public void onClick(
														View arg0) {
													IntentHelper
															.sendCloseActivityBroadcast(
																	IdentityAuthenticationChoiceActivity.this,
																	PolicyActivity.class,
																	UserInfoActivity.class);
													// The handler is a static field that can be unset
													// when the policy list does not exist, hence the
													// null check before sending message 0.
													if(PolicyListFragment.messageHandler!=null){
														PolicyListFragment.messageHandler.sendEmptyMessage(0);
													}
													Intent intent = new Intent(
															IdentityAuthenticationChoiceActivity.this,
															MainTabFragmentActivity.class);
													intent.putExtra(
															"nologin",
															"认证成功刷新");
													startActivity(intent);
													finish();
												}
											});
						} else {
							Toaster.showTip(
									IdentityAuthenticationChoiceActivity.this,
									result.getMessage(), TipType.WRONG);
						}
					}
				});
		// Called with a single empty-string argument; the outcome arrives through the callback
		// above.
		authTask.execute(new String[] { "" });
	}

	/**
	 * 初始化
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_identity_authentication_choice);
		super.onCreate(savedInstanceState);
		userInfo = AppSession.getUserInfo();
		intentFlag = getIntent().getStringExtra("Intentflag");
		// Both the click handlers and updateLevelDisplay read userInfo, so without a session user
		// the screen closes before any of them are set up.
		if (userInfo == null) {
			finish();
			return;
		}
		initViews();
		bindListeners();

		updateLevelDisplay();
	}

}
