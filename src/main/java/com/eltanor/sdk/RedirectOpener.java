package com.eltanor.sdk;

import android.app.Activity;
import android.os.Looper;

final class RedirectOpener {
	private static boolean inProgress = false;	
	static Activity activity;
			
	static void startRedirect(String appId, String referrer, Activity activity) {
		if (!inProgress) {
			if (activity != null && appId != null && appId.length() > 0) {
				RedirectOpener.activity = activity;
				StringBuilder redirectURL = new StringBuilder("https://app.lk/").append(appId).append("/redirect");
				
				if (referrer != null) {
					redirectURL.append("?x=").append(referrer);
				}
				
				RedirectOpener.inProgress = true;
				
				RedirectResolver resolver = new RedirectResolver();	
				
				resolver.execute(redirectURL.toString());
			}
		}
	}
	
	static void openUrlOnUiThread(String url, String fallbackUrl) {
		if (url != null) {
			boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
			Runnable runnable = new UrlOpenRunnable(url, fallbackUrl, mainThread);
			
			if (mainThread) {
				runnable.run();
			} else {
				// Block until the UI thread has run the runnable and notified
				synchronized (runnable) {
					RedirectOpener.activity.runOnUiThread(runnable);
					
					try {
						runnable.wait();
					} catch (InterruptedException e) {						
					}
				}
			}
		}
		
		// Both are reset even when url is null, so a later startRedirect is accepted again.
		RedirectOpener.activity = null;
		RedirectOpener.inProgress = false;
	}
}
