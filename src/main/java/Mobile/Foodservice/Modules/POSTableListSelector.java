/*
 * Shows a panel listing the tables of one room with their open order counts, used both to save the
 * current order to a table and to load, fire or print the orders of a table. initialize reads the
 * layout settings, builds the whole view tree once and leaves it hidden, so it must run before
 * loadRooms, showRoom, hide or any of the show methods. loadRooms parses the rooms from the host's
 * tables XML and picks a starting room. showRoom rebuilds one TablePanel per table and hands them
 * to TablesAdapter for the grid. updateCounts copies counts received through setCounts into those
 * tables and redraws them. A click on a table reaches tableClicked, which acts according to the
 * shared selectedAction string set by the control buttons or by the host.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.MenuOption;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.TablesBase;
import Mobile.Android.Utility;
import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.OrderCounts;
import QuasaLix.Table;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Acts as both the load screen and the save screen for table service. The field selectedAction is
 * the single piece of state that decides what a table click does.
 */
public class POSTableListSelector implements POSLoadScreen, POSSaveScreen, TablesBase {
    /**
     * Host application; it supplies the context, translated literals, screen size and current
     * user, and it receives the selected table.
     */
    AccuPOS program;

    /**
     * Orders tables by name, ignoring case, by comparing the upper-cased names; for example "b2"
     * against "A1" compares "B2" with "A1" and puts A1 first.
     */
    class TableNameSort implements java.util.Comparator {
        public TableNameSort() {
        }

        public int compare(Object o1, Object o2) {
            // The exact class is tested, so any pair that is not two plain Table objects compares
            // as equal (0).
            if (o1.getClass() == Table.class && o2.getClass() == Table.class) {
                String id1 = ((Table) o1).name.toUpperCase();
                String id2 = ((Table) o2).name.toUpperCase();
                return id1.compareTo(id2);
            }

            return 0;
        }
    }

    /**
     * Only stores the host; no views exist until initialize runs.
     */
    public POSTableListSelector(AccuPOS p) {
        program = p;
    }

    public boolean getIsMainScreen() {
        return isMainScreen;
    }

    public AccuPOSCore getCore() {
        return program;
    }

    /**
     * One row of the grid; it keeps its table so the click listener and the adapter can reach the
     * table's name and order count, and its position so a recycled row can be matched to the
     * requested index.
     */
    class TablePanel extends LinearLayout {
        Table table;
        int position;

        public TablePanel(Context context, Table tb, int pos) {
            super(context);

            table = tb;
            position = pos;
        }
    }

    /**
     * Serves prebuilt TablePanel objects from the vector instead of creating new rows, so getItem
     * and getItemId carry no data.
     */
    public class TablesAdapter extends BaseAdapter {
        private Context context;
        private Vector tables;

        public TablesAdapter(Context c, Vector objs) {
            context = c;
            tables = objs;
        }

