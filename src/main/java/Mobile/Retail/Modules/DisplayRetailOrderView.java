package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.POS.R;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class DisplayRetailOrderView implements DisplayOrderViewBase, TabBarEnabled {
	
	/**
	 * Message code handled by messageHandler, which scrolls the list to its last row after a short
	 * delay.
	 */
	public static final int MSG_SCROLL_TO_BOTTOM = 1;
	
	/**
	 * Scroll container whose only child is layout; created once in showCurrentOrder, then reused
	 * and emptied on each rebuild.
	 */
	ScrollView vertical = null;
	/**
	 * Root frame, attached full screen to the activity content in initialize; it is made invisible
	 * when hide is set and the list is clicked.
	 */
	FrameLayout main = null;
	/**
	 * Vertical list holding one view per order row, choice and serial-number line;
	 * showCurrentOrder clears and refills it.
	 */
	LinearLayout layout = null;
	/**
	 * Vertical column stacking the heading above vertical; it sits inside main at viewLeft/viewTop
	 * with size viewWide by viewHigh.
	 */
	LinearLayout mainPanel = null;
	/**
	 * Tab title from the settings; when non-empty the view registers with the tab bar and each
	 * rebuild brings main to the front.
	 */
	String tabName = "";
	Timer timer = null;
	
	/**
	 * Column switches from ShowItemId and ShowOriginalPrice; they change both the column widths
	 * and which heading and row cells are added.
	 */
	boolean showCode = true;
	boolean showOriginalPrice = false;	

	/**
	 * Placement and size as whole percentages of the screen, read from the Top, Left, Width and
	 * Height settings.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel placement derived from the percentages in showCurrentOrder; viewWide - 10 is the width
	 * every row is laid out at.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	/**
	 * Base pixel widths of the row columns, shared by HeadingView and LineItemView so that
	 * headings line up with row cells.
	 */
	int plusMinusWide = 0;
	int quantityWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int originalPriceWide = 0;
	int priceWide = 0;
	int discountWide = 0;
	int taxWide = 0;
	int totalWide = 0;
	int removeWide = 0;	
	
	/**
	 * Set to false only by an Orientation setting of Landscape; showCurrentOrder uses it to choose
	 * the screen orientation and screen size.
	 */
	boolean portrait = true;
	int fontSize = 20;	
	float smallFontSize = 12.0f;
	Typeface typeface = null;
	FooterView footer = null;
	/**
	 * Alternating shade toggle, reset to false at the start of each rebuild and flipped after each
	 * row and choice line.
	 */
	boolean even = false;
	/**
	 * Logo drawable, loaded from external storage on the first rebuild and kept afterwards.
	 */
	BitmapDrawable logo = null;
	/**
	 * Non-null only while the logo fills the list; addLine removes it and puts the heading in its
	 * place.
	 */
	LinearLayout logoPanel = null;
	boolean shortClickEdit = false;
	/**
	 * Background color int from the BackgroundColor setting; 0 (transparent) when unset.
	 */
	int background = 0;

	boolean useSeats = false;
	/**
	 * Insert positions per seat, 100 slots indexed by sort + 1 and reallocated as all zeros on
	 * each rebuild; in addLine a slot value of -1 appends, and any other value is the child index
	 * to insert at.
	 */
	int[] seatHeaders = null;
	/**
	 * When true, a click on the list, the scroll area or a choice line hides the whole view
	 * through the program.
	 */
	boolean hide = false;
	
	/**
	 * Running total of (originalPrice - price) * quantity over the rows, recomputed by
	 * addLineItems; for example an original price of 10, a price of 8 and a quantity of 3 add 6.
	 */
	double savings = 0.0;
	/**
	 * Pending line built by setPrice/setQuantity before it is part of the order; it shows as an
	 * extra last row until addLine, the remove button or clearTempLine drops it.
	 */
	LineItem tempLine = null;
	HeadingView headingView = null;

	/**
	 * Formatters built at the end of initialize from the three pattern strings below; every row
	 * uses them to show and compare values.
	 */
	DecimalFormat totalDecimal =  null;
	DecimalFormat priceDecimal =  null;
	DecimalFormat quantityDecimal = null;
	/**
	 * Patterns with a positive;negative part; a PriceDecimals, QuantityDecimals or TotalDecimals
	 * value of 0 to 4 picks the number of places, and any other value keeps the pattern already
	 * set, so "3" formats 1.5 as 1.500.
	 */
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";
	
	double previousPrice = 0.0;
	/**
	 * The row whose price field last gained focus or got Enter; changeCurrentPrice and
	 * discountPctSelected work on this pair.
	 */
	LineItem currentLineItem = null;
	MyEditText currentPriceField = null;
	/**
	 * Description field last touched; editItemDescription refocuses it.
	 */
	MyEditText currentDescriptionField = null;
	
	/**
	 * Price field that lost focus, or that is waiting on a manager override; while both members
	 * are set, changeCurrentPrice handles this pair instead of the current one.
	 */
	LineItem previousLineItem = null;
	MyEditText previousPriceField = null;
	
	/**
	 * Created in initialize, so scrollToBottom must not run before initialize.
	 */
	Handler messageHandler = null;
	AccuPOS program;
	
    /**
     * Only stores the program; initialize must be called before any view exists.
     */
    public DisplayRetailOrderView(AccuPOS program) {
    		this.program = program;
    }

	/**
	 * Fixed type string that identifies this view kind to the caller.
	 */
	public String getType() {
		return "OrderView";
	}
	public void setTotalViewHeight(int height) {
	}
	/**
	 * Creates the pending line on first use, stamped with the current time in milliseconds, sets
	 * its price, then rebuilds so that the pending row shows.
	 */
	public void setPrice(double price) {
		if (tempLine == null){
			tempLine = new LineItem();
			Date dt = new Date();
			tempLine.created = dt.getTime();
		}
		tempLine.price = price;
		showCurrentOrder();
	}
	/**
	 * Same as setPrice but sets the quantity and records the current user's id in changedQuantity.
	 */
	public void setQuantity(double quantity) {
		if (tempLine == null){
			tempLine = new LineItem();
			Date dt = new Date();
			tempLine.created = dt.getTime();
		}
		tempLine.quantity = quantity;
		tempLine.changedQuantity = this.program.getCurrentUser().id;
		showCurrentOrder();
	}
	public void setTax() {
	}
	/**
	 * Appends a single row without rebuilding the list; voided lines marked doNotPrint are
	 * skipped, the same rule addLineItems applies.
	 */
	public void addLine(LineItem lineItemView) {
		if (lineItemView.doNotPrint && lineItemView.status.equals("V")) {
			return;
		}
		this.program.takeFocus();
		// Width viewWide - 10 and height WRAP_CONTENT (-2), matching the params that addLineItems
		// uses for rows.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(viewWide - 10, -2);
		params1.rightMargin = 0;
		params1.leftMargin = 0;
		
		// When the logo is showing, the scroll view is taken out and put back after the heading,
		// so the heading ends up above the list and the logo is gone.
		if (logoPanel != null) { 	
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -1, 1.0f);
			mainPanel.removeView(vertical);
			layout.removeView(logoPanel); 
			logoPanel = null;
			
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(viewWide - 10, -2, 0.1f);
			params3.gravity = Gravity.TOP;
			params3.setMargins(0, 0, 5, 5);       			
			// The heading is added only when the panel is empty after removing the scroll view,
			// which prevents a second heading.
			if (mainPanel.getChildCount() == 0) {
				headingView = new HeadingView(this.program.getContext());
				mainPanel.addView(headingView, params3);
			}
			mainPanel.addView(vertical, params2);
		}
		
		// Passing false keeps the row's fields focusable and editable.
		LineItemView view = new LineItemView(this.program, lineItemView, false);
		view.even = even;
		even = !even;
		view.setColor();
			
		if (useSeats) {
			if (seatHeaders != null) {
				// The slot is sort + 1, so a sort of -1 maps to slot 0; sort must stay within -1
				// to 98 to index the 100-slot array.
				int headerPosition = seatHeaders[lineItemView.sort + 1];
				if (headerPosition == -1) {
					layout.addView(view, params1);
					scrollToBottom();
				} else {
					// Read before the insert, so this is the view that was at that index and is
					// pushed down one place by the new row.
					View selectedSeat = layout.getChildAt(headerPosition);
					layout.addView(view, headerPosition, params1);
					if (selectedSeat == null) {
						scrollToBottom();
					} else {
						Rect rect = new Rect(selectedSeat.getLeft(), selectedSeat.getBottom(), selectedSeat.getWidth(), selectedSeat.getHeight());
						// Scrolls so that the shifted view is in sight; immediate set to true
						// scrolls without animation.
						vertical.requestChildRectangleOnScreen(selectedSeat, rect, true);
					}
					// Later seats whose positive positions lie after the insert point move down by
					// one; the loop starts at the slot just used, so with sort 2 and
					// seatHeaders[3] = 5 the row goes in at 5 and slot 3 becomes 6, and the next
					// row for that seat lands after it.
					for (int ii = lineItemView.sort + 1; ii < 100; ++ii) {
						int position = seatHeaders[ii];
						if (position > 0){
							++position;
							seatHeaders[ii] = position;
						}
					}
				}
			} else {		
				layout.addView(view, params1);
				scrollToBottom();
			}
		} else {			
			layout.addView(view, params1);
			scrollToBottom();
		}
		
		// The list background is reapplied after every append.
		layout.setBackgroundColor(background);
		layout.requestLayout();
				
		// The appended line has replaced the pending row, so the pending line is dropped and the
		// list rebuilt to remove its row.
		if (tempLine != null) {
			tempLine = null;
			showCurrentOrder();
		}			
		// tell the program that the order view changed
		this.program.getMessageHandler().sendEmptyMessage(21);
	}	
	/**
	 * Unselects every row and recolors it; each row keeps its own even flag, and the loop only
	 * recounts the shared toggle over LineItemView children (exact class match) so that later
	 * appends continue the alternation.
	 */
	public void clearHighlights() {
		even = false;
		int childCount = this.layout.getChildCount();
		for (int i = 0; i < childCount; i++){
			View view = layout.getChildAt(i);
			if (view.getClass() == LineItemView.class){
				LineItemView liv = (LineItemView)view;						
				liv.selected = false;
				liv.setColor();
				even = !even;
			}
		}
	}
	/**
	 * Drops the pending line without a rebuild; its row stays visible until the next
	 * showCurrentOrder.
	 */
	public void clearTempLine() {
		tempLine = null;
	}
	/**
	 * Timer task that lets the price, total and quantity fields of every row take focus again.
	 */
	class FocusTask extends TimerTask {
		@Override
		public void run() {
			int childCount = layout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = layout.getChildAt(i);
				if (view.getClass() == LineItemView.class) {
					LineItemView liv = (LineItemView) view;
					liv.setFieldsFocusable();
				}
			}
		}
	}
	
	/**
	 * Orders LineItems ascending by sort; a pair where either object is not exactly a LineItem
	 * compares equal.
	 */
	class SeatSort implements Comparator {
		public int compare (Object o1, Object o2) {
			int result = 0;
			if (o1.getClass() == LineItem.class && o2.getClass() == LineItem.class){
				LineItem ll = (LineItem)o1;
				LineItem rr = (LineItem)o2;
				if (ll.sort > rr.sort)
					result = 1;
				if (ll.sort < rr.sort)
					result = -1;				
			}
			return result;
		}
	}
	
	/**
	 * Appends rows for the order lines plus the pending line; the caller must have emptied layout,
	 * and an order or a pending line must exist, since with neither lineItems stays null.
	 */
	public void addLineItems() {
		Vector<LineItem> lineItems = null;
		savings = 0.0;
		if (this.program.currentOrder != null) {
			// Copying into a new Vector lets the pending line be appended without changing the
			// order's own list.
			lineItems = new Vector<LineItem>(this.program.currentOrder.lineItems);
		}
		if (tempLine != null) {
			if (lineItems == null)
				lineItems = new Vector<LineItem>();
			lineItems.add(tempLine);
		}
		int count = lineItems.size();		

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(viewWide - 10, -2);
		params1.rightMargin = 0;
		params1.leftMargin = 0;
		params1.topMargin = 0;
		params1.bottomMargin = 0;		
		for (int i = 0; i < count; i++){			
			LineItem lineItemView = (LineItem) lineItems.get(i);			
			// Savings count every line, including those skipped for display below.
			savings += ((lineItemView.originalPrice - lineItemView.price) * lineItemView.quantity);
            // Shows a line unless it is both doNotPrint and has status "V".
            if (!lineItemView.doNotPrint || (lineItemView.doNotPrint && !lineItemView.status.equals("V"))) {
	            LineItemView view = new LineItemView(this.program, lineItemView, false);
	            view.setPadding(0, 0, 0, 0);
	            view.even = even;
	
	            // Identity comparison with the program's current line decides the yellow
	            // highlight.
	            if (lineItemView == this.program.getCurrentLine()) {
	                ((LineItemView) view).selected = true;
	            }
	
	            even = !even;
	            view.setColor();
	            this.layout.addView(view, params1);
	
	            // Each choice becomes an indented line that continues the shade alternation and
	            // can hide the view on click.
	            if (lineItemView.choices != null) {
	                int choiceCount = lineItemView.choices.size();
	
	                for (int j = 0; j < choiceCount; j++) {
	                    LineChoice lc = (LineChoice) lineItemView.choices.get(j);
	                    ChoiceView cv = new ChoiceView(this.program, lineItemView, lc);
	                    cv.even = even;
	                    even = !even;
	                    cv.setColor();
	                    cv.setText("    " + lc.text, fontSize, typeface, Color.BLACK);
	                    cv.setOnClickListener(new View.OnClickListener() {
	                        public void onClick(View v) {
	                            if (hide) {
	                                main.setVisibility(View.INVISIBLE);
	                                DisplayRetailOrderView.this.program.hideOrderView();
	                            }
	                        }
	                    });
	                    layout.addView(cv, params1);
	                }
	            }
	
	            // A line carrying a serial number gets an extra read-only line below it.
	            if (lineItemView.serialNumber != null && !lineItemView.serialNumber.isEmpty()) {
	                DisplayLineView dl = new DisplayLineView(this.program, lineItemView);
	                dl.setText(
	                        "    " + this.program.getLiteral("Serial") + " #: " + lineItemView.serialNumber, fontSize,
	                        typeface, Color.BLACK);
	                // even has already been flipped for the views above, so !even gives this line
	                // the same shade as the view directly above it and does not advance the
	                // toggle.
	                dl.even = !even;
	                dl.setColor();
	                dl.setPadding(0, 0, 0, 0);
	                this.layout.addView(dl, params1);
	            }
            }
		}
	}	
	/**
	 * Seat mode uses the same filling as the normal mode.
	 */
	public void addLineItemsSeats() {
		addLineItems();
	}
	/**
	 * Full rebuild: returns at once while the program is calculating, otherwise recomputes
	 * geometry and widths, rebuilds main and mainPanel, shows a logo or a heading, and refills the
	 * rows.
	 */
	public void showCurrentOrder() {		
		if (program.isCalculating)
			return;
		// Fresh all-zero seat positions on every rebuild.
		seatHeaders = new int[100];
		
	    if (logo == null) {
	    	String path = Environment.getExternalStorageDirectory().toString();
	    	logo = new BitmapDrawable(this.program.getResources(), path + "/AccuPOS/logo.png");
	    }
	    
	    if (program == null)
	    	return;
	    
	    if (portrait)
	    	program.setPortrait();
	    else
	    	program.setLandscape();
	    
	    if (layout != null){
	    	layout.removeAllViews();
	    }
	    
		program.takeFocus();
	    	    
	    even = false;		
		Order order = this.program.currentOrder;
		// Screen size for the current orientation, used to turn the percentage settings into
		// pixels.
		Point deviceScreenSize = this.program.getDeviceScreenSize(portrait, false);
		int screenWidth = deviceScreenSize.x;
		int screenHeight = deviceScreenSize.y;
		// Integer arithmetic truncates before Math.round sees the value; for example 33 percent of
		// 1366 is 45078 / 100 = 450.
		int viewPortWidth = Math.round(width * screenWidth / 100);
		int viewPortHeight = Math.round(height * screenHeight / 100);

		viewWide = Math.round(width * screenWidth / 100);
		viewHigh = Math.round(height * screenHeight / 100);
		viewTop = Math.round(top * screenHeight / 100);
		viewLeft = Math.round(left * screenWidth / 100);

		// Base column widths as shares of viewWide - 10; with the item code shown and no original
		// price they sum to the whole width, so 800 gives 20, 60, 136, 320, 80, 24, 40, 88 and 32.
		if (showCode) {
			plusMinusWide = (int) Math.round((viewWide - 10) * 0.025);
			// The quantity share includes the plus/minus button, so that button's width is
			// subtracted here.
			quantityWide = (int) Math.round((viewWide - 10) * 0.10) - plusMinusWide;
			itemWide = (int) Math.round((viewWide - 10) * 0.17);
			if (showOriginalPrice) {
				descriptionWide = (int) Math.round((viewWide -10) * 0.30);
				originalPriceWide = (int) Math.round((viewWide - 10) * 0.10);
				priceWide = (int) Math.round((viewWide - 10) * 0.10);
			} else {				
				descriptionWide = (int) Math.round((viewWide -10) * 0.40);
				originalPriceWide = 0;
				priceWide = (int) Math.round((viewWide - 10) * 0.10);
			}
			discountWide = (int) Math.round((viewWide - 10) * 0.03);
			taxWide = (int) Math.round((viewWide - 10) * 0.05);
			totalWide = (int) Math.round((viewWide - 10) * 0.11);
			removeWide = (int) Math.round((viewWide - 10) * 0.04);
		} else {
			// Without the item code, itemWide is still computed but no item column is added, and
			// the other shares sum to 99 percent.
			plusMinusWide = (int) Math.round((viewWide - 10) * 0.025);
			quantityWide = (int) Math.round((viewWide - 10) * 0.15) - plusMinusWide;
			itemWide = (int) Math.round((viewWide - 10) * 0.17);
			if (showOriginalPrice) {
				descriptionWide = (int) Math.round((viewWide -10) * 0.34);
				originalPriceWide = (int) Math.round((viewWide - 10) * 0.10);
				priceWide = (int) Math.round((viewWide - 10) * 0.12);
			} else {				
				descriptionWide = (int) Math.round((viewWide -10) * 0.44);
				originalPriceWide = 0;
				priceWide = (int) Math.round((viewWide - 10) * 0.12);
			}
			discountWide = (int) Math.round((viewWide - 10) * 0.03);
			taxWide = (int) Math.round((viewWide - 10) * 0.06);
			totalWide = (int) Math.round((viewWide - 10) * 0.13);
			removeWide = (int) Math.round((viewWide - 10) * 0.06);		
		}	

		// Params for layout inside the scroll view: full view width and parent height.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(viewWide - 10, -2);
		params1.rightMargin = 0;
		params1.leftMargin = 0;

		// The scroll view is created once with the hide-on-click listener and afterwards only
		// emptied.
		if (this.vertical != null) {
			vertical.removeAllViews();
		} else {
			vertical = new ScrollView(this.program);
			vertical.setBackgroundColor(background);
			vertical.setFocusable(false);
			vertical.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (hide){
						main.setVisibility(View.INVISIBLE);
						DisplayRetailOrderView.this.program.hideOrderView();
					}
				}
			});
		}

		vertical.setBackgroundColor(background);

		// Both containers are emptied before mainPanel is put back at its computed margins.
		main.removeAllViews();
		mainPanel.removeAllViews();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;		

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -1, 1.0f);

		main.addView(mainPanel, params);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(viewWide - 10, -2, 0.1f);
		params3.gravity = Gravity.TOP;
		params3.setMargins(0, 0, 5, 5);

		int count = 0;
		if (order != null) {
			if (order.lineItems != null) {
				count = order.lineItems.size();
			}
		}

		// The logo shows only when there is no order and no pending line; otherwise the heading
		// goes above the list.
		if (order == null && logo != null && tempLine == null) {
			int logoWidth = logo.getIntrinsicWidth();
			int logoHeight = logo.getIntrinsicHeight();

			float widthRatio = (float) viewWide / logoWidth;
			float heightRatio = (float) viewHigh / logoHeight;
			// The smaller ratio fits the logo inside the view; a 400x200 logo in an 800x600 view
			// gives ratios 2.0 and 3.0, so 2.0 is used.
			float scaleRatio = Math.min(widthRatio, heightRatio);
			
			logoPanel = new LinearLayout(this.program.getContext());
			ImageView image = new ImageView(this.program.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			double wide = logoWidth * scaleRatio;
			double high = logoHeight * scaleRatio;
			
			// The logo is then drawn at 80 percent of the fitted size with a top margin of half of
			// 1 percent of its height, so the example becomes 640x320 with a 2 pixel margin.
			int newHigh = (int) Math.round(high * 0.01);									
			logoWidth = (int) Math.round(wide * 0.80);
			logoHeight = (int) Math.round(high * 0.80);
			
			LinearLayout.LayoutParams logoParams  = new LinearLayout.LayoutParams(logoWidth, logoHeight);
			logoParams.setMargins(0, newHigh / 2, 0, 0);
			logoParams.gravity = Gravity.CENTER;
			logoParams.weight = 10.05f;
			image.setImageDrawable(logo);
			logoPanel.addView(image, logoParams);

			LinearLayout.LayoutParams logoPanelParams = new LinearLayout.LayoutParams(viewWide, viewHigh);

			// The logo goes into the scroll list itself, and addLine later removes it from there.
			layout.addView(logoPanel, logoPanelParams);
		} else {			
			mainPanel.addView(new HeadingView(this.program.getContext()), params3);
		}

		mainPanel.addView(vertical, params2);

		// Rows are added only when the order has a line list or a pending line exists.
		if ((order != null && order.lineItems != null) || tempLine != null) {
			if (useSeats) {
				addLineItemsSeats();
			} else {
				addLineItems();
			}			
		}
		
		// Reinstalled on every rebuild; when the list gains focus this view becomes the active
		// tab.
		this.layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					gotFocus();
				}
			}			
		});

		layout.requestLayout();
		frameParams.setMargins(0, 0, 0, 0);
		layout.setPadding(0, 0, 0, 0);				
		// layout is added to the scroll view last, after its rows, and fill-viewport stretches it
		// to the scroll height so its background covers the area.
		vertical.addView(layout, frameParams);				
		vertical.setFillViewport(true);		
		
		if (tabName != null && tabName.length() > 0) {
			main.bringToFront();
		}

		this.program.takeFocus();
		
	}	
		
	public void gotFocus() {
		program.setTabActive(this);
	}
	
	/**
	 * Posts only when the list has children; the handler then scrolls after a delay so that the
	 * new row has been laid out.
	 */
	public void scrollToBottom() {
		if (layout != null && layout.getChildCount() > 0) {
			messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);				
		}					
	}
		
	/**
	 * Builds the containers and scroll handler, reads the settings table, attaches main to the
	 * activity, and ends with a rebuild; the settings, formatters and attachment happen only when
	 * info is non-null.
	 */
	public void initialize(Hashtable info) {		
		main = new FrameLayout(this.program);
		
		layout = new LinearLayout(this.program);
		mainPanel = new LinearLayout(this.program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// The Handler is bound to the looper of the thread that calls initialize.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
		
				if (message.what == MSG_SCROLL_TO_BOTTOM) {			
					if (vertical != null && vertical.getChildCount() > 0) {
						vertical.postDelayed(
								new Runnable() {
									public void run() {
										// The 100 ms delay lets the new row be measured; diff is
										// the bottom of the last child plus padding minus the
										// current visible bottom, so a bottom at 1500 with scrollY
										// 600 and height 800 scrolls down by 100.
										View bottomView = vertical.getChildAt(vertical.getChildCount() - 1);
										int diff = (bottomView.getBottom() + vertical.getPaddingBottom())
										- (vertical.getScrollY() + vertical.getHeight());
										vertical.smoothScrollBy(0, diff);
									}
								}, 100L
						);
					}
				}
			}
		};
		
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hide){
					main.setVisibility(View.INVISIBLE);
					DisplayRetailOrderView.this.program.hideOrderView();					
				}
			}
		});
		
		// The four placement values and FontSize are parsed without a catch, so a non-numeric
		// value throws NumberFormatException out of initialize.
		if (info != null) {
			String val = (String)info.get("Top");
			if (val != null && val.length() > 0) {
				top = Integer.parseInt(val);
			}
			val = (String)info.get("Left");
			if (val != null && val.length() > 0) {
				left = Integer.parseInt(val);
			}
			val = (String)info.get("Width");
			if (val != null && val.length() > 0) {
				width = Integer.parseInt(val);
			}
			val = (String)info.get("Height");
			if (val != null && val.length() > 0) {
				height = Integer.parseInt(val);
			}
			val = (String)info.get("FontSize");
			if (val != null && val.length() > 0) {
				fontSize = Integer.parseInt(val);
			}
			val = (String)info.get("Orientation");
			// Only "Landscape", in any case, switches off portrait; any other value keeps
			// portrait.
			if (val != null && val.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}
			val = (String)info.get("BackgroundColor");
			if (val != null && val.length() > 0) {
				// Color.parseColor accepts forms such as "#RRGGBB" or a color name; an unparsable
				// value throws and the background falls back to transparent.
				try {
					background = Color.parseColor(val);
					layout.setBackgroundColor(Color.parseColor(val));
					mainPanel.setBackgroundColor(Color.parseColor(val));
				} catch (Exception e) {
					background = Color.TRANSPARENT;
					layout.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			val = (String)info.get("ShortClickEdit");
			// Each flag turns on only for "true" in any case; other values leave it off.
			if (val != null && val.length() > 0 && val.equalsIgnoreCase("true")) {
				shortClickEdit = true;
			}
			val = (String)info.get("Hide");
			if (val != null && val.length() > 0 && val.equalsIgnoreCase("true")) {
				hide = true;
			}
			val = (String)info.get("Seats");
			if (val != null && val.length() > 0 && val.equalsIgnoreCase("true")) {
				useSeats = true;
			}
			val = (String)info.get("FontName");
			// Underscores in the font name become spaces; without a name the built-in Arial family
			// spec is used.
			if (val != null && val.length() > 0) {
				val = val.replaceAll("_", " ");
			} else {
				val = "android:arial";
			}
			String style = (String)info.get("FontStyle");
			String size = (String)info.get("FontLargeSize");
			// FontLargeSize is read after FontSize and so wins when both are present; a
			// non-numeric value resets it to 20.
			if (size != null && size.length() > 0) {
				try {
					fontSize = Integer.parseInt(size);
				} catch (NumberFormatException e) {
					fontSize = 20;  // default it
				}
			}
			size = (String)info.get("FontSmallSize");
			if (size != null && size.length() > 0) {
				try {
					smallFontSize = Integer.parseInt(size);
				} catch (NumberFormatException e) {
					smallFontSize = 12.0f;  // default it
				}
			}				
			// Only exact style names in any case match; null or anything else gives a normal
			// style.
			int fontStyle = Typeface.NORMAL;
			if (style == null)
				style = "Plain";
			if (style.compareToIgnoreCase("BOLD") == 0) {
				fontStyle = Typeface.BOLD;
			}
			if (style.compareToIgnoreCase("ITALIC") == 0) {
				fontStyle = Typeface.ITALIC;
			}
			if (style.compareToIgnoreCase("BOLDITALIC") == 0) {
				fontStyle = Typeface.BOLD_ITALIC;
			}
			if (val.toLowerCase().contains("android:")) {
				// substring(8) drops the eight-character "android:" prefix, so "android:serif"
				// asks for the serif family.
				typeface = Typeface.create(val.substring(8), fontStyle);
			} else {
				// Other names load a lowercase asset file, so "My_Font" becomes "my font.ttf"; if
				// loading fails a toast is shown and typeface stays null, giving the default font.
				val += ".ttf";
				try {
					typeface = Typeface.createFromAsset(this.program.getAssets(), val.toLowerCase());
				} catch (Exception e){
					Toast.makeText(this.program, "Font " + val + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}				
			}
			tabName = (String)info.get("TabName");
			if (tabName != null && tabName.length() > 0) {
				this.program.addToTabBar(this, tabName);
			}
			
			val = (String)info.get("PriceDecimals");
        	if (val != null){
        		if (val.equalsIgnoreCase("0"))
        			priceFormat = "####0;-####0";
        		if (val.equalsIgnoreCase("1"))
        			priceFormat = "####0.0;-####0.0";
        		if (val.equalsIgnoreCase("2"))
        			priceFormat = "####0.00;-####0.00";
        		if (val.equalsIgnoreCase("3"))
        			priceFormat = "####0.000;-####0.000";
        		if (val.equalsIgnoreCase("4"))
        			priceFormat = "####0.0000;-####0.0000";
        	}
        	val = (String)info.get("QuantityDecimals");
        	if (val != null){        		
        		if (val.equalsIgnoreCase("0"))
        			quantityFormat = "####0;-####0";
        		if (val.equalsIgnoreCase("1"))
        			quantityFormat = "####0.0;-####0.0";
        		if (val.equalsIgnoreCase("2"))
        			quantityFormat = "####0.00;-####0.00";
        		if (val.equalsIgnoreCase("3"))
        			quantityFormat = "####0.000;-####0.000";
        		if (val.equalsIgnoreCase("4"))
        			quantityFormat = "####0.0000;-####0.0000";
        	}
        	val = (String)info.get("TotalDecimals");
        	if (val != null){        		
        		if (val.equalsIgnoreCase("0"))
        			totalFormat = "####0;-####0";
        		if (val.equalsIgnoreCase("1"))
        			totalFormat = "####0.0;-####0.0";
        		if (val.equalsIgnoreCase("2"))
        			totalFormat = "####0.00;-####0.00";
        		if (val.equalsIgnoreCase("3"))
        			totalFormat = "####0.000;-####0.000";
        		if (val.equalsIgnoreCase("4"))
        			totalFormat = "####0.0000;-####0.0000";
        	}        	        	
			
			// Any non-empty value sets the switch, true only for "True" in any case; an empty or
			// missing value keeps the default.
			val = (String) info.get("ShowItemId");
			if (val != null && !val.isEmpty())
				showCode = val.equalsIgnoreCase("True");
			
			val = (String) info.get("ShowOriginalPrice");
			if (val != null && !val.isEmpty())
				showOriginalPrice = val.equalsIgnoreCase("True");
			
			// Built after all three patterns are settled, since the rows format with these
			// objects.
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);

			this.program.addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		}			
		// The first rebuild runs with or without settings.
		showCurrentOrder();
	}

	/**
	 * Removes the choice through the program, then has the program redisplay the order.
	 */
	public void removeChoice(LineItem li, LineChoice lc) {
		program.removeChoice(li, lc);
		program.viewCurrentOrder();
	}
	
	/**
	 * Visibility is restored because hide may have made main invisible.
	 */
	public void bringToFront(){
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}

	/**
	 * When selected, shows the primary views and rebuilds; in both cases the soft keyboard is
	 * hidden from whatever view has focus.
	 */
	public void tabActivated(boolean selected) {
		if (selected) {
			this.program.showPrimaryViews();
			showCurrentOrder();
		}
		View view = program.getCurrentFocus();
		if (view != null){
			InputMethodManager manager = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void tabClicked() {
		program.showPrimaryViews();
	}

	/**
	 * A line for one choice of an order line, with a gray X cell that asks the program to remove
	 * that choice; setText adds child views, so it should be called once per instance.
	 */
	class ChoiceView extends LinearLayout {
		
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView xButton = null;
		
		public ChoiceView(Context context, LineItem lineItemView, LineChoice lc){
			super(context);
			description = new TextView(context);
			lineItem = lineItemView;
			choice = lc;
			xButton = new TextView(context);
			xButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0){
					program.askRemoveChoice(lineItem, choice);
				}				
			});			
		}
		public void setText(String text, int fontSize, Typeface typeface, int color){
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(-1, -1);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			params.weight = 1.5f;			
			addView(description, params);
			description.setText(text);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);
			
			int id = program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -1);
			params2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			params2.weight = 0.01f;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);
			addView(xButton, params2);
		}
		/**
		 * Even lines get light gray, the others white.
		 */
		public void setColor(){
			if (even)
				setBackgroundColor(0xFFCCCCCC);
			else{
				setBackgroundColor(Color.WHITE);
			}
		}
	}	

	/**
	 * A read-only text line tied to an order line, used here for serial numbers.
	 */
	class DisplayLineView extends LinearLayout {
		
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;
		
		public DisplayLineView(Context context, LineItem lineItemView) {
			super(context);
			textDisplay = new TextView(context);
			lineItem = lineItemView;
		}
		/**
		 * Adds the text view on each call, so it should be called once per instance.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int color) {
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(-2, -2);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			params.weight = 1.5f;
			params.setMargins(0, 0, 0, 0);
			addView(textDisplay, params);
			textDisplay.setText(text);
			textDisplay.setTypeface(typeface);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}
		public void setColor(){
			if (even)
				setBackgroundColor(0xFFCCCCCC);
			else{
				setBackgroundColor(Color.WHITE);
			}
		}
	}
	/**
	 * Refocuses the last touched description field and selects its text; the 100 ms post lets the
	 * focus unlock settle first, and nothing happens if no description was touched.
	 */
	public void editItemDescription() {
		if (currentDescriptionField != null) {
			currentDescriptionField.setCanFocus(true);
			currentDescriptionField.postDelayed(new Runnable() {			
				public void run() {
					currentDescriptionField.setIsEditing(true);
					currentDescriptionField.requestFocus();
					currentDescriptionField.selectAll();
				}			
			}, 100);
		}
	}
	/**
	 * Reopens the current price field for editing with its text selected; nothing happens without
	 * one.
	 */
	public void continueEditing() {
		if (currentPriceField != null){
			currentPriceField.setCanFocus(true);
			currentPriceField.requestFocus();
			currentPriceField.selectAll();
		}
	}
	/**
	 * Commits a typed price: a waiting previous pair is handled first and this call then returns,
	 * otherwise the field text is compared with the formatted stored price.
	 */
	public void changeCurrentPrice() {
		if (previousPriceField != null && previousLineItem != null) {
			changePreviousPrice();
			return;
		}
		
		// The comparison is textual, so with two places "4.5" differs from "4.50", is parsed as
		// 4.5, equals the stored price, and only has its text rewritten.
		String sPrice = priceDecimal.format(currentLineItem.price);
		String currentString = currentPriceField.getText().toString();
		
		if (!sPrice.equals(currentString)) {	
			// 524288L: price change access
			if (currentLineItem.compReason.isEmpty() && this.program.hasAccess(524288L)) {
				// Text that cannot be parsed falls back to the stored price, which leads to the
				// text being restored.
				double newPrice;
				try {
					RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
					newPrice = numberFormat.convertRegionalTextToDecimal(numberFormat,
							currentPriceField.getText().toString());
				} catch (NumberFormatException e) {
					newPrice = currentLineItem.price;
				}
				// The program may clamp the price; only a value different from the stored price is
				// applied, with total = price * quantity, so 5.00 at a quantity of 2 gives 10.00.
				double validatedPrice = this.program.checkPriceLimit(newPrice, currentLineItem.price);
				if (validatedPrice != currentLineItem.price) {
					currentLineItem.price = validatedPrice;
					currentLineItem.total = currentLineItem.price * currentLineItem.quantity;
					currentLineItem.priceChangedBy = this.program.getCurrentUser().id;
					this.program.setCurrentLine(currentLineItem);
					this.program.orderChanged();
				} else {
					currentPriceField.setText(priceDecimal.format(currentLineItem.price));
					currentPriceField.invalidate();
				}
			} else {
				// Without access, or for a comped line, the pair is kept as pending so that the
				// next changeCurrentPrice retries it after the override.
				previousLineItem = currentLineItem;
				previousPriceField = currentPriceField;
				// 9: manager override for the item price
				this.program.setManagerOverrideAction(9);
			}
		} else {
			currentPriceField.setText(priceDecimal.format(currentLineItem.price));
			currentPriceField.invalidate();
		}
	}
	/**
	 * Same commit as changeCurrentPrice for the pending pair; the pair is cleared after a change
	 * or a reset, but kept while an override is requested.
	 */
	private void changePreviousPrice() {
		String sPrice = priceDecimal.format(previousLineItem.price);
		String currentString = previousPriceField.getText().toString();
				
		if (!sPrice.equals(currentString)) {
			if (previousLineItem.compReason.isEmpty() && this.program.hasAccess(524288L)) {
				double newPrice;
				try {
					RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
					newPrice = numberFormat.convertRegionalTextToDecimal(numberFormat, previousPriceField.getText().toString());
				} catch (NumberFormatException e) {
					newPrice = previousLineItem.price;
				}
				double validatedPrice = this.program.checkPriceLimit(newPrice, previousLineItem.price);
				if (validatedPrice != previousLineItem.price) {
					previousLineItem.price = validatedPrice;
					previousLineItem.total = previousLineItem.price * previousLineItem.quantity;
					previousLineItem.priceChangedBy = this.program.getCurrentUser().id;
					this.program.orderChanged();
					previousLineItem = null;
					previousPriceField = null;
				} else {
					resetPreviousPrice();
				}
			} else {
				this.program.setManagerOverrideAction(9);
			}
		} else {
			resetPreviousPrice();
		}
	}
	
	/**
	 * Rewrites the pending field with its stored price, reselects it if it still has focus, and
	 * clears the pair; nothing happens unless both are set.
	 */
	public void resetPreviousPrice(){
		if (previousPriceField != null && previousLineItem != null){
			previousPriceField.setText(priceDecimal.format(previousLineItem.price));
			previousPriceField.invalidate();
			if (previousPriceField.hasFocus()) {
				previousPriceField.setCanFocus(true);
				previousPriceField.requestFocus();
				previousPriceField.selectAll();
			}
			previousPriceField = null;
			previousLineItem = null;			
		}
	}
	/**
	 * Reads the price field as a percent off and commits the reduced price; with price 20.00 and
	 * "15" typed, pct is 0.15 and the new price is 17.00.
	 */
	public void discountPctSelected(){
		double pct = 0.0;
		double newPrice = 0.0;
		
		String sPrice = priceDecimal.format(currentLineItem.price);
		String currentString = currentPriceField.getText().toString();
		
		// When the text still equals the stored price, newPrice stays 0, pct is 0, and the price
		// is left unchanged.
		if (!sPrice.equals(currentString)) {
			try {
				RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
				newPrice = numberFormat.convertRegionalTextToDecimal(numberFormat, currentPriceField.getText().toString());
			} catch (NumberFormatException e) {
				newPrice = currentLineItem.price;
			}
		}
		try {			
			pct = Double.valueOf(newPrice).doubleValue() / 100.0;
		} catch (Exception e) {			
		}
		
		// More than 100 percent is refused with a message and the old text is restored.
		if (pct > 1.0) {
			this.program.excessiveDiscountMessage();
			currentPriceField.setText(sPrice);
		} else {
			newPrice = currentLineItem.price - (currentLineItem.price * pct);
			currentPriceField.setText(priceDecimal.format(newPrice));
			// Clearing the pending pair makes changeCurrentPrice process this field rather than an
			// earlier one.
			previousPriceField = null;
			previousLineItem = null;
			changeCurrentPrice();
		}
	}
	
	/**
	 * A footer panel built once with the state at construction: a discount line, a
	 * server/table/seat line, and a button that saves the order or loads one.
	 */
	class FooterView extends LinearLayout {

		public FooterView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			int bar = DisplayRetailOrderView.this.program.getActivity().getResources().getIdentifier("fadebar", "drawable", DisplayRetailOrderView.this.program.getActivity().getPackageName());
			DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
			TextView txtView = new TextView(context);
			txtView.setTextColor(Color.GRAY);
			txtView.setTypeface(typeface);
			txtView.setTextSize(smallFontSize);
			txtView.setPadding(10, 2, 2, 2);
			if (DisplayRetailOrderView.this.program.currentOrder != null){
				txtView.setText(DisplayRetailOrderView.this.program.getLiteral("Discount:") + " " + decimal.format(program.currentOrder.discountAmount));
			}
			txtView.setGravity(Gravity.CENTER);
			txtView.setBackgroundResource(bar);
			
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);				
			params.weight = 1.0f;
			params.gravity = Gravity.TOP;
			// The discount line is added only when the discount is further than 0.0001 from zero.
			if (DisplayRetailOrderView.this.program.currentOrder != null && (program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001))
				addView(txtView, params);
			
			txtView = new TextView(context);
			txtView.setTextColor(Color.GRAY);
			txtView.setTypeface(typeface);
			txtView.setTextSize(smallFontSize);
			txtView.setPadding(10, 2, 2, 2);
			
			User cashier = DisplayRetailOrderView.this.program.getCurrentUser();
			String user = "";
			String server = "";
			if (DisplayRetailOrderView.this.program.currentOrder != null)
				user = DisplayRetailOrderView.this.program.currentOrder.user;
			// An empty order user, or no order at all, falls back to the signed-in cashier's id.
			if (user != null && user.length() == 0 && cashier != null)
				user = cashier.id;

			// The seat is shown only for a positive seat number; a missing table shows as NONE.
			if (DisplayRetailOrderView.this.program.seatNumber > 0)
				server = DisplayRetailOrderView.this.program.getLiteral("Seat:") + " " + DisplayRetailOrderView.this.program.seatNumber;
				
			String table = "";				
			if (DisplayRetailOrderView.this.program.currentOrder != null && DisplayRetailOrderView.this.program.currentOrder.table != null && DisplayRetailOrderView.this.program.currentOrder.table.length() != 0) {
				table = DisplayRetailOrderView.this.program.getLiteral("Table:") + " " + DisplayRetailOrderView.this.program.currentOrder.table + " "; 
			} else {
				table = DisplayRetailOrderView.this.program.getLiteral("Table:") + " NONE ";
			}
			txtView.setText(DisplayRetailOrderView.this.program.getLiteral("Server:") + " " + user + " " + table + server);
			txtView.setGravity(Gravity.CENTER);
			txtView.setBackgroundResource(bar);
			
			params.weight = 1.0f;
			params.gravity = Gravity.TOP;
			addView(txtView, params);
			
			Button button = new Button(context);							
			button.setBackgroundResource(DisplayRetailOrderView.this.program.getActivity().getResources().getIdentifier("darkbutton", "drawable", DisplayRetailOrderView.this.program.getActivity().getPackageName()));
			params.weight = 0.5f;
			setPadding(5, 5, 5, 5);
			button.setTypeface(typeface);					
			button.setTextSize(fontSize);
			if (DisplayRetailOrderView.this.program.currentOrder != null){
				button.setText(DisplayRetailOrderView.this.program.getLiteral("Save (and send)"));
			} else {
				button.setText(DisplayRetailOrderView.this.program.getLiteral("Load Order"));
			}
			button.setTextColor(Color.WHITE);
			addView(button, params);
			button.setFocusable(false);
			button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The button acts on whether an order exists at click time, which can differ
					// from its label.
					if (DisplayRetailOrderView.this.program.currentOrder != null){
						DisplayRetailOrderView.this.program.saveCurrentOrderWithId(false);
					} else {
						DisplayRetailOrderView.this.program.loadOrder();
					}
				}
			});
		}
	}
	
	/**
	 * Column titles laid out with the same widths, weights and order as LineItemView, so it must
	 * be built after showCurrentOrder has set the widths; blank cells hold the places of the
	 * plus/minus, discount and remove columns.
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
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;
		TextView discount = null;
		TextView plusMinus = null;
		
		public HeadingView(Context context){
			
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			
			descriptionPanel = new LinearLayout(DisplayRetailOrderView.this.program.getContext());

			itemCode = new TextView(context);
			itemCode.setText(DisplayRetailOrderView.this.program.getLiteral("Item"));
			itemCode.setTextColor(Color.BLACK);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER);
				
			description = new TextView(context);
			description.setText(DisplayRetailOrderView.this.program.getLiteral("Description"));
			description.setTextColor(Color.BLACK);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);

			price = new TextView(context);				
			price.setGravity(Gravity.RIGHT);
			price.setText(DisplayRetailOrderView.this.program.getLiteral("Price") + " ");
			price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();

			originalPrice = new TextView(context);
			originalPrice.setGravity(Gravity.RIGHT);
			originalPrice.setText(DisplayRetailOrderView.this.program.getLiteral("Orig. Price") + " ");
			originalPrice.setTextColor(Color.BLACK);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine();

			tax = new TextView(context);
			tax.setGravity(Gravity.CENTER);
			tax.setText(DisplayRetailOrderView.this.program.getLiteral("Tx") + "   ");
			tax.setTextColor(Color.BLACK);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setSingleLine();
			
			total = new TextView(context);				
			total.setGravity(Gravity.RIGHT);
			total.setText(DisplayRetailOrderView.this.program.getLiteral("Total") + " ");
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();

			quantityText = new TextView(DisplayRetailOrderView.this.program.getContext());
			quantityText.setText(DisplayRetailOrderView.this.program.getLiteral("Qty") + " ");
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor(Color.BLACK);
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TextUtils.TruncateAt.END);
			quantityText.setSingleLine(true);
			
			remove = new TextView(DisplayRetailOrderView.this.program.getContext());
			remove.setText(" ");
			discount = new TextView(DisplayRetailOrderView.this.program.getContext());
			discount.setText(" ");
			plusMinus = new TextView(DisplayRetailOrderView.this.program.getContext());
			plusMinus.setText(" ");
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWide, -2, 0.10f);
			params.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWide, -2, 1.00f);
			params2.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(descriptionWide, -2, 9.0f);
			params3.gravity = Gravity.CENTER;
			params3.setMargins(0, 0, 0, 0);
			
			// Square cell the size of the plus/minus column, as in the rows.
			LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide, 1.0f);
			params6.gravity = Gravity.CENTER;
			params6.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(quantityWide, -2, 1.00f);
			params5.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(priceWide, -2, 1.00f);
			params8.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(discountWide, discountWide, 1.0f);
			params9.gravity = Gravity.CENTER;
			params9.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(originalPriceWide, -2, 1.00f);
			params10.gravity = Gravity.CENTER;				

			LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(taxWide, -2, 1.00f);
			params11.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(viewWide -10, -1, 9.0f);
			params7.setMargins(0, 0, 0, 0);
			
			addView(descriptionPanel, params7);
			
			LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(removeWide, -2, 0.1f);
			params12.gravity = Gravity.CENTER;
			
			if (showCode) {
				descriptionPanel.addView(itemCode, params2);
			}
			descriptionPanel.addView(plusMinus, params6);
			descriptionPanel.addView(quantityText, params5);
			descriptionPanel.addView(description, params3);
			if (showOriginalPrice) {
				descriptionPanel.addView(originalPrice, params10);
			}
			descriptionPanel.addView(price, params8);
			descriptionPanel.addView(discount, params9);
			descriptionPanel.addView(tax, params11);
			descriptionPanel.addView(total, params);
			descriptionPanel.addView(remove, params12);			
				
			// the heading swallows all touches
			descriptionPanel.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}				
			});
					
			setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
		}		
	}

	/**
	 * One editable order row; read set to true makes its fields unfocusable, and a line whose
	 * master item the program reports as a bundle is drawn in blue with an indented description.
	 */
	class LineItemView extends LinearLayout {
		TextView itemCode = null;
		MyEditText description = null;
		MyEditText total = null;
		MyEditText price = null;
		TextView originalPrice = null;
		Button discountBtn = null;
		Button plusMinusBtn = null;
		CheckBox tax = null;
		MyEditText quantityEdit = null;
		ImageView remove = null;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;

		public final LineItem lineItem;
		
		public LineItemView(Context context, LineItem lineItemView, boolean read) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			
			descriptionPanel = new LinearLayout(DisplayRetailOrderView.this.program.getContext());
			lineItem = lineItemView;

			if (lineItemView != null){
				if (lineItemView.masterItem > 0){
					if (DisplayRetailOrderView.this.program.masterIsBundle(lineItemView.masterItem))
						isGroupItem = true;
				}
			}
				
			int fontColor = Color.BLACK;
			if (isGroupItem)
				fontColor = Color.BLUE;
			
			itemCode = new TextView(context);
			itemCode.setText(lineItemView.itemId);
			itemCode.setTextColor(fontColor);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			description = new MyEditText(context);
			description.setText(lineItemView.itemDescription);
			description.setTextColor(fontColor);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);

			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setInputType(InputType.TYPE_CLASS_TEXT);
			description.setImeOptions(EditorInfo.IME_ACTION_DONE);
			description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			// use the black text cursor
			try {
				// A private TextView field is set by reflection; if it is missing or inaccessible
				// the exception is ignored and the default cursor stays.
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(description, R.drawable.blackcursor);
			} catch (Exception e) {
			}

			// Returns true in every case, so the field's own touch handling never runs: reopened
			// orders need access, comped and gift-card lines are blocked, and the first tap
			// focuses and selects while a later tap shows the keyboard.
			description.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event){
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						// 137438953472L: editing a reopened order
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return true;
					}
					if (!lineItem.compReason.isEmpty() || lineItem.isGiftCard) {
						return true;
					}
					currentDescriptionField = description;
					description.setCanFocus(true);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!currentDescriptionField.isEditing()){
							// 1099511627776L: editing the item description
							if (!DisplayRetailOrderView.this.program.hasAccess(1099511627776L, true, true)) {
								// 11: manager override for the description
								DisplayRetailOrderView.this.program.setManagerOverrideAction(11);
								return true;
							}
						}
						if (!v.hasFocus()){
							description.requestFocus();
							description.selectAll();
						} else {
							InputMethodManager manager = (InputMethodManager)DisplayRetailOrderView.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							manager.showSoftInput(description, 0);
							int selEnd = description.getSelectionEnd();
							int selStart = description.getSelectionStart();							
							// A full selection collapses to a caret at the end, so the second tap
							// starts typing after the text rather than replacing it.
							if (selEnd == description.getText().length() && selStart == 0){
								description.setSelection(description.getText().length());
							}
						}
					}
					return true;
				}				
			});
			// On gaining focus the keyboard is shown and a full selection collapses to the end, as
			// on a second tap.
			description.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return;
					}
					if (hasFocus) {
						InputMethodManager manager = (InputMethodManager)DisplayRetailOrderView.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.showSoftInput(description, 0);
						int selEnd = description.getSelectionEnd();
						int selStart = description.getSelectionStart();							
						if (selEnd == description.getText().length() && selStart == 0){
							description.setSelection(description.getText().length());
						}						
					}
				}			
			});
			
			description.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
					
					// Saves the trimmed text only when it differs ignoring case, so changing only
					// case (for example "Widget" to "widget ") saves nothing; the field is always
					// unfocused and locked afterwards.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						
						InputMethodManager manager = (InputMethodManager)DisplayRetailOrderView.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(description.getWindowToken(), 0);
						String temp = description.getText().toString();
						temp = temp.trim();
						if (!lineItem.itemDescription.equalsIgnoreCase(temp)) {
							description.setIsEditing(false);
							lineItem.changedDescription = true;
							lineItem.itemDescription = temp;
							DisplayRetailOrderView.this.program.updateCurrentOrderLineItem(lineItem);
						}
						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);						
					}

					return true;
				}				
			});
			// Hides the keyboard when the field leaves the window, as happens on every rebuild, if
			// the keyboard is still serving it.
			description.addOnAttachStateChangeListener(new OnAttachStateChangeListener(){
				public void onViewAttachedToWindow(View arg0) {
				}
				public void onViewDetachedFromWindow(View arg0) {
					InputMethodManager manager = (InputMethodManager)DisplayRetailOrderView.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (manager.isActive(arg0)) {
						manager.hideSoftInputFromWindow(description.getWindowToken(), 0);
					}
				}				
			});

			quantityEdit = new MyEditText(DisplayRetailOrderView.this.program.getContext());
			quantityEdit.setText(quantityDecimal.format(lineItemView.quantity));
			quantityEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			quantityEdit.setPadding(2, 0, 2, 0);
			quantityEdit.setTextColor(fontColor);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			// Editable lines wait in 100 ms sleeps on the thread delivering the touch, the UI
			// thread, until the program stops calculating; then on release the field is focused,
			// selected and the plus/minus button shown.
			quantityEdit.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View arg0, MotionEvent arg1){
					if (!DisplayRetailOrderView.this.program.itemQuantityEditable(lineItem, true)) {
						return true;
					}
					if (lineItem.compReason.isEmpty()) {
						while (DisplayRetailOrderView.this.program.isCalculating) {
							try {
								Thread.currentThread().sleep(100);
							} catch (InterruptedException e) {
								DisplayRetailOrderView.this.program.raiseException(e);	
							}
						}
						
						if (!lineItem.isGiftCard && arg1.getAction() == MotionEvent.ACTION_UP) {												
							DisplayRetailOrderView.this.program.showPrimaryViews();
							quantityEdit.setCanFocus(true);
							quantityEdit.requestFocus();
							quantityEdit.selectAll();
							plusMinusBtn.setVisibility(View.VISIBLE);
						}
					}
					return true;					
				}				
			});
			// Losing focus hides the plus/minus button and commits the quantity through the
			// program's limit check; a change within 0.0001, such as "2.00" against 2, only
			// reformats the text, and unparsable text is left as typed.
			quantityEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View arg0, boolean arg1) {
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return;
					}
					if (!arg1){
						quantityEdit.setCanFocus(false);
						plusMinusBtn.setVisibility(View.INVISIBLE);
						String quantityText = quantityEdit.getText().toString();
						try {
							RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
							double quantity = numberFormat.convertRegionalTextToDecimal(numberFormat, quantityText);
							double newQuantity = DisplayRetailOrderView.this.program.checkQuantityLimit(quantity, lineItem.quantity);
							double temp = newQuantity - lineItem.quantity;
							if (temp < -0.0001 || temp > 0.0001){
								DisplayRetailOrderView.this.program.updateLineQuantity(lineItem, newQuantity);
							} else {
								quantityEdit.setText(quantityDecimal.format(newQuantity));
								quantityEdit.invalidate();
							}
						} catch (NumberFormatException e){

						}
					}
				}				
			});
			
			// Enter on key release commits like losing focus and hands focus back to the program;
			// other keys return false so typing works normally.
			quantityEdit.setOnKeyListener(new OnKeyListener(){
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return true;
					}
					if (arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_UP){
						String quantityText = quantityEdit.getText().toString();
						try {
							RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
							double quantity = numberFormat.convertRegionalTextToDecimal(numberFormat, quantityText);
							double newQuantity = DisplayRetailOrderView.this.program.checkQuantityLimit(quantity, lineItem.quantity);
							double temp = newQuantity - lineItem.quantity;
							if (temp < -0.0001 || temp > 0.0001){
								DisplayRetailOrderView.this.program.updateLineQuantity(lineItem, newQuantity);
							} else {
								quantityEdit.setText(quantityDecimal.format(newQuantity));
								quantityEdit.invalidate();
							}
						} catch (NumberFormatException e){

						}
						DisplayRetailOrderView.this.program.takeFocus();
						return true;
					}	
					return false;
				}				
			});

			plusMinusBtn = new Button(context);
			plusMinusBtn.setGravity(Gravity.CENTER);
			plusMinusBtn.setPadding(0, 0, 0, 0);
			plusMinusBtn.setVisibility(View.INVISIBLE);
			// The icon shows minus for a positive quantity and plus otherwise.
			if (lineItemView.quantity > 0) {
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
			} else {
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
			}
			// Negates the typed quantity and passes it to returnLineItem, so "3" sends -3 and the
			// icon turns to plus; unparsable text sends nothing and leaves 0, which shows minus.
			plusMinusBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String quantityText = quantityEdit.getText().toString();
					double quantity = 0.0;
					try {
						RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
						quantity = numberFormat.convertRegionalTextToDecimal(numberFormat, quantityText) * -1;
						DisplayRetailOrderView.this.program.returnLineItem(lineItem, quantity);
					} catch (NumberFormatException e) {
					}
					if (quantity < 0) {
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
					} else {
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
					}
				}
			});
			
			price = new MyEditText(context);
			price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			price.setPadding(2, 0, 0, 0);
			price.setText(priceDecimal.format(lineItemView.price));
			// Bundle lines keep blue; loyalty-redeemable lines show their price in magenta.
			if (isGroupItem){
				price.setTextColor(fontColor);
			} else {
				if (lineItem.loyaltyRedeemable)
					price.setTextColor(Color.MAGENTA);
				else
					price.setTextColor(Color.BLACK);
			}
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Same gating and calculating wait as the quantity field, but shows the discount
			// button on release.
			price.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (!DisplayRetailOrderView.this.program.itemPriceEditable(lineItem, true)) {
						return true;
					}
					if (lineItem.compReason.isEmpty()) {
						while (DisplayRetailOrderView.this.program.isCalculating) {
							try {
								Thread.currentThread().sleep(100);
							} catch (InterruptedException e) {
								DisplayRetailOrderView.this.program.raiseException(e);	
							}
						}
						if (!lineItem.isGiftCard && event.getAction() == MotionEvent.ACTION_UP) {												
							DisplayRetailOrderView.this.program.showPrimaryViews();
							price.setCanFocus(true);
							price.requestFocus();
							price.selectAll();
							discountBtn.setVisibility(View.VISIBLE);
						}
					}
					return true;
				}				
			});						
			
			price.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View arg0, boolean arg1) {
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return;
					}
					// Losing focus makes this field the pending pair that the next price commit
					// handles; gaining focus makes it current and may offer loyalty redemption.
					if (!arg1){
						previousPriceField = price;
						previousLineItem = lineItem;
						discountBtn.setVisibility(View.INVISIBLE);
					} else {
						currentPriceField = price;
						currentLineItem = lineItem;
						if (lineItem.loyaltyRedeemable){
							try {
								DisplayRetailOrderView.this.program.askRedeemLoyalty(lineItem, false);
							} catch (NumberFormatException e) {
							}
						}							
					}
				}				
			});
			
			price.setOnKeyListener(new OnKeyListener(){
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return true;
					}
					// Enter makes this row current and commits, though a pending pair from another
					// field is handled first.
					if (arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_UP){
						currentPriceField = price;
						currentLineItem = lineItemView;							
						changeCurrentPrice();
						return true;
					}
					return false;
				}				
			});			
			
			originalPrice = new TextView(context);
			originalPrice.setText(priceDecimal.format(lineItemView.originalPrice));
			originalPrice.setTextColor(fontColor);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine(true);
			originalPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			// Hidden until the price field is touched; a click applies a percent discount to the
			// current price field.
			discountBtn = new Button(context);
			discountBtn.setGravity(Gravity.CENTER);
			discountBtn.setPadding(0, 0, 0, 0);
			discountBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pct));
			discountBtn.setVisibility(View.INVISIBLE);
			discountBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					discountPctSelected();
				}					
			});
			
			tax = new CheckBox(context);
			tax.setGravity(Gravity.CENTER);
			if (lineItemView.tax != null)
				tax.setChecked(lineItemView.tax.taxable);
			tax.setTextColor(fontColor);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			// Returns false so that the checkbox still toggles itself; while a price field is
			// being edited, this row's price is committed first as the pending pair, and then
			// taxable is flipped and the order marked changed.
			tax.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View arg0, MotionEvent arg1){
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return false;
					}
					if (lineItem.tax != null && arg1.getAction() == MotionEvent.ACTION_UP) {								
						if (currentPriceField != null) {
							previousPriceField = price;
							previousLineItem = lineItem;
							changePreviousPrice();
						}
						lineItem.tax.taxable = !lineItem.tax.taxable;
						DisplayRetailOrderView.this.program.orderChanged();
					}
					return false;
				}				
			});

			total = new MyEditText(context);
			total.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(lineItemView.total));
			total.setTextColor(fontColor);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			// Editable non-gift-card totals are focused and selected on release; the touch is
			// always consumed.
			total.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event){
					if (!DisplayRetailOrderView.this.program.itemTotalPriceEditable(lineItem, true)) {
						return true;
					}
					if (lineItem.isGiftCard) {
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {												
						total.setCanFocus(true);
						total.requestFocus();
						total.selectAll();
					}
					
					return true;
				}				
			});
			total.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View arg0, boolean arg1) {
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return;
					}
					// A new total sets quantity = total / price; at a price of 2.50, typing 10
					// gives quantity 4 and total 10.
					if (!arg1){
						total.setCanFocus(false);
						String temp = total.getText().toString();
						try {
							RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");							
							double newTotal = numberFormat.convertRegionalTextToDecimal(numberFormat, temp);
							double result = newTotal - lineItem.total;
							if (result < -0.0001 || result > 0.0001){
								lineItem.quantity = newTotal / lineItem.price;
								lineItem.total = lineItem.price * lineItem.quantity;
								DisplayRetailOrderView.this.program.orderChanged();
							}
						} catch (NumberFormatException e){

						}
					}
				}
				
			});				
			
			total.setOnKeyListener(new OnKeyListener(){
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					boolean allowEdit = false;
					if (DisplayRetailOrderView.this.program.isOrderReopened()) {
						allowEdit = DisplayRetailOrderView.this.program.hasAccess(137438953472L, false, true);
						if (!allowEdit)
							return true;
					}
					// Enter derives a quantity from the typed total and checks it against the
					// limit; the quantity is replaced only when the check returns a value
					// different from the stored one, then total is recomputed and the order marked
					// changed.
					if (arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_UP){
						String s = total.getText().toString();
						try {
							RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
							double newTotal = numberFormat.convertRegionalTextToDecimal(numberFormat, s);
							double newQuantity = newTotal / lineItem.price;
							double quantity = DisplayRetailOrderView.this.program.checkQuantityLimit(newQuantity, lineItem.quantity);
							if (quantity != lineItem.quantity)
								lineItem.quantity = newTotal / lineItem.price;
							lineItem.total = lineItem.price * lineItem.quantity;
							DisplayRetailOrderView.this.program.orderChanged();
						} catch (NumberFormatException e){

						}
						return true;
					}
					return false;
				}				
			});			

			remove = new ImageView(DisplayRetailOrderView.this.program.getContext());

			remove.setImageResource(R.drawable.x);
			// Highlights the row; a pending line is dropped together with the manual price and
			// quantity and the list is rebuilt, while a real line goes to the program for a void
			// prompt.
			remove.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					selected = true;
					setColor();
					if (tempLine != null && lineItem == tempLine){
						tempLine = null;
						DisplayRetailOrderView.this.program.setManualPrice(0.0);
						DisplayRetailOrderView.this.program.setManualQuantity(0.0);
						showCurrentOrder();
					} else {				
						DisplayRetailOrderView.this.program.askVoidLineItem(lineItem);
					}
				}				
			});

			// Cell params use the widths from showCurrentOrder and must match HeadingView so that
			// the columns align.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWide, -2, 0.10f);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			params.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWide, -2, 1.00f);
			params2.gravity = Gravity.CENTER;
			params2.setMargins(0, 0, 0, 0);
			
			// bundle items are indented
			int indent = 0;
			if (isGroupItem)
				indent = (int) Math.round((viewWide - 10) * 0.01);
			
			// The indent comes off the description width and goes into its left margin, so the
			// column keeps its width; with viewWide 810 the indent is 8 and the description 312 of
			// 320.
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((descriptionWide - indent), -2, 9.0f);
			params3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			params3.setMargins(indent, 0, 0, 0);
			
			LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide, 1.0f);
			params6.gravity = Gravity.CENTER;
			params6.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(quantityWide, -2, 1.00f);
			params5.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			params5.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(priceWide, -2, 1.00f);
			params8.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			params8.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(originalPriceWide, -2, 1.00f);
			params10.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			params10.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(discountWide, discountWide, 1.0f);
			params9.gravity = Gravity.CENTER;
			params9.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(taxWide, -2, 1.00f);
			params11.setMargins(0, 0, 0, 0);
			params11.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(viewWide - 10, -1, 9.0f);
			params7.setMargins(0, 0, 0, 0);
			
			addView(descriptionPanel, params7);
			
			LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(removeWide, -1, 0.1f);
			params12.gravity = Gravity.RIGHT;
			params12.setMargins(0, 0, 0, 0);
			
			if (read) {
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
			// Cells are added in the same order as in HeadingView, with the item code and original
			// price only when those switches are on.
			if (showCode) {
				descriptionPanel.addView(itemCode, params2);
			}
			plusMinusBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(plusMinusBtn, params6);
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, params5);
			description.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(description, params3);
			if (showOriginalPrice) {
				originalPrice.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(originalPrice, params10);
			}
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price, params8);
			discountBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(discountBtn, params9);
			tax.setPadding(0, 0, 0, 0);
			descriptionPanel.addView(tax, params11);
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(total, params);								
			remove.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(remove, params12);
		}	
		/**
		 * Background priority is selected (yellow), then plain white in seat mode, then
		 * alternating gray and white; the text color is reapplied after.
		 */
		public void setColor(){
			if (selected)
				setBackgroundColor(Color.YELLOW);
			else if (useSeats)
				setBackgroundColor(Color.WHITE);
			else if (even)
				setBackgroundColor(0xFFCCCCCC);
			else
				setBackgroundColor(Color.WHITE);
			if (selected)
				setBackgroundColor(Color.YELLOW);
			setTextColor();
		}
		/**
		 * Text turns red in return-check mode or for a negative quantity, and black otherwise; the
		 * tax checkbox keeps its color.
		 */
		public void setTextColor(){
			int fontColor = Color.BLACK;
			if (DisplayRetailOrderView.this.program.getReturnCheckMode()) {
				fontColor = Color.RED;
			}
			if (lineItem.quantity < 0.0) {
				fontColor = Color.RED;
			}
			if (itemCode != null)
				itemCode.setTextColor(fontColor);
			if (description != null)
				description.setTextColor(fontColor);
			if (total != null)
				total.setTextColor(fontColor);
			if (price != null)
				price.setTextColor(fontColor);
			if (originalPrice != null)
				originalPrice.setTextColor(fontColor);
			if (quantityEdit != null)
				quantityEdit.setTextColor(fontColor);
		}
		/**
		 * Lets the price, total and quantity fields take focus again.
		 */
		public void setFieldsFocusable(){
			price.setCanFocus(true);
			total.setCanFocus(true);
			quantityEdit.setCanFocus(true);
		}
	}

}
