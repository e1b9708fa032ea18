/*
 * Shows a dialog listing the positive-quantity lines of an invoiced order so the user can tick
 * which ones to return, then hands the ticked lines to the core program as a new return order.
 * initialize builds the fixed layout once from a region table of screen percentages, and
 * showScreen or redisplayScreen then rebuild the ReceiptItem list from the order and redraw one
 * ReceiptItemPanel per entry. Ticking a row flips its item's returnItem flag, may split a
 * whole-number multi-quantity row into single rows, and copies the flag onto follow-on lines whose
 * masterItemId points at it. Accept first asks, one prompt per description, whether a cheaper
 * unticked copy of a ticked item should be returned instead, and only then rewrites the order
 * lines as negative quantities.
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

/**
 * Dialog implementing ReturnSalesViewBase; initialize must run before the dialog is shown, because
 * onCreate and every panel read the pixel sizes it computes.
 */
public class ReturnSalesViewILGP extends Dialog implements ReturnSalesViewBase
{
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
	 * top, left, width and height hold percentages read from the region table, not pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and position of the visible area, derived from the percentages and the device
	 * screen size in initialize.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra border in pixels that onCreate adds around the view when sizing the window.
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
	 * Row and column are the unit sizes every cell, header and button is measured in; both stay 0
	 * until initialize receives a region table.
	 */
	int row = 0;
	int column = 0;
	int scrollHeight = 0;
	int buttonHeight = 0;
	int buttonWidth = 0;
	/**
	 * Taken from the intrinsic width of the ON checkbox image; stays 0 when that image is missing.
	 */
	int checkBoxWidth = 0;
	
	/**
	 * Working list of ReceiptItem built from the order; the position of each entry is expected to
	 * equal its itemRow.
	 */
	Vector receiptItems = null;
	/**
	 * Panels kept parallel to receiptItems, so index i of each list refers to the same row; set to
	 * null when the dialog closes.
	 */
	Vector itemList = null;
	/**
	 * Descriptions still waiting for the cheaper-item prompt; null once none are left.
	 */
	Vector cheaperItems = null;
	
	Drawable returnItemButtonOffDrawable = null;
	Drawable returnItemButtonOnDrawable = null;
	
	/**
	 * Order whose lineItems are overwritten with return quantities when the user accepts.
	 */
	Order invoicedOrder;
	
