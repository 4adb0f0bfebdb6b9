// Stand-in for Flurry's analytics agent: its server can't be had here. It keeps the calls the
// app makes and reports nowhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	public static void setContinueSessionMillis(long millis) {
	}

	public static void onPageView() {
	}

	public static void onEvent(String eventId) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
