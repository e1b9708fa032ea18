/*
 * Numeric keypad dialog for editing a sale line's price or quantity, the sale total, a sale
 * discount percent, or an item's stored price. initialize reads placement percentages and options
 * from a table, turns them into pixel sizes and builds every view once through buildScreen. Each
 * show method must run after that, because it rewrites the amount field, header and percent button
 * those views provide. Each show method picks a mode by setting the flags changePrice, adjustSale,
 * saleDiscount and changeItemPrice, and all false means quantity. The keypad buttons push key
 * events into the focused field, while accept parses the field and acts on the line, item or order
 * through the program object according to the mode.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.RegionalDecimalFormat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Date;
import java.util.Hashtable;

/**
 * One instance serves every mode: the views are created once in buildScreen, and each show call
 * only rewrites the field text, hint, header, mode flags and field layout before calling show().
 */
public class PriceQuantityChangeScreenGP extends Dialog implements PriceQuantityChangeScreenBase {

	// program class
	AccuPOSCore program = null;

	// screen layouts
	RelativeLayout padLayout = null;
	/**
	 * numberPad holds the grid of digit, decimal, cancel and accept buttons, and padLayout stacks
	 * the header, amount field, percent button and that grid.
	 */
	RelativeLayout numberPad = null;  
	/**
	 * main is the dialog's content view, and it wraps mainLayout, which carries the background
	 * image and holds padLayout.
	 */
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	
	TextView headerRight = null;  // actually header
	/**
	 * Every mode writes its starting value here, the keypad edits it, and the accept and percent
	 * handlers parse it back into a number.
	 */
	public EditText amountEdit = null;
	public Button acceptButton = null; 
	/**
	 * Its label and click action depend on the mode: it gives a percent off in price mode and a
	 * return or undo return in quantity mode, and it is hidden on the sale and item price screens.
	 */
	Button returnPercentButton = null; 

	// screen dimensions
	int top = 0; 
	int left = 0; 
	int width = 0;
	int height = 0;
	/**
	 * viewWide, viewHigh, viewTop and viewLeft are pixel sizes computed in initialize from
	 * percentages of the device container. onCreate positions the window with them, so initialize
	 * has to run before the first show.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * These fields are filled from the container size in buildScreen, while initialize uses
	 * same-named locals for its own arithmetic.
	 */
	int screenWidth = 0; 
	int screenHeight = 0;
	/**
	 * Padding in pixels that onCreate adds on every side of the window; buildScreen divides the
	 * same padded width and height into columns and rows, so both stay in step.
	 */
	int pad = 16;
	/**
	 * row and column are set in buildScreen, where column is a quarter of the padded width and row
	 * a sixth of the padded height.
	 */
	int row=0;
	int column = 0;
	/**
	 * buttonWide is six sevenths of a column, rounded down by integer division, and it sizes every
	 * key and the amount field.
	 */
	int buttonWide = 0;
	int textColor = 0;
	
	
	// preference to show in portrait
	boolean portrait = true;

	// updated from dialog
	double balance = 0; 

	/**
	 * tenderType, credit and cardData are stored only by showScreen, together with balance.
	 */
	String tenderType = "";
	double credit = 0;
	String cardData = "";
	
	// format for change, balance display
	DecimalFormat decimalFormat = null;
	/**
	 * qtyDecimalFormat is created in initialize only when screenData is not null, and
	 * showQuantityScreen formats with it.
	 */
	DecimalFormat qtyDecimalFormat = null;
	/**
	 * checkDecimalPlaces truncates to this many decimals in every mode except price change and
	 * sale adjustment; initialize can set it to 1, 2, 3 or 4.
	 */
	int qtyDecimals = 2;
	boolean manualDecimal = true;
	
	String currency = "";
	
	String titleText = "";
	
	/**
	 * line is the sale line edited in price and quantity modes, and item is the stored item edited
	 * in item price mode; each show method sets only the one its mode needs.
	 */
	LineItem line = null;
	Item item = null;
	/**
	 * buttonId is handed back to program.updateItemPrice along with the item when an item price is
	 * accepted.
	 */
	int buttonId = -1;
	/**
	 * At most one of the four mode flags is true after a show call, and all false means quantity
	 * mode; showScreen leaves them as the previous show call set them.
	 */
	boolean changePrice = false;
	boolean adjustSale = false;
	boolean saleDiscount = false;
	/**
	 * Read from the "AdjustAsDiscount" entry in initialize, this flag makes the sale adjustment
	 * screen take a discount amount (addOrderDiscount) instead of a new total (adjustOrderTotal),
	 * and it changes the header.
	 */
	boolean adjustAsDiscount = false;
	boolean changeItemPrice = false;
	
	/**
	 * The program object supplies the context, literals, fonts, images and every order action this
	 * dialog triggers.
	 */
	public PriceQuantityChangeScreenGP(AccuPOSCore program) {
		super(program.getContext());
		// request no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The decor view is made transparent so only the background image buildScreen puts on
		// mainLayout shows, not the default dialog frame.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
		// The pattern always shows two decimals and at least one integer digit with no grouping,
		// so 5 becomes "5.00" and -0.5 becomes "-0.50", using the default locale's separators.
		decimalFormat = new DecimalFormat("####0.00;-####0.00");
	}
	
	/**
	 * Opens price mode for a sale line: the field shows the current price fully selected, so the
	 * first digit typed replaces it.
	 */
	public void showPriceScreen(LineItem line) {
		// Orientation is set before show(), and onBackPressed later calls program.reorient().
		if(portrait) {
			// set orientation of the program
			program.setPortrait(); 
		}
		else {
			// set orientation of the program
			program.setLandscape(); 
		}
		
		this.line = line;
		
		// display the current price
		String sPrice = this.decimalFormat.format(line.price);
		// With price 12.5 the field starts as "12.50", and selectAll lets the first key press
		// overwrite it.
		this.amountEdit.setText(sPrice);
		this.amountEdit.selectAll(); 
		// set the hint for the field
		this.amountEdit.setHint(this.program.getLiteral("price")); 
		// set header text
		this.titleText = this.program.getLiteral("Change Price");
		this.headerRight.setText(titleText);
		// changePrice alone is set, so accept runs the price branch and the percent button applies
		// a percent off instead of a return.
		this.changePrice = true;
		this.adjustSale = false;
		this.saleDiscount = false;
		this.changeItemPrice = false;
		// show percent off button
		returnPercentButton.setText(this.program.getLiteral("Percent Off"));  
		
		// set edit resource version
		amountEdit.setBackgroundDrawable(amountEditDrawable);
		// The field is narrower than the grid by half a button so the percent button fits to its
		// right. With buttonWide 120 and row 138 it is 300 by 65, since row/10*5 is 13*5.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(buttonWide*3-buttonWide/2, row/10*5);
		rp.addRule(RelativeLayout.BELOW, headerRight.getId());
		rp.addRule(RelativeLayout.ALIGN_LEFT);
		// The left margin of a fifth of a button is restored here because the item price screen
		// sets it to zero.
		rp.setMargins(buttonWide/5, 0, 0, row/10*2);
		amountEdit.setLayoutParams(rp);
		amountEdit.requestLayout(); 

		// The button must be made visible again because the sale screens set it to GONE and the
		// item price screen to INVISIBLE.
		returnPercentButton.setVisibility(View.VISIBLE); 
		
		this.show(); 
	}
	
