/*
 * Builds a shift-functions tab of large image tiles in a grid, with a narrow column on the right
 * holding settings and logout. initialize reads the tab's position, size and orientation from a
 * hashtable, creates the root FrameLayout, the grid and the side column, and registers the tab. It
 * then calls showPage, which sizes everything from the screen, creates the buttons and hands the
 * grid tiles to ShiftButtonsAdapter before calling show. show refuses to open while an order is
 * open, refreshes the change-shift tile and brings the root forward. tabActivated either calls
 * show or hides the root. initialize must run before showPage, because showPage dereferences main,
 * layout and marginLayout.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;
import Mobile.Android.controls.NumberPicker;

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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Registered both as a tab and as a module of the host program; every action is delegated to the
 * program object passed to the constructor.
 */
public class YourRetailShiftViewILGP implements TabBarEnabled, AccuPOSModule {

	AccuPOS program = null;
	FrameLayout main = null;
	
    GridView layout = null;
    LinearLayout marginLayout = null;
    
    /**
     * Position and size as percentages of the screen, set by initialize; when a key is missing
     * they stay 0, which yields a zero-sized page.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
	/**
	 * Pixel versions of top/left/width/height, recomputed on each showPage call from the current
	 * screen size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textColor = 0;
	boolean portrait = true;
	NumberPicker guestButton = null;
	ToggleButton takeoutButton = null;
	ImageView compLockImage = null;
    LinearLayout compPanel = null;
	/**
	 * Replaced in initialize by the size of the font the program returns for the shift tab.
	 */
	int fontSize = 14;
	Typeface typeface = null;
	int panelSize = 0;
	int background = 0;
	
	Button shiftButton = null;
	Button payoutButton = null;
	Button settingsButton = null;
	
	/**
	 * Grid tiles in display order; the adapter shows them in exactly the order they are added in
	 * showPage.
	 */
	Vector shiftButtons = null;
	ShiftButtonsAdapter buttonsAdapter = null;
	
	public YourRetailShiftViewILGP(AccuPOS program) {

		this.program = program;
	}
	public String getType() {

		return "ShiftTab";
	}
    
