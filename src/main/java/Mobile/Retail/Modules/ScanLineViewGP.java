/*
 * Shows a single-line entry field that takes scanned or typed input and passes it to the host
 * program, either as an item code or as the answer to a pending prompt for price, quantity,
 * discount percent, item check or invoice number. initialize reads position, size and option
 * settings, attaches a FrameLayout to the activity and calls showView, which turns the percentage
 * settings into pixels and builds a ScanView around the shared EditText. The getX methods share
 * one two-phase protocol: called with an empty field they arm their prompt flag and change the
 * hint, and called with text they consume it, clear the field and reset the hint. processText,
 * reached from Enter or setScanText, sends the text to whichever prompt is armed, or treats it as
 * an item or order scan when none is.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.AccuPOSModule;

import QuasaLix.Font;
import QuasaLix.RegionalDecimalFormat;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Timer;

public class ScanLineViewGP implements ScanLineViewBase, AccuPOSModule
{
	AccuPOSCore program = null;
    FrameLayout main = null;	//this allows two views to be overlayed
    LinearLayout layout = null;
    /**
     * Position and size as percentages of the device screen, read from settings in initialize;
     * showView turns them into the pixel values below.
     */
    int top=0, left=0, width=0, height=0;
    /**
     * Pixel values computed by showView; ScanView also sizes the field graphics from viewWide and
     * viewHigh, so showView must set them before it builds the view.
     */
    int viewWide=0, viewHigh=0, viewTop=0, viewLeft=0;
    Typeface typeface = null;
    boolean portrait = true;
    EditText scanTextView = null;
    /**
     * Prompt flags set by the getX methods. While any of them is set, the key listener stops
     * forwarding keys to the program and Enter commits the field through processText.
     */
    boolean gettingPrice = false, gettingQuantity = false, gettingSaleDiscount = false, gettingLookupItem = false,
    		gettingInvoiceNumber = false;
    Timer thisTimer = null;
    /**
     * Passed to program.lookupItem on every item check.
     */
    boolean showOnHand = false;
    boolean hasCameraScanner = false;
    /**
     * Tells the companion button's click handler whether to clear the field (true) or open the
     * camera scanner (false).
     */
    boolean hasClearButton = false;
    /**
     * When false and no prompt is armed, typed characters are swallowed; only events the key
     * listener treats as barcode scanner input, plus BACK, reach the field.
     */
    boolean showText = true;
    
    int textSize;
    float smallTextSize;
    int textColor = 0;

    
	public ScanLineViewGP(AccuPOSCore program)
	{
		this.program = program;
	}
	
	/**
	 * No null check here, unlike takeFocus, so this needs the EditText that ScanView creates.
	 */
	public void clearText()
	{
		scanTextView.setText("");
	}
	
	public void takeFocus()
	{
		if (scanTextView != null)
			scanTextView.requestFocus();
	}
	
	/**
	 * With an empty field this arms the price prompt. With text it parses the entry using regional
	 * decimal separators and passes the number to program.setManualPrice.
	 */
	public void getPrice()
	{
		String fCellText = scanTextView.getText().toString();
		if (fCellText == null || fCellText.length() == 0)
		{
			gettingPrice = true;
			gettingQuantity = false;		//other options are mutually exclusive
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			gettingInvoiceNumber = false;
		    setHint();			
			return;
		}
		// If parsing throws NumberFormatException, fParsedNumber stays 0 and that 0 is still
		// passed on as the price.
		double fParsedNumber = 0;
		try
		{
			RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
			fParsedNumber = numberFormat.convertRegionalTextToDecimal(numberFormat, fCellText);
		}
		catch (NumberFormatException e){}
		program.setManualPrice(fParsedNumber);
		gettingPrice = false;
		scanTextView.setText("");
	    setHint();
	}
	
	public void getQuantity()
	{
		String fCellText = scanTextView.getText().toString();
		if (fCellText == null || fCellText.length() == 0)
		{
			gettingQuantity = true;
			gettingPrice = false;			//other options are mutually exclusive
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			gettingInvoiceNumber = false;
		    setHint();			
			return;
		}
		
		double fParsedNumber = 0;
		try
		{
			RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
			fParsedNumber = numberFormat.convertRegionalTextToDecimal(numberFormat, fCellText);
		}
		catch (NumberFormatException e){}
		// Values within 0.0001 of zero are ignored, including unparsable text that leaves 0. So
		// "0" closes the prompt without changing the quantity, while "2.5" sets 2.5.
		if (fParsedNumber < -0.0001 || fParsedNumber > 0.0001)
			program.setManualQuantity(fParsedNumber);
		gettingQuantity = false;
		scanTextView.setText("");
	    setHint();			
	}
	
	public void getSaleDiscount()
	{
		String fCellText = scanTextView.getText().toString();
		if (fCellText == null || fCellText.length() == 0)
		{
			gettingSaleDiscount = true;
			gettingQuantity = false;		//other options are mutually exclusive
			gettingPrice = false;
			gettingLookupItem = false;
			gettingInvoiceNumber = false;
		    setHint();			
			return;
		}
		double fParsedNumber = 0;
		try
		{
			RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
			fParsedNumber = numberFormat.convertRegionalTextToDecimal(numberFormat, fCellText);
		}
		catch (NumberFormatException e){}
		// Accepts 0 through 100 with a small tolerance and passes the typed text, not the parsed
		// number. "15" sends "15" and "150" is dropped; unparsable text parses to 0, which is in
		// range, so it is passed on as typed.
		if (fParsedNumber > -0.0001 && fParsedNumber < 100.0001)
			program.setSaleDiscountPercent(fCellText);
		gettingSaleDiscount = false;
		scanTextView.setText("");
	    setHint();			
	}
	
	/**
	 * Returns whatever was typed, or "" when the field is empty, and disarms every prompt in both
	 * branches; the field is cleared only when it held text.
	 */
	public String getBufferedInput()
	{
		String enteredPMA = scanTextView.getText().toString();
		if (enteredPMA == null || enteredPMA.length() == 0)
		{
			enteredPMA = "";
			gettingPrice = false;
			gettingQuantity = false;		//other options are mutually exclusive
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			gettingInvoiceNumber = false;
		    setHint();			
		}
		else
		{
			gettingPrice = false;
			gettingQuantity = false;
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			gettingInvoiceNumber = false;
			scanTextView.setText("");
		    setHint();			
		}
		return enteredPMA;
	}
	
	/**
	 * Same two-phase protocol; with text, the raw entry goes to program.lookupItem together with
	 * showOnHand, with no parsing.
	 */
	public void getLookupItem()
	{
		String fCellText = scanTextView.getText().toString();
		if (fCellText == null || fCellText.length() == 0)
		{
			gettingPrice = false;			//other options are mutually exclusive
			gettingQuantity = false;
			gettingSaleDiscount = false;
			gettingLookupItem = true;
			gettingInvoiceNumber = false;
		    setHint();			
			return;
		}
		
		program.lookupItem(fCellText, showOnHand);
		scanTextView.setText("");
		gettingLookupItem = false;
		gettingPrice = false;			//other options are mutually exclusive
		gettingQuantity = false;
		gettingSaleDiscount = false;
		gettingInvoiceNumber = false;
	    setHint();			
	}
	
	public void getInvoiceNumber()
	{
		String fCellText = scanTextView.getText().toString();
		if (fCellText == null || fCellText.length() == 0)
		{
			gettingInvoiceNumber = true;
			gettingPrice = false;			//other options are mutually exclusive
			gettingQuantity = false;
			gettingSaleDiscount = false;
			gettingLookupItem = false;
		    setHint();			
			return;
		}
		
		// Parsed as a plain integer, not regionally. Non-numeric text or values beyond int range
		// throw and leave 0, so nothing opens; "1234" opens the returns screen for 1234, and
		// negative numbers also pass the check.
		int fParsedNumber = 0;
		try
		{
			fParsedNumber = Integer.parseInt(fCellText);
		}
		catch (NumberFormatException e){}
		double decimalParsedNumber = fParsedNumber;
		if (decimalParsedNumber < -0.0001 || decimalParsedNumber > 0.0001)
			program.showReturnSalesScreen(fParsedNumber);
		gettingInvoiceNumber = false;
		scanTextView.setText("");
		setHint();		
	}
	
	/**
	 * Starts from the default item prompt, and each armed flag overrides it; if several were set,
	 * the last one checked (invoice) would win. The hint color follows textColor.
	 */
	private void setHint()
	{
		String hintText = program.getLiteral("Scan or Enter Item");
		if (gettingPrice)
			hintText = program.getLiteral("Enter Price");
		if (gettingQuantity)
			hintText = program.getLiteral("Enter Quantity");
		if (gettingSaleDiscount)
			hintText = program.getLiteral("Enter Discount %");
		if (gettingLookupItem)
			hintText = program.getLiteral("Enter Item To Check");
		if (gettingInvoiceNumber)
			hintText = program.getLiteral("Scan or Enter Invoice");
    	scanTextView.setHintTextColor(textColor);
    	scanTextView.setHint(hintText);
	}
	
	/**
	 * An empty field resets only the price, quantity and lookup flags, so armed sale-discount and
	 * invoice prompts stay armed.
	 */
	public void processText()
	{
	    String fCellText = scanTextView.getText().toString();
	    if (fCellText == null || fCellText.length() == 0)
	    {
	    	gettingPrice = false;			//other options are mutually exclusive
			gettingQuantity = false;
	    	gettingLookupItem = false;
	  	    setHint();			
	    }
	    else
	    {
		    // Armed prompts are checked in a fixed order (price, quantity, discount, invoice,
		    // lookup), and each handler clears the field itself.
		    if (gettingPrice)
		    	getPrice();
		    else if (gettingQuantity)
		    	getQuantity();
		    else if (gettingSaleDiscount)
		    	getSaleDiscount();
		    else if (gettingInvoiceNumber)
		    	getInvoiceNumber();
		    else if (gettingLookupItem)
		    	getLookupItem();
	    	else
		    {
		    	// When order-number scanning is enabled, text starting with a capital "O" is
		    	// posted to the program's handler as message 91 with the text as its object, and
		    	// processing ends there.
		    	if (program.enableOrderNumberScan() && fCellText.startsWith("O"))
		    	{
		    		Message retrieveMessage = program.getMessageHandler().obtainMessage(91,
		    				fCellText);
		    		program.getMessageHandler().sendMessage(retrieveMessage);
		    		scanTextView.setText("");
		    	    setHint();			
		    		program.takeFocus();
		    		return;
		    	}
		    	
		    	// A setItem result of 1 is treated as item not found: a message is shown, the
		    	// program beeps and focus is returned.
		    	if (program.setItem(fCellText) == 1) 
		    	{
		    		if (fCellText.length() > 0)
		    		{
			    		program.showItemNotFoundMessage(program.getLiteral("Item ")+fCellText+program.getLiteral(" not found."));
			    		program.beep();
			    		program.takeFocus();
		    		}
		    	}
		    }
	    }
		// Runs on every path except the order-number one, so afterwards the field is empty and the
		// hint matches the current flags.
		scanTextView.setText("");
	    setHint();	
		program.takeFocus();
	}

    /**
     * Lets other code feed text in as if it had been scanned; it is processed at once, so an armed
     * prompt receives it.
     */
    public void setScanText(String text)
    {
    	scanTextView.setText(text);
    	processText();
    }

    /**
     * Builds the table row that hosts the shared EditText and wires its key, touch and
     * companion-button handlers. All state lives in the outer instance's fields, so it carries
     * over when showView rebuilds the view.
     */
    class ScanView extends TableLayout
    {
        private int viewWidth = 0;
        private int viewHeight = 0;

        public ScanView(Context context)
        {
            super(context);
            TableRow tableRow = new TableRow(context);
            //make drawables for the text control
            StateListDrawable scanTextViewStates = new StateListDrawable();
            StateListDrawable scanIconStates = new StateListDrawable();
            Drawable defaultScanState = program.getGraphicImage("SCAN_LINE_FIELD", viewWide, viewHigh, "");
            scanTextViewStates.addState(new int[]{}, defaultScanState);
            Drawable defaultIconState = program.getGraphicImage("SCAN_FIELD", viewWide, viewHigh, "");
            scanIconStates.addState(new int[]{}, defaultIconState);
            // The EditText is created once and reused across rebuilds; its settings and listeners
            // are applied again each time.
            if(scanTextView == null)
            {
                scanTextView = new EditText(context);
            }
            // This view's label ("Scan" or "Clear") also serves as state: the touch handler
            // compares it with the "Clear" literal to decide what a tap on the field's right edge
            // does.
            final TextView clearButton = new TextView(context);
            if (hasCameraScanner)
	        {
            	scanTextView.setBackground(scanIconStates);
            	clearButton.setText(program.getLiteral("Scan"));
            	hasClearButton = false;
	        }
            else
            {
            	scanTextView.setBackground(scanTextViewStates);
            	clearButton.setText(program.getLiteral("Clear"));
            	hasClearButton = true;
            }
            clearButton.setTextSize(smallTextSize);
            clearButton.setPadding(5, 5, 5, 0);
            
            scanTextView.setTextColor(textColor);
            scanTextView.setTextSize(textSize);

            scanTextView.setGravity(Gravity.CENTER);
            scanTextView.setPadding(0, 0, 0, 0);
            // TYPE_NULL keeps the soft keyboard from opening for the field; hardware key events
            // still reach the key listener.
            scanTextView.setInputType(android.text.InputType.TYPE_NULL);
            scanTextView.setTypeface(typeface);
            
            scanTextView.setOnKeyListener(new View.OnKeyListener() 
            {                        
                public boolean onKey(View v, int keyCode, KeyEvent event) 
                {            
                	boolean fromBarcodeScanner = false;
                	//check source and devicID of the event at this point
                	int devID = event.getDeviceId(); 
                	int source = event.getSource();
                	// Only events with device id 360 and source 0 count as barcode scanner input,
                	// which matters only for the showText rule below.
                	if (devID == 360 && source == 0)
                		fromBarcodeScanner = true;                	                	
                    
                    // If the event is a key-down event
                	if (event.getAction() == KeyEvent.ACTION_DOWN)
                	{
                		// Any key press switches the field to its text background and Clear mode,
                		// so a right-edge tap then clears instead of opening the camera.
                		scanTextView.setBackground(scanTextViewStates);
                    	clearButton.setText(program.getLiteral("Clear"));
                    	hasClearButton = true;
                    	
                    	if (program.getCurrentUser() == null)
	                       	if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE)
	                    		return true;	//suppress the space bar when no user is logged in
	            				
                    	// With no prompt armed, each key-down goes to program.onKeyDown and this
                    	// branch always returns, so in that mode Enter is handled by the program
                    	// rather than by the block below.
                    	if (!gettingPrice && !gettingQuantity && !gettingSaleDiscount &&
            					!gettingLookupItem && !gettingInvoiceNumber)
                        {
                    		if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN)
                    		{
            					return true;
            				}
            				else
            				{
            					program.onKeyDown(keyCode, event);
            					if (program.isReadingSwipe())
            					{
            						return true;	//suppress any keyboard charaters when processing swipe data
            					}
            					if (!showText && !fromBarcodeScanner && keyCode != KeyEvent.KEYCODE_BACK)
            					{
            						return true;	//finger keyboard entry is suppressed when the showText option is set to false
            					}
            					// Returning false lets the EditText insert the character.
            					return false;
            				}
                        }
                    }
                	
                	if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                	{
                        // With a prompt armed, Enter commits the field; other keys fall through to
                        // return false and are typed into the field.
                        if (gettingPrice || gettingQuantity || gettingSaleDiscount ||
            					gettingLookupItem || gettingInvoiceNumber)
                        {
                            processText();
                        }
                        else
                        {
                        	clearText();
                    		program.takeFocus();
                        }
                    }
                    return false;
                }
            });
            scanTextView.setOnTouchListener(new OnTouchListener() 
            {
            	public boolean onTouch(View v, MotionEvent event) 
            	{
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        	// The tap zone is the rightmost 17% of getRight() - 3. With getRight()
                        	// at 603, pressPosition is 600 and borderSize is 102, so any x from
                        	// 498 up counts as the button.
                        	int pressPosition = v.getRight() - 3;
                            int borderSize = (int)(pressPosition * 0.17);    //rough size of the button
                            if(event.getX() >= pressPosition - borderSize)
                            {
                                //we touch inside text text field on right side
                    			String buttonText = clearButton.getText().toString();
                    			// Decides by the button label rather than by hasClearButton; after
                    			// clearing, the label goes back to "Scan" when a camera scanner
                    			// exists.
                    			if (buttonText.compareToIgnoreCase(program.getLiteral("Clear")) == 0)
                    			{
                    				clearText();
                                	if (hasCameraScanner)
                                	{
                                		scanTextView.setBackground(scanIconStates);
                                    	clearButton.setText(program.getLiteral("Scan"));
                                    	
                                	}
                                	else
                                	{
	                                	scanTextView.setBackground(scanTextViewStates);
	                                	clearButton.setText(program.getLiteral("Clear"));
                                	}
                                	
                                	scanTextView.requestLayout();
                                    program.clearEntryBuffer();
                            		program.takeFocus();
                    			}
                    			else
                    			{
                    				program.showCameraScanner();
                    			}
                    			
                            } else
                            {
                            	// Taps elsewhere focus the field but hide the soft keyboard, so
                            	// entry stays with hardware keys and scanners.
                            	InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                scanTextView.requestFocusFromTouch();
                                imm.hideSoftInputFromWindow(scanTextView.getWindowToken(), 0);
                            }
                        // Returning true for ACTION_UP keeps that event from the EditText's own
                        // touch handling; other actions pass through.
                        return true;
                    }
                    return false;
                }
            });
            clearButton.setTypeface(typeface);
            clearButton.setTextSize(textSize);
            clearButton.setTextColor(textColor);
            clearButton.setOnClickListener(new OnClickListener() 
            {
                public void onClick(View view) 
                {
                	// When hasClearButton is set, this clears the field and the program's entry
                	// buffer and then returns to Scan mode if a camera scanner exists; otherwise
                	// it opens the camera scanner.
                	if (hasClearButton)
                	{
	            		clearText();
	                	if (hasCameraScanner)
	                	{
	                		scanTextView.setBackground(scanIconStates);
	                    	clearButton.setText(program.getLiteral("Scan"));
	                    	hasClearButton = false;
	                	}
	                	else
	                	{
	                		scanTextView.setBackground(scanTextViewStates);
	                		clearButton.setText(program.getLiteral("Clear"));
	                		hasClearButton = true;
	                	}
	                	scanTextView.requestLayout();
	                	program.clearEntryBuffer();
	                	program.takeFocus();
                	}
                	else
                	{
        				program.showCameraScanner();
                	}
            }});
            clearButton.setGravity(Gravity.CENTER);
            int myWidth = viewWide; 
            android.widget.TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
            		myWidth, LayoutParams.WRAP_CONTENT);
            // The field is viewWide pixels wide with weight 3, and the row fills the table,
            // anchored at the bottom.
            layoutParams2.weight = 3f;
            layoutParams2.gravity = android.view.Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layoutParams2.setMargins(0, 0, 0, 0);
            tableRow.addView(scanTextView, layoutParams2);
            android.widget.TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = android.view.Gravity.BOTTOM;
            layoutParams.weight = 1f;
            addView(tableRow, layoutParams);
        }
        
        public void setViewWidth(int width)
        {
        	this.viewWidth = width;
        }
        
        public void setViewHeight(int height)
        {
        	this.viewHeight = height;
        }
    }
    
    /**
     * Needs layout and main from initialize, and rebuilds the whole view tree on each call.
     */
    public void showView() 
    {
        if (program  == null)
            return;
        if (layout != null)
            layout.removeAllViews();

        Point screenSize = program.getDeviceScreenSize(portrait, false);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        
        //set view size in pixels
        viewWide = Math.round((screenWidth * width) / 100);
        viewHigh = Math.round((screenHeight * height) / 100);
        viewTop = Math.round((screenHeight * top) / 100);
        viewLeft = Math.round((screenWidth * left) / 100);
        
        ScanView scanView = new ScanView(program.getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                android.widget.TableLayout.LayoutParams.MATCH_PARENT, android.widget.TableLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(0, 0, 0, 0);
        layout.setPadding(0, 0, 0, 0);
        layout.addView(scanView, layoutParams2);
        // main holds only this layout, placed at the computed pixel offset and size.
        main.removeAllViews();
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(
        		viewWide, viewHigh);
        layoutParams3.setMargins(viewLeft, viewTop, 0, 0);
        layoutParams3.gravity = Gravity.TOP;
        main.addView(layout, layoutParams3);  
        
        setHint();
    }

	/**
	 * Must run before any other method that uses the views; settings values are expected to be
	 * strings.
	 */
	@SuppressWarnings("rawtypes")
	public void initialize(Hashtable settings) {
        //clear old layout
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The background drawable is looked up by resource name in the activity's package.
        int resID = program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());        	
        layout.setBackgroundResource(resID);

        if(settings != null)
        {
        	String thisComponent = (String)settings.get("Top");
            if (thisComponent != null && thisComponent.length() > 0)
                top = Integer.parseInt(thisComponent);

            thisComponent = (String)settings.get("Left");
            if (thisComponent != null && thisComponent.length() > 0)
                left = Integer.parseInt((String)settings.get("Left"));

            thisComponent = (String)settings.get("Width");
            if (thisComponent != null && thisComponent.length() > 0)
                width = Integer.parseInt((String)settings.get("Width"));

            thisComponent = (String)settings.get("Height");
            if (thisComponent != null && thisComponent.length() > 0)
                height = Integer.parseInt((String)settings.get("Height"));
            
            thisComponent = (String)settings.get("Orientation");
            // Any value other than "Landscape" (in any case) keeps portrait mode.
            if (thisComponent != null && thisComponent.compareToIgnoreCase("Landscape") == 0)
            	portrait = false;
            
            thisComponent = (String)settings.get("ShowOnHand");
            if (thisComponent != null && thisComponent.length() > 0)
            {
            	try
            	{
            		// Boolean.parseBoolean returns true only for "true" in any case, and false for
            		// any other text.
            		showOnHand = Boolean.parseBoolean(thisComponent);
            	}
            	catch (Exception e) {showOnHand = false;};
            }
            
            thisComponent = (String)settings.get("HasCameraScanner");
            if (thisComponent != null && thisComponent.length() > 0)
            {
            	try
            	{
            		hasCameraScanner = Boolean.parseBoolean(thisComponent);
            	}
            	catch (Exception e) {hasCameraScanner = false;};
            }
            // Without a rear camera, the camera scanner option is turned off whatever the settings
            // say.
            if (!program.hasRearCamera())
            	hasCameraScanner = false;
            
            thisComponent = (String)settings.get("ShowText");
            if (thisComponent != null && thisComponent.length() > 0)
            {
            	try
            	{
            		showText = Boolean.parseBoolean(thisComponent);
            	}
            	catch (Exception e) {showText = true;};
            }
            
            // main is added to the activity, and colors and fonts are loaded, only when settings
            // is non-null; with null settings showView still runs with sizes of 0.
            program.getActivity().addContentView(main, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            
    		textColor = program.getTextColor("SCAN_LINE_TEXT");
    		Font scanFont;
        	scanFont = program.getFont("NORMAL", "SCAN_LINE");
        	typeface = scanFont.typeface;
			textSize = (int)scanFont.size;
			
        	// ScanView applies this to the companion button first, then sets it to textSize.
        	smallTextSize = 12;	//set a default font size for the Scan button
        }
        	        
        showView();
	}

	@Override
	public void bringToFront() 
	{
		// Only makes the frame visible again; it does not change its order among the activity's
		// views.
		main.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() 
	{
		// INVISIBLE hides the whole frame but keeps its layout space.
		main.setVisibility(View.INVISIBLE);
	}
	
	
}
