/*
 * Builds and runs the receipt-options dialog, where the user picks how a finished order's receipt
 * is delivered: printed, emailed, both or none, with optional gift and summarized copies.
 * initialize must run first, because it turns the percentage geometry, colors, margin and font in
 * a Hashtable into the pixel sizes and column/row grid that every layout is measured from.
 * showScreen rebuilds all views and shows the dialog, and Dialog calls onCreate on the first show
 * to place the window. Button handlers write the shared email address and print flags. exitScreen
 * passes them to the program and dismisses the dialog, but on a customer terminal the email
 * choices first go through showConfirmScreen.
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

/**
 * Dialog that keeps all of its state in fields: geometry computed by initialize, views replaced on
 * each showScreen or showConfirmScreen pass, and the receipt choices (emailAddress and three print
 * flags) that button handlers write and exitScreen reads.
 */
public class ReceiptOptionsScreen extends Dialog implements ReceiptOptionsScreenBase {
    /**
     * Owner of the dialog; supplies the context, activity resources, translated text via
     * getLiteral, screen size, orientation changes and the two calls that receive the final
     * choices in exitScreen.
     */
    AccuPOSCore program = null;
    /**
     * Root content view; showScreen fills it with optionsLayout, showConfirmScreen empties it and
     * fills it with the confirmation views.
     */
    LinearLayout main = null;
	/**
	 * Grid of the options screen; its children are placed by RelativeLayout rules that refer to
	 * the numeric ids set on them.
	 */
	RelativeLayout optionsLayout = null;
    /**
     * Two columns wide and five rows high in showScreen; holds emailView with the label and the
     * address field.
     */
    LinearLayout emailLayout = null;
    /**
     * Horizontal row under the headers: No receipt, the gift Yes/No pair, the optional summarize
     * pair and Print, each segment buttonWidth wide.
     */
    LinearLayout bottomButtonLayout = null;
    LinearLayout giftButtonLayout = null;
    LinearLayout summarizeButtonLayout = null;
    /**
     * One column right of emailLayout holding Email above Print & Email; showConfirmScreen
     * replaces it with a horizontal row of Change... and OK.
     */
    LinearLayout buttonLayout = null;
	LinearLayout emailView = null;
	TextView giftButtonHeader = null;
	TextView summarizeButtonHeader = null;
	TextView emailLabel = null;
	/**
	 * Address entry; its text watcher keeps emailAddress and the two email buttons in step through
	 * setButtonState.
	 */
	EditText emailEditText = null;
    Button printButton = null;
    /**
     * Created disabled; enabled only when setButtonState sees a valid address.
     */
    Button emailButton = null;
    Button printEmailButton = null;
    Button noReceiptButton = null;

    Button giftButton = null;
    Button noGiftButton = null;
    Button summarizeButton = null;
    Button noSummarizeButton = null;

    /**
     * Top, left, width and height are percentages of the screen read in initialize; for example
     * width 80 on a 1280-pixel-wide screen gives viewWide 1024.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and position of the dialog window, derived in initialize and applied to the
     * window in onCreate.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Large and small font sizes from FontLargeSize and FontSmallSize; setTextSize treats them as
     * scaled pixels.
     */
    int textSize = 0;
    int smallText = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Cleared only by an Orientation value of Landscape in initialize; showScreen switches the
     * program to the matching orientation.
     */
    boolean portrait = true;
    Typeface typeface = null;
    int textColor = Color.BLACK;
    int background = Color.BLACK;
    /**
     * Height kept free for the dialog title, picked from screen density: 48 for low, 64 for
     * medium, and 96 for high and every other density.
     */
    int titleHeight = 0;
    /**
     * Margin in pixels between views. halfborder is recomputed as half of it in initialize when
     * WindowMargin is given; without that key both keep their starting value of 20.
     */
    int border = 20;
    int halfborder = 20;
    /**
     * Grid units for every layout. row is an eighth and column a third of the usable dialog area,
     * both set in initialize. buttonWidth is one segment of the bottom row: a column, or a quarter
     * of the width when the summarize pair is shown.
     */
    int row = 0;
    int column = 0;
    int buttonWidth = 0;
	/**
	 * Address that exitScreen passes on; holds either an address that passed isValidEmail or the
	 * empty string.
	 */
	String emailAddress = "";
    /**
     * Receipt choices read by exitScreen: printReceipt asks for a paper receipt, and the other two
     * say whether gift and summarized copies are wanted.
     */
    boolean printReceipt = false;
    boolean printGiftReceipt = false;
    boolean printSummarizedReceipt = false;
    /**
     * Read once from the program in the constructor; it selects the label text, whether the
     * confirm step appears and which program call receives the result.
     */
    boolean isCustomerTerminal = false;
    /**
     * Whether the summarized-receipt pair and its header appear. It is set from the ShowSummarize
     * key, and on a non-customer terminal each showScreen overwrites it with the program setting.
     */
    boolean showSummarize = false;

    Context context;

	/**
	 * Only stores the program, its context and the terminal kind; sizes stay zero until initialize
	 * runs, and no views exist until showScreen.
	 */
	public ReceiptOptionsScreen(AccuPOSCore program) {
		super(program.getContext());

        context = program.getContext();

		this.program = program;
        this.isCustomerTerminal = program.isCustomerTerminal();
	}

