/*
 * Lists policies that can still be bound and lets the user bind them one at a time. An
 * AllPolicyQueryTask fills the list through onAllPolicyResponse. A row's button runs
 * AddStepOneTask, and then either AddStepTwoTask directly or a mobile verification screen,
 * depending on the policy kind and the session mobile. Bound numbers are posted to
 * PolicyTabDelActivity.delHandler, and that screen posts unbound numbers back through the static
 * bindingHandler so they reappear here. The parent's bottom count is the size of the
 * PolicyOperationActivity.getAllPol() map minus this list's size.
 */
package com.eldevan.ebz.ui.policy.binding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.policy.entity.DateComparator;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.policy.task.AddStepOneTask;
import com.eldevan.ebz.policy.task.AddStepOneTask.AddStepOneListener;
import com.eldevan.ebz.policy.task.AddStepTwoTask;
import com.eldevan.ebz.policy.task.AddStepTwoTask.AddStepTwoListener;
import com.eldevan.ebz.policy.task.AllPolicyQueryTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PolicyTabBindingActivity extends BaseActivity {
	private ListView listView;
	private BindingAdapter adapter = new BindingAdapter();
	/**
	 * Rows the adapter shows. onAllPolicyResponse and the handler both assign a new list to this
	 * field, so the adapter reads the field on every call rather than keeping a reference.
	 */
	private List<PolicyInfo> listDbPolicies = new ArrayList<PolicyInfo>();
	/**
	 * Number of the row whose button was tapped last. It is set before polBindingOnClick runs, and
	 * the step-two callback and startIntent read it later.
	 */
	private String bindingPolNo;
	private Handler ownBindingHandler;
	/**
	 * Static so PolicyTabDelActivity can post to it. Each message's obj is a single policy number
	 * String.
	 */
	public static Handler bindingHandler;
	/**
	 * Result codes onActivityResult checks: 1 shows the success dialog, and 0 looks for other
	 * policies with the same mobile.
	 */
	public static final int ALLBINDING = 1;
	public static final int BINDING = 0;
	/**
	 * mobile is set in the step-one callback and reused by onActivityResult. The other five fields
	 * are filled by getFiveElements just before step two.
	 */
	private String mobile, idNo, birthday, idType, name, gender;
	private View warmTips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_policytabbiind_list);
		initComponent();
		listDbPolicies.clear();
		// The task fills the list it is given on its background thread and onAllPolicyResponse
		// takes it over, so it gets a list of its own, not the one the ListView reads meanwhile.
		new AllPolicyQueryTask(this, new ArrayList<PolicyInfo>())
				.execute(new String[] { "" });
		startBindingHandler();
	}

	private void initComponent() {
		listView = (ListView) findViewById(R.id.policytabbiind);
		warmTips = findViewById(R.id.warm_tips);
		View warmView = LayoutInflater.from(this).inflate(
				R.layout.ebz_ensurancelist_warm_tips, null);
		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(warmView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Only clears the static field if it still holds this instance's handler, so a newer
		// instance's handler is left in place. Pending messages are dropped so none reach this
		// destroyed activity.
		if (bindingHandler == ownBindingHandler) {
			bindingHandler = null;
		}
		if (ownBindingHandler != null) {
			ownBindingHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void startBindingHandler() {
		// Created on the main thread, so messages are handled there. Each message adds the policy
		// for msg.obj from the shared map, then sorts by date and applies sortByFlag with TYPE_K.
		// sortByFlag returns a new list, which is assigned back. A null map means the message is
		// ignored.
		bindingHandler = ownBindingHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				String polNo = (String) msg.obj;
				HashMap<String, PolicyInfo> map = PolicyOperationActivity
						.getAllPol();
				if (map != null) {
					PolicyInfo info = map.get(polNo);
					listDbPolicies.add(info);
					DateComparator comparator=new DateComparator();
					Collections.sort(listDbPolicies, comparator);
					listDbPolicies=PolicyProduct.sortByFlag(listDbPolicies, PolicyProduct.TYPE_K);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * A null response means no reply, and only a network tip is shown. On success the list is
	 * replaced by the task's result and the bottom count is recomputed. An empty result shows the
	 * warm tips directly.
	 */
	public void onAllPolicyResponse(ResponseResult response) {
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error,
					TipType.WRONG);
			return ;
		}
		if (response.isSuccess()) {
			listDbPolicies = (List<PolicyInfo>) response.getObject();
			updateBottomInfo();
			if (listDbPolicies.size() < 1) {
				warmTips.setVisibility(View.VISIBLE);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			Toaster.showTip(this, response.getErrorMessage(), TipType.WRONG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			ArrayList<String> polNos = data.getStringArrayListExtra("polNo");
			if (polNos != null) {
				removePol(polNos);
				if (resultCode == ALLBINDING) {
					showBindingSucceedDialog(false);
				} else if (resultCode == BINDING) {
					querySamePolMobile(mobile);

				}
			}
		}
	}

	private void showDialog(final ArrayList<String> polNos) {
		// Confirming opens PolicyAllBindingActivity with the numbers under "listPolNo", and its
		// result comes back to onActivityResult. The cancel listener does nothing.
		DialogHelper.showConfirmDialog(this, "您有其他保单可以一同绑定，是否一并绑定", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PolicyTabBindingActivity.this,
						PolicyAllBindingActivity.class);
				intent.putStringArrayListExtra("listPolNo", polNos);
				startActivityForResult(intent,
						0);
				
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
			}
		});
	}

	private void showBindingSucceedDialog(boolean bool) {
		DialogHelper.showSingleButtonDialog(this, "保单绑定成功", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	private PolicyOperationActivity getTabActivity() {
		// Assumes this activity is embedded as a child of PolicyOperationActivity, whose bottom
		// count it updates.
		return (PolicyOperationActivity) this.getParent();
	}

	/**
	 * 保单绑定按钮
	 * 
	 */
	private void polBindingOnClick(final PolicyInfo polDb) {
		String userId = AppSession.getInstance().getUserId();
		String termNo = "";
		String polNo = polDb.getPolNo();
		String branchNo = polDb.getBranchNo();
		// Step one decides the route once it succeeds. For kind "L", the policy mobile must equal
		// the session mobile to go straight to step two; a different mobile opens verification,
		// and a null session mobile shows a busy tip. Other kinds go straight to step two. A null
		// response finishes the activity.
		AddStepOneTask asot = new AddStepOneTask(this,
				new AddStepOneListener() {
					@Override
					public void result(ResponseResult response) {
						if (response == null) {
							finish();
						} else if (response.isSuccess()) {
							if (polDb != null) {
								String policyKind = polDb.getKind();
								String mobile = polDb.getMobile();
								// Kept in the field because onActivityResult later needs this
								// mobile for the same-mobile query.
								PolicyTabBindingActivity.this.mobile = mobile;
								String userMobile = AppSession.getInstance().getMobile();
								if ("L".equals(policyKind)) {
									if (userMobile == null) {
										Toaster.showTip(PolicyTabBindingActivity.this, "系统繁忙，请稍候再试", TipType.WRONG);
									}else if(userMobile.equals(mobile)){
										startBindingTask(mobile);
									} else {
										startIntent(mobile);
									}
								} else {
									startBindingTask(mobile);
								}
							}
						} else {
							Toaster.showTip(PolicyTabBindingActivity.this, response.getErrorMessage(),
									TipType.WRONG);
						}
					}
				});
		String policyType = polDb.getPolCode();
		// Argument order is the task's contract: policy number, empty term number, user id,
		// branch, policy code.
		asot.execute(new String[] { polNo, termNo, userId, branchNo, policyType });
	}

	private void startIntent(String mobile) {
		// TextUtils.isEmpty treats null as empty, so a policy with no mobile only gets a tip.
		// Otherwise the verification screen receives the mobile and the tapped number, and its
		// result returns through onActivityResult.
		if (!TextUtils.isEmpty(mobile)) {
			Toaster.showTip(PolicyTabBindingActivity.this, "该保单的手机号码是" + mobile + "，与身份认证手机号不符", null);
			Intent intent = new Intent(PolicyTabBindingActivity.this, TestCodePolicyActivity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("polNo", bindingPolNo);
			startActivityForResult(intent, 0);
		} else {
			Toaster.showTip(PolicyTabBindingActivity.this, "保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理", TipType.WRONG);
		}
	}

	private void startBindingTask(String mobile) {
		// Must run first: it fills the identity fields that the argument array below reads.
		getFiveElements();
		AddStepTwoTask asot0 = new AddStepTwoTask(this, new AddStepTwoListener() {
			
			@Override
			public void onResult(ResponseResult response) {
				if (response == null) {
					Toaster.showTip(PolicyTabBindingActivity.this, R.string.pub_network_error, TipType.WRONG);
				}else if (response.isSuccess()) {
					// On success the list fragment is notified and the number is sent to the
					// unbind tab. The row is removed before querySamePolMobile, so the policy just
					// bound is not offered again.
					PolicyListFragment.messageHandler.sendEmptyMessage(0);
					sendDelPolHandler(bindingPolNo);
					removePol(bindingPolNo);
					updateBottomInfo();
					querySamePolMobile(mobile);
					adapter.notifyDataSetChanged();
					
				} else {
					Toaster.showTip(PolicyTabBindingActivity.this, response.getErrorMessage(), TipType.WRONG);
				}
				
			}
		});
		// Order: mobile, empty value, "Y", then id number, birthday, id type, name, gender.
		asot0.execute(new String[] { mobile, "", "Y", PolicyTabBindingActivity.this.idNo, PolicyTabBindingActivity.this.birthday,
				PolicyTabBindingActivity.this.idType, PolicyTabBindingActivity.this.name, PolicyTabBindingActivity.this.gender });
	}
	
	private void getFiveElements() {
		AppSession session = AppSession.getInstance();
		FiveElements elements = session.getFiveElements();
		idNo = elements.getIdNo();
		birthday = elements.getBirthday();
		idType = elements.getIdType();
		name = elements.getName();
		gender = elements.getGender();
	}

	private void sendDelPolHandler(String bindingPolNo2) {
		Message msg = new Message();
		ArrayList<String> polNos = new ArrayList<String>();
		polNos.add(bindingPolNo2);
		// Wrapped in a list because delHandler casts obj to List<String>. The message is dropped
		// when that tab has no handler.
		msg.obj = polNos;
		if (PolicyTabDelActivity.delHandler != null) {
			PolicyTabDelActivity.delHandler.sendMessage(msg);
		}
	}

	private void removePol(String bindingPolNo2) {
		// Removes only the first match and does not refresh; callers refresh afterwards.
		for (int i = 0; i < listDbPolicies.size(); i++) {
			if (listDbPolicies.get(i).getPolNo().equals(bindingPolNo2)) {
				listDbPolicies.remove(i);
				break;
			}
		}
	}

	private void removePol(ArrayList<String> polNos) {
		for (int j = 0; j < polNos.size(); j++) {
			int i=0;
			// Removes every row with this number. i only advances when nothing was removed,
			// because remove shifts the later rows down. Example: removing A from [A, A, B]
			// removes at 0 twice, then B moves i to 1 and the loop ends.
			while(i<listDbPolicies.size()) {
				if (listDbPolicies.get(i).getPolNo().equals(polNos.get(j))) {
					listDbPolicies.remove(i);
				}else {
					i++;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	class BindingAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return listDbPolicies.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listDbPolicies.get(arg0);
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
				// Views are recycled; the holder is created once per inflated row and kept as the
				// view's tag.
				convertView = LayoutInflater.from(PolicyTabBindingActivity.this)
						.inflate(R.layout.ebz_policytabbiind_item, null);
				holder = new ViewHolder();
				holder.policyName = (TextView) convertView
						.findViewById(R.id.policyName);
				holder.policyNo = (TextView) convertView
						.findViewById(R.id.policyNo);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.polStatus = (TextView) convertView
						.findViewById(R.id.polStatus);
				holder.btnBinding = (Button) convertView
						.findViewById(R.id.btnBinding);
				holder.polMobile = (TextView) convertView.findViewById(R.id.polMobile);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PolicyInfo polInfo = listDbPolicies.get(position);
			holder.policyName.setText(polInfo.getPolicyName());
			holder.policyNo.setText(polInfo.getPolNo());
			// The mobile is masked for display; the full number stays in PolicyInfo for binding.
			String polMobileFormat = MaskUtil.maskPhone(polInfo.getMobile());
			holder.polMobile.setText(polMobileFormat);
			holder.date.setText(polInfo.getEffDate());
			final String polStatus = polInfo.getPolStatus();
			if (PolicyProduct.TYPE_K.equals(polStatus)) {
				holder.polStatus.setText("有效");
			} else if (PolicyProduct.TYPE_T.equals(polStatus)) {
				holder.polStatus.setText("终止");
			}else if("O".equals(polStatus)){
				holder.polStatus.setText("永久失效");
			}else if("L".equals(polStatus)){
				holder.polStatus.setText("失效");
			}
			// Reset on every bind because recycled views keep their old listener. The row is read
			// at click time, and bindingPolNo is set first because later callbacks read it.
			holder.btnBinding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					PolicyInfo info = listDbPolicies.get(position);
					if (info != null) {
						bindingPolNo = info.getPolNo();
						polBindingOnClick(info);
					}
				}
			});

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (listDbPolicies.size() < 1) {
				warmTips.setVisibility(View.VISIBLE);
			} else {
				warmTips.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			TextView policyName;
			TextView policyNo;
			TextView date;
			TextView polStatus;
			Button btnBinding;
			TextView polMobile;
		}
	}

	/**
	 * Collects the remaining rows whose status is not "O" and whose mobile equals the given one. A
	 * null mobile matches none. Any match offers the all-binding dialog; none shows the success
	 * dialog.
	 */
	private void querySamePolMobile(String mobile) {
		ArrayList<String> polNos=new ArrayList<String>();
		for (int i = 0; i < listDbPolicies.size(); i++) {
			if (!listDbPolicies.get(i).getPolStatus().equals("O")&&mobile != null&&mobile.equals(listDbPolicies.get(i).getMobile())) {
				polNos.add(listDbPolicies.get(i).getPolNo());
			}
		}
		if(polNos.size()>0){
			showDialog(polNos);
		}else{
			showBindingSucceedDialog(false);
		}
	}
	private void updateBottomInfo() {
		HashMap<String, PolicyInfo> map = PolicyOperationActivity
				.getAllPol();
		if (null != map) {
			// Total policies minus unbound rows gives the bound count. Example: 5 in the map and 3
			// listed here gives 2.
			int countK = map.size() - listDbPolicies.size();
			getTabActivity()
					.bottomViewSetCount(countK);
		}
	}

}
