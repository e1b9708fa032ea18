/*
 * Shows a dialog that lists the positive-quantity lines of an invoiced order, lets the user tap
 * rows to mark them for return, and turns the marked rows into a return order. initialize must run
 * before showScreen: it reads layout parameters, sizes a fourteen-row grid and builds the view
 * tree, and onCreate later places the window from those sizes. showScreen builds ReceiptItem rows
 * from the order, wraps each one in a ReceiptItemPanel and hands them to ItemsAdapter. Taps go
 * through setItemSelected, which may split a row and push marks to follow-on lines. The return
 * button checks for cheaper unmarked copies, prompts about them, then rewrites the order's line
 * items and passes them to the core.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog that owns both the model rows (receiptItems) and their panels (itemList); setItems
 * rebuilds itemList from receiptItems in the same order, so right after each rebuild index i of
 * one matches index i of the other.
 */
public class ReturnSalesViewIL extends Dialog implements ReturnSalesViewBase {
    /**
     * Core application object; contexts, resource lookups, translated literals, item lookups and
     * the final return-order hand-off all go through it.
     */
    AccuPOSCore program = null;
    GridView lineItemsGridView = null;
    ScrollView lineItemsScroll = null;
    LinearLayout headerLayout = null;
    LinearLayout tableHeaderLayout = null;
    LinearLayout scrollLayout = null;
    LinearLayout footerLayout = null;
    LinearLayout buttonsLayout = null;
    LinearLayout main = null;
    LinearLayout mainView = null;
    TextView headerLeft = null;
    TextView headerRight = null;
    Button scrollUpButton = null;
    Button scrollDownButton = null;
    /**
     * Window position and size as whole percentages of the screen, read from the Top, Left, Width
     * and Height parameters and turned into pixels in initialize.
     */
    int top = 0, left = 0, width = 0, height = 0;
    /**
     * Window width in pixels: screenWidth * width / 100 in integer arithmetic, so a 1280-pixel
     * screen and width 90 give 1152; the Math.round around it receives an already truncated int.
     */
    int viewWide = 0;
    int viewHigh = 0;
    /**
     * Pixel offsets of the window's top-left corner, applied in onCreate with TOP|LEFT gravity.
     */
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Cleared only when the Orientation parameter equals Landscape, ignoring case; it chooses the
     * screen size used for sizing and the orientation forced in showScreen.
     */
    boolean portrait = true;
    DecimalFormat decimal = null;
    SimpleDateFormat dateFormat = null;
    boolean manualDecimal = true;
    int fontSmallSize = 0;
    int fontLargeSize = 0;
    Typeface typeface;
    int textColor = Color.BLACK;
    int backGroundColor = Color.TRANSPARENT;
    /**
     * Row background and text colours for rows marked for return; replaced by parsed parameter
     * values, with blue and black used instead when a given value fails to parse.
     */
    int selectedColor = Color.MAGENTA;
    int selectedTextColor = Color.RED;
    /**
     * Pixel height picked from screen density in onCreate and subtracted, together with border,
     * from the content height set in initialize.
     */
    int titleHeight = 0;
    /**
     * Margin in pixels used around header text, between buttons and in the column arithmetic;
     * WindowMargin overrides it, and a non-numeric value falls back to 20.
     */
    int border = 20;
    int textSize;
    int smallText;
    /**
     * Grid unit sizes: row is one fourteenth of viewHigh and column one seventh of viewWide after
     * three borders, e.g. viewWide 1152 and border 20 give column (1152 - 60) / 7 = 156.
     */
    int row = 0, column = 0;
    /**
     * Height of the list area, ten rows, so setItems shows the scroll buttons only when there are
     * more than ten rows.
     */
    int scrollHeight = 0;
    int buttonHeight = 0;
    int buttonWidth = 0;

    /**
     * Order passed to showScreen, kept so redisplayScreen and finishCreatingReturnSalesOrder can
     * work on it later.
     */
    Order invoicedOrder;
    /**
     * ReceiptItem rows built from the order, merged and possibly split; the source for the panels,
     * the cheaper-item check and the final return lines.
     */
    Vector receiptItems = null;
    /**
     * One ReceiptItemPanel per receipt row, rebuilt by setItems and set to null whenever the
     * dialog is closed.
     */
    Vector itemList = null;
    /**
     * Descriptions still waiting for a cheaper-item prompt; consumed from the end by
     * checkCheaperItems and set to null by removeCheaperItem once emptied.
     */
    Vector cheaperItems = null;
    ItemsAdapter gridViewAdapter = null;

    /**
     * Adapter whose rows are the prebuilt ReceiptItemPanel objects held in items; getView refills
     * a panel's children from its ReceiptItem each time the panel is drawn.
     */
    public class ItemsAdapter extends BaseAdapter {

        private Vector items;

        Context context;

        public ItemsAdapter(Context c, Vector items)
        {
            context = c;
            this.items = items;
        }

        /**
         * A null vector counts as an empty list, so the grid shows no rows.
         */
        public int getCount()
        {
            if (items == null)
                return 0;
            return items.size();
        }

        /**
         * No row object is exposed here; getView reads the panels straight from the vector
         * instead.
         */
        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Colours a panel by its own returnItem flag; position is not consulted. The panel is made
         * non-focusable so it does not take focus inside the grid.
         */
        public void setBackgroundColor(ReceiptItemPanel panel, int position)
        {

            if (panel.receiptItem.returnItem) {
                panel.setBackgroundColor(selectedColor);
            } else {
                panel.setBackgroundColor(backGroundColor);
            }
            panel.setFocusable(false);
        }

        /**
         * Looks the panel up by position and picks the selected or normal text colour from its
         * returnItem flag.
         */
        public void setTextColor(TextView statusText, int position)
        {
            ReceiptItemPanel panel = (ReceiptItemPanel) items.get(position);
            if (panel.receiptItem.returnItem) {
                statusText.setTextColor(selectedTextColor);
            }  else {
                statusText.setTextColor(textColor);
            }
        }

        /**
         * Same colour choice as setBackgroundColor, but applied to any row view, with the panel
         * looked up by position.
         */
        public void setRowColor(View row, int position)
        {
            ReceiptItemPanel panel = (ReceiptItemPanel) items.get(position);
            if (panel.receiptItem.returnItem) {
                row.setBackgroundColor(selectedColor);
            }
            else {
                row.setBackgroundColor(backGroundColor);
            }
            row.setFocusable(false);
        }

