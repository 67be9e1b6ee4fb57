/*
 * Maps feedback error codes to fixed display texts. It falls back to the server's message, and
 * then to a generic text that carries the code.
 */
package com.welvavan.go.toolbox;

import android.util.SparseArray;

/**
 * Display texts of the error codes the feedback server answers with.
 */
public class ErrorMessages {

    /**
     * Keyed by the int code, filled once in the static block and only read afterwards.
     */
    private static final SparseArray<String> TEXTS = new SparseArray<>();

    static {
        TEXTS.put(101, "反馈内容须为5到2000个字");
        TEXTS.put(102, "联系方式须为5到50个字");
        TEXTS.put(103, "图片不能超过10张");
        TEXTS.put(104, "反馈类型不正确");
    }

    /**
     * The text for a known code; for any other code the server's own message, or a generic text
     * when that is empty too.
     */
    public static String getErrorText(int errorCode, String errorMsg) {
        String text = TEXTS.get(errorCode);
        if (text != null) {
            return text;
        }
        if (errorMsg != null && errorMsg.length() > 0) {
            return errorMsg;
        }
        return "提交失败，错误码" + errorCode;
    }
}
