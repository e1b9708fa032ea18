/*
 * Builds and refreshes an Android order panel for the point-of-sale program. initialize reads
 * placement, orientation and behaviour flags from a parameter table, creates the root frame, inner
 * panel and row list, and then calls showCurrentOrder. showCurrentOrder sizes the panel as
 * percentages of the device screen and refills the row list from the program's current order,
 * either as a flat list or grouped under Table and Seat header rows. It then appends a footer with
 * order, customer, discount, table, server and guest details. An alternating even flag shared
 * across item and choice rows picks their background colors, and addLine uses the seatHeaders map
 * from addLineItemsSeats to insert a new row above the next seat's header. Taps route back to the
 * program to edit, remove, redeem loyalty, change seat or hide the panel.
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
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

/**
 * Implements DisplayOrderViewBase for a small order view; all view state lives in these fields and
 * is rebuilt by showCurrentOrder on each refresh.
 */
public class DisplayOrderViewSmallILGP implements DisplayOrderViewBase
{
	/**
	 * Owning activity and data source, used for the current order, literals, colors, fonts and
	 * every user action.
	 */
	AccuPOS program = null ;
	
	/**
	 * Scroll container that wraps layout; created once and reused across refreshes.
	 */
	ScrollView vertical  = null ;
	/**
	 * Root frame added to the activity's content in initialize; hide taps make it INVISIBLE and
	 * bringToFront shows it again.
	 */
	FrameLayout main = null ;
	/**
	 * Vertical list holding header, item and choice rows in display order; child indexes here are
	 * what seatHeaders stores.
	 */
	LinearLayout layout = null ;
	/**
	 * Vertical stack of the scroll view (85% weight) above the footer (15% weight).
	 */
	LinearLayout mainPanel = null ;
	
	/**
	 * Placement and size as whole percentages of the device screen, read from the Top, Left, Width
	 * and Height parameters.
	 */
	int top  = 0 ;
	int left = 0 ;
	int width = 0 ;
	int height = 0 ;
	
	/**
	 * Pixel values derived from the percentages in showCurrentOrder; row widths and footer halves
	 * use viewWide.
	 */
	int viewWide = 0 ;
	int viewHigh = 0 ;
	int viewTop  = 0 ;
	int viewLeft = 0 ;
	
	boolean portrait = true ;

	/**
	 * Point size from the ORDER_VIEW_HANDHELD font; the footer uses smallFontSize, which is cut to
	 * a whole number before it is stored.
	 */
	int fontSize = 0 ;
	float smallFontSize = 0 ;
	Typeface typeface = null ;
	
	FooterView footer = null ;
	/**
	 * Row parity; each item or choice row takes the current value and flips it, so rows alternate
	 * colors.
	 */
	boolean even = true ;
	
	/**
	 * Logo image, loaded from external storage once and shown only when there is no current order.
	 */
	BitmapDrawable logo = null ;
	/**
	 * Panel holding the logo; addLine removes it when the first row arrives.
	 */
	LinearLayout logoPanel = null ;

	/**
	 * When true a tap on an item row edits it; when false the tap only hides the panel, and only
	 * if hide is set.
	 */
	boolean shortClickEdit = true ;
	
	/**
	 * Background color from the FOOD_SERVICE_ORDER_VIEW theme entry, used by the list, the main
	 * panel and the footer rows.
	 */
	int 	background = 0 ;
	
	/**
	 * Set by the Seats parameter; switches both row building and row coloring to seat mode.
	 */
	boolean	useSeats = false ;
	// child index of each seat's header row in the layout, -1 when the seat has no header
	int[]	seatHeaders = null ;
	
	/**
	 * When true, taps on blank areas and choice rows make the panel invisible and notify the
	 * program.
	 */
	boolean hide = false ;
	
	public DisplayOrderViewSmallILGP(AccuPOS program)
	{
		super() ;
		
		this.program = program ;
	}
	
	/**
	 * Adds one row for a new line without rebuilding the list; the same void-and-not-printed
	 * filter as the full rebuild keeps such lines hidden.
	 */
	public void addLine(LineItem line)
	{
		if (line.doNotPrint && line.status.equals("V"))
			return ;
		
		// The logo placeholder only belongs to an empty view, so it is dropped when the first item
		// is shown.
		if (logoPanel != null)
		{
			layout.removeView(logoPanel) ;
			logoPanel = null ;
		}
		
		LineItemView item = null ;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		params.rightMargin = 0 ;
		params.leftMargin = 0 ;
		
		item = new LineItemView(program, line) ;
		// Takes the current parity, then flips it so the next row gets the other color.
		item.even = even ;
		even = !even ;
        item.setColor() ;
        
        // In seat mode the row must land at the end of its seat group, which is just before the
        // following seat's header.
        if (useSeats && seatHeaders != null)
        {
        	// seatHeaders is indexed by seat number, with index 0 for the Table header, so sort +
        	// 1 gives the next seat's header. For example, a seat 2 line with seatHeaders[3] = 7
        	// is inserted at child 7, and the Seat 3 header moves to child 8.
        	int index = line.sort + 1 ;
        	int position = seatHeaders[index] ;
        	
        	// -1 means no later seat header exists, so the row goes at the end of the list.
        	if (position == -1)
        	{
        		layout.addView(item, params) ;
        		
        		scrollToBottom() ;
        	}
        	else
        	{
        		// The child is read before the insert, so it refers to the next seat's header,
        		// which the insert pushes down by one.
        		View child = layout.getChildAt(position) ;
        		layout.addView(item, position, params) ;
        		
        		// Without a following child the list end is shown; otherwise the scroll view is
        		// asked to bring the next seat's header on screen, just below the new row.
        		if (child == null)
        			scrollToBottom() ;
        		else
        		{
        			Rect rect = new Rect(child.getLeft(), child.getBottom(), child.getWidth(), child.getHeight()) ;
            		vertical.requestChildRectangleOnScreen(child, rect, true) ;
        		}
        		
        		// Every header from the insert point on has moved down one child, so its stored
        		// index is raised by one. Entries of -1 and the Table header's 0 are left
        		// unchanged by the > 0 test.
        		for (int i = line.sort + 1 ; i < 100 ; i++)
        		{
        			int value = seatHeaders[i] ;
        			if (value > 0)
        			{
        				value++ ;
        				seatHeaders[i] = value ;
        			}
        		}
        	}
        }
        else
        {
			layout.addView(item, params) ;
			
			scrollToBottom() ;
        }		
	}
	