        @Override
        public int getCount() {
            // A null vector is shown as an empty grid.
            if (tables == null)
                return 0;
            else
                return tables.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        /**
         * Even rows get backColor and odd rows get stripeColor, then any table with orders is
         * repainted with highlightColor; for example row 3 with no orders is striped, and row 3
         * with 2 orders is highlighted.
         */
        public void setBackgroundColor(TablePanel panel, int position) {
            if (position % 2 == 0)
                panel.setBackgroundColor(backColor);
            else
                panel.setBackgroundColor(stripeColor);

            if (panel.table.orderCount > 0) {
                panel.setBackgroundColor(highlightColor);
            }

            panel.setFocusable(false);
        }

        /**
         * When the recycled view already holds this position only its colours are refreshed, so
         * updateCounts can change the highlight cheaply; otherwise the panel for this index is
         * taken from the vector and its labels are rebuilt.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TablePanel tablePan;
            if (convertView != null) {
                TablePanel tp = (TablePanel) convertView;

                if (tp.position == position) {
                    setBackgroundColor(tp, position);

                    return tp;
                } else {
                    tablePan = (TablePanel) tables.get(position);
                }
            } else {
                tablePan = (TablePanel) tables.get(position);
            }

            // The same panel object is returned on every call for its index, so without clearing
            // it each redraw would stack another pair of labels on the row.
            tablePan.removeAllViews();

            setBackgroundColor(tablePan, position);

            tablePan.setFocusable(false);

            TextView label = new TextView(context);
            label.setText(tablePan.table.name);
            label.setTextSize(textSize);
            label.setTextColor(textColor);
            label.setTypeface(typeface);

            // Each column is a quarter of the panel width, matching the heading labels built in
            // initialize; with viewWide 800 each column is 200 pixels.
            int wide = (int) Math.round(viewWide * 0.25);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wide, LinearLayout.LayoutParams.WRAP_CONTENT);
            tablePan.addView(label, params);

            label = new TextView(context);
            // Gives "1 Order" for one, "3 Orders" for three, and an empty label for zero.
            if (tablePan.table.orderCount > 0) {
                if (tablePan.table.orderCount == 1)
                    label.setText(tablePan.table.orderCount + " Order");
                else
                    label.setText(tablePan.table.orderCount + " Orders");
            } else
                label.setText("");
            label.setTextSize(textSize);
            label.setTextColor(textColor);
            label.setTypeface(typeface);
            label.setGravity(Gravity.CENTER);

            wide = (int) Math.round(viewWide * 0.25);
            params = new LinearLayout.LayoutParams(wide, LinearLayout.LayoutParams.WRAP_CONTENT);
            tablePan.addView(label, params);

            return tablePan;
        }
    }

    /**
     * Rooms keyed by name, filled by loadRooms; currentRoom is the room shown by the show methods,
     * and currentTablePanels is the adapter's backing list, replaced on each showRoom.
     */
    Hashtable rooms = null;
    Room currentRoom = null;

    Vector currentTablePanels = null;

    GridView gridView = null;
    FrameLayout main = null;
    LinearLayout mainPanel = null;
    LinearLayout headingView = null;
    RelativeLayout controlPanel = null;
    RelativeLayout saveControlPanel = null;
    RelativeLayout loadControlPanel = null;

    TablesAdapter tablesAdapter = null;

    EditText orderId = null;
    Button saveButton = null;
    Button savePrintButton = null;

    Button allTillsButton = null;
    Button currentTillButton = null;
    Button byServerButton = null;
    Button loadButton = null;
    Button fireButton = null;
    Button printButton = null;

    /**
     * Takes the values "Load", "Fire", "Print" or "SavePrint"; tableClicked and updateControlPanel
     * compare them ignoring case.
     */
    String selectedAction = "Load";

    /**
     * Left at 0, which in Android is Color.TRANSPARENT, when no BackgroundColor is configured.
     */
    int backColor;
    int highlightColor = Color.CYAN;
    int textColor = Color.WHITE;
    int headerTextColor = Color.WHITE;
    int stripeColor = Color.TRANSPARENT;
    int borderColor = Color.TRANSPARENT;

    /**
     * top, left, width and height are percentages of the screen read from the settings; the view
     * fields hold the pixel values derived from them in initialize.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;

    boolean portrait = true;

    Vector counts = null;

    /**
     * Name of the room loadRooms prefers as the starting room, matched ignoring case.
     */
    String mainRoom = "Main";

    Typeface typeface = null;
    int textSize = 14;
    int textLargeSize = 24;

    boolean isMainScreen = false;

    /**
     * Has no effect in this screen.
     */
    public void setServerOrders(ArrayList orders) {
    }

    /**
     * Any setting that is missing or empty keeps its field's default; after the settings are read,
     * the geometry is computed and every view is created, and all of them end up invisible.
     */
    public void initialize(Hashtable table) {
        String temp;

        // With a null table no settings are read, but the views are still built from the defaults.
        if (table != null) {
            temp = (String) table.get("Top");

            if (temp != null && temp.length() > 0) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value, and
                // nothing in this method catches it.
                top = Integer.parseInt(temp);
            }

            temp = (String) table.get("Left");

            if (temp != null && temp.length() > 0) {
                left = Integer.parseInt(temp);
            }

            temp = (String) table.get("Width");

            if (temp != null && temp.length() > 0) {
                width = Integer.parseInt(temp);
            }

            temp = (String) table.get("Height");

            if (temp != null && temp.length() > 0) {
                height = Integer.parseInt(temp);
            }

            temp = (String) table.get("Orientation");

            // Only the word "Landscape", in any case, switches to landscape; every other value
            // keeps portrait.
            if (temp.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }

            temp = (String) table.get("BackgroundColor");

            // A colour that Color.parseColor rejects falls back to transparent here and for the
            // border, stripe, highlight and header colours; a bad TextColor falls back to blue.
            if (temp != null && temp.length() > 0) {
                try {
                    backColor = Color.parseColor(temp);
                } catch (Exception e) {
                    backColor = Color.TRANSPARENT;
                }
            }

            temp = (String) table.get("HighlightColor");

            if (temp != null && temp.length() > 0) {
                try {
                    highlightColor = Color.parseColor(temp);
                } catch (Exception e) {
                    highlightColor = Color.TRANSPARENT;
                }
            }

            temp = (String) table.get("BorderColor");

            if (temp != null && temp.length() > 0) {
                try {
                    borderColor = Color.parseColor(temp);
                } catch (Exception e) {
                    borderColor = Color.TRANSPARENT;
                }
            }

            temp = (String) table.get("StripeColor");

            if (temp != null && temp.length() > 0) {
                try {
                    stripeColor = Color.parseColor(temp);
                } catch (Exception e) {
                    stripeColor = Color.TRANSPARENT;
                }
            }

            temp = (String) table.get("TextColor");

            if (temp != null && temp.length() > 0) {
                try {
                    textColor = Color.parseColor(temp);
                } catch (Exception e) {
                    textColor = Color.BLUE;
                }
            }

            temp = (String) table.get("HeaderTextColor");

            if (temp != null && temp.length() > 0) {
                try {
                    headerTextColor = Color.parseColor(temp);
                } catch (Exception e) {
                    headerTextColor = Color.TRANSPARENT;
                }
            }

            temp = (String) table.get("Room");

            if (temp != null && temp.length() > 0) {
                mainRoom = temp;
            }

            // Underscores in the font name become spaces; with no name the system arial family is
            // used.
            String fontName = (String) table.get("FontName");

            if (fontName != null && fontName.length() > 0) {
                fontName = fontName.replaceAll("_", " ");
            } else {
                fontName = "android:arial";
            }

            String fontStyle = (String) table.get("FontStyle");

            if (fontStyle == null)
                fontStyle = "Plain";

            // Exactly one of BOLD, ITALIC or BOLDITALIC, in any case, changes the style; "Plain"
            // or any other word gives NORMAL.
            int style = Typeface.NORMAL;

            if (fontStyle.compareToIgnoreCase("BOLD") == 0) {
                style = Typeface.BOLD;
            }

            if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {
                style = Typeface.ITALIC;
            }

            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
                style = Typeface.BOLD_ITALIC;
            }

            // A name containing "android:" has the text after the prefix's length passed to
            // Typeface.create, so "android:sans_serif" becomes family "sans serif". Any other name
            // is loaded from the app assets as a lower-cased .ttf file, so "Roboto_Bold" becomes
            // "roboto bold.ttf"; if loading fails a toast is shown and typeface stays null.
            if (fontName.toLowerCase().contains("android:")) {
                typeface = Typeface.create(fontName.substring("android:".length()), style);
            } else {
                fontName = fontName + ".ttf";

                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                } catch (Exception e) {
                    Toast toast = Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            // A missing FontSize gives 30, an empty one also keeps 30, and a non-numeric one gives
            // 14.
            textSize = 30;
            temp = (String) table.get("FontSize");

            if (temp != null) {
                try {
                    if (temp.length() > 0) {
                        textSize = Integer.parseInt(temp);
                    }
                } catch (Exception e) {
                    textSize = 14;
                }
            }

            textLargeSize = 24;
            temp = (String) table.get("FontLargeSize");

            if (temp != null) {
                try {
                    if (temp.length() > 0) {
                        textLargeSize = Integer.parseInt(temp);
                    }
                } catch (Exception e) {
                    textLargeSize = 24;
                }
            }

            temp = (String) table.get("MainScreen");

            // Boolean.parseBoolean gives true only for "true" in any case, so any other text sets
            // false.
            if (temp != null && !temp.isEmpty()) {
                isMainScreen = Boolean.parseBoolean(temp);
            }
        }

        // The percentages are turned into pixels with integer arithmetic before Math.round sees
        // them; for example width 50 on a 1280-pixel screen gives viewWide 640, and top 10 on an
        // 800-pixel screen gives viewTop 80.
        Point screenSize = program.getDeviceScreenSize(portrait, false);

        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        viewWide = Math.round(width * screenWidth / 100);
        viewHigh = Math.round(height * screenHeight / 100);

        viewTop = Math.round(screenHeight * top / 100);
        viewLeft = Math.round(screenWidth * left / 100);

        // The heading row takes a tenth of the panel height, for example 60 pixels of 600.
        int headingHigh = (int) Math.round(viewHigh * 0.10);

        // Outer container positioned by its left and top margins inside the host's view; hide,
        // isShowing and the show methods work only on its visibility.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        main.setBackgroundColor(backColor);
        FrameLayout.LayoutParams fmlp = new FrameLayout.LayoutParams(viewWide, viewHigh);
        fmlp.setMargins(viewLeft, viewTop, 0, 0);
        fmlp.gravity = Gravity.TOP;
        program.addView(main, fmlp);

        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setFocusable(false);
        mainPanel.setBackgroundColor(backColor);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(viewWide, viewHigh);
        main.addView(mainPanel, llp);

        // A sixth of the height is kept for the control panel, and the grid gets what is left
        // after the heading; with viewHigh 600 that is 100 for the controls, 60 for the heading
        // and 440 for the grid.
        int gridHigh = (int) (viewHigh / 6);
        int panelHigh = headingHigh;

        // Heading row whose two quarter-width labels sit over the two columns that getView builds.
        headingView = new LinearLayout(program.getContext());
        headingView.setOrientation(LinearLayout.HORIZONTAL);
        llp = new LinearLayout.LayoutParams(viewWide, headingHigh);
        headingView.setLayoutParams(llp);
        headingView.setPadding(5, 1, 5, 1);
        headingView.setBackgroundColor(borderColor);
        headingView.setFocusable(false);

        int wide = (int) Math.round(viewWide * 0.25);

        TextView label = new TextView(program.getContext());
        llp = new LinearLayout.LayoutParams(wide, headingHigh);
        label.setLayoutParams(llp);
        // The leading line break pushes the heading text down within the row.
        label.setText("\n" + program.getLiteral("Table #"));
        label.setTextSize(textSize);
        label.setTextColor(headerTextColor);
        label.setTypeface(typeface);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        llp = new LinearLayout.LayoutParams(wide, headingHigh);
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.setMargins(10, 0, 0, 0);
        headingView.addView(label, llp);

        wide = (int) Math.round(viewWide * 0.25);
        label = new TextView(program.getContext());
        llp = new LinearLayout.LayoutParams(wide, headingHigh);
        label.setLayoutParams(llp);
        label.setText("\n" + program.getLiteral("# Orders"));
        label.setTextColor(headerTextColor);
        label.setTextSize(textSize);
        label.setTypeface(typeface);
        label.setGravity(Gravity.CENTER);

        llp = new LinearLayout.LayoutParams(wide, headingHigh);
        llp.gravity = Gravity.CENTER_VERTICAL;
        headingView.addView(label, llp);

        llp = new LinearLayout.LayoutParams(viewWide, headingHigh);
        llp.gravity = Gravity.TOP;
        mainPanel.addView(headingView, llp);

        // The id lets the control panel's BELOW rule refer to the grid. There is one column, and
        // its width removes the 10-pixel padding on each side.
        gridView = new GridView(program.getContext());
        gridView.setId(111);
        gridView.setFocusable(false);
        gridView.setBackgroundColor(backColor);
        gridView.setPadding(10, 10, 10, 10);
        gridView.setColumnWidth(viewWide - 20);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(1);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(2);
        gridView.setFocusable(false);
        gridView.setClickable(false);

        llp = new LinearLayout.LayoutParams(viewWide, viewHigh - gridHigh - panelHigh);

        mainPanel.addView(gridView, llp);

        // Holds the save and load panels on top of each other, both aligned to the top-left;
        // showRoom makes exactly one of them visible.
        controlPanel = new RelativeLayout(program.getContext());
        controlPanel.setBackgroundColor(backColor);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(viewWide, gridHigh);
        rlp.addRule(RelativeLayout.BELOW, gridView.getId());
        rlp.addRule(RelativeLayout.ALIGN_LEFT);

        mainPanel.addView(controlPanel, rlp);

        saveControlPanel = new RelativeLayout(program.getContext());
        saveControlPanel.setBackgroundColor(backColor);
        rlp = new RelativeLayout.LayoutParams(viewWide, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_TOP);
        rlp.addRule(RelativeLayout.ALIGN_LEFT);
        rlp.setMargins(0, 0, 0, 5);
        controlPanel.addView(saveControlPanel, rlp);

        loadControlPanel = new RelativeLayout(program.getContext());
        loadControlPanel.setBackgroundColor(backColor);
        rlp = new RelativeLayout.LayoutParams(viewWide, gridHigh);
        rlp.addRule(RelativeLayout.ALIGN_TOP);
        rlp.addRule(RelativeLayout.ALIGN_LEFT);

        controlPanel.addView(loadControlPanel, rlp);

        // The save panel stacks three views from the bottom up: this hint label, the order id
        // field above it, and the "Order Id" caption above that. The ABOVE rules use ids 222 and
        // 333, so each id must be set before the rule that names it.
        TextView orderIdLabel = new TextView(program.getContext());
        orderIdLabel.setText(program.getLiteral("(to use order id leave blank)"));
        orderIdLabel.setTextColor(Color.WHITE);
        // With gridHigh 100 the labels are 25 pixels high and the field is 40.
        int orderIdLabelHeight = gridHigh / 4;
        orderIdLabel.setId(222);
        rlp = new RelativeLayout.LayoutParams(viewWide / 3, orderIdLabelHeight);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM);
        rlp.setMargins(20, 0, 20, 0);
        orderIdLabel.setTextSize(textSize);

