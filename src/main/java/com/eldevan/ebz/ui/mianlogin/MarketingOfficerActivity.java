/*
 * Lists marketing officers fetched by MarketingOfficerListTask and lets the user pick a province,
 * city and district through chained option dialogs. onCreate inflates the layout and calls init,
 * which binds views and splits AppSession.areas into three levels. It then starts the fetch,
 * attaches the adapter and wires the click handlers. The fetch callback replaces the adapter's
 * list and listTemp; item clicks read listTemp to open MarketingOfficerShop with that officer's
 * eShopUrl. Area selection follows parentId links: the chosen province fills cityList and the
 * chosen city fills districtList, and each choice opens the next dialog.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.AppSession.Area;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.marketing.MarketingOfficerListTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销员列表
 * 
 */
public class MarketingOfficerActivity extends BaseActivity {

	private static final int MAX_LENGTH_OF_ADDRESS_ITEM = 24;
	private TextView marketing_officer_province;
	private TextView marketing_officer_city;
	private TextView marketing_officer_distinct;
	private ListView listView;
	private MarketingOfficerAdapter marketingOfficerAdapter;
	// 营销员List
	private List<MarketingOfficers> listMarketingOfficers;

	// 地址

	// cloen list 的缓存
	ArrayList<Object> provinceList;
	/**
	 * Both lists are rebuilt by nextList on every province or city choice, and are null when the
	 * level they draw from is empty.
	 */
	ArrayList<Object> cityList;
	ArrayList<Object> districtList;

	/**
	 * Filled once from AppSession.areas by initCascadingArray, grouped by Area.level.
	 */
	ArrayList<Area> levelOne; // 省
	ArrayList<Area> levelTwo; // 市
	ArrayList<Area> levelThree; // 区县
	// 临时缓存list
	List<MarketingOfficers> listTemp;

