// Stand-in for ShareSDK's entry class (share service, not available here): hands out a platform by name.
package cn.sharesdk.framework;

public class ShareSDK {

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
