/*
 * Shows the result of a draw game and fills in friends' avatars and an elapsed time from two
 * background requests. onCreate reads the draw amount and a friend name from the launching intent
 * and renders fixed texts and images for that amount through showDraw. It then starts a request
 * for friends' head records, whose handler fills five avatar slots and only then starts a second
 * request for a start time. The time handler subtracts that start time from the last head record's
 * addtime, so the two requests must run in this order and share relayheadlist.
 */
package com.torvotia.stroe.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.RelayfriendheadTask;
import com.torvotia.stroe.task.RelaysendtimeTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.RelayHead;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: RelayFinishDrawGameActivity
 * @Description: 完成抽签活动
 */
public class RelayFinishDrawGameActivity extends BaseActivity {

	private TextView tv_draw_flow;// 抽签流量
	private TextView tv_shape_content;// 抽签结果提示语
	private TextView tv_drawlots_title;// 签形语
	private TextView tv_copy_content;// 好友抽取相同签内容
	private ImageView iv_shape_aq;// 签形图
	private ImageView iv_shape_sy;// 签形图
	private TextView tv_word_top;// 诗句
	private TextView tv_word_bottom;// 诗句

	private TextView tv_time;// 用时

	private OsnProgressDialog dialog;

	/**
	 * Set once in onCreate and passed to pagevisiter when the back button is pressed.
	 */
	private String visittime = "";
	/**
	 * Defaults to 0 when the intent has no draw_flow extra, which selects the first branch of
	 * showDraw.
	 */
	private int draw_flow = 0;// 抽签结果 流量
	private String draw_content = "";// 抽到相同签的好友
	private String isopenDraw = "";// 是否参与过抽签活动

	/**
	 * Filled by handler_relay_head in response order; handler_relay_time reads its last element's
	 * addtime as the end time.
	 */
	private List<RelayHead> relayheadlist;

	private ImageView iv_head1;
	private ImageView iv_head2;
	private ImageView iv_head3;
	private ImageView iv_head4;
	private ImageView iv_head5;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String start_time = "";
	private String end_time = "";
	/**
	 * Both times from the server are parsed with this pattern, so a string in any other shape
	 * raises ParseException and leaves tv_time unchanged.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_finish_darwgame);

		// Captured when the screen opens so the back-button call can report when the visit
		// started.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));

		draw_flow = getIntent().getIntExtra("draw_flow", 0);
		draw_content = getIntent().getStringExtra("fdgame");
		isopenDraw = getIntent().getStringExtra("isopenDraw");
		// setupView must come before showDraw and dialog.show, since it creates the dialog, the
		// list and every view those calls use.
		setupView();
		showDraw();

		dialog.show();
		// The progress dialog shown just above is dismissed by handler_relay_head whatever message
		// code arrives.
		RelayfriendheadTask gTask = new RelayfriendheadTask(context,
				handler_relay_head);
		gTask.execute(new String[] { accountSharePrefernce.getPhonenum() });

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

		// Each avatar slot shows the tourist placeholder while loading, for an empty URI and on
		// failure, is kept in neither memory nor disk cache, and is drawn with rounded corners of
		// radius 100.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.relay_tourist_head)
				.showImageForEmptyUri(R.drawable.relay_tourist_head)
				.showImageOnFail(R.drawable.relay_tourist_head)
				.cacheInMemory(false).cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(100)).build();

		// Created here, before any task starts, so the handlers can add to and read the list
		// without a null check.
		relayheadlist = new ArrayList<RelayHead>();

		tv_draw_flow = (TextView) findViewById(R.id.tv_draw_flow);
		tv_shape_content = (TextView) findViewById(R.id.tv_shape_content);
		tv_drawlots_title = (TextView) findViewById(R.id.tv_drawlots_title);
		tv_copy_content = (TextView) findViewById(R.id.tv_copy_content);
		iv_shape_aq = (ImageView) findViewById(R.id.iv_shape_aq);
		iv_shape_sy = (ImageView) findViewById(R.id.iv_shape_sy);
		tv_word_top = (TextView) findViewById(R.id.tv_word_top);
		tv_word_bottom = (TextView) findViewById(R.id.tv_word_bottom);

		tv_time = (TextView) findViewById(R.id.tv_time);

		iv_head1 = (ImageView) findViewById(R.id.iv_head1);
		iv_head2 = (ImageView) findViewById(R.id.iv_head2);
		iv_head3 = (ImageView) findViewById(R.id.iv_head3);
		iv_head4 = (ImageView) findViewById(R.id.iv_head4);
		iv_head5 = (ImageView) findViewById(R.id.iv_head5);

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Reports the visit with the time recorded in onCreate before closing the screen.
			pagevisiter(visittime, "40");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the texts, title and the two shape images by exact match on draw_flow; only 0, 1, 2,
	 * 5, 10 and 100 have branches, and any other value leaves the views as the layout defines
	 * them.
	 */
	public void showDraw() {
		switch (draw_flow) {
		case 0:
			// The zero branch shows a fixed consolation text instead of an amount.
			tv_shape_content.setText("搓搓手，换个姿势再试");
			tv_draw_flow.setText("总有失利！");
			tv_drawlots_title.setText("诸佳");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape1);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape1);
				// An empty friend name clears the line; otherwise it reads as 好友 plus the name
				// plus the same-draw text.
				if (!draw_content.equals("")) {
					tv_copy_content.setText("好友" + draw_content + "抽了同样的签");
				} else {
					tv_copy_content.setText("");
				}

