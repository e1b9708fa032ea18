/*
 * Shows a full-screen picker of dining rooms and their tables, and turns a tap on a table into a
 * load, fire, print or save action. initialize must run first: it sizes everything from percentage
 * attributes and the device screen, builds the hidden panel tree and loads the drawables that the
 * other methods reuse. loadRooms parses room entries from the tables XML, adds one scrollable
 * button per room and opens the configured main room, or else the first room. showRoom rebuilds a
 * grid of table tiles through TablesAdapter and starts an OrderCountsUpdater, while setCounts and
 * updateCounts copy per-table order data onto the tiles in currentTableButtons. selectedAction is
 * a single string shared by the function button, the save buttons, the public setters and
 * tableClicked, which decides what a tile tap does.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.TablesBase;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.OrderCounts;
import QuasaLix.Table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import mobile.pos.AccuPOS;

@SuppressWarnings("deprecation")
public class POSTableRoomSelectorSmallGP implements POSLoadScreen, POSSaveScreen, TablesBase
{

/**
 * Host program that supplies fonts, images, literals, screen size and the order actions; set once
 * by the constructor.
 */
AccuPOS program = null;
/**
 * Rooms keyed by name; a later room with the same name replaces the earlier entry.
 */
Hashtable<String, Room> rooms = null;
/**
 * Room buttons in the order they were added to roomsLayout, so a button's index times
 * roomButtonWidth gives its horizontal offset for scrolling.
 */
Vector<Button> roomButtons = null;
Room currentRoom = null;
/**
 * Tiles of the current room keyed by table name, rebuilt by every showRoom call and filled with
 * order data by updateCounts.
 */
Hashtable<String, TableButton> currentTableButtons = null;
HorizontalScrollView roomsScroll = null;
LinearLayout tablesView = null;
GridView gridView = null;
LinearLayout mainPanel = null;
LinearLayout roomsLayout = null;
LinearLayout controlPanel = null;
LinearLayout saveControlPanel = null;
LinearLayout buttonHeadingsView = null;
LinearLayout buttonsView = null;
TablesAdapter tablesAdapter = null;
Button saveButton = null;
Button savePrintButton = null;
Drawable tableViewBackgroundDrawable = null;
Drawable listViewBackgroundDrawable = null;
Drawable thumbViewBackgroundDrawable = null;
Drawable loadBackgroundDrawable = null;
Drawable fireBackgroundDrawable = null;
Drawable printBackgroundDrawable = null;
Drawable unassignedRoomButtonDrawable = null;
Drawable assignedRoomButtonDrawable = null;
Drawable selectedButtonDrawable = null;
Drawable unselectedButtonDrawable = null;
Drawable tableDrawable = null;
Drawable tableWithOrdersDrawable = null;

Button viewButton = null;
Button functionButton = null;
/**
 * One of "Load", "Fire", "Print" or "SavePrint"; it is compared case-insensitively and picks the
 * branch taken in tableClicked.
 */
String selectedAction = "Load";
int row = 0;
/**
 * Spacing unit in pixels that is used for margins, padding and the size formulas in initialize.
 */
int pad = 16;
/**
 * These sizes are defaults only; initialize recomputes them from the view width and the screen
 * height.
 */
int gridButtonWidth = 120;
int gridButtonHeight = 100;
int buttonLineHeight = 100;
int buttonWidth = 120;
int buttonHeight = 100;
int roomButtonWidth = 0;
int roomButtonHeight = 0;
int roomsHigh = 0;
int controlHigh = 0;
int functionHeadingFontSize = 20;
int driverButtonFontSize = 20;
int textColor = Color.BLACK;
int buttonFontSize = 20;
int buttonTextColor = Color.BLACK;
int buttonHeaderTextColor = Color.WHITE;
/**
 * backColor and floorColor are both read from the same room-background colour key.
 */
int backColor;
int floorColor;
DecimalFormat decimal = null;
/**
 * top, left, width and height are percentages of the screen taken from the attributes; the view
 * fields below hold the same values converted to pixels.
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
/**
 * OrderCounts entries, matched in updateCounts with indexOf against a probe that only has its
 * table name set.
 */
Vector counts = null;
/**
 * Name of the room shown first; it is compared case-insensitively and the Room attribute overrides
 * it.
 */
String mainRoom = "Main";

Typeface typeface = null;
Typeface boldTypeface = null;

int textSize = 14;
int textLargeSize = 24;
boolean isMainScreen = false;

/**
 * Feeds the current room's tables to the GridView and creates a new tile for each position,
 * copying any order data that updateCounts stored on the matching entry in currentTableButtons.
 */
public class TablesAdapter extends BaseAdapter
{
private Vector tables = null;
private Context context = null;

    @Override
    public Object getItem(int i)
    {
    return null;
    }

    @Override
    public long getItemId(int i)
    {
    return 0;
    }

public TablesAdapter(Context c, Vector t)
{
this.context = c;
this.tables = t;
}

    @Override
    public int getCount()
    {
    // A null table list yields an empty grid.
    int size = 0;

    if (tables == null)
    {
    return 0;
    }

    size = tables.size();

    return size;
    }


