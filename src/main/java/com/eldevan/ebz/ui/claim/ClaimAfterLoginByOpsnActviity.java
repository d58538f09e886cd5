/*
 * Shows the claims matching the person and date query passed in by the previous screen, one row
 * per claim. onCreate reads eight string extras and hands them by position to a ClaimListTask.
 * onDataLoaded takes the result: on success it stores the returned list and builds or refreshes
 * the adapter, and on failure it shows the message. The inner adapter reads the activity's
 * claimList on every call, so the list field and the adapter stay shared state. The adapter is
 * created only after the first successful load.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimInfo;
import com.eldevan.ebz.claim.task.ClaimListTask;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

/*
 * 查询条件通过后，查询出的所有报案信息，进行列表显示
 */
public class ClaimAfterLoginByOpsnActviity extends BaseActivity {

	/**
	 * Claims from the last successful load; the adapter reads this field directly, so replacing it
	 * and notifying the adapter is how new data appears.
	 */
	private List<ClaimInfo> claimList;
	private ListView listView;                               // 列表视图
	private ClaimAdapter adapter;                            // 理赔案件列表适配器
	private String opsnName;                                     // 出险人姓名
	private String opsnSex;                                  // 出险人性别
	private String opsnBirthDay;                                 // 出险人生日
	private String opsnIdType;                                   // 出险人证件类型
	private String opsnIdNo;                                     // 出险人证件号码
	/**
	 * Date range and count are read as strings and passed to the task unchanged.
	 */
	private String startDate;
	private String endDate;
	private String queryCount;
	
	private void initListView() {
		listView = (ListView)findViewById(R.id.claimafterloginbyopsn_listview);
	}

	/**
	 * The first load creates and attaches the adapter; later loads keep the same adapter and only
	 * report a change, since it reads claimList live.
	 */
	private void refreshList() {
		if (adapter == null) {
            adapter = new ClaimAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
	}
	
	
	@SuppressWarnings("unchecked")
	public void onDataLoaded(ResponseResult result) {
		// On failure any list already shown stays on screen and only the message is added.
		if(result.isSuccess()) {
			claimList = (List<ClaimInfo>)result.getObject();
			refreshList();
		} else {
			Toaster.showTip(this, result.getMessage(), TipType.WRONG);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claimafterloginbyopsn_list);
		super.onCreate(savedInstanceState);
		
	    Intent intent = getIntent();
	    opsnName = intent.getStringExtra("opsnName");
	    opsnSex = intent.getStringExtra("opsnSex");
	    opsnBirthDay = intent.getStringExtra("opsnBirthDay");
	    opsnIdType = intent.getStringExtra("opsnIdType");
	    opsnIdNo = intent.getStringExtra("opsnIdNo");
	    startDate = intent.getStringExtra("startDate");
	    endDate = intent.getStringExtra("endDate");
	    queryCount = intent.getStringExtra("queryCount");
	    
	    
		initListView();
		ClaimListTask task = new ClaimListTask(this);
		// The task reads its inputs by position: name, sex, birthday, id type, id number, start
		// date, end date, count. Reordering the array changes what each slot means.
		task.execute(new String[]{opsnName,opsnSex,opsnBirthDay,opsnIdType,opsnIdNo,startDate,endDate,queryCount});
	}
	
	
	class ClaimAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// claimList is already assigned when this runs, because refreshList creates the
			// adapter only after a successful load.
			return claimList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself, not the ClaimInfo; code that needs the claim has to
			// index claimList.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			
			// A row is inflated only when no recycled view is offered; its children are looked up
			// once and kept in a ViewHolder tag, so rebinding skips findViewById.
			if (view == null) {
				view = LayoutInflater.from(ClaimAfterLoginByOpsnActviity.this).inflate(
						R.layout.ebz_claim_afterloginbyopsn_list_item, null);
				
				holder = new ViewHolder();
		        holder.claimNoText = (TextView)view.findViewById(R.id.claima_claimNo); 
		        holder.reportDateText = (TextView)view.findViewById(R.id.claima_reportDate); 
		        holder.accidentDateText = (TextView)view.findViewById(R.id.claima_accidentDate); 
		        holder.accidentLocationText = (TextView)view.findViewById(R.id.claima_accidentLocation); 
		        holder.claimStatusText = (TextView)view.findViewById(R.id.claima_claimStatus); 
		        holder.payAmountText = (TextView)view.findViewById(R.id.claima_payAmount); 
		        holder.personNameText = (TextView)view.findViewById(R.id.claima_personName);
		        holder.container = (LinearLayout)view.findViewById(R.id.claimafterloginbyopsn_linearlayout);
		        view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Every bind sets all seven texts, so a recycled row never keeps values from the claim
			// it showed before; status is shown raw here.
			holder.claimNoText.setText(claimList.get(pos).getClaimNo());
			holder.reportDateText.setText(claimList.get(pos).getReportDate());
			holder.accidentDateText.setText(claimList.get(pos).getAccidentDate()); 
			holder.accidentLocationText.setText(claimList.get(pos).getAccidentLocation()); 
			holder.claimStatusText.setText(claimList.get(pos).getClaimStatus()); 
			holder.payAmountText.setText(claimList.get(pos).getPayAmount()); 
			holder.personNameText.setText(claimList.get(pos).getPersonName());	
			
			// The claim's operations go to ClaimInfo.showOperations with this row's container on
			// every bind, recycled rows included.
			ClaimInfo.showOperations(ClaimAfterLoginByOpsnActviity.this,
					holder.container, claimList.get(pos).getOperations());
			
			return view;
		}

		 // 视图容器
	    class ViewHolder {
	    	TextView claimNoText; // 案件号
	    	TextView reportDateText; // 报案时间
	    	TextView accidentDateText; // 出险日期
	    	TextView accidentLocationText; // 出险地点
	    	TextView claimStatusText; // 理赔状态
	    	TextView payAmountText; // 赔款金额
	    	TextView personNameText; // 出险人 
	    	LinearLayout container; // 操作布局容器
	    }	
	}
	
}
