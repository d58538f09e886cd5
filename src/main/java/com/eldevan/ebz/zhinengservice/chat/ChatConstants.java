package com.eldevan.ebz.zhinengservice.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat screen's shared state: the input flags the screen switches between sends, whether the
 * service is down and how often it was retried, and the names of the animated faces.
 */
public class ChatConstants {
	public static boolean pendingFlag = false;
	public static boolean readyFlag = false;
	public static boolean enabledFlag = false;
	public static boolean activeFlag = false;
	/** Whether a logged-in user leaving the chat is asked to rate it (as the other version's askFeedbackOnExit). */
	public static boolean richTextFlag = true;
	public static boolean serviceDown = false;
	public static int retryCount = 0;

	/** A message's content (a face name) to its GIF drawable's name. */
	public static final Map<String, String> gifNames = new HashMap<String, String>();

	static {
		String[] names = { "adorable", "beautiful", "browse", "cheer", "cry", "diligent", "encourage",
				"hereiam", "hi", "laugh", "lust", "ohyeah", "pleasure", "shy", "sympathy", "thinking" };
		for (String name : names) {
			gifNames.put("chat_gif_" + name, "chat_gif_" + name);
		}
	}
}
