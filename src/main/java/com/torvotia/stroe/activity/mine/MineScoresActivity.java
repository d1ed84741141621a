/*
 * Shows the signed-in user's points, avatar and name, and lets the user trade 500 points for one
 * of two rewards. It also shows a points rule text kept in the local database. onCreate must call
 * setupView before it touches tv_jfgz and dbAccess, because setupView creates both. The rule is
 * shown from the database first; RuleTask then fetches it, and handler_rule inserts or updates it,
 * using is_dbaccess to know whether a row already existed. An exchange runs from the confirm
 * dialog MyJFOutDialog through SocreconvertTask to handler, which saves the new score, refreshes
 * the label and sends score and flow broadcasts.
 */
package com.torvotia.stroe.activity.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.RuleTask;
import com.torvotia.stroe.task.SocreconvertTask;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.Rule;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineScoresActivity extends BaseActivity {
	/**
	 * Base prefix; onCreate appends the cached head path from preferences to it.
	 */
	public static final String IMG_HEAD = "http://203.0.113.10/spare_wheel/";
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OsnProgressDialog dialog;
	private Button btn_sd,btn_gz,btn_dh1,btn_dh2;
	private HeadBroadcastReceiver hReceiver;
	private TextView tv_jf,tv_jfgz;
	private ImageView iv_head;
	private TextView tv_name;
	private AccountSharePrefernce prefernce;
	private  DBAccess dbAccess;
	private String rultContent = "";
	
	/**
	 * Set to -1 in onCreate when a stored "jfdh" rule exists, otherwise left at 0; handler_rule
	 * reads it to choose insert or update.
	 */
	private int is_dbaccess = 0;
	/**
	 * Formatted entry time, passed to pagevisiter with page code "25" whenever this screen closes.
	 */
	private String visittime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minescores);
		prefernce = new AccountSharePrefernce(MineScoresActivity.this);
		
		imageLoader = ImageLoader.getInstance();
		// The default head picture covers loading, empty URI and failure. Memory and disk caching
		// are off, so each visit fetches the image again, and RoundedBitmapDisplayer(100) rounds
		// it with corner radius 100.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head).cacheInMemory(false)
			.cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(100))
			.build();
		iv_head = (ImageView)findViewById(R.id.iv_head);
		tv_name = (TextView)findViewById(R.id.tv_name);
		
		tv_name.setText(prefernce.getUserName());
		String headurl = IMG_HEAD+prefernce.getCacheHeadUrl();
		imageLoader.displayImage(headurl, iv_head, options);
		
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		
		// Must run before the rule lines below, which use tv_jfgz and dbAccess created there.
		setupView();
		
		//初始化显示规则
		tv_jfgz.setText(Html.fromHtml(rultContent));
		
		//如果数据库已经存储着规则，则把规则显示界面，并且发起更新操作
		List<Rule> rule_list = dbAccess.getRuleByType("jfdh");
		// Both branches start the same RuleTask; they differ only in showing the cached text first
		// and marking is_dbaccess.
		if(rule_list.size()>0){
			//has data
			rultContent = rule_list.get(0).content;
			tv_jfgz.setText(Html.fromHtml(rultContent));
			
			is_dbaccess = -1;
			RuleTask task = new RuleTask(context,handler_rule);
			task.execute(new String[]{"jfdh"});
		}else{
			//not data
			RuleTask task = new RuleTask(context,handler_rule);
			task.execute(new String[]{"jfdh"});
		}
	}
	
	@Override
	protected void setupView() {
		super.setupView();
		
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.torvotia.stroe.score");
        hReceiver = new HeadBroadcastReceiver();
        // Registered on context and unregistered in onDestroy. This activity's own exchange
        // handler also sends "com.torvotia.stroe.score", so this receiver refreshes the label a second
        // time.
        context.registerReceiver(hReceiver, intentFilter);
		
		dbAccess = new DBAccess(context.getContentResolver());
        
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		
		btn_sd = (Button)findViewById(R.id.btn_sd);
		btn_gz = (Button)findViewById(R.id.btn_gz);
		btn_gz.setOnClickListener(this);
		
		
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("我的积分");
		
		navbtn_left.setOnClickListener(this);
		btn_sd.setOnClickListener(this);
		
		dialog = OsnProgressDialog.createDialog(context, "");
		
		tv_jf = (TextView)findViewById(R.id.tv_jf);
		// The score sits inside a font tag so Html.fromHtml colours only the number.
		tv_jf.setText(Html.fromHtml("当前积分：<font color='#db5565'>"+ accountSharePrefernce.getScore() +"</font>"));
		tv_jfgz = (TextView)findViewById(R.id.tv_jfgz);
		
		btn_dh1 = (Button)findViewById(R.id.btn_dh1);
		btn_dh2 = (Button)findViewById(R.id.btn_dh2);
		btn_dh1.setOnClickListener(this);
		btn_dh2.setOnClickListener(this);
		
		// Parses the stored score; a value that is not an integer throws NumberFormatException
		// here.
		Integer.valueOf(accountSharePrefernce.getScore()).intValue();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime, "25");
			finish();
			break;
		case R.id.btn_sd:
			Intent intent = new Intent(context,ScoreDetailActivity.class);
			// Request code 105 is nonzero, so onActivityResult acts on whatever
			// ScoreDetailActivity returns.
			startActivityForResult(intent, 105);
			break;
		case R.id.btn_gz:
			UIController.startActivity(context, JFRuleActivity.class);
			break;
		case R.id.btn_dh1:
			int score = Integer.valueOf(accountSharePrefernce.getScore()).intValue();
			// Both exchange buttons need at least 500 points: a stored score of "499" only shows a
			// toast, while "500" opens the confirm dialog.
			if(score<500){
				UIController.alertByToast(context, "当前积分不足，无法兑换");
			}else{
				String oldScore = "500";
				
				// The built prompt must equal the string the dialog's OK handler compares against
				// to pick "toflow"; changing either side alone stops the exchange from starting.
				MyJFOutDialog oDialog = new MyJFOutDialog("您确定用"+oldScore+"积分兑换50M流量", context,
						R.style.CustomProgressDialog);
				oDialog.show();
			}
			break;
		case R.id.btn_dh2:
			score = Integer.valueOf(accountSharePrefernce.getScore()).intValue();
			if(score<500){
				UIController.alertByToast(context, "当前积分不足，无法兑换");
			}else{
				String oldScore = "500";
				
				// Matched the same way in the OK handler to choose "toexpen".
				MyJFOutDialog oDialog = new MyJFOutDialog("您确定用"+oldScore+"积分兑换5元话费", context,
						R.style.CustomProgressDialog);
				oDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(hReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any nonzero request code qualifies. Result 105 broadcasts "com.torvotia.stroe.jfdetail" and
		// closes this screen as well.
		if(requestCode!=0){
			if(resultCode==105){
				Intent intent1 = new Intent();
				intent1.setAction("com.torvotia.stroe.jfdetail");
				context.sendBroadcast(intent1);
				
				pagevisiter(visittime, "25");
				finish();
			}
		}
	}
	
	private class HeadBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the score again from preferences rather than from the broadcast's "score"
			// extra.
			if (intent.getAction().equals("com.torvotia.stroe.score")) {
				tv_jf.setText(Html.fromHtml("当前积分：<font color='#db5565'>"+ accountSharePrefernce.getScore() +"</font>"));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Full-screen confirm dialog. Its text both shows the offer and decides which exchange type is
	 * sent on OK.
	 */
	class MyJFOutDialog extends Dialog{
		private Context context;
		private String content;
		private TextView msg_content;
		
		public MyJFOutDialog(String content,Context context,
				int theme) {
			super(context, theme);
			this.content = content;
			this.context = context;
			
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.myjfdialog);
			// Width and height are both set to MATCH_PARENT after setContentView, so the dialog
			// window fills the screen.
			ViewGroup.LayoutParams params = getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes((WindowManager.LayoutParams) params);
			
			msg_content = (TextView)findViewById(R.id.msg_content);
			// The prompt is wrapped in a red font tag before Html.fromHtml.
			msg_content.setText(Html.fromHtml("<font color='#ff0d00'>"+content+"</font>"));
			
			Button btn_cancle = (Button)findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
			Button btn_ok = (Button)findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(onClickListener);
		}
		
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					dismiss();
					break;
				case R.id.btn_ok:
					// This is the activity's progress dialog; handler dismisses it once the
					// exchange reply arrives.
					dialog.show();
					// After one second the confirm dialog closes and the matching task starts with
					// phone number, password and exchange type as parameters.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
							if (content.equals("您确定用500积分兑换50M流量")) {
								SocreconvertTask task = new SocreconvertTask(context, handler);
								task.execute(accountSharePrefernce.getPhonenum(),
										accountSharePrefernce.getPassword(), "toflow");
							}else if(content.equals("您确定用500积分兑换5元话费")){
								SocreconvertTask task = new SocreconvertTask(context, handler);
								task.execute(accountSharePrefernce.getPhonenum(),
										accountSharePrefernce.getPassword(), "toexpen");
							}
						}
					}, 1000);
					break;
				default:
					break;
				}
			}
		};
		
		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
	}
	
	/**
	 * Acts only on message code 200. The reply JSON's "result" must be "00", and its "resultMsg"
	 * carries the rule HTML.
	 */
	private OsnHandler handler_rule = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("00")) {
						//更新规则
						if(is_dbaccess!=-1){
							//not data
							Rule rule = new Rule("jfdh", json.getString("resultMsg"), "积分兑换规则");
							dbAccess.insertRule(rule);
							rultContent = json.getString("resultMsg");
						}else{
							//has data
							List<Rule> rule_list = dbAccess.getRuleByType("jfdh");
							if(!rule_list.get(0).content.equals(json.getString("resultMsg"))){
								dbAccess.updateRule(getObje(json.getString("resultMsg")));
								rultContent = json.getString("resultMsg");
							}else{
								rultContent = rule_list.get(0).content;
							}
						}
						tv_jfgz.setText(Html.fromHtml(rultContent));
					}else{
						rultContent = "没有查询到数据";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Handles SocreconvertTask replies. "00" saves and shows the returned score and broadcasts it.
	 * "99" only shows resultMsg. Any other message code toasts the raw result.
	 */
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if("00".equals(getValue("result"))){
					String score = getValue("score");
					//保存当前积分
					accountSharePrefernce.setScore(score);
					
					tv_jf.setText(Html.fromHtml("当前积分：<font color='#db5565'>"+ (score) +"</font>"));
					
					Intent intent = new Intent();
					intent.setAction("com.torvotia.stroe.score");
					intent.putExtra("score", score);
					MineScoresActivity.this.context.sendBroadcast(intent);
					
					//更新流量
					Intent intent1 = new Intent();
					intent1.setAction("com.torvotia.stroe.flow");
					MineScoresActivity.this.context.sendBroadcast(intent1);
					
					Integer.valueOf(score).intValue();
					
					// Both branches show resultMsg in the same ToastDialog, whether or not it
					// contains the success word.
					String resultMsg = getValue("resultMsg");
					if(resultMsg.contains("成功")){
						ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), MineScoresActivity.this.context,
								R.style.CustomProgressDialog);
						oDialog.show();
					}else{
						ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), MineScoresActivity.this.context,
								R.style.CustomProgressDialog);
						oDialog.show();
					}
					
				}else if("99".equals(getValue("result"))){
					//显示不过积分兑换信息
					ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), MineScoresActivity.this.context,
							R.style.CustomProgressDialog);
					oDialog.show();
				}
				break;
			default:
				UIController.alertByToast(MineScoresActivity.this.context, result);
				break;
			}
			// Runs after every message code, so the progress dialog opened on OK closes on
			// success, on "99" and on error.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	
}
