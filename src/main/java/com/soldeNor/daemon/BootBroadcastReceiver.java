/*
 * Starts the Servo service whenever this receiver gets a broadcast, whatever the intent's action.
 */
package com.soldeNor.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	Intent i = new Intent(context, Servo.class);
		context.startService(i);
    }
}
