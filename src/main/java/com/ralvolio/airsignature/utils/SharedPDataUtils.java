package com.ralvolio.airsignature.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.org.bjca.anysign.gson.Gson;

import com.eldevan.ebz.EBaoApplication;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储数据
 *
 */
public class SharedPDataUtils {

	/**
	 * Captured once at class load, so the application instance must exist before this class is
	 * first used.
	 */
	private static Application context = EBaoApplication.getInstance();
	
	
	/**
	 * 保存变量
	 * @param spName sp的名称
	 * @param keyBd  保存的键的名称
	 * @param value  保存的值
	 */
	public static void saveUserData(String spName, String keyBd, String value) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(keyBd, value);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}
	/**
	 * 保存变量  int
	 * @param spName sp的名称
	 * @param keyBd  保存的键的名称
	 * @param value  保存的值
	 */
	public static void saveUserData(String spName, String keyBd, int value) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(keyBd, value);
		editor.commit();
	}
	
    /**
     * 获取sharedPreferences中的值
     * @param spName sp的名称
     * @param keyBd  保存的键的名称
     */
	public static String getUserData(String spName, String keyBd) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// An absent key returns "", so a stored "" and a missing key look the same.
		return preferences.getString(keyBd, "");
	}
	/**
     * 获取sharedPreferences中的值
     * @param spName sp的名称
     * @param keyBd  保存的键的名称
     */
	public static int getUserDataForInt(String spName, String keyBd,int defaultValue) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		return preferences.getInt(keyBd,defaultValue);
	}
	
	/**
	 * 为空是判断
	 * @param spName
	 * @param keyBd
	 */
	public static boolean isUserDataEmpty(String spName, String keyBd) {
		if ("".equals(getUserData(spName, keyBd))) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * 清除sp数据
	 * @param spName
	 * @param callbackContext
	 */
	public static void cleanData(String spName,CallbackContext callbackContext) {
		SharedPreferences preferences;
		try {
			preferences = context.getSharedPreferences (spName, 
				Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
			// Success is sent only after the clear is committed; on an exception the callback is
			// never answered.
			callbackContext.success();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void cleanData(String spName) {
		SharedPreferences preferences;
		try {
			preferences = context.getSharedPreferences (spName, 
				Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将数据添加到sp
	 * @param spName
	 * @param spKey
	 * @param list
	 */
	public static void saveInfo(String spName,String spKey,List<Map<String,String>> list){
		// Each map becomes one JSON object, and all its values are stored as strings.
		JSONArray array = new JSONArray();
		for(int i = 0;i < list.size();i++){
		
			Map<String, String> mapdata = list.get(i);
			Set<Entry<String,String>>  map= mapdata.entrySet();
			Iterator<Entry<String, String>> iterator = map.iterator();
			JSONObject obj = new JSONObject();
			
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				try {
					obj.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			array.put(obj);
		}
		
		SharedPreferences preferences ;
		preferences = context.getSharedPreferences (spName, 
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The outer brackets are stripped: [{"a":"1"},{"b":"2"}] is stored as {"a":"1"},{"b":"2"},
		// and an empty list as "". The cut stops at the last "]", so one inside a value is kept.
		editor.putString(spKey, array.toString().substring(
				array.toString().indexOf("[")+1,array.toString().lastIndexOf("]")));
		editor.commit();
	}
	
	/**
	 * 将对象集合保存到sp中
	 * @param <T>
	 */
	public static <T> void SaveListData(String spName, String keyBd, List<T> mlist) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		Gson gson = new Gson();  
		// The list is stored as a JSON array string; reading it back needs the element type.
		String json = gson.toJson(mlist);
		editor.putString(keyBd, json);
		editor.commit();
		
	}
}
