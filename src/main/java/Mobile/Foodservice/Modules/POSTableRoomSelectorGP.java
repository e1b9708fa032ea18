/*
 * Builds and runs a floor-plan screen for picking a table: a strip of room buttons, a scrollable
 * area that draws each table of the chosen room as an image button at its stored position, and a
 * control panel below. initialize must run first, because it sizes everything from screen
 * percentages and creates the views and drawables that loadRooms and showRoom use. loadRooms then
 * parses the room XML, builds the room buttons and draws the start room while keeping the panel
 * hidden. The load, save and print entry methods switch orientation and menu, then call showRoom
 * to redraw. The shared selectedAction string decides what a table tap does in tableClicked, and
 * updateCounts recolours the drawn tables from the counts stored by setCounts.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.MenuOption;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.TablesBase;
import Mobile.Android.Utility;
import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.OrderCounts;
import QuasaLix.Table;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class POSTableRoomSelectorGP implements POSLoadScreen, POSSaveScreen, TablesBase {
    AccuPOS program;
    /**
     * Maps room name to Room and is filled by loadRooms. A later room with the same name replaces
     * the earlier entry here, but each one still gets its own button.
     */
    Hashtable rooms = null;
    /**
     * Room buttons in XML order. Index 0 is the first room's button, which loadRooms highlights
     * when no room matches mainRoom.
     */
    Vector roomButtons = null;
    /**
     * Room that loadOrder, printOrders and the two-argument getOrderIdentifier redraw. It is set
     * by loadRooms, by menuAction, and by the fallback in showRoom.
     */
    Room currentRoom = null;
    /**
     * TableButtons of the room last drawn by showRoom, replaced on every call. updateCounts walks
     * this list, so it must not run before the first showRoom.
     */
    ArrayList currentTableButtons = null;

    HorizontalScrollView roomsScroll = null;
    ScrollView tablesScroll = null;
    FrameLayout main = null;
    LinearLayout mainPanel = null;
    LinearLayout roomsLayout = null;
    LinearLayout controlPanel = null;
    LinearLayout saveControlPanel = null;
    LinearLayout buttonHeadingsView = null;
    LinearLayout buttonsView = null;
    Button saveButton = null;
    Button savePrintButton = null;
    Drawable loadBackgroundDrawable = null;
    Drawable fireBackgroundDrawable = null;
    Drawable printBackgroundDrawable = null;
    Drawable tableViewBackgroundDrawable = null;
    Drawable listViewBackgroundDrawable = null;
    Drawable thumbViewBackgroundDrawable = null;
    Drawable outboundViewBackgroundDrawable = null;
    Drawable unassignedRoomButtonDrawable = null;
    Drawable assignedRoomButtonDrawable = null;
    Drawable selectedButtonDrawable = null;
    Drawable unselectedButtonDrawable = null;
    Button functionButton = null;
    Button viewButton = null;
    /**
     * Holds "Load", "Fire", "Print", "SavePrint" or "Save". tableClicked compares it
     * case-insensitively, and Print, Fire and SavePrint fall back to "Load" after acting on one
     * table.
     */
    String selectedAction = "Load";

    /**
     * One twelfth of the device height, from which initialize derives buttonHeight.
     */
    int row = 0;
    int pad = 16;
    int buttonWidth = 120;
    int buttonHeight = 100;
    /**
     * Pixel sizes computed in initialize: room buttons are one eighth of the view width, and
     * roomsHigh and controlHigh split the panel height between the room strip and the control
     * area.
     */
    int roomButtonWidth = 0;
    int roomsHigh=0;
    int controlHigh=0;

    int functionHeadingFontSize = 20;
    int driverButtonFontSize = 20;

    int textColor = Color.BLACK;
    int backColor;
    int floorColor;
    /**
     * Factor applied to every table image so that the square2new drawable comes out 50 pixels
     * wide. It stays 0 if initialize cannot read that drawable.
     */
    float tableScale = 0;

    /**
     * First Room in XML order. It is the start room when none matches mainRoom, and the
     * three-argument getOrderIdentifier always redraws it.
     */
    Room firstRoom = null;

    /**
     * top, left, width and height are percentages of the device size read from the details table;
     * the view fields below hold the matching pixel values.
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
     * OrderCounts entries handed in by setCounts and searched by updateCounts. It is null until
     * the first non-null call.
     */
    Vector counts = null;
    /**
     * Name of the room to show first, matched case-insensitively in loadRooms. The "Room" detail
     * can replace it.
     */
    String mainRoom = "Main";
    Typeface typeface = null;
    int textSize = 14;
    int textLargeSize = 24;
    /**
     * When true, tables without orders also respond to taps; otherwise such taps are ignored
     * unless the program is printing or saving.
     */
    boolean isMainScreen = false;

    public POSTableRoomSelectorGP(AccuPOS program)
    {
        this.program=program;
    }

    /**
     * Resolves the plain table drawable for a type, scales it by tableScale, rotates it by turn
     * degrees and wraps the result in a new BitmapDrawable. If any step throws, the exception goes
     * to raiseException and the method returns whatever d held at that point, possibly null.
     */
    private Drawable getTableImage(String type, int turn)
    {
        Drawable d = null;

        try
        {
            int resId = getTableImageId(type);
            // Resource ids are positive, so the white tile fallback is used only when getDrawable
            // itself yields null.
            if (resId > 0) d = program.getActivity().getResources().getDrawable(resId);
            if (d == null) d = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
            if (d != null)
            {
                // Example: a 200x120 drawable with tableScale 0.25 is scaled to 50x30. The int
                // casts truncate any fraction.
                float scale = tableScale;
                int w = (int)(d.getIntrinsicWidth() * scale);
                int h = (int)(d.getIntrinsicHeight() * scale);
                // The cast needs a BitmapDrawable; any other drawable type throws
                // ClassCastException, which the catch below reports.
                Bitmap bm = ((BitmapDrawable)d).getBitmap();
                bm = program.getScaledImage(w, h, bm, true);
                // Only a positive turn rotates the image; zero or negative values leave it
                // upright.
                if (turn > 0)
                {
                    bm = this.rotateBitmap(bm, turn);
                }
                d = new BitmapDrawable(program.getActivity().getResources(), bm);
            }
        }
        catch(Exception ex)
        {
            program.raiseException(ex);
        }

        return d;
    }

    /**
     * Same load, scale, rotate and wrap pipeline as getTableImage, but it uses the with-orders
     * image set. showRoom uses it for tables that already have orders, and updateCounts uses it
     * when a table has orders that are neither printed nor fired.
     */
    private Drawable getTableImageWithOrders(String type, int turn)
    {
        Drawable d = null;

        try
        {
            int resId = getTableImageWithOrdersId(type);
            if (resId > 0) d = program.getActivity().getResources().getDrawable(resId);
            if (d == null) d = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
            if (d != null)
            {
                float scale = tableScale;
                int w = (int)(d.getIntrinsicWidth() * scale);
                int h = (int)(d.getIntrinsicHeight() * scale);
                Bitmap bm = ((BitmapDrawable)d).getBitmap();
                bm = program.getScaledImage(w, h, bm, true);
                if (turn > 0)
                {
                    bm = this.rotateBitmap(bm,turn);
                }
                d = new BitmapDrawable(program.getActivity().getResources(), bm);
            }
        }
        catch(Exception ex)
        {
            program.raiseException(ex);
        }

        return d;
    }

    /**
     * preRotate turns by the given degrees, and createBitmap then sizes the result to the rotated
     * bounds. A 90 degree turn of a 50x30 image therefore gives 30x50, while angles that are not
     * multiples of 90 give a larger bounding box. The filter flag smooths the resampling.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle)
    {
        float w = source.getWidth();
        float h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Each test is independent and case-insensitive, so "round-4" selects the Round-4 image. Any
     * type outside the eleven names keeps the Rectangle-6 default. A null type throws inside the
     * caller's try block.
     */
    private int getTableImageId(String type)
    {
        int id = R.drawable.rectangle6new;

        if (type.compareToIgnoreCase("Bar-1") == 0) id = R.drawable.bar1new;
        if (type.compareToIgnoreCase("BarR-1") == 0) id = R.drawable.barrnew;
        if (type.compareToIgnoreCase("BarL-1") == 0) id = R.drawable.barlnew;
        if (type.compareToIgnoreCase("Rectangle-4") == 0) id = R.drawable.rectangle4new;
        if (type.compareToIgnoreCase("Rectangle-6") == 0) id = R.drawable.rectangle6new;
        if (type.compareToIgnoreCase("Oval-6") == 0) id = R.drawable.oval6new;
        if (type.compareToIgnoreCase("Round-4") == 0) id = R.drawable.round4new;
        if (type.compareToIgnoreCase("Round-6") == 0) id = R.drawable.round6new;
        if (type.compareToIgnoreCase("Round-8") == 0) id = R.drawable.round8new;
        if (type.compareToIgnoreCase("Square-2") == 0) id = R.drawable.square2new;
        if (type.compareToIgnoreCase("Square-4") == 0) id = R.drawable.square4new;

        return id;
    }

    /**
     * Fired variant of the table image, used by updateCounts when an entry has a fireCount but no
     * printCount. Scaling and rotation match getTableImage.
     */
    private Drawable getTableImageWithFiredOrders(String type, int turn)
    {
        Drawable d = null;

        try
        {
            int resId = getTableImageFiredId(type);
            if (resId > 0) d = program.getActivity().getResources().getDrawable(resId);
            if (d == null) d = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
            if (d != null)
            {
                float scale = tableScale;
                int w = (int)(d.getIntrinsicWidth() * scale);
                int h = (int)(d.getIntrinsicHeight() * scale);
                Bitmap bm = ((BitmapDrawable)d).getBitmap();
                bm = program.getScaledImage(w, h, bm, true);
                if (turn > 0)
                {
                    bm = this.rotateBitmap(bm,turn);
                }

                d = new BitmapDrawable(program.getActivity().getResources(), bm);
            }
        }
        catch(Exception ex)
        {
            program.raiseException(ex);
        }

        return d;
    }

    /**
     * Printed variant of the table image. updateCounts prefers it over the fired and plain order
     * images whenever printCount is positive.
     */
    private Drawable getTableImageWithPrintedOrders(String type, int turn)
    {
        Drawable d = null;

        try
        {
            int resId = getTableImagePrintedId(type);
            if (resId > 0) d = program.getActivity().getResources().getDrawable(resId);
            if (d == null) d = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
            if (d != null)
            {
                float scale = tableScale;
                int w = (int)(d.getIntrinsicWidth() * scale);
                int h = (int)(d.getIntrinsicHeight() * scale);
                Bitmap bm = ((BitmapDrawable)d).getBitmap();
                bm = program.getScaledImage(w, h, bm, true);
                if (turn > 0)
                {
                    bm = this.rotateBitmap(bm,turn);
                }

                d = new BitmapDrawable(program.getActivity().getResources(), bm);
            }
        }
        catch(Exception ex)
        {
            program.raiseException(ex);
        }

        return d;
    }

    @Override
    public AccuPOSCore getCore()
    {
        return program;
    }

    @Override
    public boolean getIsMainScreen() { return isMainScreen; }

    /**
     * Same eleven type names as getTableImageId, mapped to the with-orders images. Unknown types
     * get the Rectangle-6 with-orders image.
     */
    private int getTableImageWithOrdersId(String type)
    {
        int id = R.drawable.rectangle6withordersnew;

        if (type.compareToIgnoreCase("Bar-1") == 0) id = R.drawable.bar1withordersnew;
        if (type.compareToIgnoreCase("BarR-1") == 0) id = R.drawable.barrwithordersnew;
        if (type.compareToIgnoreCase("BarL-1") == 0) id = R.drawable.barlwithordersnew;
        if (type.compareToIgnoreCase("Rectangle-4") == 0) id = R.drawable.rectangle4withordersnew;
        if (type.compareToIgnoreCase("Rectangle-6") == 0) id = R.drawable.rectangle6withordersnew;
        if (type.compareToIgnoreCase("Oval-6") == 0) id = R.drawable.oval6withordersnew;
        if (type.compareToIgnoreCase("Round-4") == 0) id = R.drawable.round4withordersnew;
        if (type.compareToIgnoreCase("Round-6") == 0) id = R.drawable.round6withordersnew;
        if (type.compareToIgnoreCase("Round-8") == 0) id = R.drawable.round8withordersnew;
        if (type.compareToIgnoreCase("Square-2") == 0) id = R.drawable.square2withordersnew;
        if (type.compareToIgnoreCase("Square-4") == 0) id = R.drawable.square4withordersnew;

        return id;
    }

    /**
     * Fired-image lookup over the same eleven names, defaulting to the Rectangle-6 fired image.
     */
    private int getTableImageFiredId(String type)
    {
        int id = R.drawable.rectangle6firednew;

        if (type.compareToIgnoreCase("Bar-1") == 0) id = R.drawable.bar1firednew;
        if (type.compareToIgnoreCase("BarR-1") == 0) id = R.drawable.barrfirednew;
        if (type.compareToIgnoreCase("BarL-1") == 0) id = R.drawable.barlfirednew;
        if (type.compareToIgnoreCase("Rectangle-4") == 0) id = R.drawable.rectangle4firednew;
        if (type.compareToIgnoreCase("Rectangle-6") == 0) id = R.drawable.rectangle6firednew;
        if (type.compareToIgnoreCase("Oval-6") == 0) id = R.drawable.oval6firednew;
        if (type.compareToIgnoreCase("Round-4") == 0) id = R.drawable.round4firednew;
        if (type.compareToIgnoreCase("Round-6") == 0) id = R.drawable.round6firednew;
        if (type.compareToIgnoreCase("Round-8") == 0) id = R.drawable.round8firednew;
        if (type.compareToIgnoreCase("Square-2") == 0) id = R.drawable.square2firednew;
        if (type.compareToIgnoreCase("Square-4") == 0) id = R.drawable.square4firednew;

        return id;
    }

    /**
     * Printed-image lookup over the same eleven names, defaulting to the Rectangle-6 printed
     * image.
     */
    private int getTableImagePrintedId(String type)
    {
        int id = R.drawable.rectangle6printednew;

        if (type.compareToIgnoreCase("Bar-1") == 0) id = R.drawable.bar1printednew;
        if (type.compareToIgnoreCase("BarR-1") == 0) id = R.drawable.barrprintednew;
        if (type.compareToIgnoreCase("BarL-1") == 0) id = R.drawable.barlprintednew;
        if (type.compareToIgnoreCase("Rectangle-4") == 0) id = R.drawable.rectangle4printednew;
        if (type.compareToIgnoreCase("Rectangle-6") == 0) id = R.drawable.rectangle6printednew;
        if (type.compareToIgnoreCase("Oval-6") == 0) id = R.drawable.oval6printednew;
        if (type.compareToIgnoreCase("Round-4") == 0) id = R.drawable.round4printednew;
        if (type.compareToIgnoreCase("Round-6") == 0) id = R.drawable.round6printednew;
        if (type.compareToIgnoreCase("Round-8") == 0) id = R.drawable.round8printednew;
        if (type.compareToIgnoreCase("Square-2") == 0) id = R.drawable.square2printednew;
        if (type.compareToIgnoreCase("Square-4") == 0) id = R.drawable.square4printednew;

        return id;
    }

    /**
     * Shows the function button image that matches selectedAction. "SavePrint" and "Save" match no
     * branch, so the previous image stays.
     */
    private void updateControlPanel()
    {
        if (selectedAction.equalsIgnoreCase("Load"))
            functionButton.setBackground(loadBackgroundDrawable);
        else if (selectedAction.equalsIgnoreCase("Fire"))
            functionButton.setBackground(fireBackgroundDrawable);
        else if (selectedAction.equalsIgnoreCase("Print"))
            functionButton.setBackground(printBackgroundDrawable);
    }

    /**
     * Highlights the button whose text exactly matches the tapped one, case-sensitively, and
     * resets every other button. If two rooms share a name, both buttons light up.
     */
    public void updateRoomButtons(Button selectedButton)
    {
        String name = selectedButton.getText().toString();
        int pos = 0;

        int size = 0;
        if (roomButtons != null) size = roomButtons.size();
        while(pos < size)
        {
            Button b = (Button)roomButtons.get(pos);
            if (b.getText().toString().compareTo(name) == 0)
            {
                b.setBackground(assignedRoomButtonDrawable);
                b.setTextColor(Color.WHITE);
            }
            else
            {
                b.setBackground(unassignedRoomButtonDrawable);
                b.setTextColor(Color.BLACK);
            }
            pos++;
        }
    }

    /**
     * Performs the action picked on the function button, or set through setSelectedAction, for the
     * tapped table. Print and Fire hand the table to the program and drop back to Load. Load
     * selects the table and hides this panel. A selectedAction of "Save" matches no branch, so a
     * tap does nothing here.
     */
    public void tableClicked(Table thisTable)
    {
        if (selectedAction.equalsIgnoreCase("Print"))
        {
            program.setPrintTableSelected(thisTable);
            selectedAction = "Load";
            updateControlPanel();
        }
        else if (selectedAction.equalsIgnoreCase("Load"))
        {
            program.setTableSelected(thisTable);
            hide();
        }
        else if (selectedAction.equalsIgnoreCase("Fire"))
        {
            program.fireTableOrders(thisTable, null);
            selectedAction = "Load";
            updateControlPanel();
        }
        else if (selectedAction.equalsIgnoreCase("SavePrint"))
        {
            program.setTableSelected(thisTable);
            // In SavePrint mode a print is requested only when the table already has orders; the
            // table is selected either way.
            if (thisTable.orderCount > 0) program.setPrintTableSelected(thisTable);
            selectedAction = "Load";
        }
    }

    /**
     * Long-press handler. It asks to reprint the table's tickets only in Load mode and ignores the
     * press in every other mode.
     */
    public void askReprintTableTickets(Table thisTable)
    {
        if (selectedAction.equalsIgnoreCase("Load"))
        {
            program.askReprintTableTickets(thisTable);
        }
    }

    /**
     * Needs initialize first, because it adds buttons to roomsLayout and uses the drawables and
     * sizes set there. It rebuilds the room map and button list from scratch, but it adds new
     * buttons to roomsLayout without removing the old ones.
     */
    public void loadRooms()
    {
        rooms = new Hashtable();
        roomButtons = new Vector();

        // Each element of the list is the XML text of one Room, taken from the program's tables
        // XML.
        Vector list = Utility.getElementList("Room", this.program.getTablesXml());
        int count = list.size();

        this.currentRoom = null;
        firstRoom = null;
        int pos = 0;
        Vector options = new Vector();
        while(pos < count)
        {
            String xml = (String) list.get(pos);
            Room thisRoom = new Room(xml);
            if (pos == 0) firstRoom = thisRoom;
            // If several rooms match mainRoom, the last one read becomes currentRoom.
            if (thisRoom.name.compareToIgnoreCase(mainRoom) == 0) currentRoom = thisRoom;
            rooms.put(thisRoom.name, thisRoom);
            // Each room also becomes an entry in the "Rooms" menu; menuAction later receives the
            // room name chosen there.
            MenuOption option = new MenuOption(0,pos+17,0,thisRoom.name);
            options.add(option);
            // The name is copied into a final local so that the click listener can capture it.
            final String thisRoomName = thisRoom.name;
            final Button roomButton = new Button(program.getContext());
            roomButton.setText(thisRoom.name);
            if (currentRoom != null && thisRoom.name.compareToIgnoreCase(currentRoom.name) == 0)
            {
                roomButton.setTextColor(Color.WHITE);
                roomButton.setBackground(assignedRoomButtonDrawable);
            }
            else
            {
                roomButton.setTextColor(Color.BLACK);
                roomButton.setBackground(unassignedRoomButtonDrawable);
            }
            roomButton.setTypeface(typeface);
            roomButton.setTextSize(driverButtonFontSize);
            roomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateRoomButtons(roomButton);
                    showRoom(thisRoomName);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pad/4, 0, 0, 0);
            params.height = buttonHeight;
            params.width = roomButtonWidth;
            // Centres the button loosely in the strip: with roomsHigh 212 and buttonHeight 160,
            // the top margin is (212 - 160) / 4 = 13.
            params.topMargin = (roomsHigh - buttonHeight) / 4;
            params.gravity = Gravity.TOP;
            roomsLayout.addView(roomButton, params);
            roomButtons.add(roomButton);

            pos++;
        }

        // showRoom makes the panel visible, so it is hidden again here: the start room is drawn in
        // advance but not shown. With no rooms at all, neither branch runs and currentRoom stays
        // null.
        if (currentRoom != null)
        {
            showRoom(currentRoom.name);
            main.setVisibility(View.INVISIBLE);
        }
        else if (firstRoom != null)
        {
            showRoom(firstRoom.name);
            currentRoom = firstRoom;
            // When no room matched mainRoom, no button was highlighted in the loop, so the first
            // room's button is highlighted here.
            updateRoomButtons((Button)roomButtons.get(0));
            main.setVisibility(View.INVISIBLE);
        }

        program.addMenuOptions("Rooms", options);
    }

    /**
     * Reads layout percentages, orientation, start room, the main-screen flag, fonts and colours
     * from details, then builds the whole view tree and leaves it hidden. With null details, every
     * percentage stays 0, so the views get zero size.
     */
    public void initialize(Hashtable details)
    {
        if (details != null)
        {
            String temp = (String)details.get("Top");
            if (temp != null && temp.length() > 0) top = Integer.parseInt(temp);
            temp = (String)details.get("Left");
            if (temp != null && temp.length() > 0) left = Integer.parseInt(temp);
            temp = (String)details.get("Width");
            if (temp != null && temp.length() > 0) width = Integer.parseInt(temp);
            temp = (String)details.get("Height");
            if (temp != null && temp.length() > 0) height = Integer.parseInt(temp);
            // When details is present, it must contain "Orientation", because that value is used
            // without a null check. Any value other than "Landscape" keeps portrait.
            if (((String)details.get("Orientation")).compareToIgnoreCase("Landscape") == 0) portrait = false;
            temp = (String)details.get("Room");
            if (temp != null && temp.length() > 0) mainRoom = temp;
            // The large text size used by Save and Save/Print is always 24, regardless of details.
            textLargeSize = 24;

            temp = (String)details.get("MainScreen");
            if (temp != null && !temp.isEmpty()) { isMainScreen = Boolean.parseBoolean(temp); }

            Font savePrintFont = this.program.getFont("NORMAL", "TABLES_LIST_ROWS");
            Font functionFont = this.program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");
            Font driverFont = this.program.getFont("NORMAL", "TABLES_VIEW_ROOM_BUTTONS");

            textSize = (int)savePrintFont.size;
            functionHeadingFontSize = (int)functionFont.size;
            driverButtonFontSize = (int)driverFont.size;
            typeface = savePrintFont.typeface;

            textColor = this.program.getTextColor("SELECT_ORDER_HEADING");
            backColor = this.program.getBackgroundColor("TABLES_VIEW_ROOM_BACKGROUND");
            // The page background and the floor behind the rooms and tables both come from the
            // same colour key.
            floorColor = this.program.getBackgroundColor("TABLES_VIEW_ROOM_BACKGROUND");
        }

        Point size = this.program.getDeviceScreenSize(portrait, false);
        int deviceWidth = (int) size.x;
        int deviceHeight = (int) size.y;

        // Percentages become pixels with integer arithmetic, so fractions are dropped before
        // rounding. For example, width 50 on a 1080-wide device gives 540, and top 10 on a
        // 1920-high device gives 192.
        viewWide = java.lang.Math.round(width * deviceWidth / 100);
        viewHigh = java.lang.Math.round(height * deviceHeight / 100);
        viewTop = java.lang.Math.round(top * deviceHeight / 100);
        viewLeft = java.lang.Math.round(left * deviceWidth / 100);

        // Example: a device height of 1920 gives a row of 160 and a buttonHeight of 160. An odd
        // row such as 161 gives 80 * 2 = 160, so buttonHeight is always even. A view width of 540
        // gives a buttonWidth of 180 and a roomButtonWidth of 67.
        row = deviceHeight / 12;
        buttonWidth = viewWide / 3;
        buttonHeight = row / 2 * 2;

        roomButtonWidth = viewWide/8;

        loadBackgroundDrawable = this.program.getGraphicImage("FS_SELECT_ORDER_LOAD_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
        fireBackgroundDrawable = this.program.getGraphicImage("FS_SELECT_ORDER_FIRE_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
        printBackgroundDrawable = this.program.getGraphicImage("FS_SELECT_ORDER_PRINT_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));

        if (this.program.hasDeliveryDrivers())
        {
            // With delivery drivers, the view selector has a fourth segment, so its images are
            // four thirds of buttonWidth wide (240 for 180).
            tableViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON", (buttonWidth / 3) * 4, buttonHeight, this.program.getLiteral(""));
            listViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON", (buttonWidth / 3) * 4, buttonHeight, this.program.getLiteral(""));
            thumbViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON", (buttonWidth / 3) * 4, buttonHeight, this.program.getLiteral(""));
            outboundViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON", (buttonWidth / 3) * 4, buttonHeight, this.program.getLiteral(""));
        }
        else
        {
            tableViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
            listViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
            thumbViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
        }

        unassignedRoomButtonDrawable = this.program.getGraphicImage("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON", roomButtonWidth, buttonHeight, "");
        assignedRoomButtonDrawable = this.program.getGraphicImage("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON", roomButtonWidth, buttonHeight, "");
        // The Save and Save/Print buttons reuse the room button images for their unselected and
        // selected looks.
        unselectedButtonDrawable = this.program.getGraphicImage("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON", roomButtonWidth, buttonHeight, "");

        selectedButtonDrawable = this.program.getGraphicImage("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON", roomButtonWidth, buttonHeight, "");

        try
        {
            // Example: if square2new is 200 pixels wide, tableScale is 0.25, and every table image
            // is scaled by the same factor.
            float desiredWidth = 50;
            float actualWidth = this.program.getActivity().getResources().getDrawable(R.drawable.square2new).getIntrinsicWidth();
            tableScale = desiredWidth/actualWidth;
        }
        catch(Exception ex)
        {
            this.program.raiseException(ex);
        }
        /////////////////////////////////////////

        main = new FrameLayout(this.program.getContext());
        main.setFocusable(false);
        main.setBackgroundColor(backColor);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        layoutParams.setMargins(viewLeft, viewTop, 0, 0);
        layoutParams.gravity = Gravity.TOP;

        // The outer frame is placed on the program's root view at the computed pixel offset and
        // size.
        this.program.addView(main, layoutParams);

        /////////////////////////////////////////

        mainPanel = new LinearLayout(this.program.getContext());
        mainPanel.setFocusable(false);
        mainPanel.setBackgroundColor(backColor);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        // Registering a listener, even an empty one, makes the panel clickable, so taps in its
        // empty areas stop here instead of reaching views underneath.
        mainPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });


        LinearLayout.LayoutParams mainPanelParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        main.addView(mainPanel, mainPanelParams);




        /////////////////////////////////////////



        roomsHigh = buttonHeight / 3 * 4;
        // Example with buttonHeight 160: roomsHigh = 53 * 4 = 212, and controlHigh = 212 + 80 =
        // 292, which equals the heading row (80) plus the button row (212).
        controlHigh = buttonHeight / 3 * 4 + buttonHeight / 2;


        LinearLayout.LayoutParams roomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        roomParams.setMargins(0, 0, 0, 0);
        roomParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        roomsLayout = new LinearLayout(this.program.getContext());
        roomsLayout.setVisibility(LinearLayout.VISIBLE);
        roomsLayout.setBackgroundColor(floorColor);
        roomsLayout.setOrientation(LinearLayout.HORIZONTAL);
        roomsScroll = new HorizontalScrollView(this.program);
        roomsScroll.setBackgroundColor(floorColor);
        roomsScroll.addView(roomsLayout,roomParams);

        LinearLayout.LayoutParams roomsScrollParams = new LinearLayout.LayoutParams(viewWide, roomsHigh);
        mainPanel.addView(roomsScroll, roomsScrollParams);


        /////////////////////////////////////////

        tablesScroll = new ScrollView(this.program);
        tablesScroll.setBackgroundColor(floorColor);

        // The table area gets whatever height is left; for example, a viewHigh of 1000 leaves 1000
        // - 212 - 292 = 496 pixels.
        LinearLayout.LayoutParams tablesScrollParams = new LinearLayout.LayoutParams(viewWide, viewHigh-roomsHigh-controlHigh);
        mainPanel.addView(tablesScroll, tablesScrollParams);

        /////////////////////////////////////////




        controlPanel = new LinearLayout(this.program.getContext());
        controlPanel.setBackgroundColor(backColor);
        controlPanel.setOrientation(LinearLayout.VERTICAL);
        // The control panel stacks the save row, the heading row and the button row vertically;
        // showRoom makes either the save row or the other two visible, never both.
        LinearLayout.LayoutParams controlPanelParams = new LinearLayout.LayoutParams(viewWide, controlHigh);
        controlPanelParams.gravity = Gravity.TOP | Gravity.LEFT;
        mainPanel.addView(controlPanel,controlPanelParams);

        /////////////////////////////////////////

        saveControlPanel = new LinearLayout(this.program.getContext());
        saveControlPanel.setBackgroundColor(backColor);
        saveControlPanel.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams saveControlPanelParams = new LinearLayout.LayoutParams(viewWide, controlHigh);
        saveControlPanelParams.gravity = Gravity.TOP | Gravity.LEFT;
        controlPanel.addView(saveControlPanel,saveControlPanelParams);

        /////////////////////////////////////////

        buttonHeadingsView = new LinearLayout(this.program.getContext());
        buttonHeadingsView.setFocusable(false);
        buttonHeadingsView.setOrientation(LinearLayout.HORIZONTAL);



        buttonsView = new LinearLayout(this.program.getContext());
        buttonsView.setFocusable(false);
        buttonsView.setOrientation(LinearLayout.HORIZONTAL);



        //////////////////////

        savePrintButton = new Button(this.program.getContext());
        savePrintButton.setId(666);
        savePrintButton.setText(program.getLiteral("Save/Print"));
        savePrintButton.setTextColor(Color.BLACK);
        savePrintButton.setBackground(unselectedButtonDrawable);
        savePrintButton.setTypeface(typeface);
        savePrintButton.setTextSize(textLargeSize);
        savePrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.setBackground(unselectedButtonDrawable);
                saveButton.setTextColor(Color.BLACK);
                savePrintButton.setBackground(selectedButtonDrawable);
                savePrintButton.setTextColor(Color.WHITE);
                // Choosing Save/Print changes selectedAction as well as the colours. The button's
                // selected flag, which showRoom reads, is not changed here.
                selectedAction = "SavePrint";
            }
        });

        LinearLayout.LayoutParams savePrintButtonWidth = new LinearLayout.LayoutParams(buttonWidth/2, buttonHeight);
        // The left margin pushes the two half-width buttons to the right edge. With viewWide 540,
        // buttonWidth 180 and pad 16, it is 540 - 180 - 32 = 328, and 328 + 90 + 16 + 90 = 524
        // still fits.
        savePrintButtonWidth.setMargins(viewWide-buttonWidth-pad*2, 0, 0, 0);
        savePrintButtonWidth.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        saveControlPanel.addView(savePrintButton, savePrintButtonWidth);

        /////////////////////////////////////////
        saveButton = new Button(this.program.getContext());
        saveButton.setId(555);
        saveButton.setText(program.getLiteral("Save"));
        saveButton.setTextColor(Color.WHITE);
        saveButton.setBackground(selectedButtonDrawable);
        saveButton.setTypeface(typeface);
        saveButton.setTextSize(textLargeSize);
        // Choosing Save only swaps the colours. selectedAction keeps whatever value it had.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.setBackground(selectedButtonDrawable);
                saveButton.setTextColor(Color.WHITE);
                savePrintButton.setBackground(unselectedButtonDrawable);
                savePrintButton.setTextColor(Color.BLACK);

            }
        });
        LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams(buttonWidth/2, buttonHeight);
        saveButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        saveButtonParams.setMargins(pad, 0, 0, 0);
        saveControlPanel.addView(saveButton, saveButtonParams);

        /////////////////////////////////////////
        TextView functionLabel = new TextView(this.program.getContext());
        functionLabel.setBackgroundColor(Color.TRANSPARENT);
        functionLabel.setSingleLine(true);
        functionLabel.setTextSize(functionHeadingFontSize);
        functionLabel.setTypeface(typeface);
        functionLabel.setTextColor(textColor);
        functionLabel.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        functionLabel.setText(this.program.getLiteral("Function:"));

        functionButton = new Button(this.program.getContext());
        functionButton.setBackground(loadBackgroundDrawable);
        functionButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        functionButton.setOnTouchListener(new View.OnTouchListener() {

            // The button image is split into thirds: load, fire, print.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the release is handled. Returning true for every event consumes the touch,
                // so the button's own click handling never runs.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    int leftPos = view.getLeft();
                    int rightPos = view.getRight();
                    int secondMiddle = buttonWidth /3;
                    int surface = leftPos + secondMiddle;
                    int upperSurface = surface + secondMiddle;
                    int middle = buttonWidth / 2;
                    // getX is relative to the button, so it is shifted by leftPos to compare with
                    // the segment borders. With leftPos 16 and buttonWidth 180, the borders are 76
                    // and 136: a release at x 30 (absolute 46) picks Load, x 70 picks Fire, and x
                    // 130 picks Print. A value exactly on the 136 border matches no branch.
                    float absoluteX = motionEvent.getX() + leftPos;
                    if (absoluteX >= leftPos && absoluteX <= surface)
                    {
                        functionButton.setBackgroundDrawable(loadBackgroundDrawable);
                        selectedAction = "Load";
                    }
                    else if (absoluteX > surface && absoluteX < upperSurface)
                    {
                        functionButton.setBackgroundDrawable(fireBackgroundDrawable);
                        selectedAction = "Fire";
                    }
                    else if (absoluteX > upperSurface &&  absoluteX < rightPos)
                    {
                        functionButton.setBackgroundDrawable(printBackgroundDrawable);
                        selectedAction = "Print";
                    }
                }

                return true;
            }
        });

        /////////////////////////////////////////

        TextView viewLabel = new TextView(this.program.getContext());
        viewLabel.setBackgroundColor(Color.TRANSPARENT);
        viewLabel.setSingleLine(true);
        viewLabel.setTextSize(functionHeadingFontSize);
        viewLabel.setTypeface(typeface);
        viewLabel.setTextColor(textColor);
        viewLabel.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        viewLabel.setText(this.program.getLiteral("View:"));

        viewButton = new Button(this.program.getContext());
        viewButton.setBackground(tableViewBackgroundDrawable);
        viewButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        viewButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    int leftPos = view.getLeft();
                    int rightPos = view.getRight();
                    // With drivers, the button is four quarters of 240 pixels when buttonWidth is
                    // 180. Releases are mapped to tables view, list view, thumbnails of all user
                    // orders, or outbound orders. Each choice is handed to the program together
                    // with the current selectedAction where the call takes it.
                    if (program.hasDeliveryDrivers())
                    {
                        int threeQuarterButton = (buttonWidth / 3 * 4) / 4;
                        int split1 = leftPos + threeQuarterButton;
                        int split2 = split1 + threeQuarterButton;
                        int split3 = split2 + threeQuarterButton;
                        float absoluteX = motionEvent.getX() + leftPos;
                        if (absoluteX >= leftPos && absoluteX <= split1)
                        {
                            viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
                            program.showTablesView(selectedAction);
                        }
                        else if (absoluteX > split1 && absoluteX < split2)
                        {
                            viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
                            program.setTablesListView(selectedAction);
                        }
                        else if (absoluteX > split2 && absoluteX < split3)
                        {
                            viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
                            program.loadAllUserOrders();
                        }
                        else if (absoluteX > split3 &&  absoluteX < rightPos)
                        {
                            viewButton.setBackgroundDrawable(outboundViewBackgroundDrawable);
                            program.showOutboundOrdersListView();
                        }
                    }
                    else
                    {
                        // Without drivers, the button has three equal segments of buttonWidth / 3,
                        // laid out exactly like the function button.
                        int secondMiddle = buttonWidth /3;
                        int surface = leftPos + secondMiddle;
                        int upperSurface = surface + secondMiddle;
                        int middle = buttonWidth / 2;
                        float absoluteX = motionEvent.getX() + leftPos;
                        if (absoluteX >= leftPos && absoluteX <= surface)
                        {
                            viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
                            program.showTablesView(selectedAction);
                        }
                        else if (absoluteX > surface && absoluteX < upperSurface)
                        {
                            program.setTablesListView(selectedAction);
                            viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
                        }
                        else if (absoluteX > upperSurface &&  absoluteX < rightPos)
                        {
                            viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
                            program.loadAllUserOrders();
                        }
                    }
                }

                return true;
            }
        });

        /////////////////////////////////////////

        LinearLayout.LayoutParams functionButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        functionButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        functionButtonParams.setMargins(pad, 0, 0, 0);
        buttonsView.addView(functionButton, functionButtonParams);

        LinearLayout.LayoutParams viewButtonParams;
        int viewHorizontalGap;
        if (this.program.hasDeliveryDrivers())
        {
            // The gap before the view button is pad * 2 narrower than a fixed step. With
            // buttonWidth 180, it is 148 pixels in the three-segment layout and 88 pixels in the
            // wider four-segment layout.
            viewButtonParams = new LinearLayout.LayoutParams((buttonWidth / 3) * 4, buttonHeight);
            viewHorizontalGap = (buttonWidth / 3) * 2 - pad * 2;
        }
        else
        {
            viewButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            viewHorizontalGap = buttonWidth - pad * 2;
        }

        viewButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        viewButtonParams.setMargins(viewHorizontalGap, 0, 0, 0);
        buttonsView.addView(viewButton, viewButtonParams);

        /////////////////////////////////////////

        LinearLayout.LayoutParams functionLabelParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        functionLabelParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        functionLabelParams.setMargins(pad, 0, 0, 0);
        buttonHeadingsView.addView(functionLabel, functionLabelParams);

        LinearLayout.LayoutParams viewLabelParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLabelParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        // The label margin repeats the gap used for the view button, so the "View:" heading sits
        // above the view button.
        if (this.program.hasDeliveryDrivers())
            viewLabelParams.setMargins(((buttonWidth / 3) * 2) - pad * 2, 0, 0, 0);
        else
            viewLabelParams.setMargins(buttonWidth - pad * 2, 0, 0, 0);

        buttonHeadingsView.addView(viewLabel, viewLabelParams);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(viewWide, buttonHeight/2);
        labelParams.gravity = Gravity.TOP | Gravity.LEFT;
        labelParams.setMargins(0, 0, 0, 0);
        controlPanel.addView(buttonHeadingsView, labelParams);

        // Heading row height (buttonHeight / 2) plus button row height (buttonHeight / 3 * 4)
        // equals controlHigh, so the two rows fill the control panel exactly.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide, buttonHeight/3*4);
        buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
        buttonParams.setMargins(0, 0, 0, 0);
        controlPanel.addView(buttonsView, buttonParams);

        /////////////////////////////////////////

        saveControlPanel.setVisibility(View.GONE);
        // All three control rows start hidden; showRoom decides which of them to show.
        buttonHeadingsView.setVisibility(View.GONE);

        buttonsView.setVisibility(View.GONE);

        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Redraws the named room and shows the panel. It resets the function and view images, colours
     * the save buttons from their selected flags, starts an OrderCountsUpdater, applies
     * orientation, rebuilds one button per table, and picks the control rows. Needs initialize and
     * loadRooms first.
     */
    public void showRoom(String roomName)
    {
        functionButton.setBackground(loadBackgroundDrawable);
        viewButton.setBackground(tableViewBackgroundDrawable);
        // The selected flags are set by the three-argument getOrderIdentifier and by hide. Taps on
        // the save buttons change only their colours, not these flags.
        if (this.saveButton.isSelected()) {
            this.saveButton.setBackground(selectedButtonDrawable);
            this.saveButton.setTextColor(Color.WHITE);
        }
        else {
            this.saveButton.setBackground(unselectedButtonDrawable);
            this.saveButton.setTextColor(Color.BLACK);
        }
        if (this.savePrintButton.isSelected()) {
            this.savePrintButton.setBackground(selectedButtonDrawable);
            this.savePrintButton.setTextColor(Color.WHITE);
        }
        else {
            this.savePrintButton.setBackground(unselectedButtonDrawable);
            this.savePrintButton.setTextColor(Color.BLACK);
        }

        // A new updater is created and started on every redraw, before the table buttons it might
        // refer to are rebuilt.
        OrderCountsUpdater updater = new OrderCountsUpdater(this);
        updater.start();

        if (portrait)
            this.program.setPortrait();
        else
            this.program.setLandscape();

        Room thisRoom = (Room)rooms.get(roomName);
        // An unknown name falls back to an entry of rooms.values(), whose order Hashtable leaves
        // unspecified. With no rooms loaded at all, get(0) throws.
        if (thisRoom == null)
        {
            Vector list = new Vector(rooms.values());
            thisRoom = (Room)list.get(0);
            currentRoom = thisRoom;
        }

        // Drops the previous room's views, so the buttons of only one room exist at a time.
        tablesScroll.removeAllViews();
        final HorizontalScrollView overall = new HorizontalScrollView(program);
        tablesScroll.addView(overall);
        overall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
        final FrameLayout inner = new FrameLayout(program);
        inner.setPadding(10,10,10,10);
        inner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        currentTableButtons = new ArrayList();

        // Stored table coordinates are scaled to the view width; for example, viewWide 440 gives a
        // scale of 0.5, so a table at x 200 is placed 100 pixels from the left.
        float scale =  viewWide / 880.0f;

        // Sorting mutates the room's own table list. Tables are added in row-then-column order, so
        // a table added later is drawn over an earlier one where they overlap.
        Collections.sort(thisRoom.tables, new ColumnRowCompare());
        int count = thisRoom.tables.size();

        int pos = 0;
        while(pos < thisRoom.tables.size())
        {
            final Table thisTable = (Table)thisRoom.tables.get(pos);

            TableButton button = new TableButton(program, thisTable);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on tables without orders are ignored unless this is the main screen or
                    // the program is printing or saving.
                    if (isMainScreen || program.isPrinting || program.isSaving || thisTable.orderCount > 0)
                        tableClicked(thisTable);
                }
            });

            button.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    askReprintTableTickets(thisTable);
                    return true;
                }
            });

            button.setClickable(true);

            int w = 0;
            int h = 0;
            // The initial image depends only on orderCount; the printed and fired variants appear
            // only after updateCounts runs.
            if (thisTable.orderCount == 0)
            {
                Drawable tableImage = getTableImage(thisTable.type, thisTable.turn);

                button.setBackground(tableImage);

                w = tableImage.getIntrinsicWidth();
                h = tableImage.getIntrinsicHeight();

                button.setTextColor(textColor);
            }
            else
            {
                Drawable tableImage = getTableImageWithOrders(thisTable.type, thisTable.turn);

                button.setBackground(tableImage);

                w = tableImage.getIntrinsicWidth();
                h = tableImage.getIntrinsicHeight();

                button.setTextColor(Color.WHITE);
            }

            button.setText(thisTable.getShortName());
            button.setTextSize(textSize);
            // Long names are cut at the start, so the end of the short name stays visible.
            button.setEllipsize(TextUtils.TruncateAt.START);
            button.setWidth(w);
            button.setHeight(h);

            currentTableButtons.add(button);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            // The table's top-left corner is set through margins inside the frame, using the
            // scaled coordinates and truncating to whole pixels.
            params.setMargins((int)(thisTable.x * scale), (int)(thisTable.y * scale), 0, 0);
            params.gravity = Gravity.TOP;

            inner.addView(button, params);

            pos++;
        }

        LinearLayout rx = new LinearLayout(this.program);
        rx.addView(inner);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        overall.addView(rx, params2);

        // While an order is being saved only the save controls are shown.
        if (this.program.currentOrder != null && !this.program.isSplitting) {
            // In this state the function and view rows are hidden, so selectedAction can only be
            // changed through the save buttons or setSelectedAction.
            saveControlPanel.setVisibility(View.VISIBLE);
            buttonsView.setVisibility(View.GONE);
            buttonHeadingsView.setVisibility(View.GONE);

        }
        else{
            updateControlPanel();
            buttonsView.setVisibility(View.VISIBLE);
            buttonHeadingsView.setVisibility(View.VISIBLE);
            saveControlPanel.setVisibility(View.GONE);
        }
        // bringToFront raises the panel above sibling views added later to the same parent.
        main.setVisibility(View.VISIBLE);

        main.bringToFront();
    }

    /**
     * A null argument is ignored and the previous counts stay in place.
     */
    public void setCounts(Vector counts)
    {
        if (counts == null) return;

        this.counts = counts;
    }

    /**
     * Re-derives each drawn table's orderCount and image from counts. A table's image is printed
     * if printCount is positive, otherwise fired if fireCount is positive, otherwise plain with
     * orders; a table without an entry gets orderCount 0 and the plain image. Any exception,
     * including null counts before setCounts, is reported and stops the loop.
     */
    public void updateCounts()
    {
        try
        {
            int pos = 0;
            int count = currentTableButtons.size();
            while(pos < count)
            {
                TableButton button = (TableButton) currentTableButtons.get(pos);
                OrderCounts search = new OrderCounts();
                search.table = button.table.name;
                // A probe holding only the table name is searched with indexOf, so matching relies
                // on OrderCounts.equals. Only the first matching entry is used.
                int index = counts.indexOf(search);
                if (index > -1)
                {
                    OrderCounts found = (OrderCounts) counts.get(index);
                    if (found.printCount > 0)
                    {
                        button.table.orderCount = found.count;
                        Drawable tableImage = getTableImageWithPrintedOrders(button.table.type, button.table.turn);
                        button.setBackground(tableImage);
                        button.setTextColor(Color.WHITE);
                    }
                    else if (found.fireCount > 0)
                    {
                        button.table.orderCount = found.count;
                        Drawable tableImage = getTableImageWithFiredOrders(button.table.type, button.table.turn);
                        button.setBackground(tableImage);
                        button.setTextColor(Color.WHITE);
                    }
                    else
                    {
                        button.table.orderCount = found.count;
                        Drawable tableImage = getTableImageWithOrders(button.table.type, button.table.turn);
                        button.setBackground(tableImage);
                        button.setTextColor(Color.WHITE);
                    }
                }
                else
                {
                    button.table.orderCount = 0;
                    Drawable tableImage = getTableImage(button.table.type, button.table.turn);
                    button.setBackground(tableImage);
                    button.setTextColor(textColor);
                }

                // Only buttons currently on screen are asked to redraw.
                if (button.isShown())
                {
                    button.invalidate();
                }

                pos++;
            }
        }
        catch(Exception ex)
        {
            program.raiseException(ex);
        }
    }

    @Override
    public void loadOrder() {

        // Entry for loading an order: it switches to the Rooms menu and redraws the current room.
        // Exceptions, such as currentRoom being null, are printed rather than raised.
        if(portrait)
            this.program.setPortrait();
        else
            this.program.setLandscape();

        program.setMenu("Rooms");

        try
        {

            updateControlPanel();
            this.showRoom(currentRoom.name);

            // After 50 milliseconds, the panel is shown and raised once more, after the redraw has
            // been queued.
            main.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    main.setVisibility(View.VISIBLE);

                    main.bringToFront();
                }
            }, 50);


        }
        catch(Exception ex)
        {
            String exceptionText = Utility.getExceptionText(ex);
            System.out.println(exceptionText);
        }
    }

    @Override
    public void printOrders() {

            if (portrait)
                this.program.setPortrait();
            else
                this.program.setLandscape();

            this.program.setMenu("Rooms");

            try
            {
                // The action is set before showRoom, so its updateControlPanel call shows the
                // print image unless an unsplit current order selects the save row.
                selectedAction = "Print";
                main.setVisibility(View.VISIBLE);
                main.bringToFront();
                this.showRoom(currentRoom.name);
            }
            catch(Exception ex)
            {
                String exceptionText = Utility.getExceptionText(ex);
                System.out.println(exceptionText);
            }
    }

    @Override
    public void getOrderIdentifier(Order o)
    {
        // Re-shows the current room with the Rooms menu. Unlike loadOrder, this does not catch
        // exceptions.
        if (portrait)
            this.program.setPortrait();
        else
            this.program.setLandscape();

        program.setMenu("Rooms");

        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();

        this.showRoom(currentRoom.name);
    }

    @Override
    public void getOrderIdentifier(Order o, boolean connected)
    {

        // Same steps as the single-argument overload; the connected flag is not used.
        if (portrait)
            this.program.setPortrait();
        else
            this.program.setLandscape();

        program.setMenu("Rooms");

        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();

        this.showRoom(currentRoom.name);
    }

    @Override
    public void getOrderIdentifier(Order order, boolean saveButton, boolean printButton)
    {
        // Records which of Save and Save/Print were requested, both as the buttons' selected flags
        // that showRoom reads and as selectedAction. When neither is requested, Print is chosen.
        if (saveButton && printButton)
        {
            savePrintButton.setSelected(true);
            this.saveButton.setSelected(false);
            setSelectedAction("SavePrint");
        }
        else if (saveButton)
        {
            savePrintButton.setSelected(false);
            this.saveButton.setSelected(true);
            setSelectedAction("Save");
        }
        else
        {
            savePrintButton.setSelected(false);
            this.saveButton.setSelected(false);
            setSelectedAction("Print");
        }

        // This overload always draws the first room in XML order, not currentRoom.
        this.showRoom(firstRoom.name);
    }

    @Override
    public void menuAction(String option)
    {
        // Only records the chosen room; nothing is redrawn until the next showRoom on currentRoom.
        // Names that are not rooms are ignored.
        Room thisRoom = (Room) rooms.get(option);
        if (thisRoom != null)
        {
            currentRoom = thisRoom;
        }
    }

    @Override
    public void cancel()
    {
        hide();
    }

    /**
     * Resets the panel to its default state: Save selected, the Load and tables-view images, the
     * panel hidden, and the menu back to "Main". selectedAction itself is not reset.
     */
    public void hide()
    {
        savePrintButton.setSelected(false);
        saveButton.setSelected(true);
        functionButton.setBackground(loadBackgroundDrawable);
        viewButton.setBackground(tableViewBackgroundDrawable);
        main.setVisibility(View.INVISIBLE);
        program.setMenu("Main");
    }

    @Override
    public boolean isShowing()
    {
        if(this.main!=null)
        {
            return  isVisible(main);
        }
        else
        {
            return false;
        }
    }

    /**
     * A view counts as visible only if it and all its ancestors are shown and part of it lies
     * inside the full display area given by the system metrics.
     */
    public boolean isVisible(View view)
    {
        if (view == null)
        {
            return false;
        }
        if (!view.isShown())
        {
            return false;
        }
        final android.graphics.Rect actualPosition = new android.graphics.Rect();
        view.getGlobalVisibleRect(actualPosition);
        final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        final android.graphics.Rect screen = new android.graphics.Rect(0, 0, screenWidth, screenHeight);
        return actualPosition.intersect(screen);
    }

    // Orders tables by grid row, then by grid column.
    class ColumnRowCompare implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            // Snaps coordinates to a 50 by 40 grid before comparing. Example: a table at (120, 85)
            // falls in column 2, row 2, and one at (30, 95) falls in column 1, row 2; they share a
            // row, so the second sorts first.
            int columnSize = 50;
            int rowSize = 40;
            // Anything that is not exactly a Table compares as equal, so it keeps its place
            // relative to its neighbours.
            if (o1.getClass() == Table.class && o2.getClass() == Table.class)
            {
                int column1 = (int)Math.round(((Table)o1).x / (double)columnSize);
                int row1 = (int)Math.round(((Table)o1).y / (double)rowSize);
                int column2 = (int)Math.round(((Table)o2).x / (double)columnSize);
                int row2 = (int)Math.round(((Table)o2).y / (double)rowSize);
                if (row1 > row2) { return 1; }
                else if (row1 < row2) { return -1; }
                else
                {
                    if (column1 < column2) { return -1; }
                    else if (column1 > column2) { return 1; }
                    else { return 0; }
                }
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * Changes the action only; the function button image is not updated until updateControlPanel
     * runs, for example from showRoom.
     */
    @Override
    public void setSelectedAction(String action)
    {
        selectedAction = action;
    }

    @Override
    public void setServerOrders(ArrayList orders) {
    }
}
