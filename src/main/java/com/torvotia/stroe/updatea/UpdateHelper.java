/*
 * Checks a server for a newer app version and prompts the user. runUpdate starts run() on a new
 * thread, which checks the network, reads the installed versionCode, fetches and parses the update
 * XML into the shared info field, and posts one of four status codes to UpdateHandler. The handler
 * runs on the thread that built the helper. It reports the code to the listener and, for a newer
 * version, shows a dialog the user cannot cancel, whose buttons read info's URL to start a
 * download. The listener is optional, and each callback is skipped while it is null.
 */
package com.torvotia.stroe.updatea;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torvotia.stroe.util.AppDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper implements Runnable {

	/**
	 * These status codes serve both as Message.what values and as the argument to
	 * onUpdateReturned.
	 */
	public static int NETWORK_ERROR = 0;

	public static int NO_UPDATE = 1;

	public static int NEW_UPDATE = 2;

	public static int NEW_UPDATE_MUST = 3;

	private String serverVersionUrl = "http://203.0.113.10/js_beitai_android/version/update.xml";

	private Context context;
	private UpdateHandler handler;
	private Thread thread;
	private static String imsi = "";
	private UpdateListener listener;

	private UpdataInfo info;

	public UpdateHelper(Context context) {
		this.context = context;
		// The handler binds to the Looper of the constructing thread, so the helper must be built
		// on a thread that has one; the dialogs are shown from that thread.
		handler = new UpdateHandler();
	}

	public void setUpdateListener(UpdateListener listener) {
		this.listener = listener;
	}

	class UpdateHandler extends Handler {

		private String url;
		private String feature;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == NETWORK_ERROR) { // getUpdataInfo io异常

				if (listener != null) {
					listener.onUpdateReturned(NETWORK_ERROR);
				}

			} else if (msg.what == NO_UPDATE) { // 没有新版本
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE);
				}
			} else if (msg.what == NEW_UPDATE) { // 服务器版本号高

				// The listener hears the status before the dialog is built.
				if (listener != null) {
					listener.onUpdateReturned(NEW_UPDATE);
				}
				Bundle data = msg.getData();
				feature = data.getString("feature");
				url = data.getString("url");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("有新的版本").setMessage(feature)
						.setCancelable(false)
						.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Downloads through AppDownloader and then reports
								// onUpdateCanceled, the same callback the negative button sends.
								AppDownloader downloader = new AppDownloader(
										context, null, info.getUrl(),
										"com.rd.llbt", "流量备胎", 2);
								downloader.start();
								if (listener != null) {
									listener.onUpdateCanceled();
								}
							}
						}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (listener != null) {
									listener.onUpdateCanceled();
								}
							}
						});
				builder.create().show();
			}

			else if (msg.what == NEW_UPDATE_MUST) { // 服务器版本号高

				if (listener != null) {
					listener.onUpdateReturned(NEW_UPDATE_MUST);
				}
				Bundle data = msg.getData();
				feature = data.getString("feature");
				url = data.getString("url");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// There is only a positive button and no cancel, so the user cannot leave this
				// dialog without starting the download.
				builder.setTitle("有新的版本").setMessage(feature)
						.setCancelable(false)
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (listener != null) {
									// onUpdateConfirm fires before ApkDownloader shows its
									// progress dialog.
									listener.onUpdateConfirm();
								}
								ApkDownloader downloader = new ApkDownloader(
										context, info.getUrl());
								downloader.runDownload();
							}
						});

				builder.create().show();
			}
		}

	}

	public void runUpdate() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Any failure or a null subscriber ID gives an empty string, which is also kept in the static
	 * imsi field.
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			imsi = "";
		}
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	@Override
	public void run() {
		// 判断当前是否有网络可用:
		boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
		if (isNetworkAvailable) {

			String queryString = getIMSI(context);
			// Retries once when the first read is empty.
			if (TextUtils.isEmpty(queryString)) {
				queryString = getIMSI(context);
			}
			if (queryString == null) {
				return;
			}
			int versionCode = 0;
			try {
				// If the package lookup fails, versionCode stays 0, so any positive server version
				// counts as newer.
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			String path = serverVersionUrl;
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				URL url = new URL(path);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(2000);
				is = conn.getInputStream();

				// Any exception here, including a parse error, leaves info unchanged, and a null
				// info is reported as NETWORK_ERROR below.
				info = DownManager.getUpdataInfo(is);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

			Message msg = new Message();
			if (info == null) {
				/* 向handler发送空更新指令 */
				msg.what = NETWORK_ERROR;
				handler.sendMessage(msg);
			} else {

				// For example, server 12 against installed 10 with flag "Y" gives NEW_UPDATE_MUST,
				// any other flag gives NEW_UPDATE, and server 10 gives NO_UPDATE.
				if (info.getVersion() > versionCode) { // 服务器版本号高

					if (info.getFlag().equals("Y")) {
						msg.what = NEW_UPDATE_MUST;

						// The keys "feature" and "url" are the ones handleMessage reads back.
						Bundle data = new Bundle();
						data.putString("feature", info.getDescription());
						data.putString("url", info.getUrl());
						data.putString("flag", info.getFlag());

						msg.setData(data);

						handler.sendMessage(msg);
					} else {
						msg.what = NEW_UPDATE;

						Bundle data = new Bundle();
						data.putString("feature", info.getDescription());
						data.putString("url", info.getUrl());
						data.putString("flag", info.getFlag());

						msg.setData(data);

						handler.sendMessage(msg);
					}

				} else {
					msg.what = NO_UPDATE;

					handler.sendMessage(msg);
				}
			}
		} else {
			// No network also gives NETWORK_ERROR, so listeners cannot tell it apart from a failed
			// fetch.
			handler.sendEmptyMessage(NETWORK_ERROR);
		}
	}
}
