/*
 * Reads the running app's own version name and version code from PackageManager, and reports
 * whether the device's platform API level reaches a given threshold. Both version lookups query
 * the caller's own package with no flags. When that package cannot be found, the stack trace is
 * printed and a fallback value is returned instead of an exception.
 */
package com.welvavan.sdk.framework.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtils
{
  public static final String DEFAULT_VERSION_NAME = "1.0";
  public static final int LEVEL_ONE = 1;
  public static final int LEVEL_TWO = 2;
  public static final String VERSION_1_8 = "1.8";

  public static String getVersionName(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    // Stays null if the lookup throws, so the caller gets the literal "unknow" rather than an
    // exception.
    PackageInfo info = null;
    try {
      info = packageManager.getPackageInfo(
        context.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }return info == null ? "unknow" : info.versionName;
  }

  public static int getVersionCode(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    // Stays null after a failed lookup, which makes the method return -1.
    PackageInfo info = null;
    try {
      info = packageManager.getPackageInfo(
        context.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }return info == null ? -1 : info.versionCode;
  }

  /**
   * Each check compares the device's SDK_INT with a fixed level; on API 10, isApi9OrLater returns
   * true and isApi11OrLater returns false.
   */
  public static boolean isApi8OrLater() {
    return Build.VERSION.SDK_INT >= 8;
  }

  public static boolean isApi9OrLater() {
    return Build.VERSION.SDK_INT >= 9;
  }

  public static boolean isApi11OrLater() {
    return Build.VERSION.SDK_INT >= 11;
  }

  public static boolean isApi12OrLater() {
    return Build.VERSION.SDK_INT >= 12;
  }

  public static boolean isApi14OrLater() {
    return Build.VERSION.SDK_INT >= 14;
  }

  public static boolean isApi16OrLater() {
    return Build.VERSION.SDK_INT >= 16;
  }

  public static boolean isApi17OrLater() {
    return Build.VERSION.SDK_INT >= 17;
  }

  public static boolean isApi18OrLater() {
    return Build.VERSION.SDK_INT >= 18;
  }

  public static boolean isApi19OrLater() {
    return Build.VERSION.SDK_INT >= 19;
  }

  /**
   * The bound is inclusive, so a device at exactly API 21 returns true.
   */
  public static boolean isApi21OrLater() {
    return Build.VERSION.SDK_INT >= 21;
  }
}
