/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which can't be had here: only the
 * members that the game calls. No network is asked: a request loads at once, and showing the ad
 * covers the screen with a plain box that a tap closes.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {

	private final Context context;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/**
	 * Loaded at once, where the real one loads over the network later.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View box = new View(context);
		box.setBackgroundColor(Color.LTGRAY);
		box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(box);
		dialog.show();
	}
}
