/*
 * Builds a tab screen of image tiles for shift tasks: reprint, Z-out and X-out, change shift,
 * payout, an optional clock in/out, settings and logout. Each tile passes its tap to a method on
 * the shared program object. initialize turns percent-based position and size parameters into
 * pixels, loads normal and pressed tile images at the computed column size, registers the tab and
 * calls showPage. showPage rebuilds everything inside main: a GridView fed by ShiftButtonsAdapter,
 * plus a narrow right-hand column for settings (and logout in landscape). show then refreshes the
 * shift label and brings main to the front, unless an order is open.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Acts as a tab-bar module: the tab bar drives it through tabActivated, and the host program
 * receives the button actions; all sizes are computed once in initialize and reused by each
 * showPage rebuild.
 */
public class YourShiftViewILGP implements TabBarEnabled, AccuPOSModule
{	
	/**
	 * Root container added to the program's content in initialize; showPage clears and refills it,
	 * and tabActivated hides it when the tab is left.
	 */
	FrameLayout main = null;
	/**
	 * Grid of shift tiles, recreated on every showPage call.
	 */
	GridView layout = null;
	/**
	 * Vertical side column, a tenth of the view wide, holding settings and, in landscape only,
	 * logout.
	 */
	LinearLayout marginLayout = null;

    /**
     * Position and size as percentages of the device screen, read from the "Top", "Left", "Width"
     * and "Height" parameters; missing or empty values leave them at 0.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel sizes derived in initialize; viewWide is one pixel wider than viewWidth, and viewHigh
     * equals viewHeight.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
	int textColor = 0;
	
	boolean portrait = true;
    int fontSize = 14;
    /**
     * Tile height, one sixth of the view height, so 1000 px gives 166 px.
     */
    int rowHeight = 0;
    int rowWidth = 0;
    int viewWidth = 0;
    int viewHeight = 0;

	Typeface typeface = null;
	int panelSize = 0;
	int background = 0;
	
	AccuPOS program;
	public String getType() { return "Shift"; }
	
	//Shift grid buttons
	Button shiftButton = null;
	Button payoutButton = null; 
	Button settingsButton = null;
	/**
	 * Ordered tiles handed to ShiftButtonsAdapter; the grid shows them in insertion order.
	 */
	Vector shiftButtons = null;
	ShiftButtonsAdapter buttonsAdapter = null;
	
	//Drawables
	Drawable clockInOutBackgroundDrawable = null;
	Drawable clockInOutDownBackgroundDrawable = null;
	Drawable xReadBackgroundDrawable = null;
	Drawable xReadDownBackgroundDrawable = null;
	Drawable zResetBackgroundDrawable = null;
	Drawable zResetDownBackgroundDrawable = null;
	Drawable reprintBackgroundDrawable = null;
	Drawable reprintDownBackgroundDrawable = null;
	Drawable reopenBackgroundDrawable = null;
	Drawable reopenDownBackgroundDrawable = null;
	Drawable changeShiftBackgroundDrawable = null;
	Drawable changeShiftDownBackgroundDrawable = null;
	Drawable payoutBackgroundDrawable = null;
	Drawable payoutDownBackgroundDrawable = null;
	Drawable settingsBackgroundDrawable = null;
	Drawable settingsDownBackgroundDrawable = null;
	Drawable logoutBackgroundDrawable = null;
	Drawable logoutDownBackgroundDrawable = null;
	
	/**
	 * Only stores the program; no views exist until initialize runs.
	 */
	public YourShiftViewILGP(AccuPOS program) { this.program = program; }

