/*
 * Shows a customer-facing total strip on a PAX terminal display. initialize reads position, size,
 * orientation, colours, fonts and display flags from a Hashtable, converts the percentage geometry
 * to pixels, attaches a FrameLayout to the parent and renders it. showCurrentOrder rebuilds a
 * horizontal row: a location-name label on the left and a TotalView on the right showing amount
 * due, order total or both, plus an optional discount. showChange swaps the right-hand view for a
 * ChangeView. Shared fields such as viewHigh, saveHigh, change, fonts and colours carry state
 * between calls, and initialize must run before the others because it creates main and layout.
 */
package Mobile.Android;

import QuasaLix.Company;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

@SuppressWarnings("deprecation") 
public class PAXCustomerTerminalTotalViewIL implements DisplayTotalViewBase {
	CustomerDisplayConnector parent = null;
	AccuPOSCore program = null;
	FrameLayout main = null;
	/**
	 * Horizontal row holding the location label and the total or change view; it is rebuilt in
	 * place and re-added to main on each showCurrentOrder.
	 */
	LinearLayout layout = null;
	Order currentOrder = null;
	TotalView total = null;
	ChangeView changeView = null;
	int top = 0;
	int left = 0;
	int width = 0;	
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Single-row pixel height computed by initialize; viewHigh is reset from it, or doubled from
	 * it, on every redraw.
	 */
	int saveHigh = 0;
	Typeface typeface = null;
	Typeface totalTypeface = null;
	int textSize = 0;
	float smallTextSize;
	boolean portrait = true;
	int background = 0;
	int textcolor = Color.WHITE;
	/**
	 * Change amount read by ChangeView at construction; a nonzero value makes showCurrentOrder
	 * return early when there is no order, so the change display stays up.
	 */
	double change = 0.0;
	boolean showTotal = false;
	boolean showAmountDue = false;
	boolean showDiscount = false;
	String locationNameText = "";
	boolean enableMenus = true;
	
	public PAXCustomerTerminalTotalViewIL(CustomerDisplayConnector parent) {
		this.parent = parent;
		program = parent.getProgram();
	}
	
	public PAXCustomerTerminalTotalViewIL(AccuPOSCore app) {
		program = app;
	}
	public void setCurrentOrder(Order currentOrder) {
		this.currentOrder = currentOrder;
	}
	
	/**
	 * Both due and total stack two lines in TotalView, so the strip is made twice saveHigh tall;
	 * for example, saveHigh 60 gives viewHigh 120, and the label gets a 30 px bottom margin.
	 */
	public void showCurrentOrder() {
		Order order = currentOrder;
		if(program == null)
			return;
		
		if(order == null) {
			if(change < -.001 || change > .001)
				return;
		}
		if(layout != null)
			layout.removeAllViews();
		
		if(currentOrder == null)
			viewHigh = saveHigh;
		else if(showAmountDue & showTotal)
			viewHigh = saveHigh * 2;
		else
			viewHigh = saveHigh;
		
		TextView locationNameText = new TextView(program.getContext());
	    locationNameText.setTypeface(typeface);
	    locationNameText.setTextSize(smallTextSize);
	    locationNameText.setBackgroundColor(background);
	    locationNameText.setTextColor(textcolor);
	    locationNameText.setGravity(Gravity.LEFT);
	    locationNameText.setText(this.locationNameText);
	    // A long press opens the program's options menu unless EnableMenus was set to False;
	    // returning true consumes the event either way.
	    locationNameText.setOnLongClickListener(new View.OnLongClickListener () {
			public boolean onLongClick(View v) {
				if(enableMenus)
				   program.showOptionsMenu();
				return true;
			}
	    });
	    
	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
	    params.setMargins(15, 0, 15, (viewHigh > saveHigh & showAmountDue & showTotal ? (saveHigh / 2) : 0));
	    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.weight = 3;
        layout.addView(locationNameText, params);
		
        int lines = (currentOrder == null || currentOrder.lineItems == null ? 0 : currentOrder.lineItems.size());
        // Clears any stored change and appends a fresh TotalView, which reads currentOrder, the
        // flags and viewHigh only when it is constructed.
        if(change > -.001 || change < .001) {
        	change = 0.0;
	        total = new TotalView(program.getContext());
	        params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(15, 0, 15, 0);
	        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	        layout.addView(total, params);
        }
        
        // main is emptied before layout is added again, because a View may have only one parent
        // and re-adding an attached view would throw IllegalStateException.
        main.removeAllViews();
        layout.setBackgroundColor(background);
        layout.requestLayout();
        
        // Places the row at the pixel offset computed by initialize, viewWide by the possibly
        // doubled viewHigh.
        FrameLayout.LayoutParams framelayoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        framelayoutParams.setMargins(viewLeft, viewTop, 0, 0);
        framelayoutParams.gravity = Gravity.TOP;
        main.addView(layout, framelayoutParams);
	}

