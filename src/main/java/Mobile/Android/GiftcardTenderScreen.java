/*
 * Shows a dialog for tendering a gift card, with a card-number field, an amount field, an
 * on-screen number pad that injects key events, and Cancel, Clear and Process buttons. initialize
 * must run first: it reads a settings table of screen percentages, fonts, colors, border and card
 * length, and turns them into pixel geometry. showScreen uses that geometry to build every view,
 * picks the tender code matching the provider's Code element, prefills the card number and
 * balance, then calls show(), which creates the dialog so onCreate can size and place its window.
 * The field tracked in active is set by the focus listeners and read by Clear and by window
 * refocusing. Process reads the amount and hands it to the program's gift card processing.
 */
package Mobile.Android;

import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Activity;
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
import android.view.Window;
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

/** Puts up the gift card tendering screen */
public class GiftcardTenderScreen extends Dialog implements CardTenderingScreen
  {
	/** The program that started this panel */
	AccuPOSCore program;
    /**
     * Text size for the two edit fields and the number keys; initialize copies fontLargeSize into
     * it, so it stays 0 until initialize has run with a table.
     */
    int textSize;

	/** The main layout for this panel */
	RelativeLayout layout = null;

	/** The layout for the numberpad portion */
	RelativeLayout numberpad = null;
	
	/** This contains the body of the panel with info fields and it has no border */
	LinearLayout main = null;
	
	/** specified percent of the screen from top */
	int top = 0;
	
	/** specified percent of the screen from left */
	int left = 0;
	
	/** specified percent of the screen wide */
	int width = 0;
	
	/** specified percent of the screen high */
	int height = 0;
	
	/** specified number of pixels wide */
	int viewWide = 0;
	
	/** specified number of pixels high */
	int viewHigh = 0;
	
	/** specified number of pixels from top */
	int viewTop = 0;
	
	/** specified number of pixels from left */
	int viewLeft = 0;
	
	/** device screen's number of pixels wide */
	int screenWidth = 0;
	
	/** device screen's number of pixels high */
	int screenHeight = 0;
	
	/** orientataion for this screen */
	boolean portrait = true;
	
	/** field containing amount entered by user */
	EditText amountEdit = null;
	
	/** field containing card number entered by user */
	EditText cardNumber = null;
	
	/** The current active text field in use */
	EditText active = null;
	
	/** number of pixels that the border occupies on the screen */
	int border = 0;
	
	/** number of pixels that the title frame occupies on the screen */
	int titleHeight = 0;

	/** process transaction button */
	Button processButton = null;
	
	/** balance due from transaction */
	double balance = 0;

	/** used to format amounts */
	DecimalFormat decimal = null;
	
	/** whether we need to manually add the decimal point to the amount */
	boolean manualDecimal = true;

	/** the primary cash tender code */
	TenderCode primaryCashCode = null;
	
	/** tender code matching the provider's code */
	TenderCode tenderCode = null;
	
	/** container with all valid tender codes */
	POSDataContainer tenderCodes = null;
	
	/** background color of this panel */
	int background = 0;
	
	/** font specified for this panel */
	Typeface typeface = null;
	
	/** screen's smaller font size */
	int fontSmallSize = 8;
	
	/** screen's larger font size */
	int fontLargeSize = 12;
	
	/** The text color for info fields */
	int textColor = Color.BLACK;
	
	/** The number of digits in the gift card number for auto-scanning fields */
	int cardDigits = 16;
	
	/** Sets up initial values for this screen */
	public GiftcardTenderScreen(AccuPOSCore program)
	  {
		// The dialog is built on the program's context, which is also used for every view and
		// toast created later.
		super(program.getContext());
		this.program = program;
		// Two fixed decimal places, with a leading minus for negatives: 12.5 formats as "12.50"
		// and -3 as "-3.00"; showScreen uses it to prefill the amount field.
		decimal = new DecimalFormat("####0.00;-####0.00");
	  }

	/** Loads up the information on valid tender codes */
	public void loadTenderCodes()
	  {
		// When the program has no tender container the method returns early and primaryCashCode
		// keeps whatever value it had.
		tenderCodes = program.getTenderCodes();
		if (tenderCodes == null)
			return;

		int count = tenderCodes.size();
		TenderCode tc = null;
		
		//
		// Grab the primary cash tender
		//
		for (int i = 0; i < count; i++)
		  {
			tc = (TenderCode)tenderCodes.get(i);
			// The loop never breaks, so if several codes have type "P" (compared ignoring case)
			// the last one in the container becomes the primary cash code.
			if (tc.tenderType.compareToIgnoreCase("P") == 0)
				primaryCashCode = tc;
		  }
	  }
	
	/** This method reads in the screen layout */
	protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    
	    // Applies the pixel geometry that initialize computed; without initialize every value is
	    // 0. The width adds the border, and the height adds both the title bar and the border, so
	    // viewWide 600 with border 10 gives a 610-pixel-wide window.
	    WindowManager.LayoutParams params = getWindow().getAttributes();
	    params.x = viewLeft;
	    params.y = viewTop;
	    params.width = viewWide + border;
	    params.height = viewHigh + titleHeight + border;
	    // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner rather than
	    // from its center.
	    params.gravity = Gravity.TOP | Gravity.LEFT;
	    params.horizontalMargin = 0;
	    params.verticalMargin = 0;
	    params.horizontalWeight = 1.0f;
	    params.verticalWeight = 1.0f;
	    getWindow().setAttributes(params);

	    params = getWindow().getAttributes();
	    
	  }

	/** This method is used to show the panel and display the information and enable user entry */
	public void showScreen(double balance, String provider)
	  {
		DisplayMetrics metrics = new DisplayMetrics();
		Activity activity = program.getActivity();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    titleHeight = 0;
	    // Title bar height comes from screen density: low gives 48, medium 64, and high or any
	    // other density 96 pixels. The same table appears in initialize.
	    switch (metrics.densityDpi)
	    {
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
	    
		numberpad = new RelativeLayout(program.getContext());
		// Id 3000 must match numberpadid below, because the Cancel, Clear and Process buttons use
		// that value in their BELOW rules.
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

		//
		// Calculate the number of pixels per height and width
		//
		int divisor = 3;
		
		// The panel is split into three columns and six row units, using integer division. For
		// example, viewWide 600, viewHigh 480 and border 10 give wide = 590 / 3 = 196 and high =
		// 470 / 6 = 78. The edit row takes half a unit, the pad four units, and the bottom buttons
		// one unit.
		int wide = (viewWide - border) / divisor;
		int high = (viewHigh - border) / 6;

		//
		// On newer Android versions in portrait, leave room for the title
		//
		if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) && (portrait == true) ) 
			high = (viewHigh - titleHeight - border) / 6;
		
		//
		// Add the first line of edits
		//
		cardNumber = new EditText(program.getContext());
		// Id 101 anchors the amount field, which sits to its right, and the number pad, which sits
		// below it.
		cardNumber.setId(100 + 1);
		// The card field spans one and a half columns, less 10 for its 5-pixel side margins: with
		// wide 196 it is 294 - 10 = 284 pixels wide and high/2 = 39 pixels tall.
		int holdingInt = (int)Math.round((double)wide * 1.5); 
		RelativeLayout.LayoutParams positionFields = new RelativeLayout.LayoutParams(holdingInt - 10, high/2);
		positionFields.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		positionFields.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		positionFields.leftMargin = 5;
		positionFields.rightMargin = 5;
		positionFields.topMargin = 5;
		positionFields.bottomMargin = 5;
		cardNumber.setLayoutParams(positionFields);
		cardNumber.setTextSize(textSize);
		cardNumber.setTextColor(Color.WHITE);
		cardNumber.setGravity(Gravity.CENTER);
		cardNumber.setTypeface(typeface);
		// Numeric input only; the soft keyboard is kept hidden, so digits come from the pad, a
		// scanner or the prefilled value.
		cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        String prompt = program.getLiteral("Card Number");
        // With select-all on focus, the next digit typed replaces the whole existing number
        // instead of adding to it.
        cardNumber.setSelectAllOnFocus(true);
		cardNumber.setHint(prompt);
		//
        // Set the focus listener so we can track the active field
		//
        cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener()
        	{
        	  // Keeps active pointing at the card field only while it holds focus; on losing focus
        	  // active is cleared, and the amount listener may then claim it.
        	  public void onFocusChange(View view, boolean focused)
        	    {
        		  if (focused == true)
        			  active = cardNumber;
        		  else
        			  active = null;
        	    }
        	});

        //
        // Swallow touches on the card number field
		//
        cardNumber.setOnTouchListener(new View.OnTouchListener() 
	      {
			// Every touch is consumed, so tapping the card field neither focuses it nor moves its
			// cursor; it only gets focus from code.
			public boolean onTouch(View view, MotionEvent event) 
			  {
				return true;
			  }
		  });

        cardNumber.addTextChangedListener(new TextWatcher()
        	{
        		public void afterTextChanged(Editable s)
        		  {
    				// Moves focus to the amount field once the card number reaches a full length:
    				// cardDigits (16 by default) for any number, 15 digits for the prefixes 34,
    				// 37, 2131 and 1800, or 14 digits for the prefixes 300 to 305, 36 and 38. For
    				// example "37" followed by 13 more digits advances. The listener uses
    				// amountEdit, which is only created further down, but the first text arrives
    				// at the setText near the end of showScreen, after it exists.
    				String edit = cardNumber.getText().toString();
        			if (edit.length() == cardDigits)
        				amountEdit.requestFocus();

        			if ( (edit.startsWith("34") || edit.startsWith("37") ||
        					edit.startsWith("2131") || edit.startsWith("1800") ) &&
        						edit.length() == 15 )
        				amountEdit.requestFocus();

        			if ( (edit.startsWith("300") || edit.startsWith("301") || edit.startsWith("302") ||
        					edit.startsWith("303") || edit.startsWith("304") || edit.startsWith("305") ||
        						edit.startsWith("36") || edit.startsWith("38")) && edit.length() == 14 )
        				amountEdit.requestFocus();
        	      }

        		public void beforeTextChanged(CharSequence s, int start, int count, int after)
        		  {
        		  }

        		public void onTextChanged(CharSequence s, int start, int before, int count)
        		  {
        		  }
        	});

        // Zero padding lets the text use the full small height of the field, which is only half a
        // row tall.
        cardNumber.setPadding(0,0,0,0);
        layout.addView(cardNumber);					//Add the textedit to a layout

		//
		// Add the amount edit
		//
		amountEdit = new EditText(program.getContext());
		// Id 1000 is used only as this field's identity; nothing is placed relative to it.
		amountEdit.setId(1000);
		positionFields = new RelativeLayout.LayoutParams((int)Math.round((double)wide) - 10, high/2);
		positionFields.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Puts the amount field on the top row, directly right of the card field, with the same
		// 5-pixel margins on every side.
		positionFields.addRule(RelativeLayout.RIGHT_OF, cardNumber.getId());
		positionFields.topMargin = 5;
		positionFields.bottomMargin = 5;
		positionFields.rightMargin = 5;
		positionFields.leftMargin = 5;

		amountEdit.setLayoutParams(positionFields);
		amountEdit.setTextSize(textSize);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(typeface);
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        prompt = program.getLiteral("Amount");
        amountEdit.setSelectAllOnFocus(true);
		amountEdit.setHint(prompt);
		
		//
		// Keep the soft keyboard hidden
		//
		Window win = getWindow();
		// Keeps the soft keyboard from appearing, since the number pad supplies all digits;
		// showScreen sets this mode again before showing.
		win.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//
        // Set the focus listener so we can track the active field
		//
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        	{
        	  // On gaining focus the amount field becomes active and selects all its text. On
        	  // losing focus, if findFocus finds no focused view in the field, the field requests
        	  // focus again and stays active, so focus tends to return here.
        	  public void onFocusChange(View view, boolean focused)
        	    {
        		  if (focused == true)
        		    {
        			  active = amountEdit;
        			  amountEdit.selectAll();
        		    }
        		  else
        		    {
        			  View focusedView = amountEdit.findFocus();
        			  active = null;
        			  if (focusedView == null)
        			    {
        				  amountEdit.requestFocus();
        				  active = amountEdit;
        			    }
        		    }
        	    }
        	});

        //
        // Touching the amount field gives it the focus
		//
        amountEdit.setOnTouchListener(new View.OnTouchListener() 
		  {
		      // Touches are consumed after requesting focus, so a tap focuses the amount field
		      // without placing the cursor or opening a keyboard.
		      public boolean onTouch(View view, MotionEvent event) 
		        {
		    	  amountEdit.requestFocus();
		    	  return true;
		        }
		  });

        amountEdit.setPadding(0,0,0,0);
        amountEdit.setFocusable(true);
        layout.addView(amountEdit);					//Add the textedit to a layout

		// getIdentifier returns 0 when the drawable isn't in the app package; "number" is the
		// normal key face and "numberdown" is its pressed face.
		int numberID = activity.getResources().getIdentifier("number", "drawable", activity.getPackageName());
		if (numberID <= 0)
			numberID = activity.getResources().getIdentifier("number", "drawable", activity.getPackageName());
		int numberDown = activity.getResources().getIdentifier("numberdown", "drawable", activity.getPackageName());
       
		FrameLayout.LayoutParams mainFields = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The horizontal LinearLayout main fills the dialog; the RelativeLayout holding every
		// control is added to it at the end of the build.
		setContentView(main, mainFields);
		
		// The title text goes through getLiteral, like every other visible string on this screen.
		setTitle(program.getLiteral("Process Gift Card"));
		
		// Button 7 for number pad
        Button button7 = new Button(program.getContext());
        StateListDrawable style7 = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so pressed is checked first and
        // the empty set, which matches any state, must be added last as the default.
        style7.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style7.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style7.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button7.setBackgroundDrawable(style7);
        // Key ids are referenced by the BELOW and RIGHT_OF rules of neighbouring keys, so changing
        // an id means updating those rules too.
        button7.setId(700);
        button7.setTextSize(textSize);
        // Each key is one column wide and one row unit high; 7, 8 and 9 form the top row of the
        // pad.
        RelativeLayout.LayoutParams layoutpos7 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutpos7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button7.setLayoutParams(layoutpos7);
		numberpad.addView(button7);							//Add the button to a layout
        button7.setText("7");
        button7.setTextColor(textColor);
        button7.setTypeface(typeface);
        // Number keys are not focusable, so pressing one leaves focus on the edit field that
        // should receive the digit.
        button7.setFocusable(false);
		button7.setOnClickListener(new View.OnClickListener()
		    {
		    	public void onClick(View view)
		    	  {
					  // Only key 7 first puts focus back on the active field when it isn't
					  // focused; findFocus on the amount field returns that field or null, so an
					  // active card field always gets focus again here.
					  View focusedView = amountEdit.findFocus();
		    		  if (active != null && focusedView != active)
		    		        active.requestFocus();

					  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
					  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
					  // Sends a down and an up event through the dialog, like a hardware key
					  // press, so the digit reaches whichever view has focus through onKeyDown.
					  dispatchKeyEvent(keyEvent);
					  dispatchKeyEvent(keyEventUp);
		    	  }
		    });
		
		// Button 8 for number pad
        Button button8 = new Button(program.getContext());
        StateListDrawable style8 = new StateListDrawable();
        style8.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style8.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style8.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button8.setBackgroundDrawable(style8);
        button8.setId(800);
        button8.setFocusable(false);
        button8.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos8 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutpos8.addRule(RelativeLayout.RIGHT_OF, button7.getId());
        button8.setLayoutParams(layoutpos8);
		numberpad.addView(button8);							//Add the button to a layout
        button8.setText("8");
        button8.setTextColor(textColor);
        button8.setTypeface(typeface);
		button8.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  // Unlike key 7, this key doesn't refocus the active field first; the digit goes
				  // to whatever view currently holds focus.
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 9 for number pad
        Button button9 = new Button(program.getContext());
        StateListDrawable style9 = new StateListDrawable();
        style9.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style9.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style9.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button9.setBackgroundDrawable(style9);
        button9.setId(900);
        button9.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos9 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutpos9.addRule(RelativeLayout.RIGHT_OF, button8.getId());
        button9.setLayoutParams(layoutpos9);
		numberpad.addView(button9);							//Add the button to a layout
        button9.setText("9");
        button9.setTextColor(textColor);
        button9.setTypeface(typeface);
		button9.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 4 for number pad
        Button button4 = new Button(program.getContext());
        StateListDrawable style4 = new StateListDrawable();
        style4.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style4.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style4.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button4.setBackgroundDrawable(style4);
        button4.setId(400);
        button4.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos4 = new RelativeLayout.LayoutParams(wide, high);
        // Being below 7 and against the left edge starts the second row of 4, 5, 6.
        layoutpos4.addRule(RelativeLayout.BELOW, button7.getId());
        layoutpos4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button4.setLayoutParams(layoutpos4);
		numberpad.addView(button4);							//Add the button to a layout
        button4.setText("4");
        button4.setTextColor(textColor);
        button4.setTypeface(typeface);
		button4.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 5 for number pad
        Button button5 = new Button(program.getContext());
        StateListDrawable style5 = new StateListDrawable();
        style5.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style5.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style5.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button5.setBackgroundDrawable(style5);
        button5.setId(500);
        button5.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos5 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos5.addRule(RelativeLayout.BELOW, button8.getId());
        layoutpos5.addRule(RelativeLayout.RIGHT_OF, button4.getId());
        button5.setLayoutParams(layoutpos5);
		numberpad.addView(button5);							//Add the button to a layout
        button5.setText("5");
        button5.setTextColor(textColor);
        button5.setTypeface(typeface);
		button5.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 6 for number pad
        Button button6 = new Button(program.getContext());
        StateListDrawable style6 = new StateListDrawable();
        style6.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style6.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style6.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button6.setBackgroundDrawable(style6);
        button6.setId(600);
        button6.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos6 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos6.addRule(RelativeLayout.BELOW, button9.getId());
        layoutpos6.addRule(RelativeLayout.RIGHT_OF, button5.getId());
        button6.setLayoutParams(layoutpos6);
		numberpad.addView(button6);							//Add the button to a layout
        button6.setText("6");
        button6.setTextColor(textColor);
        button6.setTypeface(typeface);
		button6.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 1 for number pad
        Button button1 = new Button(program.getContext());
        StateListDrawable style1 = new StateListDrawable();
        style1.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style1.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style1.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button1.setBackgroundDrawable(style1);
        // Id 410 is used for key 1; key 2 uses it in its RIGHT_OF rule and key 0 in its BELOW
        // rule.
        button1.setId(410);
        button1.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos1 = new RelativeLayout.LayoutParams(wide, high);
        // Key 1 sits below key 4, starting the third row of 1, 2, 3.
        layoutpos1.addRule(RelativeLayout.BELOW, button4.getId());
        layoutpos1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button1.setLayoutParams(layoutpos1);
		numberpad.addView(button1);							//Add the button to a layout
        button1.setText("1");
        button1.setTextColor(textColor);
        button1.setTypeface(typeface);
		button1.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 2 for number pad
        Button button2 = new Button(program.getContext());
        StateListDrawable style2 = new StateListDrawable();
        style2.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style2.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style2.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button2.setBackgroundDrawable(style2);
        button2.setId(420);
        button2.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos2 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos2.addRule(RelativeLayout.BELOW, button5.getId());
        layoutpos2.addRule(RelativeLayout.RIGHT_OF, button1.getId());
        button2.setLayoutParams(layoutpos2);
		numberpad.addView(button2);							//Add the button to a layout
        button2.setText("2");
        button2.setTextColor(textColor);
        button2.setTypeface(typeface);
		button2.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 3 for number pad
        Button button3 = new Button(program.getContext());
        StateListDrawable style3 = new StateListDrawable();
        style3.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style3.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style3.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button3.setBackgroundDrawable(style3);
        button3.setId(300);
        button3.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos3 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos3.addRule(RelativeLayout.BELOW, button4.getId());
        layoutpos3.addRule(RelativeLayout.RIGHT_OF, button2.getId());
        button3.setLayoutParams(layoutpos3);
		numberpad.addView(button3);							//Add the button to a layout
        button3.setText("3");
        button3.setTextColor(textColor);
        button3.setTypeface(typeface);
        button3.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
				  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
				  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
				  dispatchKeyEvent(keyEvent);
				  dispatchKeyEvent(keyEventUp);
	    	  }
	    });
		
		// Button 0 for number pad
        Button button0 = new Button(program.getContext());
        StateListDrawable style0 = new StateListDrawable();
        style0.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style0.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style0.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button0.setBackgroundDrawable(style0);
        button0.setId(950);
        button0.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos0 = new RelativeLayout.LayoutParams(wide, high);
        // Key 0 sits below key 1, starting the bottom row of 0, 00 and the decimal point.
        layoutpos0.addRule(RelativeLayout.BELOW, button1.getId());
        layoutpos0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button0.setLayoutParams(layoutpos0);
		numberpad.addView(button0);							//Add the button to a layout
        button0.setText("0");
        button0.setTextColor(textColor);
        button0.setTypeface(typeface);
		button0.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
			  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
			  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
			  dispatchKeyEvent(keyEvent);
			  dispatchKeyEvent(keyEventUp);
	    	  }
	    });

		// Button 00 for number pad
        Button button00 = new Button(program.getContext());
        StateListDrawable style00 = new StateListDrawable();
        style00.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        style00.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        style00.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        button00.setBackgroundDrawable(style00);
        button00.setId(1050);
        button00.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutpos00 = new RelativeLayout.LayoutParams(wide, high);
        layoutpos00.addRule(RelativeLayout.BELOW, button2.getId());
        layoutpos00.addRule(RelativeLayout.RIGHT_OF, button0.getId());
        button00.setLayoutParams(layoutpos00);
		numberpad.addView(button00);							//Add the button to a layout
        button00.setText("00");
        button00.setTextColor(textColor);
        button00.setTypeface(typeface);
		button00.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
			  // The same down/up pair is dispatched twice, so one press enters two zeros: "5"
			  // becomes "500".
			  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
			  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
			  dispatchKeyEvent(keyEvent);
			  dispatchKeyEvent(keyEventUp);
			  //Send it a second time
			  dispatchKeyEvent(keyEvent);
			  dispatchKeyEvent(keyEventUp);
	    	  }
	    });

		// Button Dot for number pad
        Button buttonDot = new Button(program.getContext());
        StateListDrawable styleDot = new StateListDrawable();
        styleDot.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(numberDown));
        styleDot.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(numberID));
        styleDot.addState(new int[] { }, activity.getResources().getDrawable(numberID));
        buttonDot.setBackgroundDrawable(styleDot);
        buttonDot.setId(1150);
        buttonDot.setTextSize(textSize);
        RelativeLayout.LayoutParams layoutposDot = new RelativeLayout.LayoutParams(wide, high);
        layoutposDot.addRule(RelativeLayout.BELOW, button3.getId());
        layoutposDot.addRule(RelativeLayout.RIGHT_OF, button00.getId());
        buttonDot.setLayoutParams(layoutposDot);
		numberpad.addView(buttonDot);						//Add the button to a layout
        buttonDot.setText(".");
        buttonDot.setTextColor(textColor);
        buttonDot.setTypeface(typeface);
		buttonDot.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View view)
	    	  {
	    		// Appends a decimal point only when the amount has none: "12" becomes "12." with
	    		// the cursor at the end, while "12.5" is left unchanged. Because of the index
	    		// check, removeDecimal runs only on text that has no point.
	    		String amount = amountEdit.getText().toString();
	    		int index = amount.indexOf('.');
	    		if (index < 0)
	    		  {
	    			amount = removeDecimal(amount);
	    			amount += ".";
	    			amountEdit.setText(amount);
	    			amountEdit.setSelection(amount.length());
	    		  }
	    		// The flag is set on every press, even when no point was added.
	    		manualDecimal = true;
	    	  }
	    });

		//Add the number pad stuff to the layout
		button9.setFocusable(false);
		button6.setFocusable(false);
		button5.setFocusable(false);
		button4.setFocusable(false);
		button3.setFocusable(false);
		button2.setFocusable(false);
		button1.setFocusable(false);
		button0.setFocusable(false);
		button00.setFocusable(false);
		buttonDot.setFocusable(false);

		// The pad is a 3-by-4 grid of key cells placed under the card field, so its height is four
		// row units.
		RelativeLayout.LayoutParams numberpadLayout = new RelativeLayout.LayoutParams(wide * 3, high * 4);
		numberpadLayout.addRule(RelativeLayout.BELOW, cardNumber.getId());
		numberpadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Must equal the id given to numberpad above; the three bottom buttons use it to sit below
		// the pad.
		int numberpadid = 3000;
		layout.addView(numberpad, numberpadLayout);

		//
        //Cancel transaction button at the bottom of the panel
		//
        Button buttonCancel = new Button(program.getContext());
        buttonCancel.setId(251);
        buttonCancel.setText(program.getLiteral("Cancel"));
        buttonCancel.setTextColor(textColor);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        	{
        	  public void onClick(View view)
        	    {
        		  // Cancel goes through onBackPressed, so the Cancel button and the back key both
        		  // reorient, dismiss and restart the mag reader in the same way.
        		  onBackPressed();
        	    }
        	});
        buttonCancel.setTypeface(typeface);
        RelativeLayout.LayoutParams layoutposCancel = new RelativeLayout.LayoutParams(wide, high);
        layoutposCancel.addRule(RelativeLayout.BELOW, numberpadid);
        layoutposCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonCancel.setFocusable(false);
        buttonCancel.setLayoutParams(layoutposCancel);
		layout.addView(buttonCancel);
        // Bottom buttons use the smaller font size, while the edits and keys use textSize.
        buttonCancel.setTextSize(fontSmallSize);
		// Red up and down faces for Cancel; the up face falls back to "number" and the down face
		// to the number pad's pressed face when missing.
		int redUpID = activity.getResources().getIdentifier("redup", "drawable", activity.getPackageName());
		if (redUpID <= 0)
			redUpID = activity.getResources().getIdentifier("number", "drawable", activity.getPackageName());
		int redDown = activity.getResources().getIdentifier("reddown", "drawable", activity.getPackageName());
		if (redDown <= 0)
			redDown = numberDown;
        StateListDrawable styleButton = new StateListDrawable();
        styleButton.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(redDown));
        styleButton.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(redUpID));
        styleButton.addState(new int[] { }, activity.getResources().getDrawable(redUpID));
        buttonCancel.setBackgroundDrawable(styleButton);
        buttonCancel.setTypeface(typeface);
        
        //
        // Clear button at the bottom of the panel
        //
        Button clear = new Button(program.getContext());
        clear.setId(250);
        clear.setText(program.getLiteral("Clear"));
        clear.setTextColor(textColor);
        clear.setOnClickListener(new View.OnClickListener()
        	{
        	  public void onClick(View view)
        	    {
        		  // Does nothing when no field is active. For the amount field, clearFocus fires
        		  // its focus listener, which can null active, so active is set back before the
        		  // text is emptied and focus is requested again.
        		  if (active != null)
        		    {
        			  if (active == amountEdit)
        			    {
        				  active.clearFocus();
        				  active = amountEdit;
        				  active.requestFocus();
        			    }
        			  active.setText("");
        			  active.requestFocus();
        		    }
        	    }
        	});
        clear.setTypeface(typeface);
        RelativeLayout.LayoutParams layoutposClear = new RelativeLayout.LayoutParams(wide, high);
        layoutposClear.addRule(RelativeLayout.BELOW, numberpadid);
        layoutposClear.addRule(RelativeLayout.RIGHT_OF, buttonCancel.getId());
        clear.setFocusable(false);
        clear.setLayoutParams(layoutposClear);
		layout.addView(clear);
        clear.setTextSize(fontSmallSize);
		// redUpID is reused here to hold the Clear button's up face, "blueup", with "number" as
		// the fallback.
		redUpID = activity.getResources().getIdentifier("blueup", "drawable", activity.getPackageName());
		if (redUpID <= 0)
			redUpID = activity.getResources().getIdentifier("number", "drawable", activity.getPackageName());
		int blueDown = activity.getResources().getIdentifier("reddown", "drawable", activity.getPackageName());
		if (blueDown <= 0)
			blueDown = numberDown;
        StateListDrawable styleClear = new StateListDrawable();
        styleClear.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(blueDown));
        styleClear.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(redUpID));
        styleClear.addState(new int[] { }, activity.getResources().getDrawable(redUpID));
        clear.setBackgroundDrawable(styleClear);
        clear.setTypeface(typeface);

        //
        // Process Item processButton button at the bottom of the panel
		//
        processButton = new Button(program.getContext());
        processButton.setId(200);
        processButton.setFocusable(true);
        processButton.setText(program.getLiteral("Process Card"));
        processButton.setTextColor(textColor);
        processButton.setOnClickListener(new View.OnClickListener()
        	{
        	  public void onClick(View view)
        	    {
        		  // The tab is released and the dialog dismissed before the amount is read; the
        		  // views still hold their text after dismissal.
        		  program.setTabActive(null);
        		  dismiss();

            		String amount = amountEdit.getText().toString();

            		double amt = 0;
            		try
	            	  {
						// Converts the typed text with RegionalDecimalFormat; a
						// NumberFormatException from it leaves amt at 0.
						RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
						amt = df.convertRegionalTextToDecimal(df, amount);
	            	  }
            		catch (NumberFormatException a)
            		  {
            			/* an unreadable amount stays at zero */
            		  }
        			// Any amount farther than 0.0001 from zero is processed, negatives included:
        			// "-5.00" is sent, while "0.00" or unreadable text shows the toast instead.
        			if (amt < -0.0001 || amt > 0.0001)
        			  {
        				// Without a matching tender code the typed card number goes to manual
        				// processing; with one, only the amount and code are passed on.
        				if (tenderCode == null)
        					program.processManualGiftCard(amt, cardNumber.getText().toString());
        				else
        					program.processGiftCard(amt, tenderCode);
                  		dismiss();
        			  }
        			else
        			  {
        				//
        				// Nothing to process
        				//
        	    	    Toast.makeText(program.getContext(),
        					program.getLiteral("Invalid Tender Amount. Tendering not accepted"),
        					Toast.LENGTH_LONG).show();
        			  }
        	    }
        	});
        processButton.setTypeface(typeface);
        processButton.setEnabled(true);
        processButton.setFocusable(false);
        RelativeLayout.LayoutParams layoutposDone = new RelativeLayout.LayoutParams(wide, high);
        layoutposDone.addRule(RelativeLayout.BELOW, numberpadid);
        layoutposDone.addRule(RelativeLayout.RIGHT_OF, clear.getId());
        processButton.setLayoutParams(layoutposDone);
		layout.addView(processButton);
        processButton.setTextSize(fontSmallSize);
		// redUpID now holds the Process button's up face, "greenup", falling back to "number".
		redUpID = activity.getResources().getIdentifier("greenup", "drawable", activity.getPackageName());
		if (redUpID <= 0)
			redUpID = activity.getResources().getIdentifier("number", "drawable", activity.getPackageName());
		int greenDown = activity.getResources().getIdentifier("reddown", "drawable", activity.getPackageName());
		if (greenDown <= 0)
			greenDown = numberDown;
        StateListDrawable styleProcess = new StateListDrawable();
        styleProcess.addState(new int[] {android.R.attr.state_pressed}, activity.getResources().getDrawable(greenDown));
        styleProcess.addState(new int[] {android.R.attr.state_focused}, activity.getResources().getDrawable(redUpID));
        styleProcess.addState(new int[] { }, activity.getResources().getDrawable(redUpID));
        processButton.setBackgroundDrawable(styleProcess);
        processButton.setFocusable(true);
        processButton.setTypeface(typeface);
		// The finished RelativeLayout goes into main, which is already the dialog's content view.
		main.addView(layout);
		
		//
		// Load up the tender codes if I haven't already
		//
		if (primaryCashCode == null)
			loadTenderCodes();
		// Returning here means show() is never called, so the dialog doesn't appear when there is
		// no type-P tender code or no tender container.
		if (primaryCashCode == null)
			return;
		if (tenderCodes == null)
			return;
		
		int count = tenderCodes.size();
		TenderCode tc = null;
		String provName = "";
		String value = "";
		
		//
		// Find the tender code matching the provider's code
		//
		tenderCode = null;
		// Takes the Code element from the provider text and matches it against tender codes,
		// ignoring case; the last match wins. tenderCode is reset first, so a provider with no
		// match leads to manual processing.
		provName = Utility.getElement("Code", provider);
		for (int i = 0; i < count; i++)
		  {
			tc = (TenderCode)tenderCodes.get(i);
			if (tc.code.equalsIgnoreCase(provName))
				tenderCode = tc;
		  }

		// Switches the whole program to this screen's configured orientation before the dialog
		// appears.
		if (portrait == true)
			program.setPortrait();
		else
			program.setLandscape();

		this.balance = balance;
		// The balance is shown with two decimals, so 25 becomes "25.00".
		String formattedBalance = decimal.format(balance);
		
		// Prefills the card number from the provider's CardNumber element; setText runs the
		// auto-advance watcher, so a full 16-digit value moves focus to the amount field at once.
		value = Utility.getElement("CardNumber", provider);
		cardNumber.setText(value);
		if (tenderCode != null)
			processButton.setEnabled(true);

		//
		// Keep the soft keyboard hidden
		//
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// With no card number the user must enter one, so the card field gets focus. Otherwise the
		// card field is made non-focusable so it can't be changed, and the amount field becomes
		// active.
		if (value == null || value.length() == 0)
		  {
			cardNumber.requestFocus();
			active = cardNumber;
		  }
		else
		  {
			cardNumber.setFocusable(false);
			amountEdit.setFocusable(true);
			amountEdit.clearFocus();
			active = amountEdit;
			amountEdit.requestFocus();
		  }
		// Prefilling the balance and selecting it lets the first digit typed replace the whole
		// amount.
		amountEdit.setText(formattedBalance);
		amountEdit.selectAll();
		// The first show() creates the dialog, which runs onCreate to place and size the window.
		show();

	  }

	/**
	 * When the window regains focus, focus goes back to the card field if it was active; otherwise
	 * the amount field gets it and selects its text.
	 */
	@Override
	/** Puts the focus back on the active field when the window regains focus */
	public void onWindowFocusChanged(boolean hasFocus)
	  {
	    if (hasFocus == true)
	      {
			if (active == cardNumber)
				cardNumber.requestFocus();
			else
			  {
				amountEdit.requestFocus();
				amountEdit.selectAll();
			  }
	      }
	    super.onWindowFocusChanged(hasFocus);
	  }
	
	/**
	 * Keys go straight to the focused view inside main, whether they come from hardware or from
	 * the pad's dispatchKeyEvent. Key code 4 (back) and keys arriving with no focused view go to
	 * the dialog, so back still reaches onBackPressed.
	 */
	@Override
	/** Passes keys to the focused view, except the back key */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
		View view = main.findFocus();
		if (view != null && keyCode != 4)
			return view.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	  }

	@Override
	/** This method is here to provide a way to cancel out of this panel and still have the reorientation work */
	public void onBackPressed ()
	  {
		// Restores the program's orientation before closing, then restarts the mag reader and
		// frees the tab.
		program.reorient();
		dismiss();

		program.startMagReader();
		program.setTabActive(null);
	  }
	
	/** Places a decimal point in front of the last two numbers */
	public String setDecimal(String amount)
	  {
		// Walks the string from the end, skipping any existing points, and puts a point in front
		// of the last two digits. For example "1234" becomes ".34", then "12.34"; "1.5" becomes
		// "15", then ".15". A single digit "5" gets a leading point: ".5". An empty string gives
		// ".".
		String output = "";
		char cc;
		int index = 0;

		for (index = amount.length() - 1; index >= 0; index--)
		  {
		    cc = amount.charAt(index);
			if (cc == '.')
				continue;
			output = cc + output;
			// After the point is added the output is three characters long, so no later digit
			// brings the length back to 2 and only one point is ever inserted.
			if (output.length() == 2)
				output = "." + output;
		  }
		if (output.contains(".") == false)
			output = "." + output;
		return output;
	  }
	
	/** Finds all decimal points in the string and removes them */
	public String removeDecimal(String amount)
	  {
		// Keeps every character except '.', in order, so "1.2.3" becomes "123" and an empty string
		// stays empty.
		String output = "";
		char cc;
		int index = 0;

		for (index = amount.length() - 1; index >= 0; index--)
		  {
		    cc = amount.charAt(index);
			if (cc == '.')
				continue;
			output = cc + output;
		  }
		return output;
	  }
	
	/**
	 * Reads the screen's settings table before showScreen runs and computes the pixel geometry,
	 * fonts and colors that showScreen and onCreate use. With a null table only the title height
	 * and tender codes are set, and every position and size stays at its default.
	 */
	public void initialize(Hashtable table) 
	  {
		String value = "";

		DisplayMetrics metrics = new DisplayMetrics();
		Activity activity = program.getActivity();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    // The same density table as in showScreen: low gives 48, medium 64, and high or any other
	    // density 96 pixels.
	    titleHeight = 0;
	    switch (metrics.densityDpi)
	    {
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
	    
	    new DecimalFormatSymbols();
	    program.getLiteral("$");
		// Loading the codes here lets showScreen skip the reload once a primary cash code is
		// known.
		loadTenderCodes();
		
		if (table != null)
		  {
			//
			// Get the height, width position
			//
			value = (String)table.get("Top");
			if (value != null && value.length() > 0)
				top = Integer.parseInt(value);
			value = (String)table.get("Left");
			if (value != null && value.length() > 0)
				left = Integer.parseInt(value);
			value = (String)table.get("Width");
			if (value != null && value.length() > 0)
				width = Integer.parseInt(value);
			value = (String)table.get("Height");
			if (value != null && value.length() > 0)
				height = Integer.parseInt(value);

			//
			// Get orientation of this screen
			//
			value = (String)table.get("Orientation");
			// Only "Landscape", ignoring case, turns portrait off; any other value leaves the
			// current orientation.
			if (value != null && value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			//
			// Get the background color if there is one
			//
			value = (String)table.get("BackgroundColor");
			if (value != null && value.length() > 0)
			  {
				try 
				  {
					// Color.parseColor takes forms such as "#RRGGBB" or a color name and throws
					// for anything else.
					background = Color.parseColor(value);
				  }
				catch (Exception e)
				  {
					layout.setBackgroundColor(Color.TRANSPARENT);
				  }
			  }

			//
			// Get the border around this panel if there is one
			//
			value = (String)table.get("WindowMargin");
			if (value != null && value.length() > 0)
			  {
				try 
				  {
					border = Integer.parseInt(value);
				  }
				catch (Exception e)
				  {
					// A non-numeric margin counts as no border.
					border = 0;
				  }
			  }

			//
			// Get the number of digits for a card to automatically step to the next field
			//
			value = (String)table.get("CardDigits");
			if (value != null && value.length() > 0)
			  {
				try 
				  {
					cardDigits = Integer.parseInt(value);
				  }
				catch (Exception e)
				  {
					// A non-numeric card length falls back to 16 digits for the auto-advance
					// check.
					cardDigits = 16;
				  }
			  }
      
			String tabName = (String)table.get("TabName");
			
			Point screen = program.getDeviceScreenSize(portrait, false);
			screenWidth = screen.x;
			screenHeight = screen.y;
			
			// Converts percentages to pixels; the integer division truncates before Math.round
			// sees the value. For example, width 1080 at 33 percent gives 35640 / 100 = 356.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);
			typeface = null;
			
			//
			// Load the font of choice
			//
			String fontName = "android:arial";
			value = (String)table.get("FontName");
			if (value != null && value.length() > 0)
				fontName = value.replaceAll("_", " ");
			int fontStyle = Typeface.NORMAL;
			String styleName = (String)table.get("FontStyle");
			value = (String)table.get("FontSmallSize");
			if (value != null && value.length() > 0)
			  {
				// Font sizes also use unguarded parseInt, so a non-numeric value throws.
				fontSmallSize = Integer.parseInt(value);
			  }
			value = (String)table.get("FontLargeSize");
			if (value != null && value.length() > 0)
			  {
				fontLargeSize = Integer.parseInt(value);
			  }
			if (styleName == null)
				styleName = "Plain";
			// Style names match ignoring case; anything other than BOLD, ITALIC or BOLDITALIC,
			// including a missing style, stays normal.
			if (styleName.compareToIgnoreCase("BOLD") == 0)
				fontStyle = Typeface.BOLD;
			if (styleName.compareToIgnoreCase("ITALIC") == 0)
				fontStyle = Typeface.ITALIC;
			if (styleName.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyle = Typeface.BOLD_ITALIC;
			// A name containing "android:" is treated as a system family, and the first eight
			// characters (the length of that prefix) are cut off: "android:serif" becomes "serif".
			// Any other name loads "<name>.ttf", lowercased, from the app's assets. If the asset
			// fails to load, a toast names it and typeface stays null.
			if (fontName.toLowerCase().contains("android:"))
				typeface = Typeface.create(fontName.substring(8), fontStyle);
			else
			  {
				fontName += ".ttf"; 
				try
			  	  {
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
			  	  }
				catch (Exception ex)
				  {
					String literr = program.getLiteral("Font");
					String literr1 = program.getLiteral("doesn't exist for this app");
		    	    Toast.makeText(program.getContext(),
					literr + " " + fontName + " " + literr1,
					Toast.LENGTH_LONG).show();
				  }
			  }

			// Edit fields and number keys use the large size; the bottom buttons use
			// fontSmallSize.
			textSize = fontLargeSize;

			//
			// Use this for the text color of Info fields
			//
			value = (String)table.get("TextColor");
			if (value != null && value.length() > 0)
			  {
				try
				  {
					textColor = Color.parseColor(value);
				  }
				catch (Exception e)
				  {
					// An unreadable text color falls back to black.
					textColor = Color.BLACK;
				  }
			  }
		  }
	  }
	
  	/** Shows the screen when the tab is activated */
	public void tabActivated(boolean activate)
	  {
	    // Activating the tab opens the screen with a zero balance and an empty provider;
	    // deactivation does nothing here.
	    if (activate == true)
			showScreen(0.0, "");
	  }

	@Override
	/** Does nothing for this screen */
	public void setPreAuth() 
	  {
		// The empty body means pre-authorization requests have no effect on this screen.
		;
	  }

	@Override
	/** Orders are never pre-authorized on this screen */
	public boolean isPreAuthorizeOrders() 
	  {
		// Always false, matching the empty setPreAuth.
		return false;
	  }

  }
