package com.eldevan.ebz.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the user-settings tasks share: a loading dialog while the request runs, the post through
 * ApiClient (null when the connection fails) and the hand-over of the result on the main thread.
 */
abstract class UserRequestTask extends AsyncTask<String, Void, ResponseResult> {
	private final LoadingDialog loadingDialog;

	UserRequestTask(Context context) {
		loadingDialog = context == null ? null : new LoadingDialog(context);
	}

	abstract String path();

	abstract Map<String, Object> params(String... args);

	abstract void deliver(ResponseResult result);

	static Map<String, Object> map(String... keysAndValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	protected ResponseResult doInBackground(String... args) {
		try {
			return ApiClient.post(path(), params(args));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		deliver(result);
	}
}
