/*
 * Builds and runs a shift-functions tab: a vertical column of buttons for reprinting receipts,
 * reopening orders, shift, X and Z reports, tips, shift change, logout and payout, plus optional
 * clock-in and delivery-driver rows. initialize must run first: it reads position, size, font,
 * orientation and color from a Hashtable, creates the root FrameLayout and registers it with the
 * host and, when a tab name is given, with the tab bar. show builds the column lazily through
 * initPage, then refreshes the tips and shift labels and brings the frame forward; tabActivated
 * shows or hides it. Each button's click hands its action to the host AccuPOS object, which also
 * supplies screen size, literal text, the current user and feature flags.
 */
package Mobile.Foodservice.Modules;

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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * Registers itself with the host through addToTabBar(this, ...) and setTabActive(this), so the
 * host treats this object as one tab.
 */
public class YourShiftView implements TabBarEnabled, AccuPOSModule{
	AccuPOS program;
	FrameLayout main = null;
	LinearLayout layout = null;
	/**
	 * top, left, width and height are percentages of the device screen read in initialize;
	 * initPage turns them into the pixel values viewTop, viewLeft, viewWide and viewHigh.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Starts true and becomes false only when the Orientation property is "Landscape"; both
	 * initPage and show switch the host to this orientation each time they run.
	 */
	boolean portrait = true;
	
	NumberPicker guestButton = null;
	ToggleButton takeoutButton = null;
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	/**
	 * Passed to setTextSize(float), so Android reads it as scaled pixels; the FontSize property
	 * overrides the default of 14.
	 */
	int fontSize = 14;
	/**
	 * Stays null unless font creation in initialize succeeds; every button checks for null and
	 * then keeps its default typeface.
	 */
	Typeface typeface = null;
	int panelSize = 0;
	/**
	 * Zero is a fully transparent ARGB color, which layout receives unless BackgroundColor parses.
	 */
	int background = 0;
	/**
	 * tipsButton and shiftButton are kept as fields because show relabels and recolors them on
	 * every call.
	 */
	Button tipsButton = null;
	Button shiftButton = null;
	Button payoutButton = null;
	
	public YourShiftView(AccuPOS mainProgram){
		program = mainProgram;
	}
	
	@Override
	public String getType() {
		return "ShiftTab";
	}
	