	private void init() {
		marketing_officer_province = (TextView) findViewById(R.id.marketing_officer_list_but_province);
		marketing_officer_city = (TextView) findViewById(R.id.marketing_officer_list_but_city);
		marketing_officer_distinct = (TextView) findViewById(R.id.marketing_officer_list_but_distinct);
		listView = (ListView) findViewById(R.id.marketing_officer_list_listview);
		listMarketingOfficers = new ArrayList<MarketingOfficers>();

		initCascadingArray();

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Rebuilds all three lists only when at least one is null or empty. Areas whose level is not
	 * 1, 2 or 3 are dropped. If the session has no level-3 areas, levelThree stays empty and each
	 * call rescans.
	 */
	private void initCascadingArray() {
		if (null == levelOne || levelOne.isEmpty() || null == levelTwo
				|| levelTwo.isEmpty() || null == levelThree
				|| levelThree.isEmpty()) {

			levelOne = new ArrayList<Area>();
			levelTwo = new ArrayList<Area>();
			levelThree = new ArrayList<Area>();

			for (Area area : AppSession.areas) {
				switch (area.level) {
				case 1:
					levelOne.add(area);
					break;
				case 2:
					levelTwo.add(area);
					break;
				case 3:
					levelThree.add(area);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The clicked position indexes listTemp, which after a successful load is the same list object
	 * the adapter shows, so rows and positions line up.
	 */
	private void listSetOnItemClickListener() {
		// listview点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MarketingOfficerActivity.this,
						MarketingOfficerShop.class);
				intent.putExtra("eShopUrl",listTemp.get(position).geteShopUrl());
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		// A null response shows the network-error tip, and a successful one casts getList to
		// officers. The callback uses marketingOfficerAdapter, which onCreate assigns only after
		// loadData returns, so the result must arrive after that.
		new MarketingOfficerListTask(this,
				new MarketingOfficerListTask.OfficerListListener() {
					@Override
					public void result(ResponseResult response) {
						if (response == null)
							Toaster.showTip(MarketingOfficerActivity.this,
									R.string.pub_network_error,
									Toaster.TipType.WRONG);
						else if (response.isSuccess() && response != null) {
							List<MarketingOfficers> list = (List<MarketingOfficers>) response
									.getList();
							listMarketingOfficers = list;
							// 通过刷新的方法将数据显示在布局上
							marketingOfficerAdapter
									.refreshList(listMarketingOfficers);
							// listTemp shares the new list so item clicks resolve against what is
							// on screen.
							listTemp = listMarketingOfficers;
						} else
							Toaster.showTip(MarketingOfficerActivity.this,
									response.getMessage(),
									Toaster.TipType.WRONG);
					}
				}).execute(" ");
	}

	/**
	 * With no province chosen yet, this redirects to the province dialog. Otherwise it opens the
	 * city dialog over cityList, and a choice derives districtList from levelThree by the city id
	 * before opening the district dialog.
	 */
	private void locationCity(View v) {
		if (marketing_officer_province.getText().toString().equals("")) {
			marketing_officer_province.performClick();
		} else {
			new OptionsDialog(this,
					v,
					R.string.address_city,
					cityList,
					new OptionsDialog.ObjectSelectListener() {
						@Override
						public void onSelected(Object obj) {
							Area area = (Area) obj;
							marketing_officer_city.setText(area.name);
							marketing_officer_city
									.setVisibility(View.VISIBLE);

							districtList = nextList(area.id, levelThree);
							marketing_officer_distinct.performClick();
							locationDistinct(v);
						}
					}).show();

		}

	}

	/**
	 * Province and city are checked in that order, so a missing choice sends the user back to the
	 * earliest empty level.
	 */
	private void locationDistinct(View view) {
		if (marketing_officer_province.getText().toString().equals("")) {
			marketing_officer_province.performClick();
		} else if (marketing_officer_city.getText().toString()
				.equals("")) {
			marketing_officer_city.performClick();
		} else {

			new OptionsDialog(this,
					view,
					R.string.address_district,
					districtList,
					new OptionsDialog.ObjectSelectListener() {
						@Override
						public void onSelected(Object obj) {
							Area area = (Area) obj;

							// Province and city text are cleared once a district is picked. The
							// next city or district request therefore starts again from the
							// province dialog.
							marketing_officer_province
									.setText("");
							marketing_officer_city
									.setText("");
							marketing_officer_distinct
									.setText(area.name);
						}
					}).show();

		}

	}

	/**
	 * provinceList is a shallow clone of levelOne taken once, so init must have run first for
	 * levelOne to be non-null.
	 */
	private void locationSetOnClickListener() {
		provinceList = (ArrayList<Object>) levelOne.clone();

		marketing_officer_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				new OptionsDialog(MarketingOfficerActivity.this,
						v,
						R.string.address_province,
						provinceList,
						new OptionsDialog.ObjectSelectListener() {
							@Override
							public void onSelected(Object obj) {
								Area area = (Area) obj;
								marketing_officer_province
										.setText(area.name);
								marketing_officer_province
										.setVisibility(View.VISIBLE);

								// cityList holds the level-2 areas whose parentId equals the
								// chosen province's id, and locationCity then opens the city
								// dialog anchored at the same view.
								cityList = nextList(area.id, levelTwo);
								marketing_officer_city.performClick();
								locationCity(v);
							}
						}).show();
			}
		});
	}

	/**
	 * Returns null when data is null or empty, and an empty list when nothing matches. For
	 * example, id 5 against areas with parentIds 5, 5 and 7 yields the first two.
	 */
	private ArrayList<Object> nextList(long id, ArrayList<Area> data) {
		ArrayList<Object> next = null;
		if (data != null && !data.isEmpty()) {
			next = new ArrayList<Object>();
			for (Area area : data) {
				if (id == area.parentId) {
					next.add(area);
				}
			}
		}
		return next;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_activity_marketing_officer);
		init();
		// The fetch starts before the adapter exists and relies on its callback running after the
		// adapter line below.
		loadData();
		marketingOfficerAdapter = new MarketingOfficerAdapter(this,
				listMarketingOfficers);
		listView.setAdapter(marketingOfficerAdapter);
		locationSetOnClickListener();
		listSetOnItemClickListener();
	}
}
