package Mobile.Android;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.DeliveryAddress;
import QuasaLix.Font;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
 * Customer selection screen whose fields hold layout sizes, colours, fonts and drawables read once
 * in initialize(), plus address autocompletion against the Geoapify service. Sizes are pixels
 * derived from percentages of the device screen.
 */
public class CustomerSelectorGP implements CustomerSelectionScreen
{
    AccuPOSCore program = null;
    Hashtable parameters = null;
    LinearLayout deliveryAddressesPage = null;
    FrameLayout main = null;
    AutoCompleteTextView address1AutoComplete = null;

    int top = 0,left = 0,width = 0,height = 0,viewWide = 0,viewHigh = 0,viewTop = 0,viewLeft = 0;
    int searchHeight = 40;
    float searchHeightPercent = 0.0f;
    int row = 0, editRow = 0;
    int editColumn = 0, column = 0;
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
    
    // Fonts
    int deliveryAddressTextFontSize = 0;
    int deliveryAddressHeadingFontSize = 0;

    Font textFont = null,headingFont = null,editFont = null;
    Typeface typeface = null;
    Typeface deliveryAddressHeadingTypeface = null;
    Typeface deliveryAddressTextTypeface = null;

    int background = Color.parseColor("#2b2b2b");
    int headingBackground = Color.parseColor("#2b2b2b");
    int textColor = Color.WHITE,buttonTextColor = Color.WHITE,searchButtonTextColor = Color.WHITE;
    int stripeColor = Color.DKGRAY;
    int selectedColor = Color.YELLOW;
    int selectedTextColor = Color.BLACK;

    boolean fullScreen = false;
    Customer existingCustomer = null;
    boolean autoSearch = false;
    boolean showKeypad = false;
    boolean hideCustomerPhone = false;  // if true do not show customer phone on search screen
    boolean showAddress = false;
    String autoCompleteKey = "";
    String autoCompleteDebugKey = "YOUR_GEOAPIFY_API_KEY";
    Timer autocompleteTimer = null;
    TimerTask autocompleteTimerTask = null;
    ArrayAdapter addressResultsAdapter = null;
    ArrayList addressEntryList = null;
    String countryCode = "";

    Drawable deliveryAddressBackground = null;
    Drawable deliveryAddressBackgroundSelected = null;
    Drawable deliveryAddressEditIcon = null;
    Drawable deliveryAddressEditIconSelected = null;
    Drawable deliveryAddressTrashIcon = null;
    Drawable deliveryAddressTrashIconSelected = null;
    Drawable deliveryAddNewDrawable = null;
    Drawable deliveryAddNewDownDrawable = null;