	/**
	 * Opens quantity mode, which has all four flags false; accept then runs the quantity branch
	 * and the percent button runs the return branch.
	 */
	public void showQuantityScreen(LineItem line) {
		if(portrait) {
			// set orientation of the program
			program.setPortrait(); 
		}
		else {
			// set orientation of the program
			program.setLandscape(); 
		}
		
		this.line = line;
		
		// display the current quantity
		String sQuantity = this.qtyDecimalFormat.format(line.quantity);
		this.amountEdit.setText(sQuantity);
		this.amountEdit.selectAll(); 
		// set the hint for the field
		this.amountEdit.setHint(this.program.getLiteral("quantity")); 
		// set header text
		this.titleText = this.program.getLiteral("Change Quantity");
		this.headerRight.setText(titleText);
		// Clearing all four flags is what selects quantity mode, because the accept handler falls
		// through to its final else.
		this.changePrice = false;
		this.adjustSale = false;
		this.saleDiscount = false;
		this.changeItemPrice = false;
		// show return percent button
		if(this.line.quantity > 0) {
			returnPercentButton.setText(this.program.getLiteral("Return"));  
		}
		else {
			returnPercentButton.setText(this.program.getLiteral("Undo Return"));
		}
		
		// set edit resource version
		this.amountEdit.setBackgroundDrawable(amountEditDrawable);
		// The field is resized to the narrow price and quantity width, undoing the wider size the
		// sale screens may have left.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(buttonWide*3-buttonWide/2, row/10*5);
		rp.addRule(RelativeLayout.BELOW, headerRight.getId());
		rp.addRule(RelativeLayout.ALIGN_LEFT);
		rp.setMargins(buttonWide/5, 0, 0, row/10*2);
		amountEdit.setLayoutParams(rp);
		amountEdit.requestLayout(); 

		returnPercentButton.setVisibility(View.VISIBLE); 

		this.show(); 
	}

	/**
	 * Opens the sale adjustment screen, which starts from zero and takes either a discount amount
	 * or a new order total, depending on adjustAsDiscount.
	 */
	public void showSaleAdjustmentScreen() {
		if(portrait) {
			// set orientation of the program
			program.setPortrait(); 
		}
		else {
			// set orientation of the program
			program.setLandscape(); 
		}
		
		// start from a zero amount
		this.amountEdit.setText("0.00");
		this.amountEdit.selectAll(); 
		// set the hint for the field
		this.amountEdit.setHint(this.program.getLiteral("sale amount")); 
		// set header text
		if(adjustAsDiscount)
			this.titleText = this.program.getLiteral("Enter Discount Amount");
		else
			this.titleText = this.program.getLiteral("Change Sale Total");
		this.headerRight.setText(titleText); 
		this.changePrice = false;
		this.saleDiscount = false;
		// adjustSale alone is set, so accept runs the sale branch and checkDecimalPlaces allows
		// two decimals.
		this.adjustSale = true;
		this.changeItemPrice = false;
		// hide percent off button
		returnPercentButton.setVisibility(View.GONE); 
		
		// set edit resource version
		amountEdit.setBackgroundDrawable(saleAdjustmentEditDrawable);
		// With the percent button gone, the field grows to four buttons less a fifth. Adding its
		// buttonWide/5 left margin gives exactly buttonWide*4, the grid's width, so 120 gives a
		// 456 wide field plus a 24 margin, which is 480.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(buttonWide*4-buttonWide/5, row/10*5);
		rp.addRule(RelativeLayout.BELOW, headerRight.getId());
		rp.addRule(RelativeLayout.ALIGN_LEFT);
		rp.setMargins(buttonWide/5, 0, 0, row/10*2);
		amountEdit.setLayoutParams(rp);
		amountEdit.requestLayout(); 

		this.show(); 
	
	}	

	/**
	 * Opens the sale discount screen, where the value is a percent of the whole sale and accept
	 * rejects anything over 100.
	 */
	public void showSaleDiscountScreen() {
		if(portrait) {
			// set orientation of the program
			program.setPortrait(); 
		}
		else {
			// set orientation of the program
			program.setLandscape(); 
		}
		
		// start from a zero percent
		this.amountEdit.setText("0.0");
		this.amountEdit.selectAll(); 
		// set the hint for the field
		this.amountEdit.setHint(this.program.getLiteral("sale discount %")); 
		// set header text
		this.titleText = this.program.getLiteral("Enter Sale Discount %");
		this.headerRight.setText(titleText); 
		this.changePrice = false;
		this.adjustSale = false;
		// saleDiscount alone is set; onBackPressed then also calls setManagerOverrideAction(0),
		// and checkDecimalPlaces applies qtyDecimals because this is neither price nor sale
		// adjustment mode.
		this.saleDiscount = true;
		this.changeItemPrice = false;
		// hide percent off button
		returnPercentButton.setVisibility(View.GONE); 
		
		// set edit resource version
		amountEdit.setBackgroundDrawable(saleAdjustmentEditDrawable);
		// The wide layout is the same as on the sale adjustment screen, sharing
		// saleAdjustmentEditDrawable.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(buttonWide*4-buttonWide/5, row/10*5);
		rp.addRule(RelativeLayout.BELOW, headerRight.getId());
		rp.addRule(RelativeLayout.ALIGN_LEFT);
		rp.setMargins(buttonWide/5, 0, 0, row/10*2);
		amountEdit.setLayoutParams(rp);
		amountEdit.requestLayout(); 

		this.show(); 
	
	}
	
	/**
	 * Opens item price mode for a stored item, and the buttonId given is passed on to
	 * updateItemPrice when the price is accepted.
	 */
	public void showItemPriceScreen(Item item, int buttonId) {
		this.item = item;
		this.buttonId = buttonId;
		if(portrait) {
			// set orientation of the program
			program.setPortrait(); 
		}
		else {
			// set orientation of the program
			program.setLandscape(); 
		}
		// item is set at the top of the method so it is already in place when its price is read
		// here.
		String sPrice = this.decimalFormat.format(this.item.price);
		this.amountEdit.setText(sPrice);
		this.amountEdit.selectAll(); 
		// set the hint for the field
		this.amountEdit.setHint(this.program.getLiteral("price")); 
		// set header text
		this.titleText = this.program.getLiteral("Change Item Price");
		this.headerRight.setText(titleText);
		this.changePrice = false;
		this.adjustSale = false;
		this.saleDiscount = false;
		// changeItemPrice alone is set, so accept skips the line total update and onBackPressed
		// clears the manager override action.
		this.changeItemPrice = true;
		
		amountEdit.setBackgroundDrawable(amountEditDrawable);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(buttonWide*3-buttonWide/2, row/10*5);
		rp.addRule(RelativeLayout.BELOW, headerRight.getId());
		rp.addRule(RelativeLayout.ALIGN_LEFT); 
		// This screen differs from the price screen by using a zero left margin instead of
		// buttonWide/5.
		rp.setMargins(0, 0, 0, row/10*2);
		amountEdit.setLayoutParams(rp);
		amountEdit.requestLayout(); 
		// hide percent off button
		returnPercentButton.setVisibility(View.INVISIBLE); 

		
		this.show(); 
	}

