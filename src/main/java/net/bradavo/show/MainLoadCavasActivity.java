/*
 * Shows a paged list of offered apps and moves each one through download, install and launch,
 * awarding score along the way. onCreate builds the view and starts DataLoader, whose results
 * arrive on handler and are paged into the adapter. Row button taps go to actionButtonClick, which
 * picks its action from the app's status. Downloads are prepared on a DownloadStartThread,
 * registered in a url-keyed map and in a FIFO queue whose head is the active transfer, and report
 * progress through downloadHandler. Installs, launches and detail views are remembered in
 * installingApps, runningApp and detailShownApp, which onResume checks against installed packages
 * to advance statuses and drop finished rows.
 */
package net.bradavo.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Params;
import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

public class MainLoadCavasActivity extends Activity {

	/**
	 * Broadcast sent by downloadComplete when a score was added; myReceiver listens for it and
	 * redraws the score line.
	 */
	public final static String ACTION = "com.admogo.offer.broadcastreceiverregister.SENDBROADCAST";
	/**
	 * Request code for MainLoadCavasDetailActivity; onActivityResult ignores results that do not
	 * carry it.
	 */
	public final static int OFFER_DETAIL_REQUEST_CODE = 66;

	public static WeakReference<HashMap<String, Apps>> appMapReference;
	/**
	 * Relative folder under external storage; downloads go to this folder plus the host package
	 * name, each APK named after the app's pkName.
	 */
	public final static String CACHE_PATH = "Mogo/Offer/Cache/";

	// output area
	Activity activity;
	MainLoadCavasView offerView;
	Button backBtn;
	TextView scoreText;
	TextView titleText;
	ListView listView;
	TextView curProgressText;
	/**
	 * Set when a status 4 or 5 app is launched, so onResume can advance its status once the user
	 * comes back; onResume clears it.
	 */
	Apps runningApp;
	MainLoadCavasItemView runningItemView;

	ScoreManager scoreManager;

	// adapter area
	private MainLoadCavasAdapter adapter;

	// Drawables

	Drawable downloadNormal;
	/**
	 * Button backgrounds swapped to mirror the status: pause while downloading, continue when
	 * paused, install at status 3, run at 4 or 5.
	 */
	Drawable pauseNormal;
	Drawable installNormal;
	Drawable runNormal;
	Drawable continueNormal;

	// internal class
	DownloadStartThread downloadThread;

	// list for download area

	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * FIFO of downloaders whose head is the transfer actually running; when the head finishes or
	 * is paused the next head is started. Every entry is also in downloaders under its app url.
	 */
	private Queue<Downloader> downloaderQueue = new LinkedList<Downloader>();
	boolean isRunning = false;

	/**
	 * Row whose detail screen is open; onActivityResult or onResume handles it and then clears it.
	 */
	Apps detailShownApp;
	MainLoadCavasItemView detailShownItemView;

	// loader area

	private DataLoader dataLoader;

	// data list
	ArrayList<Apps> appList;
	/**
	 * 1-based page counter: a page shows the first nextPage times page-size apps of appList, and
	 * it grows by one each time more rows are shown.
	 */
	private int nextPage = 1;

	private int serverPage = 0;

	// install phase area
	ArrayList<Apps> installingApps = new ArrayList<Apps>();
	/**
	 * Kept parallel to installingApps by index; an entry may be null when the row was off screen
	 * when its download completed.
	 */
	ArrayList<MainLoadCavasItemView> installingAppViews = new ArrayList<MainLoadCavasItemView>();

	/**
	 * Gate against repeated taps: actionButtonClick clears it on entry, and each branch, or
	 * DownloadStartThread when it is done, sets it back.
	 */
	boolean actionBtnEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		L.e("on", "create");