	public void showPage() {

		
		// Orientation is applied before measuring, so the screen size below matches the layout
		// that will actually be shown.
		if (portrait) {
			program.setPortrait();
		}
		else {
			program.setLandscape();
		}

		main.setFocusable(false);
		layout.setFocusable(false);
		marginLayout.setFocusable(false);


		Point size = program.getDeviceScreenSize(portrait, false);
		int screenX = size.x;
		int screenY = size.y;
        
		// Integer division truncates before Math.round sees the value, e.g. width 80 on a
		// 1080-pixel screen gives 86400 / 100 = 864.
		int layoutWide = Math.round((width * screenX) / 100);
		int layoutHigh = Math.round((height * screenY) / 100);
		int sideTileHigh = layoutHigh / 6;
		
		// viewWide is one pixel wider than layoutWide and drives the 9:1 split between the grid
		// and the side column.
		viewWide = Math.round((width * screenX) / 100) + 1;
		viewHigh = Math.round((height * screenY) / 100);
		viewTop = Math.round((top * screenY) / 100);
		viewLeft = Math.round((left * screenX) / 100);
	
		// The grid gets nine tenths of viewWide, and the side column below gets the last tenth
		// starting at (viewWide / 10) * 9; with viewWide 865 that is a 774-pixel grid and an
		// 86-pixel column at x 774.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(9 * (viewWide / 10), viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		
	    // Ninety-five percent of a sixth of the layout height, e.g. sideTileHigh 200 gives 200 -
	    // 10 = 190.
	    panelSize = sideTileHigh - (int) (sideTileHigh * 0.05);

		// Tiles start at half the width and a sixth of the height, so six rows fill the layout
		// vertically.
		int padding = layoutWide / 16;
		int tileWide = layoutWide / 2;
		int tileHigh = layoutHigh / 6;
      
		// Width and height
		android.widget.LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(tileWide, tileHigh);
		lParams.weight = .01f;

		// Bottom padding of a sixth of the tile height lifts each bottom-aligned label off the
		// tile's lower edge.
		int textPad = tileHigh / 6;

		int totalPadding = tileWide / 6;
		if (portrait) {
			totalPadding = padding;
		}
		int fontSize = this.fontSize;
		// Portrait: with layoutWide 864 and padding 54, tileWide = (864 - 216) / 2 = 324 and the
		// left pad = (864 - 648) / 2 = 108, centring two columns. Landscape: with layoutWide 1600,
		// totalPadding = 800 / 6 = 133, so tileWide = 800 - 266 = 534, with a left pad of 266 and
		// a top pad of 50.
		if (portrait) {
			tileWide = (layoutWide - (padding * 4)) / 2;
			totalPadding = (layoutWide - (tileWide * 2)) / 2;
			layout.setPadding(totalPadding, 0, 0, 0);
		}
		else {
			tileWide = (layoutWide / 2) - (2 * totalPadding);
			layout.setPadding(2 * totalPadding, (padding/2), 0, 0);
			
		}

		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout.setFocusable(false);
		// With a fixed column width, no stretching and AUTO_FIT, the grid shows as many tileWide
		// columns as fit in its width.
		layout.setColumnWidth(tileWide);
		
		layout.setStretchMode(GridView.NO_STRETCH);
		layout.setNumColumns(GridView.AUTO_FIT);
		
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Both children sit in the same FrameLayout and are positioned only by their margins and
		// TOP|LEFT gravity.
		main.addView(layout, params);
		
		marginLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
		marginLayout.setFocusable(false);
		FrameLayout.LayoutParams marginParams = new FrameLayout.LayoutParams((viewWide / 10), viewHigh);
		marginParams.setMargins((viewWide / 10) * 9, viewTop, 0, 0);
		marginParams.gravity = Gravity.TOP | Gravity.LEFT;
		main.addView(marginLayout, marginParams);

		// Clockin        
		Drawable clockInImage = program.getGraphicImage("ACTION_TILE_CLOCK_IN_OUT", tileWide, tileHigh, "");
		Drawable clockInPressedImage = program.getPressedStateImage("ACTION_TILE_CLOCK_IN_OUT_DOWN", clockInImage, true);

		Drawable xImage = program.getGraphicImage("ACTION_TILE_X_READ", tileWide, tileHigh, "");
		Drawable xPressedImage = program.getPressedStateImage("ACTION_TILE_X_READ_DOWN", xImage, true);
		Drawable zImage = program.getGraphicImage("ACTION_TILE_Z_RESET", tileWide, tileHigh, "");
		Drawable zPressedImage = program.getPressedStateImage("ACTION_TILE_Z_RESET_DOWN", zImage, true);
		
		Drawable reprintImage = program.getGraphicImage("ACTION_TILE_REPRINT_RECEIPT", tileWide, tileHigh, "");
		Drawable reprintPressedImage = program.getPressedStateImage("ACTION_TILE_REPRINT_RECEIPT_DOWN", reprintImage, true);
		Drawable reopenImage = program.getGraphicImage("ACTION_TILE_REOPEN_ORDER", tileWide, tileHigh, "");
		Drawable reopenPressedImage = program.getPressedStateImage("ACTION_TILE_REOPEN_ORDER_DOWN", reopenImage, true);

		Drawable eodcImage = program.getGraphicImage("ACTION_TILE_SHIFT_REPORT", tileWide, tileHigh, "");
		Drawable eodcPressedImage = program.getPressedStateImage("ACTION_TILE_SHIFT_REPORT_DOWN", eodcImage, true);

		Drawable changeImage = program.getGraphicImage("ACTION_TILE_CHANGE_SHIFT", tileWide, tileHigh, "");
		Drawable changePressedImage = program.getPressedStateImage("ACTION_TILE_CHANGE_SHIFT_DOWN", changeImage, true);

		Drawable payoutImage = program.getGraphicImage("ACTION_TILE_PAYOUT", tileWide, tileHigh, "");
		Drawable payoutPressedImage = program.getPressedStateImage("ACTION_TILE_PAYOUT_DOWN", payoutImage, true);

		Drawable shiftSettingsImage = program.getGraphicImage("ACTION_TILE_SETTINGS", viewWide / 10, tileHigh, "");
		Drawable shiftSettingsPressedImage = program.getPressedStateImage("ACTION_TILE_SETTINGS_DOWN", shiftSettingsImage, true);

		Drawable logoutImage = program.getGraphicImage("ACTION_TILE_LOGOUT_SIDE", viewWide / 10, tileHigh, "");
		Drawable logoutPressedImage = program.getPressedStateImage("ACTION_TILE_LOGOUT_SIDE_DOWN", logoutImage, true);
		
		// Every button gets a fresh LayoutParams instance, which is why tileParms is rebuilt
		// before each one.
		LinearLayout.LayoutParams tileParms = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);

