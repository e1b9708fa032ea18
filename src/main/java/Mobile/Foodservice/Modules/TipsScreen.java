/*
 * Shows a modal tip-entry dialog for one tender of an order. initialize builds every view from a
 * table of string settings, showScreen fills the dialog for a chosen tender and displays it, and
 * the Process Tip button posts the change back to program. initialize must be called before
 * showScreen, because the fields, keypad and processButton are created there, and onCreate places
 * the window at viewLeft and viewTop, which initialize computes. The on-screen keypad sends key
 * events that reach the focused amount field. That field's TextWatcher refreshes the total and
 * enables processing once the entered tip differs from the existing one. Only the difference
 * between the new tip and the tips already on the tender is posted.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.Tender;
import QuasaLix.TenderCode;

import android.app.Dialog;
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

/**
 * Dialog that implements TipsScreenBase; state from the latest showScreen stays in the order,
 * tenderRecord, oldTipAmount and authorized fields, which the listeners built in initialize read
 * later.
 */
public class TipsScreen extends Dialog implements TipsScreenBase
{
	/**
	 * layout holds the labels, value fields, keypad and action buttons; numberpad holds the digit
	 * keys; main is the content view and wraps layout.
	 */
	RelativeLayout layout = null;
	RelativeLayout numberpad = null;
	LinearLayout main = null;
	/**
	 * Position and size from the settings, as percentages of the display size; each stays 0 until
	 * initialize reads Top, Left, Width and Height.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel sizes and window offset derived in initialize from the percentages; viewWide and
	 * viewHigh are then reduced by the margins.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Margin taken off both width and height unless HorizontalMargin and VerticalMargin are both
	 * positive; it is 48 by default and after a WindowMargin that fails to parse.
	 */
	int border = 48;
	int horizontalBorder = 0;
	int verticalBorder = 0;
	/**
	 * Per-density height removed from the dialog height; initialize and onCreate both assign it,
	 * and only initialize uses it in a size calculation.
	 */
	int titleHeight = 0;
	int textSize = 0;
	
	/**
	 * Sum of the tips already attached to the tender, set by showScreen; the new entry is compared
	 * with it, and only the difference is posted.
	 */
	double oldTipAmount = 0;
	/**
	 * Raw amount of the selected tender; the TextWatcher adds the typed tip to it for the Total
	 * field.
	 */
	double authorized = 0;
	/**
	 * True unless the Orientation setting is "Landscape"; showScreen uses it to switch program's
	 * orientation, and initialize uses it to ask for the matching screen size.
	 */
	boolean portrait = true;
	EditText amount = null;
	TextView total = null;
	TextView subtotal = null;
	
	AccuPOSCore program;
	
	/**
	 * Text color for the keypad and action buttons; stays 0 when TextColor is absent and becomes
	 * black when TextColor fails to parse.
	 */
	int textColor = 0;
	Button processButton = null;
	/**
	 * Two-decimal pattern with an explicit minus sign, used for every amount written to the
	 * fields; 7.5 becomes "7.50" and -2 becomes "-2.00".
	 */
	DecimalFormat decimal = null;
	/**
	 * Last tender code whose tenderType is "P", found by loadTenderCodes; showScreen shows nothing
	 * while it is null.
	 */
	TenderCode primaryCashCode = null;
	TenderCode tenderCode = null;
	POSDataContainer tenderCodes = null;
	/**
	 * Order and tender index from the latest showScreen, read by the Process Tip listener when it
	 * posts the tip.
	 */
	Order order = null;
	int tenderRecord = 0;
	
	/**
	 * Binds the dialog to program's context and prepares the amount format; no views exist until
	 * initialize runs.
	 */
	public TipsScreen(AccuPOSCore program)
	{
		super(program.getContext());		
		this.program = program;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	// Positions the dialog window at the configured location
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// onCreate runs on the first show(), which showScreen calls, so initialize must already
    	// have computed viewLeft and viewTop; otherwise the window opens at 0,0.
    	DisplayMetrics metrics =  new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        titleHeight = 0;
        
  		// Density table: low gives 48, medium 64, and high or any other density 96. This
  		// overwrites the values initialize chose, after the view sizes were already derived from
  		// them.
  		switch(metrics.densityDpi)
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
        
  		// Gravity TOP and LEFT makes params.x and params.y offsets from the screen's left and top
  		// edges, with no extra margin.
  		WindowManager.LayoutParams params = getWindow().getAttributes();
		
        params.x = viewLeft;
        params.y = viewTop; 
        params.gravity = Gravity.TOP | Gravity.LEFT;     
        params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1;
		params.verticalWeight = 1;

		getWindow().setAttributes(params);
		super.onCreate(savedInstanceState);
    }
    
    // This event gets called when the user touches a key on this screen
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		// Route key events to the focused field, except for Back
    	View focusCtl = main.findFocus();
    	
    	// When nothing inside main has focus, the dialog's default key handling applies; main is
    	// created only in initialize, so this handler requires initialize to have run.
    	if (focusCtl == null)
    		return super.onKeyDown(keyCode, msg);
    	
    	// Back is left to Dialog, so it still cancels the dialog instead of reaching the amount
    	// field.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    		return super.onKeyDown(keyCode, msg);
        
