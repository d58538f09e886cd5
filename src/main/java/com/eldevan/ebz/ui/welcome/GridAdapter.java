package com.eldevan.ebz.ui.welcome;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;


/**
 * The entries of MainActivityNew2's drawer, named as MainActivityNew's menu names them.
 */
class GridAdapter extends BaseAdapter {

	private static final String[] LABELS = { "保单验证", "我的保单", "卡单激活", "客户服务", "电话呼出" };

	private final MainActivityNew2 activity;
	private final Context context;

	GridAdapter(MainActivityNew2 activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return LABELS.length;
	}

	@Override
	public Object getItem(int position) {
		return LABELS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		label.setText(LABELS[position]);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 30, 0, 30);
		return label;
	}
}
