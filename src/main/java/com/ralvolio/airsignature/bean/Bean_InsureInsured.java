/*
 * Serializable holder for one signing task's state: re-sign, copy and signature-status flags,
 * applicant and insured ids and names, and several address strings for signature images,
 * transcription, PDFs and history. Callers fill it either through the nineteen-argument
 * constructor or field by field through setters, then read values back through getters. Every
 * field has a setter named "set" plus the field name with its first letter upper-cased, which is
 * the name ModelJson2Object.setProperty looks up. The no-argument constructor also lets reflection
 * create empty instances.
 */
package com.ralvolio.airsignature.bean;

import java.io.Serializable;

public class Bean_InsureInsured implements Serializable {
    /**
     * 任务标识
     */
    private String flag;
    /**
     * The constructor does not take this field, so it is only set through setTop and is null
     * otherwise; toString also leaves it out.
     */
    private String top;// 顶部标题

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 保单印刷号
     */
    private String PrtNo;
    /**
     * 是否重签
     */
    private boolean reSign;
    /**
     * 正副本状态
     */
    private boolean polFlag;
    /**
     * history文件名
     */
    private String hasWB;
    /**
     * history url
     */
    private String wbAddr;
    /**
     * pdf网址_投被保人
     */
    private String signCaculationAddr_P_I;
    /**
     * 签名状态(已生成电子保单)
     */
    private boolean type;
    /**
     * 签名状态
     */
    private String signType;

    /**
     * type and signType are stored separately, one as a boolean and one as free text, and nothing
     * in this class keeps the two consistent.
     */
    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    /**
     * 投保人id
     */
    private String AppId;
    /**
     * 被保人id
     */
    private String InsuId;

    /**
     * 投保人姓名
     */
    private String insuName;

    public String getInsuName() {
        return insuName;
    }


    public void setInsuName(String insuName) {
        this.insuName = insuName;
    }


    /**
     * Reads assuName, which is declared further down; Java fields are visible throughout the class
     * whatever their declaration order.
     */
    public String getAssuName() {
        return assuName;
    }


    public void setAssuName(String assuName) {
        this.assuName = assuName;
    }

    /**
     * 被保人姓名
     */
    private String assuName;
    /**
     * These five address strings have no logic attached; the class stores whatever text it is
     * given, including null.
     */
    private String appSignAddr;
    private String insuSingAddr;
    private String transcriptionAddr;
    private String proposalPdfAddr;
    private String signCaculationAddr_P;



    /**
     * Needed for reflective creation such as clazz.newInstance() in ModelJson2Object; all strings
     * start null and all booleans false.
     */
    public Bean_InsureInsured(){

    }

    /**
     * Assigns each argument to its field in parameter order. Many neighbouring parameters share
     * the type String or boolean, so swapping two of them at a call site still compiles but stores
     * values in the wrong fields. top is the one field not taken here.
     */
    public Bean_InsureInsured(String flag, String prtNo, boolean reSign, boolean polFlag, String hasWB, String wbAddr, String signCaculationAddr_P_I, boolean type, String signType, String appId, String insuId, String insuName, String assuName, String appSignAddr, String insuSingAddr, String transcriptionAddr, String proposalPdfAddr, String signCaculationAddr_P, String proposalPdfBEPAddr) {
        this.flag = flag;
        PrtNo = prtNo;
        this.reSign = reSign;
        this.polFlag = polFlag;
        this.hasWB = hasWB;
        this.wbAddr = wbAddr;
        this.signCaculationAddr_P_I = signCaculationAddr_P_I;
        this.type = type;
        this.signType = signType;
        AppId = appId;
        InsuId = insuId;
        this.insuName = insuName;
        this.assuName = assuName;
        this.appSignAddr = appSignAddr;
        this.insuSingAddr = insuSingAddr;
        this.transcriptionAddr = transcriptionAddr;
        this.proposalPdfAddr = proposalPdfAddr;
        this.signCaculationAddr_P = signCaculationAddr_P;
        this.proposalPdfBEPAddr = proposalPdfBEPAddr;
    }

