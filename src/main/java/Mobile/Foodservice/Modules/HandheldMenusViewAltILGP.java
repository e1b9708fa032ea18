/*
 * Builds and runs a handheld ordering menu: a side panel of top-level page buttons that slides in
 * from the left, an optional row of sub-page buttons, a vertical scroll of item buttons, and a
 * bottom bar with the amount due, a menu toggle, a cart and an item count. initialize must run
 * first, with non-null properties, because it creates the root views, pixel sizes, number format
 * and scroll detector. showPage tears down and rebuilds every view from program.getKeysets(). A
 * button lift first passes scrollDetector, then keyClicked dispatches on the button type to
 * program. itemQuantityTable holds per-item counts from the current order, and these counts are
 * drawn into the item button images.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

public class HandheldMenusViewAltILGP implements AccuPOSModule, TabBarEnabled, ButtonsView {

    /**
     * Keyset and page last shown. keyClicked and refreshCurrentPage rebuild from these. showPage
     * sets currentPage to the requested page text even when that page is not found and a fallback
     * vector is used.
     */
    String currentKeyset = "";
    String currentPage = "";
    ScrollView pagesScroll = null;
    HorizontalScrollView subPagesScroll = null;
    ScrollView buttonsScroll = null;
    RelativeLayout pagesView = null;
    RelativeLayout subPagesView = null;
    RelativeLayout buttonsView = null;
    LinearLayout sidePanel = null;
    LinearLayout mainPanel = null;
    LinearLayout totalView = null;
    LinearLayout menuLayout = null;
    FrameLayout main = null;
    TextView totalTextView = null;
    TextView qtyTextView = null;
    ImageView cartView = null;
    ImageView menuButton = null;
    /**
     * Collects text from buttons flagged partialText. The next non-partial Item or UpCharge button
     * appends its own text, sends the combined string, then clears it. Item and UpCharge share
     * this one buffer.
     */
    String partialText = "";
    /**
     * Keys are item ids (button text or a line item's itemId) and values are Double counts.
     * loadItemQuantityTable, refreshItemQuantityTable and clearItemQuantityTable each replace the
     * whole table.
     */
    Hashtable itemQuantityTable = null;  // records how many of each item in the order
    /**
     * Maps each top-level page button's text to a base image name. That name is the button's
     * imageName, lowercased and cut at the first underscore. Item button images on that page are
     * requested with it.
     */
    Hashtable pageColors = null;  // colors for each page
    Drawable shoppingCartDrawable = null;
    Drawable menuButtonDrawable = null;
    /**
     * Buttons placed in the last showPage pass. pagesList holds the top-level pages, subPagesList
     * the sub pages, and buttonList the item and discount buttons. Each list is sorted into
     * row-major order before layout.
     */
    Vector pagesList = null;
    Vector subPagesList = null;
    Vector buttonList = null;
    /**
     * Position and size of the view as percentages of the device screen, read from properties.
     * initialize converts them to pixels in viewTop, viewLeft, viewWide and viewHigh.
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
     * Pixel sizes that initialize derives from viewHigh and viewWide; the worked numbers are given
     * there.
     */
    int cartHigh = 0;
    int cartWide = 0;
    int menuButtonHigh = 0;
    int menuButtonWide = 0;
    int menuLayoutWide = 0;
    /**
     * Chosen by the Orientation property. show and showPage ask program for the matching
     * orientation each time they run.
     */
    boolean portrait = true;
    int fontSmallSize = 8;
    int buttonWide = 0;
    int buttonHigh = 0;
    int background = 0;
    int totalHigh = 0;
    int totalTextColor = 0;
    int qtyTextColor = 0;
    int totalFontSize = 0;
    Typeface totalTypeface = null;
    /**
     * Scroll offsets saved when a Page button is tapped, so that the rebuilt side panel can
     * restore pagesScrollPosition.
     */
    int pagesScrollPosition = 0;
    int subPagesScrollPosition = 0;
    String formatString = "";
    DecimalFormat decimal = null;
    /**
     * Set from the AutoHide property. When true, hide(false) also hides the view.
     */
    boolean hideView = false;
    GestureDetector scrollDetector = null;  // test to see if a scroll is in progress
    /**
     * Created on ACTION_DOWN of an item button when price updates are allowed. Its task fires
     * performLongClick after 500 ms unless cancelLongPressTimer runs first.
     */
    Timer longPressTimer = null;
    TimerTask longPressTimerTask = null;
    /**
     * True while the side panel is slid out of view. It starts hidden and only showHideSideMenu
     * flips it.
     */
    boolean hideMenu = true;
    AccuPOS program;


    /**
     * Only stores the program; no view exists until initialize runs.
     */
    public HandheldMenusViewAltILGP(AccuPOS p) {
        program = p;
    }

    @Override
    public String getType() {
        return "Graphical_Menu";
    }

    // Action on clicking a key
    public void keyClicked(View v) {
        // Called from the button touch listeners on ACTION_UP with the button itself as v, which
        // is what makes the cast to MenuButton hold.
        program.good();
        MenuButton btn = (MenuButton)v;
        // A button with no type does nothing at all, not even closing the side menu.
        if (btn.type == null) {
            return;
        }
        // Any typed tap closes an open side panel first, so choosing a page also slides the menu
        // away.
        if (sidePanel != null && hideMenu == false) {  // close side menu
            showHideSideMenu();
        }
        // The type checks below are separate ifs, but a type string can equal only one of these
        // names ignoring case, so at most one branch runs.
        String type = btn.type;
        if (type.compareToIgnoreCase("Page") == 0) {  // go to page
            // Offsets are saved before showPage replaces the scroll views with new objects.
            // updatePagesScroll then puts pagesScrollPosition back.
            pagesScrollPosition = pagesScroll.getScrollX();
            if (subPagesScroll != null) {
                subPagesScrollPosition = subPagesScroll.getScrollX();
            }
            // The button text names the page to show; the keyset stays as it is.
            showPage(btn.text, currentKeyset);
        }
        if (type.compareToIgnoreCase("Keyset") == 0) {  // go to keyset
            // Switching keyset keeps currentPage. If that page is missing in the new keyset,
            // showPage falls back to the first page vector it finds.
            currentKeyset = btn.text;
            showPage(currentPage, currentKeyset);
        }
        if (type.compareToIgnoreCase("GeneralDiscount") == 0) {  // discount item
            String discountId = btn.text;
            program.setDiscountItem(discountId);
        }
        if (type.compareToIgnoreCase("Item") == 0) { // item
            // Example: a partial button with text "A" followed by an item button "12" sends "A12"
            // to setItem. The quantity table counts it under "12", the tapped button's own text.
            if (btn.partialText) { // partial button
                partialText = partialText + btn.text; // add to partial
            } else {
                partialText = partialText + btn.text; // set item
                // Counted before program.setItem, so the reset check in updateItemQuantityTable
                // sees the order as it was before this item.
                updateItemQuantityTable(btn, btn.text, 1); // add 1 to running total for this item
                program.setItem(partialText,"");  // item and blank table
                partialText = "";  // clear partial
            }
        }
        if (type.compareToIgnoreCase("Level") == 0) { // price level
            // lvl stays 0 when the text is not an integer, and zero or negative levels are
            // ignored, so a bad level button does nothing.
            int lvl = 0;
            try {
                lvl = Integer.parseInt(btn.text);
            } catch (Exception ex) {
            }
            if (lvl > 0) {
                program.setOrderPriceLevel(lvl);  // set order level
            }
        }
        if (type.compareToIgnoreCase("Price") == 0) { // manual item prices
            // Manual price buttons act only when program.hasAccess grants the given access value.
            // Otherwise the tap is dropped with no message.
            if (program.hasAccess(524288L)) {  // this is an "access" button
                try {
                    // Double.valueOf throws NumberFormatException for text such as "abc", and the
                    // catch then shows a localized error dialog instead.
                    double itemPrice = Double.valueOf(btn.text);
                    program.setManualPrice(itemPrice);
                } catch (NumberFormatException e) {
                    String title = program.getLiteral("Item Price Error");
                    String message = program.getLiteral("Item Price button value is invalid");
                    program.showMessageDialog(title, message, program.getLiteral("OK"), fontSmallSize, 0);
                }
            }
        }
        if (type.compareToIgnoreCase("Quantity") == 0) {  // manual quantity
            // Unlike Price, no access check is made before setting a manual quantity.
            try {
                double itemQuantity = Double.valueOf(btn.text);
                program.setManualQuantity(itemQuantity);
            } catch (NumberFormatException e) {
                String title = program.getLiteral("Item Quantity Error");
                String message = program.getLiteral("Item Quantity button value is invalid");
                program.showMessageDialog(title, message, program.getLiteral("OK"), fontSmallSize, 0);
            }
        }
        if (type.compareToIgnoreCase("ItemDiscount") == 0) {  // discount percent for item
            // The button text is passed as is, without any parsing here.
            program.setItemDiscountPercent(btn.text);
        }
        if (type.compareToIgnoreCase("SaleDiscount") == 0) {  // discount percent for entire sale
            program.setSaleDiscountPercent(btn.text);
        }
        if (type.compareToIgnoreCase("Tare") == 0) {  // Tare entry
            // An unparsable tare value is ignored silently, with no dialog.
            try {
                double tare = Double.valueOf(btn.text);
                program.setTareValue(tare);
            } catch (NumberFormatException e) {
            }
        }
        if (type.compareToIgnoreCase("UpCharge") == 0) { // up charge
            // Uses the same partial mechanism as Item and the same partialText, so a pending
            // partial from an Item button is prefixed to the up charge.
            if (btn.partialText) { // partial button
                partialText = partialText + btn.text; // add to partial
            } else {
                partialText = partialText + btn.text; // set item
                program.setUpChargeItem(partialText);  // up charge item
                partialText = "";  // clear partial
            }
        }
    }

    // open and closes the side menu
    public void showHideSideMenu() {
        // sidePanel is laid out with a left margin of -viewWide and a width of viewWide + 50. A
        // translationX of viewWide therefore brings its left edge to 0. At -10 the right edge sits
        // at x 40, so about 40 pixels of its trailing 50-pixel transparent strip stay on screen as
        // a swipe target.
        hideMenu = !hideMenu;
        if (hideMenu) {
            ObjectAnimator slideMenu = ObjectAnimator.ofFloat(sidePanel, "translationX", new float[]{-10});
            // Both directions animate over 100 ms. A single-value ObjectAnimator starts from the
            // current translation, so toggling mid-animation reverses from wherever the panel is.
            slideMenu.setDuration(100);
            slideMenu.start();
        } else {
            ObjectAnimator slideMenu = ObjectAnimator.ofFloat(sidePanel, "translationX", new float[]{viewWide});
            slideMenu.setDuration(100);
            slideMenu.start();
        }
    }

    // test to see if the spot we touched is the menu area
    public boolean touchingMenu(int y) {
        // Compares y with the top of menuLayout on screen: any y at or below that top counts as
        // the menu area. Example: with the menuLayout top at 1700, y 1700 gives true and y 1699
        // gives false.
        int[] location = new int[2];
        menuLayout.getLocationOnScreen(location);
        int x = location[0];
        if (y >= location[1]) {
            return true;
        }
        return false;
    }

    @Override
    public void showPage(String page, String keyset) {  // used for tabs
        // Passes show = true, so a call through the tab path also brings the view forward.
        showPage(page, keyset, true);
    }

    // displays the menu button page
    public void showPage(String page, String keyset, boolean show) {

        // Set when the requested page matches a top-level button's text, ignoring case. It decides
        // which name updatePagesScroll selects at the end.
        boolean hasCurrentPage = false;
        // Orientation is requested again on every rebuild, following the Orientation property.
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        Hashtable keysetList = program.getKeysets();
        if (mainPanel != null) {
            mainPanel.removeAllViews();
        }
        if (totalView != null) {
            totalView.removeAllViews();
        }
        // Old button backgrounds are dropped and list slots nulled before the lists are replaced
        // below, so the buttons no longer hold the previous pass's state-list drawables.
        if (pagesList != null && pagesList.size() > 0) { // remove all page backgrounds
            for (int j = 0; j < pagesList.size(); j++) {
                MenuButton mb = (MenuButton) pagesList.get(j);
                if (mb != null) {
                    mb.getBackground();
                    mb.setBackground(null);  // removes old background
                    pagesList.set(j, null);
                }
            }
            // The side panel is closed here only when a previous pass placed at least one page
            // button.
            if (sidePanel != null && hideMenu == false) {  // close side menu
                showHideSideMenu();
            }
        }
        if (subPagesList != null && subPagesList.size() > 0) {
            for (int k = 0; k < subPagesList.size(); k++) {
                MenuButton mb = (MenuButton) subPagesList.get(k);
                if (mb != null) {
                    mb.getBackground();
                    mb.setBackground(null);  // removes old background
                    subPagesList.set(k, null);
                }
            }
        }
        if (pagesScroll != null) {
            pagesScroll.removeAllViews();
        }
        if (subPagesScroll != null) {
            subPagesScroll.removeAllViews();
        }
        if (pagesView != null) {
            pagesView.removeAllViews();
        }
        if (subPagesView != null) {
            subPagesView.removeAllViews();
        }
        if (buttonList != null && buttonList.size() > 0) {
            for (int l = 0; l < buttonList.size(); l++) {
                MenuButton mb = (MenuButton) buttonList.get(l);
                if (mb != null) {
                    mb.getBackground();
                    mb.setBackground(null);  // removes old background
                    buttonList.set(l, null);
                }
            }
        }
         if (buttonsScroll != null) {
            buttonsScroll.removeAllViews();
        }
        if (buttonsView != null) {
            buttonsView.removeAllViews();
        }
        // Everything under main is removed; mainPanel and sidePanel are added back at the end of
        // the rebuild.
        if (main.getChildCount() > 0) {
            main.removeAllViews();
        }
        main.setFocusable(false);
        // background is read here, after initialize has already coloured totalView, so this colour
        // applies only to mainPanel.
        background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
        pagesList = new Vector();
        subPagesList = new Vector();
        buttonList = new Vector();
        // Counts are reloaded from the current order before any item image is drawn, so the
        // quantities drawn into the items match the order at rebuild time.
        loadItemQuantityTable();

        // The item area is viewWide by viewHigh pixels, placed at the converted top-left position.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(viewWide, viewHigh);
        p.setMargins(viewLeft, viewTop, 0, 0);
        p.gravity = Gravity.TOP;

        mainPanel = new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        mainPanel.setBackgroundColor(background);

        if (keysetList != null) {  // keysets
            // Keyset names are looked up upper-cased. An unknown name falls back to the first
            // value of the Hashtable, whose iteration order is not defined, and this fallback
            // needs at least one keyset.
            Hashtable keysetTable = (Hashtable) keysetList.get(keyset.toUpperCase());
            if (keysetTable == null) { // can't find the keyset, use first one
                Vector v = new Vector(keysetList.values());
                keysetTable = (Hashtable) v.get(0);
            }

            if (pageColors == null) {  // load the page colors if needed
                pageColors = new Hashtable();
            }

            // load the page (top level) buttons
            final String tag = "TOP";
            // The TOP vector holds the top-level buttons that go into the side panel.
            Vector buttons = keysetTable != null ? (Vector) keysetTable.get(tag) : null;
            if (keysetTable != null && buttons != null) {  // top level keys and buttons
                int buttonscount = buttons.size();
                for (int j = 0; j < buttonscount; j++) {
                    final MenuButton thisButton = (MenuButton) buttons.get(j);
                    // Only Page, Keyset and Item buttons go to the side panel; other function
                    // types in TOP are skipped.
                    if (thisButton.type.equalsIgnoreCase("Page") ||
                            thisButton.type.equalsIgnoreCase("Keyset") ||
                            thisButton.type.equalsIgnoreCase("Item")) {  // not a function button

                        if (page.compareToIgnoreCase(thisButton.text) == 0) {
                            hasCurrentPage = true;
                        }

                        // added tells the layout loops whether the button was already placed in
                        // this pass. It is reset here and set during layout.
                        thisButton.added = false;
                        // Clicks and key events are swallowed, so the touch listener below is the
                        // only path from these buttons to keyClicked.
                        thisButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                            }                          // ignore left click
                        });
                        thisButton.setOnKeyListener(new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });

                        thisButton.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                // scrollDetector returns true when ScrollConfirm handles the
                                // event, such as a horizontal fling ending on this lift. The lift
                                // is then not treated as a tap.
                                if (scrollDetector.onTouchEvent(event)) {  // scrolling going on
                                    return false;
                                }
                                // Only the lift acts. performClick reaches the empty click
                                // listener, and keyClicked does the work.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    thisButton.setPressed(true);
                                    thisButton.performClick();
                                    keyClicked(v);
                                    return true;
                                }
                                return false;
                            }
                        });
                        thisButton.setFocusable(false);
                        // Example: imageName "Blue_Dark.png" gives basename "blue". A name
                        // starting with an underscore, where indexOf returns 0, is kept whole.
                        String basename = thisButton.imageName.toLowerCase();  // get base image name
                        int uscore = basename.indexOf("_");
                        if (uscore > 0) basename = basename.substring(0, uscore);

                        // Page buttons are a third of the item button width and three quarters of
                        // its height. With buttonWide 1071 and buttonHigh 219, that is 357 by 162.
                        StateListDrawable states = new StateListDrawable();
                           // now load unpressed image
                        Drawable buttonbg = program.getGraphicImage("HANDHELD_BUTTON_TOP_" + basename + thisButton.name, buttonWide/3, (buttonHigh /4) * 3,
                                thisButton.name);
                        Drawable pressed = program.getPressedStateImage(basename + thisButton.name + "PRESSED", buttonbg, false);
                        // The pressed image also serves the selected state. updatePagesScroll sets
                        // that state on the current page, so that page stays drawn as pressed.
                        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
                        states.addState(new int[] {android.R.attr.state_selected}, pressed);
                        states.addState(new int[] {android.R.attr.state_focused}, buttonbg);
                        states.addState(new int[] { }, buttonbg);  // default to normal
                        thisButton.setBackgroundDrawable(states);
                        // Ids 6000 + index give RelativeLayout distinct anchors for the BELOW
                        // rules used in layout.
                        thisButton.setId(6000 + j);
                        try {
                            pagesList.add(thisButton);
                        } catch (Exception e) {
                            System.out.println("row " + thisButton.row + "  column " + thisButton.column);
                        }
                        // Item buttons shown under this page later look up their image base
                        // through this text.
                        pageColors.put(thisButton.text, basename);
                    }
                }
            }
            if (keysetTable != null) {  // sub pages(keysets) and buttons
                // currentPage takes the argument before the lookup, so it keeps the requested name
                // even when the fallback below picks a different vector.
                currentPage = page;
                Vector keys = (Vector) keysetTable.get(page.toUpperCase());  // get the starting key set
                // The fallback is the first value in this keyset's Hashtable, which can be any
                // vector, including TOP.
                if (keys == null) { // can't find the key set, use first one
                    Vector v = new Vector(keysetTable.values());
                    keys = (Vector) v.get(0);
                }

                if (keys != null) {
                    int buttonscount = keys.size();
                    for (int j = 0; j < buttonscount; j++) {
                        final MenuButton thisButton = (MenuButton) keys.get(j);
                        // Only Page buttons inside the page become sub pages in the horizontal
                        // row.
                        if (thisButton.type.equalsIgnoreCase("Page")) {  // sub page

                            thisButton.added = false;
                            thisButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                }                          // ignore left click
                            });
                            thisButton.setOnKeyListener(new View.OnKeyListener() {
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    return true;
                                }
                            });
                            thisButton.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Same tap handling as the top-level buttons: a handled scroll
                                    // or fling suppresses the action, and a lift calls keyClicked.
                                    if (scrollDetector.onTouchEvent(event)) {  // scrolling going on
                                        return false;
                                    }
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        thisButton.setPressed(true);
                                        thisButton.performClick();
                                        keyClicked(v);
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            thisButton.setFocusable(false);
                            String basename = thisButton.imageName.toLowerCase();  // get base image name
                            int uscore = basename.indexOf("_");
                            if (uscore > 0) basename = basename.substring(0, uscore);

                            StateListDrawable states = new StateListDrawable();
                               // now load unpressed image
                            Drawable buttonbg = program.getGraphicImage("HANDHELD_BUTTON_TOP_" + basename + thisButton.name,
                                    buttonWide/3, (buttonHigh /4) * 3,
                                    thisButton.name);
                            Drawable pressed = program.getPressedStateImage(basename + thisButton.name + "PRESSED", buttonbg, false);
                            states.addState(new int[] {android.R.attr.state_pressed}, pressed);
                            // Unlike top pages, sub pages have no selected state, so none of them
                            // stays highlighted.
                            states.addState(new int[] {android.R.attr.state_focused}, buttonbg); // default to normal
                            states.addState(new int[] { }, buttonbg); // default to normal
                            thisButton.setBackgroundDrawable(states);
                            // Sub pages and items share the 6200 + index range. Both index into
                            // the same keys vector, and a button is either a Page or an item type,
                            // so their ids stay distinct.
                            thisButton.setId(6200 + j);
                            try {
                                subPagesList.add(thisButton);
                            } catch (Exception e) {
                                System.out.println("row " + thisButton.row + "  column " + thisButton.column);
                            }
                        }
                    }
                    for (int j = 0; j < buttonscount; j++) {
                        final MenuButton thisButton = (MenuButton) keys.get(j);
                        // contains matches substrings, so types such as ItemDiscount land here
                        // along with Item and SaleDiscount.
                        if (thisButton.type.contains("Item") ||
                                thisButton.type.contains("SaleDiscount")) {

                            thisButton.added = false;
                            thisButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            });
                            thisButton.setOnKeyListener(new View.OnKeyListener() {
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    // Enter is forwarded to program.onKeyDown. Returning false
                                    // leaves the event open to other handlers as well.
                                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                        program.onKeyDown(keyCode, event);
                                    }
                                    return false;
                                }
                            });
                            thisButton.setLongClickable(true);
                            thisButton.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // While the price and quantity screen is up, a long press is
                                    // consumed and ignored.
                                    if (program.priceQuantityScreenIsShowing()) {
                                        return true;
                                    }
                                    // The text and id go to program's handler as message 106. The
                                    // timer is then cancelled so it cannot fire a second long
                                    // click for this press.
                                    Vector btnData = new Vector();
                                    btnData.add(thisButton.text);
                                    btnData.add(thisButton.id);
                                    Handler handler = program.getMessageHandler();
                                    Message message = handler.obtainMessage(106, btnData);
                                    program.getMessageHandler().sendMessage(message);
                                    cancelLongPressTimer();
                                    return true;
                                }
                            });

                            thisButton.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Any handled scroll or fling cancels a pending long press, so
                                    // dragging the list does not open it.
                                    if (scrollDetector.onTouchEvent(event)) {  // scrolling going on
                                        cancelLongPressTimer();
                                        return false;
                                    }
                                    // When a parent scroll view takes over a drag, the button
                                    // receives ACTION_CANCEL, which also drops a pending long
                                    // press.
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        cancelLongPressTimer();
                                        return false;
                                    }
                                    // When item price updates are off, no timer starts. Because
                                    // this listener returns true, the view's own long-press
                                    // detection never sees the events, so no long press reaches
                                    // the button from touch.
                                    if (program.allowItemPriceUpdates()) {
                                        if (program.priceQuantityScreenIsShowing()) {
                                            return true;
                                        }
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            cancelLongPressTimer();
                                        }
                                        // Only one timer exists at a time. The 500 ms task runs on
                                        // the Timer's own thread, calls performLongClick and then
                                        // cancels itself.
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            if (longPressTimer == null) {
                                                longPressTimer = new Timer();
                                                longPressTimerTask = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        thisButton.performLongClick();
                                                        this.cancel();
                                                    }
                                                };
                                                longPressTimer.schedule(longPressTimerTask, 500);
                                            }
                                        }
                                    }
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        thisButton.setPressed(true);
                                        // Tap routing: when the button has a detailed description,
                                        // a lift within the first three quarters of the button's
                                        // height, measured from its left edge, shows that
                                        // description instead of acting. Example: height 200 gives
                                        // heightLimit 50, so touch offsets 1 to 149 open the
                                        // dialog.
                                        boolean showDetail = false;
                                        if (thisButton.detailedDescription != null &&
                                                !thisButton.detailedDescription.isEmpty()) {
                                            showDetail = true;
                                        }
                                        int heightLimit = thisButton.getHeight() / 4;
                                        // x is the button's left within its parent and
                                        // event.getX() is relative to the button, so xevent - x is
                                        // the touch offset from the left edge.
                                        int x = (int) thisButton.getX();
                                        int xevent = (int)(event.getX());
                                        xevent = xevent + x;
                                        if (showDetail == true && xevent > x && xevent < x + heightLimit * 3) {// in description area
                                            thisButton.performClick();
                                            program.showMessageDialog(thisButton.name, thisButton.detailedDescription,
                                                    program.getLiteral("OK"), 18, 0);
                                        } else {
                                            thisButton.performClick();
                                            keyClicked(v);
                                        }
                                        // The pressed look is held for 100 ms after the lift, then
                                        // cleared.
                                        thisButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                thisButton.setPressed(false);
                                            }
                                        }, 100);
                                    }
                                    // Every event is consumed, so the button's default touch
                                    // handling does not run.
                                    return true;
                                }
                            });
                            thisButton.setFocusable(false);
                            String basename = thisButton.imageName.toLowerCase();  // get base image name
                            int uscore = basename.indexOf("_");
                            if (uscore > 0) basename = basename.substring(0, uscore);

                            // The quantity already in the order for this item, keyed by button
                            // text, or 0 when there is none.
                            Double quantityobj = new Double(0);
                            if (itemQuantityTable != null) quantityobj = (Double) itemQuantityTable.get(thisButton.text);
                            if (quantityobj == null) quantityobj = new Double(0);

                            // basename is replaced by the pageColors entry of the page being
                            // shown, not taken from the button's own image name. It is null when
                            // pageColors has no entry for that exact page text.
                            if (pageColors != null) {
                                basename = (String) pageColors.get(page);
                            } else {
                                basename = "";
                            }

                            // program draws the item image at full button size, with price, name,
                            // description and the current quantity.
                            StateListDrawable states = new StateListDrawable();
                               // now load unpressed image
                            Drawable buttonbg = program.getMenuButtonImage("HandHeld_MenuButton_" + thisButton.type + thisButton.text,
                                    buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription,
                                    thisButton.price, quantityobj.doubleValue(), true, basename);
                            Drawable pressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + thisButton.text
                                    + "PRESSED", buttonbg, false);
                            states.addState(new int[] {android.R.attr.state_pressed}, pressed);
                            states.addState(new int[] {android.R.attr.state_focused}, buttonbg); // default to normal
                            states.addState(new int[] { }, buttonbg); // default to normal
                            thisButton.setBackgroundDrawable(states);
                            thisButton.setId(6200 + j);
                            try {
                                buttonList.add(thisButton);
                            } catch (Exception e) {
                                System.out.println("row " + thisButton.row + "  column " + thisButton.column);
                            }
                        }
                    }

                    // Ordering step: sort by row, then cut the list into runs of equal row and
                    // sort each run by column, giving row-major order. Example: (row,col)
                    // (2,3),(1,2),(2,1),(1,1) become (1,1),(1,2),(2,1),(2,3).
                    int nrows = pagesList.size();
                    Collections.sort(pagesList, new MenuKeyRowSortOrder());  // sort keys on rows
                    int row = 0;
                    Vector aRow = new Vector();
                    Vector orderedList = new Vector();
                    for (int m = 0; m < nrows; m++) {
                        MenuButton mb = (MenuButton) pagesList.get(m);
                        // Row 0 doubles as "no row yet", so buttons with row 0 at the start join
                        // the run of the next non-zero row and are column-sorted with it.
                        if (row == 0) {
                            row = mb.row;
                        } else if (row != mb.row) {
                            row = mb.row;
                            if (aRow.size() > 0) {
                                Collections.sort(aRow, new MenuKeyColumnSortOrder());  // order the keys in the row
                                orderedList.addAll(aRow);
                                aRow = new Vector();
                            }
                        }
                        aRow.add(mb);
                    }
                    // Flushes the last run, which the loop leaves pending.
                    if (aRow.size() > 0) {
                        Collections.sort(aRow, new MenuKeyColumnSortOrder());  // order the keys in the row
                        orderedList.addAll(aRow);
                        aRow = new Vector();
                    }
                    pagesList = orderedList;

                    if (subPagesList != null) {
                        nrows = subPagesList.size();
                    } else {
                        nrows = 0;
                    }
                    if (nrows > 0) {
                        Collections.sort(subPagesList, new MenuKeyRowSortOrder());  // sort keys on rows
                    }
                    row = 0;
                    aRow = new Vector();
                    orderedList = new Vector();
                    for (int m = 0; m < nrows; m++) {
                        MenuButton mb = (MenuButton) subPagesList.get(m);
                        if (row == 0) {
                            row = mb.row;
                        } else if (row != mb.row) {
                            row = mb.row;
                            if (aRow.size() > 0) {
                                Collections.sort(aRow, new MenuKeyColumnSortOrder());  // order the keys in the row
                                orderedList.addAll(aRow);
                                aRow = new Vector();
                            }
                        }
                        aRow.add(mb);
                    }
                    if (aRow.size() > 0) {
                        Collections.sort(aRow, new MenuKeyColumnSortOrder());  // order the keys in the row
                        orderedList.addAll(aRow);
                        aRow = new Vector();
                    }
                    subPagesList = orderedList;

                    if (buttonList != null) {
                        nrows = buttonList.size();
                    } else {
                        nrows = 0;
                    }
                    // Collections.sort is stable, so buttons with equal row and column keep their
                    // keyset order.
                    Collections.sort(buttonList, new MenuKeyRowSortOrder());  // sort keys on rows
                    row = 0;
                    aRow = new Vector();
                    orderedList = new Vector();
                    for (int m = 0; m < nrows; m++) {
                        MenuButton mb = (MenuButton) buttonList.get(m);
                        if (row == 0) {
                            row = mb.row;
                        } else if (row != mb.row) {
                            row = mb.row;
                            if (aRow.size() > 0) {
                                Collections.sort(aRow, new MenuKeyColumnSortOrder());  // order the keys in the row
                                orderedList.addAll(aRow);
                                aRow = new Vector();
                            }
                        }
                        aRow.add(mb);
                    }
                    if (aRow.size() > 0) {
                        Collections.sort(aRow, new MenuKeyColumnSortOrder());  // order the keys in the row
                        orderedList.addAll(aRow);
                        aRow = new Vector();
                    }
                    buttonList = orderedList;

                    // Page buttons stack vertically. The first aligns to the top, and each later
                    // one goes BELOW the previous button's id with a 2-pixel top margin.
                    MenuButton lastButton = null;
                    try {
                        for (int o = 0; o < pagesList.size(); o++) {
                            MenuButton mb = (MenuButton) pagesList.get(o);
                            if (mb.added == false) {
                                RelativeLayout.LayoutParams buttonLp =
                                        new RelativeLayout.LayoutParams(buttonWide/3, (buttonHigh /4) * 3);
                                buttonLp.setMargins(0, 2, 0, 0);
                                if (o == 0) {
                                    buttonLp.addRule(RelativeLayout.ALIGN_TOP);
                                } else {
                                    buttonLp.addRule(RelativeLayout.BELOW, lastButton.getId());
                                }
                                mb.setLayoutParams(buttonLp);
                                mb.setPadding(5, 2, 5, 2);
                                mb.setSingleLine(false);
                                lastButton = mb;
                                mb.added = true;
                                if (mb.getId() < 6000) mb.setVisibility(View.INVISIBLE);  // invisible
                                pagesView.addView(mb, buttonLp);
                            }
                        }
                    } catch (Exception ex) {
                        // An exception stops this loop, so page buttons after the failing one are
                        // not placed; those already added stay.
                        ex.getMessage();
                    }
                    lastButton = null;

                    // Sub pages run left to right, each later button going RIGHT_OF the previous
                    // one.
                    try {
                        for (int n = 0; n < subPagesList.size(); n++) {
                            MenuButton mb = (MenuButton) subPagesList.get(n);
                            if (mb.added == false) {
                                RelativeLayout.LayoutParams buttonLp =
                                        new RelativeLayout.LayoutParams(buttonWide/3, (buttonHigh /4) * 3);
                                buttonLp.setMargins(0, 2, 0, 0);
                                if (n == 0) {
                                    buttonLp.addRule(RelativeLayout.ALIGN_LEFT);
                                } else {
                                    buttonLp.addRule(RelativeLayout.RIGHT_OF, lastButton.getId());
                                }
                                mb.setLayoutParams(buttonLp);
                                mb.setPadding(5, 2, 5, 2);
                                mb.setSingleLine(false);
                                lastButton = mb;
                                mb.added = true;
                                if (mb.getId() < 6000) mb.setVisibility(View.INVISIBLE);  // invisible
                                subPagesView.addView(mb, buttonLp);
                            }
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                    lastButton = null;

                    // Item buttons use the full buttonWide by buttonHigh and stack vertically
                    // inside the scrolled buttonsView.
                    try {
                        for (int q = 0; q < buttonList.size(); q++) {
                            MenuButton mb = (MenuButton) buttonList.get(q);
                            if (mb.added == false) {
                                RelativeLayout.LayoutParams buttonLp =
                                        new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
                                buttonLp.setMargins(2, 2, 0, 0);
                                if (q == 0) {
                                    buttonLp.addRule(RelativeLayout.ALIGN_TOP);
                                } else {
                                    buttonLp.addRule(RelativeLayout.BELOW, lastButton.getId());
                                }
                                mb.setLayoutParams(buttonLp);
                                mb.setPadding(2, 2, 2, 2);
                                mb.added = true;
                                if (mb.getId() < 6000) mb.setVisibility(View.INVISIBLE);  // invisible
                                buttonsView.addView(mb, buttonLp);
                            }
                            // lastButton advances even past a button already placed, so the next
                            // BELOW rule anchors on it.
                            lastButton = mb;
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
            LinearLayout.LayoutParams pagesLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pagesLP.setMargins(0, 0, 0, 0);
            // (viewHigh / 10) * 10 rounds the side column height down to a multiple of 10; for
            // example, 1917 gives 1910.
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (viewHigh / 10) * 10);
            p1.setMargins(0, 0, 0, 0);
            p1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            pagesScroll = new ScrollView(program.getContext());
            pagesScroll.setHorizontalScrollBarEnabled(false);
            pagesScroll.setBackgroundColor(program.getBackgroundColor("TRANSLUCENT"));
            pagesScroll.addView(pagesView, pagesLP);
            // Swipes on the pages column open or close the side panel. A swipe toward the state
            // the panel is already in is ignored.
            pagesScroll.setOnTouchListener(new OnSwipeTouchListener(program) {
                public void onSwipeRight() {
                    if (hideMenu == true) {
                        showHideSideMenu();
                    }
                }

                public void onSwipeLeft() {
                    if (hideMenu == false) {
                        showHideSideMenu();
                    }
                }

            });
            // Side panel contents, left to right: the pages column, a light translucent filler two
            // thirds of viewWide, and a 50-pixel transparent strip that stays reachable while the
            // panel is slid away.
            sidePanel.removeAllViews();
            sidePanel.addView(pagesScroll, p1);
            LinearLayout someSpace = new LinearLayout(program.getContext());
            someSpace.setBackgroundColor(program.getBackgroundColor("LIGHTTRANSLUCENT"));
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams((viewWide / 3) * 2, viewHigh);
            p3.setMargins(0, 0, 0, 0);
            p3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            sidePanel.addView(someSpace, p3);
            LinearLayout someSpace2 = new LinearLayout(program.getContext());
            someSpace2.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams p5 = new LinearLayout.LayoutParams(50, viewHigh);
            p5.setMargins(0, 0, 0, 0);
            p5.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            sidePanel.addView(someSpace2, p5);

            // The sub-page row takes three quarters of a button height. With no sub pages it takes
            // no height, and the item scroll gets that space.
            int subPagesHigh = (buttonHigh / 4) * 3;
            if (subPagesList != null && subPagesList.size() > 0) {
                LinearLayout.LayoutParams subPagesLP = new LinearLayout.LayoutParams(viewWide, subPagesHigh);
                subPagesLP.setMargins(0, 0, 0, 0);
                subPagesScroll = new HorizontalScrollView(program.getContext());
                subPagesScroll.setVerticalScrollBarEnabled(false);
                subPagesScroll.addView(subPagesView, pagesLP);
                mainPanel.addView(subPagesScroll, subPagesLP);
            } else {
                subPagesHigh = 0;  // no sub pages row
            }
            // Bottom bar, left to right: amount due, the menu toggle area, the cart icon and the
            // count text.
            LinearLayout.LayoutParams tVlp = new LinearLayout.LayoutParams(viewWide/3, ViewGroup.LayoutParams.WRAP_CONTENT);
            tVlp.setMargins((cartWide/2), 0, 0, 0);
            tVlp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            totalTextView = new TextView(program.getContext());
            totalTextView.setTypeface(totalTypeface);
            totalTextView.setTextColor(totalTextColor);
            totalTextView.setTextSize(totalFontSize);
            totalTextView.setGravity(Gravity.LEFT);
            totalView.addView(totalTextView, tVlp);

            menuLayout = new LinearLayout(program.getContext());
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            // menuLayoutWide is a third of the view less half a cart width, and the icon margin
            // centres the icon in that area. Example: viewWide 1080 and cartWide 93 give 360 - 46
            // = 314, and a margin of 157 - 31 = 126.
            menuLayoutWide = (viewWide/3) - (cartWide/2);
            LinearLayout.LayoutParams menuButtonLP =
                    new LinearLayout.LayoutParams(menuLayoutWide, totalHigh);
            menuButtonLP.setMargins(0, 0, 0, 0);
            menuLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showHideSideMenu();  // open or close the side menu
                }
            });

            menuButton = new ImageView(program.getContext());
            menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams mB =
                    new LinearLayout.LayoutParams(menuButtonWide, menuButtonHigh);
            mB.setMargins(menuLayoutWide/2 - menuButtonWide/2, 0, 0, 0);
            mB.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
            menuButton.setImageDrawable(menuButtonDrawable);
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showHideSideMenu();  // open or close the side menu
                }
            });
            menuLayout.addView(menuButton, mB);
            totalView.addView(menuLayout, menuButtonLP);

            cartView = new ImageView(program.getContext());
            cartView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams cV = new LinearLayout.LayoutParams
                    (cartWide, cartHigh);
            // The cart sits nine quarters of its width to the right of the menu area.
            // showCurrentOrderTotal moves it to seven quarters once the count reaches 10.
            cV.setMargins((cartWide/4) * 9, 0, 0, 0);
            cV.gravity = Gravity.CENTER | Gravity.RIGHT;
            cartView.setImageDrawable(shoppingCartDrawable);
            // Tapping the cart, the count or the bar opens the order view. hide then makes the
            // menus invisible after its 200 ms delay.
            cartView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    program.showPrimaryViews();
                    program.viewOrder();  // show the order view
                    program.showQuickbar();  // show the quick bar
                    hide(true);  // hide the menus
                    hide(true);  // hide the menus
                }
            });
            totalView.addView(cartView, cV);

            LinearLayout.LayoutParams qtylp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            qtylp.setMargins((cartWide/5), totalHigh/15, 0, 0);
            qtylp.gravity = Gravity.TOP | Gravity.LEFT;

            qtyTextView = new TextView(program.getContext());
            qtyTextView.setTypeface(totalTypeface);
            qtyTextView.setTextColor(qtyTextColor);
            qtyTextView.setTextSize(totalFontSize);
            qtyTextView.setGravity(Gravity.LEFT);
            qtyTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    program.showPrimaryViews();
                    program.viewOrder();  // show the order view
                    program.showQuickbar();  // show the quick bar
                    hide(true);  // hide the menus
                    hide(true);  // hide the menus
                }
            });
            totalView.addView(qtyTextView, qtylp);

            totalView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    program.showPrimaryViews();
                    program.viewOrder();  // show the order view
                    program.showQuickbar();  // show the quick bar
                    hide(true);  // hide the menus
                    hide(true);  // hide the menus
                }
            });

            LinearLayout.LayoutParams kbLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            kbLp.setMargins(0, 0, 0, 0);

            // The item scroll height is what remains after the sub-page row and the bottom bar;
            // for example, 1920 - 162 - 159 = 1599.
            LinearLayout.LayoutParams mplp = new LinearLayout.LayoutParams(viewWide, (viewHigh - subPagesHigh - totalHigh));
            mplp.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams tplp = new LinearLayout.LayoutParams(viewWide, (totalHigh));
            tplp.setMargins(0, 0, 0, 0);

            // The panel starts shifted left by its content width, so only the translationX set by
            // showHideSideMenu brings it into view. sidePanel is the same view across rebuilds, so
            // its translation carries over.
            FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(viewWide + 50, viewHigh);
            p2.setMargins(-1 * viewWide, 0, 0, 0);

            sidePanel.setOnTouchListener(new OnSwipeTouchListener(program) {
                public void onSwipeRight() {
                    if (hideMenu == true) {
                        showHideSideMenu();
                    }
                }

                public void onSwipeLeft() {
                    if (hideMenu == false) {
                        showHideSideMenu();
                    }
                }

            });
            // The thin transparent strip has its own swipe listener, since it is the only part on
            // screen while the panel is hidden.
            someSpace2.setOnTouchListener(new OnSwipeTouchListener(program) {
                public void onSwipeRight() {
                    if (hideMenu == true) {
                        showHideSideMenu();
                    }
                }

                public void onSwipeLeft() {
                    if (hideMenu == false) {
                        showHideSideMenu();
                    }
                }

            });

            buttonsScroll = new ScrollView(program.getContext());
            buttonsScroll.setHorizontalScrollBarEnabled(false);
            buttonsScroll.addView(buttonsView, kbLp);
            mainPanel.addView(buttonsScroll, mplp);

            mainPanel.addView(totalView, tplp);
            // sidePanel is added after mainPanel, so it draws above the item area when slid in.
            main.addView(mainPanel, p);
            main.addView(sidePanel, p2);
        }
        // A failure in show is caught, so the page selection and total below still update.
        if (show == true) {
            try {  // put the view on top
                show();
            } catch (Exception ex) {
                Utility.getExceptionText(ex);
            }
        }
        // With no matching top page, getCurrentPage returns the text of whichever page button is
        // still flagged selected, or "" when none is. An empty name clears every selection.
        if (hasCurrentPage == true) {
            updatePagesScroll(page);
        } else {
            updatePagesScroll(getCurrentPage());
        }
        // The bar is filled last because its text views were just recreated.
        showCurrentOrderTotal();
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so both references are cleared and the
     * next ACTION_DOWN builds a fresh timer. With no pending timer this does nothing.
     */
    private void cancelLongPressTimer() {
        if (longPressTimer != null && longPressTimerTask != null) {
            longPressTimerTask.cancel();
            longPressTimer.cancel();
            longPressTimer.purge();
            longPressTimer = null;
            longPressTimerTask = null;
        }
    }

    public void preLoadButtonImages(String keyset) {

        // Requests top-level and item images ahead of display without placing any buttons; the
        // returned drawables are not stored here. It also fills pageColors for each TOP button.
        Hashtable keysetList = program.getKeysets();
        Vector topKeys = new Vector();
        if (keysetList != null) {  // keysets
            Hashtable keys = (Hashtable) keysetList.get(keyset.toUpperCase());
            // Same fallback as showPage: the first keyset in the Hashtable's undefined order.
            if (keys == null) { // can't find the menu, use first one
                Vector v = new Vector(keysetList.values());
                keys = (Hashtable) v.get(0);
            }

            if (keys != null) {

                if (pageColors == null) {  // load the page colors if needed
                    pageColors = new Hashtable();
                }

                final String keyId = "TOP";
                Vector buttons = (Vector) keys.get(keyId);
                MenuButton thisButton;

                if (buttons != null) {

                    int buttonCount = buttons.size();
                    for (int i = 0; i < buttonCount; i++) {
                        thisButton = (MenuButton) buttons.get(i);
                        topKeys.add(thisButton.text);
                        String basename = thisButton.imageName.toLowerCase();  // get base image name
                        int uscore = basename.indexOf("_");
                        if (uscore > 0) basename = basename.substring(0, uscore);
                        // The top image key here has no button name appended, unlike the key built
                        // in showPage.
                        Drawable buttonbg = program.getGraphicImage("HANDHELD_BUTTON_TOP_" + basename,
                                buttonWide/3, (buttonHigh /4) * 3, "");
                        Drawable pressed = program.getPressedStateImage(basename + "PRESSED", buttonbg, false);
                        pageColors.put(thisButton.text, basename);
                    }
                }

                Vector vKeys = new Vector();
                int buttonscount;
                String keyName = "";

                // Only keyset entries whose key equals a TOP button's text exactly, case included,
                // are preloaded, since Vector.contains uses equals.
                for (Map.Entry entry : (Set<Map.Entry>) keys.entrySet()) {
                    keyName = (String) entry.getKey();
                    if (topKeys.contains(keyName)) {
                        vKeys = (Vector) entry.getValue();
                        if (vKeys != null) {
                            buttonscount = vKeys.size();
                            for (int j = 0; j < buttonscount; j++) {
                                thisButton = (MenuButton) vKeys.get(j);
                                String basename = null;
                                if (pageColors != null) {
                                    basename = (String) pageColors.get(keyName);
                                } else {
                                    basename = "";
                                }
                                try {
                                    // Quantity 0 is used because no order is consulted. A failure
                                    // on one button is printed, and the loop moves on to the next.
                                    Drawable buttonbg = program.getMenuButtonImage("HandHeld_MenuButton_" + thisButton.type + thisButton.text,
                                            buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription,
                                            thisButton.price, 0, true, basename);
                                    Drawable pressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton_" + thisButton.type +
                                            thisButton.text + "PRESSED", buttonbg, false);
                                } catch (Exception ex) {
                                    System.out.println(ex.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // updates the pages scroller and marks the selected page
    private void updatePagesScroll(String page) {
        // Restores the offset saved on the last Page tap, then selects only the button whose text
        // matches the name ignoring case. Selected buttons draw their pressed image.
        pagesScroll.setScrollX(pagesScrollPosition);
        for (int i = 0; i < pagesList.size(); i++) {
            MenuButton mb = (MenuButton) pagesList.get(i);
            if (mb.text.compareToIgnoreCase(page) == 0) {
                mb.setSelected(true);
            } else {
                mb.setSelected(false);
            }
        }
    }

    // returns the current (selected) page
    private String getCurrentPage() {
        // Returns the first selected page's text, or "" when none is selected.
        for (int i = 0; i < pagesList.size(); i++) {
            MenuButton mb = (MenuButton) pagesList.get(i);
            if (mb.isSelected()) {
                return mb.text;
            }
        }
        return "";
    }

    // table used for tracking how many of each item is in the order and updates the menu item buttons quantities
    public void clearItemQuantityTable() {
        // Only the table and the bar total change here; item images keep their old quantities
        // until they are redrawn.
        itemQuantityTable = new Hashtable();
        showCurrentOrderTotal();
    }

    public void loadItemQuantityTable() {
        // Sums quantities per exact itemId across all line items. Example: two lines for "12" with
        // 1 and 2 give 3.0. A null or empty order leaves an empty table.
        Order order = program.getCurrentOrder();
        itemQuantityTable = new Hashtable();
        if (order != null && order.lineItems != null && order.lineItems.size() > 0) {
            int sz = order.lineItems.size();
            for (int i = 0; i < sz; i++) {
                LineItem li = (LineItem) order.lineItems.get(i);
                Double qq = (Double) itemQuantityTable.get(li.itemId);
                if (qq == null) {
                    itemQuantityTable.put(li.itemId, li.quantity);
                } else {
                    qq = qq + li.quantity;
                    itemQuantityTable.put(li.itemId, qq);
                }
            }
        }
    }


    private void updateItemQuantityTable(MenuButton btn, String itemId, double quantity) {
        Order order = program.getCurrentOrder();
        // Counts restart when the order is missing or has no lines, so the first item of a new
        // order does not add to counts left from an earlier order.
        if (itemQuantityTable == null || order == null || order.lineItems == null || order.lineItems.size() == 0) {
            itemQuantityTable = new Hashtable();
        }
        // Example: with "12" already at 2.0, adding 1 gives 3.0, and the button is redrawn showing
        // 3.
        Double oldQuant = (Double) itemQuantityTable.get(itemId);
        Double newQuant;
        if (oldQuant == null) {
            newQuant = new Double(quantity);
            itemQuantityTable.put(itemId, quantity);
        } else {
            newQuant = oldQuant + new Double(quantity);
            itemQuantityTable.put(itemId, newQuant);
        }
        String basename = null;
        if (pageColors != null) {
            // btn.page picks that page's entry in pageColors, which is null when the page has
            // none.
            basename = (String) pageColors.get(btn.page);
        } else {
            basename = "";
        }

        // Only this button's background is replaced; the other buttons keep their images.
        StateListDrawable states = new StateListDrawable();
        // now load unpressed image
        Drawable buttonbg = program.getMenuButtonImage("HandHeld_MenuButton" + btn.text,
                buttonWide, buttonHigh, btn.imageUrl, btn.imageCreated, btn.name, btn.detailedDescription,
                btn.price, newQuant.doubleValue(), true, basename);
        Drawable pressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + btn.text + "PRESSED", buttonbg, false);
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {android.R.attr.state_focused}, buttonbg); // default to normal
        states.addState(new int[] { }, buttonbg); // default to normal
        btn.setBackgroundDrawable(states);
    }

    // updates total quantity on "touch" of a menu key when show() is executed
    public void refreshItemQuantityTable() {
        // Rebuilds counts only for items that have a button on the current page. Each button's
        // text is matched, ignoring case, against every line item's itemId. The button is redrawn
        // with the running count, or with 0 when no line matches.
        Order order = program.getCurrentOrder();
        int lineItemCount = 0;
        if (order != null && order.lineItems != null) {
            lineItemCount = order.lineItems.size();
        }
        int buttonCount = 0;
        if (buttonList != null) {
            buttonCount = buttonList.size();
        }
        LineItem liItem;
        MenuButton btn;
        boolean found = false;
        itemQuantityTable = new Hashtable();
        for (int i = 0; i < buttonCount; i++) {
            btn = (MenuButton) buttonList.get(i);
            found = false;
            for (int j = 0; j < lineItemCount; j++) {
                liItem = (LineItem)order.lineItems.get(j);
                // Counts are stored under the line item's own itemId, so the key keeps the order's
                // case even though the match ignores case.
                if (btn.text.compareToIgnoreCase(liItem.itemId) == 0) {
                    Double qq = (Double)itemQuantityTable.get(liItem.itemId);
                    if (qq == null) {
                        qq = new Double(liItem.quantity);
                        itemQuantityTable.put(liItem.itemId, liItem.quantity);
                    } else {
                        qq = qq + liItem.quantity;
                        itemQuantityTable.put(liItem.itemId, qq);
                    }

                    String basename = null;
                    if (pageColors != null) {
                        basename = (String) pageColors.get(btn.page);
                    } else {
                        basename = "";
                    }

                    // The image is redrawn once per matching line with the count so far, so the
                    // last draw shows the total. Example: lines of 1 and 2 draw 1.0, then 3.0.
                    StateListDrawable states = new StateListDrawable();
                    // now load unpressed image
                    Drawable buttonbg = program.getMenuButtonImage("HandHeld_MenuButton" + btn.text,
                            buttonWide, buttonHigh, btn.imageUrl, btn.imageCreated, btn.name, btn.detailedDescription,
                            btn.price, qq.doubleValue(), true, basename);
                    Drawable pressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" +
                            btn.text + "PRESSED", buttonbg, false);
                    states.addState(new int[] {android.R.attr.state_pressed}, pressed);
                    states.addState(new int[] {android.R.attr.state_focused}, buttonbg); // default to normal
                    states.addState(new int[] { }, buttonbg); // default to normal
                    btn.setBackgroundDrawable(states);
                    found = true;
                }
            }
            // A button with no line in the order is drawn with quantity 0, clearing any earlier
            // count.
            if (found == false) {
                String basename = null;
                if (pageColors != null) {
                    basename = (String) pageColors.get(btn.page);
                } else {
                    basename = "";
                }

                StateListDrawable states = new StateListDrawable();
                // now load unpressed image
                Drawable buttonbg = program.getMenuButtonImage("HandHeld_MenuButton" + btn.text,
                        buttonWide, buttonHigh, btn.imageUrl, btn.imageCreated, btn.name, btn.detailedDescription,
                        btn.price, 0.0, true, basename);
                Drawable pressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" +
                        btn.text + "PRESSED", buttonbg, false);
                states.addState(new int[] {android.R.attr.state_pressed}, pressed);
                states.addState(new int[] {android.R.attr.state_focused}, buttonbg); // default to normal
                states.addState(new int[] { }, buttonbg); // default to normal
                btn.setBackgroundDrawable(states);
            }
        }
    }

    // shows the order total at the bottom of the screen
    @Override
    public void showCurrentOrderTotal() {
        Order order = program.getCurrentOrder();
        // With no order, the bar shows a formatted zero and no count.
        if (order == null) {
            totalTextView.setText(decimal.format(0.00));
            qtyTextView.setText("");
            return;

        }

        double snapTaxable = order.snapTaxable;
        double snapNontaxable = order.snapNontaxable;
        double snapTendered = order.snapTendered;
        // Due from the snap fields is taxable plus nontaxable less tendered; for example, 5 + 3 -
        // 2 gives 6.
        double snapDue = snapTaxable + snapNontaxable - snapTendered;

        // The amount due is the order total less program's tender total. A negative result uses
        // the minus pattern built in initialize.
        double due = order.total - program.getTenderTotal();
        String future = decimal.format(due);
        totalTextView.setText(future);

        // show the EBT amount due as well
        if (program.getEbtCardTender() != null && (snapDue < -.0001 || snapDue > 0.001)) {
            // Reached only when an EBT card tender exists and snapDue lies outside -0.0001 to
            // 0.001, so tiny residues count as zero. Example: due 12.50 and snapDue 4 show the due
            // text, " - EBT ", then the formatted 4.00.
            if (future.isEmpty() == false) {
                String ebtDue = future + " - EBT " + decimal.format(snapDue);
                totalTextView.setText(ebtDue);
            } else {
                String ebtDue = decimal.format(snapDue);
                totalTextView.setText(ebtDue);
            }
        }

        // The count adds each line's quantity rounded to a whole number. Lines of 0.4 each count
        // as 0, and a line of 1.5 counts as 2.
        int qty = 0;
        if (order.lineItems != null) {
            int numRows = order.lineItems.size();
            LineItem liItem = null;
            for (int i = 0; i < numRows; i++) {
                liItem = (LineItem) order.lineItems.get(i);
                qty = qty + (int)Math.round(liItem.quantity);
            }
        }
        // From 10 items up, the cart and count are rebuilt with the cart two quarters of its width
        // further left, leaving room for the wider number. This rebuild repeats on every call
        // while the count stays above 9.
        if (qty > 9) {
            totalView.removeView(cartView);
            totalView.removeView(qtyTextView);
            cartView = new ImageView(program.getContext());
            cartView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams cV = new LinearLayout.LayoutParams
                    (cartWide, cartHigh);
            cV.setMargins((cartWide/4) * 7, 0, 0, 0);
            cV.gravity = Gravity.CENTER | Gravity.RIGHT;
            cartView.setImageDrawable(shoppingCartDrawable);
            cartView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    program.showPrimaryViews();
                    program.viewOrder();  // show the order view
                    program.showQuickbar();  // show the quick bar
                    hide(true);  // hide the menus
                    hide(true);  // hide the menus
                }
            });
            totalView.addView(cartView, cV);

            LinearLayout.LayoutParams qtylp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            qtylp.setMargins((cartWide/5), totalHigh/15, 0, 0);
            qtylp.gravity = Gravity.TOP | Gravity.LEFT;

            qtyTextView = new TextView(program.getContext());
            qtyTextView.setTypeface(totalTypeface);
            qtyTextView.setTextColor(qtyTextColor);
            qtyTextView.setTextSize(totalFontSize);
            qtyTextView.setGravity(Gravity.LEFT);
            qtyTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    program.showPrimaryViews();
                    program.viewOrder();  // show the order view
                    program.showQuickbar();  // show the quick bar
                    hide(true);  // hide the menus
                    hide(true);  // hide the menus
                }
            });
            totalView.addView(qtyTextView, qtylp);
        }

        // A zero count shows blank rather than 0.
        if (qty > 0) {
            qtyTextView.setText("" + qty);
        } else {
            qtyTextView.setText("");
        }
    }

    /**
     * Finds an item button by its id field, not by the view id set with setId. Only the last
     * rebuilt buttonList is searched, and the first match wins.
     */
    private MenuButton getMenuButton(int id) {
        if (buttonList == null) {
            return null;
        }
        MenuButton btn = null;
        for (int i = 0; i < buttonList.size(); i++) {
            btn = (MenuButton) buttonList.get(i);
            if (btn.id == id) {
                return btn;
            }
        }
        return null;
    }

    // called when the button detail changes - including price
    @Override
    public void updateButtonImage(int id, double price){
        MenuButton btn = getMenuButton(id);
        // Ids not on the current page are ignored.
        if (btn == null) {
            return;
        }
        String basename = null;
        if (pageColors != null) {
            basename = (String) pageColors.get(btn.page);
        } else {
            basename = "";
        }
        // The new price is stored on the button so later redraws use it. The image is drawn with
        // quantity 0, so any shown count is dropped until the next refresh.
        btn.price = price;

        StateListDrawable states = new StateListDrawable();
        // now load unpressed image
        Drawable buttonbg = program.getMenuButtonImage("HandHeld_MenuButton_" + btn.type + btn.text,
                buttonWide, buttonHigh, btn.imageUrl, btn.imageCreated, btn.name, btn.detailedDescription, btn.price, 0.0, true, basename);
        Drawable pressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + btn.text + "PRESSED", buttonbg, false);
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {android.R.attr.state_focused}, buttonbg); // default to normal
        states.addState(new int[] { }, buttonbg); // default to normal
        btn.setBackgroundDrawable(states);
    }

    @Override
    public void bringToFront() {
        // Only makes the view visible. Unlike show, it neither raises the view nor refreshes
        // counts.
        main.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // Closes an open side panel, then hides only if AutoHide or the tables screen applies.
        if (hideMenu == false) {
            showHideSideMenu();
        }
        hide(false);
    }

    @Override
    public void hide(boolean now) {
        // Without AutoHide, the tables main screen or now, this does nothing. Otherwise main turns
        // invisible after 200 ms through a posted runnable.
        if (hideView || program.isTablesMainScreen() || now) {
            main.postDelayed(new Runnable() {
                public void run() {
                    main.setVisibility(View.INVISIBLE);
                }
            }, 200);
        }
    }

    @Override
    public void refreshCurrentPage() {
        // Rebuilds the current page without calling show, so visibility and stacking stay as they
        // are.
        showPage(currentPage, currentKeyset, false);
    }

    @Override
    public void show() {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        // clear item quantity table when there is no current order
        if (program.getCurrentOrder() == null && itemQuantityTable != null && itemQuantityTable.size() > 0) {
            // showPage with two arguments calls show again. The table is now empty, so that inner
            // call skips this branch and the recursion ends after one level.
            clearItemQuantityTable();
            showPage(currentPage, currentKeyset);
        }
        // Counts are then rebuilt from the order for every item button on the page.
        refreshItemQuantityTable();
        program.setMenu("MAIN");
        main.setVisibility(View.VISIBLE);
        // bringToFront raises main above sibling content views, then invalidate requests a redraw.
        main.bringToFront();
        main.invalidate();
        program.setTabActive(this);
    }

    public void gotFocus() {
        program.setTabActive(this);
    }

    @Override
    public void initialize(Hashtable properties) {
        // tabName stays empty when properties are null, so no tab is added.
        String tabName = ""; // default to none
        Hashtable values = properties;
        if (values != null) {
            // Top, Left, Width and Height are whole-number percentages of the screen. A
            // non-numeric value makes Integer.parseInt throw NumberFormatException out of
            // initialize.
            String propValue = (String) values.get("Top");
            if (propValue != null && propValue.length() > 0) {
                top = Integer.parseInt(propValue);
            }
            propValue = (String) values.get("Left");
            if (propValue != null && propValue.length() > 0) {
                left = Integer.parseInt(propValue);
            }
            propValue = (String) values.get("Width");
            if (propValue != null && propValue.length() > 0) {
                width = Integer.parseInt(propValue);
            }
            propValue = (String) values.get("Height");
            if (propValue != null && propValue.length() > 0) {
                height = Integer.parseInt(propValue);
            }
            propValue = (String) values.get("AutoHide");
            // Boolean.parseBoolean gives true only for "true" in any case; any other text turns
            // AutoHide off.
            if (propValue != null && propValue.isEmpty() == false) {
                hideView = Boolean.parseBoolean(propValue);
            }
            tabName = (String) values.get("TabName");
            String propval = (String) values.get("Keyset");
            if (propval == null) {
                propval = "";
            }
            currentKeyset = propval;
            // The keyset is also stored on program as its starting keyset.
            program.startingKeyset = propval;  // used for tables

            // The root views exist only when properties are given. showPage and show require main,
            // sidePanel and totalView, so they need this branch to have run.
            main = new FrameLayout(program);
            // Key listeners return false, so key events continue to other handlers; the empty
            // click listeners swallow stray clicks.
            main.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            main.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }                          // ignore left click
            });

            pagesView = new RelativeLayout(program);
            pagesView.setFocusable(false);
            pagesView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            // Focus on any of the three containers marks this module as the active tab.
            pagesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        gotFocus();
                    }
                }
            });
            pagesView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }                          // ignore left click
            });

            subPagesView = new RelativeLayout(program);
            subPagesView.setFocusable(false);
            subPagesView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            subPagesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        gotFocus();
                    }
                }
            });
            subPagesView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }                          // ignore left click
            });

            buttonsView = new RelativeLayout(program);
            buttonsView.setFocusable(false);
            buttonsView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            buttonsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        gotFocus();
                    }
                }
            });
            buttonsView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }                          // ignore left click
            });
            totalView = new LinearLayout(program);
            totalView.setOrientation(LinearLayout.HORIZONTAL);
            // totalView takes background as it is at this point. showPage reads the colour from
            // program only later, and applies it to mainPanel.
            totalView.setBackgroundColor(background);

            propValue = (String) values.get("Orientation");
            // "Landscape", ignoring case, selects landscape. Any other non-empty value selects
            // portrait, and a missing value keeps the default portrait.
            if (propValue != null && propValue.isEmpty() == false) {
                if (propValue.compareToIgnoreCase("Landscape") == 0) {
                    portrait = false;
                } else {
                    portrait = true;
                }
            }
            sidePanel = new LinearLayout(program);
            sidePanel.setOrientation(LinearLayout.HORIZONTAL);
            sidePanel.setGravity(Gravity.TOP | Gravity.LEFT);

            // main fills the content area; showPage places the module's own area inside it using
            // margins.
            program.addContentView(main,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            Font smallfont = program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW");
            fontSmallSize = (int)smallfont.size;

            Font totalTextFont = program.getFont("BOLD", "HAND_HELD_ORDER_VIEW");
            totalFontSize = (int)totalTextFont.size;
            totalTypeface = totalTextFont.typeface;

            totalTextColor = program.getTextColor("HANDHELD_TOTAL_TEXT");
            qtyTextColor = program.getTextColor("HANDHELD_QTY_TEXT");
        }

        Point screen = program.getDeviceScreenSize(portrait, false);
        int wide = screen.x;
        int high = screen.y;
        // Percentages become pixels in integer arithmetic, so the division truncates before
        // Math.round. Example: width 50 on a 1080-wide screen gives 540, and height 100 on 1920
        // gives 1920.
        viewWide = Math.round((width * wide) / 100);
        viewHigh = Math.round((height * high) / 100);
        viewTop = Math.round((top * high) / 100);
        viewLeft = Math.round((left * wide) / 100);
        // Worked sizes for a 1080 by 1920 screen at 100 percent: totalHigh is (1920 - 9) / 12 =
        // 159 and cartHigh is (159 / 5) * 3 = 93. menuButtonHigh is (93 / 3) * 2 = 62, and
        // buttonWide is 1071. buttonHigh is (1920 - 159 - 9) / 8 = 219, so eight item rows fill
        // the space above the bar.
        totalHigh = Math.round((viewHigh - 9) / 12);
        cartHigh = (totalHigh/5) * 3;
        cartWide = cartHigh;
        menuButtonHigh = (cartHigh/3) * 2;
        menuButtonWide = menuButtonHigh;
        buttonWide = Math.round(viewWide - 9);
        buttonHigh = Math.round((viewHigh - totalHigh - 9) / 8) ;
        shoppingCartDrawable = program.getGraphicImage("HANDHELD_ORDERVIEW_CART", cartWide, cartHigh, "");
        menuButtonDrawable = program.getGraphicImage("HANDHELD_ORDERVIEW_MENU_BUTTON", menuButtonWide, menuButtonHigh, "");

        // The pattern is the currency literal and a space, then ####0.00 for positives; negatives
        // use the same prefix followed by a minus. After the prefix, 1234.5 shows as 1234.50 and
        // -3 as -3.00.
        formatString = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
        decimal = new DecimalFormat(formatString);

        if (tabName != null && tabName.length() > 0) {
            program.addToTabBar(this, tabName);
        }

        // pageColors is reset and scrollDetector is created here. The button touch listeners call
        // scrollDetector, so initialize must run before any button is touched.
        pageColors = new Hashtable();
        scrollDetector = new GestureDetector(program.getContext(), new ScrollConfirm());
    }

    // called when tab is clicked
    @Override
    public void tabActivated(boolean on) {
        // On activation, other views are closed and counts reloaded before show redraws;
        // deactivation does nothing.
        if (on == true) {
            program.closeViews();  // close other items up
            loadItemQuantityTable();
            show();  // load the default menu
        }
    }

    @Override
    public void tabClicked() {
        // do nothing
    }

    /**
     * Orders buttons by ascending row, and equal rows compare as 0. Any object whose class is not
     * exactly MenuButton, a subclass included, compares equal to everything.
     */
    class MenuKeyRowSortOrder implements Comparator {

        public int compare(Object a, Object b) {

            // Class cast should also be fine, since only
            // MenuKey objects should be used.
            if (a.getClass() != MenuButton.class) {
                return 0;
            }
            if (b.getClass() != MenuButton.class) {
                return 0;
            }
            MenuButton itemA = (MenuButton) a;
            MenuButton itemB = (MenuButton) b;

            int res = itemA.row > itemB.row ? 1 :
                    itemA.row < itemB.row ? -1 : 0;

            // res is 0 only when the rows are equal, so this returns res in every case.
            return res != 0 ? res : itemA.row == itemB.row ? 0 : 1;
        }
    }

    /**
     * Same scheme as the row comparator, applied to the column field.
     */
    class MenuKeyColumnSortOrder implements Comparator {

        public int compare(Object a, Object b) {

            // Class cast should also be fine, since only
            // MenuKey objects should be used.
            if (a.getClass() != MenuButton.class) {
                return 0;
            }
            if (b.getClass() != MenuButton.class) {
                return 0;
            }
            MenuButton itemA = (MenuButton) a;
            MenuButton itemB = (MenuButton) b;

            int res = itemA.column > itemB.column ? 1 :
                    itemA.column < itemB.column ? -1 : 0;

            return res != 0 ? res : itemA.column == itemB.column ? 0 : 1;
        }
    }

    /**
     * Gesture listener behind scrollDetector. Its return values tell the button touch listeners
     * whether an event belongs to a scroll or fling rather than a tap.
     */
    private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 30;
        private static final int SWIPE_VELOCITY_THRESHOLD = 20;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // A fling counts when horizontal travel exceeds 30 pixels and horizontal speed
                // exceeds 20 pixels per second. Either direction toggles the side panel, and
                // returning true stops the button from treating the lift as a tap.
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        public void onSwipeRight() {
            showHideSideMenu();
        }

        public void onSwipeLeft() {
            showHideSideMenu();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the movement since the previous scroll callback, not since the down
            // event. Only a single step of at least buttonHigh pixels (219 in the worked sizes)
            // reports a scroll; slower drags return false.
            float touchDistance = Math.abs(distanceY);
            if (e2.getAction() == MotionEvent.ACTION_MOVE && touchDistance < buttonHigh) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Turns horizontal flings on a view into onSwipeRight or onSwipeLeft calls, which the
     * anonymous subclasses in showPage override.
     */
    private class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        public boolean onTouch(View v, MotionEvent event) {
            // The listener's result is whatever the detector returns for the event, so onDown
            // decides whether a gesture starting there is claimed.
            return gestureDetector.onTouchEvent(event);
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeTop() {
        }

        public void onSwipeBottom() {
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 30;
            private static final int SWIPE_VELOCITY_THRESHOLD = 20;

            /**
             * GestureDetector returns onDown's result for the down event, so a touch starting at
             * or below the top of the menu layout is not claimed.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                // only do fling, if we're not touching the menu area
                return !touchingMenu((int) e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // Uses the same 30-pixel and 20-pixels-per-second thresholds as ScrollConfirm,
                    // but here the direction picks the callback. The result is false even after a
                    // swipe, so the event is not marked consumed.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return false;
            }
        }
    }
}
