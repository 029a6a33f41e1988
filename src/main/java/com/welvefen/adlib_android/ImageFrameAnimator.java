/*
 * Plays a multi-frame image, read from a file cached on external storage, into an ImageView. The
 * constructor loads the frames into an ImageFrameSet, and start launches a background thread that
 * executes run. Each turn of that loop builds a scaled copy of the current frame, posts an empty
 * message to the FrameUpdateHandler and then sleeps for the frame's delay. The thread that calls
 * start or stop and the animation thread share the volatile running flag, and the view and the
 * scaled frame are exposed through the two static accessors.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class ImageFrameAnimator implements Runnable {

    private Bitmap sourceBitmap;

    private Bitmap currentFrame;

    private Paint paint;

    private Matrix matrix;

    /**
     * Volatile because start and stop write it on the caller's thread while the animation thread
     * checks it at the end of every frame.
     */
    volatile boolean running;

    private ImageView imageView;

    /**
     * Index of the frame whose delay is read next. run resets it to 0 once it reaches frameCount.
     */
    int frameIndex;

    private int frameCount;

    volatile int frameDelay;

    private ImageFrameSet frames;

    private float scale;

    Handler handler;

    Thread animThread;

    private static final String[] encodedStrings;

    static ImageView getImageView(final ImageFrameAnimator imageFrameAnimator) {
        return imageFrameAnimator.imageView;
    }

    static Bitmap getScaledBitmap(final ImageFrameAnimator imageFrameAnimator) {
        return imageFrameAnimator.currentFrame;
    }

    static {
        encodedStrings = new String[]{decodeString(stringToChars("")), decodeString(stringToChars(""))};
    }

    private static String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            final char[] target = chars;
            final int index = i;
            final int value = chars[i];
            int key = 0;
            pickKey:
            {
                switch (i % 5) {
                    default: {
                        key = 28;
                        break pickKey;
                    }
                    case 0: {
                        key = 69;
                        break pickKey;
                    }
                    case 1: {
                        key = 19;
                        break pickKey;
                    }
                    case 2: {
                        key = 49;
                        break pickKey;
                    }
                    case 3: {
                        key = 127;
                        break;
                    }
                }
            }
            target[index] = (char) (value ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] target = charArray;
            final int index = 0;
            final int value = target[0];
            final int key = 28;
            target[index] = (char) (value ^ key);
        }
        return charArray;
    }

    public ImageFrameAnimator(final Context context, final String s, final float scale, final ImageView imageView) {
        this.animThread = null;
        this.handler = new FrameUpdateHandler(this);
        this.paint = new Paint();
        this.running = true;
        this.scale = scale;
        this.imageView = imageView;
        final String extension = s.substring(s.lastIndexOf(""));
        // The cached file is located by the hex hash of the source string under a fixed directory
        // on external storage. If the file is missing, the stack trace is printed and load
        // receives a null stream.
        final StringBuilder sb = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()));
        final StringBuilder pathBuilder = new StringBuilder(String.valueOf(sb.append(ImageFrameAnimator.encodedStrings[0]).append(ImageFrameAnimator.encodedStrings[1]).append("").toString()));
        final String string = pathBuilder.append(FileUtils.hashHex(s)).append(extension).toString();
        final File file = new File(string);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        (this.frames = new ImageFrameSet()).load(fileInputStream);
        this.frameIndex = 0;
        this.frameCount = this.frames.getFrameCount();
        this.sourceBitmap = this.frames.getFrame(0);
    }

    /**
     * Always calls stop first. With no first frame it leaves running false and starts nothing. A
     * new thread is created only when none is alive, so calling start while the old thread sleeps
     * just sets running back to true and that thread carries on.
     */
    public void start() {
        try {
            this.stop();
            if ((this.sourceBitmap != null ? 1 : 0) == 0) {
                return;
            } else {
                this.running = true;
                if (this.animThread == null || !this.animThread.isAlive()) {
                    (this.animThread = new Thread(this)).start();
                }
            }
        }
        catch(Exception ignored){}
    }

    /**
     * Clears the thread reference only when the thread is RUNNABLE. A sleeping thread stays
     * referenced and exits by itself once it wakes and finds running false.
     */
    public void stop() {
        try {
            this.running = false;
            if (this.animThread != null && this.animThread.getState() == Thread.State.RUNNABLE) {
                this.animThread = null;
            }
        }
        catch(Exception ignored){}
    }

    @Override
    public void run() {
        // With debugMode false, the inner do-while below runs exactly once per frame.
        final boolean debugMode = SqliteOpenHelper.debugMode;
        if (debugMode || this.running) {
            frameLoop:
            do {
                try {
                    Bitmap previous = this.sourceBitmap;
                    int width;
                    int height;
                    do {
                        // A null source jumps to the outer loop condition, skipping both the draw
                        // and the frame advance.
                        if (previous == null) {
                            continue frameLoop;
                        }
                        this.matrix = new Matrix();
                        this.matrix.postScale(this.scale, this.scale);
                        width = this.sourceBitmap.getWidth();
                        height = this.sourceBitmap.getHeight();
                        // Kept so that the previous scaled frame can be released before the new
                        // one is created.
                        previous = this.currentFrame;
                    } while (debugMode);
                    if (previous != null) {
                        this.currentFrame = null;
                    }
                    this.currentFrame = Bitmap.createBitmap(this.sourceBitmap, 0, 0, width, height, this.matrix, true);
                    // The empty message carries no data; the new bitmap is reachable through
                    // getScaledBitmap.
                    this.handler.sendMessage(new Message());
                    // a single frame is drawn only once
                    if (this.frameCount <= 1) {
                        this.running = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // After a drawing failure the sleep is skipped, and the loop goes straight to
                    // the running check.
                    continue;
                }
                try {
                    this.sourceBitmap = this.frames.nextFrame();
                    // With three frames, frameIndex runs 0, 1, 2 and is reset from 3 back to 0. A
                    // negative value is also reset to 0.
                    if (this.frameIndex >= this.frameCount) {
                        this.frameIndex = 0;
                    } else if (this.frameIndex < 0) {
                        this.frameIndex = 0;
                    }
                    // The delay is read at the index of the frame just shown, before the index is
                    // incremented. So after frame 0 the thread sleeps getDelay(0) milliseconds,
                    // with nextFrame already loaded as the next source.
                    this.frameDelay = this.frames.getDelay(this.frameIndex);
                    ++this.frameIndex;
                    Thread.sleep(this.frameDelay);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (this.running);
        }
    }
}
