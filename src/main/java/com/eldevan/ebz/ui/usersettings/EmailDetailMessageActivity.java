/*
 * Shows one message's text, taking its fields either from the launching intent or from the server
 * when the intent's "method" extra is "Push". onCreate stores the activity, intent and method
 * before loadMessageFromIntent picks the path. The push path runs QueryMessageByIdTask for the
 * current EmailPrefs account, then displays the message and prepends it to the locally stored
 * list. showTextContent shows textContent as plain text, or, when it contains "href", as HTML
 * whose links become UrlClickSpan spans in the default color.
 */
package com.eldevan.ebz.ui.usersettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.UrlClickSpan;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.emailmessage.storage.EmailMessage;
import com.eldevan.ebz.emailmessage.storage.EmailPrefs;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.push.message.QueryMessageByIdTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.List;
import java.util.Map;

public class EmailDetailMessageActivity extends BaseActivity {

	/**
	 * The fields start as empty strings, but getStringExtra returns null for a missing extra, so
	 * on the intent path any of them may become null.
	 */
	private String createTime = "", dataContent = "", ecno = "", messageId = "", isRead = "", msgType = "", sendType = "", simpleText = "";
	private String sysCode = "", textContent = "", title = "", pushType = "", tmallMessageId = "", urlButton = "";
	private TextView contentView;

	/**
	 * Read from the "method" extra in onCreate; a null value selects the intent path.
	 */
	private String method;
	private Intent intent;

	private Activity activity;

	private void bindViews() {
		contentView = (TextView) findViewById(R.id.tv_show);
	}

	private void loadMessageFromIntent() {
		if (method != null&&method.equals("Push")) { 
			// 推送获取消息的流程。
			loadPushMessage();
		} else { // 邮件消息的其他方式传递消息的流程。
			// This path neither sets pushType nor saves anything locally; it only displays what
			// the intent carries.
			createTime = intent.getStringExtra("createTime");
			dataContent = intent.getStringExtra("dataContent");
			ecno = intent.getStringExtra("ecno");
			messageId = intent.getStringExtra("id");
			isRead = intent.getStringExtra("isRead");
			msgType = intent.getStringExtra("msgType");
			sendType = intent.getStringExtra("sendType");
			simpleText = intent.getStringExtra("simpleText");
			sysCode = intent.getStringExtra("sysCode");
			textContent = intent.getStringExtra("textContent");
			title = intent.getStringExtra("title");
			showTextContent();
		}
	}

	// 推送获取消息，按ID查询消息的任务。
	private void loadPushMessage() {

		QueryMessageByIdTask task = new QueryMessageByIdTask(this, new QueryMessageByIdTask.ResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResponseResult result) {

				if (result == null) {
					Toaster.showTip(EmailDetailMessageActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				}
				if (result.isSuccess()) {
					Map<String, Object> resultMap = result.getResultMap();
					// The message fields come from the nested messageInfo map, each cast to
					// String, and its "push_type" entry fills pushType for saveMessageLocally.
					Map<String, Object> messageInfo = (Map<String, Object>) resultMap.get("messageInfo");
					createTime = (String) messageInfo.get("createTime");
					dataContent = (String) messageInfo.get("dataContent");
					ecno = (String) messageInfo.get("ecno");
					messageId = (String) messageInfo.get("id");
					isRead = (String) messageInfo.get("isRead");
					msgType = (String) messageInfo.get("msgType");
					sendType = (String) messageInfo.get("sendType");
					simpleText = (String) messageInfo.get("simpleText");
					sysCode = (String) messageInfo.get("sysCode");
					textContent = (String) messageInfo.get("textContent");
					pushType = (String) messageInfo.get("push_type");

					System.out.println("读取消息成功");
					
					// 在 onCreate时调用的显示内容函数
					showTextContent();

					// 信息保存到本地。
					saveMessageLocally();
					
				} else {
					Toaster.showTip(EmailDetailMessageActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				}
			}

		});

		// With no current account the task is never executed, so nothing is shown or saved beyond
		// the tip.
		if (EmailPrefs.currentAccount != null) {
			task.execute(EmailPrefs.currentAccount.getEcNo());
		} else {
			Toaster.showTip(EmailDetailMessageActivity.this, "推送消息异常！", Toaster.TipType.WRONG);
		}
	}

	// 保存消息到本地的方法。
	private void saveMessageLocally() {
		List<EmailMessage> currentList = EmailPrefs.loadEmailList(this);
		EmailMessage temp = null;

		// A non-empty pushType selects the constructor that stores it; otherwise the eleven-field
		// constructor is used.
		if (pushType!=null&&!pushType.equals("")) {
			temp = new EmailMessage(createTime, dataContent, ecno, messageId, isRead, msgType, sendType, simpleText, sysCode, textContent, title, pushType);
		} else {
			temp = new EmailMessage(createTime, dataContent, ecno, messageId, isRead, msgType, sendType, simpleText, sysCode, textContent, title);
		}

		// Index 0 puts this message at the front of the list before the whole list is written
		// back.
		currentList.add(0, temp);

		EmailPrefs.saveEmailList(activity, currentList, false);
	}


	private void showTextContent() {
		if (textContent == null) {
			contentView.setText("");
		} else if (textContent.contains("href")) {// 处理文本内容中的超链接

			// The "href" test is a plain substring match, so any text containing it is parsed as
			// HTML. For example, <a href="x">here</a> becomes "here" with one URLSpan covering 0
			// to 4.
			Spanned html = Html.fromHtml(textContent);
			Spannable spanText = (Spannable) html;
			Logger.debug("ebz", "textContent 打印内容 " + textContent);
			contentView.setText(spanText);
			contentView.setMovementMethod(LinkMovementMethod.getInstance());

			CharSequence text = contentView.getText();
			Logger.debug("ebz", "textContent 打印内容 " + text);
			if (text != null) {
				// If the TextView hands back a non-Spannable, the HTML text set above stays, with
				// its original link spans.
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) contentView.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					// The builder copies the text with its spans. Clearing them drops the URLSpans
					// and any other HTML styling, and the loop then adds one click span and one
					// color span over each link's original range.
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					// 为超链接字符添加点击跳转事件
					style.clearSpans();// should clear old spans
					for (URLSpan url : urls) {
						UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), activity);
						// Exclusive at both ends, so text inserted at either edge
						// does not extend the span.
						style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_default));
						style.setSpan(colorSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					contentView.setText(style);
				}
			} else {
				contentView.setText("");
			}
		} else {
			contentView.setText(textContent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_emaildetailmessage_activity);
		super.onCreate(savedInstanceState);

		activity = EmailDetailMessageActivity.this;

		intent = getIntent();
		method = intent.getStringExtra("method");
		bindViews();
		loadMessageFromIntent();
	}

}
