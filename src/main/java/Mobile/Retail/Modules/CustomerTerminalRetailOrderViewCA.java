/*
 * Builds a read-only order display for a customer-facing screen. initialize reads the settings
 * table for position, size, font, colour and number formats, converts the position and size from
 * percentages of the screen to pixels, and then calls showCurrentOrder. showCurrentOrder clears
 * and rebuilds the whole view tree each time: a root FrameLayout holds a vertical panel with
 * either a column heading or, when there is nothing to show, a scaled logo, and a ScrollView
 * wrapping a column of rows. addLineItems walks the program's current order lines plus any pending
 * temp line and adds one striped row per line, per choice and per serial number, while also
 * totalling the savings. The inner row classes read the column widths, typeface and formats
 * straight from the outer fields, so initialize must run before any row is built.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * All display state lives in package-private fields that the inner view classes read directly.
 * Changing a width, format or font field has no effect on rows that already exist; it only affects
 * rows built by a later showCurrentOrder.
 */
public class CustomerTerminalRetailOrderViewCA implements DisplayOrderViewBase
{
	/**
	 * What messageHandler acts on. Posting this code queues the scroll on the thread that ran
	 * initialize, so it runs only after the current rebuild has returned.
	 */
	public static final int MSG_SCROLL_TO_BOTTOM = 1;

	/**
	 * Wraps layout. It is created once and emptied on each rebuild, so layout can be attached to
	 * it again.
	 */
	ScrollView vertical = null;
	/**
	 * Root view that initialize adds to the activity's content. Its margins place the display on
	 * the screen.
	 */
	FrameLayout main = null;
	/**
	 * Vertical column of row views. It is cleared at the start of every showCurrentOrder.
	 */
	LinearLayout layout = null;
	/**
	 * Holds the heading, if any, above the scroll area. It is re-added to main on each rebuild.
	 */
	LinearLayout mainPanel = null;
	Timer timer = null;
	/**
	 * Controls whether the item-id column exists. It is set from the ShowItemId setting and also
	 * selects which set of column percentages is used.
	 */
	boolean showCode = true;
	
	/**
	 * top, left, width and height are percentages of the screen taken from settings. The view*
	 * fields below hold the pixel values derived from them.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Baseline height and top captured in initialize. setTotalViewHeight restores these values or
	 * offsets from them.
	 */
	int saveHigh = 0;
	int saveTop = 0;
	/**
	 * Column widths in pixels. showCurrentOrder recomputes them from viewWide before building any
	 * row.
	 */
	int quantityWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int priceWide = 0;
	int taxWide = 0;
	int totalWide = 0;
	boolean portrait=true;
	/**
	 * Set from FontSize. A FontLargeSize setting overrides it, because that key is read later in
	 * initialize.
	 */
	int fontSize = 20;
	/**
	 * Read only by FooterView.
	 */
	float smallFontSize = 12;
	Typeface typeface = null;
	AccuPOS program;
	FooterView footer = null;
	/**
	 * Stripe toggle shared across all rows. showCurrentOrder resets it to false, so each rebuild
	 * starts on the same colour.
	 */
	boolean even = false;
	/**
	 * Loaded once on first display and kept for every later rebuild.
	 */
	BitmapDrawable logo = null;
	LinearLayout logoPanel = null;
	boolean shortClickEdit = false;
	/**
	 * Colour from BackgroundColor. It stays 0 when the setting is absent and falls back to
	 * Color.TRANSPARENT when the setting cannot be parsed.
	 */
	int background = 0;
	boolean useSeats = false;
	int[] seatHeaders = null;
	boolean hide = false;
	/**
	 * Total of (originalPrice - price) × quantity over every line, recomputed by each addLineItems
	 * run.
	 */
	double savings = 0;
	/**
	 * A line not yet in the order. When non-null it is listed after the order's lines, and it
	 * suppresses the logo screen.
	 */
	LineItem tempLine = null;
	HeadingView headingView = null;
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	/**
	 * Each pattern has a positive and a negative subpattern. At least one integer digit is always
	 * shown, and the fraction digits are fixed by the decimals settings.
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
	 * Created in initialize, so it is null until then. scrollToBottom depends on it.
	 */
	Handler messageHandler = null;

	/**
	 * program is dereferenced by nearly every method, so it must be non-null. initialize must run
	 * before any display call.
	 */
	public CustomerTerminalRetailOrderViewCA(AccuPOS program)
	{
		this.program = program;
	}

	//---------------------------------------------------------------------------------------------------
	public void addLineItems()
	{
		// Appends rows to layout without clearing it first; showCurrentOrder does the clearing. It
		// works on a copy of the order's lines, so appending tempLine never changes the order
		// itself.
		savings = 0;
		Order order = null;
		Vector items = null;
		
		if (program.currentOrder != null)
		{
			order = program.currentOrder;
			items = new Vector(order.lineItems);
		}
		
		if (tempLine != null)
		{
			if (items == null)
				items = new Vector();
			items.add(tempLine);
		}
			
		int i = items.size();
		LineItem lineItem = null;
		LineItemView line = null;
		// One params object is shared by every row added below. Each row gets width viewWide,
		// height wrap-content and no margins.
		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);

