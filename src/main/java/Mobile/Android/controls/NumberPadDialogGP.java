/*
 * Builds and runs a dialog with an on-screen number pad for typing an amount, sized and placed as
 * percentages of the device screen. `buildScreen` must be called first. It stores the geometry and
 * creates the header, the `amount` field, the digit buttons, and the cancel and accept buttons.
 * `showScreen` then sets the orientation, records `balance`, writes the formatted value into the
 * field and shows the dialog, which runs `onCreate` to position the window from the pixel values
 * `buildScreen` computed. Each digit button sends a synthetic key press through the dialog and
 * then trims the text to two decimals, adding a leading minus when `balance` is negative. Cancel
 * and the back key restore orientation, dismiss and restart the mag reader, while accept only
 * dismisses and leaves the caller to read `amount`.
 */
package Mobile.Android.controls;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberPadDialogGP extends Dialog
{
	/**
	 * Label color for the digit, cancel and accept buttons, read from the program's theme in
	 * `buildScreen`.
	 */
	int            	textColor;
	AccuPOSCore 	program 		= null;
	RelativeLayout 	padLayout 		= null;
	RelativeLayout 	numberPad 		= null;
	FrameLayout 	main 			= null;
	LinearLayout 	mainLayout 		= null;
	TextView 		headerRight 	= null;
	public EditText amount 			= null;
	public Button	cancelButton 	= null;
	public Button	acceptButton	= null;
	/**
	 * `top`, `left`, `width` and `height` are percentages of the screen as passed to
	 * `buildScreen`, not pixels.
	 */
	int				top				= 0;
	int				left			= 0;
	int				width			= 0;
	int				height			= 0;
	/**
	 * Pixel size and position derived from those percentages in `buildScreen`; `onCreate` turns
	 * them into the window's layout attributes.
	 */
	int				viewWide		= 0;
	int				viewHigh		= 0;
	int				viewTop			= 0;
	int				viewLeft		= 0;
	/**
	 * Screen size for the requested orientation, as returned by `getDeviceScreenSize`.
	 */
	int				screenWidth		= 0;
	int				screenHeight	= 0;
	/**
	 * Pixels added on every side of the view when sizing the window, so with 16 the window is 32
	 * pixels wider and taller than `viewWide` by `viewHigh`.
	 */
	int				pad				= 16;
	/**
	 * Grid cell sizes in pixels: `column` is a quarter of the window width, `row` a sixth of its
	 * height, and `buttonWide` the width given to each pad button.
	 */
	int 			row				= 0;
	int 			column			= 0;
	int 			buttonWide		= 0;
	/**
	 * Chooses whether `showScreen` switches the program to portrait or landscape before showing.
	 */
	boolean			portrait		= true;
	/**
	 * In secure mode the field is a password field, `showScreen` does not fill it, and decimal
	 * trimming is skipped.
	 */
	boolean			secure			= false;
	/**
	 * Value last passed to `showScreen`; when it is negative the digit buttons and the reset tap
	 * keep a minus sign in the field.
	 */
	double          balance         = 0;
	
	/**
	 * Two fixed decimals with an explicit minus for negatives, so 12.5 formats as "12.50" and -3
	 * as "-3.00".
	 */
	DecimalFormat decimal = null;

	boolean manualDecimal = true;
	
	String currency = "";
	
	public NumberPadDialogGP(AccuPOSCore prog)
	{
		// The dialog is built on the program's context, so it shares that context's window token
		// and theme.
		super(prog.getContext());
	    
		// Requesting the no-title feature has to happen before any content view is set, which is
		// why it sits in the constructor and not in `buildScreen`.
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		// A transparent decor lets only the background image drawn by `buildScreen` show, with no
		// default dialog frame.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

	    program = prog;
	    
	    decimal = new DecimalFormat("####0.00;-####0.00");
	}
	
	@Override
	protected void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		
		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
	    // With gravity LEFT|TOP, `x` and `y` act as absolute offsets from the screen's top-left
	    // corner. For example, with a 1000-pixel-wide screen and `width` 40, `viewWide` is 400 and
	    // the window becomes 432 wide. `y` is moved up by `pad` so the padded band sits above
	    // `viewTop`. These values come from `buildScreen`, so it must run before the dialog is
	    // first shown.
	    WindowManager.LayoutParams wlp = getWindow().getAttributes();
	    
	    wlp.x = viewLeft;
	    wlp.y = viewTop-pad;
	    wlp.width = viewWide+(pad*2);
	    wlp.height = viewHigh+(pad*2);
	    wlp.gravity = Gravity.LEFT | Gravity.TOP;
	    wlp.horizontalMargin = 0f;
	    wlp.verticalMargin = 0f;
	    wlp.horizontalWeight = 1.0f;
	    wlp.verticalWeight = 1.0f;
	    getWindow().setAttributes(wlp);
	    wlp = getWindow().getAttributes();
	}	
	
	@Override
	public void onAttachedToWindow()
	{
		// Focusing the field and selecting all of its text means the first digit pressed replaces
		// the whole preset value instead of appending to it.
		super.onAttachedToWindow();
	
		if (amount != null)
		{
			amount.requestFocus();
			amount.selectAll();
		}
	}
	
	/**
	 * Relies on `buildScreen` having created `amount`. The orientation is switched before
	 * `show()`, so the window is laid out for the orientation the screen geometry was computed
	 * for.
	 */
	public void showScreen(double value)
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		balance = value;
		
		// For example, a value of 7 is shown as "7.00" and fully selected, so typing starts a
		// fresh amount.
		String str = decimal.format(value);
			
		if (!secure)
		{
			amount.setText(str);
			amount.setSelection(0,amount.length());
		}
		
		show();
	}
	
	@Override
	public void onBackPressed()
	{
		// Order is restore orientation, close, then restart the mag reader. The cancel button
		// calls this too, so both exits behave the same.
		program.reorient();
		dismiss();
		program.startMagReader();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// `main` exists only after `buildScreen`, so key handling needs the screen to be built
		// first.
		View view = main.findFocus();

		if (view != null)
		{
			// Key code 4 is the Android back key; passing it to the dialog's default handling is
			// what ends up in `onBackPressed`. Every other key goes to whichever view inside
			// `main` holds focus.
			if (keyCode == 4)
				return super.onKeyDown(keyCode, event);
			
			return view.onKeyDown(keyCode, event);
		}
		else		
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keeps at most two digits after the first '.'. For "12.345", `index` is 2 and the fraction
	 * "345" has three digits, so `index` becomes 5 and the result is "12.34". `program.good()` is
	 * called whenever digits are cut. Text without a '.' and secure text come back unchanged.
	 */
	public String checkDecimalPlaces(String text)
	{
		if (secure)
			return text;

		int index = text.indexOf('.');
		
		if (index > -1)
		{
			String decimal = text.substring(index+1, text.length());
			
			if (decimal.length() > 2)
			{
				program.good();
				
				index+=3;
				
				if (index > text.length())
					text = text.substring(0, text.length()); 
				else
					text = text.substring(0, index); 
			}
		}
		
		return text;
	}
	   	
	/**
	 * Walks the string from the right, drops any '.', and puts a '.' in front once two digits are
	 * collected. After that the length passes two, so only one point is inserted. "1234" and
	 * "1.234" both give "12.34", "5" gives ".5" through the fallback below, and an empty string
	 * gives ".".
	 */
	public String setDecimal(String s)
	{
		String ret = "";		

		for (int i=s.length()-1;i>=0;i--)
		{
			char c = s.charAt(i);
			
			if (c != '.')
			{
				ret = c + ret;
				
				if (ret.length() == 2)
					ret = "." + ret;
			}
		}

		if (!ret.contains("."))
			ret = "." + ret;
		
		return ret;
	}
	
	/**
	 * Returns the text with every '.' removed, so "12.34" becomes "1234".
	 */
	public String removeDecimal(String s)
	{
		String ret = "";		

		for (int i=s.length()-1;i>=0;i--)
		{
			char c = s.charAt(i);
			
			if (c != '.')
				ret = c + ret;
		}

		return ret;
	}
	
    /**
     * Returns the text with every '&' removed and all other characters kept in order.
     */
    public String stripAmp(String value)
    {
    	String ret = "";
    	
    	for (int i=0;i<value.length();i++)
    	{
    		char c = value.charAt(i);
    		
    		if (c != '&')
    			ret = ret + c;
    	}

    	return ret;
    }
	    
    /**
     * Builds the whole view tree and must run before `showScreen` and before the dialog's first
     * `show()`. `top`, `left`, `width` and `height` are screen percentages, `title` goes in the
     * header, `hint` replaces the default "amount" hint when it is not empty, and `secure`
     * switches the field to password input.
     */
    public void buildScreen(int top, int left, int width, int height, boolean portrait, String title, String hint, boolean secure)
	{
		Drawable img = null;
		Drawable img2 = null;		
		Drawable img3 = null;		
		Drawable img4 = null;		
		Drawable img5 = null;		
		Drawable img6 = null;		
		Drawable img7 = null;		
		Drawable img8 = null;		
		
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
		this.portrait = portrait;
		this.secure = secure;
		
		numberPad = new RelativeLayout(program.getContext());
		padLayout = new RelativeLayout(program.getContext());
		headerRight = new TextView(program.getContext());
		main = new FrameLayout(program.getContext());
		mainLayout = new LinearLayout(program.getContext());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);

		DecimalFormatSymbols dfs=new DecimalFormatSymbols();
		currency = (program.getLiteral("$")+" ");

		// The size is asked for the orientation the dialog will be shown in, so the percentages
		// map onto the right dimensions.
		Point point = program.getDeviceScreenSize(portrait, true);

		screenWidth = point.x;
		screenHeight = point.y;
		
		// The division is integer, so the result is already truncated before `Math.round` sees it.
		// For example, 1279 pixels at 45 percent gives 57555 / 100 = 575.
		viewWide = Math.round((screenWidth * width) / 100);
		viewHigh = Math.round((screenHeight * height) / 100);
		viewLeft = Math.round((screenWidth * left) / 100);
		viewTop = Math.round((screenHeight * top) / 100);
		
		// Each part of the pad (presets, digits, title, cancel, cash field) takes its own font and
		// size from the program's theme under the "NORMAL" style.
		Font font = program.getFont("NORMAL", "CASH_TENDER_PRESETS"); 
		float text_size = font.size;
		Typeface typeFace = font.typeface;
		Font f = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD"); 
		int fontSize = (int) f.size;
		Typeface tf = f.typeface;
		Font fnt = program.getFont("NORMAL", "CASH_TENDER_TITLE"); 
		int fontHeading = (int) fnt.size;
		Typeface tfHeading = fnt.typeface;
		Font ft = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON"); 
		int fontCancel = (int) ft.size;
		Typeface tfCancel = ft.typeface;
		Font frt = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD"); 
		int fontText = (int) frt.size;
		Typeface tfText = frt.typeface;
		
		textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
		int headingColor = program.getTextColor("CASH_TENDER_TITLE");
		int presetsColor = program.getTextColor("CASH_TENDER_PRESETS");
		
		// For example, with `viewWide` 400 and `viewHigh` 600, `column` is 432/4 = 108 and `row`
		// is 632/6 = 105. `buttonWide` divides before multiplying, so 108/7 = 15 and then 15*6 =
		// 90 pixels.
		column = (viewWide+(pad*2))/4;
		row = (viewHigh+(pad*2))/6;
		buttonWide = column/7*6;

		Drawable bg = program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "");
		mainLayout.setBackgroundDrawable(bg);
		// `main` becomes the dialog's content now; `mainLayout` is only attached to it at the end
		// of this method.
		setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));		
		
		// Pressed-state images are derived from their normal images. The wide pair is for the 0
		// key, and the cancel and accept images are two rows tall.
		img = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
		img2 = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", img, true);
		img3 = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide*2, row, "");
		img4 = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", img3, true);
		img5 = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row*2, "");
		img6 = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", img5, true);
		img7 = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row*2, "");
		img8 = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", img7, true);
		
		// The title spans three columns and half a row, centered at the top of `padLayout`.
		RelativeLayout.LayoutParams paramsHeader = new RelativeLayout.LayoutParams(column*3, row/2);
		paramsHeader.addRule(RelativeLayout.ALIGN_TOP);
		paramsHeader.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsHeader.setMargins(0, row/10, 0, row/10);
		
		headerRight.setLayoutParams(paramsHeader);
		// Ids matter only for the RelativeLayout rules below, such as placing `amount` below the
		// header and the pad below `amount`.
		headerRight.setId(101);
		headerRight.setTextSize(fontHeading);
		headerRight.setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL);
		headerRight.setTypeface(tfHeading);
		headerRight.setPadding(0, 0, 0, 0);
		headerRight.setText(title);
		headerRight.setTextColor(headingColor);
		padLayout.addView(headerRight);

		amount = new EditText(program.getContext());
		amount.setId(100);

		// The field is as wide as four pad buttons and seven tenths of a row tall, with two tenths
		// of a row of margin under it.
		RelativeLayout.LayoutParams paramsAmount = new RelativeLayout.LayoutParams(buttonWide*4, (row/10)*7);
		paramsAmount.addRule(RelativeLayout.BELOW, headerRight.getId());
		paramsAmount.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsAmount.setMargins(0, 0, 0, (row/10)*2);
		
		amount.setLayoutParams(paramsAmount);

		amount.setTextSize(fontText);
		amount.setGravity(Gravity.CENTER);
		amount.setTypeface(tfText);
		// Secure mode accepts any text but hides it; otherwise the field is set up for decimal
		// number entry.
		if (secure)
			amount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		else
			amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide*4, (row/10)*7, ""));
		amount.setTextColor(Color.BLACK);
		if (hint != null && !hint.isEmpty())
			amount.setHint(hint);
		else
			amount.setHint(program.getLiteral("amount"));
		
		// The system keyboard stays hidden, so input comes from the pad buttons or a hardware
		// keyboard.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    // The listener returns true, so the EditText never gets the touch itself. A tap only
	    // focuses and selects the text, except in the right-hand 17 percent of the field, which
	    // resets it. For example, with `getRight()` at 500 the threshold is 500 - 85 = 415, so a
	    // tap with x of 415 or more resets.
	    amount.setOnTouchListener(new View.OnTouchListener()
	    {
	       public boolean onTouch(View v, MotionEvent event)
	       {
	           if(event.getAction() == MotionEvent.ACTION_UP)
	           {
    	        	   int rightMargin = v.getRight();
	 
    	        	   float rightFloat = event.getX();
	 
    	        	   int right = rightMargin - (int)(rightMargin*0.17);
    	        	   
    	        	   // a tap near the right edge of the field resets its value
    	        	   if(rightFloat >= right)
    	        	   {
    	        		   // A secure field is cleared completely; otherwise the reset keeps the
    	        		   // sign of `balance`, so a negative balance shows "-0.00".
    	        		   if (secure)
    	        			   amount.setText("");
    	        		   else if (balance < -0.00)
    	        			   amount.setText("-0.00");
    	        		   else
    	        			   amount.setText("0.00");
    	        		   
    	        		   // After a reset the new zero value is selected, so the next digit
    	        		   // replaces it.
    	        		   amount.requestFocus();
    	        		   amount.selectAll();
    	        	   }
    	        	   else
    	        	   {
    	        		   amount.requestFocus();
    	        		   amount.selectAll();
    	        	   }
    	           }
    	           return true;
    	       }
	    });
		
		amount.setPadding(0, 0, 0, 0);
		padLayout.addView(amount);

		// Fonts larger than 30 get a negative top padding of 6, which moves the labels up inside
		// the buttons.
		int adjust = 0;
		
		if (fontSize > 30)
			adjust = -6;
		
		Button button7 = new Button(program.getContext());
		// StateListDrawable uses the first entry that matches, so pressed shows the down image,
		// focused or enabled shows the normal image, and the empty state set catches anything
		// else, such as a disabled button.
		StateListDrawable states7 = new StateListDrawable();
		states7.addState(new int[] { android.R.attr.state_pressed }, img2);
		states7.addState(new int[] { android.R.attr.state_focused }, img);
		states7.addState(new int[] { android.R.attr.state_enabled }, img);
		states7.addState(new int[] { }, img2);
		button7.setBackgroundDrawable(states7);
		button7.setId(700);
		button7.setTextSize(fontSize);
		
		// Button 7 is anchored at the top-left of `numberPad`; the other digits are chained from
		// it with RIGHT_OF and BELOW rules.
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(buttonWide, row);
		params7.addRule(RelativeLayout.ALIGN_TOP);
		params7.addRule(RelativeLayout.ALIGN_LEFT);
		button7.setLayoutParams(params7);
		numberPad.addView(button7);
		button7.setPadding(0, 0+adjust, 0, 0);
		button7.setText("7");
		button7.setTextColor(textColor);
		button7.setTypeface(tf);

		button7.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The synthetic down and up events go through the dialog to whichever view holds
				// focus, normally `amount`, which inserts the digit at the cursor or over the
				// selection.
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				// The field is then cleaned up: digits past two decimals are cut, so typing 9 into
				// "4.25" leaves "4.25".
				String s = checkDecimalPlaces(str);
				
				// With a negative balance the minus sign is restored, so a field cleared and then
				// given "5" becomes "-5".
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				// Rewriting the text and moving the cursor to the end makes the next digit append
				// rather than replace.
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		Button button8 = new Button(program.getContext());
		StateListDrawable states8 = new StateListDrawable();
		states8.addState(new int[] { android.R.attr.state_pressed }, img2);
		states8.addState(new int[] { android.R.attr.state_focused }, img);
		states8.addState(new int[] { android.R.attr.state_enabled }, img);
		states8.addState(new int[] { }, img2);
		button8.setBackgroundDrawable(states8);
		button8.setId(800);
		button8.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(buttonWide, row);
		params8.addRule(RelativeLayout.ALIGN_TOP);
		// 8 sits to the right of 7 and 9 to the right of 8, which builds the top row.
		params8.addRule(RelativeLayout.RIGHT_OF, button7.getId());
		button8.setLayoutParams(params8);
		numberPad.addView(button8);
		button8.setPadding(0, 0+adjust, 0, 0);
		button8.setText("8");
		button8.setTextColor(textColor);
		button8.setTypeface(tf);
		button8.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});
				
		Button button9 = new Button(program.getContext());
		StateListDrawable states9 = new StateListDrawable();
		states9.addState(new int[] { android.R.attr.state_pressed }, img2);
		states9.addState(new int[] { android.R.attr.state_focused }, img);
		states9.addState(new int[] { android.R.attr.state_enabled }, img);
		states9.addState(new int[] { }, img2);
		button9.setBackgroundDrawable(states9);
		button9.setId(900);
		button9.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(buttonWide, row);
		params9.addRule(RelativeLayout.ALIGN_TOP);
		params9.addRule(RelativeLayout.RIGHT_OF, button8.getId());
		button9.setLayoutParams(params9);
		numberPad.addView(button9);
		button9.setPadding(0, 0+adjust, 0, 0);
		button9.setText("9");
		button9.setTextColor(textColor);
		button9.setTypeface(tf);
		button9.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		// Cancel sits in the fourth column to the right of 9 and is two rows tall, so it fills
		// that column beside the 7-9 and 4-6 rows.
		cancelButton = new Button(program.getContext());
		cancelButton.setId(251);
		cancelButton.setTextColor(textColor);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Clicking cancel takes the same path as the back key.
				onBackPressed();
			}
		});

		cancelButton.setTypeface(tfCancel);
		cancelButton.setTextSize(fontCancel);
		RelativeLayout.LayoutParams paramsCancel = new RelativeLayout.LayoutParams(buttonWide, row*2);
		paramsCancel.addRule(RelativeLayout.RIGHT_OF, button9.getId());
		paramsCancel.setMargins(0, 0, 0, 0);
		cancelButton.setLayoutParams(paramsCancel);

		StateListDrawable stateCancel = new StateListDrawable();		
		stateCancel.addState(new int[] { android.R.attr.state_pressed }, img6);
		stateCancel.addState(new int[] { android.R.attr.state_focused }, img5);
		stateCancel.addState(new int[] { android.R.attr.state_enabled }, img5);
		stateCancel.addState(new int[] {}, img6);
		cancelButton.setBackgroundDrawable(stateCancel);
		// This early focus request is replaced once the window is attached, when
		// `onAttachedToWindow` focuses `amount`.
		cancelButton.requestFocus();
		cancelButton.setTypeface(tfCancel);
		numberPad.addView(cancelButton);
		
		Button button4 = new Button(program.getContext());
		StateListDrawable states4 = new StateListDrawable();
		states4.addState(new int[] { android.R.attr.state_pressed }, img2);
		states4.addState(new int[] { android.R.attr.state_focused }, img);
		states4.addState(new int[] { android.R.attr.state_enabled }, img);
		states4.addState(new int[] { }, img2);
		button4.setBackgroundDrawable(states4);
		button4.setId(400);
		button4.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(buttonWide, row);
		// Each lower row goes BELOW a button of the row above and stays left-aligned or chained
		// with RIGHT_OF.
		params4.addRule(RelativeLayout.BELOW, button7.getId());
		params4.addRule(RelativeLayout.ALIGN_LEFT);
		button4.setLayoutParams(params4);
		numberPad.addView(button4);
		button4.setPadding(0, 0+adjust, 0, 0);
		button4.setText("4");
		button4.setTextColor(textColor);
		button4.setTypeface(tf);
		button4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		Button button5 = new Button(program.getContext());
		StateListDrawable states5 = new StateListDrawable();
		states5.addState(new int[] { android.R.attr.state_pressed }, img2);
		states5.addState(new int[] { android.R.attr.state_focused }, img);
		states5.addState(new int[] { android.R.attr.state_enabled }, img);
		states5.addState(new int[] { }, img2);
		button5.setBackgroundDrawable(states5);
		button5.setId(500);
		button5.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(buttonWide, row);
		params5.addRule(RelativeLayout.BELOW, button8.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, button4.getId());
		button5.setLayoutParams(params5);
		numberPad.addView(button5);
		button5.setPadding(0, 0+adjust, 0, 0);
		button5.setText("5");
		button5.setTextColor(textColor);
		button5.setTypeface(tf);
		button5.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		Button button6 = new Button(program.getContext());
		StateListDrawable states6 = new StateListDrawable();
		states6.addState(new int[] { android.R.attr.state_pressed }, img2);
		states6.addState(new int[] { android.R.attr.state_focused }, img);
		states6.addState(new int[] { android.R.attr.state_enabled }, img);
		states6.addState(new int[] { }, img2);
		button6.setBackgroundDrawable(states6);
		button6.setId(600);
		button6.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(buttonWide, row);
		params6.addRule(RelativeLayout.BELOW, button9.getId());
		params6.addRule(RelativeLayout.RIGHT_OF, button5.getId());
		button6.setLayoutParams(params6);
		numberPad.addView(button6);
		button6.setPadding(0, 0+adjust, 0, 0);
		button6.setText("6");
		button6.setTextColor(textColor);
		button6.setTypeface(tf);
		button6.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		Button button1 = new Button(program.getContext());
		StateListDrawable states1 = new StateListDrawable();
		states1.addState(new int[] { android.R.attr.state_pressed }, img2);
		states1.addState(new int[] { android.R.attr.state_focused }, img);
		states1.addState(new int[] { android.R.attr.state_enabled }, img);
		states1.addState(new int[] { }, img2);
		button1.setBackgroundDrawable(states1);
		// Ids only need to be unique within `numberPad`, because that is where the RelativeLayout
		// rules look them up.
		button1.setId(410);
		button1.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(buttonWide, row);
		params1.addRule(RelativeLayout.BELOW, button4.getId());
		params1.addRule(RelativeLayout.ALIGN_LEFT);
		button1.setLayoutParams(params1);
		numberPad.addView(button1);
		button1.setPadding(0, 0+adjust, 0, 0);
		button1.setText("1");
		button1.setTextColor(textColor);

		button1.setTypeface(tf);
		button1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		Button button2 = new Button(program.getContext());
		StateListDrawable states2 = new StateListDrawable();
		states2.addState(new int[] { android.R.attr.state_pressed }, img2);
		states2.addState(new int[] { android.R.attr.state_focused }, img);
		states2.addState(new int[] { android.R.attr.state_enabled }, img);
		states2.addState(new int[] { }, img2);
		button2.setBackgroundDrawable(states2);
		button2.setId(420);
		button2.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(buttonWide, row);
		params2.addRule(RelativeLayout.BELOW, button5.getId());
		params2.addRule(RelativeLayout.RIGHT_OF, button1.getId());
		button2.setLayoutParams(params2);
		numberPad.addView(button2);
		button2.setPadding(0, 0+adjust, 0, 0);
		button2.setText("2");
		button2.setTextColor(textColor);
		button2.setTypeface(tf);
		button2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		Button button3 = new Button(program.getContext());
		StateListDrawable states3 = new StateListDrawable();
		states3.addState(new int[] { android.R.attr.state_pressed }, img2);
		states3.addState(new int[] { android.R.attr.state_focused }, img);
		states3.addState(new int[] { android.R.attr.state_enabled }, img);
		states3.addState(new int[] { }, img2);
		button3.setBackgroundDrawable(states3);
		button3.setId(300);
		button3.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(buttonWide, row);
		// Button 3 is placed below button 4, which puts it in the 1-2-3 row because every digit
		// row is exactly one `row` tall.
		params3.addRule(RelativeLayout.BELOW, button4.getId());
		params3.addRule(RelativeLayout.RIGHT_OF, button2.getId());
		button3.setLayoutParams(params3);
		numberPad.addView(button3);
		button3.setPadding(0, 0+adjust, 0, 0);
		button3.setText("3");
		button3.setTextColor(textColor);
		button3.setTypeface(tf);
		button3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		acceptButton = new Button(program.getContext());
		acceptButton.setId(200);
		acceptButton.setFocusable(true);
		acceptButton.setTextColor(textColor);
		// Accept only closes the dialog and does not restore orientation or restart the mag
		// reader; the caller reads the result from `amount`.
		acceptButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				dismiss();
			}
		});

		acceptButton.setTypeface(tf);
		RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(buttonWide, row*2);
		// Accept sits under the two-row cancel button in the fourth column, filling the 1-2-3 and
		// 0 rows. It is placed using the cancel id 251, set earlier.
		paramsBack.addRule(RelativeLayout.BELOW, cancelButton.getId());
		paramsBack.addRule(RelativeLayout.RIGHT_OF, button3.getId());
		paramsBack.setMargins(0, 0, 0, 0);
		acceptButton.setLayoutParams(paramsBack);
		// The id set here replaces the 200 assigned when the button was created.
		acceptButton.setId(290);
		acceptButton.setTextSize(fontSize);
		
		StateListDrawable stateBack = new StateListDrawable();		
		stateBack.addState(new int[] { android.R.attr.state_pressed }, img8);
		stateBack.addState(new int[] { android.R.attr.state_focused }, img7);
		stateBack.addState(new int[] { android.R.attr.state_enabled }, img7);
		stateBack.addState(new int[] {}, img8);
		acceptButton.setBackgroundDrawable(stateBack);
		acceptButton.setFocusable(true);
		acceptButton.setTypeface(tf);
		numberPad.addView(acceptButton);

		// The 0 key is two buttons wide, using the wide images, and fills the bottom-left corner
		// under 1 and 2.
		Button button0 = new Button(program.getContext());
		StateListDrawable states0 = new StateListDrawable();
		states0.addState(new int[] { android.R.attr.state_pressed }, img4);
		states0.addState(new int[] { android.R.attr.state_focused }, img3);
		states0.addState(new int[] { android.R.attr.state_enabled }, img3);
		states0.addState(new int[] { }, img4);
		button0.setBackgroundDrawable(states0);
		button0.setId(950);
		button0.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(buttonWide*2, row);
		params0.addRule(RelativeLayout.BELOW, button1.getId());
		params0.addRule(RelativeLayout.ALIGN_LEFT);
		params0.setMargins(0, 0, 0, 0);
		button0.setLayoutParams(params0);
		numberPad.addView(button0);
		button0.setPadding(0, 0+adjust, 0, 0);
		button0.setText("0");
		button0.setTextColor(textColor);
		button0.setTypeface(tf);
		button0.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				String str = amount.getText().toString();				
				
				String s = checkDecimalPlaces(str);
				
				if (balance < -0.001)
				{
					if (!s.contains("-"))
						s = "-"+s;
								
				}
				
				amount.setText(s);
				amount.setSelection(s.length());
			}
		});

		Button buttonDecimal = new Button(program.getContext());
		StateListDrawable statesDecimal = new StateListDrawable();
		statesDecimal.addState(new int[] { android.R.attr.state_pressed }, img2);
		statesDecimal.addState(new int[] { android.R.attr.state_focused }, img);
		statesDecimal.addState(new int[] { android.R.attr.state_enabled }, img);
		statesDecimal.addState(new int[] { }, img2);
		buttonDecimal.setBackgroundDrawable(statesDecimal);
		buttonDecimal.setId(1150);
		buttonDecimal.setTextSize(fontSize);
		
		RelativeLayout.LayoutParams paramsDecimal = new RelativeLayout.LayoutParams(buttonWide, row);
		paramsDecimal.addRule(RelativeLayout.BELOW, button3.getId());
		paramsDecimal.addRule(RelativeLayout.RIGHT_OF, button0.getId());
		buttonDecimal.setLayoutParams(paramsDecimal);
		numberPad.addView(buttonDecimal);
		buttonDecimal.setPadding(0, 0+adjust, 0, 0);
		buttonDecimal.setText(".");
		buttonDecimal.setTextColor(textColor);
		buttonDecimal.setTypeface(tf);
		buttonDecimal.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String str = amount.getText().toString();				

				// A second point is refused when the selection does not start at position 0 and
				// the text already has a '.'. The substring starts at the point itself, so its
				// length is always at least 1. For example, with "12.50" and the cursor at the
				// end, the press is rejected and only `program.good()` runs. If the whole text is
				// selected from position 0, the check is skipped and the point replaces the
				// selection.
				int start = amount.getSelectionStart();
				int end = amount.getSelectionEnd();

				if (start > 0 && end > 0)
				{
					int index = str.indexOf('.');
					
					if (index > -1)
					{
						String decimal = str.substring(index, str.length());
						
						if (decimal.length() > 0)
						{
							program.good();
							return;
						}
					}
				}				
				
				KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
				KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
				dispatchKeyEvent(kd);
				dispatchKeyEvent(ku);

				// The text is re-read after the key event and written back with the cursor at the
				// end, like the digit buttons but without decimal trimming or sign handling.
				str = amount.getText().toString();				
				
				amount.setText(str);
				amount.setSelection(str.length());
			}
		});

		// The button grid is four buttons wide and four rows tall, centered under `amount`.
		RelativeLayout.LayoutParams paramsPad = new RelativeLayout.LayoutParams(buttonWide*4, row*4);
		paramsPad.addRule(RelativeLayout.BELOW, amount.getId());
		paramsPad.addRule(RelativeLayout.CENTER_HORIZONTAL);
		numberPad.setLayoutParams(paramsPad);
		padLayout.addView(numberPad);

		// `padLayout` is only as wide as four buttons and is inset a quarter column from the left
		// edge of the background.
		LinearLayout.LayoutParams paramsPadLayout = new LinearLayout.LayoutParams(buttonWide*4, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsPadLayout.setMargins(column/4, 0, 0, 0);
		paramsPadLayout.gravity = Gravity.LEFT;
		mainLayout.addView(padLayout, paramsPadLayout);
		
		// `mainLayout` takes exactly the view size computed from the percentages and is centered
		// in `main`, which leaves the `pad` band of the window around it.
		LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(viewWide, viewHigh);
		paramsMain.setMargins(0, 0, 0, 0);
		paramsMain.gravity = Gravity.CENTER;
		main.addView(mainLayout, paramsMain);
	}
}
