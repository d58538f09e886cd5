/*
 * onCreate starts a PolicyTrialTask with a single empty argument and hands its response to
 * showPage, which loads the returned "url" into wb_view or shows why it could not.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.os.Bundle;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.policy.task2.PolicyTrialTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.Map;

/**
 * 借款试算: asks the server for the loan trial page and shows it in a WebView.
 */
public class PolicyBorrowTrialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_change_web);
		super.onCreate(savedInstanceState);
		new PolicyTrialTask(new PolicyTrialTask.PolicyTrialCallback() {
			@Override
			public void result(ResponseResult response) {
				showPage(response);
			}
		}, this).execute("");
	}

	private void showPage(ResponseResult response) {
		// No response at all gets the network-error tip; a failed answer gets the server's own
		// message.
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		} else if (response.isSuccess()) {
			Map<String, Object> data = response.getData();
			Object url = data == null ? null : data.get("url");
			// A success without data or "url" loads nothing and shows no tip.
			if (url != null) {
				WebViewHelper.loadUrlInWebView(this, url.toString(), R.id.wb_view);
			}
		} else {
			Toaster.showTip(this, response.getErrorMessage(), TipType.WRONG);
		}
	}
}