    @Override
    public View getView(final int index, View arg1, ViewGroup arg2)
    {
    // The lookup is by table name, so the data shown comes from the button that updateCounts last
    // updated, not from a recycled view.
    final Table thisTable = (Table)tables.get(index);
    TableButton existingButton = currentTableButtons.get(thisTable.name);
    TableButton tb = null;

    if (existingButton != null)
    {
    // A new tile is made each time, and the stored time, server, total and table are carried over
    // so the rebuilt tile shows the latest counts.
    tb = new TableButton(context, existingButton.table);
    tb.orderTime = existingButton.orderTime;
    tb.serverName = existingButton.serverName;
    tb.table = existingButton.table;
    tb.tableTotal = existingButton.tableTotal;
    }
     else
    {
    tb = new TableButton(context, thisTable);
    }

    tb.removeAllViews();
    tb.setLayoutDirection(program.getContext().getResources().getConfiguration().getLayoutDirection());
    tb.setOrientation(LinearLayout.VERTICAL);
    tb.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
    tb.setPadding(0, 0, 0, 0);
    tb.setFocusable(false);

    // The tile image depends only on the order count: the plain tile for zero, the "with orders"
    // tile otherwise.
    if (tb.table.orderCount == 0)
    {
    tb.setBackground(tableDrawable);
    }
     else
    {
    tb.setBackground(tableWithOrdersDrawable);
    }

    tb.setFocusable(false);
    // The tile itself is passed on, so tableSelected can read its table.
    tb.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){tableSelected(v);}});
    tb.setOnLongClickListener(new View.OnLongClickListener() {
    public boolean onLongClick(View v)
    {
    // A long press asks to reprint the table's tickets, which only happens while the action is
    // "Load".
    askReprintTableTickets(thisTable);
    return true;
    }});

    // Time column width is half the tile minus an eighth; for a 240-pixel tile that is 120 - 30 =
    // 90.
    LinearLayout.LayoutParams timeP = new LinearLayout.LayoutParams(gridButtonWidth / 2 - gridButtonWidth / 8, buttonLineHeight);
    timeP.setMargins(0, 0, 0, 0);
    timeP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

    LinearLayout.LayoutParams rowP = new LinearLayout.LayoutParams(gridButtonWidth, buttonLineHeight);
    // The orders/time row is pushed down by a third of a text line, below the name.
    rowP.setMargins(0, buttonLineHeight / 3, 0, 0);
    rowP.gravity = Gravity.LEFT;

    // Name, total and server lines take seven eighths of the tile width.
    LinearLayout.LayoutParams nameP = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
    nameP.setMargins(0, 0, 0, 0);
    nameP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    LinearLayout.LayoutParams ordersP = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
    ordersP.setMargins(0, 0, 0, 0);
    ordersP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    LinearLayout.LayoutParams totalP = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
    totalP.setMargins(0, gridButtonHeight / 24, 0, 0);
    totalP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    LinearLayout.LayoutParams serverP = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
    serverP.setMargins(0, gridButtonHeight / 24, 0, 0);
    serverP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    TextView tableName = new TextView(context);
    tableName.setText(tb.table.name);
    tableName.setTextColor(buttonHeaderTextColor);
    tableName.setTextSize(buttonFontSize);
    tableName.setTypeface(boldTypeface);
    tableName.setPadding(gridButtonWidth / 8, gridButtonHeight / 16, 0, 0);
    tableName.setGravity(Gravity.CENTER);
    tableName.setFocusable(false);

    tb.addView(tableName, nameP);

    LinearLayout ll1 = new LinearLayout(context);
    ll1.setFocusable(false);
    ll1.setClickable(false);

    TextView tableOrders = new TextView(context);
    tableOrders.setText(program.getLiteral("Orders:") + " " + tb.table.orderCount);
    tableOrders.setTextColor(buttonTextColor);
    tableOrders.setTextSize(buttonFontSize);
    tableOrders.setTypeface(typeface);
    tableOrders.setPadding(gridButtonWidth / 10, 0, 0, 0);
    tableOrders.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    tableOrders.setFocusable(false);

    ll1.addView(tableOrders, ordersP);

    // Elapsed time is shown only when the table has exactly one order and that order's time is
    // known.
    if (tb.orderTime != null && tb.table.orderCount == 1)
    {
    long nowTicks = (new java.util.Date()).getTime();
    long orderTicks = tb.orderTime.getTime();
    long diffTicks = nowTicks - orderTicks;

    // Splits the elapsed milliseconds into days, hours and minutes, then folds the days back into
    // hours. For 90,061,000 ms this gives 1 day with 3,661,000 left, then 1 hour with 61,000 left,
    // then 1 minute, so the label reads "25:01".
    int elapsedDays = (int)(diffTicks/86400000l);
    diffTicks -= (elapsedDays * 86400000l);
    int elapsedHours = (int)(diffTicks/3600000l);
    diffTicks -= (elapsedHours * 3600000l);
    int elapsedMinutes = (int)(diffTicks/60000l);
    elapsedHours += (elapsedDays * 24);

    // An order time later than the clock gives a negative difference; only the hours are made
    // positive.
    if (elapsedHours < 0) elapsedHours = -elapsedHours;

    String hours = "" + elapsedHours;
    String minutes = "" + elapsedMinutes;

    // Hours and minutes are padded to two digits, while an hour count of 100 or more is shown as
    // it is.
    if (hours.length() == 1) hours = "0" + elapsedHours;
    if (minutes.length() < 2) minutes = "0" + elapsedMinutes;

    TextView tableTime = new TextView(context);
    tableTime.setText(hours + ":" + minutes);
    tableTime.setTextColor(buttonTextColor);
    tableTime.setTypeface(typeface);
    tableTime.setTextSize(buttonFontSize);
    tableTime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    tableTime.setPadding(gridButtonWidth / 10, 0, 0, 0);
    tableTime.setFocusable(false);

    ll1.addView(tableTime, timeP);
    }

    tb.addView(ll1, rowP);

    // Total and server lines appear only for tables that have orders.
    if (tb.table.orderCount > 0)
    {
    TextView tableTotal = new TextView(context);
    // Totals always get two decimals, so 12.5 prints as "12.50" and -3 as "-3.00".
    tableTotal.setText(program.getLiteral("Total:") + " " + decimal.format(tb.tableTotal));
    tableTotal.setTextColor(buttonTextColor);
    tableTotal.setTextSize(buttonFontSize);
    tableTotal.setTypeface(typeface);
    tableTotal.setPadding(gridButtonWidth / 10, 0, 0, 0);
    tableTotal.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    tableTotal.setFocusable(false);

    tb.addView(tableTotal, totalP);

    TextView tableServer = new TextView(context);
    tableServer.setText(program.getLiteral("Server:") + " " + tb.serverName);
    tableServer.setTextColor(buttonTextColor);
    tableServer.setTextSize(buttonFontSize);
    tableServer.setTypeface(typeface);
    tableServer.setPadding(gridButtonWidth / 10, 0, 0, 0);
    tableServer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    tableServer.setFocusable(false);

    tb.addView(tableServer, serverP);
    }

    return tb;
    }

}

