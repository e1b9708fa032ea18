/*
 * Shows a grid of open orders, or of servers with their open-order counts, over the host screen,
 * and lets the user load, fire or print an order by tapping its tile. initialize must run first,
 * because it turns the percentage properties and device size into every pixel size and drawable
 * used later. setOrders or setServerOrders then filters, sorts and wraps the data in a new
 * GridView and calls show, which rebuilds the whole screen around that grid. The print and fire
 * flags, the filter string and thisTable are shared fields: setters and touch handlers write them,
 * and buildScreen and the adapters read them when building or handling a tap.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.OrderPanel;
import Mobile.Android.POSOrderSelectorBase;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Table;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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

/**
 * Builds a fresh view tree on each show rather than updating views in place, so any change to
 * fields only appears after the next setOrders, setServerOrders or show.
 */
public class FoodServiceOrderSelectorGP implements POSOrderSelectorBase {

	RelativeLayout layout = null;
	GridView gridView = null;
	LinearLayout mainView = null;

	/**
	 * Pixel bounds of the overlay, worked out in initialize from the Top, Left, Width and Height
	 * percentages of the device screen. They stay 0 until initialize runs.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Horizontal inset in pixels, used in the grid padding, the button margins and the button
	 * width formulas.
	 */
	int pad = 16;	
	/**
	 * One twelfth of the device height, set in initialize. It sizes the heading, the grid height
	 * and the function buttons.
	 */
	int row = 0;
	
	int headingFontSize = 20;
	int functionHeadingFontSize = 20;
	int buttonFontSize = 20;
	int buttonTextColor = Color.WHITE;
	int headingTextColor = Color.GRAY;

	/**
	 * Defaults only. initialize replaces all five sizes with values derived from viewWide and row.
	 */
	int gridButtonWidth = 120;
	int gridButtonHeight = 100;
	int buttonLineHeight = 100;
	int buttonWidth = 120;
	int buttonHeight = 100;

	Button filterButton = null;
	Button functionButton = null;
	Button fireAllButton = null;

	Drawable orderDrawable = null;
	Drawable allTillsBackgroundDrawable = null;
	Drawable currentTillBackgroundDrawable = null;
	Drawable byServerBackgroundDrawable = null;
	Drawable loadBackgroundDrawable = null;
	Drawable fireBackgroundDrawable = null;
	Drawable fireAllBackgroundDrawable = null;
	Drawable printBackgroundDrawable = null;
	Drawable orderFiredDrawable = null;

	boolean portrait = true;
	Typeface typeface = null;	
	Typeface boldTypeface = null;	
	
	/**
	 * Orders shown in the grid after setOrders filters and sorts them. onSameCourse,
	 * findNextCourse and the fire-all logic in buildScreen read it.
	 */
	Vector orderList = null;
	
	/**
	 * Mode flags. Neither set means load, fire means fire and print means print. orderSelected
	 * reads them at tap time, and the code keeps at most one of them true.
	 */
	boolean print = false;
	boolean fire = false;
	
	/**
	 * Table of the last order in the current-till pass of setOrders that had a table name. Fire
	 * All sends it to fireAllTableOrders, and hide resets it to null.
	 */
	Table thisTable = null;

	AccuPOSCore program = null;
	/**
	 * One of "currentTill", "allTills" or "byServer" when set from the filter button.
	 * setSelectedAction can store any string, and buildScreen matches with contains.
	 */
	String selectedOrderType = "currentTill";
	/**
	 * Only "LastFirst" or "Alpha" after initialize. Anything else in the properties falls back to
	 * "LastFirst".
	 */
	String sortOrder = "LastFirst";

	SimpleDateFormat dateFormat = null;
	SimpleDateFormat timeFormat = null;
	DecimalFormat decimal = null;
	
	/**
	 * Set only from the DefaultLoadView property, and false when that property is absent or empty.
	 */
	boolean isDefaultLoadView = false;

	public FoodServiceOrderSelectorGP(AccuPOSCore program) {
		this.program = program;
		// Always shows two decimals and a leading minus for negatives: 12.5 becomes "12.50" and -3
		// becomes "-3.00".
		decimal = new DecimalFormat("####0.00;-####0.00");
		dateFormat = new SimpleDateFormat("MM-dd-yy");
		// hh is the 12-hour clock with no AM/PM marker, so 14:05 shows as "02:05".
		timeFormat = new SimpleDateFormat("hh:mm");
	}

	@Override
	public boolean getIsDefaultLoadView() {
		return isDefaultLoadView;
	}

