/*
 * Runs a dice betting screen where the user picks up to eight sums of three dice, sends them to
 * the server, animates three dice to the returned faces and reports a win or loss. A tap on the
 * confirm button or a shake read from the accelerometer builds a bracketed list of the chosen sums
 * and runs GameSumgameTask. handler_sumgame parses the three returned faces into backpoint1..3 and
 * totalpoint, then creates three GameDice views that all hold the handler hand. When hand receives
 * a message it shows the face images, animates the dice, compares totalpoint with the selections,
 * clears them and runs UserqueryTask. Its reply goes to handler_user, which stores the new balance
 * and broadcasts it. setupView must run before initDice, because initDice replaces the confirm
 * button's listener.
 */
package com.torvotia.stroe.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.GuessPointAdapter;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameSumgameTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.GameDialog;
import com.torvotia.stroe.util.GamepkgzDialog;
import com.torvotia.stroe.util.GuessPointGridview;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.GameDice;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.GuessPoint;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜和值界面
 */
public class GameGuesspointActivity extends BaseActivity {
	Context context;
	private ImageView iv_di1,iv_di2,iv_di3;//骰点图片
	private TextView tv_flow;//流量条
	GameDice view,view1,view2;//骰子
	int width,height;//屏幕宽高
	/**
	 * One single-point array per die, in the order the three GameDice are created; initDice fills
	 * it from the screen size.
	 */
	List<Point[]> points;
	private SoundPool sp;
	/**
	 * Sound ids from sp.load: music plays when the dice start rolling, location when hand shows
	 * the result.
	 */
	private int music;
	private int location;
	private OsnProgressDialog dialog;
	private GuessPointGridview gridView;
	private GuessPointAdapter adapter;
	private List<GuessPoint> lists;
	private Button btn_guess_confirm;//确定投注按钮
	private Button btn_guess_record;//投注记录按钮
	private Button btn_guess_gz;//游戏规则按钮
	private Button btn_guess_empty;//清除投注按钮
	private TextView tv_show_flow,tv_show_count;//预估流量及标题注数
	/**
	 * They stay empty until the first successful bet, and hand applies them only when all three
	 * are non-empty.
	 */
	private String backpoint1 = "",backpoint2 = "",backpoint3 = "";//投注结果
	/**
	 * Kept as a string so it can be matched with String.equals against each selection's point.
	 */
	private String totalpoint = "";//投注结果和值
	private String visittime = "";
	private FlowBroadcastReceiver receiver_flow;
	/**
	 * Selections as last read from adapter.getSelecteds(); shared by the grid listener, both bet
	 * senders and hand, which empties it after a result.
	 */
	private List<GuessPoint> temp_data = new ArrayList<GuessPoint>();
	/**
	 * Stake in M at 2 per selected sum, e.g. 3 picks give 6; it is checked against the balance
	 * before a bet is sent.
	 */
	private int use_flow = 0;//预计使用流量数
	
	/**
	 * Handles the UserqueryTask reply. With what 200 and result "00" it reads the userList object,
	 * saves score and virtualflow, shows the new flow and broadcasts both. Any other what shows
	 * the raw result as a toast.
	 */
	private OsnHandler handler_user = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject array = new JSONObject(json.optString("userList"));
						accountSharePrefernce.setScore(String.valueOf(array.optInt("score")));
						accountSharePrefernce.setVirtualflow(array.optString("virtualflow"));
						tv_flow.setText(accountSharePrefernce.getVirtualflow());

						Intent intent = new Intent();// 发送积分广播
		                intent.setAction("com.torvotia.stroe.score");
		                context.sendBroadcast(intent);
		                
		                Intent intent1 = new Intent();// 发送流量广播
		                intent1.setAction("com.torvotia.stroe.flow");
		                context.sendBroadcast(intent1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				UIController.alertByToast(context, result);
				break;
			}
			
