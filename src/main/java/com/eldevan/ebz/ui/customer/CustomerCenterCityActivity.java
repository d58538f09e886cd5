/*
 * Lets the user pick a city from a letter-grouped list, optionally topped by the located city, and
 * returns the chosen code through setResult. onCreate starts a CityListLoader. When a list result
 * arrives, onCityListLoaded builds the adapter, reads its letter positions and builds the
 * right-hand letter index once. Typing in the search box rebuilds the adapter over a
 * substring-filtered list, and the filtering flag tells the click handler which list a position
 * refers to. The locate button goes through the permission check, then LocationProvinceTask, then
 * reloads the list with the located code.
 */
package com.eldevan.ebz.ui.customer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.model.CityEntry;
import com.eldevan.ebz.task.CityListLoader;
import com.eldevan.ebz.task.LocationProvinceTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择列表
 */
public class CustomerCenterCityActivity extends BaseActivity {

	private ListView listView;

	private TextView letterHint;
	// 存放字母
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "J",
			"K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };
	// 记录字母所在的位置 @link onTouch方法中用到
	private HashMap<String, Integer> letterPositions;
	//每个索引字母的高度
	int letterHeight;
	//右侧字母索引布局
	LinearLayout layoutLetters;
	private CityListAdapter cityAdapter;

	private EditText searchEdit;
	private Button cityButton;// 定位城市的按钮

	/**
	 * Full list as loaded. When a current code is known, onCityListLoaded inserts two rows at its
	 * front, so every later row shifts down by two.
	 */
	private List<CityEntry> cityList;
	/**
	 * One list reused for every search: each text change clears and refills it, and the adapter
	 * gets it by reference.
	 */
	private List<CityEntry> filteredCityList;

	/**
	 * Comes first from the "currCode" extra and is replaced after a successful location. A
	 * non-empty value makes the list open with the marker row and the city row.
	 */
	private String currentCode;
	/**
	 * True while the adapter shows filteredCityList, so click positions index that list instead of
	 * cityList.
	 */
	private boolean filtering = false;
	/**
	 * Guards buildLetterIndex so the letter views are added only once, even when the list is
	 * reloaded after locating.
	 */
	private boolean letterIndexShown = false;

	private void findViews() {
		// listView显示结果
		listView = (ListView) findViewById(R.id.listView1);

		// 搜索框
		searchEdit = (EditText) findViewById(R.id.customer_center_list_edit_search);

		// 定位城市的按钮
		cityButton = (Button) findViewById(R.id.optionCity);

		// 右侧字母索引布局
		layoutLetters = (LinearLayout) findViewById(R.id.layout);
		// 让其背景透明
		layoutLetters.setBackgroundColor(Color.parseColor("#00ffffff"));

		// 字母提示框
		letterHint = (TextView) findViewById(R.id.tv);

		letterHint.setVisibility(View.INVISIBLE);
		letterPositions = new HashMap<String, Integer>();
		// Must exist before the search watcher first fires, because each text change starts by
		// clearing it.
		filteredCityList = new ArrayList<CityEntry>();
	}

