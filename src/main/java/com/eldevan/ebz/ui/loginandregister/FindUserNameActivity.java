/*
 * Recovers a user name. The user picks SMS or e-mail, enters the receiving address, asks the
 * server to send a code, then submits the address, the received code and the verification code.
 * onClick validates the form and starts SendCodeTask or FindUserNameTask; their results come back
 * through handleSendCodeResult and handleFindUserNameResult, which show messages and close the
 * screen on success. VerifyCodeTask loads the captcha into captchaView when the screen opens, when
 * the captcha is tapped and after each send result. accountType is shared by the tab switch,
 * validation and both requests, and loadingHelper drives the send button's countdown.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.login.task.FindUserNameTask;
import com.eldevan.ebz.login.task.SendCodeTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.dialog.MessageType;

/**
 * 找用户名
 */
public class FindUserNameActivity extends BaseActivity implements OnClickListener {
	//--------UI组件----------
	/**输入框：接收地址*/
	private EditText addressEdit;
	/**输入框：接收验证码*/
	private EditText receiveCodeEdit;
	/**输入框：验证码*/
	private EditText verifyCodeEdit;
	/**按钮：发送*/
	private Button sendButton;
	/**按钮：提交*/
	private Button submitButton;
	/**文本框：验证码*/
	private TextView captchaView;
	/**文本框：选择短信接收*/
	private TextView phoneTab;
	/**文本框：选择邮件接收*/
	private TextView emailTab;
	
	//--------其它对象----------
	private CountdownButton loadingHelper;
	
