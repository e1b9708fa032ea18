/*
 * Builds and shows the shift tab of a retail POS screen: a grid of image tiles for reprint,
 * reopen, X and Z reads, the shift report, change shift, payout and clock-in, plus a narrow
 * right-hand column with settings and logout. initialize reads percentage geometry, orientation,
 * font and colours from an attribute map, creates the container views and then calls showPage.
 * showPage turns the percentages into pixel sizes, builds every button and hands the grid tiles to
 * ShiftButtonsAdapter. show, reached from showPage, tabActivated or the tab bar, refuses to open
 * while an order is open, refreshes the change-shift label and brings the tab to the front.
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
 * Tab module that owns its own FrameLayout and registers itself with the program's tab bar; every
 * action is delegated to the AccuPOS instance passed to the constructor.
 */
public class YourRetailShiftViewGP implements TabBarEnabled, AccuPOSModule {

    FrameLayout main = null;
    GridView layout = null;
    LinearLayout marginLayout = null;
    /**
     * Position and size of the tab as whole percentages of the device screen, read from the
     * attribute map in initialize; all four stay 0 when their attribute is missing or empty.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry derived in showPage from the percentages and the device screen size.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int textColor = 0;
    /**
     * Cleared only when the Orientation attribute equals "Landscape" ignoring case; it chooses
     * both the screen orientation and the tile layout formula.
     */
    boolean portrait = true;
    NumberPicker guestButton = null;
    ToggleButton takeoutButton = null;
    ImageView compLockImage = null;
    LinearLayout compPanel = null;
    /**
     * Replaced in initialize by the size of the SHIFT_TAB font; 14 applies only if initialize
     * never reaches that step.
     */
    int fontSize = 14;
    Typeface typeface = null;
    /**
     * Computed as 95% of one tile height, truncated, in showPage.
     */
    int panelSize = 0;
    int background = 0;
    Button shiftButton = null;
    Button payoutButton = null;
    Button settingsButton = null;
    /**
     * Tiles in grid order; the adapter shows them by index, so the order they are added in is the
     * order on screen.
     */
    Vector shiftButtons = null;
    ShiftButtonsAdapter buttonsAdapter = null;

    /**
     * Host activity that provides the context, images, literals, access checks and every action
     * the buttons trigger.
     */
    AccuPOS program;

    public YourRetailShiftViewGP(AccuPOS prog) {
        program = prog;
    }

    /**
     * Type key the host uses to identify this module.
     */
    public String getType() {
        return "ShiftTab";
    }

