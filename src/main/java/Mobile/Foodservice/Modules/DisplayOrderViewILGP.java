/*
 * Builds and refreshes an Android order panel for the food-service screen: a scrolling column of
 * line-item rows and their choice rows, above a footer that shows order id, customer, discount,
 * table, server and a save or load button. When parameters are given, initialize reads placement
 * percentages and flags, sets fonts and the fired-order icon, and attaches the root frame to the
 * activity; it then calls showCurrentOrder. showCurrentOrder clears and rebuilds the whole view
 * tree from program.currentOrder. Rows are added either as a flat list through addLineItems or
 * under table and seat header rows through addLineItemsSeats, which records header positions in
 * seatHeaders so addLine can later insert one item above the next seat's header. Row shading
 * alternates through the shared even flag across these calls.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Implements DisplayOrderViewBase, but the price, quantity, tax and editing hooks of that
 * interface have empty bodies, so this class only displays the order and passes taps on to
 * program.
 */
public class DisplayOrderViewILGP implements DisplayOrderViewBase 
{
	/**
	 * Supplies the context, colours, fonts, literals and order state for every view built here.
	 */
	AccuPOS program;
	
	/**
	 * Scroll container around layout; showCurrentOrder creates it once and empties and refills it
	 * on each later call.
	 */
	ScrollView vertical = null;
	/**
	 * Root frame that initialize adds to the activity; hiding the panel and bringToFront switch
	 * its visibility.
	 */
	FrameLayout main = null;
	/**
	 * Vertical column of rows (logo, seat headers, line items, choices); the child indexes in this
	 * column are what seatHeaders stores.
	 */
	LinearLayout layout = null;
	/**
	 * Vertical panel that stacks the scroll view above the footer inside main.
	 */
	LinearLayout mainPanel = null;
	/**
	 * top, left, width and height are percentages of the device screen taken from the initialize
	 * parameters; for example, width 50 on a 1080-pixel-wide screen gives a viewWide of 540.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the panel, recomputed in showCurrentOrder from the percentages
	 * above and used for every row's width.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Only an Orientation parameter of Landscape clears it; it decides whether showCurrentOrder
	 * asks program for portrait or landscape, and which screen size is measured.
	 */
	boolean portrait = true;
	
	/**
	 * Text sizes from the ORDER_VIEW, ORDER_VIEW_SMALL and SAVE_LOAD_ORDER_BUTTON fonts, cut to
	 * whole numbers in initialize; they stay 0 when no parameters are passed.
	 */
	int fontSize = 0;
	float smallFontSize = 0;
	int saveLoadOrderFontSize = 0;
	Typeface typeface = null;
	
	/**
	 * A new footer is built on every showCurrentOrder, so it always shows the current order's id,
	 * customer and server.
	 */
	FooterView footer = null;
	/**
	 * Shading toggle shared by all row builders; it flips once per item or choice row, so a row
	 * added later by addLine continues the pattern left by the last rebuild.
	 */
	boolean even = true;
	
	/**
	 * Logo loaded once from a fixed file under external storage and kept across rebuilds;
	 * logoPanel holds it only while no order is shown, and the first addLine removes it.
	 */
	BitmapDrawable logo = null;
    LinearLayout logoPanel = null;
    
    /**
     * When true, a short tap on an item row selects and edits it; when false, a short tap only
     * hides the panel, and only if hide is set.
     */
    boolean shortClickEdit = true;
    /**
     * Colour from program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW"), used for the frame, the
     * panels and the backgrounds of footer text.
     */
    int background = 0;
    
    /**
     * Set by the Seats parameter; it switches showCurrentOrder to the seat-grouped builder and
     * makes addLine insert rows by seat.
     */
    boolean useSeats = false;
    /**
     * Maps a seat number (0 for the table header) to the child index of that seat's header row in
     * layout, or -1 when no header exists; the array has 100 entries, which bounds the seat
     * numbers that addLine can look up with sort + 1.
     */
    int [] seatHeaders = null;
    
    /**
     * Set by the Hide parameter; taps on the background, on choices, or on items when
     * shortClickEdit is off then make main invisible and call program.hideOrderView().
     */
    boolean hide = false;
	
	/**
	 * Only stores program; no views exist until initialize runs.
	 */
	public DisplayOrderViewILGP(AccuPOS program)
	{
		this.program = program;
	}
	
	/**
	 * Appends one item row without rebuilding the panel. Voided doNotPrint items are skipped, the
	 * placeholder logo is removed, and the row takes the next shade from even. In seat mode the
	 * row goes just above the header of seat item.sort + 1, so it becomes the last row of its own
	 * seat; a -1 entry means there is no later header, so the row goes at the end. Rows added here
	 * get no click handlers, and the item's choices are not added.
	 */
	@Override
	public void addLine(LineItem item)
	{
		// Status "V" lines marked doNotPrint are not shown, matching the filter in both bulk
		// builders.
		if (item.doNotPrint && item.status.equals("V"))
			return;
		
		if (logoPanel != null)
		{
			layout.removeView(logoPanel);
			logoPanel = null;
		}
		
		LinearLayout.LayoutParams descLayout = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
		descLayout.rightMargin = 0;
		descLayout.leftMargin = 0;
		
		LineItemView itemView = new LineItemView(program, item);
		itemView.setFocusable(false);
		itemView.even = even;
		even = ! even;
		itemView.setColor();
		
		if (useSeats && seatHeaders != null)
		{
			// Insert before the header of the next seat
			int position = seatHeaders[item.sort + 1];
			
			if (position == -1)
			{
				layout.addView(itemView, descLayout);
				scrollToBottom();
				return;
			}
			
			// The header is read before the insert, so the reference still points to it after it
			// moves down one position.
			View nextHeader = layout.getChildAt(position);
			layout.addView(itemView, position, descLayout);
			
			if (nextHeader == null)
				scrollToBottom();
			else
			{
				// Asks the scroll view to bring the moved header, built from its own coordinates,
				// onto the screen, which keeps the new row just above it in view.
				Rect rect = new Rect(nextHeader.getLeft(), nextHeader.getBottom(), nextHeader.getWidth(), nextHeader.getHeight());
				vertical.requestChildRectangleOnScreen(nextHeader, rect, true);
			}
			
			// Later headers move down one row
			for (int s = item.sort + 1; s < 100; s++)
			{
				if (seatHeaders[s] > 0)
					seatHeaders[s]++;
			}
			return;
		}
		
		// Without seats the row simply goes to the end, and the view scrolls to show it.
		layout.addView(itemView, descLayout);
		scrollToBottom();
	}
	
