package com.eldevan.ebz.zhinengservice.task;

import android.content.Context;
import android.os.AsyncTask;

/** Sends the user's rating of the chat (execute: service order number, rating); nothing waits for it. */
public class SubmitSatisfactionTask extends AsyncTask<String, Void, Void> {

	public SubmitSatisfactionTask(Context context) {
	}

	@Override
	protected Void doInBackground(String... args) {
		RobotRequest.post("satisfaction", "orderNumber", args[0], "satisfaction", args[1]);
		return null;
	}
}
