package com.eldevan.ebz.message;

import android.content.Context;

import com.eldevan.ebz.emailmessage.storage.EmailMessage;
import com.eldevan.ebz.emailmessage.storage.EmailPrefs;

/**
 * Unread messages: the count the server last reported, and the count of the inbox kept on the
 * device.
 */
public class MessageCounter {

	/** The unread count the server last reported; 0 after logging out. */
	public static int unreadCount = 0;

	/** The messages of the kept inbox not read yet (isRead "0"). */
	public static int loadUnreadCount(Context context) {
		int count = 0;
		for (EmailMessage message : EmailPrefs.loadEmailList(context)) {
			if ("0".equals(message.getIsRead())) {
				count++;
			}
		}
		return count;
	}
}
