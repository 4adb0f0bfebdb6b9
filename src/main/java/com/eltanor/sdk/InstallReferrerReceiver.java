/*
 * Handles the Play Store install-referrer broadcast. The referrer string is URL-decoded when it
 * holds no "=", then split by ReferrerParser into key/value pairs. Those pairs replace the
 * contents of a private preferences file, which loadStoredReferrer reads back whole.
 * EltanorSDK.onReferrerReceived runs only after the write is committed.
 */
package com.eltanor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.Map;

public final class InstallReferrerReceiver extends BroadcastReceiver {
	static Map loadStoredReferrer(Context context) {
		return context.getSharedPreferences("pSBv5PukhoJz4TVu9Ga7", Context.MODE_PRIVATE)
				.getAll();
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Touch the extras so that an unreadable bundle fails here and is ignored
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				extras.containsKey(null);
			}
		} catch (Exception e1) {
			return;
		}

		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			String referrerStr = intent.getStringExtra("referrer");
			
			// An absent or empty referrer leaves the earlier stored values untouched.
			if (referrerStr != null && referrerStr.length() != 0) {
				// A referrer with no "=" is taken as still percent-encoded, e.g. "a%3Db" decodes
				// to "a=b"; if decoding throws, the raw string is kept.
				if (!referrerStr.contains("=")) {
					try {
						referrerStr = URLDecoder.decode(referrerStr, "UTF-8");
					} catch (Exception e) {
					}
				}

				Map<String, String> referrerParams = ReferrerParser.parse(referrerStr);
				SharedPreferences.Editor referrerStore = context.getSharedPreferences("pSBv5PukhoJz4TVu9Ga7",
						Context.MODE_PRIVATE).edit();
				// clear() makes the new referrer replace the previous one rather than merge with
				// it; pairs with a null value are then skipped.
				referrerStore.clear();

				for (String key : referrerParams.keySet()) {
					String value = referrerParams.get(key);

					if (value != null) {
						referrerStore.putString(key, value);					
					}
				}

				// commit() writes synchronously, so the SDK callback below can already read the
				// new values.
				referrerStore.commit();

				try {
					EltanorSDK.onReferrerReceived(context);
				} catch (Exception e) {
				}
			}
		}
	}
}
