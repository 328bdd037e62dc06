/*
 * Process-wide holder for the platform's identity values: package name, app key and SN. Values
 * come from meta-data read through DensityUtils.getMetaData unless setCredentials supplied them
 * first. The app key and SN are cached after the first non-empty read. getApiBaseUrl is static and
 * works without an instance.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalor.platform.R;
import com.jaltalor.platform.exception.PlatformException;

public class PlatformConfig {
    private static PlatformConfig instance;
    private final Context context;
    /**
     * When the app's package name starts with this decoded prefix, the JALTALOR_PACKAGE_NAME
     * meta-data can override the reported package name.
     */
    private final String packagePrefix = ByteArrayUtil.fromCodes(46, 115, 100, 107, 46, 116, 101, 115, 116, 99, 111, 109, 46, 102, 109, 120, 111, 115);
    private String appKey;
    private String sn;

    private PlatformConfig(Context context) {
        // Keeps only the application context, so passing in an activity does not retain that
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The instance is created on the first call, and the contexts passed to later calls are
     * ignored.
     */
    public static PlatformConfig getInstance(Context context) {
        if (instance == null)
            instance = new PlatformConfig(context);
        return instance;
    }

    public String getPackageName () {
        return resolvePackageName();
    }

    private String resolvePackageName() {
        String packageName = context.getPackageName();
        if (packageName.startsWith(packagePrefix)) {
            String packageName2 = DensityUtils.getMetaData(context, "JALTALOR_PACKAGE_NAME");
            // Without the meta-data entry, even a package that matches the prefix reports its real
            // name.
            if (packageName2 != null) {
                return packageName2;
            }
        }
        return packageName;
    }

    public String getAppKey() {
        return resolveAppKey();
    }

    private String resolveAppKey() {
        // While the cached value is empty, including after setCredentials(null, null), every call
        // reads the meta-data again until a value is found. If none is found, PlatformException is
        // thrown.
        if (TextUtils.isEmpty(appKey)) {
            appKey = DensityUtils.getMetaData(context, "JALTALOR_APP_KEY");
        }
        if (TextUtils.isEmpty(appKey))
            throw new PlatformException("AppKey is Empty!!!");
        return appKey;
    }

    public String getSn() {
        return resolveSn();
    }

    private String resolveSn() {
        if (TextUtils.isEmpty(sn)) {
            sn = DensityUtils.getMetaData(context, "JALTALOR_SN");
        }
        if (TextUtils.isEmpty(sn)) {
            throw new PlatformException("SN is Empty!!!");
        }
        return sn;
    }

    /**
     * Values set here take precedence over meta-data; a null or empty value makes the matching
     * getter fall back to meta-data.
     */
    public void setCredentials(String appKey, String sn) {
        this.appKey = appKey;
        this.sn = sn;
    }

    /**
     * The platform's REST base: the server_url setting + "/jaltalor/".
     */
    public static final String getApiBaseUrl() {
        // Uses the application from StoragePaths, not this instance's context. A server_url that
        // ends in "/" yields two slashes before jaltalor.
        return StoragePaths.getApplication().getString(R.string.server_url) + "/jaltalor/";
    }
}
