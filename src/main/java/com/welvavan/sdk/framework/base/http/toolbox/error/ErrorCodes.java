/*
 * Holds the numeric ids that the VolleyError subclasses return from getErrorId, and sorts them
 * into recoverable and unrecoverable sets. The two sets do not overlap. Neither contains
 * ERROR_CANCEL (33) or ERROR_NONE (-1), so both checks return false for those ids and for any
 * number not declared here.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

public class ErrorCodes {
    public static final int ERROR_CANCEL = 33; // 客户端取消
    public static final int ERROR_NONE = -1; // 没错误
    public static final int ERROR_AUTH_FAILURE = 16; // 认证错误
    public static final int ERROR_SERVER = 17; // 服务器错误
    public static final int ERROR_NETWORK = 18; // 网络错误
    public static final int ERROR_INVALID_PARAM = 19; // 非法参数
    public static final int ERROR_PARSE = 20; // 解析错误
    public static final int ERROR_NO_AVAILABLE_SPACE = 21; // 存储不足
    public static final int ERROR_NO_CONNECTION = 22; // 无网路连接
    public static final int ERROR_TIMEOUT = 23; // 网络超时
    public static final int ERROR_CLIENT = 24; // 客户端错误
    public static final int ERROR_INTERCEPT = 25; // 拦截错误
    public static final int ERROR_UNZIP_INTERCEPT = 26; // 解压拦截
    public static final int ERROR_PREPARE = 27; // 准备错误
    public static final int ERROR_UNKNOWN_SIZE = 28; // 未知文件大小
    public static final int ERROR_CANNOT_RESUME = 29; // 无法断点已下载内容
    public static final int ERROR_ABORT = 30; // 下载流程异常终止
    public static final int ERROR_CLOSE_SOCKET_BEFORE_END = 31; // 结束前关闭socket
    public static final int ERROR_UNKNOWN = 255; // 未知错误

    /**
     * 是否不可恢复
     */
    public static boolean isUnrecoverable(int error) {
        // Only UNKNOWN (255), CANNOT_RESUME (29) and ABORT (30) count. A CannotResumeError whose
        // id was changed with setError is judged by its new id.
        return error == ERROR_UNKNOWN || error == ERROR_CANNOT_RESUME || error == ERROR_ABORT;
    }

    /**
     * 是否可恢复
     */
    public static boolean isRecoverable(int error) {
        // Covers every declared id from 16 to 28, plus 31. A call with 29, 30, 33, -1 or 255
        // returns false.
        return error == ERROR_NETWORK || error == ERROR_INVALID_PARAM || error == ERROR_PARSE || error == ERROR_NO_AVAILABLE_SPACE
                || error == ERROR_NO_CONNECTION || error == ERROR_TIMEOUT || error == ERROR_CLIENT
                || error == ERROR_INTERCEPT || error == ERROR_UNZIP_INTERCEPT || error == ERROR_PREPARE
                || error == ERROR_UNKNOWN_SIZE || error == ERROR_AUTH_FAILURE || error == ERROR_SERVER
                || error == ERROR_CLOSE_SOCKET_BEFORE_END;
    }
}
