/*
 * Shows a full-screen prompt dialog whose title, message and two button labels are chosen by a
 * type string passed at construction, covering red-packet prize results and first-login or
 * three-day reward outcomes. onCreate inflates the layout, binds the views and calls showContent,
 * so the type must be set before the dialog is shown. The shared click listener reads the same
 * type to decide where the left button navigates. After a left click it finishes the hosting
 * Activity and dismisses the dialog. The stored account preference is read only to choose between
 * two flow detail screens.
 */
package com.torvotia.stroe.activity.giveact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.activity.home.FlowDetails;
import com.torvotia.stroe.activity.home.ReallyCheapActivity;
import com.torvotia.stroe.activity.home.VirtualflowDetail;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;

public class PrizeActPromptDialog extends Dialog {

	private TextView msg_title;
	private TextView msg_content;
	private Button btn_left;
	private Button btn_right;
	
	/**
	 * Used both to start screens and, cast to Activity, to finish the host after a left click, so
	 * it must be an Activity instance.
	 */
	private Context context;
	/**
	 * Key that selects both the text in showContent and the navigation in the click listener; a
	 * value matching no branch leaves the layout's default texts, and the left button then only
	 * finishes the host and dismisses.
	 */
	private String type;
	/**
	 * Displayed only for the two fail types, and only when non-empty.
	 */
	private String content;
	/**
	 * Queried for the operator value on each matching click rather than cached.
	 */
	private AccountSharePrefernce prefernce;

	public PrizeActPromptDialog(Context context, String type,String content,
			int theme) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.content = content;
		prefernce = new AccountSharePrefernce(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acthome_prompt_dialog);
		// Setting both dimensions to MATCH_PARENT makes the dialog window fill the screen instead
		// of keeping the default dialog size.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);   
		
		msg_title = (TextView) findViewById(R.id.msg_title);
		msg_content = (TextView) findViewById(R.id.msg_content);
		btn_left = (Button) findViewById(R.id.btn_left);
		// The listener field is read here, so a listener assigned afterwards through
		// setOnClickListener never reaches the buttons.
		btn_left.setOnClickListener(onClickListener);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(onClickListener);
		// The views are bound just above, so calling showContent before onCreate would touch null
		// fields.
		showContent(type);
	}

	/**
	 * Takes effect only when called before onCreate runs, since onCreate attaches the field's
	 * current value to both buttons.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void showContent(String type) {
		// Types open_hb_tel_1 to 8 announce a goods or cash prize and 9 and 10 a flow amount; all
		// ten share the same title and button labels.
		if (type.equals("open_hb_tel_1")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得雷蛇+地狱狂蛇游戏键鼠套装大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_2")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得博朗欧乐B清亮型电动牙刷大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_3")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得小米手环只能运动睡眠手环大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_4")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得飞利浦头戴式耳麦耳机大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_5")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得漫步者木质纯音迷你桌面音响大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_6")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得100元现金红包大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_7")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得50元现金红包大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_8")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品爆棚！恭喜获得50元现金红包大奖！奖品将由工作人员与您联系发放！");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_9")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品不错哦~获得100M备胎流量，流量已送至您的备胎账户，请查看。");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		} else if (type.equals("open_hb_tel_10")) {
			msg_title.setText("红包结果");
			msg_content.setText("人品不错哦~获得10M备胎流量，流量已送至您的备胎账户，请查看。");
			btn_left.setText("继续订购");
			btn_right.setText("再看看");
		}else if (type.equals("first_login_send_success")){
			msg_title.setText("恭喜你，领取成功！");
			msg_content.setText("亲，您已成功领取100M江苏电信省内流量！");
			btn_left.setText("玩备胎");
			btn_right.setText("再看看");
		}else if (type.equals("first_login_send_fail")){
			msg_title.setText("啊哦，领取失败了~！");
			// An empty string falls back to a fixed network-problem message; any other value is
			// shown as passed in.
			if(!content.equals("")){
				msg_content.setText(this.content);
			}else{
				msg_content.setText("网络出问题啦，稍后再来领~");
			}
			btn_left.setText("领红包");
			btn_right.setText("再看看");
		}else if (type.equals("threeday_login_send_success")){
			msg_title.setText("恭喜你，领取成功！");
			msg_content.setText("亲，您已成功领取100M电信全国流量！");
			btn_left.setText("玩备胎");
			btn_right.setText("再看看");
		}else if (type.equals("threeday_login_send_fail")){
			msg_title.setText("啊哦，领取失败了~！");
			if(!content.equals("")){
				msg_content.setText(this.content);
			}else{
				msg_content.setText("网络出问题啦，稍后再来领~");
			}
			btn_left.setText("领红包");
			btn_right.setText("再看看");
		}
	}

	/**
	 * One instance serves both buttons and branches on the clicked view's id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				if (type.equals("open_hb_tel_9")) {
					// When the stored operator equals one of these three values, VirtualflowDetail
					// opens directly; any other operator value opens FlowDetails with flag_page
					// set to virtualflow.
					if(prefernce.getOperator().equals("移动")||
							prefernce.getOperator().equals("联通")||
							prefernce.getOperator().equals("非江苏电信")){
						UIController.startActivity(context, VirtualflowDetail.class);
					}else{
						Intent intent = new Intent(context, FlowDetails.class);
						intent.putExtra("flag_page", "virtualflow");
						context.startActivity(intent);
					}
				} else if (type.equals("open_hb_tel_10")) {
					if(prefernce.getOperator().equals("移动")||
							prefernce.getOperator().equals("联通")||
							prefernce.getOperator().equals("非江苏电信")){
						UIController.startActivity(context, VirtualflowDetail.class);
					}else{
						Intent intent = new Intent(context, FlowDetails.class);
						intent.putExtra("flag_page", "virtualflow");
						context.startActivity(intent);
					}
				} else if (type.equals("open_hb_tel_1")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if (type.equals("open_hb_tel_2")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if (type.equals("open_hb_tel_3")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if (type.equals("open_hb_tel_4")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if (type.equals("open_hb_tel_5")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if (type.equals("open_hb_tel_6")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if (type.equals("open_hb_tel_7")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if (type.equals("open_hb_tel_8")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if(type.equals("first_login_send_success")){//领取成功到备胎中
					// Success types open no screen here; they send a broadcast with the home
					// action for a registered receiver to handle.
					Intent intent = new Intent();
					intent.setAction("com.torvotia.stroe.home");
					context.sendBroadcast(intent);
				} else if(type.equals("first_login_send_fail")){//领取失败，继续领取
					UIController.startActivity(context, ReallyCheapActivity.class);
				} else if(type.equals("threeday_login_send_success")){//领取成功到备胎中
					Intent intent = new Intent();
					intent.setAction("com.torvotia.stroe.home");
					context.sendBroadcast(intent);
				} else if(type.equals("threeday_login_send_fail")){//领取失败，继续领取
					UIController.startActivity(context, ReallyCheapActivity.class);
				}
				((Activity) context).finish();
				dismiss();
				break;

			case R.id.btn_right:
				// Only this type also opens ReallyCheapActivity and finishes the host; for every
				// other type the right button just dismisses the dialog.
				if (type.equals("open_hb_virtualflow")) {
					UIController.startActivity(context, ReallyCheapActivity.class);
					((Activity) context).finish();
				} 
				dismiss();
				break;

			default:
				break;
			}
		}
	};
}
