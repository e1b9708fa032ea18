/*
 * Builds an item search panel that sits over the program's other views, and turns a chosen result
 * into a call to program.setItem. initialize must run first: it creates the main frame, reads the
 * layout attributes, fonts and colours, and converts percentages into pixel sizes. show then
 * rebuilds the whole view tree on every call: a heading row, then either an empty filler
 * (itemsList null) or a one-column grid of ItemPanel rows, then a toolbar. The toolbar holds the
 * search field and either the search button or the select button. setItems turns a result vector
 * into rows, a row tap marks the selection and swaps the toolbar button, and the select button
 * passes the item id on and hides the panel.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.ItemFiltered;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The shared fields below are read during layout in show and getView, so changing one only takes
 * effect on the next show or grid redraw.
 */
public class ItemSearchScreenGP implements ItemSearchScreenBase {

    /**
     * Null means no search results are held, and show then draws a filler instead of the grid.
     * Otherwise it holds one ItemPanel per result, at the same index as the row's grid position.
     * setItem sets it back to null after a choice.
     */
    Vector itemsList = null;

    AccuPOSCore program = null;

    LinearLayout mainView = null;
    LinearLayout toolPanel = null;
    FrameLayout main = null;
    Button attachButton = null;
    Button searchButton = null;

    ItemsAdapter gridViewAdapter = null;

    LinearLayout buttonsPanel = null;

    /**
     * Percentages of the device screen, read from the Top, Left, Width and Height attributes; zero
     * unless set.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel sizes derived from the four percentages in initialize; show uses them as the size and
     * top-left margin of the whole panel.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Percentage of viewHigh given to the results area before the heading and toolbar rows are
     * subtracted. It defaults to 40 and is raised to 55 by the device check in initialize.
     */
    int searchHeight = 40;

    /**
     * Set in initialize to viewWide / 15. It serves as the toolbar height and the unit for most
     * vertical spacing and margins.
     */
    int row = 0;
    int margin = 10;
    int buttonWide = 0;
    /**
     * headerHighPercent is a share of the screen height, and headerHigh is its pixel value. When
     * headerHigh is zero, show uses row / 2 as the heading height.
     */
    int headerHighPercent = 0;
    int headerHigh = 0;
    boolean fullScreen = false;
    /**
     * One-shot flag set when the search field is tapped. It makes the next show keep the keyboard
     * and the shorter grid in full-screen mode, and show clears it at its end.
     */
    boolean showKeyboard = false;

    GridView gridView = null;

    /**
     * Decides which columns are drawn: landscape adds the Item Id and Alt Description columns,
     * both in the heading and in every row.
     */
    public boolean portrait = true;
    public boolean forTips = false;

    int fontSize = 25;
    int headerFontSize = 25;
    int buttonFontSize = 25;

    Typeface typeface = null;
    Typeface bold = null;

    int background = Color.parseColor("#2b2b2b");
    int headingBackground = Color.parseColor("#2b2b2b");
    int textColor = Color.WHITE;
    int headingTextColor = Color.WHITE;
    int buttonTextColor = Color.WHITE;
    int searchButtonTextColor = Color.WHITE;
    int stripeColor = Color.DKGRAY;
    int selectedColor = Color.YELLOW;
    int selectedTextColor = Color.BLACK;

    boolean all = false;
    boolean showOnHand = true;
    boolean showAccountingId = false;

    EditText searchText = null;

    Handler messageHandler = null;

    /**
     * Minimum number of characters the search button accepts; zero turns the check off.
     */
    int minFilterLength = 0;

