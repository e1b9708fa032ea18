/*
 * Collects check and customer details for a check tender in a positioned dialog, with an on-screen
 * number pad, and passes them to program.processIsraCheckApproval. initialize must run first: it
 * reads percentage bounds from props, turns them into pixel sizes, and builds every view, listener
 * and layout. onCreate then places the window from those sizes, and showScreen clears the fields
 * before each display. Digit keys are synthesized key events that the dialog routes to the focused
 * field. Focus listeners record that field in activeEditText, which the accept button reads. The
 * accept button submits through processCheck only while the confirmation box is ticked, and
 * processCheck validates the ID checksum and required fields first.
 */
package Mobile.Android;

import Mobile.Android.controls.DropDownGP;

import QuasaLix.Font;
import QuasaLix.POSDataContainer;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Extends Dialog so the form appears in its own window over the current screen. The views built by
 * initialize are kept in fields and reused by every showScreen call, which clears them instead of
 * building them again.
 */
public  class ISRACheckInformationScreenGP extends Dialog implements CheckInformationScreenBase
{

	/**
	 * Text colour looked up for CHECK_INFO_NUMBERPAD in initialize; it is used for the digit keys
	 * and also for the cancel and accept buttons.
	 */
	int textColor;
	/**
	 * Core object given to the constructor; it supplies the context, localized literals, fonts,
	 * colours, images and screen size, and it receives the approval request from processCheck.
	 */
	AccuPOSCore program = null;
	
	
	LinearLayout separatorLayout = null;
	LinearLayout infoLayout = null;
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;
	FrameLayout main = null;
	
	LinearLayout mainLayout = null;

	TextView idTextView = null;
    EditText idEditText = null;
    TextView bankNumberTextView = null;
    EditText bankNumberEditText = null;
    TextView branchNumberTextView = null;
    EditText branchNumberEditText = null;
    TextView accountNumberTextView = null;
    EditText accountNumberEditText = null;

    TextView businessNumberTextView = null;
    EditText businessNumberEditText = null;

    TextView phoneNumberTextView = null;
    EditText phoneNumberEditText = null;

    TextView transactionAmountTextView = null;
    EditText transactionAmountEditText = null;

    TextView transactionTypeTextView = null;
    DropDownGP transactionTypeDropDown = null;


    TextView numberOfPaymentsTextView = null;
    EditText numberOfPaymentsEditText = null;


    /**
     * Field that most recently gained focus; every field's focus listener sets it, and showScreen
     * clears it to null. The accept button reads its next-focus-forward id to move focus before
     * submitting.
     */
    EditText activeEditText = null;


	
	/**
	 * Bounds read from the Top, Left, Width and Height props, taken as percentages of the device
	 * screen; a missing or empty prop leaves 0, which gives a zero-sized view.
	 */
	int top =0;
	int left = 0;
	int width = 0;
	int height = 0;

	
	/**
	 * Pixel values derived from the percentage bounds in initialize and read by onCreate to size
	 * and place the window.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * Pixel gap used around the window (onCreate adds it on each side) and as the margin unit in
	 * the field widths.
	 */
	int pad = 16;
	
	/**
	 * row is one eighth of the view height and column one fifth of the padded view width; the info
	 * fields take two columns and the number pad area three.
	 */
	int row = 0;
	int column = 0;
	int acceptButtonPanelHeight = 0;
	
	int presetsRow = 0;
	
	int buttonWide = 0;
	int presetsWide = 0;
	
	/**
	 * Default text sizes, replaced by font sizes from program.getFont during initialize.
	 */
	int numberPadTextSize = 18;
	Typeface numberPadTypeface = null;
	
	int titleTextSize = 18;
	Typeface titleTypeface = null;

	int cancelButtonTextSize = 18;
	Typeface cancelButtonTypeface = null;
	
	int infoLabelTextSize = 18;
	Typeface infoLabelTypeface = null;
	    
    int infoTextSize = 18;
    Typeface infoTypeface = null;
	
	/**
	 * Cleared only when the Orientation prop is Landscape; showScreen uses it to set the device
	 * orientation, and initialize uses it to pick the screen size.
	 */
	boolean portrait = true;
	
	TextView headerRight = null;
	
    Button acceptButton = null;
    /**
     * Amount passed to showScreen; it is stored here and also prefilled into the amount field.
     */
    double balance = 0;
    /**
     * Pattern with at least one integer digit and exactly two decimals, and a leading minus for
     * negatives; for example, 5 formats as "5.00" and 0.5 as "0.50".
     */
    DecimalFormat decimal = null;
    boolean manualDecimal = true;
	
    /**
     * Tender code passed to the latest showScreen call.
     */
    TenderCode checkTenderCode = null;
    POSDataContainer tenderCodes = null;
    String currency = "";
    
    /**
     * Ticked state of the confirmation box; the accept button calls processCheck only while it is
     * true, and showScreen resets it to false so each display needs a fresh confirmation.
     */
    boolean acceptedTerms = false;

    Drawable acceptedCheckedDrawable = null;
    Drawable acceptedUnCheckedDrawable = null;

    Button acceptedCheckBox = null;

    /**
     * Builds only the bare dialog window on the core's context; no views exist until initialize is
     * called.
     */
    public ISRACheckInformationScreenGP(AccuPOSCore p)
    {
    	super(p.getContext());

    	// Android requires window features to be requested before content is set, and initialize
    	// calls setContentView later, so this order holds.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 

        // A transparent decor background means only the CHECK_INFO_SCREEN_BG image set on
        // mainLayout is visible behind the form.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

    	
    	program = p;
   	    	    	
    	decimal = new DecimalFormat("####0.00;-####0.00");
    }    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

          WindowManager.LayoutParams winAttr = getWindow().getAttributes();
          
          // With TOP|LEFT gravity below, x and y are offsets from the screen's top-left corner.
          // For example, viewLeft 160 and viewTop 100 with pad 16 place the window at (160, 84),
          // and a 960 by 640 view becomes a 992 by 672 window.
          winAttr.x = viewLeft;
          winAttr.y = viewTop-pad;

          winAttr.width = viewWide + pad * 2;
          winAttr.height = viewHigh + pad * 2;
          
          winAttr.gravity = Gravity.TOP | Gravity.LEFT;
          
          winAttr.horizontalMargin = 0;
          winAttr.verticalMargin = 0;
          
          
          winAttr.horizontalWeight = 1.0f;  
          winAttr.verticalWeight = 1.0f;      
            
          getWindow().setAttributes(winAttr);
         
