package com.eldevan.ebz.common;

import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.user.model.UserAccount;

/**
 * The login state that logging out clears: the account, the user, the session id and the token.
 */
public class LoginCache {

	public static void setAccount(UserAccount account) {
		AppPrefs.setUser(account);
	}

	public static void setUserInfo(UserInfo user) {
		AppSession.setUserInfo(user);
	}

	public static void setSessionId(String sessionId) {
		AppSession.sessionId = sessionId;
	}

	public static void setToken(String token) {
		AppSession.token = token;
	}
}
