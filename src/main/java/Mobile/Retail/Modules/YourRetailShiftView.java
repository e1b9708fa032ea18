/*
 * Builds a shift-functions tab page for the point-of-sale program: a vertical column of buttons
 * separated by divider images, each button forwarding its click to a method on the shared AccuPOS
 * object. initialize reads placement, font, orientation and colour from a parameter table, creates
 * the root FrameLayout and inner LinearLayout, registers the page on the tab bar when a tab name
 * is given, and then calls showPage. showPage sizes the column as percentages of the screen, adds
 * the buttons, and calls show. show refreshes the tips and shift button labels for the current
 * user and makes the page visible, unless an order is open outside a payout. tabActivated either
 * shows or hides the page.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;
import Mobile.Android.controls.NumberPicker;

import QuasaLix.User;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class YourRetailShiftView implements TabBarEnabled, AccuPOSModule {
	AccuPOS program;
	
	FrameLayout main = null;
	LinearLayout layout = null;

	/**
	 * top, left, width and height are percentages of the device screen, read in initialize;
	 * viewTop, viewLeft, viewWide and viewHigh are the pixel values showPage derives from them.
	 */
	int top = 0, left = 0, width = 0, height = 0, viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	boolean portrait = true;

	NumberPicker guestButton = null;
	ToggleButton takeoutButton = null;
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	/**
	 * Default text size, replaced by the FontSize parameter when one is given.
	 */
	int fontSize = 14;

	/**
	 * Stays null when no font could be loaded, in which case every button keeps its default
	 * typeface.
	 */
	Typeface typeface = null;
	
	int panelSize = 0;

	/**
	 * ARGB colour for the column and the X/Z row; 0 is fully transparent unless BackgroundColor
	 * sets it.
	 */
	int background = 0;
	
	/**
	 * Kept as fields rather than locals so that show can rewrite their labels each time the tab is
	 * shown.
	 */
	Button tipsButton = null, shiftButton = null, payoutButton = null;
	
	/**
	 * Only stores the program; no views exist until initialize runs.
	 */
	public YourRetailShiftView(AccuPOS program)
	{
		this.program = program;
	}

	public String getType()
	{
		return "ShiftTab";
	}

	/**
	 * Needs main and layout, which initialize creates only when its parameter table is non-null.
	 * Each call adds layout to main and builds a fresh set of buttons.
	 */
	public void showPage()
	{		
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		main.setFocusable(false);
		layout.setFocusable(false);
		
		// Make sure the tender codes are loaded.
		program.getTenderCodes();

		// Screen size in pixels for the orientation this page uses, so the percentages below are
		// taken against the right axis.
		Point screen = program.getDeviceScreenSize(portrait, false);
		int wide = screen.x;
		int high = screen.y;
		
		// Calculate the size and placement of the view.
		int tileWide = Math.round(width * wide / 100);
		int tileHigh = Math.round(height * high / 100);

		// The division is integer arithmetic, so the result is already truncated before
		// Math.round; for example width 50 on a 1080-pixel screen gives 540, and width 33 on 1001
		// pixels gives 330.
		viewWide = Math.round(width * wide / 100);
		viewHigh = Math.round(height * high / 100);
		// Top and left become pixel margins inside main, e.g. top 10 on a 1280-pixel-high screen
		// places the column 128 pixels down.
		viewTop = Math.round(high * top / 100);
		viewLeft = Math.round(wide * left / 100);

		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		layParams.setMargins(viewLeft, viewTop, 0, 0);
		layParams.gravity = Gravity.TOP;
		main.addView(layout, layParams);
		
		// The column is split into six rows, or seven when the clock in/out row is added. For a
		// 700-pixel tile, seven rows give 100 pixels each; oneBar is then 5 and each button is 95
		// pixels high, leaving room for its divider line.
		int buttonHigh = (int)(tileHigh / 6);
		
		if (program.hasAccuShift())
			buttonHigh = (int)(tileHigh / 7);

		int oneBar = (int)(buttonHigh * .05);
		
		buttonHigh = buttonHigh - oneBar;

		panelSize = buttonHigh;
		
		LinearLayout.LayoutParams buttonParms = new LinearLayout.LayoutParams(tileWide, buttonHigh);
		// Buttons carry a small weight so leftover height in the column goes to them, while
		// divider lines have no weight and keep their oneBar height.
		buttonParms.weight = (float)0.01;

		LinearLayout.LayoutParams lineParms = new LinearLayout.LayoutParams(tileWide, oneBar);

		layout.setOrientation(LinearLayout.VERTICAL);
		
		//-------------------------------------------------
		//  Clock In/Out
		if (program.hasAccuShift()) {
			Button clockButton = new Button(program.getContext());
			clockButton.setText(program.getLiteral("Clock In/Out"));
			clockButton.setTextColor(Color.WHITE);
			
			if (typeface != null)
				clockButton.setTypeface(typeface);
			
			clockButton.setTextSize(fontSize);
			
			clockButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Drawables are looked up by name at runtime in the activity's package instead of
			// through a compiled resource constant.
			int bullet = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
			clockButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(bullet));
	
			// Add the button
			layout.addView(clockButton, buttonParms);
	
			// Handle the click.
			clockButton.setOnClickListener(new View.OnClickListener() { 
				@Override public void onClick(View view) {
					program.launchAccuShiftMobile();
				}
			});
	
			ImageView line = new ImageView(program.getContext()); 
			line.setScaleType(ScaleType.FIT_XY);
			int id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName()); 
			line.setBackgroundResource(id);
		    layout.addView(line, lineParms);
		}

		//-------------------------------------------------
		//  Reprint Receipt
		Button reprintButton = new Button(program.getContext());
		reprintButton.setText(program.getLiteral("Reprint Receipt"));
		reprintButton.setTextColor(Color.WHITE);
		
		if (typeface != null)
			reprintButton.setTypeface(typeface);
		
		reprintButton.setTextSize(fontSize);
		
		reprintButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// bullet and theDrawable are reused by the buttons further down, so this lookup is done
		// once for the rest of the page.
		int bullet = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		Drawable theDrawable = program.getActivity().getResources().getDrawable(bullet);
		reprintButton.setBackgroundDrawable(theDrawable);

		// Add the button
		layout.addView(reprintButton, buttonParms);

		// Handle the click.
		reprintButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				program.displaySelectReprintOrderScreen();
			}
		});
		
		ImageView line = new ImageView(program.getContext()); 
		line.setScaleType(ScaleType.FIT_XY);
		// id, the divider drawable, is reused for every later divider line.
		int id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName()); 
		line.setBackgroundResource(id);
	    layout.addView(line, lineParms);
	    
		//-------------------------------------------------
		//  Reopen Order
		Button reopenButton = new Button(program.getContext());
		reopenButton.setText(program.getLiteral("Reopen Order"));
		reopenButton.setTextColor(Color.WHITE);
		
		if (typeface != null)
			reopenButton.setTypeface(typeface);
		
		reopenButton.setTextSize(fontSize);
		
		reopenButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		reopenButton.setBackgroundDrawable(theDrawable);

		// Add the button
		layout.addView(reopenButton, buttonParms);

		// Handle the click.
		reopenButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				program.selectOrderToReopen(false);
			}
		});
		
		ImageView line1 = new ImageView(program.getContext()); 
		line1.setScaleType(ScaleType.FIT_XY);
		line1.setBackgroundResource(id);
	    layout.addView(line1, lineParms);
	    
		//-------------------------------------------------
		// End of Shift Report
		Button eosButton = new Button(program.getContext());
		eosButton.setText(program.getLiteral("End Of Shift Report"));
		
		if (typeface != null)
			eosButton.setTypeface(typeface);
		
		eosButton.setTextSize(fontSize);
		
		if (!program.hasShiftPrinter()) {
			eosButton.setTextColor(Color.GRAY); // Command will not execute.
		}
		else
			eosButton.setTextColor(Color.WHITE);
		
		eosButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		eosButton.setBackgroundResource(bullet);

		// Handle the click.
		eosButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				if (!program.hasShiftPrinter()) {
					String msg = program.getLiteral("End of Shift Report Disabled, Shift Printer is not defined.");
					Toast toast = Toast.makeText(program, msg, Toast.LENGTH_LONG);
					toast.show();
				}
				else {
					User user = program.getCurrentUser();
					program.shiftReportPrint(user.till, 0, "Server");
				}
			}
		});

		// X-Out Button
		Button xoutButton = new Button(program.getContext());
		// An explicit id is needed because the Z button is positioned with a RIGHT_OF rule that
		// refers to this id.
		xoutButton.setId(5000);
		xoutButton.setBackgroundResource(bullet);
		xoutButton.setText(program.getLiteral("X (read)"));
		
		if (typeface != null)
			xoutButton.setTypeface(typeface);
		
		xoutButton.setTextSize(fontSize);
		
		if (!program.hasShiftPrinter()) {
			xoutButton.setTextColor(Color.GRAY); // Command will not execute.
		}
		else
			xoutButton.setTextColor(Color.WHITE);
		
		xoutButton.setGravity(Gravity.CENTER);

		// The Z button uses this plain background instead of the bullet image used by the other
		// buttons.
		int blank = program.getActivity().getResources().getIdentifier("blankbutton", "drawable", program.getActivity().getPackageName());

		// Handle the click.
		xoutButton.setOnClickListener(new View.OnClickListener() { 
			// The printer check is repeated at click time. The grey text is only a visual hint:
			// the button stays enabled, and without a shift printer a click shows a message
			// instead. Passing true selects the X (read) path, and the Z handler passes false.
			@Override public void onClick(View view) {
				if (!program.hasShiftPrinter()) {
					String msg = program.getLiteral("X-Out Disabled, Shift Printer is not defined.");
					Toast toast = Toast.makeText(program, msg, Toast.LENGTH_LONG);
					toast.show();
				}
				else
					program.showPickTillsScreen(true);
			}
		});

		// Zout Button
		Button zoutButton = new Button(program.getContext());
		zoutButton.setText(program.getLiteral("Z (reset)"));
	
		if (typeface != null)
			zoutButton.setTypeface(typeface);
		zoutButton.setTextSize(fontSize);
		
		if (!program.hasShiftPrinter()) {
			zoutButton.setTextColor(Color.GRAY); // Command will not execute.
		}
		else
			zoutButton.setTextColor(Color.WHITE);
		
		zoutButton.setGravity(Gravity.CENTER);
		zoutButton.setBackgroundResource(blank);
		zoutButton.setId(5001);


		// Handle the click.
		zoutButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				if (!program.hasShiftPrinter()) {
					String msg = program.getLiteral("Z-Out Disabled, Shift Printer is not defined.");
					Toast toast = Toast.makeText(program, msg, Toast.LENGTH_LONG);
					toast.show();
				}
				else
					program.showPickTillsScreen(false);
			}
		});
		
		// Row holding the X and Z buttons.
		RelativeLayout rel = new RelativeLayout(program.getContext());
		rel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rel.setBackgroundColor(background);
		
		// Add them
		layout.addView(rel, buttonParms);


		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams((int)(tileWide * .25), buttonHigh);
		lps.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
		lps.addRule( RelativeLayout.CENTER_VERTICAL );

		// Replaces the centred gravity set earlier, so the X label lines up with the other
		// left-aligned labels.
		xoutButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rel.addView(xoutButton, lps);

		lps = new RelativeLayout.LayoutParams((int)(tileWide * .25), buttonHigh);
		lps.addRule(RelativeLayout.RIGHT_OF, xoutButton.getId());
		lps.addRule( RelativeLayout.CENTER_VERTICAL );

		zoutButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rel.addView(zoutButton, lps);
		
		ImageView line2 = new ImageView(program.getContext());
		line2.setBackgroundResource(id);
		line2.setScaleType(ScaleType.FIT_XY);
		layout.addView(line2, lineParms);

		
		//-------------------------------------------------
		//  Add Tips
		tipsButton = new Button(program.getContext());
		
		// Get the current user.
		User user = program.getCurrentUser();
		String name = "";
		if (user != null)
			name = user.id;
		
		tipsButton.setText(program.getLiteral("Add Tips"));
		
		if (typeface != null)
			tipsButton.setTypeface(typeface);
		
		tipsButton.setTextSize(fontSize);
		
		tipsButton.setBackgroundResource(bullet);
		tipsButton.setTextColor(Color.WHITE);
		tipsButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// Handle the click.
		tipsButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				program.addTips(program.getCurrentUser().id, "All");
			}
		});

		// Divider line, not added to the layout.
		ImageView line3 = new ImageView(program.getContext());
		line3.setBackgroundResource(id);
		line3.setScaleType(ScaleType.FIT_XY);

		
		//-------------------------------------------------
		//  Change Shift
		
		shiftButton = new Button(program.getContext());
		
		// The label set here is provisional; show recomputes it every time the tab is displayed.
		String shiftName = program.getCurrentShift();

		String text = null;
		boolean automaticShift = false;

		User thisUser = program.getCurrentUser();

		// A user with a non-empty till is treated as having an automatic shift; a null user leaves
		// automaticShift false.
		if (thisUser != null) {
			if (thisUser.till.isEmpty() == true)
				automaticShift = false;
			else
				automaticShift = true;
		}
		
		if (shiftName != null)
			text = program.getLiteral("Change Shift From:") + " " + shiftName;
		else
			text = program.getLiteral("Change Shift");
		
		// With an automatic shift, the till replaces the shift-name text, and the whole
		// concatenated string is what getLiteral receives.
		if (automaticShift == true)
			text = program.getLiteral("Automatic User Shift: " + thisUser.till);
		
		shiftButton.setText(text);
		
		if (typeface != null)
			shiftButton.setTypeface(typeface);
		
		shiftButton.setTextSize(fontSize);
		
		shiftButton.setBackgroundResource(bullet);
		
		// With an automatic shift the button is disabled, so the changeShift handler cannot be
		// reached.
		if (automaticShift == true) {
			shiftButton.setTextColor(Color.GRAY);
			shiftButton.setEnabled(false);
		}
		else {
			shiftButton.setTextColor(Color.WHITE);
			shiftButton.setEnabled(true);
		}
		
		shiftButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// Handle the click.
		shiftButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				program.changeShift();
			}
		});
		

		// Add the button
		layout.addView(shiftButton, buttonParms);

		// Add the line.
		ImageView line4 = new ImageView(program.getContext());
		line4.setBackgroundResource(id);
		line4.setScaleType(ScaleType.FIT_XY);
		layout.addView(line4, lineParms);

		//---------------------------------------------------------------------
		//  LOGOUT
		Button logoutButton = new Button(program.getContext());
		logoutButton.setText(program.getLiteral("Logout"));
		
		if (typeface != null)
			logoutButton.setTypeface(typeface);
		
		logoutButton.setTextSize(fontSize);
		
		logoutButton.setBackgroundResource(bullet);
		logoutButton.setTextColor(Color.WHITE);
		logoutButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// Handle the click.
		logoutButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				// Logging out goes through the program's login routine rather than through a
				// separate logout call.
				program.loginUser();
			}
		});
		

		// Add the button
		layout.addView(logoutButton, buttonParms);

		// Add the line.
		ImageView line5 = new ImageView(program.getContext());
		line5.setBackgroundResource(id);
		line5.setScaleType(ScaleType.FIT_XY);
		layout.addView(line5, lineParms);

		
		//-------------------------------------------------
		//  Payout
		payoutButton = new Button(program.getContext());
		payoutButton.setText(program.getLiteral("Payout"));
		
		if (typeface != null)
			payoutButton.setTypeface(typeface);
		
		payoutButton.setTextSize(fontSize);
		
		payoutButton.setBackgroundResource(bullet);
		payoutButton.setTextColor(Color.WHITE);
		payoutButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// Handle the click.
		payoutButton.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				program.showPayoutScreen();
			}
		});

		// Add the button
		layout.addView(payoutButton, buttonParms);

		// Fill in the middle.
		layout.setBackgroundColor(background);

		// Any exception from show is handed to Utility.getExceptionText and not rethrown, so
		// initialize still returns normally.
		try
		{
			show();
		}
		catch(Exception e)
		{
			Utility.getExceptionText(e);
		}
	}
	
	/**
	 * Runs when the tab is activated and at the end of showPage. If an order is open and no payout
	 * is in progress, it switches back to the primary tab with a message and leaves this page
	 * hidden.
	 */
	public void show()
	{
		if (this.program.currentOrder != null && !this.program.isProcessingPayout())
		{
			this.program.showPrimaryTab();
			Toast toast = Toast.makeText(this.program, this.program.getLiteral("You cannot do shift functions with an order open. Save this order first."), Toast.LENGTH_LONG);
			toast.show();
			
			return;
		}
		
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		String name = "";
		
		// Get the current user.
		User user = program.getCurrentUser();
		String text = null;
		
		if (user != null)
			name = user.id;
		// The user is read again here because the logged-in user can change between the time
		// showPage built the buttons and the time the tab is shown; with no user the label ends in
		// an empty name.
		tipsButton.setText(program.getLiteral("Add Tips For") + " " + name);
		
		String shiftName = program.getCurrentShift();
		
		boolean automaticShift = false;

		// Same rule as in showPage: a missing user or an empty till means the shift can be changed
		// by hand.
		if (user == null || user.till.isEmpty() == true)
			automaticShift = false;
		else
			automaticShift = true;

		if (shiftName != null)
			text = program.getLiteral("Change Shift From:") + " " + shiftName;
		else
			text = program.getLiteral("Change Shift");

		if (automaticShift == true) {
			shiftButton.setTextColor(Color.GRAY);
			shiftButton.setEnabled(false);
			text = program.getLiteral("Automatic User Shift: " + user.till);
		}
		else {
			shiftButton.setTextColor(Color.WHITE);
			shiftButton.setEnabled(true);
		}

		shiftButton.setText(text);

		program.setMenu("MAIN");
		// 0 is View.VISIBLE. The page is then raised above the other content views added to the
		// activity and marked as the active tab.
		main.setVisibility(0);
		main.bringToFront();
		main.invalidate();
		
		program.setTabActive(this);
		
	}
	
	/**
	 * Reached from the layout's focus listener, so focusing the page also makes it the active tab.
	 */
	public void gotFocus() {
		program.setTabActive(this);
	}
	
	/**
	 * Every value in parms is a String. Top, Left, Width, Height and FontSize go through
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException out of this method,
	 * while a missing or empty value keeps the current field.
	 */
	public void initialize(Hashtable parms) {

		String name = "";
		String s = "";
	
		if (parms != null) {
			// Place and size.
			s = (String)parms.get("Top");
			if (s != null && s.length() > 0)
				top = Integer.parseInt(s);
			s = (String)parms.get("Left");
			if (s != null && s.length() > 0)
				left = Integer.parseInt(s);
			s = (String)parms.get("Width");
			if (s != null && s.length() > 0)
				width = Integer.parseInt(s);
			s = (String)parms.get("Height");
			if (s != null && s.length() > 0)
				height = Integer.parseInt(s);

			// Name.
			name = (String)parms.get("TabName");
			
			String fontName = (String)parms.get("FontName");
			if (fontName != null && fontName.length() > 0) {
				// Underscores stand for spaces in the parameter. With no FontName, the system
				// Arial family is requested.
				fontName = fontName.replaceAll("_", " ");
			}
			else
				fontName = "android:arial";
			
			String fontStyle = (String)parms.get("FontStyle");
			s = (String)parms.get("FontSize");
			if (s != null && s.length() > 0) {
				fontSize = Integer.parseInt(s);
			}
			
			if (fontStyle == null)
				fontStyle = "Plain";
			// Only BOLD, ITALIC and BOLDITALIC, matched ignoring case, change the style; any other
			// value, or none, gives NORMAL.
			int style = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;
			
			// A name containing "android:" loses its first eight characters, the length of that
			// prefix, and is created as a system family. Any other name is loaded from the app's
			// assets as a lowercase .ttf file, so "Open_Sans" becomes "open sans.ttf".
			if (fontName.toLowerCase().contains("android:")) {
				fontName = fontName.substring(8);
				typeface = Typeface.create(fontName, style);
			}
			else {
				fontName = fontName + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				}
				catch(Exception e) {
					// On a missing asset the user sees this message and typeface stays null.
					Toast toast = Toast.makeText(program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG);
					toast.show();
				}
			}	
	
			main = new FrameLayout(program);
			// Both key listeners return false, so key events are never consumed here and pass on
			// to other handlers.
			main.setOnKeyListener(new OnKeyListener() {
	
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			
			layout = new LinearLayout(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new OnKeyListener() {
				
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			layout.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus)
						YourRetailShiftView.this.gotFocus();
				}
			});

			// The value is compared ignoring case; anything other than Landscape keeps the page in
			// portrait.
			s = (String)parms.get("Orientation");
			if (s.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			s = (String)parms.get("BackgroundColor");
			if (s != null && s.length() > 0) {
				try {
					// Color.parseColor accepts forms such as "#RRGGBB". When parsing fails,
					// background keeps its previous value and the layout is set to transparent.
					background = Color.parseColor(s);
				}
				catch(Exception e) {
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			// The page is added over the activity's existing content, filling it, and stays there;
			// show and tabActivated only change its visibility.
			program.addContentView(main, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));			
	
		}
	        
		// Add it to the tab bar.
		if (name != null && name.length() > 0) {
			program.addToTabBar(this, name);
			setTabBackground();
		}

		// The page is built once here, whatever parameters were given.
		showPage();
	}

	public void tabActivated(boolean activate) {
		// Show or hide this view.
		if (activate == true)
		{
			show();
		}
		else
		{
			// 4 is View.INVISIBLE, which hides the page but still reserves its space in the
			// FrameLayout.
			main.setVisibility(4);
		}
			
	}

	public void tabClicked() {
	}

	public void setTabBackground() {
	}
}
