// Stand-in for Vitamio's MediaPlayer: only the listener types that VideoView reports through.
package io.vov.vitamio;

/**
 * Has no playback methods, unlike Vitamio's player.
 */
public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}
}
