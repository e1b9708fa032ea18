/*
 * Shows the current order on a customer-facing display as Android views, one row per printable
 * line item, with option and serial-number sub-rows beneath it. initialize reads a configuration
 * table of percentages and decimal settings, turns them into pixel sizes and column widths, and
 * loads colours, fonts and images. It then attaches a FrameLayout to the activity and calls
 * showCurrentOrder. showCurrentOrder rebuilds the view tree each time: main holds mainPanel, which
 * holds a heading row and a ScrollView wrapping layout, where the rows or a logo go. The editing
 * callbacks have empty bodies, so the display changes only when it is rebuilt.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CustomerDisplayConnector;
import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class CustomerTerminalRetailOrderViewGP implements DisplayOrderViewBase
{
	/**
	 * Message code handled by messageHandler; scrollToBottom queues it so that the ScrollView
	 * jumps to its last row.
	 */
	public static final int MSG_SCROLL_TO_BOTTOM = 1;
	AccuPOSCore program = null;
	ScrollView vertical = null;
	FrameLayout main = null;
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	Timer timer = null;

    boolean showCode = true;
    
    /**
     * Top, left, width and height hold percentages of the screen read from the configuration
     * table; initialize turns them into the pixel fields that follow.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int maxHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Base height and top computed in initialize; setTotalViewHeight offsets from these, so
     * repeated calls never accumulate.
     */
    int saveHigh = 0;
    int saveTop = 0;
    int rowHigh = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    int quantityWide = 0;
    int itemWide = 0;
    int descriptionWide = 0;
    int priceWide = 0;
    int taxWide = 0;
    int totalWide = 0;
    boolean portrait = true;
    int fontSize = 0;
    float headingFontSize = 0.0f;
    Typeface typeface = null;
    Typeface boldTypeface = null;
    /**
     * Shared stripe flag that alternates across every row, choice and serial line added during one
     * rebuild; showCurrentOrder resets it to false.
     */
    boolean even = false;
    BitmapDrawable logo = null;
    BitmapDrawable shoppingCart = null;
    LinearLayout logoPanel = null;
    boolean shortClickEdit = false;
    boolean fullScreenLogo = true;
    int background = 0;
    int headingRowBackground = 0;
    int evenRowBackground = 0;
    int oddRowBackground = 0;
    int selectedRowBackground = 0;
    int textColor = 0;
    int headingTextColor = 0;
    boolean useSeats = false;
    int[] seatHeaders = null;
    boolean hide = false;
    /**
     * Running total of (originalPrice - price) * quantity over all lines, reset at the start of
     * each addLineItems call.
     */
    double savings = 0;
    /**
     * Extra line shown after the order's own lines; it also suppresses the logo and forces rows to
     * be drawn when there is no order.
     */
    LineItem tempLine = null;
    HeadingView headingView = null;
    DecimalFormat totalDecimal = null;
    DecimalFormat priceDecimal = null;
    DecimalFormat quantityDecimal = null;
    /**
     * DecimalFormat patterns with a positive;negative pair; initialize may replace them from the
     * *Decimals keys before building the formatters.
     */
    String priceFormat = "####0.00;-####0.00";
    String quantityFormat = "####0;-####0";
    String totalFormat = "####0.00;-####0.00";
    double previousPrice = 0.0;
    LineItem currentLineItem = null;
    TextView currentPriceField = null;
    LineItem previousLineItem = null;
    TextView previousPriceField = null;
    Handler messageHandler = null;
	CustomerDisplayConnector parent = null;
	
	/**
	 * Takes program from the connector and keeps the connector, whose screenWidth and screenHeight
	 * initialize reads when the device size disagrees with the configured orientation.
	 */
	public CustomerTerminalRetailOrderViewGP(CustomerDisplayConnector parent)
	{
		this.parent = parent;
		this.program = parent.getProgram();
	}

	/**
	 * parent stays null with this constructor, so the orientation swap in initialize cannot read
	 * parent's screen size.
	 */
	public CustomerTerminalRetailOrderViewGP(AccuPOS program)
	{
		this.program = program;
	}

	public void tabClicked()
	{
	}

	public void tabActivated(boolean tabActivated)
	{
	}

	/**
	 * Orders LineItems by their sort field, ascending. Any pair in which either object's class is
	 * not exactly LineItem compares as equal (0), so subclasses are not ordered by sort.
	 */
	class SeatSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int retval = 0;
			
			if (o1.getClass() == LineItem.class && o2.getClass() == LineItem.class)
			{
				if (((LineItem) o1).sort > ((LineItem) o2).sort)
					retval = 1;

				if (((LineItem) o1).sort < ((LineItem) o2).sort)
					retval = -1;
			}

			return retval;
		}
	}
	
	/**
	 * One order row. Its horizontal descriptionPanel holds item code (only when showCode),
	 * quantity, description, a tax checkbox and the total, sized by the shared column widths so it
	 * lines up with HeadingView.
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
		public LineItemView(Context context, LineItem lineItem)
		{
			super(context);
			// The row is vertical and holds only descriptionPanel; descriptionPanel uses
			// LinearLayout's default horizontal orientation, which puts the columns side by side.
			this.setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());

			this.lineItem = lineItem;
			itemCode = new TextView(context);
			itemCode.setText(lineItem.itemId);
			itemCode.setTextColor(textColor);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			description = new TextView(context);
			description.setText(lineItem.itemDescription);
			description.setTextColor(textColor);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			quantityEdit = new TextView(program.getContext());
			// quantityDecimal, priceDecimal and totalDecimal are built in initialize only when a
			// configuration table was passed, so rows need that setup first.
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
			quantityEdit.setGravity(Gravity.CENTER);
			quantityEdit.setPadding(2, 0, 2, 0);
			quantityEdit.setTextColor(textColor);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			price = new TextView(context);
			price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			price.setPadding(2, 0, 0, 0);
			price.setText(priceDecimal.format(lineItem.price));
			if (lineItem.loyaltyRedeemable)
			{
				price.setTextColor(Color.MAGENTA);
			}
			else
			{
				price.setTextColor(textColor);
			}
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			tax = new CheckBox(context);
			tax.setGravity(Gravity.CENTER);
			// The box is left unchecked when the line has no tax object; setClickable(false) makes
			// it display only.
			if (lineItem.tax != null)
			{
				tax.setChecked(lineItem.tax.taxable);
			}
			tax.setTextColor(textColor);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setClickable(false);

			total = new TextView(context);
			total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(lineItem.total));
			total.setTextColor(textColor);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			// Each column gets a base width plus a weight share of leftover space. Description
			// weighs 9 against 1 for code and quantity and 0.10 for total, so most slack goes to
			// the description. The tax column has no weight and keeps taxWide.
			LayoutParams l1 = new LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, (float) 0.10);
			l1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			l1.setMargins(0, 0, 5, 0);
			LayoutParams l2 = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l2.gravity = Gravity.CENTER;
			l2.setMargins(0, 0, 0, 0);
			LayoutParams l2a = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9);
			l2a.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			l2a.setMargins(0, 0, 0, 0);
			LayoutParams l3 = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			l3.setMargins(0, 0, 0, 0);
			LayoutParams l4 = new LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			l4.setMargins(0, 0, 0, 0);
			LayoutParams dl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dl.setMargins(0, 0, 0, 0);
			dl.gravity = Gravity.CENTER;
			LayoutParams l5 = new LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
			l5.setMargins(0, 0, 0, 0);
			l5.gravity = Gravity.CENTER;

			this.setPadding(0, 0, 0, 0);
			// The panel spans the full view width; the height here is MATCH_PARENT, but
			// addLineItems adds the row itself with a height of rowHigh.
			LayoutParams select = new LayoutParams(viewWide, LayoutParams.MATCH_PARENT, 9);
			select.setMargins(0, 0, 0, 0);
			this.addView(descriptionPanel, select);
			LinearLayout taxLayout = new LinearLayout(program.getContext());
			taxLayout.setGravity(Gravity.CENTER);
			taxLayout.addView(tax, dl);
			descriptionPanel.setPadding(2, 2, 2, 2);

			itemCode.setPadding(2, 2, 2, 2);
			if (showCode)
				descriptionPanel.addView(itemCode, l2);
	
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, l3);
			description.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(description, l2a);
			tax.setPadding(0, 0, 0, 0);
			descriptionPanel.addView(taxLayout, l5);
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(total, l1);
		}

		/**
		 * Selection takes precedence. When seats are used, every unselected row gets the even
		 * colour. Otherwise the row stripes by its even flag.
		 */
		public void setColor()
		{
			if (selected)
			{
				setBackgroundColor(selectedRowBackground);
			}
			else
			{
				if (useSeats)
				{
					setBackgroundColor(evenRowBackground);
				}
				else
				{
					if (even)
					{
						setBackgroundColor(evenRowBackground);
					}
					else
					{
						setBackgroundColor(oddRowBackground);
					}

					if (selected)
					{
						setBackgroundColor(selectedRowBackground);
					}
				}
			}
		}
	}

	/**
	 * Column title row. It uses the same widths, weights and column order as LineItemView, so the
	 * titles sit above their columns. Its height is fixed at rowHigh, and its titles come from
	 * program.getLiteral.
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
			descriptionPanel = new LinearLayout(program.getContext());
			descriptionPanel.setBackgroundColor(headingRowBackground);

			itemCode = new TextView(context);
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(headingTextColor);
			itemCode.setTextSize(headingFontSize);
			itemCode.setTypeface(boldTypeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

			description = new TextView(context);
			description.setText(program.getLiteral("Description"));
			description.setTextColor(headingTextColor);
			description.setTextSize(headingFontSize);
			description.setTypeface(boldTypeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

			price = new TextView(context);
			price.setGravity(Gravity.RIGHT);
			price.setText(program.getLiteral("Price  "));
			price.setTextColor(headingTextColor);
			price.setTextSize(headingFontSize);
			price.setTypeface(boldTypeface);
			price.setSingleLine();

			tax = new TextView(context);
			tax.setGravity(Gravity.CENTER);
			tax.setText(program.getLiteral("Tx"));
			tax.setTextColor(headingTextColor);
			tax.setTextSize(headingFontSize);
			tax.setTypeface(boldTypeface);
			tax.setSingleLine();

			total = new TextView(context);
			total.setGravity(Gravity.CENTER);
			total.setText(program.getLiteral("Total"));
			total.setTextColor(headingTextColor);
			total.setTextSize(headingFontSize);
			total.setTypeface(boldTypeface);
			total.setSingleLine();
			
			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty"));
	        quantityText.setGravity(Gravity.CENTER);
			quantityText.setTextColor(headingTextColor);
			quantityText.setTextSize(headingFontSize);
			quantityText.setTypeface(boldTypeface);
			quantityText.setEllipsize(TextUtils.TruncateAt.END);
			quantityText.setSingleLine(true);

			LayoutParams dl = new LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, (float) 0.1);
			dl.gravity = Gravity.CENTER;
			LayoutParams l2 = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l2.gravity = Gravity.CENTER;
			LayoutParams l2a = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9);
			l2a.gravity = Gravity.CENTER;
			l2a.setMargins(0, 0, 0, 0);
			LayoutParams l3 = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l3.gravity = Gravity.CENTER;
			LayoutParams l4 = new LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l4.gravity = Gravity.CENTER;
			LayoutParams l5 = new LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
			l5.gravity = Gravity.CENTER;

			LayoutParams select = new LayoutParams(viewWide, rowHigh);
			select.setMargins(0, 0, 0, 0);
			this.addView(descriptionPanel, select);
			descriptionPanel.setPadding(2, 0, 6, 0);
			total.setPadding(2, 0, 2, 0);
			tax.setPadding(2, 0, 2, 0);
			description.setPadding(2, 0, 2, 0);
			quantityText.setPadding(2, 0, 2, 0);
			itemCode.setPadding(2, 0, 2, 0);
			
			// The item title is added only when showCode is set, which matches the row layout so
			// the remaining columns keep their alignment.
			if (showCode)
				descriptionPanel.addView(itemCode, l2);

			descriptionPanel.addView(quantityText, l3);
			descriptionPanel.addView(description, l2a);
			descriptionPanel.addView(tax, l5);
			descriptionPanel.addView(total, dl);
		}
	}

	/**
	 * Sub-row for one LineChoice. Blank text views stand in the code and quantity columns, so the
	 * choice text starts under the description.
	 */
	class ChoiceView extends LinearLayout
	{
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description= null;
		TextView itemCode = null;
		TextView quantity = null;
		TextView filler = null;

		public ChoiceView(Context context, LineItem lineItem, LineChoice choice)
		{
			super(context);
			itemCode = new TextView(context);
			quantity = new TextView(context);
			description = new TextView(context);
			filler = new TextView(context);

			this.lineItem = lineItem;
			this.choice = choice;
		}

		/**
		 * Builds the children, so each call appends four more views; addLineItems calls it once
		 * per instance. The filler spans priceWide + taxWide + totalWide, and priceWide stays 0,
		 * so it covers the tax and total columns.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int textColour)
		{
			LayoutParams l2 = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l2.gravity = Gravity.CENTER;
			l2.setMargins(0, 0, 0, 0);
			LayoutParams l3 = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			l3.setMargins(0, 0, 0, 0);
			LayoutParams l4 = new LayoutParams(priceWide + taxWide + totalWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			l4.setMargins(0, 0, 0, 0);
			LayoutParams l5 = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, (float) 1.0);
			l5.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			itemCode.setText(" ");
			quantity.setText(" ");
			filler.setText(" ");

			itemCode.setPadding(2, 2, 2, 2);
			quantity.setPadding(2, 2, 2, 2);
			filler.setPadding(2, 2, 2, 2);

			this.description.setText(text);
			this.description.setTypeface(typeface);
			this.description.setTextSize(fontSize);
			this.description.setTextColor(textColour);
			this.description.setPadding(2, 2, 2, 2);

			if (showCode)
				addView(itemCode, l2);

			addView(quantity, l3);
			addView(description, l5);
			addView(filler, l4);
		}

		/**
		 * Uses fixed light grey and white rather than the configured row colours.
		 */
		public void setColor()
		{
			if (even)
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
	 * Single indented text sub-row, used for a line's serial number. setText adds the text view,
	 * so it is called once per instance.
	 */
	class DisplayLineView extends LinearLayout
	{
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay= null;

		public DisplayLineView(Context context, LineItem lineItem)
		{
			super(context);
			textDisplay = new TextView(context);
			this.lineItem = lineItem;
		}

		public void setText(String text, int fontSize, Typeface typeface, int textColour)
		{
	        LayoutParams zero = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			zero.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			zero.weight = (float) 1.5;
			zero.setMargins(0, 0, 0, 0);

			this.addView(textDisplay, zero);
			textDisplay.setText(text);
			textDisplay.setTypeface(typeface);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(textColour);
			textDisplay.setPadding(20, 0, 0, 0);
		}

		public void setColor()
		{
			if (even)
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
	 * Appends a view for each line to layout. It works on a copy of the order's lines, so adding
	 * tempLine leaves the order's own list unchanged. Lines marked doNotPrint still count toward
	 * savings but get no row.
	 */
	public void addLineItems()
	{
		Vector lineItems = null;
		Order currentOrder = null;
		savings = 0;

		if (program.getCurrentOrder() != null)
		{
			currentOrder = (Order) program.getCurrentOrder();
			lineItems = new Vector(currentOrder.lineItems);
		}

		if (tempLine != null)
		{
			if (lineItems == null)
				lineItems = new Vector();

			lineItems.add(tempLine);
		}

		// lineItems is null only when there is no order and no tempLine; showCurrentOrder calls
		// this only when one of them exists.
		int lineItemCount = lineItems.size();
		LinearLayout.LayoutParams lineItemParams = new LinearLayout.LayoutParams(viewWide, rowHigh);
        lineItemParams.rightMargin = 0;
        lineItemParams.leftMargin = 0;
        lineItemParams.topMargin = 0;
        lineItemParams.bottomMargin = 0;
        
        for (int i = 0; i < lineItemCount; i++)
        {
			LineItem lineItem = (LineItem) lineItems.get(i);
			
			// Example: originalPrice 5.00, price 4.00, quantity 3 adds 3.00.
			savings += (lineItem.originalPrice - lineItem.price) * lineItem.quantity;

			if (lineItem.doNotPrint == false)
			{
				LineItemView lineItemDisplay = new LineItemView(program.getContext(), lineItem);
				lineItemDisplay.setPadding(0, 0, 0, 0);
				// Stripe trace from even=false: the item row takes false and flips even to true.
				// Its first choice takes true and flips even back to false. A serial line then
				// takes !even = true without flipping, so the next item starts at false.
				lineItemDisplay.even = even;

				// Compared by reference, so only the exact LineItem object that is the program's
				// current line is highlighted.
				if (lineItem == program.getCurrentLine())
				{
					lineItemDisplay.selected = true;
				}

				even = !even;
				lineItemDisplay.setColor();
				lineItemDisplay.setFocusable(true);
				
				layout.addView(lineItemDisplay, lineItemParams);
				// A scroll message is queued after every item row, and the last one processed
				// leaves the view at the newest line.
				scrollToBottom();
				
				if (lineItem.choices != null)
				{
					int choicesCount = lineItem.choices.size();
					for (int j = 0; j < choicesCount; j++)
					{
						LineChoice lineChoice = (LineChoice) lineItem.choices.get(j);
						ChoiceView choiceDisplay = new ChoiceView(program.getContext(), lineItem, lineChoice);
						choiceDisplay.even = even;
						even = !even;
						choiceDisplay.setColor();
						// Choice text is drawn in black, not the configured textColor, and is
						// indented by four spaces.
						choiceDisplay.setText("    " + lineChoice.text, fontSize, typeface, Color.BLACK);
						layout.addView(choiceDisplay, lineItemParams);
					}
				}

				if (lineItem.serialNumber != null && !lineItem.serialNumber.isEmpty())
				{
					DisplayLineView serialNumber = new DisplayLineView(program.getContext(), lineItem);
					serialNumber.setText("    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber,
								fontSize, typeface, Color.BLACK);
					// The serial line takes the opposite of the current stripe but does not
					// advance it.
					serialNumber.even = !even;
					serialNumber.setColor();
					serialNumber.setPadding(0, 0, 0, 0);
					layout.addView(serialNumber, lineItemParams);
				}
			}
		}
	}

	/**
	 * Seat mode draws the same rows as plain mode; only LineItemView.setColor treats useSeats
	 * differently.
	 */
	public void addLineItemsSeats()
	{
		addLineItems();
	}

	/**
	 * The scroll is posted through messageHandler rather than done here, so it runs on a later
	 * pass of the handler's looper after the current rebuild returns. It needs initialize to have
	 * created the handler and needs at least one child row.
	 */
	public void scrollToBottom()
	{
		if (layout != null && layout.getChildCount() > 0)
			messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
	}

	@Override
	public void showCurrentOrder()
	{
		// A fresh 100-slot array is allocated on every rebuild.
		seatHeaders = new int[100];

		if (this.program == null)
		{
			return;
		}
		
		// Applies the configured orientation to the program on every rebuild.
		if (portrait)
		{
			this.program.setPortrait();
		}
		else
		{
			this.program.setLandscape();
		}
		
		if (layout != null)
		{
			layout.removeAllViews();
		}
		
		even = false;

		Order currentOrder = (Order) this.program.getCurrentOrder();
		// The ScrollView is reused across rebuilds and emptied here, because it can hold only one
		// child and layout is re-added at the end.
		if (vertical != null)
		{
			vertical.removeAllViews();
		}
		else
		{
			vertical = new ScrollView(this.program.getContext());
			vertical.setFocusable(false);
		}

		FrameLayout.LayoutParams mainParams;
		LinearLayout.LayoutParams mainPanelParams;
		FrameLayout.LayoutParams layoutParams;

		// main and mainPanel come from initialize, so that method must run first.
		main.removeAllViews();
		mainPanel.removeAllViews();
		
		// With no order, the panel takes the full screen height (maxHigh) and either the whole
		// screen width or the configured width when fullScreenLogo is false. With an order, it
		// takes the configured rectangle at viewLeft, viewTop.
		if (currentOrder == null)
		{
			if (fullScreenLogo)
			{
				mainParams = new FrameLayout.LayoutParams(screenWidth, maxHigh);
				mainParams.setMargins(0, 0, 0, 0);
				mainPanelParams = new LinearLayout.LayoutParams(screenWidth, maxHigh);
				layoutParams = new FrameLayout.LayoutParams(screenWidth, maxHigh);
			}
			else
			{
				mainParams = new FrameLayout.LayoutParams(viewWide, maxHigh);
				mainParams.setMargins(viewLeft, 0, 0, 0);
				mainPanelParams = new LinearLayout.LayoutParams(viewWide, maxHigh);
				layoutParams = new FrameLayout.LayoutParams(viewWide, maxHigh);
			}
		}
		else
		{
			mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
			mainParams.setMargins(viewLeft, viewTop, 0, 0);
			// The scroll area is viewHigh - rowHigh tall, leaving room for the heading. Example:
			// viewHigh 800 gives rowHigh 50 and a 750-pixel scroll area.
			mainPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHigh - rowHigh);
			layoutParams = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.MATCH_PARENT);
		}

		mainParams.gravity = Gravity.TOP;
		layoutParams.setMargins(0, 0, 0, 0);
		main.addView(mainPanel, mainParams);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(viewWide, rowHigh);
        titleParams.gravity = Gravity.TOP;
        titleParams.setMargins(0, 0, 0, 0);

        // The logo replaces the heading only when there is no order, no tempLine and a loaded
        // logo. It is placed inside layout, so it scrolls with the content.
        if (currentOrder == null && logo != null && tempLine == null)
    	{
    		logoPanel = new LinearLayout(this.program.getContext());
    		logoPanel.setBackground(logo);
    		LinearLayout.LayoutParams logoParams;
    		
    		if (fullScreenLogo)
    		{
    			logoParams = new LinearLayout.LayoutParams(screenWidth, maxHigh);
    		}
    		else
    		{
    			logoParams = new LinearLayout.LayoutParams(viewWide, maxHigh);
    		}
    		
    		layout.addView(logoPanel, logoParams);
    	}
    	else
    	{
    		HeadingView heading = new HeadingView(this.program.getContext());
    		mainPanel.addView(heading, titleParams);
    	}
		
        vertical.setBackground(shoppingCart);
		
		LinearLayout.LayoutParams verticalParams = mainPanelParams;
		mainPanel.addView(vertical, verticalParams);
		
    	// Rows are built before layout goes into the ScrollView; addLineItems adds straight into
    	// layout.
    	if ((currentOrder != null && currentOrder.lineItems != null) || tempLine != null)
    	{
    		if (useSeats)
    			addLineItemsSeats();
    		else
    			addLineItems();
    	}
    	
    	layout.requestLayout();
		layout.setPadding(0, 0, 0, 0);
		vertical.addView(layout, layoutParams);
		// Stretches layout to at least the scroll area's height, so the cart background fills it
		// even with few rows.
		vertical.setFillViewport(true);
	}

	@Override
	public void bringToFront()
	{
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
	}

	/**
	 * Creates the container views and message handler, reads the configuration table, derives
	 * pixel geometry and column widths, loads styling, attaches main to the activity and draws
	 * once. The handler is created with no Looper argument, so it runs on the thread that calls
	 * this method.
	 */
	@Override
	public void initialize(Hashtable hashtable)
	{
        main = new FrameLayout(program.getContext());
    	layout = new LinearLayout(program.getContext());
    	mainPanel = new LinearLayout(program.getContext());
    	mainPanel.setOrientation(LinearLayout.VERTICAL);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	layout.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				event.toString();
			
				if (event.getAction() == KeyEvent.ACTION_DOWN)
    			{
					// Back returns false, so the activity's normal back handling still runs. Every
					// other key press is forwarded to the activity's onKeyDown and consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						return false;
					}
	
					program.getActivity().onKeyDown(keyCode, event);
					return true;
    			}
				
    			return false;
			}
		});
        
    	messageHandler = new Handler()
		{
			@Override
    		public void handleMessage(Message msg)
			{
    			super.handleMessage(msg);
				switch (msg.what)
				{
					case MSG_SCROLL_TO_BOTTOM:
					{
						if (vertical != null)
			    			vertical.fullScroll(View.FOCUS_DOWN);
					}
				}
			}
	    };

		if (hashtable != null)
		{
			// Top, Left, Width and Height are parsed as whole-number percentages, and non-numeric
			// text makes Integer.parseInt throw. Missing or empty keys keep 0.
			String valueText = (String) hashtable.get("Top");
			if (valueText != null && valueText.length() > 0)
			{
				top = Integer.parseInt(valueText);
			}

			valueText = (String) hashtable.get("Left");
			if (valueText != null && valueText.length() > 0)
			{
				left = Integer.parseInt(valueText);
			}

			valueText = (String) hashtable.get("Width");
			if (valueText != null && valueText.length() > 0)
			{
				width = Integer.parseInt(valueText);
			}

			valueText = (String) hashtable.get("Height");
			if (valueText != null && valueText.length() > 0)
			{
				height = Integer.parseInt(valueText);
			}
			
			valueText = (String) hashtable.get("FontSize");
			if (valueText != null && valueText.length() > 0)
			{
				// The font lookup further down overwrites fontSize, so this value does not reach
				// the rows.
				fontSize = Integer.parseInt(valueText);
			}

			valueText = (String) hashtable.get("Orientation");
			// Only "Landscape", ignoring case, switches orientation; any other value leaves
			// portrait.
			if (valueText != null && valueText.compareToIgnoreCase("Landscape") == 0)
			{
				portrait = false;
			}

			valueText = (String) hashtable.get("ShortClickEdit");
			if (valueText != null && valueText.length() > 0)
			{
				if (valueText.equalsIgnoreCase("true"))
				{
					shortClickEdit = true;
				}
			}

			valueText = (String) hashtable.get("Hide");
			if (valueText != null && valueText.length() > 0)
			{
				if (valueText.equalsIgnoreCase("true"))
				{
					hide = true;
				}
			}

			valueText = (String) hashtable.get("Seats");
			if (valueText != null && valueText.length() > 0)
			{
				if (valueText.equalsIgnoreCase("true"))
				{
					useSeats = true;
				}
			}

			// Accepts "0" through "4" for the digits after the point; any other value keeps the
			// default pattern.
			valueText = (String) hashtable.get("PriceDecimals");
			if (valueText != null)
			{
				if (valueText.equalsIgnoreCase("0"))
					priceFormat = "####0;-####0";

				if (valueText.equalsIgnoreCase("1"))
					priceFormat = "####0.0;-####0.0";

				if (valueText.equalsIgnoreCase("2"))
					priceFormat = "####0.00;-####0.00";

				if (valueText.equalsIgnoreCase("3"))
					priceFormat = "####0.000;-####0.000";

				if (valueText.equalsIgnoreCase("4"))
					priceFormat = "####0.0000;-####0.0000";
			}

			valueText = (String) hashtable.get("FullScreenLogo");
			if (valueText != null && valueText.length() > 0)
			{
				if (valueText.equalsIgnoreCase("false"))
				{
					fullScreenLogo = false;
				}
			}
			
			valueText = (String) hashtable.get("QuantityDecimals");
			if (valueText != null)
			{
				if (valueText.equalsIgnoreCase("0"))
					quantityFormat = "####0;-####0";

				if (valueText.equalsIgnoreCase("1"))
					quantityFormat = "####0.0;-####0.0";

				if (valueText.equalsIgnoreCase("2"))
					quantityFormat = "####0.00;-####0.00";

				if (valueText.equalsIgnoreCase("3"))
					quantityFormat = "####0.000;-####0.000";

				if (valueText.equalsIgnoreCase("4"))
					quantityFormat = "####0.0000;-####0.0000";
			}
			
			valueText = (String) hashtable.get("TotalDecimals");
			if (valueText != null)
			{
				if (valueText.equalsIgnoreCase("0"))
					totalFormat = "####0;-####0";

				if (valueText.equalsIgnoreCase("1"))
					totalFormat = "####0.0;-####0.0";

				if (valueText.equalsIgnoreCase("2"))
					totalFormat = "####0.00;-####0.00";

				if (valueText.equalsIgnoreCase("3"))
					totalFormat = "####0.000;-####0.000";

				if (valueText.equalsIgnoreCase("4"))
					totalFormat = "####0.0000;-####0.0000";
			}

	        // A non-empty value turns item codes on only when it equals "True" ignoring case; an
	        // absent or empty value keeps them on.
	        String showItemId = (String) hashtable.get("ShowItemId");
	        if (showItemId != null && !showItemId.isEmpty())
	        {
	        	showCode = showItemId.equalsIgnoreCase("True");
	        }

			// The formatters are built only inside this block, so a null table leaves them null.
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);
		}

		// The reported device size is swapped for parent's when its shape disagrees with the
		// configured orientation; parent must be set for that path.
		Point size = program.getDeviceScreenSize(portrait, true);
		screenWidth = size.x;
		screenHeight = size.y;

		// make sure the screen dimensions match the configured orientation
		if (portrait && screenWidth > screenHeight)
		{
			screenWidth = parent.screenHeight;
			screenHeight = parent.screenWidth;
		}
		
		if (!portrait && screenWidth < screenHeight)
		{
			screenWidth = parent.screenHeight;
			screenHeight = parent.screenWidth;
		}

		// The product is divided as integers before Math.round, so fractions are cut off. Example:
		// screenWidth 1080 at width 33 gives 35640 / 100 = 356.
		viewWide = Math.round((screenWidth * width) / 100);
		viewHigh = Math.round((screenHeight * height) / 100);
		// maxHigh is always the full screen height.
		maxHigh = Math.round((screenHeight * 100) / 100);
		viewTop = Math.round((screenHeight * top) / 100);
		viewLeft = Math.round((screenWidth * left) / 100);
		saveHigh = viewHigh;
		saveTop = viewTop;
		// Example: viewHigh 800 gives rows 50 pixels high; the remainder of an uneven division is
		// dropped.
		rowHigh = viewHigh / 16;

        // The fractions add up to the whole width in both modes. Example: viewWide 600 with codes
        // gives 84, 102, 240, 72, 102; without codes it gives 126, 282, 78, 114. priceWide is not
        // set here and stays 0.
        if (showCode)
        {
			quantityWide = (int) Math.round((viewWide * 0.14));
			itemWide = (int) Math.round((viewWide * 0.17));
	        descriptionWide = (int) Math.round((viewWide * 0.40));
			taxWide = (int) Math.round((viewWide * 0.12));
	        totalWide = (int) Math.round((viewWide * 0.17));
        }
        else
        {
            quantityWide = (int) Math.round((viewWide * 0.21));
            itemWide = 0;
	        descriptionWide = (int) Math.round((viewWide * 0.47));
			taxWide = (int) Math.round((viewWide * 0.13));
	        totalWide = (int) Math.round((viewWide * 0.19));
        }
        
		background = program.getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND");
		headingRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_TOTAL_ROW");
		oddRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_ODD_ROW");
		evenRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_EVEN_ROW");
		selectedRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_SELECTED_ROW");

		Font font = program.getFont("NORMAL", "CUSTOMER_DISPLAY_ORDER_VIEW_HANDHELD"); 
		Font headingFont = program.getFont("BOLD", "CUSTOMER_DISPLAY_ORDER_VIEW_HANDHELD_HEADING"); 

		fontSize = (int) font.size;
		headingFontSize = (int) headingFont.size;
		typeface = font.typeface;
		boldTypeface = headingFont.typeface;
		textColor = program.getTextColor("CUSTOMER_DISPLAY_ORDER_VIEW");
		headingTextColor = program.getTextColor("CUSTOMER_DISPLAY_ORDER_VIEW_HEADING");

		// Images are loaded only once; a later initialize keeps the first logo and cart, sized to
		// the geometry in use at that time.
		if (logo == null)
		{
			if (fullScreenLogo)
				logo = (BitmapDrawable) program.getGraphicImage("CUSTOMER_DISPLAY_LOGO_BACKGROUND", screenWidth, maxHigh, "");
			else
				logo = (BitmapDrawable) program.getGraphicImage("CUSTOMER_DISPLAY_LOGO_BACKGROUND", viewWide, maxHigh, "");
		}
		
		if (shoppingCart == null)
		{
			shoppingCart = (BitmapDrawable) program.getGraphicImage("CUSTOMER_DISPLAY_CART_BACKGROUND", viewWide, viewHigh, "");
		}
		
		layout.setBackgroundColor(Color.TRANSPARENT);
		mainPanel.setBackgroundColor(background);
		
		// This local named layout hides the layout field for the rest of the method; it only sizes
		// main to fill the activity's content area.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		program.getActivity().addContentView(main, layout);
		
		showCurrentOrder();
	}

	/**
	 * Moves the order area below a totals block of totalHigh pixels and shrinks it by the same
	 * amount. Example: saveTop 100, saveHigh 800, totalHigh 120 gives viewTop 221 and viewHigh
	 * 680. Zero or a negative value restores the saved sizes. Only fields change, so the next
	 * showCurrentOrder applies it, and rowHigh is not recomputed.
	 */
	@Override
	public void setTotalViewHeight(int totalHigh)
	{
		if (totalHigh > 0)
		{
			viewTop = saveTop + totalHigh + 1;
			viewHigh = saveHigh - totalHigh;
		}
		else
		{
			viewHigh = saveHigh;
			viewTop = saveTop;
		}
	}

	/**
	 * These interface callbacks have empty bodies, so price, quantity, description, tax and line
	 * changes appear only when showCurrentOrder rebuilds the rows.
	 */
	@Override
	public void resetPreviousPrice() { }

	@Override
	public void changeCurrentPrice() { }

	@Override
	public void setPrice(double cents) { }

	@Override
	public void setQuantity(double value) { }

	@Override
	public void editItemDescription() { }

	@Override
	public void setTax() { }

	@Override
	public void continueEditing() { }

	@Override
	public void clearHighlights() { }

	@Override
	public void addLine(LineItem lineItem) { }

	@Override
	public void clearTempLine() { }
}
