/*
 * Request paths for the alias, tag, device, message, last-active and location operations, plus
 * reply paths for the alias operation and the three tag operations. Each of those four reply paths
 * is its request path with "/ack" appended, so changing only one of a pair leaves them unmatched.
 */
package com.telnevio.angelia.constants;

public class ApiPaths {

    public static final String PATH_SET_ALIAS = "/v1/client/alias/set"; // 设置别名

    public static final String PATH_ADD_TAG = "/v1/user/tag/add"; // 添加标签

    public static final String PATH_REMOVE_TAG = "/v1/user/tag/remove"; // 删除标签

    public static final String PATH_GET_TAG = "/v1/user/tag/get"; // 获取标签

    public static final String PATH_SET_DEVICE = "/v1/client/device/set";

    public static final String PATH_RECEIVE_MESSAGE = "/v1/msg/receive";

    public static final String PATH_UPDATE_LAST_ACTIVE = "/v1/user/last_act/update";

    public static final String PATH_SET_LOCATION = "/v1/client/location/set";

    public static final String TYPE_MESSAGE = "message";

    // ACK
    public static final String PATH_SET_ALIAS_ACK = "/v1/client/alias/set/ack"; // 设置别名返回

    public static final String PATH_ADD_TAG_ACK = "/v1/user/tag/add/ack"; // 添加标签返回

    public static final String PATH_REMOVE_TAG_ACK = "/v1/user/tag/remove/ack"; // 删除标签返回

    public static final String PATH_GET_TAG_ACK = "/v1/user/tag/get/ack"; // 获取标签返回

}
