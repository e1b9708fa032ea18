/*
 * Shows a floor plan of dining-room tables and lets the user pick a table to load, fire or print
 * its orders, or to save the current order to it. initialize builds all views from a settings
 * table, and loadRooms turns the Room elements of program.getTablesXml() into Room objects keyed
 * by name. showRoom draws the chosen room and shows either the save panel, when
 * program.currentOrder is set, or the load panel. A table click reaches tableClicked, which acts
 * according to the shared selectedAction string set by the Load, Fire and Print buttons, while
 * setCounts and updateCounts apply order counts to the table buttons. initialize must run before
 * any method that touches the views, and loadRooms before showRoom, loadOrder, printOrders or
 * getOrderIdentifier.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/** Tables view provides a table view
 *
 */
public class TablesView implements POSLoadScreen, POSSaveScreen, TablesBase {

    AccuPOS program = null;
    public AccuPOSCore getCore()
    {
        return program;
    }

    /**
     * Room objects keyed by Room.name, filled by loadRooms and looked up by showRoom and
     * menuAction.
     */
    Hashtable rooms = null;
    /**
     * Room that loadOrder, printOrders and getOrderIdentifier pass to showRoom; it stays null if
     * loadRooms found no Room elements.
     */
    Room currentRoom = null;
    /**
     * TableButton objects made by the last showRoom call, in row-then-column order; updateCounts
     * walks this list, so it is null until showRoom has run.
     */
    ArrayList currentTableButtons = null;
    ScrollView vertical = null;
    FrameLayout main = null;
    LinearLayout mainPanel = null;
    RelativeLayout controlPanel = null;
    RelativeLayout saveControlPanel = null;
    RelativeLayout loadControlPanel = null;
    EditText orderId = null;
    Button saveButton = null;
    Button savePrintButton = null;
    Button allTillsButton = null;
    Button currentTillButton = null;
    Button byServerButton = null;
    Button listViewButton = null;
    Button loadButton = null;
    Button fireButton = null;
    Button printButton = null;

    /**
     * One of "Load", "Fire" or "Print", compared without regard to case; it decides what
     * tableClicked does and which action button updateControlPanel lights up.
     */
    String selectedAction = "Load";

    /**
     * top, left, width and height are percentages of the device screen read from settings;
     * initialize converts them to the pixel values in viewTop, viewLeft, viewWide and viewHigh.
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
     * Set to false only when the Orientation setting is "Landscape"; each show path uses it to
     * call program.setPortrait or program.setLandscape.
     */
    boolean portrait = true;
    /**
     * OrderCounts entries given to setCounts and matched to tables by updateCounts; null until the
     * first non-null list arrives.
     */
    Vector counts = null;
    /**
     * Both colors start at 0, which is Color.TRANSPARENT, and fall back to it when the setting
     * cannot be parsed.
     */
    int backColor = 0;
    int floorColor = 0;
    /**
     * Room shown first after loadRooms; the Room setting can replace it.
     */
    String mainRoom = "Main";
    Typeface typeface = null;
    int textSize = 14;
    int textLargeSize = 24;
    /**
     * Read from the MainScreen setting with Boolean.parseBoolean, so any value other than "true"
     * (in any case) leaves it false.
     */
    boolean isMainScreen = false;
    public boolean getIsMainScreen() { return isMainScreen; }

    /** Constructor
     */
    public TablesView(AccuPOS program)
    {
        this.program = program;
    }


    /** getTableImageId gets the image resource for a table, for a free table
     * @param type
     * @return image id
     */
    private int getTableImageId(String type)
    {
        // Matches the table type without regard to case, so "round-4" and "ROUND-4" both give
        // round4; an unknown type keeps the rectangle6 image, and a null type throws
        // NullPointerException. The type list must stay in step with getTableImageWithOrdersId so
        // that a table changes to the matching image when it gets orders.
        int image = R.drawable.rectangle6;
        //Set Default Image by Type
        if (type.compareToIgnoreCase("Bar-1") == 0)
        {
            image = R.drawable.bar1;
        }
        if (type.compareToIgnoreCase("BarR-1") == 0)
        {
            image = R.drawable.barr1;
        }
        if (type.compareToIgnoreCase("BarL-1") == 0)
        {
            image = R.drawable.barl1;
        }
        if (type.compareToIgnoreCase("Rectangle-4") == 0)
        {
            image = R.drawable.rectangle4;
        }
        if (type.compareToIgnoreCase("Rectangle-6") == 0)
        {
            image = R.drawable.rectangle6;
        }
        if (type.compareToIgnoreCase("Oval-6") == 0)
        {
            image = R.drawable.oval6;
        }
        if (type.compareToIgnoreCase("Round-4") == 0)
        {
            image = R.drawable.round4;
        }
        if (type.compareToIgnoreCase("Round-6") == 0)
        {
            image = R.drawable.round6;
        }
        if (type.compareToIgnoreCase("Round-8") == 0)
        {
            image = R.drawable.round8;
        }
        if (type.compareToIgnoreCase("Square-2") == 0)
        {
            image = R.drawable.square2;
        }
        if (type.compareToIgnoreCase("Square-4") == 0)
        {
            image = R.drawable.square4;
        }
        return image;

    }


