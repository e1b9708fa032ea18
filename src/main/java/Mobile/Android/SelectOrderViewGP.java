/*
 * Shows a point-of-sale screen with a grid of saved orders as tappable panels and a button that
 * loads the orders of all users. initialize reads percentage geometry, orientation, fonts and
 * colors, then derives every pixel size and background drawable. setOrders copies and sorts the
 * list and calls show, which sets the device orientation and has buildScreen assemble a new layout
 * around a GridView fed by OrdersAdapter. A tap on a panel opens or prints its order after a
 * per-user access check, and a long press asks for a ticket reprint; both then hide the screen.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

//----------------------------------------------------------------------------
public class SelectOrderViewGP implements POSOrderSelectorBase 
{
	//----------------------------------
	AccuPOSCore program;
	/**
	 * Root view of the screen. Each buildScreen call replaces it, and hide only makes it
	 * invisible.
	 */
	RelativeLayout layout = null;
	GridView gridView = null;
	
	//----------------------------------
	int 	viewWide = 0;
	int 	viewHigh = 0;
	int		viewTop = 0;
	int		viewLeft = 0;
	int		pad = 16;
	/**
	 * row is set by initialize to one twelfth of the screen height and sizes the heading and the
	 * bottom button bar. pad is the left inset, in pixels, of the grid and of the all-users
	 * button.
	 */
	int		row = 0;
	
	//----------------------------------
	int headingFontSize = 20;
	/**
	 * Font sizes, typefaces and text colors are replaced from program settings only when
	 * initialize gets non-null data. The grid and button sizes below are recomputed on every
	 * initialize call.
	 */
	int buttonFontSize = 20;
	int buttonTextColor = Color.WHITE;
	int headingTextColor = Color.GRAY;
	int gridButtonWidth = 120;
	int gridButtonHeight = 100;
	int buttonLineHeight = 100;
	int buttonWidth = 120;
	int buttonHeight = 100;

	//----------------------------------
	Drawable orderDrawable = null;
	/**
	 * Both are built by initialize at the computed sizes, so panels and the all-users button have
	 * no background image until initialize has run.
	 */
	Drawable allUsersButtonDrawable = null;

	//----------------------------------
	boolean portrait = true;
	
	//----------------------------------
	Typeface typeface = null;
	Typeface boldTypeface = null;
	/**
	 * Sorted copy of the orders last passed to setOrders. OrdersAdapter reads it by position.
	 */
	Vector orderList = null;

	//----------------------------------
	boolean print = false;
	/**
	 * Picks the comparator in setOrders: an empty value or LastFirst sorts by descending order
	 * number, Alpha sorts by order id, and any other value keeps the incoming order. When print is
	 * true, a tap on a panel prints the order instead of loading it.
	 */
	String sortOrder = "LastFirst";

	//----------------------------------
	//Content formatters
	SimpleDateFormat dateFormat = null;
	SimpleDateFormat timeFormat = null;
	DecimalFormat decimal = null;

	//----------------------------------------------------------------------------
	public SelectOrderViewGP(AccuPOSCore program) 
	{
		this.program = program;

		// Two decimals with no grouping, so 5 shows as "5.00" and -3.5 as "-3.50".
		decimal = new DecimalFormat("####0.00;-####0.00");
		dateFormat = new SimpleDateFormat("MM-dd-yy");
		// The hh pattern gives a 12-hour clock with no AM/PM marker, so 14:05 and 2:05 both
		// display as "02:05".
		timeFormat = new SimpleDateFormat("hh:mm");
			
	}

	//----------------------------------------------------------------------------
	public void hide() 
	{
		// The layout stays attached to the program's view, and isShowing reports false afterward.
		if (layout != null) {
			layout.setVisibility(View.INVISIBLE);
		}

	}

	//----------------------------------------------------------------------------
	public void cancel()
	{
		hide();
	}

	//----------------------------------------------------------------------------
	public void setSelectedAction(String action) {
		
	}

	//----------------------------------------------------------------------------
	public boolean isShowing() 
	{
		// Returns false before the first buildScreen, because layout is still null then.
		if ((layout != null) && (layout.getVisibility() == View.VISIBLE)) {
			return true;
		} else {
			return false;
		}

	}

	//----------------------------------------------------------------------------
	public void setCounts(Vector counts) {
		
	}

	//---------------------------------------------------------------------------
	public void updateCounts() {

	}

	//----------------------------------------------------------------------------
	public void loadOrder() 
	{
		// The program loads the current user's orders; the list presumably returns through
		// setOrders, which rebuilds the screen.
		program.loadCurrentUserOrders();
	}
	
	//----------------------------------------------------------------------------
	public void setServerOrders(ArrayList serverOrders)
	{
	}

	//----------------------------------------------------------------------------
	public void setFireOrders(Vector data)
	{
	}

	//----------------------------------------------------------------------------
	public void printOrders()
	{
	}

	//----------------------------------------------------------------------------
	public void setPrintOrders(Vector data)
	{
		// The list is shown the same way setOrders shows it. print is not changed here, so taps
		// keep whatever mode it already holds.
		setOrders(data);
	}

	//----------------------------------------------------------------------------
	public boolean getPortrait()
	{
		return portrait;
	}

	//----------------------------------------------------------------------------
	public void setOrders(Vector data) 
	{
		// Sorting a new Vector leaves the caller's list in its original order.
		orderList = new Vector(data);
		
		// Example: order numbers 12, 15, 9 come out as 15, 12, 9 under LastFirst.
		if (sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("LastFirst"))
			Collections.sort(orderList, new OrderSort());
		
		else
		if (sortOrder.equalsIgnoreCase("Alpha"))
			Collections.sort(orderList, new OrderSortAlpha());

		if (portrait) 
		{
			program.setPortrait();
		} else 
		{
			program.setLandscape();
		}

		// show builds a new layout on every call, so each new list replaces the previous screen.
		show();
	}

		//----------------------------------------------------------------------------
	public boolean getIsDefaultLoadView()
	{
		return false;
	}
	
		//----------------------------------------------------------------------------
	public void show() {

		// The orientation is set first so the screen matches the portrait flag that initialize
		// used when it measured the device.
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}

		buildScreen();
	}

	/**
	 * Sorts orders by order number, highest first. Objects whose class is not exactly Order
	 * compare as equal to everything.
	 */
	class OrderSort implements Comparator {
		public int compare(Object left, Object right) {
			// This is an exact class comparison, so a subclass of Order also returns 0.
			if (left.getClass() != Order.class)
				return 0;
			if (right.getClass() != Order.class)
				return 0;

			int ret = 0;

			int left_order_num = ((Order) left).orderNumber;
			int right_order_num = ((Order) right).orderNumber;

			// The result is reversed to give descending order: comparing 12 with 15 returns 1, so
			// 15 sorts ahead of 12.
			if (left_order_num < right_order_num)
				ret = 1;
			if (left_order_num > right_order_num)
				ret = -1;

			return ret;
		}
	}

	/**
	 * Sorts by orderId alphabetically, ignoring case, so "a7" and "A7" compare as equal.
	 */
	class OrderSortAlpha implements Comparator {
		public int compare(Object left, Object right) 
		{
			if (left.getClass() != Order.class)
				return 0;
			if (right.getClass() != Order.class)
				return 0;

			return ((Order) left).orderId.compareToIgnoreCase(((Order) right).orderId);

		}
	}

	//----------------------------------------------------------------------------
	public void menuAction(String data) 
	{
	}

	//----------------------------------------------------------------------------
	private void buildScreen() 
	{
		// Builds the view tree from scratch: a heading, the order grid and a bar holding the
		// all-users button, stacked vertically inside a RelativeLayout sized viewWide by viewHigh.
		int color = program.getBackgroundColor("SELECT_ORDER_SCREEN");
		layout = new RelativeLayout(program.getContext());
		layout.setBackgroundColor(color);
		layout.setFocusable(false);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.gravity = Gravity.TOP;

		// The layout is added to the program's view before its children are attached.
		program.addView(layout, layoutParams);

		LinearLayout containerLayout = new LinearLayout(program.getContext());
		containerLayout.setFocusable(false);
		containerLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setFocusable(false);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView headingTextView = new TextView(program.getContext());
		headingTextView.setBackgroundColor(Color.TRANSPARENT);
		headingTextView.setSingleLine(true);
		headingTextView.setTextSize(headingFontSize);
		headingTextView.setTypeface(typeface);
		headingTextView.setTextColor(headingTextColor);
		headingTextView.setGravity(Gravity.CENTER);
		headingTextView.setText(program.getLiteral("Load Order"));

		gridView = new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);
		gridView.setPadding(pad, 0, 0, 0);
		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		// With AUTO_FIT and the fixed column width, the grid fits as many gridButtonWidth columns
		// as the width allows. In portrait, initialize sizes the columns so that two fit inside
		// the padding.
		gridView.setNumColumns(GridView.AUTO_FIT);

		//-------------------------------------------------
		try {
			// If creating the adapter throws, the exception is caught and ignored, and the grid is
			// shown without an adapter.
			gridView.setAdapter(new OrdersAdapter(program.getContext(), orderList));
		} catch (Exception e) {
			e.getMessage();
			
		}
		//-------------------------------------------

		Button allOrdersButton = new Button(program.getContext());
		allOrdersButton.setBackground(allUsersButtonDrawable);
		allOrdersButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Loads every user's orders only when the current user holds the same right that
		// orderSelected checks before opening another server's order; otherwise the program shows
		// its warning.
		allOrdersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				// access right for orders of other users
				if (program.hasAccess(268435456L, false)) {
					program.loadAllUserOrders();
				} else {
					program.warnNoLoadAccess();
				}

			}
		});

		LinearLayout.LayoutParams headingTextViewParams;
		// The heading height is 3 * (row / 2); with row 160 that is 240 pixels.
		headingTextViewParams = new LinearLayout.LayoutParams(8 * viewWide, 3 * (row / 2));
		headingTextViewParams.setMargins(0, 0, 0, 0);
		headingTextViewParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams gridViewParams;
		// The grid gets the height left after four rows plus pad. Example: viewHigh 1920, row 160,
		// pad 16 gives 1920 - 640 + 16 = 1296.
		gridViewParams = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 4) + pad);
		gridViewParams.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams allOrdersButtonParams;
		allOrdersButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		allOrdersButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		allOrdersButtonParams.setMargins(pad, 0, 0, 0);

		LinearLayout.LayoutParams buttonLayoutParams;
		// The button bar is two rows tall, which is also the all-users button height in most
		// cases, because buttonHeight is row rounded down to even.
		buttonLayoutParams = new LinearLayout.LayoutParams(viewWide, 2 * row);
		buttonLayoutParams.gravity = Gravity.LEFT;
		buttonLayoutParams.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams containerLayoutParams;
		containerLayoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
		containerLayoutParams.setMargins(0, 0, 0, 0);
		containerLayoutParams.gravity = Gravity.TOP;

		// The order of the addView calls sets the vertical order on screen: heading, then grid,
		// then button bar.
		containerLayout.addView(headingTextView, headingTextViewParams);

		containerLayout.addView(gridView, gridViewParams);
		buttonLayout.addView(allOrdersButton, allOrdersButtonParams);
		containerLayout.addView(buttonLayout, buttonLayoutParams);
		
		layout.addView(containerLayout, containerLayoutParams);
		layout.requestLayout();
		// Brings the screen in front of the other views the program has added.
		layout.bringToFront();
		
	}

	//----------------------------------------------------------------------------
	public void initialize(Hashtable data) 
	{
		// Top, Left, Width and Height are percentages of the device screen. Keys that are missing
		// or empty leave their value at 0.
		int top = 0;
		int left = 0;
		int wide = 0;
		int high = 0;

		String data_value;

		if (data != null) 
		{
			data_value = (String) data.get("Top");
			if ((data_value != null) && (data_value.length() > 0)) 
			{
				// Integer.parseInt throws NumberFormatException on text that is not an integer.
				top = Integer.parseInt(data_value);
			}

			data_value = (String) data.get("Left");
			if ((data_value != null) && (data_value.length() > 0)) 
			{
				left = Integer.parseInt(data_value);
			}

			data_value = (String) data.get("Width");
			if ((data_value != null) && (data_value.length() > 0)) 
			{
				wide = Integer.parseInt(data_value);
			}

			data_value = (String) data.get("Height");
			if ((data_value != null) && (data_value.length() > 0)) 
			{
				high = Integer.parseInt(data_value);
			}

			data_value = (String) data.get("Orientation");
			// Only "Landscape", in any letter case, clears portrait. Nothing here sets it back to
			// true, so a later call keeps landscape.
			if (data_value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			Font f;
			// The heading text size comes from the heading font. Both typefaces come from the
			// button fonts, normal and bold.
			f = program.getFont("NORMAL", "SELECT_ORDER_HEADING");
			Font bf = program.getFont("NORMAL", "SELECT_ORDER_BUTTONS");
			Font bfb = program.getFont("BOLD", "SELECT_ORDER_BUTTONS");
			headingFontSize = (int) f.size;
			buttonFontSize = (int) bf.size;
			typeface = bf.typeface;
			boldTypeface = bfb.typeface;

			buttonTextColor = program.getTextColor("SELECT_ORDER_BUTTONS");
			headingTextColor = program.getTextColor("SELECT_ORDER_HEADING");

		} else {
			top = 0;
			left = 0;
			wide = 0;
			high = 0;
		}

		// The screen size depends on the orientation chosen above, so Orientation must be read
		// before this call.
		Point p = program.getDeviceScreenSize(portrait, true);
		int dw = p.x;
		int dh = p.y;

		// Integer arithmetic truncates before Math.round runs. Example: dw 1080 and wide 33 give
		// 35640 / 100 = 356.
		viewWide = (int) Math.round(dw * wide / 100);
		viewHigh = (int) Math.round(dh * high / 100);
		viewTop = (int) Math.round(dh * top / 100);
		viewLeft = (int) Math.round(dw * left / 100);
		// Example: dh 1920 gives a row of 160 pixels.
		row = (int) (dh / 12);
		// Portrait fits two columns and landscape five. Example: viewWide 1080 gives (1080 - 32) /
		// 2 = 524.
		if (portrait) {
			gridButtonWidth = (int) (viewWide - (pad * 2)) / 2;
		} else {
			gridButtonWidth = (int) (viewWide - (pad * 2)) / 5;
		}

		// This keeps a 4:3 aspect: 524 / 4 = 131, so the height is 393 and buttonLineHeight is 393
		// / 6 = 65.
		gridButtonHeight = (int) (gridButtonWidth / 4) * 3;
		buttonLineHeight = gridButtonHeight / 6;
		buttonWidth = (int) viewWide / 4;
		// Rounds row down to an even number, so a row of 161 gives 160.
		buttonHeight = row / 2 * 2;

		// The order panel image is drawn at grid-cell size with no label, and the all-users image
		// carries the translated "view all users" text.
		orderDrawable = program.getGraphicImage("SELECT_ORDER_BUTTON", gridButtonWidth, gridButtonHeight, "");

		allUsersButtonDrawable = program.getGraphicImage("SELECT_ORDER_ALLUSERS_BUTTON",
				buttonWidth, buttonHeight, program.getLiteral("view all users"));

	}

	//----------------------------------------------------------------------------
	public class OrdersAdapter extends BaseAdapter 
	{
		private Context context;
		/**
		 * This holds the same Vector as orderList, not a copy.
		 */
		private Vector orders;
		
		public OrdersAdapter(Context context, Vector orders) 
		{
			this.context = context;
			this.orders = orders;
		}

		/**
		 * Returns 0 for a null list, so the grid stays empty before setOrders has run.
		 */
		public int getCount() {
			int count = 0;

			if (orders == null)
				return count;
			else
				return orders.size();
		}

		/**
		 * getView indexes orders directly, so getItem and getItemId are not needed to render.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Opens the tapped order, or prints it in print mode. An order belonging to another server
		 * needs the access right; without it an alert names that server and nothing is loaded.
		 */
		public void orderSelected(View panel) {
			LinearLayout selectedPanel;
			Order selectedOrder;
			boolean emptyOrder = false;

			// Views that are not exactly OrderPanel are ignored, and the screen then stays
			// visible.
			if (panel.getClass() != OrderPanel.class)
				return;

			selectedPanel = (OrderPanel) panel;
			selectedOrder = ((OrderPanel) selectedPanel).order;
			User currentServer = program.getCurrentUser();

			if (print) {
				// Order owner and current user id are compared without regard to case.
				if (!selectedOrder.user.equalsIgnoreCase(currentServer.id)) {

					if (!program.hasAccess(268435456L, false)) {
						AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
						alert.setTitle(program.getLiteral("You do not have access to print this order for Server")
								+ ": " + selectedOrder.user);
						alert.setPositiveButton(program.getLiteral("OK"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});

						alert.create().show();
					} else {
						program.setCurrentOrder(((OrderPanel) selectedPanel).order);
						program.printCurrentOrder();

					}
				} else {
					program.setCurrentOrder(((OrderPanel) selectedPanel).order);
					program.printCurrentOrder();
				}

			} else {
				// Now check server access
				if (!selectedOrder.user.equalsIgnoreCase(currentServer.id)) {
					if (!program.hasAccess(268435456L, false)) {
						AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
						alert.setTitle(program.getLiteral("You do not have access to load this order for Server")
								+ ": " + selectedOrder.user);
						alert.setPositiveButton(program.getLiteral("OK"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});

						alert.create().show();
					} else {
						// The order is flagged empty when it has no line items, whether the list
						// is null or zero-length, and this flag goes along with it to
						// setCurrentOrder.
						emptyOrder = (selectedOrder.lineItems == null || selectedOrder.lineItems
								.size() == 0) ? true : false;
						program.setCurrentOrder(selectedOrder, emptyOrder);
						program.viewCurrentOrder();
					}
				} else {
					emptyOrder = (selectedOrder.lineItems == null || selectedOrder.lineItems.size() == 0) ? true : false;
					program.setCurrentOrder(selectedOrder, emptyOrder);
					program.viewCurrentOrder();
				}
			}

			// Runs on every path past the class check, including a denied access, so the alert
			// appears over a hidden screen.
			hide();

		}

		/**
		 * On a long press the order goes to the program's reprint prompt with no ownership check,
		 * and then the screen hides.
		 */
		public void reprintTicketSelected(View panel) {
			LinearLayout selectedPanel;
			Order selectedOrder;

			if (panel.getClass() != OrderPanel.class)
				return;

			selectedPanel = (OrderPanel) panel;
			selectedOrder = ((OrderPanel) selectedPanel).order;

			program.askReprintRemoteTicket(selectedOrder);

			hide();

		}

		/**
		 * panelView is ignored and a new OrderPanel is built on every call, so scrolling creates
		 * fresh views.
		 */
		public View getView(int position, View panelView, ViewGroup parent) 
		{
			final Order order = (Order) orders.get(position);

			OrderPanel panel = new OrderPanel(context, order);
			panel.setOrientation(LinearLayout.VERTICAL);
			// Each cell is sized gridButtonWidth by gridButtonHeight, matching the column width
			// given to the grid and the size of orderDrawable.
			panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
			panel.setPadding(0, 0, 0, 0);

			panel.setBackground(orderDrawable);

			panel.setFocusable(false);
			panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					orderSelected(view);

				}
			});
			
			panel.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {

					reprintTicketSelected(view);

					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});

			//-------------------------------------------
			LinearLayout.LayoutParams orderDateParams = new LinearLayout.LayoutParams(gridButtonWidth/2, buttonLineHeight);
			orderDateParams.setMargins(0, 0, 0, 0);
			orderDateParams.gravity = Gravity.LEFT;

			LinearLayout.LayoutParams orderTimeParams = new LinearLayout.LayoutParams(gridButtonWidth/2, buttonLineHeight);
			orderTimeParams.setMargins(0, 0, 0, 0);
			orderTimeParams.gravity = Gravity.RIGHT;

			// The date and time row is seven eighths of the cell width, for example 524 - 65 =
			// 459, with half a line of top margin. Date and time each take half the cell width.
			LinearLayout.LayoutParams orderDateTimeParams = new LinearLayout.LayoutParams((gridButtonWidth - gridButtonWidth/8), buttonLineHeight);
			orderDateTimeParams.setMargins(0, buttonLineHeight/2, 0, 0);
			orderDateTimeParams.gravity = Gravity.LEFT;

			LinearLayout.LayoutParams orderParams = new LinearLayout.LayoutParams((gridButtonWidth - gridButtonWidth/8), buttonLineHeight);
			orderParams.setMargins(0, 0, 0, 0);
			orderParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

			LinearLayout.LayoutParams orderIdParams = new LinearLayout.LayoutParams((gridButtonWidth - gridButtonWidth/8), buttonLineHeight);
			// Only the total uses these params, so half a line of space is left below the last
			// text line.
			orderIdParams.setMargins(0, 0, 0, buttonLineHeight/2);
			orderIdParams.gravity = Gravity.LEFT;

			LinearLayout orderDateTimeContainer = new LinearLayout(context);
			orderDateTimeContainer.setFocusable(false);
			orderDateTimeContainer.setClickable(false);

			TextView orderDateView = new TextView(context);
			// The date uses the MM-dd-yy pattern and the time uses hh:mm, both in bold.
			String orderDate = dateFormat.format(order.created) ;
			orderDateView.setText(orderDate);
			orderDateView.setTextColor(buttonTextColor);
			orderDateView.setTypeface(boldTypeface);
			orderDateView.setTextSize(buttonFontSize);
			orderDateView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			orderDateView.setPadding(gridButtonWidth/8, 0, 0, 0);
			orderDateTimeContainer.addView(orderDateView, orderDateParams);

			TextView orderTimeView = new TextView(context);
			String orderTime = timeFormat.format(order.created) ;
			orderTimeView.setText(orderTime);
			orderTimeView.setTextColor(buttonTextColor);
			orderTimeView.setTypeface(boldTypeface);
			orderTimeView.setTextSize(buttonFontSize);
			orderTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			orderTimeView.setPadding(gridButtonWidth/8, 0, 0, 0);
			orderDateTimeContainer.addView(orderTimeView, orderTimeParams);

			panel.addView(orderDateTimeContainer, orderDateTimeParams);

			TextView orderIdView = new TextView(context);
			// A null or empty order id leaves this line blank but keeps its space.
			if ((order.orderId != null) && (!order.orderId.isEmpty())) 
			{
				orderIdView.setText(order.orderId);
			}
			
			orderIdView.setTextColor(buttonTextColor);
			orderIdView.setTextSize(buttonFontSize);
			orderIdView.setTypeface(typeface);
			orderIdView.setPadding(gridButtonWidth/8, 0, 0, 0);

			orderIdView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// orderParams is shared by the id, user and customer lines, so all three get the same
			// size and position.
			panel.addView(orderIdView, orderParams);
			
			TextView orderUserView = new TextView(context);
			orderUserView.setText(order.user);
			
			orderUserView.setTextColor(buttonTextColor);
			orderUserView.setTextSize(buttonFontSize);
			orderUserView.setTypeface(typeface);
			orderUserView.setPadding(gridButtonWidth/8, 0, 0, 0);

			orderUserView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			panel.addView(orderUserView, orderParams);

			TextView orderCustomerView = new TextView(context);
			if (order.customer != null) 
			{
				// The customer label falls back in order: company name, contact, first and last
				// name, then code. Example: a company name of "  " trims to empty, so the contact
				// is shown.
				String customerView = order.customer.companyName.trim();
				if ((customerView == null)||(customerView.length() == 0))
					customerView = order.customer.contact.trim();
				
				if ((customerView == null)||(customerView.length() == 0))
					customerView = (order.customer.first + " " + order.customer.last).trim();
				
				if ((customerView == null)||(customerView.length() == 0))
					customerView = order.customer.code;
				
				orderCustomerView.setText(customerView);

			}
			
			orderCustomerView.setTextColor(buttonTextColor);
			orderCustomerView.setTextSize(buttonFontSize);
			orderCustomerView.setTypeface(typeface);
			orderCustomerView.setPadding(gridButtonWidth/8, 0, 0, 0);

			orderCustomerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			panel.addView(orderCustomerView, orderParams);

			TextView orderTotalView = new TextView(context);
			// The total uses the decimal pattern from the constructor, so 12.5 shows as "12.50".
			String total = decimal.format(order.total);
			orderTotalView.setText(total);
			orderTotalView.setTextSize(buttonFontSize);
			orderTotalView.setTypeface(typeface);
			orderTotalView.setTextColor(buttonTextColor);
			orderTotalView.setPadding(gridButtonWidth/8, 0, 0, 0);

			orderTotalView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			panel.addView(orderTotalView, orderIdParams);


			return panel;
		}

	}

	//----------------------------------------------------------------------------

}
