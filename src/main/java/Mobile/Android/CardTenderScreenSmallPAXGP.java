/*
 * Runs a card-tender dialog: the cashier enters an amount on an on-screen number pad, picks either
 * a split share (food service) or a charge type with instalment fields, and the process button
 * passes the amount to program's EMV transaction method or to processManualCardIL. initialize must
 * run first, because it builds every view and turns the percentage geometry from its info table
 * into pixels. showScreen then resets the per-sale state and shows the amount page, and
 * showPaymentsPage swaps in the instalment fields. The selection flags, the active field, balance
 * and lastUsedTerminal are shared by the listeners. hide dismisses the dialog half a second later
 * through a handler that onCreate creates.
 */
package Mobile.Android;

import Mobile.POS.R;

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
import android.os.Build;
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
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * One dialog instance is reused across sales. initialize builds its views once, and each
 * showScreen call only resets text, flags and which views sit in mainLayout.
 */
public class CardTenderScreenSmallPAXGP extends Dialog implements CardTenderingScreen
{
	/**
	 * Host object that supplies the context, fonts, images, literals, tender codes, terminal list
	 * and the transaction calls; every other member depends on it.
	 */
	AccuPOSCore program = null;

	LinearLayout optionsLayout = null;
	LinearLayout chargeTypesLayout = null, splitsLayout = null;
	LinearLayout padLayout = null;

	RelativeLayout numberPad = null;

	FrameLayout main = null;			// the dialog is placed in this frame layout
	LinearLayout mainLayout = null;		// the dialog vertical layout

	/**
	 * The instalment containers and fields exist only when program is not in food-service mode; in
	 * food-service mode they stay null.
	 */
	LinearLayout numberPaymentsLayout 	= null;
	LinearLayout initialPaymentLayout 	= null;
	LinearLayout paymentAmountsLayout 	= null;
	EditText numberPaymentsEdit 		= null;
	EditText initialPaymentEdit 		= null;
	EditText paymentAmountsEdit 		= null;
	
	/**
	 * Replaced with a new instance every time showAmountPage runs, so the process button reads
	 * whichever instance is currently on screen.
	 */
	TerminalDropDown terminalDropDown = null;
	
	/**
	 * The edit field that currently holds focus, kept in step by each field's focus listener and
	 * set to null on focus loss. The decimal key and the process button use it to decide what a
	 * press means.
	 */
	EditText active = null;

	/**
	 * Integer percentages of the screen, read from the info table in initialize. For example, Left
	 * 5 on a 800 pixel wide screen gives a viewLeft of 40 pixels.
	 */
	int top			= 0;
	int left		= 0;
	int width		= 0;
	int height		= 0;
	/**
	 * Pixel geometry derived from the percentages. onCreate sizes the window from these values, so
	 * they must be set before the dialog is first shown.
	 */
	int viewWide	= 0;
	int viewHigh 	= 0;
	int viewTop 	= 0;
	int viewLeft 	= 0;
	/**
	 * Margin in pixels added on every side of the dialog window and included in the column and row
	 * grid math.
	 */
	int pad			= 16;
	int screenWidth = 0;
	int screenHeight= 0;

	/**
	 * row and column are the grid units that every button, field and pad is sized from; initialize
	 * computes them from the window size.
	 */
	int row							= 0;
	int column						= 0;
	int cashButtonPanelHeight		= 0;
	int presetsRow					= 0;
	int buttonWide					= 0;
	int presetsWide					= 0;
	
	/**
	 * Cleared when the info table says Landscape. Used both for the screen size query and to tell
	 * program which orientation to set in showScreen.
	 */
	boolean portrait	= true;

	TextView headerRight = null;
	EditText amount		= null;
	Button cashButton	= null;

	/**
	 * balance is the amount still owed. A value below -0.001 counts as a refund, so the number
	 * keys prefix a minus sign and the clear area writes -0.00.
	 */
	double balance				= 0.0;
	DecimalFormat decimal		= null;
	boolean manualDecimal		= true;

	/**
	 * Set by loadTenderCodes. showScreen refuses to open the dialog while it is still null.
	 */
	TenderCode	primaryCashCode 	= null;
	POSDataContainer tenderCodes 	= null;

	String currency = "";

	Typeface presetsTypeface	= null;
	int presetsTextColor		= 0;
	int presetsTextSize			= 12;
	int cashFieldTextSize		= 12;

	Button oneTimeButton		= null;
	Button net30Button			= null;
	Button cardPaymentsButton	= null;
	Button storePaymentsButton	= null;

	Drawable oneTimeDrawable				= null;
	Drawable oneTimeSelectedDrawable		= null;
	Drawable net30Drawable					= null;
	Drawable net30SelectedDrawable			= null;
	Drawable cardPaymentsDrawable			= null;
	Drawable cardPaymentsSelectedDrawable	= null;
	Drawable storePaymentsDrawable			= null;
	Drawable storePaymentsSelectedDrawable 	= null;

	/**
	 * Charge-type choice for the non-food-service layout. The click handlers and showScreen keep
	 * exactly one of the four set. The process button maps the set flag to a pay type code and
	 * uses it to decide whether the payments page is needed.
	 */
	boolean oneTimeSelected 	 			= false;
	boolean net30Selected 		 			= false;
	boolean cardPaymentsSelected 			= false;
	boolean storePaymentsSelected 			= false;

	Button split2Button			= null;
	Button split3Button			= null;
	Button split4Button			= null;
	Button split5Button			= null;

	Drawable split2Drawable				= null;
	Drawable split2SelectedDrawable		= null;
	Drawable split3Drawable				= null;
	Drawable split3SelectedDrawable		= null;
	Drawable split4Drawable				= null;
	Drawable split4SelectedDrawable		= null;
	Drawable split5Drawable				= null;
	Drawable split5SelectedDrawable		= null;

	/**
	 * Split choice for the food-service layout. At most one is true, and all four are cleared each
	 * time showScreen runs or the balance is negative.
	 */
	boolean split2Selected				= false;
	boolean split3Selected				= false;
	boolean split4Selected				= false;
	boolean split5Selected				= false;

	int textColor = 0;
	/**
	 * Height of the charge-type and split buttons: one and a quarter rows, for example 122 + 30 =
	 * 152 pixels.
	 */
	int tenderButtonHeight 		= 0;

	/**
	 * cardType is passed to showScreen and only tested for the manual-entry marker. processingCard
	 * blocks a second process press while one is being handled.
	 */
	String cardType				= "";
	boolean processingCard		= false;

	/**
	 * Created in onCreate, so it belongs to the UI thread. It is the only route by which the
	 * background dismiss thread reaches dismiss(), so hide() needs the dialog to have been shown
	 * once.
	 */
	Handler messageHandler			= null;
	public static final int MSG_DISMISS_CARD_SCREEN	= 1;
	
	/**
	 * terminalList holds the EMV terminal names read from program. lastUsedTerminal remembers the
	 * terminal used most recently, so the drop-down can preselect it and so it can stand in when
	 * none is chosen.
	 */
	ArrayList terminalList		= null;
	String lastUsedTerminal		= "";