/**
 * Grid tile that carries its Table along with the order summary (server, total, first order time)
 * that updateCounts copies from the counts.
 */
public class TableButton extends LinearLayout
{

Table table = null;
String serverName = "";
double tableTotal = 0d;
Timestamp orderTime = null;

    public TableButton(Context c, Table t)
    {
    super(c);

    this.table = t;
    setFocusable(false);
    }

}

/**
 * Sorts tables so that numeric names compare by value ("2" before "10") and all other pairs
 * compare as case-insensitive text.
 */
@SuppressWarnings("unchecked")
class TableNameCompare implements Comparator
{

TableNameCompare()
{

}

    @Override
    public int compare(Object obj1, Object obj2)
    {
    // Arguments that are not Table objects compare as equal.
    if (obj1.getClass() != Table.class) return 0;
    if (obj2.getClass() != Table.class) return 0;

    // Both names must be all digits; a mix such as "2" and "A1" falls through to the text
    // comparison.
    if (isNumeric(((Table)obj1).name) && isNumeric(((Table)obj2).name))
    {
    int i = 0;
    int i2 = 0;

    // An empty name passes isNumeric but makes parseInt throw, as does a digit string too large
    // for an int; both cases fall back to text order.
    try
    {
    i = Integer.parseInt(((Table)obj1).name);
    i2 = Integer.parseInt(((Table)obj2).name);
    }
    catch (Exception e)
    {
    return ((Table)obj1).name.compareToIgnoreCase(((Table)obj2).name);
    }

    if (i < i2) return -1;
    else if (i > i2) return 1;
    else return 0;
    }

    return ((Table)obj1).name.compareToIgnoreCase(((Table)obj2).name);
    }

}

/**
 * Only stores the program; initialize and loadRooms must be called before any room can be shown.
 */
public POSTableRoomSelectorSmallGP(AccuPOS p)
{
this.program = p;
}

@Override
public boolean getIsMainScreen()
{
return this.isMainScreen;
}

@Override
public AccuPOSCore getCore()
{
return (AccuPOSCore)this.program;
}

/**
 * Sets the function button image to match selectedAction; "SavePrint" or any other value leaves
 * the image as it is.
 */
private void updateControlPanel()
{
if (selectedAction.equalsIgnoreCase("Load"))
{
this.functionButton.setBackground(this.loadBackgroundDrawable);
}
 else if (selectedAction.equalsIgnoreCase("Fire"))
{
this.functionButton.setBackground(this.fireBackgroundDrawable);

}
 else if (selectedAction.equalsIgnoreCase("Print"))
{
this.functionButton.setBackground(this.printBackgroundDrawable);
}

}

/**
 * Highlights the room button whose text exactly matches roomName (case-sensitive), using the first
 * match only; with no match, nothing changes.
 */
public void updateRoomButton(String roomName)
{
Button nextRoomButton = null;
int roomButtonCount = 0;

if (roomButtons != null) roomButtonCount = roomButtons.size();

for (int i2 = 0; i2 < roomButtonCount; i2++)
{
nextRoomButton = (Button)roomButtons.get(i2);

if (nextRoomButton.getText().toString().compareTo(roomName) == 0)
{
updateRoomButtons(nextRoomButton);
break;
}

}

}

/**
 * Marks every button whose text equals the given button's text as assigned, scrolling it into
 * view, and resets all the others to the unassigned style.
 */
public void updateRoomButtons(Button thisButton)
{
Button nextRoomButton = null;
int roomButtonCount = 0;

if (roomButtons != null) roomButtonCount = roomButtons.size();

for (int i2 = 0; i2 < roomButtonCount; i2++)
{
nextRoomButton = (Button)roomButtons.get(i2);

if (nextRoomButton.getText().toString().compareTo(thisButton.getText().toString()) == 0)
{
nextRoomButton.setBackground(assignedRoomButtonDrawable);
nextRoomButton.setTextColor(Color.WHITE);

final HorizontalScrollView hsv = roomsScroll;
int buttonRightEnd = 0;
int buttonLeftEnd = 0;
int screenLeftEnd = 0;
int screenRightEnd = 0;

screenLeftEnd = hsv.getScrollX();
screenRightEnd = screenLeftEnd + viewWide;

// The offset assumes each button is roomButtonWidth wide and ignores margins. For index 4 with
// 200-pixel buttons the range is 800 to 1000; with scrollX 0 and viewWide 720 the right end is
// past 720, so the view scrolls to 800.
buttonLeftEnd = roomButtonWidth * i2;
buttonRightEnd = buttonLeftEnd + roomButtonWidth;

// Scroll the selected room button into view when it is not fully visible.
if (buttonLeftEnd < screenLeftEnd || buttonLeftEnd > screenRightEnd
|| buttonRightEnd > screenRightEnd || buttonRightEnd < screenLeftEnd)
{
roomsScroll.setScrollX(buttonLeftEnd);
}

}
 else
{
nextRoomButton.setBackground(unassignedRoomButtonDrawable);
nextRoomButton.setTextColor(Color.BLACK);
}

}

}


/**
 * Carries out the current action on a table. Print and Fire pass the table to the program and
 * return to Load with the image updated. Load selects the table and closes the picker. SavePrint
 * both selects and prints the table and resets to Load without redrawing the button. Any other
 * action does nothing.
 */