        /**
         * Returns the vector's panel for the position rather than an inflated view. A recycled
         * convertView is reused untouched only when its item's lineItemRow equals position;
         * otherwise the stored panel is cleared and refilled with price, quantity, description,
         * status and checkbox, so colours and check state follow the current returnItem flag.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView priceText = null;
            TextView qtyText = null;
            TextView itemDescText = null;
            TextView statusText = null;
            ReceiptItemPanel transactionPanel = null;
            if (convertView != null) {
                ReceiptItemPanel panel = (ReceiptItemPanel) convertView;
                if (panel.receiptItem.lineItemRow == position)
                    return convertView;

                transactionPanel = (ReceiptItemPanel) items.get(position);
            }
            else {
                transactionPanel = (ReceiptItemPanel) items.get(position);
            }
            // Clearing the children first stops repeated calls from stacking duplicate cells, and
            // detaches returnCheckBox so it can be added to the panel again.
            transactionPanel.removeAllViews();

            setBackgroundColor(transactionPanel, position);

            // Two fixed decimals with a leading minus for negatives, e.g. 3 becomes 3.00 and -2.5
            // becomes -2.50.
            DecimalFormat formatter = new DecimalFormat("####0.00;-####0.00");

            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(column, row);
            nameLayoutParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            nameLayoutParams.setMargins(0, 0, 0, 0);

            priceText = new TextView(program.getContext());
            priceText.setTextSize(textSize);
            priceText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            priceText.setTypeface(typeface);
            priceText.setPadding(0, 0, 0, 0);
            priceText.setText(formatter.format(transactionPanel.receiptItem.price));
            priceText.setBackgroundColor(Color.TRANSPARENT);
            setTextColor(priceText, position);
            transactionPanel.addView(priceText, nameLayoutParams);

            LinearLayout.LayoutParams qtyLayoutParams = new LinearLayout.LayoutParams(column, row);
            qtyLayoutParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            qtyLayoutParams.setMargins(0, 0, 0, 0);

            qtyText = new TextView(program.getContext());
            qtyText.setTextSize(textSize);
            qtyText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            qtyText.setTypeface(typeface);
            qtyText.setPadding(0, 0, 0, 0);
            qtyText.setText(formatter.format(transactionPanel.receiptItem.quantity));
            setTextColor(qtyText, position);
            qtyText.setBackgroundColor(Color.TRANSPARENT);
            transactionPanel.addView(qtyText, qtyLayoutParams);

            // The description cell spans three columns, so price, quantity, description and status
            // fill six of the seven column units and leave one for the checkbox.
            LinearLayout.LayoutParams itemDescLayoutParams = new LinearLayout.LayoutParams(column * 3, row);
            itemDescLayoutParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            itemDescLayoutParams.setMargins(0, 0, 0, 0);

            itemDescText = new TextView(program.getContext());
            itemDescText.setTextSize(textSize);
            itemDescText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            itemDescText.setTypeface(typeface);
            itemDescText.setPadding(0, 0, 0, 0);
            itemDescText.setText(transactionPanel.receiptItem.itemDescription);
            itemDescText.setBackgroundColor(Color.TRANSPARENT);
            setTextColor(itemDescText, position);
            transactionPanel.addView(itemDescText, itemDescLayoutParams);

            LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(column, row);
            statusLayoutParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            statusLayoutParams.setMargins(0, 0, 0, 0);

            statusText = new TextView(program.getContext());
            statusText.setTextSize(textSize);
            statusText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            statusText.setTypeface(typeface);
            statusText.setPadding(0, 0, 0, 0);
            // Status shows the translated Return label only for marked rows and is blank
            // otherwise.
            if (transactionPanel.receiptItem.returnItem)
                statusText.setText(program.getLiteral("Return"));
            else
                statusText.setText("");
            statusText.setBackgroundColor(Color.TRANSPARENT);
            setTextColor(statusText, position);
            transactionPanel.addView(statusText, statusLayoutParams);

            // The checkbox only mirrors the flag; it is not clickable, and toggling comes from the
            // panel's touch listener installed in setItems.
            transactionPanel.returnCheckBox.setChecked(transactionPanel.receiptItem.returnItem);
            transactionPanel.returnCheckBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(transactionPanel.checkBoxSize, transactionPanel.checkBoxSize);
            checkBoxLayoutParams.gravity  = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // Left margin centres the checkbox in one column, e.g. column 156 and a 64-pixel
            // drawable give (156 - 64) / 2 = 46.
            checkBoxLayoutParams.setMargins((column - transactionPanel.checkBoxSize) / 2, 0, 0, 0);
            transactionPanel.addView(transactionPanel.returnCheckBox, checkBoxLayoutParams);

            return transactionPanel;
        }

    }

    /**
     * Horizontal row view that carries its ReceiptItem and its own checkbox; ItemsAdapter fills
     * its cells, and setItems attaches the touch listener that toggles selection.
     */
    class ReceiptItemPanel extends LinearLayout {

        public CheckBox returnCheckBox = null;
        public ReceiptItem receiptItem;
        public int checkBoxSize = 0;

