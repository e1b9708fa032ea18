/*
 * Holds the Order it displays in a public field, set when the panel is constructed.
 */
package Mobile.Android;

import QuasaLix.Order;

import android.content.Context;
import android.widget.LinearLayout;

public class OrderPanel extends LinearLayout
{
	public Order order;

	public OrderPanel(Context context, Order orderdata)
	{
		super(context);
		order = orderdata;
	}
}
