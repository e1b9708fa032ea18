/*
 * Shows a dialog in which a gift card number and then a tender amount are typed on an on-screen
 * number pad and handed to the program for tendering. initialize must run first: it turns
 * percentage bounds from a configuration node into the pixel rectangle that onCreate later uses to
 * place the window. showScreen loads the tender codes, picks the one whose code matches the card
 * data, builds every view from scratch through buildScreen, fills in the card number and amount,
 * and shows the dialog. screenPosition is shared by the navigation buttons, the card field's
 * watcher and the decimal-point button: position 1 shows the card field and position 2 shows the
 * amount field. Each pad button injects a down and an up key event with device id 360, and each
 * field's key listener decides which keys reach it. The accept button parses the amount and calls
 * the program's gift card processing, while cancel and back undo the card-reader state.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * Card tendering dialog; isPreAuthorizeOrders always answers false and setPreAuth does nothing.
 */
public class GiftCardTenderScreenGP extends Dialog implements CardTenderingScreen{
	 
	/**
	 * Supplies the context, fonts, images, colours, literals, tender codes and the gift card
	 * processing calls that everything else in the dialog goes through.
	 */
	AccuPOSCore program = null;
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;	
	/**
	 * Root of the dialog content; onKeyDown searches it for the focused view, and it exists only
	 * once buildScreen has run.
	 */
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout editMain = null;
	LinearLayout editLayout = null;
	LinearLayout editNavLeft = null;
	LinearLayout editNavRight = null;
	LinearLayout positionLeftLayout = null;
	LinearLayout positionRightLayout = null;
	TextView headerRight = null;
	/**
	 * Stays null until the first buildScreen; showScreen uses that null to tell a first display
	 * from a refresh.
	 */
	public EditText cardNumberEdit = null;
	public EditText amountEdit = null;
	public Button acceptButton = null;
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and position of the dialog, computed by initialize from percentages and read by
	 * onCreate and buildScreen.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Margin in pixels added on every side of the view rectangle when the window and the grid are
	 * sized.
	 */
	int pad = 16;
	int textColor;
	/**
	 * Grid units set by buildScreen: row is a seventh and column a quarter of the padded height
	 * and width, buttonWide is six sevenths of a column, editRow three fifths of a row.
	 */
	int editRow = 0;
	int row = 0;
	int column = 0;
	int buttonWide = 0;
	/**
	 * Set to false by initialize when the node says Landscape; it chooses the screen size and the
	 * orientation the program is switched to.
	 */
	boolean portrait = true;	
	/**
	 * -1 is used as a sentinel: showScreen keeps the old balance when passed -1, and a stored
	 * balance above -1 marks a dialog that can be refreshed in place.
	 */
	double balance = 0;
	double credit = 0;
	/**
	 * Card data string from the caller, read through Utility.getElement for its CardNumber and
	 * Code elements.
	 */
	String cardData = "";
	/**
	 * Formats the balance for the amount field with exactly two decimals.
	 */
	DecimalFormat decimal = null;
	/**
	 * 1 while the card number field is shown and 2 while the amount field is shown;
	 * setEditPageForward lets it reach 3 at most.
	 */
	int screenPosition = 1;
	/**
	 * Last tender code of type P; showScreen shows nothing while this stays null.
	 */
	TenderCode primaryCashCode = null;
	/**
	 * Tender code whose code matches the card data; when null the accept button takes the manual
	 * card path with the typed number.
	 */
	TenderCode tenderCode = null;
	POSDataContainer tenderCodes = null;
	/**
	 * Card number length that moves entry on to the amount field by itself; 16 unless the node
	 * gives a valid CardDigits value.
	 */
	int cardDigits = 16;
		
	public GiftCardTenderScreenGP(AccuPOSCore program) 
	{
		super(program.getContext());

		   // Android requires window features to be requested before any content is set, so this
		   // sits in the constructor ahead of buildScreen's setContentView.
		   requestWindowFeature(Window.FEATURE_NO_TITLE); 
		   // A transparent decor view leaves only the background drawable set in buildScreen
		   // visible around the controls.
		   getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		  
		   this.program = program;		   
		   // Two decimals with no grouping, and a leading minus for negatives: 25.5 becomes
		   // "25.50" and -3 becomes "-3.00".
		   decimal = new DecimalFormat("####0.00;-####0.00");		   
	}
	
    /** Called when the dialog is first created. */
     protected void onCreate(Bundle savedInstanceState) 
     {
        // Runs the first time show is called, so viewLeft, viewTop, viewWide and viewHigh must
        // already be set by initialize.
        super.onCreate(savedInstanceState);                          
             
         DisplayMetrics dm = new DisplayMetrics();
         
         this.program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
         
         // The window is sized and placed by hand instead of being centred the default way.
         WindowManager.LayoutParams wmlp = getWindow().getAttributes();
         wmlp.x = viewLeft;
         // The window starts pad pixels above viewTop and is 2 * pad larger each way, so the view
         // area sits inside a 16 pixel border; with viewTop 192 and viewWide 540, y is 176 and the
         // width is 572.
         wmlp.y = viewTop - pad;
         wmlp.width = viewWide + (pad * 2);
         wmlp.height = viewHigh + (pad * 2);

         // With TOP | LEFT gravity, x and y act as absolute offsets from the top left corner of
         // the screen.
         wmlp.gravity = Gravity.TOP | Gravity.LEFT;   	
         wmlp.horizontalMargin = 0;
         wmlp.verticalMargin = 0;
        
         wmlp.horizontalWeight = 1.0f;
         wmlp.verticalWeight = 1.0f;
         getWindow().setAttributes(wmlp);

         getWindow().getAttributes();
     }
     
     /**
      * Runs when the dialog window is attached; before the first buildScreen amountEdit is null,
      * so the guard skips the focus request.
      */
     public void onAttachedToWindow()
     {
    	 super.onAttachedToWindow();  
    	if (amountEdit != null)
    	{
		   	amountEdit.requestFocus();
        
		   	amountEdit.selectAll();     
    	}
     }
     
