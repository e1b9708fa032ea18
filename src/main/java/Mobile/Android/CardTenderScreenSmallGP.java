/*
 * Shows a floating dialog for taking a card payment: card number, expiry, CVV and amount fields
 * stacked above an on-screen number pad with cancel and process keys. initialize reads size,
 * position, orientation and pre-authorization settings from a property table, builds every view
 * and works out pixel sizes. showScreen then fills the fields from a tagged data string, chooses
 * which field gets focus and shows the dialog, whose onCreate places the window using the sizes
 * initialize computed. Pad keys inject key events tagged with device id 360 into the focused field
 * and then rewrite the amount text. The process key checks the amount and passes it, with the card
 * details or the matched tender code, to the program's card-processing calls, while cancel and
 * back dismiss the dialog and call startMagReader.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * Implements CardTenderingScreen as a Dialog and is reused across payments, so showScreen resets
 * the card holder, CVV, tender code and field text on each call. isPreAuth is cleared after
 * processing, after the cancel key and after a refused pre-auth request.
 */
public class CardTenderScreenSmallGP extends Dialog implements CardTenderingScreen
{
	/**
	 * Host object that supplies the context, literals, fonts, images, tender codes and the
	 * card-processing calls; every other member relies on it.
	 */
	AccuPOSCore program = null;
	LinearLayout optionsLayout = null;
	LinearLayout padLayout = null;
	RelativeLayout numberPad = null;
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout cardNumberLayout = null;
	LinearLayout expiryCvvLayout = null;
  /**
   * The field among card number, expiry, CVV and amount that currently has focus. Their focus
   * listeners set it and reset it to null on focus loss, and the decimal key checks it before
   * guarding the amount text.
   */
  EditText active = null;
	EditText cardNumberEdit = null;
	EditText expiryEdit = null;
	EditText cardCvvEdit = null;
  
  /**
   * Position and size of the dialog as whole percentages of the screen, read from the Top, Left,
   * Width and Height properties in initialize.
   */
  int top = 0;
  int left = 0;
  int width = 0;
  int height = 0;
  /**
   * Pixel values of those percentages, computed in initialize and read by onCreate to place the
   * window, so initialize must run before the dialog is first shown.
   */
  int viewWide = 0;
  int viewHigh = 0;
  int viewTop  = 0;
  int viewLeft = 0;
  
  /**
   * Pixel margin added on every side of the window around the content, and also used to inset the
   * field text.
   */
  int pad = 16;

	int screenWidth  = 0;
  int screenHeight = 0;
  
	/**
	 * Grid units derived from the view size in initialize: row is the height of one pad key, and
	 * column sets the key width through buttonWide.
	 */
	int row    = 0;
  int column = 0;
  int textColor = 0;
  int processButtonPanelHeight = 0;
  int presetsRow = 0;
  int buttonWide = 0;
  int presetsWide = 0;
  
  boolean portrait = true;
  
  TextView headerRight = null;
  
  EditText amount = null;
  Button processButton = null;
  /**
   * Balance set through setBalance. Only its sign is used here: when it is below -0.001, amounts
   * keep a leading minus.
   */
  double balance = 0;
  /**
   * Writes the total into the amount field with exactly two decimals, e.g. 12.5 as 12.50 and -3 as
   * -3.00.
   */
  DecimalFormat decimal = null;
  boolean manualDecimal = true;
  
  /**
   * Tender code whose type is P. showScreen refuses to open while none has been found.
   */
  TenderCode primaryCashCode = null;
  /**
   * Code matched from the Code element in showScreen; when it is null, the process key takes the
   * manual-card path.
   */
  TenderCode tenderCode = null;
  POSDataContainer tenderCodes = null;
  
  String currency = "";
  
  Typeface presetsTypeface = null;
  int presetsTextColor = 0;
  int presetsTextSize = 12;
	
	/**
	 * Updated from the ISRA element only when that element is present and non-empty, so otherwise
	 * its value carries over from the previous call.
	 */
	boolean isISRA = false;
	
	int tenderButtonHeight = 0;
	/**
	 * Passed through unchanged to the processing calls that are not pre-authorizations.
	 */
	boolean authOnly = false;
	/**
	 * Set by setPreAuth for a single payment; it selects the pre-auth header, the minimum amount
	 * and the pre-auth processing call.
	 */
	boolean isPreAuth = false;
	/**
	 * Enabled only by the PreAuthorizeOrders property; while it is false, pre-auth requests are
	 * refused with a message.
	 */
	boolean preAuthorizeOrders = false;
	/**
	 * Smallest amount requested for a pre-authorization. The PreAuthAmount property overrides it,
	 * and it is reset to 50 when that value fails to parse.
	 */
	double preAuthAmount = 50;
	
	/**
	 * Full card number from the data string. The field shows only a masked form, so this value is
	 * what gets processed when it is set.
	 */
	String passedCardNumber = "";
	String cardHolder = "";
	
