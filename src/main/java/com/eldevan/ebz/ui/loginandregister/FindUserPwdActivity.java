/*
 * Resets a forgotten login password. The user chooses SMS or e-mail delivery, enters the receiving
 * address and user name, and requests a code. They then submit the received code, a new password
 * typed twice, and the on-screen captcha. onClick validates each form and starts SendPwdCodeTask
 * or ResetPwdTask, whose results return through handleSendCodeResult and handleResetResult.
 * receiveType is shared by the tab switch, validation and both requests, and loadingHelper runs
 * the countdown on the send button.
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
import com.eldevan.ebz.password.task.ResetPwdTask;
import com.eldevan.ebz.password.task.SendPwdCodeTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.dialog.MessageType;
import com.eldevan.ebz.util.IdCardValidator;

/**
 * 找回登录密码
 */
public class FindUserPwdActivity extends BaseActivity implements OnClickListener {

	// -----UI控件-----
	/** 按钮：发送 */
	private Button sendCodeButton;
	private Button submitButton;
	/**文本框：接收方式标题*/
	TextView titleText;
	/** 文本框：接收手机号 */
	EditText receiveEdit;
	/** 文本框：登录用户名 */
	private EditText accountEdit;
	/** 文本框：接收验证码 */
	private EditText receiveCodeEdit;
	/** 文本框：新登录密码 */
	private EditText newPwdEdit;
	/** 文本框：确认登录密码 */
	private EditText confirmPwdEdit;
	/** 文本框：验证码 */
	private EditText captchaEdit;
	/** 文本框：验证码 */
	private TextView captchaView;
	
	/** 文本框：短信接收*/
	private TextView phoneTab;
	/** 文本框：邮件接收*/
	private TextView emailTab;

