package com.fenvolin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.Toast;

/**
 * The lock screen: the user taps dots of a 3x3 grid in order and confirms. While no pattern is
 * saved, the first entry of 4 dots or more becomes the pattern.
 */
public class UnlockActivity extends Activity {

	SharedPreferences prefs;
	GridLayout grid;
	StringBuilder entry = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Brings this screen back every second until the right pattern is entered
		startService(new Intent(this, MyApplockPatterServices.class));

		grid = new GridLayout(this);
		grid.setColumnCount(3);
		for (int i = 1; i <= 9; i++) {
			final Button dot = new Button(this);
			dot.setText(String.valueOf(i));
			// A tapped dot is disabled, so each dot counts once
			dot.setOnClickListener(v -> {
				entry.append(dot.getText());
				dot.setEnabled(false);
			});
			grid.addView(dot);
		}
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(v -> confirm());
		grid.addView(ok);
		setContentView(grid);
	}

	void confirm() {

		String saved = prefs.getString("pattern", null);
		if (entry.length() < 4) {
			Toast.makeText(this, "Connect at least 4 dots", Toast.LENGTH_SHORT).show();
		} else if (saved != null && !saved.contentEquals(entry)) {
			Toast.makeText(this, "Wrong pattern", Toast.LENGTH_SHORT).show();
		} else {
			prefs.edit().putString("pattern", entry.toString()).apply();
			// ReceiverCallOut stops MyApplockPatterServices
			sendBroadcast(new Intent(this, ReceiverCallOut.class));
			finish();
			return;
		}
		entry.setLength(0);
		for (int i = 0; i < 9; i++) {
			grid.getChildAt(i).setEnabled(true);
		}
	}
}
