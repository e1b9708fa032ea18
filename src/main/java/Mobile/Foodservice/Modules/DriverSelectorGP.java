/*
 * Shows a dialog with a grid of delivery-driver tiles and records the driver picked on the core
 * program. buildScreen and onCreate read the pixel sizes that initialize derives from percentage
 * parameters, so initialize runs before showScreen; without it most sizes stay zero. showScreen
 * builds the tile list: a "no driver" literal first, then the ids of users flagged as drivers. It
 * then lays out a heading, the grid and a cancel button, and shows the dialog. A tile tap passes
 * the driver name, or an empty string for the no-driver tile, to setDeliveryDriver and hides the
 * dialog; cancel clears the current shift and user and returns to login.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.User;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DriverSelectorGP extends Dialog implements DriverSelectorBase {
    AccuPOSCore program = null;
    RelativeLayout layout = null;
    /**
     * Display strings for the tiles: index 0 is always the no-driver literal and the rest are user
     * ids, rebuilt on every showScreen call.
     */
    Vector Drivers = null;

    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Fixed 16px margin used for the grid's left padding, the cancel button's left margin and the
     * extra window size in onCreate.
     */
    int pad = 16;
    /**
     * One sixteenth of viewHigh, set in initialize; heading height, heading margin, grid height
     * and cancel margin are all measured in rows.
     */
    int row = 0;
    int headingFontSize = 20;
    int buttonFontSize = 20;

    int buttonTextColor = Color.WHITE;
    int buttonSelectedTextColor = Color.WHITE;
    int headingTextColor= Color.GRAY;

    /**
     * These defaults only apply until initialize replaces them with sizes derived from the view
     * size.
     */
    int gridButtonWidth = 120;
    int gridButtonHeight = 100;
    int buttonLineHeight = 100;
    int cancelButtonWidth = 120;
    int cancelButtonHeight = 100;

    Drawable DriverDrawable= null;
    Drawable DriverSelectedDrawable= null;
    Drawable cancelButtonDrawable = null;
    boolean portrait = true;
    Typeface typeface = null;
    Typeface boldTypeface = null;
    boolean orderIdSet = false;
    boolean closing = false;

    public DriverSelectorGP(AccuPOSCore inProgram) {
        super(inProgram.getContext());
        // The title bar is removed and the decor made transparent so only the background image of
        // the layout shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = inProgram;
    }
    public void showScreen(ArrayList users) {
        if (portrait) {
            program.setPortrait();
        }
        else {
            program.setLandscape();
        }
        Drivers = new Vector();
        Drivers.add(program.getLiteral("No Delivery Driver"));
        if (users != null) {
            int y;
            for (y = 0; y < users.size(); y++) {
                User user = (User) users.get(y);
                // Users not flagged as drivers are skipped; ids are added in list order with no
                // duplicate check, and a null list leaves only the no-driver tile.
                if (user.isDriver)
                    Drivers.add(user.id);
            }
        }
        this.orderIdSet = this.orderIdSet;
        this.closing = this.closing;
        // The content view is rebuilt and replaced on each call, so the grid reflects the latest
        // user list; cancellation is disabled so the back key cannot close the dialog without a
        // choice.
        buildScreen();
        setCancelable(false);
        show();
    }
    private void buildScreen() {
        Drawable image = program.getGraphicImage("SELECT_SHIFT_SCREEN_BG", viewWide,viewHigh, "");
        layout = new RelativeLayout(program.getContext());
        layout.setBackground(image);
        layout.setFocusable(false);

        FrameLayout.LayoutParams layoutPars = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutPars.setMargins(0, 0, 0, 0);
        setContentView(layout, layoutPars);

        LinearLayout mainPage = new LinearLayout(this.program.getContext());
        mainPage.setFocusable(false);
        mainPage.setOrientation(LinearLayout.VERTICAL);

        TextView heading = new TextView(this.program.getContext());
        heading.setBackgroundColor(Color.TRANSPARENT);
        heading.setSingleLine(true);
        heading.setTextSize(headingFontSize);
        heading.setTypeface(typeface);
        heading.setTextColor(headingTextColor);
        heading.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        heading.setText(program.getLiteral("Select Delivery Driver"));

        GridView gridView = new GridView(this.program.getContext());
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        gridView.setFocusable(false);
        gridView.setPadding(pad, 0, 0, 0);
        // With a fixed column width and AUTO_FIT, the grid fits as many columns as its width
        // allows; since gridButtonWidth is (viewWide - 2*pad)/4, about four fit, e.g. viewWide 540
        // gives columns of 127 and four columns in the 524px left after padding.
        gridView.setColumnWidth(gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
        try {
            DriversAdapter locationAdapter = new DriversAdapter(this.program.getContext(), Drivers);
            gridView.setAdapter(locationAdapter);
        } catch (Exception ex) {
            String message = ex.getMessage();
        }

        Button cancel = new Button(this.program.getContext());
        cancel.setId(7000);
        cancel.setBackground(cancelButtonDrawable);
        cancel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Cancel abandons the driver choice and resets the session: shift and user are cleared
        // before loginUser runs, then the dialog hides.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.setCurrentShift(null);
                program.setCurrentUser(null);
                program.loginUser();
                hide();
            }
        });

        // The heading is two rows high with half a row above it.
        LinearLayout.LayoutParams headingPars = new LinearLayout.LayoutParams(viewWide * 8, row * 2);
        headingPars.setMargins(0, row / 2, 0, 0);
        headingPars.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mainPage.addView(heading, headingPars);
        // The grid takes what is left after the heading and cancel button, e.g. viewHigh 800 gives
        // row 50 and cancel height 100, so 800 - 150 - 25 - 100 = 525px.
        LinearLayout.LayoutParams padPars = new LinearLayout.LayoutParams(viewWide, (viewHigh - (row * 3) - (row / 2)) - cancelButtonHeight);
        padPars.gravity = Gravity.CENTER_HORIZONTAL;
        mainPage.addView(gridView, padPars);
        LinearLayout.LayoutParams clearPars = new LinearLayout.LayoutParams(cancelButtonWidth, cancelButtonHeight);
        clearPars.gravity = Gravity.BOTTOM;
        // The cancel button keeps a row of space below it and pad on its left.
        clearPars.setMargins(pad, 0, 0, row);
        mainPage.addView(cancel, clearPars);

        LinearLayout.LayoutParams mainPars = new LinearLayout.LayoutParams(viewWide, viewHigh);
        mainPars.setMargins(0, 0, 0, 0);
        mainPars.gravity = Gravity.TOP;
        layout.addView(mainPage, mainPars);
        layout.requestLayout();
    }
    /**
     * Parameters are percentages of the screen; a missing or empty value leaves that percentage at
     * 0, and a null table skips fonts and colours so the field defaults stay.
     */
    public void initialize(Hashtable parameters) {
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;
        if (parameters != null) {
            String value = (String)parameters.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);
            value = (String)parameters.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);
            value = (String)parameters.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);
            value = (String)parameters.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);
            value = (String)parameters.get("Orientation");
            if (value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
            Font font = program.getFont("NORMAL", "SELECT_SHIFT_HEADING");
            Font buttonFont = program.getFont("NORMAL", "SELECT_SHIFT_BUTTONS");
            Font boldFont = program.getFont("BOLD", "SELECT_SHIFT_BUTTONS");
            headingFontSize = (int)font.size;
            buttonFontSize = (int)buttonFont.size;
            typeface = buttonFont.typeface;
            boldTypeface = boldFont.typeface;
            buttonTextColor = program.getTextColor("SELECT_SHIFT_BUTTONS");
            buttonSelectedTextColor = program.getTextColor("SELECT_SHIFT_BUTTON_INUSE");
            headingTextColor = program.getTextColor("SELECT_SHIFT_HEADING");
        }
        // Screen size depends on the orientation chosen above, so Orientation must be read first.
        Point point = program.getDeviceScreenSize(portrait, true);
        int screenWidth = point.x;
        int screenHeight = point.y;

        // Integer arithmetic truncates before rounding, e.g. width 50 on a 1080px screen gives
        // 50*1080/100 = 540, and 33 on 1013px gives 33429/100 = 334.
        viewWide = Math.round(width * screenWidth / 100);
        viewHigh = Math.round(height * screenHeight / 100);
        viewTop = Math.round(top * screenHeight / 100);
        viewLeft = Math.round(left * screenWidth / 100);
        row = viewHigh / 16;
        // With viewWide 540, tiles are (540 - 32)/4 = 127 wide and 127/4*3 = 31*3 = 93 high; the
        // text line is 93/5 = 18 high; cancel is 540/4 = 135 wide.
        gridButtonWidth = (viewWide - (pad * 2)) / 4;
        gridButtonHeight = gridButtonWidth / 4 * 3;

        buttonLineHeight = gridButtonHeight / 5;
        cancelButtonWidth = viewWide / 4;
        // With viewHigh 800, row is 50, so the cancel button is 25*4 = 100 high.
        cancelButtonHeight = (row / 2) * 4;

        // Tile and cancel images are fetched at the sizes just computed, so they match the layout
        // built later.
        DriverDrawable = program.getGraphicImage("SELECT_SHIFT_TILL_BUTTON", gridButtonWidth, gridButtonHeight, "");
        DriverSelectedDrawable = program.getGraphicImage("SELECT_SHIFT_TILL_INUSE_BUTTON", gridButtonWidth, gridButtonHeight, "");
        cancelButtonDrawable = program.getGraphicImage("SELECT_SHIFT_CANCEL_BUTTON", cancelButtonWidth, cancelButtonHeight, "");
    }
    /**
     * The window is anchored at the top-left at viewLeft, shifted up by pad, and grows by pad on
     * every side; attributes are set before super.onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.x = viewLeft;
        attrs.y = viewTop - pad;
        attrs.width = viewWide + (pad * 2);
        attrs.height = viewHigh + (pad * 2);
        attrs.gravity = Gravity.TOP | Gravity.LEFT;
        attrs.horizontalMargin = 0;
        attrs.verticalMargin = 0;
        attrs.horizontalWeight = 1;
        attrs.verticalWeight = 1;
        getWindow().setAttributes(attrs);
        super.onCreate(savedInstanceState);
    }

    /**
     * Feeds the driver strings to the grid, producing one clickable DriverPanel tile per entry.
     */
    public class DriversAdapter extends BaseAdapter {
        private Vector Drivers;
        private Context context;
        DecimalFormat decimal = null;

        public DriversAdapter(Context inContext, Vector inDrivers) {
            context = inContext;
            Drivers = inDrivers;
        }
        public int getCount() {
            if (Drivers == null)
                return 0;
            return Drivers.size();
        }
        /**
         * Items are not exposed through the adapter; each tile carries its own name in DriverPanel
         * instead.
         */
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Marks the tapped tile as selected, forwards the choice to the program, then closes the
         * dialog.
         */
        public void DriverSelected(View view) {
            // Only an exact DriverPanel class match is handled; any other view is ignored.
            if (view.getClass() == DriverPanel.class) {
                DriverPanel cashDrawer = (DriverPanel) view;
                cashDrawer.setBackground(DriverSelectedDrawable);
                cashDrawer.DriverId.setTextColor(buttonSelectedTextColor);
                final String drawerName;
                drawerName = cashDrawer.DriverName;
                String drawerNumber = drawerName;
                // The no-driver tile maps to an empty driver, e.g. the tile "No Delivery Driver"
                // sends "" and a tile "17" sends "17"; any name containing the no-driver literal
                // also maps to "".
                if (drawerName == null || drawerName.isEmpty() || drawerName.contains(program.getLiteral("No Delivery Driver")))
                    drawerNumber ="";
                program.setDeliveryDriver(drawerNumber);
                hide();
            }
        }

        /**
         * A new panel is built on every call; inView is not reused, and the tile shows the driver
         * string in the bold button typeface.
         */
        public View getView(int position, View inView, ViewGroup parent) {
            String driverName = (String) Drivers.get(position);
            DriverPanel panel = new DriverPanel(program.getContext(), driverName);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
            panel.setPadding(5, 5, 5, 5);
            panel.setBackground(DriverDrawable);
            panel.setFocusable(false);
            panel.setGravity(Gravity.CENTER);
            panel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DriverSelected(view);
                }
            });

            LinearLayout.LayoutParams containerPars = new LinearLayout.LayoutParams(gridButtonWidth, gridButtonHeight);
            containerPars.setMargins(0, 0, 0, 0);
            containerPars.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams panelPars = new LinearLayout.LayoutParams(gridButtonWidth, buttonLineHeight);
            panelPars.setMargins(0, 0, 0, 0);
            panelPars.gravity = Gravity.CENTER;
            panel.DriverId = new TextView(context);
            panel.DriverId.setText(driverName);
            panel.DriverId.setTextSize(buttonFontSize);
            panel.DriverId.setTextColor(buttonTextColor);
            panel.DriverId.setTypeface(boldTypeface);
            panel.DriverId.setGravity(Gravity.CENTER);
            panel.DriverId.setPadding(0, 0, 0, 0);
            panel.addView(panel.DriverId, panelPars);
            return panel;
        }
    }

    /**
     * Tile view that keeps the driver string it was built for, read back by DriverSelected.
     */
    class DriverPanel extends LinearLayout {
        TextView DriverId = null;
        String DriverName="";
        public DriverPanel(Context context, String inDriverName) {
            super(context);
            DriverName = inDriverName;
        }
    }
}
