/*
 * Robolectric tests that build the launcher activity afresh before each test and check three
 * things. First, its view tree holds the GL surface, it became Gdx.app, and InfectMain's static
 * handler is a SpecificAdapter bound to it. Second, a reminder from InfectMain becomes one alarm
 * that, once fired, posts the notification, and cancelling clears alarms and notifications alike.
 * Third, both store calls start ACTION_VIEW intents.
 */
package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	private AndroidLauncher activity;

	@Before
	public void launch() {
		// Set before the activity is built, so the backend skips loading gdx native libraries
		// during setup(), which runs the activity through create, start and resume.
		GdxNativesLoader.disableNativesLoading = true;
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	/**
	 * Depth-first search of the view tree that returns true at the first GLSurfaceView20 it finds,
	 * at any depth.
	 */
	private static boolean holdsGLView(View view) {
		if (view instanceof GLSurfaceView20) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holdsGLView(((ViewGroup) view).getChildAt(i))) return true;
			}
		}
		return false;
	}

	@Test
	public void launchShowsTheGameViewWithTheAndroidHandler() throws Exception {
		assertTrue(holdsGLView(activity.getWindow().getDecorView()));
		assertSame(activity, Gdx.app);
		// Both fields are private, so they are read by reflection: the static specificHandler of
		// InfectMain, then the adapter's gameActivity, which must be this very activity.
		Field handler = InfectMain.class.getDeclaredField("specificHandler");
		handler.setAccessible(true);
		SpecificAdapter adapter = (SpecificAdapter) handler.get(null);
		Field owner = SpecificAdapter.class.getDeclaredField("gameActivity");
		owner.setAccessible(true);
		assertSame(activity, owner.get(adapter));
	}

	@Test
	public void reminderIsScheduledPostedAndCancelled() {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		// Scheduling only sets an alarm; nothing is posted until the alarm fires.
		InfectMain.showNotification("Bonus time", "Enter in the game store and get it", 600000);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
		// Firing sends the alarm's pending intent, and idling the main looper runs the receiver
		// that posts the notification; without the idle the notification list would still be
		// empty.
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Bonus time", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Enter in the game store and get it", posted.extras.getString(Notification.EXTRA_TEXT));
		// The small icon must come from the icon_white drawable resource.
		assertEquals(R.drawable.icon_white, posted.getSmallIcon().getResId());

		// A second reminder leaves a pending alarm beside the posted notification, so the cancel
		// below is checked against both kinds at once.
		InfectMain.showNotification("Bonus time", "Enter in the game store and get it", 600000);
		InfectMain.cancelNotifications();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void storeLinksOpenTheStore() {
		InfectMain.openStoreApp();
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.syretor.infectors", app.getDataString());

		InfectMain.openStorePublisher();
		Intent publisher = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, publisher.getAction());
		// Only the prefix of the publisher link is checked; its query value is not compared.
		assertTrue(publisher.getDataString().startsWith("https://play.google.com/store/apps/collection/cluster?clp="));
	}
}
