/*
 * Uploads one picture and reports through a RequestListener. Callers set the file path, optionally
 * the type and index, and a listener, then call execute. onRequestStart fires at once. The
 * uploader's reply, error or cancel later ends in notifySuccess or notifyFailure with a fresh
 * RequestResult.
 */
package com.welvavan.go.toolbox.request;

import com.welvavan.framework.base.http.io.callback.CancelListener;
import com.welvavan.framework.base.http.io.callback.ErrorListener;
import com.welvavan.framework.base.http.io.callback.ProgressListener;
import com.welvavan.framework.base.http.io.callback.ResponseListener;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.go.bean.picture.HTUploadInfo;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.toolbox.HttpCacheConfig;

import org.json.JSONObject;

/**
 * Uploads one picture file as a multipart POST to ServerUrls.uploadUrl. The reply {fid, url}
 * reaches the listener as an HTUploadInfo in a RequestResult of this request's type (1 unless
 * set). index is the caller's own marker of which picture is on its way.
 */
public class UploadRequest {
    private static final String TAG = "UploadRequest";

    private int requestType = 1;
    /**
     * Only stored and returned here; execute does not send it or put it in the result.
     */
    private int index;
    private String filePath;
    private RequestListener listener;

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setCallback(RequestListener callback) {
        // Sets the same field as setListener, so whichever is called last wins.
        this.listener = callback;
    }

    public void execute() {
        // Captured so that changes to the listener or type after execute do not affect this
        // upload's reports.
        final RequestListener target = listener;
        final int type = requestType;
        if (target != null) {
            target.onRequestStart(new RequestResult(type, 0, null));
        }
        HttpCacheConfig.getInstance().uploadFile(
            ServerUrls.uploadUrl,
            filePath,
            null,
            new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    HTUploadInfo info;
                    try {
                        // The reply must parse as a JSON object. A parse failure or an exception
                        // from the HTUploadInfo constructor becomes a failure with status 0.
                        info = new HTUploadInfo(new JSONObject(response));
                    } catch (Exception e) {
                        Logger.error(TAG, "bad upload reply %s", response);
                        RequestResult.notifyFailure(target, new RequestResult(type, 0, null));
                        return;
                    }
                    // Success is status 1 with the HTUploadInfo as data, matching RequestResult's
                    // convention for type 1.
                    RequestResult.notifySuccess(target, new RequestResult(type, 1, info));
                }
            },
            new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "upload failed %s", error);
                    RequestResult.notifyFailure(target, new RequestResult(type, 0, null));
                }
            },
            new ProgressListener() {
                @Override
                public void onProgress(String url, long total, long uploaded, float percent) {
                }
            },
            new CancelListener() {
                @Override
                public void onCancel() {
                    // A cancelled upload is reported as a plain failure; there is no separate
                    // callback for it.
                    RequestResult.notifyFailure(target, new RequestResult(type, 0, null));
                }
            }, false);
    }
}
