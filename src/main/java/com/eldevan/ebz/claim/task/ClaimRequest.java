package com.eldevan.ebz.claim.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the claim tasks share: a loading dialog while the request runs, the post through
 * ApiClient (a failed connection gives ApiClient's failure result) and the hand-over of the
 * result on the main thread.
 */
abstract class ClaimRequest extends AsyncTask<String, Void, ResponseResult> {
	private final LoadingDialog loadingDialog;

	ClaimRequest(Context context) {
		this.loadingDialog = new LoadingDialog(context);
	}

	/** The server path of the request. */
	abstract String path();

	/** The request's parameters from the execute arguments. */
	abstract Map<String, Object> params(String... args);

	/** Turns a successful response's data into what the screen reads; runs off the main thread. */
	void parse(ResponseResult result) {
	}

	/** Hands the result (null when nothing came back) to the screen. */
	abstract void deliver(ResponseResult result);

	static Map<String, Object> map(String... keysAndValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(ResponseResult result, String key) {
		Map<String, Object> data = result.getData();
		Object value = data == null ? null : data.get(key);
		return value instanceof List ? (List<Map<String, Object>>) value
				: new java.util.ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... args) {
		ResponseResult result;
		try {
			result = ApiClient.post(path(), params(args));
		} catch (IOException e) {
			result = ApiClient.failure();
		}
		if (result != null && result.isSuccess()) {
			parse(result);
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		loadingDialog.dismiss();
		deliver(result);
	}
}
