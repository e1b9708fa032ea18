/*
 * Shows the current order as a scrolling list of editable line rows under a fixed column heading,
 * and turns edits made in those rows into calls on the program object. initialize must run first.
 * It reads the layout properties, turns screen percentages into pixel column widths and shared
 * layout params, builds the number formatters, and ends with showCurrentOrder. showCurrentOrder
 * either rebuilds the view tree, with a logo when there is no order and a HeadingView otherwise,
 * or syncs existing rows through addLineItems, which refills LineItemView rows pooled in
 * lineItemList. Keypad price and quantity entered before a line exists are held in tempLine and
 * drawn as an extra last row. Price edits go through the currentLineItem and currentPriceField
 * pair, and a second "previous" pair is kept while a manager override is pending.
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
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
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
 * OrderView module displays all Line Items and their quantities, prices and totals,
 * and allows voiding of Line Items and editing of quantities and prices
 */
public class DisplayRetailOrderViewGP implements DisplayOrderViewBase, TabBarEnabled {

	/**
	 * vertical scrolls layout, which holds the LineItemView rows, or the logo panel while no order
	 * is open. mainPanel stacks the heading above vertical, and main is the frame added to the
	 * activity content and raised or hidden as a whole.
	 */
	ScrollView vertical = null;
	FrameLayout main = null;
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	/**
	 * Points at the count cell of whichever HeadingView was built last, because each HeadingView
	 * constructor assigns it; the sync path of showCurrentOrder writes qtyTotal into it.
	 */
	TextView qtyTotalTextView = null;

	/**
	 * When non-empty, initialize registers this view on the tab bar under this name, and every
	 * refresh brings main to the front.
	 */
	String tabName = "";

	Timer timer = null;

	/**
	 * Column switches read from ShowItemId, ShowOriginalPrice, AllowChangeTotal and
	 * ShowDiscountPercent. They decide which cells the rows and heading add, and which width
	 * scheme initialize picks.
	 */
	boolean showCode = true;
	boolean showOriginalPrice = false;
	boolean allowChangeTotal = true;
	boolean showDiscountPercent = false;

	/**
	 * Position and size as percentages of the screen, read from the properties; initialize
	 * converts them into the pixel values viewTop, viewLeft, viewWide and viewHigh.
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
	 * headerHighPercent is a percent of screen height and headerHigh is its pixel value. A zero is
	 * swapped for WRAP_CONTENT before the heading is added.
	 */
	int headerHighPercent = 0;
	int headerHigh = 0;

	/**
	 * Pixel column widths derived from viewWide in initialize. Rows and HeadingView size their
	 * cells from the same values so the headings line up with the data.
	 */
	int quantityWide = 0;
	int plusMinusWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int originalPriceWide = 0;
	int priceWide = 0;
	int discountWide = 0;
	int discountPercentWide = 0;
	int taxWide = 0;
	int totalWide = 0;
	int removeWide = 0;
	int qtyTotalWide = 0;

	/**
	 * Set from the Orientation property and pushed to the program on each refresh. It also decides
	 * whether touching an editable cell opens the retail number pad.
	 */
	boolean portrait = true;
	/**
	 * Defaults only; both are replaced from the configured fonts whenever initialize gets
	 * properties.
	 */
	int fontSize = 20;
	float smallFontSize = 12;

	Typeface typeface = null;
	Typeface boldtypeface = null;
	FooterView footer = null;
	/**
	 * Stripe flag for the next row added. It is flipped for each row and reset to false whenever
	 * rows are restriped or cleared.
	 */
	boolean even = false;
	BitmapDrawable logo = null;
	/**
	 * Icon for each row's remove cell, loaded in initialize before any row is built.
	 */
	Drawable removeDrawable = null;

	/**
	 * Holds the logo while no order is open. The first refresh or added line that has lines
	 * removes it and sets this to null, and that null is how later calls tell the heading layout
	 * from the logo layout.
	 */
	LinearLayout logoPanel = null;
	boolean shortClickEdit = false;

	//  Configurable
	int background = 0;
	int evenRowBackground = 0;
	int selectedRowBackground = 0xffffff00;
	/**
	 * When true, every unselected row is drawn white instead of striped.
	 */
	boolean useSeats = false;
	int[] seatHeaders = null;
	/**
	 * When true, a tap on the empty list or scroll area hides main and tells the program;
	 * bringToFront shows it again.
	 */
	boolean hide = false;

	/**
	 * Amount saved
	 */
	double savings = 0;

	/**
	 * This is a temporary line item used to display a
	 * price or quantity that is not a line yet
	 */
	LineItem tempLine = null;

	/**
	 * This is the top row showing the heading
	 */
	HeadingView headingView = null;

	// Number Formatting
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	DecimalFormat discountDecimal = null;
	/**
	 * DecimalFormat patterns with a positive and a negative part. PriceDecimals, QuantityDecimals
	 * and TotalDecimals can swap in 0 to 4 places. discountFormat shows one decimal and puts
	 * negatives in parentheses.
	 */
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";
	String discountFormat = "#.0;(#.0)";
	/**
	 * Units in the order, counted by addLineItems. A scale line adds 1 and any other line adds the
	 * floor of its quantity, so a line of 2.5 plus a weighed 1.37 gives 3.
	 */
	int qtyTotal = 0;

	double previousPrice = 0;

	AccuPOS program = null;

	/**
	 * The price field that last gained focus or took Enter, together with its line.
	 * changeCurrentPrice, setTax and discountPctSelected act on this pair.
	 */
	LineItem currentLineItem = null;
	MyEditText currentPriceField = null;
	MyEditText currentDescriptionField = null;

	/**
	 * Set while a price change waits for a manager override. While both are set,
	 * changeCurrentPrice routes to changePreviousPrice; a stored change or resetPreviousPrice
	 * clears them.
	 */
	LineItem previousLineItem = null;
	MyEditText previousPriceField = null;

	Handler messageHandler = null;

	static public final int MSG_SCROLL_TO_BOTTOM = 1;

	/**
	 * True while showCurrentOrder rebuilds rows, so a quantity field that loses focus because of
	 * the rebuild does not commit a quantity.
	 */
	boolean updating = false;

	/**
	 * Pool of LineItemView rows, kept in layout order where possible, so rows are refilled with
	 * new data instead of being created again.
	 */
	ArrayList lineItemList = null;

	/**
	 * Read from AllowReweighByQty. With a scale attached, it lets a tap on a weighed line's
	 * quantity read the scale again instead of opening the keypad.
	 */
	boolean allowReweighByQty = true;

	/**
	 * Shared layout params built once in initialize from the column widths. Every row uses these
	 * same objects, and the heading uses removeParams for its remove cell.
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
	 * Only stores the program; no views exist until initialize runs.
	 */
	public DisplayRetailOrderViewGP(AccuPOS program) {
		this.program = program;
	}

	@Override
	public String getType() {
		return "OrderView";
	}

	/**
	 * Set the price from the number keypad
	 * @param price new price
	 */
	@Override
	public void setPrice(double price) {
		// Creates the temporary line on first use and stamps it with the current time. This lets
		// keypad price and quantity show as a row before a real line exists.
		if(tempLine == null){
			tempLine = new LineItem();
			Date date = new Date();
			tempLine.created = date.getTime();
		}

		tempLine.price = price;

		// The refresh draws tempLine because addLineItems appends it to the order's lines.
		this.showCurrentOrder();

	}

	/**
	 * Changes the temporary quantity of a line.  The temp line holds this information
	 * until it is added
	 * @param quantity The new quantity
	 */
	@Override
	public void setQuantity(double quantity) {
		if(tempLine == null){
			tempLine = new LineItem();
			Date date = new Date();
			tempLine.created = date.getTime();
		}

		tempLine.quantity = quantity;
		// Records the current user's id as the one who changed the quantity.
		tempLine.changedQuantity = program.getCurrentUser().id; 
		this.showCurrentOrder();

	}

	@Override
	public void setTax()
	{
		// Acts only on the line whose price field last had focus; with none, the call does
		// nothing. The flag is flipped, then the program stores the line and recalculates the
		// order.
		if (currentLineItem != null)
		{
			currentLineItem.tax.taxable = !currentLineItem.tax.taxable;
			program.updateCurrentOrderLineItem(currentLineItem, false);
			program.orderChanged();
		}
	}

	/**
	 * Remove a single LineItemView
	 * @param lineItem the LI to remove
	 */
	public void removeLineItem(LineItem lineItem){
		// Finds the pooled row by line id rather than by object, so a new LineItem with the same
		// id still matches. Only the first match is detached, from both the pool and the layout.
		if(lineItemList.size() > 0){
			if(lineItemList.size() >= 0){  
				int max = lineItemList.size();
				for(int i = 0; i < max; i++){
					LineItemView liView = (LineItemView)lineItemList.get(i);

					if(liView.lineItem.id == lineItem.id){
						lineItemList.remove(i);
						if(liView.getParent() != null){
							try{
								layout.removeView(liView);
							}
							catch(Exception e){
							}					  
						}
						break;
					}
				}
			}
		}

		// Runs even when no row matched. It clears every highlight and restripes the remaining
		// rows from the top.
		clearHighlights();		
	}

