/*
 * Builds a tab page of shift functions for the point-of-sale program and keeps it current. The
 * page holds rows for reprint, reopen order, Z/X/end-of-shift, tips, change shift, logout and
 * payout, plus optional clock in/out and delivery-driver rows. initialize must run first with a
 * non-null settings table: it reads position, size, font, orientation and background, creates the
 * root FrameLayout `main`, and registers the tab. initPage later fills `main`. show builds the
 * page on its first call, refuses while an order is open, refreshes the user and shift labels, and
 * brings the page forward. tabActivated either calls show or hides `main`, and every click handler
 * hands its action to the program object.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class YourShiftViewIL implements TabBarEnabled, AccuPOSModule
{
	/**
	 * Host program; it serves as the Android context and activity, and every menu action is
	 * delegated to it.
	 */
	AccuPOS program;
	FrameLayout main = null;
	LinearLayout layout = null;
	/**
	 * top, left, width and height are percentages of the device screen, read in initialize and
	 * turned into pixels in initPage.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the page inside `main`, computed in initPage from the percentage
	 * fields.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = true;
	NumberPicker guestButton = null;
	ToggleButton takeoutButton = null;
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	/**
	 * Default text size, replaced by the FontSize setting when that setting is present and
	 * non-empty.
	 */
	int fontSize = 14;
	/**
	 * Stays null when no font could be loaded; each view then keeps its default font, because
	 * setTypeface is only called when this is non-null.
	 */
	Typeface typeface = null;
	/**
	 * Height in pixels of one menu row after its divider has been taken off, set in initPage.
	 */
	int panelSize = 0;
	/**
	 * ARGB colour applied to the page layout; it stays 0 unless BackgroundColor is given.
	 */
	int background = 0;

	/**
	 * Kept as fields so that show can rewrite their text and colour each time the page is shown.
	 */
	TextView tipsButton = null;
	TextView shiftButton = null;
	TextView payoutButton = null;


	public YourShiftViewIL(AccuPOS program)
	{
		this.program = program;
	}//constructor

	public String getType()
	{
		return "ShiftTab";
	}//getType

	/**
	 * Builds the whole page once; it needs `main` from initialize, because main.setFocusable and
	 * main.addView are called on it directly.
	 */
	public void initPage()
	{

		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		layout = new LinearLayout(program);
		layout.setFocusable(false);
		// Returns false so key events are never consumed here and pass on to other handlers.
		layout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent ev)
			{
				return false;
			}
		});
		// Gaining focus marks this tab as the active one through gotFocus.
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus)
				{
					gotFocus();
				}
			}
		});

		main.setFocusable(false);
		layout.setFocusable(false);

		// Device size for the chosen orientation; all the pixel sizes below are percentages of it.
		Point deviceScreenSize = program.getDeviceScreenSize(portrait,false);
		int deviceWidth = deviceScreenSize.x;
		int deviceHeight = deviceScreenSize.y;

		// The multiply and divide are integer operations, so the value is already truncated before
		// Math.round; for example, width 33 on a 1080-pixel screen gives 35640 / 100 = 356.
		int newWidth = Math.round((width * deviceWidth) / 100);
		int newHeight = Math.round((height * deviceHeight) / 100);

		viewWide = Math.round((width * deviceWidth) / 100);
		viewHigh = Math.round((height * deviceHeight) / 100);
		viewTop = Math.round((deviceHeight * top) / 100);
		viewLeft = Math.round((deviceWidth * left) / 100);

		// The top and left margins place the page at viewLeft, viewTop inside `main`.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(viewWide, viewHigh);
		p.setMargins(viewLeft, viewTop, 0, 0);
		p.gravity = Gravity.TOP;

		main.addView(layout, p);

		// split the height into one row per menu option, each row less its divider line
		int winHt = 0;
		// The AccuShift and delivery-driver options each add one row to the count, so every row
		// gets smaller when either option is enabled.
		int numViews = 8;
		if (program.hasAccuShift())
			numViews++;
		if (program.hasDeliveryDrivers())
			winHt = (int) (newHeight / (numViews + 1));
		else
			winHt = (int) (newHeight / (numViews));

		// Five percent of each row slot is given to its divider; for example, 1600 pixels over 8
		// slots gives 200, so the divider is 10 and the row is 190.
		int buttonHt = (int) (winHt * .05);
		winHt = winHt - buttonHt;
		panelSize = winHt;

		LinearLayout.LayoutParams menuOptionLayout = new LinearLayout.LayoutParams(newWidth, winHt);
		menuOptionLayout.weight = (float) .01;

		// Every grey divider line uses these params, which are full width and buttonHt tall.
		LinearLayout.LayoutParams greyLineLayout = new LinearLayout.LayoutParams(newWidth, buttonHt);

		layout.setOrientation(LinearLayout.VERTICAL);

		// The clock in/out row exists only when AccuShift is available, and it opens that
		// application.
		if (program.hasAccuShift())
		{
			Button clockInOutButton = new Button(program.getContext());
			clockInOutButton.setText(program.getLiteral("Clock In/Out"));
			clockInOutButton.setTextColor(Color.WHITE);
			if (typeface != null)
			clockInOutButton.setTypeface(typeface);
			clockInOutButton.setTextSize(fontSize);
			clockInOutButton.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			// The drawable is looked up by name at runtime, so renaming the resource breaks this
			// lookup without any compile error.
			int imageBullet = program.getActivity().getResources().getIdentifier("bulletbuttonreverse", "drawable", program.getActivity().getPackageName());
			Drawable d = program.getActivity().getResources().getDrawable(imageBullet);
			clockInOutButton.setBackgroundDrawable(d);
			layout.addView(clockInOutButton, menuOptionLayout);
			clockInOutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					program.launchAccuShiftMobile();
				}
			});

			ImageView topGreyLine = new ImageView(program.getContext());
			topGreyLine.setScaleType(ImageView.ScaleType.FIT_XY);
			int id2 = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
			topGreyLine.setBackgroundResource(id2);
			layout.addView(topGreyLine, greyLineLayout);

		}
		// The delivery-driver options share one row: two half-width buttons sit in a horizontal
		// sub-layout.
		if (program.hasDeliveryDrivers())
		{
			Button assignOrders = new Button(program.getContext());
			assignOrders.setText(program.getLiteral("Assign Delivery Orders to Drivers"));
			assignOrders.setTextColor(Color.WHITE);
			if ( typeface != null)
			assignOrders.setTypeface(typeface);
			assignOrders.setTextSize(fontSize);
			assignOrders.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
			int blankID = program.getActivity().getResources().getIdentifier("blankbutton", "drawable", program.getActivity().getPackageName());
			int imageBullet = program.getActivity().getResources().getIdentifier("bulletbuttonreverse", "drawable", program.getActivity().getPackageName());
			Drawable bullet = program.getActivity().getResources().getDrawable(imageBullet);
			Drawable blank = program.getActivity().getResources().getDrawable(blankID);
			assignOrders.setBackgroundDrawable(bullet);
			assignOrders.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					program.showAssignDeliveryDrivers();
				}
			});

			Button tenderOrders = new Button(program.getContext());
			tenderOrders.setText(program.getLiteral("Tender Driver Orders"));
			tenderOrders.setTextColor(Color.WHITE);
			if ( typeface != null)
				tenderOrders.setTypeface(typeface);
			tenderOrders.setTextSize(fontSize);
			tenderOrders.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
			tenderOrders.setBackgroundDrawable(blank);
			tenderOrders.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					program.tenderDriverOrders();
				}
			});

			// The sub-layout takes the full row slot, and its children are added after the divider
			// below, so the row still comes before its line.
			LinearLayout driverOptionLayout = new LinearLayout(program.getContext());
			driverOptionLayout.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
			driverOptionLayout.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(driverOptionLayout, menuOptionLayout);

			ImageView topGreyLine = new ImageView(program.getContext());
			topGreyLine.setScaleType(ImageView.ScaleType.FIT_XY);
			int id2 = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
			topGreyLine.setBackgroundResource(id2);
			layout.addView(topGreyLine, greyLineLayout);

			LinearLayout.LayoutParams driverOptionButton = new LinearLayout.LayoutParams((int)(newWidth*.5), winHt);
			driverOptionButton.weight = (float) .01;

			// Tender is added first, so it appears to the left of Assign.
			driverOptionLayout.addView(tenderOrders, driverOptionButton);
			driverOptionLayout.addView(assignOrders, driverOptionButton);

		}

		// The Reprint Receipt row opens the screen for choosing an order to reprint.
		TextView viewReceiptLabel = new TextView(program.getContext());
		viewReceiptLabel.setText(program.getLiteral("Reprint Receipt"));
		viewReceiptLabel.setTextColor(Color.WHITE);
		if (typeface != null)
		viewReceiptLabel.setTypeface(typeface);
		viewReceiptLabel.setTextSize(fontSize);
		viewReceiptLabel.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		int imageBullet = program.getActivity().getResources().getIdentifier("bulletbuttonreverse", "drawable", program.getActivity().getPackageName());
		Drawable d = program.getActivity().getResources().getDrawable(imageBullet);
		viewReceiptLabel.setBackgroundDrawable(d);
		layout.addView(viewReceiptLabel, menuOptionLayout);
		viewReceiptLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				program.displaySelectReprintOrderScreen();
			}
		});
			
		// One divider drawable id is resolved here and reused for every later divider. A separate
		// ImageView is still created each time, because an Android view can have only one parent.
		ImageView topGreyLine = new ImageView(program.getContext());
		topGreyLine.setScaleType(ImageView.ScaleType.FIT_XY);
		int id2 = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		topGreyLine.setBackgroundResource(id2);

		layout.addView(topGreyLine, greyLineLayout);


		TextView reopenOrderLabel = new TextView(program.getContext());
		reopenOrderLabel.setText(program.getLiteral("Reopen Order"));
		reopenOrderLabel.setTextColor(Color.WHITE);
		if ( typeface != null)
		reopenOrderLabel.setTypeface(typeface);
		reopenOrderLabel.setTextSize(fontSize);
		reopenOrderLabel.setGravity(Gravity.RIGHT +Gravity.CENTER_VERTICAL);
		reopenOrderLabel.setBackgroundDrawable(d);
		layout.addView(reopenOrderLabel, menuOptionLayout);
		reopenOrderLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				program.selectOrderToReopen(false);
			}
		});

		ImageView topGreyLine2 = new ImageView(program.getContext());
		topGreyLine2.setScaleType(ImageView.ScaleType.FIT_XY);
		topGreyLine2.setBackgroundResource(id2);
		layout.addView(topGreyLine2, greyLineLayout);


		// The grey or white text colour is chosen once, when the page is built. The click handler
		// checks the shift printer again at click time, so a missing printer shows a message
		// instead of printing.
		TextView eosButton = new TextView(program.getContext());
		eosButton.setText(program.getLiteral("End Of Shift Report"));
		if (typeface != null)
		eosButton.setTypeface(typeface);
		eosButton.setTextSize(fontSize);
		if (!program.hasShiftPrinter())
			eosButton.setTextColor(Color.GRAY);
		else
			eosButton.setTextColor(Color.WHITE);
		eosButton.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		eosButton.setBackgroundResource(imageBullet);
		eosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
					String msg = program.getLiteral("End of Shift Report Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
				} else {
					User user = program.getCurrentUser();
					// Prints for the current user's till with the fixed arguments 0 and "Server".
					program.shiftReportPrint(user.till, 0, "Server");
				}
			}
		});


		// The X button opens the till picker with true, and the Z button below opens it with
		// false; both show a message instead when there is no shift printer.
		TextView xButton = new TextView(program.getContext());
		xButton.setText(program.getLiteral("X (read)"));
		if (typeface != null)
		xButton.setTypeface(typeface);
		xButton.setTextSize(fontSize);
		if (!program.hasShiftPrinter())
			xButton.setTextColor(Color.GRAY);
		else
			xButton.setTextColor(Color.WHITE);
		xButton.setGravity(Gravity.CENTER);
		int blankID = program.getActivity().getResources().getIdentifier("blankbutton", "drawable", program.getActivity().getPackageName());
		xButton.setBackgroundResource(blankID);
		xButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
					String msg = program.getLiteral("X-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
				} else
					program.showPickTillsScreen(true);
			}
		});

		TextView zButton = new TextView(program.getContext());
		zButton.setText(program.getLiteral("Z (reset)"));
		if (typeface != null)
		zButton.setTypeface(typeface);
		zButton.setTextSize(fontSize);

		zButton.setBackgroundResource(blankID);
		if (!program.hasShiftPrinter())
			zButton.setTextColor(Color.GRAY);
		else
			zButton.setTextColor(Color.WHITE);
		zButton.setGravity(Gravity.CENTER);
		zButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
					String msg = program.getLiteral("Z-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
				} else
					program.showPickTillsScreen(false);
			}
		});


		// Three quarter-width cells, in the order Z, X, end of shift, take up 75% of the row and
		// are pushed to the right by the row's gravity.
		LinearLayout subLl = new LinearLayout(program.getContext());
		subLl.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
		subLl.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(subLl, menuOptionLayout);

		LinearLayout.LayoutParams xzButton = new LinearLayout.LayoutParams((int)(newWidth*.25), winHt);
		xzButton.weight = (float) .01;
		subLl.addView(zButton, xzButton);
		subLl.addView(xButton, xzButton);
		subLl.addView(eosButton, xzButton);

		ImageView topGreyLine3 = new ImageView(program.getContext());
		topGreyLine3.setBackgroundResource(id2);
		topGreyLine3.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(topGreyLine3, greyLineLayout);

		// The label set here is replaced by show with "Add Tips For" plus the user id.
		tipsButton = new TextView(program.getContext());
		tipsButton.setText(program.getLiteral("Add Tips"));
		if (typeface != null)
		tipsButton.setTypeface(typeface);
		tipsButton.setTextSize(fontSize);
		tipsButton.setBackgroundResource(imageBullet);
		tipsButton.setTextColor(Color.WHITE);
		tipsButton.setGravity(Gravity.RIGHT +Gravity.CENTER_VERTICAL);
		tipsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User curUser = program.getCurrentUser();
				// The tips action receives the current user's id and an empty second argument.
				program.addTips(curUser.id,"");
			}
		});
		layout.addView(tipsButton, menuOptionLayout);

		ImageView topGreyLine4 = new ImageView(program.getContext());
		topGreyLine4.setBackgroundResource(id2);
		topGreyLine4.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(topGreyLine4, greyLineLayout);

		// This label is built again in show, so a shift change made elsewhere appears the next
		// time the page is shown.
		shiftButton = new TextView(program.getContext());
		String shiftLit = "";
		String shiftName = program.getCurrentShift();
		if (shiftName != null)
			shiftLit = program.getLiteral("Change Shift From:") + " " + shiftName;
		else
			shiftLit = program.getLiteral("Change Shift");

		shiftButton.setText(shiftLit);
		if (typeface != null)
		shiftButton.setTypeface(typeface);
		shiftButton.setTextSize(fontSize);
		shiftButton.setBackgroundResource(imageBullet);

		// enableChangeShift sets only the text colour; the click handler calls changeShift either
		// way.
		if (program.enableChangeShift)
			shiftButton.setTextColor(Color.WHITE);
		else
			shiftButton.setTextColor(Color.GRAY);

		shiftButton.setGravity(Gravity.RIGHT +Gravity.CENTER_VERTICAL);
		shiftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				program.changeShift();
			}
		});
		layout.addView(shiftButton, menuOptionLayout);

		ImageView topGreyLine5 = new ImageView(program.getContext());
		topGreyLine5.setBackgroundResource(id2);
		topGreyLine5.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(topGreyLine5, greyLineLayout);

		TextView logoutButton = new TextView(program.getContext());
		logoutButton.setText(program.getLiteral("Logout"));
		if (typeface != null)
		logoutButton.setTypeface(typeface);
		logoutButton.setTextSize(fontSize);
		logoutButton.setBackgroundResource(imageBullet);
		logoutButton.setTextColor(Color.WHITE);
		logoutButton.setGravity(Gravity.RIGHT +Gravity.CENTER_VERTICAL);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout hands control back to the program's login step.
				program.loginUser();
			}
		});
		layout.addView(logoutButton, menuOptionLayout);

		ImageView topGreyLine6 = new ImageView(program.getContext());
		topGreyLine6.setBackgroundResource(id2);
		topGreyLine6.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(topGreyLine6, greyLineLayout);

		payoutButton = new TextView(program.getContext());
		payoutButton.setText(program.getLiteral("Payout"));
		if (typeface != null)
			payoutButton.setTypeface(typeface);
		payoutButton.setTextSize(fontSize);
		payoutButton.setBackgroundResource(imageBullet);
		payoutButton.setTextColor(Color.WHITE);
		payoutButton.setGravity(Gravity.RIGHT +Gravity.CENTER_VERTICAL);
		payoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				program.showPayoutScreen();
			}
		});
		layout.addView(payoutButton, menuOptionLayout);

		// The background is set on the inner layout, not on `main`.
		layout.setBackgroundColor(background);

		// layout was assigned at the start of this method, so the show call here does not re-enter
		// initPage. Any exception is passed to Utility.getExceptionText and its result is not
		// used.
		try
		{
			show();
		}
		catch (Exception ex)
		{
			Utility.getExceptionText(ex);
		}

	}

	/**
	 * Refreshes the dynamic labels and brings the page to the front, building the page first if
	 * needed.
	 */
	public void show()
	{
		// This check comes before the build, so while an order is open the page is neither built
		// nor shown; the primary tab is shown with a message instead.
		if (program.currentOrder != null)
		{
			program.showPrimaryTab();
			String msg = program.getLiteral("You cannot do shift functions with an order open. Save this order first.");
			Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
			return;
		}

		// This runs only on the first successful show; initPage then calls show itself, so the
		// steps below run twice that time.
		if (layout == null)
			initPage();

		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		User user = program.getCurrentUser();
		// With no current user, the tips label ends with an empty id, giving "Add Tips For ".
		String userId = "";
		if (user != null)
			userId = user.id;

		tipsButton.setText(program.getLiteral("Add Tips For") + " " + userId);

		String shiftLit = "";
		String shiftName = program.getCurrentShift();
		if (shiftName != null)
			shiftLit = program.getLiteral("Change Shift From:") + " " + shiftName;
		else
			shiftLit = program.getLiteral("Change Shift");

		if (program.enableChangeShift)
			shiftButton.setTextColor(Color.WHITE);
		else
			shiftButton.setTextColor(Color.GRAY);

		shiftButton.setText(shiftLit);
		// The program's menu is set to "MAIN", and then the page is made visible and marked as the
		// active tab.
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		program.setTabActive(this);
	}

	/**
	 * Called from the layout's focus listener, and keeps the tab bar in step with focus.
	 */
	public void gotFocus()
	{
		program.setTabActive(this);
	}
	
	public void tabClicked()
	{

	}

	/**
	 * Reads the tab settings. With a null table nothing is created, `main` stays null, and the tab
	 * is not added to the tab bar.
	 */
	public void initialize(Hashtable hash)
	{
		String tabName = "";
		if (hash != null)
		{
			tabName = (String) hash.get("TabName");

			// Each size setting is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException; an absent or empty value keeps the default of 0.
			String s = (String) hash.get("Top");
			if (s != null && s.length() > 0)
				top = Integer.parseInt(s);

			String s2 = (String) hash.get("Left");
			if (s2 != null && s2.length() > 0)
				left = Integer.parseInt(s2);

			String s3 = (String) hash.get("Width");
			if (s3 != null && s3.length() > 0)
				width = Integer.parseInt(s3);

			String s4 = (String) hash.get("Height");
			if (s4 != null && s4.length() > 0)
				height = Integer.parseInt(s4);

			String fontName = (String) hash.get("FontName");

			String fontStyle = "";
			if (fontName != null && fontName.length() > 0)
			{
				// Underscores in the font name become spaces, so "Times_New" becomes "Times New".
				fontName = fontName.replaceAll("_"," ");
			}
			else
				fontName = "android:arial";

			fontStyle = (String) hash.get("FontStyle");
			String s5 = (String) hash.get("FontSize");
			if (s5 != null && s5.length() > 0)
				fontSize = Integer.parseInt(s5);

			if (fontStyle == null)
				fontStyle = "Plain";

			// The comparisons ignore case and any unknown style stays NORMAL; for example, "bold"
			// gives BOLD.
			int type = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				type = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				type = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				type = Typeface.BOLD_ITALIC;

			// The first eight characters are removed, which assumes "android:" starts the name;
			// the default "android:arial" gives the system family "arial".
			if (fontName.toLowerCase().contains("android:"))
			{
				typeface = Typeface.create(fontName.substring(8), type);
			}
			else
			{
				// An asset font is looked up as the lowercased name plus ".ttf"; for example,
				// "My_Font" becomes "my font.ttf". If loading fails, a message is shown and
				// typeface stays null.
				fontName += ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				}
				catch (Exception ex)
				{
					Toast.makeText(program,"Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}

			main = new FrameLayout(program);
			main.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent ev)
				{
					return false;
				}
			});

			// The Orientation key is dereferenced without a null check, so it must be present.
			// Only "Landscape", compared without regard to case, switches to landscape.
			String orient = (String) hash.get("Orientation");
			if (orient.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			String backgroundColor = (String) hash.get("BackgroundColor");
			if (backgroundColor != null && backgroundColor.length() > 0)
			{
				try
				{
					// An unparseable colour falls back to transparent, while a missing colour
					// leaves background unchanged.
					background = Color.parseColor(backgroundColor);
				}
				catch (Exception ex)
				{
					background = Color.TRANSPARENT;
				}
			}

			// `main` fills the whole content area; the page is positioned inside it later, by
			// margins in initPage.
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		}

		// Only a non-empty TabName puts this page on the tab bar.
		if (tabName != null && tabName.length() > 0)
		{
			program.addToTabBar(this, tabName);
			setTabBackground();
		}

	}//init

	/**
	 * Deactivating only makes `main` invisible, so the built views and their state stay in place
	 * for the next show.
	 */
	public void tabActivated(boolean setActive)
	{
		if (setActive)
		{
			show();
		}
		else
			main.setVisibility(View.INVISIBLE);
	}//tabActivated

	public void setTabBackground()
	{

	}//setTabBackground

	

}//class YourShiftViewIL
