/*
 * Checks the server for a newer build and, when one applies, takes the user from a confirm dialog
 * through download, signature check and install. register subscribes a new UpdateCallback to
 * EventNotifyCenter and then asks ShopHttpModule for update info, tagging the request with the
 * activity's class name. The reply arrives as message 256 and is matched back to the screen by
 * that name. The callback filters the reply by success, channel, version code and openStatus
 * before it shows anything. The download listeners post each result to the UI thread and report it
 * through the same LoadingDialog.
 */
package com.welvavan.go.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.Toast;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.DownloadRecordManager;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.io.Response.Cancelable;
import com.welvavan.framework.base.http.io.Response.ProgressListener;
import com.welvavan.framework.base.http.io.Response.ResponseListener;
import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.UtilsApk;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.go.R;
import com.welvavan.go.bean.UpdateInfo;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.ui.SettingsActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater
{
    private final static String TAG = "UpdateApp";

    /**
     * Holds the screen that asked for the check. One instance is made per register call, and it
     * removes itself from EventNotifyCenter once a reply addressed to it arrives.
     */
    private static class UpdateCallback extends CallbackHandler
    {
        private Activity activity;

        public UpdateCallback(Activity activity)
        {
            this.activity = activity;
        }

        /**
         * Receives the update reply as message 256. userData is the activity class name that
         * register sent, so a handler acts only on replies carrying its own activity's class name.
         * The checks run in this order: a failed or empty reply gives an error toast; an empty or
         * different channel, or a versionCode not above the installed one, counts as already
         * latest; otherwise openStatus 1 shows the prompt. Example: installed versionCode 20 and a
         * reply of 21 in the same channel reaches the prompt, while a reply of 20 does not.
         */
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onRecvUpdate(boolean succ, final UpdateInfo updateInfo, Object userData)
        {
            if (this.activity == null)
            {
                Logger.error(TAG, "can not found context %s", userData);
                return;
            }

            // A reply meant for another screen leaves this handler registered, so it can still
            // receive its own reply.
            if (!getActivityName(this.activity).equals(userData))
            {
                Logger.warn(TAG, "request not by me");
                return;
            }

            // Unregistering comes before the finishing check, so even a closed screen's handler
            // stops listening once its reply arrives.
            EventNotifyCenter.remove(this);
            // A screen closed before the reply came shows nothing.
            if (this.activity.isFinishing())
            {
                return;
            }

            // One dialog serves the confirm prompt, the download progress and the final dismiss,
            // so every listener below works on this same instance.
            final LoadingDialog dialog = new LoadingDialog(this.activity);
            Logger.info(TAG, "onrecv update info = " + updateInfo);

            if (!succ || null == updateInfo)
            {
                Toast.makeText(this.activity, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
                Logger.info(this, "-------Update not succ--------------");
                return;
            }

            if (UtilsString.empty(updateInfo.channel) ||
                    !updateInfo.channel.equals(AppContext.getInstance().getChannel()))
            {
                Logger.info(this, "-------Not need to update, channel not right--------------");
                showLatestToast(this.activity);
                return;
            }

            if (updateInfo.versionCode <= AppContext.getInstance().getVersionCode())
            {
                showLatestToast(this.activity);
                Logger.info(this, "-------Not need to update version--------------");
                return;
            }

            // Any openStatus other than 1 is treated as no update offered and gives the same
            // latest-version toast.
            if (updateInfo.openStatus == 1)
            {
                // forceFlag 1 changes only the title here; the difference in behaviour lies in
                // onCancel below.
                dialog.showConfirmDialog(updateInfo.forceFlag == 1 ? "强制更新" : "应用更新", updateInfo.message,
                        "确定", this.activity.getResources().getColor(R.color.blue_1),
                        "取消", this.activity.getResources().getColor(R.color.blue_1),
                        false,
                        new LoadingDialog.DialogCallback()
                        {
                            @Override
                            public void onOk()
                            {
                                dialog.showProgress(activity, "准备更新...", false);

                                // The download is requested with the update address and the name
                                // doubixia- plus the version code, for example doubixia-21 for
                                // versionCode 21. On success the saved file is found through
                                // DownloadRecordManager by that same address, not from the
                                // callback's data string.
                                HttpCacheConfig.getInstance().download(updateInfo.address,
                                        "doubixia-" + String.valueOf(updateInfo.versionCode),
                                        new ResponseListener<String>()
                                        {
                                            @Override
                                            public void onResponse(String data)
                                            {
                                                // Install, toast and dialog work is posted with
                                                // runOnUiThread, so it runs on the UI thread
                                                // whichever thread delivers the callback.
                                                activity.runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {

                                                        DownloadRecord record = DownloadRecordManager.getInstance()
                                                                .getRecord(updateInfo.address);
                                                        // A missing record leaves apkPath null, which goes
                                                        // straight to the error toast without reading the
                                                        // archive.
                                                        String apkPath = record == null ? null : new File(record.dir, record.name).getAbsolutePath();
                                                        // The package is installed only when its signing
                                                        // certificates match the running app's. A mismatch,
                                                        // an unreadable archive or a missing record shows
                                                        // the error toast instead, and the dialog is
                                                        // dismissed in every case.
                                                        if (apkPath != null && hasSameSignature(activity.getApplicationContext(), apkPath))
                                                        {
                                                            UtilsApk.installApk(activity.getApplicationContext(), apkPath);
                                                        }
                                                        else
                                                        {
                                                            Toast.makeText(activity.getApplicationContext(),
                                                                    "更新出错了，请稍后重试!",
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                        dialog.dismissDialog();
                                                    }
                                                });
                                            }
                                        },
                                        new Cancelable()
                                        {
                                            @Override
                                            public void onErrorResponse(VolleyError error)
                                            {
                                                activity.runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        // Progress is reset to 0 of 100 and the error text
                                                        // is set just before the dialog is dismissed.
                                                        dialog.setProgress(0);
                                                        dialog.setMax(100);
                                                        dialog.setText("下载出错，请稍后重试");
                                                        Toast.makeText(activity.getApplicationContext(),
                                                                "更新出错了，请稍后重试!",
                                                                Toast.LENGTH_SHORT).show();
                                                        dialog.dismissDialog();
                                                    }
                                                });
                                            }
                                        },
                                        new ProgressListener()
                                        {
                                            @Override
                                            public void onProgress(String url, final long total, final long transferred, float progress)
                                            {
                                                activity.runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        // total is used as the maximum and transferred as the
                                                        // current progress. Both are cast to int for the dialog.
                                                        dialog.setProgress((int) transferred);
                                                        dialog.setMax((int) total);
                                                        dialog.setText("下载进度");
                                                    }
                                                });
                                            }
                                        },
                                        new Response.CancelListener()
                                        {
                                            @Override
                                            public void onCancel()
                                            {

                                            }
                                        });
                            }

                            @Override
                            public void onCancel()
                            {
                                // Declining a forced update closes this screen and kills the app's
                                // own process; declining an optional one only closes the dialog.
                                if (updateInfo.forceFlag == 1)
                                {
                                    activity.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                                else
                                {
                                    dialog.dismissDialog();
                                }
                            }
                        });
            }
            else
            {
                showLatestToast(this.activity);
                Logger.info(this, "-------update script not work--------------");
            }
        }
    }

    /**
     * The fully qualified class name is the tag that ties a request to its reply, so two open
     * instances of the same activity class share one tag.
     */
    private static String getActivityName(Activity context)
    {
        return context.getClass().getName();
    }

    /**
     * Compares the certificates in the downloaded archive with those of the installed package as
     * sets, so their order does not matter. It returns false when the archive has no readable
     * signatures, when the installed signature array is missing, or when any exception is thrown,
     * such as for an unknown package name.
     */
    private static boolean hasSameSignature(Context context, String apkPath)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null)
            {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }
        catch (Exception e)
        {
            Logger.error(TAG, "check apk signature failed %s", e);
            return false;
        }
    }

    /**
     * Rejects a null activity. The callback is added before updateApp is called, and the
     * activity's class name travels with the request as userData so the reply can be matched back.
     */
    public static void register(Activity context)
    {
        if (null == context)
        {
            throw new IllegalArgumentException("arguement should not be null");
        }

        EventNotifyCenter.add(RequestCodes.class, createCallback(context));
        ShopHttpModule.getInstance().updateApp(getActivityName(context));
    }

    private static CallbackHandler createCallback(Activity context)
    {
        return new UpdateCallback(context);
    }

    /**
     * Only the settings screen announces that the app is current, so checks started from any other
     * screen stay silent when no update applies.
     */
    private static void showLatestToast(Context context)
    {
        if (context instanceof SettingsActivity)
            Toast.makeText(context, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
    }

}
