/*
 * Lets the user add a new bank account or edit an existing one, and hands the saved details back
 * to the calling screen through setResult. onCreate reads the earlier values and the mode flags
 * from the launching Intent, fills the form in initComponent, wires the buttons in
 * onClicklistener, and starts a bank-list request whose JSON is kept in bankListJSON. The bank can
 * be picked from that list or matched from a card scan in onActivityResult. Either path sets
 * bankCode_t and, in policy_jiekuan mode, can show or hide the reserved-mobile row. The confirm
 * button runs checkForm and then starts an add or edit task; onAddBankInfoResponse and
 * onEditBankInfoResponse turn a server response into a result Intent.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.policy.entity.charge.JsonHolder;
import com.eldevan.ebz.policy.task2.BankInfoEditTask;
import com.eldevan.ebz.policy.task2.BankListTask;
import com.eldevan.ebz.policy.task2.EditBankInfoTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.Scan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑银行卡账户信息
 */
public class PolicyEditBankInfoActivity extends BaseActivity {
	/**
	 * Bank list from BankListTask; stays null until a request succeeds. While null, the bank
	 * picker fetches again instead of opening, and scan results cannot be matched.
	 */
	private JsonHolder bankListJSON;
	private EditText accountName_text;
	private EditText accountNo_text;
	private EditText judgeAccountNo_text;
	private TextView bankNameTxt;

