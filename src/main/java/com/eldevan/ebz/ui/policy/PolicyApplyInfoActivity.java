/*
 * Lists application records for one cached policy between two user-chosen dates, one page at a
 * time. init sets up the pull-down list and defaults the date range to the current month.
 * setOnClickListener lets each date field open a picker, and makes the query button start again
 * from page "1" with an emptied list. startAsyncTask sends the policy type, page index, both dates
 * and channel to ApplyInfoTask. onApplyInfoResponse appends each successful page to
 * listApplyInfos, the one list the adapter draws from, and stores the next page index, which
 * onLoadMore then requests.
 */
package com.eldevan.ebz.ui.policy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.policy.entity.ApplyInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.ApplyInfoTask;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 保单-申请信息
 */
public class PolicyApplyInfoActivity extends BaseActivity implements
		PullDownView.OnPullDownListener {
	
	private PullDownView   mPullDownView;
	private ListView       listView;
	private  policyApplyInfoAdapter policyApplyInfoAdapter;
	
	private Button     btnQuery;
	private TextView   textStartDate;
	private TextView   textEndDate;

    private List<ApplyInfo> listApplyInfos = new ArrayList<ApplyInfo>();
    
    /**
     * Position in PolicyCache.getPolicyList() of the policy whose records are shown; it comes from
     * the "policyIndex" extra, with -1 when the extra is absent, and startAsyncTask uses it
     * directly as a list index.
     */
    private int policyIndex;
	
	/**
	 * Page index sent as the second task parameter; the query button resets it to "1", and each
	 * successful response replaces it with that response's "pageSize" extra.
	 */
	private String  index = "1";

	private void init() {
		mPullDownView = (PullDownView) findViewById(R.id.applyinfo_listview);
		mPullDownView.setAutoLoadMore(true, 1);
    	mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setSelector(R.color.translucent);
		// Pull-to-refresh is switched off and onRefresh is empty, so only load-more triggers
		// further requests.
		mPullDownView.setRefreshEnabled(false);
		mPullDownView.setAutoLoadMore(false, 0);
		mPullDownView.notifyLoadFinished(true);
		
		textStartDate = (TextView) findViewById(R.id.applyinfo_text_startdate);
		textEndDate   = (TextView) findViewById(R.id.applyinfo_text_enddate);
		btnQuery      = (Button) findViewById(R.id.applyinfo_but_query);
		
		// The default range is the current month so far: the end date has the form yyyy-MM-dd, and
		// its year and month parts are reused with day "01" as the start date.
		String endDate = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
		String [] date = endDate.split("-");
		textEndDate.setText(endDate);
		textStartDate.setText(date[0]+"-"+date[1]+"-01");
	}


	private void setOnClickListener() {
		textStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the field's current text, so it starts at the date already
				// chosen, and the selected date string replaces that text.
				new DatePickerDialog(PolicyApplyInfoActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
					
					@Override
					public void selected(String date) {
						textStartDate.setText(date);
					}
				}, textStartDate.getText().toString()).show();
				
			}
		});
		
		textEndDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PolicyApplyInfoActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
					
					@Override
					public void selected(String date) {
						textEndDate.setText(date);
						
					}
				}, textEndDate.getText().toString()).show();
				
			}
		});
		
		btnQuery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new query restarts paging: index goes back to "1" and old rows are dropped.
				// The adapter is notified at once, so the list shows empty until the first page
				// arrives.
				index = "1";
				listApplyInfos.clear();
				if (policyApplyInfoAdapter != null) {
					policyApplyInfoAdapter.notifyDataSetChanged();
				}
				startAsyncTask(index);
				
			}
		});
		
	}
	
	/**
	 * Creates and attaches the adapter on the first successful page; later pages only refresh it,
	 * since it reads listApplyInfos directly.
	 */
	private void showAdapter(){
		if (policyApplyInfoAdapter == null) {
			policyApplyInfoAdapter = new policyApplyInfoAdapter();
			listView.setAdapter(policyApplyInfoAdapter);
		} else {
			policyApplyInfoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adapter over listApplyInfos; each row fills fourteen text views from one ApplyInfo.
	 */
	class  policyApplyInfoAdapter extends BaseAdapter{
		class ViewHolder {
			TextView applyAmount;
			TextView applyDate;
			TextView applyTime;
			TextView applyUnit;
			TextView cancelDate;
			TextView cancelTime;
			TextView claimNo;
			TextView edrNo;
			TextView fundCode;
			TextView fundName;
			TextView polNo;
			TextView reason;
			TextView tradeStatus;
			TextView type;
		}
		
		/**
		 * Holder for the row being bound; every getView call reassigns it, so it only refers to
		 * the current row.
		 */
		ViewHolder viewHolder;
		
		@Override
		public int getCount() {
			return listApplyInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ApplyInfo; getView reads the record from
			// listApplyInfos by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled row already carries its ViewHolder in its tag, so the view lookups run
			// only when a row is first inflated.
			if(convertView == null) {
				convertView = LayoutInflater.from(PolicyApplyInfoActivity.this).inflate(R.layout.ebz_policyapplyinfo_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.applyAmount = (TextView) convertView.findViewById(R.id.applyinfo_applyAmount);
				viewHolder.applyDate = (TextView) convertView.findViewById(R.id.applyinfo_applyDate);
				viewHolder.applyTime = (TextView) convertView.findViewById(R.id.applyinfo_applyTime);
				viewHolder.applyUnit = (TextView) convertView.findViewById(R.id.applyinfo_applyUnit);
				viewHolder.cancelDate = (TextView) convertView.findViewById(R.id.applyinfo_cancelDate);
				viewHolder.cancelTime = (TextView) convertView.findViewById(R.id.applyinfo_cancelTime);
				viewHolder.claimNo = (TextView) convertView.findViewById(R.id.applyinfo_claimNo);
				viewHolder.edrNo = (TextView) convertView.findViewById(R.id.applyinfo_edrNo);
				viewHolder.fundCode = (TextView) convertView.findViewById(R.id.applyinfo_fundCode);
				viewHolder.fundName = (TextView) convertView.findViewById(R.id.applyinfo_fundName);
				viewHolder.polNo = (TextView) convertView.findViewById(R.id.applyinfo_polNo);
				viewHolder.reason = (TextView) convertView.findViewById(R.id.applyinfo_reason);
				viewHolder.tradeStatus = (TextView) convertView.findViewById(R.id.applyinfo_tradeStatus);
				viewHolder.type = (TextView) convertView.findViewById(R.id.applyinfo_type);
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.applyAmount.setText(listApplyInfos.get(position).getApplyAmount());
			viewHolder.applyDate.setText(listApplyInfos.get(position).getApplyDate());
			viewHolder.applyTime.setText(listApplyInfos.get(position).getApplyTime());
			viewHolder.applyUnit.setText(listApplyInfos.get(position).getApplyUnit());
			viewHolder.cancelDate.setText(listApplyInfos.get(position).getCancelDate());
			viewHolder.cancelTime.setText(listApplyInfos.get(position).getCancelTime());
			viewHolder.claimNo.setText(listApplyInfos.get(position).getClaimNo());
			viewHolder.edrNo.setText(listApplyInfos.get(position).getEdrNo());
			viewHolder.fundCode.setText(listApplyInfos.get(position).getFundCode());
			viewHolder.fundName.setText(listApplyInfos.get(position).getFundName());
			viewHolder.polNo.setText(listApplyInfos.get(position).getPolNo());
			viewHolder.reason.setText(listApplyInfos.get(position).getReason());
			viewHolder.tradeStatus.setText(listApplyInfos.get(position).getTradeStatus());
			viewHolder.type.setText(listApplyInfos.get(position).getType());
			
			return convertView;
		}
		
		
	}
	

	
	private void  startAsyncTask(String index) {
		// Both the cached list and its entry at policyIndex must exist; if either is null, a
		// network-error tip is shown and the screen closes without sending a request.
		List<PolicyProduct> listPolicy = PolicyCache.getPolicyList();
		if(listPolicy == null){
			Toaster.showTip(PolicyApplyInfoActivity.this,
					R.string.pub_network_error,Toaster.TipType.WRONG);
			finish();
		} else {
 
			PolicyProduct p = listPolicy.get(policyIndex);
			
			if(p == null){
				Toaster.showTip(PolicyApplyInfoActivity.this,
						R.string.pub_network_error,Toaster.TipType.WRONG);
				finish();
			}else {
				// Parameter order is product type, page index, start date, end date, channel; the
				// dates are sent as the fields' text as they stand.
				String [] params = {p.getType(), index, textStartDate.getText().toString(), textEndDate.getText().toString(), p.getChannel()};
				ApplyInfoTask task = new ApplyInfoTask(PolicyApplyInfoActivity.this);
				task.execute(params);
			}
		}
	}
	
	public void onApplyInfoResponse(ResponseResult result) {
		
		// Stays true when the request fails, so notifyLoadFinished receives true in that case.
		boolean hasMore = true;
		
		if(result.isSuccess()){
			// Inverts the server flag: a "hasMore" extra of "true" gives false here, and any other
			// value gives true; the result goes to both setNoMoreData and notifyLoadFinished.
			// equals is called on the extra, so it must be present.
			hasMore = (result.getExtra("hasMore")).equals("true")? false:true;
			mPullDownView.setNoMoreData(hasMore);
			List<ApplyInfo> list = (List<ApplyInfo>) result.getObject();
			// Rows are appended, not replaced, so each load-more page extends the list; only the
			// query button clears it.
			listApplyInfos.addAll(list);
			
			showAdapter();
			index = (String) result.getExtra("pageSize");
		} else {
			Toaster.showTip(this, result.getErrorMessage(), Toaster.TipType.WRONG);
		}
		mPullDownView.notifyLoadFinished(hasMore);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policyapplyinfo_list);
		
		super.onCreate(savedInstanceState);
		
		// Read before init and read again after setOnClickListener, with -1 when the extra is
		// absent.
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
		
		init();
		
		setOnClickListener();
		
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Requests the page held in index, which the last successful response set.
		startAsyncTask(index);
	}

}
