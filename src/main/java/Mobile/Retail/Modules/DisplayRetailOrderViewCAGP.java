/*
 * Builds and refreshes an Android order screen for a retail sale: a heading row, a scrolling list
 * of editable line rows, and a centred logo when there is no order. initialize reads placement and
 * format settings from a hashtable, turns screen percentages into pixel sizes and column widths,
 * builds the layout params the rows share, and ends by calling showCurrentOrder. showCurrentOrder
 * either rebuilds the frame (logo or heading) or reconciles the rows against the program's current
 * order through addLineItems, reusing LineItemView objects pooled in lineItemList. Each row wires
 * touch, focus and key handlers that check permissions, parse regional numbers and push edits back
 * to the program object. A pending tempLine, started by setPrice or setQuantity, shows as an extra
 * row until addLine swaps in the real line.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.controls.DropDownGP;
import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class DisplayRetailOrderViewCAGP implements DisplayOrderViewBase, TabBarEnabled{


	/**
	 * Scroll container that holds layout; created once by showCurrentOrder and re-parented under
	 * mainPanel below the heading.
	 */
	ScrollView vertical = null;	
 	/**
 	 * Root frame added to the activity's content in initialize; hiding or raising the whole order
 	 * view acts on it.
 	 */
 	FrameLayout main = null;
 	/**
 	 * Vertical list of row views; after the logo is removed, addLineItems casts every child to
 	 * LineItemView.
 	 */
 	LinearLayout layout = null;
 	/**
 	 * Vertical panel placed in main, holding the heading (or nothing) followed by vertical.
 	 */
 	LinearLayout mainPanel  = null;
	String      tabName = "";
	Timer       timer = null;
	boolean     showCode = true;
	boolean		showOriginalPrice = false;
	boolean		allowChangeTotal = true;
	boolean		showDiscountPercent = false;
	/**
	 * Placement as percentages of the screen, read from the settings in initialize and turned into
	 * the view* pixel fields below.
	 */
	int         top = 0;
	int         left = 0;
	int         width = 0;
	int         height = 0;
	int         viewWide = 0;
	int         viewHigh = 0;
	int 		viewTop = 0;
	int 		viewLeft = 0;
	/**
	 * Heading height as a percentage of screen height; zero leaves headerHigh at zero, which later
	 * becomes WRAP_CONTENT.
	 */
	int 		headerHighPercent = 0;
	int 		headerHigh = 0;
	int			plusMinusWide = 0;
	int 		quantityWide = 0;
	int         itemWide = 0;
	int         descriptionWide = 0;
	int			originalPriceWide = 0;
	int         priceWide = 0;
	int 		discountWide = 0;
	int 		discountPercentWide = 0;
	int         taxWide = 0;
	int         totalWide = 0;
	int			removeWide = 0;
	boolean     portrait = true;
	int         fontSize = 20;
	float       smallFontSize = 12.0f;
	Typeface 	typeface = null;
	FooterView  footer = null;
	/**
	 * Stripe toggle for the next appended row; reset by clearHighlights and showCurrentOrder,
	 * flipped once per row added.
	 */
	boolean     even = false;
	BitmapDrawable logo = null;
	Drawable removeDrawable = null;
	/**
	 * Non-null only while the logo fills the list; addLine and showCurrentOrder remove it and put
	 * the heading in its place.
	 */
	LinearLayout logoPanel = null;
	
	boolean     shortClickEdit = false;
	
	int 		background = 0;
	int 		evenRowBackground = 0;
	int 		selectedRowBackground = Color.YELLOW;
	boolean    useSeats = false;
	int[]      seatHeaders = null;
	boolean hide = false;
	AccuPOS 	program;
	Vector		vatCodes;
	double		savings = 0.0;
	/**
	 * Line being built from manual price or quantity entry before it exists in the order;
	 * addLineItems shows it as the last row.
	 */
	LineItem	tempLine = null;
	HeadingView headingView = null;
	
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat 	quantityDecimal = null;
	DecimalFormat	discountDecimal = null;
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";
	String discountFormat = "#.0;(#.0)";
	double previousPrice = 0.0;
	/**
	 * Price field and line most recently focused; changeCurrentPrice, discountPctSelected and
	 * continueEditing act on this pair.
	 */
	LineItem currentLineItem = null;
	MyEditText currentPriceField = null;
	MyEditText currentDescriptionField = null;
	/**
	 * Price edit that waits for a manager override; while both are set, changeCurrentPrice routes
	 * to changePreviousPrice.
	 */
	LineItem previousLineItem = null;
	MyEditText previousPriceField = null;
	/**
	 * Tax drop-down remembered when its permission check fails, so setTax can reopen it later.
	 */
	DropDownGP currentTaxDropDown = null;
	Handler messageHandler = null;
	/**
	 * True while showCurrentOrder runs; the quantity focus listener ignores focus changes during
	 * this time, so a rebuild does not commit quantities.
	 */
	boolean  updating = false;
	
	/**
	 * Pool of LineItemView objects kept in row order; rows are refilled from it before new views
	 * are made.
	 */
	ArrayList lineItemList = null;
	
	public DisplayRetailOrderViewCAGP( AccuPOS program ) {
		this.program = program;
		
	}

	/**
	 * Type key reported to the program for this view.
	 */
	public String getType() {
		return "OrderView";
	}

	/**
	 * Starts a pending line on first use, stamping its creation time in milliseconds, then sets
	 * its price and redraws so the pending row shows the new value.
	 */
	public void setPrice(double value) {
		if (tempLine == null)
		{
			tempLine = new LineItem();
			Date now = new Date();
			tempLine.created = now.getTime();
		}
		tempLine.price = value;
		showCurrentOrder();
	}

	/**
	 * Like setPrice, but for quantity, and also records the current user's id as the one who
	 * changed it; this needs getCurrentUser to return a user.
	 */
	public void setQuantity(double value) {
		if (tempLine == null)
		{
			tempLine = new LineItem();
			Date now = new Date();
			tempLine.created = now.getTime();
		}
		tempLine.quantity = value;
		tempLine.changedQuantity = program.getCurrentUser().id;

		showCurrentOrder();
	}

	/**
	 * Opens the drop-down remembered by the tax touch handler; that field is set only after a
	 * failed permission check, so it is null until then.
	 */
	public void setTax () {
		currentTaxDropDown.parmDropDown.performClick();
	}

	/**
	 * Drops the first pooled row whose line id matches, both from the pool and from layout, then
	 * restripes the remaining rows.
	 */
	public void removeLineItem(LineItem updateItem)
	{
		// The pool must already exist; with no pooled rows nothing is removed, but the rows are
		// still restriped.
		if ((lineItemList.size() > 0) && (lineItemList.size() >= 0)){
			int length = lineItemList.size();
			for(int x = 0; x < length; x++){
				LineItemView view = (LineItemView) lineItemList.get(x);
				if (view.lineItem.id == updateItem.id){
					// The loop breaks right after removal, so the shrunken pool is never indexed
					// with the old length.
					lineItemList.remove(x);
					if (view.getParent() != null) {
						try {
							// Removal errors are swallowed so the pool and the restripe still
							// proceed.
							layout.removeView(view);
						} catch (Exception ex) {}
					}
					break;
				}
			}
		}
		clearHighlights();
	}
	
	/**
	 * Adds or refreshes the row for one line; voided lines that are not printed are ignored.
	 */
	public void addLine( LineItem lineItem )
	{
		if (lineItemList == null) lineItemList = new ArrayList();
		if (lineItem.doNotPrint && lineItem.status.equals("V")) return;
		
		Vector<LineItem> lineItems = null;
		// A copy of the order's lines, used only to choose which pooled row replaces the pending
		// line.
		if (program.currentOrder != null) lineItems = new Vector<LineItem>(program.currentOrder.lineItems);
		
		LineItemView childView;
		program.takeFocus();

		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
		viewParams.rightMargin = 0;
		viewParams.leftMargin = 0;

		// The first real line replaces the logo: vertical is taken out, the heading is added when
		// mainPanel is then empty, and vertical goes back in under it.
		if (logoPanel != null) {
			LinearLayout.LayoutParams mainPanelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			mainPanel.removeView(vertical);
			layout.removeView(logoPanel);
			logoPanel = null;
			if (headerHigh == 0) {
				// With no heading height configured, the heading sizes to its content.
				headerHigh = LayoutParams.WRAP_CONTENT;
			}
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
			headerParams.gravity = Gravity.TOP;
			headerParams.setMargins(0, 0, 5, 0);

			// Add header
			if (mainPanel.getChildCount() == 0 ){
				headingView = new HeadingView(program.getContext() );
				mainPanel.addView(headingView, headerParams);
			}
			mainPanel.addView(vertical, mainPanelParams);
		}

		int lineItemsCount = layout.getChildCount();

		// A pending row is refilled with the real line: with an order present the last pooled view
		// is used (pool of 3 gives index 2), otherwise index 0.
		if (tempLine != null && lineItemList.size() > 0){
			int lineItemIndex = 0;
			if(lineItems != null){
				lineItemIndex = lineItemList.size() - 1;
			}
			childView = (LineItemView) lineItemList.get(lineItemIndex);
			childView.clearData();
			childView.setLineItem(lineItem);
			clearTempLine();
		}else{
				// A highlighted last row, such as a zero-quantity line, is dropped first so the
				// new line takes its slot.
				if (lineItemsCount > 0){
				childView = (LineItemView)layout.getChildAt(lineItemsCount - 1);
				if (childView.selected) {
					removeLineItem(childView.lineItem);
					layout.removeView(childView);
					lineItemsCount -= 1;
				}
			}

			// Reuse the pooled view at the next row position when the pool is larger, e.g. 2 rows
			// shown with 4 pooled reuses index 2; otherwise build a new row.
			if (lineItemList.size() > 0 && lineItemList.size() >= lineItemsCount + 1)
			{
				childView = (LineItemView) lineItemList.get(lineItemsCount);
				childView.clearData();
				childView.setLineItem(lineItem);
			}
			else {
				childView  =  new LineItemView( program, lineItem, false );
				lineItemList.add(childView);
			}
		}
		
		// A row that replaces the pending line stays highlighted and keeps its stripe; other rows
		// are highlighted only when they are the current line with zero quantity, and they take
		// the next stripe.
		if (tempLine != null) {
			childView.selected = true;
		}else{
			//if currentLine is the line we are adding and quantity is 0, highlight it
			if (lineItem == program.getCurrentLine() && lineItem.quantity == 0.0){
				childView.selected = true;
			}else{
				childView.selected = false;
			}
			childView.even = even;
			even = !even;
		}
		childView.setColor();

		// If added then no need to re add
		if (childView.getParent() == null) {
			layout.addView(childView, viewParams);
		}
		scrollToBottom();
		layout.setBackgroundColor(background);

		layout.requestLayout();
		// Once the pending line is placed it is dropped and the view redrawn from the order.
		if (tempLine != null)
		{
			tempLine = null;
			showCurrentOrder();
		}

		program.getMessageHandler().sendEmptyMessage(21);
	}

	/**
	 * Clears every highlight and restripes from the top, so three rows get even = false, true,
	 * false; non-row children are skipped.
	 */
	public void clearHighlights()
	{
		even = false;
		int count = layout.getChildCount();
		for (int x = 0; x < count; x++)
		{
			
			View child = layout.getChildAt(x);
			if (child.getClass() == LineItemView.class)
			{
				LineItemView lineItemView = (LineItemView)child;
				lineItemView.selected = false;
				lineItemView.even = even;
				lineItemView.setColor();
				even = !even;
			}
		}
	}

	public void clearTempLine()
	{
		tempLine = null;
	}

	/**
	 * Reconciles the rows with the order's lines plus any pending line: identical rows are
	 * refreshed, changed rows refilled, new lines appended, and rows with no live line removed. It
	 * also totals savings. showCurrentOrder calls it only when the order has a line list or a
	 * pending line exists, so lineItems is set.
	 */
	public void addLineItems(  )
	{
		LineItem lineItem = null;
		Vector lineItems = null;
		LineItemView childView = null;
		int index = 0;
		int lineIndex = 0;
		boolean addNew = true;
		boolean found = true;
		// savings is recomputed from scratch on every pass.
		savings = 0.0;
		if (lineItemList == null) lineItemList = new ArrayList();
		// Copying lets the pending line be appended without touching the order's own list.
		if (program.currentOrder != null) lineItems = new Vector(program.currentOrder.lineItems);

		if (tempLine != null){
			if (lineItems == null){
				lineItems = new Vector(); 
			}
			lineItems.add(tempLine);
		}
		
		int itemCount = lineItems.size();
		for (index = 0; index < itemCount; index++)
		{
			addNew = true;
			LineItem systemItem = null;
			lineItem = (LineItem) lineItems.get(index);

			// Savings add (original − price) × quantity per line, e.g. 10.00 original, 8.00 price,
			// 3 units gives 6.00; voided lines count too.
			savings += (lineItem.originalPrice - lineItem.price) * lineItem.quantity;
			
			found = false;
			lineIndex = 0;
			// Try to reuse the same LineItemView if the line item is identical to it. Otherwise use null
			int rowCount = layout.getChildCount();
			// Look for an existing row with the same line id, skipping rows whose shown line is
			// voided; lineIndex is that row's position.
			for (int i = 0; i < rowCount; i++)
			{
				LineItemView item = (LineItemView) layout.getChildAt(i);
				if (item.lineItem != null && item.lineItem.status.contains("V"))
				{
				}
				else if (lineItem.id == item.lineItem.id)
				{
					found = true;
					systemItem = item.lineItem;
					childView = item;
					lineIndex = i;
					break;
				}
			}
			
			addNew = !found;
			boolean match = false;
			if (systemItem != null)
			{
				if (systemItem.id == lineItem.id)
				{
					// Same quantity, price, total and description: refresh the row in place and
					// move on; a highlighted row is unhighlighted unless its quantity is zero.
					if (systemItem.quantity == lineItem.quantity &&
						systemItem.price == lineItem.price &&
						systemItem.total == lineItem.total &&
						lineItem.itemDescription != null &&
						systemItem.itemDescription.compareTo(lineItem.itemDescription) == 0)
					{
						// Update the item view. It may have been selected and need to be unselected
						if (childView != null && childView.selected && systemItem.quantity != 0)
						{
							childView.selected = false;
						}

						childView.setLineItem(lineItem);
						childView.setColor();
						continue;
					}
					else
					{
						// Only diagnostic logs; any difference falls through to a refill of the
						// same row.
						if (systemItem.quantity != lineItem.quantity) Log.d("AccuPOSMobile", "Quantity Doesnt Match for LineItem " + index);
						if (systemItem.price != lineItem.price) Log.d("AccuPOSMobile", "Price Doesnt Match for LineItem " + index);
						if (systemItem.total != lineItem.total) Log.d("AccuPOSMobile", "Total Doesnt Match for LineItem " + index);
						if (lineItem.itemDescription != null) {
							if (systemItem.itemDescription.compareTo(lineItem.itemDescription) != 0)
								Log.d("AccuPOSMobile", "Description Doesnt Match for LineItem " + index);
						}
					}
					// Same id with changed values: the row at lineIndex is refilled rather than
					// replaced.
					addNew = false;
					match = true;
				}
				else
				{
					Log.d("AccuPOSMobile", "Id Doesnt Match for LineItem " + index);
					
					// Remove it. Next check will add it in with a new child
					removeLineItem (lineItem);
					addNew = true;
				}
			}
			
			if (addNew || match)
			{
				// Voided lines that are not printed get no row.
				if (lineItem.doNotPrint && lineItem.status.equals("V")) continue;

				// match refills the found row and stores it back in the pool at that position.
				if (match) {
					childView = (LineItemView)layout.getChildAt(lineIndex);
					childView.clearData();
					childView.setLineItem(lineItem);
					lineItemList.set(lineIndex, childView);
				} else if (addNew) {
					// New line: reuse the pooled view at position rowCount (the row count before
					// this line) when the pool reaches that far, e.g. 3 rows and 5 pooled reuses
					// index 3; otherwise build a new row.
					if (lineItemList != null && lineItemList.size() > 0 && lineItemList.size() - 1 >= rowCount )
					{
						childView = (LineItemView) lineItemList.get(rowCount);
						childView.clearData();
						childView.setLineItem(lineItem);
						lineItemList.set(rowCount, childView);
					}
					else {
						childView  =  new LineItemView( program, lineItem, false );
						lineItemList.add(childView);
					}
				}
				
				// Refilled rows keep their stripe and only update the highlight; new rows take the
				// next stripe and are appended with the shared layoutParams.
				if (childView != null && match)
				{
					if (lineItem == program.getCurrentLine())
						childView.selected = true;
					else
						childView.selected = false;
					childView.setColor();
				}
				else {
					childView .setPadding(0, 0, 0, 0);
					childView .even = even;
					if (lineItem == program.getCurrentLine())
						childView.selected = true;
					else
						childView.selected = false;
					even = !even;
					childView.setColor();
					layout.addView(childView, layoutParams);
				}
			}
		}

		// Second pass, bottom up, removes rows whose id has no non-voided line; going backwards
		// keeps earlier indexes valid while rows are removed.
		int lineItemsCount = layout.getChildCount();
		int lineItemsSize = lineItems.size();
		for (int idx = lineItemsCount - 1; idx > -1; idx--)
		{
			childView = (LineItemView) layout.getChildAt(idx);
			
			found = false;
			for (int jdx = lineItemsSize - 1; jdx > -1; jdx--)
			{
				lineItem = (LineItem) lineItems.get(jdx);
				if (lineItem.id == childView.lineItem.id && !lineItem.status.contains("V"))
				{
					found = true;
					break;
				}
			}
			// Don't remove if it is a line that we are in the process of adding a quantity and price on
			if (!found && tempLine == null) removeLineItem(childView.lineItem);
		}
	}

	/**
	 * Redraws the view; it returns at once while the program is calculating the order.
	 */
	public void showCurrentOrder() {

		if (program.isCalculating) return;
		updating = true;
		// Seat headings are reset to 100 empty slots on every redraw.
		seatHeaders = new int[100];
		if (logo == null)
		{
			// The logo image is fetched once and kept for later redraws.
			logo = (BitmapDrawable) program.getGraphicImage("LOGO", 0, 0,"");
		}
		
		if (program == null) return;
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
 		program.takeFocus();
		Order currentOrder = program.currentOrder;
		LinearLayout.LayoutParams viewParams = null;

		// Start with a fresh layout when there is no order
		if (currentOrder == null) {
			if (layout != null) layout.removeAllViews();
			even = false;
			lineItemList = new ArrayList();
		}

		// Rebuild the whole view unless there are order lines or a pending line to show
		if (tempLine == null && (vertical == null || currentOrder == null || currentOrder.lineItems == null))
		{
			FrameLayout.LayoutParams mainParams;
			mainParams = new FrameLayout.LayoutParams( viewWide, LayoutParams.MATCH_PARENT);
			viewParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
			viewParams.rightMargin = 0;
			viewParams.leftMargin = 0;

			// The scroll view is made once; a tap on it hides the whole view when the Hide setting
			// is on.
			if (vertical == null) {
				vertical = new ScrollView(program);
				vertical.setBackgroundColor(background);
				vertical.setFocusable(false);
				vertical.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (hide) {
							main.setVisibility(View.INVISIBLE);
							program.hideOrderView();
						}
					}
				});
			}
            else {
				vertical.removeAllViews();
			}

            vertical.setBackgroundColor(background);

			// The frame is rebuilt from empty each time this branch runs.
			main.removeAllViews();
			mainPanel.removeAllViews();

			// The panel is placed at the pixel offsets and size worked out in initialize.
			FrameLayout.LayoutParams displayParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
			displayParams.setMargins(viewLeft, viewTop, 0 , 0);
			displayParams.gravity = Gravity.TOP;

			LinearLayout.LayoutParams mainPanelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

			main.addView(mainPanel, displayParams);

			LinearLayout.LayoutParams headerParams;

			if (headerHigh == 0) {
				headerHigh = LayoutParams.WRAP_CONTENT;
			}
			headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
			headerParams.gravity = Gravity.TOP;
			headerParams.setMargins(0, 0, 5, 0);

			int size;
			if (currentOrder != null && currentOrder.lineItems != null) {
				size = currentOrder.lineItems.size();
			}
			// Show the logo when there is no order, otherwise add the header
			if (currentOrder == null && logo != null && tempLine == null)
			{
				int logoWide = logo.getIntrinsicWidth();
				int logoHigh = logo.getIntrinsicHeight();

				float wideRatio = (float)viewWide / (float)logoWide;
				float highRatio = (float)viewHigh / (float)logoHigh;
 
				float scale = wideRatio;
				if (highRatio < wideRatio)
					scale = highRatio;
				
				logoPanel = new LinearLayout(program.getContext());
				ImageView logoImage = new ImageView(program.getContext());
				logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER); 
				
				int highPadding = (int)Math.round(logoHigh * scale * 0.01);
				int scaledLogoWide = (int)Math.round( logoWide * scale * 0.8);
				int scaledLogoHigh = (int)Math.round( logoHigh * scale * 0.8);
				
				LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(scaledLogoWide, scaledLogoHigh);
				logoParams.setMargins(0, (highPadding / 2), 0, 0);
				logoParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				logoParams.weight = 10.05F;
				logoImage.setImageDrawable(logo);
				logoPanel.addView(logoImage, logoParams);
				viewParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
				layout.addView(logoPanel, viewParams);
			}
			else
			{
				// When an order or a pending line exists, the heading takes the logo's place.
				mainPanel.addView(new HeadingView(program.getContext() ), headerParams);
			}

			mainPanel.addView(vertical, mainPanelParams);
			// Focus on the list marks this view's tab as active.
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) gotFocus();
				}
			});

			layout.requestLayout();

			mainParams.setMargins( 0, 0, 0, 0 );
			layout.setPadding( 0, 0, 0, 0 );

			// vertical gets only layout as its child; the scroll handler measures that child.
			vertical.addView(layout, mainParams); 

			vertical.setFillViewport(true);

			// Raised only when the view is on the tab bar.
			if (tabName != null && tabName.length() > 0 ) {
				main.bringToFront();
			}

			program.takeFocus();
			// updating is cleared before this early return too, so the quantity focus listener
			// works again.
			updating = false;
			return;
		}

		// Coming from the logo screen, the logo is swapped for the heading before the rows are
		// reconciled.
		if (logoPanel != null) {
			LinearLayout.LayoutParams mainPanelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			mainPanel.removeView(vertical);
			layout.removeView(logoPanel);
			logoPanel = null;
			if (headerHigh == 0) {
				headerHigh = LayoutParams.WRAP_CONTENT;
			}
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
			headerParams.gravity = Gravity.TOP;
			headerParams.setMargins(0, 0, 5, 0);

			// Add header
			if (mainPanel.getChildCount() == 0 ){
				headingView = new HeadingView(program.getContext() );
				mainPanel.addView(headingView, headerParams);
			}
			mainPanel.addView(vertical, mainPanelParams);
		}
		addLineItems();

		layout.requestLayout();

		if (tabName != null && tabName.length() > 0 ) {
			main.bringToFront();
		}

		program.takeFocus();
		updating = false;
	}

	public void gotFocus()
	{
		program.setTabActive(this);
	}


	/**
	 * Asks the handler from initialize to scroll once there is at least one row; initialize must
	 * run first or messageHandler is null.
	 */
	public void scrollToBottom() 
	{
		if (layout != null && layout.getChildCount() > 0)
		{
			final int scrollTo = 1;
			messageHandler.sendEmptyMessage(scrollTo);
		}
	}
	
	public static final int MSG_SCROLL_TO_BOTTOM = 1;
	
	/**
	 * Shared params built in initialize and used by every row and the heading, so rows can be
	 * built only after initialize.
	 */
	LinearLayout.LayoutParams layoutParams = null;
	LinearLayout.LayoutParams itemParams;
	LinearLayout.LayoutParams descriptionParams;
	LinearLayout.LayoutParams totalParams;
	LinearLayout.LayoutParams plusMinusParams;
	LinearLayout.LayoutParams quantityParams;
	LinearLayout.LayoutParams priceParams;
	LinearLayout.LayoutParams originalPriceParams;
	LinearLayout.LayoutParams discountParams;
	LinearLayout.LayoutParams taxParams;
	LinearLayout.LayoutParams discountPercentParams;
	LinearLayout.LayoutParams removeParams;
	LinearLayout.LayoutParams lineParams;
	
	/**
	 * Sets up the views, reads settings, computes sizes and column widths, builds the shared
	 * params and draws the first state.
	 */
	public void initialize( Hashtable context )
	{
		main = new FrameLayout(program);
		layout = new LinearLayout(program);
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The scroll runs 10 ms later on the view's thread. bottom is the list's bottom plus its
		// height, and delta is how far that lies past the visible window; e.g. bottom 1200, scroll
		// 0 and height 800 scroll by 400.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_SCROLL_TO_BOTTOM) {
					if (vertical != null && vertical.getChildCount() > 0) {
						vertical.postDelayed(new Runnable() {
							@Override
							public void run() {
								View lastChild = vertical.getChildAt(vertical.getChildCount() - 1);
								int bottom = lastChild.getBottom() + lastChild.getHeight();
								int sy = vertical.getScrollY();
								int sh = vertical.getHeight();
								int delta = bottom - (sy + sh);

								if (bottom > sh) {
									vertical.smoothScrollBy(0, delta);
								}
							}
						}, 10L);
					}
				}
			}
		};
		// A tap on the list hides the whole view when Hide is set, as a tap on the scroll view
		// does.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hide) {
					main.setVisibility(View.INVISIBLE);
					program.hideOrderView();
				}
			}
		});

		FrameLayout.LayoutParams mainParams;
		// Only with settings are fonts, formats and colours set and main added to the activity;
		// without them the DecimalFormat fields stay null.
		if (context != null)
		{
			String value = (String)context.get("Top");
			// Placement values go through Integer.parseInt without a catch, so a non-numeric value
			// throws out of initialize.
			if (value != null && value.length() > 0) top = Integer.parseInt(value);
	
			value = (String)context.get("Left");
			if (value != null && value.length() > 0) left = Integer.parseInt(value);
			
			value = (String)context.get("Width");
			if (value != null && value.length() > 0) width = Integer.parseInt(value);
			
			value = (String)context.get("Height");
			if (value != null && value.length() > 0) height = Integer.parseInt(value);
	
			value = (String)context.get("FontSize");
			if (value != null && value.length() > 0) fontSize = Integer.parseInt(value);
	
			value = (String)context.get("Orientation");
			// Only "Landscape" (any case) switches orientation; any other value keeps portrait.
			if (value != null && value.compareToIgnoreCase("Landscape") == 0) portrait = false;
			
			value = (String)context.get("ShortClickEdit");
			if (value != null && value.length() > 0)
				if (value.equalsIgnoreCase("true"))
					shortClickEdit = true;

			value = (String)context.get("Hide");
			if (value != null && value.length() > 0)
				if (value.equalsIgnoreCase("true"))
					hide = true;

			value = (String)context.get("Seats");
			if (value != null && value.length() > 0)
				if (value.equalsIgnoreCase("true"))
					useSeats = true;
			
			
			// Row colours come from the program's theme keys, overriding the field defaults.
			background = program.getBackgroundColor("RETAIL_ORDER_VIEW");
			
			evenRowBackground = program.getBackgroundColor("RETAIL_ORDER_VIEW_EVEN_ROW");

			selectedRowBackground = program.getBackgroundColor("RETAIL_ORDER_VIEW_SELECTED_ROW");
			
			Font font = program.getFont("NORMAL", "RETAIL_ORDER_VIEW");
				
			Font smallFont = program.getFont("NORMAL", "RETAIL_ORDER_VIEW_SMALL");
			
			// The theme font size replaces any FontSize setting read above.
			fontSize = (int)font.size;
			smallFontSize = (int)smallFont.size;
			
			typeface = font.typeface;
			
			// A non-empty TabName puts this view on the tab bar; showCurrentOrder then brings it
			// to the front on each redraw.
			tabName = (String)context.get("TabName");
			if (tabName != null && tabName.length() > 0)
				program.addToTabBar( (TabBarEnabled)this, tabName );

			// Only "0" to "4" change the price format; any other value keeps two decimals.
			// Quantity and total below follow the same rule.
			String decimals = (String)context.get("PriceDecimals");
			if (decimals != null) {
				if (decimals.equalsIgnoreCase("0"))
					priceFormat = "####0;-####0";				
				if (decimals.equalsIgnoreCase("1"))
					priceFormat = "####0.0;-####0.0";
				if (decimals.equalsIgnoreCase("2"))
					priceFormat = "####0.00;-####0.00";
				if (decimals.equalsIgnoreCase("3"))
					priceFormat = "####0.000;-####0.000";
				if (decimals.equalsIgnoreCase("4"))
					priceFormat = "####0.0000;-####0.0000";
			}
			
			decimals = (String)context.get("QuantityDecimals");
			if (decimals != null) {
				if (decimals.equalsIgnoreCase("0"))
					quantityFormat = "####0;-####0";				
				if (decimals.equalsIgnoreCase("1"))
					quantityFormat = "####0.0;-####0.0";
				if (decimals.equalsIgnoreCase("2"))
					quantityFormat = "####0.00;-####0.00";
				if (decimals.equalsIgnoreCase("3"))
					quantityFormat = "####0.000;-####0.000";
				if (decimals.equalsIgnoreCase("4"))
					quantityFormat = "####0.0000;-####0.0000";
			}
			
			decimals = (String)context.get("TotalDecimals");
			if (decimals != null) {
				if (decimals.equalsIgnoreCase("0"))
					totalFormat = "####0;-####0";				
				if (decimals.equalsIgnoreCase("1"))
					totalFormat = "####0.0;-####0.0";
				if (decimals.equalsIgnoreCase("2"))
					totalFormat = "####0.00;-####0.00";
				if (decimals.equalsIgnoreCase("3"))
					totalFormat = "####0.000;-####0.000";
				if (decimals.equalsIgnoreCase("4"))
					totalFormat = "####0.0000;-####0.0000";
			}		
			
			// Each flag changes only when its setting is non-empty; any value other than "True"
			// (any case) turns it off.
			String showItemIdStr = (String)context.get("ShowItemId");
			if (showItemIdStr != null && !showItemIdStr.isEmpty())
			{
				showCode = showItemIdStr.equalsIgnoreCase("True")? true: false;
			}

			String showOriginalPriceStr = (String)context.get("ShowOriginalPrice");
			if (showOriginalPriceStr != null && !showOriginalPriceStr.isEmpty())
			{
				showOriginalPrice = showOriginalPriceStr.equalsIgnoreCase("True")? true: false;
			}

			String allowChangeTotalStr = (String)context.get("AllowChangeTotal");
			if (allowChangeTotalStr != null && !allowChangeTotalStr.isEmpty())
			{
				allowChangeTotal = allowChangeTotalStr.equalsIgnoreCase("True")? true: false;
			}

			String showDiscountPercentStr = (String)context.get("ShowDiscountPercent");
			if (showDiscountPercentStr != null && !showDiscountPercentStr.isEmpty())
			{
				showDiscountPercent = showDiscountPercentStr.equalsIgnoreCase("True")? true: false;
			}

			// Non-numeric heading height falls back to 0, which means a content-sized heading.
			String headerHighPercentStr = (String)context.get("HeadingHeight");
			if (headerHighPercentStr != null && headerHighPercentStr.length() > 0)
			{
				try {
					headerHighPercent = Integer.parseInt(headerHighPercentStr);
				}catch(NumberFormatException ex) {
					headerHighPercent = 0;
				}
			}

			// Formats are built here, after the patterns are chosen; rows read them when they
			// format numbers.
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);
			discountDecimal = new DecimalFormat(discountFormat);
			
			mainParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			program.addContentView(main, mainParams);
		}

		// VAT codes are loaded once; on failure a toast shows and the tax drop-downs offer only
		// blank entries.
		if (vatCodes == null || vatCodes.isEmpty() == true){
			try{
				vatCodes = program.getVatCodes();
			} catch (Exception ex) {
				Toast.makeText(program, "Error getting VAT Codes -" + ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		
 		// Integer percent arithmetic: 50% of 1280 gives 640, and 33% of 1000 gives 330 (the
 		// division truncates before Math.round).
 		Point size = program.getDeviceScreenSize(portrait, false);
 		int screenWide = (int) size.x;
 		int screenHigh = (int) size.y;
		
		// Calculate the horizontal and vertical pieces
 		viewWide = Math.round( ((width * screenWide) / 100));
 		viewHigh = Math.round( ((height * screenHigh) / 100));
		viewTop = Math.round(((top * screenHigh) / 100));
		viewLeft = Math.round(((left * screenWide) / 100));
		headerHigh = Math.round(((headerHighPercent * screenHigh) / 100));

		// Column widths as fractions of the view width
		if (showCode && !portrait){

			plusMinusWide = (int) Math.round(viewWide * .025);
			quantityWide = ((int) Math.round(viewWide * .10)) - plusMinusWide;
			itemWide = (int) Math.round(viewWide * .15);
			priceWide = (int) Math.round(viewWide * .07);
			discountWide = (int) Math.round(viewWide * .03);
			taxWide = (int) Math.round(viewWide * .06);
			totalWide = (int) Math.round(viewWide * .11);
			removeWide = (int) Math.round(viewWide * .04);
			if (showOriginalPrice) {
				if (showDiscountPercent) {
					discountPercentWide = (int) Math.round(viewWide * 0.07);
					descriptionWide = (int) Math.round(viewWide * .27);
				} else {
					descriptionWide = (int) Math.round(viewWide * .34);
				}
				originalPriceWide = (int) Math.round(viewWide * .1);
			}else{
				if (showDiscountPercent) {
					discountPercentWide = (int) Math.round(viewWide * 0.07);
					descriptionWide = (int) Math.round(viewWide * .37);
				} else {
					descriptionWide = (int) Math.round(viewWide * .44);
				}
				originalPriceWide = 0;
			}
		}
		else
		{

			// This branch tests the program's isPortrait, not the portrait field, to choose its
			// widths.
			if (program.isPortrait){
				plusMinusWide = (int) Math.round(viewWide * .06);
				quantityWide = ((int) Math.round(viewWide * .16)) - plusMinusWide;
				priceWide = (int) Math.round(viewWide * .12);
				descriptionWide = (int) Math.round(viewWide * .31);
				originalPriceWide = 0;
				discountWide = (int) Math.round(viewWide * .03);
				taxWide = (int) Math.round(viewWide * .13);
				totalWide = (int) Math.round(viewWide * .16);
				removeWide = (int) Math.round(viewWide * .07);
			}else{
				plusMinusWide = (int) Math.round(viewWide * .025);
				quantityWide = ((int) Math.round(viewWide * .1)) - plusMinusWide;
				priceWide = (int) Math.round(viewWide * .07);
				itemWide = (int) Math.round(viewWide * .17);
				discountWide = (int) Math.round(viewWide * .03);
				taxWide = (int) Math.round(viewWide * .06);
				totalWide = (int) Math.round(viewWide * .08);
				removeWide = (int) Math.round(viewWide * .06);
				if (showOriginalPrice) {
					originalPriceWide = (int) Math.round(viewWide * .1);
					if (showDiscountPercent) {
						discountPercentWide = (int) Math.round(viewWide * 0.07);
						descriptionWide = (int) Math.round(viewWide * .42);
					} else {
						descriptionWide = (int) Math.round(viewWide * .49);
					}
				}else{
					if (showDiscountPercent) {
						discountPercentWide = (int) Math.round(viewWide * 0.1);
						descriptionWide = (int) Math.round(viewWide * .49);
					} else {
						descriptionWide = (int) Math.round(viewWide * .59);
					}
					originalPriceWide = 0;
				}
			}
		}

		// In portrait the remove icon is requested as a removeWide square; in landscape at size 0,
		// 0.
		if (program.isPortrait) {
			removeDrawable = program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", removeWide, removeWide, "");
		}else{
			removeDrawable = program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", 0, 0, "");
		}
		// Row params span the view width with no margins; addLineItems uses them for new rows.
		layoutParams = new LinearLayout.LayoutParams(viewWide,  LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 0;
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		layoutParams.bottomMargin = 0;
		
		totalParams = new LinearLayout.LayoutParams(totalWide,  LayoutParams.WRAP_CONTENT);
		totalParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;  
		totalParams.setMargins(0, 0, 0, 0);
		
		itemParams = new LinearLayout.LayoutParams(itemWide,  LayoutParams.WRAP_CONTENT);
		itemParams.gravity = Gravity.CENTER;  
		itemParams.setMargins(0, 0, 0, 0);
			
		descriptionParams = new LinearLayout.LayoutParams(descriptionWide,  LayoutParams.WRAP_CONTENT);
		descriptionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		
		plusMinusParams = new LinearLayout.LayoutParams(plusMinusWide,  plusMinusWide);
		plusMinusParams.gravity = Gravity.CENTER;
		plusMinusParams.setMargins(0, 0, 0, 0);
		
		// Quantity gives 10 px of its slot to a right margin, so the column still takes
		// quantityWide in total.
		quantityParams = new LinearLayout.LayoutParams(quantityWide - 10,  LayoutParams.WRAP_CONTENT);
		quantityParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;   
		quantityParams.setMargins(0, 0, 10, 0);
		
		priceParams = new LinearLayout.LayoutParams(priceWide,  LayoutParams.WRAP_CONTENT);
		priceParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;  
		priceParams.setMargins(0, 0, 0, 0);

		originalPriceParams = new LinearLayout.LayoutParams(originalPriceWide,  LayoutParams.WRAP_CONTENT);
		originalPriceParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		originalPriceParams.setMargins(0, 0, 0, 0);
		
		discountParams = new LinearLayout.LayoutParams(discountWide,  discountWide);
		discountParams.gravity = Gravity.CENTER;
		discountParams.setMargins(0, 0, 0, 0);
		
		taxParams = new LinearLayout.LayoutParams(taxWide,  LayoutParams.WRAP_CONTENT);
		taxParams.setMargins(0, 0, 0, 0);
		taxParams.gravity = Gravity.CENTER;
		
		discountPercentParams = new LinearLayout.LayoutParams(discountPercentWide, LayoutParams.WRAP_CONTENT);
		discountPercentParams.gravity = Gravity.RIGHT;
		discountPercentParams.setMargins(0, 0, 0, 0);

		removeParams = new LinearLayout.LayoutParams(removeWide,  LayoutParams.MATCH_PARENT);
		removeParams.gravity = Gravity.RIGHT;
		removeParams.setMargins(0, 0, 0, 0);
		
		lineParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.MATCH_PARENT);
		lineParams.gravity = Gravity.RIGHT;
		lineParams.setMargins(0, 0, 0, 0);
		
		// Draws the first state, the logo or the heading, once sizes and params exist.
		showCurrentOrder();
	}

	/**
	 * Removes a choice through the program, then asks the program to show the order again.
	 */
	public void removeChoice(LineItem lineItem, LineChoice choice )
	{
		program.removeChoice(lineItem, choice);
		program.viewCurrentOrder();
	}
	
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();		
		}	
	
	/**
	 * Activation shows the primary views and redraws; activation and deactivation both hide any
	 * open soft keyboard.
	 */
	public void tabActivated(boolean activate) {
		if (activate) {
			program.showPrimaryViews();
			showCurrentOrder();
		}

		View view = program.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * A tap on the tab only shows the primary views, without a redraw.
	 */
	public void tabClicked() {
		program.showPrimaryViews();
	}	
	
	public void setTotalViewHeight(int TotalViewHeight){
		
	}

	
	/**
	 * Makes the price, total and quantity fields of every row able to take focus again.
	 */
	class FocusTask extends TimerTask
	{

		public void run() {
			LineItemView childView;

			int count = layout.getChildCount();
			for (int x = 0; x < count; x++)
			{
				View child = layout.getChildAt(x);
				if (child.getClass() == LineItemView.class)
				{
					childView = (LineItemView)child;
					childView.setFieldsFocusable();
				}
			}
			
		}
		
	}
	
	
	/**
	 * Heading row whose labels use the same widths and order as LineItemView's columns, so the
	 * headings line up with the rows.
	 */
	class HeadingView extends LinearLayout
	{
		
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView originalPrice = null;
		TextView tax = null;
		TextView quantityText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;
		TextView discountPercent = null;
		TextView discount = null;
		TextView plusMinus = null;

		public HeadingView( Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			int foreground = program.getTextColor("RetailOrderViewHeader");
			int background = program.getBackgroundColor("RetailOrderViewHeader");
			
			descriptionPanel = new LinearLayout(program.getContext());

			itemCode = new TextView(context);
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(foreground);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER);

			description = new TextView(context);
			description.setText(program.getLiteral("Description"));
			description.setTextColor(foreground);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);

			price = new TextView(context);
			price.setGravity(Gravity.RIGHT);
			price.setText(program.getLiteral("Price"));
			price.setTextColor(foreground);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();

			discountPercent = new TextView(context);
			discountPercent.setGravity(Gravity.RIGHT);
			discountPercent.setText(program.getLiteral("Discount"));
			discountPercent.setTextColor(foreground);
			discountPercent.setTextSize(fontSize);
			discountPercent.setTypeface(typeface);
			discountPercent.setSingleLine();

			originalPrice	= new TextView(context);
			originalPrice.setGravity(Gravity.RIGHT);
			originalPrice.setText(program.getLiteral("Orig. Price"));
			originalPrice.setTextColor(foreground);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine();

			tax = new TextView(context);
			tax.setGravity(Gravity.RIGHT);
			tax.setText(program.getLiteral("VAT"));
			tax.setTextColor(foreground);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setSingleLine();

			total = new TextView(context);
			total.setGravity(Gravity.RIGHT);
			total.setText(program.getLiteral("Total"));
			total.setTextColor(foreground);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			
			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty"));
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor(foreground);
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TextUtils.TruncateAt.END);
			quantityText.setSingleLine(true);

			remove = new TextView(program.getContext());
			remove.setText(" ");

			discount = new TextView(program.getContext());
			discount.setText(" ");

			plusMinus = new TextView(program.getContext());
			plusMinus.setText(" ");

			// Local params centre the labels; the remove column uses the shared removeParams, so
			// initialize must run first.
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT);
			totalParams.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT);
			itemParams.gravity = Gravity.CENTER;  
				
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity = Gravity.CENTER;
			descriptionParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams plusMinusParamsX = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide);
			plusMinusParamsX.gravity = Gravity.CENTER;
			plusMinusParamsX.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(quantityWide - 10, LayoutParams.WRAP_CONTENT);
			quantityParams.gravity = Gravity.CENTER;
			quantityParams.setMargins(0, 0, 10, 0);
			
			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(priceWide,  LayoutParams.WRAP_CONTENT);
			priceParams.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(discountWide, discountWide);
			discountParams.gravity = Gravity.CENTER;
			discountParams.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams discountPercentParams = new LinearLayout.LayoutParams(discountPercentWide, LayoutParams.WRAP_CONTENT);
			discountPercentParams.gravity = Gravity.CENTER;
			discountPercentParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams originalPriceParams = new LinearLayout.LayoutParams(originalPriceWide, LayoutParams.WRAP_CONTENT);
			originalPriceParams.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams taxParams = new LinearLayout.LayoutParams(taxWide,  LayoutParams.WRAP_CONTENT);
			taxParams.gravity = Gravity.CENTER;
			taxParams.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.MATCH_PARENT);
			lineParams.setMargins(0, 0, 0, 0);
			
			descriptionPanel.setBackgroundColor(background);
			addView(descriptionPanel, lineParams);	
			// Columns are added in the same order, with the same optional ones, as in
			// LineItemView.
			if (showCode) descriptionPanel.addView( itemCode, itemParams );

			descriptionPanel.addView( plusMinus, plusMinusParamsX);
			descriptionPanel.addView( quantityText, quantityParams);
			descriptionPanel.addView( description, descriptionParams );
			if (showOriginalPrice) descriptionPanel.addView(originalPrice, originalPriceParams);
			descriptionPanel.addView( price, priceParams );
			descriptionPanel.addView( discount, discountParams);
			if (showDiscountPercent) descriptionPanel.addView( discountPercent, discountPercentParams);
			descriptionPanel.addView( tax, taxParams );
			descriptionPanel.addView( total, totalParams );
			descriptionPanel.addView( remove, removeParams );

			// Both touch listeners consume every touch, so taps on the heading do nothing.
			descriptionPanel.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {


					return true;
				}


			});

			this.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

	}
	
	/**
	 * One editable order line: code, +/- toggle, quantity, description, optional original price,
	 * price, % button, optional discount, tax drop-down, total and remove icon. Edits go to the
	 * program object, which changes the order and redraws.
	 */
	class LineItemView extends LinearLayout
	{
		
		TextView itemCode = null;
		MyEditText description = null;
		MyEditText total = null;
		MyEditText price = null;
		TextView originalPrice	= null;
		Button discountBtn	 = null;
		TextView discountPercent = null;
		Button plusMinusBtn = null;
		DropDownGP tax = null;
		MyEditText quantityEdit = null;
		ImageView remove = null;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		public LineItem lineItem;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;
		boolean changingQty = false;
		int	descIndent = 0;

		/**
		 * readOnly turns off focus for the fields and the drop-down.
		 */
		public LineItemView( final Context context, final LineItem item, boolean readOnly) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());

			int foreground = Color.BLACK;

			this.lineItem = item;

			// Lines of a bundle master are marked as group items: blue text and an indented
			// description.
			if (lineItem != null && lineItem.masterItem > 0 && program.masterIsBundle(lineItem.masterItem) )
				isGroupItem = true;

			if (isGroupItem)
				foreground = Color.BLUE;
				
			itemCode = new TextView(context);
			itemCode.setText(this.lineItem.itemId);
			itemCode.setTextColor(foreground);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			description = new MyEditText(context);
			description.setText(this.lineItem.itemDescription);
			description.setTextColor(foreground);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setInputType(InputType.TYPE_CLASS_TEXT);
			description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			// setEditTextCursor returns the field to use, so the listeners are attached to that
			// returned object.
			description = program.setEditTextCursor(description);
			// Blocks edits on the pending line, on comped or gift-card lines, and on reopened
			// orders without access. A first press checks access (or requests a manager override)
			// and then focuses and selects all; a press on the focused field shows the keyboard
			// and turns a full selection into a cursor at the end.
			description.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if(tempLine != null && lineItem == tempLine){
						Toast.makeText(program, program.getLiteral("Cannot change description before adding line item"), Toast.LENGTH_LONG).show();
						return true;
					}

					if (event.getAction() == MotionEvent.ACTION_UP) return true;
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;

					if (!lineItem.compReason.isEmpty() || lineItem.isGiftCard)
						return true;

					currentDescriptionField = description;
					description.setCanFocus(true);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!currentDescriptionField.isEditing()) {
							if (!program.hasAccess(1099511627776L, true, true)) {
								program.setManagerOverrideAction(11);
								return true;
							}
						}

						if (!view.hasFocus()) {
							description.requestFocus();
							description.selectAll();
						} else {

							InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(description, 0);

							int selEnd = description.getSelectionEnd();
							int selStart = description.getSelectionStart();
							boolean fullySelected = (selEnd == description.getText().length() && selStart == 0);

							if (fullySelected) description.setSelection(description.getText().length());
						}
					}

					return true;
				}
			});

			// Losing focus commits the trimmed text only when it differs ignoring case: "Shirt "
			// against "shirt" changes nothing. The field is then locked against focus until it is
			// touched again.
			description.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;
					if (!hasFocus) {
						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(description.getWindowToken(), 0);

						String descriptionStr = description.getText().toString();
						descriptionStr = descriptionStr.trim();
						if (!lineItem.itemDescription.equalsIgnoreCase(descriptionStr)){
							description.setIsEditing(false);
							lineItem.changedDescription = true;
							lineItem.itemDescription = descriptionStr;
							program.updateCurrentOrderLineItem(lineItem);
						}

						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);
					}else{
						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(description, 0);

						int selEnd = description.getSelectionEnd();
						int selStart = description.getSelectionStart();
						boolean fullySelected = ( selEnd == description.getText().length() && selStart == 0);
						if (fullySelected) description.setSelection(description.getText().length());
					}
				}
			});

			// The Done key commits in the same way as losing focus.
			description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE){

						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(description.getWindowToken(), 0);

						String descriptionStr = description.getText().toString();
						descriptionStr = descriptionStr.trim();
						if (!lineItem.itemDescription.equalsIgnoreCase(descriptionStr)){
							description.setIsEditing(false);
							lineItem.changedDescription = true;
							lineItem.itemDescription = descriptionStr;
							program.updateCurrentOrderLineItem(lineItem);
						}
						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);
					}
					return true;
				}
			});

			// Hides the keyboard if the field leaves the window while the keyboard is active for
			// it, e.g. when its row is removed mid-edit.
			description.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
				public void onViewDetachedFromWindow(View v) {
					InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive(v)) {
						imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
					}
				}

				public void onViewAttachedToWindow(View v) {
				}
			});

			quantityEdit = new MyEditText(program.getContext());
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
			quantityEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			quantityEdit.setPadding(2, 0, 5, 0);
			quantityEdit.setTextColor(foreground);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Press events are consumed; on release the quantity must be editable. The handler
			// then sleeps in 100 ms steps until the order calculation ends, before it focuses the
			// field, shows the +/- button and, in portrait, the number pad.
			quantityEdit.setOnTouchListener(new MyEditText.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
					if (event.getAction() == MotionEvent.ACTION_UP)
						program.hasAccess(70368744177664L, true, true);
					if (event.getAction() == MotionEvent.ACTION_UP && !program.itemQuantityEditable(lineItem, true) )
						return true;
					if (lineItem.compReason.isEmpty())
					{
						// Wait until the order calculation finishes
						while(program.isCalculating)
						{
							try 
							{
								Thread.currentThread();
								Thread.sleep(100);
							} 
							catch (InterruptedException e) 
							{
								program.raiseException(e);
							}
						}

						if (!lineItem.isGiftCard && event.getAction() == MotionEvent.ACTION_UP) {
							program.showPrimaryViews();
							quantityEdit.setCanFocus(true);
							quantityEdit.requestFocus();
							quantityEdit.selectAll();
							plusMinusBtn.setVisibility(View.VISIBLE);
							if (portrait) program.showRetailNumberPad();
						}
					}
	                return true;
	    		}
			});
			
			// Focus loss during a redraw is ignored. Otherwise the text is parsed in the regional
			// format and limited by the program; only a change above 0.0001 updates the line, so 2
			// against 2.00001 just reformats the text.
			quantityEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (updating == true) return;
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;
					if (!hasFocus) {
						quantityEdit.setCanFocus(false);
						plusMinusBtn.setVisibility(View.INVISIBLE);
						String quantityStr = quantityEdit.getText().toString();
						try {
							RegionalDecimalFormat clientFormat = new RegionalDecimalFormat("#.##");
							double dQty = clientFormat.convertRegionalTextToDecimal(clientFormat, quantityStr);
							dQty = program.checkQuantityLimit(dQty, lineItem.quantity);
							double diff = dQty - lineItem.quantity;
							if (diff < -0.0001 || diff > 0.0001) {
								lineItem.changed = new Date().getTime();
								program.updateLineQuantity(lineItem, dQty);
							} else {
								quantityEdit.setText(priceDecimal.format(dQty));
								quantityEdit.invalidate();
							}
						} catch (NumberFormatException ex) {
						}
					}		
				}
			});

			// A key press with the quantity permission arms changingQty; Enter on key up then
			// commits as focus loss does and returns focus to the program. Keys without the latch
			// clear focus and are consumed.
			quantityEdit.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;

					if (changingQty == false) {
						if (event.getAction() == KeyEvent.ACTION_DOWN &&
								program.hasAccess(70368744177664L)) {
							changingQty = true;
						}
					}
					if (changingQty) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == event.ACTION_UP) {
							changingQty = false;

							String quantityStr = quantityEdit.getText().toString();
							try {
								RegionalDecimalFormat clientFormat = new RegionalDecimalFormat("#.##");
								double dQty = clientFormat.convertRegionalTextToDecimal(clientFormat, quantityStr);
								dQty = program.checkQuantityLimit(dQty, lineItem.quantity);
								double diff = dQty - lineItem.quantity;
								if (diff < -0.0001 || diff > 0.0001) {
									program.updateLineQuantity(lineItem, dQty);
								} else {
									quantityEdit.setText(priceDecimal.format(dQty));
									quantityEdit.invalidate();
								}
							} catch (NumberFormatException ex) {
							}
							program.takeFocus();
							return true;
						}
					} else {
						view.clearFocus();
						return true;
					}
					return false;
				}
			});

			// The icon shows minus for positive quantities and plus otherwise; a tap negates the
			// typed quantity, e.g. "3" becomes −3 passed to returnLineItem, then switches the
			// icon.
			plusMinusBtn = new Button(context);
			plusMinusBtn.setGravity(Gravity.CENTER);
			plusMinusBtn.setPadding(0, 0, 0, 0);
			plusMinusBtn.setVisibility(View.INVISIBLE);
			if (this.lineItem.quantity > 0) {
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
			}else{
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
			}
			plusMinusBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					if (!program.hasAccess(70368744177664L, true, true))
						return;

					String quantityStr = quantityEdit.getText().toString();
					double dQty = 0.0;
					try {
						RegionalDecimalFormat clientFormat = new RegionalDecimalFormat("#.##");
						dQty = clientFormat.convertRegionalTextToDecimal(clientFormat, quantityStr);
						dQty *= -1;
						program.returnLineItem(lineItem, dQty);
					}catch(NumberFormatException ex){}

					if (dQty < 0 ) {
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
					}else{
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
					}
				}

			});

			price = new MyEditText(context);
			price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			price.setPadding(2, 0, 0, 0);
			price.setText(priceDecimal.format(this.lineItem.price));
			// Price text is blue for bundle lines and magenta for loyalty-redeemable lines;
			// setTextColor later sets it to black or red.
			if (isGroupItem)
				price.setTextColor(Color.BLUE);
			else if (lineItem.loyaltyRedeemable)
				price.setTextColor(Color.MAGENTA);
			else
				price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			// Same gate and wait as quantity, but checks price editability and shows the % button
			// instead.
			price.setOnTouchListener(new MyEditText.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
					if (!program.itemPriceEditable(lineItem, true)) return true;
					if (lineItem.compReason.isEmpty())
					{
						// Wait until the order calculation finishes
						while(program.isCalculating)
						{
							try 
							{
								Thread.currentThread();
								Thread.sleep(100);
							} 
							catch (InterruptedException e) 
							{
								program.raiseException(e);
							}
						}

						if (!lineItem.isGiftCard && event.getAction() == MotionEvent.ACTION_UP) {
							program.showPrimaryViews();
							price.setCanFocus(true);
							price.requestFocus();
							price.selectAll();
							discountBtn.setVisibility(View.VISIBLE);
							if (portrait) program.showRetailNumberPad();
						}
					}
	                return true;
	    		}
			});
			
			// Gaining focus makes this the current price field and line and, for loyalty lines,
			// asks about redemption. Losing focus only hides the % button: a price is committed
			// only by Enter or the % button.
			price.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) {
						price.clearFocus();
						return;
					}
					if (!hasFocus) {
						discountBtn.setVisibility(View.INVISIBLE);

					}else{
						currentPriceField = price;
						currentLineItem = lineItem;

						if (lineItem.loyaltyRedeemable) {
							try {
								program.askRedeemLoyalty(lineItem, false);
							} catch (NumberFormatException ex) {}
						}
					}
				}

			});

			// Enter on key up commits the typed price through changeCurrentPrice.
			price.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;

					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == event.ACTION_UP) {
						currentPriceField = price;
						currentLineItem = lineItem;
						changeCurrentPrice();
						return true;
					}
					return false;
				}
			});

			originalPrice	= new TextView(context);
			originalPrice.setText(priceDecimal.format(this.lineItem.originalPrice));
			originalPrice.setTextColor(foreground);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine(true);
			originalPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			discountBtn = new Button(context);
			discountBtn.setGravity(Gravity.CENTER);
			discountBtn.setPadding(0, 0, 0, 0);
			discountBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pct));
			discountBtn.setVisibility(View.INVISIBLE);
			discountBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;
					discountPctSelected();
				}

			});

			// Discount from original price, e.g. 20.00 original and 15.00 price give (1 − 0.75) ×
			// 100 = 25, shown as "-25.0" plus the % literal; no discount shows blank.
			discountPercent = new TextView(context);
			if (this.lineItem.originalPrice - this.lineItem.price > 0) {
				double percentDiscount = (1.0 - (this.lineItem.price / this.lineItem.originalPrice)) * 100;
				discountPercent.setText("-" + discountDecimal.format(percentDiscount) + program.getLiteral("%"));
			} else {
				discountPercent.setText("");
			}
			discountPercent.setTextColor(foreground);
			discountPercent.setTextSize(fontSize);
			discountPercent.setTypeface(typeface);
			discountPercent.setEllipsize(TextUtils.TruncateAt.END);
			discountPercent.setSingleLine(true);
			discountPercent.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			// Measures one line of sample text at fontSize + 3; the drop-down image height is
			// (textHigh / 3) × 4 in integer math, so 30 px gives 40.
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(foreground);
			paint.setAntiAlias(true);
			TextPaint textPaint = new TextPaint(paint );

			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTypeface(typeface);
			textPaint.setTextSize(fontSize + 3);

			// Measure a sample text to size the VAT drop down
			String dataText = "aAbBcC";
			int iWidth = Math.round( StaticLayout.getDesiredWidth(dataText, textPaint));
			StaticLayout ageLayout = new StaticLayout(dataText, textPaint, iWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
			int textHigh = ageLayout.getHeight();
			int dropHigh = 3;

			Drawable drop = program.getGraphicImage("ORDERVIEW_VAT_DROP_DOWN_FIELD", taxWide, (textHigh / dropHigh) * 4, "");
			// The list starts with a blank entry; with no VAT codes a second blank is added,
			// giving two blank choices.
			ArrayList items = new ArrayList();
			items.add("");
			Object[] o = new Object[] {""};
			Object[] vatCodeArray = ((vatCodes == null || vatCodes.isEmpty())?o :vatCodes.toArray());
			items.addAll(Arrays.asList(vatCodeArray));
			int heightInput = portrait?removeWide:textHigh;
			tax = new DropDownGP( program, program.getContext(), items, taxWide, heightInput, (fontSize - 3), typeface, foreground, drop, false, null, lineItem);
			tax.setFocusable(true);

			tax.setItemSelected(this.lineItem.taxCode);

			final int dropdownTextColor = foreground;
			// On release without tax permission the drop-down is remembered, the current line set
			// and an override requested, and the touch is consumed. Otherwise returning false lets
			// the spinner open as usual.
			tax.parmDropDown.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP && !program.hasAccess(8796093022208L, true, true)) {
						currentTaxDropDown = tax;
						program.setCurrentLine(currentLineItem);
						program.setManagerOverrideAction(31);
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) tax.parmDropDown.requestFocusFromTouch();
					if (event.getAction() == MotionEvent.ACTION_UP){

						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tax.getApplicationWindowToken(), 0);

					}
					return false;
				}
			});
			// Restyles the shown entry, then stores a non-blank code that differs ignoring case,
			// stamps the change and tells the program.
			tax.parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					TextView tv = (TextView) tax.parmDropDown.getChildAt(0);
					tv.setTextColor(dropdownTextColor);
					tv.setBackgroundColor(Color.TRANSPARENT);
					String value = (String) tax.parmDropDown.getItemAtPosition(i);

					if (!value.isEmpty() && value.compareToIgnoreCase(lineItem.taxCode) != 0) {
						lineItem.taxCode = value;
						lineItem.changed = new Date().getTime();
						program.updateCurrentOrderLineItem(lineItem);
						program.orderChanged();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});

			total = new MyEditText(context);
			total.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(this.lineItem.total));
			total.setTextColor(foreground);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			if (!allowChangeTotal)
				total.setFocusable(false);

			// Editing the total is gated by the AllowChangeTotal setting and by the program's
			// check; gift cards never get focus.
			total.setOnTouchListener(new MyEditText.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
					if (!allowChangeTotal) return true;
					if (!program.itemTotalPriceEditable(lineItem, true)) return true;

					if (!lineItem.isGiftCard && event.getAction() == MotionEvent.ACTION_UP) {
						total.setCanFocus(true);
						total.requestFocus();
						total.selectAll();

						if (portrait) program.showRetailNumberPad();
					}
	                return true;
	    		}
			});

			// A changed total sets quantity = total / price, e.g. 30.00 at 12.00 gives 2.5, and
			// then the total is recomputed from them.
			total.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;
					if (!allowChangeTotal) return;
					if (!hasFocus) {
						total.setCanFocus(false);
						String totalStr = total.getText().toString();
						try {
							RegionalDecimalFormat clientFormat = new RegionalDecimalFormat("#.##");
							double dTotal = clientFormat.convertRegionalTextToDecimal(clientFormat, totalStr);
							double diff = dTotal - lineItem.total;
							if (diff < -0.0001 || diff > 0.0001) {
								lineItem.quantity = dTotal / lineItem.price;
								lineItem.total = lineItem.price * lineItem.quantity;
								lineItem.changed = new Date().getTime();
								program.orderChanged();
							}
						} catch (NumberFormatException ex) {
						}
					}
				}
			});

			// Enter derives the quantity from the typed total but keeps the old quantity when the
			// program's limit check returns it unchanged; the total is always recomputed and the
			// order marked changed.
			total.setOnKeyListener( new OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;

					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == event.ACTION_UP){
						String totalStr = total.getText().toString();
						try {
							RegionalDecimalFormat clientFormat = new RegionalDecimalFormat("#.##");
							double dTotal = clientFormat.convertRegionalTextToDecimal(clientFormat, totalStr);
							double dQty = dTotal / lineItem.price;
							if (program.checkQuantityLimit(dQty, lineItem.quantity) != lineItem.quantity) {
								lineItem.quantity = dTotal / lineItem.price;
							}
							lineItem.total = lineItem.price * lineItem.quantity;
							lineItem.changed = new Date().getTime();
							program.orderChanged();
						} catch (NumberFormatException ex) {

						}
						return true;
					}
					return false;
				}
			});

			// Without void permission it sets the current line and requests an override. A pending
			// line is dropped locally, clearing manual price and quantity; a real line goes to the
			// program's void prompt.
			remove = new ImageView(program.getContext());
			remove.setImageDrawable(removeDrawable);
			remove.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					if (!program.hasAccess(35184372088832L, true, true)){
						program.setCurrentLine(lineItem);
						program.setManagerOverrideAction(27);
						return;
					}
					selected = true;
					setColor();
					if (tempLine != null && lineItem == tempLine)
					{
						tempLine = null;
						program.setManualPrice(0.0);
						program.setManualQuantity(0.0);
						showCurrentOrder();
					}
					else
						program.askVoidLineItem( lineItem );
				}
			});
			
			// Group items are indented by 2% of the view width in portrait (20 px at 1000) and 1%
			// in landscape.
			descIndent = 0;
			if ( isGroupItem )
			{
				if (program.isPortrait){
					descIndent = (int) Math.round(viewWide * .02);
				}else{
					descIndent = (int) Math.round(viewWide * .01);
				}
			}
			
			// This assigns the outer shared descriptionParams field, so it holds the params of the
			// most recently built row.
			descriptionParams = new LinearLayout.LayoutParams(descriptionWide - descIndent, LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			descriptionParams.setMargins(descIndent, 0, 0, 0);
			addView(descriptionPanel, lineParams);

			if (readOnly) {
				setFocusable(false);
				descriptionPanel.setFocusable(false);
				description.setFocusable(false);
				price.setFocusable(false);
				total.setFocusable(false);
				plusMinusBtn.setFocusable(false);
				quantityEdit.setFocusable(false);
				itemCode.setFocusable(false);

				tax.setFocusable(false);
			}

			descriptionPanel.setPadding(2, 2, 2, 2);
			itemCode.setPadding(2, 2, 2, 2);
			// Column order and optional columns match HeadingView so values sit under their
			// headings.
			if (showCode)
				descriptionPanel.addView( itemCode,  itemParams );

			plusMinusBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( plusMinusBtn, plusMinusParams);
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( quantityEdit, quantityParams );
			description.setPadding(8, 2, 2, 2);
			descriptionPanel.addView ( description, descriptionParams );
			if (showOriginalPrice) {
				originalPrice.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(originalPrice, originalPriceParams);
			}
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( price, priceParams );
			discountBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( discountBtn, discountParams );
			if (showDiscountPercent) {
				discountPercent.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(discountPercent, discountPercentParams);
			}
			tax.setPadding(0, 0, 0, 0);
			descriptionPanel.addView( tax, taxParams );
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( total, totalParams);
			remove.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( remove, removeParams );
		}

		/**
		 * Leaves lineItem null; setLineItem must follow before setColor, whose text colour step
		 * reads the line's quantity.
		 */
		public void clearData()
		{
			selected = false;
			lineItem = null;

			if (program.isPortrait){
				descIndent = (int) Math.round(viewWide * .01);
			}else{
				descIndent = 0;
			}
		}

		/**
		 * Refills every field from the given line; the total shown is quantity × price, e.g. 3 ×
		 * 2.50 shows 7.50, not the stored total.
		 */
		public void setLineItem( LineItem item)
		{
			lineItem = item;
			if (lineItem != null && lineItem.masterItem > 0 && program.masterIsBundle(lineItem.masterItem) )
				isGroupItem = true;
			if ( isGroupItem )
			{
				if (program.isPortrait){
					descIndent = (int) Math.round(viewWide * .02);
				}else{
					descIndent = (int) Math.round(viewWide * .01);
				}
			}
			
			itemCode.setText(item.itemId);
			description.setText(item.itemDescription);
			quantityEdit.setText(quantityDecimal.format(item.quantity));
			if (item.quantity > 0) {
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
			}else{
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
			}
			price.setText(priceDecimal.format(item.price));
			originalPrice.setText(priceDecimal.format(item.originalPrice));
			if (item.originalPrice - item.price > 0) {
				double percentDiscount = (1.0 - (item.price / item.originalPrice)) * 100;
				discountPercent.setText("-" + discountDecimal.format(percentDiscount) + program.getLiteral("%"));
			} else {
				discountPercent.setText("");
			}
			// The tax selection is updated only when the line has a tax object; otherwise the old
			// selection stays.
			if (item.tax != null)
			{
				tax.setItemSelected(item.taxCode);
			}
			total.setText(totalDecimal.format(item.quantity * item.price));
			itemCode.invalidate();
			itemCode.requestLayout();
			description.invalidate();
			description.requestLayout();
			quantityEdit.invalidate();
			quantityEdit.requestLayout();
			price.invalidate();
			price.requestLayout();
			originalPrice.invalidate();
			originalPrice.requestLayout();
			tax.invalidate();
			tax.requestLayout();
			total.invalidate();
			total.requestLayout();
			requestLayout();
		}
		
		/**
		 * Priority: highlighted rows are yellow, then all rows are white when seats are on, then
		 * light grey and white stripes.
		 */
		public void setColor(){
			if (selected)
			{
				setBackgroundColor(Color.YELLOW);
				setTextColor();
				return;
			}
			
			if (useSeats){
				setBackgroundColor(Color.WHITE);
				setTextColor();
				return;
			}
			
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
			
			if (selected)
				setBackgroundColor(Color.YELLOW);

			setTextColor();
		}
		
		/**
		 * Text turns red in return mode or for negative quantities; otherwise it is black.
		 */
		public void setTextColor(){
			int foregroundColor = Color.BLACK;
			boolean returnMode = program.getReturnCheckMode();
			if (returnMode || lineItem.quantity < 0)
				foregroundColor = Color.RED;
			if (itemCode != null)
				itemCode.setTextColor(foregroundColor);
			if (description != null){
				description.setTextColor(foregroundColor);
			}
			if (total != null)
			total.setTextColor(foregroundColor);
			if (price != null)
			price.setTextColor(foregroundColor);
			if (originalPrice != null)
				originalPrice.setTextColor(foregroundColor);
			if (quantityEdit != null)
				quantityEdit.setTextColor(foregroundColor);
		}

		public void setFieldsFocusable()
		{
			price.setCanFocus(true);
			total.setCanFocus(true);
			quantityEdit.setCanFocus(true);
		}
	}
	
	/**
	 * Row for one choice on a line, with an X that asks the program to remove that choice.
	 */
	class ChoiceView extends LinearLayout
	{
		
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView xButton = null;

		public ChoiceView(Context context, LineItem lineItem, LineChoice choice ) {
			super(context);
			description = new TextView(context);
			this.lineItem = lineItem;
			this.choice = choice;
			xButton = new TextView(context);
			
			xButton.setOnClickListener(new OnClickListener(){
				public void onClick(View view) 
				{ 
					program.askRemoveChoice(ChoiceView.this.lineItem, ChoiceView.this.choice );
				}
			});
				
			
		}
		
		/**
		 * Each call adds the text and X as children again, so a view takes one call.
		 */
		public void setText( String text, int fontSize, Typeface typeface, int color )
		{
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			descParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;  
			descParams.weight = 1.50f;
			
			this.addView( description, descParams );				
			description.setText(text);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);

			description.setPadding(20, 0, 0, 0);
			
			program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
			
			// X button to remove the choice
			LinearLayout.LayoutParams xParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			xParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;  
			xParams.weight = 0.01f;

			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);
			this.addView(xButton,xParams);			

		}
				
		public void setColor(){
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
		
	}
	

	/**
	 * Plain text row tied to a line, striped like the others; setText adds its child on each call.
	 */
	class DisplayLineView extends LinearLayout
	{
		
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;

		public DisplayLineView(Context context, LineItem lineItem ) {
			super(context);
			textDisplay = new TextView(context);
			this.lineItem = lineItem;
		}
		
		public void setText( String text, int fontSize, Typeface typeface, int color )
		{
			
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			descParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;  
			descParams.weight = 1.50f;
			descParams.setMargins(0, 0, 0, 0);
			
			this.addView( textDisplay, descParams );				
			textDisplay.setText(text);
			textDisplay.setTypeface(typeface);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
			
		}
				
		public void setColor(){
			
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
		
	}
	
	/**
	 * Footer with an optional discount line, a server/table/seat line, and a button that saves the
	 * order or, with no order, loads one.
	 */
	class FooterView extends LinearLayout {

        public FooterView(Context context) {
            super(context);

            this.setOrientation(LinearLayout.VERTICAL);
            int residID = program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());

            DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");

            TextView savingsText = new TextView(context);
            savingsText.setTextColor(Color.GRAY);
            savingsText.setTypeface(typeface);
            savingsText.setTextSize(smallFontSize);
            savingsText.setPadding(10, 2, 2, 2);
            if (program.currentOrder != null)
                savingsText.setText(program.getLiteral("Discount:") + " " + decimal.format(program.currentOrder.discountAmount));
            savingsText.setGravity(Gravity.CENTER);
            savingsText.setBackgroundResource(residID);

            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
 			footerParams.weight = 1;
 			footerParams.gravity = Gravity.TOP;
 			// The discount line is added only when its absolute value exceeds 0.0001.
 			if (program.currentOrder != null && (program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001)) {
                addView(savingsText, footerParams);
            }

            TextView serverText = new TextView(context);
            serverText.setTextColor(Color.GRAY);
            serverText.setTypeface(typeface);
            serverText.setTextSize(smallFontSize);
            serverText.setPadding(10, 2, 2, 2);
            User user = program.getCurrentUser();
            // An empty order user falls back to the logged-in user's id; with no order the name
            // starts empty and so also takes the user's id.
            String username = (program.currentOrder != null) ? program.currentOrder.user : "";
            if (username != null && username.length() == 0 && user != null)
            	username = user.id;
            String seat = "";
            if (program.seatNumber > 0)
            	seat = program.getLiteral("Seat:") + " " + program.seatNumber;
            
            String table = "";
            if (program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0)
            	table = program.getLiteral("Table:") + " " +  program.currentOrder.table + " ";
            else
            	table = program.getLiteral("Table:") + " NONE ";

            serverText.setText(program.getLiteral("Server:") + " " + username + " " + table + seat);
            serverText.setGravity(Gravity.CENTER);
            serverText.setBackgroundResource(residID);
            footerParams.weight = 1;
 			footerParams.gravity = Gravity.TOP;
            addView(serverText, footerParams);

            Button button = new Button(context);
            button.setBackgroundResource(program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName()));
            footerParams.weight = .5f;
            this.setPadding(5, 5, 5, 5);
            button.setTypeface(typeface);
            button.setTextSize(fontSize);

            if (program.currentOrder != null)
            	button.setText(program.getLiteral("Save (and send)"));
            else
            	button.setText(program.getLiteral("Load Order"));

            button.setTextColor(Color.WHITE);

            addView(button, footerParams);
            button.setFocusable(false);
            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                	if (program.currentOrder != null )
                		program.saveCurrentOrderWithId(false);
                	else
                		program.loadOrder();
                }

            });
        }

    }
	
	/**
	 * Waits 100 ms before it marks the field as editing, focuses it and selects its text.
	 */
	public void editItemDescription(){
		if (currentDescriptionField != null){
			currentDescriptionField.setCanFocus(true);
			currentDescriptionField.postDelayed(new Runnable() {
				public void run() {
					currentDescriptionField.setIsEditing(true);
					currentDescriptionField.requestFocus();
					currentDescriptionField.selectAll();
				}
			}, 100);
		}
	}

	/**
	 * Refocuses the last price field and selects its text so typing replaces it.
	 */
	public void continueEditing()
	{
		if (currentPriceField != null){
			currentPriceField.setCanFocus(true);
			currentPriceField.requestFocus();
			currentPriceField.selectAll();
		}
	}

	/**
	 * Compares the field text with the formatted price: "10" against "10.00" still parses, but
	 * gives no change and restores "10.00". With price permission on an uncomped line the limited
	 * new price updates price, total and change stamps. Without it the pair is parked as previous
	 * and an override is requested; the next call goes to changePreviousPrice.
	 */
	public void changeCurrentPrice(){
		if (previousPriceField != null && previousLineItem != null) {
			changePreviousPrice();
		}else{
			if (!priceDecimal.format(currentLineItem.price).equals(currentPriceField.getText().toString())) {
				if (currentLineItem.compReason.isEmpty() && program.hasAccess(524288L)) {
					double newPrice;
					try {
						RegionalDecimalFormat clientFormat = new RegionalDecimalFormat("#.##");
						newPrice = clientFormat.convertRegionalTextToDecimal(clientFormat, currentPriceField.getText().toString());
					} catch (NumberFormatException ex) {
						newPrice = currentLineItem.price;
					}
					newPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
					if (newPrice != currentLineItem.price) {
						currentLineItem.price = newPrice;
						currentLineItem.total = currentLineItem.price * currentLineItem.quantity;
						currentLineItem.priceChangedBy = program.getCurrentUser().id;
						currentLineItem.changed = new Date().getTime();
						program.updateCurrentOrderLineItem(currentLineItem);
					} else {
						currentPriceField.setText(priceDecimal.format(currentLineItem.price));
						currentPriceField.invalidate();
					}
				} else {
					previousLineItem = currentLineItem;
					previousPriceField = currentPriceField;
					program.setManagerOverrideAction(9);
				}
			} else {
				currentPriceField.setText(priceDecimal.format(currentLineItem.price));
				currentPriceField.invalidate();
			}
		}
	}

	/**
	 * Retries the parked edit: it parses with Double.parseDouble (falling back to the old price),
	 * applies, clears the pair, and marks the order changed. An unchanged result restores the
	 * text; still lacking access requests the override again and keeps the pair.
	 */
	private void changePreviousPrice(){
		if (!priceDecimal.format(previousLineItem.price).equals(previousPriceField.getText().toString())) {
			double newPrice;
			if (previousLineItem.compReason.isEmpty() && program.hasAccess(524288L)) {

				try {
					newPrice = Double.parseDouble(previousPriceField.getText().toString());
				} catch (NumberFormatException ex) {
					newPrice = previousLineItem.price;
				}
				newPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
				if (newPrice != previousLineItem.price) {
					previousLineItem.price = newPrice;
					previousLineItem.total = previousLineItem.price * previousLineItem.quantity;
					previousLineItem.priceChangedBy = program.getCurrentUser().id;
					previousLineItem.changed = new Date().getTime();
					program.updateCurrentOrderLineItem(previousLineItem);
					program.orderChanged();
					previousLineItem = null;
					previousPriceField = null;
				} else {
					resetPreviousPrice();
				}
			}else{
				program.setManagerOverrideAction(9);
			}
		}else{
			resetPreviousPrice();
		}
	}

	/**
	 * Restores the parked field's text, reselects it if still focused, and clears the pair.
	 */
	public void resetPreviousPrice(){
		if (previousPriceField != null && previousLineItem != null) {
			previousPriceField.setText(priceDecimal.format(previousLineItem.price));
			previousPriceField.invalidate();
			if (previousPriceField.hasFocus()) {
				previousPriceField.setCanFocus(true);
				previousPriceField.requestFocus();
				previousPriceField.selectAll();
			}

			previousPriceField = null;
			previousLineItem = null;
		}
	}

	/**
	 * Reads the number typed in the price field as a percentage off the stored price: 20.00 with
	 * "10" typed gives 18.00, which changeCurrentPrice then applies. Untyped text gives 0% and
	 * over 100% shows a warning and restores the price.
	 */
	public void discountPctSelected() {
		String priceStr = priceDecimal.format(currentLineItem.price);
		double discPct = 0.0, oldPrice = 0.0;
		if (!priceStr.equals(currentPriceField.getText().toString())) {
			try {
				RegionalDecimalFormat clientFormat = new RegionalDecimalFormat("#.##");
				oldPrice = clientFormat.convertRegionalTextToDecimal(clientFormat, currentPriceField.getText().toString());
			} catch (NumberFormatException ex) {
				oldPrice = currentLineItem.price;
			}
		}
		try {
			discPct = new Double(oldPrice).doubleValue();
			discPct = discPct / 100.0d;
		} catch (Exception ex) {
		}

		if (discPct > 1.0) {
			program.excessiveDiscountMessage();
			currentPriceField.setText(priceStr);
		} else {
			currentPriceField.setText(priceDecimal.format(
					currentLineItem.price - (currentLineItem.price * discPct)));
			previousPriceField = null;
			previousLineItem = null;
			changeCurrentPrice();
		}
	}

	/**
	 * Orders lines by their sort value ascending, e.g. 3 before 5; any pair not both LineItem
	 * compares equal.
	 */
	class SeatSort implements Comparator
	{
		public int compare(Object arg0, Object arg1) 
		{
			int diff = 0;
			if ( arg0.getClass() == LineItem.class && arg1.getClass() == LineItem.class )
			{
				LineItem aChange = (LineItem)arg0;
				LineItem bChange = (LineItem)arg1;
				if (aChange.sort > bChange.sort) diff = 1;
				if (aChange.sort < bChange.sort) diff = -1;
			}
			return diff;
		}
		
	}
}
