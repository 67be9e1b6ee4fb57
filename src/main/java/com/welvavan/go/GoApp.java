/*
 * Application entry point that sets up shared framework singletons once per process. onCreate
 * calls initFramework, which fills AppContext (context, root and log directories, channel) first,
 * because later steps such as initLog read the log directory back from it. It then picks
 * production or test server endpoints, opens the database and sets up file logging. It also
 * registers the crash callback, initialises app and login configs, starts automatic login and
 * statistics, and configures Fresco. Finally onCreate caches the context in a static field for
 * getAppContext.
 */
package com.welvavan.go;

import android.app.Application;
import android.content.Context;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.CacheOptions;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.StorageInit;
import com.welvavan.framework.base.crash.CrashHandlerManager;
import com.welvavan.framework.base.crash.CrashReporterAdapter;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.utils.MetaDataUtils;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.db.DbManager;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.toolbox.CommonPrefs;
import com.welvavan.go.toolbox.HttpCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginConfig;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.utils.UtilsAndroid;

import java.io.File;

public class GoApp extends Application {

    private static final String DB_NAME = "go-db";

    /**
     * Set at the end of onCreate from AppContext; getAppContext returns null until then.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        initFramework();

        appContext = AppContext.getInstance().getAppContext();
    }

    private void initFramework() {
        Logger.info(this, "-----------GO Init begin----------");
        FrameworkConfig.setAPP_NAME("go");
        // Registered first so the singleton holds a context before the directory, channel and
        // cache steps below.
        AppContext.getInstance().setAppContext(this);
        AppContext.getInstance().setRootDir(
                FrameworkConfig.HLX_NAME + File.separator + FrameworkConfig.APP_NAME);
        AppContext.getInstance().setLogDir(
                FrameworkConfig.HLX_NAME + File.separator + FrameworkConfig.APP_NAME +
                        File.separator + "logs");
        final String channel = MetaDataUtils.getMetaData(this, "channel");
        AppContext.getInstance().setChannel(channel);
        CacheOptions.Options options = new CacheOptions.Options();
        // Both caches are turned off, so the HTTP cache config is initialised with neither disk
        // nor memory caching.
        options.diskCacheEnabled = false;
        options.memoryCacheEnabled = false;
        HttpCacheConfig.getInstance().init(this, options);
        // Test endpoints can be chosen only in a debuggable build, from the stored flags
        // dev-app-test and dev-login-test (default false); any other build always uses production
        // URLs for both app and login.
        if (AppContext.getInstance().isDebuggable()) {
            ServerUrls.useTest(CommonPrefs.getInstance().getBoolean("dev-app-test", false));
            UriProvider.useTest(CommonPrefs.getInstance().getBoolean("dev-login-test", false));
        } else {
            ServerUrls.useTest(false);
            UriProvider.useTest(false);
        }

        initDatabase();
        initLog();
        CrashHandlerManager.getInstance().setCallback(new CrashReporterAdapter());
        // AppConfig and LoginConfig are initialised here, before autoLogin runs below.
        initAppConfig();

        AccountMgr.getInstance().autoLogin();
        StatisticsApp.getInstance().init(this);
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setDownsampleEnabled(true)
                        .setResizeAndRotateEnabledForNetwork(true)
                        // this host loads no native code: encoded pictures are held and transcoded in Java
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                        .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                        .build());
        FLog.setMinimumLoggingLevel(android.util.Log.INFO);
        Logger.info(this, "-----------GO Init end----------");
    }

    private void initDatabase() {
        StorageInit.init();
        DbManager.openDatabase(DB_NAME);
    }

    /**
     * Writes logs only to logs.txt under the log directory set in initFramework, with console
     * output disabled; that directory must be set before this is called.
     */
    public void initLog() {
        Logger.Config config = new Logger.Config();
        config.enableConsole = false;
        config.fileName = "logs.txt";
        config.level = 2;
        Logger.setup(AppContext.getInstance().getLogDir().getAbsolutePath(), config);
    }

    private void initAppConfig() {
        AppConfig.getInstance().initApp(this, 102);
        LoginConfig.getInstance().init(this, 102);

        String appName = UtilsAndroid.getApplicationName();
        AppConfig.getInstance().setAppName(appName);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
