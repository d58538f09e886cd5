/*
 * Loads the user's policies from a query sent with 1 and "UD", shows them in a list, and opens
 * PolicyWannengBufenLingquActivity for the tapped row. onCreate attaches an empty adapter and a
 * first footer before sending the query. A successful response replaces the adapter's data; when
 * the list is non-empty it also fills and shows the greeting bar and swaps in a second footer.
 * listTemp refers to the same list the adapter shows, and item clicks read from it. After every
 * successful load the identity check runs, and declining authentication closes the screen.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class PolicyWannengBufenLingquListActivity extends BaseActivity {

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

	/**
	 * init has to run before task, because the callback writes to the adapter, info and info_bar
	 * that init creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_wanneng_bufen_lingqu_list);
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
					R.layout.ebz_wanneng_lingqu_footer, null);
			policyfoot2 = LayoutInflater.from(this).inflate(
					R.layout.ebz_wanneng_lingqu_footer2, null);
		// The info bar starts hidden and the first footer is attached; both change only after a
		// successful, non-empty load.
		info = (TextView) findViewById(R.id.info);
		info_bar = (LinearLayout) findViewById(R.id.info_bar);
		info_bar.setVisibility(View.GONE);
		listView.addFooterView(policyfoot);

		// ListView
		listAppItems = new ArrayList<PolicyProduct>();
		// Starting from an empty list lets the ListView appear before the response arrives.
		adapter = new PolicyListAdapter(context, listAppItems);
		listView.setAdapter(adapter);
		listSetOnItemClickListener();
	}

	private void listSetOnItemClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows past the data, such as the footer, are ignored. With 3 policies the footer
				// sits at position 3, and 3 < 3 fails. listTemp stays null until a successful
				// load, and also when the server returns no list, so taps at those times do
				// nothing.
				if (listTemp != null && position < listTemp.size()) {
					PolicyProduct policyProduct = listTemp.get(position);

					// The product's type, channel, category and level go out as policy_no,
					// branch_no, custType_no and state_no.
					String policyNo = policyProduct.getType();
					String branchNo = policyProduct.getChannel();
					String custType_no = policyProduct.getCategory();
					String state_no = policyProduct.getLevel();

					Intent intent;
					intent = new Intent(PolicyWannengBufenLingquListActivity.this,
							PolicyWannengBufenLingquActivity.class);
					intent.putExtra("policy_no", policyNo);
					intent.putExtra("branch_no", branchNo);
					intent.putExtra("custType_no", custType_no);
					intent.putExtra("state_no", state_no);
					// The row position is sent as a string, for example "2" for the third row.
					intent.putExtra("index_no", String.valueOf(position));

					startActivity(intent);
				}

			}
		});

	}

	private void task() {
		new PolicyQueryCallbackTask(this,1, "UD",
				new PolicyQueryCallbackTask.ResultListener() {

					@Override
					public void result(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(PolicyWannengBufenLingquListActivity.this,
									R.string.pub_network_error, TipType.WRONG);
						} else {
							if (result.isSuccess() && result != null) {// 本HttpTask成功

								// listTemp is set to this same list object, so the adapter and the
								// click handler read one list.
								listAppItems = (List<PolicyProduct>) result
										.getList();
								adapter.setPolicies(listAppItems);
								listTemp = listAppItems;

							// With 2 policies the bar reads "尊敬的<name>,您共有2份保单" and the second
							// footer replaces the first. An empty or null list keeps the bar
							// hidden and leaves the first footer in place.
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
								// Runs whether or not any policies came back.
								checkIdentityAuth();
							} else {
								// Failures are handled as on the menu screen: a blacklist code
								// logs out to the main tabs, the low-auth capital code shows the
								// upgrade dialog, and anything else shows a tip.
								if ("ERR-BLACKLIST".equals(result.getCode())) {
									DialogHelper
											.showTitledDialog(
													PolicyWannengBufenLingquListActivity.this,
													result.getMessage(),
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															AppSession
																	.setUser(null);
															Intent intent = new Intent();
															intent.setClass(
																	PolicyWannengBufenLingquListActivity.this,
																	MainTabFragmentActivity.class);
															startActivity(intent);
														}
													}, "确定");
								}else if(result.getCode().equals("ERR-AUTH-LOW-FOR-GET-UBPS-CAPITAL"))
				            	{
				            		DialogHelper.showPermissionUpgradeDialog(PolicyWannengBufenLingquListActivity.this);
				            	} else {
									// 显示tip
									Toaster.showTip(PolicyWannengBufenLingquListActivity.this,
											result.getMessage(), TipType.WRONG);
								}
							}

						}
					}
				}).execute();
	}
	
	private void checkIdentityAuth() {
		// Any flag other than exactly "Y", null included, shows the prompt. Accepting opens the
		// authentication choice screen with Intentflag "wanneng_lingqu"; declining calls finish()
		// and closes this list.
		if (!"Y".equals(AppSession.getUser().getAuthFlag())) {//未认证
			DialogHelper.showCustomConfirmDialog(PolicyWannengBufenLingquListActivity.this, "您尚未进行身份认证", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(PolicyWannengBufenLingquListActivity.this, IdentityAuthenticationChoiceActivity.class);
					intent.putExtra("Intentflag", "wanneng_lingqu");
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