    /**
     * Lays out and populates the tab once; it relies on main, layout and marginLayout already
     * created by initialize and must run after the geometry fields are set.
     */
    public void showPage() {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        main.setFocusable(false);
        layout.setFocusable(false);
        marginLayout.setFocusable(false);
        // Screen size in pixels for the chosen orientation; the percentage fields are applied to
        // these values below.
        Point point = program.getDeviceScreenSize(portrait, false);
        int wide = point.x;
        int high = point.y;
        int realWide = wide;
        int realHigh = high;

        // Integer arithmetic, so Math.round changes nothing. For example, width 100 on an
        // 800-pixel screen gives gridWide 800, and height 100 on 1280 pixels gives a tile height
        // of 1280/100*100/6 = 213.
        int gridWide = Math.round(width * realWide / 100);
        int buttonHigh = Math.round(height * realHigh / 100) / 6;

        // With the numbers above viewWide is 801; the grid frame then takes nine tenths,
        // (801/10)*9 = 720 pixels, and the side column takes the remaining 80.
        viewWide = Math.round(width * realWide / 100) + 1;
        viewHigh = Math.round(height * realHigh / 100);

        viewTop = Math.round(realHigh * top / 100);
        viewLeft = Math.round(realWide * left / 100);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((viewWide/10)*9, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);

        // With buttonHigh 213: 213 - (int) 10.65 = 203.
        panelSize = buttonHigh - (int) (buttonHigh * .05);

        int spacing;
        int buttonSpacing;
        int buttonGap;
        int halfWide;

        // With gridWide 800, spacing is 50 and halfWide 400; params3 is built here but not
        // attached to any view in the code shown.
        spacing = gridWide/16;
        halfWide = gridWide/2;
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(halfWide, buttonHigh);
        params3.weight = 0.01f;

        buttonGap = buttonHigh/6;
        buttonSpacing = halfWide/6;
        // In portrait, spacing replaces the landscape value halfWide/6 (66 for halfWide 400).
        if (portrait)
        	buttonSpacing = spacing;

        int size = fontSize;
        int buttonWidth;
        // Portrait fits two columns: (800 - 4*50)/2 = 300 pixels per tile, and the leftover (800 -
        // 600)/2 = 100 becomes left padding, which centres the pair.
        if (portrait) {
        	buttonWidth = (gridWide - (spacing * 4)) / 2;
        	int widthAdjustment = (gridWide - (buttonWidth * 2)) / 2;
        	layout.setPadding(widthAdjustment, 0, 0, 0);
        }
        else {
        	// Landscape: with halfWide 400 and buttonSpacing 66, the left padding is 132, the top
        	// padding is 25 and each tile is 400 - 132 = 268 wide.
        	int leftPadding = buttonSpacing + buttonSpacing;
        	layout.setPadding(leftPadding, spacing / 2, 0, 0);
        	buttonWidth = halfWide - leftPadding;
        }

        layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layout.setFocusable(false);
        // Fixed column width without stretching, so AUTO_FIT sets how many tiles go in a row; in
        // the portrait example a 720-pixel frame minus 100 padding holds two 300-pixel columns.
        layout.setColumnWidth(buttonWidth);

        layout.setStretchMode(GridView.NO_STRETCH);
        layout.setNumColumns(GridView.AUTO_FIT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The grid sits at viewLeft/viewTop in the left nine tenths of the tab area.
        main.addView(layout, params);

        marginLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        marginLayout.setFocusable(false);

        // The side column starts where the grid frame ends (viewWide/10*9, 720 in the example) and
        // is one tenth wide; unlike the grid, its left margin ignores viewLeft.
        params = new FrameLayout.LayoutParams(viewWide/10, viewHigh);
        params.setMargins(viewWide/10*9, viewTop, 0, 0);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        main.addView(marginLayout, params);

        // Each tile has a normal image scaled to the tile size and a pressed image derived from it
        // by the host; the two side-column images use the narrower column width.
        Drawable clockInUp = program.getGraphicImage("ACTION_TILE_CLOCK_IN_OUT", buttonWidth, buttonHigh, "");
        Drawable clockInDown = program.getPressedStateImage("ACTION_TILE_CLOCK_IN_OUT_DOWN", clockInUp, true);
        
        Drawable xReadUp = program.getGraphicImage("ACTION_TILE_X_READ", buttonWidth, buttonHigh, "");
        Drawable xReadDown = program.getPressedStateImage("ACTION_TILE_X_READ_DOWN", xReadUp, true);

        Drawable zOutUp = program.getGraphicImage("ACTION_TILE_Z_RESET", buttonWidth, buttonHigh, "");
        Drawable zOutDown = program.getPressedStateImage("ACTION_TILE_Z_RESET_DOWN", zOutUp, true);
        
        Drawable reprintUp = program.getGraphicImage("ACTION_TILE_REPRINT_RECEIPT", buttonWidth, buttonHigh, "");
        Drawable reprintDown = program.getPressedStateImage("ACTION_TILE_REPRINT_RECEIPT_DOWN", reprintUp, true);
        
        Drawable reopenUp = program.getGraphicImage("ACTION_TILE_REOPEN_ORDER", buttonWidth, buttonHigh, "");
        Drawable reopenDown = program.getPressedStateImage("ACTION_TILE_REOPEN_ORDER_DOWN", reopenUp, true);
        
        Drawable endOfShiftUp = program.getGraphicImage("ACTION_TILE_SHIFT_REPORT", buttonWidth, buttonHigh, "");
        Drawable endOfShiftDown = program.getPressedStateImage("ACTION_TILE_SHIFT_REPORT_DOWN", endOfShiftUp, true);
        
        Drawable changeUp = program.getGraphicImage("ACTION_TILE_CHANGE_SHIFT", buttonWidth, buttonHigh, "");
        Drawable changeDown = program.getPressedStateImage("ACTION_TILE_CHANGE_SHIFT_DOWN", changeUp, true);
        
        Drawable payoutUp = program.getGraphicImage("ACTION_TILE_PAYOUT", buttonWidth, buttonHigh, "");
        Drawable payoutDown = program.getPressedStateImage("ACTION_TILE_PAYOUT_DOWN", payoutUp, true);

        Drawable settingsUp = program.getGraphicImage("ACTION_TILE_SETTINGS", viewWide/10, buttonHigh, "");
        Drawable settingsDown = program.getPressedStateImage("ACTION_TILE_SETTINGS_DOWN", settingsUp, true);

        Drawable logoutUp = program.getGraphicImage("ACTION_TILE_LOGOUT_SIDE", viewWide/10, buttonHigh, "");
        Drawable logoutDown = program.getPressedStateImage("ACTION_TILE_LOGOUT_SIDE_DOWN", logoutUp, true);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
        LinearLayout.LayoutParams buttonParams;

        // A fresh list on each call; tiles are added below in this order: reprint, reopen, Z read,
        // X read, shift report, change shift, payout, then clock-in.
        shiftButtons = new Vector();

        Button customButton = new Button(program.getContext());
        customButton.setId(2000);
        customButton.setPadding(0, 0, 0, buttonGap);
        customButton.setTextColor(textColor);
        customButton.setLayoutParams(params2);
        if (typeface != null)
            customButton.setTypeface(typeface);
        customButton.setTextSize(size);
        customButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // A StateListDrawable uses the first entry whose states match, so pressed must come before
        // focused and enabled; the empty-state entry is the fallback, which shows the pressed
        // image when the button is disabled.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed},
        	reprintDown);
        sld.addState(new int[] {android.R.attr.state_focused},
        	reprintUp);
        sld.addState(new int[] { android.R.attr.state_enabled },
        	reprintUp);
        // Default
        sld.addState(new int[] {}, reprintDown);
        customButton.setBackgroundDrawable(sld);
        // Opens the reprint screen when the access check passes; otherwise it records
        // manager-override action 35 with the host.
        customButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// reprint needs access rights, otherwise a manager override is requested
            	if (program.hasAccess(4503599627370496L, true, true))
            		program.displaySelectReprintOrderScreen();
            	else
            		program.setManagerOverrideAction(35);
            }
        });
        shiftButtons.add(customButton);

        customButton = new Button(program.getContext());
        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
        customButton.setPadding(0, 0, 0, buttonGap);
        customButton.setId(3000);
        customButton.setTextColor(textColor);
        if (typeface != null)
            customButton.setTypeface(typeface);
        customButton.setTextSize(size);
        customButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed}, reopenDown);
        sld.addState(new int[] {android.R.attr.state_focused}, reopenUp);
        sld.addState(new int[] { android.R.attr.state_enabled }, reopenUp);
        // Default
        sld.addState(new int[] {}, reopenDown);
        customButton.setBackgroundDrawable(sld);
        customButton.setLayoutParams(buttonParams);
        customButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	program.selectOrderToReopen(false);
            }
        });
        // The reopen tile is built in every case but added to the grid only when
        // program.isIsrael() returns false, so the tiles after it move up one position.
        if (!program.isIsrael())
        	shiftButtons.add(customButton);

        customButton = new Button(program.getContext());
        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
        customButton.setId(7000);
        customButton.setLayoutParams(buttonParams);
        customButton.setPadding(0, 0, 0, buttonGap);
        if (typeface != null)
            customButton.setTypeface(typeface);
        customButton.setTextSize(size);
        if (!program.hasShiftPrinter()) {
            customButton.setTextColor(textColor);
        } else {
            customButton.setTextColor(textColor);
        }
        customButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed}, zOutDown);
        sld.addState(new int[] {android.R.attr.state_focused}, zOutUp);
        sld.addState(new int[] { android.R.attr.state_enabled }, zOutUp);
        // Default
        sld.addState(new int[] {}, zOutDown);
        customButton.setBackgroundDrawable(sld);
        // Without a shift printer the click only shows a localized message; with one it opens the
        // till picker with false, while the X-read tile below passes true.
        customButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!program.hasShiftPrinter()) {
                	String disabledStr = program
	                    .getLiteral("Z-Out Disabled, Shift Printer is not defined.");
                    Toast.makeText(program, disabledStr, Toast.LENGTH_LONG)
	                    .show();
                } else 
                	program.showPickTillsScreen(false);
            }
        });
        shiftButtons.add(customButton);
        
        customButton = new Button(program.getContext());
        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
        customButton.setLayoutParams(buttonParams);
        customButton.setId(6000);
        sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed}, xReadDown);
        sld.addState(new int[] {android.R.attr.state_focused}, xReadUp);
        sld.addState(new int[] { android.R.attr.state_enabled }, xReadUp);
        // Default
        sld.addState(new int[] {}, xReadDown);
        customButton.setBackgroundDrawable(sld);
        customButton.setPadding(0, 0, 0, buttonGap);
        if (typeface != null)
            customButton.setTypeface(typeface);
        customButton.setTextSize(size);
        if (!program.hasShiftPrinter()) {
            customButton.setTextColor(textColor);
        } else {
            customButton.setTextColor(textColor);
        }
        customButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        customButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!program.hasShiftPrinter()) {
                	String disabledStr = program
	                    .getLiteral("X-Out Disabled, Shift Printer is not defined.");
                    Toast.makeText(program, disabledStr, Toast.LENGTH_LONG)
	                    .show();
                } else 
                	program.showPickTillsScreen(true);
            }
        });
        shiftButtons.add(customButton);
        
        // The shift report tile is added only in food-service mode.
        if (program.isFoodService()) {
	        customButton = new Button(program.getContext());
            customButton.setId(5000);
	        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
	        customButton.setPadding(0, 0, 0, buttonGap);
	        if (typeface != null)
	            customButton.setTypeface(typeface);
	        customButton.setTextSize(size);
	        if (!program.hasShiftPrinter()) {
	            customButton.setTextColor(textColor);
	        } else {
	            customButton.setTextColor(textColor);
	        }
	        customButton.setLayoutParams(buttonParams);
	        customButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	        sld = new StateListDrawable();
	        sld.addState(new int[] {android.R.attr.state_pressed}, endOfShiftDown);
	        sld.addState(new int[] {android.R.attr.state_focused}, endOfShiftUp);
	        sld.addState(new int[] { android.R.attr.state_enabled }, endOfShiftUp);
	        // Default
	        sld.addState(new int[] {}, endOfShiftDown);
	        customButton.setBackgroundDrawable(sld);
	        customButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                if (!program.hasShiftPrinter()) {
	                	String disabledStr = program
		                    .getLiteral("End of Shift Report Disabled, Shift Printer is not defined.");
	                    Toast.makeText(program, disabledStr, Toast.LENGTH_LONG)
		                    .show();
	                } else {
	                	// Prints the shift report for the current user's till, with 0 and "Server"
	                	// passed through to the host.
	                	User user = program.getCurrentUser();
	                	program.shiftReportPrint(user.till, 0, "Server");
	                }
	            }
	        });
	        shiftButtons.add(customButton);
        }

        shiftButton = new Button(program.getContext());
        shiftButton.setId(8000);
        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
        shiftButton.setPadding(0, 0, 0, buttonGap);
        shiftButton.setLayoutParams(buttonParams);
        // The label shows the current shift name after a localized prefix, or a plain "Change
        // Shift" when no shift is set.
        String shiftName = program.getCurrentShift();
        User user = program.getCurrentUser();
        boolean singleShift = false;

        // singleShift holds only for a user whose till is non-empty and whose singleTill flag is
        // set.
        if (user != null) {
	        if (!user.till.isEmpty()) {
	        	if (user.singleTill)
	        		singleShift = true;
	        }
        }

        if (shiftName != null)
        	shiftName = program.getLiteral("Change Shift From:") + " " + shiftName;
        else
        	shiftName = program.getLiteral("Change Shift");
        
        // For a single-till user the label names the till instead, replacing the text chosen just
        // above.
        if (singleShift == true)
        	shiftName = program.getLiteral("Automatic User Shift:") + " " + user.till;

        shiftButton.setText(shiftName);
        if (typeface != null)
            shiftButton.setTypeface(typeface);
        shiftButton.setTextSize(size);
        sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed},
        	changeDown);
        sld.addState(new int[] {android.R.attr.state_focused},
        	changeUp);
        sld.addState(new int[] { android.R.attr.state_enabled },
        	changeUp);
        // Default
        sld.addState(new int[] {}, changeDown);
        shiftButton.setBackgroundDrawable(sld);
        shiftButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // A single-till user cannot change shift: grey text and a disabled button, which falls
        // through to the default pressed image in its state list.
        if (singleShift == true) {
        	shiftButton.setTextColor(Color.LTGRAY);
            shiftButton.setEnabled(false);
        }
        else {
        	shiftButton.setTextColor(textColor);
            shiftButton.setEnabled(true);
        }

        shiftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.changeShift();
            }
        });
        shiftButtons.add(shiftButton);

        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
        payoutButton = new Button(program.getContext());
        payoutButton.setLayoutParams(buttonParams);
        payoutButton.setId(11000);
        if (typeface != null)
            payoutButton.setTypeface(typeface);
        payoutButton.setTextSize(size);
        sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed},
        	payoutDown);
        sld.addState(new int[] {android.R.attr.state_focused},
        	payoutUp);
        sld.addState(new int[] { android.R.attr.state_enabled },
        	payoutUp);
        // Default
        sld.addState(new int[] {}, payoutDown);
        payoutButton.setBackgroundDrawable(sld);
        payoutButton.setTextColor(textColor);
        payoutButton.setPadding(0, 0, 0, buttonGap);
        payoutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        payoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.showPayoutScreen();
            }
        });
        shiftButtons.add(payoutButton);

        // Settings goes in the side column rather than the grid, sized one tenth of viewWide by
        // one tile height.
        settingsButton = new Button(program.getContext());
        settingsButton.setId(11500);
        buttonParams = new LinearLayout.LayoutParams(viewWide/10, buttonHigh);
        settingsButton.setLayoutParams(buttonParams);
        if (typeface != null)
            settingsButton.setTypeface(typeface);
        settingsButton.setTextSize(size);
        sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed},
        	settingsDown);
        sld.addState(new int[] {android.R.attr.state_focused},
        	settingsUp);
        sld.addState(new int[] { android.R.attr.state_enabled },
        	settingsUp);
        // Default
        sld.addState(new int[] {}, settingsDown);
        settingsButton.setBackgroundDrawable(sld);
        settingsButton.setTextColor(textColor);
        settingsButton.setPadding(0, 0, 0, buttonGap);
        settingsButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        settingsButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
		    	program.displaySettingsScreen();
        	}
        });
        // Returning true consumes the long press, so a long press opens the options menu and does
        // not also fire the click.
        settingsButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // show popup menu
                program.showOptionsMenu();
                return true;
            }
           });
        marginLayout.addView(settingsButton, buttonParams);
        
        // The clock-in tile exists only when the host reports AccuShift and is always the last
        // grid tile.
        if (program.hasAccuShift()) {
        	params2 = new LinearLayout.LayoutParams(buttonWidth, buttonHigh);
        	customButton = new Button(program.getContext());
        	customButton.setId(10000);
        	customButton.setTextColor(textColor);
        	customButton.setPadding(0, 0, 0, buttonGap);
	        if (typeface != null)
	            customButton.setTypeface(typeface);
	        customButton.setTextSize(size);
	        customButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	        sld = new StateListDrawable();
	        sld.addState(new int[] {android.R.attr.state_pressed}, clockInDown);
	        sld.addState(new int[] {android.R.attr.state_focused}, clockInUp);
	        sld.addState(new int[] { android.R.attr.state_enabled }, clockInUp);
	        // Default
	        sld.addState(new int[] {}, clockInDown);
	        customButton.setBackgroundDrawable(sld);
	        customButton.setLayoutParams(params2);
	        customButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	program.launchAccuShiftMobile();
	            }
	        });
	        shiftButtons.add(customButton);
        }

        customButton = new Button(program.getContext());
        customButton.setId(9000);
        buttonParams = new LinearLayout.LayoutParams(viewWide/10, buttonHigh);
        // A top margin of three tile heights (639 pixels in the example) pushes logout well below
        // settings in the vertical side column.
        buttonParams.setMargins(0, buttonHigh*3, 0, 0);
        customButton.setLayoutParams(buttonParams);
        customButton.setPadding(0, 0, 0, buttonGap);
        if (typeface != null)
            customButton.setTypeface(typeface);
        customButton.setTextSize(size);
        sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed},
        	logoutDown);
        sld.addState(new int[] {android.R.attr.state_focused},
        	logoutUp);
        sld.addState(new int[] { android.R.attr.state_enabled },
		   	logoutUp);
        // Default
        sld.addState(new int[] {}, logoutDown);
        customButton.setBackgroundDrawable(sld);
        customButton.setTextColor(textColor);
        customButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        customButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                  program.loginUser();
        	}
        });
        marginLayout.addView(customButton, buttonParams);
        
        // The adapter holds the same Vector instance, so the grid shows exactly the tiles added
        // above.
        buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), shiftButtons);
        layout.setAdapter(buttonsAdapter);

        layout.setBackgroundColor(background);
        marginLayout.setBackgroundColor(background);

        // Errors from show are caught here, so showPage returns normally even if show fails.
        try {
            show();
        } catch (Exception e) {
            Utility.getExceptionText(e);
        }
    }

    /**
     * Called on every activation; it rebuilds nothing but refreshes the change-shift label and
     * enabled state, then makes the tab visible and active.
     */
    public void show() {
        // While an order is open, unless a payout is being processed, shift actions are blocked:
        // the user is sent back to the primary tab with a message and this tab is not shown.
        if (program.currentOrder != null && !program.isProcessingPayout()) {
            program.showPrimaryTab();
            Toast.makeText(
                program,
                program
                    .getLiteral("You cannot do shift functions with an order open. Save this order first."),
                Toast.LENGTH_LONG).show();
            return;
        }

        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        String tillName = null;
        User user = program.getCurrentUser();
        if (user != null)
        
        tillName = user.id;

        String shiftName = program.getCurrentShift();
        String labelText;

        // Recomputed on each show because the current user or their till may have changed since
        // showPage built the button.
        boolean singleShift = false;

        user = program.getCurrentUser();

        if (user != null) {
	        if (!user.till.isEmpty()) {
	        	if (user.singleTill)
	        		singleShift = true;
	        }
        }

        if (shiftName != null) {
            labelText = program.getLiteral("Change Shift From:");
            shiftName = labelText + " " + shiftName;
        }
        else
        	shiftName = program.getLiteral("Change Shift");

        // singleShift is true only for a non-null user, so user.till is read only then; unlike
        // showPage, this path keeps the normal text colour.
        if (singleShift == true) {
        	shiftButton.setTextColor(textColor);
            shiftButton.setEnabled(false);
            shiftName = program.getLiteral("Automatic User Shift:") + " " + user.till;
        }
        else {
        	shiftButton.setTextColor(textColor);
            shiftButton.setEnabled(true);
        }

        shiftButton.setText(shiftName);

        // Set the menu
        program.setMenu("MAIN");

        // Showing, raising and invalidating main puts the tab above the other content views added
        // to the activity.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();

        // Marks this module as the active tab so the host routes tab events to it.
        program.setTabActive(this);
    }

    /**
     * Called when the grid gains focus; it only re-marks this tab as active.
     */
    public void gotFocus() {
        program.setTabActive(this);
    }

    /**
     * Feeds the prebuilt tiles to the GridView; positions map directly to indexes in the Vector.
     */
    public class ShiftButtonsAdapter extends BaseAdapter {
        private Context context;

        private Vector buttons;

        public ShiftButtonsAdapter(Context c, Vector buts) {
            context = c;
            buttons = buts;
        }

        /**
         * A null list yields an empty grid rather than an exception.
         */
        public int getCount() {
            if (buttons == null)
                return 0;
            return buttons.size();
        }

        /**
         * Items and ids are not used for lookup here; the grid only needs getView and getCount.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // hand back the prebuilt button for this position
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same Button instance is returned for a position each time and convertView is
            // ignored, so the tiles keep their listeners and state.
            return (Button) buttons.get(position);
        }
    }

    /**
     * Reads the tab's configuration and creates the container views; when attribMap is null
     * nothing is created and no tab is registered, but showPage is still called.
     */
    public void initialize(Hashtable attribMap) {
        String tabName = "";

        if (attribMap != null) {
            // Integer.parseInt throws NumberFormatException on any non-numeric value; a missing or
            // empty value leaves the previous number.
            String str = (String) attribMap.get("Top");
            if (str != null && str.length() > 0)
                top = Integer.parseInt(str);
            str = (String) attribMap.get("Left");
            if (str != null && str.length() > 0)
                left = Integer.parseInt(str);
            str = (String) attribMap.get("Width");
            if (str != null && str.length() > 0)
                width = Integer.parseInt(str);
            str = (String) attribMap.get("Height");
            if (str != null && str.length() > 0)
                height = Integer.parseInt(str);
            tabName = (String) attribMap.get("TabName");

            // Typeface, size and text colour all come from the SHIFT_TAB style and apply to every
            // button built in showPage.
            Font font = program.getFont("NORMAL", "SHIFT_TAB");
            typeface = font.typeface;
            fontSize = (int) font.size;

            textColor = program.getTextColor("SHIFT_TAB");

            // Returning false from the key listeners lets key events continue to other handlers.
            main = new FrameLayout(program);
            main.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            marginLayout = new LinearLayout(program.getContext());
            marginLayout.setOrientation(LinearLayout.VERTICAL);

            // The grid is made non-focusable, and focus changes on it mark this tab active through
            // gotFocus.
            layout = new GridView(program);
            layout.setFocusable(false);
            layout.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        gotFocus();
                    }
                }
            });
            // Returning true marks touches that reach the grid itself as consumed, so the
            // GridView's own touch handling, such as scrolling, does not run.
            layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Any value other than "Landscape" leaves portrait on.
            String orientation = (String) attribMap.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }
            background = program.getBackgroundColor("SHIFT_TAB");
            
            // main is added once to fill the activity; the tab is shown and hidden by changing
            // main's visibility, not by removing it.
            program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        }

        // A tab bar entry is added only for a non-empty TabName; with a null map tabName stays
        // empty, so no entry is added.
        if (tabName != null && tabName.length() > 0) {
            program.addToTabBar(this, tabName);
            setTabBackground();
        }

        // Geometry and views are ready at this point, which showPage requires.
        showPage();
    }

    /**
     * On activation the host first closes other views, then show applies the open-order check; on
     * deactivation only main is hidden, and the buttons are kept for the next activation.
     */
    public void tabActivated(boolean activated) {
        if (activated) {
            program.closeViews();
            show();
        } else {
            main.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty callback; initialize calls it right after tab registration.
     */
    public void setTabBackground() {
    }

    /**
     * Empty callback; tab clicks need no extra handling here.
     */
    public void tabClicked() {
    }
}