	/**
	 * Builds an untitled dialog with a transparent decor view, so the screen background drawable
	 * set in initialize is the only visible frame.
	 */
	public ReturnSalesViewILGP(AccuPOSCore program)
	{
		super(program.getContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        
        this.program = program;
        
		// Two decimals and no grouping, for example 3 prints as "3.00" and -2.5 as "-2.50".
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
	

	/**
	 * Places the window at the pixel offsets from initialize, grown by pad on each side; with
	 * viewWide 800 and pad 16 the window is 832 wide, and y is viewTop - 16 so the padded top edge
	 * sits at viewTop.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;
		params.width = viewWide + (pad * 2);
		params.height = viewHigh + (pad * 2);

		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1;
		params.verticalWeight = 1;
		getWindow().setAttributes(params);

		@SuppressWarnings("unused")
		WindowManager.LayoutParams lp = getWindow().getAttributes();
	}
	
	/**
	 * Back and Cancel restore the program's orientation with reorient, close the dialog, drop the
	 * panel list and restart the magnetic reader.
	 */
	@Override
	public void onBackPressed()
	{
		program.reorient();
		dismiss();
		itemList = null;
		program.startMagReader();
	}
	
	/**
	 * Same close path as back but without reorient; the Accept button uses it once the return flow
	 * has started.
	 */
	@Override
	public void hide()
	{
		dismiss();
		itemList = null;
		program.startMagReader();
	}
	
	/**
	 * Reads the region strings; a missing or empty Top, Left, Width or Height key keeps the
	 * field's current value, and only "Landscape" in any letter case clears portrait.
	 */
	@Override
	public void initialize(Hashtable region)
	{
		String value;
		
		new DecimalFormatSymbols();
		program.getLiteral("$");
		
		if(region != null)
		{
			value = (String)region.get("Top");
			if(value != null && value.length() > 0)
				top = Integer.parseInt(value);
			
			value = (String)region.get("Left");
			if(value != null && value.length() > 0)
				left = Integer.parseInt(value);
	
			value = (String)region.get("Width");
			if(value != null && value.length() > 0)
				width = Integer.parseInt(value);
	
			value = (String)region.get("Height");
			if(value != null && value.length() > 0)
				height = Integer.parseInt(value);
			
			value = (String)region.get("Orientation");
			if(value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			// The screen size is asked for in the chosen orientation, so the percentages apply to
			// that orientation's width and height.
			Point deviceScreenSize = program.getDeviceScreenSize(portrait, true);
			screenWidth = deviceScreenSize.x;
			screenHeight = deviceScreenSize.y;
			
			// Converts percentages to pixels; with screenWidth 1280 and Width "80", viewWide
			// becomes 1024.
			viewWide = Math.round((screenWidth * width)/100);
			viewHigh = Math.round((screenHeight * height)/100);
			viewLeft = Math.round((screenWidth * left)/100);
			viewTop = Math.round((screenHeight * top)/100);
			
			Font font;
			
			font = program.getFont("NORMAL", "RETURN_SALES_HEADING");
			Font rowHeaderFont = program.getFont("NORMAL", "RETURN_SALES_ROW_HEADER");
			Font rowFont = program.getFont("NORMAL", "RETURN_SALES_ROW");
			
			rowHeaderTextSize = (int)rowHeaderFont.size;
			rowTextSize = (int)rowFont.size;
			headingTextSize = (int)font.size;
			typeface = font.typeface;
			
			rowHeaderTextColor = program.getTextColor("RETURN_SALES_ROW_HEADER");
			rowTextColor = program.getTextColor("RETURN_SALES_ROW");
			headingTextColor = program.getTextColor("RETURN_SALES_HEADING");
			
			// Seven column units span the table after a 1/20 margin: price 1, qty 1, description
			// 3, selected 2; for viewWide 1024 that is (1024 - 51) / 7 = 139.
			column = (viewWide - (viewWide/20))/7;
			
			// Fourteen row units fill the height: 2 for the heading, 1 for the header, 8.5 for the
			// scroll area and the rest for the buttons; with viewHigh 700 the row is 50,
			// scrollHeight 425 and buttonHeight 75.
			row = viewHigh/14;
			scrollHeight = (row * 8) + (row/2);
			buttonHeight = row + (row/2);
			buttonWidth = viewWide/4;
			
			
		}
		
		// The graphics are loaded even without a region table, in which case the requested sizes
		// are 0.
		Drawable screenBG = program.getGraphicImage("RETURN_SALES_SCREEN_BG", viewWide, viewHigh, "");
		returnItemButtonOffDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_OFF", 0, 0, "");
		returnItemButtonOnDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_ON", 0, 0, "");
		Drawable separatorLineDrawable = program.getGraphicImage("RETURN_SALES_SEPARATOR_LINE", viewWide - column, 1, "");
		
		// Width and height of each row's checkbox cell come from this image, so the checkbox cell
		// collapses to zero when the image is absent.
		if(returnItemButtonOnDrawable != null)
			checkBoxWidth = returnItemButtonOnDrawable.getIntrinsicWidth();
		
		main = new LinearLayout(program.getContext());
		mainView = new LinearLayout(program.getContext());
		lineView = new LinearLayout(program.getContext());
		lineItemsLayout = new LinearLayout(program.getContext());
		lineItemsScroll = new ScrollView(program.getContext());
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
		
		main.setBackground(screenBG);
		lineView.setBackground(separatorLineDrawable);
		lineItemsScroll.setScrollbarFadingEnabled(false);
		
		// The content view has the unpadded view size, so the pad border added in onCreate shows
		// only the transparent decor.
		FrameLayout.LayoutParams mainLayout = new FrameLayout.LayoutParams(viewWide, viewHigh);
		this.setContentView(main, mainLayout);
		
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(viewWide, row * 2);
		headerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		headerLayoutParams.setMargins(0, 0, 0, 0);
		headingView.setTextSize(headingTextSize);
		headingView.setGravity(Gravity.CENTER);
		headingView.setTypeface(typeface);
		headingView.setPadding(0, 0, 0, 0);
		value = program.getLiteral("Select Items that need to be Returned");
		headingView.setText(value);
		headingView.setTextColor(headingTextColor);
		main.addView(headingView, headerLayoutParams);
		
		// The header cells use the same widths as the cells in ReceiptItemPanel, so headings line
		// up over the rows: price and qty take one column each, description three, and selected
		// two after a half-column margin.
		LinearLayout.LayoutParams priceHeaderLayoutParams = new LinearLayout.LayoutParams(column, row);
		priceHeaderLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		priceHeaderLayoutParams.setMargins(0, 0, 0, 0);
		TextView priceHeaderView = new TextView(program.getContext());
		priceHeaderView.setId(105);
		priceHeaderView.setTextSize(rowHeaderTextSize);
		priceHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		priceHeaderView.setTypeface(typeface);
		priceHeaderView.setPadding(0, 0, 0, 0);
		value = program.getLiteral("Price");
		priceHeaderView.setText(value);
		priceHeaderView.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(priceHeaderView, priceHeaderLayoutParams);
		
		LinearLayout.LayoutParams qtyHeaderLayoutParams = new LinearLayout.LayoutParams(column, row);
		qtyHeaderLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		qtyHeaderLayoutParams.setMargins(0, 0, 0, 0);
		TextView qtyHeaderView = new TextView(program.getContext());
		qtyHeaderView.setId(106);
		qtyHeaderView.setTextSize(rowHeaderTextSize);
		qtyHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		qtyHeaderView.setTypeface(typeface);
		qtyHeaderView.setPadding(0, 0, 0, 0);
		value = program.getLiteral("Qty");
		qtyHeaderView.setText(value);
		qtyHeaderView.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(qtyHeaderView, qtyHeaderLayoutParams);
		
		LinearLayout.LayoutParams descHeaderLayoutParams = new LinearLayout.LayoutParams((column * 3), row);
		descHeaderLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		descHeaderLayoutParams.setMargins(0, 0, 0, 0);
		TextView descHeaderView = new TextView(program.getContext());
		descHeaderView.setId(107);
		descHeaderView.setTextSize(rowHeaderTextSize);
		descHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		descHeaderView.setTypeface(typeface);
		descHeaderView.setPadding(0, 0, 0, 0);
		value = program.getLiteral("Item Description");
		descHeaderView.setText(value);
		descHeaderView.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(descHeaderView, descHeaderLayoutParams);
		
		LinearLayout.LayoutParams seletedHeaderLayoutParams = new LinearLayout.LayoutParams((column * 2), row);
		seletedHeaderLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		seletedHeaderLayoutParams.setMargins(column/2, 0, 0, 0);
		TextView selectedHeaderView = new TextView(program.getContext());
		selectedHeaderView.setId(104);
		selectedHeaderView.setTextSize(rowHeaderTextSize);
		selectedHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		selectedHeaderView.setTypeface(typeface);
		selectedHeaderView.setPadding(0, 0, 0, 0);
		value = program.getLiteral("Selected");
		selectedHeaderView.setText(value);
		selectedHeaderView.setTextColor(rowHeaderTextColor);
		tableHeaderLayout.addView(selectedHeaderView, seletedHeaderLayoutParams);
		
		// The left margin of buttonWidth/5 is mirrored by the right margin on Accept and
		// subtracted from the footer text width so the row adds up to four button widths.
		LinearLayout.LayoutParams cancelBTNParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		cancelBTNParams.gravity = Gravity.CENTER_VERTICAL;
		cancelBTNParams.setMargins(buttonWidth/5, 0, 0, 0);
		Button btnCancel = new Button(program.getContext());
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		btnCancel.setLayoutParams(cancelBTNParams);
		
		Drawable btnImage = program.getGraphicImage("RETURN_SALES_CANCEL_BUTTON", buttonWidth, buttonHeight, "");
		Drawable btnPressedImage = program.getPressedStateImage("RETURN_SALES_CANCEL_DOWN", btnImage, true);
		// A StateListDrawable uses the first state set that matches, so pressed shows the pressed
		// image, focused or enabled show the normal image, and the empty set catches every other
		// state, such as disabled.
		StateListDrawable btnBackground = new StateListDrawable();
		btnBackground.addState(new int [] {android.R.attr.state_pressed}, btnPressedImage);
		btnBackground.addState(new int [] {android.R.attr.state_focused}, btnImage);
		btnBackground.addState(new int [] {android.R.attr.state_enabled}, btnImage);
		btnBackground.addState(new int [] {}, btnPressedImage);
		btnCancel.setBackgroundDrawable(btnBackground);
		btnCancel.setTypeface(typeface);
		btnCancel.setPadding(0, 0, 0, 0);
		buttonsLayout.addView(btnCancel);
		
		// Footer text width is two button widths minus both outer margins, so margin + Cancel +
		// text + Accept + margin = 4 * buttonWidth, which equals viewWide apart from rounding.
		LinearLayout.LayoutParams footerTextLayoutParams = new LinearLayout.LayoutParams((buttonWidth*2) - ((buttonWidth/5) *2),row);
		footerTextLayoutParams.gravity = Gravity.CENTER;
		footerTextLayoutParams.setMargins(0, 0, 0, 0);
		returnedView.setTextSize(rowTextSize);
		returnedView.setGravity(Gravity.CENTER);
		returnedView.setTypeface(typeface);
		returnedView.setPadding(0, 0, 0, 0);
		returnedView.setTextColor(rowTextColor);
		buttonsLayout.addView(returnedView, footerTextLayoutParams);
		
		LinearLayout.LayoutParams acceptBTNParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		acceptBTNParams.gravity = Gravity.CENTER_VERTICAL;
		acceptBTNParams.setMargins(0, 0, buttonWidth/5, 0);
		Button btnAccept = new Button(program.getContext());
		// Accept starts the return flow and then closes this dialog; any cheaper-item prompt is a
		// separate AlertDialog, and its Yes answer reopens this dialog through redisplayScreen.
		btnAccept.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				createReturnSalesOrder();
				hide();
			}
		});
		btnAccept.setTypeface(typeface);
		btnAccept.setLayoutParams(acceptBTNParams);
		
		btnImage = program.getGraphicImage("RETURN_SALES_ACCEPT_BUTTON", buttonWidth, buttonHeight, "");
		btnPressedImage = program.getPressedStateImage("RETURN_SALES_ACCEPT_DOWN", btnImage, true);
		btnBackground = new StateListDrawable();
		btnBackground.addState(new int [] {android.R.attr.state_pressed}, btnPressedImage);
		btnBackground.addState(new int [] {android.R.attr.state_focused}, btnImage);
		btnBackground.addState(new int [] {android.R.attr.state_enabled}, btnImage);
		btnBackground.addState(new int [] {}, btnPressedImage);
		btnAccept.setBackgroundDrawable(btnBackground);
		btnAccept.requestFocus();
		btnAccept.setTypeface(typeface);
		btnAccept.setPadding(0, 0, 0, 0);
		buttonsLayout.addView(btnAccept);
		
		// The header row is indented by viewWide/40, half of the 1/20 margin taken off the table
		// width.
		LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(viewWide, row);
		tableLayout.setMargins((viewWide/40), 0, 0, 0);
		tableLayout.gravity = Gravity.LEFT;
		
		LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(viewWide, row * 2);
		buttonsLayoutParams.gravity = Gravity.LEFT;
		buttonsLayout.setLayoutParams(buttonsLayoutParams);
		
		lineItemsLayout.setFocusable(false);
		// The same params are given to lineItemsLayout and to the scroll view; addView with
		// linesScrollLayout then replaces the row container's params with a wrapping height, so
		// rows can grow past scrollHeight and scroll.
		LinearLayout.LayoutParams linesLayout = new LinearLayout.LayoutParams(viewWide - (viewWide/20), scrollHeight);
		linesLayout.setMargins((viewWide/40), 0, 0, 0);
		linesLayout.gravity = Gravity.LEFT;
		lineItemsLayout.setLayoutParams(linesLayout);
		LinearLayout.LayoutParams linesScrollLayout = new LinearLayout.LayoutParams(viewWide - (viewWide/20), LinearLayout.LayoutParams.WRAP_CONTENT);
		lineItemsScroll.addView(lineItemsLayout, linesScrollLayout);
		
		// The order of the adds to main sets the vertical stacking: heading, table header,
		// separator line, scroll area, buttons.
		mainView.addView(lineItemsScroll, linesLayout);
		main.addView(tableHeaderLayout, tableLayout);
		
		LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(viewWide - column, 1);
		lineLayout.setMargins(column/2, 0, column/2, 0);
		main.addView(lineView, lineLayout);
		
		LinearLayout.LayoutParams mainViewLayoutParams = new LinearLayout.LayoutParams(viewWide, scrollHeight);
		mainViewLayoutParams.setMargins(0, 0, 0, 0);
		mainViewLayoutParams.gravity = Gravity.BOTTOM;
		main.addView(mainView, mainViewLayoutParams);
		main.addView(buttonsLayout);
	}
	
