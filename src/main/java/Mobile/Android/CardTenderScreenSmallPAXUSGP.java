/*
 * Shows a dialog for entering the amount to charge to a card, then hands that amount to the
 * program's card transaction call. initialize builds every view once from a setup table: sizes
 * come from screen percentages, and it creates the on-screen keypad, the amount field, the cancel
 * and accept buttons and, in food service, four split buttons. showScreen fills the amount with
 * the balance, sets the header from the card type, rebuilds the layout through showPage and shows
 * the dialog. onCreate places the window using sizes that initialize computed, so initialize must
 * run before the first show. Keypad presses are replayed as key events and then normalised, and
 * the accept button checks the amount before dismissing.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * Implements CardTenderingScreen as a Dialog; every view is owned by this instance, built once by
 * initialize and reused by each showScreen call.
 */
public class CardTenderScreenSmallPAXUSGP extends Dialog implements	CardTenderingScreen
{					
	/**
	 * Supplies the context, literals, fonts, images, colours and the transaction and message
	 * calls; every method dereferences it, so it must not be null.
	 */
	AccuPOSCore program	= null;
	LinearLayout optionsLayout = null;
	LinearLayout splitsLayout = null;				//Holds the split buttons
	LinearLayout padLayout = null;					//Holds the number pad
	RelativeLayout	numberPad=null;					//The number pad buttons
	FrameLayout	main = null;
	LinearLayout mainLayout	= null;
	int	textColor;
	/**
	 * Top, left, width and height hold percentages of the screen read from the setup table, not
	 * pixels; a missing entry leaves 0.
	 */
	int	top	= 0;
	int	left = 0;
	int	width =	0;
	int	height = 0;
	/**
	 * Pixel size and position derived from the percentages in initialize; onCreate reads them to
	 * place the window, e.g. width 50 on an 800-pixel screen gives viewWide 400.
	 */
	int	viewWide = 0;
	int	viewHigh = 0;
	int	viewTop = 0;
	int	viewLeft = 0;
	/**
	 * Extra pixels on each side of the window in onCreate, and added twice to the view size in the
	 * cell maths of initialize.
	 */
	int	pad	= 16;
	int	screenWidth	= 0;
	int	screenHeight = 0;
	/**
	 * Height of one keypad row in pixels; it is also the base for most margins and for the cancel
	 * and accept buttons, which are two rows tall.
	 */
	int	row	= 0;
	/**
	 * A three-tenths slice of the padded view width; the header width and buttonWide are derived
	 * from it.
	 */
	int	column = 0;
	int	processButtonPanelHeight = 0;
	int	presetsRow = 0;
	int	buttonWide = 0, presetsWide = 0;
	
	/**
	 * Defaults to portrait; only an Orientation entry of Landscape in the setup clears it, and
	 * showScreen applies it to the program each time.
	 */
	boolean	portrait = true;
	TextView headerRight = null;
	/**
	 * Compared with amount by the '.' key handler to decide whether the duplicate-point check
	 * applies.
	 */
	EditText active = null;
	EditText amount =	null;
	Button	processButton =	null;
	/**
	 * Amount due as given to showScreen or setBalance; a value below -0.001 counts as a credit,
	 * which makes keypad entry keep a leading minus and stops splitting.
	 */
	double balance = 0;
	/**
	 * Pattern set in the constructor: always two decimals, an explicit minus for negatives and no
	 * grouping, e.g. 1234.5 gives 1234.50 and -3 gives -3.00; used for the balance and for split
	 * shares.
	 */
	DecimalFormat decimal = null;
	boolean	manualDecimal =	true;
	/**
	 * Found by loadTenderCodes; while it stays null, showScreen returns without showing the
	 * dialog.
	 */
	TenderCode primaryCashCode = null;
	POSDataContainer tenderCodes = null;
	String currency = "";
	Typeface presetsTypeface = null;
	int presetsTextColor = 0;
	int presetsTextSize = 12;
	Button	split2Button = null;
	Button	split3Button = null;
	Button	split4Button = null;
	Button	split5Button = null;
	Drawable split2Drawable	= null;
	Drawable split2SelectedDrawable	= null;
	Drawable split3Drawable	= null;
	Drawable split3SelectedDrawable	= null;
	Drawable split4Drawable	= null;
	Drawable split4SelectedDrawable	= null;
	Drawable split5Drawable	= null;
	Drawable split5SelectedDrawable	= null;
	/**
	 * The split handlers set at most one of these; setSplitButtonsState and setSplitCardAmount
	 * both act on the first true flag in the order 2, 3, 4, 5.
	 */
	boolean	split2Selected = false;
	boolean	split3Selected = false;
	boolean	split4Selected = false;
	boolean	split5Selected = false;
	/**
	 * Height of each split button and of the split row: a row plus a quarter row.
	 */
	int	tenderButtonHeight = 0;
	/**
	 * Set by showScreen; EBTCARD and EBTCASH, in any case, choose the header text and the
	 * transaction label, and any other value is treated as a plain card.
	 */
	String cardType = "";
	
	
	/**
	 * Only prepares the window and the balance format; no views exist until initialize runs.
	 */
	public CardTenderScreenSmallPAXUSGP(AccuPOSCore program)
	{
		super(program.getContext());
		
		// A window feature has to be requested before any content is set, which is why this
		// happens in the constructor and not in initialize.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With a transparent decor the window frame draws nothing around the content, so the
		// background drawable on mainLayout is what the user sees.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		this.program = program;


			//Set up the standard formattings for the balance
			decimal	= new DecimalFormat("####0.00;-####0.00");
			

	}
	