	/**
	 * Dialog calls this when the dialog is first created, on its first show(), so initialize must
	 * already have filled viewLeft, viewTop, viewWide and viewHigh. The window is pinned to those
	 * pixels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Same density table as in showScreen and initialize; titleHeight is used only by the size
        // math in those two methods.
        titleHeight = 0;
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            default:
                titleHeight = 96;
                break;
        }

        /* Set up Dialog window */
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = viewLeft;
        wmlp.y = viewTop;
        wmlp.width = viewWide;
        wmlp.height = viewHigh;
        // TOP|LEFT gravity makes wmlp.x and wmlp.y offsets from the top-left corner instead of
        // from the center.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.horizontalMargin = 0.0F;
        wmlp.verticalMargin = 0.0F;
        wmlp.horizontalWeight = 1f;
        wmlp.verticalWeight = 1f;

        getWindow().setAttributes(wmlp);

        // A customer terminal keeps the display awake, dims the system bars and dismisses the
        // keyguard, so the dialog stays on screen without an unlock.
        if (isCustomerTerminal) {

            final View rootView = getWindow().getDecorView();
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            rootView.setKeepScreenOn(true);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	}

    /**
     * One-argument form used by Change... and the back key. It always passes false for the gift
     * flag, so an earlier Yes on the gift pair is lost when the screen is rebuilt.
     */
    public void showScreen(String emailAddress) {
        showScreen(emailAddress, false, false);
    }

	/**
	 * Rebuilds every view of the options screen, resets the receipt choices, applies the prefilled
	 * address and shows the dialog. All widths and heights come from column, row, buttonWidth,
	 * border and halfborder, so initialize must have run with a non-null Hashtable or every view
	 * is sized zero. A repeat call discards the previous views and any text typed into the old
	 * field.
	 */
	public void showScreen(String emailAddress, boolean addGiftButton, boolean printGiftReceipt) {
        StateListDrawable drawable;

        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Recomputed here as well, so the title space matches the display density at the moment
        // the screen is shown.
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            default:
                titleHeight = 96;
                break;
        }

        // Only the register side asks the program; on a customer terminal the ShowSummarize value
        // from initialize stands.
        if (!program.isCustomerTerminal())
            showSummarize = program.getSummarizeReceiptText();

        // Allow for four columns in a row (gift receipt, summarized receipt)
        if (showSummarize)
            buttonWidth = (viewWide - border) / 4;