	/**
	 * Reads Top, Left, Width and Height as whole percentages of the screen; missing or empty
	 * values stay 0, and a value that is not an integer lets NumberFormatException reach the
	 * caller.
	 */
	public void initialize(Hashtable node) 
	{
		// These locals shadow the fields of the same names, so only the derived view fields are
		// written here.
		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;
	    	   	    	    	
    	if (node != null)
    	{
    		String temp = (String)node.get("Top");
    		
    		if (temp != null && temp.length() > 0)
    			top = Integer.parseInt(temp);
    		
    		temp = (String)node.get("Left");
    		
    		if (temp != null && temp.length() > 0)
    			left = Integer.parseInt(temp);
    		
    		temp = (String)node.get("Width");
    		
    		if (temp != null && temp.length() > 0)
    			width = Integer.parseInt(temp);
    		
    		temp = (String)node.get("Height");
    		
    		if (temp != null && temp.length() > 0)
    			height = Integer.parseInt(temp);
    		
       		// Orientation must be present when a node is given; only Landscape changes the flag,
       		// and nothing here sets portrait back to true.
       		String orientation = (String)node.get("Orientation");
       		
    		if (orientation.compareToIgnoreCase("Landscape") == 0)
    			portrait = false;
    		
    		// A CardDigits value that is not an integer falls back to 16 rather than failing the
    		// whole initialisation.
    		try
    		{
        		String cardSize = (String)node.get("CardDigits");        		    			    		
        		
        		if (cardSize != null && cardSize.length() > 0)        		
        			cardDigits = Integer.parseInt(cardSize);
    		}
    		catch (Exception e)
    		{
    			cardDigits = 16;
    		}
    		
    	}
    	
    	// The screen size comes from the program for the chosen orientation, so a landscape dialog
    	// is measured against landscape dimensions.
    	Point size = program.getDeviceScreenSize(portrait, true);
    	int sw = size.x;
    	int sh = size.y;
    	
    	// Integer arithmetic truncates before Math.round sees the value: Width 33 on a 1001 pixel
    	// screen gives 33033 / 100 = 330.
    	viewWide = (Math.round(width * sw / 100)) ;    	
    	viewHigh = (Math.round(height * sh / 100)) ;
    			
    	// Top 10 on a 1920 pixel high screen gives viewTop 192.
    	viewTop = (Math.round(sh * top / 100)) ; 
    	viewLeft = (Math.round(sw * left / 100)) ;
				
	}
	
	
	/**
	 * Passing -1 as bal asks for a refresh of the card number only, once the dialog has been built
	 * and a balance stored.
	 */
	public void showScreen(double bal, String cData) 
	{		
		if (bal > -1)
			balance = bal;
		
		cardData = cData;		
		
		// Read before the early returns so both the refresh and full-build branches can put it in
		// the card field.
		String cardNbr = Utility.getElement("CardNumber",cardData);				
		
		// Tender codes are loaded lazily on the first call, and again on later calls while no P
		// type code has been found.
		if (primaryCashCode == null)
			loadTenderCodes();
		
		// Without a P type code or a tender code list the dialog is neither built nor shown.
		if (primaryCashCode == null)
			return;
		
		if (tenderCodes == null)
			return;
		
		int tcCount = tenderCodes.size();
		
		// Cleared first so a code from an earlier call cannot survive when the new card data
		// matches nothing.
		tenderCode = null;
		
		String code = Utility.getElement("Code", cData);
		
		// Every entry is checked and the last case-insensitive match wins.
		for (int i = 0; i < tcCount; i ++)
		{
			TenderCode tc = (TenderCode)tenderCodes.get(i);
			
			if (tc.code.equalsIgnoreCase(code))
			{
				tenderCode = tc;
			} 
		}		
		
		// Refresh branch: a built dialog, a stored balance and a -1 argument only replace and
		// select the card number; setting the text can still move entry on to the amount field
		// through the watcher.
		if (cardNumberEdit != null && balance > -1 && bal == -1)
		{	
		    cardNumberEdit.setText(cardNbr); 
		   	cardNumberEdit.setSelection(0, cardNumberEdit.length());
			return;
		}
		else
		{
			// The program's orientation is switched to match the dialog before the views are
			// measured and built.
			if (portrait)
				program.setPortrait();
			else
				program.setLandscape();	
			
		   	String balstr = decimal.format(bal);
			
			// Reset before building so that the setText below, through the watcher, can advance a
			// complete card number straight to the amount field.
			screenPosition = 1;
			
			// Every full display builds new views and a new content view, so listeners and ids
			// from earlier builds are replaced.
			buildScreen();

			// Must follow buildScreen, which creates both fields; the whole number is selected so
			// the next key typed replaces it.
			cardNumberEdit.setText(cardNbr); 
		   	cardNumberEdit.setSelection(0, cardNumberEdit.length());
			amountEdit.setText(balstr);
			
			// The first show runs onCreate, which places the window using the bounds from
			// initialize.
			show();
		}		
	}
	
	public boolean isPreAuthorizeOrders()
	{ 
		return false;
	}
	
	public void setPreAuth()
	{
	 
	}
	
	/**
	 * Used both for the back key and the cancel button: it restores the orientation, closes the
	 * dialog, restarts the magnetic reader, cancels any EMV swipe request and clears the active
	 * tab.
	 */
	@Override
	public void onBackPressed(){
	
        program.reorient();                
        dismiss();
      
        program.startMagReader();
        
        program.cancelEMVCardSwipeRequest();
        
        program.setTabActive(null);
        // Reset so a later display starts on the card number page.
        screenPosition = 1;
	}
	
	
	/**
	 * Keeps the program's tender code list for showScreen's code lookup and remembers the last
	 * entry whose type is P, compared without regard to case.
	 */
	public void loadTenderCodes()
	{
		tenderCodes = program.getTenderCodes();
		
		if (tenderCodes == null)
			return;
		
		int tcCount = tenderCodes.size();
		
		for (int i = 0; i < tcCount; i ++)
		{
			TenderCode tc = (TenderCode)tenderCodes.get(i);
			
			if (tc.tenderType.compareToIgnoreCase("P") == 0)
			{
				primaryCashCode = tc;
			}            
		}
	}
	
	/**
	 * Keys other than back go straight to whatever view inside main holds focus; back, keyCode 4
	 * (KEYCODE_BACK), goes to the Dialog default, which leads to onBackPressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent e)
	{
	    View focus = main.findFocus();
	    
	    if (focus != null && keyCode != 4)
		    return focus.onKeyDown(keyCode, e);
	    
	    return super.onKeyDown(keyCode,e);
	}
	
	/**
	 * Cuts an entry to at most two digits after its first decimal point and calls program.good
	 * when it does.
	 */
	public String checkDecimalPlaces(String entry)
	{
	    int pos = entry.indexOf('.');
	     
	    if (pos > -1)
	    {        
	        String  temp = entry.substring(pos + 1, entry.length());
	         
	        if (temp.length() > 2)
	        {
	        	program.good();
	        	// For "12.345" the dot is at 2, three digits follow, so the cut at 5 gives
	        	// "12.34".
	        	int endpos = pos + 3;
	        	if (endpos > entry.length())
	        		endpos = entry.length();	        	
	        	
	            entry = entry.substring(0, endpos);
	        }       
	    }

	    return entry;
	}
	
