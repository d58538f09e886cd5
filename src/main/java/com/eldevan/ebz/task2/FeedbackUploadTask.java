package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;

import java.util.Map;

/**
 * Uploads one picture of a feedback (execute: the picture as Base64 text, feedback id, its part
 * number "1" to "5", feedback date). The screen then uploads the next part, so each part's
 * result goes to the screen's step for the part after it.
 */
public class FeedbackUploadTask extends UserRequestTask {
	private final FeedBackActivity activity;
	private String part;

	public FeedbackUploadTask(FeedBackActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/feedback.do?method=uploadFeedbackImage";
	}

	@Override
	Map<String, Object> params(String... a) {
		part = a[2];
		return map("image", a[0], "feedbackID", a[1], "imageNo", a[2], "feedbackDate", a[3]);
	}

	@Override
	void deliver(ResponseResult result) {
		if ("1".equals(part)) {
			activity.onSecondPhotoUploaded(result);
		} else if ("2".equals(part)) {
			activity.onThirdPhotoUploaded(result);
		} else if ("3".equals(part)) {
			activity.onFourthPhotoUploaded(result);
		} else if ("4".equals(part)) {
			activity.onFifthPhotoUploaded(result);
		} else {
			activity.onLastPhotoUploaded(result);
		}
	}
}
