/*
 * Dialog that asks how the customer wants the receipt for the order being closed: print, email,
 * email and print, or none, with an optional gift copy. initialize turns percentage geometry and
 * style keys from a hashtable into pixel sizes, fonts and colours, and it must run before the
 * first show, since every size starts at zero. onCreate places the window from those sizes, and
 * showScreen rebuilds the whole view tree and shows the dialog. Each action button sets
 * printReceipt and emailAddress and calls exitScreen, which hands the choice to the core and
 * dismisses. The email text watcher runs setButtonState, which both enables the email buttons and
 * keeps emailAddress set to a validated address or empty.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Hashtable;

/**
 * Receipt options dialog for small screens: print, email, email and print or
 * no receipt, with an optional gift receipt. It can also be used to offer a
 * reprint of the current order's receipt.
 */
public class ReceiptOptionsScreenSmallGP extends Dialog implements ReceiptOptionsScreenBase {

    /**
     * Core object that supplies the context, images, literals, fonts and colours, and receives the
     * final receipt choice in exitScreen.
     */
    AccuPOSCore program = null;

    LinearLayout main = null;
    LinearLayout optionsLayout = null;
    LinearLayout emailLayout = null;
    LinearLayout giftLayout = null;
    LinearLayout buttonLayout = null;

    TextView headingLabel = null;
    TextView giftLabel = null;
    TextView giftOffLabel = null;
    TextView giftOnLabel = null;
    EditText emailEditText = null;
    Button printButton = null;
    Button emailButton = null;
    Button printEmailButton = null;
    Button noReceiptButton = null;

    ToggleButton giftButton = null;

    /**
     * Raw percentages of the device screen read by initialize; they are used only to derive the
     * pixel fields below.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel geometry derived in initialize; onCreate uses it for the window and showScreen uses it
     * for every child size.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int textSize = 0;
    int headingTextSize = 0;
    int smallText = 0;

    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Added on each side of the window in onCreate, so a viewWide of 500 gives a window 532 pixels
     * wide.
     */
    int pad = 16;

    boolean portrait = true;
    Typeface typeface = null;
    Context context;
    int textColor = Color.BLACK;
    int incompleteTextColor = Color.RED;
    int buttonTextColor = Color.BLACK;
    int printButtonTextColor = Color.BLACK;
    int noReceiptButtonTextColor = Color.BLACK;
    /**
     * Layout grid units set in initialize: column is a fifth of viewWide and row an eighth of
     * viewHigh.
     */
    int row = 0;
    int column = 0;
    int buttonWidth = 0;
    int buttonHeight = 0;

    /**
     * Holds either an address that passed isValidEmail or the empty string; setButtonState and the
     * print and no-receipt buttons keep it that way.
     */
    String emailAddress = "";
    /**
     * Result flags passed to the core by exitScreen; showScreen resets printReceipt and
     * printSummarizedReceipt, and takes printGiftReceipt from the caller.
     */
    boolean printReceipt = false;
    boolean printGiftReceipt = false;
    boolean printSummarizedReceipt = false;
    boolean isCustomerTerminal = false;
    boolean isEMVTerminal = false;
    boolean showSummarize = false;

    boolean rePrintOnly = false; // True if only want to give
                                 // customer the option to print reprint receipts

    public ReceiptOptionsScreenSmallGP(AccuPOSCore program) {
        // The dialog has no title bar, cannot be cancelled and has a transparent decor, so only
        // the drawn background image shows; the terminal flags cached here decide where exitScreen
        // sends the result.
        super(program.getContext());
        // Android requires window features to be requested before content is set, so this stays in
        // the constructor ahead of showScreen's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        context = program.getContext();
        this.program = program;
        isCustomerTerminal = program.isCustomerTerminal();
        isEMVTerminal = program.isEMVTerminal();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs when the dialog is first shown, so initialize must already have filled the
        // view fields; otherwise the window is 32 by 32 pixels at the origin (zero plus pad on
        // each side).
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.x = viewLeft;
        params.y = viewTop;
        params.width = viewWide + pad * 2;
        params.height = viewHigh + pad * 2;
        // TOP|LEFT gravity makes x and y absolute offsets from the top-left corner instead of
        // offsets from the centre.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1;
        params.verticalWeight = 1;

        getWindow().setAttributes(params);
        // On a customer-facing terminal, dim the system bars, keep the screen on and dismiss the
        // keyguard so the dialog stays visible to the customer.
        if(isCustomerTerminal) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            decorView.setKeepScreenOn(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          
        }
    }

