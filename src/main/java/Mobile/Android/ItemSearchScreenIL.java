/*
 * Builds and runs an overlay panel for searching items and attaching one to the current
 * transaction. initialize reads layout, colour, font and column options from a configuration table
 * and turns screen percentages into pixel sizes. show then rebuilds the whole view tree from those
 * values each time it is called: a search strip, column headers, and either an instructions area
 * or a one-column grid of results. Results arrive through setItems, which wraps each ItemFiltered
 * in an ItemPanel row that the ItemsAdapter fills and colours when the grid draws it. Tapping a
 * row selects it and enables the attach button, which hands the chosen item id to the program and
 * hides the overlay; initialize must run before show or setItems, because both use the frame it
 * creates.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.ItemFiltered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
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

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen state is shared with the inner adapter, which reads the column flags, colours, font,
 * attachButton and itemsList directly from here.
 */
public class ItemSearchScreenIL implements ItemSearchScreenBase {
    AccuPOSCore program;
    /**
     * Panels for the current results, or null when there are none. show, setItemSelected, setItem
     * and the adapter all read this same vector, and a null value is what makes show build the
     * instructions layout instead of the grid.
     */
    Vector itemsList = null;
    LinearLayout mainView = null;
    /**
     * Outer frame created by initialize and kept for the screen's life; show clears and refills
     * it, while hide and isShowing act only on its visibility.
     */
    FrameLayout main = null;
    /**
     * Recreated by each show and starts disabled; the adapter enables it when it draws a selected
     * row.
     */
    Button attachButton = null;

    ItemsAdapter gridViewAdapter = null;
    /**
     * Position and size as percentages of the device screen, read from the configuration in
     * initialize.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry derived in initialize from the percentages above; row is the height of the
     * header and search strip and the base unit for several other heights.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int row = 0;
    int margin = 10;
    /**
     * When true the results grid takes nearly the full view height and no footer is added below
     * the search strip.
     */
    boolean fullScreen = false;
    GridView gridView = null;
    public boolean portrait = true;
    public boolean forTips = false;
    int fontSize = 20;
    Typeface typeface = null;
    Typeface bold = null;
    int background = 0;
    int textColor = 0xFFFFFFFF;
    int buttonTextColor = 0xFF000000;
    int buttonColor = 0xFF888888;
    int borderColor = 0;
    int stripeColor = 0;
    int selectedColor = Color.BLUE;
    boolean all = false;
    boolean showOnHand = true;
    boolean showAccountingId = false;
    EditText searchText = null;


    // Constructor

    public ItemSearchScreenIL(
            AccuPOSCore program) {
        this.program = program;
    }

    // Implementation

