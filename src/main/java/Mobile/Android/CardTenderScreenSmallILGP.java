/*
 * Runs a card-tender dialog that takes the operator through up to three pages in one window: card
 * number, expiry, CVV and ID entry; the tender amount with a charge-type choice; and, for the two
 * instalment types, the number of payments and how the total splits. initialize builds every view
 * once from a window-config table and must run before showScreen, which refills the fields from a
 * tender-info string, resets the charge type to one-time and opens the card page. The process
 * button reads the active field and the charge-type flags to pick the next page, and on the last
 * step validates with checkInputs and passes the values to program's processManualCardIL or
 * processCardIL. Once inputs pass, hide starts a background thread that dismisses the dialog about
 * half a second later through a Handler made in onCreate.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
 * Dialog subclass whose fields are shared by initialize, showScreen, the page methods and many
 * anonymous listeners; the listeners read and write fields such as active, the charge-type flags
 * and processingCard directly, so those fields carry the screen's whole state between pages.
 */
public class CardTenderScreenSmallILGP extends Dialog implements CardTenderingScreen {

	/**
	 * Host object that supplies the context, literals, fonts, images and tender codes and receives
	 * the final processing call; set once in the constructor and used throughout.
	 */
	AccuPOSCore program = null;
	LinearLayout optionsLayout = null;
	LinearLayout chargeTypesLayout = null;
	LinearLayout padLayout = null;
	RelativeLayout numberPad = null;
	/**
	 * Root view passed to setContentView in initialize; mainLayout is the only child ever added to
	 * it.
	 */
	FrameLayout main = null;
	/**
	 * Vertical layout whose children are cleared and re-added by showCardExpiryPage,
	 * showAmountPage and showPaymentsPage, so which page is visible depends only on its current
	 * children.
	 */
	LinearLayout mainLayout = null;
	LinearLayout numberPaymentsLayout = null;
	LinearLayout initialPaymentLayout = null;
	LinearLayout paymentAmountsLayout = null;
	LinearLayout cardNumberLayout = null;
	LinearLayout expiryCvvLayout = null;
	
	EditText numberPaymentsEdit = null;
	EditText initialPaymentEdit = null;
	EditText paymentAmountsEdit = null;
	/**
	 * Edit field that last gained focus; each field's focus listener sets it on gain and clears it
	 * to null on loss. The process button and the decimal-point key branch on it, and
	 * showPaymentsPage sets it directly to initialPaymentEdit.
	 */
	EditText active = null;
	EditText cardNumberEdit = null;
	EditText expiryEdit = null;
	EditText cardCvvEdit = null;
	EditText cardIdEdit = null;
	
	/**
	 * Window position and size as whole-number percentages of the screen, read from the config
	 * table in initialize; each stays 0 when its key is missing or empty.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel equivalents of top, left, width and height, computed in initialize and read by
	 * onCreate to place and size the window.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra margin in pixels; the window is made pad*2 wider and taller than the view, and several
	 * paddings and the expiry and CVV widths are derived from it.
	 */
	int pad = 16;
	
	int screenWidth = 0;
	int screenHeight = 0;
	
	int textColor;
	/**
	 * Layout units set in initialize: row is the height of one keypad key and column the width of
	 * one payments-page column; most other sizes are multiples or fractions of these.
	 */
	int row = 0;
	int column = 0;
	int processButtonPanelHeight = 0;
	int presetsRow = 0;
	int buttonWide = 0;
	int presetsWide = 0;
	/**
	 * Defaults to portrait; initialize turns it off only when Orientation equals Landscape
	 * ignoring case, and showScreen uses it to lock the program's orientation.
	 */
	boolean portrait = true;

	TextView headerRight = null;
	EditText amount = null;
	Button processButton = null;
	/**
	 * Outstanding balance from setBalance; when it is below -0.001 the keypad keeps a leading
	 * minus on the amount and the amount field's clear zone writes "-0.00" instead of "0.00".
	 */
	double balance = 0.00D;
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	/**
	 * Last tender code whose tenderType is "P" ignoring case; showScreen refuses to show the
	 * dialog while it is null.
	 */
	TenderCode primaryCashCode = null;
	/**
	 * Tender code whose code matches the Code element of the tender info; a null value sends the
	 * final call down the manual-entry path with the typed card number and expiry.
	 */
	TenderCode tenderCode = null;
	POSDataContainer tenderCodes = null;
	String currency = "";	
	
	Typeface presetsTypeface = null;
	int presetsTextColor = 0;
	int presetsTextSize = 12;
	Button oneTimeButton = null;
	Button net30Button = null;
	Button cardPaymentsButton = null;
	Button storePaymentsButton = null;
	Drawable oneTimeDrawable = null;
	Drawable oneTimeSelectedDrawable = null;
	Drawable net30Drawable = null;
	Drawable net30SelectedDrawable = null;
	Drawable cardPaymentsDrawable = null;
	Drawable cardPaymentsSelectedDrawable = null;
	Drawable storePaymentsDrawable = null;
	Drawable storePaymentsSelectedDrawable = null;
	
	/**
	 * Charge-type flags; showScreen and every charge-type click set exactly one to true and the
	 * others to false. setChargeTypeButtonsState and the type code chosen on processing test them
	 * in the order one-time, net30, card payments, store payments.
	 */
	boolean oneTimeSelected = false;
	boolean net30Selected = false;
	boolean cardPaymentsSelected = false;
	boolean storePaymentsSelected = false;
	/**
	 * Set by showScreen only when the ISRA element is present and non-empty, so an absent element
	 * leaves the value from the previous call; passed only to the manual-entry processing call.
	 */
	boolean isISRA = false;
	
	/**
	 * Height of the charge-type buttons, one and a quarter rows.
	 */
	int tenderButtonHeight = 0;
	
	/**
	 * Re-entry guard for the final processing branch of the process button; set before
	 * checkInputs, cleared when validation fails or processing returns, and reset by showScreen.
	 */
	boolean processingCard = false;
	
	// For auto-dismiss of dialog while sending to tender processor
	public static final int MSG_DISMISS_CARD_SCREEN = 1;
	/**
	 * Created in onCreate; DismissDialogThread posts MSG_DISMISS_CARD_SCREEN to it so dismiss runs
	 * on the thread that created the Handler rather than on the sleeping worker.
	 */
	Handler messageHandler = null;
	
