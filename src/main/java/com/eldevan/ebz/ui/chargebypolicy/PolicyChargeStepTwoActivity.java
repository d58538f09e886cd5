/*
 * Collects the bank account details for a policy charge. On creation it fills the holder name, ID
 * type and ID number from the session user and starts an async fetch of the bank list. The user
 * picks an ID type and a bank from option dialogs, or scans a card; the scan result is matched
 * against the loaded bank list in onActivityResult. The fields bankList, bankCode and idTypeCode
 * are written by these callbacks and read when the user submits, which runs validateInput and then
 * PolicyChargeTask. onChargeResult then routes to the success or failure screen.
 */
package com.eldevan.ebz.ui.chargebypolicy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task.charge.PolicyChargeTask;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.policy.entity.charge.JsonHolder;
import com.eldevan.ebz.policy.task2.BestPayBankListTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.charge.BankCardInfo;
import com.eldevan.ebz.ui.policy.charge.PolicyBankAuthorizationBookActivity;
import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.Scan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二步输入银行账号信息
 */
public class PolicyChargeStepTwoActivity extends BaseActivity {

	/**
	 * accountName, idTypeCode and idNo come from the session in onCreate, and policyNo comes from
	 * the "PolNo" intent extra. bankCode and bankName are set by the bank dialog or a scan match,
	 * and bankAccountNo is captured only at submit time.
	 */
	private String accountName,// 账户姓名
			idNo, bankCode, bankName, bankAccountNo, policyNo, idTypeCode;
	private EditText idNoInput, accountNameInput, bankAccountInput,
			idTypeInput, bankNameInput;
	/**
	 * Stays null until the bank list task succeeds. While it is null, the bank dialog does not
	 * open, and a scan result matches nothing, so the scanned fields are cleared.
	 */
	private JsonHolder bankList;
	private CheckBox agreementCheckBox;

	/**
	 * A success opens the success screen. A failure with code "XQJF-CF" only shows the server
	 * message as a tip and keeps the user here. Any other failure, including a null result, opens
	 * the failure screen.
	 */
	public void onChargeResult(ResponseResult result) {
		if (result != null && result.isSuccess()) {
			Intent i = new Intent(this, PolicyChargSucessActivity.class);
			startActivity(i);
		} else {
			if (result != null && result.getCode() != null && result.getCode().equals("XQJF-CF")) {
				Toaster.showTip(this, result.getMessage(), Toaster.TipType.WRONG);
			} else {
				Intent i = new Intent(this, PolicyChargFailActivity.class);
				startActivity(i);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policychargesteptwo_list);
		super.onCreate(savedInstanceState);
		// Session values are read once here, so the prefilled inputs do not follow later session
		// changes.
		UserInfo userInfo = AppSession.getUserInfo();
		accountName = userInfo.getFiveElements().getName();
		idTypeCode = userInfo.getFiveElements().getIdType();
		idNo = userInfo.getFiveElements().getIdNo();
		Intent intent = getIntent();
		this.policyNo = intent.getStringExtra("PolNo");
		initViews();
		// 初始化 银行列表
		new BestPayBankListTask(this, new BestPayBankListTask.BestPayBankListCallback() {
			@Override
			public void onResult(ResponseResult result) {

				// A null result is reported as a network error, and a non-null failure shows the
				// server's own message.
				if (result == null) {
					Toaster.showTip(PolicyChargeStepTwoActivity.this,
							R.string.pub_network_error, Toaster.TipType.WRONG);
				} else {
					if (result.isSuccess() && null != result) {
						// The held JSON array supplies the name/code pairs used by both the bank
						// dialog and scan matching.
						bankList = (JsonHolder) result.getObject();
					} else {
						Toaster.showTip(PolicyChargeStepTwoActivity.this,
								result.getMessage(), Toaster.TipType.WRONG);
					}
				}
			}
		}).execute("");

	}

	private void initViews() {
		idNoInput = (EditText) findViewById(R.id.txtIdNo);
		accountNameInput = (EditText) findViewById(R.id.txtAcctName);
		bankAccountInput = (EditText) findViewById(R.id.txTacctNo);
		idTypeInput = (EditText) findViewById(R.id.txtIdType);
		bankNameInput = (EditText) findViewById(R.id.txtBankName);
		agreementCheckBox = (CheckBox) findViewById(R.id.CheckBox_shuoming);
		// 默认值
		idTypeInput.setText("身份证");
		idNoInput.setText("" + idNo);
		accountNameInput.setText(accountName);

		// 查看授权书
		findViewById(R.id.policyaccountmanagechangeaccount_yes)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(
								PolicyChargeStepTwoActivity.this,
								PolicyBankAuthorizationBookActivity.class);
						// The authorization screen receives the policy type as its enum string.
						i.putExtra("policyType",
								PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
						startActivity(i);
					}
				});

