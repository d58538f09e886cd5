package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;

import java.util.Map;

/** Creates a feedback (execute: type, content, province); its data holds feedbackID and feedbackDate for the picture uploads. */
public class FeedbackSubmitTask extends UserRequestTask {
	private final FeedBackActivity activity;

	public FeedbackSubmitTask(FeedBackActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/feedback.do?method=submitFeedback";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("feedbackType", a[0], "content", a[1], "province", a[2]);
	}

	@Override
	void deliver(ResponseResult result) {
		activity.onFeedbackCreated(result);
	}
}
