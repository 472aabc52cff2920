/*
 * Opens UnlockActivity when the screen turns off, unless a call is ringing or in progress, and
 * records the screen state in a static flag. Any other action, such as the user-present broadcast
 * MyService also registers for, matches neither branch and is ignored.
 */
package com.fenvolin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Static, so every receiver instance shares it; it is cleared only when the lock screen is
	 * launched, so a screen-off during a call leaves it true.
	 */
	static boolean isScreenOn = true;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	TelephonyManager teleManager;
	@Override
	public void onReceive(Context context, Intent intent) {

		teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		edit = prefs.edit();

		Log.d("ttts", "Screen Receiver Received.");		
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.d("mlock", "Screen on.");
			isScreenOn = true;

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {	
			// Show the lock screen on screen off, except during a call
			if(teleManager.getCallState() != TelephonyManager.CALL_STATE_RINGING && teleManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK){
				isScreenOn = false;
				Intent it = new Intent(context, UnlockActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}

		}
	}
}
