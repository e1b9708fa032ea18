/*
 * Renders the current order as a scrollable table of editable line rows, with a heading row that
 * uses the same column widths, and shows a logo panel instead when no order is open. initialize
 * reads a style table, sizes the view and its columns as percentages of the screen, builds shared
 * layout parameters and then draws through showCurrentOrder, so it must run before any other
 * method. showCurrentOrder either rebuilds the whole view or, when an order with lines exists,
 * reconciles the existing rows with the order's lines in addLineItems. That reconciliation reuses
 * cached row views held in lineItemList, kept in the same order as the list's children. Each
 * LineItemView edits quantity, description, price, VAT code and total in place, checks permissions
 * through the host program and writes changes back to the shared LineItem. A pending tempLine,
 * built by setPrice or setQuantity, shows as a highlighted row until addLine puts the real line in
 * its place.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.controls.DropDownGP;
import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Implements the order-view and tab-bar callbacks the host program calls. All state lives in the
 * fields below and is shared with the inner row classes, which read the column widths, formats,
 * fonts and flags directly.
 */
public class DisplayRetailOrderViewUKGP implements DisplayOrderViewBase, TabBarEnabled
{
	/**
	 * Scroll container whose single child is layout; it is created once in showCurrentOrder and
	 * only emptied on later rebuilds.
	 */
	ScrollView vertical = null;
	/**
	 * Root view added to the activity content in initialize; it is hidden when hide is set and the
	 * list is tapped, and shown again by bringToFront.
	 */
	FrameLayout main = null;
	/**
	 * Vertical list holding the LineItemView rows, or the logo panel while no order is open.
	 */
	LinearLayout layout = null;
	/**
	 * Holds the heading row above the scroll view; it is emptied and refilled on each full redraw.
	 */
	LinearLayout mainPanel = null;
	String tabName = "";
	Timer timer = null;
	/**
	 * Column switches read from the style table in initialize. They change the column widths and
	 * which views each row and the heading add, so both classes follow the same flags.
	 */
	boolean showCode = true;
	boolean showOriginalPrice = false;
	boolean allowChangeTotal = true;
	boolean showDiscountPercent = false;
	/**
	 * Position and size as whole percentages of the screen; for example Width 50 on a
	 * 1280-pixel-wide screen gives a viewWide of 640.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the whole view, derived from the percentages above in initialize.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Heading height as a percent of screen height, turned into pixels in headerHigh; 0 ends up as
	 * WRAP_CONTENT so the heading sizes to its text.
	 */
	int headerHighPercent = 0;
	int headerHigh = 0;
	/**
	 * Pixel widths of each row column, set in initialize from viewWide; rows and HeadingView use
	 * the same values so the titles sit over their columns.
	 */
	int plusMinusWide = 0;
	int quantityWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int originalPriceWide = 0;
	int priceWide = 0;
	int discountWide = 0;
	int discountPercentWide = 0;
	int taxWide = 0;
	int totalWide = 0;
	int removeWide = 0;
	/**
	 * True unless the style's Orientation is Landscape; it selects the screen size, whether the
	 * number pad opens, and the tax drop-down height.
	 */
	boolean portrait = true;
	int fontSize = 20;
	float smallFontSize = 12.0f;
	Typeface typeface = null;
	AccuPOS program;
	FooterView footer = null;
	/**
	 * Alternating shade flag, flipped after each newly placed row and reset by clearHighlights and
	 * when the order is cleared.
	 */
	boolean even = false;
	BitmapDrawable logo = null;
	Drawable removeDrawable = null;
	LinearLayout logoPanel = null;
	boolean shortClickEdit = false;
	/**
	 * Colour of the list and scroll view background, looked up from the theme in initialize.
	 */
	int background = 0;
	int evenRowBackground = 0;
	int selectedRowBackground = Color.YELLOW;
	/**
	 * When set, unselected rows are all white instead of alternating grey and white.
	 */
	boolean useSeats = false;
	int[] seatHeaders = null;
	/**
	 * VAT code strings offered in every row's tax drop-down after an empty first entry; they are
	 * loaded once in initialize.
	 */
	Vector vatCodes;
	/**
	 * When true, tapping the list or the scroll view hides the whole order view through the host
	 * program.
	 */
	boolean hide = false;
	/**
	 * Sum of (originalPrice − price) × quantity over all lines, rebuilt on each addLineItems call;
	 * a line with original 10, price 8 and quantity 3 adds 6.
	 */
	double savings = 0;
	/**
	 * Pending line built by setPrice or setQuantity before it joins the order. It shows as an
	 * extra selected row and is cleared when addLine takes its place or its remove icon is tapped.
	 */
	LineItem tempLine = null;
	HeadingView headingView = null;
	
	/**
	 * Formatters built in initialize from the patterns below. Each pattern has a positive and a
	 * negative part, so with two decimals 3.5 prints as 3.50 and -3.5 as -3.50.
	 */
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	DecimalFormat discountDecimal = null;
	
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";
	/**
	 * Discount percent uses one decimal with negatives in parentheses; 20 prints as 20.0.
	 */
	String discountFormat = "#.0;(#.0)";
	
	double previousPrice = 0.0;
	/**
	 * Price field and line that last gained focus or were committed; changeCurrentPrice and
	 * discountPctSelected act on these.
	 */
	LineItem currentLineItem = null;
	MyEditText currentPriceField = null;
	MyEditText currentDescriptionField = null;
	/**
	 * A price edit held back for a manager override; while both are set, changeCurrentPrice routes
	 * to changePreviousPrice instead.
	 */
	LineItem previousLineItem = null;
	MyEditText previousPriceField = null;
	/**
	 * Tax drop-down whose touch was refused for lack of permission; setTax reopens it.
	 */
	DropDownGP currentTaxDropDown = null;
	/**
	 * Posts the delayed scroll to the bottom. It is created in initialize, so scrollToBottom needs
	 * initialize to have run first.
	 */
	Handler messageHandler = null;
	public final static int MSG_SCROLL_TO_BOTTOM = 1;
	/**
	 * True while showCurrentOrder runs, so quantity focus changes caused by the rebuild are not
	 * committed as edits.
	 */
	boolean updating = false;
	/**
	 * Cached LineItemView objects in the same order as the children of layout. addLine and
	 * addLineItems reuse entries by index, and removeLineItem drops a row from both together.
	 */
	ArrayList lineItemList = null;
	
	/**
	 * Layout parameters shared by every row, built once in initialize from the column widths.
	 */
	LinearLayout.LayoutParams layoutParams = null;
	LinearLayout.LayoutParams descriptionParams = null;
	LinearLayout.LayoutParams totalParams = null;
	LinearLayout.LayoutParams itemParams = null;
	LinearLayout.LayoutParams plusMinusParams = null;
	LinearLayout.LayoutParams quantityParams = null;
	LinearLayout.LayoutParams priceParams = null;
	LinearLayout.LayoutParams originalPriceParams = null;
	LinearLayout.LayoutParams discountParams = null;
	LinearLayout.LayoutParams taxParams = null;
	LinearLayout.LayoutParams discountPercentParams = null;
	LinearLayout.LayoutParams removeParams = null;
	LinearLayout.LayoutParams lineParams = null;
	
	/**
	 * Only stores the host program; nothing is built until initialize.
	 */
	public DisplayRetailOrderViewUKGP(AccuPOS curProgram)
	{
		program = curProgram;
	}

	public String getType()
	{
		return "OrderView";
	}
	
	/**
	 * Creates the pending tempLine on first use and stamps its creation time in milliseconds. It
	 * then stores the price and redraws so the pending row shows it.
	 */
	public void setPrice(double amount)
	{
		if (tempLine==null)
		{
			tempLine = new LineItem();
			Date toDay = new Date();
			tempLine.created = toDay.getTime();
		}
		tempLine.price = amount;
		
		showCurrentOrder();
	}
	
	/**
	 * Works like setPrice but sets the quantity and records the current user's id as the one who
	 * changed it, so a current user must exist.
	 */
	public void setQuantity(double quantity)
	{
		if (tempLine==null)
		{
			tempLine = new LineItem();
			Date toDay = new Date();
			tempLine.created = toDay.getTime();
		}
		
		tempLine.quantity = quantity;
		
		tempLine.changedQuantity = program.getCurrentUser().id;
		
		showCurrentOrder();
	}
	
	/**
	 * Opens the drop-down remembered in currentTaxDropDown. That field is set only when a tax
	 * touch was refused, so this must only follow such a refusal.
	 */
	public void setTax()
	{
		currentTaxDropDown.parmDropDown.performClick();
	}
	
	/**
	 * Finds the first cached row whose line id matches, drops it from lineItemList and, if still
	 * attached, from layout, then resets selection and shading on all rows. When no id matches,
	 * only the re-shading happens.
	 */
	public void removeLineItem(LineItem newLine)
	{
		if (lineItemList.size()>0)
		{
			if (lineItemList.size()>=0)
			{
				int programLineItemCount = lineItemList.size();
				for (int x = 0; x<programLineItemCount; x++)
				{
					LineItemView lv = (LineItemView)lineItemList.get(x);
					if (lv.lineItem.id==newLine.id)
					{
						// Removing at index x is fine here because the loop breaks right after.
						lineItemList.remove(x);
						
						if (lv.getParent()!=null)
						{
							try
							{
								layout.removeView(lv);
							}
							catch(Exception e)
							{
							}
						}
						break;
					}
				}
			}
		}
		// Runs even when nothing was removed, so the shading is always recomputed from the first
		// row.
		clearHighlights();
	}
	
