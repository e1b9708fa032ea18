/*
 * Starts the AccuPOS activity in a new task once the device has booted, unless the private
 * "bootprefs" setting RunAtBoot is false. A missing setting counts as true.
 */
package mobile.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

	boolean runAtBoot = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AccuPOSMobile", "Entered BootReceiver");
		try {
			SharedPreferences prefs = context.getSharedPreferences("bootprefs", Context.MODE_PRIVATE);
			runAtBoot = prefs.getBoolean("RunAtBoot", true);
			Log.d("AccuPOSMobile boot", "Run At Boot " + runAtBoot);
			if (runAtBoot && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				Intent i = new Intent(context, AccuPOS.class);
				// A receiver context has no activity task, so NEW_TASK is needed to start an
				// activity from here.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} catch (Exception e) {
			Log.d("AccuPOSMobile", e.getMessage());
		}
	}
}
