/*
 * Lets the user request a loan against one cached policy. It shows the policy and a maximum amount
 * taken from DisplayConfig, and the user types an amount and picks a receiving account and a
 * repayment account. Both are chosen from ProductCache's bank accounts, or from the wallet account
 * whose bank code is Constants.GSQB_CODE. The choice lives in checkedNo_shou and checkedNo_huan,
 * which hold an account id or "-1", and in the isCheck_bank_* flags; each row tick or untick
 * redraws its list from these fields. Adding, editing or deleting an account goes through
 * PolicyEditBankInfoActivity or RemoveBankInfoTask and ends in refreshData, which reloads through
 * PolicyJiekuanTask and redraws both lists. On confirm, checkFrom validates the form, the chosen
 * accounts and amount are written to ProductCache and DisplayConfig, and TestCodeChargeActivity is
 * started.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.task.LevelAmountTask;
import com.eldevan.ebz.policy.task2.AddBankInfoTask;
import com.eldevan.ebz.policy.task2.PolicyJiekuanTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.RemoveBankInfoTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;
import com.eldevan.ebz.util.IdCardValidator;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PolicyJieKuanActivity extends BaseActivity {
	private TextView polno_txt, polName_txt, holder_txt, insureds_txt,jiekuanzhanghuTxt,qingxuanzehuankuanzhanghu_txt2;
	private EditText editJieKuan;
	private TextView jiekuan_zuigaoxiane, jiekuan_jiekuanqi;
	private CheckBox checkBox_Shu;
	private Button btnShuoMing;
	private PolicyProduct policy;
	private TextWatcher textWatcher;
	private String polNo, custType, polName, polType, holder, ipsn;
	private String loanAmnt, loanInterest, loanIntAmnt, rtnDate;
 	/**
 	 * Receiving-side accounts, replaced by ProductCache.getProducts() in showViewInfo; row i in
 	 * layoutShouKuanZhanghu is tagged "shoukuan_checkbox" + i after its position here.
 	 */
 	private List<BankAccount> listBankShouKuanAccounts = new ArrayList<BankAccount>();
 	/**
 	 * Repayment-side accounts, filled the same way; row i is tagged "huankuan_checkbox" + i.
 	 */
 	private List<BankAccount> listBankHuanKuanAccounts = new ArrayList<BankAccount>();
	/**
	 * Position of the policy in PolicyCache's list; it is also passed on to the confirm page and
	 * to PolicyJiekuanTask.
	 */
	private int index;
	private String policyType;
	/**
	 * Ids of the chosen receiving and repayment accounts; "-1" means none is chosen, and every
	 * comparison in this class tests for that exact string.
	 */
	private String checkedNo_shou = "-1",checkedNo_huan = "-1";
	private CheckBox check_Huan;
	private LinearLayout layoutShouKuanZhanghu, layoutHuankuanZhanghu;
	private TextView wenxitishi_txt00;
	private CheckBox checkbox_bank_huan,checkbox_bank_jie,checkbox_guoshouqianbao_huan,checkbox_guoshouqianbao_jie;
	private Button addBankaccount1,addBankaccount2;
	private LinearLayout layout_guoshouqianbao_jie,layout_guoshouqianbao_huan;
	/**
	 * Positions of the wallet account in each list, recorded while rows are built; -1 until a
	 * wallet account is seen, and nothing here sets them back to -1.
	 */
	private int guoshouqianbao_index_jie = -1;
	private int guoshouqianbao_index_huan = -1;
	/**
	 * Result of the last PurseQueryTask run by checkYichangtongTask: true only when the server
	 * answered isExist "1".
	 */
	private boolean ishasGuoshouqianbao = false;
	/**
	 * Set when a bank row on that side is ticked, cleared on untick, and forced true after an add,
	 * edit or delete; checkFrom reads them before it looks at the selected ids.
	 */
	private boolean isCheck_bank_huan = false;
	private boolean isCheck_bank_jie = false;
	/**
	 * Sent as the "policy_jiekuan" extra to PolicyEditBankInfoActivity each time it is opened from
	 * this page.
	 */
	String method = "policy_jiekuan";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_policyjiekuan_list);
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", -1);
		policyType = getIntent().getStringExtra("POLICYTYPE");
		List<PolicyProduct> policies = PolicyCache.getPolicyList();
		if (policies == null) {
			finish();
			return;
		}
		// With index left at its default of -1 there is no entry to read, so the caller must
		// always pass "index".
		policy = policies.get(index);
		polNo = policy.getType();
		custType = policy.getCategory();
		polName = policy.getName();
		polType = policy.getKind();
		holder = policy.getDetail().getName();
		ipsn = PolicyProduct.buildNameList(index);
		
		// Order matters: initComponent finds the views that showViewInfo (via initLayout) fills,
		// and setOnClickListener then clears the default selection that showViewInfo made.
		initComponent();
		initLayout();
		setOnClickListener();
		// Asynchronous; the wallet sections stay as laid out until the server says whether the
		// wallet exists.
		checkYichangtongTask_showlayout();
	}
	
	/**
	 * Besides wiring the listeners, it first resets both sides: at creation the isCheck_bank_*
	 * flags are still false, so the first-account default chosen by showViewInfo is dropped and
	 * both lists are redrawn with nothing ticked.
	 */
	private void setOnClickListener() {
		if(!isCheck_bank_jie){
			checkbox_guoshouqianbao_jie.setChecked(false);
			checkedNo_shou = "-1";
			refreshBankAccount_shou();
		}
		checkbox_guoshouqianbao_jie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OnClickListener fires after the box toggles, so isChecked() is the new state;
				// unticking the wallet does nothing further.
				if (checkbox_guoshouqianbao_jie.isChecked()) {
					// choosing the wallet clears every bank account row
					for (int i = 0; i < listBankShouKuanAccounts.size(); i++) {
						CheckBox checkBox = (CheckBox) layoutShouKuanZhanghu
								.findViewWithTag("shoukuan_checkbox" + i);
						if (checkBox != null) {
							// If the row was ticked, its own change listener also runs, setting
							// checkedNo_shou to "-1" and redrawing the list; the loop then finds
							// the new rows by tag.
							checkBox.setChecked(false);
							isCheck_bank_jie = false;
						}
					} 
					// The tick is confirmed or undone only when the server reply arrives;
					// isshowtip true offers to open the wallet if it does not exist.
					checkYichangtongTask("J",true);
				} 
			}
		});
		
		if(!isCheck_bank_huan){
			checkbox_guoshouqianbao_huan.setChecked(false);
			checkedNo_huan = "-1";
			refreshBankAccount_huan();
		}
		checkbox_guoshouqianbao_huan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkbox_guoshouqianbao_huan.isChecked()) {
					for (int i = 0; i < listBankHuanKuanAccounts.size(); i++) {
						CheckBox checkBox = (CheckBox) layoutHuankuanZhanghu
								.findViewWithTag("huankuan_checkbox" + i);
						if (checkBox != null) {
								checkBox.setChecked(false);
								isCheck_bank_huan = false;
						}
					}
					checkYichangtongTask("H",true);
				} 
			}
		});
		
		findViewById(R.id.policychargesort_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// checkFrom shows its own tip on failure, so nothing else happens here
						// when it returns false.
						if (checkFrom()) {
							Intent intent = new Intent(PolicyJieKuanActivity.this,TestCodeChargeActivity.class);
							// Must run before the repayment step, because ticking check_Huan makes
							// repayment reuse the account this stores in ProductCache.
							getShouKuanBankInfo();
							// check_Huan ticked means the repayment account is the same as the
							// receiving account just stored.
							if (check_Huan.isChecked()) {
								 DisplayConfig.setRepayBankCode(ProductCache.getCurrent().getBankCode());
								 DisplayConfig.setRepayAccountNo(ProductCache.getCurrent().getAccountNo());
								 DisplayConfig.setRepayAccountName(ProductCache.getCurrent().getAccountName());
							} else {
								if (!checkedNo_huan.equals("-1")) {
									// Scans from the end for the entry whose id matches; if the
									// wallet box is ticked, the id is first replaced by the wallet
									// account's id, so the wallet wins over any earlier row
									// choice.
									for (int i = listBankHuanKuanAccounts.size() - 1; i >= 0; i--) {
										BankAccount bankAccount = listBankHuanKuanAccounts.get(i);
										if (bankAccount != null) {
											if(checkbox_guoshouqianbao_huan.isChecked()){
												checkedNo_huan = listBankHuanKuanAccounts.get(guoshouqianbao_index_huan).getId();
											 } 
											if (checkedNo_huan.equals(bankAccount.getId())) {
												 DisplayConfig.setRepayBankCode(bankAccount.getBankCode());
												 DisplayConfig.setRepayAccountNo(bankAccount.getAccountNo());
												 DisplayConfig.setRepayAccountName(bankAccount.getAccountName());
												break;
											}
										}
									}
								}
							}
							// checkFrom has already matched the amount against its pattern;
							// Double.toString then gives e.g. "1000.0" for an input of "1000" and
							// "0.5" for "0.5".
							double jiekuanamount = Double.parseDouble(editJieKuan.getText().toString());
                           
							DisplayConfig.setJiekuanAmount("" + jiekuanamount);
							intent.putExtra("index", index);
							// The next page is told this is a loan trial, whatever POLICYTYPE this
							// page received.
							intent.putExtra("POLICYTYPE",PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString());
							System.out.println("我选择的J款钱包**" + ProductCache.getCurrent().getBankName() + "bankcode" + ProductCache.getCurrent().getBankCode());
							System.out.println("我选择的H款钱包**" + DisplayConfig.getRepayAccountName() + "bankcode" + DisplayConfig.getRepayBankCode());
							startActivity(intent);
							if (MyApplication.sdkVersion > 5) {
								overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
							}
						}
					}
				});

		btnShuoMing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Opens the authorization document for the policy type this page was given; it
		        // does not tick checkBox_Shu.
		        Intent intent = new Intent(PolicyJieKuanActivity.this,PolicyBankAuthorizationBookActivity.class);
                intent.putExtra("policyType", policyType);
                PolicyJieKuanActivity.this.startActivity(intent);
			}
		});
		
		addBankaccount1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(PolicyJieKuanActivity.this,PolicyEditBankInfoActivity.class);
                // AddOrCompile 0 opens the editor in add mode (edit buttons pass 1); request code
                // 0 marks the receiving side in onActivityResult.
                intent.putExtra("AddOrCompile", 0);
                intent.putExtra("branchNo",policy.getChannel());
                intent.putExtra("policy_jiekuan",method);
                // Request code 0: a returned id becomes the receiving selection.
                startActivityForResult(intent, 0);
			}
		});
		addBankaccount2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(PolicyJieKuanActivity.this,PolicyEditBankInfoActivity.class);
                intent.putExtra("AddOrCompile", 0);
                intent.putExtra("branchNo",policy.getChannel());
                intent.putExtra("policy_jiekuan",method);
                // Request code 1: a returned id becomes the repayment selection and check_Huan is
                // unticked.
                startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Rebuilds every receiving row from the list and checks that checkedNo_shou still names an
	 * account; this is also how a tick clears the others, since only the row whose id matches is
	 * drawn ticked.
	 */
	private void refreshBankAccount_shou() {
		// Becomes true when some entry's id equals checkedNo_shou; with "-1" it stays false.
		boolean f = false;
		layoutShouKuanZhanghu.removeAllViews();
		for (int j = 0; j < listBankShouKuanAccounts.size(); j++) {
			if (!"-1".equals(checkedNo_shou)) {
				BankAccount bankAccount = listBankShouKuanAccounts.get(j);
				if (bankAccount != null
						&& checkedNo_shou.equals(bankAccount.getId())) {
					f = true;
				}
			}
			// Called for each position whether or not it matches; the wallet position gets no row
			// but has its index recorded.
			insertPolicyBankAccount(j);
		}
		// the selected account no longer exists
		if (!f) {
			checkedNo_shou = "-1";
		}
	}
	

	/**
	 * Same rebuild for the repayment list and checkedNo_huan.
	 */
	private void refreshBankAccount_huan() {
		boolean f = false;
		layoutHuankuanZhanghu.removeAllViews();
		for (int j = 0; j < listBankHuanKuanAccounts.size(); j++) {
			if (!"-1".equals(checkedNo_huan)) {
				BankAccount bankAccount = listBankHuanKuanAccounts.get(j);
				if (bankAccount != null && checkedNo_huan.equals(bankAccount.getId())) {
					f = true;
				}
			}
			insertPolicyBankAccountHuan(j);
		}
		if (!f) {
			checkedNo_huan = "-1";
		}
	}
	
	/**
	 * Looks up the views, hooks the amount watcher and check_Huan's listener, and fills the
	 * conditions text; it must run before showViewInfo, which writes into these views.
	 */
	private void initComponent() {
		polno_txt = (TextView) findViewById(R.id.policycharge_polno_txt);
		polName_txt = (TextView) findViewById(R.id.policycharge_polName_txt);
		holder_txt = (TextView) findViewById(R.id.policycharge_holder_txt);
		insureds_txt = (TextView) findViewById(R.id.policycharge_insureds_txt);
		jiekuanzhanghuTxt=(TextView)findViewById(R.id.dongtai_txt2);
		qingxuanzehuankuanzhanghu_txt2=(TextView)findViewById(R.id.qingxuanzehuankuanzhanghu_txt2);;
		editJieKuan = (EditText) findViewById(R.id.jiekuanjine_text);
		setTextWatcher();
		editJieKuan.addTextChangedListener(textWatcher);
		jiekuan_zuigaoxiane = (TextView) findViewById(R.id.jiekuan_zuigaoxiane);
		jiekuan_jiekuanqi = (TextView) findViewById(R.id.jiekuan_jiekuanqi);
		check_Huan = (CheckBox) findViewById(R.id.policycharge_checkBox_huan);
		layoutShouKuanZhanghu = (LinearLayout) findViewById(R.id.policy_chargeType_layout_bankinfo);
		layoutHuankuanZhanghu = (LinearLayout) findViewById(R.id.policy_chargeType_layout_huankuan);
		
		btnShuoMing = (Button) findViewById(R.id.shuomingshu_ok);
		checkBox_Shu = (CheckBox) findViewById(R.id.CheckBox_shuoming);
		wenxitishi_txt00 = (TextView) findViewById(R.id.wenxitishi_txt00);
		// The limits are shown in units of ten thousand, e.g. a loanLimitLevel5 of 200000 gives
		// 200000 / 10000.0 = 20.0 in the text.
		wenxitishi_txt00.setText("1.您自助办理借款业务,需满足如下条件："
											+ "(1)投保人和被保险人相同;\n"
											+ "(2)中级权限客户可以自助办理借款金额小于"+ AppConfig.loanLimitLevel4 / 10000.0+ "万元的业务，高级权限客户可以自助办理借款金额小于"+ AppConfig.loanLimitLevel5 / 10000.0 + "万元的业务;"										
											+ "\n(3)金额不超过保单剩余现金价值的80%;"
											+ "\n(4)借款日期不在投保人变更生效日30天内;"
											+ "\n(5)借款日期不在保单挂失生效日60天内;"
											+ "\n(6)借款日期不在保单犹豫期内;"
											);
		checkbox_bank_jie = (CheckBox) findViewById(R.id.checkbox_bank_jie);
		checkbox_bank_huan = (CheckBox) findViewById(R.id.checkbox_bank_huan);
		checkbox_guoshouqianbao_jie = (CheckBox) findViewById(R.id.checkbox_guoshouqianbao_jie);
		checkbox_guoshouqianbao_huan = (CheckBox) findViewById(R.id.checkbox_guoshouqianbao_huan);
		addBankaccount1 = (Button) findViewById(R.id.addBankaccount1);
		addBankaccount2 = (Button) findViewById(R.id.addBankaccount2);
		layout_guoshouqianbao_jie = (LinearLayout)findViewById(R.id.layout_guoshouqianbao_jie);
		layout_guoshouqianbao_huan = (LinearLayout)findViewById(R.id.layout_guoshouqianbao_huan);
		
		// Only check_Huan gets its listener here; the wallet boxes and buttons are wired in
		// setOnClickListener.
		checkOnTouch();
		
     }	
	/**
	 * Fills the screen from DisplayConfig and ProductCache through showViewInfo.
	 */
	private void initLayout() {
		layoutShouKuanZhanghu = (LinearLayout) findViewById(R.id.policy_chargeType_layout_bankinfo);
		layoutHuankuanZhanghu = (LinearLayout) findViewById(R.id.policy_chargeType_layout_huankuan);
		showViewInfo();
	}


	private void checkOnTouch() {
		// Ticking "same account" clears the repayment selection and redraws the list so no
		// repayment row stays ticked; unticking changes nothing.
		check_Huan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkedNo_huan = "-1";
					refreshBankAccount_huan();
				}
			}
		});
		
		
	}
	
	/**
	 * Checks the form in a fixed order and stops at the first failure, showing one tip (or the
	 * upgrade dialog); returns true only when every check passes.
	 */
	private boolean checkFrom() {
		boolean flag = false;
		if (!(checkBox_Shu.isChecked())) {
			Toaster.showTip(PolicyJieKuanActivity.this, "请阅读并同意借款说明书",Toaster.TipType.WRONG);
		} else {
			String num = editJieKuan.getText().toString();
			if (TextUtils.isEmpty(num)) {
				Toaster.showTip(PolicyJieKuanActivity.this, "请填写借款金额",Toaster.TipType.WRONG);
			}else if(!num.matches("^(?:[1-9]\\d+|\\d)(?:\\.\\d{1,2})?$")){
				Toaster.showTip(PolicyJieKuanActivity.this, "借款金额格式不正确",Toaster.TipType.WRONG);
			}
			 else {
				BigDecimal bigDecimalJiekuan=new BigDecimal(num);
				// The difference is taken with BigDecimal on the text of the displayed maximum,
				// e.g. "1000.00" minus "1000.01" gives -0.01, so the amount is refused.
				double xianju = Double.parseDouble(new BigDecimal(jiekuan_zuigaoxiane.getText().toString()).subtract(bigDecimalJiekuan).toString());
				if (xianju < 0) {
					Toaster.showTip(PolicyJieKuanActivity.this,"借款金额需小于或等于最高借款金额",Toaster.TipType.WRONG);
				} else {
					double jiekuan = bigDecimalJiekuan.doubleValue();
					double configtime = AppConfig.loanLimitLevel4;
					// Amounts at or above loanLimitLevel5 are refused for every level before the other
					// checks run, e.g. with 200000 the largest accepted amount is below 200000.
					if (jiekuan >= AppConfig.loanLimitLevel5) {
						Toaster.showTip(PolicyJieKuanActivity.this,"您只能办理金额小于" + (AppConfig.loanLimitLevel5 / 10000.0) + "万元的借款业务", Toaster.TipType.WRONG);
					} 
					 else if(jiekuan<=0){
							Toaster.showTip(PolicyJieKuanActivity.this, "借款金额不能小于0元",Toaster.TipType.WRONG);
					  } else if (MaskUtil.compareAmount(jiekuan, configtime) >= 0 && (AppSession.getCurrentUser() != null && AppSession.getCurrentUser().getLevel()< 5))
					  {
						DialogHelper.showPermissionUpgradeDialog(this);
					}
					else if (!isCheck_bank_jie && !checkbox_guoshouqianbao_jie.isChecked()) {
						Toaster.showTip(PolicyJieKuanActivity.this,"请选择收款账户",Toaster.TipType.WRONG);
						System.out.println("结果1");
					}
					else if (!isCheck_bank_huan && !checkbox_guoshouqianbao_huan.isChecked() && !check_Huan.isChecked()) {
						Toaster.showTip(PolicyJieKuanActivity.this,"请选择还款账户",Toaster.TipType.WRONG);
					}
					else {
						// When both bank-type boxes are ticked, a bank row must be chosen on each
						// side even though the checks above let the wallet pass.
						if(checkbox_bank_jie.isChecked() && checkbox_bank_huan.isChecked()){
							if (!isCheck_bank_jie) {
								Toaster.showTip(PolicyJieKuanActivity.this,"请选择收款账户",Toaster.TipType.WRONG);
								System.out.println("结果2");
								return flag;
							}
							if (!isCheck_bank_huan) {
								Toaster.showTip(PolicyJieKuanActivity.this,"请选择还款账户",Toaster.TipType.WRONG);
								return flag;
							}
						}
						// Only this path returns true: both sides need a selected id other than
						// "-1" (or, for repayment, the same-account box) and a non-empty account list.
						if ((check_Huan.isChecked() || !"-1".equals(checkedNo_huan)) && listBankHuanKuanAccounts.size()>0) {
							if (!checkedNo_shou.equals("-1") && listBankShouKuanAccounts.size() > 0) {
								flag = true;
							} else {
								Toaster.showTip(PolicyJieKuanActivity.this,"请选择收款账户",Toaster.TipType.WRONG);
								System.out.println("结果3");
							}
						} else {
							Toaster.showTip(PolicyJieKuanActivity.this,"请选择还款账户", Toaster.TipType.WRONG);
						}
					}
				}
			}
		}
		return flag;
	}

	private void setTextWatcher() {
		// Checks the amount as it is typed: trims a third decimal and, when the limits are loaded,
		// warns about amounts over the maximum or the level limits.
		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String editString = editJieKuan.getText().toString();
				if (!TextUtils.isEmpty(editString)&& editString.substring(0, 0).equals(".")) {
					return;
				} 
				else if(!TextUtils.isEmpty(editString) && editString.substring(editString.length() - 1,editString.length()).equals(".")){
					return;
				}
				else {
					// Example: "12.345" splits into "12" and "345"; three decimals make the text
					// "12.34" with the cursor at its end, and that setText runs this method again
					// with the shorter text.
					String[] ary = editString.split("\\.");
					// at most two decimal places
					if (ary.length > 1 && ary[1].length() > 2) {
						editJieKuan.setText(editString.subSequence(0, editString.length() - 1));
						editJieKuan.setSelection((editString.length() - 1));
					} 
					else if(TextUtils.isEmpty(editString)){
						return;
					}
					else{
						// The limit checks run only when AppConfig.configLoaded is 1; otherwise a
						// tip is shown and LevelAmountTask started, whose listener does nothing
						// with the result, so this keystroke goes unchecked.
						if (AppConfig.configLoaded == 1) {
							double jiekuan=Double.parseDouble(editString);
							// Parses the displayed maximum as the limit; an amount above it opens
							// a dialog whose button clears the field.
							double xianju = Double.parseDouble(jiekuan_zuigaoxiane.getText().toString())- jiekuan;
						    if (xianju < 0) {
								showDialog("借款金额需小于或等于最高借款金额");
							} else{
								 // Level-below-5 users reaching the loanLimitLevel4 amount get the
								 // upgrade dialog; level-5 users are stopped at the loanLimitLevel5
								 // amount. Other levels and a missing user are not checked while
								 // typing, only in checkFrom.
								 if (jiekuan >= AppConfig.loanLimitLevel4 && (AppSession.getCurrentUser() != null && AppSession.getCurrentUser().getLevel() < 5)) {
									    DialogHelper.showPermissionUpgradeDialog(PolicyJieKuanActivity.this);
								}else if (jiekuan >= AppConfig.loanLimitLevel5 && (AppSession.getCurrentUser() != null && AppSession.getCurrentUser().getLevel() == 5)){
									showDialog("您只能办理金额小于"+ (AppConfig.loanLimitLevel5 / 10000.0)+ "万元的借款业务");
									Log.e("ebz", "Config.jiekuan= " + AppConfig.loanLimitLevel5);
								}
							}
						} else {
							Toaster.showTip(PolicyJieKuanActivity.this, "重新加载配置项", Toaster.TipType.WRONG);
							new LevelAmountTask(PolicyJieKuanActivity.this, new LevelAmountTask.LevelAmountListener() {
								@Override
								public void result(ResponseResult responseResult) {
									if (responseResult.isSuccess()&& responseResult != null) {
									}
								}
							}).execute(new String[] {});
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * Shows a one-button dialog; pressing the button empties the amount field, which sends the
	 * watcher through its empty-text return.
	 */
	private void showDialog(String content) {
		DialogHelper.showSingleButtonDialog(PolicyJieKuanActivity.this, content,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editJieKuan.setText("");
					}
				});
	}

	/**
	 * Copies the loan figures and policy fields into the views, reloads both account lists from
	 * ProductCache, picks the first account on a side with no selection, and redraws both lists;
	 * refreshData runs it again after each reload.
	 */
	private void showViewInfo() {
		loanIntAmnt = DisplayConfig.getLoanInterest();
		loanAmnt = DisplayConfig.getLoanAmount();
		rtnDate = DisplayConfig.getRepayDate();
		loanInterest = DisplayConfig.getLoanInterest();
		polno_txt.setText(polNo);
		polName_txt.setText(polName);
		holder_txt.setText(holder);
		insureds_txt.setText(ipsn);
		// This formatted text is the maximum that checkFrom and the watcher later parse back as a
		// number.
		String jiekuan_max = IdCardValidator.formatDecimal(loanAmnt, 2);

		jiekuan_zuigaoxiane.setText(jiekuan_max);
		// The loan term text is fixed and does not come from DisplayConfig.
		jiekuan_jiekuanqi.setText("6个月");
		String bankName=DisplayConfig.getDisplay01();
		// With no name from getDisplay01 the two hint lines keep their layout text.
		if(TextUtils.isEmpty(bankName)){
		}
		else{
			jiekuanzhanghuTxt.setText("(请选择"+bankName+"开户的银行账户)");
			qingxuanzehuankuanzhanghu_txt2.setText("(请选择"+bankName+"开户的银行账户)");
		}
		listBankShouKuanAccounts = ProductCache.getProducts();
		// Defaults to the first account, which may be the wallet account, when nothing is selected
		// yet.
		if ("-1".equals(checkedNo_shou)&& listBankShouKuanAccounts.size() > 0) {
			checkedNo_shou = listBankShouKuanAccounts.get(0).getId();
		}
		refreshBankAccount_shou();
		listBankHuanKuanAccounts = ProductCache.getProducts();
		if ("-1".equals(checkedNo_huan)&& listBankHuanKuanAccounts.size() > 0) {
			  checkedNo_huan = listBankHuanKuanAccounts.get(0).getId();
		}
		refreshBankAccount_huan();
	}

	/**
	 * Builds one receiving row for position index and adds it to layoutShouKuanZhanghu, wiring its
	 * tick, edit and delete actions.
	 */
	private void insertPolicyBankAccount(final int index) {
		// the wallet account gets no row; only its position is remembered
		if(listBankShouKuanAccounts.get(index).getBankName()!=null && listBankShouKuanAccounts.get(index).getBankCode()!=null && listBankShouKuanAccounts.get(index).getBankCode().equals(Constants.GSQB_CODE)){
			guoshouqianbao_index_jie = index;
		}else{
			LinearLayout content = (LinearLayout) getLayoutInflater().inflate(
					R.layout.ebz_policyjiekuan_bankaccount, null);
			CheckBox checkBox = (CheckBox) content
					.findViewById(R.id.policyjiekuan_checkBox);
			// The tag lets the wallet click handler find this row again by position.
			checkBox.setTag("shoukuan_checkbox" + index);
			ImageView iv_bankImage = (ImageView) content
					.findViewById(R.id.polocyjiekuan_bankImage);
			TextView tv_bank = (TextView) content
					.findViewById(R.id.policyjiekuan_bank_txt);
			TextView tv_accountName = (TextView) content
					.findViewById(R.id.policyjiekuan_name_txt);
			TextView tv_accountNo = (TextView) content
					.findViewById(R.id.policyjiekuan_accountNo_txt);
			TextView btn_edit = (TextView) content
					.findViewById(R.id.policyjiekuan_btn_edit);
			TextView btn_remove = (TextView) content
					.findViewById(R.id.policyjiekuan_btn_del);
			RelativeLayout linearLayout_left = (RelativeLayout) content.findViewById(R.id.linearlayoutLeft_jiekuan);
			// Row width is the screen width with vertical margins of ten density units, e.g.
			// density 2.0 gives 20 pixels top and bottom.
			RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(AppSession.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.setMargins(0, (int)(AppSession.density*10), 0, (int)(AppSession.density*10));
			linearLayout_left.setLayoutParams(linearLayoutParams);
			
			final BankAccount bankAccount = listBankShouKuanAccounts.get(index);
			if (bankAccount != null) {
				
				String bankCode = bankAccount.getBankCode();
				if (bankCode == null) {
					bankCode = "";
				}
	            try {
		             // The icon is the asset named after the bank code, e.g. code "X" loads
		             // "X.png"; a null code becomes "" and loads ".png". A missing asset is caught
		             // and printed, and the row shows no icon.
		             InputStream bankImageStream = getAssets().open(bankCode+".png");
		             try {
		                 iv_bankImage.setImageBitmap(BitmapFactory.decodeStream(bankImageStream));
		             } finally {
		                 bankImageStream.close();
		             }
	             } catch (IOException e1) {
		             e1.printStackTrace();
	             }
	            tv_bank.setText(bankAccount.getBankName());
				tv_accountName.setText(bankAccount.getAccountName());
				// Only the masked form from MaskUtil.lastFourDigits is shown, never the full
				// number.
				tv_accountNo.setText(MaskUtil.lastFourDigits(bankAccount.getAccountNo()));
				// The tick is set before the listener is attached, so building rows does not fire
				// it.
				if (checkedNo_shou.equals(bankAccount.getId())) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				
				// Ticking records the id and flag and unticks the wallet box; unticking clears
				// both; either way the list is redrawn, which removes this very row and rebuilds
				// it.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							checkedNo_shou = listBankShouKuanAccounts.get(index).getId();
							isCheck_bank_jie = true;
							checkbox_guoshouqianbao_jie.setChecked(false);
						}else{
							checkedNo_shou = "-1";
							isCheck_bank_jie = false;
						}
						refreshBankAccount_shou();
					}
				});
	
				// Also makes this account the receiving selection before opening the editor, so it
				// stays chosen after the edit reload.
				btn_edit.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						BankAccount bankaccount = listBankShouKuanAccounts.get(index);
						checkedNo_shou = bankaccount.getId();
						Intent intent = new Intent(PolicyJieKuanActivity.this,PolicyEditBankInfoActivity.class);
						intent.putExtra("id", bankaccount.getId());
						intent.putExtra("accountName", bankaccount.getAccountName());
						intent.putExtra("accountNo", bankaccount.getAccountNo());
						intent.putExtra("bankName", bankaccount.getBankName());
						intent.putExtra("bankCode", bankaccount.getBankCode());
						intent.putExtra("branchNo", policy.getChannel());
						intent.putExtra("realAuth", bankaccount.getRealAuth());
						intent.putExtra("isNeedAuth", bankaccount.getIsNeedAuth());
						intent.putExtra("policy_jiekuan", method);
						// The mobile extra is left out only when it equals the empty string.
						if(!"".equals(bankaccount.getMobile())){
							intent.putExtra("mobile", bankaccount.getMobile());
						}
						// AddOrCompile 1 opens the editor in edit mode; request code 0 again marks
						// the receiving side.
						intent.putExtra("AddOrCompile", 1);
						startActivityForResult(intent, 0);
					}
				});
				btn_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogHelper.showConfirmDialog(PolicyJieKuanActivity.this,
								"您确定要删除此行银行账户信息吗？",
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// The id is read before the task runs so the selection can
										// be cleared first if it is the one being deleted.
										String id = listBankShouKuanAccounts.get(index).getId();
										if (checkedNo_shou.equals(id)) {
											checkedNo_shou = "-1";
										}
										new RemoveBankInfoTask(PolicyJieKuanActivity.this,
												new RemoveBankInfoTask.RemoveBankListener() {
	
													@Override
													public void getResponseEntity(ResponseResult result) {
														if (result == null) {
															Toaster.showTip(PolicyJieKuanActivity.this,
																	R.string.pub_network_error,
																	Toaster.TipType.WRONG);
															// A null reply closes the whole page, not just the
															// dialog.
															finish();
														} else {
															if (!result.isSuccess()
																	|| result == null) {
																Toaster.showTip(
																		PolicyJieKuanActivity.this,
																		result.getMessage(),
																		Toaster.TipType.WRONG);
															} else {
																Toaster.showTip(
																		PolicyJieKuanActivity.this,
																		"删除银行账户成功",
																		Toaster.TipType.RIGHT);
																// Both flags are forced true before the reload so
																// checkFrom's first account checks pass; its id
																// checks still apply.
																isCheck_bank_jie = true;
																isCheck_bank_huan = true;
																refreshData();
															}
														}
													}
												}).execute(new String[] { id });
									}
								}, new View.OnClickListener() {
	
									@Override
									public void onClick(View arg0) {
	
									}
								});
					}
				});
				layoutShouKuanZhanghu.addView(content);
			}
		}
	}
	/**
	 * Same as insertPolicyBankAccount for the repayment list, except rows are tagged
	 * "huankuan_checkbox", edits use request code 1, and ticking a row also unticks check_Huan.
	 */
	private void insertPolicyBankAccountHuan(final int index) {
		if(listBankHuanKuanAccounts.get(index).getBankName()!=null && listBankHuanKuanAccounts.get(index).getBankCode()!=null && listBankHuanKuanAccounts.get(index).getBankCode().equals(Constants.GSQB_CODE)){
			guoshouqianbao_index_huan = index;
		}else{
			LinearLayout content = (LinearLayout) getLayoutInflater().inflate(
					R.layout.ebz_policyjiekuan_bankaccount, null);
			CheckBox checkBox = (CheckBox) content
					.findViewById(R.id.policyjiekuan_checkBox);
			checkBox.setTag("huankuan_checkbox" + index);
			TextView tv_bank = (TextView) content
					.findViewById(R.id.policyjiekuan_bank_txt);
			TextView tv_accountName = (TextView) content
					.findViewById(R.id.policyjiekuan_name_txt);
			TextView tv_accountNo = (TextView) content
					.findViewById(R.id.policyjiekuan_accountNo_txt);
			TextView btn_edit = (TextView) content
					.findViewById(R.id.policyjiekuan_btn_edit);
			TextView btn_remove = (TextView) content
					.findViewById(R.id.policyjiekuan_btn_del);
	        ImageView iv_bankImage = (ImageView) content
					.findViewById(R.id.polocyjiekuan_bankImage);
		    RelativeLayout linearLayout_left = (RelativeLayout) content.findViewById(R.id.linearlayoutLeft_jiekuan);
			RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(AppSession.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.setMargins(0, (int)(AppSession.density*10), 0, (int)(AppSession.density*10));
			linearLayout_left.setLayoutParams(linearLayoutParams);
				
			final BankAccount bankAccount = listBankHuanKuanAccounts.get(index);
			if (bankAccount != null) {
				tv_bank.setText(bankAccount.getBankName());
				tv_accountName.setText(bankAccount.getAccountName());
				tv_accountNo.setText(MaskUtil.lastFourDigits(bankAccount.getAccountNo()));
	
				if (checkedNo_huan.equals(bankAccount.getId())) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				String bankCode = bankAccount.getBankCode();
				if (bankCode == null) {
					bankCode = "";
				}
	            try {
	    			InputStream bankImageStream = getAssets().open(bankCode+".png");
	    			try {
	    				iv_bankImage.setImageBitmap(BitmapFactory.decodeStream(bankImageStream));
	    			} finally {
	    				bankImageStream.close();
	    			}
	    		} catch (IOException e1) {
	    			e1.printStackTrace();
	    		}
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkedNo_huan = listBankHuanKuanAccounts.get(index).getId();
							// Unticking check_Huan does not fire its reset, because that listener
							// acts only on a tick.
							check_Huan.setChecked(false);
							isCheck_bank_huan = true;
							checkbox_guoshouqianbao_huan.setChecked(false);
						}
						else {
							checkedNo_huan = "-1";
							isCheck_bank_huan = false;
						}
						refreshBankAccount_huan();
					}
				});
	
				btn_edit.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						BankAccount bankaccount = listBankHuanKuanAccounts.get(index);
						checkedNo_huan = bankaccount.getId();
						Intent intent = new Intent(PolicyJieKuanActivity.this,PolicyEditBankInfoActivity.class);
						intent.putExtra("id", bankaccount.getId());
						intent.putExtra("accountName", bankaccount.getAccountName());
						intent.putExtra("accountNo", bankaccount.getAccountNo());
						intent.putExtra("bankName", bankaccount.getBankName());
						intent.putExtra("bankCode", bankaccount.getBankCode());
						intent.putExtra("branchNo", policy.getChannel());
						intent.putExtra("realAuth", bankaccount.getRealAuth());
						intent.putExtra("isNeedAuth", bankaccount.getIsNeedAuth());
						intent.putExtra("policy_jiekuan", method);
						if(!"".equals(bankaccount.getMobile())){
							intent.putExtra("mobile", bankaccount.getMobile());
						}
						intent.putExtra("AddOrCompile", 1);
						startActivityForResult(intent, 1);
					}
				});
				btn_remove.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							DialogHelper.showConfirmDialog(PolicyJieKuanActivity.this,
									"您确定要删除此行银行账户信息吗？",
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// The id is looked up by position here and again when
											// the task starts; the list is not reloaded between
											// the two.
											if (checkedNo_huan.equals(listBankHuanKuanAccounts.get(index).getId())) {
												checkedNo_huan = "-1";
											}
											new RemoveBankInfoTask(PolicyJieKuanActivity.this,
													new RemoveBankInfoTask.RemoveBankListener() {
		
														@Override
														public void getResponseEntity(ResponseResult result) {
															if (result == null) {
																Toaster.showTip(PolicyJieKuanActivity.this,
																		R.string.pub_network_error,
																		Toaster.TipType.WRONG);
																finish();
															} else {
																if (!result.isSuccess()
																		|| result == null) {
																	Toaster.showTip(
																			PolicyJieKuanActivity.this,
																			result.getMessage(),
																			Toaster.TipType.WRONG);
																} else {
																	Toaster.showTip(
																			PolicyJieKuanActivity.this,
																			"删除银行账户成功",
																			Toaster.TipType.RIGHT);
																	isCheck_bank_jie = true;
																	isCheck_bank_huan = true;
																	refreshData();
																}
															}
														}
													}).execute(new String[] { listBankHuanKuanAccounts.get(index).getId() });
										}
									}, new View.OnClickListener() {
		
										@Override
										public void onClick(View arg0) {
		
										}
									});
						}
					});
				layoutHuankuanZhanghu.addView(content);
			}
		}
	}
	

	/**
	 * Stores the chosen receiving account in ProductCache as the current one; when the wallet box
	 * is ticked the wallet account's id replaces the row selection first.
	 */
	private void getShouKuanBankInfo() {
        if(checkbox_guoshouqianbao_jie.isChecked()){
        	// Requires the wallet account to be in the list; with guoshouqianbao_index_jie still
        	// -1 this read has no valid position.
        	checkedNo_shou = listBankShouKuanAccounts.get(guoshouqianbao_index_jie).getId();
         }
		for (int i = 0; i < listBankShouKuanAccounts.size(); i++) {
			if (listBankShouKuanAccounts.get(i).getId().equals(checkedNo_shou)) {
				// A new BankAccount is made from the matched entry's account number, account name,
				// bank name and bank code, with the other two arguments empty; if no id matches,
				// ProductCache keeps its previous current account.
				BankAccount bankAccount = new BankAccount("",listBankShouKuanAccounts.get(i).getAccountNo(),listBankShouKuanAccounts.get(i).getAccountName(),listBankShouKuanAccounts.get(i).getBankName(),listBankShouKuanAccounts.get(i).getBankCode(), "");
				ProductCache.setCurrent(bankAccount);
				break;
			}
		}
	}
	// asks the server whether the customer has opened the wallet
	private void checkYichangtongTask(final String log, final boolean isshowtip) {
		// The query is keyed on the policy's type and channel, the same arguments as
		// checkYichangtongTask_showlayout.
		new PurseQueryTask(PolicyJieKuanActivity.this,
				new PurseQueryTask.PurseQueryListener() {
					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(PolicyJieKuanActivity.this,
									R.string.pub_network_error, Toaster.TipType.WRONG);
						    if(log.equals("J")){
						    	ishasGuoshouqianbao = false;
						    	checkbox_guoshouqianbao_jie.setChecked(false);
		    		        }
				    		else if(log.equals("H")){
						    	ishasGuoshouqianbao = false;
						    	checkbox_guoshouqianbao_huan.setChecked(false);
		    		        }
						} else {
							if (!result.isSuccess()|| result == null) {
								ishasGuoshouqianbao = false;
								if(log.equals("J")){
									checkbox_guoshouqianbao_jie.setChecked(false);
								}
								else if(log.equals("H")){
									checkbox_guoshouqianbao_huan.setChecked(false);
								}
								Toaster.showTip(PolicyJieKuanActivity.this,result.getMessage(), Toaster.TipType.WRONG);
							} else {
								Map<String, Object> mapList = result.getData();
								if (mapList == null || mapList.size() <= 0) {
									ishasGuoshouqianbao = false;
								} else {
									String isexist = (String) mapList.get("isExist");
									// Only the exact string "1" counts as an existing wallet; any
									// other value leaves it false.
									if (isexist.equals("1")) {
										ishasGuoshouqianbao = true;
									} else {
										ishasGuoshouqianbao = false;
									}
								}
								if(ishasGuoshouqianbao){
									if(log.equals("J")){
										checkbox_guoshouqianbao_jie.setChecked(true);
										// Wallet exists but no wallet account is listed yet, so it
										// is added with AddBankInfoTask and the page reloads.
										if(guoshouqianbao_index_jie==-1){
											taskwebview_steptwo();
										}
										else{
										// Otherwise the wallet account becomes the receiving
										// selection directly.
										checkedNo_shou = listBankShouKuanAccounts.get(guoshouqianbao_index_jie).getId();
										}
									}
									else if(log.equals("H")){
										checkbox_guoshouqianbao_huan.setChecked(true);
										if(guoshouqianbao_index_huan==-1){
											taskwebview_steptwo();
										}
										else{
										checkedNo_huan = listBankHuanKuanAccounts.get(guoshouqianbao_index_huan).getId();
										}
									}
								}
								else{
									if(log.equals("J")){
										checkbox_guoshouqianbao_jie.setChecked(false);
									}
									else if(log.equals("H")){
										checkbox_guoshouqianbao_huan.setChecked(false);
									}
									// The offer dialog is shown only on a user click; after the
									// opening page returns, showkaitongchenggong passes false so
									// the offer is not repeated.
									if(isshowtip){
									if(log.equals("J")){
										showYizhangtongTip("J");
									}
									else if(log.equals("H")){
										showYizhangtongTip("H");
									}
									}
								}
							}
						}
					}
				}).execute(policy.getType(),policy.getChannel());
	}
	
	/**
	 * Runs once at creation: both wallet sections are shown only when the server answers isExist
	 * "1", and hidden on a null reply, a failure or empty data.
	 */
	private void checkYichangtongTask_showlayout() {
		new PurseQueryTask(PolicyJieKuanActivity.this,
				new PurseQueryTask.PurseQueryListener() {
					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							layout_guoshouqianbao_jie.setVisibility(View.GONE);
							layout_guoshouqianbao_huan.setVisibility(View.GONE);
							Toaster.showTip(PolicyJieKuanActivity.this,R.string.pub_network_error, Toaster.TipType.WRONG);
						} else {
							if (!result.isSuccess()|| result == null) {
								layout_guoshouqianbao_jie.setVisibility(View.GONE);
								layout_guoshouqianbao_huan.setVisibility(View.GONE);
								Toaster.showTip(PolicyJieKuanActivity.this,result.getMessage(), Toaster.TipType.WRONG);
							} else {
								Map<String, Object> mapList = result.getData();
								if (mapList == null || mapList.size() <= 0) {
									layout_guoshouqianbao_jie.setVisibility(View.GONE);
									layout_guoshouqianbao_huan.setVisibility(View.GONE);
								} else {
									String isexist = (String) mapList.get("isExist");
									if (isexist.equals("1")) {
										layout_guoshouqianbao_jie.setVisibility(View.VISIBLE);
										layout_guoshouqianbao_huan.setVisibility(View.VISIBLE);
									} else {
										layout_guoshouqianbao_jie.setVisibility(View.GONE);
										layout_guoshouqianbao_huan.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				}).execute(policy.getType(),policy.getChannel());
	}
	
	/**
	 * Reloads the loan data for this policy and, on success, redraws the page through
	 * showViewInfo; a null reply or a failure closes the page.
	 */
	private void refreshData() {
		new PolicyJiekuanTask(PolicyJieKuanActivity.this,
				new PolicyJiekuanTask.JiekuanListener() {
					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(PolicyJieKuanActivity.this,
									R.string.pub_network_error,
									Toaster.TipType.WRONG);
							finish();
						} else {
							if (!result.isSuccess() || result == null) {
								Toaster.showTip(PolicyJieKuanActivity.this,result.getMessage(), Toaster.TipType.WRONG);
								finish();
							} else {
								showViewInfo();
								
							}
						}
					}
				}).execute(polNo,index + "");
	}

	/**
	 * Request code 6 is the wallet opening page; the other codes come from the account editor,
	 * where result code 2 carries a new or edited account id and 3 only triggers a reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 6){
            System.out.println("回调结果2");
			// jie_huan_log tells which side started the opening, since the result carries no side
			// of its own.
			showkaitongchenggong(jie_huan_log);
		}else {
            // With no data returned, e.g. the editor closed by back, nothing is reloaded.
            if(data!=null){
            	String id = data.getStringExtra("id");
            	if( resultCode==2){
            		switch (requestCode) {
            		case 0:
            			// Receiving side: the returned id becomes the selection, which
            			// showViewInfo keeps if it is still in the reloaded list.
            			checkedNo_shou = id;
            			isCheck_bank_jie = true;
            			isCheck_bank_huan = true;
            			refreshData();
            			break;
            		// Repayment side: "same account" is unticked so the returned account is used
            		// for repayment.
            		case 1:check_Huan.setChecked(false);
            		checkedNo_huan = id;
					isCheck_bank_jie = true;
        			isCheck_bank_huan = true;
					refreshData();
            			break;
            		}
            	}
            	else if(resultCode==3){
            		switch (requestCode) {
            		case 0:break;
            		case 1:check_Huan.setChecked(false);
            			break;
            		}
            		isCheck_bank_jie = true;
        			isCheck_bank_huan = true;
        			refreshData();
            	}
            }
		}
	}

	

	/**
	 * Offers to open the wallet; accepting starts the opening page, declining unticks that side's
	 * wallet box. The side is saved for onActivityResult.
	 */
	private void showYizhangtongTip(final String log) {
		jie_huan_log = log;
		DialogHelper.showCustomConfirmDialog(this, "您尚未开通国寿钱包，是否立即开通？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						taskwebview_stepone();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(log.equals("J")){
							checkbox_guoshouqianbao_jie.setChecked(false);
	    		        }
			    		else if(log.equals("H")){
			    			checkbox_guoshouqianbao_huan.setChecked(false);
	    		        }
					}
				},"立即开通", "暂不开通");
	}
	/**
	 * Side ("J" or "H") of the last wallet offer; set in showYizhangtongTip and read when request
	 * 6 returns.
	 */
	private String jie_huan_log;
	/**
	 * Asks whether opening succeeded; both answers re-query the server for the saved side without
	 * offering again, so the server reply, not the answer, decides the wallet box.
	 */
	private void showkaitongchenggong(final String log) {
		DialogHelper.showCustomConfirmDialog(this, "国寿钱包是否开通成功？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						if(log.equals("J")){
							checkYichangtongTask("J",false);
	    		        }
			    		else if(log.equals("H")){
			    			checkYichangtongTask("H",false);
	    		        }
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(log.equals("J")){
							checkYichangtongTask("J",false);
	    		        }
			    		else if(log.equals("H")){
			    			checkYichangtongTask("H",false);
	    		        }
					}
				}, "开通成功", "开通遇到问题");
	}
	/**
	 * Request code 6 makes onActivityResult ask about the outcome when this page returns.
	 */
	private void taskwebview_stepone() {
		Intent intent = new Intent(PolicyJieKuanActivity.this,
				loadYizhangTongActivity.class);
		startActivityForResult(intent, 6);
	}
	
	// adds the wallet as a bank account, then reloads the page
	private void taskwebview_steptwo() {
		// On success the page reloads, and the reload redraw records the wallet account's position
		// so later reads have an index.
		AddBankInfoTask addbankTask = new AddBankInfoTask(this,new AddBankInfoTask.AddBankInfoCallback() {
			@Override
			public void result(ResponseResult result) {
				if (result == null || !result.isSuccess()) {
					// The wallet box whose account is not listed is unticked, so confirm does not
					// read the list at position -1.
					if (guoshouqianbao_index_jie == -1) {
						checkbox_guoshouqianbao_jie.setChecked(false);
					}
					if (guoshouqianbao_index_huan == -1) {
						checkbox_guoshouqianbao_huan.setChecked(false);
					}
				}
				if (result == null) {
					Toaster.showTip(PolicyJieKuanActivity.this,
							R.string.pub_network_error,
							Toaster.TipType.WRONG);
				} else {
					if (!result.isSuccess() || result == null) {
						Toaster.showTip(PolicyJieKuanActivity.this,
								result.getMessage(),
								Toaster.TipType.WRONG);
					} else {
						refreshData();
					}
				}
			}

		});
		// The user's getEcNo value is sent as the first and last argument, with the name from
		// getFiveElements and the channel and wallet bank codes between them.
		UserInfo currentUser = AppSession.getCurrentUser();
		String oprcode = currentUser.getEcNo();
		addbankTask.execute(oprcode,currentUser.getFiveElements().getName(),Constants.CHANNEL_CODE,Constants.GSQB_CODE,oprcode);
	}
}
