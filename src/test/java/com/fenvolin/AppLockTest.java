/*
 * Robolectric tests drive the lock flow from end to end. MainActivity's check box sets the two
 * preference flags and starts MyService; a screen-off broadcast should then open UnlockActivity
 * only while the lock is on and no call is ringing or active. The timer task of
 * MyApplockPatterServices should reopen the lock screen unless the lock pattern UI is on top, and
 * UnlockActivity keeps the first pattern of four dots or more. Started and stopped activities and
 * services are read from queues with getNext calls, so each read removes one entry and the next
 * read only sees later ones.
 */
package com.fenvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solrerix.photopatternlock.MainActivity;
import com.solrerix.photopatternlock.Notif;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

	Application app = RuntimeEnvironment.getApplication();
	ShadowApplication shadowApp = shadowOf(app);
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Idles the main looper so registered receivers handle the broadcast. It then returns the
	 * class name of the activity they started, or null if they started none.
	 */
	String screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowApp.getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	/**
	 * setupActivity takes the activity through onCreate and onResume. The check box is
	 * MainActivity's only content view, so it is child 0 of the content frame.
	 */
	CheckBox lockBox() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		return (CheckBox) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void lockBoxTurnsScreenLockOnAndOff() {
		// The service is created before the click so this one instance can get the later start
		// commands, which the controller delivers directly because startService only records the
		// intent.
		ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create();
		lockBox().performClick();
		assertTrue(prefs.getBoolean("chap", false) && prefs.getBoolean("startApplock", false));
		assertEquals(MyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		MyService service = controller.startCommand(0, 1).get();
		assertEquals(Notif.notifId, shadowOf(service).getLastForegroundNotificationId());

		TelephonyManager tele = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Both a ringing call and an active call must stop the lock screen from opening.
		for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
			shadowOf(tele).setCallState(state);
			assertNull(screenOff());
		}
		shadowOf(tele).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(UnlockActivity.class.getName(), screenOff());

		// A new MainActivity shows the box ticked, so this click unticks it
		lockBox().performClick();
		assertFalse(prefs.getBoolean("chap", true) || prefs.getBoolean("startApplock", true));
		// The second start command reads the cleared "chap" flag, so the service should leave the
		// foreground and screen-off should open nothing.
		controller.startCommand(0, 2);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertNull(screenOff());
	}

	@Test
	public void timerBringsLockScreenBackUnlessLockUiOnTop() {
		MyApplockPatterServices service = Robolectric.buildService(MyApplockPatterServices.class).create().get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(top));

		// A top activity from the lock pattern package counts as lock UI, so the timer starts
		// nothing.
		top.topActivity = new ComponentName("com.haibison.android.lockpattern", "LockPatternActivity");
		service.timerTask.run();
		assertNull(shadowApp.getNextStartedActivity());
		top.topActivity = new ComponentName("com.example.browser", "BrowserActivity");
		service.timerTask.run();
		assertEquals(UnlockActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// Newer platforms list none of the other apps' tasks
		shadowOf(activityManager).setTasks(Collections.emptyList());
		service.timerTask.run();
		assertEquals(UnlockActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		service.onDestroy();
	}

	/**
	 * Each call builds a fresh UnlockActivity, whose onCreate starts the timer service again. Dot
	 * '5' maps to child '5' - '1' = 4, and child 9 is the OK button. Idling delivers the broadcast
	 * to ReceiverCallOut.
	 */
	UnlockActivity enter(String pattern) {
		UnlockActivity activity = Robolectric.setupActivity(UnlockActivity.class);
		assertEquals(MyApplockPatterServices.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		for (char dot : pattern.toCharArray()) {
			activity.grid.getChildAt(dot - '1').performClick();
		}
		activity.grid.getChildAt(9).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void firstPatternIsSavedAndOnlyItUnlocks() {
		// "123" has only 3 dots and is refused. "1235" is then saved because no pattern exists
		// yet, and the preferences persist into the later entries.
		assertFalse(enter("123").isFinishing());
		assertEquals("Connect at least 4 dots", ShadowToast.getTextOfLatestToast());
		assertTrue(enter("1235").isFinishing());
		assertEquals(MyApplockPatterServices.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

		assertFalse(enter("1236").isFinishing());
		assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
		// A wrong pattern sends no broadcast, so no service is stopped.
		assertNull(shadowApp.getNextStoppedService());
		assertTrue(enter("1235").isFinishing());
		assertEquals(MyApplockPatterServices.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void destroyedServiceRestartsOnlyWhileLockOn() {
		prefs.edit().putBoolean("startApplock", true).commit();
		// Destroying the service should restart it only while "startApplock" is true.
		Robolectric.buildService(MyService.class).create().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		prefs.edit().putBoolean("startApplock", false).commit();
		Robolectric.buildService(MyService.class).create().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowApp.getNextStartedService());
	}
}