        public ReceiptItemPanel(Context context, ReceiptItem receiptItem) {
            super(context);
            this.receiptItem = receiptItem;
            returnCheckBox = new CheckBox(context);
            int id = program.getActivity().getResources().getIdentifier("returncheckboxblank", "drawable", program.getActivity().getPackageName());
            int id2 = program.getActivity().getResources().getIdentifier("returncheckboxchecked", "drawable", program.getActivity().getPackageName());
            // StateListDrawable uses the first state that matches, so a pressed or checked box
            // shows the checked image, and any other state, including focused, shows the blank
            // one.
            StateListDrawable buttonDrawable = new StateListDrawable();
            buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
            buttonDrawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id));
            buttonDrawable.addState(new int[]{android.R.attr.state_checked}, program.getActivity().getResources().getDrawable(id2));
            buttonDrawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(id));
            returnCheckBox.setButtonDrawable(buttonDrawable);
            // Intrinsic width of the blank image sizes the checkbox in getView and sets its left
            // padding here.
            checkBoxSize = program.getActivity().getResources().getDrawable(id).getIntrinsicWidth();
            returnCheckBox.setClickable(false);
            returnCheckBox.setPadding(checkBoxSize, 0, 0, returnCheckBox.getPaddingBottom());
        }

    }

    /**
     * Model row for the list. itemRow is the row's intended index in receiptItems, lineItemRow the
     * index of its source line in the order's lineItems, lineId that line's id, and masterItemId
     * the lineId of the line it follows on from, 0 when it follows none.
     */
    public class ReceiptItem {
        public String itemId;
        public double quantity;
        public int lineItemRow;
        public int itemRow;
        public int lineId = 0;
        public String itemDescription;
        public boolean returnItem;
        public double price;
        public boolean scalable;
        public int masterItemId = 0;

        public ReceiptItem(int itemRow, int lineItemRow, String itemId, boolean returnItem, String itemDescription, double quantity, double price, boolean scalable) {
            this.itemRow = itemRow;
            this.lineItemRow = lineItemRow;
            this.itemId = itemId;
            this.returnItem = returnItem;
            this.itemDescription = itemDescription;
            this.quantity = quantity;
            this.price = price;
            this.scalable = scalable;
        }
    }

    /**
     * The no-title feature is requested here because Android requires window features before any
     * content is set, and initialize sets the content later.
     */
    public ReturnSalesViewIL(AccuPOSCore program) {
        super(program.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.program = program;
        // Same two-decimal pattern that getView uses for prices and quantities.
        decimal = new DecimalFormat("####0.00;-####0.00");
        dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show, so initialize must already have filled viewLeft, viewTop,
        // viewWide and viewHigh; the window is sized and placed from them.
        super.onCreate(savedInstanceState);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        titleHeight = 0;
        // Low density gives 48, medium gives 64, and high and every other density give 96.
        switch (displaymetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            default:
                titleHeight = 96;
                break;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.x = viewLeft;
        lp.y = viewTop;

        lp.width = viewWide;
        lp.height = viewHigh;
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner rather than
        // from its centre.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1;
        lp.verticalWeight = 1;
        getWindow().setAttributes(lp);
        lp = getWindow().getAttributes();
    }

    @Override
    public void onBackPressed() {
        // Shared exit path, also used by the Cancel button: restores the core's orientation,
        // closes the dialog, drops the panels and calls startMagReader.
        program.reorient();
        dismiss();
        itemList = null;
        program.startMagReader();
    }

    @Override
    public void hide() {
        // Closes the dialog rather than only hiding it, drops the panels and calls startMagReader
        // like onBackPressed, but without reorienting; the Return button uses it.
        dismiss();
        itemList = null;
        program.startMagReader();
    }

    @Override
    public void initialize(Hashtable parameters) {
        String marginString = null;
        String topString = null;
        String leftString = null;
        String widthString = null;
        String heightString = null;
        String orientationString = null;


        new DecimalFormatSymbols();

        program.getLiteral("$");
        if (parameters != null) {
            topString = (String) parameters.get("Top");
            if (topString != null && topString.length() > 0) {
                top = Integer.parseInt(topString);
            }
            leftString = (String) parameters.get("Left");
            if (leftString != null && leftString.length() > 0) {
                left = Integer.parseInt(leftString);
            }

            widthString = (String) parameters.get("Width");
            if (widthString != null && widthString.length() > 0) {
                width = Integer.parseInt(widthString);
            }

            heightString = (String) parameters.get("Height");
            if (heightString != null && heightString.length() > 0) {
                height = Integer.parseInt(heightString);
            }

            orientationString = (String) parameters.get("Orientation");
            // compareToIgnoreCase returning 0 means a case-insensitive exact match, e.g. landscape
            // or LANDSCAPE.
            if (orientationString.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }

            String color = (String) parameters.get("BackgroundColor");

            if (color != null && color.length() > 0) {
                try {
                    backGroundColor = Color.parseColor(color);
                }
                catch (Exception e) {
                    backGroundColor = Color.TRANSPARENT;
                }
            }

            color = (String) parameters.get("TextColor");
            if (color != null && color.length() > 0) {
                try {
                    textColor = Color.parseColor(color);
                }
                catch (Exception e) {
                    textColor = Color.BLACK;
                }
            }

            marginString = (String) parameters.get("WindowMargin");
            if (marginString != null && marginString.length() > 0) {
                try {
                    border = Integer.parseInt(marginString);
                }
                catch (Exception e) {
                    border = 20;
                }
            }

            color = (String) parameters.get("SelectedColor");
            if (color != null && color.length() > 0) {
                try {
                    selectedColor = Color.parseColor(color);
                }
                catch (Exception e) {
                    selectedColor = Color.BLUE;
                }
            }

            color = (String) parameters.get("SelectedTextColor");
            if (color != null && color.length() > 0) {
                try {
                    selectedTextColor = Color.parseColor(color);
                }
                catch (Exception e) {
                    selectedTextColor = Color.BLACK;
                }
            }

            {
                // The screen size depends on portrait, so Orientation has to be read before this
                // block.
                Point screenSize = program.getDeviceScreenSize(portrait, true);
                screenWidth = screenSize.x;
                screenHeight = screenSize.y;

                // Integer arithmetic truncates before Math.round sees the value, e.g. screenHeight
                // 800 and height 80 give viewHigh 640.
                viewWide = Math.round(screenWidth * width / 100);
                viewHigh = Math.round(screenHeight * height / 100);
                viewLeft = Math.round(screenWidth * left / 100);
                viewTop = Math.round(screenHeight * top / 100);
                fontSmallSize = 8;
                fontLargeSize = 12;
                String fontName = null;
                String fontStyleString = null;
                String fontSizeString = null;


                fontName = (String) parameters.get("FontName");
                if (fontName != null && fontName.length() > 0) {
                    // Underscores in FontName stand for spaces; with no name given, the
                    // android:arial system family is used.
                    fontName = fontName.replaceAll("_", " ");
                } else {
                    fontName = "android:arial";
                }
                fontStyleString = (String) parameters.get("FontStyle");
                fontSizeString = (String) parameters.get("FontSmallSize");
                if (fontSizeString != null && fontSizeString.length() > 0) {
                    fontSmallSize = Integer.parseInt(fontSizeString);
                }
                fontSizeString = (String) parameters.get("FontLargeSize");
                if (fontSizeString != null && fontSizeString.length() > 0) {
                    fontLargeSize = Integer.parseInt(fontSizeString);
                }
                // Style names are matched ignoring case; anything other than BOLD, ITALIC or
                // BOLDITALIC, including a missing FontStyle, stays NORMAL.
                if (fontStyleString == null)
                    fontStyleString = "Plain";
                int fontStyle = Typeface.NORMAL;
                if (fontStyleString.compareToIgnoreCase("BOLD") == 0)
                    fontStyle = Typeface.BOLD;
                if (fontStyleString.compareToIgnoreCase("ITALIC") == 0)
                    fontStyle = Typeface.ITALIC;
                if (fontStyleString.compareToIgnoreCase("BOLDITALIC") == 0)
                    fontStyle = Typeface.BOLD_ITALIC;
                // An android: prefix selects a system family named by the text after the
                // eight-character prefix; any other name is loaded as a lowercased .ttf asset, and
                // if that fails a toast is shown and typeface keeps its earlier value.
                if (fontName.toLowerCase().contains("android:") == true) {
                    typeface = Typeface.create(fontName.substring(8), fontStyle);
                } else {
                    fontName = fontName + ".ttf";
                    try {
                        typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(this.program.getContext(), program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                textSize = fontLargeSize;
                smallText = fontSmallSize;
                // Worked example with viewWide 1152, viewHigh 640 and border 20: column 156, row
                // 45, scrollHeight 450, buttonHeight 67, buttonWidth 192.
                column = (viewWide - border * 3) / 7;
                row = viewHigh / 14;
                scrollHeight = row * 10;
                buttonHeight = row + row / 2;
                buttonWidth = viewWide / 6;
            }
        }
        main = new LinearLayout(program.getContext());
        mainView = new LinearLayout(program.getContext());
        lineItemsGridView = new GridView(program.getContext());
        lineItemsScroll = new ScrollView(program.getContext());
        headerLayout = new LinearLayout(program.getContext());
        tableHeaderLayout = new LinearLayout(program.getContext());
        scrollLayout = new LinearLayout(program.getContext());
        footerLayout = new LinearLayout(program.getContext());
        buttonsLayout = new LinearLayout(program.getContext());
        headerLeft = new TextView(program.getContext());
        headerRight = new TextView(program.getContext());

        main.setOrientation(LinearLayout.VERTICAL);
        mainView.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        tableHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        lineItemsGridView.setBackgroundColor(backGroundColor);
        main.setBackgroundColor(Color.BLACK);
        mainView.setBackgroundColor(Color.BLACK);
        headerLeft.setBackgroundColor(Color.BLACK);
        headerRight.setBackgroundColor(Color.BLACK);
        tableHeaderLayout.setBackgroundColor(Color.GRAY);
        headerLayout.setBackgroundColor(Color.BLACK);
        scrollLayout.setBackgroundColor(backGroundColor);
        // Content height leaves room for border and titleHeight, e.g. 640 - (20 + 96) = 524 once
        // onCreate has set titleHeight to 96.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh - (border + titleHeight));
        setContentView(main, layoutParams);

        // The header splits the seven column units into two halves of 3.5 columns: the left half
        // holds the selected count, the right half the instruction.
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(column * 7 / 2, row);
        nameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        nameLayoutParams.setMargins(border, 0, 0, 0);
        headerLeft.setId(102);
        headerLeft.setTextSize(textSize);
        headerLeft.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        headerLeft.setTypeface(typeface);
        headerLeft.setPadding(0, 0, 0, 0);
        headerLeft.setTextColor(Color.WHITE);
        headerLayout.addView(headerLeft, nameLayoutParams);

        LinearLayout.LayoutParams nameLayoutParams2 = new LinearLayout.LayoutParams(column * 7 / 2, row);
        nameLayoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
        nameLayoutParams2.setMargins(0, 0, border, 0);
        headerRight.setId(103);
        headerRight.setTextSize(textSize);
        headerRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        headerRight.setTypeface(typeface);
        headerRight.setPadding(0, 0, 0, 0);
        headerRight.setText(program.getLiteral("Select Items that need to be Returned"));
        headerRight.setTextColor(Color.WHITE);
        headerLayout.addView(headerRight, nameLayoutParams2);


        LinearLayout.LayoutParams nameLayoutParams3 = new LinearLayout.LayoutParams(column, row);
        nameLayoutParams3.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        nameLayoutParams3.setMargins(0, 0, 0, 0);

        TextView barcodeText = null;

        barcodeText = new TextView(program.getContext());
        barcodeText.setId(105);
        barcodeText.setTextSize(textSize);
        barcodeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        barcodeText.setTypeface(typeface);
        barcodeText.setPadding(0, 0, 0, 0);
        barcodeText.setText(program.getLiteral("Quantity"));
        barcodeText.setTextColor(Color.BLACK);
        barcodeText.setBackgroundColor(Color.GRAY);
        tableHeaderLayout.addView(barcodeText, nameLayoutParams3);

        LinearLayout.LayoutParams priceHeaderLayoutParams = new LinearLayout.LayoutParams(column, row);
        priceHeaderLayoutParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        priceHeaderLayoutParams.setMargins(0, 0, 0, 0);

        TextView priceHeaderText = null;

        priceHeaderText = new TextView(program.getContext());
        priceHeaderText.setId(105);
        priceHeaderText.setTextSize(textSize);
        priceHeaderText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        priceHeaderText.setTypeface(typeface);
        priceHeaderText.setPadding(0, 0, 0, 0);
        priceHeaderText.setText(program.getLiteral("Price"));
        priceHeaderText.setTextColor(Color.BLACK);
        priceHeaderText.setBackgroundColor(Color.GRAY);
        tableHeaderLayout.addView(priceHeaderText, priceHeaderLayoutParams);

        LinearLayout.LayoutParams itemDescHeaderLayoutParams = new LinearLayout.LayoutParams(column * 3, row);
        itemDescHeaderLayoutParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        itemDescHeaderLayoutParams.setMargins(0, 0, 0, 0);

        TextView itemDescHeaderText = null;

        itemDescHeaderText = new TextView(program.getContext());
        itemDescHeaderText.setId(105);
        itemDescHeaderText.setTextSize(textSize);
        itemDescHeaderText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemDescHeaderText.setTypeface(typeface);
        itemDescHeaderText.setPadding(0, 0, 0, 0);
        itemDescHeaderText.setText(program.getLiteral("Item Description"));
        itemDescHeaderText.setTextColor(Color.BLACK);
        itemDescHeaderText.setBackgroundColor(Color.GRAY);
        tableHeaderLayout.addView(itemDescHeaderText, itemDescHeaderLayoutParams);

        // The Status heading spans two columns so it also covers the checkbox column, with right
        // margin and padding of two borders.
        LinearLayout.LayoutParams stuLayoutParams = new LinearLayout.LayoutParams(column * 2, row);
        stuLayoutParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        stuLayoutParams.setMargins(0, 0, border * 2, 0);

        TextView statusHeaderText = null;

        statusHeaderText = new TextView(program.getContext());
        statusHeaderText.setId(104);
        statusHeaderText.setTextSize(textSize);
        statusHeaderText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        statusHeaderText.setTypeface(typeface);
        statusHeaderText.setPadding(0, 0, border * 2, 0);
        statusHeaderText.setText(program.getLiteral("Status"));
        statusHeaderText.setTextColor(Color.BLACK);
        statusHeaderText.setBackgroundColor(Color.GRAY);
        tableHeaderLayout.addView(statusHeaderText, stuLayoutParams);

        // Pressed-state image shared by the Cancel and Return buttons.
        int id = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());

        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);
        cancelLayoutParams.gravity  = Gravity.CENTER_VERTICAL;
        cancelLayoutParams.setMargins(border, 0, column, 0);

        Button cancelButton = null;
        cancelButton = new Button(program.getContext());
        cancelButton.setId(251);
        cancelButton.setText(program.getLiteral("Cancel"));
        cancelButton.setTextColor(textColor);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cancelButton.setTypeface(typeface);
        cancelButton.setLayoutParams(cancelLayoutParams);

        cancelButton.setTextSize(textSize);
        // Cancel's unpressed and focused look comes from the number image, and its pressed look
        // from posbtn04.
        int bgId =  program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        if (bgId <= 0)
            bgId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        StateListDrawable buttonDrawable = new StateListDrawable();
        buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id));
        buttonDrawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(bgId));
        buttonDrawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(bgId));

        cancelButton.setBackgroundDrawable(buttonDrawable);
        cancelButton.requestFocus();
        cancelButton.setTypeface(typeface);
        cancelButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(cancelButton);

        LinearLayout.LayoutParams scrollUpLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);
        scrollUpLayoutParams.gravity  = Gravity.CENTER_VERTICAL;
        scrollUpLayoutParams.setMargins(0, 0, border, 0);
        scrollUpButton = new Button(program.getContext());
        scrollUpButton.setId(260);
        scrollUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves the selection to the row above the first visible row, and does nothing
                // when the first visible row is already 0.
                int position = lineItemsGridView.getFirstVisiblePosition();
                if (position > 0)
                    lineItemsGridView.setSelection(position - 1);
            }
        });

        scrollUpButton.setLayoutParams(scrollUpLayoutParams);
        buttonsLayout.addView(scrollUpButton);
        scrollUpButton.setTextSize(smallText);
        // Falls back to the number image when scrollup is missing, since getIdentifier returns 0
        // for an unknown name.
        int scrollId = program.getActivity().getResources().getIdentifier("scrollup", "drawable", program.getActivity().getPackageName());
        if (scrollId <= 0)
            scrollId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        buttonDrawable = new StateListDrawable();
        buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(scrollId));
        buttonDrawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(scrollId));
        buttonDrawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(scrollId));

        scrollUpButton.setBackgroundDrawable(buttonDrawable);
        scrollUpButton.requestFocus();
        scrollUpButton.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams scrollDownLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);
        scrollDownLayoutParams.gravity  = Gravity.CENTER_VERTICAL;
        scrollDownLayoutParams.setMargins(0, 0, column - border/2, 0);
        scrollDownButton = new Button(program.getContext());
        scrollDownButton.setId(261);
        scrollDownButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves the selection to the row after the first visible row, as long as that
                // row's index is below the number of panels.
                int position = lineItemsGridView.getFirstVisiblePosition();
                if (position < itemList.size())
                    lineItemsGridView.setSelection(position + 1);
            }
        });

        scrollDownButton.setLayoutParams(scrollDownLayoutParams);

        scrollDownButton.setTextSize(smallText);
        scrollId = program.getActivity().getResources().getIdentifier("scrolldown", "drawable", program.getActivity().getPackageName());
        if (scrollId <= 0)
            scrollId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        buttonDrawable = new StateListDrawable();
        buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(scrollId));
        buttonDrawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(scrollId));
        buttonDrawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(scrollId));

        scrollDownButton.setBackgroundDrawable(buttonDrawable);
        scrollDownButton.requestFocus();
        scrollDownButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(scrollDownButton);

        LinearLayout.LayoutParams returnLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);
        returnLayoutParams.gravity  = Gravity.CENTER_VERTICAL;
        returnLayoutParams.setMargins(0, 0, border, 0);

        Button returnButton = null;
        returnButton = new Button(program.getContext());
        returnButton.setId(252);
        returnButton.setText(program.getLiteral("Return Item(s)"));
        returnButton.setTextColor(textColor);
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds the return order, possibly after cheaper-item prompts, and closes this
                // dialog at once; if the user later answers Yes to a prompt, redisplayScreen shows
                // it again.
                createReturnSalesOrder();
                hide();
            }
        });

        returnButton.setTypeface(typeface);
        returnButton.setLayoutParams(returnLayoutParams);

        returnButton.setTextSize(textSize);
        bgId =  program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if (bgId <= 0)
            bgId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        buttonDrawable = new StateListDrawable();
        buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id));
        buttonDrawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(bgId));
        buttonDrawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(bgId));

        returnButton.setBackgroundDrawable(buttonDrawable);
        returnButton.requestFocus();
        returnButton.setTypeface(typeface);
        returnButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(returnButton);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, row);
        layoutParams2.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, row);
        layoutParams3.gravity = Gravity.CENTER;

        // The buttons get two rows, the header and column headings one each and the list ten, so
        // the four strips add up to the fourteen rows that row was derived from.
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, row * 2);
        layoutParams5.gravity = Gravity.CENTER;
        buttonsLayout.setLayoutParams(layoutParams5);

        lineItemsGridView.setStretchMode(GridView.NO_STRETCH);
        lineItemsGridView.setSmoothScrollbarEnabled(true);
        lineItemsGridView.setNumColumns(1);
        lineItemsGridView.setHorizontalSpacing(5);
        lineItemsGridView.setVerticalSpacing(0);
        // The grid is not focusable; selection is driven by the panels' touch listeners and by the
        // scroll buttons.
        lineItemsGridView.setFocusable(false);
        LinearLayout.LayoutParams itemsLayoutParams = new LinearLayout.LayoutParams(viewWide, scrollHeight);
        itemsLayoutParams.setMargins(0, 0, 0, 0);
        itemsLayoutParams.gravity = Gravity.CENTER;
        lineItemsGridView.setLayoutParams(itemsLayoutParams);
        mainView.addView(lineItemsGridView, itemsLayoutParams);
        main.addView(headerLayout, layoutParams2);
        main.addView(tableHeaderLayout, layoutParams3);
        LinearLayout.LayoutParams gridLayout = new LinearLayout.LayoutParams(viewWide, scrollHeight);
        gridLayout.setMargins(0, 2, 0, 0);
        gridLayout.gravity = Gravity.BOTTOM;

        // Final order from top to bottom: header, column headings, list, buttons.
        main.addView(mainView, gridLayout);
        main.addView(buttonsLayout);
    }

    @Override
    public void showScreen(Order invoicedOrder) {
        // Rebuilds the rows from the given order, all starting unmarked, updates the count, forces
        // the configured orientation and shows the dialog.
        this.invoicedOrder = invoicedOrder;
        scrollLayout.removeAllViews();
        getReceiptItems(invoicedOrder);
        updateSelectedCount();
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();
        show();
    }

    public void redisplayScreen() {
        // Rebuilds the rows from the stored order, so every earlier mark is cleared; used when the
        // user chooses to go back and pick a cheaper item.
        scrollLayout.removeAllViews();
        getReceiptItems(invoicedOrder);
        updateSelectedCount();
        show();
    }

    public void updateSelectedCount() {
        // Counts panels whose row is marked; with no panels the header shows 0.
        int count = 0;
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ReceiptItemPanel receiptItemPanel = (ReceiptItemPanel) itemList.get(i);
                if (receiptItemPanel.receiptItem != null && receiptItemPanel.receiptItem.returnItem)
                    count++;
            }
        }
        headerLeft.setText(program.getLiteral("# of items selected: ") + count);
    }

    private void getReceiptItems(Order order) {
        ReceiptItem item;
        Item dbItem;
        int itemRow = 0;
        // Only lines with quantity above zero whose item code the core can find become rows. Each
        // starts unmarked, with lineItemRow set to the line's index in the order and scalable
        // taken from the catalogue item's scale flag. receiptItems is replaced only when the order
        // has a line list, and setItems then rebuilds the panels.
        if (order.lineItems != null) {
            int count = order.lineItems.size();
            LineItem lineItem;
            receiptItems = new Vector();
            for (int i = 0; i < count; i++) {
                lineItem = (LineItem) order.lineItems.get(i);
                if (lineItem.quantity > 0) {
                    dbItem = program.findItemByCode(lineItem.itemId);
                    if (dbItem != null) {
                        item = new ReceiptItem(itemRow, i, lineItem.itemId, false, lineItem.itemDescription, lineItem.quantity, lineItem.price, dbItem.scale);
                        item.lineId = lineItem.id;
                        item.masterItemId = lineItem.masterItem;
                        addToReceiptItemsList(item);
                    }
                }
            }
        }
        setItems();

    }

    // Merges a line into an existing row of the same item and price, otherwise appends it
    private void addToReceiptItemsList(ReceiptItem item) {
        // A row merges only into the first row with the same itemId that has no follow-ons and is
        // not itself a follow-on, and prices are compared by absolute value, so 5.00 and -5.00
        // merge. Example: an existing A at 5.00 with quantity 1 plus a new A at 5.00 with quantity
        // 2 gives quantity 3.
        if (receiptItems.isEmpty()) {
            receiptItems.add(item);
        }
        else {
            ReceiptItem checkItem;
            int size = receiptItems.size();
            int i = 0;
            for ( ; i < size; i++) {
                checkItem = (ReceiptItem) receiptItems.get(i);
                if (checkItem.itemId != null) {
                    if (checkItem.itemId.equals(item.itemId) && !hasFollowOns(checkItem.lineId) && checkItem.masterItemId == 0) {
                        if (Math.abs(checkItem.price) == Math.abs(item.price)) {
                            checkItem.quantity += item.quantity;
                            // A summed quantity within 0.001 of zero drops the row, e.g. 2 plus
                            // -2.
                            if (checkItem.quantity > -0.001 && checkItem.quantity < 0.001)
                                receiptItems.remove(i);
                            break;
                        } else {
                            // Same item at a different price: the new row is appended at the end
                            // with itemRow set to the matched row's index, and the scan stops
                            // there.
                            item.itemRow = i;
                            receiptItems.add(item);
                            break;
                        }
                    }
                }
            }
            // No candidate row matched, so the row is appended with itemRow equal to its real
            // index.
            if (i == size) {
                item.itemRow = i;
                receiptItems.add(item);
            }
        }
    }

    private void setItems() {
        // Wraps each ReceiptItem in a fresh ReceiptItemPanel, installs a new adapter and shows the
        // dialog; when there are no rows nothing is rebuilt, and the previous panels and adapter
        // stay in place.
        int count = receiptItems.size();
        ReceiptItem item;
        if (receiptItems.isEmpty() == false) {
            if (itemList == null)
                itemList = new Vector();
            else
                itemList.clear();
            for (int i = 0; i < count; i++) {
                item = (ReceiptItem) receiptItems.get(i);
                ReceiptItemPanel rip = new ReceiptItemPanel(program.getContext(), item);
                rip.setOnTouchListener(new View.OnTouchListener() {

                    // Toggles on ACTION_DOWN only and returns true for every event, so the panel
                    // consumes the whole gesture and one press toggles once.
                    public boolean onTouch(View view, MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            ReceiptItemPanel tp = (ReceiptItemPanel) view;
                            tp.playSoundEffect(SoundEffectConstants.CLICK);
                            setItemSelected(tp);
                        }
                        return true;
                    }

                });
                rip.setOrientation(LinearLayout.HORIZONTAL);
                rip.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
                rip.setPadding(0, 5, 0, 5);
                itemList.add(rip);
            }
            gridViewAdapter = new ItemsAdapter(program.getContext(), itemList);
            lineItemsGridView.setAdapter(gridViewAdapter);
            show();
            if (scrollUpButton != null && scrollDownButton != null) {
                // The list area holds ten rows of height row, so e.g. twelve rows show both scroll
                // buttons and eight rows hide them.
                int rows = scrollHeight / row;
                if (rows < count) {
                    scrollUpButton.setVisibility(View.VISIBLE);
                    scrollDownButton.setVisibility(View.VISIBLE);
                }
                else {
                    scrollUpButton.setVisibility(View.INVISIBLE);
                    scrollDownButton.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    // Splits a multi-quantity row into single-unit rows, shifting the rows and line ids after it
    private void itemizeLineItem(ReceiptItem itemToRemove) {
        // Walks from the last row down to the split row; only rows after it are shifted by
        // quantity - 1, and rows before it stay untouched. Example: splitting a quantity-3 row at
        // index 1 with lineId 4 gives rows 1, 2 and 3 with lineIds 4, 5 and 6, while a later row
        // with lineId 5 becomes 7 and its follow-ons are re-pointed.
        int count = receiptItems.size();
        ReceiptItem item;
        ReceiptItem itemToAdd;
        // Callers pass only whole quantities of at least 2, so this cast loses nothing.
        int itemsToAdd = (int) itemToRemove.quantity;
        for (int i = count - 1; i >= 0; i--) {
            if (i != itemToRemove.itemRow) {
                item = (ReceiptItem) receiptItems.get(i);
                item.itemRow += itemsToAdd - 1;
                // Follow-ons are re-pointed before the lineId changes, and going from the end
                // moves higher ids first: with a shift of 2 and ids 5 and 7, 7 becomes 9 before 5
                // becomes 7, so follow-ons of 5 are never swept along to 9.
                updateFollowOnMasterIds(item.lineId, item.lineId + itemsToAdd - 1);
                item.lineId += itemsToAdd - 1;
            } else {
                receiptItems.remove(i);
                for (int j = 0; j < itemsToAdd; j++) {
                    // Each new row is a single unit, already marked, sharing the source line,
                    // price, item and master, so finishCreatingReturnSalesOrder can merge the
                    // units back into one line.
                    itemToAdd = new ReceiptItem(i + j, itemToRemove.lineItemRow, itemToRemove.itemId, true, itemToRemove.itemDescription, 1, itemToRemove.price, itemToRemove.scalable);
                    itemToAdd.returnItem = true;
                    itemToAdd.lineId = itemToRemove.lineId + j;
                    itemToAdd.masterItemId = itemToRemove.masterItemId;
                    receiptItems.add(i + j, itemToAdd);
                }
                break;
            }
        }
        // Panels are rebuilt so the split rows appear.
        setItems();
    }

    void setItemSelected(ReceiptItemPanel itemPanel) {

        // Saved first so the list can be scrolled back here after the adapter is reset below,
        // keeping it from jumping to the top.
        int position = lineItemsGridView.getFirstVisiblePosition();
        int count = itemList.size();
        ReceiptItemPanel currentItemPanel;
        currentItemPanel = null;
        for (int i = 0; i < count; i++) {
            currentItemPanel = (ReceiptItemPanel) itemList.get(i);
            if (currentItemPanel == itemPanel) {
                currentItemPanel.receiptItem.returnItem = !currentItemPanel.receiptItem.returnItem;
                // Marking a whole, non-scalable quantity of 2 or more splits it into single-unit
                // rows, all marked, so the user can untick the units to keep; e.g. quantity 3
                // becomes three rows of 1. Scalable items and fractional quantities stay as one
                // row.
                if ((currentItemPanel.receiptItem.quantity % 1) == 0 && currentItemPanel.receiptItem.quantity >= 2 && currentItemPanel.receiptItem.returnItem && currentItemPanel.receiptItem.scalable == false) {
                    itemizeLineItem(currentItemPanel.receiptItem);
                }
                else {
                    itemList.set(i, currentItemPanel);
                }
                // When the toggled row is a master line, the mark of every master is pushed down
                // to its follow-ons.
                if (hasFollowOns(currentItemPanel.receiptItem.lineId)) {
                    checkForFollowOns();
                }
            }
        }
        gridViewAdapter.notifyDataSetChanged();
        lineItemsGridView.invalidateViews();
        lineItemsGridView.setAdapter(gridViewAdapter);
        lineItemsGridView.setSelection(position);
        updateSelectedCount();
    }

    private void createReturnSalesOrder() {
        // A marked row with a cheaper unmarked copy of the same item triggers prompts first;
        // otherwise the return order is built directly.
        cheaperItems = checkForCheaperItems();
        if (cheaperItems == null || cheaperItems.size() == 0)
            finishCreatingReturnSalesOrder();
        else
            checkCheaperItems();
    }

    private Vector checkForCheaperItems() {
        // Collects the description of each marked row for which an unmarked row with the same
        // itemId has a lower price, e.g. marked A at 10 and unmarked A at 8 add A. description
        // only skips a repeat of the name added last. Returns null rather than an empty vector
        // when nothing is found.
        Vector cheaperItems = new Vector();
        int size = receiptItems.size();
        ReceiptItem item1;
        ReceiptItem item2;
        String description = "";
        for (int i = 0; i < size; i++) {
            item1 = (ReceiptItem) receiptItems.get(i);
            if (item1.returnItem == true) {
                for (int j = 0; j < size; j++) {
                    item2 = (ReceiptItem) receiptItems.get(j);
                    if (item1.itemId.equals(item2.itemId) && item1.price > item2.price && item2.returnItem == false && !description.equals(item1.itemDescription)) {
                        description = item1.itemDescription;
                        cheaperItems.add(description);
                    }
                }
            }
        }
        if (cheaperItems.size() == 0)
            return null;
        else
            return cheaperItems;
    }

    private void checkForFollowOns() {
        // Pushes the current mark of each master row down to its follow-on lines, through all
        // nesting levels.
        ReceiptItemPanel itemPanel;
        int count = itemList.size();
        for (int i = 0; i < count; i++) {
            itemPanel = (ReceiptItemPanel) itemList.get(i);
            if (hasFollowOns(itemPanel.receiptItem.lineId)) {
                checkForNestedFollowOns(itemPanel.receiptItem.lineId, itemPanel.receiptItem.returnItem);
            }
        }

    }

    private void checkForNestedFollowOns(int masterItemId, boolean action) {
        // Sets every row whose masterItemId equals the given line id to action, then recurses with
        // that row's own lineId so follow-ons of follow-ons match too; a master id of 0 means no
        // master and matches nothing.
        ReceiptItemPanel itemPanel;
        int count = itemList.size();
        for (int i = 0; i < count; i++) {
            itemPanel = (ReceiptItemPanel) itemList.get(i);
            if (masterItemId > 0) {
                if (itemPanel.receiptItem.masterItemId == masterItemId) {
                    boolean previous = itemPanel.receiptItem.returnItem;
                    if (action == true && previous == false)
                        itemPanel.receiptItem.returnItem = true;
                    else if (action == false && previous == true)
                        itemPanel.receiptItem.returnItem = false;
                    checkForNestedFollowOns(itemPanel.receiptItem.lineId, action);
                }
            }
        }

    }

    private boolean hasFollowOns(int masterLineId) {
        // True when any row names this line as its master; line id 0 is never treated as a master.
        boolean hasFollowOns = false;
        if (masterLineId == 0)
            return hasFollowOns;
        int count = receiptItems.size();
        ReceiptItem receiptItem;
        for (int i = 0; i < count; i++) {
            receiptItem = (ReceiptItem) receiptItems.get(i);
            if (receiptItem != null) {
                if (receiptItem.masterItemId == masterLineId) {
                    hasFollowOns = true;
                    break;
                }
            }
        }
        return hasFollowOns;
    }

    private void updateFollowOnMasterIds(int oldLineId, int newLineId) {
        // Re-points every follow-on from the old master line id to the new one; itemizeLineItem
        // calls it before a row's lineId changes.
        int count = receiptItems.size();
        ReceiptItem receiptItem;
        for (int i = 0; i < count; i++) {
            receiptItem = (ReceiptItem) receiptItems.get(i);
            if (receiptItem != null) {
                if (receiptItem.masterItemId == oldLineId) {
                    receiptItem.masterItemId = newLineId;
                }
            }
        }
    }

    private void finishCreatingReturnSalesOrder() {
        // Rewrites the invoiced order's own LineItem objects in place: every line is first set to
        // quantity 0, then each marked row becomes a negative-quantity line. Rows with the same
        // itemId and exactly equal price add into one line, so three split rows of A at 5.00 end
        // as quantity -3 and total -15. The new list goes to startNewReturnOrder.
        Vector lineItems = invoicedOrder.lineItems;
        receiptItems.size();

        LineItem lineItem;
        int count = lineItems.size();
        for (int i = 0; i < count; i++) {
            lineItem = (LineItem) lineItems.get(i);
            // Zeroing first leaves every line that is not returned at quantity 0 in the order
            // object.
            lineItem.quantity = 0;
        }

        Vector newLineItems = new Vector();

        int newLineItemsCount = 0;
        ReceiptItem receiptItem;
        boolean foundLineItem = false;
        count = receiptItems.size();
        for (int i = 0; i < count; i++) {
            receiptItem = (ReceiptItem) receiptItems.get(i);
            if (receiptItem.returnItem == true) {
                newLineItemsCount = newLineItems.size();
                foundLineItem = false;
                for (int j = 0; j < newLineItemsCount; j++){
                    lineItem = (LineItem) newLineItems.get(j);
                    // Merging here uses exact price equality, unlike addToReceiptItemsList, which
                    // compares absolute prices.
                    if (lineItem.itemId.equals(receiptItem.itemId) && lineItem.price == receiptItem.price) {
                        foundLineItem = true;
                        lineItem.quantity = lineItem.quantity + (receiptItem.quantity * -1);
                        lineItem.total = Math.abs(lineItem.price) * lineItem.quantity;
                        lineItem.vat1 = Math.abs(lineItem.vat1) * lineItem.quantity;
                        lineItem.vat2 = Math.abs(lineItem.vat2) * lineItem.quantity;
                        lineItem.vatGross = Math.abs(lineItem.vatGross) * lineItem.quantity;
                        break;
                    }
                }

                if (foundLineItem == false) {
                    // The first return row for an item and price takes over the order line at
                    // lineItemRow, e.g. quantity 2 at price 5 becomes quantity -2 and total -10.
                    lineItem = (LineItem) lineItems.get(receiptItem.lineItemRow);
                    lineItem.quantity = receiptItem.quantity * -1;
                    lineItem.total = Math.abs(lineItem.price) * lineItem.quantity;
                    // The order's discount item keeps a positive total after its quantity is
                    // negated.
                    if (invoicedOrder.discountItem != null && invoicedOrder.discountItem.equalsIgnoreCase(lineItem.itemId))
                        lineItem.total = Math.abs(lineItem.total);
                    lineItem.vat1 = Math.abs(lineItem.vat1) * lineItem.quantity;
                    lineItem.vat2 = Math.abs(lineItem.vat2) * lineItem.quantity;
                    lineItem.vatGross = Math.abs(lineItem.vatGross) * lineItem.quantity;
                    // created is the current time plus the row index, giving each new line a
                    // distinct, increasing timestamp, and id is set to the row index.
                    lineItem.created = new Date().getTime() + i;
                    lineItem.id = i;
                    lineItem.priceChangedBy = "RETURN";
                    newLineItems.add(lineItem);
                }
            }
        }
        program.startNewReturnOrder(invoicedOrder, newLineItems);
    }

    private void displayCheaperMessage(String thisCheaperItem) {
        // Non-cancellable prompt for one description. No drops that description and moves on to
        // the next one; Yes rebuilds the list from the order, clearing all marks, so the user can
        // choose again.
        String title = program.getLiteral("Return Items");
        String message1 = program.getLiteral("There is a cheaper") + " " + thisCheaperItem + " ";
        String message2 = program.getLiteral("item that you may want to return instead.");
        String message3 = program.getLiteral("Would you like to select the cheaper item?");

        TextView messageText = new TextView(program.getContext());
        messageText.setText(message1 + "\n" + message2 + "\n" + message3);
        messageText.setGravity(Gravity.CENTER);

        AlertDialog.Builder adb = new AlertDialog.Builder(program.getContext());
        adb.setView(messageText);
        adb.setTitle(title);
        adb.setCancelable(false);
        adb.setNegativeButton(program.getLiteral("No"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                removeCheaperItem(thisCheaperItem);
                checkCheaperItems();
            }
        });
        adb.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                redisplayScreen();
                return;
            }
        });
        adb.create().show();
    }

    public void checkCheaperItems() {
        // Prompts for the last remaining description, so items are asked about in reverse order of
        // discovery; once none remain, the return order is built.
        if (cheaperItems == null || cheaperItems.size() <= 0) {
            finishCreatingReturnSalesOrder();
        }
        else {
            int count = cheaperItems.size();
            displayCheaperMessage((String) cheaperItems.get(count - 1));
            return;
        }
    }

    public void removeCheaperItem(String item) {
        String s;
        // Removes the last matching description and sets the vector to null when it empties, which
        // lets checkCheaperItems finish.
        for (int i = cheaperItems.size() - 1; i > -1; i--) {
            s = (String) cheaperItems.get(i);
            if (s.compareTo(item) == 0) {
                cheaperItems.remove(i);
                if (cheaperItems.size() == 0)
                    cheaperItems = null;
                return;
            }
        }
    }
}