    /** getTableImageWithOrdersId gets the image resource for a table, for a table with orders
     * @param type
     * @return image id
     */
    private int getTableImageWithOrdersId(String type)
    {
        // Same mapping as getTableImageId but to the images for tables that have orders, with
        // rectangle6withorders as the default for unknown types.
        int image = R.drawable.rectangle6withorders;
        //Set Default Image by Type
        if (type.compareToIgnoreCase("Bar-1") == 0)
        {
            image = R.drawable.bar1withorders;
        }
        if (type.compareToIgnoreCase("BarR-1") == 0)
        {
            image = R.drawable.barr1withorders;
        }
        if (type.compareToIgnoreCase("BarL-1") == 0)
        {
            image = R.drawable.barl1withorders;
        }
        if (type.compareToIgnoreCase("Rectangle-4") == 0)
        {
            image = R.drawable.rectangle4withorders;
        }
        if (type.compareToIgnoreCase("Rectangle-6") == 0)
        {
            image = R.drawable.rectangle6withorders;
        }
        if (type.compareToIgnoreCase("Oval-6") == 0)
        {
            image = R.drawable.oval6withorders;
        }
        if (type.compareToIgnoreCase("Round-4") == 0)
        {
            image = R.drawable.round4withorders;
        }
        if (type.compareToIgnoreCase("Round-6") == 0)
        {
            image = R.drawable.round6withorders;
        }
        if (type.compareToIgnoreCase("Round-8") == 0)
        {
            image = R.drawable.round8withorders;
        }
        if (type.compareToIgnoreCase("Square-2") == 0)
        {
            image = R.drawable.square2withorders;
        }
        if (type.compareToIgnoreCase("Square-4") == 0)
        {
            image = R.drawable.square4withorders;
        }
        return image;
    }


    /** updateControlPanel updates the control panel buttons
     */
    private void updateControlPanel()
    {
        // Lights the button for the current action and darkens the other two; an action other than
        // Load, Fire or Print leaves all three backgrounds as they were.
        if (selectedAction.equalsIgnoreCase("Load"))
        {
            loadButton.setBackgroundResource(R.drawable.lightbutton);
            fireButton.setBackgroundResource(R.drawable.darkbutton);
            printButton.setBackgroundResource(R.drawable.darkbutton);
        }
        else if (selectedAction.equalsIgnoreCase("Fire"))
        {
            loadButton.setBackgroundResource(R.drawable.darkbutton);
            fireButton.setBackgroundResource(R.drawable.lightbutton);
            printButton.setBackgroundResource(R.drawable.darkbutton);
        }
        else if (selectedAction.equalsIgnoreCase("Print"))
        {
            loadButton.setBackgroundResource(R.drawable.darkbutton);
            fireButton.setBackgroundResource(R.drawable.darkbutton);
            printButton.setBackgroundResource(R.drawable.lightbutton);
        }
        // The till label is rebuilt on each call because the current user may change between
        // shows; with no user it reads just the literal for "Till".
        User user = program.getCurrentUser();
        String tillLabel = program.getLiteral("Till");
        if (user != null) tillLabel += " " + user.till;
        currentTillButton.setText(tillLabel);
    }



    /** tableClicked is fired when a table is clicked
     * @param table - the table clicked.
     */
    public void tableClicked(Table table)
    {
        // The view is hidden and the soft keyboard closed before the action runs, so any screen
        // the action opens is not covered by the tables.
        hide();
        if (program.currentOrder != null && orderId != null)
        {
            // A blank or whitespace-only entry keeps the order's existing id, which matches the
            // "(to use order id leave blank)" hint on the save panel.
            String idString = orderId.getText().toString().trim();
            if (!idString.isEmpty())
            {
                program.currentOrder.orderId = idString;
            }
        }
        //action print
        if (selectedAction.equalsIgnoreCase("Print"))
        {
            // Exactly one branch runs for Print, Load or Fire; any other selectedAction only hides
            // the view.
            program.setPrintTableSelected(table);
        }
        //action Load
        else if (selectedAction.equalsIgnoreCase("Load"))
        {
            program.setTableSelected(table);
        }
        //action Fire
        else if (selectedAction.equalsIgnoreCase("Fire"))
        {
            program.fireTableOrders(table, null);
        }
    }



