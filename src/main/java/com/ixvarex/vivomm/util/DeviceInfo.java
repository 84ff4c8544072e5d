/*
 * Holds, in statics, the URL-encoded device ID and the app's version name used in the vendor's
 * request URLs, plus a yyyyMMdd stamp of the current day. init fills them from a Context; until
 * then both strings are empty. The stamp is only as fresh as the last refreshDateStamp call.
 */
package com.ixvarex.vivomm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the vendor's URLs say of this device and app, and the day's stamp that news reload on.
 */
public final class DeviceInfo {

    private static String deviceInfo = "";
    private static String appVersion = "";
    /**
     * Set at class load, so it already holds a day before init runs.
     */
    private static String dateStamp = today();

    private DeviceInfo() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            // A null ID becomes empty text; encoding keeps the value usable as a query parameter.
            deviceInfo = URLEncoder.encode(id == null ? "" : id, "UTF-8");
            appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (java.io.UnsupportedEncodingException | PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version is left empty while the device info already
            // set is kept.
            appVersion = "";
        }
        refreshDateStamp();
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void refreshDateStamp() {
        dateStamp = today();
    }

    public static String getDateStamp() {
        return dateStamp;
    }

    public static String getAppVersion() {
        return appVersion;
    }
}
