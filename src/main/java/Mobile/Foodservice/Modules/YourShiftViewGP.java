/*
 * Builds the shift tab of the POS screen: a grid of image tiles for receipt reprint, reopening
 * orders, Z-out and X-out, the end-of-shift report, tips, shift change, payout, an optional
 * clock-in tile and logout, plus a narrow side column holding settings (and logout in landscape).
 * initialize reads position and size percentages, orientation, font and colors from a table,
 * creates the root frame, and calls showPage. tabActivated rebuilds the whole page each time the
 * tab is entered and hides the frame when it is left. showPage recreates every button into the
 * shiftButtons vector, which ShiftButtonsAdapter serves to the grid in insertion order, then calls
 * show. show refuses entry while an order is open outside a payout, and otherwise refreshes the
 * user-dependent labels and brings the frame to the front. Tile actions are delegated to the
 * program object.
 */
package Mobile.Foodservice.Modules;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Holds layout percentages set in initialize, pixel sizes worked out in showPage, and the buttons
 * rebuilt on every showPage call; all app state and actions go through the program reference.
 */
public class YourShiftViewGP implements TabBarEnabled, AccuPOSModule {
	/**
	 * Root frame, created in initialize and added to the activity content; showPage empties and
	 * refills it, and show and tabActivated toggle its visibility.
	 */
	FrameLayout main = null;
	/**
	 * Grid that displays the shiftButtons vector through ShiftButtonsAdapter.
	 */
	GridView layout = null;
	/**
	 * Vertical column placed right of the grid, one tenth of the view wide; it holds settings, and
	 * logout in landscape.
	 */
	LinearLayout marginLayout = null;
	AccuPOS program = null;
	/**
	 * top, left, width and height are percentages of the device screen, read from the table in
	 * initialize; for example width 50 on an 800 px wide screen gives 400 px.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the view, computed in showPage from the percentages above.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textColor = 0;
	/**
	 * Stays true unless the table's Orientation value equals "Landscape", ignoring case.
	 */
	boolean portrait = true;
	NumberPicker guestButton = null;
	ToggleButton takeoutButton = null;
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	/**
	 * Default only; initialize replaces it with the size of the SHIFT_TAB font.
	 */
	int fontSize = 14;
	Typeface typeface = null;
	int panelSize = 0;
	/**
	 * Color applied to both the grid and the side column at the end of showPage.
	 */
	int background = 0;

	/**
	 * Only stores the program; no views exist until initialize runs.
	 */
	public YourShiftViewGP(AccuPOS program) {
		this.program = program;
	}

	@Override
	public String getType() {
		return "Shift";
	}

