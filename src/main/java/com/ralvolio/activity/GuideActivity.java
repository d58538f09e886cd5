/*
 * Shows a swipeable first-run guide of two full-screen images with a row of page dots, then opens
 * MainTabActivity. initViews inflates one page view per image into guideViews, which
 * GuidePagerAdapter hands to the ViewPager, and builds one dot per image in the same order, so
 * guideImages, guideViews and the dots must stay the same length. The page listener keeps the lit
 * dot in step with the selected page and leaves when the user drags past the last page. The jump
 * button and a tap on the second image also leave. Every exit goes through gotoMainTab, which
 * records the guide as shown.
 */
package com.ralvolio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.ebz.R;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<View> guideViews;
    private ArrayList<Integer> guideImages = new ArrayList<Integer>();
    private LinearLayout dotsLayout;
    /**
     * Index of the lit dot; starts at 0 to match the first dot being enabled in initViews.
     */
    private int currentPosition = 0;
    /**
     * True only while the pager reports the dragging scroll state, so onPageScrolled leaves the
     * guide only during a user drag.
     */
    private boolean dragging = false;
    /**
     * Cleared on the first drag-past-end exit so that further onPageScrolled callbacks don't start
     * MainTabActivity again.
     */
    private boolean jumpEnabled = true;
    private boolean guideDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        guideViews = new ArrayList<View>();
        guideImages.add(R.drawable.guide1);
        guideImages.add(R.drawable.guide5);
        LayoutInflater inflater = LayoutInflater.from(this);
        // One inflated item per image; the picture itself is set later in instantiateItem.
        for (int i = 0; i < guideImages.size(); i++) {
            guideViews.add(inflater.inflate(R.layout.layout_guide_item, null));
        }
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);

        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        for (int i = 0; i < guideImages.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.point_background);
            imageView.setPadding(15, 0, 0, 0);
            imageView.setEnabled(false);
            // Each dot is 60 by 25 pixels with 15 px of left padding, and all start disabled.
            dotsLayout.addView(imageView, 60, 25);
        }
        // Enabling dot 0 lights the first page's dot, matching currentPosition = 0.
        dotsLayout.getChildAt(0).setEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                LogUtil.debug("position", "" + i);
                //判断是否启动主界面
                if (i == guideImages.size() - 1 && dragging && i1 == 0 && jumpEnabled) {
                    jumpEnabled = false;
                    gotoMainTab();
                }
            }

            @Override
            public void onPageSelected(int i) {
                //设置小点
                int realPosition = i % guideImages.size();
                // The modulo maps the position into the dot range; with two pages, positions 0 and
                // 1 map to themselves. The old dot is switched off before the new one is lit.
                dotsLayout.getChildAt(currentPosition).setEnabled(false);
                dotsLayout.getChildAt(realPosition).setEnabled(true);
                currentPosition = realPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.debug("", "" + state);
                // ViewPager.SCROLL_STATE_DRAGGING is 1, so this is true only while a finger is
                // moving the pager.
                dragging = (state == 1);
            }
        });
        //跳到主页面
        findViewById(R.id.guide_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMainTab();
            }
        });
    }

    /**
     * 跳转到主页面
     */
    private void gotoMainTab() {
        markGuideShown();
        Intent intent = new Intent(this, MainTabActivity.class);
        // NEW_TASK with CLEAR_TASK starts the tab screen in a fresh task and removes this activity
        // from the back stack, so Back does not return to the guide.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        GuideActivity.this.startActivity(intent);
        GuideActivity.this.finish();
    }

    public void markGuideShown() {
        // Saves true under a fixed key in PreferenceStore; gotoMainTab writes it before the tab
        // screen starts.
        new PreferenceStore(this).putBoolean("GUIDE_SHOWED_20180308", true);
    }

    private GuidePagerAdapter adapter;

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are matched by the view itself, because instantiateItem returns the view as
            // its key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused from guideViews instead of being inflated per call, so each
            // position has one view; destroyItem removes that same view.
            container.addView(guideViews.get(position));

            // 设置图片素材
            ImageView iv = (ImageView) guideViews.get(position).findViewById(
                    R.id.guide_item_iv);
            iv.setImageResource(guideImages.get(position));
            // Only the second page gets a white background and a tap listener that leaves the
            // guide.
            if (position == 1) {
                iv.setBackgroundColor(Color.parseColor("#FFFFFF"));
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoMainTab();
                    }
                });
            }

            return guideViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(guideViews.get(position));
        }
    }
}
