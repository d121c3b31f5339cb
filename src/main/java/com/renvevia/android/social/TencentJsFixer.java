package com.renvevia.android.social;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Tencent SDK loads its JavaScript file from the app's files directory; this copies it there
 * from the APK's assets when it is not there yet.
 */
public final class TencentJsFixer {

	private static final String TAG = "TencentJsFixer";
	private static final String JS_FILE = "tencent_sdk.js";

	public static void prepareTencentJs(Activity current) {
		File target = new File(current.getFilesDir(), JS_FILE);
		if (target.exists()) {
			return;
		}
		try {
			InputStream in = current.getAssets().open(JS_FILE);
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "copy " + JS_FILE + " error!", e);
		}
	}
}