	/**
	 * Runs when the dialog is first created, normally on the first show(); it sizes and places the
	 * window from fields that initialize computes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		// The window is pad pixels larger than the view on every side and is shifted up by pad,
		// e.g. viewTop 100, viewHigh 600 and pad 16 give y 84 and height 632.
		wlp.x =	viewLeft;
		wlp.y =	viewTop-pad;
		wlp.width = viewWide+pad+pad;
		wlp.height = viewHigh+pad+pad;
		// Top-left gravity makes x and y offsets from the screen's top-left corner rather than
		// from its centre.
		wlp.gravity	= Gravity.TOP | Gravity.LEFT;
		wlp.horizontalMargin = 0;
		wlp.verticalMargin = 0;
		wlp.horizontalWeight = 1;
		wlp.verticalWeight = 1;
		
		getWindow().setAttributes(wlp);
		wlp	= getWindow().getAttributes();
	}
	
	/**
	 * Each time the window attaches, the amount field takes focus with all text selected, so the
	 * first digit typed replaces the prefilled balance.
	 */
	@Override
    public void onAttachedToWindow()
    {
      super.onAttachedToWindow(); 
      // amount is still null until initialize has run with a non-null setup table.
      if (amount!=null)
      {
	      amount.requestFocus();
	      amount.selectAll();
      }
    }



	/**
	 * Scans the program's tender list for a code of type P in any case; if several match, the last
	 * one wins, and a null list leaves primaryCashCode unchanged.
	 */
	public void loadTenderCodes()
	{
		this.tenderCodes = program.getTenderCodes();
		if (tenderCodes == null)
			return;
		
		//The tender code of type 'P' is the primary cash code
		TenderCode tenderCode;
		int j, count = tenderCodes.size();
		for (j = 0; j < count; j++)
		{
			tenderCode = (TenderCode)tenderCodes.get(j);
			
			if (tenderCode.tenderType.compareToIgnoreCase("P") == 0)
			{
				primaryCashCode = tenderCode;
			}
		}
	}

	/**
	 * Stores the balance only; the amount field and the split shares are not refreshed until
	 * showScreen or a split button runs.
	 */
	public void setBalance(double balance)
	{
		this.balance = balance;		
	}
	
	/**
	 * Prepares the dialog for one tender and shows it; nothing is shown when no primary cash code
	 * can be found.
	 */
	@Override
	public void showScreen(double balance, String cardType)
	{
		this.balance = balance;
		this.cardType = cardType;
		{
			// Tender codes are loaded lazily here as well, so a list that had no type P code
			// during initialize is tried again on each call.
			if (primaryCashCode == null)
				loadTenderCodes();
			
			if (primaryCashCode == null)
				return;

			// Switches the program to the orientation chosen in the setup; onBackPressed later
			// restores the previous one through reorient.
			if (portrait)
			{
				program.setPortrait();
			} else {
				program.setLandscape();
			}
			
			// The balance prefills the field, e.g. 42.5 becomes 42.50, and the whole text is
			// selected so that typing replaces it.
			String 	data = decimal.format(balance);		
			
			amount.setText(data);
			amount.setSelection(0, amount.length());
			
			// The card type picks the header literal; the same comparison later picks the
			// transaction label in the accept handler.
			if (cardType.compareToIgnoreCase("EBTCARD") == 0)
				headerRight.setText(this.program.getLiteral("Process EBT Card"));
			else if (cardType.compareToIgnoreCase("EBTCASH") == 0)
				headerRight.setText(this.program.getLiteral("Process EBT Cash"));
			else	
				headerRight.setText(this.program.getLiteral("Process Card"));
			
			// mainLayout is rebuilt before show(), so the header, amount field and keypad are
			// attached when onAttachedToWindow runs.
			showPage();
			
			// Split buttons exist only in food service, so they are reset only then; every new
			// tender starts with no split chosen.
			if (program.isFoodService())
			{
				split2Selected = false;
				split3Selected = false;
				split4Selected = false;
				split5Selected = false;
				this.setSplitButtonsState();
			}
	
			// show() triggers onCreate on first use and onAttachedToWindow, which focuses the
			// amount field.
			this.show();
		}
		
		
	}
	
	/**
	 * Shared by the hardware Back key and the cancel button: it restores the orientation, closes
	 * the dialog and restarts the card reader, in that order.
	 */
	@Override
	public void onBackPressed()
	{
		//Restore the orientation and restart the card reader
		program.reorient();
		dismiss();
		program.startMagReader();
	}
	
