/*
 * Builds and runs a full-screen login panel with a logo on one half and, on the other half, a
 * heading, a masked PIN field, a ten-digit keypad, an accept button and an optional clock-in
 * button, all sized as percentages of the device screen. initialize must run first with non-null
 * settings, because it creates every view and adds the root frame to the core program; showLogin,
 * hide and isShowing all act on that frame. Each keypad press appends its digit to a hidden
 * EditText and one mask character to a visible TextView. The accept button then sends the hidden
 * text to the core's loginCurrentUser and hides the frame once a current user exists. A card swipe
 * follows a parallel path through setSwipe, which strips framing characters before the same login
 * call.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
 * Holds the views as fields so that showLogin, hide and the keypad listeners can reach what
 * initialize built; showLogin resets the entry state each time, so one instance serves repeated
 * logins.
 */
public class LoginScreenWithLogoGP implements LoginScreenBase
{
	/**
	 * Core program that supplies images, fonts, colours, literals and screen size, and performs
	 * the actual login; set once in the constructor.
	 */
	AccuPOSCore program = null;
	/**
	 * Root frame added to the core's view tree; only initialize creates it, so hide, showLogin and
	 * isShowing depend on initialize having run with settings.
	 */
	FrameLayout main = null;
	/**
	 * Relative layout holding the heading, the PIN fields, the keypad and the buttons, each placed
	 * by id-based rules.
	 */
	RelativeLayout layout = null;
	LinearLayout mainPanel = null;
	/**
	 * Top, left, width and height are percentages of the device screen as read from the settings;
	 * initialize converts them into the pixel fields below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the login panel, derived in initialize from the percentage fields.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Becomes false only when the Orientation setting is Landscape; showLogin uses it to switch
	 * the activity orientation.
	 */
	boolean portrait = true;
	/**
	 * Hidden field that collects the real digits; its text is what the accept button sends to
	 * loginCurrentUser.
	 */
	EditText password = null;	
	/**
	 * Visible field showing one mask character per digit; it shares the hidden field's position
	 * and size, so visibility decides which of the two is seen.
	 */
	TextView passwordText = null;
	Button loginButton = null;	
	/**
	 * Cached logo image; hide clears it so the next showLogin fetches it again.
	 */
	BitmapDrawable logo = null;
	int backgroundColor = 0;
	int keypadBackground = 0;
	ImageView logoView = null;
	int textColor = 0;	
	int headingTextSize;
	int passwordTextSize;
	int numPadTextSize;
	int copyRightTextSize;
	int border = 10;	
	/**
	 * True only when the ShowClockInButton setting parses as true; together with hasAccuShift it
	 * adds a seventh keypad row.
	 */
	boolean showClockInButton = false;	
	/**
	 * Normal and pressed images shared by all ten digit buttons, each button wrapping them in its
	 * own StateListDrawable.
	 */
	private Drawable numPadDrawable;
	private Drawable numPadDownDrawable;
	/**
	 * Mask character appended to passwordText for every digit entered, so the visible field shows
	 * the length of the entry but not its content.
	 */
	private final String bulletCharacter = Character.toString((char) 0x2022);
	
	/**
	 * constructor used when creating an instance of this class
	 * @param program = reference to calling program
	 */
	public LoginScreenWithLogoGP(AccuPOSCore program)
	{
		// Only stores the core; no views exist until initialize runs.
		this.program = program;
	}
	
	/**
	 * method used to hide the login screen
	 */
	public void hide()
	{
		// Focus is cleared first so the invisible frame no longer holds input focus.
		main.clearFocus();
		main.setVisibility(View.INVISIBLE);		
		// Dropping the logo makes the next showLogin reload it through getGraphicImage.
		logo = null;
	}
	
	/**
 	 * method used to process the information from the swipe reader
	 * @param swipeData = characters read from the swipe reader
	 */
	@Override
	public void setSwipe(String swipeData)
	{
		// The reader stays stopped while this data is handled and is restarted only when the login
		// fails, so a successful swipe leaves it off.
		program.stopMagReader();
		int size = swipeData.length();
		String data = "";

		// Drops every '?' and ';' wherever they occur and keeps all other characters in order; for
		// example ';12345?' becomes '12345'.
		for(int x=0; x < size; x++)
		{
			char ch = swipeData.charAt(x);

			if(ch == '?')
				continue;
			if(ch == ';')
				continue;

			data = data + ch;
		}

		// Success is judged by whether the core now has a current user, not by a return value.
		program.loginCurrentUser(data);
		if(program.getCurrentUser() != null)
		{
			// On success the current order view is shown before the login frame is hidden.
			program.viewCurrentOrder();
			hide();
		}
		else
			program.startMagReader();
		
	}
	
