/*
 * Builds the card list once, in the constructor, from the activity's five card flags, so the
 * adapter has to be created after those fields are set and does not see later flag changes.
 */
package com.eldevan.ebz.ui.nserve;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery of the detail screen: one tile for each membership card the address serves (its
 * flag "1" or "Y"): 钻石卡, 金卡, 银卡, 贵宾卡, 国寿和卡.
 */
class ImageAdapter extends BaseAdapter {
	private final OneAddnReadActivity activity;
	final List<String> cards = new ArrayList<String>();

	ImageAdapter(OneAddnReadActivity activity) {
		this.activity = activity;
		add(activity.zuanshika, "钻石卡");
		add(activity.jinka, "金卡");
		add(activity.yinka, "银卡");
		add(activity.guibinka, "贵宾卡");
		add(activity.guoshouheka, "国寿和卡");
	}

	private void add(String flag, String card) {
		// A flag counts when it is exactly "1" or "Y" in any case, such as "y"; null, "0" or "N"
		// leave the card out.
		if ("1".equals(flag) || "Y".equalsIgnoreCase(flag)) {
			cards.add(card);
		}
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a TextView is reused; each tile gets a fixed 240 by 150 size, centred black text on
		// a fixed background colour, and the card name.
		TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		tile.setLayoutParams(new Gallery.LayoutParams(240, 150));
		tile.setGravity(Gravity.CENTER);
		tile.setBackgroundColor(Color.rgb(0xD4, 0xA0, 0x17));
		tile.setTextColor(Color.BLACK);
		tile.setText(cards.get(position));
		return tile;
	}
}
