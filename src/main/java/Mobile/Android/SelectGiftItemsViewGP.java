/*
 * Shows a dialog where the user picks which positive-quantity line items of an order are printed
 * on a gift receipt. initialize turns percentage arguments into pixel sizes and builds the
 * heading, column headers, scrolling item list and button bar, so it must run before showScreen.
 * showScreen wraps each line item with quantity above zero in a ReceiptItem and a ReceiptItemPanel
 * row, then shows the count of selected rows. Ticking a row whose line is a master (other lines
 * point to it through masterItemId) pushes each master's state down to its follow-on lines. Accept
 * sets doNotPrint on the order's line items from the selections and prints; cancel and back only
 * dismiss the dialog and restart the mag reader.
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

public class SelectGiftItemsViewGP extends Dialog implements SelectGiftItemsViewBase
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
	 * Dialog position and size as percentages of the device screen, read from the Top, Left, Width
	 * and Height arguments in initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and position of the dialog content, derived from the percentage fields and the
	 * screen size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra pixels added around the content on each side of the dialog window in onCreate.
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
	 * Layout units: row is one fourteenth of viewHigh and column one seventh of viewWide; every
	 * height and width in the layout is built from them.
	 */
	int row = 0;
	int column = 0;
	int scrollHeight = 0;
	int buttonHeight = 0;
	int buttonWidth = 0;
	int checkBoxWidth = 0;
	/**
	 * One ReceiptItem for each line item of the current order whose quantity is above zero, in
	 * order line sequence.
	 */
	Vector receiptItems = null;
	/**
	 * The ReceiptItemPanel rows matching receiptItems index for index; set to null when the dialog
	 * is closed.
	 */
	Vector itemList = null;
	Vector cheaperItems = null;
	Drawable returnItemButtonOffDrawable = null;
	Drawable returnItemButtonOnDrawable = null;
	/**
	 * Order passed to showScreen; its line items get their doNotPrint flags set on accept.
	 */
	Order giftOrder;

	public SelectGiftItemsViewGP(AccuPOSCore program)
	{
		super(program.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		this.program = program;

		// Two decimal places with an explicit minus sign, so 2.5 shows as "2.50" and -3 as
		// "-3.00".
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	/**
	 * Runs on the first show, after initialize has set viewLeft, viewTop, viewWide and viewHigh.
	 * The window is anchored top-left and grown by pad on every side, so with pad 16 and a 1024 by
	 * 600 view the window is 1056 by 632 and starts 16 pixels above viewTop.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
	
		lp.x = viewLeft;
		lp.y = viewTop - this.pad;
		lp.width = viewWide + (pad * 2);
		lp.height = viewHigh + (pad * 2);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		lp.horizontalWeight = 1.0f;
		lp.verticalWeight = 1.0f;
		getWindow().setAttributes(lp);

		lp = getWindow().getAttributes();
	}

	@Override
    public void onBackPressed()
    {
		program.reorient();

		this.dismiss();
		itemList = null;

		program.startMagReader();
    }

	/**
	 * Same as back but without reorienting; used after accept has printed.
	 */
	public void hide()
	{
		this.dismiss();
		itemList = null;

		program.startMagReader();
	}

	/**
	 * Sizes stay zero if args is null, so the layout would collapse. Example: on a 1280 by 800
	 * screen with Width 80 and Height 75, viewWide is 1024 and viewHigh 600, column is 146, row
	 * 42, scrollHeight 42 * 8 + 21 = 357, buttonHeight 63 and buttonWidth 256. Integer division
	 * happens before Math.round, so the results are truncated.
	 */
	public void initialize(Hashtable args)
	{
		DecimalFormatSymbols sym = new DecimalFormatSymbols();
		String currency = program.getLiteral("$");
		String temp;

		if (args != null)
		{
			temp = (String) args.get("Top");
			if (temp != null && temp.length() > 0)
				top = Integer.parseInt(temp);

			temp = (String) args.get("Left");
			if (temp != null && temp.length() > 0)
				left = Integer.parseInt(temp);

			temp = (String) args.get("Width");
			if (temp != null && temp.length() > 0)
				width = Integer.parseInt(temp);

			temp = (String) args.get("Height");
			if (temp != null && temp.length() > 0)
				height = Integer.parseInt(temp);

			temp = (String) args.get("Orientation");
			if (temp.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			Point size = program.getDeviceScreenSize(portrait, true);

			screenWidth = size.x;
			screenHeight = size.y;

			// The product is an int division, so Math.round has nothing to round and the pixel
			// value is truncated.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);

			Font headingFont = program.getFont("NORMAL", "RETURN_SALES_HEADING");
			Font headerFont = program.getFont("NORMAL", "RETURN_SALES_ROW_HEADER");
			Font font = program.getFont("NORMAL", "RETURN_SALES_ROW");

			rowHeaderTextSize = (int) headerFont.size;
			rowTextSize = (int) font.size;
			headingTextSize = (int) headingFont.size;
			typeface = headingFont.typeface;

			rowHeaderTextColor = program.getTextColor("RETURN_SALES_ROW_HEADER");
			rowTextColor = program.getTextColor("RETURN_SALES_ROW");
			headingTextColor = program.getTextColor("RETURN_SALES_HEADING");

			column = viewWide / 7;

			row = viewHigh / 14;
			// Vertical budget: heading 2 rows, header 1 row, separator 1 pixel, list 8.5 rows and
			// buttons 2 rows add up to 13.5 rows, which fits in the 14 rows of viewHigh.
			scrollHeight = row * 8 + row / 2;
			buttonHeight = row + row / 2;
			buttonWidth = viewWide / 4;
		}

		Drawable mainBackGrounddrawable = program.getGraphicImage("RETURN_SALES_SCREEN_BG", viewWide, viewHigh, "");
		returnItemButtonOffDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_OFF", 0, 0, "");
		returnItemButtonOnDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_ON", 0, 0, "");
		Drawable lineDrawable = program.getGraphicImage("RETURN_SALES_SEPARATOR_LINE", viewWide - column, 1, "");

		// Checkbox slots in each row are square and as wide as the on image; without that image
		// the width stays zero.
		if (returnItemButtonOnDrawable != null)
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
		main.setBackground(mainBackGrounddrawable);
		lineView.setBackground(lineDrawable);
		lineItemsScroll.setScrollbarFadingEnabled(false);

		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		setContentView(main, lparams);

		LinearLayout.LayoutParams llp;
		TextView textView;

		// heading
		llp = new LinearLayout.LayoutParams(viewWide, row * 2);
		llp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		llp.setMargins(0, 0, 0, 0);

		headingView.setTextSize(headingTextSize);
		headingView.setGravity(Gravity.CENTER);
		headingView.setTypeface(typeface);
		headingView.setPadding(0, 0, 0, 0);
		headingView.setText(program.getLiteral("Select Items for Gift Receipt"));
		headingView.setTextColor(headingTextColor);

		main.addView(headingView, llp);

		// table header
		llp = new LinearLayout.LayoutParams(column - (column / 10), row);
		llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		llp.setMargins(column / 2, 0, 0, 0);

		textView = new TextView(program.getContext());
		textView.setId(104);
		textView.setTextSize(rowHeaderTextSize);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTypeface(typeface);
		textView.setPadding(0, 0, 0, 0);
		textView.setText(program.getLiteral("Selected"));
		textView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(textView, llp);

		llp = new LinearLayout.LayoutParams(column * 3, row);
		llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		llp.setMargins(0, 0, 0, 0);

		textView = new TextView(program.getContext());
		textView.setId(107);
		textView.setTextSize(rowHeaderTextSize);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTypeface(typeface);
		textView.setPadding(0, 0, 0, 0);
		textView.setText(program.getLiteral("Item Description"));
		textView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(textView, llp);

		llp = new LinearLayout.LayoutParams(column - (column / 10), row);
		llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		llp.setMargins(0, 0, 0, 0);

		textView = new TextView(program.getContext());
		textView.setId(106);
		textView.setTextSize(rowHeaderTextSize);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		textView.setTypeface(typeface);
		textView.setPadding(0, 0, 0, 0);
		textView.setText(program.getLiteral("Qty"));
		textView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(textView, llp);

		llp = new LinearLayout.LayoutParams(column, row);
		llp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		llp.setMargins(0, 0, 0, 0);

		textView = new TextView(program.getContext());
		textView.setId(105);
		textView.setTextSize(rowHeaderTextSize);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		textView.setTypeface(typeface);
		textView.setPadding(0, 0, 0, 0);
		textView.setText(program.getLiteral("Price"));
		textView.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(textView, llp);

		// buttons
		llp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		llp.gravity = Gravity.CENTER_VERTICAL;
		// The bar adds up to viewWide: margin buttonWidth / 5, cancel, count label 2 * buttonWidth
		// minus two margins, accept and a right margin. With buttonWidth 256 that is 51 + 256 +
		// 410 + 256 + 51 = 1024.
		llp.setMargins(buttonWidth / 5, 0, 0, 0);

		Button btn = new Button(program.getContext());

		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		btn.setLayoutParams(llp);

		Drawable buttonDrawable = program.getGraphicImage("RETURN_SALES_CANCEL_BUTTON", buttonWidth, buttonHeight, "");
		Drawable buttonDownDrawable = program.getPressedStateImage("RETURN_SALES_CANCEL_DOWN", buttonDrawable, true);

		// A StateListDrawable uses the first state set that matches, so pressed must come before
		// focused and enabled. The empty set catches everything else, such as a disabled button,
		// and shows the down image.
		StateListDrawable d = new StateListDrawable();

		d.addState(new int[] { android.R.attr.state_pressed }, buttonDownDrawable);
		d.addState(new int[] { android.R.attr.state_focused }, buttonDrawable);
		d.addState(new int[] { android.R.attr.state_enabled }, buttonDrawable);
		d.addState(new int[] { }, buttonDownDrawable);

		btn.setBackgroundDrawable(d);

		btn.setTypeface(typeface);
		btn.setPadding(0, 0, 0, 0);

		buttonsLayout.addView(btn);

		llp = new LinearLayout.LayoutParams(buttonWidth * 2 - ((buttonWidth / 5) * 2), row);
		llp.gravity = Gravity.CENTER;
		llp.setMargins(0, 0, 0, 0);

		returnedView.setTextSize(rowTextSize);
		returnedView.setGravity(Gravity.CENTER);
		returnedView.setTypeface(typeface);
		returnedView.setPadding(0, 0, 0, 0);
		returnedView.setTextColor(rowTextColor);

		buttonsLayout.addView(returnedView, llp);

		llp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		llp.gravity = Gravity.CENTER_VERTICAL;
		llp.setMargins(0, 0, buttonWidth / 5, 0);

		btn = new Button(program.getContext());

		// Accept writes the selections into the order's print flags and prints before hide clears
		// itemList.
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				createGiftReceiptOrder();
				hide();
			}
		});

		btn.setTypeface(typeface);
		btn.setLayoutParams(llp);

		buttonDrawable = program.getGraphicImage("RETURN_SALES_ACCEPT_BUTTON", buttonWidth, buttonHeight, "");
		buttonDownDrawable = program.getPressedStateImage("RETURN_SALES_ACCEPT_DOWN", buttonDrawable, true);

		d = new StateListDrawable();

		d.addState(new int[] { android.R.attr.state_pressed }, buttonDownDrawable);
		d.addState(new int[] { android.R.attr.state_focused }, buttonDrawable);
		d.addState(new int[] { android.R.attr.state_enabled }, buttonDrawable);
		d.addState(new int[] { }, buttonDownDrawable);

		btn.setBackgroundDrawable(d);
		// Gives the accept button initial focus, so it shows its focused image when the dialog
		// opens.
		btn.requestFocus();
		btn.setTypeface(typeface);
		btn.setPadding(0, 0, 0, 0);

		buttonsLayout.addView(btn);

		// table header layout params
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, row);
		headerParams.gravity = Gravity.LEFT;

		// buttons layout params
		llp = new LinearLayout.LayoutParams(viewWide, row * 2);
		llp.gravity = Gravity.LEFT;
		buttonsLayout.setLayoutParams(llp);

		lineItemsLayout.setFocusable(false);

		llp = new LinearLayout.LayoutParams(viewWide, scrollHeight);
		llp.setMargins(0, 0, 0, 0);
		llp.gravity = Gravity.LEFT;

		lineItemsLayout.setLayoutParams(llp);

		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);

		// The scroll view gets its child with WRAP_CONTENT height, so the list grows with the
		// number of rows and scrolls inside the fixed scrollHeight of mainView.
		lineItemsScroll.addView(lineItemsLayout, scrollParams);

		mainView.addView(lineItemsScroll, llp);

		main.addView(tableHeaderLayout, headerParams);

		// One-pixel separator under the column headers, a column shorter than the view and centred
		// by half-column margins, the same size requested for the separator image.
		llp = new LinearLayout.LayoutParams(viewWide - column, 1);
		llp.setMargins(column / 2, 0, column / 2, 0);

		main.addView(lineView, llp);

		llp = new LinearLayout.LayoutParams(viewWide, scrollHeight);
		llp.setMargins(0, 0, 0, 0);
		llp.gravity = Gravity.BOTTOM;

		main.addView(mainView, llp);

		main.addView(buttonsLayout);
	}

	/**
	 * Builds the rows from origOrder and sets the count label before showing, so the first frame
	 * already shows the list and the count.
	 */
	public void showScreen(Order origOrder)
	{
		giftOrder = origOrder;
		getReceiptItems(origOrder);
		updateSelectedCount();

		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		show();
	}

	/**
	 * Counts panels whose item is selected and writes the total into the label between the
	 * buttons; with no panels the label shows zero.
	 */
	public void updateSelectedCount()
	{
		int i;
		int count = 0;

		if (itemList != null)
		{
			for (i = 0; i < itemList.size(); i++)
			{
				ReceiptItemPanel itemPanel = (ReceiptItemPanel) itemList.get(i);

				if (itemPanel.receiptItem != null)
				{
					if (itemPanel.receiptItem.selectItem)
						count++;
				}
			}
		}

		returnedView.setText(program.getLiteral("# of items selected: ") + count);
	}

	/**
	 * Only lines with quantity above zero get a row. itemRow and lineId both take the line item
	 * id, and lineItemRow keeps the index in the order's list. receiptItems is rebuilt only when
	 * the order has a line item list.
	 */
	private void getReceiptItems(Order origOrder)
	{
		int i, size;
		ReceiptItem item;
		LineItem lineItem;

		if (origOrder.lineItems != null)
		{
			size = origOrder.lineItems.size();

			receiptItems = new Vector();

			for (i = 0; i < size; i++)
			{
				lineItem = (LineItem) origOrder.lineItems.get(i);

				if (lineItem.quantity > 0)
				{
					item = new ReceiptItem(lineItem.id, i, false, lineItem.itemDescription, lineItem.quantity, lineItem.price);
					item.lineId = lineItem.id;
					item.masterItemId = lineItem.masterItem;
					receiptItems.add(item);
				}
			}
		}

		setItems();
	}

	/**
	 * Clears the old rows first, so calling this again for another order leaves no stale panels.
	 * When there are no receipt items no rows are added and show is left to the caller.
	 */
	private void setItems()
	{
		int i, size;
		ReceiptItem receiptItem;
		ReceiptItemPanel itemPanel;

		if (lineItemsLayout != null)
			lineItemsLayout.removeAllViews();

		if (!receiptItems.isEmpty())
		{
			if (itemList == null)
				itemList = new Vector();
			else
				itemList.clear();

			size = receiptItems.size();

			for (i = 0; i < size; i++)
			{
				receiptItem = (ReceiptItem) receiptItems.get(i);
				itemPanel = new ReceiptItemPanel(program.getContext(), receiptItem);
				itemPanel.setOrientation(LinearLayout.HORIZONTAL);
				itemPanel.setLayoutParams(new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT));
				itemPanel.setPadding(0, 5, 0, 5);
				itemList.add(itemPanel);
			}

			size = (itemList != null) ? itemList.size() : 0;

			for (i = 0; i < size; i++)
			{
				itemPanel = (ReceiptItemPanel) itemList.get(i);
				lineItemsLayout.addView(itemPanel);
			}

			this.show();
		}
	}

	/**
	 * Called by a row's checkbox after it has flipped its item. The full cascade pass runs only
	 * when the flipped line is itself a master; toggling a plain follow-on only changes the count.
	 */
	void setItemSelected(ReceiptItemPanel thisPanel)
	{
		boolean hasFollowOns = hasFollowOns(thisPanel.receiptItem.lineId);

		if (hasFollowOns)
		{
			checkForFollowOns();
		}

		updateSelectedCount();
	}

	/**
	 * Walks every row, not only the clicked one, and pushes each master's current state onto its
	 * follow-ons. After a pass no follow-on differs from its master, even one the user toggled on
	 * its own before.
	 */
	private void checkForFollowOns()
	{
		int i, size;
		ReceiptItemPanel itemPanel;

		size = itemList.size();

		for (i = 0; i < size; i++)
		{
			itemPanel = (ReceiptItemPanel) itemList.get(i);

			boolean hasFollowOns = hasFollowOns(itemPanel.receiptItem.lineId);

			if (hasFollowOns)
				checkForNestedFollowOns(itemPanel.receiptItem.lineId, itemPanel.receiptItem.selectItem);
		}
	}

	/**
	 * Sets every line whose masterItemId equals itemId to itemIsSelected, then recurses with that
	 * line's own id to reach deeper levels. Example: A (id 5) is master of B (master 5, id 7),
	 * which is master of C (master 7); selecting A selects B and then C in one call.
	 */
	private void checkForNestedFollowOns(int itemId, boolean itemIsSelected)
	{
		int i, size;
		ReceiptItemPanel itemPanel;
		boolean followOnIsSelected;

		size = itemList.size();

		for (i = 0; i < size; i++)
		{
			itemPanel = (ReceiptItemPanel) itemList.get(i);

			// Id 0 is skipped because masterItemId defaults to 0, so every top-level line would
			// otherwise count as a follow-on.
			if (itemId > 0 && itemPanel.receiptItem.masterItemId == itemId)
			{
				followOnIsSelected = itemPanel.receiptItem.selectItem;

				if (itemIsSelected && !followOnIsSelected)
				{
					itemPanel.receiptItem.selectItem = true;
				}
				else if (!itemIsSelected && followOnIsSelected)
				{
					itemPanel.receiptItem.selectItem = false;
				}

				checkForNestedFollowOns(itemPanel.receiptItem.lineId, itemIsSelected);
			}
		}
	}

	/**
	 * Returns true once any receipt item names itemId as its master. Id 0 returns false straight
	 * away, because unlinked items carry masterItemId 0 and would all match.
	 */
	private boolean hasFollowOns(int itemId)
	{
		int i, size;
		boolean status = false;
		ReceiptItem item;

		if (itemId == 0)
			return (false);

		size = receiptItems.size();

		for (i = 0; i < size; i++)
		{
			item = (ReceiptItem) receiptItems.get(i);

			if (item != null)
			{
				if (item.masterItemId == itemId)
				{
					status = true;
					break;
				}
			}
		}

		return (status);
	}

	/**
	 * Moves every item whose master is itemId under masterId instead. With the A, B, C example,
	 * calling it with 7 and 5 makes C a direct follow-on of A.
	 */
	private void updateFollowOnMasterIds(int itemId, int masterId)
	{
		int i, size;
		ReceiptItem item;

		size = receiptItems.size();

		for (i = 0; i < size; i++)
		{
			item = (ReceiptItem) receiptItems.get(i);

			if (item != null)
			{
				if (item.masterItemId == itemId)
				{
					item.masterItemId = masterId;
				}
			}
		}
	}

	/**
	 * Matches on itemRow, which holds the line item id. Every line with that id is printed when
	 * selected and suppressed when not. Lines with zero or negative quantity have no receipt item,
	 * so their doNotPrint flag is left as it was.
	 */
	private void createGiftReceiptOrder()
	{
		int i1, size1;
		int i2, size2;
		ReceiptItem item;
		LineItem lineItem;

		size1 = receiptItems.size();
		size2 = giftOrder.lineItems.size();

		for (i1 = 0; i1 < size1; i1++)
		{
			item = (ReceiptItem) receiptItems.get(i1);

			for (i2 = 0; i2 < size2; i2++)
			{
				lineItem = (LineItem) giftOrder.lineItems.get(i2);

				if (lineItem.id == item.itemRow)
				{
					if (item.selectItem)
						lineItem.doNotPrint = false;
					else
						lineItem.doNotPrint = true;
				}
			}
		}

		program.printGiftOrderReceipt(giftOrder);
	}

	/**
	 * One table row: checkbox, description three columns wide, then quantity and price a column
	 * each, right-aligned and formatted with two decimals.
	 */
	class ReceiptItemPanel extends LinearLayout
	{
		public ReceiptItem receiptItem;
		public CheckBox returnCheckBox = null;
		ReceiptItemPanel thisPanel;

		public ReceiptItemPanel(Context context, ReceiptItem item)
		{
			super(context);

			receiptItem = item;
			thisPanel = this;

			LinearLayout.LayoutParams llp;

			returnCheckBox = new CheckBox(context);

			StateListDrawable d = new StateListDrawable();

			// Pressed and checked both show the on image and focused shows the off image, so a row
			// that is focused but not checked still looks unselected.
			d.addState(new int[] { android.R.attr.state_pressed }, returnItemButtonOnDrawable);
			d.addState(new int[] { android.R.attr.state_focused }, returnItemButtonOffDrawable);
			d.addState(new int[] { android.R.attr.state_checked }, returnItemButtonOnDrawable);
			d.addState(new int[] { }, returnItemButtonOffDrawable);	 // default to the off state

			returnCheckBox.setButtonDrawable(d);
			// The setOnClickListener call below turns clicking back on, because Android makes a
			// view clickable when it gets a click listener.
			returnCheckBox.setClickable(false);
			returnCheckBox.setPadding(0, 0, 0, 0);
			returnCheckBox.setChecked(receiptItem.selectItem);
			returnCheckBox.setGravity(Gravity.CENTER);

			llp = new LinearLayout.LayoutParams(checkBoxWidth, checkBoxWidth);
			llp.gravity = Gravity.CENTER;

			// Centres the checkbox inside a column-wide slot, and the extra four tenths of a
			// column push it under the Selected header. With column 146 and a 60-pixel checkbox,
			// each side margin is 43 and the left margin is 56 + 43 = 99.
			int sideMargins = (column - checkBoxWidth) / 2;

			llp.setMargins(column / 10 * 4 + sideMargins, 0, sideMargins, 0);

			returnCheckBox.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// The model flag is flipped here, before setItemSelected, so the cascade and
					// the count see the new state.
					receiptItem.selectItem = !receiptItem.selectItem;
					setItemSelected(thisPanel);
				}
			});

			addView(returnCheckBox, llp);

			llp = new LinearLayout.LayoutParams(column * 3, row);
			llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			llp.setMargins(0, 0, 0, 0);

			TextView itemDescriptionView = new TextView(program.getContext());

			itemDescriptionView.setTextSize(rowTextSize);
			itemDescriptionView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			itemDescriptionView.setTypeface(typeface);
			itemDescriptionView.setPadding(0, 0, 0, 0);
			itemDescriptionView.setText(receiptItem.itemDescription);
			itemDescriptionView.setBackgroundColor(Color.TRANSPARENT);
			itemDescriptionView.setTextColor(rowTextColor);

			addView(itemDescriptionView, llp);

			llp = new LinearLayout.LayoutParams(column, row);
			llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			llp.setMargins(0, 0, 0, 0);

			TextView quantityView = new TextView(program.getContext());

			quantityView.setTextSize(rowTextSize);
			quantityView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			quantityView.setTypeface(typeface);
			quantityView.setPadding(0, 0, 0, 0);
			quantityView.setText(decimal.format(receiptItem.quantity));
			quantityView.setTextColor(rowTextColor);

			addView(quantityView, llp);

			llp = new LinearLayout.LayoutParams(column, row);
			llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			llp.setMargins(0, 0, 0, 0);

			TextView priceView = new TextView(program.getContext());

			priceView.setTextSize(rowTextSize);
			priceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			priceView.setTypeface(typeface);
			priceView.setPadding(0, 0, 0, 0);
			priceView.setText(decimal.format(receiptItem.price));
			priceView.setTextColor(rowTextColor);

			addView(priceView, llp);
		}
	}

	/**
	 * Selection state and display values for one order line. itemRow carries the line item id used
	 * to match lines on print, lineItemRow is the index in the order's list, and masterItemId
	 * links a follow-on to its master's lineId, with 0 meaning no master.
	 */
	public class ReceiptItem
	{
		public String itemDescription;
		public int itemRow;
		public int lineItemRow;
		public int lineId = 0;
		public int masterItemId = 0;
		public double quantity;
		public double price;
		public boolean selectItem;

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
}