	/**
	 * Drops every dot from entry and puts one back before the last two digits, working from the
	 * right.
	 */
	public String setDecimal(String entry)
	{
	    String digit, value = "";    
	       
	    for (int i = entry.length() - 1 ; i >= 0 ; i--)
	    {
	    	 
	        // For "1.234" the digits arrive as 4, 3 giving "34" then ".34", then 2 and 1 give
	        // "12.34".
	        digit = entry.substring(i, i + 1);
	        
	        if (digit.equalsIgnoreCase("."))
	        {}
	        else
	        {
		        value = digit + value;
		           
		        if (value.length() == 2)
		            value = "." + value;	        	
	        }   	   
	    }
	    
	    // Fewer than two digits never reach the insertion, so "5" becomes ".5" and an empty entry
	    // becomes ".".
	    if (!value.contains("."))
	    	value = "." + value;
	    	
	    return value;
	}
	
	/**
	 * Returns entry with every dot removed, so "1.2.3" becomes "123".
	 */
	public String removeDecimal(String entry)
	{
	    String digit, value = "";    
	       
	    for (int i = entry.length() - 1 ; i >= 0 ; i--)
	    {
	    	 
	        digit = entry.substring(i, i + 1);
	        
	        if (digit.equalsIgnoreCase("."))
	        {}
	        else
	        {
		        value = digit + value;
	        }
	    }
	    return value;
	}
	
	/**
	 * Returns entry with every ampersand removed, keeping the order of the other characters.
	 */
	public String stripAmp(String entry)
	{
	    String digit, value = "";
	    
	    for (int i = 0 ; i < entry.length() ; i++)
	    {
	        digit = entry.substring(i, i + 1);
	    	        
	        if (!digit.equalsIgnoreCase("&"))
	        {
	            value = value + digit;
	        }
	    }            

	    return value;
	}

		
	
	/**
	 * Builds the whole view tree from new objects and sets it as content: header, the paged edit
	 * row with navigation arrows and position dots, and a four by four number pad.
	 */
	public void buildScreen()
	{
		numberPad = new RelativeLayout(program.getContext());        		 
		padLayout = new RelativeLayout(program.getContext());               
		headerRight = new TextView(program.getContext());

		main = new FrameLayout(program.getContext());               
		mainLayout = new LinearLayout(program.getContext());               
		editMain = new LinearLayout(program.getContext());               
		editLayout = new LinearLayout(program.getContext());
		
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		editLayout.setOrientation(LinearLayout.VERTICAL);
		editMain.setOrientation(LinearLayout.HORIZONTAL);
		
		padLayout.setBackgroundColor(Color.TRANSPARENT);
		
	    numberPad.setBackgroundColor(Color.TRANSPARENT);            
		
	    headerRight.setBackgroundColor(Color.TRANSPARENT);
    	
		// The navigation and dot containers are not focusable so focus, and so the pad's key
		// events, stay on the edit fields.
		editNavLeft = new LinearLayout(program.getContext());    		
		editNavLeft.setFocusable(false);
		editNavLeft.setOrientation(LinearLayout.VERTICAL);
		editNavLeft.setGravity(Gravity.CENTER);
	
		editNavRight = new LinearLayout(program.getContext());    		
		editNavRight.setFocusable(false);
		editNavRight.setOrientation(LinearLayout.VERTICAL);
		editNavRight.setGravity(Gravity.CENTER);	
				    				    	
		positionLeftLayout = new LinearLayout(program.getContext());
		positionLeftLayout.setFocusable(false);
		positionLeftLayout.setGravity(Gravity.CENTER);
		positionLeftLayout.setOrientation(LinearLayout.VERTICAL);
		
		positionRightLayout = new LinearLayout(program.getContext());
		positionRightLayout.setFocusable(false);
		positionRightLayout.setGravity(Gravity.CENTER);
		positionRightLayout.setOrientation(LinearLayout.VERTICAL);								
		 
		Point size = program.getDeviceScreenSize(portrait, true);
		screenWidth = size.x;
		screenHeight = size.y;
		
		float digitTextSize = 0;
		int digitFontSize = 0;
		Typeface digitTypeFace = null;
		float presetTextSize = 0;
		Typeface presetTypeFace = null;

		// Fonts and colours are looked up under the cash tender screen's keys, so this dialog
		// shares that screen's styling.
		Font font = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
		presetTextSize = font.size;
		presetTypeFace = font.typeface;	
		
		font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
		digitTextSize = (int)font.size;
		digitFontSize = (int)font.size;
		digitTypeFace = font.typeface;	
		
		int titleFontSize = 0;
		Typeface titleTypeFace = null;
		font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
		titleFontSize = (int)font.size;
		titleTypeFace = font.typeface;
		
		int endTenderFontSize = 0;
		Typeface endTenderTypeFace = null;
		font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
		endTenderFontSize = (int)font.size;
		endTenderTypeFace = font.typeface;
		
		int tenderFontSize = 0;
		Typeface tenderTypeFace = null;
		font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
		tenderFontSize = (int)font.size;
		tenderTypeFace = font.typeface;
		
		textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
		
		int titleColor = program.getTextColor("CASH_TENDER_TITLE");
		
		int presetColor = program.getTextColor("CASH_TENDER_PRESETS");
				
		// With viewWide 540 and viewHigh 960: actualWide 572, column 143, buttonWide 20 * 6 = 120;
		// actualHigh 992, row 141, editRow 28 * 3 = 84.
		int actualWide = viewWide + (pad * 2);  	
		column = actualWide  / 4;
		int actualHigh = viewHigh + (pad * 2);
		row = actualHigh  / 7;
		buttonWide = ((column / 7) * 6);
		editRow = (int)((row / 5) * 3);  		
		
		// The background image is sized to the view rectangle without the pad border.
		Drawable bg = program.getGraphicImage("NUMBERPAD_DIALOG_BG",viewWide,viewHigh,"");

        mainLayout.setBackgroundDrawable(bg);
        
       // Must come after the constructor's requestWindowFeature; the other views are added to main
       // afterwards.
       setContentView(main,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));		
		