	/**
	 * Adds or refreshes the row for one new line, reusing cached views where it can, then scrolls
	 * to the bottom. Voided lines that are marked not to print get no row.
	 */
	public void addLine(LineItem newLine)
	{
		if (lineItemList==null)
		{
			lineItemList = new ArrayList();
		}
		
		if (newLine.doNotPrint && newLine.status.equals("V"))
		{
			return;
		}
		
		// Copy of the order's lines, used only to decide which cached view replaces the pending
		// row.
		Vector newLineVector = null;
		if (program.currentOrder!=null)
		{
			newLineVector = new Vector(program.currentOrder.lineItems);
		}
		
		program.takeFocus();
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        childParams.rightMargin = 0;
		childParams.leftMargin = 0;
		LineItemView lineItem = null;
		// A logo panel means the empty state is showing, so it is swapped for the heading and the
		// scroll view before any row is added.
		if (logoPanel!=null)
		{
			LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			mainPanel.removeView(vertical);
			layout.removeView(logoPanel);
			logoPanel = null;
			if (headerHigh==0)
			{
				headerHigh = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
			headerParams.gravity = Gravity.TOP;
			headerParams.setMargins(0, 0, 5, 0);
			// The heading is added only when mainPanel is empty, so it is never added twice.
			if(mainPanel.getChildCount()==0)
			{
				headingView = new HeadingView(program.getContext());
				mainPanel.addView(headingView, headerParams);
			}
			
			mainPanel.addView(vertical, mainParams);
		}
		
		int lineItemCount = layout.getChildCount();
		// A pending tempLine occupies the last cached row, so rebinding that view to the real line
		// turns the pending row into the real one. With no order open, index 0 is used instead.
		if (tempLine!=null && lineItemList.size()>0)
		{
			int referenceID = newLineVector!=null ? lineItemList.size()-1: 0;
			lineItem = (LineItemView)lineItemList.get(referenceID);
			lineItem.clearData();
			lineItem.setLineItem(newLine);
			clearTempLine();
		}
		else
		{
			if(lineItemCount>0)
			{
				// A selected last row is treated as a leftover pending row and removed before a
				// view is chosen.
				LineItemView lv = (LineItemView)(layout.getChildAt(lineItemCount-1)); 
				if (lv.selected==true)
				{
					removeLineItem(lv.lineItem);
					layout.removeView(lv);
					lineItemCount--;
				}
			}
			
			// Reuses the cached view at the next position when the cache is longer than the list.
			// For example, 3 children and 5 cached views reuse index 3; otherwise a new view is
			// created and cached.
			if (lineItemList.size()>0 && lineItemList.size()>=(lineItemCount+1))
			{
				lineItem = (LineItemView)lineItemList.get(lineItemCount);
				lineItem.clearData();
				lineItem.setLineItem(newLine);
			}
			else
			{
				lineItem = new LineItemView(program, newLine, false);
				lineItemList.add(lineItem);
			}
		}
		
		// A row that replaced a pending line stays highlighted. Otherwise only the program's
		// current line with quantity 0 is highlighted, and the row takes the next shade.
		if (tempLine!=null)
		{
			lineItem.selected = true;
		}
		else
		{
			if (newLine==program.getCurrentLine() && newLine.quantity==0)
			{
				lineItem.selected = true;
			}
			else
			{
				lineItem.selected = false;
			}
			lineItem.even = even;
			even = !even;
		}
    	
		lineItem.setColor();
		
		
		// Reused views may already be attached, and adding an attached view again would throw.
		if (lineItem.getParent()==null)
		{
			layout.addView(lineItem, childParams);
		}
		
		scrollToBottom();
		
		layout.setBackgroundColor(background);
		layout.requestLayout();
		
		// Clears the pending line and redraws so reconciliation sees only the real order.
		if (tempLine!=null)
		{
			tempLine = null;
			showCurrentOrder();
		}
		program.getMessageHandler().sendEmptyMessage(21);
	}
	
	/**
	 * Deselects every row and reassigns alternating shades from the first row, so after a removal
	 * no two neighbouring rows share a colour.
	 */
	public void clearHighlights()
	{
		even = false;
		int numChildren = layout.getChildCount();
		for (int x = 0;x<numChildren; x++)
		{
			View child = layout.getChildAt(x);
			if (child.getClass()==LineItemView.class)
			{
				LineItemView v = (LineItemView)child;
				v.selected = false;
				v.even = even;
				v.setColor();
				even = !even;
			}
		}
	}
	
	/**
	 * Drops the pending line without redrawing.
	 */
	public void clearTempLine()
	{
		tempLine=null;
	}
	
	/**
	 * Reconciles the rows in layout with the order's lines plus any pending tempLine. Matching
	 * rows are refreshed, differing ones are rebound, missing ones are added or reused from
	 * lineItemList, and rows whose lines are gone or voided are removed at the end. It also
	 * recomputes savings.
	 */
	public void addLineItems()
    {
    	savings = 0;
    	if (lineItemList==null)
    	{
    		lineItemList = new ArrayList();
    	}
    	
    	// Copy of the order's lines, so appending tempLine does not change the order itself.
    	Vector lineItems = null;
    	if (program.currentOrder!=null)
    	{
    		Order order = program.currentOrder;
    		lineItems = new Vector(order.lineItems);
    	}
	    	
    	if (tempLine!=null)
    	{
    		if (lineItems==null)
    		{
    			lineItems = new Vector();
    		}
    		lineItems.add(tempLine);
    	}
    	
    	int lineItemCount = lineItems.size();
    	for(int x = 0; x<lineItemCount; x++)
    	{
    		LineItem li = (LineItem)lineItems.get(x);
    		// Adds this line's discount from its original price, times its quantity.
    		savings += (li.originalPrice - li.price) * li.quantity;
    		
    		//Lookup for matching item
    		int itemCount = layout.getChildCount();
    		boolean exists = false;
    		int y=0;
    		LineItemView selectedObject = null;
    		
    		LineItem curLI = null;
    		// Looks for a row with the same line id whose line is not voided. y is left at the
    		// match and used below to rebind that row in place.
    		for (y = 0; y<itemCount; y++)
    		{
    			selectedObject = (LineItemView)layout.getChildAt(y);
    			if ((selectedObject.lineItem==null) || (!selectedObject.lineItem.status.contains("V")))
    			{
    				if (li.id==selectedObject.lineItem.id)
	    			{
	    				curLI = selectedObject.lineItem;
	    				exists = true;
	    				break;
	    			}
    			}
    		}
    		// A line is new unless a matching row was found.
    		boolean addNew = !exists;
    		
    		if(curLI!=null)
    		{
    			if (curLI.id==li.id)
    			{
    				// Identical quantity, price, total and description mean the row only needs
    				// rebinding and recolouring. A selected row loses its highlight unless its
    				// quantity is still 0.
    				if ((curLI.quantity==li.quantity) && (curLI.price==li.price) && (curLI.total==li.total) && (li.itemDescription!=null) && (curLI.itemDescription.compareTo(li.itemDescription)==0))
    				{
    					if(selectedObject != null && selectedObject.selected)
    					{
    						if (curLI.quantity!=0)
    						{
    							selectedObject.selected = false;
    						}
    					}
    					
    					LineItemView myViewItem = selectedObject;
						if (myViewItem.lineItem.quantity!=li.quantity)
            			{
							myViewItem.setLineItem(li);						
            			}
						else if (myViewItem.lineItem.price!=li.price)
            			{
							myViewItem.setLineItem(li);						
            			}
						else
            			{
							myViewItem.setLineItem(li);						
            			}    					
						myViewItem.setColor();
						
						continue; //Good to go.  LineItem is correct
    				}
    				else
    				{
    	    			//ERROR!  Line-up is out of alignment!
    	    			if (curLI.quantity!=li.quantity)
    	    			{
    	    				Log.d("AccuPOSMobile", "Quantity Doesnt Match for LineItem "+x);
    	    			}
    	    			if (curLI.price!=li.price)
    	    			{
    						Log.d("AccuPOSMobile", "Price Doesnt Match for LineItem "+x);
    	    			}
    	    			if (curLI.total!=li.total)
    	    			{
    	    				Log.d("AccuPOSMobile", "Total Doesnt Match for LineItem "+x);
    	    			}
    	    			if(li.itemDescription!=null)
    	    			{
    	    				if (curLI.itemDescription.compareTo(li.itemDescription)!=0)
    	    				{
    		    				Log.d("AccuPOSMobile", "Description Doesnt Match for LineItem "+x);
    	    				}
    	    			}
    					// Each differing field was logged above. Setting addNew while exists is
    					// still true makes the code below rebind the matched row.
    					addNew=true;
    				}
    			}
    			else
    			{
    				Log.d("AccuPOSMobile", "Id Doesnt Match for LineItem "+x);
					removeLineItem(li);
					addNew = false;
					exists = false;
    			}
    		}
    		
    		if (addNew==false  && exists==false)
    		{
    			continue;
    		}
    		
    		// Voided lines that are marked not to print get no row.
    		if (li.doNotPrint && li.doNotPrint && li.status.equals("V"))
    		{
    			continue;
    		}

    		//New Item Handle
    		LineItemView lineItem = null;

    		// Matched row: it is cleared and rebound in place, and lineItemList is updated at the
    		// same index to stay aligned with layout.
    		if (exists)
    		{
    			lineItem = (LineItemView)layout.getChildAt(y);
    			lineItem.clearData();
    			lineItem.setLineItem(li);
    			lineItemList.set(y, lineItem);
    		}
    		else
    		{
	        	if (addNew)
				{
					// New line: the cached view at position itemCount, the current child count, is
					// reused if the cache is that long; otherwise a new view is created.
					if ((lineItemList!=null && lineItemList.size()>0) && (lineItemList.size()-1 >= itemCount))
					{
						lineItem = (LineItemView)lineItemList.get(itemCount);
						lineItem.clearData();
						lineItem.setLineItem(li);
						lineItemList.set(itemCount, lineItem);
					}
					else
					{
						lineItem = new LineItemView(program, li, false);
						lineItemList.add(lineItem);
					}
				}
    		}
    		
    		// Rebound rows only update their selection. New rows also get zero padding and the
    		// next shade, and are appended to layout.
    		if (lineItem!=null && exists)
    		{
    			if (li==program.getCurrentLine())
    			{
    				lineItem.selected = true;
    			}
    			else
    			{
    				lineItem.selected = false;
    			}
    			
    			lineItem.setColor();
    		}
    		else
    		{
    			lineItem.setPadding(0, 0, 0, 0);
				lineItem.even = even;
				if (li==program.getCurrentLine())
				{
					lineItem.selected = true;
				}
				else
				{
					lineItem.selected = false;
				}
				
	    		even = !even;
				
				lineItem.setColor();
				
				layout.addView(lineItem, layoutParams);
    		}
		}
    	
    	//Remove items no longer in lineItem list
    	int childCount = layout.getChildCount();
   		int selectedLineNumber = lineItems.size();
    		
   		// Walks the rows from the end so removals do not shift rows still to be checked. A row
   		// stays only if its line id appears among the current lines without a void status, and
   		// nothing is removed while a pending line exists.
   		for (int x = childCount-1; x>-1; x--)
   		{
   			LineItemView lv = (LineItemView)layout.getChildAt(x);
   			boolean found = false;
   			
   			for (int y = selectedLineNumber-1 ; y>-1; y--)
   			{
   				LineItem li = (LineItem)lineItems.get(y);
   				if (li.id==lv.lineItem.id && !li.status.contains("V"))
   				{
   					found = true;
   					break;
   				}
   			}
   			
   			if (!found && tempLine==null)
   			{
   				removeLineItem(lv.lineItem);
   			}
   		}
    }

	/**
	 * Redraws the order view, and does nothing while the program is calculating. With no scroll
	 * view yet, or no order or no lines, and no pending line, it rebuilds everything. Otherwise it
	 * replaces a leftover logo with the heading and reconciles the rows through addLineItems.
	 */
	public void showCurrentOrder()
	{
		if (program.isCalculating)
		{
			return;
		}
		
		updating = true;
		seatHeaders = new int[100];
		
		// The logo image is fetched once and kept for later redraws.
		if (logo==null)
		{
			logo = (BitmapDrawable) program.getGraphicImage("LOGO", 0, 0, "");
		}
		
		if (program==null)
		{
			return;
		}
		else
		{
			if (portrait)
			{
				program.setPortrait();
			}
			else
			{
				program.setLandscape();
			}
		}
		
		program.takeFocus();
		Order curOrder = program.currentOrder;
		// With no order, all rows, the row cache and the shading are dropped so the next order
		// starts from the first row.
		if (curOrder==null)
		{
			if(layout!=null)
			{
                layout.removeAllViews();
            }
			even = false;
			lineItemList = new ArrayList();
		}
		
		if ((vertical==null || curOrder == null || curOrder.lineItems==null) && tempLine==null)
		{
			FrameLayout.LayoutParams h = new FrameLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	        childParams.rightMargin = 0;
			childParams.leftMargin = 0;
			
			// The scroll view is made once, with a click listener that hides the view when hide is
			// set; later rebuilds only empty it.
			if (vertical!=null)
			{
				vertical.removeAllViews();
			}
			else
			{
				vertical = new ScrollView(program);
				vertical.setBackgroundColor(background);
				vertical.setFocusable(false);
				vertical.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						 if (hide)
						 {
							 main.setVisibility(FrameLayout.INVISIBLE);
							 program.hideOrderView();
						 }
					}
				});
			}
			vertical.setBackgroundColor(background);
			