	/**
	 * Keys that reach the dialog, including the keypad's synthetic events, go to whichever view
	 * inside main has focus, normally the amount field; Back, or any key while nothing has focus,
	 * goes to the standard Dialog handling, which leads to onBackPressed for Back.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		//Forward keys other than Back to the focused view
		if ((this.main.findFocus() != null) && (keyCode!=KeyEvent.KEYCODE_BACK))
		{
			return this.main.findFocus().onKeyDown(keyCode, event); 
		}
		return super.onKeyDown(keyCode, event);
    }


	/**
	 * Parses the amount with the regional format and rejects anything near zero; text that fails
	 * to parse leaves dAmount at 0.0 and is rejected too. On rejection it shows a message dialog,
	 * passing 18 and row as given, and returns false.
	 */
	private boolean checkInputs()
	{
		String sAmount = amount.getText().toString();
		RegionalDecimalFormat rdf;
		double dAmount = 0.0;
		
		//A zero amount is rejected
		boolean hasData = true;
		
		try
		{
			rdf = new RegionalDecimalFormat("#.##");
			dAmount = rdf.convertRegionalTextToDecimal(rdf, sAmount);
		}
		catch (Exception ex){}
		// The band is ±0.0001, so 0.00 and -0.00 are rejected while 0.01 and -0.01 pass.
		if (dAmount > -0.0001 && dAmount < 0.0001)
		{
			String title			= this.program.getLiteral("Invalid Tender Amount");
			String message		= this.program.getLiteral("Invalid Tender Amount. Tendering not accepted");
			String okButtonText	= this.program.getLiteral("OK");
			program.showMessageDialog(title, message, okButtonText, 18, row);
 			hasData = false;	
		}
		
		return hasData;
	}
	
	/**
	 * Cuts the text to at most two digits after the first '.' and calls program.good() when a cut
	 * is made; e.g. 12.345 gives 12.34, while 12.3, 12 and empty text come back unchanged.
	 */
	public String checkDecimalPlaces(String source)
	{
		//Limit the amount to 2 decimal places.
		int index = source.indexOf('.');
		if (index > -1)
		{
			if (source.substring(index+1, (source.length())).length() > 2)
			{
				program.good();
				if (index+3>source.length())
					source = source.substring(0, source.length());
				else
					source = source.substring(0, index+3);
			}
		}
		
		return source;
	}
	
	/**
	 * Drops every '.' and puts one point before the last two remaining characters, shifting the
	 * entry into cents: 1234 gives 12.34 and 12.5 gives 1.25.
	 */
	public String setDecimal(String source)
	{
		int length = source.length();
    	String converted = "";
    	char c;
    	for(int x = length-1; x >= 0; x--)
    	{
    		c = source.charAt(x);
    		if (c != '.')
    		{
    			converted = c+converted;
    			// The point is inserted exactly once, when the second character from the right is
    			// added; after that the length is past 2 and the check never matches again.
    			if (converted.length() == 2)
    			{
   					converted = "."+converted;
    			}
    		}
    	}
    	// With fewer than two non-point characters the length never reaches 2, so the point goes
    	// in front: 5 gives .5 and empty text gives a lone point.
    	if (!converted.contains("."))
    		converted = "."+converted;
    	
    	return converted;
	}
	
	/**
	 * Returns the text with every '.' removed, e.g. 12.50 gives 1250; empty input gives empty
	 * output.
	 */
	public String removeDecimal(String source)
	{		
		int length = source.length();
    	String converted = "";
    	char c;
    	for(int x = length-1; x >= 0; x--)
    	{
    		c = source.charAt(x);
    		if (c != '.')
    		{
    			converted = c+converted;
    		}
    	}
    	
    	return converted;		
	}
	
	/**
	 * Returns the text with every '&' removed, e.g. A&B gives AB; empty input gives empty output.
	 */
	public String stripAmp(String dirty)
	{
		String clean = "";
		for(int x = 0; x < dirty.length(); x++)
		{
			char c = dirty.charAt(x);
			if (c != '&') clean += c;
		}
		return clean;
	}
	
	/**
	 * Mirrors the split flags onto the buttons' selected state, which their state drawables show
	 * as the selected image. The four buttons are built only in food service, so callers check
	 * isFoodService first; if several flags were true, only the first in order 2, 3, 4, 5 is
	 * shown.
	 */
	public void setSplitButtonsState()
	{
		//Clear all the selections first, then select the one flagged
		this.split2Button.setSelected(false);
		this.split3Button.setSelected(false);
		this.split4Button.setSelected(false);
		this.split5Button.setSelected(false);
		
		
		if (this.split2Selected == true)
			this.split2Button.setSelected(true);
		else if (this.split3Selected == true)
			this.split3Button.setSelected(true);
		else if (this.split4Selected == true)
			this.split4Button.setSelected(true);
		else if (this.split5Selected == true)
			this.split5Button.setSelected(true);
		
	}
	
	/**
	 * Replaces the amount with the balance divided by the chosen split count and formatted to two
	 * places, e.g. balance 25.00 split by 3 gives 8.33; with no split chosen, the field is left as
	 * it is.
	 */
	private void setSplitCardAmount()
	{
		// A credit, meaning a balance below -0.001, cannot be split: every flag is cleared, the
		// buttons are deselected and the typed amount is kept.
		if (this.balance < -0.001)
		{
			this.split2Selected = false;
			this.split3Selected = false;
			this.split4Selected = false;
			this.split5Selected = false;
			this.setSplitButtonsState();
			return;
		}
		
		
		String 	data;
		if (this.split2Selected)
		{
	 		data = decimal.format(balance/(double)2);		
			amount.setText(data);
			amount.setSelection(0, amount.length());
		}
		else if (this.split3Selected)
		{
	 		data = decimal.format(balance/(double)3);		
			amount.setText(data);
			amount.setSelection(0, amount.length());
		}
		else if (this.split4Selected)
		{
	 		data = decimal.format(balance/(double)4);		
			amount.setText(data);
			amount.setSelection(0, amount.length());
		}
		else if (this.split5Selected)
		{
	 		data = decimal.format(balance/(double)5);		
			amount.setText(data);
			amount.setSelection(0, amount.length());
		}
	}
	
