/*
 * Checks that a first start awards day one, with the weekend flag taken from the day of the week
 * of the recorded login timestamp.
 */
package com.alveren.scx.mi;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class LaunchTest extends GameTest {

	@Test
	public void freshInstallGetsDayOneFromServerTime() {
		GameActivity activity = launch();
		Calendar createdAt = Calendar.getInstance();
		createdAt.setTimeInMillis(activity._loginTimestamp);
		int day = createdAt.get(Calendar.DAY_OF_WEEK);
		// Wednesday, Saturday and Sunday count as weekend. For example, a Saturday timestamp
		// expects "awardCrystal 1 true".
		boolean weekend = day == Calendar.WEDNESDAY || day == Calendar.SATURDAY
				|| day == Calendar.SUNDAY;
		assertEquals("awardCrystal 1 " + weekend, log("cocos2dcpp", "awardCrystal"));
	}
}