	@Override
	public void hide() {
		// Resets to load mode and forgets the table, so the next show starts without fire or print
		// carried over. The layout is only made invisible, not removed from the host.
		print = false;
		fire = false;
		
		thisTable = null;
		if(layout != null)
			layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void cancel() {
		hide();
	}

	public boolean isShowing() {
		// Before the first buildScreen there is no layout, so the selector counts as not showing.
		if(layout == null)
			return false;
		
		return layout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void menuAction(String menuItem) {
	}

	@Override
	public void updateCounts() {
	}

	@Override
	public void loadOrder() {
		// Going back to the current-till filter here means the setOrders call that follows the
		// load filters by the user's till again.
		selectedOrderType = "currentTill";

		CompanySetupInfo csi = program.getCompanySetupInfo();
		// The no-argument loader is used when setup info or its country is missing, or when the
		// country equals "IL" ignoring case. Every other country passes true.
		if (csi == null || csi.country == null || (csi.country.compareToIgnoreCase("IL") == 0))
			program.loadAllUserOrders();
		else
			program.loadAllUserOrders(true);
	}

	@Override
	public void setSelectedAction(String action) {
		selectedOrderType = action;
	}

	@Override
	public void setFireOrders(Vector orders) {
		// The flags must be set before setOrders, because its filter keeps every order in print
		// mode and buildScreen picks the function button image from them.
		print = false;
		fire = true;
		setOrders(orders);
	}
	@Override
	public void setServerOrders(ArrayList servers) {
		// An empty list leaves the current screen untouched. Otherwise the old grid is detached
		// from the old mainView before a server grid replaces it.
		if(servers.size() > 0) {
			if(mainView != null && gridView != null)
				mainView.removeView(gridView);

			gridView = new GridView(program.getContext());
			gridView.setColumnWidth(gridButtonWidth);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(GridView.AUTO_FIT);
			gridView.setHorizontalSpacing(2);
			gridView.setVerticalSpacing(2);

			// If building the adapter throws, the grid is still shown, just without an adapter.
			try {
				ServersAdapter adapter = new ServersAdapter(program.getContext(), servers);
				gridView.setAdapter(adapter);
			} catch(Exception e) {
				e.getMessage();
			}
			show();
		}
	}


	@Override
	public void setPrintOrders(Vector orders) {
		print = true;
		fire = false;
		setOrders(orders);		
	}

	/**
	 * True when every order has the same currentCourse, compared ignoring case. An order whose
	 * course is empty does not fix the reference, so the first non-empty course becomes the
	 * reference. Assumes orderList is set.
	 */
	private boolean onSameCourse() {
		String currentCourse = "";

		int cnt = orderList.size();
		for(int i=0; i<cnt; i++) {
			Order o = (Order)orderList.get(i);

			if(currentCourse.isEmpty())
				currentCourse = o.currentCourse;
			else {
				if(o.currentCourse.compareToIgnoreCase(currentCourse) != 0)
					return false;
			}
		}			

		return true;
	}

	/**
	 * Asks the host for each order's next course. If every answer matches ignoring case it returns
	 * that course, otherwise the "Varies" literal, stopping at the first mismatch. It returns an
	 * empty string for a null or empty list.
	 */
	private String findNextCourse() {
		String nextCourse = "";

		if(orderList == null || orderList.isEmpty())
			return nextCourse;

		int cnt = orderList.size();
		for(int i=0; i<cnt; i++) {
			Order o = (Order)orderList.get(i);
			String course = program.findNextCourse(o);

			if(nextCourse.isEmpty())
				nextCourse = course;
			else if(course.compareToIgnoreCase(nextCourse) != 0) {
				nextCourse = program.getLiteral("Varies");
				break;
			}

		}			

		return nextCourse;
	}

	@Override
	public boolean getPortrait() {
		return portrait;
	}

	@Override
	public void setOrders(Vector orders) {
		Order o;
		// The current-till filter builds a new list from the incoming orders. Every other filter
		// copies the incoming vector unchanged, so later sorting never reorders the caller's
		// vector.
		if(selectedOrderType.equalsIgnoreCase("currentTill")) {
			orderList = new Vector();

			User user = program.getCurrentUser();

			int cnt = orders.size();
			for(int i=0; i<cnt; i++) {
				o = (Order)orders.get(i);
				
				// Each order with a table name overwrites thisTable, so the last such order in the
				// input wins. Orders without a table leave the earlier value.
				if(o.table != null && !o.table.isEmpty()) {
					thisTable = new Table();
					thisTable.name = o.table;
				}
				
				// Print mode keeps every order. Load and fire keep only orders whose shift equals
				// the current user's till.
				if(print)
					orderList.add(o);
				else {
					if(o.shift.equals(user.till))
						orderList.add(o);
				}
			}
		} else
			orderList = new Vector(orders);
		
		// LastFirst sorts by orderNumber from highest to lowest, so 5, 9, 7 become 9, 7, 5. Alpha
		// sorts by orderId ascending, ignoring case.
		if(sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("LastFirst")) {
			OrderSort myOrderSort = new OrderSort();
			Collections.sort(orderList, myOrderSort);
			
		} else if(sortOrder.equalsIgnoreCase("Alpha")) {
			OrderSortAlpha myOrderSort = new OrderSortAlpha();
			Collections.sort(orderList, myOrderSort);
		}

		// Detaches the previous grid from the previous mainView. buildScreen then builds a new
		// mainView that holds the new grid.
		if(mainView != null && gridView != null)
			mainView.removeView(gridView);
		
		gridView = new GridView(program.getContext());
		// Columns are a fixed gridButtonWidth with no stretching, so AUTO_FIT decides how many
		// columns fit in the grid's width.
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);		
		gridView.setPadding(pad, 0, 0, 0);
		
		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);

		try {
			OrdersAdapter adapter = new OrdersAdapter(program.getContext(), orderList);
			gridView.setAdapter(adapter);
		} catch(Exception e) {
			e.getMessage();
		}

		// Applied before show, which applies the same orientation again before building the
		// screen.
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		show();
	}
	
	@Override
	public void setCounts(Vector counts) {
	}

	@Override
	public void show() {
		// Needs initialize to have run, and a grid from setOrders or setServerOrders, because
		// buildScreen adds gridView to the new mainView.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		User user = program.getCurrentUser();
		
		// The filter images are fetched with the current user's till as text, so they are
		// refetched on every show in case the user changed.
		currentTillBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_CURRENT_TILL_BUTTON", buttonWidth, buttonHeight, user.till);
		allTillsBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_ALL_TILLS_BUTTON", buttonWidth, buttonHeight, user.till);
		byServerBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_BY_SERVER_BUTTON", buttonWidth, buttonHeight, user.till);
		
		buildScreen();
	}