	/**
	 * Keeps the order so redisplayScreen and finishCreatingReturnSalesOrder can reach it later,
	 * then builds the rows and the count before switching orientation and showing.
	 */
	@Override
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
	 * Rebuilds from invoicedOrder from scratch; every ReceiptItem is new with returnItem false, so
	 * earlier ticks and row splits are lost.
	 */
	public void redisplayScreen()
	{
		getReceiptItems(invoicedOrder);
		updateSelectedCount();
		show();
	}
	
	/**
	 * Counts ticked rows, not units: a quantity-3 line split into three ticked rows counts 3,
	 * while an unsplit scalable row of 2.5 counts 1.
	 */
	public void updateSelectedCount()
	{
		int selectedCount = 0;
		
		if (itemList != null)
			for (int i = 0; i < itemList.size(); i++)
			{
				ReceiptItemPanel rIP = (ReceiptItemPanel)itemList.get(i);
				
				if (rIP.receiptItem != null)
					if (rIP.receiptItem.returnItem)
						selectedCount += 1;
			}
		
		returnedView.setText(program.getLiteral("# of items selected: ") + selectedCount);
	}
	/**
	 * Skips lines with zero or negative quantity and lines whose item code is not found;
	 * lineItemRow keeps the order index i so the accept step can reach back to the original
	 * LineItem.
	 */
	private void getReceiptItems(Order ro)
	{
		// When the order has no line list, receiptItems keeps whatever it held before and setItems
		// redraws that.
		if(ro.lineItems != null)
		{
			int oLineSize = ro.lineItems.size();
			
			receiptItems = new Vector();
			
			for(int i = 0; i < oLineSize; i++)
			{
				LineItem actualLineItem = (LineItem)ro.lineItems.get(i);
				
				if (actualLineItem.quantity > 0)//ignore items with negative quantities and already returned items
				{
					Item pItem = program.findItemByCode(actualLineItem.itemId);

					if (pItem != null)
					{
						// itemRow starts at 0 and addToReceiptItemsList sets the real row;
						// scalable comes from the catalog item's scale flag.
						ReceiptItem rItem = new ReceiptItem(0, i, actualLineItem.itemId, false, actualLineItem.itemDescription, actualLineItem.quantity, actualLineItem.price, pItem.scale);
						
						rItem.lineId = actualLineItem.id;
						rItem.masterItemId = actualLineItem.masterItem;
						
						addToReceiptItemsList(rItem);
					}
				}
			}
		}
		
		setItems();
	}
	
