/*
 * Full-screen image viewer. onCreate reads the "imglist" path list from the intent and builds one
 * PhotoView per path through addPhoto, where Glide fills each view. It then hands that view list
 * to ImagePagerAdapter for the ViewPagerFixed. The pager opens at the intent's "position" extra,
 * and a page-change listener keeps a "current/total" title in step as the user swipes. With a null
 * or empty list the activity finishes at once.
 */
package com.ralvolio.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import uk.co.senab.photoview.PhotoView;
import com.ralvolio.photo.zoom.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 图片查看Activity
 */
public class GalleryActivity extends BaseActivity {

    private ViewPagerFixed viewPager;
    private ImagePagerAdapter pagerAdapter;
    ArrayList<String> imagePaths = null;
    private ArrayList<View> pageViews = null;
    private int currentPosition;

    private TextView pageTitle;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            // Positions are zero-based, so selecting index 2 of 5 pages shows "3/5".
            pageTitle.setText((arg0 + 1) + "/" + pageViews.size());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgpreview);
        imagePaths = getIntent().getStringArrayListExtra("imglist");

        // pageViews stays null when no path is added, and the title code below calls its size, so
        // the empty case has to finish here.
        if (imagePaths == null || imagePaths.isEmpty()) {
            finish();
        } else {
            for (int i = 0; i < imagePaths.size(); i++) {
                addPhoto(imagePaths.get(i));
            }
            viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
            pagerAdapter = new ImagePagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            // Falls back to the first image when the caller passes no position.
            currentPosition = getIntent().getIntExtra("position", 0);
            viewPager.setCurrentItem(currentPosition);
            pageTitle = (TextView) findViewById(R.id.preview_tv_title);
            // Set once here because the listener only fires on later page changes, and pageTitle
            // must be assigned before the listener is attached.
            pageTitle.setText((currentPosition + 1) + "/" + pageViews.size());
            viewPager.addOnPageChangeListener(pageChangeListener);

            findViewById(R.id.preview_btn_back).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Creates pageViews lazily on the first call. Every view is built up front, so memory grows
     * with the number of paths.
     */
    private void addPhoto(String path) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        PhotoView imgView = new PhotoView(this);
        imgView.setBackgroundColor(0xff000000);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Glide ties the load to this activity's lifecycle and fills the view when the image
        // arrives.
        Glide.with(this).load(path).into(imgView);
        pageViews.add(imgView);
    }

    /**
     * Serves a fixed list of prebuilt views. The count is captured once at construction, so later
     * changes to the list are not reflected in getCount.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<View> views;
        private int count;

        public ImagePagerAdapter(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        public int getCount() {
            return count;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo maps the position into the list. addView throws if the view already has a
            // parent; that case is ignored, and the same view is still returned.
            View v = views.get(position % count);
            try {
                ((ViewPagerFixed) container).addView(v, 0);
            } catch (Exception e) {
            }
            return v;
        }

        /**
         * Removes the same view that instantiateItem added for this position, using the same
         * modulo mapping.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(views.get(position
                    % count));
        }

        /**
         * Pages are the views themselves, so an identity comparison is enough to match them.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
