/*
 * Shows a borderless dialog with a touch number pad for entering a guest count. It records that
 * count with the core program, then either passes the stored payment values on or may save the
 * order. A caller first runs initialize, which turns percentage bounds from a table into pixel
 * sizes and builds every view through buildScreen. It then calls showScreen, which stores the
 * payment values, sets the device orientation and shows the dialog, after which onCreate places
 * the window from the sizes initialize computed. Pad keys feed synthetic key events into the
 * focused text field and then clean up the text, and both accept and cancel end by dismissing.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * An Android Dialog implementing EditGuestCountScreenBase; sizes and payment values live in fields
 * so the click handlers built in buildScreen can read them when they run.
 */
public class EditGuestCountScreenGP
   extends Dialog
   implements EditGuestCountScreenBase

{
	/**
	 * Core program object that supplies the context, activity, fonts, colors, images and literals,
	 * plus the actions run on accept and cancel; set once in the constructor.
	 */
	AccuPOSCore program							= null;

	/**
	 * Holds the title, the text field and numberPad. Inside buildScreen a local variable with the
	 * same name shadows it, so that method reaches this field through this.padLayout.
	 */
	RelativeLayout padLayout						= null;
	/**
	 * Holds the pad keys, which are placed against one another by view id in a four-column grid.
	 */
	RelativeLayout numberPad						= null;
	/**
	 * Content view of the dialog; onKeyDown searches it for the focused view.
	 */
	FrameLayout main							= null;
	LinearLayout mainLayout						= null;
	TextView headerRight							= null;

	public EditText guestCountEdit					= null;
	public Button acceptButton						= null;

	int top												= 0;
	int left												= 0;
	int width											= 0;
	int height											= 0;
	/**
	 * Pixel size and position of the dialog body, computed by initialize from percentages of the
	 * device screen. onCreate reads them to place the window and buildScreen reads them to size
	 * the grid.
	 */
	int viewWide										= 0;
	int viewHigh										= 0;
	int viewTop											= 0;
	int viewLeft										= 0;
	int screenWidth									= 0;
	int screenHeight									= 0;
	/**
	 * Margin in pixels around the body: the window is 2 * pad larger than viewWide by viewHigh and
	 * starts pad pixels above viewTop.
	 */
	int pad												= 16;
	/**
	 * Grid sizes set in buildScreen. column and row split the padded window into four columns and
	 * six rows, and buttonWide is a column divided by seven, rounded down, times six.
	 */
	int row												= 0;
	int column											= 0;
	int buttonWide										= 0;
	int textColor										= 0;

	/**
	 * Cleared when the table's Orientation entry is Landscape; selects the screen size used for
	 * sizing and the orientation forced in showScreen.
	 */
	boolean portrait									= true;
	/**
	 * When true, the field takes masked text input, checkDecimalPlaces returns text unchanged and
	 * the clear tap empties the field instead of writing zero.
	 */
	boolean secure										= false;
	
	/**
	 * Payment values saved by showScreen and passed on by the accept key. A balance below zero
	 * also makes the digit keys and the clear tap add a minus sign.
	 */
	double balance										= 0;
	String tenderType									= "";
	double credit										= 0;
	String cardData									= "";

	DecimalFormat decimal							= null;
	boolean manualDecimal							= true;

	String currency									= "";

	/**
	* Class constructor
	*/
	public EditGuestCountScreenGP(AccuPOSCore program)

	{
		// Dialog takes the core program's context. requestWindowFeature must run before any
		// content view is set, which buildScreen does later. The transparent decor leaves only the
		// dialog's own background image visible.
		super(program.getContext()); 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	/**
	* Position and size the dialog window
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Places the window from the fields initialize set, so initialize must run before the
		// first show. With gravity TOP|LEFT, x and y are offsets from the top-left corner. For
		// example, viewLeft 100, viewTop 80 and a 400 by 560 body give a window at (100, 64) sized
		// 432 by 592.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;
		params.width  = viewWide + (pad * 2);
		params.height = viewHigh + (pad * 2);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Zero margins keep the window at exactly the pixel offset computed above.
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		params.horizontalWeight = 1.0f;
		params.verticalWeight = 1.0f;
		getWindow().setAttributes(params);
		params = getWindow().getAttributes();
	}	

	@Override public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Runs when the dialog is attached. Focusing the field and selecting all of its text means
		// the first digit typed replaces the value instead of being appended. The null check
		// covers attachment before buildScreen has made the field.
		if (guestCountEdit != null)
		{
			guestCountEdit.requestFocus();
			guestCountEdit.selectAll();
		}
	}
	
	/**
	* Initialize the screen
	*/
	public void initialize(Hashtable table)
	
	{
		//Calculate the dimensions of the screen
		int screenWide = 0;
		int screenHigh = 0;
		int x = 0;
		int y = 0;
		
		// Top, Left, Width and Height are whole-number percentages of the device screen. A missing
		// or empty entry leaves that value at zero, and a non-numeric one makes Integer.parseInt
		// throw.
		if (table != null)
		{
			String yPercent      = (String)table.get("Top");
			if ((yPercent != null) && (yPercent.length() > 0)) y = Integer.parseInt(yPercent);
			String xPercent      = (String)table.get("Left");
			if ((xPercent != null) && (xPercent.length() > 0)) x = Integer.parseInt(xPercent);
			String wPercent      = (String)table.get("Width");
			if ((wPercent != null) && (wPercent.length() > 0)) screenWide = Integer.parseInt(wPercent);
			String hPercent      = (String)table.get("Height");
			if ((hPercent != null) && (hPercent.length() > 0)) screenHigh = Integer.parseInt(hPercent);

			// The Orientation entry is read without a null check, so a non-null table must contain
			// it. Only Landscape, in any letter case, changes portrait; any other value keeps the
			// current setting.
			String orientation   = (String)table.get("Orientation");
			if (orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;			
		}
		
		// Gets the device screen size in pixels for the orientation just chosen; both the view
		// sizes here and the grid in buildScreen come from it.
		Point pt = program.getDeviceScreenSize(portrait, true);

		//Calculate the screen dimensions
		viewWide             = Math.round((screenWide * pt.x) / 100);
		// Percentages become pixels in integer arithmetic, so the division truncates before
		// Math.round sees the value. Width 50 on an 800 pixel screen gives viewWide 400, and
		// Height 33 on 1001 pixels gives viewHigh 330; the top and left offsets work the same way.
		viewHigh             = Math.round((screenHigh * pt.y) / 100);
		viewTop              = Math.round((y * pt.y) / 100);
		viewLeft             = Math.round((x * pt.x) / 100);
		
		// Views are built only now, because buildScreen sizes everything from the view fields just
		// computed.
		buildScreen();
	}

	/**
	* Show the guest count screen
	*/
	public void showScreen(double balance, String tenderType, double credit, String cardData)
	
	{
		// Stores the payment values for the accept handler; an empty tenderType later makes accept
		// take the save-order branch instead.
		this.balance = balance;
		this.tenderType = tenderType;
		this.credit = credit;
		this.cardData = cardData;
		
		// Forces the device orientation to match the layout; onBackPressed undoes this through
		// program.reorient.
		if (portrait) program.setPortrait();
		else program.setLandscape();
		this.balance = balance;
		
		// Resets the field to 0 with all its text selected, so the first digit replaces the zero.
		// guestCountEdit is created by buildScreen, so initialize must have run before this call.
		guestCountEdit.setText("0");
		guestCountEdit.setSelection(0, guestCountEdit.length());
		// The first show triggers onCreate, which positions and sizes the window.
		show();
	}
	
	/**
	 * On back pressed
	 */
	@Override public void onBackPressed()
	
	{
		//Process the event
		program.reorient();
		// program.reorient above restores the orientation forced in showScreen, and the dialog is
		// dismissed before program.startMagReader runs. The cancel key reaches this same path.
		dismiss();
		program.startMagReader();
	}

	/**
	 * On key down
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)

	{
		// Sends every key except back to the view inside main that has focus, normally the text
		// field, so the synthetic key events from the pad edit it. Back, or a key with no focused
		// view, goes to Dialog's own handling, which leads to onBackPressed.
		View view = main.findFocus();
		if ((view != null) && (keyCode != KeyEvent.KEYCODE_BACK))
			return view.onKeyDown(keyCode, event);
		else return super.onKeyDown(keyCode, event);
	}
	
	/**
	* Verifies that the amount entered does not have more than 2 decimal places
	*/
	public String checkDecimalPlaces(String text)
	
	{
		// In secure mode the text is returned as given.
		if (secure) return text;
		
		// Keeps at most two digits after the first point and calls program.good when it cuts.
		// "12.345" has its point at index 2 and three decimals, so index becomes 5 and the result
		// is "12.34". Text with no point, or with two or fewer decimals, comes back as given.
		int index = text.indexOf(".");
		if (index > -1)
		{
			int decimalLen = text.substring(index + 1, text.length()).length();
			if (decimalLen > 2)
			{
				program.good();
				if ((index + 3) > text.length()) index = text.length();
				else index+=3;
				text = text.substring(0, index);
			}
		}
		return text;
	}

	/**
	* Removes any decimal points and inserts one two positions from the end
	* of the string
	*/
	public String setDecimal(String text)

	{
		char character;
		String value = "";
		// Walks from the last character to the first, dropping every point and putting one in
		// front once two characters have been kept. For "1.234" it keeps 4, then makes ".34" from
		// 34, then "2.34" and "12.34". With fewer than two kept characters the point goes at the
		// front, so "5" gives ".5" and an empty string gives ".".
		int index = text.length() - 1;
		
		while (index >= 0)
		{
			character = text.charAt(index--);
			if (character != '.')
			{
				value = character + value;
				if (value.length() == 2) value = "." + value;
			}
		}
		if (value.contains(".") == false) value = "." + value;
		return value;
	}
	
	/**
	 * This function removes the decimal point characters from a string
	 */
	public String removeDecimal(String text)
	
	{
		int index;
		char character;
		String value = "";
		// Rebuilds the text from back to front, skipping every point: "1.2.3" becomes "123", and
		// text without a point comes back unchanged.
		index = text.length() - 1;

		while (index >= 0)
		{
			character = text.charAt(index--);
			if (character != '.') value = character + value;
		}
		return value;
	}

	/**
	* This function removes the amper character from a number pad button string
	*/
	public String stripAmp(String text)
	
	{
		int index;
		char character;
		String value = "";
		
		// Copies each character except '&' in order, so "&7" becomes "7"; every ampersand is
		// dropped, not only the first.
		for (index = 0; index < text.length(); index++)
		{
			character = text.charAt(index);
			if (character != '&') value += character;
		}
		return value;
	}

	/**
	* Build the guest count layout
	*/
	public void buildScreen()

	{
		// Creates fresh containers on each call, so a second call replaces the content view and
		// the field reference instead of adding to them.
		numberPad = new RelativeLayout(program.getContext());
		padLayout = new RelativeLayout(program.getContext());
		headerRight = new TextView(program.getContext());
		main = new FrameLayout(program.getContext());
		mainLayout = new LinearLayout(program.getContext());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);
		new DecimalFormatSymbols();
		currency = program.getLiteral("$") + " ";
		
		int titleColor;
		int numberPadSize = 0;			
		int cashFieldSize;
		int titleSize;			
		int buttonSize;
		Typeface padTypeface;
		Typeface titleTypeface;
		Typeface buttonTypeface;
		Typeface cashTypeface;
		
		//Initialize the screen
		Point pt = program.getDeviceScreenSize(portrait, true);
		// screenWidth and screenHeight record the full device size; the grid below is sized from
		// the view fields instead.
		screenWidth = pt.x;
		screenHeight = pt.y;
		
		Font font = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
		
		// Each font lookup gives the size and typeface for one part of the screen: pad digits,
		// title, cancel key and the entry field.
		font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
		numberPadSize = (int) font.size;
		padTypeface = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
		titleSize = (int) font.size;
		titleTypeface = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
		buttonSize = (int) font.size;
		buttonTypeface = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
		cashFieldSize = (int) font.size;
		cashTypeface = font.typeface;

		// textColor is kept in a field and shared by every digit key and by both action keys.
		textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
		titleColor = program.getTextColor("CASH_TENDER_TITLE");
		program.getTextColor("CASH_TENDER_PRESETS");
		
		// Grid sizes come from the padded window in integer arithmetic. A 400 by 560 body gives
		// column (400 + 32) / 4 = 108, row 592 / 6 = 98 and buttonWide (108 / 7) * 6 = 90. The pad
		// uses four columns and four rows, leaving room above for the title and field.
		column = (viewWide + (pad * 2)) / 4;
		row = (viewHigh + (pad * 2)) / 6;
		buttonWide = (column / 7) * 6;
				
		// The background image is requested at the body size, which matches the size given to
		// mainLayout at the end of this method.
		mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "")); 

		FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams (
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// main fills the window; the layouts built below are added to it only at the end.
		setContentView(main, imageLayout);

		// Each normal image is loaded at the size of the cell it fills, and its pressed variant is
		// derived from it. Normal keys are buttonWide by row, the zero key is two columns wide,
		// and cancel and accept are two rows tall.
		Drawable button = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
		Drawable downButton = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", button, true);
		Drawable wideButton = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
		Drawable downWideButton = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", wideButton, true);
		Drawable redButton = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
		Drawable downRedButton = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", redButton, true);
		Drawable tallButton = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
		Drawable downTallButton = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", tallButton, true);

		//Display the header on the top center
		RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(column * 3, row / 2);
		// The title spans three columns and half a row at the top center, with a tenth of a row
		// above and below it.
		headerLayout.addRule(RelativeLayout.ALIGN_TOP);
		headerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);				
		headerLayout.setMargins(0, row / 10, 0, row / 10);
		headerRight.setLayoutParams(headerLayout);
		// Ids 101 and 100 are anchors for the BELOW rules that stack the field under the title and
		// the pad under the field.
		headerRight.setId(101);
		headerRight.setTextSize((int) titleSize);
		headerRight.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		headerRight.setTypeface(titleTypeface);
		headerRight.setPadding(0, 0, 0, 0);
		headerRight.setText(program.getLiteral("Edit Guest Count"));
		headerRight.setTextColor(titleColor);
		padLayout.addView(headerRight);

		//Display the guest count field below the header
		guestCountEdit = new EditText(program.getContext());											
		guestCountEdit.setId(100);
		// The field is four keys wide and seven tenths of a row tall, with two tenths of a row
		// under it before the pad; its background image uses the same size.
		RelativeLayout.LayoutParams amountLayout = new RelativeLayout.LayoutParams(buttonWide * 4, (row / 10) * 7);
		amountLayout.addRule(RelativeLayout.BELOW, headerRight.getId());
		amountLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);				
		amountLayout.setMargins(0, 0, 0, (row / 10) * 2);
		guestCountEdit.setLayoutParams(amountLayout);
		guestCountEdit.setTextSize((int) cashFieldSize);
		guestCountEdit.setGravity(Gravity.CENTER);
		guestCountEdit.setTypeface(cashTypeface);
		// Secure mode masks the text; otherwise the input type carries only the decimal flag.
		if (secure) guestCountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		else guestCountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		guestCountEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, (row / 10) * 7, ""));
		guestCountEdit.setTextColor(Color.BLACK);
		guestCountEdit.setHint(program.getLiteral("guest count"));
		// The soft keyboard stays hidden, so input comes from the on-screen pad and hardware keys.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Consumes every touch on the field by returning true, so the field's own touch handling
		// never moves the cursor. On finger up it always focuses the field and selects all of its
		// text.
		guestCountEdit.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					//A touch on the right edge of the field clears it
					int wide = v.getRight();
					// The clear zone is the last 17 percent measured from v.getRight(), the
					// field's right edge in its parent. With getRight 400 the cutoff is 400 - 68 =
					// 332, and a lift at x 332 or more resets the field. Secure mode clears it to
					// empty, a negative balance gives "-0.00", and anything else gives "0.00".
					if (event.getX() >= (wide - (int) (wide * 0.17)))
					{
						if (secure) guestCountEdit.setText("");
						else if (balance < -0.0) guestCountEdit.setText("-0.00");
						else guestCountEdit.setText("0.00");
						guestCountEdit.requestFocus();
						guestCountEdit.selectAll();
					}
					else
					{
						guestCountEdit.requestFocus();
						guestCountEdit.selectAll();
					}
				}
				return true;
			}
		}); 
		guestCountEdit.setPadding(0, 0, 0, 0);
		padLayout.addView(guestCountEdit);

		// When the pad font is larger than 30, every digit key gets a top padding of -6 pixels,
		// which pulls the label up inside the key image.
		int textPad = 0;
		if (numberPadSize > 30) textPad -= 6;
		
		//Display the 7 button
		Button padButton = new Button(program.getContext());
		// A StateListDrawable uses the first state set that matches, so pressed comes before
		// focused and enabled. The empty set at the end applies only when none match, such as a
		// disabled key, which then shows the pressed image.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed  }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		// Key ids are anchors for the RIGHT_OF and BELOW rules of later keys; 700 sits at the top
		// left of the grid.
		padButton.setId(700);
		padButton.setTextSize((int) (numberPadSize));
		// This local name shadows the padLayout field for the rest of the method.
		RelativeLayout.LayoutParams padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		padLayout.addRule(RelativeLayout.ALIGN_TOP);				
		padLayout.addRule(RelativeLayout.ALIGN_LEFT);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setText("7");
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each digit key sends a key down and key up through the dialog, which onKeyDown
				// forwards to the focused field, so the digit goes in at the cursor or over the
				// selection. The text is then trimmed to two decimals and given a leading minus if
				// balance is below -0.001 and it has none. Finally it is written back with the
				// cursor at the end, so the next key appends.
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the 8 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed   }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(800);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		padLayout.addRule(RelativeLayout.ALIGN_TOP);				
		// 8 and 9 follow 700 to its right, completing the top row.
		padLayout.addRule(RelativeLayout.RIGHT_OF, 700);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("8");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				// Same clean-up as the 7 key: trim the decimals, add the sign, write the text back
				// and move the cursor to the end.
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the 9 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed   }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(900);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		padLayout.addRule(RelativeLayout.ALIGN_TOP);				
		padLayout.addRule(RelativeLayout.RIGHT_OF, 800);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("9");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the cancel button
		padButton = new Button(program.getContext());				
		// Cancel sits right of 9 with no vertical rule, so it starts in the top row and spans two
		// rows beside 7 through 6.
		padButton.setId(251);
		padButton.setTextColor(textColor);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Cancel behaves exactly like the back key.
				onBackPressed();
			}
		});
		padButton.setTypeface(buttonTypeface);
		padButton.setTextSize(buttonSize);				
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row * 2);
		padLayout.addRule(RelativeLayout.RIGHT_OF, 900);				
		padLayout.setMargins(0, 0, 0, 0);
		padButton.setLayoutParams(padLayout);
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, downRedButton);
		states.addState(new int[] { android.R.attr.state_focused }, redButton);
		states.addState(new int[] { android.R.attr.state_enabled }, redButton);
		states.addState(new int[] { }, downRedButton);
		padButton.setBackgroundDrawable(states);
		padButton.requestFocus();
		padButton.setTypeface(buttonTypeface);
		numberPad.addView(padButton);

		//Display the 4 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed  }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(400);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		// The 4, 5 and 6 keys sit below 7, 8 and 9, each anchored to the key above it and the key
		// to its left.
		padLayout.addRule(RelativeLayout.BELOW, 700);				
		padLayout.addRule(RelativeLayout.ALIGN_LEFT);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("4");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the 5 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed  }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(500);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		padLayout.addRule(RelativeLayout.BELOW, 800);				
		padLayout.addRule(RelativeLayout.RIGHT_OF, 400);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("5");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the 6 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed  }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(600);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		padLayout.addRule(RelativeLayout.BELOW, 900);				
		padLayout.addRule(RelativeLayout.RIGHT_OF, 500);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("6");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the 1 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed  }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		// The 1 key has id 410 and sits below 4; 2 and 3 follow with ids 420 and 300 to form the
		// third row.
		padButton.setId(410);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		padLayout.addRule(RelativeLayout.BELOW, 400);				
		padLayout.addRule(RelativeLayout.ALIGN_LEFT);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("1");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the 2 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed  }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(420);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		padLayout.addRule(RelativeLayout.BELOW, 500);				
		padLayout.addRule(RelativeLayout.RIGHT_OF, 410);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("2");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});
		
		//Display the 3 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed   }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(300);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		// 3 is placed below 4 and right of 2; because every key in a row has the same height, this
		// puts it in the third row.
		padLayout.addRule(RelativeLayout.BELOW, 400);				
		padLayout.addRule(RelativeLayout.RIGHT_OF, 420);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("3");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the accept button
		acceptButton = new Button(program.getContext());
		acceptButton.setId(200);
		acceptButton.setFocusable(true);
		acceptButton.setTextColor(textColor);
		acceptButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int guestCount = 0;
				try
				{
					// Text that is not a plain whole number, such as "0.00" from the clear tap or
					// "2.", makes parseInt throw. The empty catch then leaves guestCount at 0, and
					// that 0 is still passed to setForcedGuestCount.
					guestCount = Integer.parseInt(guestCountEdit.getText().toString());
				} catch (Exception e) { }

				program.setForcedGuestCount(guestCount);
				
				// A non-empty tenderType sends the saved balance, tender type, credit and card
				// data to program.askUsePreAuthorization. Otherwise the order is saved only when
				// program.checkForceGuestCountOnOrderEnd returns true. tenderType is read without
				// a null check, so showScreen must receive a non-null value.
				if (tenderType.isEmpty() == false)
				{
					//Process the event
					program.askUsePreAuthorization(balance, tenderType, credit, cardData);
				}
				else
				{

					if (program.checkForceGuestCountOnOrderEnd() == true)
						program.saveCurrentOrderWithId(false);
				}
				
				// Both branches end here. Unlike cancel, this path does not call program.reorient
				// or program.startMagReader.
				dismiss();				
			}
		});
		acceptButton.setTypeface(padTypeface);				
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row * 2);
		// Accept sits below cancel (251) and right of 3, filling the lower two rows of the fourth
		// column.
		padLayout.addRule(RelativeLayout.BELOW, 251);				
		padLayout.addRule(RelativeLayout.RIGHT_OF, 300);				
		padLayout.setMargins(0, 0, 0, 0);
		acceptButton.setLayoutParams(padLayout);
		acceptButton.setId(290);
		acceptButton.setTextSize((int) (numberPadSize));
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, downTallButton);
		states.addState(new int[] { android.R.attr.state_focused }, tallButton);
		states.addState(new int[] { android.R.attr.state_enabled }, tallButton);
		states.addState(new int[] { }, downTallButton);
		acceptButton.setBackgroundDrawable(states);
		acceptButton.setFocusable(true);			
		acceptButton.setTypeface(padTypeface);				
		numberPad.addView(acceptButton);

		//Display the 0 button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed   }, downWideButton);
		states.addState(new int[] { android.R.attr.state_focused }, wideButton);
		states.addState(new int[] { android.R.attr.state_enabled }, wideButton);
		states.addState(new int[] { }, downWideButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(950);
		padButton.setTextSize((int) (numberPadSize));
		// The zero key is two columns wide and sits under 1, covering the first two cells of the
		// bottom row.
		padLayout = new RelativeLayout.LayoutParams(buttonWide * 2, row);
		padLayout.addRule(RelativeLayout.BELOW, 410);				
		padLayout.addRule(RelativeLayout.ALIGN_LEFT);				
		padLayout.setMargins(0, 0, 0, 0);
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText("0");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				String text = guestCountEdit.getText().toString();
				text = checkDecimalPlaces(text);
				if (balance < -0.001)
				{
					if (text.contains("-") == false)
						text = "-" + text;
				}
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the decimal point button
		padButton = new Button(program.getContext());
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed   }, downButton);
		states.addState(new int[] { android.R.attr.state_focused }, button);
		states.addState(new int[] { android.R.attr.state_enabled }, button);
		states.addState(new int[] { }, downButton);
		padButton.setBackgroundDrawable(states); 
		padButton.setId(1150);
		padButton.setTextSize((int) (numberPadSize));
		padLayout = new RelativeLayout.LayoutParams(buttonWide, row);
		// The point key fills the third cell of the bottom row, below 3 and right of 0.
		padLayout.addRule(RelativeLayout.BELOW, 300);				
		padLayout.addRule(RelativeLayout.RIGHT_OF, 950);				
		padButton.setLayoutParams(padLayout);
		numberPad.addView(padButton);
		padButton.setPadding(0, textPad, 0, 0);
		padButton.setText(".");
		padButton.setTextColor(textColor);
		padButton.setTypeface(padTypeface);
		padButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String text = guestCountEdit.getText().toString();
				int start = guestCountEdit.getSelectionStart();
				int end = guestCountEdit.getSelectionEnd();
				// Blocks a second point: when both selection ends are past the start and the text
				// already has a point, it calls program.good and returns without typing. When the
				// selection starts at 0, as after showScreen selects the whole "0", the check is
				// skipped and the point replaces the selection.
				if ((start > 0) && (end > 0))
				{
					int index = text.indexOf('.');
					if (index > -1)
					{
						int decimalLen = text.substring(index, text.length()).length();
						if (decimalLen > 0)
						{
							program.good();
							return;
						}						
					}
				}

				// Unlike the digit keys, the point key does no decimal trimming or minus-sign
				// handling after typing; it only writes the text back and moves the cursor to the
				// end.
				KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
				KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
				dispatchKeyEvent(keyDownEvent);
				dispatchKeyEvent(keyUpEvent);
				text = guestCountEdit.getText().toString();
				guestCountEdit.setText(text);
				guestCountEdit.setSelection(text.length());
			}
		});

		//Display the number pad relative to the amount edit
		RelativeLayout.LayoutParams padSet = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
		// The pad block is four columns by four rows and sits centered below the field.
		padSet.addRule(RelativeLayout.BELOW, guestCountEdit.getId());
		padSet.addRule(RelativeLayout.CENTER_HORIZONTAL);				
		numberPad.setLayoutParams(padSet);
		// this.padLayout names the field, because the local LayoutParams with the same name is in
		// scope here.
		this.padLayout.addView(numberPad);
		
		// padLayout is four keys wide and indented a quarter column inside the horizontal
		// mainLayout.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(buttonWide * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setMargins(column / 4, 0, 0, 0);
		layout.gravity = Gravity.LEFT;
		mainLayout.addView(this.padLayout, layout);
		// mainLayout takes the body size and is centered in main, leaving the pad margin of the
		// larger window around it.
		layout = new LinearLayout.LayoutParams(viewWide, viewHigh);
		layout.setMargins(0, 0, 0, 0);
		layout.gravity = Gravity.CENTER;
		main.addView(mainLayout, layout);
	}
}
