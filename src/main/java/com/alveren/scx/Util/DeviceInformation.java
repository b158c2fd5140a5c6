/*
 * Reads the device's Android ID, model, OS release and SDK level into static fields that the
 * getters hand out. getDeviceInformation must run first, or the getters return null and 0.
 */
package com.alveren.scx.Util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInformation {
	private static String sDeviceId;
	private static String sDeviceType;
	private static String sOsVersion;
	private static int sAndroidSdkInt;

	public static void getDeviceInformation(Context context) {
		// ANDROID_ID is read through the context's content resolver, so a live context is needed
		// when this runs.
		sDeviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		sDeviceType = Build.MODEL;
		sOsVersion = Build.VERSION.RELEASE;
		sAndroidSdkInt = Build.VERSION.SDK_INT;
	}

	public static String getDeviceId() {
		return sDeviceId;
	}

	public static String getDeviceType() {
		return sDeviceType;
	}

	public static String getOsVersion() {
		return sOsVersion;
	}

	public static int getAndroidSdkInt() {
		return sAndroidSdkInt;
	}
}
