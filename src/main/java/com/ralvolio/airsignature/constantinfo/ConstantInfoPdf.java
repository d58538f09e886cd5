/*
 * String keys shared by the web pages. One group names where each form's cached data is stored,
 * another names the pass markers for the authorization, salesman, insured and prompt steps, and
 * one more gives the PDF file name key.
 */
package com.ralvolio.airsignature.constantinfo;

/**
 * 定义web页面的常量（主要是点完同意协议后，web页面需要使用的常量）
 *
 */
public class ConstantInfoPdf {
    public final static String AUTHORIZATIONCACHEDATA="authorizationCacheData";
    public final static String SALESMANCACHEDATA="salesmanCacheData";
    public final static String INSURECACHEDATA="insureCacheData";
    public final static String COMMENTCACHEDATA="commentCacheData";
    public final static String AUTHORIZATIONPASS="authorizationPass";
    public final static String SALESMANPASS="salesmanPass";
    public final static String INSUREPASS="insurePass";

    /**
     * Key for the PDF file name; it belongs to neither the cache group nor the pass group.
     */
    public final static String FILENAMEPDF="PDFFile";

    public final static String PROMPTCACHEDATA="PromptCacheData";

    public final static String PROMPTPASS="PromptPass";

    /**
     * 判断提示书是否签名完且提交成功
     */
    public final static String PRODUCTPROMPTPASS="productPromptPass";
    /**
     * 属于提示书的缓存
     */
    public final static String ProductPromptCACHEDATA="ProductPromptCacheData";
}
