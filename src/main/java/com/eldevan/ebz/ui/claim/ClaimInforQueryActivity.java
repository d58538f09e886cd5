/*
 * Shows the detail of one claim found by claim number and person name. onCreate reads the extras
 * and starts a ClaimInfoQueryTask. onQueryResult fills the fields, builds the operation buttons
 * through ClaimInfo.showOperations and reveals the item layout, or shows an error tip.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimInfo;
import com.eldevan.ebz.claim.task.ClaimInfoQueryTask;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

public class ClaimInforQueryActivity extends BaseActivity {
	
	private TextView claimNoText; // 案件号
	private TextView reportDateText; // 报案时间
	private TextView accidentDateText; // 出险日期
	private TextView accidentLocationText; // 出险地点
	private TextView claimStatusText; // 理赔状态
	private TextView payAmountText; // 赔款金额
	private TextView personNameText; // 理赔案件出险人
	private LinearLayout claimInfoLayout; // 信息按钮布局
	private LinearLayout claimItemLayout;
	private ClaimInfo claimInfo; // 理赔案件明细信息
	private String claimNo;
	private String opsnName;
	/**
	 * Read from the flag extra, with -1 when it is absent, and sent to the task as a string such
	 * as "-1".
	 */
	private int flag;
	
	private void initViews() {
		claimInfoLayout = (LinearLayout)findViewById(R.id.claimafterloginbyopsn_linearlayout);
		claimItemLayout = (LinearLayout)findViewById(R.id.layout_claimafterloginbyopsn_list_item);
		claimNoText = (TextView)findViewById(R.id.claima_claimNo); 
        reportDateText = (TextView)findViewById(R.id.claima_reportDate); 
        accidentDateText = (TextView)findViewById(R.id.claima_accidentDate); 
        accidentLocationText = (TextView)findViewById(R.id.claima_accidentLocation); 
        claimStatusText = (TextView)findViewById(R.id.claima_claimStatus); 
        payAmountText = (TextView)findViewById(R.id.claima_payAmount); 
        personNameText = (TextView)findViewById(R.id.claima_personName); 
	}
	
	private void fillViews() {
		claimNoText.setText(claimInfo.getClaimNo()); 
        accidentDateText.setText(claimInfo.getAccidentDate()); 
        reportDateText.setText(claimInfo.getReportDate()); 
        accidentLocationText.setText(claimInfo.getAccidentLocation());
        // Only the status goes through ClaimInfo.statusLabel; the other fields are shown as
        // returned.
        String statusLabel = ClaimInfo.statusLabel(claimInfo.getClaimStatus());
        claimStatusText.setText(statusLabel); 
        payAmountText.setText(claimInfo.getPayAmount()); 
        personNameText.setText(claimInfo.getPersonName());
	}
	
	private void queryClaimInfo(){
		ClaimInfoQueryTask task = new ClaimInfoQueryTask(this);
		String flagStr = flag + "";
		// The task reads its parameters by position: claim number, person name, flag.
		String[] params = new String[] { claimNo, opsnName,flagStr};
		task.execute(params); // 查询信息
	}
	
	public void onQueryResult(ResponseResult result) {
		// The item layout is made visible and the buttons are built only on success; on failure
		// claimInfo stays unset and the item stays in its layout state.
		if (null != result && result.isSuccess()) {
			claimInfo = (ClaimInfo)result.getObject();
			fillViews();
			// 显示按钮
			ClaimInfo.showOperations(ClaimInforQueryActivity.this, claimInfoLayout, claimInfo.getOperations());
			claimItemLayout.setVisibility(View.VISIBLE);
			return;
		} else if (null == result) {
			Toaster.showTip(this, AppSession.getInstance().getString(R.string.pub_network_error),TipType.WRONG);
			return;
		} else {
			Toaster.showTip(this, result.getMessage(),TipType.WRONG);
			return;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claiminforquery_list);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		opsnName = intent.getStringExtra("opsnName");
		claimNo = intent.getStringExtra("claimNo");
		flag = intent.getIntExtra("flag", -1);
		initViews();
		// The query starts after the views are looked up, because onQueryResult writes into them.
		queryClaimInfo();
	}
	

}
