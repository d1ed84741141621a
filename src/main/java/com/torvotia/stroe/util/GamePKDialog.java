/*
 * Shows a two-player dice PK screen with avatars, point totals and a sentence about won, lost or
 * drawn traffic. There are two modes. In "挑战结果" mode the data comes from a PKrecord and the
 * dialog's own account. In "挑战" mode the points and avatar paths are passed in, and a record
 * supplies the names for the result sentence. onCreate picks the mode from type. In result mode
 * the buttons start GameDeletedicepkTask, whose reply reaches handler_show_state, which decides
 * whether to dismiss. In challenge mode the buttons dismiss the dialog and finish the hosting
 * Activity.
 */
package com.torvotia.stroe.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameDeletedicepkTask;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;

import org.json.JSONObject;

public class GamePKDialog extends Dialog {

	private Context context;
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_point_right;
	private TextView tv_point_left;
	private String yz_point_right = "";
	private Animation start_scalate;
	private TextView tv_result;
	private String tz_point_left = "";
	private Button btn_confrim;
	private Button btn_cancle;
	private PKrecord pk_record = null;
	private String type = "";
	private String getpk_resultMsg = "";
	private String head_left_path;
	private String head_right_path;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	protected AccountSharePrefernce accountSharePrefernce;
	private DisplayImageOptions options;

