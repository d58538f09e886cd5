package com.eldevan.ebz.zhinengservice.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The smart service's stored settings and chat history, in one preferences file: texts as they
 * are (the floating ball's "switch" and "ball", the history keys), other values serialized.
 * A missing key reads as null.
 */
public class BallSettings {
	private static final String FILE = "ebz_ball_settings";
	private static BallSettings instance;
	private final SharedPreferences prefs;

	private BallSettings(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static synchronized BallSettings getInstance(Context context) {
		if (instance == null) {
			instance = new BallSettings(context);
		}
		return instance;
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/** Keeps a serializable value; anything else is not stored. */
	public void put(String key, Object value) {
		if (value instanceof String) {
			put(key, (String) value);
			return;
		}
		if (!(value instanceof Serializable)) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			prefs.edit().putString(key, "obj:" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public String getString(String key) {
		return get(key);
	}

	public String getSetting(String key) {
		return get(key);
	}

	/** The name the chat history of this user is stored under, null when there is none. */
	public String getStoredName(String userName) {
		return userName == null ? null : get(userName);
	}

	public Object getObject(String key) {
		String text = get(key);
		if (text == null || !text.startsWith("obj:")) {
			return text;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text.substring(4), Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
