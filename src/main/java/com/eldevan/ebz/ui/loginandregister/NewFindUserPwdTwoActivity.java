/*
 * Runs the second step of password recovery: it reads the user's bound mobile number and email,
 * both encrypted, from the launching Intent, decrypts them only to show a masked copy, and lets
 * the user choose which one receives a code. The get-code button sends the stored encrypted
 * contact to SendVerifyCodeTask or SendResetCodeTask, depending on findType. The next button
 * checks the typed code with CheckVerifyCodeTask or CheckEmailCodeTask and, on success, opens
 * NewFindUserPwdThreeActivity. findType picks the branch and verifyType follows the radio group.
 * onCreate must read the extras and then call initViews, initListeners and initBindAccount in that
 * order, because each step uses fields the one before it filled.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.password.task.CheckEmailCodeTask;
import com.eldevan.ebz.password.task.CheckVerifyCodeTask;
import com.eldevan.ebz.password.task.SendResetCodeTask;
import com.eldevan.ebz.password.task.SendVerifyCodeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

/**
 * 忘记密码页面
 */
public class NewFindUserPwdTwoActivity extends BaseActivity {

	private LinearLayout layoutIdCard;
	private LinearLayout layoutEmail;
	private Button btnFindByIdCard;
	private Button btnFindByEmail;
	/**
	 * context and activity are both set to this in onCreate before initViews runs, which passes
	 * them to SafeKeyboard.
	 */
	private Context context;
	private Activity activity;
	EditText etIdOrName;// 姓名or证件号码输入框
	EditText etTelOrEmail;// 手机或邮箱 输入框
	TextView tvTelOrEmail;// 手机或邮箱标示
	RadioGroup rgEmailOrMobile;// radio
	EditText etEmail;// 邮箱账号 输入框
	EditText etCodeNum;// 验证码 输入框
	EditText etCodePic;// 图片验证码 输入框
	Button btnGetCode;// 获取验证码
	TextView tvGetCodePic;// 图片验证码
	Button btnNext;// 下一步
	private RadioButton rbMobile;// 手机单选钮
	private RadioButton rbEmail;// 邮箱单选钮
	String idOrName;// 证件号
	String telOrEmail;// 手机或邮箱字符串
	private TextView tvBindAccount;// 绑定账号描述
	/**
	 * Wraps btnGetCode; it is started only when a send succeeds, and cancelled on a failed send,
	 * an email edit or resetInput.
	 */
	private CountdownButton countdown;
	/**
	 * Read from the "mobileEncrypt" extra and sent unchanged to the send and check tasks and to
	 * the next screen; only the decrypted copy is shown, and only masked.
	 */
	private String mobileEncrypt;// 用户绑定的手机号(已加密)
	private String emailEncrypt;// 用户绑定的邮箱(已加密)
	String email; // 邮箱
	private TextView tvNotMyNumber; // 非本次号码字样
	private SafeKeyboard safeKeyboard; // 效验码扩展输入自定义键盘
	private View keyboardView;
	private TextView tvSmsCode;// 短信验证码tex
	boolean idChecked = false;
	boolean emailChanged = false; // 邮箱输入框内容是否已变化
	/**
	 * Picks the branch in both the get-code and next handlers; any value other than idNo, userName
	 * or email, including the initial empty string, makes both handlers do nothing beyond hiding
	 * the keyboard.
	 */
	String findType = "";// 找回密码方式 idNo--手机号、邮箱、userName--用户名
	/**
	 * Derived from the radio group: the left button gives "mobile", the right gives "email", and
	 * it stays unchanged if neither is checked.
	 */
	String verifyType = "";// 找回密码方式 mobile--手机、email--邮箱
	String verifyCode; // 验证码
	boolean codeVerified = false; // 验证码是否验证过
	/**
	 * Set to true when the email path is chosen, so the delayed focus-loss check on etIdOrName
	 * returns at once.
	 */
	boolean skipIdCheck = false; // 证件号输入框失去焦点时是否跳过验证

	/**
	 * Created in initViews on the main thread, so posts from the focus-check worker thread run
	 * there; message 0 re-runs updateVerifyType.
	 */
	Handler handler; // 在主线程刷新验证方式
	String lastCheckedIdOrName;// 已验证的证件号