	/**
	 * The *Intent fields hold the values the screen opened with; checkForm compares the form
	 * against them to detect an unchanged form.
	 */
	private String accountNameIntent;
	private String accountName_t;
	private String accountNoIntent;
	private String accountNo_t;
	private String bankNameIntent;
	private String bankName_t;
	/**
	 * Starts as the Intent's bankCode and is replaced whenever a bank is picked or matched from a
	 * scan; checkForm never validates it.
	 */
	private String bankCode_t;
	private String id;
	private String bankReserveMobile_t;// 银行预留手机号
	private RelativeLayout rl_bankMobile;// 银行预留手机号布局
	private TextView bankReserveMobile;// 银行预留手机号
	private String realNameAuth;// 是否实名认证
	private String needAuth;// 是否已进行验证(数据库)
	/**
	 * When non-null, checkForm also includes the mobile in its unchanged test.
	 */
	private String realAuthMobile;// 实时银行预留手机号
	private String requestCode;
	// 是否为借款进来行的判断
	private String method;
	private String branchNo;// 得到地市
	private TextView titleTxt;
	private LinearLayout tip;
	// 是否为0 新增 1 编辑
	private int AddOrCompile;
	/**
	 * Stays null unless a policy_jiekuan branch sets it; it is the last parameter of the add task.
	 */
	String isIdentification;// 是否进行认证(Y,N)
	/**
	 * checkForm requires and validates the reserved mobile only while this is true.
	 */
	boolean phoneNumberVisible=false;// 用来判断,是否进行银行卡认证
	/**
	 * Copies the current form into the *_t fields, which the submit handler sends. It then rejects
	 * an unchanged form and runs the checks in order, showing only the first failing tip; it
	 * returns true only when every check passes.
	 */
	private boolean checkForm() {
		boolean b = false;
		accountName_t = accountName_text.getText().toString();
		bankName_t = bankNameTxt.getText().toString();
		accountNo_t = accountNo_text.getText().toString();
		bankReserveMobile_t = bankReserveMobile.getText().toString();
		// With a known reserved mobile, changing only the mobile counts as a change. String.equals
		// with a null Intent value is false, so a missing extra always counts as changed.
		if (realAuthMobile != null) {
			if (accountName_t.equals(accountNameIntent) && bankName_t.equals(bankNameIntent)
					&& accountNo_t.equals(accountNoIntent) && bankReserveMobile_t.equals(realAuthMobile)) {
				Toaster.showTip(this, "银行信息没有进行更改", Toaster.TipType.WRONG);
				return b;
			}
		} else {
			if (accountName_t.equals(accountNameIntent) && bankName_t.equals(bankNameIntent)
					&& accountNo_t.equals(accountNoIntent)) {
				Toaster.showTip(this, "银行信息没有进行更改", Toaster.TipType.WRONG);
				return b;
			}
		}
		// The order matters: an empty account number "" stops at the emptiness check before the
		// digit and length rules run.
		if (TextUtils.isEmpty(bankName_t)) {
			Toaster.showTip(this, "请选择开户银行", Toaster.TipType.WRONG);
		} else if (TextUtils.isEmpty(accountNo_t)) {
			Toaster.showTip(this, "银行账户不能为空，请输入银行账户", Toaster.TipType.WRONG);
		} else if (IdCardValidator.isInvalidAccountNo(accountNo_t)) {
			Toaster.showTip(this, "银行账号必须为10位以上数字", Toaster.TipType.WRONG);
		} else if (IdCardValidator.isTooLongAccountNo(accountNo_t)) {
			Toaster.showTip(this, "银行账号长度不能超过25位", Toaster.TipType.WRONG);
		} else if (phoneNumberVisible && TextUtils.isEmpty(bankReserveMobile_t)) {
			Toaster.showTip(this, "请填写银行预留手机号码", Toaster.TipType.WRONG);
		} else if (phoneNumberVisible && !PhoneValidator.isValid(bankReserveMobile_t)) {
			Toaster.showTip(this, "银行预留手机号码格式不正确", Toaster.TipType.WRONG);
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Binds the views and fills them from the Intent values, so it must run after onCreate has
	 * read the extras.
	 */
	private void initComponent() {
		accountName_text = (EditText) findViewById(R.id.name_text);
		accountNo_text = (EditText) findViewById(R.id.account_text);
		bankNameTxt = (TextView) findViewById(R.id.bankname);

		rl_bankMobile = (RelativeLayout) findViewById(R.id.rl_bankMobile);
		bankReserveMobile = (TextView) findViewById(R.id.phone_number_text);

		accountName_text.setText(accountNameIntent);
		accountNo_text.setText(accountNoIntent);
		bankNameTxt.setText(bankNameIntent);
		titleTxt = (TextView) findViewById(R.id.bankaccountName);
		tip = (LinearLayout) findViewById(R.id.tip);
		// The tip is shown only in policy_jiekuan mode.
		if (method !=null && method.equals("policy_jiekuan")) {
			tip.setVisibility(View.VISIBLE);
		}

		// 判断添加转编辑
		if (AddOrCompile == 0) {
			titleTxt.setText("使用新的银行账户");
		} else {
			titleTxt.setText("编辑银行账户");
			// 以此进行区分编辑
			if ((method != null && method.equals("policy_jiekuan") && realNameAuth.equals("1")
					|| (method != null && method.equals("policy_jiekuan") && realNameAuth.equals("0")
							&& needAuth.equals("1")))) {
				// 进行编辑，判断，是否实名认证,否，判断是否已验证，以此判断显示否手机号码输入区
				isIdentification = "Y";
				rl_bankMobile.setVisibility(View.VISIBLE);
				phoneNumberVisible=true;
			}
			// The stored mobile is prefilled only when both flags are 1.
			if (method != null && method.equals("policy_jiekuan") && realNameAuth.equals("1")
					&& needAuth.equals("1")) {
				// 因为是编辑，给预留手机赋值
				bankReserveMobile.setText(realAuthMobile);
			}

		}
	}


	/**
	 * 给银行卡选择设置监听事件
	 */
	private void onClicklistener() {
		// Bank picker row.
		View bankNo = findViewById(R.id.RelativeLayout1);
		bankNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the list has not loaded, a tap only starts a new fetch, and the user must tap
				// again once it arrives.
				if (bankListJSON != null) {
					new OptionsDialog(PolicyEditBankInfoActivity.this, v, "请选择银行", bankListJSON.getArray(),
							new OptionsDialog.TripleSelectListener() {
								@Override
								public void onSelected(String text, String value, String verification) {
									bankNameTxt.setText(text);
									bankName_t = text;
									bankCode_t = value;
									// 根据所选银行是否需要认证，决定是否显示手机号码输入区
									if (method != null && method.equals("policy_jiekuan") && verification.equals("1")) {
										isIdentification = "Y";
										rl_bankMobile.setVisibility(View.VISIBLE);
										phoneNumberVisible=true;
									} else if (method != null && method.equals("policy_jiekuan")
											&& verification.equals("0")) {
										isIdentification = "N";
										rl_bankMobile.setVisibility(View.GONE);
									    phoneNumberVisible=false;
									}
								}
							}).show();
				} else {
					// 重新请求数据
					new BankListTask(PolicyEditBankInfoActivity.this, new BankListTask.BankListCallback() {
						// 请求数据回调
						@Override
						public void result(ResponseResult response) {

							if (response == null) {
								Toaster.showTip(PolicyEditBankInfoActivity.this, R.string.pub_network_error,
										Toaster.TipType.WRONG);
							} else if (response.isSuccess()&&response != null) {
								bankListJSON = (JsonHolder) response.getObject();
							} else {
								Toaster.showTip(PolicyEditBankInfoActivity.this, response.getMessage(),
										Toaster.TipType.WRONG);
							}

						}
					}).execute(branchNo == null ? "" : branchNo);
				}
			}
		});

