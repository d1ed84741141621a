/*
 * Shows the current month's in-plan data usage for the logged-in phone number. onCreate builds the
 * list view, shows a progress dialog and runs MobileFlowqueryTask with the phone number, password
 * and a yyyyMM month. flow_Handler parses the reply into MobileFlow rows, stores them through
 * DBAccess and binds them to the list, then dismisses the dialog. The order button opens a web
 * page carrying the encrypted phone number. handler_user copies profile fields from a JSON reply
 * into account preferences and broadcasts two refresh actions.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotia.stroe.activity.WebActivity2;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.FlowDetailAdapter;
import com.torvotia.stroe.adapter.OrderVirtualflowAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.MobileFlowqueryTask;
import com.torvotia.stroe.util.AES;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.MobileFlow;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoNeiFlowActivity extends BaseActivity implements View.OnClickListener{
	private ListView contactList;
	private OrderVirtualflowAdapter adapter;
	private FlowDetailAdapter adapter_mobile;
	private Button btn_order_mobile;
	private TextView nav_title,tv_phonenum_mobile;
	private OsnProgressDialog dialog_mobile;
	private List<MobileFlow> flows;
	private DBAccess dbAccess;
	/**
	 * Picks the database update mode in flow_Handler: at -1 the stored rows are cleared before the
	 * new ones are written.
	 */
	private int is_dbaccess_mobile = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		setContentView(R.layout.activity_mobileflow_detail);
		dbAccess = new DBAccess(context.getContentResolver());
		tv_phonenum_mobile=(TextView) findViewById(R.id.tv_phonenum_mobile);
		nav_title=(TextView) findViewById(R.id.nav_title);
		nav_title.setText("套内流量详情");
		navbtn_left=(ImageView) findViewById(R.id.navbtn_left);
		navbtn_left.setOnClickListener(this);
		navbtn_left.setOnClickListener(this);
		btn_order_mobile=(Button)findViewById(R.id.btn_order_mobile);
		btn_order_mobile.setOnClickListener(this);
		
		
		contactList=(ListView)findViewById(R.id.list_contact);
		contactList.setDividerHeight(0);
		tv_phonenum_mobile.setText(Html.fromHtml("亲爱的<font color='#37b7f4'>"+accountSharePrefernce.getPhonenum()+"</font>用户，您的套内流量详情如下："));
		
		// Year followed by month gives a six-digit value, so the query covers only the current
		// calendar month.
		SimpleDateFormat sdf = new SimpleDateFormat(  
		         "yyyyMM" );  
		String searchtime=sdf.format(new Date()); 
		flows=new ArrayList<MobileFlow>();
		
		// Kept in a field so flow_Handler can dismiss it once the task replies.
		dialog_mobile = OsnProgressDialog.createDialog(context);
		dialog_mobile.show();
		MobileFlowqueryTask task = new MobileFlowqueryTask(context,
				flow_Handler);
		task.execute(accountSharePrefernce.getPhonenum(),
				accountSharePrefernce.getPassword(),searchtime);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Result code 100 tells the calling activity this page was closed with the back
			// button.
			setResult(100);
			finish();
			break;
		case R.id.btn_order_mobile:
			String phone=accountSharePrefernce.getPhonenum();
			
			// The phone number is passed through AES.Encrypt before it goes into the page URL as
			// the aPhone parameter.
			phone=AES.Encrypt(phone);
			Intent intent =new  Intent(context,WebActivity2.class);
			intent.putExtra("cur_url", "http://flow.provider.example/app/index.jsp?id=006&aPhone="+phone);
			intent.putExtra("title", "套内流量加餐");
			intent.putExtra("web_page", "tnll");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * 获取查询流量的handler
	 */
	private OsnHandler flow_Handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Only a "0" result updates the list and database; any other value leaves both as
				// they are but still closes the dialog.
				if (getValue("result").equals("0")) {
					if (flows.size() > 0) {
					flows.removeAll(flows);
					}
					JsonUtil jsonUtil = new JsonUtil();
					// Replaces the list object, so the clearing above only affects the old
					// instance.
					flows = jsonUtil.dojson_mobile_flow(result);
					
					if (flows.size() > 0) {
					
						if(is_dbaccess_mobile!=-1){
							// 更新数据库流量数据
							for (int i = 0; i < flows.size(); i++) {
								dbAccess.insertMobileFlow(flows.get(i));
							}
						}else{
							// Clearing first makes the stored rows match this reply exactly
							// instead of adding to last time's rows.
							dbAccess.deleteAllMobileFlow();
							// 清空后重新写入流量数据
							for (int i = 0; i < flows.size(); i++) {
								dbAccess.insertMobileFlow(flows.get(i));
							}
						}
						adapter_mobile = new FlowDetailAdapter(context,  flows);
						contactList.setAdapter(adapter_mobile);
						adapter_mobile.notifyDataSetChanged();
					} else {
						// 没有流量数据
						if (flows.size() > 0) {
							flows.removeAll(flows);
						}
						// An empty reply also empties the stored data, so no old month's rows stay
						// behind.
						dbAccess.deleteAllMobileFlow();
						adapter_mobile = new FlowDetailAdapter(context,  flows);
						contactList.setAdapter(adapter);
						adapter_mobile.notifyDataSetChanged();
					}
		
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Placed after the switch so the dialog closes on success, on error codes and on
			// non-"0" results.
			if (dialog_mobile.isShowing()) {
				dialog_mobile.dismiss();
			}
		}
	};
	private OsnHandler handler_user = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					try {
						JSONObject json = new JSONObject(result);
						// userList arrives as a JSON string that holds an object, so it is parsed
						// a second time.
						JSONObject array = new JSONObject(json.optString("userList"));
						accountSharePrefernce.setGender(array.optString("gender"));
						accountSharePrefernce.setScore(String.valueOf(array.optInt("score")));// 设置积分
						accountSharePrefernce.setWarnnum(String.valueOf(array
								.optInt("warnnum")));// 设置预警
						accountSharePrefernce.setUserName((array.optString("nickname")));
						accountSharePrefernce.setCacheHeadUrl(array.optString("headpath"));
						accountSharePrefernce.setPassword(array.optString("password"));
						accountSharePrefernce.setOperator(array.optString("operator"));// 设置运营商
						// Two broadcasts tell listeners that the score and the data figures may
						// have changed.
						Intent intent = new Intent();
						intent.setAction("com.torvotia.stroe.score");
						context.sendBroadcast(intent);
						
						Intent intent2 = new Intent();
						intent2.setAction("com.torvotia.stroe.flow");
						context.sendBroadcast(intent2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
		}
	};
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
}
