/*
 * Sends one GET to the given URL on a background thread without following redirects. A 302 with a
 * Location header makes that location the URL to open, with the original URL as fallback. Any
 * other response, or an exception, opens the original URL with no fallback. onPostExecute passes
 * this choice to RedirectOpener.openUrlOnUiThread and then clears both fields.
 */
package com.eltanor.sdk;

import android.os.AsyncTask;
import android.os.Build;

import java.net.HttpURLConnection;
import java.net.URL;

final class RedirectResolver extends AsyncTask<String, Void, Boolean> {
	private String url;
	private String redirectLocation;
	
	@Override
	protected Boolean doInBackground(String... args) {
		boolean redirect = false;
		
		// The property is process-wide, so on those releases it disables keep-alive for every
		// later connection as well.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
		
		if (args != null) {
			this.url = args[0];
			HttpURLConnection connection = null;
			
			try {
				URL url = new URL(this.url);
				connection = (HttpURLConnection)url.openConnection();
				// Redirects are not followed so that the 302's Location header can be read here
				// instead of being fetched.
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("GET");
				connection.connect();
				
				int responseCode = connection.getResponseCode();													
				
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {							
					this.redirectLocation = connection.getHeaderField("Location");
					redirect = this.redirectLocation != null;	
				}
			} catch (Throwable t) {
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		
		return redirect;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		if (result) {
			RedirectOpener.openUrlOnUiThread(this.redirectLocation, this.url);
		} else {
			RedirectOpener.openUrlOnUiThread(this.url, null);
		}
		
		this.url = null;	
		this.redirectLocation = null;
	}
}
