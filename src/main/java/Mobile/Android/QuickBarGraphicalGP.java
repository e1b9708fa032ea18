/*
 * Builds a bar of image-backed buttons laid out as a grid over the activity. initialize must run
 * first: it creates the container views, turns percentage properties into pixel sizes and cell
 * sizes, and attaches the container to the activity. addView gives each button a pressed/normal
 * background chosen by its type and orientation, and queues it in barViews. showBar then rebuilds
 * a GridView whose adapter hands back those same queued buttons. hide makes the bar invisible.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuickBarGraphicalGP implements QuickBarBase{

	/**
	 * Full-screen overlay added to the activity in initialize; showBar places layout inside it
	 * using margins.
	 */
	FrameLayout main = null;
	LinearLayout layout = null;
	GridView gridView = null;
	/**
	 * Position and size as percentages of the device screen, read from properties in initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel equivalents of the percentages, computed in initialize.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textSize = 20;
	boolean portrait = true;
	/**
	 * Buttons in the order addView received them; the grid shows them in this order.
	 */
	ArrayList barViews = null;
	Typeface typeface = null;
	AccuPOSCore program = null;
	int columns = 0;
	int rows = 0;
	/**
	 * Pixel size of one grid cell, also used to size each background image.
	 */
	int columnWide = 0;
	int rowHigh = 0;
	int background = Color.GRAY;
	int textColor = Color.BLACK;
	/**
	 * Last added button whose type contains "Customer"; stays null if there is none.
	 */
	QuickBarButton customerButton = null;
	/**
	 * Scratch fields reused by every addView call, not per-button state.
	 */
	Drawable buttonDrawable = null;
	Drawable buttonDrawablePressed = null;
	
	public QuickBarGraphicalGP(AccuPOSCore owner){
		
		program = owner;
		barViews = new ArrayList();
		
	}
	
	
	
	//Implement QuickBarBase Methods Here
	
	
	
	
	//Add the passed in button to the Quick Bar (It will not be shown until a call to ShowBar is made).	
	public void addView(Button newButton){
	
		QuickBarButton quickBarButton = (QuickBarButton) newButton;

		String type = quickBarButton.type;
		
		//Set the Background image
		buttonDrawable = null;
		// Both drawable fields are shared across calls, so they are cleared here. Otherwise a type
		// with no image branch would inherit the previous button's images instead of reaching the
		// generic fallback.
		buttonDrawablePressed = null;
		
		// Each matching type loads its landscape or portrait image sized to one cell (columnWide x
		// rowHigh). It then derives the pressed image from a pressed-image name plus that normal
		// drawable.
		if (type.equalsIgnoreCase("LoadSave")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_LOAD_ORDER_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_LOAD_ORDER_PORTRAIT_BUTTON", columnWide, rowHigh, "");
			
			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_LOAD_ORDER_BUTTON_PRESSED", buttonDrawable,false);
		
		}
		
		if (type.equalsIgnoreCase("CancelSale")){
			
			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_CANCEL_SALE_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_CANCEL_SALE_PORTRAIT_BUTTON", columnWide, rowHigh, "");
			
			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_CANCEL_SALE_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		// Types with empty branches like this one set no images, so they fall through to the
		// generic button images below.
		if (type.equalsIgnoreCase("Reprint")){
		}
		
		if (type.equalsIgnoreCase("Customer")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_CUSTOMER_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_CUSTOMER_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_CUSTOMER_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		if (type.equalsIgnoreCase("Price")){
			
			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_PRICE_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_PRICE_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_PRICE_BUTTON_PRESSED", buttonDrawable,false);

		}

		if (type.equalsIgnoreCase("Quantity")){
			
			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_QUANTITY_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_QUANTITY_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_QUANTITY_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		if (type.equalsIgnoreCase("RepeatItem")){
		}
		
		if (type.equalsIgnoreCase("Printer")){
		}
		
		if (type.equalsIgnoreCase("PriceCheck")){
			
			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_PRICE_CHECK_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_PRICE_CHECK_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_PRICE_CHECK_BUTTON_PRESSED", buttonDrawable,false);

		}

		if (type.equalsIgnoreCase("ItemSearch")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_ITEM_SEARCH_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_ITEM_SEARCH_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_ITEM_SEARCH_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		if (type.equalsIgnoreCase("AccuSHIFT")){
		}
		
		if (type.equalsIgnoreCase("ReturnSale")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_RETURN_SALE_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_RETURN_SALE_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_RETURN_SALE_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		if (type.equalsIgnoreCase("OtherPayment")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_OTHER_PAYMENT_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_OTHER_PAYMENT_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_OTHER_PAYMENT_BUTTON_PRESSED", buttonDrawable,false);

		}

		if (type.equalsIgnoreCase("LogOut")){
		}
		
		if (type.equalsIgnoreCase("ExactCash")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_EXACT_CASH_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_EXACT_CASH_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_EXACT_CASH_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		if (type.equalsIgnoreCase("SavePrint")){
		}
		
		if (type.equalsIgnoreCase("ComoScan")){
		}
		
		if (type.equalsIgnoreCase("ComoBenefit")){
		}

		if (type.equalsIgnoreCase("SelectSalesRep")){
		}
		
		if (type.equalsIgnoreCase("EMV")){
	
			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_EMV_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_EMV_PORTRAIT_BUTTON", columnWide, rowHigh, "");
			
			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_EMV_BUTTON_PRESSED", buttonDrawable,false);

		}
	
		if (type.equalsIgnoreCase("ShowOrder")){
		}

		if (type.equalsIgnoreCase("SaleDiscount")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SALE_DISCOUNT_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SALE_DISCOUNT_PORTRAIT_BUTTON", columnWide, rowHigh, "");
			
			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_SALE_DISCOUNT_BUTTON_PRESSED", buttonDrawable,false);

		}

		if (type.equalsIgnoreCase("AddTip")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_GRATUITY_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_GRATUITY_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_GRATUITY_BUTTON_PRESSED", buttonDrawable,false);

		}

		if (type.equalsIgnoreCase("CarryOut")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_CARRYOUT_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_CARRYOUT_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_CARRYOUT_BUTTON_PRESSED", buttonDrawable,false);

		}

		if (type.equalsIgnoreCase("Delivery")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_DELIVERY_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_DELIVERY_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_DELIVERYY_BUTTON_PRESSED", buttonDrawable,false);

		}

		if (type.equalsIgnoreCase("OutboundOrders")){
		}

		if (type.equalsIgnoreCase("OrderId")){
			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_ORDER_ID_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_ORDER_ID_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_SCANNER_BUTTON_PRESSED", buttonDrawable,false);
		}
		
		// PAXScan and CameraScan both use the same scanner images.
		if (type.equalsIgnoreCase("PAXScan")){
			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SCANNER_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SCANNER_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_SCANNER_BUTTON_PRESSED", buttonDrawable,false);
		}
		
		if (type.equalsIgnoreCase("CameraScan")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SCANNER_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SCANNER_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_SCANNER_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		if (type.equalsIgnoreCase("SaleAdjust")){

			if (portrait == false)
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SET_PRICE_BUTTON", columnWide, rowHigh, "");
			else
				buttonDrawable = program.getGraphicImage("QUICK_BAR_SET_PRICE_PORTRAIT_BUTTON", columnWide, rowHigh, "");

			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_SET_PRICE_BUTTON_PRESSED", buttonDrawable,false);

		}
		
		
		// Covers empty branches, types that match no branch, and any lookup that yields null, all
		// of which get the generic quick-bar images.
		if ((buttonDrawable == null) || (buttonDrawablePressed == null)){

			buttonDrawable = program.getGraphicImage("QUICK_BAR_BUTTON", columnWide, rowHigh, "");
			buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_BUTTON_PRESSED", buttonDrawable,false);
		}

		// StateListDrawable uses the first entry whose states match, so pressed must come first;
		// the empty state array matches anything and acts as the default.
		StateListDrawable draw = new StateListDrawable();
		draw.addState(new int[] {android.R.attr.state_pressed}, buttonDrawablePressed);
        draw.addState(new int[] {android.R.attr.state_focused}, buttonDrawable);
	    draw.addState(new int[] { }, buttonDrawable);
	    
  		newButton.setBackgroundDrawable(draw); 

		// The button is only stored here; it appears on screen at the next showBar.
		barViews.add(newButton);
		// This check is case-sensitive, unlike the branches above; a later matching button
		// replaces an earlier one.
		if (quickBarButton.type.contains("Customer")) {
            customerButton = quickBarButton;
        }
	}

	
	//Set the customer button text to the provided, if showCustomerName is true and a 
	//customer button has been added.
	public void setCustomerButtonText(String newText){
		
		// Does nothing unless a customer button exists and is set to show the customer name.
		if ((customerButton != null) && (customerButton.showCustomerName))
		{
			if ((newText != null) && (!newText.isEmpty()))
			{
                // Names over 15 characters are cut: a 20-character name becomes its first 15
                // characters plus "...", 18 in all.
                if(newText.length() > 15) {
                    newText = newText.substring(0, 15) + "...";
                }
				customerButton.setText(newText);
			}
			else
			{
				// A null or empty name restores the button's default text.
				customerButton.setText(customerButton.defaultCustomerButtonText);
			}
		}
	}
	
	//Show the buttons in the barViews array.
	public void showBar(){
		
		// The layout and main views are created in initialize, so that must have run before this
		// method.
		if ((program == null) || (barViews == null))
			return;
		
		layout.removeAllViews();
		
		// A new GridView is built on each call, so changes to barViews or cell sizes since the
		// last call take effect.
		gridView = new GridView(program.getContext());
		
		gridView.setFocusable(false);
		gridView.setBackgroundColor(background);
		gridView.setPadding(0, 0, 0, 0);
		// With NO_STRETCH, cells keep exactly columnWide pixels instead of growing to fill the
		// row.
		gridView.setColumnWidth(columnWide);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(columns);
		// The one-pixel gaps match the one pixel per column and row that initialize subtracts when
		// computing cell sizes.
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setFocusable(false);
		
		QuickBarAdapter adapter = new QuickBarAdapter();
		gridView.setAdapter(adapter);

		// Clearing both containers before re-adding keeps a repeated showBar from stacking
		// duplicate grids.
		main.removeAllViews();
        layout.requestLayout();

        // Margins inside the full-screen overlay place the bar at viewLeft, viewTop, with size
        // viewWide x viewHigh.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;

        program.getActivity().getResources().getIdentifier("tabon", "drawable",
                program.getActivity().getPackageName());

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(viewWide, viewHigh);
        param2.gravity = Gravity.TOP;
        param2.weight = 1;
        param2.setMargins(0, 0, 0, 0);

        layout.addView(gridView, param2);
        layout.setPadding(0, 0, 0, 0);

        main.addView(layout, params);

        main.setVisibility(View.VISIBLE);
        // Brings the overlay above the activity's other content views.
        main.bringToFront();

	}
	/**
	 * Serves the stored buttons themselves as grid cells.
	 */
	class QuickBarAdapter extends BaseAdapter {

	    public QuickBarAdapter() {

	    }
	    
	    public int getCount() {

	    	if (barViews == null) {
	            return 0;
	        } else {
	            return barViews.size();
	        }
	        
	    }

	    /**
	     * Items are never looked up by position or id; getView reads barViews directly.
	     */
	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {

	    	// convertView is ignored and the same stored Button is returned for its position. It
	    	// is re-sized and re-styled every time the grid asks for it.
	    	Button menuButton = (Button) barViews.get(position);
        	menuButton.setHeight(rowHigh);
        	menuButton.setWidth(columnWide);
        	menuButton.setTextColor(textColor);
        	menuButton.setTextSize(textSize);
        	menuButton.setTypeface(typeface);
        	menuButton.setPadding(0, 0, 0, 0);
        	menuButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        	
	    	QuickBarButton qb = (QuickBarButton) menuButton;
        	// The label is recomputed on each getView: "Save & Print" when the current order has
        	// line items, otherwise "Print". LoadSave below follows the same rule with Save Order
        	// and Load Order.
        	if (qb.type.equalsIgnoreCase("SavePrint")){
        		
        		Order order = program.getCurrentOrder();
        		if ((order != null) && (!order.lineItems.isEmpty()))
        			qb.setText(program.getLiteral("Save & Print"));
        		else
        			qb.setText(program.getLiteral("Print"));

        	}

        	if (qb.type.equalsIgnoreCase("LoadSave")){
        		Order order = program.getCurrentOrder();
        		if ((order != null) && (!order.lineItems.isEmpty()))
        			qb.setText(program.getLiteral("Save Order"));
        		else
        			qb.setText(program.getLiteral("Load Order"));
        	}

        	
        	return menuButton;
	                
	    }
	    
	}
	
	
	//Hide the display of this QuickBar.
	public void hide(){
		
		// Null-guarded, so calling hide before initialize does nothing.
		if (main != null)
			main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Pixel height from initialize; 0 if properties were null or initialize has not run.
	 */
	public int getHeight(){
		return viewHigh;
	}
	
	/**
	 * The views are created even when properties is null. In that case sizes stay 0 and the
	 * overlay is never added to the activity.
	 */
	public void initialize(Hashtable properties){
		
		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Numeric properties go through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException; missing or empty values keep the field defaults.
		if (properties != null){

			String prop = "";
			prop = (String) properties.get("Top");
			if ((prop != null) && (prop.length() > 0))
				top = Integer.parseInt(prop);
			prop = (String) properties.get("Left");
			if ((prop != null) && (prop.length() > 0))
				left = Integer.parseInt(prop);
			prop = (String) properties.get("Width");
			if ((prop != null) && (prop.length() > 0))
				width = Integer.parseInt(prop);
			prop = (String) properties.get("Height");
			if ((prop != null) && (prop.length() > 0))
				height = Integer.parseInt(prop);

			//Should QuickBar be dispalyed in Portrait or Landscape?
			prop = (String) properties.get("Orientation");
			// Only "Landscape", in any case, switches to landscape; any other value leaves
			// portrait unchanged.
			if ((prop != null) && (prop.compareToIgnoreCase("Landscape") == 0))
				portrait = false;
			
			// Screen size depends on the orientation just chosen, so this must follow the
			// Orientation check.
			Point point = program.getDeviceScreenSize(portrait, false);
			int deviceWide = point.x;
			int deviceHigh = point.y;
			
			// Integer division happens before Math.round, so results are truncated: width 50 on a
			// 1081-pixel screen gives 54050 / 100 = 540. Afterwards, on a PAX E800, viewTop is
			// lowered by one, moving the bar up one pixel.
			viewWide = Math.round((width * deviceWide) / 100);
			viewHigh = Math.round((height * deviceHigh) / 100);
			viewTop = Math.round((top * deviceHigh) / 100);
			viewLeft = Math.round((left * deviceWide) / 100);
			
			//Special for PAX.
			if ((Build.MANUFACTURER.contains("PAX")) && (Build.MODEL.contains("E800")))
				viewTop = viewTop - 1;

			// Colors are read here and applied later by showBar and getView.
			background = program.getBackgroundColor("QUICK_BAR_BACKGROUND");
			textColor = program.getTextColor("QUICK_BAR");
						
			Font font;
			
			if (portrait)
				font = program.getFont("NORMAL", "QUICK_BAR_GRAPHICAL_PORTRAIT_BUTTON");
			else
				font = program.getFont("NORMAL", "QUICK_BAR_GRAPHICAL_BUTTON");
				
			// The int cast drops any fractional part of the font size.
			textSize = (int) font.size;
			typeface = font.typeface;

			//Columns
			prop = (String) properties.get("Columns");
			// Columns and Rows must be positive when properties are given, since the cell-size
			// division below uses them as divisors and 0 throws ArithmeticException.
			if ((prop != null) && (prop.length() > 0))
				columns = Integer.parseInt(prop);

			//Rows
			prop = (String) properties.get("Rows");
			if ((prop != null) && (prop.length() > 0))
				rows = Integer.parseInt(prop);

			// One pixel per column is removed for the grid spacing: viewWide 800 with 4 columns
			// gives (800 - 4) / 4 = 199.
			columnWide = (viewWide - columns) / columns;
			rowHigh = (viewHigh - rows) / rows;

	        // The overlay fills the activity; only the bar inside it is positioned by margins.
	        program.getActivity().addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
		}
	}
	
}
