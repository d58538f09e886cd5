/*
 * Shows search-history words in a list, one word per row built from ebz_item_policysearch with a
 * view holder. Tapping a row puts its word into the search field and hides the popup layout; the
 * row's delete button removes the word and refreshes the list. The adapter works on the list it
 * was given, so removals change the caller's list too.
 */
package com.eldevan.ebz.policy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private List<String> items;
	private Context context;
	private EditText searchEdit;
	private LinearLayout popupLayout;

	public SearchHistoryAdapter(List<String> items, Context context, EditText searchEdit,
			LinearLayout popupLayout) {
		this.items = items;
		this.context = context;
		this.searchEdit = searchEdit;
		this.popupLayout = popupLayout;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchWordViewHolder holder = null;
		// Inflates the child views and caches them in a holder once per row view; recycled rows
		// take the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ebz_item_policysearch, null);
			holder = new SearchWordViewHolder();
			holder.wordText = (TextView) convertView.findViewById(R.id.tv_word);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_x);
			convertView.setTag(holder);
		} else {
			holder = (SearchWordViewHolder) convertView.getTag();
		}

		holder.wordText.setText(items.get(position) + "");

		// Listeners are set on each bind so a recycled row acts on its current position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchEdit.setText(items.get(position) + "");
				popupLayout.setVisibility(View.GONE);
			}

		});

		holder.deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removing shifts later words down one place, and notifyDataSetChanged rebinds the
				// rows so their listeners take the new positions.
				items.remove(position);
				notifyDataSetChanged();
			}

		});
		return convertView;
	}

	class SearchWordViewHolder {
		/**
		 * 显示文字
		 */
		TextView wordText;
		Button deleteButton;
	}

}
