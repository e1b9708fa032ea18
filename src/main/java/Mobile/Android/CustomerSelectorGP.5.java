package Mobile.Android;
import QuasaLix.Customer;
import QuasaLix.DeliveryAddress;
import QuasaLix.Font;
import QuasaLix.Order;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;


/**
 * Customer selection screen. This method builds the add/edit delivery address form inside
 * mainView, shown over the rest of the screen through the main frame.
 */
public class CustomerSelectorGP implements CustomerSelectionScreen {
    AccuPOSCore program = null;

    LinearLayout mainView = null;
    LinearLayout addEditButtonsLayout = null;
    LinearLayout addEditHeadingLayout = null;

    LinearLayout editDeliveryAddressMain = null;
    LinearLayout editDeliveryAddressPage = null;
    LinearLayout editDeliveryViewPage = null;
    FrameLayout main = null;

    Button attachAddressButton = null;

    EditText address1EditText = null;

    TextView deliveryAddressNameTextView = null;
    EditText deliveryAddressNameEditText = null;
    TextView deliveryAddress1TextView = null;
    EditText deliveryAddress1EditText = null;
    AutoCompleteTextView deliveryAddress1AutoComplete = null;
    TextView deliveryAddress2TextView = null;
    EditText deliveryAddress2EditText = null;
    TextView deliveryAddressCityTextView = null;
    EditText deliveryAddressCityEditText = null;
    TextView deliveryAddressStateTextView = null;
    EditText deliveryAddressStateEditText = null;
    TextView deliveryAddressZipTextView = null;
    EditText deliveryAddressZipEditText = null;

    int viewWide = 0;
    int editRow = 0;
    int editColumn = 0;
    int column = 0;
    int positionsWide = 0;
    int margin = 10;
    public boolean portrait = true;
    Font textFont = null;
    Font headingFont = null;
    Font editFont = null;
    Typeface typeface = null;
    int background = Color.parseColor("#2b2b2b");

    Customer existingCustomer = null;
    String autoCompleteKey = "";

    /**
     * Holds the pending lookup for the address autocomplete. A new lookup is scheduled only while
     * this is null (see afterTextChanged).
     */
    Timer autocompleteTimer = null;
    TimerTask autocompleteTimerTask = null;

    class AddressEntry {
        String address1 = "";
        String address2 = "";
        String city = "";
        String state = "";
        String postalCode = "";

        public AddressEntry() {}

        /**
         * Display text for one suggestion, also written to the log when an entry is picked. The
         * postal code is not part of it.
         */
        public String toString(){ // overriding the toString() method
            return address1 + " " + address2 + ",  " + city + ", " + state;
        }

    }


    ArrayAdapter addressResultsAdapter = null;
    /**
     * Indexed by the dropdown position in onItemClick, so its order must match the order of the
     * entries in addressResultsAdapter.
     */
    ArrayList addressEntryList = null;


    /**
     * Clears mainView and rebuilds the whole form on every call. A null thisAddress means a new
     * address: the fields start empty and no id is carried over. A non-null one pre-fills the
     * fields, and its id is kept on save. mainView, main, the three fonts and the size fields must
     * be set first. existingCustomer must be non-null before Save is pressed.
     */
    public void showAddEditDeliveryAddressScreen(DeliveryAddress thisAddress) {
        mainView.removeAllViews();
        mainView.setFocusable(false);

        editDeliveryAddressPage = new LinearLayout(program.getContext());
        editDeliveryAddressPage.setFocusable(false);
        editDeliveryAddressPage.setBackgroundColor(background);
        editDeliveryAddressPage.setPadding(0, 0, 0, 0);
        editDeliveryAddressPage.setOrientation(LinearLayout.VERTICAL);

        editDeliveryAddressMain = new LinearLayout(program.getContext());
        editDeliveryAddressMain.setFocusable(false);
        editDeliveryAddressMain.setBackgroundColor(background);
        editDeliveryAddressMain.setPadding(0, 0, 0, 0);
        editDeliveryAddressMain.setOrientation(LinearLayout.HORIZONTAL);

        editDeliveryViewPage = new LinearLayout(program.getContext());
        editDeliveryViewPage.setFocusable(false);
        editDeliveryViewPage.setBackgroundColor(background);
        editDeliveryViewPage.setPadding(0, 0, 0, 0);
        editDeliveryViewPage.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout nameCityLayout = new LinearLayout(program.getContext());
        nameCityLayout.setFocusable(false);
        nameCityLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout address1StateLayout = new LinearLayout(program.getContext());
        address1StateLayout.setFocusable(false);
        address1StateLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout address2ZipLayout = new LinearLayout(program.getContext());
        address2ZipLayout.setFocusable(false);
        address2ZipLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide, editRow);
        headingParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        headingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingLayoutParams.setMargins(0, margin, 0, 0);