    @Override
    public void initialize(Hashtable arguments)
    {
        String s;

        // program must already be set, because the root view is created from its context before
        // anything else.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        parameters = arguments;

        if (parameters != null)
        {
            s = (String)parameters.get("Top");
            if (s != null && s.length() > 0) top = Integer.parseInt(s);

            s = (String)parameters.get("Left");
            if (s != null && s.length() > 0) left = Integer.parseInt(s);

            s = (String)parameters.get("Width");
            if (s != null && s.length() > 0) width = Integer.parseInt(s);

            s = (String)parameters.get("Height");
            if (s != null && s.length() > 0) height = Integer.parseInt(s);

            s = (String)parameters.get("Orientation");
            // Any orientation value other than "Landscape" (any case) leaves the screen in
            // portrait.
            if (s.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            // Boolean.parseBoolean does not throw; any text other than "true", in any case, gives
            // false.
            s = (String)parameters.get("FullScreen");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    fullScreen = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    fullScreen = false;
                    }
            }
            
            // Get the search height
            s = (String) parameters.get("SearchHeight");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    searchHeight = Integer.parseInt(s);
                    }
                catch (Exception e)
                    {
                    searchHeight = 40;
                    }
            }

            // Widen search height for Maple Touch
            if (program.isAccuPOSMapleTouch())
            {
                // Only the default of 40 is widened, so an explicit SearchHeight from the
                // parameters is kept as given.
                if (searchHeight == 40)
                    searchHeight = 55;
            }
            
            // Get heading height
            s = (String)parameters.get("HeadingHeight");
            if(s != null && s.length() > 0)
            {
				try
            	{
					headerHighPercent = Integer.parseInt(s);
				}
				catch(NumberFormatException nfe)
            	{
					headerHighPercent = 0;
				}
            }
			
            // AutoSearch
            s = (String)parameters.get("AutoSearch");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    autoSearch = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    autoSearch = false;
                    }
            }

            // Show Keypad
            s = (String)parameters.get("ShowKeypad");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    showKeypad = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    showKeypad = false;
                    }
            }

            // Do not show customer phone on search screen
            s = (String)parameters.get("HideCustomerPhone");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    hideCustomerPhone = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    hideCustomerPhone = false;
                    }
            }


            // Show Address
            s = (String)parameters.get("ShowAddress");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    showAddress = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    showAddress = false;
                    }
            }


            // AutoCompleteKey  - geoapify key for address autocompletion
            s = (String)parameters.get("AutoCompleteKey");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    autoCompleteKey = s;
                    }
                catch (Exception e)
                    {
                    autoCompleteKey = "";
                    }
            }


            // AutoCompleteDebug  - use the geoapify debug key for address autocompletion if true
            s = (String)parameters.get("AutoCompleteDebug");
            // Read after AutoCompleteKey, so a true AutoCompleteDebug replaces any configured key
            // with autoCompleteDebugKey.
            if (s != null && s.length() > 0)
            {
                try
                    {
                    boolean debug = Boolean.parseBoolean(s);
                    if (debug)
                        autoCompleteKey = autoCompleteDebugKey;
                    }
                catch (Exception e)
                    {
                    }
            }

            Font searchFont = program.getFont("NORMAL", "CUSTOMER_SEARCH");
            fontSize = (int)searchFont.size;
            typeface = searchFont.typeface;

            headingFont = program.getFont("NORMAL", "CUSTOMER_SEARCH_HEADING");
            // headerFontSize comes from the search heading font before headingFont is replaced by
            // the add/edit heading font.
            headerFontSize = (int)headingFont.size;
            buttonFontSize = (int)program.getFont("NORMAL", "CUSTOMER_SEARCH_BUTTONS").size;

            textFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_LABELS");
            headingFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_HEADING");
            editFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");

            CompanySetupInfo csi = program.getCompanySetupInfo();
            // Lower-cased because it is sent as the country filter of the autocomplete request;
            // when country is null the empty default means no filter.
            if (csi.country != null)
                {
                String lowerCase = csi.country.toLowerCase();
                this.countryCode = lowerCase;
                }

            // The root view is attached only when parameters were given; the colours, fonts and
            // sizes below are set either way.
            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        background = program.getBackgroundColor("CUSTOMER_SEARCH_BACKGROUND");
        headingBackground = program.getBackgroundColor("CUSTOMER_SEARCH_HEADING");
        textColor = program.getTextColor("CUSTOMER_ROW");
        buttonTextColor = program.getTextColor("CUSTOMER_BUTTONS");
        searchButtonTextColor = program.getTextColor("CUSTOMER_SEARCH_BUTTON");
        stripeColor = program.getBackgroundColor("CUSTOMER_SEARCH_STRIPE");
        selectedColor = program.getBackgroundColor("CUSTOMER_SEARCH_SELECTED");
        selectedTextColor = program.getTextColor("CUSTOMER_ROW_SELECTED");

        Font normalFont = program.getFont("NORMAL", "DELIVERY_ADDRESS_TEXT");
        Font boldFont = program.getFont("BOLD", "DELIVERY_ADDRESS_HEADING");
        deliveryAddressTextFontSize = (int)normalFont.size;
        deliveryAddressHeadingFontSize = (int)boldFont.size;
        deliveryAddressHeadingTypeface = boldFont.typeface;
        deliveryAddressTextTypeface = normalFont.typeface;

        Point screenDimensions = program.getDeviceScreenSize(portrait, false);
        int screenWidth = screenDimensions.x;
        int screenHeight = screenDimensions.y;

        // Parameters are percentages of the screen, e.g. Width 50 on a 1080-pixel-wide screen
        // gives viewWide 540.
        viewWide = Math.round((width * screenWidth) / 100);
        viewHigh = Math.round((height * screenHeight) / 100);
        viewTop = Math.round((top * screenHeight) / 100);
        viewLeft = Math.round((left * screenWidth) / 100);

        searchHeightPercent = (float)searchHeight / 100.0f;
        // Based on the whole screen height, not the view height.
        row = screenHeight / 12;
        // For example searchHeight 40 gives 0.4, and viewHigh 1000 gives editRow 400 / 8 = 50.
        editRow = (int)(viewHigh * searchHeightPercent) / 8;
        buttonWide = viewWide / 7;
        // Integer division makes this grow in steps: 1000 to 1999 pixels give 7, 2000 to 2999 give
        // 14.
        margin = (viewWide / 1000) * 7;  // get a percent of the width we are using
        column = viewWide / 8;
        // For example column 135 gives ((67 / 3) * 4) = 88.
        positionsWide = ((column / 2) / 3) * 4;
        gridButtonWidth = viewWide / 5;
        // Four fifths of the width, e.g. width 216 gives (43 * 4) = 172.
        gridButtonHeight = (gridButtonWidth / 5) * 4;
        editColumn = (viewWide / 3) - ((viewWide / 1000) * 14);  // get a percent of the width we are using

        // For example HeadingHeight 8 on a 1920-pixel-high screen gives 153.
        headerHigh = Math.round((screenHeight * headerHighPercent) / 100);
        deliveryAddNewDrawable = program.getGraphicImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON", (editColumn / 2), headerHigh, program.getLiteral("+ ADD NEW"));
        deliveryAddNewDownDrawable = program.getPressedStateImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON_DOWN", deliveryAddNewDrawable, true);

        // Panels are 5 pixels smaller than the grid cell; the icons below are a third or a fifth
        // of that panel.
        deliveryAddressBackground = program.getGraphicImage("DELIVERY_ADDRESS_PANEL", gridButtonWidth - 5, gridButtonHeight - 5, "");
        deliveryAddressBackgroundSelected = program.getGraphicImage("DELIVERY_ADDRESS_PANEL_SELECTED", gridButtonWidth - 5, gridButtonHeight - 5, "");

        deliveryAddressEditIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressEditIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressTrashIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");
        deliveryAddressTrashIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");

        // The screen is built hidden and only shown later.
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * One autocomplete suggestion. toString() yields the same text that is shown in the suggestion
     * list.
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
            return address1 + " " + address2 + ",  " + city + ", " + state;
        }
    }

    /**
     * Does network I/O on the calling thread, so it must not run on the Android main thread; the
     * result list is handed to the UI thread at the end. Any failure is only logged.
     */
    public void sendAutoCompleteRequest(String text)
    {
        String encodedText = "";
        HttpURLConnection urlConnection = null;

        try
            {
            // add country filter if we are in a specific country (rest of world will just use "")
            String countryFilter = "";
            // Empty country code means worldwide results.
            if (countryCode != null && !countryCode.isEmpty())
                countryFilter = "&filter=countrycode:" + countryCode;

            // format text to handle spaces and special characters
            encodedText = URLEncoder.encode(text, "UTF-8");

            // generate URL for autocomplete partial address search
            URL myUrl = new URL("https://api.geoapify.com/v1/geocode/autocomplete?text=" + encodedText + "&format=json" + countryFilter + "&apiKey=" + autoCompleteKey);
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            urlConnection.setRequestProperty("Accept", "application/json");

            // Send the request with current address input and read the JSON response
            int statusCode = urlConnection.getResponseCode();
            String responseString = "";

            // Read JSON response back from the GeoApify service
            if (statusCode ==  HttpURLConnection.HTTP_OK || statusCode ==  HttpURLConnection.HTTP_CREATED)
                {
                StringBuilder sb = new StringBuilder();

                BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));

                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                }
                rd.close();

                responseString += sb.toString();
                }

            final ArrayList resultingAddressList = new ArrayList();
            // Rebuilt on every request; entry i here matches suggestion i in resultingAddressList
            // because both are added in the same pass.
            addressEntryList = new ArrayList();

            // parse json string result into address list and set the list on the autocomplete view
            JSONObject jso = new JSONObject(responseString);
            JSONArray jsa = jso.getJSONArray("results");

            if (jsa != null)
            {
                int len = jsa.length();
                for (int i=0; i < len; i++)
                {
                    try
                    {
                        JSONObject aObj = jsa.getJSONObject(i);
                        String houseNumber = aObj.optString("housenumber", "");
                        // street, city, state_code and postcode are required: getString throws
                        // when one is missing and the result is skipped in both lists, keeping
                        // them aligned. housenumber and name may be absent.
                        String address1 = aObj.getString("street");
                        String address2 = aObj.optString("name", "");
                        String city = aObj.getString("city");
                        String state = aObj.getString("state_code");
                        String postalCode = aObj.getString("postcode");

                        Log.d("AccuPOSMobile", houseNumber + " " + address1 + " " + address2 + ",  " + city + ", " + state + "  " + postalCode);
                        resultingAddressList.add(houseNumber + " " + address1 + " " + address2 + ",  " + city + ", " + state);

                        AddressEntry aAddressEntryItem = new AddressEntry();
                        // The house number is folded into address1 so the stored entry prints the
                        // same as the suggestion text.
                        aAddressEntryItem.address1 = houseNumber + " " + address1;
                        aAddressEntryItem.address2 = address2;
                        aAddressEntryItem.city = city;
                        aAddressEntryItem.state = state;
                        aAddressEntryItem.postalCode = postalCode;
                        addressEntryList.add(aAddressEntryItem);
                    }
                    catch (Exception e)
                    {
                        Log.d("AccuPOSMobile", "Exception Message: " + e.getMessage());
                    }
                }
            }
            // Adapter and view changes must happen on the UI thread.
            program.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Log.d("UI thread", "I am the UI thread");
                    if (addressResultsAdapter != null)
                        addressResultsAdapter.notifyDataSetChanged();

                    // A new adapter is bound each time over the captured final list, so each
                    // request shows only its own results.
                    addressResultsAdapter = new ArrayAdapter(program.getContext(), android.R.layout.simple_list_item_1, resultingAddressList);
                    address1AutoComplete.setAdapter(addressResultsAdapter);
                    addressResultsAdapter.notifyDataSetChanged();
                    // Input type 0 is TYPE_NULL, which keeps the soft keyboard from opening for
                    // the field.
                    address1AutoComplete.setInputType(0);
                }
            });

            urlConnection.disconnect();
            }
        catch (Exception ex)
            {
            Log.d("AccuPOSMobile", ex.getMessage());
            }
    }

    /**
     * Both references are cleared so a fresh Timer can be created, since a cancelled Timer cannot
     * schedule again. Nothing happens unless both timer and task are set.
     */
    private void cancelautocompleteTimer()
    {
        if (autocompleteTimer != null && autocompleteTimerTask != null)
        {
            autocompleteTimerTask.cancel();
            autocompleteTimer.cancel();
            // Drops the cancelled task from the timer queue.
            autocompleteTimer.purge();
            autocompleteTimer = null;
            autocompleteTimerTask = null;
        }
    }

    /**
     * Requires existingCustomer to be set, because after deletion the customer is reloaded by its
     * code.
     */
    public void showConfirmDeleteDeliveryAddress(final DeliveryAddress selectedDeliveryAddress)
    {
        final ConfirmationDialogGP confirmationDialog = new ConfirmationDialogGP(program);
        String title = program.getLiteral("Delete Delivery Address");
        String message = program.getLiteral("Do you want to delete the Delivery Address - " + selectedDeliveryAddress.description + program.getLiteral("?"));
        String noText = program.getLiteral("No");
        String yesText = program.getLiteral("Yes");

        // Cancelling only closes the dialog; nothing is deleted.
        View.OnClickListener cancelHandler = new View.OnClickListener() { public void onClick(View view) { confirmationDialog.dismiss(); } };
        View.OnClickListener okHandler = new View.OnClickListener() {
            public void onClick(View view) {
                program.deleteDeliveryAddress(selectedDeliveryAddress);

                // re-get the customer info so it will pull in the new delivery info
                Customer updatedCustomer = program.getCustomerByCode(existingCustomer.code);
                setCustomerData(updatedCustomer);
                setShowingDeliveryAddresses(true);
                buildDeliveryAddressesScreen();
                setEditPageActive(deliveryAddressesPage);

                confirmationDialog.dismiss();
            }
        };

        confirmationDialog.showScreen(title, message, noText, yesText, cancelHandler, okHandler);
    }

    @Override
    public void setFilter(int code)
    {
        // this won't be used here
    }
}
