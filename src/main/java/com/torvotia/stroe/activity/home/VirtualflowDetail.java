/*
 * Shows the user's spare-wheel flow account: name, round head picture, flow balance, and six
 * entries that open other screens. The account query starts in onCreate and runs again when
 * MoreBackActivity returns result 100. Its reply goes to handler_user, which writes the profile
 * into accountSharePrefernce, updates the balance and sends a score broadcast and a flow
 * broadcast. HeadBroadcastReceiver, registered in setupView and unregistered in onDestroy,
 * re-reads the stored balance whenever a flow broadcast arrives. That includes the one this screen
 * sends itself.
 */
package com.torvotia.stroe.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.OrderVirtualflowAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.TimingDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OrderInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备胎账户页面。
 */
public class VirtualflowDetail extends BaseActivity {
	/**
	 * Created in setupView. It is shown only before the refresh started from onActivityResult, and
	 * handler_user dismisses it after any reply.
	 */
	private OsnProgressDialog dialog;
	private LinearLayout mLin1;
	private LinearLayout mLin2;
	private LinearLayout mLin3;
	private LinearLayout mLin4;
	private LinearLayout mLin5;
	private LinearLayout mLin6;
	
	private TextView tv_name;
	private TextView tv_virtualflow;
	
	private HeadBroadcastReceiver hReceiver;
	private OrderVirtualflowAdapter adapter;
	/**
	 * 订单List
	 */
	private List<OrderInfo> list_ordervirtual;
	private DBAccess dbAccess;
	private int is_dbaccess = 0;
	