	/**
	 * Adds a single line item view to the list
	 * @param lineItem the LI to add
	 */
	@Override
	public void addLine(LineItem lineItem){
		// Appends or refills one row for a newly added line, then scrolls to it.
		if(lineItemList == null){
			lineItemList = new ArrayList();
		}

		// Voided lines that are not printed never get a row.
		if(lineItem.doNotPrint && lineItem.status.equals("V"))
			return;

		Vector lineItems = null;
		if (program.currentOrder != null){
			// A copy of the order's lines, used only to know whether an order exists when choosing
			// which pooled row to reuse.
			lineItems = new Vector(program.currentOrder.lineItems);
		}

		program.takeFocus();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 0;
		params.leftMargin = 0;

		//Change the main scrollview to fill panel
		if (logoPanel != null){
			// On the first line after the logo, the logo panel is dropped and the heading goes
			// above the scroll view. The heading is added only when mainPanel is empty once
			// vertical is removed, so an existing heading is not doubled.
			LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			mainPanel.removeView(vertical);
			layout.removeView(logoPanel);
			logoPanel = null;
			if (headerHigh == 0) headerHigh = LinearLayout.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams headingViewParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
			headingViewParams.gravity = Gravity.TOP;
			headingViewParams.setMargins(0,0,5,0);     
			if (mainPanel.getChildCount() == 0) {
				headingView = new HeadingView(program.getContext());
				mainPanel.addView(headingView, headingViewParams);
			}
			mainPanel.addView(vertical, hparams);
		}

		// Defaults to appending after the last row.
		int index = layout.getChildCount();
		LineItemView liView;
		// While a temp row is shown, its view is refilled with the real line: the last pooled row
		// when an order exists, otherwise the first. With three pooled rows and an order, index is
		// 2. The stripe is false for even indexes and true for odd ones.
		if (tempLine != null && lineItemList.size() > 0){
			// Reuse an existing view for the temporary line
			if (lineItems != null)
				index = lineItemList.size() - 1;
			else
				index = 0;
			liView = (LineItemView)lineItemList.get(index);
			liView.clearData();
			liView.setLineItem(lineItem);
			even = (index == 0 || index % 2 == 0) ? false : true;
			liView.even = even;
			liView.setColor();
			// Clearing tempLine here means the selection test below only sees a temp line when the
			// pool was empty.
			clearTempLine();
		}
		else{
			// A selected last row is removed first, and the new line takes its place at index.
			if (index > 0){
				LineItemView highlighted = ((LineItemView)layout.getChildAt(index - 1));
				if (highlighted.selected){
					removeLineItem(highlighted.lineItem);
					layout.removeView(highlighted);
					index -= 1;
				}
			}

			// Reuses the pooled row at the target index when the pool reaches that far, for
			// example a pool of 5 and index 3. Otherwise a new row is made and pooled.
			if(lineItemList.size() > 0 && lineItemList.size() >= index + 1){
				liView = (LineItemView)lineItemList.get(index);
				liView.clearData();
				liView.setLineItem(lineItem);
			}
			else{
				liView = new LineItemView(program, lineItem, false);
				lineItemList.add(liView);
			}
		}

		if (tempLine != null) {
			liView.selected = true;
		}
		else{
			// The program's current line stays highlighted while its quantity is still zero.
			if(lineItem == program.getCurrentLine() && lineItem.quantity == 0)
				liView.selected = true;
			else
				liView.selected = false;

			liView.even = even;
			even = !even;
		}
		liView.setColor();

		// A reused row may already be attached, and Android rejects adding a view that already has
		// a parent, so only detached rows are added.
		if(liView.getParent() == null)
			layout.addView(liView, params);

		scrollToBottom();

		layout.setBackgroundColor(background);
		layout.requestLayout();

		// A temp line left over from the empty-pool case is dropped here, and the order is redrawn
		// without its row.
		if(tempLine != null){
			tempLine = null;
			showCurrentOrder();
		}

		program.getMessageHandler().sendEmptyMessage(21);
	}

	@Override
	public void clearHighlights(){
		// Restripes every row from the top and removes every highlight. Only children whose class
		// is exactly LineItemView are counted.
		even = false;
		int numChildren = layout.getChildCount();
		for (int i = 0; i < numChildren; i++){
			View child = layout.getChildAt(i);
			if (child.getClass() == LineItemView.class){
				LineItemView cast = (LineItemView)child;
				cast.selected = false;
				cast.even = even;
				cast.setColor();
				even = !even;
			}
		}

	}

	/**
	 * Clears Temp Line, when user advances before adding
	 */
	@Override
	public void clearTempLine() {
		tempLine = null;
	}

	/**
	 * Syncs the layout's rows with the order's lines in two passes. First, each line is matched by
	 * id to a row and refreshed, or given a reused or new row at the end. Then rows whose line is
	 * gone or voided are removed. It expects every layout child to be a LineItemView. qtyTotal is
	 * only added to here, so showCurrentOrder zeroes it first.
	 */
	public void addLineItems(){
		savings = 0;

		if (lineItemList == null){
			lineItemList = new ArrayList();
		}
		Vector lineItems = null;
		if (program.currentOrder != null){
			Order currentOrder = program.currentOrder;
			lineItems = new Vector(currentOrder.lineItems);
		}

		// The temp line goes last, so it shows as the final row.
		if (tempLine != null){
			if (lineItems == null){
				lineItems = new Vector();
			}
			lineItems.add(tempLine);
		}

		// When called through showCurrentOrder, lineItems is never null here, since that path
		// needs an order with a line list or a temp line.
		int lineItemCount = lineItems.size();
		for (int i = 0; i < lineItemCount; i++){
			LineItem lineItem = (LineItem)lineItems.get(i);
			// Savings per line is (original price - price) × quantity: 5.00 cut to 4.00 on 3 units
			// adds 3.00.
			savings += (lineItem.originalPrice - lineItem.price) * lineItem.quantity;
			if(lineItem.isScale)
				qtyTotal += 1;
			else
				qtyTotal += Math.floor(lineItem.quantity);


			boolean exists = false;
			LineItem iLineItem = null;
			int k = 0;
			LineItemView liView = null;
			int children = layout.getChildCount();
			int liCount = lineItems.size();
			// Linear search of the rows for this line's id, skipping rows whose line is voided. k
			// stays at the match, or ends at the child count when nothing matches.
			for (k = 0; k < children; k++){
				liView = (LineItemView)layout.getChildAt(k);

				//Skip voided lines
				if(liView.lineItem != null){
					if(liView.lineItem.status.contains("V"))
						continue;
				}

				if (lineItem.id == liView.lineItem.id){
					exists = true;
					iLineItem = liView.lineItem;
					break;
				}
			}
			boolean add = !exists;

			if(iLineItem != null){
				if(iLineItem.id == lineItem.id) {
					// An unchanged line only gets its data and color refreshed, and its highlight
					// is dropped once its quantity is non-zero.
					if(iLineItem.quantity == lineItem.quantity && iLineItem.price == lineItem.price && iLineItem.total == lineItem.total
							&& lineItem.itemDescription != null && iLineItem.itemDescription.compareTo(lineItem.itemDescription) == 0) {
						exists = true;
						if(liView != null && liView.selected && iLineItem.quantity != 0){
							liView.selected = false;
						}
						liView.setLineItem(lineItem);
						liView.setColor();
						continue;
					}
					else {
						// Each difference is logged separately. add is cleared, so the matched row
						// at k is refilled below instead of a new row being made.
						if(iLineItem.quantity != lineItem.quantity)
							Log.d("AccuPOSMobile", "Quantity Doesnt Match for LineItem " + i);
						if(iLineItem.price != lineItem.price)
							Log.d("AccuPOSMobile", "Price Doesnt Match for LineItem " + i);
						if(iLineItem.total != lineItem.total)
							Log.d("AccuPOSMobile", "Total Doesnt Match for LineItem " + i);
						if(lineItem.itemDescription != null && iLineItem.itemDescription.compareTo(lineItem.itemDescription) != 0)
							Log.d("AccuPOSMobile", "Description Doesnt Match for LineItem " + i);
						add = false;
					}
				}
				else{
					Log.d("AccuPOSMobile", "Id Doesnt Match for LineItem " + i);
					removeLineItem(lineItem);
					exists = false;
					add = false;
				}

			}

			if (add || exists){
				//Skip if DoNotPrint and Voided Line
				if(lineItem.doNotPrint && lineItem.status.equals("V")) continue;

				LineItemView liView2 = null;
				// Setting the pool entry at k keeps the pool in the same order as the layout for
				// refreshed rows.
				if (exists){
					liView2 = (LineItemView)layout.getChildAt(k);
					liView2.clearData();
					liView2.setLineItem(lineItem);
					liView2.setColor();
					lineItemList.set(k, liView2);
				}
				else if(add){
					// A new line reuses the pooled row at the current child count when the pool is
					// larger. With 4 rows shown and 6 pooled, entry 4 is refilled; otherwise a new
					// row is created and pooled.
					if(lineItemList != null && lineItemList.size() > 0 && lineItemList.size() - 1 >= children){
						liView2 = (LineItemView)lineItemList.get(children);
						liView2.clearData();
						liView2.setLineItem(lineItem);
						lineItemList.set(children, liView2);
					}
					else{
						liView2 = new LineItemView(program, lineItem, false);
						lineItemList.add(liView2);
					}
				}

				if (liView2 != null){ 
					// An existing row is highlighted only when it holds the program's current
					// line.
					if (exists){
						if(lineItem == program.getCurrentLine())
							liView2.selected = true;
						else
							liView2.selected = false;
						liView2.setColor();
					}
					else{
						// A new row takes the next stripe and its highlight, then is appended with
						// the shared row params.
						liView2.setPadding(0, 0, 0, 0);
						liView2.even = even;

						if(lineItem == program.getCurrentLine())
							liView2.selected = true;
						else
							liView2.selected = false;

						even = !even;
						liView2.setColor();
						layout.addView(liView2, layoutParams);
					}
				}
			}
		}

		int childCount = layout.getChildCount();
		int lsize = lineItems.size();
		// Walks the rows from the bottom so a removal does not shift rows still to be checked. A
		// row stays only if a non-voided line with its id remains. No row is dropped while a temp
		// line is pending.
		for (int i = childCount - 1; i > -1; i--){
			LineItemView liView = (LineItemView)layout.getChildAt(i);
			boolean found = false;
			for (int j = lsize - 1; j > -1; j--){
				LineItem lineItem = (LineItem)lineItems.get(j);
				if (lineItem.id == liView.lineItem.id){
					if(!lineItem.status.contains("V")){
						found = true;
						break;
					}
				}
			}
			if (!found && tempLine == null){
				removeLineItem(liView.lineItem);
			}
		}
	}



