/*
 * Sends one feedback as a form POST and reports the outcome to a RequestListener. Callers set the
 * fields, fill getImageList with the fids of uploaded pictures, set the listener, and then call
 * execute. onRequestStart fires synchronously before the request goes out. Success or failure
 * arrives later from the HTTP layer's listeners, through RequestResult.notifySuccess or
 * notifyFailure.
 */
package com.welvavan.go.toolbox.request;

import com.welvavan.framework.base.http.io.callback.ErrorListener;
import com.welvavan.framework.base.http.io.callback.ResponseListener;
import com.welvavan.framework.base.http.io.impl.request.Request;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.toolbox.HttpCacheConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one feedback (type, text, device info and the fids of its uploaded pictures) as a form
 * POST to ServerUrls.feedbackUrl. The server's reply {status, code, data, errorCode, errorMsg}
 * reaches the listener as a RequestResult of this request's type.
 */
public class FeedbackRequest {
    private static final String TAG = "FeedbackRequest";

    /**
     * Defaults to 2, the type RequestResult documents for feedback. Every result this request
     * delivers carries it.
     */
    private int requestType = 2;
    private int type;
    private String text;
    private String deviceInfo;
    private final List<String> imageList = new ArrayList<>();
    private RequestListener listener;

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * The live list of picture fids; callers clear and fill it before execute.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void execute() {
        // The listener and type are copied now, so setters called after execute do not change
        // where or how this request reports.
        final RequestListener target = listener;
        final int reqType = requestType;
        if (target != null) {
            target.onRequestStart(new RequestResult(reqType, 0, null));
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("text", text);
        params.put("device_info", deviceInfo);
        // Fids are joined with commas and no spaces; for example, ["a1", "b2"] becomes "a1,b2". An
        // empty list sends an empty images value.
        StringBuilder images = new StringBuilder();
        for (String fid : imageList) {
            if (images.length() > 0) {
                images.append(',');
            }
            images.append(fid);
        }
        params.put("images", images.toString());

        // The reply is mapped into a RequestResult. The server reply has no request type, so it is
        // set in the response listener.
        Request request = HttpCacheConfig.getInstance().createRequest(ServerUrls.feedbackUrl, RequestResult.class);
        request.setResponseListener(new ResponseListener<RequestResult>() {
            @Override
            public void onResponse(RequestResult result) {
                if (result == null) {
                    // A missing body counts as a failure, with status 0 and no error code set.
                    RequestResult.notifyFailure(target, new RequestResult(reqType, 0, null));
                    return;
                }
                result.setRequestType(reqType);
                // A refusal is still a finished request: the caller reads status and the error.
                RequestResult.notifySuccess(target, result);
            }
        });
        request.setErrorListener(new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "feedback failed %s", error);
                RequestResult failed = new RequestResult(reqType, 0, null);
                // -1 has no text in ErrorMessages, so getErrorText would return this fixed message
                // for it.
                failed.setError(-1, "网络错误");
                RequestResult.notifyFailure(target, failed);
            }
        });
        request.setPostParams(params).execute();
    }
}
