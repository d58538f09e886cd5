/*
 * Static app-wide names, codes and addresses, where several names are aliases for another
 * constant. Fields without final, such as mobileNo, can be reassigned at run time.
 */
package com.eldevan.ebz.common.config;

public class Constants {

    //应用名称
	public static String APP_NAME = "一账通";
    //产品代码
	public static String PRODUCT_CODE = "9909";
    //应用下载渠道编码
    public static String CHANNEL_CODE = "";
	//缴费首页URL
	public static String PAY_HOME_URL = "https://pay.example/mobileapp/app/loginControler/homePage.do?type=3&ecNo=";
    //应用名称拼音
    public static String APP_PINYIN = "YiZhangTong";
    public static String EXTRA_VALUE = "";
    //一账通流程标志: PolicyMtnHldCustInfoStepOneActivity 的 "flag"
    public static final String FLAG_YIZHANGTONG = "yizhangtong";
    /**
     * flag and flagLevel both equal FLAG_YIZHANGTONG.
     */
    public static final String flag = FLAG_YIZHANGTONG;
    public static final String flagLevel = FLAG_YIZHANGTONG;
    //保单缴费的渠道编码
    public static final String CHANNEL = CHANNEL_CODE;
    //钱包账户的银行代码与名称
    public static final String WALLET_BANK_CODE = "WALLET";
    /**
     * GSQB_CODE is another name for WALLET_BANK_CODE, just as WALLET_ACCOUNT is for
     * WALLET_BANK_NAME.
     */
    public static final String GSQB_CODE = WALLET_BANK_CODE;
    public static final String WALLET_BANK_NAME = "钱包账户";
    public static final String WALLET_ACCOUNT = WALLET_BANK_NAME;
    //钱包账户的账户类型
    public static final String ACCOUNT_TYPE_WALLET = "W";
    //钱包账户的手机号码, 查询钱包账户后保存
    public static String mobileNo;
}
