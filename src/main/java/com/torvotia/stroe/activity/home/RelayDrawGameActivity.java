/*
 * Runs the relay-draw home screen, where each of two buttons starts a background task whose reply
 * goes to its own OsnHandler. The send button runs GamesendTask and opens RelayDrawShareActivity
 * when the reply's result is "success". The select button runs RelayfriendheadTask, parses the
 * relay heads and opens RelayGoDrawGameActivity. When exactly five heads come back, it instead
 * chains GameRecordQueryTask, whose handler either reopens the newest draw or shows a toast. All
 * three handlers share the single progress dialog that the clicks show, and the list fields are
 * cleared before each reply fills them again.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameRecordQueryTask;
import com.torvotia.stroe.task.GamesendTask;
import com.torvotia.stroe.task.RelayfriendheadTask;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.GameDetail;
import com.torvotia.stroe.vo.RelayHead;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接力签
 * 
 */
public class RelayDrawGameActivity extends BaseActivity {

	private Button btn_send, btn_select;
	private OsnProgressDialog dialog;
	/**
	 * Captured in onCreate and passed with the page id to pagevisiter when the user leaves through
	 * the back button.
	 */
	private String visittime = "";
	private TextView tv_relay_draw_gz;
	/**
	 * Filled by handler_relay_game from the reply's JSON array and handed to
	 * RelayGoDrawGameActivity as a Serializable extra.
	 */
	private List<RelayHead> lists;
	/**
	 * Filled from resultList by the game-record handler; only element 0, the record checked
	 * against the 24-hour window, is read.
	 */
	private List<GameDetail> lists_gamedetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_darwgame);
		// 时间戳
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		// Must run before getRule, because setupView is what assigns tv_relay_draw_gz; called
		// earlier, getRule would receive null.
		setupView();
		getRule(tv_relay_draw_gz, "relay_game");
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("调皮接力签");
		navbtn_left.setOnClickListener(this);
		// Created once and shown on each button tap; every handler dismisses it after its reply,
		// whatever the code.
		dialog = OsnProgressDialog.createDialog(context);
		lists = new ArrayList<RelayHead>();
		tv_relay_draw_gz = (TextView) findViewById(R.id.tv_relay_draw_gz);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_select = (Button) findViewById(R.id.btn_select);
		btn_send.setOnClickListener(this);
		btn_select.setOnClickListener(this);

		lists_gamedetail = new ArrayList<GameDetail>();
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
		// 发签
		case R.id.btn_send:
			dialog.show();
			GamesendTask task = new GamesendTask(context, handler_game_start);
			// The task takes the account phone number as its only argument.
			task.execute(new String[] { accountSharePrefernce.getPhonenum() });
			break;
		// 选人接力
		case R.id.btn_select:
			dialog.show();
			RelayfriendheadTask gTask = new RelayfriendheadTask(context,
					handler_relay_game);
			gTask.execute(new String[] { accountSharePrefernce.getPhonenum() });
			break;
		}
	}

	/**
	 * 启动发签
	 * **/
	private OsnHandler handler_game_start = new OsnHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if (getValue("result").equals("success")) {
					UIController.startActivity(context,
							RelayDrawShareActivity.class);
				} else {
					// Any result other than "success" is shown verbatim in a dialog instead of
					// navigating.
					ToastDialog oDialog = new ToastDialog(getValue("result"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Runs after every branch, so the spinner shown on click never outlives the reply.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};

	/**
	 * 去选人接力
	 **/
	private OsnHandler handler_relay_game = new OsnHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:

				// A state of "3" only shows the result text; no list is parsed and no screen
				// opens.
				if (getValue("state") != null && getValue("state").equals("3")) {
					ToastDialog oDialog = new ToastDialog(getValue("result"),
							context, R.style.CustomProgressDialog);
					oDialog.show();
				} else if (getValue("result") != null
						&& !getValue("result").contains("没有")) {
					// removeAll on the list itself empties it, so a repeated tap does not append
					// to the previous heads.
					lists.removeAll(lists);
					try {
						// The result is expected to be a JSON array of objects; optString turns a
						// missing icon, phone or addtime into "". A parse error is printed, and
						// any heads added before it are kept.
						JSONArray jarr = new JSONArray(getValue("result"));
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.getJSONObject(i);
							RelayHead relayHead = new RelayHead();
							relayHead.icon = jobj.optString("icon");
							relayHead.phone = jobj.optString("phone");
							relayHead.addtime = jobj.optString("addtime");
							lists.add(relayHead);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Routing by head count: 1 to 4 heads, for example 3, open the go-relay screen
					// with the list. Exactly 5 heads query game records of type "jlgame" with the
					// phone and password. A count of 0 or above 5 opens nothing.
					if (lists.size() > 0 && lists.size() < 5) {
						Intent intent = new Intent(context,
								RelayGoDrawGameActivity.class);
						intent.putExtra("relayheadlist", (Serializable) lists);
						startActivity(intent);
					} else if (lists.size() == 5) {
						GameRecordQueryTask task = new GameRecordQueryTask(
								context, handler);
						task.execute(new String[] {
								accountSharePrefernce.getPhonenum(),
								accountSharePrefernce.getPassword(), "jlgame" });
					}
				} else {
					// A result containing "没有" opens the go-relay screen with a plain "relayhead"
					// text extra instead of a list.
					if (getValue("result").contains("没有")) {
						Intent intent = new Intent(context,
								RelayGoDrawGameActivity.class);
						intent.putExtra("relayhead", "尚未接力");
						startActivity(intent);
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
		}

	};
	/**
	 * Receives the GameRecordQueryTask reply that is started only when five relay heads exist.
	 */
	private OsnHandler handler = new OsnHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Only a "00" result parses the full reply; getString and getInt throw on a
				// missing key, which abandons the parse without showing any toast.
				if ("00".equals(getValue("result"))) {
					try {
						JSONObject json = new JSONObject(result);

						JSONArray jarr = json.getJSONArray("resultList");
						lists_gamedetail.clear();
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.getJSONObject(i);
							GameDetail obj = new GameDetail();
							obj.createTime = jobj.getString("createTime");
							obj.flowchange = jobj.getInt("flowchange");
							obj.mobile = jobj.getString("mobile");
							obj.id = jobj.getInt("id");
							obj.status = jobj.getString("status");
							obj.gametype = jobj.getString("gametype");
							obj.interact = jobj.getString("interact");
							lists_gamedetail.add(obj);
						}
						// 判定第一条记录是否在24小时内
						if (lists_gamedetail.size() > 0) {
							// The pattern accepts single-digit month and day, matching the
							// createTime strings it parses.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-M-d HH:mm:ss");
							Date start = null;
							Date end = null;
							try {
								start = sdf.parse(lists_gamedetail.get(0).createTime);
								// Now is formatted and parsed back, so both times lose their
								// milliseconds and compare at the same precision.
								end = sdf.parse(sdf.format(new Date()));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							long cha = end.getTime() - start.getTime();
							// Converts milliseconds to hours: 86,400,000 ms gives 24.0, which
							// still counts as within the window because the test is <=.
							double result = cha * 1.0 / (1000 * 60 * 60);
							if (result <= 24) {// 24小时内，展示已开过的签
								Intent intent2 = new Intent(context,
										RelayFinishDrawGameActivity.class);
								intent2.putExtra("draw_flow",
										lists_gamedetail.get(0).flowchange);
								intent2.putExtra("fdgame",
										lists_gamedetail.get(0).interact);
								intent2.putExtra("isopenDraw", "这是已开过的签哦~");
								context.startActivity(intent2);
								// Leaves the switch early, skipping the toast below while still
								// reaching the dialog dismissal.
								break;
							}
							UIController.alertByToast(context, "接力成功啦！快去消息中心开上上签啦！");
						} else {
							UIController.alertByToast(context, "接力成功啦！快去消息中心开上上签啦！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					UIController.alertByToast(context, "接力成功啦！快去消息中心开上上签啦！");
				}
				break;
			default:
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	};

	// 判断两个时间相差是否在24小时内
	public static boolean jisuan(String date1, String date2) throws Exception {
		// Applies the same rule as the record handler. It returns true when date2 is at most 24
		// hours after date1, and also when date2 is earlier, since a negative difference passes. A
		// 25-hour gap gives 25.0 and returns false, and an unparsable string throws
		// ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		Date start = sdf.parse(date1);
		Date end = sdf.parse(date2);
		long cha = end.getTime() - start.getTime();
		double result = cha * 1.0 / (1000 * 60 * 60);
		if (result <= 24) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on every screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
