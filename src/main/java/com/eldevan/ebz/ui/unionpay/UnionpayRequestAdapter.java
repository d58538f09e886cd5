/*
 * Adapts a list of BankItem objects to ListView rows, each showing a title and a subtitle from the
 * ebz_unionpay_request_lv layout. getView inflates a row only when no recycled view is offered. It
 * caches the row's two TextViews in a ViewHolder stored as the view's tag, so later calls skip the
 * lookups.
 */
package com.eldevan.ebz.ui.unionpay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.task2.BankItem;

import java.util.List;

public class UnionpayRequestAdapter extends BaseAdapter {


	private Context context;
	private List<BankItem> items;

	public UnionpayRequestAdapter(Context context, List<BankItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ebz_unionpay_request_lv, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_unionpayrequest_item1);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.tv_unionpayrequest_item2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (items.get(position).getSubtitle() != null) {
			viewHolder.title.setText(items.get(position).getTitle());
			viewHolder.subtitle.setText(items.get(position).getSubtitle());
		}

		return convertView;
	}

	static class ViewHolder {
		TextView title, subtitle;
	}

}
