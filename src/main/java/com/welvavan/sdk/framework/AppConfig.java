/*
 * Process-wide configuration singleton holding the application context, a main-thread Handler, the
 * network change receiver, version info, the channel and the game, root and log directories.
 * initApp sets it up in a required order. The context comes first, since directory resolution goes
 * through it, then the game, root and log directories, and finally logging, which writes into the
 * log dir. getStringDiskCache lazily opens a disk cache beneath the root dir name that setRootDir
 * records.
 */
package com.welvavan.sdk.framework;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvavan.sdk.framework.base.exception.InvalidArgumentException;
import com.welvavan.sdk.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.utils.UtilsAppInfo;
import com.welvavan.framework.base.utils.UtilsFile;

import java.io.File;

public class AppConfig {

	private static AppConfig instance;
	private boolean debuggable;
	private Context mContext;
	private String mAppName;

	/*
	 * Network
	 */
	private HttpManager httpMgr;
	private NetworkChangeReceiver networkChangeReceiver;

	/*
	 * Log
	 */
	private File logDir;
	private File gameDir;
	private String rootDirName;
	private File rootDir;
	private File dataDir;
	private Handler uiHandler;
	private String channel;
	private int versionCode;
	private String versionName;

	private com.welvavan.sdk.framework.base.cache.DiskCache stringDiskCache;

	/**
	 * Lazily created under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private AppConfig() {
	}

	/**
	 * Must run before any of the dir setters, because they resolve paths through mContext. The
	 * receiver is registered on the application context for connectivity and Wi-Fi state changes,
	 * and the handler posts to the main thread.
	 */
	public void setAppContext(Application application) {
		mContext = application;
		setDebuggable(UtilsAppInfo.isDebuggable(application));
		networkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mContext.registerReceiver(networkChangeReceiver, filter);
		uiHandler = new Handler(Looper.getMainLooper());

		setVersionCode(UtilsAppInfo.getVersionCode(application));
		setVersionName(UtilsAppInfo.getVersionName(application));
	}

	public void setHttpMgr(HttpManager manager) {
		httpMgr = manager;
	}

	public HttpManager getHttpMgr() {
		return httpMgr;
	}

	public Handler getUiHandler() {
		return uiHandler;
	}

	public NetworkChangeReceiver getNetworkChangeReceiver() {
		return networkChangeReceiver;
	}

	public Context getAppContext() {
		return mContext;
	}

	public boolean isDebuggable() {
		return debuggable;
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	/**
	 * Failures are only logged, so logDir may stay null or point to a directory that wasn't
	 * created.
	 */
	public void setLogDir(String dir) {
		try {
			logDir = UtilsFile.resolveDir(mContext, dir);
			if (!logDir.exists()) {
				boolean succ = logDir.mkdirs();
				if (!succ) {
					HLog.error(this,
							"Can't create log dir " + logDir);
				}
			}
		} catch (Exception e) {
			HLog.error(this,
					"Set log dir error", e);
		}
	}

	public File getLogDir() {
		return logDir;
	}

	public void setGameDir(String dir) {
		try {
			gameDir = UtilsFile.resolveDir(mContext, dir);
			if (!gameDir.exists()) {
				boolean succ = gameDir.mkdirs();
				if (!succ) {
					HLog.error(this,
							"Can't create game dir " + gameDir);
				}
			}
		} catch (Exception e) {
			HLog.error(this,
					"Set game dir error", e);
		}
	}

	public File getGameDir() {
		return gameDir;
	}

	public void setRootDir(String dir) {
		// Unlike the game and log dirs, a failed mkdirs is ignored here. The raw relative name is
		// kept as well, for getStringDiskCache.
		File rootDir = UtilsFile.resolveDir(mContext, dir);
		if (rootDir != null && !rootDir.exists()) {
			rootDir.mkdirs();
		}
		this.rootDir = rootDir;
		rootDirName = dir;
	}

	public File getRootDir() {
		return rootDir;
	}

	/**
	 * Opened once and then reused; synchronized so two threads can't both open it. The directory
	 * is rootDirName plus "string-cache", and 8388608 is 8 × 1024 × 1024 bytes, the size passed to
	 * DiskCache.open.
	 */
	public synchronized com.welvavan.sdk.framework.base.cache.DiskCache getStringDiskCache()
			throws NoAvailableDiskSpaceException, InvalidArgumentException {
		if (stringDiskCache == null) {
			File dir = UtilsFile.resolveDir(getAppContext(), rootDirName
					+ File.separator + "string-cache");
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			stringDiskCache = com.welvavan.sdk.framework.base.cache.DiskCache
					.open( dir, 8388608L);
		}
		return stringDiskCache;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return channel;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * With version_code 3, the dirs become welvavan/APP_NAME for the game, welvavan/APP_NAME/3 for
	 * the root and welvavan/APP_NAME/3/logs for logs. Each app version thus gets its own root and
	 * log dir while the game dir is shared. version_code feeds only these paths; versionCode
	 * itself is set from the package in setAppContext.
	 */
	public void initApp(Application application, int version_code) {
		// init essential environment
		getInstance().setAppContext(application);
		getInstance()
				.setGameDir(
						"welvavan" + File.separator
								+ AppConstant.APP_NAME);
		getInstance()
				.setRootDir(
						"welvavan" + File.separator + AppConstant.APP_NAME
								+ File.separator + version_code);
		getInstance().setLogDir(
				"welvavan" + File.separator + AppConstant.APP_NAME
						+ File.separator + version_code + File.separator
						+ "logs");

		initLog();
		HLog.info(this, "------app init------");
	}

	/**
	 * Configures HLog with the log dir path, file name logs.txt, console output off and VERBOSE
	 * level. It calls getAbsolutePath on the log dir, so setLogDir must have produced a non-null
	 * dir first.
	 */
	public void initLog() {
		com.welvavan.sdk.framework.base.log.HLog.LogOptions logOptions = new com.welvavan.sdk.framework.base.log.HLog.LogOptions();
		logOptions.logToConsole = false;
		logOptions.fileName = "logs.txt";
		logOptions.level = Log.VERBOSE;
		HLog.initialize(getInstance().getLogDir()
				.getAbsolutePath(), logOptions);
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getAppName() {
		return mAppName;
	}
}
