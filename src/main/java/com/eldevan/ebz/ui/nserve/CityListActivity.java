/*
 * Shows a searchable city list with an A–Z letter bar beside it. onCreate looks up the views,
 * attaches the back, item-click and search-text listeners, starts CityLoadTask and reads the
 * current city from the "currCity" extra. The loaded list comes back through handleCityResult.
 * That method keeps the list in cities, creates the adapter on first use, prepends two entries
 * when a current city is known and builds the letter bar once. filterCities does case-insensitive
 * substring matching on city names, and hasGpsProvider checks the device's location providers.
 */
package com.eldevan.ebz.ui.nserve;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.city.model.CityInfo;
import com.eldevan.ebz.city.task.CityLoadTask;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityListActivity extends BaseActivity {
	String currentCity;
	// 声明控件
	ListView cityListView;
	EditText searchEdit;
	LinearLayout letterBar;
	TextView hintView;

	// 每个字母的高度
	int letterHeight;

	// 城市列表
	List cities, searchResults;
	// 声明适配类
	CityAdapter cityAdapter;

	HashMap indexMap;
	/**
	 * Twenty-six entries; handleCityResult divides the bar's height by this length to size each
	 * letter view.
	 */
	String letters[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	boolean running = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.city_list);
		super.onCreate(savedInstanceState);
		// 获取个控件的实例
		cityListView = (ListView) this.findViewById(R.id.city_list_view);
		searchEdit = (EditText) this.findViewById(R.id.city_search_edit);
		letterBar = (LinearLayout) this.findViewById(R.id.city_letter_bar);
		// Alpha 00 in this ARGB value makes the letter bar background fully transparent.
		letterBar.setBackgroundColor(Color.parseColor("#00ffffff"));
		hintView = (TextView) this.findViewById(R.id.city_letter_hint);
		hintView.setVisibility(View.INVISIBLE);

		indexMap = new HashMap();
		searchResults = new ArrayList();

		this.findViewById(R.id.city_back).setOnClickListener(new BackClickListener(this));

		new CityLoadTask(this).execute();

		cityListView.setOnItemClickListener(new CityItemClickListener(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		currentCity = getIntent().getStringExtra("currCity");
	}

	private boolean letterBarReady = false;

	/**
	 * Returns a new list, in input order, of cities whose name contains key anywhere, ignoring
	 * case: "be" matches "Beijing". An empty key matches every city because find() succeeds on an
	 * empty pattern, and key must not be null.
	 */
	public static List filterCities(String key, List cities) {
		List result = new ArrayList();
		// 按字面文本查找，不把输入当作正则表达式
		Pattern pattern = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);

		for (int i = 0; i < cities.size(); i++) {
			Matcher matcher = pattern.matcher(((CityInfo) cities.get(i)).getName());
			if (matcher.find()) {
				result.add((CityInfo) cities.get(i));
			}
		}
		return result;
	}

	// 设备是否提供GPS定位
	public static boolean hasGpsProvider(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		List<String> providers = locationManager.getAllProviders();
		return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
	}

	public final void handleCityResult(ResponseResult result) {
		// On failure only a dialog with the server message appears; cities, the adapter and the
		// letter bar stay as they were.
		if (!result.isSuccess()) {
			DialogUtil.show(this, result.getMessage());
			return;
		}
		// The result's list is used as is, so the two inserts below change that same list object.
		cities = (List) result.getObject();
		if (cityAdapter == null) {
			cityAdapter = new CityAdapter(CityListActivity.this);
			cityListView.setAdapter(cityAdapter);
		}
		if (!TextUtils.isEmpty(currentCity)) {
			// With a current city, index 0 is a "当前城市" header entry and index 1 the current city,
			// so loaded cities start at index 2.
			cities.add(0, new CityInfo("当前城市", "当前城市", "当前城市"));
			cities.add(1, new CityInfo(currentCity, currentCity, currentCity));
		}

		// 刷新情况
		letterHeight = letterBar.getHeight() / letters.length;
		// The flag lets the 26 letter views be added only on the first result; later calls only
		// refresh letterHeight and the data.
		if (!letterBarReady) {
			letterBarReady = true;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					letterHeight);
			for (int i = 0; i < letters.length; i++) {
				TextView tv = new TextView(this);
				tv.setLayoutParams(lp);
				tv.setText(letters[i]);
				tv.setPadding(10, 0, 10, 0);
				letterBar.addView(tv);
				// setOnTouchListener replaces any earlier listener, so after the loop the bar
				// holds one LetterBarTouchListener.
				letterBar.setOnTouchListener(new LetterBarTouchListener(this));
			}
		}

		// The adapter receives the full list, including any prepended entries.
		cityAdapter.setData(this.cities);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
	}
}
