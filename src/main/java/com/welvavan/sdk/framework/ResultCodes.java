/*
 * Local error codes ERROR_CODE_1 to ERROR_CODE_10 with consecutive values 0x100 to 0x109 (256 to
 * 265), held in an abstract class that only carries constants.
 */
package com.welvavan.sdk.framework;

/**
 * 本地 错误码
 */
public abstract class ResultCodes {
	public static final int ERROR_CODE_1 = 0x100;
	public static final int ERROR_CODE_2 = 0x101;
	public static final int ERROR_CODE_3 = 0x102;
	public static final int ERROR_CODE_4 = 0x103;
	public static final int ERROR_CODE_5 = 0x104;
	public static final int ERROR_CODE_6 = 0x105;
	public static final int ERROR_CODE_7 = 0x106;
	public static final int ERROR_CODE_8 = 0x107;
	public static final int ERROR_CODE_9 = 0x108;
	public static final int ERROR_CODE_10 = 0x109;

}