	/**
	 * Builds only the bare dialog. The widgets and sizes come later from initialize, which callers
	 * must invoke before showScreen.
	 */
	public CardTenderScreenSmallPAXGP(AccuPOSCore program)
	{
		super(program.getContext());

		// Window features must be requested before any content view is set, which is why this
		// happens in the constructor and not in initialize.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		this.program = program;

		// Formats amounts with at least one integer digit and exactly two decimals, for example 5
		// becomes "5.00" and -3.5 becomes "-3.50". Digits and separators follow the default
		// locale.
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Places the window at the top-left offset computed in initialize. With viewLeft 40,
		// viewTop 128, viewWide 720, viewHigh 896 and pad 16, the window sits at x 40, y 112 and
		// is 752 by 928 pixels.
		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.x 					= viewLeft;
		params.y 					= (viewTop - pad);
		params.width 				= viewWide + (pad * 2);
		params.height 				= viewHigh + (pad * 2);
		params.gravity 				= Gravity.TOP|Gravity.LEFT;
		params.horizontalMargin 	= 0.0f;
		params.verticalMargin 		= 0.0f;
		params.horizontalWeight 	= 1.0f;
		params.verticalWeight 		= 1.0f;

		getWindow().setAttributes(params);

		getWindow().getAttributes();

		// A no-argument Handler binds to the looper of the thread that creates it, here the UI
		// thread running onCreate, so dismiss() is called on the UI thread even though the message
		// comes from DismissDialogThread.
		messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				if ( msg.what == MSG_DISMISS_CARD_SCREEN )
				{
					dismiss();
				}
			}
		};
	}

	/**
	 * Each time the window attaches, focus goes to the amount field with its text fully selected,
	 * so the first digit typed replaces the prefilled balance.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if ( amount != null )
		{
			amount.requestFocus();
			amount.selectAll();
		}

	}

	/**
	 * Scans every tender code program returns and keeps the last one whose tenderType equals "P",
	 * ignoring case. There is no break, so a later match overwrites an earlier one. A null list
	 * leaves primaryCashCode unchanged.
	 */
	public void loadTenderCodes()
	{
		tenderCodes = program.getTenderCodes();

		if ( tenderCodes == null )
			return;

		int size = tenderCodes.size();
		TenderCode tenderCode;

		for (int t=0; t<size; t++)
		{
			tenderCode = (TenderCode)tenderCodes.get(t);

			if ( tenderCode.tenderType.compareToIgnoreCase("P") == 0 )
				primaryCashCode = tenderCode;
		}
	}

	/**
	 * Only stores the value. The amount field is not updated until showScreen or a split button
	 * formats it.
	 */
	public void setBalance(double balance)
	{
		this.balance = balance;
	}

	/**
	 * Dismisses asynchronously: the started thread sleeps 500 ms and then posts
	 * MSG_DISMISS_CARD_SCREEN to messageHandler, which calls dismiss() on the UI thread.
	 */
	public void hide()
	{
		DismissDialogThread runnable = new DismissDialogThread();
		new Thread(runnable).start();
	}

	/**
	 * Entry point for each sale. It clears the double-press guard, stores the balance and card
	 * type, loads the tender codes on demand, sets the orientation, prefills the amount with the
	 * balance, and resets either the split flags or the charge-type flags and instalment fields.
	 * It then rebuilds the amount page and shows the dialog.
	 */
	public void showScreen(double balance, String cardType)
	{
		processingCard = false;

		this.balance = balance;
		this.cardType = cardType;

		if ( primaryCashCode == null )
			loadTenderCodes();

		// When no code of type "P" exists, the dialog is silently not shown.
		if ( primaryCashCode == null )
			return;

		// Seeds the terminal memory from program each time, so the drop-down preselects the
		// terminal program reports, not just the one chosen here before.
		if (program.hasEMVTerminalConnector())
			lastUsedTerminal = program.getEMVTerminalName();

		if ( portrait )
			program.setPortrait();
		else
			program.setLandscape();

		// For example, a balance of 12.5 is shown as "12.50" and fully selected, ready to be
		// overwritten.
		String strAmount = decimal.format(balance);
		amount.setText(strAmount);
		amount.setSelection(0,amount.length());

		// Food service starts with no split selected. Other modes default to a one-time charge
		// with empty instalment fields, so nothing typed for a previous sale carries over.
		if ( program.isFoodService() )
		{
			split2Selected = false;
			split3Selected = false;
			split4Selected = false;
			split5Selected = false;

			setSplitButtonsState();
		}
		else
		{
			oneTimeSelected	= true;
			net30Selected = false;
			cardPaymentsSelected = false;
			storePaymentsSelected = false;

			setChargeTypeButtonsState();

			if ( numberPaymentsEdit != null )
				numberPaymentsEdit.setText("");

			if ( initialPaymentEdit != null )
				initialPaymentEdit.setText("");

			if ( paymentAmountsEdit != null )
				paymentAmountsEdit.setText("");
		}

		// showAmountPage must run before show() so that the header, amount, pad and button row are
		// in mainLayout when the window appears.
		showAmountPage();

		show();
	}

	/**
	 * Also reached from the cancel button. It restores program's orientation, closes the dialog at
	 * once (not after the hide delay) and calls startMagReader on program.
	 */
	@Override
	public void onBackPressed()
	{
		program.reorient();
		dismiss();

		program.startMagReader();
	}

	//---------------------------------------------------------------------------------------
	// Override the onKeyDown event to pass the keys along to the focused view
	//---------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is left to the dialog's default handling so it still ends in onBackPressed. Every
		// other key goes to whichever view in main holds focus.
		View v = (View)main.findFocus();

		if ( v != null && keyCode != KeyEvent.KEYCODE_BACK )
			return v.onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Validates the fields before a transaction and shows a message dialog for the first failing
	 * rule. It returns false on any failure. The later checks run only while goodInputs is still
	 * true, so at most one message appears per press.
	 */
	private boolean checkInputs()
	{
		double dbAmount = 0.0;
		String enteredAmount = amount.getText().toString();

		boolean goodInputs = true;

		try
		{
			// A parse failure is swallowed and leaves dbAmount at 0.0, so text that cannot be read
			// is reported as a zero amount.
			RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");

			dbAmount = decimal.convertRegionalTextToDecimal(decimal, enteredAmount);
		}
		catch(Exception e)
		{
			;
		}

		//---------------------------------------------------------------
		// Check for a zero amount
		//---------------------------------------------------------------
		if ( dbAmount < 0.0001 && dbAmount > -0.0001 )
		{
			String title = program.getLiteral("Invalid Tender Amount");
			String msg = program.getLiteral("Invalid Tender Amount. Tendering not accepted");
			String okButton = program.getLiteral("OK");

			program.showMessageDialog(title, msg, okButton, 18, row);
			goodInputs = false;
		}

		// The instalment checks run only in non-food-service mode, the only mode in which the
		// instalment fields exist.
		if ( !program.isFoodService() )
		{
			double payments = 0.0;
			double initial = 0.0;

			String enteredPayments = numberPaymentsEdit.getText().toString();
			String enteredinitialPayments = initialPaymentEdit.getText().toString();

			// Card and store payments both need at least two payments. Empty or non-numeric text
			// fails to parse, stays 0.0 and is rejected, while "3" becomes 3.0 and passes.
			if ( goodInputs && (cardPaymentsSelected|| storePaymentsSelected) )
			{
				payments = 0.0;

				try
				{
					payments = (double) Double.parseDouble(enteredPayments);
				}
				catch(Exception e)
				{
					;
				}

				if ( payments < 2.0 )
				{
					String title = program.getLiteral("Invalid Number of Payments");
					String msg = program.getLiteral("Number of Payments must be 2 or more");
					String okButton = program.getLiteral("OK");

					program.showMessageDialog(title, msg, okButton, 18, row);
					goodInputs = false;
				}
			}

			// Store payments also need an initial payment above zero that leaves one cent for
			// every payment counted.
			if ( goodInputs && storePaymentsSelected)
			{
				try
				{
					RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");

					initial = 	decimal.convertRegionalTextToDecimal(decimal, enteredinitialPayments);

					// With an amount of 100.00 and 4 payments, the ceiling is 100.00 - 0.04 =
					// 99.96, rounded to cents through Math.round on the value times 100.
					double minInitial = (dbAmount - (payments * 0.01));
					minInitial = (double)Math.round(minInitial * 100)/100;

					if ( initial < 0.0001 && initial > -0.0001 )
					{
						String title = program.getLiteral("Invalid Initial Payment");
						String msg = program.getLiteral("Initial Payment must be greater than zero");
						String okButton = program.getLiteral("OK");

						program.showMessageDialog(title, msg, okButton, 18, row);
						goodInputs = false;
					}

					// Using the same numbers, an initial payment of 99.97 is rejected and the
					// message quotes "99.96", formatted with the class-level two-decimal format
					// and not the local regional parser.
					if ( goodInputs && initial > minInitial )
					{
						String title = program.getLiteral("Invalid Initial Payment");
						String msg = program.getLiteral("Invalid Initial Payment, value must be less than or equal to");
						msg += " " + this.decimal.format(minInitial);
						String okButton = program.getLiteral("OK");

						program.showMessageDialog(title, msg, okButton, 18, row);
						goodInputs = false;
					}
				}
				catch(Exception e)
				{
					// Any exception from parsing the initial payment is reported as the
					// greater-than-zero message.
					String title = program.getLiteral("Invalid Initial Payment");
					String msg = program.getLiteral("Initial Payment must be greater than zero");
					String okButton = program.getLiteral("OK");

					program.showMessageDialog(title, msg, okButton, 18, row);
					goodInputs = false;
				}
			}
		}

		return goodInputs;
	}

	//------------------------------------------------------------------------------------
	// This method cuts off more than 2-digits after the period
	//------------------------------------------------------------------------------------
	public String checkDecimalPlaces(String value)
	{
		// Trims the text to at most two digits after the first period. For "12.345" the period is
		// at index 2, the tail "345" is too long, end becomes 5 and the result is "12.34". Text
		// without a period, or with two decimals or fewer, is returned as given.
		int decimalPointLocation = value.indexOf('.');
		int end = 0;

		if ( decimalPointLocation > -1 )
		{
			String decimalString = value.substring(decimalPointLocation + 1, value.length());

			//--------------------------------------------------------------------------------
			// More than two digits after the period: beep and truncate
			//--------------------------------------------------------------------------------
			if ( decimalString.length() > 2 )
			{
				// program.good() is called before the text is cut back.
				program.good();
				end = decimalPointLocation + 3;
				if ( end > value.length() )
					end = value.length();

				value = value.substring(0, end);
			}
		}

		return value;
	}

	/**
	 * Removes every period and puts one back before the last two characters. For "1234" the
	 * characters are prepended from the right, ".34" forms once two characters are gathered, and
	 * the result is "12.34". "12.3" becomes "1.23", "5" becomes ".5" and an empty string becomes
	 * ".".
	 */
	public String setDecimal(String text)
	{
		String backwardString = "";

		//---------------------------------------------------------------------
		// Rebuild the text from the right without its decimal points
		//---------------------------------------------------------------------
		for (int t=text.length()-1; t>=0; t--)
		{
			char c = text.charAt(t);

			if ( c != '.' )
			{
				backwardString = c + backwardString;

				//---------------------------------------------------------------
				// Insert the decimal point before the last two digits
				//---------------------------------------------------------------
				if ( backwardString.length() == 2 )
					backwardString = "." + backwardString;
			}
		}

		//---------------------------------------------------------------
		// If no decimal, add the decimal point
		//---------------------------------------------------------------
		if ( backwardString.contains(".") == false )
			backwardString = "." + backwardString;

		return backwardString;
	}

	/**
	 * Drops every period and keeps the other characters in order, so "12.34" becomes "1234".
	 */
	public String removeDecimal(String text)
	{
		String backwardString = "";

		//---------------------------------------------------------------------
		// Rebuild the text from the right without its decimal points
		//---------------------------------------------------------------------
		for (int t=text.length()-1; t>=0; t--)
		{
			char c = text.charAt(t);

			if ( c != '.' )
			{
				backwardString = c + backwardString;
			}
		}

		return backwardString;
	}

	/**
	 * Returns the text with every '&' character removed, so "A&B" becomes "AB". The string is
	 * rebuilt one character at a time.
	 */
	public String stripAmp(String text)
	{
		String strippedString = "";

		for (int t=0; t<text.length(); t++)
		{
			char c = text.charAt(t);

			if ( c != '&' )
				strippedString += c;
		}

		return strippedString;
	}

	/**
	 * Clears all four charge-type buttons, then selects the first one whose flag is set, in the
	 * order one-time, net 30, card payments, store payments. The selected state switches each
	 * button to its selected image through the state list built in initialize. Only for the
	 * non-food-service layout, where these buttons exist.
	 */
	public void setChargeTypeButtonsState()
	{
		net30Button.setSelected(false);
		cardPaymentsButton.setSelected(false);
		storePaymentsButton.setSelected(false);
		oneTimeButton.setSelected(false);

		if ( oneTimeSelected )
			oneTimeButton.setSelected(true);
		else if ( net30Selected )
			net30Button.setSelected(true);
		else if ( cardPaymentsSelected )
			cardPaymentsButton.setSelected(true);
		else if ( storePaymentsSelected )
			storePaymentsButton.setSelected(true);
	}

	/**
	 * Same pattern for the four split buttons. When every split flag is false, as after
	 * showScreen, no split button is shown selected.
	 */
	public void setSplitButtonsState()
	{
		split2Button.setSelected(false);
		split3Button.setSelected(false);
		split4Button.setSelected(false);
		split5Button.setSelected(false);

		if ( split2Selected )
			split2Button.setSelected(true);
		else if ( split3Selected )
			split3Button.setSelected(true);
		else if ( split4Selected )
			split4Button.setSelected(true);
		else if ( split5Selected )
			split5Button.setSelected(true);
	}

	/**
	 * Rewrites the amount with the balance divided by the chosen split count. A negative balance
	 * clears every split choice and leaves the amount as it is.
	 */
	private void setSplitCardAmount()
	{
		if ( balance < -0.001 )
		{
			split2Selected	= false;
			split3Selected	= false;
			split4Selected	= false;
			split5Selected	= false;

			setSplitButtonsState();
		}
		else if ( split2Selected )
		{
			// For example, a balance of 25.00 split by 2 shows "12.50", and 100.00 split by 3
			// shows "33.33" because the format keeps two decimals.
			String strAmount = decimal.format(balance / 2.0);
			amount.setText(strAmount);
			amount.setSelection(0,amount.length());
		}
		else if ( split3Selected )
		{
			String strAmount = decimal.format(balance / 3.0);
			amount.setText(strAmount);
			amount.setSelection(0,amount.length());
		}
		else if ( split4Selected )
		{
			String strAmount = decimal.format(balance / 4.0);
			amount.setText(strAmount);
			amount.setSelection(0,amount.length());
		}
		else if ( split5Selected )
		{
			String strAmount = decimal.format(balance / 5.0);
			amount.setText(strAmount);
			amount.setSelection(0,amount.length());
		}
	}

	/**
	 * Builds every widget once and computes all sizes. The optional info table supplies Top, Left,
	 * Width and Height as integer percentages plus an Orientation. The instalment fields and
	 * charge-type buttons are built only outside food service, and the split buttons only inside
	 * it.
	 */
	@Override
	public void initialize(Hashtable info)
	{
		// These containers are created before the info check so they exist even when info is null.
		numberPad 		= new RelativeLayout(program.getContext());
		chargeTypesLayout = new LinearLayout(program.getContext());
		chargeTypesLayout.setOrientation(LinearLayout.HORIZONTAL);
		splitsLayout = new LinearLayout(program.getContext());
		splitsLayout.setOrientation(LinearLayout.HORIZONTAL);
		padLayout 		= new LinearLayout(program.getContext());
		headerRight 	= new TextView(program.getContext());
		main 			= new FrameLayout(program.getContext());	// dialog is placed in this frame layout
		mainLayout 		= new LinearLayout(program.getContext());	// main vertical layout
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		padLayout.setOrientation(LinearLayout.VERTICAL);
		padLayout.setBackgroundColor(0);
		numberPad.setBackgroundColor(0);
		headerRight.setBackgroundColor(0);

		optionsLayout = new LinearLayout(program.getContext());
		optionsLayout.setOrientation(LinearLayout.HORIZONTAL);

		new DecimalFormatSymbols();

		currency = program.getLiteral("$") + " ";

		//---------------------------------------------------------------
		// Load the payment codes available
		//---------------------------------------------------------------
		loadTenderCodes();
		
		//----------------------------------------------------------------------------------
		// Get the the EMV connector terminal list
		//----------------------------------------------------------------------------------
		terminalList = program.getEMVTerminals();
		
		// Without info the method stops here: no sizes are computed and amount, the pad and the
		// buttons are never built.
		if ( info == null )
			return;

		//
		// These are used to set the location and size of this dialog
		// They are set as integer percentage values
		//
		String topString = (String) info.get("Top");
		// Each value must be a plain integer string; Integer.parseInt throws on anything else.
		// Empty or missing keys keep the default of 0.
		if ( topString != null && topString.length() > 0 )
			top =  Integer.parseInt(topString);

		String leftString = (String) info.get("Left");
		if ( leftString != null && leftString.length() > 0 )
			left = Integer.parseInt(leftString);

		String widthString = (String) info.get("Width");
		if ( widthString != null && widthString.length() > 0 )
			width = Integer.parseInt(widthString);

		String heightString = (String) info.get("Height");
		if ( heightString != null && heightString.length() > 0 )
			height = Integer.parseInt(heightString);

		// Only "Landscape", in any case, switches to landscape; any other value keeps portrait.
		String orientation = (String) info.get("Orientation");
		if ( orientation.compareToIgnoreCase("Landscape") == 0 )
			portrait = false;
		
		// The screen size is requested for the chosen orientation, so the percentages apply to
		// that orientation's width and height.
		Point screenSize = program.getDeviceScreenSize(portrait, true);
		screenWidth = screenSize.x;
		screenHeight = screenSize.y;

		// The division is on ints, so the result is already truncated before Math.round. On an 800
		// by 1280 screen with Width 90, Height 70, Left 5 and Top 10 this gives 720, 896, 40 and
		// 128.
		viewWide = (int)Math.round(((screenWidth * width) / 100));
		viewHigh = (int)Math.round(((screenHeight * height) / 100));
		viewLeft = (int)Math.round(((screenWidth * left) / 100));
		viewTop = (int)Math.round(((screenHeight * top) / 100));

		// Each font key supplies both a size and a typeface. The number-pad font is used for the
		// digit keys and the process button, and the cancel-button font for the cancel button.
		Font font = program.getFont("NORMAL", "CHARGE_TYPES_BUTTONS");
		presetsTextSize 	= (int)font.size;
		presetsTypeface 	= font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
		int titleTextSize 	= (int)font.size;
		Typeface titleTypeFace 	= font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
		int headerRightSize = (int)font.size;
		Typeface headerRightType = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
		int tenderTextSize 	= (int)font.size;
		Typeface tenderType = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
		cashFieldTextSize 	= (int)font.size;
		Typeface cashFieldType = font.typeface;

		font = program.getFont("NORMAL", "CHARGE_PAYMENTS_LABELS");
		int payLabelTextSize 	= (int)font.size;
		Typeface payLabelType = font.typeface;

		textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
		int headerRightColor = program.getTextColor("CASH_TENDER_TITLE");
		presetsTextColor = program.getTextColor("CASH_TENDER_PRESETS");

		// With viewWide 720, viewHigh 896 and pad 16: column = (752 / 10) * 3 = 225 and row = (928
		// / 15) * 2 = 122, each integer-divided before multiplying.
		column = ((viewWide + (pad * 2)) / 10)*3;
		row = ((viewHigh + (pad * 2)) / 15)*2;
		cashButtonPanelHeight = (pad * 2) + viewHigh;
		
		// Continuing the example: buttonWide = (225 / 10) * 8 = 176 and tenderButtonHeight = 122 +
		// 30 = 152, so four keys span 704 pixels inside the 720 pixel view.
		buttonWide = column / 10 * 8;
		presetsWide = column / 10 * 8;
		tenderButtonHeight = row+row/4;

		int margin = 0;

		// The dialog background image is requested at the inner view size, not the padded window
		// size.
		mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));

		//---------------------------------------------------------------
		// Create main layout
		//---------------------------------------------------------------
		FrameLayout.LayoutParams paramsMain = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// main becomes the dialog content now, but mainLayout is added to it only at the end of
		// this method, and its children are filled later by showAmountPage or showPaymentsPage.
		setContentView(main, paramsMain);
		
		// The normal and selected images carry the button caption, since getGraphicImage receives
		// the literal text as its last argument.
		if ( program.isFoodService() )
		{
			split2Drawable				= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide,tenderButtonHeight, program.getLiteral("Split by 2"));
			split2SelectedDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide,tenderButtonHeight, program.getLiteral("Split by 2"));
			split3Drawable				= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide,tenderButtonHeight, program.getLiteral("Split by 3"));
			split3SelectedDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide,tenderButtonHeight, program.getLiteral("Split by 3"));
			split4Drawable				= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide,tenderButtonHeight, program.getLiteral("Split by 4"));
			split4SelectedDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide,tenderButtonHeight, program.getLiteral("Split by 4"));
			split5Drawable				= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide,tenderButtonHeight, program.getLiteral("Split by 5"));
			split5SelectedDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide,tenderButtonHeight, program.getLiteral("Split by 5"));
		}
		else
		{
			oneTimeDrawable				= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("One-Time Charge"));
			oneTimeSelectedDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("One-Time Charge"));
			net30Drawable				= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("Net 30"));
			net30SelectedDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("Net 30"));
			cardPaymentsDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("Card Payments"));
			cardPaymentsSelectedDrawable= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("Card Payments"));
			storePaymentsDrawable		= program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("Store Payments"));
			storePaymentsSelectedDrawable= program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("Store Payments"));
		}

		// Number-pad images: normal keys are one button by one row, the zero key is two buttons
		// wide, and cancel and process are two rows tall. Each pressed image is derived from the
		// matching enabled image.
		Drawable enabled 			= program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
		Drawable pressed 			= program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", enabled, true);

		Drawable enabledWideButton	= program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
		Drawable pressedWideButton	= program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", enabledWideButton, true);

		Drawable enabledRedBtn = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, (row * 2), "");
		Drawable pressedRedBtn = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", enabledRedBtn, true);
		Drawable enabledGreenBtn = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, (row * 2), "");
		Drawable pressedGreenBtn = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", enabledGreenBtn, true);

		//---------------------------------------------------------------
		// Create the payment options only when not food service
		//---------------------------------------------------------------
		if ( !program.isFoodService() )
		{
			// ===========================================================
			// Target, based in the ratios of width, left, height and top
			// build a LayoutParams for the Edit box.
			// ===========================================================
			ViewGroup.LayoutParams chargeTypesParams = new ViewGroup.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The charge-type row is given the full inner width, with its height left to its
			// content.
			chargeTypesParams.width = viewWide;
			chargeTypesParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams chargeTypesLayoutParms = new LinearLayout.LayoutParams(chargeTypesParams);
			chargeTypesLayoutParms.setMargins(margin,margin,margin,margin);
			chargeTypesLayout.setLayoutParams(chargeTypesLayoutParms);

			//---------------------------------------------------------------
			// Create the STORE PAYMENTS number of payments edit layout
			//---------------------------------------------------------------
			numberPaymentsLayout = new LinearLayout(program.getContext());
			// Each instalment column is a vertical stack of a field above its label, added to
			// optionsLayout at one third of the inner width.
			numberPaymentsLayout.setFocusable(false);
			numberPaymentsLayout.setOrientation(LinearLayout.VERTICAL);
			numberPaymentsLayout.setPadding(0,0,0,0);
			numberPaymentsLayout.setVisibility(View.VISIBLE);
			
			numberPaymentsEdit = new EditText(program.getContext());
			LinearLayout.LayoutParams numberPaymentsEditParams = new LinearLayout.LayoutParams(column, row/2);
			numberPaymentsEditParams.setMargins(0,0,0,0);
			numberPaymentsEditParams.gravity = Gravity.CENTER;

			numberPaymentsEdit.setLayoutParams(numberPaymentsEditParams);
			numberPaymentsEdit.setTextSize(cashFieldTextSize);
			numberPaymentsEdit.setBackgroundColor(Color.WHITE);
			numberPaymentsEdit.setTextColor(Color.BLACK);
			numberPaymentsEdit.setGravity(Gravity.CENTER);
			numberPaymentsEdit.setTypeface(cashFieldType);
			// Digits only, which suits the whole-number parse applied to this field later.
			numberPaymentsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			numberPaymentsEdit.setSelectAllOnFocus(true);
			// The focus listeners keep active pointing at the field in use, which the process
			// button relies on to tell the amount page from the payments page.
			numberPaymentsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if ( hasFocus )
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
			// The touch is consumed, so the field never places its own cursor. Each touch focuses
			// the field and selects all of its text instead.
			numberPaymentsEdit.setOnTouchListener(  new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					numberPaymentsEdit.requestFocus();
					numberPaymentsEdit.selectAll();
					return true;
				}
			});
			numberPaymentsEdit.addTextChangedListener(new TextWatcher()
			{
				// Recomputes the store-payment fields whenever the number of payments changes. It
				// reads the amount through the regional parser and does nothing when that total is
				// zero or cannot be read.
				public void afterTextChanged(Editable edit)
				{
					String numPayText = numberPaymentsEdit.getText().toString();
					String orderTotal = amount.getText().toString();
					double parmDouble = 0.0;

					double payments = 0.0;

					try
					{
						RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
						parmDouble = decimal.convertRegionalTextToDecimal(decimal, orderTotal);
					}
					catch(Exception e)
					{
						parmDouble = 0.0;
					}


					if ( parmDouble > 0.0 )
					{
						try
						{
							payments = (double) Double.parseDouble(numPayText);
						}
						catch(Exception e)
						{
							payments = 0.0;
						}

						// Red text flags a count below two, the same limit checkInputs enforces.
						if ( payments < 2.0 )
							numberPaymentsEdit.setTextColor(Color.RED);
						else
							numberPaymentsEdit.setTextColor(Color.BLACK);

						// For store payments the total is first spread evenly as a suggested
						// initial payment. Writing that field also fires the initial payment
						// watcher, which fills in the payment amount from the new value.
						if ( storePaymentsSelected && payments > 1.0 )
						{
							double divided = parmDouble / payments;

							try
							{
								initialPaymentEdit.setText(decimal.format(divided));

								// For a total of 100.00 and 4 payments: divided = 25.00, the
								// ceiling is 99.96, so 25.00 is accepted and each later payment is
								// (100.00 - 25.00) / 3 = 25.00.
								double minInitial = (parmDouble - (payments * 0.01));
								minInitial = (double)Math.round(minInitial * 100)/100;

								if ( divided > minInitial )
								{
									initialPaymentEdit.setTextColor(Color.RED);
								}
								else
								{
									initialPaymentEdit.setTextColor(Color.BLACK);
									// This decimal is the class-level two-decimal format, because
									// the regional parser declared above exists only inside the
									// earlier try block.
									String paymentAmount = decimal.format((parmDouble - divided)/(payments-1.0));
									paymentAmountsEdit.setText(paymentAmount);
								}
							}
							catch(Exception e)
							{
								// Empty out the fields so the customer gets the hint to enter in these two
								initialPaymentEdit.setText("");
								paymentAmountsEdit.setText("");
							}

						}
						else
						{
							// Empty out the fields so the customer gets the hint to enter in these two
							initialPaymentEdit.setText("");
							// Covers card payments, or a count of one or less: both derived fields
							// are emptied.
							paymentAmountsEdit.setText("");
						}
					}
				}
				public void beforeTextChanged(CharSequence parm1, int parm2, int parm3, int parm4){}
				public void onTextChanged(CharSequence parm1, int parm2, int parm3, int parm4){}
			});
			// Let the program apply its cursor handling to the edit field
			numberPaymentsEdit = program.setEditTextCursor(numberPaymentsEdit);
			// setEditTextCursor's result replaces the field, so the padding, focus and layout
			// calls here and below apply to the returned object.
			numberPaymentsEdit.setPadding(0,0,0,0);
			numberPaymentsEdit.setFocusable(true);
			
			numberPaymentsLayout.addView(numberPaymentsEdit);

			TextView numberPaymentsLabel = new TextView(program.getContext());
			LinearLayout.LayoutParams numberPaymentsLabelParams = new LinearLayout.LayoutParams(column, ViewGroup.LayoutParams.WRAP_CONTENT);
			numberPaymentsLabelParams.setMargins(0,0,0,0);
			numberPaymentsLabelParams.gravity = Gravity.CENTER;
			numberPaymentsLabel.setLayoutParams(numberPaymentsLabelParams);
			numberPaymentsLabel.setTextSize(payLabelTextSize);
			numberPaymentsLabel.setGravity(Gravity.CENTER);
			numberPaymentsLabel.setBackgroundColor(Color.TRANSPARENT);
			numberPaymentsLabel.setTextColor(Color.BLACK);
			numberPaymentsLabel.setTypeface(payLabelType);
			numberPaymentsLabel.setText(program.getLiteral("Number Payments"));
			numberPaymentsLayout.addView(numberPaymentsLabel);

			// The three instalment columns each take a third of the inner width, so together they
			// fill the options row.
			LinearLayout.LayoutParams paramsOptions = new LinearLayout.LayoutParams(viewWide / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsOptions.setMargins(0,0,0,0);

			optionsLayout.addView(numberPaymentsLayout, paramsOptions);

			//---------------------------------------------------------------
			// Create the STORE PAYMENTS initial payment edit layout
			//---------------------------------------------------------------
			initialPaymentLayout = new LinearLayout(program.getContext());
			initialPaymentLayout.setFocusable(false);
			initialPaymentLayout.setOrientation(LinearLayout.VERTICAL);
			initialPaymentLayout.setPadding(0,0,0,0);
			initialPaymentLayout.setVisibility(View.VISIBLE);

			initialPaymentEdit = new EditText(program.getContext());
			LinearLayout.LayoutParams initialPaymentEditParams = new LinearLayout.LayoutParams(column, row/2);

			initialPaymentEditParams.setMargins(0,0,0,0);
			initialPaymentEditParams.gravity = Gravity.CENTER;

			initialPaymentEdit.setLayoutParams(initialPaymentEditParams);
			initialPaymentEdit.setTextSize(cashFieldTextSize);
			initialPaymentEdit.setBackgroundColor(Color.WHITE);
			initialPaymentEdit.setTextColor(Color.BLACK);
			initialPaymentEdit.setGravity(Gravity.CENTER);
			initialPaymentEdit.setTypeface(cashFieldType);
			initialPaymentEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			initialPaymentEdit.setSelectAllOnFocus(true);
			initialPaymentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if ( hasFocus )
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
			initialPaymentEdit.setOnTouchListener(  new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					initialPaymentEdit.requestFocus();
					initialPaymentEdit.selectAll();
					return true;
				}
			});
			// Recomputes the payment amount from a typed initial payment. For a total of 100.00
			// with 4 payments, an initial payment of 40.00 gives (100.00 - 40.00) / 3 = 20.00. Any
			// value above the 99.96 ceiling turns the field red and empties the payment amount.
			initialPaymentEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable edit)
				{
					String initialPayment = initialPaymentEdit.getText().toString();
					String numPayText = numberPaymentsEdit.getText().toString();
					String orderTotal = amount.getText().toString();
					double parmDouble = 0.0;

					double payments = 0.0;

					try
					{
						RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
						parmDouble = 	decimal.convertRegionalTextToDecimal(decimal, orderTotal);
					}
					catch(Exception e)
					{
						parmDouble = 0.0;
					}


					if ( parmDouble > 0.0 )
					{
						try
						{
							// An empty or non-numeric payment count throws here, and the catch
							// empties the payment amount.
							payments = (double) Double.parseDouble(numPayText);

							RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
							double initialPayAmount = 	decimal.convertRegionalTextToDecimal(decimal, initialPayment);

							double minInitial = (parmDouble - (payments * 0.01));
							minInitial = (double)Math.round(minInitial * 100)/100;

							if ( initialPayAmount > minInitial )
							{
								initialPaymentEdit.setTextColor(Color.RED);
								paymentAmountsEdit.setText("");
							}
							else
							{
								initialPaymentEdit.setTextColor(Color.BLACK);
								String paymentAmount;

								// The instance format is named explicitly because a local variable
								// called decimal shadows the field inside this block.
								paymentAmount = CardTenderScreenSmallPAXGP.this.decimal.format((parmDouble - initialPayAmount)/(payments-1.0));

								paymentAmountsEdit.setText(paymentAmount);
							}
						}
						catch(Exception e)
						{
							paymentAmountsEdit.setText("");
						}
					}
				}
				
				public void beforeTextChanged(CharSequence parm1, int parm2, int parm3, int parm4){}
				public void onTextChanged(CharSequence parm1, int parm2, int parm3, int parm4){}
			});
			// Let the program apply its cursor handling to the edit field
			initialPaymentEdit = program.setEditTextCursor(initialPaymentEdit);
			initialPaymentEdit .setPadding(0,0,0,0);
			initialPaymentEdit .setFocusable(true);
			
			initialPaymentLayout.addView(initialPaymentEdit);

			TextView initialPaymentLabel = new TextView(program.getContext());
			LinearLayout.LayoutParams initialPaymentLabelParams = new LinearLayout.LayoutParams(column, ViewGroup.LayoutParams.WRAP_CONTENT);
			initialPaymentLabelParams.setMargins(0,0,0,0);
			initialPaymentLabelParams.gravity = Gravity.CENTER;

			initialPaymentLabel.setLayoutParams(initialPaymentLabelParams);
			initialPaymentLabel.setTextSize(payLabelTextSize);
			initialPaymentLabel.setGravity(Gravity.CENTER);
			initialPaymentLabel.setBackgroundColor(Color.TRANSPARENT);
			initialPaymentLabel.setTextColor(Color.BLACK);
			initialPaymentLabel.setTypeface(payLabelType);

			initialPaymentLabel.setText(program.getLiteral("Initial Payment"));
			initialPaymentLayout.addView(initialPaymentLabel);

			LinearLayout.LayoutParams paramsinitialPayment = new LinearLayout.LayoutParams(viewWide/3, ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsinitialPayment.setMargins(0,0,0,0);

			optionsLayout.addView(initialPaymentLayout, paramsinitialPayment);

			//---------------------------------------------------------------
			// Create the STORE PAYMENTS payment amount edit layout
			//---------------------------------------------------------------
			paymentAmountsLayout = new LinearLayout(program.getContext());
			paymentAmountsLayout.setFocusable(false);
			paymentAmountsLayout.setOrientation(LinearLayout.VERTICAL);
			paymentAmountsLayout.setPadding(0,0,0,0);
			paymentAmountsLayout.setVisibility(View.VISIBLE);

			paymentAmountsEdit = new EditText(program.getContext());
			LinearLayout.LayoutParams paymentAmountsEditParams = new LinearLayout.LayoutParams(column, row/2);
			paymentAmountsEditParams.setMargins(0,0,0,0);
			paymentAmountsEditParams.gravity = Gravity.CENTER;

			paymentAmountsEdit.setLayoutParams(paymentAmountsEditParams);
			paymentAmountsEdit.setTextSize(cashFieldTextSize);
			paymentAmountsEdit.setBackgroundColor(Color.WHITE);
			paymentAmountsEdit.setTextColor(Color.BLACK);
			paymentAmountsEdit.setGravity(Gravity.CENTER);
			paymentAmountsEdit.setTypeface(cashFieldType);
			paymentAmountsEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			paymentAmountsEdit.setSelectAllOnFocus(true);
			// Disabled because its value is always derived by the two watchers above, never typed.
			paymentAmountsEdit.setEnabled(false);
			paymentAmountsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if ( hasFocus )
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
			paymentAmountsEdit.setOnTouchListener(  new View.OnTouchListener()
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
				public void afterTextChanged(Editable edit)
				{
				}
				
				public void beforeTextChanged(CharSequence parm1, int parm2, int parm3, int parm4){}
				public void onTextChanged(CharSequence parm1, int parm2, int parm3, int parm4){}
			});
			// Let the program apply its cursor handling to the edit field
			paymentAmountsEdit = program.setEditTextCursor(paymentAmountsEdit);
			paymentAmountsEdit.setPadding(0,0,0,0);
			paymentAmountsLayout.addView(paymentAmountsEdit);

			TextView paymentAmountsLabel = new TextView(program.getContext());
			LinearLayout.LayoutParams paymentAmountsLabelParams = new LinearLayout.LayoutParams(column, ViewGroup.LayoutParams.WRAP_CONTENT);
			paymentAmountsLabelParams.setMargins(0,0,0,0);
			paymentAmountsLabelParams.gravity = Gravity.CENTER;

			paymentAmountsLabel.setLayoutParams(paymentAmountsLabelParams);
			paymentAmountsLabel.setTextSize(payLabelTextSize);
			paymentAmountsLabel.setGravity(Gravity.CENTER);

			paymentAmountsLabel.setBackgroundColor(Color.TRANSPARENT);
			paymentAmountsLabel.setTextColor(Color.BLACK);
			paymentAmountsLabel.setTypeface(payLabelType);

			paymentAmountsLabel.setText(program.getLiteral("Payment Amount"));
			paymentAmountsLayout.addView(paymentAmountsLabel);

			LinearLayout.LayoutParams paramsPaymentAmounts = new LinearLayout.LayoutParams(viewWide/3, ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsPaymentAmounts.setMargins(0,0,0,0);

			optionsLayout.addView(paymentAmountsLayout, paramsPaymentAmounts);
		}
		//---------------------------------------------------------------
		// End of check for payments
		//---------------------------------------------------------------

		//----------------------------------------------
		// Header area
		//----------------------------------------------
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(column * 2, row/2);
		// The header sits centred at the top, two columns wide and half a row high, with a tenth
		// of a row below it.
		headerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		headerParams.setMargins(0,0,0, row/10);
		headerRight.setLayoutParams(headerParams);
		headerRight.setId(101);
		headerRight.setTextSize(headerRightSize);
		headerRight.setGravity(Gravity.CENTER);
		headerRight.setTypeface(headerRightType);
		headerRight.setPadding(0,0,0,0);
		headerRight.setText(program.getLiteral("Process Card"));
		headerRight.setTextColor(headerRightColor);
		
		//----------------------------------------------------------
		// Construct the edit field for amount entry
		//----------------------------------------------------------
		amount = new EditText(program.getContext());
		amount.setId(100);
		// Four buttons wide, matching the pad, and seven tenths of a row high. For row 122 that is
		// (122 / 10) * 7 = 84 pixels.
		LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(buttonWide * 4, row/10 * 7);
		amountParams.gravity = Gravity.CENTER_HORIZONTAL;

		// With terminals present the vertical margins are dropped, which leaves room for the
		// drop-down row under the amount.
		if ( terminalList != null && terminalList.size() > 0 )
			amountParams.setMargins(0, 0, 0, 0);
		else
			amountParams.setMargins(0, row/6, 0, row/10 * 2);

		amount.setLayoutParams(amountParams);
		amount.setTextSize(cashFieldTextSize);
		amount.setGravity(Gravity.CENTER);
		amount.setTypeface(cashFieldType);
		amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, (row/10 * 7), ""));
		amount.setTextColor(Color.BLACK);
		amount.setHint(program.getLiteral("Amount"));
		amount.setPadding(0,0,0,0);
		// Only the release of a touch acts. The rightmost 17 percent of the field clears the
		// amount. For a right edge of 400, pos is 68 and any release at x 332 or more sets "0.00",
		// or "-0.00" for a negative balance. Every touch is consumed and ends with focus and full
		// selection.
		amount.setOnTouchListener(  new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if ( event.getAction() == MotionEvent.ACTION_UP )
				{
					int right = v.getRight();
					int pos = (int)(right * 0.17);
					int rightEdge = right - pos;

					if ( event.getX() >= rightEdge )
					{
						if ( balance < -0.001 )
							amount.setText("-0.00");
						else
							amount.setText("0.00");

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
		// When the amount loses focus outside food service, the cursor of the number of payments
		// field is moved to its start.
		amount.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if ( hasFocus )
				{
					active = amount;
					amount.selectAll();
				}
				else
				{
					active = null;

					if ( !program.isFoodService() )
						numberPaymentsEdit.setSelection(0);
				}
			}
		});

		//---------------------------------------------------------------
		//	KEY 7
		//---------------------------------------------------------------
		Button sevenButton = new Button(program.getContext());
		// A state list uses the first entry that matches, so pressed wins over focused and
		// enabled. The empty entry, which matches everything else such as a disabled key, falls
		// back to the pressed image.
		StateListDrawable sevenDrawable = new StateListDrawable();
		sevenDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sevenDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		sevenDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		sevenDrawable.addState(new int[]{}, pressed);
		sevenButton.setBackgroundDrawable(sevenDrawable);
		sevenButton.setId(700);
		sevenButton.setTextSize(titleTextSize);

		// The keys form a four-column grid: 7-8-9 with cancel beside them spanning two rows, then
		// 4-5-6, 1-2-3 with the process button beside them spanning two rows, then a double-width
		// 0 and the decimal key. The layout rules refer to the earlier keys by the ids set here.
		RelativeLayout.LayoutParams sevenParms = new RelativeLayout.LayoutParams(buttonWide, row);
		sevenParms.addRule(RelativeLayout.ALIGN_TOP);
		sevenParms.addRule(RelativeLayout.ALIGN_LEFT);
		sevenButton.setLayoutParams(sevenParms);
		numberPad.addView(sevenButton);

		sevenButton.setPadding(0,0,0,0);
		sevenButton.setText("7");
		sevenButton.setTextColor(textColor);
		sevenButton.setTypeface(titleTypeFace);
		sevenButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The digit reaches whichever field has focus, through the dialog's key dispatch
				// and the onKeyDown override above.
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				// The trim and the sign step always read and rewrite the amount field, whichever
				// field took the digit. For a balance of -20.00, typing into "5" gives "-5", and
				// "1.239" is cut to "1.23".
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY 8
		//---------------------------------------------------------------
		Button eightButton = new Button(program.getContext());
		StateListDrawable eightDrawable = new StateListDrawable();
		eightDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		eightDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		eightDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		eightDrawable.addState(new int[]{}, pressed);
		eightButton.setBackgroundDrawable(eightDrawable);
		eightButton.setId(800);
		eightButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams eightParms = new RelativeLayout.LayoutParams(buttonWide, row);
		eightParms.addRule(RelativeLayout.ALIGN_TOP);
		eightParms.addRule(RelativeLayout.RIGHT_OF, sevenButton.getId());
		eightButton.setLayoutParams(eightParms);
		numberPad.addView(eightButton);

		eightButton.setPadding(0,0,0,0);
		eightButton.setText("8");
		eightButton.setTextColor(textColor);
		eightButton.setTypeface(titleTypeFace);
		eightButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY 9
		//---------------------------------------------------------------
		Button nineButton = new Button(program.getContext());
		StateListDrawable nineDrawable = new StateListDrawable();
		nineDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		nineDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		nineDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		nineDrawable.addState(new int[]{}, pressed);
		nineButton.setBackgroundDrawable(nineDrawable);
		nineButton.setId(900);
		nineButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams nineParms = new RelativeLayout.LayoutParams(buttonWide, row);
		nineParms.addRule(RelativeLayout.ALIGN_TOP);
		nineParms.addRule(RelativeLayout.RIGHT_OF, eightButton.getId());
		nineButton.setLayoutParams(nineParms);
		numberPad.addView(nineButton);

		nineButton.setPadding(0,0,0,0);
		nineButton.setText("9");
		nineButton.setTextColor(textColor);
		nineButton.setTypeface(titleTypeFace);
		nineButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	Construct CANCEL tender button
		//---------------------------------------------------------------
		Button cancelButton = new Button(program.getContext());
		cancelButton.setId(251);
		cancelButton.setTextColor(textColor);
		// Cancel does exactly what the back key does: restore the orientation, dismiss at once and
		// call startMagReader on program.
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		cancelButton.setTypeface(tenderType);
		cancelButton.setTextSize(tenderTextSize);
		// Two rows tall and placed right of the nine key, so it covers the 7-8-9 and 4-5-6 rows in
		// the last column.
		RelativeLayout.LayoutParams cancelParms = new RelativeLayout.LayoutParams(buttonWide, row * 2);
		cancelParms.addRule(RelativeLayout.RIGHT_OF, nineButton.getId());
		cancelParms.setMargins(0,0,0,0);

		cancelButton.setLayoutParams(cancelParms);
		StateListDrawable cancelDrawable = new StateListDrawable();
		cancelDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedRedBtn);
		cancelDrawable.addState(new int[]{android.R.attr.state_focused}, enabledRedBtn);
		cancelDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledRedBtn);
		cancelDrawable.addState(new int[]{}, pressedRedBtn);
		cancelButton.setBackgroundDrawable(cancelDrawable);
		// Asked for focus while being built. onAttachedToWindow and showAmountPage later move
		// focus to the amount.
		cancelButton.requestFocus();
		cancelButton.setTypeface(tenderType);
		numberPad.addView(cancelButton);

		//---------------------------------------------------------------
		//	KEY 4
		//---------------------------------------------------------------
		Button fourButton = new Button(program.getContext());
		StateListDrawable fourDrawable = new StateListDrawable();
		fourDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		fourDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		fourDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		fourDrawable.addState(new int[]{}, pressed);
		fourButton.setBackgroundDrawable(fourDrawable);
		fourButton.setId(400);
		fourButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams fourParms = new RelativeLayout.LayoutParams(buttonWide, row);
		fourParms.addRule(RelativeLayout.BELOW, sevenButton.getId());
		fourParms.addRule(RelativeLayout.ALIGN_LEFT);
		fourButton.setLayoutParams(fourParms);
		numberPad.addView(fourButton);

		fourButton.setPadding(0,0,0,0);
		fourButton.setText("4");
		fourButton.setTextColor(textColor);
		fourButton.setTypeface(titleTypeFace);
		// Keys 4, 5, 6, 1, 2, 3 and 0 repeat the key 7 handler with their own key code.
		fourButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY 5
		//---------------------------------------------------------------
		Button fiveButton = new Button(program.getContext());
		StateListDrawable fiveDrawable = new StateListDrawable();
		fiveDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		fiveDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		fiveDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		fiveDrawable.addState(new int[]{}, pressed);
		fiveButton.setBackgroundDrawable(fiveDrawable);
		fiveButton.setId(500);
		fiveButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams fiveParms = new RelativeLayout.LayoutParams(buttonWide, row);
		fiveParms.addRule(RelativeLayout.BELOW, eightButton.getId());
		fiveParms.addRule(RelativeLayout.RIGHT_OF, fourButton.getId());
		fiveButton.setLayoutParams(fiveParms);
		numberPad.addView(fiveButton);

		fiveButton.setPadding(0,0,0,0);
		fiveButton.setText("5");
		fiveButton.setTextColor(textColor);
		fiveButton.setTypeface(titleTypeFace);
		fiveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY 6
		//---------------------------------------------------------------
		Button sixButton = new Button(program.getContext());
		StateListDrawable sixDrawable = new StateListDrawable();
		sixDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sixDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		sixDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		sixDrawable.addState(new int[]{}, pressed);
		sixButton.setBackgroundDrawable(sixDrawable);
		sixButton.setId(600);
		sixButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams sixParms = new RelativeLayout.LayoutParams(buttonWide, row);
		sixParms.addRule(RelativeLayout.BELOW, nineButton.getId());
		sixParms.addRule(RelativeLayout.RIGHT_OF, fiveButton.getId());
		sixButton.setLayoutParams(sixParms);
		numberPad.addView(sixButton);

		sixButton.setPadding(0,0,0,0);
		sixButton.setText("6");
		sixButton.setTextColor(textColor);
		sixButton.setTypeface(titleTypeFace);
		sixButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY 1
		//---------------------------------------------------------------
		Button oneButton = new Button(program.getContext());
		StateListDrawable oneDrawable = new StateListDrawable();
		oneDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		oneDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		oneDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		oneDrawable.addState(new int[]{}, pressed);
		oneButton.setBackgroundDrawable(oneDrawable);
		oneButton.setId(410);
		oneButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams oneParms = new RelativeLayout.LayoutParams(buttonWide, row);
		oneParms.addRule(RelativeLayout.BELOW, fourButton.getId());
		oneParms.addRule(RelativeLayout.ALIGN_LEFT);
		oneButton.setLayoutParams(oneParms);
		numberPad.addView(oneButton);

		oneButton.setPadding(0,0,0,0);
		oneButton.setText("1");
		oneButton.setTextColor(textColor);
		oneButton.setTypeface(titleTypeFace);
		oneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY 2
		//---------------------------------------------------------------
		Button twoButton = new Button(program.getContext());
		StateListDrawable twoDrawable = new StateListDrawable();
		twoDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		twoDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		twoDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		twoDrawable.addState(new int[]{}, pressed);
		twoButton.setBackgroundDrawable(twoDrawable);
		twoButton.setId(420);
		twoButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams twoParms = new RelativeLayout.LayoutParams(buttonWide, row);
		twoParms.addRule(RelativeLayout.BELOW, fiveButton.getId());
		twoParms.addRule(RelativeLayout.RIGHT_OF, oneButton.getId());
		twoButton.setLayoutParams(twoParms);
		numberPad.addView(twoButton);

		twoButton.setPadding(0,0,0,0);
		twoButton.setText("2");
		twoButton.setTextColor(textColor);
		twoButton.setTypeface(titleTypeFace);
		twoButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY 3
		//---------------------------------------------------------------
		Button threeButton = new Button(program.getContext());
		StateListDrawable threeDrawable = new StateListDrawable();
		threeDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		threeDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		threeDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		threeDrawable.addState(new int[]{}, pressed);
		threeButton.setBackgroundDrawable(threeDrawable);
		threeButton.setId(300);
		threeButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams threeParms = new RelativeLayout.LayoutParams(buttonWide, row);
		threeParms.addRule(RelativeLayout.BELOW, fourButton.getId());
		threeParms.addRule(RelativeLayout.RIGHT_OF, twoButton.getId());

		threeButton.setLayoutParams(threeParms);
		numberPad.addView(threeButton);

		threeButton.setPadding(0,0,0,0);
		threeButton.setText("3");
		threeButton.setTextColor(textColor);
		threeButton.setTypeface(titleTypeFace);
		threeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	Construct PROCESS CARD button
		//---------------------------------------------------------------
		cashButton = new Button(program.getContext());
		cashButton.setId(200);
		cashButton.setFocusable(true);
		cashButton.setTextColor(textColor);
		// Handles a press of the process button. In food service it validates and sends the amount
		// as a one-time sale (code "1"). Otherwise it may first switch to the payments page, then
		// validates, builds the pay type code and instalment values, and sends them. A zero amount
		// shows a toast instead of calling any transaction method.
		cashButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//------------------------------------------------------------
				// Guard against double clicking
				//------------------------------------------------------------
				if ( processingCard )
					return;

				processingCard = true;
				String terminalId = "";
				
				// In this branch processingCard stays true after a successful submit until the
				// next showScreen clears it, so further presses are ignored.
				if ( program.isFoodService() )
				{
					if ( !checkInputs() )
					{
						processingCard = false;
						return;
					}

					program.setTabActive(null);

					// The dismiss is scheduled before the transaction call, and the 500 ms delay
					// lets the call below start while the dialog is still up.
					hide();

					String tempVal = amount.getText().toString();
					double cardPaymentAmount = 0;

					// A NumberFormatException leaves the amount at 0, which leads to the
					// invalid-amount toast below.
					try
					{
						RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
						cardPaymentAmount = decimal.convertRegionalTextToDecimal(decimal, tempVal);
					} catch (NumberFormatException nfe)
					{
						cardPaymentAmount = 0;
					}
					
					// The drop-down choice is read only when terminals exist and a drop-down was
					// built. A chosen terminal also becomes lastUsedTerminal for the next sale.
					if (terminalList != null && terminalList.size() > 0 && terminalDropDown != null)
					{
						terminalId = terminalDropDown.getSelectedTerminal();
						
						if (terminalId != null)
							lastUsedTerminal = terminalId;
					}
						
					// Fall back to the last used terminal when none was picked
					if (lastUsedTerminal != null && !lastUsedTerminal.isEmpty() && terminalId.isEmpty())
						terminalId = lastUsedTerminal;


					// Any amount more than 0.0001 away from zero is sent, so negative refund
					// amounts go through as well.
					if ( cardPaymentAmount < -0.0001 || cardPaymentAmount > 0.0001 )
					{
						// cardType selects manual entry through processManualCardIL. Every other
						// type goes to the EMV method, with the terminal id only when one is
						// known.
						if ( cardType.contains("WisePayManual") )
							program.processManualCardIL(cardPaymentAmount, "", "", false, "1",
									"", "", 0, 0.0, 0.0);
						else
						{
							if ( terminalId != null && terminalId.isEmpty() == false )
								program.processPAXEMVTransaction(cardPaymentAmount, "1", 0, 0.0, 0.0, false, terminalId);
							else
								program.processPAXEMVTransaction(cardPaymentAmount, "1", 0, 0.0, 0.0);
						}

						hide();
					}
					else
					{
						String message = program.getLiteral("Invalid Tender Amount. Tendering not accepted");
						Toast.makeText(program.getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					int numPayments = 0;
					double initialPayment = 0.0;
					double paymentAmount = 0.0;

					// Checked before validation: with card or store payments chosen and the amount
					// still focused, the first press only moves to the payments page. The second
					// press arrives with focus in a payments field and goes on to process.
					boolean payHasFocus = (active == amount);

					//============================================================
					// With payments chosen, go from the amount to the payments page
					//============================================================
					if ( cardPaymentsSelected|| storePaymentsSelected )
					{
						if ( payHasFocus )
						{
							showPaymentsPage();
							processingCard = false;
							return;
						}
					}

					// Validation failure re-enables the button, since nothing was sent.
					if ( !checkInputs() )
					{
						processingCard = false;
						return;
					}

					program.setTabActive(null);
					hide();

					String tempVal = amount.getText().toString();
					double cardPaymentAmount = 0;
					// Read as text now and parsed inside the try below together with the amount.
					String StrPayments = numberPaymentsEdit.getText().toString();


					String cardPayTypeCode = "";
					if ( oneTimeSelected)
					{
						cardPayTypeCode = "1";           //"One-Time Charge";
					}
					else if ( net30Selected )
					{
						cardPayTypeCode = "2";           //"Net30";
					}
					else if ( cardPaymentsSelected )
					{
						cardPayTypeCode = "6";           //"CardPayments";
					}
					else if ( storePaymentsSelected )
					{
						cardPayTypeCode = "8";           //"StorePayments";
					}



					//------------------------------------------------
					// Get the amount entered.
					//-------------------------------------------------
					try
					{
						// A payment count that is not an integer, or either money field failing to
						// parse, jumps to the catch. That zeroes the amount, so the toast appears
						// and no transaction is attempted.
						RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");

						cardPaymentAmount = decimal.convertRegionalTextToDecimal(decimal, tempVal);

						//-------------------------------------------------------------------------
						// Get the number of payments entered and subsequent values.
						//-------------------------------------------------------------------------
						if ( !StrPayments.isEmpty() )
							numPayments = Integer.parseInt(StrPayments);

						// Empty instalment fields keep their 0 defaults, which is what a one-time
						// or net 30 charge sends.
						if ( !initialPaymentEdit.getText().toString().isEmpty()  )
						{
							RegionalDecimalFormat decimal1 = new RegionalDecimalFormat("#.##");

							initialPayment = decimal1.convertRegionalTextToDecimal(decimal1, initialPaymentEdit.getText().toString());
						}
						
						if ( !paymentAmountsEdit.getText().toString().isEmpty() )
						{
							RegionalDecimalFormat decimal1 = new RegionalDecimalFormat("#.##");

							paymentAmount = decimal1.convertRegionalTextToDecimal(decimal1, paymentAmountsEdit.getText().toString());
						}
					}
					catch (NumberFormatException nfe)
					{
						cardPaymentAmount = 0.0;
					}
					
					if (terminalList != null && terminalList.size() > 0 && terminalDropDown != null)
					{
						terminalId = terminalDropDown.getSelectedTerminal();
						
						if (terminalId != null)
							lastUsedTerminal = terminalId;
					}
						
					// Fall back to the last used terminal when none was picked
					if (lastUsedTerminal != null && !lastUsedTerminal.isEmpty() && terminalId.isEmpty())
						terminalId = lastUsedTerminal;
					
					
					// Same dispatch rule as the food-service branch, but with the pay type code
					// and the instalment values filled in.
					if ( cardPaymentAmount < -0.0001 || cardPaymentAmount > 0.0001 )
					{
						if ( cardType.contains("WisePayManual") )
							program.processManualCardIL(cardPaymentAmount, "", "", false, cardPayTypeCode,
							"", "", numPayments, initialPayment, paymentAmount);
						else
						{
							if ( terminalId != null && terminalId.isEmpty() == false )
								program.processPAXEMVTransaction(cardPaymentAmount, cardPayTypeCode, numPayments, initialPayment, paymentAmount, false, terminalId);
							else
								program.processPAXEMVTransaction(cardPaymentAmount, cardPayTypeCode, numPayments, initialPayment, paymentAmount);
						}
					}
					else
					{
						String message = program.getLiteral("Invalid Tender Amount. Tendering not accepted");
						Toast.makeText(program.getContext(), message, Toast.LENGTH_LONG).show();
					}

					// Unlike the food-service branch, this one always clears the guard once the
					// call returns.
					processingCard = false;
				}
			}
		});
		cashButton.setTypeface(titleTypeFace);

		// Two rows tall, below cancel and right of the three key, so it covers the 1-2-3 and 0
		// rows in the last column.
		RelativeLayout.LayoutParams cashButtonParms = new RelativeLayout.LayoutParams(buttonWide, row * 2);
		cashButtonParms.addRule(RelativeLayout.BELOW, cancelButton.getId());
		cashButtonParms.addRule(RelativeLayout.RIGHT_OF, threeButton.getId());
		cashButtonParms.setMargins(0,0,0,0);
		cashButton.setLayoutParams(cashButtonParms);
		cashButton.setId(290);
		cashButton.setTextSize(titleTextSize);
		StateListDrawable cashDrawable = new StateListDrawable();
		cashDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedGreenBtn);
		cashDrawable.addState(new int[]{android.R.attr.state_focused}, enabledGreenBtn);
		cashDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledGreenBtn);
		cashDrawable.addState(new int[]{}, pressedGreenBtn);
		cashButton.setBackgroundDrawable(cashDrawable);
		cashButton.setFocusable(true);
		cashButton.setTypeface(titleTypeFace);
		numberPad.addView(cashButton);

		//---------------------------------------------------------------
		//	KEY 0
		//---------------------------------------------------------------
		Button zeroButton = new Button(program.getContext());
		StateListDrawable zeroDrawable = new StateListDrawable();
		zeroDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedWideButton);
		zeroDrawable.addState(new int[]{android.R.attr.state_focused}, enabledWideButton);
		zeroDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledWideButton);
		zeroDrawable.addState(new int[]{}, pressedWideButton);
		zeroButton.setBackgroundDrawable(zeroDrawable);
		zeroButton.setId(950);
		zeroButton.setTextSize(titleTextSize);
		// Twice the button width, filling the first two columns of the bottom row.
		RelativeLayout.LayoutParams zeroParms = new RelativeLayout.LayoutParams(buttonWide * 2, row);
		zeroParms.addRule(RelativeLayout.BELOW, oneButton.getId());
		zeroParms.addRule(RelativeLayout.ALIGN_LEFT);

		zeroParms.setMargins(0,0,0,0);
		zeroButton.setLayoutParams(zeroParms);
		numberPad.addView(zeroButton);

		zeroButton.setPadding(0,0,0,0);
		zeroButton.setText("0");
		zeroButton.setTextColor(textColor);
		zeroButton.setTypeface(titleTypeFace);
		zeroButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				//-----------------------------------------------------
				// Trim to two decimals and keep the minus sign
				// for a negative balance
				//-----------------------------------------------------
				String initAmount = amount.getText().toString();
				String newAmount = checkDecimalPlaces(initAmount);

				if ( balance < -0.001 && newAmount.contains("-") == false )
					newAmount = "-" + newAmount;

				amount.setText(newAmount);
				amount.setSelection(newAmount.length());
			}
		});

		//---------------------------------------------------------------
		//	KEY .
		//---------------------------------------------------------------
		Button decimalButton = new Button(program.getContext());
		StateListDrawable decimalDrawable = new StateListDrawable();
		decimalDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		decimalDrawable.addState(new int[]{android.R.attr.state_focused}, enabled);
		decimalDrawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
		decimalDrawable.addState(new int[]{}, pressed);
		decimalButton.setBackgroundDrawable(decimalDrawable);
		decimalButton.setId(1150);
		decimalButton.setTextSize(titleTextSize);
		RelativeLayout.LayoutParams decPointParms = new RelativeLayout.LayoutParams(buttonWide, row);
		decPointParms.addRule(RelativeLayout.BELOW, threeButton.getId());
		decPointParms.addRule(RelativeLayout.RIGHT_OF, zeroButton.getId());

		decimalButton.setLayoutParams(decPointParms);
		numberPad.addView(decimalButton);

		decimalButton.setPadding(0,0,0,0);
		decimalButton.setText(".");
		decimalButton.setTextColor(textColor);
		decimalButton.setTypeface(titleTypeFace);
		decimalButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only for the amount field: when the cursor or selection starts after position
				// zero and the text already has a period, program.good() is called and no period
				// is typed. Because the substring begins at the period its length is at least one,
				// so the test comes down to whether a period exists. With the whole text selected
				// from zero, the period replaces the selection.
				if ( active == amount )
				{
					//---------------------------------------------------------
					// Beep and ignore when the amount already has a period
					//---------------------------------------------------------
					String test = amount.getText().toString();

					int selectStart = amount.getSelectionStart();
					int selectEnd = amount.getSelectionEnd();

					if ( selectStart > 0  && selectEnd > 0 )
					{
						int decimalPointLocation = test.indexOf('.');

						if ( decimalPointLocation > -1 && test.substring(decimalPointLocation, test.length()).length() > 0 )
						{
							program.good();
							return;
						}
					}
				}

				// In any other field the period goes straight to the focused view.
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);

				dispatchKeyEvent(downEvent);
				dispatchKeyEvent(upEvent);

				if ( active == amount )
				{
					//-----------------------------------------------------
					// Put the cursor at the end of the amount
					//-----------------------------------------------------
					String initAmount = amount.getText().toString();
					// Rewriting the amount with its own text and selecting its length leaves the
					// cursor after the new period.
					amount.setText(initAmount);
					amount.setSelection(initAmount.length());
				}
			}
		}); 

		// Four keys wide and four rows high, using half-rows times eight: for row 122 that is 61 *
		// 8 = 488 pixels.
		LinearLayout.LayoutParams padLayoutParms = new LinearLayout.LayoutParams(buttonWide * 4, (row / 2) * 8);
		padLayoutParms.gravity = Gravity.CENTER_HORIZONTAL;
		numberPad.setLayoutParams(padLayoutParms);
		padLayout.addView(numberPad);

		//-----------------------------------------------------------
		// Construct the split or charge types button group
		//-----------------------------------------------------------
		if ( program.isFoodService() )
		{
			// All four preset buttons share one layout params object, each 80 percent of a column
			// wide and tenderButtonHeight tall.
			ViewGroup.LayoutParams presetParamas = new ViewGroup.LayoutParams(presetsWide, tenderButtonHeight);
			presetParamas.width = presetsWide;
			presetParamas.height = tenderButtonHeight;
			LinearLayout.LayoutParams presetLayoutParms = new LinearLayout.LayoutParams(presetParamas);
			presetLayoutParms.setMargins(0,0,0,0);
			
			//---------------------------------------------------------------
			//	Construct Split by 2 button
			//---------------------------------------------------------------
			split2Button = new Button(program.getContext());
			split2Button.setFocusable(true);
			// Each split handler sets its own flag and clears the other three, then refreshes the
			// button images and rewrites the amount with that share of the balance.
			split2Button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					split2Selected = true;
					split3Selected = false;
					split4Selected = false;
					split5Selected = false;

					setSplitButtonsState();
					setSplitCardAmount();
				}
			});
			split2Button.setTypeface(presetsTypeface);
			
			split2Button.setTextColor(presetsTextColor);
			split2Button.setTextSize(presetsTextSize);

			StateListDrawable sp2ButtonDrawable = new StateListDrawable();
			// The selected state is listed first so setSelected(true) shows the selected image
			// even while the button is focused.
			sp2ButtonDrawable.addState(new int[]{android.R.attr.state_selected}, split2SelectedDrawable);
			sp2ButtonDrawable.addState(new int[]{android.R.attr.state_focused}, split2Drawable);
			sp2ButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, split2Drawable);
			split2Button.setBackgroundDrawable(sp2ButtonDrawable);
			split2Button.setFocusable(true);
			split2Button.setTypeface(presetsTypeface);
			split2Button.setGravity(Gravity.CENTER);
			split2Button.setPadding(0,0,0,0);
			
			splitsLayout.addView(split2Button, presetLayoutParms);

			//---------------------------------------------------------------
			//	Construct Split by 3 button
			//---------------------------------------------------------------
			split3Button = new Button(program.getContext());
			split3Button.setFocusable(true);
			split3Button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					split2Selected = false;
					split3Selected = true;
					split4Selected = false;
					split5Selected = false;

					setSplitButtonsState();
					setSplitCardAmount();
				}
			});
			split3Button.setTypeface(presetsTypeface);
			split3Button.setTextColor(presetsTextColor);
			split3Button.setTextSize(presetsTextSize);

			StateListDrawable sp3ButtonDrawable = new StateListDrawable();
			sp3ButtonDrawable.addState(new int[]{android.R.attr.state_selected}, split3SelectedDrawable);
			sp3ButtonDrawable.addState(new int[]{android.R.attr.state_focused}, split3Drawable);
			sp3ButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, split3Drawable);
			split3Button.setBackgroundDrawable(sp3ButtonDrawable);
			split3Button.setFocusable(true);
			split3Button.setTypeface(presetsTypeface);
			split3Button.setGravity(Gravity.CENTER);
			split3Button.setPadding(0,0,0,0);
			
			splitsLayout.addView(split3Button, presetLayoutParms);

			//---------------------------------------------------------------
			//	Construct Split by 4 button
			//---------------------------------------------------------------
			split4Button = new Button(program.getContext());
			split4Button.setFocusable(true);
			split4Button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					split2Selected = false;
					split3Selected = false;
					split4Selected = true;
					split5Selected = false;

					setSplitButtonsState();
					setSplitCardAmount();
				}
			});
			split4Button.setTypeface(presetsTypeface);
			split4Button.setTextColor(presetsTextColor);
			split4Button.setTextSize(presetsTextSize);

			StateListDrawable sp4ButtonDrawable = new StateListDrawable();
			sp4ButtonDrawable.addState(new int[]{android.R.attr.state_selected}, split4SelectedDrawable);
			sp4ButtonDrawable.addState(new int[]{android.R.attr.state_focused}, split4Drawable);
			sp4ButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, split4Drawable);
			split4Button.setBackgroundDrawable(sp4ButtonDrawable);
			split4Button.setFocusable(true);
			split4Button.setTypeface(presetsTypeface);
			split4Button.setGravity(Gravity.CENTER);
			split4Button.setPadding(0,0,0,0);
			
			splitsLayout.addView(split4Button, presetLayoutParms);

			//---------------------------------------------------------------
			//	Construct Split by 5 button
			//---------------------------------------------------------------
			split5Button = new Button(program.getContext());
			split5Button.setFocusable(true);
			split5Button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					split2Selected = false;
					split3Selected = false;
					split4Selected = false;
					split5Selected = true;

					setSplitButtonsState();
					setSplitCardAmount();
				}
			});
			split5Button.setTypeface(presetsTypeface);
			split5Button.setTextColor(presetsTextColor);
			split5Button.setTextSize(presetsTextSize);

			StateListDrawable sp5ButtonDrawable = new StateListDrawable();
			sp5ButtonDrawable.addState(new int[]{android.R.attr.state_selected}, split5SelectedDrawable);
			sp5ButtonDrawable.addState(new int[]{android.R.attr.state_focused}, split5Drawable);
			sp5ButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, split5Drawable);
			split5Button.setBackgroundDrawable(sp5ButtonDrawable);
			split5Button.setFocusable(true);
			split5Button.setTypeface(presetsTypeface);
			split5Button.setGravity(Gravity.CENTER);
			split5Button.setPadding(0,0,0,0);
			
			splitsLayout.addView(split5Button, presetLayoutParms);
		}
		else
		{
			ViewGroup.LayoutParams presetParamas = new ViewGroup.LayoutParams(presetsWide, tenderButtonHeight);
			presetParamas.width = presetsWide;
			presetParamas.height = tenderButtonHeight;
			LinearLayout.LayoutParams presetLayoutParms = new LinearLayout.LayoutParams(presetParamas);
			presetLayoutParms.setMargins(0,0,0,0);
			
			//---------------------------------------------------------------
			//	Construct One-Time charge button
			//---------------------------------------------------------------
			oneTimeButton = new Button(program.getContext());
			oneTimeButton.setFocusable(true);
			// Each charge-type handler sets its own flag, clears the other three and refreshes the
			// button images. The amount is not changed; the choice matters only when the process
			// button is pressed.
			oneTimeButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected	= true;
					net30Selected = false;
					cardPaymentsSelected = false;
					storePaymentsSelected = false;

					setChargeTypeButtonsState();
				}
			});
			oneTimeButton.setTypeface(presetsTypeface);
			oneTimeButton.setTextColor(presetsTextColor);
			oneTimeButton.setTextSize(presetsTextSize);

			// The first StateListDrawable is replaced at once by the second and never used; the
			// same pattern repeats for the other three charge buttons.
			StateListDrawable ctButtonDrawable = new StateListDrawable();
			ctButtonDrawable = new StateListDrawable();
			ctButtonDrawable.addState(new int[]{android.R.attr.state_selected}, oneTimeSelectedDrawable);
			ctButtonDrawable.addState(new int[]{android.R.attr.state_focused}, oneTimeDrawable);
			ctButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, oneTimeDrawable);
			oneTimeButton.setBackgroundDrawable(ctButtonDrawable);
			oneTimeButton.setFocusable(true);
			oneTimeButton.setTypeface(presetsTypeface);
			oneTimeButton.setGravity(Gravity.CENTER);
			oneTimeButton.setPadding(0,0,0,0);
			
			chargeTypesLayout.addView(oneTimeButton, presetLayoutParms);

			//---------------------------------------------------------------
			//	Construct Net30 charge button
			//---------------------------------------------------------------
			net30Button = new Button(program.getContext());
			net30Button.setFocusable(true);
			net30Button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected	= false;
					net30Selected = true;
					cardPaymentsSelected = false;
					storePaymentsSelected = false;

					setChargeTypeButtonsState();
				}
			});
			net30Button.setTypeface(presetsTypeface);
			net30Button.setTextColor(presetsTextColor);
			net30Button.setTextSize(presetsTextSize);

			StateListDrawable net30ButtonDrawable = new StateListDrawable();
			net30ButtonDrawable = new StateListDrawable();
			net30ButtonDrawable.addState(new int[]{android.R.attr.state_selected}, net30SelectedDrawable);
			net30ButtonDrawable.addState(new int[]{android.R.attr.state_focused}, net30Drawable);
			net30ButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, net30Drawable);
			net30Button.setBackgroundDrawable(net30ButtonDrawable);
			net30Button.setFocusable(true);
			net30Button.setTypeface(presetsTypeface);
			net30Button.setGravity(Gravity.CENTER);
			net30Button.setPadding(0,0,0,0);
			
			chargeTypesLayout.addView(net30Button, presetLayoutParms);

			//---------------------------------------------------------------
			//	Construct Card Payments button
			//---------------------------------------------------------------
			cardPaymentsButton = new Button(program.getContext());
			cardPaymentsButton.setFocusable(true);
			cardPaymentsButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected	= false;
					net30Selected = false;
					cardPaymentsSelected = true;
					storePaymentsSelected = false;

					setChargeTypeButtonsState();
				}
			});
			cardPaymentsButton.setTypeface(presetsTypeface);
			cardPaymentsButton.setTextColor(presetsTextColor);
			cardPaymentsButton.setTextSize(presetsTextSize);

			StateListDrawable cardPayButtonDrawable = new StateListDrawable();
			cardPayButtonDrawable = new StateListDrawable();
			cardPayButtonDrawable.addState(new int[]{android.R.attr.state_selected}, cardPaymentsSelectedDrawable);
			cardPayButtonDrawable.addState(new int[]{android.R.attr.state_focused}, cardPaymentsDrawable);
			cardPayButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, cardPaymentsDrawable);
			cardPaymentsButton.setBackgroundDrawable(cardPayButtonDrawable);
			cardPaymentsButton.setFocusable(true);
			cardPaymentsButton.setTypeface(presetsTypeface);
			cardPaymentsButton.setGravity(Gravity.CENTER);
			cardPaymentsButton.setPadding(0,0,0,0);
			
			chargeTypesLayout.addView(cardPaymentsButton, presetLayoutParms);

			//---------------------------------------------------------------
			//	Construct Store Payments button
			//---------------------------------------------------------------
			storePaymentsButton = new Button(program.getContext());
			storePaymentsButton.setFocusable(true);
			storePaymentsButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					oneTimeSelected	= false;
					net30Selected = false;
					cardPaymentsSelected = false;
					storePaymentsSelected = true;

					setChargeTypeButtonsState();
				}
			});
			storePaymentsButton.setTypeface(presetsTypeface);
			storePaymentsButton.setTextColor(presetsTextColor);
			storePaymentsButton.setTextSize(presetsTextSize);

			StateListDrawable storePayButtonDrawable = new StateListDrawable();
			storePayButtonDrawable = new StateListDrawable();
			storePayButtonDrawable.addState(new int[]{android.R.attr.state_selected}, storePaymentsSelectedDrawable);
			storePayButtonDrawable.addState(new int[]{android.R.attr.state_focused}, storePaymentsDrawable);
			storePayButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, storePaymentsDrawable);
			storePaymentsButton.setBackgroundDrawable(storePayButtonDrawable);
			storePaymentsButton.setFocusable(true);
			storePaymentsButton.setTypeface(presetsTypeface);
			storePaymentsButton.setGravity(Gravity.CENTER);
			storePaymentsButton.setPadding(0,0,0,0);
			
			chargeTypesLayout.addView(storePaymentsButton, presetLayoutParms);
		}

		//
		// Main layout
		//
		LinearLayout.LayoutParams dialogMainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
		dialogMainParams.setMargins(0,0,0,0);
		dialogMainParams.gravity = Gravity.CENTER;
		// mainLayout is sized to the inner view and centred inside main, which leaves the pad
		// margin around it within the larger window.
		main.addView(mainLayout, dialogMainParams);

		// Keeps the system keyboard hidden so input comes from the on-screen pad.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
	}

	/**
	 * Rebuilds the amount page from the same reused views: header, amount, optional terminal
	 * drop-down, number pad, and the split or charge-type row. It ends with the amount focused and
	 * fully selected.
	 */
	public void showAmountPage()
	{
		//---------------------------------------------------------------
		// Construct the credit card screen
		//---------------------------------------------------------------
		mainLayout.removeAllViews();
		// The views are reused between pages. Android refuses to add a view that already has a
		// parent, so mainLayout is emptied first.
		mainLayout.addView(headerRight);
		mainLayout.addView(amount);

		//----------------------------------------------
		// Add the terminal drop down when an EMV
		// connector has terminals
		//----------------------------------------------
		terminalList = program.getEMVTerminals();
		// The terminal list is fetched again each time, so terminals that change between sales are
		// shown. No drop-down is added without a connector or with an empty list.
		if (terminalList != null && terminalList.size() > 0 && program.hasEMVTerminalConnector())
		{
			// The drop-down gets one and a half button widths, for example 176 * 3 / 2 = 264
			// pixels.
			terminalDropDown = new TerminalDropDown (program.getContext(), program.getLiteral("Terminal:"), terminalList, (buttonWide * 3) / 2);
			terminalDropDown.setFocusable(false);

			//--------------------------------------------------------------------
			// Set the terminal working with the last transaction
			//--------------------------------------------------------------------
			if (lastUsedTerminal != null)
				terminalDropDown.setItemSelected(lastUsedTerminal);
				
			//-------------------------------------------
			// Drop down added here
			//-------------------------------------------
			LinearLayout.LayoutParams toolTipParms = new LinearLayout.LayoutParams(buttonWide * 3, row / 10 * 5);
			// The drop-down row is three buttons wide and half a row high, aligned right.
			toolTipParms.gravity = Gravity.RIGHT | Gravity.CENTER;
			toolTipParms.setMargins(0, 0, 0, 0);

			mainLayout.addView(terminalDropDown, toolTipParms);
		}

		//---------------------------------------------
		// Add pad layout from upper area sizing
		//---------------------------------------------
		LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(buttonWide * 4, (row / 2) * 8);
		
		// Mirrors the amount margins chosen in initialize: with terminals the pad moves up with no
		// gap, otherwise it gets a tenth-of-a-row top margin.
		if ( terminalList != null && terminalList.size() > 0 )
			padParams.setMargins(0,0,0,0);
		else
			padParams.setMargins(0,row/10,0,0);
			
		
		padParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mainLayout.addView(padLayout, padParams);

		//-----------------------------------------------------------
		// Add button panel from upper area sizing
		//-----------------------------------------------------------
		LinearLayout.LayoutParams amounControlsParms = new LinearLayout.LayoutParams(buttonWide * 4, tenderButtonHeight);
		// The split or charge-type row sits under the pad, four buttons wide and one preset button
		// high.
		amounControlsParms.setMargins(0,row/10,0,0);
		amounControlsParms.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		if ( program.isFoodService() )
			mainLayout.addView(splitsLayout, amounControlsParms);
		else
			mainLayout.addView(chargeTypesLayout, amounControlsParms);

		amount.requestFocus();
		amount.selectAll();
	}

	/**
	 * Replaces the amount page with the header, the instalment fields and the number pad, with
	 * focus in the number of payments field. It is reached only from the process button when card
	 * or store payments is chosen.
	 */
	public void showPaymentsPage()
	{
		//---------------------------------------------------------------
		// Construct the payments screen
		//---------------------------------------------------------------
		mainLayout.removeAllViews();
		mainLayout.addView(headerRight);

		numberPaymentsLayout.setVisibility(View.VISIBLE);
		initialPaymentLayout.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the payment amount column's space, so the other two columns do not
		// shift. The column is shown only for store payments.
		paymentAmountsLayout.setVisibility(View.INVISIBLE);

		// Moving focus here sets active to this field, so the next process press validates and
		// sends instead of switching pages again.
		numberPaymentsEdit.requestFocus();
		numberPaymentsEdit.selectAll();

		//---------------------------------------------
		// Add payment options from individual sizing
		//---------------------------------------------
		if ( storePaymentsSelected )
			paymentAmountsLayout.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams optionLayoutParms = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		optionLayoutParms.setMargins(0,row/6,0,0);
		optionLayoutParms.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mainLayout.addView(optionsLayout, optionLayoutParms);

		//---------------------------------------------
		// Add pad layout from upper area sizing
		//---------------------------------------------
		LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(buttonWide * 4, (row / 2) * 11);
		// This page's pad box is 11 half-rows tall, against 8 on the amount page, because the
		// amount and button rows are absent.
		padParams.setMargins(0,row/10,0,0);
		padParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mainLayout.addView(padLayout, padParams);
	}

	/**
	 * This screen never reports pre-authorization of orders.
	 */
	public boolean isPreAuthorizeOrders()
	{
		return false;
	}

	/**
	 * Kept empty: this screen has no pre-authorization mode to set.
	 */
	public void setPreAuth()
	{

	}
	
	/**
	 * Background dismisser used by hide(). It does no UI work itself and only posts a message
	 * after a delay.
	 */
	class DismissDialogThread extends Thread
	{
		public DismissDialogThread()
		{
		}

		//---------------------------------------------------------------------------------------
		// Sleep half a second then dismiss the dialog
		//---------------------------------------------------------------------------------------
		@Override
		public void run()
		{
			try
			{
				// An interrupted sleep is ignored, and the dismiss message is still sent.
				sleep(500);
			}
			catch(Exception e)
			{
			}

			// Needs messageHandler from onCreate. The handler then calls dismiss() on the UI
			// thread.
			messageHandler.sendEmptyMessage(MSG_DISMISS_CARD_SCREEN);
		}
	}

	/**
	 * A horizontal row with a spinner of EMV terminal names and a label. It is built only when the
	 * list is non-empty and program has an EMV connector; otherwise it stays an empty layout with
	 * no spinner.
	 */
	public class TerminalDropDown extends LinearLayout
	{
	    private TextView labelText          = null;
	    public Spinner parmDropDown 	    = null;

	    private int editWidth				= 0;
	    private ArrayList terminalList 		= null;
	    private ArrayList terminalNameList 	= null;
	    
	    public TerminalDropDown(Context context, String labelString, ArrayList list, int parmWidth)
	    {
	        super(context);
	        
	        // Horizontal padding from the row height: for row 122, (12 * 8) / 16 = 6 pixels on
	        // each side.
	        int padding = (((row / 10) * 8) / 16);

	        // Copies the list, so later changes to the caller's list do not move the indexes
	        // getSelectedTerminal relies on.
	        terminalList = new ArrayList(list);
	        
	        if (list != null && list.size() > 0)
	        {
	        	int size = terminalList.size();
	        	terminalNameList = new ArrayList();
	        	
	        	for (int t=0; t<size; t++)
	        	{
	        		String iter = (String)terminalList.get(t);
	        		terminalNameList.add(iter);
	        	}
	        }
	        
	        // The spinner always gets at least one entry, an empty string, when no names were
	        // copied.
	        if (terminalNameList == null)
	        	terminalNameList = new ArrayList();
	        
	        if (terminalNameList.size() == 0)
	        	terminalNameList.add("");
	        
	        // A width of zero starts from MATCH_PARENT; any other width is used as given. Both
	        // then lose twice the padding, for example 264 - 12 = 252.
	        if ( parmWidth == 0 )
	            editWidth = LayoutParams.MATCH_PARENT;
	        else
	            editWidth = parmWidth;
	        
	        editWidth = editWidth - ((padding * 2));

	        // Same conditions as in showAmountPage, so the spinner exists whenever showAmountPage
	        // adds this row.
	        if ( list != null && list.size() > 0  && program.hasEMVTerminalConnector())
	        {
	        	setOrientation(LinearLayout.HORIZONTAL);

	        	labelText = new TextView(context);
	        	labelText.setBackgroundColor(Color.TRANSPARENT);
	        	labelText.setTextColor(Color.BLACK);
	        	labelText.setTextSize(cashFieldTextSize);
	        	// The label shows a fixed text, not the labelString argument.
	        	labelText.setText("Terminal:");
	        	labelText.setFocusable(false);
	        	labelText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

	        	parmDropDown = new Spinner(context);
	        	parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);
	        	// The right padding leaves four tenths of a row for the background graphic's arrow
	        	// area.
	        	parmDropDown.setPadding(0, 0, (row / 10) * 4, 0);

	        	// Restyles the shown item, child 0 of the spinner, each time a selection is made
	        	// so it matches the amount field's size and colour.
	        	parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        	{
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id)
					{
						((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView)parent.getChildAt(0)).setTextSize(cashFieldTextSize);
			        	((TextView)parent.getChildAt(0)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent){}
	        	});
	        	
	    		//
	    		// Hide keyboard
	    		//
	        	parmDropDown.setOnTouchListener(new OnTouchListener()
	        	{
	    			@Override
	    			public boolean onTouch(View v, MotionEvent event)
	    			{
	    				// Hide the soft keyboard when the touch is released
	    				if (event.getAction() == MotionEvent.ACTION_UP)
	    				{
	    					// Releasing a touch on the spinner hides any soft keyboard attached to
	    					// the window. Returning false lets the spinner handle the touch and
	    					// open as usual.
	    					InputMethodManager inputMethodManager = (InputMethodManager) program.getContext()
	    							.getSystemService(Context.INPUT_METHOD_SERVICE);
	    					inputMethodManager.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
	    					return false;
	    				}
	    				return false;
	    			}
	    		});
	        	
	        	// The adapter shows terminalNameList, which holds the same strings in the same
	        	// order as terminalList, so a spinner position indexes both lists alike.
	        	ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, terminalNameList);
	        	spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	
	        	// setDropDownViewTheme exists only from API 23, so older devices keep the default
	        	// drop-down theme.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	        		spinnerArrayAdapter.setDropDownViewTheme(program.getActivity().getTheme());
	        	
	        	parmDropDown.setAdapter(spinnerArrayAdapter);

	        	// The spinner is added before the label, so in this horizontal row the label
	        	// appears to its right.
	        	LayoutParams params = new LayoutParams(editWidth, (row / 10) * 4);
	        	params.gravity = Gravity.CENTER;
	        	params.setMargins(0,0,0,0);
	        	addView(parmDropDown, params);
	        	
	        	params = new LayoutParams(editWidth, (row / 10) * 5);
	        	params.gravity = Gravity.CENTER;
	        	params.setMargins(0,0,0,0);
	        	addView(labelText, params);
	        }
	    }

	    /**
	     * Only the spinner is enabled or disabled; the layout's own enabled flag is not changed,
	     * and without a spinner nothing happens.
	     */
	    public void setEnabled(boolean state)
	    {
	    	if (state)
	    	{
            	if (parmDropDown != null)
            		parmDropDown.setEnabled(true);
	    	}
	    	else
	    	{
            	if (parmDropDown != null)
            		parmDropDown.setEnabled(false);
	    	}
	    }    
	    
	    /**
	     * Maps the spinner's current position back to a terminal name. Returns null when there is
	     * no spinner or the position is past the end of the list.
	     */
	    public String getSelectedTerminal()
	    {
	    	if (parmDropDown != null)
	    	{
	    		int selectedItem = parmDropDown.getSelectedItemPosition();
	    		if (selectedItem <= (terminalList.size() - 1))
	    			return (String)terminalList.get(selectedItem);
	    	}
	    	
	    	return null;
	    }
	    
	    /**
	     * Compares every name ignoring case and selects each match, so with duplicates the last
	     * one wins. No match leaves the current selection in place.
	     */
	    public void setItemSelected(String terminal)
	    {
	    	int size = terminalNameList.size();
	    	for (int t=0; t<size; t++)
	    	{
	    		String compare = (String)terminalNameList.get(t);
	    		if (compare.compareToIgnoreCase(terminal) == 0)
	    			parmDropDown.setSelection(t);
	    	}
	    }
	}
}
