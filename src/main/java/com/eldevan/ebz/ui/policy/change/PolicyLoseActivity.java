/*
 * Lets the user pick a receiving bank account and a service counter for a policy, then confirm to
 * go on to TestCodeChangeActivity. onCreate takes the policy at the "index" extra from
 * PolicyCache, finds the views, wires the listeners, then calls onShowViewInfo. onShowViewInfo
 * fills province and city from DisplayConfig, takes service centers and accounts from their
 * caches, and rebuilds the account rows. The rows and checkForm share listBankShouKuanAccounts and
 * checkedNo_shou. Adding, editing or deleting an account ends in startLoseTask, which runs
 * BankInfoLoadTask and, on success, runs onShowViewInfo again.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.model.ServiceCenter;
import com.eldevan.ebz.task.ServiceCenterQueryTask;
import com.eldevan.ebz.policy.change.BankInfoLoadTask;
import com.eldevan.ebz.policy.task2.RemoveBankInfoTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.charge.PolicyBankAuthorizationBookActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 变更界面
 */
public class PolicyLoseActivity extends BaseActivity {
	// 收银行帐户的布局
	private LinearLayout layoutAccountBankInfor;

	private TextView bankaddress; // 该银行账户信息可转入 的银行，可为xx省xx市
	private CheckBox checkBox;
	private TextView provinceTxt;// 显示选择的省名称
	private TextView cityTxt;// 显示选择的市名称
	private TextView keFuZhongXin;// 显示选择的柜面名称

	private String province_t;
	private String city_t;
	private String keFuZhongXin_t;

	private List<BankAccount> listBankShouKuanAccounts = new ArrayList<BankAccount>();// 保存付来的银行帐户信息
	private List<ServiceCenter> listServiceCenters = new ArrayList<ServiceCenter>();// 保存柜面服务中心信息

	/**
	 * checkForm rejects "-1" as no selection; onShowViewInfo replaces it with the first account's
	 * id when the cached list is not empty.
	 */
	private String checkedNo_shou = "-1";// 选中的收款银行帐户编号,初始值为-1

	private String polNo, custType, polName,branchNo;
	private PolicyProduct policy;
	private int index;
	private List<PolicyProduct> listPolicy;


