/*
 * Shows a searchable, pull-to-refresh list of SpecialService channels for a city and opens a
 * tapped channel in FengongsiApplicationActivity. initViews builds the list around an empty
 * allChannels list; onLayoutReady then wires taps and search, works out the city code and starts
 * the first load. allChannels holds the last server result, and filteredChannels holds the list
 * whose positions map taps to items. Pull-to-refresh uses a separate cancellable task that onPause
 * cancels. A result for request 1 carrying a "code" extra reloads the list for that city.
 */
package com.eldevan.ebz.event;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.base.ui.BaseFragment;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.model.SpecialService;
import com.eldevan.ebz.task.CancellableServiceListTask;
import com.eldevan.ebz.task.ServiceListTask;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiChannelAdapter;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FengongsiChannelFragment extends BaseFragment {

	private PullToRefreshListView channelList;
	private FengongsiChannelAdapter channelAdapter;
	/**
	 * Replaced, not changed in place, on each successful load.
	 */
	private List<SpecialService> allChannels;
	private EditText searchEdit;
	/**
	 * Stays null until a load succeeds or the search text changes, and tap handling reads items
	 * from it.
	 */
	List<SpecialService> filteredChannels;
	/**
	 * Read from preferences when the fragment is created; onLayoutReady reads it again and may
	 * fill in a default.
	 */
	private String cityCode = AppSession.getCityPrefs().getCityCode();
	private FengongsiChannelFragment self;
	private Button cityButton;

	private CancellableServiceListTask loadChannelsTask;

	/**
	 * Initial and city-change loads use this task, which is not kept and so is not cancelled in
	 * onPause.
	 */
	private void loadChannels(String code) {
		new ServiceListTask(activity, new ServiceListTask.ServiceListCallback() {

			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(activity, R.string.pub_network_error,
							Toaster.TipType.WRONG);
				} else if (result.isSuccess()) {
					// Raw cast: the data list is taken to hold SpecialService items.
					allChannels = (List) result.getDataList();
					channelAdapter.refreshList(allChannels);
					// Resets the tap mapping to the full list, so positions match the unfiltered
					// rows.
					filteredChannels = allChannels;
				} else {
					Toaster.showTip(activity, result.getMessage(), Toaster.TipType.WRONG);
				}
			}

			
		}).execute(code);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ebz_fengongsi_channel;
	}

	@Override
	protected void initViews() {
		self = this;
		searchEdit = (EditText) findView(R.id.fengongsi_edit_search);
		cityButton = (Button) findView(R.id.fengongsi_but_city);

		channelList = (PullToRefreshListView) findView(R.id.fengongsi_listview);
		// Starts empty so the adapter and the search filter have a list before any load finishes.
		allChannels = new ArrayList<SpecialService>();
		channelAdapter = new FengongsiChannelAdapter(activity, allChannels);
		channelList.setAdapter(channelAdapter);
		channelList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						fetchChannels();
					}
				});
		ILoadingLayout loadingLayoutProxy = channelList
				.getLoadingLayoutProxy();
		loadingLayoutProxy.setPullLabel("下拉立即刷新...");
		loadingLayoutProxy.setRefreshingLabel("加载中");
		loadingLayoutProxy.setReleaseLabel("松开立即刷新...");
	}

	private void fetchChannels() {

		loadChannelsTask = new CancellableServiceListTask(
				activity, new CancellableServiceListTask.CancellableServiceListCallback() {
					@Override
					public void onResult(ResponseResult result) {
		
						if (result == null) {
							Toaster.showTip(activity, R.string.pub_network_error, Toaster.TipType.WRONG);
							// On a network error the spinner is left running and only ended later
							// by finishRefreshDelayed.
							finishRefreshDelayed();
							
						} else if (result != null && result.isSuccess()) {
							// Same success handling as loadChannels, plus ending the refresh
							// spinner at once.
							allChannels = (List) result.getDataList();
							channelAdapter.refreshList(allChannels);
							filteredChannels = allChannels;
							Logger.log("ebz", "获取到的listAppItems是======" + String.valueOf(allChannels));
							channelList.onRefreshComplete();
						} else {
							Toaster.showTip(activity, result.getMessage(), Toaster.TipType.WRONG);
							finishRefreshDelayed();
							
						}
					}

				});

		// Refresh sends the current cityCode.
		loadChannelsTask
				.execute(new String[] { cityCode });

	}
	
	/**
	 * 30秒后结束下拉刷新状态
	 */
	private void finishRefreshDelayed() {
			// Sleeps on a background thread so the UI thread is not blocked while the spinner
			// stays visible.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// An interrupt only logs, and the refresh is still ended below.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The list view may only be touched on the UI thread, so the completion is
					// posted there.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							channelList.onRefreshComplete();
						}
					});
				}
			}).start();
	}
	
	@Override
	protected void onLayoutReady() {
		
		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
		        // Without both permissions the tap starts the permission request and opens
		        // nothing; the user must tap again.
		        if (checkPermissions()){
		        	 Intent intent = new Intent(activity,
		        				FengongsiApplicationActivity.class);
		        	    // Positions count the list's header row, so tapping the first item gives
		        	    // position 1 and index 0.
		        	    SpecialService fengongsiBranch = filteredChannels.get(position -1);
		        	    intent.putExtra("name",fengongsiBranch.getApplicationName());
		        	    intent.putExtra("url",fengongsiBranch.getProxyInternetUrl());
		        	    intent.putExtra("app_id",fengongsiBranch.getApplicationId());
		        	    startActivity(intent);
		        	   
		        }
				
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Rebuilds the filter from the full list on every change using a case-sensitive
				// substring match; empty text matches every name.
				filteredChannels = new ArrayList<SpecialService>();
				String searchKeyword = "" + searchEdit.getText();
				for (int i = 0; i < allChannels.size(); i++) {
					if (allChannels.get(i).getApplicationName()
							.indexOf(searchKeyword, 0) != -1) {
						filteredChannels.add(allChannels.get(i));
					}
				}
				// A new adapter is set on each keystroke; empty text shows allChannels itself
				// rather than the copied filter list.
				if (searchKeyword.length() > 0) {
					channelAdapter = new FengongsiChannelAdapter(activity,
							filteredChannels);
					channelList.setAdapter(channelAdapter);
				} else {
					channelAdapter = new FengongsiChannelAdapter(activity,
							allChannels);
					channelList.setAdapter(channelAdapter);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		String cityName;
		cityCode = AppSession.getCityPrefs().getCityCode();
		cityName =  AppSession.getCityPrefs().getCityName();
		// Falls back to the first column of the first database row matching the city name, and
		// only when no code is stored, a name is stored and the database is ready.
		if (cityCode == null && cityName != null && AppPreferences.isDatabaseReady()) {
			Cursor cursor = AppSession.getDatabase()
					.queryCityCode(cityName);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cityCode = cursor.getString(0);
				}
				cursor.close();
			}
		}

		// Null or empty codes both get a fixed default code and city name, which are saved to
		// preferences for later use.
		if (TextUtils.isEmpty(cityCode)) {
			cityCode= "11000000";
			AppSession.getCityPrefs()
					.setCityCode("11000000");
			AppSession.getCityPrefs()
					.setCityName("北京");
			
		}
		loadChannels(cityCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; other results are ignored.
		switch (requestCode) {
		case 1:
			if (data != null && data.getStringExtra("code") != null) {
				cityCode = data.getStringExtra("code");

				loadChannels(cityCode);
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the pull-to-refresh task is tracked, and it is cancelled only while still running.
		if (loadChannelsTask != null
				&& loadChannelsTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadChannelsTask.cancel(true);
		}
	
	}
	
	/**
	 * 请求权限
	 */
	private boolean checkPermissions() {
		FragmentActivity activity = getActivity();
		int cameraPermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CAMERA);
		int externalStoragePermission = ContextCompat.checkSelfPermission(
				activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (cameraPermission != PackageManager.PERMISSION_GRANTED
				|| externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			// Request code 100 ties this prompt to the case in onRequestPermissionsResult.
			requestPermissions(
					new String[] { Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
			return false;
		} else {
			return true;
		}

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 100:
			// Fewer than two results, such as an empty array from an interrupted request, are
			// ignored.
			if (grantResults.length < 2) {
				break;
			}
			// The tap that started the request was dropped, so the user is asked to tap the item
			// again.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, "授权完成,请再次点击", Toast.LENGTH_SHORT).show();

			} else {
				// On denial, the first button opens this app's details page in system settings and
				// the second only shows a reminder toast.
				DialogHelper.showConfirmDialog(
						getActivity(),
						"国寿e宝需要您开启权限：设置->权限管理->国寿e宝->权限",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:"
										+ getActivity().getPackageName()));
								startActivity(intent);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Toast.makeText(activity,
										"请确保相机和存储权限开启!", Toast.LENGTH_SHORT)
										.show();

							}
						});
			}
			break;
		}

	}
}
