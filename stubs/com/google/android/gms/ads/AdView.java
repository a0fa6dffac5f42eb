/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView, which can't be had here: only the
 * members that the game calls. No network is asked: a banner that has loaded an ad shows as a
 * plain box of the standard banner size, 320 by 50 dp.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private boolean loaded = false;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loaded at once, where the real AdView loads over the network.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(loaded ? (int) (320 * density) : 0, loaded ? (int) (50 * density) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
	}
}
