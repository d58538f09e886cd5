/*
 * Shows an investment-linked account statement as HTML for a chosen date range. init fills the
 * range from the first day of the current month to today. Tapping either date opens a
 * DatePickerDialog that writes the chosen date back into that TextView. The query button reads
 * both TextViews and the cached policy, then starts ToulianStatementTask with polId, begin date,
 * end date and branchNo. onPolicyStatementResponse loads the returned HTML into the WebView or
 * shows the error as a tip.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.ToulianStatementTask;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

/**
 * @description 投连险账户月结单
 */
public class PolicyToulianStatementActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Position of the policy in PolicyCache.getPolicyList(); -1 when the "policyIndex" extra is
	 * missing.
	 */
	private int policyIndex;//用于传递父界面数据
	
	/**
	 * These TextViews both show the range and hold it; the query reads their text, so whatever
	 * text they carry is what gets sent.
	 */
	private TextView textStartDate,textEndDate;//开始与结束时间显示
	private Button btnQuery; //查询按钮
	
	/**
	 * @description 初始化界面元素
	 */
	private void init() {
		//html展示
		webView = (WebView)findViewById(R.id.policyStatement_webview);
		//时间
		textStartDate = (TextView) findViewById(R.id.statement_text_startdate);
		textEndDate = (TextView) findViewById(R.id.statement_text_enddate);
		//查找按钮
		btnQuery = (Button) findViewById(R.id.statement_but_query);
		
		//为开始时间与结束时间进行初始化
		//默认结束时间为当前时间，需要根据以下代码获得，如果是1月，返回当前年1-1到当前时间
		//如果是非1月，返回当前月1日到当前日期
		
		//当前时间，格式为CCYY-MM-DD
		String curDate = DateUtil.formatDate(System.currentTimeMillis(),"yyyy-MM-dd");
		
		// The yyyy-MM-dd string splits into year, month and day; only the first two are reused.
		String[] time = curDate.split("-");
		
		textEndDate.setText(curDate);
		// The start date is always the current year and month with day 01, so opening the screen
		// on a month's first day gives a one-day range.
		textStartDate.setText(time[0]+"-"+time[1]+"-01");
		
	}
	
	/**
	 * @description 设置组件监听
	 */
	private void setOnClickListener(){
		//查找时间的相应
		textEndDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is seeded with the text shown now and writes its chosen string back
				// unchanged.
				DatePickerDialog dpd = new DatePickerDialog(PolicyToulianStatementActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
					
					@Override
					public void selected(String date) {
						textEndDate.setText(date);
					}
				},textEndDate.getText().toString());
				dpd.show();
			}
		});
		
		textStartDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(PolicyToulianStatementActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
					
					@Override
					public void selected(String date) {
						textStartDate.setText(date);
					}
				},textStartDate.getText().toString());
				dpd.show();
			}
		});

		//查询按钮
		btnQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startAsyncTask();
			}
		});
	}
	/**
	 *  账户月结单查询
	 *  polId
	 *  beginDate  时间为CCYY-MM-DD
	 *  endDate
	 */
	private void startAsyncTask(){
		// The cache is read on each query; a null list shows a network-error tip and closes the
		// screen.
		List<PolicyProduct> listPolicys = PolicyCache.getPolicyList();
		if (listPolicys==null){//没数据
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
			return;
		}
		// policyIndex is used as the list position exactly as it came from the extra.
		PolicyProduct policy = listPolicys.get(policyIndex);
		if (policy == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
			return;
		}
		// The range is not checked here, so a start after the end is sent as is.
		String beginDate = textStartDate.getText().toString();
		String endDate = textEndDate.getText().toString();
		
		// Order matters: polId from the policy type, begin date, end date, then branchNo from the
		// channel.
		String[] params = new String[]{
				policy.getType(),//polId
				beginDate,//beginDate
				endDate,//endDate
				policy.getChannel()//branchNo
		};
		ToulianStatementTask querypolicystrictstatementtask = new ToulianStatementTask(this);
		querypolicystrictstatementtask.execute(params);		
	}
	
	/**
	 * @description 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.ebz_policywebviewtoulianstatement);

		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();		
		policyIndex = intent.getIntExtra("policyIndex", -1);
		init();
		setOnClickListener();
		
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Colour 0 is fully transparent, so the layout behind the WebView shows through.
		webView.setBackgroundColor(0); // 设置背景色

		webView.getSettings().setSupportZoom(true);
		// Wide viewport and built-in zoom let a statement wider than the screen be pinched and
		// panned.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 页面支持缩放

	}
	
	/**
	 * onPolicyStatementResponse
	 * 回调信息，更新网页内容
	 * @param result
	 */
	public void onPolicyStatementResponse(ResponseResult result){	
		// A failure leaves any earlier statement in the WebView.
		if (!result.isSuccess()){
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
		} else {
			String html = (String)result.getObject();
			
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			// A null base URL and explicit UTF-8 make the HTML string render as given, with the
			// Chinese text intact.
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}
}
