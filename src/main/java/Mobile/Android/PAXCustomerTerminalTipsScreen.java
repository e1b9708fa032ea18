/*
 * Builds and runs a customer-facing tip screen. initialize reads a parameter Hashtable and builds
 * the whole view tree: an order summary, up to four percentage tip buttons, No Tip, Custom Tip and
 * Done buttons, and a hidden number-pad overlay. When that Hashtable is non-null, it also adds two
 * full-screen frames to the parent connector. showScreen must run after initialize because it
 * writes into the text views and line layouts that initialize creates; it derives subtotal, tax
 * and total from the current order's tenders and refreshes the tip captions. Every tip choice is
 * written into the amount field, whose TextWatcher keeps the Tip and Total lines in step, and Done
 * parses that field and passes the tip to program.storeTipAmountOnTerminal.
 */
package Mobile.Android;

import QuasaLix.RegionalDecimalFormat;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;

/**
*
*   Tips Screen for the customer terminal
*
*/

public class PAXCustomerTerminalTipsScreen implements CustomerTerminalTipsScreenBase {
	 
	/**
	 * Program core that supplies the context, activity, localized literals, orientation control
	 * and the current order.
	 */
	AccuPOSCore            program = null;
	/**
	 * Connector that receives both full-screen frames in initialize. Only the connector
	 * constructor sets it, so the view tree can only be attached when the screen was built that
	 * way.
	 */
	CustomerDisplayConnector parent = null;
	/**
	 * Vertical summary column holding, in order, the title, subtotal, tax, gratuity, tip and total
	 * rows.
	 */
	LinearLayout           totalLayout = null;
	/**
	 * Holds the tip buttons at list indexes 0 and 1, each in its own centered row.
	 */
	LinearLayout           tipLayoutLeft = null;
    /**
     * Holds the tip buttons at list indexes 2 and up.
     */
    LinearLayout           tipLayoutRight = null;

	/**
	 * Wraps padLayout inside padFrame; its touch listener swallows touches while it is visible.
	 */
	LinearLayout           padBorder = null;
    /**
     * Holds the amount field with the key grid placed directly below it.
     */
    RelativeLayout         padLayout = null;
    /**
     * Key grid three keys wide: rows 7-8-9, 4-5-6, 1-2-3, 0-00-dot, then Clear, Cancel and Done.
     */
    RelativeLayout         numberPad = null;
    /**
     * Row holding the No Tip and Custom Tip buttons.
     */
    LinearLayout           buttonsRow1 = null;
    /**
     * Row holding the main Done button.
     */
    LinearLayout           buttonsRow2 = null;
    /**
     * Vertical stack of the two button rows, placed at the bottom of main.
     */
    LinearLayout           buttonsBottom = null;
    /**
     * The visible dialog panel; isShowing reports its visibility.
     */
    LinearLayout           main = null;
    /**
     * Full-screen backdrop that centers main.
     */
    LinearLayout           mainFrame = null;
	/**
	 * Full-screen overlay for the number pad. It starts INVISIBLE, Custom Tip shows it, and the
	 * pad's Cancel and Done hide it.
	 */
	LinearLayout           padFrame = null;
	/**
	 * Horizontal row holding the left and right tip-button columns.
	 */
	LinearLayout           mainPanel = null;
	/**
	 * Tax row; showScreen hides it when the card charge is not the whole order.
	 */
	LinearLayout           totalLine3 = null;
	/**
	 * Gratuity row; showScreen shows it only when the order carries an auto gratuity.
	 */
	LinearLayout           totalLine4 = null;
    
    /**
     * Top, left, width and height are percentages of the screen read from the parameters;
     * initialize turns them into the pixel fields viewTop, viewLeft, viewWide and viewHigh.
     */
    int                    top = 0;
    int                    left = 0;
    int                    width = 0;
    int                    height = 0;
    int                    viewWide = 0;
    int                    viewHigh = 0;
    int                    viewTop = 0;
    int                    viewLeft = 0;
    int                    numberPadTop = 0;
    int                    numberPadLeft = 0;
    /**
     * Set from FontLargeSize; used for the buttons, keys and amount field.
     */
    int                    textSize;
    /**
     * Caption color for the tip, No Tip, Custom Tip, Done, Clear and Cancel buttons; the digit
     * keys stay white.
     */
    int                    textColor = Color.BLACK;
	int                    screenWidth = 0;
	int                    screenHeight = 0;
	int                    titleHeight = 0;
	/**
	 * Margin in pixels from WindowMargin. It is 0 when the key is absent and 20 when the value is
	 * not an integer.
	 */
	int                    border = 0;
	/**
	 * One sixth of the tip button panel height; the summary rows use half of it.
	 */
	int                    row = 0;
	/**
	 * A quarter of the usable width (viewWide minus border); most widths are multiples of it.
	 */
	int                    column = 0;
	int                    tipButtonPanelHeight = 0;
	int                    totalPanelHeight = 0;
	int                    numberPadHeight = 0;
	int                    numberPadWidth = 0;
    /**
     * Becomes false only when the Orientation parameter equals "Landscape", ignoring case.
     */
    boolean                portrait = true;

	TextView               subTotalTextView = null;
	TextView               taxTextView = null;
	TextView               autoGratuityTextView = null;
	TextView               tipTextView = null;
	TextView               totalTextView = null;
	/**
	 * Holds the tip text. Touches on it are consumed, so its content comes only from the pad keys,
	 * the tip buttons, Clear, No Tip and showScreen.
	 */
	EditText               amount = null;
	/**
	 * Kept as a field so the No Tip listener can click it programmatically.
	 */
	Button                 doneButton = null;
	/**
	 * Raw list of TipButton objects, in parameter order Button1 to Button4.
	 */
	ArrayList              tipButtons = null;
	/**
	 * Always two decimals, with a minus sign for negatives: 3.5 formats as "3.50" and 1234.567 as
	 * "1234.57".
	 */
	DecimalFormat          decimal=null;
	/**
	 * Set to true each time the dot key is pressed.
	 */
	boolean                manualDecimal = true;
	/**
	 * Localized "$" literal plus a trailing space, put before every amount.
	 */
	String                 currency = "";
	/**
	 * Tax shown on the summary; zero when the card charge covers only part of the order.
	 */
	double                 taxTotal = 0;
	/**
	 * Base for the percentage tips; set by showScreen and read by the tip button listeners when
	 * they are clicked.
	 */
	double                 orderSubTotal = 0;
	/**
	 * Amount before tip; the Total line shows it plus the current tip.
	 */
	double                 orderTotal = 0;

	/**
	 *  Initialize
	 *
	 *  @param  program    program core
	 */ 
    public PAXCustomerTerminalTipsScreen(AccuPOSCore program) {
		// Keeps the core and creates the two-decimal formatter. This path leaves parent null.
		this.program  = program;
		// Negative subpattern so negatives print with a leading minus and the same two decimals.
		decimal = new DecimalFormat("####0.00;-####0.00"); 
	}
    
    public PAXCustomerTerminalTipsScreen(CustomerDisplayConnector parent) {
    	// decimal is not created here; initialize and showScreen each build it before any
    	// formatting happens.
    	this.parent  = parent;
		// Takes the program core from the connector, so both constructors leave program set.
		program = parent.getProgram();
	}
    
    /**
     * The body is empty, so the flag has no effect on this screen.
     */
    @Override 
    public void setCancelable(boolean cancelable) {

	}


