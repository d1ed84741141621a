/*
 * Shows a list of MessageInfo items passed in under "btMsgList", lets the user mark them all read,
 * and lets the user delete one by long press. onCreateView records the open time and reads the
 * arguments. setupView then creates the preference store, the dialog and a broadcast receiver, and
 * initView builds the MessageAdapter. The mark-all button starts SysmsgupdatetotalTask only when
 * some item has msgStatus "N". The task's reply handler sets those items to "Y", sets
 * MessageAdapter.count and broadcasts MessageActivity.MSG_CHANGED. The receiver replaces the list
 * on "getList1" and, on the finish action, reports the seconds spent here through PagevisitTask.
 */
package com.torvotia.stroe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvotia.stroe.adapter.MessageAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.PagevisitTask;
import com.torvotia.stroe.task.SysmsgupdatetotalTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.util.DeleteMsgDialog;
import com.torvotia.stroe.view.MessageInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlowMessageFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private ListView listView;
	private List<MessageInfo> list_bt = new ArrayList<MessageInfo>();
	private AccountSharePrefernce prefernce;
	private MessageAdapter adapter;
	private OsnProgressDialog dialog;
	private Button btn_btall_read;
	private HeadBroadcastReceiver hReceiver;
	/**
	 * Passed into every MessageAdapter built here; initView resets it to 0, and onClick's local
	 * count shadows it.
	 */
	public int count = 0;

	private String visittime = "";
	/**
	 * pagevisiter formats and parses with this same formatter, so stored times round-trip at
	 * whole-second precision.
	 */
	public SimpleDateFormat sdf_time = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_message_flow,
				container, false);
		context = getActivity();
		// Start of the visit, kept as a formatted string; pagevisiter parses it back.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		Bundle bundle = new Bundle();
		// getArguments replaces the new bundle; with no arguments, list_bt stays the empty list
		// from its initialiser.
		bundle = getArguments();
		if (bundle != null) {
			list_bt = (List<MessageInfo>) bundle.get("btMsgList");
		}
		setupView(view);
		initView();
		return view;
	}

	protected void setupView(View view) {
		prefernce = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context);
		btn_btall_read = (Button) view.findViewById(R.id.btn_btall_read);
		btn_btall_read.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.lv_flow);
		// ColorDrawable(0) is fully transparent, so pressed rows show no highlight.
		listView.setSelector(new ColorDrawable(0));

		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torvotia.stroe.msgfinishactivity");
		intentFilter.addAction("getList1");
		// An earlier receiver is removed first, so a repeated setupView on this instance leaves
		// only one registered.
		if (hReceiver != null) {
			context.unregisterReceiver(hReceiver);
		}
		hReceiver = new HeadBroadcastReceiver();
		// Only senders holding MainActivity.BROADCAST_PERMISSION reach this receiver; the null
		// handler makes onReceive run on the main thread.
		context.registerReceiver(hReceiver, intentFilter, MainActivity.BROADCAST_PERMISSION, null);

	}

	public void initView() {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DeleteMsgDialog oDialog = new DeleteMsgDialog(position,
						context, list_bt, adapter, R.style.CustomProgressDialog,
						"flowmsg");
				oDialog.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		count = 0;
		adapter = new MessageAdapter(context, list_bt,
				prefernce.getPhonenum(), prefernce.getPassword(),
				prefernce.getVirtualflow(), prefernce.getVirtualpayflow(),
				count);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_btall_read:
			// The button stays disabled until the task replies or no unread item is found, which
			// blocks a second submit.
			btn_btall_read.setClickable(false);
			btn_btall_read.setEnabled(false);

			// 判断列表中是不是均已经读过，如果读过，则无需提交一直已读
			int count = 0;
			// Stops at the first unread item; a single task with "bt" as its third argument covers
			// the whole list.
			for (int i = 0; i < list_bt.size(); i++) {

				if (list_bt.get(i).msginfo.msgStatus.equals("N")) {
					dialog.show();
					count = -1;
					SysmsgupdatetotalTask aTask = new SysmsgupdatetotalTask(
							context, handler_updatestate);
					aTask.execute(new String[] { prefernce.getPhonenum(),
							prefernce.getPassword(), "bt" });
					break;
				}
			}
			// count becomes -1 only when the task was started; otherwise the button is re-enabled
			// here and a toast is shown.
			if (count != -1) {
				btn_btall_read.setClickable(true);
				btn_btall_read.setEnabled(true);
				UIController.alertByToast(context, "当前没有未读信息");
			}
			break;
		}
	}

	/**
	 * 注销广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		context.unregisterReceiver(hReceiver);
	}

	/**
	 * 广播更新list
	 * 
	 */
	private class HeadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context receiverContext, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.torvotia.stroe.msgfinishactivity")) {
				pagevisiter(visittime, "19");
			}
			if (action.equals("getList1")) {
				// The list and a fresh adapter replace the old ones; the adapter uses the current
				// value of the count field.
				list_bt = (List<MessageInfo>) intent
						.getSerializableExtra("flowmsg_list");
				adapter = new MessageAdapter(context, list_bt,
						prefernce.getPhonenum(), prefernce.getPassword(),
						prefernce.getVirtualflow(),
						prefernce.getVirtualpayflow(), count);
				listView.setAdapter(adapter);
			}

		}
	}

	/**
	 * 成功后已读
	 */
	private OsnHandler handler_updatestate = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// 每次执行完点击按钮状态以后，都需要修改当前按钮状态
				btn_btall_read.setClickable(true);
				btn_btall_read.setEnabled(true);
				// Every branch shows resultMsg, but only "00" changes the list.
				if ("00".equals(getValue("result"))) {
					for (int i = 0; i < list_bt.size(); i++) {
						// An item matches if either msgStatus or fdStatus is "N", yet only
						// msgStatus is set to "Y"; the adapter is notified once for each item
						// changed.
						if (list_bt.get(i).msginfo.msgStatus.equals("N")
								|| list_bt.get(i).fdStatus.equals("N")) {
							list_bt.get(i).msginfo.msgStatus = "Y";// 已查看
							adapter.notifyDataSetChanged();
						}
					}
					// A static field, so it applies to every MessageAdapter instance.
					MessageAdapter.count = 1;
					// the centre reloads its lists, and with them the tab's dot
					context.sendBroadcast(new Intent(MessageActivity.MSG_CHANGED));
					UIController.alertByToast(context, getValue("resultMsg"));
				} else if ("99".equals(getValue("result"))) {
					UIController.alertByToast(context, getValue("resultMsg"));
				} else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				btn_btall_read.setClickable(true);
				btn_btall_read.setEnabled(true);
				UIController.alertByToast(context, result);
				break;
			}
			// Runs after any reply code, so the dialog shown in onClick always closes.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	// 页面跳转记录
	public void pagevisiter(String visittime, String type) {
		try {
			// Format-then-parse truncates the current time to whole seconds, matching visittime.
			// For example, opened at 10:00:05 and reported at 10:02:07 gives 122.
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
					// The reply is only logged; all three branches print the same line.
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

	public void onResume() {
		super.onResume();
		// GoodMessageFragment reports this same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
