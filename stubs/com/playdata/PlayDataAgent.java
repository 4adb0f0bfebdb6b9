// Stand-in for PlayData's analytics agent: its server can't be had here. It keeps the calls the
// app makes and reports nowhere.
package com.playdata;

import android.content.Context;

public final class PlayDataAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
