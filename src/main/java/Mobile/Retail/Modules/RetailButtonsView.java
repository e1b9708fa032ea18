/*
 * Shows a grid of AccuPOS menu buttons over the activity and turns their taps into calls on the
 * program. initialize reads position, grid, color and font settings and builds the FrameLayout,
 * scroll views and RelativeLayout, so it must run before showPage or show. showPage rebuilds that
 * view tree. It puts the keyset's "TOP" buttons into the first two rows of a column-by-row matrix
 * and the page's buttons below them, pads empty cells with hidden filler buttons, and chains each
 * cell to its neighbours with RelativeLayout rules. keyClicked dispatches on each button's type,
 * and partialText carries typed item text across clicks.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.Utility;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

public class RetailButtonsView implements AccuPOSModule, ButtonsView {

    /**
     * Host activity that supplies keysets, resources, dialogs and the sale actions the buttons
     * trigger.
     */
    AccuPOS program;
    /**
     * Keyset name used when a page button redraws; it is set from the "Keyset" setting and by
     * keyset buttons.
     */
    String currentKeyset = "";
    /**
     * Last page name passed to showPage, reused when a keyset button switches keysets.
     */
    String currentPage = "";
    FrameLayout main = null;
    RelativeLayout layout = null;

    /**
     * Item text built up from "Item" buttons marked partialText until a non-partial one submits
     * it.
     */
    String partialText = "";
    private ScaleGestureDetector mScaleDetector;
    private float scaleFactor = 1.f;
    private float lastScaleFactor = 1.f;

    /**
     * Indexed [column][row]; one MenuButton fills every cell it spans, so a 2-wide button occupies
     * two entries.
     */
    MenuButton matrix[][] = null;

    /**
     * Top, left, width and height are percentages of the device screen size, applied in showPage.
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
     * Chosen from the "Orientation" setting; showPage and show switch the program to match.
     */
    boolean portrait = true;
    int fontSmallSize = 8;
    int fontMediumSize = 10;
    int fontLargeSize = 14;
    Typeface typeface = null;
    LinearLayout mainPanel = null;
    int background = Color.TRANSPARENT;
    /**
     * rows and columns divide the panel into cell sizes, while maxRows and maxColumns bound the
     * fill and layout loops.
     */
    int rows = 11;
    int columns = 7;
    int maxRows = 11;
    int maxColumns = 7;
    ScrollView scrollView = null;
    HorizontalScrollView horizontalScrollView = null;
    /**
     * Set from "AutoHide"; when false, hide() leaves the view visible unless forced.
     */
    boolean hideView = false;

    public RetailButtonsView(AccuPOS program) {
        super();
        this.program = program;
    }

    public String getType() {
        return "Menu";
    }

    /**
     * Every click first calls program.good(), then compares the button type case-insensitively.
     * The types differ, so at most one branch acts, and a null or unknown type does nothing
     * further.
     */
    public void keyClicked(View button) {
        program.good();
        MenuButton key = (MenuButton) button;
        if (key.type == null) return;
        String type = key.type;
        String text = "";

        // Page buttons keep the current keyset and show the page named by the button text.
        if (type.compareToIgnoreCase("Page") == 0) {
            text = key.text;
            showPage(text, currentKeyset);
        }
        // Keyset buttons switch keysets and redraw whichever page was last shown.
        if (type.compareToIgnoreCase("Keyset") == 0) {
            text = key.text;
            currentKeyset = text;
            showPage(currentPage, currentKeyset);
        }
        if (type.compareToIgnoreCase("GeneralDiscount") == 0) {
            text = key.text;
            program.setDiscountItem(text);
        }
        // Partial keys only append; a full key appends and submits the whole string. Example: "1"
        // and "2" as partial keys, then "3" as a full key, call setItem("123", "") and reset the
        // buffer.
        if (type.compareToIgnoreCase("Item") == 0) {
            if (key.partialText) {
                text = key.text;
                partialText = partialText + text;
            } else {
                text = key.text;
                partialText = partialText + text;
                program.setItem(partialText, "");
                partialText = "";
            }
        }
        // Text that doesn't parse leaves level at 0, and zero or negative levels are ignored
        // without a message.
        if (type.compareToIgnoreCase("Level") == 0) {
            int level = 0;
            try {
                level = Integer.parseInt(key.text);
            } catch (Exception e) {
            }
            if (level > 0) program.setOrderPriceLevel(level);
        }
        // Runs only when program.hasAccess returns true for the mask passed; otherwise the click
        // is ignored silently. Button text that isn't numeric shows a localized error dialog
        // instead of setting a price.
        if (type.compareToIgnoreCase("Price") == 0) {
            if (program.hasAccess(524288L)) {
                try {
                    double price = Double.valueOf(key.text);
                    program.setManualPrice(price);
                } catch (java.lang.NumberFormatException nfe) {
                    String title = program.getLiteral("Item Price Error");
                    String message = program.getLiteral("Item Price button value is invalid");
                    String button0text = program.getLiteral("OK");
                    program.showMessageDialog(title, message, button0text, fontSmallSize, 0);
                }
            }
        }
        // Unlike price, quantity has no access check; bad text again shows a localized error
        // dialog.
        if (type.compareToIgnoreCase("Quantity") == 0) {
            try {
                double quantity = Double.valueOf(key.text);
                program.setManualQuantity(quantity);
            } catch (java.lang.NumberFormatException nfe) {
                String title = program.getLiteral("Item Quantity Error");
                String message = program.getLiteral("Item Quantity button value is invalid");
                String button0text = program.getLiteral("OK");
                program.showMessageDialog(title, message, button0text, fontSmallSize, 0);
            }
        }
        if (type.compareToIgnoreCase("ItemDiscount") == 0) {
            text = key.text;
            program.setItemDiscountPercent(text);
        }
        if (type.compareToIgnoreCase("SaleDiscount") == 0) {
            text = key.text;
            program.setSaleDiscountPercent(text);
        }
    }

    public void refreshCurrentPage() {
    }

    /**
     * Rebuilds the whole grid on each call. Views are cleared and the scroll-view nesting is
     * rebuilt, because removeAllViews detached them. The panel is sized from the percentage
     * fields. The keyset is looked up by upper-cased name, falling back to the first value the
     * Hashtable returns, whose order is not defined. TOP buttons take rows 0-1 and page buttons
     * start at row 2. Empty cells then get fillers, everything is laid out, and the call ends with
     * show().
     */
    @SuppressWarnings("unchecked")
    @Override
    public void showPage(String pageName, String keysetName) {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        Hashtable<String, Hashtable<String, Vector<MenuButton>>> keysets = program.getKeysets();
        layout.removeAllViews();
        scrollView.removeAllViews();
        horizontalScrollView.removeAllViews();
        if (mainPanel != null) {
            mainPanel.removeAllViews();
        }
        if (main.getChildCount() > 0) {
            main.removeAllViews();
        }

        main.setFocusable(false);
        layout.setFocusable(false);
        scrollView.setFocusable(false);
        horizontalScrollView.setFocusable(false);
        // The matrix is always 7 columns by 11 rows here, whatever the Columns and Rows settings
        // are.
        int gridWide = 7;
        int gridHigh = 11;
        int astringray[] = new int[2];
        astringray[0] = gridWide;
        astringray[1] = gridHigh;
        matrix = (MenuButton[][]) Array.newInstance(MenuButton.class, astringray);

        Point deviceScreenSize = program.getDeviceScreenSize(portrait, false);
        int screenWide = deviceScreenSize.x;
        int screenHigh = deviceScreenSize.y;
        // Integer arithmetic truncates before Math.round. Example: width 50 on a 1080-pixel-wide
        // screen gives panelWide 540; with 7 columns, cellWide is 540 / 7 = 77.
        int panelWide = Math.round(width * screenWide / 100);
        int panelHigh = Math.round(height * screenHigh / 100);
        int cellWide = Math.round(panelWide / columns);
        int cellHigh = Math.round(panelHigh / rows);
        this.viewWide = Math.round(width * screenWide / 100);
        this.viewHigh = Math.round(height * screenHigh / 100);
        // Panel offset in pixels; top 10 on a 1920-pixel-high screen gives a 192-pixel top margin.
        viewTop = Math.round(screenHigh * top / 100);
        viewLeft = Math.round(screenWide * left / 100);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;
        mainPanel = new LinearLayout(program);
        mainPanel.setBackgroundColor(background);
        android.widget.LinearLayout.LayoutParams panelParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        panelParams.setMargins(0, 0, 0, 0);
        // The nesting is ScrollView, then HorizontalScrollView, then the RelativeLayout of
        // buttons, so the grid can scroll both ways when it exceeds the panel.
        scrollView.addView(horizontalScrollView);
        horizontalScrollView.addView(layout);
        mainPanel.addView(scrollView, panelParams);
        main.addView(mainPanel, params);
        if (keysets != null) {
            // Names are upper-cased before lookup, so keysets must be stored under upper-case
            // keys.
            Hashtable<String, Vector<MenuButton>> keyset = keysets.get(keysetName.toUpperCase());
            if (keyset == null) {
                Vector<Hashtable<String, Vector<MenuButton>>> keysetVector = new Vector<Hashtable<String, Vector<MenuButton>>>(keysets.values());
                keyset = keysetVector.get(0);
            }

            if (keyset != null) {
                // The "TOP" entry holds the buttons placed above the page buttons in every page of
                // this keyset.
                Vector<MenuButton> buttons = keyset.get("TOP");
                if (buttons != null) {
                    int buttonCount = buttons.size();
                    for (int indx = 0; indx < buttonCount; ++indx) {
                        MenuButton buttonSetting = buttons.get(indx);
                        // Reset so the layout pass below adds this button again; MenuButton
                        // objects are reused across redraws after their old parent was cleared.
                        buttonSetting.added = false;
                        buttonSetting.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View button) {
                                keyClicked(button);
                            }
                        });
                        buttonSetting.setFocusable(false);
                        // Only the part before the first underscore names the drawable, so
                        // "blue_wide" uses "blue"; an underscore at index 0 leaves the name
                        // intact.
                        String imageName = buttonSetting.imageName.toLowerCase();
                        int underscore = imageName.indexOf("_");
                        if (underscore > 0) {
                            imageName = imageName.substring(0, underscore);
                        }
                        // getIdentifier returns 0 for an unknown name, so missing images fall back
                        // to the "base" drawable.
                        int drawableImage = program.getResources().getIdentifier(imageName, "drawable", program.getPackageName());
                        if (drawableImage <= 0) {
                            drawableImage = program.getResources().getIdentifier("base", "drawable", program.getPackageName());
                        }
                        // TOP buttons always use the shared "down" drawable when pressed; page
                        // buttons below try a per-image variant first.
                        int drawable = program.getResources().getIdentifier("down", "drawable", program.getPackageName());
                        StateListDrawable states = new StateListDrawable();
                        states.addState(new int[]{android.R.attr.state_pressed}, program.getResources().getDrawable(drawable));
                        states.addState(new int[]{android.R.attr.state_focused}, program.getResources().getDrawable(drawableImage));
                        states.addState(new int[]{}, program.getResources().getDrawable(drawableImage));
                        buttonSetting.setBackgroundDrawable(states);
                        // TOP buttons get ids from 6000 and page buttons from 6200. This keeps
                        // both at or above 6000, so the visibility check in the layout pass leaves
                        // them shown, and RelativeLayout rules refer to these ids.
                        buttonSetting.setId(6000 + indx);
                        // Enter on a button is forwarded to the activity's onKeyDown; returning
                        // false lets the event continue.
                        buttonSetting.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int keycode, KeyEvent event) {
                                int i = event.getKeyCode();
                                if (i == KeyEvent.KEYCODE_ENTER)
                                    program.onKeyDown(keycode, event);
                                return false;
                            }
                        });

                        buttonSetting.setTypeface(typeface);
                        buttonSetting.setTextColor(buttonSetting.textColor);
                        // Shorter captions get bigger text. A name of 10 or more characters stays
                        // small, 3 to 9 characters uses medium, and fewer than 3, such as "OK",
                        // uses large.
                        buttonSetting.setTextSize(fontSmallSize);
                        if (buttonSetting.name != null) {
                            if (buttonSetting.name.length() < 10) {
                                buttonSetting.setTextSize(fontMediumSize);
                            }
                        }
                        if (buttonSetting.name != null) {
                            if (buttonSetting.name.length() < 3) {
                                buttonSetting.setTextSize(fontLargeSize);
                            }
                        }
                        // Positions are 1-based. A button at column 2, row 1, that is 2 wide and 1
                        // high fills matrix[1][0] and matrix[2][0]. A position outside the 7 by 11
                        // matrix is caught and logged, leaving any cells already written.
                        try {
                            for (int wide = 0; wide < buttonSetting.wide; ++wide) {
                                for (int high = 0; high < buttonSetting.high; ++high) {
                                    matrix[buttonSetting.column - 1 + wide][buttonSetting.row - 1 + high] = buttonSetting;
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("row " + buttonSetting.row + "  column " + buttonSetting.column);
                        }
                    }
                    // filler buttons get ids below 6000 and are hidden when laid out
                    for (int row = 0; row < 2; ++row) {
                        // Empty cells in the two TOP rows get blank fillers with ids from 100
                        // upward, continuing the button count; an exception ends the filling.
                        try {
                            for (int column = 0; column < columns; ++column) {
                                if (matrix[column][row] == null) {
                                    matrix[column][row] = new MenuButton(program);
                                    MenuButton btn = matrix[column][row];
                                    btn.setId(100 + buttonCount++);
                                    matrix[column][row].name = "";
                                }
                            }
                        } catch (Exception e) {
                            String emsg = e.getMessage();
                            break;
                        }
                    }
                }
            }

            if (keyset != null) {
                // Recorded even when the name is not found and the first page is shown instead.
                currentPage = pageName;
                Vector<MenuButton> buttons = keyset.get(pageName.toUpperCase());
                if (buttons == null) {
                    Vector<Vector<MenuButton>> buttonsVector = new Vector<Vector<MenuButton>>(keyset.values());
                    buttons = buttonsVector.get(0);
                }
                if (buttons != null) {
                    int buttonCount = buttons.size();
                    for (int indx = 0; indx < buttonCount; ++indx) {
                        MenuButton buttonSetting = buttons.get(indx);
                        buttonSetting.added = false;
                        buttonSetting.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View button) {
                                keyClicked(button);
                            }
                        });
                        buttonSetting.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int keycode, KeyEvent event) {
                                int i = event.getKeyCode();
                                if (i == KeyEvent.KEYCODE_ENTER)
                                    program.onKeyDown(keycode, event);
                                return false;
                            }
                        });
                        buttonSetting.setFocusable(false);
                        String imageName = buttonSetting.imageName.toLowerCase();
                        int underscore = imageName.indexOf("_");
                        if (underscore > 0) {
                            imageName = imageName.substring(0, underscore);
                        }
                        int drawableImage = program.getResources().getIdentifier(imageName, "drawable", program.getPackageName());
                        if (drawableImage <= 0) {
                            drawableImage = program.getResources().getIdentifier("base", "drawable", program.getPackageName());
                        }
                        // The pressed look comes from the image name plus "down" when such a
                        // drawable exists, and otherwise from the shared "down" drawable.
                        String downName = imageName + "down";
                        int drawable = program.getResources().getIdentifier(downName, "drawable", program.getPackageName());
                        if (drawable == 0) {
                            drawable = program.getResources().getIdentifier("down", "drawable", program.getPackageName());
                        }
                        StateListDrawable states = new StateListDrawable();
                        states.addState(new int[]{android.R.attr.state_pressed}, program.getResources().getDrawable(drawable));
                        states.addState(new int[]{android.R.attr.state_focused}, program.getResources().getDrawable(drawableImage));
                        states.addState(new int[]{}, program.getResources().getDrawable(drawableImage));
                        buttonSetting.setBackgroundDrawable(states);
                        buttonSetting.setId(6200 + indx);
                        buttonSetting.setTypeface(typeface);
                        buttonSetting.setTextColor(buttonSetting.textColor);
                        buttonSetting.setTextSize(fontSmallSize);
                        if (buttonSetting.name != null) {
                            if (buttonSetting.name.length() < 10) {
                                buttonSetting.setTextSize(fontMediumSize);
                            }
                        }
                        if (buttonSetting.name != null) {
                            if (buttonSetting.name.length() < 3) {
                                buttonSetting.setTextSize(fontLargeSize);
                            }
                        }
                        try {
                            for (int wide = 0; wide < buttonSetting.wide; ++wide) {
                                for (int high = 0; high < buttonSetting.high; ++high) {
                                    // Page rows are shifted two further than TOP rows, so they
                                    // start below the two TOP rows: row 1, column 3 lands in
                                    // matrix[2][2].
                                    matrix[buttonSetting.column - 1 + wide][buttonSetting.row + 1 + high] = buttonSetting;
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("row " + buttonSetting.row + "  column " + buttonSetting.column);
                        }
                    }
                    // Any cell still empty becomes a 1 by 1 blank filler with an id from 200
                    // upward, so the layout pass below finds no null cell.
                    try {
                        for (int row = 0; row < maxRows; ++row) {
                            for (int column = 0; column < maxColumns; ++column) {
                                if (matrix[column][row] == null) {
                                    matrix[column][row] = new MenuButton(program);
                                    MenuButton btn = matrix[column][row];
                                    btn.setId(200 + buttonCount++);
                                    matrix[column][row].name = "";
                                    matrix[column][row].wide = 1;
                                    matrix[column][row].high = 1;
                                }
                            }
                        }
                    } catch (Exception e) {
                        String emsg = e.getMessage();
                    }
                    try {
                        // Walks row by row. A spanning button is added only at its first cell,
                        // because added is set to true there and checked at the others.
                        for (int rowIndex = 0; rowIndex < maxRows; ++rowIndex) {
                            for (int column = 0; column < maxColumns; ++column) {
                                if (!matrix[column][rowIndex].added) {
                                    // A button spanning 2 columns with cellWide 77 gets a width of
                                    // 154 pixels.
                                    int childWide = matrix[column][rowIndex].wide * cellWide;
                                    int childHigh = matrix[column][rowIndex].high * cellHigh;
                                    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(childWide, childHigh);
                                    // Cells in the first row and column have no neighbour to
                                    // anchor to. The others are placed below the cell above and to
                                    // the right of the cell on the left, by id, so every
                                    // referenced id must already be set.
                                    if (rowIndex == 0) {
                                        buttonParams.addRule(RelativeLayout.ALIGN_TOP);
                                    } else {
                                        buttonParams.addRule(RelativeLayout.BELOW, matrix[column][rowIndex - 1].getId());
                                    }
                                    if (column == 0) {
                                        buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
                                    } else {
                                        buttonParams.addRule(RelativeLayout.RIGHT_OF, matrix[column - 1][rowIndex].getId());
                                    }
                                    matrix[column][rowIndex].setLayoutParams(buttonParams);
                                    MenuButton button = matrix[column][rowIndex];
                                    button.setText(button.name);
                                    matrix[column][rowIndex].setPadding(2, 2, 2, 2);
                                    layout.addView(matrix[column][rowIndex], buttonParams);
                                    matrix[column][rowIndex].added = true;
                                    // Fillers have ids under 6000 (from 100 and 200), so they hold
                                    // their place in the grid but stay unseen.
                                    if (matrix[column][rowIndex].getId() < 6000) {
                                        matrix[column][rowIndex].setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        String emsg = e.getMessage();
                    }
                }
            }
        }
        // Failures while showing are caught and discarded, so showPage never throws from this
        // step.
        try {
            show();
        } catch (Exception e) {
            String st = Utility.getExceptionText(e);
        }
    }

    /**
     * Switches the activity orientation, selects the "MAIN" menu and raises the panel over other
     * content.
     */
    @Override
    public void show() {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        program.setMenu("MAIN");
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();
    }

    @Override
    public void bringToFront() {
        main.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        hide(false);
    }

    /**
     * Hides only when AutoHide was set or the caller forces it; hide() passes false.
     */
    @Override
    public void hide(boolean force) {
        if (hideView || force) {
            main.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Settings are read as strings. Numeric ones must be integer text, since Integer.parseInt
     * throws otherwise, and empty values keep the defaults. Nothing is built when parameters is
     * null, and then the views that showPage uses stay unset.
     */
    @Override
    public void initialize(Hashtable parameters) {
        String tabName = "";
        String keyset = "";
        if (parameters != null) {
            // Top, Left, Width and Height are percentages of the screen, used in showPage.
            String value = (String) parameters.get("Top");
            if (value != null && value.length() > 0) top = Integer.parseInt(value);
            value = (String) parameters.get("Left");
            if (value != null && value.length() > 0) left = Integer.parseInt(value);
            value = (String) parameters.get("Width");
            if (value != null && value.length() > 0) width = Integer.parseInt(value);
            value = (String) parameters.get("Height");
            if (value != null && value.length() > 0) height = Integer.parseInt(value);
            value = (String) parameters.get("Columns");
            if (value != null && value.length() > 0) columns = Integer.parseInt(value);
            value = (String) parameters.get("Rows");
            if (value != null && value.length() > 0) rows = Integer.parseInt(value);
            value = (String) parameters.get("AutoHide");
            if (value != null && !value.isEmpty()) {
                hideView = Boolean.parseBoolean(value);
            }
            tabName = (String) parameters.get("TabName");
            value = (String) parameters.get("Keyset");
            keyset = (value != null) ? value : "";
            currentKeyset = keyset;
            // The starting keyset is also stored on the program.
            program.startingKeyset = keyset;

            main = new FrameLayout(program);
            main.setFocusable(false);
            // Key events are not consumed here and pass on to other handlers.
            main.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            scrollView = new ScrollView(program);
            horizontalScrollView = new HorizontalScrollView(program);
            layout = new RelativeLayout(program);
            layout.setFocusable(false);
            layout.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            // Focus on the grid layout calls gotFocus.
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) gotFocus();
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View button) {

                }
            });
            value = (String) parameters.get("Orientation");
            if (value.compareToIgnoreCase("Landscape") == 0) portrait = false;

            // Color.parseColor accepts forms such as "#RRGGBB"; a value it can't parse falls back
            // to transparent.
            String rgb = (String) parameters.get("BackgroundColor");
            if (rgb != null && rgb.length() > 0) {
                try {
                    background = Color.parseColor(rgb);
                    layout.setBackgroundColor(background);
                } catch (Exception e) {
                    background = Color.TRANSPARENT;
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // The panel is added over the activity's existing content and fills it.
            program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            String fontName = "";
            String fontStyle = "";
            int fontSerialStyle = 0;

            value = (String) parameters.get("FontName");
            if (value != null && value.length() > 0) {
                // Underscores become spaces, so "Open_Sans" looks for "open sans.ttf" in assets;
                // with no FontName, the system family "arial" is used.
                fontName = value.replaceAll("_", " ");
            } else {
                fontName = "android:arial";
            }
            value = (String) parameters.get("FontStyle");
            fontStyle = value;
            value = (String) parameters.get("FontSmallSize");
            if (value != null && value.length() > 0) fontSmallSize = Integer.parseInt(value);
            value = (String) parameters.get("FontMediumSize");
            if (value != null && value.length() > 0) fontMediumSize = Integer.parseInt(value);
            value = (String) parameters.get("FontLargeSize");
            if (value != null && value.length() > 0) fontLargeSize = Integer.parseInt(value);

            // Style names other than BOLD, ITALIC and BOLDITALIC, compared case-insensitively,
            // give a plain style.
            if (fontStyle == null) fontStyle = "Plain";
            if (fontStyle.compareToIgnoreCase("BOLD") == 0) fontSerialStyle = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0) fontSerialStyle = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) fontSerialStyle = Typeface.BOLD_ITALIC;

            // The "android:" prefix is 8 characters, so "android:arial" becomes the family name
            // "arial" for Typeface.create. Other names load a lower-cased .ttf file from assets,
            // and a missing file shows a Toast and leaves typeface unset.
            if (fontName.toLowerCase().contains("android:")) {
                fontName = fontName.substring(8);
                typeface = Typeface.create(fontName, fontSerialStyle);
            } else {
                fontName = fontName + ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                } catch (Exception e) {
                    String s = "Font " + fontName + " doesn't exist for this app";
                    Toast.makeText(program, s, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void setTabBackground() {
    }

    public void gotFocus() {
    }

    public void updateButtonImage(int buttonId, double sent) {

    }

    public void showCurrentOrderTotal() {

    }

    /**
     * Activating the tab redisplays the program's current menu page.
     */
    public void tabActivated(boolean wasActivated) {
        program.showCurrentMenuPage();
    }

}
