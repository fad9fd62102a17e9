package com.ralravia.septjoursshared.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.network.Download;
import com.ralravia.septjoursshared.network.DownloadListener;
import com.ralravia.septjoursshared.network.DownloadManager;

import java.io.ByteArrayInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class RemoteImageView extends ImageView implements DownloadListener {
	private String url = null;
	private Drawable defaultImage;

	/**
	 * @param context
	 */
	public RemoteImageView(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
		if (this.url == null || this.url.length() == 0) {
			if (defaultImage != null)
				setImageDrawable(defaultImage);
			return;
		}
		ByteArrayBuffer data = DownloadManager.getInstance().get(url, this);
		if (data != null) {
			ByteArrayInputStream anImageStream = new ByteArrayInputStream(
					data.buffer());
			final Drawable drawable = Drawable
					.createFromStream(anImageStream, url);
			TV5Application.getHandler().post(new Runnable() {
				public void run() {
					// unless the view was given another address meanwhile
					if (url.equals(RemoteImageView.this.url))
						RemoteImageView.this.setImageDrawable(drawable);
				}
			});
		} else {
			if (defaultImage != null)
				setImageDrawable(defaultImage);
		}
	}

	/**
	 * @param defaultImage
	 *            the defaultImage to set
	 */
	public void setDefaultImage(Drawable defaultImage) {
		this.defaultImage = defaultImage;
	}

	@Override
	public void downloadDidSucceed(Download download) {
		// The manager still holds the download until its own callback, so the file is read here.
		final Drawable drawable = Drawable.createFromPath(Download.cachePathForUrl(url));
		if (drawable != null) {
			// Downloads finish on the network thread; the view is updated on the main thread.
			TV5Application.getHandler().post(new Runnable() {
				public void run() {
					RemoteImageView.this.setImageDrawable(drawable);
				}
			});
		}
	}

	@Override
	public void downloadDidFailed(Download download, Exception exception) {
	}

	@Override
	public void downloadDidProgress(Download download, float progress) {
		Log.d("MainActivity", "requestDidProgress " + progress);
	}

}
