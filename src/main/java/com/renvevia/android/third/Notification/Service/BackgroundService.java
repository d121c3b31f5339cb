/*
 * Shows reminder notifications while a watched package is idle, on schedules fetched as JSON from
 * a stored URL. onCreate registers one receiver for three actions. Each start command reloads the
 * package name and URL from preferences, restores when the package was last seen running, starts
 * the polling thread and fetches the schedule on a worker thread. The polling thread wakes every
 * 30 seconds and tests whether the package is running. In each new wall-clock minute while it is
 * not, it runs the six CheckNotifyType methods, which measure idle time through GetPassMinute and
 * read the lists the fetch fills under the same service monitor.
 */
package com.renvevia.android.third.Notification.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.renvevia.android.third.Notification.utils.JsonExpress;
import com.renvevia.unityd.showNotification.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundService extends Service {
	// static values
	public static final String EXISTNOTIFICALCEL = "existNotifiCalcel";
	public static final String EXISTNOTIFICLICK = "existNotifiClick";
	public static final String TS_START = "tsstart";

	/**
	 * Only written to the log, at each start command and each fetch.
	 */
	private static String VER = "140924.1507";

	private static String TAG = "BackgroundService";

	public static String infoUrl = "";

	/**
	 * Counts polling passes since the last start command; the running test happens on passes where
	 * this is a multiple of gapMinsCheckUnityIsRunning.
	 */
	private int checkUnityRunningCounter; // 累计计时

	/**
	 * 30000 ms gives about two passes per minute; the minuteChanged test keeps the idle checks to
	 * one run per wall-clock minute.
	 */
	private final int sleepTime = 1000 * 30; // 每次间隔30秒
	/**
	 * With 1, every pass count is a multiple, so the running test happens on each pass.
	 */
	private int gapMinsCheckUnityIsRunning = 1; // 每隔多少次循环检查天枢是否运行
	/**
	 * Compared with idle minutes: a fetch is requested when passTime is 0, 10, 20 and so on.
	 */
	private int gapMinsGetMessage = 10; // 每间隔10分钟向服务器取一次提示消息

	/**
	 * Time the package was last seen running. It is restored from the "lastTimeData" preference in
	 * onStart and reset to now on each pass that finds the package running; GetPassMinute measures
	 * idle time from it.
	 */
	private Calendar lastGameCalendar = null;
	/**
	 * Time of the current polling pass, replaced at the start of each pass before any check reads
	 * it.
	 */
	private Calendar nowCalendar = null;
	/**
	 * Holds the time onCreate ran, so type 6 counts its days from the creation of this service
	 * object.
	 */
	private Calendar installCalendar = null;

	private String packageName = null;
	private String notifyUrl = ""; // 提示文本地址

	/**
	 * Set by showNotification and cleared when the cancel or click action arrives.
	 */
	private boolean isExistTianSuNotifi = false; // 当前是否有我们的通知显示
	/**
	 * Written by the loop on each running test and by the TS_START broadcast; the loop's next test
	 * overwrites the broadcast's value.
	 */
	private boolean isTianshuRunning = false; // 天枢是否在运行
    /**
     * One receiver serves all three actions registered in onCreate; it only flips flags that the
     * polling thread reads.
     */
    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG,
					"This In BackgroundService ServiceBroadcastReceiver OnReceive");
			Log.i(TAG, intent.getAction() + "=======");
			if (intent.getAction().equals(EXISTNOTIFICALCEL)) {
				Log.i(TAG, "onReceive = EXISTNOTIFICALCEL");
				isExistTianSuNotifi = false;
			}
			if (intent.getAction().equals(EXISTNOTIFICLICK)) {
				Log.i(TAG, "onReceive = EXISTNOTIFICLICK");
				isExistTianSuNotifi = false;
			}
			// Ending loop mode here makes CheckNotifyType1, once the package is idle again, go
			// back to trigger times counted by GetPassMinute instead of time since the last loop
			// tip.
			if (intent.getAction().equals(TS_START)) {
				Log.i(TAG, "onReceive = TS_START");
				isTianshuRunning = true;
                loopTipMode = false;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册消息接收器
		// 监听状态栏取消消息
		IntentFilter intentFilterCancel = new IntentFilter();

		intentFilterCancel.addAction(EXISTNOTIFICALCEL);
		// Maximum priority places this receiver first when any of these actions is sent as an
		// ordered broadcast.
		intentFilterCancel.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(serviceReceiver, intentFilterCancel);
		Log.i(TAG, "intentFilterCancel.addAction(EXISTNOTIFICALCEL)");

		// 监听状态栏点击消息
		IntentFilter intentFilterClick = new IntentFilter();

		intentFilterClick.addAction(EXISTNOTIFICLICK);
		intentFilterClick.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(serviceReceiver, intentFilterClick);
		Log.i(TAG, "intentFilterCancel.addAction(EXISTNOTIFICLICK)");

		// 监听天枢启动
		IntentFilter intentFilterTsStart = new IntentFilter();

		intentFilterTsStart.addAction(TS_START);
		intentFilterTsStart.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(serviceReceiver, intentFilterTsStart);
		Log.i(TAG, "intentFilterCancel.addAction(TS_START)");

        // Reset whenever the service object is created again, so the type 6 day count restarts
        // from that moment.
        installCalendar = Calendar.getInstance();
        Log.i(TAG, "installCalendar  at " + installCalendar.get(Calendar.HOUR_OF_DAY) + ":" + installCalendar.get(Calendar.MINUTE));
	}

	// 读取package名字
	@Override
	public void onStart(Intent intent, int startId) {
		// Runs for every start command. A repeated command reloads the settings, re-reads the
		// saved time, clears notifyedType3 and fetches again, while the existing notification
		// lists stay until that fetch replaces them.
		super.onStart(intent, startId);
		Log.i(TAG, "BackgroundService.onStart VER=" + VER);
		SharedPreferences sp = this.getSharedPreferences("packNameFile",
				Context.MODE_PRIVATE);

		// Falls back to this package name when none was saved.
		packageName = sp.getString("PackageName",
				"tsjj.renvevia.com.renvevia");

		// With no saved URL the fetch logs and returns, so every list stays empty and all six
		// checks end early.
		notifyUrl = sp.getString("NotifyUrl", ""); // 提示文地址

		Log.i(TAG, "packageName = " + packageName);

		Log.i(TAG, "notifyUrl = " + notifyUrl);

		// Must be set before the loop runs: the checks, GetPassMinute and the minuteChanged
		// comparison all read it.
		nowCalendar = Calendar.getInstance();
        lastGameCalendar = Calendar.getInstance(); // 初始化记录游戏完成意外退出时间
        SharedPreferences spLastTimeData = getSharedPreferences("lastTimeData", Context.MODE_PRIVATE);
        if(spLastTimeData != null) {
            // The default is the current time, so with nothing saved idle time starts at 0. A
            // saved value replaces it: a save from 90 minutes ago makes passTime 90 at once.
            long lastMillis = spLastTimeData.getLong("lastMillis", System.currentTimeMillis());
            if(lastMillis > 0) {
                Log.i(TAG, "GetLastGameCalender form localSave lastMillis=" + lastMillis);
                lastGameCalendar.setTimeInMillis(lastMillis);
            }
        }
		Log.i(TAG, "nowCalendar  at " + nowCalendar.get(Calendar.HOUR_OF_DAY)
				+ ":" + nowCalendar.get(Calendar.MINUTE));
		Log.i(TAG, "lastGameCalendar  at "
				+ lastGameCalendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ lastGameCalendar.get(Calendar.MINUTE));

        // notifyedType3 is cleared on each start command but notifyedType6 is not, so a shown type
        // 6 tip stays spent for this service object.
        notifyedType3 = false;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Restarts the pass count, which only changes when the running test falls due.
				checkUnityRunningCounter = 0;
				// A second start command finds the loop already started, and a thread starts only once.
				synchronized (BackgroundService.this) {
					if (mThread.getState() == Thread.State.NEW) {
						mThread.start();
					}
				}
			}
		}).start();
        // Runs alongside the thread startup above; the fetch runs on its own thread, so onStart
        // returns without waiting for the network.
        requestInfo();
	}

	// Ends the polling loop, waking it from its sleep, and drops the receiver registered in onCreate.
	@Override
	public void onDestroy() {
		destroyed = true;
		mThread.interrupt();
		unregisterReceiver(serviceReceiver);
		super.onDestroy();
	}

	/**
	 * Written on the main thread in onDestroy and read by the polling loop; volatile makes the
	 * write visible to the loop's next test.
	 */
	private volatile boolean destroyed = false;

	/**
	 * Created with the service object. Each pass updates the running flag and the clock, then
	 * either resets the idle timer or runs the idle checks, then sleeps.
	 */
	private Thread mThread = new Thread() { // 每30秒检测一次天枢是否在运行
		public void run() {
			// An interrupt from onDestroy cuts the sleep short; the exception is caught and this
			// test then ends the loop.
			while (!destroyed) {
				try {
					checkUnityRunningCounter++; // 每次自增1
                    Log.i("HIPPO", "checkUnityRunningisTianshuRunning : " + isTianshuRunning);
                    Log.i("HIPPO", "checkUnityRunningCounter : " + checkUnityRunningCounter);
                    Log.i("HIPPO", "checkUnityRunninggapMinsCheckUnityIsRunning : " + gapMinsCheckUnityIsRunning);
					if (checkUnityRunningCounter
							% gapMinsCheckUnityIsRunning == 0) {
						Log.i(TAG, " Tian shu Checking In running");
						isTianshuRunning = IsTianSuRunning(packageName);
						Log.i(TAG, "Return IsTianSuRunning ====== :"
								+ isTianshuRunning);
                        // The saved value is lastGameCalendar from before this pass resets it
                        // below. After a restart, idle time therefore resumes from the previous
                        // pass, about 30 seconds before the package was last seen.
                        if(isTianshuRunning) {
                            SharedPreferences mSharedPreferences = getSharedPreferences("lastTimeData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putLong("lastMillis", lastGameCalendar.getTimeInMillis());
                            editor.commit();
                        }
					}

                    // Compares day of year, hour and minute. Of two passes in the same minute,
                    // such as 14:05:10 and 14:05:40, at most one runs the idle checks; an
                    // unchanged minute still updates nowCalendar.
                    boolean minuteChanged = false;
                    Calendar nowCalendarTemp = Calendar.getInstance();
                    if(nowCalendar.get(Calendar.DAY_OF_YEAR) != nowCalendarTemp.get(Calendar.DAY_OF_YEAR)
                            || nowCalendar.get(Calendar.HOUR_OF_DAY) != nowCalendarTemp.get(Calendar.HOUR_OF_DAY)
                            || nowCalendar.get(Calendar.MINUTE) != nowCalendarTemp.get(Calendar.MINUTE)) {
                        minuteChanged = true;
                    }
                    nowCalendar = nowCalendarTemp;
                    // While the package runs, type 4 memory is cleared so its conditions may fire
                    // again in the next idle stretch, loop mode ends and the idle timer restarts
                    // at 0.
                    if (isTianshuRunning) { // 游戏在运行中，记录
                        notifyedList.clear();
                        loopTipMode = false;
						// 记录游戏完成时候的时间
						Log.i(TAG, "Tian shu is  running");
						lastGameCalendar = Calendar.getInstance();
						Log.i(TAG, "************************** lastGameCalendar  at "
										+ lastGameCalendar
												.get(Calendar.HOUR_OF_DAY)
										+ ":"
										+ lastGameCalendar.get(Calendar.MINUTE));
                    } else if(minuteChanged){
						Log.i(TAG, "Tian shu is NOT running");
						Log.i(TAG,
								"======================== isExistTianSuNotifi = "
										+ isExistTianSuNotifi);
						Log.i(TAG,
								"======================== lastGameCalendar  at "
										+ lastGameCalendar
												.get(Calendar.HOUR_OF_DAY)
										+ ":"
										+ lastGameCalendar.get(Calendar.MINUTE));

						// Whole minutes since the package was last seen: last seen at 14:00 and
						// now 15:25 gives 85.
						int passTime = GetPassMinute(); // 游戏结束后经过的时间，分钟
						Log.i(TAG, "======================== passTime = "
								+ passTime);

                        // Picks up a changed schedule every ten idle minutes; the fetch runs on
                        // its own thread and does not delay this pass.
                        if(passTime % gapMinsGetMessage == 0) {
                            requestInfo();
                        }

                        // All six run in order each idle minute. Every notification uses the same
                        // id, so a later type shown in the same minute replaces an earlier one.
                        CheckNotifyType1();
                        CheckNotifyType2();
                        CheckNotifyType3();
                        CheckNotifyType4();
                        CheckNotifyType5();
                        CheckNotifyType6();
					}

					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// ============================type=============================
    // 1
	private JSONArray loopTimeList = null;
	private JSONArray loopContentList = null;
    /**
     * remindTimes of the entry chosen in the latest CheckNotifyType1 run; it keeps its old value
     * when no entry qualifies.
     */
    private int loopTipTime = 0;
    /**
     * True after a loop tip has been shown, until the package is found running or TS_START
     * arrives.
     */
    private boolean loopTipMode = false;
    /**
     * Time the latest loop tip was shown, read by GetLoopPassMinute.
     */
    private Calendar loopTipCalendar = null;
	/**
	 * Outside loop mode this fires when idle minutes are a multiple of the largest triggerTimes
	 * not above them; in loop mode it fires when minutes since the last tip are a multiple of the
	 * chosen remindTimes. With entries {60,120} and {180,240}: at idle 60 it fires. At idle 180,
	 * loopTipTime becomes 240 while the tip is 120 minutes old, so nothing fires. At idle 300 the
	 * tip is 240 minutes old and it fires again.
	 */
	private void CheckNotifyType1() {
        Log.i(TAG, "");
        Log.i(TAG, "CheckNotifyType1"
                + "  at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));

        // Either list missing or empty leaves the method without showing anything.
        if(loopTimeList == null || loopTimeList.length() == 0 || loopContentList == null || loopContentList.length() == 0)  {
            Log.w(TAG, "loopTimeList or loopContentList= null");
            return;
        }

        int passTime = GetPassMinute();
        try {
            int checkPassTime = 0;
            for(int i = 0; i < loopTimeList.length(); ++i) {
                JSONObject loopTimesListInfo = loopTimeList.getJSONObject(i);
                final int triggerTimes = loopTimesListInfo.getInt("triggerTimes");
                final int remindTimes = loopTimesListInfo.getInt("remindTimes");

                Log.w(TAG, "loopTimeList" + i + " triggerTimes=" + triggerTimes + " remindTimes=" + remindTimes);
                if(passTime >= triggerTimes) {
                    // The >= lets a later entry with an equal triggerTimes win, and entries need
                    // not be sorted.
                    if(triggerTimes >= checkPassTime) {
                        checkPassTime = triggerTimes;
                        loopTipTime = remindTimes;
                    }
                }
            }

            // In loop mode the selection above only updates loopTipTime; timing then counts from
            // the last tip.
            if(loopTipMode) {
                passTime = GetLoopPassMinute();
                checkPassTime = loopTipTime;
            }

            Log.w(TAG, "loopTipMode=" + loopTipMode + " passTime=" + passTime + " checkPassTime=" + checkPassTime);

            // Zero means no entry has been reached yet, and the test also keeps the modulo from
            // dividing by zero.
            if(checkPassTime != 0 && passTime % checkPassTime == 0) {
                loopTipMode = true;
                loopTipCalendar = Calendar.getInstance();
                // Math.random() is below 1, so the index runs from 0 to length minus 1.
                JSONObject loopContent = loopContentList.getJSONObject((int)(Math.random() * loopContentList.length()));

                String subject = loopContent.getString("subject");
                String body = loopContent.getString("body");
                showNotification(subject, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole minutes since the last loop tip, or 0 before any tip; 150 seconds gives 2.
     */
    private int GetLoopPassMinute() {
        if (loopTipCalendar == null || nowCalendar == null) {
            return 0;
        } else {
            long now = nowCalendar.getTimeInMillis();
            long last = loopTipCalendar.getTimeInMillis();
            return (int) ((now - last) / (1000 * 60)); // 返回分钟，不计算秒
        }
    }

	// ===============================2======================================
	// 从server返回
	private ArrayList<JSONObject> notifyInfoList2 = new ArrayList<JSONObject>();

	/**
	 * Shows the first entry whose clock time equals the current hour and minute. There is no idle
	 * threshold beyond the package not running, and with one run per minute each entry can match
	 * at most once a day.
	 */
	private synchronized void CheckNotifyType2() {
        Log.i(TAG, "");
        Log.i(TAG, "CheckNotifyType2"
                + "  at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));

        Calendar tmpFixedTimeCalendar = Calendar.getInstance();
		// A malformed entry throws and the catch below ends the scan, so later entries are not
		// checked this minute.
		try {
			if (notifyInfoList2 != null && notifyInfoList2.size() > 0) {

				for (int i = 0; i < notifyInfoList2.size(); ++i) {
					JSONObject notifyInfo = notifyInfoList2.get(i);
					final String conditions = notifyInfo
							.getString("conditions");
					Log.i(TAG, "conditions" + conditions);
					// Calendar is lenient by default, so the time is read back normalized: "24:30"
					// compares as 0:30.
					String[] sArray = conditions.split(":");
					tmpFixedTimeCalendar.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(sArray[0]));
					tmpFixedTimeCalendar.set(Calendar.MINUTE,
							Integer.parseInt(sArray[1]));
					if (tmpFixedTimeCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar
							.get(Calendar.HOUR_OF_DAY)
							&& tmpFixedTimeCalendar.get(Calendar.MINUTE) == nowCalendar
									.get(Calendar.MINUTE)) {
						Log.i(TAG, "We Are In OK The Time CheckNotifyType2");
						String notifyTitle = notifyInfo
								.getString("subjects");
						String notifyMsg = notifyInfo.getString("bodys");

						showNotification(notifyTitle, notifyMsg);

                        return;
					}
				}
			} else {
				Log.w(TAG,
						"get message from service's notifyInfoList2 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ===============================3======================================
	private ArrayList<JSONObject> notifyInfoList3 = new ArrayList<JSONObject>(); // 从server返回
	/**
	 * Set when a type 3 tip is shown and cleared on each start command, so at most one type 3 tip
	 * appears per start command.
	 */
	private boolean notifyedType3 = false;

	/**
	 * Conditions "N" fire at N:00 on the clock when idle time is at least N hours; "3" shows at
	 * 03:00 after 180 idle minutes.
	 */
	private synchronized void CheckNotifyType3() {
        Log.i(TAG, "");
        Log.i(TAG, "CheckNotifyType3"
                + "  at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE)
                + " notifyedType3=" + notifyedType3);

		if (!notifyedType3) {
			Calendar tmpFixedTimeCalendar = Calendar.getInstance();
			try {
				if (notifyInfoList3 != null && notifyInfoList3.size() > 0) {

					for (int i = 0; i < notifyInfoList3.size(); ++i) {
						JSONObject notifyInfo = notifyInfoList3.get(i);
						final String conditions = notifyInfo
								.getString("conditions");
						Log.i(TAG, "conditions" + conditions);

						int checkPassTime = Integer.parseInt(conditions);

						// Hours to minutes; dividing by 60 below gives N back as the hour to
						// match.
						checkPassTime *= 60;

						tmpFixedTimeCalendar.set(Calendar.HOUR_OF_DAY,
								checkPassTime / 60);

						tmpFixedTimeCalendar.set(Calendar.MINUTE, 0);

						if (tmpFixedTimeCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar
								.get(Calendar.HOUR_OF_DAY)
								&& tmpFixedTimeCalendar.get(Calendar.MINUTE) == nowCalendar
										.get(Calendar.MINUTE)) {

							int passTime = GetPassMinute();

                            Log.i(TAG, "We Are In OK The Time CheckNotifyType3 checkPassTime="
                                    + checkPassTime + " passTime=" + passTime + " notifyed=" + notifyedList.contains(conditions));

							if (passTime >= checkPassTime) {
								String notifyTitle = notifyInfo
										.getString("subjects");
								String notifyMsg = notifyInfo
										.getString("bodys");

								showNotification(notifyTitle, notifyMsg);
								//这个标记只用于提示其只提示一次就不在提示
                                notifyedType3 = true;

                                return;

							}
						}
					}
				} else {
					Log.w(TAG,
							"get message from service's notifyInfoList3 infoList is 0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ===============================4======================================
	private ArrayList<JSONObject> notifyInfoList4 = new ArrayList<JSONObject>(); // 从server返回
	/**
	 * Condition strings already shown as type 4, cleared whenever the loop finds the package
	 * running.
	 */
	private ArrayList<String> notifyedList = new ArrayList<String>(); // 已提示过的条件

	/**
	 * Conditions "N;HH:MM" fire at HH:MM once idle for at least N hours, once per condition string
	 * per idle stretch. "2;20:30" shows at 20:30 after 120 idle minutes. Two entries with the same
	 * condition string share one slot, so only the first shows.
	 */
	private synchronized void CheckNotifyType4() {
        Log.i(TAG, "");
        Log.i(TAG, "CheckNotifyType4"
                + "  at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));

		Calendar tmpFixedTimeCalendar = Calendar.getInstance();
		try {
			if (notifyInfoList4 != null && notifyInfoList4.size() > 0) {

				for (int i = 0; i < notifyInfoList4.size(); ++i) {
					JSONObject notifyInfo = notifyInfoList4.get(i);
					final String conditions = notifyInfo
							.getString("conditions");
					Log.i(TAG, "conditions" + conditions);

					// A missing ';' or ':' makes an index access throw; the catch below then stops
					// the scan for this minute.
					String[] sArray = conditions.split(";");
					int checkPassTime = Integer.parseInt(sArray[0]);

					checkPassTime *= 60;

					String[] sArray2 = sArray[1].split(":");
					tmpFixedTimeCalendar.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(sArray2[0]));
					tmpFixedTimeCalendar.set(Calendar.MINUTE,
							Integer.parseInt(sArray2[1]));

					if (tmpFixedTimeCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar
							.get(Calendar.HOUR_OF_DAY)
							&& tmpFixedTimeCalendar.get(Calendar.MINUTE) == nowCalendar
									.get(Calendar.MINUTE)) {

						int passTime = GetPassMinute();

						Log.i(TAG, "We Are In OK The Time CheckNotifyType4 checkPassTime="
										+ checkPassTime
										+ " passTime="
										+ passTime
                                        + " notifyed="
										+ notifyedList.contains(conditions));

						if (passTime >= checkPassTime) {
							// 已经提示过的条件不再提示
							if (!notifyedList.contains(conditions)) {
								String notifyTitle = notifyInfo
										.getString("subjects");
								String notifyMsg = notifyInfo.getString("bodys");

								showNotification(notifyTitle, notifyMsg);

								notifyedList.add(conditions);

                                return;

							}

						}
					}
				}
			} else {
				Log.w(TAG,
						"get message from service's notifyInfoList4 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ===============================5======================================
	private ArrayList<JSONObject> notifyInfoList5 = new ArrayList<JSONObject>(); // 从server返回

	/**
	 * Type 5 conditions are "D;N;HH:MM". D+1 is set as DAY_OF_WEEK and compared with today's, so D
	 * matches when Calendar.DAY_OF_WEEK is D+1. For example, 1 matches Monday (2), and 0 or 7
	 * matches Sunday (1). With no once-only guard it fires again the next week if the player is
	 * still idle.
	 */
	private synchronized void CheckNotifyType5() {
        Log.i(TAG, "");
        Log.i(TAG, "CheckNotifyType5"
                + "  at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE));
		Calendar tmpFixedTimeCalendar = Calendar.getInstance();
		try {
			if (notifyInfoList5 != null && notifyInfoList5.size() > 0) {

				for (int i = 0; i < notifyInfoList5.size(); ++i) {
					JSONObject notifyInfo = notifyInfoList5.get(i);
					final String conditions = notifyInfo
							.getString("conditions");
					Log.i(TAG, "conditions" + conditions);

					String[] sArray = conditions.split(";");

					int dayOfWeek = Integer.parseInt(sArray[0]);

					int checkPassTime = Integer.parseInt(sArray[1]);

					// Hours to minutes: "1;2;09:00" needs 120 idle minutes at Monday 09:00.
					checkPassTime *= 60;

					String[] sArray2 = sArray[2].split(":");

					// 星期几
					tmpFixedTimeCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
					tmpFixedTimeCalendar.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(sArray2[0]));
					tmpFixedTimeCalendar.set(Calendar.MINUTE,
							Integer.parseInt(sArray2[1]));

					Log.i(TAG, "calendar "
							+ tmpFixedTimeCalendar.get(Calendar.DAY_OF_WEEK)
							+ "-"
							+ tmpFixedTimeCalendar.get(Calendar.HOUR_OF_DAY)
							+ ":"
							+ tmpFixedTimeCalendar.get(Calendar.MINUTE)
							+ " vs "
							+ nowCalendar.get(Calendar.DAY_OF_WEEK)
							+ "-"
							+ nowCalendar.get(Calendar.HOUR_OF_DAY)
							+ ":"
							+ nowCalendar.get(Calendar.MINUTE));

					if (tmpFixedTimeCalendar.get(Calendar.DAY_OF_WEEK) == nowCalendar
							.get(Calendar.DAY_OF_WEEK)
							&& tmpFixedTimeCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar
									.get(Calendar.HOUR_OF_DAY)
							&& tmpFixedTimeCalendar.get(Calendar.MINUTE) == nowCalendar
									.get(Calendar.MINUTE)) {

						int passTime = GetPassMinute();

						Log.i(TAG,
								"We Are In OK The Time CheckNotifyType5 checkPassTime="
										+ checkPassTime + " passTime="
										+ passTime);

						// Only the first matching entry is shown in a given minute.
						if (passTime >= checkPassTime) {
							String notifyTitle = notifyInfo
									.getString("subjects");
							String notifyMsg = notifyInfo.getString("bodys");

							showNotification(notifyTitle, notifyMsg);
                            return;
						}
					}

				}
			} else {
				Log.w(TAG,
						"get message from service's notifyInfoList5 infoList is 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ===============================6======================================
	private ArrayList<JSONObject> notifyInfoList6 = new ArrayList<JSONObject>(); // 从server返回
	/**
	 * Set after a type 6 tip; nothing in this class clears it, so each service object shows at
	 * most one type 6 tip.
	 */
	private boolean notifyedType6 = false;

	/**
	 * Type 6 conditions are "D;H". It fires at H:00 when the day is at least D days past
	 * installCalendar's, across a new year too, and idle time is at least H hours.
	 */
	private synchronized void CheckNotifyType6() {
        Log.i(TAG, "");
        Log.i(TAG, "CheckNotifyType6"
                + "  at " + nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE)
                + " notifyedType6=" + notifyedType6);

        if (!notifyedType6) {
            Calendar tmpFixedTimeCalendar = Calendar.getInstance();
            try {
                if (notifyInfoList6 != null && notifyInfoList6.size() > 0) {
                    for (int i = 0; i < notifyInfoList6.size(); ++i) {
                        JSONObject notifyInfo = notifyInfoList6.get(i);
                        final String conditions = notifyInfo.getString("conditions");
                        Log.i(TAG, "conditions" + conditions);

                        String[] sArray = conditions.split(";");
                        int configDay = Integer.parseInt(sArray[0]);
                        int configHour = Integer.parseInt(sArray[1]);

                        tmpFixedTimeCalendar.set(Calendar.HOUR_OF_DAY, configHour);
                        tmpFixedTimeCalendar.set(Calendar.MINUTE, 0);

                        if (tmpFixedTimeCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY)
                            && tmpFixedTimeCalendar.get(Calendar.MINUTE) == nowCalendar.get(Calendar.MINUTE)) {
                            // The hour also sets the idle threshold: "2;20" needs 1200 idle
                            // minutes at 20:00 on a day at least two past installDay.
                            int checkPassTime = configHour * 60;
                            int passTime = GetPassMinute();

                            int installDay = installCalendar.get(Calendar.DAY_OF_YEAR);
                            // Past the install year's end the days go on counting from its last day.
                            int nowDay = tmpFixedTimeCalendar.get(Calendar.DAY_OF_YEAR) + (tmpFixedTimeCalendar.get(Calendar.YEAR)
                                    - installCalendar.get(Calendar.YEAR)) * installCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                            Log.i(TAG, "We Are In OK The Time CheckNotifyType6"
                                    + " nowDay=" + nowDay
                                    + " installDay=" + installDay
                                + " checkPassTime="
                                    + checkPassTime +" passTime=" + passTime + " notifyed=" + notifyedList.contains(conditions));

                            if(nowDay >= installDay + configDay && passTime >= checkPassTime) {
                                String notifyTitle = notifyInfo.getString("subjects");
                                String notifyMsg = notifyInfo.getString("bodys");

                                showNotification(notifyTitle, notifyMsg);

                                notifyedType6 = true;

                                return;

                            }
                        }
                    }
                } else {
                    Log.w(TAG, "get message from service's notifyInfoList6 infoList is 0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	// 游戏意外退出后经过时间的分钟数
	private int GetPassMinute() {
		if (lastGameCalendar == null || nowCalendar == null) {
			return 0;
		} else {
			long now = nowCalendar.getTimeInMillis();
			long last = lastGameCalendar.getTimeInMillis();
			return (int) ((now - last) / (1000 * 60)); // 返回分钟，不计算秒
		}
	}

	/**
	 * 检查应用程序是否在运行
	 * 
	 * @param packageName
	 * @return
	 */
	protected boolean IsTianSuRunning(String packageName) {
		Log.i(TAG, "Tian shu package name = " + packageName);
		try {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> run = am
					.getRunningTasks(Integer.MAX_VALUE);

			for (ActivityManager.RunningTaskInfo info : run) {
				if (info.topActivity.getPackageName().equals(packageName)
						|| info.baseActivity.getPackageName().equals(
								packageName)) {
					Log.i(TAG, "Find It pro.processName = "
							+ info.topActivity.getPackageName()
							+ " info.baseActivity.getPackageName()="
							+ info.baseActivity.getPackageName());
					return true;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "============> BackgroundService.onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "BackgroundService.onUnbind");
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i(TAG, "BackgroundService.onRebind");
	}

	/**
	 * Each call starts a new thread so the network work stays off the polling and main threads.
	 */
	private void requestInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestInfoFromService();
			}
		}).start();
	}

	/**
	 * If the fetch fails, every list keeps its previous contents.
	 */
	private void requestInfoFromService() {
		Log.i(TAG, "BackgroundService VER=" + VER);

		if ("".equals(notifyUrl)) {
			Log.i(TAG, "notifyUrl is null");
		} else {
			Log.i(TAG, "Tian shu is downloaded service Info");
			
			// The random query value makes each request URL differ, which avoids cached responses.
			String serviceInfo = notifyUrl + "?t=" + Math.random();
			Log.i(TAG, "serviceInfoUrl=" + serviceInfo);
			HashMap<String, Object> infoMap = null;
			try {
				infoMap = JsonExpress.getInfo(serviceInfo);

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "infoMap cannot get!!!");
				return;
			}

            Log.i(TAG, "");
            Log.i(TAG, "check loopTimes");
            // Loop lists are replaced only when the reply has them; otherwise the previous ones
            // stay.
            if (infoMap.get("loopTimes") != null) {
                loopTimeList = (JSONArray) infoMap.get("loopTimes");
                Log.i(TAG,
                        "loopTimeList.length() = "
                                + loopTimeList.length());
                Log.i(TAG,
                        "loopTimeList = "
                                + loopTimeList);
            } else {
                Log.w(TAG, "loopTimes list is null");
            }

            Log.i(TAG, "");
            Log.i(TAG, "check loopContentList");
            if (infoMap.get("loopContentList") != null) {
                loopContentList = (JSONArray) infoMap.get("loopContentList");
                Log.i(TAG,
                        "loopContentList.length() = "
                                + loopContentList.length());
                Log.i(TAG,
                        "loopContentList = "
                                + loopContentList);
            } else {
                Log.w(TAG, "loopContentList list is null");
            }

			Log.i(TAG, "");
			Log.i(TAG, "check fixedContentsList");
			// Without fixedContentsList, lists 2 to 6 keep their old entries; with it, they are
			// rebuilt from scratch.
			if (infoMap.get("fixedContentsList") != null) {
                Log.i(TAG, "clear notifyInfoList2-6");
				// The checks are synchronized too, so they never see the lists half filled.
				synchronized (this) {
					notifyInfoList2.clear();
					notifyInfoList3.clear();
					notifyInfoList4.clear();
					notifyInfoList5.clear();
					notifyInfoList6.clear();
					JSONArray fixedContentsList = (JSONArray) infoMap
							.get("fixedContentsList");
					Log.i(TAG,
							"fixedContentsList.length() = "
									+ fixedContentsList.length());
					Log.i(TAG,
							"fixedContentsList = "
									+ fixedContentsList);
					try {

						for (int i = 0; i < fixedContentsList.length(); ++i) {
							JSONObject fixedContents = fixedContentsList
									.getJSONObject(i);
							// Entries with ableUse false, or with a typeId outside 2 to 6, are
							// dropped.
							boolean enabled = fixedContents.getBoolean("ableUse");
							if (enabled) {
								int typeId = fixedContents.getInt("typeId");
                                Log.i(TAG, "add typeId=" + typeId);
								switch (typeId) {
								case 2:
									notifyInfoList2.add(fixedContents);
									break;
								case 3:
									notifyInfoList3.add(fixedContents);
									break;
								case 4:
									notifyInfoList4.add(fixedContents);
									break;
								case 5:
									notifyInfoList5.add(fixedContents);
									break;
								case 6:
									notifyInfoList6.add(fixedContents);
									break;
								default:
									break;
								}
							}
						}
					} catch (JSONException e) {
						// A bad entry stops the rebuild, leaving the lists with only the entries
						// before it.
						e.printStackTrace();
					}
				}

			} else {
				Log.w(TAG, "fixedContentsList list is null");
			}
		}
	}

	/**
	 * Returns the enclosing service instance to whoever holds the binder.
	 */
	public class LocalBinder extends Binder {
		public BackgroundService getService() {
			return BackgroundService.this;
		}
	}

	/**
	 * Scans the list from getRunningServices for an entry whose class name equals this class's
	 * name.
	 */
	public static boolean checkServiceStatus(Context ctx) {
		final ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得正在运行的服务列表
		List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (BackgroundService.class.getName().equals(
					runningServiceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks a tip as shown and posts it with auto-cancel, default sound and a green light blinking
	 * 300 ms on and 1000 ms off. The fixed id R.string.app_name makes each new tip replace the one
	 * before.
	 */
	private void showNotification(String titleString, String contentString) {
		Log.i(TAG, "showNotification and isExistTianSuNotifi = "
				+ isExistTianSuNotifi);

		isExistTianSuNotifi = true;
		Log.i(TAG, "start BackgroundService.showNotification");
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.app_icon,
				contentString, System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;

		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Tapping sends notification_clicked and dismissing sends notification_canceled to
		// ServiceBroadcastReceiver.
		notification.contentIntent = getContentIntent();
		notification.deleteIntent = getDeleteIntent();

		notification.setLatestEventInfo(BackgroundService.this, titleString,
				contentString, notification.contentIntent);

		notificationManager.notify(R.string.app_name, notification);

		Log.i(TAG, "end BackgroundService.showNotification");
	}

	/**
	 * Both PendingIntents use request code 0, but their actions differ, so the system keeps them
	 * as separate PendingIntents.
	 */
	private PendingIntent getContentIntent() {

		Intent mIntent = new Intent(this, ServiceBroadcastReceiver.class);

		mIntent.setAction("notification_clicked"); // 发给ServiceBroadcastReceiver，动作为"notification_clicked"
		Log.i(TAG, "notification_clicked");

		return PendingIntent.getBroadcast(this, 0, mIntent, 0); // ContentIntent
																// 为新建的广播消息
	}

	/**
	 * Same target as getContentIntent with a different action; it is sent when the user dismisses
	 * the notification.
	 */
	private PendingIntent getDeleteIntent() {
		Intent mIntent = new Intent(this, ServiceBroadcastReceiver.class);

		mIntent.setAction("notification_canceled");
		Log.i(TAG, "notification_canceled");
		return PendingIntent.getBroadcast(this, 0, mIntent, 0); // 启动
																// BroadcastReceiver
	}

}