	/**
	 * Builds every view and measurement once. With a null setup only the empty containers and the
	 * header view are created and amount stays null, so showScreen needs this to have run with a
	 * setup table.
	 */
	@Override public void	initialize(Hashtable setup)
	{
		numberPad= new RelativeLayout(program.getContext());
		splitsLayout= new LinearLayout(program.getContext());
		splitsLayout.setOrientation( LinearLayout.HORIZONTAL);
		padLayout =	new LinearLayout(program.getContext());
		
		headerRight = new TextView(program.getContext());
		DecimalFormatSymbols symbols;
		
		main = new FrameLayout(program.getContext());
		mainLayout = new LinearLayout(program.getContext());
		mainLayout.setOrientation( LinearLayout.VERTICAL);
		padLayout.setOrientation(LinearLayout.VERTICAL);

		
		padLayout.setBackgroundColor(Color.TRANSPARENT);	
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);


		symbols = new DecimalFormatSymbols();
		currency = program.getLiteral("$");
		currency += (" ");

		// Loaded here so that showScreen normally finds primaryCashCode already set.
		this.loadTenderCodes();
		
		Font fontParam;
		
		if (setup != null)					//This object is initialized with the actual setup from the form
		{
			String	data =	null;

			// Each entry is parsed as a whole-number percentage; a missing or empty entry keeps
			// the default of 0, and text that is not a number throws NumberFormatException.
			data = (String)setup.get("Top");
			if (data != null && data.length() > 0) top = Integer.parseInt(data); 
			data = (String)setup.get("Left");
			if (data != null && data.length() > 0) left = Integer.parseInt(data); // Width and height are set in percent
			data = (String)setup.get("Width");
			if (data != null && data.length() > 0) width = Integer.parseInt(data); 
			data = (String)setup.get("Height");
			if (data != null && data.length() > 0) height =	Integer.parseInt(data);
			// The Orientation entry has to be present; only Landscape, in any case, switches to
			// landscape, and any other value keeps portrait.
			data = (String)setup.get("Orientation");
			if (data.compareToIgnoreCase("Landscape") == 0)	{ portrait = false;	}
			
			// The screen size is asked for in the chosen orientation, so the percentages apply to
			// the rotated width and height.
			Point screenSize = program.getDeviceScreenSize(portrait, true);
			screenWidth = (int)screenSize.x;
			screenHeight =	(int)screenSize.y;
			
			
			// The percentage maths is done in int arithmetic and truncates before Math.round sees
			// it, e.g. 801 pixels at 50 percent gives 400.
			viewWide = Math.round(screenWidth*width/100);
			viewHigh = Math.round(screenHeight*height/100);
			viewLeft = Math.round(screenWidth*left/100);
			viewTop	= Math.round(screenHeight*top/100);
			

			//get font for split buttons
			fontParam = program.getFont("NORMAL", "CHARGE_TYPES_BUTTONS");		
			presetsTextSize = (int)fontParam.size;
			presetsTypeface = fontParam.typeface;
			
			//get font for numberpad digits
			fontParam = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");		
			int numberPadFontSize = (int)fontParam.size;
			Typeface numberPadTypeface = fontParam.typeface;
			
			//get font for tender dialog title
			fontParam = program.getFont("NORMAL", "CASH_TENDER_TITLE");		
			int titleCashSize = (int)fontParam.size;
			Typeface titleCashTypeface = fontParam.typeface;
			
			//get font for cancel button
			fontParam = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");		
			int acceptCancelButtonSize = (int)fontParam.size;
			Typeface acceptCancelButtonTypeface = fontParam.typeface;
			
			//get font for tender amount field
			fontParam = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");		
			int cashTenderAmountFieldSize = (int)fontParam.size;
			Typeface cashTenderAmountFieldTypeface = fontParam.typeface;
			
			//get font for  Amount labels
			fontParam = program.getFont("NORMAL", "CHARGE_PAYMENTS_LABELS");		
			float inputWindowLabelsTextSize = fontParam.size;
			Typeface inputWindowLabelsTypeface = fontParam.typeface;	
			
			//get all text colors up front for ease of use
			textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
			int titleTextColor = program.getTextColor("CASH_TENDER_TITLE");
			presetsTextColor = program.getTextColor("CASH_TENDER_PRESETS");
			
			
			// Cell maths on the padded view size: viewWide 400 and viewHigh 600 with pad 16 give
			// column (432/10)*3 = 129 and row (632/15)*2 = 84.
			column = (viewWide+(pad*2))/10*3;
			row =	(viewHigh+(pad*2))/15	*2;			//numPad buttons scaled to 2x normal row height

			processButtonPanelHeight = viewHigh+(pad*2);

			// Keypad and split buttons share one width, eight tenths of a column in int steps,
			// e.g. 129/10*8 = 96, so the four-key keypad is 384 wide.
			presetsWide = buttonWide =  column/10*8;
			
			// e.g. row 84 gives 84 + 21 = 105.
			tenderButtonHeight = row+(row/4);
			// The dialog background image is sized to the view itself; the padding around it comes
			// from the larger window set in onCreate.
			mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));
			// main becomes the content view now; mainLayout is added to it at the end of
			// initialize and filled by showPage.
			setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
						
			//Load the graphics
			if (program.isFoodService())
			{
				// Split images carry their localised label text and are made only in food service;
				// the split buttons that use them are built under the same check.
				split2Drawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("Split by 2"));
         		split2SelectedDrawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("Split by 2"));
         		split3Drawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("Split by 3"));
         		split3SelectedDrawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("Split by 3"));
         		split4Drawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("Split by 4"));
         		split4SelectedDrawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("Split by 4"));
         		split5Drawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS", presetsWide, tenderButtonHeight, program.getLiteral("Split by 5"));
         		split5SelectedDrawable = program.getGraphicImage("CHARGE_TYPES_BUTTONS_SELECTED", presetsWide, tenderButtonHeight, program.getLiteral("Split by 5"));
			}			
         	// Each key image gets a pressed variant derived from it; the wide image spans two keys
         	// for 0, and the cancel and accept images are two rows tall.
         	Drawable numbPadButtonDrawable = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
         	Drawable numbPadButtonPressedDrawable = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numbPadButtonDrawable, true);
         	
        	Drawable numbPadWideButtonDrawable = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide*2, row, "");
         	Drawable numbPadWideButtonPressedDrawable = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", numbPadWideButtonDrawable, true);

         	Drawable redCancelButtonDrawable = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row*2, "");
         	Drawable redCancelButtonPressedDrawable = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", redCancelButtonDrawable, true);
         	
         	Drawable tallAcceptButtonDrawable = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row*2, "");
         	Drawable tallAcceptButtonPressedDrawable = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", tallAcceptButtonDrawable, true);
			
         	// The header is two columns wide and half a row high, with a tenth of a row below it.
         	LinearLayout.LayoutParams edParams = new LinearLayout.LayoutParams(column*2, row/2);
			edParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			edParams.setMargins(0, 0, 0, row/10);
			
			
        	headerRight.setLayoutParams(edParams);
        	headerRight.setId(101);
        	headerRight.setTextSize(titleCashSize);
        	headerRight.setGravity(Gravity.CENTER);
			headerRight.setTypeface(titleCashTypeface);
			headerRight.setPadding(0,0,0,0);
			headerRight.setText(this.program.getLiteral("Process Card"));
			headerRight.setTextColor(titleTextColor);

        	
			this.amount = new EditText(program.getContext());
			
			amount.setId(100);
			LinearLayout.LayoutParams amParams = new LinearLayout.LayoutParams(buttonWide*4, (row/10)*7);
			
			amParams.gravity = Gravity.CENTER_HORIZONTAL;
			// With the split row present, the field's top margin shrinks from a third to a sixth
			// of a row so that everything fits the same height.
			if (program.isFoodService())
			{
				amParams.setMargins(0, row/6, 0, (row/10)*2);
			}
			else
			{
				amParams.setMargins(0, row/3, 0, (row/10)*2);
			}
			
			
			amount.setLayoutParams(amParams);			
			amount.setTextSize(cashTenderAmountFieldSize);
         	amount.setGravity(Gravity.CENTER);
			amount.setTypeface(cashTenderAmountFieldTypeface);
			// The amount field is four keys wide and seven tenths of a row high, matching its
			// background image.
			amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide*4, ((row/10)*7), ""));
			amount.setTextColor(Color.BLACK);
			amount.setHint(program.getLiteral("Amount"));
			amount.setPadding(0,0,0,0);

			// Taps on the field never open editing of their own: they either clear it or reselect
			// its text.
			amount.setOnTouchListener(
					new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							 // Only the finger-up event acts, but true is returned for every
							 // event, so the field's own touch handling never runs and never
							 // places the cursor.
							 if(event.getAction()==MotionEvent.ACTION_UP)
							 {
								 // A tap in the right 17 percent, measured from getRight, clears
								 // the field, e.g. getRight 384 gives a clear zone from x 319; a
								 // credit is cleared to -0.00 so that the minus stays.
								 int vWidth = v.getRight();

								 //A tap on the right edge of the field clears it
								 if(event.getX()>=vWidth-(int)(vWidth*.17))
								 {
									 if (balance < -0.001)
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
					} 
				);
			// Whenever focus arrives, all text is selected, so the next digit replaces it.
			amount.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{	
					if(hasFocus)
					{							
						amount.selectAll();
					}	
				}			
			});
			
			Button button = new Button(program.getContext());
			// States are matched in the order they were added: pressed first, then focused or
			// enabled show the normal image, and the empty set, which matches anything left such
			// as a disabled key, falls back to the pressed image.
			StateListDrawable btnStateDrawable = new StateListDrawable();
			
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			// Later keys point at these ids in their RelativeLayout rules, so each id must stay as
			// it is for its neighbours to line up: 7 8 9 on top, then 4 5 6, then 1 2 3, then a
			// double-width 0 and '.'.
			button.setId(700);
			button.setTextSize(numberPadFontSize);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.ALIGN_TOP);
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("7");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			// Every digit key works the same way: a down/up pair is dispatched through the dialog
			// so the digit is typed into the focused view, then the text is cut to two decimals,
			// given a leading minus for a credit, written back, and the cursor is moved to the
			// end; e.g. 4.56 plus 7 becomes 4.567 and is cut back to 4.56.
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_7);
					final KeyEvent	released = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					// For a credit the entry has to stay negative, e.g. with balance -10 and text
					// 5, the field becomes -5.
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});


			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(800);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.ALIGN_TOP);
			// RIGHT_OF 700 puts 8 beside 7; 9 is placed beside 8 the same way.
			rp.addRule(RelativeLayout.RIGHT_OF, 700);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("8");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_8);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_8);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});
			

			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(900);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.ALIGN_TOP);
			rp.addRule(RelativeLayout.RIGHT_OF, 800);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("9");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_9);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_9);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			
			
			
			// Cancel spans two rows at the right of 7 8 9 and closes through onBackPressed, so it
			// also restores the orientation and restarts the card reader.
			button = new Button(program.getContext());
			button.setId(251);
			button.setTextColor(textColor);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onBackPressed();
				}
			});			
			button.setTypeface(acceptCancelButtonTypeface);
			button.setTextSize(acceptCancelButtonSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row*2);
			rp.addRule(RelativeLayout.RIGHT_OF, 900);
			rp.setMargins(0, 0, 0, 0);
			button.setLayoutParams(rp);
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},redCancelButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},redCancelButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},redCancelButtonDrawable);
			btnStateDrawable.addState(new int[]{},redCancelButtonPressedDrawable);				
			button.setBackgroundDrawable(btnStateDrawable);
			button.requestFocus();
			button.setTypeface(acceptCancelButtonTypeface);			
			numberPad.addView(button);


			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(400);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			// BELOW 700 starts the second row under 7; 5 and 6 sit under 8 and 9 and to the right
			// of their left neighbours.
			rp.addRule(RelativeLayout.BELOW, 700);
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("4");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_4);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_4);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			
						

			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(500);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.BELOW, 800);
			rp.addRule(RelativeLayout.RIGHT_OF, 400);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("5");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_5);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_5);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			


			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(600);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.BELOW, 900);
			rp.addRule(RelativeLayout.RIGHT_OF, 500);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("6");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_6);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_6);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			

			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(410);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.BELOW, 400);
			rp.addRule(RelativeLayout.ALIGN_LEFT);

			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("1");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_1);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_1);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			

			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(420);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.BELOW, 500);
			rp.addRule(RelativeLayout.RIGHT_OF, 410);

			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("2");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_2);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_2);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			

			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(300);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.BELOW, 400);
			rp.addRule(RelativeLayout.RIGHT_OF, 420);

			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("3");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_3);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_3);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			
			

			// Accept checks the amount, closes the dialog and passes the amount to the program's
			// transaction call with a label chosen from the card type.
			processButton =	new	Button(program.getContext());
			processButton.setId(200);
			processButton.setFocusable(true);
			processButton.setTextColor(textColor);			
			processButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// A near-zero or unparsable amount stops here with a message, and the dialog
					// stays open for correction.
					if (!checkInputs())
						return;
					
					// null is passed to setTabActive, and the dialog is closed before the
					// transaction starts.
					program.setTabActive(null);
					dismiss();
						
						String sAmount		= amount.getText().toString();

						
						RegionalDecimalFormat rdf;
						double dAmount = 0.0;

						try
						{
							rdf = new RegionalDecimalFormat("#.##");
							// The amount is parsed a second time here, and only a
							// NumberFormatException is caught.
							dAmount = rdf.convertRegionalTextToDecimal(rdf, sAmount);
						}
						catch (NumberFormatException nfe){}
						

						//Only a non-zero amount is processed
						if ((dAmount < -0.0001) || (dAmount > 0.0001))
						{
							// EBTCARD sends the label EBT, EBTCASH sends EBTCASH and any other
							// card type sends an empty label; the arguments 1, 0, 0 are the same
							// for all three.
							if (cardType.compareToIgnoreCase("EBTCARD") == 0)
								program.processPAXEMVTransaction(dAmount, "EBT", 1, 0, 0);
							else if (cardType.compareToIgnoreCase("EBTCASH") == 0)
								program.processPAXEMVTransaction(dAmount, "EBTCASH", 1, 0, 0);
							else					
								program.processPAXEMVTransaction(dAmount, "", 1, 0, 0);
							dismiss();
						}
						else 
							Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
				}
			});
			processButton.setTypeface(numberPadTypeface);
			// Accept sits under cancel and right of 3, so the two tall buttons fill the fourth
			// column between them.
			rp = new RelativeLayout.LayoutParams(buttonWide, row*2);
			rp.addRule(RelativeLayout.BELOW, 251);
			rp.addRule(RelativeLayout.RIGHT_OF, 300);
			rp.setMargins(0, 0, 0, 0);
			processButton.setLayoutParams(rp);
			processButton.setId(290);
			processButton.setTextSize(numberPadFontSize);
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},tallAcceptButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},tallAcceptButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},tallAcceptButtonDrawable);
			btnStateDrawable.addState(new int[]{},tallAcceptButtonPressedDrawable);								
			processButton.setBackgroundDrawable(btnStateDrawable);

			processButton.setFocusable(true);
			processButton.setTypeface(numberPadTypeface);			
			numberPad.addView(processButton);
			
			
			//Double-width 0 button
			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadWideButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadWideButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadWideButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadWideButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(950);
			button.setTextSize(numberPadFontSize);
			// 0 spans two key widths under 1, so the bottom row is 0 and '.' followed by the lower
			// half of accept.
			rp = new RelativeLayout.LayoutParams(buttonWide*2, row);
			rp.addRule(RelativeLayout.BELOW, 410);
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			rp.setMargins(0, 0, 0, 0);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText("0");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_0);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_0);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					String payAmount = amount.getText().toString();
					payAmount = checkDecimalPlaces(payAmount);
					
					if (balance < -0.001)			//Special Credit case for adding the minus when it is a credit
						if (!payAmount.contains("-"))
							payAmount = "-"+payAmount;
					
					amount.setText(payAmount);
					amount.setSelection(payAmount.length());
				}
			});			
			
			button = new Button(program.getContext());
			btnStateDrawable = new StateListDrawable();
			btnStateDrawable.addState(new int[]{android.R.attr.state_pressed},numbPadButtonPressedDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_focused},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{android.R.attr.state_enabled},numbPadButtonDrawable);
			btnStateDrawable.addState(new int[]{},  numbPadButtonPressedDrawable);
			button.setBackgroundDrawable(btnStateDrawable);
			button.setId(1150);
			button.setTextSize(numberPadFontSize);
			rp = new RelativeLayout.LayoutParams(buttonWide, row);
			rp.addRule(RelativeLayout.BELOW, 300);
			rp.addRule(RelativeLayout.RIGHT_OF, 950);
			button.setLayoutParams(rp);
			numberPad.addView(button);
			button.setPadding(0,0,0,0);
			button.setText(".");
			button.setTextColor(textColor);
			button.setTypeface(numberPadTypeface);			
			// When active refers to the amount field and the selection is past the start, a second
			// '.' is refused with program.good(); otherwise the period key is dispatched like a
			// digit, but without the decimal cut or minus handling.
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					//If the active amount 'text' has a decimal value, don't allow another to be added. ONLY FOR THE AMOUNT FIELD
					if (active == amount)
					{
						String payAmount = amount.getText().toString();
						int start = amount.getSelectionStart();
						int end = amount.getSelectionEnd();
						// A selection at position 0 skips the check, so a '.' typed with the
						// cursor at the start is always let through.
						if ((start > 0) && (end > 0))
						{
							int index = payAmount.indexOf('.');
							if (index > -1)
							{
								if (payAmount.substring(index, (payAmount.length())).length() > 0)
								{
									program.good();
									return;
								}
							}
						}
					}
					final KeyEvent	pressed	= new KeyEvent(KeyEvent.ACTION_DOWN,	KeyEvent.KEYCODE_PERIOD);
					final KeyEvent	released	= new KeyEvent(KeyEvent.ACTION_UP,	 KeyEvent.KEYCODE_PERIOD);
					dispatchKeyEvent(pressed);
					dispatchKeyEvent(released);
					
					if (active == amount)
					{
						String payAmount = amount.getText().toString();
						amount.setText(payAmount);
						amount.setSelection(payAmount.length());						
					}
				}
			});			
			
			// Four keys wide and eight half-rows (four rows) high, e.g. 384 by 336 for row 84.
			LinearLayout.LayoutParams anbParams = new LinearLayout.LayoutParams(buttonWide*4,(row/2*8));
			anbParams.gravity = Gravity.CENTER_HORIZONTAL;
			numberPad.setLayoutParams(anbParams);
			
				
			// padLayout wraps the keypad so that showPage can place it with its own margins.
			padLayout.addView(numberPad);
			
			//Make sure it only get loaded to the Screen if FoodService
			if (program.isFoodService())
			{
				// All four split buttons share one LayoutParams of presetsWide by
				// tenderButtonHeight and sit side by side in splitsLayout, in order 2, 3, 4, 5.
				LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(presetsWide, tenderButtonHeight);
				sparams.setMargins(0, 0, 0, 0);
				
				split2Button = new Button(program.getContext());
				split2Button.setFocusable(true);
				// Choosing a split clears the other three flags, repaints the buttons and then
				// recomputes the amount; the 3, 4 and 5 buttons do the same with their own flag.
				split2Button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						split2Selected = true;
						split3Selected = false;
						split4Selected = false;
						split5Selected = false;

						//Now set the button states according to their SELECTED flag value
						setSplitButtonsState();
						
						//Now update the amount
						setSplitCardAmount();
					}
				});
				split2Button.setTypeface(presetsTypeface);
				split2Button.setTextColor(presetsTextColor);
				split2Button.setTextSize(presetsTextSize);
				StateListDrawable ofStateDrawable = new StateListDrawable();
				// The selected state is checked first, so a chosen split shows its selected image
				// even while it is focused.
				ofStateDrawable.addState(new int[]{android.R.attr.state_selected},split2SelectedDrawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_focused},split2Drawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_enabled},split2Drawable);
				split2Button.setBackgroundDrawable(ofStateDrawable);

				split2Button.setFocusable(true);
				split2Button.setTypeface(presetsTypeface);
				split2Button.setGravity(Gravity.CENTER);
				split2Button.setPadding(0, 0, 0, 0);
				splitsLayout.addView(split2Button, sparams);
				
				split3Button = new Button(program.getContext());
				split3Button.setFocusable(true);
				split3Button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						split2Selected = false;
						split3Selected = true;
						split4Selected = false;
						split5Selected = false;

						//Now set the button states according to their SELECTED flag value
						setSplitButtonsState();
						
						//Now update the amount
						setSplitCardAmount();
					}
				});
				split3Button.setTypeface(presetsTypeface);
				split3Button.setTextColor(presetsTextColor);
				split3Button.setTextSize(presetsTextSize);
				ofStateDrawable = new StateListDrawable();
				ofStateDrawable.addState(new int[]{android.R.attr.state_selected},split3SelectedDrawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_focused},split3Drawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_enabled},split3Drawable);
				split3Button.setBackgroundDrawable(ofStateDrawable);

	
				split3Button.setFocusable(true);
				split3Button.setTypeface(presetsTypeface);
				split3Button.setGravity(Gravity.CENTER);
				split3Button.setPadding(0, 0, 0, 0);
				splitsLayout.addView(split3Button, sparams);
				
				split4Button = new Button(program.getContext());
				split4Button.setFocusable(true);
				split4Button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						split2Selected = false;
						split3Selected = false;
						split4Selected = true;
						split5Selected = false;

						//Now set the button states according to their SELECTED flag value
						setSplitButtonsState();
						
						//Now update the amount
						setSplitCardAmount();
					}
				});
				split4Button.setTypeface(presetsTypeface);
				split4Button.setTextColor(presetsTextColor);
				split4Button.setTextSize(presetsTextSize);
				ofStateDrawable = new StateListDrawable();
				ofStateDrawable.addState(new int[]{android.R.attr.state_selected},split4SelectedDrawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_focused},split4Drawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_enabled},split4Drawable);
				split4Button.setBackgroundDrawable(ofStateDrawable);
	
	
				split4Button.setFocusable(true);
				split4Button.setTypeface(presetsTypeface);
				split4Button.setGravity(Gravity.CENTER);
				split4Button.setPadding(0, 0, 0, 0);
				splitsLayout.addView(split4Button, sparams);
				
				split5Button = new Button(program.getContext());
				split5Button.setFocusable(true);
				split5Button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						split2Selected = false;
						split3Selected = false;
						split4Selected = false;
						split5Selected = true;

						//Now set the button states according to their SELECTED flag value
						setSplitButtonsState();
						
						//Now update the amount
						setSplitCardAmount();
					}
				});
				split5Button.setTypeface(presetsTypeface);
				split5Button.setTextColor(presetsTextColor);
				split5Button.setTextSize(presetsTextSize);
				ofStateDrawable = new StateListDrawable();
				ofStateDrawable.addState(new int[]{android.R.attr.state_selected},split5SelectedDrawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_focused},split5Drawable);
				ofStateDrawable.addState(new int[]{android.R.attr.state_enabled},split5Drawable);
				split5Button.setBackgroundDrawable(ofStateDrawable);
	
	
				split5Button.setFocusable(true);
				split5Button.setTypeface(presetsTypeface);
				split5Button.setGravity(Gravity.CENTER);
				split5Button.setPadding(0, 0, 0, 0);
				splitsLayout.addView(split5Button, sparams);
				
			}
			
	
			/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// Define main layout /////////////////////////////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			LinearLayout.LayoutParams pParams =	new	LinearLayout.LayoutParams(viewWide, viewHigh);
			pParams.setMargins(0,	0,	0,	0);
			pParams.gravity = Gravity.CENTER;
			
			// mainLayout is centred in main at exactly the computed view size, and from here on
			// showPage only has to refill it; the soft keyboard is also kept hidden, leaving the
			// on-screen keypad as the way to type.
			main.addView(mainLayout, pParams);			
			
			//keep the soft keyboard hidden
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
	
	/**
	 * This screen never reports pre-authorisation of orders.
	 */
	@Override
	public boolean isPreAuthorizeOrders()
	{
		return false;
	}

	/**
	 * Does nothing on this screen.
	 */
	@Override
	public void setPreAuth()
	{
	}

	/**
	 * Clears mainLayout and adds the header, the amount field, the keypad and, in food service,
	 * the split row, from top to bottom. Clearing first matters: adding a view that still has a
	 * parent throws IllegalStateException, and each showScreen call comes through here.
	 */
	public void	showPage()
	{			
		this.mainLayout.removeAllViews();
		this.mainLayout.addView(this.headerRight);
		this.mainLayout.addView(this.amount);
		// The keypad area is four keys wide and four rows high; its top margin is a tenth of a row
		// with splits and a third without, e.g. 8 or 28 pixels for row 84.
		LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams((buttonWide*4),(row/2*8));
		if (program.isFoodService())
		{
			padParams.setMargins(0, row/10, 0, 0);
		}
		else
			padParams.setMargins(0, row/3, 0, 0);
		
		padParams.gravity = Gravity.TOP	| Gravity.CENTER_HORIZONTAL	;
		this.mainLayout.addView(this.padLayout, padParams);

		// The split row is as wide as the keypad and one split button high, anchored to the bottom
		// centre, with a tenth of a row above it.
		LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(buttonWide*4, tenderButtonHeight);
		sParams.setMargins(0, row/10, 0, 0);
		sParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		if (program.isFoodService())
			this.mainLayout.addView(this.splitsLayout, sParams);
	}
}
