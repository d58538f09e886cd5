package com.eldevan.ebz.ui.policy.change;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task2.QueryBonusNoticeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.Map;

/**
 *         红利通知书
 */
public class PolicyHongliTongzhishuActivity extends BaseActivity {

	/**
	 * Static so other classes can reach the handler; after each onCreate it holds the handler of
	 * the newest instance.
	 */
	public static Handler hongli_handler;

	/**
	 * Kept per instance so onDestroy can tell whether the static field still points at this
	 * activity's handler.
	 */
	private Handler ownHandler;

	/**
	 * 调用接口获取的URL，然后传递给loadHtml加载WebView
	 */
	private String tongzhishuUrl;
	/**
	 * Filled from the launching Intent's "method" extra in onCreate.
	 */
	private String method;

	private void loadEncParams() {
		QueryBonusNoticeTask queryTask = new QueryBonusNoticeTask(new QueryBonusNoticeTask.QueryBonusNoticeCallback() {

			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(PolicyHongliTongzhishuActivity.this, R.string.pub_network_error, TipType.WRONG);
				} else if (result.isSuccess() && result != null) {
					Map<String, Object> map = result.getData();
					tongzhishuUrl = (String) map.get("url");
					// A reply without "url" shows the network-error tip and loads nothing.
					if (tongzhishuUrl == null) {
						Toaster.showTip(PolicyHongliTongzhishuActivity.this, R.string.pub_network_error, TipType.WRONG);
					} else {
						loadHtml();
					}
				} else {
					Toaster.showTip(PolicyHongliTongzhishuActivity.this, result.getMessage(), TipType.WRONG);
				}
			}
		}, this);

		queryTask.execute(new String[] {""}); // doInBackground casts its params to String[]
	}

	@SuppressLint("NewApi")
	private void loadHtml() {

		WebView wb = (WebView) findViewById(R.id.wb_view);

		WebSettings websettings = wb.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDefaultTextEncodingName("UTF-8");
		websettings.setAllowContentAccess(true);
		websettings.setSavePassword(false);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setAllowFileAccess(true);
		websettings.setAllowFileAccessFromFileURLs(false);
		websettings.setAllowUniversalAccessFromFileURLs(false);
		websettings.setAllowFileAccess(true);

		// LOAD_NO_CACHE makes every load fetch the page from the network instead of the cache.
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Removes these named bridge objects so script on the page cannot call them.
		wb.removeJavascriptInterface("searchBoxJavaBridge_");
		wb.removeJavascriptInterface("accessibility");
		wb.removeJavascriptInterface("accessibilityTraversal");

		wb.setWebChromeClient(new WebChromeClient());

		String usr_string = tongzhishuUrl;

		Log.e("usr_string", usr_string);
		wb.loadUrl(usr_string);

		wb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret1 = false;

				System.out.println("*****************url" + url.toString());

				// This exact URL closes the activity and is consumed; all others go to the default
				// handling.
				if (url.equals("back://backToNative")) {
					finish();
					ret1 = true;
				}

				if (ret1) {
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 加载页面有问题
				System.out.println("加载报错？？**" + error.toString());
				// Any SSL error cancels the load.
				handler.cancel();
			}

		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_hongli_tongzhishu);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		method = intent.getStringExtra("method");

		// Message 0 reruns loadHtml and any other code is ignored; because loadHtml reads
		// tongzhishuUrl, such a message should only arrive after the server reply has set it.
		hongli_handler = ownHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 0:
					loadHtml();
					break;
				}
			}
		};

		loadEncParams();
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message, so none can run loadHtml after the activity
		// is destroyed.
		ownHandler.removeCallbacksAndMessages(null);
		// A newer instance may already have replaced the static handler, so it is cleared only if
		// it still holds this instance's handler.
		if (hongli_handler == ownHandler) {
			hongli_handler = null;
		}
		super.onDestroy();
	}
}
