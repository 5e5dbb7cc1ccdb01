package com.jalladex.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalladex.controller.service.reminder.ReminderManager;

public class OnAlarmEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every received broadcast is handed unchanged to ReminderManager.
		ReminderManager.getInstance(context).alarmEventReceived(intent);
	}
}
