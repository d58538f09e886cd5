/*
 * Shows a policy's bonus records in a paged list inside a PullDownView. onCreate reads the
 * policyIndex extra and asks for the first page through startAsyncTask. startAsyncTask looks the
 * product up in PolicyCache and runs a PolicyBonusTask with the product's type, the page value and
 * its channel. Each reply comes back through onPolicyQueryMioLogResponse, which appends the rows,
 * refreshes the adapter and stores the reply's pageSize extra in index. Each onLoadMore then sends
 * that stored value. Pull-to-refresh is switched off and onRefresh does nothing.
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
import com.eldevan.ebz.policy.entity.BonusInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.PolicyBonusTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

public class PolicyDetailTypeBonusActivity extends BaseActivity implements 
							PullDownView.OnPullDownListener{
	
	private PullDownView mPullDownView;
	private ListView listView;
	private LinearLayout picLayout;
	private PolicyQueryHongliInfoAdapter policyQueryHongliInfoAdapter;
	/**
	 * Holds every page received so far. Nothing in this class clears it, and the adapter reads it
	 * in place.
	 */
	private List<BonusInfo> listHongliInfos = new ArrayList<BonusInfo>();
	/**
	 * Page argument for the next request. It starts at "1" and is replaced by the pageSize extra
	 * after each successful reply.
	 */
	private String index = "1";
	/**
	 * Position of this policy in PolicyCache's product list, or -1 when the intent carries no
	 * policyIndex extra.
	 */
	private int policyIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_policydetailtype_list);
		super.onCreate(savedInstanceState);
		
		//初始化
		this.init();
		// Read after init but before the first request, because startAsyncTask picks the product
		// from the cached list with this value.
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
		getIntent().getIntExtra("1", -1);
		startAsyncTask("1");
		// The list is shown and the pic_sory layout hidden at once, before any reply arrives.
		mPullDownView.setVisibility(PullDownView.VISIBLE);
		this.picLayout.setVisibility(LinearLayout.GONE);
	}
	
	private void init(){
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view2);
		picLayout = (LinearLayout)findViewById(R.id.pic_sory);
		mPullDownView.setPullMode(true, 1);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setSelector(R.color.translucent);
		// Refresh is disabled, so only load-more starts further requests.
		mPullDownView.setRefreshEnabled(false);
		mPullDownView.setPullMode(false, 0);
	}

	@Override
	public void onLoadMore() {
		startAsyncTask(index);
		
	}
	
	/**
	 * 红利信息查询回调
	 */
	public void onPolicyQueryMioLogResponse(ResponseResult result) {
		boolean finish = false;
		if (result.isSuccess()) {
			// hasMore is compared as a string: "true" gives finish = false, and any other value
			// gives true.
			if(result.getExtra("hasMore").equals("true")){
				finish = false;
			}else{
				finish = true;
			}
			mPullDownView.setLoadMoreEnabled(finish);
			// The reply's object is cast, unchecked, to a list of BonusInfo and appended after the
			// rows already shown.
			List<BonusInfo> tempList = (List<BonusInfo>) result.getObject();
			listHongliInfos.addAll(tempList);
			this.showAdapter();
			// Kept as the page argument for the next onLoadMore.
			index = (String) result.getExtra("pageSize");
		} else {
			Toaster.showTip(
					PolicyDetailTypeBonusActivity.this,
					result.getErrorMessage(),
					Toaster.TipType.WRONG);
			// On failure the rows already loaded stay in the list and finishLoad receives true.
			finish = true;
		}
			
		// 加载完成的
		mPullDownView.finishLoad(finish);
	}
	
	/**
	 * The first successful reply creates the adapter and attaches it to the list. Later calls only
	 * notify it, since it reads listHongliInfos directly.
	 */
	private void showAdapter() {
		if (policyQueryHongliInfoAdapter == null) {
			policyQueryHongliInfoAdapter = new PolicyQueryHongliInfoAdapter();
			listView.setAdapter(policyQueryHongliInfoAdapter);
		} else {
			policyQueryHongliInfoAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Each row shows one BonusInfo. getItem returns the position rather than the record.
	 */
	class PolicyQueryHongliInfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listHongliInfos.size();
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
			// A row is inflated only when no recycled view is offered. The ViewHolder tag then
			// saves the four findViewById lookups when a view is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						PolicyDetailTypeBonusActivity.this)
						.inflate(R.layout.ebz_policyqueryhongliinfo_list_item, null);
				holder = new ViewHolder();
				holder.amount = (TextView) convertView.findViewById(R.id.queryHongliInfo_amount);
				holder.createDate = (TextView) convertView.findViewById(R.id.queryHongliInfo_createDate);
				holder.year = (TextView) convertView.findViewById(R.id.queryHongliInfo_year);
				holder.divType = (TextView) convertView.findViewById(R.id.queryHongliInfo_divType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.amount.setText(listHongliInfos.get(position).getAmount());
			holder.createDate.setText(listHongliInfos.get(position).getCreateDate());
			holder.divType.setText(listHongliInfos.get(position).getDivType());
			holder.year.setText(listHongliInfos.get(position).getYear());
			return convertView;
		}

		class ViewHolder {
			TextView amount;
			TextView createDate;
			TextView divType;
			TextView year;
		}
	}

	@Override
	public void onRefresh() {
		
	}
	
	private void startAsyncTask(String index){
		List<PolicyProduct> list = PolicyCache.getPolicyProducts();
		// If the cache has no product list, the network error tip is shown and the screen closes
		// instead of sending a request.
		if (null == list) {
			Toaster.showTip(PolicyDetailTypeBonusActivity.this,
					R.string.pub_network_error,
					Toaster.TipType.WRONG);
			finish();
			return;
		}
		// Picks the product at policyIndex, the position passed in by the caller.
		PolicyProduct product = list.get(policyIndex);
		if (null == product) {
			Toaster.showTip(PolicyDetailTypeBonusActivity.this,
					R.string.pub_network_error,
					Toaster.TipType.WRONG);
			finish();
			return;
		}
		// Parameters are passed in the order type, page, channel.
		String[] params = new String[3];
		params[0] = product.getType();
		params[1] = index;
		params[2] = product.getChannel();
		new PolicyBonusTask(PolicyDetailTypeBonusActivity.this).execute(params);
	}
}
