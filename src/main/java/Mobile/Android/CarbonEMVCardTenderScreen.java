/*
 * Shows a dialog for taking a card payment, with an amount field, an on-screen number pad,
 * optional manual card-entry fields, and Cancel, Clear and Process buttons. initialize must run
 * first, because it turns the percentage geometry, fonts, colours and pre-auth settings from the
 * parameter table into the fields. showScreen then rebuilds the whole view tree from those fields,
 * looks up the tender code, fills in the balance and calls show, which lets onCreate size and
 * place the window. The keypad buttons send synthetic key events to the dialog so that they reach
 * the focused field. The field named by active decides where keypad input lands, and the focus
 * listeners keep it pointing at the amount field. Process parses the amount and, if it is
 * non-zero, dismisses the dialog and asks program to start the terminal transaction.
 */
package Mobile.Android;

import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class CarbonEMVCardTenderScreen extends Dialog implements CardTenderingScreen
{		
	/**
	 * Core object that supplies the context, activity, localized literals, tender codes and device
	 * size, and that receives forwarded key presses and the transaction start.
	 */
	AccuPOSCore program = null;
	RelativeLayout layout = null;
	LinearLayout amountLayout = null;
	RelativeLayout numberpad = null;
	LinearLayout main = null;
	/**
	 * top, left, width and height hold percentages of the screen from the Top, Left, Width and
	 * Height parameters. initialize turns them into the pixel values in viewTop, viewLeft,
	 * viewWide and viewHigh.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and position of the dialog, derived in initialize and applied to the window in
	 * onCreate. For example, a 1280-pixel-wide screen with Width 50 gives viewWide 640.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;
	EditText amountEdit = null;
	EditText cardNumber = null;
	EditText expiry = null;
	/**
	 * EditText that keypad and Clear act on. It is set by each field's focus listener and can be
	 * null after the amount field loses focus.
	 */
	EditText active = null;
	/**
	 * Pixel height set aside for the dialog title, chosen by screen density in initialize. It is
	 * added to the window height and subtracted before row sizes are computed.
	 */
	int titleHeight = 0;
	/**
	 * Size of one grid cell in pixels, recomputed on each showScreen. Buttons and fields are sized
	 * in these units.
	 */
	int column = 0;
	int row = 0;
	Button processButton = null;
	/**
	 * Amount to tender, preset into the amount field. When it is below -0.001, keypad digits get a
	 * leading minus.
	 */
	double balance = 0;
	/**
	 * Formats the balance with exactly two decimals and an explicit minus, so 12.5 gives "12.50"
	 * and -3 gives "-3.00".
	 */
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	/**
	 * Tender code whose type is "P". showScreen shows nothing while this is null after a reload.
	 */
	TenderCode primaryCashCode = null;
	/**
	 * Tender code whose code matches the one taken from receiptTotal, or null when none matches.
	 */
	TenderCode tenderCode = null;
	POSDataContainer tenderCodes = null;
	int background = 0;
	/**
	 * Extra window size in pixels from WindowMargin. It is added to the dialog size and taken off
	 * the grid before cells are computed.
	 */
	int border = 0;
	Typeface typeface = null;
	/**
	 * Font sizes from FontSmallSize and FontLargeSize. The small size labels Cancel, Clear and
	 * Process, and the large size becomes textSize for the keypad and fields.
	 */
	int fontSmallSize = 8;
	int fontLargeSize = 12;
	boolean authOnly = false;
	/**
	 * True while the current showing is a pre-authorization. It is set by setPreAuth and cleared
	 * on detach or when pre-auth is not configured.
	 */
	boolean isPreAuth = false;
	/**
	 * Set from the PreAuthorizeOrders parameter. showScreen refuses a pre-auth while this is
	 * false.
	 */
	boolean preAuthorizeOrders = false;
	/**
	 * Minimum amount for a pre-authorization. A smaller balance is raised to this value in
	 * showScreen.
	 */
	double preAuthAmount = 50;

	int textColor = Color.BLACK;
	int textSize;

	public CarbonEMVCardTenderScreen(AccuPOSCore program)
	{
		super(program.getContext());
		this.program = program;
		// The pattern after the semicolon is the negative subpattern, so negatives print with a
		// leading minus and the same two fixed decimals.
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	/**
	 * Fills tenderCodes from program and scans it for the cash code. A null container returns with
	 * primaryCashCode left as it was. If several codes have type "P", the last one in the
	 * container wins.
	 */
	public void loadTenderCodes()
	{
		// get the tender codes
		tenderCodes = program.getTenderCodes();
		
		if (tenderCodes == null)
		{
			return;
		}
		
		int size = tenderCodes.size();
		
		// loop through the tender codes, looking for the primary cash code
		for (int i = 0; i < size; i++)
		{
			TenderCode code = (TenderCode) tenderCodes.get(i);
			
			// Case-insensitive match, so a type of "p" also counts.
			if (code.tenderType.compareToIgnoreCase("P") == 0)
			{
				primaryCashCode = code;
			}
		}

	}

	public boolean isPreAuthorizeOrders(){
		return preAuthorizeOrders;
	}
	
	/**
	 * Dialog calls this during the first show. It uses the geometry that initialize left behind,
	 * so zeros appear there if initialize was skipped.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

		// With gravity TOP|LEFT, x and y act as pixel offsets from the top-left corner rather than
		// from the centre.
		layoutParams.x          = viewLeft;
		layoutParams.y          = viewTop;
		// The border is added to the width, and both the title height and the border are added to
		// the height, so the window encloses the 3x6 grid that showScreen lays out.
		layoutParams.width      = viewWide + border;
		layoutParams.height     = viewHigh + titleHeight + border;
		layoutParams.gravity    = Gravity.TOP | Gravity.LEFT;
		layoutParams.horizontalMargin   = 0;
		layoutParams.verticalMargin     = 0;
		layoutParams.horizontalWeight   = 1.0f;
		layoutParams.verticalWeight     = 1.0f;
		getWindow().setAttributes(layoutParams);
		
		WindowManager.LayoutParams wLayoutParams = this.getWindow().getAttributes();
	}
	
	/**
	 * Rebuilds every view on each call, so the listeners and layouts from an earlier showing are
	 * replaced. It returns without showing the dialog if a pre-auth is not configured, or if no
	 * cash tender code or tender list can be loaded.
	 */
	public void showScreen(double balance, String receiptTotal)
	{
		// Pre-auth was requested but PreAuthorizeOrders is off. The flag is reset after the
		// message so that the next call behaves as a normal sale.
		if (!preAuthorizeOrders && isPreAuth){
			String title = program.getLiteral("Pre Authorize Orders Not Configured");
			String message = program.getLiteral("AccuServer is not configured to process credit card") + "\r\n";
			message += program.getLiteral("pre authorizations.") + "\r\n";
			message += program.getLiteral("Please contact AccuPOS support.");
			program.showMessageDialog(title, message, program.getLiteral("OK"), 18, 0);
			isPreAuth = false;
			return;
		}
		
		this.balance = balance;
		
		numberpad = new RelativeLayout(program.getContext());
		numberpad.setId(3000);
		numberpad.setFocusable(false);
		layout = new RelativeLayout(program.getContext());
		layout.setFocusable(false);
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setFocusable(false);
		
		amountLayout = new LinearLayout(program.getContext());
		amountLayout.setOrientation(LinearLayout.HORIZONTAL);
		amountLayout.setFocusable(false);
		amountLayout.setId(5000);
		
		layout.setBackgroundColor(background);
		amountLayout.setBackgroundColor(background);
		numberpad.setBackgroundColor(background);
		main.setBackgroundColor(background);
				
		Resources res = program.getActivity().getResources();
		int wide = fontSmallSize;

		// The grid is 3 columns by 6 rows: the amount row, four keypad rows and the button row.
		// For example, viewWide 640 and border 10 give a column of 210. viewHigh 700, titleHeight
		// 96 and border 10 give a row of (700-96-10)/6 = 99.
		column = (viewWide - border) / 3;
		row = (viewHigh - titleHeight - border) / 6;

		// Amount textfield
		amountEdit = new EditText(program.getContext());
		amountEdit.setId(10000);
		
		LinearLayout.LayoutParams amountEditParams = new LinearLayout.LayoutParams(column, row);
		amountEditParams.gravity = Gravity.LEFT;
		// A left margin of one full column pushes the amount field into the middle third of the
		// top row.
		amountEditParams.setMargins(column, 5, 5 , 5);
		amountEdit.setLayoutParams(amountEditParams);
		amountEdit.setTextSize(textSize);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(typeface);
		// no alphabetic characters shown when EditText is focused as these buttons are on the screen
		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.setSelectAllOnFocus(true);
		amountEdit.setHint(program.getLiteral("Amount"));
		// The on-screen keypad replaces the soft keyboard, so the soft keyboard is kept hidden.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Keeps the amount field as the keypad target. On losing focus, active is cleared. If the
		// field then reports no focused view, it asks for focus back and becomes active again.
		amountEdit.setOnFocusChangeListener
		(
			new View.OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (hasFocus)
					{
						active = amountEdit;
						amountEdit.selectAll();
					}
					else
					{
						View focused = amountEdit.findFocus();
						active = null;
						if (focused == null)
						{
							amountEdit.requestFocus();
							active = amountEdit;
						}
					}
				}
			}
		);
		
		// Consuming the touch by returning true stops the default cursor placement. A tap
		// therefore always focuses the field and selects all of it, so the next digit replaces the
		// whole amount.
		amountEdit.setOnTouchListener
		(
			new View.OnTouchListener()
			{		
		        @Override
		        public boolean onTouch(View v, MotionEvent event) 
		        {
		        	amountEdit.requestFocus();
					amountEdit.selectAll();
		            return true;
		        }
		    }
		);
		
		amountEdit.setFocusable(true);
		amountEdit.setPadding(0,0, 0, 0);
		
		amountLayout.addView(amountEdit);
		
		Button manual = new Button(program.getContext());
		
		// getIdentifier returns 0 for a missing drawable. The button image then falls back to
		// "number", and the pressed image falls back to the unpressed one.
		int id = program.getActivity().getResources().getIdentifier("greenup", "drawable",  program.getActivity().getPackageName());
		
		if(id <= 0)
		{
			id = program.getActivity().getResources().getIdentifier("number", "drawable",  program.getActivity().getPackageName());
		}
		
		int down = program.getActivity().getResources().getIdentifier("greendown", "drawable",  program.getActivity().getPackageName());
		
		if (down <= 0) 
		{
			down = id;
		}
		
		// StateListDrawable picks the first state that matches. Pressed must come before focused,
		// and the empty state set comes last as the catch-all.
		StateListDrawable up = new StateListDrawable();
		
		up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
		up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id));
		up.addState(new int[] {}, program.getActivity().getResources().getDrawable(id));
		
		manual.setBackgroundDrawable(up);
		manual.setId(11000);
		manual.setTextSize(textSize);
		manual.setTextColor(textColor);
		LinearLayout.LayoutParams manualParams = new LinearLayout.LayoutParams(column, row);
		manual.setLayoutParams(manualParams);
		manual.setText("Process Card Manually");
		manual.setTypeface(typeface);
		manual.setFocusable(false);
		manual.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					// Swaps the amount row for the card-number, expiry and amount fields.
					addManualFields();
			    }
			}
		);
		amountLayout.addView(manual);
		
		RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(column * 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		layout.addView(amountLayout, amountLayoutParams);
		
		// Pressed and unpressed images shared by every keypad key below.
		final int numdown = program.getActivity().getResources().getIdentifier("numberdown", "drawable",  program.getActivity().getPackageName());
		id = program.getActivity().getResources().getIdentifier("number", "drawable",  program.getActivity().getPackageName());
		
		if(id <= 0)
		{
			id = program.getActivity().getResources().getIdentifier("number", "drawable",  program.getActivity().getPackageName());
		}
		
		final int down0_s = numdown;
		final int down0_u = id;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		this.setContentView(main, params);
		// The title shows whether this showing is a pre-authorization or a normal card payment.
		if (isPreAuth)
			this.setTitle(program.getLiteral("Pre Authorize Card"));
		else
			this.setTitle(program.getLiteral("Process Card"));
		
		// The keypad is a 4x3 grid of 7 8 9, 4 5 6, 1 2 3 and 0 00 ".". Each key is placed with
		// BELOW the key above and RIGHT_OF its left neighbour, using the ids set on each button,
		// so the ids must stay distinct.
		final Button seven = new Button(program.getContext());	
		
		StateListDrawable s7_up = new StateListDrawable();
		
		s7_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s7_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s7_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		seven.setBackgroundDrawable(s7_up);
		seven.setId(700);
		seven.setTextSize(this.textSize);
		seven.setTextColor(textColor);
		
		RelativeLayout.LayoutParams sevenParams = new RelativeLayout.LayoutParams(column, row);
		sevenParams.addRule(RelativeLayout.ALIGN_TOP);
		sevenParams.addRule(RelativeLayout.ALIGN_LEFT);
		seven.setLayoutParams(sevenParams);
		
		numberpad.addView(seven);
		seven.setText("7");
		seven.setTypeface(typeface);
		seven.setFocusable(false);
		
		// The key events go to the dialog, which passes them to the focused amount field, where
		// the digit replaces any selection. The field's text is then trimmed to two decimals, a
		// minus is added for a negative balance, and the cursor moves to the end. For example,
		// "12.345" becomes "12.34", and with balance -5 a typed "7" becomes "-7".
		seven.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					// amountEdit.findFocus() is the amount field itself when it has focus. This
					// step compares that with active, so the trimming applies only when active
					// matches it.
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	
		
		final Button eight = new Button(program.getContext());	
				
		StateListDrawable s8_up = new StateListDrawable();
		
		s8_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s8_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s8_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));

		eight.setBackgroundDrawable(s8_up);
		eight.setId(800);
		eight.setFocusable(false);
		eight.setTextSize(textSize);
		
		RelativeLayout.LayoutParams eightParams = new RelativeLayout.LayoutParams(column, row);
		eightParams.addRule(RelativeLayout.ALIGN_TOP);
		eightParams.addRule(RelativeLayout.RIGHT_OF, seven.getId());
		eight.setLayoutParams(eightParams);
		
		numberpad.addView(eight);
		eight.setText("8");
		eight.setTextColor(textColor);
		eight.setTypeface(typeface);
		
		// Same as the 7 key, but for digit 8. The remaining digit keys follow the same pattern.
		eight.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button nine = new Button(program.getContext());
			
		StateListDrawable s9_up = new StateListDrawable();
		
		s9_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s9_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s9_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
	
		nine.setBackgroundDrawable(s9_up);
		nine.setId(900);
		nine.setTextSize(textSize);
		
		RelativeLayout.LayoutParams nineParams = new RelativeLayout.LayoutParams(column, row);
		nineParams.addRule(RelativeLayout.ALIGN_TOP);
		nineParams.addRule(RelativeLayout.RIGHT_OF, eight.getId());
		nine.setLayoutParams(nineParams);
		
		numberpad.addView(nine);
		nine.setText("9");
		nine.setTextColor(textColor);
		nine.setTypeface(typeface);
		
		nine.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button four = new Button(program.getContext());
		
		StateListDrawable s4_up = new StateListDrawable();
		
		s4_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s4_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s4_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		four.setBackgroundDrawable(s4_up);
		four.setId(400);
		four.setTextSize(textSize);
		
		RelativeLayout.LayoutParams fourParams = new RelativeLayout.LayoutParams(column, row);
		fourParams.addRule(RelativeLayout.BELOW, seven.getId());
		fourParams.addRule(RelativeLayout.ALIGN_LEFT);
		four.setLayoutParams(fourParams);
		
		
		numberpad.addView(four);
		four.setText("4");
		four.setTextColor(textColor);
		four.setTypeface(typeface);
		
		four.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button five = new Button(program.getContext());
		
		StateListDrawable s5_up = new StateListDrawable();
		
		s5_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s5_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s5_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		five.setBackgroundDrawable(s5_up);
		five.setId(500);
		five.setTextSize(textSize);
		
		RelativeLayout.LayoutParams fiveParams = new RelativeLayout.LayoutParams(column, row);
		fiveParams.addRule(RelativeLayout.BELOW, eight.getId());
		fiveParams.addRule(RelativeLayout.RIGHT_OF, four.getId());
		five.setLayoutParams(fiveParams);
		
		numberpad.addView(five);
		five.setText("5");
		five.setTextColor(textColor);
		five.setTypeface(typeface);
		
		five.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button six = new Button(program.getContext());
		
		StateListDrawable s6_up = new StateListDrawable();
		
		s6_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s6_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s6_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		six.setBackgroundDrawable(s6_up);
		six.setId(600);
		six.setTextSize(textSize);
		
		RelativeLayout.LayoutParams sixParams = new RelativeLayout.LayoutParams(column, row);
		sixParams.addRule(RelativeLayout.BELOW, nine.getId());
		sixParams.addRule(RelativeLayout.RIGHT_OF, five.getId());
		six.setLayoutParams(sixParams);
		
		numberpad.addView(six);
		six.setText("6");
		six.setTextColor(textColor);
		six.setTypeface(typeface);
		
		six.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button one = new Button(program.getContext());
		
		StateListDrawable s1_up = new StateListDrawable();
		
		s1_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s1_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s1_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		one.setBackgroundDrawable(s1_up);
		one.setId(410);
		one.setTextSize(textSize);
		
		RelativeLayout.LayoutParams oneParams = new RelativeLayout.LayoutParams(column, row);
		oneParams.addRule(RelativeLayout.BELOW, four.getId());
		oneParams.addRule(RelativeLayout.ALIGN_LEFT);
		one.setLayoutParams(oneParams);
		
		numberpad.addView(one);
		one.setText("1");
		one.setTextColor(textColor);
		one.setTypeface(typeface);
		
		one.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{	
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button two = new Button(program.getContext());
		
		StateListDrawable s2_up = new StateListDrawable();
		
		s2_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s2_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s2_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		two.setBackgroundDrawable(s2_up);
		two.setId(420);
		two.setTextSize(textSize);
		
		RelativeLayout.LayoutParams twoParams = new RelativeLayout.LayoutParams(column, row);
		twoParams.addRule(RelativeLayout.BELOW, five.getId());
		twoParams.addRule(RelativeLayout.RIGHT_OF, one.getId());
		two.setLayoutParams(twoParams);
		
		numberpad.addView(two);
		two.setText("2");
		two.setTextColor(textColor);
		two.setTypeface(typeface);
		
		two.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	


		final Button three = new Button(program.getContext());
		
		StateListDrawable s3_up = new StateListDrawable();
		
		s3_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s3_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s3_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		three.setBackgroundDrawable(s3_up);
		three.setId(300);
		three.setTextSize(textSize);
		
		RelativeLayout.LayoutParams threeParams = new RelativeLayout.LayoutParams(column, row);
		threeParams.addRule(RelativeLayout.BELOW, four.getId());
		threeParams.addRule(RelativeLayout.RIGHT_OF, two.getId());
		three.setLayoutParams(threeParams);
		
		numberpad.addView(three);
		three.setText("3");
		three.setTextColor(textColor);
		three.setTypeface(typeface);
		
		three.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button zero = new Button(program.getContext());
				
		StateListDrawable s0_up = new StateListDrawable();
		
		s0_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		s0_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		s0_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));

		zero.setBackgroundDrawable(s0_up);
		zero.setId(950);
		zero.setTextSize(textSize);
		
		RelativeLayout.LayoutParams zeroParams = new RelativeLayout.LayoutParams(column, row);
		zeroParams.addRule(RelativeLayout.BELOW, one.getId());
		zeroParams.addRule(RelativeLayout.ALIGN_LEFT);
		zero.setLayoutParams(zeroParams);
		
		numberpad.addView(zero);
		zero.setText("0");
		zero.setTextColor(textColor);
		zero.setTypeface(typeface);
		
		zero.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button doublezero = new Button(program.getContext());
		
		StateListDrawable d0_up = new StateListDrawable();
		
		d0_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		d0_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		d0_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		
		doublezero.setBackgroundDrawable(d0_up);
		doublezero.setId(1050);
		doublezero.setTextSize(textSize);
		
		RelativeLayout.LayoutParams doublezeroParams = new RelativeLayout.LayoutParams(column, row);
		doublezeroParams.addRule(RelativeLayout.BELOW, two.getId());
		doublezeroParams.addRule(RelativeLayout.RIGHT_OF, zero.getId());
		doublezero.setLayoutParams(doublezeroParams);
		
		numberpad.addView(doublezero);
		doublezero.setText("00");
		doublezero.setTextColor(textColor);
		doublezero.setTypeface(typeface);
		
		// The same down/up pair is sent twice to insert "00". After trimming, "12.3" becomes
		// "12.300" and then "12.30".
		doublezero.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					dispatchKeyEvent(down);
					dispatchKeyEvent(up);
					if (active == focused)
					{
						String editText = active.getText().toString();
						String resultText = checkDecimalPlaces(editText);
						if (CarbonEMVCardTenderScreen.this.balance < -0.001 && !resultText.contains("-"))
						{
							resultText = "-" + resultText;
						}
						active.setText(resultText);
						active.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		final Button decimalPoint = new Button(program.getContext());
		
		StateListDrawable dp_up = new StateListDrawable();
		
		dp_up.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down0_s));
		dp_up.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down0_u));
		dp_up.addState(new int[] {}, program.getActivity().getResources().getDrawable(down0_u));
		decimalPoint.setBackgroundDrawable(dp_up);
		decimalPoint.setId(1150);
		decimalPoint.setTextSize(textSize);
		
		RelativeLayout.LayoutParams decimalParams = new RelativeLayout.LayoutParams(column, row);
		decimalParams.addRule(RelativeLayout.BELOW, three.getId());
		decimalParams.addRule(RelativeLayout.RIGHT_OF, doublezero.getId());
		decimalPoint.setLayoutParams(decimalParams);
		
		numberpad.addView(decimalPoint);
		decimalPoint.setText(".");
		decimalPoint.setTextColor(textColor);
		decimalPoint.setTypeface(typeface);
		
		// Adds a decimal point unless one is already there. It does not add the negative prefix or
		// trim decimals.
		decimalPoint.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					View focused = amountEdit.findFocus();
					
					if (active == focused)
					{
						String text = amountEdit.getText().toString();
						int start = amountEdit.getSelectionStart();
						int end = amountEdit.getSelectionEnd();
						// The duplicate check runs only when the selection starts past 0. With the
						// whole text selected from 0, as after select-all, the period replaces the
						// text with ".". With the cursor at the end of "12.5", start and end are
						// 4, the existing "." is found and the key is dropped.
						if (start > 0 && end > 0)
						{
							int decIndex = text.indexOf('.');
							
							if (decIndex > -1)
							{
								// rightPart starts at the existing point, so its length is at
								// least 1. Any point already in the text therefore stops the new
								// one.
								String rightPart = text.substring(decIndex, text.length());
								if (rightPart.length() > 0)
								{
									// Decimal point already entered. Ignore it
									program.good();
									return;
								}
							}
						}
						KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
						KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
						dispatchKeyEvent(down);
						dispatchKeyEvent(up);
						String resultText = amountEdit.getText().toString();
						amountEdit.setText(resultText);
						amountEdit.setSelection(resultText.length());
					}
						
			    }
			}
		);	

		// Keys that cannot take focus leave focus on the amount field when tapped. The focus
		// checks in the click handlers depend on that.
		three.setFocusable(false);
		six.setFocusable(false);
		five.setFocusable(false);
		four.setFocusable(false);
		nine.setFocusable(false);
		eight.setFocusable(false);
		seven.setFocusable(false);
		zero.setFocusable(false);
		doublezero.setFocusable(false);
		decimalPoint.setFocusable(false);
				
		// The keypad block is three columns by four rows and sits just below the amount row.
		RelativeLayout.LayoutParams np = new RelativeLayout.LayoutParams(column * 3, row * 4);
		np.addRule(RelativeLayout.BELOW, amountLayout.getId());
		np.addRule(RelativeLayout.ALIGN_LEFT);
		
		layout.addView(numberpad, np);
		
		Button cancel = new Button(program.getContext());
		cancel.setId(251);
		cancel.setText(program.getLiteral("Cancel"));
		cancel.setTextColor(textColor);
		
		cancel.setOnClickListener
		(
			new Button.OnClickListener() 
			{			    
				public void onClick(View v) 
				{			    	
					// Cancel takes the same exit path as the back button.
					onBackPressed();
			    }
			}
		);
		
		cancel.setTypeface(typeface);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(column, row);
		
		cancelParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		cancelParams.addRule(RelativeLayout.ALIGN_LEFT);
		cancel.setFocusable(false);
		cancel.setLayoutParams(cancelParams);
		layout.addView(cancel);
		// Action buttons use the small font size, while keypad keys use textSize.
		cancel.setTextSize(wide);

		// Cancel is red. Its image falls back to "number", and its pressed image falls back to the
		// keypad's pressed image. The local down is reused here and for the later buttons.
		int red_s = res.getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		
		if(red_s <= 0)
		{
			red_s = res.getIdentifier("number", "drawable",  program.getActivity().getPackageName());
		}
		
		final int red_d = res.getIdentifier("reddown", "drawable",  program.getActivity().getPackageName());
		
		if (red_d <= 0) 
		{
			down = numdown;
		}
		else
		{
			down = red_d;
		}

		StateListDrawable canceldrawable = new StateListDrawable();
		
		canceldrawable.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
		canceldrawable.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(red_s));
		canceldrawable.addState(new int[] {}, program.getActivity().getResources().getDrawable(red_s));
		
		cancel.setBackgroundDrawable(canceldrawable);
		
		cancel.setTypeface(typeface);		
		
		Button clearBtn = new Button(program.getContext());
		clearBtn.setId(250);
		clearBtn.setText(program.getLiteral("Clear"));
		
		clearBtn.setOnClickListener
		(
			new Button.OnClickListener() 
			{			    
				public void onClick(View v) 
				{			    	
					// Clear does nothing when no field is active.
					if (active == null) return;
	            	
					// For the amount field, focus is dropped and requested again before clearing,
					// which runs its focus listener and resets active to it.
					if (active == amountEdit)
					{
						active.clearFocus();
						active = amountEdit;
						active.requestFocus();
					}
					
					active.setText("");
					active.requestFocus();
			    }
			}
		);
		
		clearBtn.setTypeface(typeface);
		RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(column, row);
		
		clearParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		clearParams.addRule(RelativeLayout.RIGHT_OF, cancel.getId());
		clearBtn.setFocusable(false);
		clearBtn.setTextColor(textColor);
		clearBtn.setLayoutParams(clearParams);
		layout.addView(clearBtn);
		clearBtn.setTextSize(wide);
		
		int blue_s = res.getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
		
		if(blue_s <= 0)
		{
			blue_s = res.getIdentifier("number", "drawable",  program.getActivity().getPackageName());
		}
		
		final int blue_d = res.getIdentifier("bluedown", "drawable",  program.getActivity().getPackageName());
		
		if (blue_d <= 0) 
		{
			down = numdown;
		}
		else
		{
			down = blue_d;
		}

		StateListDrawable clearbtndrawable = new StateListDrawable();
		
		clearbtndrawable.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
		clearbtndrawable.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(blue_s));
		clearbtndrawable.addState(new int[] {}, program.getActivity().getResources().getDrawable(blue_s));
		
		clearBtn.setBackgroundDrawable(clearbtndrawable);
		
		clearBtn.setTypeface(typeface);
		
		processButton = new Button(program.getContext());
		processButton.setId(200);
		processButton.setFocusable(true);
		processButton.setText(program.getLiteral("Process Card"));
		
		processButton.setOnClickListener
		(
			new Button.OnClickListener() 
			{			    
				public void onClick(View v) 
				{	
					// The dialog is dismissed before the amount is checked, so an invalid amount
					// shows its toast with the screen already closed.
					program.setTabActive(null);
					CarbonEMVCardTenderScreen.this.dismiss();
					
					String amountText = amountEdit.getText().toString();
					double amount = 0;

					try 
					{
						RegionalDecimalFormat decFormat = new RegionalDecimalFormat("#.##");
						// A parse failure is swallowed and leaves amount at 0, which is then
						// treated as invalid.
						amount = decFormat.convertRegionalTextToDecimal(decFormat, amountText);
					}
					catch (NumberFormatException ex)
					{
					
					}
					// Any amount more than 0.0001 away from zero is accepted, including negatives.
					// For example, "-5.00" starts the transaction, while "0.00" or an unparsable
					// text shows the toast.
					if ( (amount < -0.0001) || (amount > 0.0001))
					{
						program.startCarbonTerminalTransaction();
						CarbonEMVCardTenderScreen.this.dismiss();
						
					}
					else
					{
						Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
					}
					
			    }
			}
		);
		processButton.setTextColor(textColor);
		
		processButton.setTypeface(typeface);
		
		// tenderCode still holds the value from any earlier showing at this point, because the
		// lookup for this call happens further down.
		if (tenderCode == null)
		{
			processButton.setEnabled(false);
		}
			
		processButton.setFocusable(false);
		RelativeLayout.LayoutParams processParams = new RelativeLayout.LayoutParams(column, row);
		
		processParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		processParams.addRule(RelativeLayout.RIGHT_OF, clearBtn.getId());
		processButton.setLayoutParams(processParams);
		layout.addView(processButton);
		
		processButton.setTextSize(wide);
		
		int green_s = res.getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		
		if(green_s <= 0)
		{
			green_s = res.getIdentifier("number", "drawable",  program.getActivity().getPackageName());
		}
		
		final int green_d = res.getIdentifier("reddown", "drawable",  program.getActivity().getPackageName());
		
		if (green_d <= 0) 
		{
			down = numdown;
		}
		else
		{
			down = green_d;
		}

		StateListDrawable processdrawable = new StateListDrawable();
		
		processdrawable.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
		processdrawable.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(green_s));
		processdrawable.addState(new int[] {}, program.getActivity().getResources().getDrawable(green_s));
		
		processButton.setBackgroundDrawable(processdrawable);
		
		processButton.setFocusable(true);
		
		processButton.setTypeface(typeface);
		
		main.addView(layout);
		
		// Tender codes are loaded only while no cash code is known. Without a "P" code or a tender
		// list, the method returns before show, so the dialog never appears.
		if (this.primaryCashCode == null)
		{
			loadTenderCodes();
		}
		
		if (primaryCashCode == null) return;
				
    	POSDataContainer tenderCodes = this.tenderCodes;
    	if (tenderCodes == null) return;
    	// find the tender code named in the request
    	tenderCode = null;
    	int size =  tenderCodes.size();
    	// The code to match comes from Utility.getElement applied to receiptTotal. The loop keeps
    	// the last case-insensitive match, and tenderCode stays null if none matches.
    	String senderCode = Utility.getElement("Code", receiptTotal);
    	for (int i = 0; i < size; i++)
		{
			TenderCode code = (TenderCode) this.tenderCodes.get(i);
			if (code.code.equalsIgnoreCase(senderCode))
				tenderCode = (TenderCode) code;				
		}
    	
    	if (portrait)
    		program.setPortrait();
    	else
    		program.setLandscape();
    	
    	// A pre-auth never asks for less than preAuthAmount. With preAuthAmount 50, a balance of
    	// 20 becomes 50, while a balance of 80 is kept.
    	if (isPreAuth && preAuthAmount > this.balance)
    		this.balance = preAuthAmount;
    	
		String strBalance = decimal.format(this.balance);
		processButton.setEnabled(true);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The formatted balance is preset and fully selected, so the first keypad digit replaces
		// it rather than appending.
		amountEdit.setText(strBalance);
		amountEdit.selectAll();
	
		// show sends the dialog through onCreate on its first showing, which is where the window
		// is sized.
		this.show();	
	}
	
	/**
	 * Rebuilds the top row as card number, expiry and a new amount field. The keypad listeners
	 * read the amountEdit field when clicked, so they act on the new field once it is created.
	 */
	public void addManualFields()
	{
		amountLayout.removeAllViews();
		
		cardNumber = new EditText(program.getContext());
		cardNumber.setId(101);
		
		RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(column - 10, row / 2);
		
		cardParams.addRule(RelativeLayout.ALIGN_TOP);
		cardParams.addRule(RelativeLayout.ALIGN_LEFT);
		cardParams.leftMargin = 5;
		cardParams.rightMargin = 5;
		cardParams.topMargin = 5;
		cardParams.bottomMargin = 5;
		cardNumber.setLayoutParams(cardParams);
		cardNumber.setTextSize(textSize);
		cardNumber.setGravity(Gravity.CENTER);
		cardNumber.setTypeface(typeface);
		// no soft keyboard shown when EditText is focused as these buttons are on the screen
		cardNumber.setInputType(InputType.TYPE_NULL);
		cardNumber.setSelectAllOnFocus(true);
		cardNumber.setHint(program.getLiteral("Card Number"));

		cardNumber.setOnFocusChangeListener
		(
			new View.OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (hasFocus)
					{
						active = cardNumber;
						cardNumber.selectAll();
					}
					else
					{
						cardNumber.setSelection(0);
					}
				}
			}
		);
		
		cardNumber.setOnTouchListener
		(
			new View.OnTouchListener()
			{		
		        @Override
		        public boolean onTouch(View v, MotionEvent event) 
		        {
		        	cardNumber.requestFocus();
		        	cardNumber.selectAll();
		            return true;
		        }
		    }
		);
		
		cardNumber.addTextChangedListener(new TextWatcher() 
		{
		    // Moves focus to expiry once a complete card number is entered. That happens at 16
		    // characters for any number, at 15 for numbers starting 34, 37, 2131 or 1800, and at
		    // 14 for numbers starting 36, 300 to 305 or 38. For example, a 15-character number
		    // starting "37" advances.
		    public void afterTextChanged(Editable s) 
		    {
		    	String num = cardNumber.getText().toString();

		    	if (num.length() == 16)
		    	{
		    		expiry.requestFocus();
      		    	return;
		    	}
		    	// process 15 digit AMEX entry
		    	if (num.startsWith("34") || num.startsWith("37") || num.startsWith("2131") || num.startsWith("1800"))
		    	{
			    	if (num.length() == 15)
			    	{
			    		expiry.requestFocus();
	      		    	return;
			    	}
		    	}
		    	
		    	// 14 digit cards
		    	if (num.startsWith("36") || num.startsWith("300") || num.startsWith("301") || num.startsWith("302")|| num.startsWith("303")|| num.startsWith("304") || num.startsWith("305") || num.startsWith("36")|| num.startsWith("38"))
		    	{
			    	if (num.length() == 14)
			    	{
			    		expiry.requestFocus();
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

		// Each key press is also passed to program.onKeyDown. It is consumed while program reports
		// a swipe being read, so the EditText does not also insert it. Otherwise the field handles
		// it normally. Key-up and other actions are always consumed.
		cardNumber.setOnKeyListener
		(
			new View.OnKeyListener()
			{		
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) 
		        {  
		        	if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						program.onKeyDown(keyCode, event);
				    
					    if (program.isReadingSwipe())
						    return true;
					    else
					    	return false;
					}
		            return true;
		        }
		    }
		);
		
		cardNumber.setPadding(0,0, 0, 0);
		
		amountLayout.addView(cardNumber);
		
		expiry = new EditText(program.getContext());
		expiry.setId(102);
		
		RelativeLayout.LayoutParams expiryParams = new RelativeLayout.LayoutParams(column - 10, row / 2);
		
		expiryParams.addRule(RelativeLayout.ALIGN_TOP);
		expiryParams.addRule(RelativeLayout.RIGHT_OF, cardNumber.getId());
		expiryParams.topMargin = 5;
		expiryParams.bottomMargin = 5;
	    expiryParams.leftMargin = 5;
		expiryParams.rightMargin = 5;
		expiry.setLayoutParams(expiryParams);
		expiry.setTextSize(textSize);
		expiry.setGravity(Gravity.CENTER);
		expiry.setTypeface(typeface);
		// no soft keyboard shown when EditText is focused as these buttons are on the screen
		expiry.setInputType(InputType.TYPE_NULL);
		expiry.setSelectAllOnFocus(true);
		expiry.setHint(program.getLiteral(program.getLiteral("Exp. (MMYY)")));

		expiry.setOnFocusChangeListener
		(
			new View.OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (hasFocus)
					{
						active = expiry;
						expiry.selectAll();
					}
					else
					{
						expiry.setSelection(0);
					}
				}
			}
		);
		
		expiry.setOnTouchListener
		(
			new View.OnTouchListener()
			{		
		        @Override
		        public boolean onTouch(View v, MotionEvent event) 
		        {
		        	expiry.requestFocus();
		        	expiry.selectAll();
		            return true;
		        }
		    }
		);
		
		
		expiry.addTextChangedListener(new TextWatcher() 
		{
		    public void afterTextChanged(Editable s) 
		    {
		      // A 4-character expiry counts as complete. It enables Process and moves focus to the
		      // amount field.
		      if (expiry.getText().length() == 4)
		      {
		    	  	processButton.setEnabled(true);		    	  
		  		  	amountEdit.requestFocus();
		      }
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		    {
		      
		    }

		    public void onTextChanged(CharSequence s, int start, int before, int count) 
		    {
		    	
		    }
		});		
		
		expiry.setOnKeyListener
		(
			new View.OnKeyListener()
			{		
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) 
		        {  
		        	if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						program.onKeyDown(keyCode, event);
				    
					    if (program.isReadingSwipe())
						    return true;
					    else
					    	return false;
					}
		            return true;
		        }
		    }
		);
		
		expiry.setPadding(0,0, 0, 0);
		
		amountLayout.addView(expiry);
		
		// The amount field is replaced by a new object, so its layout, focus and touch listeners
		// are attached again here.
		amountEdit = new EditText(program.getContext());
		amountEdit.setId(10000);
		
		RelativeLayout.LayoutParams amountEditParams = new RelativeLayout.LayoutParams(column - 10, row / 2);
		
		amountEditParams.addRule(RelativeLayout.ALIGN_TOP);
		amountEditParams.addRule(RelativeLayout.RIGHT_OF, expiry.getId());
		amountEditParams.topMargin = 5;
		amountEditParams.bottomMargin = 5;
	    amountEditParams.rightMargin = 5;
		amountEditParams.leftMargin = 5;
		amountEdit.setLayoutParams(amountEditParams);
		amountEdit.setTextSize(textSize);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(typeface);
		// no alphabetic characters shown when EditText is focused as these buttons are on the screen
		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.setSelectAllOnFocus(true);
		amountEdit.setHint(program.getLiteral("Amount"));
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		amountEdit.setOnFocusChangeListener
		(
			new View.OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (hasFocus)
					{
						active = amountEdit;
						amountEdit.selectAll();
					}
					else
					{
						View focused = amountEdit.findFocus();
						active = null;
						if (focused == null)
						{
							amountEdit.requestFocus();
							active = amountEdit;
						}
					}
				}
			}
		);
		
		amountEdit.setOnTouchListener
		(
			new View.OnTouchListener()
			{		
		        @Override
		        public boolean onTouch(View v, MotionEvent event) 
		        {
		        	amountEdit.requestFocus();
					amountEdit.selectAll();
		            return true;
		        }
		    }
		);
		
		amountEdit.setFocusable(true);
		amountEdit.setPadding(0,0, 0, 0);
	
		amountLayout.addView(amountEdit);
		// Uses the current balance, which showScreen may already have raised to the pre-auth
		// minimum.
		String strBalance = decimal.format(balance);
		
		if (tenderCode != null)
			processButton.setEnabled(true);
		expiry.setText("");
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The card fields are made non-focusable and focus is forced onto the new amount field,
		// which is then preset with the balance and fully selected.
		cardNumber.setFocusable(false);
		expiry.setFocusable(false);
		amountEdit.setFocusable(true);
		amountEdit.clearFocus();
		active = amountEdit;
		active.requestFocus();		
		amountEdit.setText(strBalance);
		amountEdit.selectAll();
		// Asks for a new layout pass because the children of the top row were replaced.
		main.requestLayout();	
	}

	/**
	 * When the window regains focus, focus returns to the card-number field if it was active, and
	 * otherwise to the amount field with its text selected.
	 */
	public void onWindowFocusChanged(boolean state)
	{
		if (state)
		{
			if (active == cardNumber)
				cardNumber.requestFocus();
			else
			{
				amountEdit.requestFocus();
				amountEdit.selectAll();
			}
		}
		
		super.onWindowFocusChanged(state);
	}	

	/**
	 * The back key, or a press while nothing inside main has focus, gets the default Dialog
	 * handling. Any other key is passed to program.onKeyDown and consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((main.findFocus() == null) || (keyCode == KeyEvent.KEYCODE_BACK))
		{
			return super.onKeyDown(keyCode, event);
		}
		
		program.onKeyDown(keyCode, event);
		
		return true;  
	}

	// Hook to handle on exit
	public void onBackPressed()
	{
		program.reorient();
		this.dismiss();
		program.startMagReader();
		program.setTabActive(null);
	}
	/**
	 * Clears the pre-auth flag when the dialog leaves the window, so the next showing is a normal
	 * sale unless setPreAuth is called again.
	 */
	public void onDetachedFromWindow() 
	{
		isPreAuth = false;
	}
	/**
	 * Must be called before showScreen to make that showing a pre-authorization.
	 */
	public void setPreAuth(){
		isPreAuth = true;
	}
	/**
	 * Keeps at most two digits after the first ".". For example, "12.345" has decIndex 2 and
	 * rightPart "345", so it becomes substring(0, 5), which is "12.34". Text with no point, or
	 * with two or fewer decimals, is returned unchanged.
	 */
	public String checkDecimalPlaces (String numberText)
	{
		String result = numberText;
		int decIndex = numberText.indexOf('.');
		
		if (decIndex > -1)
		{
			String rightPart = numberText.substring(decIndex + 1, numberText.length());
			if (rightPart.length() > 2)
			{
				// More than two decimal digits entered. Truncate to two
				program.good();
				result = numberText.substring(0, decIndex + 3 > numberText.length() ? numberText.length() : decIndex + 3);
			}
		}
		
		return result;
	}

	/**
	 * Rebuilds the digits from the right, skipping any ".", and inserts a point once two digits
	 * have been collected. For example, "1234" becomes "12.34" and "12.3" becomes "1.23". A single
	 * digit "5" never reaches two, so it gets a leading point and becomes ".5".
	 */
	public String setDecimal(String amount)
	{
		String resultText = "";
		int len = amount.length() - 1;
		for (int i = len; i >= 0; i--)
		{
			char character = amount.charAt(i);
			
			if (character == '.') continue;
			
			resultText = character + resultText;
			
			if (resultText.length() == 2)
			{
				resultText = "." + resultText;
			}
		}
		
		if (!resultText.contains("."))
		{
			resultText = "." + resultText;
		}
		
		return resultText;
	}
	
	/**
	 * Drops every "." and keeps the other characters in order, so "12.34" becomes "1234".
	 */
	public String removeDecimal(String amount)
	{
		String resultText = "";
		int len = amount.length() - 1;
		for (int i = len; i >= 0; i--)
		{
			char character = amount.charAt(i);
			
			if (character == '.') continue;
			
			resultText = character + resultText;
		}
		
		return resultText;
	}
	
	/**
	 * Must run before showScreen. It sets titleHeight from density and reloads the tender codes,
	 * then reads each parameter that is present and non-empty. Top, Left, Width, Height and the
	 * font sizes use Integer.parseInt with no catch, so a non-numeric value throws.
	 */
	public  void initialize(Hashtable tenderScreenParams) 
	{
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int density = metrics.densityDpi;
		
		titleHeight = 0;
		
		// Title height is 96 for high density, 64 for medium, 48 for low, and 96 for any other
		// density.
		switch (density)
		{
			case DisplayMetrics.DENSITY_HIGH: 
			{
				titleHeight = 96;
			    break;
			}
			case DisplayMetrics.DENSITY_MEDIUM: 
			{
				titleHeight = 64;
			    break;
			}
			case DisplayMetrics.DENSITY_LOW: 
			{
				titleHeight = 48;
			    break;
			}
			default:
			{
				titleHeight = 96;
			    break;
			}
		}
		
		DecimalFormatSymbols decimal = new DecimalFormatSymbols();
		String cs = program.getLiteral("$");
		
		this.loadTenderCodes();
		
		if (tenderScreenParams != null)
		{
			String value = (String) tenderScreenParams.get("Top");
			
			if (value != null)
			{
				if (value.length() > 0)
				{
					top = Integer.parseInt(value);
				}
			}

			value = (String) tenderScreenParams.get("Left");

			if (value != null)
			{
				if (value.length() > 0)
				{
					left = Integer.parseInt(value);
				}
			}

			value = (String) tenderScreenParams.get("Width");

			if (value != null)
			{
				if (value.length() > 0)
				{
					width = Integer.parseInt(value);
				}
			}

			value = (String) tenderScreenParams.get("Height");

			if (value != null)
			{
				if (value.length() > 0)
				{
					height = Integer.parseInt(value);
				}
			}

			value = (String) tenderScreenParams.get("Orientation");
		
			// Only "Landscape", matched case-insensitively, changes portrait, and nothing here
			// sets it back to true, so a later call keeps landscape.
			if (value.compareToIgnoreCase("Landscape") == 0)
			{
				portrait = false;
			}

			
			value = (String) tenderScreenParams.get("BackgroundColor");

			
			if (value != null)
			{
				if (value.length() > 0)
				{
					try
					{
						// Parse failures leave background at its previous value.
						background = Color.parseColor(value);
					}
					catch (Exception e)
					{
						layout.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
			// Window margin is added to entire dialog size...not part of the button table.
			value = (String) tenderScreenParams.get("WindowMargin");

			if (value != null)
			{
				if (value.length() > 0)
				{
					try
					{		
						// A non-numeric WindowMargin resets border to 0.
						border = Integer.parseInt(value);
					}
					catch (Exception e)
					{
						border = 0;
					}
				}
			}
			
			String name = (String) tenderScreenParams.get("TabName");
			value = (String) tenderScreenParams.get("AuthOnly");

			if (value != null)
			{
				if (value.length() > 0)
				{
					// Boolean.parseBoolean gives true only for "true" in any case, and false for
					// anything else.
					authOnly = Boolean.parseBoolean(value);
				}
			}
			
			Point  point = program.getDeviceScreenSize(portrait, false);
			
			screenWidth = point.x;
			screenHeight = point.y;
			// The percentages become pixels of the size returned for the chosen orientation. For
			// example, a screen width of 1366 with Width 33 gives 45078/100 = 450 in integer
			// division, so Math.round has nothing left to round.
			int vWide = Math.round((screenWidth * width) / 100);
			int vHigh = Math.round((screenHeight * height) / 100);
			int vTop = Math.round((screenHeight * top) / 100);
			int vLeft = Math.round((screenWidth * left) / 100);
		
			viewWide = vWide;
			viewHigh = vHigh;
			viewTop = vTop;
			viewLeft = vLeft;

			typeface = null;
			String faceName = (String) tenderScreenParams.get("FontName");
			
            if (faceName != null)
            {
            	if (faceName.length() > 0)
            	{
            		// Underscores in FontName become spaces. A missing or empty name falls back to
            		// the system arial family.
            		faceName = faceName.replaceAll("_", " ");
            	}
            	else
            	{
            		faceName = "android:arial";
            	}
            }
            else
            {
        		faceName = "android:arial";
            }
            
            String style = (String) tenderScreenParams.get("FontStyle");
			
            String small = (String) tenderScreenParams.get("FontSmallSize");

            if (small != null)
			{
				if (small.length() > 0)
				{
					fontSmallSize = Integer.parseInt(small);
				}
			}

            String large = (String) tenderScreenParams.get("FontLargeSize");

            if (large != null)
			{
				if (large.length() > 0)
				{
					fontLargeSize = Integer.parseInt(large);
				}
			}
            
            if (style == null)
            {
            	style = "Plain";
            }
            
            int typeStyle = Typeface.NORMAL;
            // Only the values BOLD, ITALIC and BOLDITALIC, in any case, change the style. Anything
            // else, including the default "Plain", stays NORMAL.
            if (style.compareToIgnoreCase("BOLD") == 0)
            {
            	typeStyle = Typeface.BOLD;
            }
            if (style.compareToIgnoreCase("ITALIC") == 0)
            {
            	typeStyle = Typeface.ITALIC;
            }
            if (style.compareToIgnoreCase("BOLDITALIC") == 0)
            {
            	typeStyle = Typeface.BOLD_ITALIC;
            }
            
            if (faceName.toLowerCase().contains("android:"))
            {
                // substring(8) drops the 8-character "android:" prefix, so "android:arial" asks
                // Typeface for the "arial" family.
                typeface = Typeface.create(faceName.substring(8), typeStyle);
             }
             else
             {
           	  	// Other names load from app assets as a lowercase .ttf file, so "Open_Sans" looks
           	  	// for "open sans.ttf". If that fails, a toast is shown and typeface stays null.
           	  	AssetManager assets = program.getAssets();
                faceName += ".ttf";
               	
               	try
	    		{
               		typeface = Typeface.createFromAsset(assets, faceName.toLowerCase());
	    		}
	          	catch (Exception e)
	            {
	          		Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + faceName + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();  
	            }
	      	}
            
            // Keypad keys and entry fields use the large size, and the action buttons keep
            // fontSmallSize.
            textSize = fontLargeSize;
            
            value = (String) tenderScreenParams.get("TextColor");
			
			if (value != null)
			{
				if (value.length() > 0)
				{
					try 
					{
						// An invalid TextColor falls back to black.
						textColor = Color.parseColor(value);
					}
					catch (Exception e)
					{
						textColor = Color.BLACK;
					}
				}
			}

			value = (String) tenderScreenParams.get("PreAuthAmount");

			if (value != null && !value.isEmpty())
			{
				try
				{
					// A value that is not a number falls back to a pre-auth minimum of 50.
					preAuthAmount = Double.valueOf(value);
				}
				catch (Exception e)
				{
					//it isn't a number
					preAuthAmount = 50;
				}
			}

			value = (String) tenderScreenParams.get("PreAuthorizeOrders");

			if (value != null && !value.isEmpty())
			{
				// This only ever switches pre-auth support on, so a later initialize without the
				// parameter leaves it on.
				if (value.equalsIgnoreCase("TRUE"))
					preAuthorizeOrders = true;
			}
			
		}
	}
	
	/**
	 * Activation opens the screen with a zero balance and an empty receipt, so the tender-code
	 * lookup searches with whatever Utility.getElement returns for "Code" in an empty string.
	 */
	public void tabActivated(boolean state)
	{
		if (state)
		{
			showScreen(0, "");
		}
	}


}
