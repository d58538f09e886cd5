/*
 * Runs the first step of password recovery. The user enters an account, which may be a mobile
 * number, username, email or ID number, along with a graphic captcha. The captcha is loaded into
 * codeImageView at start, on tap, and after each failed query. When Next is clicked, checkInput
 * checks that both fields are non-empty and getAccountType classifies the account. The account
 * then goes into one of four argument slots for QueryRegisterInfoTask. On success the returned
 * mobile and email are passed to NewFindUserPwdTwoActivity as "mobileEncrypt" and "emailEncrypt".
 */
package com.eldevan.ebz.ui.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.ui.ClearEditText;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.password.task.QueryRegisterInfoTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.util.Map;

/**
 * 找回密码接口(新)-根据手机/账号/身份证 查询注册信息
 * 
 */
public class NewFindUserPwdOneActivity extends BaseActivity {

	/**
	 * 用户输入的帐号/手机号/邮箱//身份证号码
	 */
	private ClearEditText accountEdit;

	/**
	 * 输入的图形验证码
	 */
	private ClearEditText codeEdit;
	/**
	 * 图形验证码绑定view
	 */
	private TextView codeImageView;
	/**
	 * 下一步按钮
	 */
	private Button nextButton;
	/**
	 * 帐号输入框所在layout
	 */
	private RelativeLayout accountLayout;
	/**
	 * 输入类型：mobile手机/userName用户名/email邮箱/idNo身份证号码
	 */
	String accountType = "";
	/**
	 * Reassigned on every Next click just before the query, with one field set to the account and
	 * the other three set to "".
	 */
	String userNameValue, mobileValue, emailValue, idNoValue;
	private SafeKeyboard keyboardHelper;
	/**
	 * 键盘样式
	 */
	private View keyboardView;
	/**
	 * 上下文
	 */
	private Context context;

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_find_password_new_one);
		super.onCreate(savedInstanceState);
		keyboardView = findViewById(R.id.include_find_password_one);
		keyboardView.setVisibility(View.VISIBLE);
		activity = this;
		context = this;
		initViews();
		bindListeners();
		// The listener does nothing; the task itself puts the captcha into codeImageView.
		VerifyCodeTask codeTask = new VerifyCodeTask(codeImageView, new VerifyCodeTask.OnVerifyCodeListener() {

			@Override
			public void onVerifyCodeLoaded(String url) {
				
			}
		}, this);
		codeTask.execute("");
	}

	private void initViews() {

		accountLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAccName_account);
		accountEdit = (ClearEditText) findViewById(R.id.forget_password_account);
		codeEdit = (ClearEditText) findViewById(R.id.forget_password_code);
		codeImageView = (TextView) findViewById(R.id.code);
		nextButton = (Button) findViewById(R.id.btn_next);

	}

	/**
	 * 验证身份证
	 * 
	 * @param input
	 * @return boolean
	 */
	private boolean isIdNumber(String input) {
		// Accepts 18 digits, or 17 digits followed by X or x. The check character is passed to
		// IdCardValidator in uppercase.
		boolean flag = input.matches("^(?:\\d{18}|\\d{17}[Xx])$");
		// Only input of the 18-character form reaches IdCardValidator. Any other length returns
		// false without calling it.
		if (flag) {
			flag = IdCardValidator.isValid(input.toUpperCase());
		}
		return flag;
	}

	/**
	 * 判断输入类型，格式不符时返回""
	 */
	private String getAccountType(String account) {
		// The account is rejected with "" only when it fails both the pattern and the mobile
		// check. The username branch needs a letter or underscore followed by 5 to 22 word
		// characters, so "ab" (2 characters) fails. Input that passes is tried as mobile, then
		// email, then ID; anything left over is treated as userName.
		if (account.matches("^(([a-zA-Z_]{1}(\\w){5,22})|([0-9a-zA-Z_][-_\\.0-9a-zA-Z-]{0,63}@([0-9a-zA-Z][0-9a-zA-Z-]*\\.)+[a-zA-Z]{2,4})|([0-9a-zA-Z]{19}[0-9]{1})|([0-9]{14}[Xx0-9])|([0-9]{17}[Xx0-9]))$") == false
				&& PhoneValidator.isValidMobile(account) == false) {
			return "";
		}
		if (PhoneValidator.isValidMobile(account)) {
			return "mobile";
		} else if (PhoneValidator.isValidEmail(account)) {
			return "email";
		} else if (isIdNumber(account) == true) {
			return "idNo";
		}
		return "userName";
	}

	private void bindListeners() {

		// 点击图片刷新验证码
		codeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap reloads the captcha without a load listener.
				VerifyCodeTask codeTask = new VerifyCodeTask(codeImageView, NewFindUserPwdOneActivity.this);
				codeTask.execute("");

			}
		});

		// -- 验证码输入框关联键盘
		keyboardHelper = new SafeKeyboard(activity, context, codeEdit);
		// 验证码输入 Touch
		codeEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		codeEdit.setTextIsSelectable(true);
		codeEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final int inType = codeEdit.getInputType();
					keyboardHelper = new SafeKeyboard(activity, context, codeEdit);
					// These options differ from the ones used on the binding page's inputs, so the
					// two screens set up the keyboard differently.
					keyboardHelper.setOptions(true, false, false, 0);
					// 显示键盘
					keyboardHelper.show();
					codeEdit.setInputType(inType);
				}
				return false;
			}
		});

		// -- 帐号输入框关联键盘
		// 帐号输入 Touch
		accountEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		accountEdit.setTextIsSelectable(true);
		accountEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final int inType = accountEdit.getInputType();
					keyboardHelper = new SafeKeyboard(activity, context, accountEdit);
					keyboardHelper.setOptions(true, false, false, 0);
					// 显示键盘
					keyboardHelper.show();
					accountEdit.setInputType(inType);
					// 帐号框状态为normal
					accountLayout.setBackgroundResource(R.drawable.edittext_shape_normal);
				}
				return false;
			}
		});

		// 帐号获取焦点事件
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 更新清除图标
				accountEdit.refreshClearIcon(hasFocus);

				String account = accountEdit.getText().toString();
				// 失去焦点时判断输入类型
				if (hasFocus == false) {
					// accountType is set only when focus is lost with non-empty text that matches
					// the pattern or is a valid mobile. Otherwise it keeps its previous value,
					// which starts as "". The checks run in this order: mobile, email, idNo, then
					// userName. A 15-digit ID matches the pattern but fails isIdNumber, so it is
					// typed as userName.
					if (hasFocus == false && TextUtils.isEmpty(account) == false) {
						// 正则表达式判断输入项(userName,email,idNo,mobile)
						if (account
								.matches("^(([a-zA-Z_]{1}(\\w){5,22})|([0-9a-zA-Z_][-_\\.0-9a-zA-Z-]{0,63}@([0-9a-zA-Z][0-9a-zA-Z-]*\\.)+[a-zA-Z]{2,4})|([0-9a-zA-Z]{19}[0-9]{1})|([0-9]{14}[Xx0-9])|([0-9]{17}[Xx0-9]))$")
								|| PhoneValidator.isValidMobile(account)) {

							// 设置输入类型
							if (PhoneValidator.isValidMobile(account)) {
								accountType = "mobile";
							} else if (PhoneValidator.isValidEmail(account)) {
								accountType = "email";
							} else if (isIdNumber(account) == true) {
								accountType = "idNo";
							} else {
								accountType = "userName";
							}

						}
					}
				}
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The keyboard is hidden before validation, so it closes even when the input is
				// rejected.
				keyboardHelper.hide();
				String account = accountEdit.getText().toString();
				String code = codeEdit.getText().toString();
				// 信息输入验证
				if (checkInput() == false) {
					return;
				}
				// 根据当前输入判断输入类型
				accountType = getAccountType(account);
				if (TextUtils.isEmpty(accountType)) {
					Toaster.showTip(NewFindUserPwdOneActivity.this, "请填写正确的手机号/用户名/身份证号/邮箱", Toaster.TipType.WRONG);
					return;
				}
				// 查询注册信息
				QueryRegisterInfoTask task = new QueryRegisterInfoTask(NewFindUserPwdOneActivity.this, new QueryRegisterInfoTask.ResultCallback() {

					@Override
					public void onResult(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(NewFindUserPwdOneActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
						} else if (result.isSuccess() && result != null) {
							// 将手机号和邮箱传递到下一个页面
							Map<String, Object> map = result.getData();
							String mobile = (String) map.get("mobile");
							String email = (String) map.get("email");
							// 跳转到下个页面

							Intent intent = new Intent(NewFindUserPwdOneActivity.this, NewFindUserPwdTwoActivity.class);
							intent.putExtra("mobileEncrypt", mobile);
							intent.putExtra("emailEncrypt", email);
							startActivity(intent);

						} else {
							// After any failed query a new captcha is loaded, so the next attempt
							// needs the new code.
							Toaster.showTip(NewFindUserPwdOneActivity.this, result.getMessage(), Toaster.TipType.WRONG);
							// 刷新图形验证码
							VerifyCodeTask codeTask = new VerifyCodeTask(codeImageView, new VerifyCodeTask.OnVerifyCodeListener() {

								@Override
								public void onVerifyCodeLoaded(String url) {

								}
							}, NewFindUserPwdOneActivity.this);
							codeTask.execute("");
						}
					}
				});

				// accountType拿的是之前判断的属性，然后根据该属性给value赋相应值，其它都是空
				if (accountType.equals("mobile")) {
					mobileValue = account;
					emailValue = "";
					idNoValue = "";
					userNameValue = "";
				} else if (accountType.equals("email")) {
					emailValue = account;
					idNoValue = "";
					userNameValue = "";
					mobileValue = "";
				} else if (accountType.equals("idNo")) {
					idNoValue = account;
					userNameValue = "";
					mobileValue = "";
					emailValue = "";
				} else if (accountType.equals("userName")) {
					userNameValue = account;
					mobileValue = "";
					emailValue = "";
					idNoValue = "";
				}

				// Argument order is userName, mobile, email, idNo, type, code. accountType is
				// judged from the current text above, so exactly one of the four values is set.
				task.execute(userNameValue, mobileValue, emailValue, idNoValue, accountType, code);

			}
		});
	}

	/**
	 * Only emptiness is checked here. The account is checked first, so at most one toast is shown,
	 * and format checks are left to getAccountType.
	 */
	private boolean checkInput() {
		String account = accountEdit.getText().toString();
		String code = codeEdit.getText().toString();

		if (TextUtils.isEmpty(account)) {
			Toaster.showTip(this, "请填写手机号/用户名/身份证号/邮箱", Toaster.TipType.WRONG);
			return false;
		} else if (TextUtils.isEmpty(code)) {
			Toaster.showTip(this, "请填写图形验证码", Toaster.TipType.WRONG);
			return false;
		}
		return true;
	}
}
