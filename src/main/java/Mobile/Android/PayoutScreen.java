/*
 * Builds a payout dialog with two panes side by side. The left pane is a scrollable list of
 * buttons, two per row and one per payout item from program, with scroll-up and scroll-down keys
 * under it. The right pane is an amount field fed by an on-screen number pad, with Clear and
 * Cancel keys. initialize(props) must run first, because it turns the percentage placement in
 * props into the pixel fields that onCreate copies into the window, and it creates every view,
 * amount included; showScreen then reloads the items, applies the orientation, writes the
 * formatted balance into amount and shows the dialog. Tapping a payout button hands its item and
 * the parsed amount to program.processPayout, while Cancel and the back key both leave through
 * onBackPressed.
 */
package Mobile.Android;

import QuasaLix.Item;
import QuasaLix.RegionalDecimalFormat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
 * As a Dialog, its window setup in onCreate runs on the first show(), so the placement fields set
 * by initialize are already filled in by then.
 */
public class PayoutScreen extends Dialog implements PayoutScreenBase {

	/**
	 * Owning core object; the context, activity resources, literal text and the payout and reader
	 * actions are all reached through it.
	 */
	AccuPOSCore program;
	ScrollView payoutScroll = null;
	RelativeLayout typeLayout = null;
	LinearLayout scrollLayout = null;
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;
	LinearLayout buttonsLeft = null;
	LinearLayout buttonsRight = null;
	LinearLayout main = null;
	/**
	 * top, left, width and height hold percentages read from props; the view* fields are those
	 * percentages turned into screen pixels in initialize and copied into the window in onCreate.
	 */
	int top = 0, left = 0, width = 0, height = 0, viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	int screenWidth = 0, screenHeight = 0;
	boolean portrait = true;
	TextView headerLeft = null, headerRight = null;
	EditText amount = null;
	Button cashButton = null;
	/**
	 * Built in initialize in the same order as payoutItems; the pairing loop there reads them back
	 * to lay out rows.
	 */
	ArrayList payoutButtons = null;
	Button cash1Button = null, cash5Button = null, cash10Button = null, cash20Button = null, cash50Button = null, cash100Button = null;
	double balance = 0;
	/**
	 * Formatter for the amount text that showScreen writes; it is created in the constructor.
	 */
	DecimalFormat decimal = null;
	/**
	 * Set to true by the decimal key each time it is pressed.
	 */
	boolean manualDecimal = true;
	/**
	 * Never null once loadPayoutItems has run; the payout buttons are built from this list.
	 */
	ArrayList payoutItems = null;
	/**
	 * Colour for button labels; the header texts are set to white and the amount field to black
	 * regardless of this value.
	 */
	int textColor = Color.BLACK;
	/**
	 * Pixels taken off the window height for the dialog title bar, chosen from the screen density.
	 */
	int titleHeight = 0;
	/**
	 * Pixel margin taken off the window width and height; WindowMargin in props overrides it, and
	 * a third of it pads each pane on its left side.
	 */
	int border = 20;
	/**
	 * row and column are the grid cell sizes in pixels computed in initialize; scrollHeight is the
	 * height left for the payout list.
	 */
	int row = 0, column = 0, scrollHeight = 0;
	/**
	 * Text size for the headers, payout buttons, amount field and pad keys, taken from
	 * FontLargeSize.
	 */
	int textSize;

	/**
	 * program must already be able to supply a context, because the Dialog superclass is built on
	 * it.
	 */
	public PayoutScreen(AccuPOSCore program) {
		super(program.getContext());
		this.program = program;
		// Example: 5 formats as 5.00, 1234.5 as 1234.50 and -3.456 as -3.46; the pattern has no
		// grouping separator, so large values show no commas.
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	/**
	 * Places the window using the pixel values initialize computed. With gravity left and top, x
	 * and y count from the screen's top-left corner, so viewLeft 80 and viewTop 60 put the dialog
	 * 80 pixels across and 60 down. If initialize never ran with props, these values are all zero.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Densities of 120, 160 and 240 dpi get a title height of 48, 64 and 96 pixels; any other
		// density falls to 96.
		switch (metrics.densityDpi) {
		case 120:
			titleHeight = 48;
			break;
		case 160:
			titleHeight = 64;
			break;
		case 240:
			titleHeight = 96;
			break;
		default:
			titleHeight = 96;
			break;
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop;
		params.width = viewWide;
		params.height = viewHigh;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1;
		params.verticalWeight = 1;
		getWindow().setAttributes(params);
		params = getWindow().getAttributes();
	}

	/**
	 * A missing or empty list from program becomes a new empty list; a non-empty one is referenced
	 * directly rather than copied.
	 */
	public void loadPayoutItems() {
		ArrayList array = program.getPayoutItems();
		if (array == null || array.size() == 0) {
			payoutItems = new ArrayList();
		} else
			payoutItems = array;
	}

	/**
	 * Refreshes the state that can change between showings, then displays the dialog. It needs
	 * initialize to have run with props, since amount is created there. The payout buttons are
	 * built only in initialize, so items reloaded here do not change the buttons already on
	 * screen.
	 */
	public void showScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Same density-to-title-height mapping as in onCreate.
		switch (metrics.densityDpi) {
		case 120:
			titleHeight = 48;
			break;
		case 160:
			titleHeight = 64;
			break;
		case 240:
			titleHeight = 96;
			break;
		default:
			titleHeight = 96;
			break;
		}
		loadPayoutItems();
		// Asks program for the orientation read from props before the dialog appears;
		// onBackPressed calls program.reorient on the way out.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		balance = balance;
		// With the default balance of 0, the field opens showing 0.00.
		String strBalance = decimal.format(balance);
		amount.setText(strBalance);
		show();
	}