          winAttr = getWindow().getAttributes();
          
  }   
    
 
    /**
     * Resets the form for a new check and shows it. Every field it touches is created in
     * initialize, so calling this earlier would fail on null views.
     */
    public void showScreen(double amt, TenderCode tc)
    {
    	// Switches the device orientation to match the configured layout; onBackPressed restores
    	// it through program.reorient.
    	if (portrait)
    		program.setPortrait();
    	else
    		program.setLandscape();
    	
       
       balance = amt;
       checkTenderCode = tc;
       
       // Clears every entry field so no data from a previous check is carried over.
       idEditText.setText("");
       bankNumberEditText.setText("");
       branchNumberEditText.setText("");
       accountNumberEditText.setText("");

       businessNumberEditText.setText("");

       phoneNumberEditText.setText("");

       // Only a positive amount is prefilled; for example, 12.5 shows as "12.50", while zero or a
       // negative amount leaves the field empty.
       String amtS = "";
       if (amt > 0)
           amtS = decimal.format( amt);
       transactionAmountEditText.setText(amtS);
       
       // Uses the same localized literal as the first drop-down entry, so the selection goes back
       // to the first option.
       transactionTypeDropDown.setItemSelected(program.getLiteral("Regular"));
       numberOfPaymentsEditText.setText("");

       activeEditText = null;

       acceptedTerms =false;

       acceptedCheckBox.setBackgroundDrawable( acceptedUnCheckedDrawable);

       // Focus moves to the ID field 500 ms later, after show() below has put the dialog on
       // screen; that focus change also sets activeEditText through the ID field's focus listener.
       this.idEditText.postDelayed(new Runnable() 
       {
		    public void run() 
		    {
		    	idEditText.requestFocusFromTouch();
		    }
       }, 500);   
    	
    	show();
    }
    
    @Override 
    public void onBackPressed()
    {
    	program.reorient();
    	
    	dismiss();
    	
    	program.startMagReader();
    }

	/**
	 * Keys the dialog handles are passed to the focused view inside main, so digits go into the
	 * active field. Back is excluded so it still reaches onBackPressed through the superclass, and
	 * the superclass also handles any key when nothing is focused.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		
       
		View currentView = main.findFocus();
		
		
		if (currentView != null && keyCode != KeyEvent.KEYCODE_BACK)
		{
			return currentView.onKeyDown(keyCode, msg);
			
		}
		else
			return super.onKeyDown(keyCode, msg);
			
	}
	    
		    
	 /**
	  * Cuts a decimal string to at most two fractional digits and calls program.good() whenever it
	  * has to cut. For example, "12.345" has loc 2 and fraction "345", so index 5 gives "12.34";
	  * "12.3" and "123" come back unchanged.
	  */
	 public String checkDecimalPlaces(String s)
	 {
		 int loc = s.indexOf('.');
		 if (loc > -1)
		 {
			 String s2 = s.substring(loc+1,s.length());
			 
			 if ( s2.length() > 2)
			 {
				 program.good();
				 int index = loc+3;
				 if (index > s.length())
					 index = s.length();
				 
				 s = s.substring(0, index);
             }
		}
		 
		 return s;
	 }
	 
	 /**
	  * Removes every '.' and puts one back before the last two characters. It scans from the end
	  * and prepends each character: "1234" builds "4", "34", ".34", "2.34" and then "12.34"; "1.5"
	  * becomes ".15". With fewer than two digits the dot is added in front, so "5" gives ".5" and
	  * "" gives ".".
	  */
	 public String setDecimal(String s)
	 {
         String t = "";

         char c;
         
         for ( int x = s.length()-1; x >=0;x--)
         {
        	 c = s.charAt(x);
        	 if (c != '.')
        	 {
        		 t = c + t ;
        		 if (t.length() == 2)
        			 t = "." + t;
	        	}
	         }
         
         if (!t.contains("."))
        	 t = "." + t;

         return t;
     }      
	 
	 /**
	  * Removes every '.' and keeps all other characters in order; for example, "12.34" becomes
	  * "1234".
	  */
	 public String removeDecimal(String s)
	 {
         String t = "";

         char c;
         
         for ( int x = s.length()-1; x >=0;x--)
         {
        	 c = s.charAt(x);
        	 if (c != '.')
        	 {
        		 t = c + t ;
 	        }
	    }
         
         return t;
     }      

	/**
	 * Drops every '&' and keeps the other characters in order; for example, "A&B" becomes "AB".
	 */
	public String stripAmp(String s)
	{
		String t = "";
		char c;
		for ( int x = 0; x < s.length(); x++)
		{
			c = s.charAt(x);
			if (c != '&')
			{
				t += c;
			}
		}
		
		return t;
	}
	  	
	@Override
	public void initialize(Hashtable props) 
	{
    	
    	numberPad = new RelativeLayout(program.getContext());
    	
    	
    	
    	separatorLayout = new LinearLayout(program.getContext()); 
    	
    	
    	infoLayout = new LinearLayout(program.getContext()); 
    	infoLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	padLayout = new RelativeLayout(program.getContext()); 
    	headerRight = new TextView(program.getContext());
    	
    	
        
        main = new FrameLayout(program.getContext());
        
        mainLayout = new LinearLayout(program.getContext());
         
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        

        padLayout.setBackgroundColor( Color.TRANSPARENT);
        
        numberPad.setBackgroundColor( Color.TRANSPARENT);
        // RelativeLayout rules refer to views by id, and the confirmation row is placed BELOW this
        // id.
        numberPad.setId(5001);

        headerRight.setBackgroundColor(Color.TRANSPARENT);
  
        
        padLayout.setGravity(Gravity.CENTER);

        DecimalFormatSymbols sym = new DecimalFormatSymbols();

   // Localized currency symbol followed by a space, stored for display.
   currency = program.getLiteral("$") + " ";
        
        // Each bound is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException; a missing or empty one keeps its previous value.
        if (props != null)
        {
	    	String propset;
	
			
			propset = (String)props.get("Top");
			if (propset != null && propset.length() > 0)
			{
				top = Integer.parseInt(propset);
			}
	
			propset = (String)props.get("Left");
			if (propset != null && propset.length() > 0)
			{
				 left = Integer.parseInt(propset);
			}

			propset = (String)props.get("Width");
			if (propset != null && propset.length() > 0)
			{
				 width = Integer.parseInt(propset);
			}

			propset = (String)props.get("Height");
			if (propset != null && propset.length() > 0)
			{
				 height = Integer.parseInt(propset);
			}
			
			// Any letter case of Landscape switches to landscape; any other value keeps portrait.
			if (((String)props.get("Orientation")).compareToIgnoreCase("Landscape") == 0)
				portrait = false;
        
        }
        
        
        
        // The screen size for the chosen orientation is the base for every percentage and button
        // size below.
        Point pnt = program.getDeviceScreenSize(portrait, true);

		this.screenWidth = pnt.x;
		this.screenHeight = pnt.y;     
		
	
	   // The integer product is divided before rounding, so fractions are truncated. For example,
	   // 1280 times 75 percent gives 960, and 1281 times 75 percent also gives 960.
	   viewWide = Math.round(screenWidth * width / 100);
       viewHigh = Math.round(screenHeight * height / 100);
       
       viewLeft = Math.round(screenWidth * left / 100);
       viewTop = Math.round(screenHeight * top / 100);
       
       // Each visual role has its own font key, so label, field, title, keypad and cancel text can
       // be sized separately.
       Font font = program.getFont("NORMAL", "CHECK_INFO_NUMBERPAD");
       numberPadTextSize = (int) font.size;
       numberPadTypeface = font.typeface;
       
       font = program.getFont("NORMAL", "CHECK_INFO_TITLE");
       titleTextSize = (int) font.size;
       titleTypeface = font.typeface;
       
       font = program.getFont("NORMAL", "CHECK_INFO_CANCEL_BUTTON");
       cancelButtonTextSize = (int) font.size;
       cancelButtonTypeface = font.typeface;
       
       font = program.getFont("NORMAL", "CHECK_INFO_LABEL");
       infoLabelTextSize = (int) font.size;
       infoLabelTypeface = font.typeface;

       font = program.getFont("NORMAL", "CHECK_INFO_EDIT");
       infoTextSize = (int) font.size;
       infoTypeface = font.typeface;
       

      
       
	   textColor = program.getTextColor("CHECK_INFO_NUMBERPAD");
       
       int titleTextColor = program.getTextColor("CHECK_INFO_TITLE");
       int infoTextColor = program.getTextColor("CHECK_INFO_EDIT");
       
        
        
        
        // For example, viewWide 960 and pad 16 give column (960 + 32) / 5 = 198, and viewHigh 640
        // gives row 80.
        column =  (viewWide + pad * 2)  / 5 ;
        row =  (viewHigh ) / 8;
        // Keypad rows are sized from the full screen height, not the view; for example, a screen
        // height of 800 gives 100 pixels per row.
        int baseRow = screenHeight / 8;
   
        presetsRow = (viewHigh + pad * 2) / 7;
        acceptButtonPanelHeight = viewHigh + pad * 2;
 
        
        // Keypad key width is the screen width divided by 10.32 and truncated; for example, 1280
        // gives 124.
        buttonWide = (int)((screenWidth  / 10.32));
        
        // The integer division runs first, so buttonWide 124 gives (124 / 10) * 13 = 12 * 13 =
        // 156, not 161.
        presetsWide = (int)((buttonWide / 10) * 13);
        
        mainLayout.setBackgroundDrawable(program.getGraphicImage("CHECK_INFO_SCREEN_BG", viewWide, viewHigh, ""));
         
    	// Content is attached while main is still empty; the views added to main later in this
    	// method still appear because main itself is the content.
    	setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,  FrameLayout.LayoutParams.FILL_PARENT));
    	
    
    	
    	 
        // Each key image is loaded at its final pixel size, and getPressedStateImage supplies the
        // matching pressed variant.
        Drawable numberPadBack = program.getGraphicImage("CARD_TENDER_NUM_PAD_BUTTON", buttonWide, baseRow, "");
        
        Drawable numberPadBackDn = program.getPressedStateImage("CARD_TENDER_NUM_PAD_BUTTON_DOWN", numberPadBack, true);
        
        
        Drawable wideButtonBack = program.getGraphicImage("CARD_TENDER_WIDE_BUTTON", buttonWide*2, baseRow, "");
        
        Drawable wideButtonBackDn = program.getPressedStateImage("CARD_TENDER_WIDE_BUTTON_DOWN", wideButtonBack, true);
        
        
        Drawable cancelButtonBack = program.getGraphicImage("CARD_TENDER_RED_CANCEL_BUTTON", buttonWide, baseRow*2, "");
        
        Drawable cancelButtonBackDn = program.getPressedStateImage("CARD_TENDER_RED_CANCEL_BUTTON_DOWN", cancelButtonBack, true);
        

        
        Drawable acceptButtonBack = program.getGraphicImage("CARD_TENDER_TALL_ACCEPT_BUTTON", buttonWide, baseRow*2, "");
        
        Drawable acceptButtonBackDn = program.getPressedStateImage("CARD_TENDER_TALL_ACCEPT_BUTTON_DOWN", acceptButtonBack, true);
        
        // A 3-pixel-wide divider that is pad shorter than the view, drawn between the info column
        // and the keypad area.
        Drawable separateLine =  program.getGraphicImage("CHECK_DIVIDER_LINE", 3, viewHigh - pad, "");
        separatorLayout.setBackgroundDrawable(separateLine);

        // With column 198 and pad 16, full fields are 198 * 2 - 48 = 348 pixels wide and half
        // fields are 174, each row / 2 high.
        Drawable infoFieldBackground =  program.getGraphicImage("CHECK_INFO_EDIT_FIELD", column*2 - (pad * 3), row / 2, "");
        Drawable infoHalfFieldBackground =  program.getGraphicImage("CHECK_INFO_EDIT_FIELD_HALF", ((column*2) - (pad * 3)) / 2, row / 2, "");

        LinearLayout.LayoutParams params;


        idTextView = new TextView(program.getContext());
        idTextView.setTextSize(infoLabelTextSize);
        idTextView.setTextColor(infoTextColor);
        idTextView.setTypeface(infoLabelTypeface);
        idTextView.setPadding(0, 0, 0, 0);
        idTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        idTextView.setText(program.getLiteral("ID"));
        idTextView.setFocusable(false);


        idEditText = new EditText(program.getContext());
        // A numeric input type limits soft-keyboard and key input to digits for this field.
        idEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


        idEditText.setBackground(infoFieldBackground);

        idEditText.setSelection(0);

        // The 10001 to 10009 ids let setNextFocusForwardId and the accept button's findViewById
        // find these fields inside infoLayout.
        idEditText.setId(10001);
        idEditText.setGravity(Gravity.RIGHT);
        idEditText.setTextColor(infoTextColor);
        idEditText.setTextSize(infoTextSize);
        idEditText.setTypeface(infoTypeface);
        idEditText.setHint(program.getLiteral("id"));
        // Caps the ID at 9 characters, which is the exact length processCheck requires and the
        // length at which the watcher below advances focus.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(9);
        idEditText.setFilters(FilterArray);
        idEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The returned EditText replaces the field, so every listener added after this line is
        // attached to the object that setEditTextCursor returns.
        idEditText = program.setEditTextCursor(idEditText);


        // Returning true consumes every touch, so the EditText's own touch handling (cursor
        // placement, soft keyboard) never runs. Instead, lifting the finger focuses the field and
        // selects all its text, so the next digit replaces it.
        idEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                idEditText.requestFocus();
                idEditText.selectAll();
            }
            return true;
            }
        });

        // Each field's focus listener records itself as activeEditText and selects all text on
        // gaining focus; it hides the soft keyboard on both gaining and losing focus because entry
        // goes through the on-screen pad.
        idEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText) v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( idEditText.getWindowToken(), 0 );

            }
        });

        // Auto-advance: reaching the full 9 characters moves focus to the bank number, so the
        // keypad can enter fields one after another without touching them.
        idEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
               int fieldLen = idEditText.getText().length();

                if (fieldLen == 9)
                {
                    bankNumberEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count)
            {
            }
        });



        bankNumberTextView = new TextView(program.getContext());
        bankNumberTextView.setTextSize(infoLabelTextSize);
        bankNumberTextView.setTextColor(infoTextColor);
        bankNumberTextView.setTypeface(infoLabelTypeface);
        bankNumberTextView.setPadding(0, 0, 0, 0);
        bankNumberTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        bankNumberTextView.setText(program.getLiteral("Bank Number"));
        bankNumberTextView.setFocusable(false);


        bankNumberEditText = new EditText(program.getContext());
        bankNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


        bankNumberEditText.setBackground(infoHalfFieldBackground);

        bankNumberEditText.setSelection(0);

        bankNumberEditText.setId(10002);
        bankNumberEditText.setGravity(Gravity.RIGHT);
        bankNumberEditText.setTextColor(infoTextColor);
        bankNumberEditText.setTextSize(infoTextSize);
        bankNumberEditText.setTypeface(infoTypeface);
        bankNumberEditText.setHint(program.getLiteral("bank number"));
        InputFilter[] FilterArray2 = new InputFilter[1];
        // Bank and branch numbers are capped at 4 characters, and each advances focus once it is
        // full.
        FilterArray2[0] = new InputFilter.LengthFilter(4);
        bankNumberEditText.setFilters(FilterArray2);
        bankNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankNumberEditText = program.setEditTextCursor(bankNumberEditText);


        bankNumberEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                bankNumberEditText.requestFocus();
                bankNumberEditText.selectAll();
            }
            return true;
            }
        });

        bankNumberEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText) v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( bankNumberEditText.getWindowToken(), 0 );

            }
        });

        bankNumberEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
               int fieldLen = bankNumberEditText.getText().length();

                // A full 4-digit bank number moves focus on to the branch field.
                if (fieldLen == 4)
                {
                    branchNumberEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count)
            {
            }
        });




        branchNumberTextView = new TextView(program.getContext());
        branchNumberTextView.setTextSize(infoLabelTextSize);
        branchNumberTextView.setTextColor(infoTextColor);
        branchNumberTextView.setTypeface(infoLabelTypeface);
        branchNumberTextView.setPadding(0, 0, 0, 0);
        branchNumberTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        branchNumberTextView.setText(program.getLiteral("Branch Number"));
        branchNumberTextView.setFocusable(false);


        branchNumberEditText = new EditText(program.getContext());
        branchNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


        branchNumberEditText.setBackground(infoHalfFieldBackground);

        branchNumberEditText.setSelection(0);

        branchNumberEditText.setId(10003);
        branchNumberEditText.setGravity(Gravity.RIGHT);
        branchNumberEditText.setTextColor(infoTextColor);
        branchNumberEditText.setTextSize(infoTextSize);
        branchNumberEditText.setTypeface(infoTypeface);
        branchNumberEditText.setHint(program.getLiteral("branch number"));
        InputFilter[] FilterArray3 = new InputFilter[1];
        FilterArray3[0] = new InputFilter.LengthFilter(4);
        branchNumberEditText.setFilters(FilterArray3);
        branchNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        branchNumberEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                branchNumberEditText.requestFocus();
                branchNumberEditText.selectAll();
            }
            return true;
            }
        });

        // Here the cursor setup runs after the touch listener is added, so that listener stays on
        // the original object if setEditTextCursor returns a different one.
        branchNumberEditText = program.setEditTextCursor(branchNumberEditText);

        branchNumberEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText) v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( branchNumberEditText.getWindowToken(), 0 );

            }
        });

        branchNumberEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
               int fieldLen = branchNumberEditText.getText().length();

                // A full 4-digit branch number moves focus on to the account number.
                if (fieldLen == 4)
                {
                    accountNumberEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count)
            {
            }
        });



        accountNumberTextView = new TextView(program.getContext());
        accountNumberTextView.setTextSize(infoLabelTextSize);
        accountNumberTextView.setTextColor(infoTextColor);
        accountNumberTextView.setTypeface(infoLabelTypeface);
        accountNumberTextView.setPadding(0, 0, 0, 0);
        accountNumberTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        accountNumberTextView.setText(program.getLiteral("Account Number"));
        accountNumberTextView.setFocusable(false);


        accountNumberEditText = new EditText(program.getContext());
        accountNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


        accountNumberEditText.setBackground(infoFieldBackground);

        accountNumberEditText.setSelection(0);

        accountNumberEditText.setId(10004);
        accountNumberEditText.setGravity(Gravity.RIGHT);
        accountNumberEditText.setTextColor(infoTextColor);
        accountNumberEditText.setFocusable(true);
        accountNumberEditText.setTextSize(infoTextSize);
        accountNumberEditText.setTypeface(infoTypeface);
        accountNumberEditText.setHint(program.getLiteral("account number"));

        InputFilter[] FilterArray4 = new InputFilter[1];
        // Account number is capped at 9 characters; reaching 9 moves focus to the business number
        // field.
        FilterArray4[0] = new InputFilter.LengthFilter(9);
        accountNumberEditText.setFilters(FilterArray4);
        accountNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        accountNumberEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                accountNumberEditText.requestFocus();
                accountNumberEditText.selectAll();
            }
            return true;
            }
        });

        accountNumberEditText = program.setEditTextCursor(accountNumberEditText);

        accountNumberEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText) v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( accountNumberEditText.getWindowToken(), 0 );

            }
        });

        accountNumberEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
               int fieldLen = accountNumberEditText.getText().length();

                if (fieldLen == 9)
                {
                    businessNumberEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count)
            {
            }
        });




        /*******************business number********************************************************/


        businessNumberTextView = new TextView(program.getContext());
        businessNumberTextView.setTextSize(infoLabelTextSize);
        businessNumberTextView.setTextColor(infoTextColor);
        businessNumberTextView.setTypeface(infoLabelTypeface);
        businessNumberTextView.setPadding(0, 0, 0, 0);
        businessNumberTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        businessNumberTextView.setText(program.getLiteral("Business Number"));
        businessNumberTextView.setFocusable(false);


        businessNumberEditText = new EditText(program.getContext());
        businessNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


        businessNumberEditText.setBackground(infoFieldBackground);

        businessNumberEditText.setSelection(0);

        businessNumberEditText.setId(10005);
        businessNumberEditText.setGravity(Gravity.RIGHT);
        businessNumberEditText.setTextColor(infoTextColor);
        businessNumberEditText.setFocusable(true);
        businessNumberEditText.setTextSize(infoTextSize);
        businessNumberEditText.setTypeface(infoTypeface);
        businessNumberEditText.setHint(program.getLiteral("business number"));
        InputFilter[] FilterArray5 = new InputFilter[1];
        // Business and phone numbers are capped at 10 characters, and the watchers below advance
        // focus at exactly 10.
        FilterArray5[0] = new InputFilter.LengthFilter(10);
        businessNumberEditText.setFilters(FilterArray5);
        businessNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        businessNumberEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                businessNumberEditText.requestFocus();
                businessNumberEditText.selectAll();
            }
            return true;
            }
        });

        businessNumberEditText = program.setEditTextCursor(businessNumberEditText);

        businessNumberEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText) v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( businessNumberEditText.getWindowToken(), 0 );

            }
        });

        businessNumberEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
               int fieldLen = businessNumberEditText.getText().length();

                // A full 10-digit business number moves focus on to the phone number.
                if (fieldLen == 10)
                {
                    phoneNumberEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count)
            {
            }
        });




        /*******************phone number********************************************************/


        phoneNumberTextView = new TextView(program.getContext());
        phoneNumberTextView.setTextSize(infoLabelTextSize);
        phoneNumberTextView.setTextColor(infoTextColor);
        phoneNumberTextView.setTypeface(infoLabelTypeface);
        phoneNumberTextView.setPadding(0, 0, 0, 0);
        phoneNumberTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        phoneNumberTextView.setText(program.getLiteral("Phone Number"));
        phoneNumberTextView.setFocusable(false);


        phoneNumberEditText = new EditText(program.getContext());
        phoneNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


        phoneNumberEditText.setBackground(infoFieldBackground);

        phoneNumberEditText.setSelection(0);

        phoneNumberEditText.setId(10006);
        phoneNumberEditText.setGravity(Gravity.RIGHT);
        phoneNumberEditText.setTextColor(infoTextColor);
        phoneNumberEditText.setFocusable(true);
        phoneNumberEditText.setTextSize(infoTextSize);
        phoneNumberEditText.setTypeface(infoTypeface);
        phoneNumberEditText.setHint(program.getLiteral("phone number"));
        InputFilter[] FilterArray6 = new InputFilter[1];
        FilterArray6[0] = new InputFilter.LengthFilter(10);
        phoneNumberEditText.setFilters(FilterArray6);
        phoneNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        phoneNumberEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                phoneNumberEditText.requestFocus();
                phoneNumberEditText.selectAll();
            }
            return true;
            }
        });

        phoneNumberEditText = program.setEditTextCursor(phoneNumberEditText);

        phoneNumberEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText) v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( phoneNumberEditText.getWindowToken(), 0 );

            }
        });

        phoneNumberEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
               int fieldLen = phoneNumberEditText.getText().length();

                // A full 10-digit phone number moves focus on to the transaction amount.
                if (fieldLen == 10)
                {
                    transactionAmountEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count)
            {
            }
        });



        /********************************transaction amount*********************************************/


        transactionAmountTextView = new TextView(program.getContext());
        transactionAmountTextView.setTextSize(infoLabelTextSize);
        transactionAmountTextView.setTextColor(infoTextColor);
        transactionAmountTextView.setTypeface(infoLabelTypeface);
        transactionAmountTextView.setPadding(0, 0, 0, 0);
        transactionAmountTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        transactionAmountTextView.setText(program.getLiteral("Transaction Amount"));
        transactionAmountTextView.setFocusable(false);


        transactionAmountEditText = new EditText(program.getContext());
        // Only the decimal flag is set here, without a number class, unlike the other fields.
        transactionAmountEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);


        transactionAmountEditText.setBackground(infoFieldBackground);

        transactionAmountEditText.setSelection(0);

        transactionAmountEditText.setId(10007);
        transactionAmountEditText.setGravity(Gravity.RIGHT);
        transactionAmountEditText.setTextColor(infoTextColor);
        transactionAmountEditText.setFocusable(true);
        transactionAmountEditText.setTextSize(infoTextSize);
        transactionAmountEditText.setTypeface(infoTypeface);
        transactionAmountEditText.setHint(program.getLiteral("transaction amount"));
        InputFilter[] FilterArray7 = new InputFilter[1];
        // Limits the amount to 6 characters in total, including any decimal point; for example,
        // "999.99" fits exactly.
        FilterArray7[0] = new InputFilter.LengthFilter(6);
        transactionAmountEditText.setFilters(FilterArray7);
        transactionAmountEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        transactionAmountEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                transactionAmountEditText.requestFocus();
                transactionAmountEditText.selectAll();
            }
            return true;
            }
        });

        transactionAmountEditText = program.setEditTextCursor(transactionAmountEditText);

        transactionAmountEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText) v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( transactionAmountEditText.getWindowToken(), 0 );

            }
        });

        transactionAmountEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
               // Counts digits without the decimal point; at 5 or more, focus returns to the ID
               // field. For example, "123.45" counts 5 and wraps, while "12.34" counts 4 and
               // stays.
               int fieldLen = transactionAmountEditText.getText().toString().replace(".","").length();

               int minLen = 5;

                if (fieldLen >= minLen)
                {
                    idEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,  int count)
            {
            }
        });



        /********************************transaction type*********************************************/

        transactionTypeTextView = new TextView(program.getContext());
        transactionTypeTextView.setTextSize(infoLabelTextSize);
        transactionTypeTextView.setTextColor(infoTextColor);
        transactionTypeTextView.setTypeface(infoLabelTypeface);
        transactionTypeTextView.setPadding(0, 0, 0, 0);
        transactionTypeTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        transactionTypeTextView.setText(program.getLiteral("Transaction Type"));
        transactionTypeTextView.setFocusable(false);

        // Drop-down background is half a field wide, like the bank and branch fields.
        Drawable transactionTypeDropDownBack = program.getGraphicImage("CHECK_DROP_DOWN_FIELD", ((column*2) - (pad * 3)) / 2, row / 2, "");


        ArrayList<String> types = new ArrayList<String>();


        // Two localized options, Regular first, which is the entry showScreen restores.
        String[] cardTypes = new String[]{program.getLiteral("Regular"), program.getLiteral("Payments")};

        types.addAll(Arrays.asList(cardTypes));



        // The drop-down receives infoLayout as well as the option list, size, font, colour and
        // background.
        transactionTypeDropDown = new DropDownGP(
                program,
                program.getContext(),
                types,
                0,
                row / 2,
                infoTextSize,
                infoTypeface,
                infoTextColor,
                transactionTypeDropDownBack,
                true,
                infoLayout );

        transactionTypeDropDown.setFocusable(true);
        transactionTypeDropDown.setFocusableInTouchMode(true);

        transactionTypeDropDown.setId(10008);
        // Starts on the first option, matching the reset that showScreen performs.
        transactionTypeDropDown.setItemSelected(program.getLiteral("Regular"));



        transactionTypeDropDown.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {

            }
        });



        /********************************number of payments *********************************************/


        numberOfPaymentsTextView = new TextView(program.getContext());
        numberOfPaymentsTextView.setTextSize(infoLabelTextSize);
        numberOfPaymentsTextView.setTextColor(infoTextColor);
        numberOfPaymentsTextView.setTypeface(infoLabelTypeface);
        numberOfPaymentsTextView.setPadding(0, 0, 0, 0);
        numberOfPaymentsTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        numberOfPaymentsTextView.setText(program.getLiteral("# of Payments"));
        numberOfPaymentsTextView.setFocusable(false);


        numberOfPaymentsEditText = new EditText(program.getContext());
        numberOfPaymentsEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


        numberOfPaymentsEditText.setBackground(infoHalfFieldBackground);

        numberOfPaymentsEditText.setSelection(0);

        numberOfPaymentsEditText.setId(10009);
        numberOfPaymentsEditText.setGravity(Gravity.RIGHT);
        numberOfPaymentsEditText.setTextColor(infoTextColor);
        numberOfPaymentsEditText.setFocusable(true);
        numberOfPaymentsEditText.setTextSize(infoTextSize);
        numberOfPaymentsEditText.setTypeface(infoTypeface);
        numberOfPaymentsEditText.setHint(program.getLiteral("# of payments"));
        // Unlike the other numeric fields, this one has no length filter and no text watcher, so
        // it never advances focus on its own.
        numberOfPaymentsEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        numberOfPaymentsEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

            if (arg1.getAction() == MotionEvent.ACTION_UP)
            {
                numberOfPaymentsEditText.requestFocus();
                numberOfPaymentsEditText.selectAll();
            }
            return true;
            }
        });

        numberOfPaymentsEditText = program.setEditTextCursor(numberOfPaymentsEditText);

        numberOfPaymentsEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    activeEditText = (EditText)v;
                    activeEditText.selectAll();
                }

                InputMethodManager inputManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow( numberOfPaymentsEditText.getWindowToken(), 0 );

            }
        });



        // Title sits above the keypad, two columns wide and one row high, with a bottom margin of
        // row / 10 (8 pixels when row is 80).
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(column * 2, row);
        params2.addRule(RelativeLayout.ALIGN_TOP);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.setMargins(0, 0, 0, row/10);
        headerRight.setLayoutParams(params2);
        headerRight.setId(101);
        headerRight.setTextSize(titleTextSize);
        headerRight.setGravity(Gravity.CENTER);
        headerRight.setTypeface(titleTypeface);
        headerRight.setPadding(0, 0, 0, 0);
        headerRight.setText(program.getLiteral("Process Check"));
        headerRight.setTextColor(titleTextColor);
        padLayout.addView(headerRight);


        final Button button7 = new Button(program.getContext());

        // StateListDrawable uses the first state set that matches, so the pressed image takes
        // priority over focused and enabled. The empty set at the end matches any remaining state,
        // such as disabled, and shows the pressed-look image.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states.addState(new int[] {}, numberPadBackDn);
        button7.setBackgroundDrawable(states);
        button7.setId(700);
        button7.setTextSize(numberPadTextSize);
        // Keys are buttonWide by baseRow; the grid is 7 8 9 on top, then 4 5 6, then 1 2 3, then a
        // double-width 0 and a period. Cancel and accept are one key wide and two rows tall in the
        // fourth column.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        params4.addRule(RelativeLayout.ALIGN_TOP);
        params4.addRule(RelativeLayout.ALIGN_LEFT);
        button7.setLayoutParams(params4);

        numberPad.addView(button7);
        button7.setText("7");
        button7.setPadding(0, 0, 0, 0);
        button7.setTextColor(textColor);
        button7.setTypeface(numberPadTypeface);

        // Each key sends a down and an up event through the dialog, as a hardware key would. The
        // focused field therefore gets the digit, and its length filter, selection replacement and
        // text watcher all apply.
        button7.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
				
			
				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
				
			}
        });

        final Button button8 = new Button(program.getContext());

        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states2.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states2.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states2.addState(new int[] {}, numberPadBackDn);
        button8.setBackgroundDrawable(states2);
        button8.setId(800);
        button8.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        params5.addRule(RelativeLayout.ALIGN_TOP);
        // Each key is placed relative to its neighbour's id, so the ids 700, 800, 900 and so on
        // must be unique inside numberPad.
        params5.addRule(RelativeLayout.RIGHT_OF, button7.getId());
        button8.setLayoutParams(params5);

        numberPad.addView(button8);
        button8.setPadding(0, 0, 0, 0);
        button8.setText("8");
        button8.setTextColor(textColor);
        button8.setTypeface(numberPadTypeface);

        button8.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
				
			
				
				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });

        final Button button9 = new Button(program.getContext());

        StateListDrawable states3 = new StateListDrawable();
        states3.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states3.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states3.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states3.addState(new int[] {}, numberPadBackDn);
        button9.setBackgroundDrawable(states3);
        button9.setId(900);
        button9.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        params6.addRule(RelativeLayout.ALIGN_TOP);
        params6.addRule(RelativeLayout.RIGHT_OF, button8.getId());
        button9.setLayoutParams(params6);

        numberPad.addView(button9);
        button9.setPadding(0, 0, 0, 0);
        button9.setText("9");
        button9.setTextColor(textColor);
        button9.setTypeface(numberPadTypeface);

        button9.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);

                dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });

        // Cancel key: it goes through the same path as the Back key, with no submission.
        final Button rightButton = new Button(program.getContext());
        rightButton.setId(251);
        rightButton.setTextColor(textColor);
        
        rightButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
        });
        
        rightButton.setTypeface(cancelButtonTypeface);
        rightButton.setTextSize(cancelButtonTextSize);
        // Two keypad rows tall beside 7 8 9, covering the top two rows of the fourth column.
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(buttonWide, baseRow*2);
        params8.addRule(RelativeLayout.RIGHT_OF, button9.getId());
        params8.setMargins(0, 0, 0, 0);
        rightButton.setLayoutParams(params8);
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, cancelButtonBackDn);
        states.addState(new int[] {android.R.attr.state_focused}, cancelButtonBack);
        states.addState(new int[] {android.R.attr.state_enabled}, cancelButtonBack);
        states.addState(new int[] {}, cancelButtonBackDn);
        rightButton.setBackgroundDrawable(states);
        rightButton.requestFocus();
        rightButton.setTypeface(cancelButtonTypeface);
        numberPad.addView(rightButton);
        
        final Button button4 = new Button(program.getContext());

        StateListDrawable states4 = new StateListDrawable();
        states4.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states4.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states4.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states4.addState(new int[] {}, numberPadBackDn);
        button4.setBackgroundDrawable(states4);
        button4.setId(400);
        button4.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        
        
        params9.addRule(RelativeLayout.ALIGN_LEFT);
        // Second keypad row starts under 7.
        params9.addRule(RelativeLayout.BELOW, button7.getId());
        button4.setLayoutParams(params9);

        numberPad.addView(button4);
        button4.setPadding(0, 0, 0, 0);
        button4.setText("4");
        button4.setTextColor(textColor);
        button4.setTypeface(numberPadTypeface);

        button4.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);

				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });

        final Button button5 = new Button(program.getContext());

        StateListDrawable states5 = new StateListDrawable();
        states5.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states5.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states5.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states5.addState(new int[] {}, numberPadBackDn);
        button5.setBackgroundDrawable(states5);
        button5.setId(500);
        button5.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        params10.addRule(RelativeLayout.RIGHT_OF, button4.getId());
        params10.addRule(RelativeLayout.BELOW, button8.getId());
        button5.setLayoutParams(params10);

        numberPad.addView(button5);
        button5.setPadding(0, 0, 0, 0);
        button5.setText("5");
        button5.setTextColor(textColor);
        button5.setTypeface(numberPadTypeface);

        button5.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);

				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });

        final Button button6 = new Button(program.getContext());

        StateListDrawable states6 = new StateListDrawable();
        states6.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states6.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states6.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states6.addState(new int[] {}, numberPadBackDn);
        button6.setBackgroundDrawable(states6);
        button6.setId(600);
        button6.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        params11.addRule(RelativeLayout.RIGHT_OF, button5.getId());
        params11.addRule(RelativeLayout.BELOW, button9.getId());
        button6.setLayoutParams(params11);

        numberPad.addView(button6);
        button6.setPadding(0, 0, 0, 0);
        button6.setText("6");
        button6.setTextColor(textColor);
        button6.setTypeface(numberPadTypeface);

        button6.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);

				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });

        final Button button1 = new Button(program.getContext());

        StateListDrawable states7 = new StateListDrawable();
        states7.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states7.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states7.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states7.addState(new int[] {}, numberPadBackDn);
        button1.setBackgroundDrawable(states7);
        button1.setId(410);
        button1.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        // Third keypad row starts under 4.
        params12.addRule(RelativeLayout.BELOW, button4.getId());
        params12.addRule(RelativeLayout.ALIGN_LEFT);
        button1.setLayoutParams(params12);

        numberPad.addView(button1);
        button1.setPadding(0, 0, 0, 0);
        button1.setText("1");
        button1.setTextColor(textColor);
        button1.setTypeface(numberPadTypeface);

        button1.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);

				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
				
			}
        });

        final Button button2 = new Button(program.getContext());

        StateListDrawable states8 = new StateListDrawable();
        states8.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states8.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states8.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states8.addState(new int[] {}, numberPadBackDn);
        button2.setBackgroundDrawable(states8);
        button2.setId(420);
        button2.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        params13.addRule(RelativeLayout.BELOW, button5.getId());
        params13.addRule(RelativeLayout.RIGHT_OF, button1.getId());
        button2.setLayoutParams(params13);

        numberPad.addView(button2);
        button2.setPadding(0, 0, 0, 0);
        button2.setText("2");
        button2.setTextColor(textColor);
        button2.setTypeface(numberPadTypeface);

        button2.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
				
             
				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });

        final Button button3 = new Button(program.getContext());

        StateListDrawable states9 = new StateListDrawable();
        states9.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states9.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states9.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states9.addState(new int[] {}, numberPadBackDn);
        button3.setBackgroundDrawable(states9);
        button3.setId(300);
        button3.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        // Placed below 4 like 1 and 2, so all three keys share the third row.
        params14.addRule(RelativeLayout.BELOW, button4.getId());
        params14.addRule(RelativeLayout.RIGHT_OF, button2.getId());
        button3.setLayoutParams(params14);

        numberPad.addView(button3);
        button3.setPadding(0, 0, 0, 0);
        button3.setText("3");
        button3.setTextColor(textColor);
        button3.setTypeface(numberPadTypeface);

        button3.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
				
			
				
			
				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });
        
        // Accept key: it first advances focus from the active field, then submits only if the
        // confirmation box is ticked. When the box is not ticked, the tap moves focus and does
        // nothing else.
        acceptButton = new Button(program.getContext());
        acceptButton.setId(200);
        acceptButton.setFocusable(true);
        acceptButton.setTextColor(textColor);
        
        acceptButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// move focus to the next field first
				if (activeEditText != null)
				{
					// View.NO_ID (-1) means the active field has no forward target, so focus stays
					// where it is.
					int ranAwayFrom = activeEditText.getNextFocusForwardId(); 
					if (ranAwayFrom != -1)
					{
						View rr = (View) infoLayout.findViewById(ranAwayFrom);
						
						if (rr != null)
							rr.requestFocus();
						
					}
				}

                // Submission is gated on the confirmation box; processCheck does its own
                // validation and reports errors in message dialogs.
                if (acceptedTerms)
                {
                    processCheck();
                }
			}
        });
        
        acceptButton.setTypeface(numberPadTypeface);
        
        // Accept sits below cancel in the fourth column, two rows tall, beside 1 2 3 and 0 .
        RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(buttonWide, baseRow*2);
        params15.addRule(RelativeLayout.BELOW, rightButton.getId());
        params15.addRule(RelativeLayout.RIGHT_OF, button3.getId());
        
        params15.setMargins(0, 0, 0, 0);
        
        acceptButton.setLayoutParams(params15);
        acceptButton.setId(290);
        acceptButton.setTextSize(numberPadTextSize);
        
        
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, acceptButtonBackDn);
        states.addState(new int[] {android.R.attr.state_focused}, acceptButtonBack);
        states.addState(new int[] {android.R.attr.state_enabled}, acceptButtonBack);
        states.addState(new int[] {}, acceptButtonBackDn);
        acceptButton.setBackgroundDrawable(states);
        acceptButton.setFocusable(true);

        
        acceptButton.setTypeface(numberPadTypeface);
        numberPad.addView(acceptButton);

        
        final Button button0 = new Button(program.getContext());

        StateListDrawable states10 = new StateListDrawable();
        states10.addState(new int[] {android.R.attr.state_pressed}, wideButtonBackDn);
        states10.addState(new int[] {android.R.attr.state_focused}, wideButtonBack);
        states10.addState(new int[] {android.R.attr.state_enabled}, wideButtonBack);
        states10.addState(new int[] {}, wideButtonBackDn);
        button0.setBackgroundDrawable(states10);
        button0.setId(950);
        button0.setTextSize(numberPadTextSize);
        // The zero key spans two key widths, so the period key to its right lands in the third
        // column.
        RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(buttonWide*2, baseRow);
        params16.addRule(RelativeLayout.BELOW, button1.getId());
        params16.addRule(RelativeLayout.ALIGN_LEFT);
        
        params16.setMargins(0, 0, 0, 0);
        
        button0.setLayoutParams(params16);

        numberPad.addView(button0);
        button0.setPadding(0, 0, 0, 0);
        button0.setText("0");
        button0.setTextColor(textColor);
        button0.setTypeface(numberPadTypeface);

        button0.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
				
				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);

			}
        });
        
        final Button buttonPoint = new Button(program.getContext());

        StateListDrawable states11 = new StateListDrawable();
        states11.addState(new int[] {android.R.attr.state_pressed}, numberPadBackDn);
        states11.addState(new int[] {android.R.attr.state_focused}, numberPadBack);
        states11.addState(new int[] {android.R.attr.state_enabled}, numberPadBack);
        states11.addState(new int[] {}, numberPadBackDn);
        buttonPoint.setBackgroundDrawable(states11);
        buttonPoint.setId(1150);
        buttonPoint.setTextSize(numberPadTextSize);
        RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(buttonWide, baseRow);
        
        params17.addRule(RelativeLayout.BELOW, button3.getId());
        params17.addRule(RelativeLayout.RIGHT_OF, button0.getId());

        buttonPoint.setLayoutParams(params17);

        numberPad.addView(buttonPoint);
        buttonPoint.setPadding(0, 0, 0, 0);
        buttonPoint.setText(".");
        buttonPoint.setTextColor(textColor);
        buttonPoint.setTypeface(numberPadTypeface);

        buttonPoint.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				
				
				// Sends a period key to the focused field, using the same down-and-up pattern as
				// the digit keys.
				KeyEvent k1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
				KeyEvent k2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);

				dispatchKeyEvent(k1);
				dispatchKeyEvent(k2);
				
			}
        });
                
        // The keypad area is four keys wide and four base rows tall, placed under the title and
        // centred in padLayout.
        RelativeLayout.LayoutParams params111 = new RelativeLayout.LayoutParams(buttonWide * 4, baseRow * 4);
       
        params111.addRule(RelativeLayout.BELOW, headerRight.getId());
        params111.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberPad.setLayoutParams(params111);
        
        padLayout.addView(numberPad);

        // Both box images are a quarter key square; showScreen and the click handler below swap
        // between them.
        acceptedCheckedDrawable = program.getGraphicImage("ACCEPTED_CHECKED", buttonWide/4, buttonWide/4, "");
        acceptedUnCheckedDrawable = program.getGraphicImage("ACCEPTED_UNCHECKED", buttonWide/4, buttonWide/4, "");

        acceptedCheckBox = new Button(program.getContext());
        acceptedCheckBox.setFocusable(true);
        acceptedCheckBox.setId(10015);

        acceptedCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips the flag and shows the matching image, so the box and
                // acceptedTerms always change together.
                acceptedTerms = !acceptedTerms;

                if (acceptedTerms)
                {
                    view.setBackgroundDrawable(acceptedCheckedDrawable);
                }
                else
                {
                    view.setBackgroundDrawable(acceptedUnCheckedDrawable);
                }
            }


        });


        TextView acceptText = new TextView(program.getContext());
        acceptText.setTextSize(infoLabelTextSize);
        acceptText.setTextColor(infoTextColor);
        acceptText.setTypeface(infoLabelTypeface);
        acceptText.setSingleLine(false);
        acceptText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Two localized sentences joined by a space, wrapping over several lines beside the box.
        acceptText.setText( program.getLiteral("I hereby confirm that the client was identified and has signed the check in front of me,")
        + " " +   program.getLiteral("and has read and approved their consent of registration in the database(s)"));
        acceptText.setFocusable(false);

        LinearLayout accepted = new LinearLayout(program.getContext());
        accepted.setOrientation(LinearLayout.HORIZONTAL);

        // The text width plus the box and its margins add up to four keys. For example, with
        // buttonWide 124 and pad 16, the text gets 496 - 62 - 8 = 426 pixels, and the box gets 31
        // pixels plus 31 and 8 of margin, which totals 496.
        LinearLayout.LayoutParams acceptParams = new LinearLayout.LayoutParams((buttonWide * 4) - buttonWide/2 - pad/2, ViewGroup.LayoutParams.WRAP_CONTENT);

        acceptParams.gravity = Gravity.CENTER;

        accepted.addView(acceptText, acceptParams);

        LinearLayout.LayoutParams accptParams2 = new LinearLayout.LayoutParams(buttonWide/4, buttonWide/4);
        accptParams2.gravity = Gravity.CENTER;
        accptParams2.setMargins(buttonWide/4, 0, pad/2, 0);
        accepted.addView(acceptedCheckBox, accptParams2);

        RelativeLayout.LayoutParams acceptedParams = new RelativeLayout.LayoutParams(buttonWide * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The confirmation row goes under the keypad, using numberPad's id 5001, with a half-row
        // margin above and below.
        acceptedParams.addRule(RelativeLayout.BELOW, numberPad.getId());
        acceptedParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        acceptedParams.setMargins(0, row/2, 0, row/2);
        accepted.setLayoutParams(acceptedParams);

        padLayout.addView(accepted);

        // Forward focus chain used by the accept button: ID, bank, branch, account, phone, amount,
        // then back to ID. Fields outside this chain keep NO_ID.
        idEditText.setNextFocusForwardId(bankNumberEditText.getId());
        bankNumberEditText.setNextFocusForwardId(branchNumberEditText.getId());
        branchNumberEditText.setNextFocusForwardId(accountNumberEditText.getId());
        accountNumberEditText.setNextFocusForwardId(phoneNumberEditText.getId());
        phoneNumberEditText.setNextFocusForwardId(transactionAmountEditText.getId());
        transactionAmountEditText.setNextFocusForwardId(idEditText.getId());




         // Labels and fields share one size, column * 2 - pad * 3 wide by row / 2 high, with a
         // left margin of pad * 2 and a right margin of pad. This matches the full-field
         // background size.
         params = new LinearLayout.LayoutParams((column*2) - (pad*3), row / 2);
         params.setMargins(pad*2,0, pad, 0);
        params.gravity = Gravity.CENTER;


        // Half-width sizes for paired fields: (column * 2 - pad * 4) / 2, which is 166 pixels when
        // column is 198 and pad is 16.
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams((((column*2) - (pad*4)) / 2),row / 2);
        halfParams.setMargins(0, 0, pad, 0);
        halfParams.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams halfParams2 = new LinearLayout.LayoutParams((((column*2) - (pad*4)) / 2),row / 2);
        halfParams2.setMargins(0, 0, 0, 0);
        halfParams2.gravity = Gravity.CENTER;

        params = new LinearLayout.LayoutParams((column*2) - (pad*3), row / 2);
        params.setMargins(pad*2,0, pad, 0);
        params.gravity = Gravity.CENTER;


        LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams((column*2) - (pad*3), row / 2);
        paramsEdit.setMargins(pad*2,0, pad, 0);
        paramsEdit.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams halfParams4 = new LinearLayout.LayoutParams((((column*2) - (pad*4)) / 2),row / 2);
        halfParams4.setMargins(0, 0, pad, 0);
        halfParams4.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams halfParams5 = new LinearLayout.LayoutParams((((column*2) - (pad*4)) / 2),row / 2);
        halfParams5.setMargins(0, 0, 0, 0);
        halfParams5.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams paramsEdit2 = new LinearLayout.LayoutParams((column*2) - (pad*3), row / 2);
        paramsEdit2.setMargins(pad*2,0, pad, 0);
        paramsEdit2.gravity = Gravity.CENTER;





        LinearLayout dropDownLine = new LinearLayout(program.getContext());
        dropDownLine.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout dropDownLine1 = new LinearLayout(program.getContext());
        dropDownLine1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout dropDownLine2 = new LinearLayout(program.getContext());
        dropDownLine2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout dropDownLine3 = new LinearLayout(program.getContext());
        dropDownLine3.setOrientation(LinearLayout.HORIZONTAL);



        // Vertical order of the info column: each label sits directly above its field, in the same
        // order as the forward focus chain.
        infoLayout.addView(idTextView, params);
        infoLayout.addView(idEditText, paramsEdit);

        infoLayout.addView(bankNumberTextView, params);
        infoLayout.addView(bankNumberEditText, paramsEdit);

        infoLayout.addView(branchNumberTextView, params);
        infoLayout.addView(branchNumberEditText, paramsEdit);

        infoLayout.addView(accountNumberTextView, params);
        infoLayout.addView(accountNumberEditText, paramsEdit);



        infoLayout.addView(phoneNumberTextView, params);
        infoLayout.addView(phoneNumberEditText, paramsEdit);

        infoLayout.addView(transactionAmountTextView, params);
        infoLayout.addView(transactionAmountEditText, paramsEdit);


        // Info column takes two columns and is centred vertically; with column 198 that is 396
        // pixels.
        LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(column*2,  ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMain.setMargins(0,0,0,0);
        paramsMain.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        mainLayout.addView(infoLayout, paramsMain);

        // The 3-pixel divider after a pad * 2 gap (32 pixels when pad is 16).
        LinearLayout.LayoutParams paramsMain2 = new LinearLayout.LayoutParams(3,  ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMain2.gravity = Gravity.CENTER_VERTICAL;
        paramsMain2.setMargins(pad*2,0,0,0);
        mainLayout.addView(separatorLayout, paramsMain2);

        // Keypad area gets three columns minus pad * 4; with column 198 and pad 16 that is 594 -
        // 64 = 530 pixels.
        LinearLayout.LayoutParams paramsMain3 = new LinearLayout.LayoutParams((column*3) - (pad * 4),  ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMain3.setMargins(0,0,0,0);
        paramsMain3.gravity = Gravity.CENTER;
        mainLayout.addView(padLayout, paramsMain3);


        // The whole row fills viewWide by viewHigh inside main; onCreate then adds pad on each
        // side for the window.
        params = new LinearLayout.LayoutParams(viewWide,  viewHigh);
        params.setMargins(0,0,0,0);
        params.gravity = Gravity.CENTER;

        main.addView(mainLayout, params);

        // Keeps the soft keyboard hidden whenever this window has focus; input comes from the
        // on-screen keypad, as the focus listeners also enforce.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

    /**
     * Checks the Israeli ID check digit: the first eight digits are weighted 1, 2, 1, 2 and so on,
     * two-digit products add their digits, and the ID is valid when that sum plus the ninth digit
     * is a multiple of 10. For example, "000000018" gives a sum of 1 * 2 = 2, and 2 + 8 = 10
     * passes. The id must have at least 9 characters; processCheck checks the length first.
     */
    public boolean verifyIsraeliId(String id)
    {
        int sum = 0;
        for(int i = 0; i < 8; ++i) {
            // multiply by weight according to the procedure
            int temp = Character.getNumericValue(id.charAt(i));
            // Even positions, starting at index 0, keep the digit and odd positions double it.
            if (i == 0 || i%2 == 0)
                temp *= 1;
            else
                temp *= 2;
            // The largest doubled digit is 18, so any value above 9 has exactly two digits; for
            // example, 7 * 2 = 14 adds 1 + 4 = 5.
            if (temp > 9) {
                String t = Integer.toString(temp);
                for(int j = 0; j < 2; ++j)
                    sum += Character.getNumericValue(t.charAt(j));
            }
            else
                sum += temp;
        }
        // The ninth character is the check digit; it is compared against the weighted sum, not
        // added to it with a weight.
        int lastDigit = Character.getNumericValue(id.charAt(8));

        // True only when the total is divisible by 10; for example, a sum of 37 needs a check
        // digit of 3.
        boolean res = (((sum + lastDigit) % 10)) == 0;

        return res;
    }


    /**
     * Validates the form, sends the values to processIsraCheckApproval and closes the dialog. On
     * any validation failure it shows a message and returns, leaving the dialog open with its
     * fields unchanged.
     */
    private void processCheck()
    {
        String idStr = idEditText.getText().toString().trim();

        // The ID is checked first and on its own: it must be exactly 9 characters after trimming
        // and pass the checksum, or the Invalid Israeli ID message is shown.
        if (idStr == null || idStr.length() != 9 || !verifyIsraeliId(idStr))
        {
            program.showMessageDialog(program.getLiteral("Invalid Israeli ID"), program.getLiteral("The ID entered is not a valid Israeli ID or is not 9 digits long. Please correct and resubmit."), program.getLiteral("OK"), 18, 0);

            return;
        }

        String bankNumberStr = bankNumberEditText.getText().toString().trim();
        String branchNumberStr = branchNumberEditText.getText().toString().trim();
        String accountNumberStr = accountNumberEditText.getText().toString().trim();
        String businessNumberStr = businessNumberEditText.getText().toString().trim();
        String phoneNumberStr = phoneNumberEditText.getText().toString().trim();
        String transactionAmountStr = transactionAmountEditText.getText().toString().trim();

        // ID, bank, branch, account, phone and amount must all be non-empty after trimming; the
        // business number, transaction type and number of payments are not part of this check.
        if (idStr == null || idStr.isEmpty() ||
            bankNumberStr == null || bankNumberStr.isEmpty() ||
            branchNumberStr == null || branchNumberStr.isEmpty() ||
            accountNumberStr == null || accountNumberStr.isEmpty() ||
            phoneNumberStr == null || phoneNumberStr.isEmpty() ||
            transactionAmountStr  == null || transactionAmountStr.isEmpty())
        {
            program.showMessageDialog(program.getLiteral("Invalid Fields"), program.getLiteral("The check information contains fields with invalid or missing data. Please correct and resubmit."), program.getLiteral("OK"), 18, 0);

            return;
        }

        double transactionAmount = 0.0;

        try
        {
            // A string that Double.parseDouble rejects, such as ".", is turned into 0.0 by the
            // catch below, and that 0.0 is what gets submitted.
            transactionAmount = Double.parseDouble(transactionAmountStr);
        }
        catch (Exception ex)
        {
            transactionAmount = 0.0;
        }


        // The balance passed on is the entered amount, not the balance given to showScreen.
        double checkBalance = transactionAmount;

        // Argument order is account, bank, branch, amount, balance, ID, then phone; all numbers
        // except the amount are passed as the trimmed strings.
        program.processIsraCheckApproval(accountNumberStr, bankNumberStr, branchNumberStr, transactionAmount, checkBalance, idStr, phoneNumberStr);



        // Runs once processIsraCheckApproval returns; unlike onBackPressed, it does not call
        // reorient or startMagReader.
        dismiss();
    }

	public void setPreAuth() {
		
	}

}
