/*
 * Runs a traffic-warning check and, on one particular reply, posts a notification. Each start
 * launches a WarnnoteTask with the stored phone number and password. The task reports back through
 * flow_Handler, which branches on the reply's result and resultMsg values. Only a resultMsg
 * containing "预警成功" calls showNotification, which builds a custom-layout notification that opens
 * MainActivity. The service is start-only, since onBind returns null.
 */
package com.torvotia.stroe.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.WarnnoteTask;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmService extends Service {
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Static, so it holds the last notification built by any instance of this service.
	 */
	public static Notification notification;
	private AccountSharePrefernce prefernce;
	private int warnnum=0;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is only used through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TAG", "开始启动：PushInfoService");
		// 初始化服务类
		context = this;
		// onStart reads phone number and password from this object, so it must be set here.
		// Android runs onCreate before any start callback.
		prefernce = new AccountSharePrefernce(context);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default Service implementation calls onStart below, which is where the warning task
		// is launched.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Builds the notification with the legacy constructor and a RemoteViews layout whose title,
	 * text and image views are filled from the arguments.
	 */
	public void showNotification(String title,String text){
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String tickerText = getString(R.string.app_name);

			 notificationManager = (NotificationManager)
			 getSystemService(Context.NOTIFICATION_SERVICE);

			 // The app name doubles as ticker text, and the post time is the current time.
			 notification = new Notification(R.drawable.icon_login, tickerText, System.currentTimeMillis());

			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.custom_notification);

			// 1. 显示的内容
			notification.contentView.setTextViewText(R.id.titie, title);
			notification.contentView.setTextViewText(R.id.text, text);

			// 2.显示的图片
			notification.contentView.setImageViewResource(R.id.image,R.drawable.icon_login);
			Intent intent = new Intent(context, MainActivity.class);

			// 设置声音
			notification.defaults = Notification.DEFAULT_SOUND;
			// Assigning flags and defaults replaces earlier values: sound is on and the
			// notification disappears once tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// Request code 0 and no flags. Every call therefore targets the same PendingIntent for
			// MainActivity.
			PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
			// The notify id below is fixed at 1, so each new warning replaces the one already
			// shown rather than stacking.
			notification.contentIntent = pi;
			// 显示通知
			notificationManager.notify(1, notification);
		}
	
	
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		// A new task is created on every start because each AsyncTask instance can run only once.
		// Its reply is delivered to flow_Handler.
		WarnnoteTask task = new WarnnoteTask(context, flow_Handler);
		task.execute(prefernce.getPhonenum(),prefernce.getPassword());
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private OsnHandler flow_Handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 200 is handled; any other code falls through without action.
			switch (msg.what) {
			case 200:
				
				JSONObject jsobj;
				try {
					jsobj = new JSONObject(result);
					// The result value selects the branch. Under "00", substrings of resultMsg
					// decide between posting a notification and printing to stdout. "97" prints
					// the server message, and any other result prints a generic line.
					if (getValue("result").equals("99")) {
					} else if (getValue("result").equals("00")) {
						String resmsg  = getValue("resultMsg");
						if (resmsg.contains("预警成功")) {
							showNotification("流量备胎", "预警成功，你需要充值流量");
						} else if (resmsg.contains("达到预警值")) {
							System.out.println("流量预警：达到预警值，本月已发送过提醒短信");
						} else if (resmsg.contains("未达指定预警值")) {
							System.out.println("流量预警：未达指定预警值");
						}
						
					}else if (getValue("result").equals("97")){
						System.out.println("流量预警："+getValue("resultMsg"));
					} else {
						System.out.println("流量预警：系统异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON parse failure shows a toast through the service's own context.
					UIController.alertByToast(AlarmService.this.context, "系统异常");
				}
				break;
			}
		}
	};
	

}
