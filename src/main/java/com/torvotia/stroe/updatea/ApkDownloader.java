/*
 * Downloads an APK on a background thread to a fixed file name under a directory, behind a
 * horizontal percent dialog that the user cannot cancel. The worker posts what 1 with a percent
 * for each chunk it reads and one what 2 when it ends. UpdateHandler applies these on its own
 * thread: it closes the dialog, then starts the install through UIController while success is
 * still true or shows a failure toast otherwise. runDownload is the entry point: it checks that
 * storage is mounted before it shows the dialog and starts the worker.
 */
package com.torvotia.stroe.updatea;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torvotia.stroe.util.UIController;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
	private String url;
	private ProgressDialog pDialog;
	private Context context;
	private int fileSize = 0;
	private int hasRead = 0;
	private boolean success = true;
	private String path;

	public ApkDownloader(Context context, String url, String sdcardDirectory) {
		this.context = context;
		this.url = url;
		pDialog = new ProgressDialog(context);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("文件下载中...");
		pDialog.setMax(100);
		pDialog.setCancelable(false);
		// Handler() binds to the Looper of the thread that builds it, so this object must be
		// constructed on a thread that has one, such as the main thread.
		handler = new UpdateHandler();
		this.path = sdcardDirectory + "/com.rd.llbld.apk";
	}

	public ApkDownloader(Context context, String url) {
		this(context, url, Environment.getExternalStorageDirectory()
				.getPath());
	}

	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle data = msg.getData();
				int percent = data.getInt("percent");
				pDialog.setProgress(percent);
				// Only reached when the length is known; with an unknown size the percent stays 0,
				// and the what 2 message closes the dialog instead.
				if (percent >= 100) {
					pDialog.dismiss();
					UIController.alertByToast(context, "下载完成，准备安装...");
				}
			}
			if (msg.what == 2) {
				if (success) {
					pDialog.dismiss();
					UIController.installApk(context, path);
				} else {
					pDialog.dismiss();
					UIController.alertByToast(context, "网络出现异常，下载失败。");
				}
			}
			super.handleMessage(msg);
		}
	}

	private UpdateHandler handler = null;

	public void runDownload() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			pDialog.show();
			download();
		} else {
			UIController.alertByToast(context, "抱歉，没有找到SD(TF)卡，无法下载文件。");
		}
	}

	private boolean download() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					URL downUrl = new URL(url);
					connection = (HttpURLConnection) downUrl
							.openConnection();
					// Asking for identity encoding keeps the reported content length equal to the
					// bytes actually read, so the percent can reach 100.
					connection.setRequestProperty("Accept-Encoding", "identity");
					fileSize = connection.getContentLength();
					inputStream = connection.getInputStream();
					outputStream = new FileOutputStream(path);
					byte[] buffer = new byte[256];
					int l = 0;
					while ((l = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, l);
						hasRead += l;
						// The long multiply keeps large files from overflowing an int; for
						// example, 512 of 2048 bytes gives 51200 / 2048 = 25.
						int currentPercent = fileSize > 0 ? (int) (hasRead * 100L / fileSize) : 0;
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("percent", currentPercent);
						msg.setData(data);
						msg.what = 1;
						handler.sendMessage(msg);
					}
					inputStream.close();
					outputStream.close();

					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Set before the what 2 message so the handler takes the failure branch.
					success = false;
					e.printStackTrace();
					// 通知界面下载失败并关闭进度框
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} finally {
					// Also closes streams left open when an exception skips the closes inside the
					// try.
					closeQuietly(inputStream);
					closeQuietly(outputStream);
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
		return success;
	}

	/**
	 * Closes a stream that may be null, logging a close failure instead of throwing it.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
