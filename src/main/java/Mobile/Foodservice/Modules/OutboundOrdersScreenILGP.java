/*
 * Shows outbound orders as a list beside a receipt image, with sorting, text filtering and
 * per-order actions. initialize must run first: it reads the layout and time-threshold properties,
 * turns them into pixel sizes and loads every drawable that showOutboundOrders and the OrderPanel
 * rows use later. show resets the panel list and asks the host program for all outbound orders.
 * setOrders takes an order Vector, sorts it by the active column, wraps each non-rejected order in
 * an OrderPanel and rebuilds the whole view tree. Filter typing and heading taps go through
 * filterOrders, which re-sorts and rebuilds only the rows; selecting a row asks the host for its
 * receipt, which arrives through setReceiptImage.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Host-facing screen object; all of its views are created from the host's context, and nothing is
 * drawn until initialize has attached main to the host.
 */
public class OutboundOrdersScreenILGP implements OutboundOrdersListViewBase {
	
	/**
	 * Host program that supplies context, literals, fonts, colors, images and every order
	 * operation (save, print, status change, tendering).
	 */
	AccuPOSCore program = null;
	/**
	 * OrderPanel rows in display order; loadOrdersList empties it, setOrders appends to it, and
	 * filterOrders replaces it with a freshly built Vector.
	 */
	Vector ordersList = null;
	/**
	 * Root frame added to the host in initialize; showOutboundOrders empties and refills it on
	 * each call, and hide and isShowing work only through its visibility.
	 */
	FrameLayout main = null;
	/**
	 * Right-hand column holding, top to bottom, the heading row, the order scroll, the label row
	 * and the button row.
	 */
	LinearLayout mainView = null;
	LinearLayout headingView = null;
	/**
	 * Left-hand column that holds receiptScroll, which in turn holds receiptView showing
	 * receiptImage.
	 */
	LinearLayout receiptLayout = null;
	ScrollView receiptScroll = null;
	ImageView receiptView = null;
	
	ScrollView ordersScroll = null;
	LinearLayout ordersLayout = null;
	
	/**
	 * Filter box inside the heading row; buildHeading creates a new one on every call, and each
	 * edit re-runs filterOrders.
	 */
	EditText filterEdit = null;
	
	/**
	 * Sort-direction arrows for the active heading; blankImage fills the same slot on the other
	 * headings.
	 */
	Drawable arrowDownImage = null;
	Drawable arrowUpImage = null;
	Drawable blankImage = null;
	Drawable assignDrawable = null;
	Drawable assignDownDrawable = null;
	Drawable tenderDrawable = null;
	Drawable tenderDownDrawable = null;
	Drawable printDrawable = null;
	Drawable printDownDrawable = null;
	Drawable sendSMSDrawable = null;
	Drawable sendSMSDownDrawable = null;
	Drawable sendSMSUnavailableDrawable = null;
	Drawable sendSMSUnavailableDownDrawable = null;
	Drawable sendSMSPhoneUnavailableDrawable = null;
	Drawable sendSMSPhoneUnavailableDownDrawable = null;
	Drawable rushOrderDrawable = null;
	Drawable rushOrderDownDrawable = null;
	Drawable acceptDrawable = null;
	Drawable acceptedDrawable = null;
	Drawable acceptDownDrawable = null;
	Drawable rejectDrawable = null;
	Drawable rejectedDrawable = null;
	Drawable rejectDownDrawable = null;
	Drawable loadDrawable = null;
	Drawable loadDownDrawable = null;
	Drawable inboundOrderDrawable = null;
	Drawable deliveryTruckDrawable = null;
	
	/**
	 * Backgrounds for viewButton; a tap on one segment of the button sets the matching image, and
	 * the outbound one exists only when the host has delivery drivers.
	 */
	Drawable tableViewBackgroundDrawable = null;
	Drawable listViewBackgroundDrawable = null;
	Drawable thumbViewBackgroundDrawable = null;
	Drawable outboundViewBackgroundDrawable = null;
	
	Bitmap receiptImage = null;
	
	Button tenderButton = null;
	Button viewButton = null;
	
	/**
	 * Position and size of the screen as percentages of the device screen, read from the Top,
	 * Left, Width and Height properties.
	 */
	int top = 0;
	int left = 0;
	int width =0;
	int height = 0;
	/**
	 * Pixel values derived from the percentages in initialize; viewHigh also sets the heading and
	 * list heights.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * One twelfth of the screen height; buttonHeight is derived from it.
	 */
	int row = 0;
	int pad = 16;
	/**
	 * Start values only; initialize replaces both from the screen size before any button is built.
	 */
	int buttonWidth = 120;
	int buttonHeight = 100;
	int functionHeadingFontSize = 20;
	
	int headingTextColor = Color.WHITE;
	int headingRowColor = Color.WHITE;
	
	/**
	 * Split of viewWide in initialize: scrollWidth takes fifteen twentieths for the order list,
	 * receiptWidth five twentieths for the receipt.
	 */
	int scrollWidth = 0;
	int receiptWidth = 0;
	
	/**
	 * Becomes false only when the Orientation property equals Landscape, ignoring case; in
	 * portrait the server and order ID cells stay blank.
	 */
	boolean portrait = true;
	
	Font headingFont = null;
	
	int fontSize = 14;
	int fontLargeSize = 24;
	Typeface typeface = null;
	Typeface bold = null;
	int background = 0;
	int textColor = Color.WHITE;
	int evenRowColor = 0;
	int oddRowColor = 0;
	int selectedColor = Color.BLUE;
	/**
	 * Panel whose selected flag is set; each handler that selects a row first clears and rebuilds
	 * the previous one, so one row shows action buttons at a time.
	 */
	OrderPanel selectedPanel = null;
	/**
	 * Text colors for the Time Open cell, chosen by how long the order has been open compared with
	 * the three minute thresholds.
	 */
	int newTextColor = 0;
	int lateTextColor = 0;
	int overTextColor = 0;
	
	/**
	 * Full order Vector from setOrders, sorted in place; filtering never removes from it, it only
	 * decides which orders get panels.
	 */
	Vector allOrders = null;
	
	/**
	 * Active sort key, matched without case in sortOutboundOrders; sortDown is its direction and
	 * flips when the same heading is tapped again.
	 */
	String sortBy = "TimeOpen";
	boolean sortDown = true;
	/**
	 * Tracked by this class itself, not read from the input method; hideKeyboard clears it and
	 * showKeyboard sets it.
	 */
	boolean keyBoardShowing = false;

	/**
	 * Minute thresholds for Time Open coloring; zero turns a threshold off, and all three at zero
	 * leaves the plain text color.
	 */
	int newMinutes = 0;
	int lateMinutes = 0;
	int overDueMinutes = 0;
	
	/**
	 * Message passed to the SMS screen; initialize takes it from company setup when that is
	 * non-empty, else from a literal.
	 */
	String orderReadySMSMessage = "";
	/**
	 * Pattern hh:mm uses the 12-hour clock, so a 14:05 creation time shows as 02:05.
	 */
	SimpleDateFormat timeFormat = null;
	
	boolean isDefaultLoadView = false;
	
	/**
	 * Stores only the host and the time formatter; every view and size is built later in
	 * initialize and showOutboundOrders.
	 */
	public OutboundOrdersScreenILGP(AccuPOSCore aPos){
		program = aPos;
		timeFormat = new SimpleDateFormat("hh:mm");
	}
	
	@Override
	public boolean getIsDefaultLoadView() {
		return isDefaultLoadView;
	}

	@Override
	public void hide() {
		if (main != null)
			main.setVisibility(View.INVISIBLE);
			
		hideKeyboard();
	}
	
	/**
	 * Hides the soft keyboard only when the input method is active for the filter box, but resets
	 * the flag in every case so the next filter-box touch shows the keyboard.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive(filterEdit)){
			imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
			filterEdit.clearFocus();
		}
		
		keyBoardShowing = false;
	}

	/**
	 * toggleSoftInput flips the keyboard state instead of setting it, so callers decide through
	 * the keyBoardShowing flag whether to call this or hideKeyboard.
	 */
	public void showKeyboard(){
		InputMethodManager inputMethodManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		keyBoardShowing = true;
	}
	
	private boolean isKeyboardShowing(){
		return keyBoardShowing;
	}
	
	@Override
	public boolean isShowing() {
		return (main != null && main.getVisibility() == View.VISIBLE);
	}

