/*
 * Builds and runs a touch-screen button menu for a retail sales screen. It has a scrolling row of
 * page tabs, an optional row of sub-page tabs and a vertically scrolling grid of item and function
 * buttons, all taken from keyset tables held by the main program object. initialize must run
 * first: it reads screen-percentage geometry and options from a configuration table, sizes
 * everything, creates the root frame and the gesture detector, and adds the root to the activity.
 * showPage then tears down the previous layout, picks the keyset and page, wires touch handlers
 * and state images onto each MenuButton, orders the buttons by row then column and chains them
 * with RelativeLayout rules. Taps flow from the touch handlers into keyClicked, which dispatches
 * on the button type to program calls, while Page and Keyset taps loop back into showPage.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;

import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

/**
 * Implements the module, tab-bar and buttons-view interfaces so the main program can create the
 * menu, place it on a tab and show or hide it. Every view hangs off the single root main, which
 * exists only after initialize has run with a non-null config.
 */
public class GraphicalRetailButtonsViewILGP implements AccuPOSModule, TabBarEnabled, ButtonsView {
    
    // Properties loaded from the configuration file
    int top = 0;
    /**
     * Left, width and height, like top, are percentages of the device screen read by initialize.
     * They are converted there into the pixel values viewLeft, viewWide, viewHigh and viewTop.
     */
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry of the panel, derived in initialize from the percentages and the screen size
     * for the chosen orientation. showPage uses viewWide and viewHigh for the panel and for the
     * heights of its scroll areas.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    Typeface typeface = null;
    /**
     * Panel colour. initialize reads it for RETAIL_BUTTONS_VIEW, but showPage overwrites it with
     * the FOOD_SERVICE_ORDER_VIEW colour before painting mainPanel.
     */
    int background = 0;
    /**
     * True unless the Orientation setting is Landscape. show, showPage and initialize all switch
     * the program orientation from this flag.
     */
    boolean portrait = true;
    /**
     * Grid shape used to size each button. columns also sets where showPage wraps the grid to a
     * new line, while rows only divides the height, so more than rows times columns buttons simply
     * lengthen the scroll area.
     */
    int rows = 5;
    int columns = 3;
    /**
     * Set by the AutoHide setting; while it is false, hide() without force leaves the panel
     * visible.
     */
    boolean hideView = false;
    
    /**
     * Default for whether button images leave out the price; Item buttons with the cr flag hide it
     * regardless.
     */
    boolean hidePrice = false;
    
    // Pointer to the main program object
    AccuPOS program;   
    
    public String getType() {
        return "Menu";
    }
    
    /**
     * Only stores the program reference. No view exists until initialize runs, so showPage, show
     * and hide must not be called before it.
     */
    public GraphicalRetailButtonsViewILGP(AccuPOS program) {
        super();
        this.program = program;
    }    
    
    /**
     * Keyset name passed to showPage. It starts from the Keyset setting and changes when a Keyset
     * button is tapped. currentPage is set by showPage to the page name it was asked for, even
     * when no such page exists.
     */
    String currentKeyset = "";
    String currentPage = "";
    
    /**
     * The scroll wrappers are recreated by every showPage, while the RelativeLayouts inside them
     * come from initialize. mainPanel stacks the wrappers vertically.
     */
    HorizontalScrollView pagesScroll = null;
    HorizontalScrollView subPagesScroll = null;
    ScrollView buttonsScroll = null;
    
    RelativeLayout pagesView = null;
    RelativeLayout subPagesView = null;
    RelativeLayout buttonsView = null;
    LinearLayout mainPanel = null;
    
    /**
     * Root frame added to the activity in initialize. Every build is placed inside it, and show
     * and hide change only its visibility.
     */
    FrameLayout main = null;
    
    /**
     * Ignores the flag and asks the program to show its current menu page each time the tab
     * becomes active.
     */
    public void tabActivated(boolean tabActivated) {
        program.showCurrentMenuPage();    
    }

    public void tabClicked() {
    }

    public void gotFocus() {

    }
    
    public void setTabBackground() {
        
    }    
    
    /**
     * Buffer shared by Item and UpCharge buttons. Buttons flagged partialText append to it; the
     * next unflagged button appends its own text, sends the whole string and clears the buffer.
     */
    String partialText = "";
    
    /**
     * scrollDetector is created in initialize and used by every button touch listener built in
     * showPage. The timer and its task exist only between a touch-down and its release, cancel or
     * long click.
     */
    GestureDetector scrollDetector = null;
    Timer longPressTimer = null;
    TimerTask longPressTimerTask = null;
    
    /**
     * Orders MenuButtons by ascending row and returns -1, 0 or 1. Objects whose class is not
     * exactly MenuButton compare as equal to anything.
     */
    class MenuKeyRowSortOrder implements Comparator {        
        public int compare(Object object1, Object object2) {
            Class cls = object1.getClass();
            if (cls != MenuButton.class) {
                return 0;
            }
            
            if (object2.getClass() != MenuButton.class) {
                return 0;
            }
            
            MenuButton button1 = (MenuButton)object1;
            
            MenuButton button2 = (MenuButton)object2;
            
            // The three comparisons reduce to a sign: rows 3 and 1 give 1, rows 1 and 3 give -1,
            // and equal rows give 0.
            boolean val1 = button1.row > button2.row;
            int val2 = (val1 ? 1 : 0);
            boolean val3 = button1.row < button2.row;
            int val4 = (val3 ? -1 : val2);
            boolean val5 = button1.row != button2.row;
            
            int val6 = (val5 ? val4 : 0);
            return val6;
        }
        
    }

    /**
     * Same scheme as the row order but on the column field. showPage applies it only inside a
     * group of buttons that share a row.
     */
    class MenuKeyColumnSortOrder implements Comparator {        
        public int compare(Object object1, Object object2) {
            Class cls = object1.getClass();
            if (cls != MenuButton.class) {
                return 0;
            }
            
            if (object2.getClass() != MenuButton.class) {
                return 0;
            }
            
            MenuButton button1 = (MenuButton)object1;
            
            MenuButton button2 = (MenuButton)object2;
            
            boolean val1 = button1.column > button2.column;
            int val2 = (val1 ? 1 : 0);
            boolean val3 = button1.column < button2.column;
            int val4 = (val3 ? -1 : val2);
            boolean val5 = button1.column != button2.column;
            
            int val6 = (val5 ? val4 : 0);
            return val6;
        }
        
    }
    