	/**
	 * Requires main to exist, and initialize creates it only when its properties are non-null.
	 * layout is assigned first so that the show call at the end of this method finds it non-null
	 * and does not call initPage again.
	 */
	public void initPage(){
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		layout = new LinearLayout(program);
		layout.setFocusable(false);
		// Returning false leaves every key event unconsumed, so it goes on to other handlers.
		layout.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
        });
        // Whenever the column gains focus, the host is told this tab is active.
        layout.setOnFocusChangeListener(new OnFocusChangeListener() {
    
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	gotFocus();
                }
            }
        });
		
		main.setFocusable(false);
		layout.setFocusable(false);
		program.getTenderCodes();
		Point size = program.getDeviceScreenSize(portrait, false);
		int wide = size.x;
		int high = size.y;
		
		// Integer division truncates before Math.round sees the value, so the result is already
		// whole. Example: width 50 on a 1080-pixel-wide screen gives 54000/100 = 540, and width 33
		// on 1001 gives 33033/100 = 330.
		int myWide = Math.round((width * wide)/100);
		int myHigh = Math.round((height * high)/100);
		viewWide = Math.round((width * wide)/100);
		viewHigh = Math.round((height * high)/100);
		viewTop = Math.round((high * top)/100);
		viewLeft = Math.round((wide * left)/100);
		
		// The column is placed inside main by top and left margins, not by gravity alone, so
		// viewLeft and viewTop set its offset from the frame's corner.
		FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(viewWide, viewHigh);
		
		frameLP.setMargins(viewLeft, viewTop, 0, 0);
		frameLP.gravity = Gravity.TOP;
		main.addView(layout, frameLP);
		
		// one row per button line, each row shares its height with a divider
		int numItems = 8;
		// The clock and driver rows are each counted only when their feature flag is on, matching
		// the conditional rows built below.
		if(program.hasAccuShift()){
			numItems+= 1;
		}
		
		if(program.hasDeliveryDrivers()){
			numItems += 1;
		}
		// Example: myHigh 1800 with 8 items gives 225 per slot, a divider of (int)11.25 = 11 and a
		// button of 214. With both flags on, numItems is 10, giving 180, 9 and 171.
		int buttonHeight = (myHigh / numItems);
		int dividerHeight = (int)(buttonHeight * 0.05);
		buttonHeight -= dividerHeight;
		// panelSize keeps the final button height, after the divider share has been taken off.
		panelSize = buttonHeight;
		// This one params object is shared by every full-width row, and lp2 by every divider line.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(myWide, buttonHeight);
		lp.weight = (float)0.01;
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(myWide, dividerHeight);
		

		layout.setOrientation(LinearLayout.VERTICAL);
		
		//================CLOCK IN/OUT=========================================
		if(program.hasAccuShift()){
			// Built only when hasAccuShift is true; its click opens the host's clock-in screen.
			Button clock = new Button(program.getContext());
			clock.setText(program.getLiteral("Clock In/Out"));
			clock.setTextColor(0xFFFFFFFF);
			if(typeface != null)
				clock.setTypeface(typeface);
			clock.setTextSize(fontSize);
			clock.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
			// throws Resources.NotFoundException, which ends initPage.
			int id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
			clock.setBackgroundDrawable(program.getActivity().getResources().getDrawable(id));
			layout.addView(clock, lp);
			clock.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					program.launchAccuShiftMobile();		
				}	
			});
			
			ImageView sep6 = new ImageView(program.getContext());
			sep6.setScaleType(ImageView.ScaleType.FIT_XY);
			id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
			sep6.setBackgroundResource(id);
			layout.addView(sep6, lp2);
		}
		
		// Builds one row that holds two side-by-side buttons, one to assign delivery orders to
		// drivers and one to tender them.
		if(program.hasDeliveryDrivers()){
			Button assignDrivers = new Button(program.getContext());
			assignDrivers.setText(program.getLiteral("Assign Delivery Orders to Drivers"));
			assignDrivers.setTextColor(0xFFFFFFFF);
			if(typeface != null)
				assignDrivers.setTypeface(typeface);
			assignDrivers.setTextSize(fontSize);
			assignDrivers.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			int id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
			assignDrivers.setBackgroundDrawable(program.getActivity().getResources().getDrawable(id));
			assignDrivers.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					program.showAssignDeliveryDrivers();					
				}
			});
			Button tenderDrivers = new Button(program.getContext());
			tenderDrivers.setText(program.getLiteral("Tender Driver Orders"));
			tenderDrivers.setTextColor(0xFFFFFFFF);
			if(typeface != null)
				tenderDrivers.setTypeface(typeface);
			tenderDrivers.setTextSize(fontSize);
			tenderDrivers.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			id = program.getActivity().getResources().getIdentifier("blankbutton", "drawable", program.getActivity().getPackageName());
			tenderDrivers.setBackgroundResource(id);
			tenderDrivers.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					program.tenderDriverOrders();					
				}
			});
			
			// ll is added to layout before its buttons are, so it keeps its place in the column
			// while the buttons fill it afterwards.
			LinearLayout ll = new LinearLayout(program.getContext());
			ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			layout.addView(ll, lp);
			
			ImageView sep6 = new ImageView(program.getContext());
			sep6.setScaleType(ImageView.ScaleType.FIT_XY);
			id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
			sep6.setBackgroundResource(id);
			layout.addView(sep6, lp2);
			
			// Each driver button gets half the column width, for example 270 of 540 pixels, at the
			// full button height.
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams((int)(myWide * 0.5 ), buttonHeight);
			lp3.weight =  (float)0.01;
			
			ll.addView(assignDrivers, lp3);
			ll.addView(tenderDrivers, lp3);
		}
		
		//==============Reprint Receipt==================================
		Button reprint = new Button(program.getContext());
		// Reprint is the first row that is always present, after the optional clock and driver
		// rows.
		reprint.setText(program.getLiteral("Reprint Receipt"));
		reprint.setTextColor(0xFFFFFFFF);
		if(typeface != null)
			reprint.setTypeface(typeface);
		reprint.setTextSize(fontSize);
		reprint.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		int id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		// This same Drawable instance becomes reopen's background too, so the two buttons share
		// one drawable's state.
		Drawable shape = program.getActivity().getResources().getDrawable(id);
		reprint.setBackgroundDrawable(shape);
		layout.addView(reprint, lp);
		reprint.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				program.displaySelectReprintOrderScreen();
			}
		});
		
		ImageView sep1 = new ImageView(program.getContext());
		sep1.setScaleType(ImageView.ScaleType.FIT_XY);
		// id keeps this "line" value until the reports section reassigns it, and sep2 below relies
		// on it.
		id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		sep1.setBackgroundResource(id);
		layout.addView(sep1, lp2);
		
		//===========Reopen Order===============
		Button reopen = new Button(program.getContext());
		reopen.setText(program.getLiteral("Reopen Order"));
		reopen.setTextColor(0xFFFFFFFF);
		if(typeface != null)
			reopen.setTypeface(typeface);
		reopen.setTextSize(fontSize);
		reopen.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		reopen.setBackgroundDrawable(shape);
		layout.addView(reopen, lp);
		reopen.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				program.selectOrderToReopen(false);
			}
		});
		
		ImageView sep2 = new ImageView(program.getContext());
		sep2.setScaleType(ImageView.ScaleType.FIT_XY);
		// Reuses the "line" id still held from sep1's lookup; assigning id to another name before
		// this line would change the divider's look.
		sep2.setBackgroundResource(id);
		layout.addView(sep2, lp2);
		
		//==================Shift Reports===========================================
		Button end = new Button(program.getContext());
		end.setText(program.getLiteral("End Of Shift Report"));
		if(typeface != null)
			end.setTypeface(typeface);
		end.setTextSize(fontSize);
		// The grey color is chosen once when the page is built; each click handler checks
		// hasShiftPrinter again and shows a toast instead of acting.
		if(!program.hasShiftPrinter()){
			end.setTextColor(android.graphics.Color.GRAY);
		}else
			end.setTextColor(0xFFFFFFFF);
		end.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		end.setBackgroundResource(id);
		end.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(!program.hasShiftPrinter()){
					String warning = program.getLiteral("End of Shift Report Disabled, Shift Printer is not defined.");
					Toast.makeText(program, warning, Toast.LENGTH_LONG).show();
					return;
				}
				User user = program.getCurrentUser();
				// Reads the till of whichever user is current when the button is pressed and
				// passes 0 and "Server" with it.
				program.shiftReportPrint(user.till, 0, "Server");
			}
		});
		
		Button xout = new Button(program.getContext());
		xout.setText(program.getLiteral("X (read)"));
		if(typeface != null)
			xout.setTypeface(typeface);
		xout.setTextSize(fontSize);
		if(!program.hasShiftPrinter()){
			xout.setTextColor(android.graphics.Color.GRAY);
		}else
			xout.setTextColor(0xFFFFFFFF);
		xout.setGravity(Gravity.CENTER);
		// zout reuses this "blankbutton" id at its setBackgroundResource call, so nothing may
		// reassign id between the two.
		id = program.getActivity().getResources().getIdentifier("blankbutton", "drawable", program.getActivity().getPackageName());
		xout.setBackgroundResource(id);
		xout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(!program.hasShiftPrinter()){
					String warning = program.getLiteral("X-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, warning, Toast.LENGTH_LONG).show();
					return;
				}
				// X and Z both open the till picker; true here and false for Z tells the host
				// which report to run.
				program.showPickTillsScreen(true);
			}
		});
		
		Button zout = new Button(program.getContext());
		zout.setText(program.getLiteral("Z (reset)"));
		if(typeface != null)
			zout.setTypeface(typeface);
		zout.setTextSize(fontSize);
		if(!program.hasShiftPrinter()){
			zout.setTextColor(android.graphics.Color.GRAY);
		}else
			zout.setTextColor(0xFFFFFFFF);
		zout.setGravity(Gravity.CENTER);
		zout.setBackgroundResource(id);
		zout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(!program.hasShiftPrinter()){
					String warning = program.getLiteral("Z-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, warning, Toast.LENGTH_LONG).show();
					return;
				}
				program.showPickTillsScreen(false);
			}
		});
		
		LinearLayout ll2 = new LinearLayout(program.getContext());
		ll2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		
		layout.addView(ll2, lp);
		
		// Three buttons at a quarter of the width each fill 75% of the row; on a 540-pixel column
		// each is 135 pixels wide.
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams((int)(myWide * 0.25 ), buttonHeight);
		lp4.weight =  (float)0.01;
		
		ll2.addView(end, lp4);
		ll2.addView(xout, lp4);
		ll2.addView(zout, lp4);
		ImageView sep5 = new ImageView(program.getContext());
		id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		sep5.setBackgroundResource(id);
		sep5.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(sep5, lp2);
		
		////////////////////////////////ADD TIPS BUTTON///////////////////////////////////////////////////
		tipsButton = new Button(program.getContext());
		
		User currentUser = program.getCurrentUser();
		String currentUserId = "";
		if(currentUser != null){
			currentUserId = currentUser.id;
		}
		// Starts with a generic label; show replaces it with "Add Tips For" and the current user
		// id.
		tipsButton.setText(program.getLiteral("Add Tips"));
		if(typeface != null)
			tipsButton.setTypeface(typeface);
		tipsButton.setTextSize(fontSize);
		id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		tipsButton.setBackgroundResource(id);
		tipsButton.setTextColor(0xFFFFFFFF);
		tipsButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tipsButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Looks up the current user at click time rather than using the id read while
				// building, and passes an empty string as the second argument.
				program.addTips(program.getCurrentUser().id, "");
			}
		});
		
		layout.addView(tipsButton, lp);
		
		ImageView separator = new ImageView(program.getContext());
		id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		separator.setBackgroundResource(id);
		separator.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(separator, lp2);

		shiftButton = new Button(program.getContext());
		
		// A null shift gives the plain "Change Shift" label; otherwise the current shift name is
		// appended. show repeats this on every call.
		String shiftText = program.getCurrentShift();
		String buttonText = "";
		
		if(shiftText != null){
			buttonText = program.getLiteral("Change Shift From:") + " " + shiftText;
		}else{
			buttonText = program.getLiteral("Change Shift");
		}
		
		shiftButton.setText(buttonText);
		if(typeface != null)
			shiftButton.setTypeface(typeface);
		shiftButton.setTextSize(fontSize);
		id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		shiftButton.setBackgroundResource(id);
		
		// enableChangeShift sets only the text color, white or grey; the click still calls
		// changeShift in both cases.
		if(program.enableChangeShift){
			shiftButton.setTextColor(0xFFFFFFFF);
		}else{
			shiftButton.setTextColor(0xFF888888);
		}
		
		shiftButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		shiftButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				program.changeShift();
			}
		});
		
		layout.addView(shiftButton, lp);

		separator = new ImageView(program.getContext());
		id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		separator.setBackgroundResource(id);
		separator.setScaleType(ImageView.ScaleType.FIT_XY);
		
		layout.addView(separator, lp2);
		
