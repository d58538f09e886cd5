/*
 * Shows the current user's identity details as the second step of binding a mobile number. The ID
 * type, ID number, username and email come from the session user, and the real name and
 * registration time come from intent extras. "Next" opens page three and passes on only the method
 * and url extras. A confirmed back press notifies the caller, signals the settings handler,
 * finishes, and closes the login page and page one.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;

/***
 * 登录号码关联 页面2
 */
public class LoginNumberRelationTwoActivity extends BaseActivity {

	/**
	 * 姓名
	 */
	private TextView realNameView;
	/**
	 * 证件类型
	 */
	private TextView identifyTypeView;

	/**
	 * 证件号码
	 */
	private TextView identifyNameView;

	/**
	 * 用户名
	 */
	private TextView userNameView;

	/**
	 * 邮箱
	 */
	private TextView emailView;

	/**
	 * 注册时间
	 */
	private TextView registerTimeView;

	/**
	 * 下一步按钮
	 */
	private Button nextButton;

	/**
	 * 标题栏返回按钮
	 */
	private Button backButton;

	/**
	 * bindMethod and bindUrl are forwarded to page three and used in the exit broadcast. The other
	 * three fields hold intent extras.
	 */
	private String bindMethod;
	private String bindUrl;
	private String registerTime;
	private String personName;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As in the other pages, the layout is set before super.onCreate.
		setContentView(R.layout.ebz_login_number_relation2);
		super.onCreate(savedInstanceState);
		bindMethod = getIntent().getStringExtra("method");
		bindUrl = getIntent().getStringExtra("url");
		registerTime=getIntent().getStringExtra("registerTime");
		personName = getIntent().getStringExtra("personName");
		mobile = getIntent().getStringExtra("mobile");
		
		initViews();
		bindListeners();
	}

	private void initViews() {

		realNameView = (TextView) findViewById(R.id.realName);
		identifyTypeView = (TextView) findViewById(R.id.identifyType);
		identifyNameView = (TextView) findViewById(R.id.identifyName);
		userNameView = (TextView) findViewById(R.id.userName);
		emailView = (TextView) findViewById(R.id.email);
		registerTimeView = (TextView) findViewById(R.id.registerTime);
		nextButton = (Button) findViewById(R.id.btn_next);
		backButton = (Button) findViewById(R.id.btn_back_relation2);

		// The ID type label is looked up in IDTYPE first and falls back to JTIDTYPE when IDTYPE
		// returns "". For example, a code that IDTYPE has no label for shows its JTIDTYPE label.
		// getFiveElements() is dereferenced without a null check.
		UserInfo userInfo = AppSession.getUserInfo();
		if (userInfo != null) {
			// 显示用户信息
			if (!("".equals(CodeTable.getLabel(CodeTable.CodeType.IDTYPE,userInfo.getFiveElements().getIdType())))){
				identifyTypeView.setText(CodeTable.getLabel(CodeTable.CodeType.IDTYPE,userInfo.getFiveElements().getIdType()));
			}else {
				identifyTypeView.setText(CodeTable.getLabel(CodeTable.CodeType.JTIDTYPE,userInfo.getFiveElements().getIdType()));
			}
			
			identifyNameView.setText(userInfo.getFiveElements().getIdNumber());
			userNameView.setText(userInfo.getUsername());
			emailView.setText(userInfo.getEmail());
		}
		
		// Only an empty string skips this step. A missing extra is null, which passes the check
		// and is handed to setText.
		if(!("".equals(personName))){
			realNameView.setText(personName);
		}
		
		if(!("".equals(registerTime))){
			registerTimeView.setText(registerTime);
		}
			}

	private void bindListeners() {
		// 返回按钮
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showCustomConfirmDialog(LoginNumberRelationTwoActivity.this, "手机号绑定尚未完成", null, new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 关闭响应页面
						IntentHelper.sendTransparentBroadcast(LoginNumberRelationTwoActivity.this, bindMethod, bindUrl);
						// 按钮点击后关闭这个界面
						if (UserSettingsUedActivity.settingsHandler != null) {
							UserSettingsUedActivity.settingsHandler.sendEmptyMessage(0);
						}
						finish();
						// 发送关闭Activity广播
						IntentHelper.sendCloseActivityBroadcast(LoginNumberRelationTwoActivity.this, LoginActivity.class, LoginNumberRelationOneActivity.class);
					}
				}, "继续", "下次再说");

			}
		});

		// 下一步按钮
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下一页面
				Intent intent = new Intent(LoginNumberRelationTwoActivity.this, LoginNumberRelationThreeActivity.class);
				intent.putExtra("method", bindMethod);
				intent.putExtra("url", bindUrl);
				startActivity(intent);

			}
		});
	}

}
