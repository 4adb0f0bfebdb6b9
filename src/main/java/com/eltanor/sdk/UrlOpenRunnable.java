/*
 * Starts an ACTION_VIEW intent for the URL on RedirectOpener.activity. If no activity resolves it,
 * the fallback URL is tried the same way, and nothing is started when neither resolves.
 * onMainThread records whether the caller ran this directly or is blocked waiting on this object.
 */
package com.eltanor.sdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class UrlOpenRunnable implements Runnable {
	private String url;
	private String fallbackUrl;
	private boolean onMainThread;
	
	UrlOpenRunnable(String url, String fallbackUrl, boolean onMainThread) {
		this.url = url;
		this.fallbackUrl = fallbackUrl;
		this.onMainThread = onMainThread;
	}
	
	@Override
	public final void run() {
		boolean success = false;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PackageManager packageManager = RedirectOpener.activity.getPackageManager();

		if (packageManager.resolveActivity(intent, 0) != null) {
			RedirectOpener.activity.startActivity(intent);
			success = true;
		}

		if (!success && fallbackUrl != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));

			if (packageManager.resolveActivity(intent, 0) != null) {
				RedirectOpener.activity.startActivity(intent);
			}
		}

		// Wake the thread waiting in RedirectOpener.openUrlOnUiThread
		if (!onMainThread) {
			try {
				notify();
			} catch (IllegalMonitorStateException imfe) {
			}
		}
	}
}
