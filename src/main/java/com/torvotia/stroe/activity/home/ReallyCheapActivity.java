/*
 * Shows a grid of flow packages tagged "pc_flow" and lets the user open an order page for one of
 * them. `showData` loads the grid from the local cache and always queries VirtualmealQueryTask as
 * well. `handler` then replaces the cache rows and rebuilds the grid. `is_dbaccess` records
 * whether cached rows were on screen, which tells the handler to delete them before inserting. Two
 * tiles open VirtualflowDetail (with an extra flag for some operators) or PlayActivity.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.GridViewAdapter;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.VirtualmealQueryTask;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.FlowInfo;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReallyCheapActivity extends BaseActivity {

	// 前台视图
	private GridView gridView;
	private OsnProgressDialog dialog;
	private RelativeLayout mRelBtzh;
	private RelativeLayout mRelGame;
	// 本地化
	private DBAccess dbAccess;
	// 数据源
	private List<FlowInfo> flows;
	private GridViewAdapter adapter;

	/**
	 * Set to -1 when cached rows were shown; the handler then deletes the old "pc_flow" rows
	 * before inserting new ones.
	 */
	private int is_dbaccess = 0;
	private String visittime="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cheap2);
		
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		setupView();
	}

	@Override
	protected void setupView() {
		super.setupView();
		this.navbtn_right.setVisibility(View.GONE);
		this.nav_msgnum.setVisibility(View.GONE);
		
		this.navbtn_left.setImageResource(R.drawable.top_icon_back);
		this.nav_title.setText("好实惠");
		navbtn_left.setOnClickListener(this);
		
		dialog = OsnProgressDialog.createDialog(this.context);
		dbAccess = new DBAccess(this.context.getContentResolver());
		flows = new ArrayList<FlowInfo>();

		mRelBtzh = (RelativeLayout) findViewById(R.id.rel_btzh);
		mRelGame = (RelativeLayout) findViewById(R.id.rel_game);
		mRelBtzh.setOnClickListener(this);
		mRelGame.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gv_pc);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉点击时的深色背景
		showData();
	}

	// 展示本地data
	public void showData() {
		flows = dbAccess.getFlowByType("pc_flow");
		// With cached rows, the grid appears at once and the refresh runs without a progress
		// dialog; with an empty cache, the dialog is shown until the handler dismisses it.
		if (flows.size() > 0) {
			adapter = new GridViewAdapter(context, flows);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			is_dbaccess = -1;

			VirtualmealQueryTask task = new VirtualmealQueryTask(context, handler);
			task.execute(accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword());
		} else {
			dialog.show();
			// query web
			VirtualmealQueryTask task = new VirtualmealQueryTask(context, handler);
			task.execute(accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword());
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbtn_left:
			pagevisiter(visittime, "4");
			finish();
			break;
		case R.id.rel_btzh:
			// 按运营商跳转
			if (accountSharePrefernce.getOperator().equals("移动")
					|| (accountSharePrefernce.getOperator().equals("联通"))
					|| accountSharePrefernce.getOperator().equals("非江苏电信")) {
				// The three listed operators open the detail page with no extras; any other value
				// adds `flag_page` = "virtualflow".
				UIController.startActivity(context, VirtualflowDetail.class);
			} else {
				// 其他运营商 带标记跳转
				Intent intent = new Intent(context, VirtualflowDetail.class);
				intent.putExtra("flag_page", "virtualflow");
				context.startActivity(intent);
			}
			break;
		case R.id.rel_game:
			UIController.startActivity(context, PlayActivity.class);
			break;
		default:
			break;
		}
	}

	private OsnHandler handler = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				JsonUtil jsonUtil = new JsonUtil();
				if ("00".equals(getValue("result"))) {
					if (flows.size() > 0){
						// Empties the old list, which the current adapter still holds, before
						// `flows` is pointed at the newly parsed list.
						flows.removeAll(flows);
					}
					flows = jsonUtil.dojson_flowinfo(result); // 获取json数据						
					
					// 本地化操作
					if (is_dbaccess != -1) {
						for (int i = 0; i < flows.size(); i++) {
							FlowInfo flowinfo = flows.get(i);
							// Tags each row as "pc_flow" before inserting it, so
							// `getFlowByType("pc_flow")` finds it on the next launch.
							flowinfo.flow_type = "pc_flow";
							dbAccess.insertFlow(flowinfo);
						}
					} else {
						dbAccess.deleteFlowPakeByFlow_type("pc_flow");
						for (int i = 0; i < flows.size(); i++) {
							FlowInfo flowinfo = flows.get(i);
							flowinfo.flow_type = "pc_flow";
							dbAccess.insertFlow(flowinfo);
						}
					}

					// 页面显示
					adapter = new GridViewAdapter(context, flows);
					gridView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					UIController.alertByToast(context, "当前没有查到套餐信息");
				}

				// Set again on each 200 message; it reads `flows` at click time, so it always uses
				// the latest list and passes the item to PcOrderActivity as JSON.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						FlowInfo object = flows.get(position);
						Intent intent = new Intent(context, PcOrderActivity.class);
						intent.putExtra("object", JSON.toJSONString(object));
						startActivity(intent);
					}
				});

				break;
			}
			// Messages other than 200 are not handled here and only dismiss the dialog.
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