    /** loadRooms loads the room definitions
     */
    public void loadRooms()
    {
        // Rebuilding the Hashtable drops rooms from any earlier call; a later Room element with
        // the same name replaces the earlier one in the map but still adds its own menu option.
        rooms = new Hashtable();
        Vector roomElements = Utility.getElementList("Room", program.getTablesXml());
        int items = roomElements.size();
        Room room = null;
        currentRoom = null;
        Vector menuOptions = new Vector();

        for (int index = 0; index < items; index++)
        {
            String definition = (String) roomElements.get(index);
            room = new Room(definition);
            // A room whose name equals mainRoom (ignoring case) becomes the start room; if several
            // match, the last one wins because the loop does not stop.
            if (room.name.compareToIgnoreCase(mainRoom)==0)
            {
                currentRoom = room;
            }
            rooms.put(room.name, room);
            // Each room becomes a menu option under "Rooms" numbered from 10 up in document order,
            // so three rooms get 10, 11 and 12.
            MenuOption thisOption = new MenuOption(0, 10 + index, 0, room.name);
            menuOptions.add(thisOption);
        }
        // showRoom makes main visible, so it is hidden again at once; this builds the start room's
        // views ahead of time without putting them on screen.
        if (currentRoom != null)
        {
            showRoom(currentRoom.name);
            main.setVisibility(View.INVISIBLE);
        }
        else if (room != null)
        {
            showRoom(room.name);
            currentRoom = room;
            main.setVisibility(View.INVISIBLE);
        }
        program.addMenuOptions("Rooms", menuOptions);
    }


