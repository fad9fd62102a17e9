/*
 * Shows the general instructions list with a link to the credits screen. Its statistics path ends
 * in mode-emploi and liste.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralravia.septjoursshared.R;

import java.util.ArrayList;

public class TV5InstructionsActivity extends TV5Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
	}
	
	/**
	 * Click handler; the pressed view is ignored and only the credits screen is started.
	 */
	public void showAbout(View view) {
		Intent creditsIntent = new Intent(getApplicationContext(), TV5CreditsActivity.class); 
		startActivity(creditsIntent);
	}
	
	// statistics
	
	@Override
	protected ArrayList<String> getStatsIdentifier() {
		ArrayList<String> statsIdentifier = new ArrayList<String>();
		statsIdentifier.add("7-jours");
		statsIdentifier.add("mode-emploi");
		statsIdentifier.add("liste");
		return statsIdentifier;
	}
}