public void tableClicked(Table table)
{
if (this.selectedAction.equalsIgnoreCase("Print"))
{
program.setPrintTableSelected(table);
this.selectedAction = "Load";
updateControlPanel();
}
 else if (this.selectedAction.equalsIgnoreCase("Load"))
{
program.setTableSelected(table);
hide();
}
 else if (this.selectedAction.equalsIgnoreCase("Fire"))
{
program.fireTableOrders(table, null);
selectedAction = "Load";
updateControlPanel();
}
 else if (this.selectedAction.equalsIgnoreCase("SavePrint"))
{
program.setTableSelected(table);
program.setPrintTableSelected(table);
selectedAction = "Load";
}

}

public void tableSelected(View locationView)
{
// Taps are ignored while the panel is hidden.
if (isShowing() == false) return;

TableButton tableButton = (TableButton)locationView;

if (locationView.getClass() == TableButton.class)
{
// A table without orders is acted on only on the main screen or while the program is printing or
// saving; the panel is hidden after the tap either way.
if (this.isMainScreen || program.isPrinting ||
program.isSaving || tableButton.table.orderCount > 0)
{
tableClicked(tableButton.table);
}

hide();
}

}

/**
 * Reprinting is offered only in Load mode, so a long press in Fire or Print mode does nothing.
 */
public void askReprintTableTickets(Table table)
{
if (selectedAction.equalsIgnoreCase("Load"))
{
program.askReprintTableTickets(table);
}

}

/**
 * Rebuilds the room map and button list from the program's tables XML, then shows the main room,
 * or else the first room, while leaving the panel hidden.
 */
public void loadRooms()
{
Vector roomList = null;
String nextRoomXml = "";
int roomsCount = 0;
Room thisRoom = null;
Room firstRoom = null;

this.rooms = new Hashtable<String, Room>();
this.roomButtons = new Vector<Button>();
// Each list entry is the XML text of one Room element and is parsed by the Room constructor.
roomList = Utility.getElementList("Room", program.getTablesXml());
roomsCount = roomList.size();
this.currentRoom = null;

for (int i = 0; i < roomsCount; i++)
{
nextRoomXml = (String)roomList.get(i);
thisRoom = new Room(nextRoomXml);
// The first room is kept as a fallback for when no room matches mainRoom.
if (i == 0) firstRoom = thisRoom;

// Once the main room is found, later rooms are compared against it; buttons added before it keep
// the unassigned style.
if (thisRoom.name.compareToIgnoreCase(this.mainRoom) == 0)
{
this.currentRoom = thisRoom;
}

rooms.put(thisRoom.name, thisRoom);

final String thisRoomName = thisRoom.name;
final Button roomButton = new Button(program.getContext());
roomButton.setText(thisRoom.name);

if ((this.currentRoom != null)
&& (thisRoom.name.compareToIgnoreCase(this.currentRoom.name) == 0))
{
roomButton.setTextColor(Color.WHITE);
roomButton.setBackground(assignedRoomButtonDrawable);
}
 else
{
roomButton.setTextColor(Color.BLACK);
roomButton.setBackground(unassignedRoomButtonDrawable);
}

roomButton.setTypeface(this.typeface);
roomButton.setTextSize(driverButtonFontSize);

roomButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View view)
{
updateRoomButtons(roomButton);
showRoom(thisRoomName);
}

}
);

LinearLayout.LayoutParams rbc = new LinearLayout.LayoutParams(roomButtonWidth, roomButtonHeight);
// Top margin centres the buttons in the strip: with buttonHeight 90, roomsHigh is 120 and the
// margin is (120 - 90) / 4 = 7.
rbc.setMargins(pad / 4, (roomsHigh - buttonHeight) / 4, 0, 0);
rbc.gravity = Gravity.TOP;
roomsLayout.addView(roomButton, rbc);
this.roomButtons.add(roomButton);
}

// showRoom makes the panel visible, so it is set invisible again until a caller asks for the
// picker.
if (this.currentRoom != null)
{
showRoom(currentRoom.name);
this.mainPanel.setVisibility(View.INVISIBLE);
}
 else if (firstRoom != null)
{
this.currentRoom = firstRoom;
showRoom(firstRoom.name);
// Index 0 is the first room's button, since buttons are added in parse order; with no rooms,
// nothing is shown.
updateRoomButtons((Button)this.roomButtons.get(0));
this.mainPanel.setVisibility(View.INVISIBLE);
}

}

/**
 * Reads the geometry, orientation, main room and main-screen flag from attrs, then builds the
 * panels, drawables and control buttons. With null attrs the fonts and colours keep their defaults
 * and the geometry stays zero. A non-numeric size attribute makes parseInt throw.
 */
