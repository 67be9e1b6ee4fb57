/*
 * Holds the integer ids that the VolleyError subclasses return from getErrorId, and sorts them
 * into recoverable and unrecoverable sets through two static checks. The two checks do not cover
 * every code: ERROR_NONE, ERROR_CANCEL and any value not listed return false from both.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * 错误代码常量定义类
 */
public class ErrorCodes {
	/** 无错误 */
	public static final int ERROR_NONE = -1;
	/** 认证失败错误 */
	public static final int ERROR_AUTH_FAILURE = 16;
	/** 服务器错误 */
	public static final int ERROR_SERVER = 17;
	/** 通讯错误 */
	public static final int ERROR_NETWORK = 18;
	/** 无效参数错误 */
	public static final int ERROR_INVALID_PARAM = 19;
	/** 解析错误 */
	public static final int ERROR_PARSE = 20;
	/** 无可用空间错误 */
	public static final int ERROR_NO_AVAILABLE_SPACE = 21;
	/** 无可用网络连接错误 */
	public static final int ERROR_NO_CONNECTION = 22;
	/** 连接超时 */
	public static final int ERROR_TIMEOUT = 23;
	/** 客户端错误 */
	public static final int ERROR_CLIENT = 24;
	/** 拦截错误 */
	public static final int ERROR_INTERCEPT = 25;
	/** 解压拦截错误 */
	public static final int ERROR_UNZIP_INTERCEPT = 26;
	/** 准备错误 */
	public static final int ERROR_PREPARE = 27;
	/** 未知数据大小错误 */
	public static final int ERROR_UNKNOWN_SIZE = 28;
	/** 无法续传错误 */
	public static final int ERROR_CANNOT_RESUME = 29;
	/** 致命严重错误 */
	public static final int ERROR_FATAL = 30;
	/** 数据传输完成前 Socket 连接被关闭 */
	public static final int ERROR_CLOSE_SOCKET_BEFORE_END = 31;
	/** 错误：请求已被取消 */
	public static final int ERROR_CANCEL = 33;
	/** 未知错误，不可恢复情况 */
	public static final int ERROR_UNKNOWN = 255;

	/**
	 * Returns true only for the listed codes, so a new constant falls to the default and returns
	 * false unless it is added here. For example isRecoverable(23) for a timeout is true, while
	 * isRecoverable(33) for a cancel is false.
	 */
	public static boolean isRecoverable(int errorCode) {
		switch (errorCode) {
		case ERROR_AUTH_FAILURE:
		case ERROR_SERVER:
		case ERROR_NETWORK:
		case ERROR_INVALID_PARAM:
		case ERROR_PARSE:
		case ERROR_NO_AVAILABLE_SPACE:
		case ERROR_NO_CONNECTION:
		case ERROR_TIMEOUT:
		case ERROR_CLIENT:
		case ERROR_INTERCEPT:
		case ERROR_UNZIP_INTERCEPT:
		case ERROR_PREPARE:
		case ERROR_UNKNOWN_SIZE:
		case ERROR_CLOSE_SOCKET_BEFORE_END:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Only three codes count as unrecoverable. For example isUnrecoverable(29) is true, so a
	 * CannotResumeError with its default id lands here unless setError has changed it.
	 */
	public static boolean isUnrecoverable(int errorCode) {
		return errorCode == ERROR_UNKNOWN
				|| errorCode == ERROR_CANNOT_RESUME
				|| errorCode == ERROR_FATAL;
	}
}
