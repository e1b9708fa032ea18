/*
 * Shows a dialog where the cashier enters a phone number for a text-message receipt on an
 * on-screen digit pad, then closes the order by calling program.finishClosingOrder. initialize
 * turns percentage geometry into pixels and calls buildScreen once to create every view. onCreate
 * later places the window from those pixels. showScreen resets the choice flags, pre-fills the
 * field and shows the dialog. Each edit passes through a TextWatcher that reformats the number and
 * calls setButtonState, which enables the send button only for numbers that pass isValidSMS.
 * initialize must run before showScreen, because smsPhoneEdit only exists after buildScreen.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Font;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Hashtable;

public class SMSReceiptScreenGP extends Dialog implements SMSReceiptScreenBase {
	/**
	 * Core object that supplies the context, fonts, colours, images and literals, and receives the
	 * final finishClosingOrder call.
	 */
	AccuPOSCore program = null;
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout buttonLayout = null;
	TextView headerRight = null;
	public EditText smsPhoneEdit = null;
	public Button acceptButton = null;
	public Button printButton = null;
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Window geometry in pixels, computed by initialize from percentages of the device screen size
	 * and read by onCreate and buildScreen.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textColor;
	/**
	 * Colour for a number that fails isValidSMS; the red default is replaced in buildScreen by the
	 * theme colour.
	 */
	int incompleteTextColor = Color.RED;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Extra border in pixels. onCreate adds it on every side of the window, and buildScreen uses
	 * it in the grid and margin arithmetic.
	 */
	int pad = 16;
	/**
	 * Grid units set in buildScreen: row is one seventh of the padded height, column one quarter
	 * of the padded width, and buttonWide six sevenths of a column.
	 */
	int row = 0;
	int column = 0;
	int buttonWide = 0;
	boolean portrait = true;
	/**
	 * Working copy of the number. setButtonState sets it to the formatted text or to "".
	 * isValidSMS overwrites it with the stripped form. exitScreen replaces it with the tagged
	 * form.
	 */
	String smsAddress = "";
	/**
	 * Choice flags read by exitScreen. showScreen clears them so a choice made on an earlier
	 * showing is not carried over.
	 */
	boolean sendReceipt = false;
	boolean printReceipt = false;
	/**
	 * Re-entry guard for the TextWatcher. It is set before the watcher calls setText and cleared
	 * at the end of setButtonState.
	 */
	boolean isFormatting = false;
	
	/**
	 * Removes the title bar and makes the window decor transparent, so only the layout's own
	 * background image is visible.
	 */
	public SMSReceiptScreenGP(AccuPOSCore program) {
		super(program.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
	}

	/**
	 * Gravity TOP|LEFT makes params.x and params.y offsets from the screen's top-left corner. The
	 * window is moved up by pad and grown by pad on each side; for example, viewWide 400 and pad
	 * 16 give a window 432 pixels wide.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;		
		params.width = viewWide + pad * 2;
		params.height = viewHigh + pad * 2;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1;
		params.verticalWeight = 1;
		getWindow().setAttributes(params);
		getWindow().getAttributes();
	}
	
	/**
	 * Focusing and selecting the whole field when the dialog attaches means the first digit typed
	 * replaces a pre-filled number instead of being appended to it.
	 */
	public void onAttachedToWindow() 
	{   
	    super.onAttachedToWindow();

	    
	    if(smsPhoneEdit != null)
	    {
	    	smsPhoneEdit.requestFocus();
	    	smsPhoneEdit.selectAll();
	    }

	}
	
	/**
	 * values holds strings giving percentages of the screen. A missing or empty entry leaves that
	 * value at 0, and a non-numeric entry makes Integer.parseInt throw. The Orientation entry is
	 * compared directly, so it must be present whenever values is non-null.
	 */
	public void initialize(Hashtable values) {
		int left = 0;
		int top = 0;
		int width = 0;
		int height = 0;
		if (values != null) {
			String value = (String) values.get("Top");
			if (value != null && value.length() > 0)
				top = Integer.parseInt(value);
			value = (String) values.get("Left");
			if (value != null && value.length() > 0)
				left = Integer.parseInt(value);
			value = (String) values.get("Width");
			if (value != null && value.length() > 0)
				width = Integer.parseInt(value);
			value = (String) values.get("Height");
			if (value != null && value.length() > 0)
				height = Integer.parseInt(value);
			value = (String) values.get("Orientation");
			if (value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
		}
		// The screen size depends on the orientation chosen above, so the percentages are resolved
		// against the matching width and height.
		Point screenSize = program.getDeviceScreenSize(portrait, true);
		screenWidth = (int) screenSize.x;
		screenHeight = (int) screenSize.y;
		// Integer division truncates. For example, screenWidth 1080 and Width "50" give viewWide
		// 540, and Left "33" gives viewLeft 356.
		viewWide = (int)((screenWidth * width) / 100);
		viewHigh = (int)((screenHeight * height) / 100);
		viewTop = (int)((screenHeight * top) / 100);
		viewLeft = (int)((screenWidth * left) / 100);
		// All views are built here, once. Later showings reuse them.
		buildScreen();
	}
	
	/**
	 * Convenience form with no print preset and no recurring flag.
	 */
	public void showScreen(String smsAddressIn) {
		showScreen(smsAddressIn, false, false);
	}
	
	/**
	 * smsAddressIn must be non-null because isEmpty is called on it. The orientation is forced to
	 * match the layout built in initialize before the dialog is shown.
	 */
	public void showScreen(final String smsAddressIn, final boolean printReceiptIn, final boolean recurring) {
		printReceipt = false;
		sendReceipt = false;
		isFormatting = false;
		smsAddress = smsAddressIn;
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		if (!smsAddressIn.isEmpty()) {
			// setText runs the TextWatcher, which reformats the number and updates the send
			// button. The selection set afterwards overrides the watcher's caret-at-end, so the
			// first digit typed replaces the whole number.
			smsPhoneEdit.setText(smsAddressIn);
		    smsPhoneEdit.setSelection(0,smsPhoneEdit.length()); 
		} else {
			smsAddress = "";
			smsPhoneEdit.setText("");
		}
		
		show();
	}
	
	/**
	 * Back restores the program's orientation, closes the dialog and restarts the card reader.
	 * Unlike the three buttons, it does not call finishClosingOrder.
	 */
	public void onBackPressed() {
	   program.reorient();
	   dismiss();
	   program.startMagReader();
	}
	
	/**
	 * Keys other than Back go straight to the view that has focus inside main, usually the phone
	 * field. Back falls through to the default handler so onBackPressed still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View ctrl = main.findFocus();
		if (ctrl != null) {
			if (keyCode != KeyEvent.KEYCODE_BACK)
				return ctrl.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Strips dashes, parentheses and spaces, then requires at least 9 characters that parse as a
	 * long. For example, "(555) 123-4567" becomes "5551234567", which has 10 characters and
	 * parses, so the result is true. "555-1234" becomes 7 characters, so the result is false. Text
	 * that does not parse, or is too long for a long, also gives false. As a side effect,
	 * smsAddress is left holding the stripped text.
	 */
	public boolean isValidSMS(String address) {
		smsAddress = address;
		smsAddress = smsAddress.replace("-", "");
		smsAddress = smsAddress.replace("(", "");
		smsAddress = smsAddress.replace(")", "");
		smsAddress = smsAddress.replace(" ", "");
		if (smsAddress.length() < 9)
			return false;
		try {
			long num = Long.parseLong(smsAddress.trim());
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Strips the same formatting characters and wraps the digits in a tag. For example,
	 * "555-123-4567" becomes "<SMSAddress>5551234567</SMSAddress>". Only the send path passes that
	 * tag on. Print and no-receipt pass an empty string, with printReceipt deciding whether to
	 * print.
	 */
	private void exitScreen() {
		smsAddress = smsAddress.replace("-", "");
		smsAddress = smsAddress.replace("(", "");
		smsAddress = smsAddress.replace(")", "");
		smsAddress = smsAddress.replace(" ", "");	
		String param = "<SMSAddress>" + smsAddress + "</SMSAddress>";
		smsAddress = param;
		if (sendReceipt)
			program.finishClosingOrder(param, false, false, false);
		else
			program.finishClosingOrder("", printReceipt, false, false);
		// printReceipt is cleared after the call so the dialog is left with no pending print
		// choice.
		printReceipt = false;
		dismiss();
	}
	
	/**
	 * A null or empty value always disables send. Otherwise send is enabled, and the normal colour
	 * is used, only when isValidSMS accepts the value. smsAddress keeps the formatted text, which
	 * exitScreen strips later.
	 */
	public void setButtonState(String val) {
		if ((val != null) && (val.compareToIgnoreCase("") != 0)) {
			acceptButton.setEnabled(isValidSMS(val));
			if (isValidSMS(val)) {
				smsPhoneEdit.setTextColor(textColor);
				smsAddress = val;
			} else {
				smsPhoneEdit.setTextColor(incompleteTextColor);
				smsAddress = "";
			}
		} else
			acceptButton.setEnabled(false);
		// Clearing the guard here, after the watcher's own setText has run, lets the next real
		// edit be formatted again.
		isFormatting = false;
	}
	
	/**
	 * Builds the tree main > mainLayout > padLayout (title, phone field, digit pad) and then
	 * buttonLayout (no-receipt, print, send). Sizes come from the viewWide and viewHigh set by
	 * initialize.
	 */
	@SuppressLint("NewApi")
	public void buildScreen() {
		numberPad = new RelativeLayout(program.getContext());
		padLayout = new RelativeLayout(program.getContext());
		headerRight = new TextView(program.getContext());
		main = new FrameLayout(program.getContext());	
		mainLayout = new LinearLayout(program.getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setBackgroundColor(Color.TRANSPARENT);
		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);
        Point screenSize = program.getDeviceScreenSize(portrait, true);
		screenWidth = (int) screenSize.x;
		screenHeight = (int) screenSize.y;
		Font presetsFont = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
		float presetFontSize = presetsFont.size;
		Typeface presetFontFace = presetsFont.typeface;
		Font numberPadFont = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
		int numberPadFontSize = (int)numberPadFont.size;
		Typeface numberPadFontFace = numberPadFont.typeface;
		Font titleFont = program.getFont("NORMAL", "CASH_TENDER_TITLE");
		int titleFontSize = (int)titleFont.size;
		Typeface titleFontFace = titleFont.typeface;
		Font cashFieldFont = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
		int cashFieldFontSize = (int)cashFieldFont.size;
		Typeface cashFieldFontFace = cashFieldFont.typeface;
		textColor = program.getTextColor("RECEIPT_OPTIONS_SCREEN");
		incompleteTextColor = program.getTextColor("RECEIPT_OPTIONS_EMAIL_INCOMPLETE");
		int titleTextColor = program.getTextColor("CASH_TENDER_TITLE");
		int amtFieldTextColor = program.getTextColor("CASH_TENDER_PRESETS");
		// Example: viewWide 400, viewHigh 560 and pad 16 give column 432/4 = 108, row 592/7 = 84,
		// and buttonWide (108/7)*6 = 90.
		column = (viewWide + (pad * 2)) / 4;
		row = (viewHigh + (pad * 2)) / 7;
		buttonWide = (column / 7) * 6;
		mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG",viewWide, viewHigh, ""));
		// main fills the whole window, which onCreate sized to the view plus pad on each side.
		setContentView(main, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		// Each button has a normal image at buttonWide by row and a pressed image built from it.
		// The last argument is the text to draw when an image has none.
		Drawable numberPadBtnNormal = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
		Drawable numberPadBtnDown = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numberPadBtnNormal, true);		
		Drawable acceptBtn = program.getGraphicImage("SMS_RECEIPT_SCREEN_SEND_BUTTON", buttonWide, row, "send sms");
		Drawable acceptDown = program.getPressedStateImage("SMS_RECEIPT_SCREEN_SEND_BUTTON_DOWN", acceptBtn, true);
		Drawable rejectBtn = program.getGraphicImage("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON", buttonWide, row, program.getLiteral("no receipt"));
		Drawable rejectDown = program.getPressedStateImage("SMS_RECEIPT_SCREEN_NORECEIPT_DOWN", rejectBtn, true);
		Drawable printBtn = program.getGraphicImage("SMS_RECEIPT_SCREEN_PRINT_BUTTON", buttonWide, row, program.getLiteral("print"));
		Drawable printDown = program.getPressedStateImage("SMS_RECEIPT_SCREEN_PRINT_DOWN", printBtn, true);
		StateListDrawable bg = null;
		// Title strip three columns wide and half a row tall. Its id 101 is the anchor for the
		// phone field's BELOW rule.
		RelativeLayout.LayoutParams headerRightProps = new RelativeLayout.LayoutParams(column * 3, row / 2);
		headerRightProps.addRule(RelativeLayout.ALIGN_TOP);
		headerRightProps.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerRightProps.setMargins(0, row/10, 0, row/10);
		headerRight.setLayoutParams(headerRightProps);
		headerRight.setId(101);
		headerRight.setTextSize(titleFontSize);		
		headerRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerRight.setTypeface(titleFontFace);
		headerRight.setPadding(0, 0, 0, 0);
		headerRight.setText(program.getLiteral("SMS Receipt"));
		headerRight.setTextColor(titleTextColor);
		padLayout.addView(headerRight);
		smsPhoneEdit = new EditText(program.getContext());
		smsPhoneEdit.setId(100);
		// The field is three buttons wide and six tenths of a row tall; with row 84 that gives
		// (84/10)*6 = 48 pixels. Its id 100 anchors the digit pad below it.
		RelativeLayout.LayoutParams amtFieldProps = new RelativeLayout.LayoutParams(buttonWide * 3, ((row / 10) * 6));
		amtFieldProps.addRule(RelativeLayout.BELOW, headerRight.getId());
		amtFieldProps.addRule(RelativeLayout.CENTER_HORIZONTAL);
		amtFieldProps.setMargins(0, 0, 0, (row / 10) * 2);
		smsPhoneEdit.setLayoutParams(amtFieldProps);
		smsPhoneEdit.setTextSize(cashFieldFontSize);
		smsPhoneEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		smsPhoneEdit.setTypeface(cashFieldFontFace);
		smsPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		smsPhoneEdit.addTextChangedListener(new TextWatcher() {

		      @Override
		      public void afterTextChanged(Editable s) {
		    	  // Calling setText inside afterTextChanged fires this callback again. The guard
		    	  // returns early until setButtonState clears it.
		    	  if (isFormatting)
		    		  return;
		    	  isFormatting = true;
		    	  PhoneNumberUtils utils = new PhoneNumberUtils();
		    	  String original = s.toString();
		    	  // Formatting characters are removed so each pass formats the raw input again
		    	  // instead of formatted text.
		    	  original = PhoneNumberUtils.stripSeparators(original);
		    	  // Input is capped at 10 characters. An 11th digit typed is dropped.
		    	  int maxLength = 10;
		    	  if (original.length() > maxLength)
		    		  original = original.substring(0, maxLength);
		    	  // The number is formatted for the company's configured country. If formatting
		    	  // gives null, the raw capped text is shown instead.
		    	  String adjusted = PhoneNumberUtils.formatNumber(original, program.getCompanySetupInfo().country);
		    	  if (adjusted != null)
		    		  smsPhoneEdit.setText(adjusted);
		    	  else
		    		  smsPhoneEdit.setText(original);
		    	  // Setting the text resets the caret, so it is moved to the end to let digits
		    	  // keep appending.
		    	  int length = smsPhoneEdit.getText().length();
		    	  smsPhoneEdit.setSelection(length);
		    	  setButtonState(adjusted);
		      }

		      @Override
		      public void beforeTextChanged(CharSequence s, int start, int count,
		          int after) {
		      }

		      @Override
		      public void onTextChanged(CharSequence s, int start, int before,
		          int count) {
		      }

		    });
		smsPhoneEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD",buttonWide * 4, (row / 10) * 6,""));
		smsPhoneEdit.setTextColor(Color.BLACK);
		smsPhoneEdit.setHint(program.getLiteral("phone number"));
		// The soft keyboard stays hidden. Digits come from the on-screen pad, or from hardware
		// keys forwarded by onKeyDown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Every touch is consumed (true is returned), so the field's own touch handling never
		// runs. Only ACTION_UP acts. A tap in the rightmost 17% deletes one character. For
		// example, a field 300 pixels wide gives imageWidth 51 and threshold 249. Any other tap
		// selects all the text.
		smsPhoneEdit.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            int width = (int)(v.getRight() - v.getLeft());
		            float x = event.getX();
		            int imageWidth = (int)(width * 0.17);
		            int threshHold = width - imageWidth;
		            // A touch on the right edge of the field acts as backspace
		            if (x >= threshHold)
		            {
		            	// The DEL press and release go through the dialog's key dispatch and reach
		            	// the focused view. Focus is requested again afterwards so the field keeps
		            	// it.
		            	KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
				        KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL);
		
				        // Sending an action key event to the TextView
		            	SMSReceiptScreenGP.this.dispatchKeyEvent(eventDown);
		            	SMSReceiptScreenGP.this.dispatchKeyEvent(eventUp);
		            	
		            	smsPhoneEdit.requestFocus();		            	
		            } else {
		            	smsPhoneEdit.requestFocus();
		            	smsPhoneEdit.selectAll();
		            }            
		        }
		        return true;
		    }
		    });
		smsPhoneEdit.setPadding(0, 0, 0, 0);
		// Gives the field a black cursor. Below Android Q the private TextView field is set by
		// reflection; from Q onward the public setter is used. Any exception is swallowed, which
		// leaves the default cursor.
		try {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
			    Field f = TextView.class.getDeclaredField("mDrawableForCursor");
			    f.setAccessible(true);
			    f.set(smsPhoneEdit, R.drawable.blackcursor);
			} else
				smsPhoneEdit.setTextCursorDrawable(program.getAppCompatActivity().getResources().getDrawable(R.drawable.blackcursor));
		} catch (Exception ignored) {}
		padLayout.addView(smsPhoneEdit);
		// Fonts larger than 30 get a negative top padding on the digit keys to pull the text up
		// inside the button.
		int top = 0;
		if (numberPadFontSize > 30)
			top = -6;
		Button key0 = new Button(program.getContext()); 
		// A StateListDrawable uses the first state that matches, in order: pressed, then focused,
		// then enabled, and finally the empty-state entry, which only a disabled, unfocused button
		// reaches. That button then shows the pressed image.
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key0.setBackgroundDrawable(bg);
	    // Key ids only need to be unique within numberPad, because the RIGHT_OF and BELOW rules
	    // below refer to them to build a 3-by-3 grid.
	    key0.setId(410);
	    key0.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key0Props = new RelativeLayout.LayoutParams(buttonWide, row);	    
	    key0Props.addRule(RelativeLayout.ALIGN_TOP);
	    key0Props.addRule(RelativeLayout.ALIGN_LEFT);
	    key0.setLayoutParams(key0Props);
		numberPad.addView(key0);
		key0.setPadding(0,top,0,0);
		key0.setText("1");
		key0.setTextColor(textColor);
		key0.setTypeface(numberPadFontFace);
		// A tap sends a real key press and release through the dialog. The digit lands in the
		// focused phone field and passes through the TextWatcher like typed input.
		key0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_1);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_1);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key1 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key1.setBackgroundDrawable(bg);
	    key1.setId(420);
	    key1.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key1Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    key1Props.addRule(RelativeLayout.ALIGN_TOP);
	    key1Props.addRule(RelativeLayout.RIGHT_OF, key0.getId());
	    key1.setLayoutParams(key1Props);
		numberPad.addView(key1);
		key1.setPadding(0,top,0,0);
		key1.setText("2");
		key1.setTextColor(textColor);
		key1.setTypeface(numberPadFontFace);
		key1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_2);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_2);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key2 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key2.setBackgroundDrawable(bg);
	    key2.setId(300);
	    key2.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key2Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    key2Props.addRule(RelativeLayout.ALIGN_TOP);
	    key2Props.addRule(RelativeLayout.RIGHT_OF, key1.getId());
	    key2.setLayoutParams(key2Props);
		numberPad.addView(key2);
		key2.setPadding(0,top,0,0);
		key2.setText("3");
		key2.setTextColor(textColor);
		key2.setTypeface(numberPadFontFace);
		key2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_3);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_3);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key3 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key3.setBackgroundDrawable(bg);
	    key3.setId(400);
	    key3.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key3Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    // Starts the second row, holding 4 to 6, under key 1 at the left edge. Keys 5 and 6 each
	    // sit below the key above them and to the right of their neighbour.
	    key3Props.addRule(RelativeLayout.BELOW, key0.getId());
	    key3Props.addRule(RelativeLayout.ALIGN_LEFT);
	    key3.setLayoutParams(key3Props);
		numberPad.addView(key3);
		key3.setPadding(0,top,0,0);
		key3.setText("4");
		key3.setTextColor(textColor);
		key3.setTypeface(numberPadFontFace);
		key3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_4);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_4);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key4 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key4.setBackgroundDrawable(bg);
	    key4.setId(500);
	    key4.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key4Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    key4Props.addRule(RelativeLayout.BELOW, key1.getId());
	    key4Props.addRule(RelativeLayout.RIGHT_OF, key3.getId());
	    key4.setLayoutParams(key4Props);
		numberPad.addView(key4);
		key4.setPadding(0,top,0,0);
		key4.setText("5");
		key4.setTextColor(textColor);
		key4.setTypeface(numberPadFontFace);
		key4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_5);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_5);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key5 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key5.setBackgroundDrawable(bg);
	    key5.setId(600);
	    key5.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key5Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    key5Props.addRule(RelativeLayout.BELOW, key2.getId());
	    key5Props.addRule(RelativeLayout.RIGHT_OF, key4.getId());
	    key5.setLayoutParams(key5Props);
		numberPad.addView(key5);
		key5.setPadding(0,top,0,0);
		key5.setText("6");
		key5.setTextColor(textColor);
		key5.setTypeface(numberPadFontFace);
		key5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_6);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_6);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key6 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key6.setBackgroundDrawable(bg);
	    key6.setId(700);
	    key6.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key6Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    // Starts the third row, holding 7 to 9, under key 4.
	    key6Props.addRule(RelativeLayout.BELOW, key3.getId());
	    key6Props.addRule(RelativeLayout.ALIGN_LEFT);
	    key6.setLayoutParams(key6Props);
		numberPad.addView(key6);
		key6.setText("7");
		key6.setPadding(0,top,0,0);
		key6.setTextColor(textColor);
		key6.setTypeface(numberPadFontFace);
		key6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_7);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_7);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key7 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key7.setBackgroundDrawable(bg);
	    key7.setId(800);
	    key7.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key7Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    key7Props.addRule(RelativeLayout.BELOW, key4.getId());
	    key7Props.addRule(RelativeLayout.RIGHT_OF, key6.getId());
	    key7.setLayoutParams(key7Props);
		numberPad.addView(key7);
		key7.setPadding(0,top,0,0);
		key7.setText("8");
		key7.setTextColor(textColor);
		key7.setTypeface(numberPadFontFace);
		key7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_8);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_8);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		Button key8 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key8.setBackgroundDrawable(bg);
	    key8.setId(900);
	    key8.setTextSize(numberPadFontSize);
	    RelativeLayout.LayoutParams key8Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    key8Props.addRule(RelativeLayout.BELOW, key5.getId());
	    key8Props.addRule(RelativeLayout.RIGHT_OF, key7.getId());
	    key8.setLayoutParams(key8Props);
		numberPad.addView(key8);
		key8.setPadding(0,top,0,0);
		key8.setText("9");
		key8.setTextColor(textColor);
		key8.setTypeface(numberPadFontFace);
		key8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_9);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_9);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		// The no-receipt button leaves both flags false, so exitScreen calls finishClosingOrder
		// with an empty address and no print.
		LinearLayout.LayoutParams rejectBtnProps = new LinearLayout.LayoutParams(buttonWide, row);
		rejectBtnProps.gravity = Gravity.CENTER_VERTICAL;
		rejectBtnProps.setMargins(0, 0, 0, 0);
		Button tmpRejectBtn = new Button(program.getContext());
    	tmpRejectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitScreen();
			}
		});
    	StateListDrawable rejBgDrawable = new StateListDrawable();
    	rejBgDrawable.addState(new int[] { android.R.attr.state_pressed }, rejectDown);
    	rejBgDrawable.addState(new int[] { android.R.attr.state_focused }, rejectBtn);	
	    rejBgDrawable.addState(new int[] { android.R.attr.state_enabled }, rejectBtn);
	    rejBgDrawable.addState(new int[] { }, rejectDown);
	    tmpRejectBtn.setBackgroundDrawable(rejBgDrawable);
    	tmpRejectBtn.setPadding(0, 0, 0, 0);
    	buttonLayout.addView(tmpRejectBtn, rejectBtnProps);
		// The send button sets sendReceipt so exitScreen passes the tagged address. It is enabled
		// only while setButtonState accepts the number.
		acceptButton = new Button(program.getContext());
		acceptButton.setId(200);
		acceptButton.setFocusable(true);
		acceptButton.setTextColor(textColor);
	    acceptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendReceipt = true;
				exitScreen();
			}
		});
	    acceptButton.setTypeface(numberPadFontFace);
		LinearLayout.LayoutParams acceptBtnProps = new LinearLayout.LayoutParams(buttonWide, row);
		acceptBtnProps.gravity = Gravity.CENTER_VERTICAL;
		acceptBtnProps.setMargins(0, 0, 0, 0);
		acceptButton.setLayoutParams(acceptBtnProps);
	    acceptButton.setTextSize(numberPadFontSize);
	    bg = new StateListDrawable();
	    bg.addState(new int[] { android.R.attr.state_pressed }, acceptDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, acceptBtn);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, acceptBtn);
	    bg.addState(new int[] { }, acceptDown);
	    acceptButton.setBackgroundDrawable(bg);
	    acceptButton.setFocusable(true);
	    acceptButton.setTypeface(numberPadFontFace);
	    LinearLayout.LayoutParams printBtnProps = new LinearLayout.LayoutParams(buttonWide, row);
		printBtnProps.gravity = Gravity.CENTER_VERTICAL;
		printBtnProps.setMargins(0, 0, 0, 0);
		printButton = new Button(program.getContext());
		// The print button clears sendReceipt, so the number is ignored and only printReceipt is
		// passed on.
		printButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		       sendReceipt = false;
		       printReceipt = true;
		       exitScreen();
		    }
		});
		bg = new StateListDrawable();
	    bg.addState(new int[] { android.R.attr.state_pressed }, printDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, printBtn);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, printBtn);
	    bg.addState(new int[] { }, printDown);
	    printButton.setBackgroundDrawable(bg);
	    printButton.setPadding(0, 0, 0, 0);
	    // The buttons are added in order no-receipt, print, send, which sets their left-to-right
	    // order.
	    buttonLayout.addView(printButton, printBtnProps);
	    buttonLayout.addView(acceptButton, acceptBtnProps);
	    Button key9 = new Button(program.getContext()); 
		bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, numberPadBtnDown);
    	bg.addState(new int[] { android.R.attr.state_focused }, numberPadBtnNormal);	
	    bg.addState(new int[] { android.R.attr.state_enabled }, numberPadBtnNormal);
	    bg.addState(new int[] { }, numberPadBtnDown);
	    key9.setBackgroundDrawable(bg);
	    key9.setId(950);
	    key9.setTextSize(numberPadFontSize);
	    // Zero sits below 8. The left margin of one buttonWide puts it in the middle column.
	    RelativeLayout.LayoutParams key9Props = new RelativeLayout.LayoutParams(buttonWide, row);
	    key9Props.addRule(RelativeLayout.BELOW, key7.getId());
	    key9Props.addRule(RelativeLayout.ALIGN_LEFT);
	    key9Props.setMargins(buttonWide, 0, 0, 0);
	    key9.setLayoutParams(key9Props);
		numberPad.addView(key9);
		key9.setPadding(0,top,0,0);
		key9.setText("0");
		key9.setTextColor(textColor);
		key9.setTypeface(numberPadFontFace);
		key9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
				KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);

				// Sending an action key event to the TextView
            	
            	dispatchKeyEvent(eventDown);
            	dispatchKeyEvent(eventUp);
			}
		});
		// The digit pad is three buttons wide and four rows tall, centred under the phone field.
		RelativeLayout.LayoutParams numberPadProps = new RelativeLayout.LayoutParams(buttonWide * 3, row * 4);    
		numberPadProps.addRule(RelativeLayout.BELOW, smsPhoneEdit.getId());
		numberPadProps.addRule(RelativeLayout.CENTER_HORIZONTAL);
		numberPad.setLayoutParams(numberPadProps);
		padLayout.addView(numberPad);
		LinearLayout.LayoutParams PadLayoutProps = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		PadLayoutProps.setMargins(column/4, 0, 0, 0);
		PadLayoutProps.gravity = Gravity.LEFT;
		mainLayout.addView(padLayout, PadLayoutProps);
		LinearLayout.LayoutParams pl2 = new LinearLayout.LayoutParams(buttonWide * 3, row);
		// Centres the button row. For example, viewWide 400, buttonWide 90 and pad 16 give 400 -
		// 270 + 16 = 146, so the left margin is 73 and the top margin is 8.
		int margins = (viewWide - (buttonWide * 3)) + pad;
		pl2.setMargins(margins / 2, pad / 2, 0, 0);
		buttonLayout.setLayoutParams(pl2);
		mainLayout.addView(buttonLayout);
		// mainLayout takes exactly the view size inside main, which is the window plus pad on each
		// side, so the pad shows as a transparent border.
		LinearLayout.LayoutParams mainProps = new LinearLayout.LayoutParams(viewWide, viewHigh);
		mainProps.setMargins(0,0,0,0);
		mainProps.gravity = Gravity.CENTER;
		main.addView(mainLayout, mainProps);
	}
	/**
	 * This screen always reports SMS as available.
	 */
	public boolean smsIsEnabled() {
		return true;
	}	
}
