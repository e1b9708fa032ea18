/*
 * Shows a dialog listing the lines of an invoiced order so the cashier can mark which ones to
 * return, then hands the marked lines to the host as a return order. initialize must run first: it
 * turns percentage-based settings into pixel sizes and builds the view tree, and onCreate, run on
 * the first show, places the window with those sizes. showScreen copies the order's
 * positive-quantity lines into receiptItems, merging repeats, and setItems wraps each row in a
 * ReceiptItemPanel held in itemList, which the ItemsAdapter renders one per grid row. Touching a
 * row toggles its returnItem flag, splits a whole multi-unit row into single units, and carries
 * the flag to linked follow-on rows. The Return button may first ask about cheaper unselected
 * copies of a selected item before finishCreatingReturnSalesOrder rewrites the order's lines as
 * negative quantities.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * receiptItems and itemList are kept in the same order, one panel per receipt row, and setItems
 * rebuilds itemList whenever receiptItems changes shape.
 */
public class ReturnSalesView extends Dialog implements ReturnSalesViewBase {

	/**
	 * Host object that supplies the context, activity, localized literals through getLiteral,
	 * screen size, item lookup and the return order entry point.
	 */
	AccuPOSCore program = null;
	GridView lineItemsGridView = null;	
	ScrollView lineItemsScroll = null;
	LinearLayout headerLayout = null;
	LinearLayout tableHeaderLayout = null;
	LinearLayout scrollLayout = null;
	LinearLayout footerLayout = null;
	LinearLayout buttonsLayout = null;
	LinearLayout main = null;
	LinearLayout mainView = null;
	TextView headerLeft = null;
	TextView headerRight = null;
	Button scrollUpButton = null;
	Button scrollDownButton = null;
	/**
	 * top, left, width and height are read from the configuration as percentages of the screen;
	 * initialize converts them into viewTop, viewLeft, viewWide and viewHigh in pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * False only when the Orientation setting is Landscape; it chooses the screen size used for
	 * the percentages and the orientation that showScreen forces.
	 */
	boolean portrait = true;
	int fontLargeSize = 0;
	int fontSmallSize = 0;
	
	Typeface typeface;
	DecimalFormat decimal = null;
	SimpleDateFormat dateFormat = null;
	boolean manualDecimal = true;
	int textSize = 0;
	int smallText = 0;
	int textColor = Color.BLACK;
	int backGroundColor = Color.TRANSPARENT;
	int selectedColor = Color.MAGENTA;
	int selectedTextColor = Color.RED;
	/**
	 * Extra height subtracted, together with border, from the content height in initialize; it is
	 * only ever set in onCreate.
	 */
	int titleHeight = 0;
	/**
	 * Margin in pixels from the WindowMargin setting, default 20; it also narrows the seven
	 * columns and shortens the buttons.
	 */
	int border = 20;
	/**
	 * row is one fourteenth of the window height and column one seventh of the width left after
	 * three borders; every header and row cell is sized in these units.
	 */
	int row = 0;
	int column = 0;
	int scrollHeight = 0;
	int buttonHeight = 0;
	int buttonWidth = 0;
	
	/**
	 * Model rows built from the order; itemList holds one ReceiptItemPanel per entry in the same
	 * order, and cheaperItems is the queue of descriptions still to ask about before the return is
	 * created.
	 */
	Vector receiptItems = null;
	Vector itemList = null;
	Vector cheaperItems = null;
	/**
	 * Order passed to showScreen; redisplayScreen rebuilds from it and
	 * finishCreatingReturnSalesOrder rewrites its line items.
	 */
	Order invoicedOrder = null;
	ItemsAdapter gridViewAdapter = null;

	/**
	 * Only creates the untitled dialog and formatters; layout waits for initialize, because every
	 * size comes from the configuration table.
	 */
	public ReturnSalesView(AccuPOSCore p) {
		super(p.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		program = p;
		decimal = new DecimalFormat("####0.00;-####0.00");
		dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
	}
	
	/**
	 * Runs on the first show, after initialize has computed viewLeft, viewTop, viewWide and
	 * viewHigh; it pins the window to those pixel values.
	 */
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);     
	    DisplayMetrics metrics = new DisplayMetrics();
	    program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int densityDPI = 0;
	    titleHeight = 0;
	    densityDPI = metrics.densityDpi;
	    // Picks the height allowance by density: 96 for high, 64 for medium, 48 for low, and 96
	    // for every other density.
	    switch (densityDPI) {
	    	case DisplayMetrics.DENSITY_HIGH: // 240
	    		titleHeight = 96;
	    		break;
	    	case DisplayMetrics.DENSITY_MEDIUM: // 160
	    		titleHeight = 64;
	    		break;
	    	case DisplayMetrics.DENSITY_LOW: // 120
	    		titleHeight = 48;
	    		break;
	    	default:
	    		titleHeight = 96;
	    		break;
	    }
	    WindowManager.LayoutParams parms = getWindow().getAttributes();
	    parms.x = viewLeft;
	    parms.y = viewTop;
	    parms.width = viewWide;
	    parms.height = viewHigh;
	    // With TOP and LEFT gravity, x and y are offsets from the screen's top-left corner, so
	    // viewLeft and viewTop act as absolute positions.
	    parms.gravity = Gravity.TOP | Gravity.LEFT;
	    
	    parms.horizontalMargin = 0; // Position of the window within the gravity
	    parms.verticalMargin = 0; // Position of the window within the gravity
	    parms.horizontalWeight = 1; // Weight relative to the screen
	    parms.verticalWeight = 1; // Weight relative to the screen

