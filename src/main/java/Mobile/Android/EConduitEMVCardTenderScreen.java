/*
 * Collects a card tender amount through an on-screen number pad in a popup dialog and passes it to
 * the host program to start an EMV card transaction on a payment terminal. initialize reads
 * layout, colors, fonts, pre-authorization and tip settings from a property table and turns
 * percentage sizes into pixel positions. showScreen then builds the whole view tree, picks the
 * tender code, pre-fills the balance and shows the dialog, so initialize must run before it. Digit
 * keys send synthetic key events into the focused amount field and then trim it to two decimals.
 * The process button parses the amount and picks a terminal, either the one configured by name or
 * the one chosen in the nested TerminalDropDown; the field active tracks which input the keypad
 * and Clear act on.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.EConduitTerminal;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Dialog driven by the host through the CardTenderingScreen methods; the host calls initialize
 * first, may call setPreAuth, and then calls showScreen (directly or through tabActivated) each
 * time the screen should appear.
 */
public class EConduitEMVCardTenderScreen extends Dialog implements CardTenderingScreen {
	/**
	 * Host object used for everything outside the dialog: context and activity, translated
	 * literals, tender codes, terminal lookups, key forwarding and the transaction start itself.
	 */
	AccuPOSCore program = null;
	/**
	 * Text size of the amount field and keypad keys; initialize copies fontLargeSize into it,
	 * while the Cancel, Clear and Process buttons use fontSmallSize instead.
	 */
	int textSize;
	//process sales screen variables
	RelativeLayout layout = null;
	LinearLayout amountLayout = null;
	RelativeLayout numberpad = null;
	LinearLayout main = null;
	TerminalDropDown terminalDropDown = null;
	
	/**
	 * Position and size as percentages of the screen, read from the Top, Left, Width and Height
	 * properties; initialize converts them into the pixel fields below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry derived in initialize; onCreate uses it to place the window and showScreen
	 * divides it into the keypad grid.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Screen size reported by the program for the configured orientation; the percentages above
	 * are taken of these values.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;
	EditText amountEdit = null;
	EditText cardNumber = null;
	EditText expiry = null;
	/**
	 * The input that keypad keys, Clear and focus restoring operate on; focus listeners set it,
	 * and the amount field's listener briefly sets it to null while focus is leaving.
	 */
	EditText active = null;
	/**
	 * Pixel allowance for the dialog title, chosen by screen density in initialize; it is added to
	 * the window height and subtracted before the rows are sized.
	 */
	int titleHeight = 0;
	/**
	 * Cell width and height of the grid built in showScreen: three columns, and six rows of which
	 * the amount row, four keypad rows and the button row are used.
	 */
	int column = 0;
	int row = 0;
	
	Button processButton = null;
	/**
	 * Amount passed to showScreen; a value below -0.001 makes keypad input carry a leading minus,
	 * and in pre-auth mode it can be raised to preAuthAmount.
	 */
	double balance = 0.00;
	
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	
	/**
	 * Tip settings read in initialize and passed unchanged to the program when the transaction
	 * starts; suggestedTipAmounts stays null unless ShowSuggestedTips is true.
	 */
	boolean gratuity = false;
	boolean showSuggestedTips = false;
	Vector suggestedTipAmounts = null;
	
	/**
	 * primaryCashCode is the tender code of type P, and showScreen returns before showing the
	 * dialog while it is null; tenderCode is the code matched from the string passed to
	 * showScreen.
	 */
	TenderCode primaryCashCode = null;
	TenderCode tenderCode = null;
    POSDataContainer tenderCodes = null;
	/**
	 * Background color applied to every container, and a window margin in pixels that is added to
	 * the window size and subtracted from the grid size.
	 */
	int background = 0;
	int border = 0;
	int selectedColor = Color.CYAN;
	int selectedTextColor = Color.BLACK;
	
	Typeface typeface = null;
	int fontSmallSize = 8;
	int fontLargeSize = 12;
	boolean authOnly = false;
	/**
	 * Set by setPreAuth for the next showing only; it is cleared when the dialog detaches, and
	 * also when pre-authorization is refused for not being configured.
	 */
	boolean isPreAuth = false;
	/**
	 * Set from the PreAuthorizeOrders property; showScreen refuses a pre-auth request while this
	 * is false.
	 */
	boolean preAuthorizeOrders = false;
	/**
	 * Minimum amount pre-filled in pre-auth mode, replaced by the PreAuthAmount property when that
	 * parses as a number.
	 */
	double preAuthAmount = 50.00;
	/**
	 * Terminal fixed by the TerminalName property; when it is set no dropdown is built and the
	 * program's current terminal is used as is. lastUsedTerminal remembers the dropdown choice so
	 * the next showing preselects it.
	 */
	EConduitTerminal eConduitTerminal = null;
	EConduitTerminal lastUsedTerminal = null;
	int textColor = Color.BLACK;
	
    public EConduitEMVCardTenderScreen(AccuPOSCore program) {
       super(program.getContext());
	   this.program = program;
	   // Positive and negative subpatterns with exactly two decimals: 5 gives "5.00", -3.5 gives
	   // "-3.50", and 1234.567 gives "1234.57".
	   decimal = new DecimalFormat("####0.00;-####0.00");
    }

    /**
     * Scans the program's tender codes and keeps the last one whose tenderType is "P" ignoring
     * case; when the list is null or nothing matches, primaryCashCode keeps its previous value.
     */
    public void loadTenderCodes(){
    	tenderCodes = program.getTenderCodes();
    	if (tenderCodes == null)
    		return;
    	
		int count = tenderCodes.size();
		for (int ctr = 0; ctr < count; ctr++) {
			TenderCode code = (TenderCode)tenderCodes.get(ctr);

			if (code.tenderType.compareToIgnoreCase("P") == 0) {
				primaryCashCode = code;
			}
		}
    }
    
