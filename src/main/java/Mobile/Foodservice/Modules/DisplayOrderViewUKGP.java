/*
 * Shows the current order as an Android panel. The panel has a scrolling list of line-item rows,
 * each followed by its choice rows, and can group rows under table and seat headers. Below the
 * list sits a footer with order details and a save or load button. initialize reads placement and
 * behaviour from a properties table, creates the container views, measures the footer text and
 * attaches the panel to the activity. It then calls showCurrentOrder, which clears and rebuilds
 * every row and the footer; addLine later inserts single rows without a rebuild. The views share
 * the alternating-colour flag even, and seatHeaders maps each seat number to the child index of
 * its header so that addLine can insert a row into the right seat. initialize must run before any
 * other method, because it creates main, layout and mainPanel.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class DisplayOrderViewUKGP implements DisplayOrderViewBase
{
	/**
	 * Scroll container around layout; showCurrentOrder creates it once and only empties it on
	 * later rebuilds.
	 */
	ScrollView vertical = null;
	FrameLayout main = null;
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	/**
	 * Percentages of the device screen size read from the Top, Left, Width and Height properties;
	 * showCurrentOrder turns them into the pixel values below.
	 */
	int top = 0, left = 0, width = 0, height = 0;
	/**
	 * Pixel size and position of the panel, recomputed on each showCurrentOrder; every row uses
	 * viewWide as its width.
	 */
	int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	boolean portrait = true;
	int fontSize = 0;
	float smallFontSize = 0;
	int saveLoadOrderFontSize = 0;
	Typeface typeface = null;
	FooterView footer = null;
	/**
	 * Parity for the next row created; each new line or choice row copies it and then flips it, so
	 * adjacent rows alternate background colour.
	 */
	boolean even = true;
	/**
	 * Logo bitmap, loaded once and shown only while no order is open; logoPanel holds it so
	 * addLine can remove it when the first line arrives.
	 */
	BitmapDrawable logo = null;
	LinearLayout logoPanel = null;
	
    AccuPOS program;
    public DisplayOrderViewUKGP(AccuPOS program)
    {
        this.program = program;
    }

    /**
     * These interface methods have empty bodies in this view, so calls to them change nothing.
     */
    public void clearTempLine(){}

    public void setPrice(double price){}
	public void changeCurrentPrice(){}

    public void resetPreviousPrice(){}
	public void setQuantity(double quantity){}

    public void setTotalViewHeight(int viewHeight){}

    public void editItemDescription(){}

    /**
     * When true, a short tap on a line opens it for editing; when false, a short tap only hides
     * the panel, and only if hide is set.
     */
    boolean shortClickEdit = true;
    /**
     * Background colour looked up in initialize and used for the panel, the list and the footer
     * text views.
     */
    int background = 0;
	public void setTax(){}

    public void continueEditing(){}
    
    /**
     * Adds one row for a newly entered item without rebuilding the list. In seat mode it uses
     * seatHeaders to find the header of the next seat. It inserts the row just before that header,
     * so the row becomes the last row of its own seat. The item's sort value is its seat number
     * and must lie between -1 and 98, because sort + 1 is used as an index into the 100-entry
     * array.
     */
    public void addLine(LineItem item)
    {
    	// Voided lines flagged not to print are never shown, matching the filter used when the
    	// whole list is built.
    	if (item.doNotPrint && item.status.equals("V")) return;
    	// The first real line replaces the logo placeholder that showCurrentOrder shows for an
    	// empty panel.
    	if (this.logoPanel != null)
    	{
    		this.layout.removeView(this.logoPanel);
    		this.logoPanel = null;
    	}
    	LinearLayout.LayoutParams lineParms = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParms.rightMargin = 0;
        lineParms.leftMargin = 0;    
    	LineItemView textView = new LineItemView(this.program, item);
	    textView.setFocusable(false);
	    textView.even = this.even;
	    this.even = !this.even;
	    textView.setColor();
    	// showCurrentOrder always replaces seatHeaders with a zero-filled array, so this branch
    	// relies on useSeats, and on addLineItemsSeats having filled the array since then.
    	if (this.useSeats && this.seatHeaders != null)
    	{
    		//Get the header for this item's seat
    		int h = this.seatHeaders[item.sort + 1];
    		// -1 means no later seat has a header, so this seat runs to the end of the list and
    		// the row is appended.
    		if (h == -1)
    		{
    		    layout.addView(textView, lineParms);
    		    this.scrollToBottom();
    		    return;
    		}
    		// The child that currently sits at the insert index is taken before the insert, so
    		// after the insert it is the row just after the new one.
    		View nextChild = layout.getChildAt(h);
    		
    	    layout.addView(textView, h, lineParms);
    	    if (nextChild == null)
    	    	this.scrollToBottom();
    	    else
    	    {
    	    	// Asks the scroll view to bring the row after the new one on screen, so a row
    	    	// inserted mid-list is visible without jumping to the bottom.
    	    	Rect rectangle = new Rect(nextChild.getLeft(), nextChild.getBottom(), nextChild.getWidth(), nextChild.getHeight());
    	    	vertical.requestChildRectangleOnScreen(nextChild, rectangle, true);
    	    }
    	    //Now update the header array
    	    for (int i=item.sort + 1; i<100; i++)
    	    {
    	    	// Every later seat header moves down one child index. For example, with headers at
    	    	// 0 (table), 1 (seat 1) and 4 (seat 2), a seat-1 item goes in at index 4 and seat
    	    	// 2's entry becomes 5. Entries of 0 and -1 are left as they are.
    	    	if (this.seatHeaders[i] > 0)
    	    		this.seatHeaders[i] ++;
    	    }
    	}
	    else
	    {
		    layout.addView(textView, lineParms);
		    this.scrollToBottom();
	    }
    }
    
    /**
     * Removes the selection from every line-item row and recolours it; choice rows and header rows
     * are skipped. Afterwards even reflects the parity of the line-item rows only, and the next
     * row added by addLine takes its colour from that.
     */
    public void clearHighlights()
    {
	    this.even = false;
    	int lineCount = this.layout.getChildCount();
    	for (int i=0;i<lineCount;i++)
    	{
    		View child = this.layout.getChildAt(i);
    		if (child.getClass() == LineItemView.class)
    		{
    			LineItemView item = (LineItemView)child;
    			item.selected = false;
    			item.setColor();
    			this.even = !this.even;
    		}
    	}
    }
    
    /**
     * Builds the flat list of rows for the current order. The order's lines are copied first, so
     * the order's own vector is not reordered, and the copy is passed to
     * program.sortMasterLineItems. Each visible line gets a row followed by one row per choice.
     * Both row kinds share the alternating-colour flag.
     */
    public void addLineItems()
    {
    	Order order = this.program.currentOrder;
        Vector<LineItem> lines = new Vector<LineItem>(order.lineItems);
        Vector<LineItem> master = this.program.sortMasterLineItems(lines);
        final int count = master.size();
        
    	LinearLayout.LayoutParams lineParms = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParms.rightMargin = 0;
        lineParms.leftMargin = 0;    
        
        for (int j=0; j<count; j++)
        {
	    	final LineItem lineItem = (LineItem)master.elementAt(j);

	    	if (lineItem.doNotPrint && lineItem.status.equals("V")) continue;
	    	
	       	LineItemView textView = new LineItemView(this.program, lineItem);
	       	textView.setFocusable(false);
	    	
		    // The current line is found by object identity, not by value, so only the exact
		    // LineItem the program holds is pre-selected.
		    if (textView.lineItem == program.getCurrentLine())
		    	textView.selected = true;
		    
		    //Remember previous color
		    textView.even = this.even;
		    this.even = !this.even;
		    //Alternate the row color
		    textView.setColor();

		    // A final copy is needed so the anonymous listeners below can refer to this row.
		    final LineItemView finalLine = textView;
		    textView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					DisplayOrderViewUKGP view = DisplayOrderViewUKGP.this;
					if (view.shortClickEdit)
					{
						// A line that is not comped but can be redeemed for loyalty asks about
						// redemption instead of opening the editor. This needs compReason to be
						// non-null.
						if (lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
							view.program.askRedeemLoyalty(lineItem);
						else
						{
					    	view.clearHighlights();
					    	finalLine.selected = true;
					    	finalLine.setColor();
					    	view.program.editLineItem(finalLine.lineItem);
						}
					}
					else
						if (view.hide)
						{
							view.main.setVisibility(View.INVISIBLE);
							view.program.hideOrderView();
						}
				}
			});
		    
		    // A long press opens the remove-items screen for this item id and marks the row
		    // selected.
		    textView.setOnLongClickListener(new View.OnLongClickListener()
			{
				public boolean onLongClick(View arg0)
				{
					DisplayOrderViewUKGP view = DisplayOrderViewUKGP.this;
		        	view.program.showSelectRemoveItemsScreen(lineItem.itemId);
		        	view.clearHighlights();
		        	finalLine.selected = true;
		        	finalLine.setColor();
					return true;
				}
			});
		    
		    this.layout.addView(textView, lineParms);
    	
        	// Choice rows follow their line directly and are indented with four spaces. Tapping
        	// one only hides the panel when hide is set; removal goes through the row's X button.
        	if (lineItem.choices != null)
        	{
        		final int choiceCount = lineItem.choices.size();
        		for (int i=0;i<choiceCount;i++)
        		{
    	        	final LineChoice choice = (LineChoice) lineItem.choices.get(i);		        	
        			ChoiceView choiceView = new ChoiceView(this.program, lineItem, choice);
        			
                    choiceView.even = this.even;
                    this.even = !this.even;
                    choiceView.setColor();
        			choiceView.setText("    " + choice.text, this.fontSize, this.typeface, Color.BLACK);
        			
        		    choiceView.setOnClickListener(new View.OnClickListener()
        			{
        				public void onClick(View arg0)
        				{
        					DisplayOrderViewUKGP view = DisplayOrderViewUKGP.this;
        					if (view.hide)
        					{
        						view.main.setVisibility(View.INVISIBLE);
        						view.program.hideOrderView();
        					}
        				}
        			});
        		    
        		    this.layout.addView(choiceView, lineParms);
        		}
        	}
        }
    }

	boolean hide = false;
    boolean useSeats = false;
    int[] seatHeaders = null;
    /**
     * Builds the list grouped by seat. A "Table" header always sits at child index 0. Then, for
     * each seat number from 1 up to the highest seat used and on up to the guest count, a header
     * is followed by that seat's rows. seatHeaders[n] records the child index of seat n's header,
     * and lineRow tracks the next child index as rows are added.
     */
    public void addLineItemsSeats()
    {
    	//seat array has seat number index which points to the row number where that seat starts
    	this.seatHeaders = new int[100];
    	// -1 marks a seat with no header yet; addLine treats it as having no later seat.
    	for (int i=0; i<100; i++)
    		this.seatHeaders[i] = -1;
    	
    	//Sort lines by seat
    	Order order = this.program.currentOrder;
        Vector<LineItem> lines = new Vector<LineItem>(order.lineItems);
        // Orders lines by seat number before the program's own sort; Collections.sort is stable,
        // so lines in the same seat keep their relative order.
        Collections.sort(lines, new SeatSort());
        Vector<LineItem> master = this.program.sortMasterLineItems(lines);
        final int count = master.size();
        
    	LinearLayout.LayoutParams lineParms = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParms.rightMargin = 0;
        lineParms.leftMargin = 0;    
     
        int lastSort = 0;
        int totalSeats = 0;
        int currentSeat = 0;
        int lineRow = 1;
        
        //Create the header row for the whole table
        TextView textView = new TextView(this.program);
        int backgroundColor = Color.rgb(140, 190, 250);
        textView.setBackgroundColor(backgroundColor);
        textView.setText(this.program.getLiteral("Table"));
        textView.setTypeface(this.typeface);
        textView.setTextSize(this.fontSize);
        // Yellow text marks the seat currently selected for new items, with 0 meaning the whole
        // table.
        if (this.program.seatNumber == 0)
        	textView.setTextColor(Color.YELLOW);
        else
        	textView.setTextColor(Color.BLACK);
        
        seatHeaders[0] = 0;
	    textView.setOnClickListener(new View.OnClickListener() 
        {
    		public void onClick(View view) 
    		{
    			// Tapping a header changes the active seat and redraws the whole order through the
    			// program.
    			DisplayOrderViewUKGP.this.program.seatNumber = 0;
    			program.viewCurrentOrder();
    		}
    	});
	    
	    layout.addView(textView, lineParms);
	    
        for (int j=0; j<count; j++)
        {
	    	LineItem lineItem = (LineItem)master.elementAt(j);

	    	// Counts each change in sort value from the previous line, starting from 0. Lines with
	    	// seat 0 are never counted.
	    	if (lineItem.sort != lastSort)
	    	{
	    		totalSeats ++;
	    		lastSort = lineItem.sort;
	    	}

	    	//Create header label for each new seat
	    	while (currentSeat < lineItem.sort)
	    	{
	    		currentSeat ++;
	    		textView = new TextView(this.program);
	    	    if (this.program.seatNumber == currentSeat)
	        		textView.setTextColor(Color.YELLOW);
	        	else
	        		textView.setTextColor(Color.BLACK);
		        textView.setBackgroundColor(Color.CYAN);
	    		textView.setText(this.program.getLiteral("Seat") + " " + currentSeat);
	    		textView.setBackgroundColor(backgroundColor);
	    		textView.setTypeface(typeface);
	    		textView.setTextSize(this.fontSize);
	    		// The seat number travels in the view tag, so one listener shape works for every
	    		// header.
	    		textView.setTag(new Integer(currentSeat));
	     	    textView.setOnClickListener(new View.OnClickListener() 
	        	{
	        		public void onClick(View view) 
	        		{
	        			Integer tag = (Integer)view.getTag();
	        			DisplayOrderViewUKGP.this.program.setSeat(tag.intValue());
	        			program.viewCurrentOrder();
	        		}
	        	});
	    		
	    		this.seatHeaders[currentSeat] = lineRow;
	    		lineRow ++;
	    	    
	    	    layout.addView(textView, lineParms);
	    	}
	    	
	    	// This check comes after the header loop, so a seat whose only lines are hidden voids
	    	// still gets its header.
	    	if (lineItem.doNotPrint && lineItem.status.equals("V")) continue;
	    	
	       	LineItemView lineView = new LineItemView(this.program, lineItem);
	       	lineView.setFocusable(false);
	    	
		    // As in addLineItems, the current line is matched by identity.
		    if (lineView.lineItem == program.getCurrentLine())
		    	lineView.selected = true;
		    
		    //Remember previous color
		    lineView.even = this.even;
		    this.even = !this.even;
		    //Alternate the row color
		    lineView.setColor();

		    final LineItemView finalLine = lineView;
		    // In seat mode a short tap edits directly, without the loyalty check; the loyalty
		    // prompt is on the long press instead.
		    finalLine.setOnClickListener(new View.OnClickListener() 
		    {
	    	    public void onClick(View view) 
	        	{
	    	    	DisplayOrderViewUKGP view2 = DisplayOrderViewUKGP.this;
	    	    	if (view2.shortClickEdit)
	    	    	{
	    		    	view2.clearHighlights();
	    		    	finalLine.selected = true;
	    		    	finalLine.setColor();
	    		    	view2.program.editLineItem(finalLine.lineItem);	    	    		
	    	    	}
	    	    	else
	    	    		if (view2.hide)
	    	    		{
	    	    			view2.main.setVisibility(View.INVISIBLE);
	    	    			view2.program.hideOrderView();
	    	    		}
	    	    }
	    	});
		    
		    finalLine.setOnLongClickListener(new View.OnLongClickListener() 
		    {
		    	public boolean onLongClick(View view) 
		    	{
		    		DisplayOrderViewUKGP view2 = DisplayOrderViewUKGP.this;
		    		if (lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
		    		{
		    			view2.program.askRedeemLoyalty(lineItem);
		    			return true;
		    		}
		    		
		    	    view2.clearHighlights();
			    	finalLine.selected = true;
			    	finalLine.setColor();
			    	view2.program.editLineItem(finalLine.lineItem);
		    		return true;
		    	}
		    });

  		    layout.addView(lineView, lineParms);
    		// lineRow must advance once for every child added so that the indices in seatHeaders
    		// stay equal to child positions.
    		lineRow ++;

        	if (lineItem.choices != null)
        	{
        		int choiceCount = lineItem.choices.size();
        		for (int i=0;i<choiceCount;i++)
        		{
    	        	final LineChoice choice = (LineChoice) lineItem.choices.get(i);		        	
        			ChoiceView choiceView = new ChoiceView(this.program, lineItem, choice);
        			
                    choiceView.even = this.even;
                    this.even = !this.even;
                    choiceView.setColor();
                    int textColor = Color.BLACK;
                	// Choice text turns red while return-check mode is on, to match the colouring
                	// of line rows.
                	if (this.program.getReturnCheckMode())
                		textColor = Color.RED;
        			choiceView.setText("    " + choice.text, this.fontSize, this.typeface, textColor);
        			
        		    choiceView.setOnClickListener(new View.OnClickListener()
        			{
        			    public void onClick(View arg0)
        			    {
        			        if (DisplayOrderViewUKGP.this.hide)
        			        {
        			    		DisplayOrderViewUKGP.this.main.setVisibility(View.INVISIBLE);
        			    		DisplayOrderViewUKGP.this.program.hideOrderView();
        			    	}
        			    }
        			});
        		    
        		    layout.addView(choiceView, lineParms);
            		lineRow ++;
        		}
        	}
        }
        
        // Adds headers for seats beyond the last seat that has lines, up to the order's guest
        // count, so empty seats can still be tapped and selected.
        while (currentSeat < this.program.currentOrder.guestCount)
        {
    		currentSeat ++;
    		textView = new TextView(this.program);
    		textView.setBackgroundColor(backgroundColor);
    		textView.setText(this.program.getLiteral("Seat") + " " + currentSeat);
    		textView.setTypeface(typeface);
    		textView.setTextSize(this.fontSize);
    	    if (this.program.seatNumber == currentSeat)
        		textView.setTextColor(Color.YELLOW);
        	else
        		textView.setTextColor(Color.BLACK);

    		textView.setTag(new Integer(currentSeat));
     	    textView.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view) {
        			Integer tag = (Integer)view.getTag();
        			DisplayOrderViewUKGP.this.program.setSeat(tag.intValue());
        			program.viewCurrentOrder();
        		}
        	});
    		
    		this.seatHeaders[currentSeat] = lineRow;
    		lineRow ++;
    	    
    	    layout.addView(textView, lineParms);    
        }
        // Raises the guest count to the number of seats seen on lines, so it is never lower than
        // the seats actually used.
        if (this.program.currentOrder.guestCount < totalSeats)
        	this.program.currentOrder.guestCount = totalSeats;
        for (int i=lineRow; i<100; i++)
        {
        	this.seatHeaders[i] = -1;
        }
    }

 
    /**
     * Clears and rebuilds the whole panel for the program's current order. It sizes the panel from
     * the percentage fields, shows either the logo (no order) or the line rows (through the seat
     * or flat builder), then lays out the list above a newly built footer. Each call creates a new
     * FooterView, so the footer always reflects the order as it is at that moment.
     */
    public void showCurrentOrder()
    {
    	// Resets seat tracking to all zeros; addLineItemsSeats refills it with -1 markers when
    	// seats are in use.
    	this.seatHeaders = new int[100];
    	
    	if (this.logo == null)
    	{
    		// The logo is read once, from AccuPOS/logo.png under external storage.
    		String sdcard = Environment.getExternalStorageDirectory().toString();
       		this.logo = new BitmapDrawable(this.program.getResources(), sdcard + "/AccuPOS/logo.png");    		
    	}
    	
	    if (this.program == null) return;
			
	    if (portrait)
	    	this.program.setPortrait();
	    else
	    	this.program.setLandscape();
	    
	    if (this.layout != null)
	    	this.layout.removeAllViews();
    	// Row colouring restarts on every rebuild, so the first row always uses the same colour.
    	this.even = true;
    	
        Order currentOrder = this.program.currentOrder;
        FrameLayout.LayoutParams orderParms = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.MATCH_PARENT);
                       
        Point size = this.program.getDeviceScreenSize(this.portrait, false);
        int wide = size.x;
        int high = size.y;
       
        // The integer division runs before Math.round, so results are truncated; for example,
        // width 33 on a 1000-pixel screen gives 330.
        int wideReal = Math.round((this.width * wide) / 100);
        int highReal = Math.round((this.height * high) / 100);
        
        viewWide = Math.round((this.width * wide) / 100);
        viewHigh = Math.round((this.height * high) / 100);
        
        viewTop = Math.round((top * high) / 100);
        viewLeft = Math.round((left * wide) / 100);
                        
        LinearLayout.LayoutParams lineListParms = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineListParms.rightMargin = 0;
        lineListParms.leftMargin = 0;    
        
        // A ScrollView holds only one child, so on a rebuild it is emptied before layout is added
        // again below.
        if (this.vertical == null)
        {
        	this.vertical = new ScrollView(this.program);	      
            this.vertical.setLayoutParams(orderParms);
        	
        	this.vertical.setBackgroundColor(Color.WHITE);
        	this.vertical.setFocusable(false);
        	this.vertical.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					DisplayOrderViewUKGP view = DisplayOrderViewUKGP.this;
					if (view.hide)
					{
						view.main.setVisibility(View.INVISIBLE);
						view.program.hideOrderView();
					}
				}
			});
        }
        else
        	this.vertical.removeAllViews();

        // Return-check mode tints the container, list and scroll view pink instead of using the
        // configured background.
        if (this.program.getReturnCheckMode())
        {
        	this.main.setBackgroundColor(Color.parseColor("#EEA9B8"));
        	this.layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
        	this.vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
        }
        else
        {
        	this.main.setBackgroundColor(this.background);
        	this.layout.setBackgroundColor(this.background);
        	this.vertical.setBackgroundColor(this.background);
        }
        
        int count = 0;
        
        if (currentOrder != null && currentOrder.lineItems != null)
        	count = currentOrder.lineItems.size();
        
        // The logo is scaled by the smaller of the two ratios so it fits the view both ways. For
        // example, a 400x200 logo in a 600x800 view gives ratios 1.5 and 4, so it uses 1.5 and is
        // drawn at 80% of that, which is 480x240.
        if (currentOrder == null && this.logo != null)
        {
        	int wide1 = this.logo.getIntrinsicWidth();
    	    int high1 = this.logo.getIntrinsicHeight(); 
    	    
    	    final float scaleWidth = (float)viewWide / (float)wide1;
    	    final float scaleHeight =  (float)viewHigh / (float)high1;
    	    
    	    float scale = scaleWidth;
    	    if (scaleHeight < scaleWidth)
    	    	scale = scaleHeight;
    	    
    	    this.logoPanel = new LinearLayout(this.program.getContext());
    	    ImageView logoImage = new ImageView(this.program.getContext());
    	    logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

    	    // The top margin is half the height left over beside the scaled logo plus 9% of the
    	    // list height; both rely on layout already having a measured height.
    	    int diff = this.layout.getHeight() - Math.round(high1 * scale);
  	      	LinearLayout.LayoutParams imageParms = new LinearLayout.LayoutParams(
		    	   (int)Math.round(wide1 * scale * 0.8), (int)Math.round(high1 * scale * 0.8));
  	      	int marg = this.layout.getHeight() / 100 * 9;
  	      	imageParms.setMargins(0, diff / 2 + marg, 0, 0);
  	      	imageParms.gravity = Gravity.TOP;
   			imageParms.weight = 10.05f;

    	    logoImage.setImageDrawable(this.logo);
    		this.logoPanel.addView(logoImage, imageParms);
    		// In return-check mode the logo panel is built but not added, so it is never shown.
    		if (!this.program.getReturnCheckMode())
    			layout.addView(this.logoPanel);
        }
 
        if (currentOrder != null && currentOrder.lineItems != null)
        {
        	// Rows are added only when an order exists, so the logo and the rows are never shown
        	// together; this keeps the indices in seatHeaders equal to child positions.
        	if (this.useSeats)
        		this.addLineItemsSeats();
        	else
        		this.addLineItems();
        }
        
        this.layout.requestLayout();
        
        orderParms.setMargins(0, 0, 0, 0);        
        this.vertical.addView(this.layout, orderParms);
        
        this.vertical.setFillViewport(true);
        // main and mainPanel are emptied before being filled again, so repeated rebuilds do not
        // stack copies.
        this.main.removeAllViews();
        this.mainPanel.removeAllViews();

        FrameLayout.LayoutParams footerParms = new FrameLayout.LayoutParams(viewWide, viewHigh);
        footerParms.setMargins(viewLeft, viewTop, 0, 0);
        footerParms.gravity = Gravity.TOP;

        // The list takes a 0.72 weight and the footer 0.28 of mainPanel's height.
        float weight = 0.72f;
        
        LinearLayout.LayoutParams listParms = new LinearLayout.LayoutParams(viewWide, viewHigh, weight);
        listParms.gravity = Gravity.TOP;
        this.mainPanel.addView(this.vertical, listParms);

        // Footer height is 28% of the panel height, after integer division; for example, viewHigh
        // 799 gives 7 * 28 = 196 pixels.
        int h = (viewHigh / 100) * 28;
        LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(viewWide, h, 0.28f);
        button.gravity = Gravity.BOTTOM;
        footer = new FooterView(this.program);
        footer.setGravity(Gravity.BOTTOM);
        footer.setFocusable(false);
        this.mainPanel.addView(footer, button);

        this.main.addView(this.mainPanel, footerParms);             
    }
    
    /**
     * Height of one line of "Order Id:" at the small font, measured in initialize; the fired icon
     * and the order-id width are sized from it.
     */
    int footerTextHeight = 0;
    Drawable orderFiredDrawable = null;
    /**
     * Vertical footer with up to three horizontal text rows and a full-width button. The top row
     * holds the order id, the customer and the fired icon. The middle row holds the discount text
     * and appears only when the order has a customer and that text is non-empty. The last row
     * holds the table, server, seat and guests. The content reflects program.currentOrder at
     * construction time.
     */
    class FooterView extends LinearLayout
    {
    	/**
    	 * Default button height is a tenth of the panel height; a positive quickbar height from
    	 * the program replaces it.
    	 */
    	int buttonHigh = viewHigh / 10;
    	
        public FooterView(final Context context)
        {
			super(context);

			this.setOrientation(LinearLayout.VERTICAL);
			
			int quickbarHigh = DisplayOrderViewUKGP.this.program.getQuickbarHeight();
			if (quickbarHigh > 0)
				this.buttonHigh = quickbarHigh;
			
			final LinearLayout topLine = new LinearLayout(DisplayOrderViewUKGP.this.program.getContext());
			final LinearLayout middleLine = new LinearLayout(DisplayOrderViewUKGP.this.program.getContext());
			final LinearLayout lastLine = new LinearLayout(DisplayOrderViewUKGP.this.program.getContext());
			
			topLine.setOrientation(LinearLayout.HORIZONTAL);
			middleLine.setOrientation(LinearLayout.HORIZONTAL);
			lastLine.setOrientation(LinearLayout.HORIZONTAL);
    	    
			// The order-id column is narrowed by the fired icon's width (0.8 × footerTextHeight),
			// so the icon fits on the same row.
			LinearLayout.LayoutParams orderPanelParms = new LinearLayout.LayoutParams(viewWide / 2 - (int)Math.round(footerTextHeight * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			orderPanelParms.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams orderPanelParms2 = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderPanelParms2.gravity = Gravity.RIGHT;

			LinearLayout.LayoutParams discountPanelParms1 = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			discountPanelParms1.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams discountPanelParms2 = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			discountPanelParms2.gravity = Gravity.RIGHT;

			LinearLayout.LayoutParams discountPanelParms12 = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			discountPanelParms12.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams discountPanelParms22 = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			discountPanelParms22.gravity = Gravity.RIGHT;
 			
  			TextView orderId = new TextView(context);
			orderId.setTextColor(Color.BLACK);
			orderId.setTypeface(DisplayOrderViewUKGP.this.typeface);
			orderId.setTextSize(DisplayOrderViewUKGP.this.smallFontSize);
			orderId.setPadding(10, 0, 2, 1);
			orderId.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
 			if (DisplayOrderViewUKGP.this.program.currentOrder == null
 				||	DisplayOrderViewUKGP.this.program.currentOrder.orderId == null
 				||  DisplayOrderViewUKGP.this.program.currentOrder.orderId.length() == 0)
 				orderId.setText(program.getLiteral("Order Id:") + " ");
 			else
 				orderId.setText(program.getLiteral("Order Id:") + " " + DisplayOrderViewUKGP.this.program.currentOrder.orderId);
			topLine.addView(orderId, orderPanelParms);
			DecimalFormat vatFormat = new DecimalFormat("####0.00;-####0.00");
			DecimalFormat rateFormat = new DecimalFormat("##0.0");
			TextView orderCustomer = new TextView(context);
			orderCustomer.setTextColor(Color.BLACK);
			orderCustomer.setTypeface(DisplayOrderViewUKGP.this.typeface);
			orderCustomer.setTextSize(DisplayOrderViewUKGP.this.smallFontSize);
			orderCustomer.setPadding(0, 0, 10, 1);
			String firstLine = "";
			if (DisplayOrderViewUKGP.this.program.currentOrder != null)
			{
				if (DisplayOrderViewUKGP.this.program.currentOrder.customer != null)
				{
					firstLine = program.getLiteral("Customer:") + " ";
					// The customer label falls back in turn from company name to contact, to first
					// plus last name, and finally to the customer code.
					String contact = DisplayOrderViewUKGP.this.program.currentOrder.customer.companyName.trim();
					if (contact == null || contact.length() == 0)
						contact = DisplayOrderViewUKGP.this.program.currentOrder.customer.contact.trim();
					if (contact == null || contact.length() == 0)
						contact = (DisplayOrderViewUKGP.this.program.currentOrder.customer.first + " " + DisplayOrderViewUKGP.this.program.currentOrder.customer.last).trim();
					if (contact == null || contact.length() == 0)
						contact = DisplayOrderViewUKGP.this.program.currentOrder.customer.code;
					
					firstLine += contact + "  ";
				}
				orderCustomer.setText(firstLine);
			}
			orderCustomer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			orderCustomer.setBackgroundColor(background);
			LinearLayout.LayoutParams orderPanelParms22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderPanelParms22.gravity = Gravity.TOP;
			// The customer column is added only when there is customer text, which only happens
			// when the order has a customer.
			if (!firstLine.isEmpty())
				topLine.addView(orderCustomer, orderPanelParms2);
			
			this.addView(topLine, orderPanelParms22);

			final ImageView orderFiredImage = new ImageView(DisplayOrderViewUKGP.this.program.getContext());
			orderFiredImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Needs orderFiredDrawable to be a BitmapDrawable, as set by initialize.
			orderFiredImage.setImageBitmap(((BitmapDrawable)DisplayOrderViewUKGP.this.orderFiredDrawable).getBitmap());
			LinearLayout.LayoutParams firedParms = new LinearLayout.LayoutParams(
					(int)Math.round(footerTextHeight * 0.8), 
					(int)Math.round(footerTextHeight * 1.0));
			firedParms.setMargins(0, 0, 0, 0);
			
			// The icon is set invisible rather than gone when the order is not fired, so the top
			// row keeps the same layout either way.
			if (DisplayOrderViewUKGP.this.program.currentOrder != null && DisplayOrderViewUKGP.this.program.currentOrder.orderFired)
				orderFiredImage.setVisibility(VISIBLE);
			else
				orderFiredImage.setVisibility(INVISIBLE);
			topLine.addView(orderFiredImage, firedParms);

 			if (DisplayOrderViewUKGP.this.program.currentOrder != null && DisplayOrderViewUKGP.this.program.currentOrder.customer != null)
 			{
 				// Blank left-half spacer, so the discount text sits in the right half of the
 				// middle row.
 				TextView orderDiscount1 = new TextView(context);
 				orderDiscount1.setBackgroundColor(0);
 				orderDiscount1.setText("");
 				orderDiscount1.setPadding(0, 2, 10, 0);

	 			TextView orderDiscount2 = new TextView(context);
 				orderDiscount2.setTextColor(Color.BLACK);
 				orderDiscount2.setTypeface(DisplayOrderViewUKGP.this.typeface);
 				orderDiscount2.setTextSize(DisplayOrderViewUKGP.this.smallFontSize);
 				orderDiscount2.setPadding(0, 2, 10, 0);
 				orderDiscount2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
 				String text2 = DisplayOrderViewUKGP.this.program.getDiscountFooterText();
 				if (!text2.isEmpty())
	 				orderDiscount2.setText(text2);
				
  				if (!text2.isEmpty())
  	 			{
 	  				middleLine.addView(orderDiscount1, discountPanelParms1);
 	  				middleLine.addView(orderDiscount2, discountPanelParms2);			
 	 				orderPanelParms22.gravity = Gravity.TOP;
 	 				this.addView(middleLine, orderPanelParms22);
  	 			}
 			}
 			
 			User user = DisplayOrderViewUKGP.this.program.getCurrentUser();
			String userId = "";
			if (DisplayOrderViewUKGP.this.program.currentOrder != null)
		 		userId = DisplayOrderViewUKGP.this.program.currentOrder.user;
			// The order's own user is replaced by the logged-in user's id only when it is an empty
			// string; a null stays null.
			if (userId != null && userId.length() == 0 && user != null)
				userId = user.id;
			
			String seat = "";
			if (DisplayOrderViewUKGP.this.program.seatNumber > 0)
				seat = DisplayOrderViewUKGP.this.program.getLiteral("Seat:") + " " + DisplayOrderViewUKGP.this.program.seatNumber;

 			String leftHand = program.getLiteral("Table:");
 			if (DisplayOrderViewUKGP.this.program.currentOrder != null && DisplayOrderViewUKGP.this.program.currentOrder.table != null && DisplayOrderViewUKGP.this.program.currentOrder.table.length() != 0)	
 				leftHand = program.getLiteral("Table:") + " " + DisplayOrderViewUKGP.this.program.currentOrder.table + " ";	
 			
 			String guestCountStr = program.getLiteral("Guests:");
 			
 			boolean addGuests = true;
 			// The guest part is left out when there is no order or the guest count is 0; a
 			// negative count shows the "Guests:" label with no number.
 			if (DisplayOrderViewUKGP.this.program.currentOrder == null || DisplayOrderViewUKGP.this.program.currentOrder.guestCount == 0)
 				addGuests = false;
 				
 			if (addGuests)
 			{
 				if (DisplayOrderViewUKGP.this.program.currentOrder.guestCount > 0)
 	 				guestCountStr = guestCountStr + " " + DisplayOrderViewUKGP.this.program.currentOrder.guestCount;
 			}
 			else
 				guestCountStr = "";
 			
 			TextView orderTable = new TextView(context);
  			orderTable.setTextColor(Color.BLACK);
  			orderTable.setTypeface(DisplayOrderViewUKGP.this.typeface);
 			orderTable.setTextSize(DisplayOrderViewUKGP.this.smallFontSize);
 			orderTable.setPadding(10, 0, 2, 0);
 			orderTable.setText(leftHand);
 			orderTable.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
 			orderTable.setBackgroundColor(background);
			
 			lastLine.addView(orderTable, discountPanelParms12);
 			
 			TextView orderServer = new TextView(context);
 			orderServer.setTextColor(Color.BLACK);
 			orderServer.setTypeface(DisplayOrderViewUKGP.this.typeface);
 			orderServer.setTextSize(DisplayOrderViewUKGP.this.smallFontSize);
 			orderServer.setPadding(0, 0, 10, 0);
 			orderServer.setText(program.getLiteral("Server:") + " " + userId + " " + seat + " " + guestCountStr);
 			orderServer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
 			orderServer.setBackgroundColor(background);
		
 			lastLine.addView(orderServer, discountPanelParms22);
  	 			
 			orderPanelParms22.gravity = Gravity.TOP;
 			this.addView(lastLine, orderPanelParms22);
  	 			
  	 		Button saveOrder = new Button(context);
	 		LinearLayout.LayoutParams buttonParms = new LinearLayout.LayoutParams(viewWide, buttonHigh);
	 		this.setPadding(0, 0, 0, 0);
	 		
	 		// The button label and its action both depend on whether an order is open. The click
	 		// handler checks currentOrder again when tapped, so it acts on the order as it is at
	 		// that moment.
	 		if (DisplayOrderViewUKGP.this.program.currentOrder != null)
	 			saveOrder.setText(program.getLiteral("Save (and send)"));
	 		else
	 			saveOrder.setText(program.getLiteral("Load Order"));
	 		saveOrder.setGravity(Gravity.CENTER);
	 		saveOrder.setTextColor(Color.WHITE);
 	 		saveOrder.setBackgroundColor(DisplayOrderViewUKGP.this.program.getBackgroundColor("FOOD_SERVICE_SAVE_ORDER_BUTTON"));
    		this.addView(saveOrder, buttonParms);
	 		saveOrder.setFocusable(false);
	 		saveOrder.setTextSize(DisplayOrderViewUKGP.this.saveLoadOrderFontSize);
     	    saveOrder.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View view) 
        		{
    		   		if (DisplayOrderViewUKGP.this.program.currentOrder != null)
    		   			DisplayOrderViewUKGP.this.program.saveCurrentOrderWithId(false);
    		   		else
    		   			DisplayOrderViewUKGP.this.program.loadOrder();
        		}
        	});
        }
    }
    
    /**
     * Row for one order line. The first line holds the description and the amount. Beneath it may
     * be a quantity line ("qty @ unit price") and an original-price line when the line was sold
     * below its original price. The constructor picks colours from the program's colour scheme,
     * but setColor then sets all text to black, or to red in return-check mode or for a negative
     * quantity.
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
    	     
        public LineItemView(Context context, LineItem lineItem)
        {
            super(context);

            int textColor = DisplayOrderViewUKGP.this.program.getTextColor("FOOD_SERVICE_ORDER"); 	
        	if (DisplayOrderViewUKGP.this.program.getReturnCheckMode())
        		textColor = DisplayOrderViewUKGP.this.program.getTextColor("FOOD_SERVICE_ORDER_RETURN");
        	else
        		textColor = DisplayOrderViewUKGP.this.program.getTextColor("FOOD_SERVICE_ORDER");

			this.decimal = new DecimalFormat("####0.00;-####0.00");
			
			this.setOrientation(LinearLayout.VERTICAL);
			
	   		this.descriptionPanel = new LinearLayout(DisplayOrderViewUKGP.this.program.getContext());
   
  			this.description = new TextView(context);
  			this.total = new TextView(context);

  			this.lineItem = lineItem;
      		
  			if (this.lineItem != null)
  			{
  		       	// A line that belongs to a bundle master item is shown as a group item: it gets
  		       	// its own colour key and a deeper left indent.
  		       	if (this.lineItem.masterItem > 0 && DisplayOrderViewUKGP.this.program.masterIsBundle(this.lineItem.masterItem))
  	    	    {
  		       		this.isGroupItem = true;
  	    	    	textColor = DisplayOrderViewUKGP.this.program.getTextColor("FOOD_SERVICE_ORDER_GROUP_ITEM");
  	    	    }
            } 
      		this.description.setText(this.lineItem.itemDescription);
      		this.description.setTextColor(textColor);  
      		this.description.setTextSize(DisplayOrderViewUKGP.this.fontSize);
      		this.description.setTypeface(DisplayOrderViewUKGP.this.typeface);
      	    this.description.setEllipsize(TextUtils.TruncateAt.END);
      		this.description.setSingleLine(true);
      		

        	this.total.setGravity(Gravity.RIGHT);
            
      		// Shows vatGross when it differs from zero by more than 0.0001, and total otherwise.
      		if (lineItem.vatGross > 0.0001 || lineItem.vatGross < -0.0001)
      	  		this.total.setText(this.decimal.format((lineItem.vatGross)));
            else
            {
      	  		this.total.setText(this.decimal.format(lineItem.total));
   	  		}
       		
      		this.total.setTextColor(textColor);
      	  	this.total.setTextSize(DisplayOrderViewUKGP.this.fontSize);
      	  	this.total.setTypeface(DisplayOrderViewUKGP.this.typeface);
      	  	this.total.setSingleLine();
      	    if (this.lineItem.loyaltyRedeemable && !DisplayOrderViewUKGP.this.program.getReturnCheckMode())
      	    	this.total.setTextColor(DisplayOrderViewUKGP.this.program.getTextColor("FOOD_SERVICE_ORDER_LOYALTY"));
      	    else
      	    	this.total.setTextColor(textColor);
   	   	        
			LinearLayout.LayoutParams orderPanelParms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderPanelParms2.gravity = Gravity.RIGHT;
			// The description weight of 9 against the amount's 0.1 gives the description almost
			// all the width; the description is kept to one line and ends with an ellipsis.
			orderPanelParms2.weight = 0.1f;
            orderPanelParms2.setMargins(0, 0, 4, 0);

			LinearLayout.LayoutParams orderPanelParmsF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orderPanelParmsF.gravity = Gravity.LEFT;
			orderPanelParmsF.weight = 9.0f;

			if (this.isGroupItem)
            	orderPanelParmsF.setMargins(10, 0, 0, 0);
            else
                orderPanelParmsF.setMargins(5, 0, 0, 0);

            TextView toolTip = new TextView(context);
      		toolTip.setBackgroundColor(Color.GRAY);
      		toolTip.setTextColor(Color.DKGRAY);
      		toolTip.setText(DisplayOrderViewUKGP.this.program.getLiteral("Edit")); 		
      		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      		parms.gravity = Gravity.RIGHT;
      		parms.weight = 9.0f;
            this.descriptionPanel.addView(this.description, orderPanelParmsF);
            this.descriptionPanel.addView(this.total, orderPanelParms2);
			
           this.addView(this.descriptionPanel);

           // The quantity line is shown for any quantity other than 1 and -1. The unit price is
           // vatGross divided by quantity; for example, 7.50 over a quantity of 3 shows "3.0 @
           // 2.50".
           if (lineItem.quantity != -1 && lineItem.quantity != 1)
           {
              	this.quantityText = new TextView(DisplayOrderViewUKGP.this.program.getContext());
              	double perItem = lineItem.vatGross / lineItem.quantity;
              	this.quantityText.setText(lineItem.quantity + " " + DisplayOrderViewUKGP.this.program.getLiteral("@") + " " + this.decimal.format(perItem));
              	this.quantityText.setTextColor(textColor);
              	this.quantityText.setTextSize(DisplayOrderViewUKGP.this.fontSize);
              	this.quantityText.setTypeface(DisplayOrderViewUKGP.this.typeface);
              	this.quantityText.setEllipsize(TextUtils.TruncateAt.END);
              	this.quantityText.setSingleLine(true);
				
              	LinearLayout.LayoutParams orderPanelParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  			orderPanelParms.gravity = Gravity.CENTER;
				orderPanelParms.weight = 9.0f;
				this.addView(this.quantityText, orderPanelParms);
           }
      	   
           boolean isSubItem = false;
      	   
           if (this.lineItem.masterItem > 0 && DisplayOrderViewUKGP.this.program.masterIsBundle(this.lineItem.masterItem))
      	   	   isSubItem = true;
           
           // Difference between the original price and the price actually charged per unit; for
           // example, original 5.00 with vatGross 8.00 for 2 units gives 1.00.
           double priceDiff = this.lineItem.originalPrice - (this.lineItem.vatGross / this.lineItem.quantity);
           
           // The original price is shown for a positive-priced line discounted by more than 0.01
           // that is neither a bundle nor part of one, and also for a bundle part that has been
           // comped.
           if (
        		   (this.lineItem.vatGross > 0.0001 && priceDiff > 0.01 && !this.lineItem.isBundle && !isSubItem)
        		|| (isSubItem && !this.lineItem.compReason.isEmpty())
        		)
           {
              	this.originalText = new TextView(DisplayOrderViewUKGP.this.program.getContext());
              	this.originalText.setText("   " + DisplayOrderViewUKGP.this.program.getLiteral("Original price") + " " + this.decimal.format(lineItem.originalPrice));
              	this.originalText.setTextColor(textColor);
              	this.originalText.setTextSize(DisplayOrderViewUKGP.this.fontSize);
              	this.originalText.setTypeface(DisplayOrderViewUKGP.this.typeface);
              	this.originalText.setEllipsize(TextUtils.TruncateAt.END);
              	this.originalText.setSingleLine(true);
				
              	LinearLayout.LayoutParams orderPanelParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  			orderPanelParms.gravity = Gravity.CENTER;
				orderPanelParms.weight = 9.0f;
				this.addView(this.originalText, orderPanelParms);
           }  
        }

        /**
         * Selected rows take the selected colour. In seat mode every other row uses the EVEN
         * colour, so rows do not alternate there. Otherwise a row with even true takes the ODD key
         * and one with false takes the EVEN key. Every branch then resets the text colours.
         */
        public void setColor()
        {	
        	if (this.selected)
        	{
        		this.setBackgroundColor(DisplayOrderViewUKGP.this.program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
        		setTextColor();
    		}
        	else
        		if (DisplayOrderViewUKGP.this.useSeats)
        		{
        			this.setBackgroundColor(DisplayOrderViewUKGP.this.program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
        			setTextColor();
        		}
        		else
        		{
        			if (this.even)
        				this.setBackgroundColor(DisplayOrderViewUKGP.this.program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_ODD"));
        			else
        				this.setBackgroundColor(DisplayOrderViewUKGP.this.program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));

        			if (this.selected)
        				this.setBackgroundColor(DisplayOrderViewUKGP.this.program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));

        			setTextColor();
        		}
        }
        

        public void setTextColor()
        {
            int textColor = Color.BLACK;
            // Return-check mode or a negative quantity turns all of this row's text red; otherwise
            // it is black.
            if (DisplayOrderViewUKGP.this.program.getReturnCheckMode() || lineItem.quantity < 0)
            {
            	textColor = Color.RED;
            }
            
        	if (this.description != null)
       		   this.description.setTextColor(textColor);
        	if (this.total != null)
        	{
       		   this.total.setTextColor(textColor);
        	}
        	if (this.quantityText != null)
        		this.quantityText.setTextColor(textColor);
        	if (this.originalText != null)
        		this.originalText.setTextColor(textColor);
        }
    }
    
    /**
     * Indented row for one choice of a line, with an X button that asks the program to remove that
     * choice. The constructor only creates the views; setText adds them to the row, so setText
     * must be called exactly once per row.
     */
    class ChoiceView extends LinearLayout
    {
    	public LineChoice choice = null;
        public LineItem lineItem = null;

    	public boolean even = false; 
    	TextView description = null;
    	TextView xButton = null;
    	
        public ChoiceView(Context context, LineItem lineItem, LineChoice choice)
        {
    	    super(context);
    	    
      		this.description = new TextView(context);
      		this.lineItem = lineItem;
      		this.choice = choice;
      		
      		this.xButton = new TextView(context);
      		this.xButton.setOnClickListener(new View.OnClickListener() 
    	    {
        		public void onClick(View view) 
        		{
        			DisplayOrderViewUKGP.this.program.askRemoveChoice(ChoiceView.this.lineItem, ChoiceView.this.choice);
        		}
        	});
        }
        
        public void setText(String text, int font, Typeface face, int color)
        {
      	  LinearLayout.LayoutParams textParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      	  textParms.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      	  // The text weight of 1.5 against the X button's 0.01 leaves the X at its natural width
      	  // on the right of the text.
      	  textParms.weight = 1.5f;      	  

      	  this.addView(this.description, textParms);

      	  this.description.setText(text);
      	  this.description.setTypeface(face);
      	  this.description.setTextSize(font);
      	  this.description.setTextColor(color);

      	  this.description.setPadding(20, 0, 0, 0);

      	  DisplayOrderViewUKGP.this.program.getActivity().getResources().getIdentifier("x", "drawable", DisplayOrderViewUKGP.this.program.getActivity().getPackageName());
      	  
      	  LinearLayout.LayoutParams xParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      	  xParms.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      	  xParms.weight = 0.01f;
      
      	  this.xButton.setText("X");
      	  this.xButton.setPadding(15,5,15,5);
      	  this.xButton.setBackgroundColor(Color.rgb(100, 100, 100));
      	  this.xButton.setTextColor(Color.WHITE);
      	  this.addView(this.xButton, xParms);
       }
       
       /**
        * Choice rows use fixed light-grey and white backgrounds from the shared parity flag, not
        * the colour-scheme keys used by line rows.
        */
       public void setColor()
       {	        	
      	    if (this.even)
      		    this.setBackgroundColor(Color.LTGRAY);
      	    else
      		    this.setBackgroundColor(Color.WHITE);
       }
    }
    
    /**
     * Orders line items by ascending sort value, which holds the seat number. Any pair that is not
     * exactly of class LineItem compares as equal.
     */
    class SeatSort implements Comparator
    {
    	public int compare(Object o1, Object o2) 
    	{
    		int ret = 0;

    		if (o1.getClass() == LineItem.class && o2.getClass() == LineItem.class)
    		{
    			LineItem one = (LineItem)o1;
    			LineItem two = (LineItem)o2;
    			
    			if (one.sort > two.sort)
    				ret = 1;
    			if (one.sort < two.sort)
    				ret = -1;
    		}

    		return ret;
    	}
    }
   
    /**
     * The scroll is posted so it runs after the row just added has been laid out; after scrolling,
     * focus is returned to the program.
     */
    public void scrollToBottom()
    {
    	this.vertical.post(new Runnable() 
    	{
    	    public void run() 
    	    {
    	    	DisplayOrderViewUKGP.this.vertical.fullScroll(View.FOCUS_DOWN);
    			program.takeFocus();
    	    }
    	});
    }
    
    /**
     * Sets up the panel from the view properties and draws it. It creates the three container
     * views and their listeners. It then reads the placement percentages and flags, loads colours
     * and fonts, measures the footer text height, gets the fired icon, adds main full-screen to
     * the activity and calls showCurrentOrder. With null properties it draws at once and returns
     * before any fonts, colours or icons are loaded and before main is added to the activity.
     */
    public void initialize(Hashtable properties) 
    {
    	  this.main = new FrameLayout(this.program);	 	  
    	  this.layout = new LinearLayout(this.program);	  
    	  this.mainPanel = new LinearLayout(this.program);	  
    	  this.mainPanel.setOrientation(LinearLayout.VERTICAL);
    	  this.layout.setOrientation(LinearLayout.VERTICAL);
    	  
    	  this.layout.setOnClickListener(new View.OnClickListener()
		  {
			public void onClick(View v)
			{
		        if (DisplayOrderViewUKGP.this.hide)
		        {
		    		DisplayOrderViewUKGP.this.main.setVisibility(View.INVISIBLE);
		    		DisplayOrderViewUKGP.this.program.hideOrderView();
		    	}
			}
	      });
    	  
  	      this.layout.setOnKeyListener(new View.OnKeyListener()
        	{
    		  public boolean onKey(View v, int keyCode, KeyEvent event)
    		  {
    			  // On key down, Back and Delete are returned unhandled so default handling
    			  // applies; every other key is forwarded to the activity's onKeyDown and
    			  // consumed, and focus leaves the list.
    			  if(event.getAction() == KeyEvent.ACTION_DOWN) 
    			  {
    				  if (keyCode == KeyEvent.KEYCODE_BACK)
    				  {
    					  return false;
    				  }
    				  
    				  if (keyCode == KeyEvent.KEYCODE_DEL)
    				  {
    					  return false;
    				  }
    				  
    				  DisplayOrderViewUKGP.this.program.getActivity().onKeyDown(keyCode, event);    				  
    				  v.clearFocus();
    				  return true;
    			  }
    			  
    			  // Key-up events are consumed so they are not handled a second time after the
    			  // matching key-down was forwarded.
    			  if(event.getAction() == KeyEvent.ACTION_UP) 
    				  return true;
    			
    			  return false;
    		  }
    	  	});
	   	  
    	  this.layout.setFocusable(false);
    	  
    	  if (properties == null)
    	  {
    		  this.showCurrentOrder();
    		  return;
    	  }
    	  
    	  String str = null;
    	  
    	  // Integer.parseInt throws NumberFormatException on any non-numeric value for these four
    	  // properties.
    	  str = (String) properties.get("Top");
    	  if (str != null && str.length() > 0)
    		  this.top = Integer.parseInt(str);
    	  str = (String) properties.get("Left");
    	  if (str != null && str.length() > 0)
    		  this.left = Integer.parseInt(str);
    	  str = (String) properties.get("Width");
    	  if (str != null && str.length() > 0)
    		  this.width = Integer.parseInt(str);
    	  str = (String) properties.get("Height");
    	  if (str != null && str.length() > 0)
    		  this.height = Integer.parseInt(str);
    	  str = (String) properties.get("Orientation");
    	  // Only "Landscape" in any case switches to landscape; any other value keeps portrait.
    	  if (str != null && str.length() > 0)
    		  if (str.compareToIgnoreCase("Landscape") == 0)
    			  this.portrait = false;
    	  str = (String) properties.get("ShortClickEdit");
    	  // Any non-empty value other than "true" turns short-tap editing off, whereas Hide and
    	  // Seats below can only be switched on.
    	  if (str != null && str.length() > 0)
    		  if (str.equalsIgnoreCase("true"))
    			  this.shortClickEdit = true;
    		  else
    			  this.shortClickEdit = false;
    	  str = (String) properties.get("Hide");
    	  if (str != null && str.length() > 0)
    		  if (str.equalsIgnoreCase("true"))
    			  this.hide = true;     
    	  str = (String) properties.get("Seats");
    	  if (str != null && str.length() > 0)
    		  if (str.equalsIgnoreCase("true"))
    			  this.useSeats = true;
    	  
	  	  this.background = this.program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
	   	  Font font = this.program.getFont("NORMAL", "ORDER_VIEW");
	   	  Font fontSmall = this.program.getFont("NORMAL", "ORDER_VIEW_SMALL");
	   	  Font font2 = this.program.getFont("NORMAL", "SAVE_LOAD_ORDER_BUTTON");

	   	  // Font sizes are truncated to whole numbers.
	   	  this.fontSize = (int)font.size;
	   	  this.smallFontSize = (int)fontSmall.size;
	   	  this.saveLoadOrderFontSize = (int)font2.size;

	      this.typeface = font.typeface;
	      
 		  Paint textPaint = new Paint();
 		  textPaint.setStyle(Paint.Style.FILL);
 		  textPaint.setColor(Color.BLACK);
 		  textPaint.setAntiAlias(true); 

 		  TextPaint myTextPaint = new TextPaint(textPaint);
 		  myTextPaint.setTextAlign(Paint.Align.LEFT);
 		  myTextPaint.setTypeface(this.typeface);
 		  myTextPaint.setTextSize(this.smallFontSize);
 			
 		  // Lays out "Order Id:" at the small footer font to get the pixel height of one footer
 		  // text line.
 		  int textWidth = Math.round(StaticLayout.getDesiredWidth(
 			"Order Id:", myTextPaint) + 0.5f);
 		    
 		  StaticLayout textLayout = new StaticLayout("Order Id:", 
 			myTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
 		  this.footerTextHeight = textLayout.getHeight();
 		    
 		  this.orderFiredDrawable = this.program.getGraphicImage("ORDER_FIRED", (int)Math.round(this.footerTextHeight * 1.0), (int)Math.round(this.footerTextHeight * 0.8), "");
	       
	      FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	      // The panel is added over the activity's existing content, filling the whole screen; the
	      // margins set in showCurrentOrder place it within that area.
	      this.program.addContentView(this.main, layoutParms);           

	      this.showCurrentOrder();     
  	  }
    
    /**
     * Removes the choice through the program, then asks the program to redraw the order so the
     * list matches the change.
     */
    public void removeChoice(LineItem item, LineChoice choice)
    {
    	this.program.removeChoice(item, choice);
    	this.program.viewCurrentOrder();
    }
	
	@Override
	public void bringToFront()
	{
	  	// Makes the panel visible again after a hide and raises it above sibling views.
	  	this.main.setVisibility(View.VISIBLE);
		this.main.bringToFront();
	}
}
