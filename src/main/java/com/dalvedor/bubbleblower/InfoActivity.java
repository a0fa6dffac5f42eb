/*
 * Shows the game's rules from a string resource as size-20 text padded 32 pixels on every side,
 * inside a ScrollView so rules taller than the screen can still be read.
 */
package com.dalvedor.bubbleblower;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/*
 * Activity che mostra come si gioca
 */
public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.info_text);
		text.setTextSize(20);
		text.setPadding(32, 32, 32, 32);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
