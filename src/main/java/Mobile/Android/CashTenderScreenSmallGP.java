/*
 * Shows a cash-tender dialog in which the cashier enters the cash amount on an on-screen number
 * pad and passes it to the core program as a tender. initialize(values) must run first. It reads
 * position, size and orientation from the table, builds the amount field and pad buttons, and sets
 * the pixel sizes that onCreate later uses to place the window. showScreen(value) finds the
 * primary cash tender code, stores the balance, fills the field with the balance selected, and
 * shows the dialog. Digit buttons type into the field through key events, then trim the text to
 * two decimals and keep a negative balance's sign. The cash button dismisses the dialog and
 * reports a zero balance, adds a tender, or shows a toast; cancel and back restore orientation and
 * call program.startMagReader().
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class CashTenderScreenSmallGP extends Dialog implements CashTenderingScreen{
	
    /**
     * Text colour for the pad, read from the CASH_TENDER_NUMBERPAD entry in initialize and applied
     * to every pad button.
     */
    int textColor;
    
    AccuPOSCore program = null;
    
    LinearLayout padLayout = null;
    RelativeLayout numberPad = null;
    FrameLayout main = null;
    LinearLayout mainLayout = null;
    
    /**
     * Position and size read from the Top, Left, Width and Height entries in initialize, as whole
     * percentages of the device screen; they stay 0 when an entry is missing or empty.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    
    /**
     * Pixel size and position derived from the percentages in initialize; onCreate reads them to
     * size and place the window, so initialize must run before the dialog is first shown.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Border in pixels added on every side of the window in onCreate and to the grid sizing in
     * initialize; 16 adds 32 to each dimension.
     */
    int pad = 16;
    
    int screenWidth = 0;
    int screenHeight = 0;
    
    /**
     * Grid cell sizes derived in initialize: row is the height of a standard button, and
     * buttonWide is four fifths of column.
     */
    int row = 0;
    int column = 0;
    int cashButtonPanelHeight = 0;
    int buttonWide = 0;
    
    /**
     * Cleared only when the Orientation entry is "Landscape" (any case); it selects the screen
     * size query and the orientation showScreen sets.
     */
    boolean portrait = true;
    
    TextView headerRight = null;
    EditText amount = null;
    Button cashButton = null;
    
    /**
     * Amount due passed to showScreen; its sign decides whether typed and cleared amounts get a
     * leading minus, and a value within 0.0001 of zero makes the cash button report no tender.
     */
    double balance = 0;
    
	/**
	 * Two-decimal pattern with an explicit minus for negatives: 12.5 formats as "12.50" and -3 as
	 * "-3.00".
	 */
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	
	/**
	 * Tender code whose type is "P", found by loadTenderCodes; showScreen will not open the dialog
	 * while this is null.
	 */
	TenderCode primaryCashCode = null;
	POSDataContainer tenderCodes = null;
	String currency = "";
	int backgroundColor = 0;
	
	
	/**
	 * Builds only the bare dialog; the views are created later in initialize. The title bar is
	 * removed and the decor made transparent, so only the drawn background image shows around the
	 * pad.
	 */
	public CashTenderScreenSmallGP (AccuPOSCore parent){
		super(parent.getContext());
		
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); 
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		program = parent;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // Places the window at the top-left origin using the sizes computed in initialize. The pad
        // is added to both dimensions so the background border fits; for example, a 486 by 600
        // view becomes a 518 by 632 window, raised by 16 pixels.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.x = viewLeft;
        params.y = viewTop - pad;
        params.width = viewWide  + (pad * 2);
        params.height = viewHigh + (pad * 2);
        params.gravity = Gravity.TOP|Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1f;
        params.verticalWeight = 1f;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        params = getWindow().getAttributes();
        
     }
	
	 
    /**
     * Focuses the field and selects its text once the window is attached, so the first key typed
     * replaces the whole amount.
     */
    @Override
    public void onAttachedToWindow() {
    	
        super.onAttachedToWindow();
        
        if(amount != null){
        	amount.requestFocus();
        	amount.selectAll();
        }
    }

	/**
	 * Scans every tender code and keeps the one whose type is "P", ignoring case; if several
	 * match, the last one wins. A null container leaves primaryCashCode as it was.
	 */
	public void loadTenderCodes(){

		tenderCodes = (POSDataContainer)program.getTenderCodes();
		
		if(tenderCodes == null){
			return;
		}
		
		int count = tenderCodes.size();
		
		for(int i=0; i < count; i++){
			TenderCode code = (TenderCode) tenderCodes.get(i);
			
			if(code.tenderType.compareToIgnoreCase("P") == 0){
				primaryCashCode = code;
			}
		}

	}
	
	/**
	 * The lookup is retried here so that a container not ready at initialize time can still be
	 * picked up later. This method uses the amount field, which exists only after initialize ran
	 * with a non-null table.
	 */
	@Override
	public void showScreen(double value){

		if(primaryCashCode == null){
			loadTenderCodes();
		}
		
		if(primaryCashCode == null){
			return;
		}
		
		if(portrait){
			program.setPortrait();
		}
		else{
			program.setLandscape();
		}
		
		balance = value;
		String balanceText = decimal.format(value);
		amount.setText(balanceText);

		// Selecting the whole formatted balance lets the first digit tapped replace it instead of
		// being appended to it.
		int end = amount.length();
		amount.setSelection(0, end);
		
		show();
	}
	
	
	/**
	 * Shared by the hardware back key and the cancel button; it restores the program's orientation
	 * before dismissing, then calls program.startMagReader().
	 */
	@Override
	public void onBackPressed() {
		
		program.reorient();
		
		dismiss();
		
		program.startMagReader();
		
	}
	
	/**
	 * Key presses other than back are forwarded to whichever view inside the dialog holds focus,
	 * which is normally the amount field. Back keeps the dialog's default handling. This method
	 * relies on main, which initialize creates.
	 */
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View focus = main.findFocus();
		
		if(focus != null && keyCode != KeyEvent.KEYCODE_BACK ){
			return focus.onKeyDown(keyCode, event);
		}else{
	    	return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Cuts the text to at most two digits after the first '.', calling program.good() when it
	 * does. For example, "12.345" has the point at 2, so it keeps 5 characters and gives "12.34".
	 * Text without a point, or with two or fewer decimals, is returned unchanged.
	 */
	public String checkDecimalPlaces(String amountString){
		
		String check = "";
		int decimalPosition = -1;
		int i = amountString.indexOf('.');
		if(i > -1){
			check = amountString.substring(i+1, amountString.length());
			decimalPosition = i + 1;
		}
		
		if(check.length() > 2){ // There are more than 2 decimal places.Truncate them.
			program.good();
			int decimalPlace = decimalPosition + 2;
			int absoluteLength = amountString.length();
			decimalPlace = (decimalPlace <= absoluteLength)?decimalPlace:amountString.length();
			amountString = amountString.substring(0, decimalPlace);
		}
		return amountString;
	}
	
	/**
	 * Rebuilds the digits with a point before the last two, scanning right to left and dropping
	 * any existing points. "1234" becomes "12.34" and "12.5" becomes "1.25". A single digit "5"
	 * never reaches length 2, so the final check yields ".5".
	 */
	public String setDecimal(String tempAmount){
		
		String amount = "";
		int count1 = tempAmount.length() - 1;
		for(int i= count1; i >= 0; i--){
			char c1 = tempAmount.charAt(i);
			
			if(c1 != '.'){
				amount = c1 + amount;
				if(amount.length() == 2){
					amount = "." + amount;
				}
			}
		}
		
		boolean hasDecimalPoint = amount.contains(".");
		if(!hasDecimalPoint){
			amount = "." + amount;
		}
		return amount;
	}
	
	/**
	 * Returns the text with every '.' removed, keeping the other characters in order: "12.34"
	 * becomes "1234".
	 */
	public String removeDecimal(String amount){
		
		String retVal = "";
		int count2 = amount.length() - 1;
		for(int i= count2; i >= 0; i--){
			char c2 = amount.charAt(i);
			
			if(c2 != '.'){
				retVal = c2 + retVal;
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the text with every '&' removed, for example "A&B" becomes "AB"; an empty string
	 * gives an empty string.
	 */
	public String stripAmp(String data){
		String retVal = "";
		
		for(int i=0; i < data.length(); i++){
			char c1 = data.charAt(i);
			if(c1 != '&'){
				retVal = retVal + c1;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Builds the whole dialog from the layout table. When the table is null, only the empty
	 * containers are created, so the amount field, buttons and sizes stay unset. A non-numeric
	 * Top, Left, Width or Height value throws NumberFormatException out of this method.
	 */
	@Override
	public void initialize(Hashtable values){
		numberPad = new RelativeLayout(program.getContext());
		padLayout = new LinearLayout(program.getContext());
		headerRight = new TextView (program.getContext());
		main = new FrameLayout (program.getContext());
		mainLayout = new LinearLayout(program.getContext());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		padLayout.setOrientation(LinearLayout.VERTICAL);
		
		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		
		// Tender codes are loaded here as well as in showScreen, so primaryCashCode is usually
		// ready before the dialog is first shown.
		currency = program.getLiteral("$") + " ";
		loadTenderCodes();
				
		if(values != null){
			String attributeValue = null;
			attributeValue = (String)values.get("Top");
			
			if (attributeValue != null && attributeValue.length() > 0) {
				top = Integer.parseInt(attributeValue);
			}
			
			attributeValue = (String)values.get("Left");

			if (attributeValue != null && attributeValue.length() > 0) {
				left = Integer.parseInt(attributeValue);
			}
			
			attributeValue = (String)values.get("Width");

			if (attributeValue != null && attributeValue.length() > 0) {
				width = Integer.parseInt(attributeValue);
			}
			
			attributeValue = (String)values.get("Height");

			if (attributeValue != null && attributeValue.length() > 0) {
				height = Integer.parseInt(attributeValue);
			}

			String orientation = (String)values.get("Orientation");

			if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}
			
			// The screen size is requested for the chosen orientation, so the percentages map onto
			// the matching width and height.
			Point sizes = program.getDeviceScreenSize(portrait,true);

			screenWidth = (int)sizes.x;
			screenHeight = (int)sizes.y;

			// The int division truncates before Math.round sees the value, so percentages are
			// floored: a 1080-pixel width at 45 percent gives 48600 / 100 = 486.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);	
			
			Font presets = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
			float presetSize = presets.size;  
			Typeface presetTypeface = presets.typeface;  
			
			Font numPad = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
			int numPadSize = (int)numPad.size;  
			Typeface numPadTypeface = numPad.typeface;  
			
			Font title = program.getFont("NORMAL", "CASH_TENDER_TITLE");
			int titleSize = (int)title.size;  
			Typeface titleTypeface = title.typeface;  
			
			Font cancel = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
			int cancelSize = (int)cancel.size;  
			Typeface cancelTypeface = cancel.typeface;  
			
			Font cashField = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
			int cashFieldSize = (int)cashField.size;  
			Typeface cashFieldTypeface = cashField.typeface;    

			textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
			int titleColor = program.getTextColor("CASH_TENDER_TITLE");
			backgroundColor = program.getBackgroundColor("LoginScreen");
			
			// Divisions truncate step by step. A 486 by 600 view gives column = 518 / 10 * 3 =
			// 153, row = 632 / 12 * 2 = 104, and buttonWide = 153 / 10 * 8 = 120.
			column = (viewWide + (pad * 2)) / 10 * 3;
			row=(viewHigh + (pad * 2)) / 12 * 2;
			
			buttonWide = column/10*8;
			
			mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG",viewWide,viewHigh,""));
			setContentView(main,new FrameLayout.LayoutParams(-1,-1));

			// Button images and their pressed states
			Drawable stdButton = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON",buttonWide,row,"");
			Drawable pressedStdButton = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN",stdButton,true);
			
			Drawable tendButton = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON",buttonWide*2,row,"");
			Drawable pressedTendButton = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN",tendButton,true);
	
			Drawable cancelButton = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON",buttonWide,row*2,"");
			Drawable pressedCancelButton = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN",cancelButton,true);
	
			Drawable enterButton = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON",buttonWide,row*2,"");
			Drawable pressedEnterButton = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN",enterButton,true);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(column * 2, row/2);
			params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			params.setMargins(0, 0, 0, row/10);
			headerRight.setLayoutParams(params);
			headerRight.setId(101);
			headerRight.setTextSize(titleSize);
			headerRight.setGravity(Gravity.CENTER);
			headerRight.setTypeface(titleTypeface);
			headerRight.setPadding(0, 0, 0, 0);
			headerRight.setText(program.getLiteral("Take Cash"));
			headerRight.setTextColor(titleColor);		
			padLayout.addView(headerRight);
			
			amount = new EditText(program.getContext());
			amount.setId(100);
			
			// The field is as wide as four buttons and seven tenths of a row high, with two tenths
			// of a row of space below it.
			params = new LinearLayout.LayoutParams(buttonWide*4, row/10*7);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.setMargins(0, 0, 0, row/10*2);
			amount.setLayoutParams(params);
			amount.setTextSize(cashFieldSize);
			amount.setGravity(Gravity.CENTER);
			amount.setTypeface(cashFieldTypeface);
			amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD",buttonWide*4, row/10*7, ""));
			amount.setTextColor(Color.BLACK);
			amount.setHint(program.getLiteral("Amount"));
			
			// The soft keyboard is kept hidden because entry comes only from the on-screen pad.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Returning true consumes every touch, so the field's own cursor handling never runs;
			// focus and select-all are applied here instead.
			amount.setOnTouchListener(new View.OnTouchListener(){

				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){

						// A tap on the right edge of the field clears the amount
						int fieldWidth = v.getRight();
						// The right 17 percent of the field acts as a clear zone. With a right
						// edge of 400, delta is 68, so any release at x 332 or more resets the
						// text. The reset text is "-0.00" for a negative balance and "0.00"
						// otherwise.
						float delta =  (float) (fieldWidth * .17);
						int minX = fieldWidth - (int)delta;
						if(event.getX() >= minX){
														
							if(balance < -.001){
								amount.setText("-0.00");
							}else{
								amount.setText("0.00");
							}
							amount.requestFocus();
							amount.selectAll();
							
						}else{
							amount.requestFocus();
							amount.selectAll();
						}
					}
					return true;
				}
				
			});
			
			amount.setPadding(0, 0, 0, 0);
			padLayout.addView(amount);
		
			Button padSeven = new Button (program.getContext());
			// The state list returns its first matching entry, so pressed comes before focused and
			// enabled, and the empty set is the fallback. The same pattern is used for every pad
			// button.
			StateListDrawable buttonSeven = new StateListDrawable();
			buttonSeven.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonSeven.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonSeven.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonSeven.addState( new int[] {},pressedStdButton);
			padSeven.setBackgroundDrawable(buttonSeven);
			// These ids are the anchors for the BELOW and RIGHT_OF rules of neighbouring buttons,
			// so each must stay unique within numberPad.
			padSeven.setId(700);
			padSeven.setTextSize(numPadSize);
			
			RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.ALIGN_TOP);
			button.addRule(RelativeLayout.ALIGN_LEFT);
			padSeven.setLayoutParams(button);
			numberPad.addView(padSeven);
			padSeven.setText("7");
			padSeven.setPadding(0, 0, 0, 0);
			padSeven.setTextColor(textColor);
			padSeven.setTypeface(numPadTypeface);
			// The digit is typed through the dialog's key dispatch, so it lands in the focused
			// field at the cursor or over the selection. The text is then cut to two decimals, and
			// a leading minus is added when the balance is negative. For example, with a balance
			// of -5.00 fully selected, tapping 7 leaves "7", which becomes "-7".
			padSeven.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});
			
			Button padEight = new Button (program.getContext());
			StateListDrawable buttonEight = new StateListDrawable();
			buttonEight.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonEight.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonEight.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonEight.addState( new int[] {},pressedStdButton);
			padEight.setBackgroundDrawable(buttonEight);
			padEight.setId(800);
			padEight.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.ALIGN_TOP);
			button.addRule(RelativeLayout.RIGHT_OF,padSeven.getId());
			padEight.setLayoutParams(button);
			numberPad.addView(padEight);
			padEight.setPadding(0, 0, 0, 0);
			padEight.setText("8");
			padEight.setTextColor(textColor);
			padEight.setTypeface(numPadTypeface);			
			padEight.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});
			
			Button padNine = new Button (program.getContext());
			StateListDrawable buttonNine = new StateListDrawable();
			buttonNine.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonNine.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonNine.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonNine.addState( new int[] {},pressedStdButton);
			padNine.setBackgroundDrawable(buttonNine);
			padNine.setId(900);
			padNine.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.ALIGN_TOP);
			button.addRule(RelativeLayout.RIGHT_OF,padEight.getId());
			padNine.setLayoutParams(button);
			numberPad.addView(padNine);
			padNine.setPadding(0, 0, 0, 0);
			padNine.setText("9");
			padNine.setTextColor(textColor);
			padNine.setTypeface(numPadTypeface);			
			padNine.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});
			
			// Cancel is two rows tall and placed right of 9, so it spans the first two pad rows;
			// its click follows the same path as the back key.
			Button padCancel = new Button (program.getContext());
			
			padCancel.setId(251);
			padCancel.setTextColor(textColor);
			padCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					onBackPressed();
				}
			});
			
			padCancel.setTypeface(cancelTypeface);
			padCancel.setTextSize(cancelSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row*2);
			button.addRule(RelativeLayout.RIGHT_OF,padNine.getId());
			button.setMargins(0, 0, 0, 0);
			padCancel.setLayoutParams(button);
			
			StateListDrawable buttonCancel = new StateListDrawable();
			buttonCancel.addState(new int[] {android.R.attr.state_pressed},pressedCancelButton);
			buttonCancel.addState(new int[] {android.R.attr.state_focused},cancelButton);
			buttonCancel.addState(new int[] {android.R.attr.state_enabled},cancelButton);
			buttonCancel.addState( new int[] {},pressedCancelButton);
			padCancel.setBackgroundDrawable(buttonCancel);
			// Focus is requested on cancel while the view is being built, and onAttachedToWindow
			// later moves it to the amount field.
			padCancel.requestFocus();
			padCancel.setTypeface(cancelTypeface);
			numberPad.addView(padCancel);
			
			Button padFour = new Button (program.getContext());
			StateListDrawable buttonFour = new StateListDrawable();
			buttonFour.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonFour.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonFour.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonFour.addState( new int[] {},pressedStdButton);
			padFour.setBackgroundDrawable(buttonFour);
			padFour.setId(400);
			padFour.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.BELOW,padSeven.getId());
			button.addRule(RelativeLayout.ALIGN_LEFT);
			padFour.setLayoutParams(button);
			numberPad.addView(padFour);
			padFour.setPadding(0, 0, 0, 0);
			padFour.setText("4");
			padFour.setTextColor(textColor);
			padFour.setTypeface(numPadTypeface);			
			padFour.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});
			
			Button padFive = new Button (program.getContext());
			StateListDrawable buttonFive = new StateListDrawable();
			buttonFive.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonFive.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonFive.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonFive.addState( new int[] {},pressedStdButton);
			padFive.setBackgroundDrawable(buttonFive);
			padFive.setId(500);
			padFive.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.BELOW,padEight.getId());
			button.addRule(RelativeLayout.RIGHT_OF,padFour.getId());
			padFive.setLayoutParams(button);
			numberPad.addView(padFive);
			padFive.setPadding(0, 0, 0, 0);
			padFive.setText("5");
			padFive.setTextColor(textColor);
			padFive.setTypeface(numPadTypeface);			
			padFive.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});
			
			Button padSix = new Button (program.getContext());
			StateListDrawable buttonSix = new StateListDrawable();
			buttonSix.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonSix.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonSix.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonSix.addState( new int[] {},pressedStdButton);
			padSix.setBackgroundDrawable(buttonSix);
			padSix.setId(600);
			padSix.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.BELOW,padNine.getId());
			button.addRule(RelativeLayout.RIGHT_OF,padFive.getId());
			padSix.setLayoutParams(button);
			numberPad.addView(padSix);
			padSix.setPadding(0, 0, 0, 0);
			padSix.setText("6");
			padSix.setTextColor(textColor);
			padSix.setTypeface(numPadTypeface);			
			padSix.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});			
				
			Button padOne = new Button (program.getContext());
			StateListDrawable buttonOne = new StateListDrawable();
			buttonOne.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonOne.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonOne.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonOne.addState( new int[] {},pressedStdButton);
			padOne.setBackgroundDrawable(buttonOne);
			padOne.setId(410);
			padOne.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.BELOW,padFour.getId());
			button.addRule(RelativeLayout.ALIGN_LEFT);
			padOne.setLayoutParams(button);
			numberPad.addView(padOne);
			padOne.setPadding(0, 0, 0, 0);
			padOne.setText("1");
			padOne.setTextColor(textColor);
			padOne.setTypeface(numPadTypeface);			
			padOne.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});						
			
			Button padTwo = new Button (program.getContext());
			StateListDrawable buttonTwo = new StateListDrawable();
			buttonTwo.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonTwo.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonTwo.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonTwo.addState( new int[] {},pressedStdButton);
			padTwo.setBackgroundDrawable(buttonTwo);
			padTwo.setId(420);
			padTwo.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.BELOW,padFive.getId());
			button.addRule(RelativeLayout.RIGHT_OF,padOne.getId());
			padTwo.setLayoutParams(button);
			numberPad.addView(padTwo);
			padTwo.setPadding(0, 0, 0, 0);
			padTwo.setText("2");
			padTwo.setTextColor(textColor);
			padTwo.setTypeface(numPadTypeface);			
			padTwo.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});	
			
			Button padThree = new Button (program.getContext());
			StateListDrawable buttonThree = new StateListDrawable();
			buttonThree.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonThree.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonThree.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonThree.addState( new int[] {},pressedStdButton);
			padThree.setBackgroundDrawable(buttonThree);
			padThree.setId(300);
			padThree.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.BELOW,padFour.getId());
			button.addRule(RelativeLayout.RIGHT_OF,padTwo.getId());
			padThree.setLayoutParams(button);
			numberPad.addView(padThree);
			padThree.setPadding(0, 0, 0, 0);
			padThree.setText("3");
			padThree.setTextColor(textColor);
			padThree.setTypeface(numPadTypeface);			
			padThree.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});	
			
			cashButton = new Button (program.getContext());
			cashButton.setId(200);
			cashButton.setFocusable(true);
			cashButton.setTextColor(textColor);
			
			// The dialog is dismissed before the amount is checked, so the invalid-amount toast
			// appears after the pad is gone.
			cashButton.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					dismiss();
					String amountText = amount.getText().toString();
					double dueAmount = 0.0;
					// Text that cannot be parsed leaves dueAmount at 0.0, which then falls to the
					// toast branch unless the balance is zero.
					RegionalDecimalFormat decimal = null;
					try{
						decimal = new RegionalDecimalFormat("#.##");
						dueAmount = decimal.convertRegionalTextToDecimal(decimal, amountText);
					}catch (NumberFormatException nfe){
						
					}
					// A balance within 0.0001 of zero reports through tenderAdded(false) whatever
					// was typed. Otherwise, any nonzero amount is added as cash: a balance of
					// 12.50 with "20.00" entered adds a 20.0 tender, while "0.00" shows the toast.
					if((balance < .0001) && (balance > -.0001)){
						program.tenderAdded(false);
					}else if(((dueAmount < -.0001)) || ((dueAmount > .0001))){
						program.addTender(primaryCashCode, dueAmount);
					}else{
						Toast.makeText(program.getContext(),
		         				program.getLiteral("Invalid Tender Amount. Tendering not accepted"), 
		         				Toast.LENGTH_LONG).show();
					}
				}
			});
			
			cashButton.setTypeface(numPadTypeface);
			// The cash button is two rows tall, placed below cancel and right of 3, so it fills
			// the right column of the lower two rows.
			button = new RelativeLayout.LayoutParams(buttonWide,row*2);
			button.addRule(RelativeLayout.BELOW,padCancel.getId());
			button.addRule(RelativeLayout.RIGHT_OF,padThree.getId());
			button.setMargins(0, 0, 0, 0);
			cashButton.setLayoutParams(button);
			cashButton.setId(290);
			cashButton.setTextSize(numPadSize);
			StateListDrawable buttonCash = new StateListDrawable();

			buttonCash.addState(new int[] {android.R.attr.state_pressed},pressedEnterButton);
			buttonCash.addState(new int[] {android.R.attr.state_focused},enterButton);
			buttonCash.addState(new int[] {android.R.attr.state_enabled},enterButton);
			buttonCash.addState( new int[] {},pressedEnterButton);
			cashButton.setBackgroundDrawable(buttonCash);
			cashButton.setFocusable(true);
			cashButton.setTypeface(numPadTypeface);
			numberPad.addView(cashButton);
		
			Button decimalButton = new Button (program.getContext());
			StateListDrawable buttonDecimal = new StateListDrawable();
			buttonDecimal.addState(new int[] {android.R.attr.state_pressed},pressedTendButton);
			buttonDecimal.addState(new int[] {android.R.attr.state_focused},tendButton);
			buttonDecimal.addState(new int[] {android.R.attr.state_enabled},tendButton);
			buttonDecimal.addState( new int[] {},pressedTendButton);
			decimalButton.setBackgroundDrawable(buttonDecimal);
			decimalButton.setId(950);
			decimalButton.setTextSize(numPadSize);

			// The zero key is two buttons wide, in the bottom row at the left, with the decimal
			// key to its right.
			button = new RelativeLayout.LayoutParams(buttonWide*2,row);
			button.addRule(RelativeLayout.BELOW,padOne.getId());
			button.addRule(RelativeLayout.ALIGN_LEFT);
			button.setMargins(0, 0, 0, 0);
			decimalButton.setLayoutParams(button);
			numberPad.addView(decimalButton);
			decimalButton.setPadding(0, 0, 0, 0);
			decimalButton.setText("0");
			decimalButton.setTextColor(textColor);
			decimalButton.setTypeface(numPadTypeface);			
			decimalButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
					String amountString = amount.getText().toString();
					
					String formattedAmount = checkDecimalPlaces(amountString);
					if(balance < -.001 && !formattedAmount.contains("-")){
						formattedAmount = "-" + formattedAmount;
					}

					amount.setText(formattedAmount);
					amount.setSelection(formattedAmount.length());
				}
			});	
			
			Button padDecimal = new Button (program.getContext());
			StateListDrawable buttonDecimal2 = new StateListDrawable();
			buttonDecimal2.addState(new int[] {android.R.attr.state_pressed},pressedStdButton);
			buttonDecimal2.addState(new int[] {android.R.attr.state_focused},stdButton);
			buttonDecimal2.addState(new int[] {android.R.attr.state_enabled},stdButton);
			buttonDecimal2.addState( new int[] {},pressedStdButton);
			padDecimal.setBackgroundDrawable(buttonDecimal2);
			padDecimal.setId(1150);
			padDecimal.setTextSize(numPadSize);

			button = new RelativeLayout.LayoutParams(buttonWide,row);
			button.addRule(RelativeLayout.BELOW,padThree.getId());
			button.addRule(RelativeLayout.RIGHT_OF,decimalButton.getId());
			padDecimal.setLayoutParams(button);
			numberPad.addView(padDecimal);
			padDecimal.setPadding(0, 0, 0, 0);
			padDecimal.setText(".");
			padDecimal.setTextColor(textColor);
			padDecimal.setTypeface(numPadTypeface);			
			// Unlike the digit keys, the decimal key does no two-decimal trim and adds no sign.
			padDecimal.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String amountString = amount.getText().toString();
					int start = amount.getSelectionStart();
					int end = amount.getSelectionEnd();
					
					// Only one decimal point is allowed
					if(start > 0 && end > 0){
						int hasDecimalPoint = amountString.indexOf('.');
						if(hasDecimalPoint > -1){
							String lengthAfterDecimal = amountString.substring(hasDecimalPoint, amountString.length());
							if(lengthAfterDecimal.length() > 0){
								program.good();
								return;
							}
						}
					}
					
					KeyEvent prs = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
					KeyEvent rel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
					dispatchKeyEvent(prs);
					dispatchKeyEvent(rel);
										
					// The text is set back after the key event and the cursor moved to its end, so
					// following digits append after the point.
					String thisAmount = amount.getText().toString();
					
					amount.setText(thisAmount);
					
					int length = thisAmount.length();
					amount.setSelection(length);
				}
			});	
			

			// The grid area is four buttons wide and five and a half rows high; with a row of 104,
			// that is 104 / 2 * 11 = 572 pixels.
			LinearLayout.LayoutParams npParams = new LinearLayout.LayoutParams(buttonWide*4, row/2*11);
			npParams.gravity = Gravity.CENTER_HORIZONTAL;
			numberPad.setLayoutParams(npParams);
			padLayout.addView(numberPad);

			params = new LinearLayout.LayoutParams(buttonWide*4, row/2*11);
			params.setMargins(pad/3*2, 0, 0, 0);
			params.gravity = Gravity.CENTER;
			mainLayout.addView(padLayout,params);

			// The content is sized to the view percentages and centred in main, leaving the pad
			// border from onCreate around it.
			params = new LinearLayout.LayoutParams(viewWide, viewHigh);
			params.setMargins(0, 0, 0, 0);
			params.gravity = Gravity.CENTER;
			main.addView(mainLayout,params);

		}
		
	}
		
	/**
	 * A Button that also carries a text label and a float amount, both given at construction; its
	 * program field holds the plain Context and hides the outer dialog's program field inside this
	 * class.
	 */
	public class TenderButton extends Button  {
		Context program;
		public float value = 0;
		public String label = "";
		
		public TenderButton(Context context)  {
			super(context);
			program=context;
		}

		public TenderButton (Context context, String label,float value)  {
			super(context);
			program=context;
			this.label = label;
			this.value = value;
		}
		
	}
}
