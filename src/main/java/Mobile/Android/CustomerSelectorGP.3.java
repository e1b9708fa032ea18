package Mobile.Android;

import Mobile.Android.controls.DropDownGP;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.Font;
import QuasaLix.TaxCode;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Builds the customer add/edit screen inside mainView and shows it on the main frame. Everything
 * is rebuilt on each call; no views are reused between calls.
 */
public class CustomerSelectorGP implements CustomerSelectionScreen {
    //Graphical
    AccuPOSCore	program = null;
    LinearLayout	mainView = null;
    LinearLayout	editMain = null;
    LinearLayout editPage = null;
    LinearLayout	editViewPage1 = null;
    LinearLayout	editViewPage2 = null;
    LinearLayout editViewPage3 = null;
    LinearLayout	editNavLeft = null;
    LinearLayout	editNavRight = null;
    LinearLayout	addEditButtonsLayout = null;
    LinearLayout	addEditHeadingLayout = null;
    LinearLayout	deliveryHeadingLayout = null;
    LinearLayout positionLeftLayout = null;
    LinearLayout positionLeftCenterLayout = null;
    LinearLayout positionRightCenterLayout = null;
    LinearLayout positionRightLayout = null;
    LinearLayout positionLayout = null;
    LinearLayout	deliveryAddressesPage = null;
    FrameLayout		main = null;
    Button			attachButton = null;

    //Add/Edit Customer
    TextView		codeTextView = null;
    EditText		codeEditText = null;
    TextView		companyTextView = null;
    EditText		companyEditText = null;
    TextView		nameTextView = null;
    EditText		nameEditText = null;
    TextView		phoneTextView = null;
    EditText		phoneEditText = null;
    TextView		emailTextView = null;
    EditText		emailEditText = null;
    TextView		address1TextView = null;
    EditText		address1EditText = null;
    AutoCompleteTextView address1AutoComplete = null;
    TextView		address2TextView = null;
    EditText		address2EditText = null;
    TextView		cityTextView = null;
    EditText		cityEditText = null;
    TextView		stateTextView = null;
    EditText		stateEditText = null;
    TextView		zipTextView = null;
    EditText		zipEditText = null;
    TextView		discountTextView = null;
    TextView		discountEditText = null;
    TextView		priceLevelTextView = null;
    DropDownGP		priceLevelDropDown = null;
    TextView		creditLimitTextView = null;
    EditText		creditLimitEditText = null;
    TextView		balanceTextView = null;
    EditText		balanceEditText = null;
    TextView		taxableTextView = null;
    DropDownGP		taxableDropDown = null;
    TextView		taxCodeTextView = null;
    DropDownGP		taxCodeDropDown = null;
    TextView		customerTypeTextView = null;
    EditText		customerTypeEditText = null;
    TextView		notesTextView = null;
    EditText		notesEditText = null;
    TextView		faxTextView = null;
    EditText		faxEditText = null;
    TextView 		cardOnFileHeadingTextView = null;
    TextView		cardOnFileTextView = null;
    Button 			clearCardOnFileButton = null;
    boolean			currentCustomerTaxable = false;

    //Positioning Parameters
    int			viewWide = 0;
    /**
     * Every layout size below is derived from these. While they are zero, the views are laid out
     * with zero width or height.
     */
    int			editRow = 0;
    int			editColumn = 0;
    int			column = 0;
    int			positionsWide = 0;
    int margin = 10;
    public boolean		portrait = true;

    //Appearance
    Font 		textFont = null;
    Font 		headingFont = null;
    Font 		editFont = null;
    Typeface	typeface = null;
    /**
     * The same dark grey is used for every page background built by this screen.
     */
    int			background = Color.parseColor("#2b2b2b");
    /**
     * Seeds the code field, and the phone field too when it is numeric, on the next screen build.
     */
    String previousSearch = "";

    //State
    boolean		isAddingCustomer = false;
    Customer existingCustomer = null;
    boolean hideCustomerPhone = false;

    //Auto Complete Address
    String autoCompleteKey = "";
    Timer autocompleteTimer = null;
    TimerTask autocompleteTimerTask = null;
    ArrayAdapter addressResultsAdapter = null;

    /**
     * One address suggestion from the autocomplete lookup. All fields default to empty strings
     * rather than null, so copying them into the edit fields never sets null text.
     */
    class   AddressEntry
    {
        String    address1 = "";
        String    address2 = "";
        String    city = "";
        String    state = "";
        String    postalCode = "";

        public  AddressEntry()
        {

            return;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item through toString. The format is address1, a space,
            // address2, a comma and two spaces, city, a comma and a space, then state. The postal
            // code is not shown, and an empty address2 leaves a stray space before the comma.
            return address1 + " "+ address2 + ",  " + city + ", " + state;
        }
    }

    /**
     * Holds AddressEntry items in the same order as the suggestions shown, because a tapped
     * position indexes it directly.
     */
    ArrayList addressEntryList = null;

//Add/Edit Delivery Address
    Drawable	deliveryAddNewDrawable = null;
    Drawable	deliveryAddNewDownDrawable = null;
    /**
     * A one-shot flag. When set, the next showEditCustomerScreen opens on the delivery page and
     * then clears it.
     */
    boolean		showingDeliveryAddresses = false;

