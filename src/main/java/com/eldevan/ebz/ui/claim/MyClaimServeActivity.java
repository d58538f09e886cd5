/*
 * Shows the logged-in user's insured persons as a list and opens that person's claim list when a
 * row is tapped. onCreate binds ClaimAdapter over policyHolders, then either asks the user to log
 * in or starts InsuredPersonQueryTask. handleQueryResult merges the persons held in PolicyCache
 * into policyHolders and refreshes the adapter. A static Handler lets code outside the instance
 * request a reload by sending message 0, which reruns the same query, and each row passes its
 * person's name, gender and birthday to MyClaimServeListActivity.
 */
package com.eldevan.ebz.ui.claim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.entity.ClaimDetail;
import com.eldevan.ebz.claim.entity.ClaimServe;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.task.InsuredPersonQueryTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的理赔服务 被保险人列表
 */
public class MyClaimServeActivity extends BaseActivity {

	// 理赔服务列表
	private List<ClaimServe> serveItems = new ArrayList<ClaimServe>();

	/**
	 * Static so code outside this instance can post to it; it holds the handler from the latest
	 * initHandler call, and a message with what == 0 reruns the insured-person query.
	 */
	public static Handler refreshHandler;

	// The handler this instance created, so onDestroy clears only its own.
	private Handler ownHandler;

	private ClaimAdapter adapter;
	private ListView claimListView;
	private View queryInfoView;

	/**
	 * Rows shown by ClaimAdapter; this list only grows, and a person is skipped when an equal one
	 * is already present.
	 */
	private List<InsuredPerson> policyHolders = new ArrayList<InsuredPerson>();
	private List<ClaimDetail> claimItems = new ArrayList<ClaimDetail>();
	private RelativeLayout claimLayout;

	private void initHandler() {
		// Both fields get the same handler so onDestroy can tell whether the static field still
		// belongs to this instance.
		refreshHandler = ownHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 0:
					loadClaimServes();
					break;

				default:
					break;
				}
			}
		};
	}

	private void checkLoginAndQuery() {
		// Without a session user only a confirm dialog appears; confirming sets
		// MyApplication.loginFlag to 1 and opens LoginActivity, cancelling does nothing, and in
		// both cases no query runs here.
		if (AppSession.getUser() == null) {
			DialogHelper.showConfirmDialog((Activity) this, "您未登录，是否登录？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyApplication.loginFlag = 1;
							Intent intent = new Intent();
							intent.setClass(MyClaimServeActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}

					}, (View.OnClickListener) null);
		} else {
			loadClaimServes();
		}
	}

	// 加载被保险人列表
	private void loadClaimServes() {
		// handleQueryResult below consumes a ResponseResult for this list, and it reads the
		// persons from PolicyCache rather than from the response payload.
		InsuredPersonQueryTask task = new InsuredPersonQueryTask(this, 1);
		task.execute();
	}

	// 初始化控件
	private void initViews() {
		claimLayout=(RelativeLayout) findViewById(R.id.claim_layout);
		queryInfoView = findViewById(R.id.queryinfo);
		
		claimListView = (ListView) findViewById(R.id.claimserve_listview);
		adapter = new ClaimAdapter();
		claimListView.setAdapter(adapter);

	}

	// 初始化数据
	private void initData() {

	}

	// 加载数据到控件
	public void handleQueryResult(ResponseResult response) {
		// A null response is ignored silently, a failed one shows its server message, and only a
		// success touches the list.
		if (response != null) {
			if (response.isSuccess()) {
				List<InsuredPerson> people = PolicyCache.getInsuredPersons();
				for (int i = 0; i < people.size(); i++) {
					InsuredPerson person = people.get(i);
					// Deduplicates with List.contains, so by InsuredPerson.equals: if
					// policyHolders holds A and the cache returns A and B, only B is appended;
					// persons no longer in the cache are never removed.
					if (!policyHolders.contains(person)) {
						policyHolders.add(person);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				Toaster.showTip(this, response.getMessage(), Toaster.TipType.WRONG);
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg2) {
		this.setContentView(R.layout.ebz_claimserve_list_my);
		super.onCreate(arg2);
		initViews();
		initData();
		checkLoginAndQuery();
		initHandler();
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped first; the static field is cleared only if it still holds
		// this instance's handler, so a newer instance created earlier keeps its reload channel.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (refreshHandler == ownHandler) {
				refreshHandler = null;
			}
			ownHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads policyHolders directly and keeps no copy, so notifyDataSetChanged after changing that
	 * list is what updates the rows.
	 */
	private class ClaimAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return policyHolders.size();
		}

		@Override
		public Object getItem(int position) {
			return policyHolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ClaimViewHolder holder = null;
			// A new row inflates the layout and caches its six TextViews in a holder stored as the
			// view's tag; a recycled row takes the holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyClaimServeActivity.this)
						.inflate(R.layout.ebz_claimserve_my_item, null);
				holder = new ClaimViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.genderView = (TextView) convertView
						.findViewById(R.id.gender);
				convertView.setTag(holder);
				holder.idTypeView = (TextView) convertView
						.findViewById(R.id.idType);
				convertView.setTag(holder);
				holder.idNoView = (TextView) convertView.findViewById(R.id.idNo);
				convertView.setTag(holder);
				holder.birthdayView = (TextView) convertView
						.findViewById(R.id.birthday);
				convertView.setTag(holder);
				holder.areaView = (TextView) convertView.findViewById(R.id.area);
				convertView.setTag(holder);
			} else {
				holder = (ClaimViewHolder) convertView.getTag();
			}
			InsuredPerson person = policyHolders.get(position);
			if (person != null) {
				holder.nameView.setText(person.getName());
				// Looks up the GENDER table first and falls back to JTGENDER when that yields an
				// empty label; the ID type below uses the same IDTYPE-then-JTIDTYPE fallback.
				if (!"".equals(CodeTable.findLabel(CodeTable.CodeType.GENDER, person.getGender()))) {
					holder.genderView.setText(CodeTable.findLabel(
							CodeTable.CodeType.GENDER, person.getGender()));
				} else {
					holder.genderView.setText(
							CodeTable.findLabel(CodeTable.CodeType.JTGENDER, person.getGender()));
				}
				if (!"".equals(CodeTable.findLabel(CodeTable.CodeType.IDTYPE,person.getIdType()))) {
					holder.idTypeView.setText(CodeTable.findLabel(
							CodeTable.CodeType.IDTYPE, person.getIdType()));
				} else {
					holder.idTypeView.setText(CodeTable.findLabel(CodeTable.CodeType.JTIDTYPE, person.getIdType()));
				}
				holder.idNoView.setText(person.getIdNo());
				holder.birthdayView.setText(person.getBirthday());
				// Area is always set to an empty text, so a recycled row never keeps an earlier
				// value.
				holder.areaView.setText("");
				
			}
			// The listener is replaced on every bind because a recycled view changes position; it
			// reads the person again at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyClaimServeActivity.this,
							MyClaimServeListActivity.class);
					String name = policyHolders.get(position).getName();
					String gender = policyHolders.get(position).getGender();
					String birthday = policyHolders.get(position).getBirthday();
					// These keys match the extras MyClaimServeListActivity reads in onCreate.
					intent.putExtra("name", name);
					intent.putExtra("gender", gender);
					intent.putExtra("birthday", birthday);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ClaimViewHolder {
			TextView nameView;
			TextView genderView;
			TextView idTypeView;
			TextView idNoView;
			TextView birthdayView;
			TextView areaView;
		}
	}
}
