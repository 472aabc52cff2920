package com.solrerix.photopatternlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.fenvolin.MyService;

/**
 * The app's start: one check box that turns the lock on and off.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		CheckBox lock = new CheckBox(this);
		lock.setText("Lock screen");
		lock.setChecked(prefs.getBoolean("chap", false));
		// MyService reads "chap" on each start command; ReceiverCall restarts it while "startApplock" is true
		lock.setOnCheckedChangeListener((box, checked) -> {
			prefs.edit().putBoolean("chap", checked).putBoolean("startApplock", checked).apply();
			startService(new Intent(this, MyService.class));
		});
		setContentView(lock);
	}
}
