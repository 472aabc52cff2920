/*
 * Runs a fixed-rate timer that, once a second, brings UnlockActivity to the front unless the
 * foreground task already belongs to the lock UI or a phone call is ringing or in progress.
 * onCreate gets the system services and starts the timer, and onDestroy tears it down through
 * stopTimer. START_STICKY lets the system recreate the service after it is killed, which runs
 * onCreate again and schedules a fresh timer.
 */
package com.fenvolin;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplockPatterServices extends Service {


	TimerTask timerTask;
	ActivityManager actManager;
	boolean flag;
	SharedPreferences prefs;
	BroadcastReceiver mReceiver;
	TelephonyManager teleManager;
	boolean isCancelled;
	IntentFilter filter;
	Intent unlockIntent;
	Timer timer;


	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}


	@Override
	public void onDestroy() {

		Log.d("main", "ondestroy");

		isCancelled = true;
		stopSelf();
		stopTimer();
		super.onDestroy();

	}

	/**
	 * Cancels the timer and its task and nulls both fields, so a later call finds them null and
	 * does nothing.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();     			
			timer.purge();
			Log.i("main", "Number of cancelled tasks: " + timer.purge());
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			Log.i("main", "Tracking cancellation status " + timerTask.cancel());
			timerTask = null;
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		teleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// Every second, bring up the lock screen unless the lock UI is on top or a call is active
		timerTask = new TimerTask(){
			@Override
			public void run() {
				Log.d("main", "timer");
				// getRunningTasks(1) returns at most the foreground task. Newer platforms list only
				// this app's own tasks, so an empty list means the lock UI is not in front.
				List<ActivityManager.RunningTaskInfo> tasks = actManager.getRunningTasks(1);
				ActivityManager.RunningTaskInfo topTask = tasks.isEmpty() ? null : tasks.get(0);
				if(topTask == null || !topTask.topActivity.getPackageName().contains("com.haibison")){

					// Both checks must pass, so the lock screen opens only while the call state is
					// idle.
					if(teleManager.getCallState() != TelephonyManager.CALL_STATE_RINGING && teleManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK){
						unlockIntent = new Intent(MyApplockPatterServices.this, UnlockActivity.class);
						// A service has no activity task of its own, so starting an activity from
						// it needs FLAG_ACTIVITY_NEW_TASK.
						unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(unlockIntent);
					}
				}
			}
		};
		timer = new Timer();
		// The first run comes 1000 ms after creation, then every 1000 ms on the Timer's own thread
		// rather than the main thread.
		timer.scheduleAtFixedRate(timerTask, 1000, 1000);
	}


}