	//网络图片缓存
	public static final String IMG_HEAD = "http://203.0.113.10/spare_wheel/"; 	        // 头像图片ip地址
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageView iv_head;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtualflow_detail);
        // Must run before the code below, because it creates dialog and dbAccess and registers
        // hReceiver.
        setupView();
        mLin1 = (LinearLayout) findViewById(R.id.ll_pic1);
        mLin2 = (LinearLayout) findViewById(R.id.ll_pic2);
        mLin3 = (LinearLayout) findViewById(R.id.ll_pic3);
        mLin4 = (LinearLayout) findViewById(R.id.ll_pic4);
        mLin5 = (LinearLayout) findViewById(R.id.ll_pic5);
        mLin6 = (LinearLayout) findViewById(R.id.ll_pic6);
        mLin1.setOnClickListener(this);
        mLin2.setOnClickListener(this);
        mLin3.setOnClickListener(this);
        mLin4.setOnClickListener(this);
        mLin5.setOnClickListener(this);
        mLin6.setOnClickListener(this);
        
        // Sends the stored phone number and password. The reply reaches handler_user, which
        // replaces the cached profile.
        UserqueryTask aTask = new UserqueryTask(context, handler_user);
		aTask.execute(accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword());
		
		iv_head = (ImageView) findViewById(R.id.iv_head);
		imageLoader = ImageLoader.getInstance();
		// Images are cached neither in memory nor on disk, so each visit downloads the head
		// picture again. A corner radius of 100 px turns a 200 px square picture into a circle.
		// Loading, an empty URI and failure all show default_head.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_head)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_head) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(100))// (int cornerRadiusPixels)设置成圆角图片,并指定图片自身的圆角弧度(以像素为单位）,可以让图片剪切成圆形
				.build();
		// Built from the head path cached by an earlier query. handler_user stores the new path
		// but does not reload the picture on this screen.
		String headurl = IMG_HEAD + accountSharePrefernce.getCacheHeadUrl();
		ImageLoader.getInstance().displayImage(headurl, iv_head,options);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_virtualflow = (TextView) findViewById(R.id.tv_virtualflow);
		// Shows the cached balance at once. Updates from handler_user and the receiver use a
		// different label text.
		tv_virtualflow.setText("备胎流量:"+accountSharePrefernce.getVirtualflow());
		tv_name.setText(accountSharePrefernce.getUserName());
       
	}
	
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("备胎账户");
		navbtn_left.setOnClickListener(this);
		dialog = OsnProgressDialog.createDialog(context);
		dbAccess = new DBAccess(context.getContentResolver());
        list_ordervirtual = new ArrayList<OrderInfo>();
        
       IntentFilter intentFilter = new IntentFilter();
       intentFilter.addAction("com.torvotia.stroe.flow");
       hReceiver = new HeadBroadcastReceiver();
       context.registerReceiver(hReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch(v.getId()) {
			case R.id.navbtn_left: {
				// Reports result code 100 to the screen that started this one before closing.
				setResult(100);
				finish();
				break;
			}
			//临期流量用完再用
			case R.id.ll_pic1: {
				UIController.startActivity(context, AddFlowToMobileActivity.class);
				break;
			}
			//定时流量补充
			case R.id.ll_pic2: {
				UIController.startActivity(context, TimingDialog.class);
				break;
			}
			//更多
			case R.id.ll_pic5: {
				// Request code 100 is matched in onActivityResult to trigger a refresh.
				startActivityForResult(new Intent(context, MoreBackActivity.class), 100);
				break;
			}
			//流量明细
			case R.id.ll_pic6: {
				UIController.startActivity(context, FlowDetails.class);
				break;
			}
			//真惠优
			case R.id.ll_pic3: {
				Intent intent1 = new Intent(context, ReallyCheapActivity.class);
				intent1.putExtra("virtual_page", "virtualflowdetail");
				startActivity(intent1);
				break;
			}
			//喜传送
			case R.id.ll_pic4: {
				Intent intent = new Intent(context, LikeSendActivity.class);
				intent.putExtra("isflag", "likesend");
				startActivity(intent);
				break;
			}
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh needs both codes to be 100. Any other result from MoreBackActivity, or any
        // other request, is ignored.
        if(requestCode == 100 && resultCode == 100) {
        	dialog.show();
        	new UserqueryTask(context, handler_user).execute(accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword());

        }
    }
    
	/**
	 * 
	 * 广播接收器
	 * 
	 */
	private class HeadBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Reads the balance from preferences, not from the intent. Any sender of the flow action
		 * must store the value before broadcasting.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 数据更新广播
			if (intent.getAction().equals("com.torvotia.stroe.flow")) {
				tv_virtualflow.setText("流量额度："+accountSharePrefernce.getVirtualflow());
			}
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in setupView. Without it the receiver would outlive the
    	// activity.
    	context.unregisterReceiver(hReceiver);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	/**
	 * A what value of 200 carries a response. Any other value shows result as a toast. In both
	 * cases the dialog is dismissed at the end.
	 */
	private OsnHandler handler_user = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("result:" + msg.what);
			switch (msg.what) {
			case 200:
				// Only the code "00" updates anything. Other codes leave preferences and views
				// untouched, with no message.
				String result_code = getValue("result");
				if("00".equals(result_code)){
					try {
						JSONObject json = new JSONObject(result);
						// optString gives "" when userList is absent. The JSONObject constructor
						// then throws JSONException, which is caught, so no field is stored.
						JSONObject array = new JSONObject(json.optString("userList"));	
						accountSharePrefernce.setGender(array.optString("gender"));					
						// optInt yields 0 for a missing or non-numeric score, which is stored as
						// "0". warnnum works the same way.
						accountSharePrefernce.setScore(String.valueOf(array.optInt("score")));	
						accountSharePrefernce.setWarnnum(String.valueOf(array.optInt("warnnum")));
						accountSharePrefernce.setUserName(array.optString("nickname"));
						accountSharePrefernce.setCacheHeadUrl(array.optString("headpath"));
						// The password is replaced by the server's copy, so the next UserqueryTask
						// sends that value.
						accountSharePrefernce.setPassword(array.optString("password"));
						accountSharePrefernce.setOperator(array.optString("operator"));
						accountSharePrefernce.setVirtualflow(array.optString("virtualflow"));
						tv_virtualflow.setText("流量额度："+accountSharePrefernce.getVirtualflow());
						// Preferences are written before both broadcasts so receivers read the new
						// values. The flow broadcast also reaches hReceiver here, which sets the
						// same text again.
						Intent intent = new Intent();
						intent.setAction("com.torvotia.stroe.score");
						context.sendBroadcast(intent);
						Intent intent1 = new Intent();
						intent1.setAction("com.torvotia.stroe.flow");
						context.sendBroadcast(intent1);

					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
				break;
				
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Runs after every branch, including a caught JSONException.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	
	
}
