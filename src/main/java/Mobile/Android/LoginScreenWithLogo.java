/*
 * Builds and runs a full-screen PIN login panel whose sizes are percentages of the device screen,
 * read from a property table. The left two thirds show a logo and the right third holds a keypad.
 * initialize reads the properties, builds every view once and adds the container to the main
 * program. showLogin, hide and isShowing then act on that same container and its widgets, so
 * initialize must first run with a non-null table. Keypad taps append digits to a hidden edit
 * field while a visible display shows one asterisk per digit. The Login button or a card swipe
 * passes the text to the main program, and the panel hides once a current user exists.
 */
package Mobile.Android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Implements LoginScreenBase. All state lives in the fields below and is filled in by initialize.
 */
public class LoginScreenWithLogo implements LoginScreenBase
{
	/**
	 * Owning program. It supplies context, resources, literal text via getLiteral, screen size,
	 * login handling and card-reader control.
	 */
	AccuPOSCore	main_program;
	/**
	 * Outer full-screen frame holding main_panel, and the view that hide, showLogin and isShowing
	 * act on. It stays null until initialize runs with a non-null table.
	 */
	FrameLayout	main_container = null;
	/**
	 * Relative layout holding the prompt, the password fields and the keypad grid. A new one is
	 * made on every initialize call and placed inside the right-hand pad container.
	 */
	RelativeLayout layout = null;
	/**
	 * Horizontal row with the logo container on the left and the keypad container on the right.
	 */
	LinearLayout main_panel = null;
	/**
	 * Raw Top, Left, Width and Height properties, taken as percentages of the device screen size.
	 */
	int const_top = 0, const_left = 0, const_wide = 0, const_high = 0;
	/**
	 * Pixel sizes and offsets derived from those percentages. For example, Width 50 on a
	 * 1280-pixel-wide screen gives const_view_wide 640.
	 */
	int const_view_high = 0, const_view_wide = 0, const_view_left = 0, const_view_top = 0;
	/**
	 * True unless the Orientation property is Landscape; showLogin uses it to pick the screen
	 * orientation. It is only ever set to false here, so a later initialize without that property
	 * keeps an earlier landscape choice.
	 */
	boolean	const_portrait = true;
	/**
	 * Holds the digits actually entered, and its text is what the Login button submits. It stays
	 * invisible except after login_display is tapped.
	 */
	EditText login_edit = null;
	/**
	 * Masked view sharing login_edit's slot. Every digit key adds one asterisk, so the number of
	 * digits shows but not the digits themselves.
	 */
	TextView login_display = null;
	Button	login_button = null;
	/**
	 * Font size for the digit keys and password fields, from FontSize, default 30.
	 */
	int textSize;
	/**
	 * Logo loaded from a file under external storage. It is loaded again on each showLogin.
	 */
	BitmapDrawable login_logo = null;

	/**
	 * Background colors stay 0, which is fully transparent as an ARGB int, when the property is
	 * absent or fails to parse.
	 */
	int	const_background_color = 0;
	int const_pad_background_color = 0;
	ImageView login_image = null;
	/**
	 * Key label color. It stays 0 when TextColor is absent but becomes black when the property is
	 * present and unparseable.
	 */
	int const_text_color = 0;
	/**
	 * Margin from the WindowMargin property. It defaults to 10 and is reset to 10 when the value
	 * is not an integer.
	 */
	int const_padding = 10;
	
	/**
	 * Set from ShowClockInButton. Together with main_program.hasAccuShift() it adds a Clock In/Out
	 * row under the keypad.
	 */
	boolean const_show_accushift_mobile = false;

	/**
	 * Only stores the parent; no view exists until initialize is called.
	 */
	public LoginScreenWithLogo(AccuPOSCore parent)
	{
		main_program = parent;		
	}

