package com.eldevan.ebz.photo.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's access to the app's resources by name and to the device's pictures, grouped by
 * folder. init must run first (FeedBackActivity does).
 */
public class PhotoManager {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static int getIdRes(String name) {
		return res(name, "id");
	}

	public static String getStringRes(String name) {
		return context.getString(res(name, "string"));
	}

	public static int getDimenRes(String name) {
		return res(name, "dimen");
	}

	private static int res(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The device's pictures by folder name, folders in the order the media store lists them. */
	public static Map<String, List<ImageItem>> loadFolders() {
		Map<String, List<ImageItem>> folders = new LinkedHashMap<String, List<ImageItem>>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return folders;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String folder = cursor.getString(1);
				if (path == null) {
					continue;
				}
				if (!folders.containsKey(folder)) {
					folders.put(folder, new ArrayList<ImageItem>());
				}
				folders.get(folder).add(new ImageItem(path));
			}
		} finally {
			cursor.close();
		}
		return folders;
	}

	/** Every picture of the device, newest first. */
	public static List<ImageItem> loadAll() {
		List<ImageItem> all = new ArrayList<ImageItem>();
		for (List<ImageItem> folder : loadFolders().values()) {
			all.addAll(folder);
		}
		return all;
	}
}
