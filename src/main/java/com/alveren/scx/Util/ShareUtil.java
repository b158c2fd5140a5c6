/*
 * Offers an image file to other apps as a JPEG send through the system chooser.
 */
package com.alveren.scx.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtil {

	public static void share(Context context, File image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The stream is a file URI, so the receiving app must be able to read the file at that
		// path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		context.startActivity(Intent.createChooser(intent, null));
	}
}
