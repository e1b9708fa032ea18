/*
 * Shows a dialog where the cashier keys in a card number, an amount and, for tender type "U", a
 * company code, then passes them to program.processMoneyCard. initialize must run first: it reads
 * position, size (as percentages of the screen), colours, margin and fonts from a settings table
 * into fields. showScreen then builds the whole view tree from those fields and calls show(), and
 * onCreate places the window using the pixel values initialize worked out. The on-screen keys do
 * not edit text directly: they dispatch synthetic key events tagged with device id 360 through the
 * dialog to the focused field, and the card number field's key listener uses that tag to tell pad
 * keys from hardware keys. Leaving through Process or Cancel clears the stored tender code and
 * hands control back to the program.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.StateSet;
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

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * A Dialog subclass whose views are all rebuilt on every showScreen call, so the view fields
 * always refer to the most recent build.
 */
public class MoneyCardTenderScreen extends Dialog implements MoneyCardTenderScreenBase {
    /**
     * Text size for the entry fields and the number pad keys; initialize copies it from
     * fontLargeSize.
     */
    int textSize;
    RelativeLayout layout = null;
    RelativeLayout numberpad = null;
    LinearLayout main = null;
    /**
     * Position and size as read from the settings; they are whole-number percentages of the device
     * screen, not pixels.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and offset of the dialog, computed by initialize from the percentages above;
     * onCreate sizes the window from them and showScreen derives the key cell sizes, so both
     * depend on initialize having run.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Screen size in pixels for the current orientation, as reported by
     * program.getDeviceScreenSize in initialize.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    AccuPOSCore program;
    /**
     * Stays true unless the Orientation setting equals "Landscape" ignoring case; it picks both
     * the screen size used for the percentages and the orientation set on the program in
     * showScreen.
     */
    boolean portrait = true;
    EditText amountEdit = null;
    EditText cardNumber = null;
    EditText companyCodeEdit = null;
    /**
     * Window margin in pixels: onCreate adds it to the window width and height, and showScreen
     * subtracts it before dividing the space into cells; WindowMargin overrides it, falling back
     * to 20 if the value does not parse.
     */
    int border = 20;
    /**
     * Height reserved for the dialog title, chosen from screen density each time onCreate or
     * showScreen runs.
     */
    int titleHeight = 0;
    Button processButton = null;
    /**
     * Balance passed to the latest showScreen call; it also pre-fills the amount field.
     */
    double balance = 0;
    /**
     * Two-decimal format; negative values get a leading minus, e.g. 12.5 gives "12.50" and -3
     * gives "-3.00".
     */
    DecimalFormat decimal = null;
    /**
     * Set to true by the decimal key.
     */
    boolean manualDecimal = true;
    POSDataContainer tenderCodes = null;
    /**
     * Background colour for the layouts; the default 0 has the same value as Color.TRANSPARENT,
     * and a colour string that fails to parse also gives transparent.
     */
    int background = 0;
    Typeface typeface = null;
    Typeface typefaceBold = null;
    /**
     * fontSmallSize is the text size of the Cancel, Clear and Process buttons; fontLargeSize
     * becomes textSize.
     */
    int fontSmallSize = 8;
    int fontLargeSize = 12;
    int textColor = Color.BLACK;
    /**
     * Tender code for the card being processed; showScreen sets it from extraData, and both
     * Process and Cancel set it back to null.
     */
    TenderCode moneyCardTenderCode = null;
    
    /**
     * Builds the dialog on the program's context; no views exist until showScreen runs.
     */
    public MoneyCardTenderScreen(AccuPOSCore userInterface) {
        super(userInterface.getContext());
        program = userInterface;
        decimal = new DecimalFormat("####0.00;-####0.00");
    }

    /**
     * Fetches the tender code table from the program; initialize calls it before it checks the
     * settings for null.
     */
    public void loadTenderCodes() {
    	tenderCodes = program.getTenderCodes();
    }
    
