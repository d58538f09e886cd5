/*
 * Serializable reply envelope holding a success flag, a code, success and error text, and a typed
 * list of MessageTypeBean results.
 */
package com.ralvolio.messageinbox.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseEntityCenter implements Serializable {
    public boolean success;
    public String code; // 错误类型提示code
    public String content; // 成功返回信息
    public String errorMessage; // 错误信息
    public List<MessageTypeBean> data; // 结果信息
}
