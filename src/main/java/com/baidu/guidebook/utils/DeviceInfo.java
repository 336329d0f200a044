/*
 * Reads device, network and app package details through static methods, caching several results in
 * static fields. setContext must be called first: it stores the application context once and
 * ignores later calls. getIMSI, getVersionCode, getVersionName and isWifi return "", 0, "" or
 * false when there is no context, while getIMEI uses the context directly. Cached values are read
 * again only while they still count as unset, so an empty reading is retried on the next call.
 */
package com.baidu.guidebook.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备管理器
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /**
     * Caches filled on the first successful read; each getter's empty or threshold test decides
     * when to read again.
     */
    private static String VERSION_NAME;
    private static int VERSION_CODE;
    private static String IMEI;
    private static String IMSI;

    /**
     * -1 marks the value as unread; getSdkVersion parses whenever the value is 0 or less.
     */
    private static int SDK_VERSION_CODE = -1;

    private static Context mContext;

    /**
     * 获取设备的IMEI信息
     */
    public static String getIMEI() {
        // Read once, then served from the cache, including the "0" case.
        if (TextUtils.isEmpty(IMEI)) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String rawImei = tm.getDeviceId();
            Long imei = 0L;
            try {
                // The parse only flags a non-numeric id; the id itself is kept as given, and a
                // null one is cached as "0".
                imei = Long.parseLong(rawImei);
            } catch (NumberFormatException e) {
                LogUtil.w(TAG, "NumberFormatException : " + e.getMessage());
            }
            IMEI = rawImei != null ? rawImei : String.valueOf(imei);
        }
        return IMEI;
    }

    /**
     * 设备的IMSI信息
     */
    public static String getIMSI() {
        if (mContext == null) {
            return "";
        }

        // getSubscriberId can return null, which TextUtils.isEmpty treats as empty, so the lookup
        // repeats on the next call.
        if (TextUtils.isEmpty(IMSI)) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = tm.getSubscriberId();
        }
        return IMSI;
    }

    /**
     * 返回第一个非回环地址，找不到时返回127.0.0.1
     */
    public static String getLocalIpAddress() {
        String ipAddr = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en == null) {
                return null;
            }
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf != null) {
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Takes the first non-loopback address of the first interface that has
                        // one; it can be IPv4 or IPv6, whichever the enumeration yields first.
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddr = inetAddress.getHostAddress();
                            break;
                        }
                    }
                    // Leaves the outer loop once an address is found.
                    if (ipAddr != null) {
                        break;
                    }
                }
            }

            if (ipAddr == null) {
                ipAddr = "127.0.0.1";
            }
        } catch (SocketException ex) {
            LogUtil.e(TAG, ex.toString());
            ipAddr = "127.0.0.1";
        }
        return ipAddr;
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取OS版本
     */
    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getProxyUrl() {
        String pUrl = null;

        // On Wi-Fi this returns null; otherwise it returns the system default proxy host, which
        // can also be null.
        if (!isWifi()) {
            pUrl = android.net.Proxy.getDefaultHost();
        }
        return pUrl;
    }

    public static int getSdkVersion() {
        if (SDK_VERSION_CODE <= 0) {
            // Parsed from the string SDK field once, then cached.
            SDK_VERSION_CODE = Integer.parseInt(android.os.Build.VERSION.SDK);
        }
        return SDK_VERSION_CODE;
    }

    public static int getSDKVersionNumber() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取当前版本号
     */
    public static int getVersionCode() {
        if (mContext == null) {
            return 0;
        }

        // Values of 2 and below count as unread, so the 2 stored on failure makes the next call
        // try again. A package whose real versionCode is 1 or 2 is also read again on every call.
        if (VERSION_CODE <= 2) {
            try {
                VERSION_CODE = mContext.getPackageManager().getPackageInfo(
                        mContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                VERSION_CODE = 2;
                e.printStackTrace();
            }
        }
        return VERSION_CODE;
    }

    /**
     * 获取版本名称，格式为x.x.x
     */
    public static String getVersionName() {
        if (mContext == null) {
            return "";
        }
        if (TextUtils.isEmpty(VERSION_NAME)) {
            try {
                VERSION_NAME = mContext.getPackageManager().getPackageInfo(
                        mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Fallback when the package is not found; because it is non-empty, it stays
                // cached.
                VERSION_NAME = "1.1.0";
                e.printStackTrace();
            }
        }
        return VERSION_NAME;
    }

    public static boolean isWifi() {
        boolean isWifi = false;
        if (mContext != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            if (manager != null) {
                ni = manager.getActiveNetworkInfo();
            }
            // Any active network that is not Wi-Fi, or no active network, gives false.
            isWifi = (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return isWifi;
    }

    /**
     * 设置应用程序上下文，必须的
     *
     * @param context 应用程序上下文
     */
    public static void setContext(Context context) {
        if (mContext == null) {
            // Keeps the application context rather than the caller's, and only the first call
            // takes effect; a null context throws NullPointerException on that first call.
            mContext = context.getApplicationContext();
        }
    }
}
