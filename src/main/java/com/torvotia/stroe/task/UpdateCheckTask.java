/*
 * Checks a remote XML file for a newer app build and offers to download it. doInBackground reads
 * the installed versionCode, fetches and parses the XML into info, and returns true only when the
 * server version is strictly higher; any exception sets checkFailed and yields false.
 * onPostExecute then runs on the UI thread and shows either an update dialog whose button starts
 * AppDownloader or, only when isShow is set, a toast for failure or for being current.
 */
package com.torvotia.stroe.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Xml;
import android.view.View;

import com.torvotia.stroe.updatea.UpdataInfo;
import com.torvotia.stroe.util.AppDownloader;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.LscMsgDialog;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateCheckTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * When true, a progress dialog is shown during the check and a negative result is reported by
	 * toast; when false, only an available update is surfaced.
	 */
	private boolean isShow = false;
	private Context context;

	private String serverVersionUrl = "http://203.0.113.10/js_beitai_android/version/update.xml";
	public static String[] UpdateVersionInfo = { "version", "url", "description", "flag" };
	private UpdataInfo info;
	private OsnProgressDialog progressDialog;
	/**
	 * Set only in doInBackground's catch; chooses the failure toast over the up-to-date one.
	 */
	private boolean checkFailed = false;

	public UpdateCheckTask(Context cc, boolean ishint) {
		context = cc;
		isShow = ishint;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShow){
			progressDialog = OsnProgressDialog.createDialog(context);
			progressDialog.setMessage("正在检测中...");
			progressDialog.show();   
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			String path = serverVersionUrl;
			int versionName = getVersionCode();
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = null;
			try {
				// Only connecting is limited to two seconds; a timeout throws into the outer catch
				// and marks the check failed.
				conn.setConnectTimeout(2000);
				is = conn.getInputStream();
				info = getUpdataInfo(is);
			} finally {
				// The stream is closed and the connection released here even when parsing throws.
				if (is != null) {
					is.close();
				}
				conn.disconnect();
			}
			// Example: server version 12 against installed 11 returns true; 11 against 11 returns
			// false.
			if (info.getVersion() > versionName) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			checkFailed = true;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

        // progressDialog is created only when isShow was true in onPreExecute, so it is dismissed
        // only under the same condition.
        if(isShow){
        	progressDialog.dismiss();
        }
        
		if (result == false) {
			if (isShow) {
				UIController.alertByToast(context, checkFailed ? "检测更新失败，请稍后重试！" : "您当前已经是最新版本了！");
			}
			return;
		}
		final LscMsgDialog dialog = new LscMsgDialog(context, "下载更新",R.style.dialog, "提示", info.getDescription());
		dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				AppDownloader downloader = new AppDownloader(context, v, info.getUrl(),"com.rd.llbld","流量便利店",2);
				downloader.start();
			}
		});
		dialog.show();
	}

	/**
	 * Returns the installed package's versionCode, or 0 when context is null or the lookup fails,
	 * in which case any positive server version counts as newer.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		if (context != null) {
			try {
				PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = pkg.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	/**
	 * Walks the XML events once; each start tag named version, url, description or flag fills the
	 * matching field, later duplicates overwrite earlier ones and other tags are skipped. A
	 * non-numeric version throws NumberFormatException to the caller.
	 */
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if (UpdateVersionInfo[0].equals(parser.getName())) {
					info.setVersion(Integer.parseInt(parser.nextText()));
				} else if (UpdateVersionInfo[1].equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if (UpdateVersionInfo[2].equals(parser.getName())) {
					info.setDescription(parser.nextText());
				} else if (UpdateVersionInfo[3].equals(parser.getName())) {
					info.setFlag(parser.nextText());
				}
				break;
			}
			type = parser.next();
		}

		return info;
	}

}
