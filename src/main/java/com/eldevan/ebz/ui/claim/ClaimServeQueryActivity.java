/*
 * Lists the user's claim service records and opens the detail screen for a tapped one. onCreate
 * builds an empty list and adapter, then starts ClaimListTask2 with that list. onQueryResult takes
 * the response and, on success, swaps the shown list for the returned one. The adapter always
 * reads the current claimList field, so replacing it and calling notifyDataSetChanged refreshes
 * the rows.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.entity.ClaimServe;
import com.eldevan.ebz.claim.task.ClaimListTask2;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名：理赔服务查询
 */
public class ClaimServeQueryActivity extends BaseActivity {

	private List<ClaimServe> claimList;
	private ClaimServeQueryAdapter adapter;
	private ListView listView;

	private void initViews() {
		claimList = new ArrayList<ClaimServe>();
		listView = (ListView)findViewById(R.id.claimserveuery_listview);
		adapter = new ClaimServeQueryAdapter();
		listView.setAdapter(adapter);
	}

	public void onQueryResult(ResponseResult rr) {
		// No response at all counts as a network error and closes the screen; a failed response
		// only shows its message and keeps the screen open.
		if (rr == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
		} else if (rr.isSuccess()) {
			// Replaces the field rather than filling the list given to ClaimListTask2, so from
			// here on the adapter shows the returned list.
			claimList = (List<ClaimServe>) rr.getObject();
			adapter.notifyDataSetChanged();
		} else {
			Toaster.showTip(this, rr.getMessage(), TipType.WRONG);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claimservequery_list);
		super.onCreate(savedInstanceState);
		// initViews must run before the task starts, because it creates the claimList handed to
		// the task.
		initViews();
		new ClaimListTask2(this, claimList).execute("");
	}

	class ClaimServeQueryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return claimList.size();
		}

		@Override
		public Object getItem(int index) {
			return claimList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup gp) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ClaimServeQueryActivity.this).inflate(R.layout.ebz_claimserve_item, null);
				holder = new ViewHolder();
				holder.claimNoView = (TextView) convertView.findViewById(R.id.claimNo);
				holder.opsnNameView = (TextView) convertView.findViewById(R.id.opsnName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.claimNoView.setText(claimList.get(position).getClaimNo());
			holder.opsnNameView.setText(claimList.get(position).getOpsnName());
			// Rebound on each call so a recycled row opens the claim at its current position;
			// ismine is "yes" here.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ClaimServeQueryActivity.this, ClaimReportDetailActivity.class);
					intent.putExtra("ismine", "yes");
					intent.putExtra("index", position);
					intent.putExtra("claimNo", claimList.get(position).getClaimNo());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView claimNoView;
			TextView opsnNameView;
		}
	}
}
