/*
 * Shows a room's tables as a scrollable grid of buttons over the program's main view, and passes a
 * tapped table on to be loaded, fired, printed or saved. initialize must run first: it reads
 * position, size, colour and font settings, builds the frame, the scroll area and two alternative
 * control panels, and leaves everything invisible. loadRooms then parses the room XML into the
 * rooms table and registers the Rooms menu. showRoom rebuilds the grid for one room and picks
 * which control panel to show. selectedAction, set by the control buttons and by printOrders,
 * decides what tableClicked does, while updateCounts repaints each table button from the vector
 * given to setCounts.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/*
 * POSTableRoomSelector
 * <p/>
 * The screen where a TableButton resides.  It defines the ScrollView that allows the user to scroll through the map, as
 * well as dealing with the loading, orientation and updating of the  map.
 */
public class POSTableRoomSelector implements POSLoadScreen, POSSaveScreen, TablesBase {

    /*
     * Attributes
     */
    Hashtable rooms = null;
    /**
     * Set by loadRooms, by menuAction and by the fallback in showRoom; loadOrder, printOrders and
     * both getOrderIdentifier forms read its name to redraw the map.
     */
    Room currentRoom = null;  // the current room that is loaded
    /**
     * Replaced with a new list on every showRoom call, so updateCounts only ever walks the buttons
     * of the room most recently drawn.
     */
    ArrayList currentTableButtons = null;  // a list of all the buttons in this room
    ScrollView vertical = null;  // the scrollview which allows user to scroll table buttons within a room
    /**
     * Outer frame added to the program's container; its visibility is what isShowing reports and
     * what hide and the show methods switch.
     */
    FrameLayout main = null;
    LinearLayout mainPanel = null;
    RelativeLayout controlPanel = null;
    RelativeLayout saveControlPanel = null;
    RelativeLayout loadControlPanel = null;
    /**
     * Text typed here replaces the current order's id when a table is tapped, but only if it is
     * not blank after trimming.
     */
    EditText orderId = null;
    Button saveButton = null;
    Button savePrintButton = null;
    Button allTillsButton = null;      // when clicked loads the orders of all tills
    Button currentTillButton = null;  // orders of the current user's till
    Button byServerButton = null;     // all orders associated with this server
    Button listViewButton = null;
    Button loadButton = null;         // selected or default
    // when loading an order
    Button fireButton = null;         // use to fire all newly entered rounds
    Button printButton = null;        // print an open order
    /**
     * Holds Load, Fire, Print or SavePrint, always compared ignoring case; Print and Fire return
     * to Load after one table tap, while SavePrint stays until another button changes it.
     */
    String selectedAction = "Load";
    /**
     * top, left, width and height are whole-number percentages of the device screen read in
     * initialize; viewTop, viewLeft, viewWide and viewHigh hold the pixel values derived from
     * them.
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
     * Cleared only when the Orientation parameter is Landscape; every show method uses it to set
     * the program's orientation before drawing.
     */
    boolean portrait = true;
    int backColor;
    int floorColor;
    /**
     * Vector of OrderCounts supplied through setCounts and searched by updateCounts.
     */
    Vector counts = null;
    /**
     * Name of the room loadRooms opens first, matched ignoring case and replaced by the Room
     * parameter when one is given.
     */
    String mainRoom = "Main";
    Typeface typeface = null;
    int textSize = 14;
    int textLargeSize = 24;
    /**
     * When true any table can be tapped; otherwise a tap only counts while the program is printing
     * or saving, or when the table already has orders.
     */
    boolean isMainScreen = false;
    /**
     * Host application used for the context, views, literals, orders and menus; getCore hands back
     * this same object.
     */
    AccuPOS program;

    /**
     * Only stores the program; initialize and then loadRooms must follow before any method that
     * shows the map.
     */
    public POSTableRoomSelector(AccuPOS program) {
        this.program = program;
    }

    /**
     * Maps a table type to its drawable by case-insensitive comparison, e.g. round-6 gives round6;
     * any unknown type, including an empty one, falls back to the six-seat rectangle image. A null
     * type throws NullPointerException on the first comparison.
     */
    private int getTableImageId(String type) {
        int imageId = R.drawable.rectangle6;


        if (type.compareToIgnoreCase("Bar-1") == 0) {
            imageId = R.drawable.bar1;
        }

        if (type.compareToIgnoreCase("BarR-1") == 0) {
            imageId = R.drawable.barr1;
        }

        if (type.compareToIgnoreCase("BarL-1") == 0) {
            imageId = R.drawable.barl1;
        }

        if (type.compareToIgnoreCase("Rectangle-4") == 0) {
            imageId = R.drawable.rectangle4;
        }

        if (type.compareToIgnoreCase("Rectangle-6") == 0) {
            imageId = R.drawable.rectangle6;
        }

        if (type.compareToIgnoreCase("Oval-6") == 0) {
            imageId = R.drawable.oval6;
        }

        if (type.compareToIgnoreCase("Round-4") == 0) {
            imageId = R.drawable.round4;
        }

        if (type.compareToIgnoreCase("Round-6") == 0) {
            imageId = R.drawable.round6;
        }

        if (type.compareToIgnoreCase("Round-8") == 0) {
            imageId = R.drawable.round8;
        }

        if (type.compareToIgnoreCase("Square-2") == 0) {
            imageId = R.drawable.square2;
        }

        if (type.compareToIgnoreCase("Square-4") == 0) {
            imageId = R.drawable.square4;
        }

        return imageId;
    }

    public AccuPOSCore getCore() {
        return program;
    }

    public boolean getIsMainScreen() {
        return isMainScreen;
    }

