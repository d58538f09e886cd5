/*
 * Sends one question to the service robot's "ask" method in the background. On the main thread it
 * reports either a parsed Protocol or an error to the listener.
 */
package com.eldevan.ebz.zhinengservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.zhinengservice.bean.Protocol;
import com.google.gson.Gson;

import java.util.Map;

/** Asks the service robot a question (execute: question) and hands its answer to the chat. */
public class ChatRequestTask extends AsyncTask<String, Void, Protocol> {
	private final ChatRequestListener listener;

	public ChatRequestTask(Context context, ChatRequestListener listener) {
		this.listener = listener;
	}

	@Override
	protected Protocol doInBackground(String... args) {
		// Only args[0] is sent as the question; execute must be given at least one string.
		Map<String, Object> data = RobotRequest.post("ask", "question", args[0]);
		if (data == null) {
			return null;
		}
		Gson gson = new Gson();
		// The generic map is serialized back to JSON and parsed into Protocol. A successful reply
		// with no data arrives as an empty map, giving a default Protocol rather than an error.
		return gson.fromJson(gson.toJson(data), Protocol.class);
	}

	@Override
	protected void onPostExecute(Protocol protocol) {
		if (protocol == null) {
			listener.onRequestError();
		} else {
			listener.onReply(protocol);
		}
	}

	public interface ChatRequestListener {
		void onReply(Protocol protocol);

		void onRequestError();
	}
}
