package Mobile.Android;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.DeliveryAddress;
import QuasaLix.Font;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer search and selection screen whose size and position come from percent parameters, with
 * a delivery address page and address autocomplete. program must be set before initialize is
 * called, since the first step uses it.
 */
public class CustomerSelectorILGP implements CustomerSelectionScreen {

    Hashtable parameters;
    AccuPOSCore program = null;
    LinearLayout deliveryAddressesPage = null;

    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int searchHeight = 40;
    float searchHeightPercent = 0;
    int row = 0;
    int editRow = 0;
    int editColumn = 0;
    int column = 0;
    int positionsWide = 0;
    int margin = 10;

    int buttonWide = 0;

    int gridButtonWidth = 125;
    int gridButtonHeight = 125;

    int headerHighPercent = 0;
    int headerHigh = 0;

    public boolean portrait = true;

    int fontSize = 25;
    int headerFontSize = 25;
    int buttonFontSize = 25;
    int deliveryAddressTextFontSize = 0;
    int deliveryAddressHeadingFontSize = 0;

    Font textFont = null;
    Font headingFont = null;
    Font editFont = null;

    Typeface typeface = null;
    Typeface deliveryAddressHeadingTypeface = null;
    Typeface deliveryAddressTextTypeface = null;

    int background = Color.parseColor("#2b2b2b");
    int headingBackground = Color.parseColor("#2b2b2b");
    int textColor = Color.WHITE;
    int buttonTextColor = Color.WHITE;
    int searchButtonTextColor = Color.WHITE;
    int stripeColor = Color.DKGRAY;

    int selectedColor = Color.YELLOW;
    int selectedTextColor = Color.BLACK;

    boolean fullScreen = false;

    Customer existingCustomer = null;

    boolean autoSearch = false;
    boolean showKeypad = false;
    boolean hideCustomerPhone = false;
    boolean showAddress = false;
    String autoCompleteKey = "";
    String autoCompleteDebugKey = "YOUR_GEOAPIFY_API_KEY";
    FrameLayout main = null;

    Timer autocompleteTimer = null;
    TimerTask autocompleteTimerTask = null;

    ArrayAdapter addressResultsAdapter = null;
    ArrayList addressEntryList = null;
    AutoCompleteTextView address1AutoComplete = null;

    String countryCode = "";

    Drawable deliveryAddressBackground = null;
    Drawable deliveryAddressBackgroundSelected = null;
    Drawable deliveryAddressEditIcon = null;
    Drawable deliveryAddressEditIconSelected = null;
    Drawable deliveryAddressTrashIcon = null;
    Drawable deliveryAddressTrashIconSelected = null;
    Drawable deliveryAddNewDrawable = null;
    Drawable deliveryAddNewDownDrawable = null;



    /**
     * One autocomplete suggestion. postalCode is never filled by sendAutoCompleteRequest, and
     * toString leaves it out.
     */
    class AddressEntry
    {
        String address1 = "";
        String address2 = "";
        String city = "";
        String state = "";
        String postalCode = "";
        public AddressEntry()
        {

        }
        @Override
        public String toString()
        {
            // For address1 "Main 5", address2 empty, city "Haifa" and state "North", this gives
            // "Main 5 ,  Haifa, North".
            return address1 + " " + address2 +  ",  " + city + ", " + state;
        }
    }
    @Override
    public void initialize(Hashtable parameters) {

        // main is created even when parameters is null, but it is added to the screen only inside
        // the parameters block.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);

        this.parameters = parameters;

        if (parameters != null) {
            String lValue = (String)parameters.get("Top");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    // Top, Left, Width and Height must be integer strings. Any other value throws
                    // NumberFormatException out of initialize.
                    top = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Left");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    left = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Width");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    width = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Height");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    height = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Orientation");

            if (lValue != null) {

                if (lValue.compareToIgnoreCase("Landscape") == 0) {
                    portrait = false;
                }
            }

