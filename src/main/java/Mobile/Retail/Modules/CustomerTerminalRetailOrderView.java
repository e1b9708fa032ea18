/*
 * Shows the current order on a customer-facing screen as a read-only, scrollable table of line
 * items under a column heading, or shows a logo when there is neither an order nor a pending line.
 * initialize reads display properties: position and size as screen percentages, fonts, colours,
 * decimal places and whether the item-code column appears. It then builds the root FrameLayout,
 * the scroll handler and the key listener, and calls showCurrentOrder. showCurrentOrder recomputes
 * column widths from viewWide, rebuilds the heading and the scroll container, and calls
 * addLineItems, which adds one row per printable line plus rows for its choices and serial number.
 * The inner row classes read the outer view's column widths, font and formatters directly, so
 * those fields must be set before any row is built.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Implements the order display contract by rebuilding its whole view tree on each showCurrentOrder
 * call rather than updating rows in place. State shared with the inner row classes lives in the
 * fields below.
 */
public class CustomerTerminalRetailOrderView implements DisplayOrderViewBase
{
	/**
	 * Scroll container created on the first showCurrentOrder and reused afterwards; layout is its
	 * only child.
	 */
	ScrollView vertical = null;
	/**
	 * Root view added to the activity content in initialize; mainPanel is placed inside it at
	 * viewLeft/viewTop.
	 */
	FrameLayout main = null;
	/**
	 * Vertical list that receives either the logo panel or the row views; it is cleared and
	 * reattached on every redraw.
	 */
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	Timer timer = null;
	/**
	 * When true an Item column is shown and the column widths use the six-column split; set from
	 * ShowItemId.
	 */
	boolean showCode = true;
	/**
	 * Position and size of the panel as percentages of the screen, read from the Top, Left, Width
	 * and Height properties.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry derived from the percentages in initialize and used for every layout
	 * parameter.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Baseline height and top saved in initialize so that setTotalViewHeight can shrink the panel
	 * and later restore it.
	 */
	int saveHigh = 0;
	int saveTop = 0;
	/**
	 * Column widths in pixels. They are recomputed from viewWide at the start of each
	 * showCurrentOrder and read by the heading, line and choice views.
	 */
	int quantityWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int priceWide = 0;
	int taxWide = 0;
	int totalWide = 0;
	boolean portrait = true;
	int fontSize = 20;
	float smallFontSize = 12;
	Typeface typeface = null;
	FooterView footer = null;
	/**
	 * Alternating-shade flag carried from row to row. It is reset to false before each redraw, so
	 * the first row is white.
	 */
	boolean even = false;
	BitmapDrawable logo = null;
	LinearLayout logoPanel = null;
	boolean shortClickEdit = false;
	/**
	 * Background colour for the scroll view and panels; it is 0 when BackgroundColor is missing or
	 * cannot be parsed.
	 */
	int background = 0;
	boolean useSeats = false;
	int[] seatHeaders = null;
	boolean hide = false;
	public static final int MSG_SCROLL_TO_BOTTOM = 1;
	/**
	 * Sum of (originalPrice - price) * quantity over the displayed lines, recalculated by
	 * addLineItems.
	 */
	double savings = 0;
	/**
	 * Pending line shown after the order's own lines; it alone is enough to replace the logo with
	 * the order table.
	 */
	LineItem tempLine = null;
	HeadingView headingView = null;
	AccuPOS program;
	/**
	 * Formatters built from priceFormat, quantityFormat and totalFormat near the end of
	 * initialize; every row formats its numbers through them.
	 */
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	/**
	 * Each pattern has a positive and a negative part, so with two decimals 3.5 prints as 3.50 and
	 * -3.5 as -3.50.
	 */
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";

	double previousPrice = 0;
	LineItem currentLineItem = null;
	TextView currentPriceField = null;
	LineItem previousLineItem = null;
	TextView previousPriceField = null;

	/**
	 * Posts scroll requests to the thread that ran initialize. It is created there, so
	 * scrollToBottom needs initialize to have run first.
	 */
	Handler messageHandler = null;

	/*********************************************************************
	 * 
	 * Constructor
	 * 
	 *********************************************************************/
	public CustomerTerminalRetailOrderView(AccuPOS program)
	{
		// Stores the program object, which serves as the Android context and as the source of the
		// current order, literals and resources. No views exist until initialize runs.
		this.program = program;
	}