	/**
	 * Needs initialize to have run first, because it reads main, the pixel sizes and the tile
	 * drawables; each call discards the old views and builds new ones, then calls show.
	 */
	public void showPage()
	{	
		if (main != null)
			main.removeAllViews();
		marginLayout = new LinearLayout(program.getContext());
		marginLayout.setOrientation(LinearLayout.VERTICAL);
	    // The GridView is built from the program itself, whereas the buttons use
	    // program.getContext().
	    layout = new GridView(program);
	    layout.setFocusable(false);
	    // Returning false leaves key events unconsumed, so normal key handling continues.
	    layout.setOnKeyListener(new View.OnKeyListener()
			{
		      public boolean onKey(View v, int keyCode, KeyEvent event)
		      {return false;}
    	});
	    // Gaining focus makes this the active tab through gotFocus.
	    layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
	    {
	      public void onFocusChange(View v, boolean hasFocus)
	      {
	        if (hasFocus)
	          gotFocus();
	      }
	    });
	    
	    // Returning true marks every touch that reaches this listener as consumed, so the grid's
	    // own touch handling does not run.
	    layout.setOnTouchListener(new View.OnTouchListener()
	    {
	      public boolean onTouch(View v, MotionEvent event)
	      {
	    	  return true;
	      }
	    });
	     
	    if (portrait)
	    	program.setPortrait();
	    else
	    	program.setLandscape();
	    
	    main.setFocusable(false);
	    layout.setFocusable(false);
	    marginLayout.setFocusable(false);
	    
	    // Portrait gives the grid the full view width; landscape gives it nine tenths, leaving the
	    // last tenth for marginLayout.
	    FrameLayout.LayoutParams shiftParams = null;
		if (portrait)
			shiftParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		else
			shiftParams = new FrameLayout.LayoutParams(((viewWide / 10) * 9), viewHigh);
		shiftParams.setMargins(viewLeft, viewTop, 0, 0);
		// For example, viewHeight 1000 gives 200, less 5 percent (10), so 190.
		panelSize = viewHeight / 5;
		panelSize = panelSize - ((int)((double) panelSize * 0.05D));
		// These geometry steps must match the ones in initialize, because the tile images there
		// are sized with the same colWidth and rowHeight.
		int thickness = rowWidth / 16;
		int half = rowWidth / 2;
		LinearLayout.LayoutParams horizParams = new LinearLayout.LayoutParams(half, rowHeight);
		horizParams.weight = 0.01F;
		// Bottom padding for each tile, one eighth of a row (166 gives 20), which lifts the label
		// off the tile's lower edge.
		int accuShiftHeight = rowHeight / 8;
		int padding = half / 6;
		if (portrait)
			padding = thickness;
		int colWidth = 0;
	    // Portrait example: rowWidth 540 gives thickness 33 and colWidth (540 - 99) / 2 = 220, and
	    // the left padding (540 - 440) / 2 = 50 centres two columns.
	    if (portrait) { 
	    	colWidth = (rowWidth - (thickness * 3)) / 2;
	    	layout.setPadding((rowWidth - (colWidth * 2)) / 2, 0, 0, 0);
	    }
	    else { 
	    	// Landscape example: rowWidth 540 gives half 270 and padding 45, so the grid is padded
	    	// by 90 on the left and colWidth is 270 - 90 = 180.
	    	int horizAdjust = padding + padding;
	    	int vertAdjust = thickness / 2;
	    	layout.setPadding(horizAdjust, vertAdjust, 0, 0);
	    	
	    	colWidth = (int)(half - horizAdjust); 
	    }
	    
	    layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	    layout.setFocusable(false);
	    layout.setColumnWidth(colWidth);
	    // Fixed-width columns with AUTO_FIT let the grid fit as many colWidth columns as its width
	    // allows, without widening them.
	    layout.setStretchMode(GridView.NO_STRETCH);
	    layout.setNumColumns(GridView.AUTO_FIT);
		shiftParams.gravity = Gravity.TOP | Gravity.LEFT;
		main.addView(layout, shiftParams);
		
		marginLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
		marginLayout.setFocusable(false);
		FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(viewWide / 10, viewHigh);
		// The side column's left margin starts at nine tenths of viewWide, right where the
		// landscape grid ends; unlike the grid, it does not add viewLeft.
		marginLayoutParams.setMargins(((viewWide / 10) * 9), viewTop, 0, 0);
		marginLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		main.addView(marginLayout, marginLayoutParams);
	
		// Tiles are added in this order: reprint, Z-out, X-out, change shift, payout, then clock
		// in/out if present, then logout in portrait.
		shiftButtons = new Vector();
		horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);		
		Button reprintButton = new Button(program.getContext());
		reprintButton.setId(2000);
		reprintButton.setPadding(0, 0, 0, accuShiftHeight);
		reprintButton.setTextColor(textColor);
		reprintButton.setLayoutParams(horizParams);
		if (typeface != null)
			reprintButton.setTypeface(typeface);
		reprintButton.setTextSize(fontSize);
		reprintButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
	    // A StateListDrawable uses the first state set that matches, so the trailing empty set is
	    // the fallback for any state the earlier entries miss.
	    StateListDrawable reprintOrder = new StateListDrawable();
	    reprintOrder.addState(new int[] { 16842919 }, reprintDownBackgroundDrawable);
	    reprintOrder.addState(new int[] { 16842908 }, reprintBackgroundDrawable);
	    reprintOrder.addState(new int[] { 16842910 }, reprintBackgroundDrawable);
	    reprintOrder.addState(new int[0], reprintDownBackgroundDrawable);
		reprintButton.setBackgroundDrawable(reprintOrder);
		// The access check runs at tap time, so a change in the current user's rights takes effect
		// without a rebuild.
		reprintButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// reprint access; otherwise ask for a manager override
				if (program.hasAccess(4503599627370496L, true, true)) {
				  program.displaySelectReprintOrderScreen();
				}
				else
					program.setManagerOverrideAction(35);
			}
		});
		shiftButtons.add(reprintButton);
			
		Button reopenButton = new Button(program.getContext());		
		horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);
		reopenButton.setPadding(0, 0, 0, accuShiftHeight);
		reopenButton.setId(3000);
		reopenButton.setTextColor(textColor);
		if (typeface != null)
			reopenButton.setTypeface(typeface);
		reopenButton.setTextSize(fontSize);
		reopenButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		StateListDrawable rlf = new StateListDrawable();
	    StateListDrawable reopenOrder = new StateListDrawable();
	    reopenOrder.addState(new int[] { 16842919 }, reopenDownBackgroundDrawable);
	    reopenOrder.addState(new int[] { 16842908 }, reopenBackgroundDrawable);
	    reopenOrder.addState(new int[] { 16842910 }, reopenBackgroundDrawable);
	    reopenOrder.addState(new int[0], reopenDownBackgroundDrawable);
	    reopenButton.setBackgroundDrawable(reopenOrder);
	    reopenButton.setLayoutParams(horizParams);
		reopenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { program.selectOrderToReopen(false); }
		});
		
		Button zoutButton = new Button(program.getContext());
		zoutButton.setId(7000);
		horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);
		zoutButton.setLayoutParams(horizParams);
		zoutButton.setPadding(0, 0, 0, accuShiftHeight);
		if (typeface != null)
			zoutButton.setTypeface(typeface);
		zoutButton.setTextSize(fontSize);
		if (program.hasShiftPrinter() == false)
			zoutButton.setTextColor(textColor);
		else
			zoutButton.setTextColor(textColor);
		zoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		StateListDrawable zout = new StateListDrawable();
	    zout = new StateListDrawable();
	    zout.addState(new int[] { 16842919 }, zResetDownBackgroundDrawable);
	    zout.addState(new int[] { 16842908 }, zResetBackgroundDrawable);
	    zout.addState(new int[] { 16842910 }, zResetBackgroundDrawable);
	    zout.addState(new int[0], zResetDownBackgroundDrawable);
	    zoutButton.setBackgroundDrawable(zout);
	    zoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{ 
				// The shift printer is checked on each tap; without one, a localized toast is
				// shown and the till picker never opens.
				if (program.hasShiftPrinter() == false)
				{
					String msg = program.getLiteral("Z-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
				}
				else
					program.showPickTillsScreen(false); 
			}});
		
		shiftButtons.add(zoutButton);
		
		Button xoutButton = new Button(program.getContext());
		horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);
		xoutButton.setLayoutParams(horizParams);
		xoutButton.setId(6000);
		StateListDrawable xout = new StateListDrawable();
	    xout.addState(new int[] { 16842919 }, xReadDownBackgroundDrawable);
	    xout.addState(new int[] { 16842908 }, xReadBackgroundDrawable);
	    xout.addState(new int[] { 16842910 }, xReadBackgroundDrawable);
	    xout.addState(new int[0], xReadDownBackgroundDrawable);
	    xoutButton.setBackgroundDrawable(xout);
		xoutButton.setPadding(0, 0, 0, accuShiftHeight);
		if (typeface != null)
			xoutButton.setTypeface(typeface);
		xoutButton.setTextSize(fontSize);
		if (program.hasShiftPrinter() == false)
			xoutButton.setTextColor(textColor);
		else
			xoutButton.setTextColor(textColor);
		xoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		xoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{ 
				if (program.hasShiftPrinter() == false)
				{
					String msg = program.getLiteral("X-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
				}
				else
					program.showPickTillsScreen(true); 
			}});
		shiftButtons.add(xoutButton);
		
		shiftButton = new Button(program.getContext());
		shiftButton.setId(8000);
		horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);
		shiftButton.setPadding(0, 0, 0, accuShiftHeight);
		shiftButton.setLayoutParams(horizParams);
		// The label reflects the current shift, for example "Change Shift From: 2", or just
		// "Change Shift" when there is none.
		String currentShift = program.getCurrentShift();
		User u = program.getCurrentUser();
		boolean automaticUserShift = false;
		// A user tied to a single, non-empty till gets an automatic shift, so manual shift changes
		// are blocked.
		if ((u != null) && (u.till.isEmpty() == false) && (u.singleTill))
			automaticUserShift = true;
		String shiftText = null;
		if (currentShift == null)
			shiftText = program.getLiteral("Change Shift");
		else
			shiftText = program.getLiteral("Change Shift From:") + " " + currentShift;
		if (automaticUserShift)
			shiftText = program.getLiteral("Automatic User Shift:") + " " + u.till;
		shiftButton.setText(shiftText);
		if (typeface != null)
			shiftButton.setTypeface(typeface);	
		
		shiftButton.setTextSize(fontSize);
		StateListDrawable ul = new StateListDrawable();
	    ul = new StateListDrawable();
	    ul.addState(new int[] { 16842919 }, changeShiftDownBackgroundDrawable);
	    ul.addState(new int[] { 16842908 }, changeShiftBackgroundDrawable);
	    ul.addState(new int[] { 16842910 }, changeShiftBackgroundDrawable);
	    ul.addState(new int[0], changeShiftDownBackgroundDrawable);
	    shiftButton.setBackgroundDrawable(ul);

		// A disabled button ignores taps, so changeShift cannot be reached for an automatic-shift
		// user.
		if (automaticUserShift)
		{
			shiftButton.setTextColor(Color.LTGRAY);
			shiftButton.setEnabled(false);
		}
		else
		{
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(true);
		}
		
		shiftButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		shiftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{ program.changeShift(); }
		});
		shiftButtons.add(shiftButton);

		horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);
		payoutButton = new Button(program.getContext());
		payoutButton.setLayoutParams(horizParams);
		payoutButton.setId(11000);
		if (typeface != null)
			payoutButton.setTypeface(typeface);	
		payoutButton.setTextSize(fontSize);
		StateListDrawable btn_pressed = new StateListDrawable();
	    btn_pressed.addState(new int[] { 16842919 }, payoutDownBackgroundDrawable);
	    btn_pressed.addState(new int[] { 16842908 }, payoutBackgroundDrawable);
	    btn_pressed.addState(new int[] { 16842910 }, payoutBackgroundDrawable);
	    btn_pressed.addState(new int[0], payoutDownBackgroundDrawable);
	    payoutButton.setBackgroundDrawable(btn_pressed);
		payoutButton.setTextColor(textColor);
		payoutButton.setPadding(0, 0, 0, accuShiftHeight);
		payoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		payoutButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
			program.showPayoutScreen();
		}});
		shiftButtons.add(payoutButton);	
		
		settingsButton = new Button(program.getContext());
		settingsButton.setId(11500);
		// The settings tile is sized to the side column, a tenth of viewWide wide, not to
		// colWidth.
		horizParams = new LinearLayout.LayoutParams(viewWide / 10, rowHeight);
		settingsButton.setLayoutParams(horizParams);
		if (typeface != null)
			settingsButton.setTypeface(typeface);	
		settingsButton.setTextSize(fontSize);
		StateListDrawable btn_pressedS = new StateListDrawable();
	    btn_pressedS.addState(new int[] { 16842919 }, settingsDownBackgroundDrawable);
	    btn_pressedS.addState(new int[] { 16842908 }, settingsBackgroundDrawable);
	    btn_pressedS.addState(new int[] { 16842910 }, settingsBackgroundDrawable);
	    btn_pressedS.addState(new int[0], settingsDownBackgroundDrawable);
	    settingsButton.setBackgroundDrawable(btn_pressedS);
		settingsButton.setTextColor(textColor);
		settingsButton.setPadding(0, 0, 0, accuShiftHeight);
		settingsButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{ program.displaySettingsScreen(); }
		});
		
		// Returning true consumes the long press, so a long press opens the options menu and does
		// not also fire the settings click.
		settingsButton.setOnLongClickListener(new View.OnLongClickListener() {
			  @Override
			  public boolean onLongClick(View v) {
				  program.showOptionsMenu();
				  return true;
			  }
		});
		
		marginLayout.addView(settingsButton, horizParams);
		
		// The clock in/out tile exists only when program.hasAccuShift() is true; it then takes the
		// next grid slot after payout.
		if (program.hasAccuShift()) {
			horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);			
			Button clockInOutButton = new Button(program.getContext());
			clockInOutButton.setId(10000);
			clockInOutButton.setTextColor(textColor);
			clockInOutButton.setPadding(0, 0, 0, accuShiftHeight);

			if (typeface != null)
				clockInOutButton.setTypeface(typeface);
			clockInOutButton.setTextSize(fontSize);
			clockInOutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);

			StateListDrawable clockInOut = new StateListDrawable();
		    // These entries use the same state order as the other tiles: pressed, focused,
		    // enabled, then a fallback to the pressed image.
		    clockInOut.addState(new int[] { android.R.attr.state_pressed }, clockInOutDownBackgroundDrawable);
		    clockInOut.addState(new int[] { android.R.attr.state_focused }, clockInOutBackgroundDrawable);
		    clockInOut.addState(new int[] { android.R.attr.state_enabled }, clockInOutBackgroundDrawable);
		    clockInOut.addState(new int[0], clockInOutDownBackgroundDrawable);
			clockInOutButton.setBackgroundDrawable(clockInOut);				
			clockInOutButton.setLayoutParams(horizParams);
			clockInOutButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { program.launchAccuShiftMobile(); }
			});

			shiftButtons.add(clockInOutButton);
		}
		
		Button logoutButton = null; 		
		logoutButton = new Button(program.getContext());
		logoutButton.setId(9000);
		// Landscape moves logout into the side column and pushes it down three rows, so 166 px
		// rows leave a 498 px gap below settings.
		if (portrait)
			horizParams = new LinearLayout.LayoutParams(colWidth, rowHeight);
		else
		{
			horizParams = new LinearLayout.LayoutParams(viewWide / 10, rowHeight);
			horizParams.setMargins(0, rowHeight * 3, 0, 0);
		}
		logoutButton.setLayoutParams(horizParams);
		logoutButton.setPadding(0, 0, 0, accuShiftHeight);
		if (typeface != null)
			logoutButton.setTypeface(typeface);
		logoutButton.setTextSize(fontSize);
		StateListDrawable sta = new StateListDrawable();
	    sta.addState(new int[] { android.R.attr.state_pressed }, logoutDownBackgroundDrawable);
	    sta.addState(new int[] { android.R.attr.state_focused }, logoutBackgroundDrawable);
	    sta.addState(new int[] { android.R.attr.state_enabled }, logoutBackgroundDrawable);
	    sta.addState(new int[0], logoutDownBackgroundDrawable);
				
		logoutButton.setBackgroundDrawable(sta);	
		logoutButton.setTextColor(textColor);
		logoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		
	       
		logoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{ program.loginUser(); }
		});

		// Where logout lands must match the image loaded in initialize: the grid-sized tile in
		// portrait, the side-sized tile in landscape.
		if (portrait)
			shiftButtons.add(logoutButton);
		else
			marginLayout.addView(logoutButton, horizParams);

		
		// The adapter holds this build's shiftButtons, so each showPage gives the grid a fresh set
		// of buttons.
		buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), shiftButtons);
		layout.setAdapter(buttonsAdapter);
		layout.setBackgroundColor(background);
		marginLayout.setBackgroundColor(background);
		// An exception from show is caught and passed to Utility.getExceptionText, so showPage
		// still returns normally.
		try {
			show();
		} catch (Exception e) { 
			Utility.getExceptionText(e);
		}		
	}
	
	/**
	 * Refreshes the state-dependent parts, namely the shift label and orientation, and makes main
	 * visible and front-most; it also marks this tab active.
	 */
	public void show() 	{
		// While an order is open, outside payout processing, shift functions are refused: the
		// primary tab is shown, a toast explains why, and main is not brought forward.
		if ((program.currentOrder != null) && (program.isProcessingPayout() == false))
		{
			program.showPrimaryTab();
			Toast.makeText(program, program.getLiteral("You cannot do shift functions with an order open. Save this order first."), Toast.LENGTH_LONG).show();
			return;	
		}
		
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();		
		User user = program.getCurrentUser();
		String name = "";
		if (user != null)
			name = user.id;
		// The shift label is recomputed the same way as in showPage, so it picks up a shift change
		// made since the page was built.
		String currentShift = program.getCurrentShift();
		User u = program.getCurrentUser();
		boolean automaticUserShift = false;
		if ((u.till.isEmpty() == false) && (u.singleTill))
			automaticUserShift = true;
		String shiftText = "";
		if (currentShift == null)
			shiftText = program.getLiteral("Change Shift");
		else
			shiftText = program.getLiteral("Change Shift From:") + " " + currentShift;
		// In this path, both branches set the label color to textColor, and only the enabled state
		// differs.
		if (automaticUserShift)
		{
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(false);
			shiftText = program.getLiteral("Automatic User Shift: " + user.till);
		}
		else
		{
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(true);
		}
		shiftButton.setText(shiftText);
		// Switches the program to its "MAIN" menu before this tab is made visible and active.
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		program.setTabActive(this);	
	}
		
	/**
	 * Shared by the grid's focus listener to mark this module as the active tab.
	 */
	public void gotFocus() { program.setTabActive(this); }
	
	public void tabClicked() { }

	/**
	 * Reads the layout parameters, computes pixel geometry against the screen, loads tile images
	 * and then builds the page; the key lookups depend on the caller's parameter names.
	 */
	public void initialize(Hashtable parameters)
	{
		String tabName = "";
	    // The parameter-driven setup, including creating main and adding it to the content view,
	    // runs only when parameters is non-null.
	    if (parameters != null)
	    {
		    String number = (String)parameters.get("Top");
		    if ((number != null) && (number.length() > 0))
		    	top = Integer.parseInt(number);
		    // Integer.parseInt throws NumberFormatException for non-numeric text; empty strings
		    // and missing keys are skipped instead.
		    number = (String)parameters.get("Left");
		    if ((number != null) && (number.length() > 0))
		    	left = Integer.parseInt(number);
		    number = (String)parameters.get("Width");
		    if ((number != null) && (number.length() > 0))
		    	width = Integer.parseInt(number);
		    number = (String)parameters.get("Height");
		    if ((number != null) && (number.length() > 0))
		    	height = Integer.parseInt(number);
		     tabName = (String)parameters.get("TabName");
		   	  Font font = program.getFont("NORMAL", "SHIFT_TAB");
		   		typeface = font.typeface;
		   		fontSize = (int)font.size;
		   		    textColor = program.getTextColor("SHIFT_TAB");
					main = new FrameLayout(program);
					main.setOnKeyListener(new View.OnKeyListener() {
				      public boolean onKey(View v, int keyCode, KeyEvent event) {return false;}});
				
					// Only "Landscape", in any letter case, switches to landscape; any other value
					// keeps portrait.
					String value = (String)parameters.get("Orientation");
					if (value.compareToIgnoreCase("Landscape") == 0)
						portrait = false;
					background = program.getBackgroundColor("SHIFT_TAB");
					
					// main fills its parent, and the grid and side column are placed inside it by
					// margins.
					program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	    }
	    
	    // Screen size is requested for the chosen orientation, so the percentages apply to the
	    // rotated width and height.
	    Point wh = program.getDeviceScreenSize(portrait, false);
	    int deviceWidth = wh.x;
	    int deviceHeight = wh.y;

	    // The division is in integers, so the value is truncated before Math.round sees it; width
	    // 33 on a 1080 px screen gives 33 * 1080 / 100 = 356.
	    viewWidth = Math.round(width * deviceWidth / 100);
	    viewHeight = Math.round(height * deviceHeight / 100);
	    rowHeight = viewHeight / 6;
	    rowWidth = viewWidth;

	    viewWide = (Math.round(width * deviceWidth / 100) + 1);
	    viewHigh = Math.round(height * deviceHeight / 100);
	    viewTop = Math.round(top * deviceHeight / 100);
	    viewLeft = Math.round(left * deviceWidth / 100);

		  // This repeats the column maths from showPage so the tile images load at the exact size
		  // of the grid cells.
		  int thickness = (rowWidth / 16);
		  int colWidth = 0;
		  int half = rowWidth / 2;
		  
		  LinearLayout.LayoutParams horizParams = new LinearLayout.LayoutParams(half, rowHeight);
		  horizParams.weight = 0.01F;
		  int padding = half / 6;
		  if (portrait)
			  padding = thickness;
		  if (portrait)
			  colWidth = (rowWidth - (thickness * 3)) / 2; 
		  else {
			  colWidth = (int)(half - padding - padding); 
		  }
		    
	   	// Each tile has a normal image at colWidth by rowHeight, and a pressed image derived from
	   	// it by getPressedStateImage.
	   	clockInOutBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CLOCK_IN_OUT", colWidth, rowHeight, "");
	   	clockInOutDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CLOCK_IN_OUT_DOWN",clockInOutBackgroundDrawable, true);

	   	xReadBackgroundDrawable = program.getGraphicImage("ACTION_TILE_X_READ", colWidth, rowHeight, "");
	   	xReadDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_X_READ_DOWN",xReadBackgroundDrawable, true);

	   	zResetBackgroundDrawable = program.getGraphicImage("ACTION_TILE_Z_RESET", colWidth, rowHeight, "");
	   	zResetDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_Z_RESET_DOWN",zResetBackgroundDrawable, true);

	   	reprintBackgroundDrawable = program.getGraphicImage("ACTION_TILE_REPRINT_RECEIPT", colWidth, rowHeight, "");
	   	reprintDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_REPRINT_RECEIPT_DOWN",reprintBackgroundDrawable, true);

	   	reopenBackgroundDrawable = program.getGraphicImage("ACTION_TILE_REOPEN_ORDER", colWidth, rowHeight, "");
	   	reopenDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_REOPEN_ORDER_DOWN",reopenBackgroundDrawable, true);		

	   	changeShiftBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CHANGE_SHIFT", colWidth, rowHeight, "");
	   	changeShiftDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CHANGE_SHIFT_DOWN",changeShiftBackgroundDrawable, true);

	   	payoutBackgroundDrawable = program.getGraphicImage("ACTION_TILE_PAYOUT", colWidth, rowHeight, "");
	   	payoutDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_PAYOUT_DOWN",payoutBackgroundDrawable, true);

	   	// Settings is sized to the side column (viewWide / 10), not to a grid column.
	   	settingsBackgroundDrawable = program.getGraphicImage("ACTION_TILE_SETTINGS", viewWide / 10, rowHeight, "");
	   	settingsDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_SETTINGS_DOWN",settingsBackgroundDrawable, true);

	   	logoutBackgroundDrawable = null;
	   	logoutDownBackgroundDrawable = null;
	   	// Logout uses a grid-sized tile in portrait and a narrower "side" tile in landscape,
	   	// matching where showPage places it.
	   	if (portrait) {
	   		logoutBackgroundDrawable = program.getGraphicImage("ACTION_TILE_LOGOUT", colWidth, rowHeight, "");
	   		logoutDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_LOGOUT_DOWN",logoutBackgroundDrawable, true);   		
	   	}
	   	else
	   	{
	   		logoutBackgroundDrawable = program.getGraphicImage("ACTION_TILE_LOGOUT_SIDE", viewWide / 10, rowHeight, "");
	   		logoutDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_LOGOUT_SIDE_DOWN",logoutBackgroundDrawable, true);
	   	}

		// The module joins the tab bar only when a non-empty TabName was given.
		if ((tabName != null) && (tabName.length() > 0))
  	    {
		    program.addToTabBar(this, tabName);
		    setTabBackground();
  	    }
	    // The first build happens here, so showPage never runs before the sizes and drawables are
	    // set.
	    showPage();
	}
	
	public void setTabBackground()
	{
	}
	
	/**
	 * Activation closes the program's other views and rebuilds the page from scratch; deactivation
	 * only hides main, keeping its views.
	 */
	public void tabActivated(boolean state) 
	{
		if (state == true)
		{
			program.closeViews();
			showPage();
		}
		else 
	    	main.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Serves the prebuilt buttons straight to the GridView instead of inflating or recycling
     * views.
     */
    public class ShiftButtonsAdapter extends BaseAdapter 
	{
		private Context context;
		private Vector buttons = null;
	     public ShiftButtonsAdapter(Context c, Vector buttons) 
	     {
	    	 context = c;
	    	 this.buttons = buttons;
	     }

		 /**
		  * A null list gives an empty grid.
		  */
		 public int getCount() 
		 {
			 if (buttons == null)
				 return 0;
			 return buttons.size(); 
		 }

		 /**
		  * Items are not looked up by position, so no data object or stable id is exposed.
		  */
		 public Object getItem(int position) { return null; }

		 public long getItemId(int position) { return 0; }

		 /**
		  * convertView is ignored and the same Button instance is returned each time for a
		  * position, so the button keeps its listeners and state across grid redraws.
		  */
		 public View getView(int position, View convertView, ViewGroup parent)
		 {
			 return (Button)buttons.get(position);
		 }
	 }
}