	/**
	 * Unselects and recolors every item row, skipping header and choice rows. Each row keeps its
	 * own even value, so only the selection highlight changes. The shared flag is reset and
	 * flipped once per item row, so it ends up following the count of item rows.
	 */
	public void clearHighlights()
	{
		LineItemView view = null ;
		
		even = false ;
		int count = layout.getChildCount() ;
		for (int i = 0 ; i < count ; i++)
		{
			View child = layout.getChildAt(i) ;
			
			if (child.getClass() == LineItemView.class)
			{
				view = (LineItemView)child ;
				
				view.selected = false ;
				view.setColor() ;
				
				even = !even ;
			}
		}
	}
	
	/**
	 * Flat rebuild: copies the order's lines into a new Vector, passes that list through
	 * program.sortMasterLineItems and shows each line with its choices in that order.
	 */
	public void addLineItems()
	{
		Order order = this.program.currentOrder ;
		Vector<?> list = new Vector(order.lineItems) ;
		list = program.sortMasterLineItems(list) ;
      	final int size = list.size() ;
      	
      	LineItemView item ;
      	LineChoice choice ;
      	ChoiceView cItem ;
      	
     	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT) ;
     	params.rightMargin = 0 ;
     	params.leftMargin = 0 ;

      	for(int i = 0 ; i < size ; i++)
		{
       		final LineItem line = (LineItem)list.get(i) ;
       		
       		// Lines that are voided (status "V") and marked not to print are left out of the view.
       		if (line.doNotPrint && line.status.equals("V"))
       			continue ;
			
  			item = new LineItemView(program, line) ;
			item.even = even ;
			
			// The program's current line starts out highlighted.
			if (line == program.getCurrentLine())
				item.selected = true ;
			
			even = !even ;
	        item.setColor() ;
	        
	        // The row is captured in a final local so the anonymous listeners can reach it.
	        final LineItemView temp = item ;

	        item.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View view)
				{
					// In short-click mode, a line with no comp reason that can be redeemed for
					// loyalty asks about redemption. Any other line becomes the only highlighted
					// row and is opened for editing.
					if (shortClickEdit)
					{
						if (line.compReason.isEmpty() && line.loyaltyRedeemable)
			        		program.askRedeemLoyalty(line) ;
						else
				        {
					        clearHighlights() ;
							temp.selected = true ;
							temp.setColor() ;
	      	        		  
							program.editLineItem(temp.lineItem) ;
				        }
					}
					else
					{
						if (hide)
						{
							main.setVisibility(View.INVISIBLE) ;
							program.hideOrderView() ;
						}
					}
				}
	        }) ;
	        
	        // A long press opens the remove-items screen for this line's item id and highlights
	        // the row; returning true consumes the press so no click follows.
	        item.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					program.showSelectRemoveItemsScreen(line.itemId) ;
					
					clearHighlights() ;
					
					temp.selected = true ;
					temp.setColor() ;
					
					return(true) ;
				}
	        }) ;
	        
	        layout.addView(item, params) ;
	        
	        // Each chosen option gets its own row under the item, indented by four spaces, and
	        // continues the shared color alternation.
	        if (line.choices != null)
	        {
	        	final int choiceCount = line.choices.size() ;
	        	
	        	for (int x = 0 ; x < choiceCount ; x++)
	        	{
	        		choice = (LineChoice)line.choices.get(x) ;
	        		
	        		cItem = new ChoiceView(program, line, choice) ;
	        		
	        		cItem.even = even ;
	        		even = !even ;
	        		cItem.setColor() ;
	        		
	        		cItem.setText("    " + choice.text, fontSize, typeface, Color.BLACK) ;
	        		
	        		// Choice rows never edit; a tap only hides the panel when hide is set. Removal
	        		// goes through the row's X button.
	        		cItem.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (hide)
							{
								main.setVisibility(View.INVISIBLE) ;
								program.hideOrderView() ;
							}
						}
			        }) ;
	        		
	        		layout.addView(cItem, params) ;
	        	}
	        }
		}
	}
	
	/**
	 * Seat-grouped rebuild. It shows a Table header first, then a header for every seat up to the
	 * highest seat used or the guest count, with each seat's items and choices below its header.
	 * Each header's child index is recorded in seatHeaders so addLine can insert later. row always
	 * holds the child index of the next view to be added.
	 */
	public void addLineItemsSeats()
	{
		// 100 entries, one per seat number from 0 to 99; -1 marks a seat that has no header.
		this.seatHeaders = new int[100] ;
		
		for(int i = 0 ; i < 100 ; i++)
		{
			this.seatHeaders[i] = -1 ;
		}
		
		Order order = this.program.currentOrder ;
		Vector<?> list = new Vector(order.lineItems) ;

		// Orders the copy by seat number ascending; Collections.sort is stable, so lines keep
		// their order within a seat before sortMasterLineItems runs.
		Collections.sort(list, new SeatSort()) ;
		
		list = program.sortMasterLineItems(list) ;
      	final int size = list.size() ;
      	
      	LineItemView item ;
      	LineChoice choice ;
      	ChoiceView cItem ;
      	
     	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT) ;
     	params.rightMargin = 0 ;
     	params.leftMargin = 0 ;

     	TextView tv = new TextView(this.program) ;
 		// Light blue background shared by the Table and Seat header rows.
 		int color =  Color.rgb(140,190,250) ;
 		tv.setBackgroundColor(color) ;
 		tv.setText(this.program.getLiteral("Table")) ;
 		tv.setTypeface(this.typeface) ;
 		tv.setTextSize(this.fontSize) ;
 		
 		// The header of the seat the program is working on is drawn in yellow; seat number 0 means
 		// the whole table.
 		if (this.program.seatNumber == 0)
 			tv.setTextColor(Color.YELLOW) ;
 		else
 			tv.setTextColor(Color.BLACK) ;
 		
 		// The Table header is always child 0.
 		this.seatHeaders[0] = 0 ;
 		
 		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tapping the Table header goes back to seat 0 and redraws the whole view.
				program.seatNumber = 0 ;
				program.viewCurrentOrder() ;
			}
       }) ;
     	
 		layout.addView(tv,  params) ;

 		// Starts at 1 because the Table header already occupies child 0.
 		int row = 1 ;
 		int seat = 0 ;
 		int lastSeat = 0 ;
 		// count goes up each time the seat number changes while walking the list; in seat order
 		// this equals the number of distinct non-zero seats used, and it can raise the guest count
 		// at the end.
 		int count = 0 ;
      	for(int i = 0 ; i < size ; i++)
		{
	   		final LineItem line = (LineItem)list.get(i) ;
	   		
	   		if (line.sort != lastSeat)
	   		{
	   			count++ ;
	   			lastSeat = line.sort ;
	   		}
	   		
	   		// Emits headers for every seat up to this line's seat, including empty ones in
	   		// between. For example, lines in seats 1 and 3 produce Seat 1, Seat 2 and Seat 3
	   		// headers, and Seat 2 has no rows under it.
	   		while (seat < line.sort)
	   		{
   				seat++ ;
   				
   				tv = new TextView(this.program) ;

   				if (this.program.seatNumber == seat)
   					tv.setTextColor(Color.YELLOW) ;
   				else
   					tv.setTextColor(Color.BLACK) ;
   				
   				tv.setBackgroundColor(Color.CYAN) ;

   				tv.setText(this.program.getLiteral("Seat") + " " + seat) ;
   				// This call runs after the cyan one, so headers end up with the shared light blue
   				// color.
   				tv.setBackgroundColor(color) ;
   				tv.setTypeface(this.typeface) ;
   				tv.setTextSize(this.fontSize) ;
   				
   				// The seat number rides on the view's tag, so the click handler reads it from the
   				// view rather than from the loop variable.
   				tv.setTag(new Integer(seat)) ;

   				tv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						int seat = (Integer)view.getTag() ;
						
						program.setSeat(seat) ;
						program.viewCurrentOrder() ;
					}
	   	        }) ;

   				// Stores this header's child index for its seat, which addLine later uses as an
   				// insert point.
   				this.seatHeaders[seat] = row ;
   				
   				layout.addView(tv,  params) ;
   				
   				row++ ;
	   		}
      		
	   		// The hidden-line filter runs after the header loop, so a seat with only hidden lines
	   		// still gets its header.
	   		if (line.doNotPrint && line.status.equals("V"))
	   			continue ;
         			
  			item = new LineItemView(program, line) ;
			item.even = even ;
			
			if (line == program.getCurrentLine())
				item.selected = true ;
			
			even = !even ;
	        item.setColor() ;

	        final LineItemView temp = item ;

	        // Unlike the flat list, a short tap in seat mode always highlights and edits the line;
	        // the loyalty prompt is on the long press.
	        item.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View view3)
				{
					if (shortClickEdit)
					{
				        clearHighlights() ;
						temp.selected = true ;
						temp.setColor() ;
      	        		  
						program.editLineItem(temp.lineItem) ;
					}
					else
					{
						if (hide)
						{
							main.setVisibility(View.INVISIBLE) ;
							program.hideOrderView() ;
						}
					}
				}
	        }) ;
	        
	        item.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view3)
				{
					if (line.compReason.isEmpty() && line.loyaltyRedeemable)
		        		program.askRedeemLoyalty(line) ;
					else
					{
				        clearHighlights() ;
						temp.selected = true ;
						temp.setColor() ;
      	        		  
						program.editLineItem(temp.lineItem) ;
						
						return(true) ;
					}
					
					return(true) ;
				}
	        }) ;
	        
	        layout.addView(item, params) ;
			
	        // Each item row and each choice row advances row, so it keeps matching the layout
	        // child count.
	        row++ ;
	        
	        if (line.choices != null)
	        {
	        	final int choiceCount = line.choices.size() ;
	        	
	        	for (int x = 0 ; x < choiceCount ; x++)
	        	{
	        		choice = (LineChoice)line.choices.get(x) ;
	        		
	        		cItem = new ChoiceView(program, line, choice) ;
	        		
	        		cItem.even = even ;
	        		even = !even ;
	        		cItem.setColor() ;

	        		// Choice text turns red while the program is in return-check mode.
	        		int chTextColor = Color.BLACK ;
	        		if (this.program.getReturnCheckMode())
	        			chTextColor = Color.RED ;
	        		
	        		cItem.setText("    " + choice.text, fontSize, typeface, chTextColor) ;
	        		
	        		cItem.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (hide)
							{
								main.setVisibility(View.INVISIBLE) ;
								program.hideOrderView() ;
							}
						}
			        }) ;
	        		
	        		layout.addView(cItem, params) ;
	        		
	    	        row++ ;
	        	}
	        }
		}
		
      	// Adds headers for seats past the last one used, up to the order's guest count, so empty
      	// seats can still be tapped and selected.
      	while (seat < this.program.currentOrder.guestCount)
      	{
			seat++ ;
			
			tv = new TextView(this.program) ;
			tv.setBackgroundColor(color) ;	
			tv.setText(this.program.getLiteral("Seat") + " " + seat) ;
			tv.setTypeface(this.typeface) ;
			tv.setTextSize(this.fontSize) ;

			if (this.program.seatNumber == seat)
				tv.setTextColor(Color.YELLOW) ;
			else
				tv.setTextColor(Color.BLACK) ;
			
			tv.setTag(new Integer(seat)) ;
				
			tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					int seat = (Integer)view.getTag() ;
						
					program.setSeat(seat) ;
					program.viewCurrentOrder() ;
				}
 	        }) ;

			this.seatHeaders[seat] = row ;
			
			layout.addView(tv,  params) ;
			
			row++ ;
      	}
      	
      	// Raises the guest count to the number of seats that have lines; it is never lowered here.
      	if (order.guestCount < count)
      		order.guestCount = count ;
      	
      	// Fills entries from the current row index to 99 with -1. row is always greater than every
      	// seat number written above, so no recorded header is overwritten.
      	while (row < 100)
      	{
      		this.seatHeaders[row] = -1 ;
      		row++ ;
      	}
	}
	
	
	/**
	 * Full refresh: it applies the orientation, recomputes pixel sizes, rebuilds the row list (or
	 * shows the logo when there is no order), wraps it in the scroll view and rebuilds the footer.
	 * mainPanel is rebuilt and placed inside main.
	 */
	public void showCurrentOrder()
	{
		// Starts with all zeros; the seat rebuild replaces it, and addLine only reads it in seat
		// mode.
		this.seatHeaders = new int[100] ;
		
		// The drawable is created once from the logo file on external storage and reused on later
		// refreshes.
		if (logo == null)
		{
			String path = Environment.getExternalStorageDirectory().toString() ;
			logo = new BitmapDrawable(program.getResources(), path + "/AccuPOS/logo.png") ;
		}
		
		if (this.program == null)
			return ;
		
		// The orientation is set before the screen size is read, because getDeviceScreenSize is
		// asked for that same orientation.
		if (portrait)
			this.program.setPortrait() ;
		else
			this.program.setLandscape() ;
		
		if (this.layout != null)
			this.layout.removeAllViews() ;
		
		// Parity restarts, so the first row of a rebuilt list always takes the even color.
		even = true ;
		
 		Order order = this.program.currentOrder ;
 		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.viewWide, FrameLayout.LayoutParams.MATCH_PARENT) ;
		
		Point point = this.program.getDeviceScreenSize(portrait, false) ;
		
		int wide = point.x ;
 		int high = point.y ;

 		int actualWide = Math.round(wide * this.width / 100) ;
 		int actualHigh = Math.round(high * this.height / 100) ;

		// Percentages become pixels with integer division before rounding. For example, a
		// 1080-pixel-wide screen at Width 50 gives 1080 * 50 / 100 = 540.
		this.viewWide = Math.round(wide * this.width / 100) ;
 		this.viewHigh = Math.round(high * this.height / 100) ;
 		this.viewTop = Math.round(high * this.top / 100) ;
 		this.viewLeft  = Math.round(wide * this.left / 100) ;

 		LinearLayout.LayoutParams layoutParams ;
 		
		layoutParams = new LinearLayout.LayoutParams(this.viewWide, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		layoutParams.rightMargin = 0 ;
		layoutParams.leftMargin = 0 ;
		
		// On later refreshes the existing scroll view is emptied, which also detaches layout so it
		// can be added back below.
		if (this.vertical != null)
		{
			this.vertical.removeAllViews() ;
		}
		else
		{
			this.vertical = new ScrollView(this.program) ;
			this.vertical.setLayoutParams(params) ;
			this.vertical.setBackgroundColor(Color.WHITE) ;
			this.vertical.setFocusable(false) ;
			this.vertical.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (hide)
					{
						DisplayOrderViewSmallILGP.this.main.setVisibility(View.INVISIBLE) ;
						DisplayOrderViewSmallILGP.this.program.hideOrderView() ;
					}
				}
			}) ;
		}
		
		// Return-check mode tints the list and the scroll view pink in place of the theme
		// background.
		if (this.program.getReturnCheckMode())
		{
			this.layout.setBackgroundColor(Color.parseColor("#EEA9B8")) ;
			this.vertical.setBackgroundColor(Color.parseColor("#EEA9B8")) ;
		}
		else
		{
			this.layout.setBackgroundColor(this.background) ;
			this.vertical.setBackgroundColor(this.background) ;
		}
		
		int count = 0 ;
		if (order != null && order.lineItems != null)
			count = order.lineItems.size() ;
		
		// The logo is only shown when there is no current order at all.
		if (order == null)
		{
			if (logo != null)
			{
				int w = logo.getIntrinsicWidth() ;
				int h = logo.getIntrinsicHeight() ;

				// Scales the logo by the smaller of the two ratios so it fits both dimensions. For
				// example, a 540x960 view and a 600x300 logo give ratios 0.9 and 3.2, so 0.9 is
				// used and the logo is drawn at 80% of 540x270, which is 432x216.
				float ratio1 = (float)this.viewWide / (float)w ;
				float ratio2 = (float)this.viewHigh / (float)h ;
				
				float ratio = ratio1 ;
				if (ratio2 < ratio1)
					ratio = ratio2 ;

				logoPanel = new LinearLayout(program.getContext()) ;
				ImageView logoView = new ImageView(program.getContext()) ;
				logoView.setScaleType(ImageView.ScaleType.FIT_CENTER) ;

				// Uses the list's last measured height, which is 0 before its first layout pass.
				int real = layout.getHeight() ;
				float fpHeight = (ratio * h) ;
				int height = Math.round(fpHeight) ;
				int space = real - height ;

				layoutParams = new LinearLayout.LayoutParams((int)Math.round(ratio * w *0.8), (int)Math.round(fpHeight*0.8)) ;
				// Top margin is half the spare height plus 9% of the list height. For example,
				// real 800 and height 270 give 265 + 72 = 337.
				layoutParams.setMargins(0, space / 2 + (layout.getHeight() / 100) * 9, 0, 0) ;
				layoutParams.gravity = Gravity.TOP ;
				layoutParams.weight = 10.05f ;
				logoView.setImageDrawable(logo) ;
				logoPanel.addView(logoView, layoutParams) ;

				// The logo is not shown in return-check mode.
				if (!this.program.getReturnCheckMode())
					layout.addView(logoPanel) ;
			}
		}

		if (order != null && order.lineItems != null)
		{
 			if (useSeats)
 				addLineItemsSeats() ;
 			else
 				addLineItems() ;
		}
		
 		this.layout.requestLayout() ;
		
		params.setMargins(0, 0, 0, 0) ;
		// fillViewport stretches the list to the scroll view's full height, so taps below the last
		// row still reach the list's hide listener.
		this.vertical.addView(this.layout, params) ;
		this.vertical.setFillViewport(true) ;
		// Both containers are emptied first because a view that still has a parent cannot be added
		// again.
		this.main.removeAllViews() ;
		this.mainPanel.removeAllViews() ;
		
		
		// Positions the panel inside the root frame using the percentage-derived offsets.
		params = new FrameLayout.LayoutParams(this.viewWide, this.viewHigh) ;
		params.setMargins(this.viewLeft, this.viewTop, 0, 0) ;
		params.gravity = Gravity.TOP ;
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(this.viewWide,  this.viewHigh, .85f) ;
		params2.gravity = Gravity.TOP ;
		this.mainPanel.addView(this.vertical, params2) ;

		// The footer gets 15% of the panel height. For example, a viewHigh of 960 gives (960 /
		// 100) * 15 = 144 pixels.
		params2 = new LinearLayout.LayoutParams(this.viewWide,  (this.viewHigh / 100) * 15, .15f) ;
		params2.gravity = Gravity.BOTTOM ;
		
		// The footer is rebuilt on every refresh so it reflects the current order, seat and
		// server.
		footer = new FooterView(this.program) ;
		footer.setGravity(Gravity.BOTTOM) ;
		footer.setFocusable(false) ;
		
		this.mainPanel.setBackgroundColor(this.background) ;
		this.mainPanel.addView(footer, params2) ;
		
		this.main.addView(this.mainPanel, params) ;
	}
	
	/**
	 * Posting the scroll defers it until after the pending layout pass, so the newly added row is
	 * already measured when the view scrolls to the bottom.
	 */
	public void scrollToBottom()
	{
	    vertical.post(new Runnable()
	    {
	        public void run()
	        {
	            vertical.fullScroll(ScrollView.FOCUS_DOWN);
	        }
	    });
	}
		
	/**
	 * Required by DisplayOrderViewBase; this view keeps no temporary line, so there is nothing to
	 * clear.
	 */
	@Override
	public void clearTempLine()
	{
	}

	/**
	 * Interface method with no effect in this view; editing goes through program.editLineItem
	 * instead.
	 */
	@Override
	public void editItemDescription()
	{
	}
	
	/**
	 * Interface method with no effect here; quantities are shown only when rows are rebuilt.
	 */
	@Override
	public void setQuantity(double quantity)
	{
	}
	
	/**
	 * Interface method with no effect in this view.
	 */
	@Override
	public void resetPreviousPrice()
	{
	}
	
	/**
	 * Interface method with no effect here; prices are read from the line items on rebuild.
	 */
	@Override
	public void setPrice(double price) {
		
	}

	/**
	 * Creates the three containers, applies the optional parameters and draws the first view. With
	 * null params, main is never added to the activity, and sizes and fonts stay at zero.
	 */
	@Override
	public void initialize(Hashtable params)
	{
		main = new FrameLayout(this.program) ;
		layout = new LinearLayout(this.program) ;
		mainPanel = new LinearLayout(this.program) ;
		mainPanel.setOrientation(LinearLayout.VERTICAL) ;
		
		layout.setOrientation(LinearLayout.VERTICAL) ;
		// Taps on the list's blank area hide the panel when hide is set.
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (hide)
				{
					DisplayOrderViewSmallILGP.this.main.setVisibility(View.INVISIBLE) ;
					DisplayOrderViewSmallILGP.this.program.hideOrderView() ;
				}
			}
		}) ;
		
		if (params != null)
		{
			String str = (String)params.get("Top") ;
			
			// Integer.parseInt throws NumberFormatException when a value is not a whole number.
			if (str != null && str.length() > 0)
				this.top = Integer.parseInt(str) ;
			
			str = (String)params.get("Left") ;
			if (str != null && str.length() > 0)
				this.left = Integer.parseInt(str) ;
			
			str = (String)params.get("Width") ;
			if (str != null && str.length() > 0)
				this.width = Integer.parseInt(str) ;
			
			str = (String)params.get("Height") ;
			if (str != null && str.length() > 0)
				this.height = Integer.parseInt(str) ;
			
			str = (String)params.get("Orientation") ;
			if (str != null && str.length() > 0)
			{
				// Only a case-insensitive "Landscape" switches to landscape; any other value keeps
				// portrait.
				if (str.compareToIgnoreCase("Landscape") == 0)
					this.portrait = false ;
			}
			
			str = (String)params.get("ShortClickEdit") ;
			if (str != null && str.length() > 0)
			{
				// Any value other than "true" turns short-click editing off; an absent or empty
				// value keeps the default of true.
				if (str.equalsIgnoreCase("true"))
					shortClickEdit = true ;
				else
					shortClickEdit = false ;
			}
			
			str = (String)params.get("Hide") ;
			if (str != null && str.length() > 0)
			{
				// Hide and Seats can only be switched on here; any other value leaves them false.
				if (str.equalsIgnoreCase("true"))
					hide = true ;
			}
			
			str = (String)params.get("Seats") ;
			if (str != null && str.length() > 0)
			{
				if (str.equalsIgnoreCase("true"))
					useSeats = true ;
			}
			
			this.background = this.program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW") ;
			
			Font font = program.getFont("NORMAL", "ORDER_VIEW_HANDHELD") ;
			
			Font font2 = program.getFont("NORMAL", "ORDER_VIEW_HANDHELD_SMALL") ;
			
			this.fontSize = (int)font.size ;
			this.smallFontSize = (int)font2.size ;
			this.typeface = font.typeface ;

			// Main fills the whole activity content; its panel is positioned inside it later using
			// margins.
			this.program.addContentView(this.main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)) ;
		}
		
		showCurrentOrder() ;
	}
	
	@Override
	public void setTax()
	{
	}
	
	@Override
	public void setTotalViewHeight(int height)
	{
	}

	/**
	 * Removes the choice through the program, then redraws so the row list matches the order.
	 */
	public void removeChoice(LineItem line, LineChoice choice)
	{
		this.program.removeChoice(line, choice) ;
		this.program.viewCurrentOrder() ;
	}
	

	@Override
	public void continueEditing()
	{
	}

	/**
	 * Shows the panel again after a hide tap made it invisible, and raises it above sibling views.
	 */
	@Override
	public void bringToFront()
	{
		this.main.setVisibility(View.VISIBLE) ;
		this.main.bringToFront() ;
	}

	@Override
	public void changeCurrentPrice()
	{
	}
	
	/**
	 * One order line shown as an amount and description row, with optional rows for unit price and
	 * quantity and for the original price.
	 */
	class LineItemView extends LinearLayout
	{
		public LineItem lineItem = null ;
		TextView description = null ;
		TextView total = null ;
		TextView quantityText = null ;
		TextView originalText = null ;
		DecimalFormat decimal = null ;
		public boolean even = false ;
		public boolean selected = false ;
		boolean isGroupItem = false ;
		
		LinearLayout descriptionPanel = null ;
		
		public LineItemView(Context context, LineItem line)
		{
			super(context) ;
			
			// The starting text color comes from the normal or return-check theme entry, and
			// bundle group items switch to their own color.
			int textColor = program.getTextColor("FOOD_SERVICE_ORDER") ;
			
			if (DisplayOrderViewSmallILGP.this.program.getReturnCheckMode())
				textColor = program.getTextColor("FOOD_SERVICE_ORDER_RETURN") ;
			else
				textColor = program.getTextColor("FOOD_SERVICE_ORDER") ;
			
			// Two decimals with a leading minus for negatives; for example, -3.5 formats as -3.50.
			decimal = new DecimalFormat("####0.00;-####0.00") ;
			this.setOrientation(LinearLayout.VERTICAL) ;

			descriptionPanel = new LinearLayout(DisplayOrderViewSmallILGP.this.program.getContext()) ;
			
			this.description = new TextView(context) ;
			this.total = new TextView(context) ;

			if (line != null)
				this.lineItem = line ;

			if (this.lineItem != null)
			{
				if (this.lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem))
				{
					isGroupItem = true ;
					
					textColor = program.getTextColor("FOOD_SERVICE_ORDER_GROUP_ITEM") ;
				}
			}
			
			// The amount takes a small weight on the left and the description a weight of 9 on the
			// right, so the description gets most of the width and is cut off with an ellipsis.
			LinearLayout.LayoutParams dPrams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float).1) ;
			dPrams.gravity = Gravity.LEFT ;
			dPrams.setMargins(13, 0, 0, 0) ;
			
			LinearLayout.LayoutParams dPrams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 9) ;
			dPrams2.gravity = Gravity.RIGHT ;
			// Group items use a wider right margin on the description.
			if (isGroupItem)
				dPrams2.setMargins(0, 0, 18, 0) ;
			else
				dPrams2.setMargins(0, 0, 13, 0) ;
			
			this.description.setText(this.lineItem.itemDescription) ;
			this.description.setTextColor(textColor) ;
			this.description.setTextSize(DisplayOrderViewSmallILGP.this.fontSize) ;
			this.description.setTypeface(DisplayOrderViewSmallILGP.this.typeface) ;
			this.description.setEllipsize(TextUtils.TruncateAt.END) ;
	        this.description.setSingleLine(true) ;
	        this.description.setGravity(Gravity.RIGHT) ;
			
			this.total.setGravity(Gravity.LEFT) ;
			
			// The VAT gross amount is shown whenever it differs from zero by more than .0001;
			// otherwise the line total is shown.
			if ((line.vatGross > .0001) || (line.vatGross < -.0001))
				this.total.setText(decimal.format(line.vatGross)) ;
			else
				this.total.setText(decimal.format(line.total)) ;

			this.total.setTextColor(textColor) ;
			this.total.setTextSize(DisplayOrderViewSmallILGP.this.fontSize) ;
			this.total.setTypeface(DisplayOrderViewSmallILGP.this.typeface) ;
			this.total.setSingleLine() ;

			if (this.lineItem.loyaltyRedeemable && !DisplayOrderViewSmallILGP.this.program.getReturnCheckMode())
				this.total.setTextColor(program.getTextColor("FOOD_SERVICE_ORDER_LOYALTY")) ;
			else
				this.total.setTextColor(textColor) ;
			
			TextView edit = new TextView(context) ;
			edit.setBackgroundColor(Color.GRAY) ;
			edit.setTextColor(Color.DKGRAY) ;
			edit.setText(DisplayOrderViewSmallILGP.this.program.getLiteral("Edit")) ;

			LayoutParams ePrams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 9) ;
			ePrams.gravity = Gravity.RIGHT ;
			
			descriptionPanel.addView(total, dPrams) ;
			descriptionPanel.addView(description, dPrams2) ;
			this.addView(descriptionPanel) ;
			
			// Adds a unit price row when the quantity is neither 1 nor -1. For example, a total of
			// 12.00 with quantity 3 shows 4.00, the "@" literal and the quantity. Here only a
			// positive VAT gross replaces the total.
			if (this.lineItem.quantity != -1 && this.lineItem.quantity != 1)
			{
				this.quantityText = new TextView(DisplayOrderViewSmallILGP.this.program.getContext()) ;

				double price = 0 ;
				if (lineItem.vatGross > .0001)
					price = lineItem.vatGross / lineItem.quantity ;
				else
					price = lineItem.total / lineItem.quantity ;
				
				this.quantityText.setText(decimal.format(price) + " " + DisplayOrderViewSmallILGP.this.program.getLiteral("@") + " " + this.lineItem.quantity) ;
				this.quantityText.setTextColor(textColor) ;
				this.quantityText.setTextSize(DisplayOrderViewSmallILGP.this.fontSize) ;
				this.quantityText.setTypeface(DisplayOrderViewSmallILGP.this.typeface) ;
				this.quantityText.setEllipsize(TextUtils.TruncateAt.END) ;
				this.quantityText.setSingleLine(true) ;
				LayoutParams quantityParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT, 9) ;
				quantityParams.gravity = Gravity.CENTER ;
				this.addView(quantityText, quantityParams) ;
			}
			
			boolean isGroupItem = false ;
			if (this.lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem) == true)
				isGroupItem = true ;
			
			// Difference between the original unit price and the charged unit price; for example,
			// an original price of 5.00 and a VAT gross of 8.00 for 2 gives 1.00.
			double difference = 0 ;
			if (lineItem.vatGross > .0001)
				difference = lineItem.originalPrice - (lineItem.vatGross / lineItem.quantity) ;
			else
				difference = lineItem.originalPrice - (lineItem.total / lineItem.quantity) ;
			
			// The original price row appears for a non-bundle, non-group line with a positive VAT
			// gross that is more than .01 below its original unit price, or for a group item that
			// has a comp reason.
			if (((lineItem.vatGross > .0001 && difference > .01) && lineItem.isBundle == false && isGroupItem == false) ||
					(isGroupItem == true) && (lineItem.compReason.isEmpty() == false))
			{
				this.originalText = new TextView(DisplayOrderViewSmallILGP.this.program.getContext()) ;
				this.originalText.setText("   " + DisplayOrderViewSmallILGP.this.program.getLiteral("Original price") + " " + decimal.format(line.originalPrice)) ;
				this.originalText.setTextColor(textColor) ;
				this.originalText.setTextSize(DisplayOrderViewSmallILGP.this.fontSize) ;
				this.originalText.setTypeface(DisplayOrderViewSmallILGP.this.typeface) ;
				this.originalText.setEllipsize(TextUtils.TruncateAt.END) ;
				this.originalText.setSingleLine(true) ;
				
				LayoutParams originalParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT, 9) ;
				originalParams.gravity = Gravity.CENTER ;
				this.addView(this.originalText, originalParams) ;
			}
		}
		
		/**
		 * Chooses the background: selected rows always use the selected color, seat mode uses the
		 * EVEN color for every other row, and otherwise a row whose even flag is true gets the ODD
		 * entry. The text color is reapplied in every case.
		 */
		public void setColor()
		{
			if (this.selected)
			{
				this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED")) ;
				this.setTextColor() ;
				
				return ;
			}
			
			if (useSeats)
			{
				this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN")) ;
				this.setTextColor() ;
				
				return ;
			}
			
			if (this.even)
				this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_ODD")) ;
			else
				this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN")) ;

			if (this.selected)
				this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED")) ;
				
			this.setTextColor() ;
		}
		
		/**
		 * Text is red in return-check mode or for negative quantities and black otherwise. Every
		 * row goes through setColor after it is built, so these colors replace the theme, group
		 * and loyalty colors set in the constructor.
		 */
		public void setTextColor()
		{
			int color = Color.BLACK ;
			
			if (DisplayOrderViewSmallILGP.this.program.getReturnCheckMode() || lineItem.quantity < 0)
				color = Color.RED ;
			
			if (this.description != null)
			{
				this.description.setTextColor(color) ;
			}
			
			if (this.total != null)
				this.total.setTextColor(color) ;
			
			if (this.quantityText != null)
				this.quantityText.setTextColor(color) ;
			
			if (this.originalText != null)
				this.originalText.setTextColor(color) ;
		}
	}

	/**
	 * Row for one chosen option of a line, with an X button that asks the program to remove that
	 * choice.
	 */
	class ChoiceView extends LinearLayout
	{
		public LineChoice choice = null ;
		public LineItem lineItem = null ;
		public boolean even = false ;
		
		TextView description = null ;
		TextView xButton = null ;
		
		public ChoiceView(Context context, LineItem line, LineChoice choice)
		{
			super(context) ;

			this.description = new TextView(context) ;
			
			this.lineItem = line ;
			this.choice = choice ;
			
			this.xButton = new TextView(context) ;
			// The X tap only asks; removal and redraw happen through the program, which can call
			// removeChoice.
			this.xButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					DisplayOrderViewSmallILGP.this.program.askRemoveChoice(ChoiceView.this.lineItem, ChoiceView.this.choice) ;
				}
	        }) ;
		}
		
		/**
		 * Adds the description and X button as children, so it must be called once per row; a
		 * second call would try to add the same views again.
		 */
		public void setText(String text, int size, Typeface typeface, int color)
		{
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL ;
			params.weight = 1.5f ;
			this.addView(this.description, params) ;
			
			this.description.setText(text) ;
			this.description.setTypeface(typeface) ;
			this.description.setTextSize(size) ;
			this.description.setTextColor(color) ;
			this.description.setPadding(0, 0,  20, 0) ;
			this.description.setGravity(Gravity.RIGHT) ;
			
			int id = DisplayOrderViewSmallILGP.this.program.getActivity().getResources().getIdentifier("x", "drawable", DisplayOrderViewSmallILGP.this.program.getActivity().getPackageName()) ;
			
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) ;
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL ;
			params.weight = .01f ;
			
			xButton.setText("X") ;
			xButton.setPadding(15, 5,  15, 5) ;
			xButton.setBackgroundColor(Color.rgb(100,100,100)) ;
			xButton.setTextColor(Color.WHITE) ;
			
			this.addView(this.xButton, params) ;
		}
		
		/**
		 * Choice rows ignore the theme and alternate light gray and white by their even flag.
		 */
		public void setColor()

		{
			if (this.even)
				this.setBackgroundColor(Color.LTGRAY) ;
			else
				this.setBackgroundColor(Color.WHITE) ;
		}
	}
	

	
	/**
	 * Footer of three horizontal rows: order id and customer, an optional discount line, and table
	 * with server, seat and guests. Each half of a row is viewWide / 2 pixels wide.
	 */
	class FooterView extends LinearLayout
	{
		int buttonHigh = viewHigh / 10 ;
		
		public FooterView(Context context)
		{
			super(context) ;
			
			this.setOrientation(LinearLayout.VERTICAL) ;

			LinearLayout orderPanel = new LinearLayout(DisplayOrderViewSmallILGP.this.program.getContext()) ;
			LinearLayout discountPanel = new LinearLayout(DisplayOrderViewSmallILGP.this.program.getContext()) ;
			LinearLayout serverPanel = new LinearLayout(DisplayOrderViewSmallILGP.this.program.getContext()) ;
			
			orderPanel.setOrientation(LinearLayout.HORIZONTAL) ;
			discountPanel.setOrientation(LinearLayout.HORIZONTAL) ;
			serverPanel.setOrientation(LinearLayout.HORIZONTAL) ;
			
			orderPanel.setBackgroundColor(DisplayOrderViewSmallILGP.this.background) ;
			discountPanel.setBackgroundColor(DisplayOrderViewSmallILGP.this.background) ;
			serverPanel.setBackgroundColor(DisplayOrderViewSmallILGP.this.background) ;
			
			LinearLayout.LayoutParams orderParams = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			orderParams.gravity = Gravity.LEFT ;
			LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			oParams.gravity = Gravity.RIGHT ;

			LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			discountParams.gravity = Gravity.LEFT ;
			LinearLayout.LayoutParams dParams = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			dParams.gravity = Gravity.RIGHT ;

			LinearLayout.LayoutParams serverParams = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			serverParams.gravity = Gravity.LEFT ;
			LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			sParams.gravity = Gravity.RIGHT ;

			TextView left1 = new TextView(context) ;
			left1.setTextColor(Color.BLACK) ;
			left1.setTypeface(typeface) ;
			left1.setTextSize(smallFontSize) ;
			left1.setPadding(10, 0, 2, 1) ;
			left1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL) ;
			
			String str = "" ;
			// The label is shown even when there is no order id, with nothing after it.
			if (program.currentOrder != null && program.currentOrder.orderId != null && program.currentOrder.orderId.length() != 0)
				str = program.getLiteral("Order Id:") + " " + program.currentOrder.orderId ;
			else
				str = program.getLiteral("Order Id:") + " " ;
			
			left1.setText(str) ;
			orderPanel.addView(left1, oParams) ;

			DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00") ;
			DecimalFormat format = new DecimalFormat("##0.0") ;

			TextView right1 = new TextView(context) ;
			right1.setTextColor(Color.BLACK) ;
			right1.setTypeface(typeface) ;
			right1.setTextSize(smallFontSize) ;
			right1.setPadding(0, 0, 10, 1) ;
			
			String stringCheckNumber = "" ;
			// The customer label falls back from company name to contact, then to first and last
			// name, then to the customer code when all of those are blank.
			if (program.currentOrder != null)
			{
				if (program.currentOrder.customer != null)
				{
					stringCheckNumber = program.getLiteral("Customer:") + " " ;

					String companyName = program.currentOrder.customer.companyName.trim() ;
					if (companyName == null || companyName.length() == 0)
						companyName = program.currentOrder.customer.contact.trim() ;
					if (companyName == null || companyName.length() == 0)
						companyName = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim() ;
					
					stringCheckNumber = stringCheckNumber + ((companyName != null && companyName.length() != 0) ? companyName : program.currentOrder.customer.code) + "  ";
				}

				right1.setText(stringCheckNumber) ;
			}
			
			right1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL) ;
			right1.setBackgroundColor(DisplayOrderViewSmallILGP.this.background) ;
			
			LayoutParams backParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;
			backParams.gravity = Gravity.TOP ;
			
			// The customer half is only added when there is customer text.
			if (!stringCheckNumber.isEmpty())
				orderPanel.addView(right1, orderParams) ;
			
			this.addView(orderPanel, backParams) ;
			
			if (program.currentOrder != null)
			{
				TextView left2 = new TextView(context) ;
				left2.setBackgroundColor(Color.TRANSPARENT) ;
				left2.setText("") ;
				left2.setPadding(0, 2, 10, 0) ;

				TextView right2 = new TextView(context) ;
				right2.setTextColor(Color.BLACK) ;
				right2.setTypeface(typeface) ;
				right2.setTextSize(smallFontSize) ;
				right2.setPadding(0, 2, 10, 0) ;
				right2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL) ;
				
				String stringDiscount = program.getDiscountFooterText() ;
				
				// The discount row is only added when the program returns non-empty discount text.
				if (!stringDiscount.isEmpty())
				{
					right2.setText(stringDiscount) ;
					
					discountPanel.addView(left2, dParams) ;
					discountPanel.addView(right2, discountParams) ;
					
					backParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;
					backParams.gravity = Gravity.TOP ;
					
					this.addView(discountPanel, backParams) ;
				}
			}

			User user = program.getCurrentUser() ;
			String stringServer = "" ;
			
			// The server is the order's user, or the current user's id when the order's user is
			// empty.
			if (program.currentOrder != null)
				stringServer = program.currentOrder.user ;
			
			if (stringServer != null)
			{
				if (stringServer.length() == 0 && user != null)
					stringServer = user.id ;
			}

			String seatText = "" ;
			// The seat appears only while a specific seat (number above 0) is selected.
			if (DisplayOrderViewSmallILGP.this.program.seatNumber > 0)
				seatText = DisplayOrderViewSmallILGP.this.program.getLiteral("Seat:") + " " + DisplayOrderViewSmallILGP.this.program.seatNumber ;

			String stringTable = "" ;
			if (program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0)
				stringTable =  program.getLiteral("Table:") + " " + program.currentOrder.table + " " ;
			else
				stringTable = program.getLiteral("Table:") ;

			String stringGuests = program.getLiteral("Guests:") ;
			// Guests is left blank when there is no order or the guest count is zero.
			if (program.currentOrder == null || program.currentOrder.guestCount == 0)
				stringGuests = "" ;
			else if (program.currentOrder.guestCount > 0)
				stringGuests = stringGuests + " " + program.currentOrder.guestCount ;
			
			TextView left3 = new TextView(context) ;
			left3.setTextColor(Color.BLACK) ;
			left3.setTypeface(typeface) ;
			left3.setTextSize(smallFontSize) ;
			left3.setPadding(10, 0, 2, 0) ;
			left3.setText(stringTable) ;
			left3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL) ;
			left3.setBackgroundColor(DisplayOrderViewSmallILGP.this.background) ;
			
			serverPanel.addView(left3, sParams) ;
			
			TextView right3 = new TextView(context) ;
			right3.setTextColor(Color.BLACK) ;
			right3.setTypeface(typeface) ;
			right3.setTextSize(smallFontSize) ;
			right3.setPadding(0, 0, 10, 0) ;
			right3.setText(DisplayOrderViewSmallILGP.this.program.getLiteral("Server:") + " " + stringServer + " " + seatText + " " + stringGuests) ;
			right3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL) ;
			right3.setBackgroundColor(DisplayOrderViewSmallILGP.this.background) ;
			
			serverPanel.addView(right3, serverParams) ;
			
			backParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;
			backParams.gravity = Gravity.TOP ;
			this.addView(serverPanel, backParams) ;
		}
	}
	
	/**
	 * Orders line items by seat number ascending. Any pair that is not exactly of class LineItem
	 * compares equal, so those items keep their order under a stable sort.
	 */
	class SeatSort implements Comparator 
    {
		@Override
		public int compare(Object object1, Object object2)
		{
			int result = 0 ;
			
			if (object1.getClass() == LineItem.class && object2.getClass() == LineItem.class)
			{
				LineItem i1 = (LineItem)object1 ;
				LineItem i2 = (LineItem)object2 ;
				
				if (i1.sort > i2.sort)
					result = 1 ;
				
				if (i1.sort < i2.sort)
					result = -1 ;
			}
			
			return(result) ;
		}
    }
}
