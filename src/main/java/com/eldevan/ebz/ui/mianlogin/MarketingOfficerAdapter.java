/*
 * Backs the officer ListView, rendering each MarketingOfficers entry as a name row and a phone
 * row. It holds the caller's list by reference, not a copy. refreshList swaps that reference and
 * notifies the view, and getView reuses recycled rows through a ViewHolder kept in the view tag.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;

import java.util.List;

public class MarketingOfficerAdapter extends BaseAdapter {
	
	 private List<MarketingOfficers> listMarketingOfficers;
	 
	 private Context context;
	 
	 /**
	  * 构造方法
	  * @param context
	  * @param listMarketingOfficers
	  */
	 public MarketingOfficerAdapter(Context context, List<MarketingOfficers> listMarketingOfficers){
		 this.context = context;
		this.listMarketingOfficers = listMarketingOfficers;
	 }
	
	@Override
	public int getCount() {
		// The list must be non-null; an empty list shows no rows.
		return listMarketingOfficers.size();
	}

	@Override
	public Object getItem(int position) {
		return listMarketingOfficers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change when the list is replaced.
		return position;
	}
	
	class ViewHolder{
		TextView marketing_offericer_name;
		TextView marketing_offericer_tel;
	}
	
	public  List<MarketingOfficers> getList(){
		return listMarketingOfficers;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered, and its two TextViews are
		// cached in the tag for reuse.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ebz_activity_marketing_officer_listview_item, null);
			holder = new ViewHolder();
			holder.marketing_offericer_name = (TextView) convertView.findViewById(R.id.marketing_offericer_name);
			holder.marketing_offericer_tel = (TextView) convertView.findViewById(R.id.marketing_offericer_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设值
		holder.marketing_offericer_name.setText("姓名:"+listMarketingOfficers.get(position).getSaleName());
		// The phone number is prefixed the same way as the name above.
		holder.marketing_offericer_tel.setText("电话:"+listMarketingOfficers.get(position).getMobile());
		return convertView; 
	}
	/**
	 * The activity passes the same list it keeps in listTemp, so the adapter and click handling
	 * stay in step.
	 */
	public void refreshList(List<MarketingOfficers> listMarketingOfficers){ 
		this.listMarketingOfficers = listMarketingOfficers;
		notifyDataSetChanged();
}

}
