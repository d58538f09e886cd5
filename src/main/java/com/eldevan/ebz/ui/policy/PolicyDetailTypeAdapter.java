/*
 * Adapts a caller-supplied list of BonusInfo records to rows showing year, amount, effective date
 * and distribution type. The adapter keeps the list it is given, so any later changes the caller
 * makes to that list are what getCount and getView read.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.policy.entity.BonusInfo;

import java.util.List;

/**
* 紅利信息适配器
*/
public class PolicyDetailTypeAdapter extends BaseAdapter {

	private Context context;
	private List<BonusInfo> listQueryHongliInfos;

	/**
	 * listReturn must be non-null, because getCount calls size on it.
	 */
	public PolicyDetailTypeAdapter(Context context, List<BonusInfo> listReturn) {
		super();
		this.context = context;
		this.listQueryHongliInfos = listReturn;
	}

	@Override
	public int getCount() {
		return listQueryHongliInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record itself, so callers can cast the result to BonusInfo.
		return listQueryHongliInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		// The four text views are inflated and looked up only for a new row; recycled rows reuse
		// the holder stored in the tag, and all four fields are set again, so no text from an
		// earlier row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ebz_policydetailtype_list_item, null);
			holder = new ViewHolder();
			//年份
			holder.textViewYear = (TextView) convertView
					.findViewById(R.id.policydetailtype_list_item_textview_year);
			//金额
			holder.textViewAmount = (TextView) convertView
					.findViewById(R.id.policydetailtype_list_item_textview_amount);
			//生效日期
			holder.textViewCreateDate = (TextView) convertView
					.findViewById(R.id.policydetailtype_list_item_textview_createDate);
			//派发类型
			holder.textViewDivType = (TextView) convertView
					.findViewById(R.id.policydetailtype_list_item_textview_divType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textViewAmount
				.setText(listQueryHongliInfos.get(position).getAmount());
		holder.textViewCreateDate
				.setText(listQueryHongliInfos.get(position)
						.getCreateDate());
		holder.textViewDivType.setText(listQueryHongliInfos
				.get(position).getDivType());
		holder.textViewYear.setText(listQueryHongliInfos
				.get(position).getYear());
		return convertView;
	}

	/**
	 * Static, so a holder carries no reference to an adapter instance.
	 */
	static class ViewHolder {
		TextView textViewAmount;// 金额
		TextView textViewCreateDate;// 生效日期
		TextView textViewDivType;// 派发类型
		TextView textViewYear;// 年分
	}
}
