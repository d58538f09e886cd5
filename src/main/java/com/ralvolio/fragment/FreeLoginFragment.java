/*
 * Tab fragment for the free-login page. Its header fades in as the web page scrolls, and its two
 * header buttons call JavaScript functions on the page. On each resume, and whenever the tab is
 * shown again, it calls the page's refresh() function.
 */
package com.ralvolio.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.apache.cordova.x5engine.X5WebView;

public class FreeLoginFragment extends BaseCordovaWebFragment implements View.OnClickListener{
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_freelogin;
	}

	@Override
	protected void initViews(View view) {
		headView = (RelativeLayout) view.findViewById(R.id.fragment_headview);
		TextView fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		if (tabItem != null) {
			fragment_title.setText(tabItem.imgName);
		}
		view.findViewById(R.id.mine_personal).setOnClickListener(this);
		view.findViewById(R.id.mine_set).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setupScrollListener();
		webView.loadUrl("javascript:refresh()");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			//观察Webview滚动坐标
			int webScrollY = webView.getWebScrollY();
			if (webScrollY <= 0 && headView != null) {
				headView.setVisibility(View.GONE);
			} else if (webScrollY < 128 && headView != null) {
				headView.setVisibility(View.VISIBLE);
				headView.getBackground().setAlpha(webScrollY*2);
			} else if (headView != null) {
				headView.setVisibility(View.VISIBLE);
				headView.getBackground().setAlpha(255);
			}
			
			webView.loadUrl("javascript:refresh()");
		}
	}
	
	protected void setupScrollListener() {
		webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
			                           int oldScrollY) {
				//滚动到头部 滚动高度为0 隐藏主题栏
				if (scrollY <= 0) {
					headView.setVisibility(View.GONE);
				} else if (scrollY < 128) {
					headView.setVisibility(View.VISIBLE);
					headView.getBackground().setAlpha(scrollY*2);
				} else {
					headView.setVisibility(View.VISIBLE);
					headView.getBackground().setAlpha(255);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_personal:
			// The personal and settings buttons only call page functions; the page itself decides
			// where to navigate.
			webView.loadUrl("javascript:goPersonal()");
			break;
		case R.id.mine_set:
			webView.loadUrl("javascript:goSetting()");
			break;
		default:
			break;
		}
		
	}
}