	/****************************************************************************************/
	public CardTenderScreenSmallILGP(AccuPOSCore program)
	/****************************************************************************************/
	{
		// Dialog needs the program's context to build its window, so it is taken from program
		// before any field is set.
		super(program.getContext());
		// Window features must be requested before content is set, which initialize does later
		// through setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With the decor background transparent, the pad margin around mainLayout shows nothing,
		// so the dialog's visible shape comes from mainLayout's own background image.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	
		this.program = program;
		// Pattern with an explicit negative sub-pattern: 12.5 formats as "12.50", -3 as "-3.00",
		// and 1234.5 as "1234.50" with no grouping separator.
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	/****************************************************************************************/
	protected void onCreate(Bundle savedInstanceState) 
	/****************************************************************************************/
	{
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams params;
		WindowManager.LayoutParams lp;
		
		// Reads values initialize computed, so initialize must have run before the first show,
		// which is what triggers onCreate. Example: viewLeft 40, viewTop 100, viewWide 600,
		// viewHigh 900 and pad 16 give x 40, y 84, width 632 and height 932.
		params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;
		params.width = viewWide + pad * 2;	
		params.height = viewHigh + pad * 2;	
		
		// Top-left gravity makes x and y absolute offsets from the screen's top-left corner
		// instead of offsets from the centre.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
	    params.horizontalMargin = 0.0f;
	    params.verticalMargin = 0.0f;
	    params.horizontalWeight = 1.0f;
	    params.verticalWeight = 1.0f;
			
		getWindow().setAttributes(params);	
		lp = getWindow().getAttributes();
		
		// A Handler built with no Looper argument binds to the Looper of the current thread, here
		// the thread running onCreate.
		messageHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Any other message code is ignored.
				if(msg.what == MSG_DISMISS_CARD_SCREEN)
				{
					dismiss();
				}
			}
		};			
	}


	/****************************************************************************************/
	public void onAttachedToWindow()
	/****************************************************************************************/
	{
		super.onAttachedToWindow();
		
		// cardNumberEdit exists only after initialize ran with a non-null table, so the check
		// keeps attachment from failing when it did not.
		if (cardNumberEdit != null)
		{
			cardNumberEdit.requestFocus();
		}	
	}

	/****************************************************************************************/
	public void loadTenderCodes()
	/****************************************************************************************/
	{
		// Re-reads the tender codes from the program on each call; when the program has none the
		// method returns and primaryCashCode keeps whatever it held.
		this.tenderCodes = program.getTenderCodes();
		if (tenderCodes == null)
		{
			return;
		}
		
		int nodes = this.tenderCodes.size();
		for(int i = 0; i < nodes; i++)
		{
			// The loop has no break, so when several codes have type "P" the last one in the
			// container wins.
			TenderCode tc = (TenderCode) this.tenderCodes.get(i);
			if(tc.tenderType.compareToIgnoreCase("P") == 0)
			{
				this.primaryCashCode = tc;
			}	
		}		
	}
	
	/****************************************************************************************/
	public void setBalance(double balance)
	/****************************************************************************************/
	{
		// Only stores the value; it takes effect on the next keypad press or clear-zone tap, which
		// read balance each time.
		this.balance = balance;
	}

	/****************************************************************************************/
	public void hide()
	/****************************************************************************************/
	{
		// Replaces Dialog.hide with a delayed dismiss: the call returns at once and the dialog
		// goes away about 500 ms later when the worker's message reaches messageHandler, so it is
		// dismissed rather than merely hidden.
		DismissDialogThread overlayMsgRemover = new DismissDialogThread();
		new Thread(overlayMsgRemover).start();	
	}

	/****************************************************************************************/
	public void showScreen(double amount, String ti)
	/****************************************************************************************/
	{
		// Cleared here so a guard left set by an earlier session cannot block the process button.
		processingCard = false;
						
		// Tender codes may not have been available when initialize ran, so a missing "P" code is
		// looked up again before giving up.
		if (this.primaryCashCode == null)
		{
			loadTenderCodes();		
		}
		
		// Without a "P" code the call returns silently and the dialog is not shown.
		if (this.primaryCashCode == null)
		{
			return;
		}
		
		// Locks the program to the orientation the layout was built for, since all sizes were
		// computed once from that orientation's screen size; onBackPressed calls reorient to undo
		// it.
		if (portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
		
		// amount here is the parameter, while this.amount is the EditText. Formatting 25 gives
		// "25.00", and selecting the whole text makes the first keypad digit replace it rather
		// than append.
		String soo = decimal.format(amount);
		this.amount.setText(soo);
		this.amount.setSelection(0, this.amount.length());
			
		// The flag becomes true only for "TRUE" in any case and false for any other non-empty
		// text.
		String isra = Utility.getElement("ISRA", ti);
		if(!(isra == null || isra.isEmpty()))
		{
			this.isISRA = isra.equalsIgnoreCase("TRUE");
		}
		// tenderCodes is non-null here, because primaryCashCode can only have been found by a
		// successful load.
		int nodes = this.tenderCodes.size();
		this.tenderCode = null;
		// Every code is compared ignoring case and the last match wins; no match leaves tenderCode
		// null, which later selects the manual-entry path.
		String codestr = Utility.getElement("Code", ti);		
		
		for(int i = 0; i < nodes; i++)
		{
			TenderCode tc = (TenderCode) this.tenderCodes.get(i);
			if(tc.code.equalsIgnoreCase(codestr))
			{
				this.tenderCode = tc;
			}
		}		
		
		// A stored card number is shown masked as "*****" followed by its last four characters,
		// e.g. a number ending 4321 shows as "*****4321". The 9-character result never reaches the
		// card field's 14, 15 or 16 character jump to expiry.
		String cardnum = Utility.getElement("CardNumber", ti);
		if (cardnum != null && cardnum.length() > 0)
		{
			cardnum = "*****" + cardnum.substring(cardnum.length() - 4, cardnum.length());
		}
		
		String expiry = Utility.getElement("Expiry", ti);
		
		// Setting text fires each field's watcher; a 4-character expiry makes the expiry watcher
		// enable the process button and move focus to CVV, which the steps below then override.
		cardNumberEdit.setText(cardnum);
		expiryEdit.setText(expiry);
		cardCvvEdit.setText("");
		cardIdEdit.setText("");
		initialPaymentEdit.setText("");
		numberPaymentsEdit.setText("");
		paymentAmountsEdit.setText("");
		
		// Every session starts as a one-time charge, whatever type was chosen last time.
		oneTimeSelected = true;
		net30Selected = false;
		cardPaymentsSelected = false;
		storePaymentsSelected = false;
		
		// Disabled after the fields are filled, so an enable done by the expiry watcher above does
		// not survive; the branch below re-enables it only when both card number and expiry are
		// present, and otherwise the expiry watcher enables it once four characters are typed.
		processButton.setEnabled(false);
		setChargeTypeButtonsState();
		
		// Starts on the card page even when the card details are already filled, so the operator
		// passes through it with the process button.
		showCardExpiryPage();
		
		// Focus goes to the first empty field: card number, then expiry, else CVV.
		if (cardnum.isEmpty())
		{
			cardNumberEdit.requestFocus();
		}
		else if (expiry.isEmpty())
		{
			expiryEdit.requestFocus();
		}
		else
		{
			cardCvvEdit.requestFocus();
			processButton.setEnabled(true);
		}
		
		// The first show also triggers onCreate, which positions and sizes the window.
		show();
	}
	
	/****************************************************************************************/
	public void onBackPressed() 
	/****************************************************************************************/
	{
        // Undoes the orientation lock applied by showScreen, then dismisses at once rather than
        // through the delayed hide, and calls startMagReader; the cancel key also routes here.
        program.reorient();
		dismiss();
		program.startMagReader();	
	}	
	
	/****************************************************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event)
	/****************************************************************************************/
	{
		// Key presses reaching the dialog are handed straight to the focused view inside main, so
		// digits land in whichever field has focus. The back key is excluded so it still reaches
		// Dialog's own handling and ends in onBackPressed.
		View focusedEdit = main.findFocus();
		if (focusedEdit != null && keyCode != KeyEvent.KEYCODE_BACK)
		{
			return focusedEdit.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	/****************************************************************************************/
	private boolean checkInputs()
	/****************************************************************************************/
	{
		// Each failed check shows its own message dialog; the amount and expiry checks both always
		// run, so two dialogs can appear at once, while the instalment checks run only when
		// everything before them passed.
		boolean proceed = true;
		String numPayments = this.numberPaymentsEdit.getText().toString();
		String intPayment = this.initialPaymentEdit.getText().toString();
		String tenderamt = this.amount.getText().toString();
		String expiry = this.expiryEdit.getText().toString();
		double tenderamount = 0.00;
		try
		{
			// A parse failure is swallowed and leaves 0, which the zero check below then rejects.
			RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
			tenderamount = (double) df.convertRegionalTextToDecimal(df, tenderamt);
		}
		catch(Exception x)
		{
		}
				
        // Treats anything within 0.0001 of zero as zero, so "0", "0.00" and unparseable text all
        // fail, while negative amounts pass.
        if (tenderamount > -0.0001 && tenderamount < 0.0001)
        {
			String title = program.getLiteral("Invalid Tender Amount");
			String msg = program.getLiteral("Invalid Tender Amount. Tendering not accepted");
			String btnLabel = program.getLiteral("OK");
        	program.showMessageDialog(title, msg, btnLabel, 18, row);	
           	proceed = false;  
        }
		
		// Only the length is checked: any four characters pass, e.g. "1299", while "129" or an
		// empty field fail.
		if (expiry == null || expiry.length() != 4)
		{
			String title = program.getLiteral("Invalid Date");
			String msg = program.getLiteral("Invalid Expiration Date. Tendering not accepted");
			String btnLabel = program.getLiteral("OK");
        	program.showMessageDialog(title, msg, btnLabel, 18, row);	
           	proceed = false;  			
		}
				
		double numberPayments = 0.00;
		// Only the two instalment types need a count; a count that fails to parse stays 0 and is
		// reported as fewer than 2.
		if (proceed && (this.cardPaymentsSelected || this.storePaymentsSelected))
		{
	    	try
	    	{
	    		numberPayments = Double.parseDouble(numPayments);
	        }
	        catch (Exception e)
	        {
	        }
	        if (numberPayments < 2.00)
	        {
	    		String title = program.getLiteral("Invalid Number of Payments");
	    		String msg = program.getLiteral("Number of Payments must be 2 or more");
	    		String btnLabel = program.getLiteral("OK");
	            program.showMessageDialog(title, msg, btnLabel, 18, row);	
	            proceed = false;   
	        }
		}
		
		// Store payments also need a positive initial payment no larger than the total less one
		// cent per payment; a parse error in the initial payment lands in the catch below with the
		// same message as a zero.
		if (proceed && this.storePaymentsSelected)
		{
	    	try
	    	{
	        	RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
	        	double initialPayment = (double)df.convertRegionalTextToDecimal(df, intPayment);
	            // Rounded to cents. Example: a total of 100.00 with 4 payments gives 100.00 - 0.04
	            // = 99.96, so 99.97 is rejected and 99.96 accepted.
	            double maxInitial = (double)Math.round((tenderamount - (0.01 * numberPayments)) * 100.0) / 100.0;
	            if ((initialPayment > -0.0001) && (initialPayment < 0.0001))
	            {
	    			String title = program.getLiteral("Invalid Initial Payment");
	    			String msg = program.getLiteral("Initial Payment must be greater than zero");
	    			String btnLabel = program.getLiteral("OK");
	            	program.showMessageDialog(title, msg, btnLabel, 18, row);	
	               	proceed = false;
	            }
	            else if (initialPayment > maxInitial)
	            {
	            	// The limit is shown with the dialog's two-decimal format, e.g. "99.96".
	            	String value = decimal.format(maxInitial);
	    			String title = program.getLiteral("Invalid Initial Payment");
	    			String msg = program.getLiteral("Invalid Initial Payment, value must be less than or equal to") + " " + value;
	    			String btnLabel = program.getLiteral("OK");	            	
	            	program.showMessageDialog(title, msg, btnLabel, 18, row);	
	            	proceed = false;	            
	            }
	    	}
	    	catch(Exception fe)
	    	{
    			String title = program.getLiteral("Invalid Initial Payment");
    			String msg = program.getLiteral("Initial Payment must be greater than zero");
    			String btnLabel = program.getLiteral("OK");
    			program.showMessageDialog(title, msg, btnLabel, 18, row);	
               	proceed = false;	
	    	}
		}
		
		// True only when no check failed; the process button clears processingCard and stops
		// otherwise.
		return proceed;
	}

	/****************************************************************************************/
    public String checkDecimalPlaces(String amtTxt)
	/****************************************************************************************/
	{
		// Trims the text to at most two digits after the first dot and calls program.good() when
		// it had to cut. Example: "12.345" has its dot at index 2, so the cut point is 5 and the
		// result is "12.34"; "12.3" and "123" come back unchanged.
		int trunc = amtTxt.indexOf('.');
		if (trunc > -1)
		{
			String dec = amtTxt.substring(trunc+1, amtTxt.length());
			if (dec.length()>2)
			{
				program.good();
				trunc += 3;
				// Keeps the end index inside the string before the substring is taken.
				if (trunc > amtTxt.length())
				{
					trunc = amtTxt.length();
				}
				amtTxt = amtTxt.substring(0, trunc);
			}
		}
		return amtTxt;
	}

	/****************************************************************************************/
	public String setDecimal(String amtTxt)
	/****************************************************************************************/
	{
		// Rebuilds a digit string with a dot before its last two digits, dropping every existing
		// dot. It walks right to left and inserts the dot as soon as two characters are collected;
		// the length test cannot fire again because the text is then longer than two. Example:
		// "1.234" gives "12.34", "5" gives ".5", and an empty string gives ".".
		String nbr = "";
		char ch;

		int len = amtTxt.length() - 1;
		while (len >= 0)
		{
			ch = amtTxt.charAt(len);
			if (ch != '.')
			{
				nbr = ch + nbr;
				if(nbr.length() == 2)
				{
					nbr = "." + nbr;
				}
			}
			len--;
		}
		// With fewer than two characters the insertion point is never reached, so the dot goes in
		// front here.
		if (!nbr.contains("."))
		{
			nbr = "." + nbr;
		}

		return nbr;
	}

	/****************************************************************************************/
	public String removeDecimal(String amtTxt)
	/****************************************************************************************/
	{
		// Returns the text with every dot removed, e.g. "12.34" becomes "1234"; every other
		// character, including a minus sign, stays in place.
		String nbr = "";
		char ch;

		int len = amtTxt.length() - 1;
		while (len >= 0)
		{
			ch = amtTxt.charAt(len);
			if (ch != '.')
			{
				nbr = ch + nbr;
			}
			len--;
		}

		return nbr;
	}

	/****************************************************************************************/
	public String stripAmp(String txt)
	/****************************************************************************************/
	{
		// Returns the text with every ampersand removed, e.g. "A&B" becomes "AB"; other characters
		// keep their order.
		String ss = "";

		for(int i = 0; i < txt.length(); i++)
		{
			char c = txt.charAt(i);
			if(c != '&')
			{
				ss = ss + c;
			}
		}

		return ss;
	}

	/****************************************************************************************/
    public void setChargeTypeButtonsState()
	/****************************************************************************************/
	{
		// All four buttons are cleared first so at most one stays selected; each button's
		// background switches image on the selected state.
		net30Button.setSelected(false);
		cardPaymentsButton.setSelected(false);
		storePaymentsButton.setSelected(false);
		
		oneTimeButton.setSelected(false);
		
		// When several flags are true, only the first in this order is shown; with none true, no
		// button is selected.
		if (oneTimeSelected)		{oneTimeButton.setSelected(true);}
		else if (net30Selected)		{net30Button.setSelected(true);}
		else if (cardPaymentsSelected)			{cardPaymentsButton.setSelected(true);}
		else if (storePaymentsSelected)			{storePaymentsButton.setSelected(true);}
	}
	
	/****************************************************************************************/
	public void initialize(Hashtable wci) 
	/****************************************************************************************/
	{
		String topstr = "";
		String leftstr = "";
		String widthstr = "";
		String heightstr = "";
		String orientation = "";
		Point sz;
		
		// These containers are created even without a config table, but every child, size and
		// listener is built only in the non-null branch below, so showScreen relies on initialize
		// having run with a table.
		numberPad = new RelativeLayout(this.program.getContext());
		chargeTypesLayout = new LinearLayout(this.program.getContext());
		chargeTypesLayout.setOrientation(LinearLayout.HORIZONTAL);		
		padLayout = new LinearLayout(this.program.getContext());		
		headerRight = new TextView(this.program.getContext());
		main = new FrameLayout(this.program.getContext());
		mainLayout = new LinearLayout(this.program.getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);		
		padLayout.setOrientation(LinearLayout.VERTICAL);
		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);
		optionsLayout = new LinearLayout(this.program.getContext());
		optionsLayout.setOrientation(LinearLayout.HORIZONTAL);		
		
		new DecimalFormatSymbols();
		currency = program.getLiteral("$") + " ";
		
		// Loading here lets showScreen skip its own load when a "P" code already exists.
		loadTenderCodes();

		// Missing or empty keys keep the field defaults, but a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of initialize.
		if (wci != null)
		{
			topstr = (String)wci.get("Top");
			if (topstr != null && topstr.length() > 0) 
			{
				this.top = (int)Integer.parseInt(topstr);
			}
			leftstr = (String)wci.get("Left");
			if (leftstr != null && leftstr.length() > 0) 
			{ 
				this.left = (int)Integer.parseInt(leftstr);
			}
			widthstr = (String)wci.get("Width");
			if (widthstr != null && widthstr.length() > 0) 
			{
				this.width = (int)Integer.parseInt(widthstr); 
			}
			heightstr = (String)wci.get("Height");
			if (heightstr != null && heightstr.length() > 0) 
			{
				this.height = (int)Integer.parseInt(heightstr); 
			}
			orientation = (String)wci.get("Orientation");
	    	// Only "Landscape", in any case, switches to landscape; any other value leaves
	    	// portrait on.
	    	if(orientation.compareToIgnoreCase("Landscape") == 0)
	    	{
	    		portrait = false;
	    	}
			
	    	// Screen size is fetched for the chosen orientation, so the percentages below apply to
	    	// that orientation's width and height.
	    	sz = program.getDeviceScreenSize(portrait, true);
	    	screenWidth = sz.x;
			screenHeight = sz.y;
			// The product is divided in int arithmetic before Math.round sees it, so fractions are
			// dropped. Example: a 1080-pixel width at 33 percent gives 35640 / 100 = 356.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);	
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);
			
			// Font sizes are cast to int, so fractional sizes are truncated.
			Font presetFont = this.program.getFont("NORMAL", "CHARGE_TYPES_BUTTONS");	
			presetsTextSize = (int) presetFont.size;
			presetsTypeface = presetFont.typeface;
	    	Font nbFont = this.program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");	
	    	int textSize = (int) nbFont.size;
	    	Typeface typeFaceFont = nbFont.typeface;
					
	    	Font tFont = this.program.getFont("NORMAL", "CASH_TENDER_TITLE");	
	    	int tSize = (int) tFont.size;
	    	Typeface tttFont = tFont.typeface;
	    	
	    	Font canFont = this.program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");	
	    	int canSize = (int) canFont.size;
	    	Typeface canFontType = canFont.typeface;
	    	
	    	Font bFont = this.program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");	
	    	int bSize = (int) bFont.size;
	    	Typeface bttFont = bFont.typeface;
	    	
	    	Font topFont = this.program.getFont("NORMAL", "CHARGE_PAYMENTS_LABELS");	
	    	int topSize = (int) topFont.size;
	    	Typeface ttFont = topFont.typeface;	    	
	    	
	    	// Colours come from named theme entries; the numberpad colour also goes to the cancel
	    	// and process keys.
	    	textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
	    	int topColor = program.getTextColor("CASH_TENDER_TITLE");
	    	presetsTextColor = program.getTextColor("CASH_TENDER_PRESETS");

	    	// Integer division before each multiplication rounds down in steps. Example: viewWide
	    	// 600 and pad 16 give 632 / 10 = 63, times 3 = 189 for column; viewHigh 900 gives 932
	    	// / 15 = 62, times 2 = 124 for row, which is therefore always even.
	    	column   = (viewWide + (pad * 2)) / 10 * 3;	    	
	        row = (viewHigh + (pad * 2)) / 15 * 2;		// 2/15ths of the dialog height   
	    	processButtonPanelHeight = viewHigh + (pad * 2);
	    	
	        // Continuing the example, buttonWide is 189 / 10 = 18, times 8 = 144, so the four-key
	        // keypad is 576 pixels wide.
	        buttonWide = ((column) / 10 * 8);
	        presetsWide = buttonWide;
	        // With row 124 this is 124 + 31 = 155.
	        tenderButtonHeight = row + row / 4;
	        
			// Sized to the view rather than the window, since mainLayout is later given exactly
			// viewWide by viewHigh.
			Drawable dialogBg = (Drawable)this.program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "");
			mainLayout.setBackgroundDrawable(dialogBg);	
			
			// main fills the whole window, pad margin included.
			setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));	

			// Each charge type gets a normal and a selected image built with its label literal;
			// the charge-type buttons themselves are given no text.
			oneTimeDrawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, this.program.getLiteral("One-Time Charge"));
			oneTimeSelectedDrawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, this.program.getLiteral("One-Time Charge"));
			
			net30Drawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, this.program.getLiteral("Net 30"));
			net30SelectedDrawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, this.program.getLiteral("Net 30"));
			
			cardPaymentsDrawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, this.program.getLiteral("Card Payments"));
			cardPaymentsSelectedDrawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, this.program.getLiteral("Card Payments"));
			
			storePaymentsDrawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, this.program.getLiteral("Store Payments"));
			storePaymentsSelectedDrawable =(Drawable)this.program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, this.program.getLiteral("Store Payments"));
			
	    	// Pressed images are derived from the matching up images.
	    	Drawable numberPadUp = (Drawable)this.program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
	    	Drawable numberPadDown = this.program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numberPadUp, true);	    	
	    	Drawable numberPadWide = (Drawable)this.program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
	    	Drawable numberPadWideDown = this.program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", numberPadWide, true);			        
	    	Drawable cancelUp = (Drawable)this.program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
	    	Drawable cancelDown = this.program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelUp, true);
	    	Drawable acceptUp = (Drawable)this.program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
	    	Drawable acceptDown = this.program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", acceptUp, true);

	        // These parameters are replaced when showAmountPage adds chargeTypesLayout with its
	        // own parameters.
	        LinearLayout.LayoutParams chargeTypesLP = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);  
			chargeTypesLP.setMargins(0, 0, 0, 0);
			chargeTypesLayout.setLayoutParams(chargeTypesLP);  	
			
	    	// Vertical stack for the card page: card number on top, then the expiry and CVV row,
	    	// then the ID field.
	    	cardNumberLayout  = new LinearLayout(this.program.getContext());
	    	cardNumberLayout.setFocusable(false);
	    	cardNumberLayout.setOrientation(LinearLayout.VERTICAL);
	    	cardNumberLayout.setPadding(0, 0, 0, 0);
			cardNumberLayout.setVisibility(View.VISIBLE);			
			
	        cardNumberEdit = new EditText(this.program.getContext());	
			// Field height is seven tenths of a row, rounded down in steps: with row 124 it is 12
			// * 7 = 84. The width spans all four keypad columns.
			LinearLayout.LayoutParams editLP = new LinearLayout.LayoutParams(buttonWide * 4, row / 10 * 7);  
			editLP.setMargins(0, 0, 0, 0);	
			editLP.gravity = Gravity.CENTER;
			cardNumberEdit.setLayoutParams(editLP);  	        
			cardNumberEdit.setTextSize(bSize);
			// Same background image as the amount field, sized to match these parameters.
			cardNumberEdit.setBackgroundDrawable((Drawable) this.program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, row / 10 * 7, "")); 
			cardNumberEdit.setTextColor(Color.BLACK);		        
			cardNumberEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			cardNumberEdit.setTypeface(bttFont);
			cardNumberEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			cardNumberEdit.setEnabled(true);
			cardNumberEdit.setPadding(pad*2, 0, 0, 0);		        
			cardNumberEdit.setHint(this.program.getLiteral("Card Number"));
			// On focus the field becomes active and its whole text is selected so typing replaces
			// it; on blur active is cleared and the caret moves to the start. The other edit
			// fields repeat this pattern.
			cardNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{					
					if (hasFocus)
					{
						active = cardNumberEdit;
						cardNumberEdit.selectAll();
					}
					else
					{
						active = null;
						cardNumberEdit.setSelection(0);
					}
				}
			});
			// Splits a tap-release by position: the right-hand 17 percent acts as a backspace key,
			// anywhere else hides the soft keyboard. A press on an unfocused field takes focus
			// from touch and is consumed.
			cardNumberEdit.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// w adds the view's x offset to its width, while event.getX is relative to
						// the view. Example: at x 0 and 500 wide, w is 500, xx is 85, and releases
						// from 415 onward delete.
						int w = (int)v.getX() + v.getWidth();
						float x = event.getX();
						int xx = (int)(w * 0.17);
						int xxx = w - xx;	
						// A synthesised down and up pair of the delete key removes one character
						// through the field's own key handling.
						if (x >= xxx)
						{
							KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
							cardNumberEdit.dispatchKeyEvent(key);
							key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
							cardNumberEdit.dispatchKeyEvent(key);					        
						}
				        else
				        {	
							// hide keyboard but retain focus
					        Runnable myRunnable = new Runnable() {
					            public void run() {
									InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(cardNumberEdit.getWindowToken(), 0);					            	
					            }
					        };
					        // The keyboard is hidden 50 ms later, after the field's own touch
					        // handling has run because false is returned below.
					        cardNumberEdit.postDelayed(myRunnable, 50);				        	
				        	// Returning false passes the release on to EditText so the caret is
				        	// placed where the operator tapped.
				        	return false;
				        }
					}
					else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!cardNumberEdit.hasFocus()))
					{
						// requestFocusFromTouch lets the field take focus even in touch mode; the
						// press is then consumed.
						cardNumberEdit.requestFocusFromTouch();
					}
					// Every other event, including the backspace-zone release, is consumed.
					return true;
				}
			});			
			// Moves focus to expiry once the card number looks complete: 16 characters for any
			// prefix, 15 for the first prefix list and 14 for the second.
			cardNumberEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{
					// Auto go to next expiry field when card length reached
					String cardNum = cardNumberEdit.getText().toString();
										
					if (cardNum.length() == 16)
					{
						expiryEdit.requestFocus();
					}								
					
					// Example: with the prefix "37", the 15th digit moves focus to expiry; the
					// 16-character rule above still applies to it as well.
					if (cardNum.startsWith("34") || cardNum.startsWith("37") || cardNum.startsWith("2131") || cardNum.startsWith("1800"))
					{
						if (cardNum.length() == 15)
						{
							expiryEdit.requestFocus();
						}					
					}
					
					// For these prefixes the 14th digit moves focus; the three tests are
					// independent and each fires whenever its length is reached.
					if (cardNum.startsWith("36") || cardNum.startsWith("300") || cardNum.startsWith("301") || cardNum.startsWith("302") || cardNum.startsWith("303") || cardNum.startsWith("304") || cardNum.startsWith("305") || cardNum.startsWith("36") || cardNum.startsWith("38"))
					{
						if (cardNum.length() == 14)
						{
							expiryEdit.requestFocus();
						}						
					}					
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{ 
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{ 
				
				}
			});			
			
			// The field is replaced by whatever setEditTextCursor returns; the listeners were
			// attached before the call, and every later use of cardNumberEdit goes through the
			// returned reference. The same step follows each field below.
			cardNumberEdit = program.setEditTextCursor(cardNumberEdit);
			cardNumberLayout.addView(cardNumberEdit);
			
			// Horizontal row placing expiry on the left and CVV on the right.
			expiryCvvLayout  = new LinearLayout(this.program.getContext());
			expiryCvvLayout.setFocusable(false);
			expiryCvvLayout.setOrientation(LinearLayout.HORIZONTAL);
			expiryCvvLayout.setPadding(0, 0, 0, 0);
			expiryCvvLayout.setVisibility(View.VISIBLE);			
			
	        expiryEdit = new EditText(this.program.getContext());
			// Width less pad/3 plus a left margin of pad/3 keeps the expiry cell at two key
			// widths. Example: buttonWide 144 and pad 16 give 288 - 5 = 283 wide with a 5-pixel
			// margin.
			LinearLayout.LayoutParams editLP1 = new LinearLayout.LayoutParams(buttonWide * 2 - pad/3, row / 10 * 7);  
			editLP1.setMargins(pad / 3, 0, 0, 0);	
			editLP1.gravity = Gravity.LEFT;
			expiryEdit.setLayoutParams(editLP1);  	        
			expiryEdit.setTextSize(bSize);
			expiryEdit.setBackgroundDrawable((Drawable) this.program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 2 - pad/3, row / 10 * 7, "")); 
			expiryEdit.setTextColor(Color.BLACK);		        
			expiryEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			expiryEdit.setTypeface(bttFont);
			// Expiry and CVV use the number class, so a slash cannot be typed and expiry is
			// entered as four digits.
			expiryEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			expiryEdit.setEnabled(true);
			expiryEdit.setPadding(pad * 2, 0, 0, 0);		        
			expiryEdit.setHint(this.program.getLiteral("Expiry"));
			expiryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{					
					if (hasFocus)
					{
						active = expiryEdit;
						expiryEdit.selectAll();
					}
					else
					{
						active = null;
						expiryEdit.setSelection(0);
					}
				}
			});
			expiryEdit.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// Same split as the card field, but the delete zone is the right 30
						// percent.
						int w = (int)v.getX() + v.getWidth();
						float x = event.getX();
						int xx = (int)(w * 0.30);
						int xxx = w - xx;	
						if (x >= xxx)
						{
							KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
							expiryEdit.dispatchKeyEvent(key);
							key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
							expiryEdit.dispatchKeyEvent(key);					        
						}
				        else
				        {	
							// hide keyboard but retain focus
					        Runnable myRunnable = new Runnable() {
					            public void run() {
									InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(expiryEdit.getWindowToken(), 0);					            	
					            }
					        };
					        expiryEdit.postDelayed(myRunnable, 50);				        	
				        	return false;
				        }
					}
					else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!expiryEdit.hasFocus()))
					{
						expiryEdit.requestFocusFromTouch();
					}
					return true;
				}
			});
			// Reaching four characters is what enables the process button on a fresh card entry,
			// and it moves focus on to CVV.
			expiryEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{
					// Enable process button and move to cvv once expiry reaches its length
					
					if (expiryEdit.getText().length() == 4)
					{								
						processButton.setEnabled(true);	
						cardCvvEdit.requestFocus();
					}
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{ 
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{ 
				
				}
			});
			
			expiryEdit = program.setEditTextCursor(expiryEdit);
			expiryCvvLayout.addView(expiryEdit);

	        cardCvvEdit = new EditText(this.program.getContext());
			LinearLayout.LayoutParams cvvLP = null;
			// Portrait uses the same width as expiry; landscape subtracts pad/4*2 instead, 8
			// pixels with pad 16, giving 280 with buttonWide 144.
			if (portrait)
			{
				cvvLP = new LinearLayout.LayoutParams(buttonWide * 2 - pad/3, row / 10 * 7);  
			}
			else
			{
				cvvLP = new LinearLayout.LayoutParams(buttonWide * 2 - (pad / 4 * 2), row / 10 * 7);
			}
			cvvLP.setMargins(0, 0, 0, 0);	
			cvvLP.gravity = Gravity.RIGHT;
			cardCvvEdit.setLayoutParams(cvvLP);  	        
			cardCvvEdit.setTextSize(bSize);
			if (portrait)
			{
				cardCvvEdit.setBackgroundDrawable((Drawable) this.program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 2 - pad/3, row / 10 * 7, ""));
			}
			else
			{
				cardCvvEdit.setBackgroundDrawable((Drawable) this.program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 2 - (pad / 4 * 2), row / 10 * 7, ""));
			}
			cardCvvEdit.setTextColor(Color.BLACK);		        
			cardCvvEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			cardCvvEdit.setTypeface(bttFont);
			cardCvvEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			cardCvvEdit.setEnabled(true);
			cardCvvEdit.setPadding(pad * 2, 0, 0, 0);
			cardCvvEdit.setHint(this.program.getLiteral("CVV"));
			cardCvvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{					
					if (hasFocus)
					{
						active = cardCvvEdit;
						cardCvvEdit.selectAll();
					}
					else
					{
						active = null;
						cardCvvEdit.setSelection(0);
					}
				}
			});
			cardCvvEdit.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						int w = (int)v.getX() + v.getWidth();
						// Unlike the other fields, x is shifted by the view's own offset, so both
						// x and w are measured from the parent's left edge.
						int x = (int)event.getX() + (int)v.getX();
						int xx = (int)(w * 0.30);
						int xxx = w - xx;		        		        
				        if (x >= xxx)
						{				        	
							KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
							cardCvvEdit.dispatchKeyEvent(key);
							key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
							cardCvvEdit.dispatchKeyEvent(key);					        
						}
				        else
				        {	
							// hide keyboard but retain focus
					        Runnable myRunnable = new Runnable() {
					            public void run() {
									InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(cardCvvEdit.getWindowToken(), 0);					            	
					            }
					        };
					        cardCvvEdit.postDelayed(myRunnable, 50);				        	
				        	return false;
				        }
					}
					else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!cardCvvEdit.hasFocus()))
					{
						cardCvvEdit.requestFocusFromTouch();
					}
					return true;
				}
			});
			// Text longer than four characters is cut back to four with the caret at the end; the
			// setText re-enters this watcher, which then stops because the length is four.
			cardCvvEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{
					// cvv must be limited to 4 characters
					
					if (cardCvvEdit.getText().length() > 4)
					{
						String number = cardCvvEdit.getText().toString();
						number = number.substring(0, 4);
						cardCvvEdit.setText(number);
						cardCvvEdit.setSelection(4);
					}
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{ 
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{ 
				
				}
			});			
			
			cardCvvEdit = program.setEditTextCursor(cardCvvEdit);
			expiryCvvLayout.addView(cardCvvEdit);			
			
			LinearLayout.LayoutParams expiryCvvLP = new LinearLayout.LayoutParams(buttonWide * 4, row / 10 * 7);  
			expiryCvvLP.setMargins(0, 0, 0, 0);
			expiryCvvLP.gravity = Gravity.CENTER;
			cardNumberLayout.addView(expiryCvvLayout, expiryCvvLP);
			
			// Card ID field spans the full four-column width; its watcher caps it at nine
			// characters.
			LinearLayout.LayoutParams ciLP = new LinearLayout.LayoutParams(buttonWide * 4, row / 10 * 7);
			ciLP.setMargins(0, 0, 0, 0);
			ciLP.gravity = Gravity.CENTER;
			cardIdEdit = new EditText(this.program.getContext());
			cardIdEdit.setTextSize(bSize);
			cardIdEdit.setBackgroundDrawable((Drawable) this.program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, row / 10 * 7, ""));
			cardIdEdit.setTextColor(Color.BLACK);		        
			cardIdEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			cardIdEdit.setTypeface(bttFont);
			cardIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			cardIdEdit.setHint(this.program.getLiteral("ID"));
			cardIdEdit.setPadding(pad * 2, 0, 0, 0);
			cardIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{					
					if (hasFocus)
					{
						active = cardIdEdit;
						cardIdEdit.selectAll();
					}
					else
					{
						active = null;
						cardIdEdit.setSelection(0);
					}
				}
			});	
			cardIdEdit.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						int w = (int)v.getX() + v.getWidth();
						float x = event.getX();
						int xx = (int)(w * 0.17);
						int xxx = w - xx;	
						if (x >= xxx)
						{
							KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
							cardIdEdit.dispatchKeyEvent(key);
							key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
							cardIdEdit.dispatchKeyEvent(key);					        
						}
				        else
				        {	
							// hide keyboard but retain focus
					        Runnable myRunnable = new Runnable() {
					            public void run() {
									InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(cardIdEdit.getWindowToken(), 0);					            	
					            }
					        };
					        cardIdEdit.postDelayed(myRunnable, 50);				        	
				        	return false;
				        }
					}
					else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!cardIdEdit.hasFocus()))
					{
						cardIdEdit.requestFocusFromTouch();
					}
					return true;
				}
			});
			// Same truncation as CVV, at nine characters.
			cardIdEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{
					// card id must be limited to 9 characters
					
					if (cardIdEdit.getText().length() > 9)
					{
						String number = cardIdEdit.getText().toString();
						number = number.substring(0, 9);
						cardIdEdit.setText(number);
						cardIdEdit.setSelection(9);
					}
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{ 
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{ 
				
				}
			});			
			cardIdEdit = program.setEditTextCursor(cardIdEdit);
			// Focusable is set explicitly after setEditTextCursor, unlike the card-page fields
			// above.
			cardIdEdit.setFocusable(true);
			cardNumberLayout.addView(cardIdEdit, ciLP);
			
			
			
