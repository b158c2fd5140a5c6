/*
 * On each alarm broadcast, posts a notification that opens GameActivity when tapped and is removed
 * by the tap.
 */
package com.alveren.scx.mi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The daily alarm: reminds the player of the login award; GameActivity's start cancels it.
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and updates
		// its extras rather than making a second one.
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(
				context, GameActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(pi).setAutoCancel(true).build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// With a fixed id, a later alarm replaces the earlier notification instead of stacking
		// another, and cancelling that id clears it.
		manager.notify(GameActivityHandler.CLOSE_INTERSTITIAL, notification);
	}
}
