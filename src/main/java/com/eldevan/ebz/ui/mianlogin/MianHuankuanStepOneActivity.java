/*
 * Runs a repayment entry screen that needs no login. The user enters a policy number, name, ID
 * card number and mobile number, requests an SMS code, then confirms with that code. A successful
 * SMS request returns policy data, which is built into PolicyProduct, InsuredPerson and HolderInfo
 * objects and stored in PolicyCache; when identity elements are present they also go into
 * AppSession. Confirming rechecks the form and refuses if any of the four fields differ from what
 * was sent. It then verifies the code with SmsValidateTask, and HuanKuanShiSuan gates on custType
 * and the product before running PolicyChargeTask and opening PolicyChargeSortActivity.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.PolicyChargeChecker;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task2.PolicyChargeTask;
import com.eldevan.ebz.marketing.NoLoginNewSmsMsgTask;
import com.eldevan.ebz.marketing.SmsValidateTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.loginandregister.NewEclientTreatyActivity;
import com.eldevan.ebz.ui.loginandregister.RegisterStepOneActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeSortActivity;
import com.eldevan.ebz.util.IdCardValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MianHuankuanStepOneActivity extends BaseActivity {

	/**
	 * Wraps btnGetmoblicCode. It is started after a successful send and cancelled on a send
	 * failure or when confirm finds edited inputs.
	 */
	private CountdownButton timerButton;
	private Button btnGetmoblicCode, btn_sure, btn_login;
	private TextView go_regist;
	private EditText et_policynumber, et_name, et_idcard, et_mobileNum, et_mobilecode;
	/**
	 * Filled by checkform on each click, except t_mobilecode, which is read only in the confirm
	 * handler.
	 */
	private String t_policynumber, t_name, t_idcard, t_mobileNum, t_mobilecode;
	/**
	 * Snapshot of the t_ values as they were when the SMS request was made. It is assigned only
	 * once the response succeeds, and the watchers compare against it.
	 */
	private String sent_policynumber, sent_name, sent_idcard, sent_mobileNum;
	private CheckBox checkbox_shuoming;
	/**
	 * Derived from the ID number inside checkform and passed along with the SMS request.
	 */
	private String t_gender, t_birthday;

	/**
	 * Becomes true only after a successful SMS response. Confirm refuses to proceed while it is
	 * false.
	 */
	private boolean isclick = false;

	/**
	 * The four flags mark whether policy number, name, ID number and mobile currently differ from
	 * the sent snapshot. Any true flag blocks confirm.
	 */
	private boolean ischange_1 = false;
	private boolean ischange_2 = false;
	private boolean ischange_3 = false;
	private boolean ischange_4 = false;
	/**
	 * Recomputes its flag on every edit and clears the entered code when the text differs from the
	 * snapshot, so a code cannot be used with edited details. Typing the original value back
	 * resets the flag to false, but the cleared code stays empty.
	 */
	private TextWatcher textWatcher_policynumber = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (et_policynumber.getText().toString().equals(sent_policynumber)) {
				ischange_1 = false;
			} else {
				ischange_1 = true;
				et_mobilecode.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Same rule as the policy-number watcher, applied to the name field and ischange_2.
	 */
	private TextWatcher textWatcher_name = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (et_name.getText().toString().equals(sent_name)) {
				ischange_2 = false;
			} else {
				ischange_2 = true;
				et_mobilecode.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Same rule applied to the ID number field and ischange_3.
	 */
	private TextWatcher textWatcher_idcard = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (et_idcard.getText().toString().equals(sent_idcard)) {
				ischange_3 = false;
			} else {
				ischange_3 = true;
				et_mobilecode.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Same rule applied to the mobile field and ischange_4.
	 */
	private TextWatcher textWatcher_mobileNum = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (et_mobileNum.getText().toString().equals(sent_mobileNum)) {
				ischange_4 = false;
			} else {
				ischange_4 = true;
				et_mobilecode.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_mianhuankuan_activity);
		super.onCreate(savedInstanceState);
		// initComponent looks views up by id, so it must run after setContentView, and initevent
		// needs the fields it assigns.
		initComponent();
		initevent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the user info that a successful SMS response may have stored, plus the token, so
		// identity data from this flow does not outlive the screen.
		AppSession.setUserInfo((UserInfo) null);
		AppSession.token = "";
	}

	private void initComponent() {
		btnGetmoblicCode = (Button) findViewById(R.id.btnGetmoblicCode);
		timerButton = new CountdownButton(btnGetmoblicCode);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_login = (Button) findViewById(R.id.btn_login);
		go_regist = (TextView) findViewById(R.id.go_regist);
		et_policynumber = (EditText) findViewById(R.id.et_policynumber);
		et_name = (EditText) findViewById(R.id.et_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_mobileNum = (EditText) findViewById(R.id.et_mobileNum);
		et_mobilecode = (EditText) findViewById(R.id.et_mobilecode);
		checkbox_shuoming = (CheckBox) findViewById(R.id.CheckBox_shuoming);
	}

	/**
	 * Checks run in a fixed order: agreement checkbox, policy number, name presence, name made
	 * only of ideographs or only of Latin letters, name width, ID presence, ID format plus
	 * IdCardValidator, then mobile. The first failure shows a tip and leaves the result false.
	 */
	private boolean checkform() {
		boolean ebz = false;
		t_policynumber = et_policynumber.getText().toString();
		t_name = et_name.getText().toString();
		t_idcard = et_idcard.getText().toString();
		t_mobileNum = et_mobileNum.getText().toString();

		if (!checkbox_shuoming.isChecked()) {
			Toaster.showTip(this, "请阅读并同意示例保险客户端客户服务协议", Toaster.TipType.WRONG);
		} else if (TextUtils.isEmpty(t_policynumber)) {
			Toaster.showTip(this, "请填写保险合同号", Toaster.TipType.WRONG);
		} else if (TextUtils.isEmpty(t_name)) {
			Toaster.showTip(this, "请填写姓名", Toaster.TipType.WRONG);
		} else if (!t_name.matches("^([\u4e00-\u9fa5]+|[a-zA-Z]+)$")) {
			Toaster.showTip(this, "姓名填写错误", Toaster.TipType.WRONG);
		} else if (!t_name.equals(getTextTrimed(t_name, 30))) {
			Toaster.showTip(this, "姓名长度不能超过15个字", Toaster.TipType.WRONG);
		} else if (TextUtils.isEmpty(t_idcard)) {
			Toaster.showTip(this, "请填写身份证号", Toaster.TipType.WRONG);
		} else if (!t_idcard.matches("^(?:\\d{18}|\\d{17}X)$") || !IdCardValidator.isValid(t_idcard)) {
			Toaster.showTip(this, R.string.illegal_idcard_tips, Toaster.TipType.WRONG);
		} else {
			// Runs before the mobile checks, so t_birthday and t_gender are refreshed even when
			// the mobile number then fails.
			getbirthdayandgender(t_idcard);
			if (TextUtils.isEmpty(t_mobileNum)) {
				Toaster.showTip(this, "请填写手机号码", Toaster.TipType.WRONG);
			} else if (!PhoneValidator.isValid(t_mobileNum) || t_mobileNum.length() != 11) {
				Toaster.showTip(this, "手机号码填写错误", Toaster.TipType.WRONG);
			} else {
				ebz = true;
			}
		}

		return ebz;
	}

	/**
	 * 获取trimed限制后的字符串
	 * 
	 * @param text
	 *            原字符串
	 * @param maxLength
	 *            英文字符如数字，字母、标点等每个长度为1，汉字为2。
	 * @return 截断的字符串
	 */
	private String getTextTrimed(CharSequence text, int maxLength) {
		// Each ideograph counts 2 and any other char counts 1. The char that pushes the total past
		// maxLength is excluded. With maxLength 30, 15 ideographs total 30 and are kept; a 16th
		// makes 32, so it stops at i = 15. If nothing overflows, the whole text is returned, which
		// is why checkform compares for equality.
		char[] charArr = text.toString().toCharArray();
		int lenght = 0;
		int i = 0;
		int count = charArr.length;
		for (; i < count; i++) {
			if (String.valueOf(charArr[i]).matches("[\u4e00-\u9fa5]")) {
				lenght += 2;
			} else {
				lenght++;
			}
			if (lenght > maxLength) {
				break;
			}
		}
		return text.toString().substring(0, i);
	}

	/**
	 * 根据证件号码判断性别和生日
	 * 
	 * @param idNo
	 */
	private void getbirthdayandgender(String idNo) {
		// For 18 characters, indexes 6 to 13 hold the date, so "19900101" becomes "1990-01-01".
		// The character at index 16 decides gender: an odd digit such as 3 gives "1", an even one
		// gives "2".
		if (idNo.length() == 18) {

			String substring = idNo.substring(6, 14);
			t_birthday = substring.substring(0, 4) + "-" + substring.substring(4, 6) + "-" + substring.substring(6, 8);

			substring = idNo.substring(16, 17);
			// If parsing fails, t_gender keeps whatever value it held before.
			try {
				if (Integer.parseInt(substring) % 2 > 0) {
					t_gender = "1";
				} else {
					t_gender = "2";
				}
			} catch (Exception e) {

			}
		} else if (idNo.length() == 15) {

			// For 15 characters, indexes 6 to 11 hold a two-digit year, month and day, and the
			// year is prefixed with "19"; the last character decides gender.
			String substring = idNo.substring(6, 12);
			t_birthday = "19" + substring.substring(0, 2) + "-" + substring.substring(2, 4) + "-"
					+ substring.substring(4, 6);

			substring = idNo.substring(14, 15);
			try {
				if (Integer.parseInt(substring) % 2 > 0) {
					t_gender = "1";
				} else {
					t_gender = "2";
				}
			} catch (Exception e) {

			}
		}
	}

	private void initevent() {
		btnGetmoblicCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkform()) {
					// Final copies hold the values checked at click time, so the snapshot matches
					// what was actually sent even if a later checkform overwrites the t_ fields
					// before the response arrives.
					final String s_policynumber = t_policynumber, s_name = t_name, s_idcard = t_idcard,
							s_mobileNum = t_mobileNum;
					new NoLoginNewSmsMsgTask(MianHuankuanStepOneActivity.this, new NoLoginNewSmsMsgTask.NewSmsResultListener() {
						@Override
						public void result(ResponseResult mResult) {
							// A null result is treated as a network failure: the countdown stops
							// and isclick is reset so confirm stays blocked.
							if (mResult == null) {
								timerButton.cancelCountdown();
								isclick = false;
								Toaster.showTip(MianHuankuanStepOneActivity.this, R.string.pub_network_error,
										Toaster.TipType.WRONG);
								return;
							}
							if (mResult.isSuccess() && mResult != null) {

								// The response data carries a "policyInfo" map (with polNo,
								// branchNo, an "ipsnInfos" list and a "holder" map) and an
								// optional "fiveElements" map.
								Map dataMap = mResult.getData();
								Map policyInfo = (Map) dataMap.get("policyInfo");

								// These fields are kept for HuanKuanShiSuan, which passes them to
								// PolicyChargeTask.
								polNo = (String) policyInfo.get("polNo");
								branchNo = (String) policyInfo.get("branchNo");

								List<PolicyProduct> productList = new ArrayList<>(); // 保单详情
								List<InsuredPerson> insuredPersonList = new ArrayList<>();
								// Each entry of the list becomes one InsuredPerson. A missing or
								// empty list leaves insuredPersonList empty.
								List lists = (List) policyInfo.get("ipsnInfos");
								if (lists != null && lists.size() > 0) {
									for (int i = 0; i < lists.size(); i++) {
										Map person = (Map) lists.get(i);

										String birthday = (String) person.get("birthday");
										String custNo = (String) person.get("custNo");
										String gender = (String) person.get("gender");
										String idNo = (String) person.get("idNo");
										String idType = (String) person.get("idType");
										String ipsnOrder = (String) person.get("ipsnOrder");
										String mobile = (String) person.get("mobile");
										String name = (String) person.get("name");

										InsuredPerson insuredPerson = new InsuredPerson(birthday, custNo, gender,
												idNo, idType, ipsnOrder, mobile, name);

										insuredPersonList.add(insuredPerson);
									}
								}

								String activeDate = (String) policyInfo.get("activeDate");
								String polName = (String) policyInfo.get("polName");
								String polNo = (String) policyInfo.get("polNo");
								String termCode = (String) policyInfo.get("termCode");
								String polStatus = (String) policyInfo.get("polStatus");
								String stateName = (String) policyInfo.get("stateName");
								// Stored in the field because HuanKuanShiSuan branches on it after
								// the code is verified.
								custType = (String) policyInfo.get("custType");
								String mdfItrvl = (String) policyInfo.get("mdfItrvl");
								String salesClerkNo = (String) policyInfo.get("salesClerkNo");
								// Boolean.valueOf(String) is true only for "true", ignoring case.
								// Null or any other text gives false.
								boolean canCharge = Boolean.valueOf((String) policyInfo.get("canCharge"));
								String polCode = (String) policyInfo.get("polCode");
								String branchNo = (String) policyInfo.get("branchNo");
								String sysName = (String) policyInfo.get("sysName");
								String cntrEFlag = (String) policyInfo.get("cntrEFlag");

								Map holderMap = (Map) policyInfo.get("holder");
								String idType = (String) holderMap.get("idType");
								String name = (String) holderMap.get("name");
								String gender = (String) holderMap.get("gender");
								String mobile = (String) holderMap.get("mobile");
								String birthday = (String) holderMap.get("birthday");
								String idNo = (String) holderMap.get("idNo");
								String custNo = (String) holderMap.get("custNo");

								// 投保人
								HolderInfo holderInfo = new HolderInfo("", birthday, "", "", gender, "", idNo, idType,
										mobile, name, "", "", "", custNo);

								// The product list holds exactly this one entry, and
								// HuanKuanShiSuan reads it back as index 0 from PolicyCache.
								PolicyProduct policyProduct = new PolicyProduct(false, false, activeDate, polName,
										polNo, termCode, polStatus, stateName, canCharge, custType, mdfItrvl,
										salesClerkNo, polCode, branchNo, sysName, insuredPersonList, holderInfo,
										cntrEFlag, "", "", "");

								productList.add(policyProduct);

								// 保存基本信息，被保人信息
								PolicyCache.setInsuredPersons(insuredPersonList);
								PolicyCache.setPolicyProducts(productList);

								// 五要素
								Map fiveElementsMap = (Map) dataMap.get("fiveElements");
								UserInfo userInfo = new UserInfo();
								FiveElements fiveElements = new FiveElements();
								// Each element is normalised so that null becomes "". The UserInfo
								// reaches AppSession only when fiveElements is present; otherwise
								// the session user is left unchanged.
								if (fiveElementsMap != null) {
									String fiveBirthday = (String) fiveElementsMap.get("birthday");
									fiveBirthday = fiveBirthday == null || "".equals(fiveBirthday) ? "" : fiveBirthday;
									fiveElements.setBirthday(fiveBirthday);

									String fiveGender = (String) fiveElementsMap.get("gender");
									fiveGender = fiveGender == null || "".equals(fiveGender) ? "" : fiveGender;
									fiveElements.setGender(fiveGender);

									String fiveIdNo = (String) fiveElementsMap.get("idNo");
									fiveIdNo = fiveIdNo == null || "".equals(fiveIdNo) ? "" : fiveIdNo;
									fiveElements.setIdNo(fiveIdNo);

									String fiveIdType = (String) fiveElementsMap.get("idType");
									fiveIdType = fiveIdType == null || "".equals(fiveIdType) ? "" : fiveIdType;
									fiveElements.setIdType(fiveIdType);

									String fiveName = (String) fiveElementsMap.get("name");
									fiveName = fiveName == null || "".equals(fiveName) ? "" : fiveName;
									fiveElements.setName(fiveName);

									userInfo.setFiveElements(fiveElements);

									AppSession.setUserInfo(userInfo);
								}

								isclick = true;

								Toaster.showTip(MianHuankuanStepOneActivity.this, R.string.sms_code_sent, Toaster.TipType.RIGHT);

								timerButton.startCountdown();

								// 获取成功后,将状态设置为可点击
								isclick = true;
								sent_policynumber = s_policynumber;
								sent_name = s_name;
								sent_idcard = s_idcard;
								sent_mobileNum = s_mobileNum;
								// Flags are recomputed from the current text, so edits made while
								// the request was in flight already count as changes.
								ischange_1 = !et_policynumber.getText().toString().equals(sent_policynumber);
								ischange_2 = !et_name.getText().toString().equals(sent_name);
								ischange_3 = !et_idcard.getText().toString().equals(sent_idcard);
								ischange_4 = !et_mobileNum.getText().toString().equals(sent_mobileNum);
								// The watchers are attached only after the flags are set. From
								// then on, edits are compared with the values checkform captured
								// for this send.
								et_policynumber.addTextChangedListener(textWatcher_policynumber);
								et_name.addTextChangedListener(textWatcher_name);
								et_idcard.addTextChangedListener(textWatcher_idcard);
								et_mobileNum.addTextChangedListener(textWatcher_mobileNum);
							} else {
								isclick = false;
								timerButton.cancelCountdown();
								Toaster.showTip(MianHuankuanStepOneActivity.this, mResult.getMessage(), Toaster.TipType.WRONG);
							}
						}
					}).execute(t_idcard, t_name, t_gender, t_birthday, t_policynumber, t_mobileNum);
				}

			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkform()) {
					// Confirm order: form valid, a code was sent, no field changed, then a code of
					// exactly 6 characters, and only then server validation.
					if (!isclick) {
						Toaster.showTip(MianHuankuanStepOneActivity.this, "请点击获取手机验证码", Toaster.TipType.WRONG);
					} else {

						// Any changed field stops the countdown and clears the code, forcing a new
						// request. isclick stays true, so only the flags guard this case.
						if (ischange_1 || ischange_2 || ischange_3 || ischange_4) {
							timerButton.cancelCountdown();
							Toaster.showTip(MianHuankuanStepOneActivity.this, "您输入的信息已发生变动，请重新获取验证信息", Toaster.TipType.WRONG);
							et_mobilecode.setText("");
							return;
						}

						t_mobilecode = et_mobilecode.getText().toString();
						if (TextUtils.isEmpty(t_mobilecode)) {
							Toaster.showTip(MianHuankuanStepOneActivity.this, "请填写手机验证码", Toaster.TipType.WRONG);
						} else if (t_mobilecode.length() != 6) {
							Toaster.showTip(MianHuankuanStepOneActivity.this, "手机验证码填写错误", Toaster.TipType.WRONG);
						} else {

							SmsValidateTask smsValidateTask = new SmsValidateTask(MianHuankuanStepOneActivity.this,
									new SmsValidateTask.SmsValidateCallback() {
										@Override
										public void result(ResponseResult mResult) {
											if (mResult == null) {
												Toaster.showTip(MianHuankuanStepOneActivity.this,
														R.string.pub_network_error, Toaster.TipType.WRONG);
											} else {
												if (mResult.isSuccess()) {

													System.out.println("调用成功，准备还款试算");
													// 开始调用还款试算接口
													HuanKuanShiSuan();

												} else {
													Toaster.showTip(MianHuankuanStepOneActivity.this,
															mResult.getMessage(), Toaster.TipType.WRONG);
												}
											}
										}
									});

							// Arguments are the entered code, then the mobile number checked by
							// checkform.
							smsValidateTask.execute(t_mobilecode, t_mobileNum);
						}
					}
				}
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the session the same way onDestroy does, but before LoginActivity starts
				// rather than after finish completes.
				AppSession.setUserInfo((UserInfo) null);
				AppSession.token = "";
				Intent intent = new Intent(MianHuankuanStepOneActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 点击查看客户服务协议
		findViewById(R.id.btn_shuoming).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MianHuankuanStepOneActivity.this, NewEclientTreatyActivity.class);
				startActivity(intent);
			}
		});

		// 点击注册
		go_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// initFlagB is set to 1 before the registration screen opens.
				MyApplication.initFlagB = 1;
				Intent intent = new Intent(MianHuankuanStepOneActivity.this, RegisterStepOneActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Of these, polNo, branchNo and custType are assigned from the SMS response and read by
	 * HuanKuanShiSuan.
	 */
	String polNo, branchNo, activeDate, polName, custType, mobile;
	String polStatus;

	// 用户点击确定，验证短信验证码的有效性，并开始调用还款试算
	private void HuanKuanShiSuan() {

		// 判断选定的保单能否申请还款
		if ("2".equals(custType)) {
			// custType "2" is refused outright with a single-button dialog.
			showDialog("您选定的保单无法申请保单还款，如有疑问请致电400-000-0000。");
		} else {
			// Reads the single product stored by the SMS response, so this relies on that response
			// having succeeded first.
			final PolicyProduct policyProduct = PolicyCache.getPolicyProducts().get(0);
			String polCode = policyProduct.getKind();
			String category = policyProduct.getLevel();

			// Only custType "1" or "3" go further, and then only when the kind is "L" and the
			// level equals PolicyProduct.TYPE_K. Other kinds get the refusal dialog.
			if ("1".equals(custType) || "3".equals(custType)) {// 开始调用还款试算规则
				if (("L".equals(polCode)) && (PolicyProduct.TYPE_K.equals(category))) {

					PolicyChargeTask policyChargeTask = new PolicyChargeTask(this, new PolicyChargeTask.HuankuanListener() {

						@Override
						public void result(ResponseResult mResult) {
							if (mResult == null) {
								Toaster.showTip(MianHuankuanStepOneActivity.this, R.string.pub_network_error,
										Toaster.TipType.WRONG);
								// A null charge response shows a network error and closes this
								// screen.
								finish();
							} else {
								if (mResult.isSuccess() && mResult != null) {
									// Navigation happens only if PolicyChargeChecker allows this
									// kind. If it does not, this handler does nothing more.
									if (PolicyChargeChecker.checkAllowedByType(MianHuankuanStepOneActivity.this,
											policyProduct.getKind())) {
										// 选择页面
										Intent intent = new Intent(MianHuankuanStepOneActivity.this,
												PolicyChargeSortActivity.class);
										intent.putExtra("mianlogin_log", "免登录还款");
										// Index 0 matches the position of the single product in
										// PolicyCache.
										intent.putExtra("index", 0);
										intent.putExtra("POLICYTYPE",
												PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
										startActivity(intent);
										AnimationUtil.overridePushTransition(MianHuankuanStepOneActivity.this);

									}
								} else {
									successIsFalse(mResult);
								}
							}
						}
					});
					// Uses the polNo and branchNo fields set by the SMS response.
					policyChargeTask.execute(polNo, branchNo);

				} else {
					showDialog("您选定的保单无法申请保单还款，如有疑问请致电400-000-0000。");
				}
			} else {
				// Any other custType, null included, shows the permission upgrade dialog instead.
				DialogHelper.showPermissionUpgradeDialog(this);
			}
		}
	};

	/**
	 * Shows a single-button dialog whose button listener adds no action of its own.
	 */
	private void showDialog(String msg) {
		DialogHelper.showSingleButtonDialog(this, msg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Shows the server message from a failed charge response in the same single-button dialog.
	 */
	private void successIsFalse(ResponseResult mResult) {
		DialogHelper.showSingleButtonDialog(this, mResult.getMessage(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
}
