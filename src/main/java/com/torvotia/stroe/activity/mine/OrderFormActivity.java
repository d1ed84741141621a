/*
 * Lists the user's orders. The copy in the local database is shown first, then replaced by the
 * server list from OrderQueryTask. onCreate must call setupView before it reads dbAccess and
 * lists, because setupView creates them. handler parses the reply's "resultList" into OrderInfo
 * objects, rewrites the stored orders and rebuilds the adapter. is_dbaccess records whether rows
 * existed when the screen opened.
 */
package com.torvotia.stroe.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.OrderFormAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.OrderQueryTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OrderInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFormActivity extends BaseActivity {
	private OsnProgressDialog dialog;
	private ListView lv_form;
	private OrderFormAdapter adapter;
	
	private DBAccess dbAccess;
	private List<OrderInfo> lists;
	
	/**
	 * -1 when the database held orders at start; handler then deletes all stored orders before
	 * inserting the new ones.
	 */
	private int is_dbaccess = 0;
	private String visittime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderform);

		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		
		setupView();
		bindListener();
		
		// Replaces the empty list made in setupView with the database contents; the adapter and
		// handler then share this same object.
		lists = dbAccess.getAllOrderDetail();
		
		//如果没有数据则请求服务器
		//如果有数据就先显示数据，更新完服务器数据的时候在再次进行界面刷新，并更新数据库
		
		if (lists.size()>0) {
			//has data
			adapter = new OrderFormAdapter(context, lists);
			lv_form.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			is_dbaccess = -1;
			// The task takes the phone number and password from preferences; both branches send
			// the same query.
			OrderQueryTask task = new OrderQueryTask(context,handler);
			task.execute(accountSharePrefernce.getPhonenum(),
					accountSharePrefernce.getPassword());
			
		}else{
			OrderQueryTask task = new OrderQueryTask(context,handler);
			task.execute(accountSharePrefernce.getPhonenum(),
					accountSharePrefernce.getPassword());
		}
	}
	
	@Override
	protected void setupView() {
		super.setupView();
		lv_form = (ListView)findViewById(R.id.lv_form);
		
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("我的订单");
		
		dialog = OsnProgressDialog.createDialog(context, "");
		
		dbAccess = new DBAccess(context.getContentResolver());
		lists = new ArrayList<OrderInfo>();
	}
	
	private void bindListener() {
		navbtn_left.setOnClickListener(OrderFormActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime, "24");
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts only on message code 200; any other code just closes the progress dialog.
	 */
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					if("00".equals(getValue("result"))){
						if(lists.size()>0){
							// Empties the list the current adapter is showing and notifies it, so
							// old rows are not displayed while the reply is parsed.
							lists.removeAll(lists);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						//存放的是订单数据
						JSONArray jarr = new JSONObject(result).getJSONArray("resultList");
						// Each entry needs all six string keys. A missing key throws
						// JSONException, which is caught below, so the rest of the reply is
						// skipped and the database is left unchanged.
						for(int i=0;i<jarr.length();i++){
							JSONObject jobj = jarr.getJSONObject(i);
							OrderInfo obj = new OrderInfo();
							obj.createTime = jobj.getString("createTime");
							obj.flowchange = jobj.getString("flowchange");
							obj.mobile = jobj.getString("mobile");
							obj.content = jobj.getString("content");
							obj.price = jobj.getString("price");
							obj.type = jobj.getString("type");
							lists.add(obj);
						}
						
						if(lists.size()>0){
							//存储到本地数据库并显示到界面
							if(is_dbaccess!=-1){
								//not data
								for(int i=0;i<lists.size();i++){
									dbAccess.insertOrderDetai(lists.get(i));
								}
							}else{
								//has data
								dbAccess.deleteAllOrderInfo();
								for(int i=0;i<lists.size();i++){
									dbAccess.insertOrderDetai(lists.get(i));
								}
							}
							
							// A new adapter is built over the refilled list each time a reply
							// arrives.
							adapter = new OrderFormAdapter(OrderFormActivity.this.context, lists);
							lv_form.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else{
							//没有数据
							UIController.alertByToast(OrderFormActivity.this.context, "没有订单数据");
						}
					}else{
						//没有数据
						UIController.alertByToast(OrderFormActivity.this.context, "没有订单数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			
			// Runs after every message, so the progress dialog closes whatever the reply was.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	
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
}
