/*
 * Carries out the game's platform requests on Android: it schedules a reminder notification for
 * later, cancels pending and shown ones, and opens store pages in a viewer. showNotification
 * builds the notification at call time and hands it to an alarm that broadcasts it to
 * NotificationShow after the given delay. Scheduling and cancelling both use the fixed request
 * code NotificationId with FLAG_CANCEL_CURRENT, so only one reminder can be pending and each new
 * call replaces the one before.
 */
package com.syretor.infectors;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.syretor.infectors.utils.SpecificHandler;

import java.util.Random;

public class SpecificAdapter implements SpecificHandler {
	
	private Activity gameActivity;
	/**
	 * Used both as the alarm's request code and as the id passed to NotificationShow;
	 * cancelNotifications must build its PendingIntent with the same value to match the alarm.
	 */
	private static final int NotificationId = 10;
	
	/**
	 * Constructor
	 */
	public SpecificAdapter(Activity gameActivity) {
		this.gameActivity = gameActivity;
	}
	
	/**
	 * Below JELLY_BEAN this returns without scheduling anything, because Notification.Builder.build
	 * needs that level.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("NewApi")
	public void showNotification(String title, String text, long when) {
		// Checks compatibility and keep going
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
		
		// Get launcher image
		Bitmap bitimg = ((BitmapDrawable) gameActivity.getResources().getDrawable(R.drawable.icon)).getBitmap();
				
		// Resize image
		Resources res = gameActivity.getResources();
		// Scales the launcher icon to the system's large-icon size in pixels; filter false turns
		// off bilinear filtering.
		int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
		Bitmap bitmap = Bitmap.createScaledBitmap(bitimg, width, height, false);
			
		// Configure notification
		Notification.Builder builder = new Notification.Builder(gameActivity)
			.setContentTitle(title)
			.setContentText(text)
			.setAutoCancel(true)
			.setSmallIcon(R.drawable.icon_white)
			.setVibrate(new long[] {0, 100, 100, 100, 100, 100, 100})
			.setLargeIcon(bitmap)
			.setLights(0xFFFFFFFF, 500, 1000)
			.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		
		// Define action when notification is clicked
		Intent intent = new Intent(gameActivity, AndroidLauncher.class);
		Random generator = new Random();
		// A random request code keeps this tap intent distinct from those of earlier
		// notifications, so FLAG_CANCEL_CURRENT does not cancel the tap action of one already
		// shown.
		PendingIntent pendingIntent = PendingIntent.getActivity(gameActivity, generator.nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pendingIntent);
		
		// Get notification
		Notification notification = builder.build();
	
		/*
		 * Create schedule
		 */
		Intent notificationIntent = new Intent(gameActivity, NotificationShow.class);
		notificationIntent.putExtra(NotificationShow.NOTIFICATION_ID, NotificationId);
		// The built notification travels as an extra; it is not shown now but by NotificationShow
		// when the alarm fires.
		notificationIntent.putExtra(NotificationShow.NOTIFICATION, notification);
		// Extras do not count when PendingIntents are matched, so the same component and request
		// code cancel and replace any reminder still pending.
		pendingIntent = PendingIntent.getBroadcast(gameActivity, NotificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Converts the relative delay to the elapsed-realtime clock; when = 300,000 fires five
		// minutes after this call whatever the wall clock does, and the wakeup type fires even
		// while the device sleeps.
		long future = when + SystemClock.elapsedRealtime();
		AlarmManager alarmManager = (AlarmManager) gameActivity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, future, pendingIntent);
	}

	@Override
	public void cancelNotifications() {
		Intent notificationIntent = new Intent(gameActivity, NotificationShow.class);
		notificationIntent.putExtra(NotificationShow.NOTIFICATION_ID, NotificationId);
		// Rebuilt to match the scheduled one by component and request code; FLAG_CANCEL_CURRENT
		// also cancels the existing PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(gameActivity, NotificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) gameActivity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) gameActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification of this app already showing, not only the reminder.
		notificationManager.cancelAll();

	}

	@Override
	public void openStoreApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// With ACTION_VIEW the system picks an app that handles this web address, such as a store
		// client or a browser.
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.syretor.infectors"));
		gameActivity.startActivity(intent);		
	}

	@Override
	public void openStorePublisher() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Same approach as openStoreApp, for the publisher's collection page.
		intent.setData(Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igM7ChkKEzczMjgwMzE2MTk3MDIzOTExNTQQCBgDEhwKFmNvbS5udWNsZWFyMi5pbmZlY3RvcnMQARgDGAE%3D:S:ANO1ljLdNlw&gsr=Cj6KAzsKGQoTNzMyODAzMTYxOTcwMjM5MTE1NBAIGAMSHAoWY29tLm51Y2xlYXIyLmluZmVjdG9ycxABGAMYAQ%3D%3D:S:ANO1ljJjIvw"));
		gameActivity.startActivity(intent);
	}
}
