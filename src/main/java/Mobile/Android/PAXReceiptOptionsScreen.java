/*
 * Builds and shows the dialog that asks, after an order's payment, whether to print a receipt,
 * email it, do both or skip it, plus gift-receipt and summarized-receipt yes/no toggles.
 * initialize reads layout, colour and font settings from a property table and converts percentage
 * geometry into a grid of columns and rows. showScreen uses that grid to rebuild every view from
 * scratch. Button handlers set the shared print/gift/summarize flags and emailAddress, then call
 * exitScreen, which hands them to the core program and dismisses the dialog. On a customer
 * terminal, the email choices first pass through showConfirmScreen, whose OK button ends in the
 * same exitScreen call.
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
import android.view.Window;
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

//This screen is displayed when the user finishes an order's payment, needing to choose how to settle the receipt 
public class PAXReceiptOptionsScreen extends Dialog implements ReceiptOptionsScreenBase {

	/**
	 * Core program object that supplies the context, activity, translated literals, screen size
	 * and the order-closing and reprint calls this dialog ends with.
	 */
	AccuPOSCore program = null;
	
	/**
	 * Root horizontal layout passed to setContentView; showConfirmScreen empties it and refills it
	 * with the confirmation views.
	 */
	LinearLayout main = null;
	/**
	 * Holds the options screen: the email area, the email button column, the header row and the
	 * bottom button row, each placed by id-based RelativeLayout rules.
	 */
	RelativeLayout optionsLayout = null;
	/**
	 * Left block, two columns wide, containing the white email panel.
	 */
	LinearLayout emailLayout = null;
	/**
	 * Bottom row: no receipt, the gift toggle pair, the summarize toggle pair when shown, and
	 * print.
	 */
	LinearLayout bottomButtonLayout = null;
	LinearLayout giftButtonLayout = null;
	LinearLayout summarizeButtonLayout = null;
	/**
	 * Right-hand vertical column holding the Email and Print & Email buttons; reused as a
	 * horizontal row in the confirm screen.
	 */
	LinearLayout buttonLayout = null;
	
	LinearLayout emailView = null;

	TextView giftButtonHeader = null;
	TextView summarizeButtonHeader = null;
	TextView emailLabel = null;

	EditText emailEditText = null;
	Button printButton = null;
	Button emailButton = null;
	Button printEmailButton = null;
	Button noReceiptButton = null;
	Button giftButton = null;
	Button noGiftButton = null;
    Button summarizeButton = null;
    Button noSummarizeButton = null;
	
	
	/**
	 * Window position and size as percentages of the screen, read by initialize; they default to
	 * 0, so an empty property table yields a zero-sized view.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Window geometry derived from the percentages above and the device screen size, used by
	 * onCreate to place the dialog window.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	/**
	 * Large and small font sizes applied to labels and buttons respectively.
	 */
	int textSize = 0;
	int smallText = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;
	Typeface typeface = null;
	int textColor = Color.BLACK;
	int background = Color.BLACK;
	/**
	 * Space reserved for the dialog title, chosen from screen density; it is subtracted before the
	 * height is divided into rows.
	 */
	int titleHeight = 0;
	/**
	 * Outer margin; halfborder stays 20 unless a WindowMargin property sets it to half of border.
	 */
	int border = 20;
	int halfborder = 20;
	/**
	 * Grid units: row is one eighth of the usable height and column one third of the usable width,
	 * both set only when initialize receives a non-null property table.
	 */
	int row = 0;
	int column = 0;
	/**
	 * Width of one bottom-row cell: a full column, or a quarter of the usable width when the
	 * summarize pair is shown.
	 */
	int buttonWidth = 0;
	
	/**
	 * Address the receipt will be emailed to; setButtonState stores it only when the typed text
	 * passes isValidEmail.
	 */
	String emailAddress = "";

	/**
	 * Choices passed to the core program by exitScreen; printGiftReceipt starts from the gift
	 * argument of showScreen.
	 */
	boolean printReceipt = false;
	boolean printGiftReceipt = false;
	boolean printSummarizedReceipt = false;
	boolean isCustomerTerminal = false;
	boolean showSummarize = false;
	/**
	 * True when the dialog was opened to reprint an existing order rather than to close the
	 * current one; exitScreen branches on it.
	 */
	boolean rePrintOnly = false;
	Context context;
	
	/**
	 * Back does not close the dialog; it rebuilds the options screen with the current address, so
	 * from the confirm screen it returns to the choices.
	 */
	public void onBackPressed() {
		showScreen(emailAddress);
	}
	
	/**
	 * Keeps the core program and its context, and caches whether this device is a customer
	 * terminal, which decides whether email choices get a confirm step.
	 */
	public PAXReceiptOptionsScreen(AccuPOSCore passedProgram) {
		super(passedProgram.getContext());
		context = passedProgram.getContext();
		program = passedProgram;
		isCustomerTerminal = program.isCustomerTerminal();
	}
	
	/**
	 * Runs when the dialog is first shown, so initialize must already have filled viewLeft,
	 * viewTop, viewWide and viewHigh for the window to get its size and place.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        DisplayMetrics metrics = new DisplayMetrics();
    	program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	titleHeight = 0;
        // Density-to-title-height mapping: 120 dpi gives 48, 160 gives 64, 240 and every other
        // density give 96; the same switch is repeated in showScreen and initialize.
        switch(metrics.densityDpi) {
        case 120: 
        {
        	titleHeight = 48;
        	break;
        }
        case 160:
        {
        	titleHeight = 64;
        	break;
        }
        case 240:
        {
        	titleHeight = 96;
        	break;
        }
        default:
        {
        	titleHeight = 96;
        }
        }
        
        Window window = this.getWindow();
        // Pins the window to the top-left corner at the computed offset, so x and y are absolute
        // positions rather than offsets from centre.
        WindowManager.LayoutParams wmlp = window.getAttributes();
        
        //set window size and position
        wmlp.x = viewLeft;
        wmlp.y = viewTop;
        wmlp.width = viewWide;
        wmlp.height = viewHigh;
        
        // Set gravity to top-left of the screen
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.horizontalMargin = 0f;
        wmlp.verticalMargin = 0f;
        wmlp.horizontalWeight = 1f;
        wmlp.verticalWeight = 1f;
        window.setAttributes(wmlp);
        
//      Dim the system bars, dismiss the keyguard and keep the screen on if this is an actual customer terminal
      if (isCustomerTerminal) {
    	  View decorView = getWindow().getDecorView();
    	  decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    	  decorView.setKeepScreenOn(true);
      
    	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
      
	}
	
	
	/**
	 * Default entry point: a normal order close with no gift receipt preselected.
	 */
	public void showScreen(String newEmailAddress)
	{
		rePrintOnly = false;
		showScreen(newEmailAddress, false, false);
	}
	
	/**
	 * Rebuilds the whole options screen from new views on each call, so state from a previous
	 * display does not carry over except the fields reset below. It reads the grid values computed
	 * by initialize; if that was never called with properties, row, column and buttonWidth are 0
	 * and the views get no size.
	 */
	public void showScreen(String newEmailAddress, boolean justrePrint, boolean gift)
	{
		rePrintOnly = justrePrint;
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch(metrics.densityDpi) {
			case 120:
			{
				titleHeight = 48;
				break;
			}
			case 160:
			{
				titleHeight = 64;
				break;
			}
			case 240:
			{
				titleHeight = 96;
				break;
			}
			default:
			{
				titleHeight = 96;
			}
		}

		// On a staff terminal the core program decides whether the summarize toggle appears,
		// overriding the ShowSummarize property; on a customer terminal only the property value is
		// used.
		if (!program.isCustomerTerminal()) {
			showSummarize = program.getSummarizeReceiptText();
		}
		
		// Four bottom cells instead of three. For example, viewWide 1024 and border 20 give
		// buttonWidth (1024-20)/4 = 251, against a column of 334.
		if (showSummarize) {
			buttonWidth = (viewWide - border) / 4;
		}
		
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
						
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}

		// Null and empty input both leave the address empty, which keeps the email buttons
		// disabled.
		if (newEmailAddress != null && !newEmailAddress.isEmpty())
		{
			emailAddress = newEmailAddress;
		} else
		{
			emailAddress = "";
		}
		
		// Print and summarize always start off; the gift flag starts from the caller's choice.
		printReceipt = false;
		printGiftReceipt = gift;
		printSummarizedReceipt = false;
		//size the content to the window minus the border and the title
		FrameLayout.LayoutParams fullscreenLayoutParamas = new FrameLayout.LayoutParams(viewWide, viewHigh-(border+titleHeight));
		fullscreenLayoutParamas.gravity = Gravity.CENTER_VERTICAL;
		
		main.setGravity(Gravity.CENTER_VERTICAL);
        setContentView(main, fullscreenLayoutParamas);
        
        setTitle(program.getLiteral("Receipt Options"));
        
        // Email panel spans two columns minus the left margin set just below.
        LinearLayout.LayoutParams emailViewLayoutParams = new LinearLayout.LayoutParams(2 * column - border, LinearLayout.LayoutParams.WRAP_CONTENT);
        emailViewLayoutParams.setMargins(border, 0, 0, 0);
        emailViewLayoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        
        emailView.setLayoutParams(emailViewLayoutParams);
        emailView.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.whitebutton));
        
        LinearLayout.LayoutParams emailLabelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emailLabelLayoutParams.setMargins(border, 0, border, 0);
        emailLabel.setLayoutParams(emailLabelLayoutParams);
        emailLabel.setTextSize(textSize);//large text
        emailLabel.setTypeface(typeface, Typeface.ITALIC);
        emailLabel.setGravity(Gravity.CENTER);
        emailLabel.setPadding(0, 0, 0, 0);
        emailLabel.setTextColor(Color.BLACK);
        
        // Customer-facing wording on a customer terminal, staff-facing wording otherwise.
        if (isCustomerTerminal) {
        	emailLabel.setText(program.getLiteral("To email, enter address here"));
        } else {
        	emailLabel.setText(program.getLiteral("To email, enter the customer's email address"));
        }

        emailView.addView(emailLabel);
        
        LinearLayout.LayoutParams emailEditTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emailEditTextParams.setMargins(0, 0, 0, 0);
        emailEditText.setLayoutParams(emailEditTextParams);
        emailEditText.setTextSize(textSize);//large text
        emailEditText.setGravity(Gravity.LEFT);
        emailEditText.setTypeface(typeface);
        emailEditText.setPadding(10, 0, 10, 0);
        emailEditText.setTextColor(Color.GRAY);
        emailEditText.setBackgroundColor(Color.LTGRAY);
        // The text is set before the watcher is attached, so this initial value does not trigger
        // setButtonState; the explicit call at the end of showScreen covers it.
        emailEditText.setText(emailAddress);
        //Do not allow edit until they click the control
        emailEditText.setFocusable(false);
        
        
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    	
    	// First tap makes the field focusable, moves focus to it and forces the soft keyboard
    	// open.
    	emailEditText.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View dialogView) {
    			emailEditText.setFocusable(true);
    		    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    		    emailEditText.requestFocusFromTouch();
        		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    	});
    	
    	// Re-validates on every edit, so the email buttons enable as soon as the text contains
    	// both an at sign and a dot.
    	emailEditText.addTextChangedListener(new TextWatcher()
        {
        	public void afterTextChanged(Editable s)
        	{
        		String newEmail = s.toString();
        		setButtonState(newEmail);
        	}

        	public void beforeTextChanged(CharSequence s, int start, int count, int after)
        	{/* Do nothing */ }
        	public void onTextChanged(CharSequence s, int start, int before, int count)
        	{ /* Do nothing */ }
        });
        
        emailView.addView(emailEditText);
        
        emailLayout.addView(emailView, emailViewLayoutParams);
        //buttons
        //add the email-only button
        LinearLayout.LayoutParams emailButtonParams = new LinearLayout.LayoutParams(column - 2 * border, row);
        emailButtonParams.setMargins(border, 0, border, halfborder);
        emailButton = new Button(program.getContext());
        
        // Email only: hides the keyboard, turns printing off and either asks a customer to confirm
        // the address or closes at once on a staff terminal.
        emailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View dialogView) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
				printReceipt = false;
				if (isCustomerTerminal) {
					showConfirmScreen();
				} else {
					exitScreen();
				}
			}
		});
        
        emailButton.setLayoutParams(emailButtonParams);
        emailButton.setTextSize(smallText);//small text
        emailButton.setTextColor(textColor);
        emailButton.setTypeface(typeface);
        emailButton.setText(program.getLiteral("Email"));
        // getIdentifier returns 0 when a drawable name is missing, so each lookup falls back to
        // the "number" drawable.
        int downUpId = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
    	if (downUpId <= 0){
    		downUpId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
    	
    	int downDownId = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
    	if (downDownId <= 0){
    		downDownId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
    	
    	int downNumberId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    	if (downNumberId <= 0){
    		downNumberId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}

    	// A StateListDrawable uses the first state set that matches, so order matters: pressed
    	// shows the down image, focused or enabled the up image. A disabled, non-checkable button,
    	// as this one is before a valid address is typed, falls to the numberdown image. The empty
    	// set matches everything and must stay last.
    	StateListDrawable downDrawable = new StateListDrawable();
    	downDrawable.addState(new int[] {  android.R.attr.state_pressed }, 
    			program.getActivity().getResources().getDrawable(downDownId));
    	downDrawable.addState(new int[] {  android.R.attr.state_focused }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] {  android.R.attr.state_enabled }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] { -android.R.attr.state_checkable },
    			program.getActivity().getResources().getDrawable(downNumberId));
    	downDrawable.addState(new int[] {  }, 
    			program.getActivity().getResources().getDrawable(downUpId));
        
    	emailButton.setBackgroundDrawable(downDrawable);
    	emailButton.requestFocus();
        emailButton.setPadding(0, 0, 0, 0);
        emailButton.setEnabled(false);//This will be enabled when a valid email address is entered
        buttonLayout.addView(emailButton);
        
        //add the print and email button
        LinearLayout.LayoutParams printEmailButtonParams = new LinearLayout.LayoutParams(column - 2 * border, row);
        printEmailButtonParams.setMargins(border, halfborder, border, 0);
        printEmailButton = new Button(program.getContext());
        
        // Same flow as the Email button, except that printing is also turned on.
        printEmailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View dialogView) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
				printReceipt = true;
				if (isCustomerTerminal) {
					showConfirmScreen();
				} else {
					exitScreen();
				}
			}
		});
        
        printEmailButton.setLayoutParams(printEmailButtonParams);
        printEmailButton.setTextSize(smallText);//small text
        printEmailButton.setTextColor(textColor);
        printEmailButton.setTypeface(typeface);
        printEmailButton.setText(program.getLiteral("Print & Email"));
        
        downUpId = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
    	if (downUpId <= 0){
    		downUpId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}    	

    	downDownId = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
    	if (downDownId <= 0){
    		downDownId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
    	
    	downNumberId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    	if (downNumberId <= 0){
    		downNumberId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}

    	downDrawable = new StateListDrawable();
    	downDrawable.addState(new int[] {  android.R.attr.state_pressed }, 
    			program.getActivity().getResources().getDrawable(downDownId));
    	downDrawable.addState(new int[] {  android.R.attr.state_focused }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] {  android.R.attr.state_enabled }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] { -android.R.attr.state_checkable },
    			program.getActivity().getResources().getDrawable(downNumberId));
    	downDrawable.addState(new int[] {  }, 
    			program.getActivity().getResources().getDrawable(downUpId));

        	printEmailButton.setBackgroundDrawable(downDrawable);
        	printEmailButton.requestFocus();
        	printEmailButton.setPadding(0, 0, 0, 0);
        	printEmailButton.setEnabled(false);//This will be enabled when a valid email address is entered
        	buttonLayout.addView(printEmailButton);

        //add the button for left side: no receipt
        LinearLayout.LayoutParams noButtonParams = new LinearLayout.LayoutParams(buttonWidth - 2 * border, row);
        noButtonParams.setMargins(border, 0, border, 0);
        noReceiptButton = new Button(program.getContext());
        
        // No receipt clears the address and printing before closing, so only the gift and
        // summarize flags reach the core program as chosen.
        noReceiptButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View dialogView) {
		    	printReceipt = false;
	        	emailAddress = "";
		    	exitScreen();
		    }
		});
        
        noReceiptButton.setLayoutParams(noButtonParams);
        noReceiptButton.setTextSize(smallText);//small text
        noReceiptButton.setTextColor(textColor);
        noReceiptButton.setTypeface(typeface);
        noReceiptButton.setText(program.getLiteral("No receipt"));

        downUpId = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
    	if (downUpId <= 0){
    		downUpId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}    	

    	downDownId = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
    	if (downDownId <= 0){
    		downDownId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}

    	// Only pressed, focused and default states here, because this button is never disabled.
    	downDrawable = new StateListDrawable();
    	downDrawable.addState(new int[] {  android.R.attr.state_pressed }, 
    			program.getActivity().getResources().getDrawable(downDownId));
    	downDrawable.addState(new int[] {  android.R.attr.state_focused }, 
    			program.getActivity().getResources().getDrawable(downUpId));
        	downDrawable.addState(new int[] {  }, 
        			program.getActivity().getResources().getDrawable(downUpId));
        	
        	noReceiptButton.setBackgroundDrawable(downDrawable);
        	noReceiptButton.requestFocus();
            noReceiptButton.setPadding(0, 0, 0, 0);
            bottomButtonLayout.addView(noReceiptButton);
            
         //add the buttons for gift receipt option in the center
            LinearLayout.LayoutParams Buttonparams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1);
            Buttonparams.gravity = Gravity.LEFT;
            Buttonparams.setMargins(halfborder, 0, halfborder, 0);
            giftButton = new Button(program.getContext());
            
            // Yes selects a gift receipt; setGiftButtonColor then swaps the two backgrounds so the
            // chosen answer shows lightbutton.
            giftButton.setOnClickListener(new View.OnClickListener() {
    		    public void onClick(View dialogView) {
    		    	printGiftReceipt = true;
    		    	setGiftButtonColor();
    		    }
    		});
            
            giftButton.setLayoutParams(Buttonparams);
            giftButton.setTextSize(smallText);//small text
            giftButton.setTextColor(textColor);
            giftButton.setTypeface(typeface);
            giftButton.setText(program.getLiteral("Yes"));

            // Initial backgrounds match the unselected-gift state: Yes medium, No light.
            giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
            	giftButton.requestFocus();
            	giftButton.setPadding(0, 0, 0, 0);
                giftButtonLayout.addView(giftButton);

                Buttonparams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1);
                Buttonparams.setMargins(halfborder, 0, halfborder, 0);
                Buttonparams.gravity = Gravity.RIGHT;
                noGiftButton = new Button(program.getContext());
                
                noGiftButton.setOnClickListener(new View.OnClickListener() {
        		    public void onClick(View dialogView) {
        		    	printGiftReceipt = false;
        		    	setGiftButtonColor();
        		    }
        		});
                
                noGiftButton.setLayoutParams(Buttonparams);
                noGiftButton.setTextSize(smallText);//small text
                noGiftButton.setTextColor(textColor);
                noGiftButton.setTypeface(typeface);
                noGiftButton.setText(program.getLiteral("No"));

                	noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
                	noGiftButton.requestFocus();
                	noGiftButton.setPadding(0, 0, 0, 0);
                	giftButtonLayout.addView(noGiftButton);

                	// The gift pair sits in a cell exactly buttonWidth wide with no margin.
                	LinearLayout.LayoutParams printButtonParams = new LinearLayout.LayoutParams(buttonWidth, row);
                	printButtonParams.setMargins(0, 0, 0, 0);
                	bottomButtonLayout.addView(giftButtonLayout, printButtonParams);

                	
                //add the buttons for summarized receipt option in the center
                    LinearLayout.LayoutParams sumButtonparams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1);
                    sumButtonparams.gravity = Gravity.LEFT;
                    sumButtonparams.setMargins(halfborder, 0, halfborder, 0);
                    summarizeButton = new Button(program.getContext());
                    
                    summarizeButton.setOnClickListener(new View.OnClickListener() {
            		    public void onClick(View dialogView) {
            		    	printSummarizedReceipt = true;
            		    	setSummarizeButtonColor();
            		    }
            		});
                    
                    summarizeButton.setLayoutParams(sumButtonparams);
                    summarizeButton.setTextSize(smallText);//small text
                    summarizeButton.setTextColor(textColor);
                    summarizeButton.setTypeface(typeface);
                    summarizeButton.setText(program.getLiteral("Yes"));

                    summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
                    	summarizeButton.requestFocus();
                    	summarizeButton.setPadding(0, 0, 0, 0);
                        summarizeButtonLayout.addView(summarizeButton);

                        sumButtonparams = new LinearLayout.LayoutParams(buttonWidth / 2 - border, row, 1);
                        sumButtonparams.setMargins(halfborder, 0, halfborder, 0);
                        sumButtonparams.gravity = Gravity.RIGHT;
                        noSummarizeButton = new Button(program.getContext());
                        
                        noSummarizeButton.setOnClickListener(new View.OnClickListener() {
                		    public void onClick(View dialogView) {
                		    	printSummarizedReceipt = false;
                		    	setSummarizeButtonColor();
                		    }
                		});
                        
                        noSummarizeButton.setLayoutParams(sumButtonparams);
                        noSummarizeButton.setTextSize(smallText);//small text
                        noSummarizeButton.setTextColor(textColor);
                        noSummarizeButton.setTypeface(typeface);
                        noSummarizeButton.setText(program.getLiteral("No"));

                        	noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
                        	noSummarizeButton.requestFocus();
                        	noSummarizeButton.setPadding(0, 0, 0, 0);
                        	summarizeButtonLayout.addView(noSummarizeButton);

                        	if (showSummarize) {
	                        	printButtonParams = new LinearLayout.LayoutParams(buttonWidth, row);
	                        	printButtonParams.setMargins(0, 0, 0, 0);
	                        	bottomButtonLayout.addView(summarizeButtonLayout, printButtonParams);
                        	}

                        	//add the print button at the right end of the bottom row
                        	LinearLayout.LayoutParams printButtonParams2 = new LinearLayout.LayoutParams(buttonWidth - 2 * border, row);
                        	printButtonParams2.setMargins(border, 0, border, 0);
                        	printButton = new Button(program.getContext());
                        	
                        	// Print only: clears the address so exitScreen prints without
                        	// emailing.
                        	printButton.setOnClickListener(new View.OnClickListener() {
        					    public void onClick(View dialogView) {
        					    	printReceipt = true;
        				        	emailAddress = "";
        					    	exitScreen();
        					    }
        					});
                        	
                        	printButton.setLayoutParams(printButtonParams2);
                        	printButton.setTextSize(smallText);//small text
                        	printButton.setTextColor(textColor);
                        	printButton.setTypeface(typeface);
                        	printButton.setText(program.getLiteral("Print"));
                        	downUpId = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
                        	if (downUpId <= 0){
                        		downUpId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
                        	}    	

                        	downDownId = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
                        	if (downDownId <= 0){
                        		downDownId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
                        	}

                        	downDrawable = new StateListDrawable();
                        	downDrawable.addState(new int[] {  android.R.attr.state_pressed }, 
                        			program.getActivity().getResources().getDrawable(downDownId));
                        	downDrawable.addState(new int[] {  android.R.attr.state_focused }, 
                        			program.getActivity().getResources().getDrawable(downUpId));
                        	downDrawable.addState(new int[] {  }, 
                        			program.getActivity().getResources().getDrawable(downUpId));

                        	printButton.setBackgroundDrawable(downDrawable);
                        	printButton.requestFocus();
                        	printButton.setPadding(0, 0, 0, 0);
                        	bottomButtonLayout.addView(printButton);
                        	// The email block takes the top-left two columns and five rows; id 101
                        	// lets the button column and header row position against it.
                        	RelativeLayout.LayoutParams layoutParamsleft = new RelativeLayout.LayoutParams(2 * column, 5 * row);
                        	layoutParamsleft.setMargins(0, 0, 0, 0);
                        	layoutParamsleft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        	layoutParamsleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        	emailLayout.setGravity(Gravity.CENTER_VERTICAL);
                        	emailLayout.setLayoutParams(layoutParamsleft);
                        	emailLayout.setId(101);

                        	optionsLayout.addView(emailLayout, layoutParamsleft);
                        	// Button column is one column wide, placed to the right of the email
                        	// block via its id.
                        	RelativeLayout.LayoutParams layoutParamsright = new RelativeLayout.LayoutParams(column, 5 * row);
                        	layoutParamsright.setMargins(0, 0, 0, 0);
                        	layoutParamsright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        	layoutParamsright.addRule(RelativeLayout.RIGHT_OF, emailLayout.getId());
                        	buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
                        	buttonLayout.setLayoutParams(layoutParamsright);
                        	buttonLayout.setId(102);

                        	optionsLayout.addView(buttonLayout, layoutParamsright);
                        	
                        	//empty header used for spacing above the no receipt button
                        	TextView buttonHeader = new TextView(program.getContext());
                        	
                        	buttonHeader.setId(200);
                        	buttonHeader.setText("");
                        	buttonHeader.setBackgroundColor(background);
                        	
                        	giftButtonHeader = new TextView(program.getContext());
                        	
                        	giftButtonHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                        	giftButtonHeader.setBackgroundColor(background);
                        	giftButtonHeader.setTextColor(Color.WHITE);
                        	giftButtonHeader.setTextSize(textSize);//large text
                        	giftButtonHeader.setText(program.getLiteral("Gift Receipt:"));
                        	giftButtonHeader.setId(201);
                        	
                        	summarizeButtonHeader = new TextView(program.getContext());
                        	
                        	summarizeButtonHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                        	summarizeButtonHeader.setBackgroundColor(background);
                        	summarizeButtonHeader.setTextColor(Color.WHITE);
                        	summarizeButtonHeader.setTextSize(textSize);//large text
                        	summarizeButtonHeader.setText(program.getLiteral("Summarized Receipt:"));
                        	summarizeButtonHeader.setId(202);
                        	
                        	TextView buttonHeader2 = new TextView(program.getContext());
                        	
                        	buttonHeader2.setId(203);
                        	buttonHeader2.setText("");
                        	buttonHeader2.setBackgroundColor(background);
                        	
                        	// Header row is half a row high and sits below the email block; each
                        	// header is laid out right of the previous one by id.
                        	RelativeLayout.LayoutParams layoutParamsColumn1Row1 = new RelativeLayout.LayoutParams(buttonWidth, row / 2);
                    		layoutParamsColumn1Row1.setMargins(0, 0, 0, 0);
                    		layoutParamsColumn1Row1.addRule(RelativeLayout.ALIGN_LEFT);
                    		layoutParamsColumn1Row1.addRule(RelativeLayout.BELOW, emailLayout.getId());

                    		RelativeLayout.LayoutParams layoutParamsColumn2Row1 = new RelativeLayout.LayoutParams(buttonWidth, row / 2);
                    		layoutParamsColumn2Row1.setMargins(0, 0, 0, 0);
                    		layoutParamsColumn2Row1.addRule(RelativeLayout.RIGHT_OF, buttonHeader.getId());
                    		layoutParamsColumn2Row1.addRule(RelativeLayout.BELOW, emailLayout.getId());
                    		
                    		RelativeLayout.LayoutParams layoutParamsColumn3Row1 = new RelativeLayout.LayoutParams(buttonWidth, row / 2);
                    		layoutParamsColumn3Row1.setMargins(0, 0, 0, 0);
                    		layoutParamsColumn3Row1.addRule(RelativeLayout.BELOW, emailLayout.getId());
                    		layoutParamsColumn3Row1.addRule(RelativeLayout.RIGHT_OF, giftButtonHeader.getId());
                    		
                    		RelativeLayout.LayoutParams layoutParamsColumn4Row1 = new RelativeLayout.LayoutParams(buttonWidth, row / 2);
                    		layoutParamsColumn4Row1.setMargins(0, 0, 0, 0);
                    		// The last spacer follows whichever header is actually added, since
                    		// summarizeButtonHeader is only attached when showSummarize is true.
                    		if (showSummarize) {
                    			layoutParamsColumn4Row1.addRule(RelativeLayout.RIGHT_OF, summarizeButtonHeader.getId());
                    		} else {
                    			layoutParamsColumn4Row1.addRule(RelativeLayout.RIGHT_OF, giftButtonHeader.getId());
                    		}

                    		layoutParamsColumn4Row1.addRule(RelativeLayout.BELOW, emailLayout.getId());

                        	optionsLayout.addView(buttonHeader, layoutParamsColumn1Row1);
                        	optionsLayout.addView(giftButtonHeader, layoutParamsColumn2Row1);
                        	
                        	if (showSummarize) {
                        		optionsLayout.addView(summarizeButtonHeader, layoutParamsColumn3Row1);
                        	}
                        	
                        	optionsLayout.addView(buttonHeader2, layoutParamsColumn4Row1);
                        	
                        	// Bottom row is three columns wide and one and a half rows high with
                        	// one row of bottom margin. That makes 5 + 0.5 + 1.5 + 1 = 8 rows,
                        	// filling the 8-row options area.
                        	RelativeLayout.LayoutParams layoutParamsbottom = new RelativeLayout.LayoutParams(3 * column, row + row / 2);
                        	layoutParamsbottom.setMargins(0, 0, 0, row);
                        	layoutParamsbottom.addRule(RelativeLayout.ALIGN_BOTTOM);
                        	layoutParamsbottom.addRule(RelativeLayout.BELOW, giftButtonHeader.getId());
                        	
                        	bottomButtonLayout.setId(301);

                        	optionsLayout.addView(bottomButtonLayout, layoutParamsbottom);

                        	LinearLayout.LayoutParams overalllayoutParams = new LinearLayout.LayoutParams(
                        			3 * column,
                        			8 * row);
                        	overalllayoutParams.setMargins(halfborder/2, 0, halfborder/2, 0);
                        	main.addView(optionsLayout, overalllayoutParams);
                        	
                        	// Sets the initial enabled state of the email buttons and text colour
                        	// for the address passed in.
                        	setButtonState(emailAddress);
                        	// Touching outside does not dismiss the dialog; only the buttons and
                        	// exitScreen close it.
                        	this.setCancelable(false);

                        	this.show();
	}

	/**
	 * Single exit path: hands the collected choices to the core program, then clears the address
	 * and print flag before dismissing. A normal close finishes the order; a reprint sends the
	 * current order's number with the same flags.
	 */
	private void exitScreen(){
		if (!rePrintOnly) {
			program.finishClosingOrder(emailAddress, printReceipt, printGiftReceipt, printSummarizedReceipt);
		} else {
			//reprint option
			program.reprintReceipt(program.getCurrentOrder().orderNumber, printGiftReceipt, printSummarizedReceipt, emailAddress, printReceipt, true);
		}
		emailAddress = "";
		printReceipt = false;
		this.dismiss();
	}
	
	
	/**
	 * Customer-terminal confirmation step. It clears the root layout and refills it vertically
	 * with the chosen address and Change/OK buttons, reusing the fields that showScreen had
	 * filled. Change rebuilds the options screen through showScreen; OK calls exitScreen with the
	 * flags set by the button that led here.
	 */
	public void showConfirmScreen() {
		main.removeAllViews();
		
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
		
		TextView confirmEmailAddressText = new TextView(program.getContext());
		
		emailView.setBackgroundColor(Color.WHITE);
		emailLabel.setBackgroundColor(Color.TRANSPARENT);
		confirmEmailAddressText.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams emailLabelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		emailLabelLayoutParams.setMargins(border, 0, border, 0);
		emailLabel.setLayoutParams(emailLabelLayoutParams);
		emailLabel.setTextSize(textSize);//large text
        emailLabel.setTypeface(typeface, Typeface.ITALIC);
		emailLabel.setGravity(Gravity.CENTER);
		emailLabel.setPadding(0, 0, 0, 0);
		emailLabel.setTextColor(Color.BLACK);
		emailLabel.setText(program.getLiteral("The receipt will be emailed to:"));

		emailView.addView(emailLabel);

		LinearLayout.LayoutParams confirmEditTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmEditTextParams.setMargins(0, border / 3, 0, 0);
		confirmEmailAddressText.setLayoutParams(confirmEditTextParams);
		confirmEmailAddressText.setTextSize(textSize);//large text
		confirmEmailAddressText.setGravity(Gravity.CENTER);
		confirmEmailAddressText.setTypeface(typeface, Typeface.BOLD);
		confirmEmailAddressText.setPadding(10, 0, 10, 0);
		confirmEmailAddressText.setTextColor(Color.BLACK);
		confirmEmailAddressText.setText(emailAddress);

		emailView.addView(confirmEmailAddressText);

		// Address panel is two columns wide and two rows high, centred in the block.
		LinearLayout.LayoutParams emailViewLayoutParams = new LinearLayout.LayoutParams(2 * column, 2 * row);
		emailViewLayoutParams.setMargins(0, 0, 0, 0);
		emailViewLayoutParams.gravity = Gravity.CENTER;
		emailView.setLayoutParams(emailViewLayoutParams);
		emailView.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.whitebutton));

		emailLayout.addView(emailView, emailViewLayoutParams);

		//add the button to change the email address
		LinearLayout.LayoutParams changeButtonParams = new LinearLayout.LayoutParams(column / 2, row);
		changeButtonParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		changeButtonParams.setMargins(0, 0, halfborder, 0);
		
        final Button changeButton = new Button(program.getContext());
        
        changeButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View dialogView) {
		    	showScreen(emailAddress);
		    }
		});
        
        changeButton.setLayoutParams(changeButtonParams);
		changeButton.setTextSize(smallText);//small text
		changeButton.setTextColor(textColor);
		changeButton.setTypeface(typeface);
		changeButton.setText(program.getLiteral("Change..."));
		
		// All three lookups use numberdown, so the Change button looks the same in every state
		// unless that drawable is missing and "number" is used.
		int downUpId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    	if (downUpId <= 0){
    		downUpId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}    	

    	int downDownId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    	if (downDownId <= 0){
    		downDownId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
    	
    	int downNumberId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    	if (downNumberId <= 0){
    		downNumberId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}

    	StateListDrawable downDrawable = new StateListDrawable();
    	downDrawable.addState(new int[] {  android.R.attr.state_pressed }, 
    			program.getActivity().getResources().getDrawable(downDownId));
    	downDrawable.addState(new int[] {  android.R.attr.state_focused }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] {  android.R.attr.state_enabled }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] { -android.R.attr.state_checkable },
    			program.getActivity().getResources().getDrawable(downNumberId));
    	downDrawable.addState(new int[] {  }, 
    			program.getActivity().getResources().getDrawable(downUpId));

		changeButton.setBackgroundDrawable(downDrawable);
        changeButton.requestFocus();
        changeButton.setPadding(0, 0, 0, 0);
        changeButton.setEnabled(true);
        buttonLayout.addView(changeButton, changeButtonParams);

        //add the button for OK
        LinearLayout.LayoutParams noButtonParams = new LinearLayout.LayoutParams(column / 2, row);
        noButtonParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        noButtonParams.setMargins(halfborder, 0, 0, 0);
        
        final Button okButton = new Button(program.getContext());
        
        okButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View dialogView) {
		    	exitScreen();
		    }
		});
        
        okButton.setLayoutParams(noButtonParams);
        okButton.setTextSize(smallText);//small text
        okButton.setTextColor(textColor);
        okButton.setTypeface(typeface);
        okButton.setText(program.getLiteral("OK"));
        
        downUpId = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
    	if (downUpId <= 0){
    		downUpId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}    	

    	downDownId = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
    	if (downDownId <= 0){
    		downDownId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
    	
    	downNumberId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    	if (downNumberId <= 0){
    		downNumberId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}

    	downDrawable = new StateListDrawable();
    	downDrawable.addState(new int[] {  android.R.attr.state_pressed }, 
    			program.getActivity().getResources().getDrawable(downDownId));
    	downDrawable.addState(new int[] {  android.R.attr.state_focused }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] {  android.R.attr.state_enabled }, 
    			program.getActivity().getResources().getDrawable(downUpId));
    	downDrawable.addState(new int[] { -android.R.attr.state_checkable },
    			program.getActivity().getResources().getDrawable(downNumberId));
    	downDrawable.addState(new int[] {  }, 
    			program.getActivity().getResources().getDrawable(downUpId));


        	okButton.setBackgroundDrawable(downDrawable);
        	okButton.requestFocus();
        	okButton.setPadding(0, 0, 0, 0);
        	okButton.setEnabled(true);
        	buttonLayout.addView(okButton, noButtonParams);

        	// The address block is three columns wide and pushed down by two rows of top margin;
        	// its height subtracts two borders from four rows.
        	LinearLayout.LayoutParams overalllayoutParams = new LinearLayout.LayoutParams(
        			3 * column,
        			4 * row-2*border);
        	overalllayoutParams.gravity = Gravity.CENTER;
        	overalllayoutParams.setMargins(halfborder, 2 * row, halfborder, halfborder);
        	main.addView(emailLayout, overalllayoutParams);

        	// Button row wraps its two half-column buttons and is inset by half a column on each
        	// side.
        	LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.WRAP_CONTENT,
        			4 * row-2*border);
        	layoutParams2.setMargins(column / 2, 0, column / 2, border);
        	layoutParams2.gravity = Gravity.CENTER;

            main.addView(buttonLayout, layoutParams2);
            this.show();
	}
			
	/**
	 * Enables both email buttons only for text that passes isValidEmail, colours the field dark
	 * grey or red, and stores a valid address or clears it. An empty string disables both buttons
	 * and leaves the text colour alone.
	 */
	public void setButtonState(String newEmail)
	{		
		if (newEmail.compareToIgnoreCase("") != 0)
		{
			emailButton.setEnabled(isValidEmail(newEmail));
			printEmailButton.setEnabled(isValidEmail(newEmail));
			if (isValidEmail(newEmail))
			{
				emailEditText.setTextColor(Color.DKGRAY);
				emailAddress = newEmail;
			} else
			{
    			emailEditText.setTextColor(Color.RED);
    			emailAddress = "";
			}
		} else
		{
			emailButton.setEnabled(false);
			printEmailButton.setEnabled(false);
		}	
	}
	
	public boolean isValidEmail(String emailToCheck)
	{
		return (emailToCheck.contains("@") && emailToCheck.contains("."));
	}
	
	/**
	 * The selected answer gets lightbutton and the other mediumbutton; both buttons must already
	 * exist, so this only works after showScreen.
	 */
	public void setGiftButtonColor()
	{		
		if (printGiftReceipt)
		{
				giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
		    	noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));	
		} else 
		{
			giftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
	    	noGiftButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));		
		}
		
		
	}
	
	/**
	 * Same highlighting rule as the gift pair, applied to the summarize Yes and No buttons.
	 */
	public void setSummarizeButtonColor()
	{		
		if (printSummarizedReceipt)
		{
				summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));
		    	noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));	
		} else 
		{
			summarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.mediumbutton));
	    	noSummarizeButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.lightbutton));		
		}
		
		
	}
	
	/**
	 * Reads layout settings from the property table and derives pixel geometry and the grid that
	 * showScreen uses. It must run before the dialog is first shown. A null table leaves every
	 * setting at its default and the grid at 0.
	 */
	@Override
	public void initialize(Hashtable properties) {
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch(metrics.densityDpi) {
		case 120:
		{
			titleHeight = 48;
			break;
		}
		case 160:
		{
			titleHeight = 64;
			break;
		}
		case 240:
		{
			titleHeight = 96;
			break;
		}
		default:
		{
			titleHeight = 96;
		}
		}

		String Top = "";
		String Left = "";
		String Width = "";
		String Height = "";
		String Orientation = "";
		String BackgroundColor = "";
		String TextColor = "";
		String WindowMargin = "";
		String ShowSummarize = "";
		
		if (properties != null){
			// Top, Left, Width and Height are percentages; a non-integer value would throw
			// NumberFormatException from parseInt, which is not caught here.
			Top = (String)properties.get("Top");
			if (Top != null && Top.length() > 0) {
				top = Integer.parseInt(Top);
			}
			
			Left = (String)properties.get("Left");
			if (Left != null && Left.length() > 0) {
				left = Integer.parseInt(Left);
			}
			 
			Width = (String)properties.get("Width");
			if (Width != null && Width.length() > 0) {
				width = Integer.parseInt(Width);
			}
			
			Height = (String)properties.get("Height");
			if (Height != null && Height.length() > 0) {
				height = Integer.parseInt(Height);
			}
			
			Orientation = (String)properties.get("Orientation");
			// Any value other than "Landscape" (case-insensitive) keeps portrait, which also
			// decides the screen size requested below and the orientation set in showScreen.
			if (Orientation != null && Orientation.compareToIgnoreCase("Landscape") == 0){
				portrait = false;
			}

			BackgroundColor = (String)properties.get("BackgroundColor");
			if (BackgroundColor != null && BackgroundColor.length() > 0){
				// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a standard colour name; an
				// unparseable value makes the background transparent.
				try{
					background = Color.parseColor(BackgroundColor);
				}
				catch (Exception e) {
					background = Color.TRANSPARENT;
				}
			}
			
			TextColor = (String)properties.get("TextColor");
			if (TextColor != null && TextColor.length() > 0){
				try{
					textColor = Color.parseColor(TextColor);
				}
				catch (Exception e) {
					textColor = Color.BLACK;
				}
			}
			
			WindowMargin = (String)properties.get("WindowMargin");
			if (WindowMargin != null && WindowMargin.length() > 0){
				// An unparseable margin resets to 20 with a half of 10; a missing one leaves the
				// field defaults of 20 and 20.
				try{
					border = Integer.parseInt(WindowMargin);
					halfborder = border / 2;
				}
				catch (Exception e){
					border = 20;
					halfborder = 10;
				}
			}
			
			ShowSummarize = (String)properties.get("ShowSummarize");
			if (ShowSummarize != null && ShowSummarize.length() > 0){
				// Boolean.parseBoolean gives true only for "true" in any case; this value may
				// later be replaced in showSummarize on a staff terminal.
				showSummarize = Boolean.parseBoolean(ShowSummarize);
			}
			
			Point size = program.getDeviceScreenSize(portrait, true);
			screenWidth = size.x;
			screenHeight = size.y;
			// Integer multiply and divide happen before Math.round, so the result is truncated.
			// For example, a 1280-wide screen at 80 percent gives 1024, and 799 at 50 percent
			// gives 399.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);
			typeface = null;
			int style = Typeface.NORMAL;	    	
			String fontName = (String)properties.get("FontName");
			// Underscores in FontName become spaces; with no name the platform Arial family is
			// requested.
			if (fontName != null && fontName.length() > 0) {
				fontName = fontName.replaceAll("_", " ");
			} else {
				fontName = "android:arial";
			}
			String fontStyle = (String)properties.get("FontStyle");
			String FontSmallSize = (String)properties.get("FontSmallSize");
			int fontSmall = 8;
			if (FontSmallSize != null && FontSmallSize.length() > 0) {
				fontSmall = Integer.parseInt(FontSmallSize);
			}
			String FontLargeSize = (String)properties.get("FontLargeSize");
			int fontLarge = 12;
			if (FontLargeSize != null && FontLargeSize.length() > 0) {
				fontLarge = Integer.parseInt(FontLargeSize);
			}
			// Style names are matched case-insensitively; anything other than BOLD, ITALIC or
			// BOLDITALIC stays normal.
			if (fontStyle == null) {
				fontStyle = "Plain";
			}
			if (fontStyle.compareToIgnoreCase("BOLD") == 0) {
				style = Typeface.BOLD;
			} 
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {
				style = Typeface.ITALIC;
			} 
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
				style = Typeface.BOLD_ITALIC;
			} 
			// Names containing "android:" are system families, created from the text after the
			// first eight characters. Others are loaded from assets as the lower-cased name plus
			// ".ttf", with a toast and a null (default) typeface if loading fails.
			if (fontName.toLowerCase().contains("android:")) {
				typeface = Typeface.create(fontName.substring(8), style);    	
			} else {
				fontName += ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception ex) {
					Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app") , Toast.LENGTH_LONG).show();	    	
				}
			}
			smallText = fontSmall;
			textSize = fontLarge;
			// Grid derivation: with viewWide 1024, viewHigh 720, border 20 and titleHeight 96,
			// column = 1004/3 = 334 and row = 604/8 = 75.
			column = (viewWide - border) / 3;
			row = (viewHigh - border - titleHeight)  / 8;
			buttonWidth = column;
		}

	}

	/**
	 * This receipt screen offers no text-message option.
	 */
	@Override
	public boolean smsIsEnabled() {
		return false;
	}
}
