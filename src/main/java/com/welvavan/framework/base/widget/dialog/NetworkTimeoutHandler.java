/*
 * Shows a loading dialog and, if the dialog is not dismissed within the given time, hides it and
 * shows a long toast about the network. showWithTimeout first cancels any earlier pending timeout,
 * so repeated calls restart the countdown instead of stacking toasts. dismissTimeout both cancels
 * the pending toast and hides the dialog, so calling it when the work finishes keeps the toast
 * from appearing.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvavan.framework.FrameworkResources;

public class NetworkTimeoutHandler {
    private LoadingDialog waitDialog;
    private Activity activity;
    private String msg;
    private long time;
    /**
     * Bound to the looper of the constructing thread, so the timeout task runs there; the
     * constructor must run on a thread that has a looper.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (waitDialog != null) {
                waitDialog.dismissLoading();
            }
            Toast.makeText(activity, FrameworkResources.StringRes.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    };

    public NetworkTimeoutHandler(Activity activity, String msg, long time) {
        this.activity = activity;
        this.msg = msg;
        this.time = time;

        waitDialog = new LoadingDialog(this.activity);
    }

    /**
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void showWithTimeout() {
        if (waitDialog == null || activity == null) {
            return;
        }

        // Clears any earlier pending timeout and dialog before showing again.
        dismissTimeout();
        waitDialog.showLoading(activity, msg, false);
        // time is in milliseconds; a value changed by setTime applies from the next
        // showWithTimeout.
        handler.postDelayed(timeoutTask, time);
    }

    public void dismissTimeout() {
        // Removing the callback before it runs is what keeps the toast from showing after a normal
        // finish.
        handler.removeCallbacks(timeoutTask);
        if (waitDialog != null) {
            waitDialog.dismissLoading();
        }
    }
}