	@Override
	public void setOrders(Vector orders) {
		keyBoardShowing = false;
		// allOrders is set before the filter is cleared because clearing the text fires the
		// TextWatcher, which runs filterOrders over allOrders.
		allOrders = orders;
		sortBy = "TimeOpen";
		
		if(filterEdit != null){
			if(!filterEdit.getText().toString().isEmpty()){
				filterEdit.setText("");
			}
		}

		// Sorting first makes the loop index follow display order; each panel's position then
		// picks its stripe color.
		sortOutboundOrders();
		
		int size = allOrders.size();
		for (int i = 0; i < size; i++){
			Order order = (Order)allOrders.get(i);
			
			// Orders whose status is Rejected get no panel; position still uses the index in
			// allOrders, so it counts those skipped orders.
			if (isVoidedOrder(order)) continue;
			
			// The panel builds its layout in its constructor, so fonts, scrollWidth and drawables
			// from initialize must already be set.
			OrderPanel panel = new OrderPanel(program.getContext(), order, i);
			// Tapping a row selects it, which also requests its receipt, and closes the keyboard.
			panel.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	setOrderSelected((OrderPanel)v);
			    	hideKeyboard();
			    }
			});
			panel.setOrientation(LinearLayout.HORIZONTAL);
			panel.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			panel.setPadding(0, 5, 0, 0);
			// ordersList must already exist; loadOrdersList creates it on the first show.
			ordersList.add(panel);
		}
		
		// Rebuilds the whole view tree, heading and filter box included, around the new panels.
		showOutboundOrders();	
	}
	
	/**
	 * Re-sorts allOrders, builds a fresh panel list from the orders that pass the filter, swaps
	 * those rows into ordersLayout and then gives the filter box back its focus. Only the row
	 * container changes, so the heading and the filter box being typed in stay in place. An empty
	 * filter keeps every non-rejected order.
	 */
	public void filterOrders(String filter){
		sortOutboundOrders();

		int size = allOrders.size();
		ordersList.removeAllElements();
		// Old panels are dropped and new ones are made; the new panels start unselected.
		ordersList = new Vector();
		// j counts only the panels kept, so stripes alternate over the filtered list rather than
		// over allOrders.
		int j = 0;
		for (int i = 0; i < size; i++){
			Order order = (Order)allOrders.get(i);
			
			if (isVoidedOrder(order)) continue;

			// Orders without a customer are always listed
			if(order.customer != null){
				boolean found = false;
				// Matches ignoring case on customer code, first name or last name; for example the
				// filter "sm" matches last name "Smith" because both sides are lower-cased.
				if(!filter.isEmpty() && (order.customer.code.toLowerCase().contains(filter.toLowerCase()) || order.customer.first.toLowerCase().contains(filter.toLowerCase()) || order.customer.last.toLowerCase().contains(filter.toLowerCase()))){
					found = true;
				}
				// An order with a customer is dropped only when the filter is non-empty and none
				// of the three fields matched; since found already covers case-insensitive
				// matches, this amounts to no match at all.
				if(!filter.isEmpty() && !order.customer.code.contains(filter) && !order.customer.first.contains(filter) && !order.customer.last.contains(filter) && !found){
					continue;
				}
			}
			
			OrderPanel panel = new OrderPanel(program.getContext(), order, j);
			panel.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	setOrderSelected((OrderPanel)v);
			    	hideKeyboard();
			    }
			});
			panel.setOrientation(LinearLayout.HORIZONTAL);
			panel.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			panel.setPadding(0, 5, 0, 0);
			ordersList.add(panel);
			j++;
		}
		
		// Only the rows are replaced; headingView and filterEdit stay the same objects, so typing
		// is not interrupted.
		ordersLayout.removeAllViews();
		int filteredSize = 0;
		if (ordersList != null)
			filteredSize = ordersList.size();
		for (int i = 0; i < filteredSize; i++){
			OrderPanel panel = (OrderPanel)ordersList.get(i);
			ordersLayout.addView(panel);
		}
		
		ordersLayout.requestLayout();
		
		// When focus sits elsewhere, for example after a heading tap, the caret goes to the end of
		// the filter text and the box asks for focus; a filter of "ab" puts the caret at offset 2.
		View focusedView = program.getActivity().getCurrentFocus();
		if(focusedView == null || focusedView != filterEdit){
			int edittextLenght = 0;
			if(filter != null && !filter.isEmpty()){
				edittextLenght = filter.length();
			}
			
		    filterEdit.setSelection(edittextLenght);
		    filterEdit.requestFocus();
		}
	}
	
	private boolean isVoidedOrder(Order anOrder) {
		// Status must be non-null for a non-null order; a null order counts as not rejected, and
		// the status compare ignores case.
		return (anOrder != null && anOrder.status.compareToIgnoreCase("Rejected") == 0);
	}

	@Override
	public void show() {
		loadOrdersList();
		showOutboundOrders();
	}
	
	/**
	 * Builds the whole screen from scratch on every call: a horizontal row with the receipt column
	 * on the left and the main column on the right. In the main column the heading takes 7% of
	 * viewHigh and the order scroll 76%, followed by the label row and the tender and view
	 * buttons. It needs main from initialize, and buildHeading creates filterEdit here before the
	 * last line uses it.
	 */
	public void showOutboundOrders(){
		main.removeAllViews();
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		mainView.setBackgroundColor(background);
		mainView.setOrientation(LinearLayout.VERTICAL);
		
		ordersScroll = new ScrollView(program.getContext());
		ordersScroll.setFocusable(false);
		ordersScroll.setBackgroundColor(background);
		ordersScroll.setPadding(10, 10, 10, 10);
		
		ordersLayout = new LinearLayout(program.getContext());
		ordersLayout.setOrientation(LinearLayout.VERTICAL);
		ordersLayout.setBackgroundColor(Color.WHITE);
		// A click listener makes the row container clickable, so taps in gaps between rows land
		// here and do nothing.
		ordersLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		receiptScroll = new ScrollView(program.getContext());
		receiptLayout = new LinearLayout(program.getContext());
		receiptLayout.setOrientation(LinearLayout.VERTICAL);
		receiptLayout.setBackgroundColor(Color.WHITE);
		receiptView = new ImageView(program.getContext());
		
		LinearLayout buttonLabelLayout = new LinearLayout(program.getContext());
		buttonLabelLayout.setFocusable(false);
		buttonLabelLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setFocusable(false);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		tenderButton = new Button(program.getContext());
		// A StateListDrawable uses the first state set that matches, in insertion order. A
		// disabled button is not pressed, focused or enabled, and a plain Button is not checkable,
		// so the -state_checkable entry matches and shows the down image; the empty set only
		// catches anything left.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, tenderDownDrawable);
		states.addState(new int[] {android.R.attr.state_focused}, tenderDrawable);
		states.addState(new int[] {android.R.attr.state_enabled}, tenderDrawable);
		states.addState(new int[] {-android.R.attr.state_checkable }, tenderDownDrawable);
		states.addState(new int [] { }, tenderDownDrawable);
		tenderButton.setBackgroundDrawable(states);
		tenderButton.setGravity(Gravity.LEFT | Gravity.CENTER);
		// Acts on ACTION_DOWN rather than release, hiding the receipt before the host's tendering
		// starts; returning true consumes every event, so no click is also delivered.
		tenderButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					receiptScroll.setVisibility(View.INVISIBLE);
					program.tenderDriverOrders();
				}
				return true;
			} 
		});
		
		TextView functionHeading = new TextView(program.getContext());
		functionHeading.setBackgroundColor(Color.TRANSPARENT);
		functionHeading.setSingleLine(true);
		functionHeading.setTextSize(functionHeadingFontSize);
		functionHeading.setTypeface(typeface);
		functionHeading.setTextColor(textColor);
		functionHeading.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		functionHeading.setText(program.getLiteral("View:"));
		
		//Insert View Button here
		viewButton = new Button(program.getContext());
		viewButton.setBackground(outboundViewBackgroundDrawable);
		viewButton.setGravity(Gravity.LEFT | Gravity.CENTER);
		viewButton.setOnTouchListener(new View.OnTouchListener() {
		    // Maps the horizontal touch position to a segment of the view button image. event.getX
		    // is relative to the button while initialX is its left edge in the parent, so both
		    // sides of each comparison use parent coordinates.
		    public boolean onTouch(View v, MotionEvent event) {
		    	// The button image holds several views side by side; pick the one under the touch
		    	if (event.getAction() == MotionEvent.ACTION_UP) {
		    		
		    		int initialX = v.getLeft();
		    		int finalX = v.getRight();
		    		
		    		if (program.hasDeliveryDrivers()) {
		    			// Four segments, each buttonWidth/3 wide. With buttonWidth 300 the image
		    			// is 400 wide and the boundaries sit 100, 200 and 300 past the left edge;
		    			// a touch at x 250 falls between button2X and button3X and opens the
		    			// thumbnail view through loadAllUserOrders.
		    			int buttonWidth3X = buttonWidth/3 * 4;
		    			int button1X = initialX + buttonWidth3X/4;
		    			int button2X = button1X + buttonWidth3X/4;
		    			int button3X = button2X + buttonWidth3X/4;
		    			if ((initialX + event.getX() >= initialX) && (initialX + event.getX() <= button1X)) {
		    				viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
		    				program.showTablesView("Load");
		    			}
		    			else if ((initialX + event.getX() > button1X) && (initialX + event.getX() < button2X)) {
		    				viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
		    				program.setTablesListView("Load");
		    			}
		    			else if ((initialX + event.getX() > button2X) && (initialX + event.getX() < button3X)) {
		    				viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
		    				program.loadAllUserOrders();
		    			}
		    			else if ((initialX + event.getX() > button3X) && (initialX + event.getX() < finalX)) {
		    				viewButton.setBackgroundDrawable(outboundViewBackgroundDrawable);
		    				program.showOutboundOrdersListView();
		    			}
		    		}
		    		else {
		    			// Three segments of buttonWidth/3 each. With buttonWidth 300 the
		    			// boundaries sit 100 and 200 past the left edge; a touch at x 150 picks
		    			// the list view and one at x 250 the thumbnail view.
		    			int button1X = (initialX + buttonWidth/3);
		    			int button2X = button1X + buttonWidth/3;
		    			int button3X = initialX + buttonWidth/2;
		    			
		    			if ((initialX + event.getX() >= initialX) && (initialX + event.getX() <= button1X)) {
		    				viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
		    				program.showTablesView("Load");
		    			}
		    			else if ((initialX + event.getX() > button1X) && (initialX + event.getX() < button2X)) {
		    				program.setTablesListView("Load");
		    				viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
		    			}
		    			else if ((initialX + event.getX() > button2X) && (initialX + event.getX() < finalX)) {
		    				viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
		    				program.loadAllUserOrders();	
		    			}
		    		}
		    	}
		    	return true;
			} 
		});
		
		// Tender button, one button wide and tall, inset by pad from the left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		params.gravity = Gravity.LEFT | Gravity.CENTER;
		params.setMargins(pad, 0, 0, 0);
		
		buttonLayout.addView(tenderButton, params);
		
		// View button width and offset. With buttonWidth 300 and pad 16: with drivers the image is
		// 400 wide at margin 200 - 32 = 168; without drivers it is 300 wide at margin 300 - 32 =
		// 268.
		int imageWidth =0;
		int posX = 0;
		if (program.hasDeliveryDrivers()) {
			imageWidth = buttonWidth/3 * 4;
			posX = buttonWidth/3*2 - pad*2;
		} else {
			imageWidth = buttonWidth;
			posX = buttonWidth - pad*2;
		}
		
		params = new LinearLayout.LayoutParams(imageWidth, buttonHeight);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.setMargins(posX, 0, 0, 0);
		
		buttonLayout.addView(viewButton, params);
		
		params = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		
		// Places the View: label over the view button. With drivers: pad + buttonWidth + 168 = 16
		// + 300 + 168 = 484, and buttonWidth + 200 - 16 = 484, so both edges line up; the
		// no-drivers case works out the same at 2 * buttonWidth - pad.
		if (program.hasDeliveryDrivers()) {
			posX = buttonWidth + ((buttonWidth/3*2) - pad);
		} else
			posX = buttonWidth + (buttonWidth-pad);
		params.setMargins(posX, 0, 0, 0);
		
		buttonLabelLayout.addView(functionHeading, params);
		
		// Created here so that buildHeading takes its branch that only clears the children and
		// refills them.
		headingView = new LinearLayout(program.getContext());
		headingView.setOrientation(LinearLayout.HORIZONTAL);
		headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		headingView.setPadding(5, 5, 5, 5);
		headingView.setBackgroundColor(headingRowColor);
		headingView.setFocusable(false);
		
		buildHeading();
		
		// Heading height is 7% of viewHigh, so with viewHigh 1000 it is 70 pixels and the order
		// scroll below it is 760.
		params = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round(viewHigh * 0.07));
		params.gravity = Gravity.TOP;
		
		mainView.addView(headingView, params);
		
		int orderSize = 0;
		if (ordersList != null)
			orderSize = ordersList.size();
		for (int i = 0; i < orderSize; i++){
			OrderPanel panel = (OrderPanel)ordersList.get(i);
			ordersLayout.addView(panel);
		}
		
		params = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ordersScroll.addView(ordersLayout, params);
		
		params = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round(viewHigh * 0.76));
		params.gravity = Gravity.TOP;
		
		mainView.addView(ordersScroll, params);
		
		// Label row spans the full viewWide but is only half a button tall.
		params = new LinearLayout.LayoutParams(viewWide, buttonHeight /2);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.setMargins(0, 0, 0, 0);
		
		mainView.addView(buttonLabelLayout, params);
		
		params = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.setMargins(0, 0, 0, 0);
		
		mainView.addView(buttonLayout, params);
		
		// Wrap-content params used for the receipt image inside its scroll; the scroll itself gets
		// receiptWidth by viewHigh.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams params2 =new LinearLayout.LayoutParams(receiptWidth, viewHigh);
		params2.setMargins(0, 0, 0, 0);
		
		receiptView.setLayoutParams(params);
		receiptView.setAdjustViewBounds(true);
		// Pads the receipt by one twentieth of the column width on every side, e.g. 15 pixels when
		// receiptWidth is 300.
		receiptView.setPadding(receiptWidth/20, receiptWidth/20, receiptWidth/20, receiptWidth/20);
		receiptScroll.addView(receiptView, params);
		receiptScroll.setHorizontalScrollBarEnabled(false);
		receiptScroll.setVerticalScrollBarEnabled(false);
		
		receiptLayout.addView(receiptScroll, params2);	
		
		// Horizontal holder: receipt column first, main column second, both viewHigh tall.
		LinearLayout ll = new LinearLayout(program.getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		params2 =new LinearLayout.LayoutParams(receiptWidth, viewHigh);
		params2.setMargins(0, 0, 0, 0);
		params2.gravity = Gravity.LEFT | Gravity.TOP;
		
		ll.addView(receiptLayout, params2);
		
		params2 =new LinearLayout.LayoutParams(scrollWidth, viewHigh);
		params2.setMargins(0, 0, 0, 0);
		params2.gravity = Gravity.TOP;
		
		ll.addView(mainView, params2);
		
		params2 =new LinearLayout.LayoutParams(viewWide, viewHigh);
		params2.setMargins(0, 0, 0, 0);
		params2.gravity = Gravity.TOP;
		
		main.addView(ll, params2);


		main.setVisibility(View.VISIBLE);
		// Brings main in front of the host's other children so the list draws on top.
		main.bringToFront();

		mainView.invalidate();
		// buildHeading leaves the box non-focusable so it cannot take focus while the tree is
		// being built; focus is allowed again only once the screen is up.
		filterEdit.setFocusable(true);
	}
	
	/**
	 * Refills headingView with, in order, Due, Type, Driver, the filter box, Customer / Address,
	 * Time Open, Server and Order ID. Each label goes in after showSortByImage has placed its
	 * arrow slot, and the label's width is a fixed share of scrollWidth. A tap calls setSortByName
	 * with that column's key; the Type heading uses CarryOut and the Customer heading uses
	 * Address. A new filterEdit with fresh listeners is made on every call.
	 */
	private void buildHeading() {
		
		if (headingView != null){
			headingView.removeAllViews();
		}
		else{
			headingView = new LinearLayout(program.getContext());
			headingView.setOrientation(LinearLayout.HORIZONTAL);
			headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			headingView.setPadding(5, 5, 5, 5);
			headingView.setBackgroundColor(headingRowColor);
			headingView.setFocusable(false);
		}

		TextView dueHeading = new TextView(program.getContext());
		dueHeading.setText(program.getLiteral("Due"));
		// showSortByImage adds the arrow slot to headingView before this label, and the width it
		// returns is the share passed in, here 8% of scrollWidth.
		int width = showSortByImage("Due", dueHeading, (int)Math.round(scrollWidth * 0.08), headingFont);
		dueHeading.setTextColor(headingTextColor);
		dueHeading.setTextSize((int)headingFont.size);
		dueHeading.setTypeface(headingFont.typeface);
		dueHeading.setGravity(Gravity.RIGHT);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;

		headingView.addView(dueHeading, params);

		dueHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSortByName("Due");
			}
		});

		TextView typeHeading = new TextView(program.getContext());
		typeHeading.setText(program.getLiteral("Type"));
		width = showSortByImage("CarryOut", typeHeading, (int)Math.round(scrollWidth * 0.05), headingFont);
		typeHeading.setTextColor(headingTextColor);
		typeHeading.setTextSize((int)headingFont.size);
		typeHeading.setTypeface(headingFont.typeface);
		typeHeading.setGravity(Gravity.RIGHT);

		params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		headingView.addView(typeHeading, params);
		
		typeHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSortByName("CarryOut");
			}
		});
		
		TextView driverHeading = new TextView(program.getContext());
		driverHeading.setText(program.getLiteral("Driver"));
		width = showSortByImage("Driver", driverHeading, (int)Math.round(scrollWidth * 0.07), headingFont);
		driverHeading.setTextSize((int)headingFont.size);
		driverHeading.setTextColor(headingTextColor);
		driverHeading.setTypeface(headingFont.typeface);
		driverHeading.setGravity(Gravity.RIGHT);

		params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		headingView.addView(driverHeading, params);
		
		driverHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSortByName("Driver");
			}
		});
		
		// Replaces the previous filter box; the old one leaves the tree with headingView's other
		// children.
		filterEdit = new EditText(program.getContext());
		filterEdit.setBackgroundColor(Color.WHITE);
		filterEdit.setTextSize((int)headingFont.size);
		filterEdit.setTextColor(Color.BLACK);
		filterEdit.setTypeface(headingFont.typeface);
		filterEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		filterEdit.setPadding(10, 0, 10, 0);
		filterEdit.setSingleLine();
		
		// Filter box is 21% of scrollWidth wide and 4% of viewHigh tall, inset by pad.
		params = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.21), (int)Math.round(viewHigh * 0.04));
		params.setMargins(pad, 0, 0, 0);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		
		headingView.addView(filterEdit, params);
		
		// Stays non-focusable until showOutboundOrders or setSortByName turns focus back on after
		// the rebuild.
		filterEdit.setFocusable(false);
		filterEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes both down and up Enter events, so Enter neither inserts a line nor
				// moves focus; other keys pass through.
				return (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
			}
		});
		
		filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            boolean handled = false;
		            
		            // Next, Done and Enter from the input method are consumed so the box keeps
		            // focus; filtering does not wait for them because the TextWatcher runs on
		            // every edit.
		            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
		                handled = true;
		            }
		            else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
		            	handled = true;
		            }
		            return handled;
		        }
		});
		
		// The touch handler takes focus itself and toggles the keyboard from the tracked flag;
		// returning true consumes the touch, so the default EditText touch handling does not run.
		filterEdit.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_UP) {
		    		filterEdit.requestFocusFromTouch();
		    		if (!isKeyboardShowing())
		    			showKeyboard();
		    		else
		    			hideKeyboard();
		    		
		    	}
		    	
			    
		    	return true;
			} 
		});
		
		filterEdit.addTextChangedListener(new TextWatcher() {
		    // Every edit, including the clear done by setOrders, re-filters the rows using the
		    // box's full text.
		    public void afterTextChanged(Editable s) {
		    	String filter = filterEdit.getText().toString();
		    	filterOrders(filter);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	
		    }
		});
		
		TextView customerHeading = new TextView(program.getContext());
		customerHeading.setText(program.getLiteral("Customer / Address"));
		width = showSortByImage("Customer", customerHeading, (int)Math.round(scrollWidth * 0.09), headingFont);
		customerHeading.setTextSize((int)headingFont.size);
		customerHeading.setTextColor(headingTextColor);
		customerHeading.setTypeface(headingFont.typeface);
		customerHeading.setGravity(Gravity.RIGHT);

		params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		headingView.addView(customerHeading, params);
		
		// This column sorts by the customer's first address line through AddressSort, not by name.
		customerHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSortByName("Address");
			}
		});
		
		TextView timeOpenHeading = new TextView(program.getContext());
		timeOpenHeading.setText(program.getLiteral("Time Open"));
		width = showSortByImage("TimeOpen", timeOpenHeading, (int)Math.round(scrollWidth * 0.055), headingFont);
		timeOpenHeading.setTextColor(headingTextColor);
		timeOpenHeading.setTextSize((int)headingFont.size);
		timeOpenHeading.setTypeface(headingFont.typeface);
		timeOpenHeading.setGravity(Gravity.RIGHT);

		params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		headingView.addView(timeOpenHeading, params);
		
		timeOpenHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSortByName("TimeOpen");
			}
		});
		
		TextView serverHeading = new TextView(program.getContext());
		serverHeading.setText(program.getLiteral("Server"));
		width = showSortByImage("Server", serverHeading, (int)Math.round(scrollWidth * 0.095), headingFont);
		serverHeading.setTextColor(headingTextColor);
		serverHeading.setTextSize((int)headingFont.size);
		serverHeading.setTypeface(headingFont.typeface);
		serverHeading.setGravity(Gravity.RIGHT);

		params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		headingView.addView(serverHeading, params);

		serverHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSortByName("Server");
			}
		});
		
		TextView orderIDHeading = new TextView(program.getContext());
		orderIDHeading.setText(program.getLiteral("Order ID"));
		width = showSortByImage("OrderID", orderIDHeading, (int)Math.round(scrollWidth * 0.1), headingFont);
		orderIDHeading.setTextColor(headingTextColor);
		orderIDHeading.setTextSize((int)headingFont.size);
		orderIDHeading.setTypeface(headingFont.typeface);
		orderIDHeading.setGravity(Gravity.RIGHT);

		params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		headingView.addView(orderIDHeading, params);
		
		orderIDHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSortByName("OrderID");
			}
		});
	}
	
	/**
	 * Clears and rebuilds the old selection, then marks this panel and rebuilds it; the rebuild
	 * adds the action-button row. Last, it asks the host for this order's receipt by receipt and
	 * order number, which comes back through setReceiptImage.
	 */
	private void setOrderSelected(OrderPanel panel) {
		if (selectedPanel != null){
			selectedPanel.selected = false;
			selectedPanel.buildLayout();
		}
		
		int distanceFromTop = ordersScroll.getScrollY();
		int height = panel.getHeight();
		
		selectedPanel = panel;
		selectedPanel.selected = true;
		selectedPanel.buildLayout();
		
		program.setOutboundReceipt(panel.order.receiptNumber, panel.order.orderNumber);
	}
	
	@Override
	public void setDriver(String aDriver){
		if (selectedPanel != null){
			if (selectedPanel.order != null){
				selectedPanel.order.driver = aDriver;
				program.saveDeliveryOrder(selectedPanel.order);
			}
			selectedPanel.buildLayout();
		}
	}
	
	/**
	 * One order row: a horizontal line of cells and, while selected, a second line of action
	 * buttons. buildLayout rebuilds both from the order fields, so call it after changing the
	 * order, the selection or the status.
	 */
	class OrderPanel extends LinearLayout {
		Order order = null;
		boolean selected = false;
		int position = 0;
		/**
		 * Two decimals with a leading minus for negatives: 12.5 shows as 12.50 and -3 as -3.00.
		 */
		private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
		/**
		 * Guard that stops the Load handler from running again while it is already running.
		 */
		boolean loadOrderPressed = false;
		
		public OrderPanel(Context context, Order anOrder, int thePosition) {
			super(context);
			
			order = anOrder;
			position = thePosition;
			
			buildLayout();
		}
		
		/**
		 * Selection color wins over striping; otherwise an even position gets evenRowColor and an
		 * odd one oddRowColor.
		 */
		public void setBackgroundColor(){
			if (selected == true){
				setBackgroundColor(selectedColor);
			}
			else if(position % 2 == 0){
				setBackgroundColor(evenRowColor);
			}
			else
				setBackgroundColor(oddRowColor);
			setFocusable(false);
		}
		
		public void setTextColor(TextView view){
			if (selected == true){
				view.setTextColor(Color.WHITE);
			}
			else
				view.setTextColor(textColor);
		}
		
		/**
		 * With every threshold at zero the cell keeps the plain colors. Otherwise the unselected
		 * cell is colored by minutes open, checking new, then late, then overdue, so a later match
		 * replaces an earlier one. With thresholds 10, 20 and 30, an order open 5 minutes gets
		 * newTextColor, one open 25 minutes gets lateTextColor and one open 40 minutes gets
		 * overTextColor.
		 */
		public void setTimeOpenTextColor(TextView view){
			if (newMinutes == 0 && lateMinutes == 0 && overDueMinutes == 0)
				if (selected == true){
					view.setTextColor(Color.WHITE);
				}
				else
					view.setTextColor(textColor);
			else{
				if (selected == true){
					view.setTextColor(Color.WHITE);
				}
				else{
					long diff = order.created.getTime();
					long finalAmt = new java.util.Date().getTime() - diff;
					// Splits the elapsed time into minutes within the hour and whole hours; 125
					// minutes open gives finalMin 5 and finalHour 2, and finalMin2 rebuilds 5 + 60
					// * 2 = 125.
					long finalMin = (finalAmt / 60000) % 60;
					long finalHour = (finalAmt / 3600000) % 3600;
					// Above 99 hours both parts are set to 99, so finalMin2 becomes 99 + 60 * 99 =
					// 6039.
					if (finalHour > 99){
						finalMin = 99;
						finalHour = 99;
					}
					
					long finalMin2 = finalMin + 60 * finalHour;

					if ((finalMin2 <= newMinutes || finalMin2 < lateMinutes) && newMinutes > 0){
						view.setTextColor(newTextColor);
					}

					if (finalMin2 > lateMinutes && lateMinutes > 0){
						view.setTextColor(lateTextColor);
					}

					if (finalMin2 > overDueMinutes && overDueMinutes > 0){
						view.setTextColor(overTextColor);
					}
				}
			}
		}
		
		/**
		 * Shows a Yes/No dialog for accepting or rejecting an online order. The Yes handler reads
		 * the order fields from selectedPanel and changes the local status only when the host
		 * reports success, then rebuilds the selected row; No only closes the dialog.
		 */
		public void askSetOnlineOrderStatus(final int orderNumber, final String orderId, final String user, final String status){
			final ConfirmationDialogGP cDialog = new ConfirmationDialogGP(program);
			
			View.OnClickListener cListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cDialog.dismiss();
				}
			};
			
			View.OnClickListener okListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The check looks for the word inside status, so both Accept and a longer text
					// that contains it choose the accept path.
					if (status != null && status.contains("Accept")){
						if (program.setOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Accept"))
							selectedPanel.order.status = "Accepted";
					}
					else if (status != null && status.contains("Reject")){
						if (program.setOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Reject"))
							selectedPanel.order.status = "Rejected";
					}
					
					selectedPanel.buildLayout();
					
					cDialog.dismiss();
				}
			};
			
			String title = "";
			String message = "";
			if (status != null && status.contains("Accept")){
				title = program.getLiteral("Accept Order");
				message = program.getLiteral("Do you want to accept this order?");
			}
			else if (status != null && status.contains("Reject")){
				title = program.getLiteral("Reject Order");
				message = program.getLiteral("Do you want to reject this order?");
			}

			// The No button gets cListener and the Yes button okListener; a status with neither
			// word leaves the title and message empty.
			cDialog.showScreen(title, message, program.getLiteral("No"), program.getLiteral("Yes"), cListener, okListener);
		}
		
		/**
		 * Rebuilds the row from the order. Cell widths as shares of scrollWidth: due 8%, type 9%,
		 * driver 10%, customer and address 35%, time open 9%, server 15% and order ID 10%,
		 * followed by the inbound-order icon. order.status must be non-null because it is trimmed
		 * first.
		 */
		public void buildLayout() {
			removeAllViews();
			
			String status = order.status.trim();
			
			setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout ll = new LinearLayout(program.getContext());
			ll.setBackgroundColor(Color.TRANSPARENT);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor();
			ll.setFocusable(false);

			int tiemOpenPadding = (int)Math.round(scrollWidth * 0.1);

			boolean isOnlineOrder = false;
			// Treats the order as an online order when its user contains any one of the fixed
			// source names listed in this condition.
			if (order.user != null && (order.user.contains("Mishloha") || order.user.contains("TenBis") || order.user.contains("Cibus") || order.user.contains("Wolt") || order.user.contains("Bite") || order.user.contains("ClickEat"))){
				isOnlineOrder = true;
			}

			// Due is total minus tendered: a 40.00 order with 15.00 tendered shows 25.00.
			double tenderedTotal = getTenderedTotal(order);

			TextView due = new TextView(program.getContext());
			due.setText("" + totalFormat.format(order.total - tenderedTotal));
			due.setTextSize(fontSize);
			setTextColor(due);
			due.setTypeface(typeface);
			due.setGravity(Gravity.RIGHT);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.08), LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);

			ll.addView(due, params);
			
			TextView type = new TextView(program.getContext());
			// The type cell is empty when the order is neither delivery nor carry-out.
			if (order.delivery)
				type.setText(program.getLiteral("Delivery"));
			else if (order.carryOut)
				type.setText(program.getLiteral("CarryOut"));
			type.setTextSize(fontSize);
			setTextColor(type);
			type.setTypeface(typeface);
			type.setGravity(Gravity.RIGHT);

			ll.addView(type, new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.09), LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// A delivery order with an assigned driver shows the driver's name. Tapping it selects
			// this row without asking for a receipt and opens the driver selector, whose choice
			// comes back through setDriver; carry-out orders ignore the tap.
			if (order.delivery && order.driver != null && !order.driver.isEmpty()){
				TextView driver = new TextView(program.getContext());
				driver.setText(order.driver);
				driver.setTextSize(fontSize);
				setTextColor(driver);
				driver.setTypeface(typeface);
				driver.setGravity(Gravity.RIGHT);
				
				final OrderPanel thisPanel = this;
				driver.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (order.carryOut)
							return;
						if (selectedPanel != null){
							selectedPanel.selected = false;
							selectedPanel.buildLayout();
						}
						selectedPanel = thisPanel;
						selectedPanel.selected = true;
						selectedPanel.buildLayout();
						
						program.showDriversSelector();
					}
				});
				
				ll.addView(driver, new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.10), LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			else{
				// Other rows get the truck icon, visible only for a delivery order whose driver is
				// an empty string. INVISIBLE keeps the space it uses, so the columns to its right
				// stay lined up.
				ImageView driverImage = new ImageView(program.getContext());
				driverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				// The cast needs the host's DELIVERY_TRUCK image to be a BitmapDrawable.
				Bitmap aliveBitmap = ((BitmapDrawable)deliveryTruckDrawable).getBitmap();
				
				driverImage.setImageBitmap(aliveBitmap);
				if (order.delivery){
					if (order.driver != null && order.driver.isEmpty()){
						driverImage.setVisibility(View.VISIBLE);
					}
					else{
						driverImage.setVisibility(View.INVISIBLE);
					}
				}
				else{
					driverImage.setVisibility(View.INVISIBLE);
				}
				
				final OrderPanel thisPanel = this;
				driverImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (selectedPanel != null){
							selectedPanel.selected = false;
							selectedPanel.buildLayout();
						}
						selectedPanel = thisPanel;
						selectedPanel.selected = true;
						selectedPanel.buildLayout();
						
						program.showDriversSelector();
					}
				});
				
				// The icon is 4% of scrollWidth wide with a 6% left margin, the same 10% the
				// driver-name cell takes.
				params = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.04), buttonHeight / 3);
				params.setMargins((int)Math.round(scrollWidth * 0.06), 4, 0, 0);
				
				ll.addView(driverImage, params);
			}

			TextView customerAddress = new TextView(program.getContext());
			String text = "";
			
			// Name falls back from company name to contact to first plus last name, and ends with
			// a line break so the address goes on the next line.
			if (order.customer != null){
				String name = order.customer.companyName.trim();
				if (name == null || name.length() == 0){
					name = order.customer.contact.trim();
				}
				if (name == null || name.length() == 0){
					name = order.customer.first + " " + order.customer.last.trim();
				}
				name += "\r\n";
				
				text += name;
			}
			else{
				text += "\r\n";
			}
			
			if (order.customer != null){
				// A separate delivery address is used instead of the customer's own address when
				// present; the second address line is added after a space.
				if (order.deliveryAddress != null) {
					if (order.deliveryAddress.address1 != null && !order.deliveryAddress.address1.isEmpty()){
						text += order.deliveryAddress.address1;
					}
					if (order.deliveryAddress.address2 != null && !order.deliveryAddress.address2.isEmpty()){
						text += " " + order.deliveryAddress.address2;
					}
					if (text.isEmpty()){
						text += "\r\n";
					}
				}
				else{
					if (order.customer.address1 != null && !order.customer.address1.isEmpty()){
						text += order.customer.address1;
					}
					if (order.customer.address2 != null && !order.customer.address2.isEmpty()){
						text += " " + order.customer.address2;
					}
					if (text.isEmpty()){
						text += "\r\n";
					}
				}
			}
			else{
				// With no customer the cell holds only line breaks.
				text += "\r\n";
			}
			
			//set address
			customerAddress.setText(text);
			customerAddress.setTextSize(fontSize);
			setTextColor(customerAddress);
			customerAddress.setTypeface(typeface);
			customerAddress.setGravity(Gravity.RIGHT);
			
			ll.addView(customerAddress, new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.35), LinearLayout.LayoutParams.WRAP_CONTENT));
			
			TextView timeOpen = new TextView(program.getContext());
			// Once the order has a receipt number the cell shows its creation clock time;
			// otherwise it shows hours:minutes open, e.g. 01:05 for an order open 65 minutes, and
			// 99:99 past 99 hours.
			if (order.receiptNumber > 0)
				timeOpen.setText(timeFormat.format(order.created));
			else {
				long diff = order.created.getTime();
				long finalAmt = new java.util.Date().getTime() - diff;
				long finalMin = (finalAmt / 60000) % 60;
				long finalHour = (finalAmt / 3600000) % 3600;
				if (finalHour > 99){
					finalMin = 99;
					finalHour = 99;
				}
				timeOpen.setText(String.format("%02d:%02d", finalHour, finalMin));
			}
			timeOpen.setTextSize(fontSize);
			setTimeOpenTextColor(timeOpen);
			timeOpen.setTypeface(typeface);
			timeOpen.setGravity(Gravity.RIGHT);
			
			ll.addView(timeOpen, new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.09), LinearLayout.LayoutParams.WRAP_CONTENT));
			
			TextView server = new TextView(program.getContext());

			// In portrait the server and order ID cells are kept but left blank, so the column
			// widths stay the same.
			if(portrait) server.setText("");
			else server.setText(order.user);
			server.setTextSize(fontSize);
			setTextColor(server);
			server.setTypeface(typeface);
			server.setGravity(Gravity.RIGHT);
			
			ll.addView(server, new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.15), LinearLayout.LayoutParams.WRAP_CONTENT));
			
			TextView ordID = new TextView(program.getContext());

			if(portrait) ordID.setText("");
			else ordID.setText(order.orderId);
			ordID.setTextSize(fontSize);
			setTextColor(ordID);
			ordID.setTypeface(typeface);
			ordID.setGravity(Gravity.RIGHT);

			ll.addView(ordID, new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.10), LinearLayout.LayoutParams.WRAP_CONTENT));

			addView(ll, new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Inbound icon is visible only for an unselected online order whose status contains
			// neither Accepted nor Rejected.
			ImageView inboundOrders = new ImageView(program.getContext());
			
			Bitmap inboundBitmap = ((BitmapDrawable)inboundOrderDrawable).getBitmap();
			
			inboundOrders.setImageBitmap(inboundBitmap);
			if (isOnlineOrder){
				if (!selected && status != null && !status.contains("Accepted") && !status.contains("Rejected")){
					inboundOrders.setVisibility(View.VISIBLE);
				}
				else
					inboundOrders.setVisibility(View.INVISIBLE);
			}
			else{
				inboundOrders.setVisibility(View.INVISIBLE);
			}
			params = new LinearLayout.LayoutParams(buttonHeight / 3, buttonHeight / 3);
			params.setMargins(4, 4, 0, 0);
			ll.addView(inboundOrders, params);
			
			// The action row exists only on the selected panel. Online orders get print, load,
			// reject and accept; other orders get rush, SMS, print and load.
			if (selected){
				LinearLayout buttonLayout = new LinearLayout(program.getContext());
				buttonLayout.setBackgroundColor(Color.WHITE);
				Button accept = new Button(program.getContext());
				StateListDrawable states = new StateListDrawable();
				states.addState(new int[] {android.R.attr.state_pressed}, acceptDownDrawable);
				states.addState(new int[] {android.R.attr.state_focused}, acceptDrawable);
				states.addState(new int[] {android.R.attr.state_enabled}, acceptDrawable);
				// Because a Button is not checkable, the -state_checkable entry is what a disabled
				// button shows, so an accepted order's disabled Accept button shows the Accepted
				// image.
				if (status != null && status.contains("Accepted")){
					states.addState(new int[] {-android.R.attr.state_checkable }, acceptedDrawable);
				}
				else{
					states.addState(new int[] {-android.R.attr.state_checkable }, acceptDownDrawable);
				}
				states.addState(new int [] { }, acceptDownDrawable);
				accept.setBackgroundDrawable(states);
				accept.setGravity(Gravity.LEFT | Gravity.CENTER);
				// Accept is enabled only while the status is empty; any recorded status, Accepted
				// or Rejected or another, disables it.
				if (status != null && !status.isEmpty()){
					accept.setEnabled(false);
				}
				accept.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	// Goes through the confirmation dialog; the status is not sent until the
				    	// user picks Yes.
				    	askSetOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Accept");
				    }
				});
				
				Button reject = new Button(program.getContext());
				states = new StateListDrawable();
				states.addState(new int[] {android.R.attr.state_pressed}, rejectDownDrawable);
				states.addState(new int[] {android.R.attr.state_focused}, rejectDrawable);
				states.addState(new int[] {android.R.attr.state_enabled}, rejectDrawable);
				if (status != null && status.contains("Rejected")){
					states.addState(new int[] {-android.R.attr.state_checkable }, rejectedDrawable);
				}
				else{
					states.addState(new int[] {-android.R.attr.state_checkable }, rejectDownDrawable);
				}
				states.addState(new int [] { }, rejectDownDrawable);
				reject.setBackgroundDrawable(states);
				reject.setGravity(Gravity.LEFT | Gravity.CENTER);
				if (status != null && !status.isEmpty()){
					reject.setEnabled(false);
				}
				reject.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	askSetOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Reject");
				    }
				});
				
				Button load = new Button(program.getContext());
				states = new StateListDrawable();
				states.addState(new int[] {android.R.attr.state_pressed}, loadDownDrawable);
				states.addState(new int[] {android.R.attr.state_focused}, loadDrawable);
				states.addState(new int[] {android.R.attr.state_enabled}, loadDrawable);
				states.addState(new int[] {-android.R.attr.state_checkable }, loadDownDrawable);
				states.addState(new int [] { }, loadDownDrawable);
				load.setBackgroundDrawable(states);
				load.setGravity(Gravity.LEFT | Gravity.CENTER);
				// Loading is disabled once the order has a receipt number.
				if (order.receiptNumber > 0)
					load.setEnabled(false);
				load.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The flag blocks re-entry while setCurrentOrder runs; it is cleared
						// before hide so a later press works.
						if(loadOrderPressed) return;
						loadOrderPressed = true;
						
						program.setCurrentOrder(selectedPanel.order);
						
						loadOrderPressed = false;
						hide();
					}
				});
				
				Button print = new Button(program.getContext());
				states = new StateListDrawable();
				states.addState(new int[] {android.R.attr.state_pressed}, printDownDrawable);
				states.addState(new int[] {android.R.attr.state_focused}, printDrawable);
				states.addState(new int[] {android.R.attr.state_enabled}, printDrawable);
				states.addState(new int[] {-android.R.attr.state_checkable }, printDownDrawable);
				states.addState(new int [] { }, printDownDrawable);
				print.setBackgroundDrawable(states);
				print.setGravity(Gravity.LEFT | Gravity.CENTER);
				// Order number is captured when the row is built. A short press reprints the
				// receipt; a long press asks for a remote ticket reprint, and returning true there
				// stops a click from also firing.
				final int selectedOrder = order.orderNumber;
				print.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						program.reprintReceipt(selectedOrder, false, false, false);
					}
				});
				
				print.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						program.askReprintRemoteTicket(selectedPanel.order);
						return true;
					}
				});
				
				Button smsButton = new Button(program.getContext());
				states = new StateListDrawable();
				states.addState(new int[] {android.R.attr.state_pressed}, sendSMSDownDrawable);
				states.addState(new int[] {android.R.attr.state_focused}, sendSMSDrawable);
				states.addState(new int[] {android.R.attr.state_enabled}, sendSMSDrawable);
				states.addState(new int[] {-android.R.attr.state_checkable }, sendSMSDownDrawable);
				states.addState(new int [] { }, sendSMSDownDrawable);
				smsButton.setBackgroundDrawable(states);
				smsButton.setGravity(Gravity.LEFT | Gravity.CENTER);
				smsButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Sends only for carry-out orders whose customer has a phone. Afterwards
						// the local processStatus is replaced with PreparedSMSSent, removing any
						// RUSH marker, and the button is disabled; later rebuilds keep it disabled
						// through the check further down.
						if (!order.carryOut || order.customer == null || order.customer.phone == null || order.customer.phone.isEmpty())
							return;
						
						program.showSendSMSMessageScreen(orderReadySMSMessage, order.customer, true, order.orderNumber);

						order.processStatus = "PreparedSMSSent";
						v.setEnabled(false);
						v.requestLayout();
					}
				});
				
				Button rushorderButton = new Button(program.getContext());
				states = new StateListDrawable();
				// The rush button shows the selected image while it is in the selected state and
				// the normal image otherwise.
				states.addState(new int[] {android.R.attr.state_selected}, rushOrderDownDrawable);
				states.addState(new int[] {-android.R.attr.state_active}, rushOrderDrawable);
				states.addState(new int [] { }, rushOrderDrawable);
				rushorderButton.setBackgroundDrawable(states);
				rushorderButton.setGravity(Gravity.LEFT | Gravity.CENTER);
				rushorderButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Rush cannot be changed once processStatus contains Prepared;
						// processStatus must be non-null.
						if (order.processStatus.contains("Prepared")){
							return;
						}
						
						String newProcessStatus;
						// Toggles the marker: RUSH becomes the status with RUSH removed, e.g. RUSH
						// becomes an empty string and that empty string is sent; otherwise RUSH is
						// appended locally and only RUSH is sent to the host.
						if (order.processStatus.contains("RUSH")){
							newProcessStatus = order.processStatus.replace("RUSH", "");
							order.processStatus = newProcessStatus;
						}
						else{
							order.processStatus = order.processStatus + "RUSH";
							newProcessStatus = "RUSH";
						}
						
						program.updateOrderProcessStatus(order.orderNumber, newProcessStatus);
						
						if (order.processStatus.contains("RUSH"))
							v.setSelected(true);
						else
							v.setSelected(false);
					}
				});
				
				// Online order buttons: with buttonWidth 300 and pad 16 the print button starts
				// 274 pixels in, and each of the four is 150 wide.
				if (isOnlineOrder){
					params = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
					params.setMargins(buttonWidth - pad - 10, 0, 0, 0);
					buttonLayout.addView(print, params);
					buttonLayout.addView(load, new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight));
					buttonLayout.addView(reject, new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight));
					buttonLayout.addView(accept, new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight));
				}
				else{
					params = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
					// buttonWidth / 2 * 2 rounds an odd width down to even, e.g. 301 becomes 300,
					// before pad and 10 are subtracted.
					params.setMargins(buttonWidth / 2 * 2 - pad - 10, 0, 0, 0);
					buttonLayout.addView(rushorderButton, params);
					
					params = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
					params.setMargins(0, 0, 0, 0);
					buttonLayout.addView(smsButton, params);
					
					params = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
					params.setMargins(0, 0, 0, 0);
					buttonLayout.addView(print, params);
					buttonLayout.addView(load, new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight));
					
					boolean disableSMS = false;
					// SMS is shown only for carry-out orders. No customer shows the no-customer
					// image and a blank phone shows the no-phone image; both cases disable the
					// button.
					if (order.carryOut){
						smsButton.setVisibility(View.VISIBLE);
						if (order.customer == null){
							states = new StateListDrawable();
							states.addState(new int[] {android.R.attr.state_pressed}, sendSMSUnavailableDownDrawable);
							states.addState(new int[] {android.R.attr.state_focused}, sendSMSUnavailableDrawable);
							states.addState(new int[] {android.R.attr.state_enabled}, sendSMSUnavailableDrawable);
							states.addState(new int[] {-android.R.attr.state_checkable }, sendSMSUnavailableDownDrawable);
							states.addState(new int [] { }, sendSMSUnavailableDownDrawable);
							smsButton.setBackgroundDrawable(states);
							
							disableSMS = true;
						}
						else if (order.customer == null || order.customer.phone.trim() == null || order.customer.phone.trim().isEmpty()){
							states = new StateListDrawable();
							states.addState(new int[] {android.R.attr.state_pressed}, sendSMSPhoneUnavailableDownDrawable);
							states.addState(new int[] {android.R.attr.state_focused}, sendSMSPhoneUnavailableDrawable);
							states.addState(new int[] {android.R.attr.state_enabled}, sendSMSPhoneUnavailableDrawable);
							states.addState(new int[] {-android.R.attr.state_checkable }, sendSMSPhoneUnavailableDownDrawable);
							states.addState(new int [] { }, sendSMSPhoneUnavailableDownDrawable);
							smsButton.setBackgroundDrawable(states);
							
							disableSMS = true;
						}
					}
					else{
						smsButton.setVisibility(View.INVISIBLE);
					}
					
					
					// Also disabled once the SMS for this order has been sent.
					if (order.processStatus.contains("PreparedSMSSent") || disableSMS){
						smsButton.setEnabled(false);
					}
					else{
						smsButton.setEnabled(true);
					}
					
					// The button is a new object on each rebuild, so its selected state is
					// restored from processStatus.
					if (order.processStatus.contains("RUSH")){
						rushorderButton.setSelected(true);
					}
					else{
						rushorderButton.setSelected(false);
					}
				}

				// Button row is 24 pixels narrower than the list, with 2-pixel side and bottom
				// margins.
				params = new LinearLayout.LayoutParams(scrollWidth - 24, buttonHeight);
				params.setMargins(2, 0, 2, 2);
				
				addView(buttonLayout, params);
			}
			
			// New children were added, so the row must be measured and drawn again.
			invalidate();
			requestLayout();
		}

	}
	
	@Override
	public void setReceiptImage(Bitmap theImage) {
		
		if (theImage != null && theImage.getWidth()>570)
			receiptImage = Bitmap.createBitmap(theImage, 0, 0, 570, theImage.getHeight());
		else
			receiptImage = theImage;
		
		if (receiptView != null)
			receiptView.setImageBitmap(receiptImage);
		mainView.invalidate();
	}

	@Override
	public void setOrder(Order anOrder) {
		if (selectedPanel != null && selectedPanel.order != null)
			selectedPanel.order = anOrder;
	}

	@Override
	public void initialize(Hashtable properties) {
		main = new FrameLayout(program.getContext());
		main.setBackgroundColor(Color.TRANSPARENT);
		main.setFocusable(false);
		
		String prop = null;
		if (properties != null){
			prop = (String)properties.get("Top");
			if (prop != null && prop.length()> 0) top = Integer.parseInt(prop);

			prop = (String)properties.get("Left");
			if (prop != null && prop.length()> 0) left = Integer.parseInt(prop);

			prop = (String)properties.get("Width");
			if (prop != null && prop.length()> 0) width = Integer.parseInt(prop);

			prop = (String)properties.get("Height");
			if (prop != null && prop.length()> 0) height = Integer.parseInt(prop);

			prop = (String)properties.get("NewMinutes");
			if (prop != null && prop.length()> 0) newMinutes = Integer.parseInt(prop);

			prop = (String)properties.get("LateMinutes");
			if (prop != null && prop.length()> 0) lateMinutes = Integer.parseInt(prop);

			prop = (String)properties.get("OverDueMinutes");
			if (prop != null && prop.length()> 0) overDueMinutes = Integer.parseInt(prop);
			
			prop = (String)properties.get("Orientation");
			if (prop.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			prop = (String)properties.get("DefaultLoadView");
			if (prop != null && !prop.isEmpty())
				isDefaultLoadView = Boolean.parseBoolean(prop);

			Font font = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_ROWS");
			headingFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_HEADING");

			Font functionFont = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");
			
			fontSize = (int)font.size;
			functionHeadingFontSize = (int)functionFont.size;
			typeface = font.typeface;
			bold = headingFont.typeface;
			headingTextColor = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");
			textColor = program.getTextColor("SELECT_ORDER_HEADING");
			background = program.getBackgroundColor("SELECT_ORDER_SCREEN");
			headingRowColor = program.getBackgroundColor("ITEM_SEARCH_HEADING");
			evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
			oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
			selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");
			newTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_GREEN");
			lateTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_YELLOW");
			overTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_RED");
		}

		// The company-setup message is used only when it is non-empty; otherwise a translated
		// default text is used.
		CompanySetupInfo compInfo = program.getCompanySetupInfo();
		if(compInfo != null && !compInfo.orderReadySMSMessage.isEmpty()){
			orderReadySMSMessage = compInfo.orderReadySMSMessage;
		}
		else{
			orderReadySMSMessage = program.getLiteral("Your order is ready for pickup");
		}
		
		Point screenSize = program.getDeviceScreenSize(portrait, false);
		int x = screenSize.x;
		int y = screenSize.y;
		int imageId = 0;

		// Arrow images are looked up by resource name in the activity's package.
		imageId = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());
		arrowDownImage = program.getActivity().getResources().getDrawable(imageId);
		
		imageId = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());
		arrowUpImage = program.getActivity().getResources().getDrawable(imageId);

		blankImage = program.getGraphicImage("BLANK_IMAGE", 10,10, program.getLiteral(""));

		// Integer arithmetic runs before Math.round, so results are truncated. Width 80 and Height
		// 90 on a 1920x1080 screen give viewWide 1536 and viewHigh 972; 1536 / 20 = 76, so
		// receiptWidth is 380 and scrollWidth 1140.
		viewWide = Math.round(width * x /100);
		viewHigh = Math.round(height * y /100);
		viewTop = Math.round(top * y /100);
		viewLeft = Math.round(left * x /100);
		row = y /12;
		receiptWidth = viewWide/20*5;
		scrollWidth = viewWide/20*15;

		// Portrait fits two buttons and three pads: (1140 - 48) / 2 = 546; landscape splits
		// scrollWidth in three, giving 380.
		if(portrait) buttonWidth = (scrollWidth - (pad * 3))/2;
		else buttonWidth = scrollWidth/ 3;
		
		// Rounds row down to an even number: 90 stays 90 and 91 becomes 90.
		buttonHeight = row /2 * 2;
		
		assignDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, program.getLiteral("Assign Delivery Orders"));
		assignDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", assignDrawable, true);
		
		tenderDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, program.getLiteral("Tender Driver Orders"));
		tenderDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", assignDrawable, true);
		
		printDrawable = program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Print"));
		printDownDrawable = program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", printDrawable, true);
		
		sendSMSDrawable = program.getGraphicImage("OUTBOUND_ORDERS_SEND_SMS_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Send SMS"));
		sendSMSDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_SEND_SMS_BUTTON_DOWN", sendSMSDrawable, true);
		
		sendSMSUnavailableDrawable = program.getGraphicImage("OUTBOUND_ORDERS_SEND_SMSUNAVAILABLE_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("No Customer"));
		sendSMSUnavailableDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_SEND_SMSUNAVAILABLE_BUTTON_DOWN", sendSMSUnavailableDrawable, true);
		
		sendSMSPhoneUnavailableDrawable = program.getGraphicImage("OUTBOUND_ORDERS_SEND_SMSPHONEUNAVAILABLE_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("No Phone"));
		sendSMSPhoneUnavailableDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_SEND_SMSPHONEUNAVAILABLE_BUTTON_DOWN", sendSMSPhoneUnavailableDrawable, true);
		
		rushOrderDrawable = program.getGraphicImage("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Rush"));
		rushOrderDownDrawable = program.getGraphicImage("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON_SELECTED", buttonWidth/2, buttonHeight, program.getLiteral("Rush"));
		
		acceptDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Accept"));
		acceptDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON_DOWN", acceptDrawable, true);
		acceptedDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Accepted"));
		
		rejectDrawable = program.getGraphicImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Reject"));
		rejectDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON_DOWN", rejectDrawable, true);
		rejectedDrawable = program.getGraphicImage("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Rejected"));
		
		loadDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Load"));
		loadDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN", loadDrawable, true);
		
		// The inbound icon is a square one third of a button high; the truck icon matches the 4%
		// cell used in buildLayout.
		inboundOrderDrawable = program.getGraphicImage("INBOUND_ORDER", buttonHeight / 3, buttonHeight / 3, "");
		deliveryTruckDrawable = program.getGraphicImage("DELIVERY_TRUCK", (int)Math.round(scrollWidth * 0.04), buttonHeight / 3, "");
		// With drivers the view-button images are four segments wide, buttonWidth/3*4; without
		// drivers they are three segments wide, and outboundViewBackgroundDrawable stays null.
		if (program.hasDeliveryDrivers()) {
			tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON", (buttonWidth/3*4), buttonHeight, program.getLiteral(""));
			listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON", (buttonWidth/3*4), buttonHeight, program.getLiteral(""));
			thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON", (buttonWidth/3*4), buttonHeight, program.getLiteral(""));
			outboundViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON", (buttonWidth/3*4), buttonHeight, program.getLiteral(""));
		}
		else {
			tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
			listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
			thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		}
		
        
        // main sits at viewLeft and viewTop inside the host and stays hidden until show displays
        // it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);		
		params.gravity = Gravity.TOP;
		program.addView(main, params);
		
		main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Creates or empties the row list and asks the host for all outbound orders.
	 */
	private void loadOrdersList() {
		if (ordersList == null)
			ordersList = new Vector();
		else
			ordersList.clear();
		
		program.getOutboundOrders("All");
	}
	
		/**
		 * Picks the comparator for sortBy and sorts allOrders in place; Collections.sort is
		 * stable, so ties keep their previous order. A key with no branch here, or an empty or
		 * null list, leaves the order unchanged.
		 */
		private void sortOutboundOrders() {
			if (allOrders != null && !allOrders.isEmpty()) {
				if (sortBy.equalsIgnoreCase("TimeOpen")){
					Collections.sort(allOrders, new TimeOpenSort());
				}
				else if (sortBy.equalsIgnoreCase("OrderID")){
					Collections.sort(allOrders, new OrderIDSort());
				}
				else if (sortBy.equalsIgnoreCase("Address")){
					Collections.sort(allOrders, new AddressSort());
				}
				else if (sortBy.equalsIgnoreCase("Online")){
					Collections.sort(allOrders, new OnlineSort());
				}
				else if (sortBy.equalsIgnoreCase("CarryOut")){
					Collections.sort(allOrders, new CarryOutSort());
				}
				else if (sortBy.equalsIgnoreCase("Delivery")){
					Collections.sort(allOrders, new DeliverySort());
				}
				else if (sortBy.equalsIgnoreCase("Driver")){
					Collections.sort(allOrders, new DriverSort());
				}
				else if (sortBy.equalsIgnoreCase("Server")){
					Collections.sort(allOrders, new ServerSort());
				}
				else if (sortBy.equalsIgnoreCase("Due")){
					Collections.sort(allOrders, new DueSort());
				}
			}
		}
		
		/**
		 * Compares creation times: with sortDown the newest comes first, otherwise the oldest;
		 * equal times, or anything that is not exactly an Order, compare as equal.
		 */
		class TimeOpenSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;

				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					if(sortDown){
						if (((Order) obj1).created.getTime() > ((Order) obj2).created.getTime())
							result = -1;

						if (((Order) obj1).created.getTime() < ((Order) obj2).created.getTime()) {
							result = 1;
						}
					}
					else {
						if (((Order) obj1).created.getTime() > ((Order) obj2).created.getTime())
							result = 1;

						if (((Order) obj1).created.getTime() < ((Order) obj2).created.getTime()) {
							result = -1;
						}
					}
				}

				return result;
			}
		}
		
		/**
		 * Compares upper-cased order IDs as strings, ascending when sortDown; being text, A10
		 * comes before A9.
		 */
		class OrderIDSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;
				
				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					String code1 = ((Order) obj1).orderId.toUpperCase();
					String code2 = ((Order) obj2).orderId.toUpperCase();					
					
					if(sortDown) result = code1.compareTo(code2);
					else result = code2.compareTo(code1);
				}

				return result;
			}
		}
		
		/**
		 * Compares the upper-cased first address line of each customer; an order without a
		 * customer uses an empty string, which comes first when sortDown.
		 */
		class AddressSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;
				
				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					String code1 = "";
					String code2 = "";
					if (((Order) obj1).customer != null)
						code1 = ((Order) obj1).customer.address1.toUpperCase();
					
					if (((Order) obj2).customer != null)
						code2 = ((Order) obj2).customer.address1.toUpperCase();					
					
					if(sortDown) result = code1.compareTo(code2);
					else result = code2.compareTo(code1);
				}

				return result;
			}
		}
		
		/**
		 * Marks an order 1 when its user exactly equals one fixed source name, ignoring case. With
		 * sortDown a marked obj1 against an unmarked obj2 gives -1, an unmarked obj1 gives 0, and
		 * two marked orders give 1.
		 */
		class OnlineSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;

				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					int code1 = 0;
					int code2 = 0;
					if (((Order) obj1).user.compareToIgnoreCase("MISHLOHA") == 0)
						code1 = 1;

					if (((Order) obj2).user.compareToIgnoreCase("MISHLOHA") == 0)
						code2 = 1;

					if(sortDown) {
						if(code1 != 0 && code2 == 0) result = -1;
						else if(code1 == 0) result = 0;
						else result = 1;
					}
					else {
						if(code1 != 0 && code2 == 0) result = 1;
						else if(code2 == 0) result = 0;
						else result = -1;
					}
				}

				return result;
			}
		}
		
		/**
		 * With sortDown a carry-out obj1 against a non-carry-out obj2 gives -1, any carry-out obj2
		 * otherwise gives 1, and two non-carry-out orders give 0; the other direction mirrors
		 * this.
		 */
		class CarryOutSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;

				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					if (sortDown) {
						if (((Order) obj1).carryOut && !((Order) obj2).carryOut)
							result = -1;
						else if (((Order) obj2).carryOut)
							result = 1;
						else
							result = 0;
					} else {
						if (((Order) obj1).carryOut && !((Order) obj2).carryOut)
							result = 1;
						else if (!((Order) obj2).carryOut)
							result = 0;
						else
							result = -1;
					}
				}

				return result;
			}
		}
		
		/**
		 * Same scheme as CarryOutSort, applied to the delivery flag.
		 */
		class DeliverySort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;

				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					if (sortDown) {
						if (((Order) obj1).delivery && !((Order) obj2).delivery)
							result = -1;
						else if (((Order) obj2).delivery)
							result = 1;
						else
							result = 0;
					} else {
						if (((Order) obj1).delivery && !((Order) obj2).delivery)
							result = 1;
						else if (!((Order) obj2).delivery)
							result = 0;
						else
							result = -1;
					}
				}

				return result;
			}
		}
		
		/**
		 * Compares upper-cased driver names as strings; driver must be non-null on every order.
		 */
		class DriverSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;
				
				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					String code1 = ((Order) obj1).driver.toUpperCase();
					String code2 = ((Order) obj2).driver.toUpperCase();					
					
					if(sortDown) result = code1.compareTo(code2);
					else result = code2.compareTo(code1);
				}

				return result;
			}
		}
		
		/**
		 * Compares upper-cased user names as strings; user must be non-null.
		 */
		class ServerSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;
				
				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					String code1 = ((Order) obj1).user.toUpperCase();
					String code2 = ((Order) obj2).user.toUpperCase();					
					
					if(sortDown) result = code1.compareTo(code2);
					else result = code2.compareTo(code1);
				}

				return result;
			}
		}

		/**
		 * Compares the amount still due: with sortDown the smaller amount comes first, so 10.00
		 * due sorts ahead of 25.00 due.
		 */
		class DueSort implements Comparator {
			public int compare(Object obj1, Object obj2) {
				int result = 0;

				if (obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
					
					double order1PaidTotal = getTenderedTotal((Order)obj1);
					double order2PaidTotal = getTenderedTotal((Order)obj2);
					
					if (sortDown) {
						if ((((Order) obj1).total - order1PaidTotal) > (((Order) obj2).total - order2PaidTotal))
							result = 1;
						if ((((Order) obj1).total - order1PaidTotal) < (((Order) obj2).total - order2PaidTotal)) {
							result = -1;
						}
					} else {
						if ((((Order) obj1).total - order1PaidTotal) > (((Order) obj2).total - order2PaidTotal))
							result = -1;
						if ((((Order) obj1).total - order1PaidTotal) < (((Order) obj2).total - order2PaidTotal)) {
							result = 1;
						}
					}
				}

				return result;
			}
		}
	
	/**
	 * Uses the stored tenderedTotal unless it is zero and a tender list exists, then sums the
	 * tender amounts; tenders of 10.00 and 5.50 give 15.50.
	 */
	public double getTenderedTotal(Order order) {
		if((order != null) && (order.tenderedTotal == 0.0) && (order.tenderings != null)){
		int size = order.tenderings.size();
		double paidTotal = 0.0;
		for (int i = 0; i < size; i++){
			Tender tend = (Tender)order.tenderings.get(i);
			paidTotal += tend.amount;
		}
		return paidTotal;
		}
		else {
			return order.tenderedTotal;
		}
	}
	
	/**
	 * Tapping the active column flips its direction; a new column keeps the current direction. For
	 * example, TimeOpen descending tapped again becomes ascending, and then tapping Server sorts
	 * by server ascending. Rows are rebuilt with the current filter text before the heading is
	 * rebuilt, so the arrows show the new state.
	 */
	private void setSortByName(String aSortBy){
		if (sortBy.equalsIgnoreCase(aSortBy)){
			if (sortDown == true)
				sortDown = false;
			else
				sortDown = true;
		}
		sortBy = aSortBy;
		
		String filter = "";
		if (filterEdit != null && !filterEdit.getText().toString().isEmpty())
			filter = filterEdit.getText().toString();
		
		filterOrders(filter);
		buildHeading();
		filterEdit.setFocusable(true);
	}
	
	/**
	 * Adds the arrow slot for one heading to headingView and returns the width for its label. The
	 * slot's left margin is aWidth minus the label's measured width plus 15 minus the arrow width;
	 * adding those parts back gives exactly aWidth, e.g. 100 - 65 - 20 = 15 and 20 + 15 + 65 =
	 * 100. The arrow shows only for the active key, pointing down when sortDown is set, and a
	 * blank image holds the space otherwise.
	 */
	private int showSortByImage(String aSortBy, TextView aView, int aWidth, Font aFont){
		int arrowWidth = arrowUpImage.getIntrinsicWidth();
		
		Paint paint0 = new Paint();
		paint0.setStyle(Paint.Style.FILL);
		paint0.setColor(textColor);
		paint0.setAntiAlias(true);
		
		TextPaint textPaint = new TextPaint(paint0);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(aFont.typeface);
		textPaint.setTextSize(aFont.size);
		
		float textWidth = StaticLayout.getDesiredWidth(aView.getText().toString().trim(), textPaint);
		aView.measure(0, 0);
		
		int botPadding = 15;
		int width = aView.getMeasuredWidth() + botPadding + 0;
		
		int extra = aWidth - width - arrowWidth;
		int totalWidth = arrowWidth+extra+width;
	
		ImageView sortImage = new ImageView(program.getContext());
		
		if (sortBy.equalsIgnoreCase(aSortBy)){
			if (sortDown == true)
				sortImage.setImageDrawable(arrowDownImage);
			else
				sortImage.setImageDrawable(arrowUpImage);
		}
		else{
			sortImage.setImageDrawable(blankImage);
		}
		
		sortImage.setScaleType(ImageView.ScaleType.FIT_START);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(arrowWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.setMargins(extra, 0, 0, 0);
		
		headingView.addView(sortImage, params);
		
		return totalWidth;
	}
}
