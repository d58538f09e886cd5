package com.eldevan.ebz.message;

import android.content.Context;

import com.eldevan.ebz.emailmessage.storage.EmailMessage;
import com.eldevan.ebz.emailmessage.storage.EmailPrefs;

import java.util.List;

/**
 * The unread message count: unreadCount as the push messages report it, and the count of the
 * stored messages not yet read (isRead "0"); the settings screen shows the larger.
 */
public class MessageCounter {
	public static int unreadCount = 0;

	public static int loadUnreadCount(Context context) {
		List<EmailMessage> emails = EmailPrefs.loadEmailList(context);
		int count = 0;
		if (emails != null) {
			for (EmailMessage email : emails) {
				if ("0".equals(email.getIsRead())) {
					count++;
				}
			}
		}
		return count;
	}
}
