/*
 * Shows the dividend details of one cached policy chosen by index and opens TestCodeChangeActivity
 * to change them. onCreate reads the policy's number and name from PolicyCache's list and the
 * dividend type from the cached account header. It fills the dividend account fields from
 * PolicyAccount's accounts, then wires the confirm button.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.account.PolicyAccount;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

public class PolicyHongliActivity extends BaseActivity{

	List<PolicyProduct> listPolicy;
	private int index;
	private String polNo;
	private String polName;
	String divType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.ebz_policyhongli_list);
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", -1);
		listPolicy = PolicyCache.getPolicyList();
		// Unlike the contract-recovery screens, a missing list only shows a network tip and keeps
		// the screen open with its fields unfilled.
		if(listPolicy == null){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		}else{
			polNo = listPolicy.get(index).getType();
			// divType comes from the cached account's policy header.
			divType = PolicyCache.getAccount().getHeader().getDivType();
			polName = listPolicy.get(index).getName();
			initComponents();
			OnClickListener();
			
			List<PolicyAccount> accounts = PolicyAccount.getAccounts();
			for (int i = 0; i < accounts.size(); i++) {
				// Only accounts with code "B" fill the fields; if several match, each overwrites
				// the last, so the final one is shown. An empty divType shows a fixed placeholder
				// text.
				if("B".equals(accounts.get(i).getCode())){
					((TextView)findViewById(R.id.policyhongli_lingqufangshi_txt)).setText(TextUtils.isEmpty(divType) ?"暂无":divType);
					((TextView)findViewById(R.id.policyhongli_zhanghao_txt)).setText(accounts.get(i).getAccountNo());
					((TextView)findViewById(R.id.policyhongli_kaihuhang_txt)).setText(accounts.get(i).getBankName());
					((TextView)findViewById(R.id.policyhongli_huming_txt)).setText(accounts.get(i).getHolderName());
				}
			}
			
		}
	}
	
	private void initComponents(){
		((TextView)findViewById(R.id.policyhongli_polname_txt)).setText(polName);
		((TextView)findViewById(R.id.policyhongli_polno_txt)).setText(polNo);
		((TextView)findViewById(R.id.lingqufangshi_txt)).setText("累积生息");
	}
	
	/**
	 * Forwards only the index and the dividend policy type; the next screen must look the policy
	 * up again from the cached list.
	 */
	private void OnClickListener(){
		findViewById(R.id.honglichange_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyHongliActivity.this,TestCodeChangeActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.POLICYHONGLI.toString());
				startActivity(intent);
			}
		});
	}
}
