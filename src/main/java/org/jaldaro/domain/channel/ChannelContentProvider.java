/*
 * Maps channel names to arrays of stream URLs. The map is loaded on first use from a serialized
 * HashMap in app-private storage or, if that is absent or unreadable, from a bundled raw resource.
 * The first lookup calls initialize, which fills mUrls once; later calls reuse it. A background
 * AsyncTask refreshes the data at most once per calendar day. It downloads a tab-separated text
 * file, parses it into a map and serializes that map over the private binary file, so the new data
 * is read at a later initialization rather than swapped into the current mUrls.
 */
package org.jaldaro.domain.channel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import org.jaldaro.R;
import org.jaldaro.domain.Configuration;
import org.jaldaro.util.DateTimeUtils;
import org.jaldaro.util.statistics.Statistics;

public class ChannelContentProvider implements IChannelContentProvider {
	private static String TAG = ChannelContentProvider.class.getSimpleName();
	private static int BUFF_SIZE = 1024;
	/**
	 * Private file holding the serialized map; written by serializeUrls and read back by
	 * initialize.
	 */
	private static String BIN_URLS = "URL.bin";
	/**
	 * Private file the downloaded text is copied into before parsing.
	 */
	private static String TXT_URLS = "channel.txt";
	/**
	 * Remote tab-separated channel list fetched by the update task.
	 */
	private static String SVN_URL_ADDR = "https://streams-repo.example/svn/channels.txt";
	private Context mCtx;

	/**
	 * Channel name to stream URLs; stays null until a source deserializes successfully.
	 */
	private HashMap<String, String[]> mUrls;

