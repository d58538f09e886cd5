/*
 * Opens the policy receipt page without login. onCreate sets the layout and context, then
 * loadEncParams runs PolicyReceiptTask with the single argument NO_LOGIN_RECEIPT. On success the
 * url entry of the result data is loaded into the wb_view WebView through WebViewHelper, and
 * otherwise a tip is shown.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.marketing.PolicyReceiptTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.Map;

public class PolicyReceiptActivity extends BaseActivity {

	private String encParams;
	private String params[];
	private Context context;

	private void loadEncParams() {
		PolicyReceiptTask task = new PolicyReceiptTask(
				new PolicyReceiptTask.PolicyReceiptCallback() {
					@Override
					public void result(ResponseResult result) {
						try {
							if (result == null) {
								Toaster.showTip(PolicyReceiptActivity.this,
										R.string.pub_network_error,
										TipType.WRONG);
							} else if (result.isSuccess()) {
								Map<String, Object> reqParam = result.getData();
								// The url value is cast to String, so a non-string value throws
								// ClassCastException and lands in the catch below, which logs it
								// and shows the network error tip.
								encParams = (String) reqParam.get("url");
								WebViewHelper.loadUrlInWebView(
										PolicyReceiptActivity.this, encParams,
										R.id.wb_view);
							} else {
								Toaster.showTip(PolicyReceiptActivity.this,
										result.getMessage(), TipType.WRONG);
							}
						} catch (Exception e) {
							Log.e("ebz", "获取保单签收的签名串异常", e);
							Toaster.showTip(PolicyReceiptActivity.this,
									R.string.pub_network_error, TipType.WRONG);
						}
					}
				}, context);
		params = new String[] { "NO_LOGIN_RECEIPT"};
		task.execute(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_receipt);
		super.onCreate(savedInstanceState);
		// Must be set before loadEncParams, because the task is built with this context.
		context = this;
		loadEncParams();
	}

}
