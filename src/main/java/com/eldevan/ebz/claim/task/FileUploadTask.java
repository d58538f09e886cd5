package com.eldevan.ebz.claim.task;

import android.os.AsyncTask;
import android.widget.TextView;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.claim.ClaimFileUploadActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one claim document: the stream goes as the body of a POST to the upload URL, which
 * carries the claim, type and size. The status text shows the progress until the screen gets
 * the result; a missing stream or a failed connection gives an unsuccessful result. The body
 * carries no envelope, so the session's sn goes in the URL.
 */
public class FileUploadTask extends AsyncTask<String, Integer, ResponseResult> {
	private final ClaimFileUploadActivity activity;
	private final String url;
	private final InputStream in;
	private final TextView statusText;
	private final long fileSize;
	private final String path;

	public FileUploadTask(ClaimFileUploadActivity activity, String url, InputStream in,
			TextView statusText, long fileSize, String path) {
		this.activity = activity;
		this.url = url;
		this.in = in;
		this.statusText = statusText;
		this.fileSize = fileSize;
		this.path = path;
	}

	@Override
	protected void onPreExecute() {
		statusText.setText("上传中");
	}

	@Override
	protected ResponseResult doInBackground(String... args) {
		ResponseResult result = new ResponseResult();
		if (in == null) {
			result.setErrorMessage("文件无法读取：" + path);
			return result;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url + "&sn=" + AppSession.sn).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[8192];
			long sent = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				sent += n;
				if (fileSize > 0) {
					publishProgress((int) (sent * 100 / fileSize));
				}
			}
			out.close();
			in.close();
			InputStream body = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			for (int n; body != null && (n = body.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			JSONObject json = new JSONObject(text.toString("UTF-8"));
			result.setSuccess(json.optBoolean("success"));
			result.setErrorCode(json.optString("errorCode", null));
			result.setErrorMessage(json.optString("errorMessage", null));
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorMessage(e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		statusText.setText("上传中 " + Math.min(values[0], 100) + "%");
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		activity.onUploadResult(result, statusText);
	}
}
