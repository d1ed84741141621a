/*
 * Static helpers for toasts, for starting activities and for launching the package installer.
 */
package com.torvotia.stroe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class UIController {

	public static void alertByToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void alertByToast_short(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// A context that is not an activity has no task of its own, so starting an activity from
		// it needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** opens the package installer on a downloaded APK */
	public static void installApk(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		// From API 24 a file uri passed to another app throws, so a FileProvider content uri with
		// the authority packageName + ".fileprovider" is used, with read permission granted to the
		// installer.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Added in every case because the context may not be an activity, as with the application
		// context AppDownloader passes.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
