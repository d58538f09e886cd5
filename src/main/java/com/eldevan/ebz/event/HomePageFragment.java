/*
 * Runs the home screen: an endlessly looping image banner that advances itself every five seconds,
 * up to three service slots filled from a network list, and a grid of tiles and header icons that
 * open other screens. initViews binds the views, starts the first list load, builds the banner
 * pages and dots and then starts the banner. Most tiles send a logged-out user to the login screen
 * instead. Pull-to-refresh reloads the list through a task that onPause can cancel. The
 * version-check callback saves update text in preferences, and two of the banner pages show that
 * text when tapped.
 */
package com.eldevan.ebz.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eldevan.ebz.R;
import com.eldevan.ebz.base.ui.BaseFragment;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.model.SpecialService;
import com.eldevan.ebz.task.CancellableServiceListTask;
import com.eldevan.ebz.task.ServiceListTask;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.update.VersionCheckTask;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.call.PhoneCallActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.policy.PolicySafeAnalyzeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliHistoryActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengActivity;
import com.eldevan.ebz.ui.policy.lendandpay.LendAndPayActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.PolicyLipeibaoanWebActivity;
import com.eldevan.ebz.ui.receipt.PolicyReceiptloginActivity;
import com.eldevan.ebz.ui.usersettings.BackLogWebActivity;
import com.eldevan.ebz.ui.usersettings.EmailMessageActivity;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the banner's page-change listener and as the one click listener for every tile,
 * icon and service slot; onClick tells them apart by view id.
 */
public class HomePageFragment extends BaseFragment implements OnPageChangeListener, OnClickListener {
	private ViewPager viewPager;
	private LinearLayout pointContainer;
	private ImageView personalButton;// 头像
	private ImageView customerServiceButton;// 客服
	private ImageView inboxButton;// 信箱
	private LinearLayout layoutUp; // 上面module的大布局
	private LinearLayout layoutDown; // 下面module的大布局
	private LinearLayout borAndRefundLayout; // 借还款module
	private LinearLayout hongliQueryLayout; // 分红快速查询module
	private LinearLayout activeCardLayout; // 保险卡激活module
	private LinearLayout policyBackLogLayout; // 待办事项模块
	private LinearLayout policySafeAnalyzeLayout; // 保单安康分析模块
	private LinearLayout wannengAccountLayout; // 万能账户余额查询
	private LinearLayout myReportLayout; // 理赔报安
	private LinearLayout policySignInLayout; // 保单签收
	private LinearLayout moreLayout; // 查看更多服务
	private TextView contentOne;
	private TextView contentTwo;
	private TextView contentThree;
	private TextView titleOne;
	private TextView titleTwo;
	private TextView titleThree;
	private ImageView nextOne; // 三个内容下面有箭头
	private ImageView nextTwo;
	private ImageView nextThree; 
	private PullToRefreshScrollView refreshScrollView; // 全局刷新的
	private ImageView picOne; // 显示图片
	private ImageView picTwo;
	private ImageView picThree;
	private LinearLayout contentOneLayout; // 显示的内容
	private LinearLayout contentTwoLayout;
	private LinearLayout contentThreeLayout;
	/**
	 * One ImageView per entry of bannerResIds; the adapter reuses these same four instances for
	 * every page position.
	 */
	private ArrayList<ImageView> bannerViews;
	/**
	 * Replaced as a whole by each successful load; the slots, their taps and banner pages 1 and 3
	 * read from it by index.
	 */
	private List<SpecialService> appItems; // 显示的内容
 
	// 网络加载类
	private CancellableServiceListTask appLoadTask;
	
	/**
	 * Its length sets the banner's modulo, and half its length sets the number of dots.
	 */
	private int[] bannerResIds;

	private Boolean isVisible;

