/*
 * Runs the home tab, which is a Cordova web page under a header holding the city label, the inbox
 * icon and the customer-service icon; the header's look follows the page's scroll offset. When the
 * views are built it asks for fine location permission and runs a LocationTask. A located city, a
 * denial or a failure then settles on a city, which is shown, saved to the front of the
 * comma-separated history_city preference and posted as a Message to
 * SpecialServiceFragment.locationHandler when that handler exists. When the located city differs
 * from the stored one, a confirm dialog lets the user keep the old city or switch. onResume
 * refreshes the unread badge, re-attaches the scroll listener and redraws the label from the
 * preferences.
 */
package com.ralvolio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.activity.CityListActivity;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.customerservice.ZhinengServiceActivity;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.location.LocationTask;
import com.ralvolio.messageinbox.activity.MessageCenterActivity;
import com.ralvolio.utils.ActivityTransitions;

import org.apache.cordova.x5engine.X5WebView;

/**
 * 首页
 */
public class HomePageFragment extends BaseCordovaWebFragment implements OnClickListener {

    private ImageView inboxIcon;
    private ImageView customerServiceIcon;
    private TextView locationText;

    private PreferenceStore prefs;
    /**
     * The whole history_city preference as read once in initViews; saveHistoryCity writes only the
     * preference, so onLocationFound compares against the value from creation time.
     */
    private String historyCity;
    /**
     * White icons go with the transparent header at scroll 0 and black ones with the filled
     * header; applyScrollStyle swaps the pairs.
     */
    private Drawable locationIconWhite;
    private Drawable locationMoreIconWhite;
    private Drawable locationIconBlack;
    private Drawable locationMoreIconBlack;
    // 信箱未读标记
    private ImageView unreadBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current AppConfig2 the inherited sessionClearPending flag is set before any view
        // exists.
        if (AppConfig2.current == null) {
            sessionClearPending = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected void initViews(View rootView) {
        // headView is the inherited header field; applyScrollStyle drives its background alpha, so
        // it must be bound before any scroll event.
        headView = (RelativeLayout) rootView.findViewById(R.id.fragment_headview);

        inboxIcon = (ImageView) rootView.findViewById(R.id.home_iv_inbox);
        customerServiceIcon = (ImageView) rootView.findViewById(R.id.home_iv_customer_service);
        locationText = (TextView) rootView.findViewById(R.id.home_location);
        unreadBadge = (ImageView) rootView.findViewById(R.id.iv_msg_read_num);

        locationIconWhite = getResources().getDrawable(R.drawable.home_location_white);
        locationMoreIconWhite = getResources().getDrawable(R.drawable.home_locationmore_white);
        // setCompoundDrawables draws with each drawable's existing bounds, so each is sized to its
        // intrinsic width and minimum height first.
        locationIconWhite.setBounds(0, 0, locationIconWhite.getIntrinsicWidth(), locationIconWhite.getMinimumHeight());
        locationMoreIconWhite.setBounds(0, 0, locationMoreIconWhite.getIntrinsicWidth(), locationMoreIconWhite.getMinimumHeight());

        locationIconBlack = getResources().getDrawable(R.drawable.home_location_black);
        locationMoreIconBlack = getResources().getDrawable(R.drawable.home_locationmore_black);
        locationIconBlack.setBounds(0, 0, locationIconBlack.getIntrinsicWidth(), locationIconBlack.getMinimumHeight());
        locationMoreIconBlack.setBounds(0, 0, locationMoreIconBlack.getIntrinsicWidth(), locationMoreIconBlack.getMinimumHeight());

        // Starts in the scroll-0 state, with a transparent header and white icons, matching what
        // applyScrollStyle(0) sets.
        headView.getBackground().setAlpha(0);
        locationText.setCompoundDrawables(locationIconWhite, null, locationMoreIconWhite, null);

        customerServiceIcon.setOnClickListener(this);
        inboxIcon.setOnClickListener(this);
        locationText.setOnClickListener(this);

        prefs = new PreferenceStore(getActivity());
        // The flag is reset to yes before locating, so a label with no history shows 定位中... until
        // a result arrives; onLocationFailed sets it to no.
        prefs.put("location_result", "yes");
        historyCity = prefs.get("history_city", null);

        // 请求定位权限并执行定位
        requestLocationPermission();

        // The badge depends only on the allInfoRead preference and is read again on every resume.
        updateUnreadBadge();
    }

    /**
     * Shows the red dot only when allInfoRead holds a value other than true; a missing or empty
     * value counts as nothing unread.
     */
    private void updateUnreadBadge() {
        String allInfoRead = PreferenceStore.getInstance(getActivity()).get("allInfoRead");
        if (TextUtils.isEmpty(allInfoRead)) {
            // 值为空，隐藏红点
            unreadBadge.setVisibility(View.GONE);
        } else if ("true".equals(allInfoRead)) {
            // 全部已读，隐藏红点
            unreadBadge.setVisibility(View.GONE);
        } else {
            // 有未读消息，显示红点
            unreadBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadBadge();
        setupWebViewClient();

        // history_city is newest-first and comma-separated, so ar[0] is the current city; for
        // example, 上海,北京 shows 上海. With no history the label follows location_result: yes means
        // still locating, and no means a failure, which falls back to 北京.
        String history = new PreferenceStore(getActivity()).get("history_city", null);
        String isSuccess = prefs.get("location_result", "yes");
        if (history != null) {
            String[] ar = history.split(",");
            locationText.setText(ar[0]);
        } else {
            if (isSuccess.equals("yes")) {
                locationText.setText("定位中...");
            } else {
                locationText.setText("北京");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-syncs the header style to the web view's current scroll offset when the tab is
            // shown again.
            applyScrollStyle(webView.getWebScrollY());
        }
    }

    protected void setupWebViewClient() {
        webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                applyScrollStyle(scrollY);
            }
        });
    }

