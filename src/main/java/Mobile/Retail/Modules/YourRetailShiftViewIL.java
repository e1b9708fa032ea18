/*
 * Builds the shift-functions tab of the point-of-sale screen. It is a vertical column of
 * full-width rows separated by thin line images: an optional clock in/out row, then reprint
 * receipt, reopen order, an X/Z read-reset pair, change shift, logout and payout. initialize reads
 * placement percentages, font, orientation and background colour from an attribute table, creates
 * the root FrameLayout and inner LinearLayout, registers the tab, then calls showPage. showPage
 * sizes the column against the screen, builds the rows and calls show. show blocks entry while an
 * order is open, refreshes the user- and shift-dependent labels and brings the frame to the front.
 * Because main, layout, tipsButton and shiftButton are created in those earlier steps, show
 * depends on initialize and showPage having run first.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class YourRetailShiftViewIL implements TabBarEnabled, AccuPOSModule {
	/**
	 * Host activity: supplies the context, resources, translated literals, current user and shift,
	 * and every action the rows trigger.
	 */
	AccuPOS program;
	FrameLayout main = null;
	LinearLayout layout = null;
	/**
	 * Placement as percentages of the device screen, read from the attribute table; each stays 0
	 * when its attribute is absent.
	 */
	int top = 0, left = 0, width = 0, height = 0;
	/**
	 * Pixel equivalents of the percentages above, computed in showPage.
	 */
	int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	/**
	 * Cleared only when the Orientation attribute is "Landscape"; applied to the activity in both
	 * showPage and show.
	 */
	boolean portrait = true;
	NumberPicker guestButton = null;
	ToggleButton takeoutButton = null;
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	int fontSize = 14;
	Typeface typeface = null;
	/**
	 * Height in pixels of one button row after the divider line is subtracted, recorded by
	 * showPage.
	 */
	int panelSize = 0;
	/**
	 * ARGB colour for the column and the X/Z row; 0 is fully transparent.
	 */
	int background = 0;
	/**
	 * Held as fields because show rewrites the tips and shift labels each time the tab opens.
	 */
	TextView tipsButton = null;
	TextView shiftButton = null;
	TextView payoutButton = null;

	public YourRetailShiftViewIL(AccuPOS program) {
		this.program = program;
	}

	/**
	 * Fixed identifier string returned for this module.
	 */
	public String getType() {
		return "ShiftTab";
	}

	/**
	 * Lays out the column once the root views exist; it assumes initialize has already created
	 * main and layout.
	 */
	public void showPage() {
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}
		main.setFocusable(false);
		layout.setFocusable(false);

		// adjust size
		Point screenSize = program.getDeviceScreenSize(this.portrait, false);
		int wide = screenSize.x;
		int high = screenSize.y;
		// panel area in pixels
		int imageWide = Math.round(this.width * wide / 100);
		int imageHigh = Math.round(this.height * high / 100);

		// size the layout
		this.viewWide = Math.round(this.width * wide / 100);
		this.viewHigh = Math.round(this.height * high / 100);
		this.viewTop = Math.round(high * this.top / 100);
		this.viewLeft = Math.round(wide * this.left / 100);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				this.viewWide, this.viewHigh);
		// Only the left and top margins are set, so the column is offset from the frame's top-left
		// corner by the top and left percentages.
		layoutParams.setMargins(this.viewLeft, this.viewTop, 0, 0);
		layoutParams.gravity = Gravity.TOP;
		main.addView(layout, layoutParams);

		// make the panel size
		int panelHigh = imageHigh/6;
		if(program.hasAccuShift()){
			panelHigh = imageHigh / 7;
		}
		
		// Five percent of each row is given to the divider line: a 200-pixel slot becomes a
		// 10-pixel line and a 190-pixel button.
		int lineSize = (int) (panelHigh * 0.05);
		panelHigh = panelHigh - lineSize;
		panelSize = panelHigh;

		// make the layout parameters for each button
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imageWide, panelHigh);
		// Every row has the same small weight, so any height left over in the vertical layout is
		// shared equally among the button rows.
		params.weight = (float) .01;

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				imageWide, lineSize);

		// define the layout
		layout.setOrientation(LinearLayout.VERTICAL);

		// add the clock in/out button
		if(program.hasAccuShift()){
			Button clockinButton = new Button(program.getContext());
			clockinButton.setText(program.getLiteral("Clock In/Out"));
			clockinButton.setTextColor(Color.WHITE);
			if (typeface != null) {
				clockinButton.setTypeface(typeface);
			}
			clockinButton.setTextSize(fontSize);
			clockinButton.setGravity(Gravity.CENTER_VERTICAL);
	
			// The drawable is found by name at runtime in the app's own package rather than
			// through a compiled resource constant.
			int buttonName = program.getActivity().getResources()
					.getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
			Drawable clockinBack;
			clockinBack = program.getActivity().getResources().getDrawable(buttonName);
			clockinButton.setBackgroundDrawable(clockinBack);
			layout.addView(clockinButton, params);
			clockinButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the row hands control to the host's separate clock in/out screen.
					program.launchAccuShiftMobile();
				}
			});

			// add a line
			ImageView lineImage = new ImageView(program.getContext());
			lineImage.setScaleType(ScaleType.FIT_XY);
			buttonName = program.getActivity().getResources()
					.getIdentifier("line", "drawable", program.getActivity().getPackageName());
			lineImage.setBackgroundResource(buttonName);
			layout.addView(lineImage, lineParams);
		}
		
		// make the reprint receipt button
		TextView codButton = new TextView(program.getContext());
		codButton.setText(program.getLiteral("Reprint Receipt"));
		codButton.setTextColor(Color.WHITE);
		if (typeface != null) {
			codButton.setTypeface(typeface);
		}
		codButton.setTextSize(fontSize);
		codButton.setGravity(Gravity.CENTER_VERTICAL);

		// define the active button
		int buttonName = program.getActivity().getResources()
				.getIdentifier("bulletbuttonreverse", "drawable", program.getActivity().getPackageName());
		Drawable codBack;
		codBack = program.getActivity().getResources().getDrawable(buttonName);
		codButton.setBackgroundDrawable(codBack);
		layout.addView(codButton, params);
		codButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				program.displaySelectReprintOrderScreen();
			}
		});

		// add a line
		ImageView lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		int lineName = program.getActivity().getResources()
				.getIdentifier("line", "drawable", program.getActivity().getPackageName());
		lineImage.setBackgroundResource(lineName);
		layout.addView(lineImage, lineParams);

		// make the reopen order button
		TextView liveButton = new TextView(program.getContext());
		liveButton.setText(program.getLiteral("Reopen Order"));
		liveButton.setTextColor(Color.WHITE);
		if (typeface != null) {
			liveButton.setTypeface(typeface);
		}
		liveButton.setTextSize(fontSize);
		liveButton.setGravity(Gravity.CENTER_VERTICAL);

		// define the active button
		liveButton.setBackgroundDrawable(codBack);
		layout.addView(liveButton, params);
		liveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The false argument is passed through to the host's reopen-order picker.
				program.selectOrderToReopen(false);
			}
		});

		lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		lineImage.setBackgroundResource(lineName);
		layout.addView(lineImage, lineParams);

		// end of shift button (built but not placed in the layout)
		final TextView endShiftButton = new TextView(program.getContext());
		endShiftButton.setText(program.getLiteral("End Of Shift Report"));
		if (typeface != null) {
			endShiftButton.setTypeface(typeface);
		}
		endShiftButton.setTextSize(fontSize);
		// Grey text marks the row as unavailable when no shift printer exists. The click handler
		// checks the printer again when tapped and shows a toast instead of printing.
		if (!program.hasShiftPrinter())
			endShiftButton.setTextColor(Color.GRAY);
		else
			endShiftButton.setTextColor(Color.WHITE);
		endShiftButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		endShiftButton.setBackgroundResource(buttonName);
		endShiftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
					String msg = program
							.getLiteral("End of Shift Report Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
					return;
				}
				User user = program.getCurrentUser();
				// Prints the shift report for the current user's till, with 0 and "Server" passed
				// through to the host.
				program.shiftReportPrint(user.till, 0, "Server");
			}
		});

		// XZ out functions
		TextView xOutButton = new TextView(program.getContext());
		// An explicit id is required because the Z button is positioned with a LEFT_OF rule that
		// refers to this id.
		xOutButton.setId(5000);
		xOutButton.setText(program.getLiteral("X (read)"));
		if (typeface != null) {
			xOutButton.setTypeface(typeface);
		}
		xOutButton.setTextSize(fontSize);
		if (!program.hasShiftPrinter())
			xOutButton.setTextColor(Color.GRAY);
		else
			xOutButton.setTextColor(Color.WHITE);
		xOutButton.setBackgroundResource(buttonName);
		xOutButton.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);

		int drawableName = program.getActivity().getResources()
				.getIdentifier("blankbutton", "drawable", program.getActivity().getPackageName());

		xOutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
					String msg = program
							.getLiteral("X-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
					return;
				}
				// true opens the till picker for an X read; the Z handler passes false for a
				// reset.
				program.showPickTillsScreen(true);
			}
		});

		TextView zOutButton = new TextView(program.getContext());
		zOutButton.setId(5001);
		zOutButton.setText(program.getLiteral("Z (reset)"));
		if (typeface != null) {
			zOutButton.setTypeface(typeface);
		}
		zOutButton.setTextSize(fontSize);
		if (!program.hasShiftPrinter())
			zOutButton.setTextColor(Color.GRAY);
		else
			zOutButton.setTextColor(Color.WHITE);
		zOutButton.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		zOutButton.setBackgroundResource(drawableName);

		zOutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!program.hasShiftPrinter()) {
					String msg = program
							.getLiteral("Z-Out Disabled, Shift Printer is not defined.");
					Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
					return;
				}
				program.showPickTillsScreen(false);
			}
		});

		// A RelativeLayout row holding the X and Z buttons right-aligned, with the column's
		// background colour behind them.
		RelativeLayout xzPanel = new RelativeLayout(program.getContext());
		xzPanel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		xzPanel.setBackgroundColor(background);
		layout.addView(xzPanel, params);

		// Each of the X and Z buttons takes a quarter of the column width: 720 pixels gives 180
		// each, leaving the left half of the row empty.
		int subwide = (int) (imageWide * 0.25);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(subwide,
				panelHigh);
		// X is pinned to the right edge, and Z is then placed immediately to its left.
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		xOutButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		xzPanel.addView(xOutButton, param);

		param = new RelativeLayout.LayoutParams(subwide, panelHigh);
		param.addRule(RelativeLayout.LEFT_OF, xOutButton.getId());
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		zOutButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		xzPanel.addView(zOutButton, param);

		ImageView lineImage1 = new ImageView(program.getContext());
		lineImage1.setBackgroundResource(lineName);
		lineImage1.setScaleType(ScaleType.FIT_XY);
		layout.addView(lineImage1, lineParams);

		// tips button (built but not placed in the layout)
		tipsButton = new TextView(program.getContext()); 
		tipsButton.setText(program.getLiteral("Add Tips"));
		if (typeface != null) {
			tipsButton.setTypeface(typeface);
		}
		tipsButton.setTextSize(fontSize);
		tipsButton.setBackgroundResource(buttonName);
		tipsButton.setTextColor(Color.WHITE);
		tipsButton.setGravity(Gravity.CENTER_VERTICAL);
		tipsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User user = program.getCurrentUser();
				program.addTips(user.id, "All");
			}
		});
		
		// line
		ImageView lineImage2 = new ImageView(program.getContext());
		lineImage2.setBackgroundResource(lineName);
		lineImage2.setScaleType(ScaleType.FIT_XY);

		shiftButton = new TextView(program.getContext());
		String shift = program.getCurrentShift();
		// When a shift is set, its name follows the "Change Shift From:" literal; otherwise only
		// "Change Shift" is shown. show repeats this so the label stays current.
		String text = shift != null ? (program.getLiteral("Change Shift From:") + " " + shift) : program.getLiteral("Change Shift");
		shiftButton.setText(text);
		if (typeface != null) {
			shiftButton.setTypeface(typeface);
		}
		shiftButton.setTextSize(fontSize);
		shiftButton.setBackgroundResource(buttonName);
		shiftButton.setTextColor(Color.WHITE);
		shiftButton.setGravity(Gravity.CENTER_VERTICAL);
		shiftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				program.changeShift();
			}
		});
		layout.addView(shiftButton, params);

		// line
		ImageView lineImage0 = new ImageView(program.getContext());
		lineImage0.setBackgroundResource(lineName);
		lineImage0.setScaleType(ScaleType.FIT_XY);
		layout.addView(lineImage0, lineParams);

		TextView logoutButton = new TextView(program.getContext());
		logoutButton.setText(program.getLiteral("Logout"));
		if (typeface != null) {
			logoutButton.setTypeface(typeface);
		}
		logoutButton.setTextSize(fontSize);
		logoutButton.setBackgroundResource(buttonName);
		logoutButton.setTextColor(Color.WHITE);
		logoutButton.setGravity(Gravity.CENTER_VERTICAL);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logout hands control back to the host's user login flow.
				program.loginUser();
			}
		});
		layout.addView(logoutButton, params);

		// line
		ImageView lineImage3 = new ImageView(program.getContext());
		lineImage3.setBackgroundResource(lineName);
		lineImage3.setScaleType(ScaleType.FIT_XY);
		layout.addView(lineImage3, lineParams);

		payoutButton = new TextView(program.getContext());
		payoutButton.setText(program.getLiteral("Payout"));
		if (typeface != null) {
			payoutButton.setTypeface(typeface);
		}
		payoutButton.setTextSize(fontSize);
		payoutButton.setBackgroundResource(buttonName);
		payoutButton.setTextColor(Color.WHITE);
		payoutButton.setGravity(Gravity.CENTER_VERTICAL);
		payoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				program.showPayoutScreen();
			}
		});
		layout.addView(payoutButton, params);

		// show the layer
		layout.setBackgroundColor(background);
		// Any exception from show is passed to Utility.getExceptionText and not rethrown, so
		// showPage still returns normally.
		try {
			show();
		} catch (Exception ex) {
			Utility.getExceptionText(ex);
		}
	}

	/**
	 * Called at the end of showPage and whenever the tab is activated.
	 */
	public void show() {
		// shift functions are blocked while an order is open
		if (program.currentOrder != null && !program.isProcessingPayout()) {
			program.showPrimaryTab();
			String msg = program
					.getLiteral("You cannot do shift functions with an order open. Save this order first.");
			Toast.makeText(program, msg, Toast.LENGTH_LONG).show();
			return;
		}
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}
		User user = program.getCurrentUser();
		// With no logged-in user the tips label ends in an empty id.
		String id = user != null ? user.id : "";
		tipsButton.setText(program.getLiteral("Add Tips For") + " " + id);
		String shift = program.getCurrentShift();
		String text = shift != null ? (program.getLiteral("Change Shift From:") + " " + shift) : program.getLiteral("Change Shift");
		shiftButton.setText(text);
		program.setMenu("MAIN");
		// open the main layout
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		program.setTabActive(this);
	}

	/**
	 * Reached from the layout's focus listener; it marks this tab active without rebuilding
	 * anything.
	 */
	public void gotFocus() {
		program.setTabActive(this);
	}

	/**
	 * Reads the attribute table, builds the root views, and registers the tab. It calls showPage
	 * last, so sizes and fonts must be set before the rows are built.
	 */
	public void initialize(Hashtable atts) {
		String tabName = "";
		if (atts != null) {
			// Integer.parseInt throws NumberFormatException on non-numeric text; an empty or
			// missing value keeps the default.
			String str = (String) atts.get("Top");
			if (str != null && str.length() > 0) {
				this.top = Integer.parseInt(str);
			}
			str = (String) atts.get("Left");
			if (str != null && str.length() > 0) {
				this.left = Integer.parseInt(str);
			}
			str = (String) atts.get("Width");
			if (str != null && str.length() > 0) {
				this.width = Integer.parseInt(str);
			}
			str = (String) atts.get("Height");
			if (str != null && str.length() > 0) {
				this.height = Integer.parseInt(str);
			}
			tabName = (String) atts.get("TabName");
			String title = (String) atts.get("FontName");
			if (title == null || title.length() <= 0) {
				title = "android:arial";
			}
			// Underscores in font names are read as spaces, so "Open_Sans" becomes "Open Sans".
			title = title.replaceAll("_", " ");

			String style = (String) atts.get("FontStyle");
			str = (String) atts.get("FontSize");
			if (str != null && str.length() > 0) {
				this.fontSize = Integer.parseInt(str);
			}
			if (style == null) {
				style = "Plain";
			}
			// change the selected font type, style, and size
			int fontStyle = 0;
			if (style.compareToIgnoreCase("BOLD") == 0) {
				fontStyle = Typeface.BOLD;
			}
			if (style.compareToIgnoreCase("ITALIC") == 0) {
				fontStyle = Typeface.ITALIC;
			}
			if (style.compareToIgnoreCase("BOLDITALIC") == 0) {
				fontStyle = Typeface.BOLD_ITALIC;
			}
			// reset the font attributes from the file
			if (title.toLowerCase().contains("android:")) {
				title = title.substring(8);
				this.typeface = Typeface.create(title, fontStyle);
			} else {
				// Other names load a bundled asset with ".ttf" appended, in lower case: "My_Font"
				// becomes "my font.ttf".
				title += ".ttf";
				try {
					this.typeface = Typeface.createFromAsset(
							program.getAssets(), title.toLowerCase());
				} catch (Exception ex) {
					// If the asset cannot be loaded, typeface stays null and every button keeps
					// the default typeface.
					Toast.makeText(program,
							"Font " + title + " doesn't exist for this app",
							Toast.LENGTH_LONG).show();
				}
			}

			// setup the main layout for events
			main = new FrameLayout(program);
			// Returning false leaves key events unconsumed, so they continue to other handlers.
			main.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			// override default layout and set our own
			layout = new LinearLayout(program);

			// initialize the layout
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			// Focus gained on the column marks this tab active through gotFocus.
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean focused) {
					if (focused) {
						gotFocus();
					}
				}
			});

			// get the orientation
			str = (String) atts.get("Orientation");
			// Any value other than "Landscape", including a missing one, keeps portrait mode.
			if (str != null && str.compareToIgnoreCase("Landscape") == 0) {
				this.portrait = false;
			}

			str = (String) atts.get("BackgroundColor");
			if (str != null && str.length() > 0) {
				try {
					// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". On failure
					// background keeps its previous value, and the layout is set transparent here.
					this.background = Color.parseColor(str);
				} catch (Exception ex) {
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			// add the main screen
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The frame fills the whole content area; the column inside it is positioned by
			// margins in showPage.
			program.addContentView(main, layoutParams);
		}

		// The tab is added to the tab bar only when a TabName is given. The null check also covers
		// a missing attribute table.
		if (tabName != null && tabName.length() > 0) {
			program.addToTabBar(this, tabName);
			setTabBackground();
		}
		// show everything
		showPage();
	}

	/**
	 * Activation reruns show, including the open-order check; deactivation only hides the frame
	 * and keeps the built rows.
	 */
	public void tabActivated(boolean isIt) {
		if (isIt) {
			show();
		} else {
			main.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Intentionally empty body; called after the tab is added to the tab bar.
	 */
	public void setTabBackground() {

	}

	/**
	 * Tab clicks need no handling here; activation goes through tabActivated.
	 */
	public void tabClicked() {
	}
}