	/**
	 * Both avatar paths are prefixed with a fixed server address; a null path is joined as the
	 * text "null". This constructor leaves pk_record and accountSharePrefernce null.
	 */
	public GamePKDialog(Context context, String tz_point_left,
			String yz_point_right, String head_left_path,
			String head_right_path, String getpk_resultMsg, String type,
			int theme) {
		super(context, theme);
		this.context = context;
		this.yz_point_right = yz_point_right;
		this.tz_point_left = tz_point_left;
		this.type = type;
		this.getpk_resultMsg = getpk_resultMsg;
		this.head_left_path = "http://203.0.113.10/spare_wheel/" + head_left_path;
		this.head_right_path = "http://203.0.113.10/spare_wheel/" + head_right_path;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		// All three constructors build these options identically. The tourist head drawable covers
		// loading, empty URI and failure. Nothing is cached in memory or on disk, so each display
		// downloads again. A corner radius of 100 rounds the avatars.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.relay_tourist_head)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.relay_tourist_head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.relay_tourist_head)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(100))
				// 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	/**
	 * This is the only constructor that creates accountSharePrefernce. The "挑战结果" branch of
	 * onCreate and the button handler read it for the user's avatar, phone number and password.
	 */
	public GamePKDialog(Context context, PKrecord pk_record, String type,
			int theme) {
		super(context, theme);
		this.context = context;
		this.pk_record = pk_record;
		this.type = type;

		accountSharePrefernce = new AccountSharePrefernce(context);

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.relay_tourist_head)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.relay_tourist_head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.relay_tourist_head)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(100))
				// 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

	}

	/**
	 * Same as the first constructor, plus a record. The "挑战" branch reads the record's nickname,
	 * fdmobile and flow once the right-hand point is known.
	 */
	public GamePKDialog(Context context, String tz_point_left,
			String yz_point_right, String head_left_path,
			String head_right_path, String getpk_resultMsg, String type,
			int theme, PKrecord pk_record) {
		super(context, theme);
		this.context = context;
		this.yz_point_right = yz_point_right;
		this.tz_point_left = tz_point_left;
		this.pk_record = pk_record;
		this.type = type;
		this.getpk_resultMsg = getpk_resultMsg;
		this.head_left_path = "http://203.0.113.10/spare_wheel/" + head_left_path;
		this.head_right_path = "http://203.0.113.10/spare_wheel/" + head_right_path;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.relay_tourist_head)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.relay_tourist_head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.relay_tourist_head)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(100))
				// 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_game_pk_dialog);
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		((WindowManager.LayoutParams) params).dimAmount = 0.8f;
		getWindow().setAttributes(
				(WindowManager.LayoutParams) params);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_point_right = (TextView) findViewById(R.id.tv_point_right);
		tv_point_left = (TextView) findViewById(R.id.tv_point_left);
		tv_result = (TextView) findViewById(R.id.tv_result);
		btn_confrim = (Button) findViewById(R.id.btn_confrim);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_confrim.setOnClickListener(onClickListener);
		btn_cancle.setOnClickListener(onClickListener);
		// Only "挑战结果" and "挑战" fill in the views; any other type leaves the layout as inflated,
		// with only the buttons wired.
		if (type.equals("挑战结果")) {
			// 头像
			String headurl_left = "http://203.0.113.10/spare_wheel/"
					+ accountSharePrefernce.getCacheHeadUrl();// 自己头像
			imageLoader.displayImage(headurl_left, iv_left, options);
			// 数字
			String mynum = pk_record.mynum;
			// mynum holds comma-separated dice, and the sum of the first three is shown, e.g.
			// "2,5,6" shows 13. Fewer than three parts throws ArrayIndexOutOfBoundsException, and
			// a non-numeric part throws NumberFormatException.
			String[] arrstr = mynum.split(",");
			tv_point_left
					.setText(String.valueOf(Integer.valueOf(arrstr[0])
							+ Integer.valueOf(arrstr[1])
							+ Integer.valueOf(arrstr[2])));
			// 头像
			String headurl_right = "http://203.0.113.10/spare_wheel/"
					+ pk_record.fdheadpath;
			imageLoader.displayImage(headurl_right, iv_right, options);
			// 数字
			String fdnum = pk_record.fdnum;
			String[] arrstr1 = fdnum.split(",");
			tv_point_right.setText(String.valueOf(Integer.valueOf(arrstr1[0])
					+ Integer.valueOf(arrstr1[1])
					+ Integer.valueOf(arrstr1[2])));
			tv_point_left.setTextSize(26);
			tv_point_left.setTextColor(Color.RED);
			tv_point_right.setTextSize(26);
			tv_point_right.setTextColor(Color.RED);
			String res = pk_record.res;
			// res is matched against "lose", "win" and "dogfall"; any other value leaves tv_result
			// unchanged. In each case the nickname is used when non-null, otherwise the opponent's
			// fdmobile.
			if (res.equals("lose")) {
				if (pk_record.nickname != null) {
					tv_result.setText("您在和好友" + pk_record.nickname
							+ "的PK中失败了," + pk_record.flow + "M流量输给他了！");
				} else {
					tv_result.setText("您在和好友" + pk_record.fdmobile
							+ "的PK中失败了," + pk_record.flow + "M流量输给他了！");
				}
			} else if (res.equals("win")) {
				if (pk_record.nickname != null) {
					tv_result.setText("您在和好友" + pk_record.nickname
							+ "的PK中获得胜利,赢得" + pk_record.flow + "M流量！");
				} else {
					tv_result.setText("您在和好友" + pk_record.fdmobile
							+ "的PK中获得胜利,赢得" + pk_record.flow + "M流量！");
				}
			} else if (res.equals("dogfall")) {
				if (pk_record.nickname != null) {
					tv_result.setText("您在和好友" + pk_record.nickname
							+ "的PK中获得平局," + pk_record.flow + "M流量已返还至您的账户！");
				} else {
					tv_result.setText("您在和好友" + pk_record.fdmobile
							+ "的PK中获得平局," + pk_record.flow + "M流量已返还至您的账户！");
				}
			}

		} else if (type.equals("挑战")) {
			// In challenge mode both avatars come from the prefixed paths given to the
			// constructor, not from the account store.
			imageLoader.displayImage(head_left_path, iv_left, options);
			imageLoader.displayImage(head_right_path, iv_right, options);
			// An empty right-hand point shows only the left total in large red text. The right
			// view keeps its layout text in small white type with the startup_scalate animation
			// attached, and no result sentence is set.
			if (yz_point_right.equals("")) {
				tv_point_left.setText(tz_point_left);
				tv_point_left.setTextSize(26);
				tv_point_left.setTextColor(Color.RED);
				start_scalate = AnimationUtils.loadAnimation(context,
						R.anim.startup_scalate);// loading加载的动画
				tv_point_right.setAnimation(start_scalate);
				tv_point_right.setTextSize(14);
				tv_point_right.setTextColor(Color.WHITE);
			} else {
				tv_point_left.setText(tz_point_left);
				tv_point_left.setTextSize(26);
				tv_point_left.setTextColor(Color.RED);
				tv_point_right.setText(yz_point_right);
				tv_point_right.setTextSize(26);
				tv_point_right.setTextColor(Color.RED);
				// getpk_resultMsg is matched against "赢了", "输了" and "平局", the same three outcomes
				// as res above. Any other value leaves tv_result unchanged.
				if (getpk_resultMsg.equals("赢了")) {
					if (pk_record.nickname != null) {
						tv_result.setText("您在和好友" + pk_record.nickname
								+ "的PK中获得胜利,赢得" + pk_record.flow + "M流量！");
					} else {
						tv_result.setText("您在和好友" + pk_record.fdmobile
								+ "的PK中获得胜利,赢得" + pk_record.flow + "M流量！");
					}
				} else if (getpk_resultMsg.equals("输了")) {
					if (pk_record.nickname != null) {
						tv_result.setText("您在和好友" + pk_record.nickname
								+ "的PK中失败了," + pk_record.flow + "M流量输给他了！");
					} else {
						tv_result.setText("您在和好友" + pk_record.fdmobile
								+ "的PK中失败了," + pk_record.flow + "M流量输给他了！");
					}
				} else if (getpk_resultMsg.equals("平局")) {
					if (pk_record.nickname != null) {
						tv_result.setText("您在和好友" + pk_record.nickname
								+ "的PK中获得平局," + pk_record.flow
								+ "M流量已返还至您的账户！");
					} else {
						tv_result.setText("您在和好友" + pk_record.fdmobile
								+ "的PK中获得平局," + pk_record.flow
								+ "M流量已返还至您的账户！");
					}
				}
			}
		}

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Confirm and cancel behave identically in both modes.
			case R.id.btn_confrim:
				if (type.equals("挑战结果")) {
					// The task gets the phone number, password, record id and the flag "T". The
					// dialog stays open until handler_show_state decides from the reply.
					GameDeletedicepkTask gameDeletedicepkTask = new GameDeletedicepkTask(
							context, handler_show_state);
					gameDeletedicepkTask.execute(
							accountSharePrefernce.getPhonenum(),
							accountSharePrefernce.getPassword(),
							String.valueOf(pk_record.id), "T");
				} else {
					// Outside result mode the dialog closes and the context is cast to Activity
					// and finished, so a non-Activity context throws ClassCastException here.
					dismiss();
					((Activity) context).finish();
				}

				break;
			case R.id.btn_cancle:
				if (type.equals("挑战结果")) {
					GameDeletedicepkTask gameDeletedicepkTask = new GameDeletedicepkTask(
							context, handler_show_state);
					gameDeletedicepkTask.execute(
							accountSharePrefernce.getPhonenum(),
							accountSharePrefernce.getPassword(),
							String.valueOf(pk_record.id), "T");
				} else {
					dismiss();
					((Activity) context).finish();
				}
				break;

			default:
				break;
			}
		}
	};

	/* 任务完成后回调此方法，修改界面状态 */
	private OsnHandler handler_show_state = new OsnHandler() {
		// For what 200: when getValue("result") is "00", the raw result is parsed again and the
		// dialog dismisses only if its "result" field is also "00". A parse error is printed and
		// keeps the dialog open. Any other result value prints resultMsg and dismisses. Every
		// other what code shows the raw result as a toast and leaves the dialog open.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					try {
						JSONObject json = new JSONObject(result);
						String TSR_RESULT = json.optString("result");

						if ("00".equals(TSR_RESULT)) {
							String resultMsg = json.optString("resultMsg");
							System.out.println(resultMsg);
							dismiss();
						}

					} catch (Exception e) {
						System.out.println("弹出结果,修改状态：" + e.getMessage());
					}
				} else {
					System.out.println(getValue("resultMsg"));

					dismiss();
				}
				break;

			default:
				UIController.alertByToast(context, result);
				break;
			}

		}
	};

	/**
	 * onCreate wires both buttons with this field, so a replacement only takes effect if set
	 * before the dialog is first created.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
