package org.velrolia.lib.ads;

import android.os.Build;

import androidx.appcompat.app.J;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** @noinspection CharsetObjectCanBeUsed, WeakerAccess, unused */
public final class AdEventTracker extends J {

	public OkHttpClient httpClient;
	public String trackingId;

	/** @noinspection SameParameterValue */
	public final void sendEvent(String category, String action, String opt_label) {
		FormBody.Builder formBuilder = new FormBody.Builder();
		formBuilder
				.add("t", "event")
				.add("v", "1")
				.add("tid", trackingId)
				.add("cid", (String) a_3)
				.add("ds", "app")
				.add("aid", (String)b)
				.add("an", (String)b)
				.add("av", Build.VERSION.RELEASE)
				.add("ea", action)
				.add("el", opt_label);
		formBuilder.add("ec", category);
		Request httpRequest = new Request.Builder().url("http://www.google-analytics.com/collect").post(formBuilder.build()).build();
		try {
			httpClient.newCall(httpRequest).enqueue(new com.google.android.material.shape.e(25));
		} catch (Exception ignored) {}
	}
}
