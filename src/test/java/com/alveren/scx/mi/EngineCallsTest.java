/*
 * Drives the static calls the engine makes on GameActivity and checks what each one visibly does:
 * the rate and exit dialogs, the more-games call, the shared image, the loading spinner and the
 * device facts reported back.
 */
package com.alveren.scx.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class EngineCallsTest extends GameTest {

	/**
	 * Idles before the click so the dialog is shown, and idles after it so work posted by the
	 * button has run.
	 */
	private static void answerDialog(int button) {
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void rateOpensMarketPageOnYesOnly() {
		GameActivity activity = launch();
		GameActivity.rate();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		// Declining must start no activity.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		GameActivity.rate();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Accepting opens the market page for the app's own package.
		assertEquals(Uri.parse("market://details?id=com.alveren.scx.mi"),
				shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void moreGamesReachesChinaMobile() {
		launch();
		GameActivity.more();
		idle();
		assertNotNull(log("GameInterface", "viewMoreGames"));
	}

	@Test
	public void shareSendsTheAssetImage() throws Exception {
		GameActivity activity = launch();
		GameActivity.share();
		// There is no idle here, so the chooser is expected to be started within share itself.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file must be a byte-for-byte copy of the bundled share asset.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/Share/share.jpg")),
				Files.readAllBytes(Paths.get(image.getPath())));
	}

	@Test
	public void loadingProgressShowsThenHides() {
		GameActivity activity = launch();
		GameActivity.createLoadingProgress();
		GameActivity.showLoadProgress(View.VISIBLE);
		idle();
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		GameActivity.showLoadProgress(View.INVISIBLE);
		idle();
		assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
		ShadowWindowManagerImpl window = Shadow.extract(activity
				.getSystemService(Context.WINDOW_SERVICE));
		// After one create and two show calls, exactly one ProgressBar is attached to the window.
		assertEquals(1, window.getViews().stream().filter(v -> v instanceof ProgressBar).count());
	}

	@Test
	public void exitFinishesOnConfirmOnly() {
		GameActivity activity = launch();
		GameActivity.exitGame();
		// Cancelling leaves the activity running; only the confirm button finishes it.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		GameActivity.exitGame();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceFactsForTheEngine() {
		GameActivity activity = launch();
		assertEquals("1.0", activity.getAppVersion());
		assertEquals(Build.MODEL, activity.getDeviceType());
		assertEquals(Build.VERSION.RELEASE, activity.getAndroidOsVersion());
		// The SDK version string is the locale's country followed by the SDK level. For example,
		// country US on level 28 gives US28.
		assertEquals(Locale.getDefault().getCountry() + Build.VERSION.SDK_INT,
				activity.getAndroidSdkVersion());
	}
}
