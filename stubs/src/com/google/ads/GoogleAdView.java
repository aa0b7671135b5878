/*
 * Stand-in for the ad SDK's GoogleAdView, which can't be had here: an empty view a layout can hold.
 * It fetches and shows no ad, so it takes no height.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	/**
	 * The listener is dropped and never called, unlike the real SDK.
	 */
	public void setAdViewListener(AdViewListener listener) {
	}

	public void showAds(AdSenseSpec spec) {
	}
}