		// 提交缴费请求
		findViewById(R.id.policychargesteptwo_btn_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (validateInput()) {
							PolicyChargeTask pct = new PolicyChargeTask(
									PolicyChargeStepTwoActivity.this);
							bankAccountNo = bankAccountInput.getText()
									.toString();

							// Parameter order is ID type code, session ID number, typed account
							// name, selected bank code, card number and policy number.
							pct.execute(new String[] { idTypeCode, idNo,
									accountNameInput.getText().toString(),
									bankCode, bankAccountNo, policyNo });
						}
					}
				});

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnIdType:
					showIdTypePicker(v);
					break;
				case R.id.btnBankName:
					// Tapping the bank button does nothing until the list has loaded.
					if (bankList == null) {
						break;
					}
					new OptionsDialog(PolicyChargeStepTwoActivity.this, v,
							"请选择银行", bankList.getArray(),
							new OptionsDialog.PairSelectListener() {
								@Override
								public void onSelect(String name, String code) {
									// The display name fills the input, while only bankCode is
									// sent with the charge.
									bankNameInput.setText(name);
									bankName = name;
									bankCode = code;
								}

							}).show();
				}
			}
		};

		findViewById(R.id.btnIdType).setOnClickListener(listener);
		findViewById(R.id.btnBankName).setOnClickListener(listener);

		findViewById(R.id.bank_card_recognition).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						// If any one of the four config values is empty, the scan is aborted with
						// a tip.
						if ("".equals(AppConfig.ocrUrl)
								|| "".equals(AppConfig.sysId)
								|| "".equals(AppConfig.appId)
								|| "".equals(AppConfig.appName)) {
							Toaster.showTip(PolicyChargeStepTwoActivity.this,
									"证件识别启动失败", Toaster.TipType.WRONG);
						} else {
							// The app identity string is built by concatenation using single
							// quotes.
							final String appInfo = "{'sysid':'"
									+ AppConfig.sysId + "','appid':'"
									+ AppConfig.appId + "','appname':'"
									+ AppConfig.appName + "'}";
							final String no = "6";
							final String ocrUrl = AppConfig.ocrUrl;
							Scan scan = new Scan();
							scan.idScan(PolicyChargeStepTwoActivity.this,
									appInfo, no, ocrUrl);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The scan text is read from the static IDCardResult.bankfinalResult rather than from the
		// returned intent, and resultCode is not checked.
		if (requestCode == 60) {// 银行卡识别结果
			if (IDCardResult.bankfinalResult != null) {
				String result = IDCardResult.bankfinalResult;
				com.google.gson.Gson gson = new com.google.gson.Gson();
				BankCardInfo bankCardInfo = gson.fromJson(result, BankCardInfo.class);
				String cardNo = bankCardInfo.rtninfo.bankcardno;
				// Whitespace is stripped, so "6222 0202 0000" becomes "622202020000".
				cardNo = cardNo.replaceAll("\\s", "");
				String name = bankCardInfo.rtninfo.bankname;
				// 银行名称截取到"银行"为止
				int bankIndex = name.indexOf("银行");
				if (bankIndex >= 0) {
					name = name.substring(0, bankIndex) + "银行";
				}
				boolean isContain = false;
				try {
					// The loop does not break, so if several entries share the name, the last
					// one's code is kept.
					for (int i = 0; this.bankList != null && i < this.bankList.getArray().length(); i++) {
						JSONObject jsonObject = this.bankList.getArray()
								.getJSONObject(i);
						String name_bankList = jsonObject.getString("name");
						String code_bankList = jsonObject.getString("code");

						if (name != null && name.equals(name_bankList)) {
							bankCode = code_bankList;
							bankNameInput.setText(name);
							bankAccountInput.setText(cardNo);
							isContain = true;
						}
					}
					// When no entry matches, both bank inputs are cleared so that an unlisted bank
					// cannot be submitted from a scan.
					if (!isContain) {
						bankNameInput.setText(null);
						bankAccountInput.setText(null);
						Toaster.showTip(PolicyChargeStepTwoActivity.this,
								"添加银行卡失败，请尝试手动输入卡号或选择其它银行卡重试",
								Toaster.TipType.WRONG);
					}
				} catch (JSONException e) {
					// On a JSON error the loop stops. Entries already processed may have updated
					// the fields, and no tip is shown.
					Logger.error("ebz", "ocr", e);
				}
			}
		}
	}

	private void showIdTypePicker(View view) {
		new OptionsDialog(this, view, "请选择证件类型", R.array.id_type,
				new OptionsDialog.StringSelectListener() {

					@Override
					public void onSelected(String type) {
						// Each label maps to a fixed code. A label outside these five still sets
						// the text but keeps the previous idTypeCode. Before any pick, the text
						// reads "身份证" while the code is the session value.
						if (type.equals("身份证")) {
							idTypeCode = "01";
						}
						if (type.equals("军人证")) {
							idTypeCode = "04";
						}
						if (type.equals("护照")) {
							idTypeCode = "02";
						}
						if (type.equals("在华居住证")) {
							idTypeCode = "14";
						}
						if (type.equals("其他")) {
							idTypeCode = "99";
						}
						idTypeInput.setText(type);
					}
				}).show();
	}

	/**
	 * Checks run in this order, and only the first failing one shows its tip and returns false.
	 * Emptiness is checked before the account-number format and length rules, and the agreement
	 * checkbox is checked last.
	 */
	private boolean validateInput() {
		if (idTypeInput.getText().toString().length() < 1) {
			Toaster.showTip(this, "请填写证件类型", Toaster.TipType.WRONG);
		} else if (idNoInput.getText().toString().length() < 1) {
			Toaster.showTip(this, "请填写证件号码", Toaster.TipType.WRONG);
		} else if (accountNameInput.getText().toString().length() < 1) {
			Toaster.showTip(this, "请填写账户姓名", Toaster.TipType.WRONG);
		} else if (bankNameInput.getText().toString().length() < 1) {
			Toaster.showTip(this, "请填写银行名称", Toaster.TipType.WRONG);
		} else if (bankAccountInput.getText().toString().length() < 1) {
			Toaster.showTip(this, "请填写银行账号", Toaster.TipType.WRONG);
		} else if (IdCardValidator.isInvalidAccountNo(
				bankAccountInput.getText().toString())) {
			Toaster.showTip(this, "银行账号必须为10位以上数字",Toaster.TipType.WRONG);
		} else if (IdCardValidator.isAccountNoTooLong(
				bankAccountInput.getText().toString())) {
			Toaster.showTip(this, "银行账号长度不能超过25位", Toaster.TipType.WRONG);
		}else if (!agreementCheckBox.isChecked()) {
			Toaster.showTip(this, "请阅读并同意银行转账授权书",Toaster.TipType.WRONG);
		}else {
			return true;
		}
		return false;
	}
	private String[] cachedValues = null;
}
