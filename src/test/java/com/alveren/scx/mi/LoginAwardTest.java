/*
 * Checks the daily login award: the day a returning player is sent to the engine, which weekdays
 * count as weekend, and what a claim saves and schedules, including the reminder notification and
 * its removal on the next start.
 */
package com.alveren.scx.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class LoginAwardTest extends GameTest {

	// A returning player's start; the award that reaches the engine.
	private static String award(int loginCounter, int hoursSinceClaim) {
		// Seeds the saved state of a known player whose last claim was the given number of hours
		// ago, and commits it before launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("default", 0).edit()
				.putString("UserServerId", "player").putInt("LoginCounter", loginCounter)
				.putLong("LastLoginTimestamp",
						System.currentTimeMillis() - hoursSinceClaim * 3600000L)
				.commit();
		launch();
		// The second space-separated token of the engine message is the award day.
		return log("cocos2dcpp", "awardCrystal").split(" ")[1];
	}

	@Test
	public void returningPlayerAward() {
		// With counter 3, a day-old claim gives day 4. Counter 7 wraps to day 1. A claim only 22
		// hours old gives -1.
		assertEquals("4", award(3, 24));
		assertEquals("1", award(7, 24));
		assertEquals("-1", award(3, 22));
	}

	@Test
	public void weekendIsWednesdaySaturdaySunday() throws Exception {
		Method isWeekend = GameActivity.class.getDeclaredMethod("isWeekend", Date.class);
		isWeekend.setAccessible(true);
		// The activity is built without setup, so isWeekend is called before onCreate has run.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
		Set<Integer> flagged = new HashSet<>();
		Calendar day = Calendar.getInstance();
		// Seven consecutive days cover each weekday once.
		for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
			if ((Boolean) isWeekend.invoke(activity, day.getTime())) {
				flagged.add(day.get(Calendar.DAY_OF_WEEK));
			}
		}
		assertEquals(new HashSet<>(Arrays.asList(Calendar.WEDNESDAY, Calendar.SATURDAY,
				Calendar.SUNDAY)), flagged);
	}

	@Test
	public void claimSavesAwardAndRemindsDaily() {
		GameActivity activity = launch();
		GameActivity.awardClaimed();
		idle();
		SharedPreferences prefs = activity.getSharedPreferences("default", 0);
		assertEquals(1, prefs.getInt("LoginCounter", 0));
		// A claim stores counter 1 and the login timestamp that the start recorded.
		assertEquals(activity._loginTimestamp, prefs.getLong("LastLoginTimestamp", 0));

		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The reminder repeats every 24 hours and first fires at 12:15 local time.
		assertEquals(24 * 3600000L, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals("12:15", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));

		alarms.fireAlarm(alarm);
		idle();
		ShadowNotificationManager notifications = shadowOf(
				activity.getSystemService(NotificationManager.class));
		assertNotNull(notifications.getNotification(GameActivityHandler.CLOSE_INTERSTITIAL));
		// Starting the game again must remove the posted reminder.
		launch();
		assertEquals(0, notifications.size());
	}
}
