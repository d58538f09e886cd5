/*
 * Lists address entries that AddressLoadTask fetches for a category, province and city. onCreate
 * wires six option checkboxes, a locate button and the list. It then takes province and city from
 * AppPrefs and compares them with a saved location of the form "province&city", either loading at
 * once or asking whether to switch when the two differ. Results arrive in handleLoadResult. A city
 * chosen elsewhere comes back through onActivityResult with request code 1 and triggers a reload.
 */
package com.eldevan.ebz.ui.nserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.city.task.AddressLoadTask;
import com.eldevan.ebz.common.util.AlertHelper;
import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.common.app.AppVersion;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.dialog.MessageType;

import java.util.ArrayList;
import java.util.List;

public class OneAddnActivity extends BaseActivity {
	
	private ListView addressListView;
	List items;
	private AddressAdapter adapter;
	
	String province;
	String city;
	/**
	 * Sent as the first argument to AddressLoadTask in loadItems.
	 */
	String category = "医";  
	
	CheckBox optionBox1;
	CheckBox optionBox2;
	CheckBox optionBox3;
	CheckBox optionBox4;
	CheckBox optionBox5;
	CheckBox optionBox6;
	
	/**
	 * The fields are read at call time, so province and city must be set before this runs.
	 */
	final void loadItems() {
		// 加载
		new AddressLoadTask(this).execute(category, province, city);
	}
	
	/**
	 * A null result shows the net_error resource and a failed one the server message; in both
	 * cases items and the list stay unchanged.
	 */
	public final void handleLoadResult(final ResponseResult result) {
		if(result == null){

			DialogUtil.showResource(this, R.string.net_error, MessageType.WRONG);
			return;
		}
		if (!result.isSuccess()) {

			DialogUtil.show(this, result.getMessage());
			return;
		}
		// items is replaced by the result's list rather than filled, and then the adapter is
		// notified.
		items = (List) result.getObject();

		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1 with RESULT_OK changes the area, and data must then carry "province"
		// and "city".
		if(requestCode == 1 && resultCode == RESULT_OK){
			// 城市改变
			// 获取新地址
			this.province = data.getStringExtra("province");
			this.city = data.getStringExtra("city");

			loadItems();
		}
	}
	
	private View locateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.one_addn);
		super.onCreate(savedInstanceState);

		addressListView = (ListView)findViewById(R.id.addn_list);
		items = new ArrayList();
		optionBox1 = (CheckBox)findViewById(R.id.addn_option1);
		optionBox2 = (CheckBox)findViewById(R.id.addn_option2);
		optionBox3 = (CheckBox)findViewById(R.id.addn_option3);
		optionBox4 = (CheckBox)findViewById(R.id.addn_option4);
		optionBox5 = (CheckBox)findViewById(R.id.addn_option5);
		optionBox6 = (CheckBox)findViewById(R.id.addn_option6);
		
		locateView = this.findViewById(R.id.addn_locate);		
		
		locateView.setOnClickListener(new LocateClickListener(this));
		
		optionBox1.setOnCheckedChangeListener(new OptionBox1CheckedListener(this));
		optionBox2.setOnCheckedChangeListener(new OptionBox2CheckedListener(this));
		optionBox3.setOnCheckedChangeListener(new OptionBox3CheckedListener(this));
		optionBox4.setOnCheckedChangeListener(new OptionBox4CheckedListener(this));
		optionBox5.setOnCheckedChangeListener(new OptionBox5CheckedListener(this));
		optionBox6.setOnCheckedChangeListener(new OptionBox6CheckedListener(this));
		
		addressListView.setOnItemClickListener(new AddressItemClickListener(this));
		
		// The adapter exists before any loadItems call in this method, so handleLoadResult has an
		// adapter to notify.
		adapter = new AddressAdapter(this);
		addressListView.setAdapter(adapter);
		
		// 进行定位
		String location = AppVersion.getSavedLocation();
		
		this.province = AppPrefs.getCurrentArea().getProvince();
		this.city = AppPrefs.getCurrentArea().getCity();
		
		// A non-empty saved location fills in a missing area from AppPrefs.
		if(null != location && !location.equals("") && (province == null || city == null)){
			// Splitting "A&B" gives province "A" and city "B"; a location without "&" has no
			// cell[1].
			String[] cell = location.split("&");
			this.province = cell[0];
			this.city = cell[1];
		}
		
		// The else branch reads cell[1], so reaching it needs a location that holds both parts.
		if(province == null || city == null || location == null){
			loadItems();
		}else{
			String[] cell = location.split("&");
			// For a different area a confirm dialog offers the switch, with LocatedCityListener
			// given the located parts; no load starts in this branch.
			if(!province.equals(cell[0]) || !city.equals(cell[1])){
				AlertHelper.showConfirm(this, "系统定位您在" + city + "是否切换？", new CurrentCityListener(this),
						new LocatedCityListener(this, cell));
			}else{
				loadItems();
			}
		}
	}
}