	/*********************************************************************
	 * 
	 * addLineItems
	 * 
	 *********************************************************************/
	public void addLineItems()
	{
		// Builds the row list from a copy of the current order's line list with tempLine appended,
		// so adding tempLine never changes the order itself.
		DisplayLineView descView = null;
		LineChoice lineChoice = null;
		ChoiceView choiceView = null;
		Order currentOrder = null;
		Vector<LineItem> displayItems = null;

		// savings restarts from zero on each call, so repeated redraws do not accumulate.
		savings = 0;

		if (this.program.currentOrder != null)
		{
			currentOrder = this.program.currentOrder;
			displayItems = new Vector<LineItem>(currentOrder.lineItems);
		}
		if (tempLine != null)
		{
			// Create a list to display
			if (displayItems == null)
			{
				displayItems = new Vector<LineItem>();
			}
			displayItems.add(tempLine);
		}

		// Expects either an order line list or tempLine to be present; showCurrentOrder calls here
		// only under that condition.
		int numItems = displayItems.size();
		// A single parameter object is shared by every row added below: each row is as wide as the
		// panel and as tall as its content.
		LinearLayout.LayoutParams compParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
		compParams.rightMargin = 0;
		compParams.leftMargin = 0;
		compParams.topMargin = 0;
		compParams.bottomMargin = 0;
		
		// Add the line items
		LineItemView lineItemView;
		for (int i = 0; i < numItems; i++)
		{
			LineItem lineItem = (LineItem) displayItems.get(i);
			// Savings counts every line, including doNotPrint lines that get no row. For example,
			// originalPrice 5.00, price 4.00 and quantity 3 add 3.00.
			savings += (lineItem.originalPrice - lineItem.price) * lineItem.quantity;
			// Lines flagged doNotPrint get no row and do not flip the shading.
			if (!lineItem.doNotPrint)
			{
				lineItemView = new LineItemView(program, lineItem);			
				lineItemView.setPadding(0, 0, 0, 0);
				lineItemView.even = even;				
				// This is a reference comparison, so only the exact object the program reports as
				// current is highlighted.
				if (lineItem == program.getCurrentLine())
				{
					lineItemView.selected = true;
				}
				// Shading flips after each row, so choice rows continue the stripe pattern instead
				// of copying their parent's shade.
				even = !even;
				lineItemView.setColor();
				lineItemView.setFocusable(true);
				this.layout.addView(lineItemView, compParams);
	
				// Requests a scroll after each line. The message is handled later on the handler's
				// thread, so several requests in one pass just repeat the same scroll to the end.
				scrollToBottom();
				// Add any choices
				if (lineItem.choices != null)
				{
					int nChoices = lineItem.choices.size();
					for (int j = 0; j < nChoices; j++)
					{
						lineChoice = (LineChoice) lineItem.choices.get(j);
						choiceView = new ChoiceView(this.program, lineItem, lineChoice);
						choiceView.even = even;
						even = !even;
						choiceView.setColor();
						// Choice text is indented four spaces so it reads as belonging to the line
						// above.
						choiceView.setText("    " + lineChoice.text, this.fontSize, this.typeface, Color.BLACK);
						this.layout.addView(choiceView, compParams);
					}
				}
				
				// Add serial number
				if (lineItem.serialNumber != null && !lineItem.serialNumber.isEmpty())
				{
					// Only non-empty serial numbers get a row. Its shade uses !even, which matches
					// the row just above it: with no choices, a white line row (after which even
					// is true) gives a white serial row.
					descView = new DisplayLineView(this.program, lineItem);
					descView.setText("    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber, this.fontSize, this.typeface, Color.BLACK);
					descView.even = !even;
					descView.setColor();
					descView.setPadding(0, 0, 0, 0);
					this.layout.addView(descView, compParams);
				}

			}
		}

	}

	/*********************************************************************
	 * 
	 * addLineItemsSeats
	 * 
	 *********************************************************************/
	public void addLineItemsSeats()
	{
		// In seat mode the rows are drawn exactly as addLineItems draws them.
		this.addLineItems();
	}

	@Override
	public void showCurrentOrder()
	{
		// Allocated with 100 slots on every redraw.
		seatHeaders = new int[100];

		// The logo is loaded once from a fixed path under external storage and kept for later
		// redraws.
		if (this.logo == null)
		{
			String name = Environment.getExternalStorageDirectory().toString();
			this.logo = new BitmapDrawable(this.program.getResources(), name + "/AccuPOS/logo.png");
		}
		if (this.program == null)
		{
			return;
		}
		// Each redraw re-applies the configured orientation on the program.
		if (this.portrait)
		{
			this.program.setPortrait();
		}
		else
		{
			this.program.setLandscape();
		}

		// Old rows are removed first so the list is rebuilt from scratch.
		if (this.layout != null)
		{
			this.layout.removeAllViews();
		}
		even = false;
		Order currentOrder = this.program.currentOrder;
		FrameLayout.LayoutParams compParams = null;
		LinearLayout.LayoutParams childParams = null;
		LinearLayout.LayoutParams imageParams = null;
		LinearLayout.LayoutParams headingParams = null;
		// The columns share viewWide minus 10 pixels. With viewWide 810 and item codes shown, the
		// widths are 112, 136, 320, 104, 40 and 88, which sum to 800.
		if (showCode)
		{
			quantityWide = (int) Math.round((viewWide - 10) * 0.14);
			itemWide = (int) Math.round((viewWide - 10) * 0.17);
			descriptionWide = (int) Math.round((viewWide - 10) * 0.40);
			priceWide = (int) Math.round((viewWide - 10) * 0.13);
			taxWide = (int) Math.round((viewWide - 10) * 0.05);
			totalWide = (int) Math.round((viewWide - 10) * 0.11);
		}
		else
		{
			// Without item codes, the item column's share goes to the other columns: for 810 this
			// gives 168, 0, 376, 128, 48 and 80, again summing to 800.
			quantityWide = (int) Math.round((viewWide - 10) * 0.21);
			itemWide = 0;
			descriptionWide = (int) Math.round((viewWide - 10) * 0.47);
			priceWide = (int) Math.round((viewWide - 10) * 0.16);
			taxWide = (int) Math.round((viewWide - 10) * 0.06);
			totalWide = (int) Math.round((viewWide - 10) * 0.10);
		}

		// Sizes layout inside the scroll view: full panel width, full parent height.
		compParams = new FrameLayout.LayoutParams(viewWide, LayoutParams.MATCH_PARENT);
		childParams = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.WRAP_CONTENT);
		childParams.rightMargin = 0;
		childParams.leftMargin = 0;
		// Emptying the reused scroll view detaches layout. This has to happen before layout is
		// added to it again at the end, because a view may have only one parent.
		if (this.vertical != null)
		{
			this.vertical.removeAllViews();
		}

		else
		{
			this.vertical = new ScrollView(this.program);
			this.vertical.setBackgroundColor(background);
			this.vertical.setFocusable(false);
		}
		// The background is reapplied each time so a reused scroll view picks up the current
		// colour.
		this.vertical.setBackgroundColor(background);

		// Init things
		this.main.removeAllViews();
		// Emptying main and mainPanel before re-adding mainPanel also detaches the old heading and
		// scroll view.
		this.mainPanel.removeAllViews();
		// mainPanel is placed by top and left margins within the FrameLayout and given the
		// computed pixel size.
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainParams.setMargins(viewLeft, viewTop, 0, 0);
		mainParams.gravity = Gravity.TOP;
		// Weight 1 with MATCH_PARENT lets the scroll view take whatever height the heading does
		// not use.
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		this.main.addView(this.mainPanel, mainParams);

		// Add the heading
		headingParams = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.WRAP_CONTENT, (float) 0.1);
		// The heading gets a small weight and a 5-pixel margin on the sides and bottom.
		headingParams.gravity = Gravity.TOP;
		headingParams.setMargins(5, 0, 5, 5);
		if (currentOrder != null && currentOrder.lineItems != null)
		{
			currentOrder.lineItems.size();
		}

