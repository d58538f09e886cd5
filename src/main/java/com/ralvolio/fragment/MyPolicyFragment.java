/*
 * Shows the policy-center tab as a Cordova web page titled with the tab item's name, and loads
 * pageUrl again each time the tab is shown.
 */
package com.ralvolio.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;

/**
 * 保单中心
 */
public class MyPolicyFragment extends BaseCordovaWebFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mypolicy;
    }

    @Override
    protected void initViews(View rootView) {
        TextView titleView = (TextView) rootView.findViewById(R.id.fragment_title);
        headView = (RelativeLayout) rootView.findViewById(R.id.fragment_headview);
        // When tabItem is null, the title keeps the layout's own text.
        if (tabItem != null) {
            titleView.setText(tabItem.imgName);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            webView.loadUrl(pageUrl);
        }
    }
}
