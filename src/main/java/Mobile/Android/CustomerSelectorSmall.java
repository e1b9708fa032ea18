/*
 * A point-of-sale customer lookup and edit screen, built wholly in code inside one FrameLayout
 * placed over the host's views. initialize reads position, size, colour and font settings from a
 * Hashtable and turns them into pixel metrics that every later layout uses. show draws a search
 * box while no results are held, or a one-column grid of CustomerPanel rows with a Select button
 * once setCustomers has supplied results; tapping a row marks it, and setCustomer hands its code
 * to the host and hides the frame. The Add New button and each row's Edit button call
 * showEditCustomerScreen, which swaps in a scrolling form; setCustomerData fills it from an
 * existing Customer, and getCustomer reads it back for the host's updateCustomer.
 */
package Mobile.Android;

import Mobile.Android.controls.DropDown;
import Mobile.POS.R;

import QuasaLix.Customer;
import QuasaLix.CustomerFiltered;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TaxCode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * State lives in instance fields shared by the search view, the list, the adapter and the edit
 * form. initialize must run before show, hide or the edit form, because they use the main frame
 * and the pixel metrics it creates.
 */
public class CustomerSelectorSmall implements CustomerSelectionScreen {
    /**
     * Kept from initialize and handed on unchanged to each DropDown the edit form creates.
     */
    Hashtable parameters;
    /**
     * Holds one CustomerPanel per search result, built by setCustomers. Null means show draws the
     * search box instead of the list, and setCustomer sets it back to null after a choice so the
     * next show starts a new search.
     */
    public Vector customersList = null;
    LinearLayout mainView = null;
    LinearLayout searchView = null;
    LinearLayout editView = null;
    /**
     * Scroll container of the edit form; scrollTo and the code field's click handler move it.
     */
    ScrollView editScroll = null;
    GridView gridView = null;
    FrameLayout main = null;
    /**
     * Created disabled on each show; the adapter enables it when it draws a selected row.
     */
    Button selectButton = null;
    LinearLayout stateZipTVLayout = null;
    LinearLayout priceDiscTaxableTVLayout = null;
    LinearLayout creditBalanceTVLayout = null;
    TextView codeTextView = null;
    EditText codeEditText = null;
    TextView companyTextView = null;
    EditText companyEditText = null;
    TextView nameTextView = null;
    EditText nameEditText = null;
    TextView phoneTextView = null;
    EditText phoneEditText = null;
    TextView emailTextView = null;
    EditText emailEditText = null;
    TextView address1TextView = null;
    EditText address1EditText = null;
    TextView address2TextView = null;
    EditText address2EditText = null;
    TextView cityTextView = null;
    EditText cityEditText = null;
    TextView stateTextView = null;
    EditText stateEditText = null;
    TextView zipTextView = null;
    EditText zipEditText = null;
    TextView contactTextView = null;
    EditText contactEditText = null;
    TextView discountTextView = null;
    EditText discountEditText = null;
    TextView priceLevelTextView = null;
    DropDown priceLevelDropDown = null;
    TextView taxableTextView = null;
    CheckBox taxableCheckBox = null;
    TextView creditLimitTextView = null;
    EditText creditLimitEditText = null;
    TextView balanceTextView = null;
    EditText balanceEditText = null;
    TextView taxCodeTextView = null;
    DropDown taxCodeDropDown = null;
    TextView notesTextView = null;
    EditText notesEditText = null;
    TextView faxTextView = null;
    EditText faxEditText = null;
    /**
     * Percentages of the device screen read from the parameters, e.g. Width 50 on an
     * 800-pixel-wide screen gives a 400-pixel frame.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and offset of the frame, derived in initialize from the percentages above and the
     * screen size.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Layout units shared by every screen: row is a twentieth of viewHigh, column half of
     * viewWide, and border a fortieth of viewWide.
     */
    int row = 0;
    int column = 0;
    int border = 0;
    /**
     * Height allowed for the window title, chosen from screen density and taken off viewHigh.
     */
    int titleHeight = 0;
    /**
     * Cleared only when the Orientation parameter is Landscape; show applies it to the host on
     * every call.
     */
    public boolean portrait = true;
    public boolean forTips = false;
    /**
     * Default text size, replaced by the FontSize parameter and applied to every label, field and
     * button.
     */
    int fontSize = 20;
    /**
     * Stays null until initialize loads a font; bold is only set for fonts given with the android:
     * prefix.
     */
    Typeface typeface = null;
    Typeface bold = null;
    int background = 0;
    int textColor = Color.WHITE;
    int selectedTextColor = Color.BLACK;
    int buttonTextColor = Color.BLACK;
    int buttonColor = Color.GRAY;
    int borderColor = 0;
    int stripeColor = 0;
    int selectedColor = Color.BLUE;
    AccuPOSCore program;
    EditText searchText = null;
    /**
     * Filter numbers decide which customer field a list row shows; getView compares them with
     * selectedFilter.
     */
    private static int CUSTOMER_CODE_FILTER = 1;
    private static int CUSTOMER_NAME_FILTER = 2;
    private static int CUSTOMER_CONTACT_FILTER = 3;
    private static int CUSTOMER_PHONE_FILTER = 4;
    /**
     * Current list filter; setFilter changes it and setCustomers resets it to the code filter.
     */
    public int selectedFilter = CUSTOMER_CODE_FILTER;
    CustomersAdapter gridViewAdapter;
    /**
     * First visible grid row to restore after rebuilding the list; -1 means nothing to restore.
     */
    int lastScrollPosition = -1;
    /**
     * True from showEditCustomerScreen until setCustomerData loads an existing customer; the save
     * buttons pass it to updateCustomer to tell an insert from an update.
     */
    boolean isAddingCustomer = false;
    /**
     * Customer currently loaded into the form; getCustomer copies its balance, and
     * showEditCustomerScreen clears it.
     */
    Customer existingCustomer = null;
    public CustomerSelectorSmall(AccuPOSCore p){
        program = p;
    }
    /**
     * Rebuilds the whole view tree on every call rather than updating it, so every child view,
     * listener and layout below is new each time. Which screen appears depends only on whether
     * customersList is null.
     */
    public void show(){
        if (portrait) program.setPortrait(); else program.setLandscape();
        // The previous search field is about to be discarded, so its keyboard is closed while its
        // window token is still valid.
        if (searchText != null){
            searchText.clearFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // Saves the scroll position of the grid being replaced so the rebuilt list opens where the
        // user was, e.g. row 12 stays at the top after a redraw; with no list the value is -1.
        if (customersList != null && gridView != null) lastScrollPosition = gridView.getFirstVisiblePosition(); else lastScrollPosition = -1;
        // Removes the previous screen, including any edit form, before the new one is added.
        main.removeAllViews();
        LinearLayout.LayoutParams params;
        FrameLayout.LayoutParams fParams;
        gridView = new GridView(program.getContext());
        mainView = new LinearLayout(program.getContext());
        searchView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        gridView.setFocusable(false);
        gridView.setBackgroundColor(background);
        mainView.setBackgroundColor(borderColor);
        gridView.setPadding(border, border, border, border);
        // Places mainView inside the full-screen frame at the computed offset and size.
        fParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        fParams.setMargins(viewLeft,viewTop, 0, 0);
        fParams.gravity = Gravity.TOP;
        mainView.setOrientation(LinearLayout.VERTICAL);
        searchView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout searchLayout = new LinearLayout(program.getContext());
        searchText = new EditText(program.getContext());
        searchText.setId(7001);
        searchText.setBackgroundColor(borderColor);
        searchText.setHint("Enter Text or Number to Search");
        searchText.setSelection(0);
        searchText.setGravity(Gravity.CENTER_HORIZONTAL);
        searchText.setBackgroundResource(R.drawable.edittext);
        searchText.setTextColor(Color.GRAY);
        // Enter in the search field runs the same search as the Search button, passing the raw
        // text to the host.
        searchText.setOnKeyListener(new OnKeyListener()   {
            public boolean onKey(View v, int keyCode, KeyEvent event)   {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&  (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String searchTerm = searchText.getText().toString();
                    program.loadFilteredCustomers(searchTerm);
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        Button searchButton = new Button(program.getContext());
        searchButton.setText(program.getLiteral("Search"));
        searchButton.setTextColor(buttonTextColor);
        searchButton.setTextSize(fontSize);
        searchButton.setTypeface(typeface);
        searchButton.setId(7002);
        searchButton.setBackgroundResource(R.drawable.greenup);
        searchButton.setPadding(0, 0, 0, 0);
        searchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String searchTerm = searchText.getText().toString();
                program.loadFilteredCustomers(searchTerm);
            }
        });
        Button clearButton = new Button(program.getContext());
        clearButton.setText(program.getLiteral("Clear"));
        clearButton.setTextColor(buttonTextColor);
        clearButton.setTextSize(fontSize);
        clearButton.setTypeface(typeface);
        clearButton.setId(7000);
        clearButton.setBackgroundResource(R.drawable.whitebutton);
        clearButton.setPadding(0, 0, 0, 0);
        // Only empties the text; the list and the host's results are left alone.
        clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchText.setText("");
            }
        });
        //Create a button to Add a new customer
        Button addButton = new Button(program.getContext());
        addButton.setText(program.getLiteral("Add New"));
        addButton.setTextColor(buttonTextColor);
        addButton.setTextSize(fontSize);
        addButton.setTypeface(typeface);
        addButton.setId(7005);
        addButton.setBackgroundResource(R.drawable.whitebutton);
        addButton.setPadding(0, 0, 0, 0);
        // Opens the edit form in add mode, with the customer code field enabled.
        addButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showEditCustomerScreen(true);
            }
        });
        selectButton = new Button(program.getContext());
        selectButton.setText(program.getLiteral("Select Customer"));
        selectButton.setTextColor(buttonTextColor);
        selectButton.setTextSize(fontSize);
        selectButton.setTypeface(typeface);
        selectButton.setId(7009);
        // A StateListDrawable uses the first entry whose states match, so the order of the
        // addState calls matters. getIdentifier returns 0 for an unknown name, so each missing
        // image falls back to the one named number.
        StateListDrawable drawable = new StateListDrawable();
        int upid = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if (upid <= 0 )upid = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        int downid = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if (downid <= 0 )downid = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        int checkedid = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if (checkedid <= 0 )checkedid = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        drawable.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(downid));
        drawable.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(upid));
        drawable.addState(new int[]{android.R.attr.state_enabled},program.getActivity().getResources().getDrawable(upid));
        // When the button is disabled and neither pressed nor focused, the first three entries
        // fail; this one matches because a Button is not checkable, so the disabled Select button
        // shows the third image.
        drawable.addState(new int[]{-android.R.attr.state_checkable},program.getActivity().getResources().getDrawable(checkedid));
        drawable.addState(new int[]{},program.getActivity().getResources().getDrawable(upid));
        selectButton.setBackgroundDrawable(drawable);
        selectButton.setPadding(0, 0, 0, 0);
        // Stays disabled until a row is selected, so setCustomer cannot run on an empty selection
        // from this button.
        selectButton.setEnabled(false);
        selectButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setCustomer();
            }
        });
        // Sizes for the search screen, e.g. viewWide 800, border 20, row 60, column 400: the
        // search field is 720 wide with a 60 top margin, Add New and Clear are each 340 by 120
        // side by side, and Search is 720 by 120.
        params = new LinearLayout.LayoutParams(viewWide - (border*4), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(border, row, border, 0);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(column - (border*3), row * 2);
        buttonParams.gravity = Gravity.LEFT;
        buttonParams.setMargins(0, 0, border, 0);
        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(column - (border*3), row * 2);
        buttonParams2.gravity = Gravity.RIGHT;
        buttonParams2.setMargins(border, 0, 0, 0);
        LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(viewWide - (border*4), row * 2);
        buttonParams3.gravity = Gravity.CENTER;
        buttonParams3.setMargins(border, row/2, border, 0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(viewWide - (border*4), LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        params2.setMargins(border, row, border, 0);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(viewWide, row*2);
        params3.gravity = Gravity.CENTER;
        params3.setMargins(border, 0, border, 0);
        params3.weight = 1;
        searchView.addView(searchText, params);
        searchLayout.addView(addButton, buttonParams);
        searchLayout.addView(clearButton, buttonParams2);
        searchView.addView(searchLayout, params2);
        searchView.addView(searchButton, buttonParams3);
        searchView.setBackgroundColor(borderColor);
        // The grid is 18 rows tall and weighted so it takes spare height above the Select button.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(viewWide, row * 18);
        gridParams.gravity = Gravity.TOP;
        gridParams.weight = 1;

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        mainParams.weight = 1;
        mainParams.gravity = Gravity.CENTER;
        LinearLayout holdingLayout = new LinearLayout(program.getContext());
        holdingLayout.setBackgroundColor(borderColor);
        LinearLayout.LayoutParams holdingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        holdingParams.weight = 1;
        // The search screen and the result list are never shown together; the menu set follows the
        // mode.
        if (customersList == null) {
            mainView.addView(searchView, mainParams);
            mainView.addView(holdingLayout, holdingParams);
            // Menu names must match those registered in loadMenus.
            program.setMenu("CustomerCancel");
        } else {
            mainView.addView(gridView, gridParams);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setSmoothScrollbarEnabled(true);
            gridView.setNumColumns(1);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(1);
            gridView.setFocusable(false);
            try {
                // The adapter draws the prebuilt panels in customersList directly.
                gridViewAdapter = new CustomersAdapter(program.getContext(), customersList);
                gridView.setAdapter(gridViewAdapter);
            } catch (Exception e) {
                e.getMessage();
            }
            mainView.addView(selectButton, params3);
            // Restores the row saved before the rebuild, since a new GridView starts at the top.
            if (lastScrollPosition > -1) gridView.setSelection(lastScrollPosition);
            program.setMenu("Customer");
        }
        // The same frame parameters are used for both modes, so the screen keeps its place and
        // size.
        main.addView(mainView, fParams);
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
        // Set the UI into the correct mode
        if (customersList == null) {
            searchText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            searchText.clearFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }
    /**
     * Only makes the frame invisible; its views and customersList stay, so a later show can still
     * restore the list. Control returns to the host's menu page and its card reader.
     */
    public void hide(){
        if (searchText != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
        // main is null until initialize runs, so the check allows hide before setup.
        if (main != null) main.setVisibility(View.INVISIBLE);
        program.showCurrentMenuPage();
        program.startMagReader();
    }
    public boolean isShowing(){
        // Reports the frame's visibility, not which mode it is in.
        if (main != null && main.getVisibility() == View.VISIBLE) return true; else return false;
    }
    public boolean isAddingCustomer(){ return isAddingCustomer; }
    /**
     * Only stores the number; rows show the new field when next drawn, because getView rebuilds
     * any row whose recorded filter differs.
     */
    public void setFilter(int num) { selectedFilter = num;}
    public void setSearch(String searchTerm){}
    /**
     * Must run once before show. Reads settings, attaches the frame to the host, derives the
     * layout units and registers the menus, leaving the frame hidden.
     */
    public void initialize(Hashtable params){
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        parameters = params;
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Maps screen density to a title height: 120 dpi gives 38, 160 dpi gives 50, and 240 or
        // any other density gives 76.
        switch (metrics.densityDpi){
            case 120:
                titleHeight = 38;
                break;
            case 160:
                titleHeight = 50;
                break;
            case 240:
            default:
                titleHeight = 76;
                break;
        }
        // Missing or empty entries keep the field defaults; a non-numeric Top, Left, Width, Height
        // or FontSize makes Integer.parseInt throw NumberFormatException.
        if (params != null) {
            String topStr = (String) params.get("Top");
            if (topStr != null && topStr.length() > 0) top = Integer.parseInt(topStr);
            String leftStr = (String) params.get("Left");
            if (leftStr != null && leftStr.length() > 0) left = Integer.parseInt(leftStr);
            String widthStr = (String) params.get("Width");
            if (widthStr != null && widthStr.length() > 0) width = Integer.parseInt(widthStr);
            String heightStr = (String) params.get("Height");
            if (heightStr != null && heightStr.length() > 0) height = Integer.parseInt(heightStr);
            String orientation = (String) params.get("Orientation");
            // Orientation is read without a null check, so the parameters must include it; any
            // value other than Landscape keeps portrait.
            if (orientation.compareToIgnoreCase("Landscape") == 0) portrait = false;
            String colorStr = (String) params.get("BackgroundColor");
            // Color.parseColor throws on an unknown colour name, and each catch puts in its own
            // fallback, e.g. an unreadable SelectedColor becomes blue while an unreadable
            // BackgroundColor becomes 0.
            if (colorStr != null && colorStr.length() > 0) try {background = Color.parseColor(colorStr);} catch (Exception e){background = 0;};
            colorStr = (String) params.get("BorderColor");
            if (colorStr != null && colorStr.length() > 0) try {borderColor = Color.parseColor(colorStr);} catch (Exception e){borderColor = 0;};
            colorStr = (String) params.get("StripeColor");
            if (colorStr != null && colorStr.length() > 0) try {stripeColor = Color.parseColor(colorStr);} catch (Exception e){stripeColor = 0;};
            colorStr = (String) params.get("SelectedColor");
            if (colorStr != null && colorStr.length() > 0) try {selectedColor = Color.parseColor(colorStr);} catch (Exception e){selectedColor = Color.BLUE;};
            colorStr = (String) params.get("SelectedTextColor");
            if (colorStr != null && colorStr.length() > 0) try {selectedTextColor = Color.parseColor(colorStr);} catch (Exception e){selectedTextColor = Color.BLACK;};
            colorStr = (String) params.get("TextColor");
            if (colorStr != null && colorStr.length() > 0) try {textColor = Color.parseColor(colorStr);} catch (Exception e){textColor = Color.BLUE;};
            colorStr = (String) params.get("ButtonColor");
            if (colorStr != null && colorStr.length() > 0) try {buttonColor = Color.parseColor(colorStr);} catch (Exception e){buttonColor = 0;};
            colorStr = (String) params.get("ButtonTextColor");
            if (colorStr != null && colorStr.length() > 0) try {buttonTextColor = Color.parseColor(colorStr);} catch (Exception e){buttonTextColor = Color.BLUE;};
            // The frame is attached to the host only when parameters are given, so with null
            // params it is never added.
            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String fontName = (String) params.get("FontName");
            // Underscores in FontName become spaces, and a missing name falls back to the system
            // arial family.
            if (fontName != null && fontName.length() > 0) fontName = fontName.replaceAll("_", " "); else fontName = "android:arial";
            String fontStyle = (String) params.get("FontStyle");
            String fontSizeStr = (String) params.get("FontSize");
            if (fontSizeStr != null && fontSizeStr.length() > 0) fontSize = Integer.parseInt(fontSizeStr);
            // Only the exact style words BOLD, ITALIC and BOLDITALIC, in any case, change the
            // style; anything else stays plain.
            if (fontStyle == null) fontStyle = "Plain";
            int style = 0;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0) style = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0) style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) style = Typeface.BOLD_ITALIC;
            // The android: prefix asks for a system font family by name, e.g. android:serif
            // creates the serif family in the chosen style plus a bold copy.
            if (fontName.toLowerCase().contains("android:")) {
                fontName = fontName.substring("android:".length(), fontName.length());
                typeface = Typeface.create(fontName, style);
                bold = Typeface.create(fontName, Typeface.BOLD);
            } else {
                // Any other name is loaded as a lowercased .ttf asset, e.g. My_Font becomes my
                // font.ttf; if loading fails a toast shows and typeface keeps its earlier value.
                fontName = fontName + ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                } catch (Exception e) {
                    Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Frame size is a percentage of the screen size for the chosen orientation, e.g. 800x1280
        // with Width 100 and Height 50 gives 800 by 640 before the title height is removed.
        Point p = program.getDeviceScreenSize(portrait, false);
        int wide = p.x;
        int high = p.y;
        // The division is done on ints before Math.round, so the fraction is already dropped, e.g.
        // 799 * 50 / 100 gives 399.
        wide = Math.round((wide * width)/100);
        high = Math.round((high * height)/100);
        viewWide = wide;
        // Allow for the title bar
        viewHigh = high - titleHeight;
        viewTop = Math.round((p.y * top)/100);
        viewLeft = Math.round((p.x * left)/100);

        // With viewWide 800 and viewHigh 1204 these give border 20, row 60 and column 400.
        border = viewWide/40;
        row = viewHigh/20;
        column = viewWide/2;
        // Menus are registered once here; the frame stays hidden until show.
        loadMenus();
        main.setVisibility(View.INVISIBLE);
    }
    /**
     * A list row that also carries its data: the customer, its index in customersList and the
     * filter in force when it was built. The selected flag is set only by setCustomerSelected and
     * read by the adapter and setCustomer.
     */
    class CustomerPanel extends LinearLayout {
        boolean selected = false;
        CustomerFiltered customer;
        int position;
        int search;
        public CustomerPanel(Context context, CustomerFiltered customer, int position, int search) {
            super(context);
            this.customer = customer;
            this.position = position;
            this.search = search;
        }
    }
    /**
     * Wraps each search result in a clickable CustomerPanel sized viewWide minus two borders by
     * one row, e.g. three results give panels at positions 0, 1 and 2. A null Vector clears the
     * list, and show always runs at the end so the new state is drawn.
     */
    public void setCustomers(Vector customers){
        if (customers != null){
            customersList = new Vector();
            int size = customers.size();
            for (int loop= 0; loop<size; loop++){
                // Every element must be a CustomerFiltered or the cast throws ClassCastException.
                CustomerPanel panel = new CustomerPanel(program.getContext(), (CustomerFiltered)customers.get(loop), loop, selectedFilter);
                panel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        setCustomerSelected((CustomerPanel) view);
                    }
                });
                panel.setOrientation(LinearLayout.HORIZONTAL);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(viewWide - (border*2), row);
                panel.setLayoutParams(params);
                panel.setPadding(2, 2, 2, 2);
                customersList.add(panel);
            }
        } else customersList = null;
        // Each new result set starts with the code filter and at the top of the list.
        selectedFilter = CUSTOMER_CODE_FILTER;
        lastScrollPosition = -1;
        show();
    }
    /**
     * Registers the three menu sets used by this screen: CustomerCancel while searching, Customer
     * while the list shows, and CustomerEdit while the form shows. The names must match the
     * setMenu calls in show and showEditCustomerScreen.
     */
    public void loadMenus(){
        Vector items = new Vector();
        items.add(new MenuOption(4, 36, 0, "Cancel"));
        program.addMenuOptions("CustomerCancel", items);
        items = new Vector();
        items.add(new MenuOption(5, 30, 0, "Add New Customer"));
        items.add(new MenuOption(5, 31, 0, "New Search"));
        items.add(new MenuOption(5, 32, 0, "View by Company Name"));
        items.add(new MenuOption(5, 33, 0, "View by Customer Code"));
        items.add(new MenuOption(5, 34, 0, "View by Contact"));
        items.add(new MenuOption(5, 35, 0, "View by Phone Number"));
        items.add(new MenuOption(5, 36, 0, "Cancel"));
        program.addMenuOptions("Customer", items);
        items = new Vector();
        items.add(new MenuOption(6, 37, 0, "Save / Close"));
        items.add(new MenuOption(6, 38, 0, "Attach to Current Transaction"));
        items.add(new MenuOption(6, 36, 0, "Cancel"));
        program.addMenuOptions("CustomerEdit", items);
    }
    /**
     * Keeps a single selection: every panel is cleared except the one tapped. Setting the adapter
     * again resets the grid's scroll, so the first visible position is read beforehand and
     * restored afterwards.
     */
    void setCustomerSelected(CustomerPanel panel){
        int firstVisible = gridView.getFirstVisiblePosition();
        int size = customersList.size();
        for (int loop = 0; loop < size; loop++){
            CustomerPanel item = (CustomerPanel) customersList.get(loop);
            if (item == panel) item.selected = true; else item.selected = false;
        }
        gridViewAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter(gridViewAdapter);
        gridView.setSelection(firstVisible);
    }
    /**
     * Does nothing when there is no list or no selected row. The first selected panel is used, and
     * setCustomerSelected leaves at most one.
     */
    public void setCustomer(){
        if (customersList == null) return;
        // Find the selected customer and attach it
        int size = customersList.size();
        for (int loop = 0; loop < size; loop++){
            CustomerPanel panel = (CustomerPanel) customersList.get(loop);
            if (panel.selected){
                CustomerFiltered customer = panel.customer;
                InputMethodManager inputManager = (InputMethodManager)
                        program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // searchText exists here because show creates it before any list row can be
                // tapped.
                inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                // Only the code is passed; the host looks up the full customer from it.
                program.setCustomerByCode(customer.code);
                hide();
                // Dropping the list makes the next show open a fresh search.
                customersList = null;
                break;
            }
        }
    }
    public void setShowingDeliveryAddresses(boolean val){}
    /**
     * Serves the prebuilt CustomerPanel views from the shared Vector instead of inflating rows.
     * getItem and getItemId return null and 0, so nothing reads item data through them.
     */
    public class CustomersAdapter extends BaseAdapter {
        private Context context;
        private Vector customers ;

        public CustomersAdapter(Context context, Vector customers) {
            this.context = context;
            this.customers = customers;
        }
        public int getCount() {
            if (customers == null) return 0; else return customers.size();
        }
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
        /**
         * Compares the exact class, so a subclass of CustomerPanel would not trigger setCustomer.
         */
        public void customerSelected(View view){
            if (view.getClass() == CustomerPanel.class) setCustomer();
        }
        /**
         * Stripes rows by position: 0 and 2 get background, 1 and 3 get stripeColor, and a
         * selected row uses selectedColor instead. Drawing a selected row is the only place the
         * Select button is enabled.
         */
        public void setBackgroundColor(CustomerPanel panel, int position){
            if (position % 2 == 0) panel.setBackgroundColor(background); else panel.setBackgroundColor(stripeColor);
            if (panel.selected) {
                panel.setBackgroundColor(selectedColor);
                if (selectButton != null) selectButton.setEnabled(true);
            }
            panel.setFocusable(false);

        }
        public void setTextColor(TextView view, boolean selected){
            if (selected) view.setTextColor(selectedTextColor); else view.setTextColor(textColor);
        }
        /**
         * A recycled view is reused untouched only when it is already the panel for this position
         * under the current filter; otherwise the panel for the position is taken from the list
         * and its children rebuilt, so the recycled view is never refilled with another customer.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerPanel panel;
            if (convertView == null) {
                panel = (CustomerPanel) customers.get(position);
            } else {
                CustomerPanel view = (CustomerPanel) convertView;
                if (view.position != position || view.search != selectedFilter) {
                    panel = (CustomerPanel) customers.get(position);
                } else {
                    setBackgroundColor(view, position);
                    return view;
                }
            }
            // Clears the old label and Edit button so a rebuilt row never shows two of each.
            panel.removeAllViews();
            setBackgroundColor(panel, position);
            TextView label;
            // Add a label with the customer data chosen by the current filter
            label = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.LEFT;
            label.setTextSize(fontSize);
            setTextColor(label, panel.selected);
            label.setTypeface(typeface);
            label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            // Code and company name are trimmed, a null or blank contact shows as empty, and the
            // phone is shown as stored.
            if (selectedFilter == CUSTOMER_CODE_FILTER) label.setText(panel.customer.code.trim());
            else if (selectedFilter == CUSTOMER_NAME_FILTER) label.setText(panel.customer.companyName.trim());
            else if (selectedFilter == CUSTOMER_CONTACT_FILTER) {
                if (panel.customer.contactName==null || panel.customer.contactName.trim().length()<=0) label.setText("");
                else label.setText("" + panel.customer.contactName.trim());
            }
            else if (selectedFilter == CUSTOMER_PHONE_FILTER) {
                label.setText(panel.customer.phone);
                label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }
            panel.addView(label, layoutParams);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 0, border, 0);
            // Each row gets a transparent Edit button on its right, recreated whenever the row is
            // rebuilt.
            Button button = new Button(program.getContext());
            button.setText(program.getLiteral("Edit"));
            button.setTextColor(Color.LTGRAY);
            button.setTextSize(fontSize);
            button.setTypeface(typeface);
            button.setBackgroundColor(0x00000000);
            button.setPadding(0, 0, 0, 0);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The button's parent is the panel, because it is added straight to it.
                    CustomerPanel panel = (CustomerPanel)view.getParent();
                    // Selects the row first so its highlight matches the customer being edited.
                    setCustomerSelected(panel);
                    // Opens the form in edit mode and then asks the host for the full customer by
                    // code.
                    showEditCustomerScreen(false);
                    program.getCustomerForEdit(panel.customer.code);
                }
            });
            panel.addView(button, layoutParams);
            return panel;
        }
    }

    /**
     * Swaps the list or search box inside mainView for a scrolling form; the outer frame stays,
     * only its content changes. Each call builds new fields, so values typed before are lost.
     */
    @Override
    public void showEditCustomerScreen(boolean isAddingCustomer) {
        mainView.removeAllViews();

        // Cleared so getCustomer does not copy the balance of a customer loaded earlier.
        existingCustomer = null;
        editView = new LinearLayout(program.getContext());
        editScroll = new ScrollView(program.getContext());
        mainView.setFocusable(false);
        editView.setFocusable(false);
        editScroll.setFocusable(false);
        editView.setBackgroundColor(borderColor);
        editScroll.setBackgroundColor(borderColor);
        editView.setPadding(border, border, border, border);
        editScroll.setSmoothScrollingEnabled(true);
        // existing customers switch this off again in setCustomerData
        this.isAddingCustomer = true;

        //layout for the scroll view inside the main view
        LinearLayout.LayoutParams edViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        edViewParams.setMargins(0, 0, 0, 0);
        edViewParams.gravity = Gravity.TOP;
        //Main view parameters. Full width
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(0, 0, 0, 0);
        viewParams.gravity = Gravity.TOP;
        //linear layout parameters for the left part of the display (labels) 50%
        LinearLayout.LayoutParams lparams50 = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams50.setMargins(0, 0, 0, 0);
        lparams50.gravity = Gravity.TOP;
        //linear layout parameters for the right part of the display below the labels 33%
        LinearLayout.LayoutParams lparams33 = new LinearLayout.LayoutParams((viewWide / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams33.setMargins(0, 0, 0, 0);
        lparams33.gravity = Gravity.TOP;

        editView.setOrientation(LinearLayout.VERTICAL);

        //layout settings for the field labels
        LinearLayout.LayoutParams edEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        edEditParams.gravity = Gravity.LEFT;
        edEditParams.setMargins(0, 0, 0, 2);

        //layout settings for the edit fields, with a row of space below each
        LinearLayout.LayoutParams edTextParams = new LinearLayout.LayoutParams(viewWide - (border * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
        edTextParams.gravity = Gravity.CENTER;
        edTextParams.setMargins(0, 0, 0, row);

        //layout settings for the discount, price level and taxable row
        LinearLayout.LayoutParams priceDiscEDParams = new LinearLayout.LayoutParams(viewWide - (border * 2), row);
        priceDiscEDParams.gravity = Gravity.CENTER;
        priceDiscEDParams.setMargins(0, 0, 0, row);

        //Customer Code  TextView
        codeTextView = new TextView(program.getContext());
        codeTextView.setTextSize(fontSize);
        codeTextView.setTextColor(Color.GRAY);
        codeTextView.setTypeface(typeface);
        codeTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        codeTextView.setText(program.getLiteral("Customer Code (Required)"));
        codeTextView.setFocusable(false);
        editView.addView(codeTextView, edEditParams);

        //Customer Code Edit
        codeEditText = new EditText(program.getContext());
        codeEditText.setBackgroundColor(Color.WHITE);
        codeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        codeEditText.setSelection(0);
        codeEditText.setGravity(Gravity.LEFT);
        codeEditText.setTextColor(Color.BLACK);
        // Fields start non-focusable so none takes focus or opens the keyboard when the form is
        // built; each click handler makes its field focusable, focuses it and toggles the
        // keyboard.
        codeEditText.setFocusable(false);
        // In edit mode the code is shown greyed and disabled, because the code identifies the
        // customer being updated.
        if (!isAddingCustomer) {
            //turn off the code edit field, only available when adding customer
            codeEditText.setEnabled(false);
            codeEditText.setTextColor(Color.GRAY);
        }
        codeEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // setCustomerData removes the key listener for existing customers, so a tap on
                // their code does nothing.
                if (codeEditText.getKeyListener() == null)
                    return;

                // The code field is first in the form, so the scroll returns to the top.
                editScroll.scrollTo(0, 0);
                codeEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                codeEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(codeEditText, edTextParams);

        //Company Name  TextView
        companyTextView = new TextView(program.getContext());
        companyTextView.setTextSize(fontSize);
        companyTextView.setTextColor(Color.GRAY);
        companyTextView.setTypeface(typeface);
        companyTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        companyTextView.setText(program.getLiteral("Company Name"));
        companyTextView.setFocusable(false);
        editView.addView(companyTextView, edEditParams);

        //Company Name Edit
        companyEditText = new EditText(program.getContext());
        companyEditText.setBackgroundColor(Color.WHITE);
        companyEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        companyEditText.setSelection(0);
        companyEditText.setGravity(Gravity.LEFT);
        companyEditText.setTextColor(Color.BLACK);
        companyEditText.setFocusable(false);
        companyEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                editScroll.scrollTo(0, 0);
                companyEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                companyEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(companyEditText, edTextParams);

        //Name  TextView
        nameTextView = new TextView(program.getContext());
        nameTextView.setTextSize(fontSize);
        nameTextView.setTextColor(Color.GRAY);
        nameTextView.setTypeface(typeface);
        nameTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        nameTextView.setText(program.getLiteral("Name"));
        nameTextView.setFocusable(false);
        editView.addView(nameTextView, edEditParams);

        //Name Edit
        nameEditText = new EditText(program.getContext());
        nameEditText.setBackgroundColor(Color.WHITE);
        nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameEditText.setSelection(0);
        nameEditText.setGravity(Gravity.LEFT);
        nameEditText.setTextColor(Color.BLACK);
        nameEditText.setFocusable(false);
        nameEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each field scrolls to a label a little above it, so the form content from just
                // below that label moves to the top and the tapped field stays in view.
                scrollTo(nameTextView);
                nameEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                nameEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(nameEditText, edTextParams);

        //PHONE  TextView
        phoneTextView = new TextView(program.getContext());
        phoneTextView.setTextSize(fontSize);
        phoneTextView.setTextColor(Color.GRAY);
        phoneTextView.setTypeface(typeface);
        phoneTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        phoneTextView.setText(program.getLiteral("Phone"));
        phoneTextView.setFocusable(false);
        editView.addView(phoneTextView, edEditParams);

        //PHONE Edit
        phoneEditText = new EditText(program.getContext());
        phoneEditText.setBackgroundColor(Color.WHITE);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEditText.setSelection(0);
        phoneEditText.setGravity(Gravity.LEFT);
        phoneEditText.setTextColor(Color.BLACK);
        // Phone numbers are limited to 12 characters.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        phoneEditText.setFocusable(false);
        phoneEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Scrolls to the company label, so the company field sits at the top with the
                // phone field below it.
                scrollTo(companyTextView);
                phoneEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                phoneEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(phoneEditText, edTextParams);

        //First Email  TextView
        emailTextView = new TextView(program.getContext());
        emailTextView.setTextSize(fontSize);
        emailTextView.setTextColor(Color.GRAY);
        emailTextView.setTypeface(typeface);
        emailTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        emailTextView.setText(program.getLiteral("Email"));
        emailTextView.setFocusable(false);
        editView.addView(emailTextView, edEditParams);

        //First Email Edit
        emailEditText = new EditText(program.getContext());
        emailEditText.setBackgroundColor(Color.WHITE);
        emailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setSelection(0);
        emailEditText.setGravity(Gravity.LEFT);
        emailEditText.setTextColor(Color.BLACK);
        emailEditText.setFocusable(false);
        // The keyboard's action key shows Done for this field.
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(nameTextView);
                emailEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                emailEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(emailEditText, edTextParams);

        //Address1  TextView
        address1TextView = new TextView(program.getContext());
        address1TextView.setTextSize(fontSize);
        address1TextView.setTextColor(Color.GRAY);
        address1TextView.setTypeface(typeface);
        address1TextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        address1TextView.setText(program.getLiteral("Address 1"));
        address1TextView.setFocusable(false);
        editView.addView(address1TextView, edEditParams);

        //Address1 Edit
        address1EditText = new EditText(program.getContext());
        address1EditText.setBackgroundColor(Color.WHITE);
        address1EditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        address1EditText.setSelection(0);
        address1EditText.setGravity(Gravity.LEFT);
        address1EditText.setTextColor(Color.BLACK);
        address1EditText.setFocusable(false);
        address1EditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(phoneTextView);
                address1EditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address1EditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(address1EditText, edTextParams);

        ///Address2  TextView
        address2TextView = new TextView(program.getContext());
        address2TextView.setTextSize(fontSize);
        address2TextView.setTextColor(Color.GRAY);
        address2TextView.setTypeface(typeface);
        address2TextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        address2TextView.setText(program.getLiteral("Address 2"));
        address2TextView.setFocusable(false);
        editView.addView(address2TextView, edEditParams);

        //Address2 Edit
        address2EditText = new EditText(program.getContext());
        address2EditText.setBackgroundColor(Color.WHITE);
        address2EditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        address2EditText.setSelection(0);
        address2EditText.setGravity(Gravity.LEFT);
        address2EditText.setTextColor(Color.BLACK);
        address2EditText.setFocusable(false);
        address2EditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(emailTextView);
                address2EditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address2EditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(address2EditText, edTextParams);

        //City  TextView
        cityTextView = new TextView(program.getContext());
        cityTextView.setTextSize(fontSize);
        cityTextView.setTextColor(Color.GRAY);
        cityTextView.setTypeface(typeface);
        cityTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        cityTextView.setText(program.getLiteral("City"));
        cityTextView.setFocusable(false);
        editView.addView(cityTextView, edEditParams);

        //City Edit
        cityEditText = new EditText(program.getContext());
        cityEditText.setBackgroundColor(Color.WHITE);
        cityEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        cityEditText.setSelection(0);
        cityEditText.setGravity(Gravity.LEFT);
        cityEditText.setTextColor(Color.BLACK);
        cityEditText.setFocusable(false);
        cityEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(address1TextView);
                cityEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                cityEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(cityEditText, edTextParams);

        //State/Zip Edit Layout
        stateZipTVLayout = new LinearLayout(program.getContext());
        LinearLayout stateZipEDLayout = new LinearLayout(program.getContext());
        stateZipTVLayout.setOrientation(LinearLayout.HORIZONTAL);
        stateZipEDLayout.setOrientation(LinearLayout.HORIZONTAL);
        stateZipTVLayout.setBackgroundColor(borderColor);
        stateZipEDLayout.setBackgroundColor(borderColor);

        LinearLayout stateLayout = new LinearLayout(program.getContext());
        LinearLayout zipLayout = new LinearLayout(program.getContext());

        //State TextView
        stateTextView = new TextView(program.getContext());
        stateTextView.setTextSize(fontSize);
        stateTextView.setTextColor(Color.GRAY);
        stateTextView.setTypeface(typeface);
        stateTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        stateTextView.setText(program.getLiteral("State"));
        stateTextView.setFocusable(false);

        // State (EditText)
        stateEditText = new EditText(program.getContext());
        stateEditText.setBackgroundColor(Color.WHITE);
        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        stateEditText.setSelection(0);
        stateEditText.setGravity(Gravity.CENTER);
        stateEditText.setTextColor(Color.BLACK);
        // State holds two characters, with capitals requested from the keyboard.
        stateEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        stateEditText.setFocusable(false);
        stateEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(address2TextView);
                stateEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                stateEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        //Zip TextView
        zipTextView = new TextView(program.getContext());
        zipTextView.setTextSize(fontSize);
        zipTextView.setTextColor(Color.GRAY);
        zipTextView.setTypeface(typeface);
        zipTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        zipTextView.setText(program.getLiteral("Zip"));
        zipTextView.setFocusable(false);
        //Zip EdiText
        zipEditText = new EditText(program.getContext());
        zipEditText.setBackgroundColor(Color.WHITE);
        zipEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        zipEditText.setSelection(0);
        zipEditText.setGravity(Gravity.CENTER);
        zipEditText.setTextColor(Color.BLACK);
        // Zip holds five digits.
        zipEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        zipEditText.setFocusable(false);
        zipEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(address2TextView);
                zipEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                zipEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        // determine the size in pixels for the State box (5 chars wide)
        // and the Zip box (8 chars wide)
        TextPaint txtPaint = stateEditText.getPaint();

        float stateEditTextWidth = txtPaint.measureText("XXXXX");
        float zipEditTextWidth = zipEditText.getPaint().measureText("XXXXXXXX");

        //**********************
        // Set layout's based on the widgets created above for the State and Zip text boxes
        //**********************

        // Layout for the State and Zip edit columns. Fills 50% of screen between the 2 columns
        LinearLayout.LayoutParams creditLimitLabelParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
        creditLimitLabelParams.setMargins(0, 0, 0, 0);
        creditLimitLabelParams.gravity = Gravity.TOP;
        // State edit box
        LinearLayout.LayoutParams stateLabelParams = new LinearLayout.LayoutParams((int) stateEditTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        stateLabelParams.setMargins(0, 0, 0, 0);
        stateLabelParams.gravity = Gravity.CENTER;

        // Zip edit box
        LinearLayout.LayoutParams zipLabelParams = new LinearLayout.LayoutParams((int) zipEditTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        zipLabelParams.setMargins(0, 0, 0, 0);
        zipLabelParams.gravity = Gravity.CENTER;

        // Add state/zip textview and edit boxes
        stateLayout.addView(stateEditText, stateLabelParams);
        zipLayout.addView(zipEditText, zipLabelParams);

        stateZipTVLayout.addView(stateTextView, lparams50);
        // Labels and boxes go into parallel horizontal layouts, each half a column wide, so every
        // box lines up under its label.
        stateZipEDLayout.addView(stateLayout, creditLimitLabelParams);
        stateZipTVLayout.addView(zipTextView, lparams50);
        stateZipEDLayout.addView(zipLayout, creditLimitLabelParams);

        editView.addView(stateZipTVLayout, edEditParams);
        editView.addView(stateZipEDLayout, edTextParams);

        //Contact  TextView
        contactTextView = new TextView(program.getContext());
        contactTextView.setTextSize(fontSize);
        contactTextView.setTextColor(Color.GRAY);
        contactTextView.setTypeface(typeface);
        contactTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        contactTextView.setText(program.getLiteral("Contact"));
        contactTextView.setFocusable(false);
        editView.addView(contactTextView, edEditParams);

        //Contact Edit
        contactEditText = new EditText(program.getContext());
        contactEditText.setBackgroundColor(Color.WHITE);
        contactEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        contactEditText.setSelection(0);
        contactEditText.setGravity(Gravity.LEFT);
        contactEditText.setTextColor(Color.BLACK);
        // Contact may wrap over several lines.
        contactEditText.setSingleLine(false);
        contactEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactEditText.setFocusable(false);
        contactEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(cityTextView);
                contactEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                contactEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(contactEditText, edTextParams);

        //linear layout for the discount, price level and taxable labels
        priceDiscTaxableTVLayout = new LinearLayout(program.getContext());

        //linear layout for the discount box, price level dropdown and taxable checkbox
        LinearLayout priceDiscTaxableEDLayout = new LinearLayout(program.getContext());
        LinearLayout discountLayout = new LinearLayout(program.getContext());
        LinearLayout taxableLayout = new LinearLayout(program.getContext());

        //Discount TextView
        discountTextView = new TextView(program.getContext());
        discountTextView.setTextSize(fontSize);
        discountTextView.setTextColor(Color.GRAY);
        discountTextView.setTypeface(typeface);
        discountTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        discountTextView.setText(program.getLiteral("Discount %"));
        discountTextView.setFocusable(false);

        //Discount EdiText
        discountEditText = new EditText(program.getContext());
        discountEditText.setBackgroundColor(Color.WHITE);
        // Accepts a decimal of up to five characters.
        discountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        discountEditText.setSelection(0);
        discountEditText.setGravity(Gravity.CENTER);
        discountEditText.setTextColor(Color.BLACK);
        discountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        discountEditText.setFocusable(false);
        // The discount field stays disabled on this form; only setCustomerData fills its text.
        discountEditText.setEnabled(false);
        discountEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                discountEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                discountEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });


        //Price Level Textview
        priceLevelTextView = new TextView(program.getContext());
        priceLevelTextView.setTextSize(fontSize);
        priceLevelTextView.setTextColor(Color.GRAY);
        priceLevelTextView.setTypeface(typeface);
        priceLevelTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        priceLevelTextView.setText(program.getLiteral("Price Level"));
        priceLevelTextView.setFocusable(false);

        //Price Level Dropdown
        ArrayList<String> priceLeveList = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5"));
        priceLevelDropDown = new DropDown(program.getContext(), priceLeveList, parameters, column / 4, row * 2, true);
        priceLevelDropDown.setFocusable(false);
        priceLevelDropDown.setSelectedItem("1");
        priceLevelDropDown.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Tapping scrolls so the form from the state and zip labels down is at the top.
                scrollTo(stateZipTVLayout);
            }
        });

        //Taxbale TextView
        taxableTextView = new TextView(program.getContext());
        taxableTextView.setTextSize(fontSize);
        taxableTextView.setTextColor(Color.GRAY);
        taxableTextView.setTypeface(typeface);
        taxableTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        taxableTextView.setText(program.getLiteral("Taxable"));
        taxableTextView.setFocusable(false);

        //Taxable Checkbox
        taxableCheckBox = new CheckBox(program.getContext());
        taxableCheckBox.setFocusable(false);
        // New customers start taxable; setCustomerData replaces this with the stored value.
        taxableCheckBox.setChecked(true);
        taxableCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(stateZipTVLayout);
            }
        });

        // determine exact size in pixels needed for an EditText box that can accomdate 7 chars for
        // discount using discount Edit Text box as an example
        TextPaint discountEditBoxWidth = discountEditText.getPaint();
        // The discount box is sized to fit seven X characters, wider than its five-character
        // limit.
        float discEditTextWidth = discountEditBoxWidth.measureText("XXXXXXX");

        //**********************
        // Set layout's based on the widgets created above for the discount, price level and taxable fields
        //**********************

        // layout's for the discount and price level fields
        LinearLayout.LayoutParams discountLabelParams = new LinearLayout.LayoutParams((viewWide / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
        discountLabelParams.setMargins(0, 0, 0, 0);
        discountLabelParams.gravity = Gravity.TOP;

        //text field for the discoint based on chars to be allowed
        LinearLayout.LayoutParams discountTextParams = new LinearLayout.LayoutParams((int) discEditTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        discountTextParams.setMargins(0, 0, 0, 0);
        discountTextParams.gravity = Gravity.CENTER;

        // layout for the taxable checbox
        LinearLayout.LayoutParams taxableLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        taxableLabelParams.setMargins(0, 0, 0, 0);
        taxableLabelParams.gravity = Gravity.TOP;

        LinearLayout.LayoutParams priceLevelTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceLevelTextParams.setMargins(0, 0, 0, 0);
        priceLevelTextParams.gravity = Gravity.TOP;

        // Add Discount and taxable to their layouts
        discountLayout.addView(discountEditText, discountTextParams);
        taxableLayout.addView(taxableCheckBox, taxableLabelParams);

        //add discount/price labels and edittext boxes
        priceDiscTaxableTVLayout.addView(discountTextView, lparams33);
        priceDiscTaxableEDLayout.addView(discountLayout, discountLabelParams);
        priceDiscTaxableTVLayout.addView(priceLevelTextView, lparams33);
        priceDiscTaxableEDLayout.addView(priceLevelDropDown, discountLabelParams);
        priceDiscTaxableTVLayout.addView(taxableTextView, lparams33);
        priceDiscTaxableEDLayout.addView(taxableLayout, discountLabelParams);

        editView.addView(priceDiscTaxableTVLayout, edEditParams);
        editView.addView(priceDiscTaxableEDLayout, priceDiscEDParams);

        //Credit Limit, Balance and Tax code Labels
        creditBalanceTVLayout = new LinearLayout(program.getContext());
        LinearLayout creditBalanceEDLayout = new LinearLayout(program.getContext());
        creditBalanceTVLayout.setOrientation(LinearLayout.HORIZONTAL);
        creditBalanceEDLayout.setOrientation(LinearLayout.HORIZONTAL);
        creditBalanceTVLayout.setBackgroundColor(borderColor);
        creditBalanceEDLayout.setBackgroundColor(borderColor);

        LinearLayout creditLayout = new LinearLayout(program.getContext());
        LinearLayout balanceLayout = new LinearLayout(program.getContext());
        LinearLayout taxCodeLayout = new LinearLayout(program.getContext());

        //Credit Limit TextView
        creditLimitTextView = new TextView(program.getContext());
        creditLimitTextView.setTextSize(fontSize);
        creditLimitTextView.setTextColor(Color.GRAY);
        creditLimitTextView.setTypeface(typeface);
        creditLimitTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        creditLimitTextView.setText(program.getLiteral("Credit Limit"));
        creditLimitTextView.setFocusable(false);

        //credit limit EditText
        creditLimitEditText = new EditText(program.getContext());
        creditLimitEditText.setBackgroundColor(Color.WHITE);
        creditLimitEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        creditLimitEditText.setSelection(0);
        creditLimitEditText.setGravity(Gravity.LEFT);
        creditLimitEditText.setTextColor(Color.BLACK);
        creditLimitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        creditLimitEditText.setFocusable(false);
        creditLimitEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(contactTextView);
                creditLimitEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                creditLimitEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        //Balance TextView
        balanceTextView = new TextView(program.getContext());
        balanceTextView.setTextSize(fontSize);
        balanceTextView.setTextColor(Color.GRAY);
        balanceTextView.setTypeface(typeface);
        balanceTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        balanceTextView.setText(program.getLiteral("Balance"));
        balanceTextView.setFocusable(false);
        //Balance EdiText
        balanceEditText = new EditText(program.getContext());
        balanceEditText.setBackgroundColor(Color.WHITE);
        balanceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        balanceEditText.setSelection(0);
        balanceEditText.setGravity(Gravity.LEFT);
        balanceEditText.setTextColor(Color.BLACK);
        balanceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        balanceEditText.setFocusable(false);
        balanceEditText.setEnabled(false);
        balanceEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(contactTextView);
                balanceEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                balanceEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        //Tax Code TextView
        taxCodeTextView = new TextView(program.getContext());
        taxCodeTextView.setTextSize(fontSize);
        taxCodeTextView.setTextColor(Color.GRAY);
        taxCodeTextView.setTypeface(typeface);
        taxCodeTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        taxCodeTextView.setText(program.getLiteral("Tax Code"));
        taxCodeTextView.setFocusable(false);

        //TAX CODE SETUP
        ArrayList<String> taxCodeList = new ArrayList<String>();
        // Offers the host's tax codes by their code strings; a null or empty list gives an empty
        // dropdown.
        ArrayList<TaxCode> tList = program.getTaxCodeList();
        if ((tList != null) && (!tList.isEmpty())) {
            int loop;
            int size = tList.size();
            for (loop = 0; loop < size; loop++)
                taxCodeList.add(tList.get(loop).code);
        }

        //Tax Code DropDown
        taxCodeDropDown = new DropDown(program.getContext(), taxCodeList, parameters, column / 2, row, false);
        taxCodeDropDown.setFocusable(false);
        taxCodeDropDown.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                }
        );

        // determine exact size in pixels needed for an EditText box that can accomdate 10 chars for
        // Balance and Credit Limit
        TextPaint balanceEditBoxWidth = balanceEditText.getPaint();
        TextPaint creditEditBoxWidth = creditLimitEditText.getPaint();
        // Credit limit and balance boxes fit ten X characters, matching their ten-character limit.
        float balanceEditTextWidth = balanceEditBoxWidth.measureText("XXXXXXXXXX");
        float creditEditTextWidth = creditEditBoxWidth.measureText("XXXXXXXXXX");

        // Layout for each column 50%
        LinearLayout.LayoutParams creditLabelParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
        discountLabelParams.setMargins(0, 0, 0, 0);
        discountLabelParams.gravity = Gravity.TOP;
        // Credit Limit Layout for middle pannel
        LinearLayout.LayoutParams creditTextParams = new LinearLayout.LayoutParams((int) creditEditTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        creditTextParams.setMargins(0, 0, 0, 0);
        creditTextParams.gravity = Gravity.TOP;
        // Balance Layout for right panner
        LinearLayout.LayoutParams balanceLabelParams = new LinearLayout.LayoutParams((int) balanceEditTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceLabelParams.setMargins(0, 0, 0, 0);
        balanceLabelParams.gravity = Gravity.TOP;
        // TAX CODE Layout for right panner
        LinearLayout.LayoutParams taxCodeLabelParams = new LinearLayout.LayoutParams((int) balanceEditTextWidth, row);
        taxCodeLabelParams.setMargins(0, 0, 0, 0);
        taxCodeLabelParams.gravity = Gravity.TOP;

        // Add Credit Limit, Balance and Tax Code to their layouts
        creditLayout.addView(creditLimitEditText, creditTextParams);
        balanceLayout.addView(balanceEditText, balanceLabelParams);
        taxCodeLayout.addView(taxCodeDropDown, taxCodeLabelParams);

        //put credit limit and balonce labels and edittext boxes
        creditBalanceTVLayout.addView(creditLimitTextView, lparams50);
        creditBalanceEDLayout.addView(creditLayout, creditLabelParams);
        creditBalanceTVLayout.addView(balanceTextView, lparams50);
        creditBalanceEDLayout.addView(balanceLayout, creditLabelParams);
        creditBalanceTVLayout.addView(taxCodeTextView, lparams33);
        creditBalanceEDLayout.addView(taxCodeLayout, creditLabelParams);

        editView.addView(creditBalanceTVLayout, edEditParams);
        editView.addView(creditBalanceEDLayout, edTextParams);


        //Notes  TextView
        notesTextView = new TextView(program.getContext());
        notesTextView.setTextSize(fontSize);
        notesTextView.setTextColor(Color.GRAY);
        notesTextView.setTypeface(typeface);
        notesTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        notesTextView.setText(program.getLiteral("Notes"));
        notesTextView.setFocusable(false);
        editView.addView(notesTextView, edEditParams);

        //Notes Edit
        notesEditText = new EditText(program.getContext());
        notesEditText.setBackgroundColor(Color.WHITE);
        // Notes accept several lines.
        notesEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        notesEditText.setSelection(0);
        notesEditText.setGravity(Gravity.LEFT);
        notesEditText.setTextColor(Color.BLACK);
        notesEditText.setSingleLine(false);
        notesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        notesEditText.setFocusable(false);
        notesEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(priceDiscTaxableTVLayout);
                notesEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                notesEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(notesEditText, edTextParams);

        //Fax  TextView
        faxTextView = new TextView(program.getContext());
        faxTextView.setTextSize(fontSize);
        faxTextView.setTextColor(Color.GRAY);
        faxTextView.setTypeface(typeface);
        faxTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        faxTextView.setText(program.getLiteral("Fax"));
        faxTextView.setFocusable(false);
        editView.addView(faxTextView, edEditParams);

        //Fax Edit
        faxEditText = new EditText(program.getContext());
        faxEditText.setBackgroundColor(Color.WHITE);
        faxEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        faxEditText.setSelection(0);
        faxEditText.setGravity(Gravity.LEFT);
        faxEditText.setTextColor(Color.BLACK);
        faxEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        faxEditText.setFocusable(false);
        faxEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                scrollTo(creditBalanceTVLayout);
                faxEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                faxEditText.requestFocusFromTouch();
                imm.toggleSoftInput(2, 1);
            }
        });
        editView.addView(faxEditText, edTextParams);

        //
        // Main BUTTONS
        //
        LinearLayout buttonLayout = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(borderColor);

        //all button layouts have parent size split into 3 pannels
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((viewWide/3) - (border * 2), 2 * row);
        buttonParams.gravity = Gravity.CENTER;
        buttonParams.setMargins(border, border, border, border);

        // The button strip is three rows high, leaving room for the border margins around the
        // buttons.
        LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(viewWide - (border*2), row * 3);
        buttonParams1.gravity = Gravity.CENTER;
        buttonParams1.setMargins(0, 0, 0, 0);

        Button cancelButton = new Button(program.getContext());
        cancelButton.setText(program.getLiteral("Cancel"));
        cancelButton.setTextColor(buttonTextColor);
        cancelButton.setTextSize(fontSize);
        cancelButton.setTypeface(typeface);
        cancelButton.setId(7000);
        cancelButton.setBackgroundResource(R.drawable.redup);
        cancelButton.setPadding(0, 0, 0, 0);
        // Closes without saving anything.
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        Button customerButton = new Button(program.getContext());
        customerButton.setText(program.getLiteral("Save / Close"));
        customerButton.setTextColor(buttonTextColor);
        customerButton.setTextSize(fontSize);
        customerButton.setTypeface(typeface);
        customerButton.setId(7005);
        customerButton.setBackgroundResource(R.drawable.greenbutton);
        customerButton.setPadding(0, 0, 0, 0);
        customerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Customer customer = getCustomer();
                // Only an empty code is rejected; a code of spaces passes this check.
                if (!customer.code.isEmpty()) {
                    // The outer field is read through CustomerSelectorSmall.this, because the bare
                    // name would mean the method parameter. The form stays open unless the host
                    // reports success.
                    if (program.updateCustomer(customer, CustomerSelectorSmall.this.isAddingCustomer))
                        hide();
                } else {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button transactionButton = new Button(program.getContext());
        transactionButton.setText(program.getLiteral("Attach to Current Transaction"));
        transactionButton.setTextColor(buttonTextColor);
        transactionButton.setTextSize(fontSize);
        transactionButton.setTypeface(typeface);
        transactionButton.setId(7005);
        transactionButton.setBackgroundResource(R.drawable.greenbutton);
        transactionButton.setPadding(0, 0, 0, 0);
        // Same save as above, and after a successful save the customer is also attached to the
        // host's current transaction.
        transactionButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Customer customer = getCustomer();
                if (!customer.code.isEmpty()) {
                    if (program.updateCustomer(customer, CustomerSelectorSmall.this.isAddingCustomer)) {
                        program.setCustomer(customer);
                        hide();
                    }
                } else {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });
        buttonLayout.addView(cancelButton, buttonParams);
        buttonLayout.addView(customerButton, buttonParams);
        buttonLayout.addView(transactionButton, buttonParams);
        editView.addView(buttonLayout, buttonParams1);

        // Add everything above to the main view
        editScroll.addView(editView, viewParams);
        mainView.addView(editScroll, edViewParams);

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        fParams.setMargins(viewLeft,viewTop, 0, 0);
        fParams.gravity = Gravity.TOP;

        // The edit menu replaces the list menu, and the frame is made visible in case it was
        // hidden.
        program.setMenu("CustomerEdit");
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
    }

    /**
     * getHitRect gives a rectangle in the parent's coordinates, so target.bottom is measured
     * inside editView and c.top is editView's own offset inside the scroll view. Their sum is the
     * scroll offset that brings the content below the target to the top, e.g. a label ending at
     * 300 with editView at 0 gives a scroll of 300; negative sums are ignored.
     */
    public void scrollTo(View v) {
        Rect target = new Rect();
        Rect c = new Rect();
        v.getHitRect(target);
        editView.getHitRect(c);

        int vspace = target.bottom + c.top;
        if (vspace > -1) editScroll.scrollTo(0, vspace);
    }

    /**
     * Fills the form from an existing customer and switches it to edit mode. The form fields must
     * already exist, so showEditCustomerScreen has to run first; a null customer is ignored.
     */
    public void setCustomerData(Customer existingCustomer) {
        if (existingCustomer == null)
            return;

        this.existingCustomer = existingCustomer;
        //Format used for the amounts of the selected customer
        String format = String.format("####0.00;", "-####0.00");
        DecimalFormat df = new DecimalFormat(format);

        //Set all of the fields in the edit screen
        isAddingCustomer = false;
        // Drops (Required) from the code label, since the code cannot be changed in edit mode.
        codeTextView.setText(program.getLiteral("Customer Code"));
        codeEditText.setText(existingCustomer.code);
        // Without a key listener the code field ignores typing, and its click handler returns
        // early.
        codeEditText.setKeyListener(null);
        companyEditText.setText(existingCustomer.companyName);
        // First and last names are joined with one space; getCustomer splits them again at the
        // first space.
        nameEditText.setText(existingCustomer.first + " " + existingCustomer.last);
        phoneEditText.setText(existingCustomer.phone);
        emailEditText.setText(existingCustomer.email);
        address1EditText.setText(existingCustomer.address1);
        address2EditText.setText(existingCustomer.address2);
        cityEditText.setText(existingCustomer.city);
        stateEditText.setText(existingCustomer.state);
        zipEditText.setText(existingCustomer.zip);
        contactEditText.setText(existingCustomer.contact);
        // Only a positive discount is shown, multiplied by 100, e.g. a stored 0.1 shows as 10.00;
        // zero or less leaves the box empty.
        if (existingCustomer.discountPercent > 0) {
            discountEditText.setText(df.format(existingCustomer.discountPercent * 100));
        } else {
            discountEditText.setText("");
        }
        // The level is turned into a string so it matches the dropdown items 1 to 5.
        priceLevelDropDown.setSelectedItem("" + existingCustomer.priceLevel);
        taxableCheckBox.setChecked(existingCustomer.taxable);
        // A credit limit of zero or less shows as an empty box, while the balance is always shown,
        // zero as 0.00.
        if (existingCustomer.creditLimit > 0) {
            creditLimitEditText.setText(df.format(existingCustomer.creditLimit));
        } else {
            creditLimitEditText.setText("");
        }
        balanceEditText.setText(df.format(existingCustomer.balance));
        taxCodeDropDown.setSelectedItem(existingCustomer.taxCode);
        notesEditText.setText(existingCustomer.note);
        faxEditText.setText(existingCustomer.fax);
        mainView.invalidate();
        main.bringToFront();
    }

    /**
     * Builds a new Customer from the current form values; the form must have been built by
     * showEditCustomerScreen. Values are read as typed and are not trimmed except where blankness
     * is tested.
     */
    public Customer getCustomer() {
        Customer data = new Customer();
        data.code = codeEditText.getText().toString();
        data.companyName = companyEditText.getText().toString();
        String firstLast = nameEditText.getText().toString();
        // Splits at the first space, e.g. Ann Marie Lee gives first Ann and last Marie Lee; with
        // no space, or a space only at index 0, the whole text becomes the first name.
        int space = firstLast.indexOf(" ");
        String first = "";
        String last = "";
        if (space > 0) {
            first = firstLast.substring(0, space);
            last = firstLast.substring(space + 1);
        } else
            first = firstLast;
        data.first = first;
        data.last = last;
        data.address1 = address1EditText.getText().toString();
        data.address2 = address2EditText.getText().toString();
        data.city = cityEditText.getText().toString();
        data.state = stateEditText.getText().toString();
        data.zip = zipEditText.getText().toString();
        data.contact = contactEditText.getText().toString();
        data.taxable = taxableCheckBox.isChecked();
        data.email = emailEditText.getText().toString();
        data.phone = phoneEditText.getText().toString();
        data.fax = faxEditText.getText().toString();

        String priceLevel = priceLevelDropDown.getSelectedItem();
        String creditLimit = creditLimitEditText.getText().toString();
        String discountPercent = discountEditText.getText().toString();

        // A blank choice gives price level 0; otherwise the chosen string is parsed, e.g. 3 gives
        // 3.
        if (priceLevelDropDown.getSelectedItem().trim().compareToIgnoreCase("") == 0)
            data.priceLevel = 0;
        else
            data.priceLevel = Integer.parseInt(priceLevelDropDown.getSelectedItem());


        // A blank or all-space credit limit becomes 0.0; other text is converted by
        // RegionalDecimalFormat with the #.## pattern.
        if (creditLimitEditText.getText().toString().trim().compareToIgnoreCase("") == 0)
            data.creditLimit = 0.0;
        else {
            RegionalDecimalFormat mRDFormatter = new RegionalDecimalFormat("#.##");
            data.creditLimit = mRDFormatter.convertRegionalTextToDecimal(mRDFormatter, creditLimitEditText.getText().toString());
        }

            // The balance field is never read back; an existing customer keeps its loaded balance
            // and a new one keeps the Customer default.
            if (existingCustomer != null) {
                data.balance = existingCustomer.balance;
            }

        // A blank discount becomes 0.0; other text goes through the same regional conversion as
        // the credit limit.
        if (discountEditText.getText().toString().trim().compareToIgnoreCase("") == 0)
            data.discountPercent = 0.0;
        else {
            RegionalDecimalFormat mRDFormatter = new RegionalDecimalFormat("#.##");
            data.discountPercent = mRDFormatter.convertRegionalTextToDecimal(mRDFormatter, discountEditText.getText().toString());
        }

        data.note = notesEditText.getText().toString();

        // An empty tax code choice leaves the Customer's default tax code in place.
        String taxCode = taxCodeDropDown.getSelectedItem();
        if ((taxCode != null) && (!taxCode.isEmpty()))
            data.taxCode = taxCode;

        return data;
    }

    /**
     * Public entry for loading a customer into the open form; null is ignored and anything else
     * goes to setCustomerData.
     */
    public void setEditCustomer(Customer customer) {
        if (customer == null)
            return;
        setCustomerData(customer);
    }


}
