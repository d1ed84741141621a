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
import android.widget.Button;
import android.widget.TextView;

import com.rd.llbt.R;

/**
 * Single-button message dialog. When built with a SensorManager, closing it with its button, Back
 * or a touch outside registers the accelerometer listener again.
 */
public class ToastDialog extends Dialog {
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancle:
				// Closes the dialog as Back does, so cancel registers the listener again.
				cancel();
				break;

			default:
				break;
			}
			
		}
	};
	private TextView msg_content;
	private String content;
	private SensorManager sensorManager;
	private SensorEventListener sensorEventListener;
	private int count=0;
	public ToastDialog(String content,Context context,int theme) {
		super(context, theme);
		this.content=content;
	}
	public ToastDialog(String content,Context context,int theme,SensorManager sensorManager,
            SensorEventListener sensorEventListener) {
		super(context, theme);
		this.content=content;
		this.sensorManager=sensorManager;
		this.sensorEventListener=sensorEventListener;
		// Marks this instance as the one that re-registers the sensor listener when cancel is
		// pressed.
		count=1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toast_dialog);
        android.view.ViewGroup.LayoutParams params=getWindow().getAttributes();
        params.height=ViewGroup.LayoutParams.FILL_PARENT;
        params.width=ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        //设置显示内容
        msg_content=(TextView) findViewById(R.id.msg_content);
        msg_content.setText(content);
        Button btn_cancle=(Button) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(onClickListener);
	}
	
	@Override
	public void cancel() {
		super.cancel();
		// count is 1 only for the sensor constructor, so a dialog built with the plain
		// constructor just closes.
		if(count==1&&sensorManager!=null){
			sensorManager.registerListener(sensorEventListener,
					sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	 /**
	  * Only takes effect if called before onCreate, since the button gets its listener there.
	  */
	 public void setOnClickListener(View.OnClickListener onClickListener) {
	        this.onClickListener = onClickListener;
	    }
	
	

}
