/*
 * Serializable pair of a key string and an integer count. The count has a setter but no getter,
 * and is read back only through toString, labelled doc_count.
 */
package com.eldevan.ebz.zhinengservice.bean;

import java.io.Serializable;

/**
 * 热点问题实体类
 */
public class HotIssue implements Serializable {

    private String key;
    private int docCount;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    @Override
    public String toString() {
        return "HotIssue{" +
                "key='" + key + '\'' +
                ", doc_count=" + docCount +
                '}';
    }
}
