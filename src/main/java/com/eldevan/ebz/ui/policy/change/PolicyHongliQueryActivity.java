package com.eldevan.ebz.ui.policy.change;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.ServerUrls;
import com.eldevan.ebz.common.cert.CertificateHelper;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.task2.QueryBonus4PolicyTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

public class PolicyHongliQueryActivity extends BaseActivity {

	/**
	 * Chosen in onCreate; its type and channel become the request arguments.
	 */
	private PolicyProduct mPolicy;
	private String[] params;

	/***
	 * 
	 * 从服务器端获取URL，请求执行完毕后加载到WebView中去
	 */
	private void loadEncParams() {
		QueryBonus4PolicyTask queryTask = new QueryBonus4PolicyTask(new QueryBonus4PolicyTask.QueryBonus4PolicyCallback() {

			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(PolicyHongliQueryActivity.this, R.string.pub_network_error, TipType.WRONG);
				} else if (result.isSuccess() && result != null) {
					Map<String, Object> map = result.getData();
					hongliUrl = (String) map.get("url");
					if (hongliUrl == null) {
						Toaster.showTip(PolicyHongliQueryActivity.this, R.string.pub_network_error, TipType.WRONG);
					} else {
						loadHtml();
					}
				} else {
					Toaster.showTip(PolicyHongliQueryActivity.this, result.getMessage(), TipType.WRONG);
				}
			}
		}, this);

		// The task receives the type first and the channel second.
		params = new String[] { mPolicy.getType(), mPolicy.getChannel() };

		queryTask.execute(params);
	}

	@SuppressLint("NewApi")
	private void loadHtml() {

		WebView wb = (WebView) findViewById(R.id.wb_view);

		WebSettings websettings = wb.getSettings();
		// JavaScript stays on and password saving is off, while pages loaded from file URLs are
		// denied access to other files and other origins.
		websettings.setJavaScriptEnabled(true);
		websettings.setDefaultTextEncodingName("UTF-8");
		websettings.setAllowContentAccess(true);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setAllowFileAccess(true);
		websettings.setSavePassword(false);
		websettings.setAllowFileAccessFromFileURLs(false);
		websettings.setAllowUniversalAccessFromFileURLs(false);
		websettings.setAllowFileAccess(true);

		// Removes these named JavaScript bridge objects so the loaded page cannot call them.
		wb.removeJavascriptInterface("searchBoxJavaBridge_");
		wb.removeJavascriptInterface("accessibility");
		wb.removeJavascriptInterface("accessibilityTraversal");

		wb.setWebChromeClient(new WebChromeClient());

		// 重新加载html时，都从服务器下载的方式
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		String usr_string = hongliUrl;

		Log.e("usr_string", usr_string);
		wb.loadUrl(usr_string);

		wb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret1 = false;

				System.out.println("*****************url" + url.toString());

				// Only this exact URL is intercepted: it finishes the activity and is consumed,
				// while every other URL falls through to the default handling.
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
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}

		});

	}

	@SuppressLint("NewApi")
	private void loadHtml_https() {
		WebView webView = (WebView) findViewById(R.id.wb_view);

		/* 获取web设置 */
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setAllowContentAccess(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSavePassword(false);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccess(true);

		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		try {
			// A failure here is only printed; the client created below then reads whatever
			// CertificateHelper currently holds.
			CertificateHelper.loadCertificate(this);
			System.out.println("************初始化证书成功");
		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("************初始化证书异常");
		}

		webView.setWebViewClient(new BasicWebViewClientEx());

		// 加载URL
		webView.loadUrl(ServerUrls.getEapBaseUrl());

	}

	public class BasicWebViewClientEx extends WebViewClient {

		/**
		 * Both are read from CertificateHelper's static fields when the client is constructed, so
		 * loadCertificate has to run before the client is created.
		 */
		private X509Certificate[] certificatesChain = CertificateHelper.certificateChain;
		private PrivateKey clientCertPrivateKey = CertificateHelper.clientPrivateKey;

		public BasicWebViewClientEx() {
			System.out.println("***BasicWebViewClientExc构造方法");
		}

		@Override
		@SuppressLint("NewApi")
		public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
			// Without a private key and at least one certificate, the request is cancelled and no
			// client certificate is sent.
			if (clientCertPrivateKey == null || certificatesChain == null || certificatesChain.length == 0) {
				request.cancel();
				System.out.println("onReceivedClientCertRequest***取消");
			} else {
				request.proceed(clientCertPrivateKey, certificatesChain);
				System.out.println("onReceivedClientCertRequest***加载");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("*****url:" + url.toString());
			// 处理返回事件
			if (url.equals("back://backToNative")) {
				finish();
			}
			// Returns true for every URL, so no link navigates inside this WebView; only the back
			// URL has any effect.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Runs after each finished page load, so initAppData is called again every time a page
			// completes.
			UserInfo userInfo = AppSession.getUserInfo();

			if (userInfo == null) {
				Toast.makeText(PolicyHongliQueryActivity.this, "用户信息为空", Toast.LENGTH_SHORT).show();
				finish();

			} else {

				String ec_No = userInfo.getEcNo();
				String cert_id = userInfo.getFiveElements().getIdNumber();
				String cert_type = userInfo.getFiveElements().getIdType();

				// Only the id type "01" is rewritten, to "I"; every other type is sent as it is.
				if (cert_type != null && cert_type.equals("01")) {
					cert_type = "I";
				}
				String cust_name = userInfo.getFiveElements().getName();
				String birth_day = userInfo.getFiveElements().getBirthday();
				String cust_sex = userInfo.getFiveElements().getGender();
				// "1" becomes "M" and "2" becomes "F"; any other value is sent unchanged.
				if (cust_sex.equals("1")) {
					cust_sex = "M";

				}
				if (cust_sex.equals("2")) {
					cust_sex = "F";
				}

				String[] strArr = new String[] { ec_No, cert_id, cert_type, cust_name, birth_day, cust_sex };

				// Each argument is quoted by jsString, giving for example
				// javascript:initAppData('A1','B2','I','Li','1990','M') when all values are
				// letters and digits.
				String url1 = "javascript:initAppData(" + jsString(strArr[0]) + "," + jsString(strArr[1]) + "," + jsString(strArr[2]) + ","
						+ jsString(strArr[3]) + "," + jsString(strArr[4]) + "," + jsString(strArr[5]) + ")";
				view.loadUrl(url1);
			}
		}
	}

	public class AndroidCallBack {
		@JavascriptInterface
		public void callPhone(String phoneNum) {
		}

		@JavascriptInterface
		public void doRegister(String s1, String s2) {
		}

		@JavascriptInterface
		public void doBindCard(String s1, String s2) {
		}

		@JavascriptInterface
		public void rebackNative() {
			finish();
		}

	}

	private String hongliUrl;

	private static String jsString(String value) {
		String s = String.valueOf(value);
		// The initial capacity covers the value plus its two quotes; each escape grows the builder
		// beyond that as needed.
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_hongli_query);
		super.onCreate(savedInstanceState);
		int index = getIntent().getIntExtra("policyIndex", -1);

		List<PolicyProduct> policyList = PolicyCache.getPolicyList();

		// An empty or missing cache shows a network-error tip and closes the screen without
		// sending any request.
		if (policyList != null && policyList.size() > 0) {
			mPolicy = policyList.get(index);

			loadEncParams();
		} else {
			Toaster.showTip(PolicyHongliQueryActivity.this, R.string.pub_network_error, TipType.WRONG);
			finish();
		}
	}

}
