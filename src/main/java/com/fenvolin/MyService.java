/*
 * Keeps a screen-event receiver and a foreground notification in step with the boolean preference
 * "chap". onCreate only builds the filter and the ScreenReceiver. Each onStartCommand reads the
 * preference and either turns both on or turns both off, with isRegistered preventing a double
 * register or unregister.
 */
package com.fenvolin;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solrerix.photopatternlock.Notif;

public class MyService extends Service {

	IntentFilter filter;
	boolean flag;
	SharedPreferences prefs;
	BroadcastReceiver mReceiver;
	/**
	 * Tracks whether mReceiver is registered, since unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	boolean isRegistered;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver();

	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Read on every start command, so starting the service again after the preference changes
		// switches the lock on or off.
		flag = prefs.getBoolean("chap", false);
		if (flag) {

			startBackground();

			if(!isRegistered){
				registerReceiver(mReceiver, filter);
				isRegistered = true;
				Log.d("tab", "Registering...");
			}			
		} else {

			stopBackground();
			if(isRegistered){
				unregisterReceiver(mReceiver);
				isRegistered = false;
				Log.d("tab", "Unregistered");
			}
		}

		return START_STICKY;
	}



	@Override
	public void onDestroy() {

		if(isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
		// Ask ReceiverCall to start the service again
		sendBroadcast(new Intent("test.applock.restartservice"));

	}



	public void startBackground() {

		// Reusing one notification id means repeated start commands update a single notification.
		startForeground(Notif.notifId, Notif.getNotification(getApplicationContext()));
	}

	void stopBackground() {

		stopForeground(true);
	}
}