    /**
     * Same mapping as getTableImageId but to the images for a table with open orders, with the
     * same rectangle fallback, so a new table type needs an entry in both methods.
     */
    private int getTableImageWithOrdersId(String type) {
        int imageId = R.drawable.rectangle6withorders;

        if (type.compareToIgnoreCase("Bar-1") == 0) {
            imageId = R.drawable.bar1withorders;
        }

        if (type.compareToIgnoreCase("BarR-1") == 0) {
            imageId = R.drawable.barr1withorders;
        }

        if (type.compareToIgnoreCase("BarL-1") == 0) {
            imageId = R.drawable.barl1withorders;
        }

        if (type.compareToIgnoreCase("Rectangle-4") == 0) {
            imageId = R.drawable.rectangle4withorders;
        }

        if (type.compareToIgnoreCase("Rectangle-6") == 0) {
            imageId = R.drawable.rectangle6withorders;
        }

        if (type.compareToIgnoreCase("Oval-6") == 0) {
            imageId = R.drawable.oval6withorders;
        }

        if (type.compareToIgnoreCase("Round-4") == 0) {
            imageId = R.drawable.round4withorders;
        }

        if (type.compareToIgnoreCase("Round-6") == 0) {
            imageId = R.drawable.round6withorders;
        }

        if (type.compareToIgnoreCase("Round-8") == 0) {
            imageId = R.drawable.round8withorders;
        }

        if (type.compareToIgnoreCase("Square-2") == 0) {
            imageId = R.drawable.square2withorders;
        }

        if (type.compareToIgnoreCase("Square-4") == 0) {
            imageId = R.drawable.square4withorders;
        }

        return imageId;
    }

    /**
     * Gives the light background to whichever of Load, Fire and Print matches selectedAction and
     * the dark one to the other two; for SavePrint or any other value the three backgrounds stay
     * as they were. Needs initialize to have created the buttons.
     */
    private void updateControlPanel() {
        if (selectedAction.equalsIgnoreCase("Load")) {
            loadButton.setBackgroundResource(R.drawable.lightbutton);
            fireButton.setBackgroundResource(R.drawable.darkbutton);
            printButton.setBackgroundResource(R.drawable.darkbutton);
        } else {
            if (selectedAction.equalsIgnoreCase("Fire")) {
                loadButton.setBackgroundResource(R.drawable.darkbutton);
                fireButton.setBackgroundResource(R.drawable.lightbutton);
                printButton.setBackgroundResource(R.drawable.darkbutton);
            } else {
                if (selectedAction.equalsIgnoreCase("Print")) {
                    loadButton.setBackgroundResource(R.drawable.darkbutton);
                    fireButton.setBackgroundResource(R.drawable.darkbutton);
                    printButton.setBackgroundResource(R.drawable.lightbutton);
                }
            }
        }
        // The till label is rebuilt on each call so it follows whoever is current user now, e.g.
        // the Till literal and till 3 give "Till 3"; with no user only the literal is shown.
        String currentTill = program.getLiteral("Till");
        User current = program.getCurrentUser();
        if (current != null) {
            currentTill = currentTill + " " + current.till;
        }
        currentTillButton.setText(currentTill);
    }

    /**
     * Acts on a tapped table according to selectedAction; a value other than the four handled here
     * does nothing beyond copying the order id.
     */
    public void tableClicked(Table table) {
        // we need to reflect the text in the order id on the current order if we are saving or printing the
        // current order
        if ((program.currentOrder != null) && (orderId != null)) {
            // the identifier for the order becomes the entered text, when one was entered
            String id = orderId.getText().toString().trim();
            // A blank entry keeps the order's existing id, as the hint label under the field tells
            // the user.
            if (!id.isEmpty()) {
                program.currentOrder.orderId = id;
            }
        }

        // after a print or fire the action goes back to load
        if (selectedAction.equalsIgnoreCase("Print")) {
            // The table goes to the program for printing and the action returns to Load, so the
            // next tap loads unless Print is chosen again.
            program.setPrintTableSelected(table);
            selectedAction = "Load";
            updateControlPanel();
        } else if (selectedAction.equalsIgnoreCase("Load")) {
            // Load is the only branch that closes the selector after a tap.
            program.setTableSelected(table);
            hide();
        } else if (selectedAction.equalsIgnoreCase("Fire")) {
            // Fire passes null as the second argument and, like Print, switches back to Load and
            // refreshes the highlights.
            program.fireTableOrders(table, null);
            selectedAction = "Load";
            updateControlPanel();
        } else if (selectedAction.equalsIgnoreCase("SavePrint")) {
            // selects the table to which to print the current order, and then the table for the save
            program.setPrintTableSelected(table);
            // Print selection is made before the save selection, both with the same table, and the
            // action stays SavePrint for later taps.
            program.setTableSelected(table);
        }

    }

    /**
     * Rebuilds the rooms table from every Room element in the program's tables XML, keyed by room
     * name, so a later room with a duplicate name replaces the earlier entry. The room named by
     * mainRoom is chosen, or else the last room parsed. Needs initialize first, since showRoom
     * uses the views it builds.
     */
    public void loadRooms() {
        rooms = new Hashtable();
        Vector roomList = Utility.getElementList("Room", program.getTablesXml());
        int roomCount = roomList.size();
        currentRoom = null;
        Room lastRoom = null;
        Vector list = new Vector();
        for (int x = 0; x < roomCount; x++) {
            String roomXml = (String) roomList.get(x);
            Room room = new Room(roomXml);
            lastRoom = room;
            if (room.name.compareToIgnoreCase(mainRoom) == 0) {
                currentRoom = room;
            }
            rooms.put(room.name, room);
            // Option ids start at 17 and follow the order of rooms in the XML, e.g. the third room
            // gets 19; the room name is the option text that menuAction later looks up.
            MenuOption option = new MenuOption(0, x+17, 0, room.name);
            list.add(option);
        }

        // if no room had the name Main then just use the last one
        // we came across
        if (currentRoom != null) {
            // this will cause automatically showing of the room
            showRoom(currentRoom.name);
            // showRoom ends by making main visible, so it is hidden again at once; loading only
            // prepares the grid, and the map appears when loadOrder, printOrders or
            // getOrderIdentifier runs.
            main.setVisibility(View.INVISIBLE);
        } else if (lastRoom != null) {
            showRoom(lastRoom.name);
            // currentRoom is set only after showRoom here, since in this branch it is still null
            // when showRoom runs.
            currentRoom = lastRoom;
            main.setVisibility(View.INVISIBLE);
        }

        // Registered even when the XML holds no rooms, in which case the list is empty and
        // currentRoom stays null.
        program.addMenuOptions("Rooms", list);

    }

