/*
 * Shows one policy's payment history as a table built in code. onCreate takes the PolicyProduct at
 * the "policyIndex" extra from PolicyCache; initShow fills the header labels and sets polNo and
 * branchNo, and PaymentHistoryTask then runs with beginNo, endNo, polNo and branchNo.
 * onPolicyPaymentResponse hands the returned SparseArray to initTable. The two tab buttons swap
 * highlights: the payment one reruns the query, the other replaces the table with one empty-data
 * row. Cell borders come from margins, with each white cell on a black row leaving 1px gaps that
 * show as grid lines.
 */
package com.eldevan.ebz.ui.policy;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PaymentRecord;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.PaymentHistoryTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

/**
 * 缴费历史记录 
 */
public class PolicyPaymentHistoryActivity extends BaseActivity{

	/*起始序号*/
	private  String beginNo = "1";
	
	/*结束序号*/
	private String endNo = "5";
	
	/*保单号*/
	private String polNo = null;
	
	/*业务渠道*/
	private String branchNo = null;
	
	private TextView policyNo_tv = null;
	private TextView diskName_tv = null;
	
	private Button payment_history_bt = null;
	private Button lingkuan_history_bt = null;
	
	private TableLayout detail_tl = null;
	
	/*每张保单的某一细节*/
	private PolicyProduct mPolicy = null;
	
	private TextView prompt_tv = null;
	
	private PaymentHistoryTask paymentTask = null;
	
	/**
	 * Holds the arguments of the most recent history query.
	 */
	private String[] params = null;
	