	public ChannelContentProvider(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Reads one serialized object and casts it unchecked to the map type. Any failure (I/O,
	 * unknown class, bad data) is logged and yields null, which initialize takes as the signal to
	 * try the next source.
	 */
	private HashMap<String, String[]> deserializeUrls(InputStream in) {
		ObjectInputStream ois;
		HashMap<String, String[]> urls = null;
		try {
			ois = new ObjectInputStream(in);
			urls = (HashMap<String, String[]>) ois.readObject();
			ois.close();
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		return urls;
	}

	/**
	 * Scans the app's private file names case-insensitively; returns false when none match,
	 * including when there are no files at all.
	 */
	private boolean fileExists(String fileName) {
		boolean exist = false;
		String[] files = mCtx.fileList();
		for (String file : files) {
			if (file.equalsIgnoreCase(fileName)) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	@Override
	public String[] getChannelStreams(String channelName) {
		// Runs on every lookup but costs nothing after the first, since initialize returns at once
		// when mUrls is set.
		initialize();
		String[] urls = mUrls.get(channelName);
		// Unknown channels get an empty array instead of null, so callers can simply test the
		// length.
		if (urls == null) {
			urls = new String[0];
		}
		return urls;
	}

	private void initialize() {
		if (mUrls == null) {
			try {
				InputStream in;
				// Prefer the locally saved URL map; otherwise, or when it cannot be read, fall back to the bundled one and trigger an update.
				if (fileExists(BIN_URLS)) {
					in = mCtx.openFileInput(BIN_URLS);
					// A corrupt or incompatible saved file yields null here, which sends control
					// into the fallback block below.
					mUrls = deserializeUrls(in);
					in.close();
					Log.i(TAG, "De-serialized URLs from serialized data.");
				}
				if (mUrls == null) {
					// Starts the asynchronous refresh without waiting for it; this instance keeps
					// using the bundled map loaded next.
					updateChannelStreams();
					in = mCtx.getResources().openRawResource(R.raw.urls);
					mUrls = deserializeUrls(in);
					Log.i(TAG, "De-serialized URLs from default bin data.");
					in.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			Log.i(TAG, "HashMap for URL intialized.");
		}
	}

	@Override
	public boolean isChannelPlayable(String channelName) {
		// Playable means at least one stream URL is known; the call also triggers initialization.
		return (this.getChannelStreams(channelName).length > 0);
	}

	@Override
	public void updateChannelStreams() {
		// Each call starts a new task; needUpdate inside it limits real downloads to one per day.
		ChannelStreamUpdateTask task = new ChannelStreamUpdateTask(mCtx);
		task.execute();
	}

	private class ChannelStreamUpdateTask extends AsyncTask<String, String, String> {
		private Context mContext;

		public ChannelStreamUpdateTask(Context ctx) {
			mContext = ctx;
		}

		@Override
		protected String doInBackground(String... params) {
			// Order matters: retrieval writes the text file that saveChannelStreamsToBin parses.
			// If retrieval fails, the save step still parses whatever text file an earlier run
			// left behind.
			if (needUpdate()) {
				retrieveChannelStreams();
				saveChannelStreamsToBin();
				Log.i(TAG, "Update channel URL from data retrieved from Web");
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		// Each line: channel name followed by its stream URLs, separated by tabs.
		private HashMap<String, String[]> parseChannelUrls(String path)
				throws UnsupportedEncodingException, FileNotFoundException, IOException {
			// Example: the line "A\tu1\tu2" gives key "A" with {"u1","u2"}, and a line with no tab
			// gives a key with an empty array. Reading stops at the first empty line or at end of
			// file, and a repeated channel name keeps its last line.
			HashMap<String, String[]> channels = new HashMap<String, String[]>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(mCtx.openFileInput(path), "UTF-8"));
			String line = reader.readLine();
			while (line != null && line.length() > 0) {
				String[] parts = line.split("\t");
				if (parts.length > 0) {
					String channelName = parts[0];
					String[] urls = new String[parts.length - 1];
					for (int i = 1; i < parts.length; i++) {
						urls[i - 1] = parts[i];
					}
					channels.put(channelName, urls);
				}
				line = reader.readLine();
			}
			reader.close();
			return channels;
		}

		private void retrieveChannelStreams() {
			// Copies the HTTP response body in chunks of BUFF_SIZE bytes into the private text
			// file, replacing its contents.
			byte[] buffer = new byte[BUFF_SIZE];
			try {
				URL url = new URL(SVN_URL_ADDR);

				HttpURLConnection huc = (HttpURLConnection) url.openConnection();
				InputStream in = huc.getInputStream();
				FileOutputStream out = mContext.openFileOutput(TXT_URLS, Context.MODE_PRIVATE);
				int read = in.read(buffer);
				while (read > 0) {
					out.write(buffer, 0, read);
					read = in.read(buffer);
				}
				huc.disconnect();
				in.close();
				out.close();
				// The date is recorded only after a full copy, so a failed download leaves
				// needUpdate true and the next task tries again.
				Configuration.getInstance(mContext).setLastChannelUrlUpdateDate(Calendar.getInstance());
				Log.i(TAG, "Successfully retrieve channel urls from web.");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		private boolean needUpdate() {
			Calendar lastUpdateDttm = Configuration.getInstance(mContext).getLastChannelUrlUpdateDate();
			// True unless the last recorded download happened today.
			return !DateTimeUtils.isToday(lastUpdateDttm);
		}

		private void saveChannelStreamsToBin() {
			if (fileExists(TXT_URLS)) {
				try {
					// A parse failure is caught here and reported through a statistics failure
					// event; success sends the matching success event.
					HashMap<String, String[]> urls = parseChannelUrls(TXT_URLS);
					serializeUrls(urls);
					Log.i(TAG, "Successfully update channel URL to bin data.");
					Statistics.OnEvent(ChannelContentProvider.this.mCtx, "更新节目源", "更新成功");
				} catch (Exception e) {
					Statistics.OnEvent(ChannelContentProvider.this.mCtx, "更新节目源", "更新失敗");
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				}
			}
		}

		private void serializeUrls(HashMap<String, String[]> urls) throws Exception {
			// A null or empty map is skipped, so an empty download never replaces saved data.
			if (urls != null && urls.size() > 0) {
				OutputStream out = null;
				ObjectOutputStream oos = null;
				try {
					// The old file is deleted before rewriting. The finally block closes both
					// streams even if writing throws, and the exception still reaches
					// saveChannelStreamsToBin.
					mContext.deleteFile(BIN_URLS);
					out = mContext.openFileOutput(BIN_URLS, Context.MODE_PRIVATE);
					oos = new ObjectOutputStream(out);
					oos.writeObject(urls);
					Log.i(TAG, "Successfully serialized channel URL to bin data.");
				} finally {
					if (oos != null) {
						oos.close();
					}
					if (out != null) {
						out.close();
					}
				}
			}
		}
	}
}