// ***** Number of Payments Layout  ********************************************************************************************************************************************************
			numberPaymentsLayout  = new LinearLayout(this.program.getContext());
			// Each payments column is a vertical pair of a white input box over a label.
			numberPaymentsLayout.setFocusable(false);
			numberPaymentsLayout.setOrientation(LinearLayout.VERTICAL);
			numberPaymentsLayout.setPadding(0, 0, 0, 0);
			numberPaymentsLayout.setVisibility(View.VISIBLE);
			        
			numberPaymentsEdit = new EditText(this.program.getContext());
			// Half a row tall and one column wide: 62 by 189 with row 124 and column 189.
			LinearLayout.LayoutParams numberPaymentsLP = new LinearLayout.LayoutParams(column, row / 2);
			numberPaymentsLP.setMargins(0, 0, 0, 0);
			numberPaymentsLP.gravity = Gravity.CENTER;
			numberPaymentsEdit.setLayoutParams(numberPaymentsLP);
			numberPaymentsEdit.setTextSize(bSize);
			numberPaymentsEdit.setBackgroundColor(Color.WHITE);
			numberPaymentsEdit.setTextColor(Color.BLACK);
			numberPaymentsEdit.setGravity(Gravity.CENTER);
			numberPaymentsEdit.setTypeface(bttFont);
			numberPaymentsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			numberPaymentsEdit.setSelectAllOnFocus(true);
			numberPaymentsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
			public void onFocusChange(View v, boolean hasFocus)
			{                
			if (hasFocus)
			{
			active = numberPaymentsEdit;
			numberPaymentsEdit.selectAll();
			}
			else
			{
			active = null;
			numberPaymentsEdit.setSelection(0);
			}
			}
			});	
			// Any touch, not just a release, focuses the field and selects its text, and the event
			// is consumed, so the caret is never placed by tapping.
			numberPaymentsEdit.setOnTouchListener(new View.OnTouchListener()
			{
			public boolean onTouch(View v, MotionEvent event)
			{
			numberPaymentsEdit.requestFocus();
			numberPaymentsEdit.selectAll();
			return true;
			}
			});
			// Recomputes the suggested split whenever the count changes: the count turns red below
			// 2, and for store payments the initial payment is prefilled with an equal share and
			// the per-payment amount with the remainder spread over the other payments.
			numberPaymentsEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{
					String nbrPay = numberPaymentsEdit.getText().toString();
					String totAmt = amount.getText().toString();
					double tot = 0.00D;
					double nbr = 0.00D;
					
					try
					{
		        		RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
		        		tot = df.convertRegionalTextToDecimal(df, totAmt);
					}
					catch(Exception fe)
					{
					
					}
					
					// Nothing is recomputed unless the amount is positive, so a zero or negative
					// amount leaves colours and fields as they were.
					if (tot > 0.00D)
					{
						try
						{
							nbr = Double.parseDouble(nbrPay);
						}
						catch(Exception fee)
						{
							nbr = 0.00D;
						}
		        		
						// The same lower limit of 2 that checkInputs enforces, shown as a colour
						// while typing.
						if (nbr < 2.00D)
						{
	    					numberPaymentsEdit.setTextColor(Color.RED);		
						}
						else
						{
		            		numberPaymentsEdit.setTextColor(Color.BLACK);						
						}
					
		        		// Card payments, or a count of 1 or less, clear both derived fields
		        		// instead.
		        		if (storePaymentsSelected && (nbr > 1.00D))
						{
		        			// Example: a total of 100 over 4 payments gives 25; over 3 it gives
		        			// 33.333..., shown as "33.33".
		        			double intPay = tot / nbr;
		        			try
		        			{
		        				// setText fires the initial-payment watcher, which recomputes the
		        				// payment amount from the formatted text before the lines below
		        				// run.
		        				initialPaymentEdit.setText(decimal.format(intPay));	
		        				// initial payment amount must not exceed total amount less 1p per monthly payment 
		        				if (intPay > ((double)Math.round((tot - (0.01D * nbr)) * 100.0) / 100.0))
		        				{
		        					initialPaymentEdit.setTextColor(Color.RED);  
		        				}
		        				else
		        				{
			        				initialPaymentEdit.setTextColor(Color.BLACK);
			        				// Because the initial payment is an exact equal share, (100 -
			        				// 25) / 3 = 25.00, so every payment shows the same amount.
			        				paymentAmountsEdit.setText(decimal.format((tot - intPay) / (nbr - 1.00D)));
		        				}
		        			}
		        			catch(Exception err)
		        			{
		        				initialPaymentEdit.setText("");
		        				paymentAmountsEdit.setText("");
		        			}									
						}
						else
						{
		        			initialPaymentEdit.setText("");
		        			paymentAmountsEdit.setText("");
						}										
					}					
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{ 
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{ 
				
				}
			});			
			        
			numberPaymentsEdit = (EditText) program.setEditTextCursor(numberPaymentsEdit);
			numberPaymentsEdit.setPadding(0, 0, 0, 0);
			numberPaymentsEdit.setFocusable(true);
			numberPaymentsLayout.addView(numberPaymentsEdit);
			
			TextView numberPaymentsText = new TextView(this.program.getContext());
			LinearLayout.LayoutParams numberPaymentsTextLP = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
			numberPaymentsTextLP.setMargins(0, 0, 0, 0);
			numberPaymentsTextLP.gravity = Gravity.CENTER;
			numberPaymentsText.setLayoutParams(numberPaymentsTextLP);
			numberPaymentsText.setTextSize(topSize);
			numberPaymentsText.setGravity(Gravity.CENTER);
			numberPaymentsText.setBackgroundColor(Color.TRANSPARENT);
			numberPaymentsText.setTextColor(Color.BLACK);
			numberPaymentsText.setTypeface(ttFont);
			numberPaymentsText.setText(this.program.getLiteral("Number Payments"));		
			numberPaymentsLayout.addView(numberPaymentsText);	        

			// Each of the three columns takes a third of the view width.
			LinearLayout.LayoutParams numPayLP = new LinearLayout.LayoutParams(viewWide /3, LayoutParams.WRAP_CONTENT);  
			numPayLP.setMargins(0, 0, 0, 0);
			optionsLayout.addView(numberPaymentsLayout, numPayLP);

