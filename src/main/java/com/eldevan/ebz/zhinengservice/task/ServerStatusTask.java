/*
 * Treats any successful reply from the robot's "status" method, even one without data, as the
 * service being up, and tells the callback on the main thread.
 */
package com.eldevan.ebz.zhinengservice.task;

import android.os.AsyncTask;

/** Checks that the service robot answers. */
public class ServerStatusTask extends AsyncTask<String, Void, Boolean> {
	private final RetryCallback callback;

	public ServerStatusTask(RetryCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		return RobotRequest.post("status") != null;
	}

	@Override
	protected void onPostExecute(Boolean up) {
		if (up) {
			callback.onSuccess();
		} else {
			callback.onFailure();
		}
	}

	public interface RetryCallback {
		void onSuccess();

		void onFailure();
	}
}
