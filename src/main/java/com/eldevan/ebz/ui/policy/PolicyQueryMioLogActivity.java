/*
 * Shows a paged list of log entries for one policy held in PolicyCache. onCreate reads the
 * policy's position from the "policyIndex" extra and starts MioLogQueryTask for page "1".
 * onPolicyQueryMioLogResponse takes each ResponseResult and appends its entries to
 * listQueryMioLog, which the inner adapter reads. It also keeps the response's "pageSize" extra in
 * index, which onLoadMore sends back as the page for the next query. A failed response shows the
 * error and the no-data view.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.common.pulldown.PullDownView.OnPullDownListener;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.MioLogEntry;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.MioLogQueryTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 保单记录查询页面
 */
public class PolicyQueryMioLogActivity extends BaseActivity implements OnPullDownListener {
	/**
	 * 上拉分页刷新组件
	 */
	private PullDownView mPullDownView;
	private ListView listView;
	private PolicyQueryMioLogAdapter policyQueryMioLogAdapter;
	/**
	 * Position of the policy in PolicyCache.getPolicyList(), passed in as the "policyIndex" extra;
	 * -1 when the extra is missing.
	 */
	private int policyIndex;//用于传递父界面数据
	/**
	 * Shared by the response handler, which only appends to it, and by the adapter, which reads it
	 * on every redraw; pages therefore pile up in arrival order and are never cleared.
	 */
	private List<MioLogEntry> listQueryMioLog = new ArrayList<MioLogEntry>();//rpy列表内容
	/**
	 * Page value for the next load, copied from the "pageSize" extra of the last successful
	 * response; it stays null until the first success.
	 */
	private String index;
	private View nonDataText;//无数据时显示的界面

	/**
	 * @description 初始化界面元素
	 */
	private void init() {
		// 是否可以下拉
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view1);
		mPullDownView.setLoadMoreEnabled(true, 1);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setSelector(R.color.translucent);
		mPullDownView.setRefreshEnabled(false);
		// This later call wins over the enable call above, so load-more and refresh both start off
		// disabled once init returns.
		mPullDownView.setLoadMoreEnabled(false, 0);
		//无记录文字
		nonDataText = findViewById(R.id.no_data_text);
		nonDataText.setVisibility(View.GONE);
	}
	
	/**
	 * @description listview适配器生成
	 */	
	private void showAdapter(){
		// The adapter is created and attached on the first response only; later responses just
		// notify it, because it already reads listQueryMioLog directly.
		if (policyQueryMioLogAdapter == null) {
			policyQueryMioLogAdapter = new PolicyQueryMioLogAdapter();
			listView.setAdapter(policyQueryMioLogAdapter);
		} else {
			policyQueryMioLogAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 *  记录分页查询
	 */
	private void startAsyncTask(String pageSize){
		// The policy is read from the shared cache on every query; a null list shows a
		// network-error tip and closes the screen.
		List<PolicyProduct> listPolicys = PolicyCache.getPolicyList();
		
		if (listPolicys==null){//没数据
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
			return;
		}
		// policyIndex comes from the "policyIndex" extra; it is used here unchanged as the list
		// position.
		PolicyProduct policy = listPolicys.get(policyIndex);
		if (policy == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
			return;
		}
		// Order matters: the task gets policy type as polId, then the page value, then channel as
		// branchNo.
		String[] params = new String[]{
				policy.getType(),//polId
				pageSize,//page
				policy.getChannel()//branchNo
		};
		MioLogQueryTask mioLogQueryTask = new MioLogQueryTask(this);
		mioLogQueryTask.execute(params);		
	}
	
	/**
	 * @description 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.ebz_policyquerymiolog_list);
		
		super.onCreate(savedInstanceState);
		init();
		
		Intent intent = getIntent();		
		policyIndex = intent.getIntExtra("policyIndex", -1);
		
		startAsyncTask("1");

	}
	//==========上拉分页刷新功能⬇=================	
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Asks for the page named by the last response; index is null if no response has succeeded
		// yet.
		startAsyncTask(index);
	}
	
	//==========上拉分页刷新功能⬆=================
	
	public void onPolicyQueryMioLogResponse(ResponseResult result) {
		boolean isEnd = false;
		if (result.isSuccess()) {
			nonDataText.setVisibility(View.GONE);
			// isEnd is true unless the "hasMore" extra equals "true"; for example "false" gives
			// isEnd true.
			isEnd = !(result.getExtra("hasMore").equals("true") ? true : false);
			mPullDownView.setHasMore(isEnd);
			@SuppressWarnings("unchecked")
			List<MioLogEntry> rpyList = (List<MioLogEntry>) result.getObject();
			// Entries are added to what is already shown, so each loaded page extends the list.
			listQueryMioLog.addAll(rpyList);
			showAdapter();
			// Stored only on success, so after a failure the next load asks for the same page
			// again.
			index = (String) result.getExtra("pageSize");
		} else {
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
			// A failed query also counts as the end, and this value is then passed to
			// finishLoading.
			isEnd = true;
			//无数据文字提示
			nonDataText.setVisibility(View.VISIBLE);
		}
		mPullDownView.finishLoading(isEnd);
	}
	
	
	/**
	 * @description listview适配器函数
	 */	
	class PolicyQueryMioLogAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listQueryMioLog.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			
			// A new row is inflated only when the list has none to recycle; its TextViews go into
			// a ViewHolder tag so recycled rows skip findViewById.
			if (view == null) {
				view = LayoutInflater.from(PolicyQueryMioLogActivity.this).inflate(R.layout.ebz_policyquerymiolog_list_item2,null);
				holder = new ViewHolder();
				holder.amount = (TextView) view.findViewById(R.id.querymiolog_amount);
				holder.date = (TextView) view.findViewById(R.id.querymiolog_date);
				holder.name = (TextView) view.findViewById(R.id.querymiolog_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// Each row shows amount, date and name of the entry at the same position in
			// listQueryMioLog.
			holder.amount.setText(listQueryMioLog.get(position).getAmount());
			holder.date.setText(listQueryMioLog.get(position).getDate());
			holder.name.setText(listQueryMioLog.get(position).getName());
			return view;
		}
		/**
		 * @description listview适配器内部类
		 */	
		class ViewHolder {
			TextView amount;
			TextView bankAccount;
			TextView date;
			TextView name;
			TextView paymentType;
			TextView type;
		}
	}	
}
