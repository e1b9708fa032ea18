/*
 * Runs a handheld ordering screen made of item buttons, with a slide-out side panel of top-level
 * page buttons, an optional horizontal strip of sub-page buttons, a scrolling column of item
 * buttons, and a bottom bar holding the order total, the item count, a menu toggle and a cart
 * icon. initialize must run first: it reads the placement percentages and settings, creates the
 * container views, and derives every pixel size from the screen size. showPage then clears and
 * rebuilds all buttons for one keyset and page from the host program's keyset tables, sorts them
 * by row and column, and chains them inside RelativeLayouts. Taps on buttons reach keyClicked,
 * which acts according to the button's type string and calls the host program. A per-item quantity
 * table, summed from the current order's line items, supplies the count drawn on each item button
 * image. The side panel slides through showHideSideMenu, which flips hideMenu, and is driven by
 * the menu button, swipe listeners and flings.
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
import android.view.ViewGroup.LayoutParams;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

public class HandheldMenusViewAltGP implements AccuPOSModule, TabBarEnabled, ButtonsView
{
    /**
     * Keyset name passed to showPage; set from the Keyset parameter in initialize and by Keyset
     * buttons in keyClicked.
     */
    String currentKeyset;
    /**
     * Page shown in the item area; showPage sets it even when the page is missing and it falls
     * back to another page's buttons.
     */
    String currentPage;
    ScrollView pagesScroll;
    HorizontalScrollView subPagesScroll;
    ScrollView buttonsScroll;
    RelativeLayout pagesView;
    RelativeLayout subPagesView;
    RelativeLayout buttonsView;
    LinearLayout sidePanel;
    LinearLayout mainPanel;
    LinearLayout totalView;
    LinearLayout menuLayout;
    FrameLayout main;
    TextView totalTextView;
    TextView qtyTextView;
    ImageView cartView;
    ImageView menuButton;
    /**
     * Holds the text of buttons flagged partialText until a non-partial Item or UpCharge button
     * completes it; the whole string is then sent to the program and cleared.
     */
    String partialText;
    /**
     * Maps an item id to the Double total quantity of that item on the current order; item buttons
     * draw this number on their image.
     */
    Hashtable itemQuantityTable;
    /**
     * Maps a page button's text to a colour prefix taken from its imageName; item buttons on that
     * page pass it to the image builder.
     */
    Hashtable pageColors;
    Drawable shoppingCartDrawable;
    Drawable menuButtonDrawable;
    Vector pagesList;
    Vector subPagesList;
    Vector buttonList;
    /**
     * top, left, width and height are percentages of the screen read in initialize, not pixels;
     * viewTop, viewLeft, viewWide and viewHigh hold the pixel values derived from them.
     */
    int top;
    int left;
    int width;
    int height;
    int viewWide;
    int viewHigh;
    int viewTop;
    int viewLeft;
    int cartHigh;
    int cartWide;
    int menuButtonHigh;
    int menuButtonWide;
    int menuLayoutWide;
    boolean portrait;
    int fontSmallSize;
    int buttonWide;
    int buttonHigh;
    int background;
    int totalHigh;
    int totalTextColor;
    int qtyTextColor;
    int totalFontSize;
    Typeface totalTypeface;
    /**
     * Scroll offsets saved just before a Page button rebuilds the screen, so updatePagesScroll can
     * put the page list back where it was.
     */
    int pagesScrollPosition;
    int subPagesScrollPosition;
    String formatString;
    DecimalFormat decimal;
    AccuPOS program;
    /**
     * Set from the AutoHide parameter; when true, hide(false) still hides the view.
     */
    boolean hideView;
    GestureDetector scrollDetector;
    /**
     * Timer and task for the long press on item buttons; both are null whenever no press is
     * pending, and the DOWN handler only starts a new timer when longPressTimer is null.
     */
    Timer longPressTimer;
    TimerTask longPressTimerTask;
    /**
     * True while the side panel sits off the left edge; showHideSideMenu flips it and every open
     * or close decision reads it.
     */
    boolean hideMenu = true;

    /**
     * Only sets defaults and keeps the program reference; showPage and show dereference main,
     * sidePanel, totalView and decimal, so initialize must run before either.
     */
    public HandheldMenusViewAltGP(AccuPOS accupos)
    {
        currentKeyset = "";
        currentPage = "";
        pagesScroll = null;
        subPagesScroll = null;
        buttonsScroll = null;
        pagesView = null;
        subPagesView = null;
        buttonsView = null;
        sidePanel = null;
        mainPanel = null;
        totalView = null;
        menuLayout = null;
        main = null;
        totalTextView = null;
        qtyTextView = null;
        cartView = null;
        menuButton = null;
        partialText = "";
        itemQuantityTable = null;
        pageColors = null;
        shoppingCartDrawable = null;
        menuButtonDrawable = null;
        pagesList = null;
        subPagesList = null;
        buttonList = null;
        top = 0;
        left = 0;
        width = 0;
        height = 0;
        viewWide = 0;
        viewHigh = 0;
        viewTop = 0;
        viewLeft = 0;
        cartHigh = 0;
        cartWide = 0;
        menuButtonHigh = 0;
        menuButtonWide = 0;
        menuLayoutWide = 0;
        portrait = true;
        fontSmallSize = 8;
        buttonWide = 0;
        buttonHigh = 0;
        background = 0;
        totalHigh = 0;
        totalTextColor = 0;
        qtyTextColor = 0;
        totalFontSize = 0;
        totalTypeface = null;
        pagesScrollPosition = 0;
        subPagesScrollPosition = 0;
        formatString = "";
        decimal = null;
        hideView = false;
        scrollDetector = null;
        longPressTimer = null;
        longPressTimerTask = null;
        hideMenu = true;
        program = accupos;
    }

    /**
     * Fixed type string the host uses to identify this kind of module.
     */
    public String getType() {
        return "Graphical_Menu";
    }

    /**
     * Called for every completed tap on a menu button; v must be a MenuButton or the cast throws.
     * Each type test below is a separate if, but a type string can equal only one of the names, so
     * at most one branch acts. A button whose type is null is ignored after the program call on
     * the first line.
     */
    public void keyClicked(View v)
    {
        program.good();

        MenuButton mb = (MenuButton)v;
        if(mb.type == null)
        {
            return;
        }

        // An open side panel is slid closed before the action runs, so choosing a page from the
        // panel also closes it.
        if (sidePanel != null && !hideMenu) {
            showHideSideMenu();
        }

        String keyType = mb.type;

        if(keyType.compareToIgnoreCase("Page") == 0)
        {
            // Offsets are saved before showPage clears and recreates the scroll views;
            // updatePagesScroll restores them after the rebuild.
            pagesScrollPosition = pagesScroll.getScrollX();
            if(subPagesScroll != null)
            {
                subPagesScrollPosition = subPagesScroll.getScrollX();
            }

            // A Page button keeps the current keyset, and a Keyset button below keeps the current
            // page, so only one of the two changes per tap.
            showPage(mb.text, currentKeyset);
        }

        if(keyType.compareToIgnoreCase("Keyset") == 0)
        {
            currentKeyset = mb.text;
            showPage(currentPage, currentKeyset);
        }

        if(keyType.compareToIgnoreCase("GeneralDiscount") == 0)
        {
            String id = mb.text;
            program.setDiscountItem(id);
        }

        // Example: a partial button with text A, then an item button with text 12, sends A12 to
        // setItem and clears the buffer. The displayed count is bumped by one under the last
        // button's own text before setItem runs, so the image updates straight away.
        if(keyType.compareToIgnoreCase("Item") == 0)
        {
            if(mb.partialText)
            {
                partialText += mb.text;
            }
            else
            {
                partialText += mb.text;

                updateItemQuantityTable(mb, mb.text, 1);

                program.setItem(partialText, "");
                partialText = "";
            }
        }

        // Text that fails to parse, zero, or a negative number leaves level at 0, and then nothing
        // is set; text 2 sets price level 2.
        if(keyType.compareToIgnoreCase("Level") == 0)
        {
            int level=0;
            try
            {
                level = Integer.parseInt(mb.text);
            }
            catch(Exception e)
            {}

            if(level > 0)
            {
                program.setOrderPriceLevel(level);
            }
        }

        if(keyType.compareToIgnoreCase("Price") == 0)
        {
            // The manual price applies only when hasAccess returns true for this flag; without
            // access the tap does nothing and shows no message.
            if(program.hasAccess(0x80000L) == true)
            {
                try
                {
                    // Text such as 3.50 becomes 3.5 and is passed on. Text that is not a number
                    // shows a localized error dialog in the small font size.
                    Double price = Double.valueOf(mb.text);
                    program.setManualPrice(price);
                }
                catch(NumberFormatException e)
                {
                    String title =  program.getLiteral("Item Price Error");
                    String message = program.getLiteral("Item Price button value is invalid");
                    String okLabel = program.getLiteral("OK");
                    program.showMessageDialog(title, message, okLabel, fontSmallSize, 0);
                }
            }
        }


        // Unlike Price, Quantity buttons have no access check; invalid text shows its own
        // localized error dialog.
        if(keyType.compareToIgnoreCase("Quantity") == 0)
        {
            try
            {
                Double qty = Double.valueOf(mb.text);
                program.setManualQuantity(qty);
            }
            catch(NumberFormatException e)
            {
                String title =  program.getLiteral("Item Quantity Error");
                String message = program.getLiteral("Item Quantity button value is invalid");
                String okLabel = program.getLiteral("OK");
                program.showMessageDialog(title, message, okLabel, fontSmallSize, 0);
            }
        }

        // Discount button text is passed on unparsed; the program interprets the percentage
        // string.
        if(keyType.compareToIgnoreCase("ItemDiscount") == 0)
        {
            program.setItemDiscountPercent(mb.text);
        }

        if(keyType.compareToIgnoreCase("SaleDiscount") == 0)
        {
            program.setSaleDiscountPercent(mb.text);
        }

        // Tare text that is not a number is dropped with no message.
        if(keyType.compareToIgnoreCase("Tare") == 0)
        {
            try
            {
                Double tare = Double.valueOf(mb.text);
                program.setTareValue(tare);
            }
            catch(NumberFormatException e)
            {}
        }

        // Builds codes the same way Item buttons do, but does not touch the quantity table or
        // redraw any button.
        if(keyType.compareToIgnoreCase("UpCharge") == 0)
        {
            if(mb.partialText)
            {
                partialText += mb.text;
            }
            else
            {
                partialText += mb.text;

                program.setUpChargeItem(partialText);

                partialText = "";
            }
        }

    }

    /**
     * Flips hideMenu and animates sidePanel's translationX over 100 ms. The panel's layout margin
     * is -viewWide (set in showPage), so a translation of viewWide brings its left edge to the
     * left of main. A translation of -10 parks it again, leaving the right-hand 40 pixels of its
     * viewWide + 50 box inside main.
     */
    public void showHideSideMenu() {
        hideMenu = !hideMenu;
        if (hideMenu) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(sidePanel, "translationX", new float[]{-10});
            oa.setDuration(100);
            oa.start();
        } else {
            ObjectAnimator oa = ObjectAnimator.ofFloat(sidePanel, "translationX", new float[]{viewWide});
            oa.setDuration(100);
            oa.start();
        }
    }

    /**
     * Returns true when the given y is at or below the on-screen top of menuLayout, the menu area
     * of the bottom bar; menuLayout must exist, so this only works after showPage has run.
     */
    public boolean touchingMenu(int pos) {
        int[] loc = new int[2];
        menuLayout.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        return y <= pos;
    }

    /**
     * Rebuilds and also makes the view visible; refreshCurrentPage uses the three-argument form to
     * rebuild without showing.
     */
    public void showPage(String menuPage, String keyset)
    {
        showPage(menuPage, keyset, true);
    }

    /**
     * Rebuilds the whole screen in a fixed order: clear the old views and lists, collect and style
     * buttons from the keyset tables, sort them, chain them into layouts, build the side panel and
     * bottom bar, then show, mark the selected page and refresh the total. With show true, show
     * can call this again once: when there is no order but counts remain, it clears them and calls
     * showPage, and the nested call finds the table empty and goes no further.
     */
    public void showPage(String menuPage, String keyset, boolean show)
    {
        int ix;
        // Orientation is applied to the program before any view is built.
        if(portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        Hashtable keysets = program.getKeysets();

        if(mainPanel != null)
        {
            mainPanel.removeAllViews();
        }

        if(totalView != null)
        {
            totalView.removeAllViews();
        }

        // The MenuButton objects come from the program's keyset tables and are reused on every
        // rebuild. Detaching their backgrounds and emptying the old lists, together with the
        // removeAllViews calls below, frees them from their old parents, because Android refuses
        // to add a view that still has a parent.
        if(pagesList != null && pagesList.size() > 0)
        {
            for(ix = 0; ix < pagesList.size(); ix++)
            {
                MenuButton b = (MenuButton)pagesList.get(ix);

                if(b != null)
                {
                    Drawable d = b.getBackground();
                    b.setBackground(null);
                    d = null;

                    pagesList.set(ix, null);
                    b = null;
                }
            }

            // A panel left open is slid closed before the rebuild.
            if (sidePanel != null && !hideMenu) {
                showHideSideMenu();
            }
        }

        if(subPagesList != null && subPagesList.size() > 0)
        {
            for(ix = 0; ix < subPagesList.size(); ix++)
            {
                MenuButton b = (MenuButton)subPagesList.get(ix);

                if(b != null)
                {
                    Drawable d = b.getBackground();
                    b.setBackground(null);
                    d = null;

                    subPagesList.set(ix, null);
                    b = null;
                }
            }
        }

        if(pagesScroll != null)
        {
            pagesScroll.removeAllViews();
        }

        if(subPagesScroll != null)
        {
            subPagesScroll.removeAllViews();
        }

        if(pagesView != null)
        {
            pagesView.removeAllViews();
        }

        if(subPagesView != null)
        {
            subPagesView.removeAllViews();
        }

        if(buttonList != null && buttonList.size() > 0)
        {
            for(ix = 0; ix < buttonList.size(); ix++)
            {
                MenuButton b = (MenuButton)buttonList.get(ix);

                if(b != null)
                {
                    Drawable d = b.getBackground();
                    b.setBackground(null);
                    d = null;

                    buttonList.set(ix, null);
                    b = null;
                }
            }
        }

        if(buttonsScroll != null)
        {
            buttonsScroll.removeAllViews();
        }

        if(buttonsView != null)
        {
            buttonsView.removeAllViews();
        }

        // Children of main are removed so mainPanel and sidePanel can be added again at the end of
        // the rebuild.
        if(main.getChildCount() > 0)
        {
            main.removeAllViews();
        }

        main.setFocusable(false);

        // Background colour is read again on every rebuild and used for mainPanel.
        background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");


        // New lists are created, so nothing from the previous page stays in them.
        pagesList = new Vector();
        subPagesList = new Vector();
        buttonList = new Vector();

        // Counts are reloaded from the current order before item images are built, because every
        // item image includes its count.
        loadItemQuantityTable();

        // mainPanel fills the pixel box derived from the percentages in initialize, offset by
        // viewLeft and viewTop inside main.
        FrameLayout.LayoutParams mainPanelParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainPanelParams.setMargins(viewLeft, viewTop, 0, 0);
        mainPanelParams.gravity = Gravity.TOP;

        mainPanel = new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        mainPanel.setBackgroundColor(background);


        boolean foundPage = false;
        if(keysets != null)
        {
            // Keysets are looked up in upper case. An unknown name falls back to whichever table
            // the Hashtable's values list first, so the map must hold at least one keyset, since
            // get(0) on an empty Vector throws.
            keyset = keyset.toUpperCase();
            Hashtable pages = (Hashtable)keysets.get(keyset);
            if(pages == null)
            {
                Vector temp = new Vector(keysets.values());
                pages = (Hashtable)temp.get(0);
            }

            if(pageColors == null)
            {
                pageColors = new Hashtable();
            }

            if(pages != null)
            {
                // The TOP entry of a keyset holds the buttons for the side panel; only Page,
                // Keyset and Item types are taken from it.
                String name = "TOP";
                Vector keys = (Vector)pages.get(name);
                if(keys != null)
                {
                    int count = keys.size();
                    for(ix = 0; ix < count; ix++)
                    {
                        final MenuButton thisButton = (MenuButton)keys.get(ix);
                        if((thisButton.type.equalsIgnoreCase("Page")) ||
                           (thisButton.type.equalsIgnoreCase("Keyset")) ||
                           (thisButton.type.equalsIgnoreCase("Item")))
                        {
                            // foundPage records whether the requested page is one of the panel
                            // buttons; later it decides whether that page or the previous
                            // selection is highlighted.
                            if(menuPage.compareToIgnoreCase(thisButton.text) == 0)
                            {
                                foundPage = true;
                            }

                            // Cleared so the layout loop further down places this button; a button
                            // already marked added there is skipped.
                            thisButton.added = false;

                            // Clicks are handled in the touch listener, and performClick there
                            // only runs this empty listener. The key listener consumes every key
                            // so panel buttons never react to the keyboard.
                            thisButton.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {

                                }
                            });

                            thisButton.setOnKeyListener(new View.OnKeyListener()
                            {
                                public boolean onKey(View v, int keyCode, KeyEvent event)
                                {
                                    return true;
                                }
                            });

                            // If scrollDetector treats the gesture as a scroll or fling, the touch
                            // is passed on by returning false, so the scroll view can scroll and
                            // no tap fires. Only ACTION_UP with no such gesture counts as a tap:
                            // the button shows as pressed, then keyClicked runs.
                            thisButton.setOnTouchListener(new View.OnTouchListener()
                            {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (HandheldMenusViewAltGP.this.scrollDetector.onTouchEvent(event))
                                        return false;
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

                            // Colour comes from imageName up to the first underscore, lowercased:
                            // Red_Tab gives red. An underscore at index 0 or none at all keeps the
                            // whole name. Panel images are a third of buttonWide wide and three
                            // quarters of buttonHigh tall; buttonHigh 197 gives (197/4)*3 = 147.
                            String key = "HANDHELD_BUTTON_TOP_";
                            String colorName = thisButton.imageName.toLowerCase();
                            int idx = colorName.indexOf("_");
                            if(idx > 0)
                            {
                                colorName = colorName.substring(0, idx);
                            }

                            StateListDrawable sld = new StateListDrawable();
                            Drawable d = program.getGraphicImage(key + colorName + thisButton.name, buttonWide/3, (buttonHigh/4) * 3, thisButton.name);
                            Drawable pressDrawable = program.getPressedStateImage(colorName + thisButton.name + "PRESSED", d, false);

                            // A StateListDrawable uses the first state set that matches, so
                            // pressed and selected come before focused, and the empty set comes
                            // last as the fallback. The selected state is what highlights the
                            // current page after updatePagesScroll.
                            sld.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
                            sld.addState(new int[] {android.R.attr.state_selected}, pressDrawable);
                            sld.addState(new int[] {android.R.attr.state_focused}, d);
                            sld.addState(new int[] {}, d);

                            thisButton.setBackgroundDrawable(sld);
                            // Ids start at 6000 so the BELOW rules in the layout loop can refer to
                            // the previous button's id.
                            thisButton.setId(ix+6000);

                            // If adding fails, only the button's row and column are printed and
                            // the button is left out of the panel.
                            try {
                                pagesList.add(thisButton);
                            } catch (Exception ex) {
                                System.out.println("row " + thisButton.row + "  column " + thisButton.column);
                            }

                            // Records the page's colour under its text so item buttons drawn for
                            // that page can look it up through currentPage or their own page
                            // field.
                            pageColors.put(thisButton.text, colorName);

                            d = null;
                            sld = null;
                        }
                    }

                    keys = null;
                }
            }

            if(pages != null)
            {
                // A page that is not in the keyset falls back to the first list the pages
                // Hashtable returns; the pages table must not be empty, since get(0) throws.
                currentPage = menuPage;
                Vector keys = (Vector)pages.get(menuPage.toUpperCase());
                if(keys == null)
                {
                    Vector temp = new Vector(pages.values());
                    keys = (Vector)temp.get(0);
                }

                if(keys != null)
                {
                    int count = keys.size();
                    for(ix = 0; ix < count; ix++)
                    {
                        final MenuButton thisButton = (MenuButton)keys.get(ix);
                        // Page-type buttons on the current page go to the sub-page strip. Their
                        // drawable has no selected state, so updatePagesScroll's highlighting does
                        // not apply to them.
                        if(thisButton.type.equalsIgnoreCase("Page"))
                        {
                            thisButton.added = false;

                            thisButton.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {

                                }
                            });

                            thisButton.setOnKeyListener(new View.OnKeyListener()
                            {
                                public boolean onKey(View v, int keyCode, KeyEvent event)
                                {
                                    return true;
                                }
                            });

                            // Same tap handling as the panel buttons: a detected scroll or fling
                            // passes the touch on, and ACTION_UP runs keyClicked.
                            thisButton.setOnTouchListener(new View.OnTouchListener()
                            {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (HandheldMenusViewAltGP.this.scrollDetector.onTouchEvent(event))
                                        return false;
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

                            String key = "HANDHELD_BUTTON_TOP_";
                            String colorName = thisButton.imageName.toLowerCase();
                            int idx = colorName.indexOf("_");
                            if(idx > 0)
                            {
                                colorName = colorName.substring(0, idx);
                            }

                            StateListDrawable sld = new StateListDrawable();
                            Drawable d = program.getGraphicImage(key + colorName + thisButton.name, buttonWide/3, (buttonHigh/4) * 3, thisButton.name);
                            Drawable pressDrawable = program.getPressedStateImage(colorName + thisButton.name + "PRESSED", d, false);

                            sld.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
                            sld.addState(new int[] {android.R.attr.state_focused}, d);
                            sld.addState(new int[] {}, d);

                            thisButton.setBackgroundDrawable(sld);
                            // Sub-page ids start at 6200; RIGHT_OF rules in the strip refer to
                            // them, and ids only have to be unique within each RelativeLayout.
                            thisButton.setId(ix+6200);

                            try {
                                subPagesList.add(thisButton);
                            } catch (Exception ex) {
                                System.out.println("row " + thisButton.row + "  column " + thisButton.column);
                            }

                            d = null;
                            sld = null;
                        }
                    }

                    // Second pass over the same page list. contains is a substring test, so any
                    // type holding Item, such as ItemDiscount, also lands in the item column
                    // together with SaleDiscount buttons.
                    for(ix = 0; ix < count; ix++)
                    {
                        final MenuButton thisButton = (MenuButton)keys.get(ix);
                        if(thisButton.type.contains("Item") || thisButton.type.contains("SaleDiscount"))
                        {
                            thisButton.added = false;

                            thisButton.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {

                                }
                            });

                            thisButton.setOnKeyListener(new View.OnKeyListener()
                            {
                                public boolean onKey(View v, int keyCode, KeyEvent event)
                                {
                                    // The Enter key is forwarded to the program's onKeyDown, but
                                    // false is returned so the event continues through normal
                                    // handling.
                                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                    {
                                        HandheldMenusViewAltGP.this.program.onKeyDown(keyCode, event);
                                    }

                                    return false;
                                }
                            });

                            // The long press does nothing while the price and quantity screen is
                            // already open. Otherwise it posts a message with code 106 to the
                            // program handler carrying the button text and its id field, and stops
                            // any pending timer. updateButtonImage finds buttons by that same id
                            // field.
                            thisButton.setLongClickable(true);
                            thisButton.setOnLongClickListener(new View.OnLongClickListener()
                            {
                                public boolean onLongClick(View v)
                                {
                                    if(program.priceQuantityScreenIsShowing())
                                    {
                                        return true;
                                    }

                                    Vector params = new Vector();
                                    params.add(thisButton.text);
                                    params.add(Integer.valueOf(thisButton.id));

                                    Handler handler = program.getMessageHandler();
                                    Message msg = handler.obtainMessage(106, params);
                                    program.getMessageHandler().sendMessage(msg);
                                    cancelLongPressTimer();

                                    return true;
                                }
                            });

                            // Touch events on item buttons are handled in this order: a detected
                            // scroll or fling cancels the long-press timer and passes the touch
                            // on; ACTION_CANCEL does the same; then, when item price updates are
                            // allowed, the long-press timer is managed; finally ACTION_UP performs
                            // the tap. Every other event returns true, so the rest of the gesture
                            // stays with this button.
                            thisButton.setOnTouchListener(new View.OnTouchListener()
                            {
                                public boolean onTouch(View v, MotionEvent event)
                                {
                                    if (HandheldMenusViewAltGP.this.scrollDetector.onTouchEvent(event))
                                    {
                                        cancelLongPressTimer();
                                        return false;
                                    }

                                    if(event.getAction() == MotionEvent.ACTION_CANCEL)
                                    {
                                        cancelLongPressTimer();
                                        return false;
                                    }

                                    if(program.allowItemPriceUpdates())
                                    {
                                        // While the price and quantity screen is open, touches on
                                        // item buttons are consumed without effect, taps included.
                                        if(program.priceQuantityScreenIsShowing())
                                        {
                                            return true;
                                        }

                                        if(event.getAction() == MotionEvent.ACTION_UP)
                                        {
                                            cancelLongPressTimer();
                                        }

                                        // DOWN starts a 500 ms timer that calls performLongClick
                                        // unless UP, CANCEL or a scroll cancels it first. The
                                        // TimerTask runs on the Timer's own thread, not the UI
                                        // thread.
                                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                                        {
                                            if(longPressTimer == null)
                                            {
                                                longPressTimer = new Timer();
                                                longPressTimerTask = new TimerTask()
                                                {
                                                    public void run()
                                                    {
                                                        thisButton.performLongClick();
                                                        cancel();
                                                    }
                                                };

                                                longPressTimer.schedule(longPressTimerTask, 500);
                                            }
                                        }
                                    }

                                    // Example for the description zone: a button at x 0, 400 wide
                                    // and 100 tall gives a quarter of 25, so the zone runs from
                                    // 325 to 400. A touch at 350 opens the description dialog in
                                    // font size 18, and a touch at 300 runs keyClicked. Without a
                                    // detailed description every touch is a normal tap.
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        thisButton.setPressed(true);

                                        // Check if description text has been set, and if so see if touch is on description
                                        boolean notEmptyDetailedDescription = (thisButton.detailedDescription != null) && (!thisButton.detailedDescription.isEmpty());
                                        int buttonBoxthird = thisButton.getHeight() / 4;        // description zone spans three quarters of the button height from the right edge
                                        int buttonLeft = (int) thisButton.getX();
                                        int buttonRight = (int) thisButton.getX() + thisButton.getWidth();
                                        int touchAction = buttonLeft + (int) event.getX();
                                        if (!notEmptyDetailedDescription || (touchAction <= buttonRight - (buttonBoxthird * 3)) || (touchAction >= buttonRight) ) {
                                            thisButton.performClick();
                                            keyClicked(v);
                                        } else {
                                            thisButton.performClick();
                                            program.showMessageDialog(thisButton.name, thisButton.detailedDescription, program.getLiteral("OK"), 18, 0);
                                        }

                                        // Release the pressed state shortly after the click.
                                        thisButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                thisButton.setPressed(false);
                                            }
                                        }, 100);

                                        return true;
                                    }
                                    return true;
                                }
                            });

                            thisButton.setFocusable(false);

                            String key = "";
                            String colorName = thisButton.imageName.toLowerCase();
                            int idx = colorName.indexOf("_");
                            if(idx > 0)
                            {
                                colorName = colorName.substring(0, idx);
                            }

                            // The count drawn on the button is the table entry for the button
                            // text, or 0 when the table or the entry is missing.
                            Double d = Double.valueOf(0);
                            if(itemQuantityTable != null)
                            {
                                d = (Double)itemQuantityTable.get(thisButton.text);
                            }

                            if(d == null)
                            {
                                d = Double.valueOf(0);
                            }

                            // verify page color
                            String page = "";
                            // Colour is looked up under currentPage, the page being drawn, not the
                            // button's own page field; the result is null when that page has no
                            // entry.
                            if(pageColors != null)
                            {
                                page = (String)pageColors.get(currentPage);
                            }

                            StateListDrawable sld = new StateListDrawable();
                            // The image name joins the type and text, and the image is built from
                            // the button's picture, name, description, price and current count at
                            // full button size.
                            Drawable drawable = program.getMenuButtonImage("HandHeld_MenuButton_" + thisButton.type + thisButton.text,
                                                                            buttonWide,
                                                                            buttonHigh,
                                                                            thisButton.imageUrl,
                                                                            thisButton.imageCreated,
                                                                            thisButton.name,
                                                                            thisButton.detailedDescription,
                                                                            thisButton.price,
                                                                            d.doubleValue(),
                                                                            false,
                                                                            page);

                            Drawable pressDrawable = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + thisButton.text + "PRESSED", drawable, false);

                            sld.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
                            sld.addState(new int[] {android.R.attr.state_focused}, drawable);
                            sld.addState(new int[] {}, drawable);

                            thisButton.setBackgroundDrawable(sld);
                            // Item ids also start at 6200, the same range as sub-pages, but they
                            // sit in a different RelativeLayout, so the BELOW rules still resolve
                            // to the right button.
                            thisButton.setId(ix+6200);

                            try {
                                buttonList.add(thisButton);
                            } catch (Exception ex) {
                                System.out.println("row " + thisButton.row + "  column " + thisButton.column);
                            }

                            d = null;
                            sld = null;
                            drawable = null;
                        }
                    }
                }
            }

            RelativeLayout.LayoutParams buttonParams;

            // sort buttons rows and columns

            Vector sortedColumnButtonsMenuPages = new Vector();
            // Each list is sorted by row (Collections.sort is stable), then split into runs of
            // equal row and each run is sorted by column, giving row-major order. Example: (row 2,
            // col 1), (1, 3), (1, 1) sort to (1, 3), (1, 1), (2, 1), and then to (1, 1), (1, 3),
            // (2, 1).
            Vector nextRow = new Vector();
            int saveRow = 0;
            int count = pagesList.size();

            Collections.sort(pagesList, new MenuKeyRowSortOrder());

            for(ix = 0; ix < count; ix++)
            {
                MenuButton thisButton = (MenuButton)pagesList.get(ix);

                if(saveRow == 0)
                {
                    saveRow = thisButton.row;
                }
                else
                {
                    if(saveRow != thisButton.row)
                    {
                        saveRow = thisButton.row;
                        if(nextRow.size() > 0)
                        {
                            Collections.sort(nextRow, new MenuKeyColumnSortOrder());
                            sortedColumnButtonsMenuPages.addAll(nextRow);
                            nextRow = new Vector();
                        }
                    }
                }
                nextRow.add(thisButton);
            }

            if(nextRow.size() > 0)
            {
                Collections.sort(nextRow, new MenuKeyColumnSortOrder());
                sortedColumnButtonsMenuPages.addAll(nextRow);
            }
            nextRow = new Vector();


            // The sorted copy replaces the list, so later lookups and updatePagesScroll see
            // buttons in display order.
            pagesList = sortedColumnButtonsMenuPages;


            Vector sortedColumnButtonsSubPages = new Vector();
            int collection = 0;
            if(subPagesList != null)
            {
                collection = subPagesList.size();
            }
            saveRow = 0;
            // Sorting is skipped when the list is empty; the loop below then does nothing and the
            // strip stays empty.
            if(collection > 0)
            {
                Collections.sort(subPagesList, new MenuKeyRowSortOrder());
            }

            for(ix = 0; ix < collection; ix++)
            {
                MenuButton thisButton = (MenuButton)subPagesList.get(ix);

                if(saveRow == 0)
                {
                    saveRow = thisButton.row;
                }
                else
                {
                    if(saveRow != thisButton.row)
                    {
                        saveRow = thisButton.row;
                        if(nextRow.size() > 0)
                        {
                            Collections.sort(nextRow, new MenuKeyColumnSortOrder());
                            sortedColumnButtonsSubPages.addAll(nextRow);
                            nextRow = new Vector();
                        }
                    }
                }
                nextRow.add(thisButton);
            }

            if(nextRow.size() > 0)
            {
                Collections.sort(nextRow, new MenuKeyColumnSortOrder());
                sortedColumnButtonsSubPages.addAll(nextRow);
            }
            nextRow = new Vector();

            subPagesList = sortedColumnButtonsSubPages;


            Vector sortedColumnButtons = new Vector();
            collection = 0;
            if(buttonList != null)
            {
                collection = buttonList.size();
            }
            saveRow = 0;
            // buttonList is never null here because it was created earlier in this rebuild.
            Collections.sort(buttonList, new MenuKeyRowSortOrder());

            for(ix = 0; ix < collection; ix++)
            {
                MenuButton thisButton = (MenuButton)buttonList.get(ix);

                if(saveRow == 0)
                {
                    saveRow = thisButton.row;
                }
                else
                {
                    if(saveRow != thisButton.row)
                    {
                        saveRow = thisButton.row;
                        if(nextRow.size() > 0)
                        {
                            Collections.sort(nextRow, new MenuKeyColumnSortOrder());
                            sortedColumnButtons.addAll(nextRow);
                            nextRow = new Vector();
                        }
                    }
                }
                nextRow.add(thisButton);
            }

            if(nextRow.size() > 0)
            {
                Collections.sort(nextRow, new MenuKeyColumnSortOrder());
                sortedColumnButtons.addAll(nextRow);
            }
            nextRow = new Vector();

            buttonList = sortedColumnButtons;


            buttonParams = null;
            MenuButton saveButton = null;
            MenuButton saveButtonItem = null;

            try
            {
                // Panel buttons are stacked vertically, each BELOW the previous one's id. Any
                // exception stops this loop, so later buttons are left out while the rest of the
                // rebuild goes on. A button object listed twice is placed once; the repeat only
                // becomes the anchor for the next button.
                for(ix = 0; ix < pagesList.size(); ix++)
                {
                    MenuButton button = (MenuButton)pagesList.get(ix);
                    if(button.added == true)
                    {
                        saveButton = button;
                        continue;
                    }

                    buttonParams = new RelativeLayout.LayoutParams(buttonWide/3, (buttonHigh/4) * 3);
                    buttonParams.setMargins(0, 2, 0, 0);

                    if(ix == 0)
                    {
                        buttonParams.addRule(RelativeLayout.ALIGN_TOP);
                    }
                    else
                    {
                        buttonParams.addRule(RelativeLayout.BELOW, saveButton.getId());
                    }
                    button.setLayoutParams(buttonParams);
                    button.setPadding(5, 2, 5, 2);
                    button.setSingleLine(false);
                    button.added = true;
                    if(button.getId() < 6000)
                    {
                        button.setVisibility(View.INVISIBLE);
                    }

                    pagesView.addView(button, buttonParams);

                    saveButton = button;
                }
            }
            catch(Exception e)
            {
                String err = e.getMessage();
            }

            try
            {
                saveButton = null;

                // Sub-page buttons are chained left to right with RIGHT_OF, at the same size as
                // the panel buttons.
                for(ix = 0; (subPagesList != null) && (ix < subPagesList.size()); ix++)
                {
                    MenuButton button = (MenuButton)subPagesList.get(ix);
                    if(button.added == true)
                    {
                        saveButton = button;
                        continue;
                    }
                    buttonParams = new RelativeLayout.LayoutParams(buttonWide/3, (buttonHigh/4) * 3);
                    buttonParams.setMargins(0, 2, 0, 0);
                    if(ix == 0)
                    {
                        buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
                    }
                    else
                    {
                        buttonParams.addRule(RelativeLayout.RIGHT_OF, saveButton.getId());
                    }
                    button.setLayoutParams(buttonParams);
                    button.setPadding(5, 2, 5, 2);
                    button.setSingleLine(false);
                    button.added = true;
                    if(button.getId() < 6000)
                    {
                        button.setVisibility(View.INVISIBLE);
                    }

                    subPagesView.addView(button, buttonParams);

                    saveButton = button;
                }
            }
            catch(Exception e)
            {
                String err = e.getMessage();
            }

            try
            {
                saveButtonItem = null;

                // Item buttons are full size, buttonWide by buttonHigh, stacked with BELOW inside
                // buttonsView, which buttonsScroll scrolls vertically.
                for(int i = 0; i < buttonList.size(); i ++)
                {
                    MenuButton button = (MenuButton)buttonList.get(i);
                    if(button.added == true)
                    {
                        saveButtonItem = button;
                        continue;
                    }

                    buttonParams = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
                    buttonParams.setMargins(2, 2, 0, 0);

                    if(i == 0)
                    {
                        buttonParams.addRule(RelativeLayout.ALIGN_TOP);
                    }
                    else
                    {
                        buttonParams.addRule(RelativeLayout.BELOW, saveButtonItem.getId());
                    }
                    button.setLayoutParams(buttonParams);
                    button.setPadding(2,2,2,2);
                    button.added = true;
                    if(button.getId() < 6000)
                    {
                        button.setVisibility(View.INVISIBLE);
                    }

                    buttonsView.addView(button, buttonParams);

                    saveButtonItem = button;
                }
            }
            catch(Exception e)
            {
                String err = e.getMessage();
            }

            LinearLayout.LayoutParams pagesViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pagesViewParams.setMargins(0, 0, 0, 0);

            // Height is rounded down to a multiple of ten pixels: viewHigh 1728 gives 1720.
            LinearLayout.LayoutParams pagesScrollParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (viewHigh/10) * 10);
            pagesScrollParams.setMargins(0, 0, 0, 0);
            pagesScrollParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            // A new scroll view is created on every rebuild because the old one's children were
            // removed above. Swiping right on it opens a closed panel and swiping left closes an
            // open one.
            pagesScroll = new ScrollView(program.getContext());
            pagesScroll.setHorizontalScrollBarEnabled(false);
            pagesScroll.setBackgroundColor(program.getBackgroundColor("TRANSLUCENT"));
            pagesScroll.addView(pagesView, pagesViewParams);
            pagesScroll.setOnTouchListener(new OnSwipeTouchListener(program) {
                public void onSwipeRight() {
                    if (hideMenu) {
                        showHideSideMenu();
                    }
                }
                public void onSwipeLeft() {
                    if (!hideMenu) {
                        showHideSideMenu();
                    }
                }
            });

            // The side panel holds, left to right, the page list, a shadow two thirds of viewWide,
            // and a 50 pixel transparent strip. The strip's width matches the extra 50 pixels in
            // the panel's layout width below.
            sidePanel.removeAllViews();
            sidePanel.addView(pagesScroll, pagesScrollParams);

            LinearLayout sidePanelShadow = new LinearLayout(program.getContext());
            sidePanelShadow.setBackgroundColor(program.getBackgroundColor("LIGHTTRANSLUCENT"));
            LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams((viewWide / 3) * 2, viewHigh);
            shadowParams.setMargins(0, 0, 0, 0);
            shadowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            sidePanel.addView(sidePanelShadow, shadowParams);

            LinearLayout sidePanelSpace = new LinearLayout(program.getContext());
            sidePanelSpace.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(50, viewHigh);
            spaceParams.setMargins(0, 0, 0, 0);
            spaceParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            sidePanel.addView(sidePanelSpace, spaceParams);

            // The strip takes three quarters of buttonHigh only when there are sub-pages;
            // otherwise its height counts as 0 and that space goes to the item column.
            int subPagesHeight = (buttonHigh/4) * 3;
            if(subPagesList != null && subPagesList.size() > 0)
            {
                LinearLayout.LayoutParams subPagesScrollParams = new LinearLayout.LayoutParams(viewWide, subPagesHeight);
                subPagesScrollParams.setMargins(0, 0, 0, 0);

                subPagesScroll = new HorizontalScrollView(program.getContext());
                subPagesScroll.setVerticalScrollBarEnabled(false);
                subPagesScroll.addView(subPagesView, pagesViewParams);
                mainPanel.addView(subPagesScroll, subPagesScrollParams);
            }
            else
            {
                subPagesHeight = 0;
            }

            // The total text takes a third of the bar, offset from the left by half the cart
            // width.
            LinearLayout.LayoutParams totalTextParams = new LinearLayout.LayoutParams((viewWide/3), LayoutParams.WRAP_CONTENT);
            totalTextParams.setMargins(cartWide/2, 0, 0, 0);
            totalTextParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            totalTextView = new TextView(program.getContext());
            totalTextView.setTypeface(totalTypeface);
            totalTextView.setTextColor(totalTextColor);
            totalTextView.setTextSize(totalFontSize);
            totalTextView.setGravity(Gravity.LEFT);
            totalView.addView(totalTextView, totalTextParams);

            menuLayout = new LinearLayout(program.getContext());
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Example: viewWide 1080 and cartWide 84 give 360 - 42 = 318 pixels for the menu area,
            // and the 56 pixel menu button is pushed in by 159 - 28 = 131 to centre it.
            menuLayoutWide = (viewWide/3) - (cartWide/2);
            LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(menuLayoutWide, totalHigh);
            menuLayoutParams.setMargins(0, 0, 0, 0);
            menuLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showHideSideMenu();
                }
            });

            // The menu button and its surrounding area both toggle the side panel, so a tap near
            // the icon also counts.
            menuButton = new ImageView(program.getContext());
            menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(menuButtonWide, menuButtonHigh);
            menuParams.setMargins((menuLayoutWide / 2) - (menuButtonWide / 2), 0, 0, 0);
            menuParams.gravity = Gravity.CENTER;
            menuButton.setImageDrawable(menuButtonDrawable);
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showHideSideMenu();
                }
            });
            menuLayout.addView(menuButton, menuParams);
            totalView.addView(menuLayout, menuLayoutParams);

            cartView = new ImageView(program.getContext());
            cartView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams cartParams = new LinearLayout.LayoutParams(cartWide, cartHigh);
            // The cart's left margin is nine quarters of its width: 84 gives (84/4)*9 = 189
            // pixels; showCurrentOrderTotal uses seven quarters once the count passes 9.
            cartParams.setMargins((cartWide/4) * 9, 0, 0, 0);
            cartParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            cartView.setImageDrawable(shoppingCartDrawable);
            // The cart icon, the count and the whole bar each switch to the order view and show
            // the quickbar, then force this view to hide after 200 ms.
            cartView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    program.showPrimaryViews();
                    program.viewOrder();
                    program.showQuickbar();

                    hide(true);
                    hide(true);
                }
            });
            totalView.addView(cartView, cartParams);

            // The count text sits just right of the cart, a fifth of the cart width across and a
            // fifteenth of the bar height down.
            LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            qtyParams.setMargins(cartWide/5, totalHigh/15, 0, 0);
            qtyParams.gravity = Gravity.TOP | Gravity.LEFT;

            qtyTextView = new TextView(program.getContext());
            qtyTextView.setTypeface(totalTypeface);
            qtyTextView.setTextColor(qtyTextColor);
            qtyTextView.setTextSize(totalFontSize);
            qtyTextView.setGravity(Gravity.LEFT);
            qtyTextView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    program.showPrimaryViews();
                    program.viewOrder();
                    program.showQuickbar();

                    hide(true);
                    hide(true);
                }
            });
            totalView.addView(qtyTextView, qtyParams);

            totalView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    program.showPrimaryViews();
                    program.viewOrder();
                    program.showQuickbar();

                    hide(true);
                    hide(true);
                }
            });

            LinearLayout.LayoutParams buttonsViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonsViewParams.setMargins(0, 0, 0, 0);

            // The item column gets what is left: viewHigh 1728 less a 147 pixel strip and a 143
            // pixel bar leaves 1438.
            LinearLayout.LayoutParams buttonsScrollParams = new LinearLayout.LayoutParams(viewWide, viewHigh - subPagesHeight - totalHigh);
            buttonsScrollParams.setMargins(0,  0, 0, 0);

            LinearLayout.LayoutParams totalViewParams = new LinearLayout.LayoutParams(viewWide, totalHigh);
            totalViewParams.setMargins(0, 0, 0, 0);

            // The panel is viewWide + 50 wide and pushed left by viewWide, so it starts parked off
            // main's left edge until showHideSideMenu moves it.
            FrameLayout.LayoutParams sidePanelParent = new FrameLayout.LayoutParams((viewWide + 50), viewHigh);
            sidePanelParent.setMargins(viewWide * -1, 0, 0, 0);

            // The same swipe rule is set on the whole panel and on the 50 pixel strip, so swiping
            // over the strip can pull a parked panel open.
            sidePanel.setOnTouchListener(new OnSwipeTouchListener(program) {
                public void onSwipeRight() {
                    if (hideMenu) {
                        showHideSideMenu();
                    }
                }

                public void onSwipeLeft() {
                    if (!hideMenu) {
                        showHideSideMenu();
                    }
                }
            });

            sidePanelSpace.setOnTouchListener(new OnSwipeTouchListener(program) {
                public void onSwipeRight() {
                    if (hideMenu) {
                        showHideSideMenu();
                    }
                }

                public void onSwipeLeft() {
                    if (!hideMenu) {
                        showHideSideMenu();
                    }
                }
            });

            buttonsScroll = new ScrollView(program.getContext());
            buttonsScroll.setHorizontalScrollBarEnabled(false);
            buttonsScroll.addView(buttonsView, buttonsViewParams);
            mainPanel.addView(buttonsScroll, buttonsScrollParams);

            mainPanel.addView(totalView, totalViewParams);
            // sidePanel is added after mainPanel, and a FrameLayout draws later children on top,
            // so the panel slides over the buttons.
            main.addView(mainPanel, mainPanelParams);
            main.addView(sidePanel, sidePanelParent);
        }

        // Errors from show are caught and passed to the exception text helper, so the page
        // highlight and total below still update.
        if(show)
        {
            try
            {
                show();
            }
            catch(Exception e)
            {
                String err = e.getMessage();
                Utility.getExceptionText(e);
            }
        }

        // If the requested page is a panel button, it becomes the selected one. Otherwise the
        // selection kept on the reused button objects is read back and set again, and with no
        // selection nothing ends up selected.
        if(foundPage)
        {
            updatePagesScroll(menuPage);
        }
        else
        {
            String newMenuPage = getCurrentPage();
            updatePagesScroll(newMenuPage);
        }

        // The bottom bar is refreshed last because totalTextView and qtyTextView were just
        // recreated with empty text.
        showCurrentOrderTotal();
    }

    /**
     * Clears the pending long press only when both timer and task exist. Both are nulled because a
     * cancelled java.util.Timer cannot schedule again, and the next DOWN needs a fresh one.
     */
    private void cancelLongPressTimer()
    {
        if(longPressTimer != null)
        {
            if(longPressTimerTask != null)
            {
                longPressTimerTask.cancel();

                longPressTimer.cancel();
                longPressTimer.purge();

                longPressTimer = null;
                longPressTimerTask = null;
            }
        }
    }

    /**
     * Requests every image for the TOP buttons of a keyset and for each page named by one of them,
     * with a count of 0. The drawables are dropped at once; within this method the only stored
     * result is the colour entries in pageColors.
     */
    public void preLoadButtonImages(String keyset)
    {
        Hashtable keysets = program.getKeysets();

        if(keysets != null)
        {
            keyset = keyset.toUpperCase();
            Hashtable pages = (Hashtable)keysets.get(keyset);
            if(pages == null)
            {
                Vector temp = new Vector(keysets.values());
                pages = (Hashtable)temp.get(0);
            }

            Vector pageCodes = new Vector();

            if(pages != null)
            {
                if(pageColors == null)
                {
                    pageColors = new Hashtable();
                }

                String pageCode = "TOP";
                Vector keys = (Vector)pages.get(pageCode);
                if(keys != null)
                {
                    int count = keys.size();
                    for(int column = 0; column < count; column++)
                    {

                        MenuButton thisButton = (MenuButton)keys.get(column);

                        pageCodes.add(thisButton.text);

                        String key = "HANDHELD_BUTTON_TOP_";
                        String colorName = thisButton.imageName.toLowerCase();

                        int idx = colorName.indexOf("_");
                        if(idx > 0)
                        {
                            colorName = colorName.substring(0, idx);
                        }

                        // The image names here leave out the button name that showPage appends to
                        // panel images.
                        Drawable d = program.getGraphicImage(key + colorName, buttonWide/3, (buttonHigh/4) * 3, thisButton.name);
                        Drawable pressDrawable =  program.getPressedStateImage(colorName + "PRESSED", d, false);
                        pageColors.put(thisButton.text, colorName);
                    }
                }
            }

            if(pages != null)
            {
                Set set = pages.entrySet();
                Iterator entry = set.iterator();
                while(entry.hasNext())
                {
                    Map.Entry thisHash = (Map.Entry)entry.next();
                    String key = (String)thisHash.getKey();

                    // Vector.contains uses equals, so a page key must exactly match a TOP button's
                    // text, case included.
                    if(pageCodes.contains(key))
                    {
                        Vector keys = (Vector)thisHash.getValue();
                        if(keys != null)
                        {
                            for(int column = 0; column < keys.size(); column++)
                            {

                                MenuButton thisButton = (MenuButton)keys.get(column);

                                String page = "";
                                if(pageColors != null)
                                {
                                    page = (String)pageColors.get(key);
                                }

                                try
                                {
                                    Drawable drawable = program.getMenuButtonImage("HandHeld_MenuButton_" + thisButton.type + thisButton.text,
                                                                                    buttonWide,
                                                                                    buttonHigh,
                                                                                    thisButton.imageUrl,
                                                                                    thisButton.imageCreated,
                                                                                    thisButton.name,
                                                                                    thisButton.detailedDescription,
                                                                                    thisButton.price,
                                                                                    0,
                                                                                    false,
                                                                                    page);

                                    Drawable pressDrawable = program.getPressedStateMenuButtonImage("HandHeld_MenuButton_" + thisButton.type  + thisButton.text + "PRESSED", drawable, false);
                                }
                                catch(Exception e)
                                {
                                    System.out.println(e.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the saved scroll offset and marks as selected the panel button whose text matches
     * the page, ignoring case, clearing all others. pagesScroll and pagesList must exist, so only
     * call after a rebuild.
     */
    private void updatePagesScroll(String menuPage)
    {
        pagesScroll.setScrollX(pagesScrollPosition);
        for(int i = 0; i < pagesList.size(); i++)
        {
            MenuButton b = (MenuButton)pagesList.get(i);
            if(b.text.compareToIgnoreCase(menuPage) == 0)
            {
                b.setSelected(true);
            }
            else
            {
                b.setSelected(false);
            }
        }
    }

    /**
     * Returns the text of the first selected panel button in display order, or an empty string
     * when none is selected.
     */
    private String getCurrentPage()
    {
        String menuPage = "";
        for(int i = 0; i < pagesList.size(); i++)
        {
            MenuButton b = (MenuButton)pagesList.get(i);
            if(b.isSelected())
            {
                menuPage = b.text;
                break;
            }
        }
        return menuPage;
    }

    /**
     * Drops all counts and refreshes the bottom bar; the button images keep their old counts until
     * they are redrawn.
     */
    public void clearItemQuantityTable()
    {
        itemQuantityTable = new Hashtable();
        showCurrentOrderTotal();
    }

    /**
     * Sums quantities per item id across all order lines: lines for the same item with quantities
     * 1 and 2 give 3.0. With no order or no lines the table is left empty, never null.
     */
    public void loadItemQuantityTable()
    {
        Order order = program.getCurrentOrder();
        itemQuantityTable = new Hashtable();

        if(order != null && order.lineItems != null && order.lineItems.size() > 0)
        {

            int lines = order.lineItems.size();
            for(int i = 0; i < lines; i++)
            {
                LineItem line = (LineItem)order.lineItems.get(i);

                Double d = (Double)itemQuantityTable.get(line.itemId);
                if(d == null)
                {
                    d = line.quantity;
                    itemQuantityTable.put(line.itemId, line.quantity);
                }
                else
                {
                    d = Double.valueOf(d.doubleValue() + line.quantity);
                    itemQuantityTable.put(line.itemId, d);
                }
            }
        }
    }

    /**
     * Adds quan to one item's count and redraws that button with the new number. keyClicked calls
     * this before setItem, so on a new order with no lines the table is reset first: the first tap
     * shows 1, not a count carried over from the previous order.
     */
    private void updateItemQuantityTable(MenuButton button, String itemId, double quan)
    {
        Order order = program.getCurrentOrder();

        if(itemQuantityTable == null || order == null || order.lineItems == null || order.lineItems.size() == 0)
        {
            itemQuantityTable = new Hashtable();
        }

        Double d = (Double)itemQuantityTable.get(itemId);
        if(d == null)
        {
            d = quan;
            itemQuantityTable.put(itemId, quan);
        }
        else
        {
            d = Double.valueOf(d.doubleValue() + quan);
            itemQuantityTable.put(itemId, d);
        }
        // verify page color
        String page = "";
        // Colour comes from the button's own page field here, while showPage uses currentPage.
        if(pageColors != null)
        {
            page = (String)pageColors.get(button.page);
        }
        StateListDrawable sld = new StateListDrawable();
        Drawable drawable = program.getMenuButtonImage("HandHeld_MenuButton" + button.text,
                buttonWide,
                buttonHigh,
                button.imageUrl,
                button.imageCreated,
                button.name,
                button.detailedDescription,
                button.price,
                d.doubleValue(),
                false,
                page);

        Drawable pressDrawable = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + button.text + "PRESSED", drawable, false);

        sld.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
        sld.addState(new int[] {android.R.attr.state_focused}, drawable);
        sld.addState(new int[] {}, drawable);

        button.setBackgroundDrawable(sld);

        d = null;
        sld = null;
        drawable = null;
    }

    /**
     * Rebuilds counts only for items that have a button on the current page, matching button text
     * to line item id while ignoring case, and redraws every item button. An item on two lines
     * with quantities 1 and 2 is redrawn twice, with 1 and then 3, so the final image shows the
     * sum. Buttons with no matching line are drawn with a count of 0.
     */
    public void refreshItemQuantityTable()
    {
        Order order = program.getCurrentOrder();

        int saleLines = 0;
        if(order != null && order.lineItems != null)
        {
            saleLines = order.lineItems.size();
        }

        int buttons = 0;
        if(buttonList != null)
        {
            buttons = buttonList.size();
        }

        itemQuantityTable = new Hashtable();

        // Each button is checked against every line, so the work grows with buttons times lines.
        for(int i = 0; i < buttons; i++)
        {
            MenuButton button = (MenuButton)buttonList.get(i);
            boolean added = false;

            for(int n = 0; n < saleLines; n++)
            {
                LineItem line = (LineItem)order.lineItems.get(n);

                if(button.text.compareToIgnoreCase(line.itemId) == 0)
                {
                    Double d = (Double)itemQuantityTable.get(line.itemId);
                    if(d == null)
                    {
                        d = line.quantity;
                        itemQuantityTable.put(line.itemId, line.quantity);
                    }
                    else
                    {
                        d = Double.valueOf(d.doubleValue() + line.quantity);
                        itemQuantityTable.put(line.itemId, d);
                    }

                    // verify page color
                    String page = "";
                    if(pageColors != null)
                    {
                        page = (String)pageColors.get(button.page);
                    }
                    StateListDrawable sld = new StateListDrawable();
                    Drawable drawable = program.getMenuButtonImage("HandHeld_MenuButton" + button.text,
                            buttonWide,
                            buttonHigh,
                            button.imageUrl,
                            button.imageCreated,
                            button.name,
                            button.detailedDescription,
                            button.price,
                            d.doubleValue(),
                            false,
                            page);

                    Drawable pressDrawable = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + button.text + "PRESSED", drawable, false);

                    sld.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
                    sld.addState(new int[] {android.R.attr.state_focused}, drawable);
                    sld.addState(new int[] {}, drawable);

                    button.setBackgroundDrawable(sld);



                    d = null;
                    sld = null;
                    drawable = null;

                    added = true;
                }
            }

            if(added == false)
            {
                // verify page color
                String page = "";
                if(pageColors != null)
                {
                    page = (String)pageColors.get(button.page);
                }
                StateListDrawable sld = new StateListDrawable();
                Drawable drawable = program.getMenuButtonImage("HandHeld_MenuButton" + button.text,
                        buttonWide,
                        buttonHigh,
                        button.imageUrl,
                        button.imageCreated,
                        button.name,
                        button.detailedDescription,
                        button.price,
                        0,
                        false,
                        page);

                Drawable pressDrawable = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + button.text + "PRESSED", drawable, false);

                sld.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
                sld.addState(new int[] {android.R.attr.state_focused}, drawable);
                sld.addState(new int[] {}, drawable);

                button.setBackgroundDrawable(sld);

                sld = null;
                drawable = null;
            }
        }
    }

    /**
     * Shows the order total less tenders already taken, and an item count rounded per line:
     * quantities 1.4 and 2.5 round to 1 and 3 for a count of 4. With no order it shows a zero
     * amount and no count.
     */
    public void showCurrentOrderTotal()
    {
        Order order = program.getCurrentOrder();
        if(order != null)
        {
            // The SNAP amount still due is the taxable plus non-taxable SNAP amounts less what
            // SNAP has already tendered.
            double ebtAmount = order.snapTaxable + order.snapNontaxable - order.snapTendered;
            double orderTotal = order.total - program.getTenderTotal();
            // With a currency literal of $, the pattern built in initialize formats 12.5 as $
            // 12.50 and -3 as $ -3.00.
            String orderTotalString = decimal.format(orderTotal);
            totalTextView.setText(orderTotalString);
            
            if (program.getEbtCardTender() != null) {
                // The EBT part is added only when an EBT tender exists and the amount falls
                // outside -0.0001 to 0.001, which counts as zero.
                if (ebtAmount < -0.0001 || ebtAmount > 0.001) {
                    if(!orderTotalString.isEmpty()) {
                        orderTotalString = orderTotalString + " - EBT " + decimal.format(ebtAmount);
                    } else {
                        orderTotalString = decimal.format(ebtAmount);
                    }
                    totalTextView.setText(orderTotalString);
                }
            }

            int totalItems = 0;
            if(order.lineItems != null)
            {
                int count = order.lineItems.size();
                for(int i = 0; i < count; i++)
                {
                    LineItem line = (LineItem)order.lineItems.get(i);
                    double quan = line.quantity;
                    quan = Math.round(quan);
                    totalItems += (int)quan;
                }

            }

            // Above nine items, the cart and count are removed and built again with a left margin
            // of seven quarters of the cart width instead of nine: 84 gives 147 instead of 189.
            // This happens on every call while the count stays above nine.
            if(totalItems > 9)
            {
                totalView.removeView(cartView);
                totalView.removeView(qtyTextView);

                // show one shopping cart icon
                cartView = new ImageView(program.getContext());
                cartView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams cartParams = new LinearLayout.LayoutParams(cartWide, cartHigh);
                cartParams.setMargins((cartWide/4) * 7, 0, 0, 0);
                cartParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                cartView.setImageDrawable(shoppingCartDrawable);
                cartView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        program.showPrimaryViews();
                        program.viewOrder();
                        program.showQuickbar();

                        hide(true);
                        hide(true);
                    }
                });
                totalView.addView(cartView, cartParams);

                LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                qtyParams.setMargins(cartWide/5, totalHigh/15, 0, 0);
                qtyParams.gravity = Gravity.TOP | Gravity.LEFT;

                qtyTextView = new TextView(program.getContext());
                qtyTextView.setTypeface(totalTypeface);
                qtyTextView.setTextColor(qtyTextColor);
                qtyTextView.setTextSize(totalFontSize);
                qtyTextView.setGravity(Gravity.LEFT);
                qtyTextView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        program.showPrimaryViews();
                        program.viewOrder();
                        program.showQuickbar();

                        hide(true);
                        hide(true);
                    }
                });
                totalView.addView(qtyTextView, qtyParams);
            }

            if(totalItems > 0)
            {
                qtyTextView.setText(Integer.toString(totalItems));
            }
            else
            {
                qtyTextView.setText("");
            }
        }
        else
        {
            String totalString = decimal.format(0.0);
            totalTextView.setText(totalString);
            qtyTextView.setText("");
        }
    }

    /**
     * Finds an item button on the current page by its id field, the value the long-press message
     * carries; returns null when there is no list or no match.
     */
    private MenuButton getMenuButton(int id)
    {
        MenuButton mb = null;
        if(buttonList == null)
        {
            return null;
        }

        for(int i = 0; i < buttonList.size(); i++)
        {
            MenuButton candidate = (MenuButton)buttonList.get(i);
            if(candidate.id == id)
            {
                mb = candidate;
                break;
            }
        }
        return mb;
    }

    /**
     * Sets a new price on an item button and redraws it with a count of 0; ids not on the current
     * page are ignored.
     */
    public void updateButtonImage(int id, double price)
    {
        MenuButton button = getMenuButton(id);
        if(button == null)
        {
            return;
        }

        // verify page color
        String page = "";
        if(pageColors != null)
        {
            page = (String)pageColors.get(button.page);
        }

        button.price = price;

        StateListDrawable sld = new StateListDrawable();
        Drawable drawable = program.getMenuButtonImage("HandHeld_MenuButton_" + button.type + button.text,
                buttonWide,
                buttonHigh,
                button.imageUrl,
                button.imageCreated,
                button.name,
                button.detailedDescription,
                button.price,
                0,
                false,
                page);

        Drawable pressDrawable = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + button.text + "PRESSED", drawable, false);

        sld.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
        sld.addState(new int[] {android.R.attr.state_focused}, drawable);
        sld.addState(new int[] {}, drawable);

        button.setBackgroundDrawable(sld);

        sld = null;
        drawable = null;
    }

    /**
     * Only makes main visible; unlike show it neither refreshes counts nor raises the view.
     */
    public void bringToFront()
    {
        main.setVisibility(View.VISIBLE);
    }
    
    /**
     * Closes an open side panel, then hides only under the conditions in hide(false).
     */
    public void hide()
    {
        if (!hideMenu) {
            showHideSideMenu();
        }
        hide(false);
    }

    /**
     * Hides main after 200 ms when AutoHide is set, the tables main screen is active, or force is
     * true; otherwise it does nothing.
     */
    public void hide(boolean force)
    {
        if(hideView || Boolean.valueOf(program.isTablesMainScreen()) == true || force == true)
        {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    main.setVisibility(View.INVISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Rebuilds the current page without calling show, so visibility and the active tab stay as
     * they are.
     */
    public void refreshCurrentPage()
    {
        showPage(currentPage, currentKeyset, false);
    }
    
    /**
     * Makes this the active tab: applies orientation, resets counts when there is no order,
     * redraws item counts, switches the program menu to MAIN, raises main, and registers with the
     * tab bar.
     */
    public void show()
    {
        if(portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        // no open order: reset the item counts shown on the buttons
        if(program.getCurrentOrder() == null)
        {
            if(itemQuantityTable != null && itemQuantityTable.size() > 0)
            {
                clearItemQuantityTable();
                // Rebuilding here redraws every item button with zero counts; the nested show
                // finds the table empty and does not rebuild again.
                showPage(currentPage, currentKeyset);
            }
        }

        // Runs even after the rebuild above, so counts always match the order when the view
        // appears.
        refreshItemQuantityTable();
        
        program.setMenu("MAIN");
        
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();

        program.setTabActive(this);
    }

    public void gotFocus()
    {
        program.setTabActive(this);
    }

    /**
     * Params must be non-null for the module to work, because every container view and font
     * setting is created only inside that block. Top, Left, Width and Height are parsed with
     * Integer.parseInt, so non-numeric text throws NumberFormatException out of this method.
     */
    public void initialize(Hashtable params)
    {

        String tabName = "";
        if(params != null)
        {
            String text = (String)params.get("Top");
            if(text != null && text.length() > 0)
            {
                top = Integer.parseInt(text);
            }

            text = (String)params.get("Left");
            if(text != null && text.length() > 0)
            {
                left = Integer.parseInt(text);
            }

            text = (String)params.get("Width");
            if(text != null && text.length() > 0)
            {
                width = Integer.parseInt(text);
            }

            text = (String)params.get("Height");
            if(text != null && text.length() > 0)
            {
                height = Integer.parseInt(text);
            }

            String values = (String)params.get("AutoHide");
            if(values != null && values.isEmpty() == false)
            {
                hideView = Boolean.parseBoolean(values);
            }

            values = (String)params.get("TabName");
            tabName = values;

            text = (String)params.get("Keyset");
            if(text == null)
            {
                text = "";
            }

            // The keyset is also stored on the program as its starting keyset.
            currentKeyset = text;
            program.startingKeyset = currentKeyset;


            // button layouts

            main = new FrameLayout(program);
            // main and the three button containers get key listeners that return false and empty
            // click listeners, and the containers call gotFocus on focus so focusing them marks
            // this tab active.
            main.setOnKeyListener(new View.OnKeyListener()
            {
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });
            main.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {

                }
            });


            pagesView = new RelativeLayout(program);
            pagesView.setFocusable(false);
            pagesView.setOnKeyListener(new View.OnKeyListener()
            {
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });

            pagesView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean focus)
                {
                    if(focus == true)
                    {
                        gotFocus();
                    }
                }
            });

            pagesView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {

                }
            });

            subPagesView = new RelativeLayout(program);
            subPagesView.setFocusable(false);
            subPagesView.setOnKeyListener(new View.OnKeyListener()
            {
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });

            subPagesView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean focus)
                {
                    if(focus)
                    {
                        gotFocus();
                    }
                }
            });

            subPagesView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {

                }
            });

            buttonsView = new RelativeLayout(program);
            buttonsView.setFocusable(false);
            buttonsView.setOnKeyListener(new View.OnKeyListener()
            {
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });

            buttonsView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean focus)
                {
                    if(focus == true)
                    {
                        gotFocus();
                    }
                }
            });

            buttonsView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {

                }
            });

            totalView = new LinearLayout(program);
            totalView.setOrientation(LinearLayout.HORIZONTAL);
            totalView.setBackgroundColor(background);

            // Orientation is read before the screen size is fetched, since getDeviceScreenSize
            // takes the portrait flag; an absent value keeps portrait.
            String orientation = values = (String)params.get("Orientation");
            if(orientation != null && orientation.isEmpty() == false)
            {
                if(orientation.compareToIgnoreCase("Landscape") == 0) {
                    portrait = false;
                } else {
                    portrait = true;
                }
            }

            sidePanel = new LinearLayout(program);
            sidePanel.setOrientation(LinearLayout.HORIZONTAL);
            sidePanel.setGravity(Gravity.TOP | Gravity.LEFT);

            // main is added over the activity's content at full size; mainPanel and sidePanel are
            // placed inside it later by showPage.
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            program.addContentView(main, mainParams);

            Font f = program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW");

            fontSmallSize = (int)f.size;

            f = program.getFont("BOLD", "HAND_HELD_ORDER_VIEW");

            totalFontSize = (int)f.size;
            totalTypeface = f.typeface;
            totalTextColor = program.getTextColor("HANDHELD_TOTAL_TEXT");
            qtyTextColor = program.getTextColor("HANDHELD_QTY_TEXT");
        }

        // calculate window location
        Point screenDimensions = program.getDeviceScreenSize(portrait, false);
        // Example with a 1080 by 1920 screen, width 100 and height 90: viewWide 1080, viewHigh
        // 1728, totalHigh (1728-9)/12 = 143, cartHigh (143/5)*3 = 84, menu button (84/3)*2 = 56,
        // buttonWide 1071, buttonHigh (1728-143-9)/8 = 197. Math.round acts on int values, so each
        // division truncates first.
        int screenWide = screenDimensions.x;
        int screenHigh = screenDimensions.y;
        
        viewWide = Math.round(screenWide * width / 100);
        viewHigh = Math.round(screenHigh * height / 100);

        viewTop = Math.round(screenHigh * top / 100);
        viewLeft = Math.round(screenWide * left / 100);

        totalHigh = Math.round((((viewHigh - 9) / 12)));
        cartHigh = (totalHigh / 5) * 3;
        cartWide = cartHigh;
        menuButtonHigh = (cartHigh / 3) * 2;
        menuButtonWide = menuButtonHigh;
        buttonWide = Math.round(viewWide - 9);
        buttonHigh = Math.round(((viewHigh - totalHigh) - 9) / 8);

        shoppingCartDrawable = program.getGraphicImage("HANDHELD_ORDERVIEW_CART", cartWide, cartHigh, "");

        menuButtonDrawable = program.getGraphicImage("HANDHELD_ORDERVIEW_MENU_BUTTON", menuButtonWide, menuButtonHigh, "");

        // Builds a positive;negative DecimalFormat pattern with the localized currency literal and
        // a space in front of both parts, always two decimals.
        formatString = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");

        // generate a decimal format method for displaying auto-filled currency symbol and decimal places
        // for the in-store global currency setting
        decimal = new DecimalFormat(formatString);

        // The tab bar entry is added only when a TabName was given.
        if(tabName != null && tabName.length() > 0)
        {
            program.addToTabBar(this, tabName);
        }

        pageColors = new Hashtable();

        // Button touch listeners call scrollDetector on every event, so it must exist before any
        // rebuilt button is touched.
        scrollDetector = new GestureDetector(program.getContext(), new ScrollConfirm());
    }

    /**
     * On activation, other views are closed and counts reloaded before show; deactivation does
     * nothing.
     */
    public void tabActivated(boolean state)
    {
        if(state == true)
        {
            program.closeViews();

            loadItemQuantityTable();

            show();
        }
    }

    public void tabClicked()
    {
    }

    /**
     * Orders buttons by row. Objects that are not exactly MenuButton compare equal to everything,
     * and equal rows give 0, so a stable sort keeps their order.
     */
    class MenuKeyRowSortOrder implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            if(o1.getClass() != MenuButton.class)
            {
                return 0;
            }

            if(o2.getClass() != MenuButton.class)
            {
                return 0;
            }

            MenuButton mb1 = (MenuButton)o1;
            MenuButton mb2 = (MenuButton)o2;

            int bigger = mb1.row > mb2.row ? 1 : 0;
            int smaller = mb1.row < mb2.row ? -1 : 0;
            int result = mb1.row != mb2.row ? bigger : 0;
            if(smaller == -1)
            {
                result = smaller;
            }

            return result;
        }
    }

    /**
     * Orders buttons within one row by column, with the same rules as the row comparator.
     */
    class MenuKeyColumnSortOrder implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            if(o1.getClass() != MenuButton.class)
            {
                return 0;
            }

            if(o2.getClass() != MenuButton.class)
            {
                return 0;
            }

            MenuButton mb1 = (MenuButton)o1;
            MenuButton mb2 = (MenuButton)o2;

            int bigger = mb1.column > mb2.column ? 1 : 0;
            int smaller = mb1.column < mb2.column ? -1 : 0;
            int result = mb1.column != mb2.column ? bigger : 0;
            if(smaller == -1)
            {
                result = smaller;
            }
            return result;
        }
    }

    /**
     * Gesture rules for the button touch listeners; a true result makes a button pass the touch on
     * and skip the tap. A horizontal fling over 30 pixels at over 20 pixels a second toggles the
     * side panel, whichever way it goes.
     */
    private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener
    {
        private static final int SWIPE_THRESHOLD = 30;
        private static final int SWIPE_VELOCITY_THRESHOLD = 20;

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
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
            float absDistanceY = Math.abs(distanceY);

            boolean matchUp = e2.getAction() == MotionEvent.ACTION_MOVE;
            boolean underHeight = absDistanceY < (float)buttonHigh;
            if (matchUp && underHeight) {
                return false;
            }

            return true;
        }
    }

    /**
     * Swipe listener for the side panel pieces; showPage overrides onSwipeRight and onSwipeLeft in
     * anonymous subclasses. onTouch returns the detector's result, so when onDown declines a
     * touch, the view's own touch handling gets it instead.
     */
    private class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 30;
            private static final int SWIPE_VELOCITY_THRESHOLD = 20;

            /**
             * onDown claims only touches above menuLayout's top; touches at or below it are left
             * to the view.
             */
            public boolean onDown(MotionEvent e) {
                // gestures that start at or below the top of the menu bar are not handled here
                return !touchingMenu((int)e.getY());
            }

            /**
             * GestureListener defines no swipe methods, so these calls go to the enclosing
             * OnSwipeTouchListener and reach the overrides set in showPage. The result stays false
             * even after a swipe.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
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
                return result;
            }
        }

        /**
         * No-op defaults; the anonymous subclasses in showPage open a parked panel on a right
         * swipe and close an open one on a left swipe.
         */
        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeTop() {
        }

        public void onSwipeBottom() {
        }
    }

}