    public ItemSearchScreenGP(AccuPOSCore program) {

        this.program = program;

        // A Handler built without a Looper argument binds to the Looper of the constructing
        // thread. That thread must therefore have one, and the click below runs on it.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                // The button is shown pressed first and clicked 200 ms later, so the user sees the
                // press before the search starts.
                if (msg.what == PERFORM_ENTER_CLICK)
                {
                    searchButton.setPressed(true);

                    searchButton.postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            searchButton.performClick();
                            searchButton.setPressed(false);
                        }
                    }, 200);
                }
            }
        };
    }

    public static final int PERFORM_ENTER_CLICK = 1;

    @Override
    public void hide() {

        // The keyboard is hidden before the frame goes invisible, and then control of the screen
        // goes back to the program's current menu page.
        hideKeyboard();

        if (main != null)
            main.setVisibility(View.INVISIBLE);

        program.showCurrentMenuPage();
    }

    public void hideKeyboard()
    {
        InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        View currentFocusView = program.getActivity().getCurrentFocus();

        // getCurrentFocus returns null when no view has focus, so a new unattached View supplies a
        // window token instead.
        if (currentFocusView == null)
            currentFocusView = new View(program.getContext());

        mgr.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0); // hide
    }

    @Override
    public boolean isShowing() {

        if (main != null && main.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    @Override
    public void executeSearch() {

        // searchButton exists only after buildButtonsPanel has run inside show. Before that, the
        // request is dropped instead of being queued.
        if (searchButton != null)
        {
            messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
        }

    }

    @Override
    public void setItems(Vector items) {

        // With a null argument, itemsList keeps its previous value, but show still runs and
        // redraws the panel.
        if (items != null) {

            itemsList = new Vector();

            int size = items.size();

            for (int i = 0; i <size; i++)
            {
                // The index is stored so that getView can tell whether a recycled view already
                // shows this position.
                ItemPanel panel = new ItemPanel(program.getContext(), ((ItemFiltered)items.get(i)), i);

                panel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _button) {

                        ItemPanel panel = (ItemPanel) _button;

                        // Every row shares this path: the tapped row becomes the only selected
                        // one, and the toolbar is rebuilt.
                        setItemSelected(panel);
                    }
                });

                panel.setOrientation(LinearLayout.HORIZONTAL);

                // Each row is given the full panel width, so its columns line up with the heading
                // row built in show.
                panel.setLayoutParams(new AbsListView.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT));
                panel.setPadding(5, 5, 5, 5);

                itemsList.add(panel);

            }

            // Uses searchText, which is assigned only in buildButtonsPanel, so show must have run
            // at least once before results arrive.
            InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        this.show();
    }

    @Override
    public void show() {

        // The orientation request is repeated on every show, so the device is turned back if
        // another screen changed it meanwhile.
        if (portrait == true)
            program.setPortrait();
        else
            program.setLandscape();

        // Everything below is rebuilt from scratch, and the previous mainView with its grid and
        // toolbar is dropped. Only the class fields carry state from one call to the next.
        main.removeAllViews();

        gridView = new GridView(program.getContext());

        mainView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        gridView.setFocusable(false);
        gridView.setBackgroundColor(background);
        mainView.setBackgroundColor(background);

        gridView.setPadding(margin, 0, margin, margin);

        LayoutParams lv1lp = new LayoutParams(viewWide, viewHigh);
        lv1lp.setMargins(viewLeft, viewTop, 0, 0);
        lv1lp.gravity = Gravity.TOP;

        LinearLayout.LayoutParams lv2lp;
        mainView.setOrientation(LinearLayout.VERTICAL);

        buttonsPanel = new LinearLayout(program.getContext());

        toolPanel = new LinearLayout(program.getContext());
        toolPanel.setOrientation(LinearLayout.HORIZONTAL);
        toolPanel.setBackgroundColor(background);

        buildButtonsPanel();


        // Example: searchHeight 40, viewHigh 1000, row 40 and headerHigh 0 give a heading height
        // of 20, positionRow 0, and an area of 400 - 60 - 0 = 340 px. With headerHigh 50, the
        // heading is 50, positionRow is 30, and the area shrinks to 310.
        float searchFraction = (float)searchHeight / (float)100;
        int headerLayoutHeight = headerHigh == 0 ? row / 2 : headerHigh;
        // positionRow is the heading height above the default row / 2. It is taken out of the
        // results area so the panel's total height does not grow.
        int positionRow = headerHigh != 0 ? headerLayoutHeight - row / 2 : 0;

        if (fullScreen == false)
            lv2lp = new LinearLayout.LayoutParams(viewWide, (int)Math.round((viewHigh * searchFraction)) - (int)(row * 1.5) - positionRow);
        else
            lv2lp = new LinearLayout.LayoutParams(viewWide, (int)Math.round((viewHigh * searchFraction)) - (int)(row * 1.5) - positionRow);

        lv2lp.gravity = Gravity.TOP;

        //heading row
        LinearLayout hp = new LinearLayout(program.getContext());

        hp.setOrientation(LinearLayout.HORIZONTAL);
        hp.setBackgroundColor(headingBackground);
        hp.setPadding(margin / 2, 0, margin / 2, 0);
        hp.setFocusable(false);
        hp.setGravity(Gravity.CENTER_VERTICAL);

        // create a new textview
        LinearLayout.LayoutParams rowParmasLeft = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.12), ViewGroup.LayoutParams.WRAP_CONTENT);

        if (portrait == false) {
            TextView tv = new TextView(program.getContext());

            tv.setText(program.getLiteral("Item Id"));
            tv.setTextSize(headerFontSize);
            tv.setTextColor(headingTextColor);
            tv.setTypeface(typeface);
            tv.setGravity(Gravity.CENTER_VERTICAL);

            hp.addView(tv, rowParmasLeft);
        }

        if (showAccountingId == true) {
            TextView tv = new TextView(program.getContext());

            tv.setText(program.getLiteral("Accounting Id"));
            tv.setTextColor(headingTextColor);
            tv.setTextSize(headerFontSize);
            tv.setTypeface(typeface);
            tv.setGravity(Gravity.CENTER_VERTICAL);

            hp.addView(tv, rowParmasLeft);
        }

        // Description starts at 35% of the width, loses 5 points for the on-hand column and 6 for
        // the accounting id. Example with viewWide 1000 and both extras shown in landscape: 120 +
        // 120 + 240 + 240 + 120 + 120 = 960 px. In portrait, description gets 0.24 + 0.40 = 640
        // px, so 120 + 640 + 120 + 120 = 1000.
        float dosRatio = (float).35;
        float adesRatio;

        if (showOnHand == true || showAccountingId == true)
        {
            if (showOnHand == true)
                dosRatio -= (float).05; //make room for number.
            if (showAccountingId == true)
                dosRatio -= (float).06; //make room for number.
        }

        if (portrait == false)
            adesRatio = dosRatio;
        else
            adesRatio = (float)dosRatio + (float).40; //no Alternate Description column in portrait

        TextView tv = new TextView(program.getContext());
        LinearLayout.LayoutParams rowParmasDes = new LinearLayout.LayoutParams(Math.round(viewWide * adesRatio), ViewGroup.LayoutParams.WRAP_CONTENT);

        tv.setText(program.getLiteral("Description"));
        tv.setTextSize(headerFontSize);
        tv.setTextColor(headingTextColor);
        tv.setTypeface(typeface);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        hp.addView(tv, rowParmasDes);

        // Alt Description reuses the description's layout params, so the two columns always have
        // the same width.
        if (portrait == false) {
            tv = new TextView(program.getContext());

            tv.setText(program.getLiteral("Alt Description"));
            tv.setTextColor(headingTextColor);
            tv.setTextSize(headerFontSize);
            tv.setTypeface(typeface);
            tv.setGravity(Gravity.CENTER_VERTICAL);

            hp.addView(tv, rowParmasDes);
        }

        if (showOnHand == true) {

            tv = new TextView(program.getContext());

            LinearLayout.LayoutParams rowParmasRight = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.12), ViewGroup.LayoutParams.WRAP_CONTENT);

            tv.setText(program.getLiteral("Qty On Hand"));
            tv.setTextColor(headingTextColor);
            tv.setTextSize(headerFontSize);
            tv.setTypeface(typeface);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            hp.addView(tv, rowParmasRight);

        }

        // Price is the only column after Description that is always present.
        tv = new TextView(program.getContext());

        LinearLayout.LayoutParams rowParmasRight = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.12), ViewGroup.LayoutParams.WRAP_CONTENT);

        tv.setText(program.getLiteral("Price"));
        tv.setTextColor(headingTextColor);
        tv.setTextSize(headerFontSize);
        tv.setTypeface(typeface);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        hp.addView(tv, rowParmasRight);

        LinearLayout.LayoutParams lv2head = new LinearLayout.LayoutParams(viewWide, headerLayoutHeight);

        lv2head.gravity = Gravity.TOP;
        mainView.addView(hp, lv2head);

        // Without results, lv7 takes the same height the grid would have, so the toolbar stays at
        // the same place in both states.
        if (itemsList == null) {

            LinearLayout.LayoutParams lv7lp;

            if (fullScreen == false)
                lv7lp = new LinearLayout.LayoutParams(viewWide, (int)Math.round((viewHigh * searchFraction)) - (int)(row * 1.5) - positionRow);
            else
                lv7lp = new LinearLayout.LayoutParams(viewWide, (int)Math.round((viewHigh * searchFraction)) - (int)(row * 1.5) - positionRow);

            lv7lp.gravity = Gravity.TOP;

            LinearLayout lv7 = new LinearLayout(program.getContext());
            lv7.setBackgroundColor(background);
            lv7.setOrientation(LinearLayout.VERTICAL);

            TextView aText = new TextView(program.getContext());

            String helptext = program.getLiteral("Find Item");

            SpannableString str1= new SpannableString(helptext);
            aText.setText(str1);
            aText.setTypeface(bold);
            aText.setTextSize(fontSize);
            aText.setTextColor(Color.WHITE);

            LinearLayout.LayoutParams p  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(row, row / 2, 0, 0);
            p.weight = 1;

            TextView aText1 = new TextView(program.getContext());

            aText1.setText(program.getLiteral("Enter an Item name or number into the orange box below"));
            aText1.setTypeface(typeface);
            aText1.setTextSize(fontSize);
            aText1.setTextColor(Color.WHITE);

            p  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(row, 0, 0, 0);
            p.weight = 1;

            TextView aText2 = new TextView(program.getContext());

            aText2.setText(program.getLiteral("Press the Search button"));
            aText2.setTypeface(typeface);
            aText2.setTextSize(fontSize);
            aText2.setTextColor(Color.WHITE);

            p  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(row, 0, 0, 0);
            p.weight = 1;

            TextView aText3 = new TextView(program.getContext());

            helptext = program.getLiteral("Browse All Items");

            SpannableString str2= new SpannableString(helptext);
            aText3.setText(str2);
            aText3.setTypeface(bold);
            aText3.setTextSize(fontSize);
            aText3.setTextColor(Color.WHITE);

            TextView aText4 = new TextView(program.getContext());

            aText4.setText(program.getLiteral("Leave the orange block blank and press the search button. This may take a long time if there are a large number of items"));
            aText4.setTypeface(typeface);
            aText4.setTextSize(fontSize);
            aText4.setTextColor(Color.WHITE);

            p  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(row, 0, 0, margin);

            mainView.addView(lv7, lv7lp);

        }
        else {

            // In full-screen mode with no keyboard requested, the grid takes everything except two
            // rows and the extra heading height. Example: viewHigh 1000, row 40 and positionRow 0
            // give 920 px. Otherwise it uses the same searchHeight formula as above.
            if (fullScreen == false)
                lv2lp = new LinearLayout.LayoutParams(viewWide, (int)Math.round((viewHigh * searchFraction)) - (int)(row * 1.5) - positionRow);
            else {
                if (showKeyboard)
                    lv2lp = new LinearLayout.LayoutParams(viewWide, (int)Math.round((viewHigh * searchFraction)) - (int)(row * 1.5) - positionRow);
                else
                    lv2lp = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 2) - positionRow);
            }

            mainView.addView(gridView, lv2lp);

            // One fixed column with no stretching makes the grid behave as a vertical list of
            // rows.
            gridView.setColumnWidth(125);
            gridView.setStretchMode(GridView.NO_STRETCH);

            gridView.setNumColumns(1);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(2);

            gridView.setFocusable(false);
            gridView.setGravity(Gravity.TOP);

            // If the adapter cannot be created or attached, the exception is caught here and show
            // carries on without an adapter.
            try {

                gridViewAdapter = new ItemsAdapter(program.getContext(), itemsList);
                gridView.setAdapter(gridViewAdapter);

            }
            catch (Exception ex) {

                String reason = ex.getMessage();
            }
        }

        // The toolbar row is exactly one row high. lv2 below it takes 60% of viewHigh minus half a
        // row as a filler.
        LinearLayout.LayoutParams lv2p = new LinearLayout.LayoutParams(viewWide, row);

        LinearLayout lv2 = new LinearLayout(program.getContext());
        lv2.setBackgroundColor(background);

        LinearLayout.LayoutParams lv3lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)Math.round(viewHigh * 0.6) - row / 2);

        buttonsPanel.setBackgroundColor(background);
        buttonsPanel.setFocusable(false);

        // Returning true consumes touches that land on mainView itself, so they are not passed on.
        // Child views such as rows and buttons still get their own touches first.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The final vertical order is: heading, grid or filler, toolbar, filler.
        mainView.addView(buttonsPanel, lv2p);
        mainView.addView(lv2, lv3lp);

        main.addView(mainView, lv1lp);

        main.setVisibility(View.VISIBLE);

        // Raises the frame above its siblings in the program's layout, so the panel covers the
        // menu page.
        main.bringToFront();

        mainView.invalidate();

        searchText.requestFocus();

        final InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);

        // The keyboard is offered when there are no results, when not in full-screen mode, or
        // after the field was tapped. A full-screen result list otherwise gets the whole height
        // with the keyboard hidden.
        if (itemsList == null || fullScreen == false || showKeyboard) {

            mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);

            // The focus and keyboard request is repeated after 500 ms, once the freshly added
            // views have had time to be laid out.
            searchText.postDelayed(new Runnable() {
                @Override
                public void run() {


                    searchText.setFocusable(true);
                    searchText.setFocusableInTouchMode(true);
                    searchText.requestFocus();
                    searchText.requestFocusFromTouch();
                    mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);

        }
        else
            mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0); // hide

        // Cleared here so that only the show directly after a field tap keeps the keyboard.
        showKeyboard = false;
    }

    /**
     * Creates a new search field and new search and select buttons on each call and drops the old
     * ones. Any text typed into the previous field is therefore lost, for example when a row is
     * selected.
     */
    public void buildButtonsPanel() {

        try
        {
            if (toolPanel != null)
                toolPanel.removeAllViews();

            if (buttonsPanel != null)
                buttonsPanel.removeAllViews();

            LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams(buttonWide, row);
            searchButtonParams.gravity = Gravity.CENTER;
            searchButtonParams.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams attachParams = new LinearLayout.LayoutParams(buttonWide, row);
            attachParams.gravity = Gravity.CENTER;
            attachParams.setMargins(0, 0, 0, 0);

            // All button and field images are requested at the toolbar's size: buttonWide by row,
            // or three button widths for the field.
            Drawable searchButtonBackground = program.getGraphicImage("ITEM_SEARCH_BUTTON", buttonWide, row, "");
            Drawable searchButtonPressedDrawable = program.getPressedStateImage("ITEM_SEARCH_BUTTON_DOWN", searchButtonBackground, true);

            Drawable attachBackground = program.getGraphicImage("ITEM_ATTACH_BUTTON", buttonWide, row, "");
            Drawable attachInactiveBackground = program.getGraphicImage("ITEM_ATTACH_BUTTON", buttonWide, row, "");
            Drawable attachPressedDrawable = program.getPressedStateImage("ITEM_ATTACH_BUTTON_DOWN", attachBackground, true);

            // The search click reads plainSearchText, the EditText created here, while the
            // searchText field is reassigned below to the value returned by
            // program.setEditTextCursor.
            final EditText plainSearchText = new EditText(program.getContext());
            searchText = plainSearchText;

            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(buttonWide * 3, row);
            searchParams.gravity = Gravity.CENTER;
            searchParams.setMargins(0, 0, 0, 0);

            searchText.setId(7001);

            Drawable searchDrawable = program.getGraphicImage("ITEM_SEARCH_FIELD", buttonWide * 3, row, "");
            searchText.setBackground(searchDrawable);

            searchText.setInputType(InputType.TYPE_CLASS_TEXT);

            int fontColor = Color.BLACK;
            searchText.setTextColor(fontColor);
            searchText.setTextSize(buttonFontSize);
            searchText.setTypeface(typeface);
            searchText.setGravity(Gravity.LEFT | Gravity.CENTER);
            searchText.setHint("search text");
            searchText.setFocusable(true);

            // Returning true replaces the field's own touch handling, so focus and the keyboard
            // are requested by hand in both branches.
            searchText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if  (event.getAction() == MotionEvent.ACTION_UP){

                        // touches on the right part of the field clear the search
                        int clearWidth = v.getRight() - (int)(v.getRight() * 0.17);

                        // Example: if getRight() returns 300, (int)(300 * 0.17) is 51, so
                        // clearWidth is 249. A release at x 249 or more clears, and anything left
                        // of it opens the keyboard.
                        if (event.getX() >= clearWidth){

                            InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

                            // Clearing draws an empty grid first, then empties the text and
                            // redraws with itemsList null, which brings back the filler layout.
                            itemsList = new Vector();
                            show();

                            searchText.setText("");
                            itemsList = null;
                            show();
                        }
                        else {
                            InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
                            searchText.requestFocusFromTouch();
                            // Setting the flag before show keeps the keyboard and the shorter grid
                            // when full-screen results are showing.
                            showKeyboard = true;
                            show();
                        }
                    }

                    return true;
                }
            });

            searchText.setPadding((buttonWide / 5) + margin, 0, 0, 0);

            searchText = program.setEditTextCursor(searchText);

            // Gaining focus by any route, not only by touch, asks for the soft keyboard.
            searchText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean b) {

                    if (b) {
                        final InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(searchText, 0);
                    }
                }
            });

            searchButton = new Button(program.getContext());

            searchButton.setText(program.getLiteral("search"));
            searchButton.setTextColor(searchButtonTextColor);
            searchButton.setTextSize(buttonFontSize);
            searchButton.setTypeface(typeface);
            searchButton.setId(7002);

            // Working search Button
            StateListDrawable sld = new StateListDrawable();

            // A StateListDrawable uses the first state set that matches, so pressed must come
            // before focused and enabled. The final empty set matches everything else, such as a
            // disabled button.
            sld.addState(new int[] {android.R.attr.state_pressed}, searchButtonPressedDrawable);
            sld.addState(new int[] {android.R.attr.state_focused}, searchButtonBackground);
            sld.addState(new int[] {android.R.attr.state_enabled}, searchButtonBackground);
            sld.addState(new int[]  {}, searchButtonPressedDrawable);

            searchButton.setBackgroundDrawable(sld);
            searchButton.setPadding(0, 0, 0, 0);

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {

                    String buttonTag = plainSearchText.getText().toString();

                    // Example with minFilterLength 3: "ab" empties the field and sends the
                    // program's handler a message with the translated warning, while "abc" goes on
                    // to the search. With minFilterLength 0, even empty text is passed to
                    // getFilteredItems.
                    if (minFilterLength > 0 && buttonTag.length() < minFilterLength)
                    {
                        searchText.setText("");

                        Handler messageHandler = program.getMessageHandler();

                        Message msg = messageHandler.obtainMessage(48, program.getLiteral("You must enter at least") + " " + minFilterLength + " " + program.getLiteral("characters to search"));

                        program.getMessageHandler().sendMessage(msg);

                        return;
                    }

                    program.getFilteredItems(buttonTag);
                }
            });

            //attach button
            attachButton = new Button(program.getContext());

            attachButton.setText(program.getLiteral("select"));
            attachButton.setTextColor(buttonTextColor);
            attachButton.setTextSize(buttonFontSize);
            attachButton.setTypeface(typeface);
            attachButton.setId(7009);

            sld = new StateListDrawable();

            sld.addState(new int[] {android.R.attr.state_pressed}, attachPressedDrawable);
            sld.addState(new int[] {android.R.attr.state_focused}, attachBackground);
            sld.addState(new int[] {android.R.attr.state_enabled}, attachBackground);
            sld.addState(new int[]  {}, attachInactiveBackground);

            attachButton.setBackgroundDrawable(sld);

            attachButton.setPadding(0, 0, 0, 0);

            // The button starts disabled. ItemsAdapter.setBackgroundColor enables it when it draws
            // a selected row.
            attachButton.setEnabled(false);

            attachButton.requestFocus();

            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {

                    setItem();
                }
            });

            LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, row);

            tparams.setMargins(0, 0, 0, 0);

            toolPanel.addView(searchText, searchParams);

            // getItemSelected returns an empty string until a row is chosen. So the toolbar shows
            // the search button before a selection and the select button after it, never both.
            if (getItemSelected().isEmpty())
                toolPanel.addView(searchButton, searchButtonParams);
            else
                toolPanel.addView(attachButton, attachParams);

            buttonsPanel.addView(toolPanel, tparams);

            buttonsPanel.setBackgroundColor(background);

            buttonsPanel.invalidate();

            mainView.invalidate();

        }
        catch (Exception ex) {

            program.raiseException(ex);
        }

    }

    /**
     * A row view that carries its result item, its selection flag and its index. getView fills it
     * with column text views when the row is drawn.
     */
    class ItemPanel extends LinearLayout
    {

        boolean selected = false;
        ItemFiltered item;

        int position;

        public ItemPanel(Context context, ItemFiltered item, int position) {

            super(context);

            this.item = (ItemFiltered)item;
            this.position = position;

        }
    }

    /**
     * Only the tapped panel keeps selected set. Reattaching the adapter resets the scroll, so the
     * first visible position is saved first and restored after. Rebuilding the toolbar then swaps
     * in the select button.
     */
    void setItemSelected(ItemPanel panel) {

        int position = gridView.getFirstVisiblePosition();
        // clear all buttons selected field
        int size = itemsList.size();

        for (int i = 0; i < size; i++)
        {
            ItemPanel ip = (ItemPanel)itemsList.get(i);

            if (ip == panel) {
                ip.selected = true;

            }
            else {
                ip.selected =  false;
            }
        }

        gridViewAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter(gridViewAdapter);
        gridView.setSelection(position);

        buildButtonsPanel(); //shows the select button
    }

    /**
     * Returns the itemId of the first selected panel. It returns an empty string when there is no
     * list or no selection.
     */
    public String getItemSelected() {

        if (itemsList == null)
            return "";

        int size = itemsList.size();
        String item = "";

        for (int i = 0; i < size; i++)
        {
            ItemPanel ip = (ItemPanel)itemsList.get(i);

            if (ip.selected) {
                item = ip.item.itemId;
                break;
            }
        }

        return item;
    }

    /**
     * Only the first selected panel is used. Setting itemsList to null after hide means the next
     * show draws the filler instead of old results.
     */
    public void setItem()
    {

        if (itemsList == null)
            return;

        int size = itemsList.size();

        for (int i = 0; i < size; i++)
        {

            ItemPanel ip = (ItemPanel)itemsList.get(i);

            if (ip.selected) {

                ItemFiltered item = ip.item;
                program.setItem(item.itemId);

                this.hide();
                itemsList = null;
                break;
            }
        }
    }

    /**
     * Creates the main frame even when attributes is null. Only a non-null map adds the frame to
     * the program and loads fonts, while colours and pixel sizes are always computed.
     */
    @Override
    public void initialize(Hashtable attributes) {

        main = new FrameLayout(program.getContext());
        main.setFocusable(false);

        if (attributes != null) {

            String strtop = (String) attributes.get("Top");

            // A key that is missing or empty keeps the field's current value.
            if (strtop != null && strtop.length() > 0)
                top = Integer.parseInt(strtop);

            String strleft = (String) attributes.get("Left");

            if (strleft != null && strleft.length() > 0)
                left = Integer.parseInt(strleft);

            String strwidth = (String) attributes.get("Width");

            if (strwidth != null && strwidth.length() > 0)
                width = Integer.parseInt(strwidth);

            String strheight = (String) attributes.get("Height");

            if (strheight != null && strheight.length() > 0)
                height = Integer.parseInt(strheight);

            String orientation = (String) attributes.get("Orientation");

            // Only "Landscape", in any letter case, switches portrait off. Any other value keeps
            // the current setting.
            if (orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            String fleaseverybody = (String) attributes.get("FullScreen");
            if (fleaseverybody != null && fleaseverybody.length() > 0) {
                try {
                    // parseBoolean gives true only for "true" in any letter case, and false for
                    // any other text.
                    fullScreen = Boolean.parseBoolean(fleaseverybody);
                }
                catch (Exception ex) {

                    fullScreen = false;
                }
            }

            fleaseverybody = (String) attributes.get("SearchHeight");
            if (fleaseverybody != null && fleaseverybody.length() > 0) {
                try {
                    searchHeight =Integer.parseInt(fleaseverybody);
                }
                catch (Exception ex) {

                    // A SearchHeight value that cannot be parsed falls back to the default of 40.
                    searchHeight = 40;
                }
            }

            // The device check raises only the value 40, whether it came from the default or from
            // the attribute, so any other configured height is kept.
            if (program.isAccuPOSMapleTouch() && searchHeight == 40)
                searchHeight = 55;

            fleaseverybody = (String) attributes.get("ShowOnHand");
            if (fleaseverybody != null && fleaseverybody.length() > 0) {
                try {
                    showOnHand = Boolean.parseBoolean(fleaseverybody);
                }
                catch (Exception ex) {

                    showOnHand = true;
                }
            }

            fleaseverybody = (String) attributes.get("ShowAccountingId");
            if (fleaseverybody != null && fleaseverybody.length() > 0) {
                try {
                    showAccountingId = Boolean.parseBoolean(fleaseverybody);
                }
                catch (Exception ex) {

                    showAccountingId = false;
                }
            }

            String strheadingHeight = (String) attributes.get("HeadingHeight");

            if (strheadingHeight != null && strheadingHeight.length() > 0) {

                try {
                    headerHighPercent = Integer.parseInt(strheadingHeight);
                }
                catch (NumberFormatException nfe) {

                    headerHighPercent = 0;
                }
            }

            String strminFilterLength = (String) attributes.get("MinFilterLength");

            if (strminFilterLength != null && strminFilterLength.length() > 0) {

                try {
                    minFilterLength = Integer.parseInt(strminFilterLength);
                }
                catch (Exception ex) {

                    minFilterLength = 0;
                }
            }

            // The frame fills the program's layout. show places the panel inside it with the
            // margins computed from viewLeft and viewTop.
            program.addView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Font sizes are cast to int, so any fractional part is dropped.
            Font font = program.getFont("NORMAL", "ITEM_SEARCH");
            fontSize = (int)font.size;
            typeface = font.typeface;
            font = program.getFont("NORMAL", "ITEM_SEARCH_HEADING");
            headerFontSize = (int)font.size;
            font = program.getFont("NORMAL", "ITEM_SEARCH_BUTTONS");
            buttonFontSize = (int)font.size;
        }

        background = program.getBackgroundColor("ITEM_SEARCH_BACKGROUND");
        headingBackground = program.getBackgroundColor("ITEM_SEARCH_HEADING");
        textColor = program.getTextColor("ITEM_ROW");
        buttonTextColor = program.getTextColor("ITEM_BUTTONS");
        searchButtonTextColor = program.getTextColor("ITEM_SEARCH_BUTTON");
        stripeColor = program.getBackgroundColor("ITEM_SEARCH_STRIPE");
        selectedColor = program.getBackgroundColor("ITEM_SEARCH_SELECTED");
        selectedTextColor = program.getTextColor("ITEM_ROW_SELECTED");

        // The screen size is asked for in the chosen orientation, so the percentages are applied
        // to the right width and height.
        Point screenSize = program.getDeviceScreenSize(portrait,false);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        // The product is divided with integer division before Math.round, so the result is
        // truncated. Example: 1080 * 33 / 100 = 356. With a full 1080 px width, row becomes 72 and
        // buttonWide 154.
        viewWide = Math.round(screenWidth * width / 100);
        viewHigh = Math.round(screenHeight * height / 100);
        viewTop = Math.round(screenHeight * top / 100);
        viewLeft = Math.round(screenWidth * left / 100);

        row = viewWide/ 15;
        buttonWide = viewWide / 7;
        margin = 10;

        // The heading height is a share of the whole screen height, not of viewHigh.
        headerHigh = Math.round(screenHeight * headerHighPercent / 100);

        // The panel stays hidden until show is called.
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Serves the ItemPanel objects from itemsList directly as row views instead of creating views
     * from a layout. getView fills them with their columns.
     */
    public class ItemsAdapter extends BaseAdapter {
        private Context context;
        private Vector items;

        public ItemsAdapter(Context c, Vector items) {
            context = c;

            this.items   = items;
        }

        public int getCount() {

            if (items == null)
                return 0;

            return items.size();
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return 0;
        }

        public void itemSelected(View view) {

            // The exact-class test means only an ItemPanel, not a subclass, triggers setItem.
            if (view.getClass() == ItemPanel.class) {

                setItem();
            }

        }

        public void setBackgroundColor(ItemPanel view, int position) {

            // Even positions get the stripe colour and odd ones the background. Example: rows 0
            // and 2 are striped and row 1 is plain. A selected row overrides either colour.
            if (position % 2 == 0)
                view.setBackgroundColor(stripeColor);
            else
                view.setBackgroundColor(background);

            if (view.selected) {

                view.setBackgroundColor(selectedColor);

                // Drawing a selected row is what enables the select button, as a side effect of
                // this method.
                if (attachButton != null)
                    attachButton.setEnabled(true);
            }

            view.setFocusable(false);
        }

        public void setTextColor(TextView title, boolean selected) {

            if (selected)
                title.setTextColor(selectedTextColor);
            else
                title.setTextColor(textColor);
        }

        /**
         * The recycled view is returned as is only when it already holds this position, and then
         * only its colours are refreshed. Otherwise the ItemPanel stored at this position is
         * refilled, and the recycled view is not used.
         */
        public View getView(int position, View view, ViewGroup parent) {

            ItemPanel panel = null;

            LinearLayout.LayoutParams rowParmasDes;
            LinearLayout.LayoutParams rowParmasLeft;

            if (view == null)
                panel = (ItemPanel)items.get(position);
            else {
                if (((ItemPanel)view).position == position) {
                    setBackgroundColor((ItemPanel)view, position);
                    return view;
                }
                else
                    panel = (ItemPanel)items.get(position);
            }

            // Columns are removed before they are added, so refilling a panel does not duplicate
            // them.
            panel.removeAllViews();

            setBackgroundColor(panel, position);

            panel.setFocusable(false);

            rowParmasLeft = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.12), ViewGroup.LayoutParams.WRAP_CONTENT);

            if (portrait == false) {

                TextView title = new TextView(context);
                title.setText(panel.item.itemId);
                title.setTextSize(fontSize);
                setTextColor(title, panel.selected);
                title.setTypeface(typeface);

                panel.addView(title, rowParmasLeft);
            }

            if (showAccountingId == true) {

                TextView title = new TextView(context);
                title.setText(panel.item.accountingId);
                setTextColor(title, panel.selected);
                title.setTextSize(fontSize);
                title.setTypeface(typeface);

                panel.addView(title, rowParmasLeft);
            }
            TextView title = new TextView(context);

            // Uses the same width ratios as the heading in show, so rows and heading line up.
            float dosRatio = (float).35;
            float adesRatio;

            if (showOnHand == true || showAccountingId == true)
            {
                if (showOnHand == true)
                    dosRatio -= (float).05;

                if (showAccountingId == true)
                    dosRatio -= (float).06;
            }

            if (portrait == false)
                adesRatio = dosRatio;
            else
                adesRatio = dosRatio + (float).40;

            rowParmasDes = new LinearLayout.LayoutParams(Math.round(viewWide * adesRatio), ViewGroup.LayoutParams.WRAP_CONTENT);

            title.setText(panel.item.description);
            title.setTextSize(fontSize);
            setTextColor(title, panel.selected);
            title.setTypeface(typeface);

            panel.addView(title, rowParmasDes);

            if (portrait == false) {

                title = new TextView(context);

                // A null or blank alternate description is shown as an empty column.
                String desc = ((panel.item).alternateDescription == null || (panel.item).alternateDescription.trim().length() == 0) ? "" :   (panel.item).alternateDescription;
                title.setText(desc);

                setTextColor(title, panel.selected);
                title.setTextSize(fontSize);
                title.setTypeface(typeface);

                panel.addView(title, rowParmasDes);
            }

            // Two decimals with no grouping separator. Example: 1234.5 shows as "1234.50" and -3
            // as "-3.00".
            DecimalFormat formatter = new DecimalFormat("####0.00;-####0.00");

            if (showOnHand == true) {

                title = new TextView(context);
                title.setText(formatter.format(((ItemFiltered) panel.item).onHand));
                setTextColor(title, panel.selected);
                title.setTextSize(fontSize);
                title.setTypeface(typeface);
                title.setGravity(Gravity.RIGHT);

                panel.addView(title, rowParmasLeft);
            }

            title = new TextView(context);
            title.setText(formatter.format(((ItemFiltered) panel.item).price));
            setTextColor(title, panel.selected);
            title.setTextSize(fontSize);
            title.setTypeface(typeface);
            title.setGravity(Gravity.RIGHT);

            panel.addView(title, rowParmasLeft);

            return panel;
        }
    }

}
