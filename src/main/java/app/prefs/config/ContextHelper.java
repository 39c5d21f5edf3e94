/*
 * Holds a context with its content resolver and connectivity manager. It routes boolean preference
 * reads and writes through SipPreferences and looks up the running app's own package info.
 */
package app.prefs.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import app.sip.SipPreferences;

public class ContextHelper {
	public Context context;
	public ContentResolver contentResolver;
	public ConnectivityManager connectivityManager;

	public ContextHelper(Context ct) {
		context = ct;

		contentResolver = context.getContentResolver();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Only reads: it returns the boolean stored under key through SipPreferences, with defaultRes
	 * passed as the fallback.
	 */
	public boolean setBoolean(String key, boolean defaultRes) {
		return SipPreferences.readBoolean(context, key, defaultRes);
	}

	public void putBoolean(String key, boolean value) {
		SipPreferences.writeBoolean(context, key, value);
	}

	/**
	 * Flags 0 requests no extra package data. If the package manager does not know this app's own
	 * package name, it logs and returns null.
	 */
	public static final PackageInfo getPackageInfo2(Context context) {
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Prefs", "Impossible to find version of current package !!");
			return null;
		}
		return pInfo;
	}
}
