/*
 * Runs the requests that GameActivity posts, keyed by msg.what, on the main thread: more games,
 * rating, the loading spinner, award saving, exit and payments. A payment index selects the
 * product code from parallel 11-entry tables. When a Xiaomi uid exists, Xiaomi unified pay is
 * tried first, and several of its result codes fall back to directPay. directPay uses the EgamePay
 * SDK for a telecom SIM and cmgame GameInterface billing otherwise, and each successful path
 * reports GameActivity._agent.addCrystal(index).
 */
package com.alveren.scx.mi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.alveren.scx.Util.RateUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameActivityHandler extends Handler {
	public static final int RATE_GAME = 19491001;
	public static final int MORE_GAME = 20482049;
	public static final int CREATE_LOADING_PROGRESS = 19840101;
	public static final int SHOW_LOAD_PROGRESS = 19970701;
	public static final int PAYMENT_MESSAGE = 19990901;
	public static final int AWARD_CLAIMED = 20130904;
	public static final int EXIT_GAME = 20482048;
	public static final int CLOSE_INTERSTITIAL = 19820123;
	public static final int SHOW_INTERSTITIAL = 19780228;

	/**
	 * Both tables are indexed by the payment index; several indices share a code, so different
	 * items can be billed as the same product.
	 */
	private static final String[] payCodes4ChinaMobile = { "016", "017", "018",
			"013", "014", "015", "019", "021", "014", "014", "020" };

	private static final String[] payCodes4ChinaTelecom = { "TOOL4", "TOOL5",
			"TOOL6", "TOOL1", "TOOL2", "TOOL3", "TOOL7", "TOOL9", "TOOL7",
			"TOOL7", "TOOL8", };

	private GameActivity mActivity;
	
	public GameActivityHandler(GameActivity activity) {
		super();
		mActivity = activity;
	}

	/**
	 * Shows a rating dialog: yes calls RateUtil.Rate and no only closes it. It needs the UI
	 * thread, which the handler's Looper provides.
	 */
	private void rate(){
		new AlertDialog.Builder(mActivity)
	      .setTitle("Rate")
	      .setMessage("麻烦亲给个五星好评吧，小撕会继续努力哒！")
	      .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	        	  RateUtil.Rate(mActivity);
	          }
	      })
	      .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	          }
	      })
	      .setIcon(R.drawable.icon)
	      .show();
	}
	
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MORE_GAME:
			GameInterface.viewMoreGames(mActivity);
			break;
		case RATE_GAME:
			rate();
			break;
		case CREATE_LOADING_PROGRESS:
			mActivity.setupLoadingProgressBar();
			break;
		case SHOW_LOAD_PROGRESS:
			mActivity.setupLoadingProgressBar();
			// setupLoadingProgressBar runs first so the bar exists even if CREATE_LOADING_PROGRESS
			// never arrived; arg1 is used directly as the visibility value.
			mActivity.progressBar.setVisibility(msg.arg1);
			break;
		case PAYMENT_MESSAGE: {
			// Without a Xiaomi uid the Xiaomi pay step is skipped.
			if(GameActivity.sUserID != 0){
				tryXiaomiPay(msg.arg1);
			}else{
				directPay(msg.arg1);
			}
		}
			break;
		case AWARD_CLAIMED: {
			SharedPreferences prefs = mActivity.getSharedPreferences("default",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Saving these values marks the award as claimed; ParseLogin and getAwardCrystal read
			// them on the next launch, and the daily alarm is then rescheduled.
			editor.putInt("LoginCounter", mActivity._nLoginCounter);
			editor.putLong("LastLoginTimestamp", mActivity._loginTimestamp);
			editor.commit();

			mActivity.registerNotification();
			break;
		}
		case EXIT_GAME:
			MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner(){
				@Override
				public void onExit(int code) {
					// user confirmed leaving the game
					if (code == 10001){
						mActivity.finish();
					}
				}
				
			});
			break;
		}
	}
	/**
	 * Holds one event id with a single key and value; as an inner class it can only be created
	 * through a handler instance.
	 */
	public class FlurryLogEvent {
		public String strFlurryEventId;
		public String strFlurryKey;
		public String strFlurryValue;

		public FlurryLogEvent(String strEventId, String strKey,
				String strValue) {
			strFlurryEventId = strEventId;
			strFlurryKey = strKey;
			strFlurryValue = strValue;
		}
	}
	
	/**
	 * Each attempt gets a new random order id. Result 0 grants the item, -18004 and -18006 end
	 * silently, and -18003 or any other code retries through carrier billing with the same index.
	 */
	public void tryXiaomiPay(final int index){
		int[] crystals = { 4, 10, 20, 4, 10, 20, 29, 6, 1, 1, 1 };
		String[] rmbs = { "2500金币", "8000金币", "20000金币", "20水晶", "60水晶",
				"150水晶", "超值礼包", "解锁火球技能", "超值优惠", "超值优惠", "复活", };
		final String[] payCodes = { "TOOL04", "TOOL05", "TOOL06", "TOOL01",
				"TOOL02", "TOOL03", "TOOL07", "TOOL09", "TOOL07",
				"TOOL07", "TOOL08", };
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
		miBuyInfo.setProductCode(payCodes[index]);
		miBuyInfo.setCount(1);
		MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener(){
			@Override
			public void finishPayProcess(int code) {
				switch (code) {
				case -18003:
					directPay(index);
					break;
				case -18006:
					break;
				case -18004:
					break;
				case 0:
					// payment succeeded
					GameActivity._agent.addCrystal(index);
					break;
				default:
					directPay(index);
					break;
				}
			}
			
		});
	}

	/**
	 * Any operator type other than CHINA_TELECOM, including 0 for an unknown SIM, goes to cmgame
	 * billing.
	 */
	public void directPay(final int payIndex) {
		try {
			if (GameActivity._operatorType == GameActivity.CHINA_TELECOM) {
				tryTelecomPay(payIndex);
			} else {
				tryMiguPay(payIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the UI thread, where an out-of-range index throws inside run() and is only printed.
	 * Success grants the item, failure shows a toast with the SDK error code, and cancel does
	 * nothing.
	 */
	private void tryTelecomPay(final int index) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					String payCode = payCodes4ChinaTelecom[index];
					HashMap<String, String> payParams = new HashMap<String, String>();
					payParams.put("toolsAlias", payCode);
					payParams.put("priority", "other");
					EgamePay.pay(mActivity, payParams, new EgamePayListener() {

						@Override
						public void paySuccess(Map<String, String> params) {
							GameActivity._agent.addCrystal(index);
						}

						@Override
						public void payFailed(Map<String, String> params,
								int errorInt) {
							Toast.makeText(mActivity, "付费失败！错误代码:" + errorInt,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void payCancel(Map<String, String> params) {
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Follows the same pattern with cmgame billing: the payCodes4ChinaMobile entry for index is
	 * billed, and only result 1 grants the item.
	 */
	private void tryMiguPay(final int index) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String payCode = payCodes4ChinaMobile[index];
					GameInterface.doBilling(mActivity, 2, payCode, null,
							new GameInterface.IPayCallback() {
								@Override
								public void onResult(int resultCode,
										String billingIndex, Object obj) {
									switch (resultCode) {
									case 2:
										// billing failed
										Toast.makeText(mActivity,
												"支付失败，请重试",Toast.LENGTH_SHORT).show();
										break;
									case 1:
										// billing succeeded
										GameActivity._agent.addCrystal(index);
										break;
									default:
										break;
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
