/*
 * Shows the current sales order as an on-screen, editable list of rows inside the host activity.
 * initialize reads the display settings, builds a view tree (main frame, then a vertical panel
 * with a heading above a scroll view, which wraps the row container) and then calls
 * showCurrentOrder. showCurrentOrder recomputes the pixel width of every column from the screen
 * size and then rebuilds all rows, or shows a scaled logo when there is no order and no pending
 * line. Each row routes quantity, price, total, description and VAT edits back to the program
 * object, which recalculates the order. The price editors share the current and previous
 * field/line pairs, so an edit that needs a manager override can be finished by a later call.
 * tempLine holds a price or quantity entered before its product is added.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.POS.R;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.User;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Order-list view that plugs into the program's view and tab system. Column widths, fonts and
 * formatters live on this outer instance, and the inner row classes read them when they are built,
 * so rows created before a new showCurrentOrder keep the old sizes until the next rebuild.
 */
public class DisplayRetailOrderViewCA implements DisplayOrderViewBase, TabBarEnabled {
    /**
     * Message code posted to messageHandler by scrollToBottom; the handler answers it with a
     * delayed smooth scroll to the last row.
     */
    public static final int MSG_SCROLL_TO_BOTTOM = 1;
     /**
      * Scroll view around the row container; showCurrentOrder creates it once and then only
      * empties and refills it.
      */
     ScrollView vertical = null;
    /**
     * Root frame that initialize adds to the activity content; hiding the view and bringToFront
     * toggle its visibility.
     */
    FrameLayout main = null;
    /**
     * Vertical container holding one child view per displayed row, choice or serial line;
     * seatHeaders stores indexes into its children.
     */
    LinearLayout layout = null;
    /**
     * Vertical panel inside main that stacks the heading (or nothing, while the logo is shown)
     * above the scroll view.
     */
    LinearLayout mainPanel = null;
    /**
     * Tab caption from the settings; when it is non-empty the view is registered in the tab bar
     * and its frame is raised after each rebuild.
     */
    String tabName = "";
     java.util.Timer timer = null;
    /**
     * Whether the item-code column is shown; it also selects which set of column percentages
     * showCurrentOrder uses.
     */
    boolean showCode = true;
    /**
     * Adds an original-price column when true; the description column shrinks by the same share.
     */
    boolean showOriginalPrice = false;
    AccuPOS program;
    /**
     * Position and size of the view as whole percentages of the device screen, read from the Top,
     * Left, Width and Height settings.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and offset of the view, derived from the percentages on every showCurrentOrder.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Pixel widths of the row columns, recomputed in showCurrentOrder and read by LineItemView,
     * HeadingView and the VAT dialog when those are built.
     */
    int plusMinusWide=0;
    int quantityWide= 0;
    int itemWide= 0;
    int descriptionWide= 0;
    int originalPriceWide = 0;
    int priceWide= 0;
    int discountWide = 0;
    int taxWide= 0;
    int iconWide= 0;
    int totalWide= 0;
    int removeWide= 0;
    boolean portrait = true;
    /**
     * Text size for row and heading text; FontLargeSize, when present, replaces the FontSize
     * value.
     */
    int fontSize = 20;
    float smallFontSize = 12;
    Typeface typeface = null;
    FooterView footer = null;
    /**
     * Stripe flag for alternating row colours; it flips after each row is added so the next row
     * gets the other colour.
     */
    boolean even = false;
    /**
     * VAT code strings offered by the VAT dialog; the dialog casts each entry to String and stores
     * the chosen one on the line.
     */
    Vector vatCodes;
    /**
     * Logo drawable, loaded once from external storage and shown while there is no order.
     */
    BitmapDrawable logo = null;
    /**
     * Non-null only while the logo is shown; addLine uses this to switch from the logo to the
     * heading and row list.
     */
    LinearLayout logoPanel = null;
    boolean shortClickEdit = false;
    /**
     * Background colour as an Android colour int; the default 0 is fully transparent.
     */
    int background = 0;
    boolean useSeats = false;
    /**
     * For seat ordering, maps a line's sort value plus one to the layout index where its row is
     * inserted; -1 means append at the end. showCurrentOrder replaces it with a fresh 100-entry
     * array.
     */
    int[] seatHeaders =  null;
    /**
     * When true, clicking the list, the scroll view or a choice row hides the order view.
     */
    boolean hide = false;
    /**
     * Total savings over the shown lines, recomputed in addLineItems; for example an original
     * price of 10, a price of 8 and a quantity of 3 add 6.
     */
    double savings = 0.0;
    /**
     * Pending line holding a price or quantity typed before a product is chosen; it is shown as
     * the last row until addLine or clearTempLine clears it.
     */
    LineItem tempLine = null;
    /**
     * Heading row created by addLine when it replaces the logo.
     */
    HeadingView headingView = null;
    
    /**
     * Formatters built from the pattern strings at the end of initialize; the row views use them
     * to format every number they show.
     */
    DecimalFormat totalDecimal = null;
    DecimalFormat priceDecimal = null;
    DecimalFormat quantityDecimal = null;
    /**
     * DecimalFormat patterns with a positive and a negative part; with two decimals 3.5 shows as
     * "3.50" and -3.5 as "-3.50".
     */
    String priceFormat = "####0.00;-####0.00";
    String quantityFormat = "####0;-####0";
    String totalFormat = "####0.00;-####0.00";
    double previousPrice = 0.0;
    
    /**
     * Price field and line of the row whose price field has focus; changeCurrentPrice and
     * discountPctSelected work on this pair.
     */
    LineItem currentLineItem = null;
    MyEditText currentPriceField = null;
    MyEditText currentDescriptionField = null;
    /**
     * Price field and line of the row whose price field last lost focus, or of a change waiting
     * for a manager override; while both are set, changeCurrentPrice finishes this pair instead of
     * the current one.
     */
    LineItem previousLineItem = null;
    MyEditText previousPriceField = null;
    /**
     * Handler created in initialize that performs the delayed scroll for MSG_SCROLL_TO_BOTTOM.
     */
    Handler messageHandler = null;
 
    
    
    /**
     * Only keeps the program reference; no views exist until initialize runs.
     */
    public DisplayRetailOrderViewCA(AccuPOS program) {
    
		this.program = program;
	}

    @Override
	public String getType() {
        // Fixed type name by which the program identifies this view.
        return "OrderView";
      }

    /**
     * Sets the Price of the next product to be added to the order
     * @param price Price of the next product to be added
     */
    @Override
	public void setPrice(double price) {
        // Creates the pending line on first use and stamps it with the current time in
        // milliseconds, so a price and a quantity set one after another share one line.
        if(tempLine==null) {
        	tempLine = new LineItem();
            Date date = new Date();
            tempLine.created = date.getTime();

        }
        tempLine.price = price;

        // Rebuilds the list so the pending line appears as the last row with the new price.
        showCurrentOrder();
    }

    /**
     * Sets the quantity of the next product to be added to the order
     * @param quantity quantity of the next product to be added
     */
    @Override
	public void setQuantity(double quantity) {
        if(tempLine==null) {
        	tempLine = new LineItem();
            Date date = new Date();
            tempLine.created = date.getTime();

        }
        tempLine.quantity = quantity;
        // Records the current user's id as the one who changed the quantity.
        tempLine.changedQuantity = this.program.getCurrentUser().id;
        showCurrentOrder();
    }

    /**
     * Adds newly added products to the product list
     * @param item Product to add
     */
    @Override
	public void addLine(LineItem item) {

        // Voided lines marked not to print are never shown; addLineItems skips the same lines.
        if (item.doNotPrint) {
            if (item.status.equals("V")) {
                return;
            }
        }

        program.takeFocus();
        // Row width is the view width minus 10 pixels, the same width used in addLineItems and
        // showCurrentOrder.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(viewWide-10, LayoutParams.WRAP_CONTENT);
        lineParams.rightMargin = 0;
        lineParams.leftMargin = 0;
        
        // The logo is still showing, so the panel is switched to list mode: the scroll view and
        // logo are removed, a heading is added if the panel is now empty, and the scroll view is
        // re-added below it so the heading stays above the scrolling rows.
        if (logoPanel != null) {
        	 LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
 
        	mainPanel.removeView(vertical);
        	layout.removeView(logoPanel);
        	logoPanel = null;
        	
        	 LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.WRAP_CONTENT, 0.1f);
             params3.gravity = Gravity.TOP;
             params3.setMargins(0, 0, 5, 5);
        
             // After the scroll view is removed the panel holds only a heading, if any, so a new
             // heading is created only when none is left.
             if (mainPanel.getChildCount()==0) {
            	 headingView = new HeadingView(program.getContext());
            	 mainPanel.addView(headingView, params3);
             }
             
             mainPanel.addView(vertical, params2);
        	
        }

        // The row is built with the column widths from the last showCurrentOrder.
        LineItemView lineView = new LineItemView(this.program,item,false);
         
        // The new row takes the current stripe and the flag flips for the next row.
        lineView.even = this.even;
        this.even = !this.even;
        lineView.setColor();
        // With seats on, the row goes to the position recorded for its sort value; without seat
        // headers, or without seats, it is appended and the list scrolls down.
        if (this.useSeats == true) {
        	if (this.seatHeaders != null) {
        		// Looks up the slot for this sort value; for example a line with sort 2 reads
        		// entry 3.
        		int s = seatHeaders[(item.sort+1)];
        		if (s == -1) {
        			layout.addView(lineView,lineParams);
        			scrollToBottom();
        		}
        		else {
       				// Gets the child now at the insertion index before inserting, so afterwards it
       				// is the row just below the new one; getChildAt returns null when the index
       				// equals the child count, and in that case the list scrolls to the bottom
       				// instead.
       				View view = layout.getChildAt(s);
        			layout.addView(lineView, s, lineParams);
                    if (view==null){
                        scrollToBottom();
                    }
                    else {
                        Rect r = new Rect(view.getLeft(),view.getBottom(),view.getWidth(),view.getHeight());
                        // Asks the scroll view to bring the row below the inserted one on screen,
                        // which keeps the new row in view.
                        vertical.requestChildRectangleOnScreen(view, r, true);
                    }
        			// The insertion pushed later rows down one place, so every later positive slot
        			// moves up by one; for example inserting at 5 for sort 1 turns a slot of 7 at
        			// entry 3 into 8. Slots of 0 or -1 are left alone.
        			for(int i=item.sort+1; i<100; i++) {
        				s = seatHeaders[i];
        				if (s>0) {
        					seatHeaders[i] = s + 1; 
        				}
        			}
        		}
        	}
        	else {
        		layout.addView(lineView,lineParams);
        		scrollToBottom();
        		}
   
        }
        else {        	
        	layout.addView(lineView,lineParams); 
        	scrollToBottom();
        	}

        // Re-applies the configured background after the children change.
        layout.setBackgroundColor(this.background);
    	layout.requestLayout();
 
