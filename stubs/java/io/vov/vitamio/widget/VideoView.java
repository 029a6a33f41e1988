// Stand-in for Vitamio's VideoView: hands on to android.widget.VideoView.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scale keeps the video's aspect ratio inside the screen; stretch fills the whole screen.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Ignores aspectRatio, unlike Vitamio's, which sizes the view from it and the video's own
		// size.
		int size = layout == VIDEO_LAYOUT_STRETCH ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = size;
		lp.height = size;
		setLayoutParams(lp);
	}

	public void setVideoQuality(int quality) {
	}

	public void setSubShown(boolean shown) {
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				// Listeners get a new, empty MediaPlayer, not the playing one as in Vitamio.
				l.onPrepared(new MediaPlayer());
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return l.onError(new MediaPlayer(), what, extra);
			}
		});
	}
}
