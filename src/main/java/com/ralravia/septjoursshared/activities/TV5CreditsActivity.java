package com.ralravia.septjoursshared.activities;

import android.os.Bundle;

import com.ralravia.septjoursshared.R;

/**
 * Credits and the maker's other apps; the layout holds TV5CreditsFragment.
 */
public class TV5CreditsActivity extends TV5Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits);
	}

}
