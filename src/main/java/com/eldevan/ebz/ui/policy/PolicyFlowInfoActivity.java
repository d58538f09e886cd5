/*
 * Lets the user pick a date range and lists a policy's flow records for it, page by page. init
 * puts today in the end-date field and the first day of this month in the start-date field;
 * tapping either field opens a DatePickerDialog seeded with the field's current text. The query
 * button clears the list, resets the page to "1" and calls startAsyncTask. startAsyncTask runs a
 * PolicyFlowTask with the product's type, the page, both dates and the channel. onFlowInfoResponse
 * appends the results, refreshes the adapter and keeps the pageSize extra as the page for the next
 * onLoadMore. onCreate itself sends no request.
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
import com.eldevan.ebz.policy.entity.FlowInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.PolicyFlowTask;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

public class PolicyFlowInfoActivity extends BaseActivity implements 
							PullDownView.OnPullDownListener{
	
	private PullDownView mPullDownView;
	private ListView listView;
	private PolicyFlowInfoAdapter policyFlowInfoAdapter;
	/**
	 * Rows for the current query. The query button clears it and each successful reply appends to
	 * it.
	 */
	private List<FlowInfo> listFlowInfo = new ArrayList<FlowInfo>();
	/**
	 * Page argument for the next request. It is reset to "1" for each query and replaced by the
	 * pageSize extra after each success.
	 */
	private String index = "1";
	private int policyIndex;
	
	private TextView textStartDate;
	private TextView textEndDate;
	private Button btnQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_policyflowinfo_list);
		super.onCreate(savedInstanceState);
		// Yields -1 when the intent has no policyIndex extra. startAsyncTask uses this value to
		// pick the product from PolicyCache.
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
		
		//初始化
		this.init();
		this.setOnClickListener();
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
	}

	private void init() {
		mPullDownView = (PullDownView) findViewById(R.id.flowInfo_listview);
		mPullDownView.setPullMode(true, 1);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setSelector(R.color.translucent);
		mPullDownView.setRefreshEnabled(false);
		mPullDownView.setPullMode(false, 0);
		// Marks loading as finished at once, because nothing has been requested yet.
		mPullDownView.finishLoad(true);
		
		textStartDate = (TextView) findViewById(R.id.flowInfo_text_startdate);
		textEndDate = (TextView) findViewById(R.id.flowInfo_text_enddate);
		btnQuery = (Button) findViewById(R.id.flowInfo_but_query);
		
		// Today's yyyy-MM-dd string becomes the end date. Its year and month parts followed by
		// "-01" become the start date, so the default range runs from the first of the current
		// month to today.
		String formatDate = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
		String[] dateStr = formatDate.split("-");
		this.textEndDate.setText(formatDate);
		this.textStartDate.setText(dateStr[0] + "-" + dateStr[1] + "-01");
		
	}

	private void setOnClickListener() {
		// Each picker starts from its field's current text and writes the chosen string back into
		// that field. The request reads both fields only when it is sent.
		textStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PolicyFlowInfoActivity.this, v,
					new DatePickerDialog.OnDateSelectedListener() {
						@Override
						public void selected(String date) {
							textStartDate.setText(date);
						}
					},textStartDate.getText().toString()).show();
			}
		});
		textEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PolicyFlowInfoActivity.this,v,
					new DatePickerDialog.OnDateSelectedListener() {
					@Override
					public void selected(String date) {
						textEndDate.setText(date);
					}
				},textEndDate.getText().toString()).show();
			}
		});
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts again from the first page and clears whatever is already listed.
				listFlowInfo.clear();
				// Runs before the request so the emptied list shows at once. If no adapter exists
				// yet, it is created here with zero rows.
				showAdapter();
				// Reset so that this request and every later load-more page from the start of the
				// new range.
				index = "1";
				startAsyncTask(index);
			}
		});
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Sends whatever dates are in the fields now. Editing them without pressing query changes
		// the filter for the pages that follow.
		startAsyncTask(index);
	}
	
	private void startAsyncTask(String index){
		List<PolicyProduct> list = PolicyCache.getPolicyProducts();
		// If the product list is missing from the cache, an error tip is shown and the screen
		// closes without a request.
		if (null == list) {
			Toaster.showTip(PolicyFlowInfoActivity.this,
					R.string.pub_network_error,
					Toaster.TipType.WRONG);
			finish();
			return;
		}
		PolicyProduct product = list.get(policyIndex);
		if (null == product) {
			Toaster.showTip(PolicyFlowInfoActivity.this,
					R.string.pub_network_error,
					Toaster.TipType.WRONG);
			finish();
			return;
		}
		// Parameters are passed in the order type, page, start date, end date, channel. The dates
		// are sent as the text shown, either the yyyy-MM-dd values from init or whatever a picker
		// wrote.
		String[] params = new String[5];
		params[0] = product.getType();
		params[1] = index;
		params[2] = this.textStartDate.getText().toString();
		params[3] = this.textEndDate.getText().toString();
		params[4] = product.getChannel();
		new PolicyFlowTask(PolicyFlowInfoActivity.this).execute(params);
	}
	
	/**
	 * Successful pages are appended; a new query clears them first. A failed request shows the
	 * server message and passes finish = true to finishLoad.
	 */
	public void onFlowInfoResponse(ResponseResult result) {
		boolean finish = false;
		if (result.isSuccess()) {
			// Any hasMore value other than "true" sets finish to true.
			if(result.getExtra("hasMore").equals("true")){
				finish = false;
			}else{
				finish = true;
			}
			mPullDownView.setLoadMoreEnabled(finish);
			List<FlowInfo> tempList = (List<FlowInfo>) result.getObject();
			listFlowInfo.addAll(tempList);
			this.showAdapter();
			// Kept as the page argument for the next onLoadMore.
			index = (String) result.getExtra("pageSize");
		} else {
			Toaster.showTip(
					PolicyFlowInfoActivity.this,
					result.getErrorMessage(),
					Toaster.TipType.WRONG);
			// Earlier rows stay listed when a request fails.
			finish = true;
		}
			
		// 加载完成的
		mPullDownView.finishLoad(finish);
	}

	/**
	 * The first call creates the adapter and attaches it to the list. Later calls only notify it,
	 * since it reads listFlowInfo in place.
	 */
	private void showAdapter() {
		if (policyFlowInfoAdapter == null) {
			policyFlowInfoAdapter = new PolicyFlowInfoAdapter();
			listView.setAdapter(policyFlowInfoAdapter);
		} else {
			policyFlowInfoAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Binds six FlowInfo fields to their TextViews. getItem returns the position rather than the
	 * record.
	 */
	class PolicyFlowInfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listFlowInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered. The ViewHolder tag spares the
			// lookups when a view is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						PolicyFlowInfoActivity.this)
						.inflate(R.layout.ebz_policyflowinfo_list_item, null);
				holder = new ViewHolder();
				holder.createDate = (TextView) convertView.findViewById(R.id.flowInfo_createDate);
				holder.flowAmount = (TextView) convertView.findViewById(R.id.flowInfo_flowAmount);
				holder.flowDate = (TextView) convertView.findViewById(R.id.flowInfo_flowDate);
				holder.flowItem = (TextView) convertView.findViewById(R.id.flowInfo_flowItem);
				holder.flowNo = (TextView) convertView.findViewById(R.id.flowInfo_flowNo);
				holder.polNo = (TextView) convertView.findViewById(R.id.flowInfo_polNo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.createDate.setText(listFlowInfo.get(position).getCreateDate());
			holder.flowAmount.setText(listFlowInfo.get(position).getFlowAmount());
			holder.flowDate.setText(listFlowInfo.get(position).getFlowDate());
			holder.flowItem.setText(listFlowInfo.get(position).getFlowItem());
			holder.flowNo.setText(listFlowInfo.get(position).getFlowNo());
			holder.polNo.setText(listFlowInfo.get(position).getPolNo());
			return convertView;
		}

		class ViewHolder {
			TextView createDate;
			TextView flowAmount;
			TextView flowDate;
			TextView flowItem;
			TextView flowNo;
			TextView polNo;
		}
	}
}