    /**
     * Uses three bands. At 0 or less the header is transparent with white icons. From 1 to 127 the
     * header fades in with alpha scrollY*2, so 50 gives 100 and 127 gives 254. From 128 on it is
     * fully opaque at 255 with black icons. isAdded guards getResources only in the first band.
     */
    private void applyScrollStyle(int scrollY) {
        if (scrollY <= 0) {
            inboxIcon.setBackgroundResource(R.drawable.xiaoxi);
            customerServiceIcon.setBackgroundResource(R.drawable.jiqiren);
            headView.getBackground().setAlpha(0);
            locationText.setBackgroundResource(R.drawable.home_location_bg);
            locationText.setCompoundDrawables(locationIconWhite, null, locationMoreIconWhite, null);
            if (isAdded()) {
                locationText.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (scrollY > 0 && scrollY < 128) {
            inboxIcon.setBackgroundResource(R.drawable.xiaoxi2);
            customerServiceIcon.setBackgroundResource(R.drawable.jiqiren2);
            headView.getBackground().setAlpha(scrollY * 2);
            locationText.setTextColor(getResources().getColor(R.color.tab_location_textcolor));
            locationText.setCompoundDrawables(locationIconBlack, null, locationMoreIconBlack, null);
            locationText.setBackgroundResource(R.drawable.home_location_bg2);
        } else {
            inboxIcon.setBackgroundResource(R.drawable.xiaoxi2);
            customerServiceIcon.setBackgroundResource(R.drawable.jiqiren2);
            headView.getBackground().setAlpha(255);
            locationText.setTextColor(getResources().getColor(R.color.tab_location_textcolor));
            locationText.setCompoundDrawables(locationIconBlack, null, locationMoreIconBlack, null);
            locationText.setBackgroundResource(R.drawable.home_location_bg2);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Request code 10 is matched in onActivityResult to apply the picked city.
            case R.id.home_location:
                intent = new Intent(activity, CityListActivity.class);
                startActivityForResult(intent, 10);
                ActivityTransitions.applyOpenAnimation(activity);
                break;
            case R.id.home_iv_customer_service:
                final PreferenceStore ps = PreferenceStore.getInstance(getActivity());
                String firstOpen = ps.get("firstOpen");
                // Until the stored firstOpen value equals firstOpen, a notice about the
                // floating-ball setting comes first; confirming stores the marker and opens the
                // service screen, so later taps go straight there.
                if (!"firstOpen".equals(firstOpen)) {
                    DialogHelper.showConfirm(getActivity(), "如果想开启e小宝悬浮球, 请点击\n\"我的--设置--悬浮球开关\"",
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ps.put("firstOpen", "firstOpen");
                                    Intent intent = new Intent(activity, ZhinengServiceActivity.class);
                                    HomePageFragment.this.startActivity(intent);
                                }
                            });
                } else {
                    intent = new Intent(activity, ZhinengServiceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_iv_inbox:
                intent = new Intent(activity, MessageCenterActivity.class);
                startActivity(intent);
                ActivityTransitions.applyOpenAnimation(activity);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the label changes here; the picked city is neither saved to history_city nor posted
        // to locationHandler.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                String cityName = data.getStringExtra("name");
                locationText.setText(cityName);
            }
        }
    }

    public void requestLocationPermission() {
        // Asks for fine location under request code 51, with 定位 as its display name; the
        // LocationTask starts only once permission is granted.
        PermissionHelper.requestPermissions(this, 51,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new String[]{"定位"},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        new LocationTask(getActivity()) {
                            @Override
                            public void onResult(int returnCode) {
                                // Return codes: 1 is success, -1 is failure, and -2 is failure
                                // plus a tip to check the location permission; any other code
                                // leaves the label as it is.
                                if (returnCode == 1) {
                                    onLocationFound();
                                } else if (returnCode == -1) {
                                    onLocationFailed();
                                } else if (returnCode == -2) {
                                    onLocationFailed();
                                    PermissionHelper.showSettingsTip(getActivity(), "请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
                                }
                            }
                        }.execute("");
                    }

                    @Override
                    public void onDenied(String deniedMsg) {
                        // On denial everything falls back to 北京: the label, the message to
                        // SpecialServiceFragment and the newest history entry.
                        PermissionHelper.openAppSettings(getActivity(), deniedMsg, false);
                        locationText.setText("北京");
                        Message msg = new Message();
                        msg.obj = "北京";
                        if (SpecialServiceFragment.locationHandler != null) {
                            SpecialServiceFragment.locationHandler.sendMessage(msg);
                        }
                        saveHistoryCity("北京");
                    }
                });
    }