			// Runs for every message, so the progress dialog is closed on success and on error
			// alike.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	/**
	 * Rebuilt for each result in hand, so the instance made in initDice is replaced before it is
	 * used.
	 */
	private AnimationSet animationSet;
	private Handler hand;
	
	/**
	 * Handles the bet reply from GameSumgameTask; every path re-enables the confirm button that
	 * the sender greyed out.
	 */
	private OsnHandler handler_sumgame = new OsnHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					//[4,4,5]
					String resultMsg = getValue("resultMsg");
					// Strips the first and last characters and splits on commas; e.g. "[4,4,5]"
					// gives faces 4, 4 and 5 and totalpoint "13". Fewer than three parts throws
					// ArrayIndexOutOfBoundsException.
					String[] arrstr = resultMsg.substring(1, resultMsg.length()-1).split(",");
					backpoint1 = arrstr[0];
					backpoint2 = arrstr[1];
					backpoint3 = arrstr[2];
					totalpoint = String.valueOf(Integer.valueOf(backpoint1)+Integer.valueOf(backpoint2)+Integer.valueOf(backpoint3));
					// The first result adds three new dice views; later results first remove the
					// old ones from their parents.
					if (count == 0) {
						count++;//第一次点击
						sp.play(music, 1, 1, 0, 0, 1);// 播放音乐
						view = new GameDice(context, points.get(0), width, height, sp, 0, hand, backpoint1);// 创建游戏视图
						view1 = new GameDice(context, points.get(1), width, height, sp, 1, hand, backpoint2);// 创建游戏视图
						view2 = new GameDice(context, points.get(2), width, height, sp, 2, hand, backpoint3);// 创建游戏视图
						addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将游戏视图显示出来
						addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将游戏视图显示出来
						addContentView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将游戏视图显示出来
						view.startThread();
						view1.startThread();
						view2.startThread();
					} else {
						// The old views are swapped only when view.flag is false; otherwise no new
						// dice are created for this result.
						if (view != null && !view.flag) {
							((ViewGroup) view.getParent()).removeView(view);
							((ViewGroup) view1.getParent()).removeView(view1);
							((ViewGroup) view2.getParent()).removeView(view2);
							sp.play(music, 1, 1, 0, 0, 1);// 播放音乐
							view = new GameDice(context, points.get(0), width, height, sp, 0, hand, backpoint1);// 创建游戏视图
							view1 = new GameDice(context, points.get(1), width, height, sp, 1, hand, backpoint2);// 创建游戏视图
							view2 = new GameDice(context, points.get(2), width, height, sp, 2, hand, backpoint3);// 创建游戏视图
							addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将游戏视图显示出来
							addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将游戏视图显示出来
							addContentView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将游戏视图显示出来
							view.startThread();
							view1.startThread();
							view2.startThread();
						}
					}
				} else if ("99".equals(getValue("result"))) {
					UIController.alertByToast(context, getValue("resultMsg"));
				} else {
					showImage();
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				btn_guess_confirm.setBackgroundResource(R.drawable.btn_yazhu);
				btn_guess_confirm.setClickable(true);
				btn_guess_confirm.setPadding(0,0,0,0);
				break;
			default:
				showImage();
				UIController.alertByToast(context, result);
				btn_guess_confirm.setBackgroundResource(R.drawable.btn_yazhu);
				btn_guess_confirm.setClickable(true);
				btn_guess_confirm.setPadding(0,0,0,0);
				break;
			}
		}
	};
	/**
	 * Zero until the first successful bet creates the dice views; nothing resets it afterwards.
	 */
	int count = 0;
	/**
     * 接收流量广播信息
     */
	private class FlowBroadcastReceiver extends BroadcastReceiver {
        /**
         * Refreshes the balance text from preferences when the flow broadcast arrives, such as the
         * one handler_user sends after a bet.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals("com.torvotia.stroe.flow")){//更新流量
        		tv_flow.setText(accountSharePrefernce.getVirtualflow());
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_point);
        // Entry time, reported through pagevisiter when the back button is pressed.
        visittime = sdf_time.format(new Date(System.currentTimeMillis()));
        // setupView must come first: initDice uses btn_guess_confirm, which setupView looks up.
        setupView();
        initDice();
    }
   
    @Override
    protected void setupView() {
        super.setupView();
        context = this;
        navbtn_right.setVisibility(View.GONE);
        nav_msgnum.setVisibility(View.GONE);
        navbtn_left.setImageResource(R.drawable.top_icon_back);
        nav_title.setText("猜和值");
        navbtn_left.setOnClickListener(this);
        dialog = OsnProgressDialog.createDialog(context, "");
        
        IntentFilter intentFilter = new IntentFilter();//注册广播
        intentFilter.addAction("com.torvotia.stroe.flow");
        receiver_flow = new FlowBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        context.registerReceiver(receiver_flow, intentFilter);
        
        iv_di1 = (ImageView)findViewById(R.id.iv_di1);
        iv_di2 = (ImageView)findViewById(R.id.iv_di2);
        iv_di3 = (ImageView)findViewById(R.id.iv_di3);
        tv_flow = (TextView)findViewById(R.id.tv_flow);
        tv_flow.setText(accountSharePrefernce.getVirtualflow());
        lists = new ArrayList<GuessPoint>();
        gridView = (GuessPointGridview) findViewById(R.id.gv_sum);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        btn_guess_record = (Button)findViewById(R.id.btn_guess_record);
        btn_guess_record.setOnClickListener(this);
        btn_guess_gz = (Button)findViewById(R.id.btn_guess_gz);
        btn_guess_gz.setOnClickListener(this);
        btn_guess_empty = (Button)findViewById(R.id.btn_guess_empty);
        btn_guess_empty.setOnClickListener(this);
        btn_guess_confirm = (Button)findViewById(R.id.btn_guess_confirm);
        // initDice replaces this listener, which is why onClick has no case for the confirm
        // button.
        btn_guess_confirm.setOnClickListener(this);
        tv_show_flow = (TextView)findViewById(R.id.tv_show_flow);
        tv_show_count = (TextView)findViewById(R.id.tv_show_count);
        // initData fills lists before the adapter is built on it.
        initData();
        adapter = new GuessPointAdapter(context, lists);
        gridView.setAdapter(adapter);
        // Toggles one sum and recomputes the stake and payout text. With eight already selected
        // ((size+1)>8), a new pick is refused with a toast, but tapping a selected sum still
        // unselects it.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				temp_data = adapter.getSelecteds();
				GuessPoint obj = lists.get(position);
				if ((temp_data.size()+1)>8) {
					if (obj.isSelected()) {
						adapter.setChecked(obj.getPoint(), !obj.isSelected(),lists);
						temp_data = adapter.getSelecteds();
						// Several picks show a range from the lowest to the highest win amount;
						// e.g. sums 4, 10 and 18 have 80, 9 and 240, so the stake is 6 and the
						// profit reads 3 to 234. getMin and getMax sort temp_data in place.
						if (temp_data.size()>1) {
							GuessPoint min_guesspoint = getMin(temp_data);//找出最小流量
							GuessPoint max_guesspoint = getMax(temp_data);//找最大流量
							use_flow = (temp_data.size())*2;
							int use_minflow = (Integer.valueOf(min_guesspoint.getFlow()))-use_flow;
							int use_maxflow = (Integer.valueOf(max_guesspoint.getFlow()))-use_flow;
							tv_show_count.setVisibility(View.VISIBLE);
							tv_show_flow.setText("若中奖：可获得"+min_guesspoint.getFlow()+"至"+max_guesspoint.getFlow()+"M，盈利"+use_minflow+"至"+use_maxflow+"M");
							tv_show_count.setText("你选择"+temp_data.size()+"注，"+use_flow+"M");
						} else if (temp_data.size()==1) {
							tv_show_count.setVisibility(View.VISIBLE);
							use_flow = (temp_data.size())*2;
							int flow = Integer.valueOf(temp_data.get(0).getFlow());
							tv_show_flow.setText("若中奖：可获得"+flow+"M，盈利"+(flow-2)+"M");
							tv_show_count.setText("你选择"+temp_data.size()+"注，"+use_flow+"M");
						} else {
							// With no picks left, the payout text is cleared and the count line
							// hidden.
							tv_show_flow.setText("");
							tv_show_count.setVisibility(View.GONE);
						}
					} else {
						UIController.alertByToast(context, "每局最多只能选8个哦");
					}
				} else {
					// Below the limit every tap toggles; the text update that follows matches the
					// branch above.
					adapter.setChecked(obj.getPoint(), !obj.isSelected(),lists);
					temp_data = adapter.getSelecteds();
					if (temp_data.size()>1) {
						GuessPoint min_guesspoint = getMin(temp_data);//找出最小流量
						GuessPoint max_guesspoint = getMax(temp_data);//找最大流量
						use_flow = (temp_data.size())*2;
						int use_minflow = (Integer.valueOf(min_guesspoint.getFlow()))-use_flow;
						int use_maxflow = (Integer.valueOf(max_guesspoint.getFlow()))-use_flow;
						tv_show_count.setVisibility(View.VISIBLE);
						tv_show_flow.setText("若中奖：可获得"+min_guesspoint.getFlow()+"至"+max_guesspoint.getFlow()+"M，盈利"+use_minflow+"至"+use_maxflow+"M");
						tv_show_count.setText("你选择"+temp_data.size()+"注，"+use_flow+"M");
					} else if (temp_data.size()==1) {
						tv_show_count.setVisibility(View.VISIBLE);
						use_flow = (temp_data.size())*2;
						int flow = Integer.valueOf(temp_data.get(0).getFlow());
						tv_show_flow.setText("若中奖：可获得"+flow+"M，盈利"+(flow-2)+"M");
						tv_show_count.setText("你选择"+temp_data.size()+"注，"+use_flow+"M");
					} else {
						tv_show_flow.setText("");
						tv_show_count.setVisibility(View.GONE);
					}
				}
			}
		});
    }

    /**
     * Creates the result handler, the sound pool, the sensor manager, the screen size and the dice
     * start points, then installs the confirm button's own listener.
     */
    @SuppressLint("HandlerLeak")
	public void initDice() {
    	animationSet = new AnimationSet(true);
    	// Each GameDice receives this handler. On any message it shows the face images, animates
    	// the dice away, plays the landing sound, shows a win or loss dialog, clears the selection
    	// and refreshes the balance.
    	hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// num first holds each dice view's own face (indexs[0] plus one), sorted
				// ascending. Once all three are known, the server faces replace them in server
				// order.
				Integer[] num = new Integer[3];  
		        num[0] = view.indexs[0]+1;  
		        num[1] = view1.indexs[0]+1;  
		        num[2] = view2.indexs[0]+1;  
		        Arrays.sort(num);
		        //从骰子返回的值
		        if (!(backpoint1.equals("")||backpoint2.equals("")||backpoint3.equals(""))) {
		        	num[0] = Integer.valueOf(backpoint1);
			        getPoint(num[0],iv_di1);
					num[1] = Integer.valueOf(backpoint2);
			        getPoint(num[1],iv_di2);
				    num[2] = Integer.valueOf(backpoint3);
			        getPoint(num[2],iv_di3);
				}
				iv_di1.setVisibility(View.VISIBLE);
				iv_di2.setVisibility(View.VISIBLE);
				iv_di3.setVisibility(View.VISIBLE);
				TranslateAnimation hideAction = new TranslateAnimation(0, 100, 0, 100);
				hideAction.setDuration(500);
				Animation animation;
				// The first value picks the scale target: below 3 it uses width/2-20, otherwise
				// width/2+20. For example, a width of 1080 gives 520 or 560 on x, with 640 on y
				// either way.
				if (num[0]<3) {
					animation = new ScaleAnimation(1, (width/2-20), 1, 640);
				} else {
					animation = new ScaleAnimation(1, (width/2+20), 1, 640);
				}
				animation.setDuration(500);// 设置动画持续时间
				animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
				// A fresh set for each result, shared by all three dice so they move together.
				animationSet = new AnimationSet(true);
				animationSet.addAnimation(animation);
				animationSet.addAnimation(hideAction);
				animationSet.setFillAfter(true);
				view.startAnimation(animationSet);// 开始动画
				view1.startAnimation(animationSet);// 开始动画
				view2.startAnimation(animationSet);// 开始动画
				sp.play(location, 1, 1, 0, 0, 1);
				boolean flag = false;
				// Matches the string sum against each selection; the first hit shows the win
				// dialog with that entry's amount and stops the loop.
				for (int i = 0; i < temp_data.size(); i++) {
					if (temp_data.get(i).getPoint().equals(totalpoint)) {
						flag = true;
						GameDialog oDialog=new GameDialog("本次骰子和值"+totalpoint+"，恭喜您猜中，获得"+temp_data.get(i).getFlow()+"M。","guesssum",backpoint1,backpoint2,backpoint3,context,R.style.CustomProgressDialog, sensorManager, sensorEventListener);
					    oDialog.show();
					    break;
					}
				}
				if (!flag) {
					GameDialog oDialog=new GameDialog("本次骰子和值"+totalpoint+"，很遗憾，您未猜中！","guesssum",backpoint1,backpoint2,backpoint3,context,R.style.CustomProgressDialog, sensorManager, sensorEventListener);
				    oDialog.show();
				}
				// Clears the grid selection and empties temp_data in place; use_flow keeps its
				// value until the next grid tap or the clear button.
				adapter.setCheckedAll(false, temp_data);
				temp_data.removeAll(temp_data);
				tv_show_flow.setText("");
				tv_show_count.setVisibility(View.GONE);
				btn_guess_confirm.setBackgroundResource(R.drawable.btn_yazhu);
				btn_guess_confirm.setClickable(true);
				btn_guess_confirm.setPadding(0,0,0,0);
				// Fetches the updated balance; handler_user stores it and broadcasts it.
				UserqueryTask aTask = new UserqueryTask(context, handler_user);
				aTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword());// 开始执行异步线程
			}
		};
        // Up to 10 simultaneous streams on the system audio stream.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        music = sp.load(this, R.raw.rotate, 1);
        location = sp.load(context, R.raw.location, 1);
        // Kept for registration in onResume and for passing into GameDialog.
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        points = new ArrayList<Point[]>();
        // Start point of each die, derived from the screen size; e.g. 1080 by 1920 gives
        // (490,550), (540,400) and (360,720).
        points.add(new Point[] { new Point(width / 2-50, height * 6 / 24+70) });
        points.add(new Point[] { new Point(width * 6 / 12, height * 5 / 24) });
        points.add(new Point[] { new Point(width * 8 / 24, height * 9 / 24) });
        btn_guess_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops shake detection so a shake during this bet cannot send a second one;
				// onResume registers the listener again.
				if (sensorManager != null) {// 取消监听器
					sensorManager.unregisterListener(sensorEventListener);
				}
				// Drops the last character of the stored balance and parses the rest; a remainder
				// that is not a whole number throws NumberFormatException.
				String virtualflow_str = accountSharePrefernce.getVirtualflow().substring(0,accountSharePrefernce.getVirtualflow().length()-1);
	            // use_flow comes from the last grid tap, which is read before the selection is
	            // fetched again below.
	            if (use_flow > Integer.valueOf(virtualflow_str)) {
	            	showImage();
		        	UIController.alertByToast_short(context, "账户流量不足，请先补充流量！");
				} else {
					temp_data = adapter.getSelecteds();
					if (temp_data.size()>0) {
						// Hides the face images and greys out the button; handler_sumgame or hand
						// turns it back on.
						hiddenImage();
						btn_guess_confirm.setBackgroundResource(R.drawable.game_pk_gray);
						btn_guess_confirm.setClickable(false);
						btn_guess_confirm.setPadding(0,0,0,0);
						// Builds the request list, e.g. picks 4, 10 and 18 become "[4,10,18]";
						// substring removes the trailing comma the loop leaves.
						String str_guess = "[";
						for (int i = 0; i < temp_data.size(); i++) {
							str_guess += temp_data.get(i).getPoint()+",";
						}
						str_guess = str_guess.substring(0,str_guess.length()-1)+"]";
						GameSumgameTask task = new GameSumgameTask(context, handler_sumgame);
						task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(),str_guess); 
					} else {
						showImage();
			        	UIController.alertByToast_short(context, "请先选择本次骰子的和值！");
					}
				}
			}
		});
    }
    /**
	 * 根据点数设置骰子图片
	 * 
	 * @param count 点数
	 * @param iv_di 骰子图片
	 */
	public void getPoint(int count,ImageView iv_di) {
	    // Only 1 to 6 set an image; any other value leaves the current background.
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
		}
		return;
	}
    /**
     * Handles the record, rules, clear and back buttons; the confirm button has its own listener
     * from initDice.
     */
    @Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_guess_record://投注记录
			UIController.startActivity(context, GameGuessRecordActivity.class);
			break;
		case R.id.btn_guess_gz://游戏规则
			GamepkgzDialog oDialog = new GamepkgzDialog(context, "guessgz", R.style.CustomProgressDialog);
			oDialog.show();
			break;
		case R.id.btn_guess_empty://清空投注
			// Clears every selection through the adapter and zeroes the stake.
			adapter.setCheckedAll(false, temp_data);
			use_flow = 0;
			tv_show_flow.setText("");
			tv_show_count.setVisibility(View.GONE);
			break;
		case R.id.navbtn_left:// 返回
			// Reports the visit time recorded in onCreate before closing.
			pagevisiter(visittime, "46");
			this.finish();
			break;
		}
	}
    
    /**
     * Shows the three face images; hiddenImage hides them while a bet is in flight.
     */
    public void showImage() {
    	iv_di1.setVisibility(View.VISIBLE);
		iv_di2.setVisibility(View.VISIBLE);
		iv_di3.setVisibility(View.VISIBLE);
	}
	public void hiddenImage() {
		iv_di1.setVisibility(View.GONE);
		iv_di2.setVisibility(View.GONE);
		iv_di3.setVisibility(View.GONE);
	}
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Shake detection is active only while the activity is resumed; onPause and onStop
		// unregister it.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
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
		MobclickAgent.onPause(this);
		super.onPause();
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in setupView; sp.release frees the loaded sounds.
        context.unregisterReceiver(receiver_flow);
        sp.release();
    }
    /**
     * Set as what on shake messages; handler acts on any message it receives without checking it.
     */
    private static final int SENSOR_SHAKE = 2635555;
	private SensorManager sensorManager;

	/**
	 * 重力感应监听
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// 任一方向的加速度超过该值即视为摇晃手机
			int medumValue = 16;
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				// Every reading above the threshold sends a message, but handler unregisters the
				// listener first, so later readings stop arriving.
				handler.sendMessage(msg);
			}
		}

	};
	/**
	 * 传感器监听回调
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs the same checks and request as the confirm button's listener, so a shake places the
		// current selection as a bet.
		@Override
		public void handleMessage(Message msg) {
			if (sensorManager != null) {// 注销监听器
				sensorManager.unregisterListener(sensorEventListener);
			}
			String virtualflow_str = accountSharePrefernce.getVirtualflow().substring(0,accountSharePrefernce.getVirtualflow().length()-1);
            if (use_flow > Integer.valueOf(virtualflow_str)) {
            	showImage();
	        	UIController.alertByToast_short(context, "账户流量不足，请先补充流量！");
			} else {
				temp_data = adapter.getSelecteds();
				if (temp_data.size()>0) {
					hiddenImage();
					btn_guess_confirm.setBackgroundResource(R.drawable.game_pk_gray);
					btn_guess_confirm.setClickable(false);
					btn_guess_confirm.setPadding(0,0,0,0);
					String str_guess = "[";
					for (int i = 0; i < temp_data.size(); i++) {
						str_guess += temp_data.get(i).getPoint()+",";
					}
					str_guess = str_guess.substring(0,str_guess.length()-1)+"]";
					GameSumgameTask task = new GameSumgameTask(context, handler_sumgame);
					task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(),str_guess); 
				} else {
					showImage();
		        	UIController.alertByToast_short(context, "请先选择本次骰子的和值！");
				}
			}
		};
	};
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		// Sixteen entries, one for each sum of three dice from 3 to 18. The win amounts are
		// symmetric and lowest at 10 and 11, the most likely sums.
		GuessPoint obj3 = new GuessPoint("3", "240");
		lists.add(obj3);
		GuessPoint obj4 = new GuessPoint("4", "80");
		lists.add(obj4);
		GuessPoint obj5 = new GuessPoint("5", "40");
		lists.add(obj5);
		GuessPoint obj6 = new GuessPoint("6", "25");
		lists.add(obj6);
		GuessPoint obj7 = new GuessPoint("7", "16");
		lists.add(obj7);
		GuessPoint obj8 = new GuessPoint("8", "12");
		lists.add(obj8);
		GuessPoint obj9 = new GuessPoint("9", "10");
		lists.add(obj9);
		GuessPoint obj10 = new GuessPoint("10", "9");
		lists.add(obj10);
		GuessPoint obj11 = new GuessPoint("11", "9");
		lists.add(obj11);
		GuessPoint obj12 = new GuessPoint("12", "10");
		lists.add(obj12);
		GuessPoint obj13 = new GuessPoint("13", "12");
		lists.add(obj13);
		GuessPoint obj14 = new GuessPoint("14", "16");
		lists.add(obj14);
		GuessPoint obj15 = new GuessPoint("15", "25");
		lists.add(obj15);
		GuessPoint obj16 = new GuessPoint("16", "40");
		lists.add(obj16);
		GuessPoint obj17 = new GuessPoint("17", "80");
		lists.add(obj17);
		GuessPoint obj18 = new GuessPoint("18", "240");
		lists.add(obj18);
	}
	
	/**
	 * Sorts the given list in place by numeric flow, ascending, and returns the first item;
	 * callers pass at least two items.
	 */
	public GuessPoint getMin(List<GuessPoint> lists) {
		Collections.sort(lists, new Comparator<GuessPoint>() {
		    @Override
		    public int compare(GuessPoint b1, GuessPoint b2) {
		        return Integer.valueOf(b1.getFlow()).compareTo(Integer.valueOf(b2.getFlow()));
		    }
		});
		return lists.get(0);
	}
	/**
	 * Uses the same ascending sort and returns the last item, so after either call the list is
	 * ordered by flow.
	 */
	public GuessPoint getMax(List<GuessPoint> lists) {
		Collections.sort(lists, new Comparator<GuessPoint>() {
		    @Override
		    public int compare(GuessPoint b1, GuessPoint b2) {
		        return Integer.valueOf(b1.getFlow()).compareTo(Integer.valueOf(b2.getFlow()));
		    }
		});
		return lists.get(lists.size()-1);
	}
}