	/** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The Dialog framework calls this once, on the first show(), so the placement values must
        // already exist from initialize.
        super.onCreate(savedInstanceState);
        // determine the display width and height
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // The window is placed from the top left. With viewLeft 270, viewTop 200, viewWide 540,
        // viewHigh 800 and pad 16 it sits at x 270, y 184 and is 572 by 832, so pad surrounds the
        // view on every side.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = viewLeft;
        wmlp.y = viewTop - pad;
        wmlp.width = viewWide + (pad * 2);
        wmlp.height = viewHigh + (pad * 2);
        // Gravity TOP|LEFT makes x and y offsets from the top-left corner instead of from the
        // center.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.horizontalMargin = 0.0f;
        wmlp.verticalMargin = 0.0f;
        wmlp.horizontalWeight = 1.0f;
        wmlp.verticalWeight = 1.0f;
        // assign the layout params back to the window
        getWindow().setAttributes(wmlp);
        wmlp = getWindow().getAttributes();
       
    }

    @Override
	public void onAttachedToWindow() {
		// Focus and selection are set when the window attaches, so the keypad's key events reach
		// amountEdit and the first digit replaces the whole value.
		super.onAttachedToWindow();
		//force values to new dialog locations
        if(amountEdit != null) {
        	amountEdit.requestFocus();
        	amountEdit.selectAll();
        }
    }

    /**
     * Must be called once before any show method: it parses the configuration and then calls
     * buildScreen, which creates the views every show method uses.
     */
    public void initialize(Hashtable screenData) {
    	int iHeight = 0;
    	int iWide = 0; 
    	int iTop = 0; 
    	int iLeft = 0; 
    	
    	// With a null table all percentages stay 0 and qtyDecimalFormat is not created, which
    	// leaves a zero-size view and a quantity screen that cannot format.
    	if(screenData != null) {
    		
        	
    		// screen top on a percentage of the height of the container
        	String top = (String)screenData.get("Top"); 
        	// Integer.parseInt throws NumberFormatException out of initialize for non-numeric
        	// text, and only null or empty values are skipped.
        	if(top != null && top.length() > 0)
        		iTop = Integer.parseInt(top);
        	// screen left on a percentage of the width of the container
        	String left = (String)screenData.get("Left"); 
        	if(left != null && left.length() > 0)
        		iLeft = Integer.parseInt(left);
        	// screen width on a percentage of the width of the container
        	String width = (String)screenData.get("Width"); 
        	if(width != null && width.length() > 0)
        		iWide = Integer.parseInt(width);
        	// screen height on a percentage of the height of the container
        	String height = (String)screenData.get("Height"); 
        	if(height != null && height.length() > 0)
        		iHeight = Integer.parseInt(height); 
        	String orientation = (String)screenData.get("Orientation"); 
        	// see if preference is to run in portrait
        	if(orientation != null) {
        		// Only "Landscape", in any letter case, switches to landscape, and any other value
        		// or no entry keeps the current orientation.
        		if(orientation.compareToIgnoreCase("Landscape") == 0){
        			this.portrait = false; 
        		}
        	}
        	String sAdjustAsDiscount = (String)screenData.get("AdjustAsDiscount");
    		if(sAdjustAsDiscount != null && sAdjustAsDiscount.isEmpty() == false) {
    			try { 
    				// Boolean.parseBoolean returns true only for "true" in any case, so "yes" or
    				// "1" give false.
    				adjustAsDiscount = Boolean.parseBoolean(sAdjustAsDiscount);
    			}
    			catch(Exception parseException) { 
    				adjustAsDiscount = false;
    			}
    		}
    		// "1" to "4" set the quantity decimals and pattern, so "3" gives 3 and "####0.000".
    		// Any other value keeps qtyDecimals at its current value with a two-decimal pattern,
    		// so "5" gives qtyDecimals 2, or whatever an earlier call set, and "####0.00".
    		String sQuantityDecimal = (String)screenData.get("QuantityDecimals"); 
    		String qtyDecimalFormatText = "####0.00;-####0.00";
    		if(sQuantityDecimal != null) {
    			if(sQuantityDecimal.equalsIgnoreCase("1")) {
    				qtyDecimals = 1;
    				qtyDecimalFormatText = "####0.0;-####0.0"; 
    			}
    			else {
    				qtyDecimalFormatText = "####0.00;-####0.00";
    			}
    			if(sQuantityDecimal.equalsIgnoreCase("2")) {
    				qtyDecimals = 2;
    			}
    			if(sQuantityDecimal.equalsIgnoreCase("3")) {
    				qtyDecimals = 3;
    				qtyDecimalFormatText = "####0.000;-####0.000";
    			}
    			if(sQuantityDecimal.equalsIgnoreCase("4")) {
    				qtyDecimals = 4;
    				qtyDecimalFormatText = "####0.0000;-####0.0000";
    			}
    		}
    		this.qtyDecimalFormat = new DecimalFormat(qtyDecimalFormatText);
    	}

    	// The container size depends on the orientation just parsed, so the percentages apply to
    	// portrait or landscape dimensions accordingly.
    	Point container = program.getDeviceScreenSize(portrait, true); 
    	
    	int screenWidth = container.x;
        int screenHeight = container.y;
          
        
        // determine positioning of the numberpad from percentages passed
        this.viewWide = Math.round((screenWidth * iWide / 100)); 
        this.viewHigh = Math.round((screenHeight * iHeight / 100));
        this.viewTop = Math.round((screenHeight * iTop / 100));
        this.viewLeft = Math.round((screenWidth * iLeft / 100));
        
        // Calling initialize again builds a fresh set of views and replaces the dialog's content.
        buildScreen(); 
    	
    }
       
    /** Called when the activity is manually brought to Front so that it can be initialized
    */
    public void showScreen(double balance, String tenderType, double credit, String cardData) {
    	this.balance = balance; 
    	this.tenderType = tenderType;
    	this.credit = credit; 
    	this.cardData = cardData;
    	
		if(portrait) {
			// set orientation of the program
			program.setPortrait(); 
		}
		else {
			// set orientation of the program
			program.setLandscape(); 
		}
		
    	// updated from dialog
    	this.balance = balance; 
    	
       	// display the balance
        this.amountEdit.setText(decimalFormat.format(balance));
        
        // allow user to easily overwrite text
        this.amountEdit.setSelection(0, this.amountEdit.length());
        
        
    	this.show(); 
    }
 
 
	

	@Override
	public void onBackPressed() {
		// program.reorient() undoes the orientation each show method forced before showing the
		// dialog.
		program.reorient(); 
		this.dismiss(); 

		// re-enable mag reader
		program.startMagReader(); 
		
		//if cancelling from a sale discount
		if(saleDiscount == true) {
			// set action to cancel
			program.setManagerOverrideAction(0); 
		}
		
		//if cancelling from changing an item price
		if(changeItemPrice == true) {
			// set action to cancel
			program.setManagerOverrideAction(0); 
		}
	}
	
	
	
	// Here we listen for the KEYCODE_BACK button
    @Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	   
       