	/**
	 * Used as the key for CryptoUtil.decrypt on both the mobile and the email value in
	 * initBindAccount.
	 */
	String userInfoKey = "userInfoMobileAE"; // 解密用户绑定信息的密钥

	/**
	 * Both stay null if decryption throws; initBindAccount treats null and empty alike as "not
	 * bound".
	 */
	String decryptedMobile; // 手机号
	String decryptedEmail; // 邮箱地址

	/* 用户名or证件号码输入框输入变化监听 */
	private TextWatcher idOrNameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit, including the setText calls in resetInput, so the masked contact
			// that initBindAccount filled is wiped and the field becomes editable again.
			etTelOrEmail.setText("");
			etTelOrEmail.setEnabled(true);
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/* 邮箱账号输入框输入变化监听 */
	private TextWatcher emailWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any change to the email entry voids the codes typed so far and stops the countdown,
			// so a new code can be requested at once.
			etCodeNum.setText("");
			etCodePic.setText("");
			countdown.cancelCountdown();
			emailChanged = true;
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 切换完找回密码方式后，重置图片验证码和手机/邮箱验证码
	 */
	private void resetInput() {
		// Clearing etIdOrName also fires idOrNameWatcher, which clears and re-enables
		// etTelOrEmail.
		etIdOrName.setText("");
		etTelOrEmail.setText("");
		idOrName = "";
		telOrEmail = "";
		idChecked = false;
		// Emptied first so updateVerifyType can rebuild it from the radio group; it stays empty
		// only if no radio button is checked.
		verifyType = "";
		updateVerifyType();
		codeVerified = false;

		lastCheckedIdOrName = "";

		etEmail.setText("");
		email = "";

		// Must come after etEmail.setText(""), because that call fires emailWatcher, which sets
		// emailChanged back to true.
		emailChanged = false;
		etCodeNum.setText("");
		etCodePic.setText("");
		countdown.cancelCountdown();
	}

