/*
 * Wires a WebView to native code by registering an EBaoBridge and a YZTBridge under two fixed
 * script names, then setting viewport and zoom options and dropping three named interfaces. The
 * two shorter overloads forward to the four-argument form with null for the handler, the OCR
 * manager or both, so EBaoBridge then receives those nulls. The public int codes are distinct
 * values that this file does not read.
 */
package com.ralvolio.jsbridge;

import android.app.Activity;
import android.os.Handler;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import dalravex.milevex.core.OcrManager;

/**
 * 功能的描述： webview 桥接类<br>
 *
 */
public class AndroidBridge {
	/**
	 * Each code is a separate number, so a new code must not reuse 100 to 112, 200 or 300.
	 */
	public static final int BRIDGE_WHAT_NAVBAR_HIDE = 300;
	public static final int BRIDGE_WHAT_NAVBAR_SHOW = 200;
	public static final int BRIDGE_WHAT_NAVBAR_SET = 100;
	/**
	 * 桥接ebao
	 */
	private static final String BRIDGE_ECSS = "ECSS";
	/**
	 * 桥接 YZTBridge
	 */
	private static final String BRIDGE_ELDEVAN = "eldevan";

	public static final int BRIDGE_WHAT_SHAREDATA = 101;
	public static final int BRIDGE_WHAT_SHAREDATA2 = 111;
	public static final int BRIDGE_WHAT_SCANCODE = 102;

	public static final int BRIDGE_WHAT_PAYURL = 103;//支付
	public static final int BRIDGE_WHAT_RECEIPT = 104;
	public static final int BRIDGE_WHAT_OPENFLOATINGBALL = 105;//打开浮动球
	public static final int BRIDGE_WHAT_CLOSEFLOATINGBALL = 106;//关闭浮动球
	public static final int BRIDGE_WHAT_ORDERNO = 107;//保单号传送
	public static final int BRIDGE_WHAT_SETVCODE = 108;
	public static final int BRIDGE_WHAT_STEP = 109;
	public static final int BRIDGE_WHAT_TO_STEP = 110;
	public static final int BRIDGE_WHAT_SHOWSERVICEMANAGER = 112;

	/**
	 * 给webview 添加调用接口
	 * 
	 * @param activity
	 * @param webView
	 */
	public static void setWebViewJSBridges(Activity activity, WebView webView,
			Handler handler, OcrManager ocrManager) {
		// Page script reaches EBaoBridge as window.ECSS and YZTBridge as window.eldevan;
		// renaming either constant breaks pages that call those names.
		webView.addJavascriptInterface(new EBaoBridge(activity, webView,
				handler, ocrManager), BRIDGE_ECSS);
		webView.addJavascriptInterface(new YZTBridge(activity),
				BRIDGE_ELDEVAN);
		// A wide viewport with overview mode fits the page to the screen width, and built-in zoom
		// is on with its on-screen buttons hidden, which leaves pinch zoom.
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLoadWithOverviewMode(true);
		// Removes interfaces that some WebView builds register on their own, so page script
		// reaches native code only through the two bridges added above.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");

		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}

	public static void setWebViewJSBridges(Activity activity, WebView webView) {
		setWebViewJSBridges(activity, webView, null, null);
	}

	public static void setWebViewJSBridges(Activity activity,
			WebView webView, Handler handler) {
		setWebViewJSBridges(activity, webView, handler, null);
	}

}
