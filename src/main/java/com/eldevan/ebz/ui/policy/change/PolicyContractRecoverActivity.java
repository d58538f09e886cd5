/*
 * Shows the contract-recovery screen for one lapsed policy, chosen by its index in PolicyCache's
 * list. onCreate takes the number, name and branch from that cached product, fills the fixed notes
 * and wires the confirm button. It then starts ContractRecoverTask with the number and branch.
 * Confirming forwards the same index and details to TestCodeChangeActivity, tagged as a
 * contract-recovery change.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.change.ContractRecoverTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

public class PolicyContractRecoverActivity extends BaseActivity{

	private String polNo;
	private String polName;
	private int index;
	private List<PolicyProduct> listPolicies;
	private String branchNo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The layout is set before the superclass onCreate runs, so the base class starts with the
		// content view already in place.
		setContentView(R.layout.ebz_policycontractrecover_list);
		super.onCreate(savedInstanceState);
		// -1 is the default when the extra is missing, and get(-1) would throw, so callers must
		// pass a valid position in the cached list.
		index = getIntent().getIntExtra("index", -1);
		listPolicies = PolicyCache.getPolicyList();
		// With no cached list there is nothing to show, so the screen closes; the else branch
		// keeps the rest from running after finish().
		if(listPolicies == null){
			finish();
		}else{
			PolicyProduct product = listPolicies.get(index);
			polNo = product.getType();
			polName = product.getName();
			branchNo = product.getChannel();
			
			initComponents();
			OnClickListener();
			
			new ContractRecoverTask(this).execute(polNo,branchNo);
		}
	}
	
	private void initComponents(){
		((TextView)findViewById(R.id.annotation1)).setText("1.保单已知如果已经失效，且失效期末超过两年，可以自助办理合同效力恢复业务(即 \"复效\")");
		((TextView)findViewById(R.id.annotation2)).setText("2.您的复效申请审核通过后，请于审核通过之日起十日内完成支付.");
		
		findViewById(R.id.contractrecover_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyContractRecoverActivity.this,TestCodeChangeActivity.class);
				intent.putExtra("polNo", polNo);
				intent.putExtra("polName", polName);
				intent.putExtra("index", index);
				intent.putExtra("POLICYTYPE",PolicyConstants.PolicyType.POLICYCONTRACTRECOVER.toString());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The effective date comes from the cached product at the same index; holder and insured are
	 * cast to String, so the response must carry them as strings.
	 */
	public void onEMtnTrialFuxiaoResponse(ResponseResult response){
		if(response.isSuccess()){
			((TextView)findViewById(R.id.polno_txt)).setText("");
			((TextView)findViewById(R.id.polname_txt)).setText("");
			((TextView)findViewById(R.id.shengxiaoriqi_txt)).setText(listPolicies.get(index).getCode());
			((TextView)findViewById(R.id.shixiaoriqi_txt)).setText("");
			((TextView)findViewById(R.id.holder_txt)).setText((String) response.getField("holder"));
			((TextView)findViewById(R.id.opsn_txt)).setText((String) response.getField("ipsnInfos_t"));
			((TextView)findViewById(R.id.shenqingzhuantai_txt)).setText("");
		}else{
			Toaster.showTip(this, response.getMessage(), TipType.WRONG);
		}
	}
	
	/**
	 * Only failure is handled here, as an error tip; success leaves the screen unchanged.
	 */
	public void onContractRecoverResponse(ResponseResult response){
		if(!response.isSuccess()){
			Toaster.showTip(this, response.getMessage(), TipType.WRONG);
		}
	}
	private void OnClickListener(){
		
	}
}
