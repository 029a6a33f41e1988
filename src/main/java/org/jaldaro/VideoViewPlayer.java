/*
 * Plays a TV channel by trying its candidate stream URLs one after another, moving on whenever
 * playback fails. onCreate reads the channel name and stream array from the launching intent and
 * wires the views, onStart starts playback, and the error listener pulls the next URL through
 * getNextStream until the list runs out, then shows a dialog that closes the activity. A buffering
 * overlay covers the video from each playVideo call until the prepared callback hides it. The
 * double-tap gesture listener and onConfigurationChanged share mLayout, so the chosen scale or
 * stretch mode survives rotation and stream switches.
 */
package org.jaldaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewPlayer extends Activity {
	private String mChannelName;
	private String[] mChannelStreams;
	private Handler mHandler;
	/**
	 * Index of the next stream getNextStream will hand out; one past the stream currently playing
	 * once playback has begun.
	 */
	private int mChannelIdx;
	private VideoView mVideoView;
	private GestureDetector mGestureDetector;
	private ViewGroup mInProgress;
	private TextView mBufferText;
	private TextView mTryNextTv;
	/**
	 * Layout mode applied on every playVideo call, on configuration change and on double tap.
	 */
	private int mLayout = VideoView.VIDEO_LAYOUT_SCALE;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// All setup happens only when the Vitamio library check passes; otherwise every view field
		// and the gesture detector stay null.
		if (LibsChecker.checkVitamioLibs(this, R.string.first_run,
				R.raw.libarm)) {
			setContentView(R.layout.videoview);
			this.mChannelName = getIntent().getExtras().getString(
					"PlayChannelName");
			this.mChannelStreams = (String[]) getIntent().getExtras().get(
					"PlayChannelStreams");
			this.mHandler = new Handler();
			this.mGestureDetector = new GestureDetector(this,
					new MyGestureListener());
			this.mChannelIdx = 0;
			this.mInProgress = (ViewGroup) findViewById(R.id.inprogress);
			this.mBufferText = (TextView) this.mInProgress
					.findViewById(R.id.stream_buffering_txt);
			this.mTryNextTv = (TextView) this.mInProgress
					.findViewById(R.id.stream_try_next_tv);
			this.mVideoView = (VideoView) findViewById(R.id.surface_view);
			this.initVideoView();
		}
	}

	/**
	 * Applies the current layout before setting the path, so a stream chosen after a double tap or
	 * rotation keeps that mode.
	 */
	private void playVideo(String url) {
		this.mVideoView.setVideoLayout(this.mLayout, 0);
		this.mVideoView.setVideoPath(url);
		this.showBufferingText();
		this.mVideoView.requestFocus();
	}

	private void showBufferingText() {
		// For example, a channel named "News" gives the buffering text followed by " : News".
		String bufText = new StringBuilder(getString(R.string.stream_msg_buffering)).append(" : ").append(this.mChannelName).toString();
		this.mBufferText.setText(bufText);
		// The try-next hint is hidden here, so a caller that wants it shown must call showTryNext
		// after playVideo, as the error listener does.
		this.mTryNextTv.setVisibility(View.INVISIBLE);
		this.mInProgress.setVisibility(View.VISIBLE);
		// Raises the overlay above the video surface so it is not drawn underneath it.
		this.mInProgress.bringToFront();
	}

	private void showTryNext() {
		this.mTryNextTv.setVisibility(View.VISIBLE);
		// The hint hides itself after 1000 ms on the activity's handler.
		this.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				VideoViewPlayer.this.mTryNextTv.setVisibility(View.INVISIBLE);
			}
		}, 1000);
	}

	private void initVideoView() {
		this.mVideoView.setMediaController(new MediaController(this));
		this.mVideoView.setVideoQuality(16);
		this.mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						VideoViewPlayer.this.mVideoView.setSubShown(true);
						// Playback is ready, so the buffering overlay from playVideo is removed.
						VideoViewPlayer.this.mInProgress
								.setVisibility(View.INVISIBLE);

					}
				});
		this.mVideoView
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,int extra) {
								// With three streams, the first error plays index 1, the second
								// plays index 2, and the third finds the list exhausted and opens
								// the error dialog.
								String nextUrl = getNextStream();
								if (null != nextUrl) {
									playVideo(nextUrl);
									showTryNext();
								} else {
									showErrorDialog();
								}
								// Returning true reports the error as handled by this listener.
								return true;
							}
						});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector is null when onCreate skipped setup, in which case the touch is left
		// unconsumed.
		return this.mGestureDetector != null ? this.mGestureDetector
				.onTouchEvent(event) : false;
	}

	/**
	 * Returns the stream at mChannelIdx and advances the index, or null once every stream has been
	 * handed out, without moving the index further.
	 */
	private String getNextStream() {
		String stream = null;
		if (this.mChannelIdx >= 0 && this.mChannelIdx < this.mChannelStreams.length) {
			stream = this.mChannelStreams[this.mChannelIdx];
			++this.mChannelIdx;
		}
		return stream;
	}

	private void showErrorDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getText(R.string.stream_msg_buffering_error))
				.setPositiveButton(R.string.msg_btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Closing the dialog ends the player activity, returning to
								// whatever launched it.
								VideoViewPlayer.this.finish();
							}
						}).create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first onStart takes the first stream; after a stop and restart the stream last
		// handed out plays again.
		this.playVideo(this.mChannelIdx > 0 ? this.mChannelStreams[this.mChannelIdx - 1] : this.getNextStream());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.mVideoView != null) {
			// The null check covers the case where onCreate skipped setup; otherwise the stored
			// mode is applied again for the new screen dimensions.
			this.mVideoView.setVideoLayout(mLayout, 0);
		}
		super.onConfigurationChanged(newConfig);
	}

	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Toggle between the two video layouts
			if (mLayout == VideoView.VIDEO_LAYOUT_SCALE)
				mLayout = VideoView.VIDEO_LAYOUT_STRETCH;
			else
				mLayout = VideoView.VIDEO_LAYOUT_SCALE;
			// Guarded for the same reason as in onConfigurationChanged: the view is null if setup
			// was skipped.
			if (VideoViewPlayer.this.mVideoView != null) {
				VideoViewPlayer.this.mVideoView.setVideoLayout(
						VideoViewPlayer.this.mLayout, 0);
			}
			return true;
		}
	}

}
