/*
 * Shows a dialog where the cashier picks a tender type and enters the amount to apply to the
 * current order. initialize reads a settings table, loads the tender codes and builds two panes
 * sized from the screen: a scrolling two-column list of tender buttons, and an amount field with
 * an on-screen number pad plus Clear and Cancel. showScreen fills the amount with the order
 * balance, enables or disables the account-related buttons and shows the dialog, whose onCreate
 * places the window with geometry that initialize computed. A tender button click parses the
 * amount, routes it to the AccuPOSCore object according to the tender type, then dismisses.
 */
package Mobile.Android;

import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.Tender;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The dialog is built once by initialize and reused: each showScreen call only refreshes the
 * amount and button states on views that already exist.
 */
public class TenderScreen extends Dialog implements TenderingScreen
{
	/**
	 * Set to the FontLargeSize setting in initialize; nothing shown here reads it afterwards.
	 */
	int textSize;

	ScrollView tenderScroll = null;
	RelativeLayout typeLayout = null;
	LinearLayout scrollLayout = null;
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;
	LinearLayout buttonsLeft = null;
	LinearLayout buttonsRight = null;

	LinearLayout main = null;

	/**
	 * Window position and size from the settings, as percentages of the screen (Top, Left, Width,
	 * Height); initialize turns them into the view* pixel values below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry of the dialog window, computed in initialize and applied in onCreate, so they
	 * stay 0 until initialize has run with a non-null settings table.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Cleared only when the Orientation setting is "Landscape"; showScreen uses it to switch the
	 * whole program's orientation before the dialog appears.
	 */
	boolean portrait = true;
			
	TextView headerLeft = null;
	TextView headerRight = null;
	/**
	 * The amount field; created in initialize, so showScreen, the tender buttons and the number
	 * pad all depend on initialize having run with settings.
	 */
	EditText amount = null;
	
	Button cashButton = null;
	ArrayList customerAccountButtons = null;
	/**
	 * Holds only TenderButton instances, one per tender code that passes the type filter in
	 * initialize; setButtonsState walks this list.
	 */
	ArrayList tenderButtons = null;
	
	Button cash1Button = null;
	Button cash5Button = null;
	Button cash10Button = null;
	Button cash20Button = null;
	Button cash50Button = null;
	Button cash100Button = null;
	AccuPOSCore program = null;
	
	/**
	 * Order balance passed to showScreen; the number pad uses its sign to force a leading minus,
	 * and tender clicks treat a balance within 0.0001 of zero as fully paid.
	 */
	double balance = 0.00; 
	/**
	 * Two fixed decimals with a minus for negatives, for example 12.5 becomes "12.50" and -3
	 * becomes "-3.00".
	 */
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	
	/**
	 * The tender code whose type is "P"; showScreen refuses to open while this is null.
	 */
	TenderCode primaryCashCode = null;

	/**
	 * Codes named by the semicolon-separated CheckTenderCodes setting; checkTenderCodes has the
	 * same length and holds the matching TenderCode at each index, or null when no loaded code
	 * matched.
	 */
	String[] checkTenderCodeParameters = null;
	TenderCode[] checkTenderCodes = null;
	
	/**
	 * Stored by showScreen from its customerCredit argument.
	 */
	double remainingCustomerCredit = 0;
	
	POSDataContainer tenderCodes = null;
	
	/**
	 * Text colour for the buttons, from the TextColor setting, falling back to black when the
	 * value cannot be parsed.
	 */
	int textColor = Color.BLACK;
	/**
	 * Vertical space reserved for the dialog title, chosen from the screen density in initialize
	 * and subtracted before the rows are measured.
	 */
	int titleHeight = 0;
	/**
	 * Margin in pixels, from the WindowMargin setting (20 if absent or not a number); it is taken
	 * off both the width and height before the grid is divided and a third of it separates the two
	 * panes.
	 */
	int border = 20;

	/**
	 * Grid cell size in pixels: the usable height is split into 8 rows and the usable width into 6
	 * columns, each pane being 3 columns wide.
	 */
	int row = 0;
	int column = 0;
	/**
	 * Height of the tender list: the usable height minus one header row and one button row.
	 */
	int scrollHeight = 0;



	/**
	 * Only keeps the core object and the amount format; no views exist until initialize is called.
	 */
	public TenderScreen(AccuPOSCore source)
	{
		super(source.getContext());
		program = source;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}


	/**
	 * Runs when the dialog is first shown and moves the window to the pixel rectangle computed by
	 * initialize, anchored at the top-left so x and y are measured from the screen's top-left
	 * corner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		
		wmlp.x = viewLeft;
		wmlp.y = viewTop;
		wmlp.width = viewWide; 
		wmlp.height = viewHigh;
		wmlp.gravity = Gravity.LEFT + Gravity.TOP;
		wmlp.horizontalMargin = 0;
		wmlp.verticalMargin = 0;
		wmlp.horizontalWeight = 1.0f;
		wmlp.verticalWeight = 1.0f;
		
		getWindow().setAttributes(wmlp);
		wmlp = getWindow().getAttributes();
	}




	/**
	 * Scans the program's tender codes once, remembering the type "P" code as the primary cash
	 * code (the last one wins if several exist) and filling each checkTenderCodes slot with the
	 * code whose code text matches that slot's parameter, ignoring case. A null code list leaves
	 * every field as it was. Example: parameters "CHK;CHQ" with only CHQ loaded leave slot 0 null
	 * and slot 1 set.
	 */
	public void loadTenderCodes()
	{
		tenderCodes = program.getTenderCodes();
		if (tenderCodes == null)
			return;
		
		int tenderCodeSize = tenderCodes.size();
		
		for (int n=0; n < tenderCodeSize; n++)
		{
			TenderCode thisCode = (TenderCode)tenderCodes.get(n);
			if (thisCode.tenderType.compareToIgnoreCase("P") == 0)
				primaryCashCode = thisCode;
			// checkTenderCodes is only allocated together with checkTenderCodeParameters in
			// initialize, so the null test on the parameters guards both arrays.
			if (checkTenderCodeParameters != null)
			{
				for (int i=0; i < checkTenderCodeParameters.length; i++)
				{
					if (checkTenderCodeParameters[i].equalsIgnoreCase(thisCode.code))
						checkTenderCodes[i] = thisCode;
				}
			}
		}
	}