			main.removeAllViews();
			mainPanel.removeAllViews();
			
			// mainPanel takes the computed size and is offset by viewLeft and viewTop inside main.
			FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
			mainParams.setMargins(viewLeft, viewTop, 0, 0);
			mainParams.gravity = Gravity.TOP;
			
			LinearLayout.LayoutParams mainPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			
			main.addView(mainPanel, mainParams);
			// A headerHigh of 0, from a missing or zero HeadingHeight, becomes WRAP_CONTENT.
			if (headerHigh==0)
			{
				headerHigh = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
			headerParams.gravity = Gravity.TOP;
			headerParams.setMargins(0, 0, 5, 0);
			
			int lineItemSize = 0;
			if (curOrder!=null)
			{
				if (curOrder.lineItems!=null)
				{
					lineItemSize = curOrder.lineItems.size();
				}
			}
			
			// The logo scale is the smaller of the width and height ratios so the logo fits both
			// ways. It is drawn at 80% of that and pushed down by half of 1% of the scaled height.
			// For a 640×400 view and a 320×100 logo: ratios 2 and 4, scale 2, image 512×160, top
			// margin round(200 × 0.01) / 2 = 1.
			if (curOrder==null && logo!=null && tempLine == null)
			{
				int w = logo.getIntrinsicWidth();
				int h1 = logo.getIntrinsicHeight();
				float dpX = viewWide / (float)w;
				float dpY = viewHigh / (float)h1;
				if (dpY < dpX) {
					dpX = dpY;
				}
				
				logoPanel = new LinearLayout(program.getContext());
				ImageView img = new ImageView(program.getContext());
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                double rawSpace = dpX * w * 0.8;
                double rawHeight = dpX * h1 * 0.8;
                double extraSpace = (double)(dpX * h1);
                int doubSpace = (int)Math.round(extraSpace * 0.01);
                
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int)Math.round(rawSpace), (int)Math.round(rawHeight));
				lp1.setMargins(0, doubSpace / 2, 0, 0);
				lp1.gravity = Gravity.CENTER;
				lp1.weight = 10.05f;
				
				img.setImageDrawable(logo);
				logoPanel.addView(img, lp1);
				
