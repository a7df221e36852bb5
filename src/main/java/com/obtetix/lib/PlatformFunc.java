package com.obtetix.lib;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the game's activity and its notification receiver for the platform calls.
 */
public class PlatformFunc {

	private static Context sContext = null;
	private static Activity sActivity = null;
	private static Class<?> sNotificationReceiver = null;

	public static void init(Context context, Activity activity, Class<?> notificationReceiver) {
		sContext = context;
		sActivity = activity;
		sNotificationReceiver = notificationReceiver;
	}
}