public void initialize(Hashtable attrs)
{
String thisAttr = "";
String align = "";
Font thisFont = null;
Font boldFont = null;
Font driverFont = null;
Font roomFont = null;
Font fontObj = null;

if (attrs != null)
{
thisAttr = (String)attrs.get("Top");

if (thisAttr != null && thisAttr.length() > 0)
{
top = Integer.parseInt(thisAttr);
}

thisAttr = (String)attrs.get("Left");

if (thisAttr != null && thisAttr.length() > 0)
{
left = Integer.parseInt(thisAttr);
}

thisAttr = (String)attrs.get("Width");

if (thisAttr != null && thisAttr.length() > 0)
{
width = Integer.parseInt(thisAttr);
}

thisAttr = (String)attrs.get("Height");

if (thisAttr != null && thisAttr.length() > 0)
{
height = Integer.parseInt(thisAttr);
}

align = (String)attrs.get("Orientation");

// Only the exact word "Landscape", in any case, switches to landscape; anything else keeps
// portrait.
if (align != null && align.compareToIgnoreCase("Landscape") == 0) this.portrait = false;
thisAttr = (String)attrs.get("Room");

if (thisAttr != null && thisAttr.length() > 0)
{
this.mainRoom = thisAttr;
}

thisAttr = (String)attrs.get("MainScreen");

if (thisAttr != null && !thisAttr.isEmpty())
{
// parseBoolean gives true only for "true" in any case; any other text gives false.
isMainScreen = Boolean.parseBoolean(thisAttr);
}

thisFont = program.getFont("NORMAL", "TABLES_LIST_ROWS");
boldFont = program.getFont("BOLD", "TABLES_LIST_ROWS");
fontObj = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");
driverFont = program.getFont("NORMAL", "TABLES_VIEW_ROOM_BUTTONS");
roomFont = program.getFont("NORMAL", "SELECT_ORDER_BUTTONS");
this.textSize = (int)thisFont.size;
this.functionHeadingFontSize = (int)fontObj.size;
this.driverButtonFontSize = (int)driverFont.size;
this.typeface = thisFont.typeface;
this.boldTypeface = boldFont.typeface;
this.buttonFontSize = (int)roomFont.size;
this.textLargeSize = textSize;
this.textColor = program.getTextColor("SELECT_ORDER_HEADING");
this.backColor = program.getBackgroundColor("TABLES_VIEW_ROOM_BACKGROUND");
this.floorColor = program.getBackgroundColor("TABLES_VIEW_ROOM_BACKGROUND");
}

this.decimal = new DecimalFormat("####0.00;-####0.00");
Point size = program.getDeviceScreenSize(this.portrait, false);
int wide = size.x;
int high = size.y;
// The percent maths is integer arithmetic, so width 33 on a 1080-pixel screen gives 35640 / 100 =
// 356.
viewWide = Math.round(width * wide / 100);
viewHigh = Math.round(height * high / 100);
viewTop = Math.round(top * high / 100);
viewLeft = Math.round(left * wide / 100);

// A row is a twelfth of the screen height and sets the heights of the buttons and of the tables
// area.
row = high / 12;

if (portrait)
{
// Fits two tiles across in portrait and five in landscape; for viewWide 1080 and pad 16, portrait
// gives (1080 - 32) / 2 = 524.
this.gridButtonWidth = (viewWide - pad * 2) / 2;
}
 else
{
this.gridButtonWidth = (viewWide - pad * 2) / 5;
}

// Tiles are three quarters as tall as they are wide, so 524 gives 131 * 3 = 393, and each text
// line is a fifth of that, 78.
this.gridButtonHeight = gridButtonWidth / 4 * 3;
this.buttonLineHeight = this.gridButtonHeight / 5;

if (portrait)
{
this.buttonWidth = (viewWide - pad * 3) / 2;
}
 else
{
this.buttonWidth = viewWide / 3;
}

// Rounds the row down to an even number: a 1910-pixel screen gives row 159 and a button height of
// 158.
this.buttonHeight = (row / 2) * 2;

if (portrait)
{
// Room buttons fit three across in portrait and six across in landscape.
this.roomButtonWidth = (viewWide - pad * 3) / 3;
}
 else
{
this.roomButtonWidth = viewWide / 6;
}

this.roomButtonHeight = (row / 2) * 2;

tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON",
this.buttonWidth, this.buttonHeight, program.getLiteral(""));
listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON",
this.buttonWidth, this.buttonHeight, program.getLiteral(""));
thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON",
this.buttonWidth, this.buttonHeight, program.getLiteral(""));
loadBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_LOAD_BUTTON",
this.buttonWidth, this.buttonHeight, program.getLiteral(""));
fireBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_FIRE_BUTTON",
this.buttonWidth, this.buttonHeight, program.getLiteral(""));
printBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_PRINT_BUTTON",
this.buttonWidth, this.buttonHeight, program.getLiteral(""));
unassignedRoomButtonDrawable = program.getGraphicImage("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON",
this.roomButtonWidth, this.roomButtonHeight, "");
assignedRoomButtonDrawable = program.getGraphicImage("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON",
this.roomButtonWidth, this.roomButtonHeight, "");
// The save buttons reuse the room button images at half the function button width.
unselectedButtonDrawable = program.getGraphicImage("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON",
this.buttonWidth / 2, this.buttonHeight, "");
selectedButtonDrawable = program.getGraphicImage("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON",
this.buttonWidth / 2, this.buttonHeight, "");
tableDrawable = program.getGraphicImage("TABLE_TILE", gridButtonWidth, gridButtonHeight, "");
tableWithOrdersDrawable = program.getGraphicImage("TABLE_TILE_WITH_ORDERS",
gridButtonWidth, gridButtonHeight, "");

FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(viewWide, viewHigh);
fp.setMargins(viewLeft, viewTop, 0, 0);
fp.gravity = Gravity.TOP;

mainPanel = new LinearLayout(program.getContext());
mainPanel.setFocusable(false);
mainPanel.setBackgroundColor(this.backColor);
mainPanel.setOrientation(LinearLayout.VERTICAL);
// Returning true consumes every touch on the panel, so taps do not reach the views underneath.
mainPanel.setOnTouchListener(new View.OnTouchListener()
{
@Override
public boolean onTouch(View view, MotionEvent event)
{
return true;
}

}
);

program.addView(mainPanel, fp);


// The rooms strip is four thirds of a button high; the control area adds another half button for
// the headings.
roomsHigh = (buttonHeight / 3) * 4;
controlHigh = ((buttonHeight / 3) * 4) + (buttonHeight / 2);

LinearLayout.LayoutParams r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
r.setMargins(0, 0, 0, 0);
r.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

roomsLayout = new LinearLayout(program.getContext());
roomsLayout.setVisibility(View.VISIBLE);
roomsLayout.setBackgroundColor(this.floorColor);
roomsLayout.setOrientation(LinearLayout.HORIZONTAL);

