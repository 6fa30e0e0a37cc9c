/*
 * Tells whether a package is installed and starts it, falling back to a market link for the
 * package when no launch intent is found.
 */
package com.selvalor.turkey.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra details; only whether NameNotFoundException is thrown
			// matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the app when it is installed and can be launched, else its store page.
	 */
	public static void launchApp(Activity activity, String packageName) {
		Intent intent = null;
		if (isInstalled(activity, packageName)) {
			// An installed package with no launcher activity gives null here, which also falls
			// through to the store link.
			intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		activity.startActivity(intent);
	}
}
