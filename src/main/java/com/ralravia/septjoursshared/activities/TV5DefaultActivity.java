/*
 * Splash screen logic: it starts the service that inserts additional words and expressions, waits
 * for that service's local broadcast, and then sends a GET request for the week update. The raw
 * XML reply is read with XPath in five separate passes over the same bytes: the current folder
 * date, then themes, videos, words and expressions. In each pass, only the records that the
 * `getSaved…` lookups return are updated through the helper's DAOs. The ids of the updated videos
 * are kept in a preference as a dash-joined string. Both the finish callback and the failure
 * callback read that preference to decide between the home screen and an error alert.
 */
package com.ralravia.septjoursshared.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.ralravia.septjoursshared.InsertAdditionnalWordsAndExpressionsService;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.DatabaseHelper;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.network.NetworkRequest;
import com.ralravia.septjoursshared.utils.Utils;

import java.io.ByteArrayInputStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TV5DefaultActivity extends TV5Activity {

	// Once the additional words/expressions service is done (ok or not), fetch the week update
	private BroadcastReceiver			receiver	= new BroadcastReceiver() {

														@Override
														public void onReceive( Context context, Intent intent ) {
															// A failed service run leads to the same update as a
															// successful one, so the week update is still
															// fetched when the insertion fails.
															if ( intent.getAction().equalsIgnoreCase( "process-ok" ) || intent.getAction().equalsIgnoreCase( "process-failed" ) ) {
																updateAppDatas();
															}
														}
													};

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		initTrackingBug();
		setContentView( R.layout.splash );

		// One receiver is registered under two filters, and the single `unregisterReceiver` call
		// in `onDestroy` removes both. Registering before `startService` means the service's
		// broadcast cannot be sent before anyone is listening.
		LocalBroadcastManager.getInstance( TV5DefaultActivity.this ).registerReceiver( receiver, new IntentFilter( "process-ok" ) );
		LocalBroadcastManager.getInstance( TV5DefaultActivity.this ).registerReceiver( receiver, new IntentFilter( "process-failed" ) );

		Intent insertAdditionnalWordsAndExpressionsIntent = new Intent( TV5DefaultActivity.this, InsertAdditionnalWordsAndExpressionsService.class );
		startService( insertAdditionnalWordsAndExpressionsIntent );
	}

	/**
	 * Empty hook that subclasses may override. It runs in `onCreate` before the splash layout is
	 * set.
	 */
	protected void initTrackingBug() {

	}

	private void updateAppDatas() {
		// `this` is passed as the request's listener, so the reply arrives in the `requestDid…`
		// methods below.
		NetworkRequest r = new NetworkRequest( "http://www.tv5.org/iphone/appli7j/bo/getWeekUpdateV2.php", "GET", null, this );
		r.send();
	}

	protected void showHome() {
		final Intent homeIntent = new Intent( getApplicationContext(), TV5HomeActivity.class );
		startActivity( homeIntent );
		// The splash is finished so that it is no longer in the back stack behind the home screen.
		TV5DefaultActivity.this.finish();
	}

	@Override
	public void requestDidLoadRawResponse( NetworkRequest request, ByteArrayBuffer response ) {
		XPath xpath = XPathFactory.newInstance().newXPath();

		NodeList items;
		DatabaseHelper helper = getHelper();
		Dao<TV5Video, Integer> videoDao = helper.getVideoDao();
		Dao<TV5Theme, Integer> themeDao = helper.getThemeDao();

		try {

			// A new `InputSource` is built from the buffer for every query, because a stream can
			// only be read once.
			items = (NodeList) xpath.evaluate( "/response/dossier[@type='current']/@date", new InputSource( new ByteArrayInputStream( response.toByteArray() ) ), XPathConstants.NODESET );
			if ( items != null && items.getLength() > 0 ) {
				TV5Application.getInstance().setStringPref( "UserDefaultsCurrentFolderDate", items.item( 0 ).getNodeValue() );
			}

			items = (NodeList) xpath.evaluate( "/response/themes//theme", new InputSource( new ByteArrayInputStream( response.toByteArray() ) ), XPathConstants.NODESET );
			if ( items != null ) {

				int itemLenght = items.getLength();
				Node item;

				for ( int i = 0; i < itemLenght; i++ ) {
					item = items.item( i );

					// `Long.valueOf` throws if the id is missing or not numeric. The catch below
					// then ends the theme pass, but the later sections still run in their own
					// `try` blocks.
					TV5Theme wordTheme = TV5Theme.getSavedTheme( TV5Theme.THEME_ID, Long.valueOf( Utils.getValueForXPath( item, "id" ) ), themeDao );
					if ( wordTheme != null )
						wordTheme.updateWithXMLNode( item, themeDao );
				}
			}
		} catch ( Exception e ) {
			Log.e( "MainActivity", "XPathExpressionException : " + e.getLocalizedMessage() );
		}

		try {

			// The ids are joined with dashes. For example, videos 12, 15 and 20 give "12-15-20".
			String savedVideoIDS = "";

			items = (NodeList) xpath.evaluate( "/response/videos//video", new InputSource( new ByteArrayInputStream( response.toByteArray() ) ), XPathConstants.NODESET );
			if ( items != null ) {

				int itemLenght = items.getLength();
				Node item;

				for ( int i = 0; i < itemLenght; i++ ) {
					item = items.item( i );

					TV5Video wordVideo = TV5Video.getSavedVideo( TV5Video.VIDEO_ID, Long.valueOf( Utils.getValueForXPath( item, "id" ) ), videoDao );
					if ( wordVideo != null ) {
						wordVideo.updateWithXMLNode( item, videoDao );
						savedVideoIDS = savedVideoIDS + ( savedVideoIDS.length() > 0 ? "-" : "" ) + wordVideo.getVideoId();
					}

				}

				// This line is reached only when the whole video pass succeeds. After an exception
				// the preference keeps its earlier value.
				TV5Application.getInstance().setStringPref( "UserDefaultsCurrentsVideos", savedVideoIDS );
			}
		} catch ( Exception e ) {
			Log.e( "MainActivity", "XPathExpressionException : " + e.getLocalizedMessage() );
		}

		// Holds the id of the word being processed, only so it can appear in the error log. It is
		// reset to -1 after each word.
		long errorOnWordID = -1;
		try {
			items = (NodeList) xpath.evaluate( "/response/words//word", new InputSource( new ByteArrayInputStream( response.toByteArray() ) ), XPathConstants.NODESET );
		} catch ( Exception e ) {
			Log.e( "TV5DefaultActivity", e.getLocalizedMessage() );
			items = null;
		}
		if ( items != null ) {

			int itemLenght = items.getLength();
			Node item;

			Dao<TV5Word, Integer> wordDao = helper.getWordDao();

			for ( int i = 0; i < itemLenght; i++ ) {
				item = items.item( i );
				// Each word has its own `try`, so one bad node is logged and skipped while the
				// remaining words are still processed.
				try {
					TV5Word currentWord = TV5Word.getSavedWord( "wordId", Long.valueOf( Utils.getValueForXPath( item, "id" ) ), wordDao );
					errorOnWordID = currentWord.getWordId();

					TV5Video wordVideo = TV5Video.getSavedVideo( TV5Video.VIDEO_ID, Long.valueOf( Utils.getValueForXPath( item, "video_id" ) ), videoDao );

					TV5Theme wordTheme = TV5Theme.getSavedTheme( TV5Theme.THEME_ID, Long.valueOf( Utils.getValueForXPath( item, "theme" ) ), themeDao );

					if ( currentWord != null )
						currentWord.setVideo( wordVideo );
					wordDao.update( currentWord );

					if ( wordVideo != null )
						wordVideo.addWord( currentWord, videoDao );

					if ( wordTheme != null )
						wordTheme.addWord( currentWord, themeDao );
				} catch ( Exception e ) {
					Log.e( "MainActivity", "Error on word : " + errorOnWordID );
					Log.e( "MainActivity", e.getLocalizedMessage() );
				}

				errorOnWordID = -1;

			}
		}

		try {

			items = (NodeList) xpath.evaluate( "/response/expressions//expression", new InputSource( new ByteArrayInputStream( response.toByteArray() ) ), XPathConstants.NODESET );
			if ( items != null ) {

				int itemLenght = items.getLength();
				Node item;

				Dao<TV5Expression, Integer> expressionDao = helper.getExpressionDao();

				for ( int i = 0; i < itemLenght; i++ ) {
					item = items.item( i );

					// Expressions are keyed by the `expression_id` child, whereas themes, videos
					// and words use `id`.
					TV5Expression currentExpression = TV5Expression.getSavedExpression( TV5Expression.EXPRESSION_ID, Long.valueOf( Utils.getValueForXPath( item, "expression_id" ) ), expressionDao );
					TV5Video wordVideo = TV5Video.getSavedVideo( TV5Video.VIDEO_ID, Long.valueOf( Utils.getValueForXPath( item, "video_id" ) ), videoDao );
					TV5Theme wordTheme = TV5Theme.getSavedTheme( TV5Theme.THEME_ID, Long.valueOf( Utils.getValueForXPath( item, "theme" ) ), themeDao );

					if ( currentExpression != null ) {
						currentExpression.updateWithXMLNode( item, expressionDao );

						currentExpression.setVideo( wordVideo );
						currentExpression.setTheme( wordTheme );
						expressionDao.update( currentExpression );

					}

					if ( wordVideo != null )
						wordVideo.addExpression( currentExpression, videoDao );
				}
			}
		} catch ( Exception e ) {
			Log.e( "MainActivity", "XPathExpressionException : " + e.getLocalizedMessage() );
		}
	}

	@Override
	public void requestDidFinishLoading( NetworkRequest request ) {
		TV5Application.getHandler().post( new Runnable() {
			@Override
			public void run() {
				// The reply is treated as usable only when at least three video ids are stored.
				// "12-15-20" splits into 3 parts and shows home, while "12-15" splits into 2 and
				// shows the alert; an empty string splits into 1.
				if ( TV5Application.getInstance().getStringPref( "UserDefaultsCurrentsVideos" ).split( "-" ).length < 3 ) {
					Utils.alert( getString( R.string.app_loading_failed ), TV5DefaultActivity.this );
				} else
					showHome();
			}
		} );
	}

	@Override
	public void requestDidFailed( NetworkRequest request, Exception exception ) {
		// Same test as on success, so a failed request still reaches home when an earlier update
		// stored at least three videos.
		TV5Application.getHandler().post( new Runnable() {
			@Override
			public void run() {
				if ( TV5Application.getInstance().getStringPref( "UserDefaultsCurrentsVideos" ).split( "-" ).length < 3 ) {
					Utils.alert( getString( R.string.app_loading_failed ), TV5DefaultActivity.this );
				} else
					showHome();
			}
		} );
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance( TV5DefaultActivity.this ).unregisterReceiver( receiver );
		super.onDestroy();

	}

}
