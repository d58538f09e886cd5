package com.eldevan.ebz.city.task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.eldevan.ebz.city.model.CityInfo;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.nserve.CityListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cities that CityDataImportTask put into the city database from OneNCity.txt (city,
 * province, pinyin initial), ordered by pinyin; the result's object is the list of CityInfo.
 */
public class CityLoadTask extends AsyncTask<Void, Void, ResponseResult> {
	private final CityListActivity activity;

	public CityLoadTask(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResponseResult doInBackground(Void... args) {
		ResponseResult result = new ResponseResult();
		List<CityInfo> cities = new ArrayList<CityInfo>();
		Cursor cursor = AppSession.getCityDatabase().queryOneNCities();
		try {
			while (cursor.moveToNext()) {
				cities.add(new CityInfo(cursor.getString(cursor.getColumnIndex("city")),
						cursor.getString(cursor.getColumnIndex("province")),
						cursor.getString(cursor.getColumnIndex("pinyin"))));
			}
		} finally {
			cursor.close();
		}
		result.setSuccess(true);
		result.setObject(cities);
		return result;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		activity.handleCityResult(result);
	}
}
