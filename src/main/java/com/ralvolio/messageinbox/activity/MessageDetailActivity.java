/*
 * Shows a message body from the "tv_content_" extra and asks MessageDetailTask for the detail of
 * the "Msg_id" message with the current user code. A body containing "href" is parsed as HTML and
 * its links are swapped for tinted UrlClickSpans, while any other body is shown as plain text. The
 * task starts in onCreate and again in every onResume, so a fresh launch starts it twice.
 */
package com.ralvolio.messageinbox.activity;

import android.content.Context;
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
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.messageinbox.task.MessageDetailTask;
import com.ralvolio.utils.UrlClickSpan;

/**
 * 功能的描述：消息正文界面<br>
 * 
 */
public class MessageDetailActivity extends BaseActivity {
	private Context context;
	private String content;
	private String msgId;
	private TextView contentView;
	/**
	 * Static, so every instance shares it; requestDetail sets it to 1 and nothing here resets it.
	 */
	public static int detailRequested = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagedetail);
		context = this;
		content = getIntent().getStringExtra("tv_content_");
		msgId = getIntent().getStringExtra("Msg_id");
		initViews();
		requestDetail();
	}

	private void requestDetail() {
		detailRequested = 1;
		MessageDetailTask msgDetailTask = new MessageDetailTask(this);
		msgDetailTask.execute(new String[] { msgId, AppConfig2.userCode });
	}

	private void initViews() {
		contentView = (TextView) this.findViewById(R.id.messagedetail_tv_content);
		renderContent();
		findViewById(R.id.messagedetail_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void renderContent() {
		if (content == null) {
			contentView.setText("");
		} else {
			// A plain substring test, so any body with the text "href" takes the HTML path, and
			// other bodies are shown verbatim with their tags.
			if (content.contains("href")) {
				Spannable spanned = (Spannable) Html.fromHtml(content);
				contentView.setText(spanned);
				// Without this movement method, taps on the link spans would not reach their click
				// handlers.
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = contentView.getText();
				if (text != null) {
					if (text instanceof Spannable) {
						int end = text.length();
						Spannable sp = (Spannable) contentView.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(text);
						// Clearing drops every span, bold and the like too, so only the link and
						// colour spans added below remain, and their positions still come from sp.
						// For example, "<a href='u'>go</a> now" renders as "go now" with one
						// URLSpan over 0 to 2, which becomes a UrlClickSpan plus a colour span
						// over 0 to 2.
						style.clearSpans();
						// 用自定义点击 span 替换原有链接并着色
						for (URLSpan url : urls) {
							UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), context);
							style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_default)), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						contentView.setText(style);
					}
				} else {
					contentView.setText("");
				}
			} else {
				contentView.setText(content);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MessageDetailTask msgDetailTask = new MessageDetailTask(this);
		msgDetailTask.execute(new String[] { msgId, AppConfig2.userCode });
	}
}
