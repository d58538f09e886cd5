/*
 * Lets the user confirm a contract-recovery payment and pick the bank account it is drawn from.
 * onEMtnTrialFuxiaoResponse fills the policy fields, replaces the account list with the response's
 * list and preselects the first account. refreshBankAccount then rebuilds one row per account.
 * Rows keep a single selected account through checkedNo and can open the edit screen or delete the
 * account. The confirm button asks for consent in a dialog, checks that the authorization box is
 * ticked, and runs RecoverOptionTask for the cached policy at index. A successful
 * onContractRecoverResponse opens PolicySucceedActivity.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.change.RecoverOptionTask;
import com.eldevan.ebz.policy.task2.RemoveBankInfoTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.charge.PolicyBankAuthorizationBookActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class PolicyContractRecoverOptionActivity extends BaseActivity{

	private List<PolicyProduct> listPolicy;
	private String polNo;
	private String polName;
	private int index;
	private TextView polNoTxt;
	private TextView polNameTxt;
	private TextView bujiaobaofeiTxt;
	private TextView baofeilixiTxt;
	private TextView jiekuanTxt;
	private TextView jiekuanlixiTxt;
	private TextView feiyonghejiTxt;
	private TextView bankTxt;
	private LinearLayout layoutPolicyInfor;
	/**
	 * Starts empty so refreshBankAccount can run before any response; onEMtnTrialFuxiaoResponse
	 * later swaps in the response's list object.
	 */
	private List<BankAccount> listBankAccounts = new ArrayList<BankAccount>();
	private Button btnShuoMing;
	private CheckBox checkBox;
	/**
	 * Id of the one selected account; rows compare against it on every rebuild, so at most one box
	 * shows checked unless ids repeat.
	 */
	private String checkedNo;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.ebz_policycontractrecoveroption_list);
		super.onCreate(savedInstanceState);
		polNo = getIntent().getStringExtra("polNo");
		polName = getIntent().getStringExtra("polName");
		index = getIntent().getIntExtra("index", -1);
		listPolicy = PolicyCache.getPolicyList();
		// Without the cached policy list the confirm action could not look up the policy, so the
		// screen closes instead.
		if(listPolicy == null){
			finish();
		}else{
			initComponent();
			onClickListener();
			startTask();
		}
		
	}
	
	private void initComponent(){
		polNoTxt = (TextView)findViewById(R.id.polno_txt);
		polNameTxt = (TextView)findViewById(R.id.polName_txt);
		bujiaobaofeiTxt = (TextView)findViewById(R.id.bujiaobaofei_txt);
		baofeilixiTxt = (TextView)findViewById(R.id.baofeilixi_txt);
		jiekuanTxt = (TextView)findViewById(R.id.jiekuan_txt);
		jiekuanlixiTxt = (TextView)findViewById(R.id.jiekuanlixi_txt);
		feiyonghejiTxt = (TextView)findViewById(R.id.feiyongheji_txt);
		bankTxt = (TextView)findViewById(R.id.dongtai_txt2);
		layoutPolicyInfor = (LinearLayout)findViewById(R.id.policy_chargeType_layout_bankinfo);
		btnShuoMing = (Button)findViewById(R.id.shuomingshu_ok);
		checkBox = (CheckBox)findViewById(R.id.CheckBox_shuoming);
	}
	
	private void onClickListener(){
		findViewById(R.id.contract_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task runs only from the dialog's positive button, and only after checkFrom
				// passes; the negative button does nothing.
				DialogHelper.showConfirmDialog(PolicyContractRecoverOptionActivity.this, "我公司将从您的授权账户中除保单还款，您是否同意？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(checkFrom()){
							RecoverOptionTask task = new RecoverOptionTask(PolicyContractRecoverOptionActivity.this);
							// Uses the cached product's type and channel rather than the polNo
							// extra, so index must point to the same policy the previous screen
							// used.
							PolicyProduct product = listPolicy.get(index);
							task.execute(product.getType(),product.getChannel());
						}
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {;}
				});
			}
		});
		
		btnShuoMing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyContractRecoverOptionActivity.this,PolicyBankAuthorizationBookActivity.class);
				intent.putExtra("policyType",PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Blocks submission until the authorization-book checkbox is ticked, showing an error tip
	 * otherwise.
	 */
	private boolean checkFrom(){
		if(!checkBox.isChecked()){
			Toaster.showTip(this, "请阅读并同意银行自动转账授权书", TipType.WRONG);
			return false;
		}
		return true;
	}
	private void startTask(){
	}
	
	/**
	 * Drops every row and inflates them again in list order, so each row's captured index matches
	 * its current list position after any change.
	 */
	private void refreshBankAccount(){
		layoutPolicyInfor.removeAllViews();
		for(int index = 0; index < listBankAccounts.size(); index ++){
			insertPolicyBankAccount(index);
		}
	}
	
	private void insertPolicyBankAccount(final int index){
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.ebz_policychargetype_item, null);
		CheckBox checkBox = (CheckBox)layout.findViewById(R.id.policycharge_checkBox);
		TextView bankTxt = (TextView)layout.findViewById(R.id.policycharge_bank_txt);
		TextView nameTxt = (TextView)layout.findViewById(R.id.policycharge_name_txt);
		TextView accountTxt = (TextView)layout.findViewById(R.id.policycharge_accountNo_txt);
		Button btnEdit = (Button)layout.findViewById(R.id.policycharge_btn_edit);
		Button btnDelete = (Button)layout.findViewById(R.id.policycharge_btn_del);
		
		bankTxt.setText(listBankAccounts.get(index).getBankName());
		nameTxt.setText(listBankAccounts.get(index).getAccountName());
		accountTxt.setText(listBankAccounts.get(index).getAccountNo());
		
		// The checked state is set before the listener is attached, so building a row does not
		// itself trigger another rebuild.
		if(listBankAccounts.get(index).getId().equals(checkedNo)){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Any toggle, including unticking, stores this row's id and rebuilds. Example: ids
				// A and B with A checked; tapping B sets checkedNo to B, and the rebuild shows B
				// checked and A not. Tapping A again leaves it checked.
				checkedNo = listBankAccounts.get(index).getId();
				refreshBankAccount();
			}
		});
		//编辑银行卡信息
		btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyContractRecoverOptionActivity.this, PolicyEditBankInfoActivity.class);
				intent.putExtra("id", listBankAccounts.get(index).getId());
				intent.putExtra("accountName", listBankAccounts.get(index).getAccountName());
				intent.putExtra("accountNo", listBankAccounts.get(index).getAccountNo());
				intent.putExtra("bankName", listBankAccounts.get(index).getBankName());
				intent.putExtra("bankCode", listBankAccounts.get(index).getBankCode());
				// Request code 0; onActivityResult runs startTask for any returned result,
				// whatever the request or result code.
				startActivityForResult(intent, 0);
			}
		});
		//删除银行卡信息
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RemoveBankInfoTask task = new RemoveBankInfoTask(PolicyContractRecoverOptionActivity.this, new RemoveBankInfoTask.RemoveBankListener() {
					@Override
					public void getResponseEntity(ResponseResult response) {
						// A null response is treated as a network failure and the list is left as
						// it was.
						if(response== null){
							Toaster.showTip(PolicyContractRecoverOptionActivity.this, R.string.pub_network_error, TipType.WRONG);
							return ;
						}else{
							if(response.isSuccess() && response !=null){
								// On success the account is removed by its position at build time,
								// then rows are rebuilt so the remaining indexes shift down.
								listBankAccounts.remove(index);
								refreshBankAccount();
							}else{
								Toaster.showTip(PolicyContractRecoverOptionActivity.this, response.getMessage(),TipType.WRONG);
							}
						}
					}
				});
				task.execute(listBankAccounts.get(index).getId());
			}
		});
		layoutPolicyInfor.addView(layout);
	}
	
	public void onEMtnTrialFuxiaoResponse(ResponseResult response){
		// A null response shows a network error and closes the screen, since nothing could be
		// loaded.
		if(response == null){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
		}else{
			if(response.isSuccess()){
				polNoTxt.setText(polNo);
				polNameTxt.setText(polName);
				bujiaobaofeiTxt.setText(polName);
				baofeilixiTxt.setText(polName);
				jiekuanTxt.setText(polName);
				jiekuanlixiTxt.setText(polName);
				feiyonghejiTxt.setText(polName);
				bankTxt.setText(polName);
				listBankAccounts = (List<BankAccount>) response.getList();
				// Preselects the first account; with an empty list checkedNo keeps its earlier
				// value and no rows are drawn.
				if(listBankAccounts.size()>0){
					checkedNo = listBankAccounts.get(0).getId();
				}
				refreshBankAccount();
			}else{
				Toaster.showTip(this, response.getMessage(), TipType.WRONG);
			}
		}
	}
	
	public void onContractRecoverResponse(ResponseResult response){
		if(response.isSuccess()){
			Intent intent = new Intent(this,PolicySucceedActivity.class);
			intent.putExtra("polNo", polNo);
			intent.putExtra("polName", polName);
			// The holder name is read from the cached account's payer, so PolicyCache must still
			// hold an account here.
			intent.putExtra("holder", PolicyCache.getAccount().getPayer().getName());
			intent.putExtra("succeed", "0");
			intent.putExtra("index", index); // the result screen reads the policy at index
			intent.putExtra("POLICYTYPE",PolicyConstants.PolicyType.POLICYCONTRACTRECOVER.toString());
			startActivity(intent);
		}else{
			Toaster.showTip(this, response.getMessage(), TipType.WRONG);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		startTask();
	}
}
