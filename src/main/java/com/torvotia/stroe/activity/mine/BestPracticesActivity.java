/*
 * Shows the last six months of flow use as a line chart, plus a usage summary and a
 * recommendation. It first draws any rows cached in the database together with the summary stored
 * in accountSharePrefernce. Then it always starts SixMonthFlowQueryTask, and shows the progress
 * dialog only when no rows are cached. The handler parses the reply, stores the summary, replaces
 * the cached rows and redraws the chart. is_dbaccess tells the handler whether old rows must be
 * deleted before inserting. Leaving through the order button or back records a page visit with the
 * time the screen opened.
 */
package com.torvotia.stroe.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.activity.home.ReallyCheapActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.SixMonthFlowQueryTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.MyChartView;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.view.SixMonth;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最佳方案页面
 */
public class BestPracticesActivity extends BaseActivity {
	/**
	 * Chart view from setupView. It is fed a map whose keys are list positions 0 to n-1.
	 */
	MyChartView tu;
    private TextView d_leftflow_card;
    private Button btn_order;
    private TextView tv_avgpassthree,tv_recommendexp,tv_thismonth,tv_virtualflow,tv_month;
    private AccountSharePrefernce prefernce;
    private DBAccess dbAccess;
    private OsnProgressDialog dialog;
    HashMap<Integer, SixMonth> map;
    private List<SixMonth> lists;
    /**
     * Hold the first four characters of the first and last month, used for the range label.
     */
    private String startmonth = "";
    private String endmonth = "";
    String avgpassthree = "";
    String thismonth = "";
    String virtualflow = "";
    String recommendexp = "";
    String recommendid = "";
    /**
     * Formatted once in onCreate and passed to pagevisiter when the screen is left.
     */
    private String visittime = "";
    /**
     * Set to -1 when cached rows were drawn, so the handler deletes the table before inserting
     * fresh rows.
     */
    private int is_dbaccess = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_practices);
        visittime = sdf_time.format(new Date(System.currentTimeMillis()));
        // Must come before the lines below, because it creates dbAccess, prefernce, dialog, the
        // chart and the text views.
        setupView();
        
        // Replaces the empty list made in setupView with the stored rows, in the order dbAccess
        // returns them.
        lists = dbAccess.getAllSixMonth();

		if(lists.size() > 0){
			// Because of the else-if, a single cached row leaves endmonth as "". Each month must
			// be at least four characters long or substring throws. tv_month is set only after the
			// network reply.
			for (int i = 0; i < lists.size(); i++) {
				if(i == 0){
					startmonth = lists.get(i).month.substring(0, 4);
				}else if(i == lists.size() - 1){
					endmonth = lists.get(i).month.substring(0, 4);
				}
			}
			map = new HashMap<Integer, SixMonth>();
			for(int i = 0 ; i < lists.size(); i++)
			{
				SixMonth user = lists.get(i);
				map.put(i, user);
			}
								
			// Draws the chart from the cache right away. postInvalidate and invalidate both
			// request a redraw.
			tu.setMap(map);
			tu.setMstyle(MyChartView.Mstyle.Line);
			tu.postInvalidate();
			tu.invalidate();
			// These texts come from the summary stored by the last successful query.
			tv_avgpassthree.setText("您最近三个月流量使用平均值"+accountSharePrefernce.getAvgpassthree()+"M");
			tv_thismonth.setText("当前套餐总流量为"+accountSharePrefernce.getThismonth()+"M");
			tv_virtualflow.setText("备胎流量剩余"+accountSharePrefernce.getVirtualflowsixmonth()+"M");
			if(accountSharePrefernce.getRecommendexp().contains("无需订购流量包")){
				tv_recommendexp.setText("本月流量充足，如有视频音乐等需求可及时订购流量包。");
			}else{
				tv_recommendexp.setText(accountSharePrefernce.getRecommendexp());
			}
			// The cached content is already visible, so the refresh runs without the dialog.
			is_dbaccess = -1 ;
			SixMonthFlowQueryTask task = new SixMonthFlowQueryTask(context, handler);
	        task.execute(prefernce.getPhonenum() , prefernce.getPassword());
	
		}else {
			// With nothing cached, the dialog covers the wait and the handler dismisses it.
			dialog.show();
			SixMonthFlowQueryTask task = new SixMonthFlowQueryTask(context, handler);
	        task.execute(prefernce.getPhonenum() , prefernce.getPassword());
		}
        
    }
	
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("最佳方案");
		navbtn_left.setOnClickListener(this);
		
		tu = (MyChartView) this.findViewById(R.id.menulist);
		prefernce = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context, "查询中...");
		dbAccess = new DBAccess(getContentResolver());
		d_leftflow_card = (TextView) findViewById(R.id.d_leftflow_card);
		tv_avgpassthree = (TextView) findViewById(R.id.tv_avgpassthree);
		tv_thismonth = (TextView) findViewById(R.id.tv_thismonth);
		tv_virtualflow = (TextView) findViewById(R.id.tv_virtualflow);
		tv_recommendexp = (TextView) findViewById(R.id.tv_recommendexp);
		tv_month = (TextView) findViewById(R.id.tv_month);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
		d_leftflow_card.setText("亲爱的"+prefernce.getPhonenum()+"用户");
		lists = new ArrayList<SixMonth>();// 集合作为消息循环的缓存

		// map is still null here. Real data reaches the chart later through setMap.
		tu.SetTuView(map, 323, 100,"月","y",false);     //画出条型图

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.btn_order: {
				UIController.startActivity(context, ReallyCheapActivity.class);
				// Records the visit with the entry time and the same code the back button uses,
				// then closes this screen.
				pagevisiter(visittime, "30");
				finish();
				break;
			}
			case R.id.navbtn_left: {
				pagevisiter(visittime, "30");
				finish();
				break;
			}
		}
	}

	
	/**
	 * A what value of 200 carries a response. Any other value shows result as a toast. The dialog
	 * is dismissed after every branch.
	 */
	private OsnHandler handler = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("result:" + result);
			switch (msg.what) {
			case 200:
				
				String result_code = getValue("code");
				// Code "-3" shows the server's result text. The break leaves the switch and skips
				// the summary refresh, but still reaches the dismiss.
				if("-3".equals(result_code)){
					UIController.alertByToast(context, getValue("result"));
					break;
				}else{
				try {
					JSONObject json = new JSONObject(result);
						// Empties the list so that rows drawn from the cache are not kept
						// alongside the fresh ones.
						if (lists.size() > 0) {
							lists.removeAll(lists);
						}
						// getString throws JSONException for a missing key. The parse then stops,
						// but the summary lines after the catch still show the older stored
						// values.
						avgpassthree = json.getString("avgpassthree");
						thismonth = json.getString("thismonth");
						virtualflow = json.getString("virtualflow");
						recommendexp = json.getString("recommendexp");
						recommendid = json.getString("recommendid");
						accountSharePrefernce.setAvgpassthree(avgpassthree);
						accountSharePrefernce.setThismonth(thismonth);
						accountSharePrefernce.setVirtualflowsixmonth(virtualflow);
						accountSharePrefernce.setRecommendexp(recommendexp);
						accountSharePrefernce.setRecommendid(recommendid);
						
						JSONArray array = new JSONArray(json.optString("sixmonth"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject jobj = array.getJSONObject(i);
							SixMonth obj = new SixMonth();
							obj.month = jobj.optString("month");
							// useflow must be numeric text. Float.valueOf throws
							// NumberFormatException otherwise, and the catch below handles only
							// JSONException.
							obj.useflow = Float.valueOf(jobj.optString("useflow"));
							// Both checks are independent, so one row sets both values. Rows
							// "201511" through "201604" give startmonth "2015" and endmonth
							// "2016", and the label shows "2015-2016".
							if (i == 0) {
								startmonth = obj.month.substring(0, 4);
							}
							if (i == array.length() - 1) {
								endmonth = obj.month.substring(0, 4);
							}
							lists.add(obj);							
						}
						if (lists.size() > 0) {	
							// On a first load the table is empty, so rows are only inserted. After
							// a cached load the old rows are deleted first to avoid duplicates.
							if(is_dbaccess != -1){
								for(int i=0;i<lists.size();i++){
									dbAccess.insertSixMonth(lists.get(i));
								}
							}else{
								dbAccess.deleteAllSixMonth();
								for(int i=0;i<lists.size();i++){
									dbAccess.insertSixMonth(lists.get(i));
								}
							}
							if (startmonth.equals(endmonth)){
								tv_month.setText("最近6月流量使用情况（"+startmonth+")");
							}else{
								tv_month.setText("最近6月流量使用情况（"+startmonth+"-"+endmonth+")");
							}
								if (lists.size() > 0) {
									map = new HashMap<Integer, SixMonth>();
									for(int i = 0 ; i < lists.size(); i++)
									{
										SixMonth user = lists.get(i);
										map.put(i, user);
									}
													
									tu.setMap(map);
									tu.setMstyle(MyChartView.Mstyle.Line);
									tu.postInvalidate();
									tu.invalidate();
									

								}
						}else{
							// An empty sixmonth array leaves the cached table and the drawn chart
							// unchanged.
							UIController.alertByToast(context, "您还没有参加过游戏哦。");
						}
		
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				// Runs after a successful or failed parse, showing whatever summary is stored.
				tv_avgpassthree.setText("您最近三个月流量使用平均值"+accountSharePrefernce.getAvgpassthree()+"M");
				tv_thismonth.setText("当前套餐总流量为"+accountSharePrefernce.getThismonth()+"M");
				tv_virtualflow.setText("备胎流量剩余"+accountSharePrefernce.getVirtualflowsixmonth()+"M");
				if(accountSharePrefernce.getRecommendexp().contains("无需订购流量包")){
					tv_recommendexp.setText("本月流量充足，如有视频音乐等需求可及时订购流量包。");
				}else{
					tv_recommendexp.setText(accountSharePrefernce.getRecommendexp());
				}
						
				
				break;
			default:
				UIController.alertByToast(context, result);
				break;
				
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			
		}
	};
	
	/**
	 * Stores the returned virtualflow and shows resultMsg. If parsing fails before resultMsg is
	 * read, the toast shows empty text.
	 */
	private OsnHandler handler_order = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				String resultMsg = "";
				try {
					JSONObject json = new JSONObject(result);
					resultMsg = json.getString("resultMsg");
					String virtualflow = json.getString("virtualflow");
					prefernce.setVirtualflow(virtualflow);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UIController.alertByToast(context, resultMsg);
				break;
			default:
				break;
			}
		}
	};
	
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
}