    /**
     * 定位成功后的城市选择逻辑
     */
    private void onLocationFound() {
        prefs.put("location_result", "yes");
        // Strips every 市 and 县 from the located name, so 上海市 becomes 上海; a null or empty city
        // stays 北京.
        String city = AppConfig2.getInstance().getCity();
        String cityReal = "北京";
        if (!TextUtils.isEmpty(city)) {
            cityReal = city.replace("市", "").replace("县", "");
        }
        // With history, nothing happens when its newest entry already equals the located city;
        // otherwise the user chooses between keeping ar[0] and switching.
        if (historyCity != null) {
            String[] ar = historyCity.split(",");
            if (!ar[0].equals(cityReal)) {
                String finalCity = cityReal;
                DialogHelper.showConfirm(getActivity(), "定位到您当前的城市为" + cityReal + ",是否切换到该城市",
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Keeping the old city re-posts it to SpecialServiceFragment but
                                // leaves history_city unchanged.
                                locationText.setText(ar[0]);
                                Message msg = new Message();
                                msg.obj = ar[0];
                                if (SpecialServiceFragment.locationHandler != null) {
                                    SpecialServiceFragment.locationHandler.sendMessage(msg);
                                }
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                locationText.setText(finalCity);
                                // Switching puts the new city at the front of history, notifies
                                // SpecialServiceFragment and reloads the activity list through the
                                // inherited reloadActivityList.
                                saveHistoryCity(finalCity);
                                Message msg = new Message();
                                msg.obj = finalCity;
                                if (SpecialServiceFragment.locationHandler != null) {
                                    SpecialServiceFragment.locationHandler.sendMessage(msg);
                                }
                                reloadActivityList();
                            }
                        }, "取消", "确定");
            }
        } else {
            // Without history, a located 北京 is applied at once with no dialog; any other city asks
            // first, and declining still settles on 北京 and saves it.
            if (!"北京".equals(cityReal)) {
                String finalCity = cityReal;
                DialogHelper.showConfirm(getActivity(), "定位到您当前的城市为" + cityReal + ",是否切换到该城市",
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                locationText.setText("北京");
                                Message msg = new Message();
                                msg.obj = "北京";
                                if (SpecialServiceFragment.locationHandler != null) {
                                    SpecialServiceFragment.locationHandler.sendMessage(msg);
                                }
                                saveHistoryCity("北京");
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                locationText.setText(finalCity);
                                Message msg = new Message();
                                msg.obj = finalCity;
                                if (SpecialServiceFragment.locationHandler != null) {
                                    SpecialServiceFragment.locationHandler.sendMessage(msg);
                                }
                                saveHistoryCity(finalCity);
                                reloadActivityList();
                            }
                        }, "取消", "确定");
            } else {
                locationText.setText("北京");
                saveHistoryCity("北京");
                Message msg = new Message();
                msg.obj = "北京";
                if (SpecialServiceFragment.locationHandler != null) {
                    SpecialServiceFragment.locationHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 定位失败
     */
    private void onLocationFailed() {
        // Records the failure, stores 北京 as the newest city and posts the 定位失败 marker, which
        // SpecialServiceFragment's handler treats as a request to restore its previous label, not
        // as a city name.
        prefs.put("location_result", "no");
        saveHistoryCity("北京");
        locationText.setText("北京");
        Message msg = new Message();
        msg.obj = "定位失败";
        if (SpecialServiceFragment.locationHandler != null) {
            SpecialServiceFragment.locationHandler.sendMessage(msg);
        }
    }

    /**
     * Keeps at most three cities, newest first, joined by commas; the city is removed wherever it
     * occurs, then placed ahead of the first two remaining entries. Example: with history 上海,北京,广州
     * and city 北京, removing ,北京 leaves 上海,广州, the buffer becomes 北京,上海,广州, and cutting at the last
     * comma stores 北京,上海,广州.
     */
    private void saveHistoryCity(String city) {
        String historyCities = prefs.get("history_city", "");
        if (TextUtils.isEmpty(historyCities)) {
            prefs.put("history_city", city);
        } else {
            if (historyCities.contains("," + city)) {
                historyCities = historyCities.replace("," + city, "");
            }
            if (historyCities.contains(city + ",")) {
                historyCities = historyCities.replace(city + ",", "");
            }
            if (historyCities.contains(city)) {
                historyCities = historyCities.replace(city, "");
            }
            String[] ars = historyCities.split(",");
            StringBuffer sb = new StringBuffer(city + ",");
            for (int i = 0; i < ars.length; i++) {
                // Only the first two old entries are kept, which caps history at three cities.
                if (i < 2) {
                    sb.append(ars[i] + ",");
                }
            }
            // Cuts off the trailing comma the loop leaves behind.
            String cityFin = sb.toString().substring(0, sb.toString().lastIndexOf(","));
            prefs.put("history_city", cityFin);
        }
    }
}
