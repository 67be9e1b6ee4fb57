/*
 * Holds process-wide state in a lazily made singleton. setAppContext must run first: it reads the
 * debuggable flag and the version code once, and the folder setters resolve their paths against
 * the stored context. Folders are resolved and created when they are set, not when they are read.
 */
package com.welvavan.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.utils.UtilsAppInfo;
import com.welvavan.framework.base.utils.UtilsFile;

import java.io.File;

/**
 * Process-wide application state: the context, the storage and log folders, the channel, the
 * version and the main-thread handler.
 */
public class AppContext {

    private static AppContext instance;

    private Context mContext;
    private boolean debuggable;
    private int versionCode;
    private String channel;
    private File rootDir;
    private File logDir;
    /**
     * Bound to the main looper when the singleton is built, so it posts to the main thread
     * whichever thread first calls getInstance.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads asking at once share one instance.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    private AppContext() {
    }

    /**
     * debuggable and versionCode are read only here; before this call they stay false and 0.
     */
    public void setAppContext(Context context) {
        mContext = context;
        debuggable = UtilsAppInfo.isDebuggable(context);
        versionCode = UtilsAppInfo.getVersionCode(context);
    }

    public Context getAppContext() {
        return mContext;
    }

    /**
     * dir is relative, e.g. HLX_NAME/APP_NAME; it is resolved by UtilsFile.resolveDir and created.
     */
    public void setRootDir(String dir) {
        rootDir = makeDir(dir);
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setLogDir(String dir) {
        logDir = makeDir(dir);
    }

    public File getLogDir() {
        return logDir;
    }

    /**
     * Returns the resolved folder even when mkdirs fails, after logging the failure. A null from
     * resolveDir is stored as is and nothing is created, and an existing folder is left untouched.
     */
    private File makeDir(String dir) {
        File file = UtilsFile.resolveDir(mContext, dir);
        if (file != null && !file.exists() && !file.mkdirs()) {
            Logger.error(this, "Can't create dir %s", file);
        }
        return file;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }
}
