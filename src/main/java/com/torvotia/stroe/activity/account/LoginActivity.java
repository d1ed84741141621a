/*
 * Phone-number login screen: the user enters an 11-digit number, requests an SMS code, then
 * submits the number together with the code. Requesting a code runs two tasks in a chain:
 * OperatorTask replies to handler_operator, which on result "00" starts AccountVcodeTask, whose
 * reply goes to vcode_osnHandler; dialog1 stays visible across both steps and dimissDialog closes
 * it. Login runs AccountLoginTask with the build's channel name, and osnHandler copies the
 * returned profile into AccountSharePrefernce, sets the static isLogin flag and opens the main or
 * settings screen. TimeCount locks the code button for 60 seconds after a code is sent.
 */
package com.torvotia.stroe.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.activity.mine.SettingsActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.AccountLoginTask;
import com.torvotia.stroe.task.AccountVcodeTask;
import com.torvotia.stroe.task.OperatorTask;
import com.torvotia.stroe.util.PatternUtil;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_back;
	private Button btn_login;
	private Button btn_yzm;
	private Context context;
	/**
	 * Written by both click branches and read back by handler_operator when it starts the code
	 * task, so the code goes to the number captured by the most recent click.
	 */
	private String phone, yzm;
	private EditText et_phone, et_yzm;
	private AccountSharePrefernce prefernce;
	/**
	 * Created anew on each successful send; null until then, which is why onDestroy checks it
	 * before cancelling.
	 */
	private TimeCount time;
	/**
	 * Set first by the local prefix lookup, then replaced by the operator string from the server
	 * when that request succeeds.
	 */
	private String operator = "";
	private OsnProgressDialog dialog;
	
	/**用户是否已登陆 */
	public static boolean isLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = LoginActivity.this;
		initView();
		bindListener();
	}

	
	private void initView()
	{
		tv_title = (TextView ) findViewById(R.id.nav_title);
		tv_title.setText("登录");
		iv_back = (ImageView ) findViewById(R.id.navbtn_left);
		btn_login = (Button ) findViewById(R.id.btn_login);
		btn_yzm  = (Button ) findViewById(R.id.btn_yzm);
		// Each flow closes only its own dialog: osnHandler closes dialog, dimissDialog closes
		// dialog1.
		dialog = OsnProgressDialog.createDialog(context);
		dialog1 = OsnProgressDialog.createDialog(context);
		et_phone = (EditText ) findViewById(R.id.et_phone);
		et_yzm = (EditText ) findViewById(R.id.et_yzm);
		prefernce = new AccountSharePrefernce(context);
	}
	
	
	private void  bindListener()
	{
		btn_login.setOnClickListener(this);
		btn_yzm.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// The title has no case in onClick, so its clicks fall through the switch without effect.
		tv_title.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbtn_left:
			finish();
			break;
		case R.id.btn_yzm:
			// Trimmed here, so a number typed with surrounding spaces still passes the
			// 11-character check.
			phone = et_phone.getText().toString().trim();
			if(android.text.TextUtils.isEmpty(phone))
			{
				et_phone.setError("手机号不能为空");
				break;
			}
			// Length is the only format check, so any 11 characters pass.
			if(phone.length() != 11)
			{
				et_phone.setError("请输入正确的11位手机号");
				break;
			}
			// Hides the soft keyboard of the phone field's window before the progress dialog
			// appears.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
			operator = BaseActivity.dispostion(phone);
			dialog1.show();
			// The code request begins with the operator lookup; the SMS task itself is started
			// only from handler_operator.
			OperatorTask task = new OperatorTask(context, handler_operator);
			task.execute(phone);
			break;
		case R.id.btn_login:
			phone = et_phone.getText().toString();
			yzm = et_yzm.getText().toString();
			if(android.text.TextUtils.isEmpty(phone))
			{
				et_phone.setError("手机号不能为空");
				break;
			}
			if(phone.length() != 11)
			{
				et_phone.setError("请输入正确的11位手机号");
				break;
			}
			if (TextUtils.isEmpty(yzm)) {
				et_yzm.setError("验证码不能为空");
				break;
			}
			// The code must satisfy PatternUtil.isSixNum before any request is made.
			if (!PatternUtil.isSixNum(yzm)) {
				et_yzm.setError("验证码不正确");
				break;
			}
			dialog.show();
			 // Channel comes from the UMENG_CHANNEL manifest meta-data and is passed to the task
			 // whether it is a name, "" or null.
			 String channel = getChannelName(this);
			 System.out.println("channel   "+channel);
			AccountLoginTask aTask = new AccountLoginTask(context, osnHandler);
			aTask.execute(phone,yzm,channel);
			break;
		}

	}
	
	/**
	 * Shown when a code is requested and closed by dimissDialog from either handler, so it spans
	 * both network calls.
	 */
	private OsnProgressDialog dialog1;
	/**
	 * Handles OperatorTask's reply. Code 200 with result "00" chains straight into
	 * AccountVcodeTask and returns with dialog1 still showing; every other outcome closes it and
	 * toasts resultMsg, or for codes other than 200 the handler's raw result text.
	 */
	private OsnHandler handler_operator = new OsnHandler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if("00".equals(getValue("result")))
				{
					operator = getValue("operator");
					AccountVcodeTask vcodeTask = new AccountVcodeTask(context, vcode_osnHandler);
					vcodeTask.execute(phone);
					return;
				}
				if("99".equals(getValue("result")))
				{
					dimissDialog();
					UIController.alertByToast(context, getValue("resultMsg"));
				}else {
					dimissDialog();
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				dimissDialog();
				UIController.alertByToast(context, this.result);
				break;
			}
		}
	};
	
	/**
	 * Guarded, so calling it when dialog1 is already closed does nothing.
	 */
	private void dimissDialog()
	{
		if (dialog1.isShowing()) {
			dialog1.dismiss();
		}
	}
	
	private OsnHandler vcode_osnHandler = new OsnHandler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Closed first, since this reply ends the code-request chain whatever its outcome.
			dimissDialog();
			switch (msg.what) {
			case 200:
				if("00".equals(getValue("result")))
				{
					// A send counts as successful only when result is "00" and resultMsg is
					// exactly 9 characters; a 9-character resultMsg starts the countdown, while an
					// 8- or 10-character one shows the failure toast.
					if(getValue("resultMsg").length() == 9)
					{
						// 60000 ms in total with a tick every 1000 ms.
						time = new TimeCount(60000, 1000);
						time.start();
						UIController.alertByToast(context, "发送成功");
					}else {
						UIController.alertByToast(context, "短信发送失败，请稍后再试");
					}
					return;
				}
				if("99".equals(getValue("result")))
				{
					UIController.alertByToast(context, getValue("resultMsg"));
				}else {
					UIController.alertByToast(context, "短信发送失败，请稍后再试");
				}
				break;
			default:
				UIController.alertByToast(context, this.result);
				break;
			}
		}
	};
	
	
	/**
	 * Handles AccountLoginTask's reply. On "00" it parses the handler's raw result as JSON, reads
	 * the nested userList (held as a string, hence the second JSONObject), saves its fields, then
	 * routes by the top-level login flag: "Y" opens MainActivity, "N" opens SettingsActivity with
	 * flag=login, and both finish this screen.
	 */
	private OsnHandler osnHandler = new OsnHandler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if("00".equals(getValue("result")))
				{
					try {
						JSONObject json = new JSONObject(result);
						// optString gives "" when userList is missing, and parsing "" throws,
						// which leads to the failure toast in the catch.
						JSONObject array = new JSONObject(json.optString("userList"));
						prefernce.setAddress(array.optString("address"));
						prefernce.setBirthday(array.optString("birthday"));
						prefernce.setGender(array.optString("gender"));
						// optInt gives 0 when a field is absent; values are stored as strings,
						// e.g. score 120 becomes "120".
						prefernce.setScore(String.valueOf(array.optInt("score")));
						prefernce.setVirtualflow(String.valueOf(array.optInt("virtualflow")));
						prefernce.setWarnnum(String.valueOf(array.optInt("warnnum")));
						prefernce.setUserName(array.optString("nickname"));
						prefernce.setCacheHeadUrl(array.optString("headpath"));
						prefernce.setPhonenum(array.optString("mobile"));
						prefernce.setPassword(array.optString("password"));
						prefernce.setOperator(array.optString("operator"));
						// Token and register are read through getValue, not from userList.
						prefernce.setToken(getValue("token"));
						prefernce.setfirstregister(getValue("register"));
						// Set before the routing, so it is true even when login is neither "Y" nor
						// "N" and the screen stays open.
						isLogin  = true;
						if (json.optString("login").equals("Y")) {
							UIController.startActivity(context, MainActivity.class);
							finish();
						} else if (json.optString("login").equals("N")) {
							Intent i = new Intent(context, SettingsActivity.class);
							i.putExtra("flag", "login");
							startActivity(i);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UIController.alertByToast(context, "登录失败，请稍后再试");
					}
					
				}else if("99".equals(getValue("result"))){
					UIController.alertByToast(context, getValue("resultMsg"));
				}else if("98".equals(getValue("result"))){
					UIController.alertByToast(context, getValue("resultMsg"));
				} else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				UIController.alertByToast(context, this.result);
				break;
			}
			
			// Placed after the switch so the success, error and JSON-failure paths all close the
			// login dialog.
			if(dialog.isShowing())
				dialog.dismiss();
		}
	};
	
	
	/**
	 * Countdown that drives btn_yzm's label and enabled state.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_yzm.setEnabled(true);
			btn_yzm.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yzm.setEnabled(false);
			// Integer division truncates, e.g. 59400 ms left shows 59.
			btn_yzm.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reports the resume and, below, the pause to the analytics library's session tracking.
		MobclickAgent.onResume(this);	
	}
	
	@Override 
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick calls from updating the button after the screen is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
	}
	/**
	 *返回值表示渠道名称，未配置渠道时为""，出现异常时为null
	   */    
	 public   String  getChannelName(Activity ctx)  {            
		    if  (ctx ==  null )  {            
		         return   null ;            
		    }            
		    String channelName =  null ;            
		    try  {            
		         PackageManager packageManager = ctx.getPackageManager();            
		         if  (packageManager !=  null )  {            
		              //注意此处为ApplicationInfo不是 ActivityInfo           
		              ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),  PackageManager.GET_META_DATA);            
		              if  (applicationInfo !=  null )  {            
		                   if (applicationInfo.metaData.getString("UMENG_CHANNEL") !=  null )  {            
		                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL" );            
		                  } else  { 
		                       channelName = ""; 
		                  }           
		             }            
		        }            
		   }  catch  (PackageManager.NameNotFoundException e) {    
			    // channelName is still null here.
			    e.printStackTrace();   
		   }            
		    return  channelName;         
		}
}
