// Stand-in for TalkingData's analytics agent: its server can't be had here. It keeps the calls
// the app makes and reports nowhere.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public final class TCAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
