/*
 * An Android Button that cannot take focus and keeps a reference to the Table it was built for.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Table;

import android.content.Context;
import android.widget.Button;

public class TableButton extends Button{
	Table table;
	
	public TableButton(Context context, Table table){
		super(context);
		this.table = table;
		this.setFocusable(false);
	}
	
}