	/**
	 * Rebuilds the panel from program.currentOrder. It drops the text references inside the old
	 * rows, empties layout, recomputes pixel geometry from the percentages, creates the scroll
	 * view on the first call, applies the return-mode or normal background, and shows the logo
	 * when there is no order. It then adds rows through the seat or flat builder and puts the
	 * scroll view and a new footer back inside mainPanel and main. It relies on initialize having
	 * created main, layout and mainPanel.
	 */
	public void showCurrentOrder() 
	{
		// Resets the header map to all zeros on each rebuild; in seat mode addLineItemsSeats
		// refills it, and in flat mode addLine does not read it.
		seatHeaders = new int [100];
		// Load the logo
		if (logo == null)
		{
			String dirPath = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable(program.getResources(), dirPath+"/AccuPOS/logo.png");
		}

		
		if (program == null)
			return;
		
		// The orientation is applied before the screen size is measured, since getDeviceScreenSize
		// is asked for the same orientation.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// appendTrack entries mark when the rebuild starts, when the views are cleared, and when
		// it ends.
		program.appendTrack("Entering Show CurrentOrder");
		
		if (layout != null)
		{
			// Each old row drops its TextView references before the views are removed; any
			// exception in this pass is swallowed, so the rebuild goes on.
			try
			{
				int count = layout.getChildCount();
				for (int loop = 0; loop < count; loop++)
				{
					View v = layout.getChildAt(loop);
					
					if (v instanceof LineItemView)
					{
						LineItemView lv = (LineItemView)v;
						lv.clearFields();
					}
					else if (v instanceof ChoiceView)
					{
						ChoiceView cv = (ChoiceView)v;
						cv.clearFields();
					}
					else if (v instanceof LinearLayout)
					{
						LinearLayout l = (LinearLayout)v;
					}
					else if (v instanceof TextView)
					{
						TextView t = (TextView)v;
					}
				}
			}
			catch (Exception e)
			{
				// Errors while clearing the views are ignored.
			}
		}
		program.appendTrack("ShowCurrentOrder - Views Cleared");

		// Removing all children also drops the logo panel and the seat headers; resetting even
		// makes the first row of every rebuild use the same shade.
		if (layout != null)
			layout.removeAllViews();
		even = true;
		// Keeps its own reference, so addLineItems works from the same order as this rebuild.
		currentOrder = program.currentOrder;

		FrameLayout.LayoutParams ss = new FrameLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.MATCH_PARENT);
		
		
		Point point = program.getDeviceScreenSize(portrait, false);
		
		
		int screenWidth = point.x;
		int screenHeight = point.y;
		
		// Percentages become pixels with integer division before Math.round, so fractions are
		// dropped; width 33 gives 330 on a 1000-pixel screen and also 330 on a 1001-pixel screen.
		int displayWidth = Math.round(width * screenWidth / 100);
		int displayHeight = Math.round(height * screenHeight / 100);

		
		// These four values size every row, the scroll view and the footer, and set the panel's
		// margins inside main.
		viewWide = Math.round(width * screenWidth / 100);
		viewHigh = Math.round(height * screenHeight / 100);
		viewTop = Math.round(screenHeight * top / 100);
		viewLeft = Math.round(screenWidth * left / 100);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 0;
		layoutParams.leftMargin = 0;
		
