/*
 * Shows the draw-lots game screen. Tapping the image or the draw button, or shaking the phone,
 * opens a draw dialog, and other buttons link to the record, share and relay screens. onCreate
 * builds the shared dialog, calls setupView to bind views and register a broadcast receiver that
 * refreshes the balance, reads optional intent extras, then registers the ShakeListener on the
 * accelerometer. When launched with type "sendmsg" or "relaysendmsg", it goes straight to an
 * opened-draw result or a give dialog, depending on whether changeflow is empty. onDestroy
 * unregisters both the sensor listener and the receiver.
 */
package com.torvotia.stroe.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.listener.ShakeListener;
import com.torvotia.stroe.util.DrawlotsGameDialog;
import com.torvotia.stroe.util.DrawlotsGameGiveDialog;
import com.torvotia.stroe.util.DrawlotsGameOpenDialog;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 抽签界面
 * 
 */
public class DrawLotsActivity extends BaseActivity implements ShakeListener.OnShakeListener{

	//保持摇一摇的时候界面弹出对话框
	private static final int SENSOR_SHAKE = 2635555;
	/**
	 * Registered in setupView and unregistered in onDestroy, so the two calls stay paired for the
	 * activity's lifetime.
	 */
	private  HeadBroadcastReceiver  hReceiver; 
	private SensorManager sensorManager;
	private Button btn_play;
	private Button btn_replay;
	private Button btn_please;
	private TextView tv_ll;
	DrawlotsGameDialog  dialog;
	private TextView tv_gz;
	private ShakeListener  mShakeListener;
	private ImageView iv_draw;
	private TextView tv_game_detail;
	private String type="";
	private String content="";
	private int    msgid=0;
	private String changeflow="";
	private String interact="";
	private DrawlotsGameGiveDialog dialog1;
	//访问页面时间
	private String visittime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_drawlots);
		// context must be set before the dialog is built and before setupView, which registers the
		// receiver through it.
		context = this;
		dialog = new DrawlotsGameDialog(context, R.style.CustomProgressDialog);
		//初始化页面时间
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
		// Extras are read only when "type" is present; otherwise the fields keep their
		// empty-string and zero defaults.
		if(getIntent().getStringExtra("type")!=null){
			type=getIntent().getStringExtra("type");
			content=getIntent().getStringExtra("content");
			msgid=getIntent().getIntExtra("msgid",0);
			changeflow=getIntent().getStringExtra("changeflow");
			interact=getIntent().getStringExtra("interact");
			
		}
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(this);
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);  
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Shake detection runs from here until onDestroy, at the normal sensor delay.
		sensorManager.registerListener(mShakeListener, sensorManager  
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  
                SensorManager.SENSOR_DELAY_NORMAL); 
		getRule(tv_gz, "cq_game");
		if(type!=null&&type.equals("sendmsg")){
			String give_content="";
			if(!content.equals("")){
				// give_content is the text before the first "“". For example, content "ab“cd”"
				// gives "ab", and content with no such quote is used whole.
				give_content=content.indexOf("“")>=0?content.substring(0, content.indexOf("“")):content;
			}
			// A non-empty changeflow means the draw was already opened, so the result is shown
			// instead of the give dialog.
			if(!changeflow.equals("")){
				DrawlotsGameOpenDialog dialog=new DrawlotsGameOpenDialog(context,R.style.CustomProgressDialog,changeflow,interact,"这是已开过的签哦~");
				dialog.show(); 
			}else{
				 dialog1=new DrawlotsGameGiveDialog(context, R.style.CustomProgressDialog, give_content, msgid, type);
				 dialog1.show(); 
			}

		}else if(type!=null&&type.equals("relaysendmsg")){//接力抽签
			String give_content="";
			if(!content.equals("")){
				give_content=content.indexOf("“")>=0?content.substring(0, content.indexOf("“")):content;
			}
			if(!changeflow.equals("")){
				
				// changeflow is parsed as an int for the relay result screen; a non-numeric value
				// throws NumberFormatException here.
				int  changeflow1=Integer.valueOf(changeflow);
				Intent intent2=new Intent(context,RelayFinishDrawGameActivity.class);
				intent2.putExtra("draw_flow",changeflow1);
				intent2.putExtra("fdgame",interact);
				intent2.putExtra("isopenDraw","这是已开过的签哦~");
				context.startActivity(intent2);
				
			}else{
				 dialog1=new DrawlotsGameGiveDialog(context, R.style.CustomProgressDialog, give_content, msgid, type);
				 dialog1.show(); 
			}
		}

	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);	
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("任性一抽");
		navbtn_left.setOnClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torvotia.stroe.flow");
		hReceiver = new HeadBroadcastReceiver();
		context.registerReceiver(hReceiver, intentFilter);
		iv_draw=(ImageView) findViewById(R.id.iv_draw);
		iv_draw.setOnClickListener(this);
		tv_gz=(TextView) findViewById(R.id.tv_gz);
		btn_please=(Button) findViewById(R.id.btn_please);
		btn_play=(Button) findViewById(R.id.btn_play);
		btn_replay=(Button) findViewById(R.id.btn_replay);
		btn_please.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_replay.setOnClickListener(this);
		tv_game_detail=(TextView) findViewById(R.id.tv_game_detail);
		tv_game_detail.setOnClickListener(this);
		tv_ll=(TextView) findViewById(R.id.tv_ll);
		// Initial balance comes from preferences; HeadBroadcastReceiver rewrites it whenever the
		// flow broadcast arrives.
		tv_ll.setText(accountSharePrefernce.getVirtualflow());
		Animation myAnimation_Rotate=
     			AnimationUtils.loadAnimation(this, R.anim.draw_lots_rotate);
		iv_draw.startAnimation(myAnimation_Rotate);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);  
		switch (v.getId()) {
		case R.id.tv_game_detail:
			UIController.startActivity(context, DrawLotsDetailActivity.class);
			break;
		case R.id.iv_draw:
			dialog.show();
			break;
		case  R.id.btn_please:
			dialog.show();
			break; 	
		case  R.id.btn_play:
			Intent  intent=new Intent(context,LikeSendActivity.class);
			intent.putExtra("isflag", "drawlogsgame");
			startActivity(intent);
			break; 
		case R.id.btn_replay:
			UIController.startActivity(context, RelayDrawGameActivity.class);
			break;
		case R.id.navbtn_left:
			// Records the visit with page code "14" and the time captured in onCreate before
			// closing.
			pagevisiter(visittime, "14");
			finish();
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("onWindowFocusChanged...");

	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	 /**
     * 监听到手机摇动事件
     */
	@Override
	public void onShake() {
		// The shake is passed to the handler as a message with what = SENSOR_SHAKE instead of
		// touching the dialog here.
		Message msg=new Message(); 
		msg.what=SENSOR_SHAKE;
		handler.sendMessage(msg); 
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Rebuilds the dialog if it is missing, so a shake always has a dialog to show.
			if(dialog==null){
				dialog=new DrawlotsGameDialog(context, R.style.CustomProgressDialog);
			}
			// Both the dialog and its inner dialog must be hidden, so repeated shakes do not
			// reopen a dialog that is already on screen.
			if(!dialog.isShowing()){
				if(dialog.getDialog()==null||!dialog.getDialog().isShowing()){
					dialog.show();
				}
			}
		};
		
	};
	@Override
	protected void onResume() {
		System.out.println("onResume.....");
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Clearing the fields after unregistering keeps the listener from being used again once
		// the activity is gone.
		if(sensorManager!=null){
			  // 取消监听SersorManager
	        sensorManager.unregisterListener(mShakeListener);  
	        mShakeListener = null;  
	        sensorManager = null;  
		}
		context.unregisterReceiver(hReceiver);  
		super.onDestroy();
		

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 广播接收
	 */
	private class HeadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "com.torvotia.stroe.flow" action refreshes the balance text.
			if (intent.getAction().equals("com.torvotia.stroe.flow")) {
				tv_ll.setText(accountSharePrefernce.getVirtualflow());
			}
		}
	}
}
