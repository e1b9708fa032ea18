/*
 * Shows the current order as a scrolling list of editable rows on a retail screen, and turns edits
 * to quantity, price, total and description into update calls on the host program. initialize
 * reads placement, fonts, number formats and flags from a settings table and converts screen
 * percentages into pixel column widths. It then builds layout parameters that every row shares and
 * calls showCurrentOrder. showCurrentOrder either rebuilds the frame (a heading plus the scroller,
 * or a logo when there is no order) or lets addLineItems match the row views to the order's lines.
 * A price edit that needs a manager override is parked in previousLineItem/previousPriceField, and
 * the next changeCurrentPrice call applies it.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class DisplayRetailOrderViewILGP implements DisplayOrderViewBase, TabBarEnabled{	
	
	
	/**
	 * Scroller that holds layout as its only child. It is created lazily in showCurrentOrder and
	 * kept across redraws; only its child is removed and re-added.
	 */
	ScrollView vertical=null; 
	/**
	 * Root frame of the view. initialize adds it to the activity content only when a settings
	 * table is given; mainPanel is placed inside it with the configured size and margins.
	 */
	FrameLayout main=null;
	/**
	 * Vertical list of LineItemView rows. When there is no order it holds the logo panel instead,
	 * and addLine and showCurrentOrder remove the panel before adding rows.
	 */
	LinearLayout layout=null;
	/**
	 * Vertical panel that holds the HeadingView on top and the scroller below it.
	 */
	LinearLayout mainPanel=null;
	/**
	 * Label in the heading that shows qtyTotal. Each HeadingView constructor replaces this
	 * reference, so it always points at the most recently built heading.
	 */
	TextView qtyTotalTextView=null;
	AccuPOS program;
	String tabName="";
	Timer timer=null;
	
	/**
	 * top, left, width and height are percentages of the device screen read from settings.
	 * initialize converts them to the pixel fields viewTop, viewLeft, viewWide and viewHigh.
	 */
	int top=0;
	int left=0;
	int width=0;
	int height=0;
	boolean showCode=true;
	boolean showOriginalPrice=false;
	boolean allowChangeTotal=true;
	boolean showDiscountPercent=false;
	/**
	 * Pixel size and offset of the whole view, derived in initialize. For example, width 50 on a
	 * 1280-pixel-wide screen gives viewWide 640.
	 */
	int viewWide=0;
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	/**
	 * Heading height as a whole percentage of screen height; 0 makes the heading wrap its content.
	 */
	int headerHighPercent=0;
	/**
	 * Heading height in pixels. A value of 0 is replaced by WRAP_CONTENT before it is used in
	 * layout parameters.
	 */
	int headerHigh=0;
	/**
	 * Column widths in pixels, all set in initialize as fractions of viewWide. Row cells and
	 * heading cells use the same values so the columns line up.
	 */
	int plusMinusWide=0;
	int quantityWide=0;
	int itemWide=0;
	int descriptionWide=0;
	int originalPriceWide=0;
	int priceWide=0;
	int discountWide=0;
	int discountPercentWide=0;
	int taxWide=0;
	int totalWide=0;
	int removeWide=0;
	int qtyTotalWide=0;
	boolean portrait=true;
	int fontSize=20;
	float smallFontSize=12;
	Typeface typeface=null;
	Typeface boldtypeface=null;
	FooterView footer=null; 
	/**
	 * Stripe parity for the next row that is appended. It is flipped after each new row and reset
	 * to false whenever striping restarts from the top.
	 */
	boolean even=false;
	/**
	 * Logo image loaded once on the first showCurrentOrder call and reused afterwards.
	 */
	BitmapDrawable logo=null;
	Drawable removeDrawable=null;
	LinearLayout logoPanel=null;
	/**
	 * shortClickEdit, useSeats and hide are switched on only by the exact text "true" (any case)
	 * in the settings table.
	 */
	boolean shortClickEdit=false;
	int background=0;
	int evenRowBackground=0;
	/**
	 * Default highlight colour; initialize overwrites it with the configured selected-row colour
	 * when settings are given.
	 */
	int selectedRowBackground=0xffffff00;//yellow
	/**
	 * The only message code that messageHandler acts on; scrollToBottom sends it.
	 */
	public static final int MSG_SCROLL_TO_BOTTOM=1;
	boolean useSeats=false;
	int[] seatHeaders=null;
	boolean hide=false;
	/**
	 * Running sum of (originalPrice - price) * quantity over the order's lines, recomputed from
	 * zero by each addLineItems pass.
	 */
	double savings=0;
	/**
	 * Pending line built by setPrice/setQuantity before it is part of the order. addLineItems
	 * shows it as an extra last row, and it blocks row removal while it is set.
	 */
	LineItem tempLine=null;
	HeadingView headingView=null;
	/**
	 * Formatters built in initialize from the pattern strings below. LineItemView needs them, so
	 * rows must not be built before initialize.
	 */
	DecimalFormat totalDecimal=null;
	DecimalFormat priceDecimal=null;
	DecimalFormat quantityDecimal=null;
	DecimalFormat discountDecimal=null;
	
	/**
	 * The pattern before the semicolon formats positive values and the one after it formats
	 * negative values. The PriceDecimals setting can swap in 0 to 4 decimals.
	 */
	String priceFormat="####0.00;-####0.00";
	String quantityFormat="####0;-####0";
	String totalFormat="####0.00;-####0.00";
	/**
	 * Discount percent pattern with one decimal; negatives are shown in parentheses. For example,
	 * 25 gives "25.0".
	 */
	String discountFormat="#.0;(#.0)";
	
	/**
	 * Item count shown in the heading. A scale line counts as 1; any other line adds
	 * floor(quantity), so 2.7 adds 2.
	 */
	int qtyTotal=0;
	
	double previousPrice=0;
	/**
	 * Line and field of the price cell that last gained focus or took Enter. changeCurrentPrice
	 * and discountPctSelected read these.
	 */
	LineItem currentLineItem=null;
	MyEditText currentPriceField=null;
	MyEditText currentDescriptionField=null;
	/**
	 * Price edit parked while a manager override is pending. While both fields are set,
	 * changeCurrentPrice applies this edit instead of the current one.
	 */
	LineItem previousLineItem=null;
	MyEditText previousPriceField=null;
	/**
	 * VAT codes fetched once in initialize; a later initialize fetches again only if the vector is
	 * null or empty.
	 */
	Vector vatCodes;
	
	Handler messageHandler=null;
	/**
	 * True while showCurrentOrder rebuilds the view. The quantity focus listener ignores focus
	 * changes during this window so they do not commit edits.
	 */
	boolean updating=false;
	
	/**
	 * Cache of LineItemView rows indexed by position. It can be longer than the layout, and extra
	 * entries are reused for new rows instead of building new views.
	 */
	ArrayList lineItemList=null;
	boolean allowReweighByQty=true;
	
	/**
	 * Row parameters: full view width, wrapped height and zero margins. addLineItems appends rows
	 * with them.
	 */
	LinearLayout.LayoutParams layoutParams=null;
	
	/**
	 * Cell parameters built once in initialize. Every row's cells use these same objects, so
	 * changing one of them affects all rows.
	 */
	LinearLayout.LayoutParams totalParams=null;
	LinearLayout.LayoutParams itemParams=null;
	LinearLayout.LayoutParams descriptionParams=null;
	LinearLayout.LayoutParams plusMinusParams=null;
	LinearLayout.LayoutParams quantityParams=null;
	LinearLayout.LayoutParams priceParams=null;
	LinearLayout.LayoutParams originalPriceParams=null;
	LinearLayout.LayoutParams discountParams=null;
	LinearLayout.LayoutParams discountPercentParams=null;
	LinearLayout.LayoutParams removeParams=null;
	LinearLayout.LayoutParams lineParams=null;
	/**
	 * When true, the price cell shows price minus vat1 instead of price.
	 */
	boolean excludeVatFromPrice=false;

	/**
	 * Stores the host program only. initialize must run before any other method, because the
	 * views, formatters and parameters it creates are null until then.
	 */
	public DisplayRetailOrderViewILGP(AccuPOS mainapp) {
		program = mainapp;
	}

	/**
	 * Fixed type tag the host program uses for this view.
	 */
	public String getType(){
		return "OrderView";

	}

	/**
	 * Records a typed price on the pending line and redraws. On the first call it creates the
	 * pending line and stamps its creation time. The current user is stored as the price changer.
	 */
	@Override
	public void setPrice(double price) {
		// setPrice and setQuantity share one pending line, so a price typed before a quantity (or
		// after it) ends up on the same line.
		if(tempLine==null){
			tempLine=new LineItem();
			Date tempDate =new Date();
			tempLine.created=tempDate.getTime();
		}

		tempLine.price=price;
		
		User currentUser=program.getCurrentUser();
		tempLine.priceChangedBy=currentUser.id;
		this.showCurrentOrder();
	}

	/**
	 * Records a typed quantity on the pending line, stores the current user in changedQuantity,
	 * and redraws so the pending row shows the value.
	 */
	@Override
	public void setQuantity(double quantity) {
		if(tempLine==null){
			tempLine=new LineItem();
			Date tempDate =new Date();
			tempLine.created=tempDate.getTime();
		}

		tempLine.quantity=quantity;
		tempLine.changedQuantity=program.getCurrentUser().id;
		this.showCurrentOrder();
	}
	
	/**
	 * Removes the row whose line has the same id as lineItem from the cache and, if attached, from
	 * the layout. Matching is by id, not by object identity, so a rebuilt copy of a line still
	 * finds its row.
	 */
	public  void removeLineItem(LineItem lineItem){
		int i,q;
		LineItemView itemView=null;

		if(lineItemList.size()>0 && lineItemList.size()>=0){
			q=lineItemList.size();
			for(i=0;i<q;i++){
				itemView=(LineItemView)lineItemList.get(i);
				if(itemView.lineItem.id==lineItem.id){
					lineItemList.remove(i);
					if(itemView.getParent()!= null){
						// Any exception from detaching the view is ignored, and the cache entry
						// stays removed either way.
						try{
							this.layout.removeView(itemView);
						}catch(Exception ex){	
						}
					}
					// Stops at the first match. Removing from the list shifts later indices, so
					// the loop must not continue.
					break;
				}
			}
		}

		// Removing a row breaks the alternating stripes, so every remaining row is deselected and
		// re-striped from the top.
		this.clearHighlights();

	}

	/**
	 * Adds or refreshes a single row for lineItem without a full reconcile. If the logo is still
	 * showing, it is first swapped for the heading and the scroller. If a pending line is shown,
	 * that pending row is reused for the real line; otherwise a cached view at the layout's
	 * current count is reused or a new one is made. The row is selected or striped, attached,
	 * scrolled into view, and message 21 is sent to the program's handler.
	 */
	@Override
	public void addLine(LineItem lineItem) {
		Log.d("AccuPOSMobile","Entering Add Line");
		LinearLayout.LayoutParams params=null, totalParams=null, headerParams=null;
		int i=0,q=0;
		LineItemView itemView=null;
		Vector oldLines=null;
		
		if(lineItemList==null){
			lineItemList=new ArrayList();
		}
		
		// Voided lines marked doNotPrint never get a row.
		if(lineItem.doNotPrint && lineItem.status.equals("V")){
			return;
		}
		
		// oldLines is only used below to choose which cached row holds the pending line.
		if(program.currentOrder !=null){
			oldLines=new Vector(program.currentOrder.lineItems); 
		}
		
		program.takeFocus();
		params=new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin=0;
		params.leftMargin=0;
	
		// The logo panel exists only when no order was present, so adding the first line replaces
		// it with the heading and the scroller.
		if(logoPanel!=null){
			totalParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f);
			// The scroller is removed so it can be re-added after the heading and sit below it.
			mainPanel.removeView(vertical);
			layout.removeView(logoPanel);
			logoPanel=null;
			
			if(headerHigh==0)
				headerHigh=LinearLayout.LayoutParams.WRAP_CONTENT;

			headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
			headerParams.gravity=Gravity.TOP;				
			headerParams.setMargins(0, 0, 5, 0);

			// A heading is built only if the panel is empty after the scroller is removed; an
			// existing heading is kept.
			if(mainPanel.getChildCount() ==0){
				headingView= new HeadingView(program.getContext());
				mainPanel.addView(headingView, headerParams);
			}
			
			//Relayout the scroller below the heading
			mainPanel.addView(vertical, totalParams);
		}

		q=layout.getChildCount();
		// Pending-row case. With an order present, the last cached view, which holds the pending
		// line appended by addLineItems, takes the real line; with no order, index 0 is used.
		if(tempLine!=null && lineItemList.size()>0){
			if(oldLines != null)
				i=lineItemList.size()-1;
			else
				i=0;
			
			itemView=(LineItemView)lineItemList.get(i);
			itemView.clearData();
			itemView.setLineItem(lineItem);
			// Parity comes from the cache index: an odd index gives an even-coloured row. For
			// example, i = 3 sets even to true and i = 0 sets it to false.
			if(i!=0 && (i<0 || i % 2 != 0))
				even=true;
			else
				even=false;
			
			itemView.even=even;
			itemView.setColor();
			this.clearTempLine();
		}else{
			// A selected last row, such as a zero-quantity current line, is dropped so the new
			// line takes its place; q is reduced to match.
			if(q > 0){
				itemView=(LineItemView)layout.getChildAt(q-1);	//Last item in the layout (OrderView)
				if(itemView.selected){
					this.removeLineItem(itemView.lineItem);
					layout.removeView(itemView);
					q--;
				}
	
			}
			// Reuses the cached view at the layout's count when the cache is longer than the
			// layout. For example, with 4 rows showing and 6 cached, entry 4 is refilled.
			boolean blnLineItemListSizeOK = (lineItemList.size() > 0 && lineItemList.size() >= q + 1 );
			if(blnLineItemListSizeOK){
				itemView=(LineItemView)lineItemList.get(q);
				itemView.clearData();
				itemView.setLineItem(lineItem);
				// A reused view may still belong to another parent. Android refuses to add a view
				// that already has a parent, so the view is detached first.
				if(itemView.getParent()!=null){
					String lineId = "";
					String lineItemIdVal = "";
					if(itemView !=null && itemView.lineItem !=null){
						lineItemIdVal = itemView.lineItem.itemId;
						lineId = "" + itemView.lineItem.id;						
					}
													
					Log.d("AccuPOSMobile", "AddLine Line " + lineId + " Item ID: " + lineItemIdVal + " already has parent - removing before adding to orderview layout");
					try{
						ViewGroup parent=(ViewGroup)itemView.getParent();
						parent.removeView(itemView);
	
					}catch(Exception ex){					
					}
				}
			}else{
				// A new view is appended to the cache so the cache index keeps matching its layout
				// position.
				itemView=new LineItemView(program,lineItem,false);
				lineItemList.add(itemView);
			}
		}
		 
		// A row replacing the pending line is selected. Otherwise a row is selected only when it
		// holds the program's current line with quantity zero, and only such rows flip the stripe
		// parity.
		if(this.tempLine!=null){
			itemView.selected=true;
		}else{			
			if(lineItem==program.getCurrentLine() && lineItem.quantity==0){	
				itemView.selected=true;
			}else{
				itemView.selected=false;
			}
			
			itemView.even=even;
			even=!even;
		}
		itemView.setColor();
		
		// A reused pending row is already attached and stays in place; only detached views are
		// appended.
		if(itemView.getParent() == null){
			layout.addView(itemView,params);
		}
			
		
		this.scrollToBottom();
		
		layout.setBackgroundColor(background);

		layout.requestLayout();
		// tempLine is cleared before redrawing so the refresh does not append the pending line
		// again.
		if(tempLine!=null)
		{
			tempLine=null;
			this.showCurrentOrder();
		}
		program.getMessageHandler().sendEmptyMessage(21);
		
	}

	@Override
	public void clearHighlights() {
		int i=0,q=0;
		View child=null;
		LineItemView oldChild=null;
		
		even=false;
		q=layout.getChildCount();
		for(i=0;i<q;i++){
			child=layout.getChildAt(i);

			if(child.getClass()==LineItemView.class){
				oldChild=(LineItemView)child;
				oldChild.even=this.even;
				oldChild.selected=false;
				oldChild.setColor();
				this.even=!this.even;
			}

		}

	}

	@Override
	public void clearTempLine() {
		tempLine=null;
		
	}
	
	/**
	 * Brings the layout's rows in line with the current order's lines, with the pending line
	 * treated as the last line. The first pass finds each line's row by id: unchanged rows take
	 * the new object, changed rows are refilled in place, and missing lines get a cached or new
	 * row at the bottom. The same pass sums savings and qtyTotal. The second pass removes rows
	 * whose id matches no non-voided line, but only while no pending line exists. Callers must
	 * ensure an order or a pending line is present.
	 */
	public void addLineItems(){
	
		Log.d("AccuPOSMobile","Entering Add Line Items");
		Log.d("AccuPOSMobile","Add Line Items - number of current LineItemViews: " + layout.getChildCount());
		
		Order orderNode=null;
		LineItem line=null;
		LineItemView itemView=null;
		int i=0,k=0,q=0, r=0, q2=0;
		LineItem previousLine=null;
		Vector oldLines=null;
		boolean found=false;
		boolean newLine=false;
		boolean update=false;
		boolean passedLine = false;
		savings=0.0;
		
		if(lineItemList==null){
			lineItemList=new ArrayList();
		}
		
		Log.d("AccuPOSMobile","Add Line Items - number of current LineItems in Cache: " + lineItemList.size());
	
		if(program.currentOrder !=null){
			orderNode=program.currentOrder;
			// The lines are copied into a new vector so that appending the pending line does not
			// touch the order's own list.
			oldLines = new Vector(orderNode.lineItems); 
		}else{
			oldLines=null;
		}
		if(tempLine!=null){
			if(oldLines==null) oldLines= new Vector();
			oldLines.add(tempLine);
		}
		
		q=oldLines.size();
		for(i = 0;i < q;i++){
			line=((LineItem)oldLines.get(i));
					
			// For example, original price 10, price 8 and quantity 3 add 6 to savings.
			savings+=(line.originalPrice - line.price) * line.quantity;
			if(line.isScale){
				// qtyTotal is not reset here; showCurrentOrder sets it to zero before calling this
				// method.
				qtyTotal++;
			}else{
				qtyTotal=(int)(qtyTotal+Math.floor(line.quantity));
			}
			
			r=layout.getChildCount();
			found=false;
			update=false;
			itemView=null;
			previousLine=null;
					
			//Find line item already in the layout (OrderView)
			for(k=0;k<r;k++){
				//check if it is already in the layout
				itemView=(LineItemView)layout.getChildAt(k);				
				// Rows for voided lines never match, so a voided line falls through to the add
				// path.
				if(itemView != null && itemView.lineItem != null && itemView.lineItem != null && itemView.lineItem.status.contains("V")){
					continue;
				}
				
				if(line.id==itemView.lineItem.id){
					previousLine=itemView.lineItem;
					found=true;
					break;
				}					
			}
		
			newLine=false;
			if(!found){	
				itemView=null;
				newLine=true;
				
				//it isn't already in the layout,will check it's in the cache (lineItemList) or it need to be created    
				Log.d("AccuPOSMobile","Did not Find Line " + line.id + " Set to Add LineItemView");
			}
			
			if(previousLine!=null){
				// Line in cache and in layout
				if(previousLine.id==line.id)//if it's not a new LineItem, We make sure it's data has not changed.
				{	
					// The row is treated as unchanged when quantity, price, total and description
					// all match. It then takes the new line object and loses its highlight unless
					// its quantity is zero.
					if(previousLine.quantity==line.quantity&&previousLine.price==line.price&&
							previousLine.total==line.total&&(line.itemDescription!=null&&
									previousLine.itemDescription.compareTo(line.itemDescription)==0)){
						if(itemView != null)
						{
							if(itemView.selected && previousLine.quantity !=0){
								itemView.selected=false;
							}	
							itemView.setLineItem(line);
							itemView.setColor();
						}
					}else{
						if(previousLine.quantity!=line.quantity)
							Log.d("AccuPOSMobile","Quantity Doesnt Match for LineItem " + (i + 1));
						if(previousLine.price!=line.price)
							Log.d("AccuPOSMobile","Price Doesnt Match for LineItem " + (i + 1));
						if(previousLine.total!=line.total)
							Log.d("AccuPOSMobile","Total Doesnt Match for LineItem " + (i + 1));
						if(line.itemDescription!=null && previousLine.itemDescription.compareTo(line.itemDescription)!=0)
							Log.d("AccuPOSMobile","Description Doesnt Match for LineItem " + (i + 1));
						// Any differing field marks the row for an in-place refill at index k,
						// where the search loop stopped.
						update =true;
					}
				}else{
					Log.d("AccuPOSMobile","Id Doesnt Match for LineItem " + (i + 1));
					this.removeLineItem(line);//Remove the Line,because it is the wrong data;
				}
			}

			if(update || newLine){
				if((line.doNotPrint&&line.status.equals("V"))&&!(line.doNotPrint && !line.status.equals("V")))
					continue;
					
				// k still holds the index of the matching row from the search loop, and the cache
				// entry at that index is replaced with the refilled view.
				if(update){
					Log.d("AccuPOSMobile","Updating LineItem " + (i + 1));					
					itemView=(LineItemView)layout.getChildAt(k);
					itemView.clearData();
					itemView.setLineItem(line);	
					lineItemList.set(k, itemView);
				}else if(newLine){
					Log.d("AccuPOSMobile","Adding LineItem " + (i + 1));
					
					// r is the number of rows showing before this line, so the cache entry at r is
					// the next slot not on screen. For example, with 3 rows and 5 cached views,
					// entry 3 is reused.
					if(lineItemList != null && lineItemList.size() > 0 && lineItemList.size() - 1 >= r){
						// Reuse a cached view that is not in the layout
						itemView=(LineItemView)lineItemList.get(r);
						itemView.clearData();
						itemView.setLineItem(line);
						lineItemList.set(r, itemView);
					}else{
						itemView=new LineItemView(program,line,false);
						lineItemList.add(itemView);
					}
				}
		
				// Refilled rows keep their position and stripe and only recompute their highlight.
				// New rows take the next stripe parity and are appended at the bottom.
				if(itemView != null && update){
					if(line == program.getCurrentLine()){						
						itemView.selected=true;
					}else{
						itemView.selected=false;
					}	
					itemView.setColor();
				}else{				
					itemView.setPadding(0, 0, 0, 0);
					itemView.even=even;
					if(line == program.getCurrentLine()){
						itemView.selected=true;
					}else{
						itemView.selected=false;
					}
					
					even=!even;
					itemView.setColor();
					layout.addView(itemView,layoutParams);
				} 
			}		
		}
	
		Log.d("AccuPOSMobile","Checking LineItems for Removal");
		
		// Removal pass over the rows as they now stand, checked against every line, including the
		// pending one.
		r=layout.getChildCount();
		q2=oldLines.size();		
		passedLine=false;
			
		// Walks from the bottom up so that removing a row does not shift the indices of rows still
		// to be checked.
		for(k=r-1;k>-1;k--)
		{
			itemView=(LineItemView)layout.getChildAt(k);

			// passedLine becomes true when some non-voided line has this row's id. Voided and
			// non-matching lines are skipped.
			for(i=q2-1;i>-1;i--)
			{
				line=(LineItem)oldLines.get(i);
				if(line.id!=itemView.lineItem.id)
				{
					continue;
				}
				if(line.status.contains("V"))
					continue;
				if(!passedLine && this.tempLine==null)
				{
					passedLine=true;	
				} 
			}
			
			// A row with no live line is removed. While a pending line exists nothing is removed,
			// because both conditions test tempLine.
			if(!passedLine && this.tempLine==null)
			{
				Log.d("AccuPOSMobile","Add Line Items - Removing LineItem " + itemView.lineItem.id +
						" from LineItemView");
				this.removeLineItem(itemView.lineItem);
			} 
			
			passedLine=false;
		}
		
		Log.d("AccuPOSMobile","Done Checking LineItems for Removal");

	}
	

	@Override
	public void showCurrentOrder() {

		
		program.log("Entering Show Order - Retail Order View ILGP");
		Log.d("AccuPOSMobile","Entering Show Order - Retail Order View ILGP");
		Order orderNode=null;
		LinearLayout.LayoutParams totalParams=null;
		LinearLayout.LayoutParams params=null, columnParams=null;
		LinearLayout.LayoutParams logoPanelParams=null;
		if(this.program.isCalculating ){
			return;
		}
		updating=true;
		
		seatHeaders=new int[100];
		
		// The logo is fetched only once; later calls reuse the same drawable.
		if(logo==null){
			logo=(BitmapDrawable)program.getGraphicImage("LOGO", 0, 0, "");
		}
		
		// Reset before addLineItems adds each line's count again.
		qtyTotal=0;
		if(program==null) return;
		if(this.portrait==true){
			program.setPortrait();
		}else{
			program.setLandscape();
		}
		
		program.takeFocus();
		
		orderNode=program.currentOrder;
		
		// With no order, all rows and the cache are discarded so that stale views are not reused
		// for the next order, and striping restarts.
		if(orderNode == null){
			if(layout !=null)
				layout.removeAllViews();
			
			this.even=false;
			lineItemList=new ArrayList();
				
		}
	
		if(orderNode !=null){
			Log.d("AccuPOSMobile","Entering Show Current Order - Number: " + orderNode.orderNumber);
		}else{
			Log.d("AccuPOSMobile","Entering Show Current Order - Null");
		}
		
	
		// Fast path: the frame already exists, so only the rows are brought in line with the
		// order.
		if((vertical!=null && orderNode!=null && orderNode.lineItems!=null) || tempLine!=null){
			 
			// Same swap as in addLine: the logo panel is removed and the scroller is re-added
			// below a heading.
			if(logoPanel!=null){
				totalParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f);
				mainPanel.removeView(vertical);
				layout.removeView(logoPanel);
				logoPanel=null;

				if(headerHigh==0)
					headerHigh=LinearLayout.LayoutParams.WRAP_CONTENT;

				params = new LinearLayout.LayoutParams(viewWide, headerHigh);
				params.gravity=Gravity.TOP;				
				params.setMargins(0, 0, 5, 0);

				if(mainPanel.getChildCount() ==0){
					headingView= new HeadingView(program.getContext());
					mainPanel.addView(headingView, params);
				}

				mainPanel.addView(vertical, totalParams);
			}

			addLineItems();
			qtyTotalTextView.setText("" + qtyTotal);
			layout.requestLayout();

			// Only a view registered in the tab bar pulls its frame to the front on redraw.
			if(tabName != null && tabName.length() > 0)
				main.bringToFront();					
					
			program.takeFocus();
			updating=false;
			return;
		}		
		
		// The scroller is reused; removing its child lets layout be re-added at the end of the
		// rebuild.
		if(this.vertical!=null)
			vertical.removeAllViews();
		else{
			vertical=new ScrollView(program);			
			vertical.setBackgroundColor(background);
			vertical.setFocusable(false);
			// With the Hide setting, tapping the empty scroller area hides the order view.
			vertical.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(hide==true){
						main.setVisibility(ViewGroup.INVISIBLE);
						program.hideOrderView();
					}									
				}
			});
		}	
		
		vertical.setBackgroundColor(background);
		// Both containers are emptied before mainPanel is re-added to main and refilled, so
		// repeated rebuilds do not stack duplicate children.
		main.removeAllViews();
		mainPanel.removeAllViews();
			
		// The panel is sized to the view and offset by the pixel margins computed in initialize.
		FrameLayout.LayoutParams panelParams=new FrameLayout.LayoutParams(viewWide,viewHigh);
		panelParams.setMargins(viewLeft,viewTop,0,0);
		panelParams.gravity=Gravity.TOP;
					
		columnParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f); 
		main.addView(mainPanel,panelParams);
		
		if(headerHigh==0)
			headerHigh=LinearLayout.LayoutParams.WRAP_CONTENT;

		params = new LinearLayout.LayoutParams(viewWide, headerHigh);
		params.gravity=Gravity.TOP;				
		params.setMargins(0, 0, 5, 0);			
		
		if(orderNode == null && logo!=null && tempLine==null){
			int widthSW = this.logo.getIntrinsicWidth();
			int heightSW = this.logo.getIntrinsicHeight();

			// The logo is scaled by the smaller of the two ratios so it fits both ways. For
			// example, an 800x600 view and a 400x400 logo give ratios 2.0 and 1.5, so 1.5 is used.
			float widthAR = (float) viewWide / (float)widthSW;
			float heightAR = (float) viewHigh / (float)heightSW;
			
			if(heightAR < widthAR){
				widthAR = heightAR;
			}			
			logoPanel=new LinearLayout(program.getContext());
			
			ImageView imgView=new ImageView(program.getContext());

			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// Top margin is half of one percent of the scaled logo height
			double test = heightSW * widthAR;
			int margin = (int)Math.round(test * 0.01);
			// The image takes 80% of the scaled size. Continuing the example: 400 * 1.5 * 0.8
			// gives 480 by 480, margin = round(600 * 0.01) = 6, and the top margin is 3.
			LinearLayout.LayoutParams imgParam=
				new LinearLayout.LayoutParams((int)Math.round((widthSW*widthAR) * .80),
				(int)Math.round(test *.80));
			int marginTop = margin / 2;
			
			imgParam.setMargins(0, marginTop, 0, 0);
			imgParam.gravity=Gravity.CENTER;
			imgParam.weight=10.05f;	
			imgView.setImageDrawable(logo);			
			logoPanel.addView(imgView,imgParam);
			logoPanelParams=new LinearLayout.LayoutParams(viewWide, viewHigh);
			// The logo panel lives inside layout, which is why later calls find it and remove it
			// with layout.removeView.
			layout.addView(logoPanel,logoPanelParams);
		}else{
			// With an order or a pending line, a fresh heading replaces the logo.
			mainPanel.addView(new HeadingView(program.getContext()),params);
		}
		
		mainPanel.addView(vertical, columnParams);

		// When the list gains focus, this view is marked as the active tab.
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					gotFocus();
				}	
			}
		});

		layout.requestLayout();
		// A height of -1 is the platform's MATCH_PARENT value.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(viewWide, -1);
		frameParams.setMargins(0, 0, 0, 0);
		layout.setPadding(0, 0, 0, 0);

		vertical.addView(layout,frameParams);	

		// Stretches layout to at least the scroller's height, so the logo panel and taps on empty
		// space cover the whole area.
		vertical.setFillViewport(true);
		if(tabName != null && tabName.length() > 0)
			main.bringToFront();
					
		program.takeFocus();
		updating=false;
		Log.d("AccuPOSMobile","Done Showing Current Order");

	}
	
	public void gotFocus(){
		// Tells the program this view is now the active tab.
		program.setTabActive(this);
	}

	/**
	 * Asks for a scroll to the last row. The request goes through the handler, and the handler
	 * delays the scroll by 10 ms, so the sizes it measures are read after the rows just added have
	 * been laid out.
	 */
	public void scrollToBottom(){

		// Nothing is scrolled when there are no rows. This also avoids using messageHandler, which
		// is null until initialize.
		if(layout==null || layout.getChildCount()<=0)
			return;
			messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
			
	}

	@Override
	public void initialize(Hashtable hashtable) {
		String temp="";

		main= new FrameLayout(program); 
		layout=new LinearLayout(program);
		mainPanel =new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A Handler built without arguments binds to the calling thread's looper, so initialize
		// has to run on the UI thread for the scroll to run there.
		messageHandler = new Handler() {
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		            case MSG_SCROLL_TO_BOTTOM:
		 	        	if(vertical==null || vertical.getChildCount()<=0) return;
		 	        	
		 	        	vertical.postDelayed(new Runnable(){

							@Override
							public void run() {
								// The scroller's last child is layout. delta is the distance
								// needed to bring its bottom into view. For example, bottom 1200,
								// height 1200, scrollY 0 and view height 600 give delta 1800, and
								// the scroller clamps the scroll at its end.
								View e=vertical.getChildAt(vertical.getChildCount()-1);
								
								int y=e.getBottom();
								int h=e.getHeight();
								int scrollY =vertical.getScrollY();
								int height=vertical.getHeight();
								int delta=y+h-(scrollY+height);
								// Scrolls only when the content is taller than the visible area.
								if(y+h>height){
									vertical.smoothScrollBy(0, delta);
								}								
							}		 	        		
		 	        	},10);
		                break;
		        }
		    }
		};

		// With the Hide setting, tapping the list hides the whole order view.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hide==true){
					main.setVisibility(ViewGroup.INVISIBLE);
					program.hideOrderView();
				}				
			}
		});
		
		if(hashtable!=null){

			// Top, Left, Width, Height and FontSize go through Integer.parseInt without a catch
			// here, so text that is not a number throws out of initialize.
			temp =(String)hashtable.get("Top");
			if(temp!=null&&temp.length()>0){
				top =Integer.parseInt(temp);
			}
			
			temp =(String)hashtable.get("Left");
			if(temp!=null&&temp.length()>0){
				left =Integer.parseInt(temp);
			}
			
			temp =(String)hashtable.get("Width");
			if(temp!=null&&temp.length()>0){
				width =Integer.parseInt(temp);
			}
			
			temp =(String)hashtable.get("Height");
			if(temp!=null && temp.length()>0){
				height =Integer.parseInt(temp);
			}
			
			temp =(String)hashtable.get("FontSize");
			if(temp!=null && temp.length()>0){
				fontSize =Integer.parseInt(temp);
			}
			
			temp =(String)hashtable.get("Orientation");
			// Only "Landscape", in any case, switches off portrait; any other value keeps the
			// default.
			if (temp!=null && temp.compareToIgnoreCase("Landscape") == 0){
				portrait=false;				
			}
			
			temp =(String)hashtable.get("ShortClickEdit");
			if(temp!=null && temp.length()>0 && temp.equalsIgnoreCase("true")){
				shortClickEdit=true;
			}
			
			temp =(String)hashtable.get("Hide");
			if(temp!=null && temp.length()>0 && temp.equalsIgnoreCase("true")){
				hide=true;
			}
			
			temp =(String)hashtable.get("Seats");
			if(temp!=null && temp.length()>0 && temp.equalsIgnoreCase("true")){
				useSeats=true;
			}		
			
			temp =(String)hashtable.get("ExcludeVatFromPrice");
			if(temp!=null && temp.length()>0 && temp.equalsIgnoreCase("true")){
				excludeVatFromPrice=true;
			}	
			
			// Row colours come from the program's colour table; these replace the defaults set on
			// the fields.
			this.background=this.program.getBackgroundColor("RETAIL_ORDER_VIEW");
			this.evenRowBackground=this.program.getBackgroundColor("RETAIL_ORDER_VIEW_EVEN_ROW");
			this.selectedRowBackground=this.program.getBackgroundColor("RETAIL_ORDER_VIEW_SELECTED_ROW");
			
			Font font=program.getFont("NORMAL", "RETAIL_ORDER_VIEW");
			Font fontHeader=this.program.getFont("BOLD", "RETAIL_ORDER_VIEW_HEADER");
			Font font2=this.program.getFont("NORMAL", "RETAIL_ORDER_VIEW_SMALL");
			
			// These sizes replace the FontSize setting read above.
			this.fontSize = (int) font.size;
			this.smallFontSize = (int) font2.size;
			
			typeface = font.typeface;
			boldtypeface = fontHeader.typeface;
			
			temp =(String)hashtable.get("TabName");
			tabName=temp;
			// Registering a tab name adds the view to the tab bar; showCurrentOrder then brings
			// the frame to the front on each redraw.
			if(tabName != null && tabName.length() > 0){
				program.addToTabBar(this,tabName);
			}
						
			// Values 0 to 4 choose the number of decimals; any other value keeps two. For example,
			// "3" shows 12.5 as "12.500".
			temp =(String)hashtable.get("PriceDecimals");
			if(temp!=null){
				if(temp.equalsIgnoreCase("0")){
					priceFormat="####0;-####0";}
				if(temp.equalsIgnoreCase("1")){
					priceFormat="####0.0;-####0.0";}
				if(temp.equalsIgnoreCase("2")){
					priceFormat="####0.00;-####0.00";}
				if(temp.equalsIgnoreCase("3")){
					priceFormat="####0.000;-####0.000";}
				if(temp.equalsIgnoreCase("4")){
					priceFormat="####0.0000;-####0.0000";}
		    	
			}
			
			temp =(String)hashtable.get("QuantityDecimals");
			if(temp!=null){
				if(temp.equalsIgnoreCase("0")){
					quantityFormat="####0;-####0";}				
				if(temp.equalsIgnoreCase("1")){
					quantityFormat="####0.0;-####0.0";}
				if(temp.equalsIgnoreCase("2")){
					quantityFormat="####0.00;-####0.00";}
				if(temp.equalsIgnoreCase("3")){
					quantityFormat="####0.000;-####0.000";}
				if(temp.equalsIgnoreCase("4")){
					quantityFormat="####0.0000;-####0.0000";}
		    	
			}
			
			temp =(String)hashtable.get("TotalDecimals");				
			if(temp!=null){
				if(temp.equalsIgnoreCase("0")){
					totalFormat="####0;-####0";}
				if(temp.equalsIgnoreCase("1")){
					totalFormat="####0.0;-####0.0";}
				if(temp.equalsIgnoreCase("2")){
					totalFormat="####0.00;-####0.00";}
				if(temp.equalsIgnoreCase("3")){
					totalFormat="####0.000;-####0.000";}
				if(temp.equalsIgnoreCase("4")){
					totalFormat="####0.0000;-####0.0000";}
		    	
			}
			
			// Item Code/ID Display
			temp =(String)hashtable.get("ShowItemId");
			if(temp!=null&&!temp.isEmpty()){
				// Only "True" in any case turns the option on; any other non-empty text turns it
				// off.
				showCode =temp.equalsIgnoreCase("True") ? true : false;						
			}
			
			// Original Price display
			temp =(String)hashtable.get("ShowOriginalPrice");
			if(temp!=null&&!temp.isEmpty()){
				showOriginalPrice =temp.equalsIgnoreCase("True") ? true : false;						
			}
			
			// Allow Changing of order line total
			temp =(String)hashtable.get("AllowChangeTotal");
			if(temp!=null&&!temp.isEmpty()){
				allowChangeTotal =temp.equalsIgnoreCase("True") ? true : false;						
			}
			
			// Show discount percent for original price to sale price
			// i.e. 50% off
			temp =(String)hashtable.get("ShowDiscountPercent");
			if(temp!=null&&!temp.isEmpty()){
				showDiscountPercent =temp.equalsIgnoreCase("True") ? true : false;						
			}
			
			// Heading height as a percentage of the screen height
			temp = (String)hashtable.get("HeadingHeight");
			// Text that is not a number falls back to 0, which later makes the heading wrap its
			// content.
			if(temp!=null && temp.length()>0 ){
				try {
					headerHighPercent = Integer.parseInt(temp);
				} catch (NumberFormatException e) {
					headerHighPercent = 0;
				}
			}
			
			// Whether touching the quantity of a scale item reweighs it
			temp = (String)hashtable.get("AllowReweighByQty");
			if(temp!=null && temp.length()>0 ){
				try {
					// Boolean.parseBoolean is true only for "true", ignoring case; any other text
					// disables reweighing.
					allowReweighByQty = Boolean.parseBoolean(temp);
				} catch (Exception ex) {
					allowReweighByQty = true;
				}
			}			
			
			// The formatters are built only after the patterns are chosen, and only when a
			// settings table was given.
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);
			discountDecimal = new DecimalFormat(discountFormat);
			
			// The frame is added to the activity content at full width and height (-1 is
			// MATCH_PARENT).
			program.addContentView(main,new FrameLayout.LayoutParams(-1,-1));
		}
		
		// Screen size in pixels for the chosen orientation.
		Point displaySize=program.getDeviceScreenSize(portrait,false);
		int screenWidth=displaySize.x;
		int screenHeight=displaySize.y;
					
		// Integer arithmetic truncates before rounding. For example, a width of 1280 at 37% gives
		// 47360 / 100 = 473.
		viewWide =Math.round((screenWidth * width)/100);
		viewHigh=Math.round((screenHeight*height)/100);
		viewTop=Math.round((screenHeight*top)/100);
		viewLeft=Math.round((screenWidth*left)/100);
		
		String deviceBuild = android.os.Build.MANUFACTURER;
		String deviceName = android.os.Build.MODEL;
		
		// On one specific manufacturer and model pair, the view is made one pixel taller.
		if(deviceBuild.contains("PAX") && deviceName.contains("E800") )		
			viewHigh++;						
		
		// A heading percentage of 0 gives 0, which showCurrentOrder turns into WRAP_CONTENT.
		headerHigh = Math.round((screenHeight*headerHighPercent)/100);


		// There are three width sets: landscape with item codes, the program's portrait mode, and
		// the rest. For example, viewWide 1000 with neither optional column gives remove 40, total
		// 110, discount 30, price 70, description 475, plus/minus 25, quantity 125 and item 120,
		// which is 995 pixels across.
		if(this.showCode==true && !portrait){
			this.plusMinusWide=(int)Math.round(viewWide*.025);
			this.quantityWide=(int)Math.round(viewWide * 0.15)-plusMinusWide;
			this.qtyTotalWide=(int)Math.round(viewWide * 0.05);
			this.itemWide=(int)Math.round(viewWide * 0.12);
			this.priceWide=(int)Math.round(viewWide * 0.07);
			this.discountWide=(int)Math.round(viewWide * 0.03);
			this.taxWide=(int)Math.round(viewWide * 0.025);
			this.totalWide=(int)Math.round(viewWide * 0.11);
			this.removeWide=(int)Math.round(viewWide * 0.04);
			// Each optional column (original price, discount percent) takes 10% of the width away
			// from the description.
			if(this.showOriginalPrice==true){
				if(this.showDiscountPercent==true){
					this.discountPercentWide=(int)Math.round(viewWide * 0.1);
					this.descriptionWide=(int)Math.round(viewWide * 0.275);
				}else{
					this.descriptionWide=(int)Math.round(viewWide * 0.375);
				}
				this.originalPriceWide=(int)Math.round(viewWide * 0.1);
			}else{
				if(this.showDiscountPercent==true){
					this.discountPercentWide=(int)Math.round(viewWide * 0.1);
					this.descriptionWide=(int)Math.round(viewWide * 0.375);
				}else{
					this.descriptionWide=(int)Math.round(viewWide * 0.475);
				}
				this.originalPriceWide=0;
			}
		}else if(program.isPortrait){
			this.plusMinusWide=(int)Math.round(viewWide * 0.06);
			this.quantityWide=(int)Math.round(viewWide * 0.17)-plusMinusWide;
			this.priceWide=(int)Math.round(viewWide * 0.12);
			this.discountWide=(int)Math.round(viewWide * 0.03);
			this.taxWide=(int)Math.round(viewWide * 0.043);
			this.totalWide=(int)Math.round(viewWide * 0.16);
			this.removeWide=(int)Math.round(viewWide * 0.06);
			this.descriptionWide=(int)Math.round(viewWide * 0.42);
			this.originalPriceWide=0;
		}else{
			this.plusMinusWide=(int)Math.round(viewWide*.025);
			this.quantityWide=(int)Math.round(viewWide * 0.15)-plusMinusWide;
			this.qtyTotalWide=(int)Math.round(viewWide * 0.05);	
			this.priceWide=(int)Math.round(viewWide * 0.07);
			this.itemWide=(int)Math.round(viewWide * 0.17);
			this.discountWide=(int)Math.round(viewWide * 0.03);
			this.taxWide=(int)Math.round(viewWide * 0.043);
			this.totalWide=(int)Math.round(viewWide * 0.08);
			this.removeWide=(int)Math.round(viewWide * 0.06);
			if(this.showOriginalPrice==true){
				this.originalPriceWide=(int)Math.round(viewWide * 0.1);
				if(this.showDiscountPercent==true){
					this.discountPercentWide=(int)Math.round(viewWide * 0.1);
					this.descriptionWide=(int)Math.round(viewWide * 0.4);
				}else{
					this.descriptionWide=(int)Math.round(viewWide * 0.5);
				}
			}else{
				if(this.showDiscountPercent==true){
					this.discountPercentWide=(int)Math.round(viewWide * 0.1);
					this.descriptionWide=(int)Math.round(viewWide * 0.5);
				}else{
					this.descriptionWide=(int)Math.round(viewWide * 0.6);
				}
				this.originalPriceWide=0;
			}
		}		
			
		// In portrait the remove icon is scaled to the column width; otherwise it keeps its own
		// size.
		if(program.isPortrait==true){
			this.removeDrawable=program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", this.removeWide, this.removeWide, "");
		}else{
			this.removeDrawable=program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", 0, 0, "");
		}
		
		layoutParams=new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);		
		layoutParams.rightMargin = 0;
		layoutParams.leftMargin = 0;		
		layoutParams.topMargin = 0;
		layoutParams.bottomMargin = 0;					
		
		// These parameter objects are shared by the matching cells of every LineItemView.
		totalParams=new LinearLayout.LayoutParams(this.totalWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		totalParams.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		totalParams.setMargins(0, 0, 0, 0);
		
		itemParams=new LinearLayout.LayoutParams(this.itemWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.gravity=Gravity.CENTER;
		itemParams.setMargins(0, 0, 0, 0);
		
		descriptionParams=new LinearLayout.LayoutParams(this.descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		descriptionParams.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		
		plusMinusParams=new LinearLayout.LayoutParams(this.plusMinusWide, this.plusMinusWide);
		plusMinusParams.gravity=Gravity.CENTER;
		plusMinusParams.setMargins(0, 0, 0, 0);
		
		quantityParams=new LinearLayout.LayoutParams(this.quantityWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		quantityParams.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		quantityParams.setMargins(0, 0, 0, 0);		
		
		priceParams=new LinearLayout.LayoutParams(this.priceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		priceParams.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		priceParams.setMargins(0, 0, 0, 0);
		
		originalPriceParams=new LinearLayout.LayoutParams(this.originalPriceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		originalPriceParams.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		originalPriceParams.setMargins(0, 0, 0, 0);
		
		discountParams=new LinearLayout.LayoutParams(this.discountWide, this.discountWide);
		discountParams.gravity=Gravity.CENTER;
		discountParams.setMargins(0, 0, 0, 0);
		
		discountPercentParams=new LinearLayout.LayoutParams(this.discountPercentWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		discountPercentParams.gravity=Gravity.CENTER;
		discountPercentParams.setMargins(0, 0, 0, 0);		
		
		removeParams=new LinearLayout.LayoutParams(this.removeWide, LinearLayout.LayoutParams.FILL_PARENT);
		removeParams.gravity=Gravity.RIGHT;
		removeParams.setMargins(0, 0, 0, 0);	
		
		lineParams=new LinearLayout.LayoutParams(viewWide, -1);
		lineParams.gravity=Gravity.RIGHT;
		lineParams.setMargins(0, 0, 0, 0);	
		
		// VAT codes are fetched only while none are loaded. A failure shows a toast and setup
		// continues.
		if(vatCodes == null || vatCodes.isEmpty()){
			try{
				vatCodes = program.getVatCodes();
			}catch(Exception ex){
				Toast.makeText(program, "Error getting VAT Codes -" + ex.toString(), Toast.LENGTH_LONG).show();			
			}			
		}
		// First draw, after every size and formatter is ready.
		this.showCurrentOrder();
	}	

	public void removeChoice(LineItem lineItem, LineChoice choice) {
		// The program removes the choice and redraws the order itself.
		program.removeChoice(lineItem, choice);
		program.viewCurrentOrder();	
		
	}

	@Override
	public void bringToFront() {
		main.setVisibility(ViewGroup.VISIBLE);
		main.bringToFront();
		
	}

	@Override
	public void tabActivated(boolean active) {
		if(active){
			program.showPrimaryViews();
			this.showCurrentOrder();	
		}
		
		//Hide the soft keyboard
		View view = program.getCurrentFocus();
		if (view != null) {  
		    InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
	}

	@Override
	public void tabClicked() {
		program.showPrimaryViews();
	}
	
	@Override
	public void editItemDescription() {
		if(currentDescriptionField !=null){
		currentDescriptionField.setCanFocus(true);
			this.currentDescriptionField.postDelayed(new Runnable(){
				
				@Override
				public void run() {
				
					currentDescriptionField.setIsEditing(true);
					currentDescriptionField.requestFocus();
					currentDescriptionField.selectAll();
									
				}
			},100);					
		}		
	}

	@Override
	public void continueEditing() {
		if(currentPriceField !=null){
			currentPriceField.setCanFocus(true);
			this.currentPriceField.requestFocus();
			this.currentPriceField.selectAll();
		}
	}
	
	/**
	 * One order row: a vertical layout holding one horizontal panel of cells. From left to right
	 * they are remove, total, optional discount percent, discount button, price, optional original
	 * price, description, plus/minus, quantity and optional item code. Every listener reads the
	 * row's lineItem field, so a reused row acts on whatever line setLineItem last gave it.
	 */
	class LineItemView extends LinearLayout { 
		TextView itemCode=null;
		MyEditText description=null;
		MyEditText total=null;
		TextView discountPercent=null;
		MyEditText price=null;
		TextView originalPrice=null;
		Button discountBtn=null;
		Button plusMinusBtn=null;
		ImageView downicon=null;
		MyEditText quantityEdit=null;
		ImageView remove =null;
		/**
		 * even and selected are read by setColor to pick the row background.
		 */
		public boolean even=false;
		public boolean selected=false;
		public LineItem lineItem=null;
		/**
		 * True when the line's master item is a bundle; such rows get an indent and, in the
		 * constructor, blue text.
		 */
		boolean isGroupItem=false;
		LinearLayout descriptionPanel=null;
		/**
		 * changingQty is set once the quantity key listener passes its access check, and cleared
		 * when Enter commits.
		 */
		boolean changingPrice=false,changingQty=false;
		int descIndent=0;

		/**
		 * Builds all cells for line. It must run after initialize because it uses the formatters
		 * and shared parameters. notFocusable turns off focus on the row and its cells.
		 */
		public LineItemView(Context context,LineItem line,boolean notFocusable) { 
			super(context); 
			
			setOrientation(LinearLayout.VERTICAL);
			descriptionPanel=new LinearLayout(program.getContext());
			itemCode=new TextView(context);
			description=new MyEditText(context);
			price=new MyEditText(context);
			discountPercent=new TextView(context);
			originalPrice=new TextView(context);
			discountBtn=new Button(context);
			total=new MyEditText(context);
			quantityEdit= new MyEditText(program.getContext());
			plusMinusBtn=new Button(context);
			remove= new ImageView(program.getContext());
			int textColor=Color.BLACK;

			this.lineItem=line;
			if(lineItem!= null){
				if(lineItem.masterItem > 0){
					if(program.masterIsBundle(this.lineItem.masterItem)){
						isGroupItem=true;
					}
				}
			}

			if(isGroupItem){
				textColor=Color.BLUE;
			}else{
				textColor=Color.BLACK;
			}
			
			itemCode.setText(this.lineItem.itemId);
			itemCode.setTextColor(textColor);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			description.setText(this.lineItem.itemDescription);
			description.setTextColor(textColor);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setInputType(InputType.TYPE_CLASS_TEXT);
			
			description.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			description.setImeOptions(EditorInfo.IME_ACTION_DONE);

			// The listeners below attach to the field this call returns.
			description=program.setEditTextCursor(description);
			// Description touch: it refuses pending, comped and gift-card lines, gates reopened
			// orders and checks rename access. The first touch focuses and selects all; a later
			// touch opens the keyboard.
			description.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A pending line has no place in the order yet, so it cannot be renamed.
					if(tempLine != null && lineItem == tempLine){							
						Toast.makeText(program, program.getLiteral("Cannot change description before adding line item"), Toast.LENGTH_LONG).show();
						return true;
					}
					
					// Lifting the finger is consumed without action; all the work happens on the
					// press.
					if(event.getAction() == MotionEvent.ACTION_UP)
						return true;
					
					if(program.isOrderReopened())
					{
						if(program.hasAccess(137438953472L, false, true) != true)
							return true;
					}
					
					if(!lineItem.compReason.isEmpty() || lineItem.isGiftCard){
						return true;
					}						
					
					currentDescriptionField = description;
					description.setCanFocus(true);
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						// Without rename access, the first touch asks for manager override 11
						// instead of editing. A field already in editing mode skips this check.
						if(!currentDescriptionField.isEditing() && program.hasAccess(1099511627776L,true, true) == false){										
							program.setManagerOverrideAction(11);
							return true;
						}
														
						if(!v.hasFocus()){							
							description.requestFocus();
							description.selectAll();															
						}else{
							InputMethodManager keys=(InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							keys.showSoftInput(description,0);
							int end=description.getSelectionEnd();
							int start=description.getSelectionStart();
							// If the whole text is selected, the selection collapses to a caret at
							// the end so the next key appends instead of replacing.
							if(end==description.getText().length() && start==0){
								description.setSelection(description.getText().length());
							}
						}									
					}
					return true;
				}
			});
			description.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(program.isOrderReopened())
					{
						if(program.hasAccess(137438953472L, false, true) != true)
							return;
					}
					
					// When focus is lost, a changed description is committed. Only a difference
					// after trimming and ignoring case counts, so "Apple " against "apple" sends
					// nothing.
					if(!hasFocus){
						InputMethodManager keys=(InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						keys.hideSoftInputFromWindow(description.getWindowToken(), 0);
						String desc=description.getText().toString().trim();
						if(!lineItem.itemDescription.equalsIgnoreCase(desc)){
							// The update is sent as a new LineItem rebuilt from the current one's
							// XML, flagged changedDescription, and the row keeps the new object.
							String temp=lineItem.toXml();
							lineItem=new LineItem(temp);
							description.setIsEditing(false);
							lineItem.changedDescription=true;
							lineItem.itemDescription=desc;
							program.updateCurrentOrderLineItem(lineItem);
						}
						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);					
					}else{
						InputMethodManager keys=(InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						keys.showSoftInput(description,0);
						int end=description.getSelectionEnd();
						int start=description.getSelectionStart();
						if(end==description.getText().length() && start==0){
							description.setSelection(description.getText().length());
						}
					}
				}	
			});
			// The Done key commits the same way as losing focus and always reports the action as
			// handled.
			description.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					boolean handled=true;
					if(actionId==EditorInfo.IME_ACTION_DONE){
						InputMethodManager keys=(InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						keys.hideSoftInputFromWindow(description.getWindowToken(), 0);
						String desc=description.getText().toString().trim();
						if(!lineItem.itemDescription.equalsIgnoreCase(desc)){
							description.setIsEditing(false);
							String temp=lineItem.toXml();
							lineItem=new LineItem(temp);
							lineItem.changedDescription=true;
							lineItem.itemDescription=desc;
							program.updateCurrentOrderLineItem(lineItem);
						}
						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);
					}
					return handled;	
				}
			});
			// When the row is detached, for example removed during reconcile, an open keyboard
			// tied to this field is hidden.
			description.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				
				@Override
				public void onViewDetachedFromWindow(View v) {
					InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive(v)){
						imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
					}						
				}
				
				@Override
				public void onViewAttachedToWindow(View v) { }
			});
			
			quantityEdit.setText(quantityDecimal.format(this.lineItem.quantity));
			quantityEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			quantityEdit.setPadding(2, 0, 2, 0);
			quantityEdit.setTextColor(textColor);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			// Quantity touch: the press is consumed. On release, scale lines with reweighing
			// allowed are weighed again instead of edited; other lines pass the editable, comp and
			// gift-card checks before the field takes focus.
			quantityEdit.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if(event.getAction() == MotionEvent.ACTION_DOWN){
						
						return true;
					}else if(event.getAction() == MotionEvent.ACTION_UP && program.hasScale() && allowReweighByQty && lineItem!= null){
						// Scale items are reweighed instead of edited
						if(lineItem.isScale){
							// Weighing starts only when no weighing or calculation is running; the
							// touch is consumed either way.
							if(!program.isWeighing && !program.isCalculating){
								program.setCurrentLine(lineItem);
								program.getWeight();
							}
							return true;
						}
					}
					
					if(event.getAction() == MotionEvent.ACTION_UP){
						program.hasAccess(70368744177664L,true, true);
					}
					
					if(event.getAction() == MotionEvent.ACTION_UP
							&& !program.itemQuantityEditable(lineItem,true)){
						return true;
					}
					
					if(!lineItem.compReason.isEmpty()){
						return true;
					}
					
					while(program.isCalculating){
						try {
							Thread.currentThread().sleep(100);
						} catch (InterruptedException e) {
							program.raiseException(e);
						}
					}
					
					if(lineItem.isGiftCard){
						return true;
					}
					
					// Release opens the quantity for editing, shows the plus/minus button and, in
					// portrait, the number pad.
					if(event.getAction()==MotionEvent.ACTION_UP){

						// Show the quantity controls
						
						program.showPrimaryViews();
						quantityEdit.setCanFocus(true);
						quantityEdit.requestFocus();
						quantityEdit.selectAll();
						plusMinusBtn.setVisibility(View.VISIBLE);
						
						
						if(portrait){
							program.showRetailNumberPad();
						}
					}
														
					return true;
				}
			});
			
			// Quantity commit on focus loss. It is ignored during a redraw. It parses the regional
			// text, applies the program's quantity limit, and updates only when the change exceeds
			// 0.0001. For example, old 2 and typed 2.00005 just rewrite the text.
			quantityEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {	
					if (updating) return;
					
					if(program.isOrderReopened())
					{
						if(program.hasAccess(137438953472L, false, true) != true)
							return;
					}
					
					if(!hasFocus){
						quantityEdit.setCanFocus(false);
						plusMinusBtn.setVisibility(View.INVISIBLE);
						String s=quantityEdit.getText().toString();
						Double newQty=0.0;
						// If parsing throws NumberFormatException, the edit is dropped and the
						// text stays as typed.
						try{
							RegionalDecimalFormat decimal=new RegionalDecimalFormat("#.##");
							newQty=decimal.convertRegionalTextToDecimal(decimal, s);
							Double old=lineItem.quantity;
							newQty=program.checkQuantityLimit(newQty, old);
							Double dif=(newQty-old);
							if((dif<-.0001)||(dif>.0001)){
								String temp=lineItem.toXml();
								lineItem=new LineItem(temp);
								lineItem.changed=new Date().getTime();
								program.updateLineQuantity(lineItem, newQty);
							}else{
								quantityEdit.setText(priceDecimal.format(newQty));
								quantityEdit.invalidate();
							}
						}catch(NumberFormatException nfex){}	
					}
				}				
			});
			
			// On the first key press, quantity access is checked. Without access, focus is cleared
			// and keys are consumed. Enter on release commits as on focus loss and hands focus
			// back to the program; other keys return false so the field handles them.
			quantityEdit.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(program.isOrderReopened())
					{
						if(program.hasAccess(137438953472L, false, true) != true)
							return true;
					}
					
					if(!changingQty && event.getAction()==MotionEvent.ACTION_DOWN){							
						if(program.hasAccess(70368744177664L)){
							changingQty=true;	
						}
					}
					if(!changingQty){
						v.clearFocus();
						return true;
					}
					
					if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction()==MotionEvent.ACTION_UP)){
						changingQty=false;										
						String s=quantityEdit.getText().toString();
						Double newQty=0.0;
						try{
							RegionalDecimalFormat decimal=new RegionalDecimalFormat("#.##");
							newQty=decimal.convertRegionalTextToDecimal(decimal, s);
							Double old=lineItem.quantity;
							newQty=program.checkQuantityLimit(newQty, old);
							Double dif=(newQty-old);
							if((dif<-.0001)||(dif>.0001)){
								String temp=lineItem.toXml();
								lineItem=new LineItem(temp);
								lineItem.changed=new Date().getTime();
								program.updateLineQuantity(lineItem, newQty);
							}else{
								quantityEdit.setText(priceDecimal.format(newQty));
								quantityEdit.invalidate();
							}
						}catch(NumberFormatException nfex){}										
						program.takeFocus();
					}else{
						return false;
					}
					return true;
				}
			});
			
			plusMinusBtn.setGravity(Gravity.CENTER);
			plusMinusBtn.setPadding(0, 0, 0, 0);
			// Hidden until the quantity cell is touched, and hidden again when the cell loses
			// focus.
			plusMinusBtn.setVisibility(View.INVISIBLE);
			
			// A positive quantity shows the minus icon; zero or a negative quantity shows plus.
			if(this.lineItem.quantity>0){
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
			}else{
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
			}
			
			// Flips the sign of the quantity in the field and sends it as a return. For example,
			// "3" becomes -3, returnLineItem gets -3 and the icon turns to plus. If parsing fails,
			// newQty stays 0 and the minus icon is shown.
			plusMinusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Double newQty=0.0;
					if(!program.hasAccess(70368744177664L,true, true)){
						return;
					}
					String s=quantityEdit.getText().toString();
					try{
						RegionalDecimalFormat decimal=new RegionalDecimalFormat("#.##");
						newQty=decimal.convertRegionalTextToDecimal(decimal, s);
						newQty=newQty * -1.0;
						program.returnLineItem(lineItem, newQty);
						
					}catch(NumberFormatException nfex){						
					}
					if(newQty<0){
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
					}else{
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
					}
					
				}
			});

			price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			price.setPadding(2, 0, 0, 0);
			// For example, price 10.00 with vat1 1.67 shows 8.33.
			if(excludeVatFromPrice)
				price.setText(priceDecimal.format(this.lineItem.price - this.lineItem.vat1));
			else
				price.setText(priceDecimal.format(this.lineItem.price));

			// These colours last only until setColor, whose setTextColor sets every cell to black
			// or red.
			if(this.isGroupItem){
				price.setTextColor(textColor);
			}else if(this.lineItem.loyaltyRedeemable){
				price.setTextColor(Color.MAGENTA);
			}else{
				price.setTextColor(Color.BLACK);//all items should be black
			}
			
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			// Price touch: the press is consumed. On release, lines whose price is not editable,
			// comped lines and gift cards are refused; otherwise the field takes focus and the
			// discount button appears.
			price.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						return true;
					}
					
					if(!program.itemPriceEditable(lineItem,true))
						return true;
					
					if(!lineItem.compReason.isEmpty()){
						return true;
					}
					
					while(program.isCalculating){
						try {
							Thread.currentThread().sleep(100);
						} catch (InterruptedException e) {
							program.raiseException(e);
						}
					}
					
					if(lineItem.isGiftCard){
						return true;
					}
					
					if(event.getAction()==MotionEvent.ACTION_UP){
						
						program.showPrimaryViews();
						price.setCanFocus(true);
						MyEditText editText=price;
						price.requestFocus();
						price.selectAll();							
						discountBtn.setVisibility(View.VISIBLE);

						if(portrait)
							program.showRetailNumberPad();
						
					}									
					return true;
				}
			});
			
			// Focus does not commit the price. Gaining focus records this cell and line for
			// changeCurrentPrice and discountPctSelected and may offer loyalty redemption; losing
			// focus only hides the discount button. On a reopened order without access, focus is
			// dropped.
			price.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && program.isOrderReopened()) {
						if (!program.hasAccess(137438953472L, false, true)) {
							price.clearFocus();
							return;
						}
					}

					if(!hasFocus) {
						discountBtn.setVisibility(View.INVISIBLE);
					}else{
						currentPriceField=price;
						currentLineItem=lineItem;
						
						// Launch redeem loyalty
						if(lineItem.loyaltyRedeemable){								
							try {
								program.askRedeemLoyalty(lineItem,false);
							} catch (NumberFormatException e) {
								
							}
						}
					}
				}
			});

			
			// Enter on release commits the price through changeCurrentPrice; other keys go to the
			// field.
			price.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(program.isOrderReopened()) {
						if (!program.hasAccess(137438953472L, false, true)) {
							return true;
						}
					}
						
					if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction()==MotionEvent.ACTION_UP)){
						currentPriceField=price;
						currentLineItem=lineItem;
						
						changeCurrentPrice();
						return true;
					}else{
						return false;
					}	
					
				}
			});

			// Replaces the instance created above. The percentage is how far price sits below
			// original. For example, original 20 and price 15 give (1 - 0.75) * 100 = 25, shown as
			// "-25.0%".
			discountPercent=new TextView(context);
			if (this.lineItem.originalPrice - this.lineItem.price > 0) {
				
                double price = ((1 - this.lineItem.price / this.lineItem.originalPrice) * 100);
                discountPercent.setText("-" + discountDecimal.format(price) + program.getLiteral("%"));
			} else {
				discountPercent.setText("");
			}
			discountPercent.setTextColor(textColor);
			discountPercent.setTextSize(fontSize);
			discountPercent.setTypeface(typeface);
			discountPercent.setEllipsize(TextUtils.TruncateAt.END);
			discountPercent.setSingleLine(true);
			discountPercent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			originalPrice=new TextView(context);
			originalPrice.setText(priceDecimal.format(this.lineItem.originalPrice));
			originalPrice.setTextColor(textColor);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine(true);
			originalPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			discountBtn.setGravity(Gravity.CENTER);
			discountBtn.setPadding(0, 0, 0, 0);

			// Hidden until the price is touched. A click reads the price field as a percentage
			// through discountPctSelected.
			discountBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pct));
			discountBtn.setVisibility(View.INVISIBLE);
			discountBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (program.isOrderReopened()) {
						if (!program.hasAccess(137438953472L, false, true)) {
							return;
						}
					}
										
					discountPctSelected();					
				}

			});
			
			total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			total.setPadding(0, 0, 2, 0);			
			// Shows quantity times price, not the stored total. For example, 3 at 2.50 shows 7.50.
			total.setText(totalDecimal.format(this.lineItem.quantity * this.lineItem.price));					
			total.setTextColor(textColor);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			if(!allowChangeTotal)
				total.setFocusable(false);
			
			// Total touch: the press is consumed. On release, the total is opened for editing if
			// the setting and the program allow it and the line is not a gift card.
			total.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						return true;
					}
					
					if(!allowChangeTotal)
						return true;
					
					if(!program.itemTotalPriceEditable(lineItem,true))
						return true;
									
					if(lineItem.isGiftCard){
						return true;
					}
					
					if(event.getAction()==MotionEvent.ACTION_UP){
						total.setCanFocus(true);
						total.requestFocus();
						total.selectAll();
						if(portrait)
							program.showRetailNumberPad();
					}									
					return true;
				}
			});
			
			// On focus loss, a total that differs by more than 0.0001 is turned back into a
			// quantity. For example, total 10 at price 2.50 gives quantity 4. The row's own
			// lineItem is changed in place, then sent.
			total.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if (program.isOrderReopened()) {
						if (!program.hasAccess(137438953472L, false, true)) {
							return;
						}
					}
					
					if(!allowChangeTotal)
						return;
					
					if(!hasFocus){						
						total.setCanFocus(false);
						String totalText=total.getText().toString();
						try{
							RegionalDecimalFormat decimal=new RegionalDecimalFormat("#.##");
							double newTotal=decimal.convertRegionalTextToDecimal(decimal, totalText);
							double oldTotal=lineItem.total;
							double totalDif=(newTotal-oldTotal);
							if((totalDif<-.0001)||(totalDif>.0001)){
								lineItem.quantity=newTotal/lineItem.price;
								lineItem.total=lineItem.price*lineItem.quantity;
								lineItem.changed=new Date().getTime();
								program.updateCurrentOrderLineItem(lineItem);	
								program.orderChanged();
							}
						}catch(NumberFormatException nfex){														
						}	
					}
				}				
			});
			
			total.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					if(program.isOrderReopened()) {
						if (!program.hasAccess(137438953472L, false, true)) {
							return true;
						}
					}
					
					if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction()==MotionEvent.ACTION_UP)){
						
						String totalText=total.getText().toString();
						try{
							RegionalDecimalFormat decimal=new RegionalDecimalFormat("#.##");
							double newTotal=decimal.convertRegionalTextToDecimal(decimal, totalText);
							
							// For example, a typed total of 9.00 at price 1.50 gives quantity 6.
							double newQty=newTotal/lineItem.price;
							double oldQty=lineItem.quantity;
							newQty=program.checkQuantityLimit(newQty, oldQty);	
							if(newQty != lineItem.quantity)
								lineItem.quantity=newTotal/lineItem.price;
							lineItem.total=lineItem.price*lineItem.quantity;
							lineItem.changed=new Date().getTime();
							program.updateCurrentOrderLineItem(lineItem);	
							program.orderChanged();
						}catch(NumberFormatException nfex){														
						}	
						return true;
					}else{
						return false;
					}	
					
				}
			});

			remove.setImageDrawable(removeDrawable);
			// Without void access, the line is made current and manager override 27 is requested.
			// Otherwise the row is highlighted. A pending line is dropped locally with the manual
			// price and quantity reset; a real line goes to void confirmation as a new LineItem
			// rebuilt from XML.
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(!program.hasAccess(35184372088832L, true, true)){
						program.setCurrentLine(lineItem);
						program.setManagerOverrideAction(27);
						return;
					}						
						
					selected=true;
					setColor();
					if(tempLine!=null && lineItem==tempLine){
						tempLine=null;
						program.setManualPrice(0.0);
						program.setManualQuantity(0.0);
						showCurrentOrder();
					}else{
						String oldLine=lineItem.toXml();
						lineItem=new LineItem(oldLine);
						program.askVoidLineItem(lineItem);
					}									
				}
			});
			
			// Bundle rows indent the description by 2% of the view width in portrait and 1%
			// otherwise. For example, viewWide 1000 gives 20 or 10 pixels.
			if(isGroupItem){
				if(program.isPortrait==true){
					descIndent =(int) Math.round(viewWide * 0.02);
				}else{
					descIndent = (int) Math.round(viewWide * 0.01);
				}
			}

			// The cell panel spans the view width through the shared lineParams.
			addView(descriptionPanel, DisplayRetailOrderViewILGP.this.lineParams);	
			
			if(notFocusable==true){
				setFocusable(false);
				descriptionPanel.setFocusable(false);
				description.setFocusable(false);
				price.setFocusable(false);
				total.setFocusable(false);
				plusMinusBtn.setFocusable(false);
				quantityEdit.setFocusable(false);
				itemCode.setFocusable(false);
			}
			
			// Sets the right margin on the descriptionParams object, which every row's description
			// cell uses.
			descriptionParams.setMargins(0, 0, descIndent, 0);
			descriptionPanel.setPadding(2, 2, 2, 2);
			remove.setPadding(2, 2, 2, 2);
			// The order of the addView calls sets the left-to-right order of the cells, which must
			// match HeadingView's column order.
			descriptionPanel.addView(remove,removeParams);
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(total,totalParams);
			
			if(showDiscountPercent==true){
				discountPercent.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(discountPercent,discountPercentParams);	
			}
			
			discountBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(discountBtn,discountParams);
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price,priceParams);
			
			if(showOriginalPrice==true){
				originalPrice.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(originalPrice,originalPriceParams);
			}
			description.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(description,descriptionParams);
			plusMinusBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(plusMinusBtn,plusMinusParams);
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit,quantityParams);
			itemCode.setPadding(2, 2, 2, 2);
			
			if(showCode==true){
				descriptionPanel.addView(itemCode,itemParams);
			}
		}
		
		/**
		 * Clears the selection and the line before the view is reused. setLineItem must follow
		 * before setColor, because setTextColor reads lineItem.quantity.
		 */
		public void clearData(){
			this.selected=false;
			this.lineItem=null;
			
			if(program.isPortrait){
				descIndent=(int) Math.round(viewWide * 0.01);
			}else{
				descIndent=0;
			}			
		}
		
		/**
		 * Points a reused row at line and refreshes every cell's text. The listeners are not
		 * rebuilt; they read the lineItem field and so act on the new line.
		 */
		public void setLineItem(LineItem line){
			
			this.lineItem=line;
						
			if(lineItem != null && lineItem.masterItem>0){
				if(program.masterIsBundle(this.lineItem.masterItem)){
					isGroupItem=true;
				}
			}
			
			if(isGroupItem==true){
				if(program.isPortrait==true){
					descIndent=(int) Math.round(viewWide * 0.02);
				}else{
					descIndent=(int) Math.round(viewWide * 0.01);
				}
			}
			
			itemCode.setText(this.lineItem.itemId);
			description.setText(this.lineItem.itemDescription);
			
			quantityEdit.setText(quantityDecimal.format(this.lineItem.quantity));
			if(this.lineItem.quantity>0){
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
			}else{
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
			}
			
			if(excludeVatFromPrice)
				price.setText(priceDecimal.format(this.lineItem.price - this.lineItem.vat1));
			else
				price.setText(priceDecimal.format(this.lineItem.price));
			originalPrice.setText(priceDecimal.format(this.lineItem.originalPrice));	
			
			// The total is again quantity times price, as in the constructor.
			total.setText(totalDecimal.format(this.lineItem.quantity * this.lineItem.price));
			
			if (this.lineItem.originalPrice - this.lineItem.price > 0) {
				
                double price = ((1 - this.lineItem.price / this.lineItem.originalPrice) * 100);
                discountPercent.setText("-" + discountDecimal.format(price) + program.getLiteral("%"));
			} else {
				discountPercent.setText("");
			}
			
			// Each cell is invalidated and re-laid out, because the new text may change its width.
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
			
			total.invalidate();			
			total.requestLayout();
			
			requestLayout();
		}

		/**
		 * Picks the background: the highlight when selected, the plain background in seat mode,
		 * and otherwise the stripe colour for even rows. The text colour is reapplied afterwards.
		 */
		public void setColor() { 
			if (selected) { 
				this.setBackgroundColor(selectedRowBackground); 
				this.setTextColor();
			} else { 
				if (useSeats)
					this.setBackgroundColor(background); 
				
				if (useSeats){
					this.setTextColor();
				}else{ 		
					if(this.even){
						
						this.setBackgroundColor(evenRowBackground);						
					}else if(this.selected){
						
						this.setBackgroundColor(selectedRowBackground);						
					}else{
						this.setBackgroundColor(background); 						
					}					
					this.setTextColor();
				}
			}
		}
		
		/**
		 * Text is red in return mode or for a negative quantity and black otherwise, for every
		 * cell shown. This replaces the blue and magenta set in the constructor.
		 */
		public void setTextColor(){
			int color=Color.BLACK;
			if(program.getReturnCheckMode()==true || lineItem.quantity<0){
				color=Color.RED;
			}
			
			if(itemCode!=null)
				itemCode.setTextColor(color);
			
			if(description!=null)
				description.setTextColor(color);
			
			if(total!=null)
				total.setTextColor(color);
			
			if(price!=null)
				price.setTextColor(color);
			
			if(originalPrice!=null)
				originalPrice.setTextColor(color);
			
			if(quantityEdit!=null)
				quantityEdit.setTextColor(color);
		}
		
		/**
		 * Lets the price, total and quantity cells take focus again.
		 */
		public void setFieldsFocusable(){
			price.setCanFocus(true);
			total.setCanFocus(true);
			quantityEdit.setCanFocus(true);
		}
		
	}
	
	/**
	 * Plain text row tied to a line. setText attaches textDisplay to the row, so it should be
	 * called once per instance.
	 */
	class DisplayLineView extends LinearLayout { 
		public LineItem lineItem=null;
		public boolean even=false;
		TextView textDisplay=null;

		public DisplayLineView(Context context,LineItem line) { 
			super(context); 
			textDisplay=new TextView(context);
			this.lineItem=line;
		}

		public void setText(String s,int size,Typeface typeFace,int color) {
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.weight=1.5f;
			params.setMargins(0,0,0, 0);
			DisplayLineView.this.addView(textDisplay,params);
			textDisplay.setText(s);
			textDisplay.setTypeface(typeFace);
			textDisplay.setTextSize(size);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}

		/**
		 * Even rows use the stripe colour; others are white.
		 */
		public void setColor() { 
			if (even) { 
				this.setBackgroundColor(evenRowBackground); 
			} else { 
				this.setBackgroundColor(Color.WHITE); 
			}
		}
		
	}
	
	/**
	 * Row for a line's choice with an X button. Clicking X asks the program to remove that choice
	 * from its line.
	 */
	class ChoiceView extends LinearLayout {
		TextView description=null;
		TextView xButton=null;
		public LineChoice choice=null;
		public LineItem lineItem=null;
		public boolean even=false;

		public ChoiceView(Context context,LineItem l,LineChoice c) { 
			super(context); 
			description=new TextView(context);
			this.lineItem=l;
			this.choice=c;

			xButton=new TextView(context);
			xButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					program.askRemoveChoice(lineItem, choice);					
				}
			});
		}

		/**
		 * The description takes most of the width through its weight, and the X button, with a
		 * tiny weight, sits at the right end.
		 */
		public void setText(String s,int size,Typeface typeFace,int color) {
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			params.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.weight=1.5f;
			addView(description,params);
			description.setText(s);
			description.setTypeface(typeFace);
			description.setTextSize(size);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);
			
			int resID=program.getActivity().getResources().getIdentifier("x","drawable" ,program.getActivity().getPackageName());
			
			LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			params2.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params2.weight=.01f;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100,100,100));
			xButton.setTextColor(Color.WHITE);
			addView(xButton,params2);
		}

		/**
		 * Same striping rule as DisplayLineView.
		 */
		public void setColor() { 
			if (even) { 
				this.setBackgroundColor(evenRowBackground); 
			} else { 
				this.setBackgroundColor(Color.WHITE); 
			}
		}
	}
	
	/**
	 * Column headings using the same widths and left-to-right order as the row cells, so they line
	 * up. The quantity column is split into a filler, the live item count and the label. All
	 * touches are consumed.
	 */
	class HeadingView extends LinearLayout {
		TextView itemCode=null;
		TextView description=null;
		TextView total=null;
		TextView discount=null;
		TextView price=null;
		TextView originalPrice=null;
		TextView quantityText=null;
		TextView quantityFiller=null;
		DecimalFormat decimal=null;
		public boolean even=false;
		public boolean selected=false;
		LinearLayout descriptionPanel=null;
		TextView remove=null;
		TextView discountPercent=null;
		TextView plusMinus=null;

		public HeadingView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			int headerFontColor=program.getTextColor("RetailOrderViewHeader");
			int headerColor=program.getBackgroundColor("RetailOrderViewHeader");
			descriptionPanel=new LinearLayout(program.getContext());

			itemCode=new TextView(context);
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(headerFontColor);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.RIGHT);

			description=new TextView(context);
			description.setText(program.getLiteral("Description"));
			description.setTextColor(headerFontColor);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);

			price=new TextView(context);
			price.setGravity(Gravity.RIGHT);
			price.setText(program.getLiteral("Price"));
			price.setTextColor(headerFontColor);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();

			discountPercent=new TextView(context);
			discountPercent.setGravity(Gravity.RIGHT);
			discountPercent.setText(program.getLiteral("Discount") + " ");
			discountPercent.setTextColor(headerFontColor);
			discountPercent.setTextSize(fontSize);
			discountPercent.setTypeface(typeface);
			discountPercent.setSingleLine();

			originalPrice=new TextView(context);
			originalPrice.setGravity(Gravity.RIGHT);
			originalPrice.setText(program.getLiteral("Orig. Price") + " ");
			originalPrice.setTextColor(headerFontColor);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine();

			total=new TextView(context);
			total.setGravity(Gravity.RIGHT);
			total.setText(program.getLiteral("Total") + " ");
			total.setTextColor(headerFontColor);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();			
					
			// Replaces the outer qtyTotalTextView, so showCurrentOrder writes the count into this
			// heading.
			qtyTotalTextView=new TextView(context);
			qtyTotalTextView.setGravity(Gravity.RIGHT);		
			qtyTotalTextView.setText("");
			qtyTotalTextView.setTextColor(headerFontColor);
			qtyTotalTextView.setTextSize(fontSize);
			qtyTotalTextView.setTypeface(boldtypeface);
			qtyTotalTextView.setSingleLine();
			
			quantityFiller=new TextView(context);
			quantityFiller.setText("");
			
			quantityText = new TextView(program.getContext());
	
			quantityText.setText(program.getLiteral("Qty") + " ");
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor(headerFontColor);			
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TextUtils.TruncateAt.END);
			quantityText.setSingleLine(true);
			
			remove= new TextView(program.getContext());
			remove.setText(" ");
			
			discount = new TextView(program.getContext());
			discount.setText(" ");
			
			plusMinus= new TextView(program.getContext());
			plusMinus.setText(" ");
			
			// These local parameters shadow the shared row parameters but are built from the same
			// widths.
			LinearLayout.LayoutParams totalParams=null,itemParams=null,descriptionParams=null,priceParams=null,originalPriceParams=null,discountParams=null,discountPercentParams=null,removeParams=null, plusMinusParams=null, quantityTextParams=null, qtyTotalParams=null, quantityFillerParams=null;
			LinearLayout.LayoutParams headerParams =null;
			
			totalParams=new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			totalParams.gravity=Gravity.CENTER;
			
			itemParams=new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.gravity=Gravity.CENTER;	
			
			descriptionParams=new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity=Gravity.CENTER;
			descriptionParams.setMargins(0, 0, 0, 0);
			
			plusMinusParams=new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide);
			plusMinusParams.gravity=Gravity.CENTER;
			plusMinusParams.setMargins(0, 0, 0, 0);
			
			// For example, quantityWide 125 and qtyTotalWide 50 give a filler of 25, a count of 50
			// and a label of 125 - 50 - 25 = 50, which fills the 125 pixels.
			quantityFillerParams=new LinearLayout.LayoutParams(qtyTotalWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			quantityFillerParams.gravity=Gravity.CENTER;
			quantityFillerParams.setMargins(0, 0, 0, 0);
			
			qtyTotalParams=new LinearLayout.LayoutParams(qtyTotalWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			qtyTotalParams.gravity=Gravity.CENTER;
			qtyTotalParams.setMargins(0, 0, 0, 0);
			
			quantityTextParams=new LinearLayout.LayoutParams(quantityWide-qtyTotalWide-(qtyTotalWide/2), LinearLayout.LayoutParams.WRAP_CONTENT);
			quantityTextParams.gravity=Gravity.CENTER;
			quantityTextParams.setMargins(0, 0, 0, 0);
			
			priceParams=new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			priceParams.gravity=Gravity.CENTER;
			
			discountParams=new LinearLayout.LayoutParams(discountWide, discountWide);
			discountParams.gravity=Gravity.CENTER;
			discountParams.setMargins(0, 0, 0, 0);
			
			discountPercentParams=new LinearLayout.LayoutParams(discountPercentWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			discountPercentParams.gravity=Gravity.CENTER;
			discountPercentParams.setMargins(0, 0, 0, 0);
			
			originalPriceParams=new LinearLayout.LayoutParams(originalPriceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			originalPriceParams.gravity=Gravity.CENTER;
			
			// The heading panel spans the view width and fills the heading height.
			headerParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.FILL_PARENT);
			headerParams.setMargins(0, 0, 0, 0);
			
			descriptionPanel.setBackgroundColor(headerColor);
			addView(descriptionPanel,headerParams);
			
			removeParams=new LinearLayout.LayoutParams(removeWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			removeParams.gravity=Gravity.CENTER;
			
			// Adds cells in the same order as LineItemView, so the columns line up; the optional
			// columns follow the same flags.
			descriptionPanel.addView(remove,removeParams);
			descriptionPanel.addView(total,totalParams);
			if(showDiscountPercent==true){
				descriptionPanel.addView(discountPercent,discountPercentParams);
			}
			descriptionPanel.addView(discount,discountParams);
			descriptionPanel.addView(price,priceParams);
			if(showOriginalPrice==true){
				descriptionPanel.addView(originalPrice,originalPriceParams);
			}
			descriptionPanel.addView(description,descriptionParams);
			descriptionPanel.addView(plusMinus,plusMinusParams);
			descriptionPanel.addView(quantityFiller,quantityFillerParams);
			descriptionPanel.addView(qtyTotalTextView,qtyTotalParams);
			descriptionPanel.addView(quantityText,quantityTextParams);
			if(showCode==true)
				descriptionPanel.addView(itemCode,itemParams);
			
			// Touches on the heading are consumed and do nothing.
			descriptionPanel.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			this.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}		
	}
	
	/**
	 * Summary footer. It has an order discount line, shown only when the discount is larger than
	 * 0.0001 either way, a server/table/seat line, and a button that saves the current order or,
	 * with no order, loads one.
	 */
	class FooterView extends LinearLayout {		

		public FooterView(Context context) {

			super(context);
			setOrientation(LinearLayout.VERTICAL);
			
			int resID=program.getActivity().getResources().getIdentifier("fadebar","drawable" ,program.getActivity().getPackageName());
			
			DecimalFormat discount=new DecimalFormat("####0.00;-####0.00");
			
			TextView seatLine=new TextView(context);
			seatLine.setTextColor(Color.GRAY);
			seatLine.setTypeface(typeface);
			seatLine.setTextSize(smallFontSize);
			seatLine.setPadding(10, 2, 2, 2);
			
			if(program.currentOrder !=null)
				seatLine.setText(program.getLiteral("Discount:") + " " + discount.format(program.currentOrder.discountAmount));
			
			seatLine.setGravity(Gravity.CENTER);
			seatLine.setBackgroundResource(resID);
			LinearLayout.LayoutParams seatParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			seatParams.weight=1;
			seatParams.gravity=Gravity.TOP;
			
			if (program.currentOrder != null)			
				if(program.currentOrder.discountAmount < -.0001 || program.currentOrder.discountAmount > .0001)
					addView(seatLine,seatParams);
							
			seatLine=new TextView(context);
			seatLine.setTextColor(Color.GRAY);
			seatLine.setTypeface(typeface);
			seatLine.setTextSize(smallFontSize);
			seatLine.setPadding(10, 2, 2, 2);
			
			String seatText="";
			String tableText="";
			String user="";
			User userNode=program.getCurrentUser();
			if(program.currentOrder !=null)
				user=program.currentOrder.user;

			// An order with an empty user name falls back to the current user's id. With no order,
			// user starts empty and takes that id too.
			if(user !=null && user.length()==0 && userNode !=null)
				user=userNode.id;
			
			if(program.seatNumber>0){
				seatText=program.getLiteral("Seat:")+" "+program.seatNumber;
			}
						
			if(program.currentOrder !=null && program.currentOrder.table !=null && program.currentOrder.table.length() != 0){
				tableText = program.getLiteral("Table:")+" "+program.currentOrder.table + " "; 
			}else{
				// With no table on the order, the label reads "NONE".
				tableText = program.getLiteral("Table:")+" " + "NONE " ; 
			}
				
			
			seatLine.setText(program.getLiteral("Server:")+" "+user + " " + tableText + seatText);
			seatLine.setGravity(Gravity.CENTER);
			seatLine.setBackgroundResource(resID);
			seatParams.weight=1;
			seatParams.gravity=Gravity.TOP;
			addView(seatLine,seatParams);
			
			Button complete=new Button(context);
			int layoutResId=program.getActivity().getResources().getIdentifier("darkbutton","drawable" ,program.getActivity().getPackageName());
			complete.setBackgroundResource(layoutResId);
			seatParams.weight=.5f;
			setPadding(5, 5, 5, 5);
			complete.setTypeface(typeface);
			complete.setTextSize(fontSize);			
			
			if(program.currentOrder != null)
				complete.setText(program.getLiteral("Save (and send)"));
			else
				complete.setText(program.getLiteral("Load Order"));

			complete.setTextColor(Color.WHITE);
			addView(complete,seatParams);
			complete.setFocusable(false);
			
			// The action is chosen when clicked, from whether an order exists at that moment.
			complete.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if(program.currentOrder !=null){
						program.saveCurrentOrderWithId(false);
					}else{
						program.loadOrder();
					}

				}
			});
					
		}
	}
	
	/**
	 * Reads the price field as a discount percentage and applies it to the line's stored price.
	 * For example, price 20.00 with 25 typed gives 0.25 and a new price of 15.00, written into the
	 * field and then committed through changeCurrentPrice. Untouched text leaves newPrice at 0, a
	 * 0% discount, so nothing changes.
	 */
	public void discountPctSelected(){

		String price=this.priceDecimal.format(this.currentLineItem.price);
		String priceFromScreen=this.currentPriceField.getText().toString();
		double newPrice=0, oldPrice=0,nullVal =0;
		boolean changed=true;
		// The field still shows the formatted stored price, so no percentage was typed.
		if(price.equals(priceFromScreen)){
			changed=false;
		}
		
		if (changed) {
			try {
				RegionalDecimalFormat dec = new RegionalDecimalFormat("#.##");
				newPrice = dec.convertRegionalTextToDecimal(dec,
						priceFromScreen);
			} catch (NumberFormatException nfex) {
				newPrice = this.currentLineItem.price;
			}
		}

		oldPrice=this.currentLineItem.price;
		nullVal = (double)Double.valueOf(newPrice);
		double newPriceExact =0.0;
		
		try{
			newPriceExact =nullVal / 100;
		}catch (Exception ex){
			
		}		
		
		// Above 1 means more than 100%; the program shows its excessive-discount message and the
		// field text is restored.
		if (newPriceExact > 1) {
			program.excessiveDiscountMessage();

			this.currentPriceField.setText(price);
		} else {
			newPrice=oldPrice-(oldPrice*newPriceExact);
			this.currentPriceField.setText(this.priceDecimal.format(newPrice));
			// Clearing the parked edit makes changeCurrentPrice work on the current line and not
			// on a pending override.
			this.previousPriceField = null;
			this.previousLineItem = null;
			this.changeCurrentPrice();
		}		
	}
	
	@Override
	public void changeCurrentPrice(){
			
		if(this.previousPriceField !=null && this.previousLineItem !=null){
			changePreviousPrice();
			return;
		}
			
		String price=this.priceDecimal.format(this.currentLineItem.price);
		String priceFromScreen=this.currentPriceField.getText().toString();
		//Do not make the calculation if there has been no change
		if(price.equals(priceFromScreen)){
			this.currentPriceField.setText(this.priceDecimal.format(this.currentLineItem.price));
			this.currentPriceField.invalidate();
			return;
		}
			
		String newCompReason = currentLineItem.compReason;
		
		//Comped lines or users without price access need a manager override
		if(!newCompReason.isEmpty()||(!program.hasAccess(524288L))){
			this.previousLineItem=this.currentLineItem;
			this.previousPriceField=this.currentPriceField;
			this.program.setManagerOverrideAction(9);
			return;
		}
		
		double newPrice=0, oldPrice=0;
		
		try{
			RegionalDecimalFormat dec=new RegionalDecimalFormat("#.##");
			newPrice=dec.convertRegionalTextToDecimal(dec, this.currentPriceField.getText().toString());
		}catch(NumberFormatException nfex){
			// Text that cannot be parsed keeps the old price, which then goes to the reformat
			// branch below.
			newPrice=this.currentLineItem.price;
		}

		oldPrice=this.currentLineItem.price;
		newPrice=program.checkPriceLimit(newPrice, oldPrice);
		if(newPrice!=this.currentLineItem.price){
			String temp="";
			temp=currentLineItem.toXml();
			this.currentLineItem=new LineItem(temp);
			this.currentLineItem.price=newPrice;
			this.currentLineItem.total=this.currentLineItem.price*this.currentLineItem.quantity;
			this.currentLineItem.changed=new java.util.Date().getTime();
			// A line whose original price is 0 is tagged ZEROPRICED instead of with the user's id.
			if(this.currentLineItem.originalPrice==0){
				this.currentLineItem.priceChangedBy="ZEROPRICED";
			}else{
				this.currentLineItem.priceChangedBy=program.getCurrentUser().id;
			}
			this.program.updateCurrentOrderLineItem(this.currentLineItem);
		}else{
			this.currentPriceField.setText(this.priceDecimal.format(this.currentLineItem.price));
			this.currentPriceField.invalidate();
		}
	}
	
	/**
	 * Applies a parked price edit, normally after the override was requested. It parses with
	 * Double.parseDouble, and text it cannot parse keeps the old price. If access is still missing
	 * it asks for override 9 again and keeps the edit parked. On success it changes
	 * previousLineItem in place, notifies the program and clears the parked pair.
	 */
	private void changePreviousPrice(){
		String price=this.priceDecimal.format(this.previousLineItem.price);
		String priceFromScreen=this.previousPriceField.getText().toString();
		//Do not make the calculation if there is no actual change
		if(price.equals(priceFromScreen)){
			resetPreviousPrice();
			return;
		}
		//Comped lines or users without price access need a manager override
		String newCompReason = previousLineItem.compReason;
		
		if(!newCompReason.isEmpty()||(!program.hasAccess(524288L))){
			program.setManagerOverrideAction(9);
			return;
		}
		
		double newPrice=0;		
		try{
			newPrice=Double.parseDouble(this.previousPriceField.getText().toString());
		}catch(NumberFormatException nfex){
			newPrice=this.previousLineItem.price;
		}
		newPrice=program.checkPriceLimit(newPrice, this.currentLineItem.price);

		if(newPrice!=this.previousLineItem.price){
			this.previousLineItem.price=newPrice;
			this.previousLineItem.total=this.previousLineItem.price*this.previousLineItem.quantity;
			this.previousLineItem.priceChangedBy=program.getCurrentUser().id;
			this.previousLineItem.changed=new java.util.Date().getTime();
			program.updateCurrentOrderLineItem(this.previousLineItem);
			program.orderChanged();
			this.previousLineItem=null;
			this.previousPriceField=null;
		}else{
			resetPreviousPrice();
		}
		
	}
	
	/**
	 * Puts the parked line's stored price back in its field, re-selects the field if it still has
	 * focus so the user can retype, and clears the parked pair.
	 */
	public void resetPreviousPrice(){
		if(this.previousPriceField !=null && this.previousLineItem !=null){
			this.previousPriceField.setText(this.priceDecimal.format(this.previousLineItem.price));
			this.previousPriceField.invalidate();
			
			if(this.previousPriceField.hasFocus()){
				this.previousPriceField.setCanFocus(true);
				this.previousPriceField.requestFocus();
				this.previousPriceField.selectAll();
			}
			
			this.previousPriceField=null;
			this.previousLineItem=null;			
		}
	}

	@Override
	public void setTax() {
		
		
	}
	
	@Override
	public void setTotalViewHeight(int height) {
		
	}
	
	/**
	 * Orders LineItem objects by their sort field, ascending. For example, sort 3 against 5 gives
	 * -1. Any pair that is not two LineItems compares as equal.
	 */
	class SeatSort implements Comparator 
	{
		public int compare(Object arg0, Object arg1) {
			Class type=null;
			int r=0;
			type=arg0.getClass();
			if(type==LineItem.class && arg1.getClass()==LineItem.class){
				if(((LineItem)arg0).sort>((LineItem)arg1).sort){
					r=1;
				}
				if(((LineItem)arg0).sort<((LineItem)arg1).sort){
					r=-1;
				}
			}
			return r;
		}
		
	}
	

	/**
	 * Walks the rows from the bottom up and lets each row's price, total and quantity cells take
	 * focus again; children that are not rows are skipped.
	 */
	class FocusTask extends TimerTask{

		@Override
		public void run() {
			View child;
			
			int k=0,r=layout.getChildCount();
			for(k=r-1;k>-1;k--){
				child=layout.getChildAt(k);
				if(child.getClass()==LineItemView.class){
					((LineItemView)child).setFieldsFocusable();
				}
			}
			
		}
		
	}


}
