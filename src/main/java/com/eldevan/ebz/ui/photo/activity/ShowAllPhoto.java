/*
 * The folder name from the "folderName" extra is both the title and the key into
 * PhotoManager.loadFolders(); a missing name becomes "" and an unknown folder an empty grid, and
 * preview comes back with position "2".
 */
package com.eldevan.ebz.ui.photo.activity;

import com.eldevan.ebz.photo.util.ImageItem;
import com.eldevan.ebz.photo.util.PhotoManager;

import java.util.ArrayList;
import java.util.List;

/** The pictures of one folder (extra "folderName"), opened from the folder list. */
public class ShowAllPhoto extends PhotoPickActivity {

	@Override
	List<ImageItem> loadPictures() {
		List<ImageItem> folder = PhotoManager.loadFolders().get(title());
		return folder == null ? new ArrayList<ImageItem>() : folder;
	}

	@Override
	String title() {
		String name = getIntent().getStringExtra("folderName");
		return name == null ? "" : name;
	}

	@Override
	String galleryPosition() {
		return "2";
	}
}
