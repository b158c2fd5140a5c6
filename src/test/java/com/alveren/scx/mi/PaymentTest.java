/*
 * Checks how an engine payment request is billed. It goes through Xiaomi when the player is logged
 * in, falls back to a carrier when Xiaomi fails but not when Xiaomi cancels, and otherwise uses
 * the SIM's carrier. Only a paid request reaches the engine.
 */
package com.alveren.scx.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends GameTest {

	// The engine's payment call; what reaches the engine.
	private static String pay(int index) {
		GameActivity.payment(index);
		idle();
		// Null means the engine got no addCrystal for this or any earlier request since the log
		// was last cleared.
		return log("cocos2dcpp", "addCrystal");
	}

	// Not logged in: the SIM's carrier bills, unpaid with a toast, else reaching the engine.
	private static void carrierPay(String imsi, int index, String toast, String tag, String billed) {
		// The subscriber ID picks the carrier: the tests pair 46003 with EgamePay and 46000 with
		// GameInterface.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSubscriberId(imsi);
		launch();
		assertNull(pay(index));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Both carriers are set to paid, so the second try succeeds whichever one bills.
		EgamePay.paid = GameInterface.paid = true;
		assertEquals("addCrystal " + index, pay(index));
		assertEquals(billed, log(tag, billed));
	}

	@Test
	public void xiaomiPayWhenLoggedIn() {
		MiCommplatform.account = new MiAccountInfo(42, "session");
		launch();
		// Xiaomi now reports success (0), so the request reaches the engine after billing product
		// TOOL06.
		MiCommplatform.payResult = 0;
		assertEquals("addCrystal 2", pay(2));
		assertEquals("miUniPay TOOL06", log("MiCommplatform", "miUniPay"));
	}

	@Test
	public void xiaomiFailureFallsBackToCarrierAndCancelStops() {
		MiCommplatform.account = new MiAccountInfo(42, "session");
		launch();
		// payResult keeps the failing -18003 from setup, so billing falls back to GameInterface,
		// which pays.
		GameInterface.paid = true;
		assertEquals("addCrystal 0", pay(0));
		assertEquals("doBilling 016", log("GameInterface", "doBilling"));
		// Clearing the log keeps the first payment's messages from answering the checks below.
		ShadowLog.clear();
		// With -18004 the request ends with no fallback billing and nothing sent to the engine.
		MiCommplatform.payResult = -18004;
		assertNull(pay(1));
		assertNull(log("GameInterface", "doBilling"));
	}

	@Test
	public void chinaTelecomPay() {
		carrierPay("460030123456789", 3, "付费失败！错误代码:-1", "EgamePay", "pay TOOL1");
	}

	@Test
	public void chinaMobilePay() {
		carrierPay("460000123456789", 10, "支付失败，请重试", "GameInterface", "doBilling 020");
	}
}