		layout1.rightMargin = 0;
		layout1.leftMargin = 0;
		layout1.topMargin = 0;
		layout1.bottomMargin = 0;

		for (int j = 0; j < i; j++)
		{
			lineItem = (LineItem)items.get(j);
			// Savings are counted before the doNotPrint check, so hidden lines still add to the
			// total. Example: originalPrice 5.00, price 4.00 and quantity 3 add 3.00. A raised
			// price gives a negative amount.
			savings = savings + ((lineItem.originalPrice - lineItem.price) * lineItem.quantity);
			// A hidden line gets no row, no choice rows and no serial row, and it does not advance
			// the stripe.
			if (lineItem.doNotPrint == true)
				continue;
			line = new LineItemView(program, lineItem);
			line.setPadding(0, 0, 0, 0);
			line.even = even;
			
			// This is an identity comparison, so only the exact object the program reports as
			// current is highlighted.
			if (lineItem == program.getCurrentLine())
				line.selected = true;
			// The stripe advances even for a selected row, so the colours of the rows that follow
			// do not depend on the selection.
			even = !even;
			line.setColor();
			line.setFocusable(true);

			layout.addView(line, layout1);
			// A scroll message is queued for each row. Each one scrolls the ScrollView to its end
			// when the queue runs it.
			scrollToBottom();

			// Each choice gets its own row, indented by four spaces, and takes its own stripe
			// slot.
			if (lineItem.choices != null)
			{
				int cnt = lineItem.choices.size();
				LineChoice lineChoice = null;
				ChoiceView choiceLine = null;

				for (int k = 0; k < cnt; k++)
				{
					lineChoice = (LineChoice)lineItem.choices.get(k);
					choiceLine = new ChoiceView(program, lineItem, lineChoice);
					choiceLine.even = even;
					even = !even;
					choiceLine.setColor();
					choiceLine.setText("    " + lineChoice.text, fontSize, typeface, Color.BLACK);

					layout.addView(choiceLine, layout1);
				}
			}

			// The serial row uses !even, which is the stripe of the row just added above it. It
			// does not advance the stripe, so it shares that row's colour.
			if (lineItem.serialNumber != null && lineItem.serialNumber.isEmpty() == false)
			{
				DisplayLineView line2 = null;

				line2 = new DisplayLineView(program, lineItem);
				line2.setText("    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber , fontSize, typeface, Color.BLACK);
				line2.even = !even;
				line2.setColor();
				line2.setPadding(0, 0, 0, 0);
				layout.addView(line2, layout1);
			}
		}
	}
	//---------------------------------------------------------
	public void addLineItemsSeats()
	{
		// Seat mode builds the same flat list as addLineItems. Only LineItemView.setColor treats
		// seat mode differently.
		addLineItems();	
	}
	//---------------------------------------------------------------------------------------------------
	public void showCurrentOrder()
	{
		// Rebuilds the entire display from program.currentOrder. It needs main, mainPanel and
		// layout, which initialize creates.
		seatHeaders = new int[100];
		// The logo is read from logo.png in a folder on external storage. It is loaded only on the
		// first call.
		if (logo == null)
		{
			String rootPath = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable(program.getResources(), rootPath + "/AccuPOS/logo.png");
		}
		if (program == null)
			return;
		// The orientation is requested again on every rebuild, following the Orientation setting.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		if (layout != null)
			layout.removeAllViews();
		
		even = false;
		Order order = program.currentOrder;
		int cnt = 0;
		
		// Both sets of percentages add up to 100% of viewWide - 10; the 10 pixels match the
		// heading's 5-pixel side margins. Example with showCode and viewWide 810: quantity 112,
		// item 136, description 320, price 104, tax 40 and total 88, which sum to 800.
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
			quantityWide = (int) Math.round((viewWide - 10) * 0.21);
			itemWide = 0;
			descriptionWide = (int) Math.round((viewWide - 10) * 0.47);
			priceWide = (int) Math.round((viewWide - 10) * 0.16);
			taxWide = (int) Math.round((viewWide - 10) * 0.06);
			totalWide = (int) Math.round((viewWide - 10) * 0.10);
		}
		FrameLayout.LayoutParams layout1 = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout2.rightMargin = 0;
		layout2.leftMargin = 0;

		// Emptying the reused ScrollView detaches layout from it. Without this, adding layout
		// again at the end would fail, because Android rejects a child that already has a parent.
		if (vertical != null)
			vertical.removeAllViews();
		else
		{
			vertical = new ScrollView(program);
			vertical.setBackgroundColor(background);
			vertical.setFocusable(false);
		}

