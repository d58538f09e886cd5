package com.telnevio.angelia.constants;

/**
 * Request kinds; ALL covers anything besides connect and set alias.
 */
public enum ActionType {

    /**
     * 此操作类型指 connect Angelia Server 请求
     */
    CONNECT,

    /**
     * 此操作类型指设置别名的请求
     */
    SET_ALIAS,

    ALL // other actions
}
