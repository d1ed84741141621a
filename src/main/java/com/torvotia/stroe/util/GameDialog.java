/*
 * Shows three dice values as images and as text, labels the total small or big for the "bigsmall"
 * type, and re-registers an accelerometer listener when the dialog closes. The constructor parses
 * the three point strings, and onCreate builds a full-screen dimmed window and fills in the views.
 * Both cancel views route through cancel, which closes the dialog and then registers the listener
 * again when a SensorManager was given.
 */
package com.torvotia.stroe.util;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.llbt.R;

public class GameDialog extends Dialog{

	private Context context;
	private String content;
	private TextView msg_content;
	private TextView tv_point;
	private LinearLayout ll_cancel;
	private String type="";
	private int backpoint1;
	private int backpoint2;
	private int backpoint3;
	private ImageView iv_di1;
	private ImageView iv_di2;
	private ImageView iv_di3;
	private TextView tv_bigorsmall;
	private int totalpoint;
	private SensorManager sensorManager;
	private SensorEventListener sensorEventListener;
	
	/**
	 * Each point string goes through Integer.valueOf, so a null or non-numeric value throws
	 * NumberFormatException here, before the dialog exists. The SensorManager and listener are
	 * only kept for cancel; either may be null.
	 */
	public GameDialog(String content,String type,String backpoint1,String backpoint2,String backpoint3,Context context, int theme,SensorManager sensorManager,SensorEventListener sensorEventListener) {
		super(context,theme);
		this.content=content;
		this.context=context;
		this.type=type;
		this.backpoint1=Integer.valueOf(backpoint1);
		this.backpoint2=Integer.valueOf(backpoint2);
		this.backpoint3=Integer.valueOf(backpoint3);
		this.sensorManager=sensorManager;
		this.sensorEventListener=sensorEventListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws otherwise, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_winorlose_dialog);
		// getAttributes returns a WindowManager.LayoutParams, which is why the casts to set
		// dimAmount and write the attributes back cannot fail.
		ViewGroup.LayoutParams params=getWindow().getAttributes();
		params.height=ViewGroup.LayoutParams.MATCH_PARENT;
		params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		((WindowManager.LayoutParams) params).dimAmount=0.8f;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		msg_content=(TextView)findViewById(R.id.msg_content);
		msg_content.setText(content);
		tv_point=(TextView)findViewById(R.id.tv_point);
		tv_bigorsmall=(TextView)findViewById(R.id.tv_bigorsmall);
		ll_cancel=(LinearLayout)findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(onClickListener);
		Button btn_cancle=(Button)findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(onClickListener);
		iv_di1=(ImageView)findViewById(R.id.iv_di1);
		iv_di2=(ImageView)findViewById(R.id.iv_di2);
		iv_di3=(ImageView)findViewById(R.id.iv_di3);
		// The raw points are shown separated by two spaces, e.g. 2, 5 and 6 give "2  5  6".
		tv_point.setText(backpoint1+"  "+backpoint2+"  "+backpoint3);
		// type is compared with equals, so a null type throws; every value other than "bigsmall"
		// hides the label.
		if(type.equals("bigsmall")){
			tv_bigorsmall.setVisibility(View.VISIBLE);
			totalpoint=backpoint1+backpoint2+backpoint3;
			// The label comes from the sum: 1+2+3=6 falls in 3..10 and shows "小", while 2+5+6=13
			// falls in 11..18 and shows "大". A sum outside 3..18, which needs a point outside
			// 1..6, leaves the label text unchanged.
			if(totalpoint>=3&&totalpoint<=10){
				tv_bigorsmall.setText("小");
			}else if(totalpoint>=11&&totalpoint<=18){
				tv_bigorsmall.setText("大");
			}
			
		}else{
			tv_bigorsmall.setVisibility(View.GONE);
		}
		getPoint(backpoint1,iv_di1);
		getPoint(backpoint2,iv_di2);
		getPoint(backpoint3,iv_di3);
	}
	//按点数显示对应的骰子图片
	public void getPoint(int count,ImageView iv_di){
		// Only points 1 to 6 map to a dice drawable; any other value leaves that ImageView's
		// background as it was.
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
	
	}
	/**
	 * Both cancel views close the dialog through cancel, as Back and a touch outside do.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Any view id other than the two cancel ids is ignored.
			switch (v.getId()) {
			case R.id.ll_cancel:
				cancel();
				break;
			case R.id.btn_cancle:
				cancel();
				break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Closes the dialog and registers the listener for accelerometer updates again at normal
	 * rate; with no SensorManager it only closes.
	 */
	@Override
	public void cancel() {
		super.cancel();
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	/**
	 * onCreate hands this field to both cancel views, so a replacement takes effect only if set
	 * before the dialog is first created.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener=onClickListener;
	}
}