			tv_word_top.setText("竹外桃花三两枝，");
			tv_word_bottom.setText("春江水暖鸭先知。");
			break;
		case 1:
			// For example draw_flow 1 gives 恭喜1M到手.
			tv_draw_flow.setText("恭喜" + draw_flow + "M到手");
			tv_shape_content.setText("哎呦，还不错喔！");
			tv_drawlots_title.setText("小吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape1);
				if (!draw_content.equals("")) {
					tv_copy_content.setText("好友" + draw_content + "抽了同样的签");
				} else {
					tv_copy_content.setText("");
				}

			tv_word_top.setText("南国有佳人，");
			tv_word_bottom.setText("容华若桃李。");
			break;
		case 2:
			tv_draw_flow.setText("恭喜" + draw_flow + "M到手");
			tv_shape_content.setText("好运刮起一阵骚风!");
			tv_drawlots_title.setText("诸佳");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape1);
				if (!draw_content.equals("")) {
					tv_copy_content.setText("好友" + draw_content + "抽了同样的签");
				} else {
					tv_copy_content.setText("");
				}

			tv_word_top.setText("人面不知何处去，");
			tv_word_bottom.setText("桃花依旧笑春风。");
			break;

		case 5:
			tv_draw_flow.setText("恭喜" + draw_flow + "M到手");
			tv_shape_content.setText("运气不错，不约下好友怎么行。");
			tv_drawlots_title.setText("佳吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape2);
				if (!draw_content.equals("")) {
					tv_copy_content.setText("好友" + draw_content + "抽了同样的签");
				} else {
					tv_copy_content.setText("");
				}

			tv_word_top.setText("人间四月芳菲尽，");
			tv_word_bottom.setText("山寺桃花始盛开。");
			break;
		case 10:
			// For example draw_flow 10 gives 恭喜10M到手 with title 中吉 and images shape2 and shape3.
			tv_draw_flow.setText("恭喜" + draw_flow + "M到手");
			tv_shape_content.setText("幸运爆棚，邀请好友来玩吧。");
			tv_drawlots_title.setText("中吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape3);
				if (!draw_content.equals("")) {
					tv_copy_content.setText("好友" + draw_content + "抽了同样的签");
				} else {
					tv_copy_content.setText("");
				}

			tv_word_top.setText("西塞山前白鹭飞，");
			tv_word_bottom.setText("桃花流水鳜鱼肥。");
			break;
		case 100:
			tv_draw_flow.setText("恭喜" + draw_flow + "M到手");
			tv_shape_content.setText("桃花运爆棚，约个好友好事准成");
			tv_drawlots_title.setText("诸佳");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape3);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape2);
				if (!draw_content.equals("")) {
					tv_copy_content.setText("好友" + draw_content + "抽了同样的签");
				} else {
					tv_copy_content.setText("");
				}
			tv_word_top.setText("去年今日此门中，");
			tv_word_bottom.setText("人面桃花相映红。");
			break;
		default:
			break;
		}
	}

	// 好友抽取调皮签的所有头像
	private OsnHandler handler_relay_head = new OsnHandler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// Only code 200 is parsed; any other code shows a toast, and in both cases the dialog
			// is dismissed at the end.
			case 200:
				if (getValue("result") != null) {
					JSONArray jarr;
					try {
						// Expects an array of objects with icon, phone and addtime; missing keys
						// become empty strings through optString, and if an element fails to
						// parse, the records added before it stay in the list.
						jarr = new JSONArray(getValue("result"));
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

					// With one to five records the first n slots load their icons and the rest get
					// the placeholder; for example three records fill slots 1 to 3 and put the
					// placeholder in slots 4 and 5.
					if (relayheadlist.size() == 1) {// 头像
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						iv_head2
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head3
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head4
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5
								.setBackgroundResource(R.drawable.relay_tourist_head);

					} else if (relayheadlist.size() == 2) {
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						imageLoader.displayImage(relayheadlist.get(1).icon,
								iv_head2, options);
						iv_head3
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head4
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5
								.setBackgroundResource(R.drawable.relay_tourist_head);

					} else if (relayheadlist.size() == 3) {
						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						imageLoader.displayImage(relayheadlist.get(1).icon,
								iv_head2, options);
						imageLoader.displayImage(relayheadlist.get(2).icon,
								iv_head3, options);
						iv_head4
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5
								.setBackgroundResource(R.drawable.relay_tourist_head);

					} else if (relayheadlist.size() == 4) {

						imageLoader.displayImage(relayheadlist.get(0).icon,
								iv_head1, options);
						imageLoader.displayImage(relayheadlist.get(1).icon,
								iv_head2, options);
						imageLoader.displayImage(relayheadlist.get(2).icon,
								iv_head3, options);
						imageLoader.displayImage(relayheadlist.get(3).icon,
								iv_head4, options);
						iv_head5
								.setBackgroundResource(R.drawable.relay_tourist_head);

					} else if (relayheadlist.size() == 5) {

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
					} else {
						// Reached for an empty list and for more than five records, so all five
						// slots show the placeholder.
						iv_head1
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head2
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head3
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head4
								.setBackgroundResource(R.drawable.relay_tourist_head);
						iv_head5
								.setBackgroundResource(R.drawable.relay_tourist_head);
					}

					// Started only after the head list is filled, because handler_relay_time takes
					// the end time from that list; it is skipped entirely when the first result is
					// null.
					RelaysendtimeTask task = new RelaysendtimeTask(context,
							handler_relay_time);
					task.execute(new String[] { accountSharePrefernce
							.getPhonenum() });

				}
				break;
			default:
				UIController.alertByToast(context, "出现问题");
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	// 获取用时
	private OsnHandler handler_relay_time = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// start_time keeps its previous value, initially an empty string, when the result
				// is null or error; parsing that empty value then fails and the time text is left
				// as it was.
				if (getValue("result") != null
						&& !getValue("result").equals("error")) {
					start_time = getValue("result");
				}

				// 没有好友头像时无法计算用时
				if (relayheadlist.isEmpty()) {
					break;
				}

				// The last record's addtime is the end of the interval, so the list order from
				// handler_relay_head decides which friend's time is used.
				end_time = relayheadlist.get(relayheadlist.size() - 1).addtime;

				Date fd;
				try {
					fd = sdf.parse(start_time);
					Date td = sdf.parse(end_time);
					long diff = td.getTime() - fd.getTime();
					long l = diff / (24 * 60 * 60 * 1000); // 计算差多少天
					// Each unit is the remainder of the larger unit divided down; for example a
					// diff of 3723000 ms gives hour 1, min 2 and seconds 3.
					long hour = (diff % (24 * 60 * 60 * 1000))
							/ (60 * 60 * 1000); // 计算差多少小时
					long min = ((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000))
							/ (60 * 1000); // 计算差多少分钟
					long seconds = (((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000))
							/ 1000; // 计算差多少秒
					// Shows 用时：1小时2分3秒 for the 3723000 ms example.
					tv_time.setText("用时：" + hour + "小时" + min + "分"
							+ seconds + "秒");
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				break;

			case 401:
			case 500:
			default:
				// Codes 401, 500 and every other non-200 code share this toast.
				UIController.alertByToast(context, result);
				break;
			}
		}
	};

	@Override
	public void onResume() {

		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session for this screen
		// starts and ends with its visibility.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}
}
