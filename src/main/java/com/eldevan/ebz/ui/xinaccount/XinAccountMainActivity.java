/*
 * Shows the account page in a WebView once the user's identity is checked. An unchecked user is
 * sent off to authenticate, and the page loads later when message 0 reaches the static handler.
 * Loading runs a background request for the page URL. The result then goes to an error tip or to
 * the WebView.
 */
package com.eldevan.ebz.ui.xinaccount;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The account (信账户) page. It needs a checked identity: an unchecked user is sent to the identity
 * check with Intentflag "XinAccount", whose end (and the service password setting after it)
 * sends message 0 to Xinaccount_handler, which loads the page.
 */
public class XinAccountMainActivity extends BaseActivity {

	/** Static, replaced on every onCreate; message 0 loads the account page. */
	public static Handler Xinaccount_handler;

	/**
	 * This instance's own handler, kept so onDestroy can tell whether the static field still
	 * points at it.
	 */
	private Handler accountHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_xinaccount_main);
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back_xinaccount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The handler is bound to the main looper, so loadAccountPage always runs on the main
		// thread, which it needs in order to start its AsyncTask.
		Xinaccount_handler = accountHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					loadAccountPage();
				}
			}
		};
		// A user whose state is exactly "Y" loads the page at once. A null user, or any other
		// state, takes the authentication route.
		if (AppSession.getUser() != null && "Y".equals(AppSession.getUser().getState())) {
			loadAccountPage();
		} else {
			Intent intent = new Intent(this, IdentityAuthenticationActivity.class);
			intent.putExtra("Intentflag", "XinAccount");
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (accountHandler != null) {
			accountHandler.removeCallbacksAndMessages(null);
			// The static field is cleared only if it still holds this instance's handler. A newer
			// instance may already have replaced it in its own onCreate, and clearing it then
			// would lose that instance's reload signal.
			if (Xinaccount_handler == accountHandler) {
				Xinaccount_handler = null;
			}
		}
		super.onDestroy();
	}

	private void loadAccountPage() {
		new AsyncTask<Void, Void, ResponseResult>() {
			@Override
			protected ResponseResult doInBackground(Void... args) {
				Map<String, Object> params = new HashMap<String, Object>();
				// The "method" extra is forwarded as given; when the caller set none, null is put
				// into the parameters.
				params.put("method", getIntent().getStringExtra("method"));
				try {
					return ApiClient.post("mobile/business/queryAccessWeChatUrl.do?method=queryXinAccount", params);
				} catch (IOException e) {
					// Connection failures become null, which onPostExecute reports as a generic
					// network error.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(XinAccountMainActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
				} else if (!result.isSuccess() || result.getData() == null || result.getData().get("url") == null) {
					Toaster.showTip(XinAccountMainActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				} else {
					WebViewHelper.loadUrlInWebView(XinAccountMainActivity.this,
							result.getData().get("url").toString(), R.id.wb_xinaccount_view);
				}
			}
		}.execute();
	}
}
