/*
 * Gives every screen shared lifecycle and media behaviour that subclasses adjust through hooks:
 * getStatsIdentifier and sendStatsOnStart for page tracking on each start, needUpdateAfterPayment
 * for rebuilding after a purchase, and getCurrentMediaUrl with playMediaFile for media. The
 * database helper is taken lazily from OpenHelperManager and given back in onDestroy. At most one
 * MediaPlayer is held, and each play path releases the previous one first. Remote files go through
 * DownloadManager's cache, and download callbacks are posted to the application's main-thread
 * handler before they touch views or the player.
 */
package com.ralravia.septjoursshared.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.fragments.TV5InstructionsDialogFragment;
import com.ralravia.septjoursshared.models.DatabaseHelper;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.network.Download;
import com.ralravia.septjoursshared.network.DownloadListener;
import com.ralravia.septjoursshared.network.DownloadManager;
import com.ralravia.septjoursshared.network.NetworkRequest;
import com.ralravia.septjoursshared.network.NetworkRequestListener;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Base screen: the database helper, statistics on start, orientation, help, and the sounds and
 * media that the screens play.
 */
public class TV5Activity extends FragmentActivity implements NetworkRequestListener {

	protected TextView titleLabel;

	private DatabaseHelper databaseHelper;
	private MediaPlayer mediaPlayer;
	private ProgressBar mediaDownloadIndicator;
	/**
	 * Full-version state as it was when this screen was built, so onResume can spot a purchase
	 * made on another screen later.
	 */
	private boolean createdFull;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createdFull = TV5Application.isFull();
		updateOrientationConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the full version was bought on another screen meanwhile
		if (!createdFull && TV5Application.isFull() && needUpdateAfterPayment()) {
			recreate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (sendStatsOnStart()) {
			TV5Application.sendStats(getStatsIdentifier());
		}
	}

	@Override
	protected void onDestroy() {
		releaseMediaPlayer();
		super.onDestroy();
		// Released only if this screen acquired it, so every getHelper acquisition is paired with
		// exactly one release.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	public DatabaseHelper getHelper() {
		// Acquired on first use; the same instance is reused until onDestroy releases it and
		// clears the field.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	public boolean getComeFromHome() {
		return false;
	}

	public boolean needUpdateAfterPayment() {
		return false;
	}

	protected ArrayList<String> getStatsIdentifier() {
		return null;
	}

	protected boolean sendStatsOnStart() {
		return true;
	}

