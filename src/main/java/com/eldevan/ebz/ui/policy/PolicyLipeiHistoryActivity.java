/*
 * Shows the claim records held in PolicyCache as a list, or an empty-state layout when there are
 * none. init reads the records once into the activity's list field and picks which of the two
 * views is visible. The inner adapter reads that same field for its count and rows, and recycles
 * row views through a ViewHolder stored as the view tag.
 */
package com.eldevan.ebz.ui.policy;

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
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.ClaimRecord;
import com.eldevan.ebz.policy.entity.PolicyProduct;

import java.util.ArrayList;
import java.util.List;

public class PolicyLipeiHistoryActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout layout;
	/**
	 * Filled from PolicyCache in init; the adapter calls size and get on this field directly, so
	 * it must stay non-null while the adapter is attached.
	 */
	private List<ClaimRecord> list;
	private PolicyProduct mPolicy;
	private PolicylphistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_lipeihistoryactivity);
		super.onCreate(savedInstanceState);
			init();

	}

	private void init() {
		listView = (ListView) findViewById(R.id.lphistory_listview);
		layout = (LinearLayout) findViewById(R.id.layout);
		list = new ArrayList<ClaimRecord>();
		list = PolicyCache.getClaimRecords();
		adapter = new PolicylphistoryAdapter();
		// A null list and an empty list both lead to the empty-state branch; the adapter is only
		// attached when at least one record exists, so getCount is never asked about a null list.
		if (list != null && list.size() > 0) {
			listView.setAdapter(adapter);
			layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	private class PolicylphistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// The row position doubles as the id, since records carry no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when the ListView has no recycled view; recycled rows get
			// their TextViews back from the tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(PolicyLipeiHistoryActivity.this).inflate(R.layout.ebz_policy_lp_tiem, null);
				holder = new ViewHolder();
				holder.time1 = (TextView) convertView.findViewById(R.id.time1);
				holder.time2 = (TextView) convertView.findViewById(R.id.time2);
				holder.result = (TextView) convertView.findViewById(R.id.result);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ClaimRecord cr = list.get(position);
			String payDate = cr.getPayDate();
			
			String amount = cr.getAmount();
			String result = cr.getResult();
			String applyDate = cr.getApplyDate();
			// Appending "" turns a null getter result into the text "null" instead of passing null
			// to setText.
			holder.time1.setText(applyDate+"");
			
			holder.time2.setText(payDate+"");
			holder.result.setText(result+"");
			holder.money.setText(amount+"");
			
			return convertView;
		}
		
		/**
		 * Holds the four TextViews of one row so a recycled row is rebound without a view lookup.
		 */
		class ViewHolder{
			TextView time1;
			TextView time2;
			TextView result;
			TextView money;
		}
	}


	private void showinfo() {
	}
}
