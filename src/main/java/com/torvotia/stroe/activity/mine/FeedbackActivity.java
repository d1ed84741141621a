/*
 * Collects free-text feedback, sends it with FeedbackTask and shows the server's answer in a
 * full-screen dialog. Tapping OK trims the text, shows a progress dialog and, one second later,
 * starts the task with the stored phone number, password and content. The task reports back
 * through the OsnHandler field, whose message code and reply fields decide which text the result
 * dialog shows. Closing that dialog also finishes the activity, and the back button reports the
 * page visit before finishing.
 */
package com.torvotia.stroe.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.FeedbackTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class FeedbackActivity extends BaseActivity {
	private EditText et_content;
	private Button btn_ok;
	private String content;
	private AccountSharePrefernce prefernce;
	private OsnProgressDialog dialog;
	private TextView textview;
	/**
	 * Start of the visit, set once in onCreate and reported by the back button together with a
	 * fixed page code.
	 */
	private String visittime="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		visittime=sdf_time.format(new Date(System.currentTimeMillis()));
		prefernce=new AccountSharePrefernce(context);
		textview=(TextView) findViewById(R.id.tv_feedphone);
		textview.setText(prefernce.getPhonenum());
		setupView();
	}
	@Override
	protected void setupView() {
		super.setupView();
		// Created once here and reused for every submission; handleMessage dismisses it after each
		// reply.
		dialog=OsnProgressDialog.createDialog(context, "提交中...");
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("意见反馈");
		navbtn_left.setOnClickListener(this);
		et_content=(EditText) findViewById(R.id.et_content);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			 content=et_content.getText().toString().trim();
			 // Empty or whitespace-only text is ignored: no dialog, no request.
			 if(!content.equals("")){
				 dialog.show();
				 // The task starts one second after the progress dialog appears. It gets the same
				 // handler, so its reply comes back to handleMessage on the UI thread.
				 handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							FeedbackTask task=new FeedbackTask(context,handler);
							task.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),content});
						}
					}, 1000);
				
			 }
			break;
		case R.id.navbtn_left:
			pagevisiter(visittime,"34");
			finish();
			break;
		default:
			break;
		}
	}
	
	//处理服务端返回结果
	private OsnHandler handler=new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With code 200 the reply's fields decide the text. Result "00" with a message
			// containing the success text shows a fixed thank-you; any other "00" message, or a
			// "99" message, is shown as the server sent it. Any other result shows no dialog.
			switch (msg.what) {
				case 200:
					if("00".equals(getValue("result"))){
						if(getValue("resultMsg").contains("成功")){
							ToastDialog1 oDialog = new ToastDialog1("提交成功，感谢您的意见反馈。",FeedbackActivity.this.context,R.style.CustomProgressDialog);
							oDialog.show();
						}else{
							ToastDialog1 oDialog = new ToastDialog1(getValue("resultMsg"),FeedbackActivity.this.context,R.style.CustomProgressDialog);
							oDialog.show();
						}
					}else if("99".equals(getValue("result"))){
						ToastDialog1 oDialog = new ToastDialog1(getValue("resultMsg"),FeedbackActivity.this.context,R.style.CustomProgressDialog);
						oDialog.show();
					}
					break;

				// Any other message code toasts the handler's result text.
				default:
					//提醒错误信息
					UIController.alertByToast(FeedbackActivity.this.context, result);
			}
			//取消进度条
			if(dialog.isShowing()){
				dialog.dismiss();
				}
		}
	};
	
	/**
	 * Full-screen message dialog; its close button dismisses it and also finishes the feedback
	 * screen.
	 */
	class ToastDialog1 extends Dialog{
		private TextView msg_content;
		private String content;
		private Context context;
		private AccountSharePrefernce prefernce;
		
		public ToastDialog1(String content,Context context, int theme) {
			super(context, theme);
			this.content=content;
			this.context=context;
			prefernce=new AccountSharePrefernce(context);
		}
		
		private View.OnClickListener onClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.btn_cancle:
					dismiss();
					FeedbackActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.toast_dialog);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height=ViewGroup.LayoutParams.FILL_PARENT;
			params.width=ViewGroup.LayoutParams.FILL_PARENT;
			getWindow().setAttributes(params);
			msg_content=(TextView) findViewById(R.id.msg_content);
			msg_content.setText(content);
			Button btn_cancle=(Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
		}
		
		public void setOnClickListener(View.OnClickListener onClickListener){
			this.onClickListener=onClickListener;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time the session on this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
