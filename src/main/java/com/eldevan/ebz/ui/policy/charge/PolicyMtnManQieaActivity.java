/*
 * Shows one cached policy with the current user's identity details and lets the user choose where
 * the payout goes: one of the listed bank accounts or the wallet account whose bank code is
 * Constants.WALLET_BANK_CODE. onCreate finds the policy by the "index" extra. showViewInfo fills
 * the labels, loads accounts from ProductCache and rebuilds the account rows. The choice lives in
 * checkedNo (an account id, "-1" for none) and guoshouqianbao_index (position of the wallet entry,
 * -1 if none seen). Successful add, edit, delete or wallet creation reruns PolicyDetailTask and
 * then showViewInfo. Confirm validates checkForm, stores the chosen account with
 * ProductCache.setCurrent and starts the next screen.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.PolicyChargeChecker;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.PolicyConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.task2.AddBankInfoTask;
import com.eldevan.ebz.policy.task2.PolicyDetailTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.RemoveBankInfoTask;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PolicyMtnManQieaActivity extends BaseActivity {

	/**
	 * Position of this policy in the PolicyCache list, taken from the "index" extra (default -1);
	 * also passed to PolicyDetailTask and to the next screen.
	 */
	private int index;
	/**
	 * Set from policy.getType(); shown as the policy number and sent to PolicyDetailTask.
	 */
	private String polNo;
	private List<PolicyProduct> listPolicy;
	private PolicyProduct policy;
	private TextView polNoTxt;
	private TextView polNameTxt;
	private TextView holderTxt;
	private TextView ipsnTxt;

	private TextView yewuleixingTxt;
	private TextView kehushenfenTxt;
	private TextView xingmingTxt;
	private TextView xingbieTxt;
	private TextView zhengjianleixingTxt;
	private TextView zhengjianhaomaTxt;
	private TextView baoxianhetonghaoTxt;
	private TextView zhiye;
	private TextView guoji;

	private EditText lianxifangshiTxt;
	private EditText dizhiTxt;
	private TextView wenxitishiTxt;
	private TextView bankAddress;
	private TextView mqjMoney;// 满期金总额
	private CheckBox checkBox;
	
	private TextView certificateDate_start;// 起始证件有效期
	private TextView certificateDate_end;// 终止证件有效期
	private CheckBox CheckBox_data_01;// 长期有效CheckBox 
	private Button addBankaccount;// 添加银行账户

	UserInfo userInfo;
	FiveElements fiveElements;

	/** 银行账户集合 */
	private List<BankAccount> listBankAccounts = new ArrayList<BankAccount>();
	/**
	 * Id of the selected account, compared with BankAccount.getId(); "-1" means nothing is
	 * selected, and the confirm button refuses that value.
	 */
	private String checkedNo = "-1";
	private LinearLayout layoutBank;
	private LinearLayout layout_fanxiqian;
	private CheckBox checkbox_bank;
	private LinearLayout layout_guoshouqianbao;// 国寿钱包
	private CheckBox checkbox_guoshouqianbao;
	private List<String> listCountry = new ArrayList<String>();
	private List<String> listCareer = new ArrayList<String>();
	/**
	 * Set by insertPolicyBankAccount when it meets an entry whose bank code is WALLET_BANK_CODE,
	 * so the wallet checkbox can pick that entry without drawing it as a row.
	 */
	private int guoshouqianbao_index = -1;
	/**
	 * Outcome of the last wallet query made with checkYichangtongTask(boolean).
	 */
	private boolean ishasGuoshouqianbao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymtnmanqiea_list);
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", -1);
		listPolicy = PolicyCache.getPolicyList();
		// Returning here keeps the later steps from reading a null policy list.
		if (listPolicy == null) {// 缓存丢失
			finish();
			return;
		}
		// initComponent must run before the listeners and showViewInfo, because both use the view
		// fields it assigns.
		initComponent();
		setOnClickListener();
		policy = listPolicy.get(index);
		polNo = policy.getType();
		showViewInfo();
		checkYichangtongTask();
	}
	
	/**
	 * 国寿钱包监测
	 */
	private void checkYichangtongTask() {
		// Asks whether a wallet exists for this policy's type and channel. The wallet row is shown
		// only when the reply data has isExist equal to "1". An empty map hides it quietly. A null
		// reply or a failed reply hides it and shows a tip.
		new PurseQueryTask(this, new PurseQueryTask.PurseQueryListener() {
			@Override
			public void result(ResponseResult response) {
				if (response == null) {
					layout_guoshouqianbao.setVisibility(View.GONE);
					Toaster.showTip(PolicyMtnManQieaActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
				} else if (response.isSuccess() && response != null) {
					Map<String, Object> m = response.getData();
					if (m != null && m.size() > 0) {
						if (((String) m.get("isExist")).equals("1")) {
							layout_guoshouqianbao.setVisibility(View.VISIBLE);
						} else {
							layout_guoshouqianbao.setVisibility(View.GONE);
						}
					} else {
						layout_guoshouqianbao.setVisibility(View.GONE);
					}
				}else {
					layout_guoshouqianbao.setVisibility(View.GONE);
					Toaster.showTip(PolicyMtnManQieaActivity.this, response.getMessage(), Toaster.TipType.WRONG);
				}
			}
		}).execute(policy.getType(), policy.getChannel());
	}
	
	
	/**
	 * 检测
	 * 
	 * @param isshowtip
	 *            是否显示弹出框
	 */
	private void checkYichangtongTask(final boolean isshowtip) {
		// Runs the same query but drives the selection instead of the row's visibility. If the
		// wallet exists, the wallet box is ticked and either its id is selected or the entry is
		// created first. Otherwise the box is unticked and, if isshowtip is set, the user is
		// offered to open a wallet.
		new PurseQueryTask(this, new PurseQueryTask.PurseQueryListener() {

			@Override
			public void result(ResponseResult response) {
				if (response == null) {
					Toaster.showTip(PolicyMtnManQieaActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					ishasGuoshouqianbao = false;
					checkbox_guoshouqianbao.setChecked(false);
				} else if (response.isSuccess() && response != null) {
					Map<String, Object> m = response.getData();
					if (m != null && m.size() > 0) {
						if (((String) m.get("isExist")).equals("1")) {// 国寿钱包
							ishasGuoshouqianbao = true;
						} else {
							ishasGuoshouqianbao = false;
						}
					} else {
						ishasGuoshouqianbao = false;
					}

					if (ishasGuoshouqianbao) {
						checkbox_guoshouqianbao.setChecked(true);
						// An index of -1 means the account list has no wallet entry yet, so
						// taskwebview_steptwo adds one. The refresh that follows sets the index
						// while the rows are redrawn.
						if (guoshouqianbao_index == -1) {
							taskwebview_steptwo();
						} else {
							checkedNo = listBankAccounts.get(guoshouqianbao_index).getId();
						}
					} else {
						checkbox_guoshouqianbao.setChecked(false);
						if (isshowtip) {
							showYizhangtongTip();
						}
					}
				} else {
					ishasGuoshouqianbao = false;
					checkbox_guoshouqianbao.setChecked(false);
					Toaster.showTip(PolicyMtnManQieaActivity.this, response.getMessage(), Toaster.TipType.WRONG);
				}
			}
		}).execute(policy.getType(), policy.getChannel());
	}

	/**
	 * 加载界面控件
	 */
	private void initComponent() {
		certificateDate_start=(TextView)findViewById(R.id.zhengjianyouxiaoqi_start);
		certificateDate_end=(TextView)findViewById(R.id.zhengjianyouxiaoqi_end);
		DateUtil.formatTomorrow("yyyy-MM-dd");
		// Both certificate dates start empty, so the date pickers open with no initial date and
		// checkForm forces a choice whenever the extra section is visible.
		certificateDate_start.setText("");
		certificateDate_end.setText("");

		checkBox = (CheckBox) findViewById(R.id.CheckBox_shuoming);
		bankAddress = (TextView) findViewById(R.id.dongtai_txt2);

		polNoTxt = (TextView) findViewById(R.id.policycharge_polno_txt);
		polNameTxt = (TextView) findViewById(R.id.policycharge_polName_txt);
		holderTxt = (TextView) findViewById(R.id.policycharge_holder_txt);
		ipsnTxt = (TextView) findViewById(R.id.policycharge_insureds_txt);

		yewuleixingTxt = (TextView) findViewById(R.id.policymtnmanqiea_yewuleixing);
		kehushenfenTxt = (TextView) findViewById(R.id.policymtnmanqiea_kehushenfen);
		xingmingTxt = (TextView) findViewById(R.id.policymtnmanqiea_xingming);
		xingbieTxt = (TextView) findViewById(R.id.policymtnmanqiea_xingbie);
		zhengjianleixingTxt = (TextView) findViewById(R.id.policymtnmanqiea_zhengjianleixing);
		zhengjianhaomaTxt = (TextView) findViewById(R.id.policymtnmanqiea_zhengjianhaoma);
		baoxianhetonghaoTxt = (TextView) findViewById(R.id.policymtnmanqiea_baoxianhetonghao);

		lianxifangshiTxt = (EditText) findViewById(R.id.policymtnmanqiea_lianxifangshi);
		dizhiTxt = (EditText) findViewById(R.id.policymtnmanqiea_dizhi);
		
		wenxitishiTxt = (TextView) findViewById(R.id.wenxitishi_txt);
		
		zhiye=(TextView)findViewById(R.id.zhiye);
		guoji=(TextView)findViewById(R.id.guoji);

		layoutBank = (LinearLayout) findViewById(R.id.policy_layout);
		layout_fanxiqian = (LinearLayout) findViewById(R.id.layout_fanxiqian);
		// Hidden at start. checkForm checks contact, dates, occupation and nationality only while
		// this section is visible; otherwise it clears those PolicyConfig values.
		layout_fanxiqian.setVisibility(View.GONE);
		
		CheckBox_data_01=(CheckBox)findViewById(R.id.CheckBox_data_01);
		addBankaccount=(Button)findViewById(R.id.addBankaccount);
		
		checkbox_bank = (CheckBox) findViewById(R.id.checkbox_bank);
		// 国寿钱包
		layout_guoshouqianbao = (LinearLayout) findViewById(R.id.layout_guoshouqianbao);
		checkbox_guoshouqianbao = (CheckBox) findViewById(R.id.checkbox_guoshouqianbao);
		mqjMoney = (TextView) findViewById(R.id.policycharge_mqj_txt);

	}

	/**
	 * 填充银行账户界面
	 * 
	 * @param index
	 */
	private void insertPolicyBankAccount(final int index) {

		// A wallet entry (non-null bank name and the wallet bank code) is not drawn. Only its
		// position is kept. Every other entry gets an inflated row.
		if (listBankAccounts.get(index).getBankName() != null && Constants.WALLET_BANK_CODE.equals(listBankAccounts.get(index).getBankCode())) {
			guoshouqianbao_index = index;
		} else {
			// The row is inflated with no parent, so its layout parameters are set by hand below.
			LinearLayout vDynamic = (LinearLayout) getLayoutInflater().inflate(R.layout.ebz_bankaccount, null);
			CheckBox checkbox = (CheckBox) vDynamic.findViewById(R.id.policycharge_checkBox);
			TextView bankTxt = (TextView) vDynamic.findViewById(R.id.policycharge_bank_txt);
			TextView nameTxt = (TextView) vDynamic.findViewById(R.id.policycharge_name_txt);
			TextView accountNoTxt = (TextView) vDynamic.findViewById(R.id.policycharge_accountNo_txt);
			Button editBtn = (Button) vDynamic.findViewById(R.id.policycharge_btn_edit);
			Button delRow = (Button) vDynamic.findViewById(R.id.policycharge_btn_del);
			ImageView bankImage = (ImageView) vDynamic.findViewById(R.id.bankImage);

			bankTxt.setText(listBankAccounts.get(index).getBankName());
			nameTxt.setText(listBankAccounts.get(index).getAccountName());
			// Only the masked last four digits are displayed; the full number is still sent to the
			// edit screen.
			accountNoTxt.setText(MaskUtil.lastFourDigits(listBankAccounts.get(index).getAccountNo()));
			String bankCode = listBankAccounts.get(index).getBankCode();
			if (bankCode == null)
				bankCode = "";

			// The logo asset is named by bank code plus ".png", and a null code is replaced by "".
			// A missing asset throws IOException, which is only logged and leaves the image empty.
			try {
				InputStream in = getAssets().open(bankCode + ".png");
				try {
					bankImage.setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			RelativeLayout linearlayoutLeft = (RelativeLayout) vDynamic.findViewById(R.id.linearlayoutLeft);
			// The row is as wide as AppSession.screenWidth and has a 10 dp top margin scaled by
			// density; with density 2.0 that is 20 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppSession.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, (int) (AppSession.density * 10.0F), 0, 0);
			linearlayoutLeft.setLayoutParams(layoutParams);

			// Each row's box mirrors checkedNo, so after a redraw at most the row whose id matches
			// stays ticked.
			if (listBankAccounts.get(index).getId().equals(checkedNo)) {
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}

			// Any change, including an untick, selects this row's id and redraws every row, so the
			// other boxes clear. This keeps the rows acting like single-choice buttons.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkedNo = listBankAccounts.get(index).getId();
					refreshBankAccount_shou();
				}
			});

			// Opens the editor in edit mode (AddOrCompile 1) with request code 0; onActivityResult
			// refreshes when the editor returns data.
			editBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 编辑
					Intent intent = new Intent(PolicyMtnManQieaActivity.this, PolicyEditBankInfoActivity.class);
					intent.putExtra("id", listBankAccounts.get(index).getId());
					intent.putExtra("accountName", listBankAccounts.get(index).getAccountName());
					intent.putExtra("accountNo", listBankAccounts.get(index).getAccountNo());
					intent.putExtra("bankName", listBankAccounts.get(index).getBankName());
					intent.putExtra("bankCode", listBankAccounts.get(index).getBankCode());
					intent.putExtra("branchNo", policy.getChannel());
					intent.putExtra("AddOrCompile", 1);
					startActivityForResult(intent, 0);
				}

			});

			// Deletion runs only after the user confirms; the cancel listener does nothing.
			delRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogHelper.showConfirmDialog(PolicyMtnManQieaActivity.this, "您确定要删除此行银行账户信息吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeBankInfo(index);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				}
			});

			layoutBank.addView(vDynamic);
		}

	}

	/**
	 * 刷新银行账户列表
	 */
	private void refreshBankAccount_shou() {
		// Clears and rebuilds every row from listBankAccounts. guoshouqianbao_index is set again
		// as the wallet entry is passed.
		layoutBank.removeAllViews();
		for (int i = 0; i < listBankAccounts.size(); i++) {
			insertPolicyBankAccount(i);
		}
	}

	/**
	 * Reruns PolicyDetailTask for polNo and index, then redraws through showViewInfo, which
	 * rereads DisplayConfig and ProductCache. A null reply broadcasts a close for this activity
	 * and PolicyChargeAboutActivity.
	 */
	private void refreshData() {

		new PolicyDetailTask(this, new PolicyDetailTask.MaturityListener() {
			@Override
			public void result(ResponseResult response) {
				if (response == null) {
					Toaster.showTip(PolicyMtnManQieaActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					IntentHelper.sendCloseActivityBroadcast(PolicyMtnManQieaActivity.this, PolicyMtnManQieaActivity.class, PolicyChargeAboutActivity.class);
				} else if (response.isSuccess() && response != null) {
					showViewInfo();
				} else {
					Toaster.showTip(PolicyMtnManQieaActivity.this, response.getMessage(), Toaster.TipType.WRONG);
				}
			}

		}).execute(polNo, "" + index);

	}

	/**
	 * 删除银行卡信息
	 * 
	 * @param index
	 */
	private void removeBankInfo(final int index) {

		// Deletes by the id of the account at the index captured when the row was drawn. A null
		// reply closes the activity; success refreshes the list.
		new RemoveBankInfoTask(this, new RemoveBankInfoTask.RemoveBankListener() {

			@Override
			public void getResponseEntity(ResponseResult response) {
				if (response == null) {
					Toaster.showTip(PolicyMtnManQieaActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					finish();
				} else if (response.isSuccess() && response != null) {
					Toaster.showTip(PolicyMtnManQieaActivity.this, "删除银行账户成功", Toaster.TipType.RIGHT);
					refreshData();
				} else {
					Toaster.showTip(PolicyMtnManQieaActivity.this, response.getMessage(), Toaster.TipType.WRONG);
				}
			}
		}).execute(this.listBankAccounts.get(index).getId());

	}

	/**
	 * Wires every control. The bank and wallet checkboxes are kept mutually exclusive: each one
	 * unticks the other when chosen.
	 */
	private void setOnClickListener() {
		
		// 银行账户
		checkbox_bank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the bank box unticks the wallet and shows the rows and the add button.
				// It then resets checkedNo to "-1" and redraws, so no row is ticked until the user
				// picks one. The setChecked(true) call in showViewInfo also runs this listener
				// whenever the box was unticked before.
				if (isChecked) {
					checkbox_guoshouqianbao.setChecked(false);
					System.out.println("**显示");
					layoutBank.setVisibility(View.VISIBLE);
					addBankaccount.setVisibility(View.VISIBLE);
					checkedNo = "-1";
					refreshBankAccount_shou();
				} else {
					System.out.println("**隐藏");
					layoutBank.setVisibility(View.GONE);
					addBankaccount.setVisibility(View.GONE);
				}

			}
		});
		// 国寿钱包
		checkbox_guoshouqianbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkbox_guoshouqianbao.isChecked()) {
					checkbox_bank.setChecked(false);
					layoutBank.setVisibility(View.GONE);
					addBankaccount.setVisibility(View.GONE);
					checkbox_guoshouqianbao.setChecked(true);
					checkYichangtongTask(true);
				}
			}
		});
		//长期有效 
		CheckBox_data_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking long-term clears the end date. Picking an end date later unticks
				// long-term, so the two never hold at once.
				if(CheckBox_data_01.isChecked()){//选中长期有效
					certificateDate_end.setText("");
					layout_fanxiqian.invalidate();
				}
			}
		});
		
		
		//查看说明书
		findViewById(R.id.shuomingshu_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PolicyMtnManQieaActivity.this,PolicyBankAuthorizationBookActivity.class);
				intent.putExtra("policyType",PolicyConstants.PolicyType.MtNMANQIEA.toString());
				startActivity(intent);
			}
		});
		//添加银行账户
		addBankaccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyMtnManQieaActivity.this, PolicyEditBankInfoActivity.class);
				// Opens the editor in add mode (AddOrCompile 0), prefilled with the user's name,
				// with the same request code as edit.
				intent.putExtra("accountName",AppSession.getUserInfo().getFiveElements().getName());
				intent.putExtra("AddOrCompile", 0);
				intent.putExtra("branchNo", policy.getChannel());
				startActivityForResult(intent, 0);
			}
		});
		
		
		//起始证件有效期
		final View certificateStartView=findViewById(R.id.zhengjianyouxiaoqi_start);
		certificateStartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PolicyMtnManQieaActivity.this, certificateStartView, new DatePickerDialog.OnDateSelectedListener() {
					@Override
					public void selected(String dateStr) {
						certificateDate_start.setText(dateStr);
					}
				}, certificateDate_start.getText().equals("") ? null : certificateDate_start.getText().toString()).show();

			}
		});
		
		//终止证件有效期
		final View certificateEndView=findViewById(R.id.zhengjianyouxiaoqi_end);
		certificateEndView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PolicyMtnManQieaActivity.this, certificateEndView, new DatePickerDialog.OnDateSelectedListener() {
					@Override
					public void selected(String dateStr) {
						certificateDate_end.setText(dateStr);
						CheckBox_data_01.setChecked(false);
					}
				}, certificateDate_end.getText().equals("") ? null : certificateDate_end.getText().toString()).show();

			}
		});
		
		//职业
		View zhiyeView = findViewById(R.id.RelativeLayout2);
		zhiyeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Options come from listCareer, which showViewInfo loads from DisplayConfig. The
				// nationality dialog below also passes its current text as the preselected value.
				new OptionsDialog(PolicyMtnManQieaActivity.this, v, "职业", listCareer, new OptionsDialog.StringSelectListener() {
					@Override
					public void onSelected(String values) {
						zhiye.setText(values);
					}
				}).show();
			}
		});
		
		// 国籍
		View guojiView = findViewById(R.id.RelativeLayout3);
		guojiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OptionsDialog(PolicyMtnManQieaActivity.this, v, "国家", listCountry, new OptionsDialog.StringSelectListener() {
					@Override
					public void onSelected(String values) {
						guoji.setText(values);
					}
				}, guoji.getText().toString()).show();
			}
		});
		
    	//确定
        findViewById(R.id.policy_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: form, account kind, selected id, and only then is the
				// next screen chosen. The first failure stops with a tip.
				if(!checkForm()){
					return ;
				}
				
				if(!(checkbox_bank.isChecked() || checkbox_guoshouqianbao.isChecked())){
					Toaster.showTip(PolicyMtnManQieaActivity.this, "请选择账户", Toaster.TipType.WRONG);
					return;
				}
				// Example: the bank box is ticked but no row was picked, so checkedNo is "-1" and
				// the tip shows. With the wallet ticked, checkYichangtongTask(true) has already
				// set checkedNo to the wallet id when the wallet was found.
				if (checkedNo.equals("-1") || listBankAccounts.size() <= 0) { //“-1” 表示是没有选银行账户
					Toaster.showTip(PolicyMtnManQieaActivity.this, "请选择银行账户", Toaster.TipType.WRONG);
				} else {
					Intent intent = null;
					// PolicyChargeChecker.checkTotalAmount decides which of the two follow-up
					// screens is opened.
					if(PolicyChargeChecker.checkTotalAmount(PolicyMtnManQieaActivity.this)){
						intent = new Intent(PolicyMtnManQieaActivity.this, FanxiqianCheckActivity.class);
					}else{
						intent = new Intent(PolicyMtnManQieaActivity.this, TestCodeChargeActivity.class);
					}
					intent.putExtra("index", index);
					// For the wallet, checkedNo is forced to the wallet entry's id, which
					// overrides any bank row chosen earlier.
					if (checkbox_guoshouqianbao.isChecked()) {// 国寿钱包
						if (guoshouqianbao_index == -1) {
							Toaster.showTip(PolicyMtnManQieaActivity.this, "请选择账户", Toaster.TipType.WRONG);
							return;
						}
						checkedNo = listBankAccounts.get(guoshouqianbao_index).getId();
					}
					
					
					// Copies the matching account into ProductCache as the current choice, with
					// empty strings in the first and last fields. If no id matches, the current
					// value is left as it was.
					for (int i = 0; i < listBankAccounts.size(); i++) {
						if (listBankAccounts.get(i).getId().equals(checkedNo)) {
							ProductCache.setCurrent(new BankAccount("", listBankAccounts.get(i).getAccountNo(), listBankAccounts.get(i).getAccountName(), listBankAccounts.get(i).getBankName(),
									listBankAccounts.get(i).getBankCode(), ""));
							break;
						}
					}
					System.out.println("我选择的交费钱包**" + ProductCache.getCurrent().getBankName()+"bankcode"+ProductCache.getCurrent().getBankCode());
					// The start date is stored even when the extra section is hidden and the field
					// is empty.
					DisplayConfig.setStartDate(certificateDate_start.getText().toString());
					intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNMANQIEA.toString());
					intent.putExtra("index", index);
					startActivity(intent);
				}

			}
		});

	}
	
	/**
	 * 校验表单数据
	 */
    private boolean checkForm(){
    	// The agreement box is always required, whether or not the extra section is visible.
    	if (!checkBox.isChecked()) {
    		Toaster.showTip(PolicyMtnManQieaActivity.this, "请阅读并同意银行自动转账授权书", Toaster.TipType.WRONG);
    		return false;
    	}
    	
    	
    	if (layout_fanxiqian.getVisibility() == View.VISIBLE) {
    		if (TextUtils.isEmpty(lianxifangshiTxt.getText().toString())) {
    			Toaster.showTip(PolicyMtnManQieaActivity.this, "请填写联系方式", Toaster.TipType.WRONG);
    			return false;
    		}
    		if(!PhoneValidator.isValidMobile(lianxifangshiTxt.getText().toString())){
    			Toaster.showTip(PolicyMtnManQieaActivity.this, "手机号码不正确", Toaster.TipType.WRONG);
    			return false;
    		}
    		if (TextUtils.isEmpty(dizhiTxt.getText().toString())) {
    			Toaster.showTip(PolicyMtnManQieaActivity.this, "请填写地址", Toaster.TipType.WRONG);
    			return false;
    		}
    		
    		
        	if (TextUtils.isEmpty(certificateDate_start.getText().toString())) {
                Toaster.showTip(PolicyMtnManQieaActivity.this,"请选择日期",Toaster.TipType.WRONG);
             return false;
            }
        	if (!CheckBox_data_01.isChecked() && TextUtils.isEmpty(certificateDate_end.getText().toString())) {
                Toaster.showTip(PolicyMtnManQieaActivity.this,"请选择日期",Toaster.TipType.WRONG);
             return false;
            }
        	// Dates are compared as millisecond values against System.currentTimeMillis. For
        	// example, a start date of tomorrow gives a positive difference and fails. An end date
        	// before now fails unless long-term is ticked.
        	long date_current=System.currentTimeMillis();
        	if(DateUtil.parseDate(certificateDate_start.getText().toString())-date_current>0){
                Toaster.showTip(PolicyMtnManQieaActivity.this,"起始日期有误",Toaster.TipType.WRONG);
                return false;
            }
        	// The end date is parsed even when long-term is ticked, but its value is checked only
        	// when long-term is unticked.
        	long date_cursorDate_end = DateUtil.parseDate(certificateDate_end.getText().toString());
        	if(!CheckBox_data_01.isChecked()&&(date_cursorDate_end-date_current<0)){
        		Toaster.showTip(PolicyMtnManQieaActivity.this,"终止日期有误",Toaster.TipType.WRONG);
        		return false;
        	}
        	
    		if (TextUtils.isEmpty(zhiye.getText().toString())) {
    			Toaster.showTip(PolicyMtnManQieaActivity.this, "请选择职业", Toaster.TipType.WRONG);
    			return false; 
        	}
    		if (TextUtils.isEmpty(guoji.getText().toString())) {
    			Toaster.showTip(PolicyMtnManQieaActivity.this, "请选择国籍", Toaster.TipType.WRONG);
    			return false;
    		}
    		
    	  	
    		//设置值部分
            PolicyConfig.setNationality(guoji.getText().toString());
            PolicyConfig.setPeriodStart(certificateDate_start.getText().toString());
            PolicyConfig.setPeriodEnd(certificateDate_end.getText().toString());
            if (CheckBox_data_01.isChecked()) {
                PolicyConfig.setLongTermFlag("1");
            } else {
            	PolicyConfig.setLongTermFlag("0");
            }
            PolicyConfig.setOccupation(zhiye.getText().toString());
            PolicyConfig.setMobile(lianxifangshiTxt.getText().toString());
            PolicyConfig.setAddress(dizhiTxt.getText().toString());
            		
    	}else{
            // When the section is hidden, every PolicyConfig field is reset to "", so values from
            // an earlier pass are not carried forward.
            PolicyConfig.setNationality("");
            PolicyConfig.setPeriodStart("");
            PolicyConfig.setPeriodEnd("");
            PolicyConfig.setLongTermFlag("");
            PolicyConfig.setOccupation("");
            PolicyConfig.setMobile("");
            PolicyConfig.setAddress("");
    	}
        return true;
    }


	/**
	 * 显示一张通提示
	 */
	private void showYizhangtongTip() {
		// Confirm opens the wallet page. Cancel unticks the wallet box, leaving neither account
		// kind chosen.
		DialogHelper.showCustomConfirmDialog(this, "您尚未开通国寿钱包，是否立即开通？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskwebview_stepone();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkbox_guoshouqianbao.setChecked(false);
			}
		}, "立即开通", "暂不开通");
	}

	/**
	 * 询问国寿钱包是否开通成功
	 */
	private void showkaitongchenggong() {
		// Both answers re-query without the prompt, so the server reply, not the user's answer,
		// decides whether the wallet is selected.
		DialogHelper.showCustomConfirmDialog(this, "国寿钱包是否开通成功？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkYichangtongTask(false);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkYichangtongTask(false);
			}
		}, "开通成功", "开通遇到问题");
	}

	/**
	 * 跳转开通国寿钱包
	 */
	private void taskwebview_stepone() {
		// Request code 6 is the one onActivityResult uses to ask whether the opening succeeded.
		startActivityForResult(new Intent(this, loadYizhangTongActivity.class), 6);
	}

	/**
	 * 开通国寿钱包成功后，在添加银行账户一张
	 */
	private void taskwebview_steptwo() {
		// Creates the wallet account entry from the user's ecNo, which is passed as both the first
		// and last argument, the user's name, WALLET_ACCOUNT and WALLET_BANK_CODE. On success
		// refreshData redraws the list, which records the wallet's index.
		AddBankInfoTask task = new AddBankInfoTask(this, new AddBankInfoTask.AddBankInfoCallback() {
			@Override
			public void result(ResponseResult response) {
				if (response == null) {
					Toaster.showTip(PolicyMtnManQieaActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
				} else if (response.isSuccess()) {
					refreshData();
				} else {
					Toaster.showTip(PolicyMtnManQieaActivity.this, response.getMessage(), Toaster.TipType.WRONG);
				}

			}
		});
		UserInfo mUserInfo = AppSession.getUserInfo();
		String ecNo = mUserInfo.getEcNo();
		task.execute(ecNo, mUserInfo.getFiveElements().getName(), Constants.WALLET_ACCOUNT, Constants.WALLET_BANK_CODE, ecNo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 6 always asks the follow-up question, whatever the resultCode. Other results
		// refresh only when data is non-null; an editor closed without data leaves the list
		// unchanged.
		if (requestCode == 6) { // 国寿钱包
			System.out.println("回调结果2");
			showkaitongchenggong();
		} else if (data != null) {
			refreshData();
		}
	}

	/**
	 * Rebuilds the whole screen from the caches and the user session. It runs on create and after
	 * each successful refreshData.
	 */
	private void showViewInfo() {
		listCountry = DisplayConfig.getNationalities();
		listCareer = DisplayConfig.getCareers();
		polNoTxt.setText(polNo);
		mqjMoney.setText(DisplayConfig.getMaturityTotal());//显示满期金总额
		
		String polName = listPolicy.get(index).getName();
		polNameTxt.setText(polName);
		// 获取投保人
		String holderName = listPolicy.get(index).getDetail().getName();
		holderTxt.setText(holderName);
		String insuredName = PolicyProduct.buildNameList(index);
		ipsnTxt.setText(insuredName);

		yewuleixingTxt.setText("保全");
		kehushenfenTxt.setText("被保险人");
		userInfo = AppSession.getUserInfo();
		fiveElements = userInfo.getFiveElements();
		xingmingTxt.setText(fiveElements.getName());
		// Looks up the label in the GENDER table first and falls back to JTGENDER when findLabel
		// returns an empty string. The ID type below uses the same fallback.
		if (!"".equals(CodeTable.findLabel(CodeType.GENDER, fiveElements.getGender()))) {
			xingbieTxt.setText(CodeTable.findLabel(CodeType.GENDER, fiveElements.getGender()));
		} else {
			xingbieTxt.setText(CodeTable.findLabel(CodeType.JTGENDER, fiveElements.getGender()));
		}
		if (!"".equals(CodeTable.findLabel(CodeType.IDTYPE, fiveElements.getIdType()))) {
			zhengjianleixingTxt.setText(CodeTable.findLabel(CodeType.IDTYPE, fiveElements.getIdType()));
		} else {
			zhengjianleixingTxt.setText(CodeTable.findLabel(CodeType.JTIDTYPE, fiveElements.getIdType()));
		}
		zhengjianhaomaTxt.setText(fiveElements.getIdNo());
		baoxianhetonghaoTxt.setText(polNo);
		lianxifangshiTxt.setText(userInfo.getMobile());
		//银行账户
		
		String display01 = DisplayConfig.getDisplay01();
		if (display01 != null) {
			bankAddress.setText("(请选择" + display01 + "开户的银行账户)");
		}
		
		listBankAccounts = ProductCache.getProducts();
		// The limits are shown in units of 10,000 as doubles; for example, a limit of 50000
		// displays as 5.0.
		wenxitishiTxt.setText("1.如果保单有欠款，且投保人与被保险人不为同一人的，需亲临我公司柜面办理；\n" + "2.中级权限客户可以自助办理借款金额小于" + AppConfig.survivalLimitLevel4 / 10000.0 + "万元的业务，高级权限客户可以自助办理借款金额小于"
				+ AppConfig.survivalLimitLevel5 / 10000.0 + "万元的业务。");
	
		//默认选中第一个银行账户，显示银行账户
        if (listBankAccounts != null && listBankAccounts.size() > 0) {
            // Defaults the selection to the first account's id; with an empty or null list,
            // checkedNo keeps its previous value.
            checkedNo = listBankAccounts.get(0).getId();
        }
       
		// The wallet choice is saved first, because ticking the bank box runs its listener, which
		// unticks the wallet. If the redraw found a wallet entry, the wallet selection and its id
		// are restored. This happens, for example, after taskwebview_steptwo adds the wallet and
		// the list reloads.
		boolean walletChosen = checkbox_guoshouqianbao.isChecked();
		checkbox_bank.setChecked(true);
		refreshBankAccount_shou();
		if (walletChosen && guoshouqianbao_index != -1) {
			checkbox_guoshouqianbao.setChecked(true);
			checkbox_bank.setChecked(false);
			checkedNo = listBankAccounts.get(guoshouqianbao_index).getId();
		}
		
		
	}

}
