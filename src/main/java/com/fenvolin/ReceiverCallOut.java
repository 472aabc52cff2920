/*
 * On any broadcast it receives, asks the system to stop MyApplockPatterServices, whose onDestroy
 * then cancels its lock timer.
 */
package com.fenvolin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReceiverCallOut extends BroadcastReceiver {
	MyApplockPatterServices myserv = new MyApplockPatterServices();
	
	@Override
	public void onReceive(Context con, Intent intent) {


		
		Log.d("main", "Resultok broadcast");
		myserv.onDestroy();
		// Has no effect if the service is not running.
		con.stopService(new Intent(con, MyApplockPatterServices.class));

		Log.d("main", "Receiver received stop service");
	}

}
