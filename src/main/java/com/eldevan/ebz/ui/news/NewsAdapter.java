/*
 * Adapts a list of NewsItem to rows that show each item's date and content text. It keeps the
 * caller's list reference rather than its own copy. setItems swaps that reference and calls
 * notifyDataSetChanged so the attached list view redraws.
 */
package com.eldevan.ebz.ui.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.news.model.NewsItem;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    
    private List<NewsItem> items;
    
    private Context context;
    
    public NewsAdapter(List<NewsItem> items,Context context) {
        super();
        this.items = items;
        this.context = context;
    }
    
    /**
     * Callers pass the list they keep using, so adapter positions match their indexes.
     */
    public void setItems(List<NewsItem> items) {
        this.items = items;
        notifyDataSetChanged();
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
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            // With a null parent, the item layout's root layout_* attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.ebz_companynews_list_item, null);
            holder = new ViewHolder();
            holder.dateView = (TextView)convertView.findViewById(R.id.companynews_list_item_textview_data);
            holder.contentView = (TextView)convertView.findViewById(R.id.companynews_list_item_textview_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(); 
        }
        // The position must be below items.size(), which getCount reports.
        holder.dateView.setText(items.get(position).getDate());
        holder.contentView.setText(items.get(position).getContent());
        return convertView;
    }
    
    static class ViewHolder {
        TextView dateView;
        TextView contentView;
    }


}