		// The scroll view is created only once; its tap listener hides the panel when hide is set.
		if (vertical != null)
			vertical.removeAllViews();
		else
		{
			vertical = new ScrollView(program);
			vertical.setLayoutParams(ss);
		    vertical.setBackgroundColor(Color.WHITE);
		    vertical.setFocusable(false);
		    vertical.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					if (hide)
					{
						main.setVisibility(View.INVISIBLE);
						program.hideOrderView();
					}
				}

			});
		}
	    
	    // Return-check mode paints the frame, the column and the scroll view with a fixed colour
	    // instead of the configured background.
	    if (program.getReturnCheckMode())
		{
			
			
			main.setBackgroundColor(Color.parseColor("#EEA9B8"));
			layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
			vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
		}
		else
		{
			
			main.setBackgroundColor(background);
			layout.setBackgroundColor(background);
			vertical.setBackgroundColor(background);
		}
		  
		  

		int count = 0;
		
		if (currentOrder != null && currentOrder.lineItems != null)
			count = currentOrder.lineItems.size();
		
		// Show the logo when there is no order
		if (currentOrder == null && logo != null)
		{
			int intrinsicHeight = 0;
			int intrinsicWidth = 0;
			float logoWidth = 0;
			float logoHeight = 0;
			float logoHorizRatio = 1f;
			float logoVertRatio = 1f;
			float targetWidth = 0;
			float targetHeight = 0;

			// Fits the logo inside viewWide by viewHigh by keeping the smaller of the two scale
			// ratios; a 400x200 image in a 600x400 area gives ratios 1.5 and 2.0, so 1.5 is used
			// and the logo becomes 600x300 before the 0.8 reduction below.
			intrinsicWidth = logo.getIntrinsicWidth();
			intrinsicHeight = logo.getIntrinsicHeight();
			logoHorizRatio = (float) viewWide / (float) intrinsicWidth;
			logoVertRatio = (float) viewHigh / (float) intrinsicHeight;
					
			if( logoVertRatio < logoHorizRatio )
				logoHorizRatio = logoVertRatio;
					
			// logoHorizRatio now holds the smaller ratio; scale both sides by it
			logoWidth = (float) intrinsicWidth * logoHorizRatio;
			logoHeight = (float) intrinsicHeight * logoHorizRatio;
					
			targetWidth = logoWidth;
			targetHeight = logoHeight;

			logoPanel = new LinearLayout(program.getContext());
			ImageView localImageView = new ImageView(program.getContext());
			localImageView.setScaleType(ScaleType.FIT_CENTER);

			// Uses layout's current height from the last layout pass; the top margin is half the
			// spare height plus 9% of that height, computed in integer steps; for a 1000-pixel
			// layout and a 300-pixel logo, 350 + 90 gives 440.
			int padding = layout.getHeight() - Math.round(targetHeight);
			// The image box is 80% of the fitted size, and FIT_CENTER keeps the logo's aspect
			// ratio inside that box.
			LinearLayout.LayoutParams logoLayout = new LinearLayout.LayoutParams((int) Math.round(targetWidth * 0.8),
					(int) Math.round(targetHeight * 0.8));
			logoLayout.setMargins(0, (padding / 2) + ((layout.getHeight()/100)*9), 0, 0);
			logoLayout.gravity = Gravity.TOP;
			logoLayout.weight = 10.05f;
			
			// Load up the image:
			localImageView.setImageDrawable(logo);
			// and add it to the image view
			logoPanel.addView(localImageView, logoLayout);
			
			// In return-check mode the logo panel is built but not added to the column.
			if (!program.getReturnCheckMode())
				layout.addView(logoPanel);
		}
		// Seat mode groups rows under table and seat headers; otherwise items are listed in
		// master-item order.
		if ((currentOrder != null) && (currentOrder.lineItems != null))
		{
			if(useSeats)
				addLineItemsSeats();
			else
				addLineItems();		
		}
		
		layout.requestLayout();
		
		// layout is added again because vertical was emptied above; fillViewport stretches the
		// column to at least the visible height even when there are few rows.
		ss.setMargins(0, 0, 0, 0);        
		vertical.addView(layout, ss);
		vertical.setFillViewport(true);
		
		// main and mainPanel are emptied before the views are added again, so each rebuild leaves
		// exactly one panel in the frame.
		main.removeAllViews();
		
		mainPanel.removeAllViews();
		
		// The panel is placed inside the full-screen frame by margins of viewLeft and viewTop
		// pixels.
		FrameLayout.LayoutParams mainLayout = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainLayout.setMargins(viewLeft, viewTop, 0, 0);
		mainLayout.gravity = Gravity.TOP;
		
		// The scroll area and the footer share the panel with weights 0.72 and 0.28; the footer's
		// fixed height is (viewHigh/100)*28, for example 9*28 = 252 when viewHigh is 950.
		LinearLayout.LayoutParams ml = new LinearLayout.LayoutParams(viewWide, viewHigh, (float) 0.72f);
		ml.gravity = Gravity.TOP;
		mainPanel.addView(vertical, ml);
		LinearLayout.LayoutParams footLayout = new LinearLayout.LayoutParams(viewWide, (viewHigh/100)*28, (float) 0.28f);
		footLayout.gravity = Gravity.BOTTOM;
		// FooterView reads orderFiredDrawable and textHeight, so initialize must have set them
		// before this point.
		footer = new FooterView(program);
		footer.setGravity(Gravity.BOTTOM);
		footer.setFocusable(false);
		
		mainPanel.setBackgroundColor(background);
		
		mainPanel.addView(footer, footLayout);
		
		main.addView(mainPanel, mainLayout);
		
		program.appendTrack("ShowCurrentOrder - Exiting showCurrentOrder()");
		
		
	}

	/**
	 * Posts the scroll to the view's message queue so it runs after the newly added row has been
	 * laid out; scrolling at once would use the old content height.
	 */
	public void scrollToBottom()
	{
		vertical.post(new Runnable()
		{  
	           public void run()
	           {  
	        	   vertical.fullScroll(View.FOCUS_DOWN);
	           }
	       });
		
	}
	
	/**
	 * Creates the root views, sets up tap and key handling on the column, and then reads placement
	 * and flags from parameters. Fonts, the background, the fired icon and the attachment of main
	 * to the activity are set up only when parameters is non-null. It ends by calling
	 * showCurrentOrder to draw the first state.
	 */
	public void initialize(Hashtable parameters)
	{
		main = new FrameLayout(program);
		layout = new LinearLayout(program);
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A tap on empty column space hides the panel only when the Hide parameter was true.
		layout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				if (hide)
				{
					main.setVisibility(View.INVISIBLE);
					program.hideOrderView();
				}
			}

		});
		// Key-down events that reach the column are passed to the activity's onKeyDown, except
		// Back and Delete; the listener returns false every time, so it never consumes an event.
		layout.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(View view, int keyCode, KeyEvent keyevent) 
			{
				if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
				{
		        	if (keyCode == KeyEvent.KEYCODE_BACK)
		        		return false;
		        	
		        	if (keyCode == KeyEvent.KEYCODE_DEL)
		        		return false;
		        	
					program.getActivity().onKeyDown(keyCode, keyevent);
				}

				return false;
			}
		});
	    layout.setFocusable(false);
	    
		// Top, Left, Width and Height are parsed with Integer.parseInt, so text that is not a
		// whole number throws NumberFormatException; empty or missing values keep the default of
		// 0.
		if (parameters != null)
		{
			String value = (String)parameters.get("Top");
			
			if (value != null && value.length() > 0)
				top = Integer.parseInt(value);
			
			value = (String)parameters.get("Left");
			
			if (value != null && value.length() > 0)
				left = Integer.parseInt(value);
			
			value = (String)parameters.get("Width");
			
			if (value != null && value.length() > 0)
				width = Integer.parseInt(value);
			
			value = (String)parameters.get("Height");
			
			if (value != null && value.length() > 0)
				height = Integer.parseInt(value);
			
			value = (String)parameters.get("Orientation");
			
			if (value != null && value.length() > 0)
			{
				// Any Orientation value other than Landscape, in any letter case, leaves portrait
				// true.
				if (value.compareToIgnoreCase("Landscape") == 0)
					portrait = false;
			}
			value = (String)parameters.get("ShortClickEdit");
			
			if (value != null && value.length() > 0)
			{
				// Only the text true, in any case, turns short-click editing on; any other
				// non-empty value turns it off.
				if (value.equalsIgnoreCase("true"))
					shortClickEdit = true;
				else
					shortClickEdit = false;
			}
			
			// Hide and Seats can only be switched on here; missing or other values leave them
			// false.
			value = (String)parameters.get("Hide");
			if ((value != null) && (value.length() > 0))
			{
				if(value.equalsIgnoreCase("true"))
					hide = true;
			}
			value = (String)parameters.get("Seats");
			if ((value != null) && (value.length() > 0))
			{
				if(value.equalsIgnoreCase("true"))
					useSeats = true;
			}
			
			
			background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
			
			Font font = program.getFont("NORMAL", "ORDER_VIEW");
			Font fontSmall = program.getFont("NORMAL", "ORDER_VIEW_SMALL");
			Font saveLoadsize = program.getFont("NORMAL", "SAVE_LOAD_ORDER_BUTTON");
			
			// Font sizes are cast to int, so a size of 14.5 becomes 14; smallFontSize is a float
			// field but holds the cut value.
			fontSize = (int) font.size;
			smallFontSize = (int) fontSmall.size;
			saveLoadOrderFontSize = (int) saveLoadsize.size;
			typeface = font.typeface;
			
			Paint textPaint = new Paint();
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.BLACK);
			textPaint.setAntiAlias(true);
			// The paint matches how footer labels are drawn, so its measurements give icon sizes
			// that fit the footer.
			TextPaint drawTextPaint = new TextPaint(textPaint);
			drawTextPaint.setTextAlign(Paint.Align.LEFT);
			drawTextPaint.setTypeface(typeface);
			drawTextPaint.setTextSize(smallFontSize);

			// First pass: textHeight briefly holds the label's measured width, rounded with +0.5,
			// and serves only as the wrap width for the StaticLayout.
			textHeight = (int)Math.round(StaticLayout.getDesiredWidth("Order Id:", drawTextPaint) + 0.5f);
			

			StaticLayout textLayout = new StaticLayout("Order Id:", drawTextPaint, textHeight, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

			// Second pass: the layout's height for that one line replaces it, giving the footer's
			// line height, which is used for the fired icon and the header widths.
			textHeight = textLayout.getHeight();
			
			// The icon is requested as wide as the line height and 80% of it tall; a 40-pixel line
			// gives 40x32.
			int imageWidth = (int) Math.round(textHeight*1);
			int imageHeight = (int) Math.round(textHeight*0.8);
			
			orderFiredDrawable = program.getGraphicImage("ORDER_FIRED", imageWidth, imageHeight,"");
			
			// main fills the activity's content area, and showCurrentOrder places the order panel
			// inside it with margins.
			program.addContentView(main, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
		}
		
		
		showCurrentOrder();
	}
	/**
	 * Height in pixels of one line of small footer text, set in initialize; it stays 0 without
	 * parameters.
	 */
	int textHeight = 0;
	
	/**
	 * Fired-order graphic from program.getGraphicImage; FooterView casts it to BitmapDrawable.
	 */
	Drawable orderFiredDrawable = null;
	
	/**
	 * The order being shown, refreshed from program.currentOrder on each rebuild and in
	 * addLineItemsSeats.
	 */
	Order currentOrder = null;
	
	/**
	 * Removes the choice through program, then asks program to refresh the order display.
	 */
	public void removeChoice(LineItem lineItem, LineChoice choice)
	{
		program.removeChoice(lineItem, choice);
		
		program.viewCurrentOrder();
	}
	/**
	 * One row for a single chosen option of a line item: the option text followed by an X box that
	 * asks program to confirm removing that choice from its line item.
	 */
	class ChoiceView extends LinearLayout
	{
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		
		TextView description = null;
		TextView xButton = null;
		
		public ChoiceView(Context c, LineItem parent, LineChoice selections)
		{
			super(c);
			description = new TextView(c);
			lineItem = parent;
			choice = selections;
			xButton = new TextView(c);
			// The X handler uses this row's lineItem and choice, and removal goes through
			// program.askRemoveChoice.
			xButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					program.askRemoveChoice(lineItem, choice);
				}
			});
		}
		/**
		 * Adds both child views, so it is called once after construction.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int color)
		{
			LinearLayout.LayoutParams lp;
			// Weights of 1.5 and 0.01 give almost all spare width to the description, which leaves
			// the X box at its wrapped width.
			lp  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	    	lp.weight = (float)1.5;
	    	addView(description, lp);
			description.setText(text);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(0, 0, 20, 0);
			description.setGravity(Gravity.RIGHT);
			int xId = program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
			lp  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	    	lp.weight = (float)0.01;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100,100,100));
			xButton.setTextColor(Color.WHITE);
			addView(xButton, lp);
		}
		/**
		 * Choice rows are light gray or white according to even, whatever colours are configured
		 * for item rows.
		 */
		public void setColor()
		{
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
		/**
		 * Drops the text view references before showCurrentOrder removes the rows.
		 */
		public void clearFields()
		{
			description = null;
			xButton = null;
		}
	}
	/**
	 * A vertical row for one line item: a line with the total followed by the description, then
	 * optional lines for unit price with quantity and for original price. Text colour starts from
	 * the return, group-item or normal setting; setColor, which every builder calls right after
	 * construction, then resets all text to black or red.
	 */
	class LineItemView extends LinearLayout
	{
		public LineItem lineItem = null;
		TextView description = null;
		TextView total = null;
		TextView quantityText = null;
		TextView originalText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		
		public LineItemView(Context c, LineItem item)
		{
			super(c);
			int color = program.getTextColor("FOOD_SERVICE_ORDER");
			
			if (program.getReturnCheckMode())
				color = program.getTextColor("FOOD_SERVICE_ORDER_RETURN");
			else
				color = program.getTextColor("FOOD_SERVICE_ORDER");
			
			// Two decimals with a leading minus for negatives; -3.5 prints as -3.50 and 12 as
			// 12.00.
			decimal = new DecimalFormat("####0.00;-####0.00");

			setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());
			description = new TextView(c);
			total = new TextView(c);
			lineItem = item;
			
			// A line with a positive masterItem whose master is a bundle is part of that bundle;
			// it gets the group colour and a wider right margin.
			if (lineItem != null && (lineItem.masterItem > 0) && (program.masterIsBundle(lineItem.masterItem)))
                isGroupItem = true;

            if (isGroupItem)
                color = program.getTextColor("FOOD_SERVICE_ORDER_GROUP_ITEM");
			
			description.setText(lineItem.itemDescription);
			description.setTextColor(color);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.RIGHT);
			total.setGravity(Gravity.LEFT);
			
			// The VAT-inclusive amount is shown when it differs from zero by more than 0.0001 in
			// either direction; otherwise the plain total is shown.
			if (item.vatGross > 0.0001 || item.vatGross < -0.0001) 
			{
				total.setText(decimal.format(item.vatGross));
			}
			else 
			{
				total.setText(decimal.format(item.total));
			}
			
			//SetUp and style total TExtview
			total.setTextColor(color);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			
			// Outside return-check mode, loyalty-redeemable items get a separate colour for the
			// total.
			if(lineItem.loyaltyRedeemable && program.getReturnCheckMode() == false)
			{
		
				total.setTextColor(program.getTextColor("FOOD_SERVICE_ORDER_LOYALTY"));
			
			}
			else
			{
				total.setTextColor(color);
			}
			
			
			//Set up layout parameters for total TextView
			LinearLayout.LayoutParams totalLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.10);
			totalLayout.gravity = Gravity.LEFT;
			totalLayout.setMargins(4, 0, 0, 0);
			
			//Set up layout parameters for description TextView
			LinearLayout.LayoutParams descLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 9);
			descLayout.gravity = Gravity.RIGHT;
            if (isGroupItem)
                descLayout.setMargins(0, 0, 10, 0);
			else
			    descLayout.setMargins(0, 0, 5, 0);


			TextView t = new TextView(c);
	        t.setBackgroundColor(Color.GRAY);
	        t.setTextColor(Color.DKGRAY);
	        t.setText(program.getLiteral("Edit"));
	        LinearLayout.LayoutParams editLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 9);
	        editLayout.gravity = Gravity.RIGHT;

			//Add views to container layout in proper order
			descriptionPanel.addView(total, totalLayout);
			descriptionPanel.addView(description, descLayout);
			addView(descriptionPanel);
			
			// Quantities of exactly 1 or -1 get no unit-price line; all other quantities,
			// including fractions, get one.
			if ((item.quantity == -1) || (item.quantity == 1))
			{
				// positive or negative 1.... do not show
			}
			else
			{
				quantityText = new TextView(program.getContext());
				// The unit price is the shown amount divided by quantity: a vatGross of 12 for
				// quantity 3 prints "4.00 @ 3". Only a positive vatGross is used here; otherwise
				// total is divided instead.
				double vatRate = 0.0;
								
				if (item.vatGross > 0.0001)
					vatRate = item.vatGross / item.quantity;
				else
					vatRate = item.total / item.quantity;
					
				quantityText.setText(decimal.format(vatRate) + " "+program.getLiteral("@") + " " + item.quantity);
				quantityText.setTextColor(color);
				quantityText.setTextSize(fontSize);
				quantityText.setTypeface(typeface);
				quantityText.setEllipsize(TruncateAt.END);
				quantityText.setSingleLine(true);
					
				LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 9);
				quantityParams.gravity = Gravity.CENTER;
					
				addView(quantityText, quantityParams);
					
			}
         
			// See if it's a bundle item
            boolean isBundleItem = false;
            
            if ((lineItem.masterItem > 0) && (program.masterIsBundle(lineItem.masterItem)))
                isBundleItem = true;

            // Savings per unit is originalPrice minus the unit price; an original price of 5.00
            // with a vatGross of 8.00 for 2 units gives 1.00.
            double savingsPerItem = 0.0;
			if (item.vatGross > 0.0001)
			    savingsPerItem = item.originalPrice - item.vatGross / item.quantity;
			else
			    savingsPerItem = item.originalPrice - item.total / item.quantity;
			
			// The original-price line is shown in two cases: a VAT-priced item that is neither a
			// bundle nor part of one and saves more than 0.01 per unit, or a bundle part with a
			// non-empty compReason. In every other case nothing is added.
			if (!((item.vatGross > 0.0001) && (savingsPerItem > 0.01) && (!lineItem.isBundle) && (!isBundleItem)) && !((isBundleItem) && (!lineItem.compReason.isEmpty())))
			{
			}
			else
			{
			    originalText = new TextView(program.getContext());
				originalText.setText("   " + program.getLiteral("Original price") + " " + decimal.format(item.originalPrice));
				originalText.setTextColor(color);
				originalText.setTextSize(fontSize);
				originalText.setTypeface(typeface);
				originalText.setEllipsize(TruncateAt.END);
				originalText.setSingleLine(true);
					
				LinearLayout.LayoutParams originalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 9);
				originalParams.gravity = Gravity.CENTER;

				addView(originalText, originalParams);
			}
		}
		
		/**
		 * Sets the background by priority: a selected row first; then, in seat mode, the single
		 * even-row colour for every row; otherwise the colour by even, where true picks ROW_ODD.
		 * Text colours are then reset through setTextColor.
		 */
		public void setColor()
		{
			if (selected)
			{
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
				setTextColor();
				return;
			}
			
			if(useSeats)
			{
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
				setTextColor();
				return;
				
			}
			
			if (even)
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_ODD"));
			else
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
			
			if (selected)
			{
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
			}
			
			setTextColor();
		}
		
		
		/**
		 * All text turns red in return-check mode or for a negative quantity and black otherwise;
		 * this replaces the colours set in the constructor, including the loyalty colour.
		 */
		public void setTextColor()
		{
			int color = Color.BLACK;
			
			if (program.getReturnCheckMode() || lineItem.quantity < 0.0)
				color = Color.RED;
			
			if (description != null)
				description.setTextColor(color);
			
			if (total != null)
				total.setTextColor(color);
			
			if (quantityText != null)
				quantityText.setTextColor(color);
			
			if (originalText != null)
				originalText.setTextColor(color);
		}
		
		
		/**
		 * Drops the text view references before showCurrentOrder removes the rows.
		 */
		public void clearFields()
		{
			description = null;
			total = null;
			quantityText = null;
			originalText = null;
		}
	}
	/**
	 * Builds flat rows from a copy of the order's items, in the order that
	 * program.sortMasterLineItems returns. Each visible item is followed by one ChoiceView for
	 * each of its choices.
	 */
	public void addLineItems() 
	{
		Vector lineitems = new Vector<LineItem>(currentOrder.lineItems);

		lineitems = program.sortMasterLineItems(lineitems);
        
		int size = lineitems.size();
		
		LinearLayout.LayoutParams descLayout = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
		descLayout.rightMargin = 0;
		descLayout.leftMargin = 0;
		
		for (int loop = 0; loop < size; loop++)
		{
			// Each row works on a new LineItem parsed from the source item's XML, and that copy is
			// what the edit and loyalty handlers receive.
			final LineItem lineItem = new LineItem(((LineItem)lineitems.get(loop)).toXml());
			
			if (lineItem.doNotPrint == true && lineItem.status.equals("V"))
				continue;

			LineItemView itemView = new LineItemView(program, lineItem);
			itemView.setFocusable(false);
			itemView.even = even;
			
			// Selection is decided by reference identity with program.getCurrentLine().
			if (lineItem == program.getCurrentLine())
				itemView.selected = true;
			
			even = ! even;
			itemView.setColor();
			// With shortClickEdit on, an uncomped loyalty-redeemable item opens the loyalty
			// prompt; any other item becomes the only highlighted row and is opened for editing.
			itemView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					if (shortClickEdit)
					{
					    if (lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
					    {
					        program.askRedeemLoyalty(lineItem);
					    }
					    else
					    {
    						clearHighlights();
    						itemView.selected = true;
    						itemView.setColor();
    						program.editLineItem(lineItem);
					    }
					}
					else
					{
						if (hide)
						{
							main.setVisibility(View.INVISIBLE);
							program.hideOrderView();
						}
					}
				}
			});
			
			// A long press opens the remove-items screen for this item's id and highlights the
			// row; returning true stops the short-click handler from also running.
			itemView.setOnLongClickListener(new OnLongClickListener()
			{
				public boolean onLongClick(View v) 
				{
					program.showSelectRemoveItemsScreen(lineItem.itemId);
					clearHighlights();
					itemView.selected = true;
					itemView.setColor();
					return true;
				}
			});

			layout.addView(itemView, descLayout);
			
			// Choice rows continue the shared shading and use black text; tapping one only hides
			// the panel when hide is set.
			if (lineItem.choices != null)
			{
				int size2 = lineItem.choices.size();
				LineChoice choice = null;

				for (int loop2 = 0; loop2 < size2; loop2++)
				{
					choice = (LineChoice)lineItem.choices.get(loop2);
					ChoiceView cv = new ChoiceView(program, lineItem, choice);
					cv.even = even;
					even = ! even;
					cv.setColor();
					cv.setText("    "+ choice.text, fontSize, typeface, Color.BLACK);
					
					cv.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v) 
						{
							if (hide)
							{
								main.setVisibility(View.INVISIBLE);
								program.hideOrderView();
							}
						}
					});

					layout.addView(cv, descLayout);
				}
			}
		}
		
		
		
		
	}
	
	/**
	 * Builds the seat-grouped view: a Table header, then, for each seat from 1 up to the seat of
	 * the last item, a header followed by that seat's items and choices, then headers for any
	 * remaining guests. Items are ordered by SeatSort and then by program.sortMasterLineItems.
	 * rowCounter holds the child index of the next row, so seatHeaders records where each header
	 * sits for addLine.
	 */
	public void addLineItemsSeats() 
	{
		
		// Each entry starts at -1, meaning no header.
		seatHeaders = new int [100];
		for(int s = 0; s < 100; s++)
			seatHeaders[s] = -1;
		currentOrder = program.currentOrder;
		// Copies the item list so sorting does not reorder the order's own list; sort serves as
		// the seat number, with 0 for the table.
		Vector lineitems = new Vector<LineItem>(currentOrder.lineItems);

		Collections.sort(lineitems, new SeatSort());

		lineitems = program.sortMasterLineItems(lineitems);
        
		int size = lineitems.size();
		
		LinearLayout.LayoutParams descLayout = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
		descLayout.rightMargin = 0;
		descLayout.leftMargin = 0;
		int color;
        
		int rowCounter = 0;
		TextView tableRow = new TextView(program);
		// The table header is always child 0; its text is yellow when the current seat is 0, and a
		// tap sets the seat back to 0 and refreshes.
		int headerColor = Color.rgb(140, 190, 250);
		tableRow.setBackgroundColor(headerColor);
		tableRow.setText(program.getLiteral("Table"));
		tableRow.setTypeface(typeface);
		tableRow.setTextSize(fontSize);
		
		if(program.seatNumber == 0)//current seatnumber for person ordering
			tableRow.setTextColor(Color.YELLOW);
		else
			tableRow.setTextColor(Color.BLACK);
		
		seatHeaders[0] = 0;// Table header is the first row
		
		tableRow.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				
				program.seatNumber = 0;
				program.viewCurrentOrder();
				
			}
		});
		
		layout.addView(tableRow,descLayout);
		// highestSeat counts how often the sort value changes from the one before, starting from
		// 0; sorts of 0, 2, 2, 5 give 2.
		int lastSort = 0;
		int currentSeat = 0;
		int highestSeat = 0;
		
		rowCounter++;
		for (int loop = 0; loop < size; loop++)
		{
			final LineItem lineItem = (LineItem)lineitems.get(loop);
			
			if (lineItem.sort != lastSort)
			{
				highestSeat++;
				lastSort = lineItem.sort;
			}
			
			// Add headers up to this item's seat
			while (lineItem.sort > currentSeat) 
			{
				currentSeat++;
				TextView seatRow = new TextView(program);

				if(program.seatNumber == currentSeat)
					seatRow.setTextColor(Color.YELLOW);
				else
					seatRow.setTextColor(Color.BLACK);
				seatRow.setBackgroundColor(Color.CYAN);
				seatRow.setText(program.getLiteral("Seat")+ " " +currentSeat);
				
				seatRow.setBackgroundColor(headerColor);
				seatRow.setTypeface(typeface);
				seatRow.setTextSize(fontSize);

				// The seat number is stored in the view's tag, so the shared handler knows which
				// seat to select.
				seatRow.setTag(new Integer(currentSeat));
				
				seatRow.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
                        Integer newSeat = (Integer) v.getTag();
						program.setSeat(newSeat);
						program.viewCurrentOrder();
					}
				});
				
				seatHeaders[currentSeat] = rowCounter;
				layout.addView(seatRow, descLayout);
				rowCounter++;
			}
			
			// Voided doNotPrint items are skipped only after their seat headers are added, so a
			// seat that holds only such items still gets a header.
			if ((lineItem.doNotPrint == true && lineItem.status.equals("V")))
				continue;

			LineItemView itemView = new LineItemView(program, lineItem);
			itemView.setFocusable(false);
			itemView.even = even;
			
			if (lineItem == program.getCurrentLine())
				itemView.selected = true;
			
			even = ! even;
			itemView.setColor();
			// In seat mode a short tap with shortClickEdit on always edits the item, with no
			// loyalty check.
			itemView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					if (shortClickEdit)
					{
						clearHighlights();
						itemView.selected = true;
						itemView.setColor();
						program.editLineItem(lineItem);
					}
					else
					{
						if (hide)
						{
							main.setVisibility(View.INVISIBLE);
							program.hideOrderView();
						}
					}
				}
			});
			
			// A long press here shows the loyalty prompt for uncomped redeemable items and
			// otherwise highlights and edits the row; the flat list opens the remove screen
			// instead.
			itemView.setOnLongClickListener(new OnLongClickListener()
			{
				public boolean onLongClick(View v) 
				{
					if (lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
					{
						// Comp line item
						program.askRedeemLoyalty(lineItem);
					}
					else
					{
					    clearHighlights();
					    itemView.selected = true;
					    itemView.setColor();
					    program.editLineItem(lineItem);
					}

					return true;
				}
			});
			

			layout.addView(itemView, descLayout);
			rowCounter++;
			
			if (lineItem.choices != null)
			{
				int size2 = lineItem.choices.size();
				LineChoice choice = null;

				for (int loop2 = 0; loop2 < size2; loop2++)
				{
					choice = (LineChoice)lineItem.choices.get(loop2);
					ChoiceView cv = new ChoiceView(program, lineItem, choice);
					cv.even = even;
					even = ! even;
					cv.setColor();
					// Choice text is red in return-check mode and black otherwise.
					if(program.getReturnCheckMode() )
						color = Color.RED;
					else
						color = Color.BLACK;
					cv.setText("    "+ choice.text, fontSize, typeface, color);
					cv.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v) 
						{
							if (hide)
							{
								main.setVisibility(View.INVISIBLE);
								program.hideOrderView();
							}
						}
					});

					layout.addView(cv, descLayout);
					rowCounter++;
				}
			}
			
		}
		
		// Add headers for the remaining guests' seats
		while(currentSeat < program.currentOrder.guestCount)
		{
			currentSeat++;
			TextView seatRow = new TextView(program);
			seatRow.setBackgroundColor(headerColor);
			seatRow.setText(program.getLiteral("Seat")+ " " +currentSeat);
			seatRow.setTypeface(typeface);
			seatRow.setTextSize(fontSize);
			
			if(program.seatNumber == currentSeat)
				seatRow.setTextColor(Color.YELLOW);
			else
				seatRow.setTextColor(Color.BLACK);

			seatRow.setTag(new Integer(currentSeat));
			
			seatRow.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
                    Integer newSeat = (Integer) v.getTag();
					program.setSeat(newSeat);
					program.viewCurrentOrder();
				}
			});
			
			seatHeaders[currentSeat] = rowCounter;
			layout.addView(seatRow, descLayout);
			rowCounter++;
		}
		// guestCount is raised to highestSeat when that is larger, so a rebuild can change the
		// order's stored guest count.
		if(program.currentOrder.guestCount < highestSeat)
			program.currentOrder.guestCount = highestSeat;
		
		for(int u = rowCounter; u < 100; u++)
			seatHeaders[u] = -1;
	}
	
	/**
	 * Deselects and recolours every item row, leaving choice rows and headers unchanged. It also
	 * steps even, but each row takes its shade from its own even field, not from this pass.
	 */
	public void clearHighlights()
	{
		even = false;
		int count = layout.getChildCount();
		
		for (int loop = 0; loop < count; loop++)
		{
			View tables = layout.getChildAt(loop);
			
			// The exact-class test matches LineItemView rows only.
			if (tables.getClass() == LineItemView.class)
			{
				LineItemView lineItemView = (LineItemView)tables;
				lineItemView.selected = false;
				lineItemView.setColor();
				even = ! even;
			}
		}
	}
	
	/**
	 * Shows the panel again after it was hidden and raises main above the other content views.
	 */
	public void bringToFront() 
	{
		main.setVisibility(View.VISIBLE);

		main.bringToFront();
		
	}

	/**
	 * This hook and the ones after it have empty bodies, so price, quantity, tax and description
	 * edits made through the base interface do not change this display.
	 */
	@Override
	public void changeCurrentPrice() 
	{
		
	}

	@Override
	public void clearTempLine() 
	{
		
	}

	@Override
	public void continueEditing() 
	{
		
	}

	@Override
	public void editItemDescription() 
	{
		
	}

	@Override
	public void resetPreviousPrice() 
	{
		
	}

	@Override
	public void setPrice(double a) 
	{
		
	}

	@Override
	public void setQuantity(double a) 
	{
		
	}

	@Override
	public void setTax() 
	{
		
	}

	@Override
	public void setTotalViewHeight(int a) 
	{
		
	}
	
	/**
	 * Orders line items by ascending sort value and returns 0 for equal values; Collections.sort
	 * is stable, so items within one seat keep their earlier order. Objects whose exact class is
	 * not LineItem compare as equal.
	 */
	class SeatSort implements Comparator
	{
		
		public int compare(Object o1, Object o2) 
		{
			int returnValue = 0;
			
			if (o1.getClass() != LineItem.class || o2.getClass() != LineItem.class)
				return 0;
			
			LineItem formatA = (LineItem)o1;
			LineItem formatB = (LineItem)o2;			
			
			if (formatA.sort > formatB.sort)
				returnValue = 1;
			
			
			if (formatA.sort < formatB.sort)
				returnValue = -1;
			
			
			return returnValue;
		}
		
	};
	
	class FooterView extends LinearLayout
	{
		/**
		 * By default the button is a tenth of viewHigh; a positive quickbar height from program
		 * replaces that.
		 */
		int buttonHigh = (int) (viewHigh/10);
		
		/**
		 * Builds up to four stacked parts: a header line with order id, fired icon and customer; a
		 * discount line when there is an order with discount text; a line with table, server, seat
		 * and guests; and a full-width save or load button. It reads program.currentOrder each
		 * time it is built.
		 */
		public FooterView(Context context)
		{
			super(context);
			
			setOrientation(LinearLayout.VERTICAL);
			
			int buttonHeight = program.getQuickbarHeight();
			
			if (buttonHeight > 0)
				buttonHigh = buttonHeight;
			
			LinearLayout headerPanel = new LinearLayout(program.getContext());
			LinearLayout discountPanel = new LinearLayout(program.getContext());
			LinearLayout serverPanel = new LinearLayout(program.getContext());
			
			headerPanel.setOrientation(LinearLayout.HORIZONTAL);
			discountPanel.setOrientation(LinearLayout.HORIZONTAL);
			serverPanel.setOrientation(LinearLayout.HORIZONTAL);
			
			headerPanel.setBackgroundColor(background);
			discountPanel.setBackgroundColor(background);
			serverPanel.setBackgroundColor(background);
			
			LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams( viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderLayoutParams.gravity = Gravity.LEFT;
			
			// Half the width minus 80% of the line height, which leaves room for the fired icon on
			// the same line.
			LinearLayout.LayoutParams orderLayoutParams2 = new LinearLayout.LayoutParams( (viewWide / 2) - (int) Math.round(textHeight*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			orderLayoutParams2.gravity = Gravity.RIGHT;
			
			LinearLayout.LayoutParams customerLayoutParams = new LinearLayout.LayoutParams( viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			customerLayoutParams.gravity = Gravity.LEFT;
			
			LinearLayout.LayoutParams customerLayoutParams2 = new LinearLayout.LayoutParams( viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			customerLayoutParams2.gravity = Gravity.RIGHT;
			
			LinearLayout.LayoutParams serverLayoutParams = new LinearLayout.LayoutParams( viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			serverLayoutParams.gravity = Gravity.LEFT;
			
			LinearLayout.LayoutParams serverLayoutParams2 = new LinearLayout.LayoutParams( viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			serverLayoutParams2.gravity = Gravity.RIGHT;
			
			TextView orderId = new TextView(context);
			orderId.setTextColor(Color.BLACK);
			orderId.setTypeface(typeface);
			orderId.setTextSize(smallFontSize);
			orderId.setPadding(10, 0, 2, 1);
			orderId.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			// Shows the Order Id: literal followed by the id, or just the label when there is no
			// id.
			if (program.currentOrder != null && program.currentOrder.orderId != null && program.currentOrder.orderId.length() != 0)
				orderId.setText(program.getLiteral("Order Id:") + " " + program.currentOrder.orderId);
			else
				orderId.setText(program.getLiteral("Order Id:") + " ");
			
			headerPanel.addView(orderId, orderLayoutParams2);
			
			// Icon shown when the order has been fired
			ImageView icon = new ImageView(program.getContext());
			icon.setScaleType(ScaleType.FIT_CENTER);
			// The cast requires the fired graphic to be a BitmapDrawable; the icon is INVISIBLE
			// rather than removed, so the header line keeps the same spacing whether or not the
			// order was fired.
			icon.setImageBitmap(((BitmapDrawable)orderFiredDrawable).getBitmap());
			
			int height = textHeight;
			
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Math.round((float) height*0.8f),
					Math.round((float) height*1f));

			imageParams.setMargins(0, 0, 0, 0);
			
			if (program.currentOrder != null && program.currentOrder.orderFired)
				icon.setVisibility(VISIBLE);
			else
				icon.setVisibility(INVISIBLE);
			
			headerPanel.addView(icon, imageParams);
			
			DecimalFormat currency = new DecimalFormat("####0.00;-####0.00");
			DecimalFormat spec = new DecimalFormat("##0.0");
			
			
			TextView customerText = new TextView(context);
			customerText.setTextColor(Color.BLACK);
			customerText.setTypeface(typeface);
			customerText.setTextSize(smallFontSize);
			customerText.setPadding(0, 0, 10, 1);
			String allCust = "";
			if (program.currentOrder != null)
			{
				String orderNumber = "";
				
				
				if (program.currentOrder.customer != null)
				{
					String custInfo = program.getLiteral("Customer:") + " ";
					
					// The customer name comes from the first non-empty of company name, contact,
					// first and last name, and code, tried in that order.
					String custName = program.currentOrder.customer.companyName.trim();
					
					if (custName == null || custName.length() == 0)
						custName = program.currentOrder.customer.contact.trim();
					
					if (custName == null || custName.length() == 0)
						custName = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();
					
					if (custName == null || custName.length() == 0)
						custName = program.currentOrder.customer.code;
					
					custInfo += custName + "  ";
					orderNumber = custInfo;
					allCust = custInfo;
				}
				customerText.setText(orderNumber);
			}
			customerText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			customerText.setBackgroundColor(background);
			LinearLayout.LayoutParams order = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			order.gravity = Gravity.TOP;
			
			
			// The customer text is added only when the order has a customer.
			if (!allCust.isEmpty())
				headerPanel.addView(customerText, orderLayoutParams);
			addView(headerPanel,order);
			
			//add discount here
			if (program.currentOrder != null)
			{
				
				TextView discountBlanktext = new TextView(context);
				discountBlanktext.setBackgroundColor(Color.TRANSPARENT);
				discountBlanktext.setText("");
				discountBlanktext.setPadding(0, 2, 10, 0);
				
				TextView discoText = new TextView(context);
				discoText.setTextColor(Color.BLACK);
				discoText.setTypeface(typeface);
				discoText.setTextSize(smallFontSize);
				discoText.setPadding(0, 2, 10, 0);
				discoText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				String discountFooterText = program.getDiscountFooterText();
				
				// The discount line, with a blank spacer, appears only when program returns
				// non-empty discount text.
				if (!discountFooterText.isEmpty())
				{
					
					discoText.setText(discountFooterText);
					discountPanel.addView(discountBlanktext, customerLayoutParams2);
					discountPanel.addView(discoText, customerLayoutParams);
					order.gravity = Gravity.TOP;
					addView(discountPanel, order);
				}
				
			}
			
			User user = program.getCurrentUser();
			
			String userId = "";
			
			if (program.currentOrder != null)
				userId = program.currentOrder.user;
			
			// When the order's user is an empty string, the logged-in user's id is used instead.
			if (userId != null && userId.length() == 0)
			{
				if (user != null)
					userId = user.id;
			}
			
			String seatNo = "";
			// The seat part appears only when a seat above 0 is selected.
			if(program.seatNumber > 0)
			{
				seatNo = program.getLiteral("Seat:")+" "+program.seatNumber;
			}
			// The table shows the literal and the table name when there is one, else just the
			// literal; guests show the count when it is positive, the bare label when it is
			// negative, and nothing when it is 0 or there is no order.
			String table = (program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0) ? program.getLiteral("Table:") + " " + program.currentOrder.table + " " : program.getLiteral("Table:");
            String guestLabel = program.getLiteral("Guests:");
            String guestsText = (program.currentOrder != null && program.currentOrder.guestCount != 0) ? ((program.currentOrder.guestCount > 0) ? guestLabel + " " + program.currentOrder.guestCount : guestLabel) : "";
			
			TextView tableText = new TextView(context);
			tableText.setTextColor(Color.BLACK);
			tableText.setTypeface(typeface);
			tableText.setTextSize(smallFontSize);
			tableText.setPadding(10, 0, 2, 0);
			tableText.setText(table);
			tableText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			tableText.setBackgroundColor(background);
			
			serverPanel.addView(tableText, serverLayoutParams2);
			
			TextView server = new TextView(context);
			server.setTextColor(Color.BLACK);
			server.setTypeface(typeface);
			server.setTextSize(smallFontSize);
			server.setPadding(0, 0, 10, 0);
			server.setText(program.getLiteral("Server:") +" "+ userId +" "+ seatNo +" "+ guestsText);
			server.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			server.setBackgroundColor(background);
			
			serverPanel.addView(server, serverLayoutParams);
			order.gravity = Gravity.TOP;
			addView(serverPanel,order);
			
			Button b = new Button(context);
			LinearLayout.LayoutParams buttonH = new LinearLayout.LayoutParams(viewWide, buttonHigh);
			this.setPadding(0, 0, 0, 0);
			
			// The label is chosen when the footer is built: save-and-send when there is an order,
			// load otherwise.
			String buttonLabel = (program.currentOrder != null) ? program.getLiteral("Save (and send)") : program.getLiteral("Load Order");
			b.setText(buttonLabel);
			b.setGravity(Gravity.CENTER);
			b.setTextColor(Color.WHITE);
			b.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_SAVE_ORDER_BUTTON"));
			
			addView(b, buttonH);
			
			b.setFocusable(false);
			b.setTextSize(saveLoadOrderFontSize);
			
			// currentOrder is checked again at tap time, so the action follows the order present
			// at that moment: save through saveCurrentOrderWithId(false), or load an order.
			b.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					if (program.currentOrder != null)
						program.saveCurrentOrderWithId(false);
					else
						program.loadOrder();
				}
			});
		}
		
	}
	
}
