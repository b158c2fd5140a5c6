package com.alveren.scx.mi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The app started as the manifest joins it, with the stand-ins and the local Parse server.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	@Before
	public void resetStandIns() {
		GameActivity.sUserID = 0;
		GameActivity._operatorType = 0;
		MiCommplatform.account = null;
		MiCommplatform.payResult = -18003;
		GameInterface.paid = false;
		EgamePay.paid = false;
	}

	// Starts GameActivity and waits for its login award to reach the engine.
	static GameActivity launch() {
		ShadowLog.clear();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		awaitLog("cocos2dcpp", "awardCrystal");
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The newest message under the tag that starts with the prefix, or null.
	static String log(String tag, String prefix) {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found = item.msg;
			}
		}
		return found;
	}

	static String awaitLog(String tag, String prefix) {
		for (int i = 0; i < 400; i++) {
			idle();
			String found = log(tag, prefix);
			if (found != null) {
				return found;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("no " + tag + " log " + prefix);
		return null;
	}
}
