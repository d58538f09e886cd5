/*
 * Reads every imported city from the database in the background and builds a flat list divided
 * into letter sections, which it passes to CustomerCenterCityActivity on the UI thread. The
 * loading dialog is shown in onPreExecute and dismissed in deliverResult just before
 * onCityListLoaded is called. If the city-import flag is not yet set, the result is a failure
 * carrying the data-initializing string instead of a list.
 */
package com.eldevan.ebz.task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.eldevan.ebz.R;
import com.eldevan.ebz.model.CityEntry;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.customer.CustomerCenterCityActivity;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CityListLoader extends AsyncTask<String, Integer, ResponseResult> {
    // 界面实例
    private CustomerCenterCityActivity activity;

    // 进度框
    private LoadingDialog loadingDialog;

    // 分组列表
    private List<CityEntry> cityGroups = new ArrayList<CityEntry>();

    /**
     * Section letters in display order; I, O, U and V are absent, so a city stored under one of
     * them appears in no section.
     */
    private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };

    public CityListLoader(CustomerCenterCityActivity activity) {
        this.activity = activity;
        // Created here and shown by onPreExecute.
        loadingDialog = DialogHelper.createLoadingDialog(activity, null);
    }

    /**
     * 从数据库读取城市并按首字母分组
     */
    protected ResponseResult loadCities(String... params) {
        boolean isCreated = AppPreferences.isCusCenterCityTableCreated();
        ResponseResult result = new ResponseResult();
        if (isCreated) {
            List<CityEntry> realCityList = new ArrayList<CityEntry>();
            Cursor cursor = AppSession.getCityDao().queryAllCities();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns 0 to 2 are passed positionally to CityEntry, so queryAllCities must
                    // return them in the order that constructor takes.
                    realCityList.add(new CityEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                }
                cursor.close();
            }

            // For each letter, a header entry built from the letter and an empty middle field is
            // followed by the cities with that letter in database order, e.g. A, A-cities, B,
            // B-cities. Each letter rescans the whole city list, giving 22 passes.
            for (int i = 0; i < letters.length; i++) {
                cityGroups.add(new CityEntry(letters[i], "", letters[i]));
                for (int j = 0; j < realCityList.size(); j++) {
                    String pinyin = realCityList.get(j).getLetter();
                    // Case is ignored, so a city stored under a lowercase letter still lands in
                    // its section.
                    if (letters[i].equalsIgnoreCase(pinyin)) {
                        cityGroups.add(realCityList.get(j));
                    }
                }
            }
            result.setSuccess(true);
            // cityGroups is a field, but AsyncTask allows one execution per instance, so it is
            // filled once.
            result.setDataList(cityGroups);
        } else {
            result.setSuccess(false);
            result.setErrorMessage(activity.getString(R.string.data_initializing));
        }
        return result;
    }

    /**
     * 返回请求结果
     */
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        activity.onCityListLoaded(result);
    }

    /**
     * 更新进度条
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return loadCities(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        loadingDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
