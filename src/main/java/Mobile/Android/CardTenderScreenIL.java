/*
 * Builds and runs a card-tendering dialog: a charge-type list with installment fields, card
 * number, expiry, amount, CVV and ID fields, an on-screen numeric keypad, and Cancel, Clear and
 * Process buttons. initialize must run first, because it turns percent geometry, colours and fonts
 * from a Hashtable into the pixel sizes and styles that showScreen uses to build the views and
 * that onCreate uses to place the window. showScreen then looks up the tender code named in
 * tenderInfo, pre-fills the fields and shows the dialog. The active field records which EditText
 * the keypad and Clear act on, and the selected flags on the ChargeTypePanel objects in
 * chargeTypes hold the charge type that the text watchers, checkInputs and the Process handler
 * read. Process validates through checkInputs and passes the amount, a numeric type code and the
 * installment values to program.processManualCardIL when no tender code matched, or to
 * program.processCardIL otherwise.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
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
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance can be shown many times: each showScreen call builds a fresh view tree and a fresh
 * adapter, but keeps chargeTypes, tenderCode, isISRA and the geometry fields from earlier calls.
 */
public class CardTenderScreenIL extends Dialog implements CardTenderingScreen {

	//region tab elements
	AccuPOSCore program;
	RelativeLayout layout = null; 	//dialog layout
	RelativeLayout numberpad = null; //number pad elements
	LinearLayout optionsLayout = null;
	LinearLayout numberPaymentsLayout = null;
	LinearLayout initialPaymentLayout = null;
	LinearLayout paymentAmountsLayout = null;
	LinearLayout main = null;
	ListView chargeTypesList = null;
	TypesAdapter listViewAdapter = null;
	/**
	 * Percent values read in initialize; they are scaled by the device screen size into the pixel
	 * fields below, e.g. width 50 on a 1280-pixel-wide screen gives viewWide 640.
	 */
	int top = 0; //percent of screen from top
	int left = 0; //percent of screen from left
	int width = 0; //percent of screen width
	int height = 0; //percent of screen height
	/**
	 * viewWide and viewHigh set the keypad column and row sizes in showScreen and, with border and
	 * titleHeight added, the window size in onCreate.
	 */
	int viewWide = 0; //screen pixel width
	int viewHigh = 0; //screen pixel height
    /**
     * Window x and y in pixels, applied in onCreate with TOP|LEFT gravity so they count from the
     * top-left corner of the screen.
     */
    int viewTop = 0;
    int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Starts true and turns false only when initialize sees Orientation "Landscape"; it chooses
	 * the screen size used for the percent math and whether showScreen calls program.setPortrait
	 * or program.setLandscape.
	 */
	boolean portrait = true;
	/**
	 * Target of the keypad digits and of Clear; each EditText's focus listener sets it.
	 * cardNumber, expiry and amountEdit leave it set when they lose focus, while the installment,
	 * CVV and ID fields reset it to null, so Clear does nothing once one of those has lost focus.
	 */
	EditText active; //EditText with focus
	EditText amountEdit = null;
	EditText cardNumber = null;
	EditText expiry = null;
	EditText cardCvvEdit = null;
	EditText cardIdEdit = null;
	EditText numberPaymentsEdit = null;
	EditText initialPaymentEdit = null;
	EditText paymentAmountsEdit = null;
	/**
	 * Set in initialize from the screen density (48, 64 or 96 pixels) and added to the window
	 * height in onCreate; the options column also subtracts it from viewHigh.
	 */
	int titleHeight = 0;
	/**
	 * Keypad cell size computed in showScreen: column = (viewWide - 5 * border) / 4 and row =
	 * viewHigh / 6 - 3 * border, so viewWide 640, viewHigh 600 and border 5 give column 153 and
	 * row 85 in integer pixels.
	 */
	int column = 0;
	int row = 0;
	Button processButton = null;
	/**
	 * Amount due passed to showScreen; when it is below -0.001 the digit keys force a leading
	 * minus sign onto the amount text.
	 */
	double balance = 0;
	/**
	 * Two fixed decimals with an explicit minus, e.g. 12.5 formats as "12.50" and -3 as "-3.00";
	 * used for the prefilled amount, the computed installment values and the maximum shown in the
	 * error message.
	 */
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
	/**
	 * Last tender code whose tenderType is "P"; showScreen returns before filling the fields and
	 * before show() when none is found.
	 */
	TenderCode primaryCashCode = null;
	/**
	 * Tender code whose code matches the Code element of tenderInfo, or null; null sends Process
	 * down the manual-entry path and leaves the Process button disabled until a four-character
	 * expiry is typed.
	 */
	TenderCode tenderCode = null;
	POSDataContainer tenderCodes = null;
	/**
	 * Spacing unit for margins and cell sizes; defaults to 5 and is replaced by WindowMargin,
	 * falling back to 5 when that text is not an integer.
	 */
	int border = 5;
	Typeface typeface = null;
	/**
	 * fontSmallSize sizes labels, button captions and list rows; fontLargeSize is copied into
	 * textSize for the edit fields and keypad digits.
	 */
	int fontSmallSize = 8;
	int fontLargeSize = 12;
	boolean authOnly = false;
	int background = Color.TRANSPARENT;
	int textColor = Color.BLACK;
	/**
	 * Background and text colours for the selected charge-type row in TypesAdapter; unselected
	 * rows use white and textColor.
	 */
	int selectedColor = Color.TRANSPARENT;
	int selectedTextColor = Color.BLACK;
	/**
	 * Labels and their panels share index order 0 to 3 (one-time, Net 30, card payments, store
	 * payments); getTypeSelected returns that index, setTypeSelected shows fields by it and the
	 * Process switch maps it to a type code.
	 */
	Vector chargeTypeLabels = null;
	Vector chargeTypes = null;
	/**
	 * Changed only when tenderInfo carries a non-empty ISRA element, so an absent element keeps
	 * the value from an earlier call; passed only to processManualCardIL.
	 */
	boolean isISRA = false;
	/**
	 * Zero until initialize copies fontLargeSize into it; initialize leaves it at zero when given
	 * null data.
	 */
	int textSize;
    //endregion