	/**
	 * Builds a new RelativeLayout and adds it to the host on every call. From top to bottom it
	 * holds the title, the grid, the row of headings above the buttons, and the filter, fire-all
	 * and function buttons.
	 */
	private void buildScreen() {
		int backColor = program.getBackgroundColor("SELECT_ORDER_SCREEN");

		layout = new RelativeLayout(this.program.getContext()); 
		layout.setBackgroundColor(backColor);		
		layout.setFocusable(false);
		
		// Places the overlay at viewLeft/viewTop with size viewWide x viewHigh, all pixel values
		// from initialize.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);	
        params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
		
		this.program.addView(layout, params);
		
		mainView = new LinearLayout(this.program.getContext());
		mainView.setFocusable(false);
		
		mainView.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout heading = new LinearLayout(this.program.getContext());
		heading.setFocusable(false);

		heading.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout functionLayout = new LinearLayout(this.program.getContext());
		functionLayout.setFocusable(false);

		functionLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView headingTextView = new TextView(this.program.getContext());
		headingTextView.setBackgroundColor(Color.TRANSPARENT);
		headingTextView.setSingleLine(true); 
		headingTextView.setTextSize(headingFontSize);
		headingTextView.setTypeface(typeface);
		headingTextView.setTextColor(headingTextColor);
		headingTextView.setGravity(Gravity.CENTER);
		headingTextView.setText(program.getLiteral("Load Order"));

		TextView filterHeadingTextView = new TextView(this.program.getContext());
		filterHeadingTextView.setBackgroundColor(Color.TRANSPARENT);
		filterHeadingTextView.setSingleLine(true); 
		filterHeadingTextView.setTextSize(functionHeadingFontSize);
		filterHeadingTextView.setTypeface(typeface);
		filterHeadingTextView.setTextColor(headingTextColor);
		filterHeadingTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		filterHeadingTextView.setText(program.getLiteral("Filter:"));

		filterButton = new Button(this.program.getContext());

		// The filter image is one picture showing all three choices with the active one marked,
		// chosen by substring match on selectedOrderType. An unknown value leaves the button with
		// no background.
		if(selectedOrderType.contains("allTills"))
			filterButton.setBackground(allTillsBackgroundDrawable);
		else if(selectedOrderType.contains("currentTill"))
			filterButton.setBackground(currentTillBackgroundDrawable);
		else if(selectedOrderType.contains("byServer"))
			filterButton.setBackground(byServerBackgroundDrawable);
		
		filterButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// the button image is split in thirds: all tills, current till, by server
		filterButton.setOnTouchListener(new View.OnTouchListener() {
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			       if (event.getAction() == MotionEvent.ACTION_UP) {
			    	   int left = v.getLeft();
			    	   int right = v.getRight();
			    	   int left3rd = left + buttonWidth/3;
			    	   int right3rd = left3rd + buttonWidth/3;
			    	   int midPos = buttonWidth/2;
			    	   
			    	   // getX is relative to the button. Adding the button's left edge puts it in
			    	   // the parent's coordinates, where the thirds are measured. For example,
			    	   // with left 16 and buttonWidth 516 the thirds end at 188 and 360, so a
			    	   // touch at x 200 (176 + 16 = 216 wait) lands in the middle third.
			    	   float curPos = event.getX();
			    	   
			    	   curPos += left;
			    	   
			    	   // The all-tills choice reloads only if hasAccess passes for the given flag.
			    	   // Otherwise the host shows its no-access warning and selectedOrderType
			    	   // keeps its old value.
			    	   if(curPos >= left && curPos <= left3rd) {
							filterButton.setBackgroundDrawable(allTillsBackgroundDrawable);
							if(program.hasAccess(268435456L, false)) {
								selectedOrderType = "allTills";
								program.loadAllUserOrders();
							}
							else {
								program.warnNoLoadAccess();
							}
			    	   }
			    	   else if(curPos > left3rd && curPos < right3rd) {
							filterButton.setBackgroundDrawable(currentTillBackgroundDrawable);
							selectedOrderType = "currentTill";
							program.loadAllUserOrders();
						}
			    	   else if(curPos > right3rd && curPos < right) {
							filterButton.setBackgroundDrawable(byServerBackgroundDrawable);
							selectedOrderType = "byServer";
							program.loadServerOpenOrders();
						}
			       }
			       return true;
			   }
			});
		
		TextView fireAllHeadingTextView = new TextView(this.program.getContext());
		fireAllHeadingTextView.setBackgroundColor(Color.TRANSPARENT);
		fireAllHeadingTextView.setSingleLine(true); 
		fireAllHeadingTextView.setTextSize(functionHeadingFontSize);
		fireAllHeadingTextView.setTypeface(typeface);
		fireAllHeadingTextView.setTextColor(headingTextColor);
		fireAllHeadingTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// When all orders share a course, the heading shows the common next course, or "Varies" if
		// the next courses differ. Otherwise it shows the lowercase "varies" literal.
		if(onSameCourse())
			fireAllHeadingTextView.setText(program.getLiteral("Next") + program.getLiteral(":") + " " + findNextCourse());
		else
			fireAllHeadingTextView.setText(program.getLiteral("Next") + program.getLiteral(":") + " " + program.getLiteral("varies"));

