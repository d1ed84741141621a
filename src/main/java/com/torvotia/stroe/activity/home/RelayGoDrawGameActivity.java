/*
 * Shows a five-seat relay page with a countdown to when the relay expires. onCreate reads the
 * helper avatars and a status string from the Intent, fills the five avatar slots and the caption
 * in setupView, then starts RelaysendtimeTask with the user's phone number. The task reports to
 * handler_relay_time, which turns the returned start time plus one day into a TimeCount countdown
 * shown in tv_time. The timer is the only state the handler leaves behind, and onDestroy cancels
 * it.
 */
package com.torvotia.stroe.activity.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.RelaysendtimeTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.vo.RelayHead;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelayGoDrawGameActivity extends BaseActivity {
	private Button btn_go;
	private TextView tv_time,tv_text;
	private ImageView iv_head1,iv_head2,iv_head3,iv_head4,iv_head5;
	/**
	 * Opening time of the page, taken before any work so the back button can report how long the
	 * page was visited.
	 */
	private String visittime="";//接力游戏页面
	private List<RelayHead> relayheadlist;
	private TimeCount time;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String relayhead;
	private String start_time="",end_time="",now_time="";
	/**
	 * Shared by the handler for parsing and formatting, so start_time from the server must match
	 * this pattern to count.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_go_darwgame);
		visittime =sdf_time.format(new Date(System
				.currentTimeMillis()));
		// The list and the status string both stay null when the extras are absent; setupView
		// checks for each case.
		if(getIntent().getSerializableExtra("relayheadlist")!=null){
			relayheadlist = (List<RelayHead>) getIntent().getSerializableExtra("relayheadlist");
		}
		if(getIntent().getStringExtra("relayhead")!=null){
			relayhead=getIntent().getStringExtra("relayhead");
		}
		setupView();
		// Started after setupView so tv_time already exists when the handler builds the timer.
		RelaysendtimeTask gTask = new RelaysendtimeTask(context,
				handler_relay_time);
		gTask.execute(accountSharePrefernce.getPhonenum());
	}
	/**
	 * Created as a field, so it exists before onCreate passes it to the task.
	 */
	private OsnHandler handler_relay_time=new OsnHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 200:
				// If the result is missing or "error", start_time stays "", parse throws, and c
				// keeps the current time, so the countdown runs about 24 hours from now.
				if(getValue("result")!=null&&!getValue("result").equals("error")){
				start_time=getValue("result");
				}
				Calendar c = Calendar.getInstance();
				try {
					c.setTime(sdf.parse(start_time));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				c.add(Calendar.DATE, 1);
				end_time=sdf.format(c.getTime());
				// Formatting now and parsing it back drops the milliseconds, so diff is a whole
				// number of seconds.
				now_time=sdf.format(new Date());
				try {
					Date fd = sdf.parse(now_time);
					Date td = sdf.parse(end_time);
					// A start time more than a day in the past gives a negative diff, and
					// CountDownTimer then calls onFinish straight away, showing the timeout text.
					long diff = td.getTime() - fd.getTime();
					time = new RelayGoDrawGameActivity.TimeCount(
							diff,
							1000);
					time.start();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				
				break;
			default:
				UIController.alertByToast(context, result);
				break;
				}
			
		}
	};
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("调皮接力签");
		navbtn_left.setOnClickListener(this);
		imageLoader=ImageLoader.getInstance();
		// Every avatar slot falls back to the same placeholder while loading, for an empty URL or
		// on failure; caching is off, and corners are rounded with a 100 px radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.relay_tourist_head)
				.showImageForEmptyUri(R.drawable.relay_tourist_head)
				.showImageOnFail(R.drawable.relay_tourist_head).cacheInMemory(false)
				.cacheOnDisk(false)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		tv_text=(TextView)findViewById(R.id.tv_text);
		iv_head1=(ImageView)findViewById(R.id.iv_head1);
		iv_head2=(ImageView)findViewById(R.id.iv_head2);
		iv_head3=(ImageView)findViewById(R.id.iv_head3);
		iv_head4=(ImageView)findViewById(R.id.iv_head4);
		iv_head5=(ImageView)findViewById(R.id.iv_head5);
		btn_go=(Button)findViewById(R.id.btn_go);
		btn_go.setOnClickListener(this);
		// Each size from 1 to 5 fills that many slots from the list and gives the rest the
		// placeholder. For example, size 3 loads slots 1 to 3 and the caption reads friend 3 with
		// 5-3=2 still needed. A list of size 0 or above 5 matches no branch, so the layout
		// defaults stay.
		if(relayheadlist!=null){
		if(relayheadlist.size()==1){
			imageLoader.displayImage(relayheadlist.get(0).icon, iv_head1, options);
			iv_head2.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head3.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
			tv_text.setText("已接力到第"+relayheadlist.size()+"位好友，还差"+(5-relayheadlist.size())+"人即可免费开签");
			btn_go.setVisibility(View.VISIBLE);
		}else if(relayheadlist.size()==2){
			imageLoader.displayImage(relayheadlist.get(0).icon, iv_head1, options);
			imageLoader.displayImage(relayheadlist.get(1).icon, iv_head2, options);
			iv_head3.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
			tv_text.setText("已接力到第"+relayheadlist.size()+"位好友，还差"+(5-relayheadlist.size())+"人即可免费开签");
			btn_go.setVisibility(View.VISIBLE);
		}else if(relayheadlist.size()==3){
			imageLoader.displayImage(relayheadlist.get(0).icon, iv_head1, options);
			imageLoader.displayImage(relayheadlist.get(1).icon, iv_head2, options);
			imageLoader.displayImage(relayheadlist.get(2).icon, iv_head3, options);
			iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
			tv_text.setText("已接力到第"+relayheadlist.size()+"位好友，还差"+(5-relayheadlist.size())+"人即可免费开签");
			btn_go.setVisibility(View.VISIBLE);
		}else if(relayheadlist.size()==4){
			imageLoader.displayImage(relayheadlist.get(0).icon, iv_head1, options);
			imageLoader.displayImage(relayheadlist.get(1).icon, iv_head2, options);
			imageLoader.displayImage(relayheadlist.get(2).icon, iv_head3, options);
			imageLoader.displayImage(relayheadlist.get(3).icon, iv_head4, options);
			iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
			tv_text.setText("已接力到第"+relayheadlist.size()+"位好友，还差"+(5-relayheadlist.size())+"人即可免费开签");
			btn_go.setVisibility(View.VISIBLE);
		}else if(relayheadlist.size()==5){
			imageLoader.displayImage(relayheadlist.get(0).icon, iv_head1, options);
			imageLoader.displayImage(relayheadlist.get(1).icon, iv_head2, options);
			imageLoader.displayImage(relayheadlist.get(2).icon, iv_head3, options);
			imageLoader.displayImage(relayheadlist.get(3).icon, iv_head4, options);
			imageLoader.displayImage(relayheadlist.get(4).icon, iv_head5, options);
			// Only a full list of five hides the go button, since the relay is complete.
			tv_text.setText("本次接力成功！贡献有：");
			btn_go.setVisibility(View.GONE);
		}
		}else{
			// With no list, the slots are reset only when the status string equals this exact
			// text.
			if("尚未接力".equals(relayhead)){
			iv_head1.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head2.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head3.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head4.setBackgroundResource(R.drawable.relay_tourist_head);
			iv_head5.setBackgroundResource(R.drawable.relay_tourist_head);
			tv_text.setText("暂无好友接力，赶快邀请好友接力吧");
			btn_go.setVisibility(View.VISIBLE);
			}
		}
		
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Reports the visit before finishing, using the time captured in onCreate.
			pagevisiter(visittime, "39");
			finish();
			break;
		case R.id.btn_go:
			UIController.startActivity(context, RelayDrawShareActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// 集成统计分析功能(最新基础指标统计)
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 集成统计分析功能(最新基础指标统计)
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Stops the ticks so no callback writes to tv_time after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕
			// tv_time is disabled while ticking and enabled again here.
			tv_time.setEnabled(true);
			tv_time.setText("接力超时");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_time.setEnabled(false);
			// Whole days are removed with the modulo before splitting into hours, minutes and
			// seconds. For example, 90061000 ms mod 86400000 = 3661000, which shows 1 hour 1
			// minute 1 second.
			long hour = (millisUntilFinished % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
			long min = ((millisUntilFinished % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
			long seconds = (((millisUntilFinished % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
			tv_time.setText(hour + "小时" + min + "分" + seconds + "秒");
		}
	}
}
