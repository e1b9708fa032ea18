/*
 * A LinearLayout carrying a server name and an open order count; the two-argument constructor
 * leaves the count at zero.
 */
package Mobile.Foodservice.Modules;

import android.content.Context;
import android.widget.LinearLayout;

public class ServerPanel extends LinearLayout
{
	public String server;
    public int openOrderCount = 0;

	public ServerPanel(Context context, String value)
	{
		super(context);
		server = value;
	}

    public ServerPanel(Context context, String value, int count)
    {
        super(context);
        server = value;
        openOrderCount = count;
    }
}