	/**
	 * Only sets up an untitled window with a transparent background and the amount formatter; the
	 * views are built later by initialize.
	 */
	public CardTenderScreenSmallGP(AccuPOSCore program)
	{
		super(program.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
  
  /**
   * Runs on first show. It anchors the window at the top left, at (viewLeft, viewTop - pad), sized
   * viewWide and viewHigh plus pad on each side; e.g. viewWide 540 with pad 16 gives a window 572
   * pixels wide.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    
    WindowManager.LayoutParams params = getWindow().getAttributes(); 
    params.x = viewLeft; 
    params.y = viewTop - pad; 
    params.width  = viewWide + pad * 2; 
    params.height = viewHigh + pad * 2; 
    params.gravity = Gravity.LEFT|Gravity.TOP;
    params.horizontalMargin = 0.0f;
    params.verticalMargin   = 0.0f;
    params.horizontalWeight = 1.00f;
    params.verticalWeight   = 1.00f;
    getWindow().setAttributes(params);
    params = getWindow().getAttributes();
  }
	/**
	 * Gives focus to the first empty field among card number, expiry and CVV. When all three are
	 * filled, or the card fields were never built, the amount gets focus with its text selected so
	 * that typing replaces it. It returns early if initialize has not created the amount field.
	 */
	@Override
  public void onAttachedToWindow()
  {
      super.onAttachedToWindow();
      if (amount == null) return;
      if (cardNumberEdit == null || expiryEdit == null || cardCvvEdit == null)
      {
      	amount.requestFocus();
        amount.selectAll();
      }
      else
      {
	  		String cardNumber = cardNumberEdit.getText().toString();
	  		String expiry = expiryEdit.getText().toString();
	  		String cvv = cardCvvEdit.getText().toString();
	      if (cardNumber.isEmpty()) cardNumberEdit.requestFocus();
	  	  else if (expiry.isEmpty()) expiryEdit.requestFocus();
	  	  else if (cvv.isEmpty()) cardCvvEdit.requestFocus();
	  	  else
	  	  {
	  	  	amount.requestFocus();
	  	  	amount.selectAll();
	  	  }
      }
  }
	
	/**
	 * Marks only the next payment as a pre-authorization; showScreen, the process key and the
	 * cancel key clear the flag again.
	 */
	@Override
	public void setPreAuth() { isPreAuth = true; }
	
	@Override
	public boolean isPreAuthorizeOrders() { return preAuthorizeOrders; }
	
  /**
   * Scans every tender code and keeps the last one whose type is P, ignoring case, as
   * primaryCashCode. When the program returns no list, the current value is left as it was.
   */
  public void loadTenderCodes()
  {
    tenderCodes = program.getTenderCodes();
    if (tenderCodes == null) return;
    int i = 0;
    int j = tenderCodes.size();
    for (i = 0; i < j; i++)
    {
      TenderCode tc = (TenderCode)tenderCodes.get(i);
      if (tc.tenderType.compareToIgnoreCase("P") == 0) primaryCashCode = tc;
    }
  }
    
//PUBLIC instance INTERFACE:
  public void setBalance(double balance)
  {
    this.balance = balance;
  }
  
	/**
	 * Prepares the screen for a new payment from the tagged data string and then shows it. The
	 * pre-auth check and the cash-code check can both return before anything is shown, and focus
	 * is chosen only after showPage has rebuilt the layout.
	 */
	@Override
	public void showScreen(double total, String data)
  {
		// Cleared first so that a refused pre-auth does not leave the previous payment's holder in
		// place.
		cardHolder = "";
		
		// A pre-auth request while pre-authorization is not enabled shows a message, drops the
		// request and leaves the dialog hidden.
		if (!preAuthorizeOrders && isPreAuth)
	    {
	    	String title = program.getLiteral("Pre Authorize Orders Not Configured");
	      String line1 = program.getLiteral("AccuServer is not configured to process credit card");
	      String line2 = program.getLiteral("pre authorizations.");
	      String line3 = program.getLiteral("Please contact AccuPOS support.");
	      String ok = program.getLiteral("OK");
	      String msg = line1 + "\r\n" + line2 + "\r\n" + line3;
	      program.showMessageDialog(title, msg, ok, 18, 0);
	    	isPreAuth = false;
	    	return;
	    }
	    else if (isPreAuth) headerRight.setText(program.getLiteral("Pre Authorize Card"));
	    else headerRight.setText(program.getLiteral("Process Card"));
  	
  	// Codes are loaded on demand if initialize found no P-type code; if there is still none, the
  	// screen silently does not open.
  	if (primaryCashCode == null) loadTenderCodes();
  	if (primaryCashCode == null) return;
  	
  	if(portrait) program.setPortrait();
  	else program.setLandscape();
  	
  	// e.g. with preAuthAmount 50, a total of 20 is raised to 50 while a total of 80 stays 80.
  	if (isPreAuth) total = total > preAuthAmount ? total : preAuthAmount; //set minimum authorisation amount
  	String t = decimal.format(total);
  	amount.setText(t);
  	// Selecting the whole amount means the first digit typed replaces it rather than being
  	// appended.
  	amount.setSelection(0, amount.length());
  	String isra = Utility.getElement("ISRA", data);
  	if (isra != null && !isra.isEmpty()) isISRA = isra.equalsIgnoreCase("TRUE");
  	TenderCode tc = null;
  	int i = 0;
  	int j = tenderCodes.size();
  	// Reset before the scan so that a missing or unknown Code leaves it null. The loop has no
  	// break, so the last case-insensitive match wins.
  	tenderCode = null;
  	String code = Utility.getElement("Code", data);
  	for (i = 0; i < j; i++)
  	{
  		tc = (TenderCode)tenderCodes.get(i);
  		if (tc.code.equalsIgnoreCase(code)) tenderCode = tc;
  	}
  	
  	String cardNumber = Utility.getElement("CardNumber", data);
  	// The unmasked number is kept here before the display copy is shortened below.
  	passedCardNumber = cardNumber;
  	// Shows only the last four characters behind five asterisks, e.g. 1234567890123456 is shown as
  	// *****3456.
  	if (cardNumber != null && cardNumber.length() > 0) cardNumber = "*****" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
  	String expiry = Utility.getElement("Expiry", data);
  	// The holder name is later used as the order id for a pre-auth and is passed to the pre-auth
  	// processing call.
  	cardHolder = Utility.getElement("CardHolder", data);
  	cardNumberEdit.setText(cardNumber);
  	expiryEdit.setText(expiry);
  	// The CVV is cleared on every show, so it is always typed in again.
  	cardCvvEdit.setText("");
  	
  	// Disabled until the card details are complete; it is enabled below only when both number and
  	// expiry came in the data, or later by the expiry and CVV watchers.
  	processButton.setEnabled(false);
  	
  	showPage();
  	
  	// Focus goes to the first missing item, so a fully supplied card lands on the CVV with
  	// processing already allowed.
  	if (cardNumber.isEmpty()) cardNumberEdit.requestFocus();
  	else if (expiry.isEmpty()) expiryEdit.requestFocus();
  	else
  	{
  		cardCvvEdit.requestFocus();
  		processButton.setEnabled(true);
  	}
    
    // The first call to show also runs onCreate, which places the window.
    show();
  }
  
  /**
   * Clears the stored card number so that the next payment starts fresh, restores the program's
   * orientation, closes the dialog and calls startMagReader. It does not clear isPreAuth itself;
   * the cancel key does that before calling here.
   */
  @Override
  public void onBackPressed()
  {
  	passedCardNumber = "";
  	program.reorient();
    dismiss();
    program.startMagReader();
  }
  /**
   * Sends every key except back straight to the focused view inside the dialog content, so keys
   * reach the active field. Back, or a key with nothing focused, falls through to the default
   * Dialog handling, which leads to onBackPressed for back.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent ev)
  {
  	View focussed = main.findFocus();
    if (focussed != null && keyCode != KeyEvent.KEYCODE_BACK) return focussed.onKeyDown(keyCode, ev);
  	return super.onKeyDown(keyCode, ev);
  }
  
  /**
   * Parses the amount with regional decimal rules, and any parse failure leaves it at 0. An amount
   * within 0.0001 of zero shows an error dialog and returns false, so empty or unparsable text
   * blocks processing.
   */
  private boolean checkInputs()
  {
  	boolean result = true;
  	String strAmt = amount.getText().toString();
  	double amt = 0;
  	try 
    {
      RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
      amt = df.convertRegionalTextToDecimal(df, strAmt);
    } 
    catch (Exception e) {}
    
    if (amt > -0.0001 && amt < 0.0001)
    {
      String err = program.getLiteral("Invalid Tender Amount");
      String msg = program.getLiteral("Invalid Tender Amount. Tendering not accepted");
      String ok = program.getLiteral("OK");
      program.showMessageDialog(err, msg, ok, 18, row);
      return false;
    }
  	
  	return result;
  }
  
  /**
   * Cuts everything beyond two digits after the first point, e.g. 12.345 gives 12.34 with a call
   * to program.good(), while 12.3 and 12 are returned unchanged.
   */
  public String checkDecimalPlaces(String text)
  {
  	String result = text;
  	int i = text.indexOf('.');
  	if (i > -1)
  	{
  		String afterDec = text.substring(i+1, text.length());
  		if(afterDec.length() > 2)
  		{
  			program.good();
  			// The index moves past the point and two digits; the bound check keeps substring
  			// within the text.
  			i = i + 3;
  			result = text.substring(0, (i > text.length() ? text.length() : i));
  		}
  	}
  	return result;
  }
  
  /**
   * Rebuilds the text from right to left, dropping existing points and inserting one before the
   * last two digits, e.g. 12.3 is read as 3, 2, 1 and comes out as 1.23, and 1234 comes out as
   * 12.34.
   */
  public String setDecimal(String text)
  {
  	String result = "";
  	int i = text.length() - 1;
  	char ch;
  	while (i>=0)
  	{
  		ch = text.charAt(i);
  		if (ch != '.')
  		{
	  		result = ch + result;
	  		// The point is inserted only when exactly two characters have been collected; after
	  		// that the length is at least three, so no second point is added.
	  		if (result.length() == 2 ) result = "." + result;
  		}
  		--i;
  	}
  	// Inputs shorter than two digits get a leading point, e.g. 5 becomes .5, and empty text
  	// becomes a lone point.
  	if (!result.contains(".")) result = "." + result;
  	return result;
  }
  
  /**
   * Drops every point and keeps the other characters in order, e.g. 12.34 becomes 1234.
   */
  public String removeDecimal(String text)
  {
  	String result = "";
  	int i = text.length() - 1;
  	char ch;
  	while (i>=0)
  	{
  		ch = text.charAt(i);
  		if (ch != '.') result = ch + result;
  		--i;
  	}
  	return result;
  }
  
  /**
   * Drops every ampersand and keeps the rest in order, e.g. R&D becomes RD.
   */
  public String stripAmp(String text)
  {
  	String result = "";
  	int i = 0;
  	int j = text.length();
  	char ch;
  	while(i < j)
  	{
  		ch = text.charAt(i);
  		if (ch != '&') result += ch;
  		++i;
  	}
  	return result;
  }
  
  /**
   * Builds every view and sizes it from the property table. With null props, only the empty
   * containers, the header and the tender codes are set up, and no content view is attached.
   */
  @Override
  public void initialize(Hashtable props)
  {
  	numberPad = new RelativeLayout(program.getContext());
  	padLayout = new LinearLayout(program.getContext());
  	headerRight = new TextView(program.getContext());
  	
    main = new FrameLayout(program.getContext());
    mainLayout = new LinearLayout(program.getContext());
    mainLayout.setOrientation(LinearLayout.VERTICAL);
    padLayout.setOrientation(LinearLayout.VERTICAL);
    padLayout.setBackgroundColor(0);
    numberPad.setBackgroundColor(0);
    headerRight.setBackgroundColor(0);
    
    optionsLayout = new LinearLayout(program.getContext());
    optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
    
    new DecimalFormatSymbols();
    // Currency literal from the program followed by a space.
    currency = program.getLiteral("$") + " ";
    loadTenderCodes();
    
  	String temp = "";
    if (props != null)
    {
      temp = (String)props.get("Top");
      // Missing or empty values leave the previous value, which starts at 0.
      if (temp != null) if (temp.length() > 0) top = Integer.parseInt(temp);
      temp = (String)props.get("Left");
      if (temp != null) if (temp.length() > 0) left = Integer.parseInt(temp);
      temp = (String)props.get("Width");
      if (temp != null) if (temp.length() > 0) width = Integer.parseInt(temp);
      temp = (String)props.get("Height");
      if (temp != null) if (temp.length() > 0) height = Integer.parseInt(temp);
      
      temp = (String)props.get("Orientation");
      // Any orientation other than Landscape, in any case, keeps the dialog in portrait.
      if (temp.compareToIgnoreCase("Landscape") == 0) portrait = false;
      
      temp = (String)props.get("PreAuthAmount");
      if (temp != null && !temp.isEmpty()) 
      {
      	// A value such as 75.5 replaces the default minimum; text that fails to parse falls back
      	// to 50.
      	try { preAuthAmount = Double.valueOf(temp); }
      	catch (Exception e) { preAuthAmount = 50; }
      }
      
      temp = (String)props.get("PreAuthorizeOrders");
      // Only the text TRUE, in any case, enables pre-authorization; anything else leaves the
      // setting as it was.
      if (temp != null && !temp.isEmpty() && temp.equalsIgnoreCase("TRUE")) preAuthorizeOrders = true;
      
      // Screen size for the chosen orientation, used as the base for all the percentage
      // conversions below.
      Point screenSize = program.getDeviceScreenSize(portrait, true);
      
      screenWidth  = screenSize.x;
      screenHeight = screenSize.y;
      // Converts percentages to pixels. The integer multiply and divide run before Math.round, so
      // fractions are dropped, e.g. a 1080 wide screen at 50 gives 540.
      viewWide = Math.round(screenWidth * width / 100);
      viewHigh = Math.round((screenHeight * height) / 100);
      viewLeft = Math.round((screenWidth * left) / 100);
      viewTop  = Math.round((screenHeight * top) / 100);
      
      Font f = null;
      f = program.getFont("NORMAL", "CHARGE_TYPES_BUTTONS"); 
      presetsTextSize = (int)f.size;
      presetsTypeface = f.typeface;
      
      
      f = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
      int numpadSize = (int)f.size;
      Typeface numpadTypeface = f.typeface;
      
      f = program.getFont("NORMAL", "CASH_TENDER_TITLE");
      int titleFontSize = (int)f.size;
      Typeface titleTypeface = f.typeface;
      
      f = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
      int cancelFontSize = (int)f.size;
      Typeface cancelTypeface = f.typeface;
      
      f = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
      int cashFieldSize = (int)f.size;
      Typeface cashFieldTypeface = f.typeface;
      
      f = program.getFont("NORMAL", "CHARGE_PAYMENTS_LABELS");
      float labelSize = f.size;
      Typeface labelFieldTypeface = f.typeface; 
      
      textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
      int titleTextColor = program.getTextColor("CASH_TENDER_TITLE");
      presetsTextColor = program.getTextColor("CASH_TENDER_PRESETS");
      
      // Grid from the padded view size, e.g. viewWide 568 gives (600 / 10) * 3 = 180 for column,
      // and viewHigh 718 gives (750 / 15) * 2 = 100 for row.
      column = ((viewWide + (pad * 2)) / 10) * 3;
      row = ((viewHigh + (pad * 2)) / 15) * 2;
      processButtonPanelHeight = viewHigh + (pad * 2);

      // Key width of eight tenths of a column, e.g. 180 gives 144. Four keys side by side set the
      // pad and field width of 576.
      buttonWide = column / 10 * 8;
      presetsWide = buttonWide;
      
      // A quarter taller than a pad key, e.g. 125 when row is 100.
      tenderButtonHeight = row + row / 4;
      
      // Background image scaled to the inner view size rather than the padded window.
      mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));
      
      // Content is attached here, before the children are built, so every view later added to main
      // shows up in the dialog.
      setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      
      Drawable keyNormal = null;
      Drawable keyPressed = null;
      Drawable cashKeyNormal = null;
      Drawable cashKeyPressed = null;
      Drawable cancelNormal = null;
      Drawable cancelPressed = null;
      Drawable processNormal = null;
      Drawable processPressed = null;
      
      // Normal key images are one key in size; the wide image spans two keys for zero, and the
      // cancel and process images are two rows tall. Each pressed image is derived from its normal
      // one.
      keyNormal = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
      keyPressed = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", keyNormal, true);
      cashKeyNormal = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
      cashKeyPressed = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", cashKeyNormal, true);
      cancelNormal = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
      cancelPressed = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelNormal, true);
      processNormal = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
      processPressed = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", processNormal, true);
      cardNumberLayout = new LinearLayout(program.getContext());
      cardNumberLayout.setFocusable(false);
      cardNumberLayout.setOrientation(LinearLayout.VERTICAL);
      cardNumberLayout.setPadding(0, 0, 0, 0);       
      cardNumberLayout.setVisibility(LinearLayout.VISIBLE);
      
      cardNumberEdit = new EditText(program.getContext());
      // Full pad width and seven tenths of a key height, e.g. 576 by 70 when buttonWide is 144 and
      // row is 100.
      LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(buttonWide * 4, row / 10 * 7);
      lparams.setMargins(0, 0, 0, 0);
      lparams.gravity = Gravity.CENTER;
      cardNumberEdit.setLayoutParams(lparams);
      cardNumberEdit.setTextSize(cashFieldSize);
      cardNumberEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (int)(buttonWide * 4), (int)(row / 10  * 7), ""));
      cardNumberEdit.setTextColor(0xFF000000);
      cardNumberEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
      cardNumberEdit.setTypeface(cashFieldTypeface);
      // Focusing any card field selects its text, so new input replaces rather than appends.
      cardNumberEdit.setSelectAllOnFocus(true);
	    cardNumberEdit.setEnabled(true);
	    cardNumberEdit.setPadding(pad * 2, 0, 0, 0);
	    cardNumberEdit.setHint(program.getLiteral("Card Number"));
	    // Tracks this field as active and selects all on focus. On focus loss it clears active and
	    // moves the cursor to the start.
	    cardNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
	    {
	    	@Override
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
	    
	    // On finger lift, compares the touch x with a threshold built from the view's getX. Past
	    // it the field is cleared; either way it is focused and selected. Returning true consumes
	    // every touch, so the EditText's own tap handling does not run.
	    cardNumberEdit.setOnTouchListener(new View.OnTouchListener()
      {
          @Override
          public boolean onTouch(View v, MotionEvent event)
          {
          	if (event.getAction() == MotionEvent.ACTION_UP)
          	{
          	  int width = (int)v.getX();
              if(event.getX() >= width - ((int) (width * 0.17)))
              {
              	  cardNumberEdit.setText("");
                  cardNumberEdit.requestFocus();
                  cardNumberEdit.selectAll();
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
	    // Moves to expiry once the typed number reaches a length that matches its leading digits.
	    cardNumberEdit.addTextChangedListener(new TextWatcher() 
      {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

          @Override
          public void afterTextChanged(Editable s)
          {
          	String text = cardNumberEdit.getText().toString();
          	// Any 16 character number advances.
          	if (text.length() == 16) expiryEdit.requestFocus();
          	// Numbers starting 34, 37, 2131 or 1800 advance at 15 characters.
          	if ((text.startsWith("34") || text.startsWith("37") || text.startsWith("2131") || text.startsWith("1800")) && text.length() == 15) expiryEdit.requestFocus();
          	// Numbers starting 36, 300 to 305 or 38 advance at 14 characters.
          	if ((text.startsWith("36") || text.startsWith("300") || text.startsWith("301") || text.startsWith("302") || text.startsWith("303") || text.startsWith("304") || text.startsWith("305") || text.startsWith("36") || text.startsWith("38")) && text.length() == 14) expiryEdit.requestFocus();
          }
          
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) { }

      });
	   
	    // Routes each key press on the card number field according to where it came from.
	    cardNumberEdit.setOnKeyListener(new View.OnKeyListener()
		  {
		      @Override
		      public boolean onKey(View v, int keyCode, KeyEvent event)
		      {
		      	event.toString();
	        	if (event.getAction() == KeyEvent.ACTION_DOWN)
	          {
	            // Back and delete are left to default handling so they still close the dialog or
	            // erase.
	            if (keyCode == KeyEvent.KEYCODE_BACK) return false;
	            if (keyCode == KeyEvent.KEYCODE_DEL) return false;
		      	
	        		// The key's Unicode character is parsed as an integer to decide whether it is
	        		// a digit: 7 parses, while letters or punctuation throw and mark the key as
	        		// non-numeric.
	        		char[] inChar = {(char)(event.getUnicodeChar())};
              String inStr = new String(inChar);
              boolean isNumber = true;
              try 
              {
                Integer.parseInt(inStr);
              }
              catch (Exception e) 
              { 
                isNumber = false;
              }
              // Pad keys are built with device id 360 and source 0, which is how the check below
              // tells them apart from other input.
              int deviceId = event.getDeviceId();
              int source = event.getSource();
              
              // digits sent by the on-screen number pad go straight to the field
              if(isNumber && deviceId == 360 && source == 0)
              {	
              	v.onKeyDown(keyCode, event);
	            }
              else
              {
                // Any other key press, including digits from another device, goes to the
                // activity's onKeyDown instead of the field, and the event is consumed in both
                // branches.
                program.getActivity().onKeyDown(keyCode, event);
              }
              return true;
	          }
	                      
	        	// Key releases are not consumed.
	        	return false;   
		      }
		    });
	    
		   // The field returned by setEditTextCursor replaces the reference; the listeners read
		   // the member field, so they act on this returned object.
		   cardNumberEdit = program.setEditTextCursor(cardNumberEdit);
		   cardNumberLayout.addView(cardNumberEdit);
			 
		   expiryCvvLayout = new LinearLayout(program.getContext());
       expiryCvvLayout.setFocusable(false);
       expiryCvvLayout.setOrientation(LinearLayout.HORIZONTAL);
       expiryCvvLayout.setPadding(0, 0, 0, 0);       
       expiryCvvLayout.setVisibility(LinearLayout.VISIBLE);
       
       expiryEdit = new EditText(program.getContext());
       // Two keys wide less a third of pad, plus a margin of the same size, e.g. 283 wide with a 5
       // pixel margin when buttonWide is 144.
       lparams = new LinearLayout.LayoutParams((int)(buttonWide * 2) - (pad / 3), row / 10 * 7);
       lparams.setMargins(pad / 3, 0, 0, 0);
       lparams.gravity = Gravity.LEFT;
       expiryEdit.setLayoutParams(lparams);
       expiryEdit.setTextSize(cashFieldSize);
       expiryEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (int)(buttonWide * 2), (int)(row / 10  * 7), ""));
       expiryEdit.setTextColor(0xFF000000);
       expiryEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
       expiryEdit.setTypeface(cashFieldTypeface);
       // Numeric input, so the expiry is typed as four digits without a separator.
       expiryEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
       expiryEdit.setSelectAllOnFocus(true);
	     expiryEdit.setEnabled(true);
	     expiryEdit.setPadding(pad * 2, 0, 0, 0);
	     expiryEdit.setHint(program.getLiteral("Expiry"));
	     // Same focus handling as the card number: marks expiry as active and selects all, and
	     // clears active on focus loss.
	     expiryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		    {
		      @Override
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
	     
	     // Same touch handling as the card number, with a threshold of 30 percent of the view's
	     // getX instead of 17.
	     expiryEdit.setOnTouchListener(new View.OnTouchListener()
	      {
	          @Override
	          public boolean onTouch(View v, MotionEvent event)
	          {
	          	if (event.getAction() == MotionEvent.ACTION_UP)
	          	{
	          		int width = (int)v.getX();
	              if(event.getX() >= width - ((int) (width * 0.3)))
	              {
	                expiryEdit.setText("");
	                expiryEdit.requestFocus();
	                expiryEdit.selectAll();
	              }
	              else
	              {
	              	expiryEdit.requestFocus();
	              	expiryEdit.selectAll();
	              }
	              
	          	}
	            return true;
	          }
	      });
	     
	     expiryEdit.addTextChangedListener(new TextWatcher() 
	     {
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	        @Override
	        public void afterTextChanged(Editable s)
	        {
	        	// Four digits complete the expiry, which allows processing and moves on to the
	        	// CVV.
	        	if (expiryEdit.getText().length() == 4)
	        	{
	        		processButton.setEnabled(true);
	        		cardCvvEdit.requestFocus();
	        	}
	        }
	     
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) { }
	     });
	     expiryEdit = program.setEditTextCursor(expiryEdit);
	     expiryCvvLayout.addView(expiryEdit);
	     
	     cardCvvEdit = new EditText(program.getContext());
	     // Narrower than the expiry by five quarters of pad, so both fit in the row, e.g. 288 - 20
	     // = 268.
	     lparams = new LinearLayout.LayoutParams((int)(buttonWide * 2) - (pad / 4 * 5), row / 10 * 7);
	     lparams.setMargins(0, 0, 0, 0);
	     lparams.gravity = Gravity.RIGHT;
	     cardCvvEdit.setLayoutParams(lparams);
	     cardCvvEdit.setTextSize(cashFieldSize);
	     // The background image is sized to the same reduced width.
	     cardCvvEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (int)((buttonWide * 2) - (pad / 4 * 5)), (int)(row / 10  * 7), ""));
	     cardCvvEdit.setTextColor(0xFF000000);
	     cardCvvEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	     cardCvvEdit.setTypeface(cashFieldTypeface);
	     cardCvvEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	     cardCvvEdit.setSelectAllOnFocus(true);
	     cardCvvEdit.setEnabled(true);
	     cardCvvEdit.setPadding(pad * 2, 0, 0, 0);
	     cardCvvEdit.setHint(program.getLiteral("CVV"));
	     cardCvvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		    {
		      @Override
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
	          @Override
	          public boolean onTouch(View v, MotionEvent event)
	          {
	          	if (event.getAction() == MotionEvent.ACTION_UP)
	          	{
	          		int width = (int)v.getX();
	              if(event.getX() >= width - ((int) (width * 0.3)))
	              {
	              	cardCvvEdit.setText("");
	              	cardCvvEdit.requestFocus();
	              	cardCvvEdit.selectAll();
	              }
	              else
	              {
	              	cardCvvEdit.requestFocus();
	              	cardCvvEdit.selectAll();
	              }
	              
	          	}
	            return true;
	          }
	      });
	     
	     cardCvvEdit.addTextChangedListener(new TextWatcher() 
	     {
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	        @Override
	        public void afterTextChanged(Editable s)
	        {
	        	
	        	// Input longer than four digits is cut back to four with the cursor at the end.
	        	// setText runs this watcher again, and that second run sees exactly four digits.
	        	if (cardCvvEdit.getText().length() > 4)
	        	{
	        		String val = cardCvvEdit.getText().toString().substring(0, 4);
	        		cardCvvEdit.setText(val);
	        		cardCvvEdit.setSelection(4);
	        	}
	        	
	        	// Only a four digit CVV moves focus to the amount; a three digit one stays in the
	        	// field, although the expiry may already have enabled processing.
	        	if (cardCvvEdit.getText().length() == 4)
	        	{
	        		processButton.setEnabled(true);
	        		amount.requestFocus();
	        	}
	        	
	        }
	     
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) { }
	     });
	     cardCvvEdit = program.setEditTextCursor(cardCvvEdit);
	     expiryCvvLayout.addView(cardCvvEdit);
	     // The expiry and CVV share one row, the same width as the card number field.
	     lparams = new LinearLayout.LayoutParams(buttonWide * 4, row / 10 * 7);
	     lparams.setMargins(0, 0, 0, 0);
	     lparams.gravity = Gravity.CENTER;
	     cardNumberLayout.addView(expiryCvvLayout, lparams);
       
      
       // The id lets layout rules or lookups refer to the amount field.
       amount = new EditText(program.getContext());
       amount.setId(100);
       lparams = new LinearLayout.LayoutParams(buttonWide * 4, row / 10 * 7);
       lparams.setMargins(0, 0, 0, 0);
       lparams.gravity = Gravity.CENTER;
       amount.setLayoutParams(lparams);
       amount.setTextSize(cashFieldSize);
       amount.setGravity(Gravity.CENTER);
       amount.setTypeface(cashFieldTypeface);
       amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
       amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (int)(buttonWide * 4), (int)(row / 10  * 7), ""));
       amount.setTextColor(0xFF000000);
       amount.setHint(program.getLiteral("Amount"));
       amount.setPadding(0, 0, 0, 0);
       
       // On finger lift, a touch past the threshold built from the view's right edge resets the
       // amount to 0.00, or to -0.00 when the balance is negative; any tap focuses and selects it.
       // The touch is always consumed.
       amount.setOnTouchListener(new View.OnTouchListener()
       {
           @Override
           public boolean onTouch(View v, MotionEvent event)
           {
           	if (event.getAction() == MotionEvent.ACTION_UP)
           	{
           		int width = v.getRight();
               if(event.getX() >= width - ((int) (width * 0.17)))
               {
               	if (balance < -0.001) amount.setText("-0.00");
                   else amount.setText("0.00");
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
       // Same focus pattern as the card fields, except the cursor is not moved on focus loss.
       amount.setOnFocusChangeListener(new View.OnFocusChangeListener()
       {
       	@Override
 				public void onFocusChange(View v, boolean hasFocus)
 				{
 					if (hasFocus)
 					{
 						active = amount;
 	          amount.selectAll();
 					}
 					else active = null;
 				}
       });
       
       // Stacking order inside the layout is card number, then the expiry and CVV row, then the
       // amount.
       cardNumberLayout.addView(amount, lparams);
       
       // Header two columns wide and half a key tall, centered above the card fields.
       lparams = new LinearLayout.LayoutParams(column * 2, row / 2);
       lparams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
       lparams.setMargins(0, 0, 0, row/10);
       headerRight.setLayoutParams(lparams);
       headerRight.setId(101);
      
       headerRight.setTextSize(titleFontSize);
       headerRight.setGravity(Gravity.CENTER);
       headerRight.setTypeface(titleTypeface);
       headerRight.setPadding(0, 0, 0, 0);
       headerRight.setText(program.getLiteral("Process Card"));
       headerRight.setTextColor(titleTextColor);
       
       // Pad grid: four columns of buttonWide and four rows of row. Keys are placed by id, and
       // this 7 key (id 700) sits at the top left.
       Button num = new Button(program.getContext());
       StateListDrawable states = new StateListDrawable();
       // A StateListDrawable uses the first state set that matches, so pressed wins; the empty set
       // at the end catches a disabled key, which then shows the pressed image.
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(700);
       num.setTextSize(numpadSize);
       RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.ALIGN_TOP);
       par.addRule(RelativeLayout.ALIGN_LEFT);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setText("7");
       num.setPadding(0, 0, 0, 0);
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
             // simulate a physical key press so that both soft and physical keyboard trigger
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
            	// Down and up are both dispatched to the dialog so the focused field handles the
            	// key as a full press.
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
           	// Whichever field took the digit, the amount text is then reread, trimmed to two
           	// decimals and given a leading minus when the balance is negative, with the cursor
           	// moved to the end; e.g. 12.345 becomes 12.34, or -12.34 with a negative balance.
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(800);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.ALIGN_TOP);
       // The 8 key repeats the 7 key's pattern and sits right of id 700.
       par.addRule(RelativeLayout.RIGHT_OF, 700);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("8");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(900);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.ALIGN_TOP);
       // The 9 key closes the top row right of id 800.
       par.addRule(RelativeLayout.RIGHT_OF, 800);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("9");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       
       // Cancel is two rows tall and sits right of the 9 key at the top of the fourth column.
       Button can = new Button(program.getContext());
       can.setId(251);
       can.setTextColor(textColor);
       can.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
            	// Cleared here because onBackPressed does not reset the pre-auth flag.
            	isPreAuth = false;
            	CardTenderScreenSmallGP.this.onBackPressed();
           }
       });
       can.setTypeface(cancelTypeface);
       can.setTextSize(cancelFontSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row * 2);
       par.addRule(RelativeLayout.RIGHT_OF, 900);
       
       par.setMargins(0, 0, 0, 0);
       can.setLayoutParams(par);
       
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, cancelPressed);
       states.addState(new int[]{android.R.attr.state_focused}, cancelNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, cancelNormal);
       states.addState(new int[]{}, cancelPressed);  
       can.setBackgroundDrawable(states);
       can.requestFocus();
       can.setTypeface(cancelTypeface);
       numberPad.addView(can);
       
       // The second row starts with 4 below the 7 key; 5 and 6 follow with the same handler.
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(400);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.BELOW, 700);
       par.addRule(RelativeLayout.ALIGN_LEFT);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("4");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(500);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.BELOW, 800);
       par.addRule(RelativeLayout.RIGHT_OF, 400);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("5");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(600);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.BELOW, 900);
       par.addRule(RelativeLayout.RIGHT_OF, 500);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("6");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       // The third row starts with 1 below the 4 key; 2 and 3 follow with the same handler.
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(410);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.BELOW, 400);
       par.addRule(RelativeLayout.ALIGN_LEFT);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("1");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(420);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.BELOW, 500);
       par.addRule(RelativeLayout.RIGHT_OF, 410);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("2");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(300);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       // The 3 key is placed relative to 400 and 420, which puts it in the third column of the
       // third row.
       par.addRule(RelativeLayout.BELOW, 400);
       par.addRule(RelativeLayout.RIGHT_OF, 420);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("3");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       
       // Process key, two rows tall, in the fourth column below cancel.
       processButton = new Button(program.getContext());
       processButton.setId(200);
       processButton.setFocusable(true);
       processButton.setTextColor(textColor);
       processButton.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	String strAmt = null;
           	
           	// An invalid amount leaves the dialog open so it can be corrected.
           	if (!checkInputs()) return;
           	
           	program.setTabActive(null);
           	
            // The dialog closes before processing starts, and the amount is then reread from the
            // field.
            dismiss();
            strAmt = amount.getText().toString();
            double amt = 0.0;
            try 
            {
              RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
              amt = df.convertRegionalTextToDecimal(df, strAmt);
            } 
            catch (NumberFormatException e) { amt = 0.0; }
            // A second zero check after parsing; a near-zero amount only shows a long toast, since
            // the dialog is already closed.
            if (amt < -0.0001 || amt > 0.0001)
            {
            	// The typed number is used only when no full number came in the data, so a masked
            	// display is never processed in place of the passed number.
            	if (passedCardNumber.isEmpty()) passedCardNumber = cardNumberEdit.getText().toString();
            	// For a pre-auth on a current order with no id, a non-blank card holder name
            	// becomes the order id before the card is sent.
            	if (isPreAuth && program.getCurrentOrder() != null && (program.getCurrentOrder().orderId == null || program.getCurrentOrder().orderId.isEmpty()) && !cardHolder.trim().isEmpty()) program.setOrderId(cardHolder, false, false);
            	// Pre-auths always use the manual-card path with the holder. Otherwise a missing
            	// tender code also uses the manual-card path with authOnly, and a matched code is
            	// processed with that code.
            	if (isPreAuth) program.processManualCard(amt, passedCardNumber, expiryEdit.getText().toString(), cardHolder, true);
              else if (tenderCode == null) program.processManualCard(amt, passedCardNumber, expiryEdit.getText().toString(), authOnly);
            	else program.processCard(amt, tenderCode, authOnly);
            }
            else Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
            
            // The pre-auth flag applies to one payment only, whether or not the amount was
            // accepted.
            isPreAuth = false;
           }
       });
       processButton.setTypeface(numpadTypeface);
       par = new RelativeLayout.LayoutParams(buttonWide, row * 2);
       par.addRule(RelativeLayout.BELOW, 251);
       par.addRule(RelativeLayout.RIGHT_OF, 300);
       par.setMargins(0, 0, 0, 0);
       processButton.setLayoutParams(par);
       // This later id replaces the 200 set above.
       processButton.setId(290);
       processButton.setTextSize(numpadSize);
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, processPressed);
       states.addState(new int[]{android.R.attr.state_focused}, processNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, processNormal);
       states.addState(new int[]{}, processPressed);  
       processButton.setBackgroundDrawable(states);
       processButton.setFocusable(true);
       processButton.setTypeface(numpadTypeface);
       // Starts disabled; the expiry and CVV watchers and showScreen enable it.
       processButton.setEnabled(false);
       numberPad.addView(processButton);
       
       // The zero key spans two key widths in the bottom row below the 1 key.
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, cashKeyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, cashKeyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, cashKeyNormal);
       states.addState(new int[]{}, cashKeyPressed);  
       num.setBackgroundDrawable(states);
       num.setId(950);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide * 2, row);
       par.addRule(RelativeLayout.BELOW, 410);
       par.addRule(RelativeLayout.ALIGN_LEFT);
       par.setMargins(0, 0, 0, 0);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText("0");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           {
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
            	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
           	String text = amount.getText().toString();
           	String result = checkDecimalPlaces(text);
           	if (balance < -0.001 && result.contains("-") == false) result = "-" + result;
           	amount.setText(result);
            amount.setSelection(result.length());
           }
       });
       
       // The decimal key sits right of zero and below the 3 key.
       num = new Button(program.getContext());
       states = new StateListDrawable();
       states.addState(new int[]{android.R.attr.state_pressed}, keyPressed);
       states.addState(new int[]{android.R.attr.state_focused}, keyNormal);
       states.addState(new int[]{android.R.attr.state_enabled}, keyNormal);
       states.addState(new int[]{}, keyPressed);  
       num.setBackgroundDrawable(states);
        num.setId(1150);
       num.setTextSize(numpadSize);
       par = new RelativeLayout.LayoutParams(buttonWide, row);
       par.addRule(RelativeLayout.BELOW, 300);
       par.addRule(RelativeLayout.RIGHT_OF, 950);
       num.setLayoutParams(par);
       numberPad.addView(num);
       num.setPadding(0, 0, 0, 0);
       num.setText(".");
       num.setTextColor(textColor);
       num.setTypeface(numpadTypeface);
       num.setOnClickListener(new View.OnClickListener()
       {
           public void onClick(View v)
           { 
           	if (active == amount)
           	{
           		String text = amount.getText().toString();
           		int start = amount.getSelectionStart();
           		int end = amount.getSelectionEnd();
           		// With the amount active and the cursor past the start, a point already in the
           		// text calls program.good() and stops, e.g. 12.5 with the cursor after the 1 gets
           		// no second point.
           		if (start > 0 && end > 0)
           		{
           			int i = text.indexOf('.');
           			if (i > -1)
                {
                  // afterDec starts at the point itself, so its length is always at least one and
                  // any existing point blocks another.
                  String afterDec = text.substring(i, text.length());
                  if(afterDec.length() > 0)
                  {
                    program.good();
                    return;
                  }
                }
           		}
           	}
           	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD, 0, 0, 360, 0));
          	dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD, 0, 0, 360, 0));
           	// The text is set again with the cursor at the end once the point has been inserted.
           	if (active == amount)
           	{
           		String text = amount.getText().toString();
	           	amount.setText(text);
	            amount.setSelection(text.length());
           	}
           }
       });
       
       
       // Pad area four keys wide and four keys tall, e.g. 576 by 400 when row is 100.
       lparams = new LinearLayout.LayoutParams(buttonWide * 4, row / 2 * 8);
       lparams.gravity = Gravity.CENTER_HORIZONTAL;
       numberPad.setLayoutParams(lparams);
       padLayout.addView(numberPad);

       // The content fills the inner view size and is centered inside the window, which onCreate
       // makes pad larger on each side.
       lparams = new LinearLayout.LayoutParams(viewWide, viewHigh);
       lparams.setMargins(0, 0, 0, 0);
       lparams.gravity = Gravity.CENTER;
       main.addView(mainLayout, lparams);
       
       // Keeps the soft keyboard hidden so that entry goes through the on-screen pad.
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);        
    }
  }
  
  /**
   * Clears and re-adds the header, the card field block and the pad in that order, so repeated
   * calls from showScreen do not add the views twice.
   */
  public void showPage()
  {
    mainLayout.removeAllViews();
    mainLayout.addView(headerRight);
    
    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
    lparams.gravity = Gravity.CENTER_HORIZONTAL;
    // Margins of a sixth of a key above and a tenth below separate the card fields from the header
    // and the pad.
    lparams.setMargins(0, row / 6, 0, row / 10);
    mainLayout.addView(cardNumberLayout, lparams);
    
    
    LinearLayout.LayoutParams padLP = new LinearLayout.LayoutParams(buttonWide * 4, (row / 2) * 8);
    padLP.setMargins(0, 0, 0, 0);
    padLP.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
    mainLayout.addView(padLayout, padLP);
  }
  
  /**
   * Overridden with an empty body, so the superclass's detach handling is not called.
   */
  @Override
  public void onDetachedFromWindow() {}
}
