/*
 * Entry point of the attribution SDK. The attribution server that would receive the key, the
 * user id and the referrer can't be had: what the SDK would send it is written to the log
 * instead (tag EltanorSDK), a plain stand-in for the server.
 */
package com.eltanor.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EltanorSDK {
	private static final String TAG = "EltanorSDK";
	private static String sdkKey;
	private static String userID;

	public static void onCreate(Context context, String key) {
		EltanorSDK.sdkKey = key;
		Log.i(TAG, "start key=" + key);
	}

	public static void setUserID(String userID) {
		EltanorSDK.userID = userID;
		Log.i(TAG, "user key=" + sdkKey + " user=" + userID);
	}

	// Called by InstallReferrerReceiver once it has stored the referrer's pairs
	static void onReferrerReceived(Context context) {
		Map referrer = InstallReferrerReceiver.loadStoredReferrer(context);
		Log.i(TAG, "referrer key=" + sdkKey + " user=" + userID + " referrer=" + referrer);
	}

	public static void startRedirect(String appId, String referrer, Activity activity) {
		RedirectOpener.startRedirect(appId, referrer, activity);
	}
}