	/**
	 * Opens the dialog for a new balance. If no type "P" code is found even after reloading, the
	 * request is dropped and nothing is shown.
	 */
	@Override // TenderingScreen
	public void showScreen(double newBalance, double customerCredit)
	{
		remainingCustomerCredit = customerCredit;

		// If the tender codes have not been loaded yet, do it now, as they should be by this point
		if (primaryCashCode == null)
			loadTenderCodes();

		if (primaryCashCode == null)
			return;	// Ignore this request if no cash tender code is found.  Just in case.
		
		// Switches the program's orientation to the one configured for this dialog before it
		// appears; onBackPressed asks the program to reorient when leaving.
		if (portrait)
		{
			program.setPortrait();
		}
		else
			program.setLandscape();
		
		balance = newBalance;
		String text = decimal.format(balance);
		
		// Prefills the field with the balance, for example 23.5 shows "23.50"; selecting all lets
		// the first digit typed on the pad replace it instead of appending to it.
		amount.setText(text);
		amount.selectAll();
		// Button enablement depends on the order's customer and existing tenders, which can change
		// between showings, so it is refreshed every time.
		setButtonsState();
		show();
	}



	/**
	 * Only type "Y" and type "A" buttons are touched; every other tender button keeps whatever
	 * state it had.
	 */
	public void setButtonsState()
	{
		int size = 0;
		if (tenderButtons != null)
			size = tenderButtons.size();
		
		Order aOrder = program.getCurrentOrder();
		
		for (int index=0; index < size; index++)
		{
			TenderButton button = (TenderButton)tenderButtons.get(index);
			if (button.thisTenderCode.tenderType.equalsIgnoreCase("Y"))
			{
				// A type "Y" button is disabled only when an order exists and has no customer;
				// with no current order at all it is enabled.
				if (aOrder != null && aOrder.customer == null)
				{
					button.setEnabled(false);
				}
				else
					button.setEnabled(true);
			}
			// The account tender needs a customer on the order and no payment on account
			if (button.thisTenderCode.tenderType.equalsIgnoreCase("A"))
			{
				if (aOrder.customer == null || hasPaymentOnAccountTender())
					button.setEnabled(false);
				else
					button.setEnabled(true);
			}
		}
	}



	/**
	 * Used both for the hardware back key and the Cancel button: the program restores its
	 * orientation, the dialog closes, and the card reader is started again.
	 */
	@Override
	public void onBackPressed()
	{
		program.reorient();
		dismiss();
		program.startMagReader();
	}



	/**
	 * Keeps at most two digits after the decimal point by cutting the tail, sounding
	 * program.good() when it does. Example: "12.345" has the point at index 2 and three digits
	 * after it, so the cut position becomes 5 and "12.34" is returned. Text without a point, or
	 * with two or fewer decimals, comes back unchanged.
	 */
	public String checkDecimalPlaces(String text)
	{
		int position = text.indexOf('.');
		if (position > -1)
		{
			int afterDecimal = text.substring(position+1,text.length()).length();
			if (afterDecimal > 2)
			{
				program.good();
				position++;
				position++;
				position++;
				if (position > text.length())
					position = text.length();
				text = text.substring(0,position);
			}
		}
		return text;
	}


	/**
	 * Rebuilds the text from the right, dropping any existing points and inserting one after the
	 * first two digits collected. Example: "1234" gives "12.34"; "5" never reaches two digits, so
	 * the final step returns ".5".
	 */
	public String setDecimal(String text)
	{
		String newString = "";
		char digit = '\0';
		for (int index=text.length()-1; index >= 0; index--)
		{
			digit = text.charAt(index);
			if (digit != '.')
			{
				newString = digit + newString;
				// Only the first time the collected string reaches two characters does this fire;
				// once the point is added the length is past 2, so no second point is inserted.
				if (newString.length() == 2)
					newString = "." + newString;
			}
		}
		if (newString.contains("."))
			return newString;
		else
			return "." + newString;
	}

	
	
	/**
	 * Returns the text with every '.' removed and all other characters kept in order, for example
	 * "12.34" becomes "1234".
	 */
	public String removeDecimal(String text)
	{
		String newString = "";
		char digit = '\0';
		for (int index=text.length()-1; index >= 0; index--)
		{
			digit = text.charAt(index);
			if (digit != '.')
				newString = digit + newString;
		}
		return newString;
	}


	
	/**
	 * Removes every '&' from the text, for example "Gift &Card" becomes "Gift Card"; used on
	 * tender display text before it goes on a button.
	 */
	public String stripAmp(String text)
	{
		String newString = "";
		for (int index=0; index < text.length(); index++)
		{
			char digit = text.charAt(index);
			if (digit != '&')
				newString += digit;
		}
		return newString;
	}

	
	
