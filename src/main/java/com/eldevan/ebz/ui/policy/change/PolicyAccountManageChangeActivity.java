/*
 * Lets the user replace the bank account tied to one cached policy, with either one of the
 * policy's listed bank accounts or a wallet entry marked by Constants.WALLET_BANK_CODE. onCreate
 * shows the policy and the account now in use, then starts a bank list query.
 * onAccountManageChangeResponse takes such a result, stores it in listBankAccounts and redraws the
 * rows through refreshBankAccount and insertPolicyBankAccount; it also asks whether the wallet is
 * opened, to show or hide its section. checkedNo holds the id of the chosen row and
 * guoshouqianbao_index the list position of the wallet entry. The Next button copies the chosen
 * account into ProductCache before opening the verification-code screen.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.account.PolicyAccount;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.task2.AddBankInfoTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.RemoveBankInfoTask;
import com.eldevan.ebz.policy.change.BankInfoQueryTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.charge.PolicyBankAuthorizationBookActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeSortActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PolicyAccountManageChangeActivity extends BaseActivity {
	/**
	 * Position of the selected policy in PolicyCache.getPolicyList(). It must be a valid index
	 * there, because onCreate, initComponents and the add button read that list at this position
	 * without a range check.
	 */
	private int index ;
	private CheckBox checkBox;
	private List<PolicyProduct> listPolicy;
	private LinearLayout layoutAccountBankInfor;
	private String polNo, polName, branchNo;
	private Button  addBankaccount1;//点此添加
	private TextView bankAddress;
	private List<BankAccount> listBankAccounts = new ArrayList<BankAccount>();
	private LinearLayout layout,layout_guoshouqianbao;
	/**
	 * Label for the account now in use, built by showPolBankInfo from the account type letter.
	 */
	private String xianzaishiyong;
	/**
	 * Id of the bank row that counts as chosen. "-1" means no row is chosen, which the Next button
	 * treats as no bank selection. Each row compares its getId() with this value when drawn.
	 */
	private String checkedNo = "-1";
	private CheckBox checkbox_bank;
	private CheckBox checkbox_guoshouqianbao;
	/**
	 * Set while rows are drawn. -1 means the list holds no wallet entry; in that case
	 * checkYichangtongTask adds one, and Next does nothing for a wallet choice.
	 */
	private int guoshouqianbao_index = -1;//国寿钱包存在当前集合中的位置
	/**
	 * Set by the wallet query in checkYichangtongTask and read only inside that callback, to
	 * choose between ticking the box and offering to open the wallet.
	 */
	private boolean ishasGuoshouqianbao = false;
	/**
	 * Position in PolicyAccount.getAccountList() of the account being changed. showPolBankInfo and
	 * issamezhanghu read that list at this index, and it is passed on to the next screen.
	 */
	private int yishiyongIndex;
	/**
	 * Read from the launching intent and only passed through to the verification-code screen.
	 */
	private String mtnType;
	private PolicyProduct policy;//选中的保单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policyaccountmangechangeaccount_list);
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", -1);
		
		listPolicy = PolicyCache.getPolicyList();
		// With no cached policy list the screen keeps only its layout: no listeners are bound and
		// no query starts.
		if (listPolicy == null)
			return;
		policy=listPolicy.get(index);
		String shengxiaoriqi = policy.getCode();
		((TextView) findViewById(R.id.policycharge_shengxiaoriqi_txt)).setText(shengxiaoriqi);
		
		polName = policy.getName();//险种名称
		polNo = policy.getType();
		branchNo = policy.getChannel();
		
		mtnType = getIntent().getStringExtra("mtnType");
		yishiyongIndex = getIntent().getIntExtra("yishiyongIndex",-1);
		
		// Must run after the lines above: the summary text views use polNo and polName, and
		// showPolBankInfo, called from initComponents, reads yishiyongIndex.
		initComponents();
		
		OnClickListener();
		
		// Starts the bank list query for this policy number and branch. Rows appear only once a
		// result reaches onAccountManageChangeResponse.
		new BankInfoQueryTask(PolicyAccountManageChangeActivity.this).execute(polNo, branchNo);
	}
	/**
	 * Binds listeners for the two account-kind checkboxes, the add button, the
	 * authorisation-letter link and the Next button. It needs the views found by initComponents,
	 * so onCreate calls it afterwards.
	 */
	private void OnClickListener() {
		
		// Choosing the bank kind clears the wallet box and shows the row list and add button. It
		// also resets checkedNo to "-1", so no row stays chosen until the user ticks one. Clearing
		// the box hides the list and add button.
		checkbox_bank.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkbox_guoshouqianbao.setChecked(false);
					layoutAccountBankInfor.setVisibility(View.VISIBLE);
					addBankaccount1.setVisibility(View.VISIBLE);
					
					checkedNo = "-1";
					refreshBankAccount();
				}else{
					layoutAccountBankInfor.setVisibility(View.GONE);
					addBankaccount1.setVisibility(View.GONE);
				}
			}
		});
		// A click listener, not a checked-change listener, so the setChecked calls in the wallet
		// query callbacks do not start another query. Unticking by click does nothing here.
		checkbox_guoshouqianbao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkbox_guoshouqianbao.isChecked()){
					layoutAccountBankInfor.setVisibility(View.GONE);
					addBankaccount1.setVisibility(View.GONE);
					checkbox_bank.setChecked(false);
					checkYichangtongTask(true);//检测是否开通国寿钱包
				}
			}
		});
		
		//点此添加跳转
		findViewById(R.id.addBankaccount1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyAccountManageChangeActivity.this, PolicyEditBankInfoActivity.class);
				intent.putExtra("accountName", AppSession.getUser().getFiveElements().getName());
				// The edit screen gets AddOrCompile 0 here, and 1 plus the row's fields from the
				// row edit button. Both use request code 0, which onActivityResult sends to its
				// reload branch.
				intent.putExtra("AddOrCompile", 0);
				intent.putExtra("branchNo", listPolicy.get(index).getChannel());
				PolicyAccountManageChangeActivity.this
					.startActivityForResult(intent, 0);
			}
		});

		// 阅读授权书
		findViewById(R.id.policyaccountmanagechangeaccount_yes).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PolicyAccountManageChangeActivity.this, PolicyBankAuthorizationBookActivity.class);
				intent.putExtra("policyType", PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
				PolicyAccountManageChangeActivity.this.startActivity(intent);
			}
		});
		
		// 下一步按钮的事件处理
		findViewById(R.id.policyaccountmanagechangeaccount_ok).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in this order: the authorisation letter must be accepted, one account
				// kind must be ticked, and a bank choice is refused when the list holds only the
				// wallet entry.
				if (!checkBox.isChecked()) {
					Toaster.showTip(PolicyAccountManageChangeActivity.this, "请阅读并同意银行转账授权书", TipType.WRONG);
					return;
				}
				if (!checkbox_bank.isChecked()&&!checkbox_guoshouqianbao.isChecked()) {
					Toaster.showTip(PolicyAccountManageChangeActivity.this, "请选择账户", TipType.WRONG);
					return;
				}
				if(checkbox_bank.isChecked()&&listBankAccounts.size()==1&&(Constants.WALLET_BANK_CODE.equals(listBankAccounts.get(0).getBankCode()))){
					Toaster.showTip(PolicyAccountManageChangeActivity.this, "请选择银行账户", TipType.WRONG);//没有银联卡，只有国寿钱包时，不让选择银行账户
					return;
				}
				
				// Bank path: copies the row whose id equals checkedNo into ProductCache as a new
				// BankAccount with empty first and last fields. It refuses the choice if its
				// number equals the account now in use.
				if(checkbox_bank.isChecked() && !checkedNo.equals("-1")){
						Intent intent = new Intent(PolicyAccountManageChangeActivity.this, TestCodeMangeActivity.class);
						intent.putExtra("index", index);
						intent.putExtra("yishiyongIndex", yishiyongIndex);
						intent.putExtra("mtnType", mtnType);
						//选中银行账户
						for(int i=0;i<listBankAccounts.size();i++){
							if(listBankAccounts.get(i).getId().equals(checkedNo)){
								ProductCache.setCurrent(new BankAccount("",listBankAccounts.get(i).getAccountNo(),  
										listBankAccounts.get(i).getAccountName(),  
										listBankAccounts.get(i).getBankName(),  
										listBankAccounts.get(i).getBankCode(), ""));
								break;
							}
						}
						if(issamezhanghu(ProductCache.getCurrent().getAccountNo())){
							Toaster.showTip(PolicyAccountManageChangeActivity.this, "请选择新的银行账户", TipType.WRONG);
							return;
						}
						
						intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.ACCOUNTMANAGE.toString());//选择银行账号跳转到验证码界面
						PolicyAccountManageChangeActivity.this.startActivity(intent);
						return;
				}
				// Reached when the bank box is unticked. With the wallet box ticked, the wallet
				// entry is used only if guoshouqianbao_index points at one; otherwise the click
				// does nothing.
				if(checkbox_guoshouqianbao.isChecked()){//选中国寿钱包
					Intent intent = new Intent(PolicyAccountManageChangeActivity.this, TestCodeMangeActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("yishiyongIndex", yishiyongIndex);
					intent.putExtra("mtnType", mtnType);
					if(guoshouqianbao_index != -1){//国寿钱包存在当前集合中，选中国寿钱包
						ProductCache.setCurrent(new BankAccount("",listBankAccounts.get(guoshouqianbao_index).getAccountNo(),  
								listBankAccounts.get(guoshouqianbao_index).getAccountName(),  
								listBankAccounts.get(guoshouqianbao_index).getBankName(),  
								listBankAccounts.get(guoshouqianbao_index).getBankCode(), ""));
						
						if(issamezhanghu(ProductCache.getCurrent().getAccountNo())){
							Toaster.showTip(PolicyAccountManageChangeActivity.this, "请选择新的银行账户", TipType.WRONG);
							return;
						}
						
						intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.ACCOUNTMANAGE.toString());
						PolicyAccountManageChangeActivity.this.startActivity(intent);
					}
				}else{
					Toaster.showTip(PolicyAccountManageChangeActivity.this, "请选择银行账户", TipType.WRONG);
					return;
				}
				
			}
		});
	}
	
	/**
	 * 检测是否开通国寿钱包
	 */
	private void checkYichangtongTask(final boolean isshowtip){
		// Asks whether the wallet is opened for this policy type and channel. A missing or failed
		// result unticks the wallet box. An opened wallet ticks the box and, if listBankAccounts
		// holds no wallet entry yet, adds one through taskwebview_steptwo. An unopened wallet
		// unticks the box and offers opening only when isshowtip is true.
		new PurseQueryTask(PolicyAccountManageChangeActivity.this, 
				new PurseQueryTask.PurseQueryListener() {
					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(PolicyAccountManageChangeActivity.this, 
									R.string.pub_network_error, TipType.WRONG);
							ishasGuoshouqianbao = false;
							checkbox_guoshouqianbao.setChecked(false);
							return;
						}
						if (!result.isSuccess()) {
							ishasGuoshouqianbao = false;
							checkbox_guoshouqianbao.setChecked(false);
							Toaster.showTip(PolicyAccountManageChangeActivity.this, 
									result.getMessage(), TipType.WRONG);
							return;
						}
						else if (result.isSuccess() && result != null) {
							Map<String,Object> resultMap = result.getResultMap();
							
							if(resultMap != null && resultMap.size() > 0){
								String isExist = (String)resultMap.get("isExist");//1为已开通
								if(isExist.equals("1")){
									ishasGuoshouqianbao = true;
								}else{
									ishasGuoshouqianbao = false;
								}
							}else{
								ishasGuoshouqianbao = false;
							}
							
							if(ishasGuoshouqianbao){
								checkbox_guoshouqianbao.setChecked(true);
								if(guoshouqianbao_index == -1){//未添加过该国寿钱包
									System.out.println("********添加银行？");
									taskwebview_steptwo();
								}
							}else{
								checkbox_guoshouqianbao.setChecked(false);
								// isshowtip is false when this check follows a return from the
								// opening page, so the user is not offered that page again
								// straight away.
								if(isshowtip){
									showYizhangtongTip();
								}
							}
						}
					}
				}).execute(policy.getType(), policy.getChannel());
	}
	
	/**
	 * 检测是否开通国寿钱包，已开通则显示国寿钱包布局
	 */
	private void checkYichangtongTask_showlayout(){
		// Same query as checkYichangtongTask, but it only sets the visibility of the wallet
		// section. A missing or failed result shows a tip and leaves the section as it was; "1" in
		// isExist shows it, anything else hides it.
		new PurseQueryTask(PolicyAccountManageChangeActivity.this, 
				new PurseQueryTask.PurseQueryListener() {
					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(PolicyAccountManageChangeActivity.this, 
									R.string.pub_network_error, TipType.WRONG);
							return;
						}
						if (!result.isSuccess()) {
							Toaster.showTip(PolicyAccountManageChangeActivity.this, 
									result.getMessage(), TipType.WRONG);
							return;
						}
						else if (result.isSuccess() && result != null) {
							Map<String,Object> resultMap = result.getResultMap();
							
							if(resultMap != null && resultMap.size() > 0){
								String isExist = (String)resultMap.get("isExist");//1为已开通
								if(isExist.equals("1")){
									layout_guoshouqianbao.setVisibility(View.VISIBLE);
								}else{
									layout_guoshouqianbao.setVisibility(View.GONE);
								}
							}else{
								layout_guoshouqianbao.setVisibility(View.GONE);
							}
						}
					}
				}).execute(policy.getType(), policy.getChannel());
	}

	/**
	 * Finds the views and fills the policy summary from index, polNo and polName, which onCreate
	 * sets beforehand. It then draws the account in use through showPolBankInfo.
	 */
	private void initComponents() {
		checkBox = (CheckBox) findViewById(R.id.CheckBox_shuoming);
		checkbox_bank = (CheckBox) findViewById(R.id.checkbox_bank);
		checkbox_guoshouqianbao = (CheckBox) findViewById(R.id.checkbox_guoshouqianbao);
		addBankaccount1 = (Button) findViewById(R.id.addBankaccount1);
		layout = (LinearLayout) findViewById(R.id.shiyongdezhanghu) ;
		//银行账户列表布局，动态添加子布局
		layoutAccountBankInfor = (LinearLayout) findViewById(R.id.policy_accountmange_layout_bankinfo);
		//基本信息部分
		String holderName = listPolicy.get(index).getDetail().getName();//投保人
		
		// Built by PolicyProduct from the same index into the cached policy list.
		String	insureds = PolicyProduct.buildNameList(index);//被保人
		
		((TextView)findViewById(R.id.policycharge_polno_txt)).setText(polNo);
		((TextView)findViewById(R.id.policycharge_polName_txt)).setText(polName);
		((TextView)findViewById(R.id.policycharge_holder_txt)).setText(holderName);
		((TextView)findViewById(R.id.policycharge_insureds_txt)).setText(insureds);
		
		bankAddress = (TextView) findViewById(R.id.bankaddress);
		layout_guoshouqianbao = (LinearLayout) findViewById(R.id.laytou_guoshouqianbao);//国寿钱包布局，请求成功后，若存在，则显示
		
		showPolBankInfo();
	}
	
	
	/**
	 * 把一个银行账户添加到view中去
	 * @param startpos 要添加的银行账户的索引
	 */
	private void insertPolicyBankAccount(final int startpos) {
			// An entry with a bank name and the wallet bank code gets no row. Only its position is
			// recorded, so the list never shows the wallet, but the Next button can still use it.
			if(listBankAccounts.get(startpos).getBankName()!=null&&Constants.WALLET_BANK_CODE.equals(
							listBankAccounts.get(startpos).getBankCode())){//带“国寿钱包”的不显示出来
				guoshouqianbao_index = startpos;//国寿钱包存在当前集合中
			}else{
		//构建出一个布局的实例
		final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.ebz_bankaccount, null);
		
		final CheckBox bankCheckBox = (CheckBox) layout.findViewById(R.id.policycharge_checkBox);//复选框
		TextView bankNameView = (TextView) layout.findViewById(R.id.policycharge_bank_txt);//银行名称
		TextView accountNameView = (TextView) layout.findViewById(R.id.policycharge_name_txt);//户名
		TextView accountNoView = (TextView) layout.findViewById(R.id.policycharge_accountNo_txt);//账号
		Button editBtn = (Button) layout.findViewById(R.id.policycharge_btn_edit);//编辑按钮
		Button delBtn = (Button) layout.findViewById(R.id.policycharge_btn_del);//删除按钮
		
		ImageView bankImage = (ImageView) layout.findViewById(R.id.bankImage);
		
		bankNameView.setText(listBankAccounts.get(startpos).getBankName());
		accountNameView.setText(listBankAccounts.get(startpos).getAccountName());
		String accountNo = MaskUtil.lastFourDigits(listBankAccounts.get(startpos).getAccountNo());
		
		accountNoView.setText(accountNo);
		
		// A null code becomes "", so the asset name is ".png" rather than "null.png". If no asset
		// by that name opens, the IOException is printed and the icon keeps its layout default.
		String bankCode = listBankAccounts.get(startpos).getBankCode();
		if(bankCode==null)
			bankCode = "";
		try {
			Bitmap bmp = decodeAsset(bankCode+".png");
			bankImage.setImageBitmap(bmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//选中的银行账户
		if(listBankAccounts.get(startpos).getId().equals(checkedNo)){
			bankCheckBox.setChecked(true);
		}else{
			bankCheckBox.setChecked(false);
		}
		
		//设置左上角布局
		RelativeLayout linearlayoutLeft = (RelativeLayout) layout.findViewById(R.id.linearlayoutLeft);
		int height = LayoutParams.WRAP_CONTENT;
		// Sets the header width to the full screen width in pixels and its top margin to 10 dp
		// scaled by AppSession.density; a density of 2.0 gives 20 px.
		RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(AppSession.screenWidth, height);
		lpp.setMargins(0, (int)(AppSession.density * 10), 0, 0);
		linearlayoutLeft.setLayoutParams(lpp);
		
		// isChecked is ignored, so tapping a row always makes it the selection, even when
		// unticking. The handler then ticks the bank kind box and redraws every row from
		// checkedNo.
		bankCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkedNo = listBankAccounts.get(startpos).getId();
				
				checkbox_bank.setChecked(true);
				refreshBankAccount();
			}
		});
		
		// startpos is read from listBankAccounts at click time, so it indexes whatever list is
		// current then. refreshBankAccount redraws after each list change to keep rows and
		// positions aligned.
		editBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PolicyAccountManageChangeActivity.this, PolicyEditBankInfoActivity.class);
				intent.putExtra("id", listBankAccounts.get(startpos).getId());
				intent.putExtra("accountName", listBankAccounts.get(startpos).getAccountName());
				intent.putExtra("accountNo", listBankAccounts.get(startpos).getAccountNo());
				intent.putExtra("bankName", listBankAccounts.get(startpos).getBankName());
				intent.putExtra("bankCode", listBankAccounts.get(startpos).getBankCode());
				intent.putExtra("AddOrCompile", 1);
				intent.putExtra("branchNo", policy.getChannel());
				PolicyAccountManageChangeActivity.this
					.startActivityForResult(intent, 0);
			}
		});
		
		// After confirmation the row id goes to RemoveBankInfoTask. No result shows a network tip
		// and closes this screen; a failure shows the server message; success reloads the bank
		// list. The second listener does nothing further.
		delBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogHelper.showConfirmDialog(PolicyAccountManageChangeActivity.this,
					"您确定要删除此行银行账户信息吗？", new OnClickListener() {
					public void onClick(View v) {
						String bankAccountId = listBankAccounts.get(startpos).getId();
						
						new RemoveBankInfoTask(PolicyAccountManageChangeActivity.this, 
								new RemoveBankInfoTask.RemoveBankListener() {
							public void getResponseEntity(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(PolicyAccountManageChangeActivity.this, 
											R.string.pub_network_error, TipType.WRONG);
									finish();
									return;
								}
								if (!result.isSuccess()) {
									Toaster.showTip(PolicyAccountManageChangeActivity.this, 
											result.getMessage(), TipType.WRONG);
									return;
								}
								else if (result.isSuccess() && result != null) {
									//获取银行卡
									new BankInfoQueryTask(PolicyAccountManageChangeActivity.this).execute(polNo, branchNo);
								}
							}
						}).execute(bankAccountId);
					}
				}, new OnClickListener() {
					public void onClick(View v) {
					}
				});
			}
		});
		layoutAccountBankInfor.addView(layout);}
	}
	
	/**
	 * Opens a bundled asset by name and decodes it. The stream is closed in finally even if
	 * decoding throws, and an IOException from open reaches the caller. BitmapFactory.decodeStream
	 * returns null for data it cannot decode.
	 */
	private Bitmap decodeAsset(String name) throws IOException {
		InputStream in = getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * True only when the account at yishiyongIndex has a non-empty number equal to zhanghu. For
	 * example, in-use "A1" with chosen "A1" gives true; chosen "B2", or an in-use number of "",
	 * gives false.
	 */
	private boolean issamezhanghu(String zhanghu){
		List<PolicyAccount> list = PolicyAccount.getAccountList();
		PolicyAccount currentAccount = list.get(yishiyongIndex);
		if(TextUtils.isEmpty(currentAccount.getAccountNo())){
			return false;
		}else if(currentAccount.getAccountNo().equals(zhanghu)){
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * 刷新当前的银行信息
	 */
	private void refreshBankAccount() {
		// Old rows are cleared first, so each reload or selection does not stack duplicates. The
		// wallet entry adds no view.
		layoutAccountBankInfor.removeAllViews();
		
		for (int i=0; i<listBankAccounts.size(); i++) {
			insertPolicyBankAccount(i);
		}
	}
	/**
	 * Takes a bank list result. A missing or failed result shows a tip and sends IntentHelper's
	 * close broadcast naming this and three other activity classes. A success replaces
	 * listBankAccounts, picks the first entry, sets the hint text and draws the rows. The wallet
	 * section query runs in every case.
	 */
	public void onAccountManageChangeResponse(ResponseResult result) {
		// Ticking fires the bank box listener only if the box was unticked. That listener resets
		// checkedNo and redraws the old list before the new result is handled.
		checkbox_bank.setChecked(true);
		if (result == null || !result.isSuccess()) {
			Toaster.showTip(PolicyAccountManageChangeActivity.this, 
					result == null ? "您选定的保单无法进行账户授权或变更操作，如有疑问请致电95519。" : result.getMessage(),//服务器返回
					TipType.WRONG);
			IntentHelper.sendCloseActivityBroadcast(PolicyAccountManageChangeActivity.this,
					PolicyAccountManageChangeActivity.class,
					PolicyAccountManageActivity.class,
					TestCodeChangeActivity.class,
					PolicyChargeSortActivity.class);
		} else {
			listBankAccounts = (List<BankAccount>) result.getResultData();
			if(listBankAccounts.size()>0){
				// The first entry's id becomes checkedNo. An empty list keeps the previous value.
				checkedNo = listBankAccounts.get(0).getId();
				
			}
			String fix = DisplayConfig.getDisplay01();
			if(!TextUtils.isEmpty(fix)){
				// Example: getDisplay01 returning "X" shows "(请选择X开户的银行账户)", asking for an account
				// opened at X. An empty value instead shows a tip and sends the same close
				// broadcast as a failed result.
				bankAddress.setText("(请选择" + fix + "开户的银行账户)");
			}else{
				Toaster.showTip(PolicyAccountManageChangeActivity.this, 
						"您选定的保单无法进行账户授权或变更操作，如有疑问请致电95519。", TipType.WRONG);
				IntentHelper.sendCloseActivityBroadcast(PolicyAccountManageChangeActivity.this,
						PolicyAccountManageChangeActivity.class,
						PolicyAccountManageActivity.class,
						TestCodeChangeActivity.class,
						PolicyChargeSortActivity.class);
			}
			
			// Rows are drawn even after the close broadcast sent for an empty display value.
			refreshBankAccount();
		}
		
		checkYichangtongTask_showlayout();//调国寿钱包接口
	}
	
	/**
	 * 当前在使用的保单信息部分
	 */
	private void showPolBankInfo() {
		// Draws the account now in use, taken from PolicyAccount.getAccountList() at
		// yishiyongIndex.
		LinearLayout nowbankinfo = (LinearLayout) findViewById(R.id.nowbankinfo);
		//设置左上角布局
		RelativeLayout linearlayoutLeft = (RelativeLayout) nowbankinfo.findViewById(R.id.linearlayoutLeft);
		
		List<PolicyAccount> list = PolicyAccount.getAccountList();
		PolicyAccount currentAccount = list.get(yishiyongIndex);
		String s = currentAccount.getAccountType();
		xianzaishiyong = "现在使用的";
		String mtnType_liq = "";
		// The type letter picks the label: P renewal premium payment, A annuity, E survival and
		// maturity benefit, B dividend, L policy loan repayment. Any other letter keeps only the
		// prefix. mtnType_liq holds the same label after "无授权" and is shown only when there is no
		// account number.
		if ("P".equals(s)) {
			xianzaishiyong += "续期交费账户";
			mtnType_liq="无授权"+"续期交费账户";
		} else if ("A".equals(s)) {
			xianzaishiyong += "年金账户";
			mtnType_liq="无授权"+"年金账户";
			
		}else if ("E".equals(s)) {
			xianzaishiyong += "生存金和满期金账户";
			mtnType_liq="无授权"+"生存金和满期金账户";
		}else if ("B".equals(s)) {
			xianzaishiyong += "红利账户";
			mtnType_liq="无授权"+"红利账户";
		}else if ("L".equals(s)) {
			xianzaishiyong += "保单还款账户";
			mtnType_liq="无授权"+"保单还款账户";
		}else {
			mtnType_liq="无授权";
		}
		
		String bankAccount = currentAccount.getAccountNo();
		
		TextView yizhanghu = (TextView) findViewById(R.id.now_account);
		yizhanghu.setText(xianzaishiyong);
		
		// Both branches give the header the screen width minus 20 dp, with 5 dp margins above and
		// below.
		if(!TextUtils.isEmpty(bankAccount)){//有账户
			FrameLayout.LayoutParams allp = new FrameLayout.LayoutParams(AppSession.screenWidth-(int)(AppSession.density * 20), LayoutParams.WRAP_CONTENT);
			allp.setMargins(0, (int)(AppSession.density * 5), 0, (int)(AppSession.density * 5));
			linearlayoutLeft.setLayoutParams(allp);
			
			nowbankinfo.findViewById(R.id.banktitle).setVisibility(View.GONE);
			nowbankinfo.findViewById(R.id.layout_bankInfo).setVisibility(View.VISIBLE);

			PolicyAccount now = list.get(yishiyongIndex) ;
			//户名
				((TextView) nowbankinfo.findViewById(R.id.yishiyong_name)).setText(now.getAccountName());
				
				// Wallet accounts show a fixed label instead of the bank name. Further down, their
				// name, number, tail-number label and icon are hidden.
				if(Constants.WALLET_BANK_CODE.equals(now.getBankCode())){//国寿钱包 
					((TextView) nowbankinfo.findViewById(R.id.yishiyong_bank)).setText("国寿钱包");
				}else{//银行名称 
					((TextView) nowbankinfo.findViewById(R.id.yishiyong_bank)).setText(now.getBankName());
				}
				
				//账号 显示后4位
				String accountNo = MaskUtil.lastFourDigits(now.getAccountNo());
				((TextView) nowbankinfo.findViewById(R.id.yishiyong_accoutnum)).setText(accountNo);
				
				String bankCode = now.getBankCode();//银行Code
				if(bankCode==null)
					bankCode = "";
				try {
					Bitmap bmp = decodeAsset(bankCode+".png");
					ImageView bank_image = (ImageView) nowbankinfo.findViewById(R.id.bankImage);
					bank_image.setImageBitmap(bmp);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(Constants.WALLET_BANK_CODE.equals(now.getBankCode())){//国寿钱包不显示
					((TextView) nowbankinfo.findViewById(R.id.yishiyong_name)).setVisibility(View.GONE);
					((TextView) nowbankinfo.findViewById(R.id.yishiyong_accoutnum)).setVisibility(View.GONE);
					((TextView) nowbankinfo.findViewById(R.id.tv_weihao)).setVisibility(View.GONE);
					((ImageView) nowbankinfo.findViewById(R.id.bankImage)).setVisibility(View.GONE);
				}
		}else{//无账户
			
			FrameLayout.LayoutParams allp = new FrameLayout.LayoutParams(AppSession.screenWidth-(int)(AppSession.density * 20), LayoutParams.WRAP_CONTENT);
			allp.setMargins(0, (int)(AppSession.density * 5), 0, (int)(AppSession.density * 5));
			linearlayoutLeft.setLayoutParams(allp);
			
			((ImageView) nowbankinfo.findViewById(R.id.bankImage)).setVisibility(View.GONE);
			((LinearLayout) nowbankinfo.findViewById(R.id.layout_bankInfo)).setVisibility(View.GONE);
			// Example: type "A" with no account number shows "无授权年金账户".
			TextView banktitle = (TextView) nowbankinfo.findViewById(R.id.banktitle);
			banktitle.setVisibility(View.VISIBLE);
			banktitle.setText(mtnType_liq);
		}
	}
	
	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode"+requestCode+"resultCode"+resultCode+"data"+data);
		// Request code 6 comes only from taskwebview_stepone, the wallet opening page. It is
		// handled whatever resultCode and data hold.
		if(requestCode == 6){//开通国寿钱包
			System.out.println("回调结果2");
			showkaitongchenggong();
		}else{
			// Other requests come from the add and edit screens on code 0. The list reloads only
			// when they return an Intent, so a return without data keeps the current rows.
			if (data != null) {
					new BankInfoQueryTask(PolicyAccountManageChangeActivity.this).execute(polNo, branchNo);//重新获取银行信息 
					System.out.println("回调结果1");
			}
		}
	}
	
	/**
	 * 国寿钱包是否开通成功显示
	 */
	private void showkaitongchenggong(){
		// Asks whether opening worked. Both answers re-run the wallet check with the offer turned
		// off, so the query, not the button pressed, decides the wallet state.
		DialogHelper.showCustomConfirmDialog(
				PolicyAccountManageChangeActivity.this,
				"国寿钱包是否开通成功？",
				new OnClickListener() {//开通成功
					@Override
					public void onClick(View v) {
						System.out.println("***执行1");
						checkYichangtongTask(false);
					}
				},
				new OnClickListener() {//开通遇到问题
					@Override
					public void onClick(View v) {
						System.out.println("***执行2");
						checkYichangtongTask(false);
					}
				},"开通成功","开通遇到问题");
	}
	
	/**
	 * 国寿钱包立即开通提示
	 */
	private void showYizhangtongTip(){
		// Accepting opens the wallet page with request code 6; declining unticks the wallet box.
		DialogHelper.showCustomConfirmDialog(PolicyAccountManageChangeActivity.this,
				"您尚未开通国寿钱包，是否立即开通？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				taskwebview_stepone();
			}
				}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkbox_guoshouqianbao.setChecked(false);
			}
				}, "立即开通", "暂不开通");
	}
	
	/**
	 * 打开开通国寿钱包页面
	 */
	private void taskwebview_stepone() {
		startActivityForResult(new Intent(PolicyAccountManageChangeActivity.this,loadYizhangTongActivity.class),6);
	}
	
	/**
	 * 国寿钱包添加银行卡
	 */
	private void taskwebview_steptwo(){
		// Adds the wallet as a bank entry of the logged-in user. The user's getEcNo() is sent as
		// the account number and again as the last argument, along with the user's name and the
		// wallet bank name and code. Success reloads the bank list; drawing it records
		// guoshouqianbao_index, which lets Next use the wallet.
		AddBankInfoTask addbank = new AddBankInfoTask(PolicyAccountManageChangeActivity.this,new AddBankInfoTask.AddBankInfoCallback(){
			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(PolicyAccountManageChangeActivity.this, 
							R.string.pub_network_error, TipType.WRONG);
					return;
				}
				if (!result.isSuccess()) {
					Toaster.showTip(PolicyAccountManageChangeActivity.this, 
							result.getMessage(), TipType.WRONG);
					System.out.println("添加银行卡失败？？");
					return;
				}
				else if (result.isSuccess() && result != null) {
					//获取银行卡
					new BankInfoQueryTask(PolicyAccountManageChangeActivity.this).execute(polNo, branchNo);
				}
			}
		});
		UserInfo user = AppSession.getUser();
		String accountNo = user.getEcNo();
		addbank.execute(accountNo, user.getFiveElements().getName(),
				Constants.WALLET_BANK_NAME,Constants.WALLET_BANK_CODE,accountNo);
	}
}