	/**
	 * Merges a line into the first existing entry with the same itemId when that entry is neither
	 * a master of follow-ons nor a follow-on itself, and returns on the first such entry whether
	 * or not it merges.
	 */
	private void addToReceiptItemsList(ReceiptItem item)
	{
		if(receiptItems.isEmpty())
		{
			receiptItems.add(item);
			return;
		}
		
		int rSize = receiptItems.size();
		int index = 0;
		while(index < rSize)
		{
			ReceiptItem nItem = (ReceiptItem)receiptItems.get(index);
			
			if (nItem.itemId != null)
			{
				if (nItem.itemId.equals(item.itemId) && (!hasFollowOns(nItem.lineId) && nItem.masterItemId == 0))
				{
						// Equal absolute prices merge, so lines of item A at 2.00 with qty 1 and
						// qty 2 become one row of qty 3; if the merged total ends within 0.001 of
						// zero the row is removed.
						if (Math.abs(nItem.price) == Math.abs(item.price))
						{
							nItem.quantity += item.quantity;
							
							if (nItem.quantity > -0.001 && nItem.quantity < 0.001)
								receiptItems.remove(index);
							
							return;
						}
						else
						{
							// A different price appends the new item at the end, but with itemRow
							// set to the index of the matching entry rather than its own position.
							item.itemRow = index;
							receiptItems.add(item);
							return;
						}
				}
			}
			
			index++;
		}
		
		// No match found: itemRow becomes the list size before the add, which is the new item's
		// position.
		if(index == rSize)
		{
			item.itemRow = index;
			receiptItems.add(item);
		}
	}
	