		// Show the logo only when there is no order in progress
		if (currentOrder == null && this.logo != null && this.tempLine == null)
		{
			// Scales the logo by the smaller of the width and height ratios so it fits the panel,
			// then shrinks it to 80 percent. For a panel of 800x600 and a logo of 400x200, the
			// ratios are 2 and 3, so the ratio is 2, the image is 640x320, the border is 4 and the
			// top margin is 2.
			int logoWide = this.logo.getIntrinsicWidth();
			int logoHigh = this.logo.getIntrinsicHeight();
			float ratioWide = (float) viewWide / (float) logoWide;
			float ratioHigh = (float) viewHigh / (float) logoHigh;
			float ratio = ratioWide;
			if (ratioHigh < ratio)
			{
				ratio = ratioHigh;
			}
			// A new logo panel is built each time and goes into layout, so it sits inside the
			// scroll view and is cleared with the rows on the next redraw.
			this.logoPanel = new LinearLayout(this.program.getContext());
			ImageView logoImage = new ImageView(program.getContext());
			logoImage.setScaleType(ScaleType.FIT_CENTER);
			double scaledHigh = logoHigh * ratio;
			int border = (int) Math.round(scaledHigh * 0.01);

			int width = (int) Math.round(logoWide * ratio * 0.80);
			int height = (int) Math.round(scaledHigh * 0.80);
			int paddingTop = border / 2;

			imageParams = new LinearLayout.LayoutParams(width, height);
			imageParams.setMargins(0, paddingTop, 0, 0);
			imageParams.gravity = Gravity.CENTER;
			imageParams.weight = 10.05f;
			// Now add the image
			logoImage.setImageDrawable(this.logo);
			logoPanel.addView(logoImage, imageParams);
			LinearLayout.LayoutParams compLayout = new LinearLayout.LayoutParams(viewWide, viewHigh);
			// The logo panel is given the full panel size.
			this.layout.addView(logoPanel, compLayout);
		}
		else
		{
			// In every other case (an order exists, a pending line exists, or there is no logo)
			// the column heading sits above the scroll view.
			this.mainPanel.addView(new HeadingView(this.program.getContext()), headingParams);
		}

		// Add the scroll view	
		this.mainPanel.addView(this.vertical, panelParams);
		
		// && binds tighter than ||, so rows are added when the order has a line list or when
		// tempLine is set.
		if (currentOrder != null && currentOrder.lineItems != null || tempLine != null)
		{
			if (this.useSeats)
			{
				addLineItemsSeats();
			}
			else
			{
				addLineItems();
			}
		}