        // Button row is a quarter row taller than an edit row and sits a quarter row below the
        // fields. For example, editRow 60 gives height 75 and top margin 15.
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow + editRow / 4);
        buttonsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsLayoutParams.setMargins(0, editRow / 4, 0, 0);

        LinearLayout.LayoutParams viewPageParams;
        LinearLayout.LayoutParams mainPageParams;


        // Column height is four edit rows plus two fifth-rows of spacing. Integer division
        // truncates first. For example, editRow 60 gives 240 + 12*2 = 264 px, and editRow 62 also
        // gives 248 + 12*2 = 272 px.
        LinearLayout.LayoutParams nameColumnParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + editRow / 5 * 2);
        nameColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameColumnParams.setMargins(margin, 0, 0, 0);

        LinearLayout.LayoutParams addressColumnParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + editRow / 5 * 2);
        addressColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        addressColumnParams.setMargins(margin * 2, 0, 0, 0);

        LinearLayout.LayoutParams zipColumnParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + editRow / 5 * 2);
        zipColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        zipColumnParams.setMargins(margin * 2, 0, margin, 0);

        LinearLayout.LayoutParams saveButtonParams;
        LinearLayout.LayoutParams cancelButtonParams;

        // Horizontal layout_gravity is ignored by a horizontal LinearLayout, so the LEFT/RIGHT
        // gravities do not place these buttons. Save is pushed right by its left margin. In
        // portrait, with column 100 and margin 10, Cancel sits 30 px in and is 200 px wide. Save
        // then starts 400 - 60 = 340 px after it.
        if (portrait) {
            cancelButtonParams = new LinearLayout.LayoutParams(column * 2, editRow + editRow / 4);
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin * 3, 1, 0, 1);

            saveButtonParams = new LinearLayout.LayoutParams(column * 2, editRow + editRow / 4);
            saveButtonParams.gravity = Gravity.RIGHT;
            saveButtonParams.setMargins(column * 4 - margin * 6, 1, 0, 1);

        } else {
            // Landscape buttons are one column wide, so the gap before Save grows to six columns.
            // With column 100 and margin 10 that is 600 - 60 = 540 px.
            cancelButtonParams = new LinearLayout.LayoutParams(column, editRow + editRow / 4);
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin * 3, 1, 0, 1);

            saveButtonParams = new LinearLayout.LayoutParams(column, editRow + editRow / 4);
            saveButtonParams.gravity = Gravity.RIGHT;
            saveButtonParams.setMargins(column * 6 - margin * 6, 1, 0, 1);
        }

        // Labels take a third of an edit row. Each edit field has a fifth of a row below it to
        // separate it from the next label.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(editColumn, editRow / 3);
        labelParams.gravity = Gravity.TOP | Gravity.LEFT;
        labelParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(editColumn, editRow);
        editParams.gravity = Gravity.LEFT;
        editParams.setMargins(0, 0, 0, editRow / 5);

        LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams(positionsWide, editRow / 3);
        centeredParams.setMargins(0, editRow / 4, 0, 0);
        centeredParams.gravity = Gravity.CENTER;

        int textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
        Drawable editBackground = program.getGraphicImage("CUSTOMER_EDIT_FIELD", editColumn, editRow, "");

        deliveryAddressNameTextView = new TextView(program.getContext());
        deliveryAddressNameTextView.setTextSize((int) textFont.size);
        deliveryAddressNameTextView.setTextColor(textColor);
        deliveryAddressNameTextView.setTypeface(textFont.typeface);
        deliveryAddressNameTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressNameTextView.setText(program.getLiteral("address name"));
        deliveryAddressNameTextView.setFocusable(false);

        deliveryAddressNameEditText = new EditText(program.getContext());
        deliveryAddressNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressNameEditText.setSelection(0);
        deliveryAddressNameEditText.setId(14004);
        deliveryAddressNameEditText.setGravity(Gravity.LEFT);
        deliveryAddressNameEditText.setTextColor(textColor);
        deliveryAddressNameEditText.setBackground(editBackground);
        deliveryAddressNameEditText.setFocusable(true);
        deliveryAddressNameEditText.setTextSize((int) editFont.size);
        deliveryAddressNameEditText.setTypeface(editFont.typeface);
        deliveryAddressNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressNameEditText.setHint(program.getLiteral("name"));
        // Tapping forces focus onto the field and toggles the soft keyboard, so the keyboard
        // appears even when focus was not moved by touch.
        deliveryAddressNameEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressNameEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressNameEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }

        });
        // The field keeps whatever setEditTextCursor returns. The click listener reads the field,
        // not the local view, so it acts on that returned view.
        deliveryAddressNameEditText = program.setEditTextCursor(deliveryAddressNameEditText);

        deliveryAddress1TextView = new TextView(program.getContext());
        deliveryAddress1TextView.setTextSize((int) textFont.size);
        deliveryAddress1TextView.setTextColor(textColor);
        deliveryAddress1TextView.setTypeface(textFont.typeface);
        deliveryAddress1TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddress1TextView.setText(program.getLiteral("address"));
        deliveryAddress1TextView.setFocusable(false);

        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText = new EditText(program.getContext());
            deliveryAddress1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1EditText.setSelection(0);
            deliveryAddress1EditText.setId(14007);
            deliveryAddress1EditText.setGravity(Gravity.LEFT);
            deliveryAddress1EditText.setTextColor(textColor);
            deliveryAddress1EditText.setBackground(editBackground);
            deliveryAddress1EditText.setFocusable(true);
            deliveryAddress1EditText.setTextSize((int) editFont.size);
            deliveryAddress1EditText.setTypeface(editFont.typeface);
            deliveryAddress1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1EditText.setHint(program.getLiteral("address"));
            deliveryAddress1EditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    deliveryAddress1EditText.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    deliveryAddress1EditText.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            deliveryAddress1EditText = program.setEditTextCursor(deliveryAddress1EditText);
        } else {
            deliveryAddress1AutoComplete = new AutoCompleteTextView(program.getContext());
            deliveryAddress1AutoComplete.setMaxLines(1);
            deliveryAddress1AutoComplete.setSingleLine();
            // Built-in filtering starts at 5 typed characters. A remote lookup is sent only when
            // the text is longer than 5 characters, i.e. from the 6th character on.
            deliveryAddress1AutoComplete.setThreshold(5);
            deliveryAddress1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1AutoComplete.setSelection(0);
            deliveryAddress1AutoComplete.setId(14117);
            deliveryAddress1AutoComplete.setGravity(Gravity.LEFT);
            deliveryAddress1AutoComplete.setTextColor(textColor);
            deliveryAddress1AutoComplete.setBackground(editBackground);
            deliveryAddress1AutoComplete.setFocusable(true);
            deliveryAddress1AutoComplete.setTextSize((int) editFont.size);
            deliveryAddress1AutoComplete.setTypeface(editFont.typeface);
            deliveryAddress1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            // In landscape the dropdown is twice the field width and shifted left by half a field,
            // so it is centred under the field. With editColumn 300 it is 600 px wide at offset
            // -150.
            if (!portrait) {
                deliveryAddress1AutoComplete.setDropDownWidth(editColumn * 2);
                deliveryAddress1AutoComplete.setDropDownHorizontalOffset(((editColumn / 2) * -1));
            }
            deliveryAddress1AutoComplete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    deliveryAddress1AutoComplete.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    deliveryAddress1AutoComplete.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            deliveryAddress1AutoComplete = program.setEditTextCursor(deliveryAddress1AutoComplete);

            // Gaining focus reopens the dropdown with whatever suggestions the adapter currently
            // holds.
            deliveryAddress1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        deliveryAddress1AutoComplete.showDropDown();
                    }
                }
            });


            deliveryAddress1AutoComplete.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable editable) {
                    // Emptying the field swaps in an empty adapter, so suggestions for earlier
                    // text are no longer offered.
                    if (editable.toString().isEmpty()) {
                        addressResultsAdapter = new ArrayAdapter(program.getContext(), android.R.layout.simple_list_item_1, new ArrayList());
                        deliveryAddress1AutoComplete.setAdapter(addressResultsAdapter);
                        addressResultsAdapter.notifyDataSetChanged();
                        deliveryAddress1AutoComplete.setInputType(InputType.TYPE_NULL);
                    }
                    // Each edit cancels the lookup still pending from the previous edit before
                    // deciding whether to schedule a new one. Only the last text typed within 100
                    // ms is sent. This cancel must leave autocompleteTimer null, or no further
                    // lookup is ever scheduled.
                    cancelautocompleteTimer();
                    // Captured as final so the delayed task sends the text as it was at this edit,
                    // not what the field holds when the task runs.
                    final String currentAddressText = editable.toString();
                    if (currentAddressText.length() > 5 && autocompleteTimer == null) {
                        autocompleteTimer = new Timer();
                        autocompleteTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own thread, not the UI thread.
                                sendAutoCompleteRequest(currentAddressText);
                            }

                        };
                        autocompleteTimer.schedule(autocompleteTimerTask, 100L);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence argument, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence argument, int start, int before, int count) {
                }

            });



            // Picking a suggestion fills address 1, address 2, city, state and zip from the entry
            // at that dropdown position. The other fields are created later in this method, but
            // they exist by the time a click can arrive.
            deliveryAddress1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    Log.d("AccuPOSMobile", "address1AutoComplete On Touch");
                    if (addressEntryList != null) {
                        AddressEntry addressEntry = (AddressEntry)addressEntryList.get(position);
                        if (addressEntry != null) {
                            Log.d("AccuPOSMobile", "Selected Address: " + addressEntry.toString());
                            addressEntryList.add(addressEntry);
                            deliveryAddress1AutoComplete.setText(addressEntry.address1);
                            deliveryAddress2EditText.setText(addressEntry.address2);
                            deliveryAddressCityEditText.setText(addressEntry.city);
                            deliveryAddressStateEditText.setText(addressEntry.state);
                            deliveryAddressZipEditText.setText(addressEntry.postalCode);
                        }
                    }
                }
            });

            // Returning true consumes the touch, so cursor placement and the click listener do not
            // run and the whole text stays selected. An empty field returns false and gets normal
            // touch handling, including the keyboard click listener.
            deliveryAddress1AutoComplete.setOnTouchListener(new View.OnTouchListener() {//this code makes it so text is selected in auto complete on touch
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!deliveryAddress1AutoComplete.getText().toString().isEmpty()) {
                        deliveryAddress1AutoComplete.setSelection(0, deliveryAddress1AutoComplete.getText().length()); // selects text
                        return true;
                    }
                    return false;
                }
            });
        }


        deliveryAddress2TextView = new TextView(program.getContext());
        deliveryAddress2TextView.setTextSize((int) textFont.size);
        deliveryAddress2TextView.setTextColor(textColor);
        deliveryAddress2TextView.setTypeface(textFont.typeface);
        deliveryAddress2TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddress2TextView.setText(program.getLiteral("address 2"));
        deliveryAddress2TextView.setFocusable(false);

        deliveryAddress2EditText = new EditText(program.getContext());
        deliveryAddress2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddress2EditText.setSelection(0);
        deliveryAddress2EditText.setId(14008);
        deliveryAddress2EditText.setGravity(Gravity.LEFT);
        deliveryAddress2EditText.setTextColor(textColor);
        deliveryAddress2EditText.setBackground(editBackground);
        deliveryAddress2EditText.setFocusable(true);
        deliveryAddress2EditText.setTextSize((int) editFont.size);
        deliveryAddress2EditText.setTypeface(editFont.typeface);
        deliveryAddress2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddress2EditText.setHint(program.getLiteral("address 2"));
        deliveryAddress2EditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddress2EditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddress2EditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddress2EditText = program.setEditTextCursor(deliveryAddress2EditText);

        deliveryAddressCityTextView = new TextView(program.getContext());
        deliveryAddressCityTextView.setTextSize((int) textFont.size);
        deliveryAddressCityTextView.setTextColor(textColor);
        deliveryAddressCityTextView.setTypeface(textFont.typeface);
        deliveryAddressCityTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressCityTextView.setText(program.getLiteral("city"));
        deliveryAddressCityTextView.setFocusable(false);

        deliveryAddressStateTextView = new TextView(program.getContext());
        deliveryAddressStateTextView.setTextSize((int) textFont.size);
        deliveryAddressStateTextView.setTextColor(textColor);
        deliveryAddressStateTextView.setTypeface(textFont.typeface);
        deliveryAddressStateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressStateTextView.setText(program.getLiteral("state"));
        deliveryAddressStateTextView.setFocusable(false);

        deliveryAddressZipTextView = new TextView(program.getContext());
        deliveryAddressZipTextView.setTextSize((int) textFont.size);
        deliveryAddressZipTextView.setTextColor(textColor);
        deliveryAddressZipTextView.setTypeface(textFont.typeface);
        deliveryAddressZipTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressZipTextView.setText(program.getLiteral("zip"));
        deliveryAddressZipTextView.setFocusable(false);

        deliveryAddressCityEditText = new EditText(program.getContext());
        deliveryAddressCityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressCityEditText.setSelection(0);
        deliveryAddressCityEditText.setId(14009);
        deliveryAddressCityEditText.setGravity(Gravity.LEFT);
        deliveryAddressCityEditText.setTextColor(textColor);
        deliveryAddressCityEditText.setBackground(editBackground);
        deliveryAddressCityEditText.setFocusable(true);
        deliveryAddressCityEditText.setTextSize((int) editFont.size);
        deliveryAddressCityEditText.setTypeface(editFont.typeface);
        deliveryAddressCityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressCityEditText.setHint(program.getLiteral("city"));
        deliveryAddressCityEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressCityEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressCityEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressCityEditText = program.setEditTextCursor(deliveryAddressCityEditText);

        deliveryAddressStateEditText = new EditText(program.getContext());
        deliveryAddressStateEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressStateEditText.setSelection(0);
        deliveryAddressStateEditText.setId(14011);
        deliveryAddressStateEditText.setGravity(Gravity.LEFT);
        deliveryAddressStateEditText.setTextColor(textColor);
        deliveryAddressStateEditText.setBackground(editBackground);
        deliveryAddressStateEditText.setFocusable(true);
        deliveryAddressStateEditText.setTextSize((int) editFont.size);
        deliveryAddressStateEditText.setTypeface(editFont.typeface);
        deliveryAddressStateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressStateEditText.setHint(program.getLiteral("state"));
        deliveryAddressStateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressStateEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressStateEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressStateEditText = program.setEditTextCursor(deliveryAddressStateEditText);

        deliveryAddressZipEditText = new EditText(program.getContext());
        deliveryAddressZipEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressZipEditText.setSelection(0);
        deliveryAddressZipEditText.setId(14011);
        deliveryAddressZipEditText.setGravity(Gravity.LEFT);
        deliveryAddressZipEditText.setTextColor(textColor);
        deliveryAddressZipEditText.setBackground(editBackground);
        deliveryAddressZipEditText.setFocusable(true);
        deliveryAddressZipEditText.setTextSize((int) editFont.size);
        deliveryAddressZipEditText.setTypeface(editFont.typeface);
        deliveryAddressZipEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressZipEditText.setHint(program.getLiteral("zip"));
        deliveryAddressZipEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressZipEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressZipEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressZipEditText = program.setEditTextCursor(deliveryAddressZipEditText);

        TextView headingView = new TextView(program.getContext());
        headingView.setTextSize((int) headingFont.size);
        headingView.setTextColor(textColor);
        headingView.setTypeface(headingFont.typeface);
        headingView.setGravity(Gravity.CENTER);
        headingView.setText(program.getLiteral("Add/Edit Delivery Address"));
        headingView.setFocusable(false);

        Drawable cancelImage;
        Drawable saveImage;

        if (portrait) {
            cancelImage = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column * 2, editRow + editRow / 2, program.getLiteral("cancel"));
            saveImage = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column * 2, editRow + editRow / 4, program.getLiteral("save"));
        } else {
            cancelImage = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + editRow / 2, program.getLiteral("cancel"));
            saveImage = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + editRow / 4, program.getLiteral("save"));
        }

        Drawable savePressedImage = program.getPressedStateImage("CUSTOMER_SAVE_BUTTON_DOWN", saveImage, true);
        Drawable cancelPressedImage = program.getPressedStateImage("CUSTOMER_CANCEL_BUTTON_DOWN", cancelImage, true);

        Button cancelButton = new Button(program.getContext());
        // A StateListDrawable uses the first state set that matches, so pressed must come before
        // focused and enabled. The empty set last matches everything else (e.g. a disabled button)
        // and shows the pressed image.
        StateListDrawable cancelStateDrawable = new StateListDrawable();
        cancelStateDrawable.addState(new int[]{android.R.attr.state_pressed}, cancelPressedImage);
        cancelStateDrawable.addState(new int[]{android.R.attr.state_focused}, cancelImage);
        cancelStateDrawable.addState(new int[]{android.R.attr.state_enabled}, cancelImage);
        cancelStateDrawable.addState(new int[]{}, cancelPressedImage);
        cancelButton.setBackgroundDrawable(cancelStateDrawable);
        cancelButton.setPadding(0, 0, 0, 0);

        // Hides the keyboard for whichever field holds focus before the overlay goes invisible.
        // Then it returns to the customer edit screen with the delivery address list shown and
        // reloads existingCustomer. Nothing typed here is stored.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mainView != null) {
                    View focusedView = mainView.findFocus();
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                if (main != null) {
                    main.setVisibility(View.INVISIBLE);
                }
                setShowingDeliveryAddresses(true);
                showEditCustomerScreen(false);
                setCustomerData(existingCustomer);
            }
        });

        attachAddressButton = new Button(program.getContext());
        StateListDrawable saveStateDrawable = new StateListDrawable();
        saveStateDrawable.addState(new int[]{android.R.attr.state_pressed}, savePressedImage);
        saveStateDrawable.addState(new int[]{android.R.attr.state_focused}, saveImage);
        saveStateDrawable.addState(new int[]{android.R.attr.state_enabled}, saveImage);
        saveStateDrawable.addState(new int[]{}, savePressedImage);
        attachAddressButton.setBackgroundDrawable(saveStateDrawable);
        attachAddressButton.setPadding(0, 0, 0, 0);

        // Builds a new DeliveryAddress from the current field values rather than editing
        // thisAddress in place.
        attachAddressButton.setOnClickListener(new View.OnClickListener() {
                                                  public void onClick(View v) {
                                                      Order currentOrder = program.getCurrentOrder();

                                                      DeliveryAddress dAddress = new DeliveryAddress();
                                                      dAddress.description = deliveryAddressNameEditText.getText().toString();
                                                      // Same key test as when the form was built, so the
                                                      // value is read from the view that was actually
                                                      // shown.
                                                      if (autoCompleteKey.isEmpty()) {
                                                          dAddress.address1 = deliveryAddress1EditText.getText().toString();
                                                      } else {
                                                          dAddress.address1 = deliveryAddress1AutoComplete.getText().toString();
                                                      }
                                                      dAddress.address2 = deliveryAddress2EditText.getText().toString();
                                                      dAddress.city = deliveryAddressCityEditText.getText().toString();
                                                      dAddress.state = deliveryAddressStateEditText.getText().toString();
                                                      dAddress.zip = deliveryAddressZipEditText.getText().toString();

                                                      // Only an edit carries the existing id. A new
                                                      // address keeps the id a fresh DeliveryAddress
                                                      // starts with.
                                                      if (thisAddress != null) {
                                                          dAddress.id = thisAddress.id;
                                                      }

                                                      // The address is tied to the customer by code.
                                                      // existingCustomer must be non-null here.
                                                      dAddress.code = existingCustomer.code;
                                                      boolean addressUpdated = program.updateDeliveryAddress(dAddress);
                                                      // With an open order, the saved address becomes the
                                                      // order's delivery address and the screen is hidden.
                                                      // Without one, the customer edit screen is shown
                                                      // with the refreshed customer. If the update fails,
                                                      // neither branch runs and the form stays open with
                                                      // its values.
                                                      if (addressUpdated && currentOrder != null) {
                                                          Customer refreshedCustomer = program.getCustomerByCode(existingCustomer.code);
                                                          // Replaces the held customer so later screens see
                                                          // the address list as reloaded after the save.
                                                          existingCustomer = refreshedCustomer;
                                                          currentOrder.deliveryAddress = dAddress;
                                                          hide();
                                                      } else if (addressUpdated) {
                                                          Customer refreshedCustomer = program.getCustomerByCode(existingCustomer.code);
                                                          setShowingDeliveryAddresses(true);
                                                          setCustomerData(refreshedCustomer);
                                                          if (main != null) {
                                                              main.setVisibility(View.INVISIBLE);
                                                          }
                                                          showEditCustomerScreen(false);
                                                          setCustomerData(refreshedCustomer);
                                                      }
                                                  }
                                              }
        );
        addEditButtonsLayout = new LinearLayout(program.getContext());
        addEditButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        addEditHeadingLayout = new LinearLayout(program.getContext());
        addEditHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout editHeadingLayout = new LinearLayout(program.getContext());
        editHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout editButtonsLayout = new LinearLayout(program.getContext());
        editButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);


        // Forward focus cycles through the form: address 1, address 2, city, state, zip, and zip
        // back to the name field.
        deliveryAddressNameEditText.setNextFocusForwardId(address1EditText.getId());
        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText.setNextFocusForwardId(deliveryAddress2EditText.getId());
        } else {
            deliveryAddress1AutoComplete.setNextFocusForwardId(deliveryAddress2EditText.getId());
        }

        deliveryAddress2EditText.setNextFocusForwardId(deliveryAddressCityEditText.getId());

        deliveryAddressCityEditText.setNextFocusForwardId(deliveryAddressStateEditText.getId());

        deliveryAddressStateEditText.setNextFocusForwardId(deliveryAddressZipEditText.getId());

        deliveryAddressZipEditText.setNextFocusForwardId(deliveryAddressNameEditText.getId());

        // Three columns laid out side by side: name over city, address 1 over state, address 2
        // over zip.
        nameCityLayout.addView(deliveryAddressNameTextView, labelParams);
        nameCityLayout.addView(deliveryAddressNameEditText, editParams);
        nameCityLayout.addView(deliveryAddressCityTextView, labelParams);
        nameCityLayout.addView(deliveryAddressCityEditText, editParams);

        address1StateLayout.addView(deliveryAddress1TextView, labelParams);
        if (autoCompleteKey.isEmpty()) {
            address1StateLayout.addView(deliveryAddress1EditText, editParams);
        } else {
            address1StateLayout.addView(deliveryAddress1AutoComplete, editParams);
        }
        address1StateLayout.addView(deliveryAddressStateTextView, labelParams);
        address1StateLayout.addView(deliveryAddressStateEditText, editParams);

        address2ZipLayout.addView(deliveryAddress2TextView, labelParams);
        address2ZipLayout.addView(deliveryAddress2EditText, editParams);
        address2ZipLayout.addView(deliveryAddressZipTextView, labelParams);
        address2ZipLayout.addView(deliveryAddressZipEditText, editParams);

        editDeliveryViewPage.addView(nameCityLayout, nameColumnParams);
        editDeliveryViewPage.addView(address1StateLayout, addressColumnParams);
        editDeliveryViewPage.addView(address2ZipLayout, zipColumnParams);

        // Pre-filling happens after the listeners are attached. Setting address 1 on the
        // autocomplete view fires its TextWatcher, so an existing address longer than 5 characters
        // schedules a lookup straight away.
        if (thisAddress != null) {
            deliveryAddressNameEditText.setText(thisAddress.description);
            if (autoCompleteKey.isEmpty()) {
                deliveryAddress1EditText.setText(thisAddress.address1);
            } else {
                deliveryAddress1AutoComplete.setText(thisAddress.address1);
            }
            deliveryAddress2EditText.setText(thisAddress.address2);
            deliveryAddressCityEditText.setText(thisAddress.city);
            deliveryAddressStateEditText.setText(thisAddress.state);
            deliveryAddressZipEditText.setText(thisAddress.zip);
        }

        addEditButtonsLayout.addView(cancelButton, cancelButtonParams);
        addEditButtonsLayout.addView(attachAddressButton, saveButtonParams);
        addEditHeadingLayout.addView(headingView, headingParams);

        // Width is fixed to the view width. Height follows the content, so the form grows with the
        // column heights above.
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(viewWide, (int) FrameLayout.LayoutParams.WRAP_CONTENT);
        pageParams.setMargins(0, 0, 0, 0);
        pageParams.gravity = Gravity.TOP;

        viewPageParams = new LinearLayout.LayoutParams(viewWide, (int) LinearLayout.LayoutParams.WRAP_CONTENT);
        viewPageParams.setMargins(0, 0, 0, 0);
        viewPageParams.gravity = Gravity.TOP;

        mainPageParams = new LinearLayout.LayoutParams(viewWide, (int) LinearLayout.LayoutParams.WRAP_CONTENT);
        mainPageParams.setMargins(0, 0, 0, 0);
        mainPageParams.gravity = Gravity.TOP;

        // Order of addition is the vertical order on screen: heading, fields, then buttons.
        mainView.addView(addEditHeadingLayout, headingLayoutParams);

        editDeliveryAddressMain.addView(editDeliveryViewPage, viewPageParams);
        editDeliveryAddressPage.addView(editDeliveryAddressMain, mainPageParams);

        mainView.addView(editDeliveryAddressPage, pageParams);

        mainView.addView(addEditButtonsLayout, buttonsLayoutParams);

        // Focus and keyboard go to the name field when the form opens. Unlike the Cancel path,
        // main is used without a null check here, so it must already be set.
        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        deliveryAddressNameEditText.requestFocus();
        imm.showSoftInput(deliveryAddressNameEditText, 0);
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        // Raises the overlay above its siblings in the frame so the form is drawn on top.
        main.bringToFront();
    }
}
