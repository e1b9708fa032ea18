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
 * The delivery address add/edit screen of the customer selector. It is built into mainView and
 * shown by making the frame main visible.
 */
public class CustomerSelectorILGP implements CustomerSelectionScreen {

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


    //Edit Screen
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
    int editRow =0;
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
    Timer autocompleteTimer = null;
    TimerTask autocompleteTimerTask = null;
    ArrayAdapter addressResultsAdapter = null;

    ArrayList addressEntryList = null;

    /**
     * One address result for the autocomplete list; every part defaults to an empty string.
     */
    class AddressEntry
    {
        public AddressEntry()
        {
        };
        String address1 = "";
        String address2 = "";
        String city = "";
        String state = "";
        String postalCode = "";

        @Override
        public String toString()
        {
            // This is the text shown for an entry. Parts A, B, C and D give "A B,  C, D", and an
            // empty address2 gives "A ,  C, D".
            return address1 + " " + address2 + ",  " + city + ", " + state;
        }
    };

    /**
     * Rebuilds the add/edit delivery address form inside mainView from scratch each time it is
     * called. A null address opens an empty form; otherwise the form is filled from that address.
     * mainView, main, program, the fonts and existingCustomer must all be set before the call. The
     * sizes come from viewWide, editRow, editColumn, column and margin.
     */
    public void showAddEditDeliveryAddressScreen(final DeliveryAddress thisAddress)
    {
        // Every view built by an earlier call is dropped here, and all the field references below
        // are replaced.
        mainView.removeAllViews();

        mainView.setFocusable(false);
        editDeliveryAddressPage = new LinearLayout(program.getContext());
        editDeliveryAddressPage.setFocusable(false);
        editDeliveryAddressPage.setBackgroundColor(background);
        editDeliveryAddressPage.setPadding(0,0,0,0);
        editDeliveryAddressPage.setOrientation(LinearLayout.VERTICAL);

        editDeliveryAddressMain = new LinearLayout(program.getContext());
        editDeliveryAddressMain.setFocusable(false);
        editDeliveryAddressMain.setBackgroundColor(background);
        editDeliveryAddressMain.setPadding(0,0,0,0);
        editDeliveryAddressMain.setOrientation(LinearLayout.HORIZONTAL);

        editDeliveryViewPage = new LinearLayout(program.getContext());
        editDeliveryViewPage.setFocusable(false);
        editDeliveryViewPage.setBackgroundColor(background);
        editDeliveryViewPage.setPadding(0, 0, 0, 0);
        editDeliveryViewPage.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout deliveryColumn1 = new LinearLayout(program.getContext());
        deliveryColumn1.setFocusable(false);
        deliveryColumn1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout deliveryColumn2 = new LinearLayout(program.getContext());
        deliveryColumn2.setFocusable(false);
        deliveryColumn2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout deliveryColumn3 = new LinearLayout(program.getContext());
        deliveryColumn3.setFocusable(false);
        deliveryColumn3.setOrientation(LinearLayout.VERTICAL);

        //Edit Screen
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(
                viewWide,
                editRow);
        headingParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                editRow);
        headingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingLayoutParams.setMargins(0, margin, 0, 0);

        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                editRow+editRow/4);
        buttonsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsLayoutParams.setMargins(0, editRow/4, 0, 0);
        LinearLayout.LayoutParams deliveryLabelColumnParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow*4+(editRow/5)*2);
        deliveryLabelColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        deliveryLabelColumnParams.setMargins(margin, 0, 0, 0);
        LinearLayout.LayoutParams deliveryEditColumnParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow*4+(editRow/5)*2);
        deliveryEditColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The first column has a single left margin. The other two have double margins, and the
        // last one also keeps margin on its right.
        deliveryEditColumnParams.setMargins(margin*2, 0, 0, 0);
        LinearLayout.LayoutParams deliveryButtonColumnParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow*4+(editRow/5)*2);
        deliveryButtonColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        deliveryButtonColumnParams.setMargins(margin*2, 0, margin, 0);

        LinearLayout.LayoutParams cancelAddEditButtonParams;
        LinearLayout.LayoutParams attachAddressButtonAddEditButtonParams;

        if (portrait) {
            cancelAddEditButtonParams = new LinearLayout.LayoutParams(
                    column*2,
                    editRow + editRow/4);
            cancelAddEditButtonParams.gravity = Gravity.LEFT;
            cancelAddEditButtonParams.setMargins(margin*3, 1, 0, 1);
            attachAddressButtonAddEditButtonParams = new LinearLayout.LayoutParams(
                    column*2,
                    editRow + editRow/4);
            attachAddressButtonAddEditButtonParams.gravity = Gravity.RIGHT;
            // Portrait buttons are column*2 wide. This left margin puts the save button's right
            // edge at column*8 - margin*3. For example, with column=100 and margin=10: 30 + 200 +
            // 340 + 200 = 770.
            attachAddressButtonAddEditButtonParams.setMargins(column*4-margin*6, 1, 0, 1);
        } else {
            cancelAddEditButtonParams = new LinearLayout.LayoutParams(
                    column,
                    editRow + editRow/4);
            cancelAddEditButtonParams.gravity = Gravity.LEFT;
            cancelAddEditButtonParams.setMargins(margin*3, 1, 0, 1);
            attachAddressButtonAddEditButtonParams = new LinearLayout.LayoutParams(
                    column,
                    editRow + editRow/4);
            attachAddressButtonAddEditButtonParams.gravity = Gravity.RIGHT;
            // Landscape buttons are column wide, so the gap grows to column*6 - margin*6. This
            // keeps the right edge at column*8 - margin*3: with column=100 and margin=10, 30 + 100
            // + 540 + 100 = 770, the same as in portrait.
            attachAddressButtonAddEditButtonParams.setMargins(column*6-margin*6, 1, 0, 1);
        }

        LinearLayout.LayoutParams deliveryLabelParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow / 3);
        deliveryLabelParams.gravity = Gravity.TOP | Gravity.LEFT;
        deliveryLabelParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams deliveryEditParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow);
        deliveryEditParams.gravity = Gravity.LEFT;
        // Each field keeps a fifth of a row below it, before the next label.
        deliveryEditParams.setMargins(0, 0, 0, editRow /5);
        LinearLayout.LayoutParams spareParams = new LinearLayout.LayoutParams(
                positionsWide,
                editRow / 3);
        spareParams.setMargins(0,editRow /4,0,0);
        spareParams.gravity = Gravity.CENTER;

        // Labels and fields share one text colour and one field background, sized to a single
        // field cell.
        int textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
        Drawable editFieldImg = program.getGraphicImage("CUSTOMER_EDIT_FIELD", editColumn, editRow, "");
        deliveryAddressNameTextView = new TextView(program.getContext());
        deliveryAddressNameTextView.setTextSize((int) textFont.size);
        deliveryAddressNameTextView.setTextColor(textColor);
        deliveryAddressNameTextView.setTypeface(textFont.typeface);
        deliveryAddressNameTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressNameTextView.setText(program.getLiteral("address name"));
        deliveryAddressNameTextView.setFocusable(false);
        deliveryAddressNameEditText = new EditText(program.getContext());
        deliveryAddressNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressNameEditText.setSelection(0);
        deliveryAddressNameEditText.setId(14004);
        deliveryAddressNameEditText.setGravity(Gravity.RIGHT);
        deliveryAddressNameEditText.setTextColor(textColor);
        deliveryAddressNameEditText.setBackground(editFieldImg);
        deliveryAddressNameEditText.setFocusable(true);
        deliveryAddressNameEditText.setTextSize((int) editFont.size);
        deliveryAddressNameEditText.setTypeface(editFont.typeface);
        deliveryAddressNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressNameEditText.setHint(program.getLiteral("name"));
        deliveryAddressNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryAddressNameEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressNameEditText.requestFocusFromTouch();
                // Clicking a field makes it focusable again, takes focus from the touch and forces
                // the keyboard open.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        // The view returned here replaces the field. The click listener above reads the field when
        // it fires, so it acts on whatever this call returns.
        deliveryAddressNameEditText = program.setEditTextCursor(deliveryAddressNameEditText);

        deliveryAddress1TextView = new TextView(program.getContext());
        deliveryAddress1TextView.setTextSize((int) textFont.size);
        deliveryAddress1TextView.setTextColor(textColor);
        deliveryAddress1TextView.setTypeface(textFont.typeface);
        deliveryAddress1TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddress1TextView.setText(program.getLiteral("address"));
        deliveryAddress1TextView.setFocusable(false);
        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText = new EditText(program.getContext());
            deliveryAddress1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1EditText.setSelection(0);
            deliveryAddress1EditText.setId(14007);
            deliveryAddress1EditText.setGravity(Gravity.RIGHT);
            deliveryAddress1EditText.setTextColor(textColor);
            deliveryAddress1EditText.setBackground(editFieldImg);
            deliveryAddress1EditText.setFocusable(true);
            deliveryAddress1EditText.setTextSize((int) editFont.size);
            deliveryAddress1EditText.setTypeface(editFont.typeface);
            deliveryAddress1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1EditText.setHint(program.getLiteral("address"));
            deliveryAddress1EditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // Suggestions filter only after 5 characters; requests start one character later.
            deliveryAddress1AutoComplete.setThreshold(5);
            deliveryAddress1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1AutoComplete.setSelection(0);
            deliveryAddress1AutoComplete.setId(14117);
            deliveryAddress1AutoComplete.setGravity(Gravity.RIGHT);
            deliveryAddress1AutoComplete.setTextColor(textColor);
            deliveryAddress1AutoComplete.setBackground(editFieldImg);
            deliveryAddress1AutoComplete.setFocusable(true);
            deliveryAddress1AutoComplete.setTextSize((int) editFont.size);
            deliveryAddress1AutoComplete.setTypeface(editFont.typeface);
            deliveryAddress1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            if (portrait == false) {
                // In landscape the drop-down is twice the field width and is shifted left by half
                // a field. Java reads editColumn/2*-1 as (editColumn/2)*-1, so editColumn=300
                // gives a list 600 wide that starts 150 to the left of the field.
                deliveryAddress1AutoComplete.setDropDownWidth(editColumn*2);
                deliveryAddress1AutoComplete.setDropDownHorizontalOffset(editColumn/2*-1);
            }
            deliveryAddress1AutoComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryAddress1AutoComplete.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    deliveryAddress1AutoComplete.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            // Same as the other fields: the listeners added below are attached to the returned
            // view, not to the one built above.
            deliveryAddress1AutoComplete = program.setEditTextCursor(deliveryAddress1AutoComplete);
            deliveryAddress1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    // Gaining focus shows the drop-down straight away, without waiting for more
                    // typing.
                    if (focused) {
                        deliveryAddress1AutoComplete.showDropDown();
                    }
                }
            });
            deliveryAddress1AutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clearing the field swaps in an empty adapter, so suggestions from the
                    // previous text stop showing.
                    if (editable.toString().isEmpty()) {
                        addressResultsAdapter = new ArrayAdapter(program.getContext(), android.R.layout.simple_list_item_1, new ArrayList());
                        deliveryAddress1AutoComplete.setAdapter(addressResultsAdapter);
                        addressResultsAdapter.notifyDataSetChanged();
                        deliveryAddress1AutoComplete.setInputType(InputType.TYPE_NULL);
                    }
                    // Every edit cancels the pending request first, so only the text typed in the
                    // last 100 ms before a pause gets sent.
                    cancelautocompleteTimer();
                    final String currentAddressText = editable.toString();
                    // A request is only scheduled once the text is longer than 5 characters, so
                    // from the 6th character on. The drop-down threshold of 5 is lower, so typing
                    // exactly 5 characters filters the current adapter but sends no request.
                    if (currentAddressText.length() > 5) {
                        // A new request is only scheduled when autocompleteTimer is null at this
                        // point. The task runs on the Timer's own thread, not the UI thread, and
                        // it sends the text captured when it was scheduled.
                        if (autocompleteTimer == null) {
                            autocompleteTimer = new Timer();
                            autocompleteTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    sendAutoCompleteRequest(currentAddressText);
                                }
                            };
                            // Waits 100 ms before sending, so a burst of keystrokes gives a single
                            // request.
                            autocompleteTimer.schedule(autocompleteTimerTask, 100);
                        }
                    }
                }
            });
            deliveryAddress1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    Log.d("AccuPOSMobile", "address1AutoComplete On Touch");
                    // A click that comes before any results have been stored is ignored.
                    if (addressEntryList == null) {
                        return;
                    }
                    // The drop-down position is used as the index into addressEntryList, so that
                    // list must hold the entries in the same order the adapter shows them.
                    CustomerSelectorGP.AddressEntry entry = (CustomerSelectorGP.AddressEntry) addressEntryList.get(position);
                    if (entry != null) {
                        Log.d("AccuPOSMobile", "Selected Address: " + entry.toString());
                        addressEntryList.add(entry);
                        deliveryAddress1AutoComplete.setText(entry.address1);
                        deliveryAddress2EditText.setText(entry.address2);
                        deliveryAddressCityEditText.setText(entry.city);
                        // Picking a result fills every address field. The name field is left as
                        // typed.
                        deliveryAddressStateEditText.setText(entry.state);
                        deliveryAddressZipEditText.setText(entry.postalCode);
                    }
                }
            });
            deliveryAddress1AutoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // When the field has text, a touch selects all of it and returns true, which
                    // consumes the event. That touch then neither places the cursor nor reaches
                    // the click listener that raises the keyboard. On an empty field the touch is
                    // passed on as usual.
                    if (!deliveryAddress1AutoComplete.getText().toString().isEmpty()) {
                        deliveryAddress1AutoComplete.setSelection(0, deliveryAddress1AutoComplete.getText().length());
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
        deliveryAddress2TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddress2TextView.setText(program.getLiteral("address 2"));
        deliveryAddress2TextView.setFocusable(false);
        deliveryAddress2EditText = new EditText(program.getContext());
        deliveryAddress2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddress2EditText.setSelection(0);
        deliveryAddress2EditText.setId(14008);
        deliveryAddress2EditText.setGravity(Gravity.RIGHT);
        deliveryAddress2EditText.setTextColor(textColor);
        deliveryAddress2EditText.setBackground(editFieldImg);
        deliveryAddress2EditText.setFocusable(true);
        deliveryAddress2EditText.setTextSize((int) editFont.size);
        deliveryAddress2EditText.setTypeface(editFont.typeface);
        deliveryAddress2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddress2EditText.setHint(program.getLiteral("address 2"));
        deliveryAddress2EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        deliveryAddressCityTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressCityTextView.setText(program.getLiteral("city"));
        deliveryAddressCityTextView.setFocusable(false);
        deliveryAddressStateTextView = new TextView(program.getContext());
        deliveryAddressStateTextView.setTextSize((int) textFont.size);
        deliveryAddressStateTextView.setTextColor(textColor);
        deliveryAddressStateTextView.setTypeface(textFont.typeface);
        deliveryAddressStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressStateTextView.setText(program.getLiteral("state"));
        deliveryAddressStateTextView.setFocusable(false);
        deliveryAddressZipTextView = new TextView(program.getContext());
        deliveryAddressZipTextView.setTextSize((int) textFont.size);
        deliveryAddressZipTextView.setTextColor(textColor);
        deliveryAddressZipTextView.setTypeface(textFont.typeface);
        deliveryAddressZipTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressZipTextView.setText(program.getLiteral("zip"));
        deliveryAddressZipTextView.setFocusable(false);
        deliveryAddressCityEditText = new EditText(program.getContext());
        deliveryAddressCityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressCityEditText.setSelection(0);
        deliveryAddressCityEditText.setId(14009);
        deliveryAddressCityEditText.setGravity(Gravity.RIGHT);
        deliveryAddressCityEditText.setTextColor(textColor);
        deliveryAddressCityEditText.setBackground(editFieldImg);
        deliveryAddressCityEditText.setFocusable(true);
        deliveryAddressCityEditText.setTextSize((int) editFont.size);
        deliveryAddressCityEditText.setTypeface(editFont.typeface);
        deliveryAddressCityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressCityEditText.setHint(program.getLiteral("city"));
        deliveryAddressCityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        deliveryAddressStateEditText.setGravity(Gravity.RIGHT);
        deliveryAddressStateEditText.setTextColor(textColor);
        deliveryAddressStateEditText.setBackground(editFieldImg);
        deliveryAddressStateEditText.setFocusable(true);
        deliveryAddressStateEditText.setTextSize((int) editFont.size);
        deliveryAddressStateEditText.setTypeface(editFont.typeface);
        deliveryAddressStateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressStateEditText.setHint(program.getLiteral("state"));
        deliveryAddressStateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        deliveryAddressZipEditText.setGravity(Gravity.RIGHT);
        deliveryAddressZipEditText.setTextColor(textColor);
        deliveryAddressZipEditText.setBackground(editFieldImg);
        deliveryAddressZipEditText.setFocusable(true);
        deliveryAddressZipEditText.setTextSize((int) editFont.size);
        deliveryAddressZipEditText.setTypeface(editFont.typeface);
        deliveryAddressZipEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressZipEditText.setHint(program.getLiteral("zip"));
        deliveryAddressZipEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryAddressZipEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressZipEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressZipEditText = program.setEditTextCursor(deliveryAddressZipEditText);

        final TextView addEditHeading = new TextView(program.getContext());
        addEditHeading.setTextSize((int) headingFont.size);
        addEditHeading.setTextColor(textColor);
        addEditHeading.setTypeface(headingFont.typeface);
        addEditHeading.setGravity(Gravity.CENTER);
        addEditHeading.setText(program.getLiteral("Add/Edit Delivery Address"));
        addEditHeading.setFocusable(false);
        Drawable cancelAddEditButtonImg = null;
        Drawable attachAddressAddEditButtonImg = null;
        if (portrait) {
            cancelAddEditButtonImg = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column*2, editRow + editRow/2, program.getLiteral("cancel"));
            attachAddressAddEditButtonImg = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column*2, editRow + editRow/4, program.getLiteral("save"));
        } else {
            cancelAddEditButtonImg = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + editRow/2, program.getLiteral("cancel"));
            attachAddressAddEditButtonImg = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + editRow/4, program.getLiteral("save"));
        }
        // The pressed images are derived from the normal button images, which are sized per
        // orientation above.
        Drawable attachAddressAddEditButtonImgPressed = program.getPressedStateImage("CUSTOMER_SAVE_BUTTON_DOWN", attachAddressAddEditButtonImg, true);
        Drawable cancelAddEditButtonImgPressed = program.getPressedStateImage("CUSTOMER_CANCEL_BUTTON_DOWN", cancelAddEditButtonImg, true);
        final Button cancelAddEditButton = new Button(program.getContext());
        StateListDrawable tempCancelEditButtonBackground = new StateListDrawable();
        tempCancelEditButtonBackground.addState(new int[] { android.R.attr.state_pressed }, (Drawable) cancelAddEditButtonImgPressed);
        tempCancelEditButtonBackground.addState(new int[] { android.R.attr.state_focused }, (Drawable) cancelAddEditButtonImg);
        tempCancelEditButtonBackground.addState(new int[] { android.R.attr.state_enabled }, cancelAddEditButtonImg);
        // A StateListDrawable uses the first state set that matches, and an empty set matches
        // every state, so the default entry has to stay last. Pressed is listed first so it wins
        // over focused and enabled. The default image only shows when the button is neither
        // pressed, focused nor enabled.
        tempCancelEditButtonBackground.addState(new int[] { }, (Drawable) cancelAddEditButtonImgPressed); // Default

        cancelAddEditButton.setBackgroundDrawable(tempCancelEditButtonBackground);
        cancelAddEditButton.setPadding(0,0,0,0);
        cancelAddEditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden using the window token of whichever view inside mainView
                // has focus. If nothing there has focus, the keyboard is left as it is.
                View focusView = null;
                if (mainView != null) {
                    focusView = mainView.findFocus();
                    if (focusView != null) {
                        InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    }
                }
                if (main != null) {
                    main.setVisibility(View.INVISIBLE);
                }
                // Cancel discards the typed fields and shows existingCustomer again, unchanged.
                setShowingDeliveryAddresses(true);
                showEditCustomerScreen(false);
                setCustomerData(existingCustomer);
            }
        });

        attachAddressButton = new Button(program.getContext());
        StateListDrawable tempSaveEditButtonBackground = new StateListDrawable();
        tempSaveEditButtonBackground.addState(new int[] { android.R.attr.state_pressed }, (Drawable) attachAddressAddEditButtonImgPressed);
        tempSaveEditButtonBackground.addState(new int[] { android.R.attr.state_focused }, (Drawable) attachAddressAddEditButtonImg);
        tempSaveEditButtonBackground.addState(new int[] { android.R.attr.state_enabled }, (Drawable) attachAddressAddEditButtonImg);
        // Same ordering rule as the cancel button: pressed first, and the empty catch-all state
        // last.
        tempSaveEditButtonBackground.addState(new int[] { }, (Drawable) attachAddressAddEditButtonImgPressed); // Default

        attachAddressButton.setBackgroundDrawable(tempSaveEditButtonBackground);
        attachAddressButton.setPadding(0,0,0,0);
        attachAddressButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save the address; if an order is open, attach it to the order
                Order currentOrder = program.getCurrentOrder();
                DeliveryAddress da = new DeliveryAddress();
                da.description = deliveryAddressNameEditText.getText().toString();
                if (autoCompleteKey.isEmpty()) {
                    da.address1 = deliveryAddress1EditText.getText().toString();
                } else {
                    da.address1 = deliveryAddress1AutoComplete.getText().toString();
                }
                da.address2 = deliveryAddress2EditText.getText().toString();
                da.city = deliveryAddressCityEditText.getText().toString();
                da.state = deliveryAddressStateEditText.getText().toString();
                da.zip = deliveryAddressZipEditText.getText().toString();
                // With no address passed in, the new DeliveryAddress keeps its default id. An
                // existing address carries its id over to the saved one.
                if (thisAddress != null) {
                    da.id = thisAddress.id;
                }
                // existingCustomer must be set before save is pressed. Its code ties the address
                // to the customer.
                da.code = existingCustomer.code;
                boolean updated = program.updateDeliveryAddress(da);
                // When an order is open, the saved address is also put on that order and the whole
                // selector is hidden. With no open order, the screen goes back to the customer's
                // address list, loaded again so the new address shows. If the save fails, neither
                // branch runs and the edit screen stays up with its text.
                if (updated && currentOrder != null) {
                    Customer updatedCust = program.getCustomerByCode(existingCustomer.code);
                    // The fresh copy replaces existingCustomer, so later screens see the saved
                    // address.
                    existingCustomer = updatedCust;
                    currentOrder.deliveryAddress = da;
                    hide();
                } else if (updated) {
                    Customer updatedCust = program.getCustomerByCode(existingCustomer.code);
                    //show-refresh lookup screen
                    setShowingDeliveryAddresses(true);
                    setCustomerData(updatedCust);
                    if (main != null) {
                        main.setVisibility(View.INVISIBLE);
                    }
                    showEditCustomerScreen(false);
                    setCustomerData(updatedCust);
                }
            }
        });

        addEditButtonsLayout = new LinearLayout(program.getContext());
        addEditButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addEditHeadingLayout = new LinearLayout(program.getContext());
        addEditHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);

        deliveryAddressNameEditText.setNextFocusForwardId(address1EditText.getId());
        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText.setNextFocusForwardId(deliveryAddress2EditText.getId());
        } else {
            deliveryAddress1AutoComplete.setNextFocusForwardId(deliveryAddress2EditText.getId());
        }
        deliveryAddress2EditText.setNextFocusForwardId(deliveryAddressCityEditText.getId());
        deliveryAddressCityEditText.setNextFocusForwardId(deliveryAddressStateEditText.getId());
        deliveryAddressStateEditText.setNextFocusForwardId(deliveryAddressZipEditText.getId());
        // The zip field wraps back to the name field, so forward focus cycles through the form.
        deliveryAddressZipEditText.setNextFocusForwardId(deliveryAddressNameEditText.getId());
        deliveryColumn3.addView(deliveryAddressNameTextView, deliveryLabelParams);
        deliveryColumn3.addView(deliveryAddressNameEditText, deliveryEditParams);
        deliveryColumn3.addView(deliveryAddressCityTextView, deliveryLabelParams);
        deliveryColumn3.addView(deliveryAddressCityEditText, deliveryEditParams);

        deliveryColumn2.addView(deliveryAddress1TextView, deliveryLabelParams);
        if (autoCompleteKey.isEmpty()) {
            deliveryColumn2.addView(deliveryAddress1EditText, deliveryEditParams);
        } else {
            deliveryColumn2.addView(deliveryAddress1AutoComplete, deliveryEditParams);
        }
        deliveryColumn2.addView(deliveryAddressStateTextView, deliveryLabelParams);
        deliveryColumn2.addView(deliveryAddressStateEditText, deliveryEditParams);

        deliveryColumn1.addView(deliveryAddress2TextView, deliveryLabelParams);
        deliveryColumn1.addView(deliveryAddress2EditText, deliveryEditParams);
        deliveryColumn1.addView(deliveryAddressZipTextView, deliveryLabelParams);
        deliveryColumn1.addView(deliveryAddressZipEditText, deliveryEditParams);
        // Views in a horizontal LinearLayout are laid out in the order they are added. From left
        // to right this puts address 2 and zip first, then address and state, then name and city.
        editDeliveryViewPage.addView(deliveryColumn1, deliveryLabelColumnParams);
        editDeliveryViewPage.addView(deliveryColumn2, deliveryEditColumnParams);
        editDeliveryViewPage.addView(deliveryColumn3, deliveryButtonColumnParams);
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

        addEditButtonsLayout.addView(cancelAddEditButton, cancelAddEditButtonParams);
        addEditButtonsLayout.addView(attachAddressButton, attachAddressButtonAddEditButtonParams);
        addEditHeadingLayout.addView(addEditHeading, headingParams);

        // Width is fixed to viewWide and height wraps the field columns.
        FrameLayout.LayoutParams mainViewLayoutParams = new FrameLayout.LayoutParams(
                viewWide,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mainViewLayoutParams.setMargins(0, 0, 0, 0);
        mainViewLayoutParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams editDeliveryAddressMainViewLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editDeliveryAddressMainViewLayoutParams.setMargins(0, 0, 0, 0);
        editDeliveryAddressMainViewLayoutParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams editDeliveryAddressPageViewLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editDeliveryAddressPageViewLayoutParams.setMargins(0, 0, 0, 0);
        editDeliveryAddressPageViewLayoutParams.gravity = Gravity.TOP;

        // Stacking order in mainView: heading, then the field columns, then the cancel and save
        // buttons.
        mainView.addView(addEditHeadingLayout, headingLayoutParams);
        editDeliveryAddressMain.addView(editDeliveryViewPage, editDeliveryAddressMainViewLayoutParams);
        editDeliveryAddressPage.addView(editDeliveryAddressMain, editDeliveryAddressPageViewLayoutParams);
        mainView.addView(editDeliveryAddressPage, mainViewLayoutParams);
        mainView.addView(addEditButtonsLayout, buttonsLayoutParams);

        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus starts on the name field, and the keyboard is asked for now, before main is made
        // visible.
        deliveryAddressNameEditText.requestFocus();
        imm.showSoftInput(deliveryAddressNameEditText, 0);
        // main is brought to the front so the form draws above anything else in the same parent.
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
    }
}
