/*
 * Loads the user's policies from a query sent with 1 and "UQ", lists them, and opens
 * PolicyWannengQueryActivity for the tapped row. Setup attaches an empty adapter and a first
 * footer, then sends the query. A successful, non-empty response fills the adapter, shows the
 * greeting bar and swaps in a second footer. listTemp shares the adapter's list and drives item
 * clicks. After each successful load the identity check runs, and declining authentication closes
 * the screen.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.policy.adapter.PolicyListAdapter;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import java.util.ArrayList;
import java.util.List;

public class PolicyWannengQueryListActivity extends BaseActivity {

	private String method;

	private Context context;
	private ListView listView;
	private PolicyListAdapter adapter;
	private List<PolicyProduct> listAppItems;
	List<PolicyProduct> listTemp;
	private View policyfoot;
	private View policyfoot2;
	private TextView info;
	private String encParams;
	private LinearLayout info_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must come before task, because the callback updates the adapter, info and info_bar
		// that init sets up.
		setContentView(R.layout.ebz_wanneng_query_list);
		super.onCreate(savedInstanceState);
		method = getIntent().getStringExtra("method");
		context = this;

		init();
		task();
	}

	/*
	 * 控件的初始化
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.listview);
		//footer
		policyfoot = LayoutInflater.from(this).inflate(
					R.layout.ebz_wanneng_query_footer, null);
		policyfoot2 = LayoutInflater.from(this).inflate(
					R.layout.ebz_wanneng_query_footer2, null);
		info = (TextView) findViewById(R.id.info);
		info_bar = (LinearLayout) findViewById(R.id.info_bar);
		// The bar stays hidden and the first footer stays attached until a successful, non-empty
		// load.
		info_bar.setVisibility(View.GONE);
		listView.addFooterView(policyfoot);

		// ListView
		listAppItems = new ArrayList<PolicyProduct>();
		adapter = new PolicyListAdapter(context, listAppItems);
		listView.setAdapter(adapter);
		listSetOnItemClickListener();
	}

	private void listSetOnItemClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row and taps made before any data has loaded fail this test. For
				// example, with 4 policies the footer is at position 4, which is not below 4, so
				// the else branch logs it.
				if (listTemp != null && position < listTemp.size()) {
					PolicyProduct policyProduct = listTemp.get(position);

					// Only the product's type and channel are passed on, as policy_no and
					// branch_no.
					String policyNo = policyProduct.getType();
					String branchNo = policyProduct.getChannel();

					Intent intent;
					
					intent = new Intent(PolicyWannengQueryListActivity.this,
							PolicyWannengQueryActivity.class);

					intent.putExtra("policy_no", policyNo);
					intent.putExtra("branch_no", branchNo);	
					startActivity(intent);
				} else {
					Log.e("ebz", "listTemp is null...or out of bound");
				}

			}
		});

	}

	private void task() {
		new PolicyQueryCallbackTask(this,1, "UQ",
				new PolicyQueryCallbackTask.ResultListener() {

					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(PolicyWannengQueryListActivity.this,
									R.string.pub_network_error, TipType.WRONG);
						} else {
							if (result.isSuccess() && result != null) {// 本HttpTask成功

								// listTemp refers to the same list object, so a click always
								// matches what the adapter shows.
								listAppItems = (List<PolicyProduct>) result
										.getList();
								adapter.setPolicies(listAppItems);
								listTemp = listAppItems;

								// With 5 policies the bar reads "尊敬的<name>,您共有5份保单". An empty or
								// null list keeps the bar hidden and the first footer attached.
								if (listAppItems != null
										&& listAppItems.size() != 0) {
									String appname = AppSession.getUser().getName();
									info.setText("尊敬的" + appname + ",您共有"
											+ listAppItems.size() + "份保单");
										info_bar.setVisibility(View.VISIBLE);
										listView.removeFooterView(policyfoot);
										listView.addFooterView(policyfoot2);
								} else {
										info_bar.setVisibility(View.GONE);
								}
								checkIdentityAuth();
							} else {
								// Unlike the withdrawal list, there is no separate branch for a
								// low-auth code here; every code other than "ERR-BLACKLIST" ends
								// in a tip.
								if ("ERR-BLACKLIST".equals(result.getCode())) {
									DialogHelper
											.showTitledDialog(
													PolicyWannengQueryListActivity.this,
													result.getMessage(),
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															AppSession
																	.setUser(null);
															Intent intent = new Intent();
															intent.setClass(
																	PolicyWannengQueryListActivity.this,
																	MainTabFragmentActivity.class);
															startActivity(intent);
														}
													}, "确定");
								} else {
									// 显示tip
									Toaster.showTip(PolicyWannengQueryListActivity.this,
											result.getMessage(), TipType.WRONG);
								}
							}

						}
					}
				}).execute();
	}
	
	private void checkIdentityAuth() {
		// Any flag other than exactly "Y", null included, prompts for authentication. Accepting
		// opens the choice screen with Intentflag "wanneng_query"; declining finishes this
		// activity.
		if (!"Y".equals(AppSession.getUser().getAuthFlag())) {//未认证
			DialogHelper.showCustomConfirmDialog(PolicyWannengQueryListActivity.this, "您尚未进行身份认证", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(PolicyWannengQueryListActivity.this, IdentityAuthenticationChoiceActivity.class);
					intent.putExtra("Intentflag", "wanneng_query");
					startActivity(intent);
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			}, "身份认证", "下次再说");
		}
		
	}

}