	// ----对话框和列表对象---
	/** 短信等待等待对话框 */
	CountdownButton loadingHelper;
	/** 验证码类型：1短信 2邮箱 */
	String receiveType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化控件
		setContentView(R.layout.findpassword);
		// super.onCreate runs after the layout is set, so the base class sees the inflated views.
		super.onCreate(savedInstanceState);
		// The title button opens the delivery-method chooser handled in onClick.
		findViewById(R.id.title_btn).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_receive_title);
		receiveEdit = (EditText) findViewById(R.id.et_no);
		accountEdit = (EditText) findViewById(R.id.et_x);
		receiveCodeEdit = (EditText) findViewById(R.id.et_accept);
		newPwdEdit = (EditText) findViewById(R.id.et_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_pwd2);
		captchaEdit = (EditText) findViewById(R.id.et_yzm);
		captchaView = (TextView) findViewById(R.id.tv_captcha);
		
		phoneTab = (TextView) findViewById(R.id.tv_type_1);
		emailTab = (TextView) findViewById(R.id.tv_type_2);
		sendCodeButton = (Button) findViewById(R.id.btn_send);
		submitButton = (Button) findViewById(R.id.btn_submit);
		captchaView.setOnClickListener(this);
		phoneTab.setOnClickListener(this);
		emailTab.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// The countdown helper is bound to the send button only after that button has been looked
		// up.
		loadingHelper = new CountdownButton(sendCodeButton);
		// Load the first captcha as the screen opens.
		new VerifyCodeTask(captchaView, this).execute("");
	}

	/**
	 * 处理发送验证码的结果
	 * @param sendCodeResult	发送结果
	 */
	public final void handleSendCodeResult(final ResponseResult sendCodeResult) {
		// The countdown starts for every result and is cancelled for a null or failed one, so it
		// keeps running only after a successful send.
		loadingHelper.startCountdown();
		if (sendCodeResult == null) {
			DialogUtil.showMessage(this, R.string.toast_net_null, MessageType.WRONG);
			loadingHelper.cancelCountdown();
			return;
		}
		if (sendCodeResult != null && sendCodeResult.isSuccess()) {
			// The send time is stored under a key built from this class's name with the integer id
			// of btn_send appended.
			AppPrefs.saveTime(FindUserPwdActivity.class.getName()
					+ R.id.btn_send, new Date().getTime());
			if ("1".equals(receiveType))
				DialogUtil.showMessage(this, R.string.hint_mobile,MessageType.RIGHT);
			else
				DialogUtil.showMessage(this, R.string.hint_email,MessageType.RIGHT);
			return;
		} else {
			loadingHelper.cancelCountdown();
			DialogUtil.showMessage(this, sendCodeResult.getMessage());
			return;
		}
	}

	/**
	 * 用户取回密码处理
	 * @param pwdResult 找回密码结果
	 */
	public final void handleResetResult(final ResponseResult pwdResult) {
		// A null result is shown as a network failure. On success the user is told to log in with
		// the new password and the screen closes; otherwise the server's message is shown and the
		// form stays.
		if (pwdResult == null) {
			DialogUtil.showMessage(this, R.string.toast_net_null, MessageType.WRONG);
			return;
		}
		if (pwdResult != null && pwdResult.isSuccess()) {
			DialogUtil.showMessage(this, "密码重置成功,请您用新密码登录");
			finish();
			return;
		} else {
			DialogUtil.showMessage(this, pwdResult.getMessage());
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each delivery tab sets receiveType and the receiving field's title, hint and input type.
		// It also clears the field and cancels any running countdown.
		case R.id.tv_type_1:
			phoneTab.setBackgroundResource(R.drawable.mobile_check);
			emailTab.setBackgroundResource(R.drawable.email_uncheck);
			receiveType = "1";
			titleText.setText(R.string.dh);
			receiveEdit.setText("");
			receiveEdit.setHint("11位手机号码");
			receiveEdit.requestFocus();
			receiveEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			loadingHelper.cancelCountdown();
			break;
		case R.id.tv_type_2:
			emailTab.setBackgroundResource(R.drawable.email_check);
			phoneTab.setBackgroundResource(R.drawable.mobile_uncheck);
			receiveType = "2";
			titleText.setText(R.string.left7);
			receiveEdit.setText("");
			receiveEdit.setHint("邮箱地址");
			receiveEdit.requestFocus();
			receiveEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			loadingHelper.cancelCountdown();
			break;
		case R.id.btn_send: //发送验证码
			// Validation here works on trimmed copies of the receiving address and the user name.
			String receiverAddr = receiveEdit.getText().toString().trim();
			String accountAddr = accountEdit.getText().toString().trim();
			// An empty address gets a message naming the selected channel, and focus moves back to
			// the field.
			if (receiverAddr.length() <= 0) {
				if (receiveType.equals("1")) {
					DialogUtil.showMessage(this, "请填写接收手机地址");
					receiveEdit.requestFocus();
					return;
				} else if (receiveType.equals("2")) {
					DialogUtil.showMessage(this, "请填写接收邮箱地址");
					receiveEdit.requestFocus();
					return;
				}
			} else if ("1".equals(receiveType) && receiverAddr.length() != 11) {
				DialogUtil.showMessage(this, "请填正确的手机号码");
				receiveEdit.requestFocus();
				return;
			} else if("".equals(accountAddr)){
				DialogUtil.showMessage(this, "请填写用户名");
				accountEdit.requestFocus();
				return;
			}else {
				// The task gets address, type, then user name.
				String receiveAddress = receiveEdit.getText().toString();    
				String type = receiveType;
				String userName = accountEdit.getText().toString();
				// 发送
				new SendPwdCodeTask(this).execute(new String[]{receiveAddress, type, userName});
			}
			break;
		case R.id.btn_submit: //提交
			// The checks run in order and stop at the first failure: address, 11-character phone
			// number, account name, received code, new password, password strength, password
			// format, confirmation present, confirmation match, captcha.
			if (receiveEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写接收地址");
				receiveEdit.requestFocus();
				return;
			} else if ("1".equals(receiveType) && receiveEdit.getText().toString().trim().length() != 11) {
				DialogUtil.showMessage(this, "请填正确的手机号码");
				receiveEdit.requestFocus();
				return;
			} else if (accountEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写账户名");
				accountEdit.requestFocus();
				return;
			} else if (receiveCodeEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写接收验证码");
				receiveCodeEdit.requestFocus();
				return;
			} else if (newPwdEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写新登录密码");
				newPwdEdit.requestFocus();
				return; 
			} else if(IdCardValidator.isTooSimple(newPwdEdit.getText().toString())){
				DialogUtil.showMessage(this, "您的密码过于简单，请重新输入");
				newPwdEdit.setText("");
				confirmPwdEdit.setText("");
				return;
			}else if (!IdCardValidator.isValidFormat(newPwdEdit.getText().toString())){
				DialogUtil.showMessage(this, R.string.msg_pwd_wrong, MessageType.WRONG);
				newPwdEdit.setText("");
				confirmPwdEdit.setText("");
				return;
			}  else if (confirmPwdEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请再次确认登录密码");
				confirmPwdEdit.requestFocus();
				return;
			} else if (!confirmPwdEdit.getText().toString().trim().equals(newPwdEdit.getText().toString().trim())) {
				DialogUtil.showMessage(this, "两次输入的密码不一致");
				confirmPwdEdit.requestFocus();
				return;
			} else if (captchaEdit.getText().toString().length() <= 0) {
				DialogUtil.showMessage(this, "请填写验证码");
				captchaEdit.requestFocus();
				return;
			}
			else {
				//提交发送的信息
				new ResetPwdTask(this).execute(new String[]{receiveEdit.getText().toString(), receiveType, accountEdit.getText().toString(),
						captchaEdit.getText().toString(), receiveCodeEdit.getText().toString(), 
						newPwdEdit.getText().toString()});
			}
			break;
		case R.id.tv_captcha:
			// Tapping the captcha image requests a new one.
			new VerifyCodeTask(captchaView, this).execute("");
			break;
		case R.id.title_btn:
			// The chooser shows the R.array.arr_type entries for the clicked view, and
			// ReceiveWayListener is given this activity to act on the choice.
			OptionsDialog dlgChoice = new OptionsDialog(FindUserPwdActivity.this, v, "请选择接收方式", R.array.arr_type, new ReceiveWayListener(FindUserPwdActivity.this));
			dlgChoice.show();
			break;
		default:
			break;
		}
	}
}