// ***** Initial Payment Layout  ********************************************************************************************************************************************************
			initialPaymentLayout  = new LinearLayout(this.program.getContext());
			initialPaymentLayout.setFocusable(false);
			initialPaymentLayout.setOrientation(LinearLayout.VERTICAL);
			initialPaymentLayout.setPadding(0, 0, 0, 0);
			initialPaymentLayout.setVisibility(View.VISIBLE);	
			
			
			initialPaymentEdit = new EditText(this.program.getContext());
			LinearLayout.LayoutParams initialPaymentLP = new LinearLayout.LayoutParams(column, row / 2);
			initialPaymentLP.setMargins(0, 0, 0, 0);
			initialPaymentLP.gravity = Gravity.CENTER;
			initialPaymentEdit.setLayoutParams(initialPaymentLP);
			initialPaymentEdit.setTextSize(bSize);
			initialPaymentEdit.setBackgroundColor(Color.WHITE);
			initialPaymentEdit.setTextColor(Color.BLACK);
			initialPaymentEdit.setGravity(Gravity.CENTER);
			initialPaymentEdit.setTypeface(bttFont);
			initialPaymentEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			initialPaymentEdit.setSelectAllOnFocus(true);
			initialPaymentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
			public void onFocusChange(View v, boolean hasFocus)
			{                
			if (hasFocus)
			{
			active = initialPaymentEdit;
			initialPaymentEdit.selectAll();
			}
			else
			{
			active = null;
			initialPaymentEdit.setSelection(0);
			}
			}
			});	
			initialPaymentEdit.setOnTouchListener(new View.OnTouchListener()
			{
			public boolean onTouch(View v, MotionEvent event)
			{
			initialPaymentEdit.requestFocus();
			initialPaymentEdit.selectAll();
			return true;
			}
			});
			// Recomputes the per-payment amount from a typed initial payment: the rest of the
			// total divided by the count minus one.
			initialPaymentEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{
					String intPay = initialPaymentEdit.getText().toString();
					String nbrPay = numberPaymentsEdit.getText().toString();
					String totAmt = amount.getText().toString();
					double tot = 0.00D;
					double nbr = 0.00D;
					
					try
					{
		        		RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
		        		tot = df.convertRegionalTextToDecimal(df, totAmt);
					}
					catch(Exception fe)
					{
					
					}
					
					// Only for a positive amount; the count and initial payment are both parsed
					// inside the try, so an empty or invalid count clears the payment amount.
					if (tot > 0.00D)
					{
		        			try
		        			{		        		
		        				nbr = Double.parseDouble(nbrPay);
		        				RegionalDecimalFormat dff = new RegionalDecimalFormat("#.##");
		        				double intPayAmt = dff.convertRegionalTextToDecimal(dff, intPay);
		        				// initial payment amount must not exceed total amount less 1p per monthly payment 
		        				if (intPayAmt > Math.round((tot - (0.01D * nbr)) * 100.0) / 100.0)
		        				{
		        					// Example: a total of 100 with 4 payments caps the initial
		        					// payment at 99.96, so 99.97 turns red and blanks the payment
		        					// amount.
		        					initialPaymentEdit.setTextColor(Color.RED);
		        					paymentAmountsEdit.setText("");
		        				}
		        				else
		        				{
			        				initialPaymentEdit.setTextColor(Color.BLACK);
			        				// Example: total 100, 4 payments and an initial 40 give (100 -
			        				// 40) / 3 = 20.00.
			        				paymentAmountsEdit.setText(decimal.format((tot - intPayAmt) / (nbr - 1.00D)));
		        				}
		        			}
		        			catch(Exception err)
		        			{
		        				paymentAmountsEdit.setText("");
		        			}
					}	
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{ 
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{ 
				
				}
			});			
			        
			initialPaymentEdit = (EditText) program.setEditTextCursor(initialPaymentEdit);
			initialPaymentEdit.setPadding(0, 0, 0, 0);
			initialPaymentEdit.setFocusable(true);
			initialPaymentLayout.addView(initialPaymentEdit);

			TextView initialPaymentText = new TextView(this.program.getContext());
			LinearLayout.LayoutParams initialPaymentTextLP = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
			initialPaymentTextLP.setMargins(0, 0, 0, 0);
			initialPaymentTextLP.gravity = Gravity.CENTER;
			initialPaymentText.setLayoutParams(initialPaymentTextLP);
			initialPaymentText.setTextSize(topSize);
			initialPaymentText.setGravity(Gravity.CENTER);
			initialPaymentText.setBackgroundColor(Color.TRANSPARENT);
			initialPaymentText.setTextColor(Color.BLACK);
			initialPaymentText.setTypeface(ttFont);
			initialPaymentText.setText(this.program.getLiteral("Initial Payment"));		
			initialPaymentLayout.addView(initialPaymentText);	        

			LinearLayout.LayoutParams initPayLP = new LinearLayout.LayoutParams(viewWide /3, LayoutParams.WRAP_CONTENT);  
			initPayLP.setMargins(0, 0, 0, 0);
			optionsLayout.addView(initialPaymentLayout, initPayLP);
			