	    // Every container is created fresh on each call, which replaces the fields that referred
	    // to the previous screen's views.
	    main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);

		optionsLayout = new RelativeLayout(program.getContext());
		emailLayout = new LinearLayout(program.getContext());
		emailLayout.setOrientation(LinearLayout.VERTICAL);
        bottomButtonLayout = new LinearLayout(program.getContext());
        bottomButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        giftButtonLayout = new LinearLayout(program.getContext());
        giftButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        summarizeButtonLayout = new LinearLayout(program.getContext());
        summarizeButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.VERTICAL);

		emailView = new LinearLayout(program.getContext());
		emailView.setOrientation(LinearLayout.VERTICAL);

		emailLabel = new TextView(program.getContext());
		emailEditText = new EditText(program.getContext());

		emailLayout.setBackgroundColor(background);
        bottomButtonLayout.setBackgroundColor(background);
        giftButtonLayout.setBackgroundColor(background);
        summarizeButtonLayout.setBackgroundColor(background);
        buttonLayout.setBackgroundColor(background);
		main.setBackgroundColor(background);
		emailView.setBackgroundColor(Color.WHITE);
		emailLabel.setBackgroundColor(Color.TRANSPARENT);
		emailEditText.setBackgroundColor(Color.WHITE);

		//Set Orientation
		if(portrait)
		    program.setPortrait();
		else
			program.setLandscape();

        // Null and empty both become the empty string, which setButtonState treats as no address;
        // this also keeps its compareToIgnoreCase call from receiving null.
        if(emailAddress != null && !emailAddress.isEmpty())
            this.emailAddress = emailAddress;
        else
            this.emailAddress = "";
        // The choices start over on each display: paper and summarized off, gift taken from the
        // caller.
        printReceipt = false;
        this.printGiftReceipt = printGiftReceipt;
        printSummarizedReceipt = false;

        // The content area is the window minus the title and one border. Example: viewWide 1024,
        // viewHigh 600, border 20 and titleHeight 96 give 1024 by 484.
        FrameLayout.LayoutParams testParams = new FrameLayout.LayoutParams(viewWide, viewHigh - (border + titleHeight));
        testParams.gravity = Gravity.CENTER_VERTICAL;

        main.setGravity(Gravity.CENTER_VERTICAL);
        setContentView(main, testParams);

		setTitle(program.getLiteral("Receipt Options"));

		// A width of column*2 - border plus a left margin of border fills exactly two columns;
		// with column 328 that is 636 + 20 = 656.
		LinearLayout.LayoutParams emailViewParams = new LinearLayout.LayoutParams(column * 2 - border,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
		emailViewParams.setMargins(border, 0, 0, 0);
		emailViewParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		emailView.setLayoutParams(emailViewParams);
		emailView.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.whitebutton));

		LinearLayout.LayoutParams emailLabelParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		emailLabelParams.setMargins(border, 0, border, 0);
		emailLabel.setLayoutParams(emailLabelParams);
		emailLabel.setTextSize(textSize);
		emailLabel.setTypeface(typeface, Typeface.ITALIC);
		emailLabel.setGravity(Gravity.CENTER);
		emailLabel.setPadding(0, 0, 0, 0);
		emailLabel.setTextColor(Color.BLACK);
		// The wording differs because on a customer terminal the customer types their own address.
		if(isCustomerTerminal)
			emailLabel.setText(program.getLiteral("To email, enter address here"));
		else
		    emailLabel.setText(program.getLiteral("To email, enter the customer's email address"));
		emailView.addView(emailLabel);

		LinearLayout.LayoutParams emailEditParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		emailEditParams.setMargins(0, 0, 0, 0);
		emailEditText.setLayoutParams(emailEditParams);
		emailEditText.setTextSize(textSize);
		emailEditText.setGravity(Gravity.LEFT);
		emailEditText.setTypeface(typeface);
		emailEditText.setPadding(10, 0, 10, 0);
		emailEditText.setTextColor(Color.GRAY);
		emailEditText.setBackgroundColor(Color.LTGRAY);
		emailEditText.setText(this.emailAddress);
		// Not focusable until tapped, so no keyboard appears when the dialog opens; the click
		// listener turns focus on and forces the soft keyboard up.
		emailEditText.setFocusable(false);
		emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailEditText.setInputType(InputType.TYPE_CLASS_TEXT |
		    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			    emailEditText.setFocusable(true);
			    InputMethodManager inputManager = (InputMethodManager)context.
			    	getSystemService(Context.INPUT_METHOD_SERVICE);
			    emailEditText.requestFocusFromTouch();
			    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the Email
			    // and Print & Email handlers do through hideSoftInputFromWindow.
			    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		});
		// Runs after every edit, so emailAddress holds the last valid address and the email
		// buttons follow validity while the user types.
		emailEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable pField) {
				String value = pField.toString();
				setButtonState(value);
			}

			public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			}
		});
		emailView.addView(emailEditText);
		emailLayout.addView(emailView, emailViewParams);

		// A width of column - 2*border with border on both sides fills one column; the halfborder
		// bottom margin separates it from Print & Email below.
		LinearLayout.LayoutParams emailButtonParams = new LinearLayout.LayoutParams(column - 2 * border, row);
		emailButtonParams.setMargins(border, 0, border, halfborder);
		emailButton = new Button(program.getContext());
		// Email only, with no paper receipt. The keyboard is hidden first so it does not cover the
		// next screen.
		emailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
	            InputMethodManager imm = (InputMethodManager)context.
	            	getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
	            printReceipt = false;

                // A customer terminal shows the typed address for confirmation before anything is
                // stored; the register side finishes at once.
                if (isCustomerTerminal)
                    showConfirmScreen();
                else
			        exitScreen();
		    }
		});
		emailButton.setLayoutParams(emailButtonParams);
		emailButton.setTextSize(smallText);
		emailButton.setTextColor(textColor);
		emailButton.setTypeface(typeface);
		emailButton.setText(program.getLiteral("Email"));

        // Look up the button icons by name, falling back to the "number" drawable
        int upIcon = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        // getIdentifier returns 0 when no drawable of that name exists, so each missing icon falls
        // back to the number drawable.
        if (upIcon <= 0) upIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int downIcon = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if (downIcon <= 0) downIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int disableIcon = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if (disableIcon <= 0) disableIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        // Set the button pressed icon and the normal (up) icon
        drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match: pressed shows the down icon,
        // and focused or enabled shows the up icon. A disabled button that is neither pressed nor
        // focused falls through to the not-checkable entry and shows the disable icon, because a
        // plain Button is not checkable. The empty set is the catch-all.
        drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(downIcon));
        drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upIcon));
        drawable.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(upIcon));
        drawable.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(disableIcon));
        drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(upIcon) );
        emailButton.setBackgroundDrawable(drawable);

		emailButton.requestFocus();
		emailButton.setPadding(0, 0, 0, 0);
		// Starts disabled; setButtonState at the end of showScreen enables it when the prefilled
		// address is valid.
		emailButton.setEnabled(false);
        buttonLayout.addView(emailButton);

        LinearLayout.LayoutParams printEmailButtonParams = new LinearLayout.LayoutParams(column - 2 * border, row);
        printEmailButtonParams.setMargins(border, halfborder, border, 0);
        printEmailButton = new Button(program.getContext());
        printEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager)context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
                // Same path as Email, but also asks for a paper receipt.
                printReceipt = true;

                if (isCustomerTerminal)
                    showConfirmScreen();
                else
                    exitScreen();
            }
        });
        printEmailButton.setLayoutParams(printEmailButtonParams);
        printEmailButton.setTextSize(smallText);
        printEmailButton.setTextColor(textColor);
        printEmailButton.setTypeface(typeface);
        printEmailButton.setText(program.getLiteral("Print & Email"));

        // Look up the button icons by name, falling back to the "number" drawable
        int printEmailUpIcon = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if (printEmailUpIcon <= 0) printEmailUpIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int printEmailDownIcon = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if (printEmailDownIcon <= 0) printEmailDownIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int printEmailDisableIcon = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if (printEmailDisableIcon <= 0) printEmailDisableIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        // Set the button pressed icon and the normal (up) icon
        drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(printEmailDownIcon));
        drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(printEmailUpIcon));
        drawable.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(printEmailUpIcon));
        drawable.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(printEmailDisableIcon));
        drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(printEmailUpIcon) );
        printEmailButton.setBackgroundDrawable(drawable);

        printEmailButton.requestFocus();
        printEmailButton.setPadding(0, 0, 0, 0);
        printEmailButton.setEnabled(false);
        buttonLayout.addView(printEmailButton);

		// buttonWidth - 2*border plus border margins on both sides fills one bottom-row segment.
		LinearLayout.LayoutParams noReceiptButtonParams = new LinearLayout.LayoutParams(buttonWidth - 2 * border, row);
		noReceiptButtonParams.setMargins(border, 0, border, 0);
		noReceiptButton = new Button(program.getContext());
		noReceiptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
                // No receipt clears both paper and email; the gift and summarized flags reach
                // exitScreen as they currently stand.
                printReceipt = false;
                ReceiptOptionsScreen.this.emailAddress = "";
				exitScreen();
			}
		});
		noReceiptButton.setLayoutParams(noReceiptButtonParams);
		noReceiptButton.setTextSize(smallText);
		noReceiptButton.setTextColor(textColor);
		noReceiptButton.setTypeface(typeface);
		noReceiptButton.setText(program.getLiteral("No receipt"));

        // Look up the button icons by name, falling back to the "number" drawable
        int redUpIcon = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
        if (redUpIcon <= 0) redUpIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int redDownIcon = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
        if (redDownIcon <= 0) redDownIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        // Set the button pressed icon and the normal (up) icon
        drawable = new StateListDrawable();
        // No disabled entry is added, and nothing in this class disables No receipt.
        drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(redDownIcon));
        drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(redUpIcon));
        drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(redUpIcon) );
        noReceiptButton.setBackgroundDrawable(drawable);

		noReceiptButton.requestFocus();
		noReceiptButton.setPadding(0, 0, 0, 0);
        bottomButtonLayout.addView(noReceiptButton);

        // Weight 1 with halfborder margins: two buttons of buttonWidth/2 - border each, plus
        // margins, fill one segment. Example: buttonWidth 326, border 20 and halfborder 10 give
        // 143 + 20 per button, 326 for the pair.
        LinearLayout.LayoutParams giftButtonParams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1.0f);
        giftButtonParams.gravity = Gravity.LEFT;
        giftButtonParams.setMargins(halfborder, 0, halfborder, 0);
        giftButton = new Button(program.getContext());
        // Only records the choice and recolors the pair; the flag takes effect when exitScreen
        // runs.
        giftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ReceiptOptionsScreen.this.printGiftReceipt = true;
                setGiftButtonColor();
            }
        });
        giftButton.setLayoutParams(giftButtonParams);
        giftButton.setTextSize(smallText);
        giftButton.setTextColor(textColor);
        giftButton.setTypeface(typeface);
        giftButton.setText(program.getLiteral("Yes"));
        // The starting colors show No as the chosen gift answer (lightbutton), the same look
        // setGiftButtonColor gives when printGiftReceipt is false.
        giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
        giftButton.requestFocus();
        giftButton.setPadding(0, 0, 0, 0);
        giftButtonLayout.addView(giftButton);

        LinearLayout.LayoutParams noGiftButtonParams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1.0f);
        noGiftButtonParams.setMargins(halfborder, 0, halfborder, 0);
        noGiftButtonParams.gravity = Gravity.RIGHT;
        noGiftButton = new Button(program.getContext());
        noGiftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ReceiptOptionsScreen.this.printGiftReceipt = false;
                setGiftButtonColor();
            }
        });
        noGiftButton.setLayoutParams(noGiftButtonParams);
        noGiftButton.setTextSize(smallText);
        noGiftButton.setTextColor(textColor);
        noGiftButton.setTypeface(typeface);
        noGiftButton.setText(program.getLiteral("No"));
        noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
        noGiftButton.requestFocus();
        noGiftButton.setPadding(0, 0, 0, 0);
        giftButtonLayout.addView(noGiftButton);

        // The pair is wrapped in a container one segment wide so that the gift header above it
        // lines up.
        LinearLayout.LayoutParams giftButtonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, row);
        giftButtonLayoutParams.setMargins(0, 0, 0, 0);
        bottomButtonLayout.addView(giftButtonLayout, giftButtonLayoutParams);

        // Add Summarize Receipts button beside Gift Receipt button
        LinearLayout.LayoutParams summarizeButtonParams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1.0f);
        summarizeButtonParams.gravity = Gravity.LEFT;
        summarizeButtonParams.setMargins(halfborder, 0, halfborder, 0);
        summarizeButton = new Button(program.getContext());
        summarizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                printSummarizedReceipt = true;
                setSummarizeButtonColor();
            }
        });
        summarizeButton.setLayoutParams(giftButtonParams);
        summarizeButton.setTextSize(smallText);
        summarizeButton.setTextColor(textColor);
        summarizeButton.setTypeface(typeface);
        summarizeButton.setText(program.getLiteral("Yes"));
        summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
        summarizeButton.requestFocus();
        summarizeButton.setPadding(0, 0, 0, 0);
        summarizeButtonLayout.addView(summarizeButton);

        LinearLayout.LayoutParams noSummarizeButtonParams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1.0f);
        noSummarizeButtonParams.setMargins(halfborder, 0, halfborder, 0);
        noSummarizeButtonParams.gravity = Gravity.RIGHT;
        noSummarizeButton = new Button(program.getContext());
        noSummarizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                printSummarizedReceipt = false;
                setSummarizeButtonColor();
            }
        });
        noSummarizeButton.setLayoutParams(noGiftButtonParams);
        noSummarizeButton.setTextSize(smallText);
        noSummarizeButton.setTextColor(textColor);
        noSummarizeButton.setTypeface(typeface);
        noSummarizeButton.setText(program.getLiteral("No"));
        noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
        noSummarizeButton.requestFocus();
        noSummarizeButton.setPadding(0, 0, 0, 0);
        summarizeButtonLayout.addView(noSummarizeButton);

        if (showSummarize) {
            LinearLayout.LayoutParams summarizeButtonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, row);
            summarizeButtonLayoutParams.setMargins(0, 0, 0, 0);
            bottomButtonLayout.addView(summarizeButtonLayout, summarizeButtonLayoutParams);
        }

        // Paper only: the handler clears emailAddress, so exitScreen passes no address.
        LinearLayout.LayoutParams printButtonParams = new LinearLayout.LayoutParams(buttonWidth - 2 * border, row);
        printButtonParams.setMargins(border, 0, border, 0);
        printButton = new Button(program.getContext());
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                printReceipt = true;
                ReceiptOptionsScreen.this.emailAddress = "";
                exitScreen();
            }
        });
        printButton.setLayoutParams(printButtonParams);
        printButton.setTextSize(smallText);
        printButton.setTextColor(textColor);
        printButton.setTypeface(typeface);
        printButton.setText(program.getLiteral("Print"));

        // Look up the button icons by name, falling back to the "number" drawable
        int printUpIcon = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if (printUpIcon <= 0) printUpIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int printDownIcon = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if (printDownIcon <= 0) printDownIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        // Set the button pressed icon and the normal (up) icon
        drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(printDownIcon));
        drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(printUpIcon));
        drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(printUpIcon) );
        printButton.setBackgroundDrawable(drawable);

        printButton.requestFocus();
        printButton.setPadding(0, 0, 0, 0);
        bottomButtonLayout.addView(printButton);

        // emailLayout takes the top-left two columns by five rows, and buttonLayout sits to its
        // right in the third column. With the half-row header strip, the 1.5-row bottom row and
        // its one-row bottom margin, the grid uses 5 + 0.5 + 1.5 + 1 = 8 rows, the height given to
        // optionsLayout.
        RelativeLayout.LayoutParams emailLayoutParams = new RelativeLayout.LayoutParams(column * 2, row * 5);
        emailLayoutParams.setMargins(0, 0, 0, 0);
        emailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        emailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        emailLayout.setGravity(Gravity.CENTER_VERTICAL);
        emailLayout.setLayoutParams(emailLayoutParams);
        // Ids 101, 102, 200 to 203 and 301 must stay distinct within optionsLayout, because the
        // RIGHT_OF and BELOW rules look views up by id.
        emailLayout.setId(101);
        optionsLayout.addView(emailLayout, emailLayoutParams);

        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(column, row * 5);
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonLayoutParams.addRule(RelativeLayout.RIGHT_OF, emailLayout.getId());
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setId(102);
        optionsLayout.addView(buttonLayout, buttonLayoutParams);

        // Header strip under the email area: an empty cell over No receipt, the gift header over
        // the gift pair, the summarize header when shown, and an empty cell over Print, each one
        // segment wide and half a row high.
        TextView spaceView1 = new TextView(program.getContext());
        spaceView1.setId(200);
        spaceView1.setText("");
        spaceView1.setBackgroundColor(background);

        giftButtonHeader = new TextView(program.getContext());
        giftButtonHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        giftButtonHeader.setBackgroundColor(background);
        giftButtonHeader.setTextColor(Color.WHITE);
        giftButtonHeader.setTextSize(textSize);
        giftButtonHeader.setText(program.getLiteral("Gift Receipt:"));
        giftButtonHeader.setId(201);

        summarizeButtonHeader = new TextView(program.getContext());
        summarizeButtonHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        summarizeButtonHeader.setBackgroundColor(background);
        summarizeButtonHeader.setTextColor(Color.WHITE);
        summarizeButtonHeader.setTextSize(textSize);
        summarizeButtonHeader.setText(program.getLiteral("Summarized Receipt:"));
        summarizeButtonHeader.setId(202);

        TextView spaceView2 = new TextView(program.getContext());
        spaceView2.setId(203);
        spaceView2.setText("");
        spaceView2.setBackgroundColor(background);

        RelativeLayout.LayoutParams textViewParams1 = new RelativeLayout.LayoutParams(buttonWidth, row/2);
        textViewParams1.setMargins(0, 0, 0, 0);
        textViewParams1.addRule(RelativeLayout.ALIGN_LEFT);
        textViewParams1.addRule(RelativeLayout.BELOW, emailLayout.getId());

        RelativeLayout.LayoutParams textViewParams2 = new RelativeLayout.LayoutParams(buttonWidth, row/2);
        textViewParams2.setMargins(0, 0, 0, 0);
        textViewParams2.addRule(RelativeLayout.RIGHT_OF, spaceView1.getId());
        textViewParams2.addRule(RelativeLayout.BELOW, emailLayout.getId());

        // Built on every call but used only when the summarize header is added.
        RelativeLayout.LayoutParams textViewParams4 = new RelativeLayout.LayoutParams(buttonWidth, row/2);
        textViewParams4.setMargins(0, 0, 0, 0);
        textViewParams4.addRule(RelativeLayout.BELOW, emailLayout.getId());
        textViewParams4.addRule(RelativeLayout.RIGHT_OF, giftButtonHeader.getId());

        RelativeLayout.LayoutParams textViewParams3 = new RelativeLayout.LayoutParams(buttonWidth, row/2);
        textViewParams3.setMargins(0, 0, 0, 0);
        // Without the summarize header, the trailing empty cell anchors to the gift header, so its
        // RIGHT_OF rule names a view that is in the layout.
        if (showSummarize)
            textViewParams3.addRule(RelativeLayout.RIGHT_OF, summarizeButtonHeader.getId());
        else
            textViewParams3.addRule(RelativeLayout.RIGHT_OF, giftButtonHeader.getId());
        textViewParams3.addRule(RelativeLayout.BELOW, emailLayout.getId());

        optionsLayout.addView(spaceView1, textViewParams1);
        optionsLayout.addView(giftButtonHeader, textViewParams2);
        if (showSummarize)
            optionsLayout.addView(summarizeButtonHeader, textViewParams4);
        optionsLayout.addView(spaceView2, textViewParams3);

        // Three columns wide and a row and a half high, placed below the gift header, with one row
        // of bottom margin.
        RelativeLayout.LayoutParams bottomButtonLayoutParams = new RelativeLayout.LayoutParams(column * 3, row + row / 2);
        bottomButtonLayoutParams.setMargins(0, 0, 0, row);
        bottomButtonLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        bottomButtonLayoutParams.addRule(RelativeLayout.BELOW, giftButtonHeader.getId());
        bottomButtonLayout.setId(301);
        optionsLayout.addView(bottomButtonLayout, bottomButtonLayoutParams);

        // The options grid is three columns by eight rows, matching the split of the usable area
        // made in initialize.
        LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(column * 3, row * 8);
        optionsLayoutParams.setMargins(halfborder / 2, 0, halfborder / 2, 0);
        main.addView(optionsLayout, optionsLayoutParams);

		// Must come after emailButton and printEmailButton are created, because it dereferences
		// them; a valid prefilled address enables them right away.
		setButtonState(this.emailAddress);
		// Not cancelable, so touching outside cannot close it; the back key still reaches
		// onBackPressed, which rebuilds this screen.
		setCancelable(false);
		// The first show() triggers onCreate, which sizes and places the window.
		show();
	}

	/**
	 * Hands the current choices to the program and closes the dialog. The register side calls
	 * finishClosingOrder, and a customer terminal calls storeReceiptOptionsOnTerminal with a final
	 * true. Print, No receipt and OK always end here, and Email and Print & Email do on the
	 * register side.
	 */
	private void exitScreen() {
        if(!isCustomerTerminal)
            program.finishClosingOrder(emailAddress, printReceipt, printGiftReceipt, printSummarizedReceipt);
        else
            program.storeReceiptOptionsOnTerminal(emailAddress, printReceipt, printGiftReceipt, printSummarizedReceipt, true);

        // Only the address and the paper flag are reset here; the gift and summarized flags are
        // reset at the start of the next showScreen.
        emailAddress = "";
        printReceipt = false;
        dismiss();
	}

	/**
	 * Replaces the options views inside main with the typed address plus Change... and OK, without
	 * closing the dialog. Change... returns to showScreen with the same address, and OK finishes
	 * through exitScreen with the flags set by Email or Print & Email. New containers overwrite
	 * the emailLayout, buttonLayout, emailView and emailLabel fields, while emailEditText and the
	 * option buttons still point at the removed views.
	 */
	public void showConfirmScreen() {
		main.removeAllViews();

		// Vertical here, unlike the horizontal orientation showScreen sets, so the address box
		// sits above the button row.
		main.setOrientation(LinearLayout.VERTICAL);
		emailLayout = new LinearLayout(program.getContext());
		emailLayout.setOrientation(LinearLayout.VERTICAL);
		emailLayout.setBackgroundColor(background);
        buttonLayout = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(background);

		emailView = new LinearLayout(program.getContext());
		emailView.setOrientation(LinearLayout.VERTICAL);

		emailLabel = new TextView(program.getContext());
		TextView emailTextView = new TextView(program.getContext());

		emailView.setBackgroundColor(Color.WHITE);
		emailLabel.setBackgroundColor(Color.TRANSPARENT);
		emailTextView.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams emailLabelParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		emailLabelParams.setMargins(border, 0, border, 0);
		emailLabel.setLayoutParams(emailLabelParams);
		emailLabel.setTextSize(textSize);
		emailLabel.setTypeface(typeface, Typeface.ITALIC);
		emailLabel.setGravity(Gravity.CENTER);
		emailLabel.setPadding(0, 0, 0, 0);
		emailLabel.setTextColor(Color.BLACK);
        emailLabel.setText(program.getLiteral("The receipt will be emailed to:"));
		emailView.addView(emailLabel);

		LinearLayout.LayoutParams emailTextViewParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		emailTextViewParams.setMargins(0, border / 3, 0, 0);
		emailTextView.setLayoutParams(emailTextViewParams);
		emailTextView.setTextSize(textSize);
		emailTextView.setGravity(Gravity.CENTER);
		emailTextView.setTypeface(typeface, Typeface.BOLD);
		emailTextView.setPadding(10, 0, 10, 0);
		emailTextView.setTextColor(Color.BLACK);
		// emailAddress holds the last value that passed isValidEmail, as recorded by
		// setButtonState.
		emailTextView.setText(emailAddress);
		emailView.addView(emailTextView);

		LinearLayout.LayoutParams emailViewParams = new LinearLayout.LayoutParams(column * 2, row * 2);
		emailViewParams.setMargins(0, 0, 0, 0);
		emailViewParams.gravity = Gravity.CENTER;
		emailView.setLayoutParams(emailViewParams);
		emailView.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.whitebutton));
		emailLayout.addView(emailView, emailViewParams);

		/* Change the Email address */
		LinearLayout.LayoutParams changeButtonParams = new LinearLayout.LayoutParams(column / 2, row);
		// Change... and OK are each half a column wide and one row high, side by side in the
		// horizontal buttonLayout with halfborder between them.
		changeButtonParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		changeButtonParams.setMargins(0, 0, halfborder, 0);
		Button changeButton = new Button(program.getContext());
		changeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Rebuilds the whole options screen; the one-argument form resets the gift flag to
				// false.
				showScreen(emailAddress);
            }
        });
		changeButton.setLayoutParams(changeButtonParams);
		changeButton.setTextSize(smallText);
		changeButton.setTextColor(textColor);
		changeButton.setTypeface(typeface);
		changeButton.setText(program.getLiteral("Change..."));

        // Look up the button icons by name, falling back to the "number" drawable
        int changeUpIcon = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        // All three states use the numberdown icon, with a fallback to number when it is missing.
        if (changeUpIcon <= 0) changeUpIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int changeDownIcon = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if (changeDownIcon <= 0) changeDownIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int changeDisableIcon = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if (changeDisableIcon <= 0) changeDisableIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        // Set the button pressed icon and the normal (up) icon
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(changeDownIcon));
        drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(changeUpIcon));
        drawable.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(changeUpIcon));
        drawable.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(changeDisableIcon));
        drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(changeUpIcon) );
        changeButton.setBackgroundDrawable(drawable);

		changeButton.requestFocus();
		changeButton.setPadding(0, 0, 0, 0);
		changeButton.setEnabled(true);
		buttonLayout.addView(changeButton, changeButtonParams);

		/* OK button */
		LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(column / 2, row);
		okButtonParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		okButtonParams.setMargins(halfborder, 0, 0, 0);
		Button okButton = new Button(program.getContext());
		// Finishes with whatever printReceipt and emailAddress the options screen set before the
		// confirmation.
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				exitScreen();
			}
		});
		okButton.setLayoutParams(okButtonParams);
		okButton.setTextSize(smallText);
		okButton.setTextColor(textColor);
		okButton.setTypeface(typeface);
		okButton.setText(program.getLiteral("OK"));

        // Look up the button icons by name, falling back to the "number" drawable
        int okUpIcon = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
        if (okUpIcon <= 0) okUpIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int okDownIcon = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
        if (okDownIcon <= 0) okDownIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        int okDisableIcon = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if (okDisableIcon <= 0) okDisableIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

        // Set the button pressed icon and the normal (up) icon
        drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(okDownIcon));
        drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(okUpIcon));
        drawable.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(okUpIcon));
        drawable.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(okDisableIcon));
        drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(okUpIcon) );
        okButton.setBackgroundDrawable(drawable);

		okButton.requestFocus();
		okButton.setPadding(0, 0, 0, 0);
		okButton.setEnabled(true);
		buttonLayout.addView(okButton, okButtonParams);

		// The address block is three columns wide and pushed down two rows by its top margin; row
		// * 4 - 2 * border is also the height of the button row. Example: row 60 and border 20
		// give 200 pixels.
		LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(column * 3,
        		row * 4 - 2 * border);
		emailLayoutParams.gravity = Gravity.CENTER;
		emailLayoutParams.setMargins(halfborder, row * 2, halfborder, halfborder);
		main.addView(emailLayout, emailLayoutParams);

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    row * 4 - 2 * border);
		buttonLayoutParams.setMargins(column / 2, 0, column / 2, border);
		buttonLayoutParams.gravity = Gravity.CENTER;
		main.addView(buttonLayout, buttonLayoutParams);

		// Called while the dialog is already showing, since this screen is reached only from a
		// button inside it.
		show();
	}

	/**
	 * Decides from the field text whether the email buttons are usable and which address to keep.
	 * A non-empty valid address enables both email buttons, turns the text dark gray and is
	 * stored. A non-empty invalid one disables them, turns the text red and clears emailAddress.
	 * An empty string disables both but leaves emailAddress unchanged. A null address would throw,
	 * which showScreen avoids by passing the empty string.
	 */
	public void setButtonState(String address) {
		if(address.compareToIgnoreCase("") != 0) {
			emailButton.setEnabled(isValidEmail(address));
            printEmailButton.setEnabled(isValidEmail(address));
			if(isValidEmail(address)) {
				emailEditText.setTextColor(Color.DKGRAY);
				emailAddress = address;
			} else {
				emailEditText.setTextColor(Color.RED);
				emailAddress = "";
            }
		} else {
			emailButton.setEnabled(false);
			printEmailButton.setEnabled(false);
        }
	}

	public boolean isValidEmail(String value) {
		if(value.contains("@") && value.contains(".")) {
			return true;
		}
		return false;
	}

    /**
     * lightbutton marks the chosen answer and mediumbutton the other; called after each tap on the
     * gift pair.
     */
    public void setGiftButtonColor() {
        if (printGiftReceipt) {
            giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
            noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
        } else {
            giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
            noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
        }
    }

    /**
     * Same coloring rule as the gift pair, driven by printSummarizedReceipt.
     */
    public void setSummarizeButtonColor() {
        if (printSummarizedReceipt) {
            summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
            noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
        } else {
            summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
            noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
        }
    }

    /**
     * Rebuilds the options screen from the current emailAddress, so on the confirmation screen
     * back acts like Change..., and the gift flag resets to false.
     */
    @Override
    public void onBackPressed() {
	    // Back returns to the receipt options instead of closing the dialog
        showScreen(emailAddress);
    }

	/**
	 * Reads the screen configuration from string values in theHash and turns it into the pixel
	 * geometry, colors, margin, font and grid units the rest of the class uses. It must run before
	 * showScreen and before the first show(), since onCreate reads the window geometry. With a
	 * null Hashtable only titleHeight is set and every size stays zero.
	 */
	@Override
	public void initialize(@SuppressWarnings("rawtypes") Hashtable theHash) {
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        titleHeight = 0;
        switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            default:
                titleHeight = 96;
                break;
        }

        // Pull the initialization parameters from the theHash passed in
        if (theHash != null) {
            // Top, Left, Width and Height are integer percentages; Integer.parseInt is not wrapped
            // in a try here, so a non-numeric value throws NumberFormatException from initialize.
            String string = (String) theHash.get("Top");
            if (string != null && string.length() > 0)
                top = Integer.parseInt(string);
            string = (String) theHash.get("Left");
            if (string != null && string.length() > 0)
                left = Integer.parseInt(string);
            string = (String) theHash.get("Width");
            if (string != null && string.length() > 0)
                width = Integer.parseInt(string);
            string = (String) theHash.get("Height");
            if (string != null && string.length() > 0)
                height = Integer.parseInt(string);

            // Any value other than Landscape, compared ignoring case, leaves portrait as it was.
            string = (String) theHash.get("Orientation");
            if (string != null && string.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            // Color.parseColor accepts forms such as #RRGGBB or a color name; an unparsable value
            // makes the background transparent and the text black.
            string = (String) theHash.get("BackgroundColor");
            if (string != null && string.length() > 0) {
                try {
                    background = Color.parseColor(string);
                } catch (Exception e) {
                    background =  Color.TRANSPARENT;
                }
            }
            string = (String) theHash.get("TextColor");
            if (string != null && string.length() > 0) {
                try {
                    textColor = Color.parseColor(string);
                } catch (Exception e) {
                    textColor =  Color.BLACK;
                }
            }

            // Example: WindowMargin 30 gives border 30 and halfborder 15, and a non-numeric value
            // falls back to 20 and 10.
            string = (String) theHash.get("WindowMargin");

            if (string != null && string.length() > 0) {
                try {
                    border = Integer.parseInt(string);
                    halfborder = border / 2;
                } catch (Exception e) {
                    border = 20;
                    halfborder = 10;
                }
            }

            // Boolean.parseBoolean returns true only for "true" in any case; any other value turns
            // the summarize pair off.
            string = (String) theHash.get("ShowSummarize");
            if (string != null && string.length() > 0)
                showSummarize = Boolean.parseBoolean(string);

            // The program supplies the screen size for the configured orientation, and the
            // percentages below are taken of it.
            Point screenSize = program.getDeviceScreenSize(portrait, true);
            screenWidth = (int)screenSize.x;
            screenHeight = (int)screenSize.y;

            // Integer division truncates before Math.round sees the value. Example: screenWidth
            // 1280 and width 33 give 42240 / 100 = 422.
            viewWide = Math.round((screenWidth * width) / 100);
            viewHigh = Math.round((screenHeight * height) / 100);

            viewLeft = Math.round((screenWidth * left) / 100);
            viewTop = Math.round((screenHeight * top) / 100);

		    // Stays null if an asset font cannot be loaded, and setTypeface then uses the default
		    // font.
		    typeface = null;
            // Underscores in FontName stand for spaces; without FontName the built-in arial family
            // is requested.
            String fontName = (String) theHash.get("FontName");
            if (fontName != null && fontName.length() > 0)
                fontName = fontName.replaceAll("_", " ");
            else
                fontName = "android:arial";

            String fontStyle = (String) theHash.get("FontStyle");
            string = (String) theHash.get("FontSmallSize");
            // Defaults are 8 for the small size and 12 for the large one.
            int fontSmallSize = 8;
            if (string != null && string.length() > 0)
                fontSmallSize = Integer.parseInt(string);

            string = (String) theHash.get("FontLargeSize");
            int fontLargeSize = 12;
            if (string != null && string.length() > 0)
                fontLargeSize = Integer.parseInt(string);

            if (fontStyle == null)
                fontStyle = "Plain";

            // fontType values 0 to 3 equal Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC; an
            // unknown FontStyle stays 0.
            int fontType = 0;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                fontType = 1;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                fontType = 2;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                fontType = 3;

            // An android: prefix selects a system family by name; substring(8) removes the eight
            // characters of that prefix, so android:serif becomes serif.
            if (fontName.toLowerCase().contains("android:")) {
                fontName = fontName.substring(8);
                typeface = Typeface.create(fontName, fontType);
            } else {
                // Otherwise the font is loaded from assets as the lowercased name plus .ttf, so
                // My_Font becomes my font.ttf; a missing file shows a long toast and leaves the
                // typeface null.
                final String fileName = fontName + ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fileName.toLowerCase());
                } catch (Exception e) {
                    Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fileName + " " +
                        program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
                }
            }

            textSize = fontLargeSize;
            smallText = fontSmallSize;

            /* Size types for display */
			column = (viewWide - border) / 3;
			// The usable area is split into three columns and eight rows. Example: viewWide 1024,
			// viewHigh 600, border 20 and titleHeight 96 give column (1024 - 20) / 3 = 334 and row
			// (600 - 20 - 96) / 8 = 60.
			row = (viewHigh - border - titleHeight) / 8;
            // A bottom-row segment defaults to one column; showScreen narrows it to a quarter
            // width when the summarize pair appears.
            buttonWidth = column;
		}
	}

    /**
     * Always false, so SMS is never offered from this screen.
     */
    @Override
    public boolean smsIsEnabled() {
        return false;
    }
}