    /**
     * Builds three edit pages, the position strip, the heading and the button row. Only page one,
     * or the delivery page, is shown at first. The fonts, program, mainView and main must be set
     * before this is called.
     */
    @Override
    public void showEditCustomerScreen( boolean isNewCustomer ) {
        LinearLayout.LayoutParams	headingParams = null;
        LinearLayout.LayoutParams deliveryTitleParams = null;
        LinearLayout.LayoutParams deliveryAddParams = null;
        LinearLayout.LayoutParams   mainHeadingParams = null;
        LinearLayout.LayoutParams buttonsParams = null;
        LinearLayout.LayoutParams   positionParams = null;
        LinearLayout.LayoutParams spacerParams = null;
        LinearLayout.LayoutParams   toggleParams = null;
        LinearLayout.LayoutParams   columnParams1 = null;
        LinearLayout.LayoutParams   columnParams2 = null;
        LinearLayout.LayoutParams   columnParams3 = null;
        LinearLayout.LayoutParams   page3Params = null;
        LinearLayout.LayoutParams   cancelButtonParams = null;
        LinearLayout.LayoutParams   customerButtonsParams = null;
        LinearLayout.LayoutParams   editLabelParams = null;
        LinearLayout.LayoutParams   editEditParams = null;
        LinearLayout.LayoutParams   positionImageParams = null;
        LinearLayout.LayoutParams   cardOnFileRowParams = null;
        LinearLayout.LayoutParams   clearCardOnFileButtonParams = null;
        LinearLayout.LayoutParams   notesLabelParams = null;
        LinearLayout.LayoutParams   notesEditParams = null;
        LinearLayout cardOnFileLayout = null;
        LinearLayout firstRowLayout = null;
        LinearLayout firstRowEditLayout = null;
        LinearLayout secondRowLayout = null;
        LinearLayout thirdRowLayout = null;
        LinearLayout timezoneLayout = null;
        LinearLayout standardLayout = null;

        Drawable	fieldDrawable = null;
        Drawable dropDownDrawable = null;
        Drawable	notesFieldDrawable = null;
        int				textColor = 0;

        // Read further down to preselect the taxable drop-down.
        currentCustomerTaxable = true;

        // Each call tears the screen down and rebuilds it. Every view field is replaced, so
        // references kept from an earlier call point at detached views.
        mainView.removeAllViews();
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

        LinearLayout column1Layout = new LinearLayout(program.getContext());
        column1Layout.setFocusable(false);
        column1Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column2Layout = new LinearLayout(program.getContext());
        column2Layout.setFocusable(false);
        column2Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column3Layout = new LinearLayout(program.getContext());
        column3Layout.setFocusable(false);
        column3Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column4Layout = new LinearLayout(program.getContext());
        column4Layout.setFocusable(false);
        column4Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column5Layout = new LinearLayout(program.getContext());
        column5Layout.setFocusable(false);
        column5Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column6Layout = new LinearLayout(program.getContext());
        column6Layout.setFocusable(false);
        column6Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column7Layout = new LinearLayout(program.getContext());
        column7Layout.setFocusable(false);
        column7Layout.setOrientation(LinearLayout.VERTICAL);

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

        headingParams = new LinearLayout.LayoutParams(viewWide, editRow );
        headingParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingParams.setMargins(0, 0, 0, 0);

        deliveryTitleParams = new LinearLayout.LayoutParams( editColumn, editRow );
        deliveryTitleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        deliveryTitleParams.setMargins(viewWide/60, 0, 0, 0);

        deliveryAddParams = new LinearLayout.LayoutParams( editColumn/2, editRow );
        deliveryAddParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // This left margin pushes the add button to the right edge, leaving viewWide/60 on both
        // sides. For example, viewWide 1200 and editColumn 300 give 1200 - 20 - 20 - 300 - 150 =
        // 710, and 20 + 300 + 710 + 150 + 20 = 1200.
        deliveryAddParams.setMargins(((viewWide - viewWide/60 - viewWide/60) - editColumn - editColumn/2), 0, viewWide/60, 0);

        mainHeadingParams = new LinearLayout.LayoutParams(viewWide, editRow );
        mainHeadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        mainHeadingParams.setMargins(0, margin, 0, 0);

        // The button row is a quarter row taller than a field, with a quarter row above it. For
        // example, editRow 60 gives 75 px high with a 15-px gap.
        buttonsParams = new LinearLayout.LayoutParams(viewWide, editRow + editRow/4 );
        buttonsParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsParams.setMargins(0, editRow/4, 0, 0);

        // The position strip plus the two nav spacers, each column wide, fill viewWide exactly.
        // For example, viewWide 1200 and column 150 give a 900-px strip.
        positionParams = new LinearLayout.LayoutParams(viewWide - (column * 2), editRow );
        positionParams.gravity = Gravity.CENTER;
        positionParams.setMargins(0, 0, 0, 0);

        toggleParams = new LinearLayout.LayoutParams(viewWide, editRow );
        toggleParams.gravity = Gravity.CENTER_HORIZONTAL;
        toggleParams.setMargins(0, editRow/8, 0, 0);

        spacerParams = new LinearLayout.LayoutParams(column, editRow );
        spacerParams.gravity = Gravity.CENTER;
        spacerParams.setMargins(0, 0, 0, 0);

        spacerParams = new LinearLayout.LayoutParams(column, editRow );
        spacerParams.gravity = Gravity.CENTER;
        spacerParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams   leftButtonParams = new LinearLayout.LayoutParams( editRow/2, editRow );
        leftButtonParams.gravity = Gravity.CENTER;
        leftButtonParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams   rightButtonParams = new LinearLayout.LayoutParams( editRow/2, editRow );
        rightButtonParams.gravity = Gravity.CENTER;
        rightButtonParams.setMargins(0, 0, 0, 0);

        // Column height is four rows plus two fifths of a row. For example, editRow 60 gives 240 +
        // 24 = 264 px. The portrait and landscape widths are the same.
        columnParams1 = new LinearLayout.LayoutParams(portrait ? editColumn : editColumn, editRow*4 + (editRow/5)*2);
        columnParams1.gravity = Gravity.CENTER_HORIZONTAL;
        columnParams1.setMargins(margin, 0, 0, 0);

        columnParams2 = new LinearLayout.LayoutParams(portrait ? editColumn : editColumn, editRow*4 + (editRow/5)*2);
        columnParams2.gravity = Gravity.CENTER_HORIZONTAL;
        columnParams2.setMargins(margin*2, 0, 0, 0);

        columnParams3 = new LinearLayout.LayoutParams(portrait ? editColumn : editColumn, editRow*4 + (editRow/5)*2);
        columnParams3.gravity = Gravity.CENTER_HORIZONTAL;
        columnParams3.setMargins(margin*2, 0, margin, 0);

        // Page three is six columns wide with one column of margin on each side, eight columns in
        // all. For example, column 150 gives 900 px wide with 150-px margins.
        page3Params = new LinearLayout.LayoutParams(portrait ? column*6 : column*6, editRow*4 + (editRow/5)*2);
        page3Params.gravity = Gravity.CENTER_HORIZONTAL;
        page3Params.setMargins(portrait ? column : column, 0, portrait ? column : column, 0);

        if (portrait) {
            cancelButtonParams = new LinearLayout.LayoutParams(column*2, editRow + editRow/4 );
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin * 3, 1, 0, 1);
            customerButtonsParams = new LinearLayout.LayoutParams(column*2, editRow + editRow/4 );
            customerButtonsParams.gravity = Gravity.RIGHT;
            // Portrait buttons are two columns wide, and the second sits column*4 - 60 px after
            // the first. For example, column 150 gives 30 + 300 + 540 + 300 = 1170 px across.
            customerButtonsParams.setMargins(((column*4) - (margin*6)), 1, 0, 1);
        } else {
            cancelButtonParams = new LinearLayout.LayoutParams(column, editRow + editRow/4 );
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin*3, 1, 0, 1);
            customerButtonsParams = new LinearLayout.LayoutParams(column, editRow + editRow/4 );
            customerButtonsParams.gravity = Gravity.RIGHT;
            // Landscape buttons are one column wide, and the second sits column*6 - 60 px after
            // the first. For example, column 150 gives 30 + 150 + 840 + 150 = 1170 px across.
            customerButtonsParams.setMargins(((column*6) - (margin*6)), 1, 0, 1);
        }

        // Each label is a third of a row tall, and each field below it is a full row with a fifth
        // of a row under it. For example, editRow 60 gives 20, 60 and 12 px.
        editLabelParams = new LinearLayout.LayoutParams(editColumn, editRow/3 );
        editLabelParams.gravity = Gravity.TOP | Gravity.LEFT;
        editLabelParams.setMargins(0, 0, 0, 0);

        editEditParams = new LinearLayout.LayoutParams(editColumn, editRow );
        editEditParams.gravity = Gravity.LEFT;
        editEditParams.setMargins(0, 0, 0, editRow/5);

        positionImageParams = new LinearLayout.LayoutParams(positionsWide, editRow/3 );
        positionImageParams.setMargins(0, editRow/4, 0, 0);
        positionImageParams.gravity = Gravity.CENTER;

        cardOnFileRowParams = new LinearLayout.LayoutParams(column*6, editRow);
        cardOnFileRowParams.gravity = Gravity.RIGHT;
        cardOnFileRowParams.setMargins(margin, editRow/5, 0, editRow/5);

        // The clear button is a third of a field wide, the same size its image is requested at
        // below.
        clearCardOnFileButtonParams = new LinearLayout.LayoutParams(editColumn/3, editRow);
        clearCardOnFileButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        clearCardOnFileButtonParams.setMargins(margin, 0, 0, 0);

        notesLabelParams = new LinearLayout.LayoutParams(portrait ? column*6 : column*6, editRow/3 );
        notesLabelParams.gravity = Gravity.RIGHT;
        notesLabelParams.setMargins(margin, 0, 0, 0);

        // The notes field is shorter when the card on file row is shown above it
        int notesFieldHeight = editRow*4 + (editRow/5)*2;
        // Same test as the card-on-file block further down. If the two ever differ, the notes
        // field is sized for a row that isn't there, or the reverse.
        if(program.usingTriPOSCredsOnFile() && existingCustomer != null && existingCustomer.extendedData != null && !existingCustomer.extendedData.isEmpty())
            notesFieldHeight = editRow*2 + (editRow/5)*2;

        notesEditParams = new LinearLayout.LayoutParams( portrait ? column*6 : column*6, notesFieldHeight);
        notesEditParams.gravity = Gravity.RIGHT;
        notesEditParams.setMargins(margin, editRow/5, 0, editRow/5);

        textColor = program.getTextColor( "CUSTOMER_ADD_EDIT" );
        fieldDrawable = program.getGraphicImage( "CUSTOMER_EDIT_FIELD", editColumn, editRow, "" );
        notesFieldDrawable = program.getGraphicImage( "CUSTOMER_NOTES_EDIT_FIELD", column*6, editRow, "" );

        //Add/Edit Customer
        codeTextView = new TextView(program.getContext());
        codeTextView.setTextSize((int)textFont.size);
        codeTextView.setTextColor(textColor);
        codeTextView.setTypeface(textFont.typeface);
        codeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        codeTextView.setText( program.getLiteral( "*customer code (req'd)" ) );
        codeTextView.setFocusable(false);

        codeEditText = new EditText(program.getContext());
        codeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeEditText.setBackground(fieldDrawable);
        codeEditText.setSelection(0);
        codeEditText.setId(10001);
        codeEditText.setGravity(Gravity.LEFT);
        codeEditText.setTextColor(textColor);
        codeEditText.setFocusable(true);
        codeEditText.setTextSize((int)editFont.size);
        codeEditText.setTypeface(editFont.typeface);
        codeEditText.setHint(program.getLiteral("code"));
        // A non-empty previous search seeds the code field of both new and existing customers.
        if( (previousSearch != null && !previousSearch.isEmpty()) )
            codeEditText.setText(previousSearch);
        codeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // When editing, the code cannot be changed: it is the key that save and the card-clear
        // call send to program.
        if (!isNewCustomer) {
            codeEditText.setEnabled(false);
            codeEditText.setTextColor(Color.GRAY);
        }
        codeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                codeEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        // The field takes whatever setEditTextCursor returns. Listeners added after this line go
        // on that returned view.
        codeEditText = program.setEditTextCursor( codeEditText );
        if (isNewCustomer) {
            // The watcher is attached after the prefill above, so the prefill does not fire it. At
            // that point phoneEditText still holds the previous screen's field, or null on the
            // first call. Only new customers get the watcher, because the code field is disabled
            // for existing ones.
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newCode = codeEditText.getText().toString();
                    // Every edit that leaves a numeric code overwrites the phone field. A phone
                    // number typed first is replaced once a numeric code is entered; non-numeric
                    // codes leave the phone untouched.
                    if( isNumeric( newCode ) ){
                        phoneEditText.setText(newCode);
                    }
                }
            });
        }

        companyTextView = new TextView(program.getContext());
        companyTextView.setTextSize((int)textFont.size);
        companyTextView.setTextColor(textColor);
        companyTextView.setTypeface(textFont.typeface);
        companyTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        companyTextView.setText( program.getLiteral( "company name" ) );
        companyTextView.setFocusable(false);

        companyEditText = new EditText(program.getContext());
        companyEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        companyEditText.setSelection(0);
        companyEditText.setId(10002);
        companyEditText.setGravity(Gravity.LEFT);
        companyEditText.setBackground(fieldDrawable);
        companyEditText.setTextColor(textColor);
        companyEditText.setFocusable(true);
        companyEditText.setTextSize((int)editFont.size);
        companyEditText.setTypeface(editFont.typeface);

        companyEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        companyEditText.setHint(program.getLiteral("company name"));
        companyEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                companyEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                companyEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        companyEditText = program.setEditTextCursor( companyEditText );

        nameTextView = new TextView(program.getContext());
        nameTextView.setTextSize((int)textFont.size);
        nameTextView.setTextColor(textColor);
        nameTextView.setTypeface(textFont.typeface);
        nameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameTextView.setText( program.getLiteral( "name" ) );
        nameTextView.setFocusable(false);

        nameEditText = new EditText(program.getContext());
        nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameEditText.setSelection(0);
        nameEditText.setId(10004);
        nameEditText.setGravity(Gravity.LEFT);
        nameEditText.setTextColor(textColor);
        nameEditText.setBackground(fieldDrawable);
        nameEditText.setFocusable(true);
        nameEditText.setTextSize((int)editFont.size);
        nameEditText.setTypeface(editFont.typeface);
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEditText.setHint(program.getLiteral("name"));
        nameEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                nameEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        nameEditText = program.setEditTextCursor( nameEditText );

        phoneTextView = new TextView(program.getContext());
        phoneTextView.setTextSize((int)textFont.size);
        phoneTextView.setTextColor(textColor);
        phoneTextView.setTypeface(textFont.typeface);
        phoneTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        phoneTextView.setText( program.getLiteral( "phone" ) );
        phoneTextView.setFocusable(false);

        phoneEditText = new EditText(program.getContext());
        // When hideCustomerPhone is set, the password input type masks the phone digits as they
        // are typed.
        if( hideCustomerPhone )
            phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        else
            phoneEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        phoneEditText.setSelection(0);
        phoneEditText.setId(10005);
        phoneEditText.setGravity(Gravity.LEFT);
        phoneEditText.setTextColor(textColor);
        phoneEditText.setBackground(fieldDrawable);
        // The limit is the length of "###-###-####", 12 characters, so a dashed ten-digit number
        // fits exactly.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter("###-###-####".length())});
        phoneEditText.setFocusable(true);
        phoneEditText.setTextSize((int)editFont.size);
        phoneEditText.setTypeface(editFont.typeface);

        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEditText.setHint(program.getLiteral("phone"));
        phoneEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                phoneEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        phoneEditText = program.setEditTextCursor( phoneEditText );
        if (isNewCustomer) {
            // For new customers the whole phone number is selected on focus, so typing replaces a
            // number that was copied from the code.
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        phoneEditText.selectAll();
                    }
                }
            });
        }

        // The code field was filled from previousSearch before its TextWatcher was attached, so
        // that watcher never saw the text and the phone has to be seeded here. The phone's
        // 12-character LengthFilter also applies to setText, so a longer numeric search keeps only
        // its first 12 characters.
        if( previousSearch != null && !previousSearch.isEmpty() && isNumeric( previousSearch ))
        {
            if( phoneEditText != null )
                phoneEditText.setText(previousSearch);
        }

        emailTextView = new TextView(program.getContext());
        emailTextView.setTextSize((int)textFont.size);
        emailTextView.setTextColor(textColor);
        emailTextView.setTypeface(textFont.typeface);
        emailTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        emailTextView.setText( program.getLiteral( "email" ) );
        emailTextView.setFocusable(false);

        emailEditText = new EditText(program.getContext());
        emailEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        emailEditText.setSelection(0);
        emailEditText.setId(10006);
        emailEditText.setGravity(Gravity.LEFT);
        emailEditText.setTextColor(textColor);
        emailEditText.setBackground(fieldDrawable);
        emailEditText.setFocusable(true);
        emailEditText.setTextSize((int)editFont.size);
        emailEditText.setTypeface(editFont.typeface);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEditText.setHint(program.getLiteral("email"));
        emailEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                emailEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        emailEditText = program.setEditTextCursor( emailEditText );

        address1TextView = new TextView(program.getContext());
        address1TextView.setTextSize((int)textFont.size);
        address1TextView.setTextColor(textColor);
        address1TextView.setTypeface(textFont.typeface);
        address1TextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        address1TextView.setText( program.getLiteral( "address" ) );
        address1TextView.setFocusable(false);

        // Only one of the two address1 fields is built per call, picked by whether autoCompleteKey
        // is empty. The other field keeps whatever it held before (null on the first call). Every
        // later use has to branch on autoCompleteKey the same way.
        if( autoCompleteKey.isEmpty() ) {
            address1EditText = new EditText(program.getContext());
            address1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1EditText.setSelection(0);
            address1EditText.setId(10007);
            address1EditText.setGravity(Gravity.LEFT);
            address1EditText.setTextColor(textColor);
            address1EditText.setBackground(fieldDrawable);
            address1EditText.setFocusable(true);
            address1EditText.setTextSize((int) editFont.size);
            address1EditText.setTypeface(editFont.typeface);
            address1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1EditText.setHint(program.getLiteral("address"));
            address1EditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1EditText.setFocusable(true);
                    InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1EditText.requestFocusFromTouch();
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            address1EditText = program.setEditTextCursor(address1EditText);
        }
        else{
            address1AutoComplete = new AutoCompleteTextView(program.getContext());
            address1AutoComplete.setMaxLines(1);
            address1AutoComplete.setSingleLine();
            // The view filters its adapter from 5 typed characters; the network lookup below waits
            // for a sixth.
            address1AutoComplete.setThreshold(5);
            address1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1AutoComplete.setSelection(0);
            address1AutoComplete.setId(11117);
            address1AutoComplete.setGravity(Gravity.LEFT);
            address1AutoComplete.setTextColor(textColor);
            address1AutoComplete.setBackground(fieldDrawable);
            address1AutoComplete.setFocusable(true);
            address1AutoComplete.setTextSize((int) editFont.size);
            address1AutoComplete.setTypeface(editFont.typeface);
            address1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1AutoComplete.setHint(program.getLiteral("address"));
            address1AutoComplete.setHint(program.getLiteral("address"));
            // Landscape only. The suggestion list is twice the field's width and shifted left by
            // half a field. For example, editColumn 300 gives a 600-px list starting 150 px left
            // of the field.
            if( portrait == false ) {
                address1AutoComplete.setDropDownWidth(editColumn * 2);
                address1AutoComplete.setDropDownHorizontalOffset(((editColumn / 2) * -1));
            }

            address1AutoComplete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1AutoComplete.setFocusable(true);
                    InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1AutoComplete.requestFocusFromTouch();
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

                }
            });

            // Same as the other fields: the focus, text, item and touch listeners below go on the
            // view setEditTextCursor returns.
            address1AutoComplete = program.setEditTextCursor(address1AutoComplete);
            address1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus)
                    {
                        address1AutoComplete.showDropDown();
                    }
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
                    if( s.toString().isEmpty() ){

                        // Clearing the field swaps in an empty adapter, so suggestions for the old
                        // text stop showing.
                        addressResultsAdapter = new ArrayAdapter(program.getContext(),
                                android.R.layout.simple_list_item_1, new ArrayList());
                        address1AutoComplete.setAdapter(addressResultsAdapter);
                        addressResultsAdapter.notifyDataSetChanged();
                        address1AutoComplete.setInputType(InputType.TYPE_NULL);
                    }
                    // Runs on every text change, before any new request can be scheduled.
                    cancelautocompleteTimer();
                    // Captured as a final copy, so the delayed task sends the text as it was at
                    // this keystroke, not whatever the field holds when the timer fires.
                    final String currentAddressText = s.toString();
                    // A lookup is scheduled only when the text is longer than 5 characters, which
                    // is one more than the view's threshold of 5, and only while autocompleteTimer
                    // is null.
                    if(currentAddressText.length() > 5 && autocompleteTimer == null)
                    {
                        autocompleteTimer = new Timer();
                        autocompleteTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                sendAutoCompleteRequest(currentAddressText);
                            }
                        };
                        // The task runs 100 ms later on java.util.Timer's own background thread,
                        // not the UI thread. Anything sendAutoCompleteRequest does to views has to
                        // be posted back to the UI thread.
                        autocompleteTimer.schedule(autocompleteTimerTask, 100);

                    }

                }
            });

            address1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View arg1, int pos, long id) {
                   Log.d("AccuPOSMobile","address1AutoComplete On Touch");
                    // When no lookup has produced a list yet, the tap is ignored and the fields
                    // are left as typed.
                    if(addressEntryList != null){
                        // The tapped position indexes addressEntryList directly. That list must be
                        // in the same order as the items in the adapter on screen, and a position
                        // past its end throws.
                        AddressEntry selectedEntry = (AddressEntry) addressEntryList.get(pos);
                        if (selectedEntry != null) {
                            Log.d("AccuPOSMobile","Selected Address: " + selectedEntry.toString());
                            addressEntryList.add(selectedEntry);
                            address1AutoComplete.setText( selectedEntry.address1);
                            address2EditText.setText( selectedEntry.address2 );
                            cityEditText.setText( selectedEntry.city );
                            stateEditText.setText( selectedEntry.state );
                            zipEditText.setText( selectedEntry.postalCode );
                        }
                    }
                }
            });

            // Returning true consumes the touch. On a non-empty field this skips the view's own
            // touch handling and the click listener above, and selects the whole address so the
            // next keystrokes replace it. An empty field returns false, so the normal click path
            // still forces the keyboard open.
            address1AutoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!address1AutoComplete.getText().toString().isEmpty())
                    {
                        address1AutoComplete.setSelection(0, address1AutoComplete.getText().length());
                        return true;
                    }
                    else{
                        return false;
                    }
                }
            });
        }

        address2TextView = new TextView(program.getContext());
        address2TextView.setTextSize((int)textFont.size);
        address2TextView.setTextColor(textColor);
        address2TextView.setTypeface(textFont.typeface);
        address2TextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        address2TextView.setText( program.getLiteral( "address 2" ) );
        address2TextView.setFocusable(false);

        address2EditText = new EditText(program.getContext());
        address2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        address2EditText.setSelection(0);
        address2EditText.setId(10008);
        address2EditText.setGravity(Gravity.LEFT);
        address2EditText.setTextColor(textColor);
        address2EditText.setBackground(fieldDrawable);
        address2EditText.setFocusable(true);
        address2EditText.setTextSize((int)editFont.size);
        address2EditText.setTypeface(editFont.typeface);
        address2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        address2EditText.setHint(program.getLiteral("address 2"));
        address2EditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                address2EditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address2EditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        address2EditText = program.setEditTextCursor(address2EditText);

        cityTextView = new TextView(program.getContext());
        cityTextView.setTextSize((int)textFont.size);
        cityTextView.setTextColor(textColor);
        cityTextView.setTypeface(textFont.typeface);
        cityTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cityTextView.setText( program.getLiteral( "city" ) );
        cityTextView.setFocusable(false);

        stateTextView = new TextView(program.getContext());
        stateTextView.setTextSize((int)textFont.size);
        stateTextView.setTextColor(textColor);
        stateTextView.setTypeface(textFont.typeface);
        stateTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        stateTextView.setText( program.getLiteral( "state" ) );
        stateTextView.setFocusable(false);

        zipTextView = new TextView(program.getContext());
        zipTextView.setTextSize((int)textFont.size);
        zipTextView.setTextColor(textColor);
        zipTextView.setTypeface(textFont.typeface);
        zipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        zipTextView.setText( program.getLiteral( "zip" ) );
        zipTextView.setFocusable(false);

        cityEditText = new EditText(program.getContext());
        cityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        cityEditText.setSelection(0);
        cityEditText.setId(10009);
        cityEditText.setGravity(Gravity.LEFT);
        cityEditText.setTextColor(textColor);
        cityEditText.setBackground(fieldDrawable);
        cityEditText.setFocusable(true);
        cityEditText.setTextSize((int)editFont.size);
        cityEditText.setTypeface(editFont.typeface);
        cityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cityEditText.setHint(program.getLiteral("city"));
        cityEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cityEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                cityEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        cityEditText = program.setEditTextCursor( cityEditText );

        stateEditText = new EditText(program.getContext());
        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        stateEditText.setSelection(0);
        stateEditText.setId(10011);
        stateEditText.setGravity(Gravity.LEFT);
        stateEditText.setTextColor(textColor);
        stateEditText.setBackground(fieldDrawable);
        stateEditText.setFocusable(true);
        stateEditText.setTextSize((int)editFont.size);
        stateEditText.setTypeface(editFont.typeface);
        stateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        stateEditText.setHint(program.getLiteral("state"));
        stateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stateEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                stateEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        stateEditText = program.setEditTextCursor( stateEditText );

        zipEditText = new EditText(program.getContext());
        zipEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        zipEditText.setSelection(0);
        zipEditText.setId(10011);
        zipEditText.setGravity(Gravity.LEFT);
        zipEditText.setTextColor(textColor);
        zipEditText.setBackground(fieldDrawable);
        zipEditText.setFocusable(true);
        zipEditText.setTextSize((int)editFont.size);
        zipEditText.setTypeface(editFont.typeface);
        zipEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        zipEditText.setHint(program.getLiteral("zip"));
        zipEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zipEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                zipEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        zipEditText = program.setEditTextCursor( zipEditText );

        discountTextView = new TextView(program.getContext());
        discountTextView.setTextSize((int)textFont.size);
        discountTextView.setTextColor(textColor);
        discountTextView.setTypeface(textFont.typeface);
        discountTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        discountTextView.setText( program.getLiteral( "discount %" ) );
        discountTextView.setFocusable(false);

        discountEditText = new TextView(program.getContext());
        discountEditText.setId(10013);
        discountEditText.setGravity(Gravity.LEFT);
        discountEditText.setTextColor(textColor);
        discountEditText.setBackground(fieldDrawable);
        // The discount is a TextView capped at 5 characters, enough for a value such as 12.50.
        discountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        discountEditText.setFocusable(true);
        discountEditText.setEnabled(true);
        discountEditText.setTextSize((int) editFont.size);
        discountEditText.setTypeface(editFont.typeface);
        discountEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        discountEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                discountEditText.setFocusable(true);
                InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                discountEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });

        priceLevelTextView = new TextView(program.getContext());
        priceLevelTextView.setTextSize((int)textFont.size);
        priceLevelTextView.setTextColor(textColor);
        priceLevelTextView.setTypeface(textFont.typeface);
        priceLevelTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        priceLevelTextView.setText( program.getLiteral( "price level" ) );
        priceLevelTextView.setFocusable(false);

        dropDownDrawable = program.getGraphicImage( "DROP_DOWN_FIELD", editColumn, editRow, "" );
        // Price levels 1 to 5 are offered as text, and new screens start at level 1.
        String[] priceList = {"1", "2", "3", "4", "5"};
        // The drop-down receives mainView, the screen's own container, along with its size, font
        // and colour.
        priceLevelDropDown = new DropDownGP(program, program.getContext(), new ArrayList(Arrays.asList(priceList)), editColumn, editRow, editFont.size, editFont.typeface, textColor, dropDownDrawable, false, mainView);
        priceLevelDropDown.setFocusable(true);
        priceLevelDropDown.setId(10014);
        priceLevelDropDown.setItemSelected("1");
        priceLevelDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        creditLimitTextView = new TextView(program.getContext());
        creditLimitTextView.setTextSize((int)textFont.size);
        creditLimitTextView.setTextColor(textColor);
        creditLimitTextView.setTypeface(textFont.typeface);
        creditLimitTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        creditLimitTextView.setText( program.getLiteral( "credit limit" ) );
        creditLimitTextView.setFocusable(false);

        creditLimitEditText = new EditText(program.getContext());
        creditLimitEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        creditLimitEditText.setSelection(0);
        creditLimitEditText.setId(10016);
        creditLimitEditText.setGravity(Gravity.LEFT);
        creditLimitEditText.setTextColor(textColor);
        creditLimitEditText.setBackground(fieldDrawable);
        // Credit limit input is capped at 10 characters.
        creditLimitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        creditLimitEditText.setFocusable(true);
        creditLimitEditText.setTextSize((int)editFont.size);
        creditLimitEditText.setTypeface(editFont.typeface);
        creditLimitEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        creditLimitEditText.setHint(program.getLiteral("credit limit"));
        creditLimitEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                creditLimitEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                creditLimitEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        creditLimitEditText = program.setEditTextCursor( creditLimitEditText );

        balanceTextView = new TextView(program.getContext());
        balanceTextView.setTextSize((int)textFont.size);
        balanceTextView.setTextColor(textColor);
        balanceTextView.setTypeface(textFont.typeface);
        balanceTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        balanceTextView.setText( program.getLiteral( "balance" ) );
        balanceTextView.setFocusable(false);

        balanceEditText = new EditText(program.getContext());
        balanceEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        balanceEditText.setSelection(0);
        balanceEditText.setId(10017);
        balanceEditText.setGravity(Gravity.LEFT);
        balanceEditText.setTextColor(textColor);
        balanceEditText.setBackground(fieldDrawable);
        balanceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        balanceEditText.setFocusable(true);
        // Balance is shown but disabled, so it cannot be edited here.
        balanceEditText.setEnabled(false);
        balanceEditText.setTextSize((int)editFont.size);
        balanceEditText.setTypeface(editFont.typeface);
        balanceEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        balanceEditText.setHint(program.getLiteral("balance"));
        balanceEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                balanceEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                balanceEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        balanceEditText = program.setEditTextCursor( balanceEditText );

        taxableTextView = new TextView(program.getContext());
        taxableTextView.setTextSize((int)textFont.size);
        taxableTextView.setTextColor(textColor);
        taxableTextView.setTypeface(textFont.typeface);
        taxableTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        taxableTextView.setText( program.getLiteral( "taxable" ) );
        taxableTextView.setFocusable(false);

        String[] taxList = { "Yes", "No"};
        taxableDropDown = new DropDownGP(program, program.getContext(), new ArrayList(Arrays.asList(taxList)), editColumn, editRow, editFont.size, editFont.typeface, textColor, dropDownDrawable, false, mainView);
        taxableDropDown.setFocusable(false);
        taxableDropDown.setId(10018);
        taxableDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // currentCustomerTaxable is set true at the start of this method and nothing before this
        // line changes it, so here the drop-down always starts at "Yes".
        if(currentCustomerTaxable)
            taxableDropDown.setItemSelected("Yes");
        else
            taxableDropDown.setItemSelected("No");

        taxCodeTextView = new TextView(program.getContext());
        taxCodeTextView.setTextSize((int)textFont.size);
        taxCodeTextView.setTextColor(textColor);
        taxCodeTextView.setTypeface(textFont.typeface);
        taxCodeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        taxCodeTextView.setText( program.getLiteral( "tax code" ) );
        taxCodeTextView.setFocusable(false);

        ArrayList taxArray = new ArrayList();
        CompanySetupInfo cinfo = program.getCompanySetupInfo();
        // Country "CA" or "CF", in any letter case, takes the code list from getVatCodes; every
        // other country uses getTaxCodeList. cinfo and its country must be non-null, or this
        // throws.
        if ((cinfo.country.compareToIgnoreCase("CA") == 0) || (cinfo.country.compareToIgnoreCase("CF") == 0))
        {
            // This path expects a Vector of code strings; null or an empty Vector leaves the list
            // empty.
            Vector taxList2 = program.getVatCodes();
            if (taxList2 != null && !taxList2.isEmpty())
            {
                int codeCount = taxList2.size();
                for (int i=0;i<codeCount;i++)
                {
                    // Each element of the VAT list is cast to String; any other element type
                    // throws ClassCastException.
                    taxArray.add((String) taxList2.get(i));
                }
            }
        }
        else {
            ArrayList taxList1 = program.getTaxCodeList();
            if (taxList1 != null && !taxList1.isEmpty()) {
                int codeCount = taxList1.size();
                for (int i = 0; i < codeCount; i++) {
                    TaxCode code = (TaxCode) taxList1.get(i);
                    // Only the code string of each TaxCode goes into the drop-down.
                    taxArray.add(code.code);
                }
            }
        }
        // With no codes from either source, the drop-down is built with an empty list.
        taxCodeDropDown = new DropDownGP(program, program.getContext(), taxArray, editColumn, editRow, editFont.size, editFont.typeface, textColor, dropDownDrawable, false, mainView);
        taxCodeDropDown.setFocusable(false);
        taxCodeDropDown.setId(10018);
        taxCodeDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        customerTypeTextView = new TextView(program.getContext());
        customerTypeTextView.setTextSize((int)textFont.size);
        customerTypeTextView.setTextColor(textColor);
        customerTypeTextView.setTypeface(textFont.typeface);
        customerTypeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        customerTypeTextView.setText( program.getLiteral( "type" ) );
        customerTypeTextView.setFocusable(false);

        customerTypeEditText = new EditText(program.getContext());
        customerTypeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        customerTypeEditText.setSelection(0);
        customerTypeEditText.setId(10019);
        customerTypeEditText.setGravity(Gravity.LEFT);
        customerTypeEditText.setTextColor(textColor);
        customerTypeEditText.setBackground(fieldDrawable);
        // The customer type is capped at 25 characters.
        customerTypeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        customerTypeEditText.setFocusable(true);
        customerTypeEditText.setTextSize((int)editFont.size);
        customerTypeEditText.setTypeface(editFont.typeface);
        customerTypeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        customerTypeEditText.setHint(program.getLiteral("type"));
        customerTypeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customerTypeEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                customerTypeEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        customerTypeEditText = program.setEditTextCursor( customerTypeEditText );

        // Card-on-file controls exist only while program uses stored credentials and the customer
        // has non-empty extendedData. Otherwise these fields keep whatever an earlier call left.
        if(program.usingTriPOSCredsOnFile()) {
            if (existingCustomer != null && existingCustomer.extendedData != null && !existingCustomer.extendedData.isEmpty()) {
                cardOnFileHeadingTextView = new TextView(program.getContext());
                cardOnFileHeadingTextView.setTextSize((int) textFont.size);
                cardOnFileHeadingTextView.setTextColor(textColor);
                cardOnFileHeadingTextView.setTypeface(textFont.typeface);
                cardOnFileHeadingTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                cardOnFileHeadingTextView.setText(program.getLiteral("card on file"));
                cardOnFileHeadingTextView.setFocusable(false);

                cardOnFileTextView = new TextView(program.getContext());
                cardOnFileTextView.setTextSize((int) editFont.size);
                cardOnFileTextView.setTextColor(textColor);
                cardOnFileTextView.setTypeface(editFont.typeface);
                cardOnFileTextView.setBackground(fieldDrawable);
                cardOnFileTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                cardOnFileTextView.setFocusable(false);


                // The button's image is drawn with the translated "remove" text at editColumn/3 by
                // editRow.
                Drawable buttonDrawable = program.getGraphicImage("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON", (editColumn / 3), editRow, program.getLiteral("remove"));
                // The pressed image is derived from the normal image just built, so both have the
                // same size.
                Drawable buttonDownDrawable = program.getPressedStateImage("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON_DOWN", buttonDrawable, true);
                clearCardOnFileButton = new Button(program.getContext());
                StateListDrawable clearStates = new StateListDrawable();
                clearStates.addState(new int[]{android.R.attr.state_pressed}, buttonDownDrawable);
                clearStates.addState(new int[]{android.R.attr.state_focused}, buttonDrawable);
                clearStates.addState(new int[]{android.R.attr.state_enabled}, buttonDrawable);
                clearStates.addState(new int[]{}, buttonDownDrawable);

                clearCardOnFileButton.setBackgroundDrawable(clearStates);
                clearCardOnFileButton.setPadding(0, 0, 0, 0);
                clearCardOnFileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // existingCustomer is read when the button is tapped, not when it was
                        // built. It must still be non-null then.
                        existingCustomer.extendedData = "";
                        existingCustomer.networkId = "";

                        // extendedData and networkId are cleared on the in-memory customer before
                        // the update call. They stay cleared even when the update returns false,
                        // and in that case the screen stays open.
                        if (program.updateCustomerExtended(existingCustomer.code, "**CLEAR**", "")) {
                            CustomerSelectorGP.this.hide();
                        }
                    }
                });
            }
        }

        notesTextView = new TextView(program.getContext());
        notesTextView.setTextSize((int)textFont.size);
        notesTextView.setTextColor(textColor);
        notesTextView.setTypeface(textFont.typeface);
        notesTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        notesTextView.setText( program.getLiteral( "notes" ) );
        notesTextView.setFocusable(false);

        notesEditText = new EditText(program.getContext());
        notesEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        notesEditText.setSelection(0);
        notesEditText.setId(10020);
        notesEditText.setGravity(Gravity.LEFT);
        notesEditText.setTextColor(textColor);
        notesEditText.setBackground(notesFieldDrawable);
        // Notes is the one multi-line field, up to 6 visible lines. Its keyboard action is Done
        // instead of Next, so it ends the focus chain.
        notesEditText.setSingleLine(false);
        notesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        notesEditText.setFocusable(true);
        notesEditText.setMaxLines(6);
        notesEditText.setTextSize((int)editFont.size);
        notesEditText.setTypeface(editFont.typeface);
        notesEditText.setHint(program.getLiteral("notes"));
        notesEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notesEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                notesEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        notesEditText = program.setEditTextCursor( notesEditText );

        faxTextView = new TextView(program.getContext());
        faxTextView.setTextSize((int)textFont.size);
        faxTextView.setTextColor(textColor);
        faxTextView.setTypeface(textFont.typeface);
        faxTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        faxTextView.setText( program.getLiteral( "fax" ) );
        faxTextView.setFocusable(false);

        faxEditText = new EditText(program.getContext());
        faxEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        faxEditText.setSelection(0);
        faxEditText.setId(10021);
        faxEditText.setGravity(Gravity.LEFT);
        faxEditText.setTextColor(textColor);
        faxEditText.setBackground(fieldDrawable);
        // Same 12-character limit as the phone field.
        faxEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter("###-###-####".length())});
        faxEditText.setFocusable(true);
        faxEditText.setTextSize((int)editFont.size);
        faxEditText.setTypeface(editFont.typeface);
        faxEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        faxEditText.setHint(program.getLiteral("fax"));
        faxEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                faxEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                faxEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        faxEditText = program.setEditTextCursor( faxEditText );

        TextView addEditLabelView = new TextView(program.getContext());
        addEditLabelView.setTextSize((int)headingFont.size);
        addEditLabelView.setTextColor(textColor);
        addEditLabelView.setTypeface(headingFont.typeface);
        addEditLabelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addEditLabelView.setText( program.getLiteral( "Edit Customer" ) );
        addEditLabelView.setFocusable(false);

        TextView deliveryLabelView = new TextView(program.getContext());
        deliveryLabelView.setTextSize((int)headingFont.size);
        deliveryLabelView.setTextColor(textColor);
        deliveryLabelView.setTypeface(headingFont.typeface);
        deliveryLabelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        deliveryLabelView.setText( program.getLiteral( "Delivery Addresses" ) );
        deliveryLabelView.setFocusable(false);

        Button addButton = new Button(program.getContext());
        // A StateListDrawable uses the first entry whose states match. The empty set last is the
        // fallback for a button that is neither pressed, focused nor enabled, and it shows the
        // pressed image.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, deliveryAddNewDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, deliveryAddNewDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, deliveryAddNewDrawable );
        states.addState(new int[] {}, deliveryAddNewDownDrawable );
        addButton.setBackgroundDrawable(states);
        addButton.setPadding(0, 0, 0, 0);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddEditDeliveryAddressScreen( null );
            }
        });

        Drawable	buttonDrawable = null;
        Drawable	buttonDownDrawable = null;
        Drawable saveDrawable = null;
        Drawable saveDownDrawable = null;
        Drawable attachDrawable = null;
        Drawable attachDownDrawable = null;
        if( portrait ) {
            buttonDrawable = program.getGraphicImage( "CUSTOMER_CANCEL_BUTTON", column*2, editRow + editRow/2, program.getLiteral( "cancel" ) );
            saveDrawable = program.getGraphicImage( "CUSTOMER_SAVE_BUTTON", column*2, editRow + editRow/4, program.getLiteral( "save" ) );
            attachDrawable = program.getGraphicImage( "CUSTOMER_ATTACH_BUTTON", column*2, editRow + editRow/4, program.getLiteral( "attach" ) );
        }
        else {
            buttonDrawable = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + editRow / 2, program.getLiteral("cancel"));
            saveDrawable = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + editRow / 4, program.getLiteral("save"));
            attachDrawable = program.getGraphicImage("CUSTOMER_ATTACH_BUTTON", column, editRow + editRow / 4, program.getLiteral("attach"));
        }
        saveDownDrawable = program.getPressedStateImage( "CUSTOMER_SAVE_BUTTON_DOWN", saveDrawable, true);
        attachDownDrawable = program.getPressedStateImage( "CUSTOMER_ATTACH_BUTTON_DOWN", attachDrawable, true);
        buttonDownDrawable = program.getPressedStateImage( "CUSTOMER_CANCEL_BUTTON_DOWN", buttonDrawable, true);

        Button cancelButton = new Button(program.getContext());
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, buttonDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, buttonDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, buttonDrawable );
        states.addState(new int[] {}, buttonDownDrawable );
        cancelButton.setBackgroundDrawable(states);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomerSelectorGP.this.hide();
            }
        });
        Button saveButton = new Button(program.getContext());
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, saveDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, saveDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, saveDrawable );
        states.addState(new int[] {}, saveDownDrawable );
        saveButton.setBackgroundDrawable(states);
        saveButton.setPadding(0, 0, 0, 0);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getCustomer builds the customer from the current field values, so only what is
                // on screen at tap time is validated and saved.
                Customer    newCustomer = getCustomer();

                // Checks run in this order: email first, then blank code. Either failure returns
                // before updateCustomer, so nothing is saved.
                if( !isValidEmail(newCustomer.email))
                {
                    Vector messageStrings = new Vector();
                    messageStrings.add(program.getLiteral("Invalid Email Address"));
                    messageStrings.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    Handler messageHandler = program.getMessageHandler();
                    // The two strings, a heading and then the detail line, travel as the Message
                    // object. The handler decides how they are shown.
                    Message message = messageHandler.obtainMessage(72, messageStrings);
                    program.getMessageHandler().sendMessage(message);
                    return;
                }

                // An empty code is refused with a toast. When updateCustomer returns false, the
                // screen stays open with the entered values.
                if( !newCustomer.code.isEmpty() ) {
                    if (program.updateCustomer(newCustomer, isAddingCustomer)) {
                        CustomerSelectorGP.this.hide();
                    }
                }
                else
                {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });
        attachButton = new Button(program.getContext());
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, attachDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, attachDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, attachDrawable );
        states.addState(new int[] {}, attachDownDrawable );
        attachButton.setBackgroundDrawable(states);
        attachButton.setPadding(0, 0, 0, 0);
        attachButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Built fresh from the fields, the same as Save, so the customer set as current is
                // exactly what was just saved.
                Customer    newCustomer = getCustomer();

                if( !isValidEmail(newCustomer.email))
                {
                    Vector messageStrings = new Vector();
                    messageStrings.add(program.getLiteral("Invalid Email Address"));
                    messageStrings.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    Handler messageHandler = program.getMessageHandler();
                    Message message = messageHandler.obtainMessage(72, messageStrings);
                    program.getMessageHandler().sendMessage(message);
                    return;
                }

                // Same checks as Save. The only difference is that after a successful update the
                // customer also becomes program's current customer.
                if( !newCustomer.code.isEmpty() ) {
                    if (program.updateCustomer(newCustomer, isAddingCustomer)) {
                        // Runs only after updateCustomer reports success, so a failed save never
                        // changes the current customer.
                        program.setCustomer( newCustomer );
                        CustomerSelectorGP.this.hide();
                    }
                }
                else
                {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button navLeftButton = new Button(program.getContext());
        buttonDrawable = program.getGraphicImage( "CUSTOMER_NAV_LEFT", editRow, editRow, "" );
        buttonDownDrawable = program.getPressedStateImage( "CUSTOMER_NAV_LEFT_DOWN", buttonDrawable, true);
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, buttonDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, buttonDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, buttonDrawable );
        // Not reached while the button is enabled, because the enabled entry above matches first.
        // A disabled, unchecked Button matches here and shows the pressed image.
        states.addState(new int[] {-android.R.attr.state_checkable}, buttonDownDrawable );
        states.addState(new int[] {}, buttonDownDrawable );
        navLeftButton.setGravity(Gravity.CENTER);
        navLeftButton.setBackgroundDrawable(states);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEditPageBack();
            }
        });

        Button navRightButton = new Button(program.getContext());
        buttonDrawable = program.getGraphicImage( "CUSTOMER_NAV_RIGHT", editRow, editRow, "" );
        buttonDownDrawable = program.getPressedStateImage( "CUSTOMER_NAV_RIGHT_DOWN", buttonDrawable, true);
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, buttonDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, buttonDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, buttonDrawable );
        states.addState(new int[] {-android.R.attr.state_checkable}, buttonDownDrawable );
        states.addState(new int[] {}, buttonDownDrawable );
        navRightButton.setGravity(Gravity.CENTER);
        navRightButton.setBackgroundDrawable(states);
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
        // The delivery heading starts hidden; page one shows the edit heading instead.
        deliveryHeadingLayout.setVisibility(View.GONE);

        firstRowLayout = new LinearLayout(program.getContext());
        firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstRowEditLayout = new LinearLayout(program.getContext());
        firstRowEditLayout.setOrientation(LinearLayout.HORIZONTAL);
        secondRowLayout = new LinearLayout(program.getContext());
        secondRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        thirdRowLayout = new LinearLayout(program.getContext());
        thirdRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        timezoneLayout = new LinearLayout(program.getContext());
        timezoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        standardLayout = new LinearLayout(program.getContext());
        standardLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The page-one focus loop is code, name, phone, email, address, address 2, city, state,
        // zip and back to code. For existing customers the code field is disabled, so the loop's
        // return to it may not land there.
        codeEditText.setNextFocusForwardId(nameEditText.getId());
        nameEditText.setNextFocusForwardId(phoneEditText.getId());
        phoneEditText.setNextFocusForwardId(emailEditText.getId());
        // Must pick the same address1 view that was built and added to the layout. The unbuilt one
        // may be null.
        if(autoCompleteKey.isEmpty()) {
            emailEditText.setNextFocusForwardId(address1EditText.getId());
        }
        else{
            emailEditText.setNextFocusForwardId(address1AutoComplete.getId());
        }
        if( autoCompleteKey.isEmpty() )
            address1EditText.setNextFocusForwardId(address2EditText.getId());
        else
            address1AutoComplete.setNextFocusForwardId(address2EditText.getId());
        address2EditText.setNextFocusForwardId(cityEditText.getId());
        cityEditText.setNextFocusForwardId(stateEditText.getId());
        stateEditText.setNextFocusForwardId(zipEditText.getId());
        zipEditText.setNextFocusForwardId(codeEditText.getId());

        // The page-two focus loop is company, fax, credit limit, tax code, price level, type and
        // back to company.
        companyEditText.setNextFocusForwardId(faxEditText.getId());
        faxEditText.setNextFocusForwardId(creditLimitEditText.getId());
        // Fax jumps straight to credit limit. The taxable drop-down was made non-focusable, so
        // this link only matters if it becomes focusable.
        taxableDropDown.setNextFocusForwardId(creditLimitEditText.getId());
        creditLimitEditText.setNextFocusForwardId(taxCodeDropDown.getId());
        taxCodeDropDown.setNextFocusForwardId(priceLevelDropDown.getId());
        priceLevelDropDown.setNextFocusForwardId(customerTypeEditText.getId());
        customerTypeEditText.setNextFocusForwardId(companyEditText.getId());

        Drawable leftLocation = null;
        Drawable centerLocation = null;
        Drawable rightCenterLocation = null;
        Drawable rightLocation = null;

        if( portrait ) {
            leftLocation = program.getGraphicImage("CUSTOMER_POSITION_LEFT3", 0, 0, "");
            centerLocation = program.getGraphicImage("CUSTOMER_POSITION_CENTER3", 0, 0, "");
            rightLocation = program.getGraphicImage("CUSTOMER_POSITION_RIGHT3", 0, 0, "");
        } else {
            leftLocation = program.getGraphicImage("CUSTOMER_POSITION_LEFT4", 0, 0, "");
            centerLocation = program.getGraphicImage("CUSTOMER_POSITION_LEFT_CENTER4", 0, 0, "");
            rightCenterLocation = program.getGraphicImage("CUSTOMER_POSITION_RIGHT_CENTER4", 0, 0, "");
            rightLocation = program.getGraphicImage("CUSTOMER_POSITION_RIGHT4", 0, 0, "");
        }

        ImageView locationView = new ImageView(program.getContext());
        locationView.setBackground(leftLocation);
        // Each position image gets (2*column - column/2)/2 px of padding on each side, plus 10 px
        // more on the left. For example, column 100 gives 85 px left and 75 px right.
        locationView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);
        ImageView centerView = new ImageView(program.getContext());
        centerView.setBackground(centerLocation);
        centerView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);
        ImageView rightCenterView = null;
        // Only landscape has a fourth position, so rightCenterView stays null in portrait and must
        // not be used there.
        if(!portrait) {
            rightCenterView = new ImageView(program.getContext());
            rightCenterView.setBackground(rightCenterLocation);
            rightCenterView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);
        }
        ImageView rightView = new ImageView(program.getContext());
        rightView.setBackground(rightLocation);
        rightView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);

        // All position images are built, but only positionLeftLayout is placed in the strip here,
        // matching page one being shown.
        positionLeftLayout.addView(locationView, positionImageParams);
        positionLeftCenterLayout.addView(centerView, positionImageParams);
        if(!portrait)
            positionRightCenterLayout.addView(rightCenterView, positionImageParams);
        positionRightLayout.addView(rightView, positionImageParams);

        column1Layout.addView( codeTextView, editLabelParams );
        column1Layout.addView( codeEditText, editEditParams );
        column1Layout.addView( emailTextView, editLabelParams );
        column1Layout.addView( emailEditText, editEditParams );
        column1Layout.addView( cityTextView, editLabelParams );
        column1Layout.addView( cityEditText, editEditParams );

        column2Layout.addView( nameTextView, editLabelParams );
        column2Layout.addView( nameEditText, editEditParams );
        column2Layout.addView( address1TextView, editLabelParams );
        // The same autoCompleteKey test as where the field was built. Adding the other variant
        // would add a null or stale view.
        if( autoCompleteKey.isEmpty() )
            column2Layout.addView( address1EditText, editEditParams );
        else
            column2Layout.addView( address1AutoComplete, editEditParams );
        column2Layout.addView( stateTextView, editLabelParams );
        column2Layout.addView( stateEditText, editEditParams );

        column3Layout.addView( phoneTextView, editLabelParams );
        column3Layout.addView( phoneEditText, editEditParams );
        column3Layout.addView( address2TextView, editLabelParams );
        column3Layout.addView( address2EditText, editEditParams );
        column3Layout.addView( zipTextView, editLabelParams );
        column3Layout.addView( zipEditText, editEditParams );

        column4Layout.addView( companyTextView, editLabelParams );
        column4Layout.addView( companyEditText, editEditParams );
        column4Layout.addView( creditLimitTextView, editLabelParams );
        column4Layout.addView( creditLimitEditText, editEditParams );
        column4Layout.addView( balanceTextView, editLabelParams );
        column4Layout.addView( balanceEditText, editEditParams );

        column5Layout.addView( faxTextView, editLabelParams );
        column5Layout.addView( faxEditText, editEditParams );
        column5Layout.addView( discountTextView, editLabelParams );
        column5Layout.addView( discountEditText, editEditParams );
        column5Layout.addView( priceLevelTextView, editLabelParams );
        column5Layout.addView( priceLevelDropDown, editEditParams );

        column6Layout.addView( taxableTextView, editLabelParams );
        column6Layout.addView( taxableDropDown, editEditParams );
        column6Layout.addView( taxCodeTextView, editLabelParams );
        column6Layout.addView( taxCodeDropDown, editEditParams );
        column6Layout.addView( customerTypeTextView, editLabelParams );
        column6Layout.addView( customerTypeEditText, editEditParams );

        // This condition must stay the same as the ones that size the notes field and build the
        // card-on-file views. The heading, text and clear button exist only when that check
        // passes, and adding a null child view throws.
        if(program.usingTriPOSCredsOnFile() && existingCustomer != null && existingCustomer.extendedData != null && !existingCustomer.extendedData.isEmpty()) {
            cardOnFileLayout = new LinearLayout(program.getContext());
            cardOnFileLayout.setOrientation(LinearLayout.HORIZONTAL);
            cardOnFileLayout.addView(cardOnFileTextView, editEditParams);
            cardOnFileLayout.addView(clearCardOnFileButton, clearCardOnFileButtonParams);
            column7Layout.addView(cardOnFileHeadingTextView, editLabelParams);
            column7Layout.addView(cardOnFileLayout, cardOnFileRowParams);
        }
        column7Layout.addView( notesTextView, notesLabelParams );
        column7Layout.addView( notesEditText, notesEditParams );

        editViewPage1.addView( column1Layout, columnParams1 );
        editViewPage1.addView( column2Layout, columnParams2 );
        editViewPage1.addView( column3Layout, columnParams3 );
        editViewPage2.addView( column4Layout, columnParams1 );
        editViewPage2.addView( column5Layout, columnParams2 );
        editViewPage2.addView( column6Layout, columnParams3 );
        editViewPage3.addView( column7Layout, page3Params );

        //Buttons Row
        addEditButtonsLayout.addView(cancelButton, cancelButtonParams);
        addEditButtonsLayout.addView(attachButton, customerButtonsParams);
        addEditHeadingLayout.addView(addEditLabelView, headingParams);
        deliveryHeadingLayout.addView(deliveryLabelView, deliveryTitleParams);
        deliveryHeadingLayout.addView(addButton, deliveryAddParams);

        // The edit page is as wide as the view and only as tall as its content, pinned to the top.
        FrameLayout.LayoutParams   editPageParams = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.WRAP_CONTENT);
        editPageParams.setMargins(0,0, 0, 0);
        editPageParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams   editViewParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        editViewParams.setMargins(0,0, 0, 0);
        editViewParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams   editMainParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        editMainParams.setMargins(0,0, 0, 0);
        editMainParams.gravity = Gravity.TOP;

        mainView.addView( addEditHeadingLayout, mainHeadingParams );
        mainView.addView( deliveryHeadingLayout, mainHeadingParams );
        editNavLeft.addView( navLeftButton, leftButtonParams );
        editNavRight.addView( navRightButton, rightButtonParams );
        // The screen opens on the first page, so there is nothing to go back to and the left arrow
        // starts hidden.
        editNavLeft.setVisibility(View.INVISIBLE);
        // When delivery addresses are pending, page one is left out and the delivery page is put
        // in at the end of this method.
        if( showingDeliveryAddresses == false )
            editMain.addView( editViewPage1, editViewParams );
        editPage.addView(editMain, editMainParams);
        positionLayout = new LinearLayout(program.getContext());
        positionLayout.setOrientation(LinearLayout.HORIZONTAL);
        positionLayout.addView(editNavLeft, spacerParams);
        positionLayout.addView(positionLeftLayout, positionParams);
        positionLayout.addView(editNavRight, spacerParams);
        editPage.addView( positionLayout, toggleParams );
        mainView.addView(editPage, editPageParams );
        mainView.addView(addEditButtonsLayout, buttonsParams );

        // When the menu isn't graphical, program redraws its current menu page alongside this
        // screen.
        if( !program.isGraphicalMenu() )
        {
            program.showCurrentMenuPage();
        }

        // New customers start typing in the code field. Existing ones start in name, because their
        // code field is disabled.
        InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isNewCustomer) {
            codeEditText.requestFocus();
            mgr.showSoftInput(codeEditText, 0);
        } else {
            nameEditText.requestFocus();
            mgr.showSoftInput(nameEditText, 0);
        }
        // The delivery page is built only after the main layout exists. The flag is then reset, so
        // the next call opens on page one again.
        if( showingDeliveryAddresses )
        {
            buildDeliveryAddressesScreen();
            setEditPageActive(deliveryAddressesPage);
            showingDeliveryAddresses = false;
        }

        // Shown and raised only after every view is attached, so the screen never appears half
        // built.
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
        return;
    }

}