		shiftButtons = new Vector();
		
		Button reprintButton = new Button(program.getContext());
		reprintButton.setId(2000);
		reprintButton.setPadding(0, 0, 0, textPad);
		reprintButton.setTextColor(textColor);
		reprintButton.setLayoutParams(tileParms);
		
		if (typeface != null) {
			reprintButton.setTypeface(typeface);
		}
		
		reprintButton.setTextSize((float)fontSize);
		reprintButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		// A StateListDrawable uses the first matching entry, so pressed wins over focused and
		// enabled; the empty set catches everything else, such as a disabled tile, and shows the
		// pressed image.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, reprintPressedImage);
		states.addState(new int[] {android.R.attr.state_focused}, reprintImage);
		states.addState(new int[] { android.R.attr.state_enabled }, reprintImage);
		states.addState(new int[] { }, reprintPressedImage);
		reprintButton.setBackgroundDrawable(states);
		reprintButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
		   		// Check for Manager Override for Reprint
				if (program.hasAccess(4503599627370496L, true, true)) {
				   	program.displaySelectReprintOrderScreen();
				}
				else {
					program.setManagerOverrideAction(35);   	
				}
			   }
		});
		shiftButtons.add(reprintButton);
		
		Button reopenButton = new Button(program.getContext());
		tileParms = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);
		reopenButton.setPadding(0, 0, 0, textPad);
		reopenButton.setId(3000);
		reopenButton.setTextColor(textColor);
		
		if (typeface != null) {
			reopenButton.setTypeface(typeface);
		}
		reopenButton.setTextSize((float)fontSize);
		reopenButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		StateListDrawable states2 = new StateListDrawable();
		states2.addState(new int[] {android.R.attr.state_pressed}, reopenPressedImage);
		states2.addState(new int[] {android.R.attr.state_focused}, reopenImage);
		states2.addState(new int[] { android.R.attr.state_enabled }, reopenImage);
		states2.addState(new int[] { }, reopenPressedImage);
		reopenButton.setBackgroundDrawable(states2);
		reopenButton.setLayoutParams(tileParms);
		reopenButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				program.selectOrderToReopen(false);
		    }
		});
	
		Button zOutButton = new Button(program.getContext());
		zOutButton.setId(7000);
		tileParms = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);

		zOutButton.setLayoutParams(tileParms);
		zOutButton.setPadding(0, 0, 0, textPad);
		
		if (typeface != null) {
			zOutButton.setTypeface(typeface);
		}
		zOutButton.setTextSize((float)fontSize);
		// The shift-printer check runs here for styling and again on each click, so a printer
		// defined later takes effect without rebuilding the page.
		if (!program.hasShiftPrinter()) {
			zOutButton.setTextColor(textColor);
		}
		else {
			zOutButton.setTextColor(textColor);
		}
		zOutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		StateListDrawable states3 = new StateListDrawable();
		states3.addState(new int[] {android.R.attr.state_pressed}, zPressedImage);
		states3.addState(new int[] {android.R.attr.state_focused}, zImage);
		states3.addState(new int[] { android.R.attr.state_enabled }, zImage);
		states3.addState(new int[] { }, zPressedImage);
		zOutButton.setBackgroundDrawable(states3);
		// Z reset and X read open the same till picker; the boolean passed is false for Z and true
		// for X.
		zOutButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
			    	String message = program.getLiteral("Z-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, message, Toast.LENGTH_LONG).show();
				}
				else {					    	
					program.showPickTillsScreen(false);  
				}
			  }
		});
		shiftButtons.add(zOutButton);
		
		Button xOutButton = new Button(program.getContext());
		tileParms = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);
		xOutButton.setLayoutParams(tileParms);
		xOutButton.setId(6000);
		StateListDrawable states4 = new StateListDrawable();
		states4.addState(new int[] {android.R.attr.state_pressed}, xPressedImage);
		states4.addState(new int[] {android.R.attr.state_focused}, xImage);
		states4.addState(new int[] { android.R.attr.state_enabled }, xImage);
		states4.addState(new int[] { }, xPressedImage);
		xOutButton.setBackgroundDrawable(states4);
		xOutButton.setPadding(0, 0, 0, textPad);
		
		if (typeface != null) {
			xOutButton.setTypeface(typeface);
		}
		xOutButton.setTextSize((float)fontSize);
		if (!program.hasShiftPrinter()) {
			xOutButton.setTextColor(textColor);
		}
		else {
			xOutButton.setTextColor(textColor);
		}
		
		xOutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		
		xOutButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
			    	String message = program.getLiteral("X-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, message, Toast.LENGTH_LONG).show();
				}
				else { 					    	
					program.showPickTillsScreen(true);
				}
		    }   
		});
		shiftButtons.add(xOutButton);

		// The shift-report tile exists only in food-service mode; it prints the report for the
		// current user's till with arguments 0 and "Server".
		if (program.isFoodService()) {
			Button endOfShiftButton = new Button(program.getContext());
			endOfShiftButton.setId(5000);
			tileParms = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);
			endOfShiftButton.setPadding(0, 0, 0, textPad);
			
			if (typeface != null) {
				endOfShiftButton.setTypeface(typeface);
			}
			
			endOfShiftButton.setTextSize((float)fontSize);
			if (!program.hasShiftPrinter()) {
				endOfShiftButton.setTextColor(textColor);
			}
			else {
				endOfShiftButton.setTextColor(textColor);
			}
	
			endOfShiftButton.setLayoutParams(tileParms);
			endOfShiftButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			StateListDrawable states5 = new StateListDrawable();
			states5.addState(new int[] {android.R.attr.state_pressed}, eodcPressedImage);
			states5.addState(new int[] {android.R.attr.state_focused}, eodcImage);
			states5.addState(new int[] { android.R.attr.state_enabled }, eodcImage);
			states5.addState(new int[] { }, eodcPressedImage);
			endOfShiftButton.setBackgroundDrawable(states5);
			endOfShiftButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if (!program.hasShiftPrinter()) {
				    	String message = program.getLiteral("End of Shift Report Disabled, Shift Printer is not defined.");
						Toast.makeText(program, message, Toast.LENGTH_LONG).show();
					}
					else { 					    	
						User user = program.getCurrentUser();
						String userId = user.till;
						program.shiftReportPrint(userId, 0, "Server");	    	
					}
			   }
		   });
			shiftButtons.add(endOfShiftButton);
		}	
		shiftButton = new Button(program.getContext());
		shiftButton.setId(8000);
		tileParms = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);
		shiftButton.setPadding(0, 0, 0, textPad);
		shiftButton.setLayoutParams(tileParms);
		
		// Single-till mode needs a current user with a non-empty till and the singleTill flag set.
		// In that mode the tile shows the automatic till and is disabled and grey, so the
		// change-shift action cannot be triggered.
		String currentShift = program.getCurrentShift();
		User user = program.getCurrentUser();
		boolean singleTill = false;
		
		if (user != null) {
			String tillId = user.till;
			if (tillId != null && !tillId.isEmpty()) {
				if (user.singleTill) {
					singleTill = true;
				}
			}
		}
		
		String text;
	   	// With no current shift the label reads "Change Shift"; otherwise the current shift name
	   	// is appended after "Change Shift From:".
	   	if (currentShift != null) {
	   		text = program.getLiteral("Change Shift From:") + " " + currentShift;
		}
	   	else {
	   		text = program.getLiteral("Change Shift");
	   	}
		if (singleTill) {
			text = program.getLiteral("Automatic User Shift:") + " " + user.till;
		}
		shiftButton.setText(text);
		if (typeface != null) {
			shiftButton.setTypeface(typeface);
		}
		
		shiftButton.setTextSize((float)fontSize);
		StateListDrawable states6 = new StateListDrawable();
		states6.addState(new int[] {android.R.attr.state_pressed}, changePressedImage);
		states6.addState(new int[] {android.R.attr.state_focused}, changeImage);
		states6.addState(new int[] { android.R.attr.state_enabled }, changeImage);
		states6.addState(new int[] { }, changePressedImage);
		shiftButton.setBackgroundDrawable(states6);
		if (!singleTill) {
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(true);
		}
		else {
			shiftButton.setTextColor(Color.LTGRAY);
			shiftButton.setEnabled(false);
		}
		
		shiftButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        shiftButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
		    	program.changeShift();  	
			}	
		});
        shiftButtons.add(shiftButton);

		LinearLayout.LayoutParams layoutParms6 = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);

		payoutButton = new Button(program.getContext());
		payoutButton.setLayoutParams(layoutParms6);
		payoutButton.setId(11000);

		if (typeface != null) {
			payoutButton.setTypeface(typeface);
		}
		payoutButton.setTextSize((float)fontSize);
		StateListDrawable states7 = new StateListDrawable();
		states7.addState(new int[] {android.R.attr.state_pressed}, payoutPressedImage);
		states7.addState(new int[] {android.R.attr.state_focused}, payoutImage);
		states7.addState(new int[] { android.R.attr.state_enabled }, payoutImage);
		states7.addState(new int[] { }, payoutPressedImage);
		payoutButton.setBackgroundDrawable(states7);
		payoutButton.setTextColor(textColor);
		payoutButton.setPadding(0, 0, 0, textPad);
		payoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        payoutButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
		    	program.showPayoutScreen();
		    }	
		});
        shiftButtons.add(payoutButton);
        
        // Settings goes into the side column, not the grid. A tap opens the settings screen, and a
        // long press opens the options menu.
        settingsButton = new Button(program.getContext());
        settingsButton.setId(11500);
        layoutParms6 = new android.widget.LinearLayout.LayoutParams((viewWide) / 10, tileHigh);
        settingsButton.setLayoutParams(layoutParms6);
		if (typeface != null) {
			settingsButton.setTypeface(typeface);
		}
		settingsButton.setTextSize((float)fontSize);
		StateListDrawable states8 = new StateListDrawable();
		states8.addState(new int[] {android.R.attr.state_pressed}, shiftSettingsPressedImage);
		states8.addState(new int[] {android.R.attr.state_focused}, shiftSettingsImage);
		states8.addState(new int[] { android.R.attr.state_enabled }, shiftSettingsImage);
		states8.addState(new int[] { }, shiftSettingsPressedImage);
		settingsButton.setBackgroundDrawable(states8);
		settingsButton.setTextColor(textColor);
		settingsButton.setPadding(0, 0, 0, textPad);
		settingsButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        settingsButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				program.displaySettingsScreen();
		    }	
		});
        settingsButton.setOnLongClickListener( new OnLongClickListener() {
        	public boolean onLongClick(View v) {
		    	program.showOptionsMenu();  	
				// Returning true consumes the long press, so the normal click handler does not
				// also fire.
				return true;
			}
		});
	    marginLayout.addView(settingsButton, layoutParms6);	

		// The clock-in tile is added only when the program reports that feature, and it always
		// lands last in the grid.
		if (program.hasAccuShift()) {
			layoutParms6 = new android.widget.LinearLayout.LayoutParams(tileWide, tileHigh);

			Button amButton = new Button(program.getContext());
			amButton.setId(10000);

			amButton.setTextColor(textColor);
			amButton.setPadding(0, 0, 0, textPad);
			if (typeface != null) {
				amButton.setTypeface(typeface);
			}
			amButton.setTextSize((float)fontSize);
			amButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			StateListDrawable states9 = new StateListDrawable();
			states9.addState(new int[] {android.R.attr.state_pressed}, clockInPressedImage);
			states9.addState(new int[] {android.R.attr.state_focused}, clockInImage);
			states9.addState(new int[] { android.R.attr.state_enabled }, clockInImage);
			states9.addState(new int[] { }, clockInPressedImage);
			amButton.setBackgroundDrawable(states9);
			amButton.setLayoutParams(layoutParms6);

			amButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
			    	program.launchAccuShiftMobile(); 	
				}
		   });
		    shiftButtons.add(amButton);	
		}

	    Button logoutButton = new Button(program.getContext());
	    logoutButton.setId(9000);
	    layoutParms6 = new android.widget.LinearLayout.LayoutParams((viewWide) / 10, tileHigh);
	    // The top margin of three tile heights pushes logout well below the settings tile in the
	    // vertical side column.
	    layoutParms6.setMargins(0, tileHigh * 3, 0, 0);
	    logoutButton.setLayoutParams(layoutParms6);
	    logoutButton.setPadding(0, 0, 0, textPad);
		if (typeface != null) {
			logoutButton.setTypeface(typeface);
		}
		logoutButton.setTextSize((float)fontSize);
		StateListDrawable states10 = new StateListDrawable();
		states10.addState(new int[] {android.R.attr.state_pressed}, logoutPressedImage);
		states10.addState(new int[] {android.R.attr.state_focused}, logoutImage);
		states10.addState(new int[] { android.R.attr.state_enabled }, logoutImage);
		states10.addState(new int[] { }, logoutPressedImage);
		logoutButton.setBackgroundDrawable(states10);
		logoutButton.setTextColor(textColor);
		logoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER);
	    logoutButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
		    	// Logging out returns to the program's user login.
		    	program.loginUser();  	
			}
	   });
	    marginLayout.addView(logoutButton, layoutParms6);

		// The adapter wraps the same Vector, so the grid order is reprint, Z, X, optional shift
		// report, change shift, payout and optional clock-in.
		buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), shiftButtons);
		layout.setAdapter(buttonsAdapter);
		layout.setBackgroundColor(background);
		marginLayout.setBackgroundColor(background);	
		// Failures in show are caught so that page construction still completes; the exception
		// text is produced, but its result is discarded.
		try {
			this.show();
		}
		catch (Exception e) {
			Utility.getExceptionText(e);
		}
	}
	
	public void show() {
		

        // If in an order, alert and return.
        if (program.currentOrder != null && !program.isProcessingPayout()) {
        	program.showPrimaryTab();

        	String message = program.getLiteral("You cannot do shift functions with an order open. Save this order first.");
			Toast.makeText(program, message, Toast.LENGTH_LONG).show();
			return;
        }
        
		
		if (portrait) {
			program.setPortrait();
		}
		else {
			program.setLandscape();
		}
		
		String userId = "";
		User user = program.getCurrentUser();
		if (user != null) {
			userId = user.id;
		}

       	String currentShift = program.getCurrentShift();
	
		// The change-shift label and enabled state are recomputed on every show, so a shift
		// changed elsewhere is reflected when the tab reopens.
		user = program.getCurrentUser();
		boolean singleTill = false;
		if (user != null) {
			String tillId = user.till;
			if (tillId != null && !tillId.isEmpty()) {
				if (user.singleTill) {
					singleTill = true;
				}
			}
		}
		
		String text;
	   	if (currentShift != null) {
	   		text = program.getLiteral("Change Shift From:") + " " + currentShift;
		}
	   	else {
	   		text = program.getLiteral("Change Shift");
	   	}

		if (!singleTill) {
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(true);
		}
		else {
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(false);
			text = program.getLiteral("Automatic User Shift:") + " " + user.till;
		}
		shiftButton.setText(text);
	
		// The root view is made visible and raised above the program's other content views, and
		// this tab is marked active so the tab bar tracks it.
		program.setMenu("MAIN");
		this.main.setVisibility(View.VISIBLE);
		this.main.bringToFront();
		this.main.invalidate();
		program.setTabActive(this);
	}
	/**
	 * Called when the grid gains focus; it only marks this tab active.
	 */
	public void gotFocus() {
		

		program.setTabActive(this);
	}
	public void setTabBackground() {			
		
		
	}
	/**
	 * Values in the hashtable are strings. Numbers go through Integer.parseInt, so non-numeric
	 * text throws, while a missing or empty key keeps the default of 0.
	 */
	public void initialize(Hashtable hash) {
		String tabName = "";
		
		if (hash != null) {
			String topStr = (String)hash.get("Top");
			if (topStr != null && topStr.length() > 0) {
				this.top = Integer.parseInt(topStr);
			}
			String leftStr = (String)hash.get("Left");
			if (leftStr != null && leftStr.length() > 0) {
				this.left = Integer.parseInt(leftStr);
			}
			String widthStr = (String)hash.get("Width");
			if (widthStr != null && widthStr.length() > 0) {
				this.width = Integer.parseInt(widthStr);
			}
			String heightStr = (String)hash.get("Height");
			if (heightStr != null && heightStr.length() > 0) {
				this.height = Integer.parseInt(heightStr);
			}
			tabName = (String)hash.get("TabName");
			
			// Get the size
			String sizeStr = "NORMAL";
			String type = "SHIFT_TAB";
			// Font, text colour and background all come from the program's settings for the
			// "SHIFT_TAB" type at size "NORMAL".
			Font font = program.getFont(sizeStr, type);
			this.typeface = font.typeface;
			this.fontSize = (int)font.size;
			textColor = program.getTextColor(type);
							
			main = new FrameLayout(program);

			// Key listeners return false so key events continue to normal handling.
			main.setOnKeyListener(new OnKeyListener() {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		       
		        	return false;
		        }
		    });
		
			marginLayout = new LinearLayout(program.getContext());
			marginLayout.setOrientation(LinearLayout.VERTICAL);

			layout = new GridView(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new OnKeyListener() {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		       
		        	return false;
		        }
		    });
			layout.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						gotFocus();
					}
				}
			});

			// Returning true consumes touches that reach the grid itself, such as drag-scrolling;
			// the tile buttons still handle their own taps.
			layout.setOnTouchListener(new OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			                    
			    	return true;
			    }
			});
			// Only a case-insensitive "Landscape" switches to landscape; any other value keeps the
			// portrait default.
			String orientation = (String)hash.get("Orientation");
			if (orientation.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}
			background = program.getBackgroundColor(type);	
			// The root fills the whole content area, and the grid and column are placed inside it
			// by showPage.
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		// The tab is added to the tab bar only when a non-empty tab name was supplied.
		if (tabName != null && tabName.length() > 0) {
			program.addToTabBar(this, tabName);
			this.setTabBackground();
		}

		// The page is built right after setup, which also runs show once.
		this.showPage();	
	}
	/**
	 * Activation closes the program's other views before showing this one; deactivation only hides
	 * the root and keeps the built buttons.
	 */
	public void tabActivated(boolean activated) {

		
		if (activated) {
			
			program.closeViews();
			this.show();
		}
		else {
			main.setVisibility(View.INVISIBLE);
		}
		
	}
	
	public void tabClicked() {

		
	}
	
	/**
	 * Serves the prebuilt tile buttons to the grid rather than inflating new views.
	 */
	public class ShiftButtonsAdapter extends BaseAdapter {
        private Context context;
        private Vector buttons;

        public ShiftButtonsAdapter(Context context, Vector buttons) {
                this.context = context;
                this.buttons = buttons;
        }

        public int getCount() {
                // A null list counts as empty, so the grid shows no tiles.
                return this.buttons == null ? 0 : this.buttons.size();
        }

        public Object getItem(int position) {

                return null;
        }

        public long getItemId(int position) {
                return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	// convertView is ignored, and the same Button object is returned for a position every
        	// time, so each tile keeps its listeners and state across redraws.
        	Button button = (Button)this.buttons.get(position);
            return button;
        }
	}
}
