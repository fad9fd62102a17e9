/*
 * Drives the home screen. The title shows the stored date of the current video folder, reformatted
 * with a localized pattern. A store-rating prompt may appear on every tenth launch. Buttons open
 * the themes list, one theme, all words or the expressions. Themes other than id 10, and the
 * all-words view, call buyFullVersion in the lite version. The activity always reports that it
 * comes from home and that it needs a refresh after payment.
 */
package com.ralravia.septjoursshared.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Theme;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TV5HomeActivity extends TV5Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		// The expressions button may be missing from the layout, hence the null check. Tablets
		// open the expressions theme and phones open the expressions list.
		View view = findViewById(R.id.home_expression_btn); 
		if(null!=view) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(TV5Application.getInstance().isTablet()) {
						showExpressions(v);
					} else {
						showExpressionsList(v);
					}
				}
			});
		}
		
		titleLabel = (TextView)findViewById(R.id.home_title);
		
		// localiser la date
		SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// With Locale.US on both formats, any month or day names the resource pattern produces
		// come out in English, whatever the device locale.
		SimpleDateFormat localizedDateFormat = new SimpleDateFormat(getString(R.string.home_title_date_format), Locale.US);
		
		String formattedlastVideoDate = TV5Application.getInstance().getStringPref("UserDefaultsCurrentFolderDate");
		
		Date lastVideoDate = null;
		// If the stored value is not in yyyy-MM-dd form, the ParseException is swallowed and the
		// raw string goes into the title unchanged.
		try {
			lastVideoDate = originalDateFormat.parse(formattedlastVideoDate);
		} catch (ParseException e) {}
		
		if(null!=lastVideoDate) {
			formattedlastVideoDate = localizedDateFormat.format(lastVideoDate);
		}
		titleLabel.setText(String.format(getString(R.string.videos_title_format), formattedlastVideoDate));
		
		askForRatingIfNeeded();
	}
	
	@Override
	public boolean needUpdateAfterPayment() {
		return true;
	}
	
	public void askForRatingIfNeeded() {
		try {
	    	final String packageName = getPackageName();
			final PackageInfo packageInfo =  getPackageManager().getPackageInfo(packageName, 0);
	    	int verCode = packageInfo.versionCode;
	    	final TV5Application app = TV5Application.getInstance();
	    	
	    	// A new version code clears the opt-out, so users who declined or rated before are
	    	// asked again after an update.
	    	if(verCode!=app.getIntPref("UserDefaultsRatingVersionCode")) {
	    		// nouvelle version: on met a jour le numero de version, et on reactive la demande de rating
	    		app.setBoolPref("UserDefaultsDisabledRating", false);
	    		app.setIntPref("UserDefaultsRatingVersionCode", verCode);
	    	}

	    	// Only positive multiples of 10 trigger the prompt: 10, 20 and 30 do, while 0 and 15
	    	// do not. The count is read here but not incremented.
	    	int launchCount = app.getIntPref("UserDefaultsLaunchCount");
	    	if(launchCount>=10 && launchCount%10==0 &&
	    			!app.getBoolPref("UserDefaultsDisabledRating")) {
		    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		    	alertBuilder.setTitle(R.string.rating_alert_title);
		    	alertBuilder.setMessage(R.string.rating_alert_message);
		    	alertBuilder.setPositiveButton(R.string.rating_alert_ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int whichButton) {
			    		// Agreeing disables future prompts, then opens the store listing for this
			    		// package through the market: URI.
			    		app.setBoolPref("UserDefaultsDisabledRating", true);
		                final Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse("market://details?id="+packageName));
		                TV5HomeActivity.this.startActivity(intent);
		            }});
		    	// Later leaves the opt-out unset, so the prompt comes back at the next multiple of
		    	// 10.
		    	alertBuilder.setNeutralButton(R.string.rating_alert_later, null);
		    	alertBuilder.setNegativeButton(R.string.rating_alert_cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int whichButton) {
			    		app.setBoolPref("UserDefaultsDisabledRating", true);
		            }});
		    	AlertDialog alert = alertBuilder.create();
		    	alert.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void showThemesList(View view) {
		Intent themesListIntent = new Intent(getApplicationContext(), TV5ThemesListActivity.class); 
		startActivity(themesListIntent);
	}
	
	public void showExpressionsList(View view) {
		Intent intent = new Intent(getApplicationContext(), TV5VideoExpressionsActivity.class);
		intent.putExtra("come_from_home", true);
		startActivity(intent);
	}
	
	public void showTheme(View view) {
		// The tapped view's tag must hold the TV5Theme to open.
		TV5Theme theme = (TV5Theme)view.getTag();
		
		// Theme 10 is open in the lite version; any other theme starts the purchase flow unless
		// the full version is owned.
		if((theme.getThemeId()!=10) && !TV5Application.isFull()) {
			TV5Application.getInstance().buyFullVersion(this);
		} else {
			Intent themeIntent = new Intent(getApplicationContext(), TV5ThemeActivity.class);
	
			themeIntent.putExtra("come_from_home", true);
	        // The theme id is sent only on tablets, so phones open the theme screen without one.
	        if(TV5Application.getInstance().isTablet()) {
	    		themeIntent.putExtra(TV5ThemeActivity.THEME_ID, theme.getThemeId());
	        }
			startActivity(themeIntent);	
		}
	}
	
	public void allWords(View view) {		
		if(!TV5Application.isFull()) {
			TV5Application.getInstance().buyFullVersion(this);
		} else {
			Toast.makeText(this, "allWords", Toast.LENGTH_SHORT).show();
			
			// Unlike showTheme, no THEME_ID extra is sent here, on any device.
			Intent themeIntent = new Intent(getApplicationContext(), TV5ThemeActivity.class);
			themeIntent.putExtra("come_from_home", true);
			startActivity(themeIntent);
		}
	}
	
	// statistics
	
	@Override
	protected ArrayList<String> getStatsIdentifier() {
		ArrayList<String> statsIdentifier = new ArrayList<String>();
		statsIdentifier.add("7-jours");
		statsIdentifier.add("accueil");
		return statsIdentifier;
	}
	
	// show expressions
	
	public void showExpressions(View view) {
		Intent themeIntent = new Intent(this, TV5ThemeActivity.class);
		// Sends the fixed theme id 32 as a long; this is what the expressions button opens on
		// tablets.
		themeIntent.putExtra(TV5ThemeActivity.THEME_ID, 32L);
		themeIntent.putExtra("come_from_home", true);
    	startActivity(themeIntent);
	}
	
	// from home activities
	@Override
	public boolean getComeFromHome() {
		// Always true, unlike TV5HomeGameActivity, which reads the flag from its intent.
		return true;
	}
}
