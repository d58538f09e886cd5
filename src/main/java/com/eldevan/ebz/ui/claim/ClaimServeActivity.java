/*
 * Looks up claim service records by an 18-character service number plus the insured person's name
 * and birthday, then lists the matches. The OK handler validates the inputs into string fields and
 * runs ClaimServeQueryTask with them. Its callback keeps only the returned ClaimDetail records
 * whose birthday and name equal the entered ones, sorted by ClaimListHelper. ClaimServeAdapter
 * reads the shared matchedClaims list, so each refill must be followed by notifyDataSetChanged. A
 * successful match hides the query form and shows the list, and tapping a row opens
 * ClaimReportDetailActivity for that claim.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.entity.ClaimDetail;
import com.eldevan.ebz.claim.entity.ClaimListHelper;
import com.eldevan.ebz.claim.entity.ClaimServe;
import com.eldevan.ebz.claim.task.ClaimServeQueryTask;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名：理赔服务查询
 */
public class ClaimServeActivity extends BaseActivity {

	private EditText claimServeNoInput, opsnNameInput;
	private TextView birthdayView;
	private String claimServeNo, opsnName, birthday;
	private ListView resultListView;
	private View queryInfoView;
	private RelativeLayout resultLayout;
	/**
	 * Handed to ClaimServeQueryTask; the callback works on its own list taken from the result
	 * instead.
	 */
	private List<ClaimServe> claimList = new ArrayList<ClaimServe>();
	/**
	 * The list ClaimServeAdapter shows; it is cleared and refilled by each successful query.
	 */
	private List<ClaimDetail> matchedClaims = new ArrayList<ClaimDetail>();
	private ClaimServeAdapter adapter;
	/**
	 * 初始化UI
	 */
	private void initViews() {
		resultLayout = (RelativeLayout) findViewById(R.id.claim_layout);
		queryInfoView = findViewById(R.id.queryinfo);
		claimServeNoInput = (EditText) findViewById(R.id.unCpnstNoText);//理赔服务号
		opsnNameInput = (EditText) findViewById(R.id.opsnNameText);//出险人姓名
		birthdayView = (TextView) findViewById(R.id.birthday);//出生年月日
		resultListView = (ListView) findViewById(R.id.claimserve_listview);
		adapter = new ClaimServeAdapter();
		resultListView.setAdapter(adapter);
	}
	/**
	 * 绑定按钮点击事件
	 */
	private void bindClickListeners() {
		findViewById(R.id.Layout3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ClaimServeActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
					@Override
					public void selected(String result) {
						birthdayView.setText(result);
					}
				}, TextUtils.isEmpty(birthdayView.getText().toString()) ? "" : birthdayView.getText().toString()).show();
			}
		});

		findViewById(R.id.claimserve_ok).setOnClickListener
				(
						new OnClickListener() {
							public void onClick(View v) {
								if (validateInput()) {
									new ClaimServeQueryTask(ClaimServeActivity.this, claimList, new ClaimServeQueryTask.ClaimServeQueryCallback() {
										@Override
										public void onResult(ResponseResult rr) {
											if (rr != null && rr.isSuccess()) {
												matchedClaims.clear();
												// This local list shadows the claimList field; it is
												// the query result, not the list given to the task.
												List<ClaimDetail> claimList = (List<ClaimDetail>) rr.getObject();
												if (claimList != null && claimList.size() > 0){
													// 只保留生日和姓名都匹配的记录
													for(int i = 0; i<claimList.size(); i++) {
														// Exact, case-sensitive string comparison, so a
														// record whose name differs by a trailing space, or
														// whose birthday is written in another format than
														// the picker's text, is dropped.
														if (claimList.get(i).getBirthday().equals(birthday) && claimList.get(i).getOpsnName().equals(opsnName)) {
															matchedClaims.add(claimList.get(i));
														}
													}
													// Sorting happens after filtering, so adapter row
													// positions follow this sorted order.
													ClaimListHelper.sortClaims(matchedClaims);
													// With no matches the panels stay as they are, but
													// the notify below still runs, so a list shown
													// earlier goes empty.
													if (matchedClaims.size() <= 0){
														Toaster.showTip(ClaimServeActivity.this, "未查询到相关信息", TipType.WRONG);
													} else {
														resultLayout.setVisibility(View.VISIBLE);
														queryInfoView.setVisibility(View.GONE);
													}
													adapter.notifyDataSetChanged();
												} else {
													Toaster.showTip(ClaimServeActivity.this, "未查询到相关信息", TipType.WRONG);
												}
											} else {
												// A null result is treated as a network error;
												// otherwise the server's message is shown.
												if (rr == null) {
													Toaster.showTip(ClaimServeActivity.this, R.string.pub_network_error, TipType.WRONG);
												} else {
													Toaster.showTip(ClaimServeActivity.this, rr.getMessage(), TipType.WRONG);
												}
												resultLayout.setVisibility(View.GONE);
												queryInfoView.setVisibility(View.VISIBLE);
											}
										}
									}).execute(claimServeNo, opsnName, birthday);
								}
							}
						}
				);
	}

	/**
	 * 验证输入
	 */
	private boolean validateInput() {
		// Checks run in order and only the first failure shows a tip: for example, a 17-character
		// service number fails the length check, and the name and birthday are not looked at.
		claimServeNo = claimServeNoInput.getText().toString();
		opsnName = opsnNameInput.getText().toString();
		birthday = birthdayView.getText().toString();

		if (TextUtils.isEmpty(claimServeNo)) {
			Toaster.showTip(this, "请输入理赔服务号", TipType.WRONG);
		} else if (claimServeNo.length() != 18) {
			Toaster.showTip(this, "请输入正确的理赔服务号", TipType.WRONG);
		} else if (TextUtils.isEmpty(opsnName)) {
			Toaster.showTip(this, "请输入出险人姓名", TipType.WRONG);
		} else if (TextUtils.isEmpty(birthday)) {
			Toaster.showTip(this, "请输入出险人生日", TipType.WRONG);
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claimserve_list);
		super.onCreate(savedInstanceState);
		initViews();
		bindClickListeners();
	}
	/**
	 * 适配
	 */
	private class ClaimServeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return matchedClaims.size();
		}

		@Override
		public Object getItem(int index) {
			return matchedClaims.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup gp) {
			ViewHolder holder;
			if (convertView == null) {
				// A row is inflated only when no recycled view is given; recycled rows carry their
				// holder in the tag.
				convertView = LayoutInflater.from(ClaimServeActivity.this).inflate(R.layout.ebz_claimserve_item, null);
				holder = new ViewHolder();
				holder.claimNoView = (TextView) convertView.findViewById(R.id.claimNo);
				holder.opsnNameView = (TextView) convertView.findViewById(R.id.opsnName);
				convertView.setTag(holder);
				holder.occurTimeView = (TextView) convertView.findViewById(R.id.occurTime);
				convertView.setTag(holder);
				holder.occurAddressView = (TextView)convertView.findViewById(R.id.occurAddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClaimDetail claim = matchedClaims.get(position);
			// A null entry leaves a recycled row showing its previous texts.
			if (claim != null) {
				holder.claimNoView.setText(claim.getClaimNo());
				holder.opsnNameView.setText(claim.getOpsnName());
				holder.occurTimeView.setText(claim.getOccurTime());
				holder.occurAddressView.setText(claim.getOccurAddress());
			}
			// The listener is replaced on every bind, because a recycled row would otherwise open
			// the claim at the position it last showed.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ClaimServeActivity.this, ClaimReportDetailActivity.class);
					intent.putExtra("ismine","no");
					// index is the row's place in the filtered, sorted matchedClaims, not in the
					// server's list; ismine is "no" here against "yes" in ClaimServeQueryActivity.
					intent.putExtra("index", position);
					intent.putExtra("claimNo", matchedClaims.get(position).getClaimNo());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView claimNoView;
			TextView opsnNameView;
			TextView occurTimeView;
			TextView occurAddressView;
		}
	}
}
