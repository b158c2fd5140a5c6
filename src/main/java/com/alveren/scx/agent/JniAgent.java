package com.alveren.scx.agent;

import android.app.Activity;

// The Java side's calls into the game engine, libcocos2dcpp, that GameActivity loads.
public class JniAgent {

	public JniAgent(Activity activity) {
	}

	public native void awardCrystal(int day, boolean isWeekend);

	public native void addCrystal(int payIndex);
}