	public void showPage() {
		// Drops the grid and side column from any earlier call, so repeated rebuilds do not stack
		// copies on the frame.
		if(main != null) {
			main.removeAllViews();
		}
		marginLayout = new LinearLayout(program.getContext());
		marginLayout.setOrientation(LinearLayout.VERTICAL);
		layout = new GridView(program);
		layout.setFocusable(false);
		// Returning false lets key events go on to default handling.
		layout.setOnKeyListener(new OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        return false;
		    }
		});
		// When the grid gains focus, gotFocus marks this module as the active tab.
		layout.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					gotFocus();
				}
			}
		});

		// Touches that reach the grid's own handler are consumed here, so the grid's own touch
		// handling, such as scrolling, does not run; the child buttons still take taps first.
		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();

		// main must already exist; it is only created in initialize.
		main.setFocusable(false);
		layout.setFocusable(false);
		marginLayout.setFocusable(false);

		// Screen size for the chosen orientation; every pixel size below is derived from it.
		Point screenSize = program.getDeviceScreenSize(portrait, false);
		int deviceWide = screenSize.x;
		int deviceHigh = screenSize.y;

		// Integer division truncates before Math.round sees the value; for example width 100 on an
		// 800 px device gives 800, and height 90 on 1280 px gives 1152, so buttonHigh is 192.
		int screenWide = Math.round((width * deviceWide / 100));
		int screenHigh = Math.round((height * deviceHigh / 100));
		int buttonHigh = screenHigh / 6;

		if(portrait) {
			// viewWide adds one pixel to the percentage width, so 100% of 800 px gives 801.
			viewWide = Math.round((width * deviceWide / 100)) + 1;
			viewHigh = Math.round((height * deviceHigh / 100));
		} else {
			viewWide = Math.round((width * deviceWide / 100)) + 1;
			viewHigh = Math.round((height * deviceHigh / 100));
		}

		// Offsets are percentages too; top 5 on a 1280 px high screen puts the view 64 px down.
		viewTop = Math.round(deviceHigh * top / 100);
		viewLeft = Math.round(deviceWide * left / 100);

		FrameLayout.LayoutParams layoutParams = null;
		if(portrait) {
			layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		} else {
			// In landscape the grid takes nine tenths of the width; with viewWide 1281 that is 128
			// * 9 = 1152 px, leaving the last tenth for the side column.
			layoutParams = new FrameLayout.LayoutParams((viewWide / 10) * 9, viewHigh);
		}
		
		layoutParams.setMargins(viewLeft, viewTop, 0, 0);
		// Shrinks one fifth of the height by 5%; with screenHigh 1152 that is 230 - 11 = 219.
		panelSize = (screenHigh / 5);
		panelSize = panelSize - (int)(panelSize * .05);

		// margin is one sixteenth of the width; 800 px gives 50 px.
		int marginWidth = screenWide / 16;
		int margin = marginWidth;
		int colWidth = screenWide / 2;

		
		LayoutParams columnParams = new LayoutParams(colWidth, buttonHigh);
		columnParams.weight = .01f;
		// Bottom padding lifts the bottom-aligned label off the tile edge; with buttonHigh 192 it
		// is 24 px.
		int bottomPad = buttonHigh / 8;
		// In landscape the side padding is a sixth of half the width; 1280 px gives 640 / 6 = 106
		// px. Portrait uses the smaller margin instead.
		int leftRightPad = (screenWide / 2) / 6;
		if(portrait)
			leftRightPad = marginWidth;			// set margin lower than if lanscape.
		
		int columnWidth;
		
		int tabFontSize = fontSize;
		if(portrait) {
			// Portrait fits two columns with three margins; 800 px wide gives (800 - 150) / 2 =
			// 325 px, and the left padding (800 - 650) / 2 = 75 px centers the pair.
			columnWidth = ((screenWide - (margin * 3)) / 2);
			layout.setPadding((screenWide - (columnWidth * 2)) / 2, 0, 0, 0);
		} else {
			// Landscape pads by twice leftRightPad; with 1280 px, padding is 212 px and
			// columnWidth is 640 - 212 = 428 px.
			layout.setPadding(leftRightPad + leftRightPad, margin / 2, 0, 0);
			columnWidth = colWidth - (leftRightPad + leftRightPad);
		}
	    
		// set the grid layout parameters
		layout.setGravity(Gravity.TOP + Gravity.CENTER_HORIZONTAL);
		layout.setFocusable(false);
		// With NO_STRETCH and AUTO_FIT the grid fits as many fixed-width columns as the padded
		// width allows; in the portrait example 801 - 75 = 726 px holds two 325 px columns.
		layout.setColumnWidth(columnWidth);
		layout.setStretchMode(GridView.NO_STRETCH);
		layout.setNumColumns(GridView.AUTO_FIT);

		layoutParams.gravity = Gravity.TOP + Gravity.LEFT;
		main.addView(layout, layoutParams);

		marginLayout.setGravity(Gravity.TOP + Gravity.RIGHT);
		marginLayout.setFocusable(false);
		// The side column is one tenth of viewWide and starts where the grid's nine tenths end,
		// for example 128 px wide at x = 1152.
		FrameLayout.LayoutParams marginParams = new FrameLayout.LayoutParams((viewWide / 10), viewHigh);
		marginParams.setMargins(((viewWide / 10) * 9), viewTop, 0, 0);
		marginParams.gravity = Gravity.TOP + Gravity.LEFT;
		main.addView(marginLayout, marginParams);

		// Each tile image is sized to one grid cell, and its pressed variant is derived from that
		// normal image, so both share the cell size.
		Drawable clockInImage = program.getGraphicImage("ACTION_TILE_CLOCK_IN_OUT", columnWidth, buttonHigh, "");
		Drawable clockInDownImage = program.getPressedStateImage("ACTION_TILE_CLOCK_IN_OUT_DOWN", clockInImage, true);
		
		Drawable xOutImage = program.getGraphicImage("ACTION_TILE_X_READ", columnWidth, buttonHigh, "");
		Drawable xOutDownImage = program.getPressedStateImage("ACTION_TILE_X_READ_DOWN", xOutImage, true);
		
		Drawable zOutImage = program.getGraphicImage("ACTION_TILE_Z_RESET", columnWidth, buttonHigh, "");
		Drawable zOutDownImage = program.getPressedStateImage("ACTION_TILE_Z_RESET_DOWN", zOutImage, true);
		
		Drawable reprintImage = program.getGraphicImage("ACTION_TILE_REPRINT_RECEIPT", columnWidth, buttonHigh, "");
		Drawable reprintDownImage = program.getPressedStateImage("ACTION_TILE_REPRINT_RECEIPT_DOWN", reprintImage, true);
		
		Drawable reopenOrderImage = program.getGraphicImage("ACTION_TILE_REOPEN_ORDER", columnWidth, buttonHigh, "");
		Drawable reopenOrderDownImage = program.getPressedStateImage("ACTION_TILE_REOPEN_ORDER_DOWN", reopenOrderImage, true);
		
		Drawable shiftReportImage = program.getGraphicImage("ACTION_TILE_SHIFT_REPORT", columnWidth, buttonHigh, "");
		Drawable shiftReportDownImage = program.getPressedStateImage("ACTION_TILE_SHIFT_REPORT_DOWN", shiftReportImage, true);
		
		Drawable changeShiftImage = program.getGraphicImage("ACTION_TILE_CHANGE_SHIFT", columnWidth, buttonHigh, "");
		Drawable changeShiftDownImage = program.getPressedStateImage("ACTION_TILE_CHANGE_SHIFT_DOWN", changeShiftImage, true);
		
		Drawable addTipsImage = program.getGraphicImage("ACTION_TILE_ADD_TIPS", columnWidth, buttonHigh, "");
		Drawable addTipsDownImage = program.getPressedStateImage("ACTION_TILE_ADD_TIPS_DOWN", addTipsImage, true);
		
		Drawable payoutImage = program.getGraphicImage("ACTION_TILE_PAYOUT", columnWidth, buttonHigh, "");
		Drawable payoutDownImage = program.getPressedStateImage("ACTION_TILE_PAYOUT_DOWN", payoutImage, true);
		
		// Settings art is sized to the side column width rather than a grid cell, since that
		// button always goes in the side column.
		Drawable settingsImage = program.getGraphicImage("ACTION_TILE_SETTINGS", (viewWide / 10), buttonHigh, "");
		Drawable settingsDownImage = program.getPressedStateImage("ACTION_TILE_SETTINGS_DOWN", settingsImage, true);
		
		Drawable logoutDownImage = null;
		Drawable logoutImage = null;
		// Logout art depends on placement: a grid cell in portrait, the narrow side column in
		// landscape.
		if(portrait) {
			logoutImage = program.getGraphicImage("ACTION_TILE_LOGOUT", columnWidth, buttonHigh, "");
			logoutDownImage = program.getPressedStateImage("ACTION_TILE_LOGOUT_DOWN", logoutImage, true);
		} else {
			logoutImage = program.getGraphicImage("ACTION_TILE_LOGOUT_SIDE", (viewWide / 10), buttonHigh, "");
			logoutDownImage = program.getPressedStateImage("ACTION_TILE_LOGOUT_SIDE_DOWN", logoutImage, true);
		}
		
		// A fresh vector on each rebuild; the order of add calls below is the order tiles appear
		// in the grid.
		shiftButtons = new Vector();

		// Reprint Receipt Button
		LayoutParams params = new LayoutParams(columnWidth, buttonHigh);		
		Button receiptReprintButton = new Button(program.getContext());
		receiptReprintButton.setId(2000);
		receiptReprintButton.setPadding(0, 0, 0, bottomPad);
		receiptReprintButton.setTextColor(textColor);
		receiptReprintButton.setLayoutParams(params);

		if(typeface != null) {
			receiptReprintButton.setTypeface(typeface);
		}

		receiptReprintButton.setTextSize(tabFontSize);
		receiptReprintButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// A StateListDrawable picks the first added state set that matches, so pressed wins over
		// focused and enabled; the empty set matches anything left, which covers a disabled button
		// and shows the down image.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, reprintDownImage);
		states.addState(new int[] {android.R.attr.state_focused}, reprintImage);
		states.addState(new int[] {android.R.attr.state_enabled}, reprintImage);
		states.addState(new int[] { }, reprintDownImage);
		receiptReprintButton.setBackgroundDrawable(states);

		receiptReprintButton.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// When the access check passes, the reprint selection screen opens; otherwise the
		    	// program is asked for a manager override with action code 35.
		    	if(program.hasAccess(4503599627370496L, true, true) == true) {
		    		program.displaySelectReprintOrderScreen();
		    	} else {
		    		program.setManagerOverrideAction(35);
		    	}
		    }
		});
		
		shiftButtons.add(receiptReprintButton);

		// ReOpen Order Button
		Button button = new Button(program.getContext());
		params = new LayoutParams(columnWidth, buttonHigh);
		button.setPadding(0, 0, 0, bottomPad);			// add padding to bottom of button.
		button.setId(3000);
		button.setTextColor(textColor);
		if(typeface != null) {
			button.setTypeface(typeface);
		}
		button.setTextSize(tabFontSize);
		button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		StateListDrawable states2 = new StateListDrawable();
		states2.addState(new int[] {android.R.attr.state_pressed}, reopenOrderDownImage);
		states2.addState(new int[] {android.R.attr.state_focused}, reopenOrderImage);
		states2.addState(new int[] {android.R.attr.state_enabled}, reopenOrderImage);
		states2.addState(new int[] { }, reopenOrderDownImage);
		button.setBackgroundDrawable(states2);
		button.setLayoutParams(params);

		button.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	program.selectOrderToReopen(false);
		    }
		});
		
		// The reopen button is always built but only placed in the grid when program.isIsrael()
		// returns false.
		if(!program.isIsrael())
			shiftButtons.add(button);
		
		// Z-Out Button (Shift Report)
		button = new Button(program.getContext());
		button.setId(7000);
		params = new LayoutParams(columnWidth, buttonHigh);
		button.setLayoutParams(params);
		button.setPadding(0, 0, 0, bottomPad);
		if(typeface != null) {
			button.setTypeface(typeface);
		}

		button.setTextSize(fontSize);
		if(program.hasShiftPrinter() == false) {
			button.setTextColor(textColor);
		} else {
			button.setTextColor(textColor);
		}

		button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		StateListDrawable states3 = new StateListDrawable();
		states3.addState(new int[] {android.R.attr.state_pressed}, zOutDownImage);
		states3.addState(new int[] {android.R.attr.state_focused}, zOutImage);
		states3.addState(new int[] {android.R.attr.state_enabled}, zOutImage);
		states3.addState(new int[] { }, zOutDownImage);
		button.setBackgroundDrawable(states3);

		// Z-out needs a shift printer; without one a long toast explains why, otherwise the till
		// picker opens with false.
		button.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(program.hasShiftPrinter() == false) {
		    		String message = program.getLiteral("Z-Out Disabled, Shift Printer is not defined.");
		    		Toast.makeText(program, message, Toast.LENGTH_LONG).show();
		    	} else {
		    		program.showPickTillsScreen(false);
		    	}
		    }
		});
		shiftButtons.add(button);
		
		// X-Out Button (Shift Report)
		button = new Button(program.getContext());
		params = new LayoutParams(columnWidth, buttonHigh);
		button.setLayoutParams(params);
		button.setId(6000);
		StateListDrawable states4 = new StateListDrawable();
		states4.addState(new int[] {android.R.attr.state_pressed}, xOutDownImage);
		states4.addState(new int[] {android.R.attr.state_focused}, xOutImage);
		states4.addState(new int[] {android.R.attr.state_enabled}, xOutImage);
		states4.addState(new int[] { }, xOutDownImage);
		button.setBackgroundDrawable(states4);
		button.setPadding(0, 0, 0, bottomPad);
		if(typeface != null) {
			button.setTypeface(typeface);
		}

		button.setTextSize(fontSize);

		if(program.hasShiftPrinter() == false) {
			button.setTextColor(textColor);
		} else {
			button.setTextColor(textColor);
		}

		button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Same shape as Z-out, but the till picker is opened with true.
		button.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(program.hasShiftPrinter() == false) {
		    		String message = program.getLiteral("X-Out Disabled, Shift Printer is not defined.");
		    		Toast.makeText(program, message, Toast.LENGTH_LONG).show();
		    	} else {
		    		program.showPickTillsScreen(true); 
		    	}
		    }
		});
		shiftButtons.add(button);
		
		// End of Shift Button (Shift Report)
		if(program.isFoodService()) {
			button = new Button(program.getContext());
			button.setId(5000);
			params = new LayoutParams(columnWidth, buttonHigh);
			button.setPadding(0, 0, 0, bottomPad);
			if(typeface != null) {
				button.setTypeface(typeface);
			}

			button.setTextSize(fontSize);

			if(program.hasShiftPrinter() == false) {
				button.setTextColor(textColor);
			} else {
				button.setTextColor(textColor);
			}
			button.setLayoutParams(params);
			button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			StateListDrawable states5 = new StateListDrawable();
			states5.addState(new int[] {android.R.attr.state_pressed}, shiftReportDownImage);
			states5.addState(new int[] {android.R.attr.state_focused}, shiftReportImage);
			states5.addState(new int[] {android.R.attr.state_enabled}, shiftReportImage);
			states5.addState(new int[] { }, shiftReportDownImage);
			button.setBackgroundDrawable(states5);

			button.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	if(program.hasShiftPrinter() == false) {
			    		String message = program.getLiteral("End of Shift Report Disabled, Shift Printer is not defined.");
			    		Toast.makeText(program, message, Toast.LENGTH_LONG).show();
			    	} else {
			    		User currentUser = program.getCurrentUser();
			    		// Prints the shift report for the till of the user current at click time.
			    		program.shiftReportPrint(currentUser.till, 0, "Server");
			    	}
			    }
			});
			shiftButtons.add(button);
		}
		

		// Tips are offered only when the program's handheld check returns false; otherwise
		// addTipsButton stays null, which show checks before relabeling it.
		if(program.isPaxHandheld() == false) {
		    // Add Tips Button
			params = new LayoutParams(columnWidth, buttonHigh);
			addTipsButton = new Button(program.getContext());
			addTipsButton.setId(5001);
			addTipsButton.setPadding(0, 0, 0, bottomPad);
			addTipsButton.setTextColor(textColor);
			addTipsButton.setLayoutParams(params);

			if(typeface != null) {
				addTipsButton.setTypeface(typeface);
			}

			addTipsButton.setTextSize(fontSize);
			// With no current user the label ends in an empty id.
			String defaultId = "";		// should be the user who is logged in.
			User currentUser = program.getCurrentUser();
			if(currentUser != null) {
				defaultId = currentUser.id;
			}
			addTipsButton.setText(program.getLiteral("Add Tips:") + " " + defaultId);

			addTipsButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			StateListDrawable states6 = new StateListDrawable();
			states6.addState(new int[] {android.R.attr.state_pressed}, addTipsDownImage);
			states6.addState(new int[] {android.R.attr.state_focused}, addTipsImage);
			states6.addState(new int[] {android.R.attr.state_enabled}, addTipsImage);
			states6.addState(new int[] { }, addTipsDownImage);
			addTipsButton.setBackgroundDrawable(states6);

			addTipsButton.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Reads the current user when clicked, not when the button was built.
			    	program.addTips(program.getCurrentUser().id, "");
			    }
			});

			shiftButtons.add(addTipsButton);
		}
		
		// Change Shift Button
		String currentShift = null;
		shiftButton = new Button(program.getContext());
		shiftButton.setId(8000);
		params = new LayoutParams(columnWidth, buttonHigh);
		shiftButton.setPadding(0, 0, 0, bottomPad);
		shiftButton.setLayoutParams(params);
		// The shift is automatic when the current user has a non-empty till and singleTill is set;
		// then the till, not the current shift, names the button.
		boolean automaticShift = false;
		currentShift = program.getCurrentShift();
		User currentUser = program.getCurrentUser();
		if(currentUser != null && currentUser.till.isEmpty() == false && currentUser.singleTill == true) {
			automaticShift = true;
		}
		String shift = null;
		// No current shift gives the plain "Change Shift" label; otherwise the shift is appended
		// to the literal.
		if(currentShift != null) {
			shift = program.getLiteral("Change Shift From:");
			shift = shift + " " + currentShift;
			shiftButton.setText(shift);
		} else {
			shift = program.getLiteral("Change Shift");
			shiftButton.setText(shift);
		}
		
		if(automaticShift == true) {
			shift = program.getLiteral("Automatic User Shift:");
			shift = shift + " " + currentUser.till;
			shiftButton.setText(shift);
		}

		if(typeface != null) {
			shiftButton.setTypeface(typeface);
		}

		shiftButton.setTextSize(tabFontSize);
		StateListDrawable states7 = new StateListDrawable();
		states7.addState(new int[] {android.R.attr.state_pressed}, changeShiftDownImage);
		states7.addState(new int[] {android.R.attr.state_focused}, changeShiftImage);
		states7.addState(new int[] {android.R.attr.state_enabled}, changeShiftImage);
		states7.addState(new int[] { }, changeShiftDownImage);
		shiftButton.setBackgroundDrawable(states7);
		// A disabled button uses the empty state set above, so it shows the down image with light
		// gray text.
		if(automaticShift == true) {
			shiftButton.setTextColor(Color.LTGRAY);
			shiftButton.setEnabled(false);
		} else {
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(true);
		}

		shiftButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		shiftButton.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	program.changeShift();
		    }
		});
		shiftButtons.add(shiftButton);

		
		// Payout Button
		params = new LayoutParams(columnWidth, buttonHigh);
		// Payout is added in every mode and orientation.
		payoutButton = new Button(program.getContext());
		payoutButton.setLayoutParams(params);
		payoutButton.setId(11000);
		if(typeface != null) {
			payoutButton.setTypeface(typeface);
		}

		payoutButton.setTextSize(fontSize);
		StateListDrawable states8 = new StateListDrawable();
		states8.addState(new int[] {android.R.attr.state_pressed}, payoutDownImage);
		states8.addState(new int[] {android.R.attr.state_focused}, payoutImage);
		states8.addState(new int[] {android.R.attr.state_enabled}, payoutImage);
		states8.addState(new int[] { }, payoutDownImage);
		payoutButton.setBackgroundDrawable(states8);
		payoutButton.setTextColor(textColor);
		payoutButton.setPadding(0, 0, 0, bottomPad);
		payoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		payoutButton.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	program.showPayoutScreen();
		    }
		});
		shiftButtons.add(payoutButton);

		
		// Settings goes straight into the side column in both orientations and is never part of
		// the grid.
		settingsButton = new Button(program.getContext());
		settingsButton.setId(11500);
		params = new LayoutParams((viewWide / 10), buttonHigh);

		settingsButton.setLayoutParams(params);
		if(typeface != null) {
			settingsButton.setTypeface(typeface);
		}

		settingsButton.setTextSize(fontSize);
		StateListDrawable states9 = new StateListDrawable();
		states9.addState(new int[] {android.R.attr.state_pressed}, settingsDownImage);
		states9.addState(new int[] {android.R.attr.state_focused}, settingsImage);
		states9.addState(new int[] {android.R.attr.state_enabled}, settingsImage);
		states9.addState(new int[] { }, settingsDownImage);
		settingsButton.setBackgroundDrawable(states9);
		settingsButton.setTextColor(textColor);
		settingsButton.setPadding(0, 0, 0, bottomPad);
		settingsButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		settingsButton.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	program.displaySettingsScreen();
		    }
		});
		// Returning true consumes the long press, so the options menu opens without the click
		// listener also opening settings.
		settingsButton.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Show `Options` menu when long pressing on the `settingsButton` view.
				program.showOptionsMenu();
				return true;
			}
		});
		marginLayout.addView(settingsButton, params);


		// Launch AccuShift Android App Button
		if(program.hasAccuShift() == true) {
			params = new LayoutParams(columnWidth, buttonHigh);
			button = new Button(program.getContext());
			button.setId(10000);
			button.setTextColor(textColor);
			button.setPadding(0, 0, 0, bottomPad);
			if(typeface != null) {
				button.setTypeface(typeface);
			}

			button.setTextSize(fontSize);
			button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			StateListDrawable states10 = new StateListDrawable();
			states10.addState(new int[] {android.R.attr.state_pressed}, clockInDownImage);
			states10.addState(new int[] {android.R.attr.state_focused}, clockInImage);
			states10.addState(new int[] {android.R.attr.state_enabled}, clockInImage);
			states10.addState(new int[] { }, clockInDownImage);
			button.setBackgroundDrawable(states10);

			button.setLayoutParams(params);

			button.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	program.launchAccuShiftMobile();
			    }
			});
			shiftButtons.add(button);
		}

		// Logout Button
		button = new Button(program.getContext());
		button.setId(9000);
		// In landscape, logout is sized to the side column and pushed down three button heights
		// below settings, for example 3 * 192 = 576 px.
		if(portrait) {
			params = new LayoutParams(columnWidth, buttonHigh);
		} else {
			params = new LayoutParams((viewWide / 10), buttonHigh);
			params.setMargins(0, buttonHigh * 3, 0, 0);
		}
		button.setLayoutParams(params);
		button.setPadding(0, 0, 0, bottomPad);
		if(typeface != null) {
			button.setTypeface(typeface);
		}

		button.setTextSize(fontSize);
		StateListDrawable states11 = new StateListDrawable();
		states11.addState(new int[] {android.R.attr.state_pressed}, logoutDownImage);
		states11.addState(new int[] {android.R.attr.state_focused}, logoutImage);
		states11.addState(new int[] {android.R.attr.state_enabled}, logoutImage);
		states11.addState(new int[] { }, logoutDownImage);
		button.setBackgroundDrawable(states11);
		button.setTextColor(textColor);
		button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		button.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	program.loginUser();
		    }
		});
		// in landscape the logout button sits in the side panel below settings
		if(portrait) {
			shiftButtons.add(button);
		} else {
			marginLayout.addView(button, params);
		}

		// Wrapping the finished vector; any button added after this point would not reach the
		// grid.
		buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), shiftButtons);
		
		layout.setAdapter(buttonsAdapter);

		layout.setBackgroundColor(background);			// load the background color for the shift tab screen.
		marginLayout.setBackgroundColor(background);	// load the background color for the shift tab screen.
		
		// Any exception from show is caught and passed to Utility.getExceptionText, so it does not
		// propagate out of showPage.
		try {
			show();
		} catch(Exception e) {
			Utility.getExceptionText(e);
		}
	}
	
	/**
	 * Called at the end of every showPage; it can also be called alone to refresh the
	 * user-dependent labels and bring the frame forward without rebuilding.
	 */
	public void show() {
		// An open order blocks shift functions unless a payout is in progress; the user is sent to
		// the primary tab with a toast, and nothing else here runs.
		if(program.currentOrder != null && program.isProcessingPayout() == false) {
			program.showPrimaryTab();
			String message = program.getLiteral("You cannot do shift functions with an order open. Save this order first.");
			Toast.makeText(program, message, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// The user may have changed since the last rebuild, so the tips label is recomputed.
		String id = "";		// should be the user who is logged in.
		User currentUser = program.getCurrentUser();
		if(currentUser != null) {
			id = currentUser.id;
		}

		if(addTipsButton != null) {
			addTipsButton.setText(program.getLiteral("Add Tips:") + " " + id);
		}
		
		// Recomputes the change-shift label and enabled state with the same rules showPage uses.
		String shift = null;
		String currentShift = program.getCurrentShift();
		boolean automaticShift = false;
		User currentUser2 = program.getCurrentUser();
		if(currentUser2 != null && currentUser2.till.isEmpty() == false && currentUser2.singleTill) {
			automaticShift = true;
		}

		if(currentShift != null) {
			shift = program.getLiteral("Change Shift From:");
			shift = shift + " " + currentShift;
		} else {
			shift = program.getLiteral("Change Shift");
		}
		// An automatic shift disables the button and labels it from the user's till.
		if(automaticShift == true) {
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(false);
			shift = program.getLiteral("Automatic User Shift:" + " " + currentUser.till);
		} else {
			shiftButton.setTextColor(textColor);
			shiftButton.setEnabled(true);
		}
		shiftButton.setText(shift);
		
		// Switches the menu to MAIN, then shows and raises the frame and registers this module as
		// the active tab.
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		program.setTabActive(this);
	}
	
	/**
	 * Focus handler target from showPage; it marks this tab active without rebuilding.
	 */
	public void gotFocus() {
		program.setTabActive(this);
	}

	@Override
	public void initialize(Hashtable hashtable) {
		String tabName;
		if(hashtable != null) {
			// Each size value is parsed only when present and non-empty; a non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			String topValue = (String)hashtable.get("Top");
			if(topValue != null && topValue.length() > 0) {
				top = Integer.parseInt(topValue);
			}
			String leftValue = (String)hashtable.get("Left");
			if(leftValue != null && leftValue.length() > 0) {
				left = Integer.parseInt(leftValue);
			}
			String widthValue = (String)hashtable.get("Width");
			if(widthValue != null && widthValue.length() > 0) {
				width = Integer.parseInt(widthValue);
			}
			String heightValue = (String)hashtable.get("Height");
			if(heightValue != null && heightValue.length() > 0) {
				height = Integer.parseInt(heightValue);
			}
			tabName = (String)hashtable.get("TabName");
			// Font, text color and background all come from the SHIFT_TAB style entries.
			Font font = program.getFont("NORMAL", "SHIFT_TAB");
			typeface = font.typeface;
			fontSize = (int)font.size;
			textColor = program.getTextColor("SHIFT_TAB");
			main = new FrameLayout(program);
			// Returning false leaves key events for default handling.
			main.setOnKeyListener(new OnKeyListener() {
			    public boolean onKey(View v, int keyCode, KeyEvent event) {
			        return false;
			    }
			});
			// Orientation is read without a null check, so the table must carry it.
			if(((String)hashtable.get("Orientation")).compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}
			background = program.getBackgroundColor("SHIFT_TAB");
			// The frame fills the whole content area; the grid and side column are then placed
			// inside it by pixel margins.
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			tabName = "";
		}
		// The tab bar entry is added only for a non-empty tab name, before the first showPage.
		if(tabName != null && tabName.length() > 0) {
			program.addToTabBar(this, tabName);
			setTabBackground();
		}
		showPage();
	}

	@Override
	public void tabActivated(boolean active) {
		if(active) {
			program.closeViews();
			showPage();
		} else {
			main.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called after the tab is added to the tab bar; it has no body.
	 */
	public void setTabBackground() {
	}

	@Override
	public void tabClicked() {
	}

	/**
	 * Button fields kept so show can relabel and re-enable them after showPage builds them.
	 */
	Button shiftButton = null;
	Button addTipsButton = null;
	Button payoutButton = null;
	Button settingsButton = null;
	/**
	 * Rebuilt by showPage and read by the adapter, in display order.
	 */
	Vector shiftButtons = null;
	ShiftButtonsAdapter buttonsAdapter = null;

	/**
	 * Serves the ready-built buttons to the grid; the grid needs only the count and the views.
	 */
	public class ShiftButtonsAdapter extends BaseAdapter {

	    private Vector buttons;
	    private Context context;

	    public ShiftButtonsAdapter(Context context, Vector list) {
	        this.context = context;
	        this.buttons = list;
	    }

	    @Override
	    public int getCount() {
	    	// A null vector yields an empty grid instead of failing.
	    	if(buttons == null)
	    		return 0;
	    	return buttons.size();
	    }

	    @Override
	    public Object getItem(int position) {
	    	// getItem and getItemId are not used for anything here, so they return null and 0.
	    	return null;
	    }

	    @Override
	    public long getItemId(int position) {
	    	return 0;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // convertView is ignored, so each position always shows the same button instance from
	        // the vector.
	        return (Button) buttons.get(position);
	    }
	}

}
