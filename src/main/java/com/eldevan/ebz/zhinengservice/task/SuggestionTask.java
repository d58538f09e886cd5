/*
 * Fetches the hot-issue list on a background thread and gives it to the listener on the UI thread.
 * doInBackground posts a "hotIssues" request and converts each element of the response's
 * "hotIssues" list into a HotIssue. onPostExecute hands over that list, which is empty if the
 * request fails.
 */
package com.eldevan.ebz.zhinengservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.zhinengservice.bean.HotIssue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Loads the hot issues the chat offers at its start; none when the request fails. */
public class SuggestionTask extends AsyncTask<Void, Void, List<HotIssue>> {
	private final SuggestionListener listener;

	public SuggestionTask(Context context, SuggestionListener listener) {
		this.listener = listener;
	}

	@Override
	protected List<HotIssue> doInBackground(Void... args) {
		List<HotIssue> issues = new ArrayList<HotIssue>();
		Map<String, Object> data = RobotRequest.post("hotIssues");
		Object list = data == null ? null : data.get("hotIssues");
		if (list instanceof List) {
			Gson gson = new Gson();
			for (Object item : (List<?>) list) {
				// Each element is serialized back to JSON and parsed as HotIssue, so a generic map
				// from the response becomes a typed bean.
				issues.add(gson.fromJson(gson.toJson(item), HotIssue.class));
			}
		}
		return issues;
	}

	@Override
	protected void onPostExecute(List<HotIssue> issues) {
		listener.onHotIssues(issues);
	}

	public interface SuggestionListener {
		void onHotIssues(List<HotIssue> hotIssues);
	}
}
