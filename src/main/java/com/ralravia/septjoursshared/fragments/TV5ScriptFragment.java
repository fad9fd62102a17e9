/*
 * Shows a video's script as HTML in a WebView and offers a button that plays the related media.
 * The video is taken from the hosting activity when none has been set, and setVideo renders it
 * into the WebView.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5ScriptActivity;
import com.ralravia.septjoursshared.models.TV5Video;

import java.net.URLEncoder;

public class TV5ScriptFragment extends TV5Fragment {

	private WebView webView;
	private TV5Video video = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.script_fragment, container, false);

		titleLabel = (TextView) mainView.findViewById(R.id.script_title);
		if (titleLabel != null)
			titleLabel.setText(R.string.script);

		final Activity activity = getActivity();

		// The WebView is looked up before setVideo runs, because setVideo loads content into it.
		webView = (WebView) mainView.findViewById(R.id.script_webview);

		// The activity's video is used only if no video is already set and the host is one of
		// these two activities.
		if (video == null && activity instanceof TV5ScriptActivity)
			setVideo(((TV5ScriptActivity) activity).getVideo());
		else if (video == null && activity instanceof TV5HomeGameActivity)
			setVideo(((TV5HomeGameActivity) activity).getVideo());

		if (mainView.findViewById(R.id.script_btn_sound) != null) {
			mainView.findViewById(R.id.script_btn_sound).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					playSound(view);
				}
			});

		}

		// Only a TV5ScriptActivity receives the progress bar that shows media download.
		if (activity instanceof TV5ScriptActivity)
			((TV5ScriptActivity) activity).setMediaDownloadIndicator((ProgressBar) mainView.findViewById(R.id.script_progress_sound));

		return mainView;
	}

	public void setVideo(TV5Video video) {
		this.video = video;

		// Wraps the script in a styled font tag and swaps one span colour for another. After
		// URLEncoder.encode, the spaces that became '+' are turned back into spaces, while literal
		// plus signs stay encoded as %2B.
		webView.loadData(URLEncoder.encode("<font face=\"Helvetica Neue\" style=\"font-size:14px\" color =\"#414141\">" + this.video.getScript().replace("<span style=\"color: #3366ff;\">", "<span style=\"color: #3ce1c8;\">") + "</font>").replaceAll("\\+", " "), "text/html", "UTF-8");
	}

	/**
	 * Casts the activity to TV5ScriptActivity, so the sound button works only when hosted there.
	 */
	public void playSound(View view) {
		((TV5ScriptActivity) getActivity()).playMedia();
	}

}
