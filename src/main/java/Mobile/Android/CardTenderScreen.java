/*
 * Shows a dialog that collects a payment card number, an expiry and an amount through an on-screen
 * number pad, then hands them to the core program to charge or pre-authorize. initialize reads a
 * property table to set the window's position and size as percentages of the screen, and to pick
 * fonts, colors and pre-auth settings. It must run before showScreen, because onCreate applies
 * that window geometry when the dialog is first shown. showScreen builds every view again on each
 * call, picks the tender code named in its defaults string, prefills the amount and shows the
 * dialog; tabActivated calls it with a zero amount. The shared field active marks which of the
 * three fields the number pad and Clear button act on, and the fields' focus listeners keep it
 * current.
 */
package Mobile.Android;

import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class CardTenderScreen  extends Dialog  implements CardTenderingScreen{
	/**
	 * Core program object that supplies the context, literals, tender codes and the card
	 * processing calls; every view, resource lookup and processing request here goes through it.
	 */
	AccuPOSCore program;
	RelativeLayout layout = null;
	RelativeLayout numberpad = null;
	LinearLayout main = null;
	/**
	 * Window position and size as percentages of the screen, read from the Top, Left, Width and
	 * Height properties in initialize and turned into pixels there.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry computed in initialize from the percentages above; onCreate places the window
	 * with it and showScreen divides it among the buttons.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Screen size in pixels for the chosen orientation, as reported by the program in initialize.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Set to false only when the Orientation property is Landscape; it picks the screen size for
	 * the pixel math and which orientation showScreen asks the program for.
	 */
	boolean portrait = true;
	EditText amountEdit = null;
	EditText cardNumber = null;
	EditText expiry = null;
	/**
	 * Field that the number pad and the Clear button write into. Each field's focus listener sets
	 * it, as does showScreen, and it can be null right after the amount field loses focus.
	 */
	EditText active = null;
	/**
	 * Pixel allowance for the dialog title, chosen from the screen density in initialize and added
	 * to the window height in onCreate.
	 */
	int titleHeight = 0;
	Button processButton = null;
	/**
	 * Amount the dialog opened with. A value below -0.001 makes the number pad keep a leading
	 * minus sign on the typed amount.
	 */
	double balance = 0;
	/**
	 * Formats the prefilled amount with exactly two decimals, so 12.5 becomes 12.50 and -3 becomes
	 * -3.00.
	 */
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	/**
	 * Last tender code of type P found by loadTenderCodes; while it stays null, showScreen returns
	 * before showing the dialog.
	 */
	TenderCode primaryCashCode = null;
	/**
	 * Tender code whose code matched the Code element of the defaults string. When it is null the
	 * card is keyed by hand and goes through processManualCard.
	 */
	TenderCode tenderCode = null;
	POSDataContainer tenderCodes = null;
	int background = 0;
	/**
	 * WindowMargin property in pixels. It is added to the window size and subtracted before the
	 * space is divided among the buttons.
	 */
	int border = 0;
	Typeface typeface = null;
	int textSize;
	/**
	 * Text size of the Cancel, Clear and Process buttons; fontLargeSize becomes textSize for the
	 * fields and number pad keys.
	 */
	int fontSmallSize = 8;
	int fontLargeSize = 12;
	/**
	 * Taken from the AuthOnly property and passed as the last argument to the processing calls
	 * when the dialog is not pre-authorizing.
	 */
	boolean authOnly = false;
	/**
	 * Set by setPreAuth, and reset by onDetachedFromWindow and by the guard in showScreen, so it
	 * lasts for one showing only.
	 */
	boolean isPreAuth = false;
	/**
	 * True only when the PreAuthorizeOrders property equals TRUE, ignoring case. Without it, a
	 * pre-auth request shows an error message instead of the dialog.
	 */
	boolean preAuthorizeOrders = false;
	/**
	 * Lowest amount offered for a pre-authorization; showScreen raises a smaller opening amount to
	 * this value.
	 */
	double preAuthAmount = 50d;
	int textColor = Color.BLACK;

	
	
	/**
	 * Used to tell if the user is performing a pre authorization
	 */
	public void setPreAuth(){
		// Must be called before showScreen, which reads the flag to choose the title, the minimum
		// amount and the processing mode.
		isPreAuth = true;
	}
		
	/**
	 * Binds the dialog to the program's context. initialize must still run before showScreen to
	 * set the geometry, fonts and tender codes.
	 */
	public CardTenderScreen(AccuPOSCore pos) {
		super(pos.getContext());
		program = pos;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
	/**
	 * Reloads the tender list from the program and keeps the last entry whose tender type is P,
	 * ignoring case, so a later match replaces an earlier one. A null list returns early and
	 * leaves primaryCashCode as it was.
	 */
	public void loadTenderCodes(){
		tenderCodes = program.getTenderCodes();
		if (tenderCodes == null)
			return;
		int i = 0;
		int count = tenderCodes.size();
		for (i = 0; i < count; i++){
			TenderCode tc = (TenderCode)tenderCodes.get(i);
			if (tc.tenderType.compareToIgnoreCase("P") == 0)
				primaryCashCode = tc;
		}		
	}
	
	public boolean isPreAuthorizeOrders(){
		return preAuthorizeOrders;
	}
	/**
	 * Applies the pixel geometry from initialize: the window is anchored top-left at viewLeft and
	 * viewTop, and the border and title allowance are added to its size. The dialog runs this when
	 * it is first created, so initialize has to be called before the first show.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.x = viewLeft;
		wmlp.y = viewTop;
		wmlp.width = viewWide + border;
		wmlp.height = viewHigh + titleHeight + border;
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.horizontalMargin = 0f;
		wmlp.verticalMargin = 0f;
		wmlp.horizontalWeight = 1f;
		wmlp.verticalWeight = 1f;
		getWindow().setAttributes(wmlp);
		getWindow().getAttributes();
	}

	/**
	 * Builds the whole dialog for a sale or a pre-authorization of amount, then shows it. The
	 * Code, CardNumber and Expiry values are read from defaults with Utility.getElement.
	 */
	public void showScreen(double amount, String defaults){
		// If pre-auth is requested but PreAuthorizeOrders is not set, the method shows a message,
		// clears the flag and returns before any view is built.
		if (isPreAuth == true){
			if (preAuthorizeOrders == false){
				String title = program.getLiteral("Pre Authorize Orders Not Configured");
				String message = program.getLiteral("AccuServer is not configured to process credit card");
				message = message + "\r\n" + program.getLiteral("pre authorizations.");
				message = message + "\r\n" + program.getLiteral("Please contact AccuPOS support.");
				String button = program.getLiteral("OK");
				program.showMessageDialog(title, message, button, 18, 0);
				isPreAuth = false;
				return;
			}
		}
		// Set here and again further down, where the pre-auth minimum may raise it.
		balance = amount;
	    numberpad = new RelativeLayout(program.getContext());
	    // This id lets the Cancel, Clear and Process buttons sit under the pad through
	    // RelativeLayout.BELOW.
	    numberpad.setId(3000);
	    numberpad.setFocusable(false);
	    
	    layout = new RelativeLayout(program.getContext());
	    layout.setFocusable(false);
	    
	    main = new LinearLayout(program.getContext());
	    main.setOrientation(LinearLayout.HORIZONTAL);
	    main.setFocusable(false);
	    layout.setBackgroundColor(background);
	    numberpad.setBackgroundColor(background);
	    main.setBackgroundColor(background);
	    int size = fontSmallSize;
		// Each button gets a third of the usable width and a sixth of the height. That leaves room
		// for the field row at half height, four pad rows and the bottom row. For example,
		// viewWide 600, viewHigh 720 and border 0 give buttons 200 by 120.
		int miniButtonWidth = (viewWide - border) / 3;
		int miniButtonHeight = (viewHigh - border) / 6;
	    
		// On API 23 and above in portrait, the title allowance is taken out before dividing, so
		// (720 - 96 - 0) / 6 = 104.
		if (Build.VERSION.SDK_INT >= 23){
		    if (portrait == true){
		    	miniButtonHeight = (viewHigh - titleHeight - border)/6;
		    }
		}

	    
	    cardNumber = new EditText(program.getContext());
	    // Ids 101, 102 and 10000 anchor the RIGHT_OF rules that line the three fields up in one
	    // row.
	    cardNumber.setId(101);
		RelativeLayout.LayoutParams idLp = new RelativeLayout.LayoutParams(miniButtonWidth - 10, miniButtonHeight/2);		
		idLp.addRule(RelativeLayout.ALIGN_TOP);
		idLp.addRule(RelativeLayout.ALIGN_LEFT);
		idLp.leftMargin = 5;
		idLp.rightMargin = 5;
		idLp.topMargin = 5;
		idLp.bottomMargin = 5;
		cardNumber.setLayoutParams(idLp);
		cardNumber.setTextSize(textSize);
		cardNumber.setGravity(Gravity.CENTER);
		cardNumber.setTypeface(typeface);
		// TYPE_NULL keeps the soft keyboard away from this field, so characters arrive only as key
		// events, from the pad or from keys forwarded by the key listener.
		cardNumber.setInputType(InputType.TYPE_NULL);
		cardNumber.setSelectAllOnFocus(true);
		cardNumber.setHint(program.getLiteral("Card Number"));
		// Gaining focus makes this field the target of the pad and Clear; losing focus moves the
		// cursor back to the start.
		cardNumber.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1 == true){
					active = (EditText)cardNumber;
					cardNumber.selectAll();
				}
				else
					cardNumber.setSelection(0);
			}
		});
		
		// The touch is consumed, so the field only takes focus and selects all its text, and the
		// default touch handling does not run.
		cardNumber.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {				
					cardNumber.requestFocus();
					cardNumber.selectAll();
				return true;
			}
		});
		
		cardNumber.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable arg0) {
				String number = cardNumber.getText().toString();
				// Move on to the expiry once the number has the full length for its card type
				if (number.length() == 16)
					expiry.requestFocus();
				// A number starting with 34, 37, 2131 or 1800 moves on at 15 digits; the 16-digit
				// check above applies to every number.
				if ((number.startsWith("34") || number.startsWith("37") || number.startsWith("2131") || number.startsWith("1800")) && number.length() == 15)
					expiry.requestFocus();
				// These prefixes move on at 14 digits. A number matching neither list moves on
				// only at 16.
				if ((number.startsWith("36") || number.startsWith("300") || number.startsWith("301") || number.startsWith("302") || number.startsWith("303") || number.startsWith("304") || number.startsWith("305") || number.startsWith("36") || number.startsWith("38")) && number.length() == 14)
					expiry.requestFocus();

				
			}

			public void beforeTextChanged(CharSequence arg0, int start,
					int count, int after) {
				
			}

			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				
			}});
		
		cardNumber.setOnKeyListener(new View.OnKeyListener() {
			// Key downs go to program.onKeyDown first. While the program reports a swipe being
			// read, the key is consumed; otherwise returning false lets the field insert it. Every
			// other action, such as key up, is consumed.
			public boolean onKey(View arg0, int arg1, KeyEvent event) {
				boolean reading = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					program.onKeyDown(arg1, event);
					if (program.isReadingSwipe()){
						reading = true;
					}
				}
				else 
					return true;
				if (reading == false)
					return false;
				return true;
				
			}
		});
		
		
		
		cardNumber.setPadding(0, 0, 0, 0);
		layout.addView(cardNumber);
		
		
		
		expiry = new EditText(program.getContext());
		expiry.setId(102);
		idLp = new RelativeLayout.LayoutParams(miniButtonWidth - 10, miniButtonHeight/2);		
		idLp.addRule(RelativeLayout.ALIGN_TOP);
		idLp.addRule(RelativeLayout.RIGHT_OF, cardNumber.getId());
		idLp.topMargin = 5;
		idLp.bottomMargin = 5;
		idLp.leftMargin = 5;
		idLp.rightMargin = 5;
		expiry.setLayoutParams(idLp);
		expiry.setTextSize(textSize);
		expiry.setGravity(Gravity.CENTER);
		expiry.setTypeface(typeface);
		expiry.setInputType(InputType.TYPE_NULL);
		expiry.setSelectAllOnFocus(true);
		// The hint asks for the month and year as four characters, which the text watcher below
		// counts.
		expiry.setHint(program.getLiteral(program.getLiteral("Exp. (MMYY)")));
		expiry.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1 == true){
					active = (EditText)expiry;
					expiry.selectAll();					
				}
				else
					expiry.setSelection(0);
			}
		});
		
		expiry.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {				
					expiry.requestFocus();
					expiry.selectAll();
				return true;
			}
		});
		
		expiry.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable arg0) {
				// Four characters enable Process and move focus to the amount. When no tender code
				// matched, this watcher is the only code that enables the button, including when
				// showScreen fills the expiry from defaults.
				if (expiry.getText().length() == 4){
					processButton.setEnabled(true);
					amountEdit.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence arg0, int start,
					int count, int after) {
				
			}

			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				
			}});
		
		expiry.setOnKeyListener(new View.OnKeyListener() {
			// Works like the card number's key listener: key downs reach program.onKeyDown and are
			// consumed during a swipe, and other actions are always consumed.
			public boolean onKey(View arg0, int arg1, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					program.onKeyDown(arg1, event);
					if (program.isReadingSwipe())
					{
						return true;
					}
				}
				else 
					return true;
				return false;

			}
		});
		
		
		
		expiry.setPadding(0, 0, 0, 0);
		layout.addView(expiry);
		
		
		
		amountEdit = new EditText(program.getContext());
		amountEdit.setId(10000);
		RelativeLayout.LayoutParams amountLp = new RelativeLayout.LayoutParams(miniButtonWidth - 10, miniButtonHeight/2);		
		amountLp.addRule(RelativeLayout.ALIGN_TOP);
		amountLp.addRule(RelativeLayout.RIGHT_OF, expiry.getId());
		amountLp.topMargin = 5;
		amountLp.bottomMargin = 5;
		amountLp.rightMargin = 5;
		amountLp.leftMargin = 5;
		amountEdit.setLayoutParams(amountLp);
		amountEdit.setTextSize(textSize);
		amountEdit.setGravity(Gravity.CENTER);
		
		amountEdit.setTypeface(typeface);
		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.setSelectAllOnFocus(true);
		amountEdit.setHint(program.getLiteral("Amount"));
		getWindow().setSoftInputMode(3);
		// Gaining focus makes the amount the pad's target and selects its text for replacement.
		amountEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1 == true){
					active = (EditText)amountEdit;
					amountEdit.selectAll();
				}
				else{
					// On focus loss active is cleared. If the amount field no longer reports
					// focus, it asks for focus back and becomes active again.
					View currentItem = amountEdit.findFocus();
					active = null;
					if(currentItem == null){
						amountEdit.requestFocus();
						active = (EditText)amountEdit;
					}
				}
				
			}
		});
		
		// Consumes the touch so it only focuses the amount and selects its text.
		amountEdit.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {				
					amountEdit.requestFocus();
					amountEdit.selectAll();
				return true;
			}
		});
		amountEdit.setFocusable(true);

	    amountEdit.setPadding(0, 0, 0, 0);
	    layout.addView(amountEdit);

		// Base for the pad button ids: 7, 8 and 9 get 700, 800 and 900, and 4, 5 and 6 get 400,
		// 500 and 600.
		int iD = 200;
	    
	    // Pad button images are looked up by name; getIdentifier returns 0 when no drawable has
	    // that name.
	    int callSignImage = program.getActivity().getResources().getIdentifier( "number","drawable",program.getActivity().getPackageName());
	    if (callSignImage <= 0){
		    callSignImage = program.getActivity().getResources().getIdentifier( "number","drawable",program.getActivity().getPackageName());
	    }
	    int callSignImageDown = program.getActivity().getResources().getIdentifier( "numberdown","drawable",program.getActivity().getPackageName());
		
		FrameLayout.LayoutParams mainLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// The content view is set before the pad is built; main receives layout, which holds every
		// field and button, near the end of the view building.
		setContentView(main, mainLp);
		if (isPreAuth)
			setTitle(program.getLiteral("Pre Authorize Card"));
		else
			setTitle(program.getLiteral("Process Card"));
		
		
		Button digit7 = new Button(program.getContext());
	    // Each pad button gets a state list: the pressed image while pressed, and the normal image
	    // when focused or idle.
	    StateListDrawable drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit7.setBackgroundDrawable(drawable);
	    digit7.setId(iD + 500);
	    
	    digit7.setTextSize(textSize);
	    digit7.setTextColor(textColor);
	    RelativeLayout.LayoutParams digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.ALIGN_TOP);
	    digitLp.addRule(RelativeLayout.ALIGN_LEFT);
	    digit7.setLayoutParams(digitLp);
	    numberpad.addView(digit7);
	    digit7.setText("7");
	    digit7.setTypeface(typeface);
	    digit7.setFocusable(false);
		digit7.setOnClickListener(new View.OnClickListener(){
			// Sends a key down and a key up for 7 through the dialog, so the focused field handles
			// it like typing. The amount trimming and sign handling after that run only when the
			// amount field has focus and is active, because amountEdit.findFocus() is null
			// otherwise.
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_7);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_7);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					// Extra decimals are cut, so 12.34 followed by 5 gives 12.345, which is
					// trimmed back to 12.34.
					String setText = checkDecimalPlaces(value);
					// With a negative balance the typed amount keeps a leading minus, so typing 5
					// shows -5.
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					// Writing the text back and moving the cursor to the end makes the next digit
					// append.
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	
		Button digit8 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit8.setBackgroundDrawable(drawable);
	    digit8.setId(iD + 600);
	    digit8.setFocusable(false);
	    digit8.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.ALIGN_TOP);
	    digitLp.addRule(RelativeLayout.RIGHT_OF, digit7.getId());
	    digit8.setLayoutParams(digitLp);
	    numberpad.addView(digit8);
	    digit8.setText("8");
	    digit8.setTextColor(textColor);
	    digit8.setTypeface(typeface);
	    // Same handling as the 7 key, for 8.
	    digit8.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_8);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_8);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    
		Button digit9 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit9.setBackgroundDrawable(drawable);
	    digit9.setId(iD + 700);
	    digit9.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.ALIGN_TOP);
	    digitLp.addRule(RelativeLayout.RIGHT_OF, digit8.getId());
	    digit9.setLayoutParams(digitLp);
	    numberpad.addView(digit9);
	    digit9.setText("9");
	    digit9.setTextColor(textColor);
	    digit9.setTypeface(typeface);
	    // Same handling as the 7 key, for 9.
	    digit9.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_9);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_9);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    
	    
	    
	    
		Button digit4 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit4.setBackgroundDrawable(drawable);
	    digit4.setId(iD + 200);
	    digit4.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    // The second pad row starts under the 7 key, at the left edge.
	    digitLp.addRule(RelativeLayout.BELOW, digit7.getId());
	    digitLp.addRule(RelativeLayout.ALIGN_LEFT);
	    digit4.setLayoutParams(digitLp);
	    numberpad.addView(digit4);
	    digit4.setText("4");
	    digit4.setTextColor(textColor);
	    digit4.setTypeface(typeface);
	    // Same handling as the 7 key, for 4.
	    digit4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_4);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_4);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    
		Button digit5 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit5.setBackgroundDrawable(drawable);
	    digit5.setId(iD + 300);
	    digit5.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit8.getId());
	    digitLp.addRule(RelativeLayout.RIGHT_OF, digit4.getId());
	    digit5.setLayoutParams(digitLp);
	    numberpad.addView(digit5);
	    digit5.setText("5");
	    digit5.setTextColor(textColor);
	    digit5.setTypeface(typeface);
	    // Same handling as the 7 key, for 5.
	    digit5.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_5);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_5);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    
		Button digit6 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit6.setBackgroundDrawable(drawable);
	    digit6.setId(iD + 400);
	    digit6.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit9.getId());
	    digitLp.addRule(RelativeLayout.RIGHT_OF, digit5.getId());
	    digit6.setLayoutParams(digitLp);
	    numberpad.addView(digit6);
	    digit6.setText("6");
	    digit6.setTextColor(textColor);
	    digit6.setTypeface(typeface);
	    // Same handling as the 7 key, for 6.
	    digit6.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_6);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_6);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    
	    
	    
		Button digit1 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit1.setBackgroundDrawable(drawable);
	    digit1.setId(410);
	    digit1.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit4.getId());
	    digitLp.addRule(RelativeLayout.ALIGN_LEFT);
	    digit1.setLayoutParams(digitLp);
	    numberpad.addView(digit1);
	    digit1.setText("1");
	    digit1.setTextColor(textColor);
	    digit1.setTypeface(typeface);
	    // Same handling as the 7 key, for 1.
	    digit1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_1);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_1);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    
		Button digit2 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit2.setBackgroundDrawable(drawable);
	    digit2.setId(420);
	    digit2.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit5.getId());
	    digitLp.addRule(RelativeLayout.RIGHT_OF, digit1.getId());
	    digit2.setLayoutParams(digitLp);
	    numberpad.addView(digit2);
	    digit2.setText("2");
	    digit2.setTextColor(textColor);
	    digit2.setTypeface(typeface);
	    // Same handling as the 7 key, for 2.
	    digit2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_2);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_2);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});

	    
		Button digit3 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit3.setBackgroundDrawable(drawable);
	    digit3.setId(iD + 100);
	    digit3.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit4.getId());
	    digitLp.addRule(RelativeLayout.RIGHT_OF, digit2.getId());
	    digit3.setLayoutParams(digitLp);
	    numberpad.addView(digit3);
	    digit3.setText("3");
	    digit3.setTextColor(textColor);
	    digit3.setTypeface(typeface);
	    // Same handling as the 7 key, for 3.
	    digit3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_3);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_3);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    
	    
		Button digit0 = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    digit0.setBackgroundDrawable(drawable);
	    digit0.setId(950);
	    digit0.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit1.getId());
	    digitLp.addRule(RelativeLayout.ALIGN_LEFT);
	    digit0.setLayoutParams(digitLp);
	    numberpad.addView(digit0);
	    digit0.setText("0");
	    digit0.setTextColor(textColor);
	    digit0.setTypeface(typeface);
	    // Same handling as the 7 key, for 0.
	    digit0.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});
	    

		Button doubleZero = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    doubleZero.setBackgroundDrawable(drawable);
	    doubleZero.setId(1050);
	    doubleZero.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit2.getId());
	    digitLp.addRule(RelativeLayout.RIGHT_OF, digit0.getId());
	    doubleZero.setLayoutParams(digitLp);
	    numberpad.addView(doubleZero);
	    doubleZero.setText("00");
	    doubleZero.setTextColor(textColor);
	    doubleZero.setTypeface(typeface);
	    doubleZero.setOnClickListener(new View.OnClickListener(){
			// Sends the 0 key down and up twice, so the field gets 00 before the same trimming and
			// sign handling as the single digits.
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
				KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);
				dispatchKeyEvent(k);
				dispatchKeyEvent(j);

				if(active == currentItem){
					String currentText = active.getText().toString();
					String value = currentText;
					String setText = checkDecimalPlaces(value);
					if (balance < -.001){
						if (setText.contains("-") == false){
							setText = "-" + setText;
						}
					}
					active.setText(setText);
					active.setSelection(setText.length());
				}


			}
		});

	    

		Button doublePoint = new Button(program.getContext());
	    drawable = new StateListDrawable();
	    drawable.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(callSignImageDown));
	    drawable.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(callSignImage));
	    drawable.addState(new int [] { }, program.getActivity().getResources().getDrawable(callSignImage));
	    doublePoint.setBackgroundDrawable(drawable);
	    doublePoint.setId(1150);
	    doublePoint.setTextSize(textSize);
	    digitLp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
	    digitLp.addRule(RelativeLayout.BELOW, digit3.getId());
	    digitLp.addRule(RelativeLayout.RIGHT_OF, doubleZero.getId());
	    doublePoint.setLayoutParams(digitLp);
	    numberpad.addView(doublePoint);
	    doublePoint.setText(".");
	    doublePoint.setTextColor(textColor);
	    doublePoint.setTypeface(typeface);
	    doublePoint.setOnClickListener(new View.OnClickListener(){
			// The period is sent only when the amount field has focus and is active. If the cursor
			// or selection is past position 0 and the text already holds a period, program.good()
			// is called and nothing is inserted; with 12.3 and the cursor at the end, nothing
			// changes.
			public void onClick(View arg0) {
				View currentItem = amountEdit.findFocus();

				if (active == currentItem){
					String cText = amountEdit.getText().toString();
					int selStart = amountEdit.getSelectionStart();
					int selEnd = amountEdit.getSelectionEnd();
					if (selStart > 0 && selEnd > 0){
				    	int loc =  cText.indexOf('.');
				    	if (loc > -1){
				    		if ((cText.substring(loc,cText.length())).length() > 0){
				    			program.good();
				    			return;
				    		}
				    	}
					}
						KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_PERIOD);
						KeyEvent j = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_PERIOD);
						dispatchKeyEvent(k);
						dispatchKeyEvent(j);

					// Setting the text to itself and moving the cursor to the end leaves the
					// cursor after the new period.
					String sText = amountEdit.getText().toString();
					amountEdit.setText(sText);
					amountEdit.setSelection(sText.length());

				}

			}
		});
	    
	    
	    
		
		// The pad keys stay unfocusable, so focus stays on the field that the click handlers
		// compare with active.
		digit9.setFocusable(false);
		digit6.setFocusable(false);
		digit5.setFocusable(false);
		digit4.setFocusable(false);
		digit3.setFocusable(false);
		digit2.setFocusable(false);
		digit1.setFocusable(false);
		digit0.setFocusable(false);
		doubleZero.setFocusable(false);
		doublePoint.setFocusable(false);
		
	    // The pad is three buttons across and four down, placed under the field row.
	    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
	    		miniButtonWidth * 3, miniButtonHeight * 4);
	    rlp.addRule(RelativeLayout.BELOW, cardNumber.getId());
	    rlp.addRule(RelativeLayout.ALIGN_LEFT);
	    layout.addView(numberpad, rlp);


		
		Button cancel = new Button(program.getContext());
		cancel.setId(251);
		cancel.setText(program.getLiteral("Cancel"));
		cancel.setTextColor(textColor);
		// Cancel takes the same path as the back key.
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		cancel.setTypeface(typeface);
		RelativeLayout.LayoutParams buglp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
		buglp.addRule(RelativeLayout.BELOW, numberpad.getId());
		buglp.addRule(RelativeLayout.ALIGN_LEFT);
		cancel.setFocusable(false);
		cancel.setLayoutParams(buglp);
		layout.addView(cancel);
		cancel.setTextSize(size);
		// Cancel falls back to the pad's normal image when the redup drawable is missing, and to
		// the pad's pressed image when reddown is missing.
		int	cancelImage = program.getActivity().getResources().getIdentifier( "redup","drawable",program.getActivity().getPackageName());
	    if (cancelImage <= 0){
		    cancelImage = program.getActivity().getResources().getIdentifier( "number","drawable",program.getActivity().getPackageName());
	    }
	    int cancelImageDown = program.getActivity().getResources().getIdentifier( "reddown","drawable",program.getActivity().getPackageName());
	    if (cancelImageDown <= 0){
	    	cancelImageDown = callSignImageDown;
	    }
	    StateListDrawable redStates = new StateListDrawable();
	    redStates.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(cancelImageDown));
	    redStates.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(cancelImage));
	    redStates.addState(new int [] { }, program.getActivity().getResources().getDrawable(cancelImage));
	    cancel.setBackgroundDrawable(redStates);
	    cancel.setTypeface(typeface);
			
	    
	    
		Button clear = new Button(program.getContext());
		clear.setId(250);
		clear.setText(program.getLiteral("Clear"));

		clear.setOnClickListener(new View.OnClickListener(){
			// With no active field nothing happens. For the amount, focus is dropped and taken
			// again, which runs its focus listener, and active is set back to it before the text
			// is emptied.
			public void onClick(View arg0) {
				if (active != null){
					if (active == amountEdit){
						active.clearFocus();
						active = (EditText)amountEdit;
						active.requestFocus();
					}
					active.setText("");
					active.requestFocus();
				}
			}
		});

		clear.setTypeface(typeface);
		buglp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
		buglp.addRule(RelativeLayout.BELOW, numberpad.getId());
		buglp.addRule(RelativeLayout.RIGHT_OF, cancel.getId());
		clear.setFocusable(false);
		clear.setTextColor(textColor);
		clear.setLayoutParams(buglp);
		layout.addView(clear);
		clear.setTextSize(size);
		// Clear uses the blueup and bluedown images, with the same fallbacks as Cancel.
		int	blueImage = program.getActivity().getResources().getIdentifier( "blueup","drawable",program.getActivity().getPackageName());
	    if (blueImage <= 0){
	    	blueImage = program.getActivity().getResources().getIdentifier( "number","drawable",program.getActivity().getPackageName());
	    }
	    int blueImageDown = program.getActivity().getResources().getIdentifier( "bluedown","drawable",program.getActivity().getPackageName());
	    if (blueImageDown <= 0){
	    	blueImageDown = callSignImageDown;
	    }
	    StateListDrawable blueStates = new StateListDrawable();
	    blueStates.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(blueImageDown));
	    blueStates.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(blueImage));
	    blueStates.addState(new int [] { }, program.getActivity().getResources().getDrawable(blueImage));
	    clear.setBackgroundDrawable(blueStates);
	    clear.setTypeface(typeface);
	    
	    
	    
	    
		processButton = new Button(program.getContext());
		processButton.setId(200);
		processButton.setFocusable(true);
		processButton.setText(program.getLiteral("Process Card"));
		
		processButton.setOnClickListener(new View.OnClickListener(){
			// Dismisses first, then parses the amount with the regional format; a parse error
			// leaves 0. A matched tender code goes through processCard, and no match goes through
			// processManualCard with the typed card number and expiry. Pre-auth always passes
			// true; a sale passes authOnly.
			public void onClick(View arg0) {
				program.setTabActive(null);
				dismiss();
				String tenderB = amountEdit.getText().toString();
				double iValue = 0d;				
				try {
					RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
					iValue = decimal.convertRegionalTextToDecimal(decimal, tenderB);
				} catch (NumberFormatException e) {
				}
				// Anything within 0.0001 of zero counts as no amount and shows the toast; negative
				// and positive amounts both go on to processing.
				if (iValue < -0.0001 || iValue > 0.0001){
					if (isPreAuth == true){
						if (tenderCode == null)
							program.processManualCard(iValue, cardNumber.getText().toString(), expiry.getText().toString(), true);
						else
							program.processCard(iValue, tenderCode, true);
					}
					else{
						if (tenderCode == null)
							program.processManualCard(iValue, cardNumber.getText().toString(), expiry.getText().toString(), authOnly);
						else
							program.processCard(iValue, tenderCode, authOnly);
					}
					dismiss();
				}
				else
					Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();



			}
		});
		
		processButton.setTextColor(textColor);
		processButton.setTypeface(typeface);
		// tenderCode here still holds the value from the previous showing; it is looked up again
		// further down, where the button is enabled if a code matched.
		if (tenderCode == null)
			processButton.setEnabled(false);
		processButton.setFocusable(false);
		buglp = new RelativeLayout.LayoutParams(miniButtonWidth, miniButtonHeight);
		buglp.addRule(RelativeLayout.BELOW, numberpad.getId());
		buglp.addRule(RelativeLayout.RIGHT_OF, clear.getId());
		processButton.setLayoutParams(buglp);
		layout.addView(processButton);
		processButton.setTextSize(size);
		int	greenImage = program.getActivity().getResources().getIdentifier( "greenup","drawable",program.getActivity().getPackageName());
	    if (greenImage <= 0){
	    	greenImage = program.getActivity().getResources().getIdentifier( "number","drawable",program.getActivity().getPackageName());
	    }
	    // The pressed image falls back to the pad's pressed image when the named drawable is not
	    // found.
	    int greenImageDown = program.getActivity().getResources().getIdentifier( "reddown","drawable",program.getActivity().getPackageName());
	    if (greenImageDown <= 0){
	    	greenImageDown = callSignImageDown;
	    }
	    StateListDrawable greenStates = new StateListDrawable();
	    greenStates.addState(new int [] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(greenImageDown));
	    greenStates.addState(new int [] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(greenImage));
	    greenStates.addState(new int [] { }, program.getActivity().getResources().getDrawable(greenImage));
	    processButton.setBackgroundDrawable(greenStates);
	    processButton.setFocusable(true);
	    processButton.setTypeface(typeface);
	    
	    
		main.addView(layout);
		// Without a type P tender code, or without a tender list, the method returns before
		// show(), so the dialog built above is not displayed.
		if (primaryCashCode == null)
			loadTenderCodes();
		if (primaryCashCode == null)
			return;
		if (tenderCodes == null)
			return;
		int i = 0;
		int count = tenderCodes.size();
		tenderCode = null;
		// Keeps the last tender code whose code equals the Code element, ignoring case. When none
		// matches, tenderCode stays null and the card is entered by hand.
		String id = Utility.getElement("Code", defaults);
		for (i = 0; i < count; i++){
			TenderCode tc = (TenderCode)tenderCodes.get(i);
			if (tc.code.equalsIgnoreCase(id))
				tenderCode = tc;
		}

		// Asks the program for the same orientation that initialize used to size the window.
		if(portrait == true)
			program.setPortrait();
		else
			program.setLandscape();
		
		balance = amount;
		// A pre-auth never asks for less than preAuthAmount. An amount of 20 with preAuthAmount 50
		// prefills 50.00, while 80 stays 80.00.
		if (isPreAuth){
			if (preAuthAmount > amount)
				balance = preAuthAmount;
		}
		String prefill = decimal.format(balance);
		// A stored card number is masked down to its last four digits, so 1234567890123456 shows
		// as *****3456.
		String value = Utility.getElement("CardNumber", defaults);
		if (value != null && value.length() > 0)
			value = "*****" + value.substring(value.length() - 4, value.length());
		cardNumber.setText(value);
		if(tenderCode != null)
			processButton.setEnabled(true);
		// Setting the expiry runs its watcher, so a four-character value here enables Process and
		// moves focus to the amount.
		expiry.setText(Utility.getElement("Expiry", defaults));
		getWindow().setSoftInputMode(3);
		// With no stored number, the card fields stay editable and the card number takes focus
		// first. Otherwise both card fields are locked and only the amount can be edited.
		if (value == null || value.length() == 0){
			cardNumber.setFocusable(true);
		    expiry.setFocusable(true);
			cardNumber.requestFocus();
			active = cardNumber;
		}
		else{
			cardNumber.setFocusable(false);
		    expiry.setFocusable(false);
			amountEdit.setFocusable(true);
			amountEdit.clearFocus();
			active = (EditText)amountEdit;
			active.requestFocus();
		}

		// The prefill goes in last and is selected, so the first pad key replaces it.
		amountEdit.setText(prefill);
		amountEdit.selectAll();

		show();
	}

	/**
	 * When the dialog window regains focus, focus goes back to the card number if it was active;
	 * otherwise it goes to the amount, with its text selected.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus == true){
			if (active == cardNumber){
				cardNumber.requestFocus();
			}
			else{
				amountEdit.requestFocus();
				amountEdit.selectAll();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * While any view in the dialog has focus, every key except back goes to program.onKeyDown and
	 * is consumed. Back, or any key when nothing is focused, gets the default dialog handling,
	 * which sends back to onBackPressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View currentItem = main.findFocus();
		if (currentItem != null){
			if (keyCode != KeyEvent.KEYCODE_BACK){
				program.onKeyDown(keyCode, event);
				return true;
			}
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clears the pre-auth flag when the window goes away, so setPreAuth must be called again
	 * before the next pre-authorization.
	 */
	public void onDetachedFromWindow() {
		isPreAuth = false;
	}
	
	/**
	 * Cancel and back both end here: the program restores its orientation, the dialog closes,
	 * startMagReader is called and the active tab is cleared.
	 */
	public void onBackPressed() {
		program.reorient();
		dismiss();
		program.startMagReader();
		program.setTabActive(null);
	}
	
	/**
	 * Cuts the amount to two digits after the first period and calls program.good() when it does.
	 * For 12.345 the period is at 2 and the position is 5, giving 12.34; 12.3 and 12 come back
	 * unchanged.
	 */
	public String checkDecimalPlaces(String amount){
    	int whereisIt =  amount.indexOf('.');
    	if (whereisIt > -1){
    		if ((amount.substring(whereisIt + 1,amount.length())).length() > 2){
    			program.good();
    			int position = whereisIt + 3;
    			amount = amount.substring(0,position > amount.length() ? amount.length() : position);
    		}
    	}
		return amount;
		
	}


	/**
	 * Rebuilds the digits from the right, dropping any period and placing one before the last two
	 * digits. 1234 gives 12.34 and 1.50 gives 1.50; a single digit 5 gives .5, and empty input
	 * gives a lone period.
	 */
	public String setDecimal(String amount){
		int length = amount.length() - 1;
		String build = "";
		for (int i=length; i >= 0; --i){
		   char c = amount.charAt(i);
		   if (c != '.'){
			   build = c + build;

			   if (build.length() == 2)
			   	build = "." + build;
		   }
		}
		if (build.contains(".") == false)
			build = "." + build;
		return build;
	}
	
	/**
	 * Returns the text with every period removed, so 12.34 gives 1234.
	 */
	public String removeDecimal(String amount){
		int length = amount.length() - 1;
		String build = "";
		for (int i=length; i >= 0; --i){
		   char c = amount.charAt(i);
		   if (c != '.'){
			   build = c + build;
		   }
		}
		return build;
	}
	
	/**
	 * Reads the layout and behavior properties and must run before showScreen. Tender codes load
	 * before the null check, so a null table still loads them but keeps the default geometry,
	 * fonts and colors.
	 */
	public void initialize(Hashtable props){
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		titleHeight = 0;
	    int densityDpi = displaymetrics.densityDpi;
	    // Title allowance by screen density: 48 for low, 64 for medium, and 96 for high and for
	    // any other density.
	    switch (densityDpi) {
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
		

		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		String curSymbol = program.getLiteral("$");
		loadTenderCodes();
		
		if (props == null)
			return;
		
		String value = (String)props.get("Top");
		if (value != null && value.length() > 0)
			top = Integer.parseInt(value);
		
		value = (String)props.get("Left");
		if (value != null && value.length() > 0)
			left = Integer.parseInt(value);

		value = (String)props.get("Width");
		if (value != null && value.length() > 0)
			width = Integer.parseInt(value);
		value = (String)props.get("Height");
		if (value != null && value.length() > 0)
			height = Integer.parseInt(value);
		
		// Only Landscape, ignoring case, switches to landscape; any other value keeps portrait.
		value = (String)props.get("Orientation");
		if (value.compareToIgnoreCase("Landscape") == 0)
			portrait = false;
		value = (String)props.get("BackgroundColor");
		if (value != null && value.length() > 0)
		{
			try{
				background = Color.parseColor(value);
			}
			catch (Exception ex){
				layout.setBackgroundColor(0);
			}
		}
		value = (String)props.get("WindowMargin");
		if (value != null && value.length() > 0)
		{
			try{
				// A margin that does not parse resets border to 0.
				border = Integer.parseInt(value);
			}
			catch (Exception ex){
				border = 0;
			}
		}
		value = (String)props.get("TabName");
		String tabName = value;
		value = (String)props.get("AuthOnly");
		if (value != null && value.length() > 0)
			authOnly = Boolean.parseBoolean(value);
		// Percentages become pixels through integer division. Width 50 on a screen 1080 wide gives
		// 540, and Left 33 gives 35640 / 100 = 356.
		Point point = program.getDeviceScreenSize(portrait, false);
		screenWidth = point.x;
		screenHeight = point.y;
		int calcWidth = screenWidth * width;
		calcWidth = calcWidth / 100;
		calcWidth = Math.round(calcWidth);
		int calcHeight = screenHeight * height;
		calcHeight = calcHeight / 100;
		calcHeight = Math.round(calcHeight);
		int calcLeft = screenWidth * left;
		calcLeft = calcLeft / 100;
		calcLeft = Math.round(calcLeft);
		int calcTop = screenHeight * top;
		calcTop = calcTop / 100;
		calcTop = Math.round(calcTop);
		viewWide = calcWidth;
		viewHigh = calcHeight;
		viewLeft = calcLeft;
		viewTop = calcTop;
		typeface = null;
		
		// Underscores in the font name become spaces; with no FontName, the system arial family is
		// used.
		String family = (String) props.get("FontName");
		if (family != null && family.length() > 0)
			family = family.replaceAll("_", " ");
		else
			family = "android:arial";

		String tyle = (String) props.get("FontStyle");
		value = (String) props.get("FontSmallSize");
		if (value != null && value.length() > 0){
			fontSmallSize = Integer.parseInt(value);
		}
		value = (String) props.get("FontLargeSize");
		if (value != null && value.length() > 0){
			fontLargeSize = Integer.parseInt(value);
		}
		if (tyle == null)
			tyle = "Plain";

		// Style values 1, 2 and 3 follow Typeface BOLD, ITALIC and BOLD_ITALIC; any other style
		// name stays 0, which is plain.
		int style = 0;
		if (tyle.compareToIgnoreCase("BOLD") == 0)
			style = 1;
		if (tyle.compareToIgnoreCase("ITALIC") == 0)
			style = 2;
		if (tyle.compareToIgnoreCase("BOLDITALIC") == 0)
			style = 3;
		// A name containing android: loads a system family from the text after its first eight
		// characters, so android:arial gives arial. Any other name loads the lower-cased name plus
		// .ttf from assets, so Open_Sans gives open sans.ttf; a missing file shows a toast and
		// leaves typeface null.
		if (family.toLowerCase().contains("android:")){
			String face = family.substring(8); 
			typeface = Typeface.create(face, style);
		}
		else{
			family = family + ".ttf";
			try {
				typeface = Typeface.createFromAsset(program.getAssets(), family.toLowerCase());
			} catch (Exception e) {
				Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + family + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
			}
		}
		// The fields and pad keys use the large size; the three bottom buttons use fontSmallSize.
		textSize = fontLargeSize;
		
		value = (String)props.get("TextColor");
		if (value != null && value.length() > 0){
			try{
				// A text color that does not parse falls back to black.
				textColor = Color.parseColor(value);
			}
			catch (Exception ex){
				textColor = Color.BLACK;
			}
		}
		
		value = (String)props.get("PreAuthAmount");
		if (value != null && value.isEmpty() == false){
			try{
				// A PreAuthAmount that does not parse falls back to 50.
				preAuthAmount = Double.valueOf(value);
			}
			catch (Exception ex){
				preAuthAmount = 50d;
			}
		}
		
		value = (String)props.get("PreAuthorizeOrders");
		if (value != null && value.isEmpty() == false && value.equalsIgnoreCase("TRUE") == true)
			preAuthorizeOrders = true;
	}
	
	/**
	 * Shows the screen with amount 0 when its tab becomes active. The prefill is 0.00 unless a
	 * pre-auth raises it to preAuthAmount.
	 */
	public void tabActivated(boolean active){
		if(active == true)
			showScreen(0d, "");
	}

}
