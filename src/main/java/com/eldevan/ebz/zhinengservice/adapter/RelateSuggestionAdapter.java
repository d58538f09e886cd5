/*
 * Shows at most three suggestion strings as list rows and colours the first occurrence of the
 * current keyword in each. The constructor trims the list once through limitSuggestions.
 * setKeyword only stores the keyword; getView applies it when it binds a row, using
 * highlightKeyword to build the styled text.
 */
package com.eldevan.ebz.zhinengservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RelateSuggestionAdapter extends BaseAdapter {
    List<String> suggestions = new ArrayList<String>();
    /**
     * Starts empty. indexOf finds an empty keyword at index 0, which gives a zero-length span and
     * so no visible colour.
     */
    String keyword = "";
    LayoutInflater inflater;

    public RelateSuggestionAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        suggestions = limitSuggestions(list);

    }

    private SpannableStringBuilder highlightKeyword(String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int keyWordStart;
        int keyWordEnd;
        // If the keyword is absent, the span is 0 to 0 and colours nothing. Otherwise it covers
        // only the first match: for the text "reset password" and the keyword "pass", indexOf
        // gives 6 and the span is 6 to 10.
        if (text.indexOf(keyword) == -1) {
            keyWordStart = 0;
            keyWordEnd = 0;
        } else {
            keyWordStart = text.indexOf(keyword);
            keyWordEnd = keyWordStart + keyword.length();
        }
        builder.append(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#10B487"));
        Logger.log("test", "" + keyWordStart + keyWordEnd);
        builder.setSpan(span, keyWordStart, keyWordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * With three or more entries this returns a new list of the first three. With fewer it returns
     * the caller's own list: five entries give three, and two entries give back the same list
     * object. The list must not be null, since size is called on it.
     */
    private List<String> limitSuggestions(List<String> list) {
        List<String> limitedList = new ArrayList<String>();
        if (list.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                limitedList.add(list.get(i));
            }
            return limitedList;
        }
        return list;
    }

    /**
     * Does not refresh the rows itself; the new keyword shows only when rows are next bound, for
     * example after notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            holder = new SuggestionViewHolder();
            convertView = inflater.inflate(R.layout.ebz_relate_suggestion_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.textView_relative_question);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        SpannableStringBuilder builder = highlightKeyword(suggestions.get(position), keyword);
        holder.textView.setText(builder);
        return convertView;
    }

    class SuggestionViewHolder {
        TextView textView;
    }
}
