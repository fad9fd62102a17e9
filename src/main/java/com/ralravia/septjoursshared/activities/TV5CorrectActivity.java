/*
 * A game screen that shows the correct layout once its parent's creation steps have run.
 */
package com.ralravia.septjoursshared.activities;

import android.os.Bundle;

import com.ralravia.septjoursshared.R;

public class TV5CorrectActivity extends TV5GameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct);
	}

}
