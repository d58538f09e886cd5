/*
 * A form screen that verifies a bank card against the user's name, ID number and phone, using an
 * SMS code, and on success shows an identity-upgrade message. onCreate wires the views, prefills
 * saved identity data from the session and loads the bank list in the background. The get-code
 * button checks the form without the code fields, saves the identity details with
 * ModifyUserFiveElementsTask and, only if that succeeds, requests the SMS code, which starts a
 * timer-driven countdown. The confirm button runs the full check and then VerifyBankCardTask. A
 * card-scan button asks for camera and storage permission in turn and starts recognition, whose
 * result comes back through onActivityResult.
 */
package com.eldevan.ebz.ui.unionpay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.UrlClickSpan;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.task2.BankItem;
import com.eldevan.ebz.task2.IntermediateBankTask;
import com.eldevan.ebz.task2.IntermediateBankTask.IntermediateBankCallback;
import com.eldevan.ebz.task2.ModifyUserFiveElementsTask;
import com.eldevan.ebz.task2.ModifyUserFiveElementsTask.ModifyUserFiveElementsCallback;
import com.eldevan.ebz.task2.PolicyQueryTask;
import com.eldevan.ebz.task2.SendBankCodeTask;
import com.eldevan.ebz.task2.SendBankCodeTask.SendBankCodeCallback;
import com.eldevan.ebz.task2.VerifyBankCardTask;
import com.eldevan.ebz.task2.VerifyBankCardTask.VerifyBankCardCallback;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog.StringSelectListener;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.policy.charge.BankCardInfo;
import com.eldevan.ebz.ui.usersettings.UserInfoActivity;
import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.Scan;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnionpayActivity extends BaseActivity {
	private EditText bankNumEdit;
	private EditText idCardEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText nameEdit;
	private Button getCodeButton;
	private Button backButton;
	private Button bankNumButton;
	private Button sureButton;
	private CountdownButton buttonCountdown;
	private LinearLayout bankClassLayout;
	/**
	 * bankNames and bankCodes are built in the same order from bankList, so index i in one matches
	 * index i in the other. Both stay null until the bank list request succeeds, and the picker
	 * and the scan-result matching each test bankNames for null first.
	 */
	private List<String> bankNames;
	private List<String> bankCodes;
	private List<BankItem> bankList;
	private TextView bankClassText;
	private TextView tipsText;
	/**
	 * Set either by the bank picker or by a matching scan result, then sent with the verification
	 * request.
	 */
	private String selectedBankCode;
	/**
	 * A value of 60 means no countdown is running. The timer lowers it once a second, and the
	 * handler puts it back to 60 when a tick reports zero or less.
	 */
	private int countdownSeconds = 60;
	private TimerTask countdownTask;
	private Timer countdownTimer;
	private String smsToken = null;
	private boolean inPanelMode = false;
	private SafeKeyboard panelController;
	private UserInfo sessionUser;
	private String savedName;
	private String savedIdNumber;
	private boolean needIdCardInput;
	/**
	 * codeSent becomes true once the get-code step passes validation, and validateForm needs it
	 * before it checks the code's format. codeRequested is true only for the length of the
	 * get-code button's own validation call.
	 */
	private boolean codeSent = false;
	private boolean codeRequested = false;
	private Activity activity;
	private int cameraPermissionState;
	private int storagePermissionState;
	private UserInfo cachedUser;
	/**
	 * Holds "open" or "close". checkCameraPermission resets it to "open" and sets "close" when the
	 * camera cannot actually be opened, and a scan starts only while it is "open".
	 */
	private String scanState = "open";

	/**
	 * Runs on the thread that created the activity, so timer ticks, which run on the Timer's own
	 * thread, reach the UI here. what 1 is posted two seconds after a successful verification and
	 * shows the success dialog. what 2 is a countdown tick whose arg1 holds the seconds left:
	 * ticks carry 60, 59 … 0, and the tick carrying 0, about 60 s after the start, stops the
	 * timer.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showAuthSuccess();
			} else if (msg.what == 2 && msg.arg1 <= 0) {
				// Putting the value back to 60 lets the phone watcher show the button as active
				// again.
				countdownSeconds = 60;
				if (countdownTask != null) {
					countdownTask.cancel();
					countdownTask = null;
				}
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
			}
		}
	};
	/**
	 * phoneMatcher is created only when the phone text first changes, so it stays null until the
	 * user edits that field. The get-code button treats null as a failed check.
	 */
	private Matcher phoneMatcher;
	private Matcher codeMatcher;
	private Matcher bankCardMatcher;
	private Matcher idCardMatcher;
	TextWatcher phoneTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Matches exactly 11 digits beginning with 1; 10 or 12 digits fail. Only the button's
			// background changes, not whether it can be pressed, and the active colour is set only
			// when no countdown is running.
			Pattern p = Pattern.compile("^(1)\\d{10}$");
			phoneMatcher = p.matcher(phoneEdit.getText().toString());
			if (!phoneMatcher.matches()) {
				getCodeButton.setBackgroundResource(R.drawable.info_title);
			} else {
				if (countdownSeconds == 60) {
					getCodeButton.setBackgroundColor(Color.parseColor("#10B487"));
				}
			}
		}
	};

	/**
	 * Checks the fields in a fixed order and shows a tip or dialog for the first failure only,
	 * returning false. The order is: name, bank, card, ID, then phone (for emptiness only). After
	 * that it either stops early for the get-code step, or goes on to check the code is present,
	 * that a code was requested, and that the code is six digits.
	 */
	private boolean validateForm() {
		boolean isValidated = false;
		codeMatcher = Pattern.compile("^\\d{6}$").matcher(codeEdit.getText().toString());
		// The card number and ID are trimmed before matching, but spaces inside them still fail.
		// For example, "1234 5678 9012 3456" has internal spaces, so it does not match the 15–19
		// digit rule.
		bankCardMatcher = Pattern.compile("^\\d{15,19}$").matcher(bankNumEdit.getText().toString().trim());
		// Accepts 15 digits, 18 digits, or 17 digits followed by X or x.
		idCardMatcher = Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$")
				.matcher(idCardEdit.getText().toString().trim());
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			Toaster.showTip(this, "户名不能为空", TipType.WRONG);
		} else if (TextUtils.isEmpty(bankClassText.getText().toString())) {
			Toaster.showTip(this, "开户银行不能为空",TipType.WRONG);
		} else if (TextUtils.isEmpty(bankNumEdit.getText().toString())) {
			Toaster.showTip(this, "银行卡号不能为空",TipType.WRONG);
		} else if (!bankCardMatcher.matches()) {
			Toaster.showTip(this, "请输入正确的银行卡号",TipType.WRONG);
		} else if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
			Toaster.showTip(this, "身份证号不能为空",TipType.WRONG);
		} else if (!idCardMatcher.matches()) {
			Toaster.showTip(this, "请输入正确的身份证号",TipType.WRONG);
		} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			Toaster.showTip(this, "手机号不能为空",TipType.WRONG);
		} else if (codeRequested) {
			isValidated = true;
		} else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
			Toaster.showTip(this, "手机验证码不能为空",TipType.WRONG);
		} else if (!codeSent) {
			codeSent = false;
			DialogHelper.showTitledDialog(this, "请获取手机验证码后，再进行验证", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, "确定");
		} else if (!codeMatcher.matches()) {
			Toaster.showTip(this, "请输入正确的验证码", TipType.WRONG);
		} else {
			isValidated = true;
		}
		return isValidated;
	}

	/**
	 * On OK it sends a close broadcast naming PolicyActivity and UserInfoActivity, opens the main
	 * tab screen, and finishes this one.
	 */
	private void showAuthSuccess() {
		DialogHelper.showTitledDialog(this, "您已完成身份认证，并具有中级权限", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentHelper.sendCloseActivityBroadcast(UnionpayActivity.this, PolicyActivity.class, UserInfoActivity.class);
				Intent intent = new Intent(UnionpayActivity.this, MainTabFragmentActivity.class);
				startActivity(intent);
				finish();
			}
		}, "确定");

	}

	// 检查相机权限
	private void checkCameraPermission() {
		scanState = "open";
		cameraPermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
			// Request code 200 is handled by the camera case of onRequestPermissionsResult. The
			// answer comes back later, so the caller sees cameraPermissionState as not granted and
			// stops, and the scan goes on from that callback.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 200);
		} else {
			// 已授权时再确认相机能否实际打开
			Boolean isCameraAvailable = isCameraAvailable();
			if (isCameraAvailable == false) {
				scanState = "close";
				DialogHelper.showConfirmDialog(
						this, "示例应用需要您开启权限：设置->权限管理->示例应用->相机权限", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + getPackageName()));
								startActivity(intent);
							}
						}, null);
			}
		}
	}

	// 检查SD卡权限
	private void checkStoragePermission() {
		storagePermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
			// Request code 300 goes to the storage case of onRequestPermissionsResult, which
			// starts the scan once the permission is granted.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 300);
		} else if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
			// 请去权限管理开启该权限
			DialogHelper.showConfirmDialog(
					this, "示例应用需要您开启权限：设置->权限管理->示例应用->存储权限", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
						}
					}, null);
		}
	}

	/**
	 * Acts only when the session user's count is above 2. It reads the saved identity details from
	 * sessionUser, which is set in initViews, so initViews must run first. needIdCardInput records
	 * whether the ID number still has to be typed in.
	 */
	public void loadUserInfo() {
		cachedUser = AppSession.getUser();
		if (cachedUser != null && cachedUser.getCount() > 2) {
			FiveElements elements = sessionUser.getFiveElements();
			if (elements != null) {
				savedName = elements.getName();
				savedIdNumber = elements.getIdNo();
			} else {
				savedName = null;
				savedIdNumber = null;
			}
			if (!TextUtils.isEmpty(savedName)) {
				nameEdit.setText(savedName);
				// With the key listener removed, the prefilled text stays visible but cannot be
				// edited from the keyboard.
				nameEdit.setKeyListener(null);
			}
			if (!TextUtils.isEmpty(savedIdNumber)) {
				idCardEdit.setText(savedIdNumber);
				idCardEdit.setKeyListener(null);
				needIdCardInput = false;
			} else {
				needIdCardInput = true;
			}
		}
	}

	public void handleSmsResult(ResponseResult result) {
		// The button countdown starts before the result is checked and is cancelled again on a
		// null or failed result. This way the button reflects the request at once.
		buttonCountdown.startCountdown();
		try {
			if (result == null) {
				buttonCountdown.cancelCountdown();
				Toaster.showTipResource(this, R.string.pub_network_error, TipType.WRONG);
			} else if (result.isSuccess() && null != result) {
				// Saves the time the code was sent in the session, under this class's name as the
				// key.
				AppSession.saveTimestamp(UnionpayActivity.class.toString(), new Date().getTime());
				Toaster.showTipResource(this, R.string.sms_code_sent, TipType.RIGHT);
				countdownTask = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 2;
						message.arg1 = countdownSeconds--;
						messageHandler.sendMessage(message);
					}
				};
				// Timer(true) uses a daemon thread. The delay of 0 makes the first tick fire at
				// once, then one tick follows each 1000 ms.
				countdownTimer = new Timer(true);
				countdownTimer.schedule(countdownTask, 0, 1000);
			} else {
				buttonCountdown.cancelCountdown();
				Toaster.showTip(this,result.getMessage(), TipType.WRONG);
			}
		} catch (Exception ex) {
			Toaster.showTipResource(this, R.string.pub_network_error, TipType.WRONG);
		}
	}

	private String genderCode;
	private String birthDate;
	private String certType;
	private String idNumber;
	private String accountName;

	/**
	 * Works out birthDate (yyyy-MM-dd) and genderCode from an ID number. For 18 characters, the
	 * date is characters 6–13 and the gender digit is character 16: with 19900307 there and a 5 at
	 * position 16, birthDate becomes 1990-03-07 and genderCode "1" (odd), while an even digit
	 * gives "2". For 15 characters, the yymmdd date at 6–11 gets "19" added in front, and position
	 * 14 is the gender digit.
	 */
	public void parseIdCard(String idCard) {
		if (idCard.length() == 18) {
			String tempStr = idCard.substring(6, 14);
			String year = tempStr.substring(0, 4);
			String month = tempStr.substring(4, 6);
			String day = tempStr.substring(6, 8);
			birthDate = year + "-" + month + "-" + day;
			tempStr = idCard.substring(16, 17);
			try {
				int num = Integer.parseInt(tempStr);
				if (num % 2 > 0) {
					genderCode = "1";
				} else {
					genderCode = "2";
				}
			} catch (Exception ex) {
			}
		} else if (idCard.length() == 15) {
			String tempStr = idCard.substring(6, 12);
			String year = tempStr.substring(0, 2);
			String month = tempStr.substring(2, 4);
			String day = tempStr.substring(4, 6);
			birthDate = "19" + year + "-" + month + "-" + day;
			tempStr = idCard.substring(14, 15);
			try {
				int num = Integer.parseInt(tempStr);
				if (num % 2 > 0) {
					genderCode = "1";
				} else {
					genderCode = "2";
				}
			} catch (Exception ex) {
			}
		}
	}

	public void bindListeners() {
		// Only one validation pass is needed to request a code. The identity details must be saved
		// on the server before the SMS request is made.
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set just before validateForm so it skips the code checks, then cleared at once
				// so the confirm button's validation still needs the code.
				codeRequested = true;
				boolean isValidated = phoneMatcher != null && validateForm();
				// 验证码检查只在获取验证码的这次校验中跳过
				codeRequested = false;
				if (isValidated) {
					// validateForm checks only that the phone is not empty. The format comes from
					// the watcher's matcher, which reflects the text as of its last change.
					if (phoneMatcher.matches()) {
						// Set when the requests start, not when the SMS arrives, so it stays true
						// even if a later request fails.
						codeSent = true;
						accountName = nameEdit.getText().toString().trim();
						idNumber = idCardEdit.getText().toString().trim();
						certType = "01";
						// validateForm's ID rule guarantees a length of 15 or 18 with digits at
						// the date and gender positions. So this call always sets both genderCode
						// and birthDate before they are sent.
						parseIdCard(idNumber);
						// A null result here is ignored without any message. A failed result shows
						// the server's message and does not request the code.
						ModifyUserFiveElementsTask edm = new ModifyUserFiveElementsTask(UnionpayActivity.this,
								new ModifyUserFiveElementsCallback() {
									@Override
									public void result(ResponseResult result) {
										if (result != null) {
											if (result.isSuccess() && null != result) {
												SendBankCodeTask smsTask = new SendBankCodeTask(UnionpayActivity.this,
														new SendBankCodeCallback() {
															@Override
															public void onResult(ResponseResult result) {
																handleSmsResult(result);
															}

														});
												smsTask.execute(phoneEdit.getText().toString());
											} else {
												Toaster.showTip(UnionpayActivity.this, result.getMessage(), TipType.WRONG);
											}
										}
									}
								});
						// Arguments go in this order: name, gender code, certificate type, ID
						// number, birth date.
						edm.execute(accountName, genderCode, certType, idNumber, birthDate);

					} else {
						Toaster.showTip(UnionpayActivity.this, "请输入正确的手机号", TipType.WRONG);
						getCodeButton.setBackgroundResource(R.drawable.info_title);
					}
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bankNumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开相机
				checkCameraPermission();
				// If either permission still has to be requested, this handler stops and the flow
				// picks up in onRequestPermissionsResult.
				if (cameraPermissionState == PackageManager.PERMISSION_GRANTED) { // 有相机权限再去请求SD卡权限
					checkStoragePermission();
					if (storagePermissionState == PackageManager.PERMISSION_GRANTED) {
						if ("open".equals(scanState)) {
							// 启动证件识别
							if ("".equals(AppConfig.ocrUrl) || "".equals(AppConfig.sysId)
									|| "".equals(AppConfig.appId) || "".equals(AppConfig.appName)) {
								Toaster.showTip(UnionpayActivity.this, "证件识别启动失败", TipType.WRONG);
							} else {
								String userInfo = "{'sysid':'" + AppConfig.sysId + "','appid':'"
										+ AppConfig.appId + "','appname':'" + AppConfig.appName + "'}";

								String ecifno = AppConfig.ocrUrl;
								Scan scan = new Scan();
								scan.idScan(UnionpayActivity.this, userInfo, "6", ecifno);
							}
						}
					}
				}
			}
		});

		bankClassLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only after the bank list has loaded. Tapping before then does
				// nothing.
				if(bankNames!=null){
					new OptionsDialog(UnionpayActivity.this, v, "请选择银行", bankNames, new StringSelectListener() {
						@Override
						public void onSelected(String value) {
							bankClassText.setText("    " + value);
							// The code is found by the name's position in bankNames, and the first
							// matching index wins. This depends on the two lists being parallel.
							for (int i = 0; i < bankNames.size(); i++) {
								if (value.equals(bankNames.get(i))) {
									selectedBankCode = bankCodes.get(i);
									break;
								}
							}
						}
					}).show();
				}
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Full validation, including the SMS code. The bank's display name is trimmed so
				// the leading spaces added by the picker are not sent.
				if (!validateForm()) {
					return;
				}
				VerifyBankCardTask verifyBankCardTask = new VerifyBankCardTask(UnionpayActivity.this,
						new VerifyBankCardCallback() {
							@Override
							public void onResult(ResponseResult result) {
								try {
									if (result == null) {
										Toaster.showTipResource(UnionpayActivity.this, R.string.pub_network_error, TipType.WRONG);
									} else if (result.isSuccess()) {
										// On success, a policy query runs with the stored
										// smsToken. The success dialog is posted to appear two
										// seconds later through the handler.
										PolicyQueryTask task = new PolicyQueryTask(UnionpayActivity.this, 3, smsToken);
										task.execute();
										messageHandler.sendEmptyMessageDelayed(1, 2000);
									} else if (!result.isSuccess()) {
										// showError is true only when the message equals the
										// generic verification-failed text or reading it throws,
										// for example on a null message. Any other message is
										// shown as a tip.
										boolean showError = false;
										try {
											if (!result.getMessage().equals("银联认证失败，请您核对填写信息是否正确")) {
												Toaster.showTip(UnionpayActivity.this, result.getMessage(), TipType.WRONG);
												showError = false;
											} else {
												showError = true;
											}
										} catch (Exception ex) {
											showError = true;
										}
										// The generic failure dialog needs both a missing result
										// map and showError. Otherwise, an identityResult of "N"
										// shows an upgrade-failed dialog that leads to the main
										// tab. Any exception in this callback is swallowed.
										if (result.getResultMap() == null && showError) {
											DialogHelper.showTitledDialog(UnionpayActivity.this, "银联认证失败，请您核对填写信息是否正确",
													new View.OnClickListener() {
														@Override
														public void onClick(View v) {
														}
													}, "确定");
										} else {
											if (result.getResultMap().get("identityResult").equals("N")) {
												DialogHelper.showTitledDialog(UnionpayActivity.this, "权限升级失败。若您确认有长险保单，请稍后再试",
														new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(UnionpayActivity.this, MainTabFragmentActivity.class);
																startActivity(intent);
																finish();
															}
														}, "确定");
											}
										}
									}
								} catch (Exception ex) {
								}
							}
						});
				verifyBankCardTask.execute(nameEdit.getText().toString().trim(), bankNumEdit.getText().toString().trim(),
						selectedBankCode, phoneEdit.getText().toString(), bankClassText.getText().toString().trim(),
						idCardEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
			}
		});
	}

	public void initViews() {
		bankClassLayout = (LinearLayout) findViewById(R.id.ll_unionpay_bankClass);
		backButton = (Button) findViewById(R.id.btn_unicopay_back);
		getCodeButton = (Button) findViewById(R.id.but_unionpay_getCode);
		sureButton = (Button) findViewById(R.id.but_unionpay_sure);
		buttonCountdown = new CountdownButton(getCodeButton);
		bankNumButton = (Button) findViewById(R.id.but_unicopay_bankNum);
		bankNumEdit = (EditText) findViewById(R.id.et_unionpay_bankNum);
		idCardEdit = (EditText) findViewById(R.id.et_unionpay_IDcardNum);
		phoneEdit = (EditText) findViewById(R.id.et_unionpay_phoneNum);
		codeEdit = (EditText) findViewById(R.id.et_unionpay_verificationNum);
		nameEdit = (EditText) findViewById(R.id.et_unionpay_name);
		// sessionUser is captured here, and loadUserInfo reads from it, so this method must run
		// first.
		sessionUser = AppSession.getUser();
		bankClassText = (TextView) findViewById(R.id.tv_unicopay_bankClass2);
		tipsText = (TextView) findViewById(R.id.tv_unionpay_tips);
		// The HTML link is parsed into a URLSpan. Each URLSpan is then swapped for a UrlClickSpan
		// plus a colour span over the same range. LinkMovementMethod passes taps on the text to
		// clickable spans.
		Spannable text = (Spannable) Html.fromHtml("查看各银行对于银联认证的条件," + "请<a href='ebcode://W-002-001-001-001'>点击这里</a>。");
		tipsText.setText(text);
		tipsText.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence c = tipsText.getText();
		if (c != null && c instanceof Spannable) {
			int end = c.length();
			Spannable sp = (Spannable) tipsText.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(c);
			style.clearSpans();// should clear old spans
			// Span ranges are read from sp, the original text, because the builder's own spans
			// have already been cleared.
			for (URLSpan url : urls) {
				// activity is assigned in onCreate before initViews runs, so it is set by the time
				// this span is built.
				UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), activity);
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_default)),
						sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tipsText.setText(style);
		}
		phoneEdit.addTextChangedListener(phoneTextWatcher);
	}

	/**
	 * Runs in the background. Until it succeeds, the bank picker does nothing and scan results are
	 * ignored. On failure, the earlier lists, if any, are kept.
	 */
	public void loadBankList() {
		IntermediateBankTask intBankListTask = new IntermediateBankTask(UnionpayActivity.this,
				new IntermediateBankCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(ResponseResult result) {
						if (result == null) {
							Toaster.showTipResource(UnionpayActivity.this, R.string.pub_network_error, TipType.WRONG);
						} else if (result.isSuccess() && null != result) {
							bankList = (List<BankItem>) result.getList();
							bankNames = new ArrayList<String>();
							bankCodes = new ArrayList<String>();
							for (int i = 0; i < bankList.size(); i++) {
								bankNames.add(bankList.get(i).getBankName());
							}
							for (int i = 0; i < bankList.size(); i++) {
								bankCodes.add(bankList.get(i).getBankCode());
							}
						} else {
							Toaster.showTip(UnionpayActivity.this, result.getMessage(), TipType.WRONG);
						}
					}
				});
		intBankListTask.execute("");
	}

	/**
	 * Opens the default camera and reads then writes back its parameters, which forces real access
	 * to the device. Any exception, including the null that Camera.open() returns when there is no
	 * back camera, makes the result false. A camera that was opened is always released.
	 */
	public boolean isCameraAvailable() {
		Camera mCamera = null;
		boolean mIsCameraAvailable = true;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			mIsCameraAvailable = false;
		}
		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mIsCameraAvailable;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 60 is handled. The card data comes as JSON from the static
		// IDCardResult.bankfinalResult, not from the Intent.
		if (requestCode == 60) {
			if (IDCardResult.bankfinalResult != null) {
				String str = IDCardResult.bankfinalResult;
				Gson gson = new Gson();
				BankCardInfo bankCardInfo = gson.fromJson(str, BankCardInfo.class);
				String cardType = bankCardInfo.rtninfo.bankcardtype;
				String cardNo = bankCardInfo.rtninfo.bankcardno;
				// Removes all whitespace, so "1234 5678" becomes "12345678", ready for the 15–19
				// digit rule.
				cardNo = cardNo.replaceAll("\\s", "");
				String bankClass = bankCardInfo.rtninfo.bankname;
				// 截取到第一个“银行”为止，便于与列表中的银行名匹配
				int bankIndex = bankClass.indexOf("银行");
				if (bankIndex >= 0) {
					bankClass = bankClass.substring(0, bankIndex) + "银行";
				}
				if(bankNames!=null){
					// A card whose type is the credit-card value is turned away with a dialog, and
					// none of the fields change.
					if("贷记卡".equals(cardType)){
						DialogHelper.showSingleButtonDialog(this, "暂不支持添加信用卡", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}else{
						boolean isRight = false;
						// The loop does not break, so if a name appears twice, the last match sets
						// the bank code. When nothing matches, the fields stay as they were and a
						// tip is shown.
						for(int i=0;i<bankNames.size();i++){
							String bc = bankNames.get(i);
							String bankCode = bankCodes.get(i);
							if(bankClass!=null && bankClass.equals(bc)){
								//如果扫描出来和列表匹配
								bankClassText.setText("    " + bankClass);
								bankNumEdit.setText(cardNo);
								selectedBankCode = bankCode;
								isRight = true;
							}
						}
						if(!isRight){
							Toaster.showTip(this, "添加银行卡失败，请尝试手动输入卡号或选择其它银行卡重试", TipType.WRONG);
						}
					}
				}
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The call order matters. activity must be set before initViews builds the link span.
		// initViews must run before loadUserInfo, which uses sessionUser and the views. Listeners
		// are bound last, once the views exist.
		setContentView(R.layout.ebz_activity_unionpay);
		activity = this;
		initViews();
		loadUserInfo();
		loadBankList();
		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel is shown, Back only hides it and returns false, leaving the event
		// unconsumed. Otherwise Back finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inPanelMode) {
				inPanelMode = false;
				panelController.hide();
				return false;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取权限结果的回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// 200 is the camera request and 300 the storage request. An empty grant array means the
		// request was interrupted.
		switch (requestCode) {
		case 200: { // Camera
			if (grantResults == null || grantResults.length <= 0) { // If user
																	// interaction
																	// was
																	// interrupted,
																	// the
																	// permission
																	// request
																	// is
																	// cancelled
																	// and you
																	// receive
																	// empty
																	// arrays.
				// 开启权限失败，请重新开启
				Toaster.showTip(this, "开启权限失败，请重新开启", TipType.WRONG);
			} else {
				// The camera test in checkCameraPermission is skipped on this path, so scanState
				// stays "open" from that method.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 申请相机权限成功，请求读SD卡权限
					checkStoragePermission();
					if (storagePermissionState == PackageManager.PERMISSION_GRANTED) {
						// When storage is already granted, no second request is made. Instead this
						// handler calls itself with code 300 and a made-up grant, so the
						// scan-start code in the storage case runs. If storage is not yet granted,
						// its own request will bring the 300 callback later.
						onRequestPermissionsResult(300, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
					}
				} else {
					// 提示到设置中开启相机和存储权限
					DialogHelper.showConfirmDialog(
							this, "示例应用需要您开启权限：设置->权限管理->示例应用->相机权限和存储权限", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.parse("package:" + getPackageName()));
									startActivity(intent);
								}
							}, null);
				}
			}
		}
			break;
		case 300: { // Storage
			if (grantResults == null || grantResults.length <= 0) { // If user
																	// interaction
																	// was
																	// interrupted,
																	// the
																	// permission
																	// request
																	// is
																	// cancelled
																	// and you
																	// receive
																	// empty
																	// arrays.
				// 开启权限失败，请重新开启
				Toaster.showTip(this, "开启权限失败，请重新开启", TipType.WRONG);
			} else {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// This repeats the scan button's launch checks, so a scan started after a
					// permission prompt follows the same rules.
					if ("open".equals(scanState)) {
						// 启动证件识别
						if ("".equals(AppConfig.ocrUrl) || "".equals(AppConfig.sysId)
								|| "".equals(AppConfig.appId) || "".equals(AppConfig.appName)) {
							Toaster.showTip(UnionpayActivity.this, "证件识别启动失败", TipType.WRONG);
						} else {
							String userInfo = "{'sysid':'" + AppConfig.sysId + "','appid':'"
									+ AppConfig.appId + "','appname':'" + AppConfig.appName + "'}";

							String ecifno = AppConfig.ocrUrl;
							Scan scan = new Scan();
							scan.idScan(UnionpayActivity.this, userInfo, "6", ecifno);
						}
					}
				} else {
					// 请去权限管理开启该权限
					DialogHelper.showConfirmDialog(
							this, "示例应用需要您开启权限：设置->权限管理->示例应用->存储权限", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.parse("package:" + getPackageName()));
									startActivity(intent);
								}
							}, null);

				}
			}
		}
			break;
		}
	}

}
