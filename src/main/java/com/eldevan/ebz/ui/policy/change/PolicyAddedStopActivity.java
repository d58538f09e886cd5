/*
 * Shows the add-on policies attached to one main policy as a single-choice list and, after the
 * user confirms, opens TestCodeChangeActivity to stop the chosen one. onCreate reads the "index"
 * extra, takes that entry from PolicyCache, and uses its type as the key into ListCache. Clicking
 * a row or its checkbox stores that row's policy number, status and time in shared fields, then
 * redraws the list so only the matching row shows as checked. The next button needs a selection
 * and a confirmation before it passes the selected row's position, index and time on.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.AddedPolicy2;
import com.eldevan.ebz.policy.entity.ListCache;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.login.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PolicyAddedStopActivity extends BaseActivity {

	private UserInfo userInfo;
	private ListView listView;
	/**
	 * initComponents replaces this reference with the cached list, so the adapter sees the new
	 * list because it reads this field on every call.
	 */
	private List<AddedPolicy2> listAddedPolicys = new ArrayList<AddedPolicy2>(); 
	private addedPolicyAdapter adapter = null;
	/**
	 * "-1" means nothing is selected yet; the next button rejects a tap while it still holds this
	 * value.
	 */
	private String checkedNo = "-1";//选中的附加险保单号
	private String polStatus;//选中的附加险保单状态
	private String selectAccountNo;
	private String polNo;//主险保单号
	private String polName;

	private String holder;
	private String opsn;
	private String time;
	private String custType;
	private String polType;
	/**
	 * Position in PolicyCache's list from the "index" extra; it is forwarded unchanged to the next
	 * screen.
	 */
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policyaddedstop_list);
		super.onCreate(savedInstanceState);
		
		index = getIntent().getIntExtra("index", -1);
		
		final List<PolicyProduct> p = PolicyCache.getPolicyList();
		// With no cached policy list the screen closes, and the list and listeners are never set
		// up.
		if(p == null){
			finish();
		}else{
			// The product's type is used as polNo, which is the key for the add-on list.
			polNo = p.get(index).getType();
			custType = p.get(index).getCategory();
			polType = p.get(index).getKind();
			polName = p.get(index).getName();
			userInfo = AppSession.getUserInfo();
			
			initComponents();
			onClickListener();
		}
		
	}

	private void initComponents() {
		listView = (ListView) findViewById(R.id.policystop_listview);
		adapter = new addedPolicyAdapter();
		listView.setAdapter(adapter);
		// The adapter is attached before the data arrives; notifying it makes the ListView ask
		// getCount again once a non-empty list is in place.
		listAddedPolicys.clear();
		listAddedPolicys = ListCache.getList(polNo);
		if (listAddedPolicys.size() > 0 ) {
			adapter.notifyDataSetChanged();
		}
		
	}

	private void onClickListener() {
		
		findViewById(R.id.btnNext).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkedNo.equals("-1")){
					Toaster.showTip(PolicyAddedStopActivity.this, "请您选择保单", TipType.WRONG);
				}else{
					String message = "您是否终止选定的附加险保单自动续保？";
					DialogHelper.showConfirmDialog(PolicyAddedStopActivity.this, message, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final Intent intent = new Intent(PolicyAddedStopActivity.this,TestCodeChangeActivity.class);
							// The selection is stored as a policy number, so its position is found
							// again here; for numbers A, B, C with B selected, added_index is 1,
							// and with no match the extra is left out.
							for (int i = 0; i < listAddedPolicys.size(); i++) {
								if (listAddedPolicys.get(i).getPolicyNo().equals(checkedNo)) {
									intent.putExtra("added_index", i);
									break;
								}
							}
							intent.putExtra("index", index);
							intent.putExtra("time", time);
							intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.POLICYSTOP.toString());
							startActivity(intent);
						}
					},new OnClickListener() {
						
						// Cancelling does nothing, so the selection is kept.
						@Override
						public void onClick(View v) {
						}
					});
					
				}
			}
		});
	}

	/**
	 * Reads listAddedPolicys directly; an item's id is its position.
	 */
	private class addedPolicyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listAddedPolicys.size();
		}

		@Override
		public Object getItem(int position) {
			return listAddedPolicys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(PolicyAddedStopActivity.this).inflate(R.layout.ebz_policystop_litem, null);
				holder = new ViewHolder();
				
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.polNameTxt = (TextView) convertView.findViewById(R.id.policyname);
				holder.polNoTxt = (TextView)convertView.findViewById(R.id.policyno);
				holder.holderTxt = (TextView) convertView.findViewById(R.id.holder);
				holder.opsnTxt = (TextView) convertView.findViewById(R.id.opsn);
				holder.timeTxt = (TextView) convertView.findViewById(R.id.policytime);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			//set text for views.
			holder.polNoTxt.setText(listAddedPolicys.get(position).getPolicyNo());
			// The name column shows the policy code, not a name field.
			holder.polNameTxt.setText(listAddedPolicys.get(position).getPolicyCode());
			holder.holderTxt.setText(listAddedPolicys.get(position).getHolder());
			holder.opsnTxt.setText(listAddedPolicys.get(position).getOpsn());
			holder.timeTxt.setText(listAddedPolicys.get(position).getTime());
			
			// Checked state is set on every bind from checkedNo, because a recycled row would
			// otherwise keep the checkbox state of the row it last showed.
			if (listAddedPolicys.get(position).getPolicyNo().equals(checkedNo)) {
				holder.checkBox.setChecked(true);
			}else {
				holder.checkBox.setChecked(false);
			}
			
			// Row and checkbox clicks do the same thing; redrawing the whole list clears the tick
			// from the row chosen before.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkedNo = listAddedPolicys.get(position).getPolicyNo();
					polStatus = listAddedPolicys.get(position).getStatus();
					time = listAddedPolicys.get(position).getTime();
					adapter.notifyDataSetChanged();
				}
			});
			
			holder.checkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkedNo = listAddedPolicys.get(position).getPolicyNo();
					polStatus = listAddedPolicys.get(position).getStatus();
					time = listAddedPolicys.get(position).getTime();
					adapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		class ViewHolder{
			CheckBox checkBox;
			TextView polNameTxt;
			TextView polNoTxt;
			TextView holderTxt;
			TextView opsnTxt;
			TextView timeTxt;
		}
		
	}

}
