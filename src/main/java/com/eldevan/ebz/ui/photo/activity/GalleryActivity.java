/*
 * Builds one ZoomImageView page per bitmap in the static PhotoSelection.selectedImages and shows
 * them through PhotoPagerAdapter, starting at the "ID" extra. onPageSelected keeps currentIndex up
 * to date. Delete removes that index from both selectedImages and pageViews, so the two lists must
 * stay index-aligned. The back key returns to AlbumActivity or ShowAllPhoto according to the
 * "position" extra, while the back button opens ImageFile. Send and the last delete notify
 * FeedBackActivity.refreshHandler before finishing, and the activity registers itself in
 * PhotoConfig.activities.
 */
package com.eldevan.ebz.ui.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.photo.util.PhotoConfig;
import com.eldevan.ebz.photo.util.PhotoManager;
import com.eldevan.ebz.photo.util.PhotoSelection;
import com.eldevan.ebz.photo.zoom.ViewPagerFixed;
import com.eldevan.ebz.photo.zoom.ZoomImageView;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over PhotoSelection.selectedImages, where the user can delete photos or finish
 * the selection.
 */
public class GalleryActivity extends BaseActivity {

    private Intent intent;
    private Button backButton, deleteButton;
    private Button sendButton;
    private ViewPagerFixed viewPager;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Index of the visible page; it changes only in onPageSelected.
     */
    private int currentIndex = 0;
    /**
     * Stays null until addPageView runs, so with no selected images the adapter gets null and
     * reports zero pages.
     */
    private ArrayList<View> pageViews = null;
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public List<String> selectedPaths = new ArrayList<String>();
    public List<String> imagePaths = new ArrayList<String>();
    private int sourceType;
    private Context activity;

    private void addPageView(Bitmap bitmap) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        ZoomImageView view = new ZoomImageView(this);
        view.setBackgroundColor(Color.BLACK);
        view.setImageBitmap(bitmap);
        // Each page fills the whole pager page.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        pageViews.add(view);
    }

    public void updateSendButton() {
        if (PhotoSelection.selectedImages.size() > 0) {
            // The label is the finish string plus the selected count over PhotoConfig.maxCount.
            // For example, with 3 selected and a maxCount of 9 it ends in "(3/9)".
            sendButton.setText(PhotoManager.getStringRes("finish") + "(" + PhotoSelection.selectedImages.size() + "/" + PhotoConfig.maxCount + ")");
            sendButton.setPressed(true);
            sendButton.setClickable(true);
            sendButton.setTextColor(Color.WHITE);
        } else {
            // With nothing selected, the button is dimmed and not clickable; its text keeps its
            // previous value.
            sendButton.setPressed(false);
            sendButton.setClickable(false);
            sendButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_plugin_camera_gallery);
        PhotoConfig.activities.add(this);

        activity = this;
        backButton = (Button) findViewById(PhotoManager.getIdRes("gallery_back"));
        sendButton = (Button) findViewById(PhotoManager.getIdRes("send_button"));
        deleteButton = (Button) findViewById(PhotoManager.getIdRes("gallery_del"));

        backButton.setOnClickListener(new BackClickListener());
        sendButton.setOnClickListener(new SendClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        intent = getIntent();
        intent.getExtras();
        // The "position" extra must be a numeric string, or parseInt throws NumberFormatException.
        sourceType = Integer.parseInt(intent.getStringExtra("position"));
        updateSendButton();
        viewPager = (ViewPagerFixed) findViewById(PhotoManager.getIdRes("gallery01"));
        viewPager.setOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < PhotoSelection.selectedImages.size(); i++) {
            addPageView(PhotoSelection.selectedImages.get(i).getBitmap());
        }

        pagerAdapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Gap between pages, read from a dimension resource.
        viewPager.setPageMargin(this.getResources().getDimensionPixelOffset(PhotoManager.getDimenRes("ui_10_dip")));
        // Starting page from the "ID" extra, defaulting to the first page.
        int id = intent.getIntExtra("ID", 0);
        viewPager.setCurrentItem(id);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            currentIndex = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    // sourceType: 1 = opened from AlbumActivity, 2 = opened from ShowAllPhoto
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The same intent is reused when restarting the previous screen, so its extras travel
            // back with it.
            if (sourceType == 1) {
                finish();
                intent.setClass(this, AlbumActivity.class);
                startActivity(intent);
            } else if (sourceType == 2) {
                finish();
                intent.setClass(this, ShowAllPhoto.class);
                startActivity(intent);
            }
        }

        // Returns true for every key. Other keys, and a back press with any other sourceType, are
        // consumed and do nothing.
        return true;
    }

    class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;
        /**
         * Cached size of views; setViews must be called after the list changes so this stays
         * correct.
         */
        private int count = 0;

        public PhotoPagerAdapter(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed because
            // deletes shift the positions.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // The page view is inserted at child index 0. If addView throws, for example because
            // the view still has a parent, the exception is swallowed and the view is returned as
            // it is.
            try {
                ((ViewPagerFixed) arg0).addView(views.get(arg1 % count), 0);
            } catch (Exception e) {
            }
            return views.get(arg1 % count);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPagerFixed) arg0).removeView(views.get(arg1 % count));
        }

        public void setViews(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Goes back to ImageFile with the same intent and extras.
            intent.setClass(GalleryActivity.this, ImageFile.class);
            startActivity(intent);
            GalleryActivity.this.finish();
        }
    }

    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sends message 0 to the feedback screen's handler, then broadcasts a close to all
            // four photo screens.
            FeedBackActivity.refreshHandler.sendEmptyMessage(0);
            IntentHelper.sendCloseActivityBroadcast(GalleryActivity.this, AlbumActivity.class, ShowAllPhoto.class, GalleryActivity.class,ImageFile.class);
            GalleryActivity.this.finish();
        }
    }

    private class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Deleting the only remaining photo empties the selection, resets the count, sends
            // "data.broadcast.action" and closes the gallery instead of leaving the pager empty.
            if (pageViews.size() == 1) {
                PhotoSelection.selectedImages.clear();
                PhotoSelection.count = 0;
                sendButton.setText(PhotoManager.getStringRes("finish") + "(" + PhotoSelection.selectedImages.size() + "/" + PhotoConfig.maxCount + ")");
                Intent intent = new Intent("data.broadcast.action");
                sendBroadcast(intent);
                FeedBackActivity.refreshHandler.sendEmptyMessage(0);
                GalleryActivity.this.finish();
            } else {
                // Removes the same index from selectedImages and pageViews so they stay aligned.
                // removeAllViews detaches the current pages, and setViews refreshes the count
                // before notifyDataSetChanged rebuilds the pages. For example, deleting page 1 of
                // 3 leaves 2 pages and the label changes to "(2/…)".
                PhotoSelection.selectedImages.remove(currentIndex);
                PhotoSelection.count--;
                viewPager.removeAllViews();
                pageViews.remove(currentIndex);
                pagerAdapter.setViews(pageViews);
                sendButton.setText(PhotoManager.getStringRes("finish") + "(" + PhotoSelection.selectedImages.size() + "/" + PhotoConfig.maxCount + ")");
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }
}