// ***** Payment Amounts Layout  ********************************************************************************************************************************************************
			paymentAmountsLayout  = new LinearLayout(this.program.getContext());
			paymentAmountsLayout.setFocusable(false);
			paymentAmountsLayout.setOrientation(LinearLayout.VERTICAL);
			paymentAmountsLayout.setPadding(0, 0, 0, 0);
			paymentAmountsLayout.setVisibility(View.VISIBLE);				
			
			paymentAmountsEdit = new EditText(this.program.getContext());
			LinearLayout.LayoutParams paymentAmountsLP = new LinearLayout.LayoutParams(column, row / 2);
			paymentAmountsLP.setMargins(0, 0, 0, 0);
			paymentAmountsLP.gravity = Gravity.CENTER;
			paymentAmountsEdit.setLayoutParams(paymentAmountsLP);
			paymentAmountsEdit.setTextSize(bSize);
			paymentAmountsEdit.setBackgroundColor(Color.WHITE);
			paymentAmountsEdit.setTextColor(Color.BLACK);
			paymentAmountsEdit.setGravity(Gravity.CENTER);
			paymentAmountsEdit.setTypeface(bttFont);
			paymentAmountsEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			paymentAmountsEdit.setSelectAllOnFocus(true);
			// Disabled, so it only displays the value the two watchers compute.
			paymentAmountsEdit.setEnabled(false);
			paymentAmountsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
			public void onFocusChange(View v, boolean hasFocus)
			{                
			if (hasFocus)
			{
			active = paymentAmountsEdit;
			paymentAmountsEdit.selectAll();
			}
			else
			{
			active = null;
			paymentAmountsEdit.setSelection(0);
			}
			}
			});	
			paymentAmountsEdit.setOnTouchListener(new View.OnTouchListener()
			{
			public boolean onTouch(View v, MotionEvent event)
			{
			paymentAmountsEdit.requestFocus();
			paymentAmountsEdit.selectAll();
			return true;
			}
			});
			paymentAmountsEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{
										
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{ 
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{ 
				
				}
			});			
			        
			paymentAmountsEdit = (EditText) program.setEditTextCursor(paymentAmountsEdit);
			paymentAmountsEdit.setPadding(0, 0, 0, 0);
			paymentAmountsLayout.addView(paymentAmountsEdit);
			
			TextView paymentAmountsText = new TextView(this.program.getContext());
			LinearLayout.LayoutParams paymentAmountsTextLP = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
			paymentAmountsTextLP.setMargins(0, 0, 0, 0);
			paymentAmountsTextLP.gravity = Gravity.CENTER;
			paymentAmountsText.setLayoutParams(initialPaymentTextLP);
			paymentAmountsText.setTextSize(topSize);
			paymentAmountsText.setGravity(Gravity.CENTER);
			paymentAmountsText.setBackgroundColor(Color.TRANSPARENT);
			paymentAmountsText.setTextColor(Color.BLACK);
			paymentAmountsText.setTypeface(ttFont);
			paymentAmountsText.setText(this.program.getLiteral("Payment Amount"));		
			paymentAmountsLayout.addView(paymentAmountsText);	        

			LinearLayout.LayoutParams payAmtLP = new LinearLayout.LayoutParams(viewWide /3, LayoutParams.WRAP_CONTENT);  
			payAmtLP.setMargins(0, 0, 0, 0);
			optionsLayout.addView(paymentAmountsLayout, payAmtLP);
			
			// Header title, two columns wide and half a row tall; its text comes from the Process
			// Card literal on every page.
			LinearLayout.LayoutParams headerRightLP = new LinearLayout.LayoutParams(column*2, row / 2);
			headerRightLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			headerRightLP.setMargins(0, 0, 0, row/10);		
			headerRight.setLayoutParams(headerRightLP);
	    	headerRight.setId(101);
	    	headerRight.setTextSize(tSize);
	    	headerRight.setGravity(Gravity.CENTER);
	    	headerRight.setTypeface(tttFont);
	    	headerRight.setPadding(0, 0, 0, 0);
	    	headerRight.setText(this.program.getLiteral("Process Card"));
	    	headerRight.setTextColor(topColor);

	    	// Tender amount field; showAmountPage is the only place it is added to the layout.
	    	amount = new EditText(this.program.getContext());
	    	amount.setId(100);
			LinearLayout.LayoutParams amountLP = new LinearLayout.LayoutParams(buttonWide * 4, row / 10 * 7);  
			amountLP.gravity = Gravity.CENTER_HORIZONTAL;
			amountLP.setMargins(0, row / 6, 0, (row / 10 * 2));		
			amount.setLayoutParams(amountLP);        
			amount.setTextSize(bSize);
			amount.setGravity(Gravity.CENTER);
			amount.setTypeface(bttFont);
			amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			amount.setBackgroundDrawable((Drawable) this.program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, row / 10 * 7, "")); 
			amount.setTextColor(Color.BLACK);
			amount.setHint(this.program.getLiteral("Amount"));
			amount.setPadding(0, 0, 0, 0);		        
			// Any tap release focuses the field and selects its text; a release in the right 17
			// percent first resets it to zero, with a minus when the balance is negative. Every
			// event is consumed, so the caret is never placed by touch.
			amount.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// getRight is in the parent's coordinates while event.getX is relative to
						// the field, the same measure the card field uses.
						int w = v.getRight();
						float x = event.getX();
						int xx = (int)(w * 0.17);
						int xxx = w - xx;		        
						if (x >= xxx)
						{
							// Clear field
							if (balance < -0.001D)
							{
								amount.setText("-0.00");
							}
							else
							{
								amount.setText("0.00");
							}
							amount.requestFocus();
							amount.selectAll();
						}					
						else
						{
							amount.requestFocus();
							amount.selectAll();					
						}
					}
					return true;					
				}
			});
			// Losing focus clears active and moves numberPaymentsEdit's caret to its start.
			amount.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{                
					if (hasFocus)
					{
						active = amount;
						amount.selectAll();
					}
					else
					{
						active = null;
						numberPaymentsEdit.setSelection(0);
					}
				}
			});	

			
			// Keypad			
			Button b7 = new Button(this.program.getContext());
			// Keypad backgrounds: pressed shows the down image, focused or enabled the up image. A
			// StateListDrawable uses the first state set that matches, so the empty set added last
			// catches everything else, such as a disabled key, with the down image.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp);
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp);
			states.addState(new int[] { }, numberPadDown);
			b7.setBackgroundDrawable(states);
			b7.setId(700);
			b7.setTextSize(textSize);		        
			RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp7.addRule(RelativeLayout.ALIGN_TOP);		        
			lp7.addRule(RelativeLayout.ALIGN_LEFT);		        
			b7.setLayoutParams(lp7);
			numberPad.addView(b7);
			b7.setText("7");
			b7.setPadding(0, 0, 0, 0);
			b7.setTextColor(textColor);		        
			b7.setTypeface(typeFaceFont);
			// Each digit key sends its key code to the focused field, then post-processes the
			// amount text.
			b7.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
					// Both halves go through the dialog's own dispatch, so the key follows the
					// dialog's normal key handling to the focused field.
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					// This post-processing runs whichever field is active: the amount text is cut
					// to two decimals and written back with the caret at the end. Example: "12.34"
					// plus a typed 5 becomes "12.345", which is cut back to "12.34" with a beep.
					amtText = checkDecimalPlaces(amtText);
					// Example: balance -10 and a typed "5" give "-5", so the amount stays negative
					// while the balance is.
					if (balance < -0.001D)
					{
						
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}						
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());

				}
			});

			Button b8 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp);
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp);
			states.addState(new int[] { }, numberPadDown);
			b8.setBackgroundDrawable(states);
			b8.setId(800);
			b8.setTextSize(textSize);		        
			RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp8.addRule(RelativeLayout.ALIGN_TOP);		        
			// The keys form a grid four keys wide: 7 8 9 with cancel, 4 5 6, 1 2 3 with process,
			// then a double-width 0 and the dot; cancel and process are each two rows tall in the
			// fourth column.
			lp8.addRule(RelativeLayout.RIGHT_OF, b7.getId());		        
			b8.setLayoutParams(lp8);
			numberPad.addView(b8);
			b8.setPadding(0, 0, 0, 0);
			b8.setText("8");
			b8.setTextColor(textColor);		        
			b8.setTypeface(typeFaceFont);
			b8.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});

			Button b9 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp); 
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp); 
			states.addState(new int[] { }, numberPadDown);
			b9.setBackgroundDrawable(states);
			b9.setId(900);
			b9.setTextSize(textSize);	        
			RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp9.addRule(RelativeLayout.ALIGN_TOP);		        
			lp9.addRule(RelativeLayout.RIGHT_OF, b8.getId());		        
			b9.setLayoutParams(lp9);
			numberPad.addView(b9);
			b9.setPadding(0, 0, 0, 0);
			b9.setText("9");
			b9.setTextColor(textColor);	        
			b9.setTypeface(typeFaceFont);
			b9.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});

			// Cancel key; it has no text of its own and ends the session through onBackPressed.
			Button bclear = new Button(this.program.getContext());
	        bclear.setId(251);
	        bclear.setTextColor(textColor);
	        bclear.setOnClickListener(new View.OnClickListener()
	        {
				public void onClick(View v)
				{	
			    	onBackPressed();
				}
			});
	        bclear.setTypeface(canFontType);
			bclear.setTextSize(canSize);
			// Two rows tall at the right of 9 with no vertical rule, so it covers the top two rows
			// of the fourth column.
			RelativeLayout.LayoutParams lpclear = new RelativeLayout.LayoutParams(buttonWide, row * 2);
			lpclear.addRule(RelativeLayout.RIGHT_OF, b9.getId());
			lpclear.setMargins(0, 0, 0, 0);			
			bclear.setLayoutParams(lpclear);
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, cancelDown);
			states.addState(new int[] {android.R.attr.state_focused}, cancelUp); 
			states.addState(new int[] {android.R.attr.state_enabled}, cancelUp); 
			states.addState(new int[] { }, cancelDown);
			bclear.setBackgroundDrawable(states);
			bclear.requestFocus();
			bclear.setTypeface(canFontType);
			numberPad.addView(bclear);

			Button b4 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp); 
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp); 
			states.addState(new int[] { }, numberPadDown);
			b4.setBackgroundDrawable(states);
			b4.setId(400);
			b4.setTextSize(textSize);		        
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp4.addRule(RelativeLayout.BELOW, b7.getId());		        
			lp4.addRule(RelativeLayout.ALIGN_LEFT);		        
			b4.setLayoutParams(lp4);
			numberPad.addView(b4);
			b4.setPadding(0, 0, 0, 0);
			b4.setText("4");
			b4.setTextColor(textColor);		        
			b4.setTypeface(typeFaceFont);
			b4.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}						
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});

			Button b5 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp); 
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp); 
			states.addState(new int[] { }, numberPadDown);
			b5.setBackgroundDrawable(states);
			b5.setId(500);
			b5.setTextSize(textSize);        
			RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp5.addRule(RelativeLayout.BELOW, b8.getId());
			lp5.addRule(RelativeLayout.RIGHT_OF, b4.getId()); 	        
			b5.setLayoutParams(lp5);
			numberPad.addView(b5);
			b5.setPadding(0, 0, 0, 0);
			b5.setText("5");
			b5.setTextColor(textColor);        
			b5.setTypeface(typeFaceFont);
			b5.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});

			Button b6 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp);  
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp); 
			states.addState(new int[] { }, numberPadDown);
			b6.setBackgroundDrawable(states);
			b6.setId(600);
			b6.setTextSize(textSize);	        
			RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp6.addRule(RelativeLayout.BELOW, b9.getId());
			lp6.addRule(RelativeLayout.RIGHT_OF, b5.getId());	        
			b6.setLayoutParams(lp6);
			numberPad.addView(b6);
			b6.setPadding(0, 0, 0, 0);
			b6.setText("6");
			b6.setTextColor(textColor);	        
			b6.setTypeface(typeFaceFont);
			b6.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});

			Button b1 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp);  
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp); 
			states.addState(new int[] { }, numberPadDown);
			b1.setBackgroundDrawable(states);
			b1.setId(410);
			b1.setTextSize(textSize);       
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp1.addRule(RelativeLayout.BELOW, b4.getId());		        
			lp1.addRule(RelativeLayout.ALIGN_LEFT);		        
			b1.setLayoutParams(lp1);
			numberPad.addView(b1);		        
			b1.setPadding(0, 0, 0, 0);
			b1.setText("1");
			b1.setTextColor(textColor);        
			b1.setTypeface(typeFaceFont);
			b1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;	
						}	
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});

			Button b2 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp);  
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp); 
			states.addState(new int[] { }, numberPadDown);
			b2.setBackgroundDrawable(states);
			b2.setId(420);
			b2.setTextSize(textSize);	        
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp2.addRule(RelativeLayout.BELOW, b5.getId());
			lp2.addRule(RelativeLayout.RIGHT_OF, b1.getId()); 	        
			b2.setLayoutParams(lp2);
			numberPad.addView(b2);
			b2.setPadding(0, 0, 0, 0);
			b2.setText("2");
			b2.setTextColor(textColor);	        
			b2.setTypeface(typeFaceFont);
			b2.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}						
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});

			Button b3 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp);  
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp); 
			states.addState(new int[] { }, numberPadDown);
			b3.setBackgroundDrawable(states);
			b3.setId(300);
			b3.setTextSize(textSize);	        
			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(buttonWide, row);
			lp3.addRule(RelativeLayout.BELOW, b4.getId());
			lp3.addRule(RelativeLayout.RIGHT_OF, b2.getId());
			b3.setLayoutParams(lp3);
			numberPad.addView(b3);
			b3.setPadding(0, 0, 0, 0);
			b3.setText("3");
			b3.setTextColor(textColor);	        
			b3.setTypeface(typeFaceFont);
			b3.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});
 
			// Single key that either advances to the next page or, on the last step, validates and
			// sends the tender.
			processButton = new Button(this.program.getContext());			   
			processButton.setId(200);
			processButton.setFocusable(true);
			processButton.setTextColor(textColor);
			processButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Taken before any branch, since showAmountPage moves focus to amount and so
					// changes active.
					boolean atAmountPage = (active == amount);
					
					// Any card-page field being active means the card page is showing, so the
					// press moves to the amount page.
					if (((active == cardNumberEdit) || (active == expiryEdit) || (active == cardCvvEdit) || (active == cardIdEdit)))
					{			
						showAmountPage();
					}					
					else if (((cardPaymentsSelected || storePaymentsSelected)) && (atAmountPage))
					{
						// From the amount page the two instalment types go on to the payments
						// page; the other types fall through and are processed at once.
						showPaymentsPage();
					}
					else
					{
						// Ignores a second press while a processing run is under way.
						if (processingCard)
						{
							return;
						}
						
						processingCard = true;
						
						// A failed check has already shown its own dialog, and this dialog stays
						// open for correction.
						if (!checkInputs())
						{
							// quit if inputs not acceptable
							processingCard = false;
							return;
						}						
					
						// Clears the program's active tab and schedules the delayed dismiss before
						// the values are read; the fields stay readable until the dismiss arrives
						// about 500 ms later.
						program.setTabActive(null);
						hide();							
						String sToAmt = amount.getText().toString();						
						String initialPayStr = initialPaymentEdit.getText().toString();
						String paymentAmounts = paymentAmountsEdit.getText().toString();
						String numberPaymentsStr = numberPaymentsEdit.getText().toString();
						String cvv = cardCvvEdit.getText().toString();
						String cardId = cardIdEdit.getText().toString();

						String occType = "";
						
						// The selected flag becomes a fixed type code passed to the processing
						// call; with no flag true the code stays empty.
						if (oneTimeSelected)		{	occType = "1";	}
						else if (net30Selected)		{	occType = "2";	}
						else if (cardPaymentsSelected)		{	occType = "6";	}
						else if (storePaymentsSelected)		{	occType = "8";	}
						
			         	double tenderamount = 0.00;
			        	double initialPayment = 0.00;
			        	int numberOfPayments = 0;
			        	double paymentAmount = 0.00;

						// Empty count, initial payment or payment amount text leaves those values
						// at 0, which is what one-time and net30 charges send.
						try
				        {
							RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
				        	tenderamount = (double) df.convertRegionalTextToDecimal(df, sToAmt);
				        	if (numberPaymentsStr != null && !numberPaymentsStr.isEmpty())
				    		{
				    			numberOfPayments = Integer.parseInt(numberPaymentsStr);
				    		}
				        	if (initialPayStr != null && !initialPayStr.isEmpty())
				    		{
				    			df = new RegionalDecimalFormat("#.##");
				    			initialPayment = (double)df.convertRegionalTextToDecimal(df, initialPayStr);
				    		}
				        	if (paymentAmounts != null && !paymentAmounts.isEmpty())
				    		{
				    			df = new RegionalDecimalFormat("#.##");
				    			paymentAmount = (double)df.convertRegionalTextToDecimal(df, paymentAmounts);
				    		}
				        }	
				        catch(NumberFormatException nfe)
				        {
				        	// Only NumberFormatException is caught; the amount and payment amount
				        	// reset to 0, and a 0 amount turns the send into the toast below.
				        	tenderamount = 0.00;
				        	paymentAmount = 0.00;
				        }	
				        
				        // Repeats the zero test on the freshly parsed amount; a zero shows a toast
				        // instead of a dialog and nothing is sent.
				        if (!(tenderamount < -0.0001 || tenderamount > 0.0001))
				        {
				            Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();	        	
				        }
				        else if (tenderCode == null)
						{
							// With no matching tender code the typed card number, the expiry and
							// the ISRA flag go to the manual call.
							program.processManualCardIL(tenderamount, cardNumberEdit.getText().toString(), expiryEdit.getText().toString(), isISRA, occType, cvv, cardId, numberOfPayments, initialPayment, paymentAmount);
						}
						else
						{
							// With a matched tender code only the code is passed, not the card
							// number or expiry shown in the fields.
							program.processCardIL(tenderamount, tenderCode, occType, cvv, cardId, numberOfPayments, initialPayment, paymentAmount);
						}
						
						// Cleared after the processing call returns, so a later press is accepted
						// again.
						processingCard = false;
					}
				}
			});
			processButton.setTypeface(typeFaceFont);
	        // Two rows tall beneath the cancel key and right of 3, filling the bottom two rows of
	        // the fourth column.
	        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(buttonWide, row * 2 ); 
	        plp.addRule(RelativeLayout.BELOW, bclear.getId());
	        plp.addRule(RelativeLayout.RIGHT_OF, b3.getId());
	        plp.setMargins(0, 0, 0, 0);	
	        processButton.setLayoutParams(plp);
			// This id replaces the 200 set earlier; no layout rule refers to the process button,
			// so the grid is unaffected.
			processButton.setId(290);
			processButton.setTextSize(textSize);	        
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, acceptDown);
			states.addState(new int[] {android.R.attr.state_focused}, acceptUp); 
			states.addState(new int[] {android.R.attr.state_enabled}, acceptUp); 
			states.addState(new int[] { }, acceptDown);
			processButton.setBackgroundDrawable(states);
			processButton.setFocusable(true);	
			processButton.setTypeface(typeFaceFont);
			// Starts disabled; showScreen or the expiry watcher enable it.
			processButton.setEnabled(false);
			numberPad.addView(processButton);
			
			Button bn0 = new Button(this.program.getContext());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadWideDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadWide);
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadWide);
			states.addState(new int[] { }, numberPadWideDown);
			bn0.setBackgroundDrawable(states);
			bn0.setId(950);
			bn0.setTextSize(textSize);	        
			// Twice a key width, so 0 and the dot fill the bottom row's first three columns.
			RelativeLayout.LayoutParams lpn0 = new RelativeLayout.LayoutParams(buttonWide * 2, row);
			lpn0.addRule(RelativeLayout.BELOW, b1.getId());
			lpn0.addRule(RelativeLayout.ALIGN_LEFT);
			lpn0.setMargins(0, 0, 0, 0);
			bn0.setLayoutParams(lpn0);
			numberPad.addView(bn0);
			bn0.setPadding(0, 0, 0, 0);
			bn0.setText("0");
			bn0.setTextColor(textColor);
			bn0.setTypeface(typeFaceFont);
			bn0.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);
					
					String amtText = amount.getText().toString();
					amtText = checkDecimalPlaces(amtText);
					if (balance < -0.001D)
					{
						if (!amtText.contains("-"))
						{
							amtText = "-" + amtText;		
						}
					}
					amount.setText(amtText);
					amount.setSelection(amtText.length());
				}
			});
			
	        Button bp = new Button(this.program.getContext());
	        bp.setId(1150);
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, numberPadDown);
			states.addState(new int[] {android.R.attr.state_focused}, numberPadUp);
			states.addState(new int[] {android.R.attr.state_enabled}, numberPadUp);
			states.addState(new int[] { }, numberPadDown);
			bp.setBackgroundDrawable(states);
			bp.setTextSize(textSize);	        
			RelativeLayout.LayoutParams lppp = new RelativeLayout.LayoutParams(buttonWide, row);
			lppp.addRule(RelativeLayout.RIGHT_OF, bn0.getId());
			lppp.addRule(RelativeLayout.BELOW, b3.getId());
			lppp.setMargins(0, 0, 0, 0);
			bp.setLayoutParams(lppp);
			numberPad.addView(bp);
			bp.setPadding(0, 0, 0, 0);
			bp.setText(".");
			bp.setTextColor(textColor);
			bp.setTypeface(typeFaceFont);
			bp.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					  
					// A second dot is refused for the amount field only. posStart and posEnd above
					// 0 mean neither end of the selection sits at the start, so a whole-text
					// selection still accepts the dot.
					if(active == amount)
					{
						String number = amount.getText().toString();
	                    int posStart = amount.getSelectionStart();
	                    int posEnd = amount.getSelectionEnd();
	                    
	                    if(posStart > 0 && posEnd > 0)
	                    {
	                    	int trunc = number.indexOf('.');
	                        if (trunc > -1)
	                        {
	                        	// The substring starts at the dot itself, so it is never empty and
	                        	// any existing dot triggers the beep. Example: "12.5" with the
	                        	// caret at the end is refused, while "12" becomes "12.".
	                        	if(number.substring(trunc, number.length()).length() > 0)
	                        	{
	                        		program.good();
	                        		return;                    		
	                        	}
	                        }	                        
	                    }                    
					}
 							
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
					KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(kd);
					CardTenderScreenSmallILGP.this.dispatchKeyEvent(ku);

					if(active == amount)
					{
						// Re-setting the same text lets the caret be placed at the end after the
						// dot is inserted.
						String number = amount.getText().toString();
						amount.setText(number);
						amount.setSelection(number.length());
						
					}					
				}
			});

	        // row is always even, so this is exactly four rows: 62 * 8 = 496 with row 124.
	        LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(buttonWide * 4, row / 2 * 8); 
            lpr.gravity = Gravity.CENTER_HORIZONTAL;			
			numberPad.setLayoutParams(lpr);
			padLayout.addView(numberPad);
			
			// All four charge-type buttons share one size, one key column wide by
			// tenderButtonHeight, so the row spans the keypad's width.
			LinearLayout.LayoutParams presetsLP = new LinearLayout.LayoutParams(presetsWide, tenderButtonHeight);  
			presetsLP.setMargins(0, 0, 0, 0);
		
			oneTimeButton = new Button(this.program.getContext());
			oneTimeButton.setFocusable(true);
			// Each charge-type click sets its own flag, clears the other three and redraws the
			// selection; nothing else changes until the process key is pressed.
			oneTimeButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected = true;
					net30Selected = false;
					cardPaymentsSelected = false;
					storePaymentsSelected = false;
					setChargeTypeButtonsState();
				}
			});
			oneTimeButton.setTypeface(presetsTypeface);	        	        
			oneTimeButton.setTextColor(presetsTextColor);
			oneTimeButton.setTextSize(presetsTextSize);	
			StateListDrawable oneTimeImage = new StateListDrawable();
			// Selected comes first so the selected image wins over the focused and enabled ones;
			// there is no empty fallback state, unlike the keypad keys.
			oneTimeImage.addState(new int[] {android.R.attr.state_selected}, oneTimeSelectedDrawable);
			oneTimeImage.addState(new int[] {android.R.attr.state_focused}, oneTimeDrawable);
			oneTimeImage.addState(new int[] {android.R.attr.state_enabled}, oneTimeDrawable);
			oneTimeButton.setBackgroundDrawable(oneTimeImage);
			oneTimeButton.setFocusable(true);
			oneTimeButton.setTypeface(presetsTypeface);
			oneTimeButton.setGravity(Gravity.CENTER);
			oneTimeButton.setPadding(0, 0, 0, 0);			
			chargeTypesLayout.addView(oneTimeButton, presetsLP);
			
			net30Button = new Button(this.program.getContext());
			net30Button.setFocusable(true);
			net30Button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected = false;
					net30Selected = true;
					cardPaymentsSelected = false;
					storePaymentsSelected = false;
					setChargeTypeButtonsState();
				}
			});
			net30Button.setTypeface(presetsTypeface);	        	        
			net30Button.setTextColor(presetsTextColor);
			net30Button.setTextSize(presetsTextSize);	
			StateListDrawable net30Image = new StateListDrawable();
			net30Image.addState(new int[] {android.R.attr.state_selected}, net30SelectedDrawable);
			net30Image.addState(new int[] {android.R.attr.state_focused}, net30Drawable);
			net30Image.addState(new int[] {android.R.attr.state_enabled}, net30Drawable);
			net30Button.setBackgroundDrawable(net30Image);
			net30Button.setFocusable(true);
			net30Button.setTypeface(presetsTypeface);
			net30Button.setGravity(Gravity.CENTER);
			net30Button.setPadding(0, 0, 0, 0);			
			chargeTypesLayout.addView(net30Button, presetsLP);
			
			cardPaymentsButton = new Button(this.program.getContext());
			cardPaymentsButton.setFocusable(true);
			cardPaymentsButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected = false;
					net30Selected = false;
					cardPaymentsSelected = true;
					storePaymentsSelected = false;
					setChargeTypeButtonsState();
				}
			});
			cardPaymentsButton.setTypeface(presetsTypeface);	        	        
			cardPaymentsButton.setTextColor(presetsTextColor);
			cardPaymentsButton.setTextSize(presetsTextSize);	
			StateListDrawable cardPaymentsImage = new StateListDrawable();
			cardPaymentsImage.addState(new int[] {android.R.attr.state_selected}, cardPaymentsSelectedDrawable);
			cardPaymentsImage.addState(new int[] {android.R.attr.state_focused}, cardPaymentsDrawable);
			cardPaymentsImage.addState(new int[] {android.R.attr.state_enabled}, cardPaymentsDrawable);
			cardPaymentsButton.setBackgroundDrawable(cardPaymentsImage);
			cardPaymentsButton.setFocusable(true);
			cardPaymentsButton.setTypeface(presetsTypeface);
			cardPaymentsButton.setGravity(Gravity.CENTER);
			cardPaymentsButton.setPadding(0, 0, 0, 0);		
			chargeTypesLayout.addView(cardPaymentsButton, presetsLP);
			
			storePaymentsButton = new Button(this.program.getContext());
			storePaymentsButton.setFocusable(true);
			storePaymentsButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected = false;
					net30Selected = false;
					cardPaymentsSelected = false;
					storePaymentsSelected = true;
					setChargeTypeButtonsState();
				}
			});
			storePaymentsButton.setTypeface(presetsTypeface);	        	        
			storePaymentsButton.setTextColor(presetsTextColor);
			storePaymentsButton.setTextSize(presetsTextSize);	
			StateListDrawable storePaymentsImage = new StateListDrawable();
			storePaymentsImage.addState(new int[] {android.R.attr.state_selected}, storePaymentsSelectedDrawable);
			storePaymentsImage.addState(new int[] {android.R.attr.state_focused}, storePaymentsDrawable);
			storePaymentsImage.addState(new int[] {android.R.attr.state_enabled}, storePaymentsDrawable);
			storePaymentsButton.setBackgroundDrawable(storePaymentsImage);
			storePaymentsButton.setFocusable(true);
			storePaymentsButton.setTypeface(presetsTypeface);
			storePaymentsButton.setGravity(Gravity.CENTER);
			storePaymentsButton.setPadding(0, 0, 0, 0);			
			chargeTypesLayout.addView(storePaymentsButton, presetsLP);
			
			// mainLayout is exactly the view size and centred in main, so the window's pad margin
			// surrounds it on all sides.
			LinearLayout.LayoutParams mainLP = new LinearLayout.LayoutParams(viewWide, viewHigh);  
			mainLP.setMargins(0, 0, 0, 0);
			mainLP.gravity = Gravity.CENTER;			
			main.addView(mainLayout, mainLP);
			
	        // Keeps the soft keyboard hidden when the window takes focus; input is expected from
	        // the on-screen keypad.
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		}
		
	}

	/****************************************************************************************/
	public void showCardExpiryPage()
	/****************************************************************************************/
	{
		// A view can have only one parent, so mainLayout is emptied before the shared header and
		// keypad container are added again; adding them while still attached would throw
		// IllegalStateException.
		mainLayout.removeAllViews();
		mainLayout.addView(headerRight);
		
		LinearLayout.LayoutParams cardNumberLP = new LinearLayout.LayoutParams(buttonWide * 4, LayoutParams.WRAP_CONTENT);
		cardNumberLP.gravity = Gravity.CENTER_HORIZONTAL;
		// Card fields sit a sixth of a row below the header with a tenth of a row gap above the
		// keypad.
		cardNumberLP.setMargins(0, row / 6, 0, row / 10);		
		mainLayout.addView(cardNumberLayout, cardNumberLP);
		
		// Keypad container four rows tall, matching numberPad.
		LinearLayout.LayoutParams padLayoutLP = new LinearLayout.LayoutParams(buttonWide * 4, row / 2 * 8);  
		padLayoutLP.setMargins(0, 0, 0, 0);
		padLayoutLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;			
		mainLayout.addView(padLayout, padLayoutLP); 
	}
	
	/****************************************************************************************/
	public void showAmountPage()
	/****************************************************************************************/
	{
		// Amount page: header, amount field, keypad and the charge-type row at the bottom.
		mainLayout.removeAllViews();
		mainLayout.addView(headerRight);
		mainLayout.addView(amount);		
		LinearLayout.LayoutParams padLayoutLP = new LinearLayout.LayoutParams(buttonWide * 4, row / 2 * 8);  
		padLayoutLP.setMargins(0, row / 10, 0, 0);
		padLayoutLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;			
		mainLayout.addView(padLayout, padLayoutLP);
		
		LinearLayout.LayoutParams chargeTypesLP = new LinearLayout.LayoutParams(buttonWide * 4, tenderButtonHeight); 
		chargeTypesLP.setMargins(0, row / 10, 0, 0);	
		chargeTypesLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mainLayout.addView(chargeTypesLayout, chargeTypesLP);
		// Focus is requested now and again after 300 ms together with a full selection, so both
		// are applied once the rebuilt layout has been laid out; the focus listener then sets
		// active to amount.
		amount.requestFocus();
		mainLayout.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				amount.requestFocus();
				amount.selectAll();
			}
		}, 300);		
		
	}
	
	/****************************************************************************************/
	public void showPaymentsPage()
	/****************************************************************************************/
	{
		// Payments page: header, the three payment columns and the keypad, with the count field
		// focused.
		mainLayout.removeAllViews();
		mainLayout.addView(headerRight);
		numberPaymentsLayout.setVisibility(View.VISIBLE);
		initialPaymentLayout.setVisibility(View.VISIBLE);
		// Invisible rather than gone, so the payment-amount column keeps its space; only store
		// payments show it.
		paymentAmountsLayout.setVisibility(View.INVISIBLE);
		numberPaymentsEdit.selectAll();
		numberPaymentsEdit.requestFocus();
		
		if (storePaymentsSelected)
		{
			paymentAmountsLayout.setVisibility(View.VISIBLE);
		}
		
		LinearLayout.LayoutParams optionsLayoutLP = new LinearLayout.LayoutParams(buttonWide * 4, LayoutParams.WRAP_CONTENT);
		optionsLayoutLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		optionsLayoutLP.setMargins(0, row / 6, 0, 0);		
		mainLayout.addView(optionsLayout, optionsLayoutLP);		
		// This container is five and a half rows tall, 682 with row 124, taller than the keypad it
		// holds.
		LinearLayout.LayoutParams padLayoutLP = new LinearLayout.LayoutParams(buttonWide * 4, row / 2 * 11);  
		padLayoutLP.setMargins(0, row / 10, 0, 0);
		padLayoutLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;			
		mainLayout.addView(padLayout, padLayoutLP); 
		// Set after the focus request so the next process press skips both page branches and goes
		// to validation and processing; a later focus change can still overwrite it.
		active = initialPaymentEdit;
	}

	/****************************************************************************************/
	@Override
	public boolean isPreAuthorizeOrders() 
	/****************************************************************************************/
	{
		// Always reports that this screen does not pre-authorize orders.
		return false;
	}

	public void setPreAuth()
	{
		
	}	

	/**
	 * Waits and then asks messageHandler to dismiss the dialog. hide wraps it in a new Thread, so
	 * run executes on that outer thread.
	 */
	class DismissDialogThread extends Thread
	{	
		public DismissDialogThread()
		{			
		}
		
		public void run()
		{
			try
			{
				// An interrupted sleep is swallowed, so the message is still sent, just sooner.
				Thread.sleep(500);
			}
			catch(Exception e){}
		
			// Only the message crosses threads; dismiss itself runs on the thread where
			// messageHandler was created.
			messageHandler.sendEmptyMessage(MSG_DISMISS_CARD_SCREEN);
		}			
	}	
}
