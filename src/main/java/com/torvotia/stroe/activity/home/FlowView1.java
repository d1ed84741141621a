/*
 * Drives a circular gauge that shows either remaining or used traffic. Callers set left and used
 * first, then call setTotal, which computes the angles, shows the remaining value and plays an
 * opening sweep. Tapping the centre toggles between remaining and used. It rotates the pointer
 * image, flips the centre layout in 3D, and starts a worker thread that steps both progress rings
 * one degree at a time. The worker threads never touch views; they post the current degree as a
 * message's what, and the Handler applies it to both CircleProgress views.
 */
package com.torvotia.stroe.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.llbt.R;

import java.text.DecimalFormat;

public class FlowView1 implements View.OnClickListener, Animation.AnimationListener {
	private Context context;
	private CircleProgress taocan_pro, taocan_pro2;//自定义进度条view
	private TextView tv_mobile_flow;//手机实际流量详情
	private int leftAngle = 0;//剩余流量角度
	private int usedAngle = 0;//已用流量角度
	/**
	 * Absolute gap between leftAngle and usedAngle. It sets the length of the toggle animations,
	 * at DURATION ms per degree.
	 */
	private int offAngle = 0;//相差角度
	private static final int TOTALANGLE = 360;//总共是360度角
	private boolean isLeft = true;//判断流量框中是显示剩余流量还是已用流量
	private LinearLayout layout;//旋转动画所在图层
	private static final int DURATION = 8;//动画速度
	private ImageView pre;
	private TextView showdata, showstate;//showdata显示流量值，showstate显示流量标题状态
	private View view1;
	private Float total = (float) 0;
	private Float left = (float) 0;
	private Float used = (float) 0;
	private String leftData = "0";//剩余流量数据标签
	private String usedData = "0";//已用流量数据标签
	
	private DecimalFormat fnum = new DecimalFormat("##0"); //格式化字符串

	/**
	 * Bound to the thread that constructs FlowView1. The worker threads post here so that
	 * setMainProgress runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			taocan_pro.setMainProgress(msg.what);
			taocan_pro2.setMainProgress(msg.what);
		};
	};

	public FlowView1(Context context) {
		this.context = context;
		getInstance();
	}

	public void getInstance() {
		view1 = LayoutInflater.from(context).inflate(R.layout.view_flow1, null);
		taocan_pro = (CircleProgress) view1.findViewById(R.id.taocan_pro);
		taocan_pro2 = (CircleProgress) view1.findViewById(R.id.taocan_pro2);
		showdata = (TextView) view1.findViewById(R.id.txt1);
		showstate = (TextView) view1.findViewById(R.id.txt2);
		layout = (LinearLayout) view1.findViewById(R.id.txt_center);
		pre = (ImageView) view1.findViewById(R.id.pre);
		layout.setOnClickListener(this);
		tv_mobile_flow = (TextView) view1.findViewById(R.id.tv_mobile_flow);
		tv_mobile_flow.setOnClickListener(this);
	}

	public View getView() {
		return view1;
	}

	public void setVisible(int flag) {
		tv_mobile_flow.setVisibility(flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_center:
			// isLeft is flipped right after the pointer animation starts and before SeThread runs,
			// so both the thread and the flip listener read the new state.
			if (isLeft == true) {
				pre.startAnimation(getAnim(leftAngle, usedAngle, offAngle
						* DURATION));
				isLeft = false;
			} else {
				pre.startAnimation(getAnim(usedAngle, leftAngle, offAngle
						* DURATION));
				isLeft = true;
			}
			SeThread seThread = new SeThread();
			seThread.start();
			
			//图层旋转动画
			final float centerX = layout.getWidth() / 2.0f;
			final float centerY = layout.getHeight() / 2.0f;
			final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360,
					centerX, centerY, 100.0f, true);
			// Uses the same length as the pointer rotation, so the text swap at the end of the
			// flip lines up with the pointer stopping.
			rotation.setDuration(offAngle * DURATION);
			rotation.setFillAfter(true);
			rotation.setAnimationListener(new TextToImageRotate());
			layout.startAnimation(rotation);
			break;
		case R.id.tv_mobile_flow:
			Intent it = new Intent(context, TaoNeiFlowActivity.class);
			it.putExtra("flag_page", "mobileflow");
			context.startActivity(it);
			break;
		}
	}

	//图层旋转动画监听类
	class TextToImageRotate implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// At the end of the flip, the text matches the state that the click switched to.
			if (isLeft != true) {
				showdata.setText(usedData);
				showstate.setText("已用");
			} else {
				showdata.setText(leftData);
				showstate.setText("剩余");
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
	
	/**
	 * Example: left=300 and total=1000 give leftAngle (int)(0.3*360)=108, usedAngle=252 and
	 * offAngle=144, so toggles last 144*8=1152 ms. With total 0 nothing changes, which also avoids
	 * the division.
	 */
	private void caldata(){
		if(total != 0){
			leftAngle = (int) ((left * 1.0f / total) * TOTALANGLE);
			usedAngle = TOTALANGLE - leftAngle;

			if (leftAngle == usedAngle)
				offAngle = 0;
			if (leftAngle < usedAngle)
				offAngle = usedAngle - leftAngle;
			if (leftAngle > usedAngle)
				offAngle = leftAngle - usedAngle;
			System.out.println("leftAngle:" + leftAngle + "usedAngle:"
					+ usedAngle);
			// The "##0" pattern drops decimals, so 12.6 is shown as "13".
			usedData = fnum.format(used);
			leftData = fnum.format(left);
			showdata.setText(leftData);
			showstate.setText("剩余");
		}
	}

	private Animation getAnim(float fromDegrees, float toDegrees,
			long durationMillis) {
		Animation anim = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(durationMillis);
		anim.setFillAfter(true);
		// The pointer animation reports to this object, which blocks centre clicks while it runs.
		anim.setAnimationListener(this);
		return anim;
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

	private void runWhile(int i, int j) {
		// Moves i one step toward j, posting each new value and sleeping DURATION ms between
		// steps. The start value is never sent and j is sent last. Example: 252 to 108 posts 251
		// down to 108. Equal values post nothing.
		if (i > j) {
			while (i > j) {
				i--;
				try {
					handler.sendEmptyMessage(i);
					Thread.sleep(DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (i < j) {
			while (i < j) {
				i++;
				try {
					handler.sendEmptyMessage(i);
					Thread.sleep(DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
		// caldata reads left, so setLeft must be called before this. The sweep runs only for a
		// non-zero leftAngle, from 0 up to it.
		caldata();
		/**
		 * 动画效果
		 */
		if(leftAngle != 0){
			pre.startAnimation(getAnim(0, leftAngle, leftAngle * DURATION));
			FirstThread firstThread = new FirstThread();
			firstThread.start();
		}
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getUsed() {
		return used;
	}

	public void setUsed(float used) {
		this.used = used;
	}

	public class FirstThread extends Thread {
		public void run() {
			int i = 0;
			// Posts 1 through leftAngle, which matches the pointer's 0-to-leftAngle rotation in
			// both steps and timing.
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

	public class SeThread extends Thread {
		public void run() {
			// With total 0, the angles were never computed, so no stepping is done.
			if(total != 0){
				if (isLeft == true) {
					runWhile(usedAngle, leftAngle);
				} else {
					runWhile(leftAngle, usedAngle);
				}
				super.run();
			}
		}
	}

}
