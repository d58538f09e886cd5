/*
 * Shows the related policies held in PolicyCache as a checkable list and submits the change once
 * at least one is ticked. onCreate reads the list and binds PolicylistingAdapter, whose checkbox
 * listeners write each tick straight into its RelatedPolicy, so the list itself is the form state.
 * The submit button reads that state through checkForm and starts MtnHldCustInfoStepThreeTask only
 * when something is selected. onPolicyMtnHldCustInfoStepThreeResponse handles the outcome, and on
 * success its dialog button broadcasts a close for this screen, step one and PolicyChangeActivity.
 */
package com.eldevan.ebz.ui.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.policy.entity.RelatedPolicy;
import com.eldevan.ebz.policy.task.MtnHldCustInfoStepThreeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.List;

public class PolicyMtnHldCustInfoStepThreeActivity extends BaseActivity{

	private ListView listView;
	private List<RelatedPolicy> listPolicy;
	private PolicylistingAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymtnhldcustinfostepthree_list);
		super.onCreate(savedInstanceState);
		init();
		
		// When the cache holds no list, no adapter is set and the list stays empty, so checkForm
		// returns false and the submit button only shows the selection prompt.
		listPolicy = PolicyCache.getRelatedPolicyList();
		if( listPolicy != null ){
			setAdapter();
		}else{
			Toaster.showTip(this, "修改客户资料出现异常", TipType.WRONG);
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.policylisting_listview);
		findViewById(R.id.policylisting_btnAmend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkForm()){
					//提交数据
					new MtnHldCustInfoStepThreeTask(PolicyMtnHldCustInfoStepThreeActivity.this).execute("");
				}else{
					// The dialog's button listener does nothing further, so the user stays on this
					// screen to pick a policy.
					DialogHelper.showSingleButtonDialog(PolicyMtnHldCustInfoStepThreeActivity.this, "请选择要修改的保单", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
			}
		});
	}
	
	/**
	 * Returns true at the first selected policy; a null or empty list, or one with nothing ticked,
	 * yields false.
	 */
	private boolean checkForm() {
		boolean b = false;
		for(int i = 0;listPolicy != null && i<listPolicy.size();i++){
			
			if(listPolicy.get(i).isSelected()){
			b = true;
			break;
			}
		}
		return b;
	}

	private void setAdapter() {

		adapter = new PolicylistingAdapter();
		listView.setAdapter(adapter);
	}

	public void onPolicyMtnHldCustInfoStepThreeResponse(ResponseResult result){
		// A null result is reported as a network error; an unsuccessful one shows the server's
		// error message instead.
		if(result == null){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		}else if(result.isSuccess()){
			DialogHelper.showSingleButtonDialog(this, "恭喜，保单连带变更修改成功！您有其他未添加的保单，添加完成之后可以一同变更，建议您添加保单", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentHelper.sendCloseActivityBroadcast(PolicyMtnHldCustInfoStepThreeActivity.this, PolicyChangeActivity.class,PolicyMtnHldCustInfoStepThreeActivity.class,PolicyMtnHldCustInfoStepOneActivity.class);
				}
			});
		}else{
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
		}
	}
	
	class PolicylistingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Safe to dereference because the adapter is only created after listPolicy was checked
			// for null.
			return listPolicy.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the RelatedPolicy; rows read listPolicy directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PolicyMtnHldCustInfoStepThreeActivity.this).inflate(
						R.layout.ebz_policymtnhldcustinfostepthree_list_item, null);
				holder = new ViewHolder();
				holder.textPolType = (TextView) convertView
						.findViewById(R.id.policylist_list_item_textpolicyPolType);
				holder.textPolno = (TextView) convertView
						.findViewById(R.id.policylist_list_item_textpolicypolno);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.policylist_list_item_checkbox);
	
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textPolType.setText(listPolicy.get(position).getPolType());
			holder.textPolno.setText(listPolicy.get(position).getPolNo());
			// The listener is replaced before setChecked is called: a recycled view still carries
			// the previous row's listener, and setting the check first would copy this row's state
			// into that other policy.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// position is captured per bind, so each tick updates the policy currently
					// shown in this row.
					listPolicy.get(position).setSelected(isChecked);
					
				}
			});
			holder.checkBox.setChecked(listPolicy.get(position).isSelected());
			return convertView;
		}

		class ViewHolder {

			TextView textPolType;
			TextView textPolno;
	
			CheckBox checkBox;
		}

	}
	
}
