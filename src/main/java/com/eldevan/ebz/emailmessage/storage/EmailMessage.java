package com.eldevan.ebz.emailmessage.storage;

/**
 * One message of the user's inbox. toString() joins its fields with "&" in constructor order,
 * which is the form EmailPrefs stores and splits again; pushType is left out when absent. A "%" or
 * "&" within a field is kept as "%25" or "%26", and unescape gives the field back.
 */
public class EmailMessage {

	private String createTime;
	private String dataContent;
	private String ecno;
	private String id;
	private String isRead;
	private String msgType;
	private String sendType;
	private String simpleText;
	private String sysCode;
	private String textContent;
	private String title;
	private String pushType;

	public EmailMessage(String createTime, String dataContent, String ecno, String id, String isRead,
			String msgType, String sendType, String simpleText, String sysCode, String textContent,
			String title) {
		this.createTime = createTime;
		this.dataContent = dataContent;
		this.ecno = ecno;
		this.id = id;
		this.isRead = isRead;
		this.msgType = msgType;
		this.sendType = sendType;
		this.simpleText = simpleText;
		this.sysCode = sysCode;
		this.textContent = textContent;
		this.title = title;
	}

	public EmailMessage(String createTime, String dataContent, String ecno, String id, String isRead,
			String msgType, String sendType, String simpleText, String sysCode, String textContent,
			String title, String pushType) {
		this(createTime, dataContent, ecno, id, isRead, msgType, sendType, simpleText, sysCode,
				textContent, title);
		this.pushType = pushType;
	}

	public String getCreateTime() {
		return createTime;
	}

	/** The date part of createTime ("2016-05-01" of "2016-05-01 10:20:30"). */
	public String getDate() {
		int space = createTime.indexOf(' ');
		return space < 0 ? createTime : createTime.substring(0, space);
	}

	/** The time part of createTime, or "" when it has none. */
	public String getTime() {
		int space = createTime.indexOf(' ');
		return space < 0 ? "" : createTime.substring(space + 1);
	}

	public String getEcno() {
		return ecno;
	}

	public String getId() {
		return id;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getTitle() {
		return title;
	}

	public String getPushType() {
		return pushType;
	}

	@Override
	public String toString() {
		String text = escape(createTime) + "&" + escape(dataContent) + "&" + escape(ecno) + "&" + escape(id)
				+ "&" + escape(isRead) + "&" + escape(msgType) + "&" + escape(sendType) + "&" + escape(simpleText)
				+ "&" + escape(sysCode) + "&" + escape(textContent) + "&" + escape(title);
		return pushType == null ? text : text + "&" + escape(pushType);
	}

	private static String escape(String field) {
		return field == null ? null : field.replace("%", "%25").replace("&", "%26");
	}

	/** One field of the stored text as it was before toString escaped it. */
	public static String unescape(String field) {
		return field.replace("%26", "&").replace("%25", "%");
	}
}