	/**
	 * Clears the row container and rebuilds one panel per receiptItems entry in the same order, so
	 * itemList index i matches receiptItems index i; with an empty list the container stays empty,
	 * itemList keeps its old panels and show is not called here.
	 */
	private void setItems()
	{
		if(lineItemsLayout != null)
			lineItemsLayout.removeAllViews();
		
		if(!receiptItems.isEmpty())
		{
			if(itemList == null)
				itemList = new Vector();
			else
				itemList.clear();
			
			int rSize = receiptItems.size();
			
			for(int i = 0; i < rSize; i++)
			{
				ReceiptItem rItem = (ReceiptItem)receiptItems.get(i);
				
				ReceiptItemPanel rIP = new ReceiptItemPanel(program.getContext(), rItem);
				rIP.setOrientation(LinearLayout.HORIZONTAL);
				rIP.setLayoutParams(new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT));
				rIP.setPadding(0, 5, 0, 5);
				
				itemList.add(rIP);
			}
			
			int iCount = 0;
			if (itemList != null)
				iCount = itemList.size();
			
			for (int i = 0; i < iCount; i++)
			{
				ReceiptItemPanel rIP;
				rIP = (ReceiptItemPanel)itemList.get(i);
				
				lineItemsLayout.addView(rIP);
			}
			
			show();
		}
	}
	
	// Splits a multi-quantity row into single-quantity rows and shifts the ids of the others
	private void itemizeLineItem(ReceiptItem item)
	{
		// The caller only splits whole quantities of 2 or more, so the cast gives the exact number
		// of new rows.
		int rSize = receiptItems.size();
		int iCount = (int)item.quantity;
		
		// Walks from the end down to the split row and stops there, so only rows after it are
		// shifted; for 4 rows splitting row 1 of qty 3, rows 3 and 2 get itemRow and lineId +2,
		// row 0 is untouched.
		for(int i = rSize -1 ; i >= 0; i--)
			if(i != item.itemRow)
			{
				ReceiptItem rItem = (ReceiptItem)receiptItems.get(i);
				rItem.itemRow += iCount -1;
                
				// Follow-ons are repointed before the lineId changes so they keep following the
				// shifted master.
				updateFollowOnMasterIds(rItem.lineId, rItem.lineId + iCount -1);
				rItem.lineId += iCount -1;
			}
			else
			{
				// The loop compares list index i with itemRow, so this relies on each entry's
				// itemRow equaling its position.
				receiptItems.remove(i);
				
				for(int j = 0; j < iCount; j++)
				{
					// Each piece has quantity 1, the same price and order row, and consecutive
					// lineIds starting at the original; pieces start ticked because a split only
					// happens when the row is ticked, and each can be unticked alone.
					ReceiptItem nItem = new ReceiptItem(i + j, item.lineItemRow, item.itemId, true, item.itemDescription, 1, item.price, item.scalable);
					nItem.returnItem = true;
					nItem.lineId = item.lineId + j;
					nItem.masterItemId = item.masterItemId;
					receiptItems.add(i + j, nItem);
				}
				
				break;
			}
		
		// The list changed length, so all panels are rebuilt.
		setItems();
	}
	
	/**
	 * Called after a panel toggles its flag; a ticked, non-scalable row with a whole quantity of 2
	 * or more is split, so 3.0 becomes three ticked rows while 2.5 or a scalable item stays one
	 * row.
	 */
	void setItemSelected(ReceiptItemPanel rItem)
	{
		double diff = rItem.receiptItem.quantity % 1;

		if (diff == 0 && rItem.receiptItem.quantity >= 2 && rItem.receiptItem.returnItem && !rItem.receiptItem.scalable)
		{
			itemizeLineItem(rItem.receiptItem);
		}
		
		// If the toggled row is a master, every master in the list pushes its flag down to its
		// follow-ons.
		if (hasFollowOns(rItem.receiptItem.lineId))
			checkForFollowOns();

		updateSelectedCount();
	}
	
	/**
	 * Entry point for Accept; the return order is built only once no cheaper-item prompt remains
	 * or there were none to ask.
	 */
	private void createReturnSalesOrder()
	{
		//check if any of the returned items have a cheaper price of same item
		cheaperItems = checkForCheaperItems();

		//ask about each cheaper item before finishing the return
		if(cheaperItems != null && cheaperItems.size() != 0)
			checkCheaperItems();
		else
			finishCreatingReturnSalesOrder();
	}
	
	/**
	 * For each ticked row, looks for an unticked row with the same itemId and a lower price; a
	 * ticked A at 5.00 with an unticked A at 3.00 adds A's description.
	 */
	private Vector checkForCheaperItems()
	{
		Vector cItems = new Vector();
		int rSize = receiptItems.size();
		String thisCheaperItem = "";
		
		for(int i = 0; i < rSize; i++)
		{
			ReceiptItem rItem = (ReceiptItem)receiptItems.get(i);
			
			if (rItem.returnItem)
				for(int j = 0; j < rSize; j++)
				{
					ReceiptItem nItem = (ReceiptItem)receiptItems.get(j);
					
					if(rItem.itemId.equals(nItem.itemId) && rItem.price > nItem.price && !(nItem.returnItem))
					{
						// Duplicates are skipped only against the description added last, not
						// against the whole list.
						if(!thisCheaperItem.equals(rItem.itemDescription))
						{
							thisCheaperItem = rItem.itemDescription;
							cItems.add(thisCheaperItem);
						}
						
					}
				}
		}
		
		// Returns null instead of an empty vector, which createReturnSalesOrder and
		// checkCheaperItems both accept.
		if(cItems.size() == 0)
			cItems = null;
		
		return cItems;
	}
	
	/**
	 * Visits every panel, not only the toggled one, and copies each master's current flag onto its
	 * follow-on chain.
	 */
	private void checkForFollowOns()
	{
		int itemListSize = itemList.size();
		
		for (int j = 0; j < itemListSize; j++)
		{
			ReceiptItemPanel rItem = (ReceiptItemPanel)itemList.get(j);
			
			if (hasFollowOns(rItem.receiptItem.lineId))
				checkForNestedFollowOns(rItem.receiptItem.lineId, rItem.receiptItem.returnItem);
		}
	}
	
	/**
	 * Sets each direct follow-on's flag to the master's value, then recurses with that follow-on's
	 * lineId so grandchildren get the same value; the masterId > 0 check stops items with
	 * masterItemId 0 from matching.
	 */
	private void checkForNestedFollowOns(int masterId, boolean isReturning)
	{
		int itemListSize = itemList.size();
		for (int j = 0; j < itemListSize; j++)
		{
			ReceiptItemPanel rItem = (ReceiptItemPanel)itemList.get(j);
			if (masterId > 0 && rItem.receiptItem.masterItemId == masterId)
			{
				boolean isReturnItem = rItem.receiptItem.returnItem;
				
				if (isReturning && !isReturnItem)
					rItem.receiptItem.returnItem = true;
				else if (!isReturning && isReturnItem)
					rItem.receiptItem.returnItem = false;
				
				checkForNestedFollowOns(rItem.receiptItem.lineId, isReturning);
			}
		}
	}
	
	/**
	 * True when any receipt item names masterID as its master; 0 means no master, so it returns
	 * false at once.
	 */
	private boolean hasFollowOns (int masterID)
	{
		boolean result = false;
		if (masterID == 0)
			return false;
		
		int size = receiptItems.size();
		
		for(int i = 0; i < size; i++)
		{
			ReceiptItem rI = (ReceiptItem)receiptItems.get(i);
			
			if (rI != null)
				if (rI.masterItemId == masterID)
				{
					result = true;
					break;
				}
		}
		
		return result; 
	}
	
	/**
	 * Rewrites the master pointer of every item following oldMasterID; used when a row's lineId is
	 * renumbered during a split.
	 */
	private void updateFollowOnMasterIds(int oldMasterID, int newMasterID)
	{
		int size = receiptItems.size();
		
		for(int i = 0; i < size; i++)
		{
			ReceiptItem rI = (ReceiptItem)receiptItems.get(i);
			
			if (rI != null)
				if (rI.masterItemId == oldMasterID)
					rI.masterItemId = newMasterID;
		}
    }
	
	/**
	 * Zeroes every order line first, so lines that are not picked end with quantity 0; each ticked
	 * row then either merges into a return line already built for the same itemId and exact price
	 * or turns its own order line negative.
	 */
	private void finishCreatingReturnSalesOrder()
	{
		Vector orderItems = invoicedOrder.lineItems;
		int rSize = receiptItems.size();
		int lsize = orderItems.size();
		
		for(int i = 0; i < lsize; i++)
		{
			LineItem nLI = (LineItem)orderItems.get(i);
			nLI.quantity = 0;
		}
		
		Vector returnSalesItems = new Vector();
		
		for(int i = 0; i < rSize; i++)//for each receiptItem
		{
			ReceiptItem rItem = (ReceiptItem)receiptItems.get(i);
			
			if (rItem.returnItem)
			{
				int rSISize = returnSalesItems.size();
				
				int j;
				for(j = 0; j < rSISize; j++)
				{
					LineItem mLine = (LineItem)returnSalesItems.get(j);
					
					if(mLine.itemId.equals(rItem.itemId) && mLine.price == rItem.price)
					{
						// Merging adds the row's quantity as a negative amount and recomputes
						// total from the unit price: a second 2.00 piece moves quantity from -1 to
						// -2 and total to -4.00.
						mLine.quantity += -1 * rItem.quantity;
	
						mLine.total = Math.abs(mLine.price) * mLine.quantity;
	
						mLine.vat1 = Math.abs(mLine.vat1) * mLine.quantity;
						mLine.vat2 = Math.abs(mLine.vat2) * mLine.quantity;
						mLine.vatGross = Math.abs(mLine.vatGross) * mLine.quantity;

						break;
					}
				}
				
				if(j == rSISize) // we have a unique item
				{
					// The first ticked row of an itemId and price reuses the order line at
					// lineItemRow; for qty 1 at 2.00 the quantity becomes -1 and total -2.00.
					LineItem returnLine = (LineItem)orderItems.get(rItem.lineItemRow );

					returnLine.quantity = -1 * rItem.quantity;
					returnLine.total = Math.abs(returnLine.price) * returnLine.quantity;

					// For the order's discount item, matched case-insensitively, the total is kept
					// positive.
					if(invoicedOrder.discountItem != null && invoicedOrder.discountItem.equalsIgnoreCase(returnLine.itemId))
					{
						returnLine.total = Math.abs(returnLine.total);
					}

					returnLine.vat1 = Math.abs(returnLine.vat1) * returnLine.quantity;
					returnLine.vat2 = Math.abs(returnLine.vat2) * returnLine.quantity;
					returnLine.vatGross = Math.abs(returnLine.vatGross) * returnLine.quantity;
					
					// created is offset by the receipt index so lines built in the same
					// millisecond still differ, and id is set to that index.
					returnLine.created = new Date().getTime() + i;	
					returnLine.id = i;
					returnLine.priceChangedBy ="RETURN";
					
					returnSalesItems.add(returnLine);
				}
			}
		}
		
		// The core program receives the order with its rewritten lines plus the list of return
		// lines.
		program.startNewReturnOrder(invoicedOrder, returnSalesItems);
	
	}
	
	/**
	 * The prompt cannot be dismissed without an answer: No drops this description and asks about
	 * the next one, or finishes the order when none remain; Yes reopens this dialog with all ticks
	 * cleared and builds no return order.
	 */
	private void displayCheaperMessage(String thisCheaperItem)
	{
		String title = program.getLiteral("Return Items");
		String message = program.getLiteral("There is a cheaper") + " " + thisCheaperItem + " ";
		String messageA = program.getLiteral("item that you may want to return instead.");
	    String messageB = program.getLiteral("Would you like to select the cheaper item?");
        
        TextView tvMessage = new TextView(program.getContext());
        tvMessage.setText(message + "\n" + messageA + "\n" + messageB);
        // 17 is the value of Gravity.CENTER.
        tvMessage.setGravity(17);
        
	    AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
	    builder.setView(tvMessage);
	    builder.setTitle(title);
	    builder.setCancelable(false);
	    builder.setNegativeButton(program.getLiteral("No"), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        		removeCheaperItem(thisCheaperItem);
	        		checkCheaperItems();
	        }
	     }); 
	    builder.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	            //redisplay screen
	        		redisplayScreen();
	    	}
	     }); 
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Takes descriptions from the end of the list; together with removeCheaperItem, each No answer
	 * shortens the list until it becomes null and the order is finished.
	 */
	public void checkCheaperItems()
	{
		if(cheaperItems == null || cheaperItems.size() <= 0)
			finishCreatingReturnSalesOrder();
		else
		{
			int size = cheaperItems.size() - 1;
			String thisCheaperItem = (String) cheaperItems.get(size);
			displayCheaperMessage(thisCheaperItem);
		}
	}
	
	/**
	 * Searches from the end and removes the first match found; the shown description is the last
	 * element, so the first step matches, and the list becomes null when emptied.
	 */
	public void removeCheaperItem(String thisCheaperItem)
	{
		int size = cheaperItems.size() - 1;
		
		while(size > -1)
		{
			String thisCheeperItem = (String) cheaperItems.get(size);
			
			if(thisCheeperItem.compareTo(thisCheaperItem) == 0)
			{
				cheaperItems.remove(size);
				
				if(cheaperItems.size() == 0)
					cheaperItems = null;
				break;
			}
			
			size--;
		}
	}
	
	/**
	 * One table row bound to a single ReceiptItem, with cell widths matching the header: price,
	 * quantity, description and a checkbox.
	 */
	class ReceiptItemPanel extends LinearLayout
	{
		public ReceiptItem receiptItem;
		public CheckBox returnCheckBox = null;
		/**
		 * Lets the click listener pass the panel itself to setItemSelected.
		 */
		ReceiptItemPanel thisPanel;
		
		public ReceiptItemPanel(Context context, ReceiptItem rItem)
		{
			super(context);
			
			receiptItem = rItem;
			thisPanel = this;
			
			returnCheckBox = new CheckBox(context);
			
			// States are checked in order, so a pressed or checked box shows the ON image, a
			// focused box shows OFF before checked is considered, and every other state shows OFF.
			StateListDrawable btnBackground = new StateListDrawable();
			btnBackground.addState(new int [] {android.R.attr.state_pressed}, returnItemButtonOnDrawable);
			btnBackground.addState(new int [] {android.R.attr.state_focused}, returnItemButtonOffDrawable);
			btnBackground.addState(new int [] {android.R.attr.state_checked}, returnItemButtonOnDrawable);			
			btnBackground.addState(new int [] {}, returnItemButtonOffDrawable);
			returnCheckBox.setButtonDrawable(btnBackground);
			
			returnCheckBox.setPadding(0, 0, 0, 0);
			
			LinearLayout.LayoutParams priceLayout = new LinearLayout.LayoutParams(column, row);
			priceLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			priceLayout.setMargins(0, 0, 0, 0);
			TextView priceView = new TextView(program.getContext());
			priceView.setTextSize(rowTextSize);
			priceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			priceView.setTypeface(typeface);
			priceView.setPadding(0, 0, 0, 0);
			priceView.setText(decimal.format(receiptItem.price));
			priceView.setTextColor(rowTextColor);
			addView(priceView, priceLayout);
			
			LinearLayout.LayoutParams qtyLayout = new LinearLayout.LayoutParams(column, row);
			qtyLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			qtyLayout.setMargins(0, 0, 0, 0);
			TextView qtyView = new TextView(program.getContext());
			qtyView.setTextSize(rowTextSize);
			qtyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			qtyView.setTypeface(typeface);
			qtyView.setPadding(0, 0, 0, 0);
			qtyView.setText(decimal.format(receiptItem.quantity));
			qtyView.setTextColor(rowTextColor);
			addView(qtyView, qtyLayout);
			
			LinearLayout.LayoutParams descLayout = new LinearLayout.LayoutParams(column * 3, row);
			descLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			descLayout.setMargins(0, 0, 0, 0);
			TextView descView = new TextView(program.getContext());
			descView.setTextSize(rowTextSize);
			descView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			descView.setTypeface(typeface);
			descView.setPadding(0, 0, 0, 0);
			descView.setText(receiptItem.itemDescription);
			descView.setBackgroundColor(Color.TRANSPARENT);
			descView.setTextColor(rowTextColor);
			addView(descView, descLayout);
			
			// The checkbox starts from the stored flag, so rebuilt panels keep their ticks.
			returnCheckBox.setChecked(receiptItem.returnItem);
			returnCheckBox.setGravity(Gravity.CENTER);						
			LinearLayout.LayoutParams returnLayout = new LinearLayout.LayoutParams(checkBoxWidth, checkBoxWidth);
			returnLayout.gravity = Gravity.CENTER;
			// Centers the checkbox in a column and shifts it by 4/10 of a column; with column 139
			// and checkBoxWidth 40 the left margin is 49 + 52 = 101.
			int temp =  (column - checkBoxWidth)/2;
			returnLayout.setMargins(temp + ((column/10)*4), 0, 0, 0);
			returnCheckBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					receiptItem.returnItem = !receiptItem.returnItem; // toggle the stored flag rather than reading the checkbox
					// setItemSelected may rebuild every panel, after which this panel is no longer
					// shown.
					setItemSelected(thisPanel);
				}
			});			
			addView(returnCheckBox, returnLayout);
		}
	}
	
	/**
	 * Working copy of an order line: itemRow is its position in receiptItems, lineItemRow its
	 * index in the order's lineItems, and lineId and masterItemId link follow-ons, with 0 meaning
	 * no master.
	 */
	public class ReceiptItem
	{
	    public int lineId = 0;
	    public int masterItemId = 0;

		public boolean scalable;
		public String itemId;
	    public String itemDescription;
	    public boolean returnItem;
	    public double quantity;
	    public double price;
	    public int itemRow;
	    public int lineItemRow;
	    
	    public ReceiptItem(int rowNumber, int lineItemRowNumber, String id, boolean isReturnItem, String description, double qty, double thisItemPrice, boolean scale)
	    {
	    	itemRow = rowNumber;
	    	lineItemRow = lineItemRowNumber;
	    	itemId = id;
	    	returnItem = isReturnItem;
	    	itemDescription = description;
	    	quantity = qty;
	    	price = thisItemPrice;
	    	scalable = scale;
	    }
	}
}
