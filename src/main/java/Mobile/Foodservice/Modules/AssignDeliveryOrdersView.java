/*
 * Builds an overlay that lists delivery orders as tiles in a grid, with a control panel of driver
 * buttons underneath, so the user can pick unassigned orders and give them to a driver, or view
 * one driver's orders and unassign or reassign them. initialize must run first: it reads the
 * layout, color and font parameters, turns screen percentages into pixel sizes, and adds a hidden
 * FrameLayout to the program. show then calls loadData, which collects the driver users and asks
 * the program for all delivery orders; setOrders takes the orders in, sorts them and fills the
 * grid through showDeliveryOrders. The fields selectedOrders, showingAssignedOrders and
 * currentDriverButton are shared between the button handlers, the adapter and the dialog, and they
 * decide what each click does.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;
import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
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
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class AssignDeliveryOrdersView implements AssignDeliveryOrdersViewBase {

	/**
	 * Orders currently shown as tiles; showDeliveryOrders rebuilds it on every call from
	 * deliveryOrders.
	 */
	Vector orderList = null;
	FrameLayout main = null;
	/**
	 * top, left, width and height are percentages of the screen read from the parameters; the
	 * view* values are the pixel results that initialize computes from them.
	 */
	int top = 0, left = 0, width = 0, height = 0, viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	/**
	 * Control panel cell size: row is a tenth of the view height and column an eighth of the view
	 * width, so a button row holds four driver buttons plus one two-column mode button.
	 */
	int row = 0, column = 0;
	GridView gridView = null;
	public boolean portrait = true;
	public boolean forTips = false;
	int textColor = Color.BLACK, buttonColor = Color.LTGRAY, borderColor = Color.CYAN;
	boolean print = false, fire = false;
	int fontSize = 14;
	float fontMediumSize = 16.199999f;
	float fontSmallSize = 12.599999f;
	Typeface typeface = null;
	int background = Color.TRANSPARENT;
	LinearLayout mainPanel = null, toolsPanel = null;
	RelativeLayout controlPanel = null;
	Button showUnassignedButton = null, showAssignedButton = null;
	/**
	 * Tile size in pixels; initialize recomputes both from the view size after reading the
	 * parameters, so the computed values are the ones used.
	 */
	int gridButtonWidth = 110, gridButtonHeight = 80;
	/**
	 * drivers holds the User entries flagged as drivers; deliveryOrders holds every order passed
	 * to setOrders; selectedOrders holds the unassigned orders picked for assignment, with at most
	 * one entry per orderNumber.
	 */
	Vector drivers = null, deliveryOrders = null, selectedOrders = null;
	/**
	 * Chooses the filter in showDeliveryOrders and what a driver button does: false assigns the
	 * selection, true lists that driver's orders.
	 */
	boolean showingAssignedOrders = false;
	/**
	 * Driver whose orders are listed. While it is set, tile colors are inverted and tile clicks
	 * unassign or reassign orders instead of collecting them.
	 */
	Button currentDriverButton = null;
	OrdersAdapter ordersAdapter = null;
	
	/**
	 * Both formats are assigned in the OrdersAdapter constructor.
	 */
	SimpleDateFormat dateFormat = null;
	SimpleDateFormat timeFormat = null;
	
	AccuPOSCore program;
	public AssignDeliveryOrdersView(AccuPOSCore inProgram) {
		program = inProgram;
	}
	/**
	 * Needs initialize first, because main, gridView and mainPanel are created there. Clears the
	 * selection, reloads drivers, requests orders and rebuilds the control panel.
	 */
	public void show() {
		print = false;
		selectedOrders = null;
		loadData();
		updateControlPanel();
		try {
			// Gives the grid an empty adapter; tiles appear once showDeliveryOrders installs an
			// adapter over the filtered list.
			ordersAdapter = new OrdersAdapter(program.getContext(), new Vector());
			gridView.setAdapter(ordersAdapter);
		} catch (Exception e) {
			e.getMessage();
		}
		gridView.setBackgroundColor(background);
		mainPanel.setBackgroundColor(background);
		// controlPanel is non-null here because updateControlPanel has just created a new one.
		controlPanel.setBackgroundColor(Color.BLACK);
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}
	public boolean isShowing() {
		// Returns false before initialize, while main is still null.
		return (main != null && main.getVisibility() == View.VISIBLE) ? true : false;
	}
	public void hide() {
		main.setVisibility(View.INVISIBLE);
		print = false;
	}
	public boolean getPortrait() {
		return portrait;
	}
	/**
	 * Removes the previous toolsPanel first, so repeated show calls do not stack panels under the
	 * grid. It then lays out the driver buttons four to a row in a RelativeLayout, adds the two
	 * mode buttons to the right of the first two rows, and appends the whole panel below the grid.
	 */
	private void updateControlPanel() {
		if (toolsPanel != null)
			mainPanel.removeView(toolsPanel);
		controlPanel = new RelativeLayout(program.getContext());
		controlPanel.setVisibility(View.VISIBLE);
		int panelHeight = row;
		// Add Drivers
		if (drivers != null && !drivers.isEmpty()) {
			int driverCount = drivers.size();
			// Worked example: 6 drivers give 6/4+1 = 2 rows, and 8 drivers give 3 rows. 3 drivers
			// give 1 row, which the next line raises to 2 so both mode buttons fit. panelHeight is
			// then rows times row pixels.
			int buttonRowCount = (driverCount > 4) ? (driverCount / 4) + 1 : 1;
			buttonRowCount = (buttonRowCount == 1) ? 2 : buttonRowCount; // At least 2 rows
			panelHeight = buttonRowCount * row;
			int lastRow = 1;
			int lastRowButtonId = -1;
			int firstRowButtonId = -1;
			int secondRowButtonId = -1;
			int i = 0;
			for(i = 0; i < driverCount; i++) {
				// One-based row of this button: indices 0 to 3 go in row 1 and indices 4 to 7 in
				// row 2.
				int buttonRow = (i / 4) + 1;
				final User thisDriver = (User)drivers.get(i);
				final Button driverButton = new Button(program.getContext());
				// The ids let the RelativeLayout rules refer to earlier buttons; the mode buttons
				// use the fixed ids 444 and 445.
				driverButton.setId(i + 400);
				// The button shows the driver's id, and showDeliveryOrders later compares that
				// text with order.driver.
				driverButton.setText(thisDriver.id);
				driverButton.setTextColor(Color.BLACK);
				driverButton.setBackgroundResource(R.drawable.lightbutton);
				driverButton.setTypeface(typeface);
				driverButton.setTextSize(fontSize);
				// The mode is read when the click happens, not when the button is built, so the
				// same button either assigns the selection to this driver or lists this driver's
				// orders.
				driverButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (! showingAssignedOrders) {
							assignDeliveryOrders(thisDriver.id);
						} else {
							showAssignedOrders(driverButton);
						}
					}
				});
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(column, row);
				// Because these are overwritten on every pass, after the loop firstRowButtonId and
				// secondRowButtonId hold the last button of rows 1 and 2; the mode buttons anchor
				// to those.
				if (buttonRow == 1)
					firstRowButtonId = driverButton.getId();
				else if (buttonRow == 2)
					secondRowButtonId = driverButton.getId();
				// The first button of a new row has no RIGHT_OF rule and goes below the last
				// button of the row above, which starts it at the left edge.
				if (lastRow != buttonRow) {
					layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
					layoutParams.addRule(RelativeLayout.BELOW, lastRowButtonId);
					lastRow = buttonRow;
				} else {
					// Any other button sits in its row's vertical position and just right of the
					// previous button. Only the very first button (lastRowButtonId still -1) is
					// pinned to the parent's left.
					if (buttonRow == 1) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					else if (buttonRow == 2) layoutParams.addRule(RelativeLayout.BELOW, firstRowButtonId);
					else layoutParams.addRule(RelativeLayout.BELOW, lastRowButtonId);
					if (lastRowButtonId > -1) {
						layoutParams.addRule(RelativeLayout.RIGHT_OF, lastRowButtonId);
					} else
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				lastRowButtonId = driverButton.getId();
				layoutParams.setMargins(0, 0, 0, 0);
				controlPanel.addView(driverButton, layoutParams);
			}
			// Show unassigned button
			showUnassignedButton = new Button(program.getContext());
			showUnassignedButton.setId(444);
			showUnassignedButton.setText(program.getLiteral("Show Unassigned Orders"));
			showUnassignedButton.setTextColor(Color.BLACK);
			showUnassignedButton.setBackgroundResource(R.drawable.greenup);
			showUnassignedButton.setTypeface(typeface);
			showUnassignedButton.setTextSize(fontSize);
			// Switches to unassigned mode, restores both mode button looks, starts a fresh empty
			// selection and lists the unassigned orders.
			showUnassignedButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedOrders = null;
					showingAssignedOrders = false;
					if (! showingAssignedOrders) {
						showUnassignedButton.setBackgroundResource(R.drawable.greenup);
						showAssignedButton.setBackgroundResource(R.drawable.number);
						showAssignedButton.setText(program.getLiteral("Show Assigned Orders"));
					} else {
						showUnassignedButton.setBackgroundResource(R.drawable.number);
						showAssignedButton.setBackgroundResource(R.drawable.greenup);
					}
					selectedOrders = new Vector();					
					showUnassignedOrders();
				}
			});
			// Show assigned button
			showAssignedButton = new Button(program.getContext());
			showAssignedButton.setId(445);
			showAssignedButton.setText(program.getLiteral("Show Assigned Orders"));
			showAssignedButton.setTextColor(Color.BLACK);
			showAssignedButton.setBackgroundResource(R.drawable.number);
			showAssignedButton.setTypeface(typeface);
			showAssignedButton.setTextSize(fontSize);
			// Switches to assigned mode, drops the selection and empties the grid until a driver
			// button is pressed.
			showAssignedButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedOrders = null;
					showingAssignedOrders = true;
					if (showingAssignedOrders) {
						showAssignedButton.setBackgroundResource(R.drawable.greenup);
						showUnassignedButton.setBackgroundResource(R.drawable.number);
						showAssignedButton.setText(program.getLiteral("Show Assigned Orders") + "\r\n" + program.getLiteral("(Select a Driver)"));						
					} else {
						showAssignedButton.setBackgroundResource(R.drawable.number);
						showUnassignedButton.setBackgroundResource(R.drawable.greenup);
					}
					if (ordersAdapter != null) {
						ordersAdapter.orders = new Vector();
						ordersAdapter.notifyDataSetChanged();
					}
				}
			});
			// Number of drivers in the second row, capped at 4. The start columns turn into left
			// margins that push each mode button past column 4. Example with 6 drivers: row 1 is
			// full, so the margin is 1 column after the fourth button, which puts the button at
			// column 5. Row 2 holds 2 buttons, so the margin is 3 columns after the second button,
			// which also gives column 5.
			int row1ButtonCount = 0;
			if (driverCount > 4) {
				row1ButtonCount = driverCount - 4;
			}
			row1ButtonCount = (row1ButtonCount > 4) ? 4 : row1ButtonCount;
			int unassignedStartColumn = 1;
			int assignedStartColumn = 1;
			if (driverCount < 4) {
				unassignedStartColumn = 5 - driverCount;
			}
			if (row1ButtonCount < 4) {
				assignedStartColumn = 5 - row1ButtonCount;
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(column * 2, row);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, firstRowButtonId);
			layoutParams.setMargins(column * unassignedStartColumn, 0, 0, 0);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(column * 2, row);
			layoutParams2.addRule(RelativeLayout.BELOW, showUnassignedButton.getId());
			layoutParams2.addRule(RelativeLayout.RIGHT_OF, secondRowButtonId);
			layoutParams2.setMargins(column * assignedStartColumn, 0, 0, 0);
			controlPanel.addView(showUnassignedButton, layoutParams);
			controlPanel.addView(showAssignedButton, layoutParams2);
		}
		// Initialize tool panel
		toolsPanel = new LinearLayout(program.getContext());
		LinearLayout.LayoutParams setupLayout = new LinearLayout.LayoutParams(viewWide, panelHeight);
		LinearLayout.LayoutParams setupLayoutControl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		toolsPanel.addView(controlPanel, setupLayoutControl);
		mainPanel.addView(toolsPanel, setupLayout);
	}
	/**
	 * Every parameter is an optional string. When params is null, all defaults stay and typeface
	 * stays null, so the platform default font is used.
	 */
	public void initialize(Hashtable params) {
		main = new FrameLayout(program.getContext());
		gridView = new GridView(program.getContext()); // Displays the order list
		main.setFocusable(false);
		gridView.setFocusable(true);
		if (params != null) {
			String settingValue = null;
			settingValue = (String)params.get("Top");
			// Top, Left, Width and Height are parsed without a catch, so a non-numeric value
			// throws out of initialize.
			if (settingValue != null && settingValue.length() > 0)
				top = Integer.parseInt(settingValue);
			settingValue = (String)params.get("Left");
			if (settingValue != null && settingValue.length() > 0)
				left = Integer.parseInt(settingValue);
			settingValue = (String)params.get("Width");
			if (settingValue != null && settingValue.length() > 0)
				width = Integer.parseInt(settingValue);
			settingValue = (String)params.get("Height");
			if (settingValue != null && settingValue.length() > 0)
				height = Integer.parseInt(settingValue);
			settingValue = (String)params.get("Orientation");
			// Only "Landscape", in any case, switches to landscape; any other value or no value
			// keeps portrait.
			if (settingValue != null && settingValue.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			settingValue = (String)params.get("BackgroundColor");
			// Colors go through Color.parseColor. An unparsable value falls back to a fixed color
			// chosen separately for each field.
			if (settingValue != null && settingValue.length() > 0)
				try {
					background = Color.parseColor(settingValue);
				} catch(Exception e) {
					background = Color.TRANSPARENT;
				}
			settingValue = (String)params.get("TextColor");
			if (settingValue != null && settingValue.length() > 0)
				try {
					textColor = Color.parseColor(settingValue);
				} catch(Exception e) {
					textColor = Color.BLACK;
				}
			settingValue = (String)params.get("ButtonColor");
			if (settingValue != null && settingValue.length() > 0)
				try {
					buttonColor = Color.parseColor(settingValue);
				} catch(Exception e) {
					buttonColor = Color.TRANSPARENT;
				}
			settingValue = (String)params.get("BorderColor");
			if (settingValue != null && settingValue.length() > 0)
				try {
					borderColor = Color.parseColor(settingValue);
				} catch(Exception e) {
					borderColor = Color.CYAN;
				}
			settingValue = (String)params.get("GridButtonWidth");
			if (settingValue != null && settingValue.length() > 0)
				try {
					gridButtonWidth = Integer.parseInt(settingValue);
				} catch(Exception e) {
					gridButtonWidth = 110;
				}
			settingValue = (String)params.get("GridButtonHeight");
			if (settingValue != null && settingValue.length() > 0)
				try {
					gridButtonHeight = Integer.parseInt(settingValue);
				} catch(Exception e) {
					gridButtonHeight = 80;
				}
			settingValue = (String)params.get("FontName");
			String fontName;
			if (settingValue != null && settingValue.length() > 0) {
				// Underscores in FontName become spaces. Without a name, the system family from
				// "android:arial" is used.
				fontName = settingValue.replaceAll("_", " ");
			} else {
				fontName = "android:arial";
			}
			String fontStyle = (String)params.get("FontStyle");
			settingValue = (String)params.get("FontLargeSize");
			if (settingValue != null && settingValue.length() > 0)
				try {
					fontSize = Integer.parseInt(settingValue);
				} catch (java.lang.NumberFormatException e) {
					fontSize = 14;
				}
			settingValue = (String)params.get("FontMediumSize");
			if (settingValue != null && settingValue.length() > 0)
				try {
					// The medium and small sizes are parsed as integers, so a value such as "16.2"
					// throws NumberFormatException and falls back to the default.
					fontMediumSize = Integer.parseInt(settingValue);
				} catch (java.lang.NumberFormatException e) {
					fontMediumSize = 12.599999f;
				}
			settingValue = (String)params.get("FontSmallSize");
			if (settingValue != null && settingValue.length() > 0)
				try {
					fontSmallSize = Integer.parseInt(settingValue);
				} catch (java.lang.NumberFormatException e) {
					fontSmallSize = 9.8f;
				}
			if (fontStyle == null)
				fontStyle = "Plain";
			// BOLD, ITALIC and BOLDITALIC are matched ignoring case; any other style, including
			// the "Plain" default, gives NORMAL.
			int style = (fontStyle.compareToIgnoreCase("BOLD") == 0) ? Typeface.BOLD : Typeface.NORMAL;
			if ((fontStyle.compareToIgnoreCase("ITALIC") == 0))
				style = Typeface.ITALIC;
			if ((fontStyle.compareToIgnoreCase("BOLDITALIC") == 0))
				style = Typeface.BOLD_ITALIC;
			// A name containing "android:" is treated as a system family and its first eight
			// characters are cut, so "android:arial" becomes "arial". Any other name is loaded
			// from assets as the lower-cased name plus ".ttf". If that fails, a toast is shown and
			// typeface stays null.
			if (fontName.toLowerCase().contains("android:")) {
				fontName = fontName.substring(8);
				typeface = Typeface.create(fontName, style);
			} else { // See if the font is in assets (custom fonts)
				fontName = fontName + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception e) {
					Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();					
				}
			}
		}
		Point screenSize = program.getDeviceScreenSize(portrait, false);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;
		Math.round((width * screenWidth) / 100);
		Math.round((height * screenHeight) / 100);
		// The division is integer division done before Math.round, so the result is truncated.
		// Example: width 80 on a 1000-pixel-wide screen gives viewWide 800, column 100 and
		// gridButtonWidth (800-30)/5 = 154. Height 50 on a 1200-pixel-high screen gives viewHigh
		// 600, row 60 and gridButtonHeight 95.
		viewWide = Math.round((width * screenWidth) / 100);
		viewHigh = Math.round((height * screenHeight) / 100);
		viewTop = Math.round((screenHeight * top) / 100);
		viewLeft = Math.round((screenWidth * left) / 100);
		row = viewHigh / 10;
		column = viewWide / 8;
		gridButtonWidth = (viewWide - 30) / 5;
		gridButtonHeight = (viewHigh - 30) / 6;
		gridView.setPadding(10, 10, 10, 10);
		gridView.setColumnWidth(gridButtonWidth);
		// With NO_STRETCH and AUTO_FIT, every column is exactly gridButtonWidth wide and the grid
		// fits as many as the width allows.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setHorizontalSpacing(2);
		gridView.setVerticalSpacing(2);

		// main fills the program's root view, and mainPanel is placed inside it at viewLeft and
		// viewTop with the computed size. It stays invisible until show.
		program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide, (int)(viewHigh));
		lp.setMargins(viewLeft, viewTop, 0, 0);
		lp.gravity = Gravity.TOP;
		mainPanel = new LinearLayout(program.getContext());
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the grid take the height left over after updateControlPanel adds the tools
		// panel below it.
		LinearLayout.LayoutParams lpLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHigh - 90);
		lpLinear.gravity = Gravity.TOP;
		lpLinear.weight = 1.0f;
		mainPanel.addView(gridView, lpLinear);
		main.addView(mainPanel, lp);
		main.setVisibility(View.INVISIBLE);
	}	
	public void loadData() {
		if (drivers == null) {
			drivers = new Vector();
		} else
			drivers.clear();
		// Each string in the program's user list is parsed into a User, and only entries with
		// isDriver set are kept as drivers.
		Vector userList = Utility.getElementList("User", program.getAllUsers());
		int userCount = userList.size();
		int i = 0;
		for (i = 0; i < userCount; i++) {
			String userString = (String)userList.get(i);
			User thisUser = new User(userString);
			if (thisUser.isDriver) {
				drivers.add(thisUser);
			}
		}
		// Each load restarts in unassigned mode before the program is asked for all delivery
		// orders.
		showingAssignedOrders = false;
		program.getDeliveryOrders("All");
	}
	// Receives the delivery orders, sorted newest first, and shows them
	public void setOrders(Vector inDeliveryOrders) {
		// Null or empty input leaves deliveryOrders empty, so the grid shows no tiles. The
		// caller's Vector is sorted in place before it is copied.
		deliveryOrders = new Vector();
		if (inDeliveryOrders != null && inDeliveryOrders.size() > 0) {
			Collections.sort(inDeliveryOrders, new OrderDateSort());
			int orderCount = inDeliveryOrders.size();
			int i = 0;
			for (i = 0; i < orderCount; i++) {
				Order thisOrder = (Order)inDeliveryOrders.get(i);
				deliveryOrders.add(thisOrder);
			}
		}
		showDeliveryOrders(null);
	}
	/**
	 * Unassigned mode lists delivery orders whose driver is blank after trimming. Assigned mode
	 * with a button lists orders whose driver equals the button text, ignoring case. Assigned mode
	 * without a button lists every order, assigned or not. A new adapter is built on each call,
	 * and any failure is passed to program.raiseException.
	 */
	private void showDeliveryOrders(Button button) {
		String driver = "";
		if (button != null) {
			driver = button.getText().toString();
		}
		orderList = new Vector();
		if (deliveryOrders != null) {
			int orderCount = deliveryOrders.size();
			int i = 0;
			for (i = 0; i < orderCount; i++) {
				Order thisOrder = (Order)deliveryOrders.get(i);
				if (! showingAssignedOrders) { // Unassigned
					if (thisOrder.delivery && thisOrder.driver.trim().isEmpty()) {
						orderList.add(thisOrder);
					}
				} else {
					if (! driver.isEmpty()) {
						if (thisOrder.driver.compareToIgnoreCase(driver) == 0) {
							orderList.add(thisOrder);
						}				
					} else {
						orderList.add(thisOrder);
					}
				}
			}
		}
		try {
			ordersAdapter = new OrdersAdapter(program.getContext(), orderList);
			gridView.setAdapter(ordersAdapter);
			ordersAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			program.raiseException(e);
		}
	}
	/**
	 * Sorts newest first: compare returns 1 when the second order was created later. For orders
	 * created at 10:00 and 11:00, the 11:00 order comes first. Objects that are not exactly Order
	 * compare as equal.
	 */
	class OrderDateSort implements Comparator {
		public int compare(Object orderObject1, Object orderObject2) {
			if(orderObject1.getClass() != Order.class) {
				return 0;
			}
			if(orderObject2.getClass() != Order.class) {
				return 0;
			}
			long time1 = ((Order)orderObject1).created.getTime();
			long time2 = ((Order)orderObject2).created.getTime();
			if (time2 > time1) {
				return 1;
			} else if (time1 > time2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
	/**
	 * Turns each order into a DriverOrderPanel tile. getView ignores convertView and builds a new
	 * panel every time, so selection state on a panel lasts only until the grid rebuilds it;
	 * selectedOrders is what keeps the picked orders.
	 */
	public class OrdersAdapter extends BaseAdapter {
		private Vector orders;
		private Context context = null;
		DecimalFormat decimal = null;

		public OrdersAdapter(Context c, Vector inOrders) {
			context = c;
			orders = inOrders;
			// Two decimals with a leading minus sign: 12.5 is shown as "12.50" and -3 as "-3.00".
			decimal = new DecimalFormat("####0.00;-####0.00");
			dateFormat = new SimpleDateFormat("MM-dd-yy");
			timeFormat = new SimpleDateFormat("hh:mm");			
		}
		public int getCount() {
			// Get the number of orders
			if(orders == null) {
				return 0;
			}
			return orders.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Toggles the tile's selection and recolors it. Without a current driver, selected tiles
		 * are cyan; with one, the colors are inverted. Selecting an unassigned order adds it to
		 * selectedOrders. Selecting an assigned order while a driver is listed clears its driver
		 * and saves it at once. Unselecting an unassigned order removes it from the selection.
		 * Unselecting an assigned order while a driver is listed gives it to that driver and
		 * saves.
		 */
		public void orderSelected(View v) {
			if (v.getClass() == DriverOrderPanel.class) {
				DriverOrderPanel panel = (DriverOrderPanel)v;
				panel.isSelected = ! panel.isSelected;
				if (currentDriverButton != null) {
					if (! panel.isSelected) {
						panel.setBackgroundColor(Color.CYAN);
					} else {
						panel.setBackgroundColor(buttonColor);
					}
				} else {
					if (panel.isSelected) {
						panel.setBackgroundColor(Color.CYAN);
					} else {
						panel.setBackgroundColor(buttonColor);
					}
				}
				if (panel.isSelected) { // Selected
					if (panel.order.driver.isEmpty()) {
						setDriverOrder(panel.order);
						panel.message.setText(program.getLiteral("Select a Driver"));
					} else {
						if (currentDriverButton != null) { // Unassigning
							panel.message.setText(program.getLiteral("Unassigned"));
							unassignDeliveryOrder(panel.order);
						}
					}
				} else { // Un-selected
					if (panel.order.driver.isEmpty()) {
						removeDriverOrder(panel.order);
						panel.message.setText(program.getLiteral(""));
					} else {
						if (currentDriverButton != null) { // Reassigning
							panel.message.setText(program.getLiteral(""));
							String newDriver = "";
							if (currentDriverButton != null)
								newDriver = currentDriverButton.getText().toString();
							reassignDeliveryOrder(panel.order, newDriver);
						}
					}
				}
			}
		}
		/**
		 * Creates the selection when needed and ignores an order whose orderNumber is already
		 * present, so repeated clicks cannot add duplicates.
		 */
		private void setDriverOrder(Order inOrder) {
			if (selectedOrders == null)
				selectedOrders = new Vector();
			int selectedCount = selectedOrders.size();
			int i = 0;
			for (i = 0; i < selectedCount; i++) {
				int selectedOrderNumber = ((Order)selectedOrders.get(i)).orderNumber;
				if (selectedOrderNumber == inOrder.orderNumber) {
					return;
				}
			}
			selectedOrders.add(inOrder);
		}
		/**
		 * Removes the first entry with the same orderNumber; nothing happens when the selection is
		 * empty or the order is absent.
		 */
		private void removeDriverOrder(Order inOrder) {
			if (selectedOrders == null || selectedOrders.size() <= 0)
				return;
			int selectedCount = selectedOrders.size();
			int i = 0;
			for (i = 0; i < selectedCount; i++) {
				int selectedOrderNumber = ((Order)selectedOrders.get(i)).orderNumber;
				if (selectedOrderNumber == inOrder.orderNumber) {
					selectedOrders.remove(i);
					return;
				}
			}
		}
		// Create a new view for each item
		// referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			// New panels start unselected, so a tile first shows cyan while a driver is listed and
			// buttonColor otherwise.
			final Order order = (Order)orders.get(position);
			DriverOrderPanel panel = new DriverOrderPanel(context, order);
			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setLayoutParams(new AbsListView.LayoutParams((gridButtonWidth - 10), gridButtonHeight));
			panel.setPadding(5,5,5,5);
			if (currentDriverButton != null) {
				if (! panel.isSelected) {
					panel.setBackgroundColor(Color.CYAN);
				} else {
					panel.setBackgroundColor(buttonColor);
				}
			} else {
				if (panel.isSelected) {
					panel.setBackgroundColor(Color.CYAN);
				} else {
					panel.setBackgroundColor(buttonColor);
				}
			}
			panel.setFocusable(false);
			panel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					orderSelected(v);
				}
			});

			TextView idText = new TextView(context);
			idText.setText(order.orderId); // ID
			// Most labels cast fontSmallSize to int, so 12.599999 becomes 12; the time label uses
			// the float value.
			idText.setTextSize((int)fontSmallSize);
			idText.setTextColor(textColor);
			idText.setTypeface(typeface);
			panel.addView(idText);

			// Get minutes since received
			// If > 24 Hr show total hours
			Date currentDate = new Date();
			// Example: an order created 26 h 5 min ago gives 1 day, then 2 hours and 5 minutes
			// from the remainder; the day is folded back into 26 hours, shown as "26:05". A
			// negative hour count, from a creation time in the future, is shown without its sign.
			long elapsedTimeMillis = currentDate.getTime() - order.created.getTime();

			int elapsedDays = (int)(elapsedTimeMillis / (1000 * 60 * 60 * 24));
			elapsedTimeMillis = elapsedTimeMillis - (elapsedDays * (1000 * 60 * 60 * 24));
			int elapsedHours = (int)(elapsedTimeMillis / (1000 * 60 * 60));
			elapsedTimeMillis = elapsedTimeMillis - (elapsedHours * (1000 * 60 * 60));
			int elapsedMinutes = (int)(elapsedTimeMillis / (1000 * 60));
			elapsedHours = (elapsedDays * 24) + elapsedHours;
			elapsedHours = (elapsedHours < 0) ? -elapsedHours : elapsedHours;
			String elapsedHoursText = "" + elapsedHours;
			if (elapsedHoursText.length() == 1) // Add leading zeros
				elapsedHoursText = "0" + elapsedHours;
			String elapsedMinutesText = "" + elapsedMinutes;
			if (elapsedMinutesText.length() == 1)
				elapsedMinutesText = "0" + elapsedMinutes;
			TextView timeText = new TextView(context);
			timeText.setText(elapsedHoursText + ":" + elapsedMinutesText); // Time
			timeText.setTextColor(textColor);
			timeText.setTypeface(typeface);
			timeText.setTextSize(fontSmallSize);
			timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			panel.addView(timeText);
			
			// The name is taken from the first non-blank of company name, contact, first plus last
			// name, and customer code. With no customer it stays blank.
			String displayName = "";
    		if (order.customer != null && order.customer.companyName != null) {
    			displayName = order.customer.companyName.trim();
    		}
    		if ((displayName == null || displayName.length() == 0) && order.customer != null) {
    			if (order.customer.contact != null)
    				displayName = order.customer.contact.trim();
    		}
    		if ((displayName == null || displayName.length() == 0) && order.customer != null) {
    			if (order.customer.first != null && order.customer.last != null)
    				displayName = (order.customer.first + " " + order.customer.last).trim();
    		}
    		if ((displayName == null || displayName.length() == 0) && order.customer != null && order.customer.code != null) {
    			displayName = order.customer.code;
    		}					
	   		TextView customerText = new TextView(context);
	   		customerText.setText(displayName);
	   		customerText.setTextColor(textColor);
	   		customerText.setTextSize((int)fontSmallSize);
	   		customerText.setTypeface(typeface);
			panel.addView(customerText);

			TextView address1Text = new TextView(context);
			if (order.customer != null && order.customer.address1 != null)
				address1Text.setText(order.customer.address1);
			address1Text.setTextColor(textColor);
			address1Text.setTextSize((int)fontSmallSize);
			address1Text.setTypeface(typeface);
			panel.addView(address1Text);

			TextView address2Text = new TextView(context);
			if (order.customer != null && order.customer.address2 != null)
				address2Text.setText(order.customer.address2);
			address2Text.setTextColor(textColor);
			address2Text.setTextSize((int)fontSmallSize);
			address2Text.setTypeface(typeface);
			panel.addView(address2Text);

			TextView totalText = new TextView(context);
			totalText.setText(decimal.format(order.total));
			totalText.setTextColor(textColor);
			totalText.setTextSize((int)fontMediumSize);
			totalText.setTypeface(typeface);
			totalText.setGravity(Gravity.RIGHT);
			panel.addView(totalText);

			// The message label is stored on the panel so orderSelected can change it later
			// ("Select a Driver", "Unassigned" or blank).
			panel.message = new TextView(context);
			panel.message.setTextColor(textColor);
			panel.message.setTextSize((int)fontMediumSize);
			panel.message.setTypeface(typeface);
			panel.message.setGravity(Gravity.CENTER_HORIZONTAL);
			if (panel.isSelected) {
				if (order.driver.isEmpty()) { // Unassigned
					if (currentDriverButton != null) { // Reassigning
						panel.message.setText(program.getLiteral("Unassigned"));
					} else {
						panel.message.setText(program.getLiteral("Select a Driver"));
					}
				}
			}
			panel.addView(panel.message);
			return panel;
		}
	}
	/**
	 * A tile that carries its order, its selection flag and the message label that orderSelected
	 * updates.
	 */
	public class DriverOrderPanel extends LinearLayout {
		public Order order;
		public TextView message = null;
		public boolean isSelected = false;
		public DriverOrderPanel(Context context, Order inOrder) {
			super(context);
			order = inOrder;
		}
	}
	private void assignDeliveryOrders(final String driverName) {
		// Does nothing when no orders are selected, so pressing a driver with an empty selection
		// has no effect.
		if (selectedOrders == null || selectedOrders.size() <= 0 || selectedOrders.isEmpty()) { 			
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
		String message = "";
		String title = "";
		message = program.getLiteral("Would you like to Print checks for the delivery order(s) selected?");
		title = program.getLiteral("Print Checks");
		builder.setMessage(message);
		builder.setTitle(title);
		// Both answers pass the current selection and the driver id to the program, which is told
		// whether to print checks, and then hide the view. selectedOrders is read when the answer
		// is clicked.
		builder.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				program.assignDeliveryOrders(selectedOrders, driverName, true);
				dialog.cancel();
				hide();
			}
		});
		builder.setNegativeButton(program.getLiteral("No"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				program.assignDeliveryOrders(selectedOrders, driverName, false);
				dialog.cancel();
				hide();
			}
		});
		AlertDialog alert = builder.create();
		// The dialog cannot be dismissed without choosing Yes or No.
		alert.setCancelable(false);
		alert.show();
	}
	private void showUnassignedOrders() {
		// Only the button's look is reset; the field keeps its value. The caller has already set
		// unassigned mode, so showDeliveryOrders applies the unassigned filter.
		if (currentDriverButton != null) {
			currentDriverButton.setBackgroundResource(R.drawable.lightbutton);
		}
		showDeliveryOrders(null);
	}
	private void showAssignedOrders(Button thisDriverButton) {
		// Driver buttons call this only in assigned mode with a non-null button, so they always
		// reach the else branch, which moves the highlight to the pressed button and lists its
		// orders.
		if (! showingAssignedOrders || thisDriverButton == null) {
			showingAssignedOrders = true;
			showDeliveryOrders(thisDriverButton);
		} else {
			if (currentDriverButton != null) {
				currentDriverButton.setBackgroundResource(R.drawable.lightbutton);
			}
			currentDriverButton = thisDriverButton;
			currentDriverButton.setBackgroundResource(R.drawable.greendown);
			showDeliveryOrders(thisDriverButton);
		}
	}
	private void unassignDeliveryOrder(Order order) {
		// The order is the same object held in deliveryOrders, so the in-memory list reflects the
		// change as well as the saved record.
		order.driver = "";
		program.saveDeliveryOrder(order);
	}
	private void reassignDeliveryOrder(Order order, String newDriver) {
		order.driver = newDriver;
		program.saveDeliveryOrder(order);
	}
	public void menuAction(String action) {
		
	}
	/**
	 * Only hides the view; show clears the selection and loadData resets the mode the next time it
	 * opens.
	 */
	public void cancel()
	{			
		hide();
	}
}
