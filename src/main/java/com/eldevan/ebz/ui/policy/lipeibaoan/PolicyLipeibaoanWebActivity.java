/*
 * onCreate starts a LipeibaoanWebTask with one empty argument; its callback passes the response to
 * showPage, which loads the "url" it carries into wb_view, or shows a tip for no response or a
 * failed answer.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.os.Bundle;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.Map;

/**
 * 理赔报案: asks the server for the claim-report page and shows it in a WebView.
 */
public class PolicyLipeibaoanWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_change_web);
		super.onCreate(savedInstanceState);
		// The answer arrives through result() and is handed on unchanged.
		new LipeibaoanWebTask(new LipeibaoanWebTask.IOnReceiveData() {
			@Override
			public void result(ResponseResult result) {
				showPage(result);
			}
		}, this).execute("");
	}

	private void showPage(ResponseResult response) {
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		} else if (response.isSuccess()) {
			Map<String, Object> data = response.getData();
			Object url = data == null ? null : data.get("url");
			// Without data or a "url" in a successful answer the WebView stays empty and no tip
			// appears.
			if (url != null) {
				WebViewHelper.loadUrlInWebView(this, url.toString(), R.id.wb_view);
			}
		} else {
			Toaster.showTip(this, response.getErrorMessage(), TipType.WRONG);
		}
	}
}
