/*
 * Lists the user's bound policies and lets each be unbound. The list is built from PolicyCache
 * products and ordered with sortByFlag using TYPE_T. Kind "L" rows go through
 * TestCodeRemoveActivity, whose returned "polNo" is removed in onActivityResult; other rows call
 * RemovePolicyTask directly. Unbound numbers are posted to
 * PolicyTabBindingActivity.bindingHandler, and the static delHandler receives numbers bound on
 * that screen and adds them here. After these changes the parent's bottom count is set to this
 * list's size.
 */
package com.eldevan.ebz.ui.policy.binding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.entity.DateComparator;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.policy.task.RemovePolicyTask;
import com.eldevan.ebz.policy.task.RemovePolicyTask.RemovePolicyCallback;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PolicyTabDelActivity extends BaseActivity {
	private ListView listView;
	private List<PolicyInfo> listPolicies = new ArrayList<PolicyInfo>();
	private policyAdapter policyAdapter = new policyAdapter();
	/**
	 * Static so PolicyTabBindingActivity can post to it; senders check for null. Each message's
	 * obj is a List<String> of policy numbers.
	 */
	public static Handler delHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_policytabdel_list);
		initComponent();
		showDelPolicy();
		startDelHandler();

	}



	private void initComponent() {
		listView = (ListView) findViewById(R.id.policytabdel);
		listView.setAdapter(policyAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		delHandler = null;
	}

	private PolicyOperationActivity getTabActivity() {
		return (PolicyOperationActivity) this.getParent();
	}

	/**
	 * Public re-initialisation: rebinds the adapter, reloads from the cache, pushes the count to
	 * the parent and creates a fresh handler.
	 */
	public void setOnCreate() {
		initComponent();
		showDelPolicy();
		getTabActivity().bottomViewSetCount(listPolicies.size());
		startDelHandler();
	}

	private void startDelHandler() {
		delHandler = new Handler() {
			// Cleared in onDestroy so the destroyed activity is not kept alive.
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Each number is looked up in the shared map, which is fetched once per number; a
				// null map adds nothing for that number. The list is then sorted by date, and
				// sortByFlag's returned list replaces the field.
				List<String> polNos = (List<String>) msg.obj;
				for (int i = 0; i < polNos.size(); i++) {
					HashMap<String, PolicyInfo> map = PolicyOperationActivity
							.getAllPol();
					if (map != null) {
						PolicyInfo info = map.get(polNos.get(i));
						listPolicies.add(info);
					}
				}
				DateComparator comparator=new DateComparator();
				Collections.sort(listPolicies, comparator);
				listPolicies=PolicyProduct.sortByFlag(listPolicies, PolicyProduct.TYPE_T);
				policyAdapter.notifyDataSetChanged();
				getTabActivity().bottomViewSetCount(listPolicies.size());
			}
		};
	}

	private void showDelPolicy() {
		// Rebuilds from scratch. A null cache sends a close broadcast naming this activity, the
		// binding tab and PolicyOperationActivity. Otherwise each product becomes a PolicyInfo,
		// and only sortByFlag orders the result, with no date sort.
		listPolicies.clear();
		List<PolicyProduct> list = PolicyCache.getPolicyProducts();
		if (list == null) {
			IntentHelper.sendCloseActivityBroadcast(this, PolicyTabDelActivity.class, PolicyTabBindingActivity.class, PolicyOperationActivity.class);
		} else {
			for (int i = 0; i < list.size(); i++) {
				PolicyProduct polPro = list.get(i);
				List<InsuredPerson> listInsPerson = polPro.getItems();
				listPolicies.add(new PolicyInfo(polPro.getName(),
						polPro.getType(), polPro.getRegion(),
						polPro.getChannel(), polPro.getCode(), polPro.getLevel(),
						polPro.getKind(),
						PolicyProduct.resolveCodeName(polPro.getDetail().getMobile(), polPro.getCategory(),listInsPerson),
						polPro.getCategory()));
			}
			listPolicies=PolicyProduct.sortByFlag(listPolicies, PolicyProduct.TYPE_T);
			policyAdapter.notifyDataSetChanged();
		}
	}

	public class policyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return listPolicies.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listPolicies.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PolicyTabDelActivity.this)
						.inflate(R.layout.ebz_policytabdel_item, null);
				holder = new ViewHolder();
				holder.policyName = (TextView) convertView
						.findViewById(R.id.policyName);
				holder.policyNo = (TextView) convertView
						.findViewById(R.id.policyNo);
				holder.effDate = (TextView) convertView
						.findViewById(R.id.effDate);
				holder.polStatus = (TextView) convertView
						.findViewById(R.id.polStatus);
				holder.btnDel = (Button) convertView
						.findViewById(R.id.btnjiechu);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.policyName.setText(listPolicies.get(position).getPolicyName());
			holder.policyNo.setText(listPolicies.get(position).getPolNo());
			// The effective date is shown with a fixed suffix appended.
			holder.effDate.setText(listPolicies.get(position).getEffDate() + "生效");
			String polStatus = listPolicies.get(position).getPolStatus();

			if (PolicyProduct.TYPE_K.equals(polStatus)) {
				holder.polStatus.setText("有效");
			} else if (PolicyProduct.TYPE_T.equals(polStatus)) {
				holder.polStatus.setText("终止");
			}else if("O".equals(polStatus)){
				holder.polStatus.setText("永久失效");
			}else if("L".equals(polStatus)){
				holder.polStatus.setText("失效");
			}

			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					DialogHelper.showConfirmDialog(PolicyTabDelActivity.this, "确定解除绑定保单?", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Runs only after the user confirms. The row is read by position at
							// that moment.
							String policyKind = listPolicies.get(position).getKind();
							if("L".equals(policyKind)){
								Intent intent = new Intent(
										PolicyTabDelActivity.this,
										TestCodeRemoveActivity.class);

								String polNo = listPolicies.get(position).getPolNo();
								String polCode = listPolicies.get(position).getPolCode();
								String branchNo = listPolicies.get(position).getBranchNo();
								String mobile = listPolicies.get(position).getMobile();
								intent.putExtra("polNo", polNo);
								intent.putExtra("polCode", polCode);
								intent.putExtra("branchNo", branchNo);
								intent.putExtra("mobile", mobile);
								startActivityForResult(intent, 0);
							}else {
								// Held so the callback can find the row by identity. By then the
								// list may have shifted, and position could point at another row.
								final PolicyInfo target = listPolicies.get(position);
								RemovePolicyTask task = new RemovePolicyTask(PolicyTabDelActivity.this, new RemovePolicyCallback() {
									
									@Override
									public void result(ResponseResult response) {
										if (response != null && response.isSuccess()) {
											PolicyListFragment.messageHandler
													.sendEmptyMessage(0);
											// Must run before remove(current), since it reads the
											// number at that position.
											int current = listPolicies.indexOf(target);
											// indexOf returns -1 if the row is already gone, and
											// then nothing is removed or posted.
											if (current >= 0) {
												sendBindingHandler(current);
												listPolicies.remove(current);
											}
											getTabActivity()
													.bottomViewSetCount(
															listPolicies.size());
											// Resolves to the enclosing policyAdapter's method.
											notifyDataSetChanged();
											Toaster.showTip(PolicyTabDelActivity.this, "解除绑定保单成功", TipType.RIGHT);
										} else if (response == null) {
											Toaster.showTip(PolicyTabDelActivity.this, R.string.pub_network_error, TipType.WRONG);
										} else {
											Toaster.showTip(PolicyTabDelActivity.this, response.getErrorMessage(), TipType.WRONG);
										}

									}
								});
								PolicyInfo info = listPolicies.get(position);
								String polNo = info.getPolNo();
								String idNo = "";
								String UserId = "";
								String branchNo = info.getBranchNo();
								String policyType = info.getPolCode();
								// Argument order: policy number, empty id number, empty user id,
								// branch, policy code.
								task.execute(new String[] { polNo, idNo, UserId, branchNo,
										policyType });
							}
						
						}

					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							
						}
					});

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView policyName;
			TextView policyNo;
			TextView effDate;
			TextView polStatus;
			Button btnDel;
		}
	}

	private void sendBindingHandler(int position) {

		// Reads the number at this position, so callers must call this before removing the row.
		// obj is a single String, matching the binding handler's cast.
		String polNo = listPolicies.get(position).getPolNo();
		Message msg = new Message();
		msg.obj = polNo;
		if (PolicyTabBindingActivity.bindingHandler != null) {
			PolicyTabBindingActivity.bindingHandler.sendMessage(msg);
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are not checked; any returned data with "polNo" removes the
		// first matching row. A null "polNo" matches no row.
		if (data != null) {
			String polNo = data.getStringExtra("polNo");
			for (int i = 0; i < listPolicies.size(); i++) {
				if (listPolicies.get(i).getPolNo().equals(polNo)) {
					listPolicies.remove(i);
					policyAdapter.notifyDataSetChanged();
					getTabActivity().bottomViewSetCount(listPolicies.size());
					break;
				}
			
			}
		
		}

	}

}
