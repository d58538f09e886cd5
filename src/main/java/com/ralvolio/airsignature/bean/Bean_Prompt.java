/*
 * Serializable holder for a prompt-signing page: the print number, the identity flag, a PDF link,
 * data strings for the insured and the applicant, and an already-signed switch. It is created
 * empty and filled through setters.
 */
package com.ralvolio.airsignature.bean;

import java.io.Serializable;

public class Bean_Prompt implements Serializable {
    private String PrtNo;
    /**
     * 需要签名的身份
     */
    private String flag;

    public String getPrtNo() {
        return PrtNo;
    }

    public void setPrtNo(String prtNo) {
        PrtNo = prtNo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * pdf链接地址
     */
    private String pdf_url;
    /**
     * 被保人data
     */
    private String pi_data;

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getPi_data() {
        return pi_data;
    }

    public void setPi_data(String pi_data) {
        this.pi_data = pi_data;
    }

    public String getPc_data() {
        return pc_data;
    }

    public void setPc_data(String pc_data) {
        this.pc_data = pc_data;
    }

    /**
     * 投保人data
     */
    private String pc_data;

    /**
     * Named getReSign rather than isReSign, so code that looks up boolean accessors by name must
     * use this form; the setter follows the usual set-plus-capitalised-name pattern.
     */
    public boolean getReSign() {
        return reSign;
    }

    public void setReSign(boolean reSign) {
        this.reSign = reSign;
    }

    /**
     * 是否已经签名（签名完成后，返回页面按钮禁用）
     */
    private boolean reSign;
}
