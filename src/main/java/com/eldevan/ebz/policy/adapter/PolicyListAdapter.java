/*
 * Supplies a list of PolicyProduct entries to an Android list view, with one row per entry. Each
 * row shows the name, the type, the code followed by " 生效", and a phone number. Rows are recycled
 * through a view holder stored as the row's tag, so findViewById runs only when a new row is
 * inflated. setPolicies swaps in a new list and triggers a redraw.
 */
package com.eldevan.ebz.policy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;

import java.util.List;

public class PolicyListAdapter extends BaseAdapter {
	private Context context;
	private List<PolicyProduct> policies;

	public PolicyListAdapter(Context context, List<PolicyProduct> policies) {
		this.context = context;
		this.policies = policies;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so the view asks getCount and
	 * getView again. The list must not be null, because getCount calls size() on it.
	 */
	public void setPolicies(List<PolicyProduct> policies) {
		this.policies = policies;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return policies.size();
	}

	@Override
	public Object getItem(int arg0) {
		return policies.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is used as the row id, so an id names a slot in the list, not a particular
		// policy.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PolicyListViewHolder holder = null;
		// A null convertView means there is no recycled row to reuse. In that case a row is
		// inflated and its four TextViews are cached in a holder set as the tag; otherwise the
		// cached holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ebz_wanneng_lingqu_list_item, null);
			holder = new PolicyListViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.policy_title);
			holder.numberText = (TextView) convertView.findViewById(R.id.policy_no);
			holder.timeText = (TextView) convertView.findViewById(R.id.policy_time);
			holder.mobileText = (TextView) convertView.findViewById(R.id.policy_mobile);
			convertView.setTag(holder);
		} else {
			holder = (PolicyListViewHolder) convertView.getTag();
		}

		holder.titleText.setText(policies.get(position).getName());
		holder.numberText.setText(policies.get(position).getType());
		holder.timeText.setText(policies.get(position).getCode() + " 生效");

		String fix_polType = policies.get(position).getCategory();
		List<InsuredPerson> customerInfos = policies.get(position).getItems();
		// The number comes from PolicyProduct.resolveCodeName, given the detail's mobile, the
		// category and the insured persons. getDetail() must be non-null for every policy in the
		// list.
		String regMobile = PolicyProduct.resolveCodeName(policies.get(position).getDetail().getMobile(),
				fix_polType, customerInfos);
		// The resolved number goes through MaskUtil.maskPhone before it is displayed.
		String mobileMask = MaskUtil.maskPhone(regMobile);
		holder.mobileText.setText(mobileMask);

		return convertView;
	}

	class PolicyListViewHolder {
		TextView titleText;
		TextView numberText;
		TextView timeText;
		TextView mobileText;
	}

}