	/**
	 * 添加点击事件
	 */
	private void OnClickListener() {
		// 添加收款银行帐户信息
		findViewById(R.id.addBankaccount).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// AddOrCompile 0 opens the editor in add mode, where the edit button sends
						// 1; onActivityResult reloads the accounts only when the returned Intent
						// is non-null.
						Intent intent = new Intent(PolicyLoseActivity.this, PolicyEditBankInfoActivity.class);

						intent.putExtra("accountName", AppSession.getInstance().getUser().getName());
						intent.putExtra("AddOrCompile",0);
						intent.putExtra("branchNo", policy.getChannel());
						startActivityForResult(intent,0);
					}
				});
		// 选择客服中心
		findViewById(R.id.RelativeLayout3).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {

						// With no service centers loaded, tapping the counter row closes this
						// screen instead of showing an empty picker.
						if (listServiceCenters == null || listServiceCenters.size() <= 0) {
							finish();
						} else {

							// Names are listed in the same order as listServiceCenters, and only
							// the chosen text is kept, in keFuZhongXin, which checkForm requires
							// and the confirm click sends as "fuwuzhongxin".
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < listServiceCenters.size(); i++) {
								list.add(listServiceCenters.get(i).getName());
							}
							new OptionsDialog(PolicyLoseActivity.this, v,
									"请选择客服服务中心", list,
									new OptionsDialog.StringSelectListener() {
										@Override
										public void onSelected(String selectText) {
											keFuZhongXin.setText(selectText);
										}
									}).show();
						}
					}
				});
		// 确认
		findViewById(R.id.policylose_ok).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						if(checkForm()){
							Intent intent = new Intent(
									PolicyLoseActivity.this,
									TestCodeChangeActivity.class);
							intent.putExtra("index", index);

							// Finds the row whose id equals checkedNo_shou and stores a new
							// BankAccount built from its number, name, bank name and code, with ""
							// for the first and last arguments. If no id matches, ProductCache is
							// left as it was and the next screen still opens.
							for (int i = 0; i < listBankShouKuanAccounts.size(); i++) {

								if(listBankShouKuanAccounts.get(i).getId().equals(checkedNo_shou)){
									// 将选择的收款银行帐户信息保存到ProductCache
									ProductCache.setCurrent(new BankAccount(
											"", listBankShouKuanAccounts.get(i)
											.getAccountNo(), listBankShouKuanAccounts.get(i)
											.getAccountName(), listBankShouKuanAccounts.get(i)
											.getBankName(), listBankShouKuanAccounts.get(i)
											.getBankCode(), ""));
									break;
								}
							}
							intent.putExtra("fuwuzhongxin",
									keFuZhongXin.getText().toString());
							intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.POLICYLOSE.toString());
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.shuomingshu_ok).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent= new Intent(
								PolicyLoseActivity.this,
								PolicyBankAuthorizationBookActivity.class);

							intent.putExtra("policyType",PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());

						startActivity(intent);
					}
				});

	}

	/**
	 * 表单数据验证
	 * @return 验证结果
	 */
	private boolean checkForm() {
		// Checks run in a fixed order: province, city, counter, agreement box, account. The first
		// one that fails shows its toast and leaves result false. The field texts are also copied
		// into province_t, city_t and keFuZhongXin_t.
		boolean result = false;
		province_t = provinceTxt.getText().toString();
		city_t = cityTxt.getText().toString();
		keFuZhongXin_t = keFuZhongXin.getText().toString();

		if (TextUtils.isEmpty(province_t)) {
			Toaster.showTip(this, "请选择领取保险合同原件的服务网点所属的省",
					Toaster.TipType.WRONG);
		} else if (TextUtils.isEmpty(city_t)) {
			Toaster.showTip(this, "请选择领取保险合同原件的服务网点所属的城市",
					Toaster.TipType.WRONG);
		} else if (TextUtils.isEmpty(keFuZhongXin_t)) {
			Toaster.showTip(this, "请选择领取保险合同原件的服务网点所属的柜面",
					Toaster.TipType.WRONG);
		} else if (!checkBox.isChecked()) {
			Toaster.showTip(this,"请阅读并同意转账授权书", Toaster.TipType.WRONG);
		} else if (checkedNo_shou.equals("-1")) {
			Toaster.showTip(this, "请选择银行账户", Toaster.TipType.WRONG);
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		layoutAccountBankInfor = (LinearLayout) findViewById(R.id.policylose_layout_bankinfo);
		bankaddress = (TextView) findViewById(R.id.dongtai_txt2);
		checkBox = (CheckBox) findViewById(R.id.CheckBox_shuoming);
		provinceTxt = (TextView) findViewById(R.id.province);
		cityTxt =(TextView) findViewById(R.id.city);

		keFuZhongXin = (TextView) findViewById(R.id.keFuZhongXin);


		// Starts empty; onShowViewInfo later replaces it with the list from
		// ProductCache.getProducts().
		listBankShouKuanAccounts = new ArrayList<BankAccount>();

	}

	/**
	 * 展示布局
	 *
	 * @param index 银行帐户下标
	 */
	private void insertPolicyBankAccount( final int index) {
		// Inflated without a parent and added to layoutAccountBankInfor only at the end, after
		// every listener is set.
		LinearLayout itemLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.ebz_bankaccount, null);

		CheckBox selectBox = (CheckBox) itemLayout.findViewById(R.id.policycharge_checkBox);
		TextView bankName = (TextView) itemLayout.findViewById(R.id.policycharge_bank_txt);
		TextView accountName = (TextView) itemLayout.findViewById(R.id.policycharge_name_txt);
		TextView accountNo = (TextView) itemLayout.findViewById(R.id.policycharge_accountNo_txt);
		final Button editButton = (Button) itemLayout.findViewById(R.id.policycharge_btn_edit);
		Button deleteButton = (Button) itemLayout.findViewById(R.id.policycharge_btn_del);
		final ImageView bankImage = (ImageView) itemLayout.findViewById(R.id.bankImage);

		bankName.setText(listBankShouKuanAccounts.get(index).getBankName());
		accountName.setText(listBankShouKuanAccounts.get(index).getAccountName());

		accountNo.setText(MaskUtil.lastFourDigits(listBankShouKuanAccounts.get(index).getAccountNo()));

		RelativeLayout linearLayoutLeft = (RelativeLayout) itemLayout.findViewById(R.id.linearlayoutLeft);
		// Width is the full screen width and the top margin is 10 scaled by density, so a density
		// of 2.0 gives 20 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppSession.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int) (10 * AppSession.density), 0, 0);
		linearLayoutLeft.setLayoutParams(params);

		// Selection is matched by id, and every change rebuilds all rows, so only rows whose id
		// equals checkedNo_shou show as checked.
		if (listBankShouKuanAccounts.get(index).getId().equals(checkedNo_shou)) {
			selectBox.setChecked(true);
		} else {
			selectBox.setChecked(false);
		}

		String bankCode = listBankShouKuanAccounts.get(index).getBankCode();

		// A null code becomes "", so the asset name is ".png". A missing asset throws IOException,
		// which is caught and printed, and the image keeps its layout default.
		if (bankCode == null) {
			bankCode = "";
		}
		// 设置银行logo
		try {
			InputStream logoStream = getAssets().open(bankCode + ".png");
			// The finally block closes the stream after decoding, even when decoding throws.
			try {
				bankImage.setImageBitmap(BitmapFactory.decodeStream(logoStream));
			} finally {
				logoStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 银行帐户选按钮事件
		selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Runs on both check and uncheck, and either way makes this row the selection.
				// Unchecking the selected row therefore leaves it checked once refreshBankAccount
				// rebuilds the rows, this row included.
				checkedNo_shou = listBankShouKuanAccounts.get(index).getId();
				refreshBankAccount();
			}
		});

		// 编辑按钮点击事件
		editButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(PolicyLoseActivity.this, PolicyEditBankInfoActivity.class);
				// The editor gets the account's current values, and AddOrCompile 1 marks edit
				// mode; the result comes back through onActivityResult like an add.
				intent.putExtra("id", listBankShouKuanAccounts.get(index).getId());
				intent.putExtra("accountName", listBankShouKuanAccounts.get(index).getAccountName());
				intent.putExtra("accountNo", listBankShouKuanAccounts.get(index).getAccountNo());
				intent.putExtra("bankName", listBankShouKuanAccounts.get(index).getBankName());
				intent.putExtra("bankCode", listBankShouKuanAccounts.get(index).getBankCode());
				intent.putExtra("AddOrCompile",1);
				intent.putExtra("branchNo", policy.getChannel());
				startActivityForResult(intent,0);

			}
		});

		// 帐户信息删除按钮点击事件
		deleteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The second listener only returns, so cancelling leaves the account list
				// untouched.
				DialogHelper.showConfirmDialog(PolicyLoseActivity.this,"您确定要删除此行银行账户信息吗？", new View.OnClickListener() {
					public void onClick(View v) {
						// The task runs with the row's account id. A null response shows a network
						// error; on success startLoseTask reloads the list, so the deleted row
						// goes away; otherwise the server message is shown.
						new RemoveBankInfoTask(PolicyLoseActivity.this,
								new RemoveBankInfoTask.RemoveBankListener() {

									@Override
									public void getResponseEntity(
											ResponseResult response1) {
										if (response1 == null) {
											Toaster.showTip(PolicyLoseActivity.this,R.string.pub_network_error,Toaster.TipType.WRONG);
											return;
										}
										if (response1.isSuccess()&& response1 != null) {

											Toaster.showTip(PolicyLoseActivity.this,"删除银行账户成功",Toaster.TipType.RIGHT);
											startLoseTask();

										} else {
											Toaster.showTip(PolicyLoseActivity.this,response1.getMessage(),
													Toaster.TipType.WRONG);
										}
									}
								}).execute(listBankShouKuanAccounts.get(index).getId());
					}
				}, new View.OnClickListener() {

					public void onClick(View v) {
						return;
					}
				});
			}
		});

		layoutAccountBankInfor.addView(itemLayout);
	}

	/**
	 * 获取柜面服务中心
	 */
	@SuppressWarnings("unused")
	private void loadData(String addressCode) {
		// A null response closes the screen and shows a network error; on success the response's
		// data list replaces listServiceCenters, which the counter picker reads.
		new ServiceCenterQueryTask(this, new ServiceCenterQueryTask.ServiceCenterCallback() {
			@Override
			public void result(ResponseResult responseResult) {
				if (responseResult == null) {
					finish();
					Toaster.showTip(PolicyLoseActivity.this, R.string.pub_network_error,
							Toaster.TipType.WRONG);
					return;
				}
				if (responseResult.isSuccess() && responseResult != null) {
					listServiceCenters = (List<ServiceCenter>) responseResult
							.getDataList();
				} else {
					Toaster.showTip(PolicyLoseActivity.this,
							responseResult.getMessage(), Toaster.TipType.WRONG);
				}
			}
		}).execute(addressCode);
	}

	/**
	 * 配置信息初始化
	 *
	 */
	private void onShowViewInfo() {

		// 获取开户省、市信息
		String province = DisplayConfig.getDisplay01();
		String city = DisplayConfig.getDisplay02();
		// If either value is null, a toast is shown and a close broadcast is sent for this
		// activity, but the code below still loads the service centers and accounts.
		if (province == null || city == null) {
			Toaster.showTip(this,
					"您选定的保单无法进行账户授权或变更操作，如有疑问请致电00000。",
					Toaster.TipType.WRONG);
			IntentHelper.sendCloseActivityBroadcast(this, PolicyLoseActivity.class);
		}else{
			// Equal province and city values switch the hint to the city wording; for province "A"
			// and city "B" it reads "(请选择A省开户的银行账户)".
			if (!province.equals(city)) {
				bankaddress.setText("(请选择" + province + "省开户的银行账户)");
			} else {
				bankaddress.setText("(请选择" + city + "市开户的银行账户)");
			}

			provinceTxt.setText(province);
			cityTxt.setText(city);
		}

		listServiceCenters = ServiceCenter.getServiceCenters();

		// The cached list replaces the current one. When that list is empty, checkedNo_shou keeps
		// its previous value, which may be the id of an account that no longer exists.
		listBankShouKuanAccounts = ProductCache.getProducts();
		if (listBankShouKuanAccounts.size() > 0) {
			checkedNo_shou = listBankShouKuanAccounts.get(0).getId();
		}

		refreshBankAccount();
	}

	/**
	 * Removes every row and inserts one per account, so the views always match the current list
	 * and checkedNo_shou.
	 */
	private void refreshBankAccount(){

		layoutAccountBankInfor.removeAllViews();
		for (int i = 0; i < listBankShouKuanAccounts.size(); i++) {
			insertPolicyBankAccount(i);
		}
	}

	/**
	 * 开启保单挂失查询
	 */
	private void startLoseTask() {
		// Runs with polNo and branchNo. On success onShowViewInfo rebuilds the screen from the
		// caches; on a null or failed response a toast is shown and the rows stay as they were.
		new BankInfoLoadTask(this, new BankInfoLoadTask.BankInfoCallback() {
			@Override
			public void result(ResponseResult responseResult) {
				if (responseResult == null) {
					Toaster.showTip(PolicyLoseActivity.this, R.string.pub_network_error,Toaster.TipType.WRONG);

					return;
				}
				if (responseResult.isSuccess() && responseResult != null) {
					onShowViewInfo();

				} else {

					Toaster.showTip(PolicyLoseActivity.this,responseResult.getMessage(), Toaster.TipType.WRONG);
				}

			}
		}).execute(polNo,branchNo);
	}


	/**
	 * 接收回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent triggers a reload, whatever the request or result code.
		if (data != null) {

			startLoseTask();
		}

	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policylose_list);
		super.onCreate(savedInstanceState);
		// A missing "index" extra gives -1, which is passed straight to listPolicy.get.
		index =getIntent().getIntExtra("index", -1);
		listPolicy = PolicyCache.getPolicyList();
		// A null policy list closes the screen. Otherwise initComponents runs before
		// onShowViewInfo, because onShowViewInfo writes to the views it finds.
		if(listPolicy == null){
			finish();
		}else{
			policy = listPolicy.get(index);
			polNo = policy.getType();
			custType = policy.getCategory();
			polName = policy.getName();
			branchNo = policy.getChannel();
			initComponents();
			OnClickListener();
			onShowViewInfo();
		}
	}

}