        // Once a real line is added the pending line is dropped, and the list is rebuilt from the
        // order without its placeholder row.
        if (tempLine!=null) {
        	tempLine = null;
        	showCurrentOrder();
            }

        // Sends message code 21 to the program's own handler after each line that is shown.
        program.getMessageHandler().sendEmptyMessage(21);
        }

 
    @Override
	public void clearHighlights() {
    	// Resets the stripe before walking the rows, so after the loop the flag matches the number
    	// of line rows and the next added row continues the pattern.
    	this.even = false;
    	int y = layout.getChildCount();
    	View v;
    	for(int i = 0; i < y; i++) {
    		v = this.layout.getChildAt(i);
    		// Only exact LineItemView rows are deselected; choice and serial rows keep their
    		// colours.
    		if(v.getClass() == LineItemView.class) {
    			LineItemView view = (LineItemView)v;
    			view.selected = false;
    			view.setColor();
    			this.even = !this.even;
    		}
    	}
    	
    }   
    
    @Override
	public void clearTempLine() {
    	// Clears only the field; the view keeps showing the old row until the next rebuild.
    	this.tempLine = null;
    }
    
    /**
     * Displays all the items in the order
     */
    public void addLineItems() {
	    this.savings = 0.0;
	    Vector v = null;
	    if(program.currentOrder!= null) {
	        // Works on a copy of the order's lines, so appending the pending line below does not
	        // change the order itself.
	        v = new Vector(program.currentOrder.lineItems);
	    }
	    if (tempLine!=null) {
	    	if (v==null) v = new Vector();
	    	// The pending line always comes last, after the order's own lines.
	    	v.add(this.tempLine);
	    }
	    int s = v.size();
	   
	    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(viewWide-10, LayoutParams.WRAP_CONTENT);
	    lineParams.rightMargin = 0;
	    lineParams.leftMargin = 0;
	   lineParams.topMargin = 0;
	    lineParams.bottomMargin = 0;
	   
	    for(int i=0; i<s; i++) {
		LineItem current = (LineItem)v.get(i);
        // Savings are added before the voided-line filter below, so hidden voided lines still
        // count.
        this.savings = this.savings + (current.originalPrice - current.price) * current.quantity;
        
	    // voided lines that are not printed are left out
	    if (current.doNotPrint && current.status.equals("V")) {
	    	continue;
	    }

	    LineItemView lineView = new LineItemView(program, current,false);
	     
	    lineView.setPadding(0, 0, 0, 0);
	    lineView.even = even;
	    // Highlights the row whose line is the same object as the program's current line.
	    if (current==program.getCurrentLine()) lineView.selected=true;
	    	
	    this.even = !this.even;
	    lineView.setColor();
	    layout.addView(lineView, lineParams);
	    	// Each choice gets its own striped row, indented by four spaces; clicking it hides the
	    	// view when hide is set.
	    	if (current.choices != null) {
	    		int y = current.choices.size();
	    		for(int z=0; z< y; z++) {
	    			LineChoice choice = (LineChoice)current.choices.get(z);
	    			ChoiceView choiceView = new ChoiceView(program,current, choice);
	    			choiceView.even = even;
	    			even = !even;
	    			choiceView.setColor();
	    			choiceView.setText("    " + choice.text, this.fontSize, this.typeface, Color.BLACK);
	    			choiceView.setOnClickListener(new View.OnClickListener () {
	    				@Override
	    				public void onClick(View v) {
	    					if (hide==true) {
	    						main.setVisibility(View.INVISIBLE);
	    						program.hideOrderView();
	    					}
	    				}
	    				
	    			});
	    			layout.addView(choiceView, lineParams);	
	    			}

	    		}

	    	// A line with a serial number gets an extra text row. Its stripe is the opposite of
	    	// the flag, which is the colour of the row just added, so it matches its line; the
	    	// flag itself is not flipped.
	    	if (current.serialNumber != null && !current.serialNumber.isEmpty()) {
	    		DisplayLineView serial = new DisplayLineView(program,current);
	    		serial.setText("    " + program.getLiteral("Serial")+" #: " + current.serialNumber, 
	    				this.fontSize, this.typeface, Color.BLACK);
	    		serial.even = !this.even;
	    		serial.setColor();
	    		serial.setPadding(0, 0, 0, 0);
	    		layout.addView(serial, lineParams);
	    		
	    	}

	  }
     
	
    }
    
    
	/**
    * Displays the items of an order that uses seats, the same way as addLineItems
    */
   public void addLineItemsSeats() {
	   addLineItems();
   }
   
   
    /**
     * Rebuilds the whole order view: sizes, heading or logo, and the line items
     */
    @Override
	public void showCurrentOrder() {
    	if (this.program.isCalculating == true) return;
    
    	// Seat slots start at zero for each rebuild.
    	this.seatHeaders = new int[100];
    	// The logo is read from a fixed path under external storage the first time only; later
    	// rebuilds reuse the drawable.
    	if (this.logo == null) {
    		File sdCard = Environment.getExternalStorageDirectory();
    		String path = sdCard.toString();
    		this.logo = new BitmapDrawable(program.getResources(), path+"/AccuPOS/logo.png");
    	}
    	if (this.program == null) return;
    	if (this.portrait == true)
    		this.program.setPortrait();
    	else
    		this.program.setLandscape();
    		
		if(layout!=null) {
			layout.removeAllViews();
		}

		this.program.takeFocus();

		this.even = false;
		
		Order order = this.program.currentOrder;	    
	    // Converts the percentage settings to pixels using integer arithmetic; for example Width
	    // 60 on a 1280-pixel screen gives (60*1280)/100 = 768.
	    Point point = this.program.getDeviceScreenSize(this.portrait, false);
		int wide = point.x;
		int high = point.y;
		int fullWide = Math.round((this.width * wide) / 100);
		int fullHigh = Math.round((this.height * high) / 100);
		this.viewWide = Math.round((this.width * wide) / 100);
		this.viewHigh = Math.round((this.height * high) / 100);
		this.viewTop = Math.round((high* this.top) / 100);
		this.viewLeft = Math.round((wide* this.left) / 100);
		
	    // Column widths are shares of the row width minus 10. With the item code shown the shares
	    // add up to the whole row; for example 768 gives 758, so the price column is round(75.8) =
	    // 76 and the description column is round(303.2) = 303. The quantity share of 0.10 includes
	    // the plus/minus button.
	    if (this.showCode)
		{	
	    	this.plusMinusWide=  (int)Math.round((this.viewWide-10)*0.025);
	    	this.quantityWide=  (int)Math.round((this.viewWide-10)*0.10)-this.plusMinusWide;
	    	this.itemWide = (int)Math.round((this.viewWide-10)*0.17);
	    	if (this.showOriginalPrice) {
	    		this.descriptionWide=  (int)Math.round((this.viewWide-10)*0.30);
	    		this.originalPriceWide = (int)Math.round((this.viewWide-10)*0.10);
	    		this.priceWide=  (int)Math.round((this.viewWide-10)*0.10);
	    	}
	    	else {
	    		this.descriptionWide=  (int)Math.round((this.viewWide-10)*0.40);
	    		this.originalPriceWide = 0;
		    	this.priceWide=  (int)Math.round((this.viewWide-10)*0.10);
	    	}
	    	this.discountWide = (int)Math.round((this.viewWide-10)*0.03);
	    	this.taxWide = (int)Math.round((this.viewWide-10)*0.025);
	    	this.totalWide = (int)Math.round((this.viewWide-10)*0.11);
	    	this.iconWide = (int)Math.round((this.viewWide-10)*0.025);
	    	this.removeWide = (int)Math.round((this.viewWide-10)*0.04);
	        
		}
		else
		{
		   	// Without the item code the quantity, description, price, tax, total, icon and remove
		   	// columns get larger shares; itemWide is still computed here.
		   	this.plusMinusWide=  (int)Math.round((viewWide-10)*0.025);
	    	this.quantityWide=  (int)Math.round((viewWide-10)*0.15);
	    	itemWide = (int)Math.round((viewWide-10)*0.17);
	    	if (showOriginalPrice) {
	    		this.descriptionWide=  (int)Math.round((viewWide-10)*0.34);
	    		this.originalPriceWide = (int)Math.round((viewWide-10)*0.10);
	    		this.priceWide=  (int)Math.round((viewWide-10)*0.12);
	    	}
	    	else {
	    		this.descriptionWide=  (int)Math.round((viewWide-10)*0.44);
	    		this.originalPriceWide = 0;
		    	this.priceWide=  (int)Math.round((viewWide-10)*0.12);
	    	}
	    	this.discountWide = (int)Math.round((viewWide-10)*0.03);
	    	this.taxWide = (int)Math.round((viewWide-10)*0.043);
	    	this.totalWide = (int)Math.round((viewWide-10)*0.13);
	    	this.iconWide = (int)Math.round((viewWide-10)*0.027);
	    	this.removeWide = (int)Math.round((viewWide-10)*0.06);
		}
		// Layout for the row container inside the scroll view: full width, matching the parent's
		// height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fullWide, LayoutParams.MATCH_PARENT);
	
	    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(viewWide-10, LayoutParams.WRAP_CONTENT);
	    lineParams.rightMargin = 0;
	    lineParams.leftMargin = 0;
	    
		// The scroll view is created only once and emptied on later rebuilds; it is not focusable,
		// and a click on it hides the view when hide is set.
		if(vertical != null) {
			vertical.removeAllViews();
		}
		else {
			vertical = new ScrollView(this.program);
			vertical.setBackgroundColor(this.background);
			vertical.setFocusable(false);
			vertical.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				 if (hide==true) {
   						main.setVisibility(View.INVISIBLE);
   						program.hideOrderView();
   					}
				}
				
			});

		}
		vertical.setBackgroundColor(this.background);
		// Both panels are emptied and the main panel is re-added at the configured offset and
		// pixel size, so size changes take effect on each rebuild.
		main.removeAllViews();
		mainPanel.removeAllViews();
		FrameLayout.LayoutParams paramsMain = new FrameLayout.LayoutParams(viewWide,viewHigh);
		paramsMain.setMargins(this.viewLeft, this.viewTop, 0, 0);
		paramsMain.gravity=Gravity.TOP;
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		main.addView(mainPanel, paramsMain);
		
		// Heading layout: row width, top gravity, with 5-pixel right and bottom margins.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(this.viewWide - 10, LayoutParams.WRAP_CONTENT, 0.1f);
	     params3.gravity = Gravity.TOP;
	     params3.setMargins(0, 0, 5, 5);
	    
		 if (order==null || order.lineItems==null ||  order.lineItems.size()==0) {
			
		 }
			
		// without an order the logo is shown, scaled to fit the view
		if (order==null && logo !=null && tempLine==null) {
			int w = logo.getIntrinsicWidth();
			int h = logo.getIntrinsicHeight();
			float ratio = (float)viewWide / (float)w;
			float ratio2 = (float)viewHigh / (float)h;
			
			float bestRatio = 0;
			if (ratio2<ratio) bestRatio = ratio2; else bestRatio = ratio;
			
			 logoPanel = new LinearLayout(this.program.getContext());
			ImageView image = new ImageView(this.program.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int)Math.round(w*bestRatio*0.80), (int)Math.round(h*bestRatio*0.80));
			 
			int spaceOver = (int)Math.round(h*bestRatio*0.01);
			p.setMargins(0, spaceOver/2, 0, 0);
			p.gravity = Gravity.CENTER;
			p.weight = 10.050f;
			image.setImageDrawable(logo);
			
			logoPanel.addView(image, p);
			
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(viewWide, viewHigh);
			
			layout.addView(logoPanel, params4);
			
		}
		else {
			// With an order or pending line the panel starts with a fresh heading row.
			mainPanel.addView (new HeadingView(program.getContext()), params3);
		}
		                  
		
		// The scroll view is added after the heading so the heading stays fixed above the
		// scrolling rows.
		mainPanel.addView(vertical, params2);
       
		// Rows are built only when there are order lines or a pending line.
		if ((order!=null && order.lineItems != null)||tempLine !=null) {
			if(this.useSeats) {
				this.addLineItemsSeats();
			}
			else {
				this.addLineItems();
			}
		}

		// When the row container gains focus, the tab bar is told this view is the active tab.
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus==true) {
						gotFocus();
					}
			}

		});

    	layout.requestLayout();
	    params.setMargins(0, 0, 0, 0);
	    layout.setPadding(0, 0, 0, 0);
	    	// The emptied row container goes back into the scroll view, and fill-viewport
	    	// stretches it to the scroll view's height when there are few rows.
	    	vertical.addView(layout, params);
	    vertical.setFillViewport(true);
	    // A view that has a tab is raised above the other views after each rebuild.
	    if (this.tabName!=null && this.tabName.length()>0) {
	    	main.bringToFront();
	    }
	    
		this.program.takeFocus();
	}
    
    public void gotFocus() {
    	// Marks this view as the active tab in the program.
    	this.program.setTabActive(this);
    }
    
    public void scrollToBottom() {
    	// The scroll is sent through the handler, and only when rows exist, so the handler's
    	// delayed task always finds a child to measure.
    	if (layout!=null && layout.getChildCount() > 0) {
  			messageHandler.sendEmptyMessage(DisplayRetailOrderViewCA.MSG_SCROLL_TO_BOTTOM);
    	}
    	 
    }
    
    
    @Override
	public void initialize(Hashtable settings) {
    	main = new FrameLayout(program);
    	layout = new LinearLayout(program);
    	mainPanel = new LinearLayout(program);
       
    	mainPanel.setOrientation(LinearLayout.VERTICAL);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SCROLL_TO_BOTTOM) {
            	if (vertical != null && vertical.getChildCount() > 0) {
            			// Waits 100 ms so the new row is laid out, then scrolls by the distance
            			// from the bottom of the visible area to the bottom of the last child. For
            			// example a bottom of 1500, scrollY of 200 and height of 600 scroll by
            			// 700.
            			vertical.postDelayed(new Runnable() {
            	            @Override
            	            public void run() {
            	            	int off = vertical.getChildAt(vertical.getChildCount()-1).getBottom()
            	            				+ vertical.getPaddingBottom();
            	            	int scrollDelta = off - (vertical.getScrollY() + vertical.getHeight());
            	            	vertical.smoothScrollBy(0, scrollDelta);
            	            }          
            	        }, 100L);
                	}
            	}
                  
            }
        };
        
    	// Clicks on the empty part of the list hide the view when hide is set.
    	layout.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			if (hide==true) {
    				main.setVisibility(View.INVISIBLE);
    				program.hideOrderView();
    			}
    		}
    	});
		
		if (settings!=null) {
		
		  
        	// Position, size and font size must be whole numbers; anything else makes parseInt
        	// throw, and these values are not caught.
        	String value = (String)settings.get("Top");
        	if (value!=null && value.length()>0)
        		this.top = Integer.parseInt(value);
				
			value = (String)settings.get("Left");
        	if (value!=null && value.length()>0)
				this.left = Integer.parseInt(value);
			
			value = (String)settings.get("Width");
        	if (value!=null && value.length()>0)
				this.width = Integer.parseInt(value);
			
			value = (String)settings.get("Height");
        	if (value!=null && value.length()>0)
				this.height = Integer.parseInt(value);

			
			value = (String)settings.get("FontSize");
        	if (value!=null && value.length()>0)
				this.fontSize = Integer.parseInt(value);
			
			value = (String)settings.get("Orientation");
			String oldValue = "Landscape";
			// Only "Landscape", in any letter case, switches to landscape; a missing or other
			// value keeps portrait.
			if (value!=null && value.compareToIgnoreCase(oldValue)==0)	{
				this.portrait = false;
			} 
			value = (String)settings.get("BackgroundColor");
			 // A colour name or hex value that parseColor rejects falls back to transparent for
			 // the field and both panels.
			 if(value!=null && value.length()>0) {
			        try {
			            this.background = Color.parseColor(value);
			            layout.setBackgroundColor(Color.parseColor(value));
			            mainPanel.setBackgroundColor(Color.parseColor(value));
			        } catch (Exception e) {
			            this.background = Color.TRANSPARENT;
			            layout.setBackgroundColor(Color.TRANSPARENT);
			            mainPanel.setBackgroundColor(Color.TRANSPARENT);
			        }
			    }
			
			value = (String)settings.get("ShortClickEdit");
        	// These flags become true only for "true" in any letter case; other values leave them
        	// false.
        	if (value!=null && value.length()>0 && value.equalsIgnoreCase("true") )
				this.shortClickEdit = true;
			
        	value = (String)settings.get("Hide");
        	if (value!=null && value.length()>0 && value.equalsIgnoreCase("true") )
				this.hide = true;
        	
        	value = (String)settings.get("Seats");
        	if (value!=null && value.length()>0 && value.equalsIgnoreCase("true") ) {
				this.useSeats = true;
        	}
        	
        	
        	value = (String)settings.get("FontName");
        	// The default font is a platform font; underscores in the setting stand for spaces in
        	// the font name.
        	String fontName = "android:arial";
        	if (value!=null && value.length()>0) {
        		fontName = value.replaceAll("_", " ");
        	}
        	
        	value = (String)settings.get("FontStyle");
			String fontStyle = value;
				
			// FontLargeSize replaces FontSize when present, and a non-number falls back to 20;
			// FontSmallSize falls back to 12.
			value = (String)settings.get("FontLargeSize");
        	if (value!=null && value.length()>0) {
        		try {
        			this.fontSize = Integer.parseInt(value);
        		}
        		catch (NumberFormatException e) {
        			this.fontSize = 20;
        		}
        	}
			
			value = (String)settings.get("FontSmallSize");
        	if (value!=null && value.length()>0) {
        		try {
        			this.smallFontSize = Integer.parseInt(value);
        		}
        		catch (NumberFormatException e) {
        			this.smallFontSize = 12;
        		}
        	}

		
			if (fontStyle == null)
				fontStyle = "Plain";
				
			// Unknown or missing styles give the normal style; only BOLD, ITALIC and BOLDITALIC,
			// in any letter case, change it.
			int style = Typeface.NORMAL;
			
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
			
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;

			// A name with the "android:" prefix is a platform font, and substring(8) drops those
			// eight characters; any other name is loaded as a lower-case .ttf asset, and a failure
			// shows a toast and leaves the default typeface.
			if (fontName.toLowerCase().contains("android:")) {
				this.typeface = Typeface.create(fontName.substring(8),style);
			}
			else {
				fontName = fontName+".ttf";
				try {
		   		this.typeface = Typeface.createFromAsset(this.program.getAssets(),fontName.toLowerCase());
				}
				catch(Exception e) {
					Toast.makeText(this.program, "Font " + fontName+ " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			this.tabName = (String)settings.get("TabName");
			if (this.tabName!=null && this.tabName.length()>0) {
				// Registers this view in the tab bar under the configured caption.
				this.program.addToTabBar(this, this.tabName);
			}
			
			value = (String)settings.get("PriceDecimals");
			// Values "0" to "4" choose that many decimals, so "3" formats 1.5 as "1.500"; other
			// values keep two decimals. Quantity and total decimals below work the same way.
			if (value!=null) {
				if (value.equalsIgnoreCase("0")) {
					this.priceFormat = "####0;-####0";
				}
				if (value.equalsIgnoreCase("1")) {
					this.priceFormat = "####0.0;-####0.0";
				}
				if (value.equalsIgnoreCase("2")) {
					this.priceFormat = "####0.00;-####0.00";
				}
				if (value.equalsIgnoreCase("3")) {
					this.priceFormat = "####0.000;-####0.000";
				}
				if (value.equalsIgnoreCase("4")) {
					this.priceFormat = "####0.0000;-####0.0000";
				}
				
			}
			
			value = (String)settings.get("QuantityDecimals");
			if (value!=null) {
				if (value.equalsIgnoreCase("0")) {
					this.quantityFormat = "####0;-####0";
				}
				if (value.equalsIgnoreCase("1")) {
					this.quantityFormat = "####0.0;-####0.0";
				}
				if (value.equalsIgnoreCase("2")) {
					this.quantityFormat = "####0.00;-####0.00";
				}
				if (value.equalsIgnoreCase("3")) {
					this.quantityFormat = "####0.000;-####0.000";
				}
				if (value.equalsIgnoreCase("4")) {
					this.quantityFormat = "####0.0000;-####0.0000";
				}
				
			}
			
			value = (String)settings.get("TotalDecimals");
			if (value!=null) {
				if (value.equalsIgnoreCase("0")) {
					this.totalFormat = "####0;-####0";
				}
				if (value.equalsIgnoreCase("1")) {
					this.totalFormat = "####0.0;-####0.0";
				}
				if (value.equalsIgnoreCase("2")) {
					this.totalFormat = "####0.00;-####0.00";
				}
				if (value.equalsIgnoreCase("3")) {
					this.totalFormat = "####0.000;-####0.000";
				}
				if (value.equalsIgnoreCase("4")) {
					this.totalFormat = "####0.0000;-####0.0000";
				}
				
			}
			
			
			value = (String)settings.get("ShowItemId");
			if (value!=null && !value.isEmpty()) {
				// Any non-empty value other than "True", in any letter case, hides the item-code
				// column.
				showCode = value.equalsIgnoreCase("True");
			}
			
			value = (String)settings.get("ShowOriginalPrice");
			if (value!=null && !value.isEmpty()) {
				showOriginalPrice = value.equalsIgnoreCase("True");
			}
			
			// The formatters must exist before showCurrentOrder at the end of this method builds
			// rows.
			this.priceDecimal = new DecimalFormat(this.priceFormat);
			this.totalDecimal = new DecimalFormat(this.totalFormat);
			this.quantityDecimal = new DecimalFormat(this.quantityFormat);
			
			// The root frame fills the activity content and overlays the views added before it.
			this.program.addContentView(main, new FrameLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// VAT codes are fetched only when none are loaded yet; a failure shows a toast and leaves
		// the list as it was.
		if(this.vatCodes==null || this.vatCodes.isEmpty()){
			try {
				this.vatCodes =  program.getVatCodes();
			}
			catch (Exception e) {
				Toast.makeText(program, "Error getting VAT Codes -" + e.toString(), Toast.LENGTH_LONG).show();
			}
		}
		showCurrentOrder();
	}
    

    /**
     * Removes the choice through the program and then has the program refresh the order display.
     */
    public void removeChoice(LineItem item, LineChoice choice) {
    	program.removeChoice(item, choice);
    	program.viewCurrentOrder();
    	
    }
    
    @Override
	public void bringToFront() {
    	// Makes the frame visible again after a hide and raises it above its siblings.
    	main.setVisibility(View.VISIBLE);
    	this.main.bringToFront();
    }
    
    
    @Override
	public void tabActivated(boolean forward) {
    	// When the tab is activated
    	if(forward) {
    		this.program.showPrimaryViews();
    		showCurrentOrder();
    	}
    	View focusedView = program.getCurrentFocus();
    	if (focusedView!=null) {
    		InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    	}
    	
    	
    }
    
    @Override
	public void tabClicked() {
    	// When the tab is clicked
    	this.program.showPrimaryViews();
    }
    
    
    
    @Override
	public void editItemDescription() {
    	if (this.currentDescriptionField!=null) {
    		this.currentDescriptionField.setCanFocus(true);
    		this.currentDescriptionField.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	currentDescriptionField.setIsEditing(true);
            		currentDescriptionField.requestFocus();
            		currentDescriptionField.selectAll();
	            }          
	        }, 100L);
    	

    	}
    }
    
    
    @Override
	public void continueEditing() {
    	if (this.currentPriceField!=null) {
    		this.currentPriceField.setCanFocus(true);
    		this.currentPriceField.requestFocus();
    		this.currentPriceField.selectAll();

    	}
    }
    
    
    @Override
	public void changeCurrentPrice() {
    	if (this.previousPriceField != null && this.previousLineItem != null) {
    		this.changePreviousPrice();
    		return;
    	}
    	  String text1 = this.priceDecimal.format(currentLineItem.price);
          String text2= this.currentPriceField.getText().toString();
          
          if (text1.equals(text2) == false) {
              if (this.currentLineItem.compReason.isEmpty() && program.hasAccess(524288L)) {
                  double value;
                  double value2;
                  try {							
						RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
						value = regionalFormat.convertRegionalTextToDecimal(regionalFormat, text2);
                  } 
                  catch (NumberFormatException e) {
                      // Unreadable text falls back to the current price, which counts as no change
                      // and restores the field text.
                      value = this.currentLineItem.price;
                  }
                  value2 = this.currentLineItem.price;
                  value = program.checkPriceLimit(value, value2);
                  if (value != value2) {
                      this.currentLineItem.price = value;
                      this.currentLineItem.total = value * this.currentLineItem.quantity;
                      this.currentLineItem.priceChangedBy = this.program.getCurrentUser().id;
                      // Makes this line the program's current line before the recalculation.
                      program.setCurrentLine(this.currentLineItem);
                      program.orderChanged();
                  }
                  else {
                	  this.currentPriceField.setText(this.priceDecimal.format(this.currentLineItem.price));
                	  this.currentPriceField.invalidate();
                  }
              } else {
            	  // remembered so the change can be applied after the manager override
            	  this.previousLineItem = this.currentLineItem;
            	  this.previousPriceField = this.currentPriceField;
            	  this.program.setManagerOverrideAction(9);
              }

          } else {
        	  this.currentPriceField.setText(this.priceDecimal.format(this.currentLineItem.price));
        	  this.currentPriceField.invalidate();
          }
    } 
    
    
    /**
     * Same rules as changeCurrentPrice for the remembered pair, except that the text is parsed
     * with Double.parseDouble. A successful change clears the pair, an unchanged price restores
     * the field and clears the pair, and a missing access flag asks for the override again while
     * keeping the pair.
     */
    private void changePreviousPrice() {
    	  String text1 = this.priceDecimal.format(this.previousLineItem.price);
          String text2= this.previousPriceField.getText().toString();
          
          if (text1.equals(text2) == false) {
              if (this.previousLineItem.compReason.isEmpty() && program.hasAccess(524288L)) {
                  double value;
                  double value2;
                  try {
			    	value = Double.parseDouble(text2);
                  } 
                  catch (NumberFormatException e) {
                      value = this.previousLineItem.price;
                  }
                  value2 = this.previousLineItem.price;
                  value = program.checkPriceLimit(value, value2);
                  if (value != this.previousLineItem.price) {
                      this.previousLineItem.price = value;
                      this.previousLineItem.total = value * this.previousLineItem.quantity;
                      this.previousLineItem.priceChangedBy = this.program.getCurrentUser().id;
                      program.orderChanged();
                      previousLineItem = null;
                      previousPriceField = null;
                  }
                  else {
                	  resetPreviousPrice();
                  }
              } else {
            	  this.program.setManagerOverrideAction(9);
              }
          } 
          else {
        	   resetPreviousPrice();
          }
    	
    }
    
    @Override
	public void resetPreviousPrice() {
    	  if (this.previousPriceField!=null && this.previousLineItem != null) {
    		    this.previousPriceField.setText(this.priceDecimal.format(this.previousLineItem.price));
        	    this.previousPriceField.invalidate();
        	    if (this.previousPriceField.hasFocus()) {
        	    	this.previousPriceField.setCanFocus(true);
        	    	this.previousPriceField.requestFocus();
        	    	this.previousPriceField.selectAll();
        	    	
        	    }
        	             	  
        	    this.previousPriceField = null;
        	    this.previousLineItem = null;
            }
    	
    	
    }
    

	@Override
	public void setTax() {
	
	}
    /**
     * Applies the price field as a discount percentage. For example a price of 20 and text "15"
     * gives d = 0.15 and a new price of 17.00, which is written to the field and committed through
     * changeCurrentPrice after the previous pair is cleared. A value over 100% shows the
     * excessive-discount message and restores the price text. Unchanged text leaves d at 0, and
     * unreadable text uses the line's price as the percentage.
     */
    public void discountPctSelected()
    {
        double newPrice;
        	String text1 = this.priceDecimal.format(this.currentLineItem.price);
            String text2= this.currentPriceField.getText().toString();
            double d = 0;
            // the price field holds the discount percentage when it was changed
            if (text1.equals(text2) == false) {
  				try {
  				RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
  				d = regionalFormat.convertRegionalTextToDecimal(regionalFormat, text2);
				} catch (NumberFormatException e) {
	                d = this.currentLineItem.price;
                }
            }
			try {
			    Double zero = 0.0;
					// Converts the percentage to a fraction; any exception here resets it to 0.
					d = d / (zero.valueOf(100));
			}
			catch (Exception e) {
				d = 0.0;
				}
        if (d > 1.0)
        {
            program.excessiveDiscountMessage();
            this.currentPriceField.setText(text1);
        }
        else
        {
            newPrice = this.currentLineItem.price - ((this.currentLineItem.price * d));
            this.currentPriceField.setText(this.priceDecimal.format(newPrice));
            this.previousPriceField=null;
            this.previousLineItem=null;
            this.changeCurrentPrice();
        }
    }
	
	
	/**
	 * Row for one chosen option of a line; its X label asks the program to confirm removing that
	 * choice. setText adds the child views, so it is called once per row.
	 */
	class ChoiceView extends LinearLayout {
		
		public LineChoice choice =  null;
		public LineItem lineItem = null;
		public  boolean even = false;
		TextView description = null;
		TextView xButton = null;
		
		
		 public ChoiceView(Context context, final LineItem item, LineChoice currentChoice) {
	        super(context);
	       
			description = new TextView(context);
			
			this.lineItem = item;
			choice = currentChoice;
			
			xButton = new TextView(context);
			
			xButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				
					program.askRemoveChoice(lineItem, choice);
					
				}
			});
			
	       
	 }
       public void setText(String t, int fontSize, Typeface font, int color) {
			android.widget.LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT );
			descriptionParams.gravity = Gravity.CENTER|Gravity.LEFT;
			descriptionParams.weight = 1.5f;

			this.addView(description, descriptionParams);
			
			description.setText(t);
			description.setTypeface(font);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);
			
			int xBtn = program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
			android.widget.LinearLayout.LayoutParams xBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			xBtnParams.gravity = Gravity.CENTER|Gravity.LEFT;
			xBtnParams.weight = 0.01f;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);

			this.addView(xButton, xBtnParams);
			
       }
       
       public void setColor() {
    	   // Light gray for even stripes and white otherwise, the same scheme line rows use
    	   // outside seat mode.
    	   if (this.even)
   				this.setBackgroundColor(Color.LTGRAY);
       		else
       			this.setBackgroundColor(Color.WHITE);   	   
       }
       
     // END CHOICE VIEW
	}  
	
	
	/**
	 * Row that shows one line of text for a line item, used for serial numbers.
	 */
	class DisplayLineView extends LinearLayout { //DISPLAYS A SINGLE LINE
		
		public LineItem lineItem = null;
		public  boolean even = false;
		TextView textDisplay = null;
		
		
		 public DisplayLineView(Context context, LineItem source) {
	        super(context);
	       
			textDisplay = new TextView(context);
			this.lineItem = source;
			
	       
	 }
       /**
        * Adds the text view to the row, so it is called once per row.
        */
       public void setText(String t, int fontSize, Typeface font, int color) {
			android.widget.LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT );
			descriptionParams.gravity = Gravity.CENTER|Gravity.LEFT;
			descriptionParams.weight = 1.5f;
			descriptionParams.setMargins(0, 0, 0, 0);

			this.addView(textDisplay, descriptionParams);
			textDisplay.setText(t);
			textDisplay.setTypeface(font);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
			
       }
       
       public void setColor() {
    	   if (this.even)
   				this.setBackgroundColor(Color.LTGRAY);
       		else
       			this.setBackgroundColor(Color.WHITE);   	   
       }
       
     // END DISPLAY LINEITEM VIEW
	} 
	
	
	/**
	 * One editable row per order line, with columns for the item code, plus/minus, quantity,
	 * description, optional original price, price, discount, VAT code with its arrow, total and
	 * remove. Edits are checked against program permissions and limits and sent back to the
	 * program, which recalculates the order; focus changes on the price field feed the outer
	 * current and previous price pairs.
	 */
	class LineItemView extends LinearLayout {
		
		TextView itemCode = null;
		MyEditText description = null;
		MyEditText total = null;
		MyEditText price = null;
		TextView originalPrice = null;
		Button discountBtn = null;
		Button plusMinusBtn = null;
	
		TextView tax = null;
		ImageView downicon = null;
		
		MyEditText quantityEdit = null;
		ImageView remove = null;
		VATListDialog vatListDialog = null;
		public  boolean even = false;
		public  boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;
		/**
		 * The line this row edits; all handlers change or read this same object.
		 */
		public final LineItem lineItem;
		
		
		 /**
		  * isHeading only turns off focus for the child fields; addLine and addLineItems pass
		  * false.
		  */
		 public LineItemView(final Context context, final LineItem source, boolean isHeading) {
	        super(context);
	        this.setOrientation(LinearLayout.VERTICAL);
	    	descriptionPanel =	new LinearLayout(program.getContext());
	    	      	    					
			this.lineItem = source;
			// Members of a bundle are shown in blue and indented.
			if (lineItem != null && lineItem.masterItem>0 && program.masterIsBundle(lineItem.masterItem))
				this.isGroupItem = true;
			int fontColor = Color.BLACK;
			if (this.isGroupItem)
				fontColor = Color.BLUE;
			
			// ITEM CODE
			this.itemCode = new TextView(context);
			this.itemCode.setText(source.itemId);		
			
			this.itemCode.setTextColor(fontColor);
			this.itemCode.setTextSize(fontSize);
			this.itemCode.setTypeface(typeface);
			this.itemCode.setEllipsize(TextUtils.TruncateAt.END);
			this.itemCode.setSingleLine(true);
			this.itemCode.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			// DESCRIPTION
			this.description = new MyEditText(context);	
			this.description.setText(source.itemDescription);
			this.description.setTextColor(fontColor);
			this.description.setTextSize(fontSize);
			this.description.setTypeface(typeface);
			
			this.description.setEllipsize(TextUtils.TruncateAt.END);
			this.description.setSingleLine(true);
			this.description.setInputType(InputType.TYPE_CLASS_TEXT);
			description.setImeOptions(EditorInfo.IME_ACTION_DONE);
			this.description.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			
			// black text cursor, set through the hidden TextView field
			try {
				// If the hidden field is missing or cannot be set, the exception is ignored and
				// the platform's default cursor stays.
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes"); 
				f.setAccessible(true); 
				f.set(this.description, R.drawable.blackcursor); 
				} catch (Exception ignored) {
				}
			
			// Every touch is consumed, so the field never gets the platform's own touch handling.
			// Reopened orders need an access flag, and comped lines and gift cards refuse editing.
			// A first press when not editing needs another flag, or it starts manager override
			// action 11. A tap on an unfocused field focuses it and selects all; a tap on a
			// focused one shows the keyboard and turns a full selection into a cursor at the end.
			this.description.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (program.isOrderReopened())
						if (program.hasAccess(137438953472L, false, true) == false)
							return true;
					
					// comped items and gift cards keep their description
					if (lineItem.compReason.isEmpty() == false) 
						return true;
					if (lineItem.isGiftCard)
						return true;
					
					// Remembered so that editItemDescription can reopen this field after an
					// override.
					currentDescriptionField = description;
					description.setCanFocus(true);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						
						if (currentDescriptionField.isEditing() == false)
							if (program.hasAccess(1099511627776L, true, true) == false) {
								program.setManagerOverrideAction(11);
								return true;
							}
					if (v.hasFocus() == false) {
        					description.requestFocus();
        					description.selectAll();
        			} else {
        				
        				InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					    inputManager.showSoftInput(description, 0);
					    // a fully selected text gets the cursor at its end instead
					    int selectionEndText = description.getSelectionEnd();
					    int selectionStartText = description.getSelectionStart();
					    int textLength = description.getText().length();
					    if (selectionEndText == textLength) {
					    	if (selectionStartText == 0) {
					    	description.setSelection(description.getText().length());
				    	}
					}
				}
	    	  }
					return true;
				}		
	    	});
			// Gaining focus shows the keyboard, and a fully selected text gets a cursor at its end
			// instead, so typing does not replace the whole description.
			description.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (program.isOrderReopened())
					if (program.hasAccess(137438953472L, false, true) == false)
						return;
						
					if (hasFocus == true) {
						InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    			    inputManager.showSoftInput(description, 0);
	    			    int selectionEndText = description.getSelectionEnd();
	    			    int selectionStartText = description.getSelectionStart();
	    			    int textLength = description.getText().length();
	    			    if (selectionEndText == textLength) {

		    		    	if (selectionStartText == 0) {
		    		    	description.setSelection(description.getText().length());

	    			    }
	    		    }

	    		}
	    		
	    	}});
		
			// On Done the keyboard closes and the trimmed text is saved only when it differs
			// ignoring case, so changing "Shirt" to "SHIRT" is not saved. The field then leaves
			// editing and cannot take focus again until touched.
			this.description.setOnEditorActionListener (new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId ==  EditorInfo.IME_ACTION_DONE) {
						InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		      		    inputManager.hideSoftInputFromWindow(description.getWindowToken(), 0);
		      		   
						String value  = description.getText().toString().trim();
	                    if (lineItem.itemDescription.equalsIgnoreCase(value) == false) {
	                     	description.setIsEditing(false);
							lineItem.changedDescription = true;
	                        lineItem.itemDescription = value;
	                        program.updateCurrentOrderLineItem(lineItem);
	                    }
	                    description.clearFocus();
	          			description.setIsEditing(false);
             			description.setCanFocus(false);
	                }	
	                return true;

				}
			});
		
			// Rows are removed on every rebuild; a detached description that still owned the
			// keyboard closes it.
			this.description.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

				@Override
				public void onViewDetachedFromWindow(View v) {
					InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager.isActive(v)) {
						inputManager.hideSoftInputFromWindow(description.getWindowToken(), 0);
				}
					
			}
				@Override
				public void onViewAttachedToWindow(View v) {
					
				}
			});
			
			
	    // QUANTITY EDIT
			this.quantityEdit = new MyEditText(program.getContext());
			// Quantity is shown with the configured quantity pattern and edited as decimal input.
			this.quantityEdit.setText(quantityDecimal.format(source.quantity));
				this.quantityEdit.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				this.quantityEdit.setPadding(2,0,2,0);
				this.quantityEdit.setTextColor(fontColor);
				this.quantityEdit.setTextSize(fontSize);
				this.quantityEdit.setTypeface(typeface);
				this.quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
				this.quantityEdit.setSingleLine(true);
				this.quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
				
				// Reopened orders are checked in itemQuantityEditable. Comped lines are refused.
				// While the program recalculates, the handler sleeps in 100 ms steps. On release
				// the field is focused, its text selected and the plus/minus button shown; gift
				// cards get no editing.
				this.quantityEdit.setOnTouchListener(new OnTouchListener() {
					@Override
				    public boolean onTouch(View v, MotionEvent event) {
				    	if (program.itemQuantityEditable(source, true) == false)
				    		return true;
				    	
				    	if (lineItem.compReason.isEmpty() == false) 
							return true;

				    	// wait until the order totals are recalculated
				    	while (program.isCalculating==true) {
				    		try {
				    			Thread.currentThread();
				    			Thread.sleep(100);
				    		} catch (InterruptedException e) {
					   		program.raiseException(e);
					   	}
				    	}
				    	if (lineItem.isGiftCard == true) {
							// gift card quantities are not edited here
				    		}
				    	else {
				    		if(event.getAction() == MotionEvent.ACTION_UP) {
				    			program.showPrimaryViews();
				    			quantityEdit.setCanFocus(true);
				    			quantityEdit.requestFocus();
				    			quantityEdit.selectAll();
				    			plusMinusBtn.setVisibility(View.VISIBLE);
				    		
							}
						}
				    	return true;
				    }	}); 
				// When the field loses focus it stops being focusable, the plus/minus button
				// hides, and the text is parsed and passed through checkQuantityLimit. A
				// difference over 0.0001 goes to updateLineQuantity; for example 2 against
				// "2.00004" is treated as unchanged and the text is rewritten with the price
				// formatter. Unreadable text is left as typed.
				this.quantityEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
					@Override
						public void onFocusChange(View v, boolean hasFocus) {
						if (program.isOrderReopened())
							if (program.hasAccess(137438953472L, false, true) == false)
								return;
					
						if (hasFocus == false) {
							quantityEdit.setCanFocus(false);
							plusMinusBtn.setVisibility(View.INVISIBLE);
							String text = quantityEdit.getText().toString();
							try {
								double quantity;
								RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
								double doubleFormatValue = regionalFormat.convertRegionalTextToDecimal(regionalFormat, text);

								quantity = program.checkQuantityLimit(doubleFormatValue, lineItem.quantity);
								double d = quantity - lineItem.quantity;
								if (d < -0.0001 || d > 0.0001) {
									program.updateLineQuantity(lineItem, quantity);
								}
								else {
									
									quantityEdit.setText(priceDecimal.format(quantity));
									quantityEdit.invalidate();
						
								}

							} 
							catch (NumberFormatException e) {
							
							}
					}
				}	});
				// Enter on key release applies the quantity the same way as losing focus and then
				// hands focus back to the program; only that release is consumed, other keys pass
				// through.
				this.quantityEdit.setOnKeyListener(new OnKeyListener(){
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (program.isOrderReopened())
							if (program.hasAccess(137438953472L, false, true) == false)
								return true;
						if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER) {
		    				if (event.getAction() == KeyEvent.ACTION_UP) {
			    				String text = quantityEdit.getText().toString();
			    				try {
			    					double quantity;
			    					RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
			    					double doubleFormatValue = regionalFormat.convertRegionalTextToDecimal(regionalFormat, text);
									quantity = program.checkQuantityLimit(doubleFormatValue, lineItem.quantity);
									
										double d = quantity - lineItem.quantity;
										if (d < -0.0001 || d > 0.0001) {
											program.updateLineQuantity(lineItem, quantity);
										}
										else {
											
											quantityEdit.setText(priceDecimal.format(quantity));
											quantityEdit.invalidate();
								
										}
									
								} 
			    				catch (NumberFormatException e) {
			    				
			    				}
			    				program.takeFocus();
		    					return true;
		    				} 
		    			}
		    			return false;
					}
	    
			});

		// END QUANTITY EDIT
			
			
			this.plusMinusBtn = new Button(context);
			this.plusMinusBtn.setGravity(Gravity.CENTER);
		    this.plusMinusBtn.setPadding(0, 0, 0, 0);
			int quantityBtnId;
			this.plusMinusBtn.setVisibility(View.INVISIBLE);
  			// The button starts as minus for positive quantities and plus for zero or negative
  			// ones.
  			if (source.quantity > 0) {
  				quantityBtnId = R.drawable.minus;
  			}
  			else {
  				quantityBtnId = R.drawable.plus;
  			}
  			
  			this.plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(quantityBtnId));
		    // Negates the typed quantity and hands it to returnLineItem; for example "3" sends -3
		    // and the icon changes to plus. Unreadable text sends nothing and the icon is set to
		    // minus.
		    this.plusMinusBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = quantityEdit.getText().toString();
				double newValue = 0.0;
				try {
					
					RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
					newValue = regionalFormat.convertRegionalTextToDecimal(regionalFormat, text) * -1;
					
					program.returnLineItem(lineItem, newValue);
				}
				catch (NumberFormatException e) {
				
				}
				

				if (newValue < 0.0) {	
					plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
				}
				else {
					
					plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
				}
				

			}
		    
		    });
		// END PLUS MINUS BUTTON
			
			// PRICE EDIT
			this.price = new MyEditText(context);				
			this.price.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			this.price.setPadding(2,0,0,0);
			this.price.setText(priceDecimal.format(source.price));
			// Bundle members use blue, loyalty-redeemable lines magenta and others black; setColor
			// later applies setTextColor, which sets every field to black or red.
			if(this.isGroupItem)
				this.price.setTextColor(fontColor);
			else { 
				if (lineItem.loyaltyRedeemable == true) {
					price.setTextColor(Color.MAGENTA);
				}
				else {
					this.price.setTextColor(Color.BLACK);
				}
			}
			this.price.setTextSize(fontSize);
			this.price.setTypeface(typeface);
			this.price.setSingleLine();			
			this.price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

				// Same gating as the quantity field, using itemPriceEditable; on release the field
				// is focused and selected and the percent discount button is shown.
				this.price.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (program.itemPriceEditable(source, true) == false)
				    		return true;
						if (lineItem.compReason.isEmpty() == false) 
							return true;
						
						// wait until the order totals are recalculated
						while (program.isCalculating==true) {
				    		try {
				    			Thread.currentThread();
				    			Thread.sleep(100);
				    		} catch (InterruptedException e) {
					    		program.raiseException(e);
					    	}
				    	}
						if (lineItem.isGiftCard == true) {
							// gift card prices are not edited here
				    		}
				    	else {
				    		if(event.getAction() == MotionEvent.ACTION_UP) {
				    			program.showPrimaryViews();
				    			price.setCanFocus(true);
				    			price.requestFocus();
				    			price.selectAll();
				    			discountBtn.setVisibility(View.VISIBLE);
							}
						}
				    	return true;
					}
					});
				// Losing focus records this field and line as the previous pair, which the next
				// changeCurrentPrice finishes first, and hides the discount button; gaining focus
				// makes them the current pair and, for a loyalty-redeemable line, asks whether to
				// redeem.
				this.price.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (program.isOrderReopened())
						if (program.hasAccess(137438953472L, false, true) == false)
							return;
  					if (hasFocus == false) {
							previousPriceField = price;
							previousLineItem = lineItem;
							discountBtn.setVisibility(View.INVISIBLE);
					} else {
						currentPriceField = price;
						currentLineItem = lineItem;
						if (lineItem.loyaltyRedeemable == true) {
							try {
								program.askRedeemLoyalty(lineItem, false);
							}
							catch (NumberFormatException e) {
							
							}
						}
					}
				}});
		
				
				this.price.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					if (program.isOrderReopened())
						if (program.hasAccess(137438953472L, false, true) == false)
							return true;
					
					// Enter on key release makes this row current and commits its price; if
					// another row's pair is still pending, changeCurrentPrice handles that one
					// first.
					if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER) {
	    				if (event.getAction() == KeyEvent.ACTION_UP) {
	    					currentPriceField = price;
	    					currentLineItem = lineItem;
	    					changeCurrentPrice();
	    					return true;
	    				} 
	    			}
	    			return false;
				}
		    
				});
	//ORIGINAL PRICE
				this.originalPrice = new TextView(context);
				this.originalPrice.setText(priceDecimal.format(source.originalPrice));				
				this.originalPrice.setTextColor(fontColor);
				this.originalPrice.setTextSize(fontSize);
				this.originalPrice.setTypeface(typeface);
				this.originalPrice.setEllipsize(TextUtils.TruncateAt.END);
				this.originalPrice.setSingleLine(true);			
				this.originalPrice.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);		
				
				
				// DISCOUNT BUTTON
				this.discountBtn = new Button(context);
				this.discountBtn.setGravity(Gravity.CENTER);
				this.discountBtn.setPadding(0, 0, 0, 0);
				this.discountBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pct));
				this.discountBtn.setVisibility(View.INVISIBLE);
				this.discountBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						discountPctSelected();
					}
				});
				
				// VAT CODE
				this.tax = new CheckBox(context);
				this.tax.setGravity(Gravity.CENTER);
				if(source.tax!=null)
					this.tax.setText(source.taxCode);
	    		this.tax.setTextColor(fontColor);
	    		this.tax.setTextSize(fontSize);
	    		this.tax.setTypeface(typeface);
	    		
	    		this.tax.setBackgroundDrawable(getResources().getDrawable(R.drawable.droptext));
				// On release, for a taxed line, this row's price is first committed as the
				// previous pair when a current price field exists, and then the VAT list opens. A
				// failed reopened-order check returns false, so the touch is not consumed.
				this.tax.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (program.isOrderReopened())
							if (program.hasAccess(137438953472L, false, true) == false)
								return false;
						if(lineItem.tax!=null && event.getAction() == MotionEvent.ACTION_UP) {
							if(currentPriceField != null)
							{
								previousPriceField = price;
								previousLineItem = lineItem;

								changePreviousPrice();
							}
							displayVATListDialog();
						}
						return true;
					}
					
				});
				
				this.downicon = new ImageView(program.getContext());
				this.downicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown));
				// The arrow beside the VAT code opens the same list, without the reopened-order
				// check.
				this.downicon.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(lineItem.tax!=null && event.getAction() == MotionEvent.ACTION_UP) {
							if(currentPriceField != null)
							{
								previousPriceField = price;
								previousLineItem = lineItem;

								changePreviousPrice();
							}
							displayVATListDialog();
						}
						return true;
					}
					
				});
			
				
				total = new MyEditText(context);
				this.total.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				this.total.setPadding(0,0,2,0);
				// Total uses the total pattern and can be edited to change the quantity.
				this.total.setText(totalDecimal.format(source.total));
				this.total.setTextColor(fontColor);
				this.total.setTextSize(fontSize);
				this.total.setTypeface(typeface);
				this.total.setSingleLine();
				this.total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
				
				// Touching needs itemTotalPriceEditable; on release the field is focused and
				// selected, except for gift cards.
				this.total.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (program.itemTotalPriceEditable(lineItem, true) == false)
				    		return true;
						if (lineItem.isGiftCard == true) {
							// gift card totals are not edited here
				    		}
				    	else {
				    		if(event.getAction() == MotionEvent.ACTION_UP) {
				    			total.setCanFocus(true);
				    			total.requestFocus();
				    			total.selectAll();
							}
						}
				    	return true;
					}
				
				});
				this.total.setOnFocusChangeListener(new OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (program.isOrderReopened())
						if (program.hasAccess(137438953472L, false, true) == false)
							return;
			
					// Losing focus sets quantity = typed total / price when the total differs by
					// more than 0.0001; for example a total of 15 at price 5 gives quantity 3 and
					// a total of 15. No quantity limit is applied on this path.
					if (hasFocus == false) {
						total.setCanFocus(false);
						String text = total.getText().toString();
						try {
							RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
							double doubleFormatValue = regionalFormat.convertRegionalTextToDecimal(regionalFormat, text);

							double d = doubleFormatValue - lineItem.total;
							// a changed total is turned into a new quantity at the same price
							if (d < -0.0001 || d > 0.0001) {
								double addedQuantity = doubleFormatValue / lineItem.price;
								lineItem.quantity = addedQuantity;
								lineItem.total = lineItem.price * (double)lineItem.quantity;
								program.orderChanged();
							}
							
						} 
						catch (NumberFormatException e1) {
						
						}
				}
			}	});
				
			this.total.setOnKeyListener(new OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (program.isOrderReopened())
						if (program.hasAccess(137438953472L, false, true) == false)
							return true;
					// Enter on key release computes quantity = total / price and runs it through
					// checkQuantityLimit; the line's quantity is replaced only when that result
					// differs from the current quantity, and then the total is recomputed and the
					// order marked changed.
					if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER) {
	    				if (event.getAction() == KeyEvent.ACTION_UP) {
		    				String text = total.getText().toString();
		    				try {
		    					double quantity;
		    					RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
		    					double doubleFormatValue = regionalFormat.convertRegionalTextToDecimal(regionalFormat, text);
		    					double addedQuantity = doubleFormatValue / lineItem.price;
		    					quantity = program.checkQuantityLimit(addedQuantity, lineItem.quantity);
		    					if(quantity!=lineItem.quantity){
		    						lineItem.quantity =  addedQuantity;
		    					}
		    					lineItem.total = lineItem.price * lineItem.quantity;
		    					program.orderChanged();
							} 
		    				catch (NumberFormatException e) {
		    				
		    				}
	    					return true;
	    				} 
	    			}
	    			return false;
				}
			
				});
		    
				// REMOVE BUTTON
				this.remove = new ImageView(program.getContext());
				this.remove.setImageResource(R.drawable.x);
				this.remove.setOnClickListener(new OnClickListener() {
					@Override
				    	public void onClick(View v) {
					selected=true; 
					setColor();
					if (tempLine!=null && lineItem == tempLine) {
						tempLine=null;
						program.setManualPrice(0.0);
						program.setManualQuantity(0.0);
						showCurrentOrder();
					}
					else
						   program.askVoidLineItem(lineItem);
				    	}
			});
		
		// Each column starts at its computed pixel width, and the layout weights share out any
		// remaining space, with the description (weight 9) taking most of it.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    	params.setMargins(0, 0, 0, 0);
    	
    	android.widget.LinearLayout.LayoutParams itemCodeParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f);
    	itemCodeParams.gravity = Gravity.CENTER;
    	itemCodeParams.setMargins(0, 0, 0, 0);
		
    	// bundle members are indented
    	int discount = 0;
    	if(isGroupItem)
    	{
    		// Bundle members are indented by 1% of the row width; for example 758 gives
    		// round(7.58) = 8 pixels.
    		discount = (int)Math.round((viewWide-10)*0.01);
    	}
		android.widget.LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9.0f);
		  descriptionParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
    	descriptionParams.setMargins(discount, 0, 0, 0);
		
		// The plus/minus and discount buttons are square, sized by their column widths.
		android.widget.LinearLayout.LayoutParams priceLbl3 = new LinearLayout.LayoutParams(plusMinusWide,plusMinusWide, 1f);
		priceLbl3.gravity = Gravity.CENTER;
		priceLbl3.setMargins(0, 0, 0, 0);
    	
		
		android.widget.LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(quantityWide,LayoutParams.WRAP_CONTENT, 1f);
		  params15.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    	params15.setMargins(0,0,0,0);
    	
    	android.widget.LinearLayout.LayoutParams priceLbl2 = new LinearLayout.LayoutParams(priceWide,LayoutParams.WRAP_CONTENT, 1f);
		  priceLbl2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		priceLbl2.setMargins(0, 0, 0, 0);
		
		
	    android.widget.LinearLayout.LayoutParams originalPriceLayout = new LinearLayout.LayoutParams(originalPriceWide,LayoutParams.WRAP_CONTENT, 1f);
	    originalPriceLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	    originalPriceLayout.setMargins(0, 0, 0, 0);
	    
    	android.widget.LinearLayout.LayoutParams discountLayout = new LinearLayout.LayoutParams(discountWide,discountWide, 1f);
    	discountLayout.gravity = Gravity.CENTER;
    	discountLayout.setMargins(0,0,0,0);
	   
		// The VAT code and arrow span the row height; together their widths equal the heading's
		// VAT column, taxWide + iconWide.
		android.widget.LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(taxWide, LayoutParams.MATCH_PARENT,1f);
		
		params3.setMargins(4,0,0,0);
		params3.gravity = Gravity.CENTER;
		
		
		android.widget.LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(iconWide, LayoutParams.MATCH_PARENT, 0.1f);
		params5.setMargins(0, 0, 0, 0);
		params5.gravity = Gravity.CENTER;
		
		
		android.widget.LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(removeWide,LayoutParams.MATCH_PARENT, 0.1f);
		params4.gravity = Gravity.RIGHT;
    	params4.setMargins(0, 0, 0, 0);

    	android.widget.LinearLayout.LayoutParams descriptionPanelParams= new LinearLayout.LayoutParams(viewWide-10, LayoutParams.MATCH_PARENT, 9.0f);
    	descriptionPanelParams.setMargins(0, 0, 0, 0);
    	
    	this.addView(descriptionPanel, descriptionPanelParams);
    	
    	if(isHeading) {
    		this.setFocusable(false);
    		this.descriptionPanel.setFocusable(false);
    		this.description.setFocusable(false);
    		this.price.setFocusable(false);
    		this.total.setFocusable(false);
    		this.plusMinusBtn.setFocusable(false);
    		this.quantityEdit.setFocusable(false);
    		this.itemCode.setFocusable(false);
    		this.tax.setFocusable(false);
    	}
    	descriptionPanel.setPadding(2, 2, 2, 2);
		itemCode.setPadding(2, 2, 2, 2);
    	// Columns are added in the same order HeadingView uses, so captions line up with the data;
    	// the item code and original price appear only when their flags are set, as in the
    	// heading.
    	if (showCode == true) {
			descriptionPanel.addView(this.itemCode,itemCodeParams);
		}
                       
       
        plusMinusBtn.setPadding(2, 2, 2, 2);
        descriptionPanel.addView(plusMinusBtn,priceLbl3);
        
        quantityEdit.setPadding(2, 2, 2, 2);  
        
		descriptionPanel.addView(this.quantityEdit,params15);
		
		description.setPadding(2, 2, 2, 2);
		descriptionPanel.addView(this.description,descriptionParams);
        
		if (showOriginalPrice) {
			originalPrice.setPadding(2,2,2,2);
			descriptionPanel.addView(this.originalPrice,originalPriceLayout);
		}
		
		price.setPadding(2, 2, 2, 2);
		descriptionPanel.addView(this.price,priceLbl2);
		
		discountBtn.setPadding(2, 2, 2, 2);
		descriptionPanel.addView(this.discountBtn,discountLayout);
		
	    tax.setPadding(2, 2, 0, 2);
		descriptionPanel.addView(this.tax,params3);
		
		downicon.setPadding(0, 2, 2, 2);
		descriptionPanel.addView(this.downicon,params5);
		
		total.setPadding(2, 2, 2, 2);
		descriptionPanel.addView(this.total,params);
		
		remove.setPadding(2, 2, 2, 2);
        descriptionPanel.addView(this.remove,params4);
	  } //END LINEITEM VIEW CONSTRUCTOR
       
		/**
		 * The dialog is created once per row and reused; a showing dialog is dismissed before
		 * being shown again. Its screen position is set in VATListDialog.onCreate.
		 */
		public void displayVATListDialog() {
			if(vatListDialog==null) {
				vatListDialog = new VATListDialog(program, this);

			}
			if (vatListDialog.isShowing() == true) {
				vatListDialog.dismiss();
				}
			WindowManager.LayoutParams params = vatListDialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.LEFT;
			
			vatListDialog.show();
		}
       /**
        * Selected rows are yellow, all rows are white in seat mode, and other rows alternate light
        * gray and white; the text colour is refreshed in every case.
        */
       public void setColor() 
       {
    	   if (this.selected) {
    		// change the background to yellow
    		   this.setBackgroundColor(Color.YELLOW);
    		   this.setTextColor();
    	   }
    	   else  if (DisplayRetailOrderViewCA.this.useSeats==true) {
    		   			this.setBackgroundColor(Color.WHITE);
    		   			this.setTextColor();
    		   
    	   		 }
       		 	else {   			
    	   	  	 // either gray or white depending on whether the line number is even
       				if (this.even)
       					this.setBackgroundColor(Color.LTGRAY);
       				else
       					this.setBackgroundColor(Color.WHITE);   	   
       					if (this.selected) {
       						this.setBackgroundColor(Color.YELLOW);
						}
    		   		this.setTextColor();
       			}
       			 	
       }
       
       /**
        * Every field turns red while the program is in return-check mode or when the quantity is
        * negative, and black otherwise. This replaces the blue and magenta set in the constructor.
        */
       public void setTextColor() {
   	   	int color = Color.BLACK;
   	   	if(DisplayRetailOrderViewCA.this.program.getReturnCheckMode()==true || this.lineItem.quantity<0)
   	   		color=Color.RED;
       	if (this.itemCode!=null)
      	   this.itemCode.setTextColor(color);
       if (this.description!=null)
    	   this.description.setTextColor(color);
       if (this.total != null)
    	   this.total.setTextColor(color);
       if (this.price !=null)
    	   this.price.setTextColor(color);
       if (this.originalPrice !=null)
    	   this.originalPrice.setTextColor(color);
       if (this.quantityEdit !=null) {
    	   this.quantityEdit.setTextColor(color);
       }
       }
       
       
     /**
      * Lets the price, total and quantity editors take focus again.
      */
     public void setFieldsFocusable() {
    	 this.price.setCanFocus(true);
    	 this.total.setCanFocus(true);
    	 this.quantityEdit.setCanFocus(true);
     }
   
     // end lineView 
	} 
	
	/**
	 * Fixed caption row above the list. Its captions come from program.getLiteral, and its columns
	 * use the same widths, flags and order as LineItemView, with blank labels over the button
	 * columns. Both the row and its panel consume every touch, so taps on the heading do nothing.
	 */
	class HeadingView extends LinearLayout {
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView originalPrice = null;
		TextView tax = null;
		TextView quantityText = null;
		DecimalFormat decimal = null;
		public  boolean even = false;
		public  boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;
		TextView discount = null;
		TextView plusMinus = null;
		
		 public HeadingView(Context context) {
	        super(context);
	        this.setOrientation(LinearLayout.VERTICAL);
	    	descriptionPanel =	new LinearLayout(program.getContext());
				
			itemCode = new TextView(context);
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(Color.BLACK);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER);
			
			// DESCRIPTION
			description = new TextView(context);
			description.setText(program.getLiteral("Description"));	
			description.setTextColor(Color.BLACK);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);
			
			 price = new TextView(context);
			price.setGravity(Gravity.RIGHT);
			
			price.setText(program.getLiteral("Price")+" ");
			price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			
			originalPrice = new TextView(context);
			originalPrice.setGravity(Gravity.RIGHT);
			originalPrice.setText(program.getLiteral("Orig. Price")+" ");
			originalPrice.setTextColor(Color.BLACK);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine();
			
			tax  = new TextView(context);
			tax.setGravity(Gravity.CENTER);
			tax.setText(program.getLiteral("VAT"));
			tax.setTextColor(Color.BLACK);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setSingleLine();
			

			total = new TextView(context);
			total.setGravity(Gravity.RIGHT);
			total.setText(program.getLiteral("Total")+" ");
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			
			
			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty")+" ");
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor(Color.BLACK);
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TextUtils.TruncateAt.END);
			quantityText.setSingleLine(true);
			remove = new TextView(program.getContext());
			remove.setText(" ");
			
			discount = new TextView(program.getContext());
			discount.setText(" ");
			
			plusMinus = new TextView(program.getContext());
			plusMinus.setText(" ");
            
        	android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWide,LayoutParams.WRAP_CONTENT , 0.1f);
			params.gravity = Gravity.CENTER;
			android.widget.LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWide,LayoutParams.WRAP_CONTENT, 1f);
			params1.gravity = Gravity.CENTER;
			android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(descriptionWide,LayoutParams.WRAP_CONTENT, 9f);
			params2.gravity = Gravity.CENTER;
			params2.setMargins(0,0,0,0);
			
			android.widget.LinearLayout.LayoutParams priceLbl2 = new LinearLayout.LayoutParams(plusMinusWide,plusMinusWide, 1f);
			priceLbl2.gravity = Gravity.CENTER;
			priceLbl2.setMargins(0,0,0,0);
			android.widget.LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(quantityWide,LayoutParams.WRAP_CONTENT, 1f);
			params15.gravity = Gravity.CENTER;
			android.widget.LinearLayout.LayoutParams priceLbl = new LinearLayout.LayoutParams(priceWide,LayoutParams.WRAP_CONTENT, 1f);
			priceLbl.gravity = Gravity.CENTER;
			
			android.widget.LinearLayout.LayoutParams discountWideParams = new LinearLayout.LayoutParams(discountWide,discountWide, 1f);
			discountWideParams.gravity = Gravity.CENTER;
			discountWideParams.setMargins(0,0,0,0);
			
			
			android.widget.LinearLayout.LayoutParams originalPriceParams = new LinearLayout.LayoutParams(originalPriceWide,LayoutParams.WRAP_CONTENT, 1f);
			originalPriceParams.gravity = Gravity.CENTER;
			
			// One caption covers the VAT code and its arrow, so its width is taxWide + iconWide.
			android.widget.LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(taxWide +iconWide, LayoutParams.WRAP_CONTENT,1f);
			params15.gravity = Gravity.CENTER;
			
			android.widget.LinearLayout.LayoutParams descriptionPanelParams = new LinearLayout.LayoutParams(viewWide-10, LayoutParams.MATCH_PARENT, 9.0f);
		    descriptionPanelParams.setMargins(0, 0, 0, 0);
			
			this.addView(descriptionPanel);
		
			android.widget.LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(removeWide,LayoutParams.WRAP_CONTENT, 0.1f);
			params4.gravity = Gravity.CENTER;
			
	        if (showCode == true) {
				descriptionPanel.addView(itemCode,params1);	
			}
			
			descriptionPanel.addView(plusMinus,priceLbl2);
			descriptionPanel.addView(quantityText,params15);
			descriptionPanel.addView(description, params2);
			if (showOriginalPrice) {
				descriptionPanel.addView(originalPrice,originalPriceParams);
			}
			descriptionPanel.addView(price,priceLbl);
			descriptionPanel.addView(discount, discountWideParams);
			descriptionPanel.addView(tax,params3);
			descriptionPanel.addView(total,params);
			descriptionPanel.addView(remove,params4);
			
			// the heading swallows all touches
			descriptionPanel.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					
					return true;
				}
				
			} );
			this.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
				return true;
				}
		    	
		    });
		}
	}
	
	/**
	 * Summary panel for the current order: a discount line shown only when the absolute discount
	 * exceeds 0.0001, a server, table and seat line, and a button that saves the order or, without
	 * an order, loads one. All three children share one LayoutParams object, so the last weight
	 * change applies to each of them.
	 */
	class FooterView extends LinearLayout {

		 public FooterView(Context context) {
	        super(context);
	        this.setOrientation(LinearLayout.VERTICAL);
	    	
	    	int fadeId = program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());
	        DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
	        TextView discount = new TextView(context);
	        discount.setTextColor(Color.GRAY);
	    	discount.setTypeface(typeface);
	    	discount.setTextSize(smallFontSize);
			discount.setPadding(10, 2, 2, 2);
			if (program.currentOrder != null)
				discount.setText(program.getLiteral("Discount:") + " " + decimal.format(program.currentOrder.discountAmount));
			discount.setGravity(Gravity.CENTER);
			discount.setBackgroundResource(fadeId);
			
			TextView authorizedBy = new TextView(context);
			authorizedBy.setTextColor(Color.GRAY);
	    	authorizedBy.setTypeface(typeface);
	    	authorizedBy.setTextSize(smallFontSize);
	    	authorizedBy.setPadding(10, 2, 2, 2);
			User user = program.getCurrentUser();
			String authorizedByStr = "";
			if (program.currentOrder != null)
				authorizedByStr = program.currentOrder.user;
			// An empty order user is replaced by the current user's id; a null user is left as it
			// is.
			if ((authorizedByStr != null) && (authorizedByStr.length() == 0) && (user != null))
				authorizedByStr = user.id;
			String seatNumber ="";
			int sn = program.seatNumber;
			// The seat appears only for positive seat numbers, and a missing or empty table shows
			// as NONE.
			if (sn > 0) 
				seatNumber = program.getLiteral("Seat:") + " " + sn;
			String table = "";
			if ((program.currentOrder != null) && (program.currentOrder.table != null) && (program.currentOrder.table.length() !=0))
				table = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
			else
				table = program.getLiteral("Table:") + " NONE ";

			authorizedBy.setText(program.getLiteral("Server:") + " " + authorizedByStr + " " + table + seatNumber);
			authorizedBy.setGravity(Gravity.CENTER);
			authorizedBy.setBackgroundResource(fadeId);
			
			Button authVoid = new Button(context);
			int dummyAuthId = program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName());
			authVoid.setBackgroundResource(dummyAuthId);
			
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight=1f;
			params.gravity = Gravity.TOP;
			
			if (program.currentOrder != null) {
				if (program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001)
					this.addView(discount, params);
			}
			
		params.weight=1f;
		params.gravity = Gravity.TOP;
			this.addView(authorizedBy, params);
			
    params.weight=0.5f;
			this.setPadding(5,5,5,5);
			
			authVoid.setTypeface(typeface);
			authVoid.setTextSize(fontSize);
			if (program.currentOrder != null)
				authVoid.setText(program.getLiteral("Save (and send)"));
			else
				authVoid.setText(program.getLiteral("Load Order"));
			
			authVoid.setTextColor(Color.WHITE);
			this.addView(authVoid, params);
			authVoid.setFocusable(false);
			// The button's action follows whether an order exists at click time, the same check
			// that chose its caption.
			authVoid.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (program.currentOrder != null)
						program.saveCurrentOrderWithId(false);
					else
						program.loadOrder();
				}
			});
	    
			
	    }
	    
	}
	
	
	/**
	 * Borderless popup listing the VAT codes under a row's VAT column. Picking one stores that
	 * code on the row's line, triggers recalculation and closes the popup. Its width is the VAT
	 * column width, taxWide + iconWide.
	 */
	public class VATListDialog extends Dialog {
		ListView vatList = null;
		Context context = null;
		LinearLayout vatListDialogLayout = null;
		public View saveVAT = null;
		public int selectedVAT = -1;
		LineItemView lineItemView = null;

		
		public VATListDialog(final Context context, LineItemView lineItem) {
			super(context);
			
			this.context = context;
			this.lineItemView = lineItem;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			vatListDialogLayout = new LinearLayout(context);
			vatListDialogLayout.setOrientation(LinearLayout.VERTICAL);
			vatListDialogLayout.setPadding(0, 0, 0, 0);
			vatListDialogLayout.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(DisplayRetailOrderViewCA.this.taxWide+DisplayRetailOrderViewCA.this.iconWide, LayoutParams.WRAP_CONTENT);
			dialogLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			dialogLayoutParams.width=DisplayRetailOrderViewCA.this.taxWide+DisplayRetailOrderViewCA.this.iconWide;
			vatListDialogLayout.setLayoutParams(dialogLayoutParams);
			// The adapter gets a copy of the codes, while the click handler reads vatCodes itself,
			// so both rely on the same order of entries.
			VATListAdapter adapter = new VATListAdapter(program,new ArrayList(vatCodes), this);
			vatList = new ListView(context);
			vatList.setAdapter(adapter);
			vatList.setBackgroundColor(Color.WHITE);
			vatList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			    @Override
			    public void onItemClick(AdapterView<?> parent, View currentView, int index,
			         long id) { 
			    	// Clears the previous highlight and remembers the chosen view and index so the
			    	// adapter can mark it when rows are recycled.
			    	if(saveVAT!=null)
			    		saveVAT.setBackgroundColor(Color.WHITE);
			    	saveVAT = currentView;
			    	selectedVAT = index;
			    	lineItemView.lineItem.taxCode = (String)vatCodes.get(index);  
			    	program.orderChanged();
		   		  	VATListDialog.this.dismiss();
			    }  
				});
			vatList.setScrollContainer(false);
			LinearLayout.LayoutParams vatListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			vatListParams.setMargins(0, 0, 0, 0);
			vatListParams.gravity = Gravity.CENTER;
			
			vatListDialogLayout.addView(vatList, vatListParams);
			
			setContentView(vatListDialogLayout,dialogLayoutParams);
			vatListDialogLayout.requestLayout();
		}
		
		
	

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Positions the window at the VAT field's on-screen corner, shifted down by the
			// arrow's bottom; for example a field at (900, 300) with the arrow bottom at 40 puts
			// the list at (900, 340). The dim behind the dialog is removed. It runs once per
			// dialog, on the first show.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			   
			WindowManager.LayoutParams params = this.getWindow().getAttributes();

		    // the list opens just below the VAT field of the line
		    int[] coordinates = new int[2];
		    lineItemView.tax.getLocationOnScreen(coordinates);


		    int textHeight = lineItemView.downicon.getBottom();
		    params.y = coordinates[1]+textHeight;
		    params.x = coordinates[0];
			params.width = DisplayRetailOrderViewCA.this.taxWide+DisplayRetailOrderViewCA.this.iconWide;
			getWindow().setAttributes(params);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			super.onCreate(savedInstanceState);
			
		}
		

		/**
		 * Adapter that shows each VAT code as centred text; only recycled views are tinted for the
		 * selected index, and a new view always starts white.
		 */
		private class VATListAdapter extends BaseAdapter {
			   private ArrayList vatItems = new ArrayList();
			   private VATListDialog thisDialog = null;
			   

			   private VATListAdapter(Context context, ArrayList vatItems, VATListDialog thisDialog) {
			      this.vatItems = vatItems;
			      this.thisDialog = thisDialog;
			   }

			   @Override
			   public int getCount() {
			      return vatItems.size();
			   }

			   @Override
			   public Object getItem(int position) {
			      return vatItems.get(position);
			   }

			   @Override
			   public long getItemId(int position) {
			      // The list position serves as the id.
			      return position;
			   }

			   @Override
			   public View getView(int position, View convertView, ViewGroup parent) {
			    	if (convertView == null) {
				        final TextView result;
			    	   final String type = (String) vatItems.get(position);
				        result = new TextView(context);
				        result.setText(type);
				        result.setTextSize(fontSize);
				        result.setTextColor(Color.BLACK);
				        result.setBackgroundColor(Color.WHITE);
				        result.setGravity(Gravity.CENTER);
				        return result;

			        }
			        else {
			        	final String type = (String) vatItems.get(position);
	
			        	TextView v = (TextView)convertView;
			        	v.setText(type);
				       v.setTextSize(fontSize);
				        v.setTextColor(Color.BLACK);
				        v.setGravity(Gravity.CENTER);
				        
				    	if (position == thisDialog.selectedVAT) {
				   			 v.setBackgroundColor(Color.rgb(136, 200, 216));
				   			 // The highlighted view becomes saveVAT so the next click can clear
				   			 // its tint.
				   			 saveVAT = v;
				   		 }
				   		 else {
				   			 v.setBackgroundColor(Color.WHITE);
				   		 }

				        return v;

			        }

			   }
			}
		
	} 
    
    @Override
    public void setTotalViewHeight(int height) {}
    
    /**
     * Timer task that walks the row container and makes the price, total and quantity fields of
     * every exact LineItemView focusable.
     */
    class FocusTask extends TimerTask {
    	
    	@Override
		public void run() {
    		
    		int y = layout.getChildCount();
    		for (int i=0; i<y; i++) {
    			View child = layout.getChildAt(i);
    			if (child.getClass() == DisplayRetailOrderViewCA.LineItemView.class) {
    				LineItemView lineItemView = (LineItemView)child;
    				lineItemView.setFieldsFocusable();
    			}
    		}
    		
    }
    }
    
   
    // orders line items by their seat sort value
    class SeatSort  implements Comparator {
 
    	@Override
    	  public int compare(Object second, Object first) {
    		Class c = second.getClass();
    		int t =  0;
    	   	if (c == LineItem.class && first.getClass() == LineItem.class)
      		{
      			LineItem lineItem1 = (LineItem)first;
      			int sort1 = lineItem1.sort;
    		
      			LineItem lineItem2 = (LineItem)second;
      			int sort2 = lineItem2.sort;
  			
      			if (sort2 > sort1) t = 1;
      			if (sort2 < sort1) t = -1;
      		}
    	return t;
    	}

    	
    }
    
}
