package com.eldevan.ebz.city.task;

import android.os.AsyncTask;

import com.eldevan.ebz.city.model.CityInfo;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.nserve.CityListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the cities that have service addresses, ordered by pinyin; the result's data is the list
 * of CityInfo. A failed connection gives ApiClient's failure result.
 */
public class CityLoadTask extends AsyncTask<Void, Void, ResponseResult> {
	private final CityListActivity activity;

	public CityLoadTask(CityListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseResult doInBackground(Void... args) {
		ResponseResult result;
		try {
			result = ApiClient.post("mobile/service/oneAddn.do?method=queryCityList",
					new HashMap<String, Object>());
		} catch (IOException e) {
			return ApiClient.failure();
		}
		if (result == null) {
			return ApiClient.failure();
		}
		if (result.isSuccess()) {
			List<CityInfo> cities = new ArrayList<CityInfo>();
			Map<String, Object> data = result.getData();
			Object list = data == null ? null : data.get("cityList");
			if (list instanceof List) {
				for (Map<String, Object> m : (List<Map<String, Object>>) list) {
					cities.add(new CityInfo(String.valueOf(m.get("city")),
							String.valueOf(m.get("province")), String.valueOf(m.get("pinyin"))));
				}
			}
			Collections.sort(cities, new Comparator<CityInfo>() {
				@Override
				public int compare(CityInfo a, CityInfo b) {
					return a.getPinyin().compareToIgnoreCase(b.getPinyin());
				}
			});
			result.setData(cities);
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		activity.handleCityResult(result);
	}
}