    /**
     * Buttons placed by the last showPage call: top page tabs, sub-page tabs and grid buttons,
     * each ending up in row-then-column order. They are rebuilt on each call, and getMenuButton
     * searches buttonList.
     */
    Vector pagesList = null;
    Vector subPagesList = null;
    Vector buttonList = null;
    
    MenuButton[][] matrix = null;
    /**
     * Button sizes in pixels, fixed by initialize from the view size; the worked example is there.
     */
    int buttonWide = 0;
    int buttonHigh = 0;
    int pageButtonWide = 0;
    int pageButtonHigh = 0;
    
    /**
     * Horizontal offset of the page row. It is saved by a Page tap and reapplied by
     * updatePagesScroll after the rebuild.
     */
    int pagesScrollPosition = 0;
    int subPagesScrollPosition = 0;
    
    /**
     * Maps a tab's text to its image-name prefix. It is kept across showPage calls so grid
     * buttons, and later price redraws, can be tinted to match their page.
     */
    Hashtable pageColors = null;
    
    /**
     * Called from the touch handlers with the tapped MenuButton. After program.good() it compares
     * the button type, ignoring case, against each supported kind, and the matching branch passes
     * the button text to the program call for that kind. An unknown type does nothing beyond
     * good().
     */
    public void keyClicked(View view) {
        program.good();
        MenuButton button = (MenuButton)view;
        
        // A button without a type stops here, after good() has already run.
        if (button.type == null) {
            return;
        }
        
        String buttonType = button.type;
        
        if (buttonType.compareToIgnoreCase("Page") == 0 ) {
            // The page row offset is saved because showPage creates new scroll views.
            // updatePagesScroll puts the offset back so the tab strip does not jump to its start.
            pagesScrollPosition = pagesScroll.getScrollX();
            if (subPagesScroll != null) {
                subPagesScrollPosition = subPagesScroll.getScrollX();
            }            
            // Switching page keeps the current keyset.
            showPage(button.text, currentKeyset);
        }        
        if (buttonType.compareToIgnoreCase("Keyset") == 0 ) {
            // Switching keyset keeps the current page name. If the new keyset has no such page,
            // showPage falls back to whichever entry its table yields first.
            currentKeyset = button.text;
            showPage(currentPage, currentKeyset);
        }

        if (buttonType.compareToIgnoreCase("GeneralDiscount") == 0 ) {
            String description = button.text;
            program.setDiscountItem(description);
        }
        
        if (buttonType.compareToIgnoreCase("Item") == 0 ) {
            // Example: a flagged button with text 12 followed by an unflagged button with text 34
            // calls setItem with 1234 and an empty second argument.
            if (button.partialText) {
                partialText += button.text;
            } else {
                partialText += button.text;
                program.setItem(partialText, "");
                partialText = "";
            }
        }
        
        if (buttonType.compareToIgnoreCase("Level") == 0 ) {
            // Non-numeric text leaves level at 0, and zero or negative levels are skipped, so such
            // a button changes nothing.
            int level = 0;
            try {
                level = Integer.parseInt(button.text);
            } catch (Exception e) {}
            if (level > 0) {
                program.setOrderPriceLevel(level);
            }
        }
        
        if (buttonType.compareToIgnoreCase("Price") == 0 ) {
            // Acts only when program.hasAccess returns true for this flag value; otherwise the tap
            // is silently ignored. Text such as an empty string makes Double.valueOf throw
            // NumberFormatException, and an error dialog is shown instead.
            if (program.hasAccess(524288L)) {
                try {
                    double price = Double.valueOf(button.text);
                    program.setManualPrice(price);
                } catch (NumberFormatException e) {
                    String l1 = program.getLiteral("Item Price Error");
                    String l2 = program.getLiteral("Item Price button value is invalid");
                    String l3 = program.getLiteral("OK");
                    program.showMessageDialog(l1, l2, l3, fontSmallSize, 0);
                }
            }
        }

        // Quantity has no access check. Bad text shows the same kind of error dialog in the small
        // font size.
        if (buttonType.compareToIgnoreCase("Quantity") == 0 ) {
            try {
                double quantity = Double.valueOf(button.text);
                program.setManualQuantity(quantity);
            } catch (NumberFormatException e) {
                String l1 = program.getLiteral("Item Quantity Error");
                String l2 = program.getLiteral("Item Quantity button value is invalid");
                String l3 = program.getLiteral("OK");
                program.showMessageDialog(l1, l2, l3, fontSmallSize, 0);
            }
        }
        
        // The discount percentage is passed on as raw button text; nothing is parsed here.
        if (buttonType.compareToIgnoreCase("ItemDiscount") == 0 ) {
            program.setItemDiscountPercent(button.text);
        }

        if (buttonType.compareToIgnoreCase("SaleDiscount") == 0 ) {
            program.setSaleDiscountPercent(button.text);
        }
        
        // Unlike price and quantity, an unparsable tare is dropped without a message.
        if (buttonType.compareToIgnoreCase("Tare") == 0 ) {
            try {
                double tare = Double.valueOf(button.text);
                program.setTareValue(tare);
            } catch (NumberFormatException e) {
            }
        }
        
        // Uses the same partialText buffer as Item buttons, so pending item fragments are joined
        // in front of the up-charge text.
        if (buttonType.compareToIgnoreCase("UpCharge") == 0 ) {
            if (button.partialText) {
                partialText += button.text;
            } else {
                partialText += button.text;
                program.setUpChargeItem(partialText);
                partialText = "";
            }
        }
        
    }
    
