/*
 * Shows the current order on a customer-facing display as a scrolling list: a heading row, then
 * one row per line item with its choice sub-rows and serial-number row, or a scaled logo when
 * there is no order. initialize reads percentage-based position and size, font, color and
 * number-format settings, attaches a root FrameLayout to the connector, converts the percentages
 * to pixels and calls showCurrentOrder. showCurrentOrder rebuilds the whole view tree on every
 * call. It first splits the width into column widths, which the inner row classes read from shared
 * fields when they are built, and then fills the scrolling layout through addLineItems. Row
 * striping and running savings live in fields that are reset on each rebuild, and a Handler posts
 * the scroll-to-bottom so it runs after the rows are added. The price, quantity, tax and edit
 * callbacks have empty bodies.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CustomerDisplayConnector;
import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.content.res.AssetManager;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
 * Vertical display of the current order for the PAX customer terminal.
 */
public class PAXCustomerTerminalRetailOrderViewIL implements
		DisplayOrderViewBase {
	/**
	 * The message code the Handler made in initialize switches on. scrollToBottom sends it, and
	 * the handler answers by fully scrolling the ScrollView to its end.
	 */
	public static final int MSG_SCROLL_TO_BOTTOM = 1;

	/**
	 * The host display. initialize adds the root FrameLayout to it and reads its screenWidth and
	 * screenHeight, and only the connector constructor sets it.
	 */
	CustomerDisplayConnector parent;
	AccuPOSCore program = null;
	/**
	 * Created once by showCurrentOrder and then reused. A ScrollView holds a single child, so each
	 * rebuild empties it before layout is added back at the end.
	 */
	ScrollView vertical = null;
	/**
	 * Root added to parent in initialize. It holds mainPanel, which is placed inside it by margins
	 * taken from viewLeft and viewTop.
	 */
	FrameLayout main = null;
	LinearLayout layout = null;
	/**
	 * Vertical column that holds the heading row, when an order or tempLine exists, and below it
	 * the ScrollView.
	 */
	LinearLayout mainPanel = null;
	Timer timer = null;
    /**
     * Whether the item-code column is built. It is set from the ShowItemId setting and changes the
     * column split in showCurrentOrder.
     */
    boolean showCode = true;
	
	/**
	 * Position and size as percentages of the screen, from the Top, Left, Width and Height
	 * settings. initialize multiplies each by a screen side and divides by 100.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel geometry derived from the percentages. setTotalViewHeight moves viewTop and viewHigh,
	 * while saveTop and saveHigh keep the values computed in initialize so that move can be
	 * undone.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int saveHigh = 0;
	int saveTop = 0;
	
	/**
	 * Column widths in pixels, recomputed at the start of every showCurrentOrder. HeadingView,
	 * LineItemView and ChoiceView read them in their constructors and setText, so the widths must
	 * be set before any row is built.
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
	 * Stripe toggle shared across every row of one rebuild. showCurrentOrder resets it to false,
	 * and addLineItems flips it after each line and choice row.
	 */
	boolean even = false;
	BitmapDrawable logo = null;
    LinearLayout logoPanel = null;
    boolean shortClickEdit = false;
    int background = 0;
    boolean useSeats = false;
    /**
     * Reallocated as 100 zeros on every showCurrentOrder.
     */
    int []seatHeaders = null;
    boolean hide = false;
    /**
     * Total of (originalPrice - price) * quantity over all listed lines. addLineItems recomputes
     * it from zero on each call.
     */
    double savings = 0;
    /**
     * An extra line that addLineItems appends after the order's lines. When there is no order,
     * showCurrentOrder uses it to decide between the logo and the line list.
     */
    LineItem tempLine = null;
    HeadingView headingView = null;
	
	/**
	 * Orders LineItem objects by their sort field, ascending; for example sort 3 against 5 gives
	 * -1. The class test uses getClass equality, so any pair where either object is not exactly a
	 * LineItem compares as 0.
	 */
	class SeatSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
		  int result = 0;
		  
		  if (arg0.getClass() == LineItem.class && arg1.getClass() == LineItem.class)
		  {
		   if (((LineItem)arg0).sort > ((LineItem)arg1).sort) result = 1;
		   if (((LineItem)arg0).sort < ((LineItem)arg1).sort) result = -1; 
		  }   
		  
		  return result;
		}	
	}

	/**
	 * One order line laid out as a horizontal panel inside a vertical wrapper. It keeps its
	 * LineItem so the row can be matched back to the order.
	 */
	class LineItemView extends LinearLayout
	{
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView originalPrice = null;
		Button discountBtn = null;
		Button plusMinusBtn = null;
		TextView quantityEdit = null;
		ImageView remove = null;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;
		
		public final LineItem lineItem;
		
		/**
		 * Builds the cells using the outer fontSize, typeface, column widths and the three
		 * DecimalFormat fields. Those formatters must already exist, so initialize has to have run
		 * with settings before any row is made.
		 */
		public LineItemView(Context context, LineItem line)
		{
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());
			
			itemCode = new TextView(context);
			description = new TextView(context);
			total = new TextView(context);
			quantityEdit = new TextView(program.getContext());
			price = new TextView(context);
			
			lineItem = line;
			itemCode.setText(line.itemId);
			itemCode.setTextColor(Color.BLACK);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			description.setText(line.itemDescription);
			description.setTextColor(Color.BLACK);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			// With the default quantity pattern "####0", fractions are rounded away, so a quantity
			// of 1.5 displays as 2 under DecimalFormat's half-even rounding.
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
			quantityEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			quantityEdit.setPadding(2, 0, 2, 0);
			quantityEdit.setTextColor(Color.BLACK);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		    
			price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			price.setPadding(2, 0, 0, 0);
			price.setText(priceDecimal.format(line.price));
			// Loyalty-redeemable lines show their price in magenta so they stand apart from normal
			// prices.
			if (lineItem.loyaltyRedeemable) price.setTextColor(Color.MAGENTA);
			else price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			total.setPadding(0, 0, 2, 0);
			// The total is computed here rather than read from the line. For example, quantity 2
			// and price 1.25 give 2.50 under the default two-place total pattern.
			total.setText(totalDecimal.format(lineItem.quantity * line.price));
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			// Each cell gets a fixed width plus a weight, so LinearLayout shares any leftover
			// panel width by weight, and description takes 9 of every 12.1 parts. With showCode
			// the fixed widths add up to 95% of viewWide - 10, and without it to 94%, which leaves
			// roughly the unused tax share to spread.
			LayoutParams totalParams = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, (float) 0.10); totalParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; totalParams.setMargins(0, 0, 0, 0);
			LayoutParams itemParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, (float) 1); itemParams.gravity = Gravity.CENTER; itemParams.setMargins(0, 0, 0, 0);
			LayoutParams descParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, (float) 9); descParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; descParams.setMargins(0, 0, 0, 0);
			LayoutParams qtyParams = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, (float) 1); qtyParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; qtyParams.setMargins(0, 0, 0, 0);
			LayoutParams priceParams = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, (float) 1); priceParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; priceParams.setMargins(0, 0, 0, 0);
			
			setPadding(0, 0, 0, 0);
			// The inner panel spans viewWide - 10, matching the heading panel so row columns sit
			// under their titles.
			LayoutParams descParent = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.MATCH_PARENT, 9); descParent.setMargins(0, 0, 0, 0);
			addView(descriptionPanel, descParent);
			
			descriptionPanel.setPadding(2, 2, 2, 2);
			total.setPadding(2, 2, 2, 2);
			// Children are added total first, so reading left to right the row shows total, price,
			// description, quantity and then item code. HeadingView adds its titles in the same
			// order.
			descriptionPanel.addView(total, totalParams);
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price, priceParams);
			description.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(description, descParams);
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, qtyParams);
			itemCode.setPadding(2, 2, 2, 2);
			// The item-code cell is only attached when showCode is set; otherwise itemWide is 0
			// and the cell is left out entirely.
			if(showCode) descriptionPanel.addView(itemCode, itemParams);
	
		}	
		
		/**
		 * Background precedence: a selected row is yellow whatever else holds, seat mode forces
		 * plain white, and otherwise the even flag picks light gray or white.
		 */
		public void setColor()
		{
			if(selected) 
			{ 
				setBackgroundColor(Color.YELLOW); 
				return; 
			}
			
			if (useSeats)
			{
				setBackgroundColor(Color.WHITE);
				return;
			}
			
		    if (even) setBackgroundColor(Color.LTGRAY);
			else setBackgroundColor(Color.WHITE);
			
			if (selected) { setBackgroundColor(Color.YELLOW); }
		}
	}

	/**
	 * A single text row, used here to show a line's serial number under it.
	 */
	class DisplayLineView extends LinearLayout
	{
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;
		
		public DisplayLineView(Context context, LineItem line)
		{
			super(context);
			
			textDisplay = new TextView(context);
			
			lineItem = line;
		}

		/**
		 * Adds textDisplay to this row and styles it. Call it once per instance, because adding
		 * the same TextView a second time throws IllegalStateException, as the child already has a
		 * parent.
		 */
		public void setText(String data, int fontSize, Typeface tf, int color)
		{
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.weight = (float) 1.5;
			params.setMargins(0,  0,  0,  0);
			addView(textDisplay, params);
			
			textDisplay.setText(data);
			textDisplay.setTypeface(tf);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}		
		
		public void setColor()
		{
		    if (even) setBackgroundColor(Color.LTGRAY);
			else setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * A sub-row for one LineChoice of a line item, indented under its parent row.
	 */
	class ChoiceView extends LinearLayout
	{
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
			
			itemCode = new TextView(context);
			quantity = new TextView(context);
			description = new TextView(context);
			filler  = new TextView(context);
			
			lineItem = line;
			this.choice = choice;
		}

		/**
		 * Blank one-space cells hold the item-code and quantity widths, so the choice text lands
		 * in a description-width cell. The filler then spans price + tax + total. Like
		 * DisplayLineView.setText, call it once per instance.
		 */
		public void setText(String data, int fontSize, Typeface tf, int color)
		{
			LayoutParams itemParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, (float) 1); itemParams.gravity = Gravity.CENTER; itemParams.setMargins(0, 0, 0, 0);
			LayoutParams qtyParams = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, (float) 1); qtyParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; qtyParams.setMargins(0, 0, 0, 0);
			LayoutParams fillerParams = new LinearLayout.LayoutParams(priceWide + taxWide + totalWide, LayoutParams.WRAP_CONTENT, (float) 1); fillerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; fillerParams.setMargins(0, 0, 0, 0);
			LayoutParams descParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, (float) 1); descParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			itemCode.setText(" ");
			quantity.setText(" ");
			filler.setText(" ");
			
			itemCode.setPadding(2, 2, 2, 2);
			quantity.setPadding(2, 2, 2, 2);
			filler.setPadding(2, 2, 2, 2);
			
			description.setText(data);
			description.setTypeface(tf);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(2, 2, 2, 2);
			
			if(showCode) addView(itemCode, itemParams);
			addView(quantity, qtyParams);
			addView(description, descParams);
			addView(filler, fillerParams);
			
		}		
		
		public void setColor()
		{
		    if (even) setBackgroundColor(Color.LTGRAY);
			else setBackgroundColor(Color.WHITE);
		}
	}
	
	/**
	 * Column titles, localized through program.getLiteral. They use the same widths, weights and
	 * child order as LineItemView so each title sits over its column.
	 */
	class HeadingView extends LinearLayout
	{
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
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
			setOrientation(LinearLayout.VERTICAL);

			descriptionPanel = new LinearLayout(program.getContext());
			
			// The panel is painted white only when not running on a PAX terminal; on the terminal
			// it keeps whatever is behind it.
			if (!program.isPaxTerminal()) 
			{
				descriptionPanel.setBackgroundColor(Color.WHITE);
			}
			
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
			price.setGravity(Gravity.RIGHT);
			price.setText(program.getLiteral("Price"));
			price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			
			total = new TextView(context);
			total.setGravity(Gravity.RIGHT);
			total.setText(program.getLiteral("Total"));
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			
			LayoutParams totalParams = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, (float) 0.10); totalParams.gravity = Gravity.CENTER;
			LayoutParams itemParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, (float) 1); itemParams.gravity = Gravity.CENTER;
			LayoutParams descParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, (float) 9); descParams.gravity = Gravity.CENTER; descParams.setMargins(0, 0, 0, 0);
			LayoutParams qtyParams = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, (float) 1); qtyParams.gravity = Gravity.CENTER;
			LayoutParams priceParams = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, (float) 1); priceParams.gravity = Gravity.CENTER;
			
			// Unlike the row's panel, this one has no weight, so its width stays at exactly
			// viewWide - 10.
			LayoutParams descParent = new LinearLayout.LayoutParams((viewWide - 10), LayoutParams.MATCH_PARENT); descParent.setMargins(0, 0, 0, 0);
			addView(descriptionPanel, descParent);
			
			descriptionPanel.setPadding(2, 0, 6, 0);
			
			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty"));
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor(Color.BLACK);
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TruncateAt.END);
			quantityText.setSingleLine(true);
			
			total.setPadding(2, 0, 2, 0);
			price.setPadding(2, 0, 2, 0);
			description.setPadding(2, 0, 2, 0);
			quantityText.setPadding(2, 0, 2, 0);
			itemCode.setPadding(2, 0, 2, 0);
			
			descriptionPanel.addView(total, totalParams);
			descriptionPanel.addView(price, priceParams);
			descriptionPanel.addView(description, descParams);
			descriptionPanel.addView(quantityText, qtyParams);
			if(showCode) descriptionPanel.addView(itemCode, itemParams);

		}
	}
	
	/**
	 * Reads settings, builds the root views and the scroll Handler, converts the percentage
	 * geometry to pixels and then renders once. The row constructors depend on the formatters and
	 * typeface set here, so this must run before showCurrentOrder is called from anywhere else.
	 */
	@Override
	public void initialize(Hashtable settings) {

		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
		mainPanel = new LinearLayout(program.getContext());
		
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Key presses are forwarded to the activity's onKeyDown and consumed. BACK returns false,
		// so the system still handles it normally.
		layout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String keyEvent = event.toString();
		        if (event.getAction() == KeyEvent.ACTION_DOWN) 
		        {
		        	if (keyCode == KeyEvent.KEYCODE_BACK)
		        		return false;
		        	
		        	program.getActivity().onKeyDown(keyCode, event);
		        	return true;    	
		        }
				
		        return false;
			}
		});
		
		// The Handler is built on the thread running initialize. Messages sent by scrollToBottom
		// are handled later on that thread's looper, after the current rebuild has added its rows.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case MSG_SCROLL_TO_BOTTOM:
					if (vertical != null) 
					{
						vertical.fullScroll(View.FOCUS_DOWN);
					}
					break;
				}
			}
		};		
		
		// Top, Left, Width, Height and FontSize are parsed without a catch, so a non-numeric value
		// throws NumberFormatException out of initialize.
		if (settings != null)
		{
			String value = (String)settings.get("Top");
			if (value != null && value.length() > 0) top = Integer.parseInt(value); 
			
			value = (String)settings.get("Left");
			if (value != null && value.length() > 0) left = Integer.parseInt(value); 
			
			value = (String)settings.get("Width");
			if (value != null && value.length() > 0) width = Integer.parseInt(value); 
			
			value = (String)settings.get("Height");
			if (value != null && value.length() > 0) height = Integer.parseInt(value);
			
			value = (String) settings.get("FontSize");
			if (value != null && value.length() > 0) fontSize = Integer.parseInt(value);
	
			value = (String) settings.get("Orientation");
			// Any Orientation value other than Landscape, ignoring case, keeps portrait mode.
			if (value != null && value.compareToIgnoreCase("Landscape") == 0) portrait = false;
			
			// Color.parseColor throws on an unknown color string. The catch then falls back to
			// TRANSPARENT, and background is later applied to the ScrollView too.
			String bColor = (String)settings.get("BackgroundColor");
			if (bColor != null && bColor.length() > 0)
			{
				try
				{
					background = Color.parseColor(bColor);
					layout.setBackgroundColor(Color.parseColor(bColor));
					mainPanel.setBackgroundColor(Color.parseColor(bColor));
				}
				
				catch (Exception e)
				{
					background = Color.TRANSPARENT;
					layout.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			value = (String) settings.get("ShortClickEdit");
			if (value != null && value.length() > 0 && value.equalsIgnoreCase("true")) shortClickEdit = true;
			
			value = (String) settings.get("Hide");
			if (value != null && value.length() > 0 && value.equalsIgnoreCase("true")) hide = true;
			
			value = (String) settings.get("Seats");
			if (value != null && value.length() > 0 && value.equalsIgnoreCase("true")) useSeats = true;

			String fontName = (String)settings.get("FontName");
			// Underscores become spaces, so "Open_Sans" becomes "Open Sans". With no FontName
			// setting, the default "android:arial" picks a system family.
			if (fontName != null && fontName.length() > 0) fontName = fontName.replaceAll("_", " "); else fontName = "android:arial";

			int fontStyle = Typeface.NORMAL;
			String fontStyleString = (String)settings.get("FontStyle");
			
			// FontLargeSize is read after FontSize and overrides it. A bad value falls back to 20
			// instead of throwing.
			String data = (String)settings.get("FontLargeSize");
			if (data != null && data.length() > 0)
			{
				try
				{
					fontSize = Integer.parseInt(data);
				}
				
				catch(NumberFormatException e)
				{
					fontSize = 20;
				}
			}
			
			data = (String)settings.get("FontSmallSize");
			if (data != null && data.length() > 0)
			{
				try
				{
					smallFontSize= Integer.parseInt(data);
				}
				
				catch(NumberFormatException e)
				{
					smallFontSize = 12;
				}
			}
			
			// An unmatched FontStyle, or none at all, leaves the style at Typeface.NORMAL.
			if (fontStyleString == null) fontStyleString = "Plain"; 
			if (fontStyleString.compareToIgnoreCase("BOLD") == 0) fontStyle = Typeface.BOLD;
			if (fontStyleString.compareToIgnoreCase("ITALIC") == 0) fontStyle = Typeface.ITALIC;
			if (fontStyleString.compareToIgnoreCase("BOLDITALIC") == 0) fontStyle = Typeface.BOLD_ITALIC;
			
			// The test looks for "android:" anywhere in the name, but the substring drops the
			// first eight characters, so the prefix is expected at the start: "android:serif"
			// gives family "serif".
			if (fontName.toLowerCase().contains("android:")) typeface = Typeface.create(fontName.substring("android:".length()), fontStyle);
			else
			{
				// Asset fonts are loaded as the lowercased name plus ".ttf", so "My Font" becomes
				// "my font.ttf". On failure a toast appears and typeface keeps its earlier value.
				fontName += ".ttf";
				try
				{
					AssetManager mgr = program.getAssets();
					
					typeface = Typeface.createFromAsset(mgr, fontName.toLowerCase());
				}
				
				catch (Exception e)
				{
			    	Toast toast = Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG);
			    	toast.show();
				}
			}
			
	    	// Only "0" to "4" are recognized; any other value keeps the default pattern. For
	    	// example, "3" gives "####0.000", which shows 2.5 as 2.500.
	    	String priceDecimals = (String) settings.get("PriceDecimals");
	    	if (priceDecimals != null) 
	    	{
		    	if (priceDecimals.equalsIgnoreCase("0")) priceFormat =    "####0;-####0";
		    	if (priceDecimals.equalsIgnoreCase("1")) priceFormat =   "####0.0;-####0.0";
		    	if (priceDecimals.equalsIgnoreCase("2")) priceFormat =  "####0.00;-####0.00";	    		
		    	if (priceDecimals.equalsIgnoreCase("3")) priceFormat = "####0.000;-####0.000";	    		
		    	if (priceDecimals.equalsIgnoreCase("4")) priceFormat = "####0.0000;-####0.0000";	    		
	    	}
	    	
	    	String quantityDecimals = (String) settings.get("QuantityDecimals");
	    	if (quantityDecimals != null) 
	    	{
		    	if (quantityDecimals.equalsIgnoreCase("0")) quantityFormat =    "####0;-####0";
		    	if (quantityDecimals.equalsIgnoreCase("1")) quantityFormat =   "####0.0;-####0.0";
		    	if (quantityDecimals.equalsIgnoreCase("2")) quantityFormat =  "####0.00;-####0.00";	    		
		    	if (quantityDecimals.equalsIgnoreCase("3")) quantityFormat = "####0.000;-####0.000";	    		
		    	if (quantityDecimals.equalsIgnoreCase("4")) quantityFormat = "####0.0000;-####0.0000";	    		
	    	}
	    	
	    	String totalDecimals = (String) settings.get("TotalDecimals");
	    	if (totalDecimals != null) 
	    	{
		    	if (totalDecimals.equalsIgnoreCase("0")) totalFormat =    "####0;-####0";
		    	if (totalDecimals.equalsIgnoreCase("1")) totalFormat =   "####0.0;-####0.0";
		    	if (totalDecimals.equalsIgnoreCase("2")) totalFormat =  "####0.00;-####0.00";	    		
		    	if (totalDecimals.equalsIgnoreCase("3")) totalFormat = "####0.000;-####0.000";	    		
		    	if (totalDecimals.equalsIgnoreCase("4")) totalFormat = "####0.0000;-####0.0000";	    		
	    	}
	    	
	    	// Only a non-empty ShowItemId changes showCode; "True" in any case turns it on and
	    	// anything else turns it off.
	    	String showCodeStan = (String) settings.get("ShowItemId");	    	
	    	if(showCodeStan != null && !showCodeStan.isEmpty()) showCode = showCodeStan.equalsIgnoreCase("True");
			
		    // The three formatters are built only inside this settings branch, after the decimal
		    // settings have been read.
		    priceDecimal = new DecimalFormat(priceFormat);
		    totalDecimal = new DecimalFormat(totalFormat);
		    quantityDecimal = new DecimalFormat(quantityFormat);

			// The root frame fills the whole connector view; mainPanel is then placed inside it by
			// margins.
			parent.addView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		int screenWide = parent.screenWidth;
		int screenHigh = parent.screenHeight;
		
		// The screen sides are swapped to match the configured orientation. A 1280x800 screen in
		// portrait mode is treated as 800 wide and 1280 high.
		if (portrait && screenWide > screenHigh){ screenWide = parent.screenHeight; screenHigh = parent.screenWidth; }
		if (!portrait && screenWide < screenHigh){ screenWide = parent.screenHeight; screenHigh = parent.screenWidth; }
		
		// The product is divided in integer arithmetic before Math.round, so any fraction is
		// truncated. For example, Width 33 on a 1001-pixel side gives 33033 / 100 = 330.
		viewWide = Math.round(width * screenWide/ 100);
		viewHigh = Math.round(height * screenHigh/ 100);		

		viewTop = Math.round(0 + (screenHigh) * top / 100);
		viewLeft = Math.round(0 + (screenWide) * left / 100);		
		
		// Baseline that setTotalViewHeight restores when it is given a height of 0 or less.
		saveHigh = viewHigh;
		saveTop = viewTop;
		
		showCurrentOrder();
		
	}	
	
	/**
	 * Tears down and rebuilds every view from the current order. It recomputes column widths,
	 * places mainPanel, adds the logo or the heading, fills rows and finally puts layout back into
	 * the ScrollView.
	 */
	@Override
	public void showCurrentOrder() 
	{
		seatHeaders = new int[100];
		
		// The logo is loaded from AccuPOS/logo.png under external storage on the first call only,
		// and the field then caches it for later rebuilds.
		if (logo == null)
		{
			String storage = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable(program.getActivity().getResources(), storage + "/AccuPOS/logo.png");
		}
		
		if (program == null) return;
		
		if (portrait)
		{
			program.setPortrait();
		}
		
		else
		{
			program.setLandscape();
		}
		
		if (layout != null) layout.removeAllViews();
		
		even = false;
		Order curOrder = program.getCurrentOrder();		
		
		// Worked split for viewWide 410 (400 usable) with showCode: quantity 56, item 68,
		// description 160, price 52, tax 20 and total 44, which sums to 100%. Without the code
		// column the shares are 21, 0, 47, 16, 6 and 10 percent.
		if (showCode)
		{
			quantityWide =   (int) Math.round((viewWide - 10) * .14);
			itemWide =       (int) Math.round((viewWide - 10) * .17);
			descriptionWide = (int) Math.round((viewWide - 10) * .4);
			priceWide =      (int) Math.round((viewWide - 10) * .13);
			taxWide =        (int) Math.round((viewWide - 10) * .05);
			totalWide =      (int) Math.round((viewWide - 10) * .11);
		}
		else
		{
			quantityWide =   (int) Math.round((viewWide - 10) * .21);
			itemWide =  	        		    0;
			descriptionWide = (int) Math.round((viewWide - 10) * .47);
			priceWide =      (int) Math.round((viewWide - 10) * .16);
			taxWide =        (int) Math.round((viewWide - 10) * .06);
			totalWide =      (int) Math.round((viewWide - 10) * .10);
		}
		
		// Used for layout inside the ScrollView: the full view width, and matching the parent's
		// height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutParams horizontalParams = new LinearLayout.LayoutParams((viewWide - 10), LayoutParams.WRAP_CONTENT); 
		horizontalParams.rightMargin = 0;
		horizontalParams.leftMargin = 0;
		
		// A ScrollView accepts only one child, so an existing one is emptied here before layout is
		// added again at the end of this method.
		if (vertical != null) vertical.removeAllViews();
		else { vertical = new ScrollView(program.getContext()); vertical.setBackgroundColor(background); vertical.setFocusable(false); }					
		
		vertical.setBackgroundColor(background);
		main.removeAllViews();
		mainPanel.removeAllViews();
		LayoutParams verticalParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (float) 1);
		// mainPanel gets the pixel size and is offset by viewLeft and viewTop. That is how
		// setTotalViewHeight's changes show up, on the next rebuild.
		FrameLayout.LayoutParams mainPanelParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainPanelParams.setMargins(viewLeft, viewTop, 0, 0);
		mainPanelParams.gravity = Gravity.TOP;
		
		main.addView(mainPanel, mainPanelParams);
		
		// Heading row width, with a 5-pixel margin on the left, right and bottom.
		LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.WRAP_CONTENT, (float) 0.10);
		buttonParams.gravity = Gravity.TOP;
		buttonParams.setMargins(5, 0, 5, 5);
		
		int size = 0;
		if (curOrder != null && curOrder.lineItems != null) size = curOrder.lineItems.size();
		
		// The logo shows only when there is no order and no tempLine. It is scaled by the smaller
		// of the two fit ratios: a 400x200 logo in a 600x900 view gets scale min(1.5, 4.5) = 1.5.
		if (curOrder == null && logo != null && tempLine == null)
		{
			int w = logo.getIntrinsicWidth();
			int h = logo.getIntrinsicHeight();
			float scale = 1;
			float scalew = 1;
			float scaleh = 1;
			
	        scalew = (float) (viewWide) / (float) w;
	        scaleh = (float) (viewHigh) / (float) h;
	
	        scale = (scalew < scaleh ? scalew : scaleh);
	
	        
	        logoPanel = new LinearLayout(program.getContext());
	        ImageView logoView = new ImageView(program.getContext());
	        logoView.setScaleType(ScaleType.FIT_CENTER);
	        
	        // The drawn size is 80% of the fitted size, so that logo is drawn at 480x240.
	        double adj = 0.80;
	        
	        double scaledHigh = logo.getIntrinsicHeight() * scale;
	        
	        // A top margin of half of 1% of the fitted height: for 300 pixels, extra is 3 and the
	        // margin is 3 / 2 = 1 in integer division.
	        int extra = (int) Math.round(scaledHigh * 0.01);
	        
	        int nY = (int) Math.round(logo.getIntrinsicHeight() * scale * adj);
	        
	        int nX = (int) Math.round(logo.getIntrinsicWidth() * scale * adj);
	        
			LayoutParams params2 = new LinearLayout.LayoutParams( nX, nY);
			params2.setMargins(0,  extra / 2,  0,  0);
			params2.gravity = Gravity.CENTER;
			params2.weight = (float) 10.05;
			logoView.setImageDrawable(logo);
			logoPanel.addView(logoView, params2);
			
			LayoutParams logoParams = new LinearLayout.LayoutParams( viewWide, viewHigh);
			// The logo panel goes into layout, inside the ScrollView, not into mainPanel.
			layout.addView(logoPanel, logoParams);
		}
		
		else
		{ 
			// The heading is added to mainPanel above the ScrollView, so it stays in place while
			// the rows scroll.
			mainPanel.addView(new HeadingView(program.getContext()), buttonParams);
		}
		
		mainPanel.addView(vertical, verticalParams);
		
		if (curOrder == null || curOrder.lineItems == null)
		{
			// Nothing to list yet; a pending temporary line is handled below.
		}
		
		else if (useSeats)
		{
			addLineItemsSeats();
		}
		
		else addLineItems();
		
		// With no order list, a pending tempLine is still drawn as the only row. When an order
		// exists, addLineItems has already appended it.
		if (tempLine != null)
		{
			if (curOrder == null || curOrder.lineItems == null)
			{
				if (useSeats) addLineItemsSeats();
				else addLineItems();
			}
		}
		
		layout.requestLayout();
		
		params.setMargins(0, 0, 0, 0);
		layout.setPadding(0, 0, 0, 0);
		
		// layout is added last, after its rows. setFillViewport lets it stretch to the
		// ScrollView's height when there are few rows.
		vertical.addView(layout, params);
		vertical.setFillViewport(true);
		
	}
	
	@Override
	public void bringToFront()
	{
        // Makes the root frame visible and raises it above its siblings in the connector.
        main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}

	/**
	 * Appends a row for each order line plus tempLine, each followed by its choice rows and an
	 * optional serial row. showCurrentOrder calls it only when the order has a line list or
	 * tempLine is set.
	 */
	public void addLineItems()
	{		
		Vector<Object> lineItemList = null;
		
		savings = 0;
		
		Order curOrder = program.getCurrentOrder();
		
		if (curOrder != null)
		{
			// Copying into a new Vector means appending tempLine below leaves the order's own list
			// unchanged.
			lineItemList = new Vector<Object>(curOrder.lineItems);
		}
		
        if (tempLine != null)
        {
        	if (lineItemList == null) lineItemList = new Vector<Object>();
        	lineItemList.add(tempLine);
        }
		
		int listSize = lineItemList.size();
		
		// Every row uses the full viewWide with no margins, while the panels inside rows are 10
		// pixels narrower.
		LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
		buttonParams.rightMargin = 0;
		buttonParams.leftMargin = 0;
		buttonParams.topMargin = 0;
		buttonParams.bottomMargin = 0;
		
		for (int index = 0; index < listSize; index++)
		{
			LineItem lineItem = (LineItem) lineItemList.get(index);
			
			// Savings is added before the doNotPrint check, so hidden lines still count. For
			// example, originalPrice 5, price 4 and quantity 3 add 3.
			savings += ((lineItem.originalPrice - lineItem.price) * lineItem.quantity);
			
			// Hidden lines produce no rows and do not flip the stripe, so striping continues
			// evenly across the visible rows.
			if (lineItem.doNotPrint) continue; 

			LineItemView lineView = new LineItemView(program.getContext(), lineItem);
			lineView.setPadding(0, 0, 0, 0);

			lineView.even = even;
			
			// The selected line is matched by identity with program.getCurrentLine(), not by
			// value.
			if (lineItem == program.getCurrentLine()) lineView.selected = true;
					
			even = !even;
			lineView.setColor();
			lineView.setFocusable(true);
			layout.addView(lineView, buttonParams);
			// A scroll message is posted after each line row, and the handler scrolls once for
			// each message it receives.
			scrollToBottom();
		
			int choiceCount = 0;
			if (lineItem.choices != null) choiceCount = lineItem.choices.size();
			
			for (int index2 = 0; index2 < choiceCount; index2++)
			{
				LineChoice choice = (LineChoice)lineItem.choices.get(index2);
				ChoiceView choiceView = new ChoiceView(program.getContext(), lineItem, choice);
				choiceView.even = even;
				
				even = !even;
				choiceView.setColor();
				choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
				layout.addView(choiceView, buttonParams);
			}
			
			// A serial row takes !even, the color of the row just above it. It does not flip even:
			// a line row with even false flips it to true, and the serial row then gets false,
			// matching its line.
			if (lineItem.serialNumber != null && !lineItem.serialNumber.isEmpty())
			{
				DisplayLineView lineView2 = new DisplayLineView(program.getContext(), lineItem);
				lineView2.setText("    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber, fontSize, typeface, Color.BLACK);
				
				lineView2.even = !even;
				lineView2.setColor();
				lineView2.setPadding(0, 0, 0, 0);
				layout.addView(lineView2, buttonParams);
			}
		}	
	}
	
	/**
	 * Seat mode uses the same list as non-seat mode; it differs only in LineItemView.setColor.
	 */
	public void addLineItemsSeats()
	{	
		addLineItems();
	}
	
	/**
	 * Does nothing; rows change only when showCurrentOrder rebuilds them.
	 */
	@Override
	public void changeCurrentPrice()
	{
		
	}
	
	/**
	 * Null until initialize creates it, so scrollToBottom must not be reached before initialize.
	 */
	Handler messageHandler = null;
	
	/**
	 * Sends a message only when layout has children, which avoids scrolling an empty list.
	 */
	public void scrollToBottom()
	{
		if (layout != null && layout.getChildCount() > 0) messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);		
	}
	
	@Override
	public void addLine(LineItem lineItem) {
	}

	@Override
	public void editItemDescription() {
	}

	public void removeChoice(LineItem item, LineChoice choice) {
	}

	@Override
	public void resetPreviousPrice() {
	}

	@Override
	public void setPrice(double price) {
	}

	@Override
	public void setTax() {
	}

	@Override
	public void continueEditing() {
	}

	/**
	 * Shrinks the list from the top to leave room for a totals area of the given height: saveTop
	 * 100, saveHigh 600 and height 80 give viewTop 181 and viewHigh 520. It only updates fields,
	 * so the change shows at the next showCurrentOrder.
	 */
	@Override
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

	@Override
	public void clearHighlights() {
	}

	@Override
	public void setQuantity(double newQuantity) {
	}

	@Override
	public void clearTempLine() {
	}

	/**
	 * Two gray text strips in small font: an order discount line, and a server and table line.
	 */
	class FooterView extends LinearLayout
	{
		public FooterView(Context context)
		{
			super(context);
			
			setOrientation(LinearLayout.VERTICAL);
		    // The fadebar background is looked up by name at run time, so it comes from the app's
		    // drawable resources.
		    int drawableId = program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());
			DecimalFormat twoPlace = new DecimalFormat("####0.00;-####0.00");
			
			LayoutParams textParams = null;
			TextView textView = null;
			
		    textView = new TextView(context);
		    textView.setTextColor(Color.GRAY);
		    textView.setTypeface(typeface);
		    textView.setTextSize(smallFontSize);
		    textView.setPadding(10,  2,  2, 2);
			Order order = program.getCurrentOrder();
			if (order != null) textView.setText(program.getLiteral("Discount:") + " " + twoPlace.format(order.discountAmount));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(drawableId);
			textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textParams.weight = 1;
			textParams.gravity = Gravity.TOP;
			// The discount strip is added only when the discount is outside ±0.0001, which treats
			// tiny rounding leftovers as zero.
			if (order != null && (order.discountAmount < -.0001 || order.discountAmount > .0001) ) addView(textView, textParams); 
			
		    textView = new TextView(context);
		    textView.setTextColor(Color.GRAY);
		    textView.setTypeface(typeface);
		    textView.setTextSize(smallFontSize);
		    textView.setPadding(10,  2,  2, 2);
			User user = program.getCurrentUser();			
			
			// Uses the order's user and falls back to the logged-in user's id when that is empty.
			// With no order it starts from an empty string.
			String currentUser = (order != null ? order.user : "");
			if (currentUser != null && currentUser.length() == 0 && user != null) currentUser = user.id;
				
			String table = "";
			// A missing or empty table shows as "NONE" after the localized label.
			if (order != null && order.table != null && order.table.length() != 0) table = program.getLiteral("Table:") + " " + order.table + " ";
			else table = program.getLiteral("Table:") + " NONE ";
				
			textView.setText(program.getLiteral("Server:") + " " + currentUser + " " + table);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(drawableId);
			// The first strip's LayoutParams object is reused for the second, so both strips share
			// one weight and gravity.
			textParams.weight = 1;
			textParams.gravity = Gravity.TOP;
			addView(textView, textParams); 
		}					
	}
	
	public void tabClicked()
	{
		
	}
	
	
	public void tabActivated(boolean activated)
	{
		
	}
	
	/**
	 * The only constructor that sets parent, which initialize needs for attaching views and
	 * reading the screen size.
	 */
	public PAXCustomerTerminalRetailOrderViewIL (CustomerDisplayConnector parent)
	{
		this.parent = parent;
		program = parent.getProgram();
	}

	/**
	 * Sets only program. parent stays null, so initialize, which reads parent, cannot run on an
	 * instance built this way.
	 */
	public PAXCustomerTerminalRetailOrderViewIL(AccuPOS parent)
	{
		program = parent;
	}
	
	/**
	 * Built in initialize from the pattern strings below and used by LineItemView for price, total
	 * and quantity text.
	 */
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	/**
	 * Default patterns: two decimals for price and total, and whole numbers for quantity. The part
	 * after ";" gives negatives a leading minus.
	 */
	String priceFormat = "####0.00;-####0.00";		    	
	String quantityFormat = "####0;-####0";		    	
	String totalFormat = "####0.00;-####0.00";	
	double previousPrice = 0;
	LineItem currentLineItem = null;
	TextView currentPriceField = null;
	LineItem previousLineItem = null;
	TextView previousPriceField = null;
}
