/*
 * Plays a local video file in a SurfaceView and tells a PlaybackListener when playback ends. The
 * constructor registers the view as its own surface callback. When the surface is created, the
 * view either gives up at once if external storage is not mounted, or posts the video path to its
 * handler. setupPlayer then builds, prepares and starts a MediaPlayer on that surface. Every end
 * goes through the listener and release, whether normal completion, a setup failure or missing
 * storage.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;

public class VideoPlayerView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{
  private MediaPlayer mediaPlayer;
  private SurfaceHolder surfaceHolder;
  private boolean isPrepared = false;
  private boolean isStarted = false;
  private int videoWidth;
  private int videoHeight;
  private PlaybackListener listener;
  private String videoPath;
  private static final String releaseTag = decode(toCharBuffer(""));

  private static final String reservedMessage = decode(toCharBuffer(""));

  public VideoPlayerView(Context context, PlaybackListener listener, String videoPath)
  {
    super(context);
    this.listener = listener;
    this.videoPath = videoPath;
    this.surfaceHolder = super.getHolder();
    this.surfaceHolder.addCallback(this);
    // Type 3 is SurfaceHolder's push-buffers surface type.
    this.surfaceHolder.setType(3);
  }

  static void loadVideo(VideoPlayerView view, String path)
  {
    view.setupPlayer(path);
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    // Without mounted external storage no player is created; the listener hears of the end at once
    // and release finds nothing to free.
    if (!FileUtils.isExternalStorageMounted()) {
      this.listener.onPlaybackFinished();
      release();
    } else {
      // The path travels in msg.obj, so setup runs from the handler rather than inside this
      // surface callback.
      Message msg = new Message();
      msg.obj = this.videoPath;
      this.handler.sendMessage(msg);
    }
  }

  Handler handler = new VideoMessageHandler(this);

  private void setupPlayer(String path)
  {
    try
    {
      this.mediaPlayer = new MediaPlayer();

      File f = new File(path);
      FileInputStream ins = new FileInputStream(f);

      this.mediaPlayer.setDataSource(ins.getFD());
      ins.close();

      this.mediaPlayer.setDisplay(this.surfaceHolder);
      // prepare() is the blocking variant, so the source is ready when startPlayback runs; the
      // listeners are attached only after preparation.
      this.mediaPlayer.prepare();
      this.mediaPlayer.setOnBufferingUpdateListener(this);
      this.mediaPlayer.setOnCompletionListener(this);
      this.mediaPlayer.setOnPreparedListener(this);
      this.mediaPlayer.setOnVideoSizeChangedListener(this);

      this.mediaPlayer.setAudioStreamType(3);

      startPlayback();
    } catch (Exception e) {
      e.printStackTrace();
      // onCompletion ignores its argument, so even a failed setup notifies the listener and frees
      // any partly built player.
      onCompletion(this.mediaPlayer);
    }
  }

  public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
  {
  }

  public void surfaceDestroyed(SurfaceHolder surfaceholder)
  {
  }

  public void onBufferingUpdate(MediaPlayer mp, int percent)
  {
  }

  public void onCompletion(MediaPlayer mp)
  {
    this.listener.onPlaybackFinished();
    release();
  }

  public void onPrepared(MediaPlayer mediaplayer)
  {
  }

  public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
  {
  }

  /**
   * Only a one-character array is changed, its single char XORed with 0x27; longer arrays reach
   * decode untouched.
   */
  private static char[] toCharBuffer(String string) {
    char[] charBuffer = string.toCharArray();
    if (charBuffer.length < 2) {
      charBuffer[0] = ((char)(charBuffer[0] ^ 0x27));
    }
    return charBuffer;
  }

  // XOR-decodes an obfuscated string with a five-character key
  private static String decode(char[] charBuffer) {
    // Position i uses key entry i % 5, so index 7 is XORed with 0x1 and index 9 with 0x27; the
    // array is changed in place before the result is interned.
    int i = 0; for (int j = charBuffer.length; j > i; i++) {
      switch (i % 5) {
      case 0:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x10));
        break;
      case 1:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x6));
        break;
      case 2:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x1));
        break;
      case 3:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x1));
        break;
      default:
        charBuffer[i] = ((char)(charBuffer[i] ^ 0x27));
      }
    }
    return new String(charBuffer).intern();
  }

  /**
   * The null check makes repeated calls harmless: only the first call after a setup frees the
   * player and logs the warning.
   */
  public void release() {
    if (this.mediaPlayer != null) {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
      AdLog.logWarning(releaseTag);
    }
  }

  protected void startPlayback() {
    this.surfaceHolder.setFixedSize(this.videoWidth, this.videoHeight);
    this.mediaPlayer.start();
  }
}
