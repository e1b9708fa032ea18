/*
 * Shows a dialog that lists the positive-quantity lines of an invoiced order so the user can tick
 * the ones to return, then builds return line items and passes them to
 * program.startNewReturnOrder. initialize must run first: it turns percentage placement parameters
 * into pixel sizes and builds the view tree, and onCreate later applies the stored position to the
 * window. showScreen merges the order's lines into ReceiptItem rows, wraps each row in a
 * ReceiptItemPanel and shows the dialog. Ticking a row can split it into single-unit rows, and a
 * ticked or unticked master line passes its state to its follow-on lines, which are linked by
 * masterItemId. On accept, the user is first asked about cheaper rows of the same item, and then
 * finishCreatingReturnSalesOrder negates quantities on the order's own LineItem objects.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class ReturnSalesViewGP extends Dialog implements ReturnSalesViewBase {
	AccuPOSCore program = null;
	ScrollView lineItemsScroll = null;
	LinearLayout lineItemsLayout = null;
	LinearLayout tableHeaderLayout = null;
	LinearLayout footerLayout = null;
	LinearLayout buttonsLayout = null;
	LinearLayout main = null;
	LinearLayout mainView = null;
	LinearLayout lineView = null;
	TextView headingView = null;
	TextView returnedView = null;
	/**
	 * Placement read from the parameters, as percentages of the device screen; they are converted
	 * to the pixel fields below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and position of the content area, derived in initialize and applied to the window
	 * in onCreate.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra window border, in pixels, added on each side around the content area.
	 */
	int pad = 16;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;
	DecimalFormat decimal = null;
	int headingTextSize;
	int rowHeaderTextSize;
	int rowTextSize;
	int headingTextColor = Color.BLACK;
	int rowHeaderTextColor = Color.BLACK;
	int rowTextColor = Color.BLACK;
	Typeface typeface;
	/**
	 * Grid units derived from the view size: row is one fourteenth of the height and column one
	 * seventh of the usable width.
	 */
	int row = 0;
	int column = 0;
	int scrollHeight = 0;
	int buttonHeight = 0;
	int buttonWidth = 0;
	Order invoicedOrder;
	int checkBoxWidth = 0;
	/**
	 * ReceiptItem rows in display order; itemizeLineItem and the follow-on helpers edit this list
	 * in place.
	 */
	Vector receiptItems = null;
	/**
	 * ReceiptItemPanel views built from receiptItems; the close paths reset it to null so the
	 * selected count reads zero.
	 */
	Vector itemList = null;
	/**
	 * Descriptions still waiting for a cheaper-item prompt; the list is consumed from its end and
	 * set to null once it is empty.
	 */
	Vector cheaperItems = null;
	
	Drawable returnItemButtonOffDrawable = null;
	Drawable returnItemButtonOnDrawable = null;

	public ReturnSalesViewGP(AccuPOSCore parentActivity) {
		super(parentActivity.getContext());
		// requestWindowFeature has to come before any content is set, and setContentView only runs
		// later, in initialize.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		program = parentActivity;
		// Always two decimals with a leading minus for negatives, e.g. 3 prints "3.00" and -1.5
		// prints "-1.50".
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
	
    /**
     * Runs when the dialog is first shown, so initialize must already have filled viewLeft,
     * viewTop, viewWide and viewHigh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	       super.onCreate(savedInstanceState);
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	       // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner; the
	       // window is pad larger on every side, e.g. viewWide 800 and pad 16 give width 832, and
	       // y moves up by pad so the content lines up with viewTop.
	       lp.x = viewLeft; 
	       lp.y = viewTop - pad;
	       lp.width = viewWide + (pad * 2);
	       lp.height = viewHigh + (pad * 2);
	       lp.gravity = Gravity.TOP + Gravity.LEFT;
	       lp.horizontalMargin = 0;
	       lp.verticalMargin = 0;
	       lp.horizontalWeight = 1;
	       lp.verticalWeight = 1;
	       getWindow().setAttributes(lp);
	       WindowManager.LayoutParams params = getWindow().getAttributes();
    }

	/**
	 * Restores the program's orientation, closes the dialog, drops the panels and restarts the mag
	 * reader; the cancel button uses this path too.
	 */
	public void onBackPressed()
	{
		program.reorient();
		this.dismiss();
		itemList = null;
		program.startMagReader();
	}
	
	/**
	 * Same close path as back but without reorienting; the accept button calls it right after
	 * createReturnSalesOrder.
	 */
	public void hide()
	{
		this.dismiss();
		itemList = null;
		program.startMagReader();
	}
	
	
	/**
	 * Reads placement and orientation, loads fonts, colours and images, and builds the whole view
	 * hierarchy once; showScreen only refills the line-item rows.
	 */
	@SuppressWarnings({ "deprecation", "rawtypes" })
	@Override
	public void initialize(Hashtable wparms) {
	    Drawable screenBG;
	    Drawable separatorLine;

		DecimalFormatSymbols symbols = new DecimalFormatSymbols();  
		String currency = program.getLiteral("$");
		// With no parameters, every size stays zero, so the layouts below are built with zero
		// dimensions.
		if (wparms != null)
		{
			String s = (String)wparms.get("Top");
			if (s != null && s.length() > 0)
				top = Integer.parseInt(s);

			s = (String)wparms.get("Left");
			if (s != null && s.length() > 0)
				left = Integer.parseInt(s);

			s = (String)wparms.get("Width");
			if (s != null && s.length() > 0)
				width = Integer.parseInt(s);
			
			s = (String)wparms.get("Height");
			if (s != null && s.length() > 0)
				height = Integer.parseInt(s);
						
			// Only a case-insensitive match on Landscape clears portrait; showScreen reuses the
			// flag to set the program's orientation.
			s = (String)wparms.get("Orientation");
			if (s.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
		    Point sz = program.getDeviceScreenSize(portrait,true);
		    screenWidth = sz.x;
		    screenHeight = sz.y;
			// Integer arithmetic truncates before Math.round sees the value, e.g. screenWidth 1280
			// and width 75 give 960.
			viewWide = Math.round(((screenWidth * width) / 100));
			viewHigh = Math.round(((screenHeight * height) / 100));
			viewLeft = Math.round(((screenWidth * left) / 100)); 
			viewTop = Math.round(((screenHeight * top)  / 100));
			Font headingFont = program.getFont("NORMAL", "RETURN_SALES_HEADING");
			Font rowHeaderFont = program.getFont("NORMAL", "RETURN_SALES_ROW_HEADER");
			Font rowFont = program.getFont("NORMAL", "RETURN_SALES_ROW");
			rowHeaderTextSize = (int)rowHeaderFont.size;
			rowTextSize = (int)rowFont.size;
			headingTextSize = (int)headingFont.size;
			typeface = headingFont.typeface;
			rowHeaderTextColor = program.getTextColor("RETURN_SALES_ROW_HEADER");
			rowTextColor = program.getTextColor("RETURN_SALES_ROW");
			headingTextColor = program.getTextColor("RETURN_SALES_HEADING");
			// One twentieth of the width is kept as side margins and the rest is split into seven
			// columns, e.g. viewWide 960 gives (960 - 48) / 7 = 130.
			column = (viewWide - (viewWide / 20)) / 7;
			// Worked with viewHigh 700: row 50, scroll area 8.5 rows = 425, buttons 75 high;
			// heading 2 + table header 1 + list 8.5 + buttons 2 use 13.5 of the 14 rows.
			row = viewHigh / 14;
			scrollHeight = (row * 8) + (row / 2);
			buttonHeight = row + (row / 2);
			buttonWidth = viewWide / 4;
		}			

		screenBG = program.getGraphicImage("RETURN_SALES_SCREEN_BG", viewWide, viewHigh, "");
		returnItemButtonOffDrawable  = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_OFF",0,0,""); 
		returnItemButtonOnDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_ON",0,0,"");
	    separatorLine = program.getGraphicImage("RETURN_SALES_SEPARATOR_LINE",viewWide-column,1,"");	
	    
	    // The checkbox size comes from the ON image's intrinsic width; without that image
	    // checkBoxWidth stays 0 and each row's checkbox gets zero size.
	    if (returnItemButtonOnDrawable != null)
	    	checkBoxWidth = returnItemButtonOnDrawable.getIntrinsicWidth();
	    
	    // Create the basic structural components
		main = new LinearLayout(program.getContext());
		mainView = new LinearLayout(program.getContext());
		lineView = new LinearLayout(program.getContext());
		lineItemsLayout = new LinearLayout(program.getContext());
		lineItemsScroll = new ScrollView(program.getContext());
		tableHeaderLayout = new LinearLayout(program.getContext());
		footerLayout = new LinearLayout(program.getContext());
		buttonsLayout  = new LinearLayout(program.getContext());
		headingView = new TextView(program.getContext());
		returnedView = new TextView(program.getContext());
		
		// Set the orientation of the basic components
		main.setOrientation(LinearLayout.VERTICAL);
		mainView.setOrientation(LinearLayout.HORIZONTAL);
		lineItemsLayout.setOrientation(LinearLayout.VERTICAL);
		lineView.setOrientation(LinearLayout.HORIZONTAL);
		tableHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Set background and/or layout properties of the main view  
		main.setBackground(screenBG);
		lineView.setBackground(separatorLine);
		lineItemsScroll.setScrollbarFadingEnabled(false);

		// Set the screen size and display the screen
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(viewWide, viewHigh);
		// main becomes the root here, so views added to it further down still appear.
		setContentView(main, flp);

		
		// Create the header LinearLayoutParameters
		LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(viewWide,row * 2);
		lpParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lpParams.setMargins(0, 0, 0, 0);;
		headingView.setTextSize(headingTextSize);
		headingView.setGravity(Gravity.CENTER);
		headingView.setTypeface(typeface);
		headingView.setPadding(0,0,0,0);
		headingView.setText(program.getLiteral("Select Items that need to be Returned"));
		headingView.setTextColor(headingTextColor);
		main.addView(headingView,lpParams);

		// Create the layout parameters that will be used for each text box
		lpParams = new LinearLayout.LayoutParams(column-(column/10),row);
		lpParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lpParams.setMargins(column/2, 0, 0, 0);
		TextView tv =  new TextView(program.getContext());
		tv.setId(104);
		tv.setTextSize(rowHeaderTextSize);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setTypeface(typeface);
		tv.setPadding(0,0,0,0);
		tv.setText(program.getLiteral("Selected"));
		tv.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(tv,lpParams);

		lpParams = new LinearLayout.LayoutParams(column * 3,row);
		lpParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lpParams.setMargins(0, 0, 0, 0);
		tv =  new TextView(program.getContext());
		tv.setId(107);
		tv.setTextSize(rowHeaderTextSize);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setTypeface(typeface);
		tv.setPadding(0,0,0,0);
		tv.setText(program.getLiteral("Item Description"));
		tv.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(tv,lpParams);
		
		lpParams = new LinearLayout.LayoutParams(column-(column/10),row);
		lpParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lpParams.setMargins(0, 0, 0, 0);
		tv =  new TextView(program.getContext());
		tv.setId(106);
		tv.setTextSize(rowHeaderTextSize);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTypeface(typeface);
		tv.setPadding(0,0,0,0);
		tv.setText(program.getLiteral("Qty"));
		tv.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(tv,lpParams);
		
		lpParams = new LinearLayout.LayoutParams(column,row);
		lpParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		lpParams.setMargins(0, 0, 0, 0);
		tv =  new TextView(program.getContext());
		tv.setId(105);
		tv.setTextSize(rowHeaderTextSize);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTypeface(typeface);
		tv.setPadding(0,0,0,0);
		tv.setText(program.getLiteral("Price"));
		tv.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(tv,lpParams);
		
		// Create the footer views and buttons
		lpParams = new LinearLayout.LayoutParams(buttonWidth,buttonHeight);
		lpParams.gravity = Gravity.CENTER_VERTICAL;
		lpParams.setMargins(buttonWidth/5,0,0,0);
		Button btn = new Button(program.getContext());
		
		// Cancel shares onBackPressed, so it reorients, clears itemList and restarts the reader.
		View.OnClickListener mlsnr = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onBackPressed();
			}
		};
		btn.setOnClickListener(mlsnr);		

		
		btn.setLayoutParams(lpParams);
		Drawable buttonNormal = program.getGraphicImage("RETURN_SALES_CANCEL_BUTTON",buttonWidth,buttonHeight,"");
		Drawable buttonPressed = program.getPressedStateImage("RETURN_SALES_CANCEL_DOWN", buttonNormal, true);
		// StateListDrawable uses the first state set that matches, so pressed wins over focused
		// and enabled; the empty fallback set is only reached by a button that is neither enabled
		// nor focused.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, buttonPressed);
		states.addState(new int[] {android.R.attr.state_focused}, buttonNormal);
		states.addState(new int[] {android.R.attr.state_enabled}, buttonNormal);
		states.addState(new int[] {}, buttonPressed);
		btn.setBackgroundDrawable(states);
		btn.setTypeface(typeface);
		btn.setPadding(0, 0, 0, 0);
		this.buttonsLayout.addView(btn);
		
		// The count label fills the gap between the two buttons: with buttonWidth 240 it is 480 -
		// 96 = 384, and 48 + 240 + 384 + 240 + 48 adds up to viewWide 960.
		lpParams = new LinearLayout.LayoutParams((buttonWidth * 2) - ((buttonWidth/5) * 2), row);
		lpParams.gravity = Gravity.CENTER;
		lpParams.setMargins(0, 0, 0, 0);
		this.returnedView.setTextSize(rowTextSize);
		this.returnedView.setGravity(Gravity.CENTER);
		this.returnedView.setTypeface(typeface);
		this.returnedView.setPadding(0,0,0,0);
		this.returnedView.setTextColor(rowTextColor);
		this.buttonsLayout.addView(this.returnedView,lpParams);
		
		lpParams = new LinearLayout.LayoutParams(buttonWidth,buttonHeight);
		lpParams.gravity = Gravity.CENTER_VERTICAL;
		lpParams.setMargins(0, 0, buttonWidth/5, 0);
		btn = new Button(program.getContext());
		// hide runs right after createReturnSalesOrder even when a cheaper-item alert has opened;
		// that alert is its own dialog, and its Yes button shows this one again.
		View.OnClickListener acceptListener = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				createReturnSalesOrder();
				hide();
			}
		};
		btn.setOnClickListener(acceptListener);		
		btn.setTypeface(typeface);
		btn.setLayoutParams(lpParams);
		buttonNormal = program.getGraphicImage("RETURN_SALES_ACCEPT_BUTTON",buttonWidth,buttonHeight,"");
		buttonPressed = program.getPressedStateImage("RETURN_SALES_ACCEPT_DOWN", buttonNormal, true);
		states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, buttonPressed);
		states.addState(new int[] {android.R.attr.state_focused}, buttonNormal);
		states.addState(new int[] {android.R.attr.state_enabled}, buttonNormal);
		states.addState(new int[] {}, buttonPressed);
		btn.setBackgroundDrawable(states);
		btn.requestFocus();
		btn.setTypeface(typeface);
		btn.setPadding(0, 0, 0, 0);
		this.buttonsLayout.addView(btn);
		
		// Layout parameters for the table header, the buttons and the line items
		LinearLayout.LayoutParams lpHeaderParams = new LinearLayout.LayoutParams(viewWide,row);
		lpHeaderParams.setMargins(viewWide/40,0,0,0);
		lpHeaderParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams lpParams2 = new LinearLayout.LayoutParams(viewWide,row * 2);
		lpParams2.gravity = Gravity.LEFT;
		buttonsLayout.setLayoutParams(lpParams2);
		lineItemsLayout.setFocusable(false);
		lpParams = new LinearLayout.LayoutParams(viewWide - (viewWide/20),scrollHeight);
		lpParams.setMargins(viewWide/40,0,0,0);
		lpParams.gravity = Gravity.LEFT;
		lineItemsLayout.setLayoutParams(lpParams);
		// -2 is WRAP_CONTENT, so the inner list grows with its rows while the scroll view stays at
		// scrollHeight and scrolls.
		LinearLayout.LayoutParams lpScrollParams = new LinearLayout.LayoutParams(viewWide - (viewWide/20),-2);
		lineItemsScroll.addView(lineItemsLayout,lpScrollParams);
		mainView.addView(lineItemsScroll,lpParams);
		// The order of addView sets the vertical order: heading, column headers, separator line,
		// scrolling list, then the button row.
		main.addView(tableHeaderLayout,lpHeaderParams);
		
		// Create the layout parameters for line view
		lpParams = new LinearLayout.LayoutParams(viewWide-column,1);
		lpParams.setMargins(column/2, 0, column/2, 0);
		main.addView(lineView,lpParams);		
		
		// Put the line item list on the view
		lpParams = new LinearLayout.LayoutParams(viewWide,scrollHeight);
		lpParams.setMargins(0, 0, 0, 0);
		lpParams.gravity = Gravity.BOTTOM;
		main.addView(mainView,lpParams);
		main.addView(buttonsLayout);
	}
	
	/**
	 * Stores the order for redisplayScreen and finishCreatingReturnSalesOrder, rebuilds the rows,
	 * then switches the program's orientation before showing.
	 */
	public void showScreen(Order order)
	{
		invoicedOrder = order;
		getReceiptItems(order);
		updateSelectedCount();
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		show();
	}
	
	/**
	 * Rebuilds the rows from invoicedOrder, so every tick and split is reset to unticked, merged
	 * rows.
	 */
	public void redisplayScreen() {
		getReceiptItems(invoicedOrder);
		updateSelectedCount();
		show();
	}
	
	/**
	 * Counts ticked rows through the panels rather than receiptItems; a null itemList after a
	 * close shows 0.
	 */
	public void updateSelectedCount() {
		if (itemList != null) {
			int count = 0;
			ReceiptItemPanel p;
			for (int i=0; i<itemList.size(); i++) {
				p = (ReceiptItemPanel)itemList.get(i);
				if (p.receiptItem != null && p.receiptItem.returnItem)
					count++;
			}
		    returnedView.setText(program.getLiteral("# of items selected: ") + count);
		} else {
		    returnedView.setText(program.getLiteral("# of items selected: ") + "0");
		}
	}
	
	/**
	 * Each kept row records i as lineItemRow, its index in order.lineItems, which
	 * finishCreatingReturnSalesOrder uses to pick the LineItem to reuse. When lineItems is null,
	 * receiptItems is not rebuilt.
	 */
	private void getReceiptItems(Order order) {
		ReceiptItem ln;
		LineItem lineItem;
		Item item;
		int j = 0;
		
		if (order.lineItems != null) {
			j = order.lineItems.size();
			receiptItems = new Vector();
			for (int i=0; i<j; i++ ) {
				lineItem = (LineItem)order.lineItems.get(i);
				// Lines with zero or negative quantity are skipped, and so are lines whose item
				// code is not found.
				if (lineItem.quantity <= 0) {
					continue;
				} else {
					item = program.findItemByCode(lineItem.itemId);
					if (item != null) {
					    ln = new ReceiptItem(0, i, lineItem.itemId, false, lineItem.itemDescription, lineItem.quantity, lineItem.price, item.scale);
					    ln.lineId = lineItem.id;
					    ln.masterItemId = lineItem.masterItem;
					    addToReceiptItemsList(ln);
					}
				}
			}
		}
		setItems();
	}
	
	/**
	 * Merges a new row into an existing one only when the itemId matches, the existing row neither
	 * has follow-ons nor is a follow-on (masterItemId 0), and the absolute prices are equal;
	 * otherwise the row is appended.
	 */
	private void addToReceiptItemsList(ReceiptItem ln) {
		int j = 0;
		if (receiptItems.isEmpty()) {
			receiptItems.add(ln);
		} else {
			j = receiptItems.size();
			ReceiptItem item = null;
			int i;
			for (i=0; i<j; i++) {
				item = (ReceiptItem)receiptItems.get(i);
				if (item.itemId != null && item.itemId.equals(ln.itemId) && !hasFollowOns(item.lineId) && item.masterItemId == 0) {
					if (Math.abs(item.price) == Math.abs(ln.price)) {
					   item.quantity += ln.quantity;
					   // Quantities are doubles, so a merged total within 0.001 of zero counts as
					   // zero and the row is dropped.
					   if (item.quantity > -.001 && item.quantity < .001)  // Remove item if quantity is zero
						  receiptItems.remove(i); 
					} else {
						// With the same item at a different price the loop stops at the first
						// match, and ln.itemRow takes that row's index i.
						ln.itemRow = i;
						receiptItems.add(ln);
					}
				    break;
				}
			}  // End of for loop
			// Reaching the end without a break leaves i equal to the list size, e.g. with 3 rows
			// and no match ln.itemRow becomes 3, which is the index it is appended at.
			if (i == j) {
				ln.itemRow = i;
				receiptItems.add(ln);
			}
		}
	}
	
	/**
	 * Throws away all row views and rebuilds one panel per ReceiptItem, so a panel's checkbox
	 * always starts from its row's returnItem.
	 */
	private void setItems() {
		ReceiptItem li;
		int numItems;
		ReceiptItemPanel p;
		
		if (lineItemsLayout != null)
			lineItemsLayout.removeAllViews();
		
		// With no rows the list is only cleared: itemList keeps its old contents and show is not
		// called here.
		if (!receiptItems.isEmpty()) {
	        if (itemList == null)
	        	itemList = new Vector();
	        else
	        	itemList.clear();

			numItems = receiptItems.size();
			for (int ix=0; ix<numItems; ix++) {
				li = (ReceiptItem)receiptItems.get(ix);
				p = new ReceiptItemPanel(program.getContext(), li);
				p.setOrientation(LinearLayout.HORIZONTAL);
				p.setLayoutParams(new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT));
				p.setPadding(0,5,0,5);
		        itemList.add(p);
			}
			
		    int j = 0;
		    if (itemList != null)
			    j = itemList.size();
		    for (int ix=0; ix<j; ix++) {
		    	p = (ReceiptItemPanel)itemList.get(ix);
		        lineItemsLayout.addView(p);
		    }
		    
		    show();
		}
	}
	
	/**
	 * Replaces one ticked row holding quantity q with q ticked rows of quantity 1. For example, a
	 * row at index 1 with q 3 and lineId 5 becomes rows with lineIds 5, 6 and 7, and a later row
	 * with lineId 6 moves to itemRow +2 and lineId 8, with its follow-ons repointed to 8.
	 */
	private void itemizeLineItem(ReceiptItem item) {
		ReceiptItem li;
		int quantity = (int)item.quantity; //  Assume whole numbers only
		int j = receiptItems.size();
		
		// Walks backward so the rows after the target are renumbered, and their follow-on links
		// moved, before the new rows that reuse the lower lineIds are inserted; rows before the
		// target stay untouched because of the break.
		for (int ix=j-1; ix>=0; ix--) {
			if (ix == item.itemRow) {
				receiptItems.remove(ix);
				for (int iy=0; iy<quantity; iy++)  {
					li = new ReceiptItem(ix + iy, item.lineItemRow, item.itemId, true, item.itemDescription, 1.0, item.price, item.scalable);
					li.returnItem = true;
					li.lineId = item.lineId + iy;
					li.masterItemId = item.masterItemId;
					receiptItems.add(ix + iy, li);
				}
				break;
			}
			else { // Renumber lineId for subsequent items
				// Every row after the target shifts by q - 1, e.g. q 3 moves its itemRow and
				// lineId up by 2.
				li = (ReceiptItem)receiptItems.get(ix);
				li.itemRow += (quantity - 1);
				updateFollowOnMasterIds(li.lineId, li.lineId + quantity - 1);
				li.lineId += (quantity - 1);
			}
		} // End of for loop
		
		setItems();
	}
	
	/**
	 * Called after a panel toggles its row: it may split the row, pass the master state to
	 * follow-ons, then refresh the count.
	 */
	void setItemSelected(ReceiptItemPanel p) {
		// Only a newly ticked, non-scale row whose quantity is a whole number of at least 2 is
		// split; 2.5 units, 1 unit or any scale item stay as a single row.
		if (p.receiptItem.quantity % 1 == 0 && p.receiptItem.quantity >= 2 && p.receiptItem.returnItem && !p.receiptItem.scalable)
			itemizeLineItem(p.receiptItem);
		if (hasFollowOns(p.receiptItem.lineId)) 
			checkForFollowOns();
		updateSelectedCount();
	}
	
	/**
	 * When any ticked row has a cheaper unticked twin, the prompts run first and creation happens
	 * only after the last one is answered No.
	 */
	private void createReturnSalesOrder() {
	    cheaperItems = checkForCheaperItems();
	    if (cheaperItems == null || cheaperItems.size() == 0)
	    	finishCreatingReturnSalesOrder();
	    else
	    	checkCheaperItems();
	}
	
	// Returns null if not cheaper item or returns a vector of items that 
	// have a cheaper item (by description)
	private Vector checkForCheaperItems() {
		// A ticked row qualifies when an unticked row with the same itemId has a lower raw price;
		// the row's description is collected, not the row.
		Vector cheaperVector = new Vector();
		int j;
		int i;
		int i1;
		ReceiptItem item, item1;
		String lastAdd = "";
		
		j = receiptItems.size();
		for (i=0; i<j; i++) {
			item = (ReceiptItem)receiptItems.get(i);
			if (item.returnItem) {
				for (i1=0; i1<j; i1++) {
					item1 = (ReceiptItem)receiptItems.get(i1);
					if ( item.itemId.equals(item1.itemId) && item.price > item1.price && !item1.returnItem) {
						// lastAdd only blocks repeating the description added just before, so the
						// many matches for one ticked row add its description once.
						if (!lastAdd.equals(item.itemDescription)) {
							lastAdd = item.itemDescription;
							cheaperVector.add(lastAdd);
						}
					}
				}
			}
		}
		if (cheaperVector.size() == 0)
			cheaperVector = null;
		return cheaperVector;
	}
	
	/**
	 * Goes through every panel whose row is a master and pushes that row's returnItem down to its
	 * follow-ons.
	 */
	private void checkForFollowOns() {
		int i;
		int j = itemList.size();
		ReceiptItemPanel p;
		
		for (i=0; i<j; i++) {
			p = (ReceiptItemPanel)itemList.get(i);
			if (hasFollowOns(p.receiptItem.lineId))
				checkForNestedFollowOns(p.receiptItem.lineId, p.receiptItem.returnItem);					
		}
	}
	
	/**
	 * Sets each row linked to lineId to the master's state, then recurses on that row's own
	 * lineId, so chains of follow-ons at any depth take the top state.
	 */
	private void checkForNestedFollowOns(int lineId, boolean itemReturned) {
		int i;
		int j = itemList.size();
		ReceiptItemPanel p;
		
		for (i=0; i<j; i++) {
			p = (ReceiptItemPanel)itemList.get(i);
			// lineId > 0 keeps ordinary rows, whose masterItemId is 0, from matching.
			if (lineId > 0 && p.receiptItem.masterItemId == lineId) {
				boolean lineIsReturned = p.receiptItem.returnItem;
				if (itemReturned && !lineIsReturned)
					p.receiptItem.returnItem = true;
				else if (!itemReturned && lineIsReturned)
					p.receiptItem.returnItem = false;
				checkForNestedFollowOns(p.receiptItem.lineId, itemReturned);		
			}
		}
	}
	
	/**
	 * True when any row names lineId as its master.
	 */
	private boolean hasFollowOns(int lineId) {
		int j;
		boolean isMasterItem = false;
		ReceiptItem rI;
		
		// 0 means no line id; without this check every row with masterItemId 0 would match.
		if (lineId == 0)
			return false;
		
		j = receiptItems.size();
		for (int i=0; i<j; i++) {
			rI = (ReceiptItem)receiptItems.get(i);
			if (rI != null) {
			    if (rI.masterItemId == lineId) {
				    isMasterItem = true;
				    break;
			    }
			}
		}
		return isMasterItem;
	}
	
	/**
	 * Repoints the follow-ons of a row whose lineId is being renumbered during itemizeLineItem.
	 */
	private void updateFollowOnMasterIds(int oldMasterId, int newMasterId) {
		int j;
		ReceiptItem rI;
		
		j = receiptItems.size();
		for (int i=0; i<j; i++) {
			rI = (ReceiptItem)receiptItems.get(i);
			if (rI != null) {
			    if (rI.masterItemId == oldMasterId) {
			    	rI.masterItemId = newMasterId;
			    }
			}
		}
	}

	/**
	 * Reuses the invoiced order's own LineItem objects as the return lines: every quantity is
	 * zeroed first, and only the lines picked by ticked rows are filled in and passed on.
	 */
	private void finishCreatingReturnSalesOrder() {
		int i; 
		int j;
		int i1, j1;
		LineItem lineItem;
	    Date dt = new Date();
	    ReceiptItem rItem = null;
	    
		Vector lineItems = invoicedOrder.lineItems;
		i1 = 0;
		j = receiptItems.size();
		j1 = lineItems.size();
		
		// Zeroing here means lines that no ticked row picks keep quantity 0.
		for (i=0; i<j1; i++) {
			lineItem = (LineItem)lineItems.get(i);
			lineItem.quantity = 0;
		}
		
		// Try to make it so that duplicate return items are combined, and prices should match for any
		// quantity.
		Vector returnItems = new Vector();
		// Ticked rows with the same itemId and exact price fold into one return line, e.g. two
		// split rows at 4.00 give quantity -1 and total -4, then quantity -2 and total -8.
		for (i=0; i<j; i++) {
			rItem = (ReceiptItem)receiptItems.get(i);
			if (rItem.returnItem) {
		        i1 = 0;
		        j1 = returnItems.size();
		        for (i1=0; i1<j1; i1++) {
		        	lineItem = (LineItem)returnItems.get(i1);
			        // A match breaks the loop, leaving i1 below j1, so the new-line branch is
			        // skipped.
			        if (lineItem.itemId.equals(rItem.itemId) && lineItem.price == rItem.price) {
			        	lineItem.quantity += (rItem.quantity * -1);
			        	lineItem.total = Math.abs(lineItem.price) * lineItem.quantity;
			        	lineItem.vat1 = Math.abs(lineItem.vat1) * lineItem.quantity;
			        	lineItem.vat2 = Math.abs(lineItem.vat2) * lineItem.quantity;
			        	lineItem.vatGross = Math.abs(lineItem.vatGross) * lineItem.quantity;
			        	break;
			        } 
		        }
			    if (i1 == j1) {
					// The first ticked row for an item and price takes the order line at its
					// lineItemRow and negates the quantity; total is the absolute price times that
					// negative quantity.
					lineItem = (LineItem)lineItems.get(rItem.lineItemRow);
					lineItem.quantity = rItem.quantity * -1;
					lineItem.total = Math.abs(lineItem.price) * lineItem.quantity;
					
					// The discount item's total is kept positive
					if (invoicedOrder.discountItem != null && invoicedOrder.discountItem.equalsIgnoreCase(lineItem.itemId))
						lineItem.total = Math.abs(lineItem.total);
					
					lineItem.vat1 = Math.abs(lineItem.vat1) * lineItem.quantity;
					lineItem.vat2 = Math.abs(lineItem.vat2) * lineItem.quantity;
					lineItem.vatGross = Math.abs(lineItem.vatGross) * lineItem.quantity;
					// Adding the row index to the current time gives each return line its own
					// created value, and id becomes that index.
					lineItem.created = (dt.getTime() + i);
					lineItem.id = i;
					lineItem.priceChangedBy = "RETURN";
					returnItems.add(lineItem);
			    }
			}
		}
		
		program.startNewReturnOrder(invoicedOrder, returnItems);
	}
	
	// Displays a message indicating there is a cheaper item
	private void displayCheaperMessage(final String thisCheaperItem) {
	    // Asks about one cheaper item. No removes it and moves on to the next through
	    // checkCheaperItems; Yes reshows the list for a new choice.
	    String msgTitle = program.getLiteral("Return Items");
	    String msg = program.getLiteral("There is a cheaper") + " " + thisCheaperItem + " ";
	    String msg2 = program.getLiteral("item that you may want to return instead.");
	    String msg3 = program.getLiteral("Would you like to select the cheaper item?");
	    TextView tv = new TextView(program.getContext());
	    tv.setText(msg + "\n" + msg2 + "\n" + msg3);
	    tv.setGravity(Gravity.CENTER);
	    AlertDialog.Builder b = new AlertDialog.Builder(program.getContext());
	    b.setView(tv);
	    b.setTitle(msgTitle);
	    // Not cancelable, so one of the two buttons has to end the prompt.
	    b.setCancelable(false);
        b.setNegativeButton(program.getLiteral("No") , new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which)
        	{
        		removeCheaperItem(thisCheaperItem);
        		checkCheaperItems();
        	}
        });
        b.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which)
        	{
        		redisplayScreen();
        	}
        });
	    AlertDialog ad = b.create();
        ad.show();
	}
	
	/**
	 * Takes the last pending description, so prompts run from the end of the list; with none left
	 * it builds the return.
	 */
	public void checkCheaperItems() {
		String cheaperItem;
		if (cheaperItems != null && cheaperItems.size() > 0 ) {
		    // The last entry is read without removing it; removeCheaperItem does the removal when
		    // No is chosen.
		    cheaperItem = (String)cheaperItems.get(cheaperItems.size()-1);
		    displayCheaperMessage(cheaperItem);
		} else    
		    finishCreatingReturnSalesOrder();
	}
	
	/**
	 * Removes the last entry equal to s and sets the list to null when it empties, so the next
	 * checkCheaperItems call goes on to build the return.
	 */
	public void removeCheaperItem(String s) {
		int i; 
		String ts;
		int j = cheaperItems.size() - 1;
		for (i=j; i>-1; i--) {
			ts = (String)cheaperItems.get(i);
			if (ts.compareTo(s) == 0) {
				cheaperItems.remove(i);
				if (cheaperItems.size() == 0)
					cheaperItems = null;
				break;
			}
		}
	}
	
	// Represents an item purchased on the original receipt
	public class ReceiptItem {
		/**
		 * itemRow is the row's position as tracked by the split logic, lineItemRow is the index
		 * into the order's lineItems, lineId is the line id, and masterItemId is 0 unless the row
		 * follows another line.
		 */
		public int itemRow;
		public int lineItemRow;
		public String itemId;
		public boolean returnItem;
		public String itemDescription;
		public double quantity;
		public double price;
		public boolean scalable;
		public int lineId = 0;
		public int masterItemId = 0;
		
		public ReceiptItem(int row, int lineRow, String code, boolean returnMe, String desc, double qty, double amt, boolean canScale) {
			itemRow = row;
			lineItemRow = lineRow;
			itemId = code;
			returnItem = returnMe;
			itemDescription = desc;
			quantity = qty;
			price = amt;
			scalable = canScale;
		}
	}
	
	// Extends LinearLayout to add multiple views to a given item row
	class ReceiptItemPanel extends LinearLayout {
		/**
		 * One list row: checkbox, description over three columns, quantity and price, with widths
		 * taken from the outer dialog's column and row.
		 */
		public ReceiptItem receiptItem;
		public CheckBox returnCheckBox = null;
		
		public ReceiptItemPanel(Context context, ReceiptItem lineItem) {
			super(context);
			receiptItem = lineItem;
			final ReceiptItemPanel thisPanel = this;
			returnCheckBox = new CheckBox(context);
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, returnItemButtonOnDrawable);
			states.addState(new int[] {android.R.attr.state_focused}, returnItemButtonOffDrawable);
			states.addState(new int[] {android.R.attr.state_checked}, returnItemButtonOnDrawable);
			states.addState(new int[] {}, returnItemButtonOffDrawable);
			returnCheckBox.setButtonDrawable(states);
			// setOnClickListener, called below, makes the view clickable again, so taps still
			// reach mlsnr.
			returnCheckBox.setClickable(false);;
			returnCheckBox.setPadding(0,0,0,0);
			returnCheckBox.setChecked(receiptItem.returnItem);
			returnCheckBox.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(checkBoxWidth,checkBoxWidth);
			lpParams.gravity = Gravity.CENTER;
			// Centres the box in one column and adds four tenths of a column on the left, e.g.
			// column 130 and box 60 give margin 35 and a left margin of 87.
			int margin = (column - checkBoxWidth) / 2;
			lpParams.setMargins(margin + (column/10)*4, 0, margin, 0);
			
			// Flips the row's flag before setItemSelected, which reads returnItem to decide
			// whether to split or pass the state to follow-ons.
			OnClickListener mlsnr = new OnClickListener() 
			{
				public void onClick(View v) 
				{
					receiptItem.returnItem = !receiptItem.returnItem;
					setItemSelected(thisPanel);
				}
			};
			returnCheckBox.setOnClickListener(mlsnr);		
			
			addView(returnCheckBox, lpParams);
			
			lpParams = new LinearLayout.LayoutParams(column * 3,row);
			lpParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lpParams.setMargins(0, 0, 0, 0);
			TextView tv =  new TextView(program.getContext());
			tv.setTextSize(rowTextSize);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv.setTypeface(typeface);
			tv.setPadding(0,0,0,0);
			tv.setText(receiptItem.itemDescription);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(rowTextColor);
			addView(tv, lpParams);
			
			lpParams = new LinearLayout.LayoutParams(column,row);
			lpParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lpParams.setMargins(0, 0, 0, 0);
			tv =  new TextView(program.getContext());
			tv.setTextSize(rowTextSize);
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tv.setTypeface(typeface);
			tv.setPadding(0,0,0,0);
			// Uses the shared two-decimal format, so 2 units read "2.00".
			tv.setText(decimal.format(receiptItem.quantity));
			tv.setTextColor(rowTextColor);
			
			addView(tv, lpParams);
			
			lpParams = new LinearLayout.LayoutParams(column,row);
			lpParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lpParams.setMargins(0, 0, 0, 0);
			tv =  new TextView(program.getContext());
			tv.setTextSize(rowTextSize);
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tv.setTypeface(typeface);
			tv.setPadding(0,0,0,0);
			tv.setText(decimal.format(receiptItem.price));
			tv.setTextColor(rowTextColor);
			addView(tv, lpParams);
		}	
	}			
}