	/**
	 * Shared exit path for the back key and the Cancel button: program is reoriented before the
	 * dialog closes, and the reader is restarted last, after dismiss.
	 */
	@Override
	public void onBackPressed() {
		program.reorient();
		dismiss();
		program.startMagReader();
	}

	/**
	 * Treats the last two digits as cents. It walks from the right, skips dots and prefixes each
	 * digit, and once two digits are collected it puts a dot in front of them. The result is then
	 * three characters long, so the length check does not fire again. Examples: 1234 gives 12.34,
	 * 1.5 gives .15, 7 gives .7 and an empty string gives a lone dot.
	 */
	public String setDecimal(String amount) {
		String result = "";
		char ch;
		int j = 0;

		j = amount.length();
		for (int i = j - 1; i >= 0; i--) {
			ch = amount.charAt(i);
			if (ch == '.')
				continue;
			result = ch + result;
			if (result.length() == 2)
				result = "." + result;
		}
		// Input with fewer than two digits never reaches the dot insertion, so the dot is prefixed
		// here.
		if (!result.contains("."))
			result= "." + result;
		return result;
	}

	/**
	 * Drops every dot and keeps the other characters in their order, so 12.34 becomes 1234;
	 * prefixing while walking backwards preserves that order.
	 */
	public String removeDecimal(String amount) {
		String result = "";
		char ch;
		int j = 0;

		j = amount.length();
		for (int i = j - 1; i >= 0; i--) {
			ch = amount.charAt(i);
			if (ch == '.')
				continue;
			else
				result = ch + result;
		}
		return result;
	}

	/**
	 * Removes every ampersand, so A&B&C gives ABC; all other characters keep their order.
	 */
	public String stripAmp(String amount) {
		String result = "";
		char ch;
		int j = 0;

		j = amount.length();
		for (int i = 0; i < j; i++) {
			ch = amount.charAt(i);
			if (ch == '&')
				continue;
			else
				result = result + ch;
		}
		return result;
	}

	/**
	 * Checks the entered amount, then either warns or completes the payout. The text is parsed
	 * through RegionalDecimalFormat with a #.## pattern. A NumberFormatException is caught and
	 * leaves dAmount at 0, so a bad entry gets the same warning as zero. Any other amount,
	 * negatives included, goes to program.processPayout and the dialog closes; on the warning path
	 * the dialog stays open for another try.
	 */
	public void setPayoutSelected(Item payoutItem) {
		String strAmount = amount.getText().toString();
		double dAmount = 0;
		try {
			// This local formatter is separate from the decimal field that showScreen uses.
			RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
			dAmount = decimal.convertRegionalTextToDecimal(decimal, strAmount);
		} catch (NumberFormatException nfe) {
		}
		// A band of ±0.0001 counts as zero, so 0.00 and 0.00001 are refused while 0.01 or -5 pass.
		if (dAmount > -.0001 && dAmount < .0001) {
			TextView alertText = new TextView(program.getContext());
			alertText.setText(program.getLiteral("Payout amount cannot be zero"));
			alertText.setGravity(Gravity.CENTER);
			AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
			alert.setView(alertText);
			alert.setTitle(program.getLiteral("Invalid Payout Amount"));
			// OK only cancels the alert; the payout dialog and its amount stay as they were.
			alert.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alert.create().show();
		} else {
			// The payout is handed over while the dialog is still open, and the dialog is
			// dismissed after; amount is not cleared here, and showScreen overwrites it on the
			// next showing.
			program.processPayout(payoutItem, dAmount);
			dismiss();
		}
	}