    /**
     * @param params A Hastable of values that define how the view is positioned, and its colors.
     */
    public void initialize(final Hashtable params) {
        // Every parameter is optional: a missing or empty value keeps the field as it is, and with
        // a null params table only the views are built from the defaults. A non-numeric Top, Left,
        // Width or Height throws NumberFormatException out of this method.
        String topStr;
        String leftStr;
        String widthStr;
        String heightStr;
        String orientationStr;
        String backgroundColorStr;
        String floorColorStr;

        String sizeStr = null;

        if (params != null) {
            topStr = (String) params.get("Top");

            if ((topStr != null) && (topStr.length() > 0)) {
                top = Integer.parseInt(topStr);
            }

            leftStr = (String) params.get("Left");
            if ((leftStr != null) && (leftStr.length() > 0)) {
                left = Integer.parseInt(leftStr);
            }

            widthStr = (String) params.get("Width");

            if ((widthStr != null) && (widthStr.length() > 0)) {
                width = Integer.parseInt(widthStr);
            }

            heightStr = (String) params.get("Height");
            if ((heightStr != null) && (heightStr.length() > 0)) {
                height = Integer.parseInt(heightStr);
            }

            orientationStr = (String) params.get("Orientation");
            // Any other orientation value, or none, leaves portrait as it was.
            if ((orientationStr != null) && (orientationStr.compareToIgnoreCase("Landscape") == 0)) {
                portrait = false;
            }

            backgroundColorStr = (String) params.get("BackgroundColor");
            if ((backgroundColorStr != null) && (backgroundColorStr.length() > 0)) {
                try {
                    // Color.parseColor accepts forms such as #RRGGBB or a colour name; an
                    // unparseable value gives 0, which is fully transparent.
                    backColor = Color.parseColor(backgroundColorStr);
                } catch (Exception x) {
                    backColor = 0;
                }
            }

            floorColorStr = (String) params.get("FloorColor");
            if ((floorColorStr != null) && (floorColorStr.length() > 0)) {
                try {
                    floorColor = Color.parseColor(floorColorStr);
                } catch (Exception x) {
                    floorColor = 0;
                }
            }

            // the name of the room to be first shown.  By default we will show the Main room
            String roomStr = (String) params.get("Room");
            if ((roomStr != null) && (roomStr.length() > 0)) {
                mainRoom = roomStr;
            }

            String fontNameStr = (String) params.get("FontName");
            String fontName;
            if ((fontNameStr != null) && (fontNameStr.length() > 0)) {
                // Underscores stand in for spaces in font names, e.g. My_Font becomes My Font.
                fontName = fontNameStr.replaceAll("_", " ");
            } else {
                fontName = "android:arial";
            }

            String fontstyleStr = (String) params.get("FontStyle");
            if (fontstyleStr == null) {
                fontstyleStr = "Plain";
            }

            // Unrecognised styles, including the default Plain, stay NORMAL; the three checks
            // cannot both match, so their order does not matter.
            int style = Typeface.NORMAL;
            if (fontstyleStr.compareToIgnoreCase("BOLD") == 0) {
                style = Typeface.BOLD;
            }

            if (fontstyleStr.compareToIgnoreCase("ITALIC") == 0) {
                style = Typeface.ITALIC;
            }

            if (fontstyleStr.compareToIgnoreCase("BOLDITALIC") == 0) {
                style = Typeface.BOLD_ITALIC;
            }

            // The substring assumes the name starts with android:, e.g. android:arial gives the
            // system family arial. Other names get .ttf and are looked up in the assets in lower
            // case, so My Font becomes my font.ttf; a missing asset leaves typeface as it was and
            // shows a long toast.
            if (fontName.toLowerCase().contains("android:")) {
                typeface = Typeface.create(fontName.substring(8), style);
            } else {
                fontName = fontName + ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                } catch (Exception e) {
                    Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app",
                                   Toast.LENGTH_LONG).show();
                }
            }

            // FontSize becomes 30 when absent or empty, the parsed value when numeric, and 14 only
            // when the text is not a number.
            textSize = 30;
            sizeStr = (String) params.get("FontSize");
            if (sizeStr != null) {
                try {
                    if (sizeStr.length() > 0) {
                        textSize = Integer.parseInt(sizeStr);  // sizing is in sp
                    }
                } catch (Exception x) {
                    textSize = 14;
                }
            }

            // FontLargeSize sizes every control button; it is 24 unless a valid number is given.
            textLargeSize = 24;
            sizeStr = (String) params.get("FontLargeSize");
            if (sizeStr != null) {
                try {
                    if (sizeStr.length() > 0) {
                        textLargeSize = Integer.parseInt(sizeStr);  // sizing is in sp
                    }
                } catch (Exception x) {
                    textLargeSize = 24;
                }
            }

            String mainScreenStr = (String) params.get("MainScreen");