	//region constructors
	public CardTenderScreenIL(AccuPOSCore program) {
		// The dialog is bound to the program's context; decimal is created here so formatting
		// works before showScreen runs.
		super(program.getContext());
		this.program = program;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
	//endregion

	public void loadTenderCodes() {
		// Stores the container in tenderCodes as a side effect and returns early when it is null,
		// leaving primaryCashCode unchanged.
		if ((tenderCodes = program.getTenderCodes()) == null) return;
		int size = tenderCodes.size();
		for (int i = 0; i < size; i++) {
			TenderCode item = (TenderCode)tenderCodes.get(i);
			// No break, so with several "P" codes the last one in the container wins; the
			// comparison ignores case.
			if (item.tenderType.compareToIgnoreCase("P") == 0) primaryCashCode = item;
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the first show() from showScreen, so it reads the geometry initialize already
		// computed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = viewLeft;
		lp.y = viewTop;
		// The window is a little larger than the content area, e.g. viewWide 640 with border 5
		// gives width 645, and viewHigh 600 with titleHeight 96 gives height 701.
		lp.width = viewWide + border;
		lp.height = viewHigh + titleHeight + border;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.horizontalMargin = 0f;
		lp.verticalMargin = 0f;
		lp.horizontalWeight = 1f;
		lp.verticalWeight = 1f;
		getWindow().setAttributes(lp);
		lp = getWindow().getAttributes();
		// Uses the platform dialog title view so the title set in showScreen appears right-aligned
		// in white.
		TextView textTitle = (TextView)findViewById(android.R.id.title);
		textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		textTitle.setTextColor(Color.WHITE);
	}

	//Manage tender screen
	//region tender screen
	@Override
	public void showScreen(double balance, String tenderInfo) {
		// balance is stored again further down; both writes use the same argument.
		this.balance = balance;
		// Utility.getElement pulls a named element out of tenderInfo; null or empty leaves isISRA
		// as it was.
		String israFlag = Utility.getElement("ISRA", tenderInfo);
		if(israFlag != null && israFlag.isEmpty() == false){
			this.isISRA = israFlag.equalsIgnoreCase("TRUE");
		}
		// The fixed id lets the Cancel, Clear and Process buttons be placed BELOW the keypad
		// through getId.
		numberpad = new RelativeLayout(program.getContext());
		numberpad.setId(3000);
		numberpad.setFocusable(false);
		layout = new RelativeLayout(program.getContext());
		layout.setFocusable(false);
		//region options layout
		optionsLayout = new LinearLayout(program.getContext());
		optionsLayout.setFocusable(false);
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		//endregion
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setFocusable(false);
		layout.setBackgroundColor(background);
		optionsLayout.setBackgroundColor(background);
		numberpad.setBackgroundColor(background);
		main.setBackgroundColor(background);
		// Labels use the small font size; the edit fields and keypad use textSize.
		int pixels = fontSmallSize;
		// Four equal columns separated by five border gaps fill viewWide; row leaves room for six
		// rows minus margins.
		column = (viewWide - border * 5) / 4;
		row = (viewHigh / 6) - (border * 3);

		//region Charge Type
		TextView chargeLabel = new TextView(program.getContext());
		// Label is three quarters of a column wide and half a row high.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(column / 4 * 3, row / 2);
		textParams.setMargins(0, 0, 0, border / 2);
		textParams.gravity = Gravity.CENTER;
		chargeLabel.setLayoutParams(textParams);
		chargeLabel.setTextSize(pixels);
		chargeLabel.setGravity(Gravity.CENTER);
		chargeLabel.setBackgroundColor(background);
		chargeLabel.setTextColor(Color.WHITE);
		chargeLabel.setGravity(Gravity.CENTER);
		chargeLabel.setTypeface(typeface);
		chargeLabel.setText(program.getLiteral("Charge Type"));
		optionsLayout.addView(chargeLabel);

		//charge type list
		chargeTypesList = new ListView(program.getContext());
		chargeTypesList.setBackgroundColor(Color.WHITE);
		// The charge-type list takes one column and two keypad rows of height.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(column, row *  2);
		listParams.gravity = Gravity.LEFT | Gravity.TOP;
		chargeTypesList.setLayoutParams(listParams);
		chargeTypesList.setBackgroundColor(Color.WHITE);
		chargeTypesList.setId(100);
		optionsLayout.addView(chargeTypesList);
		// Labels go through program.getLiteral, so they may be translated; the order fixes the
		// indexes used elsewhere.
		chargeTypeLabels = new Vector();
		chargeTypeLabels.add(program.getLiteral("One-Time Charge"));
		chargeTypeLabels.add(program.getLiteral("Net 30"));
		chargeTypeLabels.add(program.getLiteral("Credit Card Payments"));
		chargeTypeLabels.add(program.getLiteral("Store Payments"));
		// The vector is reused across showScreen calls and emptied so old panels from an earlier
		// build are not listed twice.
		if(chargeTypes == null) chargeTypes = new Vector();
		else chargeTypes.clear();
		int x = chargeTypeLabels.size();
		for(int i = 0; i < x; i++) {
			String value = (String)chargeTypeLabels.get(i);
			ChargeTypePanel chargeTypePanel = new ChargeTypePanel(program.getContext(), i, value);
			// Index 0 starts selected, so getTypeSelected returns 0 until the user taps another
			// row.
			if (i == 0) chargeTypePanel.selected = true;
			chargeTypePanel.setOnTouchListener( new View.OnTouchListener()
			{
				// Acts only on ACTION_DOWN but returns true for every event, so the panel consumes
				// its touches and selection goes through setTypeSelected rather than the
				// ListView's own item handling.
				@Override public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ChargeTypePanel chargeTypePanel = (ChargeTypePanel)view;
						chargeTypePanel.playSoundEffect(SoundEffectConstants.CLICK);
						setTypeSelected(chargeTypePanel);
					}
					return true;
				}
			});
			chargeTypePanel.setOrientation(LinearLayout.HORIZONTAL);
			// Panels are ListView rows, hence AbsListView layout params one column wide.
			chargeTypePanel.setLayoutParams(new AbsListView.LayoutParams(column, ViewGroup.LayoutParams.WRAP_CONTENT));
			chargeTypePanel.setPadding(0, 0, 0, 0);
			chargeTypes.add(chargeTypePanel);
		}
		listViewAdapter = new TypesAdapter(program.getContext(), chargeTypes);
		chargeTypesList.setAdapter(listViewAdapter);
		//endregion

		//region Number of Payments
		//region layout
		numberPaymentsLayout = new LinearLayout(program.getContext());
		numberPaymentsLayout.setFocusable(false);
		numberPaymentsLayout.setOrientation(LinearLayout.HORIZONTAL);
		numberPaymentsLayout.setPadding(0, 0, 0, 0);
		// INVISIBLE keeps the row's space in the options column; setTypeSelected makes it visible
		// for index 2 or 3.
		numberPaymentsLayout.setVisibility(View.INVISIBLE);
		//endregion

		//region edit
		numberPaymentsEdit = new EditText(program.getContext());
		// Edit box is a quarter column wide with its label taking the other three quarters.
		LinearLayout.LayoutParams numEditParams = new LinearLayout.LayoutParams(column / 4, row / 2);
		numEditParams.setMargins(0, 0, 0, 0);
		numEditParams.gravity = Gravity.LEFT;
		numberPaymentsEdit.setLayoutParams(numEditParams);
		numberPaymentsEdit.setTextSize(textSize);
		numberPaymentsEdit.setBackgroundColor(Color.WHITE);
		numberPaymentsEdit.setTextColor(Color.BLACK);
		numberPaymentsEdit.setGravity(Gravity.CENTER);
		numberPaymentsEdit.setTypeface(typeface);
		numberPaymentsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		numberPaymentsEdit.setSelectAllOnFocus(true);
		// The same focus pattern is used for every installment field: gaining focus makes this
		// field the keypad target and selects its text, losing focus clears active and moves the
		// caret to the start.
		numberPaymentsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					View v = numberPaymentsEdit;
					active = (EditText) v;
					numberPaymentsEdit.selectAll();
				} else {
					active = null;
					numberPaymentsEdit.setSelection(0);
				}
			}
		});
		// Consuming the touch replaces the platform's tap handling: the field just takes focus
		// with its whole text selected, so the next keypad digit replaces the value.
		numberPaymentsEdit.setOnTouchListener(new View.OnTouchListener(){
			@Override public boolean onTouch(View view, MotionEvent event) {
				numberPaymentsEdit.requestFocus();
				numberPaymentsEdit.selectAll();
				return true;
			}
		});
		// Recomputes the installment fields whenever the payment count changes. With amount 100
		// and 4 payments, equalPayAmt is 25 and the cap is round((100 - 0.04) * 100) / 100 =
		// 99.96; 25 is under the cap, so each later payment is (100 - 25) / 3 = 25 and "25.00" is
		// shown. Setting initialPaymentEdit also fires its own watcher, which derives the same
		// payment amount from the typed initial payment.
		numberPaymentsEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String numPayments = numberPaymentsEdit.getText().toString();
				String tenderAmt = amountEdit.getText().toString();
				double tenderAmount = 0.0;
				double paymentsNumber = 0.0;
				try {
					RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
					// A blank or unreadable amount leaves tenderAmount at 0, and then nothing
					// below runs.
					tenderAmount = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, tenderAmt);
				} catch (Exception e) {}
				if(tenderAmount > 0){
					try {
						paymentsNumber = Double.parseDouble(numPayments);
					} catch (Exception e) {}
					// Fewer than two payments, or text that is not a number, is shown in red;
					// checkInputs applies the same minimum.
					if(paymentsNumber < 2){
						numberPaymentsEdit.setTextColor(Color.RED);
					} else {
						numberPaymentsEdit.setTextColor(Color.BLACK);
					}
					// Only Store Payments (index 3) with two or more payments gets an initial
					// payment and per-payment amount; other cases clear both fields.
					if(getTypeSelected() == 3 && paymentsNumber > 1){
						double equalPayAmt = tenderAmount / paymentsNumber;
						try{
							initialPaymentEdit.setText(decimal.format(equalPayAmt));
							// Cap for the initial payment is the amount minus one cent per
							// payment, rounded to cents, e.g. 100 with 4 payments gives 99.96.
							double minInitialPayment = (double) Math.round((tenderAmount - (paymentsNumber * 0.01)) * 100) / 100;
							// Happens for very small amounts, e.g. 0.05 over 10 payments gives
							// equalPayAmt 0.005 against a cap of round(-0.05 * 100) / 100 = -0.05,
							// so the initial payment turns red and no payment amount is written.
							if(equalPayAmt > minInitialPayment){
								initialPaymentEdit.setTextColor(Color.RED);
							} else {
								initialPaymentEdit.setTextColor(Color.BLACK);
								//set payment amounts
								double newPaymentSum = tenderAmount - equalPayAmt;
								// The rest of the amount is split evenly over the remaining
								// payments; the count is at least 2 here, so the divisor is at
								// least 1.
								double eachPayment = newPaymentSum / (paymentsNumber - 1);
								paymentAmountsEdit.setText(decimal.format(eachPayment));
							}
						} catch (Exception e) {
							initialPaymentEdit.setText("");
							paymentAmountsEdit.setText("");
						}
					} else {
						initialPaymentEdit.setText("");
						paymentAmountsEdit.setText("");
					}
				}
			}
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
		});
		// Sets TextView's private cursor-drawable field by reflection to get a black cursor; when
		// the field is absent or inaccessible the exception is ignored and the default cursor
		// stays.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(numberPaymentsEdit, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		numberPaymentsEdit.setPadding(0, 0, 0, 0);
		numberPaymentsEdit.setFocusable(true);
		numberPaymentsLayout.addView(numberPaymentsEdit);
		//endregion

		//region label
		TextView numPaymentsLabel = new TextView(program.getContext());
		// Label starts 5 pixels right of the edit box and is centred vertically beside it.
		LinearLayout.LayoutParams numberLabelParams = new LinearLayout.LayoutParams(column / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		numberLabelParams.setMargins(5, 0,0,0);
		numberLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		numPaymentsLabel.setLayoutParams(numberLabelParams);
		numPaymentsLabel.setTextSize(pixels);
		numPaymentsLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		numPaymentsLabel.setBackgroundColor(background);
		numPaymentsLabel.setTextColor(Color.WHITE);
		numPaymentsLabel.setGravity(Gravity.LEFT);
		numPaymentsLabel.setTypeface(typeface);
		numPaymentsLabel.setText(program.getLiteral("Number of Payments"));
		numberPaymentsLayout.addView(numPaymentsLabel);
		//endregion

		LinearLayout.LayoutParams numPayParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each installment row is one column wide with a border of space above and below.
		numPayParams.setMargins(0,border, 0, border);
		optionsLayout.addView(numberPaymentsLayout, numPayParams);
		//endregion

		//region Initial Payment
		//region layout
		initialPaymentLayout = new LinearLayout(program.getContext());
		initialPaymentLayout.setFocusable(false);
		initialPaymentLayout.setOrientation(LinearLayout.HORIZONTAL);
		initialPaymentLayout.setPadding(0, 0, 0, 0);
		initialPaymentLayout.setVisibility(View.INVISIBLE);
		//endregion

		//region edit
		initialPaymentEdit = new EditText(program.getContext());
		// Initial payment and payment amount boxes take a third of the column, with labels taking
		// two thirds.
		LinearLayout.LayoutParams initialEditParams = new LinearLayout.LayoutParams(column / 3, row / 2);
		initialEditParams.setMargins(0, 0, 0, 0);
		initialEditParams.gravity = Gravity.LEFT;
		initialPaymentEdit.setLayoutParams(initialEditParams);
		initialPaymentEdit.setTextSize(textSize);
		initialPaymentEdit.setBackgroundColor(Color.WHITE);
		initialPaymentEdit.setTextColor(Color.BLACK);
		initialPaymentEdit.setGravity(Gravity.CENTER);
		initialPaymentEdit.setTypeface(typeface);
		initialPaymentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		initialPaymentEdit.setSelectAllOnFocus(true);
		initialPaymentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					View v = initialPaymentEdit;
					active = (EditText) v;
					initialPaymentEdit.selectAll();
				} else {
					active = null;
					initialPaymentEdit.setSelection(0);
				}
			}
		});
		initialPaymentEdit.setOnTouchListener(new View.OnTouchListener(){
			@Override public boolean onTouch(View view, MotionEvent event) {
				initialPaymentEdit.requestFocus();
				initialPaymentEdit.selectAll();
				return true;
			}
		});
		// Recomputes the per-payment amount from a typed initial payment. With amount 100, 4
		// payments and initial 40, the cap is 99.96, so each later payment is (100 - 40) / 3 = 20
		// and "20.00" is shown; 99.99 exceeds the cap, so the field turns red and the payment
		// amount is blanked.
		initialPaymentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String initialPayment = initialPaymentEdit.getText().toString();
				String numPayments = numberPaymentsEdit.getText().toString();
				String tenderAmt = amountEdit.getText().toString();
				double tenderAmount = 0.0;
				try {
					RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
					tenderAmount = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, tenderAmt);
				} catch (Exception e) {}
				// The charge type is not checked here; the fields are only visible for Store
				// Payments.
				if(tenderAmount > 0){
					try{
						double paymentsNum = Double.parseDouble(numPayments);
						RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
						double curInitPayment = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, initialPayment);
						double maxInitPayment = (double) Math.round((tenderAmount - (paymentsNum * 0.01)) * 100) / 100;
						if(curInitPayment > maxInitPayment){
							initialPaymentEdit.setTextColor(Color.RED);
							paymentAmountsEdit.setText("");
						} else {
							initialPaymentEdit.setTextColor(Color.BLACK);
							double newPaymentSum = tenderAmount - curInitPayment;
							double eachPayment = newPaymentSum / (paymentsNum - 1);
							paymentAmountsEdit.setText(decimal.format(eachPayment));
						}
					} catch (Exception e) {
						paymentAmountsEdit.setText("");
					}
				}
			}
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
		});
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(initialPaymentEdit, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		initialPaymentEdit.setPadding(0, 0, 0, 0);
		initialPaymentEdit.setFocusable(true);
		initialPaymentLayout.addView(initialPaymentEdit);
		//endregion

		//region label
		TextView initPaymentLabel = new TextView(program.getContext());
		LinearLayout.LayoutParams initLabelParams = new LinearLayout.LayoutParams(column / 3 * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		initLabelParams.setMargins(5, 0,0,0);
		initLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		initPaymentLabel.setLayoutParams(initLabelParams);
		initPaymentLabel.setTextSize(pixels);
		initPaymentLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		initPaymentLabel.setBackgroundColor(background);
		initPaymentLabel.setTextColor(Color.WHITE);
		initPaymentLabel.setGravity(Gravity.LEFT);
		initPaymentLabel.setTypeface(typeface);
		initPaymentLabel.setText(program.getLiteral("Initial Payment"));
		initialPaymentLayout.addView(initPaymentLabel);
		//endregion

		LinearLayout.LayoutParams initPayParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
		initPayParams.setMargins(0,border, 0, border);
		optionsLayout.addView(initialPaymentLayout, initPayParams);
		//endregion

		//region Payment Amounts
		//region layout
		paymentAmountsLayout = new LinearLayout(program.getContext());
		paymentAmountsLayout.setFocusable(false);
		paymentAmountsLayout.setOrientation(LinearLayout.HORIZONTAL);
		paymentAmountsLayout.setPadding(0, 0, 0, 0);
		paymentAmountsLayout.setVisibility(View.INVISIBLE);
		//endregion

		//region edit
		paymentAmountsEdit = new EditText(program.getContext());
		LinearLayout.LayoutParams amountsEditParams = new LinearLayout.LayoutParams(column / 3, row / 2);
		amountsEditParams.setMargins(0, 0, 0, 0);
		amountsEditParams.gravity = Gravity.LEFT;
		paymentAmountsEdit.setLayoutParams(amountsEditParams);
		paymentAmountsEdit.setTextSize(textSize);
		paymentAmountsEdit.setBackgroundColor(Color.WHITE);
		paymentAmountsEdit.setTextColor(Color.BLACK);
		paymentAmountsEdit.setGravity(Gravity.CENTER);
		paymentAmountsEdit.setTypeface(typeface);
		paymentAmountsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		paymentAmountsEdit.setSelectAllOnFocus(true);
		paymentAmountsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					View v = paymentAmountsEdit;
					active = (EditText) v;
					paymentAmountsEdit.selectAll();
				} else {
					active = null;
					paymentAmountsEdit.setSelection(0);
				}
			}
		});
		paymentAmountsEdit.setOnTouchListener(new View.OnTouchListener(){
			@Override public boolean onTouch(View view, MotionEvent event) {
				paymentAmountsEdit.requestFocus();
				paymentAmountsEdit.selectAll();
				return true;
			}
		});
		// Typed payment amounts are read unchanged by the Process handler and are not checked by
		// checkInputs.
		paymentAmountsEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				//no recalculation on manual edits
			}
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
		});
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(paymentAmountsEdit, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		paymentAmountsEdit.setPadding(0, 0, 0, 0);
		paymentAmountsLayout.addView(paymentAmountsEdit);
		//endregion

		//region label
		TextView paymentAmountsLabel = new TextView(program.getContext());
		LinearLayout.LayoutParams amountsLabelParams = new LinearLayout.LayoutParams(column / 3 * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		amountsLabelParams.setMargins(5, 0,0,0);
		amountsLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		paymentAmountsLabel.setLayoutParams(initLabelParams);
		paymentAmountsLabel.setTextSize(pixels);
		paymentAmountsLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		paymentAmountsLabel.setBackgroundColor(background);
		paymentAmountsLabel.setTextColor(Color.WHITE);
		paymentAmountsLabel.setGravity(Gravity.LEFT);
		paymentAmountsLabel.setTypeface(typeface);
		paymentAmountsLabel.setText(program.getLiteral("Payment Amount"));
		paymentAmountsLayout.addView(paymentAmountsLabel);
		//endregion

		LinearLayout.LayoutParams amountsParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
		amountsParams.setMargins(0,border, 0, border);
		optionsLayout.addView(paymentAmountsLayout, amountsParams);
		//endregion
		LinearLayout.LayoutParams optionsParams = new LinearLayout.LayoutParams(column, viewHigh - titleHeight);
		optionsParams.setMargins(border + 5, border / 2, border / 2, border);
		main.addView(optionsLayout, optionsParams);

		//region Card Number
		TextView cardNumLabel = new TextView(program.getContext());
		// Card, expiry, amount, CVV and ID labels form one top row, each placed RIGHT_OF the
		// previous one, with their edit fields in a second row BELOW them.
		RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(column, row / 2);
		textParams2.addRule(RelativeLayout.ALIGN_TOP);
		textParams2.leftMargin = border / 2;
		textParams2.rightMargin = border / 2;
		textParams2.topMargin = border / 2;
		textParams2.bottomMargin = 0;
		cardNumLabel.setLayoutParams(textParams2);
		cardNumLabel.setTextSize(pixels);
		cardNumLabel.setGravity(Gravity.CENTER);
		cardNumLabel.setBackgroundColor(background);
		cardNumLabel.setTextColor(Color.WHITE);
		cardNumLabel.setGravity(Gravity.CENTER);
		cardNumLabel.setTypeface(typeface);
		cardNumLabel.setText(program.getLiteral("Card Number"));
		// Explicit ids (81 to 85 for labels, 101, 102, 10000, 11000 and 12000 for edits) are what
		// the RIGHT_OF and BELOW rules refer to.
		cardNumLabel.setId(81);
		layout.addView(cardNumLabel);
		cardNumber = new EditText(program.getContext());
		cardNumber.setId(101);
		RelativeLayout.LayoutParams cardNumParams = new RelativeLayout.LayoutParams(column, row / 2);
		cardNumParams.addRule(RelativeLayout.BELOW, cardNumLabel.getId());
		cardNumParams.addRule(RelativeLayout.ALIGN_LEFT);
		cardNumParams.leftMargin = border / 2;
		cardNumParams.rightMargin = border / 2;
		cardNumParams.topMargin = border / 2;
		cardNumParams.bottomMargin = 5;
		cardNumber.setLayoutParams(cardNumParams);
		cardNumber.setTextSize(textSize);
		cardNumber.setBackgroundColor(Color.WHITE);
		cardNumber.setTextColor(Color.BLACK);
		cardNumber.setGravity(Gravity.CENTER);
		cardNumber.setTypeface(typeface);
		// TYPE_NULL means the soft keyboard does not edit this field; text arrives through key
		// events, which the key listener below also forwards to the program, or through setText.
		cardNumber.setInputType(InputType.TYPE_NULL);
		cardNumber.setSelectAllOnFocus(true);
		cardNumber.setHint(program.getLiteral("Card Number"));
		cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					View v = cardNumber;
					active = (EditText) v;
					cardNumber.selectAll();
				} else {
					// Unlike the installment fields, losing focus here keeps active pointing at
					// cardNumber.
					cardNumber.setSelection(0);
				}
			}
		});
		cardNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View view, MotionEvent event) {
				cardNumber.requestFocus();
				cardNumber.selectAll();
				return true;
			}
		});
		// Moves focus to expiry once the number reaches a complete length: 16 digits for any
		// prefix, 15 for the prefixes 34, 37, 2131 and 1800, and 14 for 36, 38 and 300 to 305.
		cardNumber.addTextChangedListener(new TextWatcher() {
			@Override public void afterTextChanged(Editable editable) {
				String number = cardNumber.getText().toString();
				int length = number.length();
				// A 16-character number moves focus whatever its prefix; the checks below cover
				// the shorter lengths.
				if(length == 16) expiry.requestFocus();
				if((number.startsWith("34") || number.startsWith("37") || number.startsWith("2131") || number.startsWith("1800")) && length == 15) expiry.requestFocus();
				if( (number.startsWith("36")
						|| number.startsWith("300") || number.startsWith("301") || number.startsWith("302") || number.startsWith("303") || number.startsWith("304") || number.startsWith("305")
						|| number.startsWith("36") || number.startsWith("38")) && length == 14) expiry.requestFocus();
			}
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
		});
		// Key presses are passed to program.onKeyDown first; the return value decides whether the
		// field itself still sees the key.
		cardNumber.setOnKeyListener(new View.OnKeyListener() {
			@Override public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					program.onKeyDown(keyCode, event);
					// While the program is reading a swipe the key is consumed; otherwise it falls
					// through to the EditText's normal key handling.
					return program.isReadingSwipe();
				}
				// Key-up and other actions are always consumed here.
				return true;
			}
		});
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(cardNumber, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		cardNumber.setPadding(0, 0, 0, 0);
		layout.addView(cardNumber);
		//endregion
		//region Expiry Date
		TextView expiryLabel = new TextView(program.getContext());
		// Expiry and amount each take half of (column - border), e.g. (153 - 5) / 2 = 74 pixels.
		RelativeLayout.LayoutParams expiryLabelParams = new RelativeLayout.LayoutParams((column - border) / 2, row / 2);
		expiryLabelParams.addRule(RelativeLayout.ALIGN_TOP);
		expiryLabelParams.addRule(RelativeLayout.RIGHT_OF, cardNumLabel.getId());
		expiryLabelParams.leftMargin = border / 2;
		expiryLabelParams.rightMargin = border / 2;
		expiryLabelParams.topMargin = border / 2;
		expiryLabelParams.bottomMargin = 0;
		expiryLabel.setLayoutParams(expiryLabelParams);
		expiryLabel.setTextSize(pixels);
		expiryLabel.setGravity(Gravity.CENTER);
		expiryLabel.setBackgroundColor(background);
		expiryLabel.setTextColor(Color.WHITE);
		expiryLabel.setGravity(Gravity.CENTER);
		expiryLabel.setTypeface(typeface);
		expiryLabel.setText(program.getLiteral("Exp Date"));
		expiryLabel.setId(82);
		layout.addView(expiryLabel);
		expiry = new EditText(program.getContext());
		expiry.setId(102);
		// Placed below its label and to the right of the card number box.
		RelativeLayout.LayoutParams expiryParams = new RelativeLayout.LayoutParams((column - border) / 2, row / 2);
		expiryParams.addRule(RelativeLayout.BELOW, expiryLabel.getId());
		expiryParams.addRule(RelativeLayout.RIGHT_OF, cardNumber.getId());
		expiryParams.topMargin = border / 2;
		expiryParams.bottomMargin = 5;
		expiryParams.leftMargin = border / 2;
		expiryParams.rightMargin = border / 2;
		expiry.setLayoutParams(expiryParams);
		expiry.setTextSize(textSize);
		expiry.setBackgroundColor(Color.WHITE);
		expiry.setTextColor(Color.BLACK);
		expiry.setGravity(Gravity.CENTER);
		expiry.setTypeface(typeface);
		expiry.setInputType(InputType.TYPE_CLASS_NUMBER);
		expiry.setSelectAllOnFocus(true);
		expiry.setHint(program.getLiteral(program.getLiteral("Exp")));
		expiry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					View v = expiry;
					active = (EditText) v;
					expiry.selectAll();
				} else {
					expiry.setSelection(0);
				}
			}
		});
		expiry.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(View view, MotionEvent event) {
				expiry.requestFocus();
				expiry.selectAll();
				return true;
			}
		});
		// A four-character expiry is treated as complete: it enables Process, which starts
		// disabled when no tender code matched, and moves focus to the amount.
		expiry.addTextChangedListener(new TextWatcher()	{
			@Override public void afterTextChanged(Editable editable) {
				if(expiry.getText().length() == 4) {
					processButton.setEnabled(true);
					amountEdit.requestFocus();
				}
			}
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
		});
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(expiry, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		expiry.setPadding(0, 0, 0, 0);
		layout.addView(expiry);
		//endregion
		//region Amount
		TextView amountLabel = new TextView(program.getContext());
		RelativeLayout.LayoutParams amountLabelParams = new RelativeLayout.LayoutParams((column - border) / 2, row / 2);
		amountLabelParams.addRule(RelativeLayout.ALIGN_TOP);
		amountLabelParams.addRule(RelativeLayout.RIGHT_OF, expiryLabel.getId());
		amountLabelParams.leftMargin = border / 2;
		amountLabelParams.rightMargin = border / 2;
		amountLabelParams.topMargin = border / 2;
		amountLabelParams.bottomMargin = 0;
		amountLabel.setLayoutParams(amountLabelParams);
		amountLabel.setTextSize(pixels);
		amountLabel.setGravity(Gravity.CENTER);
		amountLabel.setBackgroundColor(background);
		amountLabel.setTextColor(Color.WHITE);
		amountLabel.setGravity(Gravity.CENTER);
		amountLabel.setTypeface(typeface);
		amountLabel.setText(program.getLiteral("Amount"));
		amountLabel.setId(83);
		layout.addView(amountLabel);
		amountEdit = new EditText(program.getContext());
		amountEdit.setId(10000);
		RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams((column - border) / 2, row / 2);
		amountParams.addRule(RelativeLayout.BELOW, amountLabel.getId());
		amountParams.addRule(RelativeLayout.RIGHT_OF, expiry.getId());
		amountParams.topMargin = border / 2;
		amountParams.bottomMargin = 5;
		amountParams.rightMargin = border / 2;
		amountParams.leftMargin = border / 2;
		amountEdit.setLayoutParams(amountParams);
		amountEdit.setTextSize(textSize);
		amountEdit.setBackgroundColor(Color.WHITE);
		amountEdit.setTextColor(Color.BLACK);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(typeface);
		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.setSelectAllOnFocus(true);
		amountEdit.setHint(program.getLiteral("Amount"));
		// The soft keyboard is kept hidden because input comes from the on-screen keypad; the same
		// mode is set again for the CVV and ID fields and at the end of showScreen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Losing focus never clears active here, so Clear and the keypad can still reach the
		// amount field afterwards.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					active = amountEdit;
					amountEdit.selectAll();
				} else {
					amountEdit.setSelection(0);
				}
			}
		});
		amountEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(View view, MotionEvent event) {
				amountEdit.requestFocus();
				amountEdit.selectAll();
				return true;
			}
		});
		// For Store Payments a changed amount re-sets numberPaymentsEdit to its own text, which
		// fires that field's watcher and recomputes the installment fields from the new amount; an
		// empty amount clears them instead.
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override public void afterTextChanged(Editable editable) {
				if(getTypeSelected() == 3){
					if(editable.toString().isEmpty()) {
						initialPaymentEdit.setText("");
						paymentAmountsEdit.setText("");
					} else {
						String numPayments = numberPaymentsEdit.getText().toString();
						if (!numPayments.isEmpty()) {
							numberPaymentsEdit.setText(numPayments);
						}
					}
				}
			}
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
		});
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(amountEdit, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		amountEdit.setFocusable(true);
		amountEdit.setPadding(0, 0, 0, 0);
		layout.addView(amountEdit);
		//endregion
		//region CVV
		TextView cvvLabel = new TextView(program.getContext());
		// CVV takes a third of (column - border) and ID two thirds minus 5 pixels, splitting the
		// space left of the amount box.
		RelativeLayout.LayoutParams cvvLabelParams = new RelativeLayout.LayoutParams((column - border) / 3, row / 2);
		cvvLabelParams.addRule(RelativeLayout.ALIGN_TOP);
		cvvLabelParams.addRule(RelativeLayout.RIGHT_OF, amountLabel.getId());
		cvvLabelParams.leftMargin = border / 2;
		cvvLabelParams.rightMargin = border / 2;
		cvvLabelParams.topMargin = border / 2;
		cvvLabelParams.bottomMargin = 0;
		cvvLabel.setLayoutParams(cvvLabelParams);
		cvvLabel.setTextSize(pixels);
		cvvLabel.setGravity(Gravity.CENTER);
		cvvLabel.setBackgroundColor(background);
		cvvLabel.setTextColor(Color.WHITE);
		cvvLabel.setGravity(Gravity.CENTER);
		cvvLabel.setTypeface(typeface);
		cvvLabel.setText(program.getLiteral("CVV"));
		cvvLabel.setId(84);
		layout.addView(cvvLabel);
		cardCvvEdit = new EditText(program.getContext());
		cardCvvEdit.setId(11000);
		RelativeLayout.LayoutParams cvvParams = new RelativeLayout.LayoutParams((column - border) / 3, row / 2);
		cvvParams.addRule(RelativeLayout.BELOW, cvvLabel.getId());
		cvvParams.addRule(RelativeLayout.RIGHT_OF, amountEdit.getId());
		cvvParams.topMargin = border / 2;
		cvvParams.bottomMargin = 5;
		cvvParams.rightMargin = border / 2;
		cvvParams.leftMargin = border / 2;
		cardCvvEdit.setLayoutParams(cvvParams);
		cardCvvEdit.setTextSize(textSize);
		cardCvvEdit.setBackgroundColor(Color.WHITE);
		cardCvvEdit.setTextColor(Color.BLACK);
		cardCvvEdit.setGravity(Gravity.CENTER);
		cardCvvEdit.setTypeface(typeface);
		cardCvvEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardCvvEdit.setSelectAllOnFocus(true);
		cardCvvEdit.setHint(program.getLiteral("CCV"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cardCvvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					View v = cardCvvEdit;
					active = (EditText) v;
					cardCvvEdit.selectAll();
				} else {
					active = null;
					cardCvvEdit.setSelection(0);
				}
			}
		});
		cardCvvEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(View view, MotionEvent event) {
				cardCvvEdit.requestFocus();
				cardCvvEdit.selectAll();
				return true;
			}
		});
		try {
			Field f = TextView.class. getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(cardCvvEdit, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		cardCvvEdit.setFocusable(true);
		cardCvvEdit.setPadding(0, 0, 0, 0);
		layout.addView(cardCvvEdit);
		//endregion
		//region ID
		TextView cardIdLabel = new TextView(program.getContext());
		RelativeLayout.LayoutParams idLabelParams = new RelativeLayout.LayoutParams(((column - border) / 3*2)-5, row / 2);
		idLabelParams.addRule(RelativeLayout.ALIGN_TOP);
		idLabelParams.addRule(RelativeLayout.RIGHT_OF, cvvLabel.getId());
		idLabelParams.leftMargin = border / 2;
		idLabelParams.rightMargin = border / 2;
		idLabelParams.topMargin = border / 2;
		idLabelParams.bottomMargin = 0;
		cardIdLabel.setLayoutParams(idLabelParams);
		cardIdLabel.setTextSize(pixels);
		cardIdLabel.setGravity(Gravity.CENTER);
		cardIdLabel.setBackgroundColor(background);
		cardIdLabel.setTextColor(Color.WHITE);
		cardIdLabel.setGravity(Gravity.CENTER);
		cardIdLabel.setTypeface(typeface);
		cardIdLabel.setText(program.getLiteral("ID"));
		cardIdLabel.setId(85);
		layout.addView(cardIdLabel);
		cardIdEdit = new EditText(program.getContext());
		cardIdEdit.setId(12000);
		RelativeLayout.LayoutParams iDParams = new RelativeLayout.LayoutParams(((column - border) / 3*2)-5, row / 2);
		iDParams.addRule(RelativeLayout.BELOW, cardIdLabel.getId());
		iDParams.addRule(RelativeLayout.RIGHT_OF, cardCvvEdit.getId());
		iDParams.topMargin = border / 2;
		iDParams.bottomMargin = 5;
		iDParams.rightMargin = border / 2;
		iDParams.leftMargin = border / 2;
		cardIdEdit.setLayoutParams(iDParams);
		cardIdEdit.setTextSize(textSize);
		cardIdEdit.setBackgroundColor(Color.WHITE);
		cardIdEdit.setTextColor(Color.BLACK);
		cardIdEdit.setGravity(Gravity.CENTER);
		cardIdEdit.setTypeface(typeface);
		cardIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardIdEdit.setSelectAllOnFocus(true);
		cardIdEdit.setHint(program.getLiteral("ID"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cardIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					View v = cardIdEdit;
					active = (EditText) v;
					cardIdEdit.selectAll();
				} else {
					active = null;
					cardIdEdit.setSelection(0);
				}
			}
		});
		cardIdEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(View view, MotionEvent event) {
				cardIdEdit.requestFocus();
				cardIdEdit.selectAll();
				return true;
			}
		});
		try {
			Field f = TextView.class. getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(cardIdEdit, R.drawable.blackcursor);
		}
		catch (Exception ignored) {}
		cardIdEdit.setFocusable(true);
		cardIdEdit.setPadding(0, 0, 0, 0);
		layout.addView(cardIdEdit);
		//endregion

		int id1 = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if (id1 <= 0) id1 = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int id2 = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// main holds the options column now and the card-entry layout, which is appended to it
		// after all buttons are built.
		setContentView(main, mainParams);
		setTitle(program.getLiteral("Process Card"));

		//region 7
		Button seven = new Button(program.getContext());
		// Every keypad key gets its own StateListDrawable; states are matched in the order added,
		// so pressed (id2) wins over focused and the default (both id1).
		StateListDrawable sdbutton = new StateListDrawable();
		sdbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		sdbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		sdbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		seven.setBackgroundDrawable(sdbutton);
		seven.setId(700);
		seven.setTextSize(textSize);
		seven.setTextColor(textColor);
		RelativeLayout.LayoutParams sevenParams = new RelativeLayout.LayoutParams(column, row);
		sevenParams.addRule(RelativeLayout.ALIGN_TOP);
		sevenParams.addRule(RelativeLayout.ALIGN_LEFT);
		sevenParams.topMargin = border;
		sevenParams.bottomMargin = border / 2;
		sevenParams.rightMargin = border / 2;
		sevenParams.leftMargin = border / 2;
		seven.setLayoutParams(sevenParams);
		numberpad.addView(seven);
		seven.setText("7");
		seven.setTypeface(typeface);
		seven.setFocusable(false);
		// Every digit key follows this pattern: send the key to the focused field, then tidy the
		// amount text.
		seven.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// findFocus on amountEdit yields amountEdit while it holds focus and null
				// otherwise; comparing that with active decides whether the cleanup below runs.
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
				// Dispatching a synthetic key press through the dialog lets the focused EditText
				// insert the digit at its caret or replace its selected text, just like a hardware
				// key.
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					// Trims to two decimals and forces a minus for negative balances, e.g. typed
					// "12.345" becomes "12.34", and with balance -5 it becomes "-12.34".
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					// Rewriting the text loses the caret, so it is moved back to the end for the
					// next digit.
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 8
		Button eight = new Button(program.getContext());
		StateListDrawable sdownbutton = new StateListDrawable();
		sdownbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		sdownbutton.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		sdownbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		eight.setBackgroundDrawable(sdownbutton);
		eight.setId(800);
		eight.setFocusable(false);
		eight.setTextSize(textSize);
		RelativeLayout.LayoutParams eightParams = new RelativeLayout.LayoutParams(column, row);
		eightParams.addRule(RelativeLayout.ALIGN_TOP);
		eightParams.addRule(RelativeLayout.RIGHT_OF, seven.getId());
		eightParams.topMargin = border;
		eightParams.bottomMargin = border / 2;
		eightParams.rightMargin = border / 2;
		eightParams.leftMargin = border / 2;
		eight.setLayoutParams(eightParams);
		numberpad.addView(eight);
		eight.setText("8");
		eight.setTextColor(textColor);
		eight.setTypeface(typeface);
		eight.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 9
		Button nine = new Button(program.getContext());
		StateListDrawable sdowbutton = new StateListDrawable();
		sdowbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		sdowbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		sdowbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		nine.setBackgroundDrawable(sdowbutton);
		nine.setId(900);
		nine.setTextSize(textSize);
		RelativeLayout.LayoutParams nineParams = new RelativeLayout.LayoutParams(column, row);
		nineParams.addRule(RelativeLayout.ALIGN_TOP);
		nineParams.addRule(RelativeLayout.RIGHT_OF, eight.getId());
		nineParams.topMargin = border;
		nineParams.bottomMargin = border / 2;
		// Keys in the right-hand column (9, 6, 3 and the dot) get a full border on the right to
		// match the outer edge.
		nineParams.rightMargin = border;
		nineParams.leftMargin = border / 2;
		nine.setLayoutParams(nineParams);
		numberpad.addView(nine);
		nine.setText("9");
		nine.setTextColor(textColor);
		nine.setTypeface(typeface);
		nine.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 4
		Button four = new Button(program.getContext());
		StateListDrawable sbutton = new StateListDrawable();
		sbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		sbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		sbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		four.setBackgroundDrawable(sbutton);
		four.setId(400);
		four.setTextSize(textSize);
		RelativeLayout.LayoutParams fourParams = new RelativeLayout.LayoutParams(column, row);
		fourParams.addRule(RelativeLayout.BELOW, seven.getId());
		fourParams.addRule(RelativeLayout.ALIGN_LEFT);
		fourParams.topMargin = border / 2;
		fourParams.bottomMargin = border / 2;
		fourParams.rightMargin = border / 2;
		fourParams.leftMargin = border / 2;
		four.setLayoutParams(fourParams);
		numberpad.addView(four);
		four.setText("4");
		four.setTextColor(textColor);
		four.setTypeface(typeface);
		four.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 5
		Button five = new Button(program.getContext());
		StateListDrawable fbutton = new StateListDrawable();
		fbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		fbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		fbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		five.setBackgroundDrawable(fbutton);
		five.setId(500);
		five.setTextSize(textSize);
		RelativeLayout.LayoutParams fiveParams = new RelativeLayout.LayoutParams(column, row);
		fiveParams.addRule(RelativeLayout.BELOW, eight.getId());
		fiveParams.addRule(RelativeLayout.RIGHT_OF, four.getId());
		fiveParams.topMargin = border / 2;
		fiveParams.bottomMargin = border / 2;
		fiveParams.rightMargin = border / 2;
		fiveParams.leftMargin = border / 2;
		five.setLayoutParams(fiveParams);
		numberpad.addView(five);
		five.setText("5");
		five.setTextColor(textColor);
		five.setTypeface(typeface);
		five.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 6
		Button six = new Button(program.getContext());
		StateListDrawable ssbutton = new StateListDrawable();
		ssbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		ssbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		ssbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		six.setBackgroundDrawable(ssbutton);
		six.setId(600);
		six.setTextSize(textSize);
		RelativeLayout.LayoutParams sixParams = new RelativeLayout.LayoutParams(column, row);
		sixParams.addRule(RelativeLayout.BELOW, nine.getId());
		sixParams.addRule(RelativeLayout.RIGHT_OF, five.getId());
		sixParams.topMargin = border / 2;
		sixParams.bottomMargin = border / 2;
		sixParams.rightMargin = border;
		sixParams.leftMargin = border / 2;
		six.setLayoutParams(sixParams);
		numberpad.addView(six);
		six.setText("6");
		six.setTextColor(textColor);
		six.setTypeface(typeface);
		six.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 1
		Button one = new Button(program.getContext());
		StateListDrawable ksbutton = new StateListDrawable();
		ksbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		ksbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		ksbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		one.setBackgroundDrawable(ksbutton);
		one.setId(410);
		one.setTextSize(textSize);
		RelativeLayout.LayoutParams oneParams = new RelativeLayout.LayoutParams(column, row);
		oneParams.addRule(RelativeLayout.BELOW, four.getId());
		oneParams.addRule(RelativeLayout.ALIGN_LEFT);
		oneParams.topMargin = border / 2;
		oneParams.bottomMargin = border / 2;
		oneParams.rightMargin = border / 2;
		oneParams.leftMargin = border / 2;
		one.setLayoutParams(oneParams);
		numberpad.addView(one);
		one.setText("1");
		one.setTextColor(textColor);
		one.setTypeface(typeface);
		one.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 2
		Button two = new Button(program.getContext());
		StateListDrawable bksbutton = new StateListDrawable();
		bksbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		bksbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		bksbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		two.setBackgroundDrawable(bksbutton);
		two.setId(420);
		two.setTextSize(textSize);
		RelativeLayout.LayoutParams twoParams = new RelativeLayout.LayoutParams(column, row);
		twoParams.addRule(RelativeLayout.BELOW, five.getId());
		twoParams.addRule(RelativeLayout.RIGHT_OF, one.getId());
		twoParams.topMargin = border / 2;
		twoParams.bottomMargin = border / 2;
		twoParams.rightMargin = border / 2;
		twoParams.leftMargin = border / 2;
		two.setLayoutParams(twoParams);
		numberpad.addView(two);
		two.setText("2");
		two.setTextColor(textColor);
		two.setTypeface(typeface);
		two.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 3
		Button three = new Button(program.getContext());
		StateListDrawable csbutton = new StateListDrawable();
		csbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		csbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		csbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		three.setBackgroundDrawable(csbutton);
		three.setId(300);
		three.setTextSize(textSize);
		RelativeLayout.LayoutParams threeParams = new RelativeLayout.LayoutParams(column, row);
		// BELOW four puts this key on the same row as 1 and 2.
		threeParams.addRule(RelativeLayout.BELOW, four.getId());
		threeParams.addRule(RelativeLayout.RIGHT_OF, two.getId());
		threeParams.topMargin = border / 2;
		threeParams.bottomMargin = border / 2;
		threeParams.rightMargin = border;
		threeParams.leftMargin = border / 2;
		three.setLayoutParams(threeParams);
		numberpad.addView(three);
		three.setText("3");
		three.setTextColor(textColor);
		three.setTypeface(typeface);
		three.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 0
		Button zero = new Button(program.getContext());
		StateListDrawable fsbutton = new StateListDrawable();
		fsbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		fsbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		fsbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		zero.setBackgroundDrawable(fsbutton);
		zero.setId(950);
		zero.setTextSize(textSize);
		RelativeLayout.LayoutParams zeroParams = new RelativeLayout.LayoutParams(column, row);
		zeroParams.addRule(RelativeLayout.BELOW, one.getId());
		zeroParams.addRule(RelativeLayout.ALIGN_LEFT);
		zeroParams.topMargin = border / 2;
		zeroParams.bottomMargin = border / 2;
		zeroParams.rightMargin = border / 2;
		zeroParams.leftMargin = border / 2;
		zero.setLayoutParams(zeroParams);
		numberpad.addView(zero);
		zero.setText("0");
		zero.setTextColor(textColor);
		zero.setTypeface(typeface);
		zero.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region 00
		Button zeroes = new Button(program.getContext());
		StateListDrawable zsdbutton = new StateListDrawable();
		zsdbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		zsdbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		zsdbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		zeroes.setBackgroundDrawable(zsdbutton);
		zeroes.setId(1050);
		zeroes.setTextSize(textSize);
		RelativeLayout.LayoutParams zeroesParams = new RelativeLayout.LayoutParams(column, row);
		zeroesParams.addRule(RelativeLayout.BELOW, two.getId());
		zeroesParams.addRule(RelativeLayout.RIGHT_OF, zero.getId());
		zeroesParams.topMargin = border / 2;
		zeroesParams.bottomMargin = border / 2;
		zeroesParams.rightMargin = border / 2;
		zeroesParams.leftMargin = border / 2;
		zeroes.setLayoutParams(zeroesParams);
		numberpad.addView(zeroes);
		zeroes.setText("00");
		zeroes.setTextColor(textColor);
		zeroes.setTypeface(typeface);
		// Sends two zero presses, reusing the same event pair, so "12" becomes "1200".
		zeroes.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				// The second pair is the same events dispatched again.
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				if (active == xx) {
					String amount = active.getText().toString();
					amount = checkDecimalPlaces(amount);
					if (balance < -.001 && amount.contains("-") == false) amount = "-"  + amount;
					active.setText(amount);
					active.setSelection(amount.length());
				}
			}
		});
		//endregion

		//region .
		Button dot = new Button(program.getContext());
		StateListDrawable zsdownbutton = new StateListDrawable();
		zsdownbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id2));
		zsdownbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id1));
		zsdownbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id1));
		dot.setBackgroundDrawable(zsdownbutton);
		dot.setId(1150);
		dot.setTextSize(textSize);
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(column, row);
		dotParams.addRule(RelativeLayout.BELOW, three.getId());
		dotParams.addRule(RelativeLayout.RIGHT_OF, zeroes.getId());
		dotParams.topMargin = border / 2;
		dotParams.bottomMargin = border / 2;
		dotParams.rightMargin = border;
		dotParams.leftMargin = border / 2;
		dot.setLayoutParams(dotParams);
		numberpad.addView(dot);
		dot.setText(".");
		dot.setTextColor(textColor);
		dot.setTypeface(typeface);
		// The dot key works only on the amount field and refuses a second decimal point.
		dot.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				View xx = amountEdit.findFocus();
				if (active != xx) return;
				String amount = amountEdit.getText().toString();
				int start = amountEdit.getSelectionStart();
				int end = amountEdit.getSelectionEnd();
				// With the caret or selection starting at 0 (for example after select-all) the
				// check is skipped and the dot replaces the text; otherwise any existing '.'
				// blocks it.
				if (start > 0 && end > 0) {
					int y = amount.indexOf('.');
					if (y > -1) {
						String right = amount.substring(y, amount.length());
						int x = right.length();
						// right starts at the '.', so its length is at least 1 and this branch is
						// taken whenever a point already exists; program.good() is called and
						// nothing is typed, e.g. "12.5" with the caret at the end.
						if (x > 0) {
							program.good();
							return;
						}
					}
				}
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
				KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
				CardTenderScreenIL.this.dispatchKeyEvent(event);
				CardTenderScreenIL.this.dispatchKeyEvent(event2);
				// Re-setting the text moves the caret to the end after the period is inserted.
				amount = amountEdit.getText().toString();
				amountEdit.setText(amount);
				amountEdit.setSelection(amount.length());
			}
		});
		//endregion

		nine.setFocusable(false);
		six.setFocusable(false);
		five.setFocusable(false);
		four.setFocusable(false);
		three.setFocusable(false);
		two.setFocusable(false);
		one.setFocusable(false);
		zero.setFocusable(false);
		zeroes.setFocusable(false);
		dot.setFocusable(false);

		// Three columns plus four borders wide and four rows plus five borders high, e.g. column
		// 153, row 85 and border 5 give 479 by 365 pixels.
		RelativeLayout.LayoutParams numPadParams = new  RelativeLayout.LayoutParams(column * 3 + (border * 4), (row * 4) + (border * 5));
		numPadParams.addRule(RelativeLayout.BELOW, cardNumber.getId());
		numPadParams.addRule(RelativeLayout.ALIGN_LEFT);
		layout.addView(numberpad, numPadParams);

		//region Cancel
		Button cancel = new Button(program.getContext());
		cancel.setId (251);
		cancel.setText(program.getLiteral("Cancel"));
		cancel.setTextColor(textColor);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Cancel runs the same steps as the back key.
				onBackPressed();
			}
		});
		cancel.setTypeface(typeface);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(column, row);
		cancelParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		cancelParams.addRule(RelativeLayout.ALIGN_LEFT);
		cancelParams.topMargin = border / 2;
		cancelParams.bottomMargin = border;
		cancelParams.rightMargin = border / 2;
		cancelParams.leftMargin = border / 2;
		cancel.setFocusable(false);
		cancel.setLayoutParams(cancelParams);
		layout.addView(cancel);
		cancel.setTextSize(pixels);
		// Red and blue button states fall back to the keypad drawables when their named resources
		// are missing.
		int id3 = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		if (id3 <= 0) id3 = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int id4 = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		if (id4 <= 0) id4 = id2;
		StateListDrawable cdbutton = new StateListDrawable();
		cdbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id4));
		cdbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id3));
		cdbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id3));
		cancel.setBackgroundDrawable(cdbutton);
		cancel.setTypeface(typeface);
		//endregion

		//region Clear
		Button clear = new Button(program.getContext());
		clear.setId(250);
		clear.setText(program.getLiteral("Clear"));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Does nothing when no field is active, e.g. after the CVV field has lost focus.
				if (active == null) return;
				// For the amount field focus is dropped and re-requested before the text is
				// emptied.
				if (active == amountEdit) {
					active.clearFocus();
					active = amountEdit;
					active.requestFocus();
				}
				active.setText("");
				active.requestFocus();
			}
		});
		clear.setTypeface(typeface);
		RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(column, row);
		clearParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		clearParams.addRule(RelativeLayout.RIGHT_OF, cancel.getId());
		clearParams.topMargin = border / 2;
		clearParams.bottomMargin = border;
		clearParams.rightMargin = border / 2;
		clearParams.leftMargin = border / 2;
		clear.setFocusable(false);
		clear.setTextColor(textColor);
		clear.setGravity(Gravity.CENTER);
		clear.setLayoutParams(clearParams);
		layout.addView(clear);
		clear.setTextSize(pixels);
		int id5 = program.getActivity().getResources().getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
		if (id5 <= 0) id5 = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int id6 = program.getActivity().getResources().getIdentifier("bluedown", "drawable", program.getActivity().getPackageName());
		if (id6 <= 0)id6 = id2;
		StateListDrawable sdburton = new StateListDrawable();
		sdburton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id6));
		sdburton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id5));
		sdburton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id5));
		clear.setBackgroundDrawable(sdburton);
		clear.setTypeface(typeface);
		//endregion

		//region Process Card
		processButton = new Button(program.getContext());
		processButton.setId(200);
		processButton.setFocusable(true);
		processButton.setText(program.getLiteral("Process Card"));
		// Validates, dismisses the dialog, parses the fields and hands the payment to the program;
		// the tab is deactivated before parsing, so a later parse problem does not reopen the
		// dialog.
		processButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				//region check inputs
				if(!checkInputs()) {
					// checkInputs has already shown an error dialog when it returns false, and
					// this dialog stays open.
					return;
				}
				//endregion
				//region make Payment
				program.setTabActive(null);
				dismiss();
				double tenderAmount = 0.0;
				double initPayment = 0.0;
				double paymentAmounts = 0.0;
				int numPayment = 0;
				String amt = amountEdit.getText().toString();
				String initPay = initialPaymentEdit.getText().toString();
				String payAmts = paymentAmountsEdit.getText().toString();
				String numPays = numberPaymentsEdit.getText().toString();
				String cvv = cardCvvEdit.getText().toString();
				String cardId = cardIdEdit.getText().toString();
				int typeSelected = getTypeSelected();
				String type = "";
				try {
					RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
					tenderAmount = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, amt);
					// Integer.parseInt rejects text such as "2.5", which lands in the catch and
					// zeroes the amount, so the payment is refused with the toast below.
					if(!numPays.isEmpty()) numPayment = Integer.parseInt(numPays);
					if(!initPay.isEmpty()) {
						regionalDecimalFormat = new RegionalDecimalFormat("#.##");
						initPayment = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, initPay);
					}
					if(!payAmts.isEmpty()){
						regionalDecimalFormat = new RegionalDecimalFormat("#.##");
						paymentAmounts = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, payAmts);
					}
				} catch (NumberFormatException e) {
					// Any NumberFormatException from the amount, count or installment values
					// cancels the whole payment this way.
					tenderAmount = 0.0;
				}
				// Non-zero within a tolerance of 0.0001, in either sign.
				if ((tenderAmount < -.0001) || (tenderAmount > .0001)) {
					// Both branches map list index 0, 1, 2 and 3 to the type codes "1", "2", "6"
					// and "8"; -1 (nothing selected) gives an empty code.
					if(tenderCode == null){
						switch (typeSelected){
							case 0:
								type = "1"; //one time charge
								break;
							case 1:
								type = "2"; //Net 30
								break;
							case 2:
								type = "6"; //Credit Card
								break;
							case 3:
								type = "8"; //Store Payment
								break;
							default:
								type = "";
						}
						// Manual entry passes the typed card number and expiry plus the ISRA flag;
						// the tender-code branch passes neither.
						program.processManualCardIL(tenderAmount, cardNumber.getText().toString(), expiry.getText().toString(), isISRA, type, cvv, cardId, numPayment, initPayment, paymentAmounts);
					} else {
						switch (typeSelected){
							case 0:
								type = "1"; //one time charge
								break;
							case 1:
								type = "2"; //Net 30
								break;
							case 2:
								type = "6"; //Credit Card
								break;
							case 3:
								type = "8"; //Store Payment
								break;
							default:
								type = "";
						}

						program.processCardIL(tenderAmount, tenderCode, type, cvv, cardId, numPayment, initPayment, paymentAmounts);
					}
					dismiss();
					return;
				}
				// Reached only when the amount parsed to zero; the dialog has already been
				// dismissed at this point.
				Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
				//endregion
			}
		});
		processButton.setTextColor(textColor);
		processButton.setTypeface(typeface);
		// tenderCode still holds the value from the previous showScreen call (null on the first);
		// the lookup below enables the button when a code matches.
		if (tenderCode == null) processButton.setEnabled(false);
		processButton.setFocusable(false);
		RelativeLayout.LayoutParams processParams = new RelativeLayout.LayoutParams(column, row);
		processParams.addRule(RelativeLayout.BELOW, numberpad.getId());
		processParams.addRule(RelativeLayout.RIGHT_OF, clear.getId());
		processParams.topMargin = border / 2;
		processParams.bottomMargin = border;
		processParams.rightMargin = border;
		processParams.leftMargin = border / 2;
		processButton.setLayoutParams(processParams);
		layout.addView(processButton);
		processButton.setTextSize(pixels);
		int id7 = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		if (id7 <= 0) id7 = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int id8 = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		if (id8 <= 0) id8 = id2;
		StateListDrawable gdbutton = new StateListDrawable();
		gdbutton.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(id8));
		gdbutton.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id7));
		gdbutton.addState(new int [] {}, program.getActivity().getResources().getDrawable(id7));
		processButton.setBackgroundDrawable(gdbutton);
		processButton.setFocusable(true);
		processButton.setTypeface(typeface);
		//endregion
		main.addView(layout);
		// Without a "P" tender code the method returns here, so the fields are not prefilled and
		// the dialog is not shown.
		if (primaryCashCode == null) loadTenderCodes();
		// Also stops when the program supplied no tender codes.
		if (primaryCashCode == null) return;
		if (tenderCodes == null) return;
		int size = tenderCodes.size();
		tenderCode = null;
		// Case-insensitive match on the Code element; the last matching entry wins and an absent
		// element leaves tenderCode null.
		String code = Utility.getElement("Code", tenderInfo);
		for (int i = 0; i < size; i++) {
			TenderCode item = (TenderCode) tenderCodes.get(i);
			if (item.code.equalsIgnoreCase(code)) tenderCode = item;
		}
		// Requests the orientation read in initialize before the dialog appears.
		if (portrait) program.setPortrait(); else program.setLandscape();
		this.balance = balance;
		String amount = decimal.format(balance);
		// A supplied card number is masked to its last four characters, e.g. "1234567890123456"
		// becomes "*****3456"; the number must have at least four characters.
		String number = Utility.getElement("CardNumber", tenderInfo);
		if (number != null && number.length() > 0) {
			int size2 = number.length();
			String first = number.substring(size2 - 4, size2);
			number = "*****" + first;
		}
		// The masked text is 9 characters, so the card-number watcher does not move focus.
		cardNumber.setText(number);
		if (tenderCode != null) {
			processButton.setEnabled(true);
		}
		String expiryDate = Utility.getElement("Expiry", tenderInfo);
		// A four-character expiry fires the expiry watcher, which enables Process and focuses the
		// amount.
		expiry.setText(expiryDate);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A prefilled card locks the card and expiry fields and sends the user straight to the
		// amount; otherwise entry starts at the card number.
		if (number != null && number.length() != 0) {
			cardNumber.setFocusable(false);
			expiry.setFocusable(false);
			amountEdit.setFocusable(true);
			amountEdit.clearFocus();
			active = amountEdit;
			active.requestFocus();
		} else {
			cardNumber.setFocusable(true);
			expiry.setFocusable(true);
			cardNumber.requestFocus();
			active = cardNumber;
		}
		// Setting the amount last and selecting it all lets the first keypad digit replace the
		// prefilled balance.
		amountEdit.setText(amount);
		amountEdit.selectAll();
		// The first show() triggers onCreate, which sizes and places the window.
		show();
	}

	/**
	 * Runs three checks in order and stops at the first failure, showing one message dialog
	 * through program.showMessageDialog; later checks are guarded by result.
	 */
	private boolean checkInputs() {
		boolean result = true;
		double paymentsNum = 0.0;
		String numPays = numberPaymentsEdit.getText().toString();
		String initPay = initialPaymentEdit.getText().toString();
		String amt = amountEdit.getText().toString();
		double tenderAmount = 0.0;
		try {
			RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
			tenderAmount = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, amt);
		} catch (Exception e) {}
		// A blank, unreadable or zero amount fails here.
		if ((tenderAmount > -.0001) && (tenderAmount < .0001)) {
			String title = program.getLiteral("Invalid Tender Amount");
			String msg = program.getLiteral("Invalid Tender Amount. Tendering not accepted");
			String okBtn = program.getLiteral("OK");
			program.showMessageDialog(title, msg, okBtn, textSize, row);
			result = false;
		}

		// Card payments and Store Payments need a count of 2 or more; an unreadable count is
		// treated as 0, while "2.5" passes.
		if(result && (getTypeSelected() == 2 || getTypeSelected() == 3)){
			try {
				paymentsNum = Double.parseDouble(numPays);
			} catch (Exception e) {}
			if(paymentsNum < 2){
				String title = program.getLiteral("Invalid Number of Payments");
				String msg = program.getLiteral("Number of Payments must be 2 or more");
				String okBtn = program.getLiteral("OK");
				program.showMessageDialog(title, msg, okBtn, textSize, row);
				result = false;
			}


		}
		if(result && getTypeSelected() == 3){
			try {
				RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
				double initPayment = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, initPay);
				// Same cap as the text watchers: the amount minus one cent per payment, rounded to
				// cents.
				double maxInitPayment = (double) Math.round((tenderAmount - (paymentsNum * 0.01)) * 100) / 100;

				// A zero or blank-looking initial payment is rejected first.
				if ((initPayment > -.0001) && (initPayment < .0001)) {
					String title = program.getLiteral("Invalid Initial Payment");
					String msg = program.getLiteral("Initial Payment must be greater than zero");
					String okBtn = program.getLiteral("OK");
					program.showMessageDialog(title, msg, okBtn, textSize, row);
					result = false;
				}
				if(result){
					// Returns true at once when the initial payment fits, e.g. 40 against a cap of
					// 99.96; 99.97 fails and the message shows "99.96".
					if(initPayment <= maxInitPayment){
						return result;
					} else {
						String title = program.getLiteral("Invalid Initial Payment");
						String msg = program.getLiteral("Invalid Initial Payment, value must be less than or equal to") + " " + decimal.format(maxInitPayment);
						String okBtn = program.getLiteral("OK");
						program.showMessageDialog(title, msg, okBtn, textSize, row);
						result = false;
					}
				}
			} catch (Exception e) {
				// An initial payment that cannot be parsed gets the "greater than zero" message.
				String title = program.getLiteral("Invalid Initial Payment");
				String msg = program.getLiteral("Initial Payment must be greater than zero");
				String okBtn = program.getLiteral("OK");
				program.showMessageDialog(title, msg, okBtn, textSize, row);
				result = false;
			}
		}

		return result;
	}
	//endregion

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// When the window regains focus, for example after a message dialog closes, focus goes
		// back to the card number if it was active and otherwise to the amount with its text
		// selected.
		if (hasFocus) {
			if (active == cardNumber) cardNumber.requestFocus();
			else {
				amountEdit.requestFocus();
				amountEdit.selectAll();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are routed to the view that holds focus inside main; with no focused view, or for
		// the back key, the dialog's default handling runs.
		View x = main.findFocus();
		if (x == null) return super.onKeyDown(keyCode, event);
		if (keyCode != KeyEvent.KEYCODE_BACK) return x.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onBackPressed() {
		// Restores the program's orientation, closes the dialog, restarts the card reader and
		// clears the active tab, in that order.
		program.reorient();
		dismiss();
		program.startMagReader();
		program.setTabActive(null);
	}

	/**
	 * Trims text to at most two digits after the first '.', calling program.good() when it cuts;
	 * text without a point is returned as is.
	 */
	public String checkDecimalPlaces(String source) {
		int x = source.indexOf('.');
		if (x <= -1) return source;
		String y = source.substring(x + 1, source.length());
		// Two or fewer decimals need no trimming, e.g. "12.3".
		if (y.length() <= 2) return source;
		program.good();
		// Keeps the point plus two digits, e.g. "12.345" has its point at 2 and is cut at 5 to
		// "12.34"; the bound check keeps the end index inside the string.
		x += 3;
		if (x > source.length()) x = source.length();
		return source.substring(0, x);
	}

	/**
	 * Drops every '.' and inserts one before the last two characters, building the result from the
	 * right: "12345" becomes "123.45", "1.5" becomes ".15" and "5" becomes ".5".
	 */
	public String setDecimal(String source) {
		int y = source.length();
		String result = "";
		for (int i = y - 1; i >= 0; i--) {
			char c = source.charAt(i);
			if (c != '.') {
				result = c + result;
				// The point is added the moment two characters have been collected; the result is
				// then three long, so it is never added twice.
				if (result.length () == 2) result = "." + result;
			}
		}
		// Inputs with fewer than two non-point characters get a leading point.
		if (result.contains(".") == false) result = "." + result;
		return result;
	}

	/**
	 * Returns the text with every '.' removed and the order kept, e.g. "12.34" becomes "1234".
	 */
	public String removeDecimal(String source)
	{
		int y = source.length();
		String result = "";
		for (int i = y - 1; i >= 0; i--) {
			char c = source.charAt(i);
			if (c != '.') result = c + result;
		}
		return result;
	}

	/**
	 * Marks the given panel selected and the rest unselected, then shows the fields its index
	 * needs: the payment count for index 2 or 3, plus the initial payment and payment amount for
	 * index 3.
	 */
	void setTypeSelected(ChargeTypePanel chargeTypePanel) {
		numberPaymentsLayout.setVisibility(View.INVISIBLE);
		initialPaymentLayout.setVisibility(View.INVISIBLE);
		paymentAmountsLayout.setVisibility(View.INVISIBLE);
		// The first visible row is remembered so the list can be scrolled back after the adapter
		// is reset.
		int top = chargeTypesList.getFirstVisiblePosition();
		int x = chargeTypes.size();
		for (int i = 0; i < x; i++) {
			ChargeTypePanel item = (ChargeTypePanel)chargeTypes.get(i);
			if (item == chargeTypePanel) {
				item.selected = true;
				// Focus moves to the payment count so the keypad enters it next.
				if(i == 2 || i == 3){
					numberPaymentsLayout.setVisibility(View.VISIBLE);
					numberPaymentsEdit.selectAll();
					numberPaymentsEdit.requestFocus();
				}
				if(i == 3) {
					initialPaymentLayout.setVisibility(View.VISIBLE);
					paymentAmountsLayout.setVisibility(View.VISIBLE);
					// Re-setting the current count fires its watcher, recomputing the installment
					// fields for the new type.
					String curNumPayments = numberPaymentsEdit.getText().toString();
					if (!curNumPayments.isEmpty()) {
						numberPaymentsEdit.setText(curNumPayments);
						numberPaymentsEdit.selectAll();
					}
					numberPaymentsEdit.requestFocus();
				}
			}
			else item.selected = false;
			chargeTypes.set(i, item);
		}
		// Resetting the adapter makes the list rebuild its rows with the new colours; setSelection
		// then restores the scroll position.
		listViewAdapter.notifyDataSetChanged();
		chargeTypesList.invalidateViews();
		chargeTypesList.setAdapter(listViewAdapter);
		chargeTypesList.setSelection(top);
	}

	/**
	 * Returns the index of the first selected panel, or -1 when none is selected.
	 */
	public int getTypeSelected() {
		int result = -1;
		int x = chargeTypes.size();
		for (int i = 0; i < x; i++) {
			ChargeTypePanel item = (ChargeTypePanel)chargeTypes.get(i);
			if (item.selected) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void initialize(Hashtable data) {
		// Title height follows the screen density: 48 pixels for low, 64 for medium and 96 for
		// high and every other density.
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		titleHeight = 0;
		switch (metrics.densityDpi){
		case DisplayMetrics.DENSITY_LOW:
			titleHeight = 48;
			break;
		case DisplayMetrics.DENSITY_MEDIUM :
			titleHeight = 64;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			titleHeight = 96;
			break;
		default:
			titleHeight = 96;
		}
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		String currency = program.getLiteral("$");
		//region Load Tender Codes..
		loadTenderCodes();
		//endregion
		//region load storeEvent parameters
		if(data != null){
			// Every key is optional; a missing or empty value keeps the current field value.
			String source = (String) data.get("Top");
			if (source != null && source.length() > 0) this.top = Integer.parseInt(source);
			source = (String) data.get("Left");
			if (source != null && source.length() > 0) this.left = Integer.parseInt(source);
			source = (String) data.get("Width");
			if (source != null && source.length() > 0) this.width = Integer.parseInt(source);
			source = (String) data.get("Height");
			if (source != null && source.length() > 0) this.height = Integer.parseInt(source);
			source = (String) data.get("Orientation");
			// Only "Landscape", in any case, switches to landscape; nothing here switches back to
			// portrait.
			if (source != null && source.compareToIgnoreCase("Landscape") == 0) portrait = false;
			String bg = (String) data.get ("BackgroundColor");
			if (bg != null && bg.length() > 0) {
				// Unparseable colours fall back to defaults: transparent background here, blue for
				// the selected row and black for selected and normal text.
				try { background = Color.parseColor(bg); } catch (Exception e) { background = Color.TRANSPARENT;	}
			}
			source = (String) data.get ("WindowMargin");
			if (source != null && source.length() > 0) {
				try { border = Integer.parseInt(source); } catch (Exception e) { border = 5;	}
			}
			String selectedColor = (String) data.get ("SelectedColor");
			if (selectedColor != null && selectedColor.length() > 0) {
				try { this.selectedColor = Color.parseColor(selectedColor); } catch (Exception e) { this.selectedColor = Color.BLUE;	}
			}
			String selectedTextColor = (String) data.get ("SelectedTextColor");
			if (selectedTextColor != null && selectedTextColor.length() > 0) {
				try { this.selectedTextColor = Color.parseColor(selectedTextColor); } catch (Exception e) { this.selectedTextColor = Color.BLACK;}
			}
			String tabName = (String) data.get ("TabName");
			String authOnly = (String) data.get ("AuthOnly");
			if (authOnly != null && authOnly.length() > 0) this.authOnly = Boolean.parseBoolean(authOnly);
			// The screen size depends on orientation, so it is fetched after portrait is known.
			Point size = program.getDeviceScreenSize(portrait, true);
			screenWidth = size.x;
			screenHeight = size.y;
			// Percent to pixels in integer arithmetic, so the result is truncated before
			// Math.round sees it, e.g. 1280 * 33 / 100 gives 422.
			int wide2 = Math.round(screenWidth * width / 100);
			int high2 = Math.round(screenHeight * height / 100);
			int left2 = Math.round(screenWidth * left / 100);
			int top2 = Math.round(screenHeight * top / 100);
            viewWide = wide2;
			viewHigh = high2;
            viewLeft = left2;
            viewTop = top2;
			typeface = null;
			String source6 = (String) data.get("FontName");
			// Underscores in FontName become spaces; without a name the platform Arial family is
			// used.
			if (source6 != null && source6.length() > 0) source6 = source6.replaceAll("_"," ");
			else source6 = "android:arial";
			String source7 = (String) data.get("FontStyle");
			source = (String) data.get ("FontSmallSize");
			if (source != null && source.length() > 0) this.fontSmallSize = Integer.parseInt(source);
			source = (String) data.get ("FontLargeSize");
			if (source != null && source.length() > 0) this.fontLargeSize = Integer.parseInt(source);
			int style = 0;
			// FontStyle maps BOLD, ITALIC and BOLDITALIC to 1, 2 and 3, the Typeface style
			// constants; anything else is plain.
			if (source7 == null) source7 = "Plain";
			if (source7.compareToIgnoreCase("BOLD") == 0) style = 1;
			if (source7.compareToIgnoreCase("ITALIC") == 0) style = 2;
			if (source7.compareToIgnoreCase("BOLDITALIC") == 0) style = 3;
			// A name containing "android:" selects a system family by the text after the first
			// eight characters, e.g. "android:serif" gives the serif family.
			if (source6.toLowerCase().contains("android:")) this.typeface = Typeface.create(source6.substring("android:".length()), style);
			else {
				// Other names load an asset font, lower-cased with ".ttf" added, e.g. "Open_Sans"
				// becomes "open sans.ttf".
				source6 += ".ttf";
				try {
					this.typeface = Typeface.createFromAsset(program.getAssets(), source6.toLowerCase());
				} catch (Exception ex) {
					// A missing font is reported in a toast and typeface stays null, so the
					// default font is used.
					Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + source6 + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
				}
			}
			// Edit fields and keypad digits use the large font size.
			textSize = fontLargeSize;
			source = (String) data.get("TextColor");
			if (source != null && source.length() > 0) {
				try { this.textColor = Color.parseColor(source); } catch (Exception e) {	this.textColor = Color.BLACK; }
			}
		}
		//endregion load storeEvent parameters
	}

	/**
	 * This screen never pre-authorizes orders, and setPreAuth below does nothing.
	 */
	@Override public boolean isPreAuthorizeOrders() {
		return false;
	}

	@Override public void setPreAuth() {}

	/**
	 * A refresh rebuilds the screen with zero balance and empty tender info, so no card is
	 * prefilled and entry starts at the card number.
	 */
	public void tabActivated(boolean refresh) {
		if (refresh) {
			showScreen(0.0, "");
		}
	}

	/**
	 * One row of the charge-type list; row is its list index, chargeType its label text, and
	 * selected is the flag getTypeSelected scans.
	 */
	class ChargeTypePanel extends LinearLayout {
		public int	row;
		public String chargeType;
		public boolean selected = false;
		public ChargeTypePanel(Context context, int row, String chargeType) {
			super(context);
			this.row = row;
			this.chargeType = chargeType;
		}
	}

	/**
	 * Serves the prebuilt panels from chargeTypes rather than creating row views; getItem and
	 * getItemId are not used for lookup.
	 */
	public class TypesAdapter extends BaseAdapter {
		private Context			context;
		private Vector chargeTypes;

		public TypesAdapter(Context context, Vector chargeTypes) {
			this.context = context;
			this.chargeTypes = chargeTypes;
		}

		@Override
		public int getCount() {
			// A null vector shows an empty list.
			if (chargeTypes == null) return 0;
			return chargeTypes.size();
		}

		/**
		 * Selected rows use selectedColor and others white; panels are made non-focusable so focus
		 * stays on the edit fields.
		 */
		public void setBackgroundColor(ChargeTypePanel view, int position) {
			ChargeTypePanel panel = view;
			if (panel.selected) panel.setBackgroundColor(selectedColor);
			else panel.setBackgroundColor(Color.WHITE);
			panel.setFocusable(false);
		}

		/**
		 * Text colour is taken from the panel stored at position, not from the view passed in.
		 */
		public void setTextColor(TextView view, int position) {
			if (((ChargeTypePanel)chargeTypes.get(position)).selected) view.setTextColor(selectedTextColor);
			else view.setTextColor(textColor);
		}

		@Override public Object getItem(int position) { return null; }

		@Override public long getItemId(int position) { return 0; }

		/**
		 * Each call clears the panel and adds a fresh right-aligned label with the current
		 * colours.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChargeTypePanel panel = null;
			if (convertView != null) {
				panel = (ChargeTypePanel) convertView;
				// A recycled panel whose row already equals the position is returned unchanged,
				// keeping the colours it had.
				if(panel.row == position) return panel;
				panel = (ChargeTypePanel)chargeTypes.get(position);
			} else panel = (ChargeTypePanel)chargeTypes.get(position);
			// Old labels are removed first so repeated calls do not stack several labels in one
			// row.
			panel.removeAllViews();
			setBackgroundColor(panel, position);
			LinearLayout.LayoutParams chargeTypeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The label fills the row width and is right-aligned with a 5-pixel right margin.
			chargeTypeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			chargeTypeParams.setMargins(0, 0, 5, 0);
			TextView chargeTypeLabel = new TextView(program.getContext());
			chargeTypeLabel.setTextSize(fontSmallSize);
			chargeTypeLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			chargeTypeLabel.setTypeface(typeface);
			chargeTypeLabel.setPadding(0, 0, 0, 0);
			chargeTypeLabel.setText(panel.chargeType);
			chargeTypeLabel.setBackgroundColor(Color.TRANSPARENT);
			setTextColor(chargeTypeLabel, position);
			panel.addView(chargeTypeLabel, chargeTypeParams);
			return panel;
		}
	}
}