    /**
     * Declared after the constructor that assigns it; because it has no initializer, its position
     * does not change what the constructor stores.
     */
    private String proposalPdfBEPAddr;

    public String getPrtNo() {
        return PrtNo;
    }

    public void setPrtNo(String prtNo) {
        PrtNo = prtNo;
    }

    public boolean isReSign() {
        return reSign;
    }

    public void setReSign(boolean reSign) {
        this.reSign = reSign;
    }

    public boolean isPolFlag() {
        return polFlag;
    }

    public void setPolFlag(boolean polFlag) {
        this.polFlag = polFlag;
    }

    public String getHasWB() {
        return hasWB;
    }

    public void setHasWB(String hasWB) {
        this.hasWB = hasWB;
    }

    public String getWbAddr() {
        return wbAddr;
    }

    public void setWbAddr(String wbAddr) {
        this.wbAddr = wbAddr;
    }

    public String getSignCaculationAddr_P_I() {
        return signCaculationAddr_P_I;
    }

    public void setSignCaculationAddr_P_I(String signCaculationAddr_P_I) {
        this.signCaculationAddr_P_I = signCaculationAddr_P_I;
    }


    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getInsuId() {
        return InsuId;
    }

    public void setInsuId(String insuId) {
        InsuId = insuId;
    }


    public String getAppSignAddr() {
        return appSignAddr;
    }

    public void setAppSignAddr(String appSignAddr) {
        this.appSignAddr = appSignAddr;
    }

    public String getInsuSingAddr() {
        return insuSingAddr;
    }

    public void setInsuSingAddr(String insuSingAddr) {
        this.insuSingAddr = insuSingAddr;
    }

    public String getTranscriptionAddr() {
        return transcriptionAddr;
    }

    public void setTranscriptionAddr(String transcriptionAddr) {
        this.transcriptionAddr = transcriptionAddr;
    }

    public String getProposalPdfAddr() {
        return proposalPdfAddr;
    }

    public void setProposalPdfAddr(String proposalPdfAddr) {
        this.proposalPdfAddr = proposalPdfAddr;
    }

    public String getSignCaculationAddr_P() {
        return signCaculationAddr_P;
    }

    public void setSignCaculationAddr_P(String signCaculationAddr_P) {
        this.signCaculationAddr_P = signCaculationAddr_P;
    }

    public String getProposalPdfBEPAddr() {
        return proposalPdfBEPAddr;
    }

    public void setProposalPdfBEPAddr(String proposalPdfBEPAddr) {
        this.proposalPdfBEPAddr = proposalPdfBEPAddr;
    }

    /**
     * Lists every field except top, with strings quoted and booleans bare, for example flag='1',
     * reSign=false. A null string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "Bean_InsureInsured{" +
                "flag='" + flag + '\'' +
                ", PrtNo='" + PrtNo + '\'' +
                ", reSign=" + reSign +
                ", polFlag=" + polFlag +
                ", hasWB='" + hasWB + '\'' +
                ", wbAddr='" + wbAddr + '\'' +
                ", signCaculationAddr_P_I='" + signCaculationAddr_P_I + '\'' +
                ", type=" + type +
                ", signType='" + signType + '\'' +
                ", AppId='" + AppId + '\'' +
                ", InsuId='" + InsuId + '\'' +
                ", insuName='" + insuName + '\'' +
                ", assuName='" + assuName + '\'' +
                ", appSignAddr='" + appSignAddr + '\'' +
                ", insuSingAddr='" + insuSingAddr + '\'' +
                ", transcriptionAddr='" + transcriptionAddr + '\'' +
                ", proposalPdfAddr='" + proposalPdfAddr + '\'' +
                ", signCaculationAddr_P='" + signCaculationAddr_P + '\'' +
                ", proposalPdfBEPAddr='" + proposalPdfBEPAddr + '\'' +
                '}';
    }
}
