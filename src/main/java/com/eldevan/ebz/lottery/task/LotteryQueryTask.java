/*
 * Runs a lottery query off the main thread. doInBackground posts the branch number to the query
 * endpoint, maps the reply data into a QueryLotteryInfo, and serialises four of its fields into a
 * JSON string kept in resultJson. On the main thread, onPostExecute hands that string to
 * QueryCallback.querySuccess, or calls queryFailed when the request failed. The outcome is passed
 * from the background thread to the main thread through the queryResult and resultJson fields as
 * well as the return value.
 */
package com.eldevan.ebz.lottery.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.lottery.mapper.LotteryMapper;
import com.eldevan.ebz.lottery.model.QueryLotteryInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LotteryQueryTask extends AsyncTask<String, Integer, QueryLotteryInfo> {

	ResponseResult response = new ResponseResult();
	QueryLotteryInfo queryResult = new QueryLotteryInfo();
	/**
	 * Reused by buildJsonParams; entries are overwritten by key and never cleared.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	String resultJson = "";

	Activity activity;
	QueryCallback callback;

	public LotteryQueryTask(Activity activity, QueryCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	private String buildJsonParams(QueryLotteryInfo queryResult){
		String json = "";
		params.put("branchPo", queryResult.getBranchPo());

		params.put("ecno", queryResult.getEcno());
		params.put("with_number", queryResult.getWithNumber());
		params.put("no_with_number", queryResult.getNoWithNumber());

		JSONObject jsonObject = new JSONObject(params);
		json = jsonObject.toString();
		Logger.log("test", "返回query的值" + json);
		return json;
	}

	protected QueryLotteryInfo fetchLottery(String... args) {
		//从服务器load
		String flag = "";
		// With no argument, the branch number is sent as an empty string.
		if(args!=null&&args.length > 0){
			flag = args[0];
		}


		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("branchNo",flag);

		try {
			response = ApiClient.post("/mobile/business/policyMtn.do?method=queryPreserveLottery", hashMap);
		} catch (IOException e) {
			// On a network error, the failure result drives the else branch below, so queryResult
			// ends up null and queryFailed is called.
			response = ApiClient.failure();
			Logger.log("test", "请求异常");
			queryResult = null;
		}

		if (response.isSuccess()) {
			Logger.log("test", "请求成功");
			Map<String, Object> data = response.getData();
			// The mapped object is both returned and kept in queryResult, which deliverResult
			// tests.
			queryResult = LotteryMapper.toQueryLotteryInfo(data);
			Logger.log("test", "当前请求的json数据是" + queryResult);
			resultJson = buildJsonParams(queryResult);
			return queryResult;
		}else{
			Logger.log("test", "请求失败了" + response.getMessage());
			queryResult = null;
			return null;
		}

	}

	protected void deliverResult(QueryLotteryInfo result) {
		super.onPostExecute(result);
		// This tests the field rather than the parameter. fetchLottery leaves both holding the
		// same value on every path, so the branch taken is the same either way.
		if(queryResult != null){
			Logger.log("test", "开始回调. ");
			callback.querySuccess(resultJson);
		}else{
			Logger.log("test", "请求失败");
			callback.queryFailed();
		}
	}


	// =================  Async methods  ====================
	@Override
	protected QueryLotteryInfo doInBackground(String... params) {
		return fetchLottery(params);
	}

	@Override
	protected void onPostExecute(QueryLotteryInfo result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * The caller implements this to receive, on success, the JSON of branchPo, ecno, with_number
	 * and no_with_number, or a bare failure signal otherwise.
	 */
	public interface QueryCallback {

		public void querySuccess(String json);

		public void queryFailed();
	}
}
