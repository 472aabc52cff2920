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

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that checks the top task every second and brings up UnlockActivity when the lock UI is
 * not in front.
 */
public class MyApplockPatterServices extends Service {


	TimerTask tt;
	ActivityManager actManager;
	boolean flag;
	SharedPreferences prefs;
	BroadcastReceiver mReceiver;
	TelephonyManager teleManager;
	boolean isCancled;
	IntentFilter filter;
	Intent stract;
	Timer t;


	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}


	@Override
	public void onDestroy() {

		Log.d("main", "ondestroy");

		isCancled = true;
		stopSelf();
		stop_timer();
		super.onDestroy();

	}

	/**
	 * Cancels and drops both the Timer and its task so the per-second check stops. Does nothing
	 * for a field that is already null.
	 */
	private void stop_timer() {
		if (t != null) {
			t.cancel();     			
			t.purge();
			Log.i("main", "Number of cancelled tasks: " + t.purge());
			t = null;
		}
		if (tt != null) {
			tt.cancel();
			Log.i("main", "Tracking cancellation status " + tt.cancel());
			tt = null;
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed, and onCreate then
		// schedules the timer again.
		return START_STICKY;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		teleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// Every second, bring up the lock screen unless the lock UI is on top or a call is active
		tt = new TimerTask(){
			@Override
			public void run() {
				Log.d("main", "timer");
				// getRunningTasks(1) returns at most the foreground task. Newer platforms list only
				// this app's own tasks, so an empty list means the lock UI is not in front.
				java.util.List<ActivityManager.RunningTaskInfo> tasks = actManager.getRunningTasks(1);
				ActivityManager.RunningTaskInfo currentActivity = tasks.isEmpty() ? null : tasks.get(0);
				// A substring match, so any package whose name contains this text counts as the
				// lock UI.
				if(currentActivity == null || !currentActivity.topActivity.getPackageName().contains("com.haibison")){

					if(teleManager.getCallState() != TelephonyManager.CALL_STATE_RINGING && teleManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK){
						stract = new Intent(MyApplockPatterServices.this, UnlockActivity.class);
						stract.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(stract);
					}
				}
			}
		};
		t = new Timer();
		// First run after 1000 ms, then every 1000 ms on the Timer's own thread, not the main
		// thread.
		t.scheduleAtFixedRate(tt, 1000, 1000);
	}


}