            if ((mainScreenStr != null) && (! mainScreenStr.isEmpty())) {
                // Boolean.parseBoolean gives true only for true in any letter case, so any other
                // non-empty text sets false.
                isMainScreen = Boolean.parseBoolean(mainScreenStr);
            }

        }

        // we use relative positions and relative sizes to get the correct screen.  2 devices running with the same setting will be the same
        // size, regardless of the resolutions
        Point point = program.getDeviceScreenSize(portrait, false);

        // Screen size is asked for in the configured orientation, so the percentages below are
        // taken against that width and height.
        int deviceWide = point.x;
        int deviceHigh = point.y;

        // the desired width, height, top and left for the table map image, regardless of orientation
        viewWide = java.lang.Math.round((deviceWide * width) / 100);
        // The products are divided as integers, so fractions are dropped before rounding: a 1366
        // px wide screen at 45 percent gives 61470 / 100 = 614.
        viewHigh = java.lang.Math.round((deviceHigh * height) / 100);
        viewTop = java.lang.Math.round(deviceHigh * top / 100);
        viewLeft = java.lang.Math.round(deviceWide * left / 100);

        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        main.setBackgroundColor(backColor);
        // main is placed by margins measured from the top-left of the program's container,
        // viewLeft and viewTop pixels in.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params2.setMargins(viewLeft, viewTop, 0, 0);
        params2.gravity = Gravity.TOP;

        program.addView(main, params2);

        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setFocusable(false);
        mainPanel.setBackgroundColor(backColor);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        // An empty listener makes the panel clickable, so a tap between tables ends here and has
        // no effect.
        mainPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // if anything that isn't a table is clicked, it should have no impact
            }

        });

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(viewWide, viewHigh);

        main.addView(mainPanel, params4);

        // The bottom sixth holds the controls and the rest the scroll area, e.g. viewHigh 600
        // gives 100 px for controls and 500 for tables.
        int controlHeight = viewHigh / 6;

        vertical = new ScrollView(program);
        // Fixed ids let RelativeLayout rules name their anchor views; each id given in this method
        // is distinct.
        vertical.setId(111);
        vertical.setBackgroundColor(floorColor);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(viewWide, viewHigh - controlHeight);

        mainPanel.addView(vertical, params3);

        controlPanel = new RelativeLayout(program.getContext());
        controlPanel.setBackgroundColor(backColor);

        RelativeLayout.LayoutParams paramsControl = new RelativeLayout.LayoutParams(viewWide, controlHeight);
        paramsControl.addRule(RelativeLayout.BELOW, vertical.getId());
        paramsControl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        mainPanel.addView(controlPanel, paramsControl);

        // a panel for the save, order id and save/print buttons
        saveControlPanel = new RelativeLayout(program.getContext());
        saveControlPanel.setBackgroundColor(backColor);

        RelativeLayout.LayoutParams paramsSavePanel = new RelativeLayout.LayoutParams(viewWide, controlHeight);

        paramsSavePanel.addRule(RelativeLayout.ALIGN_TOP);
        paramsSavePanel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The save panel and the load panel fill the same area of controlPanel; showRoom makes
        // exactly one of them visible.
        controlPanel.addView(saveControlPanel, paramsSavePanel);

        // a panel for load etc
        loadControlPanel = new RelativeLayout(program.getContext());
        loadControlPanel.setBackgroundColor(backColor);

        RelativeLayout.LayoutParams paramsLoadPanel = new RelativeLayout.LayoutParams(viewWide, controlHeight);

        paramsLoadPanel.addRule(RelativeLayout.ALIGN_TOP);
        paramsLoadPanel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        controlPanel.addView(loadControlPanel, paramsLoadPanel);

        TextView label = new TextView(program.getContext());
        // The hint sits at the bottom of the save panel, the order id field above it and the Order
        // Id caption above that, chained through ids 222 and 333.
        label.setText(program.getLiteral("(to use order id leave blank)"));
        label.setTextColor(Color.WHITE);
        label.setId(222);

        RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(viewWide / 3,
                controlHeight / 4);
        paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsLabel.addRule(RelativeLayout.ALIGN_BOTTOM);
        paramsLabel.setMargins(20, 0, 20, 0);
        label.setTextSize(textSize);  // sp

        saveControlPanel.addView(label, paramsLabel);

        orderId = new EditText(program.getContext());
        orderId.setId(333);   // above the label

        RelativeLayout.LayoutParams paramsOrderId = new RelativeLayout.LayoutParams(viewWide / 3,
                (controlHeight / 2) - 10);
        paramsOrderId.addRule(RelativeLayout.ABOVE, label.getId());
        paramsOrderId.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        paramsOrderId.setMargins(20, 0, 20, 0);

        saveControlPanel.addView(orderId, paramsOrderId);
        orderId.setTextSize(textSize);  // sp
        orderId.setTextColor(Color.WHITE);

        // key presses other than back and delete are passed on to the activity as well

        orderId.setOnKeyListener(new View.OnKeyListener() {

            // Every key returns false, so the field still handles it itself; down presses other
            // than back and delete are also passed to the activity's onKeyDown.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String s = event.toString();

                //if the key is being brought down
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }

                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        return false;
                    }

                    program.getActivity().onKeyDown(keyCode, event);
                }

                return false;
            }

        });

        // the keyboard should be up while this panel is being displayed
        orderId.requestFocus();

        TextView saveLabel = new TextView(program.getContext());
        saveLabel.setText(program.getLiteral("Order Id"));
        saveLabel.setTextColor(Color.WHITE);
        saveLabel.setId(444);

        RelativeLayout.LayoutParams paramsSaveLabel = new RelativeLayout.LayoutParams(viewWide / 3,
                controlHeight / 4);
        paramsSaveLabel.addRule(RelativeLayout.ABOVE, orderId.getId());
        paramsSaveLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        paramsSaveLabel.setMargins(20, 0, 20, 5);
        saveLabel.setTextSize(textSize);  // sp
        saveControlPanel.addView(saveLabel, paramsSaveLabel);

        saveButton = new Button(program.getContext());
        saveButton.setId(555);  // unique value
        saveButton.setText(program.getLiteral("Save"));
        saveButton.setTextColor(Color.BLACK);
        saveButton.setBackgroundResource(R.drawable.lightbutton);
        saveButton.setTypeface(typeface);
        saveButton.setTextSize(textLargeSize);
        // Restores the Save highlight and darkens Save/Print; selectedAction is left as it is by
        // this button.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // at this time no additional information is being passed to the save
                saveButton.setBackgroundResource(R.drawable.lightbutton);
                savePrintButton.setBackgroundResource(R.drawable.darkbutton);

            }
        });

        RelativeLayout.LayoutParams paramsSave = new RelativeLayout.LayoutParams(viewWide / 6, controlHeight);
        paramsSave.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsSave.addRule(RelativeLayout.RIGHT_OF, orderId.getId());
        paramsSave.setMargins(20, 0, 20, 10);

        saveControlPanel.addView(saveButton, paramsSave);

        // by default the action is Save; the Save/Print button switches it to save and print

        savePrintButton = new Button(program.getContext());
        savePrintButton.setId(666);  // unique value
        savePrintButton.setText(program.getLiteral("Save/Print"));
        savePrintButton.setTextColor(Color.BLACK);
        savePrintButton.setBackgroundResource(R.drawable.darkbutton);
        savePrintButton.setTypeface(typeface);
        savePrintButton.setTextSize(textLargeSize);
        savePrintButton.setOnClickListener(new View.OnClickListener() {
            // After this, every table tap both selects the table for printing and for saving the
            // current order, until another action is chosen.
            public void onClick(View v) {
                saveButton.setBackgroundResource(R.drawable.darkbutton);
                savePrintButton.setBackgroundResource(R.drawable.lightbutton);
                selectedAction = "SavePrint";
            }
        });

        RelativeLayout.LayoutParams paramsSavePrint = new RelativeLayout.LayoutParams(viewWide / 6, controlHeight);
        paramsSavePrint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsSavePrint.addRule(RelativeLayout.RIGHT_OF, saveButton.getId());
        paramsSavePrint.setMargins(20, 0, 20, 10);

        saveControlPanel.addView(savePrintButton, paramsSavePrint);

        // all tills, current till, by server, load, fire etc
        allTillsButton = new Button(program.getContext());
        allTillsButton.setId(777);  // unique value
        allTillsButton.setText(program.getLiteral("All Tills"));
        allTillsButton.setTextColor(Color.BLACK);
        allTillsButton.setBackgroundResource(R.drawable.darkbutton);
        allTillsButton.setTypeface(typeface);
        allTillsButton.setTextSize(textLargeSize);

        // Side padding is cut to a quarter, e.g. 32 px becomes 8, and the same four values are
        // copied to all seven load-panel buttons so their labels have room in a seventh of the
        // width.
        int pixelsBottom = allTillsButton.getPaddingBottom();
        int pixelsTop = allTillsButton.getPaddingTop();
        int pixelsLeft = allTillsButton.getPaddingLeft();
        pixelsLeft = pixelsLeft / 4;  // reduces by 75%
        int pixelsRight = allTillsButton.getPaddingRight();
        pixelsRight = pixelsRight / 4; // reduces by 75%

        allTillsButton.setPadding(pixelsLeft, pixelsTop, pixelsRight, pixelsBottom);

        allTillsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Loading every till's orders needs this access right; without it the program
                // shows its no-load-access warning and nothing is loaded.
                if (program.hasAccess(268435456L, false)) {
                    program.setSelectorSelectedAction("allTills");
                    program.loadAllUserOrders(true);
                } else {
                    // can't do what we want to do
                    program.warnNoLoadAccess();
                }
            }
        });

        currentTillButton = new Button(program.getContext());
        currentTillButton.setId(888);  // unique value
        String currentTill = program.getLiteral("Till");
        User current = program.getCurrentUser();
        if (current != null) {
            currentTill = currentTill + " " + current.till;
        }
        currentTillButton.setText(currentTill);
        currentTillButton.setTextColor(Color.BLACK);
        currentTillButton.setBackgroundResource(R.drawable.darkbutton);
        currentTillButton.setTypeface(typeface);
        currentTillButton.setTextSize(textLargeSize);
        currentTillButton.setPadding(pixelsLeft, pixelsTop, pixelsRight, pixelsBottom);
        currentTillButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All Tills and the current-till button both call loadAllUserOrders(true) and
                // differ only in the action key recorded just before.
                program.setSelectorSelectedAction("currentTill");
                program.loadAllUserOrders(true);
            }
        });

        byServerButton = new Button(program.getContext());
        byServerButton.setId(999);  // unique value
        byServerButton.setText(program.getLiteral("By Server"));
        byServerButton.setTextColor(Color.BLACK);
        byServerButton.setBackgroundResource(R.drawable.darkbutton);
        byServerButton.setTypeface(typeface);
        byServerButton.setTextSize(textLargeSize);
        byServerButton.setPadding(pixelsLeft, pixelsTop, pixelsRight, pixelsBottom);
        byServerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.setSelectorSelectedAction("byServer");
                // By Server records its own key and uses a separate program call for the server's
                // open orders.
                program.loadServerOpenOrders();
            }
        });

        listViewButton = new Button(program.getContext());
        listViewButton.setId(1111);  // unique value
        listViewButton.setText(program.getLiteral("List View"));
        listViewButton.setTextColor(Color.BLACK);
        listViewButton.setBackgroundResource(R.drawable.darkbutton);
        listViewButton.setTypeface(typeface);
        listViewButton.setTextSize(textLargeSize);
        listViewButton.setPadding(pixelsLeft, pixelsTop, pixelsRight, pixelsBottom);
        listViewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The list view receives the current selectedAction, and the map is hidden while
                // it is in use.
                program.setTablesListView(selectedAction);
                hide();
            }
        });

        loadButton = new Button(program.getContext());
        loadButton.setId(2222);  // unique value
        loadButton.setText(program.getLiteral("Load"));
        loadButton.setTextColor(Color.BLACK);
        loadButton.setBackgroundResource(R.drawable.lightbutton);
        loadButton.setTypeface(typeface);
        loadButton.setTextSize(textLargeSize);
        loadButton.setPadding(pixelsLeft, pixelsTop, pixelsRight, pixelsBottom);

        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Choosing Load, Fire or Print only changes the highlight; the next table tap
                // carries the action out.
                selectedAction = "Load";
                updateControlPanel();
            }
        });

        fireButton = new Button(program.getContext());
        fireButton.setId(3333);  // unique value
        fireButton.setText(program.getLiteral("Fire"));
        fireButton.setTextColor(Color.BLACK);
        fireButton.setBackgroundResource(R.drawable.darkbutton);
        fireButton.setTypeface(typeface);
        fireButton.setTextSize(textLargeSize);
        fireButton.setPadding(pixelsLeft, pixelsTop, pixelsRight, pixelsBottom);

        fireButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedAction = "Fire";
                updateControlPanel();
            }
        });

        printButton = new Button(program.getContext());
        printButton.setId(4444);  // unique value
        printButton.setText(program.getLiteral("Print"));
        printButton.setTextColor(Color.BLACK);
        printButton.setBackgroundResource(R.drawable.darkbutton);
        printButton.setTypeface(typeface);
        printButton.setTextSize(textLargeSize);
        printButton.setPadding(pixelsLeft, pixelsTop, pixelsRight, pixelsBottom);

        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedAction = "Print";
                updateControlPanel();
            }
        });

        // in the lower area, evenly spaced
        int gap = viewWide / 100;  //  5 px if it were 500, 10 if it were 1000 etx
        // Seven buttons and nine gaps fill the row: viewWide 1000 gives gap 10 and width (1000 -
        // 90) / 7 = 130. One gap precedes each button except List View and Load, which get two
        // each, giving the nine gaps.
        int buttonWidth = (viewWide - (gap * 9)) / 7;

        RelativeLayout.LayoutParams paramsAllTills = new RelativeLayout.LayoutParams(buttonWidth,
                controlHeight - (gap * 2));
        // Each button is two gaps shorter than the panel and centred vertically, e.g. 100 - 20 =
        // 80 px.
        paramsAllTills.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsAllTills.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsAllTills.setMargins(gap, 0, 0, 0);

        loadControlPanel.addView(allTillsButton, paramsAllTills);

        RelativeLayout.LayoutParams paramsCurrentTill = new RelativeLayout.LayoutParams(buttonWidth,
                controlHeight - (gap * 2));
        paramsCurrentTill.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsCurrentTill.addRule(RelativeLayout.RIGHT_OF, allTillsButton.getId());
        paramsCurrentTill.setMargins(gap, 0, 0, 0);

        loadControlPanel.addView(currentTillButton, paramsCurrentTill);

        RelativeLayout.LayoutParams paramsServer = new RelativeLayout.LayoutParams(buttonWidth,
                controlHeight - (gap * 2));
        paramsServer.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsServer.addRule(RelativeLayout.RIGHT_OF, currentTillButton.getId());
        paramsServer.setMargins(gap, 0, 0, 0);

        loadControlPanel.addView(byServerButton, paramsServer);

        RelativeLayout.LayoutParams paramsHistory = new RelativeLayout.LayoutParams(buttonWidth,
                controlHeight - (gap * 2));
        paramsHistory.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsHistory.addRule(RelativeLayout.RIGHT_OF, byServerButton.getId());
        paramsHistory.setMargins(gap * 2, 0, 0, 0);

        loadControlPanel.addView(listViewButton, paramsHistory);

        RelativeLayout.LayoutParams paramsLoad = new RelativeLayout.LayoutParams(buttonWidth,
                controlHeight - (gap * 2));
        paramsLoad.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsLoad.addRule(RelativeLayout.RIGHT_OF, listViewButton.getId());
        paramsLoad.setMargins(gap * 2, 0, 0, 0);

        loadControlPanel.addView(loadButton, paramsLoad);

        RelativeLayout.LayoutParams paramsFire = new RelativeLayout.LayoutParams(buttonWidth,
                controlHeight - (gap * 2));
        paramsFire.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsFire.addRule(RelativeLayout.RIGHT_OF, loadButton.getId());
        paramsFire.setMargins(gap, 0, 0, 0);

        loadControlPanel.addView(fireButton, paramsFire);

        RelativeLayout.LayoutParams paramsPrint = new RelativeLayout.LayoutParams(buttonWidth,
                controlHeight - (gap * 2));
        paramsPrint.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsPrint.addRule(RelativeLayout.RIGHT_OF, fireButton.getId());
        paramsPrint.setMargins(gap, 0, 0, 0);

        loadControlPanel.addView(printButton, paramsPrint);

        // showRoom decides which of the two panels is shown
        saveControlPanel.setVisibility(View.INVISIBLE);
        loadControlPanel.setVisibility(View.INVISIBLE);

        // The whole selector starts hidden; only the show methods make it visible.
        main.setVisibility(View.INVISIBLE);   // start out invisible

    }

    /**
     * @param name the name of the room to display.
     *             <p/>
     *             Lays out the tables of the room in a grid of rows and columns, padding the gaps
     *             with invisible buttons.  If the room is not found, the first room is shown.
     */

    public void showRoom(String name) {

        // A new OrderCountsUpdater bound to this selector is started on every call, before the
        // grid is rebuilt.
        OrderCountsUpdater updater = new OrderCountsUpdater(this);
        updater.start();

        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        // An unknown name falls back to the first value the Hashtable yields, which need not be
        // the first room in the XML; with no rooms at all v.get(0) throws.
        Room thisRoom = (Room) rooms.get(name);
        if (thisRoom == null) {
            // we will get the first one
            Vector v = new Vector(rooms.values());
            thisRoom = (Room) v.get(0);

            currentRoom = thisRoom;
        }

        // Old rows and buttons are thrown away each time, and currentTableButtons is replaced
        // below to match.
        vertical.removeAllViews();

        // Vertical scrolling comes from the outer ScrollView and horizontal scrolling from this
        // nested view, so a wide room can be panned both ways.
        HorizontalScrollView host = new HorizontalScrollView(program);
        vertical.addView(host);

        host.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // if anything that isn't a table is clicked, it should have no impact
            }

        });

        TableLayout tableLayout = new TableLayout(program);
        // margin
        tableLayout.setPadding(10, 10, 10, 10);

        tableLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // if anything that isn't a table is clicked, it should have no impact
            }

        });

        tableLayout.setStretchAllColumns(false);
        tableLayout.setShrinkAllColumns(false);

        currentTableButtons = new ArrayList();

        // Table buttons are 50 dp square, converted to pixels with rounding, e.g. density 1.5
        // gives 75 px and 2.0 gives 100 px.
        float scale = program.getResources().getDisplayMetrics().density;

        // tables are 50 dp square; a table's x is divided by 50 for its column
        // and its y by 40 for its row
        int tableHeightWidth = (int) (50 * scale + 0.5f);

        // Sorting by row then column lets each row scan stop early; it reorders the room's own
        // table list in place.
        Collections.sort(thisRoom.tables, new ColumnRowCompare());

        int currentColumn = 0;

        boolean placed = false;

        // Every table is a possible column, so the inner loop may scan the whole list for each
        // row.
        int columns = thisRoom.tables.size();  // max number of columns we will use
        // determine the number of rows we have
        int rows = 0;

        // rows ends as the largest rounded row index, e.g. y values 0, 85 and 130 give rows 0, 2
        // and 3 (130 / 40 = 3.25), so rows is 3.
        for (int x = 0; x < thisRoom.tables.size(); x++) {
            Table table = (Table) thisRoom.tables.get(x);

            int roundedNumber = (int) Math.round(table.y / 40.0D);  // 40 pixels to a square for the height

            if (roundedNumber > rows) {
                rows = roundedNumber;
            }

        }

        // With the padding the loop builds rows 0 to max + 1, so the last row never holds a table.
        rows = rows + 2;  // put 2 rows of padding in

        for (int x = 0; x < rows; x++) {
            placed = false;
            currentColumn = 0;

            TableRow row = new TableRow(program);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.MATCH_PARENT));

            // Because the list is sorted, the tables of row x form one run; tables of earlier rows
            // are skipped, and the scan stops at the first table past the run once something was
            // placed.
            for (int y = 0; y < columns; y++) {
                Table table = (Table) thisRoom.tables.get(y);

                int roundedNumber = (int) Math.round(table.y / 40.0D);

                if (roundedNumber == x) {
                    final Table thisTable = table;
                    TableButton thisButton = new TableButton(program, table);
                    thisButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View view) {
                            // Taps on a table with no orders are ignored unless this is the main
                            // screen or the program is printing or saving.
                            if (isMainScreen || program.isPrinting || program.isSaving || (thisTable.orderCount > 0)) {
                                tableClicked(thisTable);
                            }
                        }
                    });

                    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT);

                    // The column is x rounded on a 50 px grid, e.g. x 160 gives 3 (3.2).
                    params.column = (int) Math.round(table.x / 50.0D);  // the number of tables over - we will assume that there is no gap

                    // Skipped columns get invisible 50 dp fillers so tables keep their horizontal
                    // places, e.g. previous column 0 and new column 3 adds two fillers, at columns
                    // 1 and 2.
                    if ((params.column - currentColumn) > 1) {
                        // we need to add empty buttons
                        int tablesEmpty = (params.column - currentColumn) - 1;
                        for (int z = 0; z < tablesEmpty; z++) {
                            Button button = new Button(program);
                            button.setHeight(tableHeightWidth);
                            button.setWidth(tableHeightWidth);
                            currentColumn++;
                            TableRow.LayoutParams params2 = new TableRow.LayoutParams();
                            params2.column = currentColumn;
                            button.setLayoutParams(params2);
                            // INVISIBLE keeps the filler's space in the row, unlike GONE.
                            button.setVisibility(View.INVISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // if anything that isn't a table is clicked, it should have no impact
                                }
                            });
                            row.addView(button);
                        }
                    }

                    thisButton.setClickable(true);

                    // The image reflects the orderCount already on the Table object; updateCounts
                    // repaints it later from the counts vector.
                    if (table.orderCount == 0) {
                        thisButton.setBackgroundResource(getTableImageId(table.type));
                    } else {
                        thisButton.setBackgroundResource(getTableImageWithOrdersId(table.type));
                    }

                    thisButton.setText(table.getShortName());
                    thisButton.setTextSize(textSize);
                    thisButton.setTextColor(Color.WHITE);
                    // Long names are cut at the start, so the end of the name stays visible.
                    thisButton.setEllipsize(TextUtils.TruncateAt.START);

                    thisButton.setWidth(tableHeightWidth);
                    thisButton.setHeight(tableHeightWidth);

                    // The next table in this row measures its gap from this column.
                    currentColumn = params.column;

                    currentTableButtons.add(thisButton);

                    // The wrapper carries the column layout params into the TableRow, while the
                    // button keeps its fixed size.
                    LinearLayout layout = new LinearLayout(program);
                    layout.setLayoutParams(params);
                    layout.addView(thisButton);

                    row.addView(layout);

                    placed = true;
                }

                // if we have placed a table in this row, we do not need to check the other row - since
                // we have already sorted the tables based on x and y and now know that there are no
                // more records to check for this row
                if ((roundedNumber != x) && (placed)) {
                    break;
                }

            }

            // A row with no table gets one invisible filler at column 0, so blank rows keep a
            // table's height.
            if (!placed) {
                Button button = new Button(program);
                button.setHeight(tableHeightWidth);
                button.setWidth(tableHeightWidth);
                TableRow.LayoutParams params2 = new TableRow.LayoutParams();
                params2.column = currentColumn;
                button.setLayoutParams(params2);
                button.setVisibility(View.INVISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // if anything that isn't a table is clicked, it should have no impact
                    }
                });

                row.addView(button);
            }

            tableLayout.addView(row);

        }

        LinearLayout valid = new LinearLayout(program);
        valid.addView(tableLayout);

        host.addView(valid,
                     new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                 ViewGroup.LayoutParams.WRAP_CONTENT));

        // With an open order that is not being split, the save panel with the order id is shown
        // and focused; otherwise the load panel is refreshed and shown. In both cases the scroll
        // area takes the height above the control sixth.
        if ((program.currentOrder != null) && (! program.isSplitting)) {
            vertical.getLayoutParams().height = viewHigh - (viewHigh / 6);
            saveControlPanel.setVisibility(View.VISIBLE);
            loadControlPanel.setVisibility(View.INVISIBLE);

            if (orderId != null) {
                orderId.requestFocus();
            }
        } else {
            updateControlPanel();
            vertical.getLayoutParams().height = viewHigh - (viewHigh / 6);  // the control panel
            loadControlPanel.setVisibility(View.VISIBLE);
            saveControlPanel.setVisibility(View.INVISIBLE);
        }

        // bringToFront keeps the map above other views in the same container.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();

    }

    /**
     * Orders tables by rounded row (y / 40) then rounded column (x / 50): (x 120, y 45) is row 1
     * column 2 and sorts after (x 300, y 10) at row 0. Two tables in the same cell compare equal,
     * and any object that is not exactly a Table compares equal to everything.
     */
    class ColumnRowCompare implements Comparator {
        public int compare(Object a, Object b) {
            int returnValue = 0;

            if ((a.getClass() == Table.class) && (b.getClass() == Table.class)) {

                // orders by row, then by column
                Table ta = (Table) a;

                int ax = (int) Math.round(ta.x / 50.0D);
                int ay = (int) Math.round(ta.y / 40.0D);

                Table tb = (Table) b;

                int bx = (int) Math.round(tb.x / 50.0D);
                int by = (int) Math.round(tb.y / 40.0D);

                if (ay > by) {
                    returnValue = 1;
                } else if (ay < by) {
                    returnValue = -1;
                } else if (ax < bx) {
                    returnValue = -1;
                } else if (ax > bx) {
                    returnValue = 1;
                }

            }

            return returnValue;

        }

    }

    /**
     * A null vector is ignored so the previous counts stay in use; otherwise the vector is kept by
     * reference, not copied.
     */
    public void setCounts(Vector counts) {
        if (counts == null) {
            return;
        }

        this.counts = counts;
    }

    /**
     * Matches each shown button through indexOf with a probe OrderCounts holding only the table
     * name, so a match depends on how OrderCounts.equals treats that field. A matched table takes
     * its count and the with-orders image; an unmatched one is reset to 0 and the plain image. Any
     * exception, including a null counts vector, goes to program.raiseException.
     */
    public void updateCounts() {
        try {

            for (int x = 0; x < currentTableButtons.size(); x++) {
                TableButton button = (TableButton) currentTableButtons.get(x);
                OrderCounts dummy = new OrderCounts();
                dummy.table = button.table.name;
                int position = counts.indexOf(dummy);
                if (position > -1) {
                    OrderCounts orderCount = (OrderCounts) counts.get(position);
                    button.table.orderCount = orderCount.count;
                    button.setBackgroundResource(getTableImageWithOrdersId(button.table.type));

                } else {
                    // set as unused
                    button.table.orderCount = 0;
                    button.setBackgroundResource(getTableImageId(button.table.type));
                }

                // Only buttons currently on screen are invalidated to redraw.
                if (button.isShown()) {
                    button.invalidate();
                }
            }

        } catch (Exception e) {
            program.raiseException(e);
        }   // end of try/catch
    }

    /**
     The loadOrder method organizes the data, adjusts the current menu option and then
     calls the abstracted method showRoom
    */
    public void loadOrder() {

        // Orientation and the Rooms menu are set before the map is shown; showRoom applies the
        // orientation again.
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        // the current id becomes blank
        orderId.setText("");

        // Any exception, such as a null currentRoom when no rooms were loaded, is only printed to
        // standard output, leaving main visible without a rebuilt grid.
        try {
            main.setVisibility(View.VISIBLE);
            main.bringToFront();

            // selectedAction is kept from before, so an action chosen earlier, such as SavePrint,
            // still applies to the next tap.
            updateControlPanel();

            showRoom(currentRoom.name);

        } catch (Exception x) {
            String msg = Utility.getExceptionText(x);
            System.out.println(msg);
        }

    }

    /**
     * Any key is stored; tableClicked only acts on Load, Print, Fire and SavePrint, ignoring case.
     */
    public void setSelectedAction(String key) {
        selectedAction = key;
    }

    // this is the same as load order, but the selected action is set to Print,
    // so that the next table clicked is printed
    public void printOrders() {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        orderId.setText("");
        try {
            // Print is set before showRoom, so when the load panel is shown its Print button is
            // highlighted.
            selectedAction = "Print";

            main.setVisibility(View.VISIBLE);
            main.bringToFront();

            showRoom(currentRoom.name);

        } catch (Exception x) {

            String msg = Utility.getExceptionText(x);
            System.out.println(msg);

        }

    }

    public void getOrderIdentifier(Order order, boolean reload, boolean removeExisting) {
    }

    public void getOrderIdentifier(Order order, boolean forSave) {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        // The field is prefilled with the order's id, so a table tap keeps that id unless the user
        // edits it.
        orderId.setText(order.orderId);

        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();

        // Unlike loadOrder, nothing catches a failure here, so a null currentRoom raises
        // NullPointerException to the caller.
        showRoom(currentRoom.name);

    }

    public void getOrderIdentifier(Order order) {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        program.setMenu("Rooms");

        // Runs the same steps as the overload taking forSave, including the uncaught showRoom
        // call.
        orderId.setText(order.orderId);

        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();

        showRoom(currentRoom.name);

    }

    public void setServerOrders(ArrayList orders) {
    }

    // when we select a room, we set the value as current
    // room on which to be displayed
    public void menuAction(String opt) {
        // Only records the room; it is drawn by the next method that calls showRoom, and an option
        // that is not a room name is ignored.
        Room room = (Room) rooms.get(opt);
        if (room != null) {
            currentRoom = room;
        }

    }

    public void cancel() {
        // Cancelling is the same as hiding; selectedAction is not reset.
        hide();

    }

    public void hide() {

        // Closes the soft keyboard opened for the order id field, hides the map and switches the
        // program's menu back to Main; orderId and main must already exist, so initialize must
        // have run.
        InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.orderId.getWindowToken(), 0);

        main.setVisibility(View.INVISIBLE);

        program.setMenu("Main");

    }

    public boolean isShowing() {
        // False before initialize has built main as well as while it is hidden.
        return (main != null && main.getVisibility() == View.VISIBLE);
    }

}
