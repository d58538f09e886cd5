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

    /** The bank's name, under the name the UnionPay request list shows it. */
    public void setTitle(String title) {
        this.name = title;
    }

    public String getTitle() {
        return name;
    }

    /** The bank's description, under the name the UnionPay request list shows it. */
    public void setSubtitle(String subtitle) {
        this.bankDesc = subtitle;
    }

    public String getSubtitle() {
        return bankDesc;
    }
}
