/*
 * Loads one page of company news in the background and returns it to CompanyNewsActivity. A
 * loading dialog is created in the constructor, shown in onPreExecute and dismissed when the
 * result arrives. doInBackground posts pageSize and pageNo, turns each entry of the returned list
 * into a NewsItem, and stores the items, a hasMore flag and the task's type on the ResponseResult.
 * onPostExecute then passes that result to activity.handleResult.
 */
package com.eldevan.ebz.news.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.news.model.NewsItem;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.news.CompanyNewsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListTask extends
		AsyncTask<String, Integer, ResponseResult> {
	
	private CompanyNewsActivity activity;
	private LoadingDialog progressDialog;
	private int type;
	
	private List<NewsItem> newsItems = new ArrayList<NewsItem>();
	
	public NewsListTask(CompanyNewsActivity activity, int type){
		this.activity = activity;
		this.type = type;
		this.progressDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	protected ResponseResult loadNews(String ...args) {
		// Callers must pass at least two strings, page size first and page number second.
		String pageSize = args[0], pageNo = args[1];
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", pageSize);
		params.put("pageNo", pageNo);
		
		ResponseResult rs = null;
		try {
			rs = ApiClient.post("news.txt", params);
		} catch (IOException e) {
			e.printStackTrace();
			rs = ApiClient.failure();
		}
		
		// A null reply is returned as is, without the type tag, and reaches handleResult as null.
		if (null == rs) return rs;
		
		if (rs.isSuccess()) {
			Map<String, Object> data = rs.getData();
			// Boolean.valueOf(String) is true only for "true", ignoring case, so a missing hasMore
			// gives false. A non-string value makes the cast throw.
			boolean hasMore = Boolean.valueOf((String)data.get("hasMore"));
			
			List<Map> list = (List<Map>) data.get("list");
			for (Map map: list) {
				newsItems.add(new NewsItem((String)map.get("createTime"), (String)map.get("id"), 
						(String)map.get("newsDate"), (String)map.get("title")));
			}
			// newsItems is an instance field, so it holds only this page, since an AsyncTask can
			// be executed just once.
			rs.setObject(newsItems);
			rs.put("hasMore", hasMore);
		}
		// The type is tagged on every non-null result, whether or not the request succeeded.
		rs.put("type", type);
		return rs;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		this.progressDialog.dismiss();
		this.activity.handleResult(result);
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	// =================  Async methods  ====================
	@Override
	protected ResponseResult doInBackground(String... params) {
		return loadNews(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
