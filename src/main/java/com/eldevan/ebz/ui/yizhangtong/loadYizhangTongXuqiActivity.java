/*
 * Opens a WebView that sends the string extras of the launching Intent as a URL-encoded form POST
 * to the address in the "URL" extra, and reports how the user left back to the caller through
 * result codes. onCreate copies every extra into a field, then loadhtml configures the WebView,
 * installs the AndroidCallBack bridge, joins the fields into one body string and posts it. The
 * screen closes in one of three ways: the back key sets result 7, and the two page callbacks set 9
 * or 8. The extras must be copied before loadhtml runs, because the body is built from the fields.
 */
package com.eldevan.ebz.ui.yizhangtong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

import org.apache.http.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class loadYizhangTongXuqiActivity extends BaseActivity {
	WebView webView;
	String url;
	
	/**
	 * Each field below holds the Intent extra of the same name and becomes one form field of the
	 * POST body, in the order they are joined in loadhtml.
	 */
	String body ;
	String subject;
	String signType ;
	String sellerAccoutNo ;
	String partnerId;
	String businessType ;
	String outTradeNo;
	String type ;
	String productId ;
	String sign;
	String buyerAccountNo ;
	String amount;
	String inputCharset ;
	String outTradeDate ;
	String service ;
	/**
	 * The address the form is posted to; unlike the other extras, it is not put into the body.
	 */
	String URL ;
	String notifyUrl ;
	String pageReturnUrl;
	String productName ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_yizhangtong_activity);
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		body = it.getStringExtra("body");
		subject = it.getStringExtra("subject");
		signType = it.getStringExtra("signType");
		sellerAccoutNo = it.getStringExtra("sellerAccoutNo");
		partnerId= it.getStringExtra("partnerId");
		businessType = it.getStringExtra("businessType");
		outTradeNo= it.getStringExtra("outTradeNo");
		type = it.getStringExtra("type");
		productId = it.getStringExtra("productId");
		sign= it.getStringExtra("sign");
		buyerAccountNo = it.getStringExtra("buyerAccountNo");
		amount= it.getStringExtra("amount");
		inputCharset = it.getStringExtra("inputCharset");
		outTradeDate = it.getStringExtra("outTradeDate");
		service = it.getStringExtra("service");
		URL =it.getStringExtra("URL");
		notifyUrl =it.getStringExtra("notifyUrl");
		pageReturnUrl= it.getStringExtra("pageReturnUrl");
		productName = it.getStringExtra("productName");
		
		// Must come after every extra is copied, since the body string is read from these fields.
		loadhtml();
	}
	
	private void loadhtml(){
		webView = (WebView) findViewById(R.id.wb_view);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setAllowContentAccess(false);
		settings.setSavePassword(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		// 注入js 接口
		webView.addJavascriptInterface(new AndroidCallBack(), "eldevan");

		// Drops interfaces that some WebView versions register on their own, so page script can
		// reach only the "eldevan" bridge added above.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		settings.setAllowFileAccess(false);
		// Every load goes to the network and ignores any cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			// 网页开始加载时
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// 证书错误时取消加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			// 在当前 WebView 中打开链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks the navigation as handled, so the new page loads in this
				// WebView and no other app is asked to open it.
				view.loadUrl(url);
				return true;
			}
		});

		// Keys come in a fixed order, each value passed through enc; for example, body "a b&c"
		// becomes "body=a+b%26c". A missing extra makes enc return null, and string concatenation
		// writes it as the text "null".
		String getstring = "body=" + enc(body)+ "&subject=" + enc(subject) + "&signType="+ enc(signType)  +"&sellerAccoutNo=" +   enc(sellerAccoutNo) +
				"&partnerId=" +   enc(partnerId) +"&businessType=" + enc(businessType) + "&outTradeNo=" +  enc(outTradeNo) +
				"&type=" + enc(type) +"&productId=" +   enc(productId) +"&sign=" +   enc(sign) +"&buyerAccountNo=" +   enc(buyerAccountNo) +
				"&amount=" +   enc(amount) +"&inputCharset=" +   enc(inputCharset) +"&outTradeDate=" +   enc(outTradeDate) +
				"&service=" +   enc(service) +"&notifyUrl=" +   enc(notifyUrl) +"&pageReturnUrl=" +   enc(pageReturnUrl) +"&productName=" +   enc(productName) ;

		// postUrl sends the bytes as the request body of a POST, so the parameters never appear in
		// the address itself.
		webView.postUrl(URL, EncodingUtils.getBytes(getstring, "BASE64"));
	}

	/**
	 * Form-encodes one value as UTF-8, turning spaces into "+" and "&" into "%26", so no value can
	 * split the key=value&key=value layout. A null value passes through unchanged, and if the
	 * encoding exception occurs the raw value is returned.
	 */
	private static String enc(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled (repeat count 0). Code 7 lets the caller
		// tell a back-out apart from the page callbacks, which use 8 and 9.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 按返回键退出当前界面
			// 将结果返回给原界面
			setResult(7, null);
			finish();
			return true;
		}
		// Any other key keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Exposed to page script as "eldevan". Each click callback sets its own result code before
	 * finishing, so the caller can tell which page button led here.
	 */
	public class AndroidCallBack {

		/**
		 * 点击e宝账按钮回调
		 * 
		 */
		@JavascriptInterface
		public void clickOnAndroidEBaoZhang() {
			// 将结果返回给原界面
			setResult(9, null);
			finish(); // 结束当前Activity
		}

		/**
		 * 点击续期缴费回调
		 */
		@JavascriptInterface
		public void clickOnAndroidEBaoZhang_xuqijiaofei( ) {
			// 将结果返回给原界面
			setResult(8, null);
			finish(); // 结束当前Activity
		}

		/**
		 * 点击e宝账登陆按钮回调
		 * @param userName
		 * @param password
		 */
		@JavascriptInterface
		public void doRegister(String userName, String password) {
		}

		/**
		 * 点击e宝账绑定卡按钮回调
		 * @param userName
		 * @param password
		 */
		@JavascriptInterface
		public void doBindCard(String userName, String password) {
		}

		/**
		 * 呼叫电话回调
		 * @param phone
		 */
		@JavascriptInterface
		public void callPhone(String phone) {
		}
	}
}
