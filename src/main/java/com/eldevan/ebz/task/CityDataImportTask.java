/*
 * Copies two bundled city tables from asset text files into the city database, guarded by one
 * preference flag per table so that each import is skipped once it has fully succeeded. Each file
 * is read as a JSON object whose keys are province names, and every city is inserted with the
 * first letter of its pinyin. A flag is set only after its whole loop, so any exception leaves it
 * unset and the next run repeats that import. The static loadAreas fills an in-memory area list
 * and is not called by the task's own methods.
 */
package com.eldevan.ebz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.util.AssetReader;
import com.eldevan.ebz.common.util.JsonUtil;
import com.eldevan.ebz.ui.customer.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 将资源文件中的城市数据导入数据库
 */
public class CityDataImportTask extends AsyncTask<Void, String, Void> {
    /**
     * The context is accepted but not used.
     */
    public CityDataImportTask(Context context) {
    }

    /**
     * 执行导入
     */
    protected Void importCityData(Void... params) {
        if (!AppPreferences.isCusCenterCityTableCreated()) {
            try {
                JSONObject cusCityJsonObj = JsonUtil.parseJson(AssetReader.readAssetFile("CusCity.txt"));
                // names() lists the object's keys, so each key is a province whose value is an
                // array of city objects with "name" and "code".
                JSONArray provinces = cusCityJsonObj.names();
                for (int i = 0; i < provinces.length(); i++) {
                	String provinceName = provinces.getString(i);
                	JSONArray cityArray =cusCityJsonObj.getJSONArray(provinceName);
                    for (int j = 0; j < cityArray.length(); j++) {
                    	JSONObject city = cityArray.getJSONObject(j);
                    	String cityName = city.getString("name" );
                    	String custCityCode = city.getString("code" );
    					// Only the first letter is stored, e.g. a city whose pinyin starts with B
    					// is stored under "B"; CityListLoader groups cities by this letter.
    					String pinyinStr = String.valueOf(PinyinUtils.getFirstLetter(cityName));
    					AppSession.getCityDao().insertCity(cityName, custCityCode, pinyinStr);
    				}
                }
                // Reached only after every insert; an exception partway through skips it, so a
                // later run inserts every city again, including those already written.
                AppPreferences.setCusCenterCityTableCreated(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!AppPreferences.isOneNCityTableCreated()) {
            try {
                // In this file each province key maps to an array of plain city-name strings
                // rather than objects.
                JSONObject onenCityJsonObj = JsonUtil.parseJson(AssetReader.readAssetFile("OneNCity.txt"));
                JSONArray provinces = onenCityJsonObj.names();
                for (int i = 0; i < provinces.length(); i++) {
                	String provinceName = provinces.getString(i);
                	JSONArray cityArray = onenCityJsonObj.getJSONArray(provinceName);
                    for (int j = 0; j < cityArray.length(); j++) {
                    	// 城市名称
                    	String cityName = cityArray.getString(j);
                    	String shortProvinceName;
                    	// Removes one trailing 市 or 省 character, e.g. a three-character name
                    	// ending in 省 keeps its first two characters.
                    	if (provinceName.endsWith("市") || provinceName.endsWith("省")) { // 去掉最后一个字
 							shortProvinceName = provinceName.substring(0, provinceName.length() - 1);
 						} else {
 							shortProvinceName = provinceName;
 						}
                    	// Tested on the already-shortened name; because 区 is neither 市 nor 省, the
                    	// first step left such a name whole, so exactly the three-character suffix
                    	// is removed.
                    	if (shortProvinceName.endsWith("自治区")) {
							shortProvinceName = shortProvinceName.substring(0, shortProvinceName.length() - 3); // 内蒙古自治区 去掉“自治区” 
						}
                    	// 汉字首字母拼音 
 					    String pinyinStr = String.valueOf(PinyinUtils.getFirstLetter(cityName));
 					    AppSession.getCityDao().insertProvinceCity(shortProvinceName, cityName, pinyinStr);
                    }
                }
                // As with the first table, the flag is set only after every province and city has
                // been inserted.
                AppPreferences.setOneNCityTableCreated(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The provinces, cities and districts of the address pickers, from Area.txt (code, parent
     * code, level 1 to 3, name) into AppSession.areas. They are kept in memory only, so this runs on
     * every start; an area's id is its code and its parent's id its parent's code.
     */
    public static void loadAreas() {
        try {
            // Area.txt must hold a JSON array at its top level, unlike the two city files, which
            // hold objects.
            JSONArray rows = new JSONArray(AssetReader.readAssetFile("Area.txt"));
            List<AppSession.Area> areas = new ArrayList<AppSession.Area>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                AppSession.Area area = new AppSession.Area();
                // id and code always hold the same value, as do parentId and parentCode.
                area.id = area.code = row.getLong("code");
                area.parentId = area.parentCode = row.getLong("parent");
                area.level = row.getInt("level");
                area.name = row.getString("name");
                areas.add(area);
            }
            // The new list replaces the old one only after every row has parsed; on any exception
            // AppSession.areas keeps its previous value.
            AppSession.areas = areas;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回请求结果
     */
    protected void deliverResult(Void result) {
        // Nothing is notified when the import finishes; there is no callback.
        super.onPostExecute(result);
    }

    /**
     * 更新进度条
     */
    protected void updateProgress(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return importCityData(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateProgress(values);
    }
}