        saveControlPanel.addView(orderIdLabel, rlp);

        int orderIdHeight = gridHigh / 2 - 10;

        orderId = new EditText(program.getContext());
        orderId.setId(333);
        rlp = new RelativeLayout.LayoutParams(viewWide / 3, orderIdHeight);
        rlp.addRule(RelativeLayout.ABOVE, orderIdLabel.getId());
        rlp.addRule(RelativeLayout.ALIGN_LEFT);
        rlp.setMargins(20, 0, 20, 0);

        saveControlPanel.addView(orderId, rlp);

        orderId.setTextSize(textSize);
        orderId.setTextColor(Color.WHITE);

        // Back and delete are left to the field by returning false. Every other key-down is also
        // passed to the activity's onKeyDown, and false is still returned, so the field receives
        // the key as well.
        orderId.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String test = event.toString();

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        return false;
                    } else {
                        program.getActivity().onKeyDown(keyCode, event);
                    }
                }

                return false;
            }
        });

        orderId.setFocusable(true);

        // Focus and the soft keyboard are requested by hand, and returning true consumes the touch
        // so the field's own touch handling does not run.
        orderId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                orderId.requestFocus();
                InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(orderId, InputMethodManager.SHOW_IMPLICIT);

                return true;
            }
        });

        TextView OILabel = new TextView(program.getContext());
        OILabel.setText(program.getLiteral("Order Id"));
        OILabel.setTextColor(Color.WHITE);
        OILabel.setId(444);
        rlp = new RelativeLayout.LayoutParams(viewWide / 3, orderIdLabelHeight);
        rlp.addRule(RelativeLayout.ABOVE, orderId.getId());
        rlp.addRule(RelativeLayout.ALIGN_LEFT);
        rlp.setMargins(20, 0, 20, 5);
        OILabel.setTextSize(textSize);

        saveControlPanel.addView(OILabel, rlp);

        // Six load-panel buttons each take a seventh of the width, with gaps of an eighth of a
        // button; at viewWide 1400 that is 200-pixel buttons and 25-pixel gaps, with the Load gap
        // doubled, for 1375 pixels in all.
        int buttonWide = viewWide / 7;
        int buttonHigh = 80;

        int hGap = buttonWide / 8;

        saveButton = new Button(program.getContext());
        saveButton.setId(555);
        saveButton.setText(program.getLiteral("Save"));
        saveButton.setTextColor(Color.BLACK);
        saveButton.setBackgroundResource(R.drawable.lightbutton);
        saveButton.setTypeface(typeface);
        saveButton.setTextSize(textLargeSize);
        // Only swaps the highlight between the two save buttons; selectedAction keeps whatever
        // value it already had, and tableClicked acts on that value.
        saveButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                saveButton.setBackgroundResource(R.drawable.lightbutton);
                savePrintButton.setBackgroundResource(R.drawable.darkbutton);
            }
        });

        int buttonSaveHigh = gridHigh;
        rlp = new RelativeLayout.LayoutParams(viewWide / 6, buttonSaveHigh);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.RIGHT_OF, orderId.getId());
        rlp.setMargins(20, 0, 20, 10);

        saveControlPanel.addView(saveButton, rlp);

        savePrintButton = new Button(program.getContext());
        savePrintButton.setId(666);
        savePrintButton.setText(program.getLiteral("Save/Print"));
        savePrintButton.setTextColor(Color.BLACK);
        savePrintButton.setBackgroundResource(R.drawable.darkbutton);
        savePrintButton.setTypeface(typeface);
        savePrintButton.setTextSize(textLargeSize);
        // Choosing Save/Print makes tableClicked both print and select the table.
        savePrintButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View vw) {
                saveButton.setBackgroundResource(R.drawable.darkbutton);
                savePrintButton.setBackgroundResource(R.drawable.lightbutton);
                selectedAction = "SavePrint";
            }
        });

        rlp = new RelativeLayout.LayoutParams(viewWide / 6, buttonSaveHigh);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.RIGHT_OF, saveButton.getId());
        rlp.setMargins(20, 0, 20, 10);

        saveControlPanel.addView(savePrintButton, rlp);

        // Begin loadControlPanel
        allTillsButton = new Button(program.getContext());
        allTillsButton.setId(777);
        allTillsButton.setText(program.getLiteral("All Tills"));
        allTillsButton.setTextColor(Color.BLACK);
        allTillsButton.setBackgroundResource(R.drawable.darkbutton);
        allTillsButton.setTypeface(typeface);
        allTillsButton.setTextSize(textLargeSize);
        allTillsButton.setPadding(1, 1, 1, 1);
        allTillsButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View vw) {
                // Loading every till's orders is gated by a host access check; without that access
                // the host shows its warning instead.
                if (program.hasAccess(268435456L, false))
                {
                    program.loadAllUserOrders(true);
                } else {
                    program.warnNoLoadAccess();
                }
            }
        });

        currentTillButton = new Button(program.getContext());
        currentTillButton.setId(888);

        // The till number comes from the current user at build time; updateControlPanel sets the
        // text again so it matches the user when the screen is shown.
        User user = program.getCurrentUser();
        String tillText = program.getLiteral("Till");

        if (user != null)
            tillText += " " + user.till;

        currentTillButton.setText(tillText);
        currentTillButton.setTextColor(Color.BLACK);
        currentTillButton.setBackgroundResource(R.drawable.darkbutton);
        currentTillButton.setTypeface(typeface);
        currentTillButton.setTextSize(textLargeSize);
        currentTillButton.setPadding(1, 1, 1, 1);
        currentTillButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View vw) {
                program.loadAllUserOrders(true);
            }
        });

        byServerButton = new Button(program.getContext());
        byServerButton.setId(999);
        byServerButton.setText(program.getLiteral("By Server"));
        byServerButton.setTextColor(Color.BLACK);
        byServerButton.setBackgroundResource(R.drawable.darkbutton);
        byServerButton.setTypeface(typeface);
        byServerButton.setTextSize(textLargeSize);
        byServerButton.setPadding(1, 1, 1, 1);
        byServerButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View vw) {
                program.loadServerOpenOrders();
            }
        });

        loadButton = new Button(program.getContext());
        loadButton.setId(2222);
        loadButton.setText(program.getLiteral("Load"));
        loadButton.setTextColor(Color.BLACK);
        loadButton.setBackgroundResource(R.drawable.lightbutton);
        loadButton.setTypeface(typeface);
        loadButton.setTextSize(textLargeSize);
        loadButton.setPadding(1, 1, 1, 1);
        // Load, Fire and Print each set the action that a table click will perform and repaint the
        // highlight.
        loadButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View vw) {
                selectedAction = "Load";
                updateControlPanel();
            }
        });

        fireButton = new Button(program.getContext());
        fireButton.setId(3333);
        fireButton.setText(program.getLiteral("Fire"));
        fireButton.setTextColor(Color.BLACK);
        fireButton.setBackgroundResource(R.drawable.darkbutton);
        fireButton.setTypeface(typeface);
        fireButton.setTextSize(textLargeSize);
        fireButton.setPadding(1, 1, 1, 1);
        fireButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View vw) {
                selectedAction = "Fire";
                updateControlPanel();
            }
        });

        printButton = new Button(program.getContext());
        printButton.setId(4444);
        printButton.setText(program.getLiteral("Print"));
        printButton.setTextColor(Color.BLACK);
        printButton.setBackgroundResource(R.drawable.darkbutton);
        printButton.setTypeface(typeface);
        printButton.setTextSize(textLargeSize);
        printButton.setPadding(1, 1, 1, 1);
        printButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View vw) {
                selectedAction = "Print";
                updateControlPanel();
            }
        });

        // The buttons are chained left to right with RIGHT_OF rules on the previous button's id
        // and centred vertically; the doubled margin before Load sets the three action buttons
        // apart from the three filters.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.setMargins(hGap, 0, 0, 0);

        loadControlPanel.addView(allTillsButton, lp);

        lp = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, allTillsButton.getId());
        lp.setMargins(hGap, 0, 0, 0);

        loadControlPanel.addView(currentTillButton, lp);

        lp = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, currentTillButton.getId());
        lp.setMargins(hGap, 0, 0, 0);

        loadControlPanel.addView(byServerButton, lp);

        lp = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, byServerButton.getId());
        lp.setMargins(hGap * 2, 0, 0, 0);

        loadControlPanel.addView(loadButton, lp);

        lp = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, loadButton.getId());
        lp.setMargins(hGap, 0, 0, 0);

        loadControlPanel.addView(fireButton, lp);

        lp = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, fireButton.getId());
        lp.setMargins(hGap, 0, 0, 0);

        loadControlPanel.addView(printButton, lp);

        // End loadControlPanel

        saveControlPanel.setVisibility(View.INVISIBLE);
        loadControlPanel.setVisibility(View.INVISIBLE);

        // Everything stays hidden until showRoom picks a control panel and makes the main panel
        // visible.
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Gives the light background to whichever of Load, Fire or Print is the current action;
     * "SavePrint" matches none of them and leaves the backgrounds as they are.
     */
    private void updateControlPanel() {
        if (selectedAction.equalsIgnoreCase("Load")) {
            loadButton.setBackgroundResource(R.drawable.lightbutton);
            fireButton.setBackgroundResource(R.drawable.darkbutton);
            printButton.setBackgroundResource(R.drawable.darkbutton);
        } else if (selectedAction.equalsIgnoreCase("Fire")) {
            loadButton.setBackgroundResource(R.drawable.darkbutton);
            fireButton.setBackgroundResource(R.drawable.lightbutton);
            printButton.setBackgroundResource(R.drawable.darkbutton);
        } else if (selectedAction.equalsIgnoreCase("Print")) {
            loadButton.setBackgroundResource(R.drawable.darkbutton);
            fireButton.setBackgroundResource(R.drawable.darkbutton);
            printButton.setBackgroundResource(R.drawable.lightbutton);
        }

        // setBackgroundResource can replace a view's padding with the drawable's padding, so the
        // 1-pixel padding set at creation is applied again.
        loadButton.setPadding(1, 1, 1, 1);
        fireButton.setPadding(1, 1, 1, 1);
        printButton.setPadding(1, 1, 1, 1);

        User user = program.getCurrentUser();
        String tillText = program.getLiteral("Till");
        if (user != null)
            tillText += " " + user.till;

        // Refreshes the till caption in case the logged-in user changed since initialize.
        currentTillButton.setText(tillText);
    }

    /**
     * The panel is hidden first. A non-blank, trimmed order id typed by the user then replaces the
     * current order's id, while a blank field keeps the existing id, as the hint label says. An
     * action string matching none of the four cases only hides the panel.
     */
    public void tableClicked(Table table) {
        hide();

        if (program.currentOrder != null && orderId != null) {
            String identifier = orderId.getText().toString().trim();

            if (!identifier.isEmpty())
                program.currentOrder.orderId = identifier;
        }

        if (selectedAction.equalsIgnoreCase("Print")) {
            program.setPrintTableSelected(table);
        } else if (selectedAction.equalsIgnoreCase("Load")) {
            program.setTableSelected(table);
        } else if (selectedAction.equalsIgnoreCase("Fire")) {
            program.fireTableOrders(table, null);
        } else if (selectedAction.equalsIgnoreCase("SavePrint")) {
            program.setPrintTableSelected(table);
            program.setTableSelected(table);
        }
    }

    /**
     * Each "Room" element of the host's tables XML becomes a Room stored by name, so a later room
     * with the same name replaces the earlier one in the map, though both still get a menu entry.
     * Menu ids start at 10, so the third room gets id 12.
     */
    public void loadRooms() {
        rooms = new Hashtable();
        String data = program.getTablesXml();

        Vector elements = Utility.getElementList("Room", data);
        int size = elements.size();
        Room room = null;
        currentRoom = null;

        Vector menuOptions = new Vector();
        for (int i = 0; i < size; i++) {
            data = (String) elements.get(i);
            room = new Room(data);

            // When several rooms match mainRoom, the last one parsed wins.
            if (room.name.compareToIgnoreCase(mainRoom) == 0) {
                currentRoom = room;
            }

            rooms.put(room.name, room); // add the room

            menuOptions.add(new MenuOption(Menu.NONE, (i + 10), Menu.NONE, room.name));
        }

        // Without a match, the last room parsed becomes current; with no rooms at all currentRoom
        // stays null. showRoom builds the panels, and the view is hidden again right away because
        // loading rooms should not display the screen.
        if (currentRoom != null) {
            showRoom(currentRoom.name);
            main.setVisibility(View.INVISIBLE);
        } else if (room != null) {
            showRoom(room.name);
            currentRoom = room;
            main.setVisibility(View.INVISIBLE);
        }

        program.addMenuOptions("Rooms", menuOptions);
    }

    /**
     * The counts updater is started before the panels are rebuilt. Tables are sorted in place by
     * name, so the positions given to each TablePanel follow the sorted order.
     */
    public void showRoom(String name) {
        OrderCountsUpdater counter = new OrderCountsUpdater(this); // update with current counts
        counter.start();

        if (portrait == true) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        Room room = (Room) rooms.get(name);

        // An unknown name falls back to whichever room the Hashtable's values yield first, and
        // that room becomes current; a known name leaves currentRoom unchanged.
        if (room == null) {
            Vector vec = new Vector(rooms.values());
            room = (Room) vec.get(0);
            currentRoom = room;
        }

        currentTablePanels = new Vector();

        java.util.Collections.sort(room.tables, new TableNameSort());
        int size = room.tables.size();
        int i = 0;
        Table table;

        for (i = 0; i < size; i++) {
            final Table thisTable = (Table) room.tables.get(i);

            table = thisTable;

            TablePanel tablePan = new TablePanel(program.getContext(), table, i);

            tablePan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A table without orders ignores clicks unless the host is printing or saving;
                    // for example, in load mode a table showing no orders does nothing when
                    // tapped.
                    if (program.isPrinting || program.isSaving || thisTable.orderCount > 0)
                        tableClicked(thisTable);
                }
            });

            tablePan.setClickable(true);

            currentTablePanels.add(tablePan);
        }

        // A new adapter is created for each room, so the grid always shows the panels just built.
        try {
            tablesAdapter = new TablesAdapter(program.getContext(), currentTablePanels);

            gridView.setAdapter(tablesAdapter);
        } catch (Exception e) {
            String em = e.getMessage();
        }

        // With an order in progress that is not being split, the save panel is shown and the order
        // id field takes focus; otherwise the load panel is shown with its highlight and till
        // caption refreshed.
        if (program.currentOrder != null && !program.isSplitting) {
            saveControlPanel.setVisibility(View.VISIBLE);
            loadControlPanel.setVisibility(View.INVISIBLE);

            if (orderId != null) {
                orderId.requestFocus();
            }
        } else {
            updateControlPanel();
            loadControlPanel.setVisibility(View.VISIBLE);
            saveControlPanel.setVisibility(View.INVISIBLE);
        }

        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    /**
     * A null list is ignored, so the previous counts stay in place.
     */
    public void setCounts(Vector c) {
        if (c == null)
            return;

        counts = c;
    }

    /**
     * For each panel, a probe OrderCounts holding only the table name is searched with
     * Vector.indexOf, so whether it matches is decided by OrderCounts.equals. Tables with no entry
     * are reset to zero orders, and notifyDataSetChanged makes getView repaint the highlights.
     */
    public void updateCounts() {
        try {
            OrderCounts count;
            int index;
            TablePanel tab;

            int size = currentTablePanels.size();

            for (int i = 0; i < size; i++) {
                tab = (TablePanel) currentTablePanels.get(i);

                count = new OrderCounts();
                count.table = tab.table.name;
                index = counts.indexOf(count);

                if (index > -1) {
                    count = (OrderCounts) counts.get(index);
                    tab.table.orderCount = count.count;
                } else
                    tab.table.orderCount = 0;
            }

            tablesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            program.raiseException(e);
        }
    }

    /**
     * Shows the current room for loading, with selectedAction left as it was and the order id
     * field cleared; any exception, such as from currentRoom being null, is printed instead of
     * passed on.
     */
    public void loadOrder() {
        if (portrait == true) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        orderId.setText("");

        try {
            main.setVisibility(View.VISIBLE);
            main.bringToFront();

            updateControlPanel();

            showRoom(currentRoom.name);
        } catch (Exception e) {
            String em = Utility.getExceptionText(e);
            System.out.println(em);
        }
    }

    public void printOrders() {
        if (portrait == true) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        orderId.setText("");

        try {
            // Set before the room is shown, so the next table click prints that table's orders.
            selectedAction = "Print";

            main.setVisibility(View.VISIBLE);
            main.bringToFront();

            showRoom(currentRoom.name);
        } catch (Exception e) {
            String em = Utility.getExceptionText(e);
            System.out.println(em);
        }
    }

    /**
     * This overload performs no action.
     */
    public void getOrderIdentifier(Order order, boolean isSaving, boolean validate) {
    } // do nothing

    /**
     * Works like loadOrder but fills the order id field with the order's current id, has no
     * exception handling, and leaves selectedAction unchanged.
     */
    public void getOrderIdentifier(Order order) {
        if (portrait == true) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        orderId.setText(order.orderId);

        main.setVisibility(View.VISIBLE);
        main.bringToFront();

        showRoom(currentRoom.name);
    }

    /**
     * Behaves exactly like the one-argument overload; validate is not used.
     */
    public void getOrderIdentifier(Order order, boolean validate) {
        if (portrait == true) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        orderId.setText(order.orderId);

        main.setVisibility(View.VISIBLE);
        main.bringToFront();

        showRoom(currentRoom.name);
    }

    /**
     * Changes only which room the next show call displays; the grid is not redrawn here, and an
     * unknown name is ignored.
     */
    public void menuAction(String name) // rooms
    {
        Room room = (Room) rooms.get(name);
        if (room != null)
            currentRoom = room;
    }

    public void cancel()
    {
        hide();
    }

    /**
     * Hides the soft keyboard through the order id field's window token, then hides the panel;
     * both views come from initialize.
     */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false before initialize has created the main panel.
     */
    public boolean isShowing() {
        if (main != null) {
            if (main.getVisibility() == View.VISIBLE)
                return true;
        }

        return false;
    }

    /**
     * Any string is accepted; a value other than the four that tableClicked recognises makes a
     * table click only hide the panel.
     */
    public void setSelectedAction(String action) {
        selectedAction = action;
    }
}