	/**
	 * Builds the whole dialog from the settings table. With null settings only the empty
	 * containers are created, so amount, the tender buttons and the window geometry stay unset and
	 * showScreen cannot work.
	 */
	@Override
	public void initialize(Hashtable settings)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Title height by screen density: 48 for low, 64 for medium, 96 for high and for any other
		// density.
		switch (metrics.densityDpi)
		{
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
		}
		numberPad = new RelativeLayout(program.getContext());
		typeLayout = new RelativeLayout(program.getContext());
		tenderScroll = new ScrollView(program.getContext());
		scrollLayout = new LinearLayout(program.getContext());
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		padLayout = new RelativeLayout(program.getContext());
		buttonsLeft = new LinearLayout(program.getContext());
		buttonsLeft.setOrientation(LinearLayout.HORIZONTAL);
		

		buttonsRight = new LinearLayout(program.getContext());
		buttonsRight.setOrientation(LinearLayout.HORIZONTAL);
		headerLeft = new TextView(program.getContext());
		headerRight = new TextView(program.getContext());	
	
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols();

		String currencySymbol = program.getLiteral("$");

		// Top, Left, Width and Height are percentages of the screen; missing or empty entries
		// leave them at 0.
		if (settings != null)
		{
			String temp = (String)settings.get("Top");
			if (temp != null && temp.length() > 0)
				top = Integer.parseInt(temp);

			temp = (String)settings.get("Left");
			if (temp != null && temp.length() > 0)
				left = Integer.parseInt(temp);

			temp = (String)settings.get("Width");
			if (temp != null && temp.length() > 0)
				width = Integer.parseInt(temp);

			temp = (String)settings.get("Height");
			if (temp != null && temp.length() > 0)
				height = Integer.parseInt(temp);

			temp = (String)settings.get("Orientation");
			if (temp != null && temp.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			temp = (String)settings.get("BackgroundColor");
			if (temp != null && temp.length() > 0)
			{
				// One parse failure sends every panel to transparent, including the number pad,
				// which is otherwise always grey.
				try 
				{
					typeLayout.setBackgroundColor(Color.parseColor(temp));
					padLayout.setBackgroundColor(Color.parseColor(temp));
					numberPad.setBackgroundColor(Color.GRAY);
					main.setBackgroundColor(Color.parseColor(temp));
					headerLeft.setBackgroundColor(Color.parseColor(temp));
					headerRight.setBackgroundColor(Color.parseColor(temp));
				}
				catch (Exception e)
				{
					typeLayout.setBackgroundColor(Color.TRANSPARENT);
					padLayout.setBackgroundColor(Color.TRANSPARENT);
					numberPad.setBackgroundColor(Color.TRANSPARENT);
					main.setBackgroundColor(Color.TRANSPARENT);
					headerLeft.setBackgroundColor(Color.TRANSPARENT);
					headerRight.setBackgroundColor(Color.TRANSPARENT);
				}
			}
	
			temp = (String)settings.get("TextColor");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					textColor = Color.parseColor(temp);
				}
				catch (Exception e)
				{
					textColor = Color.BLACK;
				}
			}