		fireAllButton = new Button(this.program.getContext());
		fireAllButton.setBackground(fireAllBackgroundDrawable);
		fireAllButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		fireAllButton.setOnTouchListener(new View.OnTouchListener() {
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			       if (event.getAction() == MotionEvent.ACTION_UP) {
						// Fires every order of thisTable, which may still be null if no shown
						// order had a table, and then leaves for the host's primary tab.
						program.fireAllTableOrders(thisTable);
						program.showPrimaryTab();
			       }
			       return true;
			   }
			});
		
		TextView functionHeadingTextView = new TextView(this.program.getContext());
		functionHeadingTextView.setBackgroundColor(Color.TRANSPARENT);
		functionHeadingTextView.setSingleLine(true); 
		functionHeadingTextView.setTextSize(functionHeadingFontSize);
		functionHeadingTextView.setTypeface(typeface);
		functionHeadingTextView.setTextColor(headingTextColor);
		functionHeadingTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		functionHeadingTextView.setText(program.getLiteral("Function:"));

		functionButton = new Button(this.program.getContext());
		
		// Load has priority when neither flag is set, then fire, then print. This matches the
		// thirds of the image handled below.
		if(!print && !fire)
			functionButton.setBackground(loadBackgroundDrawable);
		else if(fire)
			functionButton.setBackground(fireBackgroundDrawable);
		else if(print)
			functionButton.setBackground(printBackgroundDrawable);
		
		functionButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// the button image is split in thirds: load, fire, print
		functionButton.setOnTouchListener(new View.OnTouchListener() {
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			       if (event.getAction() == MotionEvent.ACTION_UP) {
			    	   int left = v.getLeft();
			    	   int right = v.getRight();
			    	   int left3rd = left + buttonWidth/3;
			    	   int right3rd = left3rd + buttonWidth/3;
			    	   int midPos = buttonWidth/2;
			    	   
			    	   float curPos = event.getX();
			    	   
			    	   curPos += left;
			    	   
			    	   // Only the mode flags and the image change here. The grid is not rebuilt,
			    	   // and the new mode takes effect on the next tile tap through orderSelected.
			    	   if(curPos >= left && curPos <= left3rd) {
							functionButton.setBackgroundDrawable(loadBackgroundDrawable);
							print = false;
							fire = false;
			    	   }
			    	   else if(curPos > left3rd && curPos < right3rd) {
							functionButton.setBackgroundDrawable(fireBackgroundDrawable);
							print = false;
							fire = true;
						}
			    	   else if(curPos > right3rd && curPos < right) {
							functionButton.setBackgroundDrawable(printBackgroundDrawable);
							fire = false;
							print = true;
						}
			       }
			       return true;
			   }
			});

		// Title height is one and a half rows in whole pixels, for example row 160 gives 160/2*3 =
		// 240.
		LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(viewWide*8, row/2*3);
		headingLayoutParams.setMargins(0, 0, 0, 0);
		headingLayoutParams.gravity = Gravity.CENTER;

		mainView.addView(headingTextView, headingLayoutParams);
		
		// The grid gets what is left after four rows, plus three pads back. For example, viewHigh
		// 1600 and row 160 give 1600 - 640 + 48 = 1008.
		LinearLayout.LayoutParams gridLinearParams = new LinearLayout.LayoutParams(viewWide, viewHigh - row*4 + (pad*3)); 
		gridLinearParams.gravity = Gravity.CENTER_HORIZONTAL;

		mainView.addView(gridView, gridLinearParams);

		LinearLayout.LayoutParams buttonsLinearParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight); 
		buttonsLinearParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		buttonsLinearParams.setMargins(pad, 0, 0, 0);

		functionLayout.addView(filterButton, buttonsLinearParams);

		// Fire All appears only in landscape, with custom course names in use and at least two
		// listed orders.
		boolean needFiredAllButton = false;
		if ((program.usingCustomCourseNames()) && (!portrait))
		{
			needFiredAllButton = true;

			if ((orderList == null) || (orderList.size() <= 1))
			{
				needFiredAllButton = false;
			}
		}

		if (needFiredAllButton == true)
		{
			LinearLayout.LayoutParams allButtonsLinearParams = new LinearLayout.LayoutParams(buttonWidth / 3, buttonHeight); 
			allButtonsLinearParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			// The narrow fire-all button, a third of buttonWidth, sits a third of a button width
			// minus pad to the right of the filter button.
			allButtonsLinearParams.setMargins((buttonWidth / 3) - pad, 0, 0, 0);
	
			functionLayout.addView(fireAllButton, allButtonsLinearParams);
		}
	
		LinearLayout.LayoutParams functionLinearParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight); 
		functionLinearParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// In landscape the function button is pushed right, by a smaller gap when Fire All fills
		// the space between the two buttons.
		if (portrait)
		{
			functionLinearParams.setMargins(pad, 0, 0, 0);
		}
		else
		{
			if (needFiredAllButton == true)
			{
				functionLinearParams.setMargins((buttonWidth / 3) - pad, 0, 0, 0);
			}
			else
			{
				functionLinearParams.setMargins(buttonWidth - (pad * 2), 0, 0, 0);
			}
		}

		functionLayout.addView(functionButton, functionLinearParams);
		
		LinearLayout.LayoutParams fhdrLinearParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		fhdrLinearParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fhdrLinearParams.setMargins(pad, 0, 0, 0);

		heading.addView(filterHeadingTextView, fhdrLinearParams);
		
		// The fire-all heading is buttonWidth - 2*pad wide with no margin, so together with the
		// margins below the headings line up over the buttons.
		LinearLayout.LayoutParams fhdrFireAllLinearParams = new LinearLayout.LayoutParams(buttonWidth - (pad * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
		fhdrFireAllLinearParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		fhdrFireAllLinearParams.setMargins(0, 0, 0, 0);

		if (needFiredAllButton == true)
		{
			heading.addView(fireAllHeadingTextView, fhdrFireAllLinearParams);
		}

		LinearLayout.LayoutParams hdrLinearParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		hdrLinearParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Mirrors the function button margins so the "Function:" heading stays above its button in
		// each layout case.
		if (portrait)
		{
			hdrLinearParams.setMargins(pad, 0, 0, 0);
		}
		else
		{
			if (needFiredAllButton == true)
			{
				hdrLinearParams.setMargins(0, 0, 0, 0);
			}
			else
			{
				hdrLinearParams.setMargins(buttonWidth - (pad * 2), 0, 0, 0);
			}
		}

		heading.addView(functionHeadingTextView, hdrLinearParams);

		LinearLayout.LayoutParams hdrFilterLinearParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		hdrFilterLinearParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		hdrFilterLinearParams.setMargins(0, 0, 0, 0);

		mainView.addView(heading, hdrFilterLinearParams);

		LinearLayout.LayoutParams headerLinearParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLinearParams.gravity = Gravity.LEFT;
		headerLinearParams.setMargins(0, 0, 0, 0);

		mainView.addView(functionLayout, headerLinearParams);

		LinearLayout.LayoutParams mainLinearParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
		mainLinearParams.setMargins(0, 0, 0, 0);
		mainLinearParams.gravity = Gravity.TOP;

		// The heading and button rows follow the grid inside mainView, so they sit below the
		// orders.
		layout.addView(mainView, mainLinearParams);
		
		layout.requestLayout();
		
		// Runs on the UI thread about 100 ms after posting and moves the overlay above its sibling
		// views in the host.
		layout.postDelayed(new Runnable() { 
		    @Override 
		    public void run() { 
		    	layout.bringToFront();
		    } 
		}, 100);
	}	
	
	@Override
	public void initialize(Hashtable properties) {
		// Positions default to 0, so a missing Top, Left, Width or Height property gives a zero
		// offset or size.
		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;
		
		if(properties != null) {
	        // An unknown SortOrder value falls back to LastFirst. An absent or empty one keeps the
	        // current field value.
	        String orig = (String)properties.get("SortOrder");
	        if(orig != null && orig.length() > 0) {
	        	if(orig.compareToIgnoreCase("LastFirst") == 0)
	    			sortOrder = "LastFirst";
	        	else if(orig.compareToIgnoreCase("Alpha") == 0)
	    			sortOrder = "Alpha";
	        	else
	    			sortOrder = "LastFirst";  // default
	        }

	        // Values are whole percentages of the device size. Integer.parseInt throws
	        // NumberFormatException on non-numeric text.
	        orig = (String)properties.get("Top");
	        if(orig != null && orig.length() > 0)
	        	top = Integer.parseInt(orig);

	        orig = (String)properties.get("Left");
	        if(orig != null && orig.length() > 0)
	        	left = Integer.parseInt(orig);

	        orig = (String)properties.get("Width");
	        if(orig != null && orig.length() > 0)
	        	width = Integer.parseInt(orig);

	        orig = (String)properties.get("Height");
	        if(orig != null && orig.length() > 0)
	        	height = Integer.parseInt(orig);
	        
		    // When properties is given, Orientation must be present: a null value throws on
		    // compareToIgnoreCase. Any value other than Landscape, ignoring case, keeps portrait.
		    if(((String)properties.get("Orientation")).compareToIgnoreCase("Landscape") == 0)
		    	portrait = false;
		    
		    String property = (String)properties.get("DefaultLoadView");
			if((property != null) && (!property.isEmpty()))
				isDefaultLoadView = Boolean.parseBoolean(property);

			// Fonts and colours are read only when properties is given. Otherwise the field
			// defaults remain.
			Font headingFont = this.program.getFont("NORMAL", "SELECT_ORDER_HEADING");
			Font functionHeadingFont = this.program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");
			Font buttonFont = this.program.getFont("NORMAL", "SELECT_ORDER_BUTTONS");
			Font boldButtonFont = this.program.getFont("BOLD", "SELECT_ORDER_BUTTONS");
	
	        headingFontSize = (int)headingFont.size;
	        functionHeadingFontSize = (int)functionHeadingFont.size;
	        buttonFontSize = (int)buttonFont.size;
	        typeface = buttonFont.typeface;
	        boldTypeface = boldButtonFont.typeface;
	        buttonTextColor = this.program.getTextColor("SELECT_ORDER_BUTTONS");
	    	headingTextColor = this.program.getTextColor("SELECT_ORDER_HEADING");
		}
		
		// Screen size for the chosen orientation, so portrait and landscape get different pixel
		// values from the same percentages.
		Point p = this.program.getDeviceScreenSize(portrait, true);
		int deviceWidth = p.x;
		int deviceHeight = p.y;

 		// Integer division happens before Math.round, so the result is truncated: 1081 * 50 / 100
 		// gives 540, not 541.
 		viewWide = Math.round((deviceWidth * width / 100));
		viewHigh = Math.round((deviceHeight * height / 100));
			
		viewTop = Math.round((deviceHeight * top / 100));
		viewLeft = Math.round((deviceWidth * left / 100));
		
		// For example, a device height of 1920 gives a row of 160.
		row = deviceHeight / 12;

		// Two tiles per row in portrait and five in landscape, after removing two pads. With
		// viewWide 1080 in portrait, (1080 - 32) / 2 = 524.
		if(portrait)
			gridButtonWidth = (viewWide - (2 * pad))/2;
		else
			gridButtonWidth = (viewWide - (2 * pad))/5;
		
		// A 4:3 tile with integer steps: 524 gives 131 * 3 = 393, and a line height of 393 / 6 =
		// 65.
		gridButtonHeight = (gridButtonWidth / 4) * 3;
		buttonLineHeight = gridButtonHeight / 6;

		// Portrait fits two buttons across with three pads. Landscape uses a third of the width
		// for each button.
		if(portrait)
			buttonWidth = (viewWide - (3 * pad))/2;
		else
			buttonWidth = (viewWide  / 3);
			
		// Rounds row down to an even number: 161 gives 160.
		buttonHeight = (row / 2) * 2;
			
		// Order tiles and the function images are fetched once here, at the final sizes, and
		// reused on every buildScreen. Only the filter images are refetched in show.
		orderDrawable = this.program.getGraphicImage("SELECT_ORDER_BUTTON", gridButtonWidth, gridButtonHeight, "");

		loadBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_LOAD_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		fireBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_FIRE_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		fireAllBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_FIRE_ALL_BUTTON", buttonWidth/3, buttonHeight, program.getLiteral("Fire All"));
		printBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_PRINT_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
			
		// The fired marker is a square three quarters of the line height: 65 gives round(48.75) =
		// 49.
		orderFiredDrawable = this.program.getGraphicImage("ORDER_FIRED", (int)(Math.round(buttonLineHeight * 0.75)), (int)(Math.round(buttonLineHeight * 0.75)), "");
	}
	
	/**
	 * Adapter for the by-server grid. Each tile shows one server's id and open-order count, and
	 * tapping it loads that server's orders.
	 */
	public class ServersAdapter extends BaseAdapter {
		private Context context;
		private ArrayList servers;

		public ServersAdapter(Context context, ArrayList servers) {
			this.context = context;
			this.servers = servers;
		}

		@Override
		public int getCount() {
			if(servers == null)
				return 0;
			else
				return servers.size();
		}

		/**
		 * Items are never looked up by position, since each tile carries its server in the panel
		 * itself.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reacts only to views whose exact class is ServerPanel, and hands the panel's server
		 * field to the host loader.
		 */
		public void serverSelected(View view) {
			if(view.getClass() == ServerPanel.class) {
				String server = ((ServerPanel)view).server;
				program.loadSelectedServerOrders(server);
			}
		}

		@Override
		   public View getView(int position, View convertView, ViewGroup parent) {

			User user;
			User curUser = program.getCurrentUser();
			user = (User)servers.get(position);

			// Tiles are ten pixels narrower than the column, leaving a visible gap between
			// neighbouring tiles.
			ServerPanel orderButton = new ServerPanel(context, user.id, user.openOrderCount);
			orderButton.setOrientation(LinearLayout.VERTICAL);
						
			orderButton.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth - 10, gridButtonHeight));
			orderButton.setPadding(5, 5, 5, 5);

			if(user.id.equalsIgnoreCase(curUser.id)) {
				orderButton.setBackground(orderDrawable);
			} else
				orderButton.setBackground(orderDrawable);

			orderButton.setFocusable(false);

			orderButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					serverSelected(view);
				}
			});

			// Name and count rows are one line high, with left padding of an eighth of the tile so
			// the text clears the tile edge.
			LinearLayout.LayoutParams linearParamsName= new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight); 
			linearParamsName.setMargins(0, buttonLineHeight / 2, 0, 0);
			linearParamsName.gravity = Gravity.LEFT;

			LinearLayout.LayoutParams linearParamsLegend= new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight); 
			linearParamsLegend.setMargins(0, (buttonLineHeight / 3) * 2, 0, 0);
			linearParamsLegend.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			
			TextView nameView = new TextView(context);
			nameView.setText(user.id);
			nameView.setTextColor(buttonTextColor);
			nameView.setTextSize(buttonFontSize);
			nameView.setTypeface(boldTypeface);
			nameView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			nameView.setGravity(Gravity.LEFT);

			orderButton.addView(nameView, linearParamsName);
			
			TextView legendView = new TextView(context);
			legendView.setText(program.getLiteral("Open orders") + ": " + String.valueOf(user.openOrderCount));
			legendView.setTextColor(buttonTextColor);
			legendView.setTextSize(buttonFontSize);
			legendView.setTypeface(typeface);
			legendView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			legendView.setGravity(Gravity.LEFT);

			orderButton.addView(legendView, linearParamsLegend);
			
			return orderButton;
		}

	}
	
	/**
	 * Adapter for the order grid. It builds one OrderPanel tile per order and sends taps to load,
	 * fire or print depending on the mode flags at tap time.
	 */
	public class OrdersAdapter extends BaseAdapter {
		private Context context;
		private Vector orders;

		public OrdersAdapter(Context context, Vector orders) {
			this.context = context;
			this.orders = orders;
		}

		@Override
		public int getCount() {
			if(orders == null)
				return 0;
			else
				return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reacts only to OrderPanel views. An order owned by another user needs hasAccess for the
		 * given flag, or a dialog explains the refusal. After any branch, including a refusal, the
		 * selector hides.
		 */
		public void orderSelected(View view) {
			if(view.getClass() == OrderPanel.class) {
				OrderPanel panel = (OrderPanel)view;

				Order order = panel.order;

				User user = program.getCurrentUser();
				// Print mode stores the order as the print order on the host, then prints it.
				if(print) {
					if(!order.user.equalsIgnoreCase(user.id)) {
						if(program.hasAccess(268435456L, false)) {
							program.setPrintOrder(panel.order);
							program.printCurrentOrder();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
							builder.setTitle(program.getLiteral("You do not have access to print this order for Server") + ": " + order.user);
							builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}							
					} else {
						program.setPrintOrder(panel.order);
						program.printCurrentOrder();
					}
				} else if(fire) {
					// Fire mode fires this one order with no table.
					if(!order.user.equalsIgnoreCase(user.id)) {
						if(program.hasAccess(268435456L, false))
							program.fireTableOrders(null, panel.order);
						else {
							AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
							builder.setTitle(program.getLiteral("You do not have access to print this order for Server") + ": " + order.user);
							builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}							
					} else
						program.fireTableOrders(null, panel.order);
				} else {
					// Load mode: an order with null or empty line items is loaded as empty, so the
					// host knows there are no items yet.
					boolean emptyOrder;
					if(!order.user.equalsIgnoreCase(user.id)) {
						if(program.hasAccess(268435456L, false)) {
							if(order.lineItems == null || order.lineItems.size() == 0)
								emptyOrder = true;
							else
								emptyOrder = false;

							program.setCurrentOrder(order, emptyOrder);
							program.viewCurrentOrder();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
							builder.setTitle(program.getLiteral("You do not have access to load this order for Server") + ": " + order.user);
							builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}							
					} else {
						if(order.lineItems == null || order.lineItems.size() == 0)
							emptyOrder = true;
						else
							emptyOrder = false;

						program.setCurrentOrder(order, emptyOrder);
						program.viewCurrentOrder();
					}					
				}	
				
				// Hides without waiting for an access dialog to be dismissed.
				hide();
			}
		}

		/**
		 * Long press hands the tile's order to the host, which asks whether to reprint the remote
		 * ticket.
		 */
		public void askReprintRemoteTicket(View view) {
			if(view.getClass() == OrderPanel.class) {
				OrderPanel panel = (OrderPanel)view;
				Order order = panel.order;
				program.askReprintRemoteTicket(order);
			}
		}

		
		@Override
		   public View getView(int position, View convertView, ViewGroup parent) {

			Order order = null;
			order = (Order)orders.get(position);

			OrderPanel orderButton = new OrderPanel(context, order);
			orderButton.setOrientation(LinearLayout.VERTICAL);
						
			orderButton.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
			
			orderButton.setPadding(0, 0, 0, 0);

			orderButton.setBackground(orderDrawable);

			orderButton.setFocusable(false);

			orderButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					orderSelected(view);
				}
			});

			// Returning true consumes the long press, so a normal click does not also fire after
			// it.
			orderButton.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {
					askReprintRemoteTicket(view);
					return true;
				}
			});

			// Date and time each take half the tile width, on one line.
			LinearLayout.LayoutParams linearParamsDate = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight); 
			linearParamsDate.setMargins(0, 0, 0, 0);
			linearParamsDate.gravity = Gravity.LEFT;
			
			LinearLayout.LayoutParams linearParamsTime = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight); 
			linearParamsTime.setMargins(0, 0, 0, 0);
			linearParamsTime.gravity = Gravity.RIGHT;

			LinearLayout.LayoutParams linearParamsLegend = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight); 
			linearParamsLegend.setMargins(0, buttonLineHeight / 2, 0, 0);
			linearParamsLegend.gravity = Gravity.LEFT;
			
			LinearLayout.LayoutParams linearParamsTicketNo = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight); 
			linearParamsTicketNo.setMargins(0, 0, 0, 0);
			linearParamsTicketNo.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			
			LinearLayout.LayoutParams linearParamsCourseName = new LinearLayout.LayoutParams(gridButtonWidth / 3, buttonLineHeight); 
			linearParamsCourseName.setMargins(0, 0, 0, buttonLineHeight / 2);
			linearParamsCourseName.gravity = Gravity.LEFT;
			
			LinearLayout.LayoutParams linearParamsCourseTotal = new LinearLayout.LayoutParams(gridButtonWidth / 3, buttonLineHeight); 
			linearParamsCourseTotal.setMargins(0, 0, 0, buttonLineHeight / 2);
			linearParamsCourseTotal.gravity = Gravity.LEFT;

			LinearLayout.LayoutParams linearParamsBottom = new LinearLayout.LayoutParams(gridButtonWidth, buttonLineHeight); 
			linearParamsBottom.setMargins(0, 0, 0, 0);
			linearParamsBottom.gravity = Gravity.LEFT;
			
			LinearLayout dateTimeLayout = new LinearLayout(this.context);
			dateTimeLayout.setFocusable(false);
			dateTimeLayout.setClickable(false);
			
			TextView dateView = new TextView(this.context);
			// order.created is formatted with the shared MM-dd-yy and hh:mm formats.
			dateView.setText(dateFormat.format(order.created));
			dateView.setTextColor(buttonTextColor);
			dateView.setTypeface(boldTypeface);
			dateView.setTextSize(buttonFontSize);
			dateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			dateView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			
			dateTimeLayout.addView(dateView, linearParamsDate);
			
			TextView timeView = new TextView(this.context);
			timeView.setText(timeFormat.format(order.created));
			timeView.setTextColor(buttonTextColor);
			timeView.setTypeface(boldTypeface);
			timeView.setTextSize(buttonFontSize);
			timeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			timeView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			
			dateTimeLayout.addView(timeView, linearParamsTime);
			
			orderButton.addView(dateTimeLayout, linearParamsLegend);
			
			TextView ticketNoView = new TextView(this.context);
			// With a null or empty orderId the row stays blank but still takes its line, so tiles
			// keep the same layout.
			String ticketNo = order.orderId;
			if(ticketNo != null && !ticketNo.isEmpty())
				ticketNoView.setText(order.orderId);
			
			ticketNoView.setTextColor(buttonTextColor);
			ticketNoView.setTypeface(typeface);
			ticketNoView.setTextSize(buttonFontSize);
			ticketNoView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ticketNoView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			
			orderButton.addView(ticketNoView, linearParamsTicketNo);
			
			TextView serverView = new TextView(this.context);
			serverView.setText(order.user);
			serverView.setTextColor(buttonTextColor);
			serverView.setTypeface(typeface);
			serverView.setTextSize(buttonFontSize);
			serverView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			serverView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			
			orderButton.addView(serverView, linearParamsTicketNo);
			
			TextView customerView = new TextView(this.context);
			String customerName = "";
			// The customer name falls back in order: company name, then contact, then first and
			// last name joined with a space and trimmed, then code. Without a customer the table
			// name is shown instead, if there is one.
			if(order.customer != null) {
				customerName = order.customer.companyName.trim();
				
				if(customerName == null || customerName.length() == 0)
					customerName = order.customer.contact.trim();

				if(customerName == null || customerName.length() == 0)
					customerName = (order.customer.first + " " + order.customer.last).trim();
				
				if(customerName == null || customerName.length() == 0)
					customerName = order.customer.code;
				
				customerView.setText(customerName);
			} else if(order.table != null && !order.table.isEmpty()) {
				customerView.setText(order.table);
			}

			customerView.setTextColor(buttonTextColor);
			customerView.setTypeface(typeface);
			customerView.setTextSize(buttonFontSize);
			customerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			customerView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			
			orderButton.addView(customerView, linearParamsTicketNo);

			LinearLayout bottomLayout = new LinearLayout(this.context);
			bottomLayout.setFocusable(false);
			bottomLayout.setClickable(false);
			
			TextView totalTextView = new TextView(this.context);
			// Formatted with the two-decimal pattern set in the constructor.
			double total = order.total;
			String totalValue = decimal.format(total);
			totalTextView.setText(totalValue);
			totalTextView.setTextSize(buttonFontSize);
			totalTextView.setTypeface(typeface);
			totalTextView.setTextColor(buttonTextColor);
			totalTextView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			totalTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			bottomLayout.addView(totalTextView, linearParamsCourseTotal);
			
			TextView courseTextView = new TextView(this.context);
			String course = order.currentCourse;
			courseTextView.setText(course);
			courseTextView.setTextSize(buttonFontSize);
			courseTextView.setTypeface(typeface);
			courseTextView.setTextColor(buttonTextColor);
			courseTextView.setPadding(0, 0, 0, 0);
			courseTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			bottomLayout.addView(courseTextView, linearParamsCourseName);
	
			ImageView image = new ImageView(program.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Assumes initialize produced a BitmapDrawable for the fired marker, since the cast
			// would fail on another drawable type.
			Bitmap bitmap = ((BitmapDrawable)orderFiredDrawable).getBitmap();
			image.setImageBitmap(bitmap);
			
			LinearLayout.LayoutParams linearParamsGraphic = new LinearLayout.LayoutParams((int)Math.round(buttonLineHeight * 0.75), (int)Math.round(buttonLineHeight * 0.75)); 
			linearParamsGraphic.setMargins((gridButtonWidth/3) - buttonLineHeight - (gridButtonWidth / 8), (int)Math.round(buttonLineHeight * 0.125), 0, 0);
			// INVISIBLE keeps the marker's space, so fired and unfired tiles line up the same way.
			if(order.orderFired)
				image.setVisibility(View.VISIBLE);
			else
				image.setVisibility(View.INVISIBLE);				
			bottomLayout.addView(image, linearParamsGraphic);

			orderButton.addView(bottomLayout, linearParamsBottom);
		
			return orderButton;
		}
	}
	
	/**
	 * Orders by orderNumber from highest to lowest. Two objects are treated as equal when either
	 * one's class is not exactly Order.
	 */
	class OrderSort implements Comparator{
		public int compare(Object left, Object right) {
			 int temp=0;
			 if(left.getClass() != Order.class) return temp;
			 if(right.getClass() != Order.class) return temp;
			 
			 Order o1 = (Order)left;
			 Order o2 = (Order)right;
			 
			   // 3 vs 8 gives 1, so 8 is placed first. Equal numbers give 0 and keep their
			   // relative order, since Collections.sort is stable.
			   if (o1.orderNumber < o2.orderNumber) temp=1;
			   
			   if (o1.orderNumber > o2.orderNumber) temp=-1;
			return temp;
		   }
	}

	/**
	 * Ascending by orderId, ignoring case. As in OrderSort, objects whose class is not exactly
	 * Order compare as equal.
	 */
	class OrderSortAlpha implements Comparator{
		public int compare(Object left, Object right) {
			 int temp=0;
			 if(left.getClass() != Order.class) return temp;
			 if(right.getClass() != Order.class) return temp;
			 
			 Order o1 = (Order)left;
			 Order o2 = (Order)right;
			 
			 temp = o1.orderId.compareToIgnoreCase(o2.orderId);
			 
			return temp;
		   }
	}
	
	@Override
	public void printOrders() {
	}
}
