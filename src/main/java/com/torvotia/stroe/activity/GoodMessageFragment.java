/*
 * Lists MsgInfo records from the local MsgDataBase, marks one read on tap and deletes one from a
 * context menu. onCreateView records the open time, registers a receiver for "com.erp.msg" and
 * builds the views. QueryTask then loads the records in the background, and its onPostExecute
 * binds GoodMsgAdapter or shows the empty text. A delete, a read or a new broadcast re-reads the
 * whole table into msgInfos and refreshes the adapter. onDestroy broadcasts "com.erp.homemsg"
 * before unregistering, and pagevisiter sends the seconds spent here through PagevisitTask.
 */
package com.torvotia.stroe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvotia.stroe.adapter.GoodMsgAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.MsgDataBase;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.PagevisitTask;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.MsgInfo;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodMessageFragment extends Fragment implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private ListView msgList;
	private GoodMsgAdapter msgAdapter;
	private AccountSharePrefernce prefernce;
	private TextView tv_empty;
	private OsnProgressDialog dialog;
	private List<MsgInfo> msgInfos;
	/**
	 * Registered in onCreateView and unregistered in onDestroy.
	 */
	MyBroadcastReceiver myBroadcastReceiver;
	private String visittime="";
	public SimpleDateFormat sdf_time = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_message_good,
				container, false);
		context = getActivity();
		visittime=sdf_time.format(new Date(System.currentTimeMillis()));
		// 注册获取消息的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.erp.msg");
		// Drops an earlier receiver if onCreateView runs again on this instance.
		if (myBroadcastReceiver != null) {
			context.unregisterReceiver(myBroadcastReceiver);
		}
		myBroadcastReceiver = new MyBroadcastReceiver();
		context.registerReceiver(myBroadcastReceiver, intentFilter);

		setupView(view);
		// Stays shown until QueryTask's onPostExecute dismisses it.
		dialog.show();
		QueryTask queryTask = new QueryTask();
		queryTask.execute();
		return view;
	}

	protected void setupView(View view) {
		prefernce = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context);
		msgList = (ListView) view.findViewById(R.id.lv_good);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		// An empty placeholder until QueryTask or the receiver replaces it.
		msgInfos = new ArrayList<MsgInfo>();

	}

	/**
	 * Position of the last long-pressed row, read by onContextItemSelected to choose the record to
	 * delete.
	 */
	int i = 0;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		i = position;
		// The menu listener is set again on each long press; its single entry has id 1. Returning
		// false lets the press go on to the menu.
		msgList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 1, 0, "删除");
			}
		});
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			MsgDataBase msgDataBase = new MsgDataBase(context);
			// Deletes by the record's id, then re-reads the whole table so positions match the
			// database order.
			msgDataBase.deleteItems(msgInfos.get(i).id);
			msgInfos = msgDataBase.getMsgInfos();
			if (msgAdapter != null) {
				msgAdapter.refresh(msgInfos);
			}
			// An empty result hides the list and shows tv_empty; a non-empty result does not
			// change visibility here.
			if (msgInfos == null || msgInfos.size() == 0) {
				msgList.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			break;
		}
		// super is called for every item, including id 1.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Sent before super.onDestroy and before the receiver is removed.
		Intent intent2 = new Intent();
		intent2.setAction("com.erp.homemsg");
		context.sendBroadcast(intent2);
		super.onDestroy();
		context.unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击置为已读，并刷新列表
		int upid = msgInfos.get(position).id;
		MsgDataBase msgDataBase = new MsgDataBase(context);
		// Marks the record read by id, then reloads the full list.
		msgDataBase.updateMsgInfo(upid);
		msgInfos = msgDataBase.getMsgInfos();
		if (msgAdapter != null) {
			msgAdapter.refresh(msgInfos);
		}
		if (msgInfos == null || msgInfos.size() == 0) {
			msgList.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}

		// 点击进入web详情页面，
		MsgInfo tmp = msgInfos.get(position);
		if (tmp.url != null && tmp.url.length() > 0) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("cur_url", tmp.url);
			// A fixed title and page tag go to WebActivity; rows with a null or empty URL open
			// nothing.
			intent.putExtra("title", "优惠活动");
			intent.putExtra("web_page", "yhld");
			context.startActivity(intent);
		}

	}

	// 广播
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			if (intent.getAction().equals("com.erp.msg")) {
				// Clears the push library's shown notifications before reloading.
				JPushInterface.clearAllNotifications(context);
				MsgDataBase msgDataBase = new MsgDataBase(context);
				msgInfos = msgDataBase.getMsgInfos();
				if (msgAdapter != null) {
					msgAdapter.refresh(msgInfos);
				} else {
					// If the broadcast arrives before QueryTask binds, the adapter and both
					// listeners are set up here.
					msgAdapter = new GoodMsgAdapter(context, msgInfos);
					msgList.setAdapter(msgAdapter);
					msgList.setOnItemLongClickListener(GoodMessageFragment.this);
					msgList.setOnItemClickListener(GoodMessageFragment.this);
				}
				// Unlike the delete and read paths, visibility is set both ways here.
				if (msgInfos == null || msgInfos.size() == 0) {
					msgList.setVisibility(View.GONE);
					tv_empty.setVisibility(View.VISIBLE);
				} else {
					msgList.setVisibility(View.VISIBLE);
					tv_empty.setVisibility(View.GONE);
				}
			}
		}
	}

	// 页面跳转记录
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbtn_left:
			// Reports the visit with type "20", measured from visittime.
			pagevisiter(visittime, "20");
			break;
		}
	}

	public void pagevisiter(String visittime, String type) {
		try {
			// Truncated to whole seconds so it matches visittime's precision. For example,
			// 09:15:00 to 09:15:45 gives 45.
			Date endtime = sdf_time.parse(sdf_time.format(new Date()));
			Date starttime = sdf_time.parse(visittime);

			long diff = (endtime.getTime() - starttime.getTime()) / (1000);
			String remaintime = String.valueOf(diff);

			PagevisitTask task = new PagevisitTask(context, handler_pagevister);
			task.execute(new String[] { prefernce.getPhonenum(),
					prefernce.getPassword(), type, visittime, remaintime });
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private OsnHandler handler_pagevister = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					// The reply is only logged; every branch prints the same line.
					System.out.println("流量详情页面记录:" + getValue("resultMsg"));
				} else if ("99".equals(getValue("result"))) {
					System.out.println("流量详情页面记录:" + getValue("resultMsg"));
				} else {
					System.out.println("流量详情页面记录:" + getValue("resultMsg"));
				}
				break;
			}
		}
	};

	class QueryTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			MsgDataBase msgDataBase = new MsgDataBase(context);
			// Results travel through the msgInfos field rather than the return value, which is
			// always null.
			msgInfos = msgDataBase.getMsgInfos();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null or empty result shows tv_empty and leaves the list without an adapter.
			if (null != msgInfos && msgInfos.size() > 0) {
				msgList.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
				msgAdapter = new GoodMsgAdapter(context, msgInfos);
				msgList.setAdapter(msgAdapter);
				msgList.setOnItemLongClickListener(GoodMessageFragment.this);
				msgList.setOnItemClickListener(GoodMessageFragment.this);
			} else {
				tv_empty.setVisibility(View.VISIBLE);
				msgList.setVisibility(View.GONE);
			}

		}
	}

	public void onResume() {
		super.onResume();
		// FlowMessageFragment reports this same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
