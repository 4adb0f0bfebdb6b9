// Stand-in for Umeng's analytics agent: its server can't be had here. It keeps the calls the
// app makes and reports nowhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventBegin(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