	private static final int WIETH_PX = 40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.ebz_policypaymenthistory_list);
		super.onCreate(savedInstanceState);
		
		int policyIndex = getIntent().getIntExtra("policyIndex", -1);
		
		List<PolicyProduct> policyList = PolicyCache.getPolicyList();
		// An empty list is treated like a missing one: error tip and close.
		if(policyList != null && policyList.size() > 0){
			this.mPolicy = policyList.get(policyIndex);
			// initComponent must come before initShow, which writes into its views, and initShow
			// before the task, because it sets polNo and branchNo that go into params.
			initComponent();
			setOnClickListener();
			//保单详情页面信息展示
			initShow();
			paymentTask = new PaymentHistoryTask(this);
			params = new String[]{beginNo,endNo,polNo,branchNo};
			paymentTask.execute(params);
		}else{
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
		}
	}

	/**
	 * init component
	 */
	private void initComponent(){
		policyNo_tv = (TextView) this.findViewById(R.id.pph_policyno);
		diskName_tv = (TextView) this.findViewById(R.id.pph_diskname);	
		
		payment_history_bt = (Button) this.findViewById(R.id.pph_payment_history_bt);
		lingkuan_history_bt = (Button) this.findViewById(R.id.pph_lingkuan_history_bt);
		
		detail_tl = (TableLayout) this.findViewById(R.id.pph_detail_tl);
		prompt_tv = (TextView) this.findViewById(R.id.pph_prompt_tv);
	}
	
	/**
	 * 根据用户选中的某张保单 加载相关的 详情信息
	 */
	private void initShow(){
		
		if(mPolicy != null){
			String name = mPolicy.getName();
			String diskNameStr = String.format(getResources().getString(R.string.pph_diskname), name);
			diskName_tv.setText(diskNameStr);
			
			polNo = mPolicy.getType();
			String policyNoStr = String.format(getResources().getString(R.string.pph_policyno), polNo);
			policyNo_tv.setText(policyNoStr);
			
			// The prompt's placeholder is filled with an empty string.
			String promptStr = String.format(getResources().getString(R.string.pph_prompt), "");
			prompt_tv.setText(promptStr);
			
			branchNo = mPolicy.getChannel();
		}
	}
	
	/**
	 * Row 0 is the header and records take rows 1 onward, so only the header gets a top border; an
	 * empty array leaves the table as it was.
	 */
	private void initTable(SparseArray<PaymentRecord> paymentArray){
		int arraySize = paymentArray.size();
		if(arraySize > 0){
			detail_tl.removeAllViews();
			detail_tl.setStretchAllColumns(true);
			
			TableRow.LayoutParams tableRowLayout = new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			//头部区域显示
			TableRow tableHeadRow = new TableRow(this);
			tableHeadRow.setLayoutParams(tableRowLayout);
			tableHeadRow.setGravity(Gravity.CENTER);
			// The black row background shows through the 1px margins between white cells and forms
			// the grid.
			tableHeadRow.setBackgroundColor(getResources().getColor(android.R.color.black));
			
			TextView date_head = getTextView("实叫日期", 0, 0);
			tableHeadRow.addView(date_head);
			
			TextView item_head = getTextView("项目", 0, 1);
			tableHeadRow.addView(item_head);
			
			TextView amount_head = getTextView("金额", 0, 2);
			tableHeadRow.addView(amount_head);
			detail_tl.addView(tableHeadRow);
			
			for(int i=0;i<arraySize;i++){
				// SparseArray.get looks up key i, not position i, so this expects records keyed 0
				// to size-1.
				PaymentRecord paymentRecord = paymentArray.get(i);
				TableRow tableBodyRow = new TableRow(this);
				tableBodyRow.setLayoutParams(tableRowLayout);
				tableBodyRow.setGravity(Gravity.CENTER);
				tableBodyRow.setBackgroundColor(getResources().getColor(android.R.color.black));
				
				TextView date_bt = getTextView(paymentRecord.getDate(), i+1, 0);
				tableBodyRow.addView(date_bt);
				
				TextView item_bt = getTextView(paymentRecord.getItem(), i+1, 1);
				tableBodyRow.addView(item_bt);
				
				TextView amount_bt = getTextView(paymentRecord.getAmount(), i+1, 2);
				tableBodyRow.addView(amount_bt);
				
				detail_tl.addView(tableBodyRow);
			}
			
		}
	}
	
	/**
	 * Builds a white-backed icon cell with the same border margins as text cells.
	 */
	private ImageView getImageView(int id,int rowIndex,int columnIndex){
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.ic_launcher);
		iv.setPadding(10, 0, 10, 0);
		TableRow.LayoutParams tableRowlayout1 = getContentLayoutParams(rowIndex, columnIndex);
		iv.setLayoutParams(tableRowlayout1);
		iv.setBackgroundColor(getResources().getColor(android.R.color.white));
		return iv;
	}
	
	/**
	 * Builds a white cell holding a button centred inside it, with the table's border margins on
	 * the cell.
	 */
	private RelativeLayout getButtonLayout(String text,int rowIndex,int columnIndex){
		RelativeLayout relativeLayout = new RelativeLayout(this);
		TableRow.LayoutParams tableRowlayout = getContentLayoutParams(rowIndex, columnIndex);
		relativeLayout.setLayoutParams(tableRowlayout);
		relativeLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		Button bt = new Button(this);
		bt.setText(text);
		RelativeLayout.LayoutParams rlayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rlayout.setMargins(10, 2, 10, 2);
		rlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		bt.setLayoutParams(rlayout);
		bt.setGravity(Gravity.CENTER);
		bt.setPadding(10, 2, 10, 2);
		relativeLayout.addView(bt);
		return relativeLayout;
	}
	
	private TableRow.LayoutParams getContentLayoutParams(int rowIndex,int columnIndex){
		TableRow.LayoutParams layout = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		int left_right = columnIndex == 0 ? 1:0;
		int top_bottom = rowIndex == 0 ? 1:0;
		//1表示4个方向上都有画边框
		layout.setMargins(left_right, top_bottom, 1, 1);
		return layout;
	}
	
	/**
	 * Text size 18 is in sp; black text on a white fill keeps the cell distinct from the black row
	 * behind it.
	 */
	private TextView getTextView(String text,int rowIndex,int columnIndex){
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(18);
		tv.setPadding(10, 0, 10, 0);
		tv.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tableRowlayout1 = getContentLayoutParams(rowIndex, columnIndex);
		
		tv.setLayoutParams(tableRowlayout1);
		tv.setTextColor(getResources().getColor(android.R.color.black));
		tv.setBackgroundColor(getResources().getColor(android.R.color.white));
		return tv;
	}
	
	/**
	 * 设置OnClickListener事件
	 */
	private void setOnClickListener(){
		
		payment_history_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				payment_history_bt.setBackgroundResource(R.drawable.pub_btn_main);
				lingkuan_history_bt.setBackgroundResource(R.drawable.pub_btn_white);
				
				// polNo and branchNo are re-read from mPolicy before each query rather than
				// relying on the fields set by initShow.
				paymentTask = new PaymentHistoryTask(PolicyPaymentHistoryActivity.this);
				
				polNo = mPolicy.getType();
				branchNo = mPolicy.getChannel();
				
				params = new String[]{beginNo,endNo,polNo,branchNo};
				paymentTask.execute(params);
			}
		});
		
		lingkuan_history_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lingkuan_history_bt.setBackgroundResource(R.drawable.pub_btn_main);
				payment_history_bt.setBackgroundResource(R.drawable.pub_btn_white);
				
				// The other tab sends no query and shows a fixed empty-data message in place of
				// the table.
				detail_tl.removeAllViews();
				detail_tl.setStretchAllColumns(true);
				
				TableRow.LayoutParams tableRowLayout = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
				TableRow tableMsg = new TableRow(PolicyPaymentHistoryActivity.this);
				tableMsg.setLayoutParams(tableRowLayout);
				tableMsg.setGravity(Gravity.CENTER);
				tableMsg.setBackgroundColor(getResources().getColor(android.R.color.black));
				
				String message = getResources().getString(R.string.pph_empty_data);
				
				// Passed as row 0, column 0 so the single cell gets a border on all four sides.
				TextView message_rl = getTextView(message,0,0);
				tableMsg.addView(message_rl);
				detail_tl.addView(tableMsg);
			}
		});
		
	}
	
	/**
	 *缴费响应处理 
	 */
	public void onPolicyPaymentResponse(ResponseResult result){
		// A null result means a network error; a failed one shows the server's message.
		if(result != null && result.isSuccess()){
			
			@SuppressWarnings("unchecked")
			SparseArray<PaymentRecord> paymentArray = (SparseArray<PaymentRecord>) result.getObject();
			initTable(paymentArray);
		}else if(result == null){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		}else{
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
		}
	}
}
