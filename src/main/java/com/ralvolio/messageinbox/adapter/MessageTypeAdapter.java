/*
 * ListView adapter over MessageTypeBean rows. setData swaps the backing list, and getView inflates
 * or reuses a row and fills in the title, time and unread badge. setData does not call
 * notifyDataSetChanged, so the list refreshes only when the caller notifies it.
 */
package com.ralvolio.messageinbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.messageinbox.bean.MessageTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的类型列表：标题、时间、未读数（0 或空时不显示）；来源（unicast/broadcast）只定点击后的去向，不显示
 */
public class MessageTypeAdapter extends BaseAdapter {
    private final Context context;
    private List<MessageTypeBean> data = new ArrayList<MessageTypeBean>();

    public MessageTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MessageTypeBean> data) {
        // Null becomes an empty list, so getCount never sees null; a non-null list is kept by
        // reference, so later changes to it show up here.
        this.data = data == null ? new ArrayList<MessageTypeBean>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MessageTypeBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in, so every field below is set on each call to overwrite
        // the previous row's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ralvolio_item_message_type, parent, false);
        }
        MessageTypeBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.message_type_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.message_type_time)).setText(bean.getTime());
        TextView unread = (TextView) convertView.findViewById(R.id.message_type_unread);
        String num = bean.getUnReadNum();
        // Null, empty or exactly "0" hides the badge; any other text, such as "00" or "12", is
        // shown as is.
        boolean none = TextUtils.isEmpty(num) || "0".equals(num);
        unread.setVisibility(none ? View.GONE : View.VISIBLE);
        // The text is cleared when hidden as well, so a recycled row carries no stale count.
        unread.setText(none ? "" : num);
        return convertView;
    }
}