/////////////////////////////////////////LOGOUT BUTTON/////////////////////////////////////////////////
		Button logoutButton = new Button(program.getContext());
		logoutButton.setText(program.getLiteral("Logout"));
		if(typeface != null)
			logoutButton.setTypeface(typeface);
		logoutButton.setTextSize(fontSize);

		id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		logoutButton.setBackgroundResource(id);
		logoutButton.setTextColor(0xFFFFFFFF);
		logoutButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		logoutButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Logout asks the host to run its login flow.
				program.loginUser();
			}
		});
		layout.addView(logoutButton, lp);
		
		ImageView sep9 = new ImageView(program.getContext());
		id = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		sep9.setBackgroundResource(id);
		sep9.setScaleType(ImageView.ScaleType.FIT_XY);
		
		layout.addView(sep9, lp2);

		payoutButton = new Button(program.getContext());
		payoutButton.setText(program.getLiteral("Payout"));
		if(typeface != null)
			payoutButton.setTypeface(typeface);
		payoutButton.setTextSize(fontSize);
		
		id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		payoutButton.setBackgroundResource(id);
		payoutButton.setTextColor(0xFFFFFFFF);
		payoutButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		payoutButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				program.showPayoutScreen();
			}
		});
		layout.addView(payoutButton, lp);
		
		// Applied after all rows are added; with no BackgroundColor set, this is transparent 0.
		layout.setBackgroundColor(background);
		
		// The nested show refreshes labels and brings the frame forward; any exception it throws
		// goes to Utility.getExceptionText and is not rethrown, so initPage still returns
		// normally.
		try{
			show();
		}catch(Exception ex){
			Utility.getExceptionText(ex);
		}
		
	}
	
	/**
	 * With an order open and no payout in progress, show switches to the primary tab, shows a
	 * toast and builds nothing. On the first allowed call it builds the page, and that build
	 * re-enters show once, so the label refresh runs twice.
	 */
	public void show(){
		if(program.currentOrder != null && !program.isProcessingPayout()){
			program.showPrimaryTab();
			String message = program.getLiteral("You cannot do shift functions with an order open. Save this order first.");
			Toast.makeText(program, message, Toast.LENGTH_LONG).show();
			return;
		}
		
		// Lazy build: layout is null only before the first successful pass through initPage.
		if(layout == null){
			initPage();
		}
		
		if(portrait)
			program.setPortrait();
		else		
			program.setLandscape();	
		
		
		// With no current user the id stays empty, giving "Add Tips For " followed by nothing.
		User currentUser = program.getCurrentUser();
		String currentUserId = "";
		if(currentUser != null){
			currentUserId = currentUser.id;
		}
		tipsButton.setText(program.getLiteral("Add Tips For") + " " + currentUserId);
		
		String shiftText = program.getCurrentShift();
		String buttonText = "";
		
		if(shiftText != null){
			buttonText = program.getLiteral("Change Shift From:") + " " + shiftText;
		}else{
			buttonText = program.getLiteral("Change Shift");
		}
		if(program.enableChangeShift){
			shiftButton.setTextColor(0xFFFFFFFF);
		}else{
			shiftButton.setTextColor(0xFF888888);
		}
		
		shiftButton.setText(buttonText);
		
		// Switches the host to its "MAIN" menu each time the tab appears.
		program.setMenu("MAIN");
		
		// main may have been made invisible by tabActivated(false), so it is made visible and
		// raised above sibling views here.
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		
		program.setTabActive(this);
	}
	
	/**
	 * Called from the column's focus listener; it only marks this tab active and does not rebuild
	 * or relabel anything.
	 */
	public void gotFocus(){
		program.setTabActive(this);
	}
	
	/**
	 * Must run before show or initPage because main is created here. With null properties nothing
	 * is parsed, main stays null and no tab is added.
	 */
	@Override
	public void initialize(Hashtable properties) {
		String tab = "";
		if(properties != null){
			// Each position and size value is parsed with Integer.parseInt, so a non-numeric entry
			// throws NumberFormatException out of initialize; blank or missing entries keep the
			// value 0.
			String item = (String)properties.get("Top");
			
			if(item != null && item.length() > 0){
				top = Integer.parseInt(item);
			}
			item = (String)properties.get("Left");
			
			if(item != null && item.length() > 0){
				left = Integer.parseInt(item);
			}
			item = (String)properties.get("Width");
			
			if(item != null && item.length() > 0){				
				width = Integer.parseInt(item);
			}
			item = (String)properties.get("Height");		
			
			if(item != null && item.length() > 0){
				height = Integer.parseInt(item);
			}
			tab = (String)properties.get("TabName");
			String fontName = (String)properties.get("FontName");

			if(fontName != null && fontName.length() > 0){
				// Underscores become spaces, so "My_Font" becomes "My Font"; a missing or empty
				// name falls back to "android:arial".
				fontName = fontName.replaceAll("_", " ");
			}else{
				fontName = "android:arial";
			}
			String style = (String)properties.get("FontStyle");
			item = (String)properties.get("FontSize");
			
			if(item != null && item.length() > 0)
				fontSize = Integer.parseInt(item);
			if(style == null)
				style = "Plain";
			
			// The values 0 to 3 match Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC; the match
			// ignores case, and any other style stays 0.
			int fs = 0;
			
			if(style.compareToIgnoreCase("BOLD") == 0)
				fs = 1;
			if(style.compareToIgnoreCase("ITALIC") == 0)
				fs = 2;
			if(style.compareToIgnoreCase("BOLDITALIC") == 0)
				fs = 3;
			
			// substring(8) drops the first eight characters, the length of "android:", so
			// "android:arial" asks the system for "arial".
			if(fontName.toLowerCase().contains("android:")){
				String name = fontName.substring(8);
				Typeface t = Typeface.create(name, fs);
				typeface = t;
			}else{
				// Loads a font file from the app's assets, lowercased: "My Font" becomes "my
				// font.ttf". If loading fails, a toast names the file and typeface stays null.
				String fontFile = fontName + ".ttf";
				Typeface t = null;
				try{
					t = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
					typeface = t;
				}catch(Exception ex){
					Toast.makeText(program, "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}			
						
			// main is the frame every later call draws into; key events are again left unconsumed.
			main = new FrameLayout(program);
			
			main.setOnKeyListener(new OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
	        });
			
			// Only "Landscape", in any case, clears portrait; any other value leaves it true.
			item = (String)properties.get("Orientation");
			
			if(item != null && item.length() > 0){
				if(item.compareToIgnoreCase("Landscape") == 0)
					portrait = false;
			}
			item = (String)properties.get("BackgroundColor");
			
			// On a parse failure background keeps its old value, and layout, if already built, is
			// set transparent.
			if(item != null && item.length() > 0){
				try{
					background = Color.parseColor(item);
				}catch(Exception ex){
					if(layout != null)
						layout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			}
			// main is attached over the whole activity content area, and its column is positioned
			// later by margins.
			program.addContentView(main, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
		}
		// tab stays empty when properties were null, so no tab is registered in that case.
		if(tab != null && tab.length() > 0){
			program.addToTabBar(this, tab);
			setTabBackground();
		}
	}
	
	public void setTabBackground(){
		
	}
	
	public void tabClicked(){
	
	}
	
	/**
	 * Activation runs the full show with its open-order guard, while deactivation only hides main
	 * and leaves the built column in place.
	 */
	public void tabActivated(boolean active){
		if(active)
			show();
		else
			main.setVisibility(View.INVISIBLE);
	}
}
