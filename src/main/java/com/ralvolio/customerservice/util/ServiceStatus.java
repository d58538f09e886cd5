/*
 * Static failure counter and flag, shared across the chat code.
 */
package com.ralvolio.customerservice.util;

/**
 * 智能客服服务状态：连续查询失败次数，三次失败后视为不可用
 */
public class ServiceStatus {
    public static int retryCount = 0;
    public static boolean failed = false;
}
