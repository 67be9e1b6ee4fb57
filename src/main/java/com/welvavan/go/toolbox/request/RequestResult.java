/*
 * Carries one request outcome to a RequestListener and holds the helpers that deliver it.
 * notifySuccess and notifyFailure each call both callback names of their outcome, in that order.
 * Both do nothing for a null listener.
 */
package com.welvavan.go.toolbox.request;

/**
 * Outcome of an UploadRequest (type 1: data is the HTUploadInfo) or a FeedbackRequest (type 2:
 * the server's reply, data is the message to show). status 1 is success; code 201 asks to show
 * the message and then close; errorCode and errorMsg describe a refusal.
 */
public class RequestResult {
    private int requestType;
    private int status;
    private int code;
    private Object data;
    private int errorCode;
    private String errorMsg;

    /**
     * Leaves every field at zero or null, so status reads 0, not successful, until the fields are
     * filled.
     */
    public RequestResult() {
    }

    public RequestResult(int requestType, int status, Object data) {
        this.requestType = requestType;
        this.status = status;
        this.data = data;
    }

    public int getRequestType() {
        return requestType;
    }

    void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Object getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Package-private like setRequestType, so only the request classes in this package mark
     * errors.
     */
    void setError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    static void notifySuccess(RequestListener listener, RequestResult result) {
        if (listener != null) {
            // onRequestSuccess runs before onRequestFinished. An exception thrown from the first
            // stops the second.
            listener.onRequestSuccess(result);
            listener.onRequestFinished(result);
        }
    }

    static void notifyFailure(RequestListener listener, RequestResult result) {
        if (listener != null) {
            listener.onRequestFailure(result);
            listener.onRequestFailed(result);
        }
    }
}