	/**
	 * Every value is a String. Non-numeric Top, Left, Width or Height values throw
	 * NumberFormatException out of this method, while colour and font-size errors fall back to
	 * defaults.
	 */
	public void initialize(Hashtable info) {
		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
	
	    if(info != null) {
	    	String value = (String) info.get("Top");
	    	if(value != null && value.length() > 0)
				top = Integer.parseInt(value);
	    	value = (String) info.get("Left");
	    	if(value != null && value.length() > 0)
				left = Integer.parseInt(value);
	    	value = (String) info.get("Width");
	    	if(value != null && value.length() > 0)
				width = Integer.parseInt(value);
	    	value = (String) info.get("Height");
			if(value != null && value.length() > 0)
				height = Integer.parseInt(value);
			value = (String) info.get("Orientation");
			if(value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			value = (String) info.get("BackgroundColor");
			if(value != null && value.length() > 0) {
				try {
					// Color.parseColor throws IllegalArgumentException on an unknown colour
					// string; in that case the background becomes 0, which is fully transparent.
					background = Color.parseColor(value);
					layout.setBackgroundColor(Color.parseColor(value));
				}
				catch(Exception ex) {
					background = 0;
					layout.setBackgroundColor(0);
				}
			}
			value = (String) info.get("TextColor");
			if(value != null && value.length() > 0) {
				try {
					textcolor = Color.parseColor(value);
				}
				catch(Exception ex) {
					textcolor = Color.WHITE;
				}
			}
			// Add the main FrameLayout to the parent display
			parent.addView(main, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
			// Underscores become spaces. Without a FontName the system family "arial" is used via
			// the "android:" prefix.
			String fontName = (String) info.get("FontName");
			if(fontName != null && fontName.length() > 0)
				fontName = fontName.replaceAll("_", " ");
			else
			    fontName = "android:arial";
			
			String style = (String) info.get("FontStyle");
			if(style == null)
				style = "Plain";
			
			// Any style other than BOLD, ITALIC or BOLDITALIC, case-insensitive, gives NORMAL.
			int fontStyle = (style.compareToIgnoreCase("BOLD") == 0 ? Typeface.BOLD : Typeface.NORMAL);
			
			if(style.compareToIgnoreCase("ITALIC") == 0)
				fontStyle = Typeface.ITALIC;
	
			if(style.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyle = Typeface.BOLD_ITALIC;
			
			// A prefix of "android:" (8 characters) selects a system font family by name. Any
			// other name loads an asset file, so "My_Font" becomes "my font.ttf". If loading
			// fails, a toast is shown and the typeface stays null, which leaves the default font.
			if(fontName.toLowerCase().contains("android:")) {
				typeface = Typeface.create(fontName.substring(8), fontStyle);
			}
			else {
	            String fontFile = fontName + ".ttf";
	            try {
	                typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
	            }
	            catch(Exception ex) {
	                Toast.makeText(program.getContext(), "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
	            }
			}
			
			// The total and change text use the same font family but with their own style key.
			String totalStyle = (String) info.get("TotalFontStyle");
			if(totalStyle == null)
				totalStyle = "Plain";
			
			fontStyle = (totalStyle.compareToIgnoreCase("BOLD") == 0 ? Typeface.BOLD : Typeface.NORMAL);
			
			if(totalStyle.compareToIgnoreCase("ITALIC") == 0)
				fontStyle = Typeface.ITALIC;
	
			if(totalStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyle = Typeface.BOLD_ITALIC;
			
			if(fontName.toLowerCase().contains("android:")) {
				totalTypeface = Typeface.create(fontName.substring(8), fontStyle);
			}
			else {
	            String fontFile = fontName + ".ttf";
	            try {
	            	totalTypeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
	            }
	            catch(Exception ex) {
	                Toast.makeText(program.getContext(), "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
	            }
			}
    		// textSize defaults to 30 and smallTextSize to 12, both when the key is absent and
    		// when the value fails to parse.
    		textSize = 30;
    		
	    	String size = (String) info.get("FontSize");
	    	try {
				if(size != null && size.length() > 0)  
					textSize = Integer.parseInt(size);
	    	}
			catch(Exception ex) {
				textSize = 30;
			}
	    		
    		smallTextSize = 12;
    		
	    	size = (String) info.get("FontSmallSize");
	    	try {
				if(size != null && size.length() > 0)  
					smallTextSize = Integer.parseInt(size);
	    	}
			catch(Exception ex) {
				smallTextSize = 12;
			}
	    	
	    	// These flags are only ever set to true here and start false, so omitting a key keeps
	    	// it off. When neither Total nor Due is on, TotalView still shows the amount due.
	    	value = (String) info.get("Total");
	    	if(value != null && value.equalsIgnoreCase("True"))
	    		showTotal = true;

	    	value = (String) info.get("Due");
	    	if(value != null && value.equalsIgnoreCase("True"))
	    		showAmountDue = true;
	    	
	    	value = (String) info.get("Discount");
	    	if(value != null && value.equalsIgnoreCase("True"))
	    		showDiscount = true;

	    	// Menus stay enabled unless the value is exactly "False", case-insensitive.
	    	value = (String) info.get("EnableMenus");
	    	
	    	if(value != null && value.equalsIgnoreCase("False"))
	    		enableMenus = false;
	    	else
	    		enableMenus = true;
	    	
	    	Company company = program.getCompanyInfo();
	    	
	    	if(company != null)
	    		locationNameText = company.name;
	    }
   
	    // Swaps the parent's dimensions so that width and height match the configured orientation,
	    // whatever the physical screen reports.
	    int screenWidth = parent.screenWidth;
	    int screenHeight = parent.screenHeight;
	    
	    if(portrait && (screenWidth > screenHeight)) {
	    	screenWidth = parent.screenHeight;
	    	screenHeight = parent.screenWidth;
	    }

	    if(portrait == false && (screenWidth < screenHeight)) {
	    	screenWidth = parent.screenHeight;
	    	screenHeight = parent.screenWidth;
	    }
	    
	    int lineWide = Math.round(width * screenWidth / 100);
		int lineHigh = Math.round(height * screenHeight / 100);
		
		// Percentages become pixels with integer arithmetic, so the division truncates before
		// Math.round. For example, width 33 on a 1281 px screen gives 42273 / 100 = 422, and top
		// 10 on an 800 px screen gives 80.
		viewWide = Math.round(width * screenWidth / 100);
		viewHigh = Math.round(height * screenHeight / 100);
		viewTop = Math.round(screenHeight * top / 100);
		viewLeft = Math.round(screenWidth * left / 100);
		saveHigh = viewHigh;
		
		// Display the current order
		showCurrentOrder();
	}
	
	/**
	 * Makes the strip visible and raises it above sibling views in the parent.
	 */
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}
	/**
	 * INVISIBLE keeps the strip's space in the parent layout.
	 */
	public void hide() {
		main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the extra height added when due and total are stacked: saveHigh when viewHigh was
	 * doubled, otherwise 0.
	 */
	public int getHeight() {
		int height = saveHigh != viewHigh ? viewHigh - saveHigh : 0;
		return height;
	} 	
	/**
	 * Replaces the right-hand total or previous change view with a new ChangeView and leaves the
	 * location label in place. change is stored first because ChangeView reads it during
	 * construction. Before initialize, layout is null and nothing happens.
	 */
	public void showChange(double change) {	
		if(program == null)
			return;
		
		if(layout != null) {
			if(total != null)
				layout.removeView(total);
			if(changeView != null)
				layout.removeView(changeView);
			this.change = change;
	        changeView = new ChangeView(program.getContext());
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(15, 0, 15, 0);
	        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	        layout.addView(changeView, params);
	        layout.invalidate();
	        main.requestLayout();
		}
	}
	
	/**
	 * Single-row table showing the "Change:" literal and the change amount in the total font and
	 * size.
	 */
	class ChangeView extends TableLayout {
		DecimalFormat decimal = null;
		
		public ChangeView(Context context) {
			super(context);
			
			DecimalFormatSymbols sym = new DecimalFormatSymbols();
			// The pattern puts the currency literal and a space before both parts, with an
			// explicit minus for negatives; if the literal is "$", 12.5 formats as "$ 12.50" and
			// -3 as "$ -3.00".
			String posFormat = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
			decimal = new DecimalFormat(posFormat);

			TableRow row = new TableRow(context);
		        
			TextView changeText = new TextView(context);
			changeText.setTextColor(textcolor);
			changeText.setTextSize(textSize);
			changeText.setTypeface(totalTypeface);
			changeText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			changeText.setText(program.getLiteral("Change:") + " " + decimal.format(change));
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;
			params.weight = 1;
			params.setMargins(0, 0, 0, 0);
			row.addView(changeText, params);
			
		    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		    layoutParams.gravity = Gravity.BOTTOM;
		    layoutParams.weight = 1;
		    
			addView(row, layoutParams);
		}		
	}
	/**
	 * Single-row table built once from the current order. It holds an optional discount cell, then
	 * the value column, then the label column; due and total share the value and label columns as
	 * two stacked lines.
	 */
	class TotalView extends TableLayout {
		DecimalFormat decimal = null;
		
		public TotalView(Context context) {
			super(context);

			DecimalFormatSymbols sym = new DecimalFormatSymbols();
			String posFormat = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
			decimal = new DecimalFormat(posFormat);
        
	        TableRow row = new TableRow(context);
	        
			TextView totalText = new TextView(context);
	        totalText.setTypeface(totalTypeface);
	        totalText.setTextColor(textcolor);
			totalText.setTextSize(textSize);
			totalText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			TextView dueText = new TextView(context);
	        dueText.setTypeface(totalTypeface);
			dueText.setTextSize(textSize);
			dueText.setGravity(Gravity.RIGHT);
			dueText.setTextColor(textcolor);
			TextView totalView = new TextView(context);
	        totalView.setTypeface(totalTypeface);
	        totalView.setTextColor(textcolor);
			totalView.setTextSize(textSize);
			totalView.setGravity(Gravity.RIGHT);
			
			String values = "";
			String desc = "";
			String totalValues = "";
			String totalDesc = "";
			
			Tender priorTender = null;
			
			// Amount of the "G" tender linked to the most recent card tender, added to the order total
			double storedValueCardAmount = 0.0;
			
			// Keeps the card tender (non-empty cardNumber) with the latest created time; on a tie
			// the earlier one in the list is kept.
			if(currentOrder != null && currentOrder.tenderings != null) {
				int count = program.getCurrentOrder().tenderings.size();
				for(int i = 0; i < count; ++i) {
					Tender tender = program.getCurrentOrder().tenderings.get(i);
					if(priorTender == null && tender.cardNumber.isEmpty() == false) {
						priorTender = tender;
					}
					else {
						if(tender.cardNumber.isEmpty() || tender.created <= priorTender.created)
							continue;
						priorTender = tender;
					}
				}
				
				// Takes the amount of the first tender whose status contains "G" and whose
				// masterId matches that card tender's id.
				if(priorTender != null) {
					for(int i = 0; i < count; ++i) {
						Tender tender = program.getCurrentOrder().tenderings.get(i);
						if(tender.status.contains("G") && tender.masterId == priorTender.id) {
							storedValueCardAmount = tender.amount;
							break;
						}
					}
				}
			}
				
			
			// Amount due is the order total minus all tendered amounts; for example, a total of 50
			// with 20 tendered shows "$ 30.00".
			if(currentOrder != null) {
				if(showAmountDue == true || (showAmountDue == false && showTotal == false)) {
					desc = " " + program.getLiteral("Due:");
					dueText.setText(desc);

					double amountDue =  currentOrder.total - program.getTenderTotal();
					
					values = decimal.format(amountDue);
					totalView.setText(values);
				}
				// With both flags on, labels and values are joined with newlines, due first. For
				// example, the labels read " Due:\n Order Total:" and the values read "$ 30.00\n$
				// 50.00" when the stored-value amount is 0.
				if(showTotal == true) {
					totalDesc = (desc.isEmpty() ? " " +  program.getLiteral("Order Total:") : desc + "\n " + program.getLiteral("Order Total:"));
					dueText.setText(totalDesc);
					totalValues = (values.isEmpty() ? decimal.format(currentOrder.total + storedValueCardAmount) : values + "\n" + decimal.format(currentOrder.total + storedValueCardAmount));
					totalView.setText(totalValues);
					dueText.setEnabled(true);
				}
			}
			else {
				// With no order the label follows the same flag choice and the value is always
				// 0.00; the label is disabled.
				if(showAmountDue == true || (showAmountDue == false && showTotal == false)) {
					desc = " " + program.getLiteral("Due:");
				}
				else if(showTotal == true) {
					desc = " " + program.getLiteral("Order Total:");
				}
				dueText.setText(desc);
				totalValues = decimal.format(0.0);
				totalView.setText(totalValues);
				dueText.setEnabled(false);
			}
			
			// The discount cell is given the full strip height viewHigh, while the value and label
			// cells use their own sizing below.
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, viewHigh);
			params.weight = 1;
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			params.setMargins(0, 0, 10, 0);
			// Show the order discount
			if(showDiscount && currentOrder != null && (currentOrder.discountAmount < -.0001 || currentOrder.discountAmount > .0001)) {
				String discount = " " + program.getLiteral("Discount");
				discount = "\n(" + currentOrder.discountPercent * 100 + "%) " + decimal.format(currentOrder.discountAmount) + discount;
				totalText.setText(discount);
				totalText.setTextSize(textSize);
				row.addView(totalText, params);
			}
			// Show the Value
			params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			params.setMargins(0, 0, 0, 0);
			row.addView(totalView, params);
			params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			row.addView(dueText, params);
			
		    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		    layoutParams.gravity = Gravity.BOTTOM;
		    layoutParams.weight = 1;

			addView(row, layoutParams);
		}
	}

}
