/*
 * Builds and runs a modal round-up entry dialog for the point-of-sale screen. initialize reads
 * screen percentages, orientation and preset definitions from a property table, sizes every view
 * from the device screen, and wires a column of preset buttons beside an amount field and a drawn
 * numeric keypad. onCreate places the window from the geometry initialize computed, and showScreen
 * loads the balance into the field and shows the dialog, so initialize must run before either.
 * Preset and keypad buttons only edit the amount text. The accept button subtracts the balance
 * from that text and passes a non-negative difference to program.addRoundUpLineItem, and a numpad
 * Enter key reaches the accept button through a Handler message.
 */
package Mobile.Android;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.RegionalDecimalFormat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Dialog subclass whose view fields stay null until initialize builds them; the sizing ints are
 * filled there too and read later by onCreate.
 */
public class RoundUpScreenGP extends Dialog {
	/**
	 * Host that supplies context, literals, fonts, images and colors, and receives the round-up
	 * result or the cancel notice.
	 */
	AccuPOSCore program = null;
	/**
	 * Only given the divider-line image in initialize.
	 */
	LinearLayout separatorLayout = null;
	/**
	 * Left-hand vertical column, one column wide, that holds the stacked preset buttons.
	 */
	LinearLayout cashLayout = null;
	/**
	 * Right-hand area where the title, amount field and keypad are stacked by RelativeLayout id
	 * rules.
	 */
	RelativeLayout padLayout = null;
	/**
	 * Four-by-four keypad grid, buttonWide*4 by row*4, placed below the amount field.
	 */
	RelativeLayout numberPad = null;
	/**
	 * Content view of the dialog; onKeyDown looks up the focused view inside it.
	 */
	FrameLayout main = null; 
	LinearLayout mainLayout = null;
	LinearLayout roundUpButtonsRow = null;
	/**
	 * Percentages of the device screen read from the Top, Left, Width and Height properties; each
	 * stays zero when its property is absent or empty.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry derived from the percentages in initialize and applied to the window in
	 * onCreate.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Device screen size for the chosen orientation, as returned by program.getDeviceScreenSize.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	int textColor;;
	/**
	 * Pixel border added on every side of the window; it also feeds the column, row and preset
	 * sizes.
	 */
	int pad = 16;
	int row = 0;			// normal pad button height
	/**
	 * A quarter of the padded window width; the preset column and several layout widths use it.
	 */
	int column = 0;
	/**
	 * Keypad cell width: column/10 truncated, times 6, so a 205 px column gives 20*6 = 120.
	 */
	int buttonWide = 0;
	/**
	 * Full padded window height, viewHigh + 2*pad.
	 */
	int cashButtonPanelHeight = 0;
	/**
	 * Per-preset height share, (viewHigh - pad) divided by the number of presets.
	 */
	int presetsRow = 0;
	/**
	 * Preset button width: buttonWide/10 truncated, times 13, so 120 gives 156.
	 */
	int presetsWide = 0; 

	/**
	 * Set false only when the Orientation property equals Landscape, ignoring case; showScreen and
	 * the screen-size lookup both follow it.
	 */
	boolean portrait = true;
	TextView headerRight = null;
	EditText amount = null;			// field where amount enter is gathered from user
	/**
	 * Accept key; also clicked programmatically when a numpad Enter arrives.
	 */
	Button cashButton = null;
	Button currencyButton = null;
	/**
	 * Raw list of RoundUpButton instances in Button1..Button10 order; elements are cast on access.
	 */
	ArrayList roundUpButtons = null;
	/**
	 * Amount due passed to showScreen; below -0.001 it counts as a refund and keypad entries are
	 * forced negative.
	 */
	double balance = 0;
	/**
	 * Two-decimal pattern with an explicit minus, so 13 formats as 13.00 and -2.5 as -2.50.
	 */
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	String currency = "";
	boolean usingLocalCurrency = true;
	/**
	 * Created in onCreate; dispatchKeyEvent posts PERFORM_ENTER_CLICK to it.
	 */
	Handler messageHandler = null;
	/**
	 * Message code that makes messageHandler press and click cashButton.
	 */
	public static final int PERFORM_ENTER_CLICK = 1;

	/**
	 * Sets only the host and the formatter; initialize builds the views and onCreate sizes the
	 * window.
	 */
	public RoundUpScreenGP(AccuPOSCore program) {
		super(program.getContext());
		// Title removal has to be requested before any content is set on the window, so it happens
		// before initialize calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent decor background leaves only the drawn CASH_SCREEN_BG image visible.
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	/**
	 * Runs on the first show(), so the view fields must already hold initialize's values; with
	 * them still zero the window would sit at the origin, 2*pad wide and 2*pad high.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// Example: viewLeft 256, viewTop 120, viewWide 768, viewHigh 448 with pad 16 gives x 256,
		// y 104, width 800 and height 480, so the content keeps a pad border all round.
		lp.x = viewLeft;
		lp.y = viewTop - pad;
		lp.width = viewWide + (2 * pad);
		lp.height = viewHigh + (2 * pad);
		// TOP|LEFT makes x and y absolute offsets from the screen's top-left corner instead of
		// offsets from the centre.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		lp.horizontalWeight = 1;
		lp.verticalWeight = 1;

		getWindow().setAttributes(lp);
		lp = getWindow().getAttributes();
		
		// The Enter key only posts a message here, so the click runs later on the handler's thread
		// rather than inside key dispatch.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch(msg.what) {
				case PERFORM_ENTER_CLICK: {
					// Shows the pressed image for 200 ms, then fires the accept listener and
					// clears the pressed state.
					cashButton.setPressed(true);
					cashButton.postDelayed(new Runnable() {
						public void run() {
							cashButton.performClick();
							cashButton.setPressed(false);
						}
					}, 200);	
					break;
				}
				}
			}
		};
	} 

	/**
	 * Each time the dialog is attached, the amount field gets focus and its whole text is
	 * selected, so the first key typed replaces the shown balance.
	 */
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		if (amount != null) {
			amount.requestFocus();
			amount.selectAll();
		}
	}
	
