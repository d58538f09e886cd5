/*
 * Puts message text into a TextView and turns HTML links into clickable spans in the default
 * color. Text without the substring "href" is set as it is. Otherwise each line is parsed with
 * Html.fromHtml through the TextView itself, its spans are stripped, and each link gets a
 * UrlClickSpan plus a ForegroundColorSpan.
 */
package com.eldevan.ebz.zhinengservice.list;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.UrlClickSpan;

public class HtmlTextBinder implements TextBinder {

	private Context context;

	public HtmlTextBinder(Context context) {
		this.context =context;
	}

	@Override
	public void bindText(TextView textView, String strHtmlValue) {
		if (strHtmlValue == null) {
			textView.setText("");
		}else {
			if (!strHtmlValue.contains("href")) {
				textView.setText(strHtmlValue);
			}else {
				// Each newline splits the input.
				// Pieces are rejoined with "\n".
				String[] split = strHtmlValue.split("\n");
				SpannableStringBuilder spannables= new SpannableStringBuilder();
				for (int i = 0; i < split.length; i++) {
					// Each line is parsed into the view and read back, so the view shows that line
					// until the combined result is set at the end.
					textView.setText((Spannable) Html.fromHtml(split[i]));
					// LinkMovementMethod stays on the view, so link spans in the final text can
					// receive taps.
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = textView.getText();
					if (text==null) {
						textView.setText("");
					}else {
						// A line whose text does not come back as Spannable is left out of the
						// result.
						if (text instanceof Spannable) {
							int end = text.length();
							Spannable value = (Spannable) textView.getText();
							URLSpan[] urlSpans = value.getSpans(0, end, URLSpan.class);
							SpannableStringBuilder noUnderlineText = new SpannableStringBuilder(text);  
							// Clearing every span drops all formatting from Html.fromHtml,
							// including the URLSpan underline. Only the two spans added below
							// remain, at the same offsets, since the text is a copy.
							noUnderlineText.clearSpans();  
							for (URLSpan urlSpan : urlSpans) {
								noUnderlineText.setSpan(new UrlClickSpan(urlSpan.getURL(),context), value.getSpanStart(urlSpan), value.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								noUnderlineText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_default)), value.getSpanStart(urlSpan), value.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							
							if (i<split.length-1) {
								noUnderlineText.append("\n");
							}
							spannables.append(noUnderlineText);
						}
					}
				}
				if (textView!=null) {
					textView.setText(spannables);
				}
			}
		}
	}
}
