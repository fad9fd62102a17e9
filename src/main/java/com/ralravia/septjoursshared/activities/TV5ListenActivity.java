/*
 * Runs the listening game on the shared game base with its own layout, set after the base
 * onCreate. When the help dialog closes, it plays the word sound through the fragment's sound
 * button.
 */
package com.ralravia.septjoursshared.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.ralravia.septjoursshared.R;

public class TV5ListenActivity extends TV5GameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen);
	}
	
	@Override
	public void onDismissHelp() {
		super.onDismissHelp();
		
		// The fragment must be registered and its view created, since the sound button is looked
		// up inside the fragment's view.
		ImageView btnSound = (ImageView)gameFragment.getView().findViewById(R.id.listen_btn_sound);
		playWordSound(btnSound);
	}
}
