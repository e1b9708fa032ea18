/*
 * Shows a dialog at the close of an order that asks whether to print the receipt, email it, do
 * both, or give none. It also asks whether to add a gift receipt and, when enabled, a summarized
 * receipt. The caller must first pass layout and font settings to initialize, which turns screen
 * percentages into pixel sizes. The caller then calls showScreen, which rebuilds every view and
 * calls show; onCreate runs on that first show and places the window at the computed box. Button
 * handlers set the shared choice fields, and exitScreen hands them to the calling program and
 * dismisses the dialog. On a customer terminal the email buttons first go through
 * showConfirmScreen, which replaces the content in the same window and offers OK or a return to
 * the options.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

////////////////////////////////////////////////////////////////////////////
//   Program: AccuPOS
//    Module: ReceiptOptionsScreenSmall.java
//     Class: ReceiptOptionsScreenSmall
//   Purpose: define a class representing the Receipt Options Screen
//            used on smaller screen devices
////////////////////////////////////////////////////////////////////////////

public class ReceiptOptionsScreenSmall extends Dialog implements ReceiptOptionsScreenBase { // INSTANTIABLE CLASS

    /**
     * Calling program: it supplies the context and activity, the displayed text through
     * getLiteral, the screen size, and the two methods that receive the final choices.
     */
    AccuPOSCore program = null;

    // M: Receipt Options screen controls
    LinearLayout main = null;
    /**
     * Relative container for the options rows; each row is placed BELOW the id of the row before
     * it, so the ids assigned in showScreen must stay distinct.
     */
    RelativeLayout optionsLayout = null;
    LinearLayout emailLayout = null;
    LinearLayout bottomButtonLayout = null;
    LinearLayout giftButtonLayout = null;
    LinearLayout summarizeButtonLayout = null;
    LinearLayout buttonLayout = null;
    /**
     * White rounded box that holds the label and the address field here, or the label and the
     * read-only address on the confirm screen.
     */
    LinearLayout emailView = null;
    TextView giftButtonHeader = null;
    TextView summarizeButtonHeader = null;
    TextView emailLabel = null;
    /**
     * Starts non-focusable, so it cannot take focus when the screen appears; its click handler
     * turns focus on and forces the soft keyboard.
     */
    EditText  emailEditText = null;
    Button    printButton = null;
    Button    emailButton = null;
    Button    printEmailButton = null;
    Button    noReceiptButton = null;
    /**
     * Yes/No pairs whose backgrounds swap between two drawables to show which choice is active.
     */
    Button    giftButton = null;
    Button    noGiftButton = null;
    Button    summarizeButton = null;
    Button    noSummarizeButton = null;

    // M: display parameters
    int top = 0;
    /**
     * left, width and height (with top above) are whole percentages of the screen, read by
     * initialize from Left, Width, Height and Top; a missing entry leaves 0.
     */
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel box of the dialog derived from those percentages; onCreate copies it into the window
     * attributes, and showScreen sizes its rows from viewHigh.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Large font size for labels and the address field, small size for button captions; they come
     * from FontLargeSize and FontSmallSize, with defaults of 12 and 8.
     */
    int textSize = 0;
    int smallText = 0;
    /**
     * Device screen size for the chosen orientation, as reported by the program; the percentages
     * above are taken of these values.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    // M: display geometry
    boolean portrait = true;
    /**
     * Stays null when no font is loaded, for example when the asset lookup in initialize fails.
     */
    Typeface typeface = null;
    /**
     * Caption color for the buttons; black unless TextColor parses.
     */
    int textColor = Color.BLACK;
    /**
     * Fill behind every container except the white email box; an unparsable BackgroundColor makes
     * it transparent.
     */
    int background = Color.BLACK;
    /**
     * Height set aside for the dialog title, chosen from the display density and subtracted before
     * the row height is worked out.
     */
    int titleHeight = 0;
    /**
     * Outer margin in pixels. halfborder also starts at 20 and becomes border / 2 only when
     * initialize reads WindowMargin.
     */
    int border = 20;
    int halfborder = 20;
    /**
     * Row height in pixels, set at the start of each showScreen call.
     */
    int row = 0;
    /**
     * Half of the usable width, (viewWide - 2*border) / 2; buttonWidth is set to the same value.
     */
    int column = 0;
    int buttonWidth = 0;

    /**
     * Address passed on by exitScreen. setButtonState stores only a valid entry and clears it for
     * an invalid one; the Print and No receipt buttons also clear it.
     */
    String emailAddress = "";

    // M: Receipt Options screen state
    boolean printReceipt = false;
    /**
     * Gift choice. showScreen seeds it from its argument and the Yes/No buttons change it.
     */
    boolean printGiftReceipt = false;
    boolean printSummarizedReceipt = false;
    /**
     * Cached in the constructor. It selects the confirm step, the label wording, the keep-awake
     * window flags, and which program method exitScreen calls.
     */
    boolean isCustomerTerminal = false;
    /**
     * Whether the summarized-receipt row is built. It comes from ShowSummarize in initialize; off
     * a customer terminal, each showScreen replaces it with the program's own setting.
     */
    boolean showSummarize = false;

    /**
     * Context used to look up the input method service inside the click handlers.
     */
    Context context;

    // MC: class initialization
    public ReceiptOptionsScreenSmall (AccuPOSCore calling_program) {
        // The dialog is bound to the program's context, and the same context is kept for later
        // service lookups.
        super (calling_program.getContext());
        context = calling_program.getContext();
        program = calling_program;
        isCustomerTerminal = program.isCustomerTerminal();
    }

    // MC: initialization after creation
    @Override protected void onCreate (Bundle savedInstanceState) {
        // Runs on the first show() call made at the end of showScreen, so initialize must already
        // have filled viewLeft, viewTop, viewWide and viewHigh.
        super.onCreate (savedInstanceState);

		// M: calculate the title height of the calling activity on this device
        DisplayMetrics displayMetrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics (displayMetrics);
		this.titleHeight = 0;
		// Maps density to a title height: low gives 48, medium 64 and high 96. Any other density,
		// such as extra-high, falls to the default of 96.
		switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW: {
				this.titleHeight = 48;
				break;
			}
			case DisplayMetrics.DENSITY_MEDIUM: {
				this.titleHeight = 64;
				break;
			}
			case DisplayMetrics.DENSITY_HIGH: {
				this.titleHeight = 96;
				break;
			}
			default: {
				this.titleHeight = 96;
				break;
			}
		}

        // M: assign screen box to the calling window
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Gravity TOP|LEFT makes x and y offsets from the screen's top-left corner, so the
        // window's corner sits at (viewLeft, viewTop) and its size is exactly viewWide by
        // viewHigh.
        layoutParams.x = viewLeft;
        layoutParams.y = viewTop;
        layoutParams.width = viewWide;
        layoutParams.height = viewHigh;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.horizontalMargin = 0;
        layoutParams.verticalMargin = 0;
        layoutParams.horizontalWeight = 1.0f;
        layoutParams.verticalWeight = 1.0f;
        getWindow().setAttributes (layoutParams);

        // On a customer-facing terminal the window stays awake: the system bars are dimmed, the
        // screen is kept on through both the view and the window flag, and the keyguard is
        // dismissed so the options appear without unlocking.
        if (isCustomerTerminal) {
            View decorView = getWindow().getDecorView();

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            decorView.setKeepScreenOn(true);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Shortcut used by the Change and Back paths. It passes false for both receipt flags, so the
     * gift choice restarts at No.
     */
    public void showScreen (String email) {

        showScreen(email, false, false);

    }

    // MC: display this screen
    public void showScreen (String email, boolean is_summarized_receipt, boolean is_gift_receipt) {
        // Builds the whole options screen anew on every call, replacing whatever content the
        // dialog held, and then shows it. Because the view objects are new each time, the fields
        // and listeners always refer to the current set.
        LinearLayout.LayoutParams params; 
        RelativeLayout.LayoutParams params2;
	
		// M: calculate the title height of the calling activity on this device
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Recomputed here because the row height below needs titleHeight before the window is
        // shown.
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics (displayMetrics);
		this.titleHeight = 0;
		switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW: {
				this.titleHeight = 48;
				break;
			}
			case DisplayMetrics.DENSITY_MEDIUM: {
				this.titleHeight = 64;
				break;
			}
			case DisplayMetrics.DENSITY_HIGH: {
				this.titleHeight = 96;
				break;
			}
			default: {
				this.titleHeight = 96;
				break;
			}
		}

        // Only the counter side refreshes the summarize setting from the program; a customer
        // terminal keeps the value from initialize.
        if(!program.isCustomerTerminal()){
            showSummarize = program.getSummarizeReceiptText();
        }

        // configure number of rows
        if (showSummarize == true) {
            this.row = (this.viewHigh - this.border * 2 - this.titleHeight) / 8;
        }
        else
        {
            this.row = (this.viewHigh - this.border * 2 - this.titleHeight) / 7;
        }

        // M: instantiate objects for controls
        this.main = new LinearLayout (program.getContext());
        this.main.setOrientation (LinearLayout.HORIZONTAL);
        this.optionsLayout = new RelativeLayout (program.getContext());
        this.emailLayout = new LinearLayout (program.getContext());
        this.emailLayout.setOrientation (LinearLayout.VERTICAL);
        this.bottomButtonLayout = new LinearLayout (program.getContext());
        this.bottomButtonLayout.setOrientation (LinearLayout.HORIZONTAL);
        this.giftButtonLayout = new LinearLayout (program.getContext());
        this.giftButtonLayout.setOrientation (LinearLayout.HORIZONTAL);
        this.summarizeButtonLayout = new LinearLayout (program.getContext());
        this.summarizeButtonLayout.setOrientation (LinearLayout.HORIZONTAL);
        this.buttonLayout = new LinearLayout (program.getContext());
        this.buttonLayout.setOrientation (LinearLayout.HORIZONTAL);
        this.emailView = new LinearLayout (program.getContext());
        this.emailView.setOrientation (LinearLayout.VERTICAL);
        this.emailLabel = new TextView (program.getContext());
        this.emailEditText = new EditText (program.getContext());

        // M: set background colors
        this.emailLayout.setBackgroundColor (this.background);
        this.bottomButtonLayout.setBackgroundColor (this.background);
        this.giftButtonLayout.setBackgroundColor (this.background);
        this.summarizeButtonLayout.setBackgroundColor (this.background);
        this.buttonLayout.setBackgroundColor (this.background);
        this.main.setBackgroundColor (this.background);
        this.emailView.setBackgroundColor (Color.WHITE);
        this.emailLabel.setBackgroundColor (Color.TRANSPARENT);
        this.emailEditText.setBackgroundColor (Color.WHITE);

        // M: set screen orientation
        if (this.portrait == true) {
            // Asks the program to hold the activity in the orientation chosen in initialize.
            program.setPortrait();
        }
        else {
            program.setLandscape();
        }

        // M: initialize screen data
        if (email != null && email.isEmpty() == false) {
            this.emailAddress = email;
        }
        else {
            this.emailAddress = "";
        }
        // Each display starts with print and summarize off; the gift choice comes from the caller.
        this.printReceipt = false;
        this.printGiftReceipt = is_gift_receipt;
        this.printSummarizedReceipt = false;

        // M: assemble this screen
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams (this.viewWide, this.viewHigh - (this.border + this.titleHeight));
        mainParams.gravity = Gravity.CENTER_VERTICAL;
        this.main.setGravity (Gravity.CENTER_VERTICAL);
        setContentView (this.main, mainParams);
        // Displayed text goes through getLiteral, the program's lookup for every label on this
        // screen.
        setTitle (program.getLiteral ("Receipt Options"));
        
        // Display Receipt Options screen

        // M: assemble email address input area
        params = new LinearLayout.LayoutParams (this.buttonWidth * 2 - (this.border * 2), this.row);
        params.setMargins (this.border, 0, this.border, 0);
        params.gravity = Gravity.CENTER;
        this.emailView.setLayoutParams (params);
        this.emailView.setBackgroundDrawable (program.getActivity().getResources().getDrawable (R.drawable.whitebutton));

        // V: assemble the email label
        params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins (this.border, 0, this.border, 0);   
        this.emailLabel.setLayoutParams (params);
        this.emailLabel.setTextSize (this.textSize);
        this.emailLabel.setTypeface (this.typeface, Typeface.ITALIC);
        this.emailLabel.setGravity (Gravity.CENTER);
        this.emailLabel.setPadding (0, 0, 0, 0);   
        this.emailLabel.setTextColor (Color.BLACK);
        // The customer terminal addresses the customer directly; the counter wording asks the
        // operator for the customer's address.
        if (this.isCustomerTerminal == true) {
            this.emailLabel.setText (program.getLiteral ("To email, enter address here"));
        }
        else {
            this.emailLabel.setText (program.getLiteral ("To email, enter the customer's email address"));
        }
        this.emailView.addView (this.emailLabel);

        // V: assemble the email address edit field
        params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins (0, 0, 0, 0);   
        this.emailEditText.setLayoutParams (params);
        this.emailEditText.setTextSize (this.textSize);
        this.emailEditText.setGravity (Gravity.LEFT);
        this.emailEditText.setTypeface (this.typeface);
        this.emailEditText.setPadding (10, 0, 10, 0);
        this.emailEditText.setTextColor (Color.GRAY);
        this.emailEditText.setBackgroundColor (Color.LTGRAY);
        this.emailEditText.setText (this.emailAddress);
        // Not focusable until tapped: the first tap reaches the click handler below instead of
        // starting text entry.
        this.emailEditText.setFocusable (false);
        this.emailEditText.setImeOptions (EditorInfo.IME_ACTION_DONE);
        this.emailEditText.setInputType (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);   
        this.emailEditText.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    // Focus must be allowed before requestFocusFromTouch can take it;
                    // toggleSoftInput with SHOW_FORCED then brings up the keyboard.
                    emailEditText.setFocusable (true);
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService (Context.INPUT_METHOD_SERVICE);
                    emailEditText.requestFocusFromTouch();
                    inputMethodManager.toggleSoftInput (InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_FORCED);
                }

            } );
        // Every edit reaches setButtonState, which enables or disables the two email buttons and
        // stores the address only when it is valid. The listener is added after setText, so the
        // prefilled text does not fire it; the setButtonState call at the end of this method
        // covers that case.
        this.emailEditText.addTextChangedListener (new TextWatcher()
	        {
			    public void beforeTextChanged (CharSequence s, int start, int count, int after) {
                    // do nothing
                }

			    public void onTextChanged (CharSequence s, int start, int before, int count) {
                    // do nothing
                }

                public void afterTextChanged (Editable s) {
				    // This local name hides the field; setButtonState decides whether the field
				    // changes.
				    String emailAddress = s.toString();
				
				    setButtonState (emailAddress);
			    }
	        });
        this.emailView.addView (this.emailEditText);

        // V: assemble the email address fields into the email field layout
        this.emailLayout.addView (this.emailView, this.emailView.getLayoutParams());

        // V: assemble layout relative to the overall receipt options layout
        params2 = new RelativeLayout.LayoutParams (this.column * 2, this.row * 2);
        params2.setMargins (0, this.border * 2, 0, 0);
        params2.addRule (RelativeLayout.ALIGN_PARENT_TOP);
        params2.addRule (RelativeLayout.CENTER_HORIZONTAL);
        this.emailLayout.setGravity (Gravity.CENTER_VERTICAL);
        this.emailLayout.setLayoutParams (params2);
        this.emailLayout.setId (101);
        this.optionsLayout.addView (this.emailLayout, params2);

        // M: assemble email action buttons
        
        // V: assemble the Email button
        params = new LinearLayout.LayoutParams (this.buttonWidth - (this.border * 2), this.row);
        params.setMargins (this.border, 0, this.border, 0);
        this.emailButton = new Button (program.getContext());
        this.emailButton.setOnClickListener (new Button.OnClickListener() {

                // Closes the keyboard first and then sends by email only. On a customer terminal
                // the stored address is shown for confirmation; elsewhere the choice is final at
                // once.
                public void onClick (View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService (Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow (emailEditText.getWindowToken(), 0);
                    printReceipt = false;
                    if (isCustomerTerminal == true) {
                        showConfirmScreen();
                    }
                    else {
                        exitScreen();
                    }
                }

            } );
        this.emailButton.setLayoutParams (params);
        this.emailButton.setTextSize (this.smallText);
        this.emailButton.setTextColor (this.textColor);
        this.emailButton.setTypeface (this.typeface);
        this.emailButton.setText (program.getLiteral ("Email"));

        // Drawables are looked up by name. getIdentifier returns 0 when a name is absent, and the
        // number drawable then stands in for that state.
        int enabled_resource_up = program.getActivity().getResources().getIdentifier ("greenup", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_up <= 0) {
            enabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        int enabled_resource_down = program.getActivity().getResources().getIdentifier ("greendown", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_down <= 0) {
            enabled_resource_down = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        int disabled_resource_up = program.getActivity().getResources().getIdentifier ("numberdown", "drawable", program.getActivity().getPackageName());
        if (disabled_resource_up <= 0) {
            disabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        // A StateListDrawable uses the first entry whose states all match, so the order is
        // pressed, then focused, then enabled. A disabled button that is neither pressed nor
        // focused matches none of those. Because a Button is not checkable, the entry that
        // requires checkable to be absent catches it and shows the disabled image. The empty set
        // last matches anything left over.
        StateListDrawable state_drawable = new StateListDrawable();
        state_drawable.addState (new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable (enabled_resource_down));
        state_drawable.addState (new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable (disabled_resource_up));
        state_drawable.addState (new int[] {}, program.getActivity().getResources().getDrawable (enabled_resource_up));
        this.emailButton.setBackgroundDrawable (state_drawable);

        this.emailButton.requestFocus();
        this.emailButton.setPadding (0, 0, 0, 0);
        // Starts disabled; setButtonState enables it only once the field holds text that
        // isValidEmail accepts.
        this.emailButton.setEnabled (false);
        this.buttonLayout.addView (this.emailButton);

        // V: assemble the Print & Email button
        params = new LinearLayout.LayoutParams (this.buttonWidth - (this.border * 2), this.row);
        params.setMargins (this.border, 0, this.border, 0);
        this.printEmailButton = new Button (program.getContext());
        this.printEmailButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService (Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow (emailEditText.getWindowToken(), 0);
                    // Same flow as Email, except the receipt is also printed.
                    printReceipt = true;
                    if (isCustomerTerminal == true) {
                        showConfirmScreen();
                    }
                    else {
                        exitScreen();
                    }
                }

            } );
        this.printEmailButton.setLayoutParams (params);
        this.printEmailButton.setTextSize (this.smallText);
        this.printEmailButton.setTextColor (this.textColor);
        this.printEmailButton.setTypeface (this.typeface);
        this.printEmailButton.setText (program.getLiteral ("Print & Email"));

        // Repeats the Email button's drawable lookups and state order with a new StateListDrawable
        // for this button.
        enabled_resource_up = program.getActivity().getResources().getIdentifier ("greenup", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_up <= 0) {
            enabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        enabled_resource_down = program.getActivity().getResources().getIdentifier ("greendown", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_down <= 0) {
            enabled_resource_down = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        disabled_resource_up = program.getActivity().getResources().getIdentifier ("numberdown", "drawable", program.getActivity().getPackageName());
        if (disabled_resource_up <= 0) {
            disabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        state_drawable = new StateListDrawable();
        state_drawable.addState (new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable (enabled_resource_down));
        state_drawable.addState (new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable (disabled_resource_up));
        state_drawable.addState (new int[] {}, program.getActivity().getResources().getDrawable (enabled_resource_up));
        this.printEmailButton.setBackgroundDrawable (state_drawable);

        this.printEmailButton.requestFocus();
        this.printEmailButton.setPadding (0, 0, 0, 0);
        this.printEmailButton.setEnabled (false);
        this.buttonLayout.addView (this.printEmailButton);

        // V: assemble layout relative to the overall receipt options layout
        params2 = new RelativeLayout.LayoutParams (this.column * 2, this.row);
        params2.setMargins (0, this.border, 0, 0);
        params2.addRule (RelativeLayout.BELOW, this.emailLayout.getId());
        params2.addRule (RelativeLayout.CENTER_HORIZONTAL);
        this.buttonLayout.setGravity (Gravity.CENTER_VERTICAL);
        this.buttonLayout.setLayoutParams (params2);
        this.buttonLayout.setId (102);
        this.optionsLayout.addView (this.buttonLayout, params2);

        // M: assemble gift receipt and summarized receipt field and buttons
        this.giftButtonHeader = new TextView(program.getContext());
        this.giftButtonHeader.setGravity(Gravity.CENTER);
        this.giftButtonHeader.setBackgroundColor(this.background);
        this.giftButtonHeader.setTextColor(Color.WHITE);
        this.giftButtonHeader.setTextSize(this.textSize);
        this.giftButtonHeader.setText(program.getLiteral("Gift Receipt:"));
        this.giftButtonHeader.setId(201);

        this.summarizeButtonHeader = new TextView(program.getContext());
        this.summarizeButtonHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        this.summarizeButtonHeader.setBackgroundColor(this.background);
        this.summarizeButtonHeader.setTextColor(Color.WHITE);
        this.summarizeButtonHeader.setTextSize(this.textSize);
        this.summarizeButtonHeader.setText(program.getLiteral("Summarized Receipt:"));
        this.summarizeButtonHeader.setId(301);

        // The gift header is half a row high and one button wide, centered under the email buttons
        // (id 102).
        params2 = new RelativeLayout.LayoutParams (this.buttonWidth , this.row / 2);
        params2.setMargins (0, 0, 0, 0);
        params2.addRule (RelativeLayout.CENTER_IN_PARENT);
        params2.addRule (RelativeLayout.BELOW, this.buttonLayout.getId());
        this.optionsLayout.addView (this.giftButtonHeader, params2);

        // With column 380 and border 20 (halfborder 10), each gift button is 190 - 20 = 170 wide
        // plus 10 on each side, so the pair fills the 380-wide row. The weight of 1 splits any
        // leftover width evenly between them.
        params = new LinearLayout.LayoutParams (this.buttonWidth / 2 - this.border, this.row, 1);
        params.gravity = Gravity.LEFT;
        params.setMargins (this.halfborder, 0, this.halfborder, 0);
        this.giftButton = new Button (program.getContext());
        this.giftButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    // Records the choice and recolors the pair; the flag takes effect only when
                    // exitScreen passes it on.
                    printGiftReceipt = true;
                    setGiftButtonColor ();
                }

            } );

        this.giftButton.setLayoutParams (params);
        this.giftButton.setTextSize (this.smallText);
        this.giftButton.setTextColor (this.textColor);
        this.giftButton.setTypeface (this.typeface);
        this.giftButton.setText (program.getLiteral("Yes"));

        // Yes starts with mediumbutton and No with lightbutton, the same colors setGiftButtonColor
        // gives when no gift receipt is chosen.
        this.giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));

        this.giftButton.requestFocus();
        this.giftButton.setPadding (0, 0, 0, 0);
        this.giftButtonLayout.addView (this.giftButton);

        params = new LinearLayout.LayoutParams (this.buttonWidth / 2 - this.border, this.row, 1);
        params.setMargins (this.halfborder, 0, this.halfborder, 0);
        params.gravity = Gravity.RIGHT;
        this.noGiftButton = new Button (program.getContext());
        this.noGiftButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    printGiftReceipt = false;
                    setGiftButtonColor ();
                }

            } );
        this.noGiftButton.setLayoutParams (params);
        this.noGiftButton.setTextSize (this.smallText);
        this.noGiftButton.setTextColor (this.textColor);
        this.noGiftButton.setTypeface (this.typeface);
        this.noGiftButton.setText (program.getLiteral("No"));
        this.noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));

        this.noGiftButton.requestFocus();

        this.noGiftButton.setPadding (0, 0, 0, 0);
        this.giftButtonLayout.addView (this.noGiftButton);

        // Gift button row: one column wide and one row high, below header 201; id 202 anchors
        // whatever follows it.
        this.giftButtonLayout.setId(202);
        params2 = new RelativeLayout.LayoutParams (this.column, this.row);
        params2.setMargins (0, 0, 0, 0);

        params2.addRule (RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule (RelativeLayout.BELOW, this.giftButtonHeader.getId());
        this.optionsLayout.addView (this.giftButtonLayout, params2);

        // The summarize pair is always created and recolored by its handlers, but it is attached
        // to the layout only when showSummarize is true.
        params = new LinearLayout.LayoutParams (this.buttonWidth / 2 - this.border, this.row, 1);
        params.gravity = Gravity.LEFT;
        params.setMargins (this.halfborder, 0, this.halfborder, 0);
        this.summarizeButton = new Button (program.getContext());
        this.summarizeButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    printSummarizedReceipt = true;
                    setSummarizeButtonColor ();
                }

            } );

        this.summarizeButton.setLayoutParams (params);
        this.summarizeButton.setTextSize (this.smallText);
        this.summarizeButton.setTextColor (this.textColor);
        this.summarizeButton.setTypeface (this.typeface);
        this.summarizeButton.setText (program.getLiteral("Yes"));

        this.summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));

        this.summarizeButton.requestFocus();
        this.summarizeButton.setPadding (0, 0, 0, 0);
        this.summarizeButtonLayout.addView (this.summarizeButton);

        params = new LinearLayout.LayoutParams (this.buttonWidth / 2 - this.border, this.row, 1);
        params.setMargins (this.halfborder, 0, this.halfborder, 0);
        params.gravity = Gravity.RIGHT;

        this.noSummarizeButton = new Button (program.getContext());
        this.noSummarizeButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    printSummarizedReceipt = false;
                    setSummarizeButtonColor ();
                }

            } );
        this.noSummarizeButton.setLayoutParams (params);
        this.noSummarizeButton.setTextSize (this.smallText);
        this.noSummarizeButton.setTextColor (this.textColor);
        this.noSummarizeButton.setTypeface (this.typeface);
        this.noSummarizeButton.setText (program.getLiteral("No"));
        this.noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));

        this.noSummarizeButton.requestFocus();

        this.noSummarizeButton.setPadding (0, 0, 0, 0);
        this.summarizeButtonLayout.addView (this.noSummarizeButton);

        // With summarize shown, its header goes below id 202 and its buttons below header 301,
        // under id 302. Without it nothing is added here, and the bottom row anchors to 202
        // instead.
        if (showSummarize == true) {
            params2 = new RelativeLayout.LayoutParams (this.buttonWidth, this.row / 2);
            params2.setMargins (0, 0, 0, 0);
            params2.addRule (RelativeLayout.CENTER_HORIZONTAL);
            params2.addRule (RelativeLayout.BELOW, this.giftButtonLayout.getId());

            this.summarizeButtonLayout.setId(302);
            this.optionsLayout.addView(this.summarizeButtonHeader, params2);

            params2 = new RelativeLayout.LayoutParams(this.column, this.row);
            params2.setMargins(0, 0, 0, 0);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.addRule(RelativeLayout.BELOW, this.summarizeButtonHeader.getId());
            this.optionsLayout.addView(this.summarizeButtonLayout, params2);
        }

        // M: assemble bottom button row
        
        // V: assemble the No Receipt button
        this.noReceiptButton = new Button (program.getContext());
        this.noReceiptButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    // Neither prints nor emails: the address is cleared, so exitScreen passes an
                    // empty one along with the current gift and summarize flags.
                    printReceipt = false;
                    emailAddress = "";
                    exitScreen();
                }

            } );
        params = new LinearLayout.LayoutParams (this.buttonWidth - (this.border * 2), this.row);
        params.setMargins (this.border, 0, this.border, 0);
        this.noReceiptButton.setLayoutParams (params);
        this.noReceiptButton.setTextSize (this.smallText);
        this.noReceiptButton.setTextColor (this.textColor);
        this.noReceiptButton.setTypeface (this.typeface);
        this.noReceiptButton.setText (program.getLiteral ("No receipt"));

        // Red drawables mark the no-receipt choice. This state list has no disabled entry, and the
        // button is never disabled here.
        enabled_resource_up = program.getActivity().getResources().getIdentifier ("redup", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_up <= 0) {
            enabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        enabled_resource_down = program.getActivity().getResources().getIdentifier ("reddown", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_down <= 0) {
            enabled_resource_down = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }

        state_drawable = new StateListDrawable();
        state_drawable.addState (new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable (enabled_resource_down));
        state_drawable.addState (new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] {}, program.getActivity().getResources().getDrawable (enabled_resource_up));
        this.noReceiptButton.setBackgroundDrawable (state_drawable);

        this.noReceiptButton.requestFocus();
        this.noReceiptButton.setPadding (0, 0, 0, 0);
        this.bottomButtonLayout.addView (this.noReceiptButton);

        // V: assemble the Print button
        params = new LinearLayout.LayoutParams (this.buttonWidth - (this.border * 2), this.row);
        params.setMargins (this.border, 0, this.border, 0);
        this.printButton = new Button (program.getContext());
        this.printButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    // Prints only; the address is cleared, so exitScreen passes an empty one even
                    // if a valid address was typed.
                    printReceipt = true;
                    emailAddress = "";
                    exitScreen();
                }

            } );
        this.printButton.setLayoutParams (params);
        this.printButton.setTextSize (this.smallText);
        this.printButton.setTextColor (this.textColor);
        this.printButton.setTypeface (this.typeface);
        this.printButton.setText (program.getLiteral("Print"));

        enabled_resource_up = program.getActivity().getResources().getIdentifier ("greenup", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_up <= 0) {
            enabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        enabled_resource_down = program.getActivity().getResources().getIdentifier ("greendown", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_down <= 0) {
            enabled_resource_down = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        state_drawable = new StateListDrawable();
        state_drawable.addState (new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable (enabled_resource_down));
        state_drawable.addState (new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] {}, program.getActivity().getResources().getDrawable (enabled_resource_up));
        this.printButton.setBackgroundDrawable (state_drawable);

        this.printButton.requestFocus();
        this.printButton.setPadding (0, 0, 0, 0);
        this.bottomButtonLayout.addView (this.printButton);

        // V: assemble layout relative to the overall receipt options layout
        params2 = new RelativeLayout.LayoutParams (this.column * 2, this.row);
        params2.setMargins (0, this.border, 0, 0);
        params2.addRule (RelativeLayout.ALIGN_BOTTOM);
        if (showSummarize == true) {
            params2.addRule (RelativeLayout.BELOW, this.summarizeButtonLayout.getId());
        }
        else {
            params2.addRule (RelativeLayout.BELOW, this.giftButtonLayout.getId());
        }
        this.bottomButtonLayout.setId (401);
        this.optionsLayout.addView (this.bottomButtonLayout, params2);
        
        // The options layout gets as many rows as the divisor used for row, so it fits the content
        // area. In the example, 8*108 = 864 fits inside the 884-pixel content height.
        if (showSummarize == true) {
            params = new LinearLayout.LayoutParams (this.column * 2, this.row * 8);
        }
        else
        {
            params = new LinearLayout.LayoutParams (this.column * 2, this.row * 7);
        }
        params.gravity = Gravity.CENTER;
        this.main.addView (this.optionsLayout, params);

        // Applies the prefilled address: it enables the email buttons when the address is valid
        // and colors the text. It must run after those buttons are created.
        setButtonState (this.emailAddress);

        // Not cancelable, so touches outside do not close the dialog; Back goes to onBackPressed,
        // which rebuilds the options.
        setCancelable (false);
        show();   
    }

    // MC: exit this screen
    private void exitScreen () {

        // The counter side completes the order with the choices; a customer terminal stores them
        // instead, passing a final true flag. Only the address and the print flag are reset here;
        // the next showScreen resets the other flags.
        if (this.isCustomerTerminal == false) {
            program.finishClosingOrder (this.emailAddress, this.printReceipt, this.printGiftReceipt, this.printSummarizedReceipt);
        }
        else {
            program.storeReceiptOptionsOnTerminal (this.emailAddress, this.printReceipt, this.printGiftReceipt, this.printSummarizedReceipt, true);
        }
        this.emailAddress = "";
        this.printReceipt = false;
        dismiss();
    }
    
    /**
     * Replaces the dialog content with a read-only view of the stored address and two buttons,
     * keeping the same window open. The email buttons call it on a customer terminal after
     * setButtonState has stored the address.
     */
    public void showConfirmScreen () {
        LinearLayout.LayoutParams params;

        // remove all the views
        this.main.removeAllViews();
        this.main.setOrientation (LinearLayout.VERTICAL);

        // M: instantiate objects for controls
        this.emailLayout = new LinearLayout (program.getContext());
        this.emailLayout.setOrientation (LinearLayout.VERTICAL);
        this.emailLayout.setBackgroundColor (this.background);
        this.buttonLayout = new LinearLayout (program.getContext());
        this.buttonLayout.setOrientation (LinearLayout.HORIZONTAL);
        this.buttonLayout.setBackgroundColor (this.background);
        this.emailView = new LinearLayout (program.getContext());
        this.emailView.setOrientation (LinearLayout.VERTICAL);
        this.emailLabel = new TextView (program.getContext());
        // This local TextView hides the emailAddress field inside this method, so the field is
        // reached through this or the outer class name.
        TextView emailAddress = new TextView (program.getContext());

        // M: set background colors
        this.emailView.setBackgroundColor (Color.WHITE);
        this.emailLabel.setBackgroundColor (Color.TRANSPARENT);
        emailAddress.setBackgroundColor (Color.TRANSPARENT);
        
        // M: assemble messages area
        params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins (this.border, 0, this.border, 0);  
        this.emailLabel.setLayoutParams (params);
        this.emailLabel.setTextSize (this.textSize);
        this.emailLabel.setTypeface (this.typeface, Typeface.ITALIC);
        this.emailLabel.setGravity (Gravity.CENTER);
        this.emailLabel.setPadding (0, 0, 0, 0);   
        this.emailLabel.setTextColor (Color.BLACK);
        this.emailLabel.setText (program.getLiteral ("The receipt will be emailed to:"));
        this.emailView.addView (this.emailLabel);
     
        params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins (0, this.border / 3, 0, 0);
        emailAddress.setLayoutParams (params);
        emailAddress.setTextSize (this.textSize);
        emailAddress.setGravity (Gravity.CENTER);
        emailAddress.setTypeface (this.typeface, Typeface.BOLD);
        emailAddress.setPadding (10, 0, 10, 0);
        emailAddress.setTextColor (Color.BLACK);
        // this.emailAddress is the field, holding the address that setButtonState accepted.
        emailAddress.setText (this.emailAddress);
        this.emailView.addView (emailAddress);

        params = new LinearLayout.LayoutParams (this.column * 2, this.row * 2);
        params.setMargins (0, 0, 0, 0);   
        params.gravity = Gravity.CENTER;
        this.emailView.setLayoutParams (params);
        this.emailView.setBackgroundDrawable (program.getActivity().getResources().getDrawable (R.drawable.whitebutton));

        this.emailLayout.addView (this.emailView, params);

        // M: assemble user action buttons

        // V: assemble the Change button
        params = new LinearLayout.LayoutParams (this.column / 2, this.row);   
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.setMargins (0, 0, this.halfborder, 0);
        Button changeButton = new Button (program.getContext());
        changeButton.setOnClickListener (new Button.OnClickListener() {

                public void onClick (View v) {
                    // Qualified with the outer class because inside this listener the bare name
                    // means the local TextView. Rebuilding through showScreen keeps the address
                    // but restarts the gift choice at No.
                    showScreen (ReceiptOptionsScreenSmall.this.emailAddress);
                }

            } );
        changeButton.setLayoutParams (params);
        changeButton.setTextSize (this.smallText);
        changeButton.setTextColor (this.textColor);
        changeButton.setTypeface (this.typeface);
        changeButton.setText (program.getLiteral("Change..."));

        // Change uses the same grey drawable for normal, pressed and disabled states, falling back
        // to number when it is absent.
        int enabled_resource_up = program.getActivity().getResources().getIdentifier ("numberdown", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_up <= 0) {
            enabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        int enabled_resource_down = program.getActivity().getResources().getIdentifier ("numberdown", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_down <= 0) {
            enabled_resource_down = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        int disabled_resource_up = program.getActivity().getResources().getIdentifier ("numberdown", "drawable", program.getActivity().getPackageName());
        if (disabled_resource_up <= 0) {
            disabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        StateListDrawable state_drawable = new StateListDrawable();
        state_drawable.addState (new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable (enabled_resource_down));
        state_drawable.addState (new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable (disabled_resource_up));
        state_drawable.addState (new int[] {}, program.getActivity().getResources().getDrawable (enabled_resource_up));
        changeButton.setBackgroundDrawable (state_drawable);

        changeButton.requestFocus();
        changeButton.setPadding (0, 0, 0, 0);
        changeButton.setEnabled (true);
        this.buttonLayout.addView (changeButton, params);

        // V: assemble the OK button
        params = new LinearLayout.LayoutParams (this.column / 2, this.row);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.setMargins (this.halfborder, 0, 0, 0);
        Button okButton = new Button (program.getContext());
        okButton.setOnClickListener (new Button.OnClickListener() {

                // Confirms with the choices already stored: email on, print as chosen by the
                // button that led here.
                public void onClick (View v) {
                    exitScreen();
                }

            } );
        okButton.setLayoutParams (params);
        okButton.setTextSize (this.smallText);
        okButton.setTextColor (this.textColor);
        okButton.setTypeface (this.typeface);
        okButton.setText (program.getLiteral ("OK"));

        enabled_resource_up = program.getActivity().getResources().getIdentifier ("greenup", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_up <= 0) {
            enabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        enabled_resource_down = program.getActivity().getResources().getIdentifier ("greendown", "drawable", program.getActivity().getPackageName());
        if (enabled_resource_down <= 0) {
            enabled_resource_down = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        disabled_resource_up = program.getActivity().getResources().getIdentifier ("numberdown", "drawable", program.getActivity().getPackageName());
        if (disabled_resource_up <= 0) {
            disabled_resource_up = program.getActivity().getResources().getIdentifier ("number", "drawable", program.getActivity().getPackageName());
        }
        state_drawable = new StateListDrawable();
        state_drawable.addState (new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable (enabled_resource_down));
        state_drawable.addState (new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable (enabled_resource_up));
        state_drawable.addState (new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable (disabled_resource_up));
        state_drawable.addState (new int[] {}, program.getActivity().getResources().getDrawable (enabled_resource_up));
        okButton.setBackgroundDrawable (state_drawable);

        okButton.requestFocus();
        okButton.setPadding (0, 0, 0, 0);
        okButton.setEnabled (true);
        this.buttonLayout.addView (okButton, params);      
      
        // M: assemble the confirmation screen
        params = new LinearLayout.LayoutParams (this.column * 3, (this.row * 4) - (this.border * 2));   
        params.gravity = Gravity.CENTER;
        params.setMargins (this.halfborder, this.row * 2, this.halfborder, this.halfborder);
        this.main.addView (this.emailLayout, params);      
         
        params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, (this.row * 4) - (this.border * 2));    
        params.setMargins (this.column / 2, 0, this.column / 2, this.border);
        params.gravity = Gravity.CENTER;
        this.main.addView (this.buttonLayout, params);      

        show();   
    }

    /**
     * Empty text disables both email buttons and leaves the stored address unchanged. Otherwise
     * the buttons follow isValidEmail: a valid entry turns dark grey and is stored, and an invalid
     * one turns red and clears the stored address. For example, typing user@host keeps them
     * disabled (no dot), and adding .com enables them.
     */
    public void setButtonState (String emailAddress) {
        // compareToIgnoreCase against the empty string is zero only for empty text; the argument
        // must not be null.
        if (emailAddress.compareToIgnoreCase ("") != 0) {
            this.emailButton.setEnabled (isValidEmail (emailAddress));
            this.printEmailButton.setEnabled (isValidEmail (emailAddress));
            if (isValidEmail (emailAddress) == true) {
                this.emailEditText.setTextColor (Color.DKGRAY);
                this.emailAddress = emailAddress;
            }
            else {
                this.emailEditText.setTextColor (Color.RED);
                this.emailAddress = "";
            }
        }
        else {
            this.emailButton.setEnabled (false);
            this.printEmailButton.setEnabled (false);
        }
    }

    /**
     * This screen builds no SMS option and always reports it as off.
     */
    public boolean smsIsEnabled() {

        return false;

    }
    
    public boolean isValidEmail (String emailAddress) {
		
        if (emailAddress.contains ("@") && emailAddress.contains (".")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The chosen button gets lightbutton and the other gets mediumbutton, so after each tap the
     * pair shows the current flag.
     */
    public void setGiftButtonColor () {
        
        if (this.printGiftReceipt == true) {
            this.giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
            this.noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
        }
        else {
            this.giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
            this.noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
        }
    }

    /**
     * Same scheme as the gift pair, driven by printSummarizedReceipt.
     */
    public void setSummarizeButtonColor() {

        if(this.printSummarizedReceipt == true){
            this.summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
            this.noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
        }
        else{
            this.summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
            this.noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
        }
    }

    /**
     * Back does not close the dialog: it rebuilds the options screen with the stored address,
     * which also returns from the confirm screen.
     */
    @Override public void onBackPressed() {

        showScreen(this.emailAddress);

    }
    
    // MC: set initialization parameters into this screen
    public void initialize (Hashtable params) {
        // The style stays NORMAL unless FontStyle names BOLD, ITALIC or BOLDITALIC.
        int style = Typeface.NORMAL;
        String num = "";

		// M: calculate the title height of the calling activity on this device
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Set here as well; showScreen recomputes it before sizing rows.
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics (displayMetrics);
		this.titleHeight = 0;
		switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW: {
				this.titleHeight = 48;
				break;
			}
			case DisplayMetrics.DENSITY_MEDIUM: {
				this.titleHeight = 64;
				break;
			}
			case DisplayMetrics.DENSITY_HIGH: {
				this.titleHeight = 96;
				break;
			}
			default: {
				this.titleHeight = 96;
				break;
			}
		}

        // M: parse supplied parameters
        if (params != null) {
            // Top, Left, Width and Height are read as percentages. parseInt is not guarded here,
            // so every value present must be an integer.
            num = (String) params.get ("Top");
            if (num != null && num.length() > 0) {
                this.top = Integer.parseInt (num);
            }
            num = (String) params.get ("Left");
            if (num != null && num.length() > 0) {
                this.left = Integer.parseInt (num);
            }
            num = (String) params.get ("Width");
            if (num != null && num.length() > 0) {
                this.width = Integer.parseInt (num);
            }
            num = (String) params.get ("Height");
            if (num != null && num.length() > 0) {
                this.height = Integer.parseInt (num);
            }
            // Orientation is compared without a null check, so it must be present whenever params
            // is non-null; any value other than Landscape, in any case, keeps portrait.
            String temp = (String) params.get ("Orientation");
            if (temp.compareToIgnoreCase ("Landscape") == 0) {
                this.portrait = false;
            }
            // Color strings follow Color.parseColor, for example #RRGGBB or a color name; an
            // unparsable value gives a transparent background.
            temp = (String) params.get ("BackgroundColor");
            if (temp != null && temp.length() > 0) {	
                try {
                    this.background = Color.parseColor (temp);
                }
                catch (Exception e) {
                    this.background = Color.TRANSPARENT;
                }
            }
            // An unparsable TextColor falls back to black, the same as the default.
            temp = (String) params.get ("TextColor");
            if (temp != null && temp.length() > 0) {
                try {
                    this.textColor = Color.parseColor (temp);
                }
                catch (Exception e) {
                    this.textColor = Color.BLACK;
                }
            }
            // WindowMargin sets border and halfborder together, and a bad number falls back to 20
            // and 10. Without this entry halfborder keeps its initial 20.
            temp = (String) params.get ("WindowMargin");
            if (temp != null && temp.length() > 0) {
                try {
                    this.border = Integer.parseInt (temp);
                    this.halfborder = this.border / 2;
                }
                catch (Exception e) {
                    this.border = 20;
                    this.halfborder = this.border / 2;
                }
            }
            temp = (String) params.get ("ShowSummarize");
            if (temp != null && temp.length() > 0) {
                // parseBoolean gives true only for the word true in any letter case; anything else
                // turns summarize off.
                this.showSummarize = Boolean.parseBoolean(temp);
            }

            // M: calculate position and size of popup screen
            Point screenDimensions = program.getDeviceScreenSize (this.portrait, true);
            this.screenWidth = screenDimensions.x;
            this.screenHeight = screenDimensions.y;
            // Integer math truncates before rounding: a 1081-pixel width at 90% gives 97290 / 100
            // = 972, which Math.round leaves unchanged.
            this.viewWide = Math.round ((this.screenWidth * this.width) / 100);
            this.viewHigh = Math.round ((this.screenHeight * this.height) / 100);
            this.viewLeft = Math.round ((this.screenWidth * this.left) / 100);
            this.viewTop = Math.round ((this.screenHeight * this.top) / 100);
            this.typeface = null;
            // A name with the android: prefix selects a built-in family; underscores in FontName
            // become spaces.
            String font_name = "android:arial";
            temp = (String) params.get ("FontName");
            if (temp != null && temp.length() > 0) {
                font_name = temp.replaceAll ("_", " ");
            }
            int small_size = 8;
            temp = (String) params.get ("FontSmallSize");
            if (temp != null && temp.length() > 0) {
                small_size = Integer.parseInt (temp);
            }
            int large_size = 12;
            temp = (String) params.get ("FontLargeSize");
            if (temp != null && temp.length() > 0) {
                large_size = Integer.parseInt (temp);
            }
            // A missing style counts as Plain, which matches none of the three names and keeps
            // NORMAL; matching ignores case.
            temp = (String) params.get ("FontStyle");
            if (temp == null) {
                temp = "Plain";
            }
            if (temp.compareToIgnoreCase ("BOLD") == 0) {
                style = Typeface.BOLD;
            }
            if (temp.compareToIgnoreCase ("ITALIC") == 0) {
                style = Typeface.ITALIC;
            }
            if (temp.compareToIgnoreCase ("BOLDITALIC") == 0) {
                style = Typeface.BOLD_ITALIC;
            }

            // M: look for the specified font
            if (font_name.toLowerCase().contains ("android:") == true) {
                font_name = font_name.substring (8);
                this.typeface = Typeface.create (font_name, style);
            }
            else {
                // Other names load a font asset: My_Font becomes My Font.ttf and is looked up as
                // my font.ttf. If loading throws, a toast reports it and typeface stays null.
                font_name = font_name + ".ttf";
                try {
                    this.typeface = Typeface.createFromAsset (program.getAssets(), font_name.toLowerCase());
                }
                catch (Exception e) {
                    Toast.makeText (program.getContext(), program.getLiteral("Font") + " " +
                                    font_name + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
                }
            }
            // Large size goes to labels and the address field, small size to button captions.
            this.textSize = large_size;
            this.smallText = small_size;

            // M: calculate button sizes
            this.column = (this.viewWide - (this.border * 2)) / 2;
            this.buttonWidth = this.column;
        }
    }

} // INSTANTIABLE CLASS