   		// findFocus searches main's view tree, so hardware keys go to amountEdit or whichever
   		// button holds focus.
   		View v = main.findFocus();
   		// pass every key but back to the focused view
   		if(v != null && keyCode != KeyEvent.KEYCODE_BACK) { 
			// Every non-back key goes to that view and its result is returned. Back, or a key with
			// no focused view, goes to Dialog's own handling, which ends in onBackPressed for
			// back.
			return(v.onKeyDown(keyCode,event)); 
		}
    	return super.onKeyDown(keyCode, event);
    }

    /**
     * Trims the text to the allowed decimals for the current mode and calls program.good() when it
     * trims. With a limit of 2, "12.345" has index 2 and three decimals, so end is 2+2+1=5 and the
     * result is "12.34". Text without a period is returned unchanged.
     */
    public String checkDecimalPlaces(String num)
    {
    	int maxDecimalPlaces = 2;
    	// price and sale amounts use two decimals, quantities the configured count
    	if(changePrice == true || adjustSale == true)
    		maxDecimalPlaces = 2;
    	else
    		maxDecimalPlaces = this.qtyDecimals; 
    	
    	int index = num.indexOf('.');

        if(index > -1)
        {
        	//get length of text after decimal
            int leng = (num.substring(index + 1, num.length())).length();
            
          //disallow entering more decimal places
            if(leng > maxDecimalPlaces)
            {
            	this.program.good(); 
                //chops of extra decimal places
            	int end = index + maxDecimalPlaces + 1;
            	if(end > num.length()) 
            		end = num.length(); 
                num = num.substring(0, end);
            }
        }
    	return num; 
    }
    
    /**
     * Removes any period and puts one back before the last two characters, working from the end.
     * "1234" builds "4", then "34", which becomes ".34", then "12.34". "12.5" gives "1.25" and "5"
     * gives ".5".
     */
    public String setDecimal(String num)
    {
    	//text with decimal removed
    	String newString = "";
    	int index = 0;
    	int size = num.length();
    	 
    	for(int i=size-1; i >= 0; i--){
    		// step through current text
    		index = i;
    		
    		// if char not a decimal
    		if(num.charAt(index) != '.')
    			// add to start of new string
    			newString = (num.charAt(index)) + newString;
    		// The period goes in as soon as two characters have been collected; the string is then
    		// three long and never two again, so only one period is added.
    		if(newString.length() == 2)
    			// insert . at two places from end
    			newString = "." + newString;
    	}

    	// Input with fewer than two non-period characters never reaches length two, so the period
    	// is put in front here; an empty string becomes ".".
    	if(!newString.contains("."))
    		// add leading decimal place
    		newString = "." + newString;
    	
    	// return amount
    	return newString;
    }
    
    /**
     * Drops every period and keeps all other characters in order, so "12.34" becomes "1234" and
     * "1.2.3" becomes "123".
     */
    public String removeDecimal(String num)
    {
    	//string with decimal removed
    	String newString = "";
    	
        for(int i=num.length()-1; i>=0; i--)
        {
        	// step through current text
            int index = i;

            //if is not a decimal
            if(num.charAt(index) != '.')
                // add to beginning of new string
            	newString = num.charAt(index) + newString;           
        }
        //return string without decimal
        return newString;
    }
    
    /**
     * Drops every '&' and keeps all other characters in order, so "A&B&" becomes "AB".
     */
    public String stripAmp(String value)
    {
    	String result = "";

        for(int i = 0; i < value.length(); i++)
        {
            char character = value.charAt(i);

            if(character != '&')
            	result = result + character;
        }
        return result;
    }

    /**
     * Two copies of the field background sized for the narrow price and quantity layout and the
     * wide sale layout; the show methods switch between them.
     */
    Drawable amountEditDrawable = null;
    Drawable saleAdjustmentEditDrawable = null;

 
    /**
     * Creates every view once, sizing everything from viewWide, viewHigh and pad. It must run
     * after those are computed, and initialize calls it; the grid is four columns by four rows
     * with cancel and accept each two rows tall.
     */
    public void buildScreen()
    {
		// instantiate a relative layout for the overall numberpad
    		numberPad = new RelativeLayout(this.program.getContext());
    		// instantiate a relative layout for the buttons
    		padLayout = new RelativeLayout(this.program.getContext());
    		// instantiate a text view for the header
    		headerRight = new TextView(this.program.getContext());
    		main = new FrameLayout(this.program.getContext());
    		
    			
    		mainLayout = new LinearLayout(this.program.getContext());
    		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
    		// set layout transparent, pick up base pattern from custom look
    		padLayout.setBackgroundColor(0x00000000); 
    		numberPad.setBackgroundColor(0x00000000); 
    		
    		// set header transparent, pick up base pattern from custom look
    		headerRight.setBackgroundColor(0x00000000); 

    		DecimalFormatSymbols dfs = new DecimalFormatSymbols();

    		// currency is the "$" literal followed by a space.
    		currency = this.program.getLiteral("$") + " ";
    		
        	Point container = program.getDeviceScreenSize(portrait, true); 
   
        	screenWidth = container.x;
            screenHeight = container.y;
              
            // a text size for percent off button
            Font cashFont = this.program.getFont("NORMAL","RETURN_PERCENT_BUTTON");
            int buttonFontSize = (int)cashFont.size; 
            Typeface buttonFontTypeface = cashFont.typeface;
            
            // a text size for buttons
            Font numberFont = this.program.getFont("NORMAL","CASH_TENDER_NUMBERPAD");
            int numberPadFontSize = (int)numberFont.size; 
            Typeface numberPadFontTypeface = numberFont.typeface;
            Font headerFont = this.program.getFont("NORMAL","CASH_TENDER_TITLE");
            int headerFontSize = (int)headerFont.size; 
            Typeface headerFontTypeface = headerFont.typeface; 
            Font cancelFont = this.program.getFont("NORMAL","CASH_TENDER_CANCEL_BUTTON");
            int cancelFontSize = (int)cancelFont.size; 
            Typeface cancelFontTypeface = cancelFont.typeface; 
            Font amountFont = this.program.getFont("NORMAL","CASH_TENDER_CASH_FIELD");
            int amountFontSize = (int)amountFont.size; 
            Typeface amountFontTypeface = amountFont.typeface; 

            textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
            int titleColor = program.getTextColor("CASH_TENDER_TITLE");
            int presetColor = program.getTextColor("CASH_TENDER_PRESETS");

            // With viewWide 540, viewHigh 800 and pad 16, column is 572/4=143 and row is
            // 832/6=138. buttonWide is then 143/7=20 times 6, which is 120, a little narrower than
            // a column.
            column = (viewWide + (pad * 2)) / 4; 
          	row =  (viewHigh + (pad * 2)) / 6; 
            buttonWide = ((column) / 7)*6; 
            // The background is sized to the unpadded view, while the window from onCreate is
            // padded by pad on every side.
            mainLayout.setBackgroundDrawable(this.program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "" ));
          
            // display main using the layout parameters
    		setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)); 
    		
    		// Each pressed image comes from getPressedStateImage, given the normal image it is
    		// derived from, so each normal image must be loaded before its pressed version.
    		Drawable numberPadNormal = this.program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON",buttonWide,row,"");  
     		Drawable numberPadSelected = this.program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN",numberPadNormal, true);
    		
     		Drawable wideNormal = this.program.getGraphicImage("CASH_TENDER_WIDE_BUTTON",buttonWide*2,row,"");  
    		Drawable wideSelected = this.program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN",wideNormal, true);

    		Drawable cancelNormal = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON",buttonWide, row*2, "");
    		Drawable cancelSelected = this.program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN",cancelNormal, true);

    		Drawable acceptNormal = this.program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON",buttonWide,row*2,"");  
    		Drawable acceptSelected = this.program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN",acceptNormal, true);
     
    		Drawable returnPercentNormal = this.program.getGraphicImage("RETURN_PERCENT_BUTTON",buttonWide,row/10*5,"");  
    		Drawable returnPercentSelected = this.program.getPressedStateImage("RETURN_PERCENT_BUTTON_DOWN",returnPercentNormal, true);

    		// get a 3x width version for setting on other views
    		amountEditDrawable = this.program.getGraphicImage("RETURN_PERCENT_FIELD",buttonWide*3-buttonWide/2,row/10*5,"");  
    		saleAdjustmentEditDrawable = this.program.getGraphicImage("RETURN_PERCENT_FIELD",buttonWide*4-buttonWide/5,row/10*5,"");  

          //placement of objects relative to values add before are bound to
            // defines top and bottom of group defines top of window
            RelativeLayout.LayoutParams rp =  new RelativeLayout.LayoutParams(column*3, row/2);
            // align top
            rp.addRule(RelativeLayout.ALIGN_TOP);
            // center on screen
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The header is three columns wide and half a row tall, with a tenth of a row above
            // and below, and its id lets the field and percent button be placed BELOW it.
            rp.setMargins(0, row/10, 0, row/10);
            headerRight.setLayoutParams(rp);
            headerRight.setId(101);
           
            headerRight.setTextSize(headerFontSize);
            headerRight.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            headerRight.setTypeface(headerFontTypeface);  
            headerRight.setPadding(0, 0, 0, 0);
            headerRight.setTextColor(titleColor); 
            padLayout.addView(headerRight);
            
           
    		amountEdit = new EditText(this.program.getContext());
            // The id 100 is the anchor for the percent button's RIGHT_OF rule and for numberPad's
            // BELOW rule.
            amountEdit.setId(100);
            RelativeLayout.LayoutParams rpA =
    		new RelativeLayout.LayoutParams(buttonWide*3-buttonWide/2, row/10*5);
    		rpA.addRule(RelativeLayout.BELOW, headerRight.getId());
    		rpA.addRule(RelativeLayout.ALIGN_LEFT); 
    		rpA.setMargins(buttonWide/5, 0, 0, row/10*2);
    		amountEdit.setLayoutParams(rpA);
    		amountEdit.setTextSize(amountFontSize);
    		amountEdit.setGravity(Gravity.CENTER);
    		amountEdit.setTypeface(amountFontTypeface);
    		// The decimal number flag here is set without a number class, and the soft keyboard is
    		// kept hidden, so input comes from the on-screen keypad.
    		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
    	    amountEdit.setBackgroundDrawable(amountEditDrawable); 
    	    amountEdit.setTextColor(Color.BLACK);
    	    //telling EditText box to hide softkeyboard if not acive
    	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	    // The listener returns true for every event, so the EditText's own touch handling
    	    // never runs and all touch behaviour comes from here.
    	    amountEdit.setOnTouchListener(new View.OnTouchListener() {
    	        @Override
    	        public boolean onTouch(View v, MotionEvent event) {
    	            if (event.getAction()==android.view.MotionEvent.ACTION_UP) {
    	                // xDistance is the field's right edge in parent coordinates, and the
    	                // threshold is a quarter of the width back from it. With getX 40 and width
    	                // 400 the threshold is 440-100=340, so a release at x 340 or more deletes
    	                // one character and any other release selects all.
    	                int xDistance = (int)amountEdit.getX() + amountEdit.getWidth();
    	                int drawableSizeDistance = (int) (amountEdit.getWidth()*0.25); 
    	                if (event.getX() >= (xDistance - drawableSizeDistance)) {
    	                	//add in backspace keys on touch of drawable
    	    	    		amountEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    	    	    		amountEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    	                }
    	                else { //add in highlighting on all other touches 
    	                	amountEdit.requestFocus();
    	                	amountEdit.selectAll();
    	                }
    	            }
    	            return true;
    	        }
    	    });
    		amountEdit.setPadding(0, 0, 0, 0);
    	    padLayout.addView(amountEdit);
        
           
    		returnPercentButton = new Button(this.program.getContext());
    		returnPercentButton.setId(351);
        	
    		returnPercentButton.setOnClickListener(new View.OnClickListener() { 
                public void onClick(View v) 
                { 
                	// user selected to return percent off line item, quantity or fixed amount
                	if(changePrice == true) {
                		double oldPrice = line.price;
                		try {
                			RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##"); 
                			double dPercent = formatter.convertRegionalTextToDecimal(formatter, amountEdit.getText().toString()); 
                			double dNewPrice = line.originalPrice - (line.originalPrice * (dPercent / 100)); 
                			// check to see if manager override required on price change
                			if(program.checkPriceLimit(dNewPrice, line.price) != dNewPrice) {
                				return;
                			}
                			line.price = dNewPrice; 
                			line.priceChangedBy = program.getCurrentUser().id; 
                		}
                		catch(Exception e) {
                			line.price = oldPrice;
                		}
                		// The total is recomputed from the final price, and the discount reason is
                		// refreshed before program.orderChanged() redraws the order.
                		line.total =  line.price * line.quantity; 
                		// adjust the discount
                		program.getLineItemDiscountReason(line); 
                		// update the screen
                		program.orderChanged();
                	}
                	else {
                		// send the entered quantity as a negative number
                		try {
    	            		RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##"); 
                			// The entry is negated, so 2 becomes -2 and goes through
                			// returnLineItem. 0.5 becomes -0.5 and simply sets the line quantity,
                			// while "-2.00" shown by the Undo Return screen becomes 2 and sets the
                			// quantity back to 2.
                			double dQuantity = formatter.convertRegionalTextToDecimal(formatter, amountEdit.getText().toString()) * -1;
                			
	            			if(dQuantity <= -1) {
	            				// return the entered quantity
	            				program.returnLineItem(line, dQuantity); 
	            			}
	            			else {
	            				// set the quantity as negative
	            				line.quantity = dQuantity; 
	            				// update line item
	            				program.updateCurrentOrderLineItem(line); 
	            			}
                			// update the screen
                			program.orderChanged();
                			// user wants to start the return right away
                			dismiss();
                		}
                		catch(Exception e) {
                			// do nothing
                		}
                	}          		
                	// user accepted return quantity/price - finish the line edit
                	dismiss(); 
                	return;
                } 
             }); 

		    
		    returnPercentButton.setTypeface(buttonFontTypeface);
		    returnPercentButton.setTextColor(program.getTextColor("RETURN_PERCENT_BUTTON"));
			returnPercentButton.setTextSize(buttonFontSize); 
	
	        RelativeLayout.LayoutParams rpPercent = new RelativeLayout.LayoutParams(
	        		(buttonWide / 4) * 5, row/10*5); 
	        rpPercent.addRule(RelativeLayout.BELOW, headerRight.getId());
	        rpPercent.addRule(RelativeLayout.RIGHT_OF, amountEdit.getId());
	        rpPercent.setMargins(0, 0, 0, 0);
	        returnPercentButton.setPadding(0, 0, 0, 0);
	        returnPercentButton.setLayoutParams(rpPercent);
	  	   	StateListDrawable percentSD = new StateListDrawable();
	   	   	percentSD.addState(new int[] {android.R.attr.state_pressed}, returnPercentSelected);
	   	   	percentSD.addState(new int[] {android.R.attr.state_focused}, returnPercentNormal);
	   	   	percentSD.addState(new int[] {android.R.attr.state_enabled}, returnPercentNormal);
	   	   	percentSD.addState(new int[] {},returnPercentSelected);
	   	   	returnPercentButton.setBackgroundDrawable(percentSD);
			// The percent button and then cancel request focus while the views are built;
			// onAttachedToWindow later moves focus to amountEdit.
			returnPercentButton.requestFocus(); 
	        padLayout.addView(returnPercentButton);


	        
	        // When the keypad font is larger than 30, a top padding of -6 moves the digit labels
	        // up.
	        int digitPad = 0; 
	        if(numberPadFontSize > 30)
	        	digitPad = -6; 
            
            // add number pad button #7
            Button num7 = new Button(this.program.getContext());
     	   	// A StateListDrawable uses the first state set that matches, in the order added:
     	   	// pressed shows the down image, focused or enabled shows the normal image, and the
     	   	// empty set catches every other state, such as disabled, with the down image.
     	   	StateListDrawable num7SD = new StateListDrawable();
     	   	num7SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num7SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num7SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num7SD.addState(new int[] {},numberPadSelected);
     	   	num7.setBackgroundDrawable(num7SD);
            num7.setId(700);
            num7.setTextSize(numberPadFontSize);

            RelativeLayout.LayoutParams rpNum7 = new RelativeLayout.LayoutParams(buttonWide, row);
            // The grid uses relative rules: 7 sits top-left, and 8, 9 and cancel follow with
            // RIGHT_OF, so each later button needs the ids of the buttons before it.
            rpNum7.addRule(RelativeLayout.ALIGN_TOP);
            rpNum7.addRule(RelativeLayout.ALIGN_LEFT);
            num7.setLayoutParams(rpNum7);
            numberPad.addView(num7);
            num7.setPadding(0, digitPad, 0, 0);
            num7.setText("7");
            num7.setTextColor(textColor);
            num7.setTypeface(numberPadFontTypeface);

            // Each digit key follows the same steps, shown here for 7: a key press goes through
            // the dialog to the focused field, then the text is trimmed to the mode's decimals,
            // given a minus sign when needed and written back with the cursor at the end.
            num7.setOnClickListener(new View.OnClickListener() 
            { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key7Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_7);
            		KeyEvent key7Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_7);
            		// dispatchKeyEvent on the dialog sends the key to the focused view, so with
            		// the text fully selected, typing 7 over "12.50" leaves "7".
            		dispatchKeyEvent(key7Down);
            		dispatchKeyEvent(key7Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    // A balance below -0.001, which only showScreen sets, forces a minus sign, so
                    // typing 7 becomes "-7". The 0.001 margin keeps tiny rounding errors from
                    // counting as negative.
                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    // setText replaces the field's contents and moves the cursor to the start, so
                    // the next line puts it at the end, where the next digit will be appended.
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());
                   
            	} 
            }); 
            
            
            // add number pad #8 button
            Button num8 = new Button(this.program.getContext());
     	   	StateListDrawable num8SD = new StateListDrawable();
     	   	num8SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num8SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num8SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num8SD.addState(new int[] {}, numberPadSelected);
     	   	num8.setBackgroundDrawable(num8SD);
            num8.setId(800);
            num8.setTextSize(numberPadFontSize);
            
            RelativeLayout.LayoutParams rpNum8 = new RelativeLayout.LayoutParams(buttonWide, row);
            rpNum8.addRule(RelativeLayout.ALIGN_TOP);
            rpNum8.addRule(RelativeLayout.RIGHT_OF, num7.getId());
            num8.setLayoutParams(rpNum8);
            numberPad.addView(num8);
            num8.setPadding(0, digitPad, 0, 0);
            num8.setText("8");
            num8.setTextColor(textColor);
            num8.setTypeface(numberPadFontTypeface);
            
            num8.setOnClickListener(new View.OnClickListener()
            { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key8Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_8);
            		KeyEvent key8Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_8);
            		dispatchKeyEvent(key8Down);
            		dispatchKeyEvent(key8Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}

                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());
            	} 
            }); 
                        
            
        	// add number pad button #9
            Button num9 = new Button(this.program.getContext());
     	   	StateListDrawable num9SD = new StateListDrawable();
     	   	num9SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num9SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num9SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num9SD.addState(new int[] {},numberPadSelected);
     	   	num9.setBackgroundDrawable(num9SD);
            num9.setId(900);
            num9.setTextSize(numberPadFontSize);
            
            RelativeLayout.LayoutParams rpNum9 = new RelativeLayout.LayoutParams(buttonWide, row);
            rpNum9.addRule(RelativeLayout.ALIGN_TOP);
            rpNum9.addRule(RelativeLayout.RIGHT_OF, num8.getId());
            num9.setLayoutParams(rpNum9);
            numberPad.addView(num9);
            num9.setPadding(0, digitPad, 0, 0);
            num9.setText("9");
            num9.setTextColor(textColor);
            num9.setTypeface(numberPadFontTypeface);
            
            num9.setOnClickListener(new View.OnClickListener()
            { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key9Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_9);
            		KeyEvent key9Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_9);
            		dispatchKeyEvent(key9Down);
            		dispatchKeyEvent(key9Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());
            	} 
            }); 
            
  	        // add cancel button
            Button cancel = new Button(this.program.getContext());
            cancel.setId(251);
            cancel.setTextColor(textColor); 
            // Cancel behaves exactly like the back key: it reorients, dismisses, restarts the mag
            // reader and may reset the manager override action.
            cancel.setOnClickListener(new View.OnClickListener() 
	        { 
	           public void onClick(View v) 
	           { 
	        	   onBackPressed(); 
                } 
	         }); 

	         cancel.setTypeface(cancelFontTypeface);

		     cancel.setTextSize(cancelFontSize);
		   	 
			 // Cancel is one button wide and two rows tall, placed right of 9 with no vertical
			 // rule, so it spans the first two rows of the grid.
			 RelativeLayout.LayoutParams rpCancel = new RelativeLayout.LayoutParams(buttonWide, row*2); 
		     rpCancel.addRule(RelativeLayout.RIGHT_OF, num9.getId());
		     rpCancel.setMargins(0, 0, 0, 0); 
			 cancel.setLayoutParams(rpCancel); 
			 
			 StateListDrawable cancelSD = new StateListDrawable();
			 cancelSD.addState(new int[] {android.R.attr.state_pressed}, cancelSelected);
			 cancelSD.addState(new int[] {android.R.attr.state_focused}, cancelNormal);
			 cancelSD.addState(new int[] {android.R.attr.state_enabled}, cancelNormal);
			 cancelSD.addState(new int[] {},cancelSelected);
			 cancel.setBackgroundDrawable(cancelSD); 
     		 cancel.requestFocus(); 
			 cancel.setTypeface(cancelFontTypeface); 
			 numberPad.addView(cancel);
            
			 // add number pad button #4
			 Button num4 = new Button(this.program.getContext());
			 StateListDrawable num4SD = new StateListDrawable();
			 num4SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
			 num4SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
			 num4SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
			 num4SD.addState(new int[] {},numberPadSelected);
			 num4.setBackgroundDrawable(num4SD);
			 num4.setId(400);
			 num4.setTextSize(numberPadFontSize);
            
			 RelativeLayout.LayoutParams rpNum4 = new RelativeLayout.LayoutParams(buttonWide, row); 
			 // The second row hangs from the first: 4 is below 7, 5 below 8 and right of 4, and 6
			 // below 9 and right of 5.
			 rpNum4.addRule(RelativeLayout.BELOW, num7.getId());
			 rpNum4.addRule(RelativeLayout.ALIGN_LEFT); 
			 num4.setLayoutParams(rpNum4);
			 numberPad.addView(num4);
			 num4.setPadding(0, digitPad, 0, 0);
			 num4.setText("4");
			 num4.setTextColor(textColor);
			 num4.setTypeface(numberPadFontTypeface);
 
			 num4.setOnClickListener(new View.OnClickListener() { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key4Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_4);
            		KeyEvent key4Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_4);
            		dispatchKeyEvent(key4Down);
            		dispatchKeyEvent(key4Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());
            	} 
			 }); 

            // add number pad button #5
            Button num5 = new Button(this.program.getContext());
     	   	StateListDrawable num5SD = new StateListDrawable();
     	   	num5SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num5SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num5SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num5SD.addState(new int[] {},numberPadSelected);
     	   	num5.setBackgroundDrawable(num5SD);
            num5.setId(500);
            num5.setTextSize(numberPadFontSize);
            
            RelativeLayout.LayoutParams rpNum5 = new RelativeLayout.LayoutParams(buttonWide, row);
            rpNum5.addRule(RelativeLayout.BELOW, num8.getId());
            rpNum5.addRule(RelativeLayout.RIGHT_OF, num4.getId());
            num5.setLayoutParams(rpNum5);
            numberPad.addView(num5);
            num5.setPadding(0, digitPad, 0, 0);
            num5.setText("5");
            num5.setTextColor(textColor);
            num5.setTypeface(numberPadFontTypeface);
 
            num5.setOnClickListener(new View.OnClickListener()
            { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key5Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_5);
            		KeyEvent key5Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_5);
            		dispatchKeyEvent(key5Down);
            		dispatchKeyEvent(key5Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());

            	} 
            }); 
            
            // assign add #6 button
           Button num6 = new Button(this.program.getContext());
     	   	StateListDrawable num6SD = new StateListDrawable();
     	   	num6SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num6SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num6SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num6SD.addState(new int[] {},numberPadSelected);
     	   	num6.setBackgroundDrawable(num6SD);
           num6.setId(600);
           num6.setTextSize(numberPadFontSize);
            
            RelativeLayout.LayoutParams rpNum6 = new RelativeLayout.LayoutParams(buttonWide, row);
            rpNum6.addRule(RelativeLayout.BELOW, num9.getId());
            rpNum6.addRule(RelativeLayout.RIGHT_OF, num5.getId());
            num6.setLayoutParams(rpNum6);
            numberPad.addView(num6);
            num6.setPadding(0, digitPad, 0, 0);
            num6.setText("6");
            num6.setTextColor(textColor);
            num6.setTypeface(numberPadFontTypeface);
 
            num6.setOnClickListener(new View.OnClickListener() { 
            	public void onClick(View v) {
            		KeyEvent key6Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_6);
            		KeyEvent key6Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_6);
            		dispatchKeyEvent(key6Down);
            		dispatchKeyEvent(key6Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());
            	} 
            }); 
            
            // assign add #1 button
            Button num1 = new Button(this.program.getContext());
     	   	StateListDrawable num1SD = new StateListDrawable();
     	   	num1SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num1SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num1SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num1SD.addState(new int[] {},numberPadSelected);
     	   	num1.setBackgroundDrawable(num1SD);
            // Ids must be unique inside numberPad because the layout rules look buttons up by id;
            // 410 and 420 avoid the 400 used by 4.
            num1.setId(410);
            num1.setTextSize(numberPadFontSize);
            
            RelativeLayout.LayoutParams rpNum1 = new RelativeLayout.LayoutParams(buttonWide, row);
            // The third row starts with 1 below 4, and 2 below 5 and right of 1.
            rpNum1.addRule(RelativeLayout.BELOW, num4.getId());
            rpNum1.addRule(RelativeLayout.ALIGN_LEFT); 
            num1.setLayoutParams(rpNum1);
            numberPad.addView(num1);
            num1.setPadding(0, digitPad, 0, 0);
            num1.setText("1");
            num1.setTextColor(textColor);
            num1.setTypeface(numberPadFontTypeface);

            num1.setOnClickListener(new View.OnClickListener() { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key1Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_1);
            		KeyEvent key1Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_1);
            		dispatchKeyEvent(key1Down);
            		dispatchKeyEvent(key1Up);

                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());

            	} 
            }); 

            // assign add #2 button
            Button num2 = new Button(this.program.getContext());
     	   	StateListDrawable num2SD = new StateListDrawable();
     	   	num2SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num2SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num2SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num2SD.addState(new int[] {},numberPadSelected);
     	   	num2.setBackgroundDrawable(num2SD);
            num2.setId(420);
            num2.setTextSize(numberPadFontSize);
            
            RelativeLayout.LayoutParams rpNum2 = new RelativeLayout.LayoutParams(buttonWide, row);
            rpNum2.addRule(RelativeLayout.BELOW, num5.getId());
            rpNum2.addRule(RelativeLayout.RIGHT_OF, num1.getId());
            num2.setLayoutParams(rpNum2);
            numberPad.addView(num2);
            num2.setPadding(0, digitPad, 0, 0);
            num2.setText("2");
            num2.setTextColor(textColor);
            num2.setTypeface(numberPadFontTypeface);

            num2.setOnClickListener(new View.OnClickListener() { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key2Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_2);
            		KeyEvent key2Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_2);
            		dispatchKeyEvent(key2Down);
            		dispatchKeyEvent(key2Up);

                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());
            	} 
            }); 

            
	        // assign add #3 button
	        Button num3 = new Button(this.program.getContext());
     	   	StateListDrawable num3SD = new StateListDrawable();
     	   	num3SD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	num3SD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	num3SD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	num3SD.addState(new int[] {},numberPadSelected);
     	   	num3.setBackgroundDrawable(num3SD);
	        num3.setId(300);
	        num3.setTextSize(numberPadFontSize);
	        RelativeLayout.LayoutParams rpNum3 = new RelativeLayout.LayoutParams(buttonWide, row);
	        // 3 takes its vertical place from 4, like 1, which puts it on the third row beside 2.
	        rpNum3.addRule(RelativeLayout.BELOW, num4.getId());
	        rpNum3.addRule(RelativeLayout.RIGHT_OF, num2.getId());
	        num3.setLayoutParams(rpNum3);
	        numberPad.addView(num3);
	        num3.setPadding(0, digitPad, 0, 0);
	        num3.setText("3");
	        num3.setTextColor(textColor);
	        num3.setTypeface(numberPadFontTypeface);

	        num3.setOnClickListener(new View.OnClickListener() { 
            	public void onClick(View v)
            	{ 
            		KeyEvent key3Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_3);
            		KeyEvent key3Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_3);
            		dispatchKeyEvent(key3Down);
            		dispatchKeyEvent(key3Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());
            	} 
            }); 

	        // add OK button to bottom right
	        acceptButton = new Button(this.program.getContext());
	        acceptButton.setId(200);
	        acceptButton.setFocusable(true); 
	        
	        acceptButton.setTextColor(textColor); 
	        // Accept parses the field, refuses zero and then runs the branch for the current mode.
	        // Price and quantity changes fall through to the shared total update, while the sale
	        // adjustment, sale discount and item price branches dismiss or return on their own.
	        acceptButton.setOnClickListener(new View.OnClickListener() { 
                public void onClick(View v) {
                	RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
                	double amount = rdf.convertRegionalTextToDecimal(rdf, amountEdit.getText().toString());
                	
                	// A zero amount, such as "0.00" on the sale screens, keeps the dialog open
                	// with the text selected so a value can be typed.
                	if(amount == 0) {
             			amountEdit.selectAll(); 
         	        	amountEdit.requestFocus(); 
         	        	return; 
                	}
                	
                	// price before the change, stays zero when the quantity changes
                	double oldPrice = 0; 
                	if(changePrice == true)
                	{	
                		// see if changing price of line item
	                    oldPrice = line.price; 
	            		try {
	            			RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##"); 
	            			double dPrice = formatter.convertRegionalTextToDecimal(formatter, amountEdit.getText().toString());
		                	// check to see if manager override required on price change
	            			if(program.checkPriceLimit(dPrice, line.price) != dPrice) {
	            		    	return;
	            			}
		            		
	            			// Price, priceChangedBy and the changed time in epoch milliseconds are
	            			// written only when the price actually differs.
	            			if(dPrice != line.price) {
		            			line.price = dPrice;
		            			line.priceChangedBy = program.getCurrentUser().id; 
		            			line.changed = new Date().getTime();
	            			}
	            		}
	            		catch(Exception e) {
	            			line.price = oldPrice;
	            		}
	            	}
	        		else if(adjustSale) {
	        			// adjustAsDiscount decides the meaning of the amount: it is a discount
	        			// passed to addOrderDiscount, or a new total passed to adjustOrderTotal.
	        			if(adjustAsDiscount) {
		        			try {
		        				RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##"); 
		                		double dDollarDiscount = formatter.convertRegionalTextToDecimal(formatter, amountEdit.getText().toString());
		                		// set the order discount for line items and order 
		                		program.addOrderDiscount(dDollarDiscount); 
	                		}
	                		catch(Exception ex) {
	                			
	                		}
	                		// kill the dialog - dont process past here
	             			dismiss();
	                		return;
	        			}
	        			else {
		        			try {
		                		RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##"); 
		                		double dDollarAmount = formatter.convertRegionalTextToDecimal(formatter, amountEdit.getText().toString());
		                		// set the order discount or 0 line items and order 
		                		program.adjustOrderTotal(dDollarAmount); 
	                		}
	                		catch(Exception ex) {
	                			
	                		}
	                		// kill the dialog - dont process past here
	             			dismiss();
	                		return;
	        			}
	                }
	        		else if(saleDiscount) {
	        			
		            		double dPercentAmount; 
	        			
		            		try {
		        				// The percent is parsed with a one-decimal pattern, and anything
		        				// over 100 posts message 48 with the "Invalid Percent" literal
		        				// through program.getMessageHandler(), beeps and resets the field
		        				// to "0.00" with the dialog open.
		        				RegionalDecimalFormat rdfSale = new RegionalDecimalFormat("##.#"); 
		        				dPercentAmount = rdfSale.convertRegionalTextToDecimal(rdfSale, amountEdit.getText().toString());
		        				if(dPercentAmount > 100) {
		                			Handler messageHandler = program.getMessageHandler(); 
		                			Message msg = messageHandler.obtainMessage(48, program.getLiteral("Invalid Percent"));
                					program.getMessageHandler().sendMessage(msg);
		        					program.beep(); 
		        		        	amountEdit.setText("0.00");
		        		        	amountEdit.selectAll(); 
		        		        	amountEdit.requestFocus(); 
		        					return; 
		        				}
		                		// set the order discount for line items and order 
		                		program.setSaleDiscountPercent("" + dPercentAmount); 
	                		}
	                		catch(Exception ex) {
	                			
	                		}
	                		// kill the dialog - dont process past here
	             			dismiss();
	                		return;
	        			
	        		}
	        		else if(changeItemPrice == true) {
	        			// see if changing price of the item
	 	                oldPrice = item.price; 
			            	try {
			            		// amount entered
			            		RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##"); 
			            		double dPrice = formatter.convertRegionalTextToDecimal(formatter, amountEdit.getText().toString());
			            		
			            		// An unchanged item price returns before dismiss, so the dialog
			            		// stays open.
			            		if(dPrice == oldPrice) {
			            			return;
			            		}
		
			            		item.price = dPrice; 
			            		
			            		// call the update method here in program object 
			            		program.updateItemPrice(item, buttonId); 
	
			            	}
			            	catch(Exception e) {
			            		item.price = oldPrice;
			            	}
			            
	        		}
				    else
	                {
	        			// assume the quanity is changing - check limit
		            	double oldQuantity = line.quantity;
	                    try {
                			RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##"); 
                			double dQuantity = formatter.convertRegionalTextToDecimal(formatter, amountEdit.getText().toString());
        					// check to see if manager override required on quantity change
	            			if(dQuantity != program.checkQuantityLimit(dQuantity, line.quantity)) {
	            				return;
	            			} 
							
		                	// let zero quantity through since will ask manager to delete
		            		if(dQuantity - line.quantity < -0.0001 || dQuantity - line.quantity > 0.0001) {
		            			line.quantity = dQuantity;
		            			line.changedQuantity = program.getCurrentUser().id; 
		            			// set the last changed date of the line item to change the row in list
		            			line.changed = new Date().getTime();
		            		}
	            		}
	            		catch(Exception e) {
	            			line.quantity = oldQuantity; 
	            		}
	                }

				     // only update totals if quantity or price has changed
					// bypass this part for modifying the item price
					if(changeItemPrice == false) {
						// add the updated quantity to the order
						line.total = line.price * line.quantity; 
		        		program.updateCurrentOrderLineItem(line); 
		        		program.orderChanged();
	
						// editLineItem runs only after a price change on a line whose old price
						// was nonzero, so changing a line priced 0 to 5 skips it.
						if(oldPrice != 0) {
							program.editLineItem(line); 
						}
					}
             		dismiss(); 
			       	return;
                } 
             }); 
	        
	        acceptButton.setTypeface(numberPadFontTypeface); 

            RelativeLayout.LayoutParams rpAccept = new RelativeLayout.LayoutParams(
            		buttonWide, row*2); 
            // Accept sits below cancel and right of 3, two rows tall, filling the right column on
            // rows three and four.
            rpAccept.addRule(RelativeLayout.BELOW, cancel.getId());
            rpAccept.addRule(RelativeLayout.RIGHT_OF, num3.getId());
            rpAccept.setMargins(0, 0, 0, 0); 
            acceptButton.setLayoutParams(rpAccept);
            // This id replaces the 200 set when the button was created.
            acceptButton.setId(290); 
            acceptButton.setTextSize(numberPadFontSize);
            
            StateListDrawable acceptSD = new StateListDrawable();
            acceptSD.addState(new int[] {android.R.attr.state_pressed}, acceptSelected);
            acceptSD.addState(new int[] {android.R.attr.state_focused}, acceptNormal);
            acceptSD.addState(new int[] {android.R.attr.state_enabled}, acceptNormal);
            acceptSD.addState(new int[] {}, acceptSelected);
            acceptButton.setBackgroundDrawable(acceptSD);
            
            acceptButton.setFocusable(true); 
		      
		    acceptButton.setTypeface(numberPadFontTypeface); 
		      
		    numberPad.addView(acceptButton);

         // add number pad button #0
            Button num0 = new Button(this.program.getContext());
     	   	StateListDrawable num0SD = new StateListDrawable();
     	   	num0SD.addState(new int[] {android.R.attr.state_pressed}, wideSelected);
     	   	num0SD.addState(new int[] {android.R.attr.state_focused}, wideNormal);
     	   	num0SD.addState(new int[] {android.R.attr.state_enabled}, wideNormal);
     	   	num0SD.addState(new int[] {}, wideSelected);
     	   	num0.setBackgroundDrawable(num0SD);
            num0.setId(950);
            num0.setTextSize(numberPadFontSize);
            
            // 0 spans two button widths below 1, and the decimal key sits right of it below 3,
            // completing the fourth row.
            RelativeLayout.LayoutParams rpNum0 = new RelativeLayout.LayoutParams(buttonWide*2, row);
            rpNum0.addRule(RelativeLayout.BELOW, num1.getId());
            rpNum0.addRule(RelativeLayout.ALIGN_LEFT);
            rpNum0.setMargins(0, 0, 0, 0); 
            num0.setLayoutParams(rpNum0);
            numberPad.addView(num0);
            num0.setPadding(0, digitPad, 0, 0);
            num0.setText("0");
            num0.setTextColor(textColor);
            num0.setTypeface(numberPadFontTypeface);
            
            num0.setOnClickListener(new View.OnClickListener() { 
            	public void onClick(View v) {
            		KeyEvent key0Down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
            		KeyEvent key0Up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
            		dispatchKeyEvent(key0Down);
            		dispatchKeyEvent(key0Up);
         
                	String amt = amountEdit.getText().toString();
                    String strtAdd = checkDecimalPlaces(amt);

                    if(balance<-0.001)
                    {
                		if(!strtAdd.contains("-"))
                		{
                			strtAdd = "-" + strtAdd;
                		}
                	}
                    
                    amountEdit.setText(strtAdd);
                    amountEdit.setSelection(strtAdd.length());


            	} 
            }); 

            // add decimal button
            Button decimal = new Button(this.program.getContext());
     	   	StateListDrawable decimalSD = new StateListDrawable();
     	   	decimalSD.addState(new int[] {android.R.attr.state_pressed}, numberPadSelected);
     	   	decimalSD.addState(new int[] {android.R.attr.state_focused}, numberPadNormal);
     	   	decimalSD.addState(new int[] {android.R.attr.state_enabled}, numberPadNormal);
     	   	decimalSD.addState(new int[] {}, numberPadSelected);
     	   	decimal.setBackgroundDrawable(decimalSD);
            decimal.setId(1150);
            decimal.setTextSize(numberPadFontSize);
            
            RelativeLayout.LayoutParams rpDecimal = new RelativeLayout.LayoutParams(buttonWide, row);
            rpDecimal.addRule(RelativeLayout.BELOW, num3.getId());
            rpDecimal.addRule(RelativeLayout.RIGHT_OF, num0.getId());
            decimal.setLayoutParams(rpDecimal);
            numberPad.addView(decimal);
            decimal.setPadding(0, digitPad, 0, 0);
            decimal.setText(".");
            decimal.setTextColor(textColor);
            decimal.setTypeface(numberPadFontTypeface);
            
            // The decimal key rejects a second period. It types one through a key event only when
            // the cursor is at the start or the text has no period yet.
            decimal.setOnClickListener(new View.OnClickListener() 
            { 
            	public void onClick(View v) 
            	{ 
            		
            		String tenderString = amountEdit.getText().toString();

                     //gets text postion of user selection
	                int start = amountEdit.getSelectionStart(); 
	                int end = amountEdit.getSelectionEnd(); 
	                       
                     //if the cursor is past the start and a decimal is already there, reject it
	                if(start > 0 && end > 0)
	                {
	                      int index = tenderString.indexOf('.');

	                      // The substring starts at the period, so it is never empty, and any
	                      // existing period causes a rejection with program.good().
	                      if(index > -1 && tenderString.substring(index, tenderString.length()).length() > 0)
	                      {
	            		        program.good(); 
	            		        return;
	                      }
	                 }

	               	   KeyEvent keyDecimalDown = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_PERIOD);
	               	   KeyEvent keyDecimalUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_PERIOD);
	               	   dispatchKeyEvent(keyDecimalDown);
	               	   dispatchKeyEvent(keyDecimalUp);
	                            
	                   String amt = amountEdit.getText().toString(); 
	                   // set untouched amount in field
	                   amountEdit.setText(amt);
	                   amountEdit.setSelection(amt.length());
            	} 
            }); 
            
            //Numberpad is centered below the amount field
            RelativeLayout.LayoutParams rpPad = 
            	new RelativeLayout.LayoutParams(buttonWide*4, row*4); 
            // The grid is four buttons wide and four rows tall, below the amount field and
            // centered in padLayout.
            rpPad.addRule(RelativeLayout.BELOW, amountEdit.getId());
            rpPad.addRule(RelativeLayout.CENTER_HORIZONTAL);
            numberPad.setLayoutParams(rpPad);
            
            // add number pad to the view
            padLayout.addView(numberPad); 
        		         
            //Adds a left margin to the pad layout
            LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(buttonWide*4,LinearLayout.LayoutParams.WRAP_CONTENT);  
            // The left margin is five sevenths of a column divided by three, so a 143 column gives
            // 20*5/3 = 33 pixels.
            hp.setMargins((column)/7*5/3, 0, 0, 0);
            hp.gravity = Gravity.LEFT;
    		mainLayout.addView(padLayout, hp);

    		// center the main layout in the frame
    		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(viewWide, viewHigh);
    		mp.setMargins(0, 0, 0, 0);
    		mp.gravity = Gravity.CENTER;
    		main.addView(mainLayout, mp);
    }
    
}
