/*
 * Opens the policy analysis page for a user who is not logged in: on create it asks
 * SecurityAnalysisTask for type "B" and, when the answer carries a url, loads that url into the
 * screen's WebView; every other outcome shows an error tip instead.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.marketing.SecurityAnalysisTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.Map;

/**
 * The policy safety analysis without login: the analysis page whose address SecurityAnalysisTask
 * returns (type "B"; the logged-in screens ask "A" for oneself and "C" for others), in a WebView.
 */
public class MianSafeAnalyzePolicyWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_mian_safe_analyze_web);
		super.onCreate(savedInstanceState);
		// The back button simply finishes this screen.
		findViewById(R.id.btn_back_mian_safe).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new SecurityAnalysisTask(this, new SecurityAnalysisTask.SecurityAnalysisCallback() {
			@Override
			public void result(ResponseResult result) {
				// A null result means the request got no answer, shown as a network error.
				if (result == null) {
					Toaster.showTip(MianSafeAnalyzePolicyWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
				} else if (result.isSuccess()) {
					Map<String, Object> data = result.getData();
					// The data map or its url may be missing even on success; then the busy tip is
					// shown instead of loading a page.
					Object url = data == null ? null : data.get("url");
					if (url != null) {
						WebViewHelper.loadUrlInWebView(MianSafeAnalyzePolicyWebActivity.this, url.toString(),
								R.id.wb_mian_safe_view);
					} else {
						Toaster.showTip(MianSafeAnalyzePolicyWebActivity.this, "系统繁忙,请稍后再试", Toaster.TipType.WRONG);
					}
				} else {
					// An unsuccessful result shows the server's own message.
					Toaster.showTip(MianSafeAnalyzePolicyWebActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				}
			}
		}).execute("B");
	}
}