	/**
	 * Message 0 is the only message handled; each one advances the banner and posts the next
	 * message 0, so the loop keeps itself going until onPause removes the pending message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				autoScrollBanner();
			}
		}
	};
	
	/** 加载图片时的默认图设置 **/
	RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.activity_launcher)
			.error(R.drawable.activity_launcher);

	/**
	 * 自动滚动广告
	 */
	private void autoScrollBanner() {
		// No wrap-around is needed because the adapter reports Integer.MAX_VALUE pages; for
		// example 400000 becomes 400001, which the adapter maps to banner 1.
		int item = viewPager.getCurrentItem() + 1;
		viewPager.setCurrentItem(item);
		handler.sendEmptyMessageDelayed(0, 5000);
	}

	private void initBanner() {
		// Lights dot 0 directly, because no page-selected event fires for the starting page.
		pointContainer.getChildAt(0).setEnabled(true);
		viewPager.setAdapter(new BannerPagerAdapter());
		// Starts near the middle of the huge range so the user can swipe both ways: 4 * 100000 =
		// 400000, and 400000 % 4 = 0 shows banner 0, which matches dot 0 in onPageSelected.
		viewPager.setCurrentItem(bannerResIds.length * 100000);
		// Posts with no delay, so the banner advances once as soon as the message is handled and
		// then every 5 seconds; onResume later drops any pending message and reposts it with the
		// 5-second delay.
		handler.sendEmptyMessage(0);
	}
 

	/**
	 * load data.
	 */
	private void loadAppItems() {
		// One-shot startup load; the task is not stored in a field, so onPause cannot cancel it
		// the way it cancels refreshData's task.
		new ServiceListTask(activity, new ServiceListTask.ServiceListCallback() {

			@Override
			public void result(ResponseResult result) {
				// A null result is shown as a network error; a non-success result shows the
				// server's own message.
				if (result == null) {
					Toaster.showTip(activity, R.string.pub_network_error, TipType.WRONG);
				} else if (result != null && result.isSuccess()) {
					// The data list is cast to SpecialService items without checking.
					appItems = (List<SpecialService>) result.getDataList();
					// 获取颗粒模块的内容,更新颗粒的内容
					updateAppItemViews();
				} else {
					Toaster.showTip(activity, result.getMessage(), TipType.WRONG);
				}

			}
		}).execute();
	}

	/**
	 * 刷新首页的内容
	 */
	private void refreshData() {
		// Kept in a field so onPause can cancel it while it is still running.
		appLoadTask = new CancellableServiceListTask(activity,
				new CancellableServiceListTask.CancellableServiceListCallback() {

					@Override
					public void onResult(ResponseResult result) {
						if (result == null) {
							Toaster.showTip(activity, R.string.pub_network_error, TipType.WRONG);
							// On failure the pull indicator keeps spinning and is cleared 20
							// seconds later; on success it is cleared at once.
							finishRefreshDelayed();
							
						} else if (result != null && result.isSuccess()) {
							appItems = (List<SpecialService>) result.getDataList();
							// 将刷新加载的提示信息清除
							refreshScrollView.onRefreshComplete();
							Logger.log("ebz","打印的listAppItems ==== "+ appItems);
						
							// 获取颗粒模块的内容,更新颗粒的内容
							updateAppItemViews();
						} else {
							Toaster.showTip(activity, result.getMessage(), TipType.WRONG);
							finishRefreshDelayed();
						}

					}
				});

		appLoadTask.execute();
	}

	/**
	 * 延时20秒后结束刷新状态
	 */
	private void finishRefreshDelayed() {
		// Sleeps on a worker thread so the UI thread is not blocked, then posts back to the UI
		// thread, because onRefreshComplete changes views; if interrupted, it completes the
		// refresh early.
		new Thread(
				new Runnable() {
					public void run() {
						try {
							Thread.sleep(20000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						activity.runOnUiThread(new Runnable() {
							public void run() {
								refreshScrollView.onRefreshComplete();	
							}
						});
						
					}
				}
				).start();	
	}
	
	/**
	 * 填充数据.
	 */
	private void updateAppItemViews() {
		// 1、判断大小.
		int modelItemCount = appItems.size();
		// All three slots are hidden first so that slots from a longer earlier list disappear; for
		// example, a list of 3 followed by a list of 1 leaves only slot one visible.
		contentOneLayout.setVisibility(View.GONE);
		contentTwoLayout.setVisibility(View.GONE);
		contentThreeLayout.setVisibility(View.GONE);
		// 判断是那一模块的颗粒,如果没有显示其模块的颗粒
		if (modelItemCount <= 3) {
			if (modelItemCount == 1) {
				fillItemOne();
			} else if (modelItemCount == 2) {
				fillItemOne();
				fillItemTwo();
			} else if (modelItemCount == 3) {
				fillItemOne();
				fillItemTwo();
				fillItemThree();
			}
		} else if (modelItemCount > 3) {
			fillItemOne();
			fillItemTwo();
			fillItemThree();
		}
		 
		// The listeners are set even on hidden slots; a GONE view gets no touches, so onClick's
		// get(index) runs only for slots that were filled.
		contentOneLayout.setOnClickListener(this);
		contentTwoLayout.setOnClickListener(this);
		contentThreeLayout.setOnClickListener(this);
	}

	/**
	 * 填充第一个颗粒的内容.
	 */
	private void fillItemOne() {
		// Shows the slot and fills it from item 0; the launcher drawable stands in when the item
		// has no image URL or the fragment has no host activity.
		contentOneLayout.setVisibility(View.VISIBLE);
		titleOne.setText(appItems.get(0).getName());
		contentOne.setText(appItems.get(0).getContent());
		if (appItems.get(0).getImageUrl() != null && appItems.get(0).getImageUrl() != "") {
			FragmentActivity act1=getActivity();
			if(act1 != null){
				// Glide is bound to the host activity; imageOptions shows the same drawable while
				// loading and on error.
				Glide.with((Activity) act1)
					.load(appItems.get(0).getImageUrl()).apply(imageOptions).into(picOne);
			}else{
				picOne.setImageResource(R.drawable.activity_launcher);
			}
		} else {
			picOne.setImageResource(R.drawable.activity_launcher);
		}
	}

	/**
	 * 填充第二个颗粒的内容.
	 */
	private void fillItemTwo() {
		// Same steps as fillItemOne, for item 1 and the second slot.
		contentTwoLayout.setVisibility(View.VISIBLE);
		titleTwo.setText(appItems.get(1).getName());
		contentTwo.setText(appItems.get(1).getContent());
		if (appItems.get(1).getImageUrl() != null && appItems.get(1).getImageUrl() != "") {
			FragmentActivity act2=getActivity();
			if(act2 != null){
				Glide.with((Activity) act2)
					.load(appItems.get(1).getImageUrl()).apply(imageOptions).into(picTwo);
			}else{
				picTwo.setImageResource(R.drawable.activity_launcher);
			}
		} else {
			picTwo.setImageResource(R.drawable.activity_launcher);
		}
	}

	/**
	 * 填充第三个颗粒的内容.
	 */
	private void fillItemThree() {
		// Same steps as fillItemOne, for item 2 and the third slot.
		contentThreeLayout.setVisibility(View.VISIBLE);
		titleThree.setText(appItems.get(2).getName());
		contentThree.setText(appItems.get(2).getContent());
		if (appItems.get(2).getImageUrl() != null && appItems.get(2).getImageUrl() != "") {
			FragmentActivity act3=getActivity();
			if(act3 != null){
				Glide.with((Activity) act3)
					.load(appItems.get(2).getImageUrl()).apply(imageOptions).into(picThree);
			}else{
				picThree.setImageResource(R.drawable.activity_launcher);
			}
		} else {
			picThree.setImageResource(R.drawable.activity_launcher);
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages and maps each position onto the four banner views by modulo,
	 * which makes the loop endless.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// For example, position 400001 maps to view 1 and position 400003 maps to view 3.
			position %= bannerResIds.length;
			ImageView imageView = bannerViews.get(position);
			// The same ImageView serves many positions, and the pager keeps neighbouring pages
			// attached, so the view is detached first; addView throws for a child that already has
			// a parent.
			ViewParent parent = imageView.getParent();
			if (parent != null) {
				ViewGroup vg = (ViewGroup) parent;
				vg.removeView(imageView);
			}

			// Each time a page is created, a task runs 1.5 seconds later and sets the click
			// listeners on all four views again, replacing any earlier ones: views 0 and 2 show
			// the saved update text, and views 1 and 3 open a matching service item.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					bannerViews.get(0).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads the text that onVersionChecked saved; if nothing was saved, an
							// empty string is shown.
							String msg = activity
									.getSharedPreferences("upInfo", Context.MODE_PRIVATE)
									.getString("UpDataInfo", "");
							DialogHelper.showAlertDialog(activity,
									msg.toString(), null);
						}
					});

					bannerViews.get(1).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checks every item; each one with a non-empty URL and a name equal to
							// the literal starts its own activity, so two matches start it twice.
							if (appItems.size() != 0) {
								for (int i = 0; i < appItems.size(); i++) {
									SpecialService app = appItems.get(i);
									if (!"".equals(app.getUrl()) && app.getUrl() != null) { // 判断颗粒的url不为空或非法
										if (app.getName().equals("任行保投保")) {
											Intent intent = new Intent(
													activity,
													FengongsiApplicationActivity.class);
											intent.putExtra("name", app.getName());
											intent.putExtra("url", app.getUrl());
											intent.putExtra("app_id", app.getAppId());
											startActivity(intent);
										}
									}
								}
							}
						}
					});

					bannerViews.get(2).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String msg = activity
									.getSharedPreferences("upInfo", Context.MODE_PRIVATE)
									.getString("UpDataInfo", "");
							DialogHelper.showAlertDialog(activity,
									msg.toString(), null);
						}
					});

					// Same behaviour as view 1.
					bannerViews.get(3).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (appItems.size() != 0) {
								for (int i = 0; i < appItems.size(); i++) {
									SpecialService app = appItems.get(i);
									if (!"".equals(app.getUrl()) && app.getUrl() != null) { // 判断颗粒的url不为空或非法
										if (app.getName().equals("任行保投保")) {
											Intent intent = new Intent(
													activity,
													FengongsiApplicationActivity.class);
											intent.putExtra("name", app.getName());
											intent.putExtra("url", app.getUrl());
											intent.putExtra("app_id", app.getAppId());
											startActivity(intent);
										}
									}
								}
							}
						}
					});

				}
			}, 1500);
			// The view itself is returned as the page key, which isViewFromObject compares by
			// identity.
			container.addView(imageView);
			return imageView;
		}

		/**
		 * Nothing is removed here; a reused view is detached in instantiateItem instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ebz_main_home_page;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// There are length / 2 = 2 dots, and all are cleared before one is lit.
		for (int i = 0; i < bannerResIds.length / 2; i++) {
			pointContainer.getChildAt(i).setEnabled(false);
		}
		// position % 2 picks the dot, so banners 0 and 2 light dot 0 and banners 1 and 3 light dot
		// 1; for example, 400001 lights dot 1.
		pointContainer.getChildAt(position % (bannerResIds.length / 2)).setEnabled(true);
	}
	
	/**
	 * the method calls after check version task execution.
	 */
	public void onVersionChecked(ResponseResult result) {
	  	// Saves the installed versionCode first, so later starts skip the check in initViews until
	  	// the saved code differs from AppSession.getVersionCode().
	  	PackageManager pm = activity.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (NameNotFoundException e) {
		}
 		AppPreferences.setStartFirst(pi.versionCode);
 		
		if(result == null) {
			Toaster.showTip(getActivity(), R.string.pub_network_error, TipType.WRONG);
		} else if(result.isSuccess()) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>)(result.getData());
			String versionName = (String) hashMap.get("versionName");
			String versionCode = (String) hashMap.get("versionCode");
			String versionDesc = (String) hashMap.get("versionDesc");
			String createTime=(String) hashMap.get("createTime");
			PackageManager packageManager = activity.getPackageManager();
			String nowVersionName;
			try {
				nowVersionName= packageManager.getPackageInfo(
						activity.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				nowVersionName=null;
			}
		 
			// Compares the installed versionName with the server's versionCode field; only when
			// they are equal is the description saved and shown.
			if(nowVersionName.equals(versionCode)){
				StringBuffer diagMessage = new StringBuffer();								
			    diagMessage.append("版本描述:\n").append(versionDesc);												
				Logger.log("ebz", "我是安装后提示的更新信息diagMsg==="+diagMessage.toString());
				Activity context1 = activity;
				SharedPreferences shaPreferences = context1.getSharedPreferences("upInfo", Context.MODE_PRIVATE);
				Editor editor = shaPreferences.edit();//获取编辑器
				editor.putString("UpDataInfo", diagMessage.toString());
				// commit writes the value synchronously under the upInfo/UpDataInfo key, which
				// banner views 0 and 2 read.
				editor.commit();//提交修改
				DialogHelper.showAlertDialog(activity, diagMessage.toString(), null);
			}
		 	
		} else {
			Toaster.showTip(activity, result.getMessage(), TipType.WRONG);
		}
	}

	@Override
	protected void initViews() {
		// 如果手机Root，弹出提醒！
		if (AppPreferences.isDeviceRooted()) {
			Toast.makeText(getActivity(), "您的设备已经Root，存在安全风险",
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * 版本号不一致时检查版本信息
		 */
		if (AppPreferences.getStartFirst() != AppSession.getVersionCode()) {
			// Runs only when the saved code differs from the session's; the result comes back
			// through onVersionChecked, because the task is given this fragment.
			VersionCheckTask task=new VersionCheckTask(this);
			task.execute(new String[]{""});
		}

		/* 绑定页面组件 */
		personalButton = (ImageView) findView(R.id.iv_personage);
		customerServiceButton = (ImageView) findView(R.id.iv_customer_service);
		inboxButton = (ImageView) findView(R.id.iv_inbox);
		viewPager = (ViewPager) findView(R.id.view_pager);
		// Routes page changes to onPageSelected, which updates the dots.
		viewPager.setOnPageChangeListener(this);
		pointContainer = (LinearLayout) findView(R.id.point_container);
		layoutUp = (LinearLayout) findView(R.id.ll_layout_up);
		layoutDown = (LinearLayout) findView(R.id.ll_layout_down);
		borAndRefundLayout = (LinearLayout) findView(R.id.ll_bor_and_refund);
		hongliQueryLayout = (LinearLayout) findView(R.id.ll_hongli_query);
		activeCardLayout = (LinearLayout) findView(R.id.ll_active_card);
		policyBackLogLayout = (LinearLayout) findView(R.id.ll_policy_back_Log);
		hongliQueryLayout = (LinearLayout) findView(R.id.ll_hongli_query);
		activeCardLayout = (LinearLayout) findView(R.id.ll_active_card);
		policyBackLogLayout = (LinearLayout) findView(R.id.ll_policy_back_Log);
		policySafeAnalyzeLayout = (LinearLayout) findView(R.id.ll_policy_safe_analyze);
		wannengAccountLayout = (LinearLayout) findView(R.id.ll_wangneng_account);
		myReportLayout = (LinearLayout) findView(R.id.ll_my_report);
		policySignInLayout = (LinearLayout) findView(R.id.ll_policy_sign_in);
		moreLayout = (LinearLayout) findView(R.id.ll_more);
		contentOneLayout = (LinearLayout) findView(R.id.ll_content_one);
		contentTwoLayout = (LinearLayout) findView(R.id.ll_content_two);
		contentThreeLayout = (LinearLayout) findView(R.id.ll_content_three);
		titleOne = (TextView) findView(R.id.tv_title_one);
		titleTwo = (TextView) findView(R.id.tv_title_two);
		titleThree = (TextView) findView(R.id.tv_title_three);
		contentOne = (TextView) findView(R.id.tv_content_one);
		contentTwo = (TextView) findView(R.id.tv_content_two);
		contentThree = (TextView) findView(R.id.tv_content_three);
		nextOne = (ImageView) findView(R.id.iv_next_one);
		nextTwo = (ImageView) findView(R.id.iv_next_two);
		nextThree = (ImageView) findView(R.id.iv_next_three);
		
		// Starts as an empty list, so reads before the first load see a size of 0 rather than
		// null.
		appItems = new ArrayList<SpecialService>();
		 
		picOne = (ImageView) findView(R.id.iv_pic_one);
		picTwo = (ImageView) findView(R.id.iv_pic_two);
		picThree = (ImageView) findView(R.id.iv_pic_three);

		// 获取全局刷新的ScrollView
		refreshScrollView = (PullToRefreshScrollView) findView(R.id.homepage_scrollview);
		// A pull gesture triggers refreshData, whose callback ends the refresh state.
		refreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refreshData();
					}
				});

		refreshScrollView.setPullToRefreshOverScrollEnabled(true);
		refreshScrollView.setFilterTouchEvents(true);
		refreshScrollView.setScrollingWhileRefreshingEnabled(true);
		ILoadingLayout label = refreshScrollView
				.getLoadingLayoutProxy();
		label.setPullLabel("下拉立即刷新...");
		label.setRefreshingLabel("加载中");
		label.setReleaseLabel("松开立即刷新...");

		// Started only after appItems and the slot views are ready, because its callback writes
		// into both.
		loadAppItems();
		borAndRefundLayout.setOnClickListener(this);
		hongliQueryLayout.setOnClickListener(this);
		activeCardLayout.setOnClickListener(this);
		policyBackLogLayout.setOnClickListener(this);
		policySafeAnalyzeLayout.setOnClickListener(this);
		wannengAccountLayout.setOnClickListener(this);
		myReportLayout.setOnClickListener(this);
		policySignInLayout.setOnClickListener(this);
		customerServiceButton.setOnClickListener(this);
		personalButton.setOnClickListener(this);
		inboxButton.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

		customerServiceButton.setOnClickListener(this);
		personalButton.setOnClickListener(this);
		inboxButton.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

		// 获取手机屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen metrics are stored in static AppSession fields.
		AppSession.screenDensity = getResources().getDisplayMetrics().density;
		AppSession.screenWidth = dm.widthPixels;
		AppSession.screenHeight = dm.heightPixels;
		LinearLayout.LayoutParams params = (LayoutParams) layoutUp
				.getLayoutParams();
		// Each tile row is made a quarter of the screen width tall, for example 1080 px wide gives
		// 270 px; both rows share this same params object.
		params.height = AppSession.screenWidth / 4;
		layoutUp.setLayoutParams(params);
		layoutDown.setLayoutParams(params);

		// Four entries made of two images repeated, so the banner alternates between them and only
		// two dots are needed.
		bannerResIds = new int[] { R.drawable.home_page_viewpager1,
				R.drawable.home_page_viewpager2, R.drawable.home_page_viewpager1,
				R.drawable.home_page_viewpager2 };
		bannerViews = new ArrayList<ImageView>();
		for (int i = 0; i < bannerResIds.length; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageResource(bannerResIds[i]);
			bannerViews.add(imageView);
		}
		for (int i = 0; i < bannerResIds.length / 2; i++) {
			View pointView = new View(activity);
			pointView.setEnabled(false);
			pointView.setBackgroundResource(R.drawable.selector_dot);
			// The dots are 14 x 14 px with a 10 px left gap before every dot except the first;
			// LayoutParams sizes are in pixels.
			LinearLayout.LayoutParams layoutParam = new LayoutParams(14, 14);
			if (i != 0) {
				layoutParam.leftMargin = 10;
			}
			pointContainer.addView(pointView, layoutParam);
		}

		// Must come after the dots and banner views are built, because initBanner lights child 0
		// and the adapter reads bannerViews.
		initBanner();
		isVisible = true;

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// Most tiles check AppSession.getLoginInfo(); a logged-out user goes to LoginActivity with
		// the same "method" extra the target screen would receive.
		switch (v.getId()) {
		case R.id.iv_personage: // 头像的显示
			Intent intentpage = new Intent(activity, UserSettingsUedActivity.class);
			startActivity(intentpage);
			activity.overridePendingTransition(R.anim.anim_liftin,
					R.anim.anim_liftout);
			break;
		case R.id.iv_inbox: // 邮箱中的内容
			if (null != AppSession.getLoginInfo()) {
				Intent emailIntent = new Intent(activity,
						EmailMessageActivity.class);
				startActivity(emailIntent);
			} else {
				Intent emailIntent = new Intent(activity, LoginActivity.class);
				startActivity(emailIntent);
			}
			break;
		case R.id.iv_customer_service: // 电话服务中心
			Intent callServiceIntent = new Intent(activity, PhoneCallActivity.class);
			startActivity(callServiceIntent);
			break;
		case R.id.ll_bor_and_refund: // 借还款借款
			if (null != AppSession.getLoginInfo()) {
				// Besides being logged in, the loan screen needs AppConfig.configLoaded to equal
				// 1; otherwise a tip is shown.
				if (AppConfig.configLoaded == 1) {
					Intent borrowAndRefundIntent = new Intent(activity,
							LendAndPayActivity.class);
					startActivity(borrowAndRefundIntent);
				} else {
					Toaster.showTip(activity, "加载配置数据失败",
							TipType.WRONG);
				}

			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("method", "L");
				startActivity(intent);
			}
			break;
		case R.id.ll_wangneng_account: // 万能账户
			if (null != AppSession.getLoginInfo()) {
				Intent wannengAccount = new Intent(activity,
						PolicyWannengActivity.class);
				wannengAccount.putExtra("method", "wanneng");
				startActivity(wannengAccount);
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("method", "wanneng");
				startActivity(intent);
			}
			break;
		case R.id.ll_hongli_query: // 分红历史
			if (null != AppSession.getLoginInfo()) {
				Intent historyIntent = new Intent(activity,
						PolicyHongliHistoryActivity.class);
				historyIntent.putExtra("method", "hongli");
				startActivity(historyIntent);
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("method", "hongli");
				startActivity(intent);
			}
			break;
		case R.id.ll_my_report: // 理赔报案
			if (null != AppSession.getLoginInfo()) {
				Intent reportIntent = new Intent(activity,
						PolicyLipeibaoanWebActivity.class);
				reportIntent.putExtra("method", "lipeibaoan");
				startActivity(reportIntent);
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("method", "lipeibaoan");
				startActivity(intent);
			}
			break;
		case R.id.ll_policy_safe_analyze: // 保单安康诊断
			if (null != AppSession.getLoginInfo()) {
				Intent analyzeIntent = new Intent(activity,
						PolicySafeAnalyzeActivity.class);
				analyzeIntent.putExtra("method", "baozhangfenxi");
				startActivity(analyzeIntent);
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("method", "baozhangfenxi");
				startActivity(intent);
			}
			break;
		case R.id.ll_policy_back_Log: // 待办事项
			if (null != AppSession.getLoginInfo()) {
				Intent backLogIntent = new Intent(activity,
						BackLogWebActivity.class);
				backLogIntent.putExtra("method", "daibanshixiang");
				startActivity(backLogIntent);
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("method", "daibanshixiang");
				startActivity(intent);
			}
			break;
		case R.id.ll_active_card: // 保险卡激活
			Intent cardActivityIntent = new Intent(activity,
					CardStepOneActivity.class);
			startActivity(cardActivityIntent);
			break;
		case R.id.ll_policy_sign_in: // 保单签收页面
			if (null != AppSession.getLoginInfo()) {
				Intent policyReceiptloginActivity = new Intent(activity,
						PolicyReceiptloginActivity.class);
				policyReceiptloginActivity.putExtra("method", "receipt");
				startActivity(policyReceiptloginActivity);
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("method", "receipt");
				startActivity(intent);
			}
			break;
		case R.id.ll_more:
			((MainTabFragmentActivity)getActivity()).switchTab(2);  // 切换标签页查看更多
			break;
		case R.id.ll_content_one:// 打开第一个颗粒应用
			Intent intent1 = new Intent(activity,
					FengongsiApplicationActivity.class);
			// Reads by fixed index; a slot is visible, and so tappable, only when
			// updateAppItemViews filled that index.
			SpecialService app1 = appItems.get(0);
			intent1.putExtra("name", app1.getName());
			intent1.putExtra("url", app1.getUrl());
			intent1.putExtra("app_id", app1.getAppId());
			startActivity(intent1);
			break;
		case R.id.ll_content_two:// 打开第二个颗粒应用
			Intent intent2 = new Intent(activity,
					FengongsiApplicationActivity.class);
			SpecialService app2 = appItems.get(1);
			intent2.putExtra("name", app2.getName());
			intent2.putExtra("url", app2.getUrl());
			intent2.putExtra("app_id", app2.getAppId());
			startActivity(intent2);
			break;
		case R.id.ll_content_three:// 打开第三个颗粒应用
			Intent intent3 = new Intent(activity,
					FengongsiApplicationActivity.class);
			SpecialService app3 = appItems.get(2);
			intent3.putExtra("name", app3.getName());
			intent3.putExtra("url", app3.getUrl());
			intent3.putExtra("app_id", app3.getAppId());
			startActivity(intent3);
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared here; it was set to true at the end of initViews.
		isVisible = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing first keeps repeated resumes from running two loops at once; the first advance
		// comes 5 seconds after resume.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner loop while paused; onResume starts it again.
		handler.removeMessages(0);

		/** 取消加载任务 */
		if (appLoadTask != null) {
			// Only a refresh task that is still running is cancelled; cancel(true) may also
			// interrupt its worker thread.
			if (appLoadTask.getStatus() == Status.RUNNING) {
				appLoadTask.cancel(true);
			}
		}

	}
	
	
}