	// 初始化控件
	private void initViews() {
		// Starts with the id-card layout shown and the email layout hidden; the later init steps
		// rely on these view fields being bound.
		layoutIdCard = (LinearLayout) findViewById(R.id.layout1);
		layoutEmail = (LinearLayout) findViewById(R.id.layout2);
		btnFindByIdCard = (Button) findViewById(R.id.btn_findby_idcard);
		btnFindByEmail = (Button) findViewById(R.id.btn_findby_email);
		etIdOrName = (EditText) findViewById(R.id.et_idORname);
		etTelOrEmail = (EditText) findViewById(R.id.et_telORemail);
		tvTelOrEmail = (TextView) findViewById(R.id.tex_telORemail);
		rgEmailOrMobile = (RadioGroup) findViewById(R.id.radioGroup_emialORmobile);
		rbMobile = (RadioButton) findViewById(R.id.left);
		rbEmail = (RadioButton) findViewById(R.id.right);
		tvBindAccount = (TextView) findViewById(R.id.tv_bingAccount);
		tvNotMyNumber = (TextView) findViewById(R.id.tv_notMyNumber);
		etEmail = (EditText) findViewById(R.id.et_email);
		etCodeNum = (EditText) findViewById(R.id.et_code_num);
		etCodePic = (EditText) findViewById(R.id.et_code_pic);
		btnGetCode = (Button) findViewById(R.id.btn_getcode_num);
		tvGetCodePic = (TextView) findViewById(R.id.tex_getcode_pic);
		btnNext = (Button) findViewById(R.id.btn_next);
		tvSmsCode = (TextView) findViewById(R.id.text_smscode);
		countdown = new CountdownButton(btnGetCode);
		layoutIdCard.setVisibility(View.VISIBLE);
		layoutEmail.setVisibility(View.GONE);

		// This keyboard is replaced by a new instance in initBindAccount, which also sets its own
		// mode on touch.
		safeKeyboard = new SafeKeyboard(this.activity, context, etCodeNum);// 添加验证码扩展键盘
		safeKeyboard.setKeyboardMode(true, false, false, 0);
		// 在主线程刷新验证方式
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Only what == 0 is acted on; other messages fall through with no effect.
				switch (msg.what) {
				case 0:
					updateVerifyType();
					break;
				default:
					break;
				}
			}
		};
	}

	// 控件事件监听
	private void initListeners() {
		// 用户名输入框监听
		etIdOrName.addTextChangedListener(idOrNameWatcher);
		// 邮箱输入框监听
		etEmail.addTextChangedListener(emailWatcher);
		// 证件号码edittext焦点事件
		etIdOrName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// Each focus change starts a thread that sleeps 500 ms and then posts back to the
				// main thread, so the check sees the focus state after the delay rather than at
				// the event; an interrupted sleep is only logged and the check still runs.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
						@Override
						public void run() {
						if (etIdOrName.hasFocus()) {
							// Focus came back, so the check is re-armed for the next blur, even
							// after the email button set skipIdCheck.
							skipIdCheck = false;
						} else {
							if (skipIdCheck) {
								return;
							} else {
								idOrName = etIdOrName.getText().toString();
								// A refresh runs when no id has been checked, when the id differs
								// from the last checked one, or when no contact is shown; with
								// lastCheckedIdOrName empty, as resetInput leaves it, the first
								// test alone is enough.
								if (lastCheckedIdOrName == null || "".equals(lastCheckedIdOrName) ||!lastCheckedIdOrName.equals(etIdOrName.getText().toString()) || etTelOrEmail.getText().toString() == null
										|| "".equals(etTelOrEmail.getText().toString())) {
									codeVerified = false;
									handler.sendEmptyMessage(0);
								}
							}
						}
						}
						});
					}
				});
				thread.start();
			}
		});
		// 非本次号码点击
		tvNotMyNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only shows a message dialog; no state changes.
				DialogHelper.showSingleButtonDialog(NewFindUserPwdTwoActivity.this, "请您前往柜面进行手机号更新", null);
			}
		});
		// 证件号码popupbutton点击
		btnFindByIdCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutIdCard.setVisibility(View.VISIBLE);
				layoutEmail.setVisibility(View.GONE);
				btnFindByEmail.setBackgroundResource(R.drawable.pub_btn_white);
				btnFindByEmail.setTextColor(getResources().getColor(R.color.black));
				btnFindByIdCard.setBackgroundResource(R.drawable.pub_btn_main);
				btnFindByIdCard.setTextColor(getResources().getColor(R.color.solid_white));

				// findType is set before resetInput, which never touches it, so the choice
				// survives the reset.
				findType = "idNo"; // 找回密码方式为证件号
				skipIdCheck = false; // 证件号失去焦点时进行验证
				resetInput();
			}
		});
		// 邮箱账号popupbutton点击
		btnFindByEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutIdCard.setVisibility(View.GONE);
				layoutEmail.setVisibility(View.VISIBLE);
				btnFindByIdCard.setBackgroundResource(R.drawable.pub_btn_white);
				btnFindByIdCard.setTextColor(getResources().getColor(R.color.black));
				btnFindByEmail.setBackgroundResource(R.drawable.pub_btn_main);
				btnFindByEmail.setTextColor(getResources().getColor(R.color.solid_white));

				findType = "email"; // 找回密码方式为邮箱
				// On the email path a blur of the id field does no lookup.
				skipIdCheck = true;  // 证件号失去焦点时不进行验证
				resetInput();
			}
		});
		// 找回方式判断
		rgEmailOrMobile.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only verifyType changes here; findType is switched by the radio click listeners
				// that initBindAccount attaches.
				updateVerifyType();
			}
		});
		// 获取验证码按钮点击
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (findType.equals("email")) { // 邮箱找回
					// Sends the stored encrypted email, not the text in etEmail.
					telOrEmail = emailEncrypt; // 用户绑定邮箱
					SendResetCodeTask sendResetCodeTask = new SendResetCodeTask(
							NewFindUserPwdTwoActivity.this,
							new SendResetCodeTask.ResultCallback() {
								@Override
								public void onResult(ResponseResult result) {
									// A null result is treated as a network failure; the countdown
									// is cancelled so the button can be used again.
									if (result == null) {
										countdown.cancelCountdown();
										Toaster.showTip(NewFindUserPwdTwoActivity.this, R.string.pub_network_error,
												Toaster.TipType.WRONG);
										return;
									}
									if (result.isSuccess()) {
										emailChanged = false;
										// The countdown starts only on a successful result.
										countdown.startCountdown();
										Toaster.showTip(NewFindUserPwdTwoActivity.this,
												R.string.sms_code_sent,
												Toaster.TipType.RIGHT);
									} else {
										countdown.cancelCountdown();
										Toaster.showTip(NewFindUserPwdTwoActivity.this,
												result.getMessage(),
												Toaster.TipType.WRONG);
									}
								}
							});
					sendResetCodeTask.execute(telOrEmail); // 发送邮件重置验证码
				} else if (findType.equals("idNo") || findType.equals("userName")) { // 短信方式找回密码获取验证码
					// The SMS branch sends the encrypted bound mobile number together with the
					// current verifyType.
					telOrEmail = mobileEncrypt; // 用户绑定手机号
					SendVerifyCodeTask sendVerifyCodeTask = new SendVerifyCodeTask(
							NewFindUserPwdTwoActivity.this,
							new SendVerifyCodeTask.ResultCallback() {
								@Override
								public void onResult(ResponseResult result) {
									if (result == null) {
										countdown.cancelCountdown();
										Toaster.showTip(
												NewFindUserPwdTwoActivity.this,
												R.string.pub_network_error,
												Toaster.TipType.WRONG);
										return;
									}

									if (result.isSuccess()) {	
										countdown.startCountdown();
										Toaster.showTip(NewFindUserPwdTwoActivity.this, R.string.sms_code_sent,
												Toaster.TipType.RIGHT);
									} else {
										countdown.cancelCountdown();
										Toaster.showTip(NewFindUserPwdTwoActivity.this, result.getMessage(),
												Toaster.TipType.WRONG);
									}
								}
							});
					sendVerifyCodeTask.execute(verifyType,telOrEmail);
				}
			}
		});
		// 下一步
			btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The safe keyboard is hidden before validation, so any tip shown is not covered.
				safeKeyboard.hide();
				if (findType.equals("idNo") || findType.equals("userName")) {
					// 验证输入
					if (!validateSmsInput()) {
						return;
					}
					checkSmsCode();// 短信验证码验证
				} else if (findType.equals("email")) {
					if (!validateEmailInput()) {
						return;
					}
					checkEmailCode();// 邮箱验证码验证
				}
			}
		});
	}

	/**
	 * 验证短信动态验证码（手机或邮箱）
	 */
	private void checkSmsCode() {
		// Relies on verifyCode set by validateSmsInput and on telOrEmail, which only the get-code
		// handler assigns and resetInput empties.
		CheckVerifyCodeTask sendVerifyCodeTask = new CheckVerifyCodeTask(
				NewFindUserPwdTwoActivity.this,
				new CheckVerifyCodeTask.ResultCallback() {
					@Override
					public void onResult(ResponseResult result) {
						if (result == null) {
							countdown.cancelCountdown();
							Toaster.showTip(NewFindUserPwdTwoActivity.this,
									R.string.pub_network_error,
									Toaster.TipType.WRONG);
							return;
						}

						if (result.isSuccess()) {
							Intent intent = new Intent(NewFindUserPwdTwoActivity.this,
												NewFindUserPwdThreeActivity.class);
							// On success the code, its type and the encrypted contact are passed
							// under these extra keys.
							intent.putExtra("verifycode", verifyCode);
							intent.putExtra("verifyType", verifyType);
							intent.putExtra("str1_telORemail", telOrEmail);
							startActivity(intent);
							
						} else {
							Toaster.showTip(NewFindUserPwdTwoActivity.this,
									result.getMessage(), Toaster.TipType.WRONG);
						}
					}
				});
		// Maps "email" to "emailCode" and "mobile" to "mobileCode"; any other verifyType sends an
		// empty code type.
		String codeType = "";
		if (verifyType.equals("email")) // 邮箱
			codeType = "emailCode";
		else if (verifyType.equals("mobile"))
			codeType = "mobileCode";

		sendVerifyCodeTask.execute(codeType, verifyCode, verifyType, telOrEmail);
	}

	/**
	 * 验证邮箱验证码
	 */
	private void checkEmailCode() {
		// Overwrites the etEmail text that validateEmailInput stored, so the check and the next
		// screen use the encrypted bound email.
		email = emailEncrypt;// 用户绑定邮箱地址
		CheckEmailCodeTask checkEmailCodeTask = new CheckEmailCodeTask(
				NewFindUserPwdTwoActivity.this,
				new CheckEmailCodeTask.ResultCallback() {
					@Override
					public void onResult(ResponseResult result) {
						if (result == null) {
							countdown.cancelCountdown();
							Toaster.showTip(NewFindUserPwdTwoActivity.this,
									R.string.pub_network_error,
									Toaster.TipType.WRONG);
							return;
						}

						if (result.isSuccess() && result != null) {
							Intent intent = new Intent(
									NewFindUserPwdTwoActivity.this,
									NewFindUserPwdThreeActivity.class);
							intent.putExtra("str1_telORemail", email);
							intent.putExtra("verifycode", verifyCode);
							// The type extra is always "email" on this path, whatever verifyType
							// holds.
							intent.putExtra("verifyType", "email");
							startActivity(intent);
							
						} else {
							Toaster.showTip(NewFindUserPwdTwoActivity.this,
									result.getMessage(), Toaster.TipType.WRONG);
						}
					}
				});
		checkEmailCodeTask.execute(verifyCode, email);
	}

	/**
	 * 短信验证码验证
	 */
	private boolean validateSmsInput() {
		// Only checks that a code was typed; as a side effect it stores idOrName and verifyCode
		// for checkSmsCode.
		boolean b = true;
		idOrName = etIdOrName.getText().toString();
		verifyCode = etCodeNum.getText().toString();

		if (TextUtils.isEmpty(verifyCode)) {
			b = false;
			Toaster.showTip(this, "请填写手机验证码", Toaster.TipType.WRONG);
			return b;
		}
		return b;
	}

	/**
	 * 邮箱验证码验证
	 */
	private boolean validateEmailInput() {
		boolean b = true;
		// This value is replaced by emailEncrypt in checkEmailCode before it is sent.
		email = etEmail.getText().toString();
		verifyCode = etCodeNum.getText().toString();

		if (TextUtils.isEmpty(verifyCode)) {
			b = false;
			Toaster.showTip(this, "请填写手机验证码", Toaster.TipType.WRONG);
			return b;
		}
		return b;
	}

	/**
	 * 判断是手机or邮箱
	 */
	private void updateVerifyType() {
		int i = rgEmailOrMobile.getCheckedRadioButtonId();
		// idOrName is refreshed from the field each time the verify type is recomputed.
		idOrName = etIdOrName.getText().toString();

		if (i == R.id.left) {
			verifyType = "mobile";
		} else if (i == R.id.right) {
			verifyType = "email";
		}
	}

	/**
	 * 掩码用户手机号和邮箱账号
	 */
	public void initBindAccount() {

		// 获取用户绑定手机号（加密存储）
		try {
			// If the first decrypt throws, the second is skipped, so both values stay at their
			// earlier state, which is null on first use.
			decryptedMobile = CryptoUtil.decrypt(mobileEncrypt, userInfoKey);
			// 获取用户绑定邮箱账号（加密存储）
			decryptedEmail = CryptoUtil.decrypt(emailEncrypt, userInfoKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The radio group's current choice is the starting verifyType; the blocks below may
		// override it.
		int i = rgEmailOrMobile.getCheckedRadioButtonId();
		if (i == R.id.left) {
			verifyType = "mobile";
		} else if (i == R.id.right) {
			verifyType = "email";
		}
		// 如果绑定手机号为空
		if ("".equals(decryptedMobile) || decryptedMobile == null) {
			verifyType = "email";
			tvBindAccount.setText("该账号已绑定邮箱");
			tvTelOrEmail.setText("已验证邮箱");
			etTelOrEmail.setText(MaskUtil.maskEmail(decryptedEmail));
			rbEmail.setChecked(true);
			etTelOrEmail.setEnabled(false);
			findType = "email";
			rbEmail.setEnabled(false);
			tvNotMyNumber.setVisibility(View.GONE);
			// 点击手机
			rbMobile.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						DialogHelper.showSingleButtonDialog(NewFindUserPwdTwoActivity.this, "您尚未绑定手机号", null);
					}
					// Returning true consumes every touch, so rbMobile can never be checked;
					// lifting the finger only shows the dialog.
					return true;
				}
			});
		}
		// 如果绑定邮箱为空
		if ("".equals(decryptedEmail) || decryptedEmail == null) {
			verifyType = "mobile";
			rbMobile.setChecked(true);
			tvBindAccount.setText("该账号已绑定手机号");
			tvTelOrEmail.setText("已验证手机");
			etTelOrEmail.setText(MaskUtil.maskPhone(decryptedMobile));
			rbMobile.setChecked(true);
			etTelOrEmail.setEnabled(false);
			findType = "idNo";
			rbMobile.setEnabled(false);
			tvNotMyNumber.setVisibility(View.VISIBLE);
			// 点击邮箱
			rbEmail.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						DialogHelper.showSingleButtonDialog(NewFindUserPwdTwoActivity.this, "您尚未绑定邮箱", null);
					}
					return true;
				}
			});
		}
				
		// When both contacts exist, this and the next block apply the radio's current choice; for
		// example, with the right button checked, verifyType is "email", so only the email block
		// runs.
		if (verifyType.equals("mobile") && !"".equals(decryptedMobile) && decryptedMobile != null) {
			tvBindAccount.setText("该账号已绑定手机号");
			tvTelOrEmail.setText("已验证手机");
			etTelOrEmail.setText(MaskUtil.maskPhone(decryptedMobile));
			rbMobile.setChecked(true);
			etTelOrEmail.setEnabled(false);
			findType = "idNo";
			tvNotMyNumber.setVisibility(View.VISIBLE);
		}
		
		if (verifyType.equals("email") && !"".equals(decryptedEmail) && decryptedEmail != null) {
			tvBindAccount.setText("该账号已绑定邮箱");
			tvTelOrEmail.setText("已验证邮箱");
			etTelOrEmail.setText(MaskUtil.maskEmail(decryptedEmail));
			rbEmail.setChecked(true);
			etTelOrEmail.setEnabled(false);
			findType = "email";
			tvNotMyNumber.setVisibility(View.GONE);
		}

		// 切换手机or邮箱
		if (!"".equals(decryptedMobile) && decryptedMobile != null && !"".equals(emailEncrypt) && decryptedMobile != null) {
			rbMobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvBindAccount.setText("该账号已绑定手机号");
					tvTelOrEmail.setText("已验证手机");
					rbMobile.setChecked(true);
					findType = "idNo";
					etTelOrEmail.setText(MaskUtil.maskPhone(decryptedMobile));
					etTelOrEmail.setEnabled(false);
					tvNotMyNumber.setVisibility(View.VISIBLE);
				}
			});
			rbEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvBindAccount.setText("该账号已绑定邮箱");
					tvTelOrEmail.setText("已验证邮箱");
					etTelOrEmail.setText(MaskUtil.maskEmail(decryptedEmail));
					rbEmail.setChecked(true);
					etTelOrEmail.setEnabled(false);
					findType = "email";
					tvNotMyNumber.setVisibility(View.GONE);
				}
			});
		}

		// The code field is made selectable for the safe keyboard; the new SafeKeyboard replaces
		// the instance from initViews.
		etCodeNum.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etCodeNum.setTextIsSelectable(true);
		safeKeyboard = new SafeKeyboard(activity, context, etCodeNum);
		etCodeNum.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift the input type is saved, the safe keyboard is shown in its touch
				// mode, and the type is then restored; returning false lets the EditText still
				// handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inputType = etCodeNum.getInputType();
					safeKeyboard.setKeyboardMode(false, true, false, 1);
					safeKeyboard.show();
					etCodeNum.setInputType(inputType);
				}
				return false;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist while BaseActivity's
		// onCreate runs.
		this.setContentView(R.layout.ebz_find_password_new_two);
		super.onCreate(savedInstanceState);
		keyboardView = findViewById(R.id.include_keyboard_view_common_find_password);
		keyboardView.setVisibility(View.VISIBLE);
		// 获取绑定手机号（已加密）
		mobileEncrypt = getIntent().getStringExtra("mobileEncrypt");
		// 获取绑定邮箱号（已加密）
		emailEncrypt = getIntent().getStringExtra("emailEncrypt");
		// These must be set before initViews, which builds the first SafeKeyboard from them.
		this.activity = this;
		this.context = this;
		initViews();
		initListeners();
		initBindAccount();
	}
}