roomsScroll = new HorizontalScrollView(program);
roomsScroll.setBackgroundColor(this.floorColor);
roomsScroll.addView(roomsLayout, r);

LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(viewWide, roomsHigh);
mainPanel.addView(roomsScroll, mp);

tablesView = new LinearLayout(program);
tablesView.setFocusable(false);
tablesView.setBackgroundColor(this.floorColor);
tablesView.setOnTouchListener(new View.OnTouchListener()
{
@Override
public boolean onTouch(View view, MotionEvent event)
{
return true;
}

}
);

// The tables area is the view height minus four rows plus three pads.
mp = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 4) + (pad * 3));
mainPanel.addView(tablesView, mp);

controlPanel = new LinearLayout(program.getContext());
controlPanel.setBackgroundColor(this.backColor);
controlPanel.setOrientation(LinearLayout.VERTICAL);
controlPanel.setFocusable(false);

mp = new LinearLayout.LayoutParams(viewWide, controlHigh);
mp.gravity = Gravity.LEFT | Gravity.TOP;
mainPanel.addView(controlPanel, mp);

saveControlPanel = new LinearLayout(program.getContext());
saveControlPanel.setBackgroundColor(this.backColor);
saveControlPanel.setOrientation(LinearLayout.HORIZONTAL);
saveControlPanel.setFocusable(false);

mp = new LinearLayout.LayoutParams(viewWide, controlHigh);
mp.gravity = Gravity.LEFT | Gravity.TOP;
controlPanel.addView(saveControlPanel, mp);

buttonHeadingsView = new LinearLayout(program.getContext());
buttonHeadingsView.setFocusable(false);
buttonHeadingsView.setOrientation(LinearLayout.HORIZONTAL);

buttonsView = new LinearLayout(program.getContext());
buttonsView.setFocusable(false);
buttonsView.setOrientation(LinearLayout.HORIZONTAL);

// Save/Print switches selectedAction to "SavePrint", while Save only restyles both buttons and
// leaves the action as it is.
this.savePrintButton = new Button(program.getContext());
this.savePrintButton.setId(666);
this.savePrintButton.setText(program.getLiteral("Save/Print"));
this.savePrintButton.setTextColor(Color.BLACK);
this.savePrintButton.setBackground(unselectedButtonDrawable);
this.savePrintButton.setTypeface(typeface);
this.savePrintButton.setTextSize(textLargeSize);

this.savePrintButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View view)
{
saveButton.setBackground(unselectedButtonDrawable);
saveButton.setTextColor(Color.BLACK);
savePrintButton.setBackground(selectedButtonDrawable);
savePrintButton.setTextColor(Color.WHITE);
selectedAction = "SavePrint";
}
}
);

r = new LinearLayout.LayoutParams(buttonWidth / 2, buttonHeight);
// The large left margin pushes the two half-width save buttons to the right edge of the panel.
r.setMargins(viewWide - buttonWidth - (pad * 2), 0, 0, 0);
r.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

saveControlPanel.addView(this.savePrintButton, r);

this.saveButton = new Button(program.getContext());
this.saveButton.setId(555);
this.saveButton.setText(program.getLiteral("Save"));
this.saveButton.setTextColor(Color.WHITE);
this.saveButton.setBackground(selectedButtonDrawable);
this.saveButton.setTypeface(typeface);
this.saveButton.setTextSize(textLargeSize);

this.saveButton.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View view)
{
saveButton.setBackground(selectedButtonDrawable);
saveButton.setTextColor(Color.WHITE);
savePrintButton.setBackground(unselectedButtonDrawable);
savePrintButton.setTextColor(Color.BLACK);
}
}
);

r = new LinearLayout.LayoutParams(buttonWidth / 2, buttonHeight);
r.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
r.setMargins(pad, 0, 0, 0);

saveControlPanel.addView(this.saveButton, r);

TextView functionHeading = new TextView(program.getContext());
functionHeading.setBackgroundColor(0);
functionHeading.setSingleLine(true);
functionHeading.setTextSize(this.functionHeadingFontSize);
functionHeading.setTypeface(typeface);
functionHeading.setTextColor(this.textColor);
functionHeading.setGravity(Gravity.BOTTOM | Gravity.LEFT);
functionHeading.setText(program.getLiteral("Function:"));

functionButton = new Button(program.getContext());
functionButton.setBackground(loadBackgroundDrawable);
functionButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

// The button image holds three choices side by side; the touch position picks one.
functionButton.setOnTouchListener(new View.OnTouchListener()
{
@Override
public boolean onTouch(View view, MotionEvent event)
{
// Acts only when the finger lifts. The touch x is moved into parent coordinates by adding the
// view's left edge and compared with boundaries a third of buttonWidth apart. With left 16 and
// buttonWidth 349 the boundaries are 132 and 248, so a touch at local x 200 (216) picks Fire. A
// point exactly on the middle boundary or on the right edge matches nothing and keeps the previous
// choice.
if (event.getAction() == MotionEvent.ACTION_UP)
{
int left2 = view.getLeft();
int right2 = view.getRight();
int nFunctionLeftWideBoundry = left2 + (buttonWidth / 3);
int nFunctionMiddleBoundry = nFunctionLeftWideBoundry + (buttonWidth / 3);
int nFunctionMiddleLeftBoundry = buttonWidth / 2;
float xPos = event.getX() + left2;

if (xPos >= left2 && xPos <= nFunctionLeftWideBoundry)
{
functionButton.setBackgroundDrawable(loadBackgroundDrawable);
selectedAction = "Load";
}
 else if ((xPos > nFunctionLeftWideBoundry) && (xPos < nFunctionMiddleBoundry))
{
functionButton.setBackgroundDrawable(fireBackgroundDrawable);
selectedAction = "Fire";
}
 else if (xPos > nFunctionMiddleBoundry && xPos < right2)
{
functionButton.setBackgroundDrawable(printBackgroundDrawable);
selectedAction = "Print";
}

}

// Returning true consumes the touch, so no click event follows.
return true;
}

}
);