			temp = (String)settings.get("WindowMargin");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					border = Integer.parseInt(temp);
				}
				catch (Exception e)
				{
					border = 20;
				}
			}
			
			// Example: "CHK;CHQ" yields two parameters and a two-slot array, filled by
			// loadTenderCodes on the next line.
			temp = (String)settings.get("CheckTenderCodes");
			if (temp != null && temp.length() > 0)
			{
				checkTenderCodeParameters = temp.split(";");
				checkTenderCodes = new TenderCode[checkTenderCodeParameters.length];
			}
			// Tender codes must be loaded here, after the check parameters, because the button
			// loop below reads tenderCodes.
			loadTenderCodes();
		
			// Integer arithmetic turns percentages into pixels, for example a 1280-pixel-wide
			// screen with Width 75 gives 1280 * 75 / 100 = 960.
			Point point = program.getDeviceScreenSize(portrait, true);
			screenWidth = point.x;
			screenHeight = point.y;
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);

			// Underscores in the FontName setting stand for spaces; with no name the system Arial
			// family is used.
			String fontName = (String)settings.get("FontName");
			if (fontName != null && fontName.length() > 0)
				fontName = fontName.replaceAll("_"," ");
			else
				fontName = "android:arial";	
		
			String fontStyle = (String)settings.get("FontStyle");		
			temp = (String)settings.get("FontSmallSize");
			int smallSize = 8;
			if (temp != null && temp.length() > 0)
				smallSize = Integer.parseInt(temp);
		
			temp = (String)settings.get("FontLargeSize");
			int largeSize = 12;
			if (temp != null && temp.length() > 0)
				largeSize = Integer.parseInt(temp);

			if (fontStyle == null)
				fontStyle = "Plain";

			// Unknown or missing FontStyle values fall back to a normal face; the comparisons
			// ignore case.
			int style = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)		
				style = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)		
				style = Typeface.BOLD_ITALIC;

			Typeface face = null;
			// A name carrying the "android:" prefix is a system family, and dropping its first 8
			// characters leaves the family name; any other name is loaded from the app assets as
			// lower-case "<name>.ttf", and if that fails a toast is shown and face stays null.
			if (fontName.toLowerCase().contains("android:"))
			{
				fontName = fontName.substring(8);
				face = Typeface.create(fontName,style);
			}
			else
			{
				fontName = fontName + ".ttf";
				try
				{
					face = Typeface.createFromAsset(program.getAssets(),fontName.toLowerCase());
				}
				catch(Exception e)
				{
					Toast.makeText(program.getContext(), 
						program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
				}
			}

			textSize = largeSize;
		
			// Example: window 1000 by 800 with border 20 and title 96 gives row = 684 / 8 = 85,
			// column = 980 / 6 = 163, and scrollHeight = 800 - 20 - 96 - 170 = 514, so header row,
			// list and button row together fill the 684 usable pixels.
			row = (viewHigh - border - titleHeight)/8;
			column = (viewWide - border)/6;
			
			scrollHeight = viewHigh - border - titleHeight - row - row;
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(main,layout);
			setTitle(program.getLiteral("Other Tender Types"));

			// Each pane is three columns wide and the header takes one row at the top-left of the
			// type pane.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(column * 3, row);
			params.addRule(RelativeLayout.ALIGN_TOP);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			
			headerLeft.setLayoutParams(params);
			headerLeft.setId(102);
			headerLeft.setTextSize(largeSize);
			headerLeft.setGravity(Gravity.CENTER);
			headerLeft.setTypeface(face);
			headerLeft.setPadding(0,0,0,0);
			
			headerLeft.setText(program.getLiteral("Choose a Tender Type:"));
			headerLeft.setTextColor(Color.WHITE);
			typeLayout.addView(headerLeft);

			int number = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			if (number <= 0)
				number = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			
			int pressed = program.getActivity().getResources().getIdentifier("posbtn04","drawable", program.getActivity().getPackageName());
			int normal = program.getActivity().getResources().getIdentifier("posbtn01","drawable", program.getActivity().getPackageName());
			Button button = null;
			// Each tender button is half a pane wide less 5 pixels, leaving room for the 5-pixel
			// inner margins of the left and right button in a row.
			int width = (column * 3) / 2;
			width = width - 5;
			int height = row;
			int size = tenderCodes.size();
			customerAccountButtons = new ArrayList();
			tenderButtons = new ArrayList();
			// Evaluated against the order current at build time; setButtonsState recomputes this
			// each time the dialog is shown.
			boolean customerOrderFound = hasPaymentOnAccountTender();
			LinearLayout.LayoutParams leftLayout = new LinearLayout.LayoutParams(width,height);
			leftLayout.setMargins(0,5,5,5);
			LinearLayout.LayoutParams rightLayout = new LinearLayout.LayoutParams(width,height);
			rightLayout.setMargins(5,5,0,5);
			LinearLayout.LayoutParams heightLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			heightLayout.setMargins(0,0,0,0);
			// Build a button for each tender code for the scroll list
			for (int n=0; n < size; n++)
			{
				// Codes of types D, P, G, E, M, B and X are skipped, so the list and tenderButtons
				// hold only the remaining types and the button ids (2000 + n) keep the index of
				// the code in tenderCodes.
				TenderCode thisTenderCode = (TenderCode)tenderCodes.get(n);
				// Tender types D, P, G, E, M, B and X get no button here
				if (! (thisTenderCode.tenderType.equalsIgnoreCase("D") 
				|| thisTenderCode.tenderType.equalsIgnoreCase("P") 
				|| thisTenderCode.tenderType.equalsIgnoreCase("G") 
				|| thisTenderCode.tenderType.equalsIgnoreCase("E") 
				|| thisTenderCode.tenderType.equalsIgnoreCase("M") 
				|| thisTenderCode.tenderType.equalsIgnoreCase("B")
				|| thisTenderCode.tenderType.equalsIgnoreCase("X") )
				)
				{
					button = new TenderButton(program.getContext(),thisTenderCode);
		
					button.setId(2000 + n);
					button.setFocusable(true);
					button.setText(stripAmp(thisTenderCode.displayText));
					button.setOnClickListener(new View.OnClickListener()
					{
						// Handles a tender choice: parses the field with the regional format, then
						// either rejects the amount (leaving the dialog open) or passes it on to
						// the program and closes the dialog.
						public void onClick(View v)
						{
							String text = amount.getText().toString();
							double amountOfTender = 0;
							try
							{
								RegionalDecimalFormat regDecimal = new RegionalDecimalFormat("#.##");
								amountOfTender = regDecimal.convertRegionalTextToDecimal(regDecimal, text);
							}
							catch (NumberFormatException e) { /* Empty on purpose */ }
							if (thisTenderCode.tenderType.equalsIgnoreCase("F"))
							{
								// The amount may not go past the SNAP balance still open on the order
								double checkAmount = (program.getCurrentOrder().snapTaxable 
											+ program.getCurrentOrder().snapNontaxable 
											- program.getCurrentOrder().snapTendered);

								// Rounds the open SNAP amount to cents. The entry is rejected when
								// it has the opposite sign or a larger magnitude: with check
								// 12.50, entering 20 or -1 replaces the field with "12.50" in red
								// and returns without dismissing.
								double check = Math.round(checkAmount * 100);
								check = check / 100;
								if ((check < -0.001 && (amountOfTender > 0.001 || amountOfTender < check))
										|| (check > 0.001 && (amountOfTender < -0.001 || amountOfTender > check)))
								{
									text = decimal.format(check);
									amount.setTextColor(Color.RED);
									amount.setText(text);
									return;
								}
							}
							
							if (thisTenderCode.tenderType.equalsIgnoreCase("Y"))
							{
								// Type "Y" amounts are sent with their sign reversed, so entering
								// 10.00 passes -10.00 along.
								amountOfTender = amountOfTender * -1;
							}

							// When the balance is already zero any non-"Y" tender just finalizes
							// the order through tenderAdded(false), whatever amount was typed.
							if (!thisTenderCode.tenderType.equalsIgnoreCase("Y") && balance > -0.0001 && balance < 0.0001)
							{
								// If there is no balance just finalize the order.
								program.tenderAdded(false);
							}
							else
							{
								// The toast does not return, so a zero amount still goes through
								// the branches below and the dialog is still dismissed.
								if (amountOfTender > -0.0001 && amountOfTender < 0.0001)
								{
									Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"),Toast.LENGTH_LONG).show();
								}
								// The over-max-change check applies to every type except "S"; when
								// it trips, the program shows its warning and none of the later
								// branches run.
								if (!thisTenderCode.tenderType.equalsIgnoreCase("S") && program.overMaxChange(thisTenderCode,amountOfTender))
								{
									program.warnOverMaxChange();
								}
								else if (thisTenderCode.tenderType.equalsIgnoreCase("A") &&( amountOfTender < -0.0001 || amountOfTender > 0.0001) )
								{
									program.checkCreditLimit(thisTenderCode,amountOfTender,false);
								}
								else if (thisTenderCode.tenderType.equalsIgnoreCase("Y") && ( amountOfTender < -0.0001 || amountOfTender > 0.0001) )
								{
									program.addTender(thisTenderCode,amountOfTender);
								}
								else if (thisTenderCode.tenderType.equalsIgnoreCase("L") && ( amountOfTender < -0.0001 || amountOfTender > 0.0001) )
								{
									program.processPayWithComoBudget(thisTenderCode,amountOfTender);
								}
								else
								{
									// Lets loop through the check tender codes to see if we match one of these before we add the tender
									if (checkTenderCodes != null)
									{
										boolean isCheck = false;
										for (int i=0; i < checkTenderCodes.length; i++)
										{
											if (checkTenderCodes[i] != null && checkTenderCodes[i].code.equalsIgnoreCase(thisTenderCode.code))
											{
												program.showCheckInformationScreen(amountOfTender,thisTenderCode);
												isCheck = true;
												break;
											}
										}
										if (!isCheck)
											program.addTender(thisTenderCode,amountOfTender);
									}
									else
										program.addTender(thisTenderCode,amountOfTender);
								}
							}
							// Reached on every path except the SNAP rejection above, so the dialog
							// closes even after a warning or a zero-amount toast.
							dismiss();
						}
					});
					button.setTypeface(face);
					button.setTextColor(textColor);
					button.setTextSize(largeSize);
					// Drawable ids come from getIdentifier, which yields 0 when the resource is
					// missing, hence the fallback to the "number" drawable.
					int tenderPressed = program.getActivity().getResources().getIdentifier("posbtn08","drawable", program.getActivity().getPackageName());
					if (tenderPressed <= 0)
						tenderPressed = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
					// The first matching state wins: pressed and focused buttons show posbtn01, an
					// enabled idle button shows the posbtn08 image, and a disabled button falls to
					// the last, empty state and shows posbtn01 as well.
					StateListDrawable states = new StateListDrawable();
					states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(normal));
					states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
					states.addState(new int[] {android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(tenderPressed));
					states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
					button.setBackgroundDrawable(states);
					button.setFocusable(true);
					button.setTypeface(face);
					button.setPadding(0,0,0,0);
					tenderButtons.add(button);
				}	
			}
			
			
			// Packs the tender buttons two per horizontal row: an even index starts a row on the
			// left, an odd index fills the right side and commits the row to the scroll list.
			LinearLayout linearLayout = new LinearLayout(program.getContext());
			linearLayout.setGravity(Gravity.CENTER);
			boolean foundLeft = false;
			int buttonCount = tenderButtons.size();
			for (int i=0; i < buttonCount; i++)
			{
				button = (Button)tenderButtons.get(i);
				// Two buttons per row
				if (i == 0 || i%2 == 0)
				{
					foundLeft = true;
					button.setLayoutParams(leftLayout);
					linearLayout.addView(button);
				}
				else
				{
					button.setLayoutParams(rightLayout);
					linearLayout.addView(button);
					scrollLayout.addView(linearLayout,heightLayout);
					linearLayout = new LinearLayout(program.getContext());
					linearLayout.setGravity(Gravity.CENTER);
					foundLeft = false;
				}
			}
			
			// With an odd number of buttons the last row holds only a left button and is committed
			// here; with an even count foundLeft is already false.
			if (foundLeft)
			{
				scrollLayout.addView(linearLayout,heightLayout);	
			}

			// The two scroll buttons share the bottom row of the type pane with equal weight,
			// split by a 5-pixel gap.
			LinearLayout.LayoutParams scrollButtonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,row,1);
			scrollButtonLayout.setMargins(0,0,5,0);
			button = new Button(program.getContext());
			button.setId(260);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Each press scrolls the list up by one row plus 10 pixels, roughly one row of
					// tender buttons including their 5-pixel top and bottom margins.
					int currentPosition = tenderScroll.getScrollY();
					currentPosition = currentPosition - (row + 10);
					tenderScroll.smoothScrollTo(0, currentPosition);
				}
			});
			int scrollUp = program.getActivity().getResources().getIdentifier("scrollup","drawable", program.getActivity().getPackageName());
			if (scrollUp <= 0)
				scrollUp = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(scrollUp));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(scrollUp));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(scrollUp));
			button.setBackgroundDrawable(states);
			button.setPadding(0,0,0,0);
			buttonsLeft.addView(button,scrollButtonLayout);
			scrollButtonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,row,1);
			scrollButtonLayout.setMargins(5,0,0,0);
			button = new Button(program.getContext());
			button.setId(261);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Scrolls down by the same step as the up button; ScrollView clamps the
					// position at the end of the list.
					int currentPosition = tenderScroll.getScrollY();
					currentPosition = currentPosition + (row + 10);
					tenderScroll.smoothScrollTo(0, currentPosition);
				}
			});

			int scrollDown = program.getActivity().getResources().getIdentifier("scrolldown","drawable", program.getActivity().getPackageName());
			if (scrollDown <= 0)
				scrollDown = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(scrollDown));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(scrollDown));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(scrollDown));
			button.setBackgroundDrawable(states);
			button.setPadding(0,0,0,0);
			buttonsLeft.addView(button,scrollButtonLayout);
			

			LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,row,1);
			buttonLayout.setMargins(0,0,5,0);
			button = new Button(program.getContext());
			button.setId(250);
			button.setText(program.getLiteral("Clear"));
			button.setTextColor(textColor);
			button.setOnClickListener(new View.OnClickListener()
			{
				// Empties the field; the hint "Amount" then shows instead.
				public void onClick(View v)
				{
					// Clear the amount
					amount.setText("");
				}
			});
			button.setTypeface(face);
			button.setLayoutParams(buttonLayout);
			buttonsRight.addView(button);
			button.setTextSize(smallSize);
			normal = program.getActivity().getResources().getIdentifier("posbtn01","drawable", program.getActivity().getPackageName());
			if (normal <= 0)
				normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			// In these state lists pressed comes first, so Clear and Cancel show posbtn04 while
			// pressed and their own image otherwise.
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button.setBackgroundDrawable(states);
			button.requestFocus();
			button.setTypeface(face);
			button.setPadding(0,0,0,0);
			
			
			buttonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,row,1);
			buttonLayout.setMargins(5,0,0,0);
			button = new Button(program.getContext());
			button.setId(251);
			button.setText(program.getLiteral("Cancel"));
			button.setTextColor(textColor);
			button.setOnClickListener(new View.OnClickListener()
			{
				// Behaves exactly like the hardware back key.
				public void onClick(View v)
				{
					// Return to the previous screen
					onBackPressed();
				}
			});
			button.setTypeface(face);
			button.setLayoutParams(buttonLayout);
			buttonsRight.addView(button);
			button.setTextSize(smallSize);
			normal = program.getActivity().getResources().getIdentifier("posbtn05","drawable", program.getActivity().getPackageName());
			if (normal <= 0)
				normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button.setBackgroundDrawable(states);
			button.requestFocus();
			button.setTypeface(face);
			button.setPadding(0,0,0,0);



			params = new RelativeLayout.LayoutParams(column * 3, row);
			params.addRule(RelativeLayout.ALIGN_TOP);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			// The tender amount header sits at the top of the right pane, with the amount field
			// placed below it by its id.
			headerRight.setLayoutParams(params);
			headerRight.setId(101);
			headerRight.setTextSize(largeSize);
			headerRight.setGravity(Gravity.CENTER);
			headerRight.setTypeface(face);
			headerRight.setPadding(0,0,0,0);
			
			headerRight.setText(program.getLiteral("Tender Amount"));
			headerRight.setTextColor(Color.WHITE);
			padLayout.addView(headerRight);

			amount = new EditText(program.getContext());
			amount.setId(100);
			params = new RelativeLayout.LayoutParams(column * 3, row);
			params.addRule(RelativeLayout.BELOW,headerRight.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.setMargins(0,5,0,20);
			amount.setLayoutParams(params);
			amount.setTextSize(largeSize);
			amount.setGravity(Gravity.CENTER);
			amount.setTypeface(face);
			amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			amount.setBackgroundColor(Color.WHITE);
			amount.setTextColor(Color.BLACK);
			amount.setHint(program.getLiteral("Amount"));
			
			// The system keyboard stays hidden; digits come only from the on-screen pad.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			// Returning true consumes the touch, so the field never handles it itself: a tap only
			// focuses it and selects everything, so the next pad key replaces the whole amount.
			amount.setOnTouchListener(new View.OnTouchListener() 
			{
				public boolean onTouch(View v, MotionEvent event) 
				{
					amount.requestFocus();
					amount.selectAll();
					return true;
				}
			});
			amount.setPadding(0,0,0,0);
			padLayout.addView(amount);


			// The number pad is a 3 by 4 grid of RelativeLayout cells, each one column by one row,
			// laid out as 7 8 9, 4 5 6, 1 2 3, 0 00 and the decimal point, each cell placed right
			// of or below its neighbours by id.
			button = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button.setBackgroundDrawable(states);
			button.setId(700);
			button.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.ALIGN_TOP);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			button.setLayoutParams(params);
			numberPad.addView(button);
			button.setText("7");
			button.setPadding(0,0,0,0);
			button.setTextColor(textColor);
			button.setTypeface(face);
			button.setOnClickListener(new View.OnClickListener()
			{
				// Sends a real key press to the dialog, which reaches the focused amount field and
				// so honours the current selection. The result is then trimmed to two decimals
				// and, when the balance is negative, given a leading minus, and the cursor is
				// moved to the end.
				public void onClick(View v)
				{
					// Type the digit into the focused amount field as a key press
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_7);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_7);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);

					// Keeps negative balances negative while typing: with balance -5.00 and the
					// field emptied, pressing 7 gives "-7".
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});
			

			Button button8 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button8.setBackgroundDrawable(states);
			button8.setId(800);
			button8.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.ALIGN_TOP);
			params.addRule(RelativeLayout.RIGHT_OF,button.getId());
			button8.setLayoutParams(params);
			numberPad.addView(button8);
			button8.setText("8");
			button8.setPadding(0,0,0,0);
			button8.setTextColor(textColor);
			button8.setTypeface(face);
			button8.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_8);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_8);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});
			

			Button button9 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button9.setBackgroundDrawable(states);
			button9.setId(900);
			button9.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.ALIGN_TOP);
			params.addRule(RelativeLayout.RIGHT_OF,button8.getId());
			button9.setLayoutParams(params);
			numberPad.addView(button9);
			button9.setText("9");
			button9.setPadding(0,0,0,0);
			button9.setTextColor(textColor);
			button9.setTypeface(face);
			button9.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_9);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_9);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});


			Button button4 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button4.setBackgroundDrawable(states);
			button4.setId(400);
			button4.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT);
			button4.setLayoutParams(params);
			numberPad.addView(button4);
			button4.setText("4");
			button4.setPadding(0,0,0,0);
			button4.setTextColor(textColor);
			button4.setTypeface(face);
			button4.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_4);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_4);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});
			

			Button button5 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button5.setBackgroundDrawable(states);
			button5.setId(500);
			button5.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button8.getId());
			params.addRule(RelativeLayout.RIGHT_OF,button4.getId());
			button5.setLayoutParams(params);
			numberPad.addView(button5);
			button5.setText("5");
			button5.setPadding(0,0,0,0);
			button5.setTextColor(textColor);
			button5.setTypeface(face);
			button5.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_5);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_5);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});

			
			Button button6 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button6.setBackgroundDrawable(states);
			button6.setId(600);
			button6.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button9.getId());
			params.addRule(RelativeLayout.RIGHT_OF,button5.getId());
			button6.setLayoutParams(params);
			numberPad.addView(button6);
			button6.setText("6");
			button6.setPadding(0,0,0,0);
			button6.setTextColor(textColor);
			button6.setTypeface(face);
			button6.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_6);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_6);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});


			Button button1 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button1.setBackgroundDrawable(states);
			button1.setId(410);
			button1.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button4.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT);
			button1.setLayoutParams(params);
			numberPad.addView(button1);
			button1.setText("1");
			button1.setPadding(0,0,0,0);
			button1.setTextColor(textColor);
			button1.setTypeface(face);
			button1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_1);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_1);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});


			Button button2 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button2.setBackgroundDrawable(states);
			button2.setId(420);
			button2.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button5.getId());
			params.addRule(RelativeLayout.RIGHT_OF,button1.getId());
			button2.setLayoutParams(params);
			numberPad.addView(button2);
			button2.setText("2");
			button2.setPadding(0,0,0,0);
			button2.setTextColor(textColor);
			button2.setTypeface(face);
			button2.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_2);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_2);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});


			Button button3 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button3.setBackgroundDrawable(states);
			button3.setId(300);
			button3.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button4.getId());
			params.addRule(RelativeLayout.RIGHT_OF,button2.getId());
			button3.setLayoutParams(params);
			numberPad.addView(button3);
			button3.setText("3");
			button3.setPadding(0,0,0,0);
			button3.setTextColor(textColor);
			button3.setTypeface(face);
			button3.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_3);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_3);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});

			Button button0 = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			button0.setBackgroundDrawable(states);
			button0.setId(950);
			button0.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button1.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT);
			button0.setLayoutParams(params);
			numberPad.addView(button0);
			button0.setText("0");
			button0.setPadding(0,0,0,0);
			button0.setTextColor(textColor);
			button0.setTypeface(face);
			button0.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
					dispatchKeyEvent(event);
					dispatchKeyEvent(upEvent);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});


			Button buttonDoubleZero = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			buttonDoubleZero.setBackgroundDrawable(states);
			buttonDoubleZero.setId(1050);
			buttonDoubleZero.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button2.getId());
			params.addRule(RelativeLayout.RIGHT_OF,button0.getId());
			buttonDoubleZero.setLayoutParams(params);
			numberPad.addView(buttonDoubleZero);
			buttonDoubleZero.setText("00");
			buttonDoubleZero.setPadding(0,0,0,0);
			buttonDoubleZero.setTextColor(textColor);
			buttonDoubleZero.setTypeface(face);
			buttonDoubleZero.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The same down and up events are sent twice to type two zeros; each pair is a
					// complete key press.
					KeyEvent event0 = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
					KeyEvent upEvent0 = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
					dispatchKeyEvent(event0);
					dispatchKeyEvent(upEvent0);
					dispatchKeyEvent(event0);
					dispatchKeyEvent(upEvent0);
					String text = amount.getText().toString();
					text = checkDecimalPlaces(text);
					
					if (balance < -0.001 && !text.contains("-"))
						text = "-" + text;
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});

			Button buttonDecimal = new Button(program.getContext());
			normal = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
			states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(normal));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
			buttonDecimal.setBackgroundDrawable(states);
			buttonDecimal.setId(1150);
			buttonDecimal.setTextSize(largeSize);
			params = new RelativeLayout.LayoutParams(column, row);
			params.addRule(RelativeLayout.BELOW,button3.getId());
			params.addRule(RelativeLayout.RIGHT_OF,buttonDoubleZero.getId());
			buttonDecimal.setLayoutParams(params);
			numberPad.addView(buttonDecimal);
			buttonDecimal.setText(".");
			buttonDecimal.setPadding(0,0,0,0);
			buttonDecimal.setTextColor(textColor);
			buttonDecimal.setTypeface(face);
			buttonDecimal.setOnClickListener(new View.OnClickListener()
			{
				// Typing a second point is refused when the field already has one and the
				// selection does not start at 0; the substring from the point always includes the
				// point itself, so its length is never 0 and program.good() sounds. With the whole
				// text selected from position 0, as after a tap or showScreen, the point is typed
				// and replaces the selection.
				public void onClick(View v)
				{
					String text = amount.getText().toString();
					int start = amount.getSelectionStart();
					int end = amount.getSelectionEnd();
					int position = -1;
					if (start > 0 && end > 0)
					{
						position = text.indexOf('.');
						if (position > -1)
						{
							int afterDecimal = text.substring(position,text.length()).length();
							if (afterDecimal > 0)
							{
								program.good();
								return;
							}
						}
					}
					KeyEvent event0 = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_PERIOD);
					KeyEvent upEvent0 = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_PERIOD);
					dispatchKeyEvent(event0);
					dispatchKeyEvent(upEvent0);
					// Setting the text again only serves to move the cursor to the end; unlike the
					// digit keys there is no decimal trim or minus handling here.
					text = amount.getText().toString();
					amount.setText(text);
					amount.setSelection(text.length());
				}
			});

					
			// The pad takes 3 columns by 4 rows under the amount field; with the header and amount
			// rows and the bottom button row the right pane uses 7 of the 8 rows plus the amount
			// field's margins.
			params = new RelativeLayout.LayoutParams(column * 3, row * 4);
			params.addRule(RelativeLayout.BELOW,amount.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT);
			numberPad.setLayoutParams(params);
			
			padLayout.addView(numberPad);
			
			// Clear and Cancel share the last row at the bottom of the right pane.
			params = new RelativeLayout.LayoutParams(column * 3, row);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			buttonsRight.setLayoutParams(params);
			padLayout.addView(buttonsRight);

			// The scroll buttons sit at the bottom of the left pane, under the tender list.
			params = new RelativeLayout.LayoutParams(column * 3, row);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			buttonsLeft.setLayoutParams(params);
			typeLayout.addView(buttonsLeft);
			
			tenderScroll.addView(scrollLayout);
			tenderScroll.setHorizontalScrollBarEnabled(false);
			tenderScroll.setVerticalScrollBarEnabled(false);
			
			// The list sits under the left header and is scrollHeight tall, which leaves exactly
			// one row at the bottom for the scroll buttons.
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(column * 3,scrollHeight);
			scrollParams.addRule(RelativeLayout.BELOW,headerLeft.getId());
			scrollParams.addRule(RelativeLayout.ALIGN_LEFT);
			typeLayout.addView(tenderScroll,scrollParams);


			// The two panes sit side by side in the horizontal main layout, each pushed right by a
			// third of the border.
			LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tlParams.setMargins(border / 3,0,0,0);
			main.addView(typeLayout,tlParams);
			tlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tlParams.setMargins(border / 3,0,0,0);
			main.addView(padLayout,tlParams);
		}
	}



	/**
	 * Reports whether the current order already carries a tender of type "Y", comparing
	 * case-insensitively; with no order or no tender list the answer is false.
	 */
	private boolean hasPaymentOnAccountTender()
	{
		boolean hasIt = false;
		Order aOrder = program.getCurrentOrder();
		if (aOrder != null)
		{
			Tender tender = null;
			int size = 0;
			if (aOrder.tenderings != null)
				size = aOrder.tenderings.size();
			for (int n=0; n<size; n++)
			{
				tender = (Tender)aOrder.tenderings.get(n);
				if (tender.type.compareToIgnoreCase("Y") == 0)
				{
					hasIt = true;
					break;
				}
			}
		}
		return hasIt;
	}
	
	/**
	 * A Button that carries the TenderCode it stands for, so click handlers and setButtonsState
	 * can read the tender type without a separate lookup.
	 */
	public class TenderButton extends Button
	{
		Context program = null;
		public TenderCode thisTenderCode = null;
		
		/**
		 * Leaves thisTenderCode null; setButtonsState reads the code of every button in
		 * tenderButtons, so only the two-argument form is used for those.
		 */
		public TenderButton(Context context)
		{
			super(context);
			program = context;
		}
		
		public TenderButton(Context context, TenderCode tenderCode)
		{
			super(context);
			program = context;
			thisTenderCode = tenderCode;
		}
	}
}
