/*
 * Lets the user send the relay again through RallayLikeSendActivity or share it with ShareSDK's
 * one-key share. The share text and links carry the account phone number encrypted with AES, and
 * the share attaches a local JPEG of the relay_share drawable. initImagePath picks a folder on
 * mounted external storage, or else the app's files directory, and writes the image once. It
 * stores the path in the static TEST_IMAGE, which is set to null after any failure.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.application.OsnApplication;
import com.torvotia.stroe.util.AES;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 接力签分享
 * 
 */
public class RelayDrawShareActivity extends BaseActivity {

	private Button btn_send, btn_share;
	private String visittime = "";
	/**
	 * Used both as the share title and as the site name.
	 */
	private String share_title = "来玩调皮签接力";// 分享title
	/**
	 * Static, so every instance shares it; initImagePath resets it before each share is built.
	 */
	public static String TEST_IMAGE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_share);
		// 时间戳
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("调皮接力签");
		navbtn_left.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.navbtn_left:
			// 页面访问统计
			pagevisiter(visittime, "38");
			finish();
			break;
		// 发送
		case R.id.btn_send:
			Intent intent = new Intent(context, RallayLikeSendActivity.class);
			startActivity(intent);
			break;
		// 分享
		case R.id.btn_share:
			shareSDK1();
			break;
		}

	}

	public void shareSDK1() {

		// The text and the share URL each embed the same encrypted phone number as a query
		// parameter, so AES.Encrypt runs twice per share.
		String share_text = "亲，我在玩“上上签接力”集齐5个好友接力就送免费一只上上签，开签有惊喜，亲证有效，来帮我接力吧。"
				+ "http://share.example/ssq/?pf=" + AES.Encrypt(accountSharePrefernce.getPhonenum());
		String share_url = "http://share.example/ssq/?pf="
				+ AES.Encrypt(accountSharePrefernce.getPhonenum());
		// 初始化分享图片
		initImagePath();
		// ShareSDK is initialised before the OnekeyShare is built and shown.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(share_title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(share_url);
		// text是分享文本
		oks.setText(share_text);
		// imagePath是图片的本地路径
		oks.setImagePath(TEST_IMAGE);
		// 分享链接
		oks.setUrl(share_url);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(share_title);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(share_url);
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * The leading slash is needed because the name is appended directly to an absolute directory
	 * path.
	 */
	private static final String FILE_NAME = "/relayicon.jpg";

	// 初始图片文件
	private void initImagePath() {
		try {

			// External storage is used only when it is both mounted and its root directory exists.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = OsnApplication.getInstance().getFilesDir()
						.getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// The image is written only once. An existing file at the path is reused as-is; a
			// failed write removes the file so the next call writes it again.
			if (!file.exists()) {
				file.createNewFile();
				try {
					Bitmap pic = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.relay_share);
					FileOutputStream fos = new FileOutputStream(file);
					// Quality 100 is the highest JPEG quality; compress reports failure by
					// returning false, which is turned into an exception below so the catch
					// deletes the half-written file.
					boolean written = pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					if (!written) {
						throw new RuntimeException();
					}
				} catch (Throwable e) {
					file.delete();
					// Rethrown so the outer catch also clears TEST_IMAGE.
					throw e;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// With a null path, the share still opens, and setImagePath receives null.
			TEST_IMAGE = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so Umeng analytics records this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