	/**
	 * Hides rather than removes the container, so showLogin can show the same views again without
	 * rebuilding them.
	 */
	public void hide()
	{
		main_container.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Treats a magnetic card swipe as a login. The raw track string is stripped of sentinels and
	 * passed to the main program as the password.
	 */
	@Override
	public void setSwipe(String info)
	{
		String clean = "";
		
		// The reader is stopped before the login attempt and restarted only when the attempt
		// fails. After a success it is left stopped.
		main_program.stopMagReader();
		
		int		field_length = info.length();
		
		// drop the track sentinel characters
		for (int c = 0; c < field_length; ++c)
		{
			char one = info.charAt(c);
			
			// Only '?' and ';' are removed, and every other character is kept in order, so
			// ";1234?" becomes "1234". An empty or all-sentinel swipe yields an empty string.
			if (one == '?' || one == ';') continue;
			else clean += one;
		}
		
		// Same entry point the Login button uses. Success is judged only by whether a current user
		// is set afterwards.
		main_program.loginCurrentUser(clean);

		// On success the current order view is opened and the panel hidden.
		if (main_program.getCurrentUser() != null)
		{
			main_program.viewCurrentOrder();
			this.hide();
		}
		else main_program.startMagReader();
	}

	/**
	 * Resets and reveals the panel for a new login. It needs initialize to have built the views
	 * first.
	 */
	@Override
	public void showLogin()
	{
		// Orientation is applied again on each showing, using the value read from the properties.
		if (const_portrait) main_program.setPortrait();
		else main_program.setLandscape();

		// Both fields are cleared together so the asterisk count matches the hidden digits.
		login_edit.setText("");
		login_display.setText("");
		
		// bringToFront moves the container above its siblings in the parent, and invalidate
		// requests a redraw with the new state.
		main_container.setVisibility(View.VISIBLE);
		main_container.bringToFront();
		main_container.invalidate();
		
		// Both window tokens are passed so the soft keyboard is closed whichever field last opened
		// it.
		InputMethodManager imeManager = (InputMethodManager) main_program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imeManager.hideSoftInputFromWindow(login_display.getWindowToken(), 0);
		imeManager.hideSoftInputFromWindow(login_edit.getWindowToken(), 0);

		// The logo is read from storage again on every showing, so replacing the file takes effect
		// the next time the screen appears, without calling initialize.
		String path =  Environment.getExternalStorageDirectory().toString();
		login_logo = new BitmapDrawable(main_program.getActivity().getResources(), path + "/AccuPOS/logo.png");

		login_image.setImageDrawable(login_logo);

	}

	/**
	 * Dismissing is the same as hiding. The views and field contents remain for the next
	 * showLogin.
	 */
	@Override
	public void dismissLogin()
	{
		hide();
	}

	/**
	 * Login state changes need no action from this screen, because the Login button and setSwipe
	 * hide it themselves.
	 */
	@Override
	public void setUserLogin(boolean logged_in)
	{
	}

	/**
	 * Returns the default display's width and height through the deprecated Display getters, hence
	 * the warning suppression.
	 */
	@SuppressWarnings("deprecation")
	public Point getRealScreenSize()
	{
		WindowManager wm = (WindowManager) main_program.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point screenXY = new Point();
		screenXY.x = display.getWidth();
		screenXY.y = display.getHeight();

		return screenXY;
	}

	/**
	 * Builds the whole panel from the property table. It reads the properties, converts
	 * percentages to pixels, builds the logo and keypad containers, lays out the keypad grid and
	 * finally attaches the container. With a null table only the empty layout and main_panel are
	 * created, and nothing is attached.
	 */
	@Override
	public void initialize(Hashtable props)
	{
		int		button_width, button_high;
		// layout and main_panel are replaced on every call; only the branch below adds anything to
		// them.
		layout = new RelativeLayout(main_program.getContext());
		layout.setFocusable(false);
		main_panel = new LinearLayout (main_program.getContext());
		String orientation = null;
		// Colors are reset so that a property missing from this table does not keep a value from
		// an earlier call.
		const_background_color = 0;
		const_pad_background_color = 0;

		if (props != null)
		{
			String temp = (String) props.get("Top");
			// These four are parsed without a catch, so a non-integer value throws
			// NumberFormatException out of initialize before any view is attached. An absent or
			// empty value keeps the previous number.
			if (temp != null && temp.length() > 0) const_top = Integer.parseInt(temp);
			temp = (String) props.get("Left");
			if (temp != null && temp.length() > 0) const_left = Integer.parseInt(temp);
			temp = (String) props.get("Width");
			if (temp != null && temp.length() > 0) const_wide = Integer.parseInt(temp);
			temp = (String) props.get("Height");
			if (temp != null && temp.length() > 0) const_high = Integer.parseInt(temp);

			orientation = (String) props.get("Orientation");
			// Only "Landscape", in any letter case, switches to landscape; any other value or none
			// leaves const_portrait as it was.
			if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
				const_portrait = false;

			
			temp = (String) props.get("BackgroundColor");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					// Color.parseColor accepts forms such as "#RRGGBB" or a color name and throws
					// IllegalArgumentException otherwise, which falls back to 0.
					const_background_color = Color.parseColor(temp);
				}
				catch (Exception e)
				{
					const_background_color = 0;
				}
			}

			temp = (String) props.get("KeypadBackgroundColor");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					const_pad_background_color = Color.parseColor(temp);
				}
				catch (Exception e)
				{
					const_pad_background_color = 0;
				}
			}

			temp = (String) props.get("TextColor");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					const_text_color = Color.parseColor(temp);
				}
				catch (Exception e)
				{
					// Unlike the backgrounds, an unparseable text color falls back to black rather
					// than 0.
					const_text_color = Color.BLACK;
				}
			}

			temp = (String) props.get("WindowMargin");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					const_padding = Integer.parseInt(temp);
				}
				catch (Exception e)
				{
					const_padding = 10;
				}
			}

			temp = (String) props.get("ShowClockInButton");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					// Boolean.parseBoolean returns true only for "true" in any letter case and
					// does not throw, so any other text means false.
					const_show_accushift_mobile = Boolean.parseBoolean(temp);
				}
				catch (Exception e)
				{
					const_show_accushift_mobile = false;
				}
			}

			// Device size for the chosen orientation; every panel size below is a percentage of
			// it.
			Point device_size = main_program.getDeviceScreenSize(const_portrait, false);

			int device_width = device_size.x;
			int device_high = device_size.y;

			// Multiplying before dividing keeps integer precision. For example, Width 75 on a
			// 1024-pixel-wide screen gives 76800 / 100 = 768.
			const_view_wide = (const_wide * device_width) / 100;

			const_view_high = (const_high * device_high) / 100;

			const_view_left = (const_left * device_width) / 100;
			const_view_top = (const_top * device_high) / 100;

			main_panel.setOrientation(LinearLayout.HORIZONTAL);
			
			main_panel.setBackgroundColor(const_background_color);

			LinearLayout logo_container = new LinearLayout(main_program.getContext());
			logo_container.setBackgroundColor(const_background_color);

			login_image = new ImageView(main_program.getContext());
			String path =  Environment.getExternalStorageDirectory().toString();
			
			// Built from a file path; the image view shows whatever the drawable decodes from that
			// file.
			login_logo = new BitmapDrawable(main_program.getActivity().getResources(), path + "/AccuPOS/logo.png");
			
			login_image.setImageDrawable(login_logo);

			// The width splits into thirds: the keypad gets logo_panel_width, one third, and the
			// logo gets divider, the other two thirds. With const_view_wide 900, logo_panel_width
			// is 300, divider is 600 and padding is (int)(600 * 0.034) = 20.
			int logo_panel_width = const_view_wide / 3;
			int divider = const_view_wide - logo_panel_width;
			int padding = (int)(divider * .034);
			
			// FIT_CENTER scales the logo to fit inside its box while keeping its aspect ratio.
			login_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			login_image.setBackgroundColor(const_background_color);

			LinearLayout.LayoutParams temp_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The logo sits twice padding in from each edge of its container, 40 pixels in the
			// 900-wide example.
			temp_layout.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);
			logo_container.addView(login_image, temp_layout);

	        main_container = new FrameLayout(main_program.getContext());
	        
	        // The key listeners on the container and the panel return false, so no key event is
	        // consumed here and each one continues to normal handling.
	        main_container.setOnKeyListener(new View.OnKeyListener() {

	            @Override
	            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
	                return false;
	            }
	        });
	        
			main_panel.setOnKeyListener(new View.OnKeyListener() {

	            @Override
	            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
	                return false;
	            }
	        });
			// An empty click listener makes the panel clickable, so taps landing on it between
			// widgets are taken by the panel instead of reaching views beneath.
			main_panel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

	        // The panel gets the computed pixel size and is offset by the left and top margins
	        // within the full-screen frame.
	        FrameLayout.LayoutParams main_layout = new FrameLayout.LayoutParams(const_view_wide, const_view_high);
	        main_layout.setMargins(const_view_left, const_view_top, 0, 0);
	        main_layout.gravity = Gravity.TOP;
	        main_container.addView(main_panel, main_layout);
	        
			// The logo container takes divider width and the full height. The equal small weights
			// matter only for leftover space, and since divider plus logo_panel_width equals
			// const_view_wide, none normally remains.
			LinearLayout.LayoutParams percentage = new LinearLayout.LayoutParams(divider, const_view_high);
			percentage.gravity = Gravity.LEFT;
			percentage.weight = (float) .01;
			percentage.setMargins(0, 0, 0, 0);
			main_panel.addView(logo_container, percentage);

			LinearLayout pad_container = new LinearLayout(main_program.getContext());

			// The keypad layout is inset by padding on every side, making it padding * 2 smaller
			// each way: 260 by 560 in a 900 by 600 example.
			percentage = new LinearLayout.LayoutParams(logo_panel_width - padding * 2, const_view_high - padding * 2);
			percentage.gravity = Gravity.CENTER;
			percentage.setMargins(padding, padding, padding, padding);
			percentage.weight = (float) .01;
			// The pad container and the keypad layout share the keypad background color, so the
			// inset border matches.
			pad_container.setBackgroundColor(const_pad_background_color);
			pad_container.addView(layout, percentage);
			layout.setBackgroundColor(const_pad_background_color);

			percentage = new LinearLayout.LayoutParams(logo_panel_width, const_view_high);
			percentage.gravity = Gravity.RIGHT;
			percentage.weight = (float) .01;
			
			this.main_panel.addView(pad_container, percentage);			

			Typeface font = Typeface.create("android:arial", 1);

	        // Three keys fill each row of the inset width. The prompt and the field row are half a
	        // key high each, then four key rows follow, five key heights in all, and the Clock
	        // In/Out row makes six. Example: (300 - 40) / 3 = 86 wide, and (600 - 40) / 5 = 112
	        // high, or 560 / 6 = 93 with the extra row.
	        button_width = (logo_panel_width - padding * 2) / 3;
	        button_high = (const_view_high - padding * 2) / 5;

	        
	        if (main_program.hasAccuShift() && const_show_accushift_mobile)
	        	button_high = (const_view_high - padding * 2) / 6;
	        
			// FontSize defaults to 30; an absent, empty or non-integer value keeps 30.
			textSize = 30;
			String temp_text = (String) props.get("FontSize");

			if (temp_text != null)
			{
				try
				{
					if (temp_text.length() > 0)
					{
						textSize = Integer.parseInt(temp_text);
					}
				}
				catch (Exception e)
				{
					textSize = 30;
				}
			}


			// Smaller size for the prompt, Clear and Login labels: 60 percent, truncated, so 30
			// gives 18.
			int small_text_size = (int)(textSize * .6);
			
			TextView info = new TextView(main_program.getContext());
			// Fixed ids let the RelativeLayout rules below refer to each view, and each rule reads
			// getId() at the moment it is built.
			info.setId(2001);
			info.setInputType(InputType.TYPE_NULL);
			
			// The prompt spans all three key columns at half a key height, on the top row.
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(button_width * 3, button_high / 2);
			textParams.addRule(RelativeLayout.ALIGN_TOP);
			textParams.addRule(RelativeLayout.ALIGN_LEFT);
			info.setLayoutParams(textParams);
			info.setTextSize(small_text_size);
			info.setGravity(17);
			info.setText(main_program.getLiteral("Please Enter Your Password"));
			layout.addView(info, textParams);
			
			login_edit = new EditText(main_program.getContext());
			login_edit.setId(100);
			textParams = new RelativeLayout.LayoutParams(button_width * 3, button_high / 2);
			// login_edit goes below the prompt in the same slot as login_display. The two overlap,
			// and only one is visible at a time.
			textParams.addRule(RelativeLayout.BELOW, info.getId());
			textParams.addRule(RelativeLayout.ALIGN_LEFT);
			login_edit.setLayoutParams(textParams);
			login_edit.setTextSize(textSize);
			login_edit.setGravity(17);
			login_edit.setInputType(129);
			InputMethodManager imeManager = (InputMethodManager) main_program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Keeps the soft keyboard closed while building; it opens only after login_display is
			// tapped.
			imeManager.hideSoftInputFromWindow(login_edit.getWindowToken(), 0);
			layout.addView(login_edit);
			login_edit.setTypeface(font);
			login_edit.setBackgroundColor(Color.rgb(30, 40, 140));

			
			login_display = new TextView(main_program.getContext());
			login_display.setId(1001);
			login_display.setBackgroundColor(Color.rgb(30, 40, 140));
			login_display.setInputType(InputType.TYPE_NULL);
			textParams = new RelativeLayout.LayoutParams(button_width * 3, button_high / 2);
			textParams.addRule(RelativeLayout.BELOW, info.getId());
			textParams.addRule(RelativeLayout.ALIGN_LEFT);
			login_display.setLayoutParams(textParams);
			login_display.setTextSize(textSize);
			login_display.setGravity(17);

			// Tapping the masked display swaps it for the real field and opens the soft keyboard,
			// so digits can also be typed on the device keyboard.
			login_display.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_display.setVisibility(View.INVISIBLE);
					login_edit.setVisibility(View.VISIBLE);
					InputMethodManager imeManager = (InputMethodManager) main_program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imeManager.showSoftInput(login_edit, 0);
				}
			});

			layout.addView(login_display, textParams);

			login_display.setText("");
			login_display.setTypeface(font);

			// Starts with the masked display showing and the real field hidden; digit keys still
			// write into the hidden field.
			login_edit.setVisibility(View.INVISIBLE);
			
			login_button = new Button(main_program.getContext());
			login_button.setId(200);
			login_button.setFocusable(true);
			login_button.setText(main_program.getLiteral("Login"));
			login_button.setTextColor(const_text_color);
			login_button.setInputType(InputType.TYPE_NULL);

			// Submits the collected digits, then clears the real field and swaps the masked
			// display back in. The panel hides only when the main program then has a current user;
			// otherwise it stays up for another try.
			login_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					main_program.loginCurrentUser(login_edit.getText().toString());
					login_edit.setText("");
					login_edit.setVisibility(View.INVISIBLE);
					login_display.setVisibility(View.VISIBLE);
					
					if (main_program.getCurrentUser() != null)
					{
						hide();
					}
				}
			});

			login_button.setTypeface(font);

			Button clear_button = new Button(main_program.getContext());
	        clear_button.setId(250);
			clear_button.setText(main_program.getLiteral("Clear"));
			clear_button.setTextColor(const_text_color);

			// Clears both fields together so the asterisks stay in step with the digits.
			clear_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText("");
					login_display.setText("");
				}
			});

			clear_button.setTypeface(font);

			Button accushift_button = null;
			
			// The Clock In/Out button is made only when hasAccuShift() is true and the property
			// asks for it. Otherwise accushift_button stays null, and the later block that places
			// it is skipped by the same test.
			if (main_program.hasAccuShift() && const_show_accushift_mobile) {

				accushift_button = new Button(main_program.getContext());
				accushift_button.setId(250);
				accushift_button.setText(main_program.getLiteral("Clock In/Out"));
				accushift_button.setTextColor(const_text_color);

				accushift_button.setOnClickListener(new Button.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						main_program.launchAccuShiftMobile();
					}
				});

				accushift_button.setTypeface(font);
			}
			
			
			// Drawable ids are looked up by name in the app's package, and getIdentifier returns 0
			// when no such resource exists. "number" is the normal key face and "numberdown" the
			// pressed face.
			int lBack = main_program.getActivity().getResources().getIdentifier("number", "drawable", main_program.getActivity().getPackageName());

			if (lBack <= 0) lBack = main_program.getActivity().getResources().getIdentifier("number", "drawable", main_program.getActivity().getPackageName());

			int green_back = main_program.getActivity().getResources().getIdentifier("numberdown", "drawable", main_program.getActivity().getPackageName());
			
			Button one_button = new Button(main_program.getContext());

			// A StateListDrawable uses the first state set that matches. Pressed therefore comes
			// first, then focused, and the empty set, which matches every state, must come last as
			// the default.
			StateListDrawable states10 = new StateListDrawable();
			states10.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states10.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states10.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			one_button.setBackgroundDrawable(states10);

			one_button.setId(700);
			one_button.setTextSize(textSize);

			// Keys are chained by RelativeLayout rules: each row sits BELOW the key above it, and
			// each key sits RIGHT_OF its left neighbour, with the first column on the left edge.
			// From the top, the rows are 7 8 9, 4 5 6, 1 2 3, then Clear 0 Login.
			RelativeLayout.LayoutParams the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, login_display.getId());
			the_layout.addRule(RelativeLayout.ALIGN_LEFT);
			the_layout.setMargins(0, 0, 0, 0);
			one_button.setLayoutParams(the_layout);

			layout.setPadding(0, 0, 0, 0);
			layout.addView(one_button);
	        one_button.setText("7");
			one_button.setTextColor(const_text_color);

			one_button.setTypeface(font);

			// Each digit key appends its digit to the hidden field and one asterisk to the
			// display; the same handler pattern repeats for all ten keys.
			one_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "7");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });

			
			
			
			// Second key of the top row, labelled 8, placed right of the 7 key.
			Button two_button = new Button(main_program.getContext());

			StateListDrawable states11 = new StateListDrawable();
			states11.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states11.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states11.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			two_button.setBackgroundDrawable(states11);

			two_button.setId(800);
			two_button.setTextSize(textSize);

			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, login_display.getId());
			the_layout.addRule(RelativeLayout.RIGHT_OF, one_button.getId());

			the_layout.setMargins(0, 0, 0, 0);
			two_button.setLayoutParams(the_layout);
			layout.addView(two_button);
	        two_button.setText("8");
			two_button.setTextColor(const_text_color);

			two_button.setTypeface(font);

			two_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "8");
					login_display.setText(login_display.getText().toString() + "*");
				}
			});
			
			// The 9 key ends the top row, right of the 8 key.
			Button three_button = new Button(main_program.getContext());

			StateListDrawable states12 = new StateListDrawable();
			states12.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states12.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states12.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			three_button.setBackgroundDrawable(states12);

			three_button.setId(900);
			three_button.setTextSize(textSize);
			three_button.setTextColor(const_text_color);


			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, login_display.getId());
			the_layout.addRule(RelativeLayout.RIGHT_OF, two_button.getId());

			the_layout.setMargins(0, 0, 0, 0);
			three_button.setLayoutParams(the_layout);
			layout.addView(three_button);
	        three_button.setText("9");
			three_button.setTypeface(font);

			three_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "9");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });

			
			// The second row starts under the 7 key with the label 4.
			Button four_button = new Button(main_program.getContext());

			StateListDrawable states13 = new StateListDrawable();
			states13.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states13.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states13.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			four_button.setBackgroundDrawable(states13);

			four_button.setId(400);
			four_button.setTextSize(textSize);
			
			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, one_button.getId());
			the_layout.addRule(RelativeLayout.ALIGN_LEFT);

			the_layout.setMargins(0, 0, 0, 0);
			four_button.setLayoutParams(the_layout);
			layout.addView(four_button);
			four_button.setText("4");

			four_button.setTextColor(const_text_color);


			four_button.setTypeface(font);

			four_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "4");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });

			// The 5 key sits under 8 and right of 4.
			Button five_button = new Button(main_program.getContext());

			StateListDrawable states14 = new StateListDrawable();
			states14.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states14.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states14.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			five_button.setBackgroundDrawable(states14);

			five_button.setId(500);
			five_button.setTextSize(textSize);

			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, two_button.getId());
			the_layout.addRule(RelativeLayout.RIGHT_OF, four_button.getId());

			the_layout.setMargins(0, 0, 0, 0);
			five_button.setLayoutParams(the_layout);
			layout.addView(five_button);
			five_button.setText("5");

			five_button.setTextColor(const_text_color);


			five_button.setTypeface(font);

			five_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "5");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });

			// The 6 key sits under 9 and right of 5, closing the second row.
			Button six_button = new Button(main_program.getContext());

			StateListDrawable states15 = new StateListDrawable();
			states15.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states15.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states15.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			six_button.setBackgroundDrawable(states15);

			six_button.setId(600);
			six_button.setTextSize(textSize);

			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, three_button.getId());
			the_layout.addRule(RelativeLayout.RIGHT_OF, five_button.getId());


			the_layout.setMargins(0, 0, 0, 0);
			six_button.setLayoutParams(the_layout);
			layout.addView(six_button);
			six_button.setText("6");

			six_button.setTextColor(const_text_color);


			six_button.setTypeface(font);

			six_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "6");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });

			
			
			// The third row starts under the 4 key with the label 1.
			Button seven_button = new Button(main_program.getContext());

			StateListDrawable states16 = new StateListDrawable();
			states16.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states16.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states16.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			seven_button.setBackgroundDrawable(states16);

			seven_button.setId(410);
			seven_button.setTextSize(textSize);

			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, four_button.getId());
			the_layout.addRule(RelativeLayout.ALIGN_LEFT);


			the_layout.setMargins(0, 0, 0, 0);
			seven_button.setLayoutParams(the_layout);
			layout.addView(seven_button);
	        seven_button.setText("1");
			seven_button.setTextColor(const_text_color);

			seven_button.setTypeface(font);

			seven_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "1");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });
			
			Button eight_button = new Button(main_program.getContext());

			StateListDrawable states17 = new StateListDrawable();
			states17.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states17.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states17.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			eight_button.setBackgroundDrawable(states17);

			eight_button.setId(420);
			eight_button.setTextSize(textSize);

			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, five_button.getId());
			the_layout.addRule(RelativeLayout.RIGHT_OF, seven_button.getId());


			the_layout.setMargins(0, 0, 0, 0);
			eight_button.setLayoutParams(the_layout);
			layout.addView(eight_button);
	        eight_button.setText("2");
			eight_button.setTextColor(const_text_color);

			eight_button.setTypeface(font);

			eight_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "2");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });
			
			
			// The key labelled 3 closes the third row, right of the key labelled 2.
			Button nine_button = new Button(main_program.getContext());

			StateListDrawable states18 = new StateListDrawable();
			states18.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states18.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states18.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			nine_button.setBackgroundDrawable(states18);

			nine_button.setId(300);
			nine_button.setTextSize(textSize);

			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, four_button.getId());
			the_layout.addRule(RelativeLayout.RIGHT_OF, eight_button.getId());


			the_layout.setMargins(0, 0, 0, 0);
			nine_button.setLayoutParams(the_layout);
			layout.addView(nine_button);
	        nine_button.setText("3");
			nine_button.setTextColor(const_text_color);

			nine_button.setTypeface(font);

			nine_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "3");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });
			
	        // Clear takes the first cell of the bottom row, under the key labelled 1, with the
	        // smaller text size.
	        the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
	        the_layout.addRule(RelativeLayout.BELOW, seven_button.getId());
	        the_layout.addRule(RelativeLayout.ALIGN_LEFT);
	        the_layout.setMargins(0, 0, 0, 0);
			clear_button.setLayoutParams(the_layout);
			layout.addView(clear_button);
			clear_button.setTextSize(small_text_size);
	        // The id changes from 250 to 270 before any rule refers to Clear, so zero_button's
	        // RIGHT_OF rule and the Clock In/Out BELOW rule anchor to 270.
	        clear_button.setId(270);

	        // Clear uses its own numberpadclear face when it exists and falls back to number
	        // otherwise; its pressed face is still numberdown.
	        int clear_icon = main_program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", main_program.getActivity().getPackageName());
					
	        if (clear_icon <= 0)  clear_icon = main_program.getActivity().getResources().getIdentifier("number", "drawable", main_program.getActivity().getPackageName());
					
			
	        StateListDrawable states19 = new StateListDrawable();
	        states19.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
	        states19.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(clear_icon));
	        states19.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(clear_icon));
	        clear_button.setBackgroundDrawable(states19);

			clear_button.setTypeface(font);
			
			// The Clock In/Out row spans all three columns under Clear and reuses the Clear key's
			// faces.
			if (main_program.hasAccuShift() && const_show_accushift_mobile) {
			
				the_layout = new RelativeLayout.LayoutParams(button_width * 3, button_high);
				the_layout.addRule(RelativeLayout.BELOW, clear_button.getId());
				the_layout.addRule(RelativeLayout.ALIGN_LEFT);
				the_layout.setMargins(0, 0, 0, 0);
				accushift_button.setLayoutParams(the_layout);
				layout.addView(accushift_button);
				clear_button.setTextSize(small_text_size);
				clear_button.setId(270);

				clear_icon = main_program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", main_program.getActivity().getPackageName());
				if (clear_icon <= 0)  clear_icon = main_program.getActivity().getResources().getIdentifier("number", "drawable", main_program.getActivity().getPackageName());

				StateListDrawable states21 = new StateListDrawable();
				states21.addState(new int[] {android.R.attr.state_pressed}, main_program.getActivity().getResources().getDrawable(green_back));
				states21.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(clear_icon));
				states21.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(clear_icon));
				accushift_button.setBackgroundDrawable(states21);
	
				accushift_button.setTypeface(font);
			}
			
			
			// The 0 key sits in the middle of the bottom row, right of Clear and under the key
			// labelled 2.
			Button zero_button = new Button(main_program.getContext());

			StateListDrawable states20 = new StateListDrawable();
			states20.addState(new int[] {android.R.attr.state_pressed},	main_program.getActivity().getResources().getDrawable(green_back));
			states20.addState(new int[] {android.R.attr.state_focused},	main_program.getActivity().getResources().getDrawable(lBack));
			states20.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(lBack));
			zero_button.setBackgroundDrawable(states20);

			zero_button.setId(950);
			zero_button.setTextSize(textSize);

			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
			the_layout.addRule(RelativeLayout.BELOW, eight_button.getId());
			the_layout.addRule(RelativeLayout.RIGHT_OF, clear_button.getId());


			the_layout.setMargins(0, 0, 0, 0);
			zero_button.setLayoutParams(the_layout);
			layout.addView(zero_button);
			zero_button.setText("0");

			zero_button.setTextColor(const_text_color);

			zero_button.setTypeface(font);

			zero_button.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					login_edit.setText(login_edit.getText().toString() + "0");
					login_display.setText(login_display.getText().toString() + "*");
	            }
	        });

			// Login fills the last cell of the bottom row, right of 0 and under the key labelled
			// 3.
			the_layout = new RelativeLayout.LayoutParams(button_width, button_high);
	        the_layout.addRule(RelativeLayout.BELOW, nine_button.getId());
	        the_layout.addRule(RelativeLayout.RIGHT_OF, zero_button.getId());

	        login_button.setLayoutParams(the_layout);
			layout.addView(login_button);
			login_button.setId(290);
			login_button.setTextSize(small_text_size);

	        // The Login face comes from a "login" drawable and falls back to number when that is
	        // absent.
	        int back = main_program.getActivity().getResources().getIdentifier("login", "drawable", main_program.getActivity().getPackageName());
					
	        if (back <= 0) back = main_program.getActivity().getResources().getIdentifier("number", "drawable", main_program.getActivity().getPackageName());
					
			
			StateListDrawable states1 = new StateListDrawable();
			states1.addState(new int[] {android.R.attr.state_pressed},		main_program.getActivity().getResources().getDrawable(green_back));
			states1.addState(new int[] {android.R.attr.state_focused},		main_program.getActivity().getResources().getDrawable(back));
			states1.addState(new int[] { }, main_program.getActivity().getResources().getDrawable(back));
	        login_button.setBackgroundDrawable(states1);
	        login_button.setFocusable(false);

	        login_button.setTypeface(font);
	        
	        // The keypad buttons cannot take focus, so the focused entries in their drawables
	        // never apply to them; clicks still reach their listeners.
	        one_button.setFocusable(false);
	        two_button.setFocusable(false);
	        three_button.setFocusable(false);

	        four_button.setFocusable(false);
	        five_button.setFocusable(false);
	        six_button.setFocusable(false);
	        
	        seven_button.setFocusable(false);
	        eight_button.setFocusable(false);
	        nine_button.setFocusable(false);

	        zero_button.setFocusable(false);
	        clear_button.setFocusable(false);
	        
	        // Requests a layout pass now that every child and rule is in place.
	        layout.requestLayout();

	        // The frame fills the whole parent, and the panel's own size and margins set where the
	        // visible login box sits.
	        FrameLayout.LayoutParams person = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	        // Attaches the container to the main program's view tree. This runs once per
	        // initialize, so each call adds another container.
	        main_program.addView(main_container, person);
		}
	}

	/**
	 * Uses View.isShown, which is true only when the container and all its ancestors are visible,
	 * not just when its own visibility flag is set.
	 */
	@Override
	public boolean isShowing()
	{
		return main_container.isShown();
	}
}
