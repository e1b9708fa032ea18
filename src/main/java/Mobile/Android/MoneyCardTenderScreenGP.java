/*
 * Runs a MoneyCard tender dialog that collects an amount, a card number and, for tender type U, a
 * company code, one field per page, over an on-screen number pad, then passes them to the core
 * program's processMoneyCard. initialize must run first, because it turns percentage bounds into
 * pixel sizes and loads the fonts and images that onCreate and buildScreen read. showScreen then
 * rebuilds every view, picks the starting page and shows the dialog. Pad buttons send synthetic
 * key events tagged with device id 360 to the focused field. The card field's key listener keeps
 * those digits and sends other keys to the activity, and its text watcher cuts swiped track data
 * down to one segment. setEditPageForward and setEditPageBack share screenPosition and numScreens
 * to switch the visible field, dot and arrows, and the accept button either advances a page or
 * submits.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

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
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class MoneyCardTenderScreenGP extends Dialog implements MoneyCardTenderScreenBase
{
	/**
	 * Core object that supplies the context, screen size, fonts, colours, images and literal text,
	 * and that receives forwarded keys, the finished tender and the cancel calls.
	 */
	AccuPOSCore program = null;
	/**
	 * Gives two decimals and a leading minus with no grouping: 5 becomes "5.00", 1234.5 becomes
	 * "1234.50" and -3.5 becomes "-3.50".
	 */
	DecimalFormat decimal = null;
	/**
	 * buildScreen replaces these three fields on every call, and the page methods show one at a
	 * time: amount on page 1, card number on page 2, company code on page 3.
	 */
	public EditText cardNumberEdit;
	public EditText amountEdit;
	public EditText companyCodeEdit;
	/**
	 * padLayout stacks the title, the field row, the arrow row and the key pad; numberPad holds
	 * only the key grid.
	 */
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;
	/**
	 * Root view passed to setContentView; showScreen checks whether it is attached to decide
	 * between keeping a typed amount and storing the passed one in balance.
	 */
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout editMain = null;
	LinearLayout editLayout = null;
	LinearLayout editNavLeft = null;
	LinearLayout editNavRight = null;
	LinearLayout positionLeftLayout = null;
	LinearLayout positionCenterLayout = null;
	LinearLayout positionRightLayout = null;

	/**
	 * Title text; its id 101 is the anchor that places editLayout below it.
	 */
	TextView headerRight = null;
	
	public Button acceptButton;
	
	/**
	 * initialize declares locals with these same names, so it does not write these fields.
	 */
	int left = 0;
	int top = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel bounds of the content area, filled by initialize and read by onCreate to place the
	 * window.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;

	/**
	 * Border in pixels added on every side of the window and counted into the column and row
	 * sizes.
	 */
	int pad = 16;
	/**
	 * Grid units set by initialize: row and column are cell sizes, buttonWide is a key's width and
	 * editRow is the height of the field and arrow rows.
	 */
	int editRow = 0;
	int row = 0;
	int column = 0;
	int buttonWide = 0;

	/**
	 * Starts true and is only ever set to false, by initialize when Orientation is Landscape.
	 */
	boolean portrait = true;

	/**
	 * Set by showScreen only when the view tree exists but is detached from the window.
	 */
	double balance = 0d;
	String cardData = "";
	
	/**
	 * Loaded by showScreen from the card data and cleared on cancel and on submit; buildScreen
	 * reads its tenderType to choose two or three pages.
	 */
	TenderCode moneyCardTenderCode = null;
	
	/**
	 * One-based number of the page now showing; the step methods move it and the accept button
	 * reads it.
	 */
	int screenPosition = 1;
	/**
	 * Page count, 2 or 3, chosen by buildScreen from the tender type.
	 */
	int numScreens = 0;

	/**
	 * Images loaded by initialize at grid sizes; the pressed versions feed the state lists in
	 * buildScreen.
	 */
	Drawable backGround = null;
	Drawable numPadDrawable = null;
	Drawable numPadDownDrawable = null;
	Drawable numPadWideDrawable = null;
	Drawable numPadWideDownDrawable = null;
	Drawable redButtonDrawable = null;
	Drawable redButtonDownDrawable = null;
	Drawable greenButtonDrawable = null;
	Drawable greenButtonDownDrawable = null;

	/**
	 * Font size and typeface pairs copied out of the core program's fonts so buildScreen can apply
	 * them directly.
	 */
	Font presetsFont = null;
	int presetsTextSize = 0;
	Typeface presetsTypeface = null;
	Font numberPadFont = null;
	int numberPadTextSize = 0;
	Typeface numberPadTypeface = null;
	Font titleFont = null;
	int titleTextSize = 0;
	Typeface titleTypeface = null;
	Font cancelButtonFont = null;
	int cancelButtonTextSize = 0;
	Typeface cancelButtonTypeface = null;
	Font cashFieldFont = null;
	int cashFieldTextSize = 0;
	Typeface cashFieldTypeface = null;

	int textColor;
	int titleTextColor = 0;
	int presetsTextColor = 0;

	/**
	 * Only prepares the bare dialog; sizes, fonts and images stay empty until initialize runs.
	 */
	public MoneyCardTenderScreenGP(AccuPOSCore program) {
		super(program.getContext());
    	// A window feature has to be requested before any content view is set, and content is set
    	// later in buildScreen.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent decor so only mainLayout's background image shows and the pad border round
		// it stays clear.
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		this.program = program;
    	this.decimal = new DecimalFormat("####0.00;-####0.00");
    	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs when the dialog is first created by show(), so initialize must already have filled
		// viewLeft, viewTop, viewWide and viewHigh.
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics ();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
		LayoutParams lp = getWindow().getAttributes();
		// The window sits pad pixels above viewTop and is 2 * pad larger each way, giving a
		// 16-pixel border: viewTop 200 and viewWide 648 give y 184 and width 680.
		lp.x = viewLeft;
		lp.y=viewTop-pad;
		lp.width=viewWide+pad*2;
		lp.height=viewHigh+pad*2;
		// LEFT|TOP gravity makes x and y offsets from the top-left corner of the screen.
		lp.gravity  = Gravity.LEFT|Gravity.TOP;
		
		lp.horizontalMargin = 0F;
		lp.verticalMargin = 0F;
		lp.horizontalWeight = 1F;
		lp.verticalWeight = 1F;
        getWindow().setAttributes(lp);
        getWindow().getAttributes();     
	}


    /**
     * cardNumberEdit is null until buildScreen runs, hence the check; selecting all lets the next
     * key replace the old text.
     */
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (cardNumberEdit != null) {
			cardNumberEdit.requestFocus();
			cardNumberEdit.selectAll();
		}
	}
    
    /**
     * Converts percentage bounds into pixels and loads fonts, colours and images. A missing or
     * empty key leaves that bound at 0. Text that is not an integer makes Integer.parseInt throw
     * NumberFormatException out of this method, before any font or image is loaded.
     */
    @Override
    public void initialize(Hashtable properties) {
		// Locals that shadow the fields of the same names, so the parsed percentages never reach
		// those fields.
		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;
    	
        if (properties != null) {
        	String value = (String)properties.get("Top");
        	if (value != null && value.length() > 0)
        		top = Integer.parseInt(value);
        	value = (String)properties.get("Left");
        	if (value != null && value.length() > 0)
        		left = Integer.parseInt(value);
        	value = (String)properties.get("Width");
        	if (value != null && value.length() > 0)
        		width = Integer.parseInt(value);
        	value = (String)properties.get("Height");
        	if (value != null && value.length() > 0)
        		height = Integer.parseInt(value);
        	
        	// Landscape in any letter case switches to landscape; any other value or none keeps
        	// the current setting, so an earlier false is never turned back to true here.
        	value = (String)properties.get("Orientation");
        	if (value != null && value.compareToIgnoreCase("Landscape") == 0)
        		portrait = false;
        }

		// Screen size for the chosen orientation; all four percentages are taken of it.
		Point size = program.getDeviceScreenSize(portrait, true);
		int sizeWidth = size.x;
		int sizeHeight = size.y;

		// Integer division runs before Math.round, so fractions are dropped: 33 percent of 1366 is
		// 45078 / 100 = 450.
		viewWide = Math.round(width * sizeWidth / 100);
		viewHigh = Math.round(height * sizeHeight / 100);
		viewTop = Math.round(sizeHeight * top / 100);	
		viewLeft = Math.round(sizeWidth * left / 100);	
		
		// Both branches compute the same grid: four columns and seven rows across the window
		// including the border, keys six sevenths of a column wide and edit rows three fifths of a
		// row high. With viewWide 648 and viewHigh 1000, column is 680 / 4 = 170, buttonWide is
		// (170 / 7) * 6 = 144, row is 1032 / 7 = 147 and editRow is (147 / 5) * 3 = 87.
		if (portrait)	{
			column = (viewWide + pad * 2) / 4;
			row = (viewHigh + pad * 2) / 7;
			buttonWide = (column / 7) * 6;
			editRow = (row / 5) * 3;
		}
		else	{
			column = (viewWide + pad * 2) / 4;
			row = (viewHigh + pad * 2) / 7;
			buttonWide = (column / 7) * 6;
			editRow = (row / 5) * 3;
		}


		// Font and colour keys are looked up under the cash tender screen's names, so this dialog
		// shares that screen's styling.
		presetsFont = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
		presetsTextSize = (int)presetsFont.size;
		presetsTypeface = presetsFont.typeface;
		
		numberPadFont = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
		numberPadTextSize = (int)numberPadFont.size;
		numberPadTypeface = numberPadFont.typeface;

		titleFont = program.getFont("NORMAL", "CASH_TENDER_TITLE");
		titleTextSize = (int)titleFont.size;
		titleTypeface = titleFont.typeface;
		
		cancelButtonFont = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
		cancelButtonTextSize = (int)cancelButtonFont.size;
		cancelButtonTypeface = cancelButtonFont.typeface;
		
		cashFieldFont = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
		cashFieldTextSize = (int)cashFieldFont.size;
		cashFieldTypeface = cashFieldFont.typeface;

		textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
		titleTextColor = program.getTextColor("CASH_TENDER_TITLE");
		presetsTextColor = program.getTextColor("CASH_TENDER_PRESETS");
		// The background is sized to the content area, not to the larger window.
		backGround = program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "");
		
		// Each image is sized to the cells it fills: one cell for digits, two cells wide for zero,
		// two rows tall for cancel and accept. Each pressed image is requested with its normal
		// image passed in.
		numPadDrawable = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
		numPadDownDrawable = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numPadDrawable, true);
		
		numPadWideDrawable = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
		numPadWideDownDrawable = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", numPadWideDrawable, true);
		
		redButtonDrawable = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
		redButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", redButtonDrawable, true);
		
		greenButtonDrawable = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
		greenButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", greenButtonDrawable, true);
    }
        
    /**
     * Reads any amount already typed, loads the tender code, rebuilds the view tree, chooses the
     * starting page and shows the dialog; initialize must have run first.
     */
    @Override
    public void showScreen(double amount, String cardData) {
    	// Any amount typed before this call is read before the views are rebuilt, so a nonzero
    	// entry survives a repeat call while the dialog is showing; a NumberFormatException from
    	// the regional parser counts as 0.
    	double tenderTotal = 0d;
    	if (amountEdit != null) {
    		String tenderTotalText = amountEdit.getText().toString();
    		try {
    			RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
    			tenderTotal = rdf.convertRegionalTextToDecimal(rdf, tenderTotalText);
    		}
    		catch (NumberFormatException e) {
    			tenderTotal = 0d;
    		}
    	}
    	// main is null on the first call, so neither branch runs and balance keeps its value. On
    	// later calls an attached dialog lets a nonzero typed total win, for example a typed 12.50
    	// over a passed 20.00, and a detached one stores the passed amount in balance.
    	if (main != null) {
    		if (main.isAttachedToWindow()) {
    			if (tenderTotal != 0d)
    				amount = tenderTotal;
    		}
    		else
    			balance = amount;
    	}
    	this.cardData = cardData;
    	
    	// Check for Code
    	String tenderCode = Utility.getElement("TenderCode", cardData);
    	// A nonempty TenderCode element replaces the stored code; an empty or absent one keeps
    	// whatever an earlier call loaded, and buildScreen needs a loaded code because it reads
    	// tenderType.
    	if (tenderCode != null && !tenderCode.isEmpty())
    		// Load Tender Code
    		moneyCardTenderCode = new TenderCode(tenderCode);
   
		String cardNumber = Utility.getElement("CardNumber", cardData);

		// Orientation is applied before the build so the new views are laid out for it.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// Formatted before the rebuild so the text is ready for the new amountEdit, for example 20
		// becomes "20.00".
		String amountText = decimal.format(amount);
		// Each call discards the earlier views, so typed text is lost apart from the amount read
		// above.
		buildScreen();

		// With a card number from the card data, the field is filled and the dialog opens on page
		// 2 with the amount already set; without one it opens on page 1, the amount page.
		if (cardNumberEdit != null && cardNumber != null && !cardNumber.isEmpty()) {
			// Load preset value
			cardNumberEdit.setText(cardNumber);
			amountEdit.setText(amountText);
			amountEdit.requestFocus();
			// Move on to the card number page
			screenPosition = 1;
			setEditPageForward();
		}
		else {
			// Default Blank Value
			cardNumberEdit.setText("");
			cardNumberEdit.setSelection(0, cardNumberEdit.length());
			amountEdit.setText(amountText);
			amountEdit.requestFocus();
			// Start at first page
			screenPosition = 2;
			setEditPageBack();
		}
				
		// The first show() triggers onCreate, which sizes and places the window.
		show();		
    }
    
	public void setPreAuth() {
    	
	}
   
    @Override
	public void onBackPressed() {
    	moneyCardTenderCode = null;
		program.reorient();
    	dismiss();
		program.startMagReader();
		program.cancelEMVCardSwipeRequest();
    	program.setTabActive(null);
    	screenPosition = 1;
	}

    /**
     * Drops the cached images; buildScreen reads these fields and only initialize assigns them
     * again, so initialize has to run before the next build.
     */
    public void clearImages() {
		backGround = null;
		numPadDrawable = null;
		numPadDownDrawable = null;
		numPadWideDrawable = null;
		numPadWideDownDrawable = null;
		redButtonDrawable = null;
		redButtonDownDrawable = null;
		greenButtonDrawable = null;
		greenButtonDownDrawable = null;
    }
    
	/**
	 * Every key that reaches the dialog goes to the core program first and then gets the default
	 * Dialog handling, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		program.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
    
	/**
	 * Cuts text with more than two digits after the first '.' down to two and calls
	 * program.good(): in "12.345" the '.' is at 2, so it keeps substring(0, 5) = "12.34". Text
	 * with no '.', or with at most two decimals, comes back unchanged. The ternary never picks the
	 * full length here, since three or more decimals make the length exceed decimalIndex + 3.
	 */
	public String checkDecimalPlaces(String amount) {
		String newValue = amount;
		int decimalIndex = amount.indexOf('.');
		
		if (decimalIndex > -1 && amount.substring(decimalIndex + 1, amount.length()).length() > 2) {
			program.good();
			newValue =  amount.substring(0, ((decimalIndex + 3) > amount.length()) ? amount.length() : decimalIndex + 3) ;
		}
		return newValue;
	}
    
	/**
	 * Drops every '.' and puts one before the last two characters, walking from the end: "1234"
	 * becomes "12.34" and "12.3" becomes "1.23". With fewer than two characters left the '.' goes
	 * in front, so "5" gives ".5" and "" gives ".".
	 */
	public String setDecimal(String amount) {
	    String decimalBack = "";
		String decimalTemp = "";
		for (int x = amount.length() - 1; x >= 0; -- x) {
			char ch = amount.charAt(x);
			if (ch != '.') {
				decimalTemp = ch + decimalTemp;
				// The length equals 2 only once, since adding the '.' makes it 3 and it only grows
				// from there.
				if (decimalTemp.length() == 2) {
		        	decimalTemp = "." + decimalTemp;
		        }
		    }
		}
		decimalBack = decimalTemp;

		if (!decimalTemp.contains("."))
		    decimalBack = "." + decimalTemp;
		
	    return decimalBack;
	}

	/**
	 * Returns the text with every '.' removed and the order kept: "12.34" becomes "1234".
	 */
	public String removeDecimal (String dec) {
		String decimalTemp = "";
		for (int y = dec.length() - 1; y >= 0; --y) {
			char character = dec.charAt(y);
			if (character != '.') {
				decimalTemp = character + decimalTemp;
			}
		}
		return decimalTemp;
	}

	/**
	 * Returns the text with every '&' removed: "A&B" becomes "AB".
	 */
	public String stripAmp(String text) {
		String noAmp = "";

		for (int index = 0; index < text.length(); index ++) {
			char character = text.charAt(index);

			if(character != '&' )
				noAmp += character;
		}

		return noAmp;
	}
	
    /**
     * Recreates the whole view tree on each call and sets it as content. It needs initialize's
     * sizes, fonts and images and a loaded moneyCardTenderCode. From top to bottom padLayout holds
     * the title, the single visible field, the arrows with page dots, and the 4 by 4 key pad.
     */
    public void buildScreen() {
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

		positionCenterLayout = new LinearLayout(program.getContext());
		positionCenterLayout.setFocusable(false);
		positionCenterLayout.setGravity(Gravity.CENTER);
		positionCenterLayout.setOrientation(LinearLayout.VERTICAL);

		positionRightLayout = new LinearLayout(program.getContext());
		positionRightLayout.setFocusable(false);
		positionRightLayout.setGravity(Gravity.CENTER);
		positionRightLayout.setOrientation(LinearLayout.VERTICAL);

    	// Background goes on mainLayout, whose size is the content area, inside the transparent
    	// window border.
    	mainLayout.setBackgroundDrawable(backGround);

		// Replaces any tree an earlier call set, so old listeners and fields stop receiving input.
		setContentView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        //title
		RelativeLayout.LayoutParams paramsCENTER = new RelativeLayout.LayoutParams(column * 3, row / 2);
		// The title spans three columns and half a row, centred, with row / 5 margins above and
		// below.
		paramsCENTER.addRule(RelativeLayout.ALIGN_TOP);
		paramsCENTER.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsCENTER.setMargins(0, row / 5, 0, row / 5);
		headerRight.setLayoutParams(paramsCENTER);
		headerRight.setId(101);
		headerRight.setTextSize(titleTextSize);
		headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		headerRight.setTypeface(titleTypeface);
		headerRight.setPadding(0, 0, 0, 0);
		headerRight.setText(program.getLiteral("Process MoneyCard"));
		headerRight.setTextColor(titleTextColor);
		padLayout.addView(headerRight);

		// Page position indicator images
		ImageView moneyCardLeftImage = new ImageView(program.getContext());
		ImageView moneyCardMiddleImage = new ImageView(program.getContext());
		ImageView moneyCardRightImage = new ImageView(program.getContext());

		// Tender type U, in any letter case, gets three pages and three dots; any other type gets
		// two pages and no company code. Each dot's side padding is ((column * 2) - (column / 2))
		// / 2, which for column 170 is (340 - 85) / 2 = 127.
		if (moneyCardTenderCode.tenderType.equalsIgnoreCase("U")) {					
			Drawable dotsOne = program.getGraphicImage("CUSTOMER_POSITION_LEFT", 0, 0, "");
			Drawable dotsTwo = program.getGraphicImage("CUSTOMER_POSITION_CENTER", 0, 0, "");
			Drawable dotsThree= program.getGraphicImage("CUSTOMER_POSITION_RIGHT", 0, 0, "");
			moneyCardLeftImage.setBackground(dotsOne);
			moneyCardLeftImage.setPadding(((column * 2)-(column/2))/2, 0, ((column * 2)-(column/2))/2, 0);
			moneyCardMiddleImage.setBackground(dotsTwo);
			moneyCardMiddleImage.setPadding(((column * 2)-(column/2))/2, 0, ((column * 2)-(column/2))/2, 0);
			moneyCardRightImage.setBackground(dotsThree);
			moneyCardRightImage.setPadding(((column * 2)-(column/2))/2, 0, ((column * 2)-(column/2))/2, 0);

			LinearLayout.LayoutParams lparamsimage;
			if (portrait)
				lparamsimage = new LinearLayout.LayoutParams((column/5)*4, (editRow/5)*2);
			else
				lparamsimage = new LinearLayout.LayoutParams((column/2), (editRow/5)*2);
			lparamsimage.setMargins(0, 0, 0, 0);
			lparamsimage.gravity = Gravity.CENTER;
			positionLeftLayout.addView(moneyCardLeftImage, lparamsimage);
			positionCenterLayout.addView(moneyCardMiddleImage, lparamsimage);
			positionRightLayout.addView(moneyCardRightImage, lparamsimage);

			// Only the first position indicator is shown at the start
			positionCenterLayout.setVisibility(View.GONE);
			positionRightLayout.setVisibility(View.GONE);

			// This count later decides whether companyCodeEdit and the centre dot are added, and
			// how the step methods and the accept button behave.
			numScreens = 3;
		}
		else {
			Drawable dotsOne = program.getGraphicImage("DOTS_POSITION_LEFT", 0, 0, "");
			Drawable dotsTwo = program.getGraphicImage("DOTS_POSITION_RIGHT", 0, 0, "");
			moneyCardLeftImage.setBackground(dotsOne);
			moneyCardLeftImage.setPadding(((column * 2)-(column/2))/2, 0, ((column * 2)-(column/2))/2, 0);
			moneyCardRightImage.setBackground(dotsTwo);
			moneyCardRightImage.setPadding(((column * 2)-(column/2))/2, 0, ((column * 2)-(column/2))/2, 0);

			LinearLayout.LayoutParams lparamsimage;
			if (portrait)
				lparamsimage = new LinearLayout.LayoutParams((column/5)*3, (editRow/5)*2);
			else
				lparamsimage = new LinearLayout.LayoutParams((column/2), (editRow/2));
			lparamsimage.setMargins(0, 0, 0, 0);
			lparamsimage.gravity = Gravity.CENTER;
			positionLeftLayout.addView(moneyCardLeftImage, lparamsimage);
			positionRightLayout.addView(moneyCardRightImage, lparamsimage);

			// Only the first position indicator is shown at the start
			positionRightLayout.setVisibility(View.GONE);

			numScreens = 2;
		}

		// The dot slot is four keys wide less two arrow widths: 4 * 144 - 2 * 87 = 402 with the
		// grid numbers from initialize.
		LinearLayout.LayoutParams paramsnavigationImage = new LinearLayout.LayoutParams((buttonWide * 4) - (editRow * 2), (editRow / 4) * 3);
		paramsnavigationImage.gravity = Gravity.CENTER;
		paramsnavigationImage.setMargins(0, row / 5, 0, row / 5);

		LinearLayout.LayoutParams paramsnavigationLeftImage = new LinearLayout.LayoutParams(editRow, (editRow / 4) * 3);
		paramsnavigationLeftImage.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		paramsnavigationLeftImage.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams paramsnavigationRightImage = new LinearLayout.LayoutParams(editRow, (editRow / 4) * 3);
		paramsnavigationRightImage.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		paramsnavigationRightImage.setMargins(0, 0, 0, 0);

		// Arrow buttons are half an edit row wide and a full edit row high, inside slots that are
		// editRow wide.
		LinearLayout.LayoutParams paramsnavigationLeft = new LinearLayout.LayoutParams(editRow / 2, editRow);
		paramsnavigationLeft.gravity = Gravity.CENTER;
		paramsnavigationLeft.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams paramsnavigationRight = new LinearLayout.LayoutParams(editRow / 2, editRow);
		paramsnavigationRight.gravity = Gravity.CENTER;
		paramsnavigationRight.setMargins(0, 0, 0, 0);

		// Every field is four keys wide and seven tenths of a row high: row 147 gives (147 / 10) *
		// 7 = 98.
		LinearLayout.LayoutParams paramsEdits = new LinearLayout.LayoutParams(buttonWide * 4, (row / 10) * 7);
		paramsEdits.gravity = Gravity.CENTER;
		paramsEdits.setMargins(0, 0, 0, 0);

		// Navigate Left Button
		Button navigationLeftImage = new Button(program.getContext());

		Drawable navigationLeftNormal = program.getGraphicImage("CUSTOMER_NAV_LEFT", editRow, editRow, "");
		Drawable navigationLeftPressed = program.getPressedStateImage("CUSTOMER_NAV_LEFT_DOWN", navigationLeftNormal, true);

		// State entries are matched in order and the first match wins, so pressed is tested before
		// focused and enabled. A button that is neither pressed, focused nor enabled falls through
		// to the pressed image.
		StateListDrawable closeNavigationLeftDrawable = new StateListDrawable();
		closeNavigationLeftDrawable.addState(new int[] { android.R.attr.state_pressed }, navigationLeftPressed);
		closeNavigationLeftDrawable.addState(new int[] { android.R.attr.state_focused }, navigationLeftNormal);
		closeNavigationLeftDrawable.addState(new int[] { android.R.attr.state_enabled }, navigationLeftNormal);
		closeNavigationLeftDrawable.addState(new int[] { -android.R.attr.state_checkable }, navigationLeftPressed);
		closeNavigationLeftDrawable.addState(new int[] { }, navigationLeftPressed);

		navigationLeftImage.setGravity(Gravity.CENTER);
		navigationLeftImage.setBackgroundDrawable(closeNavigationLeftDrawable);
		// Left arrow steps one page back and right arrow one page forward; the page methods hide
		// whichever arrow has no page beyond it.
		navigationLeftImage.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				setEditPageBack();
			}
		});

		// Right Arrow Button
		Button navigationRightImage = new Button(program.getContext());

		Drawable navigationRightNormal = program.getGraphicImage("CUSTOMER_NAV_RIGHT", editRow, editRow, "");
		Drawable navigationRightPressed = program.getPressedStateImage("CUSTOMER_NAV_RIGHT_DOWN", navigationRightNormal, true);

		StateListDrawable closeNavigationRightDrawable = new StateListDrawable();
		closeNavigationRightDrawable.addState(new int[] { android.R.attr.state_pressed }, navigationRightPressed);
		closeNavigationRightDrawable.addState(new int[] { android.R.attr.state_focused }, navigationRightNormal);
		closeNavigationRightDrawable.addState(new int[] { android.R.attr.state_enabled }, navigationRightNormal);
		closeNavigationRightDrawable.addState(new int[] { -android.R.attr.state_checkable }, navigationRightPressed);
		closeNavigationRightDrawable.addState(new int[] { }, navigationRightPressed);

		navigationRightImage.setGravity(Gravity.CENTER);
		navigationRightImage.setBackgroundDrawable(closeNavigationRightDrawable);
		navigationRightImage.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				setEditPageForward();
			}
		});

		editNavLeft.addView(navigationLeftImage, paramsnavigationLeft);
    	// INVISIBLE rather than GONE keeps the arrow's space, so the dots do not shift when it
    	// appears.
    	editNavLeft.setVisibility(View.INVISIBLE);
		editNavRight.addView(navigationRightImage, paramsnavigationRight);

		cardNumberEdit = new EditText(program.getContext());
		cardNumberEdit.setTextSize(cashFieldTextSize);
		cardNumberEdit.setGravity(Gravity.CENTER);
		cardNumberEdit.setTypeface(cashFieldTypeface);
		// Plain text input, since the field also takes swiped track data that the text watcher
		// below trims.
		cardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		cardNumberEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (buttonWide * 4), (row / 10) * 7, ""));
		cardNumberEdit.setTextColor(Color.BLACK);
		// Hidden at first; setEditPageForward shows it on page 2.
		cardNumberEdit.setVisibility(View.GONE);

		if (portrait)
			cardNumberEdit.setHint(program.getLiteral("card #"));
		else
			cardNumberEdit.setHint(program.getLiteral("card number"));
		
		cardNumberEdit.setPadding(0, 0, 0, 0);
		
		// Keeps the soft keyboard hidden so the on-screen pad is the input; the same call is
		// repeated before each field.
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// On finger-up, a touch at or right of getRight() minus a third of the width clears the
		// field, and any other touch selects all. With getRight() 576 and width 576, the line is
		// at 384.
		cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
	        @Override public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_UP) {
	                    int right = v.getRight();
	                    int width = v.getWidth()/3;
	                    
	                    if (event.getX() >= (right - width)) {
	                    	cardNumberEdit.requestFocus();
	                    	cardNumberEdit.setText("");
	                    }
	                    else {
		    			    cardNumberEdit.requestFocus();
		    			    cardNumberEdit.selectAll();
	                    }
	                }
	            // Returning true consumes every touch, so the field's own cursor placement never
	            // runs and focus and selection come only from this listener.
	            return true;
	        }
	    });

		// Only key-down events are handled here; key-ups and other actions return false and get
		// the default handling.
		cardNumberEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				event.toString();
				int action = event.getAction();

				if (action == KeyEvent.ACTION_DOWN) {

					// BACK
					if (keyCode == KeyEvent.KEYCODE_BACK) {

						return false;
					}

					// DELETE
					if (keyCode == KeyEvent.KEYCODE_DEL) {

						return false;
					}

					// Only a single digit character parses, so isNumeric is false for '.', letters
					// and the 0 char that keys without a Unicode value produce.
					char pressedKey = (char) event.getUnicodeChar();
					String keyCodeText = new String(new char[]{ pressedKey });

					boolean isNumeric = false;
					try {
						Integer.parseInt(keyCodeText);
						isNumeric = true;
					} catch (Exception e) {
					}

					// The pad's KeyEvents are built without a source, which leaves it
					// SOURCE_UNKNOWN, and with device id 360.
					int deviceIdent = event.getDeviceId();
					int source = event.getSource();

					// Keys from the on-screen number pad carry device id 360
					boolean isSigningPadDown = (deviceIdent == 360 && source == InputDevice.SOURCE_UNKNOWN) ? true : false;

					// Pad digits are typed straight into this field through v.onKeyDown. Any other
					// key-down, such as a digit from another device, '.' or a letter, goes to the
					// activity's onKeyDown instead, and the event is consumed either way.
					if (isNumeric && isSigningPadDown) {

						v.onKeyDown(keyCode, event);
					}
					else {

						program.getActivity().onKeyDown(keyCode, event);
					}

					return true;
				}
				return false;
			}
		});

		// Each change is checked for swiped track data and the field is rewritten to one segment;
		// partial data with no closing '?' is left alone until one arrives.
		cardNumberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Extract the card number from swiped track data
				String result = cardNumberEdit.getText().toString();

				// ';' starts a track 2 segment: the text from ';' up to the next '?' is kept with
				// the sentinels removed, so ";12345=678?" becomes "12345=678". Anything before the
				// ';' is dropped.
				if (result.contains(";")) {

					int magFirstStart = result.indexOf(";");
					int magFirstEnd = -1;
					int magSecondStart = result.indexOf("?", magFirstStart);

					if (magSecondStart > -1)
						magFirstEnd = magSecondStart;

					if (magFirstEnd > -1) {

						String stripedSwipe = result.substring(magFirstStart, magFirstEnd);

						if (stripedSwipe.isEmpty()) {
							String value = result.substring(0, magFirstStart);
							String removeCharsTop = "";
							String removeCharsBottom = "";
							String theValue = value.replace("%", removeCharsTop);
							String theValue2 = theValue.replace("?", removeCharsBottom);
							cardNumberEdit.setText(theValue2);
						}
						else {
							String removeCharsTop = "";
							String removeCharsBottom = "";
							String theValue = stripedSwipe.replace(";", removeCharsTop);
							String theValue2 = theValue.replace("?", removeCharsBottom);
							// setText runs this watcher again; the new text has no ';', so that
							// second pass only acts if the text holds both '%' and '?'.
							cardNumberEdit.setText(theValue2);
						}
					}
				}
				else {
					// Without ';', a '%' followed by a '?' marks a track 1 segment; the text
					// between them is kept, so "%AB12^CD?" becomes "AB12^CD".
					if (result.contains("%") && result.contains("?")) {
						int cwpFirstStart = result.indexOf("%");
						int cwpFirstEnd = -1;
						int cwpSecondStart = result.indexOf("?", cwpFirstStart);
						
						if (cwpSecondStart > -1)
							cwpFirstEnd = cwpSecondStart;
						
						if (cwpFirstEnd > -1) {
							String stripedSwipe = result.substring(cwpFirstStart, cwpFirstEnd);

							if (stripedSwipe.isEmpty())
								return;
							else {
								String removeCharsTop = "";
								String removeCharsBottom = "";
								String theValue = stripedSwipe.replace("%", removeCharsTop);
								String theValue2 = theValue.replace("?", removeCharsBottom);
								// The rewritten text has no '%', so the watcher's next pass leaves
								// it unchanged.
								cardNumberEdit.setText(theValue2);
							}
						}
					}
				}
			}
		});

		cardNumberEdit.setPadding(0, 0, 0, 0);

		// Page 1 field; unlike the card field it has no key listener, so pad keys and '.' get the
		// default EditText handling.
		amountEdit = new EditText(program.getContext());
		amountEdit.setTextSize(cashFieldTextSize);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(cashFieldTypeface);
		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (buttonWide * 4), (row / 10) * 7, ""));
		amountEdit.setTextColor(Color.BLACK);
		amountEdit.setHint(program.getLiteral("amount"));

		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Same touch rule as the card field: the right third clears and the rest selects all, and
		// every touch is consumed.
		amountEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int right = v.getRight();
					int width = v.getWidth() / 3;

					if (event.getX() >= (right - width)) {
						amountEdit.requestFocus();
						amountEdit.setText("");
					} else {
						amountEdit.requestFocus();
						amountEdit.selectAll();
					}
				}
				return true;
			}
		});

		// Selecting on focus makes the first pad digit replace a preset amount, so "20.00"
		// followed by 5 gives "5".
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					amountEdit.selectAll();
			}
		});

		amountEdit.setPadding(0, 0, 0, 0);

		// Always created so the accept button can read it, but added to the layout only in
		// three-page mode; in two-page mode it stays empty.
		companyCodeEdit = new EditText(program.getContext());
		companyCodeEdit.setTextSize(cashFieldTextSize);
		companyCodeEdit.setGravity(Gravity.CENTER);
		companyCodeEdit.setTypeface(cashFieldTypeface);
		companyCodeEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		companyCodeEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (buttonWide * 4), (row / 10) * 7, ""));
		companyCodeEdit.setTextColor(Color.BLACK);

		if (portrait)
			companyCodeEdit.setHint(program.getLiteral("code"));
		else
			companyCodeEdit.setHint(program.getLiteral("company code"));

		companyCodeEdit.setVisibility(View.GONE);

		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		companyCodeEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int right = v.getRight();
					int width = v.getWidth() / 3;

					if (event.getX() >= (right - width)) {
						companyCodeEdit.requestFocus();
						companyCodeEdit.setText("");
					} else {
						companyCodeEdit.requestFocus();
						companyCodeEdit.selectAll();
					}
				}
				return true;
			}
		});

		companyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					companyCodeEdit.selectAll();
			}
		});

		companyCodeEdit.setPadding(0, 0, 0, 0);
    	
    	// The field row spans the content width and one edit row of height.
    	LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(viewWide, editRow);
    	paramsMain.setMargins(0, 0, 0, 0);
    	
    	// Id 100 is the anchor that places the arrow row below the fields.
    	editLayout.setId(100);         	
		editMain.addView(cardNumberEdit, paramsEdits);
		editMain.addView(amountEdit, paramsEdits);
		// All fields share one row and the page methods show one at a time, so only one ever takes
		// space.
		if (numScreens == 3)
			editMain.addView(companyCodeEdit, paramsEdits);

		editLayout.addView(editMain, paramsMain);

		// Images and Arrows
		LinearLayout editArrows = new LinearLayout(program.getContext());
		editArrows.setOrientation(LinearLayout.HORIZONTAL);
		editArrows.setId(102);
		// Left to right: left arrow, dots with the centre one only in three-page mode, right
		// arrow; both arrow slots use the left-arrow params, editRow wide.
		editArrows.addView(editNavLeft, paramsnavigationLeftImage);
		editArrows.addView(positionLeftLayout, paramsnavigationImage);
		if (numScreens == 3)
			editArrows.addView(positionCenterLayout, paramsnavigationImage);
		editArrows.addView(positionRightLayout, paramsnavigationImage);
		editArrows.addView(editNavRight, paramsnavigationLeftImage);

		RelativeLayout.LayoutParams paramsEditsLAYOUT = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Fields sit under the title by its id; the arrow row then sits under the fields by id
		// 100.
		paramsEditsLAYOUT.addRule(RelativeLayout.BELOW, headerRight.getId());
		paramsEditsLAYOUT.addRule(RelativeLayout.ALIGN_LEFT);
		editLayout.setLayoutParams(paramsEditsLAYOUT);   
		padLayout.addView(editLayout);

		RelativeLayout.LayoutParams paramsImageLAYOUT = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsImageLAYOUT.addRule(RelativeLayout.BELOW, editLayout.getId());
		paramsImageLAYOUT.addRule(RelativeLayout.ALIGN_LEFT);
		editArrows.setLayoutParams(paramsImageLAYOUT);
		padLayout.addView(editArrows);

    	// Digit labels get a top padding of -6 when the pad font size is above 30, otherwise 0.
    	int tinyFont = -6;

    	if (numberPadTextSize > 30) {
    		tinyFont = -6;
    	}
    	else {
    		tinyFont = 0;
    	}
    	
		//seven
		Button seven = new Button(program.getContext());

		// The pad is a grid of four keys across and four rows: 7 8 9 Cancel, 4 5 6 with Cancel's
		// lower half, 1 2 3 Accept, then 0 two cells wide, '.', and Accept's lower half. Positions
		// come from RIGHT_OF and BELOW rules on ids, so each id must be unique within numberPad.
		StateListDrawable catTopSeven = new StateListDrawable();
		catTopSeven.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopSeven.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopSeven.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopSeven.addState(new int[] { }, numPadDownDrawable);
		seven.setBackgroundDrawable(catTopSeven);

		seven.setId(700);
		seven.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params7.addRule(RelativeLayout.ALIGN_TOP);
		params7.addRule(RelativeLayout.ALIGN_LEFT);
		seven.setLayoutParams(params7);
		numberPad.addView(seven);
		seven.setText("7");
		seven.setPadding(0, tinyFont, 0, 0);
		seven.setTextColor(textColor);
		seven.setTypeface(numberPadTypeface);
		seven.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				// A key-down and key-up go through the dialog's dispatchKeyEvent to the focused
				// field as if typed; the seventh argument, device id 360, lets the card field's
				// key listener accept them as pad digits.
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7, 0, 0, 360, 0));

			}
		});

		//eight
		Button eight = new Button(program.getContext());

		StateListDrawable catTopEight = new StateListDrawable();
		catTopEight.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopEight.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopEight.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopEight.addState(new int[] { }, numPadDownDrawable);
		eight.setBackgroundDrawable(catTopEight);

		eight.setId(800);
		eight.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params8.addRule(RelativeLayout.ALIGN_TOP);
		params8.addRule(RelativeLayout.RIGHT_OF, seven.getId());
		eight.setLayoutParams(params8);
		numberPad.addView(eight);
		eight.setPadding(0, tinyFont, 0, 0);
		eight.setText("8");
		eight.setTextColor(textColor);
		eight.setTypeface(numberPadTypeface);
		eight.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				// Same pair of events as seven, with the digit's own key code; each digit key
				// below repeats this.
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
			}
		});

		//nine
		Button nine = new Button(program.getContext());

		StateListDrawable catTopNine = new StateListDrawable();
		catTopNine.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopNine.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopNine.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopNine.addState(new int[] { }, numPadDownDrawable);
		nine.setBackgroundDrawable(catTopNine);

		nine.setId(900);
		nine.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params9.addRule(RelativeLayout.ALIGN_TOP);
		params9.addRule(RelativeLayout.RIGHT_OF, eight.getId());
		nine.setLayoutParams(params9);
		numberPad.addView(nine);
		nine.setPadding(0, tinyFont, 0, 0);
		nine.setText("9");
		nine.setTextColor(textColor);
		nine.setTypeface(numberPadTypeface);
		nine.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
			}
		});

		//red button
    	Button redCancelButton = new Button(program.getContext());
    	// The cancel key has no label, only its image, and runs the same path as the back key.
    	redCancelButton.setId(251);
		redCancelButton.setTextColor(textColor);
   	 	redCancelButton.setOnClickListener(new Button.OnClickListener() 
        {
       	 	public void onClick(View v)
       	 	{
       	 		onBackPressed();
       	 	}
        });
		redCancelButton.setTypeface(cancelButtonTypeface);
		redCancelButton.setTextSize(cancelButtonTextSize);
		// Two rows tall beside nine, so it fills the fourth column of the top two rows.
		RelativeLayout.LayoutParams paramsCancelButton = new RelativeLayout.LayoutParams(buttonWide, row*2);
		paramsCancelButton.addRule(RelativeLayout.RIGHT_OF, nine.getId());
		paramsCancelButton.setMargins(0, 0, 0, 0);
		redCancelButton.setLayoutParams(paramsCancelButton);
		
		StateListDrawable cancelButtonDrawable = new StateListDrawable();
		cancelButtonDrawable.addState(new int[] { android.R.attr.state_pressed }, redButtonDownDrawable);
		cancelButtonDrawable.addState(new int[] { android.R.attr.state_focused }, redButtonDrawable);
		cancelButtonDrawable.addState(new int[] { android.R.attr.state_enabled }, redButtonDrawable);
		cancelButtonDrawable.addState(new int[] { }, redButtonDownDrawable);
		redCancelButton.setBackgroundDrawable(cancelButtonDrawable);

		redCancelButton.requestFocus();
		redCancelButton.setTypeface(cancelButtonTypeface);
		numberPad.addView(redCancelButton);

		//four
		Button four = new Button(program.getContext());

		StateListDrawable catTopFour = new StateListDrawable();
		catTopFour.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopFour.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopFour.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopFour.addState(new int[] { }, numPadDownDrawable);
		four.setBackgroundDrawable(catTopFour);

		four.setId(400);
		four.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params4.addRule(RelativeLayout.BELOW, seven.getId());
		params4.addRule(RelativeLayout.ALIGN_LEFT);
		four.setLayoutParams(params4);
		numberPad.addView(four);
		four.setPadding(0, tinyFont, 0, 0);
		four.setText("4");
		four.setTextColor(textColor);
		four.setTypeface(numberPadTypeface);
		four.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				// The second pad row sits below the first through BELOW rules on the key above.
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
			}
		});

		//five
		Button five = new Button(program.getContext());

		StateListDrawable catTopFive = new StateListDrawable();
		catTopFive.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopFive.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopFive.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopFive.addState(new int[] { }, numPadDownDrawable);
		five.setBackgroundDrawable(catTopFive);

		five.setId(500);
		five.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params5.addRule(RelativeLayout.BELOW, eight.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, four.getId());
		five.setLayoutParams(params5);
		numberPad.addView(five);
		five.setPadding(0, tinyFont, 0, 0);
		five.setText("5");
		five.setTextColor(textColor);
		five.setTypeface(numberPadTypeface);
		five.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
			}
		});
		
		//six
		Button six = new Button(program.getContext());

		StateListDrawable catTopSix = new StateListDrawable();
		catTopSix.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopSix.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopSix.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopSix.addState(new int[] { }, numPadDownDrawable);
		six.setBackgroundDrawable(catTopSix);

		six.setId(600);
		six.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params6.addRule(RelativeLayout.BELOW, nine.getId());
		params6.addRule(RelativeLayout.RIGHT_OF, five.getId());
		six.setLayoutParams(params6);
		numberPad.addView(six);
		six.setPadding(0, tinyFont, 0, 0);
		six.setText("6");
		six.setTextColor(textColor);
		six.setTypeface(numberPadTypeface);
		six.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
			}
		});

		//one
		Button one = new Button(program.getContext());

		StateListDrawable catTopOne = new StateListDrawable();
		catTopOne.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopOne.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopOne.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopOne.addState(new int[] { }, numPadDownDrawable);
		one.setBackgroundDrawable(catTopOne);

		// One's left edge aligns with four's through ALIGN_LEFT, starting the third row.
		one.setId(410);
		one.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params1.addRule(RelativeLayout.BELOW, four.getId());
		params1.addRule(RelativeLayout.ALIGN_LEFT);
		one.setLayoutParams(params1);
		numberPad.addView(one);
		one.setPadding(0, tinyFont, 0, 0);
		one.setText("1");
		one.setTextColor(textColor);
		one.setTypeface(numberPadTypeface);
		one.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
			}
		});
		
		//two
		Button two = new Button(program.getContext());

		StateListDrawable catTopTwo = new StateListDrawable();
		catTopTwo.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopTwo.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopTwo.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopTwo.addState(new int[] { }, numPadDownDrawable);
		two.setBackgroundDrawable(catTopTwo);

		two.setId(420);
		two.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params2.addRule(RelativeLayout.BELOW, five.getId());
		params2.addRule(RelativeLayout.RIGHT_OF, one.getId());
		two.setLayoutParams(params2);
		numberPad.addView(two);
		two.setPadding(0, tinyFont, 0, 0);
		two.setText("2");
		two.setTextColor(textColor);
		two.setTypeface(numberPadTypeface);
		two.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
			}
		});
		
		//three
		Button three = new Button(program.getContext());

		StateListDrawable catTopThree = new StateListDrawable();
		catTopThree.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopThree.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopThree.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopThree.addState(new int[] { }, numPadDownDrawable);
		three.setBackgroundDrawable(catTopThree);

		three.setId(300);
		three.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params3.addRule(RelativeLayout.BELOW, six.getId());
		params3.addRule(RelativeLayout.RIGHT_OF, two.getId());
		three.setLayoutParams(params3);
		numberPad.addView(three);
		three.setPadding(0, tinyFont, 0, 0);
		three.setText("3");
		three.setTextColor(textColor);
		three.setTypeface(numberPadTypeface);
		three.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
			}
		});
		
		//green accept button
		acceptButton = new Button(program.getContext());
		// This first id is replaced by 290 further down; the later id is the one the button keeps.
		acceptButton.setId(200);
		acceptButton.setFocusable(true);

		acceptButton.setTextColor(textColor);
		acceptButton.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Before the last page, accept only advances: page 1 in two-page mode, pages 1 and
				// 2 in three-page mode. With a preset card number in three-page mode the dialog
				// opens on page 2, so one press moves to the company code.
				if (numScreens == 2) {
					if (screenPosition == 1) {
						setEditPageForward();
						return;
					}
				}
				else if (numScreens == 3) {
					if (screenPosition == 1 || screenPosition == 2) {
						setEditPageForward();
						return;
					}
				}

				// The dialog closes before the amount is checked, so a zero amount shows the toast
				// after the dialog has gone and keeps the tender code.
				program.setTabActive(null);
		    	dismiss();

				double rAmount = 0d;
				int companyCode = 0;
				
				String strAmount = amountEdit.getText().toString();
				
				try {
					RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
					rAmount = rdf.convertRegionalTextToDecimal(rdf, strAmount);
				}
				catch (NumberFormatException e) {
					rAmount = 0d;
				}

				// Anything within 0.0001 of zero is refused: 0.00 shows the toast and 0.01 is
				// processed. Negative amounts also pass.
				if (rAmount < -0.0001 || rAmount > 0.0001) {
					// companyCodeEdit always exists after buildScreen; empty text keeps
					// companyCode at 0, and text such as "1.5" makes Integer.valueOf throw
					// NumberFormatException, which nothing here catches.
					if (companyCodeEdit != null) {
						if (!companyCodeEdit.getText().toString().isEmpty()) {
							companyCode = Integer.valueOf(companyCodeEdit.getText().toString());
						}
					}

					// The card field's text goes as typed or as trimmed by the watcher; the tender
					// code is then cleared and the pending EMV swipe request cancelled.
					program.processMoneyCard(cardNumberEdit.getText().toString(), rAmount, moneyCardTenderCode, companyCode);
		    		
					moneyCardTenderCode = null;
					program.cancelEMVCardSwipeRequest();
					dismiss();
				}
				else				
				{
					Toast.makeText(program.getContext(),
						program.getLiteral("Invalid Tender Amount. Tendering not accepted"),
						Toast.LENGTH_LONG).show(); 
				}
			}
		});
		acceptButton.setTypeface(numberPadTypeface);
		// Two rows tall, right of three and below cancel, so it fills the fourth column of the
		// bottom two rows.
		RelativeLayout.LayoutParams acceptParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
		acceptParams.addRule(RelativeLayout.RIGHT_OF, three.getId());
		acceptParams.addRule(RelativeLayout.BELOW, redCancelButton.getId());
		acceptParams.setMargins(0, 0, 0, 0);
		acceptButton.setLayoutParams(acceptParams);
		acceptButton.setId(290);
		acceptButton.setTextSize(numberPadTextSize);
		StateListDrawable catTopAcceptButton = new StateListDrawable();
		catTopAcceptButton.addState(new int[] { android.R.attr.state_pressed }, greenButtonDownDrawable);
		catTopAcceptButton.addState(new int[] { android.R.attr.state_focused }, greenButtonDrawable);
		catTopAcceptButton.addState(new int[] { android.R.attr.state_enabled }, greenButtonDrawable);
		catTopAcceptButton.addState(new int[] { }, greenButtonDownDrawable);
		acceptButton.setBackgroundDrawable(catTopAcceptButton);
		acceptButton.setFocusable(true);
		acceptButton.setTypeface(numberPadTypeface);
		numberPad.addView(acceptButton);
    	
		//zero
		Button zero = new Button(program.getContext());

		// Zero uses the wide images, two cells across, so '.' lands in the third column.
		StateListDrawable catTopZero = new StateListDrawable();
		catTopZero.addState(new int[] { android.R.attr.state_pressed }, numPadWideDownDrawable);
		catTopZero.addState(new int[] { android.R.attr.state_focused }, numPadWideDrawable);
		catTopZero.addState(new int[] { android.R.attr.state_enabled }, numPadWideDrawable);
		catTopZero.addState(new int[] { }, numPadWideDownDrawable);
		zero.setBackgroundDrawable(catTopZero);

		zero.setId(950);
		zero.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
				buttonWide * 2, row);
		params0.addRule(RelativeLayout.BELOW, one.getId());
		params0.addRule(RelativeLayout.ALIGN_LEFT);
		params0.setMargins(0, 0, 0, 0);
		zero.setLayoutParams(params0);
		numberPad.addView(zero);
		zero.setPadding(0, tinyFont, 0, 0);
		zero.setText("0");
		zero.setTextColor(textColor);
		zero.setTypeface(numberPadTypeface);
		zero.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
			}
		});
		
		//decimal
		Button decimal = new Button(program.getContext());

		// The local Button named decimal shadows the DecimalFormat field for the rest of
		// buildScreen.
		StateListDrawable catTopDecimal = new StateListDrawable();
		catTopDecimal.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
		catTopDecimal.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
		catTopDecimal.addState(new int[] { android.R.attr.state_enabled }, numPadDrawable);
		catTopDecimal.addState(new int[] { }, numPadDownDrawable);
		decimal.setBackgroundDrawable(catTopDecimal);

		decimal.setId(1150);
		decimal.setTextSize(numberPadTextSize);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
				buttonWide, row);
		params11.addRule(RelativeLayout.BELOW, three.getId());
		params11.addRule(RelativeLayout.RIGHT_OF, zero.getId());
		decimal.setLayoutParams(params11);
		numberPad.addView(decimal);
		decimal.setPadding(0, tinyFont, 0, 0);
		decimal.setText(".");
		decimal.setTextColor(textColor);
		decimal.setTypeface(numberPadTypeface);
		decimal.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{
				// A second '.' is refused with program.good() when amountEdit's selection starts
				// and ends after position 0 and its text already has one: with "12.5" and the
				// cursor at 4 nothing is typed. Text "12" becomes "12.". A selection starting at
				// 0, as after focus selects all, lets the '.' through. The check always reads
				// amountEdit, whichever field has focus.
				String text = amountEdit.getText().toString();

				int selStart = amountEdit.getSelectionStart();
				int selEnd = amountEdit.getSelectionEnd();

				if (selStart > 0) {
					if (selEnd > 0) {
						if (text.indexOf('.') > -1) {
							if (text.substring(text.indexOf('.'), text.length()).length() > 0) {
								program.good();
								return;
							}
						}
					}
				}

				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD, 0, 0, 360, 0));
				dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD, 0, 0, 360, 0));

				// Setting the same text again and putting the cursor at its end means the next
				// digit is appended after the '.'.
				String chkDecimal = amountEdit.getText().toString();
				amountEdit.setText(chkDecimal);
				amountEdit.setSelection(chkDecimal.length());
			}
		});

		// The key pad is four keys wide and four rows high, below the arrow row and centred.
		RelativeLayout.LayoutParams padParams = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
		padParams.addRule(RelativeLayout.BELOW, editArrows.getId());
		padParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		numberPad.setLayoutParams(padParams);
		padLayout.addView(numberPad);

    	LinearLayout.LayoutParams paramsPad = new LinearLayout.LayoutParams(buttonWide * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
    	// Left margin is ((column / 7) * 5) / 3, so column 170 gives (24 * 5) / 3 = 40.
    	paramsPad.setMargins(((column/7)*5)/3, 0, 0, 0);
    	paramsPad.gravity = Gravity.LEFT;
    	mainLayout.addView(padLayout, paramsPad);
    	    	
    	// The content area is viewWide by viewHigh, centred in a window pad pixels larger on each
    	// side.
    	LinearLayout.LayoutParams paramsMainLayout = new LinearLayout.LayoutParams(viewWide, viewHigh);
    	paramsMainLayout.setMargins(0, 0, 0, 0);
    	paramsMainLayout.gravity = Gravity.CENTER;
    	main.addView(mainLayout, paramsMainLayout);
    }

	/**
	 * Steps one page back; page 1 is the amount, page 2 the card number and page 3 the company
	 * code. At position 1 nothing happens.
	 */
	private void setEditPageBack() {
		if (screenPosition == 1)
			return;

		screenPosition --;

		// In two-page mode only landing on page 1 changes the views; a step from 3 to 2 changes
		// only the number.
		if (numScreens == 2) {
			if (screenPosition == 1) {
				positionLeftLayout.setVisibility(View.VISIBLE);
				positionRightLayout.setVisibility(View.GONE);
				cardNumberEdit.setVisibility(View.GONE);
				amountEdit.setVisibility(View.VISIBLE);
				editNavLeft.setVisibility(View.INVISIBLE);
				editNavRight.setVisibility(View.VISIBLE);
				amountEdit.requestFocus();
			}
		}
		else if (numScreens == 3) {
			if (screenPosition == 2) {
				positionLeftLayout.setVisibility(View.GONE);
				positionCenterLayout.setVisibility(View.VISIBLE);
				positionRightLayout.setVisibility(View.GONE);
				cardNumberEdit.setVisibility(View.VISIBLE);
				amountEdit.setVisibility(View.GONE);
				companyCodeEdit.setVisibility(View.GONE);
				editNavLeft.setVisibility(View.VISIBLE);
				editNavRight.setVisibility(View.VISIBLE);
				cardNumberEdit.requestFocus();
			}
			else if (screenPosition == 1) {
				// On page 1 the left arrow is hidden and the right one shown, since there is
				// nothing before the amount.
				positionLeftLayout.setVisibility(View.VISIBLE);
				positionCenterLayout.setVisibility(View.GONE);
				positionRightLayout.setVisibility(View.GONE);
				cardNumberEdit.setVisibility(View.GONE);
				amountEdit.setVisibility(View.VISIBLE);
				companyCodeEdit.setVisibility(View.GONE);
				editNavLeft.setVisibility(View.INVISIBLE);
				editNavRight.setVisibility(View.VISIBLE);
				amountEdit.requestFocus();
			}
		}
	}

	/**
	 * Steps one page forward and shows that page's field, dot and arrows. Only position 3 stops
	 * the step, so in two-page mode a call from page 2 moves the number to 3 without changing the
	 * views. The right arrow is hidden on that page, so the shown buttons do not make that call.
	 */
	private void setEditPageForward() {
		if (screenPosition == 3)
			return;

		screenPosition ++;

		if (numScreens == 2) {
			if (screenPosition == 2) {
				positionLeftLayout.setVisibility(View.GONE);
				positionRightLayout.setVisibility(View.VISIBLE);
				cardNumberEdit.setVisibility(View.VISIBLE);
				amountEdit.setVisibility(View.GONE);
				editNavLeft.setVisibility(View.VISIBLE);
				editNavRight.setVisibility(View.INVISIBLE);
				cardNumberEdit.requestFocus();
			}
		}
		else if (numScreens == 3) {
			// Page 2 keeps both arrows visible in three-page mode, because a company code page
			// follows.
			if (screenPosition == 2) {
				positionLeftLayout.setVisibility(View.GONE);
				positionCenterLayout.setVisibility(View.VISIBLE);
				positionRightLayout.setVisibility(View.GONE);
				cardNumberEdit.setVisibility(View.VISIBLE);
				amountEdit.setVisibility(View.GONE);
				companyCodeEdit.setVisibility(View.GONE);
				editNavLeft.setVisibility(View.VISIBLE);
				editNavRight.setVisibility(View.VISIBLE);
				cardNumberEdit.requestFocus();
			}
			else if (screenPosition == 3) {
				// The last page hides the right arrow and focuses the company code field, so
				// accept submits on the next press.
				positionLeftLayout.setVisibility(View.GONE);
				positionCenterLayout.setVisibility(View.GONE);
				positionRightLayout.setVisibility(View.VISIBLE);
				cardNumberEdit.setVisibility(View.GONE);
				amountEdit.setVisibility(View.GONE);
				companyCodeEdit.setVisibility(View.VISIBLE);
				editNavLeft.setVisibility(View.VISIBLE);
				editNavRight.setVisibility(View.INVISIBLE);
				companyCodeEdit.requestFocus();
			}
		}
	}
}
