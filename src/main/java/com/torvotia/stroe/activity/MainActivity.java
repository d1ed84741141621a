/*
 * Main screen that hosts three fragments (home, friends, mine) in one container and swaps them
 * from a bottom menu while restyling the shared header for each tab. onCreate registers the push
 * account, starts the push service and calls setupView, which builds views and fragments,
 * registers HeadBroadcastReceiver for five actions and starts the user-info and unread-count
 * tasks. Task results come back through OsnHandler fields, which write user data into
 * AccountSharePrefernce, rebroadcast score and flow updates, record the login once per creation
 * and toggle the unread dot. Other screens drive this activity through the five broadcast actions,
 * and the back key needs two presses within a timed window to exit.
 */
package com.torvotia.stroe.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvotia.stroe.activity.friends.FriendsFragment;
import com.torvotia.stroe.activity.home.FlowDetailGzActivity;
import com.torvotia.stroe.activity.home.HomeFragment;
import com.torvotia.stroe.activity.mine.MineFragment;
import com.torvotia.stroe.application.OsnApplication;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.ActmessageaddTask;
import com.torvotia.stroe.task.MsgcountTask;
import com.torvotia.stroe.task.RecordloginTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.MyListener;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		MyListener {

	/** 主页面广播方法 */
	private HeadBroadcastReceiver hReceiver;
	/**
	 * Action names for the five broadcasts that setupView adds to the filter and
	 * HeadBroadcastReceiver dispatches on; MSG refreshes the unread count.
	 */
	public static final String MSG = "com.torvotia.stroe.msg";
	// 获得了积分到积分明细
	public static final String JFDETAIL = "com.torvotia.stroe.jfdetail";
	/**
	 * Switches to the friends tab and also refreshes the unread count.
	 */
	public static final String MSGFINISH = "com.torvotia.stroe.msgfinishactivity";
	/**
	 * Switches back to the home tab.
	 */
	public static final String HOME = "com.torvotia.stroe.home";
	/**
	 * Only refreshes the unread count, like MSG.
	 */
	public static final String MSGUPDATE = "com.torvotia.stroe.msgupdate";
	/** held by this app alone (signature level): a receiver registered with it takes no other app's broadcast */
	public static final String BROADCAST_PERMISSION = "com.rd.llbt.permission.APP_BROADCAST";

	/** 用户的所有信息 */
	private AccountSharePrefernce prefernce1;
	/**
	 * Same object as this; kept so the anonymous handlers and the receiver can reach the activity
	 * as a Context.
	 */
	private Context context;
	/**
	 * Shown in setupView for a returning user; dismissed by whichever of handler or
	 * handler_messagecount runs first, each checking isShowing before dismissing.
	 */
	private OsnProgressDialog dialog;
	private AlertDialog dialog_exit;

	/** 最上面的 */
	private RelativeLayout nav_msg;
	/**
	 * Made visible only when the unread count returned by the server is above zero.
	 */
	protected ImageView nav_msg_dot;
	private LinearLayout nav_top;
	/**
	 * btn_bt shows on the mine and friends tabs, btn_bt_gz only on home; each click method sets
	 * one VISIBLE and the other GONE.
	 */
	private Button btn_share_icon;
	private Button btn_bt_gz;
	private Button btn_bt;
	/** 换title */
	private RelativeLayout rl_home_top;
	/** 菜单 */
	private FrameLayout menu_home, menu_friends, menu_account;
	/**
	 * Created and added once in setupView, then only shown or hidden, so each keeps its state
	 * across tab switches.
	 */
	private FriendsFragment friendsFragment;
	private HomeFragment homeFragment;
	private MineFragment mineFragment;
	private TextView tv_top_title;
	private TextView tv_top_bt_title;
	 /**
	  * Its image is swapped between two message icons depending on whether the home tab is active.
	  */
	 protected ImageView navbtn_left;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_flowstroe);
		// Reset so the first successful user query after this creation triggers RecordloginTask.
		record_login = -1;
		context = this;
		prefernce1 = new AccountSharePrefernce(context);
		// 信鸽绑定账户
		Context context2 = getApplicationContext();
		// Binds the push account to the stored token; both callbacks are empty, so success or
		// failure has no effect here.
		XGPushManager.registerPush(context2, prefernce1.getToken(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
		// 信鸽
		Intent service = new Intent(context, XGPushService.class);
		startService(service);
		// setupView must run first: clickHome uses the views and fragments that setupView assigns.
		setupView();
		clickHome();
	}

	/**
	 * 初始化布局，和初始查询数据
	 */
	private void setupView() {
		dialog = OsnProgressDialog.createDialog(context);
		btn_bt_gz = (Button) this.findViewById(R.id.btn_bt_gz);
		btn_bt = (Button) this.findViewById(R.id.btn_bt);
		nav_msg_dot = (ImageView) this.findViewById(R.id.nav_msg_dot);
		navbtn_left = (ImageView) this.findViewById(R.id.navbtn_left);
		btn_share_icon = (Button) this.findViewById(R.id.btn_share_icon);
		nav_msg = (RelativeLayout) this.findViewById(R.id.nav_msg);
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_top_bt_title = (TextView) this.findViewById(R.id.tv_top_bt_title);
		tv_top_bt_title.setOnClickListener(this);
		nav_top = (LinearLayout) this.findViewById(R.id.nav_top);
		rl_home_top = (RelativeLayout) this.findViewById(R.id.rl_home_top);
		/** 菜单 */
		menu_home = (FrameLayout) this.findViewById(R.id.layout_home);
		menu_friends = (FrameLayout) this.findViewById(R.id.layout_favorites);
		menu_account = (FrameLayout) this.findViewById(R.id.layout_account);
		friendsFragment = new FriendsFragment();
		homeFragment = new HomeFragment();
		mineFragment = new MineFragment();
		// All three fragments go into the same container in one transaction; clickHome right after
		// onCreate's setupView hides them and shows home.
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.frame_content, mineFragment);
		fragmentTransaction.add(R.id.frame_content, friendsFragment);
		fragmentTransaction.add(R.id.frame_content, homeFragment);
		fragmentTransaction.commit();
		menu_home.setOnClickListener(this);
		menu_friends.setOnClickListener(this);
		menu_account.setOnClickListener(this);
		btn_bt_gz.setOnClickListener(this);
		btn_share_icon.setOnClickListener(this);
		nav_msg.setOnClickListener(this);

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MSG);
		intentFilter.addAction(JFDETAIL);
		intentFilter.addAction(MSGFINISH);
		intentFilter.addAction(HOME);
		intentFilter.addAction(MSGUPDATE);
		hReceiver = new HeadBroadcastReceiver();
		// Paired with unregisterReceiver in onDestroy.
		context.registerReceiver(hReceiver, intentFilter);
		//判断是第一次注册 
		if (prefernce1.getFirstregister().equals("first")) {
			prefernce1.setfirstregister("nofirst");
			RegisterGiveFlowDialog registerDialog = new RegisterGiveFlowDialog(
					context, R.style.CustomProgressDialog);
			registerDialog.show();
		}
		//非首次注册时显示进度框
		else if (prefernce1.getFirstregister().equals("nofirst")) {
			dialog.show();
		}
		// 查询用户的信息
		UserqueryTask aTask = new UserqueryTask(context, handler);
		aTask.execute(new String[] { prefernce1.getPhonenum(),
				prefernce1.getPassword() });
		// 获得未读消息数据
		MsgcountTask task = new MsgcountTask(context, handler_messagecount);
		task.execute(new String[] { prefernce1.getPhonenum(),
				prefernce1.getPassword(), "" });

		//判断 如果不是移动、联通或非江苏电信 就建立定时发送
		if (prefernce1.getOperator().equals("移动")
				|| prefernce1.getOperator().equals("联通")||prefernce1.getOperator().equals("非江苏电信"))
		{
		}else
		{
		// Passing the current time makes the first alarm fire immediately.
		setAlarmTime(context, System.currentTimeMillis() );   
		}
	}

	/**
	 * 布局，用类同时实现这几个活动项的监听
	 */
	@Override
	public void onClick(View view) {
		// One listener serves the menu tabs, header buttons and the exit dialog's ok and cancle
		// buttons.
		switch (view.getId()) {
		case R.id.layout_home:// 工作台
			clickHome();
			break;
		case R.id.layout_favorites:// 收藏夹
			clickFav();
			break;
		case R.id.layout_account: // 我的
			clickAccount();
			break;
		case R.id.btn_bt_gz:// 右侧按钮
			UIController.startActivity(context, FlowDetailGzActivity.class);
			break;
		case R.id.tv_top_bt_title:
			UIController.startActivity(context, FlowDetailGzActivity.class);
			break;
		case R.id.nav_msg:
			UIController.startActivity(context, MessageActivity.class);
			break;
		case R.id.btn_share_icon:
			shareSDK();
			break;
		// ok closes the exit dialog and finishes the activity; cancle only closes the dialog.
		case R.id.ok:
			this.dialog_exit.dismiss();
			this.finish();
			break;
		case R.id.cancle:
			this.dialog_exit.dismiss();
			break;
		default:
			break;
		}
	}

	private String share_title = "备胎Android版";
	private String share_text = "加入备胎，一起来玩流量吧！http://url.cn/YCPAED";

	/**
	 * initImagePath runs first so TEST_IMAGE holds the image path, or null if preparing it failed,
	 * before it is passed to the share panel.
	 */
	public void shareSDK() {
		initImagePath();
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String downurl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.rd.llbt";
		oks.setTitle(share_title);
		oks.setTitleUrl(downurl);
		oks.setText(share_text);
		oks.setImagePath(TEST_IMAGE);
		oks.setUrl(downurl);
		oks.setComment("我是测试评论文本");
		oks.setSite(share_title);
		oks.setSiteUrl(downurl);
		oks.show(context);
	}

	/**
	 * The leading slash lets it be appended directly to a directory's absolute path.
	 */
	private static final String FILE_NAME = "/jsbticon2.jpg";
	/**
	 * Static and rewritten on every share; initImagePath sets it to null after any failure.
	 */
	public static String TEST_IMAGE = "";

	/**
	 * 准备分享用的图片文件，不存在时从资源生成
	 */
	private void initImagePath() {
		try {
			// External storage is used only when it is mounted and its root exists; otherwise the
			// app's private files directory holds the image.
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
			// The image is written only when the file is missing. An existing file is reused as it
			// is; a failed write removes the file so the next call writes it again.
			if (!file.exists()) {
				file.createNewFile();
				try {
					Bitmap pic = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.fenxiang_icon);
					FileOutputStream fos = new FileOutputStream(file);
					boolean written = pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					if (!written) {
						// compress returning false is turned into an exception so the inner catch
						// deletes the incomplete file.
						throw new RuntimeException();
					}
				} catch (Throwable e) {
					file.delete();
					// Rethrown to the outer catch, which logs it and clears TEST_IMAGE.
					throw e;
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * Holds the most recently attached fragment that implements MyListener; a fragment that
	 * doesn't leaves the previous value in place.
	 */
	private MyListener myListener;

	/**
	 * 碎片的监听
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// A ClassCastException from a non-listener fragment is swallowed by the empty catch.
			myListener = (MyListener) fragment;
		} catch (Exception e) {
		}
		;
		super.onAttachFragment(fragment);
	}

	/**
	 * 切换到我的页面
	 */
	public void clickAccount() {
		// Same steps as the other tab methods: hide every fragment, show one, then restyle the
		// header and select its menu item; this one uses plain commit, the other two
		// commitAllowingStateLoss.
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		hidden(fragmentTransaction);
		fragmentTransaction.show(mineFragment);
		fragmentTransaction.commit();
		rl_home_top.setBackgroundResource(R.drawable.top_bg);
		navbtn_left.setImageResource(R.drawable.top_icon_msg1);
		btn_share_icon.setBackgroundResource(R.drawable.top_icon_share1);
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_bt_title.setVisibility(View.GONE);
		tv_top_title.setText(R.string.tv_mine);
		tv_top_title.setTextColor(Color.parseColor("#707264"));
		btn_bt.setVisibility(View.VISIBLE);
		btn_bt_gz.setVisibility(View.GONE);
		btn_bt
				.setBackgroundResource(R.drawable.bottom_icon3);
		setSelected(menu_account, menu_friends, menu_home);
	}

	private void clickFav() {
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		hidden(fragmentTransaction);
		fragmentTransaction.show(friendsFragment);
		// clickFav and clickHome are also called from HeadBroadcastReceiver, which can fire after
		// the state is saved, when plain commit would throw.
		fragmentTransaction.commitAllowingStateLoss();
		rl_home_top.setBackgroundResource(R.drawable.top_bg);
		navbtn_left.setImageResource(R.drawable.top_icon_msg1);
		btn_share_icon.setBackgroundResource(R.drawable.top_icon_share1);
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_bt_title.setVisibility(View.GONE);
		tv_top_title.setText(R.string.tv_friends);
		tv_top_title.setTextColor(Color.parseColor("#707264"));
		btn_bt.setVisibility(View.VISIBLE);
		btn_bt_gz.setVisibility(View.GONE);
		btn_bt
				.setBackgroundResource(R.drawable.bottom_icon2);
		setSelected(menu_friends, menu_home, menu_account);
	}

	/**
	 * 点击了工作台
	 */
	public void clickHome() {
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		hidden(fragmentTransaction);
		fragmentTransaction.show(homeFragment);
		fragmentTransaction.commitAllowingStateLoss();
		// The home tab uses its own header style: white title, tv_top_bt_title shown in place of
		// tv_top_title, and btn_bt_gz in place of btn_bt.
		rl_home_top.setBackgroundResource(R.drawable.tiao);
		navbtn_left.setImageResource(R.drawable.top_icon_msg);
		btn_share_icon.setBackgroundResource(R.drawable.top_icon_share);
		tv_top_title.setVisibility(View.GONE);
		tv_top_bt_title.setVisibility(View.VISIBLE);
		tv_top_title.setText(R.string.tv_home_title);
		tv_top_title.setTextColor(Color.WHITE);
		btn_bt.setVisibility(View.GONE);
		btn_bt_gz.setVisibility(View.VISIBLE);
		btn_bt_gz
				.setBackgroundResource(R.drawable.bt_icon);
		setSelected(menu_home, menu_friends, menu_account);
	}

	/**
	 * 隐藏之前的视图
	 */
	public void hidden(FragmentTransaction fragmentTransaction) {
		// getFragments can be null before any fragment is added; any exception while hiding is
		// swallowed, leaving the remaining fragments untouched.
		List<Fragment> fragments = this.getSupportFragmentManager()
				.getFragments();
		if (fragments != null) {
			try {
				for (Fragment fragment : fragments) {
					fragmentTransaction.hide(fragment);
				}
			} catch (Exception e) {
			}
		}
		// Also undoes hiddenHead, so any tab switch brings the top navigation back.
		nav_top.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏顶部导航
	 */
	public void hiddenHead() {
		// Reached through transfermsg; stays hidden until the next call to hidden.
		nav_top.setVisibility(View.GONE);
	}

	/**
	 * 还原统一按钮的状态
	 */
	public void setSelected(FrameLayout selFl, FrameLayout... fl) {
		// selFl may be null, in which case every layout passed as fl is just deselected.
		if (selFl != null)
			selFl.setSelected(true);
		for (FrameLayout frameLayout : fl) {
			frameLayout.setSelected(false);
		}
	}

	/**
	 * 初始化按钮
	 */
	public void setSelected() {
		// Deselects all three tabs without selecting any.
		setSelected(null, menu_friends, menu_home, menu_account);
	}

	/**
	 * Back presses since the window opened; interval is the window length in milliseconds.
	 */
	private int keyBackClickCount = 0;
	private int interval = 3000;

	/**
	 * 点击了退出的监听事件 ，主页面点两次返回键 退出整个应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Post-increment: a press at 0 s reads 0, shows the toast and starts a 3000 ms timer
			// that resets the count; a second press at 1 s reads 1 and finishes; a press at 4 s
			// reads 0 again. Presses reading 2 or more do nothing.
			switch (keyBackClickCount++) {
			case 0:
				UIController.alertByToast(context, "再按一次退出");
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, not the UI thread.
						keyBackClickCount = 0;
					}
				}, interval);
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}
		} else {
			// Only non-back keys reach the default handling; the back key is always consumed by
			// returning true.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 显示消息
	 */
	public void getMessage() {
		// Shared by the receiver's MSG, MSGFINISH and MSGUPDATE actions.
		MsgcountTask aTask = new MsgcountTask(context, handler_messagecount);
		aTask.execute(new String[] { prefernce1.getPhonenum(),
				prefernce1.getPassword(), "" });
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(hReceiver);
	}

	/**
	 * 返回到主activity
	 */
	@Override
	public void transfermsg() {
		// MyListener callback: hides the top navigation and clears every tab selection.
		hiddenHead();
		setSelected();
	}

	/**
	 * handler 处理查询用户信息的返回
	 */
	private OsnHandler handler = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Only msg.what 200 with result "00" is parsed; on 200 with another result code
				// nothing is stored and no toast shows.
				if ("00".equals(this.getValue("result"))) {
					//解析返回的json
					try {
						JSONObject json = new JSONObject(result);
						// userList arrives as a string holding a JSON object, so it is parsed a
						// second time; optInt gives 0 for missing score or warnnum.
						JSONObject array = new JSONObject(json
								.optString("userList"));
						prefernce1.setGender(array.optString("gender"));
						prefernce1.setScore(String.valueOf(array
								.optInt("score")));
						prefernce1.setWarnnum(String.valueOf(array
								.optInt("warnnum")));
						prefernce1.setUserName(array.optString("nickname"));
						prefernce1.setCacheHeadUrl(array.optString("headpath"));
						// The stored password is overwritten with the server's value, which later
						// tasks send.
						prefernce1.setPassword(array.optString("password"));
						prefernce1.setVirtualflow(array
								.optString("virtualflow"));
						prefernce1.setOperator(array.optString("operator"));
						// Two broadcasts tell other screens that score and flow in the preferences
						// have changed.
						Intent intent1 = new Intent();
						intent1.setAction("com.torvotia.stroe.score");
						context.sendBroadcast(intent1);
						Intent intent2 = new Intent();
						intent2.setAction("com.torvotia.stroe.flow");
						context.sendBroadcast(intent2);
						// 记录登陆 一启动程序就记录一次
						if (record_login == -1) {
							RecordloginTask aTask = new RecordloginTask(
									context, handler_recordlogin);
							aTask.execute(new String[] {
									prefernce1.getPhonenum(),
									prefernce1.getPassword() });
							record_login++;
						} else {
							record_login++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				// For any status other than 200 the raw result text is shown as a toast.
				UIController.alertByToast(context, result);
				break;
			}
			// Closes the progress dialog whatever the outcome.
			if (dialog.isShowing())
				dialog.dismiss();
		}
	};
	/**
	 * 处理连续登陆查询的返回，为0时录入连续登陆消息
	 */
	private OsnHandler handler_boolorder2 = new OsnHandler() {
		// resultMsg "0" adds a consecutive-login message via ActmessageaddTask with type
		// "conlogin"; "3" and other values are only logged.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					System.out.println("result:" + result);
					String resultMsg = this.getValue("resultMsg");
					if (resultMsg.equals("0")) {
						ActmessageaddTask task_msg = new ActmessageaddTask(
								context, handler_sendmsg);
						task_msg.execute(new String[] {
								prefernce1.getPhonenum(),
								prefernce1.getPassword(), "conlogin" });
					} else if (resultMsg.equals("3")) {
						System.out.println("连续3天登陆领取过了");
					} else {
						System.out.println("连续登陆的天数" + resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};
	/** 记录用户是否已经登陆 */
	public int record_login = -1;

	/**
	 * handler RecordloginTask 返回参数
	 */
	private OsnHandler handler_recordlogin = new OsnHandler() {
		// Logs the login-record outcome; no state changes for any result code.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("result:" + result);
			switch (msg.what) {
			case 200:
				if ("00".equals(this.getValue("result"))) {
					System.out.println("登录记录:" + this.getValue("resultMsg"));
					prefernce1.getOperator().equals("江苏电信");
				} else if ("99".equals(this.getValue("result"))) {
					System.out.println("登录记录:" + this.getValue("resultMsg"));
				} else {
					System.out.println("登录记录:" + this.getValue("resultMsg"));
				}
				break;
			default:
				System.out.println("登录记录:出现问题");
				break;
			}
		}
	};
	/**
	 * handler 处理录入消息的返回
	 */
	private OsnHandler handler_sendmsg = new OsnHandler() {
		// Logs whether the message added by ActmessageaddTask was stored; result "00" counts as
		// success.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					// 返回的数据
					String result = this.getValue("result");
					if (result.equals("00")) {
						System.out.println("消息录入成功");
					} else {
						System.out.println("消息录入失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 处理未读消息
	 */
	private OsnHandler handler_messagecount = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if (this.getValue("result").equals("00")) {
					// count is parsed from text, e.g. "3" shows the dot and "0" hides it.
					int count = Integer.valueOf(this.getValue("count"));
					if (count > 0) {
						nav_msg_dot.setVisibility(View.VISIBLE);
					} else {
						nav_msg_dot.setVisibility(View.GONE);
					}
				} else if (this.getValue("result").equals("98")) {
					nav_msg_dot.setVisibility(View.GONE);
					UIController.alertByToast(context,
							this.getValue("resultMsg"));
				} else {
					nav_msg_dot.setVisibility(View.GONE);
					UIController.alertByToast(context, "查询未读数据数据出现问题");
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Also closes the progress dialog opened in setupView.
			if (dialog.isShowing())
				dialog.dismiss();
		}
	};

	/**
	 * 主页面的广播接收
	 */
	private class HeadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is checked in its own if, so MSGFINISH both switches to the friends tab
			// and refreshes the count.
			String action = intent.getAction();
			if (action.equals(MSG)) {
				getMessage();
			}
			if (action.equals(JFDETAIL)) {
				clickFav();
			}
			if (action.equals(MSGFINISH)) {
				clickFav();
				getMessage();
			}
			if (action.equals(HOME)) {
				clickHome();
			}
			if (action.equals(MSGUPDATE)) {
				getMessage();
			}
		}
	}
	
	/**
	 * 设置重复的定时器，定时发出 android.receiver.alarmReceiver 广播
	 * 
	 * @param context
	 * @param timeInMillis
	 */
	public void setAlarmTime(Context context, long timeInMillis) {
		// First fires at timeInMillis, then every 60000 ms; RTC_WAKEUP wakes the device to deliver
		// the broadcast.
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("android.receiver.alarmReceiver");// 要执行的代码
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this
		// intent before a new one is made.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
  // This local shadows the 3000 ms back-press field.
  int interval = 60000; //1分钟
		am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, interval, sender);
	}
	/**
	 * 友盟统计
	 */
	  @Override
	    public void onResume() {
	        super.onResume();
	        // onResume and onPause must be paired so the analytics agent can time each visit to
	        // this screen.
	        MobclickAgent.onResume(this);
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }	
}
