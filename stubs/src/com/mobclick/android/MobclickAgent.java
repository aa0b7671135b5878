/*
 * Stand-in for the analytics SDK's MobclickAgent, which can't be had here. It keeps only the calls
 * the app makes and sends nothing anywhere.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Dropped here; the real SDK records the event.
	 */
	public static void onEvent(Context context, String event) {
	}
}
