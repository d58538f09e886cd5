package com.eldevan.ebz.update;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.event.HomePageFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server about the latest version for the installed version code and hands the answer
 * to the screen that asked: a BaseActivity's onVersionsResponse or the home page's
 * onVersionChecked. A failed request hands on the network-error result.
 */
public class VersionCheckTask extends AsyncTask<String, Integer, ResponseResult> {

	private BaseActivity page;
	private HomePageFragment homePage;

	public VersionCheckTask(BaseActivity page) {
		this.page = page;
	}

	public VersionCheckTask(HomePageFragment homePage) {
		this.homePage = homePage;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("appVersionCode", String.valueOf(AppSession.getVersionCode()));
		try {
			return ApiClient.request("mobile/push/android.do?method=checkVersion", request);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		if (page != null) {
			page.onVersionsResponse(result);
		} else if (homePage != null && homePage.getActivity() != null) {
			homePage.onVersionChecked(result);
		}
	}
}
