/*
 * DataLoader talks to the offer server over plain http at offer-server.example.
 *
 * GET http://offer-server.example/offers?key=<ADMOGO_KEY>&pkg=<host package>&page=<page>&test=<0|1>
 *     page -1 asks for every offer (the wall shows them a page at a time itself);
 *     test is 1 in test mode. The reply, UTF-8 JSON:
 *     {"status": 200,
 *      "params": {"title": "...", "pageSize": 10, "scoreName": "...", "ss": 0,
 *                 "scoreRate": 1.0, "sd": "...", "us": 1},
 *      "apps": [{"id": "...", "name": "...", "pkName": "...", "url": "http://.../x.apk",
 *                "des": "...", "detail": "...", "score": 100, "action": 2}, ...]}
 *     "params" may be left out; "des" and "detail" may be left out or "" (no detail page).
 *     "score" is the points an offer pays at step "action" (1 downloaded, 2 installed,
 *     3 run, 4 run again). Any other status (601 missing parameters, 602 check failed,
 *     603 hash failed, 604 too few points, 605 invalid app) is shown as an error,
 *     with no "apps".
 *
 * GET http://offer-server.example/count?key=<ADMOGO_KEY>&pkg=<host package>&id=<offer id>&app=<offer pkName>&act=<step>&test=<0|1>
 *     reports the step an offer reached; the reply is not read.
 *
 * An offer's file is fetched by Downloader from its "url" with GET: once for its size
 * (Content-Length), then from byte n on with "Range: bytes=n-", answered 206.
 */
package net.bradavo.show;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Params;
import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

/**
 * Builds requests to SERVER and runs each on its own thread. The offers reply is parsed there, and
 * the result is sent to the handler as one message.
 */
public class DataLoader {

	public final static String SERVER = "http://offer-server.example";
	private final static int TIMEOUT = 15000;

	// 1: test mode (see MainLoadCavasActivity)
	public static int testMode = 0;
	// the offer server in use; there is one
	public static int serverID = 0;

	private Context context;
	private Handler handler;
	/**
	 * Stays -1, meaning every offer, until setServerPage is called.
	 */
	private int serverPage = -1;

	public DataLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setServerPage(int page) {
		serverPage = page;
	}

	// Loads the offers in the background; the handler gets what=1 with the
	// list and arg1 the page size, or what=-1 with arg1 the status and obj the
	// exception.
	public void getJsonString() {
		new Thread() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				// Taken from the handler so it targets that handler. It is sent exactly once, at
				// the end, on every path.
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				try {
					String url = SERVER + "/offers?key="
							+ URLEncoder.encode(MainLoadCavasManager.ADMOGO_KEY, "UTF-8")
							+ "&pkg=" + context.getPackageName() + "&page="
							+ serverPage + "&test=" + testMode;
					// The request URL goes into the bundle as "ServerURL", next to "Time", for the
					// handler to read.
					data.putString("ServerURL", url);
					JSONObject json = new JSONObject(get(url));
					int status = json.getInt("status");
					// A non-200 reply sets arg1 to the status and leaves obj null. An exception
					// sets arg1 to -1 with the exception in obj, so the handler can tell the two
					// cases apart.
					if (status != 200) {
						msg.what = -1;
						msg.arg1 = status;
					} else {
						Config config = new Config(context);
						JSONObject p = json.optJSONObject("params");
						if (p != null) {
							Params params = new Params();
							params.title = p.getString("title");
							params.pageSize = p.getInt("pageSize");
							params.scoreName = p.getString("scoreName");
							params.ss = p.getInt("ss");
							// Current points do not come from the server. They are kept from the
							// stored config so that saving new params does not reset them; they
							// are 0 the first time.
							params.cs = config.getInt("cs");
							params.scoreRate = (float) p.getDouble("scoreRate");
							params.sd = p.getString("sd");
							params.us = p.getInt("us");
							config.setParams(params);
						}

						AppRecordDao recordDao = new AppRecordDao(context);
						ArrayList<Apps> list = new ArrayList<Apps>();
						JSONArray array = json.getJSONArray("apps");
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							Apps app = new Apps();
							app.id = o.getString("id");
							app.name = o.getString("name");
							app.pkName = o.getString("pkName");
							app.url = o.getString("url");
							app.des = o.optString("des");
							app.detail = o.optString("detail");
							app.score = o.getInt("score");
							app.action = o.getInt("action");
							// Reads the offer's recorded step, which is 0 when there is no record.
							app.curact = recordDao.getCurAct(app.pkName);
							if (Util.isAppInstalled(context, app.pkName)) {
								// The status indexes the button icons and texts. Installed with
								// step 3 or more gives 5 (run), installed with a lower step gives
								// 4, and a downloaded file gives 3 (install). For example, an
								// installed offer at step 2 gets 4. Otherwise the status is left
								// as Apps sets it.
								app.status = app.curact >= 3 ? 5 : 4;
							} else if (Util.isAppDownloaded(context, app)) {
								app.status = 3;
							}
							list.add(app);
						}
						msg.what = 1;
						msg.obj = list;
						// The page size comes from the stored "ps" and is 0 if params were never
						// saved.
						msg.arg1 = config.getInt("ps");
					}
				} catch (Exception e) {
					// Catches any failure, including a reply missing a required field or not being
					// JSON.
					L.e("offer", "load/" + e);
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = e;
				}
				// The elapsed milliseconds of the whole load go into the bundle as "Time".
				data.putLong("Time", System.currentTimeMillis() - start);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * A null or empty detail means the offer has no detail page.
	 */
	public boolean hasDetail(Apps app) {
		return app.detail != null && app.detail.length() > 0;
	}

	// Reports in the background the step act that the offer reached.
	public void sendCount(final Apps app, final int act) {
		new Thread() {
			@Override
			public void run() {
				try {
					get(SERVER + "/count?key="
							+ URLEncoder.encode(MainLoadCavasManager.ADMOGO_KEY, "UTF-8")
							+ "&pkg=" + context.getPackageName() + "&id="
							+ URLEncoder.encode(app.id, "UTF-8") + "&app="
							+ app.pkName + "&act=" + act + "&test=" + testMode);
				} catch (IOException e) {
					// Only IOException is caught here, and the reply is never read.
					L.e("offer", "count/" + e);
				}
			}
		}.start();
	}

	/**
	 * Reads the whole body and decodes it as UTF-8. For an error status, getInputStream throws
	 * IOException. disconnect runs on every path.
	 */
	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