TextView viewHeading = new TextView(program.getContext());
viewHeading.setBackgroundColor(0);
viewHeading.setSingleLine(true);
viewHeading.setTextSize(this.functionHeadingFontSize);
viewHeading.setTypeface(typeface);
viewHeading.setTextColor(this.textColor);
viewHeading.setGravity(Gravity.BOTTOM | Gravity.LEFT);
viewHeading.setText(program.getLiteral("View:"));

viewButton = new Button(program.getContext());
viewButton.setBackground(tableViewBackgroundDrawable);
viewButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

// Uses the same thirds as the function button: the left third opens the tables view and the middle
// third the list view, both passing selectedAction, while the right third loads all user orders.
viewButton.setOnTouchListener(new View.OnTouchListener()
{
@Override
public boolean onTouch(View view, MotionEvent event)
{
if (event.getAction() == MotionEvent.ACTION_UP)
{
int left2 = view.getLeft();
int right2 = view.getRight();
int nFunctionLeftWideBoundry = left2 + (buttonWidth / 3);
int nFunctionMiddleBoundry = nFunctionLeftWideBoundry + (buttonWidth / 3);
int nFunctionMiddleLeftBoundry = buttonWidth / 2;
float xPos = event.getX() + left2;

if (xPos >= left2 && xPos <= nFunctionLeftWideBoundry)
{
viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
program.showTablesView(selectedAction);
}
 else if ((xPos > nFunctionLeftWideBoundry) && (xPos < nFunctionMiddleBoundry))
{
viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
program.setTablesListView(selectedAction);
}
 else if (xPos > nFunctionMiddleBoundry && xPos < right2)
{
viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
program.loadAllUserOrders();
}

}

return true;
}

}
);

// Buttons and headings are added in the same order with the same widths and margins, so each
// heading sits above its button.
r = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
r.gravity = Gravity.LEFT | Gravity.TOP;
r.setMargins(pad, 0, 0, 0);
buttonsView.addView(this.functionButton, r);

r = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
r.gravity = Gravity.LEFT | Gravity.BOTTOM;
r.setMargins(pad, 0, 0, 0);
buttonHeadingsView.addView(functionHeading, r);

r = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
r.gravity = Gravity.LEFT | Gravity.TOP;
r.setMargins(pad, 0, 0, 0);
buttonsView.addView(viewButton, r);

r = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
r.gravity = Gravity.LEFT | Gravity.BOTTOM;
r.setMargins(pad, 0, 0, 0);
buttonHeadingsView.addView(viewHeading, r);

r = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
r.gravity = Gravity.LEFT | Gravity.TOP;
r.setMargins(0, 0, 0, 0);
controlPanel.addView(buttonHeadingsView, r);

r = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
r.gravity = Gravity.LEFT | Gravity.TOP;
r.setMargins(0, 0, 0, 0);
controlPanel.addView(buttonsView, r);

// Every control row starts hidden; showRoom decides which one to show.
saveControlPanel.setVisibility(View.GONE);
buttonHeadingsView.setVisibility(View.GONE);
buttonsView.setVisibility(View.GONE);
mainPanel.setVisibility(View.INVISIBLE);

}

/**
 * Rebuilds the grid for the named room, resets the control images, picks the save row or the
 * function/view row, highlights the room button and brings the panel to the front.
 */
public void showRoom(String roomName)
{
LinearLayout.LayoutParams tableP = null;
TableLayout tp = null;
Table thisTable = null;
Room room = null;
int tablesCount = 0;
TableButton tb = null;

functionButton.setBackground(loadBackgroundDrawable);
viewButton.setBackground(tableViewBackgroundDrawable);
saveButton.setBackground(selectedButtonDrawable);
saveButton.setTextColor(Color.WHITE);
savePrintButton.setBackground(unselectedButtonDrawable);
savePrintButton.setTextColor(Color.BLACK);

if (portrait)
{
program.setPortrait();
}
 else
{
program.setLandscape();
}

room = (Room)rooms.get(roomName);

if (room == null)
{
// An unknown name falls back to the first value of the Hashtable, whose order is not defined; with
// no rooms at all, get(0) throws.
room = (Room)new Vector<Room>(rooms.values()).get(0);
currentRoom = (Room)room;
}
 else
{
currentRoom = (Room)room;
}

tablesView.removeAllViews();

tp = new TableLayout(program);
tp.setPadding(10, 10, 10, 10);

tp.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View v)
{

}

}
);

tp.setStretchAllColumns(false);
tp.setShrinkAllColumns(false);
currentTableButtons = new Hashtable<String, TableButton>();

// The room's own table Vector is sorted in place, so the order persists on the Room object.
Collections.sort(room.tables, new TableNameCompare());

if (room == null || room.tables == null) tablesCount = 0;
else tablesCount = room.tables.size();

for (int i = 0; i < tablesCount; i++)
{
thisTable = (Table)room.tables.get(i);
tb = new TableButton(program.getContext(), thisTable);
// Tables with the same name share one map entry, with the later one kept.
currentTableButtons.put(thisTable.name, (TableButton)tb);
}

//Update orders counts for all tables.
new OrderCountsUpdater(this, true).start();

// A value of 1 is View.LAYOUT_DIRECTION_RTL, and in that case the grid flips and the left pad
// moves to the right side.
boolean rtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1);

gridView = new GridView(program.getContext());
gridView.setGravity(Gravity.CENTER_HORIZONTAL);
gridView.setFocusable(false);
gridView.setColumnWidth(gridButtonWidth);
gridView.setStretchMode(GridView.NO_STRETCH);
gridView.setNumColumns(GridView.AUTO_FIT);

if (rtl)
{
gridView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
gridView.setPadding(0, 0, pad, 0);
}
 else
{
gridView.setPadding(pad, 0, 0, 0);
}

