/*
 * Draws the chat as a ListView adapter. Each row is a vertical LinearLayout with one message
 * bubble. Rows with fromOrTo 1 are user messages aligned to the end, and other rows are answers
 * rendered from HTML. An answer row flagged isFristItem also lists the hot issues, which report
 * taps to the Listener, plus a link that opens ExampleServiceActivity with all the questions. The
 * chat list and hot issues are set from outside, and getView reads them each time it builds a row.
 */
package com.ralvolio.customerservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.customerservice.ExampleServiceActivity;
import com.ralvolio.customerservice.bean.ChatInfo;
import com.ralvolio.customerservice.bean.HotIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话列表：用户消息靠右，客服回答靠左；第一条回答下列出热点问题，点按即提问，其下的更多问题打开问题列表
 */
public class ChatAdapter extends BaseAdapter {

    public interface Listener {
        void onSuggestionPicked(String item);
    }

    private final Context context;
    private List<ChatInfo> chatList = new ArrayList<ChatInfo>();
    private List<HotIssue> hotIssues = new ArrayList<HotIssue>();
    private Listener listener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show on the next redraw.
     */
    public void setChatList(List<ChatInfo> chatList) {
        this.chatList = chatList;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setHotIssues(List<HotIssue> hotIssues) {
        // A null list becomes empty, so the first answer then shows only the more-questions link.
        this.hotIssues = hotIssues == null ? new ArrayList<HotIssue>() : hotIssues;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public ChatInfo getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatInfo info = chatList.get(position);
        // A new row is built on every call and convertView is ignored, so the layout always
        // matches the current message.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        // Padding is given in raw pixels, not dp.
        text.setPadding(16, 8, 16, 8);
        if (info.fromOrTo == 1) {
            row.setGravity(Gravity.END);
            // The content "LOADING_MESSAGE" is shown as an ellipsis while the reply is pending.
            text.setText("LOADING_MESSAGE".equals(info.content) ? "…" : info.content);
            text.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB));
        } else {
            row.setGravity(Gravity.START);
            // Answer text comes from protocol.singleNode.content; a missing protocol or node gives
            // an empty bubble.
            String content = info.protocol != null && info.protocol.singleNode != null
                    ? info.protocol.singleNode.content : "";
            text.setText(content == null ? "" : Html.fromHtml(content));
            text.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        }
        row.addView(text);
        // The suggestions appear only under an answer row flagged isFristItem, so they show once
        // at the top of the chat.
        if (info.fromOrTo == 0 && info.isFristItem) {
            for (final HotIssue issue : hotIssues) {
                TextView q = new TextView(context);
                q.setText(issue.question);
                q.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
                q.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, tapping a suggestion does nothing.
                        if (listener != null) {
                            listener.onSuggestionPicked(issue.question);
                        }
                    }
                });
                row.addView(q);
            }
            TextView more = new TextView(context);
            more.setText(R.string.help_more_questions);
            more.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The question list is built when tapped, so it matches the hot issues at that
                    // moment, in the same order.
                    ArrayList<String> questions = new ArrayList<String>();
                    for (HotIssue issue : hotIssues) {
                        questions.add(issue.question);
                    }
                    context.startActivity(new Intent(context, ExampleServiceActivity.class)
                            .putStringArrayListExtra("morequestion", questions));
                }
            });
            row.addView(more);
        }
        return row;
    }
}
