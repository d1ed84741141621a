/*
 * Downloads an APK on a worker thread, tracks progress in an ongoing notification and then opens
 * the installer on the main thread. start disables the optional view and posts a 0% notification.
 * The worker runs download, which streams the body into path and calls showProgress as the
 * percentage rises. A main-looper Handler then cancels the notification, re-enables the view, and
 * either shows a failure toast or calls UIController.installApk. showProgress builds the
 * notification on its first call and reuses the builder and RemoteViews afterwards.
 */
package com.torvotia.stroe.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.rd.llbt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK on a background thread with its progress in a notification
 * (notification_download), saves it as <fileName>.apk under the app's external files directory
 * and opens the installer. The clicked view, if any, is disabled meanwhile; notifyId is the
 * notification's id.
 */
public class AppDownloader {
	private static final String CHANNEL = "download";
	private Context context;
	private View view;
	private String url, appName, path;
	private int notifyId;
	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews remoteViews;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AppDownloader(Context context, View view, String url, String fileName, String appName,
			int notifyId) {
		// The application context is kept when there is one, so the downloader does not hold an
		// activity for the length of the download.
		this.context = context.getApplicationContext() == null ? context
				: context.getApplicationContext();
		this.view = view;
		this.url = url;
		this.appName = appName;
		this.notifyId = notifyId;
		// Falls back to shared external storage when the app-specific directory is unavailable; a
		// fileName of "demo" gives demo.apk in that directory.
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = Environment.getExternalStorageDirectory();
		path = new File(dir, fileName + ".apk").getAbsolutePath();
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void start() {
		if (view != null)
			view.setEnabled(false);
		// The notification appears at 0% before the worker thread starts.
		showProgress(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download();
				// Posted to the main looper because the view and the toasts must be touched on the
				// UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The progress notification is removed for both success and failure.
						manager.cancel(notifyId);
						if (view != null)
							view.setEnabled(true);
						if (!ok) {
							UIController.alertByToast(context, "网络出现异常，下载失败。");
							return;
						}
						try {
							UIController.installApk(context, path);
						} catch (RuntimeException e) {
							// e.g. no FileProvider declared for the installer's content uri
							e.printStackTrace();
							UIController.alertByToast(context, "安装包已下载：" + path);
						}
					}
				});
			}
		}).start();
	}

	private boolean download() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			// Asks for an uncompressed body so the content length matches the bytes read and the
			// percentage is meaningful.
			connection.setRequestProperty("Accept-Encoding", "identity");
			// Any final status other than 200 counts as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			// This is -1 when the server sends no length; the percentage then stays 0 for the
			// whole download.
			int fileSize = connection.getContentLength();
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(path);
				try {
					byte[] buffer = new byte[8192];
					int l, hasRead = 0, shown = 0;
					while ((l = in.read(buffer)) != -1) {
						out.write(buffer, 0, l);
						hasRead += l;
						// Computed in long so hasRead * 100 cannot overflow; 4096 of 8192 bytes
						// gives 50. Only a rise calls showProgress, so the notification updates at
						// most 100 times.
						int percent = fileSize > 0 ? (int) (hasRead * 100L / fileSize) : 0;
						if (percent > shown) {
							shown = percent;
							showProgress(percent);
						}
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * After the first call, only the percent text and the progress bar change, and the
	 * notification is reposted under notifyId, replacing the previous one.
	 */
	private void showProgress(int percent) {
		if (builder == null) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download);
			remoteViews.setImageViewResource(R.id.nofi_image, R.drawable.icon_download);
			remoteViews.setTextViewText(R.id.nofi_down_name, appName);
			// From API 26 a notification needs a channel; low importance posts it without sound.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
						NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(context, CHANNEL);
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(R.drawable.icon_download).setTicker(appName + "下载中")
					.setOngoing(true).setContent(remoteViews);
		}
		remoteViews.setTextViewText(R.id.nofi_down_persent, percent + "%");
		remoteViews.setProgressBar(R.id.pbDownload, 100, percent, false);
		manager.notify(notifyId, builder.getNotification());
	}
}
