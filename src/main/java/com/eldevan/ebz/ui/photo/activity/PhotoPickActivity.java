/*
 * Each concrete screen supplies its pictures, title and preview position, and onCreate builds a
 * grid over that list plus preview, folder, finish and cancel buttons. Picks live in the shared
 * PhotoSelection.selectedImages, so all picker screens see one selection; each tap toggles a
 * picture and redraws the grid and the finish count. Finish and cancel both end in close().
 * Screens join PhotoConfig.activities in onCreate and leave it in onDestroy.
 */
package com.eldevan.ebz.ui.photo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.photo.util.ImageItem;
import com.eldevan.ebz.photo.util.PhotoConfig;
import com.eldevan.ebz.photo.util.PhotoManager;
import com.eldevan.ebz.photo.util.PhotoSelection;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;

import java.util.List;

/**
 * A grid of pictures to pick for the feedback: a tap picks or drops a picture (picked ones are
 * framed), preview opens GalleryActivity, finish hands the pictures to FeedBackActivity and
 * closes the picker screens.
 */
abstract class PhotoPickActivity extends BaseActivity {
	/**
	 * Filled once in onCreate and never replaced; grid positions index straight into it, so the
	 * adapter and the click listener must see the same list.
	 */
	private List<ImageItem> pictures;
	private BaseAdapter adapter;
	private Button finishButton;

	/** The pictures this screen offers. */
	abstract List<ImageItem> loadPictures();

	/** The title, and GalleryActivity's "position" for coming back here. */
	abstract String title();

	/**
	 * Sent by the preview button as GalleryActivity's "position" extra; AlbumActivity answers "1",
	 * ShowAllPhoto "2".
	 */
	abstract String galleryPosition();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_plugin_camera_album);
		super.onCreate(savedInstanceState);
		PhotoConfig.activities.add(this);
		((TextView) findViewById(R.id.album_title)).setText(title());
		pictures = loadPictures();
		finishButton = (Button) findViewById(R.id.album_finish);
		GridView grid = (GridView) findViewById(R.id.album_grid);
		adapter = new PictureAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A false answer from toggle is taken as hitting PhotoConfig.maxCount, and the tip
				// names that limit.
				if (!PhotoSelection.toggle(pictures.get(position))) {
					Toaster.showTip(PhotoPickActivity.this, "最多选择" + PhotoConfig.maxCount + "张图片",
							Toaster.TipType.WRONG);
				}
				// Redrawn even when toggle fails, so each cell's frame colour follows the shared
				// selection.
				adapter.notifyDataSetChanged();
				updateFinishButton();
			}
		});
		findViewById(R.id.album_folders).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoPickActivity.this, ImageFile.class));
			}
		});
		findViewById(R.id.album_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PhotoSelection.selectedImages.size() > 0) {
					Intent intent = new Intent(PhotoPickActivity.this, GalleryActivity.class);
					// the gallery's back reopens this screen with the gallery's intent: this one's extras go along
					intent.putExtras(getIntent());
					// Set after putExtras, so it overrides any "position" copied from this
					// screen's intent.
					intent.putExtra("position", galleryPosition());
					startActivity(intent);
				}
			}
		});
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		findViewById(R.id.album_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel drops every picked picture before closing, on all picker screens alike
				// since the selection is shared.
				PhotoSelection.selectedImages.clear();
				close();
			}
		});
		updateFinishButton();
	}

	private void close() {
		// refreshHandler is static and may be null when no feedback screen has set it; message 0
		// is only sent when it is there.
		if (FeedBackActivity.refreshHandler != null) {
			FeedBackActivity.refreshHandler.sendEmptyMessage(0);
		}
		IntentHelper.sendCloseActivityBroadcast(this, AlbumActivity.class, ShowAllPhoto.class,
				GalleryActivity.class, ImageFile.class);
		finish();
	}

	/**
	 * For example, 2 picked with a limit of 9 gives the "finish" string followed by "(2/9)".
	 */
	private void updateFinishButton() {
		finishButton.setText(PhotoManager.getStringRes("finish") + "("
				+ PhotoSelection.selectedImages.size() + "/" + PhotoConfig.maxCount + ")");
	}

	@Override
	protected void onDestroy() {
		PhotoConfig.activities.remove(this);
		super.onDestroy();
	}

	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused only when it is an ImageView; otherwise a new one is
			// built.
			ImageView cell = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(PhotoPickActivity.this);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The 6-pixel padding lets the background show as a frame around the picture, green
			// for picked cells and transparent otherwise.
			cell.setPadding(6, 6, 6, 6);
			ImageItem item = pictures.get(position);
			cell.setImageBitmap(item.getBitmap());
			cell.setBackgroundColor(PhotoSelection.selectedImages.contains(item) ? Color.rgb(0x2E, 0x9B, 0x3A)
					: Color.TRANSPARENT);
			return cell;
		}
	}
}