	/**
	 * Numpad Enter key-downs are always consumed here, and PERFORM_ENTER_CLICK is posted only when
	 * the deviceId is not 360 and the source is nonzero. Every other event, including Enter
	 * key-ups, goes to the default dispatch, which sends it to the focused view, normally the
	 * amount field. The keypad buttons' synthesized digit events travel this same path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		int action = e.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			int deviceId = e.getDeviceId();
			int source = e.getSource();
			int keyCode = e.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
				if (deviceId != 360 && source != 0 ) {
					messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
				}				
				return true;
			}
		}
		return super.dispatchKeyEvent(e);
	}
	
	/**
	 * Needs initialize first, because it writes to amount. Example: a balance of 12.3 is shown as
	 * 12.30 with all of it selected, and the window has the size onCreate gave it.
	 */
	public void showScreen(double balance) {
		// Tells program which orientation to use before the dialog appears, based on the
		// Orientation property.
		if (this.portrait == true) program.setPortrait(); else program.setLandscape();
		this.balance = balance;
        this.usingLocalCurrency = true;
		String balanceString = decimal.format(balance);

		// Only updated if a currency button exists.
		if (currencyButton != null) {
            currencyButton.setText(program.getLiteral("Foreign") + "\r\n" + program.getLiteral("Currency"));				
		}
	
		// Preset column is made visible again on every show.
		if (roundUpButtonsRow != null) {
			roundUpButtonsRow.setVisibility(View.VISIBLE);
		}
        if (cashLayout != null) {
        	cashLayout.invalidate();
        	cashLayout.requestLayout();
        }
		// Selecting the whole text means a keypad digit replaces the balance instead of being
		// appended to it.
		amount.setText(balanceString);				
        amount.setSelection(0, amount.length()); 
		show();
	}
	
	/**
	 * Runs for the Back key and is also called by the cancel button: restore orientation, close
	 * the dialog, then call program.startMagReader.
	 */
	public void onBackPressed() { 
		program.reorient();
		dismiss();		
		program.startMagReader();
	}

	/**
	 * Non-Back keys go straight to the view focused inside main. Back takes the default path so
	 * that onBackPressed runs. If nothing in main has focus, the default handler receives the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View v = main.findFocus();
		if (v != null && keyCode != KeyEvent.KEYCODE_BACK) {
			return v.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Cuts anything past two digits after the first dot and calls program.good() when it does.
	 * Example: 12.345 has dot at 2, so i = 5 and the result is 12.34. Text with no dot, or with
	 * two or fewer decimals, comes back unchanged without the call.
	 */
	public String checkDecimalPlaces(String text) {
		int dot = text.indexOf('.');
		if (dot > -1) {
			String rightofDecimal = text.substring(dot + 1, text.length());
			if (rightofDecimal.length() > 2) {
				program.good();
				int i = dot + 3;
				text = text.substring(0, i > text.length() ? text.length() : i);
			}
		}
		return text;
	}

