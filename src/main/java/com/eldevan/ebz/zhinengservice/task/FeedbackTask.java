package com.eldevan.ebz.zhinengservice.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

/**
 * Tells the service robot whether an answer helped (execute: status, service log id); the
 * callback gets the server's answer text, or null when the request failed.
 */
public class FeedbackTask extends AsyncTask<String, Void, String> {
	private final FeedbackCallback callback;

	public FeedbackTask(Context context, FeedbackCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... args) {
		Map<String, Object> data = RobotRequest.post("feedback", "status", args[0], "serviceLogId", args[1]);
		return data == null ? null : String.valueOf(data.get("message"));
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result);
	}

	public interface FeedbackCallback {
		void onResult(String result);
	}
}
