// Stand-in for the Xiaomi game SDK (sign-in and billing, served by no registry): not logged in and
// every payment fails (-18003) unless a test sets account or payResult; exit asks to confirm.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	public static MiAccountInfo account;
	public static int payResult = -18003;
	private static final MiCommplatform sInstance = new MiCommplatform();

	public static void Init(Context context, MiAppInfo appInfo) {
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(account != null ? 0 : -1, account);
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		Log.i("MiCommplatform", "miUniPay " + info.productCode);
		listener.finishPayProcess(payResult);
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onExit(10001))
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onExit(10002))
				.show();
	}
}
