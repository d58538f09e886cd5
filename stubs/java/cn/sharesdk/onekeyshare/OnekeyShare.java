// Stand-in for ShareSDK's one-key share menu (share service, not available here): it keeps what the
// caller sets; show() shares nothing and reports a cancel for the first platform not hidden.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnekeyShare {

	private static final List<String> PLATFORMS = Arrays.asList("Wechat", "WechatMoments", "SinaWeibo",
			"QQ", "WechatFavorite", "ShortMessage", "Email");

	private final List<String> hidden = new ArrayList<String>();
	private PlatformActionListener callback;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * The context is ignored. When all seven listed platforms are hidden, no callback fires at
	 * all, whereas the ShareSDK menu waits for the user's choice.
	 */
	public void show(Context context) {
		for (String name : PLATFORMS) {
			if (!hidden.contains(name)) {
				if (callback != null) {
					callback.onCancel(new Platform(name), Platform.ACTION_SHARE);
				}
				return;
			}
		}
	}
}
