/*
 * Shows a grid of photo items from PhotoGridAdapter under a header titled with the "photo" string
 * resource, and registers itself in PhotoConfig.activities. Both the back key and the cancel
 * button run the same exit: they send message 0 to FeedBackActivity.refreshHandler, broadcast a
 * close to AlbumActivity, ShowAllPhoto, GalleryActivity and ImageFile, then finish.
 */
package com.eldevan.ebz.ui.photo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.photo.adapter.PhotoGridAdapter;
import com.eldevan.ebz.photo.util.PhotoConfig;
import com.eldevan.ebz.photo.util.PhotoManager;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;

public class ImageFile extends BaseActivity {

    private PhotoGridAdapter imageAdapter;
    private Button cancelButton;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_plugin_camera_image_file);
        PhotoConfig.activities.add(this);
        context = this;

        // Views in this screen are looked up by resource name through PhotoManager rather than by
        // R.id constants.
        cancelButton = (Button) findViewById(PhotoManager.getIdRes("cancel"));
        cancelButton.setOnClickListener(new CancelClickListener());
        // 分配适配器
        GridView gridView = (GridView) findViewById(PhotoManager.getIdRes("fileGridView"));
        TextView topTitle = (TextView) findViewById(PhotoManager.getIdRes("headerTitle"));
        topTitle.setText(PhotoManager.getStringRes("photo"));
        // The adapter is built from this context alone, so the grid's data comes from
        // PhotoGridAdapter itself.
        imageAdapter = new PhotoGridAdapter(this);
        gridView.setAdapter(imageAdapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the whole photo flow, the same as the cancel button.
            FeedBackActivity.refreshHandler.sendEmptyMessage(0);
            IntentHelper.sendCloseActivityBroadcast(ImageFile.this, AlbumActivity.class, ShowAllPhoto.class, GalleryActivity.class,ImageFile.class);
            finish();
        }
        // Returns true for every key, so keys other than back are consumed without effect.
        return true;
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Notifies the feedback screen first, then closes the other photo screens and this
            // one.
            FeedBackActivity.refreshHandler.sendEmptyMessage(0);
            IntentHelper.sendCloseActivityBroadcast(ImageFile.this, AlbumActivity.class, ShowAllPhoto.class, GalleryActivity.class,ImageFile.class);
            ImageFile.this.finish();
        }
    }
}
