/*
 * Sends one analytics event per sendEvent call as a form-encoded POST built from the public fields
 * and the call's arguments. The fields must be set before the first call, and the queued request's
 * outcome is ignored.
 */
package org.velrolia.lib.ads;

import android.os.Build;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** @noinspection CharsetObjectCanBeUsed, WeakerAccess, unused */
public final class AdEventTracker {

	public String userId;
	public String appId;
	public OkHttpClient httpClient;
	public String trackingId;

	/** @noinspection SameParameterValue */
	public final void sendEvent(String category, String action, String opt_label) {
		FormBody.Builder formBuilder = new FormBody.Builder();
		formBuilder
				.add("t", "event")
				.add("v", "1")
				.add("tid", trackingId)
				.add("cid", userId)
				.add("ds", "app")
				.add("aid", appId)
				.add("an", appId)
				.add("av", Build.VERSION.RELEASE)
				.add("ea", action)
				.add("el", opt_label);
		formBuilder.add("ec", category);
		// The endpoint comes from the ads.trackingUrl system property, with a local fallback when
		// it is unset.
		Request httpRequest = new Request.Builder().url(System.getProperty("ads.trackingUrl", "http://127.0.0.1:8090/collect")).post(formBuilder.build()).build();
		try {
			httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(okhttp3.Call call, java.io.IOException e) {
				}

				@Override
				public void onResponse(okhttp3.Call call, okhttp3.Response response) {
					// Closing releases the connection; the body is never read.
					response.close();
				}
			});
		} catch (Exception ignored) {}
	}
}
