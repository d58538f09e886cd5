package com.eldevan.ebz.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for the feedback, shared by the picker screens and FeedBackActivity.
 * count follows the number picked in the picker; loadedCount is how many of them the feedback
 * grid has taken in.
 */
public class PhotoSelection {
	public static final List<ImageItem> selectedImages = new ArrayList<ImageItem>();
	public static int count = 0;
	public static int loadedCount = 0;

	/** Picks the picture, or drops it when it was picked; false when the limit is reached. */
	public static boolean toggle(ImageItem item) {
		if (selectedImages.remove(item)) {
			count--;
			return true;
		}
		if (selectedImages.size() >= PhotoConfig.maxCount) {
			return false;
		}
		selectedImages.add(item);
		count++;
		return true;
	}
}
