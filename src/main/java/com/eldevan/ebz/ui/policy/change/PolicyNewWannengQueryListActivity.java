/*
 * Opens a web page whose address comes from the server. onCreate runs UniversalPolicyQueryTask
 * with an empty string, and on success the "url" entry of the response map is loaded into the
 * wv_universal_query web view. A null response shows a network error, and a failed one shows the
 * server message.
 */
package com.eldevan.ebz.ui.policy.change;

import android.os.Bundle;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.change.UniversalPolicyQueryTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.Map;

public class PolicyNewWannengQueryListActivity extends BaseActivity {

	/**
	 * Stays null until a successful response carries a non-null "url" entry.
	 */
	String queryUrl  = null;

	private void initUrl(){

		new UniversalPolicyQueryTask(this, new UniversalPolicyQueryTask.UniversalQueryCallback() {
			@Override
			public void result(ResponseResult responseResult) {
				if (responseResult == null) {
					Toaster.showTip(PolicyNewWannengQueryListActivity.this,R.string.pub_network_error,Toaster.TipType.WRONG);
				} else {
					if (responseResult.isSuccess() && responseResult != null) {
						Map<String,Object> resultMap = (Map) responseResult.getMap() ;
						Object urlValue = resultMap.get("url");
						// A missing or null "url" entry leaves queryUrl null, and then no page is
						// loaded.
						queryUrl = urlValue == null ? null : urlValue.toString();

						if (queryUrl != null){
							WebViewHelper.loadUrlInWebView(PolicyNewWannengQueryListActivity.this, queryUrl, R.id.wv_universal_query);
						}

					} else {
						Toaster.showTip(PolicyNewWannengQueryListActivity.this,
								responseResult.getMessage(),
								Toaster.TipType.WRONG);
					}

				}
			}
		}).execute("");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_new_wangneng_query_list);
		super.onCreate(savedInstanceState);

		initUrl();
	}
}
