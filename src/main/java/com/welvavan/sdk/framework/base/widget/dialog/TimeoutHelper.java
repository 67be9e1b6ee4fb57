/*
 * Shows a LoadingDialog and, if it is still pending after time milliseconds, dismisses it and
 * shows a long toast. showWithTimeout starts the countdown and cancelTimeout removes it and closes
 * the dialog. Both share one Handler and one Runnable, so only one timeout is pending at a time.
 */
package com.welvavan.sdk.framework.base.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvavan.framework.base.widget.dialog.LoadingDialog;

public class TimeoutHelper {
    //如果加载超过一定时间则结束，显示加载超时
    private Handler handler;
    private long time;
    private String msg;
    private Activity activity;
    private LoadingDialog dialog;
    
    public TimeoutHelper(Activity activity, String msg, long time){
        // Binds to the constructing thread's looper, so it must be constructed on a thread that
        // has one; the timeout runs on that thread.
        handler = new Handler(Looper.myLooper());
        this.activity = activity;
        this.msg = msg;
        this.time = time;
        dialog = new LoadingDialog(this.activity);
    }
    
    /**
     * Only affects later showWithTimeout calls; an already pending timeout keeps its original
     * delay.
     */
    public void setTime(long time){
        this.time = time;
    }
    
    public void showWithTimeout(){
        if(dialog != null && activity != null){
            // Clearing any earlier pending timeout first means repeated calls restart the
            // countdown instead of stacking timeouts.
            cancelTimeout();
            dialog.showLoading(activity, msg, false);
            handler.postDelayed(timeoutRunnable, time);
        }
    }
    
    public void cancelTimeout(){
        handler.removeCallbacks(timeoutRunnable);
        if(dialog != null)
            dialog.dismissLoading();
    }
    
    private Runnable timeoutRunnable = new Runnable() {
        
        @Override
        public void run() {
            if(dialog != null)
                dialog.dismissLoading();
            Toast.makeText(activity, "网络不给力", Toast.LENGTH_LONG).show();
        }
    };
}
