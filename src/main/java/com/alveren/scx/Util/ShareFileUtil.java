package com.alveren.scx.Util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareFileUtil {

	// Copies the asset into the files dir, readable by the app that the image is shared with.
	@SuppressWarnings("deprecation")
	public static File getShareFileFromAsset(Context context, String assetPath) {
		String name = new File(assetPath).getName();
		try {
			InputStream in = context.getAssets().open(assetPath);
			OutputStream out = context.openFileOutput(name, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return context.getFileStreamPath(name);
	}
}