	private void bindCityButton() {
		cityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLocationPermission();
			}
		});
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String code = "";
				if (filtering) {
					code = filteredCityList.get(position).getCode();// 取出该城市的code
				} else {
					code = cityList.get(position).getCode();
				}

				// Letter header rows carry an empty code and are ignored.
				if (code.equals("")) {// code为空的是头部信息
					return;
				}
				if (!TextUtils.isEmpty(currentCode)) {
					// In the unfiltered list the marker row sits at position 0. In a filtered list
					// it can land anywhere, so it is also matched by its marker text used as a
					// code.
					if ((!filtering && position == 0) || "当前城市".equals(code)) {// 第一个为当前城市标题,不作处理
						return;
					}
				}

				// The chosen code goes back as the "code" extra with RESULT_OK, and the screen
				// closes.
				Intent intent = new Intent();
				intent.putExtra("code", code);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void bindSearchWatcher() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Matching is a case-sensitive substring test on the name. An empty search matches
				// every row through indexOf returning 0, but the adapter then uses cityList
				// itself.
				filteredCityList.clear();

				String searchText = "" + searchEdit.getText();

				if (cityList != null && cityList.size() > 0) {
					for (int i = 0; i < cityList.size(); i++) {
						String text = cityList.get(i).getName();
						int index = text.indexOf(searchText, 0);
						if (index != -1) {
							filteredCityList.add(cityList.get(i));
						}
					}
				} else {
					// A tip is shown when the list is missing or empty. An empty but existing list
					// still gets an adapter rebuilt below.
					Toaster.showTip(CustomerCenterCityActivity.this, "获取失败，请稍后再试",
							Toaster.TipType.WRONG);
					if (cityList == null) {
						return;
					}
				}

				// Each change builds a fresh adapter, which rescans letter positions over the rows
				// shown, so the letter index jumps within the filtered rows while searching.
				if (searchText.length() > 0) {
					cityAdapter = new CityListAdapter(
							CustomerCenterCityActivity.this, filteredCityList,
							letters);
					listView.setAdapter(cityAdapter);
					filtering = true;
				} else {
					cityAdapter = new CityListAdapter(
							CustomerCenterCityActivity.this, cityList, letters);
					listView.setAdapter(cityAdapter);
					filtering = false;
				}
				letterPositions = cityAdapter.getLetterPositions();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 检测定位权限，android6.0及以上系统请求权限
	 */
	private void checkLocationPermission() {
		// 检查定位权限，android6.0及以上系统需要动态授权
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Request code 400 ties the system's answer to the matching case in
			// onRequestPermissionsResult. Below Android 6.0 the permission is granted at install,
			// so location starts directly.
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// 没有授权
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
								400);
			} else {
				// 有授权
				requestLocation();
			}
		} else {
			// 无需授权
			requestLocation();
		}
	}

	/**
	 * 定位当前城市
	 */
	private void requestLocation() {
		new LocationProvinceTask(this,
				new LocationProvinceTask.LocationProvinceCallback() {
					@Override
					public void onLocated(Integer status) {
						// On status 1 the located code replaces currentCode and the whole list is
						// reloaded so it can carry the current-city rows; any other status only
						// shows a tip.
						if (status.intValue() == 1) {
							// 定位成功
							currentCode = AppSession.getLocation().getCityCode();// 获得当前的城市code
							new CityListLoader(CustomerCenterCityActivity.this)
									.execute();// 获取城市列表
						} else {
							Toaster.showTip(CustomerCenterCityActivity.this,
									"定位失败，请稍后再试", Toaster.TipType.WRONG);
						}
					}
				}).execute("");
	}

	/**
	 * 构建右侧字母导航栏
	 */
	public void buildLetterIndex() {
		letterIndexShown = true;

		// 动态的实现右侧的索引
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, letterHeight);

		// Each letter view gets a fixed height of letterHeight, taken from the strip height
		// divided by the 22 letters.
		for (int i = 0; i < letters.length; i++) {
			TextView textView = new TextView(this);
			textView.setLayoutParams(params);
			textView.setText(letters[i]);
			textView.setPadding(10, 0, 10, 0);
			layoutLetters.addView(textView);

			layoutLetters.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//触摸位置对应的字母下标
					int letterIndex = (int) (event.getY() / letterHeight);

					// The touch Y divided by the per-letter height picks the letter: with
					// letterHeight 30, a touch at y=95 gives index 3, letter D. Indexes past the
					// end, from touches below the strip, are skipped.
					if (letterIndex > -1 && letterIndex < letters.length) {
						String selectedLetter = letters[letterIndex];// 所在的字母
						if (letterPositions.containsKey(selectedLetter)) {
							int position = letterPositions.get(selectedLetter);
							// Header views come before adapter rows in ListView positions, so the
							// adapter position is offset by their count.
							if (listView.getHeaderViewsCount() > 0) {
								//有头信息
								listView.setSelectionFromTop(
										position + listView.getHeaderViewsCount(), 0);
							} else {
								listView.setSelectionFromTop(
										position, 0);
							}

							// The hint appears only when the touched letter has a header in the
							// list currently shown.
							letterHint.setVisibility(View.VISIBLE);
							letterHint.setText(letters[letterIndex]);
						}
					}

					// Down darkens the strip; up restores it and hides the hint. Move events only
					// scroll through the lookup above.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutLetters.setBackgroundColor(Color
								.parseColor("#606060"));// 设置背景为灰色
						break;
					case MotionEvent.ACTION_UP:
						// 设置回透明
						layoutLetters.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						letterHint.setVisibility(View.INVISIBLE);
					default:
						break;
					}

					// Returning true consumes the gesture, so the strip keeps receiving the move
					// and up events.
					return true;
				}
			});
		}
	}

	public void onCityListLoaded(ResponseResult result) {
		if (result.isSuccess()) {
			// The loaded list is used as is, so the current-city rows are inserted into the very
			// list object the result holds.
			cityList = (List<CityEntry>) result.getObject();

			if (!TextUtils.isEmpty(currentCode)) {
				// Marker row at 0 and located city at 1, whose name is looked up in the city
				// database by code.
				cityList.add(0, new CityEntry("当前城市", "当前城市", "当前城市"));// 添加显示当前定位城市信息头

				String currentCity = AppSession.getCityDatabase().getCityName(currentCode);
				cityList.add(1, new CityEntry(currentCity, currentCode,
						currentCity));// 添加显示当前定位城市信息
			}
			cityAdapter = new CityListAdapter(
					CustomerCenterCityActivity.this, cityList, letters);
			listView.setAdapter(cityAdapter);
			filtering = false;
			letterPositions = cityAdapter.getLetterPositions();
			// With 22 letters and a 660-pixel strip, each letter gets 30 pixels; this value drives
			// both the index layout and the touch mapping.
			letterHeight = layoutLetters.getHeight() / letters.length;// 计算每个字母索引的高度(索引总高度可根据屏幕大小计算)

			if (!letterIndexShown) {
				buildLetterIndex();
			}
		} else {
			Toaster.showTip(CustomerCenterCityActivity.this, result.getMessage(),
					Toaster.TipType.WRONG);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_customer_center_city_list);
		super.onCreate(savedInstanceState);
		findViews();
		// 城市定位的按钮事件
		bindCityButton();
		// 绘制城市列表
		new CityListLoader(this).execute();
		bindItemClick();
		bindSearchWatcher();

		//重新选择城市
		currentCode = getIntent().getStringExtra("currCode");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		filtering = false;
	}

	/**
	 * 在 onRequestPermissionsResult() 回调中检查权限是否被授予，结果对应
	 * PackageManager.PERMISSION_GRANTED 或 PackageManager.PERMISSION_DENIED。
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Only code 400 from checkLocationPermission is handled. A grant starts location, and a
		// denial shows a dialog whose confirm button opens this app's system settings page.
		case 400:
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 有授权
					requestLocation();
				} else {
					DialogHelper.showConfirmDialog(this,
							"国寿e宝需要您开启权限：设置->权限管理->国寿e宝->定位权限",
							new OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(
											"android.settings.APPLICATION_DETAILS_SETTINGS");
									intent.setData(Uri.parse("package:"
											+ getPackageName()));
									startActivity(intent);
								}
							}, null);
				}
			} else {
				// An empty result array, as when the request is interrupted, ends with this
				// failure tip.
				Toaster.showTip(this, "开启权限失败，请重新开启",
						Toaster.TipType.WRONG);
			}
			break;
		}
	}

}
