/*
 * Before any activity starts, initializes the Xiaomi game SDK with the app id and key, loads the
 * megjb native library, and initializes Parse, which ParseLogin needs.
 */
package com.alveren.scx.mi;

import android.app.Application;

import com.parse.Parse;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class GameApplication extends Application {

	public void onCreate() {
		super.onCreate();
		try {
			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId("YOUR_MI_APP_ID");
			appInfo.setAppKey("YOUR_MI_APP_KEY");
			MiCommplatform.Init(this,appInfo);

			System.loadLibrary("megjb");

			Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
					"YOUR_PARSE_CLIENT_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