	public void updateOrientationConfig() {
		// Phones are locked to portrait; on tablets the orientation request is left unchanged.
		if (!TV5Application.getInstance().isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void showHelp(View view) {
		// On phones the instructions open as their own screen; on tablets they appear as a dialog
		// fragment over this one.
		if (!TV5Application.getInstance().isTablet()) {
			startActivity(new Intent(getApplicationContext(), TV5InstructionsActivity.class));
		} else {
			new TV5InstructionsDialogFragment().show(getSupportFragmentManager(), "instructions_fragment");
		}
	}

	// media

	protected String getCurrentMediaUrl() {
		return null;
	}

	public void setMediaDownloadIndicator(ProgressBar indicator) {
		mediaDownloadIndicator = indicator;
	}

	/**
	 * Downloads the current media into the cache, showing the progress, then plays it.
	 */
	public void playMedia() {
		String url = getCurrentMediaUrl();
		// Screens without media keep the null default, which makes this a no-op.
		if (url == null)
			return;
		// A file already in the cache plays at once, without showing the indicator.
		if (DownloadManager.getInstance().hasDownloaded(url)) {
			playMediaFile();
			return;
		}
		if (mediaDownloadIndicator != null) {
			mediaDownloadIndicator.setVisibility(View.VISIBLE);
			mediaDownloadIndicator.setProgress(0);
		}
		DownloadManager.getInstance().get(url, new DownloadListener() {
			public void downloadDidProgress(Download download, final float progress) {
				// Posted to the main-thread handler, because the indicator must be updated on that
				// thread.
				TV5Application.getHandler().post(new Runnable() {
					public void run() {
						// Values outside 0..1 are ignored; for example, 0.25 with a max of 100
						// sets the progress to 25.
						if (mediaDownloadIndicator != null && progress >= 0 && progress <= 1)
							mediaDownloadIndicator.setProgress((int) (progress * mediaDownloadIndicator.getMax()));
					}
				});
			}

			// A failure only hides the indicator; nothing plays and no message is shown.
			public void downloadDidFailed(Download download, Exception exception) {
				TV5Application.getHandler().post(new Runnable() {
					public void run() {
						if (mediaDownloadIndicator != null)
							mediaDownloadIndicator.setVisibility(View.INVISIBLE);
					}
				});
			}

			public void downloadDidSucceed(Download download) {
				TV5Application.getHandler().post(new Runnable() {
					public void run() {
						playMediaFile();
					}
				});
			}
		});
	}

	/**
	 * Frees any player held and hides the indicator, but plays nothing itself.
	 */
	protected void playMediaFile() {
		releaseMediaPlayer();
		if (mediaDownloadIndicator != null) {
			mediaDownloadIndicator.setVisibility(View.INVISIBLE);
		}
	}

	public void playAudioAtPath(String path) {
		releaseMediaPlayer();
		// If setting the source, preparing or starting throws, the half-built player is released
		// and the sound is skipped without notice.
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			// prepare is synchronous, so this call blocks the calling thread until the file is
			// ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			releaseMediaPlayer();
		}
	}

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Plays the bundled raw audio of the word held in the view's tag.
	 */
	public void playWordSound(View view) {
		TV5Word word = (TV5Word) view.getTag();
		// Looks up a raw resource by the word's trimmed audio name; 0 means there is no such
		// resource, and then nothing happens.
		int soundId = getResources().getIdentifier(word.getAudioFileTrimName(), "raw", getPackageName());
		if (soundId != 0) {
			releaseMediaPlayer();
			// MediaPlayer.create returns null when the resource cannot be prepared, hence the
			// check before start.
			mediaPlayer = MediaPlayer.create(this, soundId);
			if (mediaPlayer != null)
				mediaPlayer.start();
		}
	}

	/**
	 * Opens the page of the expression held in the view's tag, once the user agrees.
	 */
	public void showExpressionUrl(View view) {
		final String url = ((TV5Expression) view.getTag()).getExpression_url();
		// The URL is opened with ACTION_VIEW only after OK; cancel just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.pop_up_url_expression_title);
		dialog.setMessage(getString(R.string.pop_up_url_expression_message));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
		dialog.show();
	}

	public void playExpressionSound(View view) {
		playExpressionSound(view, true);
	}

	/**
	 * Plays the audio of the expression held in the view's tag, downloaded first if needed.
	 */
	public void playExpressionSound(View view, boolean download) {
		playRemoteAudio(((TV5Expression) view.getTag()).getExpression_audio(), download);
	}

	public void playExpressionContextSound(View view) {
		playRemoteAudio(((TV5Expression) view.getTag()).getContext_audio(), true);
	}

	/**
	 * Null or empty URLs do nothing. A cached file plays from its cache path. Otherwise, with
	 * download true, the file is fetched and played on the main thread; with download false the
	 * uncached sound is skipped. Progress and failures are ignored.
	 */
	private void playRemoteAudio(final String url, boolean download) {
		if (url == null || url.length() == 0)
			return;
		if (DownloadManager.getInstance().hasDownloaded(url)) {
			playAudioAtPath(Download.cachePathForUrl(url));
		} else if (download) {
			DownloadManager.getInstance().get(url, new DownloadListener() {
				public void downloadDidProgress(Download download, float progress) {
				}

				public void downloadDidFailed(Download download, Exception exception) {
				}

				public void downloadDidSucceed(Download download) {
					TV5Application.getHandler().post(new Runnable() {
						public void run() {
							playAudioAtPath(Download.cachePathForUrl(url));
						}
					});
				}
			});
		}
	}

	// NetworkRequestListener

	public void requestLoading(NetworkRequest networkRequest) {
	}

	public void requestDidReceiveResponse(NetworkRequest networkRequest, int statusCode) {
	}

	public void requestDidProgress(NetworkRequest networkRequest, float progress) {
	}

	public void requestDidFailed(NetworkRequest networkRequest, Exception exception) {
	}

	public void requestDidLoadRawResponse(NetworkRequest networkRequest, ByteArrayBuffer rawResponse) {
	}

	public void requestDidFinishLoading(NetworkRequest networkRequest) {
	}
}
