/*
 * Gives page script two methods that each set result code 999 on the hosting activity and finish
 * it, so the activity that started this one receives 999.
 */
package com.ralvolio.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 功能的描述： web-java 互调类<br>
 *
 */
public class YZTBridge {
	private Activity mActivity;

	public YZTBridge(Activity activity){
		mActivity = activity;
	}

	/**
	 * 设置结果并关闭当前页面
	 */
	@JavascriptInterface
	public void clickOnAndroidEBaoZhang(){
		mActivity.setResult(999);
		mActivity.finish();
	}

	/**
	 * 设置结果并关闭当前页面
	 */
	@JavascriptInterface
	public void clickOnAndroidEBaoZhang_xuqijiaofei(){
		mActivity.setResult(999, null);
		mActivity.finish();
	}
}