            lValue = (String)parameters.get("FullScreen");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        // Boolean.parseBoolean does not throw. Any value other than "true", in any
                        // case, gives false.
                        flag = Boolean.parseBoolean(lValue);
                        fullScreen = flag;
                    }
                    catch (Exception e) {
                        fullScreen = false;
                    }
                }

            }

            lValue = (String)parameters.get("SearchHeight");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        searchHeight = Integer.parseInt(lValue);
                    }
                    catch (Exception e) {
                        searchHeight = 40;
                    }
                }
            }

            if(program.isAccuPOSMapleTouch())
            {
                // This cannot tell the default from an explicit 40. Both become 55 on this device.
                if(searchHeight == 40)
                {
                    searchHeight = 55;
                }
            }

            lValue = (String)parameters.get("HeadingHeight");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        headerHighPercent = Integer.parseInt(lValue);
                    }
                    catch (NumberFormatException nfe) {
                        headerHighPercent = 0;
                    }
                }
            }

            lValue = (String)parameters.get("AutoSearch");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        autoSearch = flag;
                    }
                    catch (Exception e) {
                        autoSearch = false;
                    }
                }

            }

            lValue = (String)parameters.get("ShowKeypad");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        showKeypad = flag;
                    }
                    catch (Exception e) {
                        showKeypad = false;
                    }
                }

            }

            lValue = (String)parameters.get("HideCustomerPhone");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        hideCustomerPhone = flag;
                    }
                    catch (Exception e) {
                        hideCustomerPhone = false;
                    }
                }

            }

            lValue = (String)parameters.get("ShowAddress");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        showAddress = flag;
                    }
                    catch (Exception e) {
                        showAddress = false;
                    }
                }

            }
            lValue = (String)parameters.get("AutoCompleteKey");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        autoCompleteKey = lValue;
                    }
                    catch (Exception e) {
                        autoCompleteKey = "";
                    }
                }

            }
            lValue = (String)parameters.get("AutoCompleteDebug");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        if(Boolean.parseBoolean(lValue))
                        {
                            // AutoCompleteDebug is read after AutoCompleteKey, so when true it
                            // replaces any key given there.
                            autoCompleteKey = autoCompleteDebugKey;
                        }
                    }
                    catch (Exception e) {
                    }
                }

            }

            Font font = program.getFont("NORMAL","CUSTOMER_SEARCH");
            fontSize = (int)font.size;
            typeface = font.typeface;

            // headingFont is read here only for its size and is then reassigned below. Reordering
            // these lines changes headerFontSize.
            headingFont = program.getFont("NORMAL","CUSTOMER_SEARCH_HEADING");
            headerFontSize = (int)headingFont.size;

            font = program.getFont("NORMAL","CUSTOMER_SEARCH_BUTTONS");
            buttonFontSize = (int)font.size;

            textFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_LABELS");
            headingFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_HEADING");
            editFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");

            CompanySetupInfo csi = program.getCompanySetupInfo();
            if(csi.country != null) {
                // Lower-cased because it is sent as the countrycode filter of the autocomplete
                // request.
                countryCode = csi.country.toLowerCase();
            }
            program.addView(main,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Colours and delivery address fonts are loaded even when parameters is null.
        background = program.getBackgroundColor("CUSTOMER_SEARCH_BACKGROUND");
        headingBackground = program.getBackgroundColor("CUSTOMER_SEARCH_HEADING");

        textColor = program.getTextColor("CUSTOMER_ROW");
        buttonTextColor = program.getTextColor("CUSTOMER_BUTTONS");
        searchButtonTextColor = program.getTextColor("CUSTOMER_SEARCH_BUTTON");
        stripeColor = program.getBackgroundColor("CUSTOMER_SEARCH_STRIPE");

        selectedColor = program.getBackgroundColor("CUSTOMER_SEARCH_SELECTED");
        selectedTextColor = program.getTextColor("CUSTOMER_ROW_SELECTED");

        Font deliverAddressTextFont = program.getFont("NORMAL", "DELIVERY_ADDRESS_TEXT");
        Font deliverAddressHeadingFont = program.getFont("BOLD", "DELIVERY_ADDRESS_HEADING");

        deliveryAddressTextFontSize = (int)deliverAddressTextFont.size;
        deliveryAddressHeadingFontSize = (int)deliverAddressHeadingFont.size;
        deliveryAddressHeadingTypeface = deliverAddressHeadingFont.typeface;
        deliveryAddressTextTypeface = deliverAddressTextFont.typeface;

        Point size = program.getDeviceScreenSize(portrait, false);
        int deviceWidth = size.x;
        int deviceHeight = size.y;

        // Top, Left, Width and Height are percents of the device size. Width 50 on a 1080 wide
        // device gives 540. The division is integer, so fractions are dropped before rounding.
        viewWide = Math.round((width * deviceWidth) / 100);
        viewHigh = Math.round((height * deviceHeight) / 100);
        viewTop = Math.round((top * deviceHeight) / 100);
        viewLeft = Math.round((deviceWidth * left) / 100);

        searchHeightPercent = searchHeight / 100.0f;

        row = deviceHeight / 12;
        // With viewHigh 1800 and SearchHeight 40, this is (1800 * 0.40) / 8 = 90.
        editRow = (int)(viewHigh * searchHeightPercent) / 8;

        column = viewWide / 8;

        buttonWide = viewWide / 7;

        // 7 pixels per whole thousand of view width. 1080 gives 7, and any width under 1000 gives
        // 0.
        margin = (viewWide / 1000) * 7;

        // With column 135, this is ((135 / 2) / 3) * 4 = (67 / 3) * 4 = 88.
        positionsWide = ((column / 2) / 3) * 4;

        gridButtonWidth = viewWide / 5;
        // Panels are four fifths as high as wide. viewWide 1080 gives width 216 and height 43 * 4
        // = 172.
        gridButtonHeight = (gridButtonWidth / 5) * 4;

        // With viewWide 1080, this is 360 - 14 * 1 = 346.
        editColumn = (viewWide / 3) - (7 * 2 * (viewWide / 1000));

        //Handle the DeliveryAddresses Toolbar
        headerHigh = Math.round((deviceHeight * headerHighPercent) / 100);

        deliveryAddNewDrawable = program.getGraphicImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON", editColumn / 2, headerHigh, program.getLiteral("+ ADD NEW"));
        deliveryAddNewDownDrawable = program.getPressedStateImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON_DOWN", deliveryAddNewDrawable, true);

        // The panel and its icons are drawn 5 pixels smaller than the grid cell. The icons are
        // sized as fractions of that panel.
        deliveryAddressBackground = program.getGraphicImage("DELIVERY_ADDRESS_PANEL", gridButtonWidth - 5, gridButtonHeight - 5, "");
        deliveryAddressBackgroundSelected = program.getGraphicImage("DELIVERY_ADDRESS_PANEL_SELECTED", gridButtonWidth - 5, gridButtonHeight - 5, "");
        deliveryAddressEditIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressEditIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressTrashIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");
        deliveryAddressTrashIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");

        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Blocking network call. On Android it must run off the UI thread. Only the adapter update is
     * posted to the UI thread.
     */
    public void sendAutoCompleteRequest(String input)
    {
        try
        {
            String encoded = URLEncoder.encode(input, "UTF-8");
            String filter = "";

            // With no company country, suggestions are not filtered by country.
            if(countryCode != null && !countryCode.isEmpty())
            {
                filter = "&filter=countrycode:" + countryCode;
            }
            URL url = new URL("https://api.geoapify.com/v1/geocode/autocomplete?text=" + encoded + "&format=json" + filter + "&lang=he&apiKey=" + autoCompleteKey);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept", "application/json");

            String response = "";
            // Only 200 and 201 bodies are read. Any other status leaves response empty.
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201)
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                String responseLine = null;
                StringBuilder sb = new StringBuilder();

                while ((responseLine = br.readLine()) != null)
                {
                    sb.append(responseLine + "\n");
                }
                br.close();
                response += sb.toString();
            }

            ArrayList myList = new ArrayList<>();
            // Rebuilt on every call. It stays index-aligned with myList because both adds come
            // after all fields are read.
            addressEntryList = new ArrayList();

            // An empty response (non-success status) fails here and is logged below
            JSONObject obj = new JSONObject(response);
            JSONArray jArray = obj.getJSONArray("results");

            if (jArray != null)
            {
                for ( int i=0, l=jArray.length(); i<l; i++)
                {
                    try
                    {
                        JSONObject aObj = jArray.getJSONObject(i);
                        String housenumber = aObj.optString("housenumber","");
                        // street, city and state are required. A result missing any of them throws
                        // and is skipped. housenumber and name default to empty.
                        String streetName = aObj.getString("street");
                        String companyName = aObj.optString("name","");
                        String cityName = aObj.getString("city");
                        String stateName = aObj.getString("state");

                        Log.d("AccuPOSMobile", streetName + " " + housenumber + " " + companyName + ",  " + cityName + ", " + stateName);
                        myList.add(streetName + " " + housenumber + " " + companyName + ",  " + cityName + ", " + stateName);

                        AddressEntry ae = new AddressEntry();
                        ae.address1 = streetName + " " + housenumber;
                        ae.address2 = companyName;
                        ae.city = cityName;
                        ae.state = stateName;

                        addressEntryList.add(ae);

                    }
                    catch (Exception e)
                    {
                        Log.d("AccuPOSMobile", "Exception Message: " + e.getMessage());
                    }
                }
            }
            final ArrayList resultingAddressList = myList;
            program.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("UI thread", "I am the UI thread");
                    // The new adapter is built over a fresh list, so the old adapter is replaced,
                    // not refilled.
                    if(addressResultsAdapter != null) {
                        addressResultsAdapter.notifyDataSetChanged();
                    }
                    addressResultsAdapter = new ArrayAdapter(program.getContext(),android.R.layout.simple_list_item_1, resultingAddressList);
                    address1AutoComplete.setAdapter(addressResultsAdapter);
                    addressResultsAdapter.notifyDataSetChanged();

                    address1AutoComplete.setInputType(InputType.TYPE_NULL);
                }
            });

            conn.disconnect();

        }
        catch (Exception e)
        {
            // Network, encoding and JSON failures all end here. The suggestion list is then left
            // unchanged.
            Log.d("AccuPOSMobile", "Exception Message: " + e.getMessage());
        }

    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so both references are cleared and a
     * new Timer is needed next time. Nothing happens unless both timer and task are set.
     */
    private void cancelautocompleteTimer()
    {
        if(autocompleteTimer != null && autocompleteTimerTask != null) {
            autocompleteTimerTask.cancel();
            autocompleteTimer.cancel();
            autocompleteTimer.purge();
            autocompleteTimer = null;
            autocompleteTimerTask = null;
        }
    }

    /**
     * Asks for confirmation before deleting. "No" only closes the dialog.
     */
    public void showConfirmDeleteDeliveryAddress(DeliveryAddress selectedDeliveryAddress)
    {
        ConfirmationDialogGP confirm = new ConfirmationDialogGP(program);

        View.OnClickListener noClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.dismiss();
            }
        };

        View.OnClickListener yesClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                program.deleteDeliveryAddress(selectedDeliveryAddress);

                // The customer is reloaded by code so the rebuilt page no longer lists the deleted
                // address. existingCustomer must be non-null here.
                Customer refreshCustomer = program.getCustomerByCode(existingCustomer.code);
                // The order matters: refresh the data, mark the address page as showing, rebuild
                // it, then make it the active edit page.
                setCustomerData(refreshCustomer);
                setShowingDeliveryAddresses(true);
                buildDeliveryAddressesScreen();
                setEditPageActive(deliveryAddressesPage);

                confirm.dismiss();
            }
        };

        confirm.showScreen(program.getLiteral("Delete Delivery Address"),
                           program.getLiteral("Do you want to delete the Delivery Address - " + selectedDeliveryAddress.description + program.getLiteral("?")),
                           program.getLiteral("No"),
                           program.getLiteral("Yes"),
                           noClicked,yesClicked);
    }
    @Override
    public void setFilter(int filter) { }

}
