/*
 * Lazily loads and caches the bottom-tab list parsed from imgData.json. When
 * AppConfig.useBundledAssets is set, the copy inside the APK assets is read. Otherwise the copy
 * under LocalResource's www path is read, and only when an installed version exists. A failed or
 * skipped parse leaves the cache null, so each later getter call tries again.
 */
package com.ralvolio.bean;

import com.ralvolio.config.AppConfig;
import com.ralvolio.upgrade.local.LocalResource;
import com.ralvolio.utils.AssetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部加载的TabInfo
 */
public class TabInfo {
	/**
	 * Shared by all callers, and null until a parse succeeds.
	 */
	private static ArrayList<TabItem> _tabInfo = null;

	private static void parseTabInfo() {
		if (AppConfig.useBundledAssets) {
			_tabInfo = parseJsonFromAssets("www/config/tab/imgData.json");
		}
		else {
			// When no version is installed, nothing is read and the cache stays null.
			if(LocalResource.getInstalledVersion() != null) {
				_tabInfo = parseJson(LocalResource.getWwwPath() + "config/tab/imgData.json");
			}
		}
	}

	/**
	 * 解析指定path下的文件，得到List类型的TabItem数据，返回TabItem队列
	 * 	 
	 * @param path
	 * 			传入Json文件的路径
	 * @return 返回该路径下Json文件转成的ArrayList<TabItem>
	 */
	private static ArrayList<TabItem> parseJson(String path) {
		String jsonData = "";
		ArrayList<TabItem> list = null;
		File file = new File(path);
		// A missing file returns null without any attempt to parse.
		if (file.exists()) {
			jsonData = AssetUtils.readFile(file);

			try {
				// The TypeToken carries the generic List<TabItem> type past erasure, so Gson
				// builds TabItem elements rather than maps.
				list = new Gson().fromJson(jsonData, new TypeToken<List<TabItem>>() {
				}.getType());
			} catch (Exception e) {
				list = null;
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 *	得到List类型的TabItem数据，返回的值为ArrayList<TabItem>
	 * @param path
	 * 			Json数据文件的路径
	 * @return 得到List类型的TabItem数据，返回的值为ArrayList<TabItem>
	 * 		   当解析出错的时候，返回null
	 */
	private static ArrayList<TabItem> parseJsonFromAssets(String path) {
		ArrayList<TabItem> list = null;
		String jsonData = AssetUtils.readAssetFile(path);

		try {
			list = new Gson().fromJson(jsonData, new TypeToken<List<TabItem>>() {
			}.getType());
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 当_tabInfo为空的时候，执行parseTabInfo获取到该tab集合
	 * @param index
	 * 			当_tabInfo不为空 且集合的size大于这个参数的时候，则：返回改TabItem
	 * 		    其他的情况 默认返回null
	 * 
	 * @return 返回TabItem
	 */
	public static TabItem getTabInfo(int index) {
		if (_tabInfo == null) {
			parseTabInfo();
		}
		// The index must be below the list size. For example, with 4 tabs, index 3 returns the
		// last item and index 4 returns null.
		return _tabInfo != null && _tabInfo.size() > index ? _tabInfo.get(index) : null;
	}
	
	/**
	 * 获取到所有的tabItem
	 * @return
	 * 		当_tabInfo为空的时候，执行parseTabInfo获取到该tab集合
	 */
	public static ArrayList<TabItem> getTabInfos() {
		if (_tabInfo == null) {
			parseTabInfo();
		}
		// Returns the cached list itself, or null when nothing could be parsed.
		return _tabInfo;
	}
}