	/** 1：手机 2：邮箱 */
	private String accountType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.findusername);
		super.onCreate(savedInstanceState);
		addressEdit = (EditText)findViewById(R.id.et_address);
		receiveCodeEdit = (EditText)findViewById(R.id.et_receive_code);
		verifyCodeEdit = (EditText)findViewById(R.id.et_verify_code);
		sendButton = (Button)findViewById(R.id.btn_send);
		submitButton = (Button)findViewById(R.id.btn_submit);
		captchaView = (TextView)findViewById(R.id.tv_captcha);
		phoneTab = (TextView)findViewById(R.id.tv_mobile_type);
		emailTab = (TextView)findViewById(R.id.tv_email_type);
		// The countdown helper wraps the send button. It starts when a send result arrives and is
		// cancelled on failure or when the receiving method changes.
		loadingHelper = new CountdownButton(sendButton);
		sendButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		captchaView.setOnClickListener(this);
		phoneTab.setOnClickListener(this);
		emailTab.setOnClickListener(this);
		// Fetch the first captcha as soon as the screen opens.
		new VerifyCodeTask(captchaView, this).execute("");
	}

	/**
	 * 处理发送验证码的结果
	 * @param sendCodeResult	发送结果
	 */
	public final void handleSendCodeResult(final ResponseResult sendCodeResult) {
		// The countdown starts for every result and is cancelled again for a null or failed one,
		// so only a successful send leaves the send button counting down.
		loadingHelper.startCountdown();
		// A null result is reported with the toast_net_null network message instead of reading the
		// result.
		if (sendCodeResult == null) {
			loadingHelper.cancelCountdown();
			DialogUtil.showMessage(this, R.string.toast_net_null, MessageType.WRONG);
			return;
		}
		if (sendCodeResult != null && sendCodeResult.isSuccess()) {
			// 发送成功
			AppPrefs.saveTime(null, new Date().getTime());
			// The success hint depends on the selected channel: hint_mobile for "1", hint_email
			// for anything else.
			if ("1".equals(accountType))
				DialogUtil.showMessage(this, R.string.hint_mobile,MessageType.RIGHT);
			else
				DialogUtil.showMessage(this, R.string.hint_email,MessageType.RIGHT);
			// A new captcha is requested after both success and failure, and the captcha view's
			// text is cleared right after the task is started.
			new VerifyCodeTask(captchaView, this).execute("");
			captchaView.setText("");
			return;
		} else {
			new VerifyCodeTask(captchaView, this).execute("");
			captchaView.setText("");
			loadingHelper.cancelCountdown();
			// On failure the server's message is shown unchanged.
			DialogUtil.showMessage(this, sendCodeResult.getMessage());
			return;
		}
	}
	
	/**
	 * 找用户名处理
	 * @param pwdResult 找登录名结果
	 */
	public final void handleFindUserNameResult(final ResponseResult pwdResult) {
		// A null result is shown as a network failure. A successful result shows a confirmation
		// and closes the screen; any other result shows the server's message and keeps the form
		// open.
		if (pwdResult == null) {
			DialogUtil.showMessage(this, R.string.toast_net_null, MessageType.WRONG);
			return;
		}
		if (pwdResult != null && pwdResult.isSuccess()) {
			DialogUtil.showMessage(this, "用户名找回成功");
			finish();
			return;
		} else {
			DialogUtil.showMessage(this, pwdResult.getMessage());
			return;
		}
	}
	

	@Override
	public void onClick(View v) {
		// Both tabs clear the address field, swap its hint and input type, and cancel any running
		// countdown, so a countdown started for one channel does not carry over to the other.
		switch (v.getId()) {
		case R.id.tv_mobile_type://手机
			phoneTab.setBackgroundResource(R.drawable.mobile_check);
			emailTab.setBackgroundResource(R.drawable.email_uncheck);
			accountType = "1";
			addressEdit.setHint("11位手机号码");
			addressEdit.setText("");
			// Phone mode limits the keyboard to digits; e-mail mode switches back to plain text.
			addressEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			addressEdit.requestFocus();
			loadingHelper.cancelCountdown();
			break;
		case R.id.tv_email_type:
			emailTab.setBackgroundResource(R.drawable.mobile_check);
			phoneTab.setBackgroundResource(R.drawable.email_uncheck);
			addressEdit.setHint("邮箱地址");
			addressEdit.setText("");
			accountType = "2";
			addressEdit.requestFocus();
			addressEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			loadingHelper.cancelCountdown();
			break;
		case R.id.btn_send://发送验证码
			// The checks stop at the first failure and focus the field at fault. The address must
			// be non-empty and, in phone mode, exactly 11 characters after trimming, so a 10-digit
			// entry is rejected.
			if (addressEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写接收地址");
				addressEdit.requestFocus();
				return;
			} else if ("1".equals(accountType) && addressEdit.getText().toString().trim().length() != 11) {
				DialogUtil.showMessage(this, "请填正确的手机号码");
				addressEdit.requestFocus();
				return;
			} else {
				//发送验证码
				new SendCodeTask(this).execute(new String[]{addressEdit.getText().toString(), accountType});
			}
			break;
		case R.id.btn_submit://提交
			// Submit repeats the address checks, then requires the received code and the
			// verification code. FindUserNameTask gets the address, accountType, the verification
			// code and then the received code, in that order.
			if (addressEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写接收地址");
				addressEdit.requestFocus();
				return;
			} else if ("1".equals(accountType) && addressEdit.getText().toString().trim().length() != 11) {
				DialogUtil.showMessage(this, "请填正确的手机号码");
				addressEdit.requestFocus();
				return;
			} else if (receiveCodeEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写接收验证码");
				receiveCodeEdit.requestFocus();
				return;
			} else if (verifyCodeEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写验证码");
				verifyCodeEdit.requestFocus();
				return;
			} else {
				//提交发送的信息
				new FindUserNameTask(this).execute(new String[]{addressEdit.getText().toString(), accountType, verifyCodeEdit.getText().toString(),
						receiveCodeEdit.getText().toString()});
			}
			break;
		case R.id.tv_captcha:
			// Tapping the captcha fetches a new one.
			new VerifyCodeTask(captchaView, this).execute("");
			break;
		default:
			break;
		}
	}
}
