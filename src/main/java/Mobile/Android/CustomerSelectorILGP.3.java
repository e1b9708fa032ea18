package Mobile.Android;

import Mobile.Android.controls.DropDownGP;
import QuasaLix.Customer;
import QuasaLix.Font;
import QuasaLix.TaxCode;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class CustomerSelectorILGP implements CustomerSelectionScreen {

    AccuPOSCore program = null;

    // Screen Specific Items..
    LinearLayout mainView = null;
    LinearLayout editMain = null;
    LinearLayout editPage = null;
    LinearLayout editViewPage1 = null;
    LinearLayout editViewPage2 = null;
    LinearLayout editViewPage3 = null;
    LinearLayout editNavLeft = null;
    LinearLayout editNavRight = null;
    LinearLayout addEditButtonsLayout = null;
    LinearLayout addEditHeadingLayout = null;
    LinearLayout deliveryHeadingLayout = null;
    LinearLayout positionLeftLayout = null;
    LinearLayout positionLeftCenterLayout = null;
    LinearLayout positionRightCenterLayout = null;
    LinearLayout positionRightLayout = null;
    LinearLayout positionLayout = null;

    LinearLayout deliveryAddressesPage = null;
    FrameLayout main = null;
    Button attachButton = null;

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
    AutoCompleteTextView address1AutoComplete = null;
    TextView address2TextView = null;
    EditText address2EditText = null;
    TextView cityTextView = null;
    EditText cityEditText = null;
    TextView stateTextView = null;
    EditText stateEditText = null;
    TextView discountTextView = null;
    TextView discountEditText = null;
    TextView priceLevelTextView = null;
    DropDownGP priceLevelDropDown = null;
    TextView taxableTextView = null;
    Button taxableCheckBox = null;
    TextView creditLimitTextView = null;
    EditText creditLimitEditText = null;
    TextView balanceTextView = null;
    EditText balanceEditText = null;
    TextView taxIdTextView = null;
    EditText taxIdEditText = null;
    TextView taxCodeTextView = null;
    DropDownGP taxCodeDropDown = null;
    TextView customerTypeTextView = null;
    EditText customerTypeEditText = null;
    TextView notesTextView = null;
    EditText notesEditText = null;
    TextView faxTextView = null;
    EditText faxEditText = null;

    boolean currentCustomerTaxable = false;

    Drawable taxableCheckedDrawable = null;
    Drawable taxableUnCheckedDrawable = null;

    int viewWide = 0;
    int editRow = 0;
    int editColumn = 0;
    int column = 0;
    int positionsWide = 0;
    int margin = 10;
    public boolean portrait = true;

    Typeface typeface = null;

    int background = Color.parseColor("#2b2b2b");
    String previousSearch = "";
    boolean isAddingCustomer = false;
    boolean hideCustomerPhone = false;
    String autoCompleteKey = "";
    Timer autocompleteTimer = null;
    TimerTask autocompleteTimerTask = null;
    ArrayAdapter addressResultsAdapter = null;
    ArrayList addressEntryList = null;
    Drawable deliveryAddNewDrawable = null;
    Drawable deliveryAddNewDownDrawable = null;
    boolean showingDeliveryAddresses = false;

    /**
     * One address suggestion. toString joins the parts with fixed separators: address1 a1, an
     * empty address2, city c and state s give "a1 ,  c, s".
     */
    class AddressEntry {
        String address1 = "";
        String address2 = "";
        String city = "";
        String state = "";
        String postalCode = "";

        public AddressEntry() {
        }

        public String toString() {
            return address1 + " " + address2 + ", " + " " + city + ", " + state;
        }
    }

    /**
     * Rebuilds the whole add/edit tree on every call. newCustomer decides whether the code is
     * editable, whether the code is copied into the phone field, and which field gets focus first.
     */
    @Override
    public void showEditCustomerScreen(final boolean newCustomer) {

        // Reset before the checkbox image is picked further down. A fresh screen therefore always
        // starts unchecked, and only a tap on the checkbox changes the flag.
        currentCustomerTaxable = false;

        // Views from the previous build are removed first so repeated calls do not stack screens.
        mainView.removeAllViews();

        // This is set on every call and is passed to updateCustomer when attach is pressed.
        isAddingCustomer = true;
        mainView.setFocusable(false);

        editPage = new LinearLayout(program.getContext());
        editPage.setFocusable(false);
        editPage.setBackgroundColor(background);
        editPage.setPadding(0, 0, 0, 0);
        editPage.setOrientation(LinearLayout.VERTICAL);

        editMain = new LinearLayout(program.getContext());
        editMain.setFocusable(false);
        editMain.setBackgroundColor(background);
        editMain.setPadding(0, 0, 0, 0);
        editMain.setOrientation(LinearLayout.HORIZONTAL);

        editViewPage1 = new LinearLayout(program.getContext());
        editViewPage1.setFocusable(false);
        editViewPage1.setBackgroundColor(background);
        editViewPage1.setPadding(0, 0, 0, 0);
        editViewPage1.setOrientation(LinearLayout.HORIZONTAL);
        editViewPage2 = new LinearLayout(program.getContext());
        editViewPage2.setFocusable(false);
        editViewPage2.setBackgroundColor(background);
        editViewPage2.setPadding(0, 0, 0, 0);
        editViewPage2.setOrientation(LinearLayout.HORIZONTAL);
        editViewPage3 = new LinearLayout(program.getContext());
        editViewPage3.setFocusable(false);
        editViewPage3.setBackgroundColor(background);
        editViewPage3.setPadding(0, 0, 0, 0);
        editViewPage3.setOrientation(LinearLayout.HORIZONTAL);

        editNavLeft = new LinearLayout(program.getContext());
        editNavLeft.setFocusable(false);
        editNavLeft.setOrientation(LinearLayout.VERTICAL);
        editNavLeft.setGravity(Gravity.CENTER);

        editNavRight = new LinearLayout(program.getContext());
        editNavRight.setFocusable(false);
        editNavRight.setOrientation(LinearLayout.VERTICAL);
        editNavRight.setGravity(Gravity.CENTER);

        LinearLayout editViewColumn1 = new LinearLayout(program.getContext());
        editViewColumn1.setFocusable(false);
        editViewColumn1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout editViewColumn2 = new LinearLayout(program.getContext());
        editViewColumn2.setFocusable(false);
        editViewColumn2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn3 = new LinearLayout(program.getContext());
        editViewColumn3.setFocusable(false);
        editViewColumn3.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn4 = new LinearLayout(program.getContext());
        editViewColumn4.setFocusable(false);
        editViewColumn4.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn5 = new LinearLayout(program.getContext());
        editViewColumn5.setFocusable(false);
        editViewColumn5.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn6 = new LinearLayout(program.getContext());
        editViewColumn6.setFocusable(false);
        editViewColumn6.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn7 = new LinearLayout(program.getContext());
        editViewColumn7.setFocusable(false);
        editViewColumn7.setOrientation(LinearLayout.VERTICAL);

        positionLeftLayout = new LinearLayout(program.getContext());
        positionLeftLayout.setFocusable(false);
        positionLeftLayout.setGravity(Gravity.CENTER);
        positionLeftLayout.setOrientation(LinearLayout.VERTICAL);

        positionLeftCenterLayout = new LinearLayout(program.getContext());
        positionLeftCenterLayout.setFocusable(false);
        positionLeftCenterLayout.setGravity(Gravity.CENTER);
        positionLeftCenterLayout.setOrientation(LinearLayout.VERTICAL);

        positionRightCenterLayout = new LinearLayout(program.getContext());
        positionRightCenterLayout.setFocusable(false);
        positionRightCenterLayout.setGravity(Gravity.CENTER);
        positionRightCenterLayout.setOrientation(LinearLayout.VERTICAL);

        positionRightLayout = new LinearLayout(program.getContext());
        positionRightLayout.setFocusable(false);
        positionRightLayout.setGravity(Gravity.CENTER);
        positionRightLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams addEditLogoLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        addEditLogoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addEditLogoLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams addEditHeadingLayoutParams = new LinearLayout.LayoutParams(editColumn, editRow);
        addEditHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addEditHeadingLayoutParams.setMargins(viewWide / 60, 0, 0, 0);

        LinearLayout.LayoutParams addDeliveryHeadingLayoutParams = new LinearLayout.LayoutParams(editColumn / 2, editRow);
        addDeliveryHeadingLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // This left margin pushes the add button to the right edge. With viewWide 1200 and
        // editColumn 360, the parts are 20 (heading margin) + 360 (heading) + 620 (this margin) +
        // 180 (button) + 20 (right margin) = 1200.
        addDeliveryHeadingLayoutParams.setMargins((viewWide - (viewWide / 60) - (viewWide / 60)) - editColumn - (editColumn / 2), 0, viewWide / 60, 0);

        LinearLayout.LayoutParams editViewLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        editViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        editViewLayoutParams.setMargins(0, margin, 0, 0);

        // The button row is one and a quarter rows high with a quarter-row gap above it. With
        // editRow 80 that is 100 high with a 20 gap.
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow + (editRow / 4));
        buttonsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsLayoutParams.setMargins(0, editRow / 4, 0, 0);

        LinearLayout.LayoutParams positionLayoutParams = new LinearLayout.LayoutParams(viewWide - (column * 2), editRow);
        positionLayoutParams.gravity = Gravity.CENTER;
        positionLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        pageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        pageLayoutParams.setMargins(0, editRow / 8, 0, 0);

        LinearLayout.LayoutParams navLeftLayoutParams = new LinearLayout.LayoutParams(column, editRow);
        navLeftLayoutParams.gravity = Gravity.CENTER;
        navLeftLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams navRightLayoutParams = new LinearLayout.LayoutParams(column, editRow);
        navRightLayoutParams.gravity = Gravity.CENTER;
        navRightLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams navLeftLayoutParams1 = new LinearLayout.LayoutParams(editRow / 2, editRow);
        navLeftLayoutParams1.gravity = Gravity.CENTER;
        navLeftLayoutParams1.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams navRightLayoutParams1 = new LinearLayout.LayoutParams(editRow / 2, editRow);
        navRightLayoutParams1.gravity = Gravity.CENTER;
        navRightLayoutParams1.setMargins(0, 0, 0, 0);

        //Edit Lines Layout Params
        LinearLayout.LayoutParams line1LayoutParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + ((editRow / 5) * 2));
        // Column height is four rows plus two fifths of a row. With editRow 80 that is 320 + 32 =
        // 352.
        line1LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line1LayoutParams.setMargins(margin, 0, 0, 0);

        LinearLayout.LayoutParams line2LayoutParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + ((editRow / 5) * 2));
        line2LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line2LayoutParams.setMargins(margin * 2, 0, 0, 0);

        LinearLayout.LayoutParams line3LayoutParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + ((editRow / 5) * 2));
        line3LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line3LayoutParams.setMargins(margin * 2, 0, margin, 0);

        // The notes column is six columns wide with one column of margin on each side, eight
        // columns in all.
        LinearLayout.LayoutParams line4LayoutParams = new LinearLayout.LayoutParams(column * 6, editRow * 4 + ((editRow / 5) * 2));
        line4LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line4LayoutParams.setMargins(column, 0, column, 0);

        //Cancel + Attach Buttons Layout Params
        LinearLayout.LayoutParams cancelLayoutParams;
        LinearLayout.LayoutParams attachLayoutParams;

        if (portrait) {
            // With column 100 and margin 10 in portrait, cancel is 200 wide at x 30 and attach
            // starts at 30 + 200 + (400 − 60) = 570. In landscape both buttons are 100 wide and
            // attach starts at 30 + 100 + (600 − 60) = 670.
            cancelLayoutParams = new LinearLayout.LayoutParams((column * 2), editRow + (editRow / 4));
            cancelLayoutParams.gravity = Gravity.LEFT;
            cancelLayoutParams.setMargins(margin * 3, 1, 0, 1);

            attachLayoutParams = new LinearLayout.LayoutParams((column * 2), editRow + (editRow / 4));
            attachLayoutParams.gravity = Gravity.RIGHT;
            attachLayoutParams.setMargins((column * 4) - (margin * 6), 1, 0, 1);
        } else {
            cancelLayoutParams = new LinearLayout.LayoutParams(column, editRow + (editRow / 4));
            cancelLayoutParams.gravity = Gravity.LEFT;
            cancelLayoutParams.setMargins(margin * 3, 1, 0, 1);

            attachLayoutParams = new LinearLayout.LayoutParams(column, editRow + (editRow / 4));
            attachLayoutParams.gravity = Gravity.RIGHT;
            attachLayoutParams.setMargins((column * 6) - (margin * 6), 1, 0, 1);
        }

        LinearLayout.LayoutParams editLabelLayoutParams = new LinearLayout.LayoutParams(editColumn, editRow / 3);
        editLabelLayoutParams.gravity = Gravity.RIGHT;
        editLabelLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams editFieldLayoutParams = new LinearLayout.LayoutParams(editColumn, editRow);
        editFieldLayoutParams.gravity = Gravity.RIGHT;
        editFieldLayoutParams.setMargins(0, 0, 0, editRow / 5);

        LinearLayout.LayoutParams startEditFieldLayoutParams = new LinearLayout.LayoutParams(positionsWide, editRow / 3);
        startEditFieldLayoutParams.setMargins(0, editRow / 4, 0, 0);
        startEditFieldLayoutParams.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams notesEditLabelLayoutParams = new LinearLayout.LayoutParams(column * 6, editRow / 3);
        notesEditLabelLayoutParams.gravity = Gravity.RIGHT;
        notesEditLabelLayoutParams.setMargins(margin, 0, 0, 0);

        LinearLayout.LayoutParams notesEditFieldLayoutParams = new LinearLayout.LayoutParams(column * 6, editRow * 4 + ((editRow / 5) * 2));
        notesEditFieldLayoutParams.gravity = Gravity.RIGHT;
        notesEditFieldLayoutParams.setMargins(margin, editRow / 5, 0, editRow / 5);

        //create view layout borders, backgrounds and colors
        Font editLabelFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_LABELS");
        Font headingFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_HEADING");
        Font editFieldFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");
        int textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
        Drawable editFieldImage = program.getGraphicImage("CUSTOMER_EDIT_FIELD", editColumn, editRow, "");
        Drawable notesEditFieldImage = program.getGraphicImage("CUSTOMER_NOTES_EDIT_FIELD", column * 6, editRow, "");

        //code item fields
        codeTextView = new TextView(program.getContext());
        codeTextView.setTextSize((int) editLabelFont.size);
        codeTextView.setTextColor(textColor);
        codeTextView.setTypeface(editLabelFont.typeface);
        codeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        codeTextView.setText(program.getLiteral("*customer code (req'd)"));
        codeTextView.setFocusable(false);

        codeEditText = new EditText(program.getContext());
        codeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeEditText.setBackground(editFieldImage);
        codeEditText.setSelection(0);
        // These ids are what the focus chain refers to through setNextFocusForwardId. Changing one
        // means changing the matching entry in that chain.
        codeEditText.setId(10001);
        codeEditText.setGravity(Gravity.RIGHT);
        codeEditText.setTextColor(textColor);
        codeEditText.setFocusable(true);
        codeEditText.setTextSize((int) editFieldFont.size);
        codeEditText.setTypeface(editFieldFont.typeface);
        codeEditText.setHint(program.getLiteral("code"));
        // Prefilled only when previousSearch is non-null and non-empty; otherwise the hint shows.
        if (previousSearch != null && !previousSearch.isEmpty()) {
            codeEditText.setText(previousSearch);
        }
        codeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // An existing customer's code cannot be edited here; the field is disabled and greyed.
        // Only a new customer gets a typed code and the code-to-phone copy.
        if (!newCustomer) {
            codeEditText.setEnabled(false);
            codeEditText.setTextColor(Color.GRAY);

        }
        // A tap forces the soft keyboard up with SHOW_FORCED. The second argument, 1, is
        // HIDE_IMPLICIT_ONLY. The same handler is repeated on every field.
        codeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                codeEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        // The field is replaced by whatever setEditTextCursor returns. The returned object is the
        // one placed in the layout and referred to by the later listeners and the focus chain. The
        // same pattern is used for every edit field below.
        codeEditText = program.setEditTextCursor(codeEditText);
        // Only for a new customer, every edit of the code is copied into the phone field when
        // isNumeric accepts it. The phone field's 12-character LengthFilter also applies to
        // setText, so a 13-digit code such as 1234567890123 arrives as 123456789012. The phone
        // field is created further down; this watcher runs only on edits made after the screen is
        // built, so by then the phone field exists.
        if (newCustomer) {
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String customerCode = codeEditText.getText().toString();
                    if (isNumeric(customerCode)) {
                        phoneEditText.setText(customerCode);
                    }
                }
            });
        }

        //company item fields
        companyTextView = new TextView(program.getContext());
        companyTextView.setTextSize((int) editLabelFont.size);
        companyTextView.setTextColor(textColor);
        companyTextView.setTypeface(editLabelFont.typeface);
        companyTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        companyTextView.setText(program.getLiteral("company name"));
        companyTextView.setFocusable(false);

        companyEditText = new EditText(program.getContext());
        companyEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        companyEditText.setSelection(0);
        companyEditText.setId(10002);
        companyEditText.setGravity(Gravity.RIGHT);
        companyEditText.setBackground(editFieldImage);
        companyEditText.setTextColor(textColor);
        companyEditText.setFocusable(true);
        companyEditText.setTextSize((int) editFieldFont.size);
        companyEditText.setTypeface(editFieldFont.typeface);
        companyEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        companyEditText.setHint(program.getLiteral("company name"));
        companyEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                companyEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                companyEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        companyEditText = program.setEditTextCursor(companyEditText);

        //name item fields
        nameTextView = new TextView(program.getContext());
        nameTextView.setTextSize((int) editLabelFont.size);
        nameTextView.setTextColor(textColor);
        nameTextView.setTypeface(editLabelFont.typeface);
        nameTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        nameTextView.setText(program.getLiteral("name"));
        nameTextView.setFocusable(false);

        nameEditText = new EditText(program.getContext());
        nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameEditText.setSelection(0);
        nameEditText.setId(10004);
        nameEditText.setGravity(Gravity.RIGHT);
        nameEditText.setTextColor(textColor);
        nameEditText.setBackground(editFieldImage);
        nameEditText.setFocusable(true);
        nameEditText.setTextSize((int) editFieldFont.size);
        nameEditText.setTypeface(editFieldFont.typeface);
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEditText.setHint(program.getLiteral("name"));
        nameEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                nameEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        nameEditText = program.setEditTextCursor(nameEditText);

        //phone item fields
        phoneTextView = new TextView(program.getContext());
        phoneTextView.setTextSize((int) editLabelFont.size);
        phoneTextView.setTextColor(textColor);
        phoneTextView.setTypeface(editLabelFont.typeface);
        phoneTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        phoneTextView.setText(program.getLiteral("phone"));
        phoneTextView.setFocusable(false);
        phoneEditText = new EditText(program.getContext());
        // When hideCustomerPhone is set, the phone is entered as password text and shown masked.
        if (hideCustomerPhone)
            phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else {
            phoneEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        phoneEditText.setSelection(0);
        phoneEditText.setId(10005);
        phoneEditText.setGravity(Gravity.RIGHT);
        phoneEditText.setTextColor(textColor);
        phoneEditText.setBackground(editFieldImage);
        // The phone is capped at 12 characters. The cap also applies to text copied from the code
        // field and from previousSearch.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        phoneEditText.setFocusable(true);
        phoneEditText.setTextSize((int) editFieldFont.size);
        phoneEditText.setTypeface(editFieldFont.typeface);
        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEditText.setHint(program.getLiteral("phone"));
        phoneEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                phoneEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        phoneEditText = program.setEditTextCursor(phoneEditText);
        if (newCustomer) {
            // Only for a new customer, all text is selected on focus so a value copied from the
            // code can be typed over in one go.
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        phoneEditText.selectAll();
                    }
                }
            });
        }
        // The code watcher is attached only after the code field was prefilled from
        // previousSearch, so it never fired for that text. A numeric previousSearch is therefore
        // copied into the phone field here directly.
        if (previousSearch != null && !previousSearch.isEmpty() && (isNumeric(previousSearch)))
            if (phoneEditText != null) {
                phoneEditText.setText(previousSearch);
            }

        //email item fields
        emailTextView = new TextView(program.getContext());
        emailTextView.setTextSize((int) editLabelFont.size);
        emailTextView.setTextColor(textColor);
        emailTextView.setTypeface(editLabelFont.typeface);
        emailTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        emailTextView.setText(program.getLiteral("email"));
        emailTextView.setFocusable(false);

        emailEditText = new EditText(program.getContext());
        emailEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        emailEditText.setSelection(0);
        emailEditText.setId(10006);
        emailEditText.setGravity(Gravity.RIGHT);
        emailEditText.setTextColor(textColor);
        emailEditText.setBackground(editFieldImage);
        emailEditText.setFocusable(true);
        emailEditText.setTextSize((int) editFieldFont.size);
        emailEditText.setTypeface(editFieldFont.typeface);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEditText.setHint(program.getLiteral("email"));
        emailEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                emailEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        emailEditText = program.setEditTextCursor(emailEditText);

        //address 1 item fields
        address1TextView = new TextView(program.getContext());
        address1TextView.setTextSize((int) editLabelFont.size);
        address1TextView.setTextColor(textColor);
        address1TextView.setTypeface(editLabelFont.typeface);
        address1TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        address1TextView.setText(program.getLiteral("address"));
        address1TextView.setFocusable(false);

        // Exactly one of address1EditText or address1AutoComplete is built on each call. Every
        // later branch on autoCompleteKey.isEmpty() (focus chain, column 2) must choose the same
        // one. The one not built keeps whatever it held before, which may be null.
        if (autoCompleteKey.isEmpty()) {
            address1EditText = new EditText(program.getContext());
            address1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1EditText.setSelection(0);
            address1EditText.setId(10007);
            address1EditText.setGravity(Gravity.RIGHT);
            address1EditText.setTextColor(textColor);
            address1EditText.setBackground(editFieldImage);
            address1EditText.setFocusable(true);
            address1EditText.setTextSize((int) editFieldFont.size);
            address1EditText.setTypeface(editFieldFont.typeface);
            address1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1EditText.setHint(program.getLiteral("address"));
            address1EditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1EditText.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1EditText.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            address1EditText = program.setEditTextCursor(address1EditText);
        } else {
            address1AutoComplete = new AutoCompleteTextView(program.getContext());
            address1AutoComplete.setMaxLines(1);
            address1AutoComplete.setSingleLine();
            // The drop-down filters only once 5 characters have been typed.
            address1AutoComplete.setThreshold(5);
            address1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1AutoComplete.setSelection(0);
            address1AutoComplete.setId(11117);
            address1AutoComplete.setGravity(Gravity.RIGHT);
            address1AutoComplete.setTextColor(textColor);
            address1AutoComplete.setBackground(editFieldImage);
            address1AutoComplete.setFocusable(true);
            address1AutoComplete.setTextSize((int) editFieldFont.size);
            address1AutoComplete.setTypeface(editFieldFont.typeface);
            address1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1AutoComplete.setHint(program.getLiteral("address"));
            // In landscape the suggestion list is twice the field width and shifted left by half a
            // field, so it is centred on the field. With editColumn 360 it is 720 wide and starts
            // 180 to the left of the field.
            if (!portrait) {
                address1AutoComplete.setDropDownWidth(editColumn * 2);
                address1AutoComplete.setDropDownHorizontalOffset(-1 * (editColumn / 2));
            }
            address1AutoComplete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1AutoComplete.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1AutoComplete.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            address1AutoComplete = program.setEditTextCursor(address1AutoComplete);
            address1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing the address field opens whatever suggestions the adapter already
                    // holds.
                    if (hasFocus) address1AutoComplete.showDropDown();
                }
            });
            address1AutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field swaps in an empty adapter so suggestions for the old text
                    // are no longer offered.
                    if (s.toString().isEmpty()) {
                        addressResultsAdapter = new ArrayAdapter<String>(program.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
                        address1AutoComplete.setAdapter(addressResultsAdapter);
                        addressResultsAdapter.notifyDataSetChanged();
                        address1AutoComplete.setInputType(InputType.TYPE_NULL);
                    }
                    // A new timer is scheduled only when autocompleteTimer is null.
                    // cancelautocompleteTimer must therefore leave it null, or no further
                    // suggestion request is ever scheduled. Cancelling on every change means only
                    // the text left after a 100 ms pause is sent.
                    cancelautocompleteTimer();
                    final String currentAddressText = s.toString();
                    // wait briefly before asking for address suggestions
                    if (currentAddressText.length() > 5 && autocompleteTimer == null) {
                        autocompleteTimer = new Timer();
                        autocompleteTimerTask = new TimerTask(){
                            @Override
                            public void run() { sendAutoCompleteRequest(currentAddressText); }
                        };
                        // java.util.Timer runs the task on its own background thread, not the UI
                        // thread. Any view or adapter update made by sendAutoCompleteRequest has
                        // to be posted back to the UI thread.
                        autocompleteTimer.schedule(autocompleteTimerTask,100L);
                    }
                }
            });
            // The position is used as an index into addressEntryList, so that list must be in the
            // same order as the adapter's rows. A null list ignores the tap. Address 2, city and
            // state are filled from the entry; postalCode is not copied.
            address1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long rowId) {
                    Log.d("AccuPOSMobile", "address1AutoComplete On Touch");
                    if (addressEntryList == null)
                        return;
                    AddressEntry addressEntry = (AddressEntry) addressEntryList.get(position);
                    if (addressEntry != null) {
                        Log.d("AccuPOSMobile", "Selected Address: " + addressEntry.toString());
                        addressEntryList.add(addressEntry);
                        address1AutoComplete.setText(addressEntry.address1);
                        address2EditText.setText(addressEntry.address2);
                        cityEditText.setText(addressEntry.city);
                        stateEditText.setText(addressEntry.state);
                    }
                }
                });
            // When there is text, a touch selects all of it and returns true, consuming the event
            // so the default cursor placement does not undo the selection. Empty text returns
            // false and the touch is handled normally.
            address1AutoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!(address1AutoComplete.getText().toString().isEmpty())) {
                        address1AutoComplete.setSelection(0, address1AutoComplete.getText().length());
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        }

        address2TextView = new TextView(program.getContext());
        address2TextView.setTextSize((int) editLabelFont.size);
        address2TextView.setTextColor(textColor);
        address2TextView.setTypeface(editLabelFont.typeface);
        address2TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        address2TextView.setText(program.getLiteral("address 2"));
        address2TextView.setFocusable(false);

        address2EditText = new EditText(program.getContext());
        address2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        address2EditText.setSelection(0);
        address2EditText.setId(10008);
        address2EditText.setGravity(Gravity.RIGHT);
        address2EditText.setTextColor(textColor);
        address2EditText.setBackground(editFieldImage);
        address2EditText.setFocusable(true);
        address2EditText.setTextSize((int) editFieldFont.size);
        address2EditText.setTypeface(editFieldFont.typeface);
        address2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        address2EditText.setHint(program.getLiteral("address 2"));
        address2EditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                address2EditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address2EditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        address2EditText = program.setEditTextCursor(address2EditText);

        //city item fields
        cityTextView = new TextView(program.getContext());
        cityTextView.setTextSize((int) editLabelFont.size);
        cityTextView.setTextColor(textColor);
        cityTextView.setTypeface(editLabelFont.typeface);
        cityTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        cityTextView.setText(program.getLiteral("city"));
        cityTextView.setFocusable(false);

        //state item fields
        stateTextView = new TextView(program.getContext());
        stateTextView.setTextSize((int) editLabelFont.size);
        stateTextView.setTextColor(textColor);
        stateTextView.setTypeface(editLabelFont.typeface);
        stateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        stateTextView.setText(program.getLiteral("state"));
        stateTextView.setFocusable(false);

        cityEditText = new EditText(program.getContext());
        cityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        cityEditText.setSelection(0);
        cityEditText.setId(10009);
        cityEditText.setGravity(Gravity.RIGHT);
        cityEditText.setTextColor(textColor);
        cityEditText.setBackground(editFieldImage);
        cityEditText.setFocusable(true);
        cityEditText.setTextSize((int) editFieldFont.size);
        cityEditText.setTypeface(editFieldFont.typeface);
        cityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cityEditText.setHint(program.getLiteral("city"));
        cityEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cityEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                cityEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        cityEditText = program.setEditTextCursor(cityEditText);

        stateEditText = new EditText(program.getContext());
        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        stateEditText.setSelection(0);
        stateEditText.setId(10011);
        stateEditText.setGravity(Gravity.RIGHT);
        stateEditText.setTextColor(textColor);
        stateEditText.setBackground(editFieldImage);
        stateEditText.setFocusable(true);
        stateEditText.setTextSize((int) editFieldFont.size);
        stateEditText.setTypeface(editFieldFont.typeface);
        stateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        stateEditText.setHint(program.getLiteral("state"));
        stateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stateEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                stateEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        stateEditText = program.setEditTextCursor(stateEditText);

        //discount item fields
        discountTextView = new TextView(program.getContext());
        discountTextView.setTextSize((int) editLabelFont.size);
        discountTextView.setTextColor(textColor);
        discountTextView.setTypeface(editLabelFont.typeface);
        discountTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        discountTextView.setText(program.getLiteral("discount %"));
        discountTextView.setFocusable(false);
        discountEditText = new TextView(program.getContext());
        discountEditText.setId(10013);
        discountEditText.setGravity(Gravity.RIGHT);
        discountEditText.setTextColor(textColor);
        discountEditText.setBackground(editFieldImage);
        // Discount is a TextView, not an EditText. The 5-character filter applies to text set on
        // it, so 12.34 fits and 100.00 is cut to 100.0.
        discountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        discountEditText.setFocusable(true);
        discountEditText.setEnabled(true);
        discountEditText.setTextSize((int) editFieldFont.size);
        discountEditText.setTypeface(editFieldFont.typeface);
        discountEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        discountEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                discountEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                discountEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });

        //price level item fields
        priceLevelTextView = new TextView(program.getContext());
        priceLevelTextView.setTextSize((int) editLabelFont.size);
        priceLevelTextView.setTextColor(textColor);
        priceLevelTextView.setTypeface(editLabelFont.typeface);
        priceLevelTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        priceLevelTextView.setText(program.getLiteral("price level"));
        priceLevelTextView.setFocusable(false);
        Drawable dropDownImage = program.getGraphicImage("DROP_DOWN_FIELD", editColumn, editRow, "");
        // Price levels are fixed at 1 to 5 and start at 1.
        String[] priceNames = {"1", "2", "3", "4", "5"};
        ArrayList<String> priceList = new ArrayList<String>(Arrays.asList(priceNames));
        priceLevelDropDown = new DropDownGP(program, program.getContext(), priceList, editColumn, editRow, editFieldFont.size, editFieldFont.typeface, textColor, dropDownImage, true, mainView);
        priceLevelDropDown.setFocusable(true);
        priceLevelDropDown.setId(10014);
        priceLevelDropDown.setItemSelected("1");
        priceLevelDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        //tax id item fields
        taxIdTextView = new TextView(program.getContext());
        taxIdTextView.setTextSize((int) editLabelFont.size);
        taxIdTextView.setTextColor(textColor);
        taxIdTextView.setTypeface(editLabelFont.typeface);
        taxIdTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        taxIdTextView.setText(program.getLiteral("tax id"));
        taxIdTextView.setFocusable(false);

        taxIdEditText = new AutoCompleteTextView(program.getContext());
        taxIdEditText.setMaxLines(1);
        taxIdEditText.setSingleLine();
        taxIdEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        taxIdEditText.setSelection(0);
        taxIdEditText.setId(11117);
        taxIdEditText.setGravity(Gravity.RIGHT);
        taxIdEditText.setTextColor(textColor);
        taxIdEditText.setBackground(editFieldImage);
        taxIdEditText.setFocusable(true);
        taxIdEditText.setTextSize((int) editFieldFont.size);
        taxIdEditText.setTypeface(editFieldFont.typeface);
        taxIdEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        taxIdEditText.setHint(program.getLiteral("tax id"));
        taxIdEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                taxIdEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                taxIdEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        taxIdEditText = program.setEditTextCursor(taxIdEditText);

        //taxable item fields
        taxableTextView = new TextView(program.getContext());
        taxableTextView.setTextSize((int) editLabelFont.size);
        taxableTextView.setTextColor(textColor);
        taxableTextView.setTypeface(editLabelFont.typeface);
        taxableTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        taxableTextView.setText(program.getLiteral("taxable"));
        taxableTextView.setFocusable(false);
        taxableCheckedDrawable = program.getGraphicImage("CHECKBOX_CHECKED", editRow, editRow, "");
        taxableUnCheckedDrawable = program.getGraphicImage("CHECKBOX_UNCHECKED", editRow, editRow, "");
        taxableCheckBox = new Button(program.getContext());
        taxableCheckBox.setFocusable(true);
        taxableCheckBox.setId(10015);
        taxableCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentCustomerTaxable)
                    currentCustomerTaxable = false;
                else
                    currentCustomerTaxable = true;
                if (currentCustomerTaxable)
                    v.setBackgroundDrawable(taxableCheckedDrawable);
                else
                    v.setBackgroundDrawable(taxableUnCheckedDrawable);
            }
        });
        // currentCustomerTaxable is always false at this point because of the reset at the top of
        // the method, so the unchecked image is shown.
        if (currentCustomerTaxable)
            taxableCheckBox.setBackgroundDrawable(taxableCheckedDrawable);
        else
            taxableCheckBox.setBackgroundDrawable(taxableUnCheckedDrawable);

        //credit limit item fields
        creditLimitTextView = new TextView(program.getContext());
        creditLimitTextView.setTextSize((int) editLabelFont.size);
        creditLimitTextView.setTextColor(textColor);
        creditLimitTextView.setTypeface(editLabelFont.typeface);
        creditLimitTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        creditLimitTextView.setText(program.getLiteral("credit limit"));
        creditLimitTextView.setFocusable(false);

        creditLimitEditText = new EditText(program.getContext());
        creditLimitEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        creditLimitEditText.setSelection(0);
        creditLimitEditText.setId(10016);
        creditLimitEditText.setGravity(Gravity.RIGHT);
        creditLimitEditText.setTextColor(textColor);
        creditLimitEditText.setBackground(editFieldImage);
        // Credit limit is capped at 10 characters.
        creditLimitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        creditLimitEditText.setFocusable(true);
        creditLimitEditText.setTextSize((int) editFieldFont.size);
        creditLimitEditText.setTypeface(editFieldFont.typeface);
        creditLimitEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        creditLimitEditText.setHint(program.getLiteral("credit limit"));
        creditLimitEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                creditLimitEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                creditLimitEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        creditLimitEditText = program.setEditTextCursor(creditLimitEditText);

        //balance item fields
        balanceTextView = new TextView(program.getContext());
        balanceTextView.setTextSize((int) editLabelFont.size);
        balanceTextView.setTextColor(textColor);
        balanceTextView.setTypeface(editLabelFont.typeface);
        balanceTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        balanceTextView.setText(program.getLiteral("balance"));
        balanceTextView.setFocusable(false);

        balanceEditText = new EditText(program.getContext());
        balanceEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        balanceEditText.setSelection(0);
        balanceEditText.setId(10017);
        balanceEditText.setGravity(Gravity.RIGHT);
        balanceEditText.setTextColor(textColor);
        balanceEditText.setBackground(editFieldImage);
        balanceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        balanceEditText.setFocusable(true);
        // Balance is shown but disabled, so it cannot be typed into.
        balanceEditText.setEnabled(false);
        balanceEditText.setTextSize((int) editFieldFont.size);
        balanceEditText.setTypeface(editFieldFont.typeface);
        balanceEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        balanceEditText.setHint(program.getLiteral("balance"));
        balanceEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                balanceEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                balanceEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        balanceEditText = program.setEditTextCursor(balanceEditText);

        //taxCode item fields
        taxCodeTextView = new TextView(program.getContext());
        taxCodeTextView.setTextSize((int) editLabelFont.size);
        taxCodeTextView.setTextColor(textColor);
        taxCodeTextView.setTypeface(editLabelFont.typeface);
        taxCodeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        taxCodeTextView.setText(program.getLiteral("tax code"));
        taxCodeTextView.setFocusable(false);
        ArrayList<String> taxCodeNames = new ArrayList<String>();
        ArrayList<TaxCode> taxCodeList = program.getTaxCodeList();
        // A null or empty tax code list leaves the drop-down with no entries. Otherwise names
        // appear in list order.
        if (taxCodeList != null && !taxCodeList.isEmpty()) {
            int itemCount = taxCodeList.size();
            for (int count = 0; count < itemCount; ++count) {
                TaxCode taxCode = taxCodeList.get(count);
                taxCodeNames.add(taxCode.code);
            }
        }
        taxCodeDropDown = new DropDownGP(program, program.getContext(), taxCodeNames, editColumn, editRow, editFieldFont.size, editFieldFont.typeface, textColor, dropDownImage, true, mainView);
        // This drop-down is not focusable. Nothing in the focus chain leads to it, though it
        // points on to the credit limit field.
        taxCodeDropDown.setFocusable(false);
        taxCodeDropDown.setId(10018);
        taxCodeDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        //customer type item fields
        customerTypeTextView = new TextView(program.getContext());
        customerTypeTextView.setTextSize((int) editLabelFont.size);
        customerTypeTextView.setTextColor(textColor);
        customerTypeTextView.setTypeface(editLabelFont.typeface);
        customerTypeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        customerTypeTextView.setText(program.getLiteral("type"));
        customerTypeTextView.setFocusable(false);

        customerTypeEditText = new EditText(program.getContext());
        customerTypeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        customerTypeEditText.setSelection(0);
        customerTypeEditText.setId(10019);
        customerTypeEditText.setGravity(Gravity.RIGHT);
        customerTypeEditText.setTextColor(textColor);
        customerTypeEditText.setBackground(editFieldImage);
        // Customer type is capped at 25 characters.
        customerTypeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        customerTypeEditText.setFocusable(true);
        customerTypeEditText.setTextSize((int) editFieldFont.size);
        customerTypeEditText.setTypeface(editFieldFont.typeface);
        customerTypeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        customerTypeEditText.setHint(program.getLiteral("type"));
        customerTypeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customerTypeEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                customerTypeEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        customerTypeEditText = program.setEditTextCursor(customerTypeEditText);

        //notes item fields
        notesTextView = new TextView(program.getContext());
        notesTextView.setTextSize((int) editLabelFont.size);
        notesTextView.setTextColor(textColor);
        notesTextView.setTypeface(editLabelFont.typeface);
        notesTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        notesTextView.setText(program.getLiteral("notes"));
        notesTextView.setFocusable(false);
        notesEditText = new EditText(program.getContext());
        notesEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        notesEditText.setSelection(0);
        notesEditText.setId(10020);
        notesEditText.setGravity(Gravity.RIGHT);
        notesEditText.setTextColor(textColor);
        notesEditText.setBackground(notesEditFieldImage);
        // Notes is the only multi-line field, up to 6 lines, and uses Done rather than Next, so it
        // is not part of the focus chain.
        notesEditText.setSingleLine(false);
        notesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        notesEditText.setFocusable(true);
        notesEditText.setMaxLines(6);
        notesEditText.setTextSize((int) editFieldFont.size);
        notesEditText.setTypeface(editFieldFont.typeface);
        notesEditText.setHint(program.getLiteral("notes"));
        notesEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notesEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                notesEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        notesEditText = program.setEditTextCursor(notesEditText);

        //fax item fields
        faxTextView = new TextView(program.getContext());
        faxTextView.setTextSize((int) editLabelFont.size);
        faxTextView.setTextColor(textColor);
        faxTextView.setTypeface(editLabelFont.typeface);
        faxTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        faxTextView.setText(program.getLiteral("fax"));
        faxTextView.setFocusable(false);
        faxEditText = new EditText(program.getContext());
        // Fax uses plain text input and a 12-character cap like phone.
        faxEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        faxEditText.setSelection(0);
        faxEditText.setId(10021);
        faxEditText.setGravity(Gravity.RIGHT);
        faxEditText.setTextColor(textColor);
        faxEditText.setBackground(editFieldImage);
        faxEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        faxEditText.setFocusable(true);
        faxEditText.setTextSize((int) editFieldFont.size);
        faxEditText.setTypeface(editFieldFont.typeface);
        faxEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        faxEditText.setHint(program.getLiteral("fax"));
        faxEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                faxEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                faxEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        faxEditText = program.setEditTextCursor(faxEditText);

        TextView addEditHeadingTextView = new TextView(program.getContext());
        addEditHeadingTextView.setTextSize((int) headingFont.size);
        addEditHeadingTextView.setTextColor(textColor);
        addEditHeadingTextView.setTypeface(headingFont.typeface);
        addEditHeadingTextView.setGravity(Gravity.CENTER);
        addEditHeadingTextView.setText(program.getLiteral("Edit Customer"));
        addEditHeadingTextView.setFocusable(false);

        TextView deliveryHeadingTextView = new TextView(program.getContext());
        deliveryHeadingTextView.setTextSize((int) headingFont.size);
        deliveryHeadingTextView.setTextColor(textColor);
        deliveryHeadingTextView.setTypeface(headingFont.typeface);
        deliveryHeadingTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        deliveryHeadingTextView.setText(program.getLiteral("Delivery Addresses"));
        deliveryHeadingTextView.setFocusable(false);

        Button deliveryAddButton = new Button(program.getContext());
        // StateListDrawable uses the first entry whose states match. Pressed must come before
        // focused and enabled or the pressed image would never show. The empty set goes last and
        // catches a disabled button. The cancel, save, attach and nav buttons below follow the
        // same order.
        StateListDrawable deliveryAddButtonState = new StateListDrawable();
        deliveryAddButtonState.addState(new int[]{android.R.attr.state_pressed}, deliveryAddNewDownDrawable);
        deliveryAddButtonState.addState(new int[]{android.R.attr.state_focused}, deliveryAddNewDrawable);
        deliveryAddButtonState.addState(new int[]{android.R.attr.state_enabled}, deliveryAddNewDrawable);
        deliveryAddButtonState.addState(new int[]{}, deliveryAddNewDownDrawable);
        deliveryAddButton.setBackgroundDrawable(deliveryAddButtonState);
        deliveryAddButton.setPadding(0,0,0,0);
        deliveryAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddEditDeliveryAddressScreen(null);
            }
        });

        Drawable cancelDrawable;
        Drawable saveDrawable;
        Drawable attachDrawable;

        if (portrait) {
            cancelDrawable = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", (column * 2), editRow + (editRow/2),
                    program.getLiteral("cancel"));
            saveDrawable = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", (column * 2), editRow + (editRow/4),
                    program.getLiteral("save"));
            attachDrawable = program.getGraphicImage("CUSTOMER_ATTACH_BUTTON", (column * 2), editRow + (editRow/4),
                    program.getLiteral("attach"));
        } else {
            cancelDrawable = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + (editRow/2),
                    program.getLiteral("cancel"));
            saveDrawable = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + (editRow/4),
                    program.getLiteral("save"));
            attachDrawable = program.getGraphicImage("CUSTOMER_ATTACH_BUTTON", column, editRow + (editRow/4),
                    program.getLiteral("attach"));
        }
        // Pressed images are derived from the normal ones just built, so they follow the same
        // portrait or landscape size.
        Drawable saveDownDrawable = program.getPressedStateImage("CUSTOMER_SAVE_BUTTON_DOWN", saveDrawable, true);
        Drawable attachDownDrawable = program.getPressedStateImage("CUSTOMER_ATTACH_BUTTON_DOWN", attachDrawable, true);
        Drawable cancelDownDrawable = program.getPressedStateImage("CUSTOMER_CANCEL_BUTTON_DOWN", cancelDrawable, true);

        Button cancelButton = new Button(program.getContext());
        StateListDrawable cancelButtonState = new StateListDrawable();
        cancelButtonState.addState(new int[]{android.R.attr.state_pressed}, cancelDownDrawable);
        cancelButtonState.addState(new int[]{android.R.attr.state_focused}, cancelDrawable);
        cancelButtonState.addState(new int[]{android.R.attr.state_enabled}, cancelDrawable);
        cancelButtonState.addState(new int[]{}, cancelDownDrawable);
        cancelButton.setBackgroundDrawable(cancelButtonState);
        cancelButton.setPadding(0,0,0,0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        Button saveButton = new Button(program.getContext());
        StateListDrawable saveButtonState = new StateListDrawable();
        saveButtonState.addState(new int[]{android.R.attr.state_pressed}, saveDownDrawable);
        saveButtonState.addState(new int[]{android.R.attr.state_focused}, saveDrawable);
        saveButtonState.addState(new int[]{android.R.attr.state_enabled}, saveDrawable);
        saveButtonState.addState(new int[]{}, saveDownDrawable);
        saveButton.setBackgroundDrawable(saveButtonState);
        saveButton.setPadding(0,0,0,0);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Customer customer = getCustomer();
                // An invalid email stops the save before the code is checked. The two literals are
                // sent together as one message with what 72 and a Vector payload.
                if (!isValidEmail(customer.email)) {
                    Vector errors = new Vector();
                    errors.add(program.getLiteral("Invalid Email Address"));
                    errors.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(72, errors));
                    return;
                }
                if (!customer.code.isEmpty()) {
                    if (program.updateCustomer(customer, isAddingCustomer)) {
                        hide();
                    }
                }
                else {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });

        attachButton = new Button(program.getContext());
        StateListDrawable attachButtonState = new StateListDrawable();
        attachButtonState.addState(new int[]{android.R.attr.state_pressed}, attachDownDrawable);
        attachButtonState.addState(new int[]{android.R.attr.state_focused}, attachDrawable);
        attachButtonState.addState(new int[]{android.R.attr.state_enabled}, attachDrawable);
        attachButtonState.addState(new int[]{}, attachDownDrawable);
        attachButton.setBackgroundDrawable(attachButtonState);
        attachButton.setPadding(0,0,0,0);
        // Checks run in this order: email first, then tax id (only when it is non-empty), then a
        // blank code. Any failure leaves the screen open with nothing saved. The customer becomes
        // current and the screen closes only when updateCustomer returns true.
        attachButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Customer customer = getCustomer();
                if (!isValidEmail(customer.email)) {
                    Vector errors = new Vector();
                    errors.add(program.getLiteral("Invalid Email Address"));
                    errors.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(72, errors));
                    return;
                }
                // The tax id is read straight from the field rather than from the Customer built
                // by getCustomer.
                String taxId = taxIdEditText.getText().toString();
                if (taxId.length() > 0 && !isValidTaxId(taxId)) {
                    Vector errors = new Vector();
                    errors.add(program.getLiteral("Invalid Tax Id"));
                    errors.add(program.getLiteral("Customer Information not saved - please correct tax id before saving"));
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(72, errors));
                    return;
                }
                if (!customer.code.isEmpty()) {
                    if (program.updateCustomer(customer, isAddingCustomer)) {
                        program.setCustomer(customer);
                        hide();
                    }
                }
                else {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button navLeftButton = new Button(program.getContext());
        Drawable navLeftDrawable = program.getGraphicImage("CUSTOMER_NAV_LEFT", editRow, editRow, "");
        Drawable navLeftDownDrawable = program.getPressedStateImage("CUSTOMER_NAV_LEFT_DOWN", navLeftDrawable, true);
        StateListDrawable navLeftButtonState = new StateListDrawable();
        navLeftButtonState.addState(new int[]{android.R.attr.state_pressed}, navLeftDownDrawable);
        navLeftButtonState.addState(new int[]{android.R.attr.state_focused}, navLeftDrawable);
        navLeftButtonState.addState(new int[]{android.R.attr.state_enabled}, navLeftDrawable);
        // A negative attribute matches when that state is absent. These buttons are never
        // checkable, so a disabled button falls through the enabled entry to this one and shows
        // the pressed image.
        navLeftButtonState.addState(new int[]{-android.R.attr.state_checkable}, navLeftDownDrawable);
        navLeftButtonState.addState(new int[]{}, navLeftDownDrawable);
        navLeftButton.setGravity(Gravity.CENTER);
        navLeftButton.setBackgroundDrawable(navLeftButtonState);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEditPageBack();
            }
        });

        Button navRightButton = new Button(program.getContext());
        Drawable navRightDrawable = program.getGraphicImage("CUSTOMER_NAV_RIGHT", editRow, editRow, "");
        Drawable navRightDownDrawable = program.getPressedStateImage("CUSTOMER_NAV_RIGHT_DOWN", navRightDrawable, true);
        StateListDrawable navRightButtonState = new StateListDrawable();
        navRightButtonState.addState(new int[]{android.R.attr.state_pressed}, navRightDownDrawable);
        navRightButtonState.addState(new int[]{android.R.attr.state_focused}, navRightDrawable);
        navRightButtonState.addState(new int[]{android.R.attr.state_enabled}, navRightDrawable);
        navRightButtonState.addState(new int[]{-android.R.attr.state_checkable}, navRightDownDrawable);
        navRightButtonState.addState(new int[]{}, navRightDownDrawable);
        navRightButton.setGravity(Gravity.CENTER);
        navRightButton.setBackgroundDrawable(navRightButtonState);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEditPageForward();
            }
        });

        addEditButtonsLayout = new LinearLayout(program.getContext());
        addEditButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        addEditHeadingLayout = new LinearLayout(program.getContext());
        addEditHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);

        deliveryHeadingLayout = new LinearLayout(program.getContext());
        deliveryHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The delivery heading takes its place in the layout but starts hidden.
        deliveryHeadingLayout.setVisibility(View.GONE);

        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);


        // Two closed focus loops, one per page. Page 1 runs code, name, phone, email, address 1,
        // address 2, city, state and back to code. Page 2 runs company, fax, credit limit, price
        // level, type and back to company. Because both loops close, Next never moves focus onto a
        // page that is not showing. Each id used here must match the setId call on the field it
        // names.
        codeEditText.setNextFocusForwardId(nameEditText.getId());
        nameEditText.setNextFocusForwardId(phoneEditText.getId());
        phoneEditText.setNextFocusForwardId(emailEditText.getId());
        if (autoCompleteKey.isEmpty())
            emailEditText.setNextFocusForwardId(address1EditText.getId());
        else
            emailEditText.setNextFocusForwardId(address1AutoComplete.getId());
        if (autoCompleteKey.isEmpty())
            address1EditText.setNextFocusForwardId(address2EditText.getId());
        else
            address1AutoComplete.setNextFocusForwardId(address2EditText.getId());
        address2EditText.setNextFocusForwardId(cityEditText.getId());
        cityEditText.setNextFocusForwardId(stateEditText.getId());
        stateEditText.setNextFocusForwardId(codeEditText.getId());

        companyEditText.setNextFocusForwardId(faxEditText.getId());
        faxEditText.setNextFocusForwardId(creditLimitEditText.getId());
        taxCodeDropDown.setNextFocusForwardId(creditLimitEditText.getId());
        creditLimitEditText.setNextFocusForwardId(priceLevelDropDown.getId());
        priceLevelDropDown.setNextFocusForwardId(customerTypeEditText.getId());
        customerTypeEditText.setNextFocusForwardId(companyEditText.getId());

        //Position Images
        Drawable leftPositionDrawable;
        Drawable leftCenterPositionDrawable;
        Drawable rightCenterPositionDrawable = null;
        Drawable rightPositionDrawable;

        // Portrait has three position images and landscape has four. The right-centre image exists
        // only in landscape; its drawable stays null in portrait, and the matching view is built
        // and added only when not portrait.
        if (portrait) {
            leftPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_LEFT3", 0, 0, "");
            leftCenterPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_CENTER3", 0, 0, "");
            rightPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_RIGHT3", 0, 0, "");
        } else {
            leftPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_LEFT4", 0, 0, "");
            leftCenterPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_LEFT_CENTER4", 0, 0, "");
            rightCenterPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_RIGHT_CENTER4", 0, 0, "");
            rightPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_RIGHT4", 0, 0, "");
        }

        //position image padding
        ImageView positionLeftImageView = new ImageView(program.getContext());
        positionLeftImageView.setBackground(leftPositionDrawable);
        // Left padding is ((2 × column) − column / 2) / 2 + 10 and right padding is the same
        // without the + 10. With column 100 that gives 85 on the left and 75 on the right. The
        // same padding is used for every position image.
        positionLeftImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);

        ImageView positionLeftCenterImageView = new ImageView(program.getContext());
        positionLeftCenterImageView.setBackground(leftCenterPositionDrawable);
        positionLeftCenterImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);

        ImageView positionRightCenterImageView = null;
        if (!portrait) {
            positionRightCenterImageView = new ImageView(program.getContext());
            positionRightCenterImageView.setBackground(rightCenterPositionDrawable);
            positionRightCenterImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);
        }

        ImageView positionRightImageView = new ImageView(program.getContext());
        positionRightImageView.setBackground(rightPositionDrawable);
        positionRightImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);

        //add the positions
        positionLeftLayout.addView(positionLeftImageView, startEditFieldLayoutParams);
        positionLeftCenterLayout.addView(positionLeftCenterImageView, startEditFieldLayoutParams);
        if (!portrait)
            positionRightCenterLayout.addView(positionRightCenterImageView, startEditFieldLayoutParams);
        positionRightLayout.addView(positionRightImageView, startEditFieldLayoutParams);


        //column 1 v
        editViewColumn1.addView(codeTextView, editLabelLayoutParams);
        editViewColumn1.addView(codeEditText, editFieldLayoutParams);
        editViewColumn1.addView(emailTextView, editLabelLayoutParams);
        editViewColumn1.addView(emailEditText, editFieldLayoutParams);
        editViewColumn1.addView(cityTextView, editLabelLayoutParams);
        editViewColumn1.addView(cityEditText, editFieldLayoutParams);

        //column 2 v
        editViewColumn2.addView(nameTextView, editLabelLayoutParams);
        editViewColumn2.addView(nameEditText, editFieldLayoutParams);
        editViewColumn2.addView(address1TextView, editLabelLayoutParams);
        if (autoCompleteKey.isEmpty())
            editViewColumn2.addView(address1EditText, editFieldLayoutParams);
        else
            editViewColumn2.addView(address1AutoComplete, editFieldLayoutParams);
        editViewColumn2.addView(stateTextView, editLabelLayoutParams);
        editViewColumn2.addView(stateEditText, editFieldLayoutParams);

        //column 3 v
        editViewColumn3.addView(phoneTextView, editLabelLayoutParams);
        editViewColumn3.addView(phoneEditText, editFieldLayoutParams);
        editViewColumn3.addView(address2TextView, editLabelLayoutParams);
        editViewColumn3.addView(address2EditText, editFieldLayoutParams);

        //column 4 v
        editViewColumn4.addView(companyTextView, editLabelLayoutParams);
        editViewColumn4.addView(companyEditText, editFieldLayoutParams);
        editViewColumn4.addView(creditLimitTextView, editLabelLayoutParams);
        editViewColumn4.addView(creditLimitEditText, editFieldLayoutParams);
        editViewColumn4.addView(balanceTextView, editLabelLayoutParams);
        editViewColumn4.addView(balanceEditText, editFieldLayoutParams);

        //column 5 v
        editViewColumn5.addView(faxTextView, editLabelLayoutParams);
        editViewColumn5.addView(faxEditText, editFieldLayoutParams);
        editViewColumn5.addView(discountTextView, editLabelLayoutParams);
        editViewColumn5.addView(discountEditText, editFieldLayoutParams);
        editViewColumn5.addView(priceLevelTextView, editLabelLayoutParams);
        editViewColumn5.addView(priceLevelDropDown, editFieldLayoutParams);

        //column 6 v
        editViewColumn6.addView(taxCodeTextView, editLabelLayoutParams);
        editViewColumn6.addView(taxCodeDropDown, editFieldLayoutParams);
        editViewColumn6.addView(customerTypeTextView, editLabelLayoutParams);
        editViewColumn6.addView(customerTypeEditText, editFieldLayoutParams);
        editViewColumn6.addView(taxIdTextView, editLabelLayoutParams);
        editViewColumn6.addView(taxIdEditText, editFieldLayoutParams);

        //column 7 v
        editViewColumn7.addView(notesTextView, notesEditLabelLayoutParams);
        editViewColumn7.addView(notesEditText, notesEditFieldLayoutParams);

        // Columns are added from left to right, so column 3 (phone, address 2) sits leftmost and
        // column 1 (code, email, city) rightmost. Page 2 is built the same way with columns 6, 5
        // and 4.
        editViewPage1.addView(editViewColumn3, line1LayoutParams);
        editViewPage1.addView(editViewColumn2, line2LayoutParams);
        editViewPage1.addView(editViewColumn1, line3LayoutParams);

        editViewPage2.addView(editViewColumn6, line1LayoutParams);
        editViewPage2.addView(editViewColumn5, line2LayoutParams);
        editViewPage2.addView(editViewColumn4, line3LayoutParams);

        editViewPage3.addView(editViewColumn7, line4LayoutParams);

        addEditButtonsLayout.addView(cancelButton, cancelLayoutParams);
        addEditButtonsLayout.addView(attachButton, attachLayoutParams);

        addEditHeadingLayout.addView(addEditHeadingTextView, addEditLogoLayoutParams);
        deliveryHeadingLayout.addView(deliveryHeadingTextView, addEditHeadingLayoutParams);
        deliveryHeadingLayout.addView(deliveryAddButton, addDeliveryHeadingLayoutParams);

        FrameLayout.LayoutParams mainFrameLayoutParams = new FrameLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainFrameLayoutParams.setMargins(0, 0, 0, 0);
        mainFrameLayoutParams.gravity = Gravity.TOP;

        LinearLayout.LayoutParams mainViewRunLayoutParams = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainViewRunLayoutParams.setMargins(0, 0, 0, 0);
        mainViewRunLayoutParams.gravity = Gravity.TOP;

        LinearLayout.LayoutParams mainViewLayoutParams = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainViewLayoutParams.setMargins(0, 0, 0, 0);
        mainViewLayoutParams.gravity = Gravity.TOP;

        // The order of views in mainView is heading, delivery heading, edit page, then buttons.
        mainView.addView(addEditHeadingLayout, editViewLayoutParams);
        mainView.addView(deliveryHeadingLayout, editViewLayoutParams);

        editNavLeft.addView(navLeftButton, navLeftLayoutParams1);
        editNavRight.addView(navRightButton, navRightLayoutParams1);
        // INVISIBLE rather than GONE, so the left arrow keeps its space and the position row does
        // not shift when it later appears.
        editNavLeft.setVisibility(View.INVISIBLE);

        // While delivery addresses are being shown, page 1 is left out. The delivery page is put
        // in place near the end of the method instead.
        if (!showingDeliveryAddresses)
            editMain.addView(editViewPage1, mainViewRunLayoutParams);
        editPage.addView(editMain, mainViewLayoutParams);

        positionLayout = new LinearLayout(program.getContext());
        positionLayout.setOrientation(LinearLayout.HORIZONTAL);
        positionLayout.addView(editNavLeft, navLeftLayoutParams);
        // Only the left position layout is placed now. The other position layouts are kept in
        // fields but are not added here.
        positionLayout.addView(positionLeftLayout, positionLayoutParams);
        positionLayout.addView(editNavRight, navLeftLayoutParams);
        editPage.addView(positionLayout, pageLayoutParams);

        mainView.addView(editPage, mainFrameLayoutParams);
        mainView.addView(addEditButtonsLayout, buttonsLayoutParams);

        // The current menu page is redrawn only when the menu is not graphical.
        if (!program.isGraphicalMenu())
            program.showCurrentMenuPage();

        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A new customer starts on the code field; an existing customer starts on name because
        // code is disabled.
        if (newCustomer) {
            codeEditText.requestFocus();
            imm.showSoftInput(codeEditText, 0);
        } else {
            nameEditText.requestFocus();
            imm.showSoftInput(nameEditText, 0);
        }
        // The delivery flag is one-shot. Page 1 was not added above, the delivery page is built
        // and made active here, and the flag is cleared so the next rebuild opens on page 1.
        if (showingDeliveryAddresses) {
            buildDeliveryAddressesScreen();
            setEditPageActive(deliveryAddressesPage);
            showingDeliveryAddresses = false;
        }
        // The container is shown and raised only after the whole tree is in place.
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
    }

}
