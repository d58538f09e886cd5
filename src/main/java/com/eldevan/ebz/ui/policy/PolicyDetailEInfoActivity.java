/*
 * Lists one cached policy's records in pages, with each account number masked. onCreate runs init,
 * reads "policyIndex" and requests page "1" at once. Load-more requests send the page value saved
 * from the previous response. onPolicyQueryMioLogResponse appends each successful page to
 * listEInfos and calls showAdapter, which switches between the list and the empty-state layout.
 * listEInfos and index form the state shared by the request and response paths.
 */
package com.eldevan.ebz.ui.policy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.EInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.EInfoTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

public class PolicyDetailEInfoActivity extends BaseActivity implements
		PullDownView.OnPullDownListener {
	private PullDownView mPullDownView;
	private ListView listView;
	private PolicyQueryEInfoAdapter policyQueryEInfoAdapter;
	/**
	 * noinfolayout is the empty-state view; picLayout is hidden once the first request has
	 * started.
	 */
	private LinearLayout noinfolayout, picLayout;
	private LinearLayout noinfolayout2;

	// 保单列表Item的位置
	private int policyIndex;
	/**
	 * Grows by one page per successful response and is not cleared anywhere in this screen; the
	 * adapter reads it directly.
	 */
	private List<EInfo> listEInfos = new ArrayList<EInfo>();
	// index表示分页的测试
	private String index = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policydetaileinfo_list);
		// init must run before startAsyncTask and the visibility calls, because they use
		// mPullDownView and picLayout.
		super.onCreate(savedInstanceState);
		// 找控件，填充本地变化资源文件
		init();
		policyIndex = this.getIntent().getIntExtra("policyIndex", -1);
		this.getIntent().getIntExtra("1", -1);
		// The first request asks for page "1" directly; index is only used by later load-more
		// requests.
		startAsyncTask("1");
		mPullDownView.setVisibility(View.VISIBLE);
		picLayout.setVisibility(View.GONE);
	}

	private void init() {
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_einfo_view2);
		picLayout = (LinearLayout) findViewById(R.id.pic_sory);
		mPullDownView.setPullMode(true, 1);
		// 设置回调接口为当前Activity
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setSelector(R.color.translucent);
		noinfolayout = (LinearLayout) findViewById(R.id.layout);
		LayoutInflater flater2 = LayoutInflater.from(this);
		View view2 = flater2.inflate(R.layout.ebz_ensurancelife_warm_tips,
				null);
		// The tips footer is added before any adapter is set on the list.
		listView.addFooterView(view2);
		mPullDownView.setRefreshable(false);
		mPullDownView.setPullMode(false, 0);

	}

	private void showAdapter() {
		if (policyQueryEInfoAdapter == null) {
			policyQueryEInfoAdapter = new PolicyQueryEInfoAdapter();
			listView.setAdapter(policyQueryEInfoAdapter);
		} else {
			policyQueryEInfoAdapter.notifyDataSetChanged();
		}
		// On an empty list the whole pull-down view is hidden along with the list, leaving only
		// the empty-state layout visible.
		if (listEInfos != null && listEInfos.size() > 0) {
			noinfolayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noinfolayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			mPullDownView.setVisibility(View.GONE);
		}
	}

	private void startAsyncTask(String index) {
		List<PolicyProduct> listPolicy = PolicyCache.getPolicyList();
		if (listPolicy == null) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
			this.finish();
		} else {
			PolicyProduct selectedPolicy = listPolicy.get(policyIndex);
			// Parameter order is type, page value, channel.
			String[] param = new String[3]; // 用来存储请求网络的参数
			param[0] = selectedPolicy.getType();
			param[1] = index;
			param[2] = selectedPolicy.getChannel(); // 保单渠道
			EInfoTask task = new EInfoTask(this);
			task.execute(param);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		startAsyncTask(index);
	}

	/** 查询结果返回 */
	public void onPolicyQueryMioLogResponse(ResponseResult result) {
		boolean loadComplete = true;
		// A null result gets the generic network tip and a failed one shows the server's message;
		// in both cases loadComplete stays true.
		if (null != result && result.isSuccess()) {
			boolean hasMore = false;
			// Only the exact string "true" means more pages; loadComplete then becomes false and
			// is passed to both setHasMore and setLoadComplete.
			if (result.getExtra("hasMore").equals("true")) {
				hasMore = true;
			}
			mPullDownView.setHasMore(loadComplete = !hasMore);
			@SuppressWarnings("unchecked")
			List<EInfo> tmpList = (List<EInfo>) result.getObject();
			listEInfos.addAll(tmpList);
			showAdapter();
			// The next load-more request sends the returned "pageSize" value as its page.
			index = (String) result.getExtra("pageSize");
		} else if (null == result) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
		} else {
			String message = result.getErrorMessage();
			Toaster.showTip(this, message, Toaster.TipType.WRONG);
		}
		mPullDownView.setLoadComplete(loadComplete);
	}

	class PolicyQueryEInfoAdapter extends BaseAdapter {

		class ViewHolder {
			TextView order; // 序号
			TextView typeName; // 驳回类型
			TextView date; // 申请日期
			TextView amount;// 提取基金份额
			TextView accountNo; // 银行账号
		}

		@Override
		public int getCount() {
			return listEInfos.size();
		}

		@Override
		public Object getItem(int location) {
			return location;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PolicyQueryEInfoAdapter.ViewHolder viewHolder;
			// Views are inflated and looked up only for a new row; recycled rows reuse the holder
			// stored in the tag, and all five fields are set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						PolicyDetailEInfoActivity.this).inflate(
						R.layout.ebz_policyquery_einfo_list_item, null);
				viewHolder = new PolicyQueryEInfoAdapter.ViewHolder();
				viewHolder.order = (TextView) convertView
						.findViewById(R.id.queryEInfo_order);
				viewHolder.typeName = (TextView) convertView
						.findViewById(R.id.queryEInfo_typename);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.queryEInfo_date);
				viewHolder.amount = (TextView) convertView
						.findViewById(R.id.queryEInfo_amount);
				viewHolder.accountNo = (TextView) convertView
						.findViewById(R.id.queryEInfo_accountNo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PolicyQueryEInfoAdapter.ViewHolder) convertView
						.getTag();
			}
			EInfo einfos = listEInfos.get(position);
			viewHolder.order.setText(einfos.getOrder());
			viewHolder.typeName.setText(einfos.getTypeName());
			viewHolder.date.setText(einfos.getDate());
			viewHolder.amount.setText(einfos.getAmount());
			// Numbers longer than eight characters keep their first and last four characters and
			// get one * per hidden character, so "1234567890123" (13 characters) becomes
			// "1234*****0123". Null, empty, or shorter numbers are shown unchanged.
			String accountNo = einfos.getAccountNo();
			// 账号只显示前四位和后四位，中间用*代替
			if (accountNo != null && !"".equals(accountNo)
					&& accountNo.length() > 8) {
				String prev = accountNo.substring(0, 4);
				String after = accountNo.substring(accountNo.length() - 4,
						accountNo.length());
				String mid = "";
				for (int i = 0; i < accountNo.length() - 8; i++) {
					mid += "*";
				}
				accountNo = prev + mid + after;
			}
			viewHolder.accountNo.setText(accountNo);

			return convertView;
		}

	}

}
