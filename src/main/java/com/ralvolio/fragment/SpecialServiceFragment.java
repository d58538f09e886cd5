/*
 * Runs the special-services tab, which is a Cordova web page under a header with a title and a
 * city label; the header's style follows the scroll offset. Its city comes from the first entry of
 * the history_city preference and from the static locationHandler, which receives either city
 * names or the 定位失败 marker posted by HomePageFragment. The handler is created in initViews and
 * nulled in onDestroyView, and senders check it for null before posting. The activity list reloads
 * when an incoming city differs from the one stored at creation, or when want_to_change_tag is
 * YES.
 */
package com.ralvolio.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.activity.CityListActivity;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.ActivityTransitions;

import org.apache.cordova.x5engine.X5WebView;

/**
 * 特色服务
 */
public class SpecialServiceFragment extends BaseCordovaWebFragment {

    /**
     * Static so HomePageFragment can post to it without holding this fragment; it exists only
     * between initViews and onDestroyView, and it updates the locationText of the most recently
     * built view.
     */
    public static Handler locationHandler;

    private TextView titleView;
    private TextView locationText;
    private PreferenceStore prefs;

    /**
     * history_city as read in initViews and never read again here; the handler compares incoming
     * cities with its first entry.
     */
    private String historyCity;
    private Drawable locationIconWhite;
    private Drawable locationMoreIconWhite;
    private Drawable locationIconBlack;
    private Drawable locationMoreIconBlack;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_specialservice;
    }

    @Override
    protected void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.fragment_title);
        if (tabItem != null) {
            titleView.setText(tabItem.imgName);
        }
        headView = (RelativeLayout) rootView.findViewById(R.id.fragment_headview);
        locationText = (TextView) rootView.findViewById(R.id.specialservice_location);

        prefs = new PreferenceStore(getActivity());
        historyCity = prefs.get("history_city", null);

        locationIconWhite = getResources().getDrawable(R.drawable.home_location_white);
        locationMoreIconWhite = getResources().getDrawable(R.drawable.home_locationmore_white);
        locationIconWhite.setBounds(0, 0, locationIconWhite.getIntrinsicWidth(), locationIconWhite.getMinimumHeight());
        locationMoreIconWhite.setBounds(0, 0, locationMoreIconWhite.getIntrinsicWidth(), locationMoreIconWhite.getMinimumHeight());

        locationIconBlack = getResources().getDrawable(R.drawable.home_location_black);
        locationMoreIconBlack = getResources().getDrawable(R.drawable.home_locationmore_black);
        locationIconBlack.setBounds(0, 0, locationIconBlack.getIntrinsicWidth(), locationIconBlack.getMinimumHeight());
        locationMoreIconBlack.setBounds(0, 0, locationMoreIconBlack.getIntrinsicWidth(), locationMoreIconBlack.getMinimumHeight());

        headView.getBackground().setAlpha(0);
        locationText.setCompoundDrawables(locationIconWhite, null, locationMoreIconWhite, null);

        setupClickListener();
        createLocationHandler();
    }

    private void setupClickListener() {
        locationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CityListActivity.class);
                startActivityForResult(intent, 9);
                ActivityTransitions.applyOpenAnimation(activity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLocationText();
        setupWebViewClient();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyScrollStyle(webView.getWebScrollY());
            // Also redraws the label from the preferences and uses up any pending
            // want_to_change_tag.
            refreshLocationText();
        }
    }

    /**
     * Uses the same bands as the home tab, plus the title. At 0 or less the title is hidden and
     * the header is transparent. From 1 to 127 the alpha is scrollY*2, so 64 gives 128. From 128
     * on the header is opaque at 255.
     */
    private void applyScrollStyle(int scrollY) {
        if (scrollY <= 0) {
            titleView.setVisibility(View.GONE);
            headView.getBackground().setAlpha(0);
            locationText.setBackgroundResource(R.drawable.home_location_bg);
            locationText.setCompoundDrawables(locationIconWhite, null, locationMoreIconWhite, null);
            if (isAdded()) {
                locationText.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (scrollY > 0 && scrollY < 128) {
            titleView.setVisibility(View.VISIBLE);
            headView.getBackground().setAlpha(scrollY * 2);
            locationText.setTextColor(getResources().getColor(R.color.tab_location_textcolor));
            locationText.setCompoundDrawables(locationIconBlack, null, locationMoreIconBlack, null);
            locationText.setBackgroundResource(R.drawable.home_location_bg2);
        } else {
            titleView.setVisibility(View.VISIBLE);
            headView.getBackground().setAlpha(255);
            locationText.setTextColor(getResources().getColor(R.color.tab_location_textcolor));
            locationText.setCompoundDrawables(locationIconBlack, null, locationMoreIconBlack, null);
            locationText.setBackgroundResource(R.drawable.home_location_bg2);
        }
    }

    private void refreshLocationText() {
        String history = prefs.get("history_city", null);
        // want_to_change_tag works once: YES triggers reloadActivityList and is reset to NO right
        // after, so the next resume does not reload again.
        String wantToChange = prefs.get("want_to_change_tag", "NO");
        String isSuccess = prefs.get("location_result", "yes");
        // The first comma-separated entry is the newest city; with no history the label shows
        // 定位中... or, after a failure, 北京.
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
        if (wantToChange.equals("YES")) {
            reloadActivityList();
            prefs.put("want_to_change_tag", "NO");
        }
    }

    private void createLocationHandler() {
        locationHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.obj != null) {
                    // A city name is shown at once; the list reloads when it differs from the
                    // first stored entry or, with no history, when it is not 北京. For example, with
                    // history 上海,北京 a message 北京 reloads and 上海 does not.
                    if (!"定位失败".equals((String) msg.obj)) {
                        locationText.setText((String) msg.obj);
                        if (historyCity != null) {
                            String[] ar = historyCity.split(",");
                            if (!ar[0].equals((String) msg.obj)) {
                                reloadActivityList();
                            }
                        } else {
                            String city = (String) msg.obj;
                            if (!"北京".equals(city)) {
                                reloadActivityList();
                            }
                        }
                    } else {
                        // The 定位失败 marker restores the label from stored history, or shows 北京 when
                        // there is none.
                        if (historyCity != null) {
                            String[] ar = historyCity.split(",");
                            locationText.setText(ar[0]);
                        } else {
                            locationText.setText("北京");
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        // Drops pending messages and clears the static reference, so HomePageFragment's null
        // checks stop it posting to a destroyed view.
        if (locationHandler != null) {
            locationHandler.removeCallbacksAndMessages(null);
            locationHandler = null;
        }
        super.onDestroyView();
    }

    protected void setupWebViewClient() {
        // Attached again on every resume; each scroll event restyles the header and title.
        webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                applyScrollStyle(scrollY);
            }
        });
    }
}
