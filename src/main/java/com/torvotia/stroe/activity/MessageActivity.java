package com.torvotia.stroe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.db.MsgDataBase;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.MessageQueryTask;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.MessageInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心: system messages, 备胎 messages and promotion messages in three tabs over a ViewPager.
 * The inbox is queried from the server, cached in bt_message and split on the message type; the
 * fragments get their lists as arguments and later by the getList / getList1 broadcasts.
 */
public class MessageActivity extends FragmentActivity implements View.OnClickListener {
	/** sent by the message screens when a message was read or deleted */
	public static final String MSG_CHANGED = "com.torvotia.stroe.detelemsg";
	/** closes the message centre (MainActivity then shows the friends tab) */
	public static final String MSG_FINISH = "com.torvotia.stroe.msgfinishactivity";
	/** MainActivity shows its home tab on this */
	public static final String HOME = "com.torvotia.stroe.home";
	/** MainActivity refreshes its unread dot on this */
	public static final String MSG = "com.torvotia.stroe.msg";

	private Context context;
	private ImageView navbtn_left;
	private TextView nav_title;
	private ImageView navbtn_right;
	private ImageView nav_msgnum;
	private ViewPager viewPager;
	private TextView[] tabs;
	private ImageView[] badges;
	private ImageView id_iv_tabline;
	private AccountSharePrefernce prefernce;
	private DBAccess dbAccess;
	private OsnProgressDialog dialog;
	private MsgBroadcastReceiver receiver;

	private ArrayList<MessageInfo> list_sys = new ArrayList<MessageInfo>();// 系统消息
	private ArrayList<MessageInfo> list_bt = new ArrayList<MessageInfo>();// 备胎消息
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		context = this;
		prefernce = new AccountSharePrefernce(context);
		dbAccess = new DBAccess(getContentResolver());
		dialog = OsnProgressDialog.createDialog(context);
		setupView();
		// the promotion messages are local: their dot shows at once (and msg2.db is opened here,
		// before the promotion page reads it in the background)
		updateBadges();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MSG_CHANGED);
		intentFilter.addAction(MSG_FINISH);
		intentFilter.addAction(HOME);
		intentFilter.addAction("com.erp.msg");
		receiver = new MsgBroadcastReceiver();
		registerReceiver(receiver, intentFilter);

		dialog.show();
		queryMessages();
	}

	private void setupView() {
		navbtn_left = (ImageView) findViewById(R.id.navbtn_left);
		nav_title = (TextView) findViewById(R.id.nav_title);
		navbtn_right = (ImageView) findViewById(R.id.navbtn_right);
		nav_msgnum = (ImageView) findViewById(R.id.nav_msgnum);
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("消息中心");
		navbtn_left.setOnClickListener(this);

		tabs = new TextView[] { (TextView) findViewById(R.id.id_tv_chat),
				(TextView) findViewById(R.id.id_tv_friend),
				(TextView) findViewById(R.id.id_tv_contact) };
		badges = new ImageView[] { (ImageView) findViewById(R.id.nav_msgnum1),
				(ImageView) findViewById(R.id.nav_msgnum2),
				(ImageView) findViewById(R.id.nav_msgnum3) };
		((RelativeLayout) findViewById(R.id.rel_msg1)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rel_msg2)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rel_msg3)).setOnClickListener(this);
		id_iv_tabline = (ImageView) findViewById(R.id.id_iv_tabline);
		// the underline is one tab wide
		id_iv_tabline.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3;

		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				id_iv_tabline.setTranslationX((position + positionOffset) * id_iv_tabline.getLayoutParams().width);
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				updateBadges();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setTextColor(i == position ? Color.parseColor("#e31e13") : Color.parseColor("#333333"));
	}

	/** asks the server for the inbox; the reply is cached and shown */
	private void queryMessages() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		MessageQueryTask task = new MessageQueryTask(context, handler_query);
		task.execute(prefernce.getPhonenum(), prefernce.getPassword(), today);
	}

	/** shows the cached inbox: the first time by the fragments' arguments, later by broadcast */
	private void showMessages() {
		list_sys = new ArrayList<MessageInfo>(dbAccess.getMessageByType("sysinfo"));
		list_bt = new ArrayList<MessageInfo>(dbAccess.getMessageByType("btinfo"));
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			SystemMessageFragment sysFragment = new SystemMessageFragment();
			Bundle sysArgs = new Bundle();
			sysArgs.putSerializable("sysMsgList", list_sys);
			sysFragment.setArguments(sysArgs);
			fragments.add(sysFragment);
			FlowMessageFragment flowFragment = new FlowMessageFragment();
			Bundle btArgs = new Bundle();
			btArgs.putSerializable("btMsgList", list_bt);
			flowFragment.setArguments(btArgs);
			fragments.add(flowFragment);
			fragments.add(new GoodMessageFragment());
			viewPager.setOffscreenPageLimit(fragments.size() - 1);
			viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return fragments.get(position);
				}

				@Override
				public int getCount() {
					return fragments.size();
				}
			});
		} else {
			Intent sysIntent = new Intent("getList");
			sysIntent.putExtra("sysmsg_list", list_sys);
			sendBroadcast(sysIntent);
			Intent btIntent = new Intent("getList1");
			btIntent.putExtra("flowmsg_list", list_bt);
			sendBroadcast(btIntent);
		}
		updateBadges();
	}

	/** a tab's dot shows while it holds an unread message */
	private void updateBadges() {
		badges[0].setVisibility(hasUnread(list_sys) ? View.VISIBLE : View.GONE);
		badges[1].setVisibility(hasUnread(list_bt) ? View.VISIBLE : View.GONE);
		badges[2].setVisibility(new MsgDataBase(context).getUnReadMsg() > 0 ? View.VISIBLE : View.GONE);
	}

	private boolean hasUnread(List<MessageInfo> list) {
		for (MessageInfo m : list)
			if ("N".equals(m.msginfo.msgStatus))
				return true;
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbtn_left:
			// the pages record their visit on the back button
			if (fragments != null)
				for (Fragment f : fragments) {
					if (f instanceof SystemMessageFragment)
						((SystemMessageFragment) f).onClick(v);
					else if (f instanceof GoodMessageFragment)
						((GoodMessageFragment) f).onClick(v);
				}
			finish();
			break;
		case R.id.rel_msg1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rel_msg2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rel_msg3:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	private OsnHandler handler_query = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					List<MessageInfo> all = new JsonUtil().dojson_messageInfo(result);
					dbAccess.deleteAllMessage();
					for (MessageInfo m : all)
						dbAccess.insertMessage(m);
				} else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			if (dialog.isShowing())
				dialog.dismiss();
			if (!isFinishing())
				showMessages();
		}
	};

	private class MsgBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(MSG_FINISH) || action.equals(HOME)) {
				// a message that goes to a tab of the main screen closes the centre
				finish();
			} else if (action.equals(MSG_CHANGED)) {
				queryMessages();
			} else if (action.equals("com.erp.msg")) {
				updateBadges();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (dialog.isShowing())
			dialog.dismiss();
		// the main screen's unread dot follows what was read or deleted here
		sendBroadcast(new Intent(MSG));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
