/*
 * Keeps app data in SharedPreferences files. An instance opens a file named from the
 * String.valueOf form of the key passed to its private constructor and reads or writes int values
 * there. The static methods use two fixed files: "search" holds search entries keyed by their
 * index, and "Email" holds a JSON list of cached messages and a list time. Each save to "Email"
 * also stamps the current user's ecNo, and the loaders return cached data only to a matching user.
 * A clear flag on the save methods wipes the whole file right after writing.
 */
package com.eldevan.ebz.emailmessage.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EmailPrefs {
	public SharedPreferences sp;
	public static EmailAccount currentAccount = null;
	public EmailPrefs(Context context) {
		this(context,com.eldevan.ebz.common.crypto.CryptoKeys.privateKey,
				android.content.Context.MODE_PRIVATE);
	}
	private EmailPrefs(Context context, PrivateKey privateKey,
			int modePrivate) {
		// The instance int methods below read and write this file, so it must be opened before
		// they run.
		sp = context.getSharedPreferences(
				String.valueOf(privateKey), modePrivate);
	}
	
	/*插入搜索历史*/
	public static void saveSearchHistory(Context context,List<String> lists,boolean toclear){
		
		// Entries are stored under the keys "0", "1", ... by list position, so a shorter list
		// leaves any higher keys from an earlier save in place.
		SharedPreferences sd=context.getSharedPreferences("search", context.MODE_PRIVATE);
		SharedPreferences.Editor et=sd.edit();
		if(lists.size()>0){
		for(int i=0;i<lists.size();i++){
			et.putString(i+"", lists.get(i));
		}
		}
		et.commit();
		// Clearing runs after the commit, so it also removes the entries just written and leaves
		// the file empty.
		if (toclear == true) {
			et.clear().commit();
		}
		
	}
	
	/*获取5条搜索历史*/
	public static List<String> loadSearchHistory(Context context){
		List<String> lists=new ArrayList<String>();
		SharedPreferences sd=context.getSharedPreferences("search", context.MODE_PRIVATE);
		// Only keys "0" to "4" are read, and empty values are skipped; if keys 0 and 2 hold text,
		// the result has those two entries in that order.
		for(int i=0;i<5;i++){
			String history=sd.getString(i+"", "");
			if(!"".equals(history)){
				lists.add(history);
			}
		}
		return lists;
	}
	
	public static void saveEmailList(Context context,
			List<EmailMessage> blUnitList, boolean clearAll) {
		// Sorts the caller's list in place, newest first: by date descending, then by time
		// descending when dates compare equal.
		Collections.sort(blUnitList, new Comparator<EmailMessage>() {
			private int compareMessages(EmailMessage m1, EmailMessage m2) {
				
				int byDate = m2.getDate().compareTo(m1.getDate());
				if (byDate == 0) {
					return m2.getTime().compareTo(m1.getTime());
				} else {
					return byDate;
				}
			}

			@Override
			public int compare(EmailMessage m1, EmailMessage m2) {
				return compareMessages(m1, m2);
			}
		});
		JSONArray jsonArray = new JSONArray();
		SharedPreferences sp = context.getSharedPreferences("Email",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < blUnitList.size(); i++) {
			blUnitList.get(i).toString();
			// Each message is stored as its toString() text. loadEmailList splits that text on "&"
			// into 11 or 12 fields and unescapes each, so the two must keep the same layout.
			jsonArray.put(blUnitList.get(i).toString());
		}
		
		// The whole array is saved as one JSON string under a single key.
		editor.putString("tempEmail", jsonArray.toString());
		// Tags the cache with the current user's ecNo so loaders return it only to a matching
		// login. This needs a current user, or the call chain throws.
		editor.putString("ecNo",
				com.eldevan.ebz.common.app.AppSession
						.getCurrentUser().getEcNo());
		editor.commit();
		// Clearing wipes the cache and the ecNo tag just committed.
		if (clearAll == true) {
			editor.clear().commit();
		}
	}
	public static List<EmailMessage> loadEmailList(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Email",
				Context.MODE_PRIVATE);
		List<EmailMessage> blUnitList = new ArrayList<EmailMessage>();
		// The default value marks a missing entry, so a stored ecNo can never match it by accident
		// unless a user's ecNo is that same text.
		String ecNo = sp.getString("ecNo",
				"空");
		// With no current user the cache is returned without the owner check; otherwise the stored
		// ecNo must equal the user's.
		if (com.eldevan.ebz.common.app.AppSession
				.getCurrentUser() == null
				|| (ecNo
						.equals(com.eldevan.ebz.common.app.AppSession
								.getCurrentUser().getEcNo()))) {
			String emailJSON = sp.getString("tempEmail", "空");
			if (!"空".equals(emailJSON)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(emailJSON);
				for(int i=0;i<jsonArray.length();i++){
					// The limit of -1 keeps trailing empty fields, so a message whose last fields
					// are blank still yields its full field count.
					String[] msgData = ((String) jsonArray.get(i)).split("&", -1);
					for (int k = 0; k < msgData.length; k++) {
						msgData[k] = EmailMessage.unescape(msgData[k]);
					}
					// Twelve fields use the twelve-argument constructor; any other count takes the
					// first eleven and so needs at least eleven fields.
					if (msgData.length == 12) {
						blUnitList
								.add(new EmailMessage(msgData[0].toString(),
										msgData[1].toString(), msgData[2]
												.toString(), msgData[3]
												.toString(), msgData[4]
												.toString(), msgData[5]
												.toString(), msgData[6]
												.toString(), msgData[7]
												.toString(), msgData[8]
												.toString(), msgData[9]
												.toString(), msgData[10]
												.toString(), msgData[11]
												.toString()));
					} else {
						blUnitList
								.add(new EmailMessage(msgData[0].toString(),
										msgData[1].toString(), msgData[2]
												.toString(), msgData[3]
												.toString(), msgData[4]
												.toString(), msgData[5]
												.toString(), msgData[6]
												.toString(), msgData[7]
												.toString(), msgData[8]
												.toString(), msgData[9]
												.toString(), msgData[10]
												.toString()));
					}
				}
			} catch (JSONException e) {
				// Messages parsed before the error stay in the returned list.
				e.printStackTrace();
			}
			}
		}
		return blUnitList;

	}
	
	public static void saveTempEmailTime(Context context,
			String emailListTime, boolean clearAll) {

		// Shares the "Email" file and its ecNo tag with the message cache, so saving either one
		// re-stamps the owner of both.
		SharedPreferences sp = context.getSharedPreferences("Email",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tempEmailTime", emailListTime);

		editor.putString("ecNo",
				com.eldevan.ebz.common.app.AppSession.getCurrentUser().getEcNo());

		editor.commit();
		if (clearAll == true) {
			editor.clear().commit();
		}
	}
	
	public static String loadTempEmailTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Email",
				Context.MODE_PRIVATE);
		String emailListTime = "";

		// Unlike loadEmailList, this calls getEcNo on the current user directly, so it needs a
		// logged-in user.
		String ecNo = sp.getString("ecNo", "空");
		if (ecNo.equals(com.eldevan.ebz.common.app.AppSession.getCurrentUser()
				.getEcNo())) {
			emailListTime = sp.getString("tempEmailTime", "空");

			// A missing time comes back as an empty string, as does a time saved by a different
			// user.
			if ("空".equals(emailListTime)) {
				emailListTime = "";
			}
		}
		return emailListTime;

	}
	/**
	 * Uses the file opened by the constructor, not the "search" or "Email" files.
	 */
	public final void savePreferenceInt(String prefsKey, int value) {
		sp.edit().putInt(prefsKey, value).commit();
	}
	public final int getPreferenceInt(String prefsKey, int defaultValue) {
		return sp.getInt(prefsKey, defaultValue);
	}
}
