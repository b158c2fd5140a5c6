/*
 * Opens the store's details page for the calling app's own package, using a market URI built from
 * its package name.
 */
package com.alveren.scx.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateUtil {

	public static void Rate(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + context.getPackageName())));
	}
}
