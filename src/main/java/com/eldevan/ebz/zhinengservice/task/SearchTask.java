/*
 * Requests question suggestions for the typed text from the robot's "suggest" method. It always
 * delivers a list to the listener, which may be empty.
 */
package com.eldevan.ebz.zhinengservice.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Finds the questions like the typed text (execute: text); none when the request fails. */
public class SearchTask extends AsyncTask<String, Void, List<String>> {
	private final SearchListener listener;

	public SearchTask(Context context, SearchListener listener) {
		this.listener = listener;
	}

	@Override
	protected List<String> doInBackground(String... args) {
		List<String> keywords = new ArrayList<String>();
		Map<String, Object> data = RobotRequest.post("suggest", "question", args[0]);
		// A failed request and a reply lacking "questions" both leave the list empty.
		Object list = data == null ? null : data.get("questions");
		if (list instanceof List) {
			for (Object item : (List<?>) list) {
				// Each item is converted with String.valueOf, so non-text entries arrive as their
				// string form and null entries as "null".
				keywords.add(String.valueOf(item));
			}
		}
		return keywords;
	}

	@Override
	protected void onPostExecute(List<String> keywords) {
		listener.onSearchResult(keywords);
	}

	public interface SearchListener {
		void onSearchResult(List<String> keywords);
	}
}
