/*
 * A dialog collects a gift card number and, for sale items, an amount, then passes them to the
 * program's gift card balance, activate or increment call. initialize turns percentage geometry
 * into pixels. showScreen picks the mode from the item, rebuilds the whole view tree through
 * buildScreen and shows the dialog, and onCreate then places the window using the stored pixel
 * values. Entry moves from a card page to an amount page, tracked in screenPosition. The on-screen
 * pad sends synthetic key events that the dialog forwards to whichever field has focus. Raw reader
 * text stored by setSwipe takes precedence over the typed card number when a process call is made.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.RegionalDecimalFormat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class GiftCardSalesScreenGP extends Dialog implements GiftCardSalesScreenBase 
{
	/**
	 * Set once in the constructor; every font, image, literal, orientation change and gift card
	 * request in this dialog goes through it.
	 */
	AccuPOSCore program = null;
	/**
	 * padLayout stacks the header, the edit area and the number pad through RelativeLayout id
	 * rules; numberPad holds the 4-by-4 button grid.
	 */
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;
	/**
	 * Content view of the dialog and the root that onKeyDown searches for the focused view; each
	 * buildScreen call replaces it.
	 */
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout editMain = null;
	LinearLayout editLayout = null;
	LinearLayout editNavLeft = null;
	LinearLayout editNavRight = null;
	LinearLayout positionLeftLayout = null;
	LinearLayout positionRightLayout = null;
	TextView headerRight = null;
	/**
	 * Recreated by every buildScreen call, so a reference taken before the next showScreen points
	 * at a widget that is no longer shown.
	 */
	public EditText cardNumberEdit = null;
	public EditText amountEdit = null;
	public Button acceptButton = null;

	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry written by initialize and read by onCreate and buildScreen, so initialize has
	 * to run before showScreen.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Pixels added on every side of the window, and also counted in the column and row math in
	 * buildScreen.
	 */
	int pad = 16;
	int textColor = 0;
	/**
	 * Grid units derived in buildScreen from the view size; see the worked example there.
	 */
	int editRow = 0;
	int row = 0;
	int column = 0;
	int buttonWide = 0;
	/**
	 * Starts true and only initialize clears it; nothing in this class sets it back to true.
	 */
	boolean portrait = true;
	DecimalFormat decimal = null;
	/**
	 * 1 is the card number page and 2 is the amount page; setEditPageForward never lets it pass 3.
	 */
	int screenPosition = 1;
	/**
	 * Maximum card field length and also the length at which a keyed number moves on to the amount
	 * page; 16 unless CardDigits says otherwise.
	 */
	int cardDigits = 16;
	/**
	 * Raw text from the card reader; when non-empty it is sent in place of the card field text by
	 * getBalance, activateCard and incrementCard.
	 */
	String swipe = "";
	/**
	 * True when showScreen gets no item; the two flags after it are chosen from the item type, and
	 * at most one of them is set.
	 */
	boolean balanceMode = false;
	boolean activateCard = false;
	boolean incrementCard = false;
	Item giftCardItem = null;

	public GiftCardSalesScreenGP(AccuPOSCore p) 
	{ 
		super(p.getContext()); 
		
		// Must run before any content is set on the window, which is why it comes before
		// buildScreen ever calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A transparent decor means only the background image that buildScreen draws is visible
		// around the controls.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		program = p;
		// Fixed two decimal places, with a leading minus for negatives.
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	public void setItem(Item item)
	{
		// Only stores the item; showScreen() reads it later to choose sale mode over balance mode.
		giftCardItem = item;
	}	
	
	public void setSwipe(String t)
	{
		// In balance mode a swipe ends the dialog at once: it dismisses first, then looks up the
		// balance using the stored swipe rather than the field.
		swipe = t;
		
		if(balanceMode)
		{
			dismiss();
			
			getBalance();
		}
	}

	public void updateSwipe()
	{
		// Null or empty swipe text leaves the card field as it is.
		if(swipe != null && swipe.length() > 0)
		{
			// The parsed number goes through Utility.getElement with "Data" only for display; the
			// process calls still send the raw swipe kept in the field.
			String cardNumber = program.parseGiftCardNumber(swipe);

			String cardValue = Utility.getElement("Data", cardNumber);
			
			cardNumberEdit.setText(cardValue);
			
			
			// In sale modes a swipe completes the card page, so entry jumps straight to the amount
			// page.
			if(!balanceMode)
			{
				setEditPageForward();
				
				amountEdit.requestFocus();
			}
		}
	}
	
	public void getBalance()
	{
		// The typed number is used only when no swipe is stored; for example, typed "1234" with
		// swipe "" sends "1234".
		String cardNumberKey = cardNumberEdit.getText().toString();

		String cardNumber = cardNumberKey;
		
		if(swipe != null && swipe.length() > 0)
			cardNumber = swipe;

		program.processGiftCardBalance(cardNumber);
	}

	public void activateCard(double amount, Item item)
	{
		// Writes the accepted amount into the item's price before handing the item on, so the
		// caller receives it already priced.
		item.price = amount;
		String cardNumberKey = cardNumberEdit.getText().toString();

		String cardNumber = cardNumberKey;
		
		if(swipe != null && swipe.length() > 0)
			cardNumber = swipe;

		program.processGiftCardActivate(cardNumber, amount, item);
	}

	public void incrementCard(double amount, Item item)
	{
		// Same card number choice as activateCard, with the item priced to the amount before the
		// increment call.
		item.price = amount;
		String cardNumberKey = cardNumberEdit.getText().toString();

		String cardNumber = cardNumberKey;
		
		if(swipe != null && swipe.length() > 0)
			cardNumber = swipe;

		program.processGiftCardIncrement(cardNumber, amount, item);
	}

	@SuppressWarnings("deprecation")
	@Override  
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);  

		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Runs on the first show(), after initialize. With TOP|LEFT gravity, x and y are offsets
		// from the top-left corner, and the window is pad larger on every side. For example,
		// viewLeft 100, viewTop 50, viewWide 600 and pad 16 give x 100, y 34 and width 632.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;
		params.width = viewWide + pad * 2;
		params.height = viewHigh + pad * 2;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1.0f;
		params.verticalWeight = 1.0f;
		getWindow().setAttributes(params);

		getWindow().getAttributes();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();  

		// Null until the first buildScreen; after that it gets focus and selection whenever the
		// window attaches.
		if(amountEdit != null)
		{
			amountEdit.requestFocus();
			amountEdit.selectAll();
		}
	}	

	@Override
	public void initialize(Hashtable screenData)
	{
		// These locals hide the same-named fields, so the fields keep their zero values.
		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;

		if(screenData != null)
		{
			// Each entry is a percentage held as a string; missing or empty leaves 0, but
			// non-numeric text throws NumberFormatException here, unlike CardDigits below, which
			// falls back.
			String input = (String)screenData.get("Top");

			if(input != null && input.length() > 0)
				top = Integer.parseInt(input);

			input = (String)screenData.get("Left");

			if(input != null && input.length() > 0)
				left = Integer.parseInt(input);

			input = (String)screenData.get("Width");

			if(input != null && input.length() > 0)
				width = Integer.parseInt(input);

			input = (String)screenData.get("Height");

			if(input != null && input.length() > 0)
				height = Integer.parseInt(input);

			String orientation = (String)screenData.get("Orientation");

			// Only "Landscape" in any letter case changes the orientation; any other value keeps
			// the current setting.
			if(orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			String digits = (String)screenData.get("CardDigits");

			if(digits != null && digits.length() > 0)
			{
				try
				{
					// Unparseable text resets the length to 16 rather than keeping an earlier
					// value.
					cardDigits = Integer.parseInt(digits);
				}
				catch(Exception ex)
				{
					cardDigits = 16;
				}
			}
		}

		// Screen size in the chosen orientation, so percentages scale against the matching width
		// and height.
		Point screenSize = program.getDeviceScreenSize(portrait, true);

		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;

		// The int multiply and divide truncate before Math.round sees the value; for example,
		// width 33 on a 1280-pixel screen gives 42240/100 = 422.
		viewWide = Math.round(width*screenWide/100);   // values are percentages of the screen
		viewHigh = Math.round(height*screenHigh/100);
		viewTop = Math.round(top*screenHigh/100);
		viewLeft = Math.round(left*screenWide/100);
	}

	@Override 
	public void showScreen()
	{ 
		// A stored item leads to a sale flow; no item means balance lookup. Both cases go through
		// showScreen(Item).
		if(giftCardItem == null)
			showScreen(null);
		else
			showScreen(giftCardItem);
	}
	
	@Override 
	public void showScreen(Item item)
	{ 
		// Clears the per-show state so that a previous swipe, page or mode does not carry into
		// this session.
		swipe = "";
		
		screenPosition = 1;
		
		giftCardItem = item;
		activateCard = false;
		incrementCard = false;
		
		if(item != null)
		{
			balanceMode = false;
			
			// "GCA" is tested first, so a type containing both marks activation; a type with
			// neither leaves both flags false and accept makes no process call.
			if(item.type.contains("GCA"))
				activateCard = true;
			else if(item.type.contains("GCI"))
				incrementCard = true;
		}
		else
			balanceMode = true;
		
		if(balanceMode)
			program.startMagReader();  // enable mag reader
		
		if(portrait) // start in portrait or landscape
			program.setPortrait(); 
		else
			program.setLandscape();
			
		// Every call makes new views, and setContentView swaps out the previous tree.
		buildScreen();  // build framework that is shared by both portrait and landscape

		cardNumberEdit.setText("");
		
		cardNumberEdit.setSelection(0, cardNumberEdit.length());
		
		// Starts at zero, which accept rejects, so an amount has to be entered.
		amountEdit.setText("0.00");

		show();
	}
	
	@Override
	public void onBackPressed()
	{
		// Also reached through the cancel button. The order is restore orientation, close, restart
		// the reader, clear the active tab, then reset the page for the next show.
		program.reorient();

		dismiss();
		
		program.startMagReader();
		
		program.setTabActive(null);
		
		screenPosition = 1;
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Called both by the framework and by the card field's key listener. Non-back keys go to
		// the focused view's onKeyDown, which for an EditText inserts the character. Back falls
		// through to Dialog, which ends in onBackPressed.
		View focus = main.findFocus();   // see which view has the focus

		if(focus != null)
		{
			if(keyCode != KeyEvent.KEYCODE_BACK)   // handle back here (else send to focused object)
			{
				return focus.onKeyDown(keyCode, event);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps at most two digits after the first point; for example, "12.345" has its point at 2,
	 * three decimals, so start is 5 and the result is "12.34". Text with no point, or with two or
	 * fewer decimals, comes back unchanged.
	 */
	public String checkDecimalPlaces(String amount)
	{
		String result = amount;

		int decimalPt = amount.indexOf('.');
		String decimal = "";

		if(decimalPt > -1)
		{
			decimal = amount.substring(decimalPt + 1, amount.length());

			if(decimal.length() > 2)
			{
				// Called only when digits are actually trimmed.
				program.good();
				
				int start = decimalPt + 3;	// max 2 decimals
				
				if(start > result.length())
					start = result.length();
				
				result = result.substring(0, start);
			}
		}

		return result;
	}

	/**
	 * Rebuilds the digits right to left, dropping every point and inserting one after the last two
	 * digits. For example, "123.4" goes "4", "34", ".34", "2.34", "12.34". A single digit "5" ends
	 * up as ".5".
	 */
	public String setDecimal(String digits)
	{
		int last = digits.length() - 1;

		String result = "";

		for(int x = last; x >= 0; x--)
		{
			char next = digits.charAt(x);

			if(next != '.')
			{
				result = next + result;

				// The length reaches exactly 2 only once, because the added point makes it 3, so
				// only one point is ever inserted.
				if(result.length() == 2)
					result = "." + result;
			}
		}

		if(result.contains(".") == false)
			result = "." + result;

		return result;
	}

	/**
	 * Drops every point and keeps all other characters in order; for example, "1.2.3" becomes
	 * "123".
	 */
	public String removeDecimal(String digits)
	{
		int last = digits.length() - 1;

		String result = "";

		for(int x = last; x >= 0; x--)
		{
			char next = digits.charAt(x);

			if(next != '.')
			{
				result = next + result;
			}
		}

		return result;
	}

	/**
	 * Removes every '&' and keeps the rest; for example, "A&B" becomes "AB".
	 */
	public String stripAmp(String line)
	{
		String result = "";

		for(int x = 0; x < line.length(); x++)
		{
			char ch = line.charAt(x);

			if(ch != '&')
				result = result + ch;
		}

		return result;
	}	

	/**
	 * Builds the whole dialog view tree: the header, a one-field edit strip with arrows and page
	 * dots, and a 4-by-4 number pad. Sizes come from viewWide, viewHigh and pad, so initialize
	 * must have run. balanceMode and activateCard must be set first, because they pick the title
	 * and visibility.
	 */
	public void buildScreen()
	{
		numberPad = new RelativeLayout(program.getContext());
		padLayout = new RelativeLayout(program.getContext());
		headerRight = new TextView(program.getContext());
		main = new FrameLayout(program.getContext());
		mainLayout = new LinearLayout(program.getContext());
		editMain = new LinearLayout(program.getContext());
		editLayout = new LinearLayout(program.getContext());

		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		editLayout.setOrientation(LinearLayout.VERTICAL);
		editMain.setOrientation(LinearLayout.HORIZONTAL);

		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);  

		editNavLeft = new LinearLayout(program.getContext());
		editNavLeft.setFocusable(false);
		editNavLeft.setOrientation(LinearLayout.VERTICAL);
		editNavLeft.setGravity(Gravity.CENTER);

		editNavRight = new LinearLayout(program.getContext());
		editNavRight.setFocusable(false);
		editNavRight.setOrientation(LinearLayout.VERTICAL);
		editNavRight.setGravity(Gravity.CENTER);

		positionLeftLayout = new LinearLayout(program.getContext());
		positionLeftLayout.setFocusable(false);
		positionLeftLayout.setGravity(Gravity.CENTER);
		positionLeftLayout.setOrientation(LinearLayout.VERTICAL);

		positionRightLayout = new LinearLayout(program.getContext());
		positionRightLayout.setFocusable(false);
		positionRightLayout.setGravity(Gravity.CENTER);
		positionRightLayout.setOrientation(LinearLayout.VERTICAL);

		Point deviceScreenSize = program.getDeviceScreenSize(portrait, true);

		screenWidth = deviceScreenSize.x;
		screenHeight = deviceScreenSize.y;

		Font font = program.getFont("NORMAL", "CASH_TENDER_PRESETS");

		float presetsFontSize = font.size;
		Typeface presetsFontType = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");

		int numberPadSize = (int)font.size;
		Typeface numberPadFontType = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_TITLE");

		int headerSize = (int)font.size;
		Typeface headerTitleFontType = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");

		int cancelFontSize = (int)font.size;
		Typeface cancelFontType = font.typeface;

		font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");

		int nameFontSize = (int)font.size;
		Typeface nameFontType = font.typeface;

		textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
		int headerTextColor = program.getTextColor("CASH_TENDER_TITLE");  // Text [title]
		program.getTextColor("CASH_TENDER_PRESETS");

		// For example, viewWide 600, viewHigh 700 and pad 16 give column 632/4 = 158, row 732/7 =
		// 104, buttonWide 22*6 = 132 and editRow 20*3 = 60.
		column = (viewWide + (pad*2))/4;   // includes padding
		row = (viewHigh + (pad*2))/7;
		buttonWide = (column/7)*6;
		editRow = (row/5)*3;

		// The background image is sized to the inner view, not the padded window.
		mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));

		setContentView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Images are sized from the grid: standard keys are buttonWide by row, the wide key is two
		// buttons wide for zero, and cancel and accept are two rows tall.
		Drawable back = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
		Drawable backDown = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", back, true);
		Drawable backWide = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide*2, row, "");
		Drawable backWideDown = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", backWide, true);
		Drawable cancel = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row*2, "");
		Drawable cancelDown = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancel, true);
		Drawable accept = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row*2, "");
		Drawable acceptDown = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", accept, true);

		// The header spans three columns and half a row; its id 101 is the anchor for the edit
		// layout's BELOW rule.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(column*3, row/2);
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, row/5, 0, row/5);
		headerRight.setLayoutParams(params);
		headerRight.setId(101);
		headerRight.setTextSize(headerSize);
		headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		headerRight.setTypeface(headerTitleFontType);
		headerRight.setPadding(0, 0, 0, 0);

		String title;

		// Balance mode gets its own title; otherwise the title joins the process literal with
		// Activate or Increment.
		if(balanceMode)
			title = program.getLiteral("Gift Card Balance Lookup");
		else
		{
			String mode = "Increment";
			
			if(activateCard)
				mode = "Activate";
	
			title = program.getLiteral("Process Gift Card") + " " + program.getLiteral(mode);
		}
			
		headerRight.setText(title);

		headerRight.setTextColor(headerTextColor);

		padLayout.addView(headerRight);

		// page position indicators

		ImageView dotsLeft = new ImageView(program.getContext());
		ImageView dotsRight = new ImageView(program.getContext());

		Drawable left = program.getGraphicImage("DOTS_POSITION_LEFT", 0, 0, "");
		Drawable right = program.getGraphicImage("DOTS_POSITION_RIGHT", 0, 0, "");
		
		dotsLeft.setBackground(left);		
		// Pads the dot image to the centre of a two-column span; with column 158, each side gets
		// (316 - 79)/2 = 118.
		dotsLeft.setPadding((column*2-column/2)/2, 0, (column*2-column/2)/2, 0);
		
		dotsRight.setBackground(right);		
		dotsRight.setPadding((column*2-column/2)/2, 0, (column*2-column/2)/2, 0);

		LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(column/2, editRow/2);
		dotsParams.setMargins(0, 0, 0, 0);
		dotsParams.gravity = Gravity.CENTER;

		positionLeftLayout.addView(dotsLeft, dotsParams);
		positionRightLayout.addView(dotsRight, dotsParams);

		// The right-hand dots stand for the amount page and stay hidden until setEditPageForward
		// reaches it.
		positionRightLayout.setVisibility(View.GONE);

		LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(viewWide, (editRow/4)*3);
		positionParams.gravity = Gravity.CENTER_HORIZONTAL;
		positionParams.setMargins(0, row/5, 0, row/5);

		// Each arrow column is editRow wide, and the edit field is sized to leave room for two of
		// them.
		LinearLayout.LayoutParams navParams = new LinearLayout.LayoutParams(editRow, editRow*4+(editRow/5)*2);
		navParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		navParams.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams navParams2 = new LinearLayout.LayoutParams(editRow, editRow*4+(editRow/5)*2);
		navParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		navParams2.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(editRow/2, editRow);
		textParams.gravity = Gravity.CENTER;
		textParams.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(editRow/2, editRow);
		textParams2.gravity = Gravity.CENTER;
		textParams2.setMargins(0, 0, 0, 0);

		// The field fills four buttons minus both arrow columns; with the example numbers it is
		// 528 - 120 = 408 wide and (104/10)*7 = 70 high.
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(buttonWide*4-(editRow*2), ((row/10)*7));
		editParams.gravity = Gravity.CENTER;
		editParams.setMargins(0, 0, 0, 0);

		Button leftArrow = new Button(program.getContext());

		Drawable navLeft = program.getGraphicImage("CUSTOMER_NAV_LEFT", editRow, editRow, "");
		Drawable navLeftDown = program.getPressedStateImage("CUSTOMER_NAV_LEFT_DOWN", navLeft, true);

		StateListDrawable btnState = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches the view state, so pressed comes
		// first and the empty set at the end catches every other state.
		btnState.addState(new int[] {android.R.attr.state_pressed}, navLeftDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, navLeft);
		btnState.addState(new int[] {android.R.attr.state_enabled}, navLeft);
		btnState.addState(new int[] {-android.R.attr.state_checkable}, navLeftDown);
		btnState.addState(new int[] { }, navLeftDown);

		leftArrow.setGravity(Gravity.CENTER);
		leftArrow.setBackgroundDrawable(btnState);
		leftArrow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				setEditPageBack();
			}
		});

		Button rightArrow = new Button(program.getContext());

		Drawable navRight = program.getGraphicImage("CUSTOMER_NAV_RIGHT", editRow, editRow, "");
		Drawable navRightDown = program.getPressedStateImage("CUSTOMER_NAV_RIGHT_DOWN", navRight, true);

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, navRightDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, navRight);
		btnState.addState(new int[] {android.R.attr.state_enabled}, navRight);
		btnState.addState(new int[] {-android.R.attr.state_checkable}, navRightDown);
		btnState.addState(new int[] { }, navRightDown);

		rightArrow.setGravity(Gravity.CENTER);
		rightArrow.setBackgroundDrawable(btnState);
		rightArrow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				setEditPageForward();
			}
		});

		editNavLeft.addView(leftArrow, textParams2);
		// No earlier page exists on page 1, so the back arrow is hidden but keeps its space.
		editNavLeft.setVisibility(View.INVISIBLE);
		editNavRight.addView(rightArrow, textParams);

		cardNumberEdit = new EditText(program.getContext());
		cardNumberEdit.setTextSize(nameFontSize);
		cardNumberEdit.setGravity(Gravity.CENTER);
		cardNumberEdit.setTypeface(nameFontType);
		// Plain text input, but the key listener below lets only digits through, plus '?' as a
		// page trigger.
		cardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);  

		cardNumberEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide*4, ((row/10)*7), ""));

		cardNumberEdit.setTextColor(Color.BLACK);

		String literal = program.getLiteral("card number");

		cardNumberEdit.setHint(literal);

		cardNumberEdit.setPadding(0, 0, 0, 0);

		// The soft keyboard is kept hidden, so input comes from the on-screen pad or from a reader
		// acting as a keyboard.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // Always no keyboard

		cardNumberEdit.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				int action = event.getAction();

				if(action == MotionEvent.ACTION_UP)
				{
					int end = v.getRight();
					int width = v.getWidth()/3;

					int left = end - width;

					float x = event.getX();

					if(x >= left)   // touch on the right part clears the field
					{
						cardNumberEdit.requestFocus();
						cardNumberEdit.setText("");
					}
					else
					{
						cardNumberEdit.requestFocus();
						cardNumberEdit.selectAll();
					}
				}

				// Returning true consumes every touch, so the EditText never moves its cursor or
				// reacts to taps on its own.
				return true;
			}
		});  

		cardNumberEdit.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// The length check comes first, so once cardDigits characters are present
					// every key down is swallowed, delete included; clearing then takes a tap.
					String entry = cardNumberEdit.getText().toString();
					
					if(entry.length() >= cardDigits)
						return true;  // stop
					
					// For the pad's events with no meta state, this yields the digit character;
					// keys with no printable character give 0, which fails the numeric test.
					char key = (char)event.getUnicodeChar();
					char[] digitArray = new char[1];
					digitArray[0] = key;
					String digit = new String(digitArray);

					if(digit.contains("?"))   // '?' ends a card swipe
					{	
						setEditPageForward();

						return true;
					}

					boolean numeric = true;

					try
					{
						int d = Integer.parseInt(digit);
					}
					catch(Exception ex)
					{
						numeric = false;
					}

					if(numeric == false)
						return true;

					// The listener returns true, so a digit reaches the field only through this
					// call, which hands the event to the focused view.
					onKeyDown(keyCode, event);  // pass to the focused view
				}

				return true;
			}
		});

		cardNumberEdit.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				String total = cardNumberEdit.getText().toString();

				// Balance mode has only the card page, so nothing here moves it forward.
				if(balanceMode == false)
				{
					if(total.contains("\n"))
					{	
						setEditPageForward();

						return;
					}
					else if(total.contains("\r"))
					{	
						setEditPageForward();

						return;
					}
					else if(total.contains("?"))   // '?' ends a card swipe
					{
						setEditPageForward();

						return;
					}
					else if(total.contains(";") == false && total.length() == cardDigits)  // full card number keyed in
					{
						setEditPageForward();

						return;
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

		cardNumberEdit.setPadding(0, 0, 0, 0);

		// Mirrors the card field but stays hidden until page 2, and it accepts digits only from
		// the pad.
		amountEdit = new EditText(program.getContext());
		amountEdit.setTextSize(nameFontSize);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(nameFontType);
		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);  // decimal keyboard
		amountEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide*4, ((row/10)*7), ""));
		amountEdit.setTextColor(Color.BLACK);

		String literal2 = program.getLiteral("amount");

		amountEdit.setHint(literal2);
		amountEdit.setVisibility(View.GONE);   // shown on the second page

		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // Always no keyboard

		amountEdit.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				int action = event.getAction();

				if(action == MotionEvent.ACTION_UP)
				{
					int end = v.getRight();
					int width = v.getWidth()/3;

					int left = end - width;

					float x = event.getX();

					if(x >= left)   // touch on the right part clears the field
					{
						amountEdit.requestFocus();
						amountEdit.setText("");
					}
					else
					{
						amountEdit.requestFocus();
						amountEdit.selectAll();
					}
				}

				return true;
			}
		});  
		
		amountEdit.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
					char key = (char)event.getUnicodeChar();
					char[] digitArray = new char[1];
					digitArray[0] = key;
					String digit = new String(digitArray);

					if(digit.contains("?"))   // ignore swipe end
					{	
						return true;
					}

					boolean numeric = true;

					try
					{
						int d = Integer.parseInt(digit);
					}
					catch(Exception ex)
					{
						numeric = false;
					}

					// Events from a hardware keyboard or reader carry a different device or source
					// and are swallowed. '.' fails the numeric test, so the decimal button inserts
					// the point itself.
					int id = event.getDeviceId();
					int source = event.getSource();

					if(numeric == true && id == 360 && source == 0)  // only digits sent by the on-screen number pad
						v.onKeyDown(keyCode, event);
				}

				return true;
			}
		});

		amountEdit.setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams editMainParams = new LinearLayout.LayoutParams(viewWide, editRow);
		editMainParams.setMargins(0, 0, 0, 0);

		editLayout.setId(100);

		// The card and amount fields share one slot between the arrows, and only one of them is
		// visible at a time.
		editMain.addView(editNavLeft, navParams);
		editMain.addView(cardNumberEdit, editParams);
		editMain.addView(amountEdit, editParams);
		editMain.addView(editNavRight, navParams2);

		editLayout.addView(editMain, editMainParams);
		editLayout.addView(positionLeftLayout, positionParams);
		editLayout.addView(positionRightLayout, positionParams);

		// Balance mode hides the dots and both arrows but keeps their space, and the amount field
		// stays GONE, so only the card field shows.
		if(balanceMode)
		{	
			positionLeftLayout.setVisibility(View.INVISIBLE);
			positionRightLayout.setVisibility(View.GONE);

			editNavLeft.setVisibility(View.INVISIBLE);
			editNavRight.setVisibility(View.INVISIBLE);
		}
		
		RelativeLayout.LayoutParams paramsR;

		paramsR = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Puts the edit strip under the header through id 101.
		paramsR.addRule(RelativeLayout.BELOW, headerRight.getId());
		paramsR.addRule(RelativeLayout.ALIGN_LEFT);
		editLayout.setLayoutParams(paramsR);

		padLayout.addView(editLayout);

		int topMargin = 0;

		// Large pad fonts get a negative top padding, which lifts the digit text inside each key.
		if(numberPadSize > 30)
			topMargin = -6;

		// number pad buttons send key events with device id 360

		Button n7 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n7.setBackgroundDrawable(btnState);

		// Ids exist only for the RelativeLayout rules inside numberPad, so each must be unique
		// among its buttons.
		n7.setId(700);
		n7.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.ALIGN_LEFT);
		n7.setLayoutParams(params);

		numberPad.addView(n7);
		n7.setText("7");
		n7.setPadding(0, topMargin, 0, 0);
		n7.setTextColor(textColor);
		n7.setTypeface(numberPadFontType);
		n7.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Sends a down and an up through the dialog with device id 360 and zero meta
				// state, which the key listeners check before accepting the digit.
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
			}
		});		

		Button n8 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n8.setBackgroundDrawable(btnState);

		n8.setId(800);
		n8.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.RIGHT_OF, n7.getId());
		n8.setLayoutParams(params);

		numberPad.addView(n8);
		n8.setPadding(0, topMargin, 0, 0);
		n8.setText("8");
		n8.setTextColor(textColor);
		n8.setTypeface(numberPadFontType);
		n8.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
			}
		});		

		Button n9 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n9.setBackgroundDrawable(btnState);

		n9.setId(900);
		n9.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.RIGHT_OF, n8.getId());
		n9.setLayoutParams(params);

		numberPad.addView(n9);
		n9.setPadding(0, topMargin, 0, 0);
		n9.setText("9");
		n9.setTextColor(textColor);
		n9.setTypeface(numberPadFontType);
		n9.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
			}
		});		

		Button clearBtn = new Button(program.getContext());

		clearBtn.setId(251);

		clearBtn.setTextColor(textColor);
		clearBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Cancel follows exactly the same path as the back key.
				onBackPressed();
			}
		});

		clearBtn.setTypeface(cancelFontType);

		clearBtn.setTextSize(cancelFontSize);

		// Fourth column, two rows tall beside 7-8-9 and 4-5-6; with no RIGHT_OF rule of its own
		// beyond n9, its top is row one.
		params = new RelativeLayout.LayoutParams(buttonWide, row*2);
		params.addRule(RelativeLayout.RIGHT_OF, n9.getId());
		params.setMargins(0, 0, 0, 0);

		clearBtn.setLayoutParams(params);

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, cancelDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, cancel);
		btnState.addState(new int[] {android.R.attr.state_enabled}, cancel);
		btnState.addState(new int[] { }, cancelDown);

		clearBtn.setBackgroundDrawable(btnState);

		clearBtn.requestFocus();

		clearBtn.setTypeface(cancelFontType);

		numberPad.addView(clearBtn);

		Button n4 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n4.setBackgroundDrawable(btnState);

		n4.setId(400);
		n4.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.BELOW, n7.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT);
		n4.setLayoutParams(params);

		numberPad.addView(n4);
		n4.setPadding(0, topMargin, 0, 0);
		n4.setText("4");
		n4.setTextColor(textColor);
		n4.setTypeface(numberPadFontType);
		n4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
			}
		});		

		Button n5 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n5.setBackgroundDrawable(btnState);

		n5.setId(500);
		n5.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.BELOW, n8.getId());
		params.addRule(RelativeLayout.RIGHT_OF, n4.getId());
		n5.setLayoutParams(params);

		numberPad.addView(n5);
		n5.setPadding(0, topMargin, 0, 0);
		n5.setText("5");
		n5.setTextColor(textColor);
		n5.setTypeface(numberPadFontType);
		n5.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
			}
		});		

		Button n6 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n6.setBackgroundDrawable(btnState);

		n6.setId(600);
		n6.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.BELOW, n9.getId());
		params.addRule(RelativeLayout.RIGHT_OF, n5.getId());
		n6.setLayoutParams(params);

		numberPad.addView(n6);
		n6.setPadding(0, topMargin, 0, 0);
		n6.setText("6");
		n6.setTextColor(textColor);
		n6.setTypeface(numberPadFontType);
		n6.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
			}
		});		

		Button n1 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n1.setBackgroundDrawable(btnState);

		n1.setId(410);
		n1.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		// Second row anchored on 4, giving the third row 1-2-3.
		params.addRule(RelativeLayout.BELOW, n4.getId());  // line ups in 3 row
		params.addRule(RelativeLayout.ALIGN_LEFT);
		n1.setLayoutParams(params);

		numberPad.addView(n1);
		n1.setPadding(0, topMargin, 0, 0);
		n1.setText("1");
		n1.setTextColor(textColor);
		n1.setTypeface(numberPadFontType);
		n1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
			}
		});		

		Button n2 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n2.setBackgroundDrawable(btnState);

		n2.setId(420);
		n2.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.BELOW, n5.getId());
		params.addRule(RelativeLayout.RIGHT_OF, n1.getId());
		n2.setLayoutParams(params);

		numberPad.addView(n2);
		n2.setPadding(0, topMargin, 0, 0);
		n2.setText("2");
		n2.setTextColor(textColor);
		n2.setTypeface(numberPadFontType);
		n2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
			}
		});		

		Button n3 = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		n3.setBackgroundDrawable(btnState);

		n3.setId(300);
		n3.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		// Below 4, like 1 and 2, so it stays on the third row.
		params.addRule(RelativeLayout.BELOW, n4.getId());
		params.addRule(RelativeLayout.RIGHT_OF, n2.getId());
		n3.setLayoutParams(params);

		numberPad.addView(n3);
		n3.setPadding(0, topMargin, 0, 0);
		n3.setText("3");
		n3.setTextColor(textColor);
		n3.setTypeface(numberPadFontType);
		n3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
			}
		});		

		acceptButton = new Button(program.getContext());

		acceptButton.setId(200);
		acceptButton.setFocusable(true);

		acceptButton.setTextColor(textColor);
		acceptButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The lookup runs before the dialog closes, reading the field or swipe from the
				// still-built views.
				if(balanceMode)
				{
					program.setTabActive(null);
					
					getBalance();
					
					dismiss();					
				}
				else
				{
					program.setTabActive(null);
					
					// The dialog closes before the amount is checked, so a rejected amount leaves
					// it closed with only the toast showing.
					dismiss();
					
					String amount = amountEdit.getText().toString().trim();
		
					double value = 0;
		
					try
					{
						RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
		
						value = decimal.convertRegionalTextToDecimal(decimal, amount);
					}
					catch(NumberFormatException ex)
					{
						// value stays zero and is rejected below
					}
		
					// Anything within ±0.0001 counts as zero; values outside that band, negatives
					// included, go on to processing.
					if(!(value < -0.0001) && !(value > 0.0001))
					{
						Toast.makeText(program.getContext(), program.getLiteral("Invalid Amount. Gift card amount not accepted"), Toast.LENGTH_LONG).show();
						
						return;
					}
					
					// With neither flag set, accepting only closes the dialog.
					if(activateCard)
						activateCard(value, giftCardItem);
					else if(incrementCard)
						incrementCard(value, giftCardItem);
				}
			}
		});

		acceptButton.setTypeface(numberPadFontType);

		params = new RelativeLayout.LayoutParams(buttonWide, row*2);
		// Fourth column under cancel, two rows tall, beside 1-2-3 and 0-'.'.
		params.addRule(RelativeLayout.BELOW, clearBtn.getId());
		params.addRule(RelativeLayout.RIGHT_OF, n3.getId());
		params.setMargins(0, 0, 0, 0);

		acceptButton.setLayoutParams(params);

		acceptButton.setId(290);
		acceptButton.setTextSize(numberPadSize);

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, acceptDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, accept);
		btnState.addState(new int[] {android.R.attr.state_enabled}, accept);
		btnState.addState(new int[] { }, acceptDown);

		acceptButton.setBackgroundDrawable(btnState);

		acceptButton.setFocusable(true);
		acceptButton.setTypeface(numberPadFontType);

		numberPad.addView(acceptButton);

		Button zero = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backWideDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, backWide);
		btnState.addState(new int[] {android.R.attr.state_enabled}, backWide);
		btnState.addState(new int[] { }, backWideDown);

		zero.setBackgroundDrawable(btnState);

		zero.setId(950);
		zero.setTextSize(numberPadSize);
		// Spans two key widths on the last row, leaving the third column for '.'.
		params = new RelativeLayout.LayoutParams(buttonWide*2, row/1);
		params.addRule(RelativeLayout.BELOW, n1.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT);
		params.setMargins(0, 0, 0, 0);

		zero.setLayoutParams(params);

		numberPad.addView(zero);

		zero.setPadding(0, topMargin, 0, 0);
		zero.setText("0");
		zero.setTextColor(textColor);
		zero.setTypeface(numberPadFontType);
		zero.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
			}
		});		

		Button decimalBtn = new Button(program.getContext());

		btnState = new StateListDrawable();
		btnState.addState(new int[] {android.R.attr.state_pressed}, backDown);   // gets top priority
		btnState.addState(new int[] {android.R.attr.state_focused}, back);
		btnState.addState(new int[] {android.R.attr.state_enabled}, back);
		btnState.addState(new int[] { }, backDown);

		decimalBtn.setBackgroundDrawable(btnState);

		decimalBtn.setId(1150);
		decimalBtn.setTextSize(numberPadSize);
		params = new RelativeLayout.LayoutParams(buttonWide, row/1);
		params.addRule(RelativeLayout.BELOW, n3.getId());
		params.addRule(RelativeLayout.RIGHT_OF, zero.getId());
		decimalBtn.setLayoutParams(params);

		numberPad.addView(decimalBtn);

		decimalBtn.setPadding(0, topMargin, 0, 0);
		decimalBtn.setText(".");
		decimalBtn.setTextColor(textColor);
		decimalBtn.setTypeface(numberPadFontType);
		decimalBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(screenPosition != 2)   // only on the amount page
					return;
				
				String amount = amountEdit.getText().toString();

				// Adds a point only when none is present; "12" becomes "12." with the cursor at
				// the end, and "12.5" is left alone.
				int decimal = amount.indexOf('.');

				if(decimal < 0)
				{
					amount = removeDecimal(amount) + ".";

					amountEdit.setText(amount);
					amountEdit.setSelection(amount.length());
				}
			}
		});		

		// Four keys wide and four rows high under the edit strip, found through id 100.
		params = new RelativeLayout.LayoutParams(buttonWide*4, row*4);
		params.addRule(RelativeLayout.BELOW, editLayout.getId());// pad goes below the edit layout
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		numberPad.setLayoutParams(params);

		padLayout.addView(numberPad);

		LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(buttonWide*4, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left margin of column/7*5/3; with column 158 that is 22*5/3 = 36 pixels.
		padParams.setMargins(column/7*5/3, 0, 0, 0);
		padParams.gravity = Gravity.LEFT;		
		mainLayout.addView(padLayout, padParams);

		// Fixed at the inner view size and centred in the window, which is pad larger on each
		// side.
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
		mainParams.setMargins(0, 0, 0, 0);

		mainParams.gravity = Gravity.CENTER;

		main.addView(mainLayout, mainParams);
	}
	
	private void setEditPageBack()
	{
		// Page 1 is the floor; coming back from 3 to 2 changes no views, and only reaching 1
		// restores the card page.
		if(screenPosition == 1)
			return;
		
		--screenPosition;
		
		if(screenPosition == 1)   // card number page
		{	
			positionLeftLayout.setVisibility(View.VISIBLE);
			positionRightLayout.setVisibility(View.GONE);

			cardNumberEdit.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
	
			editNavLeft.setVisibility(View.INVISIBLE);
			editNavRight.setVisibility(View.VISIBLE);
	
			
			cardNumberEdit.requestFocus();
			cardNumberEdit.selectAll();
		}
	}

	private void setEditPageForward()
	{
		// screenPosition is capped at 3; only the step to 2 swaps in the amount field, so calls
		// made after that change nothing visible.
		if(screenPosition == 3)
			return;

		++screenPosition;
		
		if(screenPosition == 2)     // amount page
		{		
			positionLeftLayout.setVisibility(View.GONE);
			positionRightLayout.setVisibility(View.VISIBLE);

			cardNumberEdit.setVisibility(View.GONE);
			amountEdit.setVisibility(View.VISIBLE);
			
			editNavLeft.setVisibility(View.VISIBLE);
			editNavRight.setVisibility(View.INVISIBLE);

			
			amountEdit.requestFocus();
			amountEdit.selectAll();
		}
	}	
}
