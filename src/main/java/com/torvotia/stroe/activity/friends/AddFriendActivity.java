/*
 * Shows one prospective friend's profile, passed in as intent extras, and sends the friend request
 * when the add button is tapped. onCreate reads fdmobile, nickname and headpath before setupView,
 * so the labels and head-image URL can be filled. Tapping add shows a progress dialog and runs
 * FdapplyforsureTask; handler picks a message from the reply and shows it in ToastDialog1, and
 * closing that dialog finishes the activity. The back button reopens NewFriendsActivity, which
 * finished itself when it launched this screen.
 */
package com.torvotia.stroe.activity.friends;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.activity.mine.MineFragment;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.FdapplyforsureTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class AddFriendActivity extends BaseActivity {

	private TextView tv_mobile;// 好友号码
	private TextView tv_name;
	private Button btn_add;// 确定添加
	private OsnProgressDialog dialog;
	private String fdmobile;// 好友号码
	private ImageView iv_head;
	private String nickname;
	private String headpath;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Bitmap bitmap;
	/**
	 * Time this screen opened, formatted with the inherited sdf_time and handed to pagevisiter
	 * when the user leaves by the back button.
	 */
	private String visittime="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_detail);
		visittime=sdf_time.format(new Date(System.currentTimeMillis()));
		fdmobile = this.getIntent().getStringExtra("fdmobile");
		nickname = this.getIntent().getStringExtra("nickname");
		headpath = this.getIntent().getStringExtra("headpath");
		// Must run after the extras are read, because setupView writes fdmobile and nickname into
		// the labels and builds the image URL from headpath.
		setupView();
	}
	@Override
	protected void setupView() {
		super.setupView();
		imageLoader = ImageLoader.getInstance();
		// Both caches are off, so each visit downloads the head image again; the default head
		// shows while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head) // resource or drawable
				.showImageForEmptyUri(R.drawable.default_head) // resource or drawable
				.showImageOnFail(R.drawable.default_head) // resource or drawable
				.cacheInMemory(false)// 是否内存缓存
				.cacheOnDisk(false).build();// 默认值false
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("添加好友");
		navbtn_left.setOnClickListener(this);
		dialog = OsnProgressDialog.createDialog(context);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_add = (Button) findViewById(R.id.btn_add);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		btn_add.setOnClickListener(this);
		tv_mobile.setText(fdmobile);
		tv_name.setText(nickname);
		// headpath is appended to a fixed server prefix; a missing extra gives a URL ending in
		// "null".
		String headurl = "http://203.0.113.10/spare_wheel/" + headpath;
		imageLoader.displayImage(headurl, iv_head, options, loadingListener);
	}


	/**
	 * The start and failure callbacks put the last rounded head back into the view when one has
	 * already been made.
	 */
	private ImageLoadingListener loadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (bitmap != null) {
				iv_head.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (bitmap != null) {
				iv_head.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// Keeps the rounded copy from MineFragment.toRoundCorner, called with 54, so the
				// other callbacks can reuse it.
				bitmap = MineFragment.toRoundCorner(loadedImage, 54);
				iv_head.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add:
			dialog.show();
			FdapplyforsureTask aTask = new FdapplyforsureTask(context, handler);
			// Arguments in order: own phone number and password from stored preferences, the
			// friend's number, the nickname and an empty string.
			aTask.execute(new String[] { accountSharePrefernce.getPhonenum(),
					accountSharePrefernce.getPassword(), fdmobile, nickname, "" });
			break;
		case R.id.navbtn_left:
			UIController.startActivity(context, NewFriendsActivity.class);
			this.pagevisiter(visittime, "23");
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the FdapplyforsureTask reply. For what 200 it shows the first match of: res "00"
	 * with resMsg, result "99" with resultMsg, any non-empty resultMsg, any non-empty resMsg; if
	 * none matches, nothing is shown. Other codes toast the inherited result text. The progress
	 * dialog is dismissed in every case.
	 */
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if (getValue("res").equals("00")) {
					ToastDialog1 oDialog = new ToastDialog1(
							getValue("resMsg"), context,
							R.style.CustomProgressDialog);
					oDialog.show();
				} else if (getValue("result").equals("99")) {
					ToastDialog1 oDialog = new ToastDialog1(
							getValue("resultMsg"), context,
							R.style.CustomProgressDialog);
					oDialog.show();
				} else if(!getValue("resultMsg").equals("")){
					ToastDialog1 oDialog = new ToastDialog1(
							getValue("resultMsg"), context,
							R.style.CustomProgressDialog);
					oDialog.show();
				}else if(!getValue("resMsg").equals("")){
					ToastDialog1 oDialog = new ToastDialog1(
							getValue("resMsg"), context,
							R.style.CustomProgressDialog);
					oDialog.show();
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	/**
	 * Full-screen dialog without a title that shows one message; its cancel button closes both the
	 * dialog and the activity.
	 */
	class ToastDialog1 extends Dialog {
		private TextView msg_content;
		private String content;
		private Context context;
		private AccountSharePrefernce prefernce;
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					ToastDialog1.this.dismiss();
					finish();
					
					break;
				default:
					break;
				}

			}
		};

		public ToastDialog1(String content, Context context, int theme) {
			super(context, theme);
			this.content = content;
			this.context = context;
			prefernce=new AccountSharePrefernce(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.toast_dialog);
			// The attributes are a WindowManager.LayoutParams, so the cast back is valid;
			// MATCH_PARENT in both directions makes the dialog fill the window.
			ViewGroup.LayoutParams params = getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes(
					(WindowManager.LayoutParams) params);
			msg_content = (TextView) findViewById(R.id.msg_content);
			msg_content.setText(content);
			Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
			// The listener is read here, when the dialog is first created, so setOnClickListener
			// only takes effect if it is called before the first show.
			btn_cancle.setOnClickListener(onClickListener);
		
		}

		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
