/*
 * Adds the app's package name, build number and version name to a caller-supplied parameter map.
 * The build number and version name come from the package manager's record for that same package.
 */
package com.vk.push.core.remote.config.omicron.fingerprint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

public class AppFingerprint implements OmicronFingerprint {
    private final Context context;

    public AppFingerprint(Context context) {
        // The application context is stored so this object never holds on to a shorter-lived
        // context such as an Activity passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void collect(Map<String, Object> params) {
        PackageInfo packageInfo = getPackageInfo();

        params.put("app_id", context.getPackageName());
        params.put("app_build", packageInfo.versionCode);
        params.put("app_version", packageInfo.versionName);
    }

    private PackageInfo getPackageInfo() {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is expected to succeed; if it fails, collect throws
            // before any key has been added to the map.
            throw new IllegalStateException(e);
        }
    }
}