	    getWindow().setAttributes(parms);            
	    parms = getWindow().getAttributes();
	}

	@Override
	public void onBackPressed() {
		// Restores the host orientation first because showScreen forced portrait or landscape; the
		// remaining steps match hide.
		program.reorient();
		dismiss();
		itemList = null;
		program.startMagReader();
	}

	@Override
	public void hide() {
		// Closes without restoring orientation; dropping itemList makes the next setItems start a
		// new panel list.
		dismiss();
		itemList = null;
		program.startMagReader();
	}

	@Override
	public void initialize(Hashtable ht) {
		String s1 = "";
		String fontName = "";
		String fontStyle = "";
		String value = "";
		int fontType = Typeface.NORMAL;
		DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();

		s1 = program.getLiteral("$");
		if (ht != null) {			
			value = (String) ht.get("Top");
			if (value != null && value.length() > 0) {
				// These four position keys have no fallback, so non-numeric text makes
				// Integer.parseInt throw NumberFormatException.
				top = Integer.parseInt(value);
			}
			value = (String) ht.get("Left");
			if (value != null && value.length() > 0) {
				left = Integer.parseInt(value);
			}
			value = (String) ht.get("Width");
			if (value != null && value.length() > 0) {
				width = Integer.parseInt(value);
			}
			value = (String) ht.get("Height");
			if (value != null && value.length() > 0) {
				height = Integer.parseInt(value);
			}
			value = (String) ht.get("Orientation");
			if (value.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}

			// Colour keys take whatever Color.parseColor reads, such as #RRGGBB or a colour name;
			// an unreadable value falls back to the colour in its catch, which for SelectedColor
			// and SelectedTextColor differs from the field's initial value.
			value = (String) ht.get("BackgroundColor");
			if (value != null && value.length() > 0) {
				try {
					backGroundColor = Color.parseColor(value);
				} catch (Exception e) {
					backGroundColor = Color.TRANSPARENT;
				}
			}		
			value = (String) ht.get("TextColor");
			if (value != null && value.length() > 0) {
				try {
					textColor = Color.parseColor(value);
				} catch (Exception e) {
					textColor = Color.BLACK;
				}
			}
			value = (String) ht.get("WindowMargin");
			if (value != null && value.length() > 0) {
				try {
					border = Integer.parseInt(value);
				} catch (Exception e) {
					border = 20;
				}
			}
			value = (String) ht.get("SelectedColor");
			if (value != null && value.length() > 0) {
				try {
					selectedColor = Color.parseColor(value);
				} catch (Exception e) {
					selectedColor = Color.BLUE;
				}
			}
			value = (String) ht.get("SelectedTextColor");
			if (value != null && value.length() > 0) {
				try {
					selectedTextColor = Color.parseColor(value);
				} catch (Exception e) {
					selectedTextColor = Color.BLACK;
				}
			}
			
			Point screenSize = program.getDeviceScreenSize(portrait, true);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
			// Percent to pixels in integer arithmetic, so the division truncates before
			// Math.round: width 90 on an 801-pixel screen gives 72090 / 100 = 720.
			viewWide = Math.round(screenWidth * width / 100); // set the width
			viewHigh = Math.round(screenHeight * height / 100); // set the height
			viewLeft = Math.round(screenWidth * left / 100); // set the left margin
			viewTop = Math.round(screenHeight * top / 100); // set the top margin
			fontLargeSize = 12;
			fontSmallSize = 8;
			// Underscores in the setting stand for spaces; with no name the built-in arial family
			// is used.
			fontName = (String) ht.get("FontName");
			if (fontName != null && fontName.length() > 0) {
				fontName = fontName.replaceAll("_", " ");				
			} else {
				fontName = "android:arial";
			}
			fontStyle = (String) ht.get("FontStyle");			
			value = (String) ht.get("FontSmallSize");
			if (value != null && value.length() > 0) {
				fontSmallSize = Integer.parseInt(value);
			}
			value = (String) ht.get("FontLargeSize");
			if (value != null && value.length() > 0) {
				fontLargeSize = Integer.parseInt(value);
			}
			if (fontStyle == null) {
				fontStyle = "Plain";
			}
			// Plain or any unknown style leaves NORMAL; only a case-insensitive BOLD, ITALIC or
			// BOLDITALIC changes it.
			fontType = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0) {
				fontType = Typeface.BOLD;
			}
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {
				fontType = Typeface.ITALIC;
			}
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
				fontType = Typeface.BOLD_ITALIC;
			}
			// A name containing android: is a system family, and substring(8) drops the
			// eight-character prefix, so android:arial becomes arial. Any other name is loaded
			// from the app assets as the lowercased name plus .ttf; if that fails a toast names
			// the font and typeface keeps its earlier value.
			if (fontName.toLowerCase().contains("android:")) {
				fontName = fontName.substring(8);
				typeface = Typeface.create(fontName, fontType);
			} else {
				fontName = fontName + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception e) {
					Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
				}
			}
			// The large size serves every label and the Cancel and Return buttons; the small size
			// serves only the scroll buttons.
			textSize = fontLargeSize;
			smallText = fontSmallSize;
			// Example: viewWide 720, border 20 and viewHigh 560 give column (720 - 60) / 7 = 94,
			// row 40, a 400-pixel list of ten rows, and buttons 60 high and 120 wide.
			column = (viewWide - (border * 3)) / 7;
			row = viewHigh / 14;
			scrollHeight = row * 10;
			buttonHeight = row + row / 2;
			buttonWidth = viewWide / 6;
		}

		// The views are created on every call, so calling initialize again replaces the whole
		// tree.
		main = new LinearLayout(program.getContext());
		mainView = new LinearLayout(program.getContext());
		lineItemsGridView = new GridView(program.getContext());
		lineItemsScroll = new ScrollView(program.getContext());
		headerLayout = new LinearLayout(program.getContext());
		tableHeaderLayout = new LinearLayout(program.getContext());
		scrollLayout = new LinearLayout(program.getContext());
		footerLayout = new LinearLayout(program.getContext());
		buttonsLayout = new LinearLayout(program.getContext());
		headerLeft = new TextView(program.getContext());
		headerRight = new TextView(program.getContext());
		main.setOrientation(LinearLayout.VERTICAL);
		mainView.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		tableHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		lineItemsGridView.setBackgroundColor(backGroundColor);
		main.setBackgroundColor(Color.BLACK);
		mainView.setBackgroundColor(Color.BLACK);
		headerLeft.setBackgroundColor(Color.BLACK);
		headerRight.setBackgroundColor(Color.BLACK);
		tableHeaderLayout.setBackgroundColor(Color.GRAY);
		headerLayout.setBackgroundColor(Color.BLACK);
		scrollLayout.setBackgroundColor(backGroundColor);
		// Content height leaves room for border and titleHeight below the window height.
		FrameLayout.LayoutParams mainLayout = new FrameLayout.LayoutParams(viewWide, viewHigh - (border + titleHeight));
		setContentView(main, mainLayout);
		
		// The two header labels each take half of the seven columns.
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(column * 7 / 2, row);
		lp7.gravity = Gravity.LEFT | Gravity.TOP;
		lp7.setMargins(border, 0, 0, 0);
		headerLeft.setId(102);
		headerLeft.setTextSize(textSize);
		headerLeft.setGravity(Gravity.LEFT | Gravity.CENTER);
		headerLeft.setTypeface(typeface);
		headerLeft.setPadding(0, 0, 0, 0);
		headerLeft.setText(program.getLiteral("Select Items that need to be Returned"));
		headerLeft.setTextColor(Color.WHITE);
		headerLayout.addView(headerLeft, lp7);

		lp7 = new LinearLayout.LayoutParams(column * 7 / 2, row);
		lp7.gravity = Gravity.RIGHT | Gravity.TOP;
		lp7.setMargins(0, 0, border, 0);
		headerRight.setId(103);
		headerRight.setTextSize(textSize);
		headerRight.setGravity(Gravity.RIGHT | Gravity.CENTER);
		headerRight.setTypeface(typeface);
		headerRight.setPadding(0, 0, 0, 0);
		headerRight.setTextColor(Color.WHITE);
		headerLayout.addView(headerRight, lp7);
		
		// Status spans two columns because each row shows the checkbox column and then the Return
		// label; Description takes three and Price and Quantity one each, matching the cell widths
		// in getView.
		lp7 = new LinearLayout.LayoutParams(column * 2, row);
		lp7.gravity = Gravity.LEFT | Gravity.CENTER;
		lp7.setMargins(border * 2, 0, 0, 0);
		TextView headerStatus = new TextView(program.getContext());
		headerStatus.setId(104);
		headerStatus.setTextSize(textSize);
		headerStatus.setGravity(Gravity.LEFT | Gravity.CENTER);
		headerStatus.setTypeface(typeface);
		headerStatus.setPadding(0, 0, 0, 0);
		headerStatus.setText(program.getLiteral("Status"));
		headerStatus.setTextColor(Color.BLACK);
		headerStatus.setBackgroundColor(Color.GRAY);
		tableHeaderLayout.addView(headerStatus, lp7);

		lp7 = new LinearLayout.LayoutParams(column * 3, row);
		lp7.gravity = Gravity.LEFT | Gravity.CENTER;
		lp7.setMargins(0, 0, 0, 0);
		TextView headerProp = new TextView(program.getContext());
		headerProp.setId(105);
		headerProp.setTextSize(textSize);
		headerProp.setGravity(Gravity.LEFT | Gravity.CENTER);
		headerProp.setTypeface(typeface);
		headerProp.setPadding(0, 0, 0, 0);
		headerProp.setText(program.getLiteral("Item Description"));
		headerProp.setTextColor(Color.BLACK);
		headerProp.setBackgroundColor(Color.GRAY);
		tableHeaderLayout.addView(headerProp, lp7);

		lp7 = new LinearLayout.LayoutParams(column, row);
		lp7.gravity = Gravity.LEFT | Gravity.CENTER;
		lp7.setMargins(0, 0, 0, 0);
		TextView headerPrice = new TextView(program.getContext());
		headerPrice.setId(105);
		headerPrice.setTextSize(textSize);
		headerPrice.setGravity(Gravity.LEFT | Gravity.CENTER);
		headerPrice.setTypeface(typeface);
		headerPrice.setPadding(0, 0, 0, 0);
		headerPrice.setText(program.getLiteral("Price"));
		headerPrice.setTextColor(Color.BLACK);
		headerPrice.setBackgroundColor(Color.GRAY);
		tableHeaderLayout.addView(headerPrice, lp7);

		lp7 = new LinearLayout.LayoutParams(column, row);
		lp7.gravity = Gravity.LEFT | Gravity.CENTER;
		lp7.setMargins(0, 0, 0, 0);
		TextView headerQty = new TextView(program.getContext());
		headerQty.setId(105);
		headerQty.setTextSize(textSize);
		headerQty.setGravity(Gravity.LEFT | Gravity.CENTER);
		headerQty.setTypeface(typeface);
		headerQty.setPadding(0, 0, 0, 0);
		headerQty.setText(program.getLiteral("Quantity"));
		headerQty.setTextColor(Color.BLACK);
		headerQty.setBackgroundColor(Color.GRAY);
		tableHeaderLayout.addView(headerQty, lp7);

        // getIdentifier returns 0 for a missing drawable; this pressed image is used by the Cancel
        // and Return buttons with no fallback.
        int returnCheckedIcon = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);        
        lp11.gravity = Gravity.CENTER_VERTICAL;
        lp11.setMargins(border, 0, column, 0);
        Button logoutCancelButton = new Button(program.getContext());
        logoutCancelButton.setId(251);
        logoutCancelButton.setText(program.getLiteral("Cancel"));
        logoutCancelButton.setTextColor(textColor);
        // Cancel goes through onBackPressed, so it also restores the host orientation.
        logoutCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onBackPressed();
            }
        });
        logoutCancelButton.setTypeface(typeface);
        logoutCancelButton.setLayoutParams(lp11);
        logoutCancelButton.setTextSize(textSize);
    	int amountButtonIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	if (amountButtonIcon <= 0) {
    		amountButtonIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
        // StateListDrawable uses the first listed state that matches, so pressed wins over focused
        // and the empty set is the default.
        StateListDrawable select_states = new StateListDrawable();
        select_states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(returnCheckedIcon));
        select_states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(amountButtonIcon));
        select_states.addState(new int[] { }, program.getActivity().getResources().getDrawable(amountButtonIcon));
        logoutCancelButton.setBackgroundDrawable(select_states);
        logoutCancelButton.requestFocus();
        logoutCancelButton.setTypeface(typeface);
        logoutCancelButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(logoutCancelButton);
        
        lp11 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);        
        lp11.gravity = Gravity.CENTER_VERTICAL;
        lp11.setMargins(0, 0, border, 0);
		scrollUpButton = new Button(program.getContext());
		scrollUpButton.setId(260);
        // Scrolls one row up by selecting the row before the first visible one; at the top nothing
        // happens.
        scrollUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int firstSelected = lineItemsGridView.getFirstVisiblePosition();
            	if (firstSelected > 0) {
            		firstSelected--;
            		lineItemsGridView.setSelection(firstSelected);
            	}
            }
        });
        scrollUpButton.setLayoutParams(lp11);
        buttonsLayout.addView(scrollUpButton);
        scrollUpButton.setTextSize(smallText);
    	// A missing scroll image falls back to the number drawable, as do the scroll-down and
    	// Return images.
    	int scrollUpIcon = program.getActivity().getResources().getIdentifier("scrollup", "drawable", program.getActivity().getPackageName());
    	if (scrollUpIcon <= 0) {
    		scrollUpIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
        select_states = new StateListDrawable();
        select_states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(scrollUpIcon));
        select_states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(scrollUpIcon));
        select_states.addState(new int[] { }, program.getActivity().getResources().getDrawable(scrollUpIcon));
        scrollUpButton.setBackgroundDrawable(select_states);
        scrollUpButton.requestFocus();
        scrollUpButton.setPadding(0, 0, 0, 0);
        
        lp11 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);        
        lp11.gravity = Gravity.CENTER_VERTICAL;
        lp11.setMargins(0, 0, column - (border / 2), 0);
		scrollDownButton = new Button(program.getContext());
		scrollDownButton.setId(261);
        scrollDownButton.setOnClickListener(new View.OnClickListener() {
            // Scrolls one row down by selecting the row after the first visible one; it reads
            // itemList, which setItems fills.
            public void onClick(View v) {
            	int firstSelected = lineItemsGridView.getFirstVisiblePosition();
            	if (firstSelected < itemList.size()) {
            		firstSelected++;
            		lineItemsGridView.setSelection(firstSelected);
            	}
            }
        });
        scrollDownButton.setLayoutParams(lp11);
        scrollDownButton.setTextSize(smallText);
    	int scrollDownIcon = program.getActivity().getResources().getIdentifier("scrolldown", "drawable", program.getActivity().getPackageName());
    	if (scrollDownIcon <= 0) {
    		scrollDownIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
        select_states = new StateListDrawable();
        select_states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(scrollDownIcon));
        select_states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(scrollDownIcon));
        select_states.addState(new int[] { }, program.getActivity().getResources().getDrawable(scrollDownIcon));
        scrollDownButton.setBackgroundDrawable(select_states);
        scrollDownButton.requestFocus();
        scrollDownButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(scrollDownButton);
 
        lp11 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight - border);        
        lp11.gravity = Gravity.CENTER_VERTICAL;
        lp11.setMargins(0, 0, border, 0);
        Button itemizeButton = new Button(program.getContext());
        itemizeButton.setId(252);
        itemizeButton.setText(program.getLiteral("Return Item(s)"));
        itemizeButton.setTextColor(textColor);
        // Return Item(s) may raise the cheaper-item prompt; hide runs right after, so this dialog
        // is dismissed while the prompt is open, and answering Yes reshows it through
        // redisplayScreen.
        itemizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	createReturnSalesOrder();
            	hide();
            }
        });
        itemizeButton.setTypeface(typeface);
        itemizeButton.setLayoutParams(lp11);
        itemizeButton.setTextSize(textSize);
    	int itemizeButtonIcon = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
    	if (itemizeButtonIcon <= 0) {
    		itemizeButtonIcon = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    	}
        select_states = new StateListDrawable();
        select_states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(returnCheckedIcon));
        select_states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(itemizeButtonIcon));
        select_states.addState(new int[] { }, program.getActivity().getResources().getDrawable(itemizeButtonIcon));
        itemizeButton.setBackgroundDrawable(select_states);
        itemizeButton.requestFocus();
        itemizeButton.setTypeface(typeface);
        itemizeButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(itemizeButton);
        
        // Both header rows are one row tall and the button bar two rows, which with the ten-row
        // list fills the fourteen rows of the height.
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row);        
        lp5.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row);        
        lp6.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row * 2);        
        lp10.gravity = Gravity.CENTER;
        buttonsLayout.setLayoutParams(lp10);

        // One column of full-width rows; the grid is not focusable, so rows react only to the
        // touch listener set in setItems.
        lineItemsGridView.setStretchMode(GridView.NO_STRETCH);  
        lineItemsGridView.setSmoothScrollbarEnabled(true);
        lineItemsGridView.setNumColumns(1);
        lineItemsGridView.setHorizontalSpacing(5);
        lineItemsGridView.setVerticalSpacing(0);
        lineItemsGridView.setFocusable(false);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(viewWide, scrollHeight);        
        lp3.setMargins(0, 0, 0, 0);
        lp3.gravity = Gravity.CENTER;
        lineItemsGridView.setLayoutParams(lp3);
        mainView.addView(lineItemsGridView, lp3); 
        
        main.addView(headerLayout, lp5);
        main.addView(tableHeaderLayout, lp6);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(viewWide, scrollHeight);        
        lp4.setMargins(0, 2, 0, 0);
        lp4.gravity = Gravity.BOTTOM;
        main.addView(mainView, lp4);
        main.addView(buttonsLayout);    
	}

	@Override
	public void showScreen(Order order) {
		invoicedOrder = order;
		scrollLayout.removeAllViews();
		getReceiptItems(order);
		updateSelectedCount();
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}
		show();
	}
	
	/**
	 * Rebuilds from the stored order, which clears every selection; used when the cashier chooses
	 * to pick the cheaper item.
	 */
	public void redisplayScreen() {
		scrollLayout.removeAllViews();
		getReceiptItems(invoicedOrder);
		updateSelectedCount();
		show();
	}
	
	/**
	 * Counts rows whose returnItem is set; a split row counts once per unit because each unit is
	 * its own row. Shows 0 when itemList is null.
	 */
	public void updateSelectedCount() {
		int selectedItems = 0;

		if (itemList != null) {
			for (int i=0; i < itemList.size(); i++) {
				ReceiptItemPanel rip = (ReceiptItemPanel) itemList.get(i);
				if (rip.receiptItem != null) {
					if (rip.receiptItem.returnItem) {
						selectedItems++;
					}
				}
			}
		}
		headerRight.setText(program.getLiteral("# of items selected: ") + selectedItems);
	}
	
	/**
	 * Offers only lines with positive quantity whose item code is still found; each row remembers
	 * its index in order.lineItems, its line id and its master line, starts unselected, and takes
	 * scalable from the item.
	 */
	private void getReceiptItems(Order order) {
		int listSize = 0;
		int i = 0;
		
		if (order.lineItems != null) {
			listSize = order.lineItems.size();
			receiptItems = new Vector();
			for (i=0; i < listSize; i++) {
				LineItem lineItem = (LineItem) order.lineItems.get(i);
				if (lineItem.quantity > 0) {
					Item item = program.findItemByCode(lineItem.itemId);
					if (item != null) {
						// itemRow 0 is a placeholder; addToReceiptItemsList sets the real position
						// whenever it appends the row after the first.
						ReceiptItem thisReceiptItem = new ReceiptItem(0, i, lineItem.itemId, false, lineItem.itemDescription, lineItem.quantity, lineItem.price, item.scale);
						thisReceiptItem.lineId = lineItem.id;
						thisReceiptItem.masterItemId = lineItem.masterItem;
						addToReceiptItemsList(thisReceiptItem);
					}
				}
			}
		}
		// setItems runs even when nothing was added; with an empty receiptItems it leaves the
		// current panels as they are.
		setItems();
	}
	
	/**
	 * Merges repeated lines: the first earlier row with the same itemId that has no follow-ons and
	 * is not itself a follow-on decides. An equal absolute price adds the quantities, e.g. 1 and 2
	 * of an item at 2.50 become one row of 3 that keeps the first line's lineItemRow and lineId,
	 * and a sum within 0.001 of zero removes the row. A different price appends r as its own row
	 * straight away.
	 */
	private void addToReceiptItemsList(ReceiptItem r) {
		if (receiptItems.isEmpty()) {
			receiptItems.add(r);
			return;
		}
		
		int listSize = receiptItems.size();
		int i = 0;
		for (i=0; i < listSize; i++) {
			ReceiptItem thisReceiptItem = (ReceiptItem) receiptItems.get(i);
			if (thisReceiptItem.itemId != null) {
				if (thisReceiptItem.itemId.equals(r.itemId) && !hasFollowOns(thisReceiptItem.lineId) && thisReceiptItem.masterItemId == 0) {
					if (Math.abs(thisReceiptItem.price) == Math.abs(r.price)) {
						thisReceiptItem.quantity = thisReceiptItem.quantity + r.quantity;
							if (thisReceiptItem.quantity > -.001 && thisReceiptItem.quantity < .001) {
							receiptItems.remove(i);
						}
						break;
					} else {
						// if the price doesn't match, add it as a separate item in the array
						r.itemRow = i;
						receiptItems.add(r);
						return;
					}
				}
			}
		}
		// Reached only when the loop ran to the end without merging, so the new row goes last with
		// that index as itemRow.
		if (i == listSize) {
			r.itemRow = i;
			receiptItems.add(r);
		}
	}
	
	/**
	 * Recreates one panel per receipt row in list order, installs a new adapter and shows the
	 * dialog; the scroll buttons appear only when rows exceed the ten that fit, e.g. with eleven
	 * rows.
	 */
	private void setItems() {	
		if (!receiptItems.isEmpty()) {
			if (itemList == null) {
				itemList = new Vector();
			} else {
				itemList.clear();
			}
			int listSize = receiptItems.size();
			for (int i=0; i < listSize; i++) {
				ReceiptItem thisReceiptItem = (ReceiptItem) receiptItems.get(i);
				ReceiptItemPanel rv = new ReceiptItemPanel(program.getContext(), thisReceiptItem);
				// Acts on ACTION_DOWN and returns true for every event, so the touch is consumed
				// and the non-clickable checkbox never toggles itself.
				rv.setOnTouchListener(new View.OnTouchListener() {
			        public boolean onTouch(View v, MotionEvent m) {
			            if (m.getAction() == MotionEvent.ACTION_DOWN) {

			            	v.playSoundEffect(SoundEffectConstants.CLICK);
			            	ReceiptItemPanel thisView = (ReceiptItemPanel) v;
							setItemSelected(thisView);
			            }
			            return true;
			        }
				});
				rv.setOrientation(LinearLayout.HORIZONTAL);
				// AbsListView params because the panel itself is the grid's row view.
				rv.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
				rv.setPadding(0, 5, 0, 5);
				itemList.add(rv);
			}
			gridViewAdapter = new ItemsAdapter(program.getContext(), itemList);
			lineItemsGridView.setAdapter(gridViewAdapter);
			show();
			if (scrollUpButton != null && scrollDownButton != null) {
				if ((scrollHeight/row) < listSize) {
					scrollUpButton.setVisibility(GridView.VISIBLE);
					scrollDownButton.setVisibility(GridView.VISIBLE);
				} else {
					scrollUpButton.setVisibility(GridView.INVISIBLE);
					scrollDownButton.setVisibility(GridView.INVISIBLE);
				}
			}
		}
	}	
	
	/**
	 * Replaces row r, expected at index r.itemRow, with single-unit rows already marked for
	 * return. Walking from the end, each later row has itemRow and lineId raised by quantity - 1,
	 * and its follow-ons are repointed first; going high to low keeps a shifted id from matching a
	 * row not yet shifted. Example: A(1), B(2, qty 3), C(3) becomes A(1), B(2), B(3), B(4), C(5).
	 */
	private void itemizeLineItem(ReceiptItem r) {
		int listSize = receiptItems.size();
		
		// The cast drops any fraction; setItemSelected calls this only for whole numbers.
		int quantity = (int) r.quantity;
		for (int i = listSize - 1; i >= 0; i--) {
			if (i != r.itemRow) {
				ReceiptItem thisReceiptItem = (ReceiptItem) receiptItems.get(i);
				thisReceiptItem.itemRow = thisReceiptItem.itemRow + quantity - 1;
				updateFollowOnMasterIds(thisReceiptItem.lineId, thisReceiptItem.lineId + quantity - 1);
				thisReceiptItem.lineId = thisReceiptItem.lineId + quantity - 1;
				continue;
			} else {
				receiptItems.remove(i);
				for (int j = 0; j < quantity; j++) {
					int index = i + j;
					// Each unit keeps the original lineItemRow, so finishCreatingReturnSalesOrder
					// maps it back to the same order line.
					ReceiptItem newReceiptItem = new ReceiptItem(index, r.lineItemRow, r.itemId, true, r.itemDescription, 1, r.price, r.scalable);
					newReceiptItem.returnItem = true;
					newReceiptItem.lineId = r.lineId + j;
					newReceiptItem.masterItemId = r.masterItemId;
					receiptItems.add(index, newReceiptItem);
				}
				// Rows before r keep their ids, so the walk stops here.
				break;
			}
		}
		setItems();		
	}
	
	/**
	 * Toggles the touched row. Selecting a non-scalable row of a whole 2 or more units splits it
	 * into units (2.0 does, 2.5 does not), and a row with follow-ons then has its state pushed to
	 * them. The adapter is reset and the first visible position restored so the list keeps its
	 * place.
	 */
	void setItemSelected(ReceiptItemPanel rip) {
		int firstVisiblePosition = lineItemsGridView.getFirstVisiblePosition();

		int listSize = itemList.size();
		for (int i=0; i < listSize; i++) {
			ReceiptItemPanel r = (ReceiptItemPanel) itemList.get(i);
			if (r == rip) {
				r.receiptItem.returnItem = !r.receiptItem.returnItem;
				if ((r.receiptItem.quantity % 1) == 0 && r.receiptItem.quantity >= 2 && r.receiptItem.returnItem && !r.receiptItem.scalable) {
					// itemizeLineItem rebuilds itemList with new panels; the loop keeps its old
					// size and reads the new, longer list, where no panel is rip.
					itemizeLineItem(r.receiptItem);
				} else {
					itemList.set(i, r);
				}
				// After a split the old item still holds the first unit's lineId, so follow-ons
				// pointing at it are found.
				if (hasFollowOns(r.receiptItem.lineId)) {
					checkForFollowOns();
				}
			}
		}
		gridViewAdapter.notifyDataSetChanged();
		lineItemsGridView.invalidateViews();
        lineItemsGridView.setAdapter(gridViewAdapter);
        lineItemsGridView.setSelection(firstVisiblePosition);		
		updateSelectedCount();
		return;
	}
	
	/**
	 * Either starts the cheaper-item questions, which finish the order once the queue is empty, or
	 * finishes it at once.
	 */
	private void createReturnSalesOrder() {
		
		cheaperItems = checkForCheaperItems();
		if (cheaperItems != null && cheaperItems.size() != 0) {
			checkCheaperItems();
		} else {
			finishCreatingReturnSalesOrder();
		}
	}

	/**
	 * Collects the description of each selected row for which an unselected row of the same itemId
	 * has a lower price. lastCheaperItem only suppresses repeating the description just added,
	 * e.g. a selected 5.00 copy with unselected copies at 4.00 and 3.00 adds it once. Returns null
	 * instead of an empty Vector.
	 */
	private Vector checkForCheaperItems() {
		String lastCheaperItem = "";
		
		Vector result = new Vector();
		int listSize = receiptItems.size();
		for (int i=0; i < listSize; i++) {
			ReceiptItem checkedItem = (ReceiptItem) receiptItems.get(i);
			if (checkedItem.returnItem) {
				for (int j = 0; j < listSize; j++) {
					ReceiptItem receiptItem = (ReceiptItem) receiptItems.get(j);
					if ((checkedItem.itemId.equals(receiptItem.itemId)) && (checkedItem.price > receiptItem.price) && (!receiptItem.returnItem) && (!lastCheaperItem.equals(checkedItem.itemDescription))) {
						lastCheaperItem = checkedItem.itemDescription;
						result.add(lastCheaperItem);
					}
				}
			}
		}
		if (result.size() == 0) {
			result = null;
		}
		return result;
	}
	  
	/**
	 * Pushes the state of every master row, not just the touched one, down to its follow-ons,
	 * walking itemList in order.
	 */
	private void checkForFollowOns() {
		ReceiptItemPanel r = null;
		
		int listSize = itemList.size();
		for (int i = 0; i < listSize; i++) {
			r = (ReceiptItemPanel) itemList.get(i);
			if (hasFollowOns(r.receiptItem.lineId)) {
				checkForNestedFollowOns(r.receiptItem.lineId, r.receiptItem.returnItem);
			}
		}
	}

	/**
	 * Sets each row whose masterItemId is lineId to checked and recurses into that row's own
	 * follow-ons, so a whole chain follows its master.
	 */
	private void checkForNestedFollowOns(int lineId, boolean checked) {
		ReceiptItemPanel r = null;
		
		int listSize = itemList.size();
		for (int i=0; i < listSize; i++) {
			r = (ReceiptItemPanel) itemList.get(i);
			if (lineId > 0 && r.receiptItem.masterItemId == lineId) {
				boolean currentValue = r.receiptItem.returnItem;
				if (checked && !currentValue) {
					r.receiptItem.returnItem = true;
				} else if (!checked && currentValue) {
					r.receiptItem.returnItem = false;
				}
				checkForNestedFollowOns(r.receiptItem.lineId, checked);
			}
		}
	}

	// check for follow-ons
	private boolean hasFollowOns(int lineId) {
		boolean hasFollowOns = false;
		ReceiptItem r = null;
		
		// 0 is the masterItemId of every row without a master, so matching it would report
		// follow-ons for any id of 0.
		if (lineId == 0) {
			return false;
		}
		int listSize = receiptItems.size();
		for (int i=0; i < listSize; i++) {
			r = (ReceiptItem) receiptItems.get(i);
			if (r != null) {
				if (r.masterItemId == lineId) {
					hasFollowOns = true;
					break;
				}
			}
		}
		return hasFollowOns;
	}
	
	// set new masterId
	private void updateFollowOnMasterIds(int matchId, int newMasterItemId) {
		// Repoints every row whose master is matchId; itemizeLineItem calls this before changing a
		// row's lineId.
		ReceiptItem r = null;
		
		int listSize = receiptItems.size();
		for (int i=0; i < listSize; i++) {
			r = (ReceiptItem) receiptItems.get(i);
			if (r != null) {
				if (r.masterItemId == matchId) {
					r.masterItemId = newMasterItemId;
				}
			}
		}		
	}

	/**
	 * Reuses the order's own LineItem objects: every quantity is first zeroed so unselected lines
	 * carry nothing, then each selected row is written back as a negative quantity and collected
	 * in lineItemsToReturn for startNewReturnOrder.
	 */
	private void finishCreatingReturnSalesOrder() {
		LineItem lineItem = null;

		Vector lineItems = invoicedOrder.lineItems;
		
		int rlistSize = receiptItems.size();
		
		int llistSize = lineItems.size();
		for (int i=0; i < llistSize; i++) {
			LineItem l = (LineItem) lineItems.get(i);
			l.quantity = 0;
		}
		
		// loop through the receiptItems Vector and create a Vector of LineItems (lineItemsToReturn)
		Vector lineItemsToReturn = new Vector();
		for (int i=0; i < rlistSize; i++) {
			ReceiptItem receiptItem = (ReceiptItem) receiptItems.get(i);
			if (receiptItem.returnItem) {
				boolean matchFound = false;
				int returnLineSize = lineItemsToReturn.size();
				
				// looping through the lineItemsToReturn vector
				for (int j=0; j < returnLineSize; j++) {
					lineItem = (LineItem) lineItemsToReturn.get(j);
					// A selected row with the same itemId and exact price as a line already
					// collected adds to it, which is how units split by itemizeLineItem rejoin:
					// two units at 2.50 give quantity -2 and total -5.00.
					if (lineItem.itemId.equals(receiptItem.itemId) && lineItem.price == receiptItem.price) {
						matchFound = true;
						lineItem.quantity = lineItem.quantity + (receiptItem.quantity * -1);
					    lineItem.total = (Math.abs(lineItem.price) * lineItem.quantity);
					    lineItem.vat1 = Math.abs(lineItem.vat1) * lineItem.quantity;
					    lineItem.vat2 = Math.abs(lineItem.vat2) * lineItem.quantity;
					    lineItem.vatGross = Math.abs(lineItem.vatGross) * lineItem.quantity;
						break;
					}
				}
				if (!matchFound) {
					// The first row for an item and price takes its original line, e.g. receipt
					// quantity 3 at 2.50 gives quantity -3 and total -7.50.
					lineItem = (LineItem) lineItems.get(receiptItem.lineItemRow);
					lineItem.quantity = (receiptItem.quantity * -1);
				    lineItem.total = (Math.abs(lineItem.price) * lineItem.quantity);
				    // The order's discount line keeps a positive total.
				    if (invoicedOrder.discountItem != null && invoicedOrder.discountItem.equalsIgnoreCase(lineItem.itemId)) {
				    	lineItem.total = Math.abs(lineItem.total);
				    }
				    lineItem.vat1 = Math.abs(lineItem.vat1) * lineItem.quantity;
				    lineItem.vat2 = Math.abs(lineItem.vat2) * lineItem.quantity;
				    lineItem.vatGross = Math.abs(lineItem.vatGross) * lineItem.quantity;
				    // Adding i gives each returned line a distinct created time in receipt order,
				    // and id becomes the receipt row index.
				    lineItem.created = (new Date()).getTime() + i;
				    lineItem.id = i;
				    lineItem.priceChangedBy = "RETURN";
					lineItemsToReturn.add(lineItem);
				}
			}
		}
		program.startNewReturnOrder(invoicedOrder, lineItemsToReturn);
	}
	
	/**
	 * Non-cancelable, so an answer is required. No drops this description and moves on, finishing
	 * when none remain; Yes reshows a fresh list with selections cleared for the cashier to pick
	 * again.
	 */
	private void displayCheaperMessage(final String thisCheaperItem) {
		String title = program.getLiteral("Return Items");
		String row1 = program.getLiteral("There is a cheaper") + " " + thisCheaperItem + " ";
		String row2 = program.getLiteral("item that you may want to return instead.");
		String row3 = program.getLiteral("Would you like to select the cheaper item?");
		
		TextView mssg = new TextView( program.getContext());
		mssg.setText(row1 + "\n" + row2 + "\n" + row3);
		mssg.setGravity(Gravity.CENTER);
        AlertDialog.Builder dialog = new AlertDialog.Builder(program.getContext());
        dialog.setView(mssg);
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.setNegativeButton(program.getLiteral("No"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                removeCheaperItem(thisCheaperItem);
        		checkCheaperItems();
            }
        });
        dialog.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                redisplayScreen();
            }
        });
        dialog.create().show();
	}
	
	/**
	 * Asks about the last queued description first; a null or empty queue finishes the return
	 * order.
	 */
	public void checkCheaperItems() {
		if (cheaperItems != null && cheaperItems.size() > 0) {
			String thisCheaperItem = (String) cheaperItems.get(cheaperItems.size() - 1);
			displayCheaperMessage(thisCheaperItem);
		} else {
			finishCreatingReturnSalesOrder();
		}
	}
	
	/**
	 * Removes only the last entry equal to cheaperItem and sets the queue to null when it empties,
	 * which checkCheaperItems treats as done.
	 */
	public void removeCheaperItem(String cheaperItem) {		
		for (int i = cheaperItems.size() - 1; i > -1; i--) {
			String returnItemDescription = (String) cheaperItems.get(i);
			if (returnItemDescription.compareTo(cheaperItem) == 0) {
				cheaperItems.remove(i);
				if (cheaperItems.size() == 0) {
					cheaperItems = null;
				}
				break;
			}
		}
	}

    /**
     * Serves the prebuilt panels in items; getItem and getItemId return null and 0, so the grid
     * relies on getView alone.
     */
    public class ItemsAdapter extends BaseAdapter {
        private Context context;
        private Vector items;

        public ItemsAdapter(Context context, Vector items) {
            this.context = context;
            this.items = items;
        }
        
        public int getCount() {
        	if (items == null) {
        		return 0;
        	}
            return items.size();
        }

        @Override
        public Object getItem(int position) {
        	return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * Selected rows use selectedColor and the rest backGroundColor.
         */
        public void setBackgroundColor(ReceiptItemPanel ripv, int pos) {
			if (ripv.receiptItem.returnItem) {
				ripv.setBackgroundColor(selectedColor);
			} else {
				ripv.setBackgroundColor(backGroundColor);
			}
			ripv.setFocusable(false);			
        }
        
        /**
         * Text colour follows the selection of the panel at pos.
         */
        public void setTextColor(TextView tv, int pos) {
			ReceiptItemPanel ripv = (ReceiptItemPanel) items.get(pos);
			if (ripv.receiptItem.returnItem) {
				tv.setTextColor(selectedTextColor);
			} else {
				tv.setTextColor(textColor);
			}
        }
        
        public void setRowColor(View v, int pos) {
			ReceiptItemPanel ripv = (ReceiptItemPanel) items.get(pos);
			if (ripv.receiptItem.returnItem) {
				v.setBackgroundColor(selectedColor);
			} else {
				v.setBackgroundColor(backGroundColor);
			}
			v.setFocusable(false);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			ReceiptItemPanel ripv = null;
            if (convertView != null) {
                ripv = (ReceiptItemPanel) convertView;
                if (ripv.receiptItem.lineItemRow == position) {
                    return ripv;
                } else {
                	ripv = (ReceiptItemPanel) items.get(position);
                }
            } else {                
        		ripv = (ReceiptItemPanel) items.get(position);
            }
        	ripv.removeAllViews();
        	setBackgroundColor(ripv, position);  
        	ripv.returnCheckBox.setChecked(ripv.receiptItem.returnItem);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( ripv.checkBoxSize, ripv.checkBoxSize);
            lp2.gravity = Gravity.LEFT | Gravity.CENTER;
            // Equal margins centre the checkbox in one column: column 94 and a 48-pixel box give
            // 23 + 48 + 23.
            int checkBoxMargin = (column - ripv.checkBoxSize) / 2;
            lp2.setMargins(checkBoxMargin, 0, checkBoxMargin, 0);
            ripv.addView(ripv.returnCheckBox, lp2);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(column, row);        
            lp3.gravity = Gravity.LEFT | Gravity.CENTER;
            lp3.setMargins(0, 0, 0, 0);
            TextView tv = new TextView(program.getContext());
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER);
            tv.setTypeface(typeface);
            tv.setPadding(0, 0, 0, 0);
            // The status cell reads Return for selected rows and stays empty otherwise.
            if (ripv.receiptItem.returnItem) {
            	tv.setText(program.getLiteral("Return"));
            } else {
            	tv.setText("");
            }
            tv.setBackgroundColor(Color.TRANSPARENT);
            setTextColor(tv, position);
            ripv.addView(tv, lp3);
            
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(column * 3, row);        
            lp4.gravity = Gravity.LEFT | Gravity.CENTER;
            lp4.setMargins(0, 0, 0, 0);
            tv = new TextView(program.getContext());
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER);
            tv.setTypeface(typeface);
            tv.setPadding(0, 0, 0, 0);
            tv.setText(ripv.receiptItem.itemDescription);
        	tv.setBackgroundColor(Color.TRANSPARENT);
            setTextColor(tv, position);
            ripv.addView(tv, lp4);

            // Prices and quantities show two decimals, e.g. 3 as 3.00 and -2.5 as -2.50.
            DecimalFormat df = new DecimalFormat( "####0.00;-####0.00");
            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(column, row);
            lp5.gravity = Gravity.LEFT | Gravity.CENTER;
            lp5.setMargins(0, 0, 0, 0);
            tv = new TextView(program.getContext());
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER);
            tv.setTypeface(typeface);
            tv.setPadding(0, 0, 0, 0);
            tv.setText(df.format(ripv.receiptItem.price));
        	tv.setBackgroundColor(Color.TRANSPARENT);
            setTextColor(tv, position);
            ripv.addView(tv, lp5);

            LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(column, row);
            lp6.gravity = Gravity.LEFT | Gravity.CENTER;
            lp6.setMargins(0, 0, 0, 0);
            tv = new TextView(program.getContext());
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(typeface);
            tv.setPadding(0, 0, 0, 0);
            tv.setText(df.format(ripv.receiptItem.quantity));
            setTextColor(tv, position);
        	tv.setBackgroundColor(Color.TRANSPARENT);
            ripv.addView(tv, lp6);
            return ripv;
        }
    }
	
	/**
	 * One selectable row: lineItemRow indexes order.lineItems, itemRow is the position
	 * itemizeLineItem expects in receiptItems, lineId identifies the row, and masterItemId holds
	 * the lineId of the row it follows, 0 for none.
	 */
	public class ReceiptItem {
		public int lineId = 0;
		public int masterItemId = 0;
		public int itemRow = -1;
		public int lineItemRow = -1;
		public double quantity = 0;
		public double price = 0;
		public String itemId = null;
		public String itemDescription = null;
		/**
		 * scalable blocks splitting into units; returnItem is the selection flag.
		 */
		public boolean scalable = false;
		public boolean returnItem = false;
		
		public ReceiptItem (int _itemRow, int _lineItemRow, String _itemId, boolean _returnItem, String _itemDescription, double _quantity, double _price, boolean _scalable) {
			itemRow = _itemRow;
			lineItemRow = _lineItemRow;
			itemId = _itemId;
			returnItem = _returnItem;
			itemDescription = _itemDescription;
			quantity = _quantity;
			price = _price;
			scalable = _scalable;
		}
	}
	
	/**
	 * Row view that carries its ReceiptItem; the adapter refills its children, and the touch
	 * listener from setItems toggles the item.
	 */
	class ReceiptItemPanel extends LinearLayout {
		public ReceiptItem receiptItem;
		public CheckBox returnCheckBox = null;
		public int checkBoxSize = 0;
		
		public ReceiptItemPanel(Context context, ReceiptItem ri) {
			super(context);
			
			receiptItem = ri;
			returnCheckBox = new CheckBox(context);
	        
			int blankIntId = program.getActivity().getResources().getIdentifier("returncheckboxblank", "drawable", program.getActivity().getPackageName());
			int checkedIntId = program.getActivity().getResources().getIdentifier("returncheckboxchecked", "drawable", program.getActivity().getPackageName());

			StateListDrawable select_states = new StateListDrawable();
		  
			// First match wins: pressed shows the checked image, focused the blank one even if
			// checked, then checked, then blank by default.
			select_states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(checkedIntId));
			select_states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(blankIntId));
			select_states.addState(new int[] { android.R.attr.state_checked }, program.getActivity().getResources().getDrawable(checkedIntId));
			select_states.addState(new int[] { }, program.getActivity().getResources().getDrawable(blankIntId));
	
			returnCheckBox.setButtonDrawable(select_states);

			// The blank image's width sets checkBoxSize, which getView uses for the box and its
			// centring margins.
			int w = program.getActivity().getResources().getDrawable(blankIntId).getIntrinsicWidth(); 
			checkBoxSize = w;
			// Not clickable, so its checked state comes only from getView copying returnItem.
			returnCheckBox.setClickable(false);
			returnCheckBox.setPadding(w, 0, 0, returnCheckBox.getPaddingBottom()); // left, top, right, bottom
		}
	}
		
}
