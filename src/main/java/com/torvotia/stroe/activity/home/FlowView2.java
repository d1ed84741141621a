/*
 * Builds a second gauge card that shows a whole-number traffic value, set through setVirtualflow.
 * Clicking the outer progress ring or the label below it opens VirtualflowDetail. The stored
 * operator name from account preferences decides whether a "flag_page" extra is added. The card
 * also has two progress rings that a Handler updates from posted degree values.
 */
package com.torvotia.stroe.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;

public class FlowView2 implements View.OnClickListener, Animation.AnimationListener {
	private Context context;
	private CircleProgress taocan_pro,taocan_pro2;//自定义进度条view
	private TextView tv_virtual_flow;
	private int leftAngle=0,virtualflow=0;;
	private LinearLayout layout;
	private static final int DURATION = 8;
	private View view;
	private TextView  showdata;
	
	private AccountSharePrefernce prefernce;

	/**
	 * Applies each posted what value as the progress of both rings, on the thread that built this
	 * view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		
			taocan_pro.setMainProgress(msg.what);
			taocan_pro2.setMainProgress(msg.what);
			
		};
	};

	public FlowView2(Context context) {
		this.context = context;
		// The preferences are read at click time, so a later operator change is picked up without
		// rebuilding the view.
		prefernce = new AccountSharePrefernce(context);
		getInstance();
	}

	public void getInstance() {
		view = LayoutInflater.from(context).inflate(R.layout.view_flow2, null);
		taocan_pro = (CircleProgress) view.findViewById(R.id.taocan_pro);
		taocan_pro2 = (CircleProgress) view.findViewById(R.id.taocan_pro2);
		// Only the outer ring gets this listener, and its clicks reach the default branch of
		// onClick.
		taocan_pro2.setOnClickListener(this);
		showdata =  (TextView) view.findViewById(R.id.txt1);
		tv_virtual_flow = (TextView) view.findViewById(R.id.tv_virtual_flow);
		tv_virtual_flow.setOnClickListener(this);
		
		FirstThread firstThread = new FirstThread();
		firstThread.start();
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_virtual_flow:	
			// For the three listed operator names, the detail screen opens with no extra. Any
			// other name adds flag_page=virtualflow.
			if (prefernce.getOperator().equals("移动")||prefernce.getOperator().equals("联通")||prefernce.getOperator().equals("非江苏电信")) {
				UIController.startActivity(context, VirtualflowDetail.class);
			}else{
				Intent it = new Intent(context, VirtualflowDetail.class);
				it.putExtra("flag_page", "virtualflow");
				context.startActivity(it);
			}
			break;
		// Clicks from taocan_pro2 land here and behave the same as the label.
		default:
			if (prefernce.getOperator().equals("移动")||prefernce.getOperator().equals("联通")||prefernce.getOperator().equals("非江苏电信")) {
				UIController.startActivity(context, VirtualflowDetail.class);
			}else{
				Intent it = new Intent(context, VirtualflowDetail.class);
				it.putExtra("flag_page", "virtualflow");
				context.startActivity(it);
			}
			break;
		}
	}

	
	public class SeThread extends Thread {
		public void run() {				
			super.run();	
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		layout.setClickable(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.setClickable(true);	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	
	}

	/**
	 * Returns the stored int widened to float.
	 */
	public float getVirtualflow() {
		return virtualflow;
	}

	public void setVirtualflow(int virtualflow) {
		this.virtualflow = virtualflow;
		// Concatenating with "" turns the int into its decimal text.
		showdata.setText(virtualflow+"");
	}
	public class FirstThread extends Thread {
		public void run() {
			int i = 0;
			while (i < leftAngle) {
				i++;
				try {
					handler.sendEmptyMessage(i);
					Thread.sleep(DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}
	
}
