package Mobile.Android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Registered by the main activity for CONNECTIVITY_ACTION; tells it when the network connection
 * is lost or comes back.
 */
public class NetworkMonitor extends BroadcastReceiver
{
	AccuPOSCore program;

	public NetworkMonitor(AccuPOSCore program)
	{
		this.program = program;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The broadcast delivered on registration reports the current state, not a change.
		if (isInitialStickyBroadcast())
			return;
		boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		program.networkStateChanged(connected);
	}
}
