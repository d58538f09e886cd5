package com.eldevan.ebz.task2;

/**
 * 银行信息（中间业务银行列表的一项，银联请求列表的一行）
 */
public class BankItem {
    private String code;
    private String flag;
    private String name;
    private String type;
    private String bankDesc;
    private String title;
    private String subtitle;

    public void setCode(String code) {
        this.code = code;
    }

    public String getBankCode() {
        return code;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBankDesc(String bankDesc) {
        this.bankDesc = bankDesc;
    }

    public String getBankDesc() {
        return bankDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
