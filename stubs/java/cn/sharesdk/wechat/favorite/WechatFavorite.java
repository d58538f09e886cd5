// Stand-in for ShareSDK's WeChat-favourite platform name (share service, not available here).
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
	public static final String NAME = "WechatFavorite";
}
