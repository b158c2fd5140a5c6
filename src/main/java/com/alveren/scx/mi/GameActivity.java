/*
 * Hosts the native cocos2d game and connects it to Android services. On creation it picks a
 * carrier billing SDK from the SIM's IMSI, starts the Xiaomi login, and checks the daily login
 * award against Parse. That check compares the server time of a saved UserLogin row with the last
 * claimed timestamp in the "default" preferences, then passes a streak counter to the JniAgent.
 * The static entry points post messages to the shared GameActivityHandler, so onCreate must have
 * run before they are called.
 */
package com.alveren.scx.mi;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.alveren.scx.Util.DeviceInformation;
import com.alveren.scx.Util.ShareFileUtil;
import com.alveren.scx.Util.ShareUtil;
import com.alveren.scx.agent.JniAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameActivity extends NativeActivity {
	private static GameActivity _instance = null;

	static {
		System.loadLibrary("cocos2dcpp");
	}

	public static JniAgent _agent;
	public static GameActivityHandler _handler;
	/**
	 * A single worker thread, so dump uploads run one at a time in the order they are queued; the
	 * pool is shut down in onDestroy.
	 */
	public final ExecutorService _pool = Executors.newSingleThreadExecutor();

	public static final int CHINA_MOBILE = 1;
	public static final int CHINA_TELECOM = 2;

	/**
	 * Stays 0 until initTelecomPay matches an IMSI prefix and sets 1, 2 or 3; directPay sends only
	 * CHINA_TELECOM to the telecom SDK.
	 */
	public static int _operatorType = 0;
	/**
	 * Non-zero only after a successful Xiaomi login; the handler's PAYMENT_MESSAGE case uses it to
	 * choose Xiaomi pay over direct carrier billing.
	 */
	public static long sUserID = 0L;
	public int _TelecomOperator = 1;
	public ProgressBar progressBar;

	public static GameActivity getinstance() {
		return _instance;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		// The handler is built here on the main thread, so its default constructor binds it to the
		// main Looper and all posted work runs on the UI thread.
		_handler = new GameActivityHandler(_instance);
		_agent = new JniAgent(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// telecom
		try {
			// Any exception, such as a denied phone-state read, is printed so startup continues
			// without a carrier SDK.
			initTelecomPay();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// telecom

		// set music keys
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		DeviceInformation.getDeviceInformation(this);

		ParseLogin();

		// Login is asynchronous; until this callback stores a uid, sUserID stays 0 and payments go
		// straight to carrier billing.
		MiCommplatform.getInstance().miLogin(GameActivity.this,new OnLoginProcessListener(){
			@Override
			public void finishLoginProcess(int code, MiAccountInfo account) {
				
				switch (code) {
				case 0:
					// login succeeded
					sUserID = account.getUid();
					account.getSessionId();
					break;
				default:
					break;
				}
				
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			decorView.setSystemUiVisibility(uiOptions);
		}
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancel(GameActivityHandler.CLOSE_INTERSTITIAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bar was added directly to the WindowManager rather than to the activity layout, so
		// it must be removed here or its window leaks.
		if (progressBar != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(progressBar);
		}
		_pool.shutdown();
	}

	/**
	 * Schedules a daily RTC_WAKEUP broadcast to AlarmReceiver at about 12:15 local time; the same
	 * request code and FLAG_UPDATE_CURRENT make a repeat call replace the earlier alarm.
	 */
	protected void registerNotification() {
		AlarmManager am = (AlarmManager) GameActivity.this
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(GameActivity.this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(GameActivity.this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar c = Calendar.getInstance();
		int hour = 12 + 24;
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);
		// The result is the number of minutes until the next 12:15; starting from 36 keeps it
		// positive before the modulo. At 10:30 it is (26*60 - 30 + 15) % 1440 = 105, at 13:00 it
		// is 1395, and at exactly 12:15 it is 0, so the alarm fires at once.
		long deltaTime = ((hour - curHour) * 60 - curMin + 15) % (24 * 60);
		deltaTime = 1000 * 60 * deltaTime;
		long time = c.getTimeInMillis() + deltaTime;
		am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pi);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Classifies the SIM by IMSI prefix and initializes only that carrier's billing SDK; a null
	 * IMSI or an unlisted prefix leaves _operatorType at 0.
	 */
	private void initTelecomPay() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				// 中国联通
				_operatorType = 3;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011")) {
				// 中国电信
				_operatorType = CHINA_TELECOM;
				EgamePay.init(this);
			} else if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007") || imsi.startsWith("46020")) {
				// 中国移动
				_operatorType = CHINA_MOBILE;
				try {
					GameInterface.initializeApp(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Java parse

	public long _loginTimestamp;
	/**
	 * These hold the pending award until the AWARD_CLAIMED handler saves them as LoginCounter and
	 * LastLoginTimestamp.
	 */
	public int _nLoginCounter;

	/**
	 * A LastLoginTimestamp of 0 means no award has been claimed yet. In that case a new
	 * UserServerId (random UUID plus device id) is made and the first award uses counter 1. Since
	 * that key is written only on AWARD_CLAIMED, a relaunch before claiming takes this branch
	 * again and creates another id.
	 */
	private void ParseLogin() {
		SharedPreferences prefs = getSharedPreferences("default", MODE_PRIVATE);
		String strUserServerId = prefs.getString("UserServerId", "");
		long lastLoginTimestamp = prefs.getLong("LastLoginTimestamp", 0);

		if (lastLoginTimestamp == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			strUserServerId = UUID.randomUUID().toString() + "-"
					+ DeviceInformation.getDeviceId();
			editor.putString("UserServerId", strUserServerId);
			editor.commit();

			final ParseObject userLogin = new ParseObject("UserLogin");
			userLogin.put("UserId", strUserServerId);
			userLogin.put("Locale", getLocaleCountry());
			userLogin.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						// The fetched row's createdAt is used as the login time, so award timing
						// follows the server clock rather than the device clock.
						userLogin.fetchInBackground(new GetCallback<ParseObject>() {
							@Override
							public void done(ParseObject parseObject,
									ParseException e) {
								if (e == null && parseObject != null) {
									_loginTimestamp = parseObject.getCreatedAt()
											.getTime();
									_nLoginCounter = 1;
									_agent.awardCrystal(_nLoginCounter,
											isWeekend(parseObject.getCreatedAt()));
								}
							}
						});
					}
				}
			});
		} else {
			getLoginAward(strUserServerId, lastLoginTimestamp);
		}
	}

	private boolean isWeekend(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int nDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (nDayOfWeek == Calendar.WEDNESDAY || nDayOfWeek == Calendar.SATURDAY
				|| nDayOfWeek == Calendar.SUNDAY) {
			return true;
		} else {
			return false;
		}
	}

	private String getLocaleCountry() {
		Locale locale = Locale.getDefault();
		String strCountry = "";
		if (locale != null) {
			strCountry = locale.getCountry();
		}
		return strCountry;
	}

	/**
	 * Each launch saves a new UserLogin row and measures the gap in seconds between its createdAt
	 * and the stored timestamp. A gap of more than 82800 s (23 h), such as 86400 s after a day,
	 * advances the streak; 72000 s after 20 h sends -1 instead.
	 */
	private void getLoginAward(String strUserServerId,
			final long lastLoginTimestamp) {
		final ParseObject userLogin = new ParseObject("UserLogin");
		userLogin.put("UserId", strUserServerId);
		userLogin.put("Locale", getLocaleCountry());
		userLogin.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				userLogin.fetchInBackground(new GetCallback<ParseObject>() {
					@Override
					public void done(ParseObject parseObject,
							ParseException e) {
						if (e == null && parseObject != null) {
							Date date = parseObject.getCreatedAt();
							long timeDelta = (date.getTime() - lastLoginTimestamp) / 1000;
							// > 23 hours
							if (timeDelta > 3600 * 23) {
								getAwardCrystal(date);
							} else {
								_agent.awardCrystal(-1, isWeekend(date));
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Moves the stored LoginCounter through 1 to 7 and wraps: a stored 0 or 7 gives 1, and a
	 * stored 3 gives 4. Nothing is saved here.
	 */
	private void getAwardCrystal(Date date) {
		SharedPreferences prefs = getSharedPreferences("default", MODE_PRIVATE);
		_loginTimestamp = date.getTime();
		_nLoginCounter = prefs.getInt("LoginCounter", 0);
		if (_nLoginCounter < 7) {
			_nLoginCounter += 1;
		} else {
			_nLoginCounter = 1;
		}
		_agent.awardCrystal(_nLoginCounter, isWeekend(date));
	}

	public void setupLoadingProgressBar() {
		if (progressBar == null) {
			progressBar = new ProgressBar(GameActivity.this);
			setupLayoutParams(progressBar, Gravity.CENTER);
		}
	}

	public String getAppVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (pi != null) {
				return pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getDeviceType() {
		String deviceType = DeviceInformation.getDeviceType();
		return deviceType != null ? deviceType : "";
	}

	public String getAndroidOsVersion() {
		String osVersion = DeviceInformation.getOsVersion();
		return osVersion != null ? osVersion : "";
	}

	/**
	 * Joins the country code and SDK level with no separator, e.g. "CN" and 19 give "CN19".
	 */
	public String getAndroidSdkVersion() {
		int sdkVersion = DeviceInformation.getAndroidSdkInt();
		String countryCode = getLocaleCountry();
		return countryCode + String.valueOf(sdkVersion);
	}

	/**
	 * Adds the view as a content-sized application panel that is not focusable, so key focus stays
	 * with the game window; it stays INVISIBLE until SHOW_LOAD_PROGRESS changes it.
	 */
	private void setupLayoutParams(View view, int gravity) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = gravity;

		WindowManager manager = (WindowManager) GameActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
		manager.addView(view, params);
		view.setVisibility(View.INVISIBLE);
	}

	// Functions for uploading data.
	private int awardFreeCoins;
	public String _searchDir;
	public String _strRankResult;

	/**
	 * _searchDir is set to the app's data directory plus "/files" before the upload task is queued
	 * on _pool's single thread.
	 */
	public static void sendDumpFiles() {
		_instance._searchDir = getinstance().getApplicationInfo().dataDir;
		_instance._searchDir = _instance._searchDir + "/" + "files";
		_instance._pool.execute(new UploadDumpService());
	}

	/**
	 * The methods that post a message can be called from any thread; the handler runs their work
	 * on the main thread in posting order.
	 */
	public static void rate() {
		_handler.sendMessage(_handler
				.obtainMessage(GameActivityHandler.RATE_GAME));
	}

	public static void more() {
		_handler.sendMessage(_handler
				.obtainMessage(GameActivityHandler.MORE_GAME));
	}

	public static void share() {
		ShareUtil.share(_instance, ShareFileUtil
				.getShareFileFromAsset(_instance, "Share/share.jpg"));
	}

	/**
	 * The handler passes show to View.setVisibility, so it must be View.VISIBLE, INVISIBLE or
	 * GONE.
	 */
	public static void showLoadProgress(int show) {
		_handler.sendMessage(_handler.obtainMessage(
				GameActivityHandler.SHOW_LOAD_PROGRESS, show, 0));
	}

	/**
	 * payIndex indexes the handler's 11-entry pay code arrays, so it must be 0 to 10.
	 */
	public static void payment(final int payIndex) {
		_handler.sendMessage(_handler.obtainMessage(
				GameActivityHandler.PAYMENT_MESSAGE, payIndex, 0));
	}

	public static void createLoadingProgress() {
		_handler.sendMessage(_handler
				.obtainMessage(GameActivityHandler.CREATE_LOADING_PROGRESS));
	}

	public static void awardClaimed() {
		_handler.sendMessage(_handler
				.obtainMessage(GameActivityHandler.AWARD_CLAIMED));
	}
	
	public static void exitGame() {
		_handler.sendMessage(_handler
				.obtainMessage(GameActivityHandler.EXIT_GAME));
	}

	public static void closeInterstitial() {
		_handler.sendMessage(_handler
				.obtainMessage(GameActivityHandler.CLOSE_INTERSTITIAL));
	}

	public static void showInterstitial() {
		_handler.sendMessage(_handler
				.obtainMessage(GameActivityHandler.SHOW_INTERSTITIAL));
	}
}
