/*
 * A LinearLayout that only stores the Order and the tender record number given to its constructor;
 * its shown code adds no child views.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Order;

import android.content.Context;
import android.widget.LinearLayout;

public class TipPanel extends LinearLayout {
	Order order;
	int tenderRecord;
	
	public TipPanel(Context context, Order order, int tenderRecord) {
		super(context);
		
		this.order = order;
		this.tenderRecord = tenderRecord;
	}

}
