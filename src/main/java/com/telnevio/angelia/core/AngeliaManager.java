/*
 * Static entry point apps call to init, stop and resume push, read the registration id, and manage
 * alias and tags. Every public method first throws on a null context. Each then checks the
 * process-wide initialized flag and the stopped flag kept in AngeliaPrefs, and validates its
 * arguments, before handing off to ServiceDispatcher. A failed check calls the caller's callback
 * once with a code and message from AngeliaConstants, and the method then returns. The public
 * ACTION_ and EXTRA_ strings name the intent actions and extras.
 */
package com.telnevio.angelia.core;

import android.content.Context;
import android.text.TextUtils;

import com.telnevio.angelia.AngeliaLogger;
import com.telnevio.angelia.constants.AngeliaConstants;
import com.telnevio.angelia.core.callback.AliasCallback;
import com.telnevio.angelia.core.callback.TagsCallback;

import java.nio.charset.Charset;
import java.util.Arrays;

public class AngeliaManager {

    /**
     * Action and extra names are built by plain concatenation at compile time; for example,
     * ACTION_CONNECTED becomes "com.telnevio.angelia.android.intent.CONNECTED".
     */
    private static final String ACTION_PREFIX = "com.telnevio.angelia.android.intent.";

    private static final String EXTRA_PREFIX = "com.telnevio.angelia.android.extra.";

    public static final String ACTION_CONNECTED = ACTION_PREFIX + "CONNECTED";

    public static final String ACTION_CONNECT_LOST = ACTION_PREFIX + "CONNECT_LOST";

    public static final String ACTION_MESSAGE_RECEIVED = ACTION_PREFIX + "MESSAGE_RECEIVED";

    public static final String ACTION_NOTIFICATION_RECEIVED = ACTION_PREFIX + "NOTIFICATION_RECEIVED";

    public static final String ACTION_REG_ID = ACTION_PREFIX + "REG_ID";

    public static final String EXTRA_MSG_ID = EXTRA_PREFIX + "MSG_ID";

    public static final String EXTRA_MSG_CONTENT = EXTRA_PREFIX + "MSG_CONTENT";

    public static final String EXTRA_MSG_EXTRAS = EXTRA_PREFIX + "MSG_EXTRAS";

    public static final String EXTRA_MSG_DATE = EXTRA_PREFIX + "MSG_DATE";

    public static final String EXTRA_MSG_TYPE = EXTRA_PREFIX + "MSG_TYPE";

    public static final String EXTRA_NOTIFICATION_TITLE = EXTRA_PREFIX + "NOTIFICATION_TITLE";

    public static final String EXTRA_NOTIFICATION_ALERT = EXTRA_PREFIX + "NOTIFICATION_ALERT";

    public static final String EXTRA_NOTIFICATION_EXTRAS = EXTRA_PREFIX + "NOTIFICATION_EXTRAS";

    public static final String EXTRA_REG_ID = EXTRA_PREFIX + "REG_ID";

    /**
     * Only init sets this flag and nothing here resets it, so it stays true for the life of the
     * process and starts out false in a new process.
     */
    private static boolean initialized = false;

    /**
     * Cached on first use by getDataHelper from whichever context arrives first; later contexts
     * reuse it.
     */
    private static AngeliaPrefs dataHelper;

