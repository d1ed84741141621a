/*
 * Runs a five-person relay draw screen for the friend whose mobile number arrives in the intent
 * or, failing that, in saved preferences. Loading starts with RelayfriendheadTask, whose handler
 * appends the participants to relayheadlist, shows up to five avatars and then asks
 * RelaysendtimeTask for the relay's start time. That time handler shows either the total time
 * taken, once the relay is finished or full, or a countdown to one day after the start. The start
 * button joins the relay through RelaycomingTask. The fifth join posts completion through
 * GameRelaysucTask, and each outcome, like a RELAY broadcast, clears relayheadlist and reloads it.
 */
package com.torvotia.stroe.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameRelaysucTask;
import com.torvotia.stroe.task.GamesendTask;
import com.torvotia.stroe.task.RelaycomingTask;
import com.torvotia.stroe.task.RelayfriendheadTask;
import com.torvotia.stroe.task.RelaysendtimeTask;
import com.torvotia.stroe.util.RelayFullsuccessDialog;
import com.torvotia.stroe.util.RelaysuccessDialog;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.RelayHead;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelayOpenDrawGameActivity extends BaseActivity{

	private ImageView iv_head1, iv_head2, iv_head3, iv_head4, iv_head5;//头像
	private Button btn_start, btn_send_too;//按钮 开始游戏 立即发送
	private TextView tv_time,tv_text;//接力时间
	private OsnProgressDialog dialog;
	/**
	 * Action that the receiver registered in setupView listens for; a broadcast with this action
	 * reloads the relay participants.
	 */
	public static final String RELAY = "com.torvotia.stroe.relay";
	private RelayBroadcastReceiver relayReceiver;
	/**
	 * Entry time of the screen, captured once in onCreate and reported by the back button.
	 */
	private String visittime = "";
	private TimeCount time;
	private String senddrawmobile = ""; // 发抽奖的好友手机号
	/**
	 * Participants in relay order. The head handler only appends to it, so every reload empties it
	 * first; the time handler reads its size and its last entry.
	 */
	private List<RelayHead> relayheadlist = new ArrayList<RelayHead>();
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Relay start time from the server in sdf's pattern; it keeps its previous value when the
	 * server answers null or "error".
	 */
	private String start_time="";
	/**
	 * end_time holds either the last participant's addtime, when the relay is over, or the start
	 * plus one day, when it is running; now_time is the current time in the same pattern.
	 */
	private String end_time="" ,now_time="";
	/**
	 * Set only after the completion request succeeds; it makes the time handler show elapsed time
	 * even when fewer than five heads were loaded.
	 */
	private boolean is_relayfinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_open_darwgame);
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));

		// May be null or empty; setupView then falls back to the number saved in preferences.
		senddrawmobile = getIntent().getStringExtra("senddrawmobile");

		setupView();
		// Dismissed at the end of handler_relay_head, whichever result arrives.
		dialog.show();
		
		RelayfriendheadTask gTask = new RelayfriendheadTask(context,
				handler_relay_head);
		gTask.execute(new String[] { senddrawmobile });

	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("调皮接力签");
		navbtn_left.setOnClickListener(this);

		dialog = OsnProgressDialog.createDialog(context);
		imageLoader = ImageLoader.getInstance();
		// Every loading, empty or failed avatar shows the round placeholder; with both caches off,
		// each reload downloads the icons again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.relay_tourist_head) // 加载图片时的图片
				.showImageForEmptyUri(R.drawable.relay_tourist_head) // 没有图片资源时的图片
				.showImageOnFail(R.drawable.relay_tourist_head) // 加载失败时的图片
				.cacheInMemory(false) // 不使用内存缓存
				.cacheOnDisk(false) // 不使用外存缓存
				.displayer(new RoundedBitmapDisplayer(100))// 设置图片的显示方式圆角图片
				.build();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RELAY);
		relayReceiver = new RelayBroadcastReceiver();
		// Stays registered until onDestroy unregisters it, so broadcasts reload the list for the
		// whole life of the screen.
		context.registerReceiver(relayReceiver, intentFilter);
		// A number passed in the intent replaces the saved one, so later openings without the
		// extra still target the same friend.
		if (senddrawmobile != null && !senddrawmobile.equals("")) {
			accountSharePrefernce.setRelaysendmsg(senddrawmobile);
		} else {
			senddrawmobile = accountSharePrefernce.getRelaysendmsg();
		}
		
		tv_text = (TextView)findViewById(R.id.tv_text);
		tv_text.setVisibility(View.GONE);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);

		iv_head1 = (ImageView) findViewById(R.id.iv_head1);
		iv_head2 = (ImageView) findViewById(R.id.iv_head2);
		iv_head3 = (ImageView) findViewById(R.id.iv_head3);
		iv_head4 = (ImageView) findViewById(R.id.iv_head4);
		iv_head5 =(ImageView) findViewById(R.id.iv_head5);

		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
		btn_send_too = (Button) findViewById(R.id.btn_send_too);
		btn_send_too.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Reports the entry time captured in onCreate before the screen closes.
			pagevisiter(visittime, "42");
			finish();
			break;
		case R.id.btn_send_too:
			// Uses the user's own phone number; handler_game_start opens the share screen on
			// "success".
			GamesendTask task = new GamesendTask(context,
					handler_game_start);
			task.execute(new String[] { accountSharePrefernce.getPhonenum() });
			
			
			break;
		case R.id.btn_start:

			// Re-reads preferences in case the receiver or intent left the number empty.
			if (senddrawmobile == null || senddrawmobile.equals("")) {
				senddrawmobile = accountSharePrefernce.getRelaysendmsg();
			}
			
			RelaycomingTask gTask = new RelaycomingTask(context,
					handler_relay_game);
			gTask.execute(new String[] { accountSharePrefernce.getPhonenum(),
					senddrawmobile });
			
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks that would otherwise write to tv_time after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		context.unregisterReceiver(relayReceiver);
	}

	private class RelayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RELAY)) {
				// A saved number takes priority, so the broadcast's "value" extra is used only
				// while nothing is saved.
				if (accountSharePrefernce.getRelaysendmsg() == null
						|| accountSharePrefernce.getRelaysendmsg().equals("")) {
					senddrawmobile = intent.getStringExtra("value");
				} else {
					senddrawmobile = accountSharePrefernce.getRelaysendmsg();
				}
				// Clears the list, because handler_relay_head appends and would otherwise
				// duplicate entries.
				relayheadlist.removeAll(relayheadlist);
				RelayfriendheadTask gTask = new RelayfriendheadTask(context,
						handler_relay_head);
				gTask.execute(new String[] { senddrawmobile });

			}
		}

	}
	
	// 接力倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_time.setEnabled(true);
			tv_time.setText("接力超时");

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_time.setEnabled(false);
			// The remainder by 86400000 drops whole days. Example: 3723000 ms gives 1 hour, then
			// 123000 ms remain for 2 minutes, then 3000 ms for 3 seconds, shown as "1小时2分3秒".
			long time = millisUntilFinished%86400000/3600000;
			long fen = millisUntilFinished  % 86400000 %3600000 /60000;
			long miao = millisUntilFinished % 86400000 %3600000 % 60000 / 1000;

			tv_time.setText("" + time + "小时" + fen + "分" + miao + "秒");
		}
	}
	
	// 获取好友接力签发送时间
	private OsnHandler handler_relay_time = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if (null != getValue("result")
						&& !getValue("result").equals("error")) {
					start_time = getValue("result");
					
				}
				// Each reload lands here, so the old timer is cancelled before a new one may
				// start.
				if (time != null) {
					time.cancel();
				}
				// With five heads or a finished relay, the label shows the time from the start to
				// the last participant's addtime instead of a countdown.
				if (is_relayfinish
						|| relayheadlist.size() == 5) {

					end_time = relayheadlist.get(relayheadlist.size() - 1).addtime;
					try {
						Date fd = sdf.parse(start_time);
						Date td = sdf.parse(end_time);
						long msbetween1 = td.getTime() - fd.getTime();

						// Example: a start at 10:00:00 and a last addtime of 12:30:15 are 9015000
						// ms apart, shown as 2 hours, 30 minutes and 15 seconds.
						long h1 = (msbetween1 % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
						long s1 = (msbetween1 % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60);
						long miao1 = (msbetween1 % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60)) / 1000;
						tv_time.setText("用时：" + h1 + "小时" + s1 + "分" + miao1 + "秒");

					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				} else {
					Calendar c = Calendar.getInstance();
					try {

						c.setTime(sdf.parse(start_time));
					} catch (ParseException e) {
						e.printStackTrace();
						// An unparsable start time, including the initial empty string, leaves the
						// switch without starting a countdown.
						break;
					}
					// The deadline is the start plus one day; the countdown runs from now to that
					// point.
					c.add(Calendar.DAY_OF_MONTH, 1);// 今天+1天
					end_time = sdf.format(c.getTime());
					// 接力超时
					now_time = sdf.format(new Date());
					try {
						Date fd = sdf.parse(now_time);
						Date td = sdf.parse(end_time);
						// If the deadline has already passed, the remaining time is zero or
						// negative and the timer finishes at once, so the label shows the timeout
						// text.
						long msbetween = td.getTime() - fd.getTime();
						time = new TimeCount(msbetween, 1000);
						time.start();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}

				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
		}
	};
	
	// 接力完成
	private OsnHandler handler_relay_success = new OsnHandler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {

					RelayFullsuccessDialog oDialog = new RelayFullsuccessDialog(senddrawmobile,
							context, R.style.CustomProgressDialog);
					oDialog.show();
					is_relayfinish = true;
					
					
					
					// Reloads the heads after completion so that the time handler, now seeing
					// is_relayfinish, shows the elapsed time.
					relayheadlist.removeAll(relayheadlist);
					RelayfriendheadTask gTask = new RelayfriendheadTask(context,
							handler_relay_head);
					gTask.execute(new String[] { senddrawmobile });
					
					
				}else {
					// Any result other than "00" only prints resultMsg; the screen stays
					// unchanged.
					System.out.println(getValue("resultMsg"));
				}

				break;


			default:
				UIController.alertByToast(context, result);
				break;
			}
		}
	};
	
	// 获取好友头像
	private OsnHandler handler_relay_head = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:

				// A result containing this marker means the relay has no participants; any other
				// non-null result is parsed as a JSON array of icon, phone and addtime.
				if (null != getValue("result")
						&& !getValue("result").contains("没有接力")) {
					try {
						JSONArray jarr = new JSONArray(getValue("result"));
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.getJSONObject(i);
							RelayHead relayHead = new RelayHead();
							relayHead.icon = jobj.optString("icon");
							relayHead.phone = jobj.optString("phone");
							relayHead.addtime = jobj.optString("addtime");
							relayheadlist.add(relayHead);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only counts from one to five change the slots; loaded icons fill the first
					// slots and the rest get the placeholder background.
					if (relayheadlist.size() == 1) {
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						iv_head2.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head3.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
					} else if (relayheadlist.size() == 2) {
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						imageLoader.displayImage(relayheadlist.get(1).icon,
								iv_head2, options);
						
						iv_head3.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
					} else if (relayheadlist.size() == 3) {
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						imageLoader.displayImage(relayheadlist.get(1).icon,
								iv_head2, options);
						imageLoader.displayImage(relayheadlist.get(2).icon,
								iv_head3, options);
						iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
					} else if (relayheadlist.size() == 4) {
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						imageLoader.displayImage(relayheadlist.get(1).icon,
								iv_head2, options);
						imageLoader.displayImage(relayheadlist.get(2).icon,
								iv_head3, options);
						imageLoader.displayImage(relayheadlist.get(3).icon,
								iv_head4, options);
						iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
					} else if (relayheadlist.size() == 5) {
						// The extra text appears only when all five slots are filled.
						tv_text.setVisibility(View.VISIBLE);
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						imageLoader.displayImage(relayheadlist.get(1).icon,
								iv_head2, options);
						imageLoader.displayImage(relayheadlist.get(2).icon,
								iv_head3, options);
						imageLoader.displayImage(relayheadlist.get(3).icon,
								iv_head4, options);
						imageLoader.displayImage(relayheadlist.get(4).icon,
								iv_head5, options);
					}

					

				}else{
					// Resets all five slots to the placeholder when the server reports no relay.
					if (getValue("result").contains("没有接力")) {
						iv_head1.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head2.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head3.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
					}
					
				}

				// 获取好友接力发送时间
				RelaysendtimeTask gTask = new RelaysendtimeTask(context,
						handler_relay_time);
				gTask.execute(new String[] { senddrawmobile });

				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Closes the progress dialog shown in onCreate on success and on failure alike.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	private OsnHandler handler_game_start = new OsnHandler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200: {

				// Any result other than "success" is shown to the user as text in a ToastDialog.
				if (getValue("result").equals("success")) {
					UIController.startActivity(context, RelayDrawShareActivity.class);

				} else {
					ToastDialog oDialog = new ToastDialog(getValue("result"),
							context,
							R.style.CustomProgressDialog);
					oDialog.show();
				}
			}
				break;

			default:
				UIController.alertByToast(context, result);
				break;
			}

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		};
	};
	
	//开始游戏
	private OsnHandler handler_relay_game = new OsnHandler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200: {
				// State "0" with a result containing "成功" counts as a successful join; states "1",
				// "2" and any unknown state show the server text, and state "0" without that word
				// does nothing.
				if ("0".equals(getValue("state"))) {
					if (getValue("result").contains("成功")) {
						// When pm is not 5, the dialog gets pm and the list reloads; a pm of 5
						// instead submits completion.
						if (Integer.valueOf(getValue("pm")) != 5) {
							RelaysuccessDialog oDialog = new RelaysuccessDialog(
									Integer.valueOf(getValue("pm")), context,
									R.style.CustomProgressDialog);
							oDialog.show();
							relayheadlist.removeAll(relayheadlist);
							RelayfriendheadTask gTask = new RelayfriendheadTask(context,
									handler_relay_head);
							gTask.execute(new String[] { senddrawmobile });
						}else{
							// 第五位接力，提交接力完成
							GameRelaysucTask task = new GameRelaysucTask(
									context, handler_relay_success);
							// Sends the user's phone and password together with the friend's
							// number; handler_relay_success then shows the full-success dialog.
							task.execute(new String[] { accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), senddrawmobile });
							
						}

					}

				} else if ("1".equals(getValue("state"))) {
					ToastDialog oDialog = new ToastDialog(getValue("result"),
							context , R.style.CustomProgressDialog);
					oDialog.show();
				}else if ("2".equals(getValue("state"))) {
					ToastDialog oDialog = new ToastDialog(getValue("result"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}else if ("4".equals(getValue("state"))) {
					// State "4" with "失败" in the result opens the lose screen, passing the server
					// text as msgcontent.
					if (getValue("result").contains("失败")) {
						Intent intent=new Intent(context, RelayDrawLoseActivity.class);
						intent.putExtra("msgcontent", getValue("result"));
						startActivity(intent);

					}else{
						ToastDialog oDialog = new ToastDialog(getValue("result"),
								context, R.style.CustomProgressDialog);
						oDialog.show();
					}

				}
				 else {
					ToastDialog oDialog = new ToastDialog(getValue("result"),
							context ,R.style.CustomProgressDialog);
					oDialog.show();
				}
			}
				break;

			default:
				UIController.alertByToast(context, result);
				break;
			}

		};
	};


	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session covers only the time this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
