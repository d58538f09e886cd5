/*
 * Holds one prefetched hot question, which ChatSetup parses from JSON with Gson.
 */
package com.ralvolio.customerservice.bean;

/**
 * 热点问题
 */
public class HotIssue {
    public String question;
}
