/*
 * Package-manager checks on the target app. It reads version codes, hashes signing certificates
 * with MD5 and compares them with a fixed digest, and also returns this app's own certificate
 * digest. XmAuthLoginUtil calls these before launching, and the activity calls them after the
 * response.
 */
package com.ximalaya.ting.authlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

public class SecurityUtil {

  /**
   * True if the MD5 hex of any certificate equals the given string; a null array or null string
   * gives false.
   */
  public static boolean containAppSignature(Signature sgins[], String signature) {
    if (sgins == null || signature == null) {
      return false;
    }

    for (Signature sgin : sgins) {
      if (MD5.hexDigest(sgin.toByteArray()).equals(signature)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns 0 when the package is not installed, so a version threshold check fails.
   */
  public static int getXMLYAPPVersionCode(Context context, String packageName) {
    int versionCode = 0;
    try {
      PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      versionCode = mPackageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Hashes only the first signing certificate; any failure, including an empty signature array,
   * yields an empty string.
   */
  public static String getSingInfoMd5(Context context) {
    try {
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      Signature[] signatures = packageInfo.signatures;
      return MD5.hexDigest(signatures[0].toByteArray());
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Resolves which package would handle the intent and checks that package's certificates, so an
   * intent resolving to a differently signed app fails; no resolvable activity also gives false.
   */
  public static boolean validateAppSignatureForIntent(Context context, Intent intent) {
    PackageManager packageManager = context.getPackageManager();
    if (packageManager == null) {
      return false;
    }
    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (resolveInfo == null) {
      return false;
    }
    String packageName = resolveInfo.activityInfo.packageName;
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      return containAppSignature(packageInfo.signatures, "22a001357629de32518a24508149689f");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean validateXMLYAPPSupportSsoAuth(Context context, String packageName) {
    // Requires version code 288 or higher; an absent package reads as 0 and fails.
    return getXMLYAPPVersionCode(context, packageName) >= 288;
  }

  public static boolean validateXMLYAppSignature(Context context, String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    PackageManager packageManager = context.getPackageManager();
    if (packageManager == null) {
      return false;
    }
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      return containAppSignature(packageInfo.signatures, "22a001357629de32518a24508149689f");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Checks the certificate of the fixed package name, not of whichever app actually returned the
   * result.
   */
  public static boolean validateResponseLegality(Context context) {
    if (validateXMLYAppSignature(context, "com.ximalaya.ting.android")) {
      return true;
    } else {
      return false;
    }
  }

}