	/**
	 * Syncs the layout's line item views with the line items of the current order,
	 * or rebuilds the view (heading or logo) when there is nothing to sync
	 */
	@Override
	public void showCurrentOrder() {

		// Skipped while the program is calculating; the next refresh draws the result. updating is
		// not touched on this path.
		if (this.program.isCalculating) {
			return;
		}
		
		updating = true;
		seatHeaders = new int[100];
		
		// The logo is looked up once and kept.
		if(logo == null){
			logo = (BitmapDrawable)program.getGraphicImage("LOGO", 0, 0, "");
		}

		// Zeroed before addLineItems adds each line's units.
		qtyTotal = 0;
		if(program == null) return;
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();

		program.takeFocus();

		Order currentOrder = program.currentOrder;

		//Reset Layout
		if (currentOrder == null){
			if(layout != null)
				layout.removeAllViews();

			even = false;
			lineItemList = new ArrayList();
		}

		// Sync path: once the scroll view exists and the order has a line list, or a temp line is
		// pending, rows are updated in place and the view tree is left as it is.
		if ((vertical != null && currentOrder != null && currentOrder.lineItems != null) || tempLine != null){
			//Change the main scrollview to fill panel
			if (logoPanel != null){
				LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				mainPanel.removeView(vertical);
				layout.removeView(logoPanel);
				logoPanel = null;
				if (headerHigh == 0) headerHigh = LinearLayout.LayoutParams.WRAP_CONTENT;
				LinearLayout.LayoutParams headingViewParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
				headingViewParams.gravity = Gravity.TOP;
				headingViewParams.setMargins(0,0,5,0);     
				if (mainPanel.getChildCount() == 0) {
					headingView = new HeadingView(program.getContext());
					mainPanel.addView(headingView, headingViewParams);
				}
				mainPanel.addView(vertical, hparams);
			}

			addLineItems();

			qtyTotalTextView.setText("" + qtyTotal);

			layout.requestLayout();

			if(tabName != null && tabName.length() > 0){
				main.bringToFront();
			}

			program.takeFocus();
			updating = false;
			return;
		}

		// Rebuild path, taken on the first refresh and whenever there is no order. main, mainPanel
		// and the scroll view are emptied and assembled again.
		FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 0;
		params.leftMargin = 0;

		// The scroll view is created once; later rebuilds only empty it so layout can be added
		// again.
		if(vertical != null){
			vertical.removeAllViews();
		}
		else {
			vertical = new ScrollView(program);

			vertical.setBackgroundColor(background);
			vertical.setFocusable(false);
			// Same hide behaviour as the tap listener set on layout in initialize.
			vertical.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v){
					if (hide){
						main.setVisibility(View.INVISIBLE);
						program.hideOrderView();
					}
				}
			});
		}
		vertical.setBackgroundColor(background);

		// Both containers are emptied so mainPanel, then the heading or logo and the scroll view,
		// are added fresh.
		main.removeAllViews();    
		mainPanel.removeAllViews();

		// mainPanel is placed inside the frame by margins at viewLeft and viewTop, and sized
		// viewWide × viewHigh.
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainParams.setMargins(viewLeft, viewTop, 0, 0);
		mainParams.gravity = Gravity.TOP;
		LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

		main.addView(mainPanel, mainParams);

		if (headerHigh == 0) headerHigh = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams headingViewParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
		headingViewParams.gravity = Gravity.TOP;
		headingViewParams.setMargins(0,0,5,0);     

		int numLineItems = 0;
		if(currentOrder != null && currentOrder.lineItems != null)
			numLineItems = currentOrder.lineItems.size();  


		// With no order and no temp line, the logo fills the list instead of a heading. It is
		// scaled by the smaller of the width and height ratios, then to 80%. A 400 × 400 logo in
		// an 800 × 600 view gives ratios 2.0 and 1.5, so 480 × 480, with a 6 pixel pad of which
		// half becomes the top margin.
		if (currentOrder == null && logo != null && tempLine == null){

			int logoWidth = logo.getIntrinsicWidth();
			int logoHeight = logo.getIntrinsicHeight();
			float ratioWidth = (float)viewWide / (float)logoWidth;
			float ratioHeight = (float)viewHigh / (float)logoHeight;
			float newRatio = ratioWidth;
			if (ratioHeight < ratioWidth){
				newRatio = ratioHeight;
			}

			logoPanel = new LinearLayout(program.getContext());

			ImageView logoView = new ImageView(program.getContext());
			logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams((int)Math.round(logoWidth * newRatio * 0.8), (int)Math.round(logoHeight * newRatio * .8));
			int padHigh = (int)Math.round((logoHeight * newRatio) * 0.01);
			logoParams.setMargins(0, padHigh / 2, 0, 0);
			logoParams.gravity = Gravity.CENTER;
			logoParams.weight = 10.05f;
			logoView.setImageDrawable(logo);
			logoPanel.addView(logoView, logoParams);

			LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
			layout.addView(logoPanel, logoLayoutParams);
		}else{
			// With an order or a temp line, a new heading takes the logo's place.
			mainPanel.addView(new HeadingView(program.getContext()), headingViewParams);
		}

		mainPanel.addView(vertical, hparams);

		// Focus on the row list marks this view as the active tab.
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean focused) {
				if (focused){
					gotFocus();
				}
			}
		});    

		layout.requestLayout();

		parentParams.setMargins(0, 0, 0, 0);
		layout.setPadding(0, 0, 0, 0);
		vertical.addView(layout, parentParams);
		// Stretches layout to at least the scroll view's height, so taps below the last row land
		// on layout and its hide listener.
		vertical.setFillViewport(true);

		if(tabName != null && tabName.length() > 0){
			main.bringToFront();
		}

		program.takeFocus();
		updating = false;
	}

	public void gotFocus(){
		program.setTabActive(this);
	}

	public void scrollToBottom() {
		// Scrolling goes through the handler and then a short delay, so it runs after the new row
		// has been laid out.
		if(layout != null && layout.getChildCount() > 0){
			messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
		}
	}

	@Override
	public void initialize(Hashtable props) {

		// Builds the frame, panel and row list and the scroll handler. Then, from the properties,
		// it sets the options, formatters and column layout, and finishes with a full refresh. A
		// Handler built with no arguments is tied to the calling thread's looper, so initialize is
		// expected to run on the UI thread.
		this.main = new FrameLayout(program);
		this.layout = new LinearLayout(program);
		this.mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Only MSG_SCROLL_TO_BOTTOM is acted on; other message codes are ignored.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case MSG_SCROLL_TO_BOTTOM:
				if(vertical != null){
					if(vertical.getChildCount() > 0){
						// wait for list to adjust to full size before scrolling
						vertical.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The scroll view's last child is layout itself. dest is its
								// bottom plus its height, and scrollBy is dest minus the bottom of
								// the visible area. For a 1200 pixel list at scroll 0 in a 600
								// pixel view, scrollBy is 1800, and ScrollView stops the smooth
								// scroll at the end of its content.
								View lastChild = vertical.getChildAt(vertical.getChildCount() - 1);
								int dest =   lastChild.getBottom() + lastChild.getHeight();  
								int scrollY =   vertical.getScrollY();
								int viewHeight =  vertical.getHeight();
								int scrollBy = dest-(scrollY + viewHeight);
								if (dest > viewHeight)
									vertical.smoothScrollBy(0, scrollBy);
							}
						}, 10);
					}
				}
					break;
				default:
					break;
				}
			}
		};

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (hide){
					main.setVisibility(View.INVISIBLE);
					program.hideOrderView();
				}
			}
		});

		// All configuration happens only when properties are given. Without them the defaults
		// stay, the sizes stay zero, and main is never added to the activity content.
		if(props != null){

			String topString = (String)props.get("Top");
			// Numeric properties go through Integer.parseInt, so a value that is not a whole
			// number throws out of initialize.
			if(topString != null && topString.length() > 0)
				top = Integer.parseInt(topString);

			String leftString = (String)props.get("Left");
			if(leftString != null && leftString.length() > 0)
				left = Integer.parseInt(leftString);

			String widthString = (String)props.get("Width");
			if(widthString != null && widthString.length() > 0)
				width = Integer.parseInt(widthString);

			String heightString = (String)props.get("Height");
			if(heightString != null && heightString.length() > 0)
				height = Integer.parseInt(heightString);

			String fontSizeString = (String)props.get("FontSize");
			if(fontSizeString != null && fontSizeString.length() > 0)
				fontSize = Integer.parseInt(fontSizeString);

			String orientation = (String)props.get("Orientation");
			// Only Landscape, in any letter case, turns portrait off.
			if(orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			String editString = (String)props.get("ShortClickEdit");
			if(editString != null && editString.length() > 0){
				if(editString.equalsIgnoreCase("true"))
					shortClickEdit = true;
			}

			editString = (String)props.get("Hide");
			if(editString != null && editString.length() > 0){
				if(editString.equalsIgnoreCase("true"))
					hide = true;
			}

			editString = (String)props.get("Seats");
			if(editString != null && editString.length() > 0){
				if(editString.equalsIgnoreCase("true"))
					useSeats = true;
			}

			editString = (String)props.get("AllowReweighByQty");
			if(editString != null && editString.length() > 0){
				try {
					// Boolean.parseBoolean returns true only for true in any letter case, so any
					// other text turns reweighing off.
					allowReweighByQty = Boolean.parseBoolean(editString);
				}
				catch (Exception e){
					allowReweighByQty = true;		
				}
			}

			//      Configurable Stuff
			background = program.getBackgroundColor("RETAIL_ORDER_VIEW");
			evenRowBackground = program.getBackgroundColor("RETAIL_ORDER_VIEW_EVEN_ROW");
			selectedRowBackground = program.getBackgroundColor("RETAIL_ORDER_VIEW_SELECTED_ROW");
			Font font = program.getFont("NORMAL", "RETAIL_ORDER_VIEW");
			Font fontBold = program.getFont("BOLD", "RETAIL_ORDER_VIEW_HEADER");
			Font fontSize = program.getFont("NORMAL", "RETAIL_ORDER_VIEW_SMALL");
			this.fontSize = (int) font.size;
			this.smallFontSize = (int) fontSize.size;
			this.typeface = font.typeface;
			this.boldtypeface = fontBold.typeface;

			//Add TabView to TabBar
			tabName = (String)props.get("TabName");
			if(tabName != null && tabName.length() > 0)
				program.addToTabBar(this, tabName);

			String decimals = (String)props.get("PriceDecimals");
			// Only 0 to 4 are recognised, and any other value keeps the default pattern: 3 gives
			// ####0.000, while 7 leaves ####0.00.
			if(decimals != null){
				if (decimals.equalsIgnoreCase("0"))
					priceFormat = "####0;-####0";

				if (decimals.equalsIgnoreCase("1"))
					priceFormat = "####0.0;-####0.0";

				if (decimals.equalsIgnoreCase("2"))
					priceFormat = "####0.00;-####0.00";

				if (decimals.equalsIgnoreCase("3"))
					priceFormat = "####0.000;-####0.000";

				if (decimals.equalsIgnoreCase("4"))
					priceFormat = "####0.0000;-####0.0000";
			}
			decimals = (String)props.get("QuantityDecimals");
			// Same 0 to 4 rule for quantities; the default shows whole numbers.
			if(decimals != null){
				if (decimals.equalsIgnoreCase("0"))
					quantityFormat = "####0;-####0";

				if (decimals.equalsIgnoreCase("1"))
					quantityFormat = "####0.0;-####0.0";

				if (decimals.equalsIgnoreCase("2"))
					quantityFormat = "####0.00;-####0.00";

				if (decimals.equalsIgnoreCase("3"))
					quantityFormat = "####0.000;-####0.000";

				if (decimals.equalsIgnoreCase("4"))
					quantityFormat = "####0.0000;-####0.0000";
			}
			decimals = (String)props.get("TotalDecimals");
			if(decimals != null){
				if (decimals.equalsIgnoreCase("0"))
					totalFormat = "####0;-####0";

				if (decimals.equalsIgnoreCase("1"))
					totalFormat = "####0.0;-####0.0";

				if (decimals.equalsIgnoreCase("2"))
					totalFormat = "####0.00;-####0.00";

				if (decimals.equalsIgnoreCase("3"))
					totalFormat = "####0.000;-####0.000";

				if (decimals.equalsIgnoreCase("4"))
					totalFormat = "####0.0000;-####0.0000";
			}
			// An empty value keeps the default, and any non-empty value other than True in any
			// letter case turns the option off; the three options below follow the same rule.
			String _showCode = (String)props.get("ShowItemId");
			if (_showCode != null) {
				if (!_showCode.isEmpty())
					showCode = _showCode.equalsIgnoreCase("True");
			}
			String _showOriginalPrice = (String)props.get("ShowOriginalPrice");
			if (_showOriginalPrice != null) {
				if (!_showOriginalPrice.isEmpty())
					showOriginalPrice = _showOriginalPrice.equalsIgnoreCase("True");
			}
			String _allowChangeTotal = (String)props.get("AllowChangeTotal");
			if (_allowChangeTotal != null) {
				if (!_allowChangeTotal.isEmpty())
					allowChangeTotal = _allowChangeTotal.equalsIgnoreCase("True");
			}
			String _showDiscountPercent = (String)props.get("ShowDiscountPercent");
			if (_showDiscountPercent != null && !_showDiscountPercent.isEmpty())
			{
				showDiscountPercent = _showDiscountPercent.equalsIgnoreCase("True");
			}
			String _headingHigh = (String)props.get("HeadingHeight");
			// A percent of screen height. Text that is not an integer gives 0, which makes the
			// heading wrap its content.
			if(_headingHigh != null && _headingHigh.length() > 0) 
			{
				try
				{
					headerHighPercent = Integer.parseInt(_headingHigh);
				}
				catch(NumberFormatException e)
				{
					headerHighPercent = 0;
				}
			}

			//Decimal Pattern for Converting to String 
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);
			discountDecimal = new DecimalFormat(discountFormat);

			//Load the view into the main view using the parameters
			FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			this.program.addContentView(main, mainLayoutParams);
		}

		//Get Screen Wide & High
		Point screen = program.getDeviceScreenSize(portrait, false);
		int maxWide = screen.x;
		int maxHigh = screen.y;

		//Convert Percentage To View Parameters based on current orientation
		this.viewWide = Math.round((width * maxWide) / 100);
		this.viewHigh = Math.round((height * maxHigh) / 100);
		this.viewTop = Math.round((top * maxHigh) / 100);
		this.viewLeft = Math.round((maxWide * left) / 100);
		this.headerHigh = Math.round((maxHigh * headerHighPercent) / 100);

		// There are three width schemes: landscape with the item code shown, portrait as the
		// program reports it, and any other case. Landscape with the code on a 1000 pixel view
		// gives +/- 25, quantity 75, item 150, price 70, total 110 and remove 40, and a
		// description of 450 when neither optional column is shown.
		if (showCode && !portrait) //LandScape
		{
			plusMinusWide = (int)Math.round((viewWide * 0.025));
			quantityWide = (int) Math.round((viewWide * 0.10) - plusMinusWide);
			qtyTotalWide = (int)Math.round((viewWide * 0.05));
			itemWide = (int)Math.round((viewWide * 0.15));
			priceWide = (int) Math.round((viewWide * 0.07));
			discountWide = (int) Math.round((viewWide * 0.03));
			taxWide = (int)Math.round((viewWide * .025));
			totalWide = (int) Math.round((viewWide * 0.11));
			removeWide =  (int)Math.round((viewWide * 0.04));
			if (showOriginalPrice)
			{
				if (showDiscountPercent)
				{
					discountPercentWide = (int) Math.round((viewWide * 0.07));
					descriptionWide = (int) Math.round((viewWide * 0.28));
				}
				else
					descriptionWide = (int) Math.round((viewWide * 0.35));
				originalPriceWide = (int) Math.round((viewWide * 0.10));
			}
			else
			{
				if (showDiscountPercent)
				{
					discountPercentWide = (int) Math.round((viewWide * 0.07));
					descriptionWide = (int) Math.round((viewWide * 0.38));
				}
				else
					descriptionWide = (int) Math.round((viewWide * 0.45));
				originalPriceWide = 0;
			}
		}
		else if (program.isPortrait)  //Portrait
		{
			// Portrait leaves the item, unit count and discount percent widths as they were. On
			// 600 pixels it gives +/- 36, quantity 60, price 72, description 198, discount 18, tax
			// 60, total 96 and remove 42.
			plusMinusWide = (int)Math.round((viewWide * 0.06)); 
			quantityWide = (int) Math.round((viewWide * 0.16) - plusMinusWide);
			priceWide = (int) Math.round((viewWide * 0.12));
			descriptionWide = (int) Math.round((viewWide * 0.33));
			originalPriceWide = 0;
			discountWide = (int)Math.round((viewWide * .03));
			taxWide = (int)Math.round((viewWide * .10));
			totalWide = (int) Math.round((viewWide * 0.16));
			removeWide = (int)Math.round((viewWide * .07));
		}
		else //LandScape
		{
			// Used when the item code is hidden, or when the local portrait flag is on while the
			// program reports landscape.
			plusMinusWide = (int)Math.round((viewWide * 0.025));
			quantityWide = (int) Math.round((viewWide * 0.10) - plusMinusWide);
			qtyTotalWide = (int)Math.round((viewWide * 0.05));
			priceWide = (int) Math.round((viewWide * 0.07));
			itemWide = (int)Math.round((viewWide * 0.17));
			discountWide = (int) Math.round((viewWide * 0.03));
			taxWide = (int)Math.round((viewWide * .043));
			totalWide = (int) Math.round((viewWide * 0.08));
			removeWide =  (int)Math.round((viewWide * 0.06));

			if (showOriginalPrice){
				originalPriceWide = (int) Math.round((viewWide * 0.10));
				if (showDiscountPercent)
				{
					discountPercentWide = (int) Math.round((viewWide * 0.07));
					descriptionWide = (int) Math.round((viewWide * 0.43));
				}
				else
					descriptionWide = (int) Math.round((viewWide * 0.50));
			}
			else
			{
				if (showDiscountPercent)
				{
					discountPercentWide = (int) Math.round((viewWide * 0.10));
					descriptionWide = (int) Math.round((viewWide * 0.50));
				}
				else
					descriptionWide = (int) Math.round((viewWide * 0.60));
				originalPriceWide = 0;
			}
		}


		// In portrait the icon is requested at removeWide square; otherwise 0, 0 is passed.
		if(program.isPortrait)
			this.removeDrawable = program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", removeWide, removeWide, "");
		else
			this.removeDrawable = program.getGraphicImage("RETAIL_ORDER_VIEW_REMOVE_ICON", 0, 0, "");

		// Row params: full view width, height from content, no margins.
		layoutParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 0;
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		layoutParams.bottomMargin = 0;

		totalParams = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		totalParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		totalParams.setMargins(0, 0, 0, 0);

		itemParams = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.gravity = Gravity.CENTER;
		itemParams.setMargins(0, 0, 0, 0);

		descriptionParams = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		descriptionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		plusMinusParams = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide);
		plusMinusParams.gravity = Gravity.CENTER;
		plusMinusParams.setMargins(0, 0, 0, 0);

		// The quantity cell is 10 pixels narrower and has a 10 pixel right margin, so together
		// they still take quantityWide.
		quantityParams = new LinearLayout.LayoutParams(quantityWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		quantityParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		quantityParams.setMargins(0, 0, 10, 0);

		priceParams = new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		priceParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		priceParams.setMargins(0, 0, 0, 0);

		originalPriceParams = new LinearLayout.LayoutParams(originalPriceWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		originalPriceParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		originalPriceParams.setMargins(0, 0, 0, 0);

		// The % button cell is a discountWide square.
		discountParams = new LinearLayout.LayoutParams(discountWide, discountWide);
		discountParams.gravity = Gravity.CENTER;
		discountParams.setMargins(0, 0, 0, 0);

		taxParams = new LinearLayout.LayoutParams(taxWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A left margin of 2% of viewWide; the heading's tax cell uses the same margin so the
		// columns stay aligned.
		taxParams.setMargins((int) (viewWide * .02), 0, 0, 0);
		taxParams.gravity = Gravity.CENTER;

		discountPercentParams = new LinearLayout.LayoutParams(discountPercentWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		discountPercentParams.gravity = Gravity.CENTER;
		discountPercentParams.setMargins(0, 0, 0, 0);

		// Also used by HeadingView for its blank remove cell, so a heading can only be built after
		// this.
		removeParams = new LinearLayout.LayoutParams(removeWide, LinearLayout.LayoutParams.MATCH_PARENT);
		removeParams.gravity = Gravity.RIGHT;
		removeParams.setMargins(0, 0, 0, 0);

		lineParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.MATCH_PARENT);
		lineParams.gravity = Gravity.RIGHT;
		lineParams.setMargins(0, 0, 0, 0);

		// A full refresh now that the sizes and formatters exist.
		this.showCurrentOrder();
	}

	public void removeChoice(LineItem li, LineChoice lc){
		// The program removes the choice, then the order is shown again through the program.
		program.removeChoice(li, lc);
		program.viewCurrentOrder();
	}


	@Override
	public void bringToFront() {
		// Undoes the hide caused by a tap when Hide is set.
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}
	/**
	 * OrderView SHOWS current order on Tab Click
	 */
	@Override
	public void tabActivated(boolean started) {
		// A started tab shows the primary views and refreshes. In either case the soft keyboard is
		// closed for whatever view holds focus.
		if(started){
			program.showPrimaryViews();
			showCurrentOrder();
		}

		/*
		 * Hide the soft keyboard
		 */
		View currentFocus = program.getCurrentFocus();
		if(currentFocus != null){
			InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}


	@Override
	public void tabClicked() {
		program.showPrimaryViews();
	}


	/**
	 * Has no effect in this view.
	 */
	@Override
	public void setTotalViewHeight(int topHeight) {

	}

	@Override
	public void editItemDescription() {
		// Makes the description field touched last focusable now and switches on editing mode
		// after the delay. Editing mode also lets its touch handler skip the description access
		// check.
		if(currentDescriptionField != null){
			currentDescriptionField.setCanFocus(true);

			/*
			 * Post a delayed method to give layout time to update
			 */
			currentDescriptionField.postDelayed(new Runnable() {
				@Override
				public void run() {
					currentDescriptionField.setIsEditing(true);
					currentDescriptionField.requestFocus();
					currentDescriptionField.selectAll();
				}
			}, 100);
		}
	}

	/**
	 * Resumes editing of the current price field
	 */
	@Override
	public void continueEditing() {
		// Makes the current price field focusable again and selects its text, so typing replaces
		// it.
		if(currentPriceField != null){
			currentPriceField.setCanFocus(true);
			currentPriceField.requestFocus();
			currentPriceField.selectAll();
		}
	}

	@Override
	public void changeCurrentPrice() {
		// A pending override pair takes priority over the current field.
		if(previousPriceField != null && previousLineItem != null){
			changePreviousPrice();
		}else{

			// The field text is compared with the formatted old price. At a price of 3.5 the old
			// text is 3.50, so typing 3.50 counts as no change and only rewrites the text. Typing
			// 3.5 goes on to be parsed, and if the limit check leaves it at 3.5, it is rewritten
			// as 3.50.
			String oldPriceStr = priceDecimal.format(currentLineItem.price);

			String newPriceStr = currentPriceField.getText().toString();
			if(oldPriceStr.equals(newPriceStr)){
				currentPriceField.setText(priceDecimal.format(currentLineItem.price));
				currentPriceField.invalidate();

			}else{

				// A comped line, or a user without this access, needs a manager override. The pair
				// is kept as the previous pair and override action 9 is requested, so the next
				// call goes through changePreviousPrice.
				if(!currentLineItem.compReason.isEmpty() || !program.hasAccess(0x80000L)){
					previousLineItem = currentLineItem;
					previousPriceField = currentPriceField;
					program.setManagerOverrideAction(9);

					return;
				}

				double newPrice;
				try{
					// The text is parsed with the regional decimal format. Text that does not
					// parse keeps the old price, so the field is just reset.
					RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
					newPrice = regionalFormat.convertRegionalTextToDecimal(regionalFormat, currentPriceField.getText().toString());
				} catch (NumberFormatException e){
					newPrice = currentLineItem.price;
				}
				// The result of the program's price limit check is compared with the old price,
				// and only a different result is stored. The line gets total = price × quantity
				// (4.00 × 3 = 12.00), the changing user and a timestamp.
				double limitedPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
				if(limitedPrice != currentLineItem.price){
					currentLineItem.price = limitedPrice;
					currentLineItem.total = currentLineItem.price * currentLineItem.quantity;
					currentLineItem.priceChangedBy = program.getCurrentUser().id; 
					currentLineItem.changed = new Date().getTime();
					program.updateCurrentOrderLineItem(currentLineItem);
				}else{
					currentPriceField.setText(priceDecimal.format(currentLineItem.price));
					currentPriceField.invalidate();
				}
			}
		}
	}

	/**
	 * Commits the price waiting in the previous pair the same way changeCurrentPrice does, but
	 * parses with Double.parseDouble and calls orderChanged when it stores a change.
	 */
	private void changePreviousPrice(){

		String oldPriceStr = priceDecimal.format(previousLineItem.price);

		String newPriceStr = previousPriceField.getText().toString();
		if(oldPriceStr.equals(newPriceStr)){
			resetPreviousPrice();

		}else{

			// If access is still missing, the override is requested again and the pair stays
			// pending.
			if(!previousLineItem.compReason.isEmpty() || !program.hasAccess(0x80000L)){
				program.setManagerOverrideAction(9);
				return;
			}

			double newPrice;
			try{
				newPrice = Double.parseDouble(previousPriceField.getText().toString());
			} catch (NumberFormatException e){
				newPrice = previousLineItem.price;
			}
			double limitedPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
			if(limitedPrice != previousLineItem.price){
				previousLineItem.price = limitedPrice;
				previousLineItem.total = previousLineItem.price * previousLineItem.quantity;
				previousLineItem.priceChangedBy = program.getCurrentUser().id; 
				previousLineItem.changed = new Date().getTime();
				program.updateCurrentOrderLineItem(previousLineItem);
				program.orderChanged();
				// The pair is cleared only after a stored change; an unchanged result goes through
				// resetPreviousPrice.
				previousLineItem = null;
				previousPriceField = null;
			}else{
				resetPreviousPrice();
			}
		}
	}

	@Override
	public void resetPreviousPrice(){
		// Puts the line's formatted price back in the pending field and drops the pair. A field
		// that still has focus is refocused with its text selected.
		if(previousPriceField != null && previousLineItem != null){
			previousPriceField.setText(priceDecimal.format(previousLineItem.price));
			previousPriceField.invalidate();
			if(previousPriceField.hasFocus()){
				previousPriceField.setCanFocus(true);
				previousPriceField.requestFocus();
				previousPriceField.selectAll();
			}
			previousPriceField = null;
			previousLineItem = null;
		}
	}

	/**
	 * Timer task that makes the price, total and quantity fields of every row focusable again.
	 * Only children whose class is exactly LineItemView are touched.
	 */
	class FocusTask extends TimerTask
	{
		@Override
		public void run()
		{
			int numChildren = layout.getChildCount();
			for (int i = 0; i < numChildren; i++){
				View child = layout.getChildAt(i);
				if (child.getClass() == LineItemView.class){
					LineItemView cast = (LineItemView)child;
					cast.setFieldsFocusable();
				}
			}
		}

	}

	/**
	 * One order line drawn as a single horizontal panel of cells, in the column order the heading
	 * uses. Its listeners turn touches and keys into price, quantity, total, description, tax and
	 * void actions on the program, using the outer class's current and previous fields. Rows are
	 * pooled and refilled through clearData and setLineItem.
	 */
	class LineItemView extends LinearLayout {

		public LineItem lineItem = null;
		TextView itemCode = null;
		MyEditText description = null;
		MyEditText total = null;
		MyEditText price = null;
		TextView originalPrice = null;
		Button discountBtn = null;
		TextView discountPercent = null;
		Button plusMinusBtn = null;
		CheckBox tax = null;
		MyEditText quantityEdit = null;
		public boolean even = false;
		public boolean selected = false;
		/**
		 * Set when the line's master item is a bundle. Such rows get blue text at creation and an
		 * indent amount.
		 */
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		/**
		 * changingQty is set once quantity access is granted on a key press and cleared on Enter,
		 * so each typed edit asks for access once.
		 */
		boolean changingPrice = false;
		boolean changingQty = false;
		ImageView remove = null;
		int descIndent = 0;

		/**
		 * Drops the line and highlight before a pooled row is refilled. setLineItem must follow,
		 * because the other methods read the line.
		 */
		public void clearData(){
			selected = false;
			lineItem = null;


			if (program.isPortrait){
				descIndent = (int)Math.round((viewWide * 0.01));
			}
			else
				descIndent = 0;
		}

		/**
		 * Refills every cell from the line. The line must not be null, since its fields are read
		 * directly.
		 */
		public void setLineItem(LineItem _lineItem){
			lineItem = _lineItem;
			if (lineItem != null && lineItem.masterItem > 0 && program.masterIsBundle(lineItem.masterItem))
				isGroupItem = true;

			if ( isGroupItem){
				if (program.isPortrait)
					descIndent = (int)Math.round((viewWide * 0.02));
				else
					descIndent = (int)Math.round((viewWide * 0.01));
			}

			itemCode.setText(lineItem.itemId);
			description.setText(lineItem.itemDescription);
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));

			// The +/- button shows minus for a positive quantity and plus for zero or a negative
			// one.
			if (lineItem.quantity > 0){
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
			}
			else{
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
			}
			price.setText(priceDecimal.format(lineItem.price));
			originalPrice.setText(priceDecimal.format(lineItem.originalPrice));

			// A discount shows only when the price is below the original. 10.00 sold at 7.50 gives
			// (1 - 0.75) × 100 = 25, shown as -25.0 followed by the localized percent sign.
			if (lineItem.originalPrice - lineItem.price > 0)
			{
				double pct = (1 - (lineItem.price / lineItem.originalPrice)) * 100;
				discountPercent.setText("-" + discountDecimal.format(pct) + program.getLiteral("%"));
			}
			else
				discountPercent.setText("");


			if(lineItem.tax != null){
				tax.setChecked(lineItem.tax.taxable);
			}

			// The total shown is price × quantity computed again, not lineItem.total. BigDecimals
			// built from the decimal strings avoid binary error: 0.1 × 3 gives 0.3, shown as 0.30,
			// and 1.005 × 1 rounds half up to 1.01.
			BigDecimal lineQuantity = new BigDecimal(String.valueOf(lineItem.quantity));
			BigDecimal linePrice = new BigDecimal(String.valueOf(lineItem.price));
			BigDecimal lineTotal = linePrice.multiply(lineQuantity);
			lineTotal = lineTotal.setScale(2, RoundingMode.HALF_UP);
			total.setText(totalDecimal.format(lineTotal.doubleValue()));

			// Each cell is invalidated and measured again, so a reused row redraws and resizes for
			// its new text.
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
		 * A highlight draws yellow over everything. Seat mode draws every other row white, and
		 * otherwise rows alternate grey and white by the even flag. Text color is applied again
		 * each time.
		 */
		public void setColor(){


			if (selected){
				setBackgroundColor(0xffffff00);
				setTextColor();
				return;
			}
			else if (useSeats){
				setBackgroundColor(0xffffffff);
				setTextColor();        
				return;
			}

			if (even){
				setBackgroundColor(0xffcccccc);
			}
			else{
				setBackgroundColor(0xffffffff);
			}

			if (selected){
				setBackgroundColor(0xffffff00);    
			}
			setTextColor();

		}

		/**
		 * Red text marks return mode or a negative quantity such as -2; otherwise black. This also
		 * replaces the blue set on bundle rows at creation.
		 */
		public void setTextColor(){
			int color = 0xff000000;
			if (program.getReturnCheckMode() || lineItem.quantity < 0){
				color = 0xffff0000;
			}
			if(itemCode != null)
				itemCode.setTextColor(color);

			if(description != null)
				description.setTextColor(color);
			if(total != null)
				total.setTextColor(color);
			if(price != null)
				price.setTextColor(color);
			if(originalPrice != null)
				originalPrice.setTextColor(color);
			if(quantityEdit != null)
				quantityEdit.setTextColor(color);      
		}

		public void setFieldsFocusable(){
			price.setCanFocus(true);
			total.setCanFocus(true);
			quantityEdit.setCanFocus(true);
		}
		/**
		 * Builds the cells and their listeners, then adds them to the panel. The line must not be
		 * null. With preAuth every cell is made unfocusable, so the row is display only.
		 */
		public LineItemView(Context context, LineItem _lineItem, boolean preAuth) {
			super(context);

			this.setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());
			lineItem = _lineItem;
			int color;
			if (lineItem != null && lineItem.masterItem > 0 && program.masterIsBundle(lineItem.masterItem))
				isGroupItem = true;
			if (isGroupItem)
				color = Color.BLUE;
			else
				color = Color.BLACK;

			itemCode = new TextView(context);
			itemCode.setText(lineItem.itemId);    
			itemCode.setTextColor(color);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);

			itemCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			description = new MyEditText(context);
			description.setText(lineItem.itemDescription);

			description.setTextColor(color);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setInputType(InputType.TYPE_CLASS_TEXT);
			description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			// The program may return another field, so the result replaces description before any
			// listener is attached.
			description = program.setEditTextCursor(description);
			description.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View myView, MotionEvent arg1) {

					// A temp line is not in the order yet, so its description cannot be edited.
					if(tempLine != null && lineItem == tempLine){
						Toast.makeText(program, program.getLiteral("Cannot change description before adding line item"), Toast.LENGTH_LONG).show();
						return true;
					}

					// The release is swallowed; the work happens on the press.
					if(arg1.getAction() == MotionEvent.ACTION_UP) return true;

					// A reopened order needs this permission for any edit, and the same check
					// guards the other cells.
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;

					// Comped lines and gift cards keep their description.
					if (lineItem.compReason.isEmpty() && !lineItem.isGiftCard){
						currentDescriptionField = description;
						description.setCanFocus(true);

						if (arg1.getAction() == MotionEvent.ACTION_DOWN)
						{

							// Unless the field is already in editing mode, as editItemDescription
							// sets it, a user without access triggers manager override action 11.
							if(!currentDescriptionField.isEditing() && !program.hasAccess(1099511627776L, true, true))
							{
								program.setManagerOverrideAction(11);
								return true;
							}

							// The first press focuses the field and selects all. A press on the
							// focused field shows the keyboard and, if everything is selected,
							// moves the cursor to the end so typing does not replace the text.
							if(!myView.hasFocus()){
								description.requestFocus();
								description.selectAll();
							}else{

								InputMethodManager keyboard = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								keyboard.showSoftInput(description, 0);
								//Prevent the Android soft keyboard from hiding or selecting text when activating a highlighted MyEditText
								int selEnd = description.getSelectionEnd();
								int selBeg = description.getSelectionStart();
								if((selEnd == description.getText().length()) && (selBeg == 0)){
									description.setSelection(description.getText().length());
								}
							}
						}
					}
					return true; 
				}
			});

			description.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;

					// Losing focus closes the keyboard and commits the trimmed text. The
					// comparison ignores case, so changing only the case, such as apple to APPLE,
					// is not saved.
					if(!hasFocus) {
						InputMethodManager keyboard = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.hideSoftInputFromWindow(description.getWindowToken(), 0);

						String newText = description.getText().toString().trim();
						if(!lineItem.itemDescription.equalsIgnoreCase(newText)){

							description.setIsEditing(false);
							lineItem.changedDescription = true; 
							lineItem.itemDescription = newText;
							program.updateCurrentOrderLineItem(lineItem);
						}

						// The field goes back to not focusable until it is touched again.
						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);
					}
					else
					{
						InputMethodManager keyboard = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.showSoftInput(description, 0);

						//Prevent the Android soft keyboard from hiding or selecting text when activating a highlighted MyEditText
						int selEnd = description.getSelectionEnd();
						int selBeg = description.getSelectionStart();
						if((selEnd == description.getText().length()) && (selBeg == 0)){
							description.setSelection(description.getText().length());
						}
					}
				}
			});

			description.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{ 

				@Override 
				public boolean onEditorAction(TextView view, int keyCode, KeyEvent keyevent){    

					// The Done action commits exactly as losing focus does, and every editor
					// action is reported as handled.
					if(keyCode == EditorInfo.IME_ACTION_DONE){
						InputMethodManager keyboard = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.hideSoftInputFromWindow(description.getWindowToken(), 0);

						String newText = description.getText().toString().trim();
						if(!lineItem.itemDescription.equalsIgnoreCase(newText)){

							description.setIsEditing(false);
							lineItem.changedDescription = true; 
							lineItem.itemDescription = newText;
							program.updateCurrentOrderLineItem(lineItem);
						}

						description.clearFocus();
						description.setIsEditing(false);
						description.setCanFocus(false);
					}
					return true;    
				}    
			});

			description.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
				@Override
				public void onViewDetachedFromWindow(View v) {

					// A row removed while its description has the keyboard closes the keyboard.
					InputMethodManager keyboard = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (keyboard.isActive(v))
						keyboard.hideSoftInputFromWindow(description.getWindowToken(), 0);

				}

				@Override
				public void onViewAttachedToWindow(View v) {
				}
			});

			quantityEdit = new MyEditText(program.getContext());
			// Quantity, price, original price and total are first filled from the constructor's
			// line; pooled rows get later lines through setLineItem.
			quantityEdit.setText(quantityDecimal.format(_lineItem.quantity));
			quantityEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			quantityEdit.setPadding(2, 0, 5, 0);
			quantityEdit.setTextColor(color);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			quantityEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View myView, MotionEvent arg1) {

					// The press is swallowed; the work happens on the release.
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {  
						return true; 
					}

					// With a scale attached and reweighing allowed, a weighed line is weighed
					// again instead of typed, unless the program is already weighing or
					// calculating.
					if (arg1.getAction() == MotionEvent.ACTION_UP && program.hasScale()) {
						//ReWeigh with the scale instead of enabling the keypad
						if (allowReweighByQty && lineItem != null && lineItem.isScale) {
							if (!program.isWeighing && !program.isCalculating) {

								program.setCurrentLine(lineItem);
								program.getWeight();
							}

							return true;
						}
					}

					if(arg1.getAction() == MotionEvent.ACTION_UP)
						program.hasAccess(70368744177664L, true, true);

					// Lines the program marks as not quantity editable stop here.
					if(arg1.getAction() == MotionEvent.ACTION_UP && !program.itemQuantityEditable(lineItem, true)){
						return true;
					}

					if(_lineItem.compReason.isEmpty()){
						// Wait until the order calculation is done
						while(program.isCalculating){
							try {
								Thread.currentThread().sleep(100);
							} catch (InterruptedException e) {
								program.raiseException(e);
							}
						}

						if(!lineItem.isGiftCard){
							// On release the field gets focus with its text selected and the +/-
							// button appears; in portrait the number pad opens.
							if (arg1.getAction() == MotionEvent.ACTION_UP) {
								program.showPrimaryViews();
								quantityEdit.setCanFocus(true);
								quantityEdit.requestFocus();
								quantityEdit.selectAll();
								plusMinusBtn.setVisibility(View.VISIBLE);
								if(portrait)
									program.showRetailNumberPad();
							}
						}
					}

					return true;  		
				} 
			});

			quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// Focus changes caused by a refresh are ignored.
					if(updating)
						return;
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;
					// On losing focus, the +/- button hides and the typed quantity is parsed and
					// passed through the program's quantity limit. It is stored only when it
					// differs by more than 0.0001, so 2.00005 against 2 is left alone. Text that
					// does not parse is ignored.
					if(!hasFocus) {
						quantityEdit.setCanFocus(false);
						plusMinusBtn.setVisibility(View.INVISIBLE);
						String quantityString = quantityEdit.getText().toString();
						try{
							RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
							double quantity = regionalFormat.convertRegionalTextToDecimal(regionalFormat, quantityString);
							double limitedQuantity = program.checkQuantityLimit(quantity, lineItem.quantity);
							double diff = limitedQuantity - lineItem.quantity;
							if(diff < -.0001 || diff > .0001)
								program.updateLineQuantity(lineItem, limitedQuantity);
							else{
								quantityEdit.setText(priceDecimal.format(limitedQuantity));
								quantityEdit.invalidate();
							}
						} catch (NumberFormatException e){}
					}
				}
			});

			quantityEdit.setOnKeyListener(new MyEditText.OnKeyListener() {
				
				@Override
				public boolean onKey(View myView, int keyCode, KeyEvent keyevent) {      
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;
								
					// The first key press asks for quantity access. Without it the field loses
					// focus and the key is consumed.
					if(!changingQty && keyevent.getAction() == KeyEvent.ACTION_DOWN){       
						if (program.hasAccess(70368744177664L))
							changingQty = true;
					}

					if (!changingQty){
						myView.clearFocus();
						return true;
					}
					// Enter on release ends the edit, stores a changed quantity with a timestamp,
					// and hands focus back to the program. Other keys reach the field.
					if ((keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (keyevent.getAction() == KeyEvent.ACTION_UP)){    
						changingQty = false;
						String quantityString = quantityEdit.getText().toString();
						try{
							RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
							double quantity = regionalFormat.convertRegionalTextToDecimal(regionalFormat, quantityString);
							double limitedQuantity = program.checkQuantityLimit(quantity, lineItem.quantity);
							double diff = limitedQuantity - lineItem.quantity;
							if(diff < -.0001 || diff > .0001){
							    lineItem.changed = new Date().getTime();
								program.updateLineQuantity(lineItem, limitedQuantity);
							}else{
								quantityEdit.setText(priceDecimal.format(limitedQuantity));
								quantityEdit.invalidate();
							}
						} catch (NumberFormatException e){}

						program.takeFocus();
						return true;    
					}
					return false;    
				}    
			}); 

			plusMinusBtn = new Button(context);
			plusMinusBtn.setGravity(Gravity.CENTER);
			plusMinusBtn.setPadding(0, 0, 0, 0);
			plusMinusBtn.setVisibility(View.INVISIBLE);
			if (lineItem.quantity > 0){
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
			}
			else{
				plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
			}

			// Flips the sign of the typed quantity and hands it to the program as a return: 3
			// becomes -3 and the icon turns to plus. Without access nothing happens. Text that
			// does not parse leaves quantity at 0, so the icon shows minus.
			plusMinusBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(!program.hasAccess(70368744177664L, true, true)) return;
					String quantityString = quantityEdit.getText().toString();
					double quantity = 0;
					try{
						RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
						quantity = regionalFormat.convertRegionalTextToDecimal(regionalFormat, quantityString);
						quantity *= -1;
						program.returnLineItem(lineItem, quantity);
					} catch (NumberFormatException e){ }

					if (quantity < 0){
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
					}
					else{
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
					}
				}
			});

			price = new MyEditText(context);
			price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			price.setPadding(2, 0, 0, 0);
			price.setText(priceDecimal.format(_lineItem.price));
			// Bundle rows keep their blue, loyalty-redeemable lines are magenta, and others are
			// black, until setTextColor next runs.
			if(isGroupItem){
				price.setTextColor(color);
			}
			else if(lineItem.loyaltyRedeemable){
				price.setTextColor(Color.MAGENTA);
			}
			else{
				price.setTextColor(Color.BLACK);
			}
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			price.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View myView, MotionEvent arg1) {
					// The press is swallowed, and lines the program marks as not price editable
					// stop here.
					if(arg1.getAction() == MotionEvent.ACTION_DOWN) return true;

					if(!program.itemPriceEditable(lineItem, true)) return true;

					if(lineItem.compReason.isEmpty()){
						// Wait until the order calculation is done
						while(program.isCalculating){
							try {
								Thread.currentThread().sleep(100);
							} catch (InterruptedException e) {
								program.raiseException(e);
							}
						}

						// On release the field gets focus with its text selected and the % button
						// appears; the number pad opens in portrait.
						if(!lineItem.isGiftCard){
							if (arg1.getAction() == MotionEvent.ACTION_UP) {
								program.showPrimaryViews();
								price.setCanFocus(true);
								price.requestFocus();
								price.selectAll();
								discountBtn.setVisibility(View.VISIBLE);
								if(portrait)
									program.showRetailNumberPad();
							}
						}
					}

					return true;
				}
			});

			price.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// Focus on a reopened order without permission is dropped at once.
					if(hasFocus && program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)){
						price.clearFocus();
						return;
					}
					// Losing focus only hides the % button. A typed price is committed by Enter,
					// the % button or a tax tap, not by leaving the field.
					if(!hasFocus) {
						discountBtn.setVisibility(View.INVISIBLE);
					}else{
						// Gaining focus makes this field and line the current pair.
						// Loyalty-redeemable lines also ask whether to redeem.
						currentPriceField = price;
						currentLineItem = lineItem;
						if (lineItem.loyaltyRedeemable){
							try{
								program.askRedeemLoyalty(lineItem, false);
							}catch (NumberFormatException e){ }
						}
					}
				}
			});

			price.setOnKeyListener(new MyEditText.OnKeyListener() {
				
				@Override
				public boolean onKey(View myView, int keyCode, KeyEvent keyevent) {          
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;
					// Enter on release makes this row current and commits its price.
					if ((keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (keyevent.getAction() == KeyEvent.ACTION_UP)){    
						currentPriceField = price;
						currentLineItem = lineItem;
						changeCurrentPrice();
						return true;    
					}
					return false;    
				}    
			});

			originalPrice = new TextView(context);
			originalPrice.setText(priceDecimal.format(_lineItem.originalPrice));
			originalPrice.setTextColor(color);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setSingleLine(true);
			originalPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			discountBtn = new Button(context);
			discountBtn.setGravity(Gravity.CENTER);
			discountBtn.setPadding(0, 0, 0, 0);
			discountBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pct));
			discountBtn.setVisibility(View.INVISIBLE);

			discountBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;
					// Treats the price field's text as a discount percent.
					discountPctSelected();
				}
			});

			discountPercent = new TextView(context);
			if (lineItem.originalPrice - lineItem.price > 0)
			{
				double pct = (1 - (lineItem.price / lineItem.originalPrice)) * 100;
				discountPercent.setText("-" + discountDecimal.format(pct) + program.getLiteral("%"));
			}
			else
				discountPercent.setText("");
			discountPercent.setTextColor(color);
			discountPercent.setTextSize(fontSize);
			discountPercent.setTypeface(typeface);
			discountPercent.setEllipsize(TextUtils.TruncateAt.END);
			discountPercent.setSingleLine(true);
			discountPercent.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			tax = new CheckBox(context);
			tax.setGravity(Gravity.CENTER);
			if(lineItem.tax != null){
				tax.setChecked(lineItem.tax.taxable);
			}
			tax.setTextColor(color);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View myView, MotionEvent arg1) {
					// Returning false lets the CheckBox handle the touch and flip its own check
					// mark.
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return false;

					// Without access, the release makes this line current and asks for manager
					// override action 31. The touch is consumed so the box does not change.
					if(arg1.getAction() == MotionEvent.ACTION_UP && !program.hasAccess(8796093022208L, true, true)){
						currentLineItem = lineItem;
						program.setCurrentLine(currentLineItem);
						program.setManagerOverrideAction(31);
						return true;
					}
					
					if(lineItem.tax != null && arg1.getAction() == MotionEvent.ACTION_UP){
						// While any price field is current, this row's typed price is committed
						// first through the previous pair. Then the tax flag is flipped and the
						// order recalculated.
						if(currentPriceField != null){
							previousPriceField = price;
							previousLineItem = lineItem;
							changePreviousPrice();
						}
						
						lineItem.tax.taxable = !lineItem.tax.taxable;
						lineItem.changed = new Date().getTime();
						program.updateCurrentOrderLineItem(lineItem, false);
						program.orderChanged();
					}
					return false;
				}
			});

			total = new MyEditText(context);
			total.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(_lineItem.total));
			total.setTextColor(color);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// With AllowChangeTotal off, the total cannot take focus and its listeners return
			// early.
			if(!allowChangeTotal) total.setFocusable(false);

			total.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View myView, MotionEvent arg1) {

					if(arg1.getAction() == MotionEvent.ACTION_DOWN) return true;

					if(!allowChangeTotal) return true;
					if(!program.itemTotalPriceEditable(lineItem, true)) return true;

					if(!lineItem.isGiftCard){
						if (arg1.getAction() == MotionEvent.ACTION_UP) {
							total.setCanFocus(true);
							total.requestFocus();
							total.selectAll();
							if(portrait)
								program.showRetailNumberPad();
						}
					}

					return true;

				}
			});

			total.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return;

					if(!allowChangeTotal) return;
					// Losing focus turns a total that changed by more than 0.0001 into a quantity:
					// 10.00 at a price of 2.50 gives quantity 4 and total 10.00. Text that does
					// not parse is ignored.
					if(!hasFocus) {
						total.setCanFocus(false);
						String lineTotalStr = total.getText().toString();
						try{
							RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
							double lineTotal = regionalFormat.convertRegionalTextToDecimal(regionalFormat, lineTotalStr);
							double diff = lineTotal - lineItem.total;
							if(diff < -.0001 || diff > .0001){
								lineItem.quantity = lineTotal / lineItem.price;
								lineItem.total = lineItem.price * lineItem.quantity;
								lineItem.changed = new Date().getTime();
								program.orderChanged();
							}
						} catch (NumberFormatException e){}
					}
				}
			});

			total.setOnKeyListener(new MyEditText.OnKeyListener() {
				
				@Override
				public boolean onKey(View myView, int keyCode, KeyEvent keyevent) {          
					if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
						return true;

					// Enter on release derives a quantity from the typed total and the price and
					// runs the program's quantity limit check. It then recomputes the total and
					// recalculates the order.
					if ((keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (keyevent.getAction() == KeyEvent.ACTION_UP)){    
						String lineTotalStr = total.getText().toString();
						try{
							RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
							double lineTotal = regionalFormat.convertRegionalTextToDecimal(regionalFormat, lineTotalStr);
							double newQuantity = lineTotal / lineItem.price;
							double diff = program.checkQuantityLimit(newQuantity, lineItem.quantity);
							if(diff != lineItem.quantity){
								lineItem.quantity = lineTotal / lineItem.price;
							}
							lineItem.total = lineItem.price * lineItem.quantity;
							lineItem.changed = new Date().getTime();
							program.orderChanged();
						} catch (NumberFormatException e){}

						return true;    
					}
					return false;    
				}    
			});


			remove = new ImageView(program.getContext());
			remove.setImageDrawable(removeDrawable);

			remove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Without void access, the line is made current and manager override action 27
					// is requested.
					if(!program.hasAccess(35184372088832L, true, true)){
						program.setCurrentLine(lineItem);
						program.setManagerOverrideAction(27);
						return;
					}

					// The row stays highlighted while the void is decided.
					selected = true;
					setColor();

					//The temp line is not in the order, so just drop it
					if (tempLine != null && lineItem == tempLine){
						// The program's manual price and quantity are zeroed too, then the list is
						// redrawn without the temp row.
						tempLine = null;
						program.setManualPrice(0);
						program.setManualQuantity(0);
						showCurrentOrder();
					}
					else{
						// Real lines go to the program, which asks whether to void them.
						program.askVoidLineItem(lineItem);
					}
				}
			});  

			descIndent = 0;
			if (isGroupItem){
				if (program.isPortrait)
					descIndent = (int)Math.round((viewWide * 0.02));
				else
					descIndent = (int)Math.round((viewWide * 0.01));
			}

			// The panel spans viewWide and the full row height.
			addView(descriptionPanel, lineParams);

			if(preAuth){
				this.setFocusable(false);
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
			// Cells go in the heading's order: item code if shown, +/-, quantity, description,
			// original price if shown, price, % button, discount percent if shown, tax, total,
			// remove. Changing this order needs the same change in HeadingView.
			if (showCode)
				descriptionPanel.addView(itemCode, itemParams);
			plusMinusBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(plusMinusBtn, plusMinusParams);
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, quantityParams);
			description.setPadding(8, 2, 2, 2);
			descriptionPanel.addView(description, descriptionParams);
			if (showOriginalPrice)
			{
				originalPrice.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(originalPrice, originalPriceParams);
			}
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price, priceParams);
			discountBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(discountBtn, discountParams);
			if (showDiscountPercent)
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
	}


	/**
	 * A plain text row for a line, striped like the order rows.
	 */
	class DisplayLineView extends LinearLayout {
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;

		public DisplayLineView(Context context, LineItem _lineItem) {
			super(context);
			textDisplay = new TextView(context);
			lineItem = _lineItem;
		}

		/**
		 * Adds textDisplay on every call, and Android rejects adding a view that already has a
		 * parent, so call this once per row.
		 */
		public void setText(String text, int fontSize, Typeface typeFace, int color){
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			textParams.weight = 1.5f;
			textParams.setMargins(0, 0, 0, 0);
			addView(textDisplay, textParams);          
			textDisplay.setText(text);
			textDisplay.setTypeface(typeFace);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}

		public void setColor(){
			if (even){
				setBackgroundColor(0xffcccccc);
			}
			else{
				setBackgroundColor(0xffffffff);
			}
		}
	}

	/**
	 * A choice row with a text and an X cell. Tapping X asks the program whether to remove that
	 * choice from its line.
	 */
	class ChoiceView extends LinearLayout {
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView xButton = null;

		public ChoiceView(Context context, LineItem _lineItem, LineChoice _choice) {
			super(context);
			description = new TextView(context);
			lineItem = _lineItem;
			choice = _choice;
			xButton = new TextView(context);
			xButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					program.askRemoveChoice(lineItem, choice);
				}
			});
		}

		/**
		 * Same once-only rule as DisplayLineView.setText, since description and xButton are added
		 * here.
		 */
		public void setText(String text, int fontSize, Typeface typeFace, int color){
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			textParams.weight = 1.5f;
			addView(description, textParams);          
			description.setText(text);
			description.setTypeface(typeFace);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);

			int xImage = program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());

			LinearLayout.LayoutParams xButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			xButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			xButtonParams.weight = .01f;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);
			addView(xButton, xButtonParams);
		}

		public void setColor(){
			if (even){
				setBackgroundColor(0xffcccccc);
			}
			else{
				setBackgroundColor(0xffffffff);
			}
		}
	}

	/**
	 * Heading row whose cells use the outer column widths so they line up with the rows. It must
	 * be built after initialize has set the widths and removeParams.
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
		TextView discountPercent = null;
		TextView discount = null;
		TextView plusMinus = null;

		public HeadingView(Context context) {
			super(context);

			this.setOrientation(LinearLayout.VERTICAL);
			// Text and background colors come from the program's RetailOrderViewHeader settings.
			int color = program.getTextColor("RetailOrderViewHeader");
			int backgroundColor = program.getBackgroundColor("RetailOrderViewHeader");

			//Object Creation
			descriptionPanel = new LinearLayout(program.getContext());
			itemCode = new TextView(context);
			description = new TextView(context);
			price = new TextView(context);
			discountPercent = new TextView(context);
			originalPrice = new TextView(context);
			tax = new TextView(context);
			total = new TextView(context);
			quantityText = new TextView(program.getContext());
			// Replaces the outer qtyTotalTextView, so the unit count is written into the newest
			// heading.
			qtyTotalTextView = new TextView(context);
			remove = new TextView(program.getContext());
			discount = new TextView(program.getContext());
			plusMinus = new TextView(program.getContext());

			//Set Text
			itemCode.setText(program.getLiteral("Item"));
			description.setText(program.getLiteral("Description"));
			price.setText(program.getLiteral("Price"));
			discountPercent.setText(program.getLiteral("Discount"));
			originalPrice.setText(program.getLiteral("Orig. Price"));
			tax.setText(program.getLiteral("Tx"));
			total.setText(program.getLiteral("Total"));
			quantityText.setText(program.getLiteral("Qty"));
			qtyTotalTextView.setText("");

			//Text Color
			itemCode.setTextColor(color);		
			description.setTextColor(color);
			price.setTextColor(color);
			discountPercent.setTextColor(color);
			originalPrice.setTextColor(color);
			tax.setTextColor(color);
			total.setTextColor(color);
			quantityText.setTextColor(color);
			qtyTotalTextView.setTextColor(color);

			//Text Size
			itemCode.setTextSize(fontSize);
			description.setTextSize(fontSize);
			price.setTextSize(fontSize);
			discountPercent.setTextSize(fontSize);		
			originalPrice.setTextSize(fontSize);
			tax.setTextSize(fontSize);
			total.setTextSize(fontSize);
			quantityText.setTextSize(fontSize);
			qtyTotalTextView.setTextSize(fontSize);

			//Set Type Face
			itemCode.setTypeface(typeface);		
			description.setTypeface(typeface);
			price.setTypeface(typeface);
			discountPercent.setTypeface(typeface);		
			originalPrice.setTypeface(typeface);		
			tax.setTypeface(typeface);
			total.setTypeface(typeface);
			quantityText.setTypeface(typeface);
			qtyTotalTextView.setTypeface(boldtypeface);

			//Set Ellipsis
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			description.setEllipsize(TextUtils.TruncateAt.END);
			originalPrice.setEllipsize(TextUtils.TruncateAt.END);
			quantityText.setEllipsize(TextUtils.TruncateAt.END);

			//Single Line
			itemCode.setSingleLine(true);
			description.setSingleLine(true);
			price.setSingleLine();
			discountPercent.setSingleLine();
			originalPrice.setSingleLine();	    
			tax.setSingleLine();
			total.setSingleLine();
			quantityText.setSingleLine(true);
			qtyTotalTextView.setSingleLine();

			//Gravity
			itemCode.setGravity(Gravity.CENTER);
			description.setGravity(Gravity.CENTER);
			price.setGravity(Gravity.RIGHT);
			discountPercent.setGravity(Gravity.RIGHT);
			originalPrice.setGravity(Gravity.RIGHT);		
			tax.setGravity(Gravity.CENTER);
			total.setGravity(Gravity.RIGHT);
			quantityText.setGravity(Gravity.RIGHT);
			qtyTotalTextView.setGravity(Gravity.RIGHT);

			// The blank cells keep the widths of the rows' remove, % and +/- cells.
			remove.setText(" ");
			discount.setText(" ");
			plusMinus.setText(" ");

			//Position And Size
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT);
			totalParams.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT);
			itemParams.gravity = Gravity.CENTER;
			// The description is narrowed by qtyTotalWide to make room for the unit count cell
			// placed before it.
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(descriptionWide - qtyTotalWide, LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity = Gravity.CENTER;
			descriptionParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams plusMinusParams = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide);
			plusMinusParams.gravity = Gravity.CENTER;
			plusMinusParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams qtyTotalParams = new LinearLayout.LayoutParams(qtyTotalWide/2, LayoutParams.WRAP_CONTENT);
			qtyTotalParams.gravity = Gravity.CENTER;
			qtyTotalParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(qtyTotalWide,  LayoutParams.WRAP_CONTENT);
			qtyParams.gravity = Gravity.CENTER;
			qtyParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(quantityWide,  LayoutParams.WRAP_CONTENT);
			quantityParams.gravity = Gravity.CENTER;
			quantityParams.setMargins(0, 0, 10, 0);
			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT);
			priceParams.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(discountWide, discountWide);
			discountParams.gravity = Gravity.CENTER;
			discountParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams discountPercentParams = new LinearLayout.LayoutParams(discountPercentWide, LayoutParams.WRAP_CONTENT);
			discountPercentParams.gravity = Gravity.CENTER;
			discountPercentParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams origPriceParams = new LinearLayout.LayoutParams(originalPriceWide, LayoutParams.WRAP_CONTENT);
			origPriceParams.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams taxParams = new LinearLayout.LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
			taxParams.gravity = Gravity.CENTER;
			taxParams.setMargins((int) (viewWide * .02), 0, 0, 0);
			LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.MATCH_PARENT);
			paddingParams.setMargins(0, 0, 0, 0);

			descriptionPanel.setBackgroundColor(backgroundColor);
			addView(descriptionPanel, paddingParams);

			// Same order as the row cells, with the unit count cell added after quantity.
			if (showCode)
				descriptionPanel.addView(itemCode, itemParams);
			descriptionPanel.addView(plusMinus, plusMinusParams);
			descriptionPanel.addView(quantityText, quantityParams);		
			descriptionPanel.addView(qtyTotalTextView, qtyParams);
			descriptionPanel.addView(description, descriptionParams);

			if (showOriginalPrice)
				descriptionPanel.addView(originalPrice, origPriceParams);

			descriptionPanel.addView(price, priceParams);
			descriptionPanel.addView(discount, discountParams);
			if (showDiscountPercent)
				descriptionPanel.addView(discountPercent, discountPercentParams);

			descriptionPanel.addView(tax, taxParams);
			descriptionPanel.addView(total, totalParams);
			descriptionPanel.addView(remove, removeParams);

			// Both listeners consume every touch, so taps on the heading do nothing.
			descriptionPanel.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

		}
	}

	/**
	 * Orders LineItem objects by sort in ascending order, so 3 comes before 5. Anything not
	 * exactly a LineItem compares equal.
	 */
	class SeatSort implements Comparator{

		@Override
		public int compare(Object o1, Object o2)
		{
			int result = 0;
			if (o1.getClass() == LineItem.class && o2.getClass() == LineItem.class){
				LineItem c1 = (LineItem)o1;
				LineItem c2 = (LineItem)o2;
				if (c1.sort > c2.sort) result = 1;
				if (c1.sort < c2.sort) result = -1;
			}

			return result;
		}
	}

	/**
	 * Footer panel with three parts: an order discount line when the discount is beyond ±0.0001, a
	 * server, table and seat line, and a button that saves the current order or loads one. Its
	 * content is fixed when it is built.
	 */
	class FooterView extends LinearLayout {

		public FooterView(Context context){
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			int identifier = program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());
			DecimalFormat numberDecimal = new DecimalFormat("####0.00;-####0.00");
			TextView discount = new TextView(context);
			discount.setTextColor(Color.GRAY);
			discount.setTypeface(typeface);
			discount.setTextSize(smallFontSize);
			discount.setPadding(10, 2, 2, 2);
			if(program.currentOrder != null){
				discount.setText(program.getLiteral("Discount:") + " " + numberDecimal.format(program.currentOrder.discountAmount));
			}
			discount.setGravity(Gravity.CENTER);
			discount.setBackgroundResource(identifier);
			// The same layout params are shared by all footer rows
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.gravity = Gravity.TOP;

			if(program.currentOrder != null && (program.currentOrder.discountAmount < -.0001 || program.currentOrder.discountAmount > .0001))
				addView(discount, params);


			TextView serverName = new TextView(context);
			serverName.setTextColor(Color.GRAY);
			serverName.setTypeface(typeface);

			serverName.setTextSize(smallFontSize);
			serverName.setPadding(10, 2, 2, 2);

			User user = program.getCurrentUser();

			// The server is the order's user; an empty one falls back to the logged-in user's id.
			String userId = "";
			if(program.currentOrder != null){
				userId = program.currentOrder.user;
			}

			if(userId != null && userId.length() == 0 && user != null){
				userId = user.id;
			}


			String tableNum = "";
			String seatNum = "";
			// The seat appears only for seat numbers above 0, and a missing table shows NONE, so
			// table 12 at seat 3 reads Table: 12 Seat: 3.
			if (program.seatNumber > 0){
				seatNum = program.getLiteral("Seat:") + " " + program.seatNumber;
			}

			if (program.currentOrder == null || program.currentOrder.table == null || program.currentOrder.table.length() == 0){
				tableNum = program.getLiteral("Table:") + " NONE ";
			}
			else{
				tableNum = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
			}


			serverName.setText(program.getLiteral("Server:") + " " + userId + " " + tableNum + seatNum);
			serverName.setGravity(Gravity.CENTER);
			serverName.setBackgroundResource(identifier);
			params.weight = 1;
			params.gravity = Gravity.TOP;

			addView(serverName, params);

			Button button = new Button(context);
			button.setBackgroundResource(program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName()));
			params.weight = .5f;
			setPadding(5, 5, 5, 5);
			button.setTypeface(typeface);
			button.setTextSize(fontSize);
			if(program.currentOrder != null)
				button.setText(program.getLiteral("Save (and send)"));
			else
				button.setText(program.getLiteral("Load Order"));
			button.setTextColor(Color.WHITE);

			addView(button, params);
			button.setFocusable(false);
			// The label is chosen when the footer is built, but the action checks for an order at
			// click time.
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(program.currentOrder != null)
						program.saveCurrentOrderWithId(false);
					else
						program.loadOrder();
				}
			});
		}

	}


	/**
	 * Applies the price field's text as a percent off the current line, and text equal to the
	 * formatted price means 0%. Above 100% the program shows its excessive discount message and
	 * the old price is put back. Otherwise the discounted price is written and committed through
	 * changeCurrentPrice: 20.00 with 15 typed gives 0.15, so 17.00.
	 */
	public void discountPctSelected(){
		String oldPriceStr = priceDecimal.format(currentLineItem.price);
		String newPriceStr = currentPriceField.getText().toString();
		double percent = 0;
		if(!oldPriceStr.equals(newPriceStr))
			try{
				RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");
				percent = regionalFormat.convertRegionalTextToDecimal(regionalFormat, currentPriceField.getText().toString());
			} catch (NumberFormatException e){
				percent = currentLineItem.price;
			}
		else
			percent = 0;

		try{
			Double doubleObject = Double.valueOf(percent); 
			Double.class.cast(doubleObject); 
			// Turns the percent into a fraction, so 15 becomes 0.15.
			percent = percent / 100.00;
		}catch (Exception e){}

		if(percent > 1){
			program.excessiveDiscountMessage();
			currentPriceField.setText(oldPriceStr);

		}else{
			currentPriceField.setText(priceDecimal.format(currentLineItem.price - (currentLineItem.price * percent)));
			// The pending pair is cleared so that changeCurrentPrice commits this field.
			previousPriceField = null;
			previousLineItem = null;
			changeCurrentPrice();
		}
	}
}
