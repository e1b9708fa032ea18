/*
 * Shows a dialog with an on-screen number pad for editing one order line's price or quantity.
 * initialize(ht) must run first: it reads the screen settings from the hashtable, works out the
 * window geometry that onCreate later applies, and builds every view and click handler.
 * showPriceScreen and showQuantityScreen then load a LineItem into the amount field, set the
 * changePrice mode flag and show the dialog. The command buttons read the typed text, check it
 * against the program's limits, write the result back into the shared line, notify the program and
 * dismiss. Digit keys do not edit the text directly; they inject key events through the dialog.
 */
package Mobile.Android;

import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.RegionalDecimalFormat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * The show methods can be called many times on one instance, because each call replaces line, the
 * amount text and the mode flag. The views themselves are built only once, in initialize.
 */
public class PriceQuantityChangeScreen extends Dialog
		implements PriceQuantityChangeScreenBase
{
	/**
	 * Core object that supplies the context, the activity, literals, limits, the current user and
	 * the order callbacks used by every handler here.
	 */
	AccuPOSCore program = null;
	int textSize;
	RelativeLayout layout = null;
	RelativeLayout numberpad = null;
	LinearLayout main = null;
	/**
	 * top, left, width and height are percentages of the device screen read from the hashtable.
	 * The view* values are the pixel results that initialize computes and onCreate reads.
	 */
	int top = 0, left = 0, width = 0, height = 0, viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	/**
	 * border is a fixed 20 px padding. It is subtracted from viewWide/viewHigh and added back when
	 * sizing the window and the inner layout.
	 */
	int screenWidth = 0, screenHeight = 0, titleHeight = 0, border = 20;
	/**
	 * Starts true and only becomes false when initialize finds Orientation=Landscape; the show
	 * methods use it to pick the orientation to request.
	 */
	boolean portrait = true;
	EditText amount = null;
	Button keepButton = null, percentButton = null, returnButton = null;
	/**
	 * The line being edited, set by the show methods; the button handlers change its fields in
	 * place, with no copy.
	 */
	LineItem line = null;
	/**
	 * Formats the starting value in the amount field with exactly two decimals.
	 */
	DecimalFormat decimal = null;
	/**
	 * Set when the point key is pressed and cleared by Clear.
	 */
	boolean manualDecimal = false;
	String title = "";
	/**
	 * True in price mode and false in quantity mode; the Percent Off and Keep Changes handlers
	 * branch on it.
	 */
	boolean changePrice = false;
	int textColor = Color.BLACK;

	// The constructor stores the program pointer and sets up the number format
	public PriceQuantityChangeScreen(AccuPOSCore program)
	{
		// The dialog is bound to the program's context, so it belongs to that screen.
		super(program.getContext());
		this.program = program;
		// No grouping symbol in the pattern and always two fraction digits: 5 becomes "5.00" and
		// -2.5 becomes "-2.50". The decimal separator follows the default locale, which is why the
		// handlers parse with RegionalDecimalFormat.
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	// Positions and sizes the dialog window before it is created
	protected void onCreate(Bundle savedInstanceState)
	{
		// Make a dialog look like a dialog.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Set the top left position
		params.x = viewLeft;
		// viewLeft and viewTop come from initialize, so initialize has to run before the first
		// show(), which is what triggers onCreate.
		params.y = viewTop;
		// Add the border space to the width and height.
		params.width = viewWide + border;
		// From API 23 (Marshmallow) the height is viewHigh plus titleHeight only. Older versions
		// also add the border.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			params.height = viewHigh + titleHeight;
		else
			params.height = viewHigh + titleHeight + border;
		// It should always be top left
		params.gravity = Gravity.NO_GRAVITY | Gravity.TOP | Gravity.LEFT;
		// Allow no margins and always fill whatever has been allocated
		params.horizontalMargin = 0.0f;
		// With zero margins and full weights, the window uses exactly the computed size at the
		// given top-left point.
		params.verticalMargin = 0.0f;
		params.horizontalWeight = 1.0f;
		params.verticalWeight = 1.0f;
		// The attributes are applied before super.onCreate so the window already has its final
		// size and position when the content is laid out.
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		super.onCreate(savedInstanceState);
	}
	
	// Builds a price change screen given the line item.
	@Override
	public void showPriceScreen(LineItem li)
	{
		// Asks the program for the configured orientation before showing the dialog.
		if (portrait) 
			program.setPortrait();
		else 
			program.setLandscape();
		line = li;
		// For example, a price of 12.5 is shown as "12.50".
		String v = decimal.format(li.price);
		amount.setText(v);
		// Selecting all the text means the first digit typed replaces the old value instead of
		// being appended to it.
		amount.selectAll();
		title = program.getLiteral("Change Price");
		this.setTitle(title);
		changePrice = true;
		// In price mode Percent Off is available and Return is turned off.
		percentButton.setEnabled(true);
		returnButton.setEnabled(false);
		show();
	}
	
	// Building a qty change screen given the lineitem data
	@Override
	public void showQuantityScreen(LineItem li)
	{
		if (portrait) 
			program.setPortrait();
		else 
			program.setLandscape();
		line = li;
		// The quantity is also shown with two decimals, for example 3 as "3.00".
		String v = decimal.format(li.quantity);
		amount.setText(v);
		amount.selectAll();
		title = program.getLiteral("Change Quantity");
		this.setTitle(title);
		changePrice = false;
		// Percent Off only applies to prices, so it is disabled here.
		percentButton.setEnabled(false);
		// Return is enabled here only when program.hasAccess(4L, false) returns true.
		if (program.hasAccess(4L, false))
			returnButton.setEnabled(true);
		show();
	}
	
	// For our change screen, when the user hits the back arrow, we want to dismiss 
	// the dialog, reorient the screen, and start the mag stripe reader.
	@Override
	public void onBackPressed()
	{   
	    // Unlike Cancel, Back restores the program's orientation before dismissing and restarts
	    // the mag stripe reader afterwards.
	    program.reorient();
	    dismiss();
	    program.startMagReader();
	    
	}

	// Drops any decimal point from the input and puts one in front of the last two digits.
	public String setDecimal(String s)
	{      
        // Walks the string from the end, skipping any '.', and inserts a point as soon as two
        // digits have been collected. The length is exactly 2 only once, so only one point is ever
        // added. Traces: "1234" gives "12.34", "1.5" gives ".15", "5" has no point after the loop
        // and becomes ".5", and "" becomes ".".
        int len = s.length();
        String l = "";
        for(int i = len-1; i>=0;i--) {
                char c = s.charAt(i); 
               if(c != '.') {
                    l = c+l;
                    if(l.length() == 2) 
                             l = "." + l; 
                 }
        }
        if(!l.contains("."))
              l = "." + l;

        return l;
	}
        
	// removes decimal from input string.
	public String removeDecimal(String s)
	{
        // Keeps every character except '.', so "1.2.3" gives "123" and "" gives "". Other
        // separators such as ',' are kept.
        int len = s.length();
        String l = "";
        for(int i = len-1; i>=0;i--) { 
                char c = s.charAt(i); 
                if(c != '.') 
                      l = c+l;
        }
        return l;
	}


	// Builds the price/quantity change screen from the screen definition in the hashtable.
	public void initialize(Hashtable ht)
	{
		// Reads the display density to choose the dialog title bar height that the layout
		// reserves.
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		titleHeight = 0;
		// 120, 160 and 240 are the standard low, medium and high density dpi values. Any other
		// density, including higher ones, uses 96.
		switch(metrics.densityDpi)
		{
		case 120: 
			titleHeight = 48;
			break;
		case 160:
			titleHeight = 64;
			break;
		case 240: 
			titleHeight = 96;
			break;
		default:
			titleHeight = 96;
			break;
		}
		
		// Create the number pad, the button layout and the main container.
		numberpad = new RelativeLayout(program.getContext());
		layout = new RelativeLayout(program.getContext());
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);
		
		// Pull the builder instructions from the hashtable.
		if (ht != null)
		{
			// Each value is parsed as an integer percentage. Missing or empty keys keep the
			// current field value, and non-numeric text throws NumberFormatException out of this
			// method.
			String temp = (String) ht.get("Top"); if (temp != null && temp.length() > 0) top = Integer.parseInt(temp);
			temp = (String) ht.get("Left"); if (temp != null && temp.length() > 0) left = Integer.parseInt(temp);
			temp = (String) ht.get("Width"); if (temp != null && temp.length() > 0) width = Integer.parseInt(temp);
			temp = (String) ht.get("Height"); if (temp != null && temp.length() > 0) height = Integer.parseInt(temp);
			temp = (String) ht.get("Orientation"); 
			// Only "Landscape", in any letter case, switches to landscape; any other value keeps
			// the current setting.
			if (temp != null && temp.compareToIgnoreCase("Landscape")==0) 
				portrait=false;
			String clr = (String) ht.get("BackgroundColor"); 
			if (clr != null && clr.length() > 0) 
			{
				// Color.parseColor throws for text it cannot read; in that case all three
				// containers fall back to transparent.
				try 
				{
					layout.setBackgroundColor(Color.parseColor(clr));
					numberpad.setBackgroundColor(Color.parseColor(clr));
					main.setBackgroundColor(Color.parseColor(clr));
				} 
				catch (Exception e) 
				{
					layout.setBackgroundColor(Color.TRANSPARENT);
					numberpad.setBackgroundColor(Color.TRANSPARENT);
					main.setBackgroundColor(Color.TRANSPARENT);
				}		
			}
			
			// set the textcolor to the coded attributes.
			String textColorName = (String) ht.get("textColor"); 
			if (textColorName != null && textColorName.length() > 0) 
			{ 
				try { 
					// An unreadable colour name falls back to black. A missing key keeps the
					// current textColor.
					this.textColor = Color.parseColor(textColorName); 
				} 
				catch (Exception e) { 
					this.textColor = Color.BLACK; 
				} 
			}	
			// end attribute assignment

			// build the window using the set hashtable data attributes.
			Point size = program.getDeviceScreenSize(portrait, true);

			// screenHeight leaves out the title bar, so the vertical percentages apply to the
			// usable area only.
			screenWidth = size.x;
			screenHeight =  size.y - titleHeight;
			// The multiply and divide are done in int, so any fraction is dropped before
			// Math.round sees it. Example: a screen 801 px wide at Width=50 gives 801*50/100 =
			// 400, minus the 20 px border = 380.
			viewWide = (Math.round(screenWidth * width / 100)) - border;
			viewHigh = (Math.round(screenHeight * height / 100)) - border;
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);
			String fontName = (String) ht.get("FontName"); 
			// Defaults to "android:arial". Underscores in the configured name become spaces, so
			// "My_Font" becomes "My Font".
			if (fontName == null || fontName.length() <= 0) 
				fontName = "android:arial";
			else 
				fontName = fontName.replaceAll("_"," ");
			
			int fontStyle = 0;
			// A missing FontStyle is treated as "Plain". Any style other than BOLD, ITALIC or
			// BOLDITALIC (case-insensitive) keeps 0, the normal style.
			String font = (String) ht.get("FontStyle"); if (font ==null) font="Plain";
			// small sizes the command button labels and large sizes the amount text and the digit
			// keys. Both can be overridden from the hashtable.
			int small = 8, large = 12;
			String ss = (String) ht.get("FontSmallSize"); if (ss != null && ss.length() > 0) small = Integer.parseInt(ss);
			ss = (String) ht.get("FontLargeSize"); if (ss != null && ss.length() > 0) large = Integer.parseInt(ss);
			if (font.compareToIgnoreCase("BOLD")==0) fontStyle = Typeface.BOLD;
			if (font.compareToIgnoreCase("ITALIC")==0) fontStyle = Typeface.ITALIC;
			if (font.compareToIgnoreCase("BOLDITALIC")==0) fontStyle = Typeface.BOLD_ITALIC;
			Typeface typeface = null;
			// For the built-in form, substring(8) removes the eight characters of "android:", so
			// "android:arial" asks for the family "arial". Any other name is loaded as a
			// lowercased .ttf asset, for example "my font.ttf".
			if (fontName.toLowerCase().contains("android:"))
				typeface = Typeface.create(fontName.substring(8),fontStyle);
			else
			{
				String fn = fontName + ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fn.toLowerCase());
				}
				catch (Exception e)
				{
					// If the asset is missing the user sees a toast and typeface stays null.
					Toast.makeText(program.getContext(), "Font " + fn + " doesn't exist for this app", Toast.LENGTH_LONG).show();
					typeface = null;
				}
			}
			// EditText box
			textSize = large;  
			// Each cell is a third of the view width less 10 px, and a seventh of the height below
			// the title less 1 px (5 px from API 23). Example: viewWide 380 gives 116; viewHigh
			// 700 with titleHeight 96 gives 604/7 - 1 = 85.
			int wide = Math.abs(viewWide / 3) - 10;
			int high = Math.abs((viewHigh - titleHeight) / 7) - 1;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) // marshmallow fixes
			{
				wide = Math.abs(viewWide / 3) - 10;
				high = Math.abs((viewHigh - titleHeight) / 7) - 5;
			}
			// Views get fixed ids because the RelativeLayout rules below refer to one another by
			// id. A view's id has to be set before another rule reads it with getId(), since the
			// rule stores the number at that moment.
			numberpad.setId(970);
			amount= new EditText(program.getContext()); 
			amount.setId(100);
			// The amount field spans all three key columns.
			RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(wide * 3,high);
			editParams.addRule(RelativeLayout.ALIGN_TOP);
			editParams.addRule(RelativeLayout.ALIGN_LEFT);
			amount.setLayoutParams(editParams);
			amount.setTextSize(textSize);
			amount.setGravity(Gravity.CENTER);
			amount.setTypeface(typeface);
			// Number input type, so hardware or dispatched key events are taken as digits.
			amount.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			// disable the soft keypad from popping up,and use the built in app keypad.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Every touch on the field is consumed, so tapping it neither moves the cursor nor
			// opens the system keyboard. The text changes only through the keypad and the
			// handlers.
			amount.setOnTouchListener(new View.OnTouchListener() { // More code to disable soft keypad from popping up
	            @Override
	            public boolean onTouch(View v, MotionEvent event) { return true; }
			});
			layout.addView(amount);  
			
			// Clear Button
			Button clear = new Button(program.getContext());
			clear.setText(program.getLiteral("Clear"));
			clear.setTextColor(textColor);
			clear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// Empties the field and resets the point flag, leaving line untouched.
					amount.setText("");
					manualDecimal=false;
				}
			});
			clear.setTypeface(typeface);
			// getIdentifier returns 0 when no drawable of that name exists. numND is the
			// background of the digit keys and dow is the pressed-state drawable shared by all
			// buttons.
			int numND = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			if (numND<=0) numND = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			int dow = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
			editParams = new RelativeLayout.LayoutParams(wide,high);
			editParams.addRule(RelativeLayout.BELOW,numberpad.getId());
			editParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			clear.setLayoutParams(editParams);
			layout.addView(clear);
			clear.setTextSize(small);
			clear.setId(270);
			// Clear prefers "numberpadclear" and falls back to "number".
			int normal = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", program.getActivity().getPackageName());
			if (normal <= 0) normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			// A StateListDrawable uses the first state set that matches, in the order added.
			// Pressed therefore comes before focused, and the empty set must be last as the
			// catch-all.
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(normal));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			clear.setBackgroundDrawable(bg);
			clear.requestFocus();
			clear.setTypeface(typeface);
			// End clear button
			
			// Percent off button - depends on Clear button for placement
			percentButton = new Button(program.getContext());
			percentButton.setFocusable(true);
			percentButton.setText(program.getLiteral("Percent Off"));
			percentButton.setTextColor(textColor);
			percentButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// In price mode the typed text is a percentage taken off line.originalPrice,
					// not off the current price, so pressing it twice does not compound. Example:
					// original 20.00 with 15 typed gives 20 - 20*0.15 = 17.00.
					if (changePrice)
					{
						double originalPrice = line.price;
					    try
					    {
					    	RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
					    	double amt = df.convertRegionalTextToDecimal(df, amount.getText().toString());
					    	double newPrice = line.originalPrice - (line.originalPrice * (amt / 100));
					    	// If checkPriceLimit returns anything other than the new price, the
					    	// handler returns at once, leaving line unchanged and the dialog open.
					    	double testPrice = program.checkPriceLimit(newPrice, line.price);
					    	if (newPrice != testPrice)
					    		return;
				    		line.price = newPrice;
				    		line.priceChangedBy = program.getCurrentUser().id;
					    }
					    catch (Exception e)
					    {
					    	// A parse failure restores the price. Execution then goes on to
					    	// recompute the total and dismiss.
					    	line.price = originalPrice;
					    }
					}
					else
						line.changedQuantity = program.getCurrentUser().id;
					// Unlike Keep Changes, this path updates the total and calls orderChanged but
					// not updateCurrentOrderLineItem or editLineItem.
					line.total = line.price * line.quantity;
					program.orderChanged();
					
					dismiss();
				}
			});	
			percentButton.setTypeface(typeface);
			editParams = new RelativeLayout.LayoutParams(wide,high);
			editParams.addRule(RelativeLayout.BELOW,numberpad.getId());
			editParams.addRule(RelativeLayout.RIGHT_OF,clear.getId());
			percentButton.setLayoutParams(editParams);
			layout.addView(percentButton);
			percentButton.setId(291);
			percentButton.setTextSize(small);
			//  Button background
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(normal));
			// These extra states let the enabled and disabled looks differ, since the show methods
			// toggle this button on and off.
			bg.addState(new int[] {android.R.attr.state_enabled},program.getActivity().getResources().getDrawable(normal));
			bg.addState(new int[] {-android.R.attr.state_checkable},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			percentButton.setBackgroundDrawable(bg);
			percentButton.setFocusable(true);
			percentButton.setTypeface(typeface);
			// end percent off button
			
			// Return command button
			returnButton = new Button(program.getContext());
			returnButton.setFocusable(true);
			returnButton.setText(program.getLiteral("Return"));
			returnButton.setTextColor(textColor);
			returnButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// The typed text is a quantity to return, sent to returnLineItem as a negative
					// amount, so 2 becomes -2.
					double originalQuantity = line.quantity;
				    try
				    {
				    	RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
				    	double qty = df.convertRegionalTextToDecimal(df, amount.getText().toString());
				    	// Any value above -1.0, zero included, is accepted. Otherwise, or when
				    	// parsing throws, nothing happens and the dialog stays open.
				    	if (qty > -1.0)
				    	{
				    		program.returnLineItem(line, qty * -1);
				    		dismiss();
				    	}
				    }
				    catch (Exception e)
				    {
					}
				}
			});	
			returnButton.setTypeface(typeface);
			editParams = new RelativeLayout.LayoutParams(wide,high);
			editParams.addRule(RelativeLayout.BELOW,numberpad.getId());
			editParams.addRule(RelativeLayout.RIGHT_OF,percentButton.getId());
			returnButton.setLayoutParams(editParams);
			layout.addView(returnButton);
			returnButton.setId(292);
			returnButton.setTextSize(small);
			//  Button background
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(normal));
			bg.addState(new int[] {android.R.attr.state_enabled},program.getActivity().getResources().getDrawable(normal));
			bg.addState(new int[] {-android.R.attr.state_checkable},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			returnButton.setBackgroundDrawable(bg);
			returnButton.setFocusable(true);
			returnButton.setTypeface(typeface);
			// end return button
			
			// Cancel Button (depends on the prior clear button component)
			Button cancel = new Button(program.getContext());
			cancel.setText(program.getLiteral("Cancel"));
			cancel.setTextColor(textColor);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// Closes the dialog without touching line. Unlike Back, it neither reorients
					// nor restarts the mag stripe reader.
					dismiss();
					
				}
			});
			cancel.setTypeface(typeface);
			if (numND<=0) numND = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			editParams = new RelativeLayout.LayoutParams(wide,high);
			editParams.addRule(RelativeLayout.BELOW,clear.getId());
			editParams.addRule(RelativeLayout.ALIGN_LEFT);
			cancel.setLayoutParams(editParams);
			layout.addView(cancel);
			cancel.setTextSize(small);
			cancel.setId(279);
			if (normal <= 0) normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(normal));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			cancel.setBackgroundDrawable(bg);
			// Cancel asks for focus after Clear did, so Cancel is the one left holding focus.
			cancel.requestFocus();
			cancel.setTypeface(typeface);
			// End Cancel button
			
			// Keep these changes button (depends on the prior clear button component)
			keepButton = new Button(program.getContext());
			keepButton.setFocusable(true);
			keepButton.setText(program.getLiteral("Keep Changes"));
			keepButton.setTextColor(textColor);
			keepButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// Stays 0.0 in quantity mode, so the editLineItem call below runs only for
					// price edits on a line whose price was not zero.
					double originalPrice = 0.0;
					if (changePrice)
					{
						originalPrice = line.price;
					    try
					    {
					    	RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
					    	double amt = df.convertRegionalTextToDecimal(df, amount.getText().toString());
					    	// The typed price is accepted only if checkPriceLimit returns it
					    	// unchanged; otherwise the handler returns with the dialog still open.
					    	double testAmt = program.checkPriceLimit(amt, line.price);
					    	if (amt == testAmt)
					    	{
					    		// The editing user is recorded only when the price really changes.
					    		if (amt != line.price)
								{
						    		line.price = amt;
						    		line.priceChangedBy = program.getCurrentUser().id;
								}
					    	}
					    	else
					    		return;
					    }
					    catch (Exception e)
					    {
					    	line.price = originalPrice;
					    }
					}
					else
					{
						double originalQuantity = line.quantity;
					    try
					    {
					    	RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
					    	double qty = df.convertRegionalTextToDecimal(df, amount.getText().toString());
					    	// Same check for quantities, using checkQuantityLimit.
					    	double testQty = program.checkQuantityLimit(qty, line.quantity);
					    	if (qty == testQty)
					    	{
					    		testQty = testQty - line.quantity;
					    		// Differences within 0.0001 count as no change, which absorbs
					    		// floating-point noise: 2.0 against 2.00001 leaves the quantity
					    		// and changedQuantity untouched.
					    		if (testQty < -0.0001 || testQty > 0.0001)
								{
						    		line.quantity = qty;
						    		line.changedQuantity = program.getCurrentUser().id;
					    		}
					    	}
					    	else
					    		return;
					    }
					    catch (Exception e)
					    {
					    	// A parse failure restores the old quantity. The line is still saved
					    	// and the dialog still closes.
					    	line.quantity = originalQuantity;
					    }
					}
					// Example: price 3.50 times quantity 2 gives a total of 7.00. The order here
					// is fixed: update the stored line, tell the program the order changed, report
					// the price edit, then dismiss.
					line.total = line.price * line.quantity;
					program.updateCurrentOrderLineItem(line);
					program.orderChanged();
					if (originalPrice != 0.0)  // only price changes on a line that had a price are reported
						program.editLineItem(line);
					dismiss();
				}
			});	
			keepButton.setTypeface(typeface);
			editParams = new RelativeLayout.LayoutParams(wide,high);
			editParams.addRule(RelativeLayout.BELOW,percentButton.getId());
			editParams.addRule(RelativeLayout.RIGHT_OF,clear.getId());
			keepButton.setLayoutParams(editParams);
			layout.addView(keepButton);
			keepButton.setId(290);
			keepButton.setTextSize(small);
			//  Button background
			normal = program.getActivity().getResources().getIdentifier("login", "drawable", program.getActivity().getPackageName());
			if (normal <= 0) normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(normal));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			keepButton.setBackgroundDrawable(bg);
			keepButton.setFocusable(true);
			keepButton.setTypeface(typeface);
			// end keep button
			
			// Set the layout for the calculator screen.
			FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// The content view is set before the keypad exists. That works because numberpad is
			// added later into layout, which already belongs to main.
			this.setContentView(main, mainParams);

			// Build the number pad
			Button seven = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			seven.setBackgroundDrawable(bg);
			seven.setId(700);
			seven.setTextSize(textSize);
			RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.ALIGN_TOP);
			keyParams.addRule(RelativeLayout.ALIGN_LEFT);
			seven.setLayoutParams(keyParams);
			numberpad.addView(seven);
			seven.setText("7");
			seven.setTextColor(textColor);
			seven.setTypeface(typeface);
			seven.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					// A down and an up event together make one full key press, sent through the
					// dialog as if typed on a hardware keyboard.
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// eight
			Button eight = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			eight.setBackgroundDrawable(bg);
			eight.setId(800);
			eight.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.ALIGN_TOP);
			keyParams.addRule(RelativeLayout.RIGHT_OF,seven.getId());
			eight.setLayoutParams(keyParams);
			numberpad.addView(eight);
			eight.setText("8");
			eight.setTextColor(textColor);
			eight.setTypeface(typeface);
			eight.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// nine
			Button nine = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			nine.setBackgroundDrawable(bg);
			nine.setId(900);
			nine.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.ALIGN_TOP);
			keyParams.addRule(RelativeLayout.RIGHT_OF,eight.getId());
			nine.setLayoutParams(keyParams);
			numberpad.addView(nine);
			nine.setText("9");
			nine.setTextColor(textColor);
			nine.setTypeface(typeface);
			nine.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// four
			Button four = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			four.setBackgroundDrawable(bg);
			four.setId(400);
			four.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,seven.getId());
			keyParams.addRule(RelativeLayout.ALIGN_LEFT);
			four.setLayoutParams(keyParams);
			numberpad.addView(four);
			four.setText("4");
			four.setTextColor(textColor);
			four.setTypeface(typeface);
			four.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// five
			Button five = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			five.setBackgroundDrawable(bg);
			five.setId(500);
			five.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,eight.getId());
			keyParams.addRule(RelativeLayout.RIGHT_OF,four.getId());
			five.setLayoutParams(keyParams);
			numberpad.addView(five);
			five.setText("5");
			five.setTextColor(textColor);
			five.setTypeface(typeface);
			five.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// six
			Button six = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			six.setBackgroundDrawable(bg);
			six.setId(600);
			six.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,nine.getId());
			keyParams.addRule(RelativeLayout.RIGHT_OF,five.getId());
			six.setLayoutParams(keyParams);
			numberpad.addView(six);
			six.setText("6");
			six.setTextColor(textColor);
			six.setTypeface(typeface);
			six.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// one
			Button one = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			one.setBackgroundDrawable(bg);
			one.setId(410);
			one.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,four.getId());
			keyParams.addRule(RelativeLayout.ALIGN_LEFT);
			one.setLayoutParams(keyParams);
			numberpad.addView(one);
			one.setText("1");
			one.setTextColor(textColor);
			one.setTypeface(typeface);
			one.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// two
			Button two = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			two.setBackgroundDrawable(bg);
			two.setId(420);
			two.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,five.getId());
			keyParams.addRule(RelativeLayout.RIGHT_OF,one.getId());
			two.setLayoutParams(keyParams);
			numberpad.addView(two);
			two.setText("2");
			two.setTextColor(textColor);
			two.setTypeface(typeface);
			two.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// three
			Button three = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			three.setBackgroundDrawable(bg);
			three.setId(300);
			three.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,four.getId());
			keyParams.addRule(RelativeLayout.RIGHT_OF,two.getId());
			three.setLayoutParams(keyParams);
			numberpad.addView(three);
			three.setText("3");
			three.setTextColor(textColor);
			three.setTypeface(typeface);
			three.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// zero
			Button zero = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			zero.setBackgroundDrawable(bg);
			zero.setId(950);
			zero.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,one.getId());
			keyParams.addRule(RelativeLayout.ALIGN_LEFT);
			zero.setLayoutParams(keyParams);
			numberpad.addView(zero);
			zero.setText("0");
			zero.setTextColor(textColor);
			zero.setTypeface(typeface);
			zero.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
				}
			});
			// double zero
			Button doubleZero = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			doubleZero.setBackgroundDrawable(bg);
			doubleZero.setId(1050);
			doubleZero.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,two.getId());
			keyParams.addRule(RelativeLayout.RIGHT_OF,zero.getId());
			doubleZero.setLayoutParams(keyParams);
			numberpad.addView(doubleZero);
			doubleZero.setText("00");
			doubleZero.setTextColor(textColor);
			doubleZero.setTypeface(typeface);
			doubleZero.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					// The same down/up pair is sent twice, which enters two zeros.
					KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);
					dispatchKeyEvent(e);
					dispatchKeyEvent(r);					
				}
			});
			// point
			Button point = new Button(program.getContext());
			bg = new StateListDrawable();
			bg.addState(new int[] {android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(dow));
			bg.addState(new int[] {android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numND));
			bg.addState(new int[] { }, program.getActivity().getResources().getDrawable(numND));
			point.setBackgroundDrawable(bg);
			point.setId(1150);
			point.setTextSize(textSize);
			keyParams = new RelativeLayout.LayoutParams(wide,high);
			keyParams.addRule(RelativeLayout.BELOW,three.getId());
			keyParams.addRule(RelativeLayout.RIGHT_OF,doubleZero.getId());
			point.setLayoutParams(keyParams);
			numberpad.addView(point);
			point.setText(".");
			point.setTextColor(textColor);
			point.setTypeface(typeface);
			point.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v)
				{
					// A point is added only when the text has none yet, and the cursor moves to
					// the end. Since there is no '.', removeDecimal returns the text unchanged, so
					// "12" becomes "12.".
					String s = amount.getText().toString();
					int dot = s.indexOf('.');
					if (dot < 0) // only use one dot
					{
						s = removeDecimal(s) + ".";
						amount.setText(s);
						amount.setSelection(s.length());
					}
					// The flag is set even when a point was already present.
					manualDecimal = true;
				}
			});
			// Set the sizes for the transparent layer so the buttons don't fly all over the place.
			RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(Math.round(3 * wide),4 * high);
			rLP.addRule(RelativeLayout.BELOW,amount.getId());
			rLP.addRule(RelativeLayout.ALIGN_LEFT);
			numberpad.setLayoutParams(rLP);
			// Put the layer on top of the normal screen where the keypad was arranged
			layout.addView(numberpad);
			// end number pad placment
			
			// Draw all the components to the screen
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(viewWide + border, viewHigh + border);
			lParams.setMargins(border/2,border/2,border/2,border/2);
			main.addView(layout, lParams);
		}
	}

	/**
	 * Has an empty body, so calling it on this screen does nothing.
	 */
	@Override
	public void showItemPriceScreen(Item item, int button) {
		
	}

	/**
	 * Has an empty body, so calling it on this screen does nothing.
	 */
	@Override
	public void showSaleDiscountScreen() {
		
	}

	/**
	 * Has an empty body, so calling it on this screen does nothing.
	 */
	@Override
	public void showSaleAdjustmentScreen() {
		
	}
}