		// layout is attached to the scroll view last, after all rows are in it. Fill-viewport
		// stretches it to at least the scroll view's height, so the logo and short lists fill the
		// area.
		this.layout.requestLayout();
		compParams.setMargins(0, 0, 0, 0);
		this.layout.setPadding(0, 0, 0, 0);
		this.vertical.addView(this.layout, compParams);
		this.vertical.setFillViewport(true);

	}

	/**
	 * Posts only when layout has children; the handler also skips the scroll if no scroll view
	 * exists.
	 */
	public void scrollToBottom()
	{
		if (this.layout != null && this.layout.getChildCount() > 0)
		{
			// Posting instead of scrolling directly lets the scroll run after the current call
			// returns, once the rows are inside the scroll view.
			messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
		}
	}

	/*********************************************************************
	 * 
	 * initialize
	 * 
	 *********************************************************************/
	@Override
	public void initialize(Hashtable properties)
	{

		// Creates the roots of the view tree. All later methods use them, so initialize must run
		// before showCurrentOrder or bringToFront.
		this.main = new FrameLayout(this.program);
		this.layout = new LinearLayout(this.program);
		this.mainPanel = new LinearLayout(this.program);
		this.mainPanel.setOrientation(LinearLayout.VERTICAL);
		this.layout.setOrientation(LinearLayout.VERTICAL);
		// Key-down events that reach the list are forwarded to the activity and reported as
		// consumed, except key code 4, which returns false so other handlers see it. Key-up and
		// other actions are never consumed.
		this.layout.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				event.toString();
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == 4)
					{
						return false;
					}
					CustomerTerminalRetailOrderView.this.program.getActivity().onKeyDown(keyCode, event);
					return true;
				}
				else
				{
					return false;
				}
			}
		});
		
		// Handler bound to the calling thread's looper; it turns MSG_SCROLL_TO_BOTTOM into a full
		// scroll to the last row.
		messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case MSG_SCROLL_TO_BOTTOM:
						if (CustomerTerminalRetailOrderView.this.vertical != null)
						{
							CustomerTerminalRetailOrderView.this.vertical.fullScroll(ScrollView.FOCUS_DOWN);
						}						
						break;
				}
			}
		};


		// Property parsing, font setup, formatter creation and attaching main to the activity all
		// happen only when a property table is given.
		if (properties != null)
		{
			String valStr = null;

			// Position and size values are parsed without a guard, so a non-numeric value throws
			// NumberFormatException out of initialize; missing or empty values leave 0.
			valStr = (String) properties.get("Top");
			if (valStr != null && valStr.length() > 0)
			{
				this.top = Integer.parseInt(valStr);
			}
			valStr = (String) properties.get("Left");
			if (valStr != null && valStr.length() > 0)
			{
				this.left = Integer.parseInt(valStr);
			}
			valStr = (String) properties.get("Width");
			if (valStr != null && valStr.length() > 0)
			{
				this.width = Integer.parseInt(valStr);
			}
			valStr = (String) properties.get("Height");
			if (valStr != null && valStr.length() > 0)
			{
				this.height = Integer.parseInt(valStr);
			}
			valStr = (String) properties.get("FontSize");
			if (valStr != null && valStr.length() > 0)
			{
				// FontSize sets the row font size, but FontLargeSize, read later, overrides it
				// when present.
				this.fontSize = Integer.parseInt(valStr);
			}
			// Any Orientation value other than Landscape (in any case) leaves portrait mode on.
			valStr = (String) properties.get("Orientation");
			if (valStr != null && valStr.compareToIgnoreCase("Landscape") == 0)
			{
				this.portrait = false;
			}
			valStr = (String) properties.get("BackgroundColor");
			if (valStr != null && valStr.length() >0)
			{
				// Color.parseColor throws on an unknown name or malformed hex value, and the
				// fallback is 0, which is fully transparent.
				try
				{
					this.background = Color.parseColor(valStr);
					this.layout.setBackgroundColor(Color.parseColor(valStr));
					this.mainPanel.setBackgroundColor(Color.parseColor(valStr));
				}
				catch (Exception e)
				{
					this.background = 0;
					this.layout.setBackgroundColor(0);
					this.mainPanel.setBackgroundColor(0);
				}

			}
			// ShortClickEdit, Hide and Seats turn on only for the value true, in any case; any
			// other value leaves the default false.
			valStr = (String) properties.get("ShortClickEdit");
			if (valStr != null && valStr.length() > 0)
			{
				if (valStr.equalsIgnoreCase("true"))
				{
					this.shortClickEdit = true;
				}

			}
			// Any hide controls?
			valStr = (String) properties.get("Hide");
			if (valStr != null && valStr.length() > 0)
			{
				if (valStr.equalsIgnoreCase("true"))
				{
					this.hide = true;
				}
			}

			// Any seats?
			valStr = (String) properties.get("Seats");
			if (valStr != null && valStr.length() > 0)
			{
				if (valStr.equalsIgnoreCase("true"))
				{
					this.useSeats = true;
				}
			}

			// Get the font we are using
			String fontName = "android:arial";
			// FontName uses underscores for spaces, so Times_New_Roman becomes Times New Roman.
			valStr = (String) properties.get("FontName");
			if (valStr != null && valStr.length() > 0)
			{
				fontName = valStr.replaceAll("_", " ");
			}
			String fontStyle = null;
			fontStyle = (String) properties.get("FontStyle");

			// A non-numeric FontLargeSize or FontSmallSize falls back to 20 or 12 instead of
			// failing.
			valStr = (String) properties.get("FontLargeSize");
			if (valStr != null && valStr.length() > 0)
			{
				try
				{
					this.fontSize = Integer.parseInt(valStr);
				}
				catch (NumberFormatException e)
				{
					this.fontSize = 20;
				}
			}
			valStr = (String) properties.get("FontSmallSize");
			if (valStr != null && valStr.length() > 0)
			{
				try
				{
					this.smallFontSize = Integer.parseInt(valStr);
				}
				catch (NumberFormatException e)
				{
					this.smallFontSize = 12;
				}
			}
			// Only BOLD, ITALIC and BOLDITALIC, in any case, change the style; a missing or
			// different value keeps NORMAL.
			if (fontStyle == null)
			{
				fontStyle = "Plain";
			}

			int style = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
			{
				style = Typeface.BOLD;
			}
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
			{
				style = Typeface.ITALIC;
			}
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
			{
				style = Typeface.BOLD_ITALIC;
			}

			// The first eight characters are dropped to remove the android: prefix, so
			// android:arial asks the system for the family arial. The prefix is expected at the
			// start of the name.
			if (fontName.toLowerCase().contains("android:"))
			{
				this.typeface = Typeface.create(fontName.substring(8), style);
			}
			else
			{
				// Any other name loads a bundled asset: .ttf is appended and the name is
				// lowercased, so Courier becomes courier.ttf. If loading throws, a toast names the
				// font and typeface keeps its previous value.
				fontName += ".ttf";
				try
				{
					this.typeface = Typeface.createFromAsset(this.program.getAssets(), fontName.toLowerCase());
				}
				catch (Exception e1)
				{
					Toast toast = Toast.makeText(this.program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG);
					toast.show();
				}
			}

			// Get the number of decimals for price, quantity, total
			String decimals = null;
			// Each Decimals property accepts 0 to 4. Any other value keeps the default: two
			// decimals for price and total, none for quantity.
			decimals = (String) properties.get("PriceDecimals");
			if (decimals != null)
			{
				if (decimals.equalsIgnoreCase("0"))
				{
					this.priceFormat = "####0;-####0";
				}
				if (decimals.equalsIgnoreCase("1"))
				{
					this.priceFormat = "####0.0;-####0.0";
				}
				if (decimals.equalsIgnoreCase("2"))
				{
					this.priceFormat = "####0.00;-####0.00";
				}
				if (decimals.equalsIgnoreCase("3"))
				{
					this.priceFormat = "####0.000;-####0.000";
				}
				if (decimals.equalsIgnoreCase("4"))
				{
					this.priceFormat = "####0.0000;-####0.0000";
				}
			}

			decimals = (String) properties.get("QuantityDecimals");
			if (decimals != null)
			{
				if (decimals.equalsIgnoreCase("0"))
				{
					this.quantityFormat = "####0;-####0";
				}
				if (decimals.equalsIgnoreCase("1"))
				{
					this.quantityFormat = "####0.0;-####0.0";
				}
				if (decimals.equalsIgnoreCase("2"))
				{
					this.quantityFormat = "####0.00;-####0.00";
				}
				if (decimals.equalsIgnoreCase("3"))
				{
					this.quantityFormat = "####0.000;-####0.000";
				}
				if (decimals.equalsIgnoreCase("4"))
				{
					this.quantityFormat = "####0.0000;-####0.0000";
				}
			}

			decimals = (String) properties.get("TotalDecimals");
			if (decimals != null)
			{
				if (decimals.equalsIgnoreCase("0"))
				{
					this.totalFormat = "####0;-####0";
				}
				if (decimals.equalsIgnoreCase("1"))
				{
					this.totalFormat = "####0.0;-####0.0";
				}
				if (decimals.equalsIgnoreCase("2"))
				{
					this.totalFormat = "####0.00;-####0.00";
				}
				if (decimals.equalsIgnoreCase("3"))
				{
					this.totalFormat = "####0.000;-####0.000";
				}
				if (decimals.equalsIgnoreCase("4"))
				{
					this.totalFormat = "####0.0000;-####0.0000";
				}
			}
			// Do we show the item id in the order list?
			valStr = (String) properties.get("ShowItemId");
			// Any non-empty value other than true hides the item-code column.
			if (valStr != null && !valStr.isEmpty())
			{
				this.showCode = valStr.equalsIgnoreCase("True");
			}

			// The formatters are built only after all three patterns are settled.
			this.priceDecimal = new DecimalFormat(priceFormat);

			this.totalDecimal = new DecimalFormat(totalFormat);

			this.quantityDecimal = new DecimalFormat(quantityFormat);
			// main fills the activity content, and mainPanel is positioned within it.
			this.program.addContentView(this.main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		}
		// Calculate the sizes from the screen pixels
		int viewWide = this.program.getResources().getDisplayMetrics().widthPixels;
		// These locals shadow the fields and hold raw screen pixels. They are swapped so width is
		// the short side in portrait and the long side in landscape; for example, 1920x1080
		// reported in portrait becomes 1080x1920.
		int viewHigh = this.program.getResources().getDisplayMetrics().heightPixels;

		if (this.portrait && viewWide > viewHigh)
		{
			viewWide = this.program.getResources().getDisplayMetrics().heightPixels;
			viewHigh = this.program.getResources().getDisplayMetrics().widthPixels;
		}
		if (!this.portrait && viewWide < viewHigh)
		{
			viewWide = this.program.getResources().getDisplayMetrics().heightPixels;
			viewHigh = this.program.getResources().getDisplayMetrics().widthPixels;
		}
		// Percentages become pixels with integer division. Width 50 on a 1080-pixel-wide portrait
		// screen gives viewWide 540, and Top 10 on a 1920-pixel height gives viewTop 192.
		this.viewWide = this.width * viewWide / 100;
		this.viewHigh = this.height * viewHigh / 100;
		this.viewTop = viewHigh * this.top / 100;
		this.viewLeft = viewWide * this.left / 100;
		// Baselines for setTotalViewHeight.
		this.saveHigh = this.viewHigh;
		this.saveTop = this.viewTop;
		// Draws the initial state, which is the logo when there is no order.
		this.showCurrentOrder();

	}

	/*********************************************************************
	 * 
	 * removeChoice
	 * 
	 *********************************************************************/
	public void removeChoice(LineItem lineItem, LineChoice lineChoice)
	{
		// Removal goes through the program, which then redraws through viewCurrentOrder; this view
		// keeps no copy of the choices.
		this.program.removeChoice(lineItem, lineChoice);
		this.program.viewCurrentOrder();
	}

	@Override
	public void bringToFront()
	{
		// Makes the root visible and raises it above its siblings in the activity content.
		this.main.setVisibility(View.VISIBLE);
		this.main.bringToFront();
	}

	/**
	 * This and the following editing callbacks, up to addLine, have empty bodies, so the customer
	 * display is unaffected by them.
	 */
	@Override
	public void editItemDescription()
	{
	}

	@Override
	public void continueEditing()
	{
	}

	@Override
	public void setTax()
	{

	}

	@Override
	public void changeCurrentPrice()
	{

	}

	@Override
	public void resetPreviousPrice()
	{

	}
	
	@Override
	public void clearHighlights()
	{

	}

	@Override
	public void setQuantity(double quantity)
	{

	}

	@Override
	public void setPrice(double quantity)
	{

	}

	@Override
	public void clearTempLine()
	{

	}

	@Override
	public void addLine(LineItem lineItem)
	{

	}

	/**
	 * Moves the panel top down by the given height plus one pixel and shrinks the panel by the
	 * same height; 0 or a negative value restores the saved values. For saveTop 100, saveHigh 900
	 * and height 200, the result is viewTop 301 and viewHigh 700. Only fields change, so the next
	 * showCurrentOrder applies the new geometry.
	 */
	@Override
	public void setTotalViewHeight(int height)
	{
		if (height > 0)
		{
			this.viewTop = this.saveTop + height + 1;
			this.viewHigh = this.saveHigh - height;
		}
		else
		{
			this.viewHigh = this.saveHigh;
			this.viewTop = this.saveTop;
		}

	}

	/**
	 * Heading row whose columns use the same widths and weights as LineItemView for Item, Qty,
	 * Description, Price, Tx and Total, so labels line up with values. Widths are read at
	 * construction, so the heading must be built after showCurrentOrder computes them.
	 */
	class HeadingView extends LinearLayout
	{
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView tax = null;
		TextView quantityText = null;
		TextView originalText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;

		public HeadingView(Context context)
		{
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			this.descriptionPanel = new LinearLayout(CustomerTerminalRetailOrderView.this.program.getContext());
			// Create the item identifier
			this.itemCode = new TextView(context);
			// Labels come from program.getLiteral, so they follow its text lookup.
			this.itemCode.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Item"));
			this.itemCode.setTextColor(Color.BLACK);
			this.itemCode.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.itemCode.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.itemCode.setEllipsize(TruncateAt.END);
			this.itemCode.setSingleLine(true);
			this.itemCode.setGravity(Gravity.CENTER);

			// Create the text view for description
			this.description = new TextView(context);
			this.description.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Description"));
			this.description.setTextColor(Color.BLACK);
			this.description.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.description.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.description.setEllipsize(TruncateAt.END);
			this.description.setSingleLine(true);
			this.description.setGravity(Gravity.CENTER);
			this.price = new TextView(context);
			this.price.setGravity(Gravity.CENTER);
			this.price.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Price"));
			this.price.setTextColor(Color.BLACK);
			this.price.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.price.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.price.setSingleLine();
			this.tax = new TextView(context);
			this.tax.setGravity(Gravity.CENTER);
			this.tax.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Tx"));
			this.tax.setTextColor(Color.BLACK);
			this.tax.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.tax.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.tax.setSingleLine();
			this.total = new TextView(context);
			this.total.setGravity(Gravity.CENTER);
			this.total.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Total"));
			this.total.setTextColor(Color.BLACK);
			this.total.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.total.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.total.setSingleLine();

			// The weights here match LineItemView's: description 9; item, quantity and price 1;
			// total 0.1; tax none. LinearLayout shares leftover space in these proportions.
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.totalWide, LayoutParams.WRAP_CONTENT,
					0.1f);
			totalParams.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams itemCodeParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.itemWide, LayoutParams.WRAP_CONTENT, 1);
			itemCodeParams.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.descriptionWide,
					LayoutParams.WRAP_CONTENT, 9);
			descriptionParams.gravity = Gravity.CENTER;
			descriptionParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.quantityWide, LayoutParams.WRAP_CONTENT, 1);
			quantityParams.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.priceWide, LayoutParams.WRAP_CONTENT, 1);
			priceParams.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams taxParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.taxWide, LayoutParams.WRAP_CONTENT);
			taxParams.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams descriptionPanelParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.viewWide - 10,
					LayoutParams.MATCH_PARENT);
			descriptionPanelParams.setMargins(0, 0, 0, 0);
			this.addView(this.descriptionPanel, descriptionPanelParams);
			this.descriptionPanel.setPadding(2, 0, 6, 0);
			// Now add the quantity panel stuff
			this.quantityText = new TextView(CustomerTerminalRetailOrderView.this.program.getContext());
			this.quantityText.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Qty"));
			this.quantityText.setGravity(Gravity.CENTER);
			this.quantityText.setTextColor(Color.BLACK);
			this.quantityText.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.quantityText.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.quantityText.setEllipsize(TruncateAt.END);
			this.quantityText.setSingleLine(true);

			this.total.setPadding(2, 0, 2, 0);
			this.tax.setPadding(2, 0, 2, 0);
			this.price.setPadding(2, 0, 2, 0);

			this.description.setPadding(2, 0, 2, 0);
			this.quantityText.setPadding(2, 0, 2, 0);
			this.itemCode.setPadding(2, 0, 2, 0);

			// The Item column appears only with showCode; otherwise the remaining columns use the
			// five-column widths.
			if (CustomerTerminalRetailOrderView.this.showCode)
			{
				this.descriptionPanel.addView(this.itemCode, itemCodeParams);
			}
			this.descriptionPanel.addView(this.quantityText, quantityParams);
			this.descriptionPanel.addView(this.description, descriptionParams);
			this.descriptionPanel.addView(this.price, priceParams);
			this.descriptionPanel.addView(this.tax, taxParams);
			this.descriptionPanel.addView(this.total, totalParams);
		}

	}

	/**
	 * One order line drawn as a horizontal row: an optional item id, then quantity, description,
	 * price, a read-only tax checkbox and total.
	 */
	class LineItemView extends LinearLayout
	{

		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		Button discountBtn = null;
		Button plusMinusBtn = null;
		CheckBox tax = null;
		TextView quantityEdit = null;
		TextView originalText = null;
		ImageView remove = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;
		public final LineItem lineItem;

		public LineItemView(Context context, LineItem line)
		{
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			this.descriptionPanel = new LinearLayout(CustomerTerminalRetailOrderView.this.program.getContext());
			this.lineItem = line;
			// Create the item identifier
			this.itemCode = new TextView(context);
			this.itemCode.setText(line.itemId);
			this.itemCode.setTextColor(Color.BLACK);
			this.itemCode.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.itemCode.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.itemCode.setEllipsize(TruncateAt.END);
			this.itemCode.setSingleLine(true);
			this.itemCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			// Create the text view for description
			this.description = new TextView(context);
			this.description.setText(line.itemDescription);
			this.description.setTextColor(Color.BLACK);
			this.description.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.description.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.description.setEllipsize(TruncateAt.END);
			this.description.setSingleLine(true);
			this.description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			this.quantityEdit = new TextView(CustomerTerminalRetailOrderView.this.program.getContext());
			// Quantity, price and total use the formatters from initialize; with two price
			// decimals, 4.5 shows as 4.50.
			this.quantityEdit.setText(CustomerTerminalRetailOrderView.this.quantityDecimal.format(line.quantity));
			this.quantityEdit.setGravity(Gravity.CENTER);
			this.quantityEdit.setPadding(2,0,2,0);
			this.quantityEdit.setTextColor(Color.BLACK);
			this.quantityEdit.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.quantityEdit.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.quantityEdit.setEllipsize(TruncateAt.END);
			this.quantityEdit.setSingleLine(true);
			this.quantityEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

			this.price = new TextView(context);
			this.price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			this.price.setPadding(2,0,0,0);
			this.price.setText(CustomerTerminalRetailOrderView.this.priceDecimal.format(line.price));
			// Loyalty-redeemable lines show their price in magenta.
			if (line.loyaltyRedeemable)
			{
				this.price.setTextColor(Color.MAGENTA);
			}
			else
			{
				this.price.setTextColor(Color.BLACK);
			}
			this.price.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.price.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.price.setSingleLine();
			this.price.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

			this.tax = new CheckBox(context);
			this.tax.setGravity(Gravity.CENTER);
			// The checkbox shows line.tax.taxable when the line has tax data, stays unchecked
			// otherwise, and cannot be toggled by a tap.
			if (line.tax != null)
			{
				this.tax.setChecked(line.tax.taxable);
			}
			this.tax.setTextColor(Color.BLACK);
			this.tax.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.tax.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.tax.setClickable(false);
			this.total = new TextView(context);
			this.total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			this.total.setPadding(0,0,2,0);
			this.total.setText(CustomerTerminalRetailOrderView.this.totalDecimal.format(line.total));

			this.total.setTextColor(Color.BLACK);

			this.total.setTextSize(CustomerTerminalRetailOrderView.this.fontSize);
			this.total.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			this.total.setSingleLine();
			this.total.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.totalWide, LayoutParams.WRAP_CONTENT,
					0.1f);
			totalParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			totalParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams itemCodeParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.itemWide, LayoutParams.WRAP_CONTENT, 1);
			itemCodeParams.gravity = Gravity.CENTER;
			itemCodeParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.descriptionWide,
					LayoutParams.WRAP_CONTENT, 9);
			descriptionParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			descriptionParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.quantityWide, LayoutParams.WRAP_CONTENT, 1);
			quantityParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			quantityParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.priceWide, LayoutParams.WRAP_CONTENT, 1);
			priceParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			priceParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			checkParams.setMargins(0, 0, 0, 0);
			checkParams.gravity = Gravity.CENTER;

			// The tax panel
			LinearLayout.LayoutParams taxParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.taxWide, LayoutParams.WRAP_CONTENT);
			taxParams.setMargins(0, 0, 0, 0);
			taxParams.gravity = Gravity.CENTER;

			this.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams descriptionPanelParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.viewWide - 10,
					LayoutParams.MATCH_PARENT, 9);
			descriptionPanelParams.setMargins(0, 0, 0, 0);
			this.addView(this.descriptionPanel, descriptionPanelParams);
			// The checkbox is wrapped in its own centred panel so it sits in the middle of the
			// fixed-width tax column.
			LinearLayout taxPanel = new LinearLayout(CustomerTerminalRetailOrderView.this.program.getContext());
			taxPanel.setGravity(Gravity.CENTER);

			taxPanel.addView(this.tax, checkParams);

			// Add these in and adjust the sizes

			this.descriptionPanel.setPadding(2, 2, 2, 2);

			this.itemCode.setPadding(2, 2, 2, 2);
			// Columns are added left to right: item (only with showCode), quantity, description,
			// price, tax, total.
			if (CustomerTerminalRetailOrderView.this.showCode)
			{
				this.descriptionPanel.addView(this.itemCode, itemCodeParams);
			}
			this.quantityEdit.setPadding(2, 2, 2, 2);
			this.descriptionPanel.addView(this.quantityEdit, quantityParams);
			this.description.setPadding(2, 2, 2, 2);
			this.descriptionPanel.addView(this.description, descriptionParams);
			this.price.setPadding(2, 2, 2, 2);
			this.descriptionPanel.addView(this.price, priceParams);
			this.tax.setPadding(0, 0, 0, 0);
			this.descriptionPanel.addView(taxPanel, taxParams);
			this.total.setPadding(2, 2, 2, 2);
			this.descriptionPanel.addView(this.total, totalParams);

		}

		/**
		 * A selected row is always yellow. In seat mode unselected rows are plain white; otherwise
		 * rows alternate light gray and white by even.
		 */
		public void setColor()
		{
			if (this.selected)
			{
				this.setBackgroundColor(Color.YELLOW);
				return;
			}
			if (CustomerTerminalRetailOrderView.this.useSeats)
			{
				this.setBackgroundColor(Color.WHITE);
				return;
			}
			if (this.even)
			{
				this.setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				this.setBackgroundColor(Color.WHITE);
			}
			if (this.selected)
			{
				this.setBackgroundColor(Color.YELLOW);
			}
		}

	}

	/**
	 * Two-line footer: a discount row shown only when the order's discount is non-zero, and a
	 * server/table/seat row. Both use the small font, gray text and the fadebar drawable as
	 * background.
	 */
	class FooterView extends LinearLayout
	{
		public FooterView(Context context) 
		{
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			// Looks up the drawable by name in the activity's package; getIdentifier returns 0
			// when no such resource exists.
			int resId = CustomerTerminalRetailOrderView.this.program.getActivity().getResources().getIdentifier("fadebar",   
					"drawable", CustomerTerminalRetailOrderView.this.program.getActivity().getPackageName());
			
			// Add the top part with discount amount and server
			DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
			TextView discount = new TextView(context);
			discount.setTextColor(Color.GRAY);
			discount.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			discount.setTextSize(CustomerTerminalRetailOrderView.this.smallFontSize);
			discount.setPadding(10,2,2,2);
			if (CustomerTerminalRetailOrderView.this.program.currentOrder != null)
			{
				discount.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Discount:") + " " + decimal.format(CustomerTerminalRetailOrderView.this.program.currentOrder.discountAmount));
			}
			discount.setGravity(Gravity.CENTER);
			discount.setBackgroundResource(resId);
			LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.gravity = Gravity.TOP;
			
			// Show only if we have a discount
			if (CustomerTerminalRetailOrderView.this.program.currentOrder != null && ((CustomerTerminalRetailOrderView.this.program.currentOrder.discountAmount < -0.0001) || (CustomerTerminalRetailOrderView.this.program.currentOrder.discountAmount > 0.0001)))
			{
				// The 0.0001 tolerance on either side treats tiny floating-point residues as no
				// discount: -0.00005 hides the row, while 2.50 shows it.
				this.addView(discount, params);
			}
			TextView server = new TextView(context);
			server.setTextColor(Color.GRAY);
			server.setTypeface(CustomerTerminalRetailOrderView.this.typeface);
			server.setTextSize(CustomerTerminalRetailOrderView.this.smallFontSize);
			server.setPadding(10,2,2,2);
			String table = "" ;
			String seat = "";
			User user = CustomerTerminalRetailOrderView.this.program.getCurrentUser();
			String userStr = "";
			if (CustomerTerminalRetailOrderView.this.program.currentOrder != null)
			{
				userStr = CustomerTerminalRetailOrderView.this.program.currentOrder.user;
			}
			// An order with an empty user field is credited to the logged-in user's id. With no
			// order, userStr starts empty and takes the same path.
			if (userStr != null)
			{
				if (userStr.length() == 0)
				{
					// If they haven't selected a server, then they must be the server
					if (user != null)
					{
						userStr = user.id;
					}
				}
			}
			// Seat text is added only for a positive seat number.
			if (CustomerTerminalRetailOrderView.this.program.seatNumber > 0)
			{
				seat = CustomerTerminalRetailOrderView.this.program.getLiteral("Seat:") + " " + CustomerTerminalRetailOrderView.this.program.seatNumber;
			}
			
			// Without a table name the text reads NONE. With user 7, table 12 and seat 3, and
			// literals returned unchanged, the line reads Server: 7 Table: 12 Seat: 3.
			if (CustomerTerminalRetailOrderView.this.program.currentOrder != null && CustomerTerminalRetailOrderView.this.program.currentOrder.table != null && CustomerTerminalRetailOrderView.this.program.currentOrder.table.length() != 0)
			{
				table = CustomerTerminalRetailOrderView.this.program.getLiteral("Table:") + " " + CustomerTerminalRetailOrderView.this.program.currentOrder.table + " ";
			}
			else
			{
				table = CustomerTerminalRetailOrderView.this.program.getLiteral("Table:") + " NONE ";
			}
			server.setText(CustomerTerminalRetailOrderView.this.program.getLiteral("Server:") + " " + userStr + " " + table + seat);
			server.setGravity(Gravity.CENTER);
			server.setBackgroundResource(resId);
			params.weight = 1;
			params.gravity = Gravity.TOP;
			this.addView(server, params);
			
			
		}
		
	}

	/**
	 * Single indented text row used for the serial-number line; the caller sets its shade through
	 * even and setColor.
	 */
	class DisplayLineView extends LinearLayout
	{

		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;

		public DisplayLineView(Context context, LineItem line)
		{
			super(context);
			this.textDisplay = new TextView(context);
			this.lineItem = line;
		}

		/**
		 * Adds the text view as a child on each call, so it is called once per instance; Android
		 * rejects adding the same child to a parent twice.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int color)
		{
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			descriptionParams.weight = (float) 1.5;
			descriptionParams.setMargins(0, 0, 0, 0);
			this.addView(this.textDisplay, descriptionParams);
			this.textDisplay.setText(text);
			this.textDisplay.setTypeface(typeface);
			this.textDisplay.setTextSize(fontSize);
			this.textDisplay.setTextColor(color);
			this.textDisplay.setPadding(20, 0, 0, 0);

		}

		public void setColor()
		{
			if (this.even)
			{
				this.setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				this.setBackgroundColor(Color.WHITE);
			}
		}

	}

	class ChoiceView extends LinearLayout
	{
		// Basic structure:
		// 1.) An itemCode that is useless. It is just used as a filler in case the
		// above line's width doesn't match this one
		// 2.) A quantity that is useless. It is just used as a filler in case the
		// above line's width doesn't match this one
		// 3.) A description
		// 4.) A useless filler in case the above line's width doesn't match this one

		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView itemCode = null;
		TextView quantity = null;
		TextView filler = null;

		public ChoiceView(Context context, LineItem line, LineChoice choice)
		{
			super(context);
			this.itemCode = new TextView(context);
			this.quantity = new TextView(context);
			this.description = new TextView(context);
			this.filler = new TextView(context);
			this.lineItem = line;
			this.choice = choice;
		}

		/**
		 * Blank spacers take the item width (only with showCode) and the quantity width on the
		 * left, and price plus tax plus total on the right, so the description starts near the
		 * line's description column. With item codes and viewWide 810, the right spacer is
		 * 104+40+88 = 232 pixels.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int color)
		{
			LinearLayout.LayoutParams itemCodeParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.itemWide, LayoutParams.WRAP_CONTENT, 1);
			itemCodeParams.gravity = Gravity.CENTER;
			itemCodeParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.quantityWide, LayoutParams.WRAP_CONTENT, 1);
			quantityParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			quantityParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams fillerCodeParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.priceWide
					+ CustomerTerminalRetailOrderView.this.taxWide + CustomerTerminalRetailOrderView.this.totalWide, LayoutParams.WRAP_CONTENT, 1);
			fillerCodeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			fillerCodeParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(CustomerTerminalRetailOrderView.this.descriptionWide,
					LayoutParams.WRAP_CONTENT, 1);
			descriptionParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			// A single space keeps each spacer at one text line of height.
			this.itemCode.setText(" ");
			this.quantity.setText(" ");
			this.filler.setText(" ");
			this.itemCode.setPadding(2, 2, 2, 2);
			this.quantity.setPadding(2, 2, 2, 2);
			this.filler.setPadding(2, 2, 2, 2);
			this.description.setText(text);
			this.description.setTypeface(typeface);
			this.description.setTextSize(fontSize);
			this.description.setTextColor(color);
			this.description.setPadding(2, 2, 2, 2);
			if (CustomerTerminalRetailOrderView.this.showCode)
			{
				this.addView(this.itemCode, itemCodeParams);
			}
			this.addView(this.quantity, quantityParams);
			this.addView(this.description, descriptionParams);
			this.addView(this.filler, fillerCodeParams);

		}

		public void setColor()
		{
			if (this.even)
			{
				this.setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				this.setBackgroundColor(Color.WHITE);
			}
		}

	}

	/**
	 * Orders LineItem objects by their sort field, ascending. If either argument's class is not
	 * exactly LineItem (a subclass counts as different), the pair compares as equal.
	 */
	class SeatSort implements Comparator<Object>
	{
		public int compare(Object o1, Object o2)
		{
			int ret = 0;

			// Equal sort values also return 0.
			if (o1.getClass() == LineItem.class && o2.getClass() == LineItem.class)
			{
				LineItem p1 = (LineItem) o1;
				LineItem p2 = (LineItem) o2;
				if (p1.sort > p2.sort)
				{
					ret = 1;
				}
				if (p1.sort < p2.sort)
				{
					ret = -1;
				}
			}
			return ret;
		}
	}

	/**
	 * The tab callbacks have no effect in this view.
	 */
	public void tabClicked()
	{

	}

	public void tabActivated(boolean newTab)
	{

	}

}
