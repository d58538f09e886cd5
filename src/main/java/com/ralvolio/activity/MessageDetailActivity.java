/*
 * Shows one message's text, taken from the "msg_content" extra, and starts MessageDetailTask with
 * the "msg_id" extra and the shared request token. Text containing "href" is parsed as HTML, and
 * each link span is swapped for a UrlClickSpan plus a color span, so a tap goes to that handler
 * instead of the default URL handling. Any other text is shown as plain text. The back button only
 * finishes the activity.
 */
package com.ralvolio.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.config.AppConstants;
import com.ralvolio.messageinbox.task.MessageDetailTask;
import com.ralvolio.utils.UrlClickSpan;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    private TextView    contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagedetail);
        contentView = (TextView) findViewById(R.id.messagedetail_tv_content);
        showContent(getIntent().getStringExtra("msg_content"));
        findViewById(R.id.messagedetail_btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the screen comes back to the foreground, so the task is started
        // again on every return, not only once.
        String msgId = getIntent().getStringExtra("msg_id");
        new MessageDetailTask(this).execute(new String[] { msgId, AppConstants.requestToken });
    }

    private void showContent(String content) {
        if (content == null) {
            contentView.setText("");
        } else if (content.contains("href")) {
            Spannable spans = (Spannable) Html.fromHtml(content);
            contentView.setText(spans);
            // Without LinkMovementMethod the TextView ignores taps on clickable spans, so the
            // replaced links would not respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = contentView.getText();
            if (text == null) {
                contentView.setText("");
                return;
            }
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) contentView.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // The copy keeps the same characters as sp, so start and end offsets read from sp
                // stay valid in style. clearSpans then drops every span, including HTML styling
                // such as bold, so only the link and color spans added below remain.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();
                // 用自定义的点击处理替换链接，并着色
                for (URLSpan url : urls) {
                    UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), this);
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_default)), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(style);
            }
        } else {
            contentView.setText(content);
        }
    }

}
