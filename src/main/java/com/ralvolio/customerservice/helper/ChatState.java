/*
 * Static flags and counters for the chat session, shared by the helpers; ChatResetter restores
 * four of them and ChatSetup replaces the hot-question list.
 */
package com.ralvolio.customerservice.helper;

import com.ralvolio.customerservice.bean.HotIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能客服会话状态
 */
public class ChatState {
    public static boolean chatOpen = false;
    public static boolean connectFailed = false;
    public static int retryCount = 0;
    public static boolean firstLoad = true;
    public static boolean needWelcomeRequest = false;
    public static boolean nextIsFirst = false;
    /** 登录用户退出时请其评价 */
    public static boolean askFeedbackOnExit = true;
    /** 预取到的热点问题（空表示还没有） */
    public static List<HotIssue> hotIssues = new ArrayList<HotIssue>();
}
