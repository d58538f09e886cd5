/*
 * Lists the claims of one insured person and opens a claim's detail when a row is tapped. onCreate
 * reads name, gender and birthday from the launching intent, binds ClaimItemAdapter over
 * claimItems, and starts ClaimQueryTask with those values. The callback replaces claimItems with
 * the returned ClaimDetail list and filters it through ClaimListHelper.filterClaims. It also
 * toggles queryInfoView: shown when the query fails, hidden once at least one claim survives the
 * filter.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.entity.ClaimDetail;
import com.eldevan.ebz.claim.entity.ClaimListHelper;
import com.eldevan.ebz.claim.entity.ClaimServe;
import com.eldevan.ebz.claim.task.ClaimQueryTask;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的理赔服务 个险理赔信息列表
 */
public class MyClaimServeListActivity extends BaseActivity {

	// 理赔服务列表
	private List<ClaimServe> serveItems = new ArrayList<ClaimServe>();
	/**
	 * Rows for ClaimItemAdapter, rebuilt from scratch by each successful query.
	 */
	private List<ClaimDetail> claimItems = new ArrayList<ClaimDetail>();

	/**
	 * Filled from the name, gender and birthday extras set by MyClaimServeActivity; null when an
	 * extra is missing.
	 */
	private String queryName;
	private String queryGender;
	private String queryBirthday;
	private ClaimItemAdapter adapter;
	private ListView claimListView;
	private View queryInfoView;

	// 初始化控件
	private void initViews() {
		queryInfoView = findViewById(R.id.queryinfo);
		claimListView = (ListView) findViewById(R.id.claimserve_listview);
		adapter = new ClaimItemAdapter();
		claimListView.setAdapter(adapter);

	}

	// 初始化数据
	private void initData() {

	}

	private void queryClaims() {
		// The task receives its arguments in the order name, birthday, gender, which differs from
		// the order the fields are read from the intent.
		new ClaimQueryTask(this, serveItems, new ClaimQueryTask.ClaimQueryCallback() {
			@Override
			public void onResult(ResponseResult url) {
				// A null response is reported as a network error and a failed one with its own
				// message; both leave queryInfoView visible.
				if (url == null || !url.isSuccess()) {
					if (url == null) {
						Toaster.showTip(MyClaimServeListActivity.this, R.string.pub_network_error,
								Toaster.TipType.WRONG);
					} else {
						Toaster.showTip(MyClaimServeListActivity.this, url.getMessage(),
								Toaster.TipType.WRONG);
					}
					queryInfoView.setVisibility(View.VISIBLE);
				} else {
					// Cleared before copying so new results replace the old rows rather than
					// append to them.
					claimItems.clear();
					@SuppressWarnings("unchecked")
					List<ClaimDetail> details = (List<ClaimDetail>) url.getObject();
					if (details != null && details.size() > 0) {
						for (int i = 0; i < details.size(); i++) {
							claimItems.add(details.get(i));

						}
						// Filters claimItems in place, so the size check after it reflects what
						// will be shown; for example, 3 returned claims all removed by the filter
						// give the "not found" tip and an empty list.
						ClaimListHelper.filterClaims(claimItems);
						if (claimItems.size() <= 0) {
							Toaster.showTip(MyClaimServeListActivity.this,
									"未查询到相关信息", Toaster.TipType.WRONG);
						} else {
							queryInfoView.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					} else {
						Toaster.showTip(MyClaimServeListActivity.this,
								"未查询到相关信息", Toaster.TipType.WRONG);
					}
				}
			}
		}).execute(queryName, queryBirthday, queryGender);
	}

	@Override
	protected void onCreate(Bundle arg2) {
		this.setContentView(R.layout.ebz_claimserve_list_info);
		super.onCreate(arg2);
		Intent intent = getIntent();
		queryName = intent.getStringExtra("name");
		queryGender = intent.getStringExtra("gender");
		queryBirthday = intent.getStringExtra("birthday");
		initViews();
		initData();
		queryClaims();
	}

	private class ClaimItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return claimItems.size();
		}

		@Override
		public Object getItem(int position) {
			return claimItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ClaimItemViewHolder holder = null;

			// Same holder pattern as the insured-person list: the four TextViews are cached in a
			// tag on first inflation and reused for recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyClaimServeListActivity.this)
						.inflate(R.layout.ebz_claimserve_item, null);
				holder = new ClaimItemViewHolder();

				holder.claimNoView = (TextView) convertView
						.findViewById(R.id.claimNo);
				holder.opsnNameView = (TextView) convertView
						.findViewById(R.id.opsnName);
				convertView.setTag(holder);

				holder.occurTimeView = (TextView) convertView
						.findViewById(R.id.occurTime);
				convertView.setTag(holder);
				holder.occurAddressView = (TextView) convertView
						.findViewById(R.id.occurAddress);
				convertView.setTag(holder);
			} else {
				holder = (ClaimItemViewHolder) convertView.getTag();
			}
			ClaimDetail claimItem = claimItems.get(position);
			if (claimItem != null) {
				holder.claimNoView.setText(claimItem.getClaimNo());
				holder.opsnNameView.setText(claimItem.getOpsnName());
				holder.occurTimeView.setText(claimItem.getOccurTime());
				holder.occurAddressView.setText(claimItem.getOccurAddress());

			}
			// Rebound on each getView so a recycled row carries its current position; the click
			// sends ismine "yes", the row index and that row's claim number to
			// ClaimReportDetailActivity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyClaimServeListActivity.this,
							ClaimReportDetailActivity.class);
					intent.putExtra("ismine", "yes");
					intent.putExtra("index", position);
					intent.putExtra("claimNo", claimItems.get(position)
							.getClaimNo());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ClaimItemViewHolder {
			TextView claimNoView;
			TextView opsnNameView;
			TextView occurTimeView;
			TextView occurAddressView;
		}
	}
}