    /**
     * Restores the saved page-row offset. It then marks as selected the tab whose text matches
     * defaultPage, ignoring case, and clears all others. Selected top tabs show their pressed
     * image through the state list set in showPage, and a name that matches no tab leaves every
     * tab unselected.
     */
    private void updatePagesScroll(String defaultPage) {
        
        pagesScroll.setScrollX(pagesScrollPosition);
        
        // update the display state
        for (int i = 0; i < pagesList.size(); i++) {
            MenuButton button = (MenuButton)pagesList.get(i);
            if (button.text.compareToIgnoreCase(defaultPage) == 0) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
    }
    
    /**
     * Returns the text of the first selected tab, or an empty string when none is selected.
     * Selection is a state on the MenuButton objects themselves, so it survives a rebuild that
     * reuses the same buttons.
     */
    private String getCurrentPage() {
        String currentPage = "";
        for (int i = 0; i < pagesList.size(); i++) {
            MenuButton button = (MenuButton)pagesList.get(i);
            if (button.isSelected()) {
                currentPage = button.text;
                break;
            }
        }
        return currentPage;
    }

    public void showCurrentOrderTotal() {
        
    }
    
    public void refreshCurrentPage() {
        
    }
    
    /**
     * Gesture listener whose answer tells the button touch handlers whether a motion is a scroll
     * rather than a tap; a true result makes them skip the click.
     */
    private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener {
        /**
         * A fling is only logged and never counts as a scroll.
         */
        @Override
        public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("AccuPOSMobile", "Fling Detected");
            return false;
        }
            
        @Override
        public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            
            // distanceY is the vertical movement since the previous scroll callback. During a
            // move, less than one button height (say 40 px with buttonHigh 256) does not count, so
            // small finger jitter still ends in a tap. A larger step, or any non-move event
            // reaching this callback, does count.
            float total = Math.abs(distanceY);
               
            Log.d("AccuPOSMobile", "Scroll Distance: "+total);    

            // If we have not scrolled by at least one button, do not consume
            if ( e2.getAction() == MotionEvent.ACTION_MOVE && total < buttonHigh) {   
                return false;
            }
                
            Log.d("AccuPOSMobile", "Scroll Distance: "+total+ " Action: "+e2.getAction());              
            return true;
        }
    }    

    /**
     * Stops a pending long press. It cancels the task and the timer, purges the timer and clears
     * both fields so the next touch-down can start a fresh timer. Does nothing when no timer is
     * running.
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
    
    /**
     * initialize sets all three sizes to the size of the configured font; the small size is used
     * for the error dialogs.
     */
    int fontSmallSize = 8;
    int fontMediumSize = 10;
    int fontLargeSize = 14;
    
    /**
     * Rebuilds the whole panel for the named page of the named keyset. It detaches every view from
     * the last build, resolves the keyset and page, and prepares the top tabs, sub-page tabs and
     * grid buttons. Each list is ordered by row then column and chained into its container, the
     * containers are wrapped in scroll views and attached to main, and then the panel is shown and
     * the selected tab restored. Needs initialize first, since main and scrollDetector come from
     * it.
     */
    public void showPage(String pageText, String keysetText) {
        
       if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }     
        
        Hashtable keysets = program.getKeysets();
        
        // The MenuButton objects come from the program's keyset tables and are reused on every
        // call. An Android view can have only one parent, so every old container is emptied before
        // the same buttons are added again.
        if (mainPanel != null) {
            mainPanel.removeAllViews();
        }
        // Dropping each button's background and its list slot lets go of the previous build's
        // state-list drawables; new ones are set below.
        if (pagesList != null && pagesList.size() > 0) {
            for (int i = 0; i < pagesList.size(); i++) {                                
                MenuButton button = (MenuButton)pagesList.get(i);
                if (button != null) {
                    button.getBackground();
                    button.setBackground(null); 
                    pagesList.set(i, null);
                }
            }        
        } 
        if (subPagesList != null && subPagesList.size() > 0) {
            for (int i = 0; i < subPagesList.size(); i++) {                                
                MenuButton button = (MenuButton)subPagesList.get(i);
                if (button != null) {
                    button.getBackground();
                    button.setBackground(null); 
                    subPagesList.set(i, null);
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
            for (int i = 0; i < buttonList.size(); i++) {                                
                MenuButton button = (MenuButton)buttonList.get(i);
                if (button != null) {
                    button.getBackground();
                    button.setBackground(null); 
                    buttonList.set(i, null);
                }
            }        
        }
        if (buttonsScroll != null) {
            buttonsScroll.removeAllViews();
        }
        if (buttonsView != null) {
            buttonsView.removeAllViews();
        }
        if (main.getChildCount() > 0) {
            main.removeAllViews();
        }
        
        main.setFocusable(false);
        
        // This colour replaces the one read in initialize.
        background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
       
        // New lists for this build; the old ones were emptied to nulls above.
        pagesList = new Vector();
        subPagesList = new Vector();
        buttonList = new Vector();        
        
        // Places the panel at the configured pixel offset and size inside the full-screen main
        // frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        layoutParams.setMargins(viewLeft, viewTop, 0, 0);
        layoutParams.gravity = Gravity.TOP;
         
        mainPanel = new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        mainPanel.setBackgroundColor(background);        
        
        // Records whether pageText names a top tab. At the end it decides whether that name or the
        // previously selected tab gets highlighted.
        boolean pageFound = false;
        
        // draw the button matrix
        Vector pageButtons = null;
        Vector subPageButtons = null;
        if (keysets != null) {
            // Keysets are looked up by upper-cased name, so only upper-case table keys can match.
            keysetText = keysetText.toUpperCase();
            
            Hashtable keyset = (Hashtable)keysets.get(keysetText);
            if (keyset == null) {
                // Just take the first one
                Vector<Hashtable> values = new Vector(keysets.values());
                // The Hashtable's iteration order is not defined, so with several keysets the
                // fallback choice is arbitrary.
                keyset = values.get(0);
            }
            
            // Always keep the page colors for subpages
            if (pageColors == null) {
                pageColors = new Hashtable();    
            }
            
            if (keyset != null) {
                // The TOP entry of a keyset holds the page tab row.
                pageButtons = (Vector)keyset.get("TOP");
                if (pageButtons != null) {
                    int pages = pageButtons.size();
                    for (int j = 0; j < pages; j++) {
                        
                        MenuButton button = (MenuButton)pageButtons.get(j);
                        
                        // Only Page, Keyset and Item buttons are taken into the tab row; other
                        // types under TOP are left out.
                        if (button.type.equalsIgnoreCase("Page") || button.type.equalsIgnoreCase("Keyset") || button.type.equalsIgnoreCase("Item")) {
                            if (pageText.compareToIgnoreCase(button.text) == 0) {
                                pageFound = true;
                            }

                            // added keeps the layout loops below from placing a button twice; it
                            // is reset here for each build.
                            button.added = false;

                            // The click listener is empty, so performClick gives press feedback
                            // without a second action. The key listener consumes every key, so
                            // hardware keys do nothing on a tab.
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {

                                }
                            });                       
                            button.setOnKeyListener(
                                new View.OnKeyListener() {
                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        return true;
                                    }
                                });
                            // A touch the detector reports as a scroll passes on without a click.
                            // Otherwise the tap is acted on only at ACTION_UP, through keyClicked.
                            button.setOnTouchListener(
                                new View.OnTouchListener() {
                                    public boolean onTouch(View view, MotionEvent event) {

                                        if ( scrollDetector.onTouchEvent(event) ) {
                                            return false;                    
                                        }                         

                                        if ( event.getAction() == MotionEvent.ACTION_UP ) {
                                            button.setPressed(true);
                                            button.performClick();
                                            keyClicked(view);
                                            return true;                                
                                        }

                                        return false;
                                    }
                                });
                            button.setFocusable(false);

                            // The image name is lower-cased and cut before its first underscore,
                            // so Blue_Large becomes blue; a name without an underscore, or
                            // starting with one, is kept whole. The prefix picks the tab graphic
                            // and is remembered as the page colour.
                            String imageName = button.imageName.toLowerCase();
                            int f = imageName.indexOf("_");
                            if (f > 0) {
                                imageName = imageName.substring(0,f);
                            }

                            StateListDrawable states = new StateListDrawable();

                            Drawable normalImage = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_"+imageName, pageButtonWide, pageButtonHigh, button.name);
                            Drawable pressImage = program.getPressedStateImage(imageName+button.name+"PRESSED", normalImage, false);
                            
                            
                            // States are matched in the order they are added. Pressed and selected
                            // tabs share the pressed image, which is how the selection made in
                            // updatePagesScroll marks the current page; the empty state set last
                            // is the default.
                            states.addState(new int []{android.R.attr.state_pressed}, pressImage);
                            states.addState(new int []{android.R.attr.state_selected}, pressImage);
                            states.addState(new int []{android.R.attr.state_focused}, normalImage);
                            states.addState(new int []{}, normalImage);
                            button.setBackgroundDrawable(states);
                            // Tab ids are 6000 plus the index in TOP, giving each tab a distinct
                            // id for the RIGHT_OF rules below.
                            button.setId(6000 + j);

                            try {
                                pagesList.add(button);
                            } catch (Exception e) {
                                System.out.println("row "+button.row+"  column "+button.column);
                            }
                            // Keyed by the tab text, so grid buttons of this page can later look
                            // up their colour by page name.
                            pageColors.put(button.text, imageName);
                        }
                    }                                
                }
            }
            
            if (keyset != null) {
                // currentPage takes the requested name even if this keyset has no such page.
                currentPage = pageText;
                // A page's sub-pages and grid buttons are stored under the upper-cased page name
                // in the same keyset table.
                subPageButtons = (Vector)keyset.get(pageText.toUpperCase());
                if (subPageButtons == null) {
                    // Just get the first one
                    Vector values = new Vector(keyset.values());
                    // Takes whichever entry the table yields first, which may even be the TOP row.
                    subPageButtons = (Vector)values.get(0);
                }
            }
            
            if (subPageButtons != null) {
                int pages = subPageButtons.size();
                for (int j = 0; j < pages; j++) {
                    MenuButton button = (MenuButton)subPageButtons.get(j);
                    
                    // Page buttons inside a page form the second tab row. Unlike the top row they
                    // have no selected state, so no sub-page tab stays highlighted.
                    if (button.type.equalsIgnoreCase("Page")) {
                        button.added = false;

                        button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                            }
                        });                       
                        button.setOnKeyListener(
                            new View.OnKeyListener() {
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    return true;
                                }
                            });
                        button.setOnTouchListener(
                            new View.OnTouchListener() {
                                public boolean onTouch(View view, MotionEvent event) {

                                    if ( scrollDetector.onTouchEvent(event) ) {
                                        return false;                    
                                    }                         

                                    if ( event.getAction() == MotionEvent.ACTION_UP ) {
                                        button.setPressed(true);
                                        button.performClick();
                                        keyClicked(view);
                                        return true;                                
                                    }

                                    return false;
                                }
                            });
                        button.setFocusable(false);

                        String imageName = button.imageName.toLowerCase();
                        int f = imageName.indexOf("_");
                        if (f > 0) {
                            imageName = imageName.substring(0,f);
                        }

                        StateListDrawable states = new StateListDrawable();

                        Drawable normalImage = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_"+imageName, pageButtonWide, pageButtonHigh, button.name);
                        Drawable pressImage = program.getPressedStateImage(imageName+button.name+"PRESSED", normalImage, false);
                        
                        states.addState(new int []{android.R.attr.state_pressed}, pressImage);
                        states.addState(new int []{android.R.attr.state_focused}, normalImage);
                        states.addState(new int []{}, normalImage);
                        button.setBackgroundDrawable(states);
                        // Sub-page ids are 6200 plus the index in the page's list. The grid loop
                        // below draws from the same list, so no two buttons of this page share an
                        // index-based id.
                        button.setId(6200 + j);

                        try {
                            subPagesList.add(button);
                        } catch (Exception e) {
                            System.out.println("row "+button.row+"  column "+button.column);
                        }                        
                        pageColors.put(button.text, imageName);  
                    }
                }
            }
            
            if (subPageButtons != null) {
                int pages = subPageButtons.size();
                for (int j = 0; j < pages; j++) {
                    MenuButton button = (MenuButton)subPageButtons.get(j);
                    
                    // Any type whose name contains a capital P, Page included, is left out of the
                    // grid; the test is case-sensitive.
                    if (button.type.contains("P")) continue;

                    button.added = false;
                    
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });                       
                    // Enter is forwarded to the program's key handling. Returning false leaves
                    // every key to default processing.
                    button.setOnKeyListener(
                        new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                    program.onKeyDown(keyCode, event);
                                }
                                return false;
                            }
                        });

                    // A long press sends the button text and id to the message handler
                    button.setLongClickable(true);
                    // Does nothing while the price and quantity screen is showing. Otherwise the
                    // two-item list goes out as message code 106, and the pending timer is cleared
                    // so it cannot fire again.
                    button.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            if (program.priceQuantityScreenIsShowing()) {
                                return true;
                            }
                            
                            Vector paramList = new Vector();
                            paramList.add(button.text);
                            paramList.add(button.id);

                            Message message = program.getMessageHandler().obtainMessage(106, paramList);

                            program.getMessageHandler().sendMessage(message);
                         
                            cancelLongPressTimer();
                            
                            return true;
                        }
                    });                     
                    
                    button.setOnTouchListener(
                        new View.OnTouchListener() {
                            // Order matters here. A scroll or a cancel first kills any pending
                            // long press and lets the touch through unhandled. Only then is the
                            // long-press timer managed, and the tap itself is handled on
                            // ACTION_UP. Every other path returns true, so the button's own touch
                            // handling never runs.
                            public boolean onTouch(View view, MotionEvent event) {

                                if ( scrollDetector.onTouchEvent(event) ) {
                                    cancelLongPressTimer();
                                    return false;                    
                                } 
                                
                                if ( event.getAction() == MotionEvent.ACTION_CANCEL ) {
                                    cancelLongPressTimer();
                                    return false;
                                }                                  
                                
                                // The timed long press exists only when the program allows item
                                // price updates. While the price and quantity screen is showing,
                                // touches are consumed here, so neither a timer nor a tap happens.
                                if (program.allowItemPriceUpdates()) {
                                    
                                    if (program.priceQuantityScreenIsShowing()) {
                                        return true;
                                    }
                                    
                                    if ( event.getAction() == MotionEvent.ACTION_UP ) {
                                        Log.d("AccuPOSMobile", "Cancel Long Click Timer ");
                                        cancelLongPressTimer();   
                                    }

                                    if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                                        Log.d("AccuPOSMobile", "Check for Long Click Timer ");
                                        // The null check allows one timer per press. The task
                                        // calls performLongClick after 500 ms unless ACTION_UP, a
                                        // scroll or a cancel clears it first.
                                        if (longPressTimer == null) {
                                            Log.d("AccuPOSMobile", "Long Click Timer Started");
                                            longPressTimer = new Timer();

                                            longPressTimerTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    Log.d("AccuPOSMobile", "Long Click ");
                                                    button.performLongClick();
                                                    this.cancel();
                                                }
                                            };

                                            longPressTimer.schedule(longPressTimerTask, 500);    
                                        }     
                                    }
                                }
                                
                                if ( event.getAction() == MotionEvent.ACTION_UP ) {
                                    button.setPressed(true);

                                    // Buttons with a detailed description split their face. A tap
                                    // near the left edge shows the description instead of acting
                                    // on the button.
                                    boolean clickTitle = false;
                                    
                                    if (button.detailedDescription != null && !button.detailedDescription.isEmpty()) {
                                        clickTitle = true;
                                    }
                                    
                                    // ex turns the touch x, which is relative to the button, into
                                    // parent coordinates by adding the button's x, so the test
                                    // below is in effect 0 < local x < 3 * height / 4. Example:
                                    // height 256 gives offset 64, so local x from 1 to 191 opens
                                    // the dialog, and 192 or more calls keyClicked.
                                    int offset = (button.getHeight()/4);
                                    int x = (int)button.getX();
                                    int ex = (int)event.getX();
                                    ex = ex + x;
                                    
                                    if (clickTitle && ex > x && ex < offset*3+x) {
                                        // Click the button to highlight it
                                        button.performClick();
                                        
                                        // The dialog shows the button name and description at size
                                        // 18 with one OK button; keyClicked is not called on this
                                        // path.
                                        program.showMessageDialog(button.name, 
                                                button.detailedDescription, 
                                                program.getLiteral("OK"), 
                                                18, 0);    
                                    } else {

                                        // Click the button to highlight it
                                        button.performClick();
                                        keyClicked(view);                                   
                                    }                                

                                    // Clears the pressed state after 100 ms, so the pressed image
                                    // shows only as a short flash.
                                    button.postDelayed(new Runnable() {                                    
                                        @Override
                                        public void run() {
                                            button.setPressed(false); } 
                                    }, 100);                                      
                                }

                                return true;
                            }
                        });
                    button.setFocusable(false);

                    String imageName = button.imageName.toLowerCase();
                    int f = imageName.indexOf("_");
                    if (f > 0) {
                        imageName = imageName.substring(0,f);
                    }                    

                    StateListDrawable states = new StateListDrawable();
                    // pageColor is the prefix stored for the tab whose text equals pageText
                    // exactly. It is null when that exact text was never stored, and is passed on
                    // as is.
                    String pageColor = "";
                
                    if (pageColors != null)  {
                        pageColor = (String)pageColors.get(pageText);
                    }                    
                            
                    // The price text is hidden when HidePrice is set, or for any Item button with
                    // the cr flag.
                    boolean hidePriceText = hidePrice;

                    if (button.type.compareToIgnoreCase("Item") == 0) {
                        if (button.cr) {
                            hidePriceText = true;    
                        }
                    }

                    // updateButtonImage builds the same key and arguments, so a later price change
                    // redraws the button the same way apart from the price.
                    Drawable normalImage = program.getMenuButtonImage("HandHeld_MenuButton_"+button.type+button.text, buttonWide, buttonHigh, button.imageUrl, button.imageCreated, button.name, button.detailedDescription, button.price, 0, true, pageColor, rows, columns, hidePriceText);
                    Drawable pressImage = program.getPressedStateMenuButtonImage("HandHeld_MenuButton"+button.text+"PRESSED", normalImage, false);
                  
                    states.addState(new int []{android.R.attr.state_pressed}, pressImage);
                    states.addState(new int []{android.R.attr.state_focused}, normalImage);
                    states.addState(new int []{}, normalImage);
                    button.setBackgroundDrawable(states);
                    button.setId(6200 + j);

                    try {
                        buttonList.add(button);
                    } catch (Exception e) {
                        System.out.println("row "+button.row+"  column "+button.column);
                    }
                }
            }
            
            // Each list is sorted by row, then split into runs of equal row; each run is sorted by
            // column and appended, giving row-major order. Example: buttons at (row, column)
            // (2,1), (1,2), (1,1) become (1,2), (1,1), (2,1) after the row sort, then (1,1),
            // (1,2), (2,1). A currentRow of 0 means no row has been seen yet.
            int max = pagesList.size();
            Collections.sort(pagesList, new MenuKeyRowSortOrder());
            
            Vector row = new Vector();
            
            int currentRow = 0;
             
            Vector<MenuButton> allSortedList = new Vector();
            
            //Go through all the buttons
            for (int i = 0; i < max; i++) {
                 
               MenuButton mb = (MenuButton)pagesList.get(i);

               if (currentRow == 0) {
                   currentRow = mb.row;
                                                           
               } else if (currentRow != mb.row) {
                   
                   currentRow = mb.row;
                                       
                   if (row.size() > 0) {
                       Collections.sort(row, new MenuKeyColumnSortOrder());                       
                       allSortedList.addAll(row);
                       
                       row = new Vector();
                   }
               }

               row.add(mb);
            }                        

            // Flushes the last run, which the loop never closes itself.
            if (row.size() > 0) {
                Collections.sort(row, new MenuKeyColumnSortOrder());
                allSortedList.addAll(row);  
                row = new Vector();
            }            
            
            pagesList = allSortedList;
            
            // Number of sub page buttons
            int bMax = (subPagesList != null) ? subPagesList.size():0;
            
            // Sort the menuButtons
            if (bMax > 0) {
                Collections.sort(subPagesList, new MenuKeyRowSortOrder());
            }
            
            // Same row-then-column grouping for the sub-page tabs.
            row = new Vector();
            
            currentRow = 0;
             
            allSortedList = new Vector<MenuButton>();
             
            //Go through all the buttons
            for (int i = 0; i < bMax; i++) {
                 
                MenuButton mb = (MenuButton)subPagesList.get(i);

                if (currentRow == 0) {
                   currentRow = mb.row;
                                                           
                } else if (currentRow != mb.row) {
                   
                   currentRow = mb.row;
                                       
                   if (row.size() > 0) {
                       Collections.sort(row, new MenuKeyColumnSortOrder());                       
                       allSortedList.addAll(row);
                       
                       row = new Vector();
                   }
                }

                row.add(mb);
            }                        

            if (row.size() > 0) {
                Collections.sort(row, new MenuKeyColumnSortOrder());
                allSortedList.addAll(row);  
                row = new Vector();
            }            
            
            subPagesList = allSortedList;
            
            // Number of menu buttons
            bMax = (buttonList != null) ? buttonList.size():0;
            
            // Sort the menuButtons
            Collections.sort(buttonList, new MenuKeyRowSortOrder());
            
            // Same grouping for the grid. Only the order matters here, since the layout loop wraps
            // on the configured columns rather than on each button's own row and column.
            row = new Vector();
            
            currentRow = 0;
             
            allSortedList = new Vector<MenuButton>();
             
            //Go through all the buttons
            for (int i = 0; i < bMax; i++) {
                 
                MenuButton mb = (MenuButton)buttonList.get(i);

                if (currentRow == 0) {
                   currentRow = mb.row;
                                                           
                } else if (currentRow != mb.row) {
                   
                   currentRow = mb.row;
                                       
                   if (row.size() > 0) {
                       Collections.sort(row, new MenuKeyColumnSortOrder());                       
                       allSortedList.addAll(row);
                       
                       row = new Vector();
                   }
                }

                row.add(mb);
            }                        

            if (row.size() > 0) {
                Collections.sort(row, new MenuKeyColumnSortOrder());
                allSortedList.addAll(row);  
                row = new Vector();
            }            
            
            buttonList = allSortedList;

            try {

                MenuButton lastButton = null;

                // Tabs are chained left to right. The first is pinned to the left and each later
                // one is RIGHT_OF the previous tab's id, which is why every tab got an id above.
                for (int i = 0; i < pagesList.size(); i++) {

                    MenuButton page = (MenuButton)pagesList.get(i);

                    if (page.added) continue;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pageButtonWide, pageButtonHigh);
                    params.setMargins(0, 2, 0, 0);

                    if (i == 0) {
                        params.addRule(RelativeLayout.ALIGN_LEFT);
                    } else {
                        int rid = lastButton.getId();
                        params.addRule(RelativeLayout.RIGHT_OF, rid);
                    }

                    page.setLayoutParams(params);
                    page.setPadding(5, 2, 5, 2);
                    page.setSingleLine(false);
                    page.added = true;
                    
                    if (page.getId() < 6000) {
                        page.setVisibility(View.INVISIBLE);
                    }

                    pagesView.addView(page, params);

                    lastButton = page;
                }
            } catch (Exception ex) {   
                // Any exception ends the placement loop with no message; tabs already added stay
                // in place.
                ex.getMessage();
            }
            
            try {

                MenuButton lastButton = null;

                // Sub-page tabs use the same left-to-right chain in their own container.
                for (int i = 0; i < subPagesList.size(); i++) {

                    MenuButton page = (MenuButton)subPagesList.get(i);

                    if (page.added) continue;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pageButtonWide, pageButtonHigh);
                    params.setMargins(0, 2, 0, 0);

                    if (i == 0) {
                        params.addRule(RelativeLayout.ALIGN_LEFT);
                    } else {
                        int rid = lastButton.getId();
                        params.addRule(RelativeLayout.RIGHT_OF, rid);
                    }

                    page.setLayoutParams(params);
                    page.setPadding(5, 2, 5, 2);
                    page.setSingleLine(false);
                    page.added = true;
                    
                    if (page.getId() < 6000) {
                        page.setVisibility(View.INVISIBLE);
                    }
                    
                    subPagesView.addView(page, params);

                    lastButton = page;
                }
            } catch (Exception ex) {   
                ex.getMessage();
            }            
            
            MenuButton lastColumnButton = null;
            MenuButton lastRowButton = null;
                
            try {
                int gridRow = 0;
                int column = 0;          

                // Grid placement wraps after every columns buttons. Example with columns 3:
                // buttons 0 to 2 go RIGHT_OF one another in the first line. Button 2 resets column
                // to 0 and becomes lastColumnButton, so button 3 is placed BELOW it, aligned left,
                // and starts the second line.
                for (int i = 0; i < buttonList.size(); i++) {

                    MenuButton button = (MenuButton)buttonList.get(i);

                    if (button.added) continue;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
                    params.setMargins(2, 2, 0, 0);

                    // BELOW refers to the last button of the previous line; all grid buttons share
                    // buttonHigh, so this lines up the whole row.
                    if (gridRow == 0) {
                        params.addRule(RelativeLayout.ALIGN_TOP);
                    } else {
                        int rid = lastColumnButton.getId();
                        params.addRule(RelativeLayout.BELOW, rid);
                    }

                    if (column == 0) {
                        params.addRule(RelativeLayout.ALIGN_LEFT);
                        // lastRowButton is cleared at each line start, so RIGHT_OF always refers
                        // to a button on the current line.
                        lastRowButton = null;
                    } else {
                        int rid = lastRowButton.getId();
                        params.addRule(RelativeLayout.RIGHT_OF, rid);
                    }

                    button.setLayoutParams(params);
                    button.setPadding(2, 2, 2, 2);
                    button.added = true;
                    
                    if (button.getId() < 6000) {
                        button.setVisibility(View.INVISIBLE);
                    }
                    
                    buttonsView.addView(button, params);

                    column++;
                    lastRowButton = button;

                    if (column == columns) {
                        column = 0;
                        gridRow++;
                        lastColumnButton = button;
                    }
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);

            // leftOver is the height taken by tab rows: one pageButtonHigh, or two when sub-pages
            // exist. Example: viewHigh 1536 and pageButtonHigh 256 leave 1280 px for the grid, or
            // 1024 with sub-pages.
            int leftOver = pageButtonHigh;
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(viewWide, pageButtonHigh);
            scrollParams.setMargins(0, 0, 0, 0);

            // New scroll views are made on every build; the containers placed inside them are the
            // long-lived ones from initialize.
            pagesScroll = new HorizontalScrollView(program.getContext());
            pagesScroll.setVerticalScrollBarEnabled(false);
            pagesScroll.addView(pagesView, params);
            mainPanel.addView(pagesScroll, scrollParams);
            
            // The sub-page row is added only when this page has Page buttons.
            if (subPagesList != null && subPagesList.size() > 0) {
                leftOver = leftOver + pageButtonHigh;
                scrollParams = new LinearLayout.LayoutParams(viewWide, pageButtonHigh);
                scrollParams.setMargins(0, 0, 0, 0);

                subPagesScroll = new HorizontalScrollView(program.getContext());
                subPagesScroll.setVerticalScrollBarEnabled(false);
                subPagesScroll.addView(subPagesView, params);
                mainPanel.addView(subPagesScroll, scrollParams);
            }
            
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);

            // The grid scrolls vertically in the remaining height and is 2 px narrower than the
            // panel, the same 2 px taken off before buttonWide is computed.
            scrollParams = new LinearLayout.LayoutParams(viewWide-2, viewHigh-leftOver);
            scrollParams.setMargins(0, 0, 0, 0);

            buttonsScroll = new ScrollView(program.getContext());
            buttonsScroll.setHorizontalScrollBarEnabled(false);
            buttonsScroll.addView(buttonsView, params);
            mainPanel.addView(buttonsScroll, scrollParams);
                
            main.addView(mainPanel, layoutParams);                                        
        }    
        
        // Exceptions from show() are caught and passed to Utility.getExceptionText, and tab
        // selection still runs afterwards.
        try {
            show();           
        } catch (Exception e) {
            Utility.getExceptionText(e);
        }
        
        // When the requested page is a top tab, it becomes the selected one. Otherwise the tab
        // selected before, still marked on the reused buttons, stays selected.
        if (pageFound) {
            updatePagesScroll(pageText);
        } else {
            updatePagesScroll(getCurrentPage());
        }
    }    
    
    /**
     * Puts the panel on screen. It applies the orientation, sets the program menu to MAIN, makes
     * main visible and raises it above its sibling views.
     */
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
    
    /**
     * Finds a grid button by its id field, which is separate from the view id set with setId. Only
     * buttons from the last showPage are searched, and null is returned when none match or before
     * any build.
     */
    private MenuButton getMenuButton(int id) {
        
        MenuButton foundButton = null;
        
        if (buttonList == null) return null;
        
        for (int i = 0; i < buttonList.size(); i++) {
           
            foundButton = (MenuButton)buttonList.get(i);
            
            if (foundButton.id == id) {
                return foundButton;
            }
        }
        
        return null;
    }
            
    /**
     * Stores the new price on the matching grid button and rebuilds its normal and pressed images
     * with the same key and arguments showPage uses, so the face shows the new price. The page
     * colour is looked up by the button's page field, and unknown ids are ignored.
     */
    public void updateButtonImage(int id, double price) {
                
        MenuButton mb = getMenuButton(id);
        
        if (mb == null) {
            return;
        }        

        String pageColor = "";
        
        if (pageColors != null)  {
            pageColor = (String)pageColors.get(mb.page);
        }        
        
        mb.price = price;
        
        boolean hidePriceText = hidePrice;

        if (mb.type.compareToIgnoreCase("Item") == 0) {
            if (mb.cr) {
                hidePriceText = true;    
            }
        }
        
        StateListDrawable states = new StateListDrawable();
        
        Drawable normalImage = program.getMenuButtonImage("HandHeld_MenuButton_"+mb.type+mb.text, buttonWide, buttonHigh, mb.imageUrl, mb.imageCreated, mb.name, mb.detailedDescription, mb.price, 0, true, pageColor, rows, columns, hidePriceText);
        Drawable pressImage = program.getPressedStateMenuButtonImage("HandHeld_MenuButton"+mb.text+"PRESSED", normalImage, false);
                  
        states.addState(new int []{android.R.attr.state_pressed}, pressImage);
        states.addState(new int []{android.R.attr.state_focused}, normalImage);
        states.addState(new int []{}, normalImage);
        mb.setBackgroundDrawable(states);        
    }
    
    /**
     * Only makes main visible; unlike show it does not raise it or change orientation or menu.
     */
    public void bringToFront() {
        main.setVisibility(View.VISIBLE);
    }
    
    public void hide() {
        hide(false);
    }

    /**
     * Hides only when AutoHide is on or forceHide is true. INVISIBLE keeps the panel's space in
     * the layout.
     */
    public void hide(boolean forceHide) {
       if (hideView || forceHide) {
           main.setVisibility(View.INVISIBLE);
       }
    }
    
    /**
     * Reads settings from config and builds the long-lived views. Numeric settings go through
     * Integer.parseInt, so non-numeric text throws NumberFormatException out of this method, while
     * missing or empty settings keep their defaults. A null config does nothing and leaves main
     * null.
     */
    public void initialize(Hashtable config) {
        if (config != null) {
            String value = (String)config.get("Top");
            if (value != null && value.length() > 0) {
                top = Integer.parseInt(value);
            }

            value = (String)config.get("Left");
            if (value != null && value.length() > 0) {
                left = Integer.parseInt(value);
            }

            value = (String)config.get("Width");
            if (value != null && value.length() > 0) {
                width = Integer.parseInt(value);
            }

            value = (String)config.get("Height");
            if (value != null && value.length() > 0) {
                height = Integer.parseInt(value);
            }

            value = (String)config.get("Columns");
            if (value != null && value.length() > 0) {
                columns = Integer.parseInt(value);
            }

            value = (String)config.get("Rows");
            if (value != null && value.length() > 0) {
                rows = Integer.parseInt(value);
            }
            
            value = (String)config.get("AutoHide");
            if (value != null && !value.isEmpty()) {
                hideView = Boolean.parseBoolean(value);
            }
            
            value = (String)config.get("HidePrice");
            if (value != null && !value.isEmpty()) {
                hidePrice = Boolean.parseBoolean(value);
            }            

            value = (String)config.get("TabName");
            String tabName = value;

            // A missing Keyset becomes an empty string; showPage upper-cases it, finds no match
            // and uses the first keyset. The same value is also handed to the program as its
            // starting keyset.
            value = (String)config.get("Keyset");
            if (value == null) { 
                value = "";
            }
            currentKeyset = value;
            program.startingKeyset = currentKeyset;

            value = (String)config.get("Orientation");
            if (value != null) {
                if (value.compareToIgnoreCase("Landscape") == 0) {
                    portrait = false;
                }
            }

            if (portrait) {
                program.setPortrait();
            } else {
                program.setLandscape();
            }

            // main is the root every showPage build is placed into; its key listener passes every
            // key on.
            main = new FrameLayout(program);
            main.setOnKeyListener(
            new View.OnKeyListener() {
              public boolean onKey(View v, int keyCode, KeyEvent event) {
                 return false; 
              }
            });
            
            // The three RelativeLayouts are created once and reused by every build, which empties
            // and refills them. Their focus listeners call gotFocus, which is empty in this class.
            pagesView = new RelativeLayout(program);
            pagesView.setFocusable(false);
            
            pagesView.setOnKeyListener(
                    new View.OnKeyListener() {
                      public boolean onKey(View v, int keyCode, KeyEvent event) {
                         return false; 
                      }
                    });
                    pagesView.setOnFocusChangeListener(
                    new LinearLayout.OnFocusChangeListener() {
                      public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                              gotFocus();
                        }
                      }
                    });
                    pagesView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });                       
                        
            subPagesView = new RelativeLayout(program);
            subPagesView.setFocusable(false);
            
            subPagesView.setOnKeyListener(
                    new View.OnKeyListener() {
                      public boolean onKey(View v, int keyCode, KeyEvent event) {
                         return false; 
                      }
                    });
                    subPagesView.setOnFocusChangeListener(
                    new LinearLayout.OnFocusChangeListener() {
                      public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                              gotFocus();
                        }
                      }
                    });
                    subPagesView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });            
            
            buttonsView = new RelativeLayout(program);
            buttonsView.setFocusable(false);
            
            buttonsView.setOnKeyListener(
                    new View.OnKeyListener() {
                      public boolean onKey(View v, int keyCode, KeyEvent event) {
                         return false; 
                      }
                    });
            buttonsView.setOnFocusChangeListener(
                    new LinearLayout.OnFocusChangeListener() {
                      public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                              gotFocus();
                        }
                      }
                    });
                    buttonsView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });  
                            
            // Orientation is read again, this time set both ways; the result decides which screen
            // size is measured below.
            value = (String)config.get("Orientation");
            if (value != null && !value.isEmpty()) {        
                if (value.compareToIgnoreCase("Landscape") == 0) {
                    portrait = false;
                } else {
                    portrait = true;
                }            
            }        

            // Screen size in pixels for the chosen orientation, the base for all the percentages
            // below.
            Point size = program.getDeviceScreenSize(portrait, false);   
            int screenWide = size.x;
            int screenHigh = size.y;

                // Percentages become pixels with integer arithmetic, rounding down. Example: a
                // 1080 by 1920 screen with width 100 and height 80 gives viewWide 1080 and
                // viewHigh 1536.
                viewWide = Math.round(screenWide * width / 100);
                viewHigh = Math.round(screenHigh * height / 100);
                viewTop = Math.round(screenHigh * top / 100);
                viewLeft = Math.round(screenWide * left / 100);

            // Tabs are a seventh of the panel width and a sixth of its height, 154 by 256 in the
            // example.
            pageButtonWide = Math.round(viewWide/7);
            pageButtonHigh = Math.round(viewHigh/6);
                
            // Grid buttons split the width less 2 px among the columns, and the height below one
            // tab row among the rows. With 3 columns and 5 rows this gives 1078 / 3 = 359 by 1280
            // / 5 = 256.
            buttonWide = Math.round((viewWide-2)/columns);
            buttonHigh = Math.round((viewHigh-pageButtonHigh)/rows);
            background = program.getBackgroundColor("RETAIL_BUTTONS_VIEW");
            // All three font sizes take the size of the one configured NORMAL font.
            Font font = program.getFont("NORMAL", "RETAIL_BUTTONS_VIEW");
            fontSmallSize = (int)font.size;
            fontMediumSize = (int)font.size;
            fontLargeSize = (int)font.size;
            typeface = font.typeface;

            // main fills the activity's content area; showPage positions the child panel inside
            // it.
            program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // Created after the geometry because onScroll compares against buttonHigh; every touch
            // handler that showPage builds depends on it.
            scrollDetector = new GestureDetector(program.getContext(),new ScrollConfirm());

            // The module joins the tab bar only when TabName is set.
            if (tabName != null && tabName.length() > 0) {
                program.addToTabBar(this, tabName);
            }
        }        
    }
    
}