    	// Every other key, including the digits the keypad sends, goes straight to the focused
    	// view, normally the amount field, and its return value becomes this method's result.
    	return focusCtl.onKeyDown(keyCode, msg);
 	}
   
    /**
     * Refreshes tenderCodes from program and scans the whole list. When several codes have type
     * "P" (case ignored), the last one wins. A null list returns early and leaves primaryCashCode
     * as it was.
     */
    public void loadTenderCodes()
 	{
 		tenderCodes = program.getTenderCodes();
 		
 		if (tenderCodes == null)
 			return;
 		
 		int count = tenderCodes.size();

 		for (int i = 0; i < count; i++)
 		{
 			// This local shadows the tenderCode field, so the loop never changes the field.
 			TenderCode tenderCode = (TenderCode)tenderCodes.get(i);
 			
 			if (tenderCode.tenderType.compareToIgnoreCase("P") == 0)
 				primaryCashCode = tenderCode;
 		}		
 	}
 
    @Override
    public String getTriPOSTerminal()
 	{
		return "";
	}
    
    /**
     * Loads and displays the tip entry for tender tenderRecord of order. It returns without
     * showing anything when no primary-cash code exists or the code list is null. The code list is
     * reloaded only while primaryCashCode is still null.
     */
    @Override
	public void showScreen(Order order, int tenderRecord)
	{
		if (primaryCashCode == null)
			loadTenderCodes();
		
		if (primaryCashCode == null)
			return;
		
		if (tenderCodes == null)
			return;

	    // The order and index are kept for the Process Tip listener, which reads them after this
	    // method has returned.
	    this.order = order;
	    this.tenderRecord = tenderRecord;
	    
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
	    
		// The button is disabled before the amount field is filled below. That setText fires the
		// TextWatcher with a value equal to oldTipAmount, so the difference is 0 and the button
		// stays off until the user changes the amount. The watcher only ever enables the button.
		processButton.setEnabled(false);
		oldTipAmount = 0;
		
		// Get the sum of all the tips
		Tender tender = (Tender)order.tenderings.get(tenderRecord);
		// Tips are tenders with status "G" whose masterId equals the selected tender's id; two
		// such tenders of 3.00 and 2.00 give oldTipAmount 5.00. The get at tenderRecord throws if
		// the index is outside the list.
		int len = order.tenderings.size();
		
		for (int i = 0; i < len; i++)
		{
			Tender tipTender = (Tender)order.tenderings.get(i);
			
			if (tipTender.status.equalsIgnoreCase("G") && tipTender.masterId == tender.id)
				oldTipAmount += tipTender.amount;
		}
		
		// authorized is the raw tender amount, while the Subtotal shown below may also include
		// change added by getTenderTotal.
		authorized = tender.amount;
		
		// With a 20.00 tender, no change and 5.00 of existing tips, Subtotal shows "20.00", Amount
		// "5.00" and Total "25.00".
		double total = getTenderTotal(tender);
		subtotal.setText(decimal.format(total));
		amount.setText(decimal.format(oldTipAmount));
		this.total.setText(decimal.format(total + oldTipAmount));
		// Focus plus selection makes the first keypad digit replace the shown tip rather than
		// append to it.
		amount.requestFocus();
		amount.selectAll();
		show();
	}

	// Check if the current tender has change, and if it does, add that to the authorized amount
	private double getTenderTotal(Tender tender)
	{
		// A tender whose code differs from program.getPrimaryCashCode() returns just its amount.
		// For a primary-cash tender, every tendering in the order whose status contains "X" and
		// that is flagged as change is added as stored; a 40.00 cash tender with one such entry of
		// 10.00 gives 50.00.
		double total = tender.amount;
		
		if (tender.code.compareToIgnoreCase(program.getPrimaryCashCode().code) != 0)
			return tender.amount; // Not a primary code...
			
		for (int i = 0; i < order.tenderings.size(); i++)
		{
			Tender priorTender = (Tender)order.tenderings.get(i);
			
			if (priorTender.status.contains("X") && priorTender.isChange)
				total += priorTender.amount;
		}
		
		return total;
	}
	
	/**
	 * Rebuilds a number with two digits after the point by dropping every '.' and walking from
	 * right to left. "12.5" gives the digits "125": first "5", then "25", which reaches length 2
	 * and becomes ".25", then "1.25". Input with fewer than two digits gets a leading point, so
	 * "5" gives ".5" and an empty string gives ".".
	 */
	public String setDecimal(String toFormat)
	{
		int len = toFormat.length() - 1;
		String parsedValue = "";
		
		for (int i = len; i >= 0; i--)
		{
			char key = toFormat.charAt(i);
			
			if (key == '.')
			{
				// Do nothing. ignore
			}
			else
			{
				parsedValue = key + parsedValue;
				
				// The length equals exactly 2 only once, just before the point is inserted; after
				// that the string is longer, so only one point is ever added.
				if (parsedValue.length() == 2)
					parsedValue = "." + parsedValue; // Add the decimal in
			}
		}
		
		if (!parsedValue.contains("."))
			parsedValue = "." + parsedValue; // just stick a period in front
		
		return parsedValue;
	}
	
	/**
	 * Returns the input with every '.' removed and all other characters kept in order; "1.2.3"
	 * gives "123". The decimal key calls it.
	 */
	public String removeDecimal(String toFormat)
	{
		int len = toFormat.length() - 1;
		String parsedValue = "";
		
		for (int i = len; i >= 0; i--)
		{
			char key = toFormat.charAt(i);
			
			if (key == '.')
			{
				// Do nothing. ignore
			}
			else	
				parsedValue = key + parsedValue;
		}
		
		return parsedValue;
	}
	
	/**
	 * Builds the whole dialog from listOfValues. With a null table only the three empty containers
	 * are created, so subtotal, amount, total and processButton stay null and showScreen cannot
	 * run. Top, Left, Width, Height, FontSmallSize and FontLargeSize are parsed with no catch, so
	 * a non-numeric value throws NumberFormatException out of this method.
	 */
	@Override
	public void initialize(Hashtable listOfValues)
	{
        DisplayMetrics metrics =  program.getContext().getResources().getDisplayMetrics();
		
  		// Low density gives 24, medium 32, and high or any other density 96; this value is
  		// subtracted from the dialog height below.
  		switch(metrics.densityDpi)
  		{
  			case DisplayMetrics.DENSITY_LOW:
  				titleHeight = 24;	
  	        	break;
  			case DisplayMetrics.DENSITY_MEDIUM:
  				titleHeight = 32;
  				break;
  			case DisplayMetrics.DENSITY_HIGH:
  				titleHeight = 96;		
  				break;
  			default:
  				titleHeight = 96;
  				break;
  		}
  		
		// numberpad's id 3000 lets the action buttons use a BELOW rule on it.
		numberpad = new RelativeLayout(program.getContext());
		numberpad.setId(3000);
		layout = new RelativeLayout(program.getContext());
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);
		new DecimalFormatSymbols();
		program.getLiteral("$");
		// Tender codes are loaded now, so showScreen can skip its own reload once a primary-cash
		// code is found.
		loadTenderCodes();
		
		if (listOfValues != null)
		{
			// Get the dimensions
			String topStr = (String)listOfValues.get("Top");
			
			// A missing or empty entry keeps the field's current value, which is 0 at first.
			if (topStr != null && topStr.length() > 0)
				top = Integer.parseInt(topStr);
			
			String leftStr = (String)listOfValues.get("Left");
			
			if (leftStr != null && leftStr.length() > 0)
				left = Integer.parseInt(leftStr);
			
			String widthStr = (String)listOfValues.get("Width");
			
			if (widthStr != null && widthStr.length() > 0)
				width = Integer.parseInt(widthStr);
			
			String heightStr = (String)listOfValues.get("Height");
			
			if (heightStr != null && heightStr.length() > 0)
				height = Integer.parseInt(heightStr);
			
			String orientation = (String)listOfValues.get("Orientation");
			
			// Any value other than "Landscape" (case ignored) keeps portrait mode.
			if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			String background = (String)listOfValues.get("BackgroundColor");
			
			if (background != null && background.length() > 0)
			{
				// Color.parseColor throws IllegalArgumentException for a string it cannot read;
				// all three containers then become transparent.
				try
				{
					layout.setBackgroundColor(Color.parseColor(background));
					numberpad.setBackgroundColor(Color.parseColor(background));
					main.setBackgroundColor(Color.parseColor(background));
				}
				catch(Exception ex)
				{
					layout.setBackgroundColor(Color.TRANSPARENT);
					numberpad.setBackgroundColor(Color.TRANSPARENT);
					main.setBackgroundColor(Color.TRANSPARENT);
				}
			}
				
   			String text = (String)listOfValues.get("TextColor");
   			
   			if (text != null && text.length() > 0)
   			{
   				// An unreadable TextColor becomes black; an absent one leaves textColor at 0,
   				// which as an ARGB int is fully transparent.
   				try
   				{
   					textColor = Color.parseColor(text);
   				}
   				catch(Exception ex)
   				{
   					textColor = Color.BLACK;
   				}
   			}
   			
   			text = (String)listOfValues.get("WindowMargin");
   			
   			if (text != null && text.length() > 0)
   			{
   				// WindowMargin is a pixel amount taken off both width and height further down; an
   				// unreadable value restores the 48 default.
   				try
   				{
   					border = Integer.parseInt(text);
   				}
   				catch(Exception ex)
   				{
   					border = 48;
   				}
   			}
   			
   			text = (String)listOfValues.get("HorizontalMargin");
   			
   			if (text != null && text.length() > 0)
   			{
   				// An unreadable value resets to 0, and the pair of custom margins applies only
   				// when both are positive.
   				try
   				{
   					horizontalBorder = Integer.parseInt(text);
   				}
   				catch(Exception ex)
   				{
   					horizontalBorder = 0;
   				}
   			}

   			text = (String)listOfValues.get("VerticalMargin");
   			
   			if (text != null && text.length() > 0)
   			{
   				try
   				{
   					verticalBorder = Integer.parseInt(text);
   				}
   				catch(Exception ex)
   				{
   					verticalBorder = 0;
   				}
   			}

   			// Display size in pixels for the configured orientation, as reported by program.
   			Point pt = program.getDeviceScreenSize(portrait, false); 
   			
   			int displayWidth = pt.x;
   			int displayHeight = pt.y;
   			
			// Integer division happens before Math.round, so fractions are truncated. Width 80 on
			// a 1080-pixel display gives 864, and Height 90 on 1920 pixels with titleHeight 96
			// gives 1728 minus 96, 1632. Top and Left are both scaled by the display width.
			viewWide = Math.round((width * displayWidth) / 100);
			viewHigh = Math.round(((height * displayHeight) / 100) - titleHeight);
			viewTop = Math.round((top * displayWidth) / 100);
			viewLeft = Math.round((left * displayWidth) / 100);
			Typeface typeface;
			String fontName = (String)listOfValues.get("FontName");
			
			// Underscores in FontName become spaces, so "Open_Sans" becomes "Open Sans". With no
			// name, the family "arial" is requested through the "android:" prefix.
			if (fontName != null && fontName.length() > 0)
				fontName = fontName.replaceAll("_"," ");
			else
			    fontName = "android:arial";
			
			String fontStyle = (String)listOfValues.get("FontStyle");
			
			String smallFontSize = (String)listOfValues.get("FontSmallSize");			
			// Font sizes default to 8 and 12. The small size is used for Cancel, Clear and Process
			// Tip; the large one for labels, fields and digit keys.
			int fontSmallSize = 8;
			
			if (smallFontSize != null && smallFontSize.length() > 0)
				fontSmallSize = Integer.parseInt(smallFontSize);
			
			String largeFontSize = (String)listOfValues.get("FontLargeSize");
			
			int fontSize = 12;
			if (largeFontSize != null && largeFontSize.length() > 0)
				fontSize = Integer.parseInt(largeFontSize);
			
    		int style = 0;
    		
    		// A missing FontStyle counts as plain. Only BOLD, ITALIC and BOLDITALIC (case ignored)
    		// change the style; anything else stays normal, 0.
    		if (fontStyle == null)
    			fontStyle = "Plain";
    			
    		if (fontStyle.compareToIgnoreCase("BOLD") == 0)
    			style = Typeface.BOLD;
    		
    		if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
    			style = Typeface.ITALIC;

    		if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
    			style = Typeface.BOLD_ITALIC;
    		
    		String fontPrefix = "android:";
    		
    		// The prefix check ignores case, but the cut simply drops the first eight characters,
    		// so the prefix is expected at the start; "android:arial" becomes family "arial".
    		if (fontName.toLowerCase().contains(fontPrefix))
    		{
    			fontName = fontName.substring(fontPrefix.length());
    			typeface = Typeface.create(fontName, style);
    		}
    		else
    		{
    			// Font bundled as an asset
        		fontName += ".ttf";
           		
        		// The asset is looked up under the lowercased name, so "Open Sans" loads "open
        		// sans.ttf". If loading throws, typeface is null, which leaves the views on
        		// Android's default face, and a toast names the file.
        		try
        		{
        			typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
        		}
        		catch(Exception ex)
        		{
        			typeface = null;
  			    	Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
        		}
    		}
			
			textSize = fontSize;
			
			int wide = 0;
			int tall = 0;

			// Custom margins replace the single border only when both are positive; verticalBorder
			// is taken from the width and horizontalBorder from the height. With the 48 default,
			// 864 by 1632 becomes 816 by 1584.
			if (horizontalBorder > 0 && verticalBorder > 0)
			{
				wide = viewWide - verticalBorder;
				tall = viewHigh - horizontalBorder;
			}
			else
			{	
				wide = viewWide - border;			    
				tall = viewHigh - border;
			}
				
			viewWide = wide;
			viewHigh = tall;
			
			// The screen is a grid of three columns and six rows: half a row of labels, half a row
			// of values, four keypad rows and one row of action buttons. For 816 by 1584 each cell
			// is 272 by 264.
			int rowWidth = viewWide / 3;
			int rowHeight = viewHigh / 6;
			
			TextView subtotalLabel = new TextView(program.getContext());
			subtotalLabel.setText(program.getLiteral("Subtotal"));
			// Ids 9001 to 9003 and 100 to 102 are what the RIGHT_OF and BELOW rules refer to, so
			// they must stay unique within layout.
			subtotalLabel.setId(9002);
			RelativeLayout.LayoutParams subtotalLabelParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight / 2);
			subtotalLabelParms.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
			subtotalLabelParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			subtotalLabel.setLayoutParams(subtotalLabelParms);
			subtotalLabel.setTextSize(textSize);
			subtotalLabel.setTextColor(Color.WHITE);
			subtotalLabel.setGravity(Gravity.CENTER);
			subtotalLabel.setTypeface(typeface);
			layout.addView(subtotalLabel);
			
			TextView amountLabel = new TextView(program.getContext());
			amountLabel.setText(program.getLiteral("Amount"));
			amountLabel.setId(9001);
			RelativeLayout.LayoutParams amountLabelParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight / 2);
			amountLabelParms.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
			amountLabelParms.addRule(RelativeLayout.RIGHT_OF, subtotalLabel.getId());
			amountLabel.setLayoutParams(amountLabelParms);
			amountLabel.setTextSize(textSize);
			amountLabel.setTextColor(Color.WHITE);
			amountLabel.setGravity(Gravity.CENTER);
			amountLabel.setTypeface(typeface);
			layout.addView(amountLabel);
			
			TextView totalLabel = new TextView(program.getContext());
			totalLabel.setText(program.getLiteral("Total"));
			totalLabel.setId(9003);
			RelativeLayout.LayoutParams totalLabelParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight / 2);
			totalLabelParms.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
			totalLabelParms.addRule(RelativeLayout.RIGHT_OF, amountLabel.getId());
			totalLabel.setLayoutParams(totalLabelParms);
			totalLabel.setTextSize(textSize);
			totalLabel.setTextColor(Color.WHITE);
			totalLabel.setGravity(Gravity.CENTER);
			totalLabel.setTypeface(typeface);
			layout.addView(totalLabel);
			
			// Value cells are rowWidth - 10 wide with 5-pixel margins on each side, so each still
			// spans exactly one column.
			subtotal = new TextView(program.getContext());
			subtotal.setId(102);
			RelativeLayout.LayoutParams subtotalParms = new RelativeLayout.LayoutParams(rowWidth - 10, rowHeight / 2);
			subtotalParms.addRule(RelativeLayout.BELOW, subtotalLabel.getId());
			subtotalParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			subtotalParms.topMargin = 5;
			subtotalParms.bottomMargin = 5;
			subtotalParms.leftMargin = 5;
			subtotalParms.rightMargin = 5;
			subtotal.setLayoutParams(subtotalParms);
			subtotal.setTextSize(textSize);
			subtotal.setTextColor(Color.WHITE);
			subtotal.setGravity(Gravity.CENTER);
			subtotal.setTypeface(typeface);
			subtotal.setInputType(InputType.TYPE_CLASS_NUMBER);

			subtotal.setSelectAllOnFocus(true);
			subtotal.setHint(program.getLiteral(program.getLiteral("Subtotal")));
			layout.addView(subtotal);
			
			amount = new EditText(program.getContext());
			amount.setId(100);
			RelativeLayout.LayoutParams amountParms = new RelativeLayout.LayoutParams(rowWidth - 10, rowHeight / 2);
			amountParms.addRule(RelativeLayout.BELOW, amountLabel.getId());
			amountParms.addRule(RelativeLayout.RIGHT_OF, subtotal.getId());
			amountParms.topMargin = 5;
			amountParms.bottomMargin = 5;
			amountParms.rightMargin = 5;
			amountParms.leftMargin = 5;
			amount.setLayoutParams(amountParms);
			amount.setTextSize(textSize);
			amount.setTextColor(Color.WHITE);
			amount.setGravity(Gravity.CENTER);
			amount.setTypeface(typeface);
			amount.setInputType(InputType.TYPE_CLASS_NUMBER);
			amount.setHint(program.getLiteral("Amount"));
			// The following prevents the soft keyboard from coming up
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
			amount.setSelectAllOnFocus(true);
        	// Do not allow them to touch the amount field, only the keys
			amount.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Consuming every touch stops taps from moving the cursor or selecting text,
					// so the amount can change only through the keypad or hardware keys.
					return true;
				}
			});
			// The watcher runs on every change, including the setText calls from showScreen, Clear
			// and the decimal key. It parses the text with RegionalDecimalFormat, treats a
			// NumberFormatException as 0 and shows authorized plus the value in Total. It enables
			// Process Tip once the value differs from oldTipAmount by more than 0.0001. With
			// authorized 20.00, old tips 5.00 and "7.50" typed, Total shows "27.50" and the button
			// turns on.
			amount.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable editable)
				{
					String text = amount.getText().toString();
					double tenderValue = 0;
					
					try
					{
						RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
						tenderValue = decimal.convertRegionalTextToDecimal(decimal, text);
					}
					catch(NumberFormatException ne)
					{
						tenderValue = 0.00;
					}					
					
					double diff = tenderValue - oldTipAmount;
					// Here decimal is the DecimalFormat field again: the parser local is scoped to
					// the try block, and the keypad Button of the same name is declared further
					// down.
					total.setText(decimal.format(authorized + tenderValue));
					
					if (diff > .0001 || diff < -.0001)
						processButton.setEnabled(true);
				}
				
				public void beforeTextChanged(CharSequence s,int start, int count, int after) {  }
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {  }
			});
			layout.addView(amount);
			
			total = new TextView(program.getContext());
			total.setId(101);
			RelativeLayout.LayoutParams totalParms = new RelativeLayout.LayoutParams(rowWidth - 10, rowHeight / 2);
			totalParms.addRule(RelativeLayout.BELOW, totalLabel.getId());
			totalParms.addRule(RelativeLayout.RIGHT_OF, amount.getId());
			totalParms.leftMargin = 5;
			totalParms.rightMargin = 5;
			totalParms.topMargin = 5;
			totalParms.bottomMargin = 5;
			total.setLayoutParams(totalParms);
			total.setTextSize(textSize);
			total.setTextColor(Color.WHITE);
			total.setGravity(Gravity.CENTER);
			total.setTypeface(typeface);
			total.setInputType(InputType.TYPE_CLASS_NUMBER);
			total.setSelectAllOnFocus(true);
			total.setHint(program.getLiteral("Total"));
			total.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Total is display-only; its touches are consumed the same way.
					return true;
				}
			});
			layout.addView(total);
			
			// getIdentifier returns 0 for a missing drawable, and getDrawable(0) throws
			// Resources.NotFoundException, so "number" and "numberdown" must exist in the app
			// package.
			int pressedNumber = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			int pressedDownNumber = 0;

			if (pressedNumber <= 0)
				pressedNumber = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

			pressedDownNumber = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
			
			// The content view is set before the keypad is built; layout is attached to main only
			// at the end of this method.
			FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(viewWide, viewHigh);
			setContentView(main,parms);
			setTitle(program.getLiteral("Add Tips"));
			
			Button seven = new Button(program.getContext());
			// The pressed state shows numberdown, while the focused and default states show
			// number. The empty state set must come last, because a StateListDrawable uses the
			// first entry that matches.
			StateListDrawable sb7 = new StateListDrawable();
			sb7.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb7.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb7.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			seven.setBackgroundDrawable(sb7);
			// Keypad rows are 7 8 9, 4 5 6, 1 2 3 and 0 00 ., placed by RIGHT_OF and BELOW rules
			// on these ids within numberpad.
			seven.setId(700);
			seven.setTextSize(textSize);
			seven.setTextColor(textColor);
			RelativeLayout.LayoutParams sevenParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			sevenParms.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
			sevenParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			seven.setLayoutParams(sevenParms);
			numberpad.addView(seven);
			seven.setText("7");
			seven.setTypeface(typeface);
  			// Each digit key sends a down and an up key event through the dialog. The digit
  			// reaches the focused amount field as a hardware key would, replacing a selection or
  			// inserting at the cursor.
  			seven.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button eight = new Button(program.getContext());
			StateListDrawable sb8 = new StateListDrawable();
			sb8.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb8.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb8.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			eight.setBackgroundDrawable(sb8);
			eight.setId(800);
			eight.setTextSize(textSize);
			RelativeLayout.LayoutParams eightParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			eightParms.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
			eightParms.addRule(RelativeLayout.RIGHT_OF, seven.getId());
			eight.setLayoutParams(eightParms);
			numberpad.addView(eight);
			eight.setText("8");
			eight.setTextColor(textColor);
			eight.setTypeface(typeface);
  			eight.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button nine = new Button(program.getContext());
			StateListDrawable sb9 = new StateListDrawable();
			sb9.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb9.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb9.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			nine.setBackgroundDrawable(sb9);
			nine.setId(900);
			nine.setTextSize(textSize);
			RelativeLayout.LayoutParams nineParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			nineParms.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
			nineParms.addRule(RelativeLayout.RIGHT_OF, eight.getId());
			nine.setLayoutParams(nineParms);
			numberpad.addView(nine);
			nine.setText("9");
			nine.setTextColor(textColor);
			nine.setTypeface(typeface);
  			nine.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button four = new Button(program.getContext());
			StateListDrawable sb4 = new StateListDrawable();
			sb4.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb4.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb4.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			four.setBackgroundDrawable(sb4);
			four.setId(400);
			four.setTextSize(textSize);
			RelativeLayout.LayoutParams fourParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			fourParms.addRule(RelativeLayout.BELOW, seven.getId());
			fourParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			four.setLayoutParams(fourParms);
			numberpad.addView(four);
			four.setText("4");
			four.setTextColor(textColor);
			four.setTypeface(typeface);
  			four.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button five = new Button(program.getContext());
			StateListDrawable sb5 = new StateListDrawable();
			sb5.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb5.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb5.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			five.setBackgroundDrawable(sb5);
			five.setId(500);
			five.setTextSize(textSize);
			RelativeLayout.LayoutParams fiveParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			fiveParms.addRule(RelativeLayout.BELOW, eight.getId());
			fiveParms.addRule(RelativeLayout.RIGHT_OF, four.getId());
			five.setLayoutParams(fiveParms);
			numberpad.addView(five);
			five.setText("5");
			five.setTextColor(textColor);
			five.setTypeface(typeface);
  			five.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button six = new Button(program.getContext());
			StateListDrawable sb6 = new StateListDrawable();
			sb6.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb6.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb6.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			six.setBackgroundDrawable(sb6);
			six.setId(600);
			six.setTextSize(textSize);
			RelativeLayout.LayoutParams sixParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			sixParms.addRule(RelativeLayout.BELOW, nine.getId());
			sixParms.addRule(RelativeLayout.RIGHT_OF, five.getId());
			six.setLayoutParams(sixParms);
			numberpad.addView(six);
			six.setText("6");
			six.setTextColor(textColor);
			six.setTypeface(typeface);
  			six.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
		
			Button one = new Button(program.getContext());
			StateListDrawable sb1 = new StateListDrawable();
			sb1.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb1.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb1.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			one.setBackgroundDrawable(sb1);
			one.setId(410);
			one.setTextSize(textSize);
			RelativeLayout.LayoutParams oneParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			oneParms.addRule(RelativeLayout.BELOW, four.getId());
			oneParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			one.setLayoutParams(oneParms);
			numberpad.addView(one);
			one.setText("1");
			one.setTextColor(textColor);
			one.setTypeface(typeface);
  			one.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button two = new Button(program.getContext());
			StateListDrawable sb2 = new StateListDrawable();
			sb2.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb2.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb2.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			two.setBackgroundDrawable(sb2);
			two.setId(420);
			two.setTextSize(textSize);
			RelativeLayout.LayoutParams twoParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			twoParms.addRule(RelativeLayout.BELOW, five.getId());
			twoParms.addRule(RelativeLayout.RIGHT_OF, one.getId());
			two.setLayoutParams(twoParms);
			numberpad.addView(two);
			two.setText("2");
			two.setTextColor(textColor);
			two.setTypeface(typeface);
  			two.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });

			Button three = new Button(program.getContext());
			StateListDrawable sb3 = new StateListDrawable();
			sb3.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb3.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb3.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			three.setBackgroundDrawable(sb3);
			three.setId(300);
			three.setTextSize(textSize);
			RelativeLayout.LayoutParams threeParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			// Three is placed below four rather than below one; since one also sits below four,
			// both land in the third row.
			threeParms.addRule(RelativeLayout.BELOW, four.getId());
			threeParms.addRule(RelativeLayout.RIGHT_OF, two.getId());
			three.setLayoutParams(threeParms);
			numberpad.addView(three);
			three.setText("3");
			three.setTextColor(textColor);
			three.setTypeface(typeface);
  			three.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button zero = new Button(program.getContext());
			StateListDrawable sb0 = new StateListDrawable();
			sb0.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb0.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sb0.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			zero.setBackgroundDrawable(sb0);
			zero.setId(950);
			zero.setTextSize(textSize);
			RelativeLayout.LayoutParams zeroParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			zeroParms.addRule(RelativeLayout.BELOW, one.getId());
			zeroParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			zero.setLayoutParams(zeroParms);
			numberpad.addView(zero);
			zero.setText("0");
			zero.setTextColor(textColor);
			zero.setTypeface(typeface);
  			zero.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			Button doublezero = new Button(program.getContext());
			StateListDrawable sbdz = new StateListDrawable();
			sbdz.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sbdz.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sbdz.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			doublezero.setBackgroundDrawable(sbdz);
			doublezero.setId(1050);
			doublezero.setTextSize(textSize);
			RelativeLayout.LayoutParams dzParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			dzParms.addRule(RelativeLayout.BELOW, two.getId());
			dzParms.addRule(RelativeLayout.RIGHT_OF, zero.getId());
			doublezero.setLayoutParams(dzParms);
			numberpad.addView(doublezero);
			doublezero.setText("00");
			doublezero.setTextColor(textColor);
			doublezero.setTypeface(typeface);
  			// Double zero replays the same pair of events twice, so two zeros are typed; "5" with
  			// the cursor at the end becomes "500".
  			doublezero.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
  					KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
  					
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
                    dispatchKeyEvent(eventDown);
                    dispatchKeyEvent(eventUp); 
  				}
  			 });
			
			// This Button named decimal hides the DecimalFormat field for the rest of initialize.
			Button decimal = new Button(program.getContext());
			StateListDrawable sbd = new StateListDrawable();
			sbd.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sbd.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(pressedNumber));
			sbd.addState(new int[] { }, program.getActivity().getResources().getDrawable(pressedNumber));

			decimal.setBackgroundDrawable(sbd);
			decimal.setId(1150);
			decimal.setTextSize(textSize);
			RelativeLayout.LayoutParams decimalParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			decimalParms.addRule(RelativeLayout.BELOW, three.getId());
			decimalParms.addRule(RelativeLayout.RIGHT_OF, doublezero.getId());
			decimal.setLayoutParams(decimalParms);
			numberpad.addView(decimal);
			decimal.setText(".");
			decimal.setTextColor(textColor);
			decimal.setTypeface(typeface);
  			decimal.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					// A point is appended only when the field has none, so a second press does
  					// nothing. "12" becomes "12." with the cursor after the point, and the new
  					// text fires the TextWatcher.
  					String toFormat = amount.getText().toString();
  					int i = toFormat.indexOf('.');
  					
  					if (i < 0)
  					{
  						String parsedValue = removeDecimal(toFormat) + ".";
  						amount.setText(parsedValue);
  						amount.setSelection(parsedValue.length());
  					}
  				}
  			 });
			
			// The keypad area is three columns by four rows and sits directly under the value row.
			RelativeLayout.LayoutParams numberParms = new RelativeLayout.LayoutParams(rowWidth * 3, rowHeight * 4);
			numberParms.addRule(RelativeLayout.BELOW, amount.getId());
			numberParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);			
			layout.addView(numberpad,numberParms);
			
			Button cancel = new Button(program.getContext());
			cancel.setId(255);
			cancel.setText(program.getLiteral("Cancel"));
			cancel.setTextColor(textColor);
			// Cancel closes the dialog without posting anything.
			cancel.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					dismiss();
  				}
  			 });
			cancel.setTypeface(typeface);
			RelativeLayout.LayoutParams cancelParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			cancelParms.addRule(RelativeLayout.BELOW, numberpad.getId());
			cancelParms.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			cancel.setLayoutParams(cancelParms);
			layout.addView(cancel, cancelParms);
			cancel.setTextSize(fontSmallSize);
			int numberPadIcon = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", program.getActivity().getPackageName());
			
			// The drawable falls back to "number" when "numberpadclear" does not exist.
			if (numberPadIcon <= 0)
				numberPadIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
			StateListDrawable sbb = new StateListDrawable();
			sbb.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sbb.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(numberPadIcon));
			sbb.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberPadIcon));
			
			cancel.setBackgroundDrawable(sbb);
			cancel.setTypeface(typeface);
			
			Button clear = new Button(program.getContext());
			clear.setId(250);
			clear.setText(program.getLiteral("Clear"));
			clear.setTextColor(textColor);
			// Clearing fires the watcher with empty text. If that parse throws, the value counts
			// as 0, and the button turns on whenever oldTipAmount was not 0.
			clear.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					amount.setText("");
  				}
  			 });
			clear.setTypeface(typeface);
			RelativeLayout.LayoutParams clearParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			clearParms.addRule(RelativeLayout.BELOW, numberpad.getId());
			clearParms.addRule(RelativeLayout.RIGHT_OF, cancel.getId());
			clear.setLayoutParams(clearParms);
			layout.addView(clear, clearParms);
			clear.setTextSize(fontSmallSize);
			int numberPadIcon2 = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", program.getActivity().getPackageName());
			
			if (numberPadIcon2 <= 0)
				numberPadIcon2 = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

			StateListDrawable sbb2 = new StateListDrawable();
			sbb2.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sbb2.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(numberPadIcon2));
			sbb2.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberPadIcon2));
			
			clear.setBackgroundDrawable(sbb2);
			clear.setTypeface(typeface);

			processButton = new Button(program.getContext());
			processButton.setId(200);
			processButton.setFocusable(true);
			processButton.setText(program.getLiteral("Process Tip"));
			processButton.setTextColor(textColor);
			// The amount is parsed the same way as in the watcher, and only the difference from
			// the existing tips is posted. With 5.00 already on the tender, entering 7.50 posts
			// 2.50 and entering 3.00 posts -2.00. If the index no longer finds a tender, tender
			// stays null and the addTipTender branch is taken.
			processButton.setOnClickListener(new RelativeLayout.OnClickListener()
  			{
  				public void onClick(View v)
  				{
  					// Read the current text of the amount field
  					String text = amount.getText().toString();
  					
  					double tenderValue = 0;
  					
  					try
  					{
						RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
						tenderValue = decimal.convertRegionalTextToDecimal(decimal, text);
					}
  					catch(NumberFormatException ne)
					{ 	
  						tenderValue = 0.00;
					}
  					
  					// Find out if the tender that we are adding to has a gift card associated to it
  					Tender tender = null;
  					
  					try
  					{
  						tender = (Tender)order.tenderings.get(tenderRecord);
  					}
  					catch(Exception ex)
  					{
  					}
  					
  					// A tender whose type contains "G" gets the tip through processGiftCardTip;
  					// every other case goes through addTipTender with the index.
  					if (tender != null && tender.type.contains("G"))
  						program.processGiftCardTip(order, tender, tenderValue - oldTipAmount);	
  					else
  						program.addTipTender(order, tenderRecord, tenderValue - oldTipAmount);
  					
  					// The dialog closes once the call returns; order, tenderRecord and
  					// oldTipAmount keep their values until the next showScreen.
  					dismiss();					
  				}
  			 });
			processButton.setTypeface(typeface);
  			
			// showScreen disables the button again before each display, so the state set here
			// lasts only until then.
			if (tenderCode == null)
				processButton.setEnabled(false);
			
			RelativeLayout.LayoutParams processParms = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			processParms.addRule(RelativeLayout.BELOW, numberpad.getId());
			processParms.addRule(RelativeLayout.RIGHT_OF, clear.getId());
			processButton.setLayoutParams(processParms);
			layout.addView(processButton, processParms);
			processButton.setTextSize(fontSmallSize);
			// Process Tip uses the "login" drawable, or "number" when that does not exist.
			int passCodeIcon = program.getActivity().getResources().getIdentifier("login", "drawable", program.getActivity().getPackageName());
			
			if (passCodeIcon <= 0)
				passCodeIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
			StateListDrawable sb3b = new StateListDrawable();
			sb3b.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedDownNumber));
			sb3b.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(passCodeIcon));
			sb3b.addState(new int[] { }, program.getActivity().getResources().getDrawable(passCodeIcon));

			processButton.setBackgroundDrawable(sb3b);
			processButton.setFocusable(true);
			
			processButton.setTypeface(typeface);
			// layout becomes main's only child here, which makes all the views built above appear
			// in the content view set earlier.
			main.addView(layout);
		}
	}
}
