/*
 * Shows the user's exchange-order history as a list, reading it first from the local database and
 * then refreshing it from the server. onCreate starts two background queries, one for the user
 * profile and one for orders, and each reports back through its own OsnHandler. The profile
 * handler saves the returned fields into account preferences and broadcasts two actions. The order
 * handler parses the response into OrderInfo rows, rewrites the database cache and rebuilds the
 * list adapter. The is_dbaccess flag carries state from onCreate to the order handler, telling it
 * whether cached rows must be deleted before the new ones are inserted.
 */
package com.torvotia.stroe.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.OrderVirtualflowAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.OrderQueryTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OrderInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowDetails extends BaseActivity 
{

	private ListView listview;
	private OrderVirtualflowAdapter adapter;
	/**
	 * Set to -1 in onCreate when the cache already holds rows; otherwise it stays 0. The order
	 * handler reads it to decide whether to clear the table before inserting.
	 */
	private int is_dbaccess=0;
	private FlowDetails.HeadBroadcastReceiver hReceiver;
	private  OsnProgressDialog dialog;
	private  List<OrderInfo> list_ordervirtual;
	private DBAccess dbAccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_flow);
		// Must run before the database read below, because setupView creates dbAccess, the dialog
		// and the ListView that the rest of onCreate uses.
		setupView();
		UserqueryTask aTask = new UserqueryTask(context,handler_user);
		aTask.execute(new String[] { accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword() });
		/**
		 *  获取存放备胎流量兑换详情信息
		 */
		list_ordervirtual=dbAccess.getAllOrderDetail();	
		// With cached rows, the list is shown at once and no dialog appears while the server
		// refresh runs. With an empty cache, the spinner covers the whole wait.
		if(list_ordervirtual.size()>0)
		{
			adapter=new OrderVirtualflowAdapter(context, list_ordervirtual);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Marks that the table is already populated, so the response handler deletes the old
			// rows instead of adding duplicates.
			is_dbaccess=-1;
			OrderQueryTask task = new OrderQueryTask(context,handler);
			task.execute(new String[] { accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword() });
		}
		else
		{
			dialog.show();
			OrderQueryTask task = new OrderQueryTask(context,handler);
			task.execute(new String[] { accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword() });
		}
	}
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("备胎流量详情");
		navbtn_left.setOnClickListener(this);
		dialog=OsnProgressDialog.createDialog(context);	
		dbAccess = new DBAccess(context.getContentResolver());
		list_ordervirtual=new ArrayList<OrderInfo>();
		listview =(ListView)findViewById(R.id.lv_virturalflow);
		listview.setDividerHeight(0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torvotia.stroe.flow");
		hReceiver = new HeadBroadcastReceiver();
		// Registered on context, and onDestroy unregisters the same instance.
		context.registerReceiver(hReceiver, intentFilter);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Result code 100 is returned to the caller before finishing.
			setResult(100);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-queries orders only when both the request code and the result code are 100. It reuses
		// whatever is_dbaccess value onCreate set.
		if (requestCode == 100&&resultCode==100) 
		{
			dialog.show();
			OrderQueryTask task = new OrderQueryTask(context,handler);
			task.execute(new String[] { accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword() });
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(hReceiver);
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 用户信息查询
	 */
	private OsnHandler handler_user = new OsnHandler() 
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("result:"+msg.what);
			switch (msg.what) 
			{
			case 200:
				// Only a result value of "00" is handled. Any other value under status 200 does
				// nothing.
				if ("00".equals(getValue("result"))) {
		
					try
					{
						JSONObject json=new JSONObject(result);
						// userList arrives as a string holding a nested JSON object, so it is
						// parsed a second time.
						JSONObject array=new JSONObject(json.optString("userList"));
						accountSharePrefernce.setGender(array.optString("gender"));
						// Numeric fields are read with optInt (0 when absent) and stored as
						// strings.
						accountSharePrefernce.setScore(String.valueOf(array.optInt("score")));
						accountSharePrefernce.setWarnnum(String.valueOf(array.optInt("warnnum")));
						accountSharePrefernce.setUserName(array.optString("nickname"));	
						accountSharePrefernce.setCacheHeadUrl(array.optString("headpath"));
						accountSharePrefernce.setPassword(array.optString("password"));
						accountSharePrefernce.setOperator(array.optString("operator"));
						// Broadcasts the score and flow actions after the preferences are written,
						// so receivers read the new values.
						Intent intent = new Intent();
						intent.setAction("com.torvotia.stroe.score");
						context.sendBroadcast(intent);// 发送广播
						Intent inegret1 = new Intent();
						inegret1.setAction("com.torvotia.stroe.flow");
						context.sendBroadcast(inegret1);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}	
				}
			
				break;
			default:
				// Any non-200 status shows the raw result text as a toast.
				UIController.alertByToast(context, result);
				break;
			}
		
		}
	};
	/**
	 * 兑换订单查询
	 */
	private OsnHandler handler = new OsnHandler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 200:
				try 
				{
					if ("00".equals(getValue("result"))) {		
						if(list_ordervirtual.size()>0)
						{
							// Empties the list in place, so the parsed rows replace the earlier
							// contents instead of being appended to them.
							list_ordervirtual.removeAll(list_ordervirtual);
						}
						JSONObject json = new JSONObject(result);
						// getJSONArray and each getString throw JSONException when a key is
						// missing. That abandons parsing, which may leave the list partly filled,
						// and skips the database write. The dialog is still dismissed below.
						JSONArray jarr = json.getJSONArray("resultList");		
						
						for (int i = 0; i < jarr.length(); i++) 
						{
							JSONObject jobj = jarr.getJSONObject(i);
							OrderInfo obj=new OrderInfo();
							obj.createTime = jobj.getString("createTime");
							obj.flowchange = jobj.getString("flowchange");
							obj.mobile = jobj.getString("mobile");
							obj.content = jobj.getString("content");
							obj.price = jobj.getString("price");
							obj.type = jobj.getString("type");
							list_ordervirtual.add(obj);
						}
					      if(list_ordervirtual.size()>0){
					    	  /**
					    	   * 更新本地库里的兑换流量数据
					    	   */
					    	  if(is_dbaccess!=-1){
					    		  for(int i=0;i<list_ordervirtual.size();i++){
					    			  dbAccess.insertOrderDetai(list_ordervirtual.get(i));
					    		  }
					    	  }else{
					    		  dbAccess.deleteAllOrderInfo();
					    		  for(int i=0;i<list_ordervirtual.size();i++){
					    			  dbAccess.insertOrderDetai(list_ordervirtual.get(i));
					    		  }
					    	  }
					    	  adapter=new OrderVirtualflowAdapter(context, list_ordervirtual);
					    	  listview.setAdapter(adapter);
					      } else {
							// The list is empty here, so notifying an existing adapter clears the
							// rows shown from the cache.
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							// If the server now returns nothing, stale cached rows are deleted
							// too.
							if(is_dbaccess==-1){
								dbAccess.deleteAllOrderInfo();
							}
							UIController.alertByToast(context, "没有订单数据");
						}
					} else {
						UIController.alertByToast(context, "没有订单数据");
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				break;
			}
			// Runs for every message code, including failures, so the spinner never stays open.
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	};
	private class HeadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("com.torvotia.stroe.flow")) {

			}
		}
	}
}