			// Each button image is requested at the size of the button it will cover: one cell, a
			// double width cell for zero, or a double height cell for cancel and accept.
			Drawable buttonRelease = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
			Drawable buttonPressed = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", buttonRelease, true);

			Drawable wideButtonRelease = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
			Drawable wideButtonPressed = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", wideButtonRelease, true);

			Drawable cancelButtonRelease = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
			Drawable cancelButtonPressed = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelButtonRelease, true);

			Drawable acceptButtonRelease = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
			Drawable acceptButtonPressed = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", acceptButtonRelease, true);
	    	
			// The title is three columns wide and half a row high, centred over the pad.
			RelativeLayout.LayoutParams rLayoutParams2 = new RelativeLayout.LayoutParams(column * 3, row / 2);
			rLayoutParams2.addRule(RelativeLayout.ALIGN_TOP);
			rLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rLayoutParams2.setMargins(0, row / 5, 0, row / 5);
 
			headerRight.setLayoutParams(rLayoutParams2);          
			// Id 101 is referenced by the edit layout's BELOW rule.
			headerRight.setId(101);		        			        		        
			headerRight.setTextSize(titleFontSize);
			headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			headerRight.setTypeface(titleTypeFace);
			headerRight.setPadding(0, 0, 0, 0); 
			
			headerRight.setText(program.getLiteral("Process Gift Card"));		
			headerRight.setTextColor(titleColor);
			 
			padLayout.addView(headerRight);			
			               	
			ImageView image = new ImageView(program.getContext());
			ImageView imageAmount = new ImageView(program.getContext());
			ImageView image1 = new ImageView(program.getContext());			
			
			Drawable leftImage = program.getGraphicImage("DOTS_POSITION_LEFT",0,0,"");
			Drawable rightImage = program.getGraphicImage("DOTS_POSITION_RIGHT",0,0,"");
			
			image.setBackground(leftImage);
			// Each dot image gets (2 * column - column / 2) / 2 padding per side; with column 143
			// that is (286 - 71) / 2 = 107.
			image.setPadding(((column * 2) - (column/2)) /2, 0, ((column * 2) - (column/2)) /2, 0);
			
			image1.setBackground(rightImage);
			image1.setPadding(((column * 2) - (column/2)) /2, 0, ((column * 2) - (column/2)) /2, 0);			

			LinearLayout.LayoutParams afsLayoutParams2 = new LinearLayout.LayoutParams(column / 2, editRow /2);
			
			afsLayoutParams2.setMargins(0, 0, 0, 0);
			afsLayoutParams2.gravity = Gravity.CENTER;
			
			
			positionLeftLayout.addView(image,afsLayoutParams2);
			
			positionRightLayout.addView(image1,afsLayoutParams2);
			
			// The right hand dots stay hidden until setEditPageForward reaches position 2.
			positionRightLayout.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(viewWide, editRow / 4 * 3);
			lParams.gravity = Gravity.CENTER_HORIZONTAL;
			lParams.setMargins(0, row / 5, 0,row / 5);
			// The arrow columns are editRow wide and 4 * editRow + 2 * (editRow / 5) high; with
			// editRow 84 that is 336 + 32 = 368.
			LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(editRow, (editRow * 4) + (editRow / 5 * 2));
			lParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			lParams1.setMargins(0, 0, 0,0);
			LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(editRow, (editRow * 4) + (editRow / 5 * 2));
			lParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			lParams2.setMargins(0, 0, 0,0);
			

			LinearLayout.LayoutParams nParams = new LinearLayout.LayoutParams(editRow / 2, editRow);
			nParams.gravity = Gravity.CENTER;
			nParams.setMargins(0, 0, 0,0);
			LinearLayout.LayoutParams rParams1 = new LinearLayout.LayoutParams(editRow / 2, editRow);
			rParams1.gravity = Gravity.CENTER;
			rParams1.setMargins(0, 0, 0,0);
			
			// The field width leaves room for two arrow columns: 4 * 120 - 2 * 84 = 312 wide, and
			// 141 / 10 * 7 = 98 high.
			LinearLayout.LayoutParams eParams = new LinearLayout.LayoutParams(buttonWide * 4 - (editRow * 2), row /10 * 7);
			eParams.gravity = Gravity.CENTER;
			eParams.setMargins(0,0,0,0);
			
			Button navImage1 = new Button(program.getContext());
			
			Drawable pLeft = program.getGraphicImage("CUSTOMER_NAV_LEFT", editRow, editRow,"");
			Drawable pLeftDown = program.getPressedStateImage("CUSTOMER_NAV_LEFT_DOWN", pLeft, true);
			
			// A state list uses its first matching entry: pressed gives the down image, focused or
			// enabled the normal one, and the final catch-all entries give the down image to any
			// other state.
			StateListDrawable smage3 = new StateListDrawable();
			smage3.addState(new int[] { android.R.attr.state_pressed }, pLeftDown);
			smage3.addState(new int[] { android.R.attr.state_focused }, pLeft);
			smage3.addState(new int[] { android.R.attr.state_enabled }, pLeft);
			smage3.addState(new int[] { -android.R.attr.state_checkable }, pLeftDown);
			smage3.addState(new int[] { }, pLeftDown);
			navImage1.setGravity(Gravity.CENTER);
			navImage1.setBackgroundDrawable(smage3);
			// The left arrow returns to the card number page.
			navImage1.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {
		    	   setEditPageBack();
		       }  
		    });
			
			Button navImage2 = new Button(program.getContext());
			
			Drawable pRight = program.getGraphicImage("CUSTOMER_NAV_RIGHT", editRow, editRow,"");
			Drawable pRightDown = program.getPressedStateImage("CUSTOMER_NAV_RIGHT_DOWN", pRight, true);
			
			StateListDrawable smage4 = new StateListDrawable();
			smage4.addState(new int[] { android.R.attr.state_pressed }, pRightDown);
			smage4.addState(new int[] { android.R.attr.state_focused }, pRight);
			smage4.addState(new int[] { android.R.attr.state_enabled }, pRight);
			smage4.addState(new int[] { -android.R.attr.state_checkable }, pRightDown);
			smage4.addState(new int[] { }, pRightDown);
			navImage2.setGravity(Gravity.CENTER);
			navImage2.setBackgroundDrawable(smage4);
			// The right arrow moves to the amount page.
			navImage2.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {
		    	   setEditPageForward();
		       }  
		    });
			
			editNavLeft.addView(navImage1,nParams);
			// INVISIBLE rather than GONE keeps the arrow's space, so the field does not shift when
			// the arrows swap.
			editNavLeft.setVisibility(View.INVISIBLE);
			
			editNavRight.addView(navImage2,rParams1);		
	    	
			cardNumberEdit = new EditText(program.getContext());
	    	cardNumberEdit.setTextSize(tenderFontSize);
	    	cardNumberEdit.setGravity(Gravity.CENTER);	    		    	
	    	cardNumberEdit.setTypeface(tenderTypeFace);	    	
	    	// Plain text input lets characters other than digits, such as '?', reach the key
	    	// listener.
	    	cardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);	    		      	
	    	
	    	Drawable emage = program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, row / 10 *7,"");
	    	
	    	cardNumberEdit.setBackgroundDrawable(emage);
	    	cardNumberEdit.setTextColor(Color.BLACK);
	    	cardNumberEdit.setHint(program.getLiteral("card number"));
	    	cardNumberEdit.setPadding(0, 0, 0, 0);
		    	
	    	// The soft keyboard stays hidden, so input comes from the pad buttons or a hardware
	    	// source.
	    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    	
	    	// Returning true consumes every touch, so the field's own cursor placement and
	    	// keyboard handling never run; a touch only focuses and clears or selects the text.
	    	cardNumberEdit.setOnTouchListener(new View.OnTouchListener() 
			{
			    public boolean onTouch(View v, MotionEvent event) 
			    {        
				      int action = event.getAction();
				      
				        if (action == MotionEvent.ACTION_UP)
				        {		        	  
				        	int x = 0;		        	
				        	
				        	int r = v.getRight();				        		        	
			        	    
				        	int w = v.getWidth();
				        	
				        	x = (w / 3);
				        	
				        	// a touch on the right third of the field clears it
				        	if (event.getX() >= r - x)
				        	{				        	
					        	cardNumberEdit.requestFocus();      	   
					            cardNumberEdit.setText("");          	     	
				        	}
				        	else
				        	{
					        	cardNumberEdit.requestFocus();  
					            cardNumberEdit.selectAll();     
				        	}
				        }				        	
		   
			   return true;
			   }
			});		    	
	    	
	    	// Decides which key downs reach the card field; key ups and every rejected key are
	    	// consumed and ignored.
	    	cardNumberEdit.setOnKeyListener(new View.OnKeyListener()
	    	{
	            public boolean onKey(View v, int keyCode, KeyEvent event) 
	            {   
			        if (event.getAction() == KeyEvent.ACTION_DOWN)
			        {		        	
			        	 int unicodeChar = event.getUnicodeChar();
			        	 char picker = (char)unicodeChar;		        			
			        	 char[] pickArray = {picker};	        	 					
			        	 String pickerValue = new String(pickArray);
			        			
			        	 // A '?' character moves entry on to the amount page without being typed
			        	 // into the field.
			        	 if (pickerValue.contains("?"))		      
			        	 {				
			        		setEditPageForward(); 		
			        		
			        		return true;
			        	 }		        			
			        	
						// Integer.parseInt on the single character admits only the digits 0 to 9;
						// keys with any other character, or none at all, are consumed here.
						try
						{
							int numValue = Integer.parseInt(pickerValue);
						}
						catch (Exception e)
						{
							return true;
						}		        			
			        	
		                // The dialog's onKeyDown passes the digit to the focused view, which is
		                // this field, so the EditText inserts it.
		                onKeyDown(keyCode,event);
			        }
			        return true;
	            }
	        });	    	
			
	    	cardNumberEdit.addTextChangedListener(new TextWatcher(){

	    		   public void afterTextChanged(Editable s) 
	    		   {
					    final String enteredCardNumber = cardNumberEdit.getText().toString();
					    
				        // Runs after every change, including the setText calls from showScreen; a
				        // number of exactly cardDigits characters moves entry on to the amount
				        // page.
				        if (enteredCardNumber.length() == cardDigits)
				        {
				        	setEditPageForward();	
				        }	    
					    
						// 15-digit numbers with these prefixes, and 14-digit numbers with the
						// prefixes in the next check, also advance even when cardDigits is not
						// met.
						if ((enteredCardNumber.startsWith("34") || enteredCardNumber.startsWith("37") || enteredCardNumber.startsWith("2131") || enteredCardNumber.startsWith("1800")) && enteredCardNumber.length() == 15)
						{						    				
							setEditPageForward();
			  				return;			    					    								
						}							
			    				
						if ((enteredCardNumber.startsWith("300") || enteredCardNumber.startsWith("301") || enteredCardNumber.startsWith("302") || enteredCardNumber.startsWith("303") || enteredCardNumber.startsWith("304") || enteredCardNumber.startsWith("305") || enteredCardNumber.startsWith("36") || enteredCardNumber.startsWith("38")) && enteredCardNumber.length() == 14)
						{						    				
							setEditPageForward();
			  				return;			    									    				
						}			  				
	    		   }

	    		   public void beforeTextChanged(CharSequence arg0, int arg1,
	    		     int arg2, int arg3) {
	    		    
	    		   }

	    		   public void onTextChanged(CharSequence arg0, int arg1, int arg2,
	    		     int arg3) {
	    		    
	    		   }

	    		  });	    	
	    	
		    cardNumberEdit.setPadding(0, 0, 0, 0);	
	    	
	    	
	    	amountEdit = new EditText(program.getContext());
	    	amountEdit.setTextSize(tenderFontSize);
	    	amountEdit.setGravity(Gravity.CENTER);	    		    	
	    	amountEdit.setTypeface(tenderTypeFace);	    	
	    	// Decimal number input, but the key listener below still limits which keys get
	    	// through.
	    	amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);	    		   	
	    	
	    	emage = program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, row / 10 *7,"");
	    	
	    	amountEdit.setBackgroundDrawable(emage);
	    	amountEdit.setTextColor(Color.BLACK);
	    	amountEdit.setHint(program.getLiteral("amount"));
	    	// Hidden until setEditPageForward reaches position 2.
	    	amountEdit.setVisibility(View.GONE);
		    	
	    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    	
	    	amountEdit.setOnTouchListener(new View.OnTouchListener() 
			{
			    public boolean onTouch(View v, MotionEvent event) 
			    {        
				      int action = event.getAction();
				      
				        if (action == MotionEvent.ACTION_UP)
				        {		        	  
				        	int x = 0;		        	
				        	
				        	int r = v.getRight();				        		        	
			        	    
				        	int w = v.getWidth();
				        	
				        	x = (w / 3);
				        	
				        	// a touch on the right third of the field clears it
				        	if (event.getX() >= r - x)
				        	{				        	
					        	amountEdit.requestFocus();      	   
				                amountEdit.setText("");          	     	
				        	}
				        	else
				        	{
					        	amountEdit.requestFocus();  
				                amountEdit.selectAll();     
				        	}				                                    
				        }				        	
		   
			   return true;
			   }
			});		    	
	    	
	    	// Only digits are ever passed on; a decimal point is added only through the pad's "."
	    	// button, which sets the text directly.
	    	amountEdit.setOnKeyListener(new View.OnKeyListener()
	    	{
	            public boolean onKey(View v, int keyCode, KeyEvent event) 
	            {
			        if (event.getAction() == KeyEvent.ACTION_DOWN)
			        {		        	
			        	 int unicodeChar = event.getUnicodeChar();
			        	 char picker = (char)unicodeChar;		        			
			        	 char[] pickArray = {picker};	        	 					
			        	 String pickerValue = new String(pickArray);

						boolean digit = false;
						
						try
						{
							int numValue = Integer.parseInt(pickerValue);
							digit = true;
						}
						catch (Exception e)
						{}
						
			        	int deviceId = event.getDeviceId();
			        	int sourceId = event.getSource();

						// only digits sent by the on-screen number pad (device id 360) are accepted
						boolean posKeyBoard = false;
						
						if (digit && deviceId == 360 && sourceId == 0)
							posKeyBoard = true;
						
						// The digit goes to the field's own onKeyDown, which inserts it at the
						// cursor.
						if (digit && posKeyBoard)
		                	v.onKeyDown(keyCode, event);
			        }
			        return true;
	            }
	        });	    	
			
	    	amountEdit.setPadding(0, 0, 0, 0);	      	
			
			LinearLayout.LayoutParams qParams = new LinearLayout.LayoutParams(viewWide ,editRow);
			qParams.setMargins(0, 0, 0, 0);
			
		   	// Id 100 is referenced by the number pad's BELOW rule.
		   	editLayout.setId(100);
		   	
		   	// Order fixes the row: left arrow, card field, amount field, right arrow; only one of
		   	// the two fields is visible at a time, so each takes the middle slot in turn.
		   	editMain.addView(editNavLeft,lParams1);
		   	editMain.addView(cardNumberEdit,eParams);
		   	editMain.addView(amountEdit,eParams);		   	
		   	editMain.addView(editNavRight,lParams2);
		   	
		   	editLayout.addView(editMain,qParams);
		   	
			editLayout.addView(positionLeftLayout,lParams);
			
			editLayout.addView(positionRightLayout,lParams);
						
			RelativeLayout.LayoutParams layoutParams33 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams33.addRule(RelativeLayout.BELOW, headerRight.getId());
			layoutParams33.addRule(RelativeLayout.ALIGN_LEFT);
			editLayout.setLayoutParams(layoutParams33);	    	    	
			
			padLayout.addView(editLayout);
			
			// large number pad fonts are nudged up inside their buttons
			int digitPadding = 0;
			if (digitFontSize > 30)
				digitPadding = -6;
			
			// The pad grid is 7 8 9 and a two row cancel on top, 4 5 6, 1 2 3 and a two row
			// accept, then a double width 0 and a decimal point; every position comes from
			// RIGHT_OF and BELOW rules on the ids set below.
			Button tbutton = new Button(program.getContext());
						
			StateListDrawable smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			tbutton.setBackgroundDrawable(smage);	
			
			// Each pad id is referenced by the RIGHT_OF and BELOW rules of its neighbours, so ids
			// must stay distinct within numberPad.
			tbutton.setId(700);
			tbutton.setTextSize(digitTextSize);
							
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams3.addRule(RelativeLayout.ALIGN_TOP);
			layoutParams3.addRule(RelativeLayout.ALIGN_LEFT);
			tbutton.setLayoutParams(layoutParams3);
					            
			numberPad.addView(tbutton);
			tbutton.setText("7");
			tbutton.setPadding(0, digitPadding, 0, 0);
			tbutton.setTextColor(textColor);		
			tbutton.setTypeface(digitTypeFace);
			
			tbutton.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {
		    	   // A down event (action 0) and then an up event (action 1) are sent through the
		    	   // dialog with device id 360, which the amount field's key listener requires.
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
		    	   
		       }  
		    }); 
			
			Button button = new Button(program.getContext());
			     
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			button.setBackgroundDrawable(smage);	
			
			button.setId(800);
			button.setTextSize(digitTextSize);
					
						
			RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams4.addRule(RelativeLayout.ALIGN_TOP);
			layoutParams4.addRule(RelativeLayout.RIGHT_OF, tbutton.getId());
			button.setLayoutParams(layoutParams4);
						
			numberPad.addView(button);
			button.setPadding(0, digitPadding, 0, 0);
			button.setText("8");
			button.setTextColor(textColor);		
			button.setTypeface(digitTypeFace);
						
			button.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
		       }  
		    });
			
			Button button1 = new Button(program.getContext());
						
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			button1.setBackgroundDrawable(smage);	
			
			button1.setId(900);
			button1.setTextSize(digitTextSize);
						
			RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams5.addRule(RelativeLayout.ALIGN_TOP);
			layoutParams5.addRule(RelativeLayout.RIGHT_OF, button.getId());
			button1.setLayoutParams(layoutParams5);
						
			numberPad.addView(button1);
			button1.setPadding(0, digitPadding, 0, 0);
			button1.setText("9");
			button1.setTextColor(textColor);		
			button1.setTypeface(digitTypeFace);
						
			button1.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
		       }  
		    }); 
			
			// Cancel spans two rows to the right of 9 and behaves exactly like the back key.
			final Button cancelButton = new Button(program.getContext());
					
			cancelButton.setId(251);		
		
			cancelButton.setTextColor(textColor);	
			cancelButton.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {
		    	   onBackPressed();
		       }  
		    });				
			
			cancelButton.setTypeface(endTenderTypeFace);
			cancelButton.setTextSize(endTenderFontSize);
						
			RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(buttonWide, row * 2);
			layoutParams7.addRule(RelativeLayout.RIGHT_OF, button1.getId());
			layoutParams7.setMargins(0,0,0,0);	
			cancelButton.setLayoutParams(layoutParams7);					
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, cancelButtonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, cancelButtonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, cancelButtonRelease);
			smage.addState(new int[] { }, cancelButtonPressed);					
			cancelButton.setBackgroundDrawable(smage);						
					
			cancelButton.requestFocus();
									
			cancelButton.setTypeface(endTenderTypeFace);
			
			numberPad.addView(cancelButton);	
			
			Button tbutton2 = new Button(program.getContext());
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			tbutton2.setBackgroundDrawable(smage);
			
			
			tbutton2.setId(400);
			tbutton2.setTextSize(digitTextSize);
							
			
			RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(buttonWide, row);
			// Starts the second row under 7, at the left edge of the pad.
			layoutParams6.addRule(RelativeLayout.BELOW, tbutton.getId());
			layoutParams6.addRule(RelativeLayout.ALIGN_LEFT);
			tbutton2.setLayoutParams(layoutParams6);
	            
			numberPad.addView(tbutton2);
			tbutton2.setPadding(0, digitPadding, 0, 0);
			tbutton2.setText("4");
			tbutton2.setTextColor(textColor);				
			tbutton2.setTypeface(digitTypeFace);
			
			tbutton2.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
		       }  
		    }); 
			
			Button tbutton3 = new Button(program.getContext());
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			tbutton3.setBackgroundDrawable(smage);
			
			
			tbutton3.setId(500);
			tbutton3.setTextSize(digitTextSize);
							
			
			RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams8.addRule(RelativeLayout.BELOW, button.getId());
			layoutParams8.addRule(RelativeLayout.RIGHT_OF, tbutton2.getId());
			tbutton3.setLayoutParams(layoutParams8);
	            
			numberPad.addView(tbutton3);
			tbutton3.setPadding(0, digitPadding, 0, 0);
			tbutton3.setText("5");
			tbutton3.setTextColor(textColor);				
			tbutton3.setTypeface(digitTypeFace);
			
			tbutton3.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
			    }  
		    }); 
			
			Button tbutton4 = new Button(program.getContext());
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			tbutton4.setBackgroundDrawable(smage);
				
			tbutton4.setId(600);
			tbutton4.setTextSize(digitTextSize);
								
			RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams9.addRule(RelativeLayout.BELOW, button1.getId());
			layoutParams9.addRule(RelativeLayout.RIGHT_OF, tbutton3.getId());
			tbutton4.setLayoutParams(layoutParams9);
	            
			numberPad.addView(tbutton4);
			tbutton4.setPadding(0, digitPadding, 0, 0);
			tbutton4.setText("6");
			tbutton4.setTextColor(textColor);				
			tbutton4.setTypeface(digitTypeFace);
			
			tbutton4.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
		       } 
		    }); 
			
			Button tbutton5 = new Button(program.getContext());
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			tbutton5.setBackgroundDrawable(smage);
			
			
			tbutton5.setId(410);
			tbutton5.setTextSize(digitTextSize);
							
			
			RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams10.addRule(RelativeLayout.BELOW, tbutton2.getId());
			layoutParams10.addRule(RelativeLayout.ALIGN_LEFT);
			tbutton5.setLayoutParams(layoutParams10);
	            
			numberPad.addView(tbutton5);
			tbutton5.setPadding(0, digitPadding, 0, 0);
			tbutton5.setText("1");
			tbutton5.setTextColor(textColor);				
			tbutton5.setTypeface(digitTypeFace);
			
			tbutton5.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	   		    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
		       }  
		    }); 
			
			Button tbutton20 = new Button(program.getContext());
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			tbutton20.setBackgroundDrawable(smage);
			
			
			tbutton20.setId(420);
			tbutton20.setTextSize(digitTextSize);
							
			
			RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams11.addRule(RelativeLayout.BELOW, tbutton3.getId());
			layoutParams11.addRule(RelativeLayout.RIGHT_OF, tbutton5.getId());
			tbutton20.setLayoutParams(layoutParams11);
	            
			numberPad.addView(tbutton20);
			tbutton20.setPadding(0, digitPadding, 0, 0);
			tbutton20.setText("2");
			tbutton20.setTextColor(textColor);				
			tbutton20.setTypeface(digitTypeFace);
			
			tbutton20.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
		       } 
		    }); 
			
			Button tbutton21 = new Button(program.getContext());		
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
			tbutton21.setBackgroundDrawable(smage);
			
			
			tbutton21.setId(300);
			tbutton21.setTextSize(digitTextSize);
							
			
			RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams12.addRule(RelativeLayout.BELOW, tbutton2.getId());
			layoutParams12.addRule(RelativeLayout.RIGHT_OF, tbutton20.getId());
			tbutton21.setLayoutParams(layoutParams12);
	            
			numberPad.addView(tbutton21);
			tbutton21.setPadding(0, digitPadding, 0, 0);
			tbutton21.setText("3");
			tbutton21.setTextColor(textColor);				
			tbutton21.setTypeface(digitTypeFace);
			
			tbutton21.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	   		    	   
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
		       } 
		    }); 

			// Accept spans two rows under cancel, beside 3.
			acceptButton = new Button(program.getContext());
	    	
			acceptButton.setId(200);
			acceptButton.setFocusable(true);
					
			acceptButton.setTextColor(textColor);		
			acceptButton.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {	    	
		    	   
		    	   // The active tab is cleared and the dialog closed before the amount is checked,
		    	   // so an invalid amount shows its message with the dialog already gone.
		    	   program.setTabActive(null);
		    	   
		    	   dismiss();
		    	   
		    	   String amtStr = amountEdit.getText().toString().trim();
		    	   double amt = 0;
		    	   
		    	   try {
	                    // A NumberFormatException here leaves amt at 0, which the check below
	                    // reports as an invalid amount.
	                    RegionalDecimalFormat format = new RegionalDecimalFormat("#.##");
	                             
	                    amt = format.convertRegionalTextToDecimal(format, amtStr);
		    	   }
		    	   catch (NumberFormatException nfe) 
		    	   {
		    		   
		    	   }

		    	   // Any amount within 0.0001 of zero is refused; positive and negative amounts
		    	   // both go on to processing.
		    	   if (amt < -.0001 || amt > .0001)
		    	   {
			    	   // With no tender code matched from the card data, the number typed in the
			    	   // card field goes to the manual gift card path instead.
			    	   if (tenderCode == null)
			    	   {
			    		   program.processManualGiftCard(amt, cardNumberEdit.getText().toString());		    		   
			    	   }
			    	   else
			    	   {
			    		   program.processGiftCard(amt, tenderCode);			    		   
			    	   }
			    	   dismiss();
		    	   }
		    	   else
		    		    Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();		    		   		    	   			    	   			    	   
		       }  
		    }); 
			acceptButton.setTypeface(digitTypeFace);
			
			RelativeLayout.LayoutParams layoutParams24 = new RelativeLayout.LayoutParams(buttonWide, row * 2);
			layoutParams24.addRule(RelativeLayout.BELOW, cancelButton.getId());
			layoutParams24.addRule(RelativeLayout.RIGHT_OF, tbutton21.getId());
			layoutParams24.setMargins(0,0,0,0);
			acceptButton.setLayoutParams(layoutParams24);
			acceptButton.setId(290);
			acceptButton.setTextSize(digitTextSize);
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, acceptButtonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, acceptButtonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, acceptButtonRelease);
			smage.addState(new int[] { }, acceptButtonPressed);					
			acceptButton.setBackgroundDrawable(smage);	
			acceptButton.setFocusable(true);
			
			acceptButton.setTypeface(digitTypeFace);
			
			numberPad.addView(acceptButton);
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, wideButtonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, wideButtonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, wideButtonRelease);
			smage.addState(new int[] { }, wideButtonPressed);					
							
			// Zero spans two cells, so the decimal point button sits in the fourth row's third
			// column.
			Button buttonZero = new Button(program.getContext());
			     
			buttonZero.setBackgroundDrawable(smage);
			buttonZero.setId(950);
			buttonZero.setTextSize(digitTextSize);
								
			RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(buttonWide * 2, row);
			layoutParams13.addRule(RelativeLayout.BELOW, tbutton5.getId());
			layoutParams13.addRule(RelativeLayout.ALIGN_LEFT);		
			layoutParams13.setMargins(0,0,0,0);
			buttonZero.setLayoutParams(layoutParams13);
					            
			numberPad.addView(buttonZero);
			buttonZero.setPadding(0, digitPadding, 0, 0);
			buttonZero.setText("0");
			buttonZero.setTextColor(textColor);		
				
			buttonZero.setTypeface(digitTypeFace);
			
			buttonZero.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
		    	   dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
		       	   
		       }  
		    }); 
			
			Button buttonNext = new Button(program.getContext());  		
			
			smage = new StateListDrawable();
			smage.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
			smage.addState(new int[] { android.R.attr.state_focused }, buttonRelease);
			smage.addState(new int[] { android.R.attr.state_enabled }, buttonRelease);
			smage.addState(new int[] { }, buttonPressed);					
		
			buttonNext.setBackgroundDrawable(smage);
			buttonNext.setId(1150);
			buttonNext.setTextSize(digitTextSize);
									
			RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams(buttonWide, row);
			layoutParams14.addRule(RelativeLayout.BELOW, tbutton21.getId());
			layoutParams14.addRule(RelativeLayout.RIGHT_OF, buttonZero.getId());
					            
			buttonNext.setLayoutParams(layoutParams14);
			numberPad.addView(buttonNext);
			buttonNext.setPadding(0, digitPadding, 0, 0);
			buttonNext.setText(".");
			buttonNext.setTextColor(textColor);			
			buttonNext.setTypeface(digitTypeFace);			
			
			buttonNext.setOnClickListener(new Button.OnClickListener() 
		    {	          
		       public void onClick(View v) 
		       {
		    	   // The decimal point only acts on the amount page; on the card page the press
		    	   // does nothing.
		    	   if (screenPosition != 2)
		    		   return;
		    	   
		    	   String amt = amountEdit.getText().toString();
		    	   
		    	   int dotPos = amt.indexOf('.');
		    	   
		    	   // A point is appended only when none is present, and the cursor moves to the
		    	   // end: "25" becomes "25."; the text is set directly, so the key listener's
		    	   // digit filter does not apply.
		    	   if (dotPos < 0)
		    	   {
		    		   amt = removeDecimal(amt);
		    		   amt += ".";
		    		   amountEdit.setText(amt);
		    		   amountEdit.setSelection(amt.length());
		    	   }
		       }  
		    }); 	
	    	
		// The pad is four cells wide and four rows high, placed under the edit layout.
		layoutParams9 = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
		layoutParams9.addRule(RelativeLayout.BELOW, editLayout.getId());
		layoutParams9.addRule(RelativeLayout.CENTER_HORIZONTAL);

		numberPad.setLayoutParams(layoutParams9);
            
		padLayout.addView(numberPad);
		
		afsLayoutParams2 = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// With column 143, ss is 20 * 5 = 100, so the pad layout is moved in by a left margin of
		// 33.
		int ss = (column / 7) * 5;
		
		afsLayoutParams2.setMargins(ss / 3, 0, 0, 0);
		afsLayoutParams2.gravity = Gravity.LEFT;

        mainLayout.addView(padLayout,afsLayoutParams2);
         
 		// mainLayout takes exactly the view rectangle inside main, centred in the padded window.
 		afsLayoutParams2 = new LinearLayout.LayoutParams(viewWide, viewHigh);
 		
 		afsLayoutParams2.setMargins(0, 0, 0, 0);
 		afsLayoutParams2.gravity = Gravity.CENTER;
 		
         main.addView(mainLayout,afsLayoutParams2);
	}
	
	/**
	 * Steps back one page; on the card page it does nothing, and only arrival at position 1 swaps
	 * the views back and selects the card number.
	 */
	private void setEditPageBack()
	{
		if (screenPosition == 1)
			return;
								
		screenPosition--;
		
		if (screenPosition == 1)
		{
			positionLeftLayout.setVisibility(View.VISIBLE);
			positionRightLayout.setVisibility(View.GONE);
			cardNumberEdit.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
			editNavLeft.setVisibility(View.INVISIBLE);
            editNavRight.setVisibility(View.VISIBLE);  
            cardNumberEdit.requestFocus();
            cardNumberEdit.selectAll();
		}		
	}
	
	/**
	 * Steps forward one page, stopping at 3; only arrival at position 2 swaps in the amount field,
	 * the left arrow and the right hand dots, then focuses and selects the amount.
	 */
	private void setEditPageForward()
	{
		if (screenPosition == 3)
			return;
					  			
		screenPosition++;
				
		if (screenPosition == 2)
		{
		   	positionLeftLayout.setVisibility(View.GONE);
		   	positionRightLayout.setVisibility(View.VISIBLE);
		   	cardNumberEdit.setVisibility(View.GONE);
		   	amountEdit.setVisibility(View.VISIBLE);
						 
		   	editNavLeft.setVisibility(View.VISIBLE);
		   	editNavRight.setVisibility(View.INVISIBLE);  
		   	amountEdit.requestFocus();
		    amountEdit.selectAll();           
		}				
	}	
}
