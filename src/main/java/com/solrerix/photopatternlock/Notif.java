package com.solrerix.photopatternlock;

import android.app.Notification;
import android.content.Context;

/**
 * The notification that MyService shows while it keeps the lock on in the foreground.
 */
public class Notif {

	public static final int notifId = 1;

	public static Notification getNotification(Context context) {

		return new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_lock_lock)
				.setContentTitle("Pattern lock is on")
				.setContentText("The screen locks when it turns off")
				.build();
	}
}
