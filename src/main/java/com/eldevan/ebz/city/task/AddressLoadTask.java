package com.eldevan.ebz.city.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.nserve.OneAddnActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the service addresses of a category in a city (execute: category, province, city); the
 * result's object is the list of address entries, each a map of the fields that the detail screen
 * shows (name, type, address, phone, province, city, serviceRange and the card flags).
 */
public class AddressLoadTask extends AsyncTask<String, Void, ResponseResult> {
	private final OneAddnActivity activity;

	public AddressLoadTask(OneAddnActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseResult doInBackground(String... args) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("category", args[0]);
		params.put("province", args[1]);
		params.put("city", args[2]);
		ResponseResult result;
		try {
			result = ApiClient.post("mobile/service/oneAddn.do?method=queryAddressList", params);
		} catch (IOException e) {
			return null;
		}
		if (result != null && result.isSuccess()) {
			Map<String, Object> data = result.getData();
			Object list = data == null ? null : data.get("addressList");
			result.setObject(list instanceof List ? list : new ArrayList<Map<String, Object>>());
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		activity.handleLoadResult(result);
	}
}