		// Applied again here so that a reused ScrollView also follows the current background
		// field.
		vertical.setBackgroundColor(background);
		// main and mainPanel are emptied and rebuilt. mainPanel goes back into main at
		// viewLeft/viewTop with size viewWide × viewHigh, so any change from setTotalViewHeight
		// takes effect here.
		main.removeAllViews();
		mainPanel.removeAllViews();

		FrameLayout.LayoutParams mainLayout = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainLayout.setMargins(viewLeft, viewTop, 0, 0);
		mainLayout.gravity = Gravity.TOP;
		// Weight 1 lets the scroll area take the height left below the heading.
		LinearLayout.LayoutParams mainPanelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

		main.addView(mainPanel, mainLayout);
		LinearLayout.LayoutParams layoutHeading = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
		layoutHeading.setMargins(5, 0, 5, 5);
		layoutHeading.gravity = Gravity.TOP;

		if (order != null)
		{
			if (order.lineItems != null)
				cnt = order.lineItems.size();
		}
		// The logo screen appears only when there is no order and no temp line. An order with no
		// lines still gets the heading and an empty list.
		if (order == null && logo != null && tempLine == null)
		{
			int width = logo.getIntrinsicWidth();
			int height = logo.getIntrinsicHeight();
			// scaleBy is the smaller of the two ratios, so the logo fits both sides; it is then
			// drawn at 80% of that size. Example: a 400×200 logo in an 800×600 view gives x = 2, y
			// = 3 and scaleBy = 2. The image is 640×320, with a top margin of round(400 × 0.01) /
			// 2 = 2.
			float x = (float)viewWide / (float)width;
			float y = (float)viewHigh / (float)height;
			float scaleBy = x;

			if (y < x)
				scaleBy = y;
			logoPanel = new LinearLayout(program.getContext());
			ImageView logoImage = new ImageView(program.getContext());
			logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			double scaledHeight = height * scaleBy;
			int offsetTop = (int) Math.round(scaledHeight * 0.01);

			LinearLayout.LayoutParams layoutLogo = new LinearLayout.LayoutParams((int) Math.round(width * scaleBy * 0.8), (int) Math.round(height * scaleBy * 0.8));
			layoutLogo.setMargins(0, offsetTop / 2, 0, 0);
			layoutLogo.gravity = Gravity.CENTER;
			layoutLogo.weight = (float) 10.05;
			logoImage.setImageDrawable(logo);
			logoPanel.addView(logoImage, layoutLogo);
			LinearLayout.LayoutParams layoutLogoPanel = new LinearLayout.LayoutParams(viewWide, viewHigh);
			// The logo goes into the scrolling layout, not the heading slot, so no heading is
			// shown on this screen.
			layout.addView(logoPanel, layoutLogoPanel);
		}
		else
		{
			mainPanel.addView(new HeadingView(program.getContext()), layoutHeading);
		}
		mainPanel.addView(vertical, mainPanelLayout);
		// Rows are built only when there is something to list. Seat mode chooses the seat variant.
		if ((order != null && order.lineItems != null) || tempLine != null)
		{
			if (useSeats == true)
				addLineItemsSeats();
			else
				addLineItems();
		}
		layout.requestLayout();
		// These params are FrameLayout params because ScrollView is a FrameLayout. The column is
		// viewWide wide and matches the scroll view's height.
		layout1.setMargins(0,  0,  0,  0);
		layout.setPadding(0,  0,  0,  0);
		vertical.addView(layout, layout1);
		// Fill-viewport stretches the column to the visible height, so a short list still shows
		// the background down to the bottom.
		vertical.setFillViewport(true);
	}
	//----------------------------------------------------------------
	public void scrollToBottom()
	{
		// Does nothing before initialize has created layout, or when no row exists yet.
		if (layout == null)
			return;
		if (layout.getChildCount() > 0)
			messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
	}
	//----------------------------------------------------------------------------------------------
	public void initialize(Hashtable settings)
	{
		// Builds the views and handler, reads the settings, derives the pixel geometry, and
		// finishes with the first showCurrentOrder. The number formats are created, and main is
		// attached to the activity, only when settings is non-null.
		main = new FrameLayout(program);
		layout = new LinearLayout(program);
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Key-down events other than BACK are passed to the activity's onKeyDown and consumed.
		// BACK and key-up events return false, so default handling still applies to them.
		layout.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				event.toString();

				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
						return(false);
					program.getActivity().onKeyDown(keyCode, event);
					return(true);
				}
				return(false);
			}
		});

		// The no-argument Handler binds to the looper of the calling thread. Scroll requests
		// therefore run on the thread that called initialize.
		messageHandler = new Handler()
		{

			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == MSG_SCROLL_TO_BOTTOM)
				{
					if (vertical != null)
						vertical.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		};

		String str = null;
				
		if (settings != null)
		{
			// Top, Left, Width, Height and FontSize are parsed without a catch, so a non-numeric
			// value throws NumberFormatException out of initialize. The first four are percentages
			// of the screen.
			str = (String)settings.get("Top");
			if (str != null && str.length() > 0)
				top = Integer.parseInt(str);
			str = (String)settings.get("Left");
			if (str != null && str.length() > 0)
				left = Integer.parseInt(str);
			str = (String)settings.get("Width");
			if (str != null && str.length() > 0)
				width = Integer.parseInt(str);
			str = (String)settings.get("Height");
			if (str != null && str.length() > 0)
				height = Integer.parseInt(str);
			str = (String)settings.get("FontSize");
			if (str != null && str.length() > 0)
				fontSize = Integer.parseInt(str);
			str = (String)settings.get("Orientation");
			// Any value other than Landscape, in any letter case, leaves portrait on.
			if (str != null && str.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			str = (String)settings.get("BackgroundColor");
			if (str != null && str.length() > 0)
			{
				try
				{
					// Color.parseColor throws IllegalArgumentException for an unknown name or a
					// malformed hex value. The catch turns that case into a transparent
					// background.
					background = Color.parseColor(str);
					layout.setBackgroundColor(Color.parseColor(str));
					mainPanel.setBackgroundColor(Color.parseColor(str));
				}
				catch(Exception ex)
				{
					background = Color.TRANSPARENT;
					layout.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			// These flags can only be switched on here; a value other than true leaves them false.
			str = (String)settings.get("ShortClickEdit");
			if (str != null && str.length() > 0)
			{
				if (str.equalsIgnoreCase("true"))
					shortClickEdit = true;
			}
			str = (String)settings.get("Hide");
			if (str != null && str.length() > 0)
			{
				if (str.equalsIgnoreCase("true"))
					hide = true;
			}
			str = (String)settings.get("Seats");
			if (str != null && str.length() > 0)
			{
				if (str.equalsIgnoreCase("true"))
					useSeats = true;
			}

			// Underscores in FontName become spaces. Without the setting the name defaults to the
			// android:arial system family.
			String fontName = (String) settings.get("FontName");
			if (fontName != null && fontName.length() > 0)
				fontName = fontName.replaceAll("_", " ");
			else
				fontName = "android:arial";

			String fontStyle = (String) settings.get("FontStyle");

			str = (String) settings.get("FontLargeSize");
			if (str != null && str.length() > 0)
			{
				try
				{
					fontSize = Integer.parseInt(str);
				}
				catch (NumberFormatException ex)
				{
					fontSize = 20;
				}
			}

			str = (String) settings.get("FontSmallSize");
			if (str != null && str.length() > 0)
			{
				try
				{
					smallFontSize = Integer.parseInt(str);
				}
				catch (NumberFormatException ex)
				{
					smallFontSize = 12;
				}
			}

			// A missing or unknown FontStyle gives Typeface.NORMAL. The three known names are
			// matched case-insensitively.
			if (fontStyle == null)
				fontStyle = "Plain";

			int style = Typeface.NORMAL;

			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;

			// ---------- verify that typeface is loaded.

			if (fontName.toLowerCase().contains("android:"))
			{
				// substring(8) drops the 8-character android: prefix, so android:arial asks for
				// the system family arial.
				typeface = Typeface.create(fontName.substring(8), style);
			}
			else
			{
				// Other names load a lower-cased .ttf asset. For example, FontName My_Font becomes
				// my font.ttf. If loading fails, a toast is shown and typeface keeps its previous
				// value.
				String fontFile = fontName + ".ttf";

				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
				}
				catch (Exception ex)
				{
					Toast.makeText(program, "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}

			// Only 0 through 4 pick a pattern; any other value keeps the current one, which
			// defaults to two decimals. DecimalFormat rounds half-even, so with 2 decimals
			// 1234.567 shows as 1234.57 and -3.5 as -3.50.
			str = (String)settings.get("PriceDecimals");
			if (str != null)
			{
				if (str.equalsIgnoreCase("0"))
					priceFormat = "####0;-####0";
				if (str.equalsIgnoreCase("1"))
					priceFormat = "####0.0;-####0.0";
				if (str.equalsIgnoreCase("2"))
					priceFormat = "####0.00;-####0.00";
				if (str.equalsIgnoreCase("3"))
					priceFormat = "####0.000;-####0.000";
				if (str.equalsIgnoreCase("4"))
					priceFormat = "####0.0000;-####0.0000";
			}
			str = (String)settings.get("QuantityDecimals");
			if (str != null)
			{
				if (str.equalsIgnoreCase("0"))
					quantityFormat = "####0;-####0";
				if (str.equalsIgnoreCase("1"))
					quantityFormat = "####0.0;-####0.0";
				if (str.equalsIgnoreCase("2"))
					quantityFormat = "####0.00;-####0.00";
				if (str.equalsIgnoreCase("3"))
					quantityFormat = "####0.000;-####0.000";
				if (str.equalsIgnoreCase("4"))
					quantityFormat = "####0.0000;-####0.0000";
			}
			str = (String)settings.get("TotalDecimals");
			if (str != null)
			{
				if (str.equalsIgnoreCase("0"))
					totalFormat = "####0;-####0";
				if (str.equalsIgnoreCase("1"))
					totalFormat = "####0.0;-####0.0";
				if (str.equalsIgnoreCase("2"))
					totalFormat = "####0.00;-####0.00";
				if (str.equalsIgnoreCase("3"))
					totalFormat = "####0.000;-####0.000";
				if (str.equalsIgnoreCase("4"))
					totalFormat = "####0.0000;-####0.0000";
			}
			// Any non-empty value other than True, in any case, hides the item-id column.
			str = (String)settings.get("ShowItemId");
			if (str != null && str.isEmpty() == false)
			{
				if (str.equalsIgnoreCase("True"))
					showCode = true;
				else
					showCode = false;
			}

			// The formatters are built only after all the decimals settings are read. LineItemView
			// needs them before it can format any row.
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);

			FrameLayout.LayoutParams mainLayout2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// main is added on top of the activity's existing content and fills it. Its own
			// margins, set in showCurrentOrder, place the display.
			program.addContentView(main, mainLayout2);
		}
		int screenWidth = program.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = program.getResources().getDisplayMetrics().heightPixels;

		// The sides are swapped so the percentages apply to the requested orientation. For
		// example, in portrait a 1280×800 reading becomes width 800 and height 1280.
		if (portrait == true && screenWidth > screenHeight)
		{
			screenWidth = program.getResources().getDisplayMetrics().heightPixels;
			screenHeight = program.getResources().getDisplayMetrics().widthPixels;
		}
		if (portrait == false && screenWidth < screenHeight)
		{
			screenWidth = program.getResources().getDisplayMetrics().heightPixels;
			screenHeight = program.getResources().getDisplayMetrics().widthPixels;
		}

		// These percentages use integer division, so fractions are dropped before Math.round. For
		// example, 1366 × 33 / 100 gives 450.
		int pixelWidth = Math.round((screenWidth * width) / 100);
		int pixelHeight = Math.round((screenHeight * height) / 100);

		// Save height and width
		viewWide = Math.round((screenWidth * width) / 100);
		viewHigh = Math.round((screenHeight * height) / 100);
		viewTop = Math.round((screenHeight * top) / 100);
		viewLeft = Math.round((screenWidth * left) / 100);
		// These snapshots are the baseline that setTotalViewHeight offsets from or restores.
		saveHigh = viewHigh;
		saveTop = viewTop;
		// The first build happens immediately; later refreshes call showCurrentOrder again.
		showCurrentOrder();
	}
	//---------------------------------------------------------------------------------------------------
	public void removeChoice(LineItem lineItem, LineChoice lineChoice)
	{
		// The program removes the choice and then refreshes the order display.
		program.removeChoice(lineItem, lineChoice);
		program.viewCurrentOrder();
	}

	//----------------------------------------------------------
	public void tabClicked()
	{
	}
	//----------------------------------------------------------------------------------------------------
	public void tabActivated(boolean activated)
	{
	}
	//----------------------------------------------------------------------------------------------------
	public void bringToFront()
	{
		// Makes the root visible and raises it above its siblings in the activity's content.
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}
	//----------------------------------------------------------------------------------------------------
	public void resetPreviousPrice()
	{
	}
	//--------------------------------------------------------------------------------------------------------------------
	public void setPrice(double price)
	{

	}
	//--------------------------------------------------------------------------------------------------------------------
	public void changeCurrentPrice()
	{
	}

	//-------------------------------------------------------------------------------------------------------------------------------------------------------
	public void setTax()
	{
	}
	//-------------------------------------------------------------------------------------------------------------------------------------------------------
	public void editItemDescription()
	{
	}
	//----------------------------------------------------------------------------------------------------------------
	public void continueEditing()
	{
	}
	//----------------------------------------------------------------------------------------------------------------
	public void setQuantity(double newQuantity)
	{
	}
	//---------------------------------------------------------------------------------------------------
	public void clearHighlights()
	{
	}
	//---------------------------------------------------------------------------------------------------
	public void addLine(LineItem item)
	{

	}
	//----------------------------------------------------------------------------------------------------------------
	public void clearTempLine()
	{
	}
	/**
	 * Reserves height pixels at the top of the display area. Example: with saveTop 100, saveHigh
	 * 600 and height 80, viewTop becomes 181 and viewHigh 520. Zero or a negative value restores
	 * the saved values. Nothing is redrawn until the next showCurrentOrder.
	 */
	public void setTotalViewHeight(int height)
	{
		if (height > 0)
		{
			viewTop = saveTop + height + 1;
			viewHigh = saveHigh - height;
		}
		else
		{
			viewHigh = saveHigh;
			viewTop = saveTop;
		}
	}
	//----------------------------------------------------------------------------------------------------------------------
	class LineItemView extends LinearLayout
	{
		/**
		 * Row for one order line. A single horizontal descriptionPanel holds the item id (when
		 * showCode is on), quantity, description, price, tax code and total. The column widths
		 * come from the outer fields.
		 */
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		Button discountBtn = null;
		Button plusMinusBtn = null;
		TextView tax = null;
		TextView quantityEdit = null;
		TextView originalText = null;
		ImageView remove = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;
		public final LineItem lineItem;

		//---------------------------------------------------------------------------------------
		public LineItemView(Context context, LineItem itemLine)
		{
			// The formatters and column widths must already be set by initialize and
			// showCurrentOrder.
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());
			lineItem = itemLine;
			itemCode = new TextView(context);
			itemCode.setText(itemLine.itemId);
			itemCode.setTextColor(Color.BLACK);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER | Gravity.LEFT);

			description = new TextView(context);
			description.setText(itemLine.itemDescription);
			description.setTextColor(Color.BLACK);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER | Gravity.LEFT);

			quantityEdit = new TextView(program.getContext());
			// Quantity uses the quantity pattern. With QuantityDecimals 0, 2.5 shows as 2 because
			// of half-even rounding.
			quantityEdit.setText(quantityDecimal.format(itemLine.quantity));
			quantityEdit.setGravity(Gravity.CENTER);

			//-------------------------------------
			quantityEdit.setPadding(2, 0, 2, 0);
			quantityEdit.setTextColor(Color.BLACK);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			//-------------------------------------

			price = new TextView(context);
			price.setGravity(Gravity.CENTER | Gravity.RIGHT);
			price.setPadding(2, 0, 0, 0);
			price.setText(priceDecimal.format(lineItem.price));
			// Lines marked loyaltyRedeemable show their price in magenta instead of black.
			if (lineItem.loyaltyRedeemable == false)
				price.setTextColor(Color.BLACK);
			else
				price.setTextColor(Color.MAGENTA);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			tax = new TextView(context);
			tax.setGravity(Gravity.CENTER);
			// The cell shows taxCode, and only when the line's tax is non-null; otherwise it stays
			// blank.
			if (lineItem.tax != null)
				tax.setText(lineItem.taxCode);
			tax.setTextColor(Color.BLACK);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);

			total = new TextView(context);
			total.setGravity(Gravity.CENTER | Gravity.RIGHT);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(lineItem.total));
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			// Each column starts at its computed width. The weights share out any leftover space,
			// and the description, with weight 9, takes most of it.
			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.1);
			layout1.gravity = Gravity.CENTER | Gravity.RIGHT;
			layout1.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layout2.gravity = Gravity.CENTER;
			layout2.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT, 9);
			layout3.gravity = Gravity.CENTER | Gravity.LEFT;
			layout3.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(quantityWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
			layout4.gravity = Gravity.CENTER | Gravity.RIGHT;
			layout4.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layout5 = new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
			layout5.gravity = Gravity.CENTER | Gravity.RIGHT;
			layout5.setMargins(0, 0, 0, 0);
			// The tax text sits centred inside taxPanel, and taxPanel is the cell placed in the
			// row. Both use taxWide.
			LinearLayout.LayoutParams layout6 = new LinearLayout.LayoutParams(taxWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout6.setMargins(0, 0, 0, 0);
			layout6.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams layout7 = new LinearLayout.LayoutParams(taxWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout7.setMargins(0, 0, 0, 0);
			layout7.gravity = Gravity.CENTER;
			setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams layout8 = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.MATCH_PARENT, 9);
			layout8.setMargins(0, 0, 0, 0);
			addView(descriptionPanel, layout8);
			LinearLayout taxPanel = new LinearLayout(program.getContext());
			taxPanel.setGravity(Gravity.CENTER);
			taxPanel.addView(tax, layout6);
			descriptionPanel.setPadding(2, 2, 2, 2);
			itemCode.setPadding(2, 2, 2, 2);

			// The order in which the columns are added here must match HeadingView, so that values
			// sit under their titles.
			if (showCode)
				descriptionPanel.addView(itemCode, layout2);
			
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, layout4);
			description.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(description, layout3);
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price, layout5);
			tax.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(taxPanel, layout7);
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(total, layout1);
		}

		//-----------------------------------------------
		public void setColor()
		{
			// The colour is chosen in priority order: yellow when selected, plain white in seat
			// mode, and otherwise light grey or white according to the stripe.
			if (selected)
			{
				setBackgroundColor(Color.YELLOW);
				return;
			}
			if (useSeats)
			{
				setBackgroundColor(Color.WHITE);
				return;
			}
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
			if (selected)
				setBackgroundColor(Color.YELLOW);
		}
	}
	//--------------------------------------------------------------------------------------
	class HeadingView extends LinearLayout
	{
		/**
		 * Column titles, taken from program.getLiteral. They use the same widths, weights and
		 * order as LineItemView, so the headings line up with the rows.
		 */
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

		//---------------------------------------------------------------------------------------
		public HeadingView(Context context)
		{
			super(context);
			setOrientation(LinearLayout.VERTICAL);			
			descriptionPanel = new LinearLayout(program.getContext());
			itemCode = new TextView(context);
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(Color.BLACK);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER);
			description = new TextView(context);
			description.setText(program.getLiteral("Description"));
			description.setTextColor(Color.BLACK);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);

			price = new TextView(context);
			price.setGravity(Gravity.CENTER);
			price.setText(program.getLiteral("Price"));
			price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			tax = new TextView(context);
			tax.setGravity(Gravity.CENTER);
			tax.setText(program.getLiteral("VAT"));
			tax.setTextColor(Color.BLACK);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setSingleLine();

			total = new TextView(context);
			total.setGravity(Gravity.CENTER);
			total.setText(program.getLiteral("Total"));
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();

			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.1);
			layout1.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
			layout2.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 9);
			layout3.gravity = Gravity.CENTER;
			layout3.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(quantityWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
			layout4.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams layout5 = new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
			layout5.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams layout6 = new LinearLayout.LayoutParams(taxWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout6.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams layout8 = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.MATCH_PARENT);
			layout8.setMargins(0, 0, 0, 0);
			addView(descriptionPanel, layout8);
			// The extra right padding here differs from the 2-pixel padding around each data row's
			// panel.
			descriptionPanel.setPadding(2, 0, 6, 0);
			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty"));
			quantityText.setGravity(Gravity.CENTER);
			quantityText.setTextColor(Color.BLACK);
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TruncateAt.END);
			quantityText.setSingleLine(true);
			
			//-------------------------------------
			total.setPadding(2, 0, 2, 0);
			tax.setPadding(2, 0, 2, 0);
			price.setPadding(2, 0, 2, 0);
			description.setPadding(2, 0, 2, 0);
			quantityText.setPadding(2, 0, 2, 0);
			itemCode.setPadding(2, 0, 2, 0);
			//-------------------------------------
			
			if (showCode)
				descriptionPanel.addView(itemCode, layout2);
			descriptionPanel.addView(quantityText, layout4);
			descriptionPanel.addView(description, layout3);
			descriptionPanel.addView(price, layout5);
			descriptionPanel.addView(tax, layout6);
			descriptionPanel.addView(total, layout1);
		}
	}
	//----------------------------------------------------------------------------------------------------------------------
	class DisplayLineView extends LinearLayout
	{
		/**
		 * Single indented text row, used for a line's serial number.
		 */
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;

		//---------------------------------------------------------------------------------------
		public DisplayLineView(Context context, LineItem itemLine)
		{
			super(context);
			textDisplay = new TextView(context);
			lineItem = itemLine;
		}

		//---------------------------------------------------------------------------------
		public void setText(String text, int size, Typeface face, int color)
		{
			// textDisplay is attached here, so setText must be called only once per view. A second
			// call would add a child that already has a parent, which Android rejects.
			LinearLayout.LayoutParams layout6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout6.gravity = Gravity.CENTER | Gravity.LEFT;
			layout6.weight = (float) 1.5;
			layout6.setMargins(0, 0, 0, 0);
			addView(textDisplay, layout6);
			textDisplay.setText(text);
			textDisplay.setTypeface(face);
			textDisplay.setTextSize(size);
			textDisplay.setTextColor(color);
			// The 20-pixel left padding, together with the leading spaces in the text, indents the
			// serial row under its line.
			textDisplay.setPadding(20, 0, 0, 0);
		}

		//-----------------------------------------------
		public void setColor()
		{
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
	}
	//----------------------------------------------------------------------------------------------------------------------
	class ChoiceView extends LinearLayout
	{
		/**
		 * Row for one choice under a line. It keeps the line's columns by filling them with blank
		 * cells and places the choice text in the description column.
		 */
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView itemCode = null;
		TextView quantity = null;
		TextView filler = null;

		//---------------------------------------------------------------------------------------
		public ChoiceView(Context context, LineItem itemLine, LineChoice line)
		{
			super(context);
			itemCode = new TextView(context);
			quantity = new TextView(context);
			description = new TextView(context);
			filler = new TextView(context);
			lineItem = itemLine;
			choice = line;
		}

		//---------------------------------------------------------------------------------
		public void setText(String text, int size, Typeface face, int color)
		{
			// setText attaches the cells, so it must be called only once per view.
			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layout1.gravity = Gravity.CENTER;
			layout1.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(quantityWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layout2.gravity = Gravity.CENTER | Gravity.RIGHT;
			layout2.setMargins(0, 0, 0, 0);
			// One filler spans the price, tax and total columns. For example, 104 + 40 + 88 gives
			// 232 pixels.
			LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(priceWide + taxWide + totalWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layout3.gravity = Gravity.CENTER | Gravity.RIGHT;
			layout3.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layout4.gravity = Gravity.CENTER | Gravity.LEFT;

			itemCode.setText(" ");
			quantity.setText(" ");
			filler.setText(" ");
			itemCode.setPadding(2, 2, 2, 2);
			quantity.setPadding(2, 2, 2, 2);
			filler.setPadding(2, 2, 2, 2);
			description.setText(text);
			description.setTypeface(face);
			description.setTextSize(size);
			description.setTextColor(color);
			description.setPadding(2, 2, 2, 2);

			if (showCode)
				addView(itemCode, layout1);
			addView(quantity, layout2);
			addView(description, layout4);
			addView(filler, layout3);
		}

		//-----------------------------------------------
		public void setColor()
		{
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
	}
	//---------------------------------------------------------------------
	class FooterView extends LinearLayout
	{
		/**
		 * Builds up to two grey lines in the small font, both on the fadebar drawable found by
		 * name. The discount line appears only when the order has a non-zero discount, and the
		 * server/table/seat line always appears. getIdentifier returns 0 when the drawable is
		 * missing, and a background resource of 0 means no background.
		 */
		public FooterView(Context context)
		{
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			int fadeImageIdentifier = 0;
			Resources resources = program.getActivity().getResources();

			fadeImageIdentifier = resources.getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());
			DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");

			TextView button = new TextView(context);
			button.setTextColor(Color.GRAY);
			button.setTypeface(typeface);
			button.setTextSize(smallFontSize);
			button.setPadding(10, 2, 2, 2);

			if (program.currentOrder != null)
				button.setText(program.getLiteral("Discount:") + " " + decimal.format(program.currentOrder.discountAmount));
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(fadeImageIdentifier);

			LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			buttonLayout.weight = 1;
			buttonLayout.gravity = Gravity.TOP;
			
			// The ±0.0001 tolerance keeps floating-point residue such as 0.00001 from showing a
			// Discount: 0.00 line.
			if (program.currentOrder != null && ((program.currentOrder.discountAmount < -0.0001) || (program.currentOrder.discountAmount > 0.0001)))
				addView(button, buttonLayout);

			TextView button2 = new TextView(context);
			button2.setTextColor(Color.GRAY);
			button2.setTypeface(typeface);
			button2.setTextSize(smallFontSize);
			button2.setPadding(10, 2, 2, 2);
			User user = program.getCurrentUser();
			Order order = program.currentOrder;
			String myTable = "";
			String myUser = "";
			String mySeat = "";

			// Uses the order's user. When that is an empty string, it falls back to the current
			// user's id.
			if (order != null)
				myUser = program.currentOrder.user;
			if (myUser != null && myUser.length() == 0 && user != null)
				myUser = user.id;
			if (program.seatNumber > 0)
				mySeat = program.getLiteral("Seat:") + " " + program.seatNumber;
			// A missing or empty table is shown as the word NONE after the Table: literal.
			if (order != null && order.table != null && order.table.length() != 0)
				myTable = program.getLiteral("Table:") + " " + order.table + " ";
			else
				myTable = program.getLiteral("Table:") + " NONE ";
			button2.setText(program.getLiteral("Server:") + " " + myUser + " " + myTable + mySeat);
			button2.setGravity(Gravity.CENTER);
			button2.setBackgroundResource(fadeImageIdentifier);

			// The params object from the first line is reused; the weight and gravity set here
			// equal the values it already holds.
			buttonLayout.weight = 1;
			buttonLayout.gravity = Gravity.TOP;
			addView(button2, buttonLayout);

		}
	}

	//--------------------------------------------------------------------------------------
	class SeatSort implements Comparator
	{
		/**
		 * Sorts line items in ascending order of their sort field. Any argument whose class is not
		 * exactly LineItem, including a subclass, compares as equal.
		 */
		public int compare(Object aa, Object bb)
		{
			if (aa.getClass() != LineItem.class || bb.getClass() != LineItem.class)
				return (0);

			LineItem itemA = (LineItem)aa;
			LineItem itemB = (LineItem)bb;

			if (itemA.sort > itemB.sort)
				return(1);
			if (itemA.sort < itemB.sort)
				return(-1);
			return(0);
		}

	}
}
