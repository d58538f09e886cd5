/*
 * Lists suggested questions as text rows and colors the first occurrence of the typed keyword.
 */
package com.ralvolio.customerservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 联想问题列表，输入的关键字标色
 */
public class HotIssueAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;
    /**
     * Starts empty, so nothing is highlighted until setKeyword is called; setKeyword itself does
     * not redraw the list.
     */
    private String keyword = "";

    public HotIssueAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView, which is what this adapter creates.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String item = items.get(position);
        SpannableString text = new SpannableString(item);
        if (!TextUtils.isEmpty(keyword)) {
            // The match is case-sensitive and covers only the first occurrence: item "how to pay"
            // with keyword "pay" gives at 7 and colors characters 7 to 10.
            int at = item.indexOf(keyword);
            if (at >= 0) {
                text.setSpan(new ForegroundColorSpan(Color.rgb(0x1E, 0x88, 0xE5)), at, at + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        // Padding is in raw pixels.
        view.setPadding(16, 12, 16, 12);
        return view;
    }
}
