/*
 * Shows a tip-entry screen: a grid of panels, one per tender on the loaded orders, filtered by
 * server and by tender status, with filter buttons along the bottom that ask the program to reload
 * tips. initialize must run first, because it creates the root FrameLayout, reads the layout,
 * colour and font settings and turns percentage geometry into pixels. setOrders then builds
 * tenderList, putting tenders without tips before tenders with tips, and calls show, which
 * rebuilds the whole view tree and binds TipOrdersAdapter to the list. The four filter flags are
 * shared by the button handlers, setButtonState and getCurrentTipFilter, and tapping a panel hands
 * its order and tender index to program.getTips.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.MenuOption;
import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class TipOrderSelector implements TipOrderSelectorBase {
    /**
     * TipPanel views built by setOrders; the adapter returns these same objects as grid cells, so
     * each panel is built once per setOrders call.
     */
    Vector tenderList = null;
    /**
     * Arguments from the last setOrders call, kept so refresh can rebuild the list with the same
     * data and user.
     */
    Vector orders = null;
    String forUser = null;
    AccuPOS program;
    LinearLayout mainView = null;
    FrameLayout main = null;
    /**
     * Position and size as percentages of the device screen, read in initialize and turned into
     * the pixel fields below.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel geometry of the screen area, computed at the end of initialize and used by show for
     * the root and grid layout params.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    GridView gridView = null;
    public boolean portrait = true;
    int fontSize = 20;
    float fontMediumSize = 18;
    float fontSmallSize =14;
    Typeface typeface = null;
    Typeface typefaceBold = null;
    int background = 0;
    int textColor = 0xFFFFFFFF;
    int buttonColor = android.graphics.Color.GRAY;
    int buttontextColor = android.graphics.Color.BLACK;
    /**
     * Used both as the grid column width and, less 5 pixels, as each TipPanel's width, so columns
     * and panels stay aligned.
     */
    int gridButtonWidth = 125;
    int gridButtonHeight = 100;
    boolean all = false;

    Button allServersButton;
    Button creditOrdersButton;
    Button cashOrdersButton;
    Button otherOrdersButton;

    /**
     * Credit, cash and other act as one exclusive choice: each of their handlers sets its own flag
     * true and the other two false; credit starts selected. The all-servers flag toggles on its
     * own.
     */
    boolean tipAllServersFilterSelected = false;
    boolean tipOrderCreditFilterSelected = true;
    boolean tipOrderCashFilterSelected = false;
    boolean tipOrderOtherFilterSelected = false;
    boolean allowGiftCardTips = false;

    public TipOrderSelector(AccuPOS program) {
        super();
        this.program = program;

    }

    public void hide(){
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the screen again from scratch on every call; main must already exist, so initialize
     * has to run before the first show or setOrders.
     */
    public void show(){


        // Removes the previous grid and filter bar so repeated setOrders or refresh calls replace
        // the screen instead of stacking new copies on it.
        main.removeAllViews();
        gridView = new GridView(program.getContext());
        mainView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        gridView.setFocusable(false);

        gridView.setBackgroundColor(background);
        mainView.setBackgroundColor(background);
        gridView.setPadding(10, 10, 10, 10);
        gridView.setFastScrollEnabled(true);

        // The root panel gets the pixel size from initialize and is shifted down and right by the
        // top and left offsets.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity= Gravity.TOP;
        mainView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout guestFilter = new LinearLayout(program);
        guestFilter.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams showParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        showParams.gravity = Gravity.CENTER;
        showParams.weight = 1;
        showParams.setMargins(20,0,20,0);
        guestFilter.setBackgroundColor(background);
        RelativeLayout rel = new RelativeLayout(program);
        RelativeLayout.LayoutParams relPrams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relPrams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relPrams.setMargins(20,0,20,0);

        // All four buttons are created before any setButtonState call, because that method sets
        // the background of every button.
        allServersButton = new Button(program);
        creditOrdersButton = new Button(program);
        cashOrdersButton = new Button(program);
        otherOrdersButton = new Button(program);

        allServersButton.setText(program.getLiteral("All Servers"));
        allServersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling all servers is gated on program.hasAccess; when access is refused the
                // flag stays as it was, nothing reloads and only the warning is shown.
                if (program.hasAccess(268435456L, false)) {
                    tipAllServersFilterSelected = !tipAllServersFilterSelected;
                    setButtonState();
                    String mode = getCurrentTipFilter();
                    // "All" asks for every server's tips, otherwise only the current user's id is
                    // passed; the tender-type mode comes from whichever filter is selected.
                    String forUser = (tipAllServersFilterSelected) ? "All" : program.getCurrentUser().id;
                    program.addTips(forUser,mode);
                } else {
                    program.warnNoLoadAccess();
                }
            }
        });
        allServersButton.setTextSize(fontMediumSize);
        allServersButton.setTypeface(typeface);
        allServersButton.setTextColor(buttontextColor);
        allServersButton.setId(7000);
        setButtonState();
        allServersButton.setWidth(125);

        guestFilter.addView(allServersButton, relPrams);
        TextView filterForLbl = new TextView(program);
        filterForLbl.setText(program.getLiteral("Show:"));
        filterForLbl.setTextSize(fontMediumSize);
        filterForLbl.setTypeface(typeface);
        filterForLbl.setTextColor(textColor);
        filterForLbl.setBackgroundColor(background);
        filterForLbl.setGravity(Gravity.RIGHT);
        guestFilter.addView(filterForLbl, showParams);
        creditOrdersButton.setText(program.getLiteral("Credit Card"));
        creditOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the filter that is already selected returns at once, so no reload
                // happens; otherwise this filter becomes the only selected one of the three.
                if (tipOrderCreditFilterSelected) return;
                tipOrderCreditFilterSelected = !tipOrderCreditFilterSelected;
                tipOrderCashFilterSelected = !tipOrderCreditFilterSelected;
                tipOrderOtherFilterSelected = !tipOrderCreditFilterSelected;
                setButtonState();
                String forUser = (tipAllServersFilterSelected) ? "All" : program.getCurrentUser().id;
                program.addTips(forUser, "Credit");
            }
        });

        creditOrdersButton.setTextSize(fontMediumSize);
        creditOrdersButton.setTypeface(typeface);
        creditOrdersButton.setTextColor(buttontextColor);
        creditOrdersButton.setId(7001);
        setButtonState();
        creditOrdersButton.setWidth(125);

        guestFilter.addView(creditOrdersButton, relPrams);
        cashOrdersButton.setText(program.getLiteral("Cash"));
        cashOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exclusive switch as the credit handler, for cash tenders.
                if (tipOrderCashFilterSelected) return;
                tipOrderCashFilterSelected = !tipOrderCashFilterSelected;
                tipOrderCreditFilterSelected = !tipOrderCashFilterSelected;
                tipOrderOtherFilterSelected = !tipOrderCashFilterSelected;
                setButtonState();
                String forUser = (tipAllServersFilterSelected) ? "All" : program.getCurrentUser().id;
                program.addTips(forUser, "Cash");
            }
        });

        cashOrdersButton.setTextSize(fontMediumSize);
        cashOrdersButton.setTypeface(typeface);
        cashOrdersButton.setTextColor(buttontextColor);
        cashOrdersButton.setId(7002);
        setButtonState();
        cashOrdersButton.setWidth(125);

        guestFilter.addView(cashOrdersButton, relPrams);
        otherOrdersButton.setText(program.getLiteral("Other"));
        otherOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exclusive switch as the credit handler, for other tenders.
                if (tipOrderOtherFilterSelected) return;
                tipOrderOtherFilterSelected = !tipOrderOtherFilterSelected;
                tipOrderCreditFilterSelected = !tipOrderOtherFilterSelected;
                tipOrderCashFilterSelected = !tipOrderOtherFilterSelected;
                setButtonState();
                String forUser = (tipAllServersFilterSelected) ? "All" : program.getCurrentUser().id;
                program.addTips(forUser, "Other");
            }
        });

        otherOrdersButton.setTextSize(fontMediumSize);
        otherOrdersButton.setTypeface(typeface);
        otherOrdersButton.setTextColor(buttontextColor);
        otherOrdersButton.setId(7003);
        setButtonState();
        otherOrdersButton.setWidth(125);

        guestFilter.addView(otherOrdersButton, relPrams);
        rel.addView(guestFilter, relPrams);

        // The grid is 100 pixels shorter than the panel to leave room for the filter bar; for
        // example viewHigh 600 gives a 500-pixel grid.
        LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(viewWide, viewHigh-100);
        pars.gravity = Gravity.BOTTOM;
        pars.weight = 1;
        mainView.addView(gridView, pars);
        LinearLayout.LayoutParams pars1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pars1.weight = 1;
        pars1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        rel.setPadding(0,0,0,20);
        mainView.addView(rel, pars1);
        main.addView(mainView,params);
        // With AUTO_FIT and NO_STRETCH the grid fits as many columns of gridButtonWidth as its
        // width allows, and the columns do not widen to fill the gap.
        gridView.setColumnWidth(gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);
        gridView.setFocusable(false);
        // If building the adapter throws, the exception is swallowed and the screen is still
        // shown, with an empty grid.
        try
        {
            gridView.setAdapter(new TipOrdersAdapter(program.getContext(),tenderList));
        }
        catch (Exception e){ e.getMessage();}
        main.setVisibility(View.VISIBLE);

        main.bringToFront();
        // Switches to the "Tips" menu that initialize registered.
        program.setMenu("Tips");
        mainView.invalidate();
    }

    /**
     * Selected filters get the light drawable and the rest the medium one; this must run after
     * show has created the four buttons.
     */
    public void setButtonState(){
        allServersButton.setBackgroundResource(tipAllServersFilterSelected ? R.drawable.lightbutton : R.drawable.mediumbutton);
        creditOrdersButton.setBackgroundResource (tipOrderCreditFilterSelected ? R.drawable.lightbutton : R.drawable.mediumbutton);
        cashOrdersButton.setBackgroundResource(tipOrderCashFilterSelected ? R.drawable.lightbutton : R.drawable.mediumbutton);
        otherOrdersButton.setBackgroundResource(tipOrderOtherFilterSelected ? R.drawable.lightbutton : R.drawable.mediumbutton);
    }

    /**
     * Checks credit, cash and other in that order and returns the first one selected; if none is
     * set, the result is "Credit".
     */
    public String getCurrentTipFilter(){
        String val = "Credit";
        if(tipOrderCreditFilterSelected) val = "Credit";
        else if (tipOrderCashFilterSelected) val = "Cash";
        else if (tipOrderOtherFilterSelected) val = "Other";

        return val;
    }
    /**
     * After setOrders has run, this repeats it with the same orders and user, so the list is
     * rebuilt and show runs again; before that, it only rebinds a new adapter to the current
     * tenderList if a grid exists.
     */
    public void refresh(){
        if(orders != null)setOrders(orders, forUser);
        else if (gridView != null) {
            gridView.setAdapter(new TipOrdersAdapter(program.getContext(),tenderList));
            ((TipOrdersAdapter)gridView.getAdapter()).notifyDataSetChanged();
        }
    }
    /**
     * Creates the root view and reads settings from string values in param; a missing or empty
     * entry keeps the field's default, and colours or numbers that fail to parse fall back to
     * fixed values.
     */
    public void initialize(Hashtable param) {

        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        String val;
        if (param != null) {
            val = (String) param.get("Top");
            if (val != null && val.length() > 0) top = Integer.parseInt(val);
            val = (String) param.get("Left");
            if (val != null && val.length() > 0) left = Integer.parseInt(val);
            val = (String) param.get("Width");
            if (val != null && val.length() > 0) width = Integer.parseInt(val);
            val = (String) param.get("Height");
            if (val != null && val.length() > 0) height = Integer.parseInt(val);
            val = (String) param.get("Orientation");
            // Only "Landscape", in any case, switches to landscape; this decides which screen size
            // getDeviceScreenSize returns below.
            if (val.compareToIgnoreCase("Landscape") == 0) portrait = false;
            val = (String) param.get("BackgroundColor");
            if (val != null && val.length() > 0) {
                try {
                    background = android.graphics.Color.parseColor(val);
                } catch (Exception e) {
                    background = 0;
                }
            }
            val = (String) param.get("TextColor");
            if (val != null && val.length() > 0) {
                try {
                    textColor = android.graphics.Color.parseColor(val);
                } catch (Exception e) {
                    textColor = android.graphics.Color.BLUE;
                }
            }
            val = (String) param.get("ButtonTextColor");
            if (val != null && val.length() > 0) {
                try {
                    buttontextColor = android.graphics.Color.parseColor(val);
                } catch (Exception e) {
                    buttontextColor = android.graphics.Color.BLACK;
                }
            }
            val = (String) param.get("ButtonColor");
            if (val != null && val.length() > 0) {
                try {
                    buttonColor = android.graphics.Color.parseColor(val);
                } catch (Exception e) {
                    buttonColor = 0;
                }
            }

            val = (String) param.get("GridButtonWidth");
            if (val != null && val.length() > 0) {
                try {
                    gridButtonWidth = Integer.parseInt(val);
                } catch (Exception e) {
                    gridButtonWidth = 125;
                }
            }
            val = (String) param.get("GridButtonHeight");
            if (val != null && val.length() > 0) {
                try {
                    gridButtonHeight = Integer.parseInt(val);
                } catch (Exception e) {
                    gridButtonHeight = 100;
                }
            }
            val = (String) param.get("AllowGiftCardTips");
            if (val != null && val.length() > 0) {
                try {
                    allowGiftCardTips = Boolean.parseBoolean(val);
                } catch (Exception e) {
                    allowGiftCardTips = false;
                }
            }

            // The root view is added to the program at full size, but it stays hidden until show
            // runs.
            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            String fontName = "android:arial";
            String fontStyle = "Plain";

            val = (String) param.get("FontName");
            if (val != null && val.length() > 0) {
                fontName = val;
                // Underscores in the font name become spaces, so a name such as "Open_Sans" looks
                // up "Open Sans".
                fontName = fontName.replaceAll("_", " ");
            }

            val = (String) param.get("FontStyle");
            if (val != null) fontStyle = val;

            val = (String) param.get("FontSize");
            if (val != null && val.length() > 0) {
                try {
                    fontSize = Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    fontSize = 20;
                }
            }

            val = (String) param.get("FontMediumSize");
            if (val != null && val.length() > 0) {
                try {
                    fontMediumSize = Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    fontMediumSize = 18;
                }
            }

            // The FontLargeSize entry sets fontSmallSize, which sizes the order id text in each
            // TipPanel.
            val = (String) param.get("FontLargeSize");
            if (val != null && val.length() > 0) {

                try {
                    fontSmallSize = Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    fontSmallSize = 18;
                }
            }

            int style = Typeface.NORMAL;
            // The style names are matched without regard to case; any other value keeps
            // Typeface.NORMAL.
            if (fontStyle == null) fontStyle = "Plain";
            if (fontStyle.compareToIgnoreCase("BOLD") == 0) style = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0) style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) style = Typeface.BOLD_ITALIC;

            // A name containing "android:" uses a system family named by everything after the
            // first 8 characters, so "android:arial" gives "arial". Any other name loads
            // "<name>.ttf" in lower case from the app assets.
            if (fontName.toLowerCase().contains("android:")) {
                String name = fontName.substring(8);
                typeface = Typeface.create(name, style);
                typefaceBold = Typeface.create(name, Typeface.BOLD);
            } else {
                String name = fontName + ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), name.toLowerCase());
                    typefaceBold = Typeface.createFromAsset(program.getAssets(), name.toLowerCase());
                } catch (Exception e) {
                    // When the asset cannot be loaded the user sees a toast and both typefaces
                    // keep their earlier values.
                    Toast.makeText(program, "Font " + name + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }

            }
        }

    // This runs even when param is null; the percentages then stay 0 and every pixel value below
    // is 0.
    Point p = program.getDeviceScreenSize(portrait, false);

    int w = p.x;
    int h = p.y;
    w = Math.round(w * width/100);
    h = Math.round(h * height/100);

    // The multiplication and division are done in int before rounding, so fractions are dropped:
    // width 33 on a 1001-pixel screen gives 33033/100 = 330.
    viewWide= Math.round(width * p.x/100);
    viewHigh = Math.round(height * p.y/100);
    viewTop = Math.round(p.y * top/100);
    viewLeft = Math.round(p.x * left/100);

    // Starts hidden; show makes it visible and brings it to the front.
    main.setVisibility(View.INVISIBLE);
    Vector options = new Vector();
    // Registers the options of the "Tips" menu that show activates through setMenu.
    options.add(new MenuOption(0, 20, 0, "All Users"));
    program.addMenuOptions("Tips", options);

}



    /**
     * Wraps the prebuilt TipPanel list for the grid; it creates no views itself and only returns
     * the stored ones.
     */
    public class TipOrdersAdapter extends BaseAdapter {
        private Vector tenders;
        private Context context;

        public TipOrdersAdapter(Context context, Vector tenderList) {
            this.context = context;
            tenders = tenderList;
        }

        @Override
        public int getCount() {
            // A null list, for example before setOrders has run, gives an empty grid.
            if (tenders == null) return 0;
            return tenders.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Only an exact TipPanel starts tip entry, and program.getTips receives the panel's order
         * and its tender index.
         */
        public void tenderSelected(View selView) {
            if (selView.getClass() == TipPanel.class) {

                program.getTips(((TipPanel)selView).order, ((TipPanel)selView).tenderRecord);
            }
        }

        /**
         * Ignores the recycled view and returns the stored panel for position i; each call
         * attaches a new click listener to it.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            TipPanel el = (TipPanel) tenders.get(i);

            el.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tenderSelected(v);
                }
            });
            // tenderRecord is an index into the order's tenderings, so it points to the right
            // tender only while that list keeps its order.
            Tender tender = (Tender) el.order.tenderings.get(el.tenderRecord);
            // Panels whose tender already has a tip are drawn red, matching the colour set when
            // the panel was built.
            if(hasTips(el.order, tender))el.setBackgroundColor(android.graphics.Color.RED);
            return el;
        }
    }

    /**
     * A tip is stored as a separate tender on the same order with status "G" whose masterId equals
     * the paid tender's id; the first match returns true.
     */
    public boolean hasTips(Order o, Tender tend){
        Tender t = null;
        for (Enumeration e = java.util.Collections.enumeration(o.tenderings); e.hasMoreElements();) {
            t = (Tender) e.nextElement();
            if(t.status.equalsIgnoreCase("G") && t.masterId == tend.id) return true;
        }
        return false;
    }

    public void refreshOrder(Order o) {
    }

    /**
     * Rebuilds tenderList from every order in two passes, so tenders without a tip fill the grid
     * first and tenders with a tip follow, then calls show.
     */
    public void setOrders(Vector allOrders, String user) {
        orders = allOrders;
        forUser = user;
        all = false;
        // "All", in any case, makes every tender start as eligible; otherwise only tenders whose
        // user matches the given user (ignoring case) are included.
        if (user != null) all = user.equalsIgnoreCase("All");
        tenderList = new Vector();
        int size = allOrders.size(), i, j;
        Order o;
        int tenderings;
        Tender t;
        boolean add;
        for (i = 0; i < size; i++) {
            o = (Order) allOrders.get(i);
            if(o.tenderings != null){
                tenderings = o.tenderings.size();
                for (j = 0; j < tenderings; j++) {
                    t = (Tender) o.tenderings.get(j);
                    add = all;
                    if (t.user.equalsIgnoreCase(user)) add = true;
                    // Type "D" tenders with an "X" in the card number are left out.
                    if (t.type.equalsIgnoreCase("D") && t.cardNumber.contains("X")) add = false;
                    // Tenders with status T, V, G, A or X are left out; status G also marks the
                    // tip entries that hasTips looks for.
                    if (t.status.equalsIgnoreCase("T")) add = false;
                    if (t.status.equalsIgnoreCase("V")) add = false;
                    if (t.status.equalsIgnoreCase("G")) add = false;
                    if (t.status.equalsIgnoreCase("A")) add = false;
                    if (t.status.equalsIgnoreCase("X")) add = false;
                    // Gift card tenders (type "G") appear only when AllowGiftCardTips was set to
                    // true.
                    if(t.type.equalsIgnoreCase("G") && !allowGiftCardTips) add = false;
                    if (add) {
                        // The first pass takes only tenders that have no tip yet.
                        if(!hasTips(o,t)){
                            TipPanel entries = new TipPanel(program.getContext(), o, j);
                            tenderList.add(entries);
                        }
                    }
                }
            }
        }
        // The second pass uses nearly the same filter and adds only tenders that already have a
        // tip; here status G is left out only when gift card tips are not allowed.
        for (i = 0; i < size; i++) {
            o = (Order) allOrders.get(i);
            if(o.tenderings != null){
                tenderings = o.tenderings.size();
                for (j = 0; j < tenderings; j++) {
                    t = (Tender) o.tenderings.get(j);
                    add = all;
                    if (t.user.equalsIgnoreCase(user)) add = true;
                    if (t.type.equalsIgnoreCase("D") && t.cardNumber.contains("X")) add = false;
                    if (t.status.equalsIgnoreCase("T")) add = false;
                    if (t.status.equalsIgnoreCase("V")) add = false;
                    if (t.status.equalsIgnoreCase("G") && !allowGiftCardTips) add = false;
                    if (t.status.equalsIgnoreCase("X")) add = false;
                    if (t.type.equalsIgnoreCase("G") && !allowGiftCardTips) add = false;
                    if (t.status.equalsIgnoreCase("A")) add = false;
                    if (add) {
                        TipPanel panel = new TipPanel(program.getContext(), o, j);
                        if(hasTips(o,t))tenderList.add(panel);
                    }
                }
            }
        }
        // Shows the new list at once, which also rebuilds the filter bar with the current flag
        // state.
        show();
    }

    /**
     * One grid cell for a single tender: approval suffix, order id, tender total, tip amount and
     * server name, stacked vertically.
     */
    public class TipPanel extends LinearLayout{
        DecimalFormat decimal = null;
        Order order;
        int tenderRecord;
        public TipPanel(Context context, Order o, int rec){
            super(context);
            order = o;
            tenderRecord = rec;
            // Two decimals with a leading minus for negatives; for example 12.5 shows as "12.50"
            // and -3 as "-3.00".
            decimal = new DecimalFormat("####0.00;-####0.00");
            this.setOrientation(VERTICAL);
            this.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth-5,gridButtonHeight));
            this.setPadding(5, 0, 5, 0);
            this.setBackgroundColor(android.graphics.Color.GRAY);
            this.setFocusable(false);
            // Each row is a fifth of the panel height; with gridButtonHeight 100 every row is 20
            // pixels tall.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, gridButtonHeight/5);
            ll.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            ll2.setMargins(0, -2, 0, 0);
            Tender t;
            t = (Tender) o.tenderings.get(tenderRecord);
            TextView line = new TextView(context);
            // Shows only the last four characters of the approval string, so "123456" shows as
            // "3456"; a null approval shows a blank.
            String approvedAmtStr = t.approval;
            if(approvedAmtStr == null) approvedAmtStr = " ";
            if(approvedAmtStr.length() > 4) approvedAmtStr = t.approval.substring(t.approval.length()-4);
            line.setText(approvedAmtStr);
            line.setTextSize(fontSize);
            line.setTextColor(textColor);
            line.setTypeface(typeface);
            this.addView(line, ll);

            line = new TextView(context);
            // A blank order id is replaced by the order number, and the change is written back
            // into the Order object.
            if(order.orderId == null || order.orderId.length() == 0)order.orderId = "" + order.orderNumber;
            line.setText(order.orderId);
            line.setTextSize((int)fontSmallSize);
            line.setTypeface(typeface);
            line.setTextColor(textColor);
            this.addView(line, ll);

            line = new TextView(context);
            line.setText("" + order.orderNumber);
            line.setTextColor(textColor);
            line.setTextSize((int)fontSmallSize);
            line.setTypeface(typeface);
            int size = order.tenderings.size();
            // Panels for tenders that already have a tip start red.
            if(hasTips(o, t))this.setBackgroundColor(android.graphics.Color.RED);
            LinearLayout tend = new LinearLayout(context);
            tend.setLayoutParams(ll);

            line = new TextView(context);
            line.setLayoutParams(ll2);
            // Shows the tender amount, capped at the order total as worked out by getTenderTotal.
            double d = getTenderTotal(t);
            line.setText(decimal.format(d));
            line.setTextColor(textColor);
            line.setTextSize((int)fontMediumSize);
            line.setTypeface(typefaceBold);
            line.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            line.setPadding(0,0,0,0);
            tend.addView(line, ll2);
            this.addView(tend,ll);

            LinearLayout tip = new LinearLayout(context);
            tip.setLayoutParams(ll);

            line = new TextView(context);
            line.setLayoutParams(ll2);
            // The tip row stays empty unless the summed tip is positive; for example 2.5 shows as
            // "Tip: 2.50".
            d = getTenderTipAmount(t);
            if(d > 0) line.setText("Tip: " + decimal.format(d));
            else line.setText("");

            line.setTextColor(textColor);
            line.setTextSize((int)fontMediumSize);
            line.setTypeface(typefaceBold);
            line.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            line.setPadding(0,0,0,0);
            tip.addView(line, ll2);
            this.addView(tip,ll);
            line = new TextView(context);
            // The name comes from the tender's user, falls back to the order's user, and shows a
            // blank when both are null.
            String userName = t.user;
            if(userName == null) userName = o.user;
            if(userName == null) userName = " ";
            line.setText(userName);
            line.setTextSize(fontSize);
            line.setTypeface(typeface);
            line.setTextColor(textColor);
            this.addView(line, ll);

        }

        /**
         * Returns the tender amount, but when the order total minus the amount is below 0.0001 it
         * returns the order total instead: total 40 with amount 50 gives 40, and amount 25 gives
         * 25.
         */
        private double getTenderTotal(Tender tender) {
            double amt = tender.amount;
            double total = order.total - amt;

            if (total < .0001) amt = order.total;
            return (amt);

        }

        /**
         * Adds up the amounts of every status "G" tender on the order whose masterId equals this
         * tender's id; tip entries of 3.00 and 2.00 give 5.00, and no entries give 0.
         */
        private double getTenderTipAmount(Tender tender) {
            int size = order.tenderings.size(), i;
            Tender temp;
            double tip = 0;
            for (i = 0; i < size; i++) {
                temp = (Tender) order.tenderings.get(i);
                if (temp.status.equalsIgnoreCase("G") && temp.masterId == tender.id) {
                    tip = tip + temp.amount;
                }
            }
            return (tip);
        }
    }
}
