/*
 * Static helpers for app updates. getUpdataInfo reads the server's update XML with a pull parser
 * into an UpdataInfo. getFileFromServer streams a URL to a file on external storage and drives a
 * ProgressDialog by byte count. CreateDir and deleteFile prepare the subdirectory named by
 * SDcardDirectory by creating it or removing an earlier update file from it.
 */
package com.torvotia.stroe.updatea;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class DownManager {

	/* 服务器的版本信息 */
	public static String[] UpdateVersionInfo = { "version", "url",
			"description", "flag" };

	public static String SDcardDirectory = "llbt";
	public static String updateNewVersionFile = "llbtUpdate.apk";

	/*
	 * 用pull解析器解析服务器返回的xml文件 解析inputstream中的数据
	 */
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "utf-8"); // 设置输入流 并指明编码方式
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();

		while (type != XmlPullParser.END_DOCUMENT) {

			switch (type) {
			case XmlPullParser.START_TAG:
				// Tag names are matched by their index in UpdateVersionInfo; other tags are
				// skipped, and a repeated tag overwrites the earlier value.
				if ((UpdateVersionInfo[0]).equals(parser.getName())) {
					// A version text that is not an integer throws NumberFormatException out of
					// the method.
					info.setVersion(Integer.parseInt(parser.nextText()));
				} else if ((UpdateVersionInfo[1]).equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ((UpdateVersionInfo[2]).equals(parser.getName())) {
					info.setDescription(parser.nextText());
				} else if ((UpdateVersionInfo[3]).equals(parser.getName())) {
					info.setFlag(parser.nextText());
				}

				break;
			}
			type = parser.next();
		}

		// Tags missing from the document leave the matching fields at their defaults.
		return info;
	}

	/*
	 * 用于从服务器中下载APK
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果SD卡挂载
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				conn.setConnectTimeout(5000);
				// 获取到文件的大小
				pd.setMax(conn.getContentLength());
				is = conn.getInputStream();

				// Makes sure the subdirectory exists and removes any old update file there before
				// the download is written.
				CreateDir();
				deleteFile();
				// 创建新文件(名称自己起，注意后缀名)
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/", updateNewVersionFile);
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// Progress is counted in bytes to match the max taken from the content length;
				// after three full 1024-byte reads it shows 3072.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
				return file;
			} finally {
				// The nested finally blocks make each close and the disconnect run even when an
				// earlier close throws.
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					try {
						if (bis != null) {
							bis.close();
						}
						if (is != null) {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
				}
			}
		} else {
			// With unmounted storage the method returns null without opening a connection.
			return null;
		}
	}

	/**
	 * 创建文件夹
	 */
	public static void CreateDir() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + SDcardDirectory);
		if (!file.exists()) {
			// mkdir creates only the last level, so the storage root must already exist.
			file.mkdir();
		}
	}

	/**
	 * 删除下载过的文件
	 */
	public static void deleteFile() {
		String rootPath = Environment.getExternalStorageDirectory().getPath(); // 得到SDCard根目录
		rootPath = rootPath + File.separator + SDcardDirectory
				+ File.separator;
		File file = new File(rootPath + updateNewVersionFile);
		if (file.exists()) {
			file.delete();
		}
	}

}
