/*
 * Starts MyService on any broadcast it receives, but only when the "startApplock" preference is
 * true, which it defaults to when unset is false.
 */
package com.fenvolin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

public class ReceiverCall extends BroadcastReceiver {

	@Override
	public void onReceive(Context con, Intent intent) {

		boolean start = PreferenceManager.getDefaultSharedPreferences(con).getBoolean("startApplock", false);
		if(start){
			con.startService(new Intent(con, MyService.class));
		}

		Log.d("main", "Receiver received restart service");
		
	}
}