	public String setDecimal(String s) {
		String decimal = "";
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			if (c != '.') {
				decimal = c + decimal;
				if (decimal.length() == 2) decimal = "." + decimal;
			}
		}
		if (!decimal.contains(".")) decimal = "." + decimal;
		return decimal;		
	}
	
	/**
	 * Returns the input with every dot removed, for example 12.34 becomes 1234.
	 */
	public String removeDecimal(String s) {
		String decimal = "";
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			if (c != '.') {
				decimal = c + decimal;
			}
		}
		return decimal;		
	}
	
	/**
	 * Returns the input with every ampersand removed, for example A&B becomes AB.
	 */
	public String stripAmp(String s) {
		String ampStripped = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '&') {
				ampStripped += c;
			}
		}
		return ampStripped;		
	}

	/**
	 * Turns a preset value into the amount to show, using the stored balance and the field text.
	 * Example with balance 12.34: preset 0.01 gives Math.ceil, 13.0; preset 2.00 gives 14.34;
	 * preset 0 parses the field text and falls back to 0 if it cannot be parsed. A negative
	 * balance such as -12.34 rounds toward zero under ceil, to -12.0.
	 */
	private double roundUpAmount(double presetAmount) {
		double returnAmount = 0;
		double startAmount = this.balance;
        // Exact comparison works for configured buttons because Double.parseDouble("0.01") yields
        // the same double as the literal .01.
        if (presetAmount == .01) {
        	returnAmount = Math.ceil(startAmount);
        } else {
        	if (presetAmount != 0) {
        		returnAmount = presetAmount + startAmount;
        	} else {
				try {
					returnAmount = Double.parseDouble(amount.getText().toString());
				} catch (Exception ep) {
					returnAmount = 0;
				}
        	}
        }
        return returnAmount;
	}
	
	 /**
	  * Builds the entire view tree and computes all geometry. Every step sits inside the null
	  * check on properties, so a null table leaves amount and the other views null and showScreen
	  * unusable. Non-numeric Top, Left, Width or Height values throw NumberFormatException out of
	  * this method.
	  */
	 public void initialize(Hashtable properties) {
        numberPad = new RelativeLayout(program.getContext());
        separatorLayout = new LinearLayout(program.getContext());
		cashLayout = new LinearLayout(program.getContext()); cashLayout.setOrientation(LinearLayout.VERTICAL);
        padLayout = new RelativeLayout(program.getContext());
        headerRight = new TextView(program.getContext());
 		main = new FrameLayout(program.getContext());
		mainLayout = new LinearLayout(program.getContext()); mainLayout.setOrientation(LinearLayout.HORIZONTAL);

		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);
		
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
		// Currency prefix from the host's literal for the dollar sign, followed by a space.
		currency = program.getLiteral("$") + " ";

		// get properties
		Hashtable properties1 = properties;
		CompanySetupInfo companySetupInfo = program.getCompanySetupInfo();
	   	String s = null;
	   	
		if (properties1 != null) {
			s = (String) properties1.get("Top");
			if (s != null && s.length() > 0) top = Integer.parseInt(s);
	
			s = (String) properties1.get("Left");
			if (s != null && s.length() > 0) left = Integer.parseInt(s);
			
			s = (String) properties1.get("Width");
			if (s != null && s.length() > 0) width = Integer.parseInt(s);
	
			s = (String) properties1.get("Height");
			if (s != null && s.length() > 0) height = Integer.parseInt(s);

            s = (String) properties1.get("Orientation");
            // Only an exact, case-insensitive Landscape switches the layout to landscape; any
            // other value keeps portrait.
            if (s.compareToIgnoreCase("Landscape") == 0) portrait = false;
            
    		Hashtable tempProperties = new Hashtable();    		
            
			// A missing or empty Button1 builds the presets from company setup. Otherwise the
			// passed properties are used for every ButtonN entry, with entries in the form
			// label;value.
			s = (String) properties1.get("Button1");
			if (s == null || s.isEmpty()) {
	            // With roundUpAmount1 at zero only the ceiling button exists. Otherwise Button2
	            // holds amount 1, and amounts 2 to 4 become Button3 to Button5 when positive.
	            // Example: amounts 1 and 5 give Round Up;0.01, $1.00;1.00 and $5.00;5.00, using
	            // the host's dollar literal.
	            if (companySetupInfo.roundUpAmount1 == 0) {
	            	tempProperties.put("Button1", "Round Up;0.01");	                	
	            } else {
                	String dollarSign = program.getLiteral("$"); 
                	DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
                	tempProperties.put("Button1", "Round Up;0.01");	                	
                	tempProperties.put("Button2", dollarSign + df.format(companySetupInfo.roundUpAmount1) + ";" + df.format(companySetupInfo.roundUpAmount1));
                	if (companySetupInfo.roundUpAmount2 > 0) tempProperties.put("Button3", dollarSign + df.format(companySetupInfo.roundUpAmount2) + ";" + df.format(companySetupInfo.roundUpAmount2));
                	if (companySetupInfo.roundUpAmount3 > 0) tempProperties.put("Button4", dollarSign + df.format(companySetupInfo.roundUpAmount3) + ";" + df.format(companySetupInfo.roundUpAmount3));
                	if (companySetupInfo.roundUpAmount4 > 0) tempProperties.put("Button5", dollarSign + df.format(companySetupInfo.roundUpAmount4) + ";" + df.format(companySetupInfo.roundUpAmount4));
	            }
			} else {
				tempProperties = properties1;
			}

			roundUpButtons = new ArrayList();
            // Keys Button1 through Button10 are checked one by one, so gaps are allowed and the
            // list keeps key order.
            for (int i = 1; i <= 10; i++) {
        		s = (String) tempProperties.get("Button" + i);
        		if (s != null && s.length() > 0) {
        			try {
        				String[] roundUpSplit = s.split(";");
        				// Entries that do not split into exactly two fields are skipped. Examples
        				// are A;1;2 and A; because split drops the trailing empty field.
        				if (roundUpSplit != null && roundUpSplit.length == 2) {
        					String description = roundUpSplit[0];
        					double value = 0;
        					try {
        						value = Double.parseDouble(roundUpSplit[1]);
        					} catch (Exception e) {
        						// An unparseable value keeps value 0, and roundUpAmount treats 0
        						// as "use the field text".
        						description = "Invalid Button";
        					}
        					RoundUpButton rb = new RoundUpButton(program.getContext(), description, value);
        					roundUpButtons.add(rb);
        				}
        			} catch (Exception e) {
        				
        			}
        		}
        	}
          
			Point pt = program.getDeviceScreenSize(this.portrait, true);
		    screenWidth = pt.x;
		    screenHeight = pt.y;
		    
	        // Integer division truncates before Math.round sees the value. Example: a screen width
	        // of 1366 at 55 percent gives 75130/100 = 751.
	        viewWide = Math.round(((screenWidth * width) / 100));
	        viewHigh = Math.round(((screenHeight * height) / 100));
	
	        viewLeft = Math.round(((screenWidth * left) / 100));
	        viewTop = Math.round(((screenHeight * top) / 100));
	      
	        int tst;
	        
	        // text fonts
			Typeface tst_fontType;
        	// Each font size is truncated to int before it is used as a text size.
        	Font tst_font = (Font) program.getFont("NORMAL", "CASH_TENDER_PRESETS");
		    tst_fontType = tst_font.typeface;
	        tst = (int)tst_font.size;
	        
	        float cct_Size;
			Typeface ccb_fontType;
			Font ccb_font = (Font) program.getFont("NORMAL", "CASH_CURRENCY_PRESETS");
			cct_Size = ccb_font.size;
			ccb_fontType = ccb_font.typeface;

			int tct;
	        Typeface tct_fontType;
	        Font tct_font = (Font) program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
	        tct_fontType = tct_font.typeface;
	        tct = (int)tct_font.size;
	    
	        int tlt;
	        Typeface tlt_fontType;
	        Font tlt_font = (Font) program.getFont("NORMAL", "CASH_TENDER_TITLE");
	        tlt_fontType = tlt_font.typeface;
	        tlt = (int)tlt_font.size;
	        
	        int tbt;
	        Typeface tbt_fontType;
	        Font tbt_font = (Font) program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
	        tbt_fontType = tbt_font.typeface;
	        tbt = (int)tbt_font.size;
	        
	        Typeface amt_fontType;
	        int amt;
	        Font amt_font = (Font) program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
	        amt_fontType = amt_font.typeface;
	        amt = (int)amt_font.size;
			
	        textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
	        
	        int tct_Color = program.getTextColor("CASH_TENDER_TITLE");
	        int tsc_Color = program.getTextColor("CASH_TENDER_PRESETS");

        	// Example: viewWide 768, viewHigh 448 and pad 16 give column 200, row 80, buttonWide
        	// 120 and presetsWide 156.
        	column = (viewWide + (2 * pad)) / 4;
	        row = ((viewHigh + (2 * pad)) / 6);        
	        cashButtonPanelHeight = viewHigh + (2 * pad);

	        buttonWide = (column / 10) * 6;
	        presetsWide = (buttonWide / 10) * 13;
	                
	        int numberOfButtons = roundUpButtons.size();
	        // Integer division by the preset count, so 3 presets in a 448 px view get 144 each; a
	        // configuration that yields zero presets throws ArithmeticException here.
	        presetsRow = (viewHigh - pad) / numberOfButtons;
	        
	        Drawable gfxImage = program.getGraphicImage("CASH_SCREEN_BG", viewWide, viewHigh, "");
	        mainLayout.setBackgroundDrawable(gfxImage);	
	        	        
        	// Makes main the dialog content; children are added to it at the end of this method.
        	setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	        
	        // Preset images are drawn presetsWide by row, the same size as the preset layout
	        // params.
	        Drawable blankButtonImage = program.getGraphicImage("CASH_TENDER_PRESETS_BUTTON", presetsWide, row, "");	        
			Drawable selectedBlankButtonImage = program.getPressedStateImage("CASH_TENDER_PRESETS_BUTTON_DOWN", blankButtonImage, true);
			Drawable bluBtn1=program.getGraphicImage("CASH_TENDER_CURRENCY_BUTTON", presetsWide, row, "");	
			Drawable bluBtn1T=program.getPressedStateImage("CASH_TENDER_CURRENCY_BUTTON_DOWN", blankButtonImage, true);
	        Drawable blankNumpadButtonImage = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
			Drawable selectedButtonImage = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", blankNumpadButtonImage, true);
			Drawable bluBtn2=program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");	
			Drawable bluBtn2T=program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", bluBtn2, true );
			// Cancel and accept images are two rows tall because those keys span two keypad rows.
			Drawable bluBtn3=program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row*2, "");	
			Drawable bluBtn3T=program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", bluBtn3, true );
			Drawable bluBtn4=program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row*2, "");	
			Drawable bluBtn4T=program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", bluBtn4, true );
			

			// Divider image is 3 px wide and pad shorter than the view.
			Drawable gfxImage2 = program.getGraphicImage("CASH_DIVIDER_LINE", 3, viewHigh - pad, "");			
	        separatorLayout.setBackgroundDrawable(gfxImage2);
	        
	        roundUpButtonsRow = new LinearLayout(program.getContext());
			roundUpButtonsRow.setGravity(Gravity.CENTER);
			roundUpButtonsRow.setOrientation(LinearLayout.VERTICAL);
	        
	        // Each preset button is laid out presetsWide by row.
	        LinearLayout.LayoutParams layoutParams0X = new LinearLayout.LayoutParams(presetsWide, row);
	        layoutParams0X.setMargins(0, 0, 0, 0);

	        LinearLayout.LayoutParams layoutParams1X = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
	        layoutParams1X.setMargins(0, 0, 0, 0);       
	       
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
	        layoutParams.setMargins(0, 0, 0, 0);
	        cashLayout.setLayoutParams(layoutParams);
	        // Wires each preset button; the final local lets its click listener read that button's
	        // value.
	        for (int i = 0; i < numberOfButtons; i++) {
	        	final RoundUpButton thisRoundUpButton = (RoundUpButton)roundUpButtons.get(i);
	        	// Ids start at 2000, above every keypad and field id set in this method.
	        	thisRoundUpButton.setId(2000+i);
	        	thisRoundUpButton.setFocusable(true);
	        	thisRoundUpButton.setText(thisRoundUpButton.label);
		        thisRoundUpButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Only rewrites the field and does not close the dialog; the accept key
                    	// commits. Example: balance 12.34 and a 1.00 preset put 13.34 in the
                    	// field.
                    	double presetAmount = thisRoundUpButton.value;
        				double returnAmount = roundUpAmount(presetAmount);
    					String returnTender = decimal.format(returnAmount);
    					amount.setText(returnTender);
	        			mainLayout.invalidate();        			
	        			mainLayout.requestLayout();
                    }
		        });

	        	thisRoundUpButton.setTypeface(tst_fontType);
	        	thisRoundUpButton.setTextColor(tsc_Color);
		        thisRoundUpButton.setTextSize(tst);

		        // A StateListDrawable uses the first entry whose states match, so pressed is
		        // checked before focused and enabled. The empty state set matches whatever is
		        // left, such as a disabled button, and shows the pressed image.
		        StateListDrawable imageStates = new StateListDrawable();
		        imageStates = new StateListDrawable();
		        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedBlankButtonImage);
		        imageStates.addState(new int[] {android.R.attr.state_focused}, blankButtonImage);
		        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankButtonImage);
		        imageStates.addState(new int[] { }, selectedBlankButtonImage);
		        thisRoundUpButton.setBackgroundDrawable(imageStates);

	        	thisRoundUpButton.setFocusable(true);
	        	thisRoundUpButton.setTypeface(tst_fontType);
	        	thisRoundUpButton.setPadding(0, 0, 0, 0);

		        thisRoundUpButton.setLayoutParams(layoutParams0X);
		        roundUpButtonsRow.addView(thisRoundUpButton);
			}

			// Presets stack vertically in a column-wide row that sits inside cashLayout.
			cashLayout.addView(roundUpButtonsRow, layoutParams1X); 

			// Title is two columns wide and half a row high, centred over the pad area.
			RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(column * 2, row / 2);
	        layoutParams0.addRule(RelativeLayout.ALIGN_TOP); 
	        layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL); 
	        layoutParams0.setMargins(0, 0, 0, row / 10);
	        headerRight.setLayoutParams(layoutParams0);
	        // Id 101 is the anchor for the amount field's BELOW rule.
	        headerRight.setId(101);
	        headerRight.setTextSize(tlt);
	        headerRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM); 
	        headerRight.setTypeface(tlt_fontType);
        	headerRight.setPadding(0, 0, 0, 0);
	        headerRight.setText(program.getLiteral("Round Up"));
	        headerRight.setTextColor(tct_Color);
	        padLayout.addView(headerRight);

	        amount = new EditText(program.getContext());
	        // Id 100 is the anchor for the keypad's BELOW rule.
	        amount.setId(100);

	        // Field height is row/10 truncated, times 7, and the bottom margin is twice row/10.
	        // Example: row 80 gives 56 px with a 16 px gap.
	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide * 4, (row / 10) * 7);
	        layoutParams0.addRule(RelativeLayout.BELOW, headerRight.getId());	
	        layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL); 
	        layoutParams0.setMargins(0, 0, 0, (row / 10) * 2);
	        amount.setLayoutParams(layoutParams0);
	        amount.setTextSize(amt);
	        amount.setGravity(Gravity.CENTER);
	        amount.setTypeface(amt_fontType);
	        amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, ((row / 10) * 7), ""));
	        amount.setTextColor(Color.BLACK);
	        amount.setHint(program.getLiteral("Amount"));
	        // Keeps the soft keyboard hidden so entry comes from the on-screen keypad and preset
	        // buttons.
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        // Consumes every non-UP touch, so the EditText's own touch handling never runs. An UP
	        // in the right-hand 17 percent clears the field; any other UP only focuses it and
	        // selects everything. Example: getRight 480 gives a threshold of 480 - 81 = 399.
	        amount.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View view, MotionEvent e) {
	                if (e.getAction() != MotionEvent.ACTION_UP) {
	                    return true;
	                }
	                int right = view.getRight();
	                if (e.getX() >= (right - (int) (right * 0.17))) {
						// A refund keeps its minus sign when cleared.
						if (balance < -.001) {  // a refund
							amount.setText("-0.00");
						} else {
							amount.setText("0.00");
						}
	                    amount.requestFocus();	        
        				amount.selectAll();
	                        
		            } else {
		                amount.requestFocus();	        
        				amount.selectAll();
	                }
	                return true;
	            }

	        });
	        amount.setPadding(0, 0, 0, 0);

	        padLayout.addView(amount);  
	        
        	//*************************************
        	// button 7
        	//*************************************
	        Button aButton7 = new Button(program.getContext());
	        // Number-key background: pressed image while touched, plain image otherwise.
	        StateListDrawable imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButton7.setBackgroundDrawable(imageStates);

	        aButton7.setId(700);			        
	        aButton7.setTextSize(tct);

	        // Top-left cell of the grid, one cell wide and one row high.
	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        layoutParams0.addRule(RelativeLayout.ALIGN_TOP); 
	        layoutParams0.addRule(RelativeLayout.ALIGN_LEFT); 
	        aButton7.setLayoutParams(layoutParams0);
	        numberPad.addView(aButton7);
	        aButton7.setText("7");
	        aButton7.setPadding(0, 0, 0, 0);
		    aButton7.setTextColor(textColor);
			aButton7.setTypeface(tct_fontType);
			aButton7.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Sends a synthesized key down/up pair through this dialog's dispatchKeyEvent,
                    // which passes it to the focused amount field, so the digit lands at the
                    // cursor or replaces the selection. The text is then trimmed to two decimals,
                    // given a minus sign for refunds, and the cursor is moved to the end. Example:
                    // balance -5.00 is shown selected, and pressing 7 turns it into 7 and then -7.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity; 
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button 8
        	//*************************************
	        Button aButton8 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButton8.setBackgroundDrawable(imageStates);
	        aButton8.setId(800);			        
	        aButton8.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        layoutParams0.addRule(RelativeLayout.ALIGN_TOP); 
	        // Row one, second column.
	        layoutParams0.addRule(RelativeLayout.RIGHT_OF, aButton7.getId()); 
	        aButton8.setLayoutParams(layoutParams0);
	        numberPad.addView(aButton8);
	        aButton8.setPadding(0, 0, 0, 0);
	        aButton8.setText("8");
		    aButton8.setTextColor(textColor);
			aButton8.setTypeface(tct_fontType);
			aButton8.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_8 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button 9
        	//*************************************
	        Button aButton9 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButton9.setBackgroundDrawable(imageStates);
	        aButton9.setId(900);			        
	        aButton9.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        layoutParams0.addRule(RelativeLayout.ALIGN_TOP); 
	        // Row one, third column.
	        layoutParams0.addRule(RelativeLayout.RIGHT_OF, aButton8.getId());
	        aButton9.setLayoutParams(layoutParams0);
	        numberPad.addView(aButton9);
	        aButton9.setPadding(0, 0, 0, 0);
	        aButton9.setText("9");
		    aButton9.setTextColor(textColor);
			aButton9.setTypeface(tct_fontType);
			aButton9.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_9 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button Cancel
        	//*************************************
	        Button aButtonCancel = new Button(program.getContext());
	        // Id 251 is the anchor for the accept key's BELOW rule.
	        aButtonCancel.setId(251);
		    aButtonCancel.setTextColor(textColor);
   			// Tells the host the round-up step is finished without adding a line, then does the
   			// same cleanup as the Back key.
   			aButtonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
	   				program.finishedAddingRoundUpLine();
	   				onBackPressed();
                }
	        });
	        aButtonCancel.setTypeface(tbt_fontType);
	        aButtonCancel.setTextSize(tbt);
	        
	        // Fourth column, two rows tall, beside key 9.
	        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(buttonWide, row * 2);
		    layoutParams9.addRule(RelativeLayout.RIGHT_OF, aButton9.getId());

	        layoutParams9.setMargins(0, 0, 0, 0);
	        aButtonCancel.setLayoutParams(layoutParams9);

	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, bluBtn3T);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, bluBtn3);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, bluBtn3);
	        imageStates.addState(new int[] { }, bluBtn3T);
	        aButtonCancel.setBackgroundDrawable(imageStates);
	        // onAttachedToWindow later requests focus for the amount field.
	        aButtonCancel.requestFocus();
	        aButtonCancel.setTypeface(tbt_fontType);
	        numberPad.addView(aButtonCancel);

        	//*************************************
        	// button 4
        	//*************************************
	        Button aButton4 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButton4.setBackgroundDrawable(imageStates);
	        aButton4.setId(400);			        
	        aButton4.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        // Row two, first column, under key 7.
	        layoutParams0.addRule(RelativeLayout.BELOW, aButton7.getId()); 
	        layoutParams0.addRule(RelativeLayout.ALIGN_LEFT); 
	        aButton4.setLayoutParams(layoutParams0);
	        numberPad.addView(aButton4);
	        aButton4.setPadding(0, 0, 0, 0);
	        aButton4.setText("4");
		    aButton4.setTextColor(textColor);
			aButton4.setTypeface(tct_fontType);
			aButton4.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_4 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button 5
        	//*************************************
	        Button aButton5 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButton5.setBackgroundDrawable(imageStates);
	        aButton5.setId(500);			        
	        aButton5.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        layoutParams0.addRule(RelativeLayout.BELOW, aButton8.getId()); 
	        // Row two, second column.
	        layoutParams0.addRule(RelativeLayout.RIGHT_OF, aButton4.getId()); 
	        aButton5.setLayoutParams(layoutParams0);
	        numberPad.addView(aButton5);
	        aButton5.setPadding(0, 0, 0, 0);
	        aButton5.setText("5");
		    aButton5.setTextColor(textColor);
			aButton5.setTypeface(tct_fontType);
			aButton5.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_5 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button 6
        	//*************************************
	        Button aButton6 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButton6.setBackgroundDrawable(imageStates);
	        aButton6.setId(600);			        
	        aButton6.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        layoutParams0.addRule(RelativeLayout.BELOW, aButton9.getId()); 
	        // Row two, third column, so the fourth column of rows one and two is left to the tall
	        // cancel key.
	        layoutParams0.addRule(RelativeLayout.RIGHT_OF, aButton5.getId()); 
	        aButton6.setLayoutParams(layoutParams0);
	        numberPad.addView(aButton6);
	        aButton6.setPadding(0, 0, 0, 0);
	        aButton6.setText("6");
		    aButton6.setTextColor(textColor);
			aButton6.setTypeface(tct_fontType);
			aButton6.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_6 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button regular 1
        	//*************************************
	        Button aButtonReg1 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButtonReg1.setBackgroundDrawable(imageStates);
	        aButtonReg1.setId(410);			        
	        aButtonReg1.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide , row);
	        // Row three, first column, under key 4.
	        layoutParams0.addRule(RelativeLayout.BELOW, aButton4.getId()); 
	        layoutParams0.addRule(RelativeLayout.ALIGN_LEFT); 
	        aButtonReg1.setLayoutParams(layoutParams0);
	        numberPad.addView(aButtonReg1);
	        aButtonReg1.setPadding(0, 0, 0, 0);
	        aButtonReg1.setText("1");
		    aButtonReg1.setTextColor(textColor);
			aButtonReg1.setTypeface(tct_fontType);
			aButtonReg1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_1 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button regular 2
        	//*************************************
	        Button aButtonReg2 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButtonReg2.setBackgroundDrawable(imageStates);
	        aButtonReg2.setId(420);			        
	        aButtonReg2.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        layoutParams0.addRule(RelativeLayout.BELOW, aButton5.getId()); 
	        // Row three, second column.
	        layoutParams0.addRule(RelativeLayout.RIGHT_OF, aButtonReg1.getId()); 
	        aButtonReg2.setLayoutParams(layoutParams0);
	        numberPad.addView(aButtonReg2);
	        aButtonReg2.setPadding(0, 0, 0, 0);
	        aButtonReg2.setText("2");
		    aButtonReg2.setTextColor(textColor);
			aButtonReg2.setTypeface(tct_fontType);
			aButtonReg2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_2 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button regular 3
        	//*************************************
	        Button aButtonReg3 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButtonReg3.setBackgroundDrawable(imageStates);
	        aButtonReg3.setId(300);			        
	        aButtonReg3.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        // Anchored below key 4 like keys 1 and 2, so it sits in row three, third column.
	        layoutParams0.addRule(RelativeLayout.BELOW, aButton4.getId()); 
	        layoutParams0.addRule(RelativeLayout.RIGHT_OF, aButtonReg2.getId()); 
	        aButtonReg3.setLayoutParams(layoutParams0);
	        numberPad.addView(aButtonReg3);
	        aButtonReg3.setPadding(0, 0, 0, 0);
	        aButtonReg3.setText("3");
		    aButtonReg3.setTextColor(textColor);
			aButtonReg3.setTypeface(tct_fontType);
			aButtonReg3.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_3 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });

        	//*************************************
        	// button Accept
        	//*************************************
	        cashButton = new Button(program.getContext());
	        cashButton.setId(200);
		    cashButton.setFocusable(true);
		    cashButton.setTextColor(textColor);
   			cashButton.setOnClickListener(new View.OnClickListener() {

                // Converts the field text and computes roundUp = tendering - balance. A
                // non-negative result goes to program.addRoundUpLineItem; a negative one shows a
                // toast. Example: balance 12.34 with 13.00 entered adds 0.66, while 12.00 gives
                // -0.34 and is refused. The dialog is dismissed at the start in both cases.
                public void onClick(View v) {
	   				dismiss();
	   				double roundUp = 0;
	   				double tendering = 0;
	   				String text = amount.getText().toString();
	   				try {
		   				// Only NumberFormatException is caught; on it tendering stays 0.
		   				RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
	   					tendering = df.convertRegionalTextToDecimal(df, text);
	   				} catch (NumberFormatException nfe) {
	   					
	   				}
					// A balance within 0.0001 of zero leaves roundUp at 0, whatever amount was
					// typed.
					if (balance < -.0001 || balance > .0001) roundUp = tendering - balance;			
	   				
	   				// The tolerance accepts results down to -0.0001 as zero.
	   				if (roundUp > -.0001) {
	   					program.addRoundUpLineItem(roundUp);
		   				dismiss();
	   				} else {
	   					Toast.makeText(program.getContext(), program.getLiteral("Invalid Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
	   				}
                }
	        });

	        cashButton.setTypeface(tct_fontType);
	        
	        // Fourth column below cancel, two rows tall, so it fills rows three and four.
	        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(buttonWide, row * 2);
		    layoutParams7.addRule(RelativeLayout.BELOW, aButtonCancel.getId()); 
		    layoutParams7.addRule(RelativeLayout.RIGHT_OF, aButtonReg3.getId()); 
		        
	        layoutParams7.setMargins(0, 0, 0, 0);
	        
	        cashButton.setLayoutParams(layoutParams7);
	        // The id ends as 290, replacing the 200 set earlier.
	        cashButton.setId(290);
	        cashButton.setTextSize(tct);

	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, bluBtn4T);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, bluBtn4);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, bluBtn4);
	        imageStates.addState(new int[] { }, bluBtn4T);
	        cashButton.setBackgroundDrawable(imageStates);
	        cashButton.setFocusable(true);
	        cashButton.setTypeface(tct_fontType);
	        numberPad.addView(cashButton);

	        
        	//*************************************
        	// button 0
        	//*************************************
	        Button aButtonReg0 = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        // Key 0 uses the wide-button images because it spans two cells.
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, bluBtn2T);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, bluBtn2);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, bluBtn2);
	        imageStates.addState(new int[] { }, bluBtn2T);
	        aButtonReg0.setBackgroundDrawable(imageStates);
	        aButtonReg0.setId(950);			        
	        aButtonReg0.setTextSize(tct);

	        // Row four, first two columns, under key 1.
	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide * 2, row);
	        layoutParams0.addRule(RelativeLayout.BELOW, aButtonReg1.getId()); 
	        layoutParams0.addRule(RelativeLayout.ALIGN_LEFT);
	        layoutParams0.setMargins(0, 0, 0, 0);

	        aButtonReg0.setLayoutParams(layoutParams0);
	        numberPad.addView(aButtonReg0);
	        aButtonReg0.setPadding(0, 0, 0, 0);
	        aButtonReg0.setText("0");
		    aButtonReg0.setTextColor(textColor);
			aButtonReg0.setTypeface(tct_fontType);
			aButtonReg0.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Same flow as key 7, with KEYCODE_0 as the digit.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                String text = amount.getText().toString();
    				String quantity = checkDecimalPlaces(text);
                    if (balance < -.001 && !quantity.contains("-")) quantity = "-" + quantity;
    				amount.setText(quantity);
    				amount.setSelection(quantity.length());
                }	        			        	  
	        });
	        

        	//*************************************
        	// button decimal
        	//*************************************
	        Button aButtonDecimal = new Button(program.getContext());
	        imageStates = new StateListDrawable();
	        imageStates = new StateListDrawable();
	        imageStates.addState(new int[] {android.R.attr.state_pressed}, selectedButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_focused}, blankNumpadButtonImage);
	        imageStates.addState(new int[] {android.R.attr.state_enabled}, blankNumpadButtonImage);
	        imageStates.addState(new int[] { }, selectedButtonImage);
	        aButtonDecimal.setBackgroundDrawable(imageStates);
	        aButtonDecimal.setId(1150);			        
	        aButtonDecimal.setTextSize(tct);

	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide, row);
	        layoutParams0.addRule(RelativeLayout.BELOW, aButtonReg3.getId()); 
	        // Row four, third column, to the right of the wide 0 key.
	        layoutParams0.addRule(RelativeLayout.RIGHT_OF, aButtonReg0.getId()); 
	        aButtonDecimal.setLayoutParams(layoutParams0);
	        numberPad.addView(aButtonDecimal);
	        aButtonDecimal.setPadding(0, 0, 0, 0);
	        aButtonDecimal.setText(".");	
		    aButtonDecimal.setTextColor(textColor);
			aButtonDecimal.setTypeface(tct_fontType);
			aButtonDecimal.setOnClickListener(new View.OnClickListener() {

                // If both selection ends are past position 0 and the text already has a dot, it
                // calls program.good() and returns without adding a dot. A selection that starts
                // at 0, such as the whole balance selected by showScreen, lets the period through,
                // so 12.30 becomes a lone dot. No two-decimal trim happens here.
                public void onClick(View v) {
	        		String text = amount.getText().toString();
	        		int start = amount.getSelectionStart();
	            	int end = amount.getSelectionEnd();
	        		if (start > 0 && end > 0) {
		        		int dot = text.indexOf('.');
		        		if (dot > -1) {
		        			String rightofDecimal = text.substring(dot, text.length());
		        			if (rightofDecimal.length() > 0) {
		        				program.good();
		        				return;
		        			}
		        		}	        			
	        		}
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
                    KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
                    dispatchKeyEvent(keyEvent);
	                dispatchKeyEvent(keyEvent1);
	                // Setting the text again puts the cursor at the end after the period is
	                // inserted.
	                text = amount.getText().toString();
    				amount.setText(text);
    				amount.setSelection(text.length());
                }	        			        	  
	        });

	        // Keypad grid is four cells wide and four rows high, centred under the amount field.
	        layoutParams0 = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
	        layoutParams0.addRule(RelativeLayout.BELOW, amount.getId()); 
	        layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL); 
	        numberPad.setLayoutParams(layoutParams0);
	        padLayout.addView(numberPad);
	        
       
	        // Preset column sits on the left of mainLayout, vertically centred.
	        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
	        layoutParams8.setMargins(0, 0, 0, 0);
	        layoutParams8.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	        mainLayout.addView(cashLayout, layoutParams8);

	        // Pad area is buttonWide*4 wide with a column/4 left gap, for example 50 px when
	        // column is 200.
	        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
	        layoutParams2.setMargins(column / 4, 0, 0, 0);
	        layoutParams2.gravity = Gravity.LEFT;

	        mainLayout.addView(padLayout, layoutParams2);
	        
	        // mainLayout is viewWide by viewHigh, centred in main, which fills a window 2*pad
	        // larger and so leaves a pad border.
	        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(viewWide, viewHigh);
	        layoutParams3.setMargins(0,0,0,0);
	        layoutParams3.gravity = Gravity.CENTER;
	        main.addView(mainLayout, layoutParams3);
		}
	}
	
	/**
	 * Preset button carrying its label and numeric value. roundUpAmount reads the value as
	 * follows: 0.01 rounds the balance up to a whole unit, 0 takes the field text, and any other
	 * value is added to the balance.
	 */
	public class RoundUpButton extends AppCompatButton {

		Context program;
		public String label = "";
		public double value = 0;
		
		/**
		 * Leaves label empty and value 0, so a click would take the field text.
		 */
		public RoundUpButton(Context program) {
			super(program);
			this.program = program;
		}
		
		public RoundUpButton(Context program, String label, double value) {
			super(program);
			this.program = program;
			this.label = label;
			this.value = value;
		}
		
	}
}