try
{
tablesAdapter = new TablesAdapter(program.getContext(), room.tables);
gridView.setAdapter(tablesAdapter);
}
catch (Exception e)
{
e.getMessage();
}

tableP = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
tableP.gravity = Gravity.CENTER_HORIZONTAL;
tablesView.addView(this.gridView, tableP);

// While an order is open and not being split, only the Save and Save/Print row is offered.
if (program.currentOrder != null && (program.isSplitting == false))
{
saveControlPanel.setVisibility(View.VISIBLE);
buttonsView.setVisibility(View.GONE);
buttonHeadingsView.setVisibility(View.GONE);
}
 else
{
this.updateControlPanel();
buttonsView.setVisibility(View.VISIBLE);
buttonHeadingsView.setVisibility(View.VISIBLE);
saveControlPanel.setVisibility(View.GONE);
}

//Indicate selected room.
updateRoomButton(currentRoom.name);

//Present tables.
this.mainPanel.setVisibility(View.VISIBLE);
this.mainPanel.bringToFront();
}


@Override
public void setCounts(Vector counts)
{
// A null vector is ignored and the previous counts are kept.
if (counts == null) return;
this.counts = counts;
}

/**
 * Copies the count, time, server and total from the matching OrderCounts onto each tile in
 * currentTableButtons, then asks the grid to redraw so getView picks up the new values. Tables
 * with no match get a zero count but keep their earlier time, server and total. Any exception,
 * including counts never having been set, goes to raiseException.
 */
@Override
public void updateCounts()
{
TableButton tb = null;
Table thisTable = null;
int tablesCount = 0;

try
{
if (currentRoom == null || currentRoom.tables == null) tablesCount = 0;
else tablesCount = currentRoom.tables.size();

for (int i = 0; i < tablesCount; i++)
{
thisTable = (Table)currentRoom.tables.get(i);
tb = currentTableButtons.get(thisTable.name);

if (tb != null)
{
OrderCounts oc = new OrderCounts();
oc.table = tb.table.name;
int index = this.counts.indexOf(oc);

if (index > -1)
{
oc = (OrderCounts)this.counts.get(index);
tb.table.orderCount = oc.count;
tb.orderTime = oc.orderTime;
tb.serverName = oc.user;
tb.tableTotal = oc.tableTotal;
tb.setBackground(tableWithOrdersDrawable);
}
 else
{
tb.table.orderCount = 0;
tb.setBackground(tableDrawable);
}

}

}

tablesAdapter.notifyDataSetChanged();
}
catch (Exception e)
{
program.raiseException(e);
}

}

@Override
public void loadOrder()
{

// Sets the orientation before showing, because the panel sizes were computed for that orientation.
if (portrait)
{
program.setPortrait();
}
 else
{
program.setLandscape();
}

try
{
mainPanel.setVisibility(View.VISIBLE);
mainPanel.bringToFront();
// selectedAction is kept as it is, so the picker reopens in whatever mode was last chosen.
updateControlPanel();
showRoom(currentRoom.name);
}
catch (Exception e)
{
String message = Utility.getExceptionText(e);
System.out.println(message);
}

}

@Override
public void printOrders()
{

if (portrait)
{
program.setPortrait();
}
 else
{
program.setLandscape();
}

try
{
// Print is set before showRoom so that its updateControlPanel call shows the print image.
selectedAction = "Print";
mainPanel.setVisibility(View.VISIBLE);
mainPanel.bringToFront();
showRoom(currentRoom.name);
}
catch (Exception e)
{
String message = Utility.getExceptionText(e);
System.out.println(message);
}

}

/**
 * Server order lists are not used by this screen.
 */
@Override
public void setServerOrders(ArrayList usersOrders)
{

}

/**
 * Reopens the current room; the order argument is not read.
 */
@Override
public void getOrderIdentifier(Order order)
{
if (portrait)
{
program.setPortrait();
}
 else
{
program.setLandscape();
}

mainPanel.setVisibility(View.VISIBLE);
mainPanel.bringToFront();
mainPanel.invalidate();
showRoom(currentRoom.name);
}

@Override
public void getOrderIdentifier(Order order, boolean isServerOrder)
{
if (portrait)
{
program.setPortrait();
}
 else
{
program.setLandscape();
}

mainPanel.setVisibility(View.VISIBLE);
mainPanel.bringToFront();
mainPanel.invalidate();
showRoom(currentRoom.name);
}

/**
 * The three-argument variant does nothing.
 */
@Override
public void getOrderIdentifier(Order order, boolean isServerOrder, boolean findFirst)
{
}

/**
 * Only switches currentRoom; nothing is redrawn until the next showRoom, and unknown names are
 * ignored.
 */
@Override
public void menuAction(String roomName)
{
Room room = null;

room = (Room)rooms.get(roomName);

if (room != null)
{
currentRoom = (Room)room;
}

}

@Override
public void cancel()
{
hide();
}

/**
 * Resets the function image to Load but leaves selectedAction unchanged.
 */
public void hide()
{
functionButton.setBackground(loadBackgroundDrawable);
mainPanel.setVisibility(View.INVISIBLE);
}

@Override
public boolean isShowing()
{
if (mainPanel != null && mainPanel.getVisibility() == View.VISIBLE) {return true;}
else {return false;}
}

/**
 * The function button image is not refreshed here; it follows on the next updateControlPanel call.
 */
@Override
public void setSelectedAction(String selectedAction)
{
this.selectedAction = selectedAction;
}

/**
 * True for all-digit text, including the empty string; a null value makes isDigitsOnly throw, and
 * the catch turns that into false.
 */
public boolean isNumeric(String value)
{
boolean isNumber = false;

try
{
isNumber = TextUtils.isDigitsOnly(value);
}
catch (Exception e)
{

}

return isNumber;
}

}