		// Any failure while reading the test file is swallowed, leaving DataLoader.testMode as it
		// was.
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			if (sdCardExist) {
				File sdDir = null;
				sdDir = Environment.getExternalStorageDirectory();
				String path = sdDir.getAbsoluteFile()
						+ "/Mogo/Offer/";

				File pathFile = new File(path);
				if (pathFile != null && !pathFile.exists()) {
					pathFile.mkdirs();
				}

				// a first line of "1" in this file switches on test mode
				File file = new File(path + "testMode.cof");
				if (file != null && !file.exists()) {
					file.createNewFile();
				}

				FileReader reader = new FileReader(file);
				BufferedReader br = new BufferedReader(reader);
				String str = br.readLine();
				
				L.e("testMod///" + str);
				
				// readLine returns null for a freshly created empty file, so a new file leaves
				// test mode off; the trim lets a line like " 1 " count as well.
				if (str != null && "1".equals(str.trim())) {
					DataLoader.testMode = 1;
				} else {
					DataLoader.testMode = 0;
				}

				br.close();
				reader.close();
			}
		} catch (Exception e) {
		}
		activity = this;

		if (DataLoader.testMode == 1) {
			Toast.makeText(activity, "您正在使用测试模式", Toast.LENGTH_LONG).show();
		}

		// Restores the static key written by onSaveInstanceState, so it survives a recreation of
		// the activity.
		if (savedInstanceState != null) {
			MainLoadCavasManager.ADMOGO_KEY = savedInstanceState
					.getString("ADMOGO_KEY");
		}

		scoreManager = new ScoreManager(activity);
		// init drawable
		downloadNormal = new BitmapDrawable(getClass()
				.getResourceAsStream("/net/bradavo/show/assets/download_normal.png"));
		pauseNormal = new BitmapDrawable(
				getClass().getResourceAsStream("/net/bradavo/show/assets/pause_normal.png"));
		installNormal = new BitmapDrawable(getClass()
				.getResourceAsStream("/net/bradavo/show/assets/install_normal.png"));
		runNormal = new BitmapDrawable(getClass()
				.getResourceAsStream("/net/bradavo/show/assets/run_normal.png"));
		continueNormal = new BitmapDrawable(getClass()
				.getResourceAsStream("/net/bradavo/show/assets/continue_normal.png"));

		offerView = new MainLoadCavasView(activity);

		Config config = new Config(activity);
		L.v("offer", "isInited/" + config.isInited());
		// First run only: seeds Config with defaults so refreshTitle and paging have values; cs
		// keeps whatever Config already holds.
		if (!config.isInited()) {
			Params params = new Params();

			params.title = "下载免费应用赚积分";
			params.pageSize = 10;
			params.scoreName = "分";
			params.ss = 0;
			params.cs = config.getInt("cs");
			params.scoreRate = 1.0f;
			params.sd = "";
			params.us = 1;

			config.setParams(params);
		}

		offerView.refreshTitle();

		activity.setContentView(offerView);

		backBtn = offerView.backBtn;
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		scoreText = offerView.scoreText;
		titleText = offerView.titleText;
		listView = offerView.listView;

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// Call setPriority to adjust the intent priority
		filter.setPriority(Integer.MAX_VALUE);

		// Registered here and unregistered in onDestroy; each ACTION broadcast redraws the score.
		registerReceiver(myReceiver, filter);

		appList = new ArrayList<Apps>();
		dataLoader = new DataLoader(activity, handler);
		// The list request is sent at once; its result or error comes back to handler as what 1 or
		// what -1.
		dataLoader.setServerPage(-1);
		dataLoader.getJsonString();
		// The adapter starts on the empty list; handler replaces it with a page once data arrives.
		adapter = new MainLoadCavasAdapter(activity, appList, listView);
		listView.setAdapter(adapter);
		offerView.footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer only reveals more of the already fetched appList through
				// refreshHandler; no new server request is made.
				offerView.footerView.load();
				refreshHandler.sendEmptyMessage(1);
				L.v("offer", "refresh");
			}
		});

		adapter.setOnItemViewClickedListener(new MainLoadCavasAdapter.OnItemViewClickedListener() {

			@Override
			public void onClick(MainLoadCavasAdapter adapter, final Apps app,
					MainLoadCavasItemView itemView, int position) {
				L.v("xxx", "xxx");
				// Taps on a downloading row are ignored; other rows open the detail screen only
				// when DataLoader has details, and the row is remembered for onActivityResult.
				if (app.status != 1) {
					boolean hasDetail = dataLoader.hasDetail(app);
					if (!hasDetail) {
						Toast.makeText(activity, "未找到此应用的详细信息",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(activity,
								MainLoadCavasDetailActivity.class);
						intent.putExtra("Apps", app);
						activity.startActivityForResult(intent,
								OFFER_DETAIL_REQUEST_CODE);
						detailShownApp = app;
						detailShownItemView = itemView;
					}

				}
			}
		});

		adapter.setOnButtonClickedListener(new MainLoadCavasAdapter.OnButtonClickedListener() {

			@Override
			public void onClick(MainLoadCavasAdapter adapter,
					MainLoadCavasItemView itemView, final Apps app, int position) {

				L.v("yyy", "yyy/" + app.status);
				actionButtonClick(app, itemView);
			}

		});
	}

	// status: 0 normal, 1 downloading, 2 download paused, 3 install, 4 run, 5 complete
	private void actionButtonClick(Apps app, MainLoadCavasItemView itemView) {
		L.v(actionBtnEnable);
		// The gate is closed before any branch runs and each branch reopens it when it finishes or
		// bails out.
		if (actionBtnEnable) {
			actionBtnEnable = false;

			if (app.status == 0
					|| app.status == 2) {

				// Only one download may exist at a time: with any downloader registered the tap is
				// ignored and the gate reopened.
				if (downloaders.size() >= 1) {
					actionBtnEnable = true;
				} else {
					app.status = 1;

					itemView.actionBtn.setBackgroundDrawable(pauseNormal);
					
					// File checks and Downloader setup run off the UI thread; a new thread is made
					// only when no earlier one is still running.
					if (downloadThread == null || !downloadThread.isRunning) {
						downloadThread = new DownloadStartThread(app, itemView);
						downloadThread.start();
					}
				}

			} else if (app.status == 1) {
				if (app.status == 1) {
					app.status = 2;
					itemView.progress.setVisibility(View.VISIBLE);
					itemView.progressText.setVisibility(View.VISIBLE);
					itemView.scoreDesArea.setVisibility(View.GONE);
					itemView.actionBtn.setBackgroundDrawable(continueNormal);
				}
				// Pausing removes the downloader from both map and queue, so continuing later
				// builds a new Downloader for the same target file.
				Downloader downloader = downloaders.get(app.url);
				if (downloader != null) {
					downloader.pause();

					// whether the paused downloader was the active one
					Downloader down = downloaders.remove(app.url);
					boolean wasActive = false;
					if (downloaderQueue.peek() == down) {
						wasActive = true;
					}
					downloaderQueue.remove(down);

					// The next queued download starts only if the paused one was the head;
					// otherwise the head keeps running untouched.
					if (wasActive) {
						Downloader next = downloaderQueue.peek();
						if (next != null) {
							next.download();
						}

					}
					actionBtnEnable = true;
				}
			} else if (app.status == 3) {
				File sdDir = null;

				// MonitorService is started with the package name, a timestamp and the app before
				// any of the file checks below.
				Intent intent = new Intent(activity,
						MonitorService.class);
				intent.putExtra("package_name", app.pkName);
				intent.putExtra("package_time", System.currentTimeMillis());

				intent.putExtra("apps", app);

				startService(intent);
				
				
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					sdDir = Environment.getExternalStorageDirectory();
				} else {
					Toast.makeText(activity, "您没有安装SD卡, 无法安装",
							Toast.LENGTH_SHORT).show();
					actionBtnEnable = true;
					return;
				}

				String path = sdDir.getAbsolutePath() + "/" + CACHE_PATH
						+ "/" + activity.getApplicationContext().getPackageName() + "/";

				File pathFile = new File(path);
				if (pathFile != null && !pathFile.exists()) {
					pathFile.mkdirs();
				}

				File updateFile = new File(
						path + app.pkName + ".apk");

				// Rejects a pkName whose canonical file lands outside the cache folder, for
				// instance one containing ../, and resets the row to status 0.
				if (!isInDirectory(pathFile, updateFile)) {
					Toast.makeText(activity, "安装包损坏, 请重新下载",
							Toast.LENGTH_SHORT).show();
					app.status = 0;
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
					actionBtnEnable = true;
					return;
				}

				PackageManager pm = getPackageManager();
				PackageInfo info;

				// getPackageArchiveInfo returns null when the file cannot be parsed as a package;
				// the file is then deleted so the next tap downloads it again.
				info = pm
						.getPackageArchiveInfo(
								path
										+ app.pkName + ".apk",
								PackageManager.GET_ACTIVITIES);

				if (info == null) {
					Toast.makeText(activity, "安装包损坏, 请重新下载",
							Toast.LENGTH_SHORT).show();
					if (updateFile != null) {
						updateFile.delete();
						app.status = 0;
						itemView.actionBtn.setBackgroundDrawable(downloadNormal);
						actionBtnEnable = true;
						return;
					}
				}

				// Remembered so onResume can see the package installed and switch the row to run.
				new Install(activity).install(updateFile);
				installingApps.add(app);
				installingAppViews.add(itemView);
				actionBtnEnable = true;
			} else if (app.status == 4
					|| app.status == 5) {
				// Each launch moves curact one step, 2 to 3 or 3 to 4, storing it, reporting it
				// with sendCount and checking for score; any other curact only launches.
				new Launch(activity).LaunchAppByPackageName(app.pkName);
				runningApp = app;
				runningItemView = itemView;
				AppRecordDao recordDao = new AppRecordDao(this);
				app.curact = recordDao.getCurAct(app.pkName);
				L.v("offer", "status/" + app.status + "/" + app.curact);
				if (app.curact == 3) {
					recordDao.updateCurAct(app.pkName, 4);
					app.curact = 4;
					dataLoader.sendCount(app, 4);

					new ScoreManager(activity).checkPlusScore(app, 4);
				} else if (app.curact == 2) {
					app.curact = 3;
					recordDao.updateCurAct(app.pkName, 3);
					dataLoader.sendCount(app, 3);

					new ScoreManager(activity).checkPlusScore(app, 3);
				}

				actionBtnEnable = true;
			}
		}
	}

	// Data loading results
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			L.v("offer", "what/" + msg.what);
			// what 1 carries the full fetched list in obj and the page size in arg1; what -1
			// carries a status code in arg1 and an optional exception in obj.
			if (msg.what == 1) {
				appList = (ArrayList<Apps>) msg.obj;

				int ps = msg.arg1;
				// Debug builds only: server 0 gets a dialog with error, server, elapsed time and
				// each passed server with its exception; any other server just toasts its url.
				if (L.debug) {
					if ( DataLoader.serverID == 0) {
						String errorMsg = "";
						String serverUrl = "";
						long time = 0;
						ArrayList<String> passServerList = null;
						ArrayList<String> passServerExceptionList = null;

						Bundle data = msg.getData();
						if (data != null) {
							errorMsg = data.getString("Error");
							serverUrl = data.getString("ServerURL");
							time = data.getLong("Time");
							passServerList = data
									.getStringArrayList("PassServerList");
							passServerExceptionList = data
									.getStringArrayList("PassServerExceptionList");
						}

						if (passServerList == null) {
							passServerList = new ArrayList<String>();
						}
						if (passServerExceptionList == null) {
							passServerExceptionList = new ArrayList<String>();
						}

						StringBuilder passedServer = new StringBuilder();
						passedServer.append("\n");
						// Exceptions are matched to servers by index; a server without a matching
						// exception gets an empty line.
						for (int i = 0; i < passServerList.size(); i++) {
							passedServer.append(passServerList.get(i));
							passedServer.append("\n");
							if (i < passServerExceptionList.size()) {
								passedServer.append(passServerExceptionList
										.get(i));
							}
							passedServer.append("\n");
							passedServer.append("\n");
						}

						AlertDialog dialog = new AlertDialog.Builder(activity)
								.create();

						dialog.setTitle("Error Message:");
						String message = errorMsg + "\n\n";
						message += "当前服务器：" + serverUrl + "\n所用时间：" + time
								+ "ms" + "\n\n途经服务器：" + passedServer.toString();

						dialog.setMessage(message);

						dialog.setButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

						// The dialog is not shown once the activity is finishing.
						if (!activity.isFinishing()) {
							dialog.show();
						}
					} else {
						String serverUrl = "";
						Bundle data = msg.getData();
						if (data != null) {
							serverUrl = data.getString("ServerURL");
						}
						Toast.makeText(activity, "Server:\n" + serverUrl,
								Toast.LENGTH_SHORT).show();
					}
				}

				offerView.emptyProgress.setVisibility(View.GONE);
				offerView.emptyText.setVisibility(View.VISIBLE);
				offerView.emptyErrorText.setVisibility(View.GONE);
				Config config = new Config(activity);
				// When Config holds 0 for us the list stays empty and only the empty text is
				// shown.
				if (config.getInt("us") != 0) {
					List<Apps> pageAppList;
					// Example with page size 10 and 25 apps: page 1 shows 10, the footer then
					// shows 20, then all 25 with the footer disabled, leaving nextPage at 4.
					if (appList.size() > nextPage * ps) {
						pageAppList = appList.subList(0, nextPage * ps);
						adapter.setList(pageAppList);
						adapter.notifyDataSetChanged();
						offerView.footerView.complete();
						nextPage++;
					} else {
						pageAppList = appList;
						// Everything is already shown, for example 20 apps at nextPage 3, so only
						// the footer is disabled and the adapter stays as it is.
						if (appList.size() <= (nextPage - 1) * ps) {
							offerView.footerView.complete();
							offerView.setFooterViewEnable(false);
						} else {
							adapter.setList(pageAppList);
							adapter.notifyDataSetChanged();
							offerView.footerView.complete();
							nextPage++;
							offerView.setFooterViewEnable(false);

						}
					}
					offerView.refreshTitle();
				}

			} else if (msg.what == -1) {
				String errorText = "";
				String reloadText = "";
				boolean clickable = false;
				// statusCode:-1,601,602,603,604,605
				int statusCode = msg.arg1;
				Exception e = (Exception) msg.obj;
				if (e != null) {
					String eStr = e.toString();
					// An exception whose text mentions a timeout is mapped to the local code 123
					// so it gets the timeout message.
					if (eStr.contains("timed out") || eStr.contains("Timeout")) {
						statusCode = 123;
					}
				}
				L.e("statusCode", "/" + statusCode);

				// Only -1 and 123 set a reload link and make the text tappable; 601 to 605 and any
				// other code only show a message.
				switch (statusCode) {
				// 请求失败
				case -1: {
					errorText = "请求失败，请检查您的设备，";
					reloadText = "重新加载";
					clickable = true;
				}
					break;
				// 超时
				case 123: {
					errorText = "请求超时，请";
					reloadText = "重新加载";
					clickable = true;
				}
					break;
				// 参数不完整
				case 601: {
					errorText = "请求失败，参数不完整，错误代码601";
				}
					break;
				// 验证失败
				case 602: {
					errorText = "请求失败，请求验证失败，错误代码602";
				}
					break;
				// HASH数据验证失败
				case 603: {
					errorText = "请求失败， HASH数据验证失败，错误代码603";
				}
					break;
				// 用户积分不足
				case 604: {
					errorText = "请求失败，用户积分不足，错误代码604";
				}
					break;
				// 无效APP
				case 605: {
					errorText = "请求失败，无效APP，错误代码605";
				}
					break;
				// 服务器异常
				default: {
					errorText = "请求失败，服务器异常";
				}
					break;

				}
				// Copied into a final local so the anonymous listener can read it.
				final boolean finalClickable = clickable;
				offerView.emptyErrorText.setVisibility(View.VISIBLE);
				offerView.emptyErrorText.setText(Html
						.fromHtml("<font color='#aaaaaa'>" + errorText + "</font><u>" + reloadText + "</u>"));
				offerView.emptyErrorText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (finalClickable) {
							offerView.emptyProgress.setVisibility(View.VISIBLE);
							offerView.emptyText.setVisibility(View.GONE);
							offerView.emptyErrorText.setVisibility(View.GONE);

							// Retry repeats the same request; its answer arrives on this handler
							// again.
							dataLoader.getJsonString();
						}
					}
				});
				// Spinner and empty text are hidden so only the error line stays visible.
				offerView.emptyProgress.setVisibility(View.GONE);
				offerView.emptyText.setVisibility(View.GONE);
			}

		}
	};

	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 下载实时消息
			if (msg.what == 2) {// 开始下载
				// Sent by DownloadStartThread before transfer starts, to show the bar at the saved
				// progress. Rows are found by tag because list rows are recycled; an off-screen
				// row gives null and is skipped.
				Apps app = (Apps) msg.obj;
				int itemViewTag = msg.arg1;
				MainLoadCavasItemView itemView = (MainLoadCavasItemView) listView
						.findViewWithTag(itemViewTag);
				if (itemView != null) {
					itemView.progress.setVisibility(View.VISIBLE);
					itemView.progressText.setVisibility(View.VISIBLE);
					itemView.scoreDesArea.setVisibility(View.GONE);

					ProgressBarView progress = itemView.progress;
					progress.setMax(app.maxLength);
					progress.setProgress(app.curProgress);
					TextView progressText = itemView.progressText;
					progressText.setText(app.curProgressD + "% 已下载");
				}
			} else if (msg.what == 1) {// 下载长度
				Apps app = (Apps) msg.obj;
				String url = app.url;
				// arg1 is the byte count just received and arg2 the row tag; the app's own counter
				// advances even when its row is not visible.
				int length = msg.arg1;
				int itemViewTag = msg.arg2;
				MainLoadCavasItemView itemView = (MainLoadCavasItemView) listView
						.findViewWithTag(itemViewTag);
				ProgressBarView progress = itemView != null ? itemView.progress : null;
				app.curProgress += length;
				if (progress != null) {
					progress.setProgress(progress.curProgress + length);
				}
				// 判断是否下载完毕
				if (app.curProgress >= app.maxLength) {
					// Finished: the downloader leaves the map and the queue head, the next queued
					// one starts, and the app moves to status 3 before downloadComplete installs
					// it.
					Downloader downloader = downloaders.get(url);
					if (downloader != null) {
						downloader.delete(url);
						downloader.reset();
					}
					downloaders.remove(url);
					downloaderQueue.poll();
					Downloader down = downloaderQueue.peek();
					if (down != null) {
						down.download();
					}
					app.status = 3;
					if (itemView != null) {
						itemView.progress.setVisibility(View.GONE);
						itemView.progressText.setVisibility(View.GONE);
						itemView.scoreDesArea.setVisibility(View.VISIBLE);
						itemView.actionBtn.setBackgroundDrawable(installNormal);
					}

					downloadComplete(app, itemView);
				}
				TextView barText = itemView != null ? itemView.progressText : null;
				// Percent with two decimals: 1234 of 5000 bytes gives 0.2468, times 10000 rounds
				// to 2468, divided by 100 gives 24.68.
				app.curProgressD = 1d * Math.round(1d * app.curProgress
						/ app.maxLength * 10000) / 100;
				if (barText != null && progress != null) {
					// The visible percent is computed from the bar's own counters and capped at
					// 100.
					double percent = 1d * Math.round(1d * progress.curProgress
							/ progress.max * 10000) / 100;
					if (percent >= 100.0d) {
						percent = 100.0d;
					}
					barText.setText(percent + "% 已下载");
				}
				if (app.curProgressD >= 100) {
					app.curProgressD = 100;
				}
			} else if (msg.what == -1) {
				// arg2 of 1 means no SD card, otherwise a general failure; either way the partial
				// file and downloader are discarded and the row returns to status 0.
				if (msg.arg2 == 1) {
					Toast.makeText(activity, "您没有安装SD卡, 无法下载",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT)
							.show();
				}
				Apps app = (Apps) msg.obj;
				Downloader downloader = downloaders.get(app.url);
				if (downloader != null) {
					downloader.getUpdateFile().delete();
					downloader.delete(app.url);
					downloader.reset();

					downloaderQueue.remove(downloader);
				}
				downloaders.remove(app.url);
				app.status = 0;
				int itemViewTag = msg.arg1;
				MainLoadCavasItemView itemView = (MainLoadCavasItemView) listView
						.findViewWithTag(itemViewTag);
				if (itemView != null) {
					itemView.progress.setVisibility(View.GONE);
					itemView.progressText.setVisibility(View.GONE);
					itemView.scoreDesArea.setVisibility(View.VISIBLE);
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
				}
			}
		}
	};

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshScore();
		}
	};

	/**
	 * Called by downloadHandler once every byte arrived: checks the APK, starts installing it,
	 * sets curact 1, records and reports the app, checks for score and starts MonitorService.
	 */
	public void downloadComplete(Apps app, MainLoadCavasItemView itemView) {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			Toast.makeText(activity, "您没有安装SD卡, 无法安装",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String path = sdDir.getAbsolutePath() + "/" + CACHE_PATH
				+ "/" + activity.getApplicationContext().getPackageName() + "/";

		File pathFile = new File(path);
		if (pathFile != null && !pathFile.exists()) {
			pathFile.mkdirs();
		}

		File updateFile = new File(path + app.pkName + ".apk");

		// Same containment check as the install button: a target outside the cache folder resets
		// the row to status 0 without installing.
		if (!isInDirectory(pathFile, updateFile)) {
			Toast.makeText(activity, "安装包损坏, 请重新下载",
					Toast.LENGTH_SHORT).show();
			app.status = 0;
			if (itemView != null) {
				itemView.actionBtn.setBackgroundDrawable(downloadNormal);
			}
			return;
		}

		PackageManager pm = getPackageManager();
		PackageInfo info;

		info = pm.getPackageArchiveInfo(path + app.pkName + ".apk",
				PackageManager.GET_ACTIVITIES);

		if (info != null) {
			// The package name is taken from the archive itself, so later installed-package checks
			// in onResume use the name the APK really carries.
			app.pkName = info.applicationInfo.packageName; // 得到安装包名称
			if (updateFile != null) {
				new Install(activity).install(updateFile);
				installingApps.add(app);
				installingAppViews.add(itemView);
			}
			app.curact = 1;
			dataLoader.sendCount(app, 1);
			AppRecordDao recordDao = new AppRecordDao(activity);
			recordDao.recoredApp(app);

			ScoreManager manager = new ScoreManager(this);
			// When checkPlusScore reports an added score, the ACTION broadcast makes myReceiver
			// redraw the score line.
			if (manager.checkPlusScore(app, 1)) {
				sendBroadcast(new Intent(ACTION));

			}
			Intent intent = new Intent(activity,
					MonitorService.class);
			intent.putExtra("package_name", app.pkName);
			intent.putExtra("package_time", System.currentTimeMillis());

			intent.putExtra("apps", app);

			startService(intent);
		} else {
			Toast.makeText(activity, "安装包损坏, 请重新下载",
					Toast.LENGTH_SHORT).show();
			if (updateFile != null) {
				updateFile.delete();
				app.status = 0;
				if (itemView != null) {
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The platform delivers this before onResume, so the results handled here clear
		// detailShownApp and onResume then skips it; other result codes leave it for onResume.
		if (detailShownApp != null && detailShownItemView != null) {
			// Result 1 asks to start the download from the detail screen, which happens only when
			// the app is idle or paused.
			if (requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == 1) {
				if (detailShownApp.status == 0
						|| detailShownApp.status == 2) {
					actionButtonClick(detailShownApp, detailShownItemView);
				}
				detailShownApp = null;
				detailShownItemView = null;
			} else if (requestCode == OFFER_DETAIL_REQUEST_CODE
					&& resultCode == 2) {
				// Result 2 drops the row from the list.
				adapter.remove(detailShownApp);
				adapter.notifyDataSetChanged();
				detailShownApp = null;
				detailShownItemView = null;
			} else if (requestCode == OFFER_DETAIL_REQUEST_CODE
					&& resultCode == 0) {
				if (data != null) {
					// Result 0 copies status and curact back from the app the detail screen
					// returned, then updates the button to match.
					Apps dApp = (Apps) data.getSerializableExtra("App");
					detailShownApp.status = dApp.status;
					detailShownApp.curact = dApp.curact;
					if (detailShownApp.status == 3) {
						detailShownItemView.actionBtn
								.setBackgroundDrawable(installNormal);
					} else if (detailShownApp.status == 4
							|| detailShownApp.status == 5) {
						detailShownItemView.actionBtn
								.setBackgroundDrawable(runNormal);
					}
				}
				detailShownApp = null;
				detailShownItemView = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshScore();

		// app phase
		AppRecordDao recordDao = new AppRecordDao(this);
		boolean needRefresh = false;

		// A pending install at status 3 becomes 4 once the package is installed, or 5 when curact
		// is already 3; apps with action at most 3 leave the list. Status 5 entries are reset to 3
		// or 0 if uninstalled and dropped.
		for (int i = 0; i < installingApps.size(); i++) {
			Apps app = installingApps.get(i);
			MainLoadCavasItemView itemView = installingAppViews.get(i);
			String pkName = app.pkName;
			if (app.status == 3) {
				if (Util.isAppInstalled(activity, pkName)) {
					app.status = 4;

					app.curact = recordDao.getCurAct(app.pkName);
					if (app.curact == 3) {
						app.status = 5;
					}
					if (itemView != null) {
						itemView.actionBtn.setBackgroundDrawable(runNormal);
					}
					if (app.action <= 3) {
						adapter.remove(app);
						needRefresh = true;
					}
				}
			} else if (app.status == 5) {
				if (!Util.isAppInstalled(activity, pkName)) {
					if (Util.isAppDownloaded(activity, app)) {
						app.status = 3;
						if (itemView != null) {
							itemView.actionBtn.setBackgroundDrawable(installNormal);
						}
					} else {
						app.status = 0;
						if (itemView != null) {
							itemView.actionBtn
									.setBackgroundDrawable(downloadNormal);
						}
					}
				}
				// Removal shifts later entries down, so i steps back to visit the one now at this
				// index; both lists shrink together to stay aligned.
				installingApps.remove(i);
				installingAppViews.remove(i);
				i--;
			}
		}
		// Whatever is left is cleared as well, so these lists only hold installs started since the
		// previous onResume.
		if (installingApps.size() > 0) {
			installingApps.clear();
			installingAppViews.clear();
		}

		if (needRefresh) {
			adapter.notifyDataSetChanged();
			needRefresh = false;
		}

		// 运行中应用
		if (runningApp != null && runningItemView != null) {
			// Back from a launch: status 4 becomes 5 and action at most 3 removes the row; a
			// status 5 app is removed only when its action is 4.
			if (Util.isAppInstalled(activity, runningApp.pkName)) {
				if (runningApp.status == 4) {
					runningApp.status = 5;
					if (runningApp.action <= 3) {
						adapter.remove(runningApp);
						needRefresh = true;
					}
				} else if (runningApp.status == 5) {
					if (runningApp.action == 4) {
						adapter.remove(runningApp);
						needRefresh = true;
					}
				}
			}
			runningApp = null;
			runningItemView = null;
		}

		// The same install check for a row whose detail screen was open and was not settled by
		// onActivityResult.
		if (detailShownApp != null && detailShownItemView != null) {
			if (detailShownApp.status == 3) {
				if (Util.isAppInstalled(activity, detailShownApp.pkName)) {
					detailShownApp.status = 4;

					detailShownApp.curact = recordDao
							.getCurAct(detailShownApp.pkName);
					if (detailShownApp.curact == 3) {
						detailShownApp.status = 5;
					}
					detailShownItemView.actionBtn
							.setBackgroundDrawable(runNormal);
					if (detailShownApp.action <= 3) {
						adapter.remove(detailShownApp);
						needRefresh = true;
					}
				}
			} else if (detailShownApp.status == 5) {
				if (!Util.isAppInstalled(activity, detailShownApp.pkName)) {
					if (Util.isAppDownloaded(activity, detailShownApp)) {
						detailShownApp.status = 3;
						detailShownItemView.actionBtn
								.setBackgroundDrawable(installNormal);
					} else {
						detailShownApp.status = 0;
						detailShownItemView.actionBtn
								.setBackgroundDrawable(downloadNormal);
					}
				}
			}
			detailShownApp = null;
			detailShownItemView = null;
		}
		if (needRefresh) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate and pauses every registered downloader.
		unregisterReceiver(myReceiver);
		Set<String> keySet = downloaders.keySet();
		for (String key : keySet) {
			Downloader downloader = downloaders.get(key);
			if (downloader != null) {
				downloader.pause();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Draws the score followed by the Config sn word; for score 250, characters 0 to 3 get size 16
	 * and the space plus word get size 12, both converted by Util.getScreenPixels.
	 */
	private void refreshScore() {
		ScoreManager manager = new ScoreManager(activity);
		int score = manager.getScore();
		Config config = new Config(activity);
		String sn = config.getString("sn");
		String str = (score + " " + sn);
		Spannable WordtoSpan = new SpannableString(str);

		WordtoSpan.setSpan(
				new AbsoluteSizeSpan(Util.getScreenPixels(activity, 16)), 0,
				(score + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(
				new AbsoluteSizeSpan(Util.getScreenPixels(activity, 12)),
				(score + "").length(), str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText(WordtoSpan);
	}

	/**
	 * Prepares one download off the UI thread: makes or reuses the Downloader, reads its saved
	 * progress, posts a what 2 message and starts the transfer only when it is the sole queued
	 * one.
	 */
	private class DownloadStartThread extends Thread {

		/**
		 * Read by actionButtonClick so that no second thread is started while this one runs.
		 */
		public boolean isRunning = false;
		Apps app;
		MainLoadCavasItemView itemView;

		public DownloadStartThread(Apps app, MainLoadCavasItemView itemView) {
			this.app = app;
			this.itemView = itemView;
		}

		@Override
		public void run() {
			isRunning = true;
			Downloader downloader = downloaders.get(app.url);
			if (downloader == null) {
				File sdDir = null;

				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				// Without an SD card a what -1 message with arg2 1 is posted, so downloadHandler
				// shows the SD card toast and resets the row.
				if (!sdCardExist) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = app;
					msg.arg1 = Util.parseInt(itemView.getTag());
					msg.arg2 = 1;// 1 - 没有SD卡
					downloadHandler.sendMessage(msg); // 发送消息
					isRunning = false;
					actionBtnEnable = true;
					return;
				}
				sdDir = Environment.getExternalStorageDirectory();

				String path = sdDir.getAbsolutePath() + "/" + CACHE_PATH
						+ "/" + activity.getApplicationContext().getPackageName() + "/";

				File pathFile = new File(path);
				if (pathFile != null && !pathFile.exists()) {
					pathFile.mkdirs();
				}

				// A target outside the cache folder is reported as a general failure, arg2 0,
				// before any Downloader is created.
				if (!isInDirectory(pathFile, new File(path + app.pkName + ".apk"))) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = app;
					msg.arg1 = Util.parseInt(itemView.getTag());
					msg.arg2 = 0;
					downloadHandler.sendMessage(msg);
					isRunning = false;
					actionBtnEnable = true;
					return;
				}

				downloader = new Downloader(app, path + app.pkName + ".apk",
						activity, downloadHandler);

				downloader.setItemViewTag(Util.parseInt(itemView.getTag()));
				// Registered in both map and queue; a queue size of 1 below then means it is the
				// head and may start at once.
				downloaders.put(app.url, downloader);

				downloaderQueue.add(downloader);
				L.e("TAG2", "/" + itemView.getTag());
			}

			// A downloader already transferring is left alone and only the gate is reopened.
			if (downloader.isdownloading()) {
				isRunning = false;
				actionBtnEnable = true;
			} else {
				L.e("start", "/startThread");

				LoadInfo loadInfo = downloader.getDownloaderInfors();
				app.maxLength = loadInfo.getFileSize();
				app.curProgress = loadInfo.getComplete();
				// Saved progress as a percent, e.g. 750 of 3000 bytes gives 0.25, times 10000 is
				// 2500, divided by 100 is 25.0.
				app.curProgressD = 1d * Math.round(1d * loadInfo.getComplete()
						/ loadInfo.getFileSize() * 10000) / 100;

				int tag = Util.parseInt(itemView.getTag());
				Message msg = new Message();
				msg.obj = app;
				msg.arg1 = tag;
				msg.what = 2;
				downloadHandler.sendMessage(msg);// 发送消息

				// Otherwise it waits in the queue until the head finishes in downloadHandler or is
				// paused in actionButtonClick, which then starts it.
				if (downloaderQueue.size() == 1) {

					downloaderQueue.peek().download();
				}

				L.e("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx",
						"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
				actionBtnEnable = true;
				isRunning = false;
			}
		}
	}

	/**
	 * True only if the file's canonical path begins with the folder's canonical path plus a
	 * separator; the separator keeps a sibling like pkg2 from matching folder pkg. An IOException
	 * counts as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the static key so onCreate can restore it after recreation.
		outState.putString("ADMOGO_KEY", MainLoadCavasManager.ADMOGO_KEY);
		super.onSaveInstanceState(outState);
	}

	// Shows the next page of the loaded list
	Handler refreshHandler = new Handler() {
		// Footer step using the page size from Config ps rather than the arg1 of the load message;
		// otherwise it follows the same paging rules as the what 1 branch of handler.
		@Override
		public void handleMessage(Message msg) {
			int ps = new Config(activity).getInt("ps");

			List<Apps> pageAppList;
			if (appList.size() > nextPage * ps) {
				pageAppList = appList.subList(0, nextPage * ps);
				adapter.setList(pageAppList);
				adapter.notifyDataSetChanged();
				offerView.footerView.complete();
				nextPage++;
			} else {
				pageAppList = appList;
				if (appList.size() <= (nextPage - 1) * ps) {
					offerView.footerView.complete();
					offerView.setFooterViewEnable(false);
				} else {
					adapter.setList(pageAppList);
					adapter.notifyDataSetChanged();
					offerView.footerView.complete();
					nextPage++;
					offerView.setFooterViewEnable(false);

				}
			}
		}
	};
}
