/*
 * Settings screen that routes each entry to another screen, a confirm dialog or a background task.
 * onCreate registers this activity as click listener on every entry and stores a new
 * SettingsHandler in the static handler field. It then shows the unread badge and sends message 1
 * to that handler, and onClick dispatches on the view id. logout starts a LogoutRunnable thread,
 * clears user and session state in AppPrefs, LoginCache and PolicyCache, resets the unread count
 * and broadcasts a close request naming PolicyActivity and this class.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.util.AlertHelper;
import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task2.PolicyQueryTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.loginandregister.NewEclientTreatyActivity;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.welcome.AboutUsActivity2;
import com.eldevan.ebz.ui.welcome.MoreAcitvity;
import com.eldevan.ebz.ui.welcome.StartingActivity;
import com.eldevan.ebz.user.model.UserAccount;

import java.util.ArrayList;

public class UserSettingsActivity extends BaseActivity implements View.OnClickListener {
	TextView messageCountView;

	private String pendingAction = null;

	public UserSettingsActivity() {
		new ArrayList();
	}

	/**
	 * Static, so the activity is passed in, and the PolicyQueryTask is bound to it.
	 */
	static void queryPolicies(UserSettingsActivity activity) {
		new PolicyQueryTask(activity, 1, "Q").execute();
	}

	// 安全退出
	public final void logout() {
		// The thread starts before the local state below is cleared, and nothing here waits for it
		// to finish.
		Thread thread = new Thread(new LogoutRunnable(this));
		thread.start();

		// Local user and session state is cleared in this same call, independent of the thread's
		// progress.
		AppPrefs.setUser((UserAccount) null);
		AppPrefs.loginSession = "";
		
		// 清空登录信息

		com.eldevan.ebz.common.LoginCache.setAccount(null);
		com.eldevan.ebz.common.LoginCache.setUserInfo(null);
		com.eldevan.ebz.common.LoginCache.setSessionId(null);
		com.eldevan.ebz.common.LoginCache.setToken(null);
		com.eldevan.ebz.common.PolicyCache.clear(null);
		// 清空消息信息
		com.eldevan.ebz.message.MessageCounter.unreadCount = 0;
		// Sent last, after all cached login and message state has been reset.
		com.eldevan.ebz.common.util.IntentHelper.sendCloseActivityBroadcast(this, new Class[] { PolicyActivity.class, UserSettingsActivity.class });

	}

	/**
	 * Public and static, and reassigned on each onCreate, so it holds the handler of the most
	 * recently created instance.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.user_settings);
		super.onCreate(savedInstanceState);
		getIntent().getStringExtra("method");
		
		this.findViewById(R.id.settings_modify_pwd).setOnClickListener(this);
		this.findViewById(R.id.settings_user_info).setOnClickListener(this);
		this.findViewById(R.id.settings_service_pwd).setOnClickListener(this);
		this.findViewById(R.id.settings_restore_tips).setOnClickListener(this);
		this.findViewById(R.id.settings_feedback).setOnClickListener(this);
		this.findViewById(R.id.settings_guide).setOnClickListener(this);
		this.findViewById(R.id.settings_treaty).setOnClickListener(this);
		this.findViewById(R.id.settings_about).setOnClickListener(this);
		this.findViewById(R.id.settings_logout).setOnClickListener(this);
		this.findViewById(R.id.settings_bank_account).setOnClickListener(this);
		this.findViewById(R.id.settings_identity).setOnClickListener(this);
		this.findViewById(R.id.settings_account_info).setOnClickListener(this);
		this.findViewById(R.id.settings_messages).setOnClickListener(this);
		this.findViewById(R.id.settings_more).setOnClickListener(this);
		this.findViewById(R.id.settings_backlog).setOnClickListener(this);
		this.findViewById(R.id.settings_business_progress).setOnClickListener(this);
		this.findViewById(R.id.title_back).setOnClickListener(this);
		this.findViewById(R.id.settings_message_icon);
		messageCountView = (TextView) findViewById(R.id.settings_message_count);
		
		handler = new SettingsHandler(this);

		// 取本地与推送的未读数中较大者显示
		int count = com.eldevan.ebz.message.MessageCounter.loadUnreadCount(this);

		// Stored 3 with unreadCount 7 shows 7, a count of 150 shows "99+", and 0 hides the badge;
		// both branches apply this same display rule.
		if (com.eldevan.ebz.message.MessageCounter.unreadCount > count) {
			count = com.eldevan.ebz.message.MessageCounter.unreadCount;

			if (count > 0) {
				messageCountView.setVisibility(View.VISIBLE);
				if (count > 99) {
					messageCountView.setText("99+");
				} else {
					String cstr = String.valueOf(count);
					messageCountView.setText(cstr);
				}
			} else {
				messageCountView.setVisibility(View.GONE);
			}
		}else{
			if (count > 0) {
				messageCountView.setVisibility(View.VISIBLE);
				if (count > 99) {
					messageCountView.setText("99+");
				} else {
					String cstr = String.valueOf(count);
					messageCountView.setText(cstr);
				}
			} else {
				messageCountView.setVisibility(View.GONE);
			}
		}
		// Sent after the badge is set; SettingsHandler decides what message 1 does.
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_user_info:
			Intent infoSetting = new Intent(this, UserInfoActivity.class);
			startActivity(infoSetting);
			break;
		case R.id.settings_identity:
			//如果身份已经认证，则无需在进行认证
			if(!"Y".equals(AppPrefs.getUser().getAuthStatus())){
				Intent identityCert = new Intent(this, IdentityAuthenticationChoiceActivity.class);
				startActivity(identityCert);
			}
			break;
		case R.id.settings_modify_pwd: // 修改密码
			Intent usrPwdSeting = new Intent(this, ModifyUserPwdActivity.class);
			startActivity(usrPwdSeting);
			break;
		case R.id.settings_logout: // 安全退出
			// logout is not called here: LogoutConfirmListener gets this activity, and no listener
			// is given for the other answer.
			AlertHelper.showConfirm(this, "是否安全退出当前账号？", new LogoutConfirmListener(this), null);
			break;
		case R.id.settings_treaty: // 用户协议
			Intent serviceDeclaration = new Intent(this, NewEclientTreatyActivity.class);
			startActivity(serviceDeclaration);
			break;
		case R.id.settings_about: // 关于我们
			Intent about = new Intent(this, AboutUsActivity2.class);
			startActivity(about);
			break;
		case R.id.settings_restore_tips:
			// 恢复默认提示
			AlertHelper.showConfirm(this, "是否恢复默认提示？", new RestoreTipsListener(this), null);
			break;
		case R.id.settings_bank_account: // 绑定银行卡;
			Intent bankAccountInfo = new Intent(this, BankAccountActivity.class);
			startActivity(bankAccountInfo);
			break;
		case R.id.settings_account_info:
			// The task gets both this activity and an AccountInfoListener bound to it.
			new com.eldevan.ebz.account.task.AccountInfoTask(this, new AccountInfoListener(
					UserSettingsActivity.this)).execute();
			break;
		case R.id.settings_backlog:
			Intent backLog = new Intent(this, BackLogWebActivity.class);
			startActivity(backLog);
			break;
		case R.id.settings_messages: // 查看消息
			startActivity(new Intent(this, EmailMessageActivity.class));
			break;
		case R.id.settings_more:
			Intent more = new Intent(this, MoreAcitvity.class);
			startActivity(more);
			break;
		case R.id.title_back:
			finish();
			// The pop transition follows finish(), the same pair the back key uses in onKeyDown.
			com.eldevan.ebz.common.util.AnimationUtil.overridePopTransition(this);
			break;
		case R.id.settings_business_progress:
			startActivity(new Intent(this, BusinessProgressWebActivity.class));
			break;
		case R.id.settings_feedback:
			Intent advice = new Intent(this, com.eldevan.ebz.ui.usersettings.FeedBackActivity.class);
			startActivity(advice);
			break;
		case R.id.settings_guide:
			Intent aboutCaseCard = new Intent(this, StartingActivity.class);
			aboutCaseCard.putExtra("manual_show", true);
			startActivity(aboutCaseCard);
			break;
		// Three outcomes: with no user nothing happens, a user whose auth status is not "Y" gets a
		// dialog, and an authenticated user starts CheckPwdTask with an empty string.
		case R.id.settings_service_pwd: {
			UserAccount user = AppPrefs.getUser();
			if (null != user) {
				String authStatus = user.getAuthStatus();
				if (!TextUtils.isEmpty(authStatus) && "Y".equals(authStatus)) {
					new com.eldevan.ebz.task2.CheckPwdTask(new ServicePasswordListener(this), this)
							.execute("");
				} else {
					DialogUtil.show(this, "您尚未进行身份认证，无法进行服务密码操作");
				}
			}
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// finish() and the pop transition run first, and the key is still passed on to super.
		case KeyEvent.KEYCODE_BACK:// 返回
			finish();
			com.eldevan.ebz.common.util.AnimationUtil.overridePopTransition(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
