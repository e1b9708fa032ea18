/*
 * Builds and runs a touch menu panel for the food-service screen. initialize reads placement,
 * keyset, orientation and price settings from a details table and creates the container views.
 * showPage lays out the keyset's TOP buttons and one page of buttons on a 7-column by 11-row grid,
 * and keyClicked turns each press into a call on the AccuPOS program chosen by the button's type.
 * initialize must run before showPage, which uses main and layout. Keyset and Page buttons call
 * showPage again, so the same views are rebuilt in place.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;

import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

public class FoodServiceMenusViewGP implements AccuPOSModule,TabBarEnabled,ButtonsView{
    
    /**
     * Name of the keyset shown. It is set from the Keyset detail in initialize, replaced by Keyset
     * buttons, and upper-cased for lookup in showPage.
     */
    String currentKeyset = "";
    /**
     * Page last passed to showPage; a Keyset button redraws this page from the new keyset.
     */
    String currentPage = "";
    FrameLayout main = null;
    RelativeLayout layout = null;
    AccuPOS program = null;
    
    /**
     * Text collected from Item and UpCharge buttons flagged partialText. Both types share this one
     * buffer, and it is emptied when a button without the flag completes it.
     */
    String partialText = "";

    private ScaleGestureDetector mScaleDetector;
    private float scaleFactor = 1.f;
    private float lastScaleFactor = 1.f;
    
    /**
     * Button grid indexed [column][row], 7 by 11, and rebuilt on every showPage. Rows 0 and 1 hold
     * the keyset's TOP buttons and rows 2 to 10 hold page buttons; a button spanning several cells
     * is stored in each of them.
     */
    MenuButton[][] matrix = null;
    /**
     * Panel placement as whole-number percentages of the device screen, read from the Top, Left,
     * Width and Height details; each stays 0 when its detail is absent.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and offset of the panel, recomputed from the percentages on each showPage.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    boolean portrait = true;

    /**
     * Text sizes for long, medium and short button names; initialize sets all three to the same
     * font size.
     */
    int fontSmallSize = 8;
    int fontMediumSize = 10;
    int fontLargeSize = 14;
    Typeface typeface = null;
    LinearLayout mainPanel = null;
    int background = 0;
    /**
     * AutoHide setting: when true, hide() hides the panel even without force.
     */
    boolean hideView = false;

    /**
     * When true, buttons whose type contains Item show their price after the name, formatted by
     * priceFormat.
     */
    boolean showPrices = false;
    DecimalFormat priceFormat = null;
    
    public FoodServiceMenusViewGP(AccuPOS parent) {
        this.program = parent;
    }
    
    @Override
    public String getType() {
        return "Menu";
    }
    
    /**
     * Called on ACTION_DOWN by the touch listeners set in showPage. Types are matched ignoring
     * case, and no two tested names are equal, so at most one branch acts. A button with a null
     * type only gets program.good().
     */
    public void keyClicked(View view){
        program.good();
        MenuButton button = (MenuButton)view;
        if (button.type == null) {
            return;
        }
        String type = button.type;
        // A Page button names its target page in its text; showPage records that name as
        // currentPage.
        if (type.compareToIgnoreCase("Page") == 0) {
            showPage(button.text,currentKeyset);
        }
        // Switching keyset keeps the current page name and redraws that page from the new keyset.
        if (type.compareToIgnoreCase("Keyset") == 0) {
            currentKeyset = button.text;
            showPage(currentPage,currentKeyset);
        }
        if (type.compareToIgnoreCase("GeneralDiscount") == 0) {
            String discountText = button.text;
            program.setDiscountItem(discountText);
        }
        if (type.compareToIgnoreCase("Item") == 0) {
            // A partial button only appends its text. The next Item button without the flag
            // appends its own text and sends the whole buffer: partial "12" then "5" sends "125"
            // and clears the buffer.
            if (button.partialText == true) {
                partialText = partialText + button.text;
            } else {
                partialText=partialText + button.text;
                program.setItem(partialText,"");
                partialText="";
            }
        }
        if (type.compareToIgnoreCase("Level") == 0) {
            // Text that does not parse, or that parses to zero or less, leaves the price level
            // unchanged.
            int level = 0;
            try {
                level = Integer.parseInt(button.text);
            } catch (Exception e) {
            }
            if (level > 0) {
                program.setOrderPriceLevel(level);
            }
        }
        // Manual price buttons act only when program.hasAccess grants the code passed. Text that
        // is not a number shows a localized error dialog instead.
        if (type.compareToIgnoreCase("Price") == 0 && program.hasAccess(524288L)) {
            double price = 0;
            try {
                price = Double.valueOf(button.text);
                program.setManualPrice(price);
            } catch (NumberFormatException ex) {
                String title = program.getLiteral("Item Price Error");
                String message = program.getLiteral("Item Price button value is invalid");
                String ok = program.getLiteral("OK");
                program.showMessageDialog(title,message,ok,fontSmallSize,0);
            }
        }
        if (type.compareToIgnoreCase("Quantity") == 0) {
            double qty = 0;
            try {
                qty = Double.valueOf(button.text);
                program.setManualQuantity(qty);
            } catch (NumberFormatException ex) {
                String title = program.getLiteral("Item Quantity Error");
                String message = program.getLiteral("Item Quantity button value is invalid");
                String ok = program.getLiteral("OK");
                program.showMessageDialog(title,message,ok,fontSmallSize,0);
            }
        }
        if (type.compareToIgnoreCase("ItemDiscount") == 0) {
            program.setItemDiscountPercent(button.text);
        }
        if (type.compareToIgnoreCase("SaleDiscount") == 0) {
            program.setSaleDiscountPercent(button.text);
        }
        // Tare text that is not a number is ignored without a message.
        if (type.compareToIgnoreCase("Tare") == 0) {
            double value = 0;
            try {
                value = Double.valueOf(button.text);
                program.setTareValue(value);
            } catch (NumberFormatException ex) {
            }
        }
        if (type.compareToIgnoreCase("UpCharge") == 0) {
            // Uses the same buffering as Item buttons and the same partialText buffer, but the
            // completed text goes to setUpChargeItem.
            if (button.partialText == true) {
                partialText = partialText + button.text;
            } else {
                partialText=partialText + button.text;
                program.setUpChargeItem(partialText);
                partialText="";
            }
        }
    }
    
    /**
     * Clears and rebuilds the whole panel for pageName within keysetName, then calls show(). A
     * keyset or page name that is not found falls back to the first entry the Hashtable yields.
     * Exceptions from show() are caught and discarded.
     */
    public void showPage(String pageName,String keysetName ){
        if (this.portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        Hashtable keysets = program.getKeysets();
        // Every view is removed first because the same MenuButton objects are added again on each
        // call, and an Android view can have only one parent. This also detaches layout from the
        // old mainPanel before it goes into a new one.
        layout.removeAllViews();
        if(mainPanel != null){
            mainPanel.removeAllViews();
        }
        if (main.getChildCount() > 0) {
            main.removeAllViews();
        }
        main.setFocusable(false);
        layout.setFocusable(false);
        background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
        
        final float scale = program.getResources().getDisplayMetrics().density;
        matrix = new MenuButton[7][11];
        
        // Example: Width 50 and Height 60 on a 1080 by 1920 screen give frameWide 540 and
        // frameHigh 1152. Each cell is then (540-8)/7 = 76 by (1152-8)/11 = 104 pixels. Integer
        // division runs before Math.round, so remainders are dropped.
        Point size = program.getDeviceScreenSize(this.portrait,false);
        int viewerWidth = size.x;
        int viewerHeight = size.y;
        
        int frameWide = (Math.round(this.width * viewerWidth / 100));
        int frameHigh = (Math.round(this.height * viewerHeight / 100));
        int buttonWide = Math.round((frameWide - 8) /7);
        int buttonHigh = Math.round((frameHigh-8) / 11);
        
        // The extra pixel affects only viewHigh and viewTop, not the cell size above; with Height
        // 60, viewHigh is 60*1921/100 = 1152.
        viewerHeight = viewerHeight + 1;
        viewWide = Math.round(this.width * viewerWidth / 100);
        viewHigh = Math.round(this.height * viewerHeight / 100);
        viewTop = Math.round(this.top * viewerHeight / 100);
        viewLeft = Math.round(this.left * viewerWidth / 100);
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(viewWide,viewHigh);
        l.setMargins(viewLeft, viewTop, 0, 0);
        l.gravity = Gravity.TOP;
        mainPanel = new LinearLayout(program);
        mainPanel.setBackgroundColor(background);
        LinearLayout.LayoutParams panelParm = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        panelParm.setMargins(0, 0, 0, 0);
        mainPanel.addView(layout,panelParm);
        main.addView(mainPanel,l);
        
        // Keysets map upper-cased keyset names to tables. Each table's "TOP" entry and its
        // upper-cased page names map to Vectors of MenuButton.
        if (keysets != null) {
            Hashtable keyset = (Hashtable)keysets.get(keysetName.toUpperCase());
            if(keyset == null){
                Vector v = new Vector(keysets.values());
                keyset = (Hashtable)v.get(0);
            }
            if(keyset != null){
                Vector buttons = (Vector)keyset.get("TOP");
                if (buttons != null) {
                    int bCount = buttons.size();

                    for (int i = 0;i < bCount;i++) {
                        final MenuButton btn = (MenuButton)buttons.get(i);
                        // added is reset so the final pass adds each button to the layout once,
                        // even when the button spans several cells.
                        btn.added = false;
                        btn.setOnClickListener(new View.OnClickListener(){
                            public void onClick(View view){};
                        });
                        // The press acts on ACTION_DOWN rather than on release. The button is
                        // shown pressed, performClick runs the empty click listener, and
                        // keyClicked handles the press. Any other action clears the pressed look
                        // after 100 ms, and returning true consumes every touch event.
                        btn.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                final Button thisButton = (Button)v;
                                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                    thisButton.setPressed(true);
                                    thisButton.performClick();
                                    keyClicked(v);
                                } else {
                                    thisButton.postDelayed(new Runnable(){
                                        public void run(){
                                            thisButton.setPressed(false);
                                        }
                                    },100);
                                }
                                return(true);
                            }
                        });
                        btn.setFocusable(false);
                        
                        // Only the image name up to the first underscore is used, so "red_large"
                        // becomes "red". The normal image is scaled to the button's span in cells.
                        String imgName = btn.imageName.toLowerCase();
                        int ndx = imgName.indexOf("_");
                        if (ndx > 0){
                            imgName = imgName.substring(0, ndx);
                        }
                        StateListDrawable sld = new StateListDrawable();
                        Drawable sldNormal = program.getGraphicImage("MENU_BUTTON_TOP_" + imgName,(buttonWide*btn.wide), (buttonHigh*btn.high),"");
                        Drawable sldPressed = program.getPressedStateImage(imgName + "PRESSED", sldNormal, false);
                        sld.addState(new int[] { android.R.attr.state_pressed }, sldPressed);
                        sld.addState(new int[] { android.R.attr.state_focused }, sldNormal);
                        sld.addState(new int[] {}, sldNormal);
                        btn.setBackgroundDrawable(sld);
                        
                        // TOP buttons get ids from 6000 and page buttons from 6200. The layout
                        // pass uses these ids in its BELOW and RIGHT_OF rules.
                        btn.setId(6000 + i);
                        // Enter is passed on to program.onKeyDown; returning false leaves the key
                        // event unconsumed.
                        btn.setOnKeyListener(new View.OnKeyListener(){
                            @Override
                            public boolean onKey(View view, int keyCode, KeyEvent event) {
                                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                    program.onKeyDown(keyCode, event);
                                }
                                return false;
                            }
                        });
                        btn.setTypeface(typeface);
                        btn.setTextColor(btn.textColor);
                        btn.setTextSize(fontSmallSize);
                        // Names shorter than 10 characters get the medium size and names shorter
                        // than 3 get the large size; the later check overrides the earlier one.
                        if (btn.name != null && btn.name.length() < 10){
                            btn.setTextSize(fontMediumSize);
                        }
                        if (btn.name != null && btn.name.length() < 3){
                            btn.setTextSize(fontLargeSize);
                        }
                        try {
                            for (int x = 0; x < btn.wide; x++) {
                                for (int y = 0; y < btn.high; y++) {
                                    // Row and column are 1-based, so a TOP button at row 1, column
                                    // 3, two cells wide fills matrix[2][0] and matrix[3][0]. A
                                    // position outside the grid throws; the exception is caught
                                    // and printed, and cells already set stay set.
                                    matrix[btn.column -1 + x][btn.row -1 + y] = btn;
                                }
                            }
                        } catch (Exception ex) {
                            System.out.println("row " + btn.row + "  column " + btn.column);
                        }
                    }
                    // Empty cells get placeholder buttons with ids below 6000, which stay invisible.
                    topFill:
                    for (int ii = 0;ii < 2;ii++) {
                        // Only rows 0 and 1, the rows kept for TOP buttons, are filled here.
                        // Placeholder ids continue from the button count plus 100.
                        for (int y = 0;y < 7;y++) {
                            try {
                                if (matrix[y][ii] == null) {
                                    matrix[y][ii] = new MenuButton(program);
                                    matrix[y][ii].setId(bCount + 100);
                                    bCount = bCount + 1;
                                    matrix[y][ii].name = "";
                                }
                            } catch (Exception ex) {
                                String txt = ex.getMessage();
                                break topFill;
                            }
                        }
                    }
                }
            }
            if(keyset != null){
                // currentPage takes the requested name even when the buttons come from a fallback
                // entry.
                currentPage = pageName;
                Vector buttons = (Vector)keyset.get(pageName.toUpperCase());
                if(buttons == null){
                    Vector v = new Vector(keyset.values());
                    buttons = (Vector)v.get(0);
                }
                if(buttons != null){
                    int bCount = buttons.size();
                    for (int i = 0;i < bCount;i++) {
                        final MenuButton btn = (MenuButton)buttons.get(i);
                        btn.added = false;
                        btn.setOnClickListener(new View.OnClickListener(){
                            public void onClick(View view){};
                        });
                        btn.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                final Button thisButton = (Button)v;
                                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                    thisButton.setPressed(true);
                                    thisButton.performClick();
                                    keyClicked(v);
                                } else {
                                    thisButton.postDelayed(new Runnable(){
                                        public void run(){
                                            thisButton.setPressed(false);
                                        }
                                    },100);
                                }
                                return(true);
                            }
                        });
                        // Long clicks are consumed without any action.
                        btn.setOnLongClickListener(new View.OnLongClickListener(){
                            public boolean onLongClick(View view){
                                final Button thisButton = (Button)view;
                                return(true);
                            }
                        });
                        btn.setOnKeyListener(new View.OnKeyListener(){
                            @Override
                            public boolean onKey(View view, int keyCode, KeyEvent event) {
                                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                    program.onKeyDown(keyCode, event);
                                }
                                return false;
                            }
                        });
                        btn.setFocusable(false);
                        String imgName = btn.imageName.toLowerCase();
                        int ndx = imgName.indexOf("_");
                        if (ndx > 0){
                            imgName = imgName.substring(0, ndx);
                        }
                        StateListDrawable sld = new StateListDrawable();
                        Drawable sldNormal = program.getGraphicImage("MENU_BUTTON_" + imgName,(buttonWide*btn.wide), (buttonHigh*btn.high),"");
                        Drawable sldPressed = program.getPressedStateImage(imgName + "PRESSED", sldNormal, false);
                        sld.addState(new int[] { android.R.attr.state_pressed }, sldPressed);
                        sld.addState(new int[] { android.R.attr.state_focused }, sldNormal);
                        sld.addState(new int[] {}, sldNormal);
                        btn.setBackgroundDrawable(sld);
                        btn.setId(6200 + i);

                        btn.setTypeface(typeface);
                        btn.setTextColor(btn.textColor);
                        btn.setTextSize(fontSmallSize);
                        if (btn.name != null && btn.name.length() < 10){
                            btn.setTextSize(fontMediumSize);
                        }
                        if (btn.name != null && btn.name.length() < 3){
                            btn.setTextSize(fontLargeSize);
                        }
                        try {
                            for (int x = 0; x < btn.wide; x++) {
                                for (int y = 0; y < btn.high; y++) {
                                    // Page rows sit two rows below the TOP rows: row 1 maps to
                                    // matrix row 2, and row 9 maps to matrix row 10.
                                    matrix[btn.column - 1 + x][btn.row + 1 + y] = btn;
                                }
                            }
                        } catch (Exception ex) {
                            System.out.println("row " + btn.row + "  column " + btn.column);
                        }
                    }
                    pageFill:
                    for (int r = 0;r < 11;r++) {
                        for (int x = 0;x < 7;x++) {
                            try {
                                if (matrix[x][r] == null) {
                                    matrix[x][r] = new MenuButton(program);
                                    matrix[x][r].setId(bCount + 200);
                                    bCount = bCount + 1;
                                    matrix[x][r].name = "";
                                }
                            } catch (Exception ex) {
                                String txt = ex.getMessage();
                                break pageFill;
                            }
                        }
                    }
                    addButtons:
                    for (int r = 0;r < 11;r++) {
                        for (int x = 0;x < 7;x++) {
                            try {
                                if (matrix[x][r].added != true) {
                                    int wide = matrix[x][r].wide * buttonWide;
                                    int high = matrix[x][r].high * buttonHigh;
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wide - 2,high - 2);
                                    lp.setMargins(2,2,0,0);
                                    if (r == 0) {
                                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    } else {
                                        lp.addRule(RelativeLayout.BELOW,matrix[x][r-1].getId());
                                    }
                                    if (x == 0) {
                                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    } else {
                                        lp.addRule(RelativeLayout.RIGHT_OF,matrix[x-1][r].getId());
                                    }
                                    matrix[x][r].setLayoutParams(lp);
                                    // Matching uses contains, so ItemDiscount buttons also show a
                                    // price. For example, name Soup with price 4.5 reads "Soup
                                    // 4.50".
                                    if(showPrices == true && matrix[x][r].type.contains("Item")){
                                        matrix[x][r].setText(matrix[x][r].name + "   " + priceFormat.format(matrix[x][r].price));
                                    } else {
                                        matrix[x][r].setText(matrix[x][r].name);
                                    }
                                    matrix[x][r].setPadding(2,2,2,2);
                                    layout.addView(matrix[x][r],lp);
                                    matrix[x][r].added = true;
                                    if (matrix[x][r].getId() < 6000){
                                        matrix[x][r].setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (Exception ex) {
                                String txt = ex.getMessage();
                                // An exception ends the whole pass, so cells after it are not
                                // added.
                                break addButtons;
                            }
                        }
                    }
                }
            }
        }
        try{
            this.show();
        } catch(Exception ex){
            String msg = Utility.getExceptionText(ex);
        }
    }
    
    /**
     * Only makes the panel visible; unlike show(), it does not reorder views or mark the tab
     * active.
     */
    public void bringToFront(){
        main.setVisibility(View.VISIBLE);
    }
    public void hide() {
        hide(false);
    }
    /**
     * Hides only when AutoHide is set, when the program reports its tables main screen, or when
     * force is true; otherwise the panel stays visible.
     */
    public void hide(boolean force) {
        if(this.hideView == true || program.isTablesMainScreen() || force == true) {
            main.setVisibility(View.INVISIBLE);
        }
    }
    public void show(){
        // Reapplies orientation, selects the MAIN menu, raises the panel and marks this module as
        // the active tab.
        if (this.portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        this.program.setMenu("MAIN");
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();
        this.program.setTabActive(this);
        this.program.showQuickbar();
    }
    public void gotFocus(){
        this.program.setTabActive(this);
    }
    
    /**
     * Reads the module settings. Everything except the tab-bar step needs details to be non-null,
     * because the container views are only created inside that branch. Empty numeric values are
     * skipped; other values are parsed as whole-number percentages.
     */
    @Override
    public void initialize(Hashtable details) {
        
        String tabName = "";
        if(details != null) {
            String value = (String)details.get("Top");
            if (value != null && value.length() > 0)
                this.top = Integer.parseInt(value);
            value = (String)details.get("Left");
            if (value != null && value.length() > 0)
                this.left = Integer.parseInt(value);
            value = (String)details.get("Width");
            if (value != null && value.length() > 0)
                this.width = Integer.parseInt(value);
            value = (String)details.get("Height");
            if (value != null && value.length() > 0)
                this.height = Integer.parseInt(value);
            value = (String)details.get("AutoHide");
            if(value != null && value.isEmpty() == false) {
                this.hideView = Boolean.parseBoolean(value);
            }
            tabName = (String)details.get("TabName");
            String keysetName = (String)details.get("Keyset");
            if (keysetName == null)
                keysetName = "";
            currentKeyset = keysetName;

            // The starting keyset is also stored on the program.
            this.program.startingKeyset = currentKeyset;
            main = new FrameLayout(program);
            main.setOnKeyListener(new View.OnKeyListener(){
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            layout = new RelativeLayout(program);
            layout.setFocusable(false);
            layout.setOnKeyListener(new View.OnKeyListener(){
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                public void onFocusChange(View view, boolean hasFocus){
                    if(hasFocus){
                        gotFocus();
                    }
                }
            });
            layout.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                }
            });

            // Any Orientation value other than Landscape, compared ignoring case, leaves the panel
            // in portrait.
            String orientation = (String)details.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape")== 0 )
                portrait = false;
            value = (String)details.get("ShowPrices");
            if(value != null && value.isEmpty() == false) {
                showPrices = Boolean.parseBoolean(value);
            }
            // main fills the activity content, and showPage later positions mainPanel inside it by
            // margins.
            program.addContentView(main, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            Font font = program.getFont("NORMAL", "FOOD_SERVICE_ORDER_VIEW");
            fontSmallSize = (int)font.size;
            fontMediumSize = (int)font.size;
            fontLargeSize = (int)font.size;
            typeface = font.typeface;
            // Two decimals, with a leading minus for negatives: 4.5 becomes 4.50 and -3 becomes
            // -3.00.
            priceFormat = new DecimalFormat("####0.00;-####0.00");
        }
        // A non-empty TabName puts the module on the tab bar; without one, the module gets no tab.
        if (tabName != null && tabName.length() > 0) {
            this.program.addToTabBar(this,tabName);
            setTabBackground();
        }
    }
    
    public void setTabBackground() {

    }

    @Override
    public void showCurrentOrderTotal() {}

    @Override
    public void tabClicked() {}

    @Override
    public void updateButtonImage(int row, double qtyOrdered) {}

    @Override
    public void tabActivated(boolean activated) {
        // On activation, other views are closed before this panel is shown.
        if(activated) {
            this.program.closeViews();
            this.program.showQuickbar();
            this.show();
        }
   }

    @Override
    public void refreshCurrentPage() {
    }
}