    /**
     * Places the window at absolute pixel coordinates rather than centering it: gravity top-left
     * with x and y from initialize. With viewLeft 80, viewTop 60, viewWide 400, viewHigh 600,
     * titleHeight 96 and border 10, the window sits at (80, 60) and measures 410 by 706. The
     * Dialog runs this on first creation, triggered by the show call at the end of showScreen, so
     * initialize must have filled these fields before then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	WindowManager.LayoutParams params = getWindow().getAttributes();

    	params.x = viewLeft;
    	params.y = viewTop;
    	params.width = viewWide + border;
    	params.height = viewHigh + titleHeight + border;
    	params.gravity = Gravity.TOP | Gravity.LEFT;
    	params.horizontalMargin = 0.0f;
    	params.verticalMargin = 0.0f;
    	params.horizontalWeight = 1.0f;
    	params.verticalWeight = 1.0f;
    	getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
 
    	// Get an instance of WindowManager.LayoutParams
    	WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    }
    
    /**
     * Builds a fresh view tree on every call, so listeners and views from a previous showing are
     * replaced. The dialog is only shown when a type P tender code exists; otherwise the views are
     * built but the method returns before show.
     */
    @Override
    public void showScreen(double balance, String tenderCode) {
      	// A pre-auth request is only honoured when PreAuthorizeOrders was enabled; otherwise a
      	// message is shown, the flag is cleared so the next call is a normal sale, and nothing is
      	// built.
      	if (preAuthorizeOrders == false && isPreAuth == true) {
    		String title = program.getLiteral("Pre Authorize Orders Not Configured");
    		String msg = program.getLiteral("AccuServer is not configured to process credit card");
    		msg += "\r\n";
    		msg += program.getLiteral("pre authorizations.");
    		msg += "\r\n"; 
    	    msg += program.getLiteral("Please contact AccuPOS support.");
    	    program.showMessageDialog(title, msg, program.getLiteral("OK"), 18, 0);
    	    isPreAuth = false;
    		return;
    	}
    	
      	this.balance = balance;
  	    
	    // The keypad and amount row get ids because later RelativeLayout BELOW rules refer to them
	    // by id; without the ids the rows would overlap at the top.
	    numberpad = new RelativeLayout(program.getContext());
	    numberpad.setId(3000);
	    numberpad.setFocusable(false);
	    
	    // add amount
	    layout = new RelativeLayout(program.getContext());
	    layout.setFocusable(false);
	    
	    main = new LinearLayout(program.getContext());
	    main.setOrientation(LinearLayout.HORIZONTAL);
	    main.setFocusable(false);
	    
	    // add amount
	    amountLayout = new LinearLayout(program.getContext());
	    amountLayout.setOrientation(LinearLayout.HORIZONTAL);
	    amountLayout.setFocusable(false);
	    amountLayout.setId(5000);
	    
	    // set background color
	    layout.setBackgroundColor(background);
	    amountLayout.setBackgroundColor(background);
	    numberpad.setBackgroundColor(background);
	    main.setBackgroundColor(background);
	    
	    int smallTextSize = fontSmallSize;
	    
	    // add number pad
	    column = (viewWide - border) / 3;
	    row = (viewHigh - titleHeight -border) / 6;
	    
	    amountEdit = new EditText(program.getContext());
	    amountEdit.setId(10000);
	    LinearLayout.LayoutParams volParams = new LinearLayout.LayoutParams(column, row);
	    volParams.gravity = Gravity.LEFT;
	    // The one-column left margin puts the amount field in the middle third of the row, leaving
	    // the last third for the terminal dropdown when it is present.
	    volParams.setMargins((int) column, 5, 5, 5);
	    amountEdit.setLayoutParams(volParams); 
	    amountEdit.setTextSize(textSize);
	    amountEdit.setGravity(Gravity.CENTER);
	    amountEdit.setTypeface(typeface);
	    // The system keyboard is kept hidden, so text reaches this field only from the keypad
	    // buttons or hardware keys.
	    amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    amountEdit.setSelectAllOnFocus(true);
	    amountEdit.setHint(program.getLiteral("Amount"));
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    // An EditText has no child views, so findFocus returns the field itself only while it
	    // holds focus; when focus has moved away it is null and the field takes focus back,
	    // keeping it the keypad's target.
	    amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	active = amountEdit;
		        	amountEdit.selectAll();
		        }
		        else {
		        	View innerFocus = amountEdit.findFocus();
		        	
		        	active = null;
		        	if (innerFocus == null) {
		        		amountEdit.requestFocus();
		        		active = amountEdit;
		        	}
		        }
		    }
		});
	    // Consuming the touch stops the usual cursor placement; the whole value is selected
	    // instead so the next key press replaces it.
	    amountEdit.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View view, MotionEvent event) {
				   amountEdit.requestFocus();
				   amountEdit.selectAll();
			       return true;
			    }});
	    amountEdit.setFocusable(true);
	    amountEdit.setPadding(0, 0, 0, 0);
	    amountLayout.addView(amountEdit);

	    // The dropdown is only needed when no terminal was fixed by name in initialize.
	    if (eConduitTerminal == null) {
	    	ArrayList<EConduitTerminal> terminalList = program.getEConduitTerminals();
	    	// Example: with column 130 the spinner is 130 / 3 * 2 - 20 = 43 * 2 - 20 = 66 pixels
	    	// wide, the rest of the cell going to the label.
	    	terminalDropDown = new TerminalDropDown(program.getContext(), program.getLiteral("Terminal:"), terminalList, ((column / 3*2) - 20));
	    	terminalDropDown.setId(11000);
		    LinearLayout.LayoutParams ddParams = new LinearLayout.LayoutParams(column, row);
		    ddParams.gravity = Gravity.CENTER_VERTICAL;
		    terminalDropDown.setLayoutParams(ddParams); 
		    terminalDropDown.setFocusable(false);

		    // Preselects the terminal chosen on the previous successful process, matched by name.
		    if (lastUsedTerminal != null)
		    	terminalDropDown.setItemSelected(lastUsedTerminal.terminalName);
		    
		    amountLayout.addView(terminalDropDown);
	    }
	   

	    RelativeLayout.LayoutParams amLayoutParams = new RelativeLayout.LayoutParams((int) (column * 3), RelativeLayout.LayoutParams.WRAP_CONTENT);
	    layout.addView(amountLayout, amLayoutParams);
	    
	    Resources resource = program.getActivity().getResources();
	    
		// getIdentifier returns 0 when no drawable has that name; the pressed image numberdown is
		// looked up here and the normal image number below.
		int imageID = resource.getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());

		int acceptUpID = resource.getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if (acceptUpID <= 0) {
			acceptUpID = resource.getIdentifier("number", "drawable", program.getActivity().getPackageName());
		}
		
	    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
	    		FrameLayout.LayoutParams.MATCH_PARENT,
	    		FrameLayout.LayoutParams.MATCH_PARENT);
	    // The content is set before show so the first onCreate already has the view tree.
	    setContentView(main, contentParams);
	    if (isPreAuth == true) {
	    	this.setTitle(program.getLiteral("Pre Authorize Card"));
	    }
	    else {
	    	this.setTitle(program.getLiteral("Process Card"));
	    }
	    ///////////////////////////////
	    // number pad
	    ///////////////////////////////
	    Button key7 = new Button(program.getContext());
	    
	    // Each key gets its own state list: the numberdown image while pressed and the number
	    // image when focused or idle.
	    StateListDrawable states = new StateListDrawable();
	    StateListDrawable srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key7.setBackgroundDrawable(srcList);
	    key7.setId(700);
	    key7.setTextSize(textSize);
	    key7.setTextColor(textColor);

	    RelativeLayout.LayoutParams digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
	    digitLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	    key7.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key7);
	    key7.setText("7");
	    key7.setTypeface(typeface);
	    key7.setFocusable(false);
	    // Sends a key down (action 0) and key up (action 1) through the dialog so the focused
	    // field inserts the digit as typed input, replacing any selection. Only when that field is
	    // the amount field does the text get trimmed to two decimals and, for a negative balance,
	    // prefixed with a minus. Example: balance -20 and text "12.345" become "-12.34", with the
	    // cursor moved to the end.
	    key7.setOnClickListener(new View.OnClickListener() {  
	       public void onClick(View view) {
	    	   // Evaluated before the key is sent: the amount field when it holds focus, otherwise
	    	   // null.
	    	   View active = amountEdit.findFocus();

	    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_7);
	    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_7);
	    	   dispatchKeyEvent(ev);
	    	   dispatchKeyEvent(ev2);
	    	   if (EConduitEMVCardTenderScreen.this.active == active) {
	    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
	    		   s = checkDecimalPlaces(s);
	    		   
	    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   				s = "-" + s;
		   			}
	       			EConduitEMVCardTenderScreen.this.active.setText(s);
	    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
	    		}
	    		
	       }});

	    Button key8 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key8.setBackgroundDrawable(srcList);
	    key8.setId(800);
	    key8.setFocusable(false);
	    key8.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
	    // Keys are chained with RIGHT_OF and BELOW rules into rows 7 8 9, 4 5 6, 1 2 3 and 0 00
	    // decimal point, each cell column by row pixels.
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key7.getId());
	    key8.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key8);
	    key8.setText("8");
	    key8.setTextColor(textColor);
	    key8.setTypeface(typeface);
	    // Same input path as key 7, with digit 8.
	    key8.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
		    	   View active = amountEdit.findFocus();
		    	   
		    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_8);
		    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_8);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   if (EConduitEMVCardTenderScreen.this.active == active) {
		    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		   s = checkDecimalPlaces(s);

		    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   					s = "-" + s;
		   				}
		       			EConduitEMVCardTenderScreen.this.active.setText(s);
		    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    		}
		    		
		       }});
	    
	    Button key9 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key9.setBackgroundDrawable(srcList);
	    key9.setId(900);
	    key9.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key8.getId());
	    key9.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key9);
	    key9.setText("9");
	    key9.setTextColor(textColor);
	    key9.setTypeface(typeface);
	    // Same input path as key 7, with digit 9.
	    key9.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
			    	   View active = amountEdit.findFocus();

			    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_9);
			    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_9);
			    	   dispatchKeyEvent(ev);
			    	   dispatchKeyEvent(ev2);
			    	   
			    	   if (EConduitEMVCardTenderScreen.this.active == active) {
			    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
			    		   s = checkDecimalPlaces(s);
			    		   
			    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
			   					s = "-" + s;
			   				}
			       			EConduitEMVCardTenderScreen.this.active.setText(s);
			    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
			    		}
			    		
		       }});

	    Button key4 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key4.setBackgroundDrawable(srcList);
	    key4.setId(400);
	    key4.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    // The second row starts below key 7, and each later key is placed below the key above it
	    // and right of its left neighbour.
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key7.getId());
	    digitLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	    key4.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key4);
	    key4.setText("4");
	    key4.setTextColor(textColor);
	    key4.setTypeface(typeface);
	    key4.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
		    	   View active = amountEdit.findFocus();

		    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_4);
		    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_4);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   
		    	   if (EConduitEMVCardTenderScreen.this.active == active) {
		    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		   s = checkDecimalPlaces(s);
		    		   
		    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   					s = "-" + s;
		   				}
		       			EConduitEMVCardTenderScreen.this.active.setText(s);
		    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    		}
		    		
		       }});

	    Button key5 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key5.setBackgroundDrawable(srcList);
	    key5.setId(500);
	    key5.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key8.getId());
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key4.getId());
	    key5.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key5);
	    key5.setText("5");
	    key5.setTextColor(textColor);
	    key5.setTypeface(typeface);
	    // Same input path as key 7, with digit 5.
	    key5.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
		    	   View active = amountEdit.findFocus();

		    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_5);
		    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_5);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   
		    	   if (EConduitEMVCardTenderScreen.this.active == active) {
		    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		   s = checkDecimalPlaces(s);
		    		   
		    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   					s = "-" + s;
		   				}

		    		   EConduitEMVCardTenderScreen.this.active.setText(s);
		    		   EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    		}
		    		
		       }});
	    
	    Button key6 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key6.setBackgroundDrawable(srcList);
	    key6.setId(600);
	    key6.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key9.getId());
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key5.getId());
	    key6.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key6);
	    key6.setText("6");
	    key6.setTextColor(textColor);
	    key6.setTypeface(typeface);
	    key6.setOnClickListener(new View.OnClickListener() {  
	       public void onClick(View view) {
	    	   View active = amountEdit.findFocus();

	    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_6);
	    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_6);
	    	   dispatchKeyEvent(ev);
	    	   dispatchKeyEvent(ev2);
	    	   
	    	   if (EConduitEMVCardTenderScreen.this.active == active) {
	    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
	    		   s = checkDecimalPlaces(s);
	    		   
	    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   				s = "-" + s;
		   			}
	       			EConduitEMVCardTenderScreen.this.active.setText(s);
	    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
	    		}
	    		
	       }});
	    
	    Button key1 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key1.setBackgroundDrawable(srcList);
	    key1.setId(410);
	    key1.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key4.getId());
	    digitLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	    key1.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key1);
	    key1.setText("1");
	    key1.setTextColor(textColor);
	    key1.setTypeface(typeface);
	    // Same input path as key 7, with digit 1.
	    key1.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
		    	   View active = amountEdit.findFocus();

		    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_1);
		    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_1);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   if (EConduitEMVCardTenderScreen.this.active == active) {
		    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		   s = checkDecimalPlaces(s);
		    		   
		    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   					s = "-" + s;
		   				}
		       			EConduitEMVCardTenderScreen.this.active.setText(s);
		    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    		}
		       }});

	    Button key2 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key2.setBackgroundDrawable(srcList);
	    key2.setId(420);
	    key2.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key5.getId());
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key1.getId());
	    key2.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key2);
	    key2.setText("2");
	    key2.setTextColor(textColor);
	    key2.setTypeface(typeface);
	    key2.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {
		    	View active = amountEdit.findFocus();

		    	KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_2);
		    	KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_2);
		    	dispatchKeyEvent(ev);
		    	dispatchKeyEvent(ev2);
		    	
		    	if (EConduitEMVCardTenderScreen.this.active == active) {
		    		String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		s = checkDecimalPlaces(s);
		    		   
		    		if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   				s = "-" + s;
		   			}

		    		EConduitEMVCardTenderScreen.this.active.setText(s);
		    		EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    	}
		    }});
	    
	    Button key3 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key3.setBackgroundDrawable(srcList);
	    key3.setId(300);
	    key3.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key4.getId());
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key2.getId());
	    key3.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key3);
	    key3.setText("3");
	    key3.setTextColor(textColor);
	    key3.setTypeface(typeface);
	    key3.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
		    	   View active = amountEdit.findFocus();

		    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_3);
		    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_3);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   
		    	   if (EConduitEMVCardTenderScreen.this.active == active) {
		    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		   s = checkDecimalPlaces(s);
		    		   
		    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   					s = "-" + s;
		   				}
		       			EConduitEMVCardTenderScreen.this.active.setText(s);
		    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    		}
		       }});

	    Button key0 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key0.setBackgroundDrawable(srcList);
	    key0.setId(950);
	    key0.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key1.getId());
	    digitLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	    key0.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key0);
	    key0.setText("0");
	    key0.setTextColor(textColor);
	    key0.setTypeface(typeface);
	    // Same input path as key 7, with digit 0.
	    key0.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
		    	   View active = amountEdit.findFocus();

		    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_0);
		    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_0);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   
		    	   if (EConduitEMVCardTenderScreen.this.active == active) {
		    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		   s = checkDecimalPlaces(s);
		    		   
		    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   					s = "-" + s;
		   				}
		       			EConduitEMVCardTenderScreen.this.active.setText(s);
		    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    		}
		       }});
	    
	    Button key00 = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    key00.setBackgroundDrawable(srcList);
	    key00.setId(1050);
	    key00.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key2.getId());
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key0.getId());
	    key00.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(key00);
	    key00.setText("00");
	    key00.setTextColor(textColor);
	    key00.setTypeface(typeface);
	    // Sends the 0 key twice, so "12" becomes "1200"; the two-decimal trim then applies, so
	    // "1.2" becomes "1.200" and then "1.20".
	    key00.setOnClickListener(new View.OnClickListener() {  
		       public void onClick(View view) {
		    	   View active = amountEdit.findFocus();

		    	   KeyEvent ev = new KeyEvent(0, KeyEvent.KEYCODE_0);
		    	   KeyEvent ev2 = new KeyEvent(1, KeyEvent.KEYCODE_0);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   dispatchKeyEvent(ev);
		    	   dispatchKeyEvent(ev2);
		    	   if (EConduitEMVCardTenderScreen.this.active == active) {
		    		   String s = EConduitEMVCardTenderScreen.this.active.getText().toString();
		    		   s = checkDecimalPlaces(s);
		    		   
		    		   if (EConduitEMVCardTenderScreen.this.balance < -.001 && s.contains("-") == false) {
		   					s = "-" + s;
		   				}
		       			EConduitEMVCardTenderScreen.this.active.setText(s);
		    			EConduitEMVCardTenderScreen.this.active.setSelection(s.length());
		    		}
		       }});
	    
	    Button decimalKey = new Button(program.getContext());
	    srcList = new StateListDrawable();
		srcList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(imageID));
		srcList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(acceptUpID));
		srcList.addState(new int [] {}, resource.getDrawable(acceptUpID));
	    decimalKey.setBackgroundDrawable(srcList);
	    decimalKey.setId(1150);
	    decimalKey.setTextSize(textSize);

	    digitLayoutParams = new RelativeLayout.LayoutParams((int) column, (int) row);
	    digitLayoutParams.addRule(RelativeLayout.BELOW, key3.getId());
	    digitLayoutParams.addRule(RelativeLayout.RIGHT_OF, key00.getId());
	    decimalKey.setLayoutParams(digitLayoutParams); 
	    numberpad.addView(decimalKey);
	    decimalKey.setText(".");
	    decimalKey.setTextColor(textColor);
	    decimalKey.setTypeface(typeface);
	    // Refuses a second point: when the cursor is past the start and the text already holds a
	    // point, the substring from that point is at least one character long, so program.good is
	    // called and nothing is typed. With the whole value selected from position 0 the point is
	    // typed and replaces the selection; for example "12.50" selected fully becomes ".".
	    decimalKey.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View view) {
		    	View active = amountEdit.findFocus();

		    	if (EConduitEMVCardTenderScreen.this.active == active) {
		    		String s = EConduitEMVCardTenderScreen.this.amountEdit.getText().toString();
		    		int cursorStart = EConduitEMVCardTenderScreen.this.amountEdit.getSelectionStart();
		    		int cursorEnd = EConduitEMVCardTenderScreen.this.amountEdit.getSelectionEnd();
		    		
		    		if (cursorStart > 0 && cursorEnd > 0) {
		    			int decIndex = s.indexOf('.');
		    			if (decIndex > -1) { 
		    				String endString = s.substring(decIndex, s.length());
		    				
		    				if (endString.length() > 0) { 
		    					EConduitEMVCardTenderScreen.this.program.good();
		    					return;
		    				}
		    			}
		    		}
		    		
		    		KeyEvent kd = new KeyEvent(0, KeyEvent.KEYCODE_PERIOD);
			    	KeyEvent ku = new KeyEvent(1, KeyEvent.KEYCODE_PERIOD);
			    	dispatchKeyEvent(kd);
			    	dispatchKeyEvent(ku);
		    			    		
		    		// Setting the text to itself is done so that setSelection can move the cursor
		    		// to the end.
		    		String s1 = EConduitEMVCardTenderScreen.this.amountEdit.getText().toString();
		    		EConduitEMVCardTenderScreen.this.amountEdit.setText(s1);
		    		EConduitEMVCardTenderScreen.this.amountEdit.setSelection(s1.length());
		    	}
		    }});
	    
	    // No key may take focus, so a tap never pulls focus away from the amount field; that
	    // field's focus check is what lets the handlers act.
	    key3.setFocusable(false);
	    key00.setFocusable(false);
	    key0.setFocusable(false);
	    key1.setFocusable(false);
	    key2.setFocusable(false);
	    key4.setFocusable(false);
	    key5.setFocusable(false);
	    key6.setFocusable(false);
	    key8.setFocusable(false);
	    key9.setFocusable(false);
	    decimalKey.setFocusable(false);
	    
  	   // The keypad block is three columns by four rows and sits directly under the amount row.
  	   RelativeLayout.LayoutParams numpadLayoutParams = new RelativeLayout.LayoutParams((int) (column * 3), (int) (row * 4));
       numpadLayoutParams.addRule(RelativeLayout.BELOW, amountLayout.getId());
       numpadLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
       layout.addView(numberpad, numpadLayoutParams);
	    
	    ////////////////////////////////////////
	    // cancel
	    ////////////////////////////////////////
	    Button cancel = new Button(program.getContext());
	    cancel.setId(251);
		cancel.setText(program.getLiteral("Cancel"));
		cancel.setTextColor(this.textColor);
		// Cancel takes the same path as the hardware back action, which also restarts the card
		// reader and clears the active tab.
		cancel.setOnClickListener( 
				new View.OnClickListener() {
		            public void onClick(View arg0) {
		            	onBackPressed();
		             };
		        		
		        }
		  );
		cancel.setTypeface(typeface);
		
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams (
				column, row);
		cancelParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		cancelParams.addRule(RelativeLayout.ALIGN_LEFT);
		cancel.setFocusable(false);
		cancel.setLayoutParams(cancelParams);
		layout.addView(cancel);
		cancel.setTextSize(smallTextSize);
     
		// The cancel button uses the redup and reddown images, falling back to the keypad images
		// when those names are missing.
		int redUpID = resource.getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		if (redUpID <= 0) {
			redUpID = resource.getIdentifier("number", "drawable", program.getActivity().getPackageName());
		}
		
		int redDownID = resource.getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		if (redDownID <= 0) {
			redDownID = imageID;
		}

		StateListDrawable redList = new StateListDrawable();
		redList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(redDownID));
		redList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(redUpID));
		redList.addState(new int [] {}, resource.getDrawable(redUpID));
		cancel.setBackgroundDrawable(redList);	    
	    cancel.setTypeface(typeface);

		///////////////////////////////////////
		// clear button
		///////////////////////////////////////
	    Button clear = new Button(program.getContext());
	    clear.setId(250);
		clear.setText(program.getLiteral("Clear"));
		// For the amount field, focus is cleared and then requested again, and active is set in
		// between because the focus listener nulls it while focus leaves. The field is then
		// emptied; with no active field the press does nothing.
		clear.setOnClickListener( 
				new View.OnClickListener() {
		            public void onClick(View arg0) {
		            	
		            	if (active != null) {
		            		if (active == amountEdit) {
		            			EConduitEMVCardTenderScreen.this.active.clearFocus();
			            		active = amountEdit;
			            		EConduitEMVCardTenderScreen.this.active.requestFocus();
		            		}

		            		EConduitEMVCardTenderScreen.this.active.setText("");
		            		EConduitEMVCardTenderScreen.this.active.requestFocus();
		            	}
		            };
		        		
		        }
			  );

		clear.setTypeface(typeface);

	    RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams (
				column, row);
		clearParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		clearParams.addRule(RelativeLayout.RIGHT_OF, cancel.getId());
		clear.setFocusable(false);
		clear.setTextColor(this.textColor);
		clear.setLayoutParams(clearParams);
		layout.addView(clear);
		clear.setTextSize(smallTextSize);
     
		// The Clear button uses the blueup and bluedown images with the same keypad fallbacks.
		int blueUpID = resource.getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
		if (blueUpID <= 0) {
			blueUpID = resource.getIdentifier("number", "drawable", program.getActivity().getPackageName());
		}
		
		int blueDownID = resource.getIdentifier("bluedown", "drawable", program.getActivity().getPackageName());
		if (blueDownID <= 0) {
			blueDownID = imageID;
		}

		StateListDrawable blueList = new StateListDrawable();
		blueList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(blueDownID));
		blueList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(blueUpID));
		blueList.addState(new int [] {}, resource.getDrawable(blueUpID));
		clear.setBackgroundDrawable(blueList);
	    clear.setTypeface(typeface);

		///////////////////////////////////////
		// Process button
		///////////////////////////////////////
	    processButton = new Button(program.getContext());
	    processButton.setId(200);
	    processButton.setFocusable(true);
	    processButton.setText(program.getLiteral("Process Card"));
	    // Validates and starts the transaction with the amount typed in the amount field.
	    processButton.setOnClickListener( 
				new View.OnClickListener() {
		            public void onClick(View arg0) {
		            	// The dialog is dismissed before the amount is parsed, so even a rejected
		            	// amount closes the screen and only the toast remains.
		            	program.setTabActive(null);
		            	dismiss();

		            	double amount = 0.0;
			        	try {
			            	// The typed text is converted through RegionalDecimalFormat; text it
			            	// cannot parse throws NumberFormatException, which leaves amount at 0
			            	// so it fails the check below.
			            	RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##");			            	
			            	String value = amountEdit.getText().toString(); 
			        		amount = formatter.convertRegionalTextToDecimal(formatter, value);
			        	} catch (NumberFormatException e) {
			        	}
			        	
				    	// Anything within 0.0001 of zero is rejected: "0.00" shows the invalid
				    	// amount toast, while "-5.00" and "5.00" both go on to a terminal.
				    	if (amount < -.0001 || amount > .0001) {	
				    		// With a dropdown shown, the selected terminal is first made the
				    		// program's current terminal and remembered for the next showing; with
				    		// a fixed terminal the program's current one is used unchanged.
				    		if (terminalDropDown != null && eConduitTerminal == null) {
				    			EConduitTerminal terminal = terminalDropDown.getSelectedTerminal();
				    		
				    			if (terminal != null) {
				    				lastUsedTerminal = terminal;
				    				program.setEConduitTerminal(terminal);
				    				program.startEConduitEMVTransaction(amount, gratuity, suggestedTipAmounts);
				    			}
				    			else {
				    				String title = program.getLiteral("No Terminal Selected");
				    				String msg = program.getLiteral("You must Select a Terminal for Card Processing");
				    				program.showMessageDialog(title, msg, "OK", 15, 20);
				    			}
				    		}
				    		else {
		            			program.startEConduitEMVTransaction(amount, gratuity, suggestedTipAmounts);
				    		}
	            			dismiss();
		            	} else {
		            		Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
		            	}
		             };
		        		
		        }
			  );
	    
	    processButton.setTextColor(this.textColor);
	    processButton.setTypeface(typeface);
	    // Disabled while no tender code is known yet; it is enabled again just before the dialog
	    // is shown.
	    if (this.tenderCode == null)
	    	processButton.setEnabled(false);
	    processButton.setFocusable(false);
	    
		RelativeLayout.LayoutParams processParams = new RelativeLayout.LayoutParams(
			(int) column, (int) row);
		processParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		processParams.addRule(RelativeLayout.RIGHT_OF, clear.getId());
		processButton.setLayoutParams(processParams);
		layout.addView(processButton);
		processButton.setTextSize(smallTextSize);
     
		// The process button uses greenup for its normal image, falling back to the keypad image
		// when missing.
		int greenUpID = resource.getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		if (greenUpID <= 0) {
			greenUpID = resource.getIdentifier("number", "drawable", program.getActivity().getPackageName());
		}
		
		int greenDownID = resource.getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		if (greenDownID <= 0) {
			greenDownID = imageID;
		}

		StateListDrawable greenList = new StateListDrawable();
		greenList.addState(new int [] {android.R.attr.state_pressed}, resource.getDrawable(greenDownID));
		greenList.addState(new int [] {android.R.attr.state_focused}, resource.getDrawable(greenUpID));
		greenList.addState(new int [] {}, resource.getDrawable(greenUpID));
		processButton.setBackgroundDrawable(greenList);	    

		processButton.setFocusable(true);
	    processButton.setTypeface(typeface);
		
		// add it all to the screen
	    main.addView(layout);	    
	        	    
	    // Tender codes are loaded lazily in case none were present when initialize ran.
	    if (primaryCashCode == null)
	    	loadTenderCodes();

    	if (primaryCashCode == null)
    		return;

    	if (this.tenderCodes == null)
    		return;
    	
		int count = this.tenderCodes.size();
		// The tender code is matched by the Code element that Utility.getElement extracts from the
		// passed string, ignoring case; the last match wins and no match leaves it null.
		this.tenderCode = null;
		
        String s = Utility.getElement("Code",tenderCode);

		for (int ctr = 0; ctr < count; ctr++) {
			TenderCode code = (TenderCode)this.tenderCodes.get(ctr);

			if (code.code.equalsIgnoreCase(s)) {
				this.tenderCode = code;
			}
		}
		
		// Orientation from the Orientation property is applied on every showing.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		this.balance = this.balance;
		
		// In pre-auth mode the amount is raised to at least preAuthAmount: a balance of 20.00 with
		// the default 50.00 shows "50.00", while a balance of 75.00 is kept.
		if (isPreAuth) {
			if (preAuthAmount > this.balance) {
				this.balance = preAuthAmount;
			}
		}
		
        // The formatted balance is written into the amount field and fully selected, so the first
        // keypad digit replaces it.
        String curr = decimal.format(this.balance);

        processButton.setEnabled(true);
        
		//show the dialog
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		amountEdit.setText(curr);
	    amountEdit.selectAll();
		show();
    }
    
    /**
     * Replaces the contents of the amount row, including any terminal dropdown, with card number,
     * expiry and a new amount field. Relies on showScreen having built amountLayout and
     * processButton and computed column and row. Keypad handlers read the amountEdit field at
     * click time, so they then act on the new amount field.
     */
    public void addManualFields() {
    	amountLayout.removeAllViews();
    	
    	 //add manual fields
	      cardNumber = new EditText(program.getContext());
	      cardNumber.setId(101);
	      // Each field is column minus 10 pixels wide and half a row high, leaving room for the 5
	      // pixel margins on both sides.
	      RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(column - 10, row / 2);
	      cardParams.addRule(RelativeLayout.ALIGN_TOP);
	      cardParams.addRule(RelativeLayout.ALIGN_LEFT);
	      cardParams.leftMargin = 5;
	      cardParams.rightMargin = 5;
	      cardParams.topMargin = 5;
	      cardParams.bottomMargin = 5;
	      cardNumber.setLayoutParams(cardParams); 
	      cardNumber.setTextSize(textSize);
	      cardNumber.setGravity(Gravity.CENTER);
	      cardNumber.setTypeface(typeface);
	      // TYPE_NULL keeps the soft keyboard away; characters arrive as key events.
	      cardNumber.setInputType(InputType.TYPE_NULL);
	      cardNumber.setSelectAllOnFocus(true);
	      cardNumber.setHint(program.getLiteral("Card Number"));
	      // Losing focus moves the cursor to the start and drops the selection; gaining focus
	      // makes this the keypad target.
	      cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  	    public void onFocusChange(View v, boolean hasFocus) {
	  	        if (hasFocus) {
	  	        	active = cardNumber;
	  	        	cardNumber.selectAll();
	  	        }
	  	        else {
	  	        	cardNumber.setSelection(0);
	  	        }
	  	    }
	  	});
	      cardNumber.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View view, MotionEvent event) {
				   cardNumber.requestFocus();
				   cardNumber.selectAll();
			       return true;
			    }});
	      
	      // move on to the expiry once the card number has its full length
	      cardNumber.addTextChangedListener(new TextWatcher() {
	    	    public void afterTextChanged(Editable s) {
	    	        String cardNo = cardNumber.getText().toString();
	    	        
	    	        if (cardNo.length() == 16)
	    	        	expiry.requestFocus();

	    	        if ((cardNo.startsWith("34") || cardNo.startsWith("37") || cardNo.startsWith("2131") || cardNo.startsWith("1800")) && cardNo.length() == 15)
	    	        	expiry.requestFocus();
	    	        
	    	        if ((cardNo.startsWith("36") || 
	    	        		cardNo.startsWith("300") ||
	    	        		cardNo.startsWith("301") || 
	    	        		cardNo.startsWith("302") || 
	    	        		cardNo.startsWith("303") || 
	    	        		cardNo.startsWith("304") || 
	    	        		cardNo.startsWith("305") || cardNo.startsWith("36") ||
	    	        		cardNo.startsWith("38")) && cardNo.length() == 14) {
	    	        	expiry.requestFocus();
	    	        }
	    	    }
	    	    public void  beforeTextChanged (CharSequence s, int start, int count, int after) {};
	    	    public void  onTextChanged (CharSequence s, int start, int before, int count) {}
	    	});

	      // Key downs are also passed to the program, and are consumed while the program reports
	      // it is reading a card swipe, so swiped data does not land in the field as text. Every
	      // other action, including key up, is consumed here.
	      cardNumber.setOnKeyListener(new View.OnKeyListener() {
	    		public boolean onKey(View v, int keyCode, KeyEvent event) {
	    			if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    				program.onKeyDown(keyCode, event);
	    				
	    				if (program.isReadingSwipe()) {
	    					return true;
	    				}
	    				
	    				return (false);
	    			}
	    			
	    			return true;
	    		}});
	    
	      cardNumber.setPadding(0, 0, 0, 0);
	      amountLayout.addView(cardNumber);
	        
	      expiry = new EditText(program.getContext());
	      expiry.setId(102);
	      RelativeLayout.LayoutParams expParams = new RelativeLayout.LayoutParams(column - 10, row / 2);
	      expParams.addRule(RelativeLayout.ALIGN_TOP);
	      expParams.addRule(RelativeLayout.RIGHT_OF, cardNumber.getId());
	      expParams.topMargin = 5;
	      expParams.bottomMargin = 5;
	      expParams.leftMargin = 5;
	      expParams.rightMargin = 5;
	      expiry.setLayoutParams(expParams); 
	      expiry.setTextSize(textSize);
	      expiry.setGravity(Gravity.CENTER);
	      expiry.setTypeface(typeface);
	      expiry.setInputType(InputType.TYPE_NULL);
	      expiry.setSelectAllOnFocus(true);
	      expiry.setHint(program.getLiteral(program.getLiteral("Exp. (MMYY)")));
	      
	      expiry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	  	    public void onFocusChange(View v, boolean hasFocus) {
	  	        if (hasFocus) {
	  	        	active = expiry;
	  	        	expiry.selectAll();
	  	        }
	  	        else {
	  	        	expiry.setSelection(0);
	  	        }
	  	    }
	  	});
	      expiry.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View view, MotionEvent event) {
				   expiry.requestFocus();
				   expiry.selectAll();
			       return true;
			    }});
	      // Four characters complete the expiry; the process button is then enabled and focus
	      // returns to the amount field.
	      expiry.addTextChangedListener(new TextWatcher() {
	    	    public void afterTextChanged(Editable s) {
	    	        if (expiry.getText().length() == 4) {
	    	        	processButton.setEnabled(true);
	    	        	amountEdit.requestFocus();
	    	        }
	    	    }
	    	    public void  beforeTextChanged (CharSequence s, int start, int count, int after) {};
	    	    public void  onTextChanged (CharSequence s, int start, int before, int count) {}
	    	});

	      // Same forwarding and swipe handling as the card number field.
	      expiry.setOnKeyListener(new View.OnKeyListener() {
	    		public boolean onKey(View v, int keyCode, KeyEvent event) {
	    			if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    				program.onKeyDown(keyCode, event);
	    				
	    				if (program.isReadingSwipe()) {
	    					return true;
	    				}
	    				
	    				return (false);
	    			}
	    			
	    			return true;
	    		}});
	      
	      expiry.setPadding(0, 0, 0, 0);
	      amountLayout.addView(expiry);

	    // A new amount field with the same id 10000 replaces the reference; the one built by
	    // showScreen was removed with the rest of the row.
	    amountEdit = new EditText(program.getContext());
	    amountEdit.setId(10000);
	    RelativeLayout.LayoutParams volParams = new RelativeLayout.LayoutParams(column - 10, row / 2);
	    volParams.addRule(RelativeLayout.ALIGN_TOP);
	    volParams.addRule(RelativeLayout.RIGHT_OF, expiry.getId());
	    volParams.topMargin = 5;
	    volParams.bottomMargin = 5;
	    volParams.rightMargin = 5;
	    volParams.leftMargin = 5;
	    amountEdit.setLayoutParams(volParams); 
	    amountEdit.setTextSize(textSize);
	    amountEdit.setGravity(Gravity.CENTER);
	    amountEdit.setTypeface(typeface);
	    amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    amountEdit.setSelectAllOnFocus(true);
	    amountEdit.setHint(program.getLiteral("Amount"));
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    // Same focus rule as the amount field built in showScreen: once focus leaves, the field
	    // takes it back.
	    amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	active = amountEdit;
		        	amountEdit.selectAll();
		        }
		        else {
		        	View innerFocus = amountEdit.findFocus();
		        	
		        	active = null;
		        	if (innerFocus == null) {
		        		amountEdit.requestFocus();
		        		active = amountEdit;
		        	}
		        }
		    }
		});
	    amountEdit.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View view, MotionEvent event) {
				   amountEdit.requestFocus();
				   amountEdit.selectAll();
			       return true;
			    }});
	    amountEdit.setFocusable(true);
	 
	    amountEdit.setPadding(0, 0, 0, 0);
	    amountLayout.addView(amountEdit);
       
        // Re-fills the amount with the current balance, formatted with two decimals.
        String curr = decimal.format(balance);

        if (tenderCode != null)
        	processButton.setEnabled(true);
        
        expiry.setText("");
                
		//show the dialog
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Card number and expiry become non-focusable, so focus and keypad input go to the amount
		// field.
		cardNumber.setFocusable(false);
		expiry.setFocusable(false);
		amountEdit.setFocusable(true);
		amountEdit.clearFocus();
		active = amountEdit;
		amountEdit.requestFocus();
		amountEdit.setText(curr);
	    amountEdit.selectAll();
	    main.requestLayout();
	 }
    
    /**
     * When the dialog window regains focus, focus goes back to the card number field if it was the
     * active input, otherwise to the amount field with its value selected.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
        	
        	if (active == cardNumber)
        		cardNumber.requestFocus();
        	else {
        		amountEdit.requestFocus();
        		amountEdit.selectAll();
        	}
        }
        
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * While any view inside the content holds focus, every key except code 4 goes to the program's
     * key handling and is consumed; code 4, or a key with nothing focused, takes the default
     * Dialog handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	if (main.findFocus() != null && keyCode != 4) {
    		program.onKeyDown(keyCode, event);
    		return true;
    	}
    	else {

    		return super.onKeyDown(keyCode, event);
    	}
    }
	 
    /**
     * The view hierarchy of the dialog has been closed.
     */
    public void onDetachedFromWindow() {
    	isPreAuth = false;
    }

    /**
     * Restores the program's orientation, closes the dialog, restarts the card reader and clears
     * the active tab; Cancel uses the same path.
     */
    public void onBackPressed() {
    		program.reorient();
            dismiss();
            program.startMagReader();
        	program.setTabActive(null);
    }
    
    /**
     * Must be called before showScreen to take effect, and is undone when the dialog closes.
     */
    public void setPreAuth() {
    	isPreAuth = true;
    }
    
    /**
     * Keeps at most two digits after the first point, calling program.good when it trims. Example:
     * "12.345" has three digits after the point, so it is cut at index 2 + 3 = 5 and becomes
     * "12.34"; "12.3" and "12" are returned unchanged.
     */
    public String checkDecimalPlaces(String s) {
    	String endString = null;
		int decIndex = s.indexOf('.');
		if (decIndex > -1) { 
			endString = s.substring(decIndex + 1, s.length());

			if (endString.length() > 2) { 
				program.good();
				decIndex = s.indexOf('.');
				decIndex = decIndex + 3;
				s = s.substring(0, decIndex > s.length() ? s.length() : decIndex);
			}		    					
		}
		
		return s;
    }
    
    /**
     * Rebuilds the digits from the right, dropping any point and inserting one before the last two
     * digits. Example: "1234" builds "4", "34", ".34", "2.34", then "12.34"; "12.3" becomes
     * "1.23"; a single digit "5" has no point yet, so one is prefixed to give ".5"; an empty
     * string gives ".".
     */
    public String setDecimal(String s) {
    	    	
    	 int cnt = 0;
    	 String result = "";
    	 cnt = s.length() - 1;
    	 
    	 for (int i = cnt; i >= 0; i--) {
    		 char ch = s.charAt(i);
    		 if (ch != '.') {
    			 result = ch + result;
    			 
    			 if (result.length() == 2) {
    				 result = "." + result;
    			 }
    		 }
    	 }
    	 
    	 if (result.contains(".") == false)
    		 result = "." + result;
    	 
    	 return result;
    }
    
    /**
     * Drops every point and keeps the other characters in order: "12.34" gives "1234", and a
     * string without points comes back unchanged.
     */
    public String removeDecimal(String s) {
    	    	
   	 int cnt = 0;
   	 String result = "";
   	 cnt = s.length() - 1;
   	 
   	 for (int i = cnt; i >= 0; i--) {
   		 char ch = s.charAt(i);
   		 if (ch != '.') {
   			 result = ch + result;
   		 }
   	 }
   	 
   	 return result;
   }

	/**
	 * Reads the screen's settings from the property table and turns them into pixel geometry,
	 * colors and fonts. Tender codes are loaded even when the table is null, but then every other
	 * setting keeps its default. Numeric values such as Top or FontSmallSize are read with
	 * Integer.parseInt without a catch, so a non-numeric value throws NumberFormatException out of
	 * this method.
	 */
	@Override
	public void initialize(Hashtable props) {
		
		DisplayMetrics dm = new DisplayMetrics();
		Display display = program.getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		titleHeight = 0;
		
		// Low density allows 48 pixels for the title, medium 64, and high or any other density 96.
		switch(dm.densityDpi) {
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
		
		DecimalFormatSymbols localSymbols = new DecimalFormatSymbols();
		String currencySymbol = program.getLiteral("$");

		// Loaded before the null check, so tender codes are available even without properties.
		loadTenderCodes();

    	if (props == null)
    		return;

		String param = (String) props.get("Top");
		
		if (param != null && param.length() > 0)
			this.top = Integer.parseInt(param);

		param = (String) props.get("Left");
		
		if (param != null && param.length() > 0)
			this.left = Integer.parseInt(param);

		param = (String) props.get("Width");
		
		if (param != null && param.length() > 0)
			this.width = Integer.parseInt(param);

		param = (String) props.get("Height");
		
		if (param != null && param.length() > 0)
			this.height = Integer.parseInt(param);
		
		param = (String) props.get("Orientation");
		
		// Only the value Landscape, ignoring case, switches orientation; anything else, including
		// a missing value, keeps portrait.
		if (param != null && param.compareToIgnoreCase("Landscape") == 0) {
			this.portrait = false;
		}
		
		param = (String) props.get("BackgroundColor");
		
		// A value Color.parseColor cannot read falls back to 0 here, and to cyan and black for the
		// two selection colors below.
		if (param != null && param.length() > 0) {
			try {
				this.background = Color.parseColor(param);
			} catch (Exception ex) {	
				this.background = 0;
			}
		}

		param = (String) props.get("SelectedColor");
		
		if (param != null && param.length() > 0) {
			try {
				this.selectedColor = Color.parseColor(param);
			} catch (Exception ex) {	
				this.selectedColor = Color.CYAN;
			}
		}

		param = (String) props.get("SelectedTextColor");
		
		if (param != null && param.length() > 0) {
			try {
				this.selectedTextColor = Color.parseColor(param);
			} catch (Exception ex) {	
				this.selectedTextColor = Color.BLACK;
			}
		}
		
		param = (String) props.get("WindowMargin");
		
		if (param != null && param.length() > 0) {
			try {
				// The window margin falls back to 0 when it is not a number.
				this.border = Integer.parseInt(param);
			} catch (Exception ex) {
				this.border = 0;	
			}
		}
		
		String content = (String) props.get("TabName");
		
		content = (String)  props.get("AuthOnly");
		
		// Boolean.parseBoolean gives true only for "true" ignoring case; any other text gives
		// false.
		if (content != null && content.length() > 0) {
			this.authOnly = Boolean.parseBoolean(content);
		}

		// The orientation must be settled before the screen size is taken, since the size is
		// requested for that orientation.
		Point size = program.getDeviceScreenSize(this.portrait, false);
		this.screenWidth = size.x;
		this.screenHeight = size.y;

		// Integer arithmetic divides before Math.round sees the value: a screen 801 wide with
		// Width 50 gives 801 * 50 / 100 = 400, not 400.5.
		int viewWide = Math.round(screenWidth * this.width / 100);
		int viewHigh = Math.round(screenHeight * this.height / 100);
		int viewLeft = Math.round(screenWidth * this.left / 100);
		int viewTop = Math.round(screenHeight * this.top / 100);
		
		this.viewLeft = viewLeft;
		this.viewTop = viewTop;
		this.viewWide = viewWide;
		this.viewHigh = viewHigh;
		 
		this.typeface = null;
		String fontName = (String) props.get("FontName");
		
		// Underscores become spaces; without a FontName the built-in arial family is used.
		if (fontName != null && fontName.length() > 0) {
			fontName = fontName.replaceAll("_", " ");
		}
		else
			fontName = "android:arial";
		
		String fontStyle = (String) props.get("FontStyle");
		
		content = (String) props.get("FontSmallSize");
		
		if (content != null && content.length() > 0) {
			this.fontSmallSize = Integer.parseInt(content);
		}
		
		content = (String) props.get("FontLargeSize");
		
		if (content != null && content.length() > 0) {
			this.fontLargeSize = Integer.parseInt(content);
		}

		if (fontStyle == null)
			fontStyle = "Plain";
		
		int style = 0;
			
		// Only BOLD, ITALIC and BOLDITALIC, ignoring case, change the style; any other value stays
		// plain.
		if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
		
		if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
			style = Typeface.ITALIC;

		if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
			style = Typeface.BOLD_ITALIC;

		// Names with the android: prefix use a system family, the first 8 characters being the
		// prefix, so "android:arial" gives "arial". Other names load a lowercase .ttf asset, for
		// example "Open_Sans" gives "open sans.ttf"; a missing asset shows a toast and leaves
		// typeface null, so views keep their default font.
		if (fontName.toLowerCase().contains("android:")) {
			this.typeface = Typeface.create(((String)fontName).substring(8), style);
		}
		else {
			String assetName = fontName + ".ttf";
			try {
				this.typeface = Typeface.createFromAsset(program.getAssets(), assetName.toLowerCase());
			} catch (Exception ex) {
				Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + assetName + " " + 
						program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
			}
		}
		
		// The large size is used for the amount field and keypad keys.
		this.textSize = fontLargeSize;

		String textColorProp = (String) props.get("TextColor");
		
		if (textColorProp != null && textColorProp.length() > 0) {
			try {
				textColor = Color.parseColor(textColorProp);
			} catch (Exception ex) {
				textColor = Color.BLACK;
			} 
		}
		
		content = (String) props.get("PreAuthAmount");
		
		if (content != null && !content.isEmpty()) {
			try {
				// A PreAuthAmount that does not parse as a number resets the minimum to 50.00.
				preAuthAmount = Double.valueOf(content);
			} catch (Exception ex) {
				preAuthAmount = 50.00;
			} 
		}

		content = (String) props.get("PreAuthorizeOrders");
		
		// Only the text TRUE, ignoring case, enables pre-authorization; otherwise the flag keeps
		// its current value.
		if (content != null && !content.isEmpty() && content.equalsIgnoreCase("TRUE")) {
			preAuthorizeOrders = true;
		}
		
		content = (String) props.get("TerminalName");

		// The terminal is looked up by name through the program; any exception leaves it null, so
		// showScreen then offers the dropdown instead.
		if (content != null && !content.isEmpty()) {
			try {
				eConduitTerminal = program.getEConduitTerminal(content);
			} catch (Exception ex) {
				eConduitTerminal = null;
			} 
		}
		
		content = (String) props.get("Gratuity");

		if (content != null && !content.isEmpty()) {
			try {
				gratuity = Boolean.parseBoolean(content);
			} catch (Exception ex) {
				gratuity = false;
			}
		}

		content = (String) props.get("ShowSuggestedTips");

		// Boolean.parseBoolean returns false for null, so a missing ShowSuggestedTips gives false
		// without reaching the catch.
		try {
			showSuggestedTips = Boolean.parseBoolean(content);
		} catch (Exception ex) {
			showSuggestedTips = false;
		}
		
		// Up to four tip percentages are kept as strings in the order TipPercent1 to TipPercent4,
		// skipping missing or empty ones; with none set the list is empty rather than null.
		if (showSuggestedTips) {
			suggestedTipAmounts = new Vector();
			content = (String) props.get("TipPercent1");

			if (content != null && content.length() > 0) {
				suggestedTipAmounts.add(content);
			}
			
			content = (String) props.get("TipPercent2");

			if (content != null && content.length() > 0) {
				suggestedTipAmounts.add(content);
			}
			
			content = (String) props.get("TipPercent3");

			if (content != null && content.length() > 0) {
				suggestedTipAmounts.add(content);
			}

			content = (String) props.get("TipPercent4");

			if (content != null && content.length() > 0) {
				suggestedTipAmounts.add(content);
			}
		}
	}
	
	/**
	 * Returns false whatever PreAuthorizeOrders was set to; the field read in initialize is
	 * consulted only by showScreen.
	 */
	@Override
	public boolean isPreAuthorizeOrders() {
		return false;
	}

	/**
	 * Activating the tab shows the screen with a zero balance and an empty tender code string, so
	 * the Code lookup gets no code to match.
	 */
	public void tabActivated(boolean tabIsActive) {
		if (tabIsActive== true) {
			showScreen(0.00, "");		
		}
		
	}
	
	/**
	 * A label followed by a spinner listing terminal names, kept index-aligned with a copy of the
	 * terminal list so a selected position maps back to its terminal.
	 */
	public class TerminalDropDown extends LinearLayout {
			
		private TextView labelText = null;
		public Spinner parmDropDown = null;
    	private int editWidth = 0;
    	private ArrayList terminalList = null;
    	private ArrayList terminalNameList = null;
    	
		public TerminalDropDown(Context context, String label, ArrayList terminals, int editWidth) {
			super(context);
			
			// The list is copied, so later changes to the caller's list do not shift the positions
			// the spinner relies on.
			this.terminalList = new ArrayList(terminals);
			
			if (terminals != null && terminals.size() > 0) {
			
				int count = this.terminalList.size();
				terminalNameList = new ArrayList();
		        
		        for (int i = 0; i < count; i++) {
		        	terminalNameList.add(((EConduitTerminal)terminalList.get(i)).terminalName);
		        }
			}
	        
	        // With no terminals the spinner still gets one empty entry; getSelectedTerminal then
	        // returns null for it, because position 0 is not within an empty terminal list.
	        if (terminalNameList == null) {
	        	terminalNameList = new ArrayList();
	        	terminalNameList.add("");
	        }
			
	        // A width of 0 means the spinner fills the remaining width.
	        if (editWidth == 0) {
        		this.editWidth = WindowManager.LayoutParams.MATCH_PARENT;
	        }
	        else
	        	this.editWidth = editWidth;
	        
	        setOrientation(HORIZONTAL);
	        
	        labelText = new TextView(context);
        	labelText.setBackgroundColor(0);
        	// The label is white on a transparent background and uses the small font size.
        	labelText.setTextColor(Color.WHITE);
        	labelText.setTextSize(fontSmallSize);
        	labelText.setText(label);
        	labelText.setFocusable(false);
        	labelText.setGravity(Gravity.RIGHT);
        	LayoutParams params = new LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        	params.setMargins(0, 0, 5, 0);
        	
        	addView(labelText, params);
        	
        	parmDropDown = new Spinner(context);
            parmDropDown.setBackgroundResource(R.drawable.spinnerbackground); 
        	// The selected entry is redrawn gray at the small font size each time a selection is
        	// made.
        	parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	        public void onItemSelected(AdapterView<?> parent, View v, int i, long id){
    	        	((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
    	        	((TextView) parent.getChildAt(0)).setTextSize(fontSmallSize);
    	        }
    	        
    	        public void onNothingSelected(AdapterView<?> parent) {
    	        }
    	    });
        	
        	// Hides the soft keyboard when the touch lifts; returning false lets the spinner still
        	// handle the touch and open its list.
        	parmDropDown.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View view, MotionEvent event) {
				   if (event.getAction() == MotionEvent.ACTION_UP) {
				        InputMethodManager mgr = 
				           (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        mgr.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
				   }
			       return false;
			   }
        	});
        	
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, terminalNameList);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            parmDropDown.setAdapter(adapter);
            params = new LayoutParams(this.editWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, 0, 0);
            addView(parmDropDown, params);        
		}
        
		/**
		 * Only toggles the spinner; the label and this layout keep their own enabled state.
		 */
		public void setEnabled(boolean enabled) {
			
			if (enabled) {
				if (parmDropDown != null)
					parmDropDown.setEnabled(true);
			}
			
			else {
				if (parmDropDown != null)
					parmDropDown.setEnabled(false);
			}
		}
		
		/**
		 * Maps the spinner position back to a terminal by index. Example: with terminals A and B
		 * and B selected, position 1 is within size 2 - 1, so B is returned; with no terminals the
		 * placeholder at position 0 fails 0 <= -1, so null is returned and the process button
		 * shows the no terminal message.
		 */
		public EConduitTerminal getSelectedTerminal() {

			if (parmDropDown != null) {
				
	        	int i = parmDropDown.getSelectedItemPosition();
	        	
		        if (i <= this.terminalList.size() - 1) {
	        		return ((EConduitTerminal)this.terminalList.get(i));
	        	}
			}
			
			return null;
		}
		
		/**
		 * Selects the entry whose name matches ignoring case; when several match the last one
		 * wins, and with no match the selection is unchanged.
		 */
		public void setItemSelected(String terminalName) {
			
			int terminalCnt = this.terminalNameList.size();
			
			for (int ctr = 0; ctr < terminalCnt; ctr++) {
				if (((String)terminalNameList.get(ctr)).compareToIgnoreCase(terminalName) == 0) {
					parmDropDown.setSelection(ctr);
				}
			}
		}
    }
    
}
