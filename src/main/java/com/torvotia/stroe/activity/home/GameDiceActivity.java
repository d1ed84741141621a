/*
 * Runs a "big or small" dice bet staked in flow units. A bet starts from the start button or from
 * a shake, which the accelerometer listener turns into a message to handler. Both paths check the
 * stake against the stored balance and the 1 to 200 range, disable the button, and run
 * PlaygameTask with handler_play_game. On success, handler_play_game stores the server's three
 * points and new balances, broadcasts a balance refresh, and starts three GameDice views. Each
 * GameDice holds hand, which settles the round: it shows the server faces, animates, plays a
 * sound, opens a win or lose dialog and re-enables the button.
 */
package com.torvotia.stroe.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.PlaygameTask;
import com.torvotia.stroe.util.GameDialog;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.GameDice;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Uses inherited members that are not declared here, such as accountSharePrefernce, sdf_time, the
 * nav views, getRule and pagevisiter.
 */
public class GameDiceActivity extends BaseActivity {

	/**
	 * The what code the shake listener puts on its messages; handler acts on every message it gets
	 * without reading what.
	 */
	private static final int SENSOR_SHAKE = 2635555;
	private ImageView iv_di1;
	private ImageView iv_di2;
	private ImageView iv_di3;
	Context context;
	int width, height;
	GameDice view, view1, view2;
	List<Point[]> points;
	/**
	 * Stays 0 until the first successful result; after that, later results replace the three dice
	 * views instead of adding new ones.
	 */
	int count = 0;
	private android.view.animation.AnimationSet animationSet;
	private Handler hand;
	private SoundPool sp;
	private int music;
	private int location;
	Button btn_pk, btn_start;
	private RadioGroup radiogroup;
	private RadioButton rb_big, rb_small;
	/**
	 * Either "big" or "small", sent as the third argument to PlaygameTask; keeps "big" until the
	 * radio group changes it.
	 */
	private String indexPoint = "big";
	private EditText et_flow;
	/**
	 * Server text from the last successful bet; hand searches it for 输 (lose) or 赢 (win) to choose
	 * the dialog.
	 */
	private String resultMsg;
	/**
	 * The server's dice points as strings; hand uses them only when all three are non-empty, so
	 * before the first success the local dice indexes decide the faces.
	 */
	private String backpoint1 = "", backpoint2 = "", backpoint3 = "";
	private String etflow;
	private TextView tv_ll, tv_game_rule;
	private FlowBroadcastReceiver hReceiver_flow;
	private DisplayImageOptions options;
	ImageView iv_head;
	/**
	 * Page entry time, set in setupView and reported with code "12" when the back button is
	 * pressed.
	 */
	private String visittime = "";
	private SensorManager sensorManager;
	TextView tv_game_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dice);
		this.context = this;
		setupView();
		initRadioGroup();
		animationSet = new AnimationSet(true);
		// Each GameDice receives this handler, so the end of a roll arrives here. It runs only
		// after handler_play_game has set resultMsg and the three view fields.
		hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Starts from each GameDice's indexs[0] plus one (a 0-based index becomes a 1 to 6
				// face) and sorts the values. If all server points exist they overwrite num in
				// fixed order, so num[0] is then point1, not the smallest value.
				Integer[] num = new Integer[3];
				num[0] = view.indexs[0] + 1;
				num[1] = view1.indexs[0] + 1;
				num[2] = view2.indexs[0] + 1;
				Arrays.sort(num);
				// 使用服务器返回的点数
				if (!backpoint1.equals("") && !backpoint2.equals("")
						&& !backpoint3.equals("")) {
					num[0] = Integer.valueOf(backpoint1);
					getPoint(num[0], iv_di1);
					num[1] = Integer.valueOf(backpoint2);
					getPoint(num[1], iv_di2);
					num[2] = Integer.valueOf(backpoint3);
					getPoint(num[2], iv_di3);
				}

				iv_di1.setVisibility(View.VISIBLE);
				iv_di2.setVisibility(View.VISIBLE);
				iv_di3.setVisibility(View.VISIBLE);

				TranslateAnimation hideAction = new TranslateAnimation(0, 100,
						0, 100);
				hideAction.setDuration(500);
				Animation animation;
				// Picks the X scale target from num[0]; with a 1080-pixel-wide screen it is 520
				// when num[0] is below 3 and 560 otherwise, with Y scaled up to 640.
				if (num[0] < 3) {
					animation = new ScaleAnimation(1, width / 2 - 20, 1, 640);
				} else {
					animation = new ScaleAnimation(1, width / 2 + 20, 1, 640);
				}
				animation.setDuration(500);
				animation.setFillAfter(true);
				// A new set each round, so animations from earlier rounds are not added on top;
				// all three dice views share this one set.
				animationSet = new AnimationSet(true);
				animationSet.addAnimation(animation);
				animationSet.addAnimation(hideAction);
				animationSet.setFillAfter(true);
				view.startAnimation(animationSet);
				view1.startAnimation(animationSet);
				view2.startAnimation(animationSet);

				sp.play(location, 1, 1, 0, 0, 1);
				// If resultMsg contains neither word, no dialog appears, but the balance and
				// button below are still restored.
				if (resultMsg.contains("输")) {
					GameDialog oDialog = new GameDialog("押注失败了，换个姿势，再来一次！",
							"bigsmall", backpoint1, backpoint2, backpoint3,
							context, R.style.CustomProgressDialog,
							sensorManager, sensorEventListener);
					oDialog.show();
				} else if (resultMsg.contains("赢")) {
					GameDialog oDialog = new GameDialog("手气真好！本次押注成功，获赠一倍押注流量。",
							"bigsmall", backpoint1, backpoint2, backpoint3,
							context, R.style.CustomProgressDialog,
							sensorManager, sensorEventListener);
					oDialog.show();
				}
				// Reads the balance that handler_play_game stored before the roll began.
				tv_ll.setText(accountSharePrefernce.getVirtualflow());
				btn_start.setBackgroundResource(R.drawable.btn_yazhu);
				btn_start.setClickable(true);
				btn_start.setPadding(0, 0, 0, 0);
			};
		};
		// Up to 10 streams. music is the rolling sound played when the dice start; location is the
		// landing sound played in hand.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// load()方法加载指定的音频文件，并返回所produce一个音频流。
		music = sp.load(this, R.raw.rotate, 1);
		location = sp.load(context, R.raw.location, 1);
		btn_start = (Button) findViewById(R.id.btn_start);
		tv_game_detail = (TextView) findViewById(R.id.tv_game_detail);
		tv_game_detail.setOnClickListener(this);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Start positions come from the screen size; on a 720x1280 screen they are (310,390),
		// (360,266) and (240,480) for dice 0, 1 and 2.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		points = new ArrayList<Point[]>();
		points.add(new Point[] { new Point((width / 2) - 50,
				height * 6 / 24 + 70) });
		points.add(new Point[] { new Point(width * 6 / 12, height * 5 / 24) });
		points.add(new Point[] { new Point(width * 8 / 24, height * 9 / 24) });
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops shake detection so a shake cannot start a second bet while this one runs;
				// the default branch of handler_play_game turns it back on after a failed request.
				if (sensorManager != null) {// 取消监听器
					sensorManager.unregisterListener(sensorEventListener);
				}
				hiddenImage();// 隐藏骰子
				String virtualflow = accountSharePrefernce.getVirtualflow();
				// Drops the last character of the stored balance before comparing it as a number;
				// for example, a stored "150M" becomes "150".
				String virtualflow_str = (virtualflow == null || virtualflow.equals("")) ? ""
						: virtualflow.substring(0, virtualflow.length() - 1);
				etflow = et_flow.getText().toString().trim();			
				
			    // Checks run in order: empty stake, then missing balance, then the numeric limits.
			    // Every rejection shows the hidden dice images again.
			    if (etflow.equals("")) {
					showImage();
					UIController.alertByToast_short(context, "请输入押注流量");
				} else if (accountSharePrefernce.getVirtualflow() == null
						|| accountSharePrefernce.getVirtualflow().equals("")) {
					showImage();
					UIController.alertByToast_short(context, "您当前没有备胎流量，请充值");
				} else {
					if (!etflow.equals("")) {
						try {
						// With a balance of "150M", a stake of 180 is refused as insufficient;
						// with "500M", a stake of 250 is refused as over 200. A non-numeric stake,
						// or one too large for an int such as "9999999999", throws
						// NumberFormatException and gets the over-200 message.
						if (Integer.valueOf(etflow) > Integer.valueOf(virtualflow_str)) {
							showImage();
							UIController.alertByToast_short(context,
									"当前备胎流量不足，请充值");
						} else if (Integer.valueOf(etflow) > 200) {
							showImage();
							UIController.alertByToast_short(context,
									"押注额度不得大于200M。");
						} else if (Integer.valueOf(etflow) < 1) {
							showImage();
							UIController.alertByToast_short(context,
									"押注额度不得低于1M。");
						} else {
							// Greys out and locks the button until hand or a failure branch of
							// handler_play_game restores it. setPadding resets the padding that
							// the new background drawable applies.
							btn_start.setBackgroundResource(R.drawable.btn_gray_bg);
							btn_start.setClickable(false);
							btn_start.setPadding(0, 0, 0, 0);
							PlaygameTask task = new PlaygameTask(context,
									handler_play_game);
							// Arguments in order: phone number, password, chosen side, stake.
							task.execute(accountSharePrefernce.getPhonenum(),
									accountSharePrefernce.getPassword(),
									indexPoint, etflow);
						}
						} catch (NumberFormatException e) {
							showImage();
							UIController.alertByToast_short(context,
									"押注额度不得大于200M。");
						}
					} else {
						btn_start.setBackgroundResource(R.drawable.btn_gray_bg);
						btn_start.setClickable(false);
						btn_start.setPadding(0, 0, 0, 0);
						PlaygameTask task = new PlaygameTask(context,
								handler_play_game);
						task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce
								.getPassword(), indexPoint, etflow);
					}
				}
				
			}
		});
		// Fills the rule text for the key "game" through the inherited getRule.
		getRule(tv_game_rule,"game");
	}

	/**
	 * Shows the three result dice images after a rejection or failure.
	 */
	public void showImage() {
		iv_di1.setVisibility(View.VISIBLE);
		iv_di2.setVisibility(View.VISIBLE);
		iv_di3.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the result images while a bet is checked and the dice roll.
	 */
	public void hiddenImage() {
		iv_di1.setVisibility(View.GONE);
		iv_di2.setVisibility(View.GONE);
		iv_di3.setVisibility(View.GONE);
	}

	/**
	 * Maps a face value of 1 to 6 to its dice drawable; any other value leaves the current
	 * background as it is. The parameter hides the count field.
	 */
	public void getPoint(int count, ImageView iv_di) {
		switch (count) {
		case 1:
			iv_di.setBackgroundResource(R.drawable.dice1);
			break;
		case 2:
			iv_di.setBackgroundResource(R.drawable.dice2);
			break;
		case 3:
			iv_di.setBackgroundResource(R.drawable.dice3);
			break;
		case 4:
			iv_di.setBackgroundResource(R.drawable.dice4);
			break;
		case 5:
			iv_di.setBackgroundResource(R.drawable.dice5);
			break;
		case 6:
			iv_di.setBackgroundResource(R.drawable.dice6);
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onCreate after context is assigned and before hand, sp and the shake handling
	 * exist.
	 */
	@Override
	protected void setupView() {
		super.setupView();
		// Head image options: the default head for loading, empty and failed loads, no memory or
		// disk cache, and rounded corners of radius 100.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(false)
				.cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(100))
				.build();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torvotia.stroe.flow");
		hReceiver_flow = new FlowBroadcastReceiver();
		// Registered here and unregistered in onDestroy; this needs the context field, which
		// onCreate sets before calling setupView.
		context.registerReceiver(hReceiver_flow, intentFilter);
		this.visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		iv_di1 = (ImageView) findViewById(R.id.iv_di1);
		iv_di2 = (ImageView) findViewById(R.id.iv_di2);
		iv_di3 = (ImageView) findViewById(R.id.iv_di3);
		nav_title.setText("比大小");
		navbtn_left.setOnClickListener(this);
		tv_ll = (TextView) findViewById(R.id.tv_ll);
		tv_game_rule = (TextView) findViewById(R.id.tv_game_rule);
		tv_ll.setText(accountSharePrefernce.getVirtualflow());
		et_flow = (EditText) findViewById(R.id.et_flow);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		btn_pk = (Button) findViewById(R.id.btn_pk);
		btn_pk.setOnClickListener(this);
		// The head URL is a fixed server prefix plus the cached head path.
		String headurl = "http://203.0.113.10/spare_wheel/"
				+ accountSharePrefernce.getCacheHeadUrl();

		ImageLoader.getInstance().displayImage(headurl, iv_head, options);
		et_flow.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String flow = et_flow.getText().toString().trim();				
				// Warns on each edit while the text is 8 or more characters long, but does not
				// block or trim the input.
				if (flow.length() >= 8) {
					UIController.alertByToast(context,
							"已达到押注流量的最大额度。" );
				}			
			}
		});
	}

	/**
	 * Keeps the check icons and indexPoint matching the selected radio button. setBounds is
	 * required because setCompoundDrawables draws each drawable at its own bounds.
	 */
	public void initRadioGroup() {
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
		rb_big = (RadioButton) findViewById(R.id.rb_big);
		rb_small = (RadioButton) findViewById(R.id.rb_small);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Drawable drawable;
						if (checkedId == rb_big.getId()) {
							drawable = getResources().getDrawable(
									R.drawable.check_true);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							rb_big.setCompoundDrawables(drawable, null, null,
									null);
							drawable = getResources().getDrawable(
									R.drawable.check_false);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							rb_small.setCompoundDrawables(drawable, null, null,
									null);
							indexPoint = "big";
						} else if (checkedId == rb_small.getId()) {
							drawable = getResources().getDrawable(
									R.drawable.check_true);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							rb_small.setCompoundDrawables(drawable, null, null,
									null);
							drawable = getResources().getDrawable(
									R.drawable.check_false);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							rb_big.setCompoundDrawables(drawable, null, null,
									null);
							indexPoint = "small";
						}
					}
				});
	}

	/**
	 * Receives the PlaygameTask result. super.handleMessage runs first, and result and getValue
	 * come from OsnHandler.
	 */
	private OsnHandler handler_play_game = new OsnHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			System.out.println("result:" + result);
			switch (msg.what) {
			// what 200 with result "00" means the bet went through. Any other result code shows
			// resultMsg in a ToastDialog. Any other what shows the raw result in a toast.
			case 200:
				if ("00".equals(getValue("result"))) {

					resultMsg = getValue("resultMsg");
					backpoint1 = getValue("point1");
					backpoint2 = getValue("point2");
					backpoint3 = getValue("point3");
					String flow = getValue("flow");// 押注流量
					String payflow = getValue("use");// 支付流量
					// Stores the new balances, then broadcasts so FlowBroadcastReceiver refreshes
					// the balance label.
					accountSharePrefernce.setVirtualflow(flow);
					accountSharePrefernce.setVirtualpayflow(payflow);

					Intent intent = new Intent();
					intent.setAction("com.torvotia.stroe.flow");
					context.sendBroadcast(intent);

					// The first success adds three new dice views. Later successes rebuild them
					// only when view.flag is false; when it is true, this branch does nothing
					// more.
					if (count == 0) {
						count++;
						sp.play(music, 1, 1, 0, 0, 1);

						// Each die gets its start point, the screen size, the sound pool, its
						// index 0 to 2, hand, and its own server point.
						view = new GameDice(context, points.get(0), width,
								height, sp, 0, hand, backpoint1);
						view1 = new GameDice(context, points.get(1), width,
								height, sp, 1, hand, backpoint2);
						view2 = new GameDice(context, points.get(2), width,
								height, sp, 2, hand, backpoint3);

						addContentView(view, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						addContentView(view1, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						addContentView(view2, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						view.startThread();
						view1.startThread();
						view2.startThread();
					} else {
						Log.e("连续点击", (view != null && !view.flag) + "");
						if (view != null && !view.flag) {
							((ViewGroup) view.getParent()).removeView(view);
							((ViewGroup) view1.getParent()).removeView(view1);
							((ViewGroup) view2.getParent()).removeView(view2);
							sp.play(music, 1, 1, 0, 0, 1);

							view = new GameDice(context, points.get(0), width,
									height, sp, 0, hand, backpoint1);
							view1 = new GameDice(context, points.get(1), width,
									height, sp, 1, hand, backpoint2);
							view2 = new GameDice(context, points.get(2), width,
									height, sp, 2, hand, backpoint3);
							addContentView(view, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							addContentView(view1, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							addContentView(view2, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));

							view.startThread();
							view1.startThread();
							view2.startThread();
						}
					}

				} else {
					// Both the "99" branch and the other-code branch show the dice images, show
					// the server message in a dialog that receives the sensor manager and
					// listener, and unlock the button.
					if ("99".equals(getValue("result"))){
						showImage(); // 显示骰子
						ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), context,
								R.style.CustomProgressDialog, sensorManager, sensorEventListener);
						oDialog.show();						

						btn_start.setBackgroundResource(R.drawable.btn_yazhu);
						btn_start.setClickable(true);
						btn_start.setPadding(0, 0, 0, 0);
					}else {
						showImage(); // 显示骰子
						ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), context,
								R.style.CustomProgressDialog, sensorManager, sensorEventListener);
						oDialog.show();

						btn_start.setBackgroundResource(R.drawable.btn_yazhu);
						btn_start.setClickable(true);
						btn_start.setPadding(0, 0, 0, 0);
					}
					
				}
				break;
			// Shake detection was stopped before the request, so it is registered again here along
			// with the button reset.
			default:
				showImage(); // 显示骰子
				UIController.alertByToast_short(context, result);
				btn_start.setBackgroundResource(R.drawable.btn_yazhu);
				btn_start.setClickable(true);
				btn_start.setPadding(0, 0, 0, 0);
				if (sensorManager != null) {// 注册监听器
					sensorManager.registerListener(sensorEventListener,
							sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}

				break;
			}

		};
	};

	/**
	 * Updates the balance label from storage whenever the flow-refresh action arrives, including
	 * the broadcast sent by handler_play_game.
	 */
	private class FlowBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.torvotia.stroe.flow")) {
				tv_ll.setText(accountSharePrefernce.getVirtualflow());
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in setupView. The SoundPool is released here and cannot play
		// sounds afterward.
		context.unregisterReceiver(hReceiver_flow);
		sp.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Shake detection is active only between onResume and onPause or onStop, and it is also
		// paused while a bet is in progress.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}

	@Override
	protected void onStop() {
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Treats any axis reading above 16 m/s² as a shake; gravity alone (about 9.8) does not trigger
	 * it, but a reading such as x = 17 does. Each reading above the limit sends its own message.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values1 = event.values;
			float x1 = values1[0];// x轴方向的重力加速度，向右为正
			float y1 = values1[1];// y轴方向的重力加速度，向前为正
			float z1 = values1[2];// z轴方向的重力加速度，向上为正
			// 任一方向的加速度超过阈值即视为摇晃手机
			int medumValue = 16;
			if (Math.abs(x1) > medumValue || Math.abs(y1) > medumValue
					|| Math.abs(z1) > medumValue) {
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Runs the same checks as the start button for a shake, returning early on each rejection; on
	 * success it locks the button and starts PlaygameTask.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (sensorManager != null) {// 取消监听器
				sensorManager.unregisterListener(sensorEventListener);
			}
			hiddenImage();// 隐藏骰子
			etflow = et_flow.getText().toString().trim();
			String virtualflow = accountSharePrefernce.getVirtualflow();
			String virtualflow_str = (virtualflow == null || virtualflow.equals("")) ? ""
					: virtualflow.substring(0, virtualflow.length() - 1);

			if (etflow.equals("")) {
				showImage();
				UIController.alertByToast_short(context, "请输入押注流量");
			} else if (accountSharePrefernce.getVirtualflow() == null
					|| accountSharePrefernce.getVirtualflow().equals("")) {
				showImage();
				UIController.alertByToast_short(context, "您当前没有备胎流量，请充值");
			} else {
				if (!etflow.equals("")) {
					try {
					if (Integer.valueOf(etflow) > Integer.valueOf(virtualflow_str)) {
						showImage();
						UIController.alertByToast_short(context,
								"当前备胎流量不足，请充值");
						return;
					} else if (Integer.valueOf(etflow) > 200) {
						showImage();
						UIController.alertByToast_short(context,
								"押注额度不得大于200M。");
						return;
					} else if (Integer.valueOf(etflow) < 1) {
						showImage();
						UIController.alertByToast_short(context,
								"押注额度不得低于1M。");
						return;
					}
					} catch (NumberFormatException e) {
						showImage();
						UIController.alertByToast_short(context,
								"押注额度不得大于200M。");
						return;
					}
				}

				btn_start.setBackgroundResource(R.drawable.btn_gray_bg);
				btn_start.setClickable(false);
				btn_start.setPadding(0, 0, 0, 0);

				PlaygameTask task = new PlaygameTask(context, handler_play_game);
				task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce
						.getPassword(), indexPoint, etflow);
			}
		}
	};

	/**
	 * Opens the PK or detail screen, or reports the visit with code "12" and closes on back; the
	 * base class handles the click first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pk:
			UIController.startActivity(context, GamePKActivity.class);
			break;
		case R.id.tv_game_detail:
			UIController.startActivity(context, GameDetailActivity.class);
			break;
		case R.id.navbtn_left:
			pagevisiter(this.visittime, "12");
			finish();
			break;
		default:
			break;
		}
	}
}