	/**
	 * method used to show the login screen
	 */
	@Override
	public void showLogin()
	{ 	
		
		// Applies the orientation chosen in initialize every time the screen is shown.
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// Both fields are cleared so digits from an earlier, failed or abandoned entry never carry
		// over.
		password.setText("");
		passwordText.setText("");
		
		// always bring this over top of what is already there. 
		main.setVisibility(View.VISIBLE);
		main.bringToFront();		
		main.invalidate();
		// Focus is requested after bringToFront, once the frame sits on top of its siblings.
		main.requestFocus();
		
		// Hide the soft keyboard
		InputMethodManager imm = (InputMethodManager) 
		program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both window tokens are passed because either field may be the one that raised the
		// keyboard.
		imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
		
		Environment.getExternalStorageDirectory().toString();
		
		// Reloads the logo only when hide has cleared it; the first show after initialize reuses
		// the image loaded there.
		if(logo == null)
			logo = (BitmapDrawable) program.getGraphicImage("Logo", 0, 0, "");		
		logoView.setImageDrawable(logo);
	}

	/**
	 * method used to dismiss the login screen
	 */
	@Override
	public void dismissLogin()
	{
		hide();
	}
	
	/**
	 * Returns the dimensions of the default display.
	 */
	public Point getRealScreenSize() 
	{
    	// Size comes from the default display's getWidth and getHeight and is copied into a new
    	// Point as x and y.
    	Display display = ((WindowManager) program.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	Point pointer = new Point();
	       
    	int screenWidth = display.getWidth();
	    int screenHeight = display.getHeight(); 
	    
	    pointer.x = screenWidth;
	    pointer.y = screenHeight;
	    
    	return(pointer);	 
	}
	
	/**
	 * method used to initialize the login screen
	 * @param dataValues - hashtable containing control settings
	 */
	@Override
	public void initialize(Hashtable dataValues)
	{
		// The keypad layout and main panel are created even when dataValues is null, but
		// everything else, including the root frame, is built only inside the null check.
		layout = new RelativeLayout(program.getContext());
		layout.setFocusable(false);
		mainPanel = new LinearLayout(program.getContext());
		// Both colours start at 0, which is fully transparent; the keypad area keeps that value,
		// so the panel colour shows through behind the keypad.
		backgroundColor = 0;
		keypadBackground = 0; // transparent
		if(dataValues != null)
		{
			backgroundColor = program.getBackgroundColor("LoginScreen");
			
			// Top, Left, Width and Height are optional: a missing or empty value keeps the field's
			// previous value, while a non-numeric one makes Integer.parseInt throw out of
			// initialize.
			String item = (String) dataValues.get("Top");
			if(item != null && item.length() > 0)
				top = Integer.parseInt(item);

			item = (String) dataValues.get("Left");
			if(item != null && item.length() > 0)
				left = Integer.parseInt(item);

			item = (String) dataValues.get("Width");
			if(item != null && item.length() > 0)
				width = Integer.parseInt(item);

			item = (String) dataValues.get("Height");
			if(item != null && item.length() > 0)
				height = Integer.parseInt(item);

			// Landscape in any letter case turns portrait off; every other value leaves it as it
			// was.
			String orientation = (String) dataValues.get("Orientation");
			if(orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			textColor = program.getTextColor("LOGIN_SCREEN");
			int numPadColor = program.getTextColor("LOGIN_SCREEN_NUMPAD");
			int copyRightColor = program.getTextColor("LOGIN_COPYRIGHT");			
			// Unlike the position values, a non-numeric WindowMargin is caught and falls back to
			// 10.
			item = (String) dataValues.get("WindowMargin");

			if(item != null && item.length() > 0)
			{
				try
				{
					border = Integer.parseInt(item);
				}
				catch(Exception e)
				{
					border = 10;
				}
			}
			
			// the border is always a fixed 30
			border = 30;
			
			item = (String) dataValues.get("ShowClockInButton");

			if(item != null && item.length() > 0)
			{
				try
				{
					// Boolean.parseBoolean gives true only for 'true' in any letter case; any
					// other text gives false.
					showClockInButton = Boolean.parseBoolean(item);
				}
				catch(Exception e) 	
				{
					showClockInButton = false;					
				}										
			}

			// Screen size in pixels for the chosen orientation, against which the percentage
			// settings are scaled.
			Point pointer = program.getDeviceScreenSize(portrait, false);

			int screenWidth = pointer.x;
			int screenHeight = pointer.y;

			// The multiply and divide use int arithmetic, so the fraction is dropped before
			// Math.round sees it: Width 33 on a 1366-pixel screen gives 45078 / 100 = 450, not
			// 451.
			viewWide = Math.round((width * screenWidth) / 100);
			viewHigh = Math.round((height * screenHeight) / 100);
			viewLeft = Math.round((screenWidth * left) / 100);
			viewTop = Math.round((screenHeight * top) / 100);

			mainPanel.setOrientation(LinearLayout.HORIZONTAL); 
			mainPanel.setBackgroundColor(backgroundColor);

			LinearLayout logoLayout = new LinearLayout(program.getContext());
			logoLayout.setBackgroundColor(backgroundColor);
			logoView = new ImageView(program.getContext());
			logo = (BitmapDrawable) program.getGraphicImage("Logo", 0, 0, "");		
			logoView.setImageDrawable(logo);

			// The panel is split in half, and an odd pixel goes to the logo side: viewWide 1025
			// gives a keypad of 512 and a logo area of 513.
			int keypadWidth = viewWide / 2;
			int logoWidth = viewWide - keypadWidth;
			
			// padding between the controls, derived from the logo area width
			int fullBorder = (int)(logoWidth * 0.05);
			// Three columns share the keypad width after six paddings are taken off; with
			// logoWidth 513 and keypadWidth 512, fullBorder is 25 and cellWide is (512 - 150) / 3
			// = 120.
			int cellWide = (keypadWidth - (fullBorder * 6))/3;
			// Six rows share the height after two paddings are taken off: viewHigh 650 gives (650
			// - 50) / 6 = 100.
			int cellHigh = (viewHigh - fullBorder * 2)/6;

			// With the clock-in row added, seven rows share the same height, so 650 gives 600 / 7
			// = 85.
			if(program.hasAccuShift() && showClockInButton)
				cellHigh = (viewHigh - fullBorder * 2)/7;

			Font numPadFont = program.getFont("NORMAL", "LOGIN_NUMPAD");
			Font headingFont = program.getFont("NORMAL", "LOGIN_HEADING");
			Font passwordFont = program.getFont("NORMAL", "LOGIN_PASSWORD");
			Font copyRightFont = program.getFont("NORMAL", "LOGIN_COPYRIGHT");			
			// Font sizes are truncated to whole units; the numpad typeface is reused for every
			// text control below.
			numPadTextSize = (int) numPadFont.size;
			Typeface typeFace = numPadFont.typeface; 
			headingTextSize = (int) headingFont.size;
			passwordTextSize = (int) passwordFont.size;
			copyRightTextSize = (int) copyRightFont.size;			
			logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			logoView.setBackgroundColor(backgroundColor);				

			LinearLayout.LayoutParams loginLayoutParams = 
						new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			// The logo is inset by twice the padding on every side and scaled by FIT_CENTER to fit
			// what remains.
			loginLayoutParams.setMargins(fullBorder*2, fullBorder*2, fullBorder*2, fullBorder*2);
			
			logoLayout.addView(logoView, loginLayoutParams);

			main = new FrameLayout(program.getContext());

			// Both key listeners return false, so key events carry on to the activity instead of
			// stopping at these views.
			main.setOnKeyListener(new View.OnKeyListener()		        
		     {			        
		         public boolean onKey(View v, int keyCode, KeyEvent event) 
		         {			        	
		        	 return(false); // don't consume this event!			        	       	 
		         }			         		     
		     });
			mainPanel.setOnKeyListener(new View.OnKeyListener()		        
		     {			        
		         public boolean onKey(View v, int keyCode, KeyEvent event) 
		         {			        	
		        	 return(false); // don't consume this event!			        	       	 
		         }			         		     
		     });
			// Setting a click listener makes the panel clickable, so taps on its empty areas are
			// handled here instead of reaching views behind the frame; the handler does nothing.
			mainPanel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {

					return;
				}
			});
			
			FrameLayout.LayoutParams mainPanelLayout = 
				new FrameLayout.LayoutParams(viewWide, viewHigh);
			
			// The panel sits at its pixel offset inside the full-screen frame, positioned through
			// the left and top margins.
			mainPanelLayout.setMargins(viewLeft, viewTop, 0, 0);
			mainPanelLayout.gravity = Gravity.TOP; 
			main.addView(mainPanel, mainPanelLayout);
			
			LinearLayout.LayoutParams loginControlsPanelParams = 
					new LinearLayout.LayoutParams(logoWidth, viewHigh);

			loginControlsPanelParams.gravity = Gravity.LEFT;
			loginControlsPanelParams.weight = (float) 0.01;
			
			loginControlsPanelParams.setMargins(0, (int)0, 0, 0);
			// The logo half is added first, so it sits on the left of the horizontal panel.
			mainPanel.addView(logoLayout, loginControlsPanelParams);
			
			LinearLayout keypadPanel = new LinearLayout(program.getContext());
			keypadPanel.setOrientation(LinearLayout.VERTICAL);

			LinearLayout logoPanel = new LinearLayout(program.getContext());

			int totalButtonsWidth = cellWide * 3;

			loginControlsPanelParams = 
					new LinearLayout.LayoutParams(totalButtonsWidth, viewHigh - fullBorder - cellHigh/2);

			loginControlsPanelParams.gravity = Gravity.CENTER;	
			loginControlsPanelParams.setMargins(0, (int)fullBorder, 0, (int)(fullBorder/2));
			
			loginControlsPanelParams.weight = (float) 0.01;
			logoPanel.setBackgroundColor(keypadBackground);
			keypadPanel.addView(layout, loginControlsPanelParams);
			layout.setBackgroundColor(keypadBackground);

			loginControlsPanelParams = 
					new LinearLayout.LayoutParams(keypadWidth, LinearLayout.LayoutParams.WRAP_CONTENT );

			loginControlsPanelParams.gravity = Gravity.RIGHT;
			loginControlsPanelParams.setMargins(0, 0, fullBorder, 0);

			// tack on the copyright / version info to the panel, and put the 
			// panel into the parent panel!
			String copyRight = this.program.getCopyright() + " v" + this.program.getVersion();
			
			TextView tv = new TextView(program.getContext()); 
			tv.setBackgroundColor(keypadBackground); 
			tv.setTextColor(copyRightColor); 
			tv.setTypeface(typeFace); 
			tv.setText(copyRight); 
			tv.setTextSize(this.copyRightTextSize); 
			tv.setGravity(Gravity.RIGHT); 
							 
			keypadPanel.addView(tv, loginControlsPanelParams); 
			
			loginLayoutParams = 
						new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			loginLayoutParams.gravity = Gravity.CENTER;
			loginLayoutParams.weight = (float) 0.01;
			logoPanel.addView(keypadPanel, loginLayoutParams);
			
			loginControlsPanelParams = 
					new LinearLayout.LayoutParams(keypadWidth, viewHigh);

			loginControlsPanelParams.gravity = Gravity.RIGHT;	
			loginControlsPanelParams.weight = (float) 0.01;
			
			// Added after the logo half, so the keypad half sits on the right of mainPanel.
			mainPanel.addView(logoPanel, loginControlsPanelParams);

			TextView heading = new TextView(program.getContext());
			// The fixed ids let the RelativeLayout rules below refer to each control, so every id
			// set in this layout must differ from the others.
			heading.setId(2001);
			heading.setInputType(InputType.TYPE_NULL);

			// The heading and the PIN field are each two thirds of a row: cellHigh 100 gives 66
			// pixels.
			int headingHeight = (int) (cellHigh / 1.5); 
			
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams	(totalButtonsWidth, headingHeight);			

			params.addRule(RelativeLayout.ALIGN_TOP);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.setMargins(0, 0, 0, 0);

			heading.setLayoutParams(params);
			heading.setTextSize(headingTextSize); 
			heading.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			heading.setText(program.getLiteral("Login"));
			heading.setTextColor(textColor);
			layout.addView(heading, params);

			StateListDrawable bg2 = new StateListDrawable();	

			// The field image is drawn at keypad width and heading height; the empty state set
			// makes it the image for every state.
			Drawable background = program.getGraphicImage("PASSWORD_FIELD", totalButtonsWidth, headingHeight, ""); 

			bg2.addState(new int[] { }, background);

			password = new EditText(program.getContext());
			password.setId(100);
			
			params = 
					new RelativeLayout.LayoutParams	(totalButtonsWidth, headingHeight);			

			// These are the same size and rules as passwordText's, so the two fields overlap
			// exactly.
			params.addRule(RelativeLayout.BELOW, heading.getId());	
			params.addRule(RelativeLayout.ALIGN_LEFT);					
			
			password.setLayoutParams(params);
			password.setTextSize(passwordTextSize);
			password.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			password.setTextColor(backgroundColor);
			// The password variation masks characters whenever the hidden field is shown with
			// typed text.
			password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		
			InputMethodManager imm = (InputMethodManager) 
					program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
		
			layout.addView(password);
			password.setTypeface(typeFace);

			password.setBackgroundDrawable(bg2);				
			
			passwordText = new TextView(program.getContext());
			// passwordText reuses the very StateListDrawable object given to password.
			passwordText.setBackgroundDrawable(bg2);						
			passwordText.setId(1001);

			passwordText.setInputType(InputType.TYPE_NULL);
			
			params = 
					new RelativeLayout.LayoutParams	(totalButtonsWidth, headingHeight);			

			params.addRule(RelativeLayout.BELOW, heading.getId());	
			params.addRule(RelativeLayout.ALIGN_LEFT);					

			passwordText.setLayoutParams(params);
			passwordText.setTextSize(passwordTextSize); 
			passwordText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);	
			passwordText.setTextColor(backgroundColor);
			// touching the right end of the password box clears the password
			passwordText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Only the finger-up event is checked, and the clear area is the rightmost 17
					// percent: getRight 303 gives width 300 and a threshold of 300 - 51 = 249, so
					// a touch at x 249 or more clears both fields.
					if(event.getAction() == MotionEvent.ACTION_UP)
					{   
						int width = view.getRight() - 3;
						float touchedAt = event.getX();
						float widthAt =  (float) (width - (int)(width * 0.17));
						// Needs to be touched at the "Backspace" area in order to clear.
						if(touchedAt >= widthAt)
						{
							password.setText("");
							passwordText.setText("");
						}
					} 
					// Returning true consumes every touch on this field, including down and move
					// events.
					return true;
				}
				
			});
			
			passwordText.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
							// Swaps the masked display for the real EditText and asks for the soft
							// keyboard on it.
							passwordText.setVisibility(View.INVISIBLE);				        	
							password.setVisibility(View.VISIBLE);

							InputMethodManager imm = (InputMethodManager) 
									program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(password, 0);								
				        }
				    });
			
			layout.addView(passwordText, params);				
			passwordText.setText("");	
			passwordText.setTypeface(typeFace);				
			// Starts with the hidden field invisible, so only the masked field is seen and
			// touched.
			password.setVisibility(View.INVISIBLE);	
			loginButton = new Button(program.getContext());
			loginButton.setId(200);
			loginButton.setFocusable(true);	
			loginButton.setGravity(Gravity.CENTER_VERTICAL);
			// A left padding of a third of a cell offsets the accept button's label.
			loginButton.setPadding(cellWide / 3 ,0, 0, 0);
			loginButton.setTextColor(Color.BLACK);
			loginButton.setInputType(InputType.TYPE_NULL);				

			loginButton.setOnClickListener(new View.OnClickListener() 
					    {
					        public void onClick(View v) 
					        {
					        	// The hidden field's text is sent as the PIN; then, whatever the
					        	// outcome, the hidden field is emptied and hidden and the masked
					        	// field is made visible again.
					        	program.loginCurrentUser(password.getText().toString());
								password.setText("");
								password.setVisibility(View.INVISIBLE);	
								passwordText.setVisibility(View.VISIBLE);
								
					        	// Success is read from getCurrentUser; on failure the screen stays
					        	// up for another try.
					        	if(program.getCurrentUser() != null)
					        		hide();
					        }
					    });

			loginButton.setTypeface(typeFace);

			Button clockInButton = new Button(program.getContext());
			clockInButton.setId(250);
			clockInButton.setTextColor(textColor);
			clockInButton.setOnClickListener(new View.OnClickListener() 
			    {
			        public void onClick(View v) 
			        {			        	
			        	// Hands the clock-in action to the core; the button is created here but is
			        	// placed in the layout only when the clock-in row is enabled below.
			        	program.launchAccuShiftMobile();
			        }
			    });
			
			clockInButton.setTypeface(typeFace);	    				

			// shift the numpad text up for large fonts
			int padding = 0;
			        			  			    	
			// Numpad text larger than 30 gets a top padding of -6, which lifts the digit within
			// its cell.
			if(numPadTextSize > 30)
			{
				padding = -6;
			}

			// One image pair at cell size serves every digit button; the pressed image is derived
			// from the normal one.
			Drawable temp = program.getGraphicImage("LOGIN_NUM_PAD_BUTTON", cellWide, cellHigh, "");
			
			numPadDrawable = temp;
			
			temp = program.getPressedStateImage("LOGIN_NUM_PAD_BUTTON_DOWN", temp, true);

			numPadDownDrawable = temp;

			// Keypad rows run 7 8 9, then 4 5 6, then 1 2 3 from the top; each digit is placed
			// below the button above it and right of its left neighbour.
			final Button button7 = new Button(program.getContext());
			StateListDrawable bg = new StateListDrawable();

			// StateListDrawable uses the first entry whose states match, so the empty state set
			// must come last as the fallback; here focus is checked before press.
			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button7.setBackgroundDrawable(bg);

			button7.setId(700);
			button7.setTextSize(numPadTextSize);    								
			RelativeLayout.LayoutParams buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, passwordText.getId());
			buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
			buttonParams.setMargins(0, 0, 0, 0);			
			button7.setLayoutParams(buttonParams);
			layout.setPadding(0, 0, 0, 0);
			layout.addView(button7);
			button7.setText("7");
			button7.setPadding(0, padding, 0, 0);
			button7.setTextColor(numPadColor);
			button7.setTypeface(typeFace);
			button7.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	// Each digit button appends its own digit to the hidden field and one
				        	// mask character to the visible one.
				        	password.setText(password.getText().toString() + "7");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });		    		  

			final Button button8 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button8.setBackgroundDrawable(bg);		    			
			button8.setId(800);
			button8.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, passwordText.getId());
			buttonParams.addRule(RelativeLayout.RIGHT_OF, button7.getId());
			buttonParams.setMargins(0, 0, 0, 0);			
			button8.setLayoutParams(buttonParams);
			layout.addView(button8);
			button8.setText("8");
			button8.setPadding(0, padding, 0, 0);
			button8.setTextColor(numPadColor);
			button8.setTypeface(typeFace);												      		
			button8.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "8");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });		    		  		    		  

			final Button button9 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button9.setBackgroundDrawable(bg);		    			
			button9.setId(900);
			button9.setTextSize(numPadTextSize);    								
			button9.setTextColor(numPadColor);
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, passwordText.getId());
			buttonParams.addRule(RelativeLayout.RIGHT_OF, button8.getId());
			buttonParams.setMargins(0, 0, 0, 0);			
			button9.setLayoutParams(buttonParams);
			layout.addView(button9);
			button9.setText("9");
			button9.setPadding(0, padding, 0, 0);
			button9.setTypeface(typeFace);
			button9.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "9");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });		    		  

			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			final Button button4 = new Button(program.getContext());
			button4.setBackgroundDrawable(bg);		    			
			button4.setId(400);
			button4.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			// button4 starts the second row, below button7 in the first column.
			buttonParams.addRule(RelativeLayout.BELOW, button7.getId());
			buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
			buttonParams.setMargins(0, 0, 0, 0);			
			button4.setLayoutParams(buttonParams);
			layout.addView(button4);
			button4.setText("4");
			button4.setPadding(0, padding, 0, 0);
			button4.setTextColor(numPadColor);
			button4.setTypeface(typeFace);
			button4.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "4");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });

			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			final Button button5 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button5.setBackgroundDrawable(bg);		    			
			button5.setId(500);
			button5.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, button8.getId());
			buttonParams.addRule(RelativeLayout.RIGHT_OF, button4.getId());
			buttonParams.setMargins(0, 0, 0, 0);			
			button5.setLayoutParams(buttonParams);
			layout.addView(button5);
			button5.setText("5");
			button5.setPadding(0, padding, 0, 0);
			button5.setTextColor(numPadColor);
			button5.setTypeface(typeFace);
			button5.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "5");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });

			final Button button6 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button6.setBackgroundDrawable(bg);		    			
			button6.setId(600);
			button6.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, button9.getId());
			buttonParams.addRule(RelativeLayout.RIGHT_OF, button5.getId());
			buttonParams.setMargins(0, 0, 0, 0);			
			button6.setLayoutParams(buttonParams);
			layout.addView(button6);
			button6.setText("6");
			button6.setPadding(0, padding, 0, 0);
			button6.setTextColor(numPadColor);
			button6.setTypeface(typeFace);
			button6.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "6");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });

			final Button button1 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button1.setBackgroundDrawable(bg);		    			
			button1.setId(410);
			button1.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			// The third row starts below button4; button3 is also placed below button4, which puts
			// it on the same row as button1 and button2.
			buttonParams.addRule(RelativeLayout.BELOW, button4.getId());
			buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
			buttonParams.setMargins(0, 0, 0, 0);			
			button1.setLayoutParams(buttonParams);
			layout.addView(button1);
			button1.setText("1");
			button1.setPadding(0, padding, 0, 0);
			button1.setTextColor(numPadColor);
			button1.setTypeface(typeFace);
			button1.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "1");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });

			final Button button2 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button2.setBackgroundDrawable(bg);		    			
			button2.setId(420);
			button2.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, button5.getId());
			buttonParams.addRule(RelativeLayout.RIGHT_OF, button1.getId());
			buttonParams.setMargins(0, 0, 0, 0);			
			button2.setLayoutParams(buttonParams);
			layout.addView(button2);
			button2.setText("2");
			button2.setPadding(0, padding, 0, 0);
			button2.setTextColor(numPadColor);
			button2.setTypeface(typeFace);
			button2.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "2");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });

			final Button button3 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button3.setBackgroundDrawable(bg);		    			
			button3.setId(300);
			button3.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, button4.getId());
			buttonParams.addRule(RelativeLayout.RIGHT_OF, button2.getId());
			buttonParams.setMargins(0, 0, 0, 0);			
			button3.setLayoutParams(buttonParams);
			layout.addView(button3);
			button3.setText("3");
			button3.setPadding(0, padding, 0, 0);
			button3.setTextColor(numPadColor);
			button3.setTypeface(typeFace);
			button3.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "3");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });

			final Button button0 = new Button(program.getContext());
			bg = new StateListDrawable();

			bg.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);

			bg.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);
			bg.addState(new int[] {}, numPadDrawable);
			button0.setBackgroundDrawable(bg);		    			
			button0.setId(950);
			button0.setTextSize(numPadTextSize);    								
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(cellWide, cellHigh);
			// Zero sits alone in the first column of the last digit row, below button1.
			buttonParams.addRule(RelativeLayout.BELOW, button1.getId());
			buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
			buttonParams.setMargins(0, 0, 0, 0);			
			button0.setLayoutParams(buttonParams);
			layout.addView(button0);
			button0.setText("0");
			button0.setPadding(0, padding, 0, 0);
			button0.setTextColor(numPadColor);
			button0.setTypeface(typeFace);
			button0.setOnClickListener(new View.OnClickListener() 
				    {
				        public void onClick(View v) 
				        {
				        	password.setText(password.getText().toString() + "0");
				        	passwordText.setText(passwordText.getText().toString() + bulletCharacter);
						}									    	
				    });

			// The clock-in button spans all three columns under the zero row and is added only
			// when hasAccuShift and showClockInButton are both true.
			if(program.hasAccuShift() && showClockInButton)
			{
				Drawable clock = program.getGraphicImage
						("CLOCK_IN_BUTTON", totalButtonsWidth, cellHigh, "Clock In/Out");

				Drawable clockPressed = program.getPressedStateImage
						("CLOCK_IN_BUTTON", clock, true);
				
    			StateListDrawable state = new StateListDrawable();
    			state.addState(new int[] {android.R.attr.state_focused}, clock);
    		    state.addState(new int[] {android.R.attr.state_pressed}, clockPressed);
    		    state.addState(new int[] {}, clock);
    			
				buttonParams = 
						new RelativeLayout.LayoutParams	
								(totalButtonsWidth, cellHigh); 
				buttonParams.addRule(RelativeLayout.BELOW, button0.getId());
				buttonParams.addRule(RelativeLayout.ALIGN_LEFT);			
				buttonParams.setMargins(0, 0, 0, 0);			
				clockInButton.setLayoutParams(buttonParams);
				clockInButton.setBackgroundDrawable(state);
				clockInButton.setTextColor(numPadColor);

				clockInButton.setTextSize(numPadTextSize);    												
				clockInButton.setTypeface(typeFace);
				clockInButton.setPadding(0, padding, 0, 0); 
				layout.addView(clockInButton);
			}

			// The accept button fills the two cells right of zero, below button2: cellWide 120
			// gives 240 pixels.
			int loginWidth = cellWide * 2;
			buttonParams = 
					new RelativeLayout.LayoutParams	
							(loginWidth, cellHigh);
			buttonParams.addRule(RelativeLayout.BELOW, button2.getId());
			buttonParams.addRule(RelativeLayout.RIGHT_OF, button0.getId());
			buttonParams.addRule(RelativeLayout.ALIGN_RIGHT);
			loginButton.setLayoutParams(buttonParams);
			layout.addView(loginButton);
			// The id changes only after the button has been placed; no rule in this layout refers
			// to the accept button's id.
			loginButton.setId(290);
			loginButton.setTextSize(numPadTextSize);    								

			bg = new StateListDrawable();
			Drawable loginImage = program.getGraphicImage("LOGIN_ACCEPT_BUTTON", loginWidth, cellHigh, "");
			temp = program.getPressedStateImage("LOGIN_ACCEPT_BUTTON", loginImage, true);	

			// Unlike the digit buttons, the pressed state comes before focused here, so a press
			// shows the pressed image even while the button is focused.
			bg.addState(new int[] {android.R.attr.state_pressed}, temp);
			bg.addState(new int[] {android.R.attr.state_focused}, loginImage);
		    bg.addState(new int[] {}, loginImage);
			loginButton.setBackgroundDrawable(bg);
			loginButton.setFocusable(false);				    			
			loginButton.setTypeface(typeFace);		    							    				
			// None of the keypad controls can take focus, so focus stays with the frame that
			// showLogin focuses.
			button7.setFocusable(false);
			button8.setFocusable(false);
			button9.setFocusable(false);
			button4.setFocusable(false);
			button5.setFocusable(false);
			button6.setFocusable(false);
			button1.setFocusable(false);
			button2.setFocusable(false);
			button3.setFocusable(false);
			button0.setFocusable(false);
			passwordText.setFocusable(false);
			password.setFocusable(false);

			this.layout.requestLayout();
			
			FrameLayout.LayoutParams mainLayout = 
				new FrameLayout.LayoutParams	(LinearLayout.LayoutParams.FILL_PARENT, 
																		LinearLayout.LayoutParams.FILL_PARENT);
			// The frame fills the core's view container; showLogin later brings it to the front.
			this.program.addView(this.main, mainLayout);		
		}

	}
	
	/* (non-Javadoc)
	 * @see Mobile.Android.LoginScreenBase#setUserLogin(boolean)
	 */
	@Override
	public void setUserLogin(boolean userLogin) {
	}
	
	/* (non-Javadoc)
	 * @see Mobile.Android.LoginScreenBase#isShowing()
	 */
	@Override
	public boolean isShowing() 
	{
	    // Needs main from initialize; only VISIBLE counts as showing, so both INVISIBLE after hide
	    // and GONE read as not showing.
	    int visible = main.getVisibility();
		
		return(visible == View.VISIBLE);
	}
	
	/**
	 * Click listener with the same effect as the inline digit listeners: it appends a fixed text
	 * to the hidden field and a mask character to the visible one.
	 */
	public class CustomClickListener implements View.OnClickListener
	{
		private String text;
		
		public CustomClickListener(String text) 
		{
	         this.text = text;
		}		
		
		@Override
		public void onClick(View v)
		{
			// The text is appended as given, so a text of several characters still adds only one
			// mask character.
			password.setText(password.getText().toString() + text);
			passwordText.setText(passwordText.getText().toString() + bulletCharacter);
		}
	}	
	
}