    /**
     * Runs the first time show() is called, so viewLeft, viewTop, viewWide and viewHigh must
     * already hold pixel values from initialize.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	DisplayMetrics metrics = new DisplayMetrics();
    	program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    titleHeight = 0;
	    // Title height by density: low gives 48, medium 64, high and every other density 96.
	    switch (metrics.densityDpi) {
	    case DisplayMetrics.DENSITY_LOW:
	    	titleHeight = 48;
	    	break;
	    case DisplayMetrics.DENSITY_HIGH:
	    	titleHeight = 96;
	    	break;
	    case DisplayMetrics.DENSITY_MEDIUM:
	    	titleHeight = 64;
	    	break;
	    default:
	    	titleHeight = 96;
	    	break;
	    }
	    
        // Places and sizes the window itself: origin at (viewLeft, viewTop), each side grown by
        // border, e.g. viewWide 600 and border 20 give a 620 pixel wide window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = this.viewLeft;
        params.y = this.viewTop;
        params.width = this.viewWide + border;
        params.height = this.viewHigh + border;
        // TOP | LEFT gravity makes x and y offsets from the screen's top-left corner rather than
        // from its centre.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1;
        params.verticalWeight = 1;
        getWindow().setAttributes(params);
        params = getWindow().getAttributes();
        // Styles the platform title view with white bold text, using typefaceBold from initialize.
        TextView title = (TextView) findViewById(android.R.id.title);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setTextColor(Color.WHITE);
    	title.setTypeface(typefaceBold);
        // The title divider is looked up by resource name and then hidden.
        final int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerId);
        divider.setVisibility(View.INVISIBLE);
    }
    
 	/**
 	 * Rebuilds every view, fills the fields from balance and extraData, and shows the dialog;
 	 * Utility.getElement reads the TenderCode and CardNumber entries out of extraData.
 	 */
 	@Override public void showScreen(double balance, String extraData) {
 		DisplayMetrics metrics = new DisplayMetrics();
    	program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Same density table as onCreate; it is repeated here because the cell heights below need
	    // titleHeight even before onCreate has run.
	    titleHeight = 0;
	    switch (metrics.densityDpi) {
	    case DisplayMetrics.DENSITY_LOW:
	    	titleHeight = 48;
	    	break;
	    case DisplayMetrics.DENSITY_HIGH:
	    	titleHeight = 96;
	    	break;
	    case DisplayMetrics.DENSITY_MEDIUM:
	    	titleHeight = 64;
	    	break;
	    default:
	    	titleHeight = 96;
	    	break;
	    }
	    String strTenderCode = Utility.getElement("TenderCode", extraData);
	    // A new tender code replaces the stored one only when extraData carries a non-empty
	    // TenderCode; otherwise the value from an earlier call stays in place.
	    if (strTenderCode != null && ! strTenderCode.isEmpty())
	    	moneyCardTenderCode = new TenderCode(strTenderCode);
	    String sCardNumber = Utility.getElement("CardNumber", extraData);
        RelativeLayout.LayoutParams params = null;

        // The number pad gets its own id so the Cancel, Clear and Process buttons can be
        // positioned BELOW it.
        numberpad = new RelativeLayout(program.getContext());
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
    	
        // The usable area is split into three columns and six rows, e.g. viewWide 600, viewHigh
        // 800, border 20 and titleHeight 96 give cells of 580 / 3 = 193 by 684 / 6 = 114 pixels.
        int cardWidth = (viewWide - border) / 3;
        int cardHeight = (viewHigh - titleHeight - border) / 6;
        cardNumber = new EditText(program.getContext());
        cardNumber.setId(101);
        // Each text field is one cell wide less 10 pixels and half a cell tall, with 5 pixel
        // margins on every side, so the fields sit side by side in the top strip.
        params = new RelativeLayout.LayoutParams(cardWidth - 10, cardHeight / 2);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        params.leftMargin = 5;
        params.rightMargin = 5;
        params.topMargin = 5;
        params.bottomMargin = 5; 
        cardNumber.setLayoutParams(params);
        cardNumber.setTextSize(textSize);
        cardNumber.setGravity(android.view.Gravity.CENTER);
        cardNumber.setTypeface(typeface);
        cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNumber.setSelectAllOnFocus(true);
        cardNumber.setHint(program.getLiteral("Card Number"));
        cardNumber.setBackgroundColor(Color.WHITE);
        cardNumber.setTextColor(Color.BLACK);
        cardNumber.setFocusable(true);
        // Gaining focus triggers one more focus request on the same field.
        cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focus) {
				if (focus)
					cardNumber.requestFocus();
			}
        });
    	// Returning true consumes the touch, so the default touch handling never runs; instead the
    	// field is focused and its whole text selected, and the next key replaces it.
    	cardNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View view, MotionEvent event) {
				cardNumber.requestFocus();
				cardNumber.selectAll();
				return true;
			}
		});
    	// Every key event is consumed, key-up included; only key-down events are acted on.
    	cardNumber.setOnKeyListener(new View.OnKeyListener() {
			@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
				int action = event.getAction();
				if (action == KeyEvent.ACTION_DOWN) {
					int deviceID = event.getDeviceId();
					int source = event.getSource();
					// key events from the on-screen number pad go to the field itself
					if (deviceID == 360 && source == 0)
						v.onKeyDown(keyCode, event);
					else
						program.onKeyDown(keyCode, event);
				}
				return true;
			}
    	});
        cardNumber.setPadding(0, 0, 0, 0);
    	// Sets the private cursor drawable field of TextView through reflection to show a black
    	// cursor; any failure is ignored and the default cursor stays.
    	try {
    		java.lang.reflect.Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
    		f.setAccessible(true);
    		f.set(cardNumber, R.drawable.blackcursor);
    	} catch (Exception e) {}
        layout.addView(cardNumber);
        
        amountEdit = new EditText(program.getContext());
        amountEdit.setId(1000);
        params = new RelativeLayout.LayoutParams(cardWidth - 10, cardHeight / 2);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, cardNumber.getId());
        params.topMargin = 5;
        params.bottomMargin = 5;
        params.rightMargin = 5;
        params.leftMargin = 5;
        amountEdit.setLayoutParams(params);
        amountEdit.setTextSize(textSize);
        amountEdit.setGravity(android.view.Gravity.CENTER);
        amountEdit.setTypeface(typeface);
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountEdit.setSelectAllOnFocus(true);
        amountEdit.setBackgroundColor(Color.WHITE);
        amountEdit.setTextColor(Color.BLACK);
        amountEdit.setHint(program.getLiteral("Amount"));
        // Keeps the system soft keyboard hidden, so input comes from the on-screen pad or hardware
        // keys.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus)
					amountEdit.selectAll();
			}
		});
        // The touch is consumed after focusing the field; select-all then comes from the focus
        // listener and setSelectAllOnFocus.
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View view, MotionEvent event) {
				amountEdit.requestFocus();
				return true;
			}
		});
        amountEdit.setPadding(0, 0, 0, 0);
        amountEdit.setFocusable(true);
    	try {
    		java.lang.reflect.Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
    		f.setAccessible(true);
    		f.set(amountEdit, R.drawable.blackcursor);
    	} catch (Exception e) {}
        layout.addView(amountEdit);
        
        // The company code field is built only for tender type "U", ignoring case; otherwise
        // companyCodeEdit keeps its earlier value, null unless an earlier "U" build set it.
        if (moneyCardTenderCode.tenderType.equalsIgnoreCase("U")) {
        	companyCodeEdit = new EditText(program.getContext());
            companyCodeEdit.setId(102);
            params = new RelativeLayout.LayoutParams(cardWidth - 10, cardHeight / 2);
            params.addRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, amountEdit.getId());
            params.leftMargin = 5;
            params.rightMargin = 5;
            params.topMargin = 5;
            params.bottomMargin = 5;
            companyCodeEdit.setLayoutParams(params);
            companyCodeEdit.setTextSize(textSize);
            companyCodeEdit.setGravity(android.view.Gravity.CENTER);
            companyCodeEdit.setTypeface(typeface);
            companyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            companyCodeEdit.setSelectAllOnFocus(true);
            companyCodeEdit.setHint(program.getLiteral("Company Code"));
            companyCodeEdit.setBackgroundColor(Color.WHITE);
            companyCodeEdit.setTextColor(Color.BLACK);
            companyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			public void onFocusChange(View view, boolean focus) {
    				if (focus)
    					companyCodeEdit.requestFocus();
    			}
            });
            companyCodeEdit.setOnTouchListener(new View.OnTouchListener() {
    			@Override public boolean onTouch(View view, MotionEvent event) {
    				companyCodeEdit.requestFocus();
    				companyCodeEdit.selectAll();
    				return true;
    			}
    		});
            companyCodeEdit.setPadding(0, 0, 0, 0);
        	try {
        		java.lang.reflect.Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
        		f.setAccessible(true);
        		f.set(companyCodeEdit, R.drawable.blackcursor);
        	} catch (Exception e) {}
            layout.addView(companyCodeEdit);
        }
    	// getIdentifier returns 0 when no drawable of that name exists, so a result of 0 or less
    	// means the lookup failed.
    	int numberID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	if (numberID <= 0)
    		numberID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	int numberdownID = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    	// The content view is the horizontal main layout sized viewWide by viewHigh; the relative
    	// layout holding every control is added to it near the end.
    	FrameLayout.LayoutParams wlp = new FrameLayout.LayoutParams(viewWide, viewHigh);
		setContentView(main, wlp);
        setTitle(program.getLiteral("Process MoneyCard"));
        // The pad is a 3 by 4 grid of cells: 7 8 9 on top, then 4 5 6, 1 2 3, and 0 00 . at the
        // bottom; each key's position comes from RIGHT_OF and BELOW rules on its neighbours' ids.
        Button button7 = new Button(program.getContext());
        StateListDrawable background7 = new StateListDrawable();
        background7.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background7.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        // StateListDrawable uses the first state that matches, so pressed must come before
        // focused, and the wildcard default must come last because it matches every state.
        background7.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button7.setBackgroundDrawable(background7);
        button7.setId(700);
        button7.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        button7.setLayoutParams(params);
        numberpad.addView(button7);
        button7.setText("7");
        button7.setTextColor(textColor);
        button7.setTypeface(typeface);
    	button7.setFocusable(false);
        button7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The eighth constructor argument sets device id 360 and the source is left at 0,
				// which is exactly what the card number key listener checks to treat the event as
				// a pad key.
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7, 0, 0, 360, 0);
				// The dialog sends the down and up pair to the focused view, so the digit lands in
				// whichever text field has focus.
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button8 = new Button(program.getContext());
        StateListDrawable background8 = new StateListDrawable();
        background8.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background8.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background8.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button8.setBackgroundDrawable(background8);
        button8.setId(800);
    	button8.setFocusable(false);
        button8.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, button7.getId());
        button8.setLayoutParams(params);
        numberpad.addView(button8);
        button8.setText("8");
        button8.setTextColor(textColor);
        button8.setTypeface(typeface);
        button8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button9 = new Button(program.getContext());
        StateListDrawable background9 = new StateListDrawable();
        background9.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background9.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background9.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button9.setBackgroundDrawable(background9);
        button9.setId(900);
        button9.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, button8.getId());
        button9.setLayoutParams(params);
        numberpad.addView(button9);
        button9.setText("9");
        button9.setTextColor(textColor);
        button9.setTypeface(typeface);
        button9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button4 = new Button(program.getContext());
        StateListDrawable background4 = new StateListDrawable();
        background4.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background4.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background4.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button4.setBackgroundDrawable(background4);
        button4.setId(400);
        button4.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        // Second row: below 7 and flush with the pad's left edge.
        params.addRule(RelativeLayout.BELOW, button7.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        button4.setLayoutParams(params);
        numberpad.addView(button4);
        button4.setText("4");
        button4.setTextColor(textColor);
        button4.setTypeface(typeface);
        button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button5 = new Button(program.getContext());
        StateListDrawable background5 = new StateListDrawable();
        background5.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background5.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background5.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button5.setBackgroundDrawable(background5);
        button5.setId(500);
        button5.setFocusable(false);
        button5.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, button8.getId());
        params.addRule(RelativeLayout.RIGHT_OF, button4.getId());
        button5.setLayoutParams(params);
        numberpad.addView(button5);
        button5.setText("5");
        button5.setTextColor(textColor);
        button5.setTypeface(typeface);
        button5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button6 = new Button(program.getContext());
        StateListDrawable background6 = new StateListDrawable();
        background6.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background6.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background6.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button6.setBackgroundDrawable(background6);
        button6.setId(600);
        button6.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, button9.getId());
        params.addRule(RelativeLayout.RIGHT_OF, button5.getId());
        button6.setLayoutParams(params);
        numberpad.addView(button6);
        button6.setText("6");
        button6.setTextColor(textColor);
        button6.setTypeface(typeface);
        button6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button1 = new Button(program.getContext());
        StateListDrawable background1 = new StateListDrawable();
        background1.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background1.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background1.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button1.setBackgroundDrawable(background1);
        button1.setId(410);
    	button1.setFocusable(false);
        button1.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        // Third row: 1 sits below 4, and 2 and 3 follow to its right.
        params.addRule(RelativeLayout.BELOW, button4.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        button1.setLayoutParams(params);
        numberpad.addView(button1);
        button1.setText("1");
        button1.setTextColor(textColor);
        button1.setTypeface(typeface);
        button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button2 = new Button(program.getContext());
        StateListDrawable background2 = new StateListDrawable();
        background2.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background2.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background2.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button2.setBackgroundDrawable(background2);
        button2.setId(420);
        button2.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, button5.getId());
        params.addRule(RelativeLayout.RIGHT_OF, button1.getId());
        button2.setLayoutParams(params);
        numberpad.addView(button2);
        button2.setText("2");
        button2.setTextColor(textColor);
        button2.setTypeface(typeface);
        button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button3 = new Button(program.getContext());
        StateListDrawable background3 = new StateListDrawable();
        background3.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background3.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background3.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button3.setBackgroundDrawable(background3);
        button3.setId(300);
        button3.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, button4.getId());
        params.addRule(RelativeLayout.RIGHT_OF, button2.getId());
        button3.setLayoutParams(params);
        numberpad.addView(button3);
        button3.setText("3");
        button3.setTextColor(textColor);
        button3.setTypeface(typeface);
        button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button0 = new Button(program.getContext());
        StateListDrawable background0 = new StateListDrawable();
        background0.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background0.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background0.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button0.setBackgroundDrawable(background0);
        button0.setId(950);
        button0.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        // Bottom row: 0 below 1, then 00 and the decimal key to its right.
        params.addRule(RelativeLayout.BELOW, button1.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        button0.setLayoutParams(params);
        numberpad.addView(button0);
        button0.setText("0");
        button0.setTextColor(textColor);
        button0.setTypeface(typeface);
        button0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button button00 = new Button(program.getContext());
        StateListDrawable background00 = new StateListDrawable();
        background00.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        background00.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        background00.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        button00.setBackgroundDrawable(background00);
        button00.setId(1050);
        button00.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, button2.getId());
        params.addRule(RelativeLayout.RIGHT_OF, button0.getId());
        button00.setLayoutParams(params);
        numberpad.addView(button00);
        button00.setText("00");
        button00.setTextColor(textColor);
        button00.setTypeface(typeface);
        button00.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same down and up events are dispatched twice, which types two zeros.
				KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0, 0, 360, 0);
				KeyEvent upEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0, 0, 0, 360, 0);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);
			}
		});
        Button buttonDecimal = new Button(program.getContext());
        StateListDrawable backgroundDecimal = new StateListDrawable();
        backgroundDecimal.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdownID));
        backgroundDecimal.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberID));
        backgroundDecimal.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(numberID));
        buttonDecimal.setBackgroundDrawable(backgroundDecimal);
        buttonDecimal.setId(1150);
        buttonDecimal.setTextSize(textSize);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, button3.getId());
        params.addRule(RelativeLayout.RIGHT_OF, button00.getId());
        buttonDecimal.setLayoutParams(params);
        numberpad.addView(buttonDecimal);
        buttonDecimal.setText(".");
        buttonDecimal.setTextColor(textColor);
        buttonDecimal.setTypeface(typeface);
        buttonDecimal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Adds a point only when the amount has none, e.g. "1250" becomes "1250." with the
				// cursor at the end; an amount that already has a point is left as it is.
				String cents = amountEdit.getText().toString();
			    int decimalIndex = cents.indexOf('.');
				if (decimalIndex < 0) {
					cents = removeDecimal(cents);
					cents = cents + ".";
					amountEdit.setText(cents);
					amountEdit.setSelection(cents.length());
				}
				manualDecimal = true;
			}
		});
        
        // All pad keys are made non-focusable so a tap never takes focus from the text field that
        // should receive the digit.
        button2.setFocusable(false);
        button5.setFocusable(false);
        button6.setFocusable(false);
        button3.setFocusable(false);
        button4.setFocusable(false);
        button9.setFocusable(false);
        button1.setFocusable(false);
        button0.setFocusable(false);
        button00.setFocusable(false);
        buttonDecimal.setFocusable(false);
        
        // The pad takes three cells by four, starting below the card number field at the left
        // edge.
        params = new RelativeLayout.LayoutParams(cardWidth * 3, cardHeight * 4);
        params.addRule(RelativeLayout.BELOW, cardNumber.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        layout.addView(numberpad, params);
        
        Button cancelButton = new Button(program.getContext());
        cancelButton.setId(251);
        cancelButton.setText(program.getLiteral("Cancel"));
		cancelButton.setTextColor(textColor);
        // Cancel follows the same path as the back key.
        cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}        	
		});
        cancelButton.setTypeface(typeface);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, numberpad.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        cancelButton.setFocusable(false);
        cancelButton.setLayoutParams(params);
        layout.addView(cancelButton);
        cancelButton.setTextSize(fontSmallSize);
    	// Cancel uses "redup" and "reddown" when present, falling back to the plain number key
    	// drawables.
    	int cancelID = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
    	if (cancelID <= 0)
    		cancelID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	int cancelDownID = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
    	if (cancelDownID <= 0)
    		cancelDownID = numberdownID;
        StateListDrawable backgroundCancel = new StateListDrawable();
        backgroundCancel.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(cancelDownID));
        backgroundCancel.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(cancelID));
        backgroundCancel.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(cancelID));
        cancelButton.setBackgroundDrawable(backgroundCancel);
        cancelButton.setTypeface(typeface);

        Button clearButton = new Button(program.getContext());
        clearButton.setId(250);
        clearButton.setText(program.getLiteral("Clear"));
		clearButton.setTextColor(textColor);
        clearButton.setOnClickListener(new View.OnClickListener() {
			// Only the amount or the card number field is emptied, whichever has focus; if neither
			// has focus nothing changes.
			public void onClick(View view) {
				if (amountEdit.hasFocus())
					amountEdit.setText("");
				else if (cardNumber.hasFocus())
					cardNumber.setText("");
			}        	
		});
        clearButton.setTypeface(typeface);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, numberpad.getId());
        params.addRule(RelativeLayout.RIGHT_OF, cancelButton.getId());
        clearButton.setFocusable(false);
        clearButton.setLayoutParams(params);
        layout.addView(clearButton);
        clearButton.setTextSize(fontSmallSize);
    	// Clear uses "blueup" for its normal look and shares "reddown" for its pressed look, with
    	// the same fallbacks as Cancel.
    	int clearID = program.getActivity().getResources().getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
    	if (clearID <= 0)
    		clearID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	int clearDownID = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
    	if (clearDownID <= 0)
    		clearDownID = numberdownID;
        StateListDrawable backgroundClear = new StateListDrawable();
        backgroundClear.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(clearDownID));
        backgroundClear.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(clearID));
        backgroundClear.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(clearID));
        clearButton.setBackgroundDrawable(backgroundClear);
        clearButton.setTypeface(typeface);
        processButton = new Button(program.getContext());
        processButton.setId(200);
        processButton.setFocusable(true);
        processButton.setText(program.getLiteral("Process Card"));
		processButton.setTextColor(textColor);
        processButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		    	// The tab is released and the dialog closed before the amount is checked, so it is
		    	// already dismissed when the invalid-amount toast appears.
		    	program.setTabActive(null);
				dismiss();
				String fullTender = amountEdit.getText().toString();
				double tendered = 0.00;
				try {
				    // Text that cannot be parsed leaves tendered at 0.00, which the check below
				    // then rejects.
				    RegionalDecimalFormat format = new RegionalDecimalFormat("#.##");
					tendered = format.convertRegionalTextToDecimal(format, fullTender);
				} catch (NumberFormatException e) {}
				// Any amount more than 0.0001 away from zero is accepted, negative values
				// included; e.g. "0.00" and "" are both rejected.
				if (tendered < -.0001 || tendered > .0001) {
					int issuerID = 0;
					// The issuer id stays 0 unless the company code field exists and holds text.
					if (companyCodeEdit != null && ! companyCodeEdit.getText().toString().isEmpty())
						issuerID = Integer.valueOf(companyCodeEdit.getText().toString());
					program.processMoneyCard(cardNumber.getText().toString(), tendered, moneyCardTenderCode, issuerID);
					// Clearing the code means the next showScreen must get a TenderCode in its
					// extraData.
					moneyCardTenderCode = null;
					dismiss();
				} else {
					Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
				}
			}
        });
        processButton.setTypeface(typeface);
        processButton.setEnabled(true);
        processButton.setFocusable(false);
        params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        params.addRule(RelativeLayout.BELOW, numberpad.getId());
        params.addRule(RelativeLayout.RIGHT_OF, clearButton.getId());
        processButton.setLayoutParams(params);
        layout.addView(processButton);
        processButton.setTextSize(fontSmallSize);
    	// Process uses "greenup" normally and shares "reddown" when pressed.
    	int processID = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
    	if (processID <= 0)
    		processID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	int processDownID = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
    	if (processDownID <= 0)
    		processDownID = numberdownID;
        StateListDrawable backgroundProcess = new StateListDrawable();
        backgroundProcess.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(processDownID));
        backgroundProcess.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(processID));
        backgroundProcess.addState(StateSet.WILD_CARD, program.getActivity().getResources().getDrawable(processID));
        processButton.setBackgroundDrawable(backgroundProcess);
        processButton.setFocusable(true);
        processButton.setTypeface(typeface);
        // The relative layout holding all fields and keys goes inside the main layout that
        // setContentView installed.
        main.addView(layout);
        // Sets the program's orientation to match the portrait flag taken from the Orientation
        // setting.
        if (portrait)
        	program.setPortrait();
        else
        	program.setLandscape();
		this.balance = balance;
		String amountText = decimal.format(balance);
		cardNumber.setText(sCardNumber);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// With no card number given, focus starts on the card number field; otherwise it goes to
		// the amount field so the cashier only has to confirm or change the amount.
		if (sCardNumber == null || sCardNumber.length() == 0) {
			cardNumber.requestFocus();
		} else {
			amountEdit.setFocusable(true);
			amountEdit.clearFocus();
			amountEdit.requestFocus();
		}
		// The formatted balance fills the amount field and is fully selected, so the first digit
		// typed replaces it; e.g. balance 7.5 shows "7.50".
		amountEdit.setText(amountText);
		amountEdit.selectAll();
		// On the first call this runs onCreate, which positions the window.
		show();
	}
	
 	/**
 	 * Cancel and the back key both come here: the pending tender code is dropped, the program's
 	 * orientation restored, the dialog closed, the card reader restarted and the tab released.
 	 */
 	@Override public void onBackPressed() {
 		moneyCardTenderCode = null;
 		program.reorient();
 		dismiss();
 		program.startMagReader();
     	program.setTabActive(null);
 	}
	
	/**
	 * Rebuilds the digits with a point before the last two, dropping any points already there;
	 * e.g. "1250" gives "12.50" and "12.5.0" gives "12.50".
	 */
	public String setDecimal(String cents) {
		String newValue = "";
		for (int index = (cents.length() - 1); index >= 0; index--) {
			char character = cents.charAt(index);
			if (character == '.')
				continue;
			newValue = character + newValue;
			// The point is added only once, when exactly two digits have been gathered from the
			// right; later digits are simply prepended.
			if (newValue.length() == 2)
				newValue = "." + newValue;
		}
		// With fewer than two digits the point goes in front, e.g. "5" gives ".5" and "" gives
		// ".".
		if (! newValue.contains("."))
			newValue = "." + newValue;
		return newValue;
	}

	/**
	 * Returns the text with every point removed, keeping the order of the other characters, e.g.
	 * "12.5.0" gives "1250".
	 */
	public String removeDecimal(String cents) {
		String newValue = "";
		for (int index = (cents.length() - 1); index >= 0; index--) {
			char character = cents.charAt(index);
			if (character != '.')
				newValue = character + newValue;
		}
		return newValue;
	}
	
	/**
	 * Must run before showScreen: it loads the tender codes and turns the settings into the
	 * layout, colour and font fields that showScreen and onCreate read.
	 */
	@Override public void initialize(Hashtable settings) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		String money = program.getLiteral("$");
			
		// Tender codes load even when settings is null; in that case every other field keeps its
		// default.
		loadTenderCodes();
		
		if (settings == null)
			return;
		
    	// Each of Top, Left, Width and Height is used only when present and non-empty; a
    	// non-numeric value makes Integer.parseInt throw out of initialize.
    	String num = (String) settings.get("Top");
        if (num != null && num.length() > 0)
        	top = Integer.parseInt(num);
        num = (String) settings.get("Left");
        if (num != null && num.length() > 0)
        	left = Integer.parseInt(num);
        num = (String) settings.get("Width");
        if (num != null && num.length() > 0)
        	width = Integer.parseInt(num);
        num = (String) settings.get("Height");
        if (num != null && num.length() > 0)
        	height = Integer.parseInt(num);
        
        int compare = 0;
        String orient = (String) settings.get("Orientation");
        // Any Orientation value other than "Landscape", ignoring case, leaves the dialog in
        // portrait.
        compare = orient.compareToIgnoreCase("Landscape");
        if (compare == 0) {
        	portrait = false;
        }
        
        String color = (String) settings.get("BackgroundColor");
    	if( color != null && color.length() > 0) {
    		// Color.parseColor accepts forms such as "#RRGGBB" or a colour name; anything it
    		// rejects gives a transparent background.
    		try {
    			background = Color.parseColor(color);
    		} catch (Exception e) {
    			background = Color.TRANSPARENT;
    		}
    	}
    	// set window margin
    	String strValue = (String) settings.get("WindowMargin");
        if (strValue != null && strValue.length() > 0) {
	        try {
	        	border = Integer.parseInt(strValue);
	        } catch (Exception e) {
	        	border = 20;
	        }
	    }
        String tabName = (String) settings.get("TabName");
        // set window width/size settings
		Point size = program.getDeviceScreenSize(portrait, true);
		screenWidth = size.x;
		screenHeight = size.y;
		// Integer arithmetic truncates before Math.round sees the value, e.g. 1081 pixels at 55
		// percent gives 59455 / 100 = 594.
		viewWide = Math.round(screenWidth * width / 100);
		viewHigh = Math.round(screenHeight * height / 100);
		viewLeft = Math.round(screenWidth * left / 100);
		viewTop = Math.round(screenHeight * top / 100);
		
		// set default font settings 
		typeface = null;
		// With no FontName the default "android:arial" is used; underscores in a given name turn
		// into spaces.
		String fontName = (String) settings.get("FontName");
		if (fontName == null || fontName.length() <= 0)
			fontName = "android:arial";
		else
			fontName = fontName.replaceAll("_", " ");
		String fontStyle = (String) settings.get("FontStyle");
		num = (String) settings.get("FontSmallSize");
		if (num != null && num.length() > 0)
			fontSmallSize = Integer.parseInt(num);
		num = (String) settings.get("FontLargeSize");
		if (num != null && num.length() > 0)
			fontLargeSize = Integer.parseInt(num);
		// A missing FontStyle counts as plain; only "BOLD", "ITALIC" and "BOLDITALIC", ignoring
		// case, change the style.
		if (fontStyle == null)
			fontStyle = "Plain";
		int style = Typeface.NORMAL;
		if (fontStyle.compareToIgnoreCase("BOLD") == 0)
			style = Typeface.BOLD;
		if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
			style = Typeface.ITALIC;
		if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
			style = Typeface.BOLD | Typeface.ITALIC;
		// A name holding "android:" has its first eight characters dropped, which removes the
		// prefix when it leads the name, and the rest is used as a system font family.
		if (fontName.toLowerCase().contains("android:")) {
			fontName = fontName.substring(8);
			typeface = Typeface.create(fontName, style);
			typefaceBold = Typeface.create(fontName, Typeface.BOLD);
		} else {
			// Any other name is loaded as a lower-cased ".ttf" file from the app assets, and the
			// bold typeface is loaded from the same file; if loading fails a toast names the font
			// and the typeface stays null.
			fontName = fontName + ".ttf";
			try {
				typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				typefaceBold = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
			} catch (Exception e) {
				Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
			}
		}
		// The larger font size is used for the fields and pad keys.
		textSize = fontLargeSize;
        color = (String) settings.get("TextColor");
    	// Text colour for the buttons; a value that does not parse gives black.
    	if( color != null && color.length() > 0) {
    		try {
    			textColor = Color.parseColor(color);
    		} catch (Exception e) {
    			textColor = Color.BLACK;
    		}
    	}
	}
	 
	/**
	 * Activating the tab opens the screen with a zero balance and empty extra data; deactivating
	 * does nothing here.
	 */
	public void tabActivated(boolean active) {
		if (active)
			showScreen(0.00, "");		
	}
	
	public void setPreAuth() {}

}
