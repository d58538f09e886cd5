package com.eldevan.ebz.zhinengservice.chat;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.eldevan.ebz.zhinengservice.bean.ChatInfo;

import java.util.List;

/**
 * Fades in a chat row the first time the newest message is shown; a message is animated once
 * (ChatInfo.animated). Each chat list starts a new helper.
 */
public class AnimationHelper {
	private static AnimationHelper instance = new AnimationHelper();
	private int lastAnimated = -1;

	public static void recreateInstance() {
		instance = new AnimationHelper();
	}

	public static void clearState() {
		instance.lastAnimated = -1;
	}

	public static void animateNewItem(View view, int position, List<? extends ChatInfo> messages) {
		if (messages == null || position != messages.size() - 1 || position <= instance.lastAnimated) {
			return;
		}
		ChatInfo info = messages.get(position);
		if (info == null || info.animated) {
			return;
		}
		info.animated = true;
		instance.lastAnimated = position;
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300);
		view.startAnimation(fade);
	}
}
