/*
 * Makes Robolectric's package manager return a signature whenever a caller asks for signatures.
 * The stock shadow builds the PackageInfo first, and one signature derived from the package name
 * is filled in only where it left none.
 */
package com.albeto;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part: Android hands every installed app its signing certificate, which Robolectric's
 * package manager leaves out. Named in robolectric.properties, so it serves every test and AppStart.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManagerShadow extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // This only applies when GET_SIGNATURES is among the flags and the stock result has no
        // signatures. In every other case the info passes through unchanged, so signatures already
        // set are kept.
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            // The one signature comes from the package name's bytes, so each package gets its own
            // value, and the same value on each call.
            info.signatures = new Signature[] {new Signature(packageName.getBytes())};
        }
        return info;
    }
}
