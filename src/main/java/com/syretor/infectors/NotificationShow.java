/*
 * Turns an alarm broadcast into a posted notification: onReceive reads the Notification parcel and
 * an integer id from the intent extras and passes both to the system notification service.
 */
package com.syretor.infectors;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm broadcast scheduled by SpecificAdapter and posts the notification it carries.
 */
public class NotificationShow extends BroadcastReceiver {

	public static final String NOTIFICATION_ID = "notification-id";
	public static final String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// A missing id extra falls back to 0, so broadcasts that carry no id all replace one
		// another's notification.
		int id = intent.getIntExtra(NOTIFICATION_ID, 0);
		notificationManager.notify(id, notification);
	}
}