				LinearLayout.LayoutParams logoMainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
				layout.addView(logoPanel, logoMainParams);
			}
			else
			{
				// Any open order, even one with no lines, shows the heading instead of the logo.
				HeadingView heading = new HeadingView(program.getContext());
				mainPanel.addView(heading, headerParams);
			}
			mainPanel.addView(vertical, mainPanelParams);

			// Focusing the list makes this view the host's active tab.
			this.layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						gotFocus();
					}
				}
			});
			this.layout.requestLayout();
			
			h.setMargins(0,0,0,0);
			layout.setPadding(0, 0, 0, 0);
			// layout is re-added to the emptied scroll view; fill-viewport makes it at least as
			// tall as the scroll view, so taps below the last row still reach its listener.
			vertical.addView(layout, h);
			vertical.setFillViewport(true);
			// Only a view registered on the tab bar brings itself to the front on redraw.
			if (tabName!=null)
			{
				if (tabName.length()>0)
				{
					main.bringToFront();
				}
			}
			program.takeFocus();
			updating = false;
		}
		else
		{
			// A logo left from the empty state is swapped for the heading and the scroll view, in
			// the same way as in addLine.
			if (logoPanel!=null)
			{
				LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				mainPanel.removeView(vertical);
				layout.removeView(logoPanel);
				logoPanel = null;
				if (headerHigh==0)
				{
					headerHigh = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				
				LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
				headerParams.gravity = Gravity.TOP;
				headerParams.setMargins(0, 0, 5, 0);
				if(mainPanel.getChildCount()==0)
				{
					headingView = new HeadingView(program.getContext());
					mainPanel.addView(headingView, headerParams);
				}
				
				mainPanel.addView(vertical, mainParams);
			}
			
			addLineItems();
			layout.requestLayout();
			
			if (tabName!=null)
			{
				if (tabName.length()>0)
				{
					main.bringToFront();
				}
			}
			program.takeFocus();
			updating = false;
		}
	}
	
	/**
	 * Called when the list gains focus; it makes this view the host's active tab.
	 */
	public void gotFocus()
	{
		program.setTabActive(this);
	}
	
	/**
	 * Posts a scroll request only when rows exist; the handler scrolls after a short delay so the
	 * new row has been laid out.
	 */
	public void scrollToBottom()
	{
		if (layout!=null)
		{
			if (layout.getChildCount() > 0)
			{
				messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
			}
		}
	}
	
	/**
	 * Builds the containers and the scroll handler, reads the style table, loads fonts, colours
	 * and formats, and adds the view to the activity. It then loads VAT codes, sizes the view and
	 * its columns from the screen, builds the shared row layout parameters and draws the order. It
	 * must run once before any other method.
	 */
	public void initialize(Hashtable style)
	{
		main = new FrameLayout(program);
		layout = new LinearLayout(program);
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		//handles scrolling
		messageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // The scroll target is the last child's bottom plus its height, and the view
                // scrolls by the gap between that and the visible bottom. For example, bottom 900,
                // height 100, scrollY 0 and view height 600 give a target of 1000 and a scroll of
                // 400. Nothing scrolls when the target fits within the view height.
                if(msg.what == MSG_SCROLL_TO_BOTTOM)
                {
                    if ((vertical!=null) && (vertical.getChildCount() > 0))
                	{
                        vertical.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                View lastChild = vertical.getChildAt(vertical.getChildCount() - 1);
                                int bottom = lastChild.getBottom() + lastChild.getHeight();
                                int sy = vertical.getScrollY();
                                int sh = vertical.getHeight();
                                int delta = bottom - (sy + sh);
                                if(bottom > sh)
                                {
                                    vertical.smoothScrollBy(0, delta);
                                }
                            }
                        }, 10L);
                    }
                }
            }
        };
        
        // Same hide-on-tap behaviour as the scroll view, for taps on the list itself.
        layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				 if (hide)
				 {
					 main.setVisibility(FrameLayout.INVISIBLE);
					 program.hideOrderView();
				 }
			}
		});
		
		String temp = null;
		// All style values are strings. Top, Left, Width, Height and FontSize must be integer text
		// because parseInt throws otherwise, while missing or empty keys keep the defaults.
		if (style!=null)
		{
			temp = (String)style.get("Top");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					top = Integer.parseInt(temp);
				}
			}
			temp = (String)style.get("Left");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					left = Integer.parseInt(temp);
				}
			}
			temp = (String)style.get("Width");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					width = Integer.parseInt(temp);
				}
			}
			temp = (String)style.get("Height");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					height = Integer.parseInt(temp);
				}
			}
			temp = (String)style.get("FontSize");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					fontSize = Integer.parseInt(temp);
				}
			}
			// Only Landscape, in any letter case, turns portrait off; any other value keeps
			// portrait.
			temp = (String)style.get("Orientation");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					if (temp.compareToIgnoreCase("Landscape")==0)
					{
						portrait = false;
					}
				}
			}
			temp = (String)style.get("ShortClickEdit");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					if (temp.equalsIgnoreCase("true"))
					{
						shortClickEdit = true;
					}
				}
			}
			
			temp = (String)style.get("Hide");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					if (temp.equalsIgnoreCase("true"))
					{
						hide = true;
					}
				}
			}
			
			temp = (String)style.get("Seats");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					if (temp.equalsIgnoreCase("true"))
					{
						useSeats = true;
					}
				}
			}
			
			//get font and color info
			background = program.getBackgroundColor("RETAIL_ORDER_VIEW");
			evenRowBackground = program.getBackgroundColor("RETAIL_ORDER_VIEW_EVEN_ROW");
			selectedRowBackground = program.getBackgroundColor("RETAIL_ORDER_VIEW_SELECTED_ROW");
			
			// The theme font replaces any FontSize read from the style above, and its typeface is
			// shared by every text view in this view.
			Font myFont = program.getFont("NORMAL", "RETAIL_ORDER_VIEW");
			Font smallfont = program.getFont("NORMAL", "RETAIL_ORDER_VIEW_SMALL");
			fontSize = (int)myFont.size;
			smallFontSize = (int)smallfont.size;
			typeface = myFont.typeface;
			
			// A non-empty TabName registers this view on the tab bar; without one the view never
			// brings itself forward on redraw.
			temp = (String)style.get("TabName");
			tabName = temp;
			
			if (tabName!=null)
			{
				if (tabName.length()>0)
				{
					program.addToTabBar(this, tabName);
					
				}
				
			}
			
			
			// Values 0 to 4 choose that many decimals, and any other value keeps the two-decimal
			// default. The same rule holds for quantity and total below.
			temp = (String)style.get("PriceDecimals");
			if (temp!=null)
			{
				if (temp.equalsIgnoreCase("0"))
				{
					priceFormat = "####0;-####0";
				}
				if (temp.equalsIgnoreCase("1"))
				{
					priceFormat = "####0.0;-####0.0";
				}
				if (temp.equalsIgnoreCase("2"))
				{
					priceFormat = "####0.00;-####0.00";
				}
				if (temp.equalsIgnoreCase("3"))
				{
					priceFormat = "####0.000;-####0.000";
				}
				if (temp.equalsIgnoreCase("4"))
				{
					priceFormat = "####0.0000;-####0.0000";
				}
			}
			
			temp = (String)style.get("QuantityDecimals");
			if (temp!=null)
			{
				if (temp.equalsIgnoreCase("0"))
				{
					quantityFormat = "####0;-####0";
				}
				if (temp.equalsIgnoreCase("1"))
				{
					quantityFormat = "####0.0;-####0.0";
				}
				if (temp.equalsIgnoreCase("2"))
				{
					quantityFormat = "####0.00;-####0.00";
				}
				if (temp.equalsIgnoreCase("3"))
				{
					quantityFormat = "####0.000;-####0.000";
				}
				if (temp.equalsIgnoreCase("4"))
				{
					quantityFormat = "####0.0000;-####0.0000";
				}
			}
			
			temp = (String)style.get("TotalDecimals");
			if (temp!=null)
			{
				if (temp.equalsIgnoreCase("0"))
				{
					totalFormat = "####0;-####0";
				}
				if (temp.equalsIgnoreCase("1"))
				{
					totalFormat = "####0.0;-####0.0";
				}
				if (temp.equalsIgnoreCase("2"))
				{
					totalFormat = "####0.00;-####0.00";
				}
				if (temp.equalsIgnoreCase("3"))
				{
					totalFormat = "####0.000;-####0.000";
				}
				if (temp.equalsIgnoreCase("4"))
				{
					totalFormat = "####0.0000;-####0.0000";
				}
			}
			
			//Item id
			temp = (String)style.get("ShowItemId");
			// These switches change only when the key is present and non-empty, and any value
			// other than True, in any letter case, turns them off.
			if (temp  != null && !temp.isEmpty())
				showCode = temp.equalsIgnoreCase("True");
			
			//show original price
			temp = (String)style.get("ShowOriginalPrice");
			if (temp  != null && !temp.isEmpty())
				showOriginalPrice = temp.equalsIgnoreCase("True");
			
			temp = (String)style.get("AllowChangeTotal");
			if (temp  != null && !temp.isEmpty())
				allowChangeTotal = temp.equalsIgnoreCase("True");
			
			temp = (String)style.get("ShowDiscountPercent");
			if (temp  != null && !temp.isEmpty())
				showDiscountPercent = temp.equalsIgnoreCase("True");
		
			// Unlike the sizes above, a non-numeric heading height is caught and falls back to 0,
			// which means wrap content.
			temp = (String)style.get("HeadingHeight");
			if (temp!=null)
			{
				if (temp.length()>0)
				{
					try
					{
						headerHighPercent = Integer.parseInt(temp);
					}
					catch(NumberFormatException e)
					{
						headerHighPercent = 0;
					}
				}
			}
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);
			discountDecimal = new DecimalFormat(discountFormat);
			
			// The root fills the activity content; the margins set on mainPanel in
			// showCurrentOrder place the visible part.
			FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            program.addContentView(main, mainParams);
		}
		
		// VAT codes are loaded only while none are held. A failure shows a toast and leaves every
		// row's drop-down with only the empty choice.
		if (vatCodes==null || vatCodes.isEmpty())
		{
			try 
			{
				vatCodes = program.getVatCodes();
			}
			catch (Exception e)
			{
				Toast.makeText(program, "Error getting VAT Codes -"+e.toString(), Toast.LENGTH_LONG).show();
			}
		}
		
		// Percent sizes use integer division before rounding, so fractions are dropped: 1280 × 33
		// / 100 gives 422.
		Point screenSize = program.getDeviceScreenSize(portrait, false);
		int totalX = screenSize.x;
		int totalY = screenSize.y;
		
		viewWide = Math.round((totalX * width) / 100);
		viewHigh = Math.round((totalY * height) / 100);
		viewTop = Math.round((totalY * top) / 100);
		viewLeft = Math.round((totalX * left) / 100);
		// A heading percent of 0 gives 0 pixels, which showCurrentOrder turns into WRAP_CONTENT.
		headerHigh = Math.round((totalY * headerHighPercent) / 100);
		
		// Column widths are fractions of viewWide. With item codes in landscape and a 640-pixel
		// view: plus/minus 16, quantity 64 − 16 = 48, item 96, price 45, discount 19, tax 77,
		// total 70, remove 26. Description is 282 when neither original price nor discount percent
		// is shown; turning those on narrows the description.
		if (showCode && !portrait)
		{
			plusMinusWide = (int) Math.round((double)viewWide * 0.025);
			quantityWide = (int) Math.round((double)viewWide * 0.10) - plusMinusWide;
			itemWide = (int) Math.round((double)viewWide * 0.15);
			priceWide = (int) Math.round((double)viewWide * 0.07);
			discountWide = (int) Math.round((double)viewWide * 0.03);
			taxWide = (int) Math.round((double)viewWide * 0.12);
			totalWide = (int) Math.round((double)viewWide * 0.11);
			removeWide = (int) Math.round((double)viewWide * 0.04);
			
			if (showOriginalPrice)
			{
				if(showDiscountPercent)
				{
					discountPercentWide = (int) Math.round((double)viewWide * 0.07);
					descriptionWide = (int) Math.round((double)viewWide * 0.27);
				}
				else
				{
					descriptionWide = (int) Math.round((double)viewWide * 0.34);
				}
			
				originalPriceWide = (int) Math.round((double)viewWide * 0.10);
			}
			else
			{
				if(showDiscountPercent)
				{
					discountPercentWide = (int) Math.round((double)viewWide * 0.07);
					descriptionWide = (int) Math.round((double)viewWide * 0.37);
				}
				else
				{
					descriptionWide = (int) Math.round((double)viewWide * 0.44);
				}
				
				originalPriceWide = 0;
			}
		}
		else
		{
			// Reached in portrait or when item codes are hidden, and the host's isPortrait then
			// picks the layout. Portrait at 640 wide gives plus/minus 38, quantity 102 − 38 = 64,
			// price 77, description 211, discount 19, tax 64, total 102 and remove 45. It sets no
			// item, original-price or discount-percent width.
			if (program.isPortrait)
			{
				plusMinusWide = (int) Math.round((double)viewWide * 0.06);
				quantityWide = (int) Math.round((double)viewWide * 0.16) - plusMinusWide;
				priceWide = (int) Math.round((double)viewWide * 0.12);
				descriptionWide = (int) Math.round((double)viewWide * 0.33);
				originalPriceWide = 0;
				discountWide = (int) Math.round((double)viewWide * 0.03);
				taxWide = (int) Math.round((double)viewWide * 0.1);
				totalWide = (int) Math.round((double)viewWide * 0.16);
				removeWide = (int) Math.round((double)viewWide * 0.07);
			}
			else
			{
				plusMinusWide = (int) Math.round((double)viewWide * 0.025);
				quantityWide = (int) Math.round((double)viewWide * 0.10) - plusMinusWide;
				priceWide = (int) Math.round((double)viewWide * 0.07);
				itemWide = (int) Math.round((double)viewWide * 0.17);
				discountWide = (int) Math.round((double)viewWide * 0.03);
				taxWide = (int) Math.round((double)viewWide * 0.06);
				totalWide = (int) Math.round((double)viewWide * 0.08);
				removeWide= (int) Math.round((double)viewWide * 0.06);
				if (showOriginalPrice)
				{
					originalPriceWide = (int) Math.round((double)viewWide * 0.10);
					if(showDiscountPercent)
					{
						discountPercentWide = (int) Math.round((double)viewWide * 0.07);
						descriptionWide = (int) Math.round((double)viewWide * 0.42);
					}
					else
					{
						descriptionWide = (int) Math.round((double)viewWide * 0.49);
					}
				}
				else
				{
					originalPriceWide = 0;
					if(showDiscountPercent)
					{
						discountPercentWide = (int) Math.round((double)viewWide * 0.10);
						descriptionWide = (int) Math.round((double)viewWide * 0.49);
					}
					else
					{
						descriptionWide = (int) Math.round((double)viewWide * 0.59);
					}
				}
			}
		}
		
		// In portrait the remove icon is requested as a removeWide square; otherwise it is
		// requested at its own size.
		if (program.isPortrait)
		{
			removeDrawable = (Drawable)program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", removeWide, removeWide, "");
		}
		else
		{
			removeDrawable = (Drawable)program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", 0, 0, "");
		}
		
    	//build parameters
        layoutParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        
        // These params are shared by every LineItemView, so changing one here affects all rows.
        // HeadingView builds its own with the same widths and reuses only removeParams.
        totalParams = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        totalParams.setMargins(0, 0, 0, 0);
        
        itemParams = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER;
        itemParams.setMargins(0, 0, 0, 0);
        
        // Each new LineItemView replaces this shared field with one narrowed by its bundle indent.
        descriptionParams = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        descriptionParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        
        plusMinusParams = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide);
        plusMinusParams.gravity = Gravity.CENTER;
        plusMinusParams.setMargins(0, 0, 0, 0);
        
        // Quantity gives up 10 pixels of width to a 10-pixel right margin, so the column still
        // spans quantityWide.
        quantityParams = new LinearLayout.LayoutParams(quantityWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        quantityParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        quantityParams.setMargins(0, 0, 10, 0);
        
        priceParams = new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        priceParams.setMargins(0, 0, 0, 0);
        
        originalPriceParams = new LinearLayout.LayoutParams(originalPriceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        originalPriceParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        originalPriceParams.setMargins(0, 0, 0, 0);
        
        // The discount button is square, discountWide on each side, like the plus/minus button.
        discountParams = new LinearLayout.LayoutParams(discountWide, discountWide);
        discountParams.gravity = Gravity.CENTER;
        discountParams.setMargins(0, 0, 0, 0);
        
        taxParams = new LinearLayout.LayoutParams(taxWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        taxParams.setMargins(0, 0, 0, 0);
        taxParams.gravity = Gravity.CENTER;
        
        discountPercentParams = new LinearLayout.LayoutParams(discountPercentWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        discountPercentParams.gravity = Gravity.RIGHT;
        discountPercentParams.setMargins(0, 0, 0, 0);
        
        removeParams = new LinearLayout.LayoutParams(removeWide, LinearLayout.LayoutParams.MATCH_PARENT);
        removeParams.gravity = Gravity.RIGHT;
        removeParams.setMargins(0, 0, 0, 0);
        
        lineParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.MATCH_PARENT);
        lineParams.gravity = Gravity.RIGHT;
        lineParams.setMargins(0, 0, 0, 0);
        
		// Draws at once, so the view shows the logo or the current order as soon as it is set up.
		showCurrentOrder();
	}
	
	/**
	 * Footer with the order discount, a server/table/seat line and a save-or-load button. It reads
	 * program.currentOrder once when built, so it must be rebuilt to reflect later changes.
	 */
	class FooterView extends LinearLayout
	{
		public FooterView(Context context)
		{
			super(context);
			setOrientation(VERTICAL);
			
			int id = program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());
			DecimalFormat curFormat = new DecimalFormat("####0.00;-####0.00");
			TextView discountText = new TextView(context);
			discountText.setTextColor(Color.GRAY);
			discountText.setTypeface(typeface);
			discountText.setTextSize(smallFontSize);
			discountText.setPadding(10, 2, 2, 2);
			if (program.currentOrder!=null)
			{
				discountText.setText(program.getLiteral("Discount:")+" "+curFormat.format(program.currentOrder.discountAmount));
			}
			discountText.setGravity(Gravity.CENTER);
			discountText.setBackgroundResource(id);
			
			LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			discountParams.weight = 1.0f;
			discountParams.gravity = Gravity.TOP;
			// The discount line shows only when the amount is beyond ±0.0001, so rounding noise
			// such as 0.00001 keeps it hidden.
			if (program.currentOrder!=null)
			{
				if(program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001)
				{
					addView(discountText, discountParams);
				}
			}
			
			
			TextView serverText = new TextView(context);
			serverText.setTextColor(Color.GRAY);
			serverText.setTypeface(typeface);
			serverText.setTextSize(smallFontSize);
			serverText.setPadding(10, 2, 2, 2);
			User curUser = program.getCurrentUser();
			
			String serverId = "";
			if (program.currentOrder!=null)
			{
				serverId = program.currentOrder.user;
			}
			
			// The server falls back to the current user's id when the order's user is empty.
			if (serverId!=null)
			{
				if (serverId.length()==0)
				{
					if (curUser!=null)
					{
						serverId = curUser.id;
					}
				}
			}
			
			String seat = "";
			if (program.seatNumber>0)
			{
				seat = program.getLiteral("Seat:") +" "+program.seatNumber;
			}
			
			String table = "";
			// Table reads NONE when there is no order or its table is null or empty.
			if (program.currentOrder!=null)
			{
				if(program.currentOrder.table!=null)
				{
					if (program.currentOrder.table.length()==0)
					{
						table = program.getLiteral("Table:") + " NONE ";
					}
					else
					{
						table = program.getLiteral("Table:") + " "+program.currentOrder.table+" ";
					}
				}
				else
				{
					table = program.getLiteral("Table:") + " NONE ";
				}
			}
			else
			{
				table = program.getLiteral("Table:") + " NONE ";
			}
			
			serverText.setText(program.getLiteral("Server:") + " " + serverId + " " +table+seat);
			serverText.setGravity(Gravity.CENTER);
			serverText.setBackgroundResource(id);

			discountParams.weight = 1.0f;
			discountParams.gravity = Gravity.TOP;
			
			addView(serverText, discountParams);
			
			Button saveBtn = new Button(context);
			id = program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName());
			saveBtn.setBackgroundResource(id);
			discountParams.weight = 0.50f;
			setPadding(5, 5, 5, 5);
			saveBtn.setTypeface(typeface);
			saveBtn.setTextSize(fontSize);
			// With an order open the button saves it; without one it loads an order.
			if (program.currentOrder!=null)
			{
				saveBtn.setText(program.getLiteral("Save (and send)"));
			}
			else
			{
				saveBtn.setText(program.getLiteral("Load Order"));
			}
			saveBtn.setTextColor(Color.WHITE);
			addView(saveBtn, discountParams);
			saveBtn.setFocusable(false);
			
			saveBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (program.currentOrder!=null)
					{
						program.saveCurrentOrderWithId(false);
					}
					else
					{
						program.loadOrder();
					}
				}
			});
		}
	}
	
	/**
	 * Row for one choice on a line, with an X that asks the host to remove that choice.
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
			description = new TextView(context);
			this.lineItem = lineItem;
			this.choice = choice;
			xButton = new TextView(context);
			xButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					program.askRemoveChoice(ChoiceView.this.lineItem, ChoiceView.this.choice);
				}
			});
		}
		
		/**
		 * Must be called once per instance: it adds the child views, and a view that already has a
		 * parent cannot be added again.
		 */
		public void setText(String message, int fontSize, Typeface typeface, int color)
		{
			LinearLayout.LayoutParams curParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			curParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			curParams.weight = 1.5f;
			addView(description, curParams);
			description.setText(message);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);
			
            int id = program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
            
            LinearLayout.LayoutParams curParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			curParams2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			curParams2.weight = 0.01f;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);
			addView(xButton, curParams2);
		}
		
		public void setColor()
		{
			if (even)
			{
				setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	
	
	/**
	 * One order line shown as a horizontal panel inside a vertical container; its fields edit the
	 * bound lineItem in place and send changes to the host. Views are reused through clearData and
	 * setLineItem, so the listeners read lineItem when the event happens, not the line given to
	 * the constructor.
	 */
	class LineItemView extends LinearLayout
	{
		TextView itemCode = null;
		MyEditText description = null;
		MyEditText total = null;
		MyEditText price = null;
		TextView originalPrice = null;
		Button discountBtn = null;
		TextView discountPercent = null;
		Button plusMinusBtn = null;
		DropDownGP tax = null;
		MyEditText quantityEdit = null;
		public LineItem lineItem = null;
		ImageView remove = null;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		/**
		 * changingQty is set on the first key press that passes the quantity permission, and
		 * cleared when the edit is committed.
		 */
		boolean changingPrice = false;
		boolean changingQty = false;
		/**
		 * Left indent of the description for lines that belong to a bundle.
		 */
		int descIndent = 0;
		
		public LineItemView(Context context, LineItem item, boolean showDate)
		{
			super(context);
			setOrientation(VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());
			lineItem = item;
			
			if(lineItem!=null)
			{
				// A line whose master item the host reports as a bundle is a group item, drawn in
				// blue and indented.
				if (lineItem.masterItem>0)
				{
					if (program.masterIsBundle(lineItem.masterItem))
					{
						isGroupItem = true;
					}
				}
			}
			int textColor = Color.BLACK;
			if (isGroupItem)
			{
				textColor = Color.BLUE;
			}
			
			itemCode = new TextView(context);
			itemCode.setText(lineItem.itemId);
			itemCode.setTextColor(textColor);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			description = new MyEditText(context);
			description.setText(lineItem.itemDescription);
			description.setTextColor(textColor);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setInputType(InputType.TYPE_CLASS_TEXT);
			description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			description = program.setEditTextCursor(description);
			// Consumes every touch. Pending lines, reopened orders without access, comped lines
			// and gift cards cannot be edited. A press may need a permission first, else a manager
			// override is requested; the first press focuses and selects all, and a later press
			// shows the keyboard.
			description.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (tempLine!=null && lineItem == tempLine)
					{
						Toast.makeText(program, program.getLiteral("Cannot change description before adding line item"), Toast.LENGTH_LONG).show();
						return true;
					}
					
					// A release is consumed without action; editing starts on the press.
					if (event.getAction()==MotionEvent.ACTION_UP)
					{
						return true;
					}
					
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return true;
						}
					}
					
					if (!lineItem.compReason.isEmpty() || lineItem.isGiftCard)
					{
						return true;
					}
					else
					{
						currentDescriptionField = description;
						description.setCanFocus(true);
						if (event.getAction()==MotionEvent.ACTION_DOWN)
						{
							// The permission is checked only when the field is not already in edit
							// mode, which editItemDescription turns on.
							if (!currentDescriptionField.isEditing())
							{
								if (!program.hasAccess(1099511627776L, true, true))
								{
									program.setManagerOverrideAction(11);
									return true;
								}
							}
							
							if (v.hasFocus() == false)
							{
								description.requestFocus();
								description.selectAll();
							}
							else
							{
								InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					            mgr.showSoftInput(description, 0);
								
								// cursorStart holds the selection end and cursorEnd its start;
								// when they span the whole text, the selection collapses to a
								// cursor at the end.
								int cursorStart = description.getSelectionEnd();
								int cursorEnd = description.getSelectionStart();
								if (cursorStart == description.getText().length() &&
								cursorEnd == 0)
								{
									description.setSelection(description.getText().length());
								}
							}
						}
						return true;
					}
				}
			});
			
			// On focus loss it hides the keyboard, and if the trimmed text differs from the line's
			// description ignoring case, it stores the text, flags the line and updates the order.
			// Edit mode and focusability are then turned off. A reopened order without access
			// skips all of this.
			description.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return;
						}
					}
					
					if (!hasFocus)
					{
						InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						IBinder binder = description.getWindowToken();
						inputManager.hideSoftInputFromWindow(binder, 0); 
						String curDescription = description.getText().toString().trim();
						if (!lineItem.itemDescription.equalsIgnoreCase(curDescription))
						{
							description.setIsEditing(false);
							lineItem.changedDescription = true;
							
							lineItem.itemDescription = curDescription;
							program.updateCurrentOrderLineItem(lineItem);
						}
						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);
					}
					else
					{
						InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			            mgr.showSoftInput(description, 0);
						
						int cursorStart = description.getSelectionEnd();
						int cursorEnd = description.getSelectionStart();
						if (cursorStart == description.getText().length() &&
						cursorEnd == 0)
						{
							description.setSelection(description.getText().length());
						}
					}
					
				}
			});
			
			// Done on the keyboard commits the text in the same way as losing focus.
			description.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
		            if(actionId == EditorInfo.IME_ACTION_DONE) 
		            {
		            	InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						IBinder binder = description.getWindowToken();
						inputManager.hideSoftInputFromWindow(binder, 0); 
						String curDescription = description.getText().toString().trim();
						if (!lineItem.itemDescription.equalsIgnoreCase(curDescription))
						{
							description.setIsEditing(false);
							lineItem.changedDescription = true;
							
							lineItem.itemDescription = curDescription;
							program.updateCurrentOrderLineItem(lineItem);
						}
						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);
		            }
		            return true;
		        }
			});
			
			// Hides the keyboard if this field still holds it when the row leaves the window, for
			// example when the row is removed.
			description.addOnAttachStateChangeListener(new OnAttachStateChangeListener()
			{
				public void onViewAttachedToWindow(View v)
				{
				}
				
				public void onViewDetachedFromWindow(View v)
				{
					InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (imm.isActive(v))
					{
		            	imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
					}
				}
			});
			
			quantityEdit = new MyEditText(program.getContext());
			// Quantity is shown with the configured number of decimals.
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
			
			quantityEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			quantityEdit.setPadding(2, 0, 5, 0);
			quantityEdit.setTextColor(textColor);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// A press is consumed; on release the user must be allowed to edit the quantity. For
			// lines that are not comped it waits, polling every 100 ms, for calculation to end.
			// Then, except for gift cards, it focuses and selects the field, shows the plus/minus
			// button and, in portrait, the number pad.
			quantityEdit.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						return true;
					}
					if (event.getAction()==MotionEvent.ACTION_UP)
					{
						program.hasAccess(70368744177664L, true, true);
					}
					if (event.getAction()==MotionEvent.ACTION_UP && !program.itemQuantityEditable(lineItem, true))
					{
						return true;
					}
					
					if (lineItem.compReason.isEmpty())
					{
						while (program.isCalculating)
						{
							try
							{
								Thread.currentThread();
								Thread.sleep(100);
							}
							catch (InterruptedException e)
							{
								program.raiseException(e);
							}
						}
						
						if (lineItem.isGiftCard)
						{
							return true;
						}
						if (event.getAction()==MotionEvent.ACTION_UP)
						{
							program.showPrimaryViews();
							quantityEdit.setCanFocus(true);
							quantityEdit.requestFocus();
							quantityEdit.selectAll();
							plusMinusBtn.setVisibility(VISIBLE);
							if (portrait)
							{
								program.showRetailNumberPad();
							}
						}
					}
					return true;
				}
			});
			
			// Commits on focus loss, but not during redraws or for reopened orders without access.
			// The text is parsed with regional separators and limited by the host; a change over
			// 0.0001 stamps the line and sends the new quantity, otherwise the field is only
			// rewritten. Typing 2 over a line of 2 just reformats, typing 3 updates it, and
			// unparsable text is ignored.
			quantityEdit.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (updating)
					{
						return;
					}
					
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return;
						}
					}
					
					if (!hasFocus)
					{
						quantityEdit.setCanFocus(false);
						plusMinusBtn.setVisibility(INVISIBLE);
						
						String curQuantity = quantityEdit.getText().toString();
						double quantity = 0.0;
			        	try
			        	{
			        		RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
			        		quantity = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, curQuantity);
			        		
			        		double checkedQuantity = program.checkQuantityLimit(quantity, lineItem.quantity);
			        		double eval = checkedQuantity - lineItem.quantity;
			        		if (eval < -.0001 || eval > .0001)
			        		{
				    			lineItem.changed = new Date().getTime();
			        			program.updateLineQuantity(lineItem, checkedQuantity);
			        		}
			        		else
			        		{
			        			quantityEdit.setText(priceDecimal.format(checkedQuantity));
			        			quantityEdit.invalidate();
			        		}
			        	}
			        	catch (NumberFormatException e)
			        	{
			        	}
					}
				}
			});
			// Keys edit only after a key press passes the quantity permission; until then each key
			// clears focus and is consumed. Key code 66 with action 1 commits in the same way as
			// focus loss, clears changingQty and hands focus back to the host.
			quantityEdit.setOnKeyListener(new OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					double quantity = 0.0;
					
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return true;
						}
					}
					
					if (!changingQty)
					{
						if (event.getAction()==KeyEvent.ACTION_DOWN)
						{
							if (program.hasAccess(70368744177664L) == true)
							{
								changingQty = true;
							}
						}
					}
					
					if (changingQty == false)
					{
						v.clearFocus();
						return true;
					}
					
					if(event.getKeyCode()==66 && event.getAction()==1)
					{
						changingQty = false;
						
						String curQuantity = quantityEdit.getText().toString();
			        	
			        	try
			        	{
			        		RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
			        		quantity = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, curQuantity);
			        		
			        		double checkedQuantity = program.checkQuantityLimit(quantity, lineItem.quantity);
			        		double eval = checkedQuantity - lineItem.quantity;
			        		if (eval < -.0001 || eval > .0001)
			        		{
				    			lineItem.changed = new Date().getTime();
			        			program.updateLineQuantity(lineItem, checkedQuantity);
			        		}
			        		else
			        		{
			        			quantityEdit.setText(priceDecimal.format(checkedQuantity));
			        			quantityEdit.invalidate();
			        		}
			        	}
			        	catch (NumberFormatException e)
			        	{
			        	}
						
			        	program.takeFocus();
						return true;
					}
					return false;
				}
			});
			
			plusMinusBtn = new Button(context);
			plusMinusBtn.setGravity(Gravity.CENTER);
			plusMinusBtn.setPadding(0, 0, 0, 0);
			
			plusMinusBtn.setVisibility(INVISIBLE);
			
			// The icon shows minus for positive quantities and plus otherwise, offering the sign
			// change.
			if (lineItem.quantity > 0)
			{
				plusMinusBtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.minus));
			}
			else
			{
				plusMinusBtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.plus));
			}
			
			// Needs the quantity permission. It negates the typed quantity and hands it to the
			// host as a return, so a field of 2 becomes −2 and the icon turns to plus. If parsing
			// fails, quantity stays 0 and the icon shows minus.
			plusMinusBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (!program.hasAccess(70368744177664L, true, true))
					{
						return;
					}
					
					String currentQuantity = quantityEdit.getText().toString();
					
					double quantity = 0.0; 
		        	try
		        	{
		        		RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
		        		quantity = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, currentQuantity) * -1;
		        		
		        		program.returnLineItem(lineItem, quantity);
		        	}
		        	catch (NumberFormatException nfe)
		        	{
		        		
		        	}
		        	if (quantity < 0)
		        	{
		        		plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
		        	}
		        	else
		        	{
		        		plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
		        	}
				}
			});
			
			price = new MyEditText(context);
			price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			price.setPadding(2, 0, 0, 0);
			
			// The price shown is the VAT-inclusive amount per unit, vatGross / quantity, so 12.00
			// over 3 shows 4.00. When vatGross is zero and the line is not comped, the text is
			// left as it was.
			if(lineItem.vatGross > .0001 || lineItem.vatGross < -.0001 || !lineItem.compReason.isEmpty())
			{
				price.setText(priceDecimal.format(lineItem.vatGross/lineItem.quantity));
			}
			
			if (isGroupItem)
			{
				price.setTextColor(textColor);
			}
			else
			{
				// Loyalty-redeemable lines show their price in magenta unless they are part of a
				// bundle.
				if (lineItem.loyaltyRedeemable)
				{
					price.setTextColor(Color.MAGENTA);
				}
				else
				{
					price.setTextColor(Color.BLACK);
				}
			}
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Same flow as the quantity field: acts on release only, needs price-edit permission,
			// waits for calculation and skips gift cards, but shows the percent button instead of
			// plus/minus.
			price.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						return true;
					}
					
					if (!program.itemPriceEditable(lineItem, true))
					{
						return true;
					}
					
					if (lineItem.compReason.isEmpty())
					{
						while (program.isCalculating)
						{
							try
							{
								Thread.currentThread();
								Thread.sleep(100);
							}
							catch (InterruptedException e)
							{
								program.raiseException(e);
							}
						}
						
						if (lineItem.isGiftCard)
						{
							return true;
						}
						
						if (event.getAction()==MotionEvent.ACTION_UP)
						{
							program.showPrimaryViews();
							price.setCanFocus(true);
							price.requestFocus();
							price.selectAll();
							discountBtn.setVisibility(VISIBLE);
							if (portrait)
							{
								program.showRetailNumberPad();
							}
						}
					}
					return true;
				}
			});
			// Gaining focus records this row as current for changeCurrentPrice and
			// discountPctSelected and offers loyalty redemption; losing focus hides the percent
			// button. A reopened order without access drops focus at once.
			price.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						if (program.isOrderReopened())
						{
							if (program.hasAccess(137438953472L, false, true) == false)
							{
								price.clearFocus();
								return;
							}
						}
					}
					
					if (!hasFocus)
					{
						discountBtn.setVisibility(INVISIBLE);
					}
					else
					{
						currentPriceField = price;
						currentLineItem = lineItem;
						if (lineItem.loyaltyRedeemable)
						{
							try 
							{
								program.askRedeemLoyalty(lineItem, false);
							}
							catch ( NumberFormatException nfe)
							{
							}
						}
					}
				}
			});
			// Key code 66 with action 1 marks this row current and commits the price through
			// changeCurrentPrice.
			price.setOnKeyListener(new OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return true;
						}
					}
					
					if(event.getKeyCode()==66 && event.getAction()==1)
					{
						currentPriceField = price;
						currentLineItem = lineItem;
						changeCurrentPrice();
						return true;
					}
					return false;
				}
			});
			
			originalPrice = new TextView(context);
			originalPrice.setText(priceDecimal.format(lineItem.originalPrice));
			originalPrice.setTextColor(textColor);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine(true);
			originalPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			// Percent button: turns the number typed in the price field into a percent off the
			// current price through discountPctSelected.
			discountBtn = new Button(context);
			discountBtn.setGravity(Gravity.CENTER);
			discountBtn.setPadding(0, 0, 0, 0);
			discountBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pct));

			discountBtn.setVisibility(INVISIBLE);
			discountBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return;
						}
					}
					
					discountPctSelected();
				}
			});
			
			discountPercent = new TextView(context);
			// Discount percent is (1 − price / originalPrice) × 100, so original 25 and price 20
			// show -20.0%; no discount shows nothing.
			if ((lineItem.originalPrice - lineItem.price) > 0)
			{
				double discount = ((1 - (lineItem.price / lineItem.originalPrice)) * 100.0);
				discountPercent.setText("-"+discountDecimal.format(discount) + program.getLiteral("%"));
			}
			else
			{
				discountPercent.setText("");
			}
			discountPercent.setTextColor(textColor);
			discountPercent.setTextSize(fontSize);
			discountPercent.setTypeface(typeface);
			discountPercent.setEllipsize(TextUtils.TruncateAt.END);
			discountPercent.setSingleLine(true);
			discountPercent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			// The VAT drop-down height is measured from a fixed sample string at 3 points over the
			// font size, so its background fits one line of text.
			Paint myPaint = new Paint();
		    myPaint.setStyle(Paint.Style.FILL);
		    myPaint.setColor(textColor);
		    myPaint.setAntiAlias(true);
		    TextPaint paint = new TextPaint(myPaint);
		    paint.setTextAlign(Paint.Align.LEFT);
		    paint.setTypeface(typeface);
		    paint.setTextSize(fontSize + 3);
			int otcWidth = (int) Math.round(android.text.StaticLayout.getDesiredWidth("aAbBcC", paint));
	        final StaticLayout otcStaticLayout = new StaticLayout("aAbBcC", paint, otcWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
	        int height = otcStaticLayout.getHeight();
			Drawable otc = program.getGraphicImage("ORDERVIEW_VAT_DROP_DOWN_FIELD", taxWide, height, "");
			// The list starts with an empty entry and then the VAT codes, so a line without a code
			// can show a blank choice.
			ArrayList list = new ArrayList();
			list.add("");
			
			Object[] objects = {""};
			if(vatCodes!=null && !vatCodes.isEmpty())
			{
				objects = vatCodes.toArray();
			}
			
			// Portrait rows use removeWide as the drop-down height.
			int heightCurr = height;
			if (portrait)
				heightCurr = removeWide;
			
			int tabTextColor = textColor;
			list.addAll(Arrays.asList(objects));
			tax = new DropDownGP(program, program.getContext(), list, taxWide, heightCurr, fontSize - 3, typeface, textColor, otc, false, null, lineItem);
			tax.setFocusable(true);
			tax.setItemSelected(lineItem.taxCode);

			// On release without tax permission, it remembers this drop-down for setTax, requests
			// a manager override and consumes the touch. Otherwise a press takes focus and a
			// release hides the keyboard, and returning false lets the drop-down open.
			tax.parmDropDown.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction()==MotionEvent.ACTION_UP)
					{
						if (!program.hasAccess(8796093022208L, true, true))
						{
							currentTaxDropDown = tax;
							program.setCurrentLine(currentLineItem);
							program.setManagerOverrideAction(31);
							return true;
						}
					}
					if (event.getAction()==MotionEvent.ACTION_DOWN)
					{
						tax.parmDropDown.requestFocusFromTouch();
					}
			    	if(event.getAction()==MotionEvent.ACTION_UP)
					{
						InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						IBinder binder = tax.getApplicationWindowToken();
						inputManager.hideSoftInputFromWindow(binder, 0); 
					}
					return false;
				}
			});
			
			// A selection recolours the shown text and ignores the empty entry. When the code
			// differs ignoring case, it stores the code, stamps the line and notifies the order.
			tax.parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					((TextView)tax.parmDropDown.getChildAt(0)).setTextColor(tabTextColor);
					((TextView)tax.parmDropDown.getChildAt(0)).setBackgroundColor(Color.TRANSPARENT);
					
					String description = (String)tax.parmDropDown.getItemAtPosition(position);
					if(description.isEmpty())
					{
						return;
					}
					if (description.compareToIgnoreCase(lineItem.taxCode) != 0)
					{
						lineItem.taxCode = description;
						lineItem.changed = new Date().getTime();
		    			program.updateCurrentOrderLineItem(lineItem);
		    			
		    			program.orderChanged();
					}
				}
		
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});
			
			total = new MyEditText(context);
			total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(lineItem.vatGross));
			total.setTextColor(tabTextColor);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// When totals may not be changed, the field cannot take focus and its touch and focus
			// handlers return early.
			if (!allowChangeTotal)
			{
				total.setFocusable(false);
			}
			total.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						return true;
					}
					
					if (!allowChangeTotal)
					{
						return true;
					}
					
					if (!program.itemTotalPriceEditable(lineItem, true))
					{
						return true;
					}
					
					if (lineItem.isGiftCard)
					{
						return true;
					}
					
					if (event.getAction()==MotionEvent.ACTION_UP)
					{
						total.setCanFocus(true);
						total.requestFocus();
						total.selectAll();
						if (portrait)
						{
							program.showRetailNumberPad();
						}
					}
					return true;
				}
			});
			
			// On focus loss, a total that differs by more than 0.0001 becomes a quantity at the
			// current price: price 4 and total 10 give quantity 2.5 and total 10, and the host is
			// told the order changed.
			total.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return;
						}
					}
					
					if (!allowChangeTotal)
					{
						return;
					}
					
					if (!hasFocus)
					{
						total.setCanFocus(false);
						String curTotal = total.getText().toString();
			        	
			        	try
			        	{
			        		RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
			        		double newTotal = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, curTotal);
			    			
			        		double eval = newTotal - lineItem.total;
			        		
			        		if (eval < -.0001 || eval > .0001)
			        		{
			        			lineItem.quantity = newTotal/lineItem.price;
				    			lineItem.total = lineItem.price * lineItem.quantity;
				    			lineItem.changed = new Date().getTime();
				    			program.orderChanged();
			        		}
			        	}
			        	catch (NumberFormatException e)
			        	{
			        	}
					}
				}
			});
			// Key code 66 with action 1 sets the quantity to total / price only when the host's
			// checked quantity differs from the old one. The total is then recomputed from price
			// and quantity, the line is stamped and the order is notified.
			total.setOnKeyListener(new OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (program.isOrderReopened())
					{
						if (program.hasAccess(137438953472L, false, true) == false)
						{
							return true;
						}
					}
					
					if(event.getKeyCode()==66 && event.getAction()==1)
					{
						String curTotal = total.getText().toString();
			        	
			        	try
			        	{
			        		RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
			        		double newTotal = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, curTotal);
			        		double newQuantity = newTotal/lineItem.price;
			    			double checkedQuantity = program.checkQuantityLimit(newQuantity, lineItem.quantity);
			    			if (checkedQuantity!=lineItem.quantity)
			    			{
			    				lineItem.quantity = newTotal/lineItem.price;
			    			}
			    			lineItem.total = lineItem.price * lineItem.quantity;
			    			lineItem.changed = new Date().getTime();
			    			program.orderChanged();
			        	}
			        	catch (NumberFormatException e)
			        	{
			        	}
						return true;
					}
					return false;
				}
			});
			
			remove = new ImageView(program.getContext());
			remove.setImageDrawable(removeDrawable);
			// Without remove permission it makes this the current line and requests a manager
			// override. Otherwise the row turns yellow; a pending line is discarded, with the
			// manual price and quantity reset and a redraw, while a real line goes to the host's
			// void prompt.
			remove.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (!program.hasAccess(35184372088832L, true, true))
					{
						program.setCurrentLine(lineItem);
						program.setManagerOverrideAction(27);
						return;
					}
					
					selected = true;
					setColor();
					if (tempLine!=null && lineItem == tempLine)
					{
						tempLine = null;
						program.setManualPrice(0);
						program.setManualQuantity(0);
						showCurrentOrder();
					}
					else
					{
						program.askVoidLineItem(lineItem);
					}
				}
			});
			
			// Bundle members are indented by 2% of the view width in portrait and 1% otherwise, 13
			// pixels at 640 in portrait. The shared descriptionParams is rebuilt narrower by that
			// amount so the row keeps its width.
			descIndent = 0;
			if(isGroupItem)
			{
				if (program.isPortrait)
				{
					descIndent = (int) Math.round(viewWide * 0.02);
				}
				else
				{
					descIndent = (int) Math.round(viewWide * 0.01);
				}
			}
			descriptionParams = new LinearLayout.LayoutParams(descriptionWide - descIndent, LinearLayout.LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			descriptionParams.setMargins(descIndent, 0, 0, 0);
			
			addView(descriptionPanel, lineParams);
			
			// showDate turns off focus on the row and each of its fields.
			if (showDate)
			{
				setFocusable(false);
				descriptionPanel.setFocusable(false);
				description.setFocusable(false);
				price.setFocusable(false);
				total.setFocusable(false);
				plusMinusBtn.setFocusable(false);
				quantityEdit.setFocusable(false);
				itemCode.setFocusable(false);
				tax.setFocusable(false);
			}
			
			descriptionPanel.setPadding(2, 2, 2, 2);
			itemCode.setPadding(2, 2, 2, 2);
			// Columns are added in the same order as in HeadingView, and the optional ones follow
			// the same flags.
			if (showCode)
			{
				descriptionPanel.addView(itemCode, itemParams);
			}
			plusMinusBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(plusMinusBtn, plusMinusParams);
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, quantityParams);
			description.setPadding(8, 2, 2, 2);
			descriptionPanel.addView(description, descriptionParams);
			if(showOriginalPrice)
			{
				originalPrice.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(originalPrice, originalPriceParams);
			}
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price, priceParams);
			discountBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(discountBtn, discountParams);
			if(showDiscountPercent)
			{
				discountPercent.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(discountPercent, discountPercentParams);
			}
			tax.setPadding(0, 0, 0, 0);
			descriptionPanel.addView(tax, taxParams);
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(total, totalParams);
			remove.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(remove, removeParams);
		}
		
		/**
		 * Unbinds the row before reuse and resets its indent; setLineItem must follow, since most
		 * methods read lineItem.
		 */
		public void clearData()
		{
			selected = false;
			lineItem = null;
			if (program.isPortrait)
			{
				descIndent = (int) Math.round(viewWide * 0.01);
			}
			else
			{
				descIndent = 0;
			}
		}
		
		/**
		 * Rebinds a reused row to another line: refreshes the texts, sign icon, price, discount,
		 * tax and total, and requests a relayout. The price keeps its old text when vatGross is
		 * zero and the line is not comped.
		 */
		public void setLineItem(LineItem newLine)
		{
			lineItem = newLine;
			
			if(lineItem!=null)
			{
				if (lineItem.masterItem>0)
				{
					if (program.masterIsBundle(lineItem.masterItem))
					{
						isGroupItem = true;
					}
				}
			}
			
			if(isGroupItem)
			{
				if (program.isPortrait)
				{
					descIndent = (int) Math.round(viewWide * 0.02);
				}
				else
				{
					descIndent = (int) Math.round(viewWide * 0.01);
				}
			}
			
			itemCode.setText(lineItem.itemId);
			description.setText(lineItem.itemDescription);
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
			
			if (lineItem.quantity > 0)
			{
				plusMinusBtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.minus));
			}
			else
			{
				plusMinusBtn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.plus));
			}
			
			if(lineItem.vatGross > .0001 || lineItem.vatGross < -.0001 || !lineItem.compReason.isEmpty())
			{
				price.setText(priceDecimal.format(lineItem.vatGross/lineItem.quantity));
			}
			
			originalPrice.setText(priceDecimal.format(lineItem.originalPrice));
			if((lineItem.originalPrice - lineItem.price) > 0)
			{
				double discount = ((1 - (lineItem.price / lineItem.originalPrice)) * 100.0);
				discountPercent.setText("-"+discountDecimal.format(discount) + program.getLiteral("%"));
			}
			else
			{
				discountPercent.setText("");
			}
			// The tax selection is refreshed only when the line has a tax object.
			if (lineItem.tax!=null)
			{
				tax.setItemSelected(lineItem.taxCode);
			}
			total.setText(totalDecimal.format(lineItem.vatGross));
			itemCode.invalidate();
			itemCode.requestLayout();
			description.invalidate();
			description.requestLayout();
			quantityEdit.invalidate();
			quantityEdit.requestLayout();
			price.invalidate();
			price.requestLayout();
			originalPrice.invalidate();
			originalPrice.requestLayout();
			tax.invalidate();
			tax.requestLayout();
			total.invalidate();
			total.requestLayout();
			requestLayout();
		}
		
		/**
		 * Yellow when selected, white in seat mode, otherwise light grey or white by even; the
		 * text colour is refreshed in every case.
		 */
		public void setColor()
		{
			if (selected)
			{
				setBackgroundColor(Color.YELLOW);
				setTextColor();
			}
			else
			{
				if (useSeats)
				{
					setBackgroundColor(Color.WHITE);
					setTextColor();
				}
				else
				{
					if (even)
					{
						setBackgroundColor(Color.LTGRAY);
					}
					else
					{
						setBackgroundColor(Color.WHITE);
					}
					
					// this will never happen, because of code above
					if (selected)
					{
						setBackgroundColor(Color.YELLOW);
					}
					
					setTextColor();
				}
			}
		}
		
		/**
		 * Text is red in return mode or for negative quantities, black otherwise.
		 */
		public void setTextColor()
		{
			int textColor = Color.BLACK;
			if (program.getReturnCheckMode())
			{
				textColor = Color.RED;
			}
			else
			{
				if (lineItem.quantity < 0)
				{
					textColor = Color.RED;
				}
			}
			if (itemCode!=null)
			{
				itemCode.setTextColor(textColor);
			}
			if (description!=null)
			{
				description.setTextColor(textColor);
			}
			if (total!=null)
			{
				total.setTextColor(textColor);
			}
			if (price!=null)
			{
				price.setTextColor(textColor);
			}
			if (originalPrice!=null)
			{
				originalPrice.setTextColor(textColor);
			}
			if (quantityEdit!=null)
			{
				quantityEdit.setTextColor(textColor);
			}
		}
		
		/**
		 * Lets the price, total and quantity fields take focus again; FocusTask calls this on
		 * every row.
		 */
		public void setFieldsFocusable()
		{
			price.setCanFocus(true);
			total.setCanFocus(true);
			quantityEdit.setCanFocus(true);
		}
	}
	
	/**
	 * Column titles laid out with the same widths and order as LineItemView, so they sit above the
	 * row columns. Blank views fill the plus/minus, discount button and remove columns, and all
	 * touches on the heading are consumed.
	 */
	class HeadingView extends LinearLayout
	{
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView originalPrice = null;
		TextView tax = null;
		TextView quantityText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;
		TextView discountPercent = null;
		TextView discount = null;
		TextView plusMinus = null;
		
		public HeadingView(Context context)
		{
			super(context);
			
			setOrientation(VERTICAL);
			int headerTextColor = program.getTextColor("RetailOrderViewHeader");
			int headerBackgoundColor = program.getBackgroundColor("RetailOrderViewHeader");
			descriptionPanel = new LinearLayout(program.getContext());
			itemCode = new TextView(context);
	        itemCode.setText(program.getLiteral("Item"));
	        itemCode.setTextColor(headerTextColor);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER);
			
			
			description = new TextView(context);
	        description.setText(program.getLiteral("Description"));
	        description.setTextColor(headerTextColor);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);
		
			
			price = new TextView(context);
			price.setGravity(Gravity.RIGHT);
			price.setText(program.getLiteral("Price"));
			price.setTextColor(headerTextColor);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			
			discountPercent = new TextView(context);
			discountPercent.setGravity(Gravity.RIGHT);
			discountPercent.setText(program.getLiteral("Discount"));
			discountPercent.setTextColor(headerTextColor);
			discountPercent.setTextSize(fontSize);
			discountPercent.setTypeface(typeface);
			discountPercent.setSingleLine();
			
			
			originalPrice = new TextView(context);
			originalPrice.setGravity(Gravity.RIGHT);
			originalPrice.setText(program.getLiteral("Orig. Price"));
			originalPrice.setTextColor(headerTextColor);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine();
			
			tax = new TextView(context);
			tax.setGravity(Gravity.RIGHT);
			tax.setText(program.getLiteral("VAT"));
			tax.setTextColor(headerTextColor);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setSingleLine();
			
			
			total = new TextView(context);
			total.setGravity(Gravity.RIGHT);
			total.setText(program.getLiteral("Total"));
			total.setTextColor(headerTextColor);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();

			
			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty"));
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor(headerTextColor);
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
			
			LinearLayout.LayoutParams totalParams2 = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			totalParams2.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams itemParams2 = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams2.gravity = Gravity.CENTER;
	
			LinearLayout.LayoutParams descriptionParams2 = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			descriptionParams2.gravity = Gravity.CENTER;	
			descriptionParams2.setMargins(0, 0, 0, 0);
	
			LinearLayout.LayoutParams plusMinusParams2 = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide);
			plusMinusParams2.gravity = Gravity.CENTER;	
			plusMinusParams2.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams quantityParams2 = new LinearLayout.LayoutParams(quantityWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
			quantityParams2.gravity = Gravity.CENTER;
			quantityParams2.setMargins(0, 0, 10, 0);
			
			LinearLayout.LayoutParams priceParams2 = new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			priceParams2.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams discountParams2 = new LinearLayout.LayoutParams(discountWide, discountWide);
			discountParams2.gravity = Gravity.CENTER;
			discountParams2.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams discountPercentParams2 = new LinearLayout.LayoutParams(discountPercentWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			discountPercentParams2.gravity = Gravity.CENTER;
			discountPercentParams2.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams originalPriceParams2 = new LinearLayout.LayoutParams(originalPriceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			originalPriceParams2.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams taxParams2 = new LinearLayout.LayoutParams(taxWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			taxParams2.gravity = Gravity.CENTER;
			taxParams2.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.MATCH_PARENT);
			panelParams.setMargins(0, 0, 0, 0);
			
			descriptionPanel.setBackgroundColor(headerBackgoundColor);
			addView(descriptionPanel, panelParams);
			
			
			if (showCode)
			{
				descriptionPanel.addView(itemCode, itemParams2);
			}
			descriptionPanel.addView(plusMinus, plusMinusParams2);
			descriptionPanel.addView(quantityText, quantityParams2);
			descriptionPanel.addView(description, descriptionParams2);
			if(showOriginalPrice)
			{
				descriptionPanel.addView(originalPrice, originalPriceParams2);
			}
			descriptionPanel.addView(price, priceParams2);
			descriptionPanel.addView(discount, discountParams2);
			if(showDiscountPercent)
			{
				descriptionPanel.addView(discountPercent, discountPercentParams2);
			}
			descriptionPanel.addView(tax, taxParams2);
			descriptionPanel.addView(total, totalParams2);
			descriptionPanel.addView(remove, removeParams);

			// Consumes touches, so taps on the heading never reach the list.
			descriptionPanel.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
			
			this.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
		}
	}
	
	/**
	 * Removes the choice through the host and then redraws the whole order.
	 */
	public void removeChoice(LineItem lineItem, LineChoice choice)
	{
		program.removeChoice(lineItem, choice);
		program.viewCurrentOrder();
	}

	/**
	 * A single line of text tied to a line item, shaded light grey or white like the other rows.
	 */
	class DisplayLineView extends LinearLayout
	{
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;
		
		public DisplayLineView(Context context, LineItem item)
		{
			super(context);
			textDisplay = new TextView(context);
			lineItem = item;
		}
		
		public void setText(String message, int fontSize, Typeface typeface, int color)
		{
			LinearLayout.LayoutParams curParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			curParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			curParams.weight = 1.5f;
			curParams.setMargins(0, 0, 0, 0);
			addView(textDisplay, curParams);
			textDisplay.setText(message);
			textDisplay.setTypeface(typeface);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}
		
		public void setColor()
		{
			if (even)
			{
				setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * Makes the root visible and raises it above its sibling views.
	 */
	public void bringToFront()
	{
		main.setVisibility(FrameLayout.VISIBLE);
		main.bringToFront();
	}
	
	/**
	 * A click shows the main views and redraws the order; every activation hides the keyboard from
	 * whichever view has focus.
	 */
	public void tabActivated(boolean isClicked)
	{
		if (isClicked)
		{
			program.showPrimaryViews();
			showCurrentOrder();
		}

		View focusView = program.getCurrentFocus();
		if (focusView!=null)
		{
			InputMethodManager inputManager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}
	
	public void tabClicked()
	{
		program.showPrimaryViews();
	}
	
	/**
	 * The height argument is ignored; the size comes from the style percentages.
	 */
	public void setTotalViewHeight(int height)
	{
	}
	
	/**
	 * Treats the number typed in the price field as a percent off the line's current price, and a
	 * field still showing that price means 0. With price 20.00 and 10 typed, 20 − 2 = 18.00 is
	 * written and committed. Over 100 percent shows the excessive-discount message and restores
	 * the price. Unparsable text uses the line's price as the percent.
	 */
	public void discountPctSelected()
	{
		String curPrice = priceDecimal.format(currentLineItem.price);
    	double prevPrice = 0;
		if (curPrice.equals(currentPriceField.getText().toString()))
    	{;
    	}
    	else
    	{
        	try
        	{
        		RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
        		prevPrice = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, currentPriceField.getText().toString());
        	}
        	catch (NumberFormatException e)
        	{
        		prevPrice = currentLineItem.price;
        	}
    	}
    	double pValue = 0.0;
    	try
    	{
    		pValue = Double.valueOf(prevPrice) / 100;
    	}
    	catch (Exception pEX)
    	{		
    	}
    	
    	if (pValue > 1.00)
    	{
    		program.excessiveDiscountMessage();
    		currentPriceField.setText(curPrice);
    	}
    	else
    	{
	    	double nPrice = currentLineItem.price-(currentLineItem.price * pValue);
	    	
			currentPriceField.setText(priceDecimal.format(nPrice));
			
			// Clearing any held override first makes changeCurrentPrice apply this price, not an
			// earlier held one.
			previousPriceField = null;
	    	previousLineItem = null;
			
			changeCurrentPrice();
    	}
	}
	
	/**
	 * Commits the typed price for the current row. An unchanged field is only reformatted. With no
	 * comp and price permission, the regional text is parsed, limited by the host and, if changed,
	 * stored with total = price × quantity, so price 5 and quantity 3 give 15. Without permission
	 * the edit is held and a manager override requested.
	 */
	public void changeCurrentPrice()
	{
		if(previousPriceField!=null && previousLineItem!=null)
		{
			changePreviousPrice();
			return;
		}
		
		String currentPrice = priceDecimal.format(currentLineItem.price);
		if (currentPrice.equals(currentPriceField.getText().toString()))
    	{
			currentPriceField.setText(priceDecimal.format(currentLineItem.price));
			currentPriceField.invalidate();
    	}
    	else
    	{ 		
    		if(currentLineItem.compReason.isEmpty() && program.hasAccess(524288L))
			{
        		double newPrice = 0.0;
        		try
        		{
		    		RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
	        		newPrice = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, currentPriceField.getText().toString());
        		}
        		catch (NumberFormatException e)
	        	{
        			newPrice = currentLineItem.price;
	        	}
        		
        		double checkedPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
        		if (checkedPrice!=currentLineItem.price)
        		{
        			currentLineItem.price = checkedPrice;
        			currentLineItem.total = currentLineItem.price * currentLineItem.quantity;
        			currentLineItem.priceChangedBy = program.getCurrentUser().id;
        			currentLineItem.changed = new Date().getTime();
        			program.updateCurrentOrderLineItem(currentLineItem);
        		}
				else
				{
					currentPriceField.setText(priceDecimal.format(currentLineItem.price));
					currentPriceField.invalidate();
				}
    		}
			else
			{
				previousLineItem = currentLineItem;
				previousPriceField = currentPriceField;
				program.setManagerOverrideAction(9);
				return;
			}
    	}
	}
	
	/**
	 * Applies a price edit held for a manager override, parsing the field as plain decimal text.
	 * An unchanged field, or a price the limit leaves as it was, restores the old text; without
	 * permission it asks for the override again.
	 */
	private void changePreviousPrice()
	{
		if(!priceDecimal.format(previousLineItem.price).equals(previousPriceField.getText().toString())) //Price Changed
    	{
			if(previousLineItem.compReason.isEmpty() && program.hasAccess(524288L))
			{
	    		double newPrice = 0.0;
	    		try
	    		{
	    			newPrice = Double.parseDouble(previousPriceField.getText().toString());
	    		}
	    		catch (NumberFormatException e)
	        	{
	    			newPrice = previousLineItem.price;
	        	}
	    		
	    		double checkedPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
	    		if (checkedPrice!=previousLineItem.price)
	    		{
	    			previousLineItem.price = checkedPrice;
	    			previousLineItem.total = previousLineItem.price * previousLineItem.quantity;
	    			previousLineItem.priceChangedBy = program.getCurrentUser().id;
	    			previousLineItem.changed = new Date().getTime();
	    			program.updateCurrentOrderLineItem(previousLineItem);	
	    			program.orderChanged();

	    			previousLineItem = null;
	    			previousPriceField = null;
	    		}
	    		else
	    		{
	    			resetPreviousPrice();
	    		}
    		}
			else
			{
				program.setManagerOverrideAction(9);
			}
    	}
    	else
    	{
			resetPreviousPrice();
    	}			
	}
	
	/**
	 * Restores the held field to the line's price, refocuses it with everything selected if it
	 * still had focus, and drops the held edit.
	 */
	public void resetPreviousPrice()
	{
		if (previousPriceField!=null && previousLineItem!=null)
		{
			previousPriceField.setText(priceDecimal.format(previousLineItem.price));
			previousPriceField.invalidate();
			if (previousPriceField.hasFocus())
			{
				previousPriceField.setCanFocus(true);
				previousPriceField.requestFocus();
				previousPriceField.selectAll();
			}
			previousPriceField = null;
			previousLineItem = null;
		}
	}
	
	/**
	 * Returns focus to the current price field with its text selected, if there is one.
	 */
	public void continueEditing()
	{
		if (currentPriceField!=null)
		{
			currentPriceField.setCanFocus(true);
			currentPriceField.requestFocus();
			currentPriceField.selectAll();
		}
	}
	
	/**
	 * Turns on edit mode and focuses the description field after 100 ms; edit mode lets the touch
	 * handler skip the permission check.
	 */
	public void editItemDescription()
	{
		if (currentDescriptionField!=null)
		{
			currentDescriptionField.setCanFocus(true);
			currentDescriptionField.postDelayed(new Runnable()
			{
				public void run()
				{
					currentDescriptionField.setIsEditing(true);
					currentDescriptionField.requestFocus();
					currentDescriptionField.selectAll();
				}
			}, 100);
		}
	}
	
	
	/**
	 * Timer task that makes the editable fields of every row focusable again.
	 */
	class FocusTask extends TimerTask
	{
		public void run()
		{
			int numChildren = layout.getChildCount();
			for (int x = 0;x<numChildren; x++)
			{
				View child = layout.getChildAt(x);
				if (child.getClass()==LineItemView.class)
				{
					LineItemView v = (LineItemView)child;
					v.setFieldsFocusable();
				}
			}
		}
	}
	
	/**
	 * Orders LineItem objects by ascending sort; a pair where either object is not exactly a
	 * LineItem compares as equal.
	 */
	class SeatSort implements Comparator
    {
		public int compare(Object one, Object two)
		{
			int status = 0;
			
			if (one.getClass()==LineItem.class && two.getClass()==LineItem.class)
			{
				if (((LineItem)one).sort>((LineItem)two).sort)
				{
					status  = 1;
				}
				if (((LineItem)one).sort < ((LineItem)two).sort)
				{
					status  = -1;
				}
			}
			return(status);
		}
    }
}