	/**
	 * Reads layout and style settings from props, builds every view and sets the content. The
	 * containers are created whatever props holds, but all sizing, fonts and child views are made
	 * only when props is non-null, so with null props amount stays null. Top, Left, Width, Height,
	 * FontSmallSize and FontLargeSize go through Integer.parseInt with no catch, so a non-numeric
	 * value ends the call with a NumberFormatException.
	 */
	public void initialize(Hashtable props) {
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The title height has to be known here, because it enters the row and scroll sizes below.
		switch (metrics.densityDpi) {
		case 120:
			titleHeight = 48;
			break;
		case 160:
			titleHeight = 64;
			break;
		case 240:
			titleHeight = 96;
			break;
		default:
			titleHeight = 96;
			break;
		}
		numberPad = new RelativeLayout(program.getContext());
		typeLayout = new RelativeLayout(program.getContext());
		payoutScroll = new ScrollView(program.getContext());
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
		String currencySign = program.getLiteral("$");
		// Loaded before the buttons are built, so the button count is the list size at this
		// moment.
		loadPayoutItems();
		if (props != null) {
			// Top, Left, Width and Height are percentages of the screen; a missing or empty key
			// keeps the current value, which is 0 on first use.
			String value = (String) props.get("Top");
			if (value != null && value.length() > 0) {
				top = Integer.parseInt(value);
			}
			value = (String) props.get("Left");
			if (value != null && value.length() > 0) {
				left = Integer.parseInt(value);
			}
			value = (String) props.get("Width");
			if (value != null && value.length() > 0) {
				width = Integer.parseInt(value);
			}
			value = (String) props.get("Height");
			if (value != null && value.length() > 0) {
				height = Integer.parseInt(value);
			}
			// Only the word Landscape, in any letter case, switches to landscape; any other or
			// missing value leaves portrait unchanged.
			value = (String) props.get("Orientation");
			if (value != null && value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			// On a valid colour, every pane and header gets that colour and numberPad is set to
			// grey. A string that Color.parseColor rejects makes all six transparent, and a
			// missing value leaves them at their defaults.
			value = (String) props.get("BackgroundColor");
			if (value != null && value.length() > 0) {
				try {
					typeLayout.setBackgroundColor(Color.parseColor(value));
					padLayout.setBackgroundColor(Color.parseColor(value));
					numberPad.setBackgroundColor(Color.GRAY);
					main.setBackgroundColor(Color.parseColor(value));
					headerLeft.setBackgroundColor(Color.parseColor(value));
					headerRight.setBackgroundColor(Color.parseColor(value));
				} catch (Exception cce) {
					typeLayout.setBackgroundColor(Color.TRANSPARENT);
					padLayout.setBackgroundColor(Color.TRANSPARENT);
					numberPad.setBackgroundColor(Color.TRANSPARENT);
					main.setBackgroundColor(Color.TRANSPARENT);
					headerLeft.setBackgroundColor(Color.TRANSPARENT);
					headerRight.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			// An unparsable colour falls back to black rather than keeping an earlier value.
			value = (String) props.get("TextColor");
			if (value != null && value.length() > 0) {
				try {
					textColor = Color.parseColor(value);
				} catch (Exception cce) {
					textColor = Color.BLACK;
				}
			}
			// A non-numeric margin resets border to 20.
			value = (String) props.get("WindowMargin");
			if (value != null && value.length() > 0) {
				try {
					border = Integer.parseInt(value);
				} catch (Exception nfe) {
					border = 20;
				}
			}
			// The screen size comes from program, given the orientation flag just read; the
			// percentages are taken of that width and height.
			Point size = program.getDeviceScreenSize(portrait, true);
			screenWidth = size.x;
			screenHeight = size.y;
			// The product is divided as integers before Math.round sees it, so fractions are cut
			// off: width 75 on an 801-pixel screen gives 60075 / 100 = 600, and left 10 on an
			// 800-pixel screen gives 80.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);
			// Underscores in FontName stand for spaces; with no name, the system arial family is
			// used.
			String fontName = (String) props.get("FontName");
			if (fontName != null && fontName.length() > 0) {
				fontName = fontName.replaceAll("_", " ");
			} else
				fontName = "android:arial";
			// FontStyle is matched against BOLD, ITALIC and BOLDITALIC in any letter case; Plain,
			// any other value or no value gives a normal face. Missing sizes default to 8 for the
			// small text and 12 for the large text.
			String fontStyle = (String) props.get("FontStyle");
			value = (String) props.get("FontSmallSize");
			int fontSmallSize = 8;
			if (value != null && value.length() > 0)
				fontSmallSize = Integer.parseInt(value);
			value = (String) props.get("FontLargeSize");
			int fontLargeSize = 12;
			if (value != null && value.length() > 0)
				fontLargeSize = Integer.parseInt(value);
			if (fontStyle == null)
				fontStyle = "Plain";
			int fontSetting = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				fontSetting = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				fontSetting = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fontSetting = Typeface.BOLD_ITALIC;
			Typeface font = null;
			// A name containing android: picks a system family from the text after its first eight
			// characters, so android:arial asks for arial. Any other name is loaded as a lowercase
			// .ttf file from the app's assets, so My_Font becomes my font.ttf.
			if (fontName.toLowerCase().contains("android:")) {
				font = Typeface.create(fontName.substring(8), fontSetting);
			} else {
				fontName = fontName + ".ttf";
				try {
					font = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception fnf) {
					fontName = program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app");
					Toast toast = Toast.makeText(program.getContext(), fontName, Toast.LENGTH_LONG);
					toast.show();
				}
			}
			// textSize is the large size; the small size goes only to the up, down, Clear and
			// Cancel keys.
			textSize = fontLargeSize;
			// Splits the content area into a grid of 8 rows by 6 columns, three columns per pane.
			// Example: viewHigh 600, border 20, titleHeight 96 and viewWide 800 give row (600 - 20
			// - 96) / 8 = 60 and column 780 / 6 = 130. scrollHeight is then 484 - 120 = 364, the
			// space left after the header row and the bottom key row.
			row = (viewHigh - border - titleHeight) / 8;
			column = (viewWide - border) / 6;
			scrollHeight = (viewHigh - border - titleHeight) - row * 2;
			// The content is sized to the window minus the margin and title bar, 780 by 484 in the
			// example above.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide - border, viewHigh - (border + titleHeight));
			setContentView(main, params);
			setTitle(program.getLiteral("Payouts"));
			// The header spans the full three-column pane width and is one row high; its id 102
			// anchors the scroll view below it.
			RelativeLayout.LayoutParams allParams1 = new RelativeLayout.LayoutParams(column * 3, row);
			allParams1.addRule(RelativeLayout.ALIGN_TOP);
			allParams1.addRule(RelativeLayout.ALIGN_LEFT);
			headerLeft.setLayoutParams(allParams1);
			headerLeft.setId(102);
			headerLeft.setTextSize(textSize);
			headerLeft.setGravity(Gravity.CENTER);
			headerLeft.setTypeface(font);
			headerLeft.setPadding(0, 0, 0, 0);
			headerLeft.setText(program.getLiteral("Choose a Payout Reason:"));
			headerLeft.setTextColor(Color.WHITE);
			typeLayout.addView(headerLeft);
			// Resource ids are looked up by name; getIdentifier returns 0 for a name the app
			// lacks, which is why several lookups below fall back to the number drawable. clearId
			// supplies the pressed face of the pad keys, Clear and Cancel, and enablednum the
			// pressed and focused face of the payout buttons.
			int resId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			if (resId <= 0)
				resId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			int clearId = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
			int enablednum = program.getActivity().getResources().getIdentifier("posbtn01", "drawable", program.getActivity().getPackageName());
			int number = payoutItems.size();
			// Two buttons share one pane width. Each is half of column * 3 minus 5, with a 5-pixel
			// margin on its inner side and none on the outer, so in the example 195 - 5 = 190
			// pixels plus 5 of margin per button fills 390 exactly.
			int tempColumn = (column * 3) / 2 - 5;
			int tempRow = row;
			payoutButtons = new ArrayList();
			LinearLayout.LayoutParams allParams3 = new LinearLayout.LayoutParams(tempColumn, tempRow);
			allParams3.setMargins(0, 5, 5, 5);
			LinearLayout.LayoutParams allParams4 = new LinearLayout.LayoutParams(tempColumn, tempRow);
			allParams4.setMargins(5, 5, 0, 5);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(0, 0, 0, 0);
			for (int i = 0; i < number; i++) {
				// The item is final, so each click listener keeps the item for its own button.
				final Item payoutItem = (Item) payoutItems.get(i);
				Button hold = new Button(program.getContext());
				// Ids start at 2000, which keeps them apart from the fixed ids given to the other
				// controls.
				hold.setId(i + 2000);
				hold.setFocusable(true);
				hold.setText(payoutItem.description);
				hold.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setPayoutSelected(payoutItem);
					}
				});
				hold.setTypeface(font);
				hold.setTextColor(textColor);
				hold.setTextSize(textSize);
				int buttonId = program.getActivity().getResources().getIdentifier("posbtn08", "drawable", program.getActivity().getPackageName());
				if (buttonId <= 0)
					buttonId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
				// StateListDrawable uses the first state that matches, so pressed and focused are
				// listed before enabled. An idle enabled button shows buttonId, and only a
				// disabled one reaches the empty-state entry.
				StateListDrawable states = new StateListDrawable();
				states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(enablednum));
				states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(enablednum));
				states.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(buttonId));
				states.addState(new int[] {}, program.getActivity().getResources().getDrawable(enablednum));
				hold.setBackgroundDrawable(states);
				hold.setFocusable(true);
				hold.setTypeface(font);
				hold.setPadding(0, 0, 0, 0);
				payoutButtons.add(hold);
			}
			// Payout buttons are laid out two per row; tempRow marks a row still waiting to be added
			tempRow = 0;
			// Holds the row being filled; each finished row is added to scrollLayout and replaced
			// with a fresh one.
			LinearLayout hold = new LinearLayout(program.getContext());
			hold.setGravity(Gravity.CENTER);
			int limit = payoutButtons.size();
			for (int i = 0; i < limit; i++) {
				Button button = (Button) payoutButtons.get(i);
				// Even indices open a row using the left-hand params; odd ones close it using the
				// right-hand params and add it. With five buttons, rows 0-1 and 2-3 are added
				// inside the loop and button 4 is left waiting.
				if (i == 0 || i % 2 == 0) {
					button.setLayoutParams(allParams3);
					hold.addView(button);
					tempRow = 1;
				} else {
					button.setLayoutParams(allParams4);
					hold.addView(button);
					scrollLayout.addView(hold, params2);
					hold = new LinearLayout(program.getContext());
					hold.setGravity(Gravity.CENTER);
					tempRow = 0;
				}
			}
			// Adds the last row when the count is odd; that row holds a single left-hand button.
			if (tempRow != 0)
				scrollLayout.addView(hold, params2);
			// The two scroll keys share one row with weight 1 each, so they split the pane width
			// evenly, and their 5-pixel inner margins keep a gap between them.
			LinearLayout.LayoutParams allParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row, 1);
			allParams5.setMargins(0, 0, 5, 0);
			Button up = new Button(program.getContext());
			up.setId(260);
			up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Moves by one payout row plus its 5-pixel top and bottom margins, which is 70
					// pixels when row is 60.
					int scrollY = payoutScroll.getScrollY();
					payoutScroll.smoothScrollTo(0, scrollY - (row + 10));
				}
			});
			up.setLayoutParams(allParams5);
			buttonsLeft.addView(up);
			up.setTextSize(fontSmallSize);
			// The scroll keys have no text and take their look from the scrollup and scrolldown
			// drawables, falling back to number when those are absent.
			int upId = program.getActivity().getResources().getIdentifier("scrollup", "drawable", program.getActivity().getPackageName());
			if (upId <= 0)
				upId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			StateListDrawable up_state = new StateListDrawable();
			up_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(upId));
			up_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upId));
			up_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(upId));
			up.setBackgroundDrawable(up_state);
			up.requestFocus();
			up.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams allParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row, 1);
			allParams6.setMargins(5, 0, 0, 0);
			Button down = new Button(program.getContext());
			down.setId(261);
			down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					int scrollY = payoutScroll.getScrollY();
					// Same step as the up key, in the other direction.
					payoutScroll.smoothScrollTo(0, scrollY + (row + 10));
				}
			});
			down.setTypeface(font);
			down.setLayoutParams(allParams6);
			buttonsLeft.addView(down);
			down.setTextSize(fontSmallSize);
			int downId = program.getActivity().getResources().getIdentifier("scrolldown", "drawable", program.getActivity().getPackageName());
			if (downId <= 0)
				downId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			StateListDrawable down_state = new StateListDrawable();
			down_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(downId));
			down_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(downId));
			down_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(downId));
			down.setBackgroundDrawable(down_state);
			down.requestFocus();
			down.setTypeface(font);
			down.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams allParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row, 1);
			allParams7.setMargins(0, 0, 5, 0);
			Button clear = new Button(program.getContext());
			clear.setId(250);
			clear.setText(program.getLiteral("Clear"));
			clear.setTextColor(textColor);
			clear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clear empties the field rather than resetting it to 0.00.
					amount.setText("");
				}
			});
			clear.setTypeface(font);
			clear.setLayoutParams(allParams7);
			buttonsRight.addView(clear);
			clear.setTextSize(fontSmallSize);
			// Clear shows posbtn01 when idle or focused, falling back to number, and posbtn04
			// while pressed.
			int clearId2 = program.getActivity().getResources().getIdentifier("posbtn01", "drawable", program.getActivity().getPackageName());
			if (clearId2 <= 0)
				clearId2 = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			StateListDrawable clear_state = new StateListDrawable();
			clear_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			clear_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(clearId2));
			clear_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(clearId2));
			clear.setBackgroundDrawable(clear_state);
			clear.requestFocus();
			clear.setTypeface(font);
			clear.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams allParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row, 1);
			allParams8.setMargins(5, 0, 0, 0);
			Button cancel = new Button(program.getContext());
			cancel.setId(251);
			cancel.setText(program.getLiteral("Cancel"));
			cancel.setTextColor(textColor);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Cancel leaves through onBackPressed, so it reorients and restarts the reader
					// just as the back key does.
					onBackPressed();
				}
			});
			cancel.setTypeface(font);
			cancel.setLayoutParams(allParams8);
			buttonsRight.addView(cancel);
			cancel.setTextSize(fontSmallSize);
			// Cancel shows posbtn05 when idle or focused, falling back to number, and the shared
			// posbtn04 face while pressed.
			int cancelId = program.getActivity().getResources().getIdentifier("posbtn05", "drawable", program.getActivity().getPackageName());
			if (cancelId <= 0)
				cancelId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			StateListDrawable cancel_state = new StateListDrawable();
			cancel_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			cancel_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(cancelId));
			cancel_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(cancelId));
			cancel.setBackgroundDrawable(cancel_state);
			cancel.requestFocus();
			cancel.setTypeface(font);
			cancel.setPadding(0, 0, 0, 0);
			// headerRight gets id 101, which the BELOW rule on amount refers to.
			RelativeLayout.LayoutParams allParams2 = new RelativeLayout.LayoutParams(column * 3, row);
			allParams2.addRule(RelativeLayout.ALIGN_TOP);
			allParams2.addRule(RelativeLayout.ALIGN_LEFT);
			headerRight.setLayoutParams(allParams2);
			headerRight.setId(101);
			headerRight.setTextSize(textSize);
			headerRight.setGravity(Gravity.CENTER);
			headerRight.setTypeface(font);
			headerRight.setPadding(0, 0, 0, 0);
			headerRight.setText(program.getLiteral("Tender Amount"));
			headerRight.setTextColor(Color.WHITE);
			padLayout.addView(headerRight);
			// amount, id 100, sits under headerRight with a 5-pixel top margin and a 20-pixel
			// bottom margin; the number pad is placed under it in turn.
			amount = new EditText(program.getContext());
			amount.setId(100);
			RelativeLayout.LayoutParams allParams9 = new RelativeLayout.LayoutParams(column * 3, row);
			allParams9.addRule(RelativeLayout.BELOW, headerRight.getId());
			allParams9.addRule(RelativeLayout.ALIGN_LEFT);
			allParams9.setMargins(0, 5, 0, 20);
			amount.setLayoutParams(allParams9);
			amount.setTextSize(textSize);
			amount.setGravity(Gravity.CENTER);
			amount.setTypeface(font);
			amount.setInputType(InputType.TYPE_CLASS_NUMBER);
			amount.setBackgroundColor(Color.WHITE);
			amount.setTextColor(Color.BLACK);
			// The soft keyboard is kept hidden while this dialog is up; digits arrive from the pad
			// keys below.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Touches on the amount field are consumed so input only comes from the on-screen pad
			amount.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent m) {
					return true;
				}
			});
			amount.setPadding(0, 0, 0, 0);
			padLayout.addView(amount);
			// The pad keys form four rows of three: 7 8 9, 4 5 6, 1 2 3, then 0, 00 and the dot.
			// They are placed with BELOW and RIGHT_OF rules against their neighbours' ids, so
			// those ids must stay distinct. Each key shows the number face at rest and the clearId
			// face while pressed.
			Button b7 = new Button(program.getContext());
			StateListDrawable b7_state = new StateListDrawable();
			b7_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b7_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b7_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b7.setBackgroundDrawable(b7_state);
			b7.setId(700);
			b7.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams14 = new RelativeLayout.LayoutParams(column, row);
			allParams14.addRule(RelativeLayout.ALIGN_TOP);
			allParams14.addRule(RelativeLayout.ALIGN_LEFT);
			b7.setLayoutParams(allParams14);
			numberPad.addView(b7);
			b7.setText("7");
			b7.setPadding(0, 0, 0, 0);
			b7.setTextColor(textColor);
			b7.setTypeface(font);
			b7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each digit key sends a down and up pair of Android's key code for its digit
					// through the dialog, which passes the events to the focused view. KEYCODE_0
					// is 7 and KEYCODE_9 is 16, so the 7 key sends 14. Setting the text again and
					// moving the cursor to its end keeps the next digit appended on the right.
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 14);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 14);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b8 = new Button(program.getContext());
			StateListDrawable b8_state = new StateListDrawable();
			b8_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b8_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b8_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b8.setBackgroundDrawable(b8_state);
			b8.setId(800);
			b8.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams15 = new RelativeLayout.LayoutParams(column, row);
			allParams15.addRule(RelativeLayout.ALIGN_TOP);
			// RIGHT_OF b7 puts 8 in the top row next to 7.
			allParams15.addRule(RelativeLayout.RIGHT_OF, b7.getId());
			b8.setLayoutParams(allParams15);
			numberPad.addView(b8);
			b8.setText("8");
			b8.setTextColor(textColor);
			b8.setTypeface(font);
			b8.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 15);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 15);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b9 = new Button(program.getContext());
			StateListDrawable b9_state = new StateListDrawable();
			b9_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b9_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b9_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b9.setBackgroundDrawable(b9_state);
			b9.setId(900);
			b9.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams16 = new RelativeLayout.LayoutParams(column, row);
			allParams16.addRule(RelativeLayout.ALIGN_TOP);
			allParams16.addRule(RelativeLayout.RIGHT_OF, b8.getId());
			b9.setLayoutParams(allParams16);
			numberPad.addView(b9);
			b9.setText("9");
			b9.setTextColor(textColor);
			b9.setTypeface(font);
			b9.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 16);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 16);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b4 = new Button(program.getContext());
			StateListDrawable b4_state = new StateListDrawable();
			b4_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b4_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b4_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b4.setBackgroundDrawable(b4_state);
			b4.setId(400);
			b4.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams17 = new RelativeLayout.LayoutParams(column, row);
			// 4 starts the second row, under 7 at the left edge.
			allParams17.addRule(RelativeLayout.BELOW, b7.getId());
			allParams17.addRule(RelativeLayout.ALIGN_LEFT);
			b4.setLayoutParams(allParams17);
			numberPad.addView(b4);
			b4.setText("4");
			b4.setTextColor(textColor);
			b4.setTypeface(font);
			b4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 11);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 11);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b5 = new Button(program.getContext());
			StateListDrawable b5_state = new StateListDrawable();
			b5_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b5_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b5_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b5.setBackgroundDrawable(b5_state);
			b5.setId(500);
			b5.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams18 = new RelativeLayout.LayoutParams(column, row);
			allParams18.addRule(RelativeLayout.BELOW, b8.getId());
			allParams18.addRule(RelativeLayout.RIGHT_OF, b4.getId());
			b5.setLayoutParams(allParams18);
			numberPad.addView(b5);
			b5.setText("5");
			b5.setTextColor(textColor);
			b5.setTypeface(font);
			b5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 12);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 12);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b6 = new Button(program.getContext());
			StateListDrawable b6_state = new StateListDrawable();
			b6_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b6_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b6_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b6.setBackgroundDrawable(b6_state);
			b6.setId(600);
			b6.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams19 = new RelativeLayout.LayoutParams(column, row);
			allParams19.addRule(RelativeLayout.BELOW, b9.getId());
			allParams19.addRule(RelativeLayout.RIGHT_OF, b5.getId());
			b6.setLayoutParams(allParams19);
			numberPad.addView(b6);
			b6.setText("6");
			b6.setTextColor(textColor);
			b6.setTypeface(font);
			b6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 13);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 13);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b1 = new Button(program.getContext());
			StateListDrawable b1_state = new StateListDrawable();
			b1_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b1_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b1_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b1.setBackgroundDrawable(b1_state);
			b1.setId(410);
			b1.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams20 = new RelativeLayout.LayoutParams(column, row);
			// 1 starts the third row, under 4.
			allParams20.addRule(RelativeLayout.BELOW, b4.getId());
			allParams20.addRule(RelativeLayout.ALIGN_LEFT);
			b1.setLayoutParams(allParams20);
			numberPad.addView(b1);
			b1.setText("1");
			b1.setTextColor(textColor);
			b1.setTypeface(font);
			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 8);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 8);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b2 = new Button(program.getContext());
			StateListDrawable b2_state = new StateListDrawable();
			b2_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b2_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b2_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b2.setBackgroundDrawable(b2_state);
			b2.setId(420);
			b2.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams21 = new RelativeLayout.LayoutParams(column, row);
			allParams21.addRule(RelativeLayout.BELOW, b5.getId());
			allParams21.addRule(RelativeLayout.RIGHT_OF, b1.getId());
			b2.setLayoutParams(allParams21);
			numberPad.addView(b2);
			b2.setText("2");
			b2.setTextColor(textColor);
			b2.setTypeface(font);
			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 9);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 9);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b3 = new Button(program.getContext());
			StateListDrawable b3_state = new StateListDrawable();
			b3_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b3_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b3_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b3.setBackgroundDrawable(b3_state);
			b3.setId(300);
			b3.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams22 = new RelativeLayout.LayoutParams(column, row);
			// Placing 3 below 4 puts it in the third row, and RIGHT_OF b2 places it beside 2.
			allParams22.addRule(RelativeLayout.BELOW, b4.getId());
			allParams22.addRule(RelativeLayout.RIGHT_OF, b2.getId());
			b3.setLayoutParams(allParams22);
			numberPad.addView(b3);
			b3.setText("3");
			b3.setTextColor(textColor);
			b3.setTypeface(font);
			b3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 10);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 10);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b0 = new Button(program.getContext());
			StateListDrawable b0_state = new StateListDrawable();
			b0_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b0_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b0_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b0.setBackgroundDrawable(b0_state);
			b0.setId(950);
			b0.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams23 = new RelativeLayout.LayoutParams(column, row);
			// 0 starts the last row, under 1.
			allParams23.addRule(RelativeLayout.BELOW, b1.getId());
			allParams23.addRule(RelativeLayout.ALIGN_LEFT);
			b0.setLayoutParams(allParams23);
			numberPad.addView(b0);
			b0.setText("0");
			b0.setTextColor(textColor);
			b0.setTypeface(font);
			b0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 7);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 7);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button b00 = new Button(program.getContext());
			StateListDrawable b00_state = new StateListDrawable();
			b00_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			b00_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			b00_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			b00.setBackgroundDrawable(b00_state);
			b00.setId(1050);
			b00.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams24 = new RelativeLayout.LayoutParams(column, row);
			allParams24.addRule(RelativeLayout.BELOW, b2.getId());
			allParams24.addRule(RelativeLayout.RIGHT_OF, b0.getId());
			b00.setLayoutParams(allParams24);
			numberPad.addView(b00);
			b00.setText("00");
			b00.setTextColor(textColor);
			b00.setTypeface(font);
			b00.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The 00 key sends the zero key pair twice, so 12 becomes 1200.
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, 7);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, 7);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					dispatchKeyEvent(keyEvent);
					dispatchKeyEvent(upEvent);
					String numString = amount.getText().toString();
					amount.setText(numString);
					amount.setSelection(numString.length());
				}
			});
			Button decimal = new Button(program.getContext());
			StateListDrawable decimal_state = new StateListDrawable();
			decimal_state.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(clearId));
			decimal_state.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resId));
			decimal_state.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
			decimal.setBackgroundDrawable(decimal_state);
			decimal.setId(1150);
			decimal.setTextSize(textSize);
			RelativeLayout.LayoutParams allParams25 = new RelativeLayout.LayoutParams(column, row);
			allParams25.addRule(RelativeLayout.BELOW, b3.getId());
			allParams25.addRule(RelativeLayout.RIGHT_OF, b00.getId());
			decimal.setLayoutParams(allParams25);
			numberPad.addView(decimal);
			decimal.setText(".");
			decimal.setTextColor(textColor);
			decimal.setTypeface(font);
			decimal.setOnClickListener(new View.OnClickListener() {
				// Acts only when the text has no dot yet: it appends one, so 12 becomes 12. and a
				// second press changes nothing. On that path removeDecimal finds no dot to strip,
				// so the rest of the text is unchanged.
				public void onClick(View v) {
					String numString = amount.getText().toString();
					if (numString.indexOf('.') < 0) {
						numString = removeDecimal(numString);
						numString = numString + ".";
						amount.setText(numString);
						amount.setSelection(numString.length());
					}
					manualDecimal = true;
				}
			});
			// The pad is three columns by four rows, matching its twelve keys, and sits under
			// amount.
			RelativeLayout.LayoutParams allParams10 = new RelativeLayout.LayoutParams(column * 3, row * 4);
			allParams10.addRule(RelativeLayout.BELOW, amount.getId());
			allParams10.addRule(RelativeLayout.ALIGN_LEFT);
			numberPad.setLayoutParams(allParams10);
			padLayout.addView(numberPad);
			// Clear and Cancel sit on the bottom row of the right pane, level with the scroll keys
			// at the bottom of the left pane.
			RelativeLayout.LayoutParams allParams12 = new RelativeLayout.LayoutParams(column * 3, row);
			allParams12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			allParams12.addRule(RelativeLayout.ALIGN_LEFT);
			buttonsRight.setLayoutParams(allParams12);
			padLayout.addView(buttonsRight);
			RelativeLayout.LayoutParams allParams13 = new RelativeLayout.LayoutParams(column * 3, row);
			allParams13.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			allParams13.addRule(RelativeLayout.ALIGN_LEFT);
			buttonsLeft.setLayoutParams(allParams13);
			typeLayout.addView(buttonsLeft);
			payoutScroll.addView(scrollLayout);
			payoutScroll.setHorizontalScrollBarEnabled(false);
			payoutScroll.setVerticalScrollBarEnabled(false);
			// The payout list fills scrollHeight under headerLeft; its scroll bars are hidden, so
			// the up and down keys are the visible means of moving it.
			RelativeLayout.LayoutParams allParams11 = new RelativeLayout.LayoutParams(column * 3, scrollHeight);
			allParams11.addRule(RelativeLayout.BELOW, headerLeft.getId());
			allParams11.addRule(RelativeLayout.ALIGN_LEFT);
			typeLayout.addView(payoutScroll, allParams11);
			// main lays the two panes out left to right, each pushed in by a third of border, 6
			// pixels for the default of 20.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(border / 3, 0, 0, 0);
			main.addView(typeLayout, params1);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params3.setMargins(border / 3, 0, 0, 0);
			main.addView(padLayout, params3);
		}
	}
}
