package com.torvotia.stroe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvotia.stroe.service.AlarmService;

/**
 * Receives the broadcast "android.receiver.alarmReceiver" of the alarm that MainActivity sets and
 * starts AlarmService, which runs the flow warning check.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AlarmService.class));
	}
}
