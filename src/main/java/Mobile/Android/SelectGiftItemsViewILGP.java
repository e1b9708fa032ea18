/*
 * Shows a dialog where the user picks which line items of an order go on a gift receipt.
 * initialize(parms) sizes everything as percentages of the device screen and builds the fixed view
 * tree. It must run before the dialog is first shown, because onCreate places the window from the
 * geometry it computes. showScreen(order) copies the order's positive-quantity lines into
 * ReceiptItem records, adds one ReceiptItemPanel row per record and shows the dialog. Checkbox
 * clicks toggle a record's selectItem flag, push flags down master/follow-on chains and refresh
 * the count. Accept copies the flags into each matching line's doNotPrint and prints; cancel and
 * back dismiss the dialog and restart the mag reader.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.app.Dialog;
import android.content.Context;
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
import java.util.Hashtable;
import java.util.Vector;

public class SelectGiftItemsViewILGP extends Dialog implements SelectGiftItemsViewBase
{  	
  	AccuPOSCore program = null;
  	
	ScrollView lineItemsScroll = null;
	LinearLayout lineItemsLayout = null;					//Shows the line items
	
	LinearLayout tableHeaderLayout = null;
	LinearLayout footerLayout = null;
	LinearLayout buttonsLayout = null;
	LinearLayout main = null;
	LinearLayout mainView = null;
	LinearLayout lineView = null;
	
	TextView headingView = null;
	TextView returnedView = null;
	
	/**
	 * Raw percentages (0 to 100) of the screen size read from parms; the pixel values below are
	 * derived from them.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and position of the dialog content, computed in initialize and used by onCreate
	 * and every layout.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra border around the content on each side of the window, in pixels; onCreate adds it
	 * twice to width and height and shifts the window up by it once.
	 */
	int pad = 16;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;

  	DecimalFormat decimal = null;

	int headingTextSize;
	int rowHeaderTextSize;
	int rowTextSize;
	
	Typeface typeface;
	
	int headingTextColor = Color.BLACK;
	int rowHeaderTextColor = Color.BLACK;
  	int rowTextColor = Color.BLACK;

  	/**
  	 * Layout units derived from viewWide and viewHigh: a row is 1/14 of the height and a column is
  	 * 1/7 of the width.
  	 */
  	int row = 0;
  	int column = 0;
  	int scrollHeight = 0;
  	int buttonHeight = 0;
  	int buttonWidth = 0;
  	int checkBoxWidth = 0;


	/**
	 * Records built from the current order, in order-line sequence; follow-on lookups and the
	 * final print step scan this vector.
	 */
	Vector receiptItems = null;
	/**
	 * One ReceiptItemPanel per record, in the same order as receiptItems; hide and back set it to
	 * null.
	 */
	Vector itemList = null;
	Vector cheaperItems = null;
	/**
	 * Checkbox images shared by every row panel, so initialize must load them before any panel is
	 * built.
	 */
	Drawable returnItemButtonOffDrawable = null;
	Drawable returnItemButtonOnDrawable = null;
  	
  	Order giftOrder;
  	
  	public SelectGiftItemsViewILGP(AccuPOSCore p)
  	{
		super(p.getContext());

		// The title bar is dropped and the decor background made transparent so that only main's
		// background image shows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		program = p;
		// Formats price and quantity with two decimals, e.g. 3 becomes "3.00" and -2.5 becomes
		// "-2.50".
		decimal = new DecimalFormat("####0.00;-####0.00");
		
  	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Runs on first show and places the window at the top-left anchored position computed by
		// initialize; e.g. viewWide 1024 and pad 16 give a window 1056 px wide whose top sits 16
		// px above viewTop.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = viewLeft;
        layoutParams.y = viewTop - pad;
        layoutParams.width = viewWide + (pad * 2);
        layoutParams.height = viewHigh + (pad * 2);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.horizontalMargin = 0.0f;
        layoutParams.verticalMargin = 0.0f;
        layoutParams.horizontalWeight = 1.0f;
        layoutParams.verticalWeight = 1.0f;
		
		getWindow().setAttributes(layoutParams); 
		getWindow().getAttributes();
	}


  	public void onBackPressed()
  	{
  		// Same teardown as hide, with program.reorient called first.
  		program.reorient();
  		this.dismiss();
		itemList = null;
		program.startMagReader();
  	}  	
  	
  	public void hide()
  	{
		this.dismiss();
		// Dropping the panel list makes updateSelectedCount report 0 until showScreen rebuilds it.
		itemList = null;
		program.startMagReader();
  	}
  	  	
  	public void initialize(Hashtable parms)
  	{
  		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
  		String currencySymbol = program.getLiteral("$");
  		
  		// When parms is null every size stays 0 and the fonts, colors and row sizes keep their
  		// defaults, so the views below are built with zero dimensions.
  		if (parms != null)
		{
			String container = "";
			
			//Size and position of the screen
			container = (String)parms.get("Top");
			if ((container != null) && (container.length() > 0))
				top = Integer.parseInt(container);

			container = (String)parms.get("Left");
			if ((container != null) && (container.length() > 0))
				left = Integer.parseInt(container);

			container = (String)parms.get("Width");
			if ((container != null) && (container.length() > 0))
				width = Integer.parseInt(container);

			container = (String)parms.get("Height");
			if ((container != null) && (container.length() > 0))
				height = Integer.parseInt(container);
			
			container = (String)parms.get("Orientation");
			// Any value other than "Landscape" (case-insensitive) leaves portrait unchanged.
			if ((container != null) && (container.compareToIgnoreCase("Landscape") == 0))
				portrait = false;

  	       	Point sizePoint = program.getDeviceScreenSize(portrait, true);
    		screenWidth = sizePoint.x;
    		screenHeight = sizePoint.y;

	        // The percentage product is divided as integers before Math.round, so the result is
	        // truncated; e.g. screenWidth 1280 and Width 80 give 1024, and screenHeight 800 and
	        // Height 70 give 560.
	        viewWide = Math.round(screenWidth * width / 100);
	        viewHigh = Math.round(screenHeight * height / 100);
	        viewLeft = Math.round(screenWidth * left / 100);
	        viewTop = Math.round(screenHeight * top / 100);
			
			Font infoFont = program.getFont("NORMAL", "RETURN_SALES_HEADING");
			Font headerFont = program.getFont("NORMAL", "RETURN_SALES_ROW_HEADER");
			Font rowFont = program.getFont("NORMAL", "RETURN_SALES_ROW");
			
			//Set sizes of the fonts
			rowHeaderTextSize = (int)headerFont.size;
			
			rowTextSize = (int)rowFont.size;

			headingTextSize = (int)infoFont.size;

			typeface = infoFont.typeface;

			rowHeaderTextColor = program.getTextColor("RETURN_SALES_ROW_HEADER");
			rowTextColor = program.getTextColor("RETURN_SALES_ROW");
			headingTextColor = program.getTextColor("RETURN_SALES_HEADING");
			
			//Sizes of elements
	        column = viewWide / 7;
	        row = viewHigh / 14;
	        scrollHeight = (row * 8) + (row / 2); 
	        buttonHeight = row + (row / 2);
	        buttonWidth = viewWide / 4;
			
		}
	
        Drawable infoLinearLayoutDrawable = program.getGraphicImage("RETURN_SALES_SCREEN_BG", viewWide, viewHigh, "");
        returnItemButtonOffDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_OFF", 0, 0, "");
		returnItemButtonOnDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_ON", 0, 0, "");
		Drawable lineSeparatorDrawable = program.getGraphicImage("RETURN_SALES_SEPARATOR_LINE", viewWide - column, 1, "");

		// checkBoxWidth stays 0 when the "on" image is missing, and each row's checkbox is then
		// laid out at zero size.
		if(returnItemButtonOnDrawable != null){
			checkBoxWidth = returnItemButtonOnDrawable.getIntrinsicWidth();
		}


		// View tree built below, top to bottom inside main: heading, column headers, separator
		// line, scrolling item list (inside mainView), then the button bar.
		main = new LinearLayout(program.getContext());
        mainView = new LinearLayout(program.getContext());
		lineView = new LinearLayout(program.getContext());
		lineItemsLayout = new LinearLayout(program.getContext());
		lineItemsScroll = new ScrollView(this.program.getContext());
		tableHeaderLayout = new LinearLayout(program.getContext());
		footerLayout = new LinearLayout(program.getContext());
		buttonsLayout = new LinearLayout(program.getContext());
		headingView = new TextView(program.getContext());
		returnedView = new TextView(program.getContext());


		main.setOrientation(LinearLayout.VERTICAL);
		mainView.setOrientation(LinearLayout.HORIZONTAL);
		lineItemsLayout.setOrientation(LinearLayout.VERTICAL);
		lineView.setOrientation(LinearLayout.HORIZONTAL);

		tableHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		main.setBackground(infoLinearLayoutDrawable);
		lineView.setBackground(lineSeparatorDrawable);
		lineItemsScroll.setScrollbarFadingEnabled(false);

		FrameLayout.LayoutParams paramsList =
                new FrameLayout.LayoutParams(viewWide, viewHigh);
		setContentView(main, paramsList);

        //Heading
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, row * 2);
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins(0, 0, 0, 0);

		headingView.setTextSize(headingTextSize);
		headingView.setGravity(Gravity.CENTER);
		headingView.setTypeface(typeface);
		headingView.setPadding(0,0,0,0);
		headingView.setText(this.program.getLiteral("Select Items for Gift Receipt"));
		headingView.setTextColor(headingTextColor);

		main.addView(headingView, layoutParams);

	    //Column header label
		LinearLayout.LayoutParams priceLabelParams = new LinearLayout.LayoutParams(column, row);
		priceLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		priceLabelParams.setMargins(0, 0, 0, 0);

		TextView priceLabelView = new TextView(program.getContext());
		priceLabelView.setId(105);
		priceLabelView.setTextSize(rowHeaderTextSize);
		priceLabelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		priceLabelView.setTypeface(typeface);
		priceLabelView.setPadding(0,0,0,0);
		priceLabelView.setText(this.program.getLiteral("Price"));
		priceLabelView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(priceLabelView, priceLabelParams);

	    //Column header label
		LinearLayout.LayoutParams quantityLabelParams = new LinearLayout.LayoutParams(column, row);
		quantityLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		quantityLabelParams.setMargins(0, 0, 0, 0);

		TextView quantityLabelView = new TextView(program.getContext());
		quantityLabelView.setId(106);
		quantityLabelView.setTextSize(rowHeaderTextSize);
		quantityLabelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		quantityLabelView.setTypeface(typeface);
		quantityLabelView.setPadding(0,0,0,0);
		quantityLabelView.setText(this.program.getLiteral("Qty"));
		quantityLabelView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(quantityLabelView, quantityLabelParams);

	    //Column header label
		LinearLayout.LayoutParams descriptionLabelParams = new LinearLayout.LayoutParams(column * 3, row);
		descriptionLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		descriptionLabelParams.setMargins(0, 0, 0, 0);

		TextView descriptionLabelView = new TextView(program.getContext());
		descriptionLabelView.setId(107);
		descriptionLabelView.setTextSize(rowHeaderTextSize);
		descriptionLabelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		descriptionLabelView.setTypeface(typeface);
		descriptionLabelView.setPadding(0,0,0,0);
		descriptionLabelView.setText(this.program.getLiteral("Item Description"));
		descriptionLabelView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(descriptionLabelView, descriptionLabelParams);

		//Column header label
		LinearLayout.LayoutParams returnLabelParams = new LinearLayout.LayoutParams(column * 2, row);
		returnLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		// The half-column left margin puts this label over the checkbox column of each row.
		returnLabelParams.setMargins(column / 2, 0, 0, 0);

		TextView returnedLabelView = new TextView(program.getContext());
		returnedLabelView.setId(104);
		returnedLabelView.setTextSize(rowHeaderTextSize);
		returnedLabelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		returnedLabelView.setTypeface(typeface);
		returnedLabelView.setPadding(0,0,0,0);
		returnedLabelView.setText(this.program.getLiteral("Selected"));
		returnedLabelView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(returnedLabelView, returnLabelParams);

        //Cancel button
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		cancelParams.gravity = Gravity.CENTER_VERTICAL;
		cancelParams.setMargins(buttonWidth / 5, 0, 0, 0);

		final Button cancelButtonView = new Button(program.getContext());
		cancelButtonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		cancelButtonView.setLayoutParams(cancelParams);

    	Drawable drawable = program.getGraphicImage("RETURN_SALES_CANCEL_BUTTON", buttonWidth, buttonHeight, "");
		Drawable dp = program.getPressedStateImage("RETURN_SALES_CANCEL_DOWN", drawable, true);

		// StateListDrawable uses the first state set that matches, so pressed shows the down
		// image, focused or enabled show the normal image, and the empty set catches a disabled,
		// unfocused button with the down image.
		StateListDrawable buttonSelector = new StateListDrawable();
		buttonSelector.addState(new int[]{ android.R.attr.state_pressed}, dp);
		buttonSelector.addState(new int[] { android.R.attr.state_focused}, drawable);
		buttonSelector.addState(new int[]{ android.R.attr.state_enabled}, drawable);
		buttonSelector.addState(new int[]{}, dp);

		cancelButtonView.setBackgroundDrawable(buttonSelector);
		cancelButtonView.setTypeface(typeface);
		cancelButtonView.setPadding(0,0,0,0);

		buttonsLayout.addView(cancelButtonView);

		//Selected count
		LinearLayout.LayoutParams returnedParams = new LinearLayout.LayoutParams(buttonWidth * 2 - (2 * (buttonWidth / 5)), row);
		returnedParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		returnedParams.setMargins(0, 0, 0, 0);

		returnedView.setTextSize(rowTextSize);
		returnedView.setGravity(Gravity.CENTER);
		returnedView.setTypeface(typeface);
		returnedView.setPadding(0, 0, 0, 0);
		returnedView.setTextColor(rowTextColor);

		buttonsLayout.addView(returnedView, returnedParams);

	    //Accept button
		LinearLayout.LayoutParams acceptParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		acceptParams.gravity = Gravity.CENTER_VERTICAL;
		acceptParams.setMargins(0, 0, buttonWidth / 5, 0);

		final Button acceptButtonView = new Button(program.getContext());
		acceptButtonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The print runs before hide, while receiptItems and giftOrder still hold this
				// order.
				createGiftReceiptOrder();
				hide();
			}
		});

		acceptButtonView.setTypeface(typeface);

		acceptButtonView.setLayoutParams(acceptParams);

    	drawable = program.getGraphicImage("RETURN_SALES_ACCEPT_BUTTON", buttonWidth, buttonHeight, "");
		dp = program.getPressedStateImage("RETURN_SALES_ACCEPT_DOWN", drawable, true);

		buttonSelector = new StateListDrawable();
		buttonSelector.addState(new int[]{ android.R.attr.state_pressed}, dp);
		buttonSelector.addState(new int[] { android.R.attr.state_focused}, drawable);
		buttonSelector.addState(new int[]{ android.R.attr.state_enabled}, drawable);
		buttonSelector.addState(new int[]{}, dp);

		acceptButtonView.setBackgroundDrawable(buttonSelector);
		// Accept takes initial focus, so it shows its focused state first.
		acceptButtonView.requestFocus();
		acceptButtonView.setTypeface(typeface);
		acceptButtonView.setPadding(0,0,0,0);

		buttonsLayout.addView(acceptButtonView);

		LinearLayout.LayoutParams tableHeaderListParams =
		                new LinearLayout.LayoutParams(viewWide, row);
		tableHeaderListParams.gravity = Gravity.LEFT;

		LinearLayout.LayoutParams buttonsParams =
                new LinearLayout.LayoutParams(viewWide, row * 2);
		buttonsParams.gravity = Gravity.LEFT;

		buttonsLayout.setLayoutParams(buttonsParams);


		lineItemsLayout.setFocusable(false);

		LinearLayout.LayoutParams lineItemsParams =
                new LinearLayout.LayoutParams(viewWide, scrollHeight);
		lineItemsParams.setMargins(0, 0, 0, 0);
		lineItemsParams.gravity = Gravity.LEFT;

		lineItemsLayout.setLayoutParams(lineItemsParams);

		LinearLayout.LayoutParams lineItemsLayoutParams =
                new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);

		// The inner list is WRAP_CONTENT high, so it can grow past scrollHeight and the ScrollView
		// scrolls it; addView applies these params to lineItemsLayout.
		lineItemsScroll.addView(lineItemsLayout, lineItemsLayoutParams);
		mainView.addView(lineItemsScroll, lineItemsParams);


		main.addView(tableHeaderLayout, tableHeaderListParams);

		// The separator is one column narrower than the view, with half a column of margin on each
		// side.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(viewWide - column, 1);
		lineParams.setMargins(column / 2, 0, column / 2, 0);

		main.addView(lineView, lineParams);

		LinearLayout.LayoutParams mainViewParams =
                new LinearLayout.LayoutParams(viewWide, scrollHeight);
		mainViewParams.setMargins(0, 0, 0, 0);

		mainViewParams.gravity = Gravity.BOTTOM;

		main.addView(mainView, mainViewParams);

		main.addView(buttonsLayout);
		
	}

    //Shows the gift receipt line items
	public void showScreen(Order giftReceiptOrder)
	{
		// Kept for createGiftReceiptOrder, which writes doNotPrint into this order's lines when
		// Accept is pressed.
		giftOrder = giftReceiptOrder;

		// Builds the records and row panels before the count is computed, because
		// updateSelectedCount reads the new itemList.
		getReceiptItems(giftReceiptOrder);
		updateSelectedCount();
		
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
	      
		show();
	}
	
	/**
	 * Counts the panels whose record is flagged, including follow-ons flagged by propagation, and
	 * writes the count into the footer text.
	 */
	public void updateSelectedCount()
	{
		int count = 0;
		if (itemList != null)
			for (int j = 0; j < itemList.size(); j++)
			{
				ReceiptItemPanel item = (ReceiptItemPanel)itemList.get(j);
				if (item.receiptItem != null)
					if (item.receiptItem.selectItem)
						count++;
			}

		returnedView.setText(program.getLiteral("# of items selected: ") + count);
	}

  	//Stores the line items that have quantities
	private void getReceiptItems(Order order)
	{
		// Only lines with quantity above 0 become records. Each record keeps the line id (as
		// itemRow and lineId), its index in order.lineItems and the line's master id, and all
		// start unselected.
		if(order.lineItems != null){
			int lineItemSize = order.lineItems.size();

	    	receiptItems = new Vector();
			
        	for(int i = 0; i < lineItemSize; i++)
			{
	    		LineItem item = (LineItem)order.lineItems.get(i);
				
		    	if(item.quantity > 0)
		    	{
			    	ReceiptItem receiptItem = new ReceiptItem(item.id, i, false, item.itemDescription, item.quantity, item.price);
					
			    	receiptItem.lineId = item.id;
					receiptItem.masterItemId = item.masterItem;
	
					//Keep same sequence of items
					receiptItems.add(receiptItem);

		    	}
			}
		}

		// Runs even when order.lineItems is null, and then works from the previous receiptItems.
		setItems();
	}

	//Shows the line items in panels in order
	private void setItems()
	{
		// Old rows are removed first so that a second showScreen call does not append to the
		// previous order's rows.
		if (lineItemsLayout != null)
			lineItemsLayout.removeAllViews();

		// With no records nothing is added, the list area stays empty and show is not called from
		// here.
		if(!receiptItems.isEmpty())
		{
			// The existing vector is reused and cleared rather than replaced.
			if (itemList == null)
				itemList = new Vector();
			else
				itemList.clear();

			int size = receiptItems.size();
			for(int k = 0; k < size; k++)
			{
				ReceiptItem item = (ReceiptItem)receiptItems.get(k);

			    // Panels read column, row, typeface, decimal and the checkbox images from this
			    // dialog, so initialize must already have run.
			    ReceiptItemPanel itemPanel = new ReceiptItemPanel(program.getContext(), item);
		    	itemPanel.setOrientation(LinearLayout.HORIZONTAL);

		    	itemPanel.setLayoutParams(new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT));
		    	itemPanel.setPadding(0, 5, 0, 5);
			    
			    itemList.add(itemPanel);
			}
			
			int sz = (itemList != null ? itemList.size() : 0);
	
			for(int i = 0; i < sz; i++)
			{
				ReceiptItemPanel itemPanel = (ReceiptItemPanel)itemList.get(i);
				lineItemsLayout.addView(itemPanel);		    	
			}
			
			show();
		}		
	}

	/**
	 * Called after a row's checkbox has toggled its record. Propagation happens only when the
	 * toggled line is itself a master; toggling a follow-on alone changes just that record.
	 */
	void setItemSelected(ReceiptItemPanel item)
	{
		if(hasFollowOns(item.receiptItem.lineId))
		{
			//propagate the selection to follow-on items
			checkForFollowOns();
		}
		
		updateSelectedCount();
	}

	/**
	 * Reapplies every master's current flag to all of its follow-ons, not only the one just
	 * clicked. A follow-on's own choice is overwritten whenever any master is toggled.
	 */
	private void checkForFollowOns()
	{
		for(int j = 0; j < itemList.size(); j++)
		{
			ReceiptItemPanel parentItem = (ReceiptItemPanel)itemList.get(j);
			
			if(hasFollowOns(parentItem.receiptItem.lineId))
			{
				checkForNestedFollowOns(parentItem.receiptItem.lineId, parentItem.receiptItem.selectItem);
				
			}
		}
	}

	private void checkForNestedFollowOns(int lineId, boolean selected)
	{
		for(int j = 0; j < itemList.size(); j++)
		{
			ReceiptItemPanel parentItem = (ReceiptItemPanel)itemList.get(j);
	
			// The lineId > 0 guard keeps records with id 0 or below from being treated as masters.
			if(lineId > 0 && parentItem.receiptItem.masterItemId == lineId)
			{
				// Only a differing flag is written; in effect the follow-on's flag becomes equal
				// to selected.
				if(selected == true && parentItem.receiptItem.selectItem == false){
					parentItem.receiptItem.selectItem = true;
				}else if(selected == false && parentItem.receiptItem.selectItem == true){
					parentItem.receiptItem.selectItem = false;
				}
				
				//recursive call for this parent to child master and so on.....
				checkForNestedFollowOns(parentItem.receiptItem.lineId, selected);

			}
		}
	}


  	//Check for follow-on items
	private boolean hasFollowOns(int id)
	{
		// Id 0 never counts as a master, which matches the default masterItemId of 0 on records.
		if(id == 0)
			return false;

		boolean hasFollowOns = false;

		int size = receiptItems.size();
		// Linear scan that stops at the first record naming id as its master.
		for(int k = 0; k < size; k++)
		{
	    	ReceiptItem item = (ReceiptItem)receiptItems.get(k);
	    	
	    	if(item != null)
	    	{
	    		if(item.masterItemId == id)
		    	{
	    			hasFollowOns = true;
	    			break;
		    	}
	    	}
		}
		
		return hasFollowOns;
	}

	/**
	 * Rewrites every record pointing at oldMasterItemId to point at newMasterItemId instead.
	 */
	private void updateFollowOnMasterIds(int oldMasterItemId, int newMasterItemId){
		
		int size = receiptItems.size();
		for(int k = 0; k < size; k++)
		{
	    	ReceiptItem item = (ReceiptItem)receiptItems.get(k);
	    	
	    	if(item != null)
	    	{
	    		if(item.masterItemId == oldMasterItemId)
		    	{
	    			item.masterItemId = newMasterItemId;
	    		}
	    	}
		}
	}

	private void createGiftReceiptOrder()
	{
		// For each record, every order line whose id equals the record's itemRow gets doNotPrint
		// set to the inverse of selectItem. Lines left out of receiptItems because their quantity
		// was 0 or less keep their current doNotPrint. The flags stay on giftOrder after printing.
		int size = receiptItems.size();
		int lineItemSize = giftOrder.lineItems.size();

		for(int k = 0; k < size; k++)
		{
	    	ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(k);
	    	
	    	for(int i = 0; i < lineItemSize; i++)
	    	{
		    	LineItem lineItem = (LineItem)giftOrder.lineItems.get(i);
		    	
		    	if(lineItem.id == receiptItem.itemRow)
		    	{
			    	if(receiptItem.selectItem)
			    	{
			    		lineItem.doNotPrint = false;
			    	}else
			    	{
			    		lineItem.doNotPrint = true;
			    	}
		    	}
	    	}
		}
		
		program.printGiftOrderReceipt(giftOrder);
	}


    /**
     * Per-line selection record built from one order line; the panel's checkbox and the follow-on
     * propagation both change selectItem.
     */
    public class ReceiptItem
    {
    	public int itemRow;		//id of the line item
    	public int lineId = 0;
    	/**
    	 * Index of the source line within order.lineItems at the time the records were built.
    	 */
    	public int lineItemRow;
    	public String itemDescription;
    	public double quantity;
    	public double price;
    	public int masterItemId = 0;	//id of the master line item for follow-ons
    	public boolean selectItem;		//select to include on gift receipt
    	
    	public ReceiptItem(int itemRow, int lineItemRow, boolean selectItem, String itemDescription, double quantity, double price)
    	{
    		this.itemRow = itemRow;
    		this.lineItemRow = lineItemRow;
    		this.selectItem = selectItem;
    		
    		this.itemDescription = itemDescription;
    		this.quantity = quantity;
    		this.price = price;
    	}
    }

	/**
	 * One table row: price, quantity and description columns sized like the header labels, then a
	 * checkbox that toggles the record's flag. It is an inner class because it reads layout sizes,
	 * fonts and images from the enclosing dialog.
	 */
	class ReceiptItemPanel extends LinearLayout{
		public ReceiptItem receiptItem;
		public CheckBox returnCheckBox = null;
		/**
		 * Holds this panel for the click listener, where this refers to the listener object.
		 */
		ReceiptItemPanel thisPanel;
		
		public ReceiptItemPanel(Context context, ReceiptItem item){
			super(context);
			
			receiptItem = item;
			thisPanel = this;

			returnCheckBox = new CheckBox(context);

			// States are matched in the order added, so pressed shows the "on" image before
			// focused or checked are tested.
			StateListDrawable buttonSelector = new StateListDrawable();
			buttonSelector.addState(new int[]{ android.R.attr.state_pressed}, returnItemButtonOnDrawable);
			buttonSelector.addState(new int[] { android.R.attr.state_focused}, returnItemButtonOffDrawable);
			buttonSelector.addState(new int[] { android.R.attr.state_checked}, returnItemButtonOnDrawable);
			buttonSelector.addState(new int[]{}, returnItemButtonOffDrawable);
			returnCheckBox.setButtonDrawable(buttonSelector);
			returnCheckBox.setPadding(0, 0, 0, 0);


			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(column, row);
			priceParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			priceParams.setMargins(0, 0, 0, 0);

			TextView priceView = new TextView(program.getContext());
			priceView.setTextSize(rowTextSize);
			priceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			priceView.setTypeface(typeface);
			priceView.setPadding(0, 0, 0, 0);
			priceView.setText(decimal.format(this.receiptItem.price));
			priceView.setTextColor(rowTextColor);

			addView(priceView, priceParams);

			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(column, row);
			quantityParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			quantityParams.setMargins(0, 0, 0, 0);

			TextView quantityView = new TextView(program.getContext());
			quantityView.setTextSize(rowTextSize);
			quantityView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			quantityView.setTypeface(typeface);
			quantityView.setPadding(0, 0, 0, 0);
			quantityView.setText(decimal.format(this.receiptItem.quantity));
			quantityView.setTextColor(rowTextColor);

			addView(quantityView, quantityParams);

			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(column * 3, row);
			descriptionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			descriptionParams.setMargins(0, 0, 0, 0);

			TextView descriptionView = new TextView(program.getContext());
			descriptionView.setTextSize(rowTextSize);
			descriptionView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			descriptionView.setTypeface(typeface);
			descriptionView.setPadding(0,0,0,0);
			descriptionView.setText(this.receiptItem.itemDescription);
			descriptionView.setBackgroundColor(Color.TRANSPARENT);
			descriptionView.setTextColor(rowTextColor);

			addView(descriptionView, descriptionParams);

			// The box starts from the record's flag, which is false for every record built by
			// getReceiptItems.
			returnCheckBox.setChecked(this.receiptItem.selectItem);

			returnCheckBox.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(checkBoxWidth, checkBoxWidth);
			inputLayoutParams.gravity = Gravity.CENTER;
			// Integer math: with column 146 and checkBoxWidth 40 the left margin is (106 / 2) +
			// (14 * 4) = 53 + 56 = 109 px.
			inputLayoutParams.setMargins(((column - checkBoxWidth) / 2) + (column / 10 * 4), 0, 0, 0);
			returnCheckBox.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View view) {
			    	//toggle the selection
			    	receiptItem.selectItem = receiptItem.selectItem ? false : true;

			    	// Flips the record's own flag rather than reading the CheckBox state, then
			    	// lets the dialog propagate to follow-ons and refresh the count.
			    	setItemSelected(thisPanel);
			    } 
			});
			
			addView(returnCheckBox, inputLayoutParams);

		}
		
	}
}