    /** initialize initializes the screen proportions to fit the device
     */
    public void initialize(Hashtable settings)
    {
        // With null settings the fields keep their initial values (for example textSize 14,
        // portrait true, zero sizes) and only the views are built.
        if (settings != null)
        {

            String topText = (String) settings.get("Top");
            if (topText != null && topText.length() > 0)
            {
                // Integer.parseInt throws NumberFormatException on non-numeric text here and for
                // Left, Width and Height, and that exception leaves initialize.
                top = Integer.parseInt(topText);
            }
            String leftText = (String) settings.get("Left");
            if (leftText != null && leftText.length() > 0)
            {
                left = Integer.parseInt(leftText);
            }
            String widthText = (String) settings.get("Width");
            if (widthText != null && widthText.length() > 0)
            {
                width = Integer.parseInt(widthText);
            }
            String heightText = (String) settings.get("Height");
            if (heightText != null && heightText.length() > 0)
            {
                height = Integer.parseInt(heightText);
            }
            String orientationText = (String) settings.get("Orientation");
            if (orientationText != null && orientationText.compareToIgnoreCase("Landscape") == 0)
            {
                portrait = false;
            }
            String colorText = (String) settings.get("BackgroundColor");
            if (colorText != null && colorText.length() > 0)
            {
                // Color.parseColor accepts forms such as "#RRGGBB" or a color name; anything it
                // rejects makes the background transparent instead of failing.
                try
                {
                    backColor = Color.parseColor(colorText);
                }
                catch(Exception ignored)
                {
                    backColor = Color.TRANSPARENT;
                }
            }
            String floorColorText = (String) settings.get("FloorColor");
            if (floorColorText != null && floorColorText.length() > 0)
            {
                try
                {
                    floorColor = Color.parseColor(floorColorText);
                }
                catch(Exception e)
                {
                    floorColor = Color.TRANSPARENT;
                }
            }
            String roomText = (String) settings.get("Room");
            if (roomText != null && roomText.length() > 0)
            {
                mainRoom = roomText;
            }

            String fontName = (String) settings.get("FontName");
            if (fontName != null && fontName.length() > 0)
            {
                // Underscores in the setting stand for spaces, so "Times_New_Roman" becomes "Times
                // New Roman".
                fontName = fontName.replaceAll("_", " ");
            }
            else
            {
                fontName = "android:arial";
            }
            String fontStyle = (String) settings.get("FontStyle");
            if (fontStyle == null) fontStyle = "Plain";
            // Any FontStyle other than BOLD, ITALIC or BOLDITALIC, including the default "Plain",
            // gives Typeface.NORMAL.
            int fontCode = Typeface.NORMAL;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0) fontCode = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0) fontCode = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) fontCode = Typeface.BOLD_ITALIC;

            // A name containing "android:" loses its first eight characters, the length of that
            // prefix, and names a system family; the default "android:arial" becomes the family
            // "arial".
            if (fontName.toLowerCase().contains("android:"))
            {
                fontName = fontName.substring(8);
                typeface = Typeface.create(fontName, fontCode);
            }
            else
            {
                // Any other name is loaded as a lower-cased .ttf file from the app assets; if that
                // throws, a toast is shown and typeface keeps its earlier value, which is null on
                // the first call.
                fontName = fontName + ".ttf";
                try
                {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                }
                catch(Exception e)
                {
                    Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }

            // With settings present the default text size is 30, not the field's initial 14; an
            // unparsable FontSize falls back to 14.
            textSize = 30;
            String sizeText = (String) settings.get("FontSize");
            if (sizeText != null)
            {
                try
                {
                    if (sizeText.length() > 0)
                    {
                        textSize = Integer.parseInt(sizeText);
                    }
                }
                catch (Exception ignored)
                {
                    textSize = 14;
                }
            }
            // Large text defaults to 24 both when FontLargeSize is missing and when it cannot be
            // parsed.
            textLargeSize = 24;
            String largeSizeText = (String) settings.get("FontLargeSize");
            if (largeSizeText != null)
            {
                try
                {
                    if (largeSizeText.length() > 0) textLargeSize = Integer.parseInt(largeSizeText);
                }
                catch(Exception ignored)
                {
                    textLargeSize = 24;
                }
            }

            String mainScreenText = (String) settings.get("MainScreen");
            if (mainScreenText != null && !mainScreenText.isEmpty()) isMainScreen = Boolean.parseBoolean(mainScreenText);
        }
        Point size = program.getDeviceScreenSize(portrait, false);
        int deviceWide = size.x;
        int deviceHigh = size.y;

        // Integer division truncates before Math.round sees the value; width 80 on a 1280-pixel
        // screen gives 80 * 1280 / 100 = 1024, and width 33 gives 42240 / 100 = 422.
        viewWide = Math.round(width * deviceWide / 100);
        viewHigh = Math.round(height * deviceHigh / 100);
        viewTop = Math.round(deviceHigh * top / 100);
        viewLeft = Math.round(deviceWide * left / 100);

        // main is the only view added to the program's container; hide, isShowing and the show
        // paths all work through its visibility.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        main.setBackgroundColor(backColor);
        FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params0.setMargins(viewLeft, viewTop, 0, 0);
        params0.gravity = Gravity.TOP;
        program.addView(main, params0);


        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setFocusable(false);
        mainPanel.setBackgroundColor(backColor);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        // The empty listener makes the panel take clicks itself so they do not fall through to
        // views underneath.
        mainPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do Nothing
            }
        });

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(viewWide, viewHigh);
        main.addView(mainPanel, params1);

        // The fixed id lets other layout rules refer to this view; the scroll area gets half the
        // view height.
        vertical = new ScrollView(program);
        vertical.setId(111);
        vertical.setBackgroundColor(floorColor);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(viewWide, viewHigh / 2);
        mainPanel.addView(vertical, params2);

        int wide = viewWide;
        // The control strip is one sixth of the view height; with viewHigh 900 it is 150 pixels.
        int controlHeight = viewHigh / 6;

        controlPanel = new RelativeLayout(program.getContext());
        controlPanel.setBackgroundColor(backColor);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(wide, controlHeight);
        params3.addRule(RelativeLayout.BELOW, vertical.getId());
        params3.addRule(RelativeLayout.ALIGN_LEFT);
        mainPanel.addView(controlPanel, params3);
        // The save and load panels have the same size and place inside controlPanel, so they
        // overlap; showRoom makes exactly one of them visible.
        saveControlPanel = new RelativeLayout(program.getContext());
        saveControlPanel.setBackgroundColor(backColor);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(wide, controlHeight);
        params4.addRule(RelativeLayout.ALIGN_TOP);
        params4.addRule(RelativeLayout.ALIGN_LEFT);
        controlPanel.addView(saveControlPanel, params4);
        loadControlPanel = new RelativeLayout(program.getContext());
        loadControlPanel.setBackgroundColor(backColor);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(wide, controlHeight);
        params5.addRule(RelativeLayout.ALIGN_TOP);
        params5.addRule(RelativeLayout.ALIGN_LEFT);
        controlPanel.addView(loadControlPanel, params5);


        // The save panel stacks from the bottom up: this hint at the bottom, the order id field
        // above it and the "Order Id" label above that, each linked by id through ABOVE rules.
        TextView leaveBlank = new TextView(program.getContext());
        leaveBlank.setText(program.getLiteral("(to use order id leave blank)"));
        leaveBlank.setTextColor(Color.WHITE);
        leaveBlank.setId(222);
        RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(
                Math.round(wide / 3), Math.round(controlHeight / 4));
        params23.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params23.addRule(RelativeLayout.ALIGN_LEFT);
        params23.addRule(RelativeLayout.ALIGN_BOTTOM);
        // These two numbers are pixel margins: 20 on the left and right of the save-panel views
        // and 5 below the hint and the id field.
        int text = 5;
        int buttons = 20;
        params23.setMargins(buttons, 0, buttons, text);
        leaveBlank.setTextSize(textSize);
        saveControlPanel.addView(leaveBlank, params23);

        orderId = new EditText(program.getContext());
        orderId.setId(333);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
                Math.round(wide / 3), Math.round(controlHeight / 2));
        params6.addRule(RelativeLayout.ABOVE, leaveBlank.getId());
        params6.addRule(RelativeLayout.ALIGN_LEFT);
        params6.setMargins(buttons, 0, buttons, text);
        saveControlPanel.addView(orderId, params6);
        orderId.setTextSize(textSize);
        orderId.setTextColor(Color.WHITE);
        // Focus is taken at build time, and showRoom asks for it again each time the save panel is
        // shown.
        orderId.requestFocus();

        TextView idLabel = new TextView(program.getContext());
        idLabel.setText(program.getLiteral("Order Id"));
        idLabel.setTextColor(Color.WHITE);
        idLabel.setId(444);
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                Math.round(wide / 3), controlHeight / 4);
        params7.addRule(RelativeLayout.ABOVE, orderId.getId());
        params7.addRule(RelativeLayout.ALIGN_LEFT);
        params7.setMargins(buttons, 0, buttons, 0);
        idLabel.setTextSize(textSize);
        saveControlPanel.addView(idLabel, params7);


        saveButton = new Button(program.getContext());
        saveButton.setId(555);
        saveButton.setText(program.getLiteral("Save"));
        saveButton.setTextColor(Color.BLACK);
        saveButton.setBackgroundResource(R.drawable.lightbutton);
        saveButton.setTypeface(typeface);
        saveButton.setTextSize(textLargeSize);
        // The Save and Save/Print buttons only swap which of the two has the light background.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //action Save
                //Clear Save Print if changed highlight to save
                saveButton.setBackgroundResource(R.drawable.lightbutton);
                savePrintButton.setBackgroundResource(R.drawable.darkbutton);
            }
        });
        // Each save button is one sixth of the view wide and the full control height, placed to
        // the right of the order id field and then of the Save button.
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
                Math.round(wide / 6), controlHeight);
        params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params8.addRule(RelativeLayout.RIGHT_OF, orderId.getId());
        params8.setMargins(buttons, 0, buttons, 10);
        saveControlPanel.addView(saveButton, params8);

        savePrintButton = new Button(program.getContext());
        savePrintButton.setId(666);
        savePrintButton.setText(program.getLiteral("Save/Print"));
        savePrintButton.setTextColor(Color.BLACK);
        savePrintButton.setBackgroundResource(R.drawable.darkbutton);
        savePrintButton.setTypeface(typeface);
        savePrintButton.setTextSize(textLargeSize);
        savePrintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //action Save/Print
                //Clear Save and highlight Save Print
                saveButton.setBackgroundResource(R.drawable.darkbutton);
                savePrintButton.setBackgroundResource(R.drawable.lightbutton);
            }
        });
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
                Math.round(wide / 6), controlHeight);
        params9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params9.addRule(RelativeLayout.RIGHT_OF, saveButton.getId());
        params9.setMargins(buttons, 0, buttons, 10);
        saveControlPanel.addView(savePrintButton, params9);


        allTillsButton = new Button(program.getContext());
        allTillsButton.setId(777);
        allTillsButton.setText(program.getLiteral("All Tills"));
        allTillsButton.setTextColor(Color.BLACK);
        allTillsButton.setBackgroundResource(R.drawable.darkbutton);
        allTillsButton.setTypeface(typeface);
        allTillsButton.setTextSize(textLargeSize);
        allTillsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Requires the access right for loading other tills' orders
                if (program.hasAccess(268435456L, false))
                    program.loadAllUserOrders(true);
                else program.warnNoLoadAccess();
            }
        });


        currentTillButton = new Button(program.getContext());
        currentTillButton.setId(888);
        User user = program.getCurrentUser();
        String tillLabel = program.getLiteral("Till");
        // The label is set here at build time and refreshed by updateControlPanel each time the
        // load panel is shown.
        if (user!=null) tillLabel += " " + user.till;
        currentTillButton.setText(tillLabel);
        currentTillButton.setTextColor(Color.BLACK);
        currentTillButton.setBackgroundResource(R.drawable.darkbutton);
        currentTillButton.setTypeface(typeface);
        currentTillButton.setTextSize(textLargeSize);
        currentTillButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.loadAllUserOrders(false);
            }
        });

        byServerButton = new Button(program.getContext());
        byServerButton.setId(999);
        byServerButton.setText(program.getLiteral("By Server"));
        byServerButton.setTextColor(Color.BLACK);
        byServerButton.setBackgroundResource(R.drawable.darkbutton);
        byServerButton.setTypeface(typeface);
        byServerButton.setTextSize(textLargeSize);
        byServerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.loadServerOpenOrders();
            }
        });

        listViewButton = new Button(program.getContext());
        listViewButton.setId(1111);
        listViewButton.setText(program.getLiteral("List View"));
        listViewButton.setTextColor(Color.BLACK);
        listViewButton.setBackgroundResource(R.drawable.darkbutton);
        listViewButton.setTypeface(typeface);
        listViewButton.setTextSize(textLargeSize);
        listViewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // selectedAction is handed on so the list view can carry on with the same Load,
                // Fire or Print action, and this view is hidden.
                program.setTablesListView(selectedAction);
                hide();
            }
        });

        loadButton = new Button(program.getContext());
        loadButton.setId(2222);
        loadButton.setText(program.getLiteral("Load"));
        loadButton.setTextColor(Color.BLACK);
        loadButton.setBackgroundResource(R.drawable.lightbutton);
        loadButton.setTypeface(typeface);
        loadButton.setTextSize(textLargeSize);
        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Load, Fire and Print buttons only change selectedAction and the highlights;
                // the action runs when a table is later clicked.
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
        fireButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedAction = "Print";
                updateControlPanel();
            }
        });

        // The load panel lays out seven fixed 100 by 80 pixel buttons from left to right through
        // RIGHT_OF rules. The 100-pixel left margins before List View and Load split them into
        // three groups: the till buttons, List View, and the action buttons.
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(100, 80);
        params10.addRule(RelativeLayout.CENTER_VERTICAL);
        params10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params10.setMargins(5, 0, 0, 0);
        loadControlPanel.addView(allTillsButton, params10);

        RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(100, 80);
        params11.addRule(RelativeLayout.CENTER_VERTICAL);
        params11.addRule(RelativeLayout.RIGHT_OF, allTillsButton.getId());
        params11.setMargins(5, 0, 0, 0);
        loadControlPanel.addView(currentTillButton, params11);

        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(100, 80);
        params12.addRule(RelativeLayout.CENTER_VERTICAL);
        params12.addRule(RelativeLayout.RIGHT_OF, currentTillButton.getId());
        params12.setMargins(5, 0, 0, 0);
        loadControlPanel.addView(byServerButton, params12);

        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(100, 80);
        params13.addRule(RelativeLayout.CENTER_VERTICAL);
        params13.addRule(RelativeLayout.RIGHT_OF, byServerButton.getId());
        params13.setMargins(100, 0, 0, 0);
        loadControlPanel.addView(listViewButton, params13);

        RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(100, 80);
        params14.addRule(RelativeLayout.CENTER_VERTICAL);
        params14.addRule(RelativeLayout.RIGHT_OF, listViewButton.getId());
        params14.setMargins(100, 0, 0, 0);
        loadControlPanel.addView(loadButton, params14);

        RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(100, 80);
        params15.addRule(RelativeLayout.CENTER_VERTICAL);
        params15.addRule(RelativeLayout.RIGHT_OF, loadButton.getId());
        params15.setMargins(5, 0, 0, 0);
        loadControlPanel.addView(fireButton, params15);

        RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(100, 80);
        params16.addRule(RelativeLayout.CENTER_VERTICAL);
        params16.addRule(RelativeLayout.RIGHT_OF, fireButton.getId());
        params16.setMargins(5, 0, 0, 0);
        loadControlPanel.addView(printButton, params16);

        // Everything starts hidden; showRoom decides which panel and when main appear.
        saveControlPanel.setVisibility(View.INVISIBLE);
        loadControlPanel.setVisibility(View.INVISIBLE);
        main.setVisibility(View.INVISIBLE);

    }

    /** showRoom shows a room
     * @param name the of the room.
     */
    public void showRoom(String name)
    {
        //Load Table Order Counts
        OrderCountsUpdater thread = new OrderCountsUpdater(this);
        // A new OrderCountsUpdater is created and started on this view each time a room is shown.
        thread.start();

        if (portrait) program.setPortrait();
        else program.setLandscape();

        // An unknown name falls back to whichever room the Hashtable's values list yields first
        // and makes it current; with no rooms at all, get(0) throws IndexOutOfBoundsException.
        Room room = (Room) rooms.get(name);
        if (room == null)
        {
            Vector roomList = new Vector(rooms.values());
            room = (Room) roomList.get(0);
            currentRoom = room;
        }
        // Earlier content is removed so repeated calls do not stack one floor plan on another.
        vertical.removeAllViews();
        HorizontalScrollView horizScroll = new HorizontalScrollView(program);
        vertical.addView(horizScroll);

        horizScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });

        // These locals hide the width and height fields and fix the floor plan at 1900 by 1450
        // pixels, whatever the view size; the scroll views let the user pan across it.
        int width = 1900;
        int height = 1450;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255,255,255));
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        currentTableButtons = new ArrayList();
        // Sorting in place orders room.tables by row and then by column, so currentTableButtons
        // follows reading order.
        Collections.sort(room.tables, new ColumnRowCompare());
        Table thisTable;
        int items = room.tables.size();
        //Draw Tables and table Values
        for (int index = 0; index < items; index++)
        {
            thisTable = (Table) room.tables.get(index);
            final Table thisTableFinal = thisTable;
            TableButton button = new TableButton(program, thisTable);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A table with no orders responds only while program.isPrinting or
                    // program.isSaving is set; a table with orders always does.
                    if (program.isPrinting || program.isSaving || thisTableFinal.orderCount > 0)
                    tableClicked(thisTableFinal);
                }
            });

            button.setClickable(true);
            // The image depends on whether orderCount is zero; updateCounts later switches it as
            // counts change.
            if (thisTableFinal.orderCount == 0)
            {
                button.setBackgroundResource(getTableImageId(thisTable.type));
            }
            else
            {
                button.setBackgroundResource(getTableImageWithOrdersId(thisTable.type));
            }
            button.setText(thisTable.getShortName());
            button.setTextSize(textSize);
            button.setTextColor(Color.WHITE);
            button.setEllipsize(TextUtils.TruncateAt.START);
            // Buttons are kept so updateCounts can reach each table's button and its Table object.
            currentTableButtons.add(button);

            Bitmap tableBitmap;
            if (thisTable.orderCount == 0)
            {
                tableBitmap = BitmapFactory.decodeResource(program.getResources(), getTableImageId(thisTable.type));
            }
            else
            {
                tableBitmap = BitmapFactory.decodeResource(program.getResources(), getTableImageWithOrdersId(thisTable.type));
            }
            // Each table's full name is drawn in black with its x and y as the text baseline on
            // the white bitmap.
            canvas.drawText(thisTable.name, thisTable.x, thisTable.y, paint);
        }
        ImageView image = new ImageView(program);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setImageBitmap(bitmap);
        LinearLayout tables = new LinearLayout(program);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
        tables.addView(image, layoutParams1);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width, height);
        horizScroll.addView(tables, layoutParams2);

        // A current order means the user is saving, so the order id panel is shown and the soft
        // keyboard opened on the id field; otherwise the load panel is shown with refreshed
        // highlights and till label.
        if (program.currentOrder != null)
        {
            saveControlPanel.setVisibility(View.VISIBLE);
            loadControlPanel.setVisibility(View.INVISIBLE);

            if (orderId != null)
            {
                orderId.requestFocus();
                InputMethodManager mgr = (InputMethodManager) program.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(orderId, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        else
        {
            updateControlPanel();
            loadControlPanel.setVisibility(View.VISIBLE);
            saveControlPanel.setVisibility(View.INVISIBLE);
        }
        // bringToFront puts main above its siblings in the program's container so the floor plan
        // is not hidden behind another screen.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    /** setCounts updates the order counts
     * @param list to set.
     */
    public void setCounts(Vector list)
    {
        // A null list is ignored and the previous counts stay in place; a non-null list is stored
        // as given, not copied.
        if (list == null) return;

        counts = list;
    }


    /** updateCounts updates the order counts
     */
    public void updateCounts()
    {
        //Update All table counts in the room
        try {
            // Runs before showRoom or setCounts find a null list and throw NullPointerException,
            // which is caught below and passed to program.raiseException.
            int tables = currentTableButtons.size();
            for (int index = 0; index < tables; index++) {
                TableButton thisTableButton = (TableButton) currentTableButtons.get(index);
                //Search for the order count for this table
                OrderCounts countTable = new OrderCounts();
                // The probe carries only this table's name; counts.indexOf locates the entry by
                // OrderCounts.equals against it, and a miss gives -1.
                countTable.table = thisTableButton.table.name;
                int thisTableIndex = counts.indexOf(countTable);
                if (thisTableIndex > -1) {
                    OrderCounts thisOrderCount = (OrderCounts) counts.get(thisTableIndex);
                    thisTableButton.table.orderCount = thisOrderCount.count;
                    thisTableButton.setBackgroundResource(getTableImageWithOrdersId(thisTableButton.table.type));
                }
                else {
                    //If a table is in the tables collection, but not found in
                    //orderCounts, it will have all orders fired, or deleted, and
                    //should be reset to 0 orders.
                    thisTableButton.table.orderCount = 0;
                    thisTableButton.setBackgroundResource(getTableImageId(thisTableButton.table.type));
                }
                // Only buttons currently on screen are redrawn at once; the others show their new
                // background when next drawn.
                if (thisTableButton.isShown()) {
                    thisTableButton.invalidate();
                }
            }
        }
        catch (Exception e)
        {
            program.raiseException(e);
        }
    }

    /** loadOrder shows the tables for loading an order
     *
     */
    public void loadOrder()
    {
        // Shared with printOrders and getOrderIdentifier: set orientation, show the Rooms menu,
        // clear the id field, then show currentRoom.
        if (portrait) program.setPortrait();
        else program.setLandscape();

        program.setMenu("Rooms");
        orderId.setText("");
        // Load is set before showRoom so the load panel highlights the Load button.
        selectedAction = "Load";
        try {
            main.setVisibility(View.VISIBLE);
            main.bringToFront();
            updateControlPanel();
            // If loadRooms found no rooms, currentRoom is null and this throws; the exception is
            // printed to standard output and the view stays visible but unchanged.
            showRoom(currentRoom.name);
        }
        catch(Exception e)
        {
            String text = Utility.getExceptionText(e);
            System.out.println(text);
        }
    }

    /** printOrders prints orders
     *
     */
    public void printOrders()
    {
        if (portrait) program.setPortrait();
        else program.setLandscape();

        program.setMenu("Rooms");
        orderId.setText("");
        try
        {
            // No updateControlPanel call is needed here because showRoom calls it when no order is
            // current.
            selectedAction = "Print";
            main.setVisibility(View.VISIBLE);
            main.bringToFront();
            showRoom(currentRoom.name);
        }
        catch(Exception e)
        {
            String text = Utility.getExceptionText(e);
            System.out.println(text);
        }
    }



    /** getOrderIdentifier gets an order identifier for saving an order
     * @param order to save.
     */
    public void getOrderIdentifier(Order order)
    {
        // Unlike loadOrder and printOrders this has no try block, so a null currentRoom throws to
        // the caller. The order argument is not read; showRoom chooses the save panel from
        // program.currentOrder.
        if (portrait) program.setPortrait();
        else program.setLandscape();

        program.setMenu("Rooms");
        orderId.setText("");
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();
        showRoom(currentRoom.name);
    }

    /** getOrderIdentifier gets an order identifier for saving an order
     * @param order to save.
     * @param print flag
     */
    @Override
    public void getOrderIdentifier(Order order, boolean print) {
        // Same steps as the one-argument form; the print flag is not read here.
        if (portrait) program.setPortrait();
        else program.setLandscape();

        program.setMenu("Rooms");
        orderId.setText("");
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();
        showRoom(currentRoom.name);
    }

    @Override
    public void getOrderIdentifier(Order order, boolean print, boolean option) {
    }


    /** menuAction runs a menu action, or shows a screen
     * @param action to run.
     */
    public void menuAction(String action)
    {
        // Only names found in rooms change the current room, for example a room name offered as a
        // menu option by loadRooms; other actions are ignored. The room is not redrawn until the
        // next show call.
        Room room = (Room) rooms.get(action);
        if (room != null)
        {
            currentRoom = room;
        }
    }

    /** cancel cancels the save screen
     */
    public void cancel()
    {
        hide();
    }

    /** hide hides the table
     */
    public void hide()
    {
        // The keyboard is closed through orderId's window token and main hidden, so initialize
        // must have run or both lines throw NullPointerException.
        InputMethodManager mgr = (InputMethodManager) program.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
        main.setVisibility(View.INVISIBLE);
    }

    /** isShowing tells wheather the tables are showing
     */
    public boolean isShowing()
    {
        // Before initialize there is no main, which counts as not showing; INVISIBLE and GONE both
        // return false.
        if (main == null) return false;
        int visibility = main.getVisibility();
        if (visibility == View.VISIBLE) return true;
        return false;
    }

    /** setServerOrders shows a list of orders from the server that was specified
     * @param orderList to check.
     */
    @Override
    public void setServerOrders(ArrayList orderList)
    {
        //Do nothing here.
    }

    /** setSelectedAction
     * @param action to open orders.
     */
    public void setSelectedAction(String action)
    {
        // Any string is accepted; only Load, Fire and Print have an effect in tableClicked and
        // updateControlPanel.
        selectedAction = action;
    }


    /** ColumnRowCompare is for comparing
     * two table positions using a column row rather
     * than an absolute position
     */
    class ColumnRowCompare implements Comparator
    {
        /**
         * Snaps positions to a grid of 50-pixel columns and 40-pixel rows, so tables that are a
         * few pixels out of line still sort as one row. For example, (120, 95) gives column
         * round(2.4) = 2 and row round(2.375) = 2, while (30, 100) gives column 1 and row
         * round(2.5) = 3. The second table therefore sorts after the first, because rows are
         * compared before columns.
         */
        public int compare(Object x, Object y)
        {
            // The exact class check makes any pair that is not two plain Table objects compare as
            // equal, including subclasses of Table.
            if (x.getClass()==Table.class && y.getClass()==Table.class)
            {
                Table xTable = (Table) x;
                //Get Column
                int column1 = (int) Math.round(xTable.x / 50.0);
                //Get Row
                int row1 = (int) Math.round(xTable.y / 40.0);

                Table yTable = (Table) y;
                //Get Column
                int column2 = (int) Math.round(yTable.x / 50.0);
                //Get Row
                int row2 = (int) Math.round(yTable.y / 40.0);

                //Check to see if row 1 < row 2
                if (row1 > row2)
                {
                    return 1;
                }
                else if (row1 < row2)
                {
                    return -1;
                }
                //Check to see if column 1 < column 2
                else if (column1 < column2)
                {
                    return -1;
                }
                else if (column1 > column2) {
                    return 1;
                }
                else
                    return 0;
            }
            else
            {
                return 0;
            }
        }
    }
}
