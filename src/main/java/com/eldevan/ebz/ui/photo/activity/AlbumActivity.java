package com.eldevan.ebz.ui.photo.activity;

import com.eldevan.ebz.photo.util.ImageItem;
import com.eldevan.ebz.photo.util.PhotoManager;

import java.util.List;

/** The picker's first screen: every picture of the device. */
public class AlbumActivity extends PhotoPickActivity {

	@Override
	List<ImageItem> loadPictures() {
		return PhotoManager.loadAll();
	}

	@Override
	String title() {
		return PhotoManager.getStringRes("photo");
	}

	@Override
	String galleryPosition() {
		return "1";
	}
}