		// Submit button; nothing is sent unless checkForm passes.
		findViewById(R.id.policybankaccount_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (checkForm()) {
					// Add sends the logged-in user name followed by the form values, in the
					// parameter order listed below.
					if (AddOrCompile == 0) {
						// 添加银行账户 addBankInfo
						// 参数0 用户名，1用户姓名，2，银行名，3，银行码，4，银行账号，5银行预留手机号码，6是否已验证(Y,N)
						new EditBankInfoTask(PolicyEditBankInfoActivity.this).execute(
								new String[] { AppSession.getUser().getUserName(), accountName_t, bankName_t, bankCode_t, accountNo_t,
										bankReserveMobile_t, isIdentification });

					} else {
						BankInfoEditTask editBankInfoTask = new BankInfoEditTask(PolicyEditBankInfoActivity.this);
						// Edit repeats the initComponent test rather than reading
						// isIdentification, so a bank picked later does not change the flag sent
						// here.
						if ((method != null && method.equals("policy_jiekuan") && realNameAuth.equals("1")
								|| (method != null && method.equals("policy_jiekuan") && realNameAuth.equals("0")
										&& needAuth.equals("1")))) {
							editBankInfoTask.execute(new String[] { bankName_t, bankCode_t, accountNo_t, id,
									accountName_t, bankReserveMobile_t, "Y" });
						} else {

							editBankInfoTask.execute(new String[] { bankName_t, bankCode_t, accountNo_t, id,
									accountName_t, bankReserveMobile_t, "N" });
						}

					}

				}
			}
		});

		// Card-recognition button.
		findViewById(R.id.bank_card_recognition).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scanner starts only when all four AppConfig values are non-empty; they are
				// packed into a single-quoted JSON-like string.
				if (!"".equals(AppConfig.ocrUrl) && !"".equals(AppConfig.sysId)
						&& !"".equals(AppConfig.appId) && !"".equals(AppConfig.appName)) {
					String ap = "{'sysid':'" + AppConfig.sysId + "','appid':'" + AppConfig.appId
							+ "','appname':'" + AppConfig.appName + "'}";
					String au = AppConfig.ocrUrl;
					Scan scan = new Scan();
					scan.idScan(PolicyEditBankInfoActivity.this, ap, "6", au);
				} else {
					Toaster.showTip(PolicyEditBankInfoActivity.this,"证件识别启动失败",Toaster.TipType.WRONG);
				}
			}
		});
	}

	/**
	 * Handles the scanner's return under request code 60, reading the result from the static
	 * IDCardResult.bankfinalResult rather than from the Intent data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 60) {
			if (IDCardResult.bankfinalResult != null) {
				String bankJson = IDCardResult.bankfinalResult;
				com.google.gson.Gson bankGsonResult = new com.google.gson.Gson();
				BankCardInfo bank_print = bankGsonResult.fromJson(bankJson, BankCardInfo.class);
				String bankcardno = bank_print.rtninfo.bankcardno;
				// 有些会有空格，进行处理
				bankcardno = bankcardno.replaceAll("\\s", "");
				String result_bankName = bank_print.rtninfo.bankname;
				// 有些会带有"储蓄卡”，进行处理
				if (result_bankName.indexOf("银行") >= 0) {
					// Cuts everything after the first 银行, e.g. "ABC银行储蓄卡" becomes "ABC银行", so the
					// name can equal a list entry.
					result_bankName = result_bankName.substring(0, result_bankName.indexOf("银行")) + "银行";
				}

				try {
					boolean findResult = false;
					// The loop runs only when the list is loaded; with no list, findResult stays
					// false and the failure tip appears. Every entry whose name matches is
					// applied, so with duplicate names the last one wins.
					for (int i = 0; bankListJSON != null && i < bankListJSON.getArray().length(); i++) {
						JSONObject jSon = bankListJSON.getArray().getJSONObject(i);
						// 输出到前台的信息
						String bankName = jSon.getString("name");
						String bankCode = jSon.getString("code");
						String bankflag = jSon.getString("flag");
						// An exact name match is needed; a partial match is ignored.
						if (result_bankName != null && result_bankName.equals(bankName)) {
							bankCode_t = bankCode;
							bankNameTxt.setText(result_bankName);
							accountNo_text.setText(bankcardno);
							Logger.debug("ebz", "我是银行卡扫描后的bankcardno" + bankcardno);
							// 根据识别出的银行是否需要认证，决定是否显示手机号码输入区
							if (method != null && method.equals("policy_jiekuan") && bankflag.equals("1")) {
								isIdentification = "Y";
								rl_bankMobile.setVisibility(View.VISIBLE);
								phoneNumberVisible=true;
							} else if (method != null && method.equals("policy_jiekuan") && bankflag.equals("0")) {
								isIdentification = "N";
								rl_bankMobile.setVisibility(View.GONE);
								phoneNumberVisible=false;
							}
							findResult = true;
						}
					}
					if (!findResult) {
						Toaster.showTip(this, "添加银行卡失败，请尝试手动输入卡号或选择其它银行卡重试", Toaster.TipType.WRONG);
					}
				} catch (JSONException e) {
					// A missing name, code or flag key throws here and ends the loop. It is only
					// logged, so no failure tip is shown.
					Logger.error("ebz", "ocr", e);
				}

			}
		}
	}

	/** * 添加银行账户回调 **/
	public void onAddBankInfoResponse(ResponseResult response) {
		// A null response closes the screen without setting a result.
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
			// On success, the values the server returned, including ecNo, are passed back with
			// result code 2 rather than the form values. On any other failure, the screen stays
			// open so the user can correct the form.
			finish();
		} else if (response.isSuccess()) {

			String bankCode = (String) response.getValue("bankCode");
			String bankName = (String) response.getValue("bankName");
			String accountNo = (String) response.getValue("accountNo");
			String accountName = (String) response.getValue("accountName");
			String id = (String) response.getValue("id");
			String ecNo = (String) response.getValue("ecNo");
            //把结果传回前一个界面
			Intent intent = new Intent();
			intent.putExtra("bankName", bankName);
			intent.putExtra("bankCode", bankCode);
			intent.putExtra("accountNo", accountNo);
			intent.putExtra("accountName", accountName);
			intent.putExtra("id", id);
			intent.putExtra("ecNo", ecNo);
			Toaster.showTip(this, "添加银行信息成功", Toaster.TipType.RIGHT);
			setResult(2, intent);
			finish();
		} else {
			Toaster.showTip(this, response.getMessage(), Toaster.TipType.WRONG);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflates the layout and reads every extra before the form is built.
		setContentView(R.layout.ebz_policybankaccountno_list);
		super.onCreate(savedInstanceState);

		id = getIntent().getStringExtra("id");
		accountNameIntent = getIntent().getStringExtra("accountName");
		accountNoIntent = getIntent().getStringExtra("accountNo");
		bankNameIntent = getIntent().getStringExtra("bankName");
		bankCode_t = getIntent().getStringExtra("bankCode");
		requestCode = getIntent().getStringExtra("requestCode");
		// 是否实名认证
		realNameAuth = getIntent().getStringExtra("realAuth");
		// 是否已进行验证(数据库)
		needAuth = getIntent().getStringExtra("isNeedAuth");
		// 实时银行预留手机号
		realAuthMobile = getIntent().getStringExtra("mobile");
		// The mode comes from an extra whose key is policy_jiekuan; any other value leaves the
		// mobile row hidden.
		method = getIntent().getStringExtra("policy_jiekuan");
		// 得到地市
		branchNo = getIntent().getStringExtra("branchNo");
		// 是否为0 新增 1 编辑
		AddOrCompile = getIntent().getIntExtra("AddOrCompile", -1);
		// Seeds the *_t fields so they match the Intent values before checkForm first runs.
		accountName_t = accountNameIntent;
		bankName_t = bankNameIntent;
		accountNo_t = accountNoIntent;
		initComponent();
		onClicklistener();

		// Fetches the bank list at start so the picker and scan matching can work without an extra
		// tap.
		new BankListTask(this, new BankListTask.BankListCallback() {
			// 请求数据回调
			@Override
			public void result(ResponseResult response) {

				if (response == null) {
					Toaster.showTip(PolicyEditBankInfoActivity.this, R.string.pub_network_error,
							Toaster.TipType.WRONG);
				} else if (response.isSuccess()&&response != null) {
					bankListJSON = (JsonHolder) response.getObject();
				} else {
					Toaster.showTip(PolicyEditBankInfoActivity.this, response.getMessage(),
							Toaster.TipType.WRONG);
				}

			}
		}).execute(branchNo == null ? "" : branchNo);
		// Runs after initComponent, so it replaces the name field's Intent value with the session
		// user's name. If the two differ, checkForm counts the form as changed.
		UserInfo bInfo = AppSession.getUser();
		if(bInfo!=null) {
			accountName_text.setText(bInfo.getFiveElements().getName());
		}

	}

	/**
	 * On success, passes back the form values captured by checkForm with result code 3. Unlike
	 * add, it returns no mobile or ecNo.
	 */
	public void onEditBankInfoResponse(ResponseResult response) {

		if (response.isSuccess()) {
			Intent intent = new Intent();
			intent.putExtra("bankName", bankName_t);
			intent.putExtra("bankCode", bankCode_t);
			intent.putExtra("accountNo", accountNo_t);
			intent.putExtra("accountName", accountName_t);
			intent.putExtra("id", id);
			Toaster.showTip(this, "修改银行信息成功", Toaster.TipType.RIGHT);
			setResult(3, intent);
			finish();
		} else {
			Toaster.showTip(this, response.getMessage(), Toaster.TipType.WRONG);
		}
	}

}
