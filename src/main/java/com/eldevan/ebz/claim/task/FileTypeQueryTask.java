/*
 * Fetches the claim document types and turns each row of the response's fileTypeList into a JSON
 * object of name and code strings, which deliver passes with the result to the upload screen.
 */
package com.eldevan.ebz.claim.task;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.claim.ClaimFileUploadActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Loads the claim document types for the type dialog, as {"name","code"} objects.
 */
public class FileTypeQueryTask extends ClaimRequest {
	private final ClaimFileUploadActivity activity;
	/**
	 * Filled by parse on the background thread and handed over in deliver; it stays empty when the
	 * request failed.
	 */
	private final JSONArray fileTypes = new JSONArray();

	public FileTypeQueryTask(ClaimFileUploadActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/claimReport/fileUpload.do?method=queryFileType";
	}

	@Override
	Map<String, Object> params(String... args) {
		return map();
	}

	@Override
	void parse(ResponseResult result) {
		try {
			for (Map<String, Object> m : list(result, "fileTypeList")) {
				JSONObject type = new JSONObject();
				// String.valueOf turns a missing value into the text "null" instead of skipping
				// the row.
				type.put("name", String.valueOf(m.get("name")));
				type.put("code", String.valueOf(m.get("code")));
				fileTypes.put(type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	void deliver(ResponseResult result) {
		activity.onFileTypesLoaded(result, fileTypes);
	}
}
