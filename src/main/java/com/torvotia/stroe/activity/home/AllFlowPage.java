/*
 * Shows two swipeable pages of data-usage detail for the stored phone number: in-plan mobile
 * usage, and a virtual flow quota with its order history. onCreate builds both pages before
 * setupView. Each page first lists rows from the local DBAccess store, then starts a background
 * task whose handler replaces the list and rewrites the stored rows. Tab labels and the ViewPager
 * stay in step through two listener classes that share the tvs array. A broadcast with action
 * com.torvotia.stroe.flow refreshes the quota text, and the user query handler sends that
 * broadcast itself after saving profile fields.
 */
package com.torvotia.stroe.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotia.stroe.activity.WebActivity2;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.FlowDetailAdapter;
import com.torvotia.stroe.adapter.GuidePageAdapter;
import com.torvotia.stroe.adapter.OrderVirtualflowAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.MobileFlowqueryTask;
import com.torvotia.stroe.task.OrderQueryTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.AES;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.TimingDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.MobileFlow;
import com.torvotia.stroe.view.OrderInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFlowPage extends BaseActivity{
	
	private TextView tv_flows;
	private Button btn_order,btn_give,btn_return;
	private OsnProgressDialog dialog_virtual,dialog_mobile;
	private ListView listview;
	private TextView tv_state,tv_time;
	
	private DBAccess dbAccess;
	private List<OrderInfo> list_ordervirtual = new ArrayList<OrderInfo>();;
	private OrderVirtualflowAdapter adapter;
	/**
	 * Stays 0 when no stored orders were found at load, and is set to -1 when they were; handler
	 * uses it to decide whether to delete stored order rows before inserting the fresh ones.
	 */
	private int is_dbaccess = 0;
	private String visittime = "";
	
	private HeadBroadcastReceiver hReceiver;
	
	private TextView tv_phonenum_mobile,tv_phonenum_virtual;
	
	private FlowDetailAdapter adapter_mobile;
	private ListView contactList;
	private List<MobileFlow> flows;
	/**
	 * Same role as is_dbaccess, for the in-plan rows handled by flow_Handler.
	 */
	private int is_dbaccess_mobile = 0;
	private Button btn_use,btn_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// initViewPage calls setContentView, so the content is in place before setupView
		// configures the navigation widgets declared in BaseActivity.
		initViewPage();

		setupView();

	}
	
	private View page01,   //套内流量
	page02;    //虚拟流量
	private ArrayList<View> pageViews;
	private Button btn_order_mobile;
	private ViewPager viewPager;
	private ViewGroup buttonsLine;
	private TextView[] tvs;
	private TextView tv_one,tv_two;//页签
	//初始化流量详情分页视图
	public void initViewPage()
	{
		LayoutInflater inflater = getLayoutInflater();

		pageViews = new ArrayList<View>();
		// The page layouts are inflated without a parent and handed to the pager adapter in
		// pageViews order, so index 0 is the in-plan page and index 1 is the virtual page.
		page01 = inflater.inflate(R.layout.activity_mobileflow_detail, null);
		page02 = inflater.inflate(R.layout.activity_virtualflow_detail, null);

		pageViews.add(page01);
		pageViews.add(page02);

		//套内流量
		mobileflow(page01);
		//虚拟流量
		initVirtualflow(page02);
		
		//页签实例化
		tvs = new TextView[pageViews.size()];

		// The activity layout holds the two tab labels and the ViewPager; it is inflated by hand
		// so its views can be looked up before it becomes the content view.
		buttonsLine = (ViewGroup) inflater.inflate(
				R.layout.activity_allflow_page, null);
		
		tv_one= (TextView)buttonsLine.findViewById(R.id.tv_one);
		tv_two = (TextView)buttonsLine.findViewById(R.id.tv_two);
		
		// Tab index must match page index so that both listeners map a tab to the right page.
		tvs[0] = tv_one;
		tvs[1] = tv_two;

		tv_one.setOnClickListener(new GuideButtonClickListener(0));
		tv_two.setOnClickListener(new GuideButtonClickListener(1));

		viewPager = (ViewPager) buttonsLine.findViewById(R.id.guidePages);

		setContentView(buttonsLine);
		
		//初始页时，选中为第一页
		tvs[0].setSelected(true);

		// 设置数据
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		// 设置监听
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// The flag_page extra picks the starting page: "virtualflow" opens page 1 and "mobileflow"
		// opens page 0; any other value, or no extra, leaves the pager on its default item.
		if(getIntent().getStringExtra("flag_page")!=null){
			
			if(getIntent().getStringExtra("flag_page").equals("virtualflow")){//虚拟
				viewPager.setCurrentItem(1);
			}else if(getIntent().getStringExtra("flag_page").equals("mobileflow")){//套内流量
				viewPager.setCurrentItem(0);
			}
		}
	}

	// 分页切换监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 在滑动页面时选中对应的页签
		@Override
		public void onPageSelected(int arg0) {

			// Marks the tab at arg0 selected and clears every other tab; for example, arg0 = 1
			// selects tvs[1] and deselects tvs[0].
			for (int i = 0; i < tvs.length; i++) {
				tvs[arg0].setSelected(true);
				if (arg0 != i) {
					tvs[i].setSelected(false);
				}

			}

		}

	}

	// 点击页签切换到对应页面
	class GuideButtonClickListener implements View.OnClickListener {
		/**
		 * Page position fixed when the listener is built; 0 for tv_one, 1 for tv_two.
		 */
		private int index = 0;

		public GuideButtonClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Scrolls with animation; GuidePageChangeListener then updates the tab selection.
			viewPager.setCurrentItem(index,true);
		}
	}
	
	@Override
	protected void setupView() {

		super.setupView();
		// Only the back button stays visible in the bar; its click is handled by the navbtn_left
		// case in onClick.
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		// 设置标题内容
		nav_title.setText("流量详情");
		// 监听点击事件
		navbtn_left.setOnClickListener(this);

	}
	
	
	//----------套内流量数据查询--------------
	public void mobileflow(View page02){
		
		// initVirtualflow creates another DBAccess over the same content resolver and overwrites
		// this field, so both handlers end up using that later instance.
		dbAccess = new DBAccess(context.getContentResolver());
		
		contactList = (ListView)page02.findViewById(R.id.list_contact);
		
		contactList.setDividerHeight(0);
		
		flows = new ArrayList<MobileFlow>();
		
		dialog_mobile = OsnProgressDialog.createDialog(context);
		
		btn_order_mobile = (Button)page02.findViewById(R.id.btn_order_mobile);
		btn_order_mobile.setOnClickListener(this);
		
		tv_phonenum_mobile = (TextView)page02.findViewById(R.id.tv_phonenum_mobile);
		tv_phonenum_mobile.setText(Html
				.fromHtml("亲爱的<font color='#37b7f4'>"
						+ accountSharePrefernce.getPhonenum()
						+ "</font>用户，您的套内流量详情如下："));
		
		flows = dbAccess.getAllMobileFlow();
		
		// searchtime holds six digits, the four-digit year followed by the two-digit month, and is
		// the third task argument after phone and password.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		String searchtime = sdf.format(new Date());
		
		//先显示本地数据，再从服务器查询并更新本地数据
		if(flows.size()>0){//本地有数据
			
			adapter_mobile = new FlowDetailAdapter(context, flows);
			contactList.setAdapter(adapter_mobile);
			adapter_mobile.notifyDataSetChanged();
			// Marks that stored rows were shown, so flow_Handler deletes them before inserting the
			// server's rows.
			is_dbaccess_mobile = -1;
		
			//后台查
			MobileFlowqueryTask task = new MobileFlowqueryTask(context,flow_Handler);

			task.execute(new String[] { accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),searchtime });
			
		}else{//数据无
			
			// With nothing to show, the progress dialog stays up until flow_Handler dismisses it.
			dialog_mobile.show();
			MobileFlowqueryTask task = new MobileFlowqueryTask(context,flow_Handler);

			task.execute(new String[] { accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),searchtime });
			
		}
	}
	
	//----------虚拟流量数据查询--------------
	public void initVirtualflow(View page01) {
		
		dbAccess = new DBAccess(context.getContentResolver());
		dialog_virtual = OsnProgressDialog.createDialog(context);
		
		list_ordervirtual = new ArrayList<OrderInfo>();
		
		btn_give = (Button)page01.findViewById(R.id.btn_give);
		btn_order = (Button)page01.findViewById(R.id.btn_order);
		btn_return = (Button)page01.findViewById(R.id.btn_return);
		
		btn_give.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		
		listview = (ListView)page01.findViewById(R.id.lv_virturalflow);
		listview.setDividerHeight(0);
		
		tv_state = (TextView)page01.findViewById(R.id.tv_state);
		tv_flows = (TextView)page01.findViewById(R.id.tv_flows);
		tv_time = (TextView)page01.findViewById(R.id.tv_time);
		
		// Shows the quota already saved in preferences; the receiver and handler_user rewrite this
		// text later.
		tv_flows.setText("流量额度：" + accountSharePrefernce.getVirtualflow());
		
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torvotia.stroe.flow");
		hReceiver = new HeadBroadcastReceiver();
		// Registered on context and removed in onDestroy.
		context.registerReceiver(hReceiver, intentFilter);
		
		tv_phonenum_virtual = (TextView)page01.findViewById(R.id.tv_phonenum_virtual);
		tv_phonenum_virtual.setText(Html
				.fromHtml("亲爱的<font color='#37b7f4'>"
						+ accountSharePrefernce.getPhonenum()
						+ "</font>用户，您的备胎流量详情如下："));
		
		
		 btn_use = (Button)page01.findViewById(R.id.btn_use);
		btn_use.setOnClickListener(this);
		
		 btn_time = (Button)page01.findViewById(R.id.btn_time);
		btn_time.setOnClickListener(this);
		
		
		//-----------每次进来都要用后台查询流量额度
		UserqueryTask aTask = new UserqueryTask(context, handler_user);
		// The profile query runs on every visit, whether or not local orders exist.
		aTask.execute(new String[] {
				accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
		
		list_ordervirtual = dbAccess.getAllOrderDetail();
		
		//----------先显示本地数据，再从服务器查询并更新本地数据
			if (list_ordervirtual.size() > 0) {// 本地有数据

				adapter = new OrderVirtualflowAdapter(context, list_ordervirtual);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();

					// Same flag logic as the in-plan page: -1 means handler must clear stored
					// orders first.
					is_dbaccess = -1;
					OrderQueryTask task1 = new OrderQueryTask(context, handler);
					task1.execute(new String[] {
							accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});

			} else {// 数据无
					dialog_virtual.show();
					OrderQueryTask task1 = new OrderQueryTask(context, handler);
					task1.execute(new String[] {
							accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});
			}
	}
	
	//----------点击事件--------------
	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		

		case R.id.navbtn_left:
			// Result code 100 is returned to the calling activity.
			setResult(100);
			finish();
			break;
			
		case R.id.btn_order_mobile:
			String phone = accountSharePrefernce.getPhonenum();
			// The phone number goes through AES.Encrypt and is appended as the aPhone query
			// parameter; title and web_page are passed as extras to WebActivity2.
			String webphone = AES.Encrypt(phone);

			Intent intent2 = new Intent(context, WebActivity2.class);
			intent2.putExtra("cur_url", "http://portal.example/app/index.jsp?id=006&aPhone="+webphone);
			intent2.putExtra("title", "套内流量加餐");
			intent2.putExtra("web_page", "tnll");
			startActivity(intent2);
			break;
			
		case R.id.btn_order:
			Intent intent1 = new Intent(context, ReallyCheapActivity.class);
			intent1.putExtra("virtual_page", "virtualflowdetail");
			startActivity(intent1);
			break;
			
		case R.id.btn_use:
			UIController.startActivity(context, AddFlowToMobileActivity.class);
			break;
			
		case R.id.btn_time:
			UIController.startActivity(context, TimingDialog.class);
			break;
			
		case R.id.btn_give:
			Intent intent = new Intent(context, LikeSendActivity.class);
			intent.putExtra("isflag", "likesend");
			startActivity(intent);
			break;
			
		case R.id.btn_return:
			UIController.startActivity(context, MoreBackActivity.class);
			break;
		}

	}

	@Override
	public void onDestroy() {


		super.onDestroy();

		// Pairs with the registerReceiver call in initVirtualflow; without it the receiver would
		// stay registered after the activity is gone.
		context.unregisterReceiver(hReceiver);
	}

	private class HeadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.torvotia.stroe.flow")) {

				tv_flows.setText("流量额度：" + accountSharePrefernce.getVirtualflow());
			}
		}

	}

	
	/**
	 * Receives the OrderQueryTask reply; a 200 message whose result value is "00" carries the
	 * order list under resultList.
	 */
	private OsnHandler handler = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 订单查询
			case 200:
				try {
					if ("00".equals(getValue("result"))) {
						//清空列表
						if(list_ordervirtual.size()>0){
							// Clears the list in place, so any adapter built on this same list
							// also sees it empty.
							list_ordervirtual.removeAll(list_ordervirtual);
						}
						
						// Each element must hold all six string keys; a missing key makes
						// getString throw JSONException, which ends parsing with the list partly
						// filled and nothing written to the store.
						JSONObject json = new JSONObject(result);
						JSONArray jarr = json.getJSONArray("resultList");
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.getJSONObject(i);
							OrderInfo obj = new OrderInfo();
							obj.createTime = jobj.getString("createTime");
							obj.flowchange = jobj.getString("flowchange");
							obj.mobile = jobj.getString("mobile");
							obj.content = jobj.getString("content");
							obj.price= jobj.getString("price");
							obj.type = jobj.getString("type");
							list_ordervirtual.add(obj);
						}

						if (list_ordervirtual.size() > 0) {
							//本地有数据时，要先清除，在往里面插入从网络上获取的最新数据
							if (is_dbaccess != -1) {
								// When no stored rows existed at load, rows are only inserted;
								// otherwise the next branch deletes all stored orders first, so
								// both paths leave the store holding exactly the parsed rows.
								for (int i = 0; i < list_ordervirtual.size(); i++) {
									dbAccess.insertOrderDetai(list_ordervirtual.get(i));
								}

							} else {
								dbAccess.deleteAllOrderInfo();
							
								for (int i = 0; i < list_ordervirtual.size(); i++) {
									dbAccess.insertOrderDetai(list_ordervirtual.get(i));
								}
							}
							
							adapter = new OrderVirtualflowAdapter(context,
									list_ordervirtual);
							listview.setAdapter(adapter);
							
						}else{//没有订单数据
							// The adapter still wraps the cleared list, so notifying empties the
							// visible list.
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							if(is_dbaccess==-1){
								dbAccess.deleteAllOrderInfo();
							}
							UIController.alertByToast(context, "没有订单数据");
						}
					}else{//没有订单数据

						UIController.alertByToast(context, "没有订单数据");
					}    
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
			
			// Dismissed after every message, whatever its code.
			if(dialog_virtual.isShowing()){
				dialog_virtual.dismiss();
			}
		}
	};

	
	//查询流量额度
	private OsnHandler handler_user = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Logs the message code to standard output.
			System.out.println("result:" + msg.what);
			switch (msg.what) {

			case 200:
				if ("00".equals(getValue("result"))) {

					try {
						JSONObject json = new JSONObject(result);
						// userList is read as a string and parsed again; if the key is absent,
						// optString gives "" and the JSONObject constructor throws, which the
						// catch below absorbs.
						JSONObject array = new JSONObject(json.optString("userList"));
						
						accountSharePrefernce.setGender(array.optString("gender"));
						// optInt yields 0 for a missing key, so score and warnnum are stored as
						// "0" in that case.
						accountSharePrefernce.setScore(String.valueOf(array.optInt("score")));// 积分值
						accountSharePrefernce.setWarnnum(String.valueOf(array.optInt("warnnum")));//预警提醒
						accountSharePrefernce.setUserName(array.optString("nickname"));// 用户昵称
						accountSharePrefernce.setCacheHeadUrl(array.optString("headpath"));// 头像
						accountSharePrefernce.setPassword(array.optString("password"));
						accountSharePrefernce.setOperator(array.optString("operator"));

						// Redisplays the quota stored in preferences; this handler does not itself
						// change that value.
						tv_flows.setText("流量额度：" + accountSharePrefernce.getVirtualflow());
						
						Intent intent1 = new Intent();
						intent1.setAction("com.torvotia.stroe.score");
						// The score broadcast is for other listeners; the flow broadcast below
						// also reaches this activity's HeadBroadcastReceiver, which sets tv_flows
						// again.
						context.sendBroadcast(intent1);
						
						
						Intent intent = new Intent();
							intent.setAction("com.torvotia.stroe.flow");
							context.sendBroadcast(intent);
						

					} catch (JSONException e) {
						e.printStackTrace();

					}

				}

				break;

			default:
				// Any code other than 200 shows the raw result text as a toast.
				UIController.alertByToast(context, result);
				break;
			}

		}

	};
	
	//-------------------------套内流量查询结果-----------------------
	private OsnHandler flow_Handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 200:

				// This task signals success with "0", unlike the "00" checked by the other two
				// handlers.
				if (getValue("result").equals("0")) {// 判断是否成功返回
				
					if(flows.size()>0){
						flows.removeAll(flows);
					}
					
					JsonUtil jsonUtil = new JsonUtil();
					// flows now refers to a new list from JsonUtil, so an adapter built earlier
					// still holds the old, cleared list until a new adapter is set below.
					flows = jsonUtil.dojson_mobile_flow(result);

					if (flows.size() > 0) {
					
						if (is_dbaccess_mobile != -1) {
							for (int i = 0; i < flows.size(); i++) {
								dbAccess.insertMobileFlow(flows.get(i));
							}

						} else {
							// Stored rows existed at load, so they are removed before the fresh
							// ones go in.
							dbAccess.deleteAllMobileFlow();
							for (int i = 0; i < flows.size(); i++) {
								dbAccess.insertMobileFlow(flows.get(i));
							}
						}
						
						adapter_mobile = new FlowDetailAdapter(context, flows);
						contactList.setAdapter(adapter_mobile);
						adapter_mobile.notifyDataSetChanged();
					} else {
						
						if(flows.size()>0){
							flows.removeAll(flows);
						}
						
						// An empty reply clears the stored rows whatever the flag says and binds
						// an empty adapter.
						dbAccess.deleteAllMobileFlow();
						adapter_mobile = new FlowDetailAdapter(context, flows);
						contactList.setAdapter(adapter_mobile);
						adapter_mobile.notifyDataSetChanged();
					}
				}

				break;
			default:
				UIController.alertByToast(context, result);
				break;
			}
			// Dismissed after every message, including failures.
			if(dialog_mobile.isShowing()){
				dialog_mobile.dismiss();
			}
			
		}
	};
	
}