    /**
     * Tag operations need an alias already stored in AngeliaPrefs; a null or empty alias reports
     * ERR_ALIAS_EMPTY.
     */
    private static boolean checkAlias(String alias, TagsCallback callback) {
        if (TextUtils.isEmpty(alias)) {
            if (callback != null) {
                callback.onFail(AngeliaConstants.ErrorCodes.ERR_ALIAS_EMPTY,
                        AngeliaConstants.ErrorMessages.ALIAS_NOT_SET_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * Checks run in the order null, pattern, then UTF-8 size. A null alias gives ERR_PARAM_NULL.
     * Any character outside U+4E00 to U+9FA5, underscore, ASCII letters and digits gives
     * ERR_ALIAS_FORMAT. More than 40 bytes gives ERR_ALIAS_TOO_LONG.
     */
    private static boolean checkAliasFormat(String alias, AliasCallback callback) {
        int code;
        String message = "";
        boolean success;
        if (alias == null) {
            code = AngeliaConstants.ErrorCodes.ERR_PARAM_NULL;
            message = AngeliaConstants.ErrorMessages.ALIAS_OR_TAGS_NULL_MESSAGE;
            success = false;
        } else if (alias.matches("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$") || alias.isEmpty()) {
            if (alias.getBytes(Charset.forName("UTF-8")).length > AngeliaConstants.MAX_ALIAS_BYTES) {
                code = AngeliaConstants.ErrorCodes.ERR_ALIAS_TOO_LONG;
                message = AngeliaConstants.ErrorMessages.ALIAS_TOO_LONG_MESSAGE;
                success = false;
            } else {
                code = AngeliaConstants.ErrorCodes.CODE_SUCCESS;
                success = true;
            }
        } else {
            code = AngeliaConstants.ErrorCodes.ERR_ALIAS_FORMAT;
            message = AngeliaConstants.ErrorMessages.ALIAS_FORMAT_MESSAGE;
            success = false;
        }

        // Because the report happens only here, each call makes at most one onFail, and a null
        // callback just gets false back.
        if (!success && callback != null) {
            callback.onFail(code, message);
        }

        return success;
    }

    /**
     * There are two overloads because alias and tag calls use different callback types; both act
     * the same way.
     */
    private static boolean checkInitialized(AliasCallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onFail(AngeliaConstants.ErrorCodes.ERR_NOT_INITIALIZED,
                        AngeliaConstants.ErrorMessages.NOT_INITIALIZED_MESSAGE);
            }
            return false;
        }
        return true;
    }

    private static boolean checkInitialized(TagsCallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onFail(AngeliaConstants.ErrorCodes.ERR_NOT_INITIALIZED,
                        AngeliaConstants.ErrorMessages.NOT_INITIALIZED_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * A null context throws instead of going to the callback, and every public method calls this
     * check first.
     */
    private static void checkParams(Context context) {
        if (context == null) {
            throw new NullPointerException(AngeliaConstants.NULL_CONTEXT_MESSAGE);
        }
    }

    /**
     * Compares this process's name with the package name, which is the default name of the main
     * process. If the lookup returns null, the process is treated as the main one, so init still
     * dispatches.
     */
    private static boolean checkProcess(Context context) {
        String processName = DeviceInfo.findProcessName(context, android.os.Process.myPid());
        return processName == null || processName.equals(context.getPackageName());
    }

    private static boolean checkStopped(Context context, AliasCallback callback) {
        if (isStopped(context)) {
            if (callback != null) {
                callback.onFail(AngeliaConstants.ErrorCodes.ERR_STOPPED,
                        AngeliaConstants.ErrorMessages.STOPPED_MESSAGE);
            }
            return false;
        }
        return true;
    }

    private static boolean checkStopped(Context context, TagsCallback callback) {
        if (isStopped(context)) {
            if (callback != null) {
                callback.onFail(AngeliaConstants.ErrorCodes.ERR_STOPPED,
                        AngeliaConstants.ErrorMessages.STOPPED_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * Unlike an alias, an empty tag fails the pattern and gets ERR_TAG_FORMAT; a null element gets
     * ERR_TAG_NULL.
     */
    private static boolean checkTagFormat(String tag, TagsCallback callback) {
        int code;
        String message = "";
        boolean success;
        if (tag == null) {
            code = AngeliaConstants.ErrorCodes.ERR_TAG_NULL;
            message = AngeliaConstants.ErrorMessages.TAG_NULL_MESSAGE;
            success = false;
        } else if (tag.matches("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$")) {
            if (tag.getBytes(Charset.forName("UTF-8")).length > AngeliaConstants.MAX_TAG_BYTES) {
                code = AngeliaConstants.ErrorCodes.ERR_TAG_TOO_LONG;
                message = AngeliaConstants.ErrorMessages.SINGLE_TAG_TOO_LONG_MESSAGE;
                success = false;
            } else {
                code = AngeliaConstants.ErrorCodes.CODE_SUCCESS;
                success = true;
            }
        } else {
            code = AngeliaConstants.ErrorCodes.ERR_TAG_FORMAT;
            message = AngeliaConstants.ErrorMessages.TAG_FORMAT_MESSAGE;
            success = false;
        }

        if (!success && callback != null) {
            callback.onFail(code, message);
        }

        return success;
    }

    /**
     * Checks run in the order null array, empty array, more than 100 tags, each tag alone, then
     * the summed size, so the first broken rule is the one reported.
     */
    private static boolean checkTagsFormat(String[] tags, TagsCallback callback) {
        int code;
        String message = "";
        boolean success;
        if (tags == null) {
            code = AngeliaConstants.ErrorCodes.ERR_PARAM_NULL;
            message = AngeliaConstants.ErrorMessages.ALIAS_OR_TAGS_NULL_MESSAGE;
            success = false;
        } else if (tags.length == 0) {
            code = AngeliaConstants.ErrorCodes.ERR_TAG_COUNT_EMPTY;
            message = AngeliaConstants.ErrorMessages.TAG_COUNT_EMPTY_MESSAGE;
            success = false;
        } else if (tags.length > AngeliaConstants.MAX_TAG_COUNT) {
            code = AngeliaConstants.ErrorCodes.ERR_TAG_COUNT_EXCEEDED;
            message = AngeliaConstants.ErrorMessages.TAG_COUNT_EXCEEDED_MESSAGE;
            success = false;
        } else {
            int cumulateLength = 0;
            boolean tagCorrect = true;
            for (int i = 0; i < tags.length; i++) {
                if (checkTagFormat(tags[i], callback)) {
                    // Adds up each tag's byte length. For example, 30 valid tags of 35 bytes total
                    // 1050, which is above 1024, so they fail with ERR_TAG_TOTAL_TOO_LONG even
                    // though each passed alone.
                    cumulateLength += tags[i].getBytes().length;
                } else {
                    tagCorrect = false;
                    break;
                }
            }
            if (tagCorrect) {
                if (cumulateLength > AngeliaConstants.MAX_TAGS_TOTAL_BYTES) {
                    code = AngeliaConstants.ErrorCodes.ERR_TAG_TOTAL_TOO_LONG;
                    message = AngeliaConstants.ErrorMessages.TAG_TOTAL_TOO_LONG_MESSAGE;
                    success = false;
                } else {
                    code = AngeliaConstants.ErrorCodes.CODE_SUCCESS;
                    success = true;
                }
            } else {
                // checkTagFormat has already called onFail for the bad tag, so this returns
                // directly to avoid a second report.
                return false;
            }
        }

        if (!success && callback != null) {
            callback.onFail(code, message);
        }

        return success;
    }

    private static AngeliaPrefs getDataHelper(Context context) {
        if (dataHelper == null) {
            dataHelper = AngeliaPrefs.getInstance(context);
        }
        return dataHelper;
    }

    /**
     * Package-private so other core classes can read the flag, with no way to set it.
     */
    static boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取唯一身份 ID
     */
    public static String getRegId(Context context) {
        checkParams(context);

        // Falls back to an empty string when the SDK is not initialized or is stopped.
        String regId = "";
        if (!initialized) {
            AngeliaLogger.logDebug(AngeliaManager.class, "未初始化，须调用 AngeliaManager.init");
            return regId;
        }

        if (isStopped(context)) {
            AngeliaLogger.logDebug(AngeliaManager.class, "已停用推送服务，须调用 AngeliaManager.resume");
            return regId;
        }
        regId = AngeliaPrefs.getInstance(context).getRegId();
        return regId;
    }

    /**
     * 初始化 Angelia SDK
     */
    public static void init(Context context) {
        AngeliaLogger.logDebug(AngeliaManager.class, "init");
        checkParams(context);

        // Set before the stopped and process checks, so the SDK counts as initialized even when
        // init returns early because it is stopped or running in a secondary process.
        initialized = true;

        if (isStopped(context)) {
            AngeliaLogger.logDebug(AngeliaManager.class, "已停用推送服务，须调用 AngeliaManager.resume");
            return;
        }

        // Any process other than the main one stops here, so only the main process asks
        // ServiceDispatcher to start.
        if (!checkProcess(context)) {
            // run on main process only
            return;
        }

        ServiceDispatcher.sendInit(context);
    }

    /**
     * 获取设备是否已停用推送服务
     */
    public static boolean isStopped(Context context) {
        checkParams(context);
        // Read from AngeliaPrefs on every call rather than held here, so a change made by stop or
        // resume is seen at once.
        return getDataHelper(context).isServiceStopped();
    }

    /**
     * 停用 Angelia SDK
     */
    public static void stop(Context context) {
        AngeliaLogger.logDebug(AngeliaManager.class, "stop");
        checkParams(context);

        // A missing init is only logged; stop still goes ahead.
        if (!initialized) {
            AngeliaLogger.logDebug(AngeliaManager.class, "未初始化，须调用 AngeliaManager.init");
        }

        if (isStopped(context)) {
            AngeliaLogger.logDebug(AngeliaManager.class, "已停用推送服务，须调用 AngeliaManager.resume");
            return;
        }

        // The flag is written before the dispatcher stops, and a second stop returns at the check
        // above, so ServiceDispatcher.stop runs once until resume.
        getDataHelper(context).markServiceStopped();

        ServiceDispatcher.stop(context);
    }

    /**
     * 重新激活 Angelia SDK
     */
    public static void resume(Context context) {
        AngeliaLogger.logDebug(AngeliaManager.class, "angelia resume");
        checkParams(context);

        if (!initialized) {
            AngeliaLogger.logDebug(AngeliaManager.class, "未初始化，须调用 AngeliaManager.init");
        }

        // Resume does nothing unless the service is stopped. The flag is cleared before
        // ServiceDispatcher.resume so later checks see the service as running.
        if (isStopped(context)) {
            getDataHelper(context).clearServiceStopped();
            ServiceDispatcher.resume(context);
        }
    }

    /**
     * 添加标签
     */
    public static void addTags(Context context, String[] tags, TagsCallback callback) {
        checkParams(context);

        // Checks run in the order init, stopped, stored alias, then tags; the first failure
        // reports through the callback and returns.
        if (!checkInitialized(callback)) return;
        if (!checkStopped(context, callback)) return;

        String alias = getDataHelper(context).getAlias();
        if (!checkAlias(alias, callback)) return;

        // Logged before validation, so a null array prints as "null".
        AngeliaLogger.logDebug(AngeliaManager.class, "addTags:" + Arrays.toString(tags));

        if (!checkTagsFormat(tags, callback)) return;

        ServiceDispatcher.addTags(context, tags, callback);
    }

    /**
     * 删除标签
     */
    public static void removeTags(Context context, String[] tags, TagsCallback callback) {
        checkParams(context);

        if (!checkInitialized(callback)) return;
        if (!checkStopped(context, callback)) return;

        String alias = getDataHelper(context).getAlias();
        if (!checkAlias(alias, callback)) return;

        AngeliaLogger.logDebug(AngeliaManager.class, "removeTags:" + Arrays.toString(tags));
        if (!checkTagsFormat(tags, callback)) return;

        ServiceDispatcher.removeTags(context, tags, callback);
    }

    /**
     * 获取标签
     */
    public static void getTags(Context context, TagsCallback callback) {
        checkParams(context);

        if (!checkInitialized(callback)) return;
        if (!checkStopped(context, callback)) return;

        String alias = getDataHelper(context).getAlias();
        // Getting tags takes no tag argument, so only the stored alias is checked.
        if (!checkAlias(alias, callback)) return;

        AngeliaLogger.logDebug(AngeliaManager.class, "getTags");
        ServiceDispatcher.getTags(context, callback);
    }

    /**
     * 设置别名
     */
    public static void setAlias(Context context, String alias, AliasCallback callback) {
        checkParams(context);

        if (!checkInitialized(callback)) return;
        if (!checkStopped(context, callback)) return;

        AngeliaLogger.logDebug(AngeliaManager.class, "setAlias:" + alias);
        // There is no stored-alias check here, since this call sets the alias. An empty alias
        // passes checkAliasFormat and is forwarded.
        if (!checkAliasFormat(alias, callback)) return;

        ServiceDispatcher.setAlias(context, alias, callback);
    }

}