    public void hide() {
        // Hides the soft keyboard before hiding the overlay so it is not left open over the screen
        // beneath; searchText stays null until show has run once.
        if (searchText != null) {
            InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
        if (main != null)
            main.setVisibility(View.INVISIBLE);
    }

    /**
     * Reports false before initialize has created the frame.
     */
    public boolean isShowing() {
        if (main != null)
            return (main.getVisibility() == View.VISIBLE);
        return false;
    }

    /**
     * Wraps each result in a fresh ItemPanel whose position is its index, then rebuilds the
     * screen. A null vector keeps the current list and simply redisplays it. Every element must be
     * an ItemFiltered or the cast throws.
     */
    public void setItems(
            Vector itemsList) {
        if (itemsList != null) {
            this.itemsList = new Vector();
            int max = itemsList.size();
            for (int i = 0; i < max; i++) {
                ItemPanel itemPanel = new ItemPanel(program.getContext(), (ItemFiltered) itemsList.get(i), i);
                itemPanel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        setItemSelected((ItemPanel) view);
                    }
                });
                itemPanel.setOrientation(LinearLayout.HORIZONTAL);
                // Each row is as wide as the whole view, matching the single-column grid that show
                // sets up.
                itemPanel.setLayoutParams(new GridView.LayoutParams(viewWide, GridView.LayoutParams.WRAP_CONTENT));
                itemPanel.setPadding(5, 5, 5, 5);
                this.itemsList.add(itemPanel);
            }
            InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses searchText from the previous show, so show must have run at least once before
            // results are delivered here.
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        show();
    }

    /**
     * Rebuilds every widget on each call rather than updating existing ones, so searchText and
     * attachButton are replaced each time and a disabled attach button is the starting state
     * again. Needs main from initialize.
     */
    public void show() {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        // Clearing first keeps repeated calls from stacking old panels under the new one.
        main.removeAllViews();
        gridView = new GridView(program.getContext());
        mainView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        gridView.setFocusable(false);
        gridView.setBackgroundColor(background);
        mainView.setBackgroundColor(borderColor);
        gridView.setPadding(margin, margin, margin, margin);

        // Places the panel at the configured pixel offset from the top-left corner of the frame.
        FrameLayout.LayoutParams mainViewParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainViewParams.setMargins(viewLeft, viewTop, 0, 0);
        mainViewParams.gravity = Gravity.TOP;
        mainView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout rows = new LinearLayout(program.getContext());
        rows.setOrientation(LinearLayout.HORIZONTAL);
        rows.setBackgroundColor(borderColor);
        // The Search and Clear buttons each ask for a sixth of the view width and the text box for
        // a third; weight 1 on each lets the row share any leftover space.
        LinearLayout.LayoutParams rowsParms = new LinearLayout.LayoutParams(viewWide / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowsParms.gravity = Gravity.CENTER;
        rowsParms.weight = 1;
        rowsParms.setMargins(0, 0, margin, 0);
        LinearLayout.LayoutParams rowsParmsAttach = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowsParmsAttach.gravity = Gravity.CENTER;
        rowsParmsAttach.weight = 1;
        rowsParmsAttach.setMargins(0, 0, (int) (margin * 1.5), 0);

        // Add a text box for the user to search for items
        searchText = new EditText(program.getContext());
        LinearLayout.LayoutParams searchParms = new LinearLayout.LayoutParams(viewWide / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchParms.gravity = Gravity.CENTER;
        searchParms.weight = 1;
        searchParms.setMargins(0, 0, margin, 0);
        searchText.setId(7001);
        searchText.setBackgroundColor(Color.rgb(255, 168, 0));
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setTextColor(Color.BLACK);
        searchText.setTextSize(fontSize);
        searchText.setTypeface(typeface);
        searchText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // The hint is set only in the empty state; after a search the box keeps whatever the user
        // typed.
        if (itemsList == null)
            searchText.setHint("Enter an Item name or number");

        Button button = new Button(program.getContext());
        button.setText(program.getLiteral("Search"));
        button.setTextColor(buttonTextColor);
        button.setTextSize(fontSize);
        button.setTypeface(typeface);

        button.setId(7002);
        button.setBackgroundResource(R.drawable.lightbutton);
        button.setPadding(0, 0, 0, 0);
        // Sends the typed text, which may be empty, to the program's filter; new results reach
        // this screen through setItems.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String itemText = searchText.getText().toString();
                program.getFilteredItems(itemText);
            }
        });

        // Build a clear button
        Button clearButton = new Button(program.getContext());
        clearButton.setText(program.getLiteral("Clear"));
        clearButton.setTextColor(buttonTextColor);
        clearButton.setTextSize(fontSize);
        clearButton.setTypeface(typeface);
        clearButton.setId(7000);
        clearButton.setBackgroundResource(R.drawable.lightbutton);
        clearButton.setPadding(0, 0, 0, 0);
        // Clearing drops the results and rebuilds, which returns the screen to the instructions
        // layout and shows the keyboard again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchText.setText("");
                itemsList = null;
                ItemSearchScreenIL.this.show();
            }
        });

        // Build an Attach to Transaction button

        attachButton = new Button(program.getContext());
        attachButton.setText(program.getLiteral("Attach to Transaction"));
        attachButton.setTextColor(buttonTextColor);
        attachButton.setTextSize(fontSize);
        attachButton.setTypeface(typeface);
        attachButton.setId(7009);
        // getIdentifier returns 0 when no drawable by that name exists, so each of the three
        // looked-up drawables falls back to the number drawable.
        int selectDrawable = program.getActivity().getResources().getIdentifier("greenup", "drawable",
                program.getActivity().getPackageName());
        if (selectDrawable <= 0)
            selectDrawable = program.getActivity().getResources().getIdentifier("number", "drawable",
                    program.getActivity().getPackageName());

        int selectPressedDrawable = program.getActivity().getResources().getIdentifier("greendown", "drawable",
                program.getActivity().getPackageName());
        if (selectPressedDrawable <= 0)
            selectPressedDrawable = program.getActivity().getResources().getIdentifier("number", "drawable",
                    program.getActivity().getPackageName());

        int unselectedDrawable = program.getActivity().getResources().getIdentifier("numberdown", "drawable",
                program.getActivity().getPackageName());
        if (unselectedDrawable <= 0)
            unselectedDrawable = program.getActivity().getResources().getIdentifier("number", "drawable",
                    program.getActivity().getPackageName());
        // A StateListDrawable uses the first state set that matches, so the order matters: pressed
        // wins over focused and enabled, and the empty set at the end is the catch-all.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(selectPressedDrawable));
        states.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(selectDrawable));
        states.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(selectDrawable));
        states.addState(new int[]{-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(unselectedDrawable));
        states.addState(new int[]{}, program.getActivity().getResources().getDrawable(selectDrawable));

        attachButton.setBackgroundDrawable(states);
        attachButton.setPadding(0, 0, 0, 0);

        // Stays disabled until the adapter draws a selected row.
        attachButton.setEnabled(false);
        attachButton.requestFocus();
        attachButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setItem();
            }
        });

        rows.addView(searchText, searchParms);
        rows.addView(button, rowsParms);
        rows.addView(clearButton, rowsParms);
        rows.addView(attachButton, rowsParmsAttach);

        RelativeLayout searchStrip = new RelativeLayout(program.getContext());
        RelativeLayout.LayoutParams itemsParms = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemsParms.addRule(RelativeLayout.ALIGN_LEFT);
        itemsParms.setMargins(0, 0, margin / 2, 0);
        searchStrip.addView(rows, itemsParms);
        // Size the grid that lists the found items
        LinearLayout.LayoutParams gridParams = null;
        // The grid height depends on the mode. With viewHigh 800 and row 54 and not full screen,
        // it is round(320) minus 81, which is 239. In full screen it is 800 minus 162 minus 50,
        // which is 588.
        if (!fullScreen)
            gridParams = new LinearLayout.LayoutParams(viewWide,
                    (int) Math.round((double) viewHigh * .4) - (int) (row * 1.5));
        else {
            gridParams = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 3) - (margin *

                    5));
        }
        gridParams.gravity = Gravity.BOTTOM;
        gridParams.weight = 1;

        LinearLayout rowLayout = new LinearLayout(program.getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new GridView.LayoutParams(viewWide, GridView.LayoutParams.WRAP_CONTENT));
        rowLayout.setBackgroundColor(borderColor);
        rowLayout.setPadding(margin, margin / 2, margin / 2, margin / 2);
        rowLayout.setFocusable(false);

        // Build the column headers
        TextView priceText = new TextView(program.getContext());
        // Narrow columns get 12 percent of the view width each; with viewWide 1000 that is 120
        // pixels.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                (int) Math.round((double) viewWide * 0.12), LinearLayout.LayoutParams.WRAP_CONTENT);
        priceText.setText(program.getLiteral("Price"));
        priceText.setTextColor(textColor);
        priceText.setTextSize(fontSize);
        priceText.setTypeface(typeface);
        priceText.setGravity(Gravity.LEFT);
        rowLayout.addView(priceText, textParams);

        if (showOnHand) {
            TextView onHandText = new TextView(program.getContext());
            LinearLayout.LayoutParams onHandTextParams = new LinearLayout.LayoutParams(
                    (int) Math.round((double) viewWide * 0.12), LinearLayout.LayoutParams.WRAP_CONTENT);
            onHandText.setText(program.getLiteral("Qty On Hand"));
            onHandText.setTextColor(textColor);
            onHandText.setTextSize(fontSize);
            onHandText.setTypeface(typeface);
            onHandText.setGravity(Gravity.LEFT);
            rowLayout.addView(onHandText, onHandTextParams);
        }

        // The two wide text columns share what the narrow columns leave. Each gets 0.35 with no
        // optional column, about 0.30 with the on-hand quantity, and 0.06 less when the accounting
        // id is also shown. For viewWide 1000 with both options on, about 0.24 remains, so each
        // wide column is 240 pixels.
        float percent = (float) .35d;
        if (showOnHand || showAccountingId) {
            if (showOnHand) {
                percent = 0.29999998f;
            }
            if (showAccountingId) {
                percent -= (float) .06d;
            }
        }
        // This local hides the width field for the rest of show; the configured width percentage
        // is not changed.
        int width = Math.round(viewWide * percent);

        textParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView altDescriptionText = new TextView(program.getContext());
        altDescriptionText.setText(program.getLiteral("Alt Description"));
        altDescriptionText.setTextColor(textColor);
        altDescriptionText.setTextSize(fontSize);
        altDescriptionText.setTypeface(typeface);
        altDescriptionText.setGravity(Gravity.LEFT);
        rowLayout.addView(altDescriptionText, textParams);

        TextView descriptionText = new TextView(program.getContext());
        descriptionText.setText(program.getLiteral("Description"));
        descriptionText.setTextSize(fontSize);
        descriptionText.setTextColor(textColor);
        descriptionText.setTypeface(typeface);
        descriptionText.setGravity(Gravity.LEFT);
        rowLayout.addView(descriptionText, textParams);

        // The id columns reuse the 12 percent width of the price column.
        textParams = new LinearLayout.LayoutParams(
                (int) Math.round((double) viewWide * 0.12), LinearLayout.LayoutParams.WRAP_CONTENT);

        if (showAccountingId) {
            TextView accountingId = new TextView(program.getContext());
            accountingId.setText(program.getLiteral("Accounting Id"));
            accountingId.setTextColor(textColor);
            accountingId.setTextSize(fontSize);
            accountingId.setTypeface(typeface);
            accountingId.setGravity(Gravity.LEFT);
            rowLayout.addView(accountingId, textParams);
        }

        TextView itemId = new TextView(program.getContext());
        itemId.setText(program.getLiteral("Item Id"));
        itemId.setTextSize(fontSize);
        itemId.setTextColor(textColor);
        itemId.setTypeface(typeface);
        itemId.setGravity(Gravity.LEFT);
        rowLayout.addView(itemId, textParams);

        // The header row is one row unit tall and is added first, so it sits at the top of the
        // vertical panel.
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(viewWide, row);
        headParams.gravity = Gravity.BOTTOM;
        headParams.weight = 1;
        mainView.addView(rowLayout, headParams);

        // With no results, an instructions area takes the grid's place and is sized with the same
        // formula as the grid.
        if (itemsList == null) {
            LinearLayout.LayoutParams emptyParms = null;
            if (!fullScreen)
                emptyParms = new LinearLayout.LayoutParams(viewWide,
                        (int) Math.round((double) viewHigh * .4) - (int) (row * 1.5));
            else {
                emptyParms = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 3) - (margin *

                        5));
            }
            emptyParms.gravity = Gravity.BOTTOM;
            emptyParms.weight = 1;

            LinearLayout empty = new LinearLayout(program.getContext());
            empty.setBackgroundColor(background);
            empty.setOrientation(LinearLayout.VERTICAL);
            TextView findLabel = new TextView(program.getContext());
            String label = program.getLiteral("Find Item");
            SpannableString spanString = new SpannableString(label);
            findLabel.setText(spanString);
            findLabel.setTypeface(bold);
            findLabel.setTextSize(fontSize);
            LinearLayout.LayoutParams findParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            findParams.setMargins(row, row / 2, 0, 0);
            findParams.weight = 1;

            TextView enterLabel = new TextView(program.getContext());
            enterLabel.setText(program.getLiteral("Enter an Item name or number into the orange box below"));
            enterLabel.setTypeface(typeface);
            enterLabel.setTextSize(fontSize);
            LinearLayout.LayoutParams enterParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            enterParams.setMargins(row, 0, 0, 0);
            enterParams.weight = 1;
            enterLabel = new TextView(program.getContext());

            enterLabel.setText(program.getLiteral("Press the Search button"));
            enterLabel.setTypeface(typeface);
            enterLabel.setTextSize(fontSize);
            enterParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            enterParams.setMargins(row, 0, 0, 0);
            enterParams.weight = 1;

            TextView browseLabel = new TextView(program.getContext());
            label = program.getLiteral("Browse All Items");
            spanString = new SpannableString(label);
            browseLabel.setText(spanString);
            browseLabel.setTypeface(bold);
            browseLabel.setTextSize(fontSize);

            enterLabel = new TextView(program.getContext());
            enterLabel.setText(program.getLiteral("Leave the orange block blank and press the search button. This may take a long time if there are a large number of items"));
            enterLabel.setTypeface(typeface);
            enterLabel.setTextSize(fontSize);
            enterParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            enterParams.setMargins(row, 0, 0, margin);

            mainView.addView(empty, emptyParms);
        } else {
            // A single, non-stretching column of full-width rows; each panel carries its own
            // layout width.
            mainView.addView(gridView, gridParams);
            gridView.setColumnWidth(125);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(1);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(2);
            gridView.setFocusable(false);

            // Any exception while creating or attaching the adapter is caught here, and its
            // message is not shown to the user.
            try {
                gridViewAdapter = new ItemsAdapter(program.getContext(), itemsList);
                gridView.setAdapter(gridViewAdapter);
            } catch (Exception ex) {
                String error = ex.getMessage();
            }
        }
        LinearLayout.LayoutParams gridRowParams = new LinearLayout.LayoutParams(
                viewWide, row);
        gridRowParams.weight = 2;
        gridRowParams.gravity = Gravity.TOP;
        gridRowParams.setMargins(margin, margin, margin, 0);

        LinearLayout footerView = new LinearLayout(program.getContext());
        footerView.setBackgroundColor(borderColor);
        // The footer takes the rest of the height below the search strip. With viewHigh 800 and
        // row 54, that is 480 minus 27, which is 453; it is added only when not in full screen.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.round((double) viewHigh *

                .6) - row / 2);
        viewParams.weight = 1;

        searchStrip.setBackgroundColor(borderColor);
        // The search strip is added after the header and the grid or instructions area, so it sits
        // below the results.
        mainView.addView(searchStrip, gridRowParams);
        if (!fullScreen)
            mainView.addView(footerView, viewParams);
        main.addView(mainView, mainViewParams);
        main.setVisibility(View.VISIBLE);
        // Raises the frame above its sibling views in the program so the overlay is drawn on top.
        main.bringToFront();
        mainView.invalidate();
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard when waiting for a search and hides it once results are listed.
        if (itemsList == null)
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    /**
     * Marks only the tapped panel as selected and clears every other one, then redraws. Setting
     * the adapter again resets the grid's scroll, so the first visible position captured
     * beforehand is restored afterwards.
     */
    void setItemSelected(
            ItemPanel itemPanel) {
        int topItem = gridView.getFirstVisiblePosition();
        int max = itemsList.size();
        for (int i = 0; i < max; i++) {
            ItemPanel p = (ItemPanel) itemsList.get(i);
            if (p == itemPanel)
                p.selected = true;
            else
                p.selected = false;
        }
        gridViewAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter(gridViewAdapter);
        gridView.setSelection(topItem);
    }

    /**
     * Hands the first selected panel's item id to the program, hides the screen and drops the
     * results. When there are no results or nothing is selected, it does nothing.
     */
    public void setItem() {
        if (itemsList == null)
            return;
        int size = itemsList.size();
        for (int i = 0; i < size; i++) {
            ItemPanel panel = (ItemPanel) itemsList.get(i);
            if (panel.selected) {
                ItemFiltered item = panel.item;
                program.setItem(item.itemId);
                hide();
                itemsList = null;
                return;
            }
        }
    }

    /**
     * Must run before show. A missing or empty setting keeps the field's default. Top, Left,
     * Width, Height and FontSize go straight to Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of this method.
     */
    public void initialize(
            Hashtable xml) {
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        if (xml != null) {
            String text = (String) xml.get("Top");
            if (text != null && text.length() > 0)
                top = Integer.parseInt(text);
            text = (String) xml.get("Left");
            if (text != null && text.length() > 0)
                left = Integer.parseInt(text);
            text = (String) xml.get("Width");
            if (text != null && text.length() > 0)
                width = Integer.parseInt(text);
            text = (String) xml.get("Height");
            if (text != null && text.length() > 0)
                height = Integer.parseInt(text);
            text = (String) xml.get("Orientation");
            // Any value other than Landscape, ignoring case, leaves portrait mode on.
            if (text != null && text.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
            // Color.parseColor throws IllegalArgumentException on an unrecognised string, and each
            // colour then takes its own fallback. That fallback is not always the starting value:
            // text and button text colours fall back to blue.
            text = (String) xml.get("BackgroundColor");
            if (text != null && text.length() > 0) {
                try {
                    background = Color.parseColor(text);
                } catch (Exception ex) {
                    background = 0;
                }
            }
            text = (String) xml.get("BorderColor");
            if (text != null && text.length() > 0) {
                try {
                    borderColor = Color.parseColor(text);
                } catch (Exception ex) {
                    borderColor = 0;
                }
            }
            text = (String) xml.get("StripeColor");
            if (text != null && text.length() > 0) {
                try {
                    stripeColor = Color.parseColor(text);
                } catch (Exception ex) {
                    stripeColor = 0;
                }
            }
            text = (String) xml.get("SelectedColor");
            if (text != null && text.length() > 0) {
                try {
                    selectedColor = Color.parseColor(text);
                } catch (Exception ex) {
                    selectedColor = Color.BLUE;
                }
            }
            text = (String) xml.get("TextColor");
            if (text != null && text.length() > 0) {
                try {
                    textColor = Color.parseColor(text);
                } catch (Exception ex) {
                    textColor = Color.BLUE;
                }
            }
            text = (String) xml.get("ButtonColor");
            if (text != null && text.length() > 0) {
                try {
                    buttonColor = Color.parseColor(text);
                } catch (Exception ex) {
                    buttonColor = 0;
                }
            }
            text = (String) xml.get("ButtonTextColor");
            if (text != null && text.length() > 0) {
                try {
                    buttonTextColor = Color.parseColor(text);
                } catch (Exception ex) {
                    buttonTextColor = Color.BLUE;
                }
            }
            // Boolean.parseBoolean does not throw and yields true only for true, ignoring case.
            // Any other text therefore sets the flag to false, including ShowOnHand, whose default
            // is true.
            text = (String) xml.get("FullScreen");
            if (text != null && text.length() > 0) {
                try {
                    fullScreen = Boolean.parseBoolean(text);
                } catch (Exception ex) {
                    fullScreen = false;
                }
            }
            text = (String) xml.get("ShowOnHand");
            if (text != null && text.length() > 0) {
                try {
                    showOnHand = Boolean.parseBoolean(text);
                } catch (Exception ex) {
                    showOnHand = true;
                }
            }
            text = (String) xml.get("ShowAccountingId");
            if (text != null && text.length() > 0) {
                try {
                    showAccountingId = Boolean.parseBoolean(text);
                } catch (Exception ex) {
                    showAccountingId = false;
                }
            }
            // The frame is attached to the program's view, filling its parent, only inside this
            // branch.
            program.addView(main, new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            String faceName = "android:arial";
            String style = "Plain";
            String size = null;
            text = (String) xml.get("FontName");
            // Underscores in the configured font name become spaces.
            if (text != null && text.length() > 0)
                faceName = text.replaceAll("_", " ");
            text = (String) xml.get("FontStyle");
            size = (String) xml.get("FontSize");
            if (size != null && size.length() > 0)
                fontSize = Integer.parseInt(size);
            if (text != null)
                style = text;
            // The values 0 to 3 match Android's Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC; an
            // unknown style name stays 0.
            int typeStyle = 0;
            if (style.compareToIgnoreCase("BOLD") == 0)
                typeStyle = 1;
            if (style.compareToIgnoreCase("ITALIC") == 0)
                typeStyle = 2;
            if (style.compareToIgnoreCase("BOLDITALIC") == 0)
                typeStyle = 3;

            // A name containing android: names a system family. substring(8) drops the 8-character
            // prefix, so android:arial becomes arial, and a bold variant is also made for the
            // headings. Any other name is loaded from the app's assets as the lowercased name plus
            // .ttf; if that fails a toast reports it and typeface keeps its previous value.
            if (faceName.toLowerCase().contains("android:")) {
                faceName = faceName.substring(8);
                typeface = Typeface.create(faceName, typeStyle);
                bold = Typeface.create(faceName, Typeface.BOLD);
            } else {
                faceName += ".ttf";
                try {
                    this.typeface = Typeface.createFromAsset(program.getAssets(), faceName.toLowerCase());
                } catch (Exception ex) {
                    Toast.makeText(program.getContext(), "Font " + faceName +
                            " doesn't exist for this app", 1).show();
                }
            }
        }

        // Converts percentages to pixels. The multiplication and division are done in integers, so
        // the value is truncated before Math.round: on a 1080-pixel-wide screen with Width 33,
        // 1080*33/100 gives 356. row is a twentieth of viewWide, so 1080 gives 54.
        Point screen = program.getDeviceScreenSize(portrait, true);
        int displayWidth = screen.x;
        int displayHeight = screen.y;
        int x = Math.round(displayWidth * width / 100);
        int y = Math.round(displayHeight * height / 100);
        viewWide = Math.round(displayWidth * width / 100);
        viewHigh = Math.round(displayHeight * height / 100);
        viewTop = Math.round(displayHeight * top / 100);
        viewLeft = Math.round(displayWidth * left / 100);
        row = viewWide / 20;
        margin = 10;
        // The overlay starts hidden until show is called.
        main.setVisibility(View.INVISIBLE);
    }

    public void executeSearch() {
    }

    // Private classes

    class ItemPanel extends LinearLayout {
        /**
         * A result row carrying its item, its selection flag and its index in the results; the
         * same object is both an entry in itemsList and the view the grid displays.
         */
        ItemFiltered item = null;
        boolean selected = false;
        int position = 0;

        public ItemPanel(
                Context context,
                ItemFiltered item,
                int position) {
            super(context);
            this.item = item;
            this.position = position;
        }
    }

    /**
     * Feeds the shared panels to the grid and gives each its contents and colours when drawn.
     */
    public class ItemsAdapter extends BaseAdapter {
        private Context context;
        private Vector items;

        public ItemsAdapter(Context context,
                            Vector items) {
            this.context = context;
            this.items = items;
        }

        /**
         * An adapter built with a null vector shows no rows.
         */
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        /**
         * Returns no item and an id of 0 for every position; getView reads the panels straight
         * from items.
         */
        public Object getItem(
                int position) {
            return null;
        }

        public long getItemId(
                int position) {
            return 0;
        }

        /**
         * Uses an exact class match, so only an ItemPanel itself triggers setItem.
         */
        public void itemSelected(
                View view) {
            if (view.getClass() == ItemPanel.class) {
                setItem();
            }
        }

        /**
         * Alternates colours by position, with even rows in background and odd rows in
         * stripeColor, and lets selection override both. Drawing a selected row is what enables
         * the attach button.
         */
        public void setBackgroundColor(
                ItemPanel panel,
                int position) {
            if (position % 2 == 0)
                panel.setBackgroundColor(background);
            else
                panel.setBackgroundColor(stripeColor);
            if (panel.selected) {
                panel.setBackgroundColor(selectedColor);
                if (attachButton != null)
                    attachButton.setEnabled(true);
            }
            panel.setFocusable(false);
        }

        /**
         * A recycled view that already holds this position only needs its colours refreshed.
         * Otherwise the prebuilt panel for the position is taken from items, whatever view was
         * passed in. Its children are then removed and rebuilt, so repeated draws do not add
         * duplicate columns.
         */
        public View getView(
                int position,
                View view,
                ViewGroup parent) {
            ItemPanel itemPanel = null;
            if (view != null) {
                itemPanel = (ItemPanel) view;
                if (itemPanel.position == position) {
                    setBackgroundColor(itemPanel, position);
                    return itemPanel;
                }
                itemPanel = (ItemPanel) items.get(position);
            } else {
                itemPanel = (ItemPanel) items.get(position);
            }
            itemPanel.removeAllViews();

            setBackgroundColor(itemPanel, position);
            itemPanel.setFocusable(false);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int) Math.round((double) viewWide * 0.12), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Two decimals and at least one integer digit, with a leading minus for negatives; 5
            // becomes 5.00 and -3.456 becomes -3.46.
            DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
            TextView priceText = new TextView(context);
            priceText.setText(df.format(itemPanel.item.price));
            priceText.setTextColor(textColor);
            priceText.setTextSize(fontSize);
            priceText.setTypeface(typeface);
            priceText.setGravity(Gravity.LEFT);
            itemPanel.addView(priceText, textParams);

            if (showOnHand) {
                TextView onHandText = new TextView(context);
                onHandText.setText(df.format(itemPanel.item.onHand));
                onHandText.setTextColor(textColor);
                onHandText.setTextSize(fontSize);
                onHandText.setTypeface(typeface);
                onHandText.setGravity(Gravity.LEFT);
                itemPanel.addView(onHandText, textParams);
            }

            // Same width split as the header row in show, so each data column gets its heading's
            // width.
            float percent = (float) .35d;
            if (showOnHand || showAccountingId) {
                if (showOnHand)
                    percent = 0.29999998f;
                if (showAccountingId)
                    percent -= (float) .06d;
            }
            LinearLayout.LayoutParams wideParams = new LinearLayout.LayoutParams(Math.round(viewWide * percent), LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView altDescription = new TextView(context);
            // A blank or missing alternate description leaves the cell empty but still takes its
            // width, keeping the later columns in place.
            if (itemPanel.item.alternateDescription != null && itemPanel.item.alternateDescription.trim().length() > 0)
                altDescription.setText(itemPanel.item.alternateDescription);
            altDescription.setTextColor(textColor);
            altDescription.setTextSize(fontSize);
            altDescription.setTypeface(typeface);
            altDescription.setGravity(Gravity.LEFT);
            itemPanel.addView(altDescription, wideParams);

            TextView descriptionText = new TextView(context);
            descriptionText.setText(itemPanel.item.description);
            descriptionText.setTextSize(fontSize);
            descriptionText.setTextColor(textColor);
            descriptionText.setTypeface(typeface);
            descriptionText.setGravity(Gravity.LEFT);
            itemPanel.addView(descriptionText, wideParams);

            TextView iDText = new TextView(context);
            iDText.setText(itemPanel.item.itemId);
            iDText.setTextSize(fontSize);
            iDText.setTextColor(textColor);
            iDText.setTypeface(typeface);
            iDText.setGravity(Gravity.LEFT);
            itemPanel.addView(iDText, textParams);

            if (showAccountingId) {
                TextView accountingIdText = new TextView(context);
                accountingIdText.setText(itemPanel.item.accountingId);
                accountingIdText.setTextColor(textColor);
                accountingIdText.setTextSize(fontSize);
                accountingIdText.setTypeface(typeface);
                accountingIdText.setGravity(Gravity.LEFT);
                itemPanel.addView(accountingIdText, textParams);
            }
            return itemPanel;
        }
    }

}
