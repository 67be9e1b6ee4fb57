/*
 * Runs requests whose outcome is broadcast as RequestCodes events instead of being delivered to a
 * listener. uploadLog first checks for the log file, then hands it to the framework uploader. Each
 * end state the uploader reports (reply, error or cancel) becomes one 1536 event posted on the UI
 * thread. Every event carries back the userData the caller passed.
 */
package com.welvavan.go.toolbox.request;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.http.io.callback.CancelListener;
import com.welvavan.framework.base.http.io.callback.ErrorListener;
import com.welvavan.framework.base.http.io.callback.ProgressListener;
import com.welvavan.framework.base.http.io.callback.ResponseListener;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.toolbox.HttpCacheConfig;

import java.io.File;

/**
 * Requests that report through RequestCodes instead of a listener.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";

    private static RequestManager instance;

    /**
     * Lazily creates the shared instance under the class lock.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Uploads the app log (logs.txt in the log directory) to ServerUrls.logUploadUrl. Posts 1536
     * on the UI thread as (flag, reply JSON with the log's url or "", userData); with no log file
     * it posts false at once.
     */
    public void uploadLog(final Object userData) {
        // The log path is fixed relative to AppContext's log directory; nothing in this method
        // writes the file.
        File log = new File(AppContext.getInstance().getLogDir(), "logs.txt");
        // isFile is false both for a missing path and for a directory. Either way the caller still
        // gets its failure event, with the same userData.
        if (!log.isFile()) {
            EventNotifyCenter.notifyEventUiThread(RequestCodes.class, 1536, false, "", userData);
            return;
        }
        HttpCacheConfig.getInstance().uploadFile(
            ServerUrls.logUploadUrl,
            log.getAbsolutePath(),
            null,
            new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    EventNotifyCenter.notifyEventUiThread(RequestCodes.class, 1536, true, response, userData);
                }
            },
            new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "log upload failed %s", error);
                    // Error, cancel and a missing file all post false, an empty reply and
                    // userData, so a listener sees the same payload for all three.
                    EventNotifyCenter.notifyEventUiThread(RequestCodes.class, 1536, false, "", userData);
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
                    EventNotifyCenter.notifyEventUiThread(RequestCodes.class, 1536, false, "", userData);
                }
            }, false);
    }
}
