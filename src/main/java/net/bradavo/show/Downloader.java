/*
 * Downloads an offer's file, with one instance per offer. A volatile state is checked by the
 * worker thread between buffers: download sets DOWNLOADING and starts the thread, and pause sets
 * PAUSE so the loop stops after the current buffer. A later download call resumes at the file's
 * current length. getDownloaderInfors stores each url's Content-Length in SharedPreferences, and
 * delete forgets it.
 */
package net.bradavo.show;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;

// Downloads an offer's file into localFile, going on from the bytes already
// there (HTTP Range), so a paused download resumes. The handler gets what=1
// with arg1 the bytes just written and arg2 the item view's tag, or what=-1
// with arg1 the tag when the download fails; obj is the offer.
public class Downloader {

	private final static int INIT = 0;
	private final static int DOWNLOADING = 1;
	private final static int PAUSE = 2;

	private final static int TIMEOUT = 15000;

	private Apps app;
	private String url;
	private File localFile;
	private Handler handler;
	// file sizes by url, kept until the download ends
	private SharedPreferences sizes;
	private int itemViewTag;
	/**
	 * Volatile because the worker thread reads it while callers on other threads write it.
	 */
	private volatile int state = INIT;

	public Downloader(Apps app, String localFile, Context context,
			Handler handler) {
		this.app = app;
		this.url = app.url;
		this.localFile = new File(localFile);
		this.handler = handler;
		sizes = context.getSharedPreferences("net.bradavo.show.downloads",
				Context.MODE_PRIVATE);
	}

	public void setItemViewTag(int tag) {
		itemViewTag = tag;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	// Asks the server for the file's size the first time; call off the UI thread.
	public LoadInfo getDownloaderInfors() {
		// 0 means no size is stored. A stored -1, which getContentLength gives for an unknown
		// length, is also asked for again.
		int fileSize = sizes.getInt(url, 0);
		if (fileSize <= 0) {
			try {
				HttpURLConnection conn = open(url, 0);
				fileSize = conn.getContentLength();
				conn.disconnect();
				sizes.edit().putInt(url, fileSize).commit();
			} catch (IOException e) {
				L.e("offer", "size/" + e);
			}
		}
		// For example, a 1000000-byte file with 250000 bytes on disk gives LoadInfo(1000000,
		// 250000).
		return new LoadInfo(fileSize, (int) localFile.length());
	}

	public void download() {
		state = DOWNLOADING;
		new Thread() {
			@Override
			public void run() {
				try {
					// Resumes from the bytes already on disk. With 250000 there, it sends "Range:
					// bytes=250000-" and writes from offset 250000.
					long start = localFile.length();
					HttpURLConnection conn = open(url, start);
					InputStream in = conn.getInputStream();
					RandomAccessFile out = new RandomAccessFile(localFile, "rw");
					out.seek(start);
					byte[] buffer = new byte[8192];
					int len;
					// The state is checked before each read, so a pause takes effect after the
					// current buffer is written. When the stream ends, the state stays DOWNLOADING
					// until pause or reset.
					while (state == DOWNLOADING && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						// arg1 is the size of this chunk only, so the handler must add it to the
						// progress so far.
						handler.obtainMessage(1, len, itemViewTag, app)
								.sendToTarget();
					}
					out.close();
					in.close();
					conn.disconnect();
				} catch (IOException e) {
					L.e("offer", "download/" + e);
					// On failure the state goes back to INIT and the handler gets what=-1 with the
					// tag in arg1.
					state = INIT;
					handler.obtainMessage(-1, itemViewTag, 0, app).sendToTarget();
				}
			}
		}.start();
	}

	public void pause() {
		state = PAUSE;
	}

	// Forgets the file size kept for url.
	public void delete(String url) {
		sizes.edit().remove(url).commit();
	}

	public void reset() {
		state = INIT;
	}

	public File getUpdateFile() {
		return localFile;
	}

	private static HttpURLConnection open(String url, long start)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// A start of 0 sends no Range header, so the whole file is fetched.
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		return conn;
	}
}