    @Override
    public void showScreen(String email) {
        rePrintOnly = false;
        showScreen(email, false, false);
    }

    @Override
    public void showScreen(String email, boolean reprintOnly, boolean giftReceiptUsed) {
        // Each call builds a new layout tree and new widgets, so the field references always point
        // at the views of the latest showing.
        rePrintOnly = reprintOnly;
        // The summarize setting is refreshed from the core only on non-customer terminals;
        // otherwise the value from initialize stays.
        if (!program.isCustomerTerminal())
            showSummarize = program.getSummarizeReceiptText();

        Drawable bgImage = program.getGraphicImage("RECEIPT_OPTIONS_SCREEN_BG", viewWide, viewHigh, "");
        // Integer division comes first, so a viewWide of 505 gives 50 * 9 = 450 and a row of 61
        // gives 20 * 2 = 40; the same sizes are used for the field's layout below.
        Drawable emailEditTextImage = program.getGraphicImage("RECEIPT_OPTIONS_EMAIL_FIELD", viewWide / 10 * 9,
                row / 3 * 2, "");

        main = new LinearLayout(program.getContext());
        main.setOrientation(LinearLayout.VERTICAL);

        optionsLayout = new LinearLayout(program.getContext());
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        emailLayout = new LinearLayout(program.getContext());
        emailLayout.setOrientation(LinearLayout.VERTICAL);
        giftLayout = new LinearLayout(program.getContext());
        giftLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        optionsLayout.setBackground(bgImage);

        // Locks the app orientation to the configured one before the layout is attached.
        if(portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // A null or empty argument becomes the empty string, so later isEmpty and
        // compareToIgnoreCase calls never see null.
        if (email != null && !email.isEmpty())
        	emailAddress = email;
        else 
        	emailAddress = "";
        
        printReceipt = false;
        printGiftReceipt = giftReceiptUsed;
        printSummarizedReceipt = false;

        // Children are added to main after it is set as content; the dialog still shows them
        // because they are attached before show() is called.
        setContentView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Configure the banner label
        LinearLayout.LayoutParams headingLabelParams = new LinearLayout.LayoutParams(viewWide, row);
        headingLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Half a row of space above the heading and a full row below it.
        headingLabelParams.setMargins(0, row / 2, 0, row);
        headingLabel = new TextView(program.getContext());
        headingLabel.setTextSize(headingTextSize);
        headingLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        headingLabel.setTypeface(typeface);
        headingLabel.setPadding(0, 0, 0, 0);
        headingLabel.setTextColor(textColor);
        headingLabel.setText(program.getLiteral("Receipt Options"));
        headingLabel.setFocusable(false);
        optionsLayout.addView(headingLabel, headingLabelParams);

        // Configure the email edit text field
        LinearLayout.LayoutParams emailEditTextParams = new LinearLayout.LayoutParams(viewWide / 10 * 9, row / 3 * 2);
        emailEditTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        emailEditTextParams.setMargins(0, 0, 0, row / 2);
        emailEditText = new EditText(program.getContext());
        emailEditText.setBackground(emailEditTextImage);
        emailEditText.setTextSize(textSize);
        emailEditText.setGravity(Gravity.LEFT);
        emailEditText.setTypeface(typeface);
        emailEditText.setPadding(10, 0, 10, 0);
        emailEditText.setTextColor(Color.GRAY);
        emailEditText.setText(emailAddress);
        emailEditText.setHint(program.getLiteral("email address"));
        // The field stays non-focusable until tapped, so the keyboard does not pop up when the
        // dialog opens; the click listener then makes it focusable, focuses it and forces the soft
        // keyboard open.
        emailEditText.setFocusable(false);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                emailEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Each edit revalidates the whole text, so emailAddress and the enabled state of both
        // email buttons follow the text as it is typed.
        emailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String emailAddr = s.toString();
                setButtonState(emailAddr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        emailLayout.addView(emailEditText, emailEditTextParams);

        // Configure the gift edit row
        LinearLayout.LayoutParams giftLayoutParams = new LinearLayout.LayoutParams(viewWide, row);
        giftLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        giftLayoutParams.setMargins(0, 0, 0, row);

        LinearLayout.LayoutParams giftLabelParams = new LinearLayout.LayoutParams(column * 3, row);
        giftLabelParams.gravity = Gravity.CENTER;
        giftLabelParams.setMargins(0, 0, 0, 0);
        giftLabel = new TextView(program.getContext());
        giftLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        giftLabel.setTextColor(textColor);
        giftLabel.setTextSize(smallText);
        giftLabel.setPadding(0, 0, 0, 0);
        giftLabel.setText(program.getLiteral("Print Gift Receipt:"));
        // The label reads the toggle's current checked state and flips it, then calls setChecked
        // to match; setChecked does not fire the toggle's click listener, so the label colours are
        // set here.
        giftLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!giftButton.isChecked()) {
                    giftOnLabel.setTextColor(textColor);
                    giftOffLabel.setTextColor(Color.GRAY);
                    printGiftReceipt = true;
                }
                else {
                    giftOnLabel.setTextColor(Color.GRAY);
                    giftOffLabel.setTextColor(textColor);
                    printGiftReceipt = false;
                }

                giftButton.setChecked(printGiftReceipt);
            }
        });

        giftLayout.addView(giftLabel, giftLabelParams);

        // Gift row widths: with column 100 the label is 300, each Off/On label is 66 and the
        // toggle is 50, about 482 of a 500-pixel row.
        LinearLayout.LayoutParams giftOffParams = new LinearLayout.LayoutParams((column * 2) / 3, row);
        giftOffParams.setMargins(0, 0, 0, 0);
        giftOffLabel = new TextView(program.getContext());
        giftOffLabel.setGravity(Gravity.CENTER);
        giftOffLabel.setTextColor(textColor);
        giftOffLabel.setTextSize(smallText);
        giftOffLabel.setText(program.getLiteral("Off"));
        giftOffLabel.setPadding(0, 0, 0, 0);
        giftOffLabel.setEnabled(true);
        giftOffLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!giftButton.isChecked()) {
                    giftOnLabel.setTextColor(textColor);
                    giftOffLabel.setTextColor(Color.GRAY);
                    printGiftReceipt = true;
                }
                else {
                    giftOnLabel.setTextColor(Color.GRAY);
                    giftOffLabel.setTextColor(textColor);
                    printGiftReceipt = false;
                }

                giftButton.setChecked(printGiftReceipt);
            }
        });

        giftLayout.addView(giftOffLabel, giftOffParams);

        // Configure the gift button
        LinearLayout.LayoutParams giftButtonParams = new LinearLayout.LayoutParams((column * 2) / 4, row / 3);
        giftButtonParams.gravity = Gravity.CENTER;
        giftButtonParams.setMargins(0, 2, 0, 0);
        giftButton = new ToggleButton(program.getContext());
        giftButton.setText("");
        giftButton.setTextOff("");
        giftButton.setTextOn("");
        giftButton.setSelected(printGiftReceipt);
        // A ToggleButton has already flipped its checked state when onClick runs, so this handler
        // reads the new state directly, unlike the labels, which read the old state and flip it.
        giftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((ToggleButton) v).isChecked()) {
                    giftOnLabel.setTextColor(textColor);
                    giftOffLabel.setTextColor(Color.GRAY);
                    printGiftReceipt = true;
                }
                else {
                    giftOnLabel.setTextColor(Color.GRAY);
                    giftOffLabel.setTextColor(textColor);
                    printGiftReceipt = false;
                }
            }
        });

        Drawable giftButtonOffImage = program.getGraphicImage("RECEIPT_OPTIONS_GIFT_BUTTON_OFF", (column * 2) / 4,
                row / 3, "");
        Drawable giftButtonOnImage = program.getGraphicImage("RECEIPT_OPTIONS_GIFT_BUTTON_ON", (column * 2) / 4,
                row / 3, "");

        // A StateListDrawable uses the first entry that matches: checked shows the on image, and
        // an unchecked, unselected button shows the off image. An unchecked button selected
        // through giftReceiptUsed skips to the enabled entry and shows the on image.
        StateListDrawable giftStates = new StateListDrawable();
        giftStates.addState(new int[] {
            android.R.attr.state_checked
        }, giftButtonOnImage);
        giftStates.addState(new int[] {
            -android.R.attr.state_selected
        }, giftButtonOffImage);
        giftStates.addState(new int[] {
            android.R.attr.state_focused
        }, giftButtonOnImage);
        giftStates.addState(new int[] {
            android.R.attr.state_enabled
        }, giftButtonOnImage);
        giftStates.addState(new int[] {}, giftButtonOffImage);

        giftButton.setBackgroundDrawable(giftStates);

        giftLayout.addView(giftButton, giftButtonParams);

        LinearLayout.LayoutParams giftOnParams = new LinearLayout.LayoutParams((column * 2) / 3, row);
        giftOnParams.setMargins(0, 0, 0, 0);
        giftOnLabel = new TextView(program.getContext());
        giftOnLabel.setGravity(Gravity.CENTER);
        // On starts grey and Off starts in textColor whatever printGiftReceipt was set to.
        giftOnLabel.setTextColor(Color.GRAY);
        giftOnLabel.setTextSize(smallText);
        giftOnLabel.setPadding(0, 0, 0, 0);
        giftOnLabel.setText(program.getLiteral("On"));
        giftOnLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!giftButton.isChecked()) {
                    giftOnLabel.setTextColor(textColor);
                    giftOffLabel.setTextColor(Color.GRAY);
                    printGiftReceipt = true;
                }
                else {
                    giftOnLabel.setTextColor(Color.GRAY);
                    giftOffLabel.setTextColor(textColor);
                    printGiftReceipt = false;
                }
                giftButton.setChecked(printGiftReceipt);
            }
        });

        giftLayout.addView(giftOnLabel, giftOnParams);

        emailLayout.addView(giftLayout, giftLayoutParams);

        // Configure the no receipt button
        LinearLayout.LayoutParams noReceiptButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        noReceiptButtonParams.setMargins(0, 0, 0, 0);
        noReceiptButton = new Button(program.getContext());
        // No receipt clears both choices before handing off, so neither printing nor email
        // happens.
        noReceiptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                printReceipt = false;
                emailAddress = "";
                exitScreen();
            }
        });

        noReceiptButton.setTextSize(smallText);
        noReceiptButton.setTextColor(noReceiptButtonTextColor);
        noReceiptButton.setTypeface(typeface);

        // Sets up graphics.
        Drawable noReceiptButtonImage = program.getGraphicImage("RECEIPT_OPTIONS_NORECEIPT_BUTTON_SMALL", buttonWidth,
                buttonHeight, program.getLiteral("no receipt"));
        Drawable noReceiptButtonPressed = program.getPressedStateImage("RECEIPT_OPTIONS_NORECEIPT_DOWN_SMALL",
                noReceiptButtonImage, true);
        // Pressed is listed first so it wins over focused or enabled. The empty fallback only
        // matches a disabled button, which therefore shows the pressed image.
        StateListDrawable noReceiptButtonStates = new StateListDrawable();
        noReceiptButtonStates.addState(new int[] {
            android.R.attr.state_pressed
        }, noReceiptButtonPressed);
        noReceiptButtonStates.addState(new int[] {
            android.R.attr.state_focused
        }, noReceiptButtonImage);
        noReceiptButtonStates.addState(new int[] {
            android.R.attr.state_enabled
        }, noReceiptButtonImage);
        noReceiptButtonStates.addState(new int[] {}, noReceiptButtonPressed);

        noReceiptButton.setBackgroundDrawable(noReceiptButtonStates);
        noReceiptButton.setPadding(0, 0, 0, 0);
        buttonLayout.addView(noReceiptButton, noReceiptButtonParams);

        // Configure the email button
        LinearLayout.LayoutParams emailButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        emailButtonParams.setMargins(0, 0, 0, 0);
        emailButton = new Button(program.getContext());
        // Hides the keyboard and keeps emailAddress, which setButtonState has already validated,
        // with printing off.
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
                printReceipt = false;
                exitScreen();
            }
        });

        emailButton.setTextSize(smallText);
        emailButton.setTextColor(buttonTextColor);
        emailButton.setTypeface(typeface);

        // Sets up graphics.
        Drawable emailButtonImage = program.getGraphicImage("RECEIPT_OPTIONS_EMAIL_BUTTON_SMALL", buttonWidth,
                buttonHeight, program.getLiteral("email"));
        Drawable emailButtonPressed = program.getPressedStateImage("RECEIPT_OPTIONS_EMAIL_DOWN_SMALL",
                emailButtonImage, true);
        StateListDrawable emailButtonStates = new StateListDrawable();
        emailButtonStates.addState(new int[] {
            android.R.attr.state_pressed
        }, emailButtonPressed);
        emailButtonStates.addState(new int[] {
            android.R.attr.state_focused
        }, emailButtonImage);
        emailButtonStates.addState(new int[] {
            android.R.attr.state_enabled
        }, emailButtonImage);
        emailButtonStates.addState(new int[] {}, emailButtonPressed);

        emailButton.setBackgroundDrawable(emailButtonStates);
        emailButton.setPadding(0, 0, 0, 0);
        // Starts disabled; setButtonState enables it once the text passes isValidEmail.
        emailButton.setEnabled(false);
        buttonLayout.addView(emailButton, emailButtonParams);

        // Configure the email and print button
        LinearLayout.LayoutParams printEmailButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        printEmailButtonParams.setMargins(0, 0, 0, 0);
        printEmailButton = new Button(program.getContext());
        // Same as the email button but also asks for a printed receipt.
        printEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
                printReceipt = true;
                exitScreen();
            }
        });

        printEmailButton.setTextSize(smallText);
        printEmailButton.setTextColor(buttonTextColor);
        printEmailButton.setTypeface(typeface);

        // Sets up graphics.
        Drawable printEmailButtonImage = program.getGraphicImage("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_SMALL",
                buttonWidth, buttonHeight, program.getLiteral("email & print"));
        Drawable printEmailButtonPressed = program.getPressedStateImage("RECEIPT_OPTIONS_PRINT_EMAIL_DOWN_SMALL",
                printEmailButtonImage, true);

        StateListDrawable printEmailButtonStates = new StateListDrawable();
        printEmailButtonStates.addState(new int[] {
            android.R.attr.state_pressed
        }, printEmailButtonPressed);
        printEmailButtonStates.addState(new int[] {
            android.R.attr.state_focused
        }, printEmailButtonImage);
        printEmailButtonStates.addState(new int[] {
            android.R.attr.state_enabled
        }, printEmailButtonImage);
        printEmailButtonStates.addState(new int[] {}, printEmailButtonPressed);
        printEmailButton.setBackgroundDrawable(printEmailButtonStates);
        printEmailButton.setPadding(0, 0, 0, 0);
        printEmailButton.setEnabled(false);
        buttonLayout.addView(printEmailButton, printEmailButtonParams);

        // Configure the print button
        LinearLayout.LayoutParams printButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        printButtonParams.setMargins(0, 0, 0, 0);
        printButton = new Button(program.getContext());
        // Print only: the email is cleared so the core receives no address.
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                printReceipt = true;
                emailAddress = "";
                exitScreen();
            }
        });

        printButton.setTextSize(smallText);
        printButton.setTextColor(printButtonTextColor);
        printButton.setTypeface(typeface);

        // Sets up graphics.
        Drawable printButtonImage = program.getGraphicImage("RECEIPT_OPTIONS_PRINT_BUTTON_SMALL", buttonWidth,
                buttonHeight, program.getLiteral("print"));
        Drawable printButtonPressed = program.getPressedStateImage("RECEIPT_OPTIONS_PRINT_DOWN_SMALL", printButtonImage,
                true);

        StateListDrawable printButtonStates = new StateListDrawable();
        printButtonStates.addState(new int[] {
            android.R.attr.state_pressed
        }, printButtonPressed);
        printButtonStates.addState(new int[] {
            android.R.attr.state_focused
        }, printButtonImage);
        printButtonStates.addState(new int[] {
            android.R.attr.state_enabled
        }, printButtonImage);
        printButtonStates.addState(new int[] {}, printButtonPressed);

        printButton.setBackgroundDrawable(printButtonStates);
        printButton.setPadding(0, 0, 0, 0);
        buttonLayout.addView(printButton, printButtonParams);

        LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
        emailLayoutParams.setMargins(0, 0, 0, 0);
        optionsLayout.addView(emailLayout, emailLayoutParams);

        // Four buttons of viewWide / 4 each fill about the full width; the row wraps them and is
        // centred.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                buttonHeight);
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        optionsLayout.addView(buttonLayout, buttonLayoutParams);

        LinearLayout.LayoutParams formLayoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);

        formLayoutParams.setMargins(0, 0, 0, 0);
        main.addView(optionsLayout, formLayoutParams);

        // Runs after every widget exists because it touches both email buttons and the field, so a
        // prefilled valid address enables the email options at once.
        setButtonState(emailAddress);
        setCancelable(false);
        show();
    }

    /**
     * Routing: a terminal that is neither customer-facing nor EMV closes the order, or in reprint
     * mode reprints only if printing or an email was chosen. Customer and EMV terminals store the
     * options on the terminal instead. Either way the fields are reset and the dialog is
     * dismissed.
     */
    private void exitScreen() {
        if (!isCustomerTerminal && !isEMVTerminal) {
            if (!rePrintOnly)
                program.finishClosingOrder(emailAddress, printReceipt, printGiftReceipt, printSummarizedReceipt);
            else if (printReceipt || !emailAddress.isEmpty())
                program.reprintReceipt(program.getCurrentOrder().orderNumber, printGiftReceipt,
                        printSummarizedReceipt, emailAddress, printReceipt, true);
        }
        else
        {
            program.storeReceiptOptionsOnTerminal(emailAddress, printReceipt, printGiftReceipt,
                    printSummarizedReceipt, true);
        }
            
        // Clears the result fields before dismissing so a later showing starts from no choice.
        emailAddress = "";
        printReceipt = false;
        dismiss();
    }
    
    public void setButtonState(String emailString) {

        if (emailString.compareToIgnoreCase("") != 0) {
            emailButton.setEnabled(isValidEmail(emailString));
            printEmailButton.setEnabled(isValidEmail(emailString));
            if (isValidEmail(emailString)) {
                emailEditText.setTextColor(textColor);
                emailAddress = emailString;
            }
            else {
                emailEditText.setTextColor(incompleteTextColor);
                emailAddress = "";
            }
        }
        else {
            emailButton.setEnabled(false);
            printEmailButton.setEnabled(false);
        }
    }

    /**
     * Returns true when the text contains both an "@" and a "." anywhere; their order and position
     * are not checked.
     */
    public boolean isValidEmail(String str) {
        if (str.contains("@") && str.contains("."))
            return true;
        else
            return false;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the dialog; it rebuilds the screen with the current validated
        // address, in normal (non-reprint) mode with the gift receipt off.
        showScreen(emailAddress);
    }

    @Override
    public void initialize(Hashtable ht) {
        // Missing or empty keys keep the current values. A non-numeric number string makes
        // Integer.parseInt throw NumberFormatException. Orientation can only switch to landscape
        // here, and nothing is derived when ht is null.
        String cell;

        if (ht != null) {

            cell = (String) ht.get("Top");
            if (cell != null && cell.length() > 0)
                top = Integer.parseInt(cell);

            cell = (String) ht.get("Left");
            if (cell != null && cell.length() > 0)
                left = Integer.parseInt(cell);

            cell = (String) ht.get("Width");
            if (cell != null && cell.length() > 0)
                width = Integer.parseInt(cell);

            cell = (String) ht.get("Height");
            if (cell != null && cell.length() > 0)
                height = Integer.parseInt(cell);

            cell = (String) ht.get("Orientation");
            if (cell != null && cell.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
            
            cell = (String) ht.get("ShowSummarize");
            if (cell != null && cell.length() > 0)
                showSummarize = Boolean.parseBoolean(cell);

            // Position and size are percentages of the device screen
            Point screenSize = program.getDeviceScreenSize(portrait, true);

            screenWidth = screenSize.x;
            screenHeight = screenSize.y;

            // The int division truncates before Math.round sees the value: a screen width of 1079
            // at 45 percent gives 48555 / 100 = 485.
            viewWide = Math.round((screenWidth * width) / 100);
            viewHigh = Math.round((screenHeight * height) / 100);
            viewLeft = Math.round((screenWidth * left) / 100);
            viewTop = Math.round((screenHeight * top) / 100);

            // The typeface comes from the body text font, and the float font sizes are truncated
            // to whole units.
            Font font = program.getFont("NORMAL", "RECEIPT_OPTIONS_TEXT");
            Font headingfont = program.getFont("NORMAL", "RECEIPT_OPTIONS_HEADING");
            Font emailfont = program.getFont("NORMAL", "RECEIPT_OPTIONS_EMAIL_TEXT");
            typeface = font.typeface;
            textColor = program.getTextColor("RECEIPT_OPTIONS_SCREEN");
            incompleteTextColor = program.getTextColor("RECEIPT_OPTIONS_EMAIL_INCOMPLETE");
            buttonTextColor = program.getTextColor("RECEIPT_OPTIONS_BUTTONS");
            printButtonTextColor = program.getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON");
            noReceiptButtonTextColor = program.getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON");
            textSize = (int) emailfont.size;
            headingTextSize = (int) headingfont.size;
            smallText = (int) font.size;

            // Example: a 500 by 480 view gives column 100, row 60, and buttons of 125 by 80.
            column = viewWide / 5;
            row = viewHigh / 8;

            buttonWidth = viewWide / 4;
            buttonHeight = viewHigh / 6;
        }
    }

    @Override
    public boolean smsIsEnabled() {
        // Always false; this screen offers no SMS receipt option.
        return false;
    }
    

}
