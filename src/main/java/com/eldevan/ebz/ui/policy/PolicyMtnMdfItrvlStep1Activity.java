/*
 * Drives a change of a policy's payment frequency to yearly. onCreate picks the PolicyProduct at
 * the "index" extra from PolicyCache, fills the labels, requests a verification code and runs
 * PolicyIntervalTask with the policy's current frequency. onPolicyMtnMdfItrvlStep1Response uses
 * the start flag to tell the two replies apart: the first fills the first amount and fires a
 * second query for "Y", the second fills the second amount. The OK button needs that second amount
 * before it passes the frequency, policy and branch numbers, index and typed code to
 * PolicyJiaoFeiPinCiCodeActivity.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.PolicyIntervalTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.List;

/**
 * 保单交费频次变更页面一
 */
public class PolicyMtnMdfItrvlStep1Activity extends BaseActivity {

	/** 是否已查询过变更前的交费金额 **/
	private boolean start = false;
	private TextView txtMoneymuch1;
	private TextView txtMoneymuch2;
	private TextView txtPolNo;
	private TextView txtPolName;
	private String mdfItrvl;
	private String polNo;
	private String branchNo;
	private TextView txtMtnMafpType;
	private TextView textCode;
	private EditText txtCode;
	/** 传值 **/
	private int index;
	/** 保单list **/
	private List<PolicyProduct> listPolicy;

	/**
	 * Tapping the code label requests a fresh verification code; this must run after
	 * initComponents, which assigns textCode.
	 */
	private void OnClickListener() {
		textCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new VerifyCodeTask(textCode, PolicyMtnMdfItrvlStep1Activity.this).execute("");
			}
		});
	}

	/**
	 * An empty second amount means the query for the new frequency has not yet answered, so the
	 * change cannot go ahead.
	 */
	private boolean checkForm() {
		boolean b = true;
		if (txtMoneymuch2.getText().toString().length() < 1) {
			Toaster.showTip(this, "您还没有对交费频次进行变更", TipType.WRONG);
			b = false;
		}

		return b;
	}

	/**
	 * Maps a one-letter frequency code to its label, e.g. "Q" gives "季交"; any unknown code is
	 * returned unchanged.
	 */
	private String getMdfItrvl1(String mdfItrvl1) {
		if(mdfItrvl1.equals("M")){
			mdfItrvl1="月交";
		}else if(mdfItrvl1.equals("Q")){
			mdfItrvl1="季交";
		} else if(mdfItrvl1.equals("H")){
			mdfItrvl1="半年交";
		} else if(mdfItrvl1.equals("Y")){
			mdfItrvl1="年交";
		} else if(mdfItrvl1.equals("W")){
			mdfItrvl1="趸交";
		} else if(mdfItrvl1.equals("3")){
			mdfItrvl1="三年交";
		}
		return mdfItrvl1;
	}

	/**
	 * Reverse of getMdfItrvl1, e.g. "年交" gives "Y"; unmatched labels pass through unchanged.
	 */
	private String getMdfItrvl2(String mdfItrvl2) {
		if(mdfItrvl2.equals("月交")){
			mdfItrvl2="M";
		}else if(mdfItrvl2.equals("季交")){
			mdfItrvl2="Q";
		} else if(mdfItrvl2.equals("半年交")){
			mdfItrvl2="H";
		} else if(mdfItrvl2.equals("年交")){
			mdfItrvl2="Y";
		} else if(mdfItrvl2.equals("趸交")){
			mdfItrvl2="W";
		} else if(mdfItrvl2.equals("三年交")){
			mdfItrvl2="3";
		}
		return mdfItrvl2;
	}

	/**
	 * 初始化界面
	 */
	private void initComponents() {
		txtPolNo = (TextView) findViewById(R.id.polNo);
		txtPolName = (TextView) findViewById(R.id.polName);
		txtMoneymuch1 = (TextView) findViewById(R.id.moneymuch1);
		txtMoneymuch2 = (TextView) findViewById(R.id.moneymuch2);
		txtMtnMafpType = (TextView) findViewById(R.id.txtMtnMafpType);

		txtPolNo.setText(polNo);
		txtPolName.setText(listPolicy.get(index).getName());

		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkForm()) {
					Intent intent = new Intent(PolicyMtnMdfItrvlStep1Activity.this,
							PolicyJiaoFeiPinCiCodeActivity.class);
					intent.putExtra("mdfItrvl", mdfItrvl);
					intent.putExtra("polNo", polNo);
					intent.putExtra("branchNo", branchNo);
					intent.putExtra("index", index);
					intent.putExtra("verifycode", txtCode.getText().toString());
					startActivity(intent);

				}
			}
		});
		textCode = (TextView) findViewById(R.id.code);
		txtCode = (EditText) findViewById(R.id.edit_code);
		// A code is requested as soon as the screen is built, so the user need not tap first.
		new VerifyCodeTask(textCode, this).execute("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymtnmdfitrvlstep1_list);
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", -1);
		listPolicy = PolicyCache.getPolicyList();

		// Without a cached list nothing can be shown, so the screen reports a network error and
		// closes.
		if (listPolicy == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
		} else {
			PolicyProduct policy = listPolicy.get(index);
			polNo = policy.getType();
			branchNo = policy.getChannel();
			mdfItrvl = policy.getStatus();

			// polNo and listPolicy must be set first, since initComponents writes them into the
			// labels.
			initComponents();
			txtMtnMafpType.setText("年交");
			// First query, with the current frequency, to get the amount before the change.
			new PolicyIntervalTask(this).execute(mdfItrvl, polNo, branchNo);
			OnClickListener();
		}
	}

	/**
	 * 响应在终端填写交费频次后返回的数据
	 */
	public void onPolicyMtnMdfItrvlStep1Response(ResponseResult result) {
		if (result.isSuccess()) {
			String result1 = (String) result.getObject();
			// start is false only for the first reply, which carries the amount under the current
			// frequency.
			if (!start) {
				txtMoneymuch1.setText(result1);
			} else {
				txtMoneymuch2.setText(result1);
			}

			if (!start) {
				// mdfItrvl becomes "Y" here, so the OK button later sends the new yearly frequency
				// rather than the old one.
				mdfItrvl = getMdfItrvl2("年交");
				new PolicyIntervalTask(this).execute("Y", polNo, branchNo);
				// Setting start after the second query sends its reply to txtMoneymuch2 and stops
				// further queries.
				start = true;
			}

		}
		else{
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
		}
	}

	/**
	 * 响应业务提交交费频次变更
	 */
	public void onPolicyMtnMdfItrvlStep2Response(ResponseResult result) {
		if (result.isSuccess()) {
			Toaster.showTip(this, "交费频次变更成功", TipType.RIGHT);
			// On success this screen and PolicyChangeActivity are asked to close together.
			IntentHelper.sendCloseActivityBroadcast(this, PolicyMtnMdfItrvlStep1Activity.class,
					PolicyChangeActivity.class);
		}
		else{
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
		}
	}

}
