/*
 * Shows the trade records of one cached policy for a date range, loaded page by page. The policy
 * is chosen by the "policyIndex" intent extra as a slot in PolicyCache's list. The query button
 * and the load-more pull both call startAsyncTask, which sends the policy type, page value, both
 * dates and channel to a DealInfoTask. onDealInfoResponse appends each successful page to
 * listDealInfo, creates or refreshes the adapter, and stores the next page value in index. Because
 * listDealInfo and index are shared by these paths, a new query resets both before it fetches.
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
import com.eldevan.ebz.policy.entity.DealInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.DealInfoTask;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易信息
 */
public class PolicyDealInfoActivity extends BaseActivity implements
		PullDownView.OnPullDownListener {

	/**
	 * Stays null until the first successful response, when showAdapter creates it and binds it to
	 * the list.
	 */
	private PolicyDealInfoAdapter policyDealInfoAdapter;

	private PullDownView mPullDownView;
	private ListView listView;
	private Button btnQuery;
	private TextView textStartDate;// 开始时间
	private TextView textEndDate;// 结束时间
	// 保单列表Item的位置
	private int policyIndex;
	// 交易信息列表
	private List<DealInfo> listDealInfo = new ArrayList<DealInfo>();
	// index表示分页的测试
	private String index = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policydealinfo_list);
		super.onCreate(savedInstanceState);
		// 找控件，填充本地变化资源文件
		policyIndex = this.getIntent().getIntExtra("policyIndex", -1);
		init();
		setOnClickListener();
		policyIndex = this.getIntent().getIntExtra("policyIndex", -1);
	}

	private void init() {
		mPullDownView = (PullDownView) findViewById(R.id.dealInfo_listview);
		mPullDownView.setPullMode(true, 1);
		// 设置回调接口为当前Activity
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setSelector(R.color.translucent);
		mPullDownView.setRefreshable(false); // 设置上拉刷新
		mPullDownView.setPullMode(false, 0); // 设置有点滑动到头部会自动更新
		mPullDownView.setLoadComplete(true);

		textStartDate = (TextView) findViewById(R.id.dealInfo_text_startdate);
		textEndDate = (TextView) findViewById(R.id.dealInfo_text_enddate);
		btnQuery = (Button) findViewById(R.id.dealInfo_but_query);
		// The default range runs from the first day of the current month to today: the formatted
		// date splits on "-" into year, month and day, and the start date keeps year and month
		// with day "01".
		String date = DateUtil.formatDate(System.currentTimeMillis(),
				"yyyy-MM-dd");
		String[] d = date.split("-");
		textEndDate.setText(date);
		textStartDate.setText(d[0] + "-" + d[1] + "-01");
	}

	private void setOnClickListener() {
		// 日期
		textStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the date already shown and writes the chosen string straight
				// back into the field; the new value is only read when the next request is built.
				new DatePickerDialog(PolicyDealInfoActivity.this, v,
						new DatePickerDialog.OnDateSelectedListener() {
							@Override
							public void selected(String result) {
								textStartDate.setText(result);
							}
						}, textStartDate.getText().toString()).show();
			}
		});
		textEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PolicyDealInfoActivity.this, v,
						new DatePickerDialog.OnDateSelectedListener() {
							@Override
							public void selected(String result) {
								textEndDate.setText(result);
							}
						}, textEndDate.getText().toString()).show();
			}
		});
		// 查询
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts again from the first page with an empty list for the current date range.
				index = "1";
				listDealInfo.clear();
				// The adapter is null before the first result, so the cleared list is only pushed
				// to the screen once one exists.
				if (policyDealInfoAdapter != null) {
					policyDealInfoAdapter.notifyDataSetChanged();
				}
				startAsyncTask(index);
			}
		});
	}

	private void showAdapter() {
		if (policyDealInfoAdapter == null) {
			policyDealInfoAdapter = new PolicyDealInfoAdapter();
			listView.setAdapter(policyDealInfoAdapter);
		} else {
			policyDealInfoAdapter.notifyDataSetChanged();
		}
	}

	private void startAsyncTask(String index) {
		// Ends the screen when the cache has no policy list or the chosen slot is null, since the
		// request needs that policy's type and channel.
		List<PolicyProduct> listPolicy = PolicyCache.getPolicyList();
		if (listPolicy == null) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
			this.finish();
		} else {
			PolicyProduct selectedPolicy = listPolicy.get(policyIndex);
			if (selectedPolicy == null) {
				Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
				this.finish();
			} else {
				// Parameter order is type, page value, start date, end date, channel, and the task
				// receives them in that order.
				String[] param = new String[5]; // 用来存储请求网络的参数
				param[0] = selectedPolicy.getType();
				param[1] = index;
				param[2] = textStartDate.getText().toString();
				param[3] = textEndDate.getText().toString();
				param[4] = selectedPolicy.getChannel(); // 保单渠道
				DealInfoTask task = new DealInfoTask(this);
				task.execute(param);
			}
		}
	}

	/** 返回交易信息对象 */
	public void onDealInfoResponse(ResponseResult result) {
		// Starts true so that a failed request still marks loading as finished.
		boolean loadComplete = true;
		if (result.isSuccess()) {
			boolean hasMore = false;
			// Only the exact string "true" means more pages; in that case loadComplete becomes
			// false, and that same value goes to both setHasMore and setLoadComplete.
			if (result.getExtra("hasMore").equals("true")) {
				hasMore = true;
			}
			mPullDownView.setHasMore(loadComplete = !hasMore);
			@SuppressWarnings("unchecked")
			List<DealInfo> dealInfoList = (List<DealInfo>) result.getObject();
			listDealInfo.addAll(dealInfoList);
			showAdapter();
			// The next load-more request sends whatever the server returned under "pageSize" as
			// its page value.
			index = (String) result.getExtra("pageSize");
		} else {
			String message = result.getErrorMessage();
			Toaster.showTip(this, message, Toaster.TipType.WRONG);
		}
		mPullDownView.setLoadComplete(loadComplete);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page using the value saved by the last successful response.
		startAsyncTask(index);
	}

	class PolicyDealInfoAdapter extends BaseAdapter {

		class ViewHolder {
			TextView claimNo; // 保全受理编码
			TextView dealAmount; // 成交份额
			TextView dealDate; // 交易日期
			TextView dealPrice; // 成交净值
			TextView dealUnit; // 成交金额
			TextView edrNo; // 业务受理编号
			TextView fundCode; // 产品编码
			TextView fundName; // 货币基金名称
			TextView reason; // 成交原因
			TextView type; // 交易类型
		}

		@Override
		public int getCount() {
			return listDealInfo.size();
		}

		@Override
		public Object getItem(int location) {
			// Returns the position itself rather than the DealInfo record at that position.
			return location;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PolicyDealInfoAdapter.ViewHolder viewHolder;
			// The ten field views are inflated and looked up only for a new row; recycled rows
			// reuse the holder stored in the tag, and every field is set again below, so no text
			// from an earlier row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						PolicyDealInfoActivity.this).inflate(
						R.layout.ebz_policydealinfo_list_item, null);
				viewHolder = new PolicyDealInfoAdapter.ViewHolder();
				viewHolder.claimNo = (TextView) convertView
						.findViewById(R.id.dealInfo_claimNo);
				viewHolder.dealAmount = (TextView) convertView
						.findViewById(R.id.dealInfo_dealAmount);
				viewHolder.dealDate = (TextView) convertView
						.findViewById(R.id.dealInfo_dealDate);
				viewHolder.dealPrice = (TextView) convertView
						.findViewById(R.id.dealInfo_dealPrice);
				viewHolder.dealUnit = (TextView) convertView
						.findViewById(R.id.dealInfo_dealUnit);
				viewHolder.edrNo = (TextView) convertView
						.findViewById(R.id.dealInfo_edrNo);
				viewHolder.fundCode = (TextView) convertView
						.findViewById(R.id.dealInfo_fundCode);
				viewHolder.fundName = (TextView) convertView
						.findViewById(R.id.dealInfo_fundName);
				viewHolder.reason = (TextView) convertView
						.findViewById(R.id.dealInfo_reason);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.dealInfo_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PolicyDealInfoAdapter.ViewHolder) convertView
						.getTag();
			}
			viewHolder.claimNo
					.setText(listDealInfo.get(position).getClaimNo());
			viewHolder.dealAmount.setText(listDealInfo.get(position)
					.getDealAmount());
			viewHolder.dealDate.setText(listDealInfo.get(position)
					.getDealDate());
			viewHolder.dealPrice.setText(listDealInfo.get(position)
					.getDealPrice());
			viewHolder.dealUnit.setText(listDealInfo.get(position)
					.getDealUnit());
			viewHolder.edrNo.setText(listDealInfo.get(position).getEdrNo());
			viewHolder.fundCode.setText(listDealInfo.get(position)
					.getFundCode());
			viewHolder.fundName.setText(listDealInfo.get(position)
					.getFundName());
			viewHolder.reason.setText(listDealInfo.get(position).getReason());
			viewHolder.type.setText(listDealInfo.get(position).getType());
			return convertView;
		}

	}
}