	/**
	 * Fills the summary from the current order and resets the tip entry. The views and lines it
	 * writes are created in initialize, so it must run after initialize.
	 */
	@Override
	public void showScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);	 
		// Rebuilt on every show, so a screen made through the connector constructor has a
		// formatter before the first format call.
		decimal = new DecimalFormat("####0.00;-####0.00"); 
		double chargeAmount = 0;

		// Applies the orientation read in initialize before the values are shown.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		// Finds the most recent card tender: among tenders with a non-empty cardNumber, the one
		// with the largest created value wins, and a tie keeps the earlier one. For a cash tender,
		// a card created at 3 and a card created at 7, it picks the second card. The second clause
		// only reaches lastPayment.created when the card number is non-empty, and a null
		// lastPayment with a card number is already caught by the first clause.
		if (program.getCurrentOrder().tenderings != null) {
			int count = program.getCurrentOrder().tenderings.size();
			Tender lastPayment = null;
			for (int i = 0; i < count; i++) {
				Tender tender = (Tender) program.getCurrentOrder().tenderings.get(i);
				if ((lastPayment == null && !tender.cardNumber.isEmpty()) 
				    || (!tender.cardNumber.isEmpty() && tender.created > lastPayment.created))
					lastPayment = tender;
			}
			// With no card tender, chargeAmount stays 0, which sends the code below into the
			// partial-charge branch.
			if (lastPayment != null)
				chargeAmount = lastPayment.amount;
		}
		orderSubTotal = 0;
		// Uses exact double equality. When the card charge equals subtotal plus tax plus auto
		// gratuity, the full breakdown is shown; for example 20.00 + 1.60 + 0 against a 21.60
		// charge. Otherwise the charge itself becomes both subtotal and total, tax is zeroed and
		// the tax row is hidden; a 10.00 card split of that order shows subtotal 10.00 and total
		// 10.00.
		if (chargeAmount
			== program.getCurrentOrder().subTotal + program.getCurrentOrder().totalTax 
			           + program.getCurrentOrder().autoGratuityAmount) {					
			orderSubTotal  = program.getCurrentOrder().subTotal;
			taxTotal       = program.getCurrentOrder().totalTax;		
			// The total includes the auto gratuity, so the tip is added on top of it.
			orderTotal     = orderSubTotal + taxTotal + program.getCurrentOrder().autoGratuityAmount;
			totalLine3.setVisibility(View.VISIBLE);
		} else {
			 orderSubTotal = chargeAmount;
			 taxTotal = 0;
			 orderTotal = chargeAmount;
			 totalLine3.setVisibility(View.GONE);
		}

		// Gratuity row appears only for a positive auto gratuity, whichever branch ran above.
		if (program.getCurrentOrder().autoGratuityAmount > 0) {
			totalLine4.setVisibility(View.VISIBLE);	
		} else
			totalLine4.setVisibility(View.GONE);

		// Adds up the amounts of every tender whose status string contains "A", with no card
		// check; the sum is shown as the current Tip.
		double tipTotal = 0;
		if (program.getCurrentOrder().tenderings != null) {
			int count = program.getCurrentOrder().tenderings.size();
			for (int i = 0; i < count; i++) {
				Tender tender = (Tender) program.getCurrentOrder().tenderings.get(i);
				if (tender.status.contains("A")) {
					tipTotal = tipTotal + tender.amount;
				}
			}
		}
	
		// Two leading spaces keep the values apart from the right-aligned labels beside them.
		subTotalTextView.setText("  " + currency + decimal.format(orderSubTotal));
		taxTextView.setText("  " + currency + decimal.format(taxTotal));
		autoGratuityTextView.setText("  " +currency + decimal.format(program.getCurrentOrder().autoGratuityAmount));
		totalTextView.setText("  " + currency + decimal.format(orderTotal));
		tipTextView.setText("  " + currency + decimal.format(tipTotal));
		// Recomputes each percentage caption against the orderSubTotal just set.
		setTipButtonText();
		// Clearing the field fires the TextWatcher synchronously. It rewrites Total as orderTotal
		// plus whatever it parses from the empty text, and it leaves the Tip line alone unless
		// that value is positive.
		amount.setText("");
		amount.requestFocus();
	}

	/**
	 * Restores the program's orientation and restarts the card reader when the customer backs out.
	 */
	public void onBackPressed() {
		program.reorient();
		program.startMagReader();
	}
	  
    /**
     * Returns false before initialize, when main is still null, and otherwise reflects only main's
     * own visibility, not that of mainFrame.
     */
    @Override
	public boolean isShowing() {
		if (main != null && main.getVisibility() == View.VISIBLE)
			return true;
		else
		    return false;
	}

	/**
	 * The body is empty, so the Done listener's calls to it leave the views as they are.
	 */
	@Override
	public void dismiss() {

	}
	
	/**
	 * Walks the string from the end and prepends every character that is not a dot, so "1.2.3"
	 * becomes "123" and "" stays "". The dot key calls it only when the text has no dot, so there
	 * it returns its input unchanged.
	 */
	public String removeDecimal(String val)
	{
		String newVal = "";
		char c;	
		for (int i = val.length()-1; i >= 0; i--) {
			c = val.charAt(i);
			if (c != '.')
				newVal = c + newVal;
		}
		return newVal;
	}
		
    /**
     *  Set tip Button Text
     */    
	private void setTipButtonText() {
		// Before initialize fills the list, this does nothing.
		if (tipButtons != null && tipButtons.size() > 0) {
			for (int i = 0; i < tipButtons.size(); i++) {
				// Reads orderSubTotal on each pass, so captions always reflect the most recent
				// showScreen.
				Double d = orderSubTotal;
				TipButton but = (TipButton) tipButtons.get(i);
				// Caption is the label, then the currency, then subtotal times the fraction. With
				// label "15% - ", currency "$ " and subtotal 40, it reads "15% - $ 6.00".
				but.setText(but.label +  currency + decimal.format(d * but.value));
			}
		}
	}	
    /**
     *  Initialize Tip Screen 
     *
     *  @param h   Parameter hashmap 
     */ 
	@Override
	public void initialize(Hashtable h) {
		// Builds the complete screen in one pass: it creates the views, reads the parameters,
		// derives sizes from screen percentages, builds the summary, tip buttons, bottom buttons
		// and number pad, then attaches mainFrame and padFrame to parent. Everything after the
		// view creation sits inside the null check on h, so a null Hashtable leaves the views
		// created but unattached and unsized.
		decimal = new DecimalFormat("####0.00;-####0.00"); 
		
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    
		// The views are created before the parameters are read because the BackgroundColor
		// handling below paints them directly.
		numberPad = new RelativeLayout(program.getContext());
		tipLayoutLeft = new LinearLayout(program.getContext());
		tipLayoutLeft.setOrientation(LinearLayout.VERTICAL);
		tipLayoutRight = new LinearLayout(program.getContext());
		tipLayoutRight.setOrientation(LinearLayout.VERTICAL);
		totalLayout = new LinearLayout(program.getContext());
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		padBorder = new LinearLayout(program.getContext());
		padBorder.setOrientation(LinearLayout.VERTICAL);
		padLayout = new RelativeLayout(program.getContext());
		buttonsRow1 = new LinearLayout(program.getContext());
		buttonsRow1.setOrientation(LinearLayout.HORIZONTAL);
		buttonsRow2 = new LinearLayout(program.getContext());
		buttonsRow2.setOrientation(LinearLayout.HORIZONTAL);
		buttonsBottom = new LinearLayout(program.getContext());
		buttonsBottom.setOrientation(LinearLayout.VERTICAL);
		subTotalTextView = new TextView(program.getContext());
		taxTextView = new TextView(program.getContext());
		autoGratuityTextView = new TextView(program.getContext());
		tipTextView = new TextView(program.getContext());
		totalTextView = new TextView(program.getContext());
		mainPanel = new LinearLayout(program.getContext());
		mainPanel.setOrientation(LinearLayout.HORIZONTAL);
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.VERTICAL);
		mainFrame = new LinearLayout(program.getContext());
		mainFrame.setOrientation(LinearLayout.VERTICAL);
		padFrame = new LinearLayout(program.getContext());
		padFrame.setOrientation(LinearLayout.VERTICAL);
		// The pad overlay starts hidden; only Custom Tip makes it visible.
		padFrame.setVisibility(View.INVISIBLE);
		new DecimalFormatSymbols();
		// Localized currency symbol with a trailing space, used in every formatted amount.
		currency = program.getLiteral("$") + " ";
		
		//  Get parameter values
		if (h != null) {
		    // Top, Left, Width and Height are whole-number percentages. A non-numeric value throws
		    // NumberFormatException out of initialize, because these parses are not guarded.
		    String temp = (String) h.get("Top");
		    if (temp != null && temp.length() > 0)
		        top = Integer.parseInt(temp);
		    temp = (String) h.get("Left");
		    if (temp != null && temp.length() > 0)
		        left = Integer.parseInt(temp);
		    temp = (String) h.get("Width");
		    if (temp != null && temp.length() > 0)
		        width = Integer.parseInt(temp);
		    temp = (String) h.get("Height");
		    if (temp != null && temp.length() > 0)
		        height = Integer.parseInt(temp);
		    temp = (String) h.get("Orientation");
		    // Any value other than "Landscape", or no value at all, keeps the portrait layout.
		    if (temp != null && temp.compareToIgnoreCase("Landscape") == 0)
		    	portrait = false;

		    // A valid color paints the pad, main and mainPanel, while the summary panels turn
		    // white and the key grid gray. If Color.parseColor rejects the string, the catch makes
		    // most of those backgrounds transparent and keeps the subtotal and tax values white.
		    temp = (String) h.get("BackgroundColor");
		    if (temp != null && temp.length() > 0) {
		    	try {
		    		padLayout.setBackgroundColor(Color.parseColor(temp));
		    		totalLayout.setBackgroundColor(Color.WHITE);
		    		tipTextView.setBackgroundColor(Color.WHITE);
		    		subTotalTextView.setBackgroundColor(Color.WHITE);
		    		taxTextView.setBackgroundColor(Color.WHITE);
		    		totalTextView.setBackgroundColor(Color.WHITE);
		    		numberPad.setBackgroundColor(Color.GRAY);
					mainPanel.setBackgroundColor(Color.parseColor(temp));
		    		main.setBackgroundColor(Color.parseColor(temp));
		    	} catch (Exception ex) {
		    		padLayout.setBackgroundColor(Color.TRANSPARENT);
		    		totalLayout.setBackgroundColor(Color.TRANSPARENT);
		    		totalLayout.setBackgroundColor(Color.TRANSPARENT);
		    		tipTextView.setBackgroundColor(Color.TRANSPARENT);
		    		subTotalTextView.setBackgroundColor(Color.WHITE);
		    		taxTextView.setBackgroundColor(Color.WHITE);
		    		numberPad.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
		    		main.setBackgroundColor(Color.TRANSPARENT);
		    	}
		    }
		    temp = (String) h.get("TextColor");
		    if (temp != null && temp.length() > 0) {
		    	try {
		    		// An unparseable TextColor falls back to black, and a missing one keeps the
		    		// field default, which is also black.
		    		textColor = Color.parseColor(temp);
		    	} catch (Exception ex) {
		    		textColor = Color.BLACK;
		    	}
		    }
		    temp = (String) h.get("WindowMargin");
		    if (temp != null && temp.length() > 0) {
				try {		    	
		            // A WindowMargin that is not an integer becomes 20 pixels.
		            border = Integer.parseInt(temp);
		    	} catch (Exception ex) {
					border = 20;
		    	}
		    }		    
		    // If Button1 is missing or empty, all four captions come from the built-in 10, 15, 18
		    // and 20 percent defaults, and any Button2 to Button4 in h are ignored.
		    Hashtable buttonValues = h;
		    temp = (String) h.get("Button1");
		    if (temp == null || temp.isEmpty()) {
		    	buttonValues = new Hashtable();
		    	buttonValues.put("Button1", "10%");
		    	buttonValues.put("Button2", "15%");
		    	buttonValues.put("Button3", "18%");
		    	buttonValues.put("Button4", "20%");	    	
		    }	    
		    tipButtons = new ArrayList();
		    // Each non-empty "NN%" value has its percent sign removed and is divided by 100, so
		    // "15%" gives the value 0.15 and the label "15% - ". A value that does not parse still
		    // adds a button, labeled "Invalid Button" with value 0. So a non-empty Button1, or the
		    // defaults, always leaves at least one button in the list.
		    for (int i = 1; i<= 4; i++) {
			    temp = (String) buttonValues.get("Button" + i);
			    if (temp != null && temp.length() > 0) { 
				    String name = "";
			    	try {
			    		name = temp.replace("%", "");	    	
				        if (name != null) {
				        	String s = temp + " - ";
				        	float v = 0;
				        	try {
				        	   v = Float.parseFloat(name)/100;
				        	} catch (Exception ex) {
				        		s = "Invalid Button";
				        	}
						    TipButton but = new TipButton(program.getContext(), s, v);
						    tipButtons.add(but);			    	
				        }		    	
			    	} catch (Exception ex) {
			    		
			    	} 
			    }
			}   

		    // set screen specs
		    Point size = program.getDeviceScreenSize(portrait, true);
		    screenWidth  = size.x;
		    screenHeight = size.y;
		    // The multiply and divide are done in int arithmetic before Math.round, so the
		    // fraction is dropped: 1080 * 33 / 100 gives 356, not 356.4.
		    viewWide = (int) Math.round((screenWidth * width)/100);
		    viewHigh = (int) Math.round((screenHeight * height)/100);
		    viewLeft = (int) Math.round((screenWidth * left)/100);
		    viewTop  = (int) Math.round((screenHeight * top)/100);
		    
		    Typeface face = null;
		    Typeface bold = null;
		    // Underscores in FontName become spaces; without FontName the family is
		    // "android:arial".
		    String f = (String) h.get("FontName");
		    if (f == null || f.length() == 0)
		        f = "android:arial";
		    else
		        f = f.replaceAll("_", " ");
		       
		    int smallSize = 10;
		    int mediumSize = 10;
		    int largeSize = 12;
		    int style = 0;   
		    temp = (String) h.get("FontStyle");
		    String style1 = "Plain";
		    if (temp != null && temp.length() > 0)
		    	style1 = temp;
		    temp = (String) h.get("FontSmallSize");
		    if (temp != null && temp.length() > 0)
		    	smallSize = Integer.parseInt(temp);
		    temp = (String) h.get("FontMediumSize");
		    if (temp != null && temp.length() > 0)
		    	mediumSize = Integer.parseInt(temp);
		    temp = (String) h.get("FontLargeSize");
		    if (temp != null && temp.length() > 0)
		    	largeSize = Integer.parseInt(temp);
		    
		    // The style names are compared whole and ignoring case. Anything other than BOLD,
		    // ITALIC or BOLDITALIC gives the plain style, 0.
		    if (style1.compareToIgnoreCase("BOLD") == 0)
		        style = Typeface.BOLD;
		    if (style1.compareToIgnoreCase("ITALIC") == 0)
			    style = Typeface.ITALIC;
		    if (style1.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;
		    // The "android:" prefix is eight characters, so substring(8) turns "android:arial"
		    // into the system family "arial". A bold variant of the same family is also created
		    // for the title and keys.
		    if (f.toLowerCase().contains("android:")) {
		    	String name = f.substring(8);
		        face = Typeface.create(name, style);
		        bold = Typeface.create(name, Typeface.BOLD);
		    } else {
		        // Other names load an asset named in lower case with ".ttf" added, so "My_Font"
		        // looks for "my font.ttf". If that fails, a toast names the file and both
		        // typefaces stay null; bold is null on this path in every case.
		        f = f + ".ttf";
		     	try { 
		     		// check for custom font	     	
		     		face = Typeface.createFromAsset(program.getAssets(), f.toLowerCase()); 
		     		bold = null;
		     	} catch (Exception e) {
		     		Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + f + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
		            face = null;
		            bold = null;
		     	}
		    }

		    // Only the large size drives button and amount text; the summary rows use the medium
		    // size.
		    textSize = largeSize;
		    
		    // Calculate key sizes
		    column = (viewWide - border)/4;
		    totalPanelHeight = (int) (viewHigh - (border + titleHeight))/3;   
		    tipButtonPanelHeight = (int) ((viewHigh - (titleHeight + border))/3) * 2;
			row = (int) (tipButtonPanelHeight/6);
	
			// Calculate Number pad Sizes						
			int keyHeight = (int) (viewHigh / 8);
			int keyWidth = (int) (viewWide / 5);				
			numberPadWidth = (keyWidth * 3) + (border/2);
			numberPadHeight = (keyHeight * 6) + (border/2);
			// padLeft and padTop center the pad in pixels; the next two lines scale those pixel
			// values by the screen size divided by 100.
			int padLeft = (int) (screenWidth - numberPadWidth)/2;
			int padTop = (int) (screenHeight - numberPadHeight)/2;
			numberPadLeft = (int) Math.round((screenWidth * padLeft)/100);
			numberPadTop  = (int) Math.round((screenHeight * padTop)/100);

			// mainFrame fills the screen and centers main, which is viewWide minus border wide and
			// viewHigh tall.
			FrameLayout.LayoutParams layoutFrame = new FrameLayout.LayoutParams(screenWidth, screenHeight);
			layoutFrame.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams mainlayout = new LinearLayout.LayoutParams(viewWide - border, viewHigh);
			mainlayout.gravity =  Gravity.CENTER;
			
			// Semi-transparent black backdrop (ARGB alpha 0x80), so the content behind stays dimly
			// visible around main.
			mainFrame.setBackgroundColor(Color.parseColor("#80000000"));
			mainFrame.addView(main, mainlayout);
			// Needs parent, which only the connector constructor sets.
			parent.addView(mainFrame, layoutFrame); 
			
			// Shared by all six summary rows: the usable width wide and half a row tall.
			LinearLayout.LayoutParams totalPanel = new LinearLayout.LayoutParams(viewWide - border, row/2);
			totalPanel.gravity = Gravity.CENTER;
			LinearLayout totalTitleLayout = new LinearLayout(program.getContext());
		    totalTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		    totalTitleLayout.setBackgroundColor(Color.TRANSPARENT);	
		    
		    LinearLayout.LayoutParams totalLabel = new LinearLayout.LayoutParams(viewWide - border, row/2);
			TextView totalText = new TextView(program.getContext());
			totalText.setLayoutParams(totalLabel);
			totalText.setTextSize(mediumSize);
			totalText.setGravity(Gravity.CENTER);
			totalText.setTypeface(bold);
			totalText.setPadding(0,  0, 0,  0);
			totalText.setText(program.getLiteral("Your Order:"));			
			totalText.setTextColor(Color.DKGRAY);
			totalTitleLayout.addView(totalText);
			totalLayout.addView(totalTitleLayout, totalPanel);			

		    //  Line 1
		    LinearLayout line1Layout = new LinearLayout(program.getContext());
		    line1Layout.setOrientation(LinearLayout.HORIZONTAL);
		    line1Layout.setBackgroundColor(Color.TRANSPARENT);
		    
			// Labels take the left half and align right, and values wrap their content and align
			// left, so each label sits right next to its value at the center.
			LinearLayout.LayoutParams totalLine = new LinearLayout.LayoutParams((viewWide/2) - (border/2), LayoutParams.WRAP_CONTENT);
			totalLine.gravity = Gravity.RIGHT;
		    TextView totalLabelValue = new TextView(program.getContext());
		    totalLabelValue.setLayoutParams(totalLine);
			totalLabelValue.setTextSize(mediumSize);
			totalLabelValue.setGravity(Gravity.RIGHT);
			totalLabelValue.setTypeface(face);
			totalLabelValue.setPadding(0,  0, 0,  0);
			totalLabelValue.setText(program.getLiteral("SubTotal: "));			
			totalLabelValue.setTextColor(Color.DKGRAY);
			line1Layout.addView(totalLabelValue);

			LinearLayout.LayoutParams value = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			value.gravity = Gravity.LEFT;
			subTotalTextView.setLayoutParams(value);
			subTotalTextView.setTextSize(mediumSize);
			subTotalTextView.setGravity(Gravity.LEFT);
			subTotalTextView.setTypeface(face);
			subTotalTextView.setPadding(0,  0, 0,  0);
			subTotalTextView.setText("");			
			subTotalTextView.setTextColor(Color.DKGRAY);
			line1Layout.addView(subTotalTextView);
			totalLayout.addView(line1Layout, totalPanel);

		    // Line 2
			totalLine3 = new LinearLayout(program.getContext());
			totalLine3.setOrientation(LinearLayout.HORIZONTAL);
			totalLine3.setBackgroundColor(Color.TRANSPARENT);
			TextView totalLabelValue3 = new TextView(program.getContext());
		    totalLabelValue3.setLayoutParams(totalLine);
			totalLabelValue3.setTextSize(mediumSize);
			totalLabelValue3.setGravity(Gravity.RIGHT);
			totalLabelValue3.setTypeface(face);
			totalLabelValue3.setPadding(0,  0, 0,  0);
			totalLabelValue3.setText(program.getLiteral("Tax: "));			
			totalLabelValue3.setTextColor(Color.DKGRAY);
			totalLine3.addView(totalLabelValue3);

			taxTextView.setLayoutParams(value);
			taxTextView.setTextSize(mediumSize);
			taxTextView.setGravity(Gravity.LEFT);
			taxTextView.setTypeface(face);
			taxTextView.setPadding(0,  0, 0,  0);
			taxTextView.setText("");			
			taxTextView.setTextColor(Color.DKGRAY);
			totalLine3.addView(taxTextView);
			totalLayout.addView(totalLine3, totalPanel);
			
		    //  Line 3
			totalLine4 = new LinearLayout(program.getContext());
			totalLine4.setOrientation(LinearLayout.HORIZONTAL);
			totalLine4.setBackgroundColor(Color.TRANSPARENT);		
			TextView totalLabelValue4 = new TextView(program.getContext());
		    totalLabelValue4.setLayoutParams(totalLine);
			totalLabelValue4.setTextSize(mediumSize);
			totalLabelValue4.setGravity(Gravity.RIGHT);
			totalLabelValue4.setTypeface(face);
			totalLabelValue4.setPadding(0,  0, 0,  0);
			totalLabelValue4.setText(program.getLiteral("Gratuity: "));			
			totalLabelValue4.setTextColor(Color.DKGRAY);
			totalLine4.addView(totalLabelValue4);

			autoGratuityTextView.setLayoutParams(value);
			autoGratuityTextView.setTextSize(mediumSize);
			autoGratuityTextView.setGravity(Gravity.LEFT);
			autoGratuityTextView.setTypeface(face);
			autoGratuityTextView.setPadding(0,  0, 0,  0);
			autoGratuityTextView.setText("");			
			autoGratuityTextView.setTextColor(Color.DKGRAY);
			totalLine4.addView(autoGratuityTextView);
			totalLayout.addView(totalLine4, totalPanel);

		    // Line 4
		    LinearLayout line3Layout = new LinearLayout(program.getContext());
			line3Layout.setOrientation(LinearLayout.HORIZONTAL);
			line3Layout.setBackgroundColor(Color.TRANSPARENT);		
			TextView totalLabelValue2 = new TextView(program.getContext());
		    totalLabelValue2.setLayoutParams(totalLine);
			totalLabelValue2.setTextSize(mediumSize);
			totalLabelValue2.setGravity(Gravity.RIGHT);
			totalLabelValue2.setTypeface(face);
			totalLabelValue2.setPadding(0,  0, 0,  0);
			totalLabelValue2.setText(program.getLiteral("Tip: "));			
			totalLabelValue2.setTextColor(Color.DKGRAY);
			line3Layout.addView(totalLabelValue2);

			tipTextView.setLayoutParams(value);
			tipTextView.setTextSize(mediumSize);
			tipTextView.setGravity(Gravity.LEFT);
			tipTextView.setTypeface(face);
			tipTextView.setPadding(0,  0, 0,  0);
			// Starts at a formatted zero until showScreen or a tip choice replaces it.
			tipTextView.setText("  "+currency + decimal.format(0));			
			tipTextView.setTextColor(Color.DKGRAY);
			line3Layout.addView(tipTextView);
			totalLayout.addView(line3Layout, totalPanel);

		    // Line 5
		    LinearLayout line2Layout = new LinearLayout(program.getContext());
			line2Layout.setOrientation(LinearLayout.HORIZONTAL);
			line2Layout.setBackgroundColor(Color.TRANSPARENT);		
			TextView totalLabelValue1 = new TextView(program.getContext());
		    totalLabelValue1.setLayoutParams(totalLine);
			totalLabelValue1.setTextSize(mediumSize);
			totalLabelValue1.setGravity(Gravity.RIGHT);
			totalLabelValue1.setTypeface(face);
			totalLabelValue1.setPadding(0,  0, 0,  0);
			totalLabelValue1.setText(program.getLiteral("Total: "));			
			totalLabelValue1.setTextColor(Color.DKGRAY);
			line2Layout.addView(totalLabelValue1);

			totalTextView.setLayoutParams(value);
			totalTextView.setTextSize(mediumSize);
			totalTextView.setGravity(Gravity.LEFT);
			totalTextView.setTypeface(face);
			totalTextView.setPadding(0,  0, 0,  0);
			totalTextView.setText("");			
			totalTextView.setTextColor(Color.DKGRAY);
			line2Layout.addView(totalTextView);
			totalLayout.addView(line2Layout, totalPanel);

			// Get image buttons for number pad and Tip Button	
			int button = 0;
			// getIdentifier returns 0 when a drawable of that name is missing. The per-button
			// lookups below then fall back to "number", but posbtn1 and posbtn2 get no fallback.
			button = program.getActivity().getResources().getIdentifier("number", "drawable", 
					program.getActivity().getPackageName());
			int posbtn1 = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", 
					program.getActivity().getPackageName());
			int posbtn2 = program.getActivity().getResources().getIdentifier("posbtn01", "drawable", 
					program.getActivity().getPackageName());
            
			// Add the Tip Buttons
			int tempbutCount = tipButtons.size();
			// Each tip button is two columns wide minus 5 pixels. Its height splits the panel
			// minus 24 pixels evenly: (626 - 24) / 4 = 150 for four buttons.
			int button_width = ((column * 2)) - 5;
			int tempheight = tipButtonPanelHeight - 24;
			int button_height = (int) tempheight/tempbutCount;
			// A vertical margin of half a percent of the view height: 960 * 0.005 = 4.8, which
			// rounds to 5.
			int margin = (int) Math.round(viewHigh * .005);
			LinearLayout tipNumberPadRow1 = new LinearLayout(program.getContext());
			tipNumberPadRow1.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams but_layout_params = new LinearLayout.LayoutParams(button_width,button_height);
			but_layout_params.setMargins(0, margin, margin, margin);

			LinearLayout.LayoutParams row_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			row_layout_params.setMargins(0,0,0,0);            
			// IDs run from 2000 upward. Each listener reads orderSubTotal and orderTotal when it
			// is clicked, not when it is built. With subtotal 40 and orderTotal 43.20, the 18%
			// button writes 7.20 into amount and Tip and shows 50.40 as Total; setting amount also
			// fires the TextWatcher, which arrives at the same total.
			for (int i = 0; i < tempbutCount; i++) {
				TipButton thisButton = (TipButton) tipButtons.get(i);
				thisButton.setId(2000 + i);
				thisButton.setFocusable(true);
				// The bare label is shown until showScreen calls setTipButtonText to add the
				// computed amount.
				thisButton.setText(thisButton.label);
			    thisButton.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	double tipVal =  orderSubTotal * thisButton.value;
				    	Double disc = tipVal;
				    	Double total = disc + orderTotal;
				    	amount.setText(decimal.format(disc));
						tipTextView.setText("  " + currency + decimal.format(disc));
				    	totalTextView.setText("  " + currency + decimal.format(total));
				    }
			    });
				thisButton.setTypeface(face);
				thisButton.setTextColor(textColor);
				thisButton.setTextSize(textSize);
				button = program.getActivity().getResources().getIdentifier("posbtn02", "drawable", program.getActivity().getPackageName());
				if (button <= 0) {
					button = program.getActivity().getResources().getIdentifier("number", "drawable", 
							program.getActivity().getPackageName());
				}
				// A StateListDrawable uses the first state set that matches, so the pressed and
				// focused entries must come before enabled. The empty set at the end catches any
				// remaining state, such as disabled.
				StateListDrawable tipButtonDrawable = new StateListDrawable();
				tipButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn2));
				tipButtonDrawable.addState(new int[] {android.R.attr.state_focused}, 
						program.getActivity().getResources().getDrawable(posbtn2));	
				tipButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, 
						program.getActivity().getResources().getDrawable(button));							
				tipButtonDrawable.addState(new int[] { }, 
						program.getActivity().getResources().getDrawable(posbtn2));
				thisButton.setBackgroundDrawable(tipButtonDrawable);			 
				thisButton.setFocusable(true);
		        thisButton.setTypeface(face);
		        thisButton.setPadding(0, 0, 0, 0);
		        thisButton.setLayoutParams(but_layout_params);
				tipNumberPadRow1.addView(thisButton);
				// Buttons 0 and 1 go to the left column and the rest to the right. Each sits in
				// its own row layout, which is recreated after every add because a view can have
				// only one parent.
				if (i < 2)
					tipLayoutLeft.addView(tipNumberPadRow1, row_layout_params);
				else
					tipLayoutRight.addView(tipNumberPadRow1, row_layout_params);
				
				tipNumberPadRow1 = new LinearLayout(program.getContext());
				tipNumberPadRow1.setGravity(Gravity.CENTER);
			}		

			//   No Tip button
			LinearLayout.LayoutParams but_layout_params2 = new LinearLayout.LayoutParams(button_width, button_height);
			but_layout_params2.setMargins(0, margin, margin, margin);
			// Clears the entry, shows a zero tip and then clicks Done, so Done reads an empty
			// field and stores a tip of 0. doneButton is assigned further down, but the listener
			// only reads it at click time, after initialize has finished.
			Button noTip = new Button(program.getContext());
	        noTip.setId(251);
	        noTip.setText(program.getLiteral("No Tip"));
	        noTip.setTextColor(textColor);
	        noTip.setOnClickListener(new Button.OnClickListener() {
		        public void onClick(View v) {
		        	amount.setText("");
		        	tipTextView.setText("  " + currency + decimal.format(0));
		        	doneButton.performClick();
		        }
	        });			
	        noTip.setTypeface(face);
			noTip.setTextSize(textSize);
			button = program.getActivity().getResources().getIdentifier("posbtn05", "drawable", program.getActivity().getPackageName());
			if (button <= 0) {
				button = program.getActivity().getResources().getIdentifier("number", "drawable", 
						program.getActivity().getPackageName());
			}
			StateListDrawable tipButtonDrawable = new StateListDrawable();
			tipButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, 
				program.getActivity().getResources().getDrawable(posbtn1));
			tipButtonDrawable.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button));							
			tipButtonDrawable.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button));
			noTip.setBackgroundDrawable(tipButtonDrawable);			 
			noTip.requestFocus();
	        noTip.setTypeface(face);
	        noTip.setPadding(0, 0, 0, 0);
		    buttonsRow1.addView(noTip, but_layout_params2);

	        // Custom Tip button
			Button custTip = new Button(program.getContext());
	        LinearLayout.LayoutParams but_layout_params3 = new LinearLayout.LayoutParams(button_width, button_height);
	        but_layout_params3.setMargins(0, margin, margin, margin);
	        custTip.setId(252);
	        custTip.setText(program.getLiteral("Custom Tip"));
	        custTip.setTextColor(textColor);
	        // Shows the pad overlay and raises it above the screen's other views so the keys take
	        // input.
	        custTip.setOnClickListener(new Button.OnClickListener() {
		        public void onClick(View v) {
		        	padFrame.setVisibility(View.VISIBLE);
				    padFrame.bringToFront();
		        }
	        });			
	        custTip.setTypeface(face);
	        custTip.setTextSize(textSize);
			button = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
			if (button <= 0) {
				button = program.getActivity().getResources().getIdentifier("number", "drawable", 
						program.getActivity().getPackageName());
			}
			StateListDrawable tipButtonDrawable1 = new StateListDrawable();
			tipButtonDrawable1.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn1));
			tipButtonDrawable1.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button));							
			tipButtonDrawable1.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button));
			custTip.setBackgroundDrawable(tipButtonDrawable1);			 
			custTip.requestFocus();
	        custTip.setTypeface(face);
	        custTip.setPadding(0, 0, 0, 0);
		    buttonsRow1.addView(custTip, but_layout_params3);
		    LinearLayout.LayoutParams but_layout_params6 = new LinearLayout.LayoutParams(column * 4, button_height);
		    but_layout_params6.gravity  = Gravity.CENTER;
		    buttonsBottom.addView(buttonsRow1, but_layout_params6);

		    //  Add Done Button 
			doneButton = new Button(program.getContext());
	        doneButton.setId(200);
	        doneButton.setFocusable(true);
	        doneButton.setText(program.getLiteral("Done"));
	        doneButton.setTextColor(textColor);
	        // Parses the amount with a regional "#.##" format, and empty text counts as a tip of
	        // 0. On a NumberFormatException, a toast explains the rejection and showScreen runs
	        // again, which clears the field; otherwise the parsed tip goes to
	        // storeTipAmountOnTerminal with true.
	        doneButton.setOnClickListener(new Button.OnClickListener() {
		        public void onClick(View v) {
		        	dismiss();
		        	String tip = amount.getText().toString();
		        	double doit = 0;
		        	boolean goodTip = true;
		    		if (!tip.isEmpty()) {
		    			try {
			            	RegionalDecimalFormat tenderDF  = new RegionalDecimalFormat("#.##");
			            	doit = tenderDF.convertRegionalTextToDecimal(tenderDF, tip);
		    			} catch (NumberFormatException ne) {
		    				goodTip = false;
		    				Toast.makeText(program.getContext(), program.getLiteral("Invalid Tip Amount. Tip not accepted"), 
		    				Toast.LENGTH_LONG).show();
		    			}
		    		}
		    		if (goodTip) {
		    			program.storeTipAmountOnTerminal(doit, true);	 	
		    			dismiss();
		    		} else 
		    			showScreen();
		        }
	        });			
	        doneButton.setTypeface(face);
	        // Spans four columns minus 5 pixels, with a double top margin to separate it from the
	        // row above.
	        LinearLayout.LayoutParams but_layout_params7 = new LinearLayout.LayoutParams(column * 4 - 5, button_height);
	        but_layout_params7.setMargins(0, margin * 2, margin, 0);
	        // Replaces the id 200 set earlier, so the Done button ends up with 290.
	        doneButton.setId(290);
	        doneButton.setTextSize(textSize);
	        doneButton.setPadding(0, 0, 0, 0);
			button = program.getActivity().getResources().getIdentifier("posbtn08", "drawable", program.getActivity().getPackageName());
			if (button <= 0) {
				button = program.getActivity().getResources().getIdentifier("number", "drawable", 
						program.getActivity().getPackageName());
			}
			StateListDrawable tipButtonDrawable2 = new StateListDrawable();
			tipButtonDrawable2.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn1));
			tipButtonDrawable2.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button));							
			tipButtonDrawable2.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button));
			doneButton.setBackgroundDrawable(tipButtonDrawable2);			 
			doneButton.setFocusable(true);
	        doneButton.setTypeface(face);
		    buttonsRow2.addView(doneButton, but_layout_params7);
		    LinearLayout.LayoutParams but_layout_params8 = new LinearLayout.LayoutParams(column * 4, button_height);
		    but_layout_params8.gravity = Gravity.CENTER;
		    buttonsBottom.addView(buttonsRow2, but_layout_params8);

		    	    
		    //  Add the amount field
		    amount = new EditText(program.getContext());
	        amount.setId(100);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyWidth * 3, keyHeight);			
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins(0, 5, 0, 0);
	        amount.setLayoutParams(layoutParams);
	        amount.setTextSize(textSize);
	        amount.setGravity(Gravity.CENTER);
	        amount.setTypeface(face);     
	        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
	        amount.setBackgroundColor(Color.WHITE);
	        amount.setTextColor(Color.BLACK);
	        // Returning true consumes every touch, so the field never takes a cursor or opens a
	        // soft keyboard; text arrives only through code.
	        amount.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disables TextBox editing
					return true;
				}            		 
	        });
	        // Keeps at most two digits after the dot. When the part from the dot onward is longer
	        // than three characters, the last character is deleted, so "12.345" becomes "12.34".
	        // That edit fires the watcher again with the shortened text. The text is then parsed
	        // and Total set to orderTotal plus the result; the Tip line changes only for a
	        // positive value, so it keeps its previous text when the field is cleared or reads
	        // zero.
	        amount.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
		            String fpLimiter = amount.getText().toString();
		            int len = s.length();
		            int len1 = fpLimiter.indexOf(".");
		            if (len1 > -1) {
		                String fpRemainder = fpLimiter.substring(len1);
		                if (fpRemainder.length() > 3) {
		                    s.delete(len-1, len);
		                }
		            }		        	
		            String fpString = amount.getText().toString();
		            double a = 0;
		            try {
    			        RegionalDecimalFormat tenderDF  = new RegionalDecimalFormat("#.##");
    		            a = tenderDF.convertRegionalTextToDecimal(tenderDF, fpString);
		            } catch (Exception ex) {
		            	
		            }
		            if (a > 0)
		                tipTextView.setText("  " + currency + decimal.format(a));
		            Double total = orderTotal + a;
		            totalTextView.setText("  " + currency + decimal.format(total));
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
	        amount.setPadding(0, 0, 0, 0);
	        padLayout.addView(amount);
	        
			// darkbutton falls back to number for the normal and focused images, while the pressed
			// image uses darkbutton with no fallback.
			int button1 = program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName());
			if (button1 <= 0) {
				button1 = program.getActivity().getResources().getIdentifier("number", "drawable", 
						program.getActivity().getPackageName());
			}
		    int posbtn = program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName());	    
	        Button key7 = new Button(program.getContext());
			StateListDrawable numberPadDrawable7 = new StateListDrawable();
			numberPadDrawable7.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable7.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));							
			numberPadDrawable7.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key7.setBackgroundDrawable(numberPadDrawable7);	        
	        key7.setId(700);
	        key7.setTextSize(textSize);       
	        // Every key is keyWidth by keyHeight. The grid is chained through RIGHT_OF and BELOW
	        // rules that use the ids set on each key, so those ids must stay unique within
	        // numberPad.
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
	        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	        key7.setLayoutParams(layoutParams);	    
	        numberPad.addView(key7);
	        key7.setPadding(0, 0, 0, 0);
	        key7.setText("7");
	        key7.setTextColor(Color.WHITE);
	        key7.setTypeface(bold);
	        key7.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  // Appends the digit, then moves the cursor to the end so the next key also
		        	  // appends. Each setText fires the TextWatcher, which refreshes Tip and
		        	  // Total.
		        	  String val = amount.getText().toString() + "7";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	        
	        Button key8 = new Button(program.getContext());
			StateListDrawable numberPadDrawable8 = new StateListDrawable();
			numberPadDrawable8.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable8.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));		
			numberPadDrawable8.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key8.setBackgroundDrawable(numberPadDrawable8);	        			
	        key8.setId(800);
	        key8.setTextSize(textSize);       
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key7.getId());
	        key8.setLayoutParams(layoutParams);	    
	        numberPad.addView(key8);
	        key8.setPadding(0, 0, 0, 0);
	        key8.setText("8");
	        key8.setTextColor(Color.WHITE);
	        key8.setTypeface(bold);
	        key8.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "8";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	        
	        Button key9 = new Button(program.getContext());
			StateListDrawable numberPadDrawable9 = new StateListDrawable();
			numberPadDrawable9.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable9.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));		
			numberPadDrawable9.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key9.setBackgroundDrawable(numberPadDrawable9);			
	        key9.setId(900);
	        key9.setTextSize(textSize);
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key8.getId());
	        key9.setLayoutParams(layoutParams);	    
	        numberPad.addView(key9);
	        key9.setPadding(0, 0, 0, 0);
	        key9.setText("9");
	        key9.setTextColor(Color.WHITE);
	        key9.setTypeface(bold);
	        key9.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "9";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	            
	        Button key4 = new Button(program.getContext());
			StateListDrawable numberPadDrawable4 = new StateListDrawable();
			numberPadDrawable4.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable4.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));	
			numberPadDrawable4.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key4.setBackgroundDrawable(numberPadDrawable4);			 
	        key4.setId(400);
	        key4.setTextSize(textSize);
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        // Starts the second row under 7; 5 and 6 chain to its right.
	        layoutParams.addRule(RelativeLayout.BELOW, key7.getId());
	        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	        key4.setLayoutParams(layoutParams);	    
	        numberPad.addView(key4);
	        key4.setPadding(0, 0, 0, 0);
	        key4.setText("4");
	        key4.setTextColor(Color.WHITE);
	        key4.setTypeface(bold);
	        key4.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "4";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	        
	        Button key5 = new Button(program.getContext());
			StateListDrawable numberPadDrawable5 = new StateListDrawable();
			numberPadDrawable5.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable5.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));	
			numberPadDrawable5.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key5.setBackgroundDrawable(numberPadDrawable5);			 
	        key5.setId(500);
	        key5.setTextSize(textSize);       
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.BELOW, key8.getId());
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key4.getId());
	        key5.setLayoutParams(layoutParams);	    
	        numberPad.addView(key5);
	        key5.setPadding(0, 0, 0, 0);
	        key5.setText("5");
	        key5.setTextColor(Color.WHITE);
	        key5.setTypeface(bold);
	        key5.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "5";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	        
	        Button key6 = new Button(program.getContext());
			StateListDrawable numberPadDrawable6 = new StateListDrawable();
			numberPadDrawable6.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable6.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));	
			numberPadDrawable6.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key6.setBackgroundDrawable(numberPadDrawable6);	        
	        key6.setId(600);
	        key6.setTextSize(textSize);       
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.BELOW, key9.getId());
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key5.getId());
	        key6.setLayoutParams(layoutParams);	    
	        numberPad.addView(key6);
	        key6.setPadding(0, 0, 0, 0);
	        key6.setText("6");
	        key6.setTextColor(Color.WHITE);
	        key6.setTypeface(bold);
	        key6.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "6";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	        
	        Button key1 = new Button(program.getContext());
			StateListDrawable numberPadDrawable1 = new StateListDrawable();
			numberPadDrawable1.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable1.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));	
			numberPadDrawable1.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key1.setBackgroundDrawable(numberPadDrawable1);			 
	        key1.setId(410);
	        key1.setTextSize(textSize);       
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        // Starts the third row under 4; 2 and 3 chain to its right.
	        layoutParams.addRule(RelativeLayout.BELOW, key4.getId());
	        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	        key1.setLayoutParams(layoutParams);	    
	        numberPad.addView(key1);
	        key1.setPadding(0, 0, 0, 0);
	        key1.setText("1");
	        key1.setTextColor(Color.WHITE);
	        key1.setTypeface(bold);
	        key1.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "1";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	        
	        Button key2 = new Button(program.getContext());
			StateListDrawable numberPadDrawable2 = new StateListDrawable();
			numberPadDrawable2.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable2.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));	
			numberPadDrawable2.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key2.setBackgroundDrawable(numberPadDrawable2);					
	        key2.setId(420);
	        key2.setTextSize(textSize);
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.BELOW, key5.getId());
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key1.getId());
	        key2.setLayoutParams(layoutParams);	    
	        numberPad.addView(key2);
	        key2.setPadding(0, 0, 0, 0);
	        key2.setText("2");
	        key2.setTextColor(Color.WHITE);
	        key2.setTypeface(bold);
	        key2.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "2";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });
	        
	        Button key3 = new Button(program.getContext());
			StateListDrawable numberPadDrawable3 = new StateListDrawable();
			numberPadDrawable3.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable3.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));			
			numberPadDrawable3.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key3.setBackgroundDrawable(numberPadDrawable3);		
	        key3.setId(300);
	        key3.setTextSize(textSize);
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.BELOW, key4.getId());
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key2.getId());
	        key3.setLayoutParams(layoutParams);	    
	        numberPad.addView(key3);
	        key3.setPadding(0, 0, 0, 0);
	        key3.setText("3");
	        key3.setTextColor(Color.WHITE);
	        key3.setTypeface(bold);
	        key3.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "3";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });

	        Button key0 = new Button(program.getContext());
			StateListDrawable numberPadDrawable0 = new StateListDrawable();
			numberPadDrawable0.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable0.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));				
			numberPadDrawable0.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key0.setBackgroundDrawable(numberPadDrawable0);		
	        key0.setId(950);
	        key0.setTextSize(textSize);
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        // Starts the fourth row, 0, 00 and dot, under 1.
	        layoutParams.addRule(RelativeLayout.BELOW, key1.getId());
	        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	        key0.setLayoutParams(layoutParams);	    
	        numberPad.addView(key0);
	        key0.setPadding(0, 0, 0, 0);
	        key0.setText("0");
	        key0.setTextColor(Color.WHITE);
	        key0.setTypeface(bold);
	        key0.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {
		        	  String val = amount.getText().toString() + "0";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());
		          }
	        });

	        Button key00 = new Button(program.getContext());
			StateListDrawable numberPadDrawable00 = new StateListDrawable();
			numberPadDrawable00.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawable00.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));		
			numberPadDrawable00.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			key00.setBackgroundDrawable(numberPadDrawable00);			
	        key00.setId(1050);
	        key00.setTextSize(textSize);
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.BELOW, key2.getId());
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key0.getId());
	        key00.setLayoutParams(layoutParams);	    
	        numberPad.addView(key00);
	        key00.setPadding(0, 0, 0, 0);
	        key00.setText("00");
	        key00.setTextColor(Color.WHITE);
	        key00.setTypeface(bold);
	        key00.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {		        	  
		        	  String val = amount.getText().toString();
		        	  // Appends two zeros in one press, so "5" becomes "500".
		        	  val = val + "00";
		        	  amount.setText(val);
		        	  String text = amount.getText().toString();
	    		      amount.setSelection(text.length());	    		      
		          }
	        });

	        Button keyDot = new Button(program.getContext());
			StateListDrawable numberPadDrawableDot = new StateListDrawable();
			numberPadDrawableDot.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn));
			numberPadDrawableDot.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button1));		
			numberPadDrawableDot.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button1));
			keyDot.setBackgroundDrawable(numberPadDrawableDot);	        
	        keyDot.setId(1150);
	        keyDot.setTextSize(textSize);
	        layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams.addRule(RelativeLayout.BELOW, key3.getId());
	        layoutParams.addRule(RelativeLayout.RIGHT_OF, key00.getId());
	        keyDot.setLayoutParams(layoutParams);	    
	        numberPad.addView(keyDot);
	        keyDot.setPadding(0, 0, 0, 0);
	        keyDot.setText(".");
	        keyDot.setTextColor(Color.WHITE);
	        keyDot.setTypeface(bold);
	        // Adds a dot only when the text has none: "12" becomes "12." and a second press leaves
	        // it as is, while an empty field becomes ".". Further digits then pass through the
	        // two-decimal limit in the TextWatcher.
	        keyDot.setOnClickListener(new Button.OnClickListener() {
		          public void onClick(View v) {		        	  
		        	String val = amount.getText().toString();
		        	int index = val.indexOf('.');
		        	if (index < 0) {
		        		String newVal = removeDecimal(val);
		        	    newVal = newVal + ".";
			        	amount.setText(newVal);
		        		String text = amount.getText().toString();
		        		amount.setSelection(text.length());
		        	}
		        	manualDecimal = true;
		          }
	        });        
	        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams1.addRule(RelativeLayout.BELOW, key0.getId());
	        layoutParams1.addRule(RelativeLayout.ALIGN_LEFT);
	        Button clearButton = new Button(program.getContext());
	        clearButton.setId(250);
	        clearButton.setText(program.getLiteral("Clear"));
	        clearButton.setTextColor(textColor);
	        // Clearing the field fires the watcher first, which writes orderTotal into Total. The
	        // next line then overwrites Total with the order's own total field, which differs from
	        // orderTotal when showScreen used a partial card charge.
	        clearButton.setOnClickListener(new Button.OnClickListener() {
		        public void onClick(View v) {
		        	amount.setText("");
		        	tipTextView.setText("  " + currency + decimal.format(0));
		        	totalTextView.setText("  " +currency + decimal.format(program.getCurrentOrder().total));
		        }
	        });			
	        clearButton.setTypeface(bold);
	        clearButton.setTextSize(textSize);
			button = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
			if (button <= 0) {
				button = program.getActivity().getResources().getIdentifier("number", "drawable", 
						program.getActivity().getPackageName());
			}
			StateListDrawable tipButtonDrawable0 = new StateListDrawable();
			tipButtonDrawable0.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn1));
			tipButtonDrawable0.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button));
			tipButtonDrawable0.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button));
			clearButton.setBackgroundDrawable(tipButtonDrawable0);			 
			clearButton.requestFocus();
	        clearButton.setTypeface(face);
	        clearButton.setPadding(0, 0, 0, 0);
	        clearButton.setLayoutParams(layoutParams1);	    
	        numberPad.addView(clearButton);
	        
	        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams2.addRule(RelativeLayout.BELOW, key00.getId());
	        layoutParams2.addRule(RelativeLayout.RIGHT_OF, clearButton.getId());
	        Button cancelButton = new Button(program.getContext());
	        cancelButton.setId(251);
	        cancelButton.setText(program.getLiteral("Cancel"));
	        cancelButton.setTextColor(textColor);
	        // Hides the pad but keeps whatever was typed; the typed tip still shows and is what
	        // the main Done button stores.
	        cancelButton.setOnClickListener(new Button.OnClickListener() {
		        public void onClick(View v) {
		        	padFrame.setVisibility(View.INVISIBLE);
		        }
	        });			
	        cancelButton.setTypeface(bold);
	        cancelButton.setTextSize(textSize);
			button = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
			if (button <= 0) {
				button = program.getActivity().getResources().getIdentifier("number", "drawable", 
						program.getActivity().getPackageName());
			}
			StateListDrawable tipButtonDrawable3 = new StateListDrawable();
			tipButtonDrawable3.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn1));
			tipButtonDrawable3.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button));
			tipButtonDrawable3.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button));
			cancelButton.setBackgroundDrawable(tipButtonDrawable3);
			cancelButton.requestFocus();
	        cancelButton.setTypeface(face);
	        cancelButton.setPadding(0, 0, 0, 0);
	        cancelButton.setLayoutParams(layoutParams2);	    
	        numberPad.addView(cancelButton);

	        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
	        layoutParams4.addRule(RelativeLayout.BELOW, keyDot.getId());
	        layoutParams4.addRule(RelativeLayout.RIGHT_OF, cancelButton.getId());
	        Button amtDoneButton = new Button(program.getContext());
	        amtDoneButton.setId(252);
	        amtDoneButton.setText(program.getLiteral("Done"));
	        amtDoneButton.setTextColor(textColor);
	        // Hides the pad just as Cancel does, leaving the amount in the field for the main Done
	        // button.
	        amtDoneButton.setOnClickListener(new Button.OnClickListener() {
		        public void onClick(View v) {
		        	padFrame.setVisibility(View.INVISIBLE);
		        }
	        });			
	        amtDoneButton.setTypeface(bold);
	        amtDoneButton.setTextSize(textSize);
			button = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
			if (button <= 0) {
				button = program.getActivity().getResources().getIdentifier("number", "drawable", 
						program.getActivity().getPackageName());
			}
			StateListDrawable tipButtonDrawable5 = new StateListDrawable();
			tipButtonDrawable5.addState(new int[] {android.R.attr.state_pressed}, 
					program.getActivity().getResources().getDrawable(posbtn1));
			tipButtonDrawable5.addState(new int[] {android.R.attr.state_focused}, 
					program.getActivity().getResources().getDrawable(button));
			tipButtonDrawable5.addState(new int[] { }, 
					program.getActivity().getResources().getDrawable(button));
			amtDoneButton.setBackgroundDrawable(tipButtonDrawable5);
			amtDoneButton.requestFocus();
			amtDoneButton.setTypeface(face);
			amtDoneButton.setPadding(0, 0, 0, 0);
			amtDoneButton.setLayoutParams(layoutParams4);	    
	        numberPad.addView(amtDoneButton);

	        // The grid is three keys wide and five rows high and sits directly under the amount
	        // field.
	        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(keyWidth * 3, keyHeight * 5);
	        layoutParams3.addRule(RelativeLayout.BELOW, amount.getId());
	        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        numberPad.setLayoutParams(layoutParams3);
	        numberPad.setId(401);
	        padLayout.addView(numberPad);
          
	        // Sized from numberPadWidth and numberPadHeight, which allow for the amount row plus
	        // the five key rows.
	        LinearLayout.LayoutParams padLayout1 = new LinearLayout.LayoutParams(numberPadWidth, numberPadHeight);
	        padLayout1.setMargins(0, 0, 0, 0);
	        padLayout1.gravity = Gravity.CENTER;
	        padLayout.setLayoutParams(padLayout1);	    
	  	    padBorder.addView(padLayout);        	    
	        padBorder.setVisibility(View.VISIBLE);
	        padBorder.setBackgroundColor(Color.TRANSPARENT);
	        // While it is visible, every touch is consumed here, so taps on the pad's margins do
	        // not pass through to the tip screen underneath.
	        padBorder.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
	        		if (padBorder != null && padBorder.getVisibility() == View.VISIBLE)
	        			return true;
	        		else
	        			return false;		        	
		        }
            });		 
	        
			FrameLayout.LayoutParams layoutFrame2 = new FrameLayout.LayoutParams(screenWidth, screenHeight);
			layoutFrame2.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams mainlayout2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mainlayout2.gravity = Gravity.CENTER;
			
			// Same translucent backdrop as mainFrame, so the tip screen stays dimly visible behind
			// the pad.
			padFrame.setBackgroundColor(Color.parseColor("#80000000"));
			padFrame.addView(padBorder, mainlayout2);
			parent.addView(padFrame, layoutFrame2);

  	        // main is vertical, so its children stack in the order they are added: the summary at
  	        // one third of the height, then the two tip columns, then the bottom buttons.
  	        LinearLayout.LayoutParams totalLayout1 = new LinearLayout.LayoutParams(column * 4, totalPanelHeight);
  	        totalLayout1.setMargins(border/3, 0, 0, 0);
  	        totalLayout1.gravity = Gravity.LEFT;
			main.addView(totalLayout, totalLayout1);
			// Each tip column is two columns wide, so the pair fills the four-column width.
			LinearLayout.LayoutParams totalLayout2 = new LinearLayout.LayoutParams(column * 2, LayoutParams.WRAP_CONTENT);
  	        totalLayout2.setMargins(border/3, 0, 0, 0);
  	        totalLayout2.gravity = Gravity.LEFT;
  			mainPanel.addView(tipLayoutLeft, totalLayout2);
	        LinearLayout.LayoutParams totalLayout3 = new LinearLayout.LayoutParams(column * 2, LayoutParams.WRAP_CONTENT);
	        totalLayout3.setMargins(0, 0, 0, 0);
	        totalLayout3.gravity = Gravity.RIGHT;
			mainPanel.addView(tipLayoutRight, totalLayout3);

			LinearLayout.LayoutParams totalLayout0 = new LinearLayout.LayoutParams(column * 3, LayoutParams.WRAP_CONTENT);
	        totalLayout0.setMargins(0, 0, 0, 0);
	        totalLayout0.gravity = Gravity.RIGHT;

			FrameLayout.LayoutParams totalLayout01 = new FrameLayout.LayoutParams(column * 4, LayoutParams.WRAP_CONTENT);
			// The tip row is added after the summary and before the bottom buttons, which fixes
			// its place in main's vertical order.
			main.addView(mainPanel, totalLayout01);

			LinearLayout.LayoutParams totalLayout5 = new LinearLayout.LayoutParams(column * 4, LayoutParams.WRAP_CONTENT);
  	        totalLayout5.setMargins(border/3, 0, 0, 0);
  	        totalLayout5.gravity = Gravity.BOTTOM;
  	        main.addView(buttonsBottom, totalLayout5);
		
		}	
	}
    
    /**
     *  Bring frame to front
     */ 
	@Override
	public void bringToFront() {
		// Makes the backdrop visible and raises it above the parent's other children; the pad
		// overlay keeps its own visibility.
		mainFrame.setVisibility(View.VISIBLE);
		mainFrame.bringToFront();		
	}
 
	 /**
     *      Tip Button Layout
     *
     */
	public class TipButton extends Button {
		/**
		 * Context passed to the button; the field name matches the outer class's field but holds
		 * only a Context.
		 */
		Context program = null;
	    /**
	     * Fraction of the subtotal the button stands for, such as 0.15 for "15%"; it is 0 for an
	     * "Invalid Button".
	     */
	    public float value = 0;
	    /**
	     * Caption prefix such as "15% - ", to which setTipButtonText adds the currency and the
	     * computed amount.
	     */
	    public String label = "";
	    
	    /**
	     * Leaves the label empty and the value at 0, so a button made this way has a zero tip.
	     */
	    public TipButton(Context program) {
			super(program);
			this.program = program;
	    }
	    /**
	     * Stores the label and fraction used by the caption and click handlers in initialize and
	     * setTipButtonText.
	     */
	    public TipButton(Context program, String label, float value) {
			super(program);
			this.program = program;
		    this.label = label;
		    this.value = value;
	    }
	}
}
