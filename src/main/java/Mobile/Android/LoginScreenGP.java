/*
 * Builds and runs a full-screen login panel for a point-of-sale program, taking sizes, colors,
 * fonts, images, text and the login itself from an AccuPOSCore object. initialize must run first,
 * with a non-null responseInfo, because it creates main, password and passwordText, which hide,
 * showLogin and isShowing use. Each keypad button appends its digit to a hidden EditText and a
 * bullet to a visible TextView. The login button passes the EditText text to loginCurrentUser and
 * hides the panel when that yields a current user. setSwipe gives a card-swipe route into the same
 * login, and placement comes from percentages of the device screen size.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class LoginScreenGP implements LoginScreenBase
{
	int numPadTextSize, headingTextSize, passwordTextSize, copyRightTextSize;

	/**
	 * Core object behind every context, activity, theme, image, literal and login call in this
	 * class; set only by the constructor.
	 */
	AccuPOSCore program = null;
	
	/**
	 * Outer frame that initialize adds to the program and that hide and showLogin toggle; it stays
	 * null until initialize runs with non-null responseInfo, so calling hide, showLogin or
	 * isShowing earlier throws NullPointerException.
	 */
	FrameLayout main = null;
	/**
	 * Relative layout that holds the heading, both password views, the keypad grid and the
	 * optional clock-in button, positioned with RelativeLayout rules.
	 */
	RelativeLayout layout = null;
	/**
	 * Horizontal panel placed inside main at viewLeft/viewTop and sized viewWide by viewHigh.
	 */
	LinearLayout mainPanel = null;
	
	/**
	 * top, left, width and height are percentages of the screen read from responseInfo and divided
	 * by 100 in initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel results of the percentage fields; for example width 50 on a 1080-pixel-wide screen
	 * gives viewWide 540.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	/**
	 * Stays true unless the Orientation entry equals "Landscape" ignoring case; showLogin uses it
	 * to choose setPortrait or setLandscape.
	 */
	boolean portrait = true;

	/**
	 * Holds the digits that are actually submitted; it stays invisible except after a click on
	 * passwordText, which reveals it for soft-keyboard typing.
	 */
	EditText password = null;
	/**
	 * Masked display that gets one bullet per keypad press and lies at the same position as
	 * password.
	 */
	TextView passwordText = null;
	
	Button loginButton = null;

	/**
	 * initialize resets keypadBackground to 0 and does not change it afterwards; backgroundColor
	 * is also used as the text color of both password views.
	 */
	int backgroundColor = 0;
	int keypadBackground = 0;
	int textColor = 0;
	int border = 10;

	/**
	 * Only when this is true and program.hasAccuShift() also returns true does initialize add the
	 * seventh row and the clock-in button.
	 */
	boolean showClockInButton = false;
	
	/**
	 * Bullet appended to passwordText once per keypad press so that the visible text hides the
	 * digits but still shows how many were entered.
	 */
	private final String bulletCharacter = Character.toString( ( char )0x2022 );

	/**
	 * Shared normal and pressed images for all ten digit buttons; each button wraps them in its
	 * own StateListDrawable.
	 */
	private Drawable numPadDrawable;
	private Drawable numPadDownDrawable;
	/**
	 * Stores the core only; no views exist until initialize is called.
	 */
	public LoginScreenGP( AccuPOSCore p )
	{
		program = p;
	}

	/**
	 * Makes main invisible without removing it from the hierarchy, so its views and their text
	 * stay in place until showLogin clears them.
	 */
	public void hide()
	{
		main.setVisibility( View.INVISIBLE );
	}

	/**
	 * Card-swipe login that first stops the magnetic reader so no further swipe arrives while this
	 * one is being handled; a null swipe throws at swipe.length().
	 */
	public void setSwipe( String swipe )
	{
		program.stopMagReader();
		String newSwipe = "";
		// Drops every '?' and ';' wherever it occurs and keeps all other characters in order; for
		// example ";1234=56?" becomes "1234=56".
		for( int i = 0, len = swipe.length(); i < len; i++ )
		{
			char c = swipe.charAt( i );
			if( c == '?' || c == ';' )
				continue;
			
			newSwipe += c;
		}
		
		// The result of the login is judged only by whether getCurrentUser is non-null afterwards.
		program.loginCurrentUser( newSwipe );

		// On success the current order is shown and the panel hidden; on failure the reader is
		// restarted so the next swipe can try again.
		if( program.getCurrentUser() != null )
		{
			program.viewCurrentOrder();
			hide();
		}
		else
			program.startMagReader();
	}
	
	/**
	 * Re-applies the orientation read in initialize, clears both fields so an earlier entry or its
	 * bullets do not carry over, and brings the panel to the front.
	 */
	public void showLogin()
	{
		if( portrait )
			program.setPortrait();
		else
			program.setLandscape();
		password.setText( "" );
		passwordText.setText( "" );
		main.setVisibility( View.VISIBLE );
		// bringToFront and invalidate make the panel draw above the other views in the program's
		// frame.
		main.bringToFront();
		main.invalidate();
		
		// Hides the soft keyboard for the windows of both password views, since either one may
		// have been the last to show it.
		InputMethodManager imm = ( InputMethodManager )program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( passwordText.getWindowToken(), 0 );	
		imm.hideSoftInputFromWindow( password.getWindowToken(), 0 );		
	}

	public void dismissLogin()
	{
		hide();
	}

	/**
	 * Reads the default display's width and height in pixels through the window service and
	 * returns them as a Point.
	 */
	public Point getRealScreenSize() 
	{
	    WindowManager wm = ( WindowManager )program.getContext().getSystemService( Context.WINDOW_SERVICE );
	    Display d = wm.getDefaultDisplay();

	    Point p = new Point();

	    p.x = d.getWidth();
	    p.y = d.getHeight();

	    return p;
	}

	/**
	 * Builds the whole view tree; with null responseInfo only layout and mainPanel are created,
	 * and nothing is added to the program.
	 */
	public void initialize( Hashtable responseInfo )
	{
		layout = new RelativeLayout( program.getContext() );
		layout.setFocusable( false );
		
		mainPanel = new LinearLayout( program.getContext() );

		backgroundColor = 0;
		keypadBackground = 0;
		
		if( responseInfo != null )
		{
			backgroundColor = program.getBackgroundColor( "LoginScreen" ) ;
			// Top, Left, Width and Height are skipped when missing or empty, but non-numeric text
			// makes Integer.parseInt throw NumberFormatException, which is not caught here.
			String valueText = ( String )responseInfo.get( "Top" );
			if( valueText != null && valueText.length() > 0 )
				top = Integer.parseInt( valueText );
			
			valueText = ( String )responseInfo.get( "Left" );
			if( valueText != null && valueText.length() > 0 )
				left = Integer.parseInt( valueText );
	
			valueText = ( String )responseInfo.get( "Width" );
			if( valueText != null && valueText.length() > 0 )
				width = Integer.parseInt( valueText );
	
			valueText = ( String )responseInfo.get( "Height" );
			if( valueText != null && valueText.length() > 0 )
				height = Integer.parseInt( valueText );
			
			// Orientation must be present, because unlike the other keys its value is used without
			// a null check.
			valueText = ( String )responseInfo.get( "Orientation" );
			if( valueText.compareToIgnoreCase( "Landscape" ) == 0 )
				portrait = false;
			
			textColor = program.getTextColor( "LOGIN_SCREEN" );
			int numPadTextColor = program.getTextColor( "LOGIN_SCREEN_NUMPAD" );
			
			int numpadTextColor2 = program.getTextColor( "LOGIN_COPYRIGHT" );
			
			valueText = ( String )responseInfo.get( "WindowMargin" );
			if( valueText != null && valueText.length() > 0 )
			{
				try
				{
					border = Integer.parseInt( valueText );
				}
				catch( Exception e )
				{
					border = 10;
				}
			}
			border = 30;
			
			// Boolean.parseBoolean does not throw, so the catch never runs; only "true" in any
			// case sets the flag, and any other text leaves it false.
			valueText = ( String )responseInfo.get( "ShowClockInButton" );
			if( valueText != null && valueText.length() > 0 )
			{
				try
				{
					showClockInButton = Boolean.parseBoolean( valueText );
				}
				catch( Exception e )
				{
					showClockInButton = false;
				}
			}

			// Screen size for the chosen orientation, which turns the percentage fields into
			// pixels.
			Point p = program.getDeviceScreenSize( portrait, false );
			int screenWidth = p.x;
			int screenHeight = p.y;
			
			// The integer product is divided by 100 before Math.round sees it, so the result is
			// truncated; for example width 33 on 1080 pixels gives 35640 / 100 = 356, not 356.4.
			viewWide = Math.round( width * screenWidth / 100 );
			viewHigh = Math.round( height * screenHeight / 100 );
			
			viewLeft = Math.round( screenWidth * left / 100 );
			viewTop = Math.round( screenHeight * top / 100 );
			
			mainPanel.setOrientation( LinearLayout.HORIZONTAL );
			mainPanel.setBackgroundColor( backgroundColor );

			// Dividing by 10 before multiplying by 9 truncates first; viewWide 356 gives 35 * 9 =
			// 315.
			int insideWide = viewWide / 10 * 9;
			int insideHigh = viewHigh / 10 * 9;
			
			// midWide is one of three keypad columns; midHigh is one row of six, which covers four
			// keypad rows plus the heading and the password field at two thirds of a row each,
			// about 5.33 rows in all.
			int midWide = insideWide / 3;
			int midHigh = insideHigh / 6;
			
			// an extra row is needed for the clock in button
			if( program.hasAccuShift() && showClockInButton )
			{
				// With the clock-in row there are five full rows plus the two short ones, about
				// 6.33 of 7; for example insideHigh 700 gives midHigh 100 and heading and field
				// heights of 66.
				midHigh = insideHigh / 7;
			}
				
			Font keypadFont = program.getFont( "NORMAL", "LOGIN_NUMPAD" );
			Font headingFont = program.getFont( "NORMAL", "LOGIN_HEADING" );
			Font passwordFont = program.getFont( "NORMAL", "LOGIN_PASSWORD" );
			Font copyrightFont = program.getFont( "NORMAL", "LOGIN_COPYRIGHT_SMALL" );
			
			// Font sizes are cast to int, so fractional sizes are dropped before setTextSize.
			numPadTextSize = ( int )keypadFont.size;
			Typeface numPadTypeFace = keypadFont.typeface;
			
			headingTextSize = ( int )headingFont.size;
			passwordTextSize = ( int )passwordFont.size;
			copyRightTextSize = ( int )copyrightFont.size;

			main = new FrameLayout( program.getContext() ); 
			
			// Both key listeners return false, so key events are not consumed and keep their
			// default handling.
			main.setOnKeyListener( new View.OnKeyListener()
			{
				public boolean onKey( View v, int keyCode, KeyEvent event )
				{
					return false;
				}
			});
			
			mainPanel.setOnKeyListener( new View.OnKeyListener()
			{
				public boolean onKey( View v, int keyCode, KeyEvent event )
				{
					return false;
				}
			});
			
			// Setting an empty click listener makes the panel clickable, so taps on its background
			// are absorbed instead of reaching views behind the login screen.
			mainPanel.setOnClickListener( new View.OnClickListener()
			{
				public void onClick( View v )
				{
				}
			});
			
			// mainPanel is given the pixel size and is offset from main's top-left corner by
			// margins of viewLeft and viewTop.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( viewWide, viewHigh );
			params.setMargins( viewLeft, viewTop, 0, 0 );
			params.gravity = Gravity.TOP;

			main.addView( mainPanel, params );
    		
			LinearLayout.LayoutParams liParams;
			
			LinearLayout numPadPanel = new LinearLayout( program.getContext() );
			numPadPanel.setOrientation( LinearLayout.VERTICAL );
			
			LinearLayout numPadPanel2 = new LinearLayout( program.getContext() );
			
			int offsetY = midHigh / 2;
			
			liParams = new LinearLayout.LayoutParams( ( midWide * 3 ), ( viewHigh - offsetY ) );
			liParams.gravity = Gravity.CENTER;
			liParams.setMargins( 0, 0, 0, 0 );
			liParams.weight = .01f;

			numPadPanel2.setBackgroundColor( keypadBackground );
			numPadPanel.addView( layout, liParams );
			layout.setBackgroundColor( keypadBackground );

			liParams = new LinearLayout.LayoutParams( viewWide, LinearLayout.LayoutParams.WRAP_CONTENT );
			liParams.gravity = Gravity.CENTER_HORIZONTAL;
			liParams.setMargins( 0, 0, 0, 0 );
			String docText = program.getCopyright() + " v" + program.getVersion();
			TextView docView = new TextView( program.getContext() );
			docView.setBackgroundColor( keypadBackground );
			docView.setTextColor( numpadTextColor2 );
			docView.setTypeface( numPadTypeFace );
			docView.setText( docText );
			docView.setTextSize( copyRightTextSize );
			docView.setGravity( Gravity.CENTER_HORIZONTAL );

			numPadPanel.addView( docView, liParams );
			
			liParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			liParams.gravity = Gravity.CENTER;
			liParams.weight = .01f;
			
			numPadPanel2.addView( numPadPanel, liParams );
			
			liParams = new LinearLayout.LayoutParams( insideWide, viewHigh );
			liParams.gravity = Gravity.RIGHT;
			liParams.weight = .01f;
			mainPanel.addView( numPadPanel2, liParams );

			// The heading's ID is the anchor that both password views use with the BELOW rule, so
			// it must differ from every other ID in layout.
			TextView heading = new TextView( program.getContext() );
			heading.setId( 2001 );
			heading.setInputType( InputType.TYPE_NULL );
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams( ( midWide * 3 ), ( int )( midHigh / 1.5 ) );
			logoParams.addRule( RelativeLayout.ALIGN_TOP );
			logoParams.addRule( RelativeLayout.ALIGN_LEFT );
			logoParams.setMargins( 0, 0, 0, midHigh / 4 );

			heading.setLayoutParams( logoParams );
			heading.setTextSize( headingTextSize );
			heading.setGravity( Gravity.CENTER );
			heading.setText( program.getLiteral( "Login" ) );
			heading.setTextColor( textColor );

			layout.addView( heading, logoParams );
			
			// A single default-state drawable; the same instance is set as background on password
			// and passwordText so the two look alike when their visibility is swapped.
			StateListDrawable states = new StateListDrawable();
			Drawable img = program.getGraphicImage( "PASSWORD_FIELD", ( midWide * 3 ), ( int )( midHigh / 1.5 ), "" );

			states.addState( new int[]{}, img );            
			
			// Sits in the same position as passwordText, directly below the heading; only one of
			// the two is visible at a time.
			password = new EditText( program.getContext() );
			password.setId( 100 );
            RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams( ( midWide * 3 ), ( int )( midHigh / 1.5 ) );
			rlparams.addRule( RelativeLayout.BELOW, heading.getId() );
			rlparams.addRule( RelativeLayout.ALIGN_LEFT );
			rlparams.setMargins( 0, 0, 0, 0 );
			password.setLayoutParams( rlparams );
			password.setTextSize( passwordTextSize );
			password.setGravity( Gravity.CENTER );
			password.setTextColor( backgroundColor );
			password.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
			
			InputMethodManager imm = ( InputMethodManager )program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( password.getWindowToken(), 0 );	

			layout.addView( password );
			password.setTypeface( numPadTypeFace );
			password.setBackgroundDrawable( states );
			
			StateListDrawable states1 = states;
			passwordText = new TextView( program.getContext() );
			passwordText.setBackgroundDrawable( states1 );
			passwordText.setId( 1001 );
			passwordText.setInputType( InputType.TYPE_NULL );
			rlparams = new RelativeLayout.LayoutParams( ( midWide * 3 ), ( int )( midHigh / 1.5 ) );
			rlparams.addRule( RelativeLayout.BELOW, heading.getId() );
			rlparams.addRule( RelativeLayout.ALIGN_LEFT );
			passwordText.setLayoutParams( rlparams );
			passwordText.setTextSize( passwordTextSize );
			passwordText.setGravity( Gravity.CENTER );
			passwordText.setTextColor( backgroundColor );
			// On ACTION_UP a tap in the right 17% clears both views; for getRight() 603, l is 600,
			// the zone width is 102 and any x of at least 498 clears. Returning true consumes
			// every touch on this view.
			passwordText.setOnTouchListener( new View.OnTouchListener()
			{
				@Override
				public boolean onTouch( View v, MotionEvent event )
				{
					// a tap near the right edge of the field clears the entry
					if( event.getAction() == MotionEvent.ACTION_UP )
					{
						int l = v.getRight();
						l -= 3;
						int width = ( int )( l * .17 );
						
						int l2 = l - width;
						if( event.getX() >= l2 )
						{
							password.setText( "" );
							passwordText.setText( "" );
						}
					}

					return true;
				}
			});
			
			// Swaps the bullet view for the real EditText and asks for the soft keyboard so the
			// user can type instead of using the keypad.
			passwordText.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick( View v )
				{
					passwordText.setVisibility( View.INVISIBLE );
					password.setVisibility( View.VISIBLE );
					InputMethodManager imm = ( InputMethodManager )program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.showSoftInput( password, 0 );	
				}
			});
			layout.addView( passwordText, rlparams );
			passwordText.setText( "" );
			passwordText.setTypeface( numPadTypeFace );
			
			password.setVisibility( View.INVISIBLE );

			loginButton = new Button( program.getContext() );

			loginButton.setId( 200 );
			loginButton.setFocusable( true );
			loginButton.setGravity( Gravity.CENTER_VERTICAL );
			loginButton.setPadding( midWide / 3, 0, 0, 0 );
			loginButton.setTextColor( 0xFF000000 );
			loginButton.setInputType( InputType.TYPE_NULL );
			// Submits the EditText text, clears it and shows the bullet view again; passwordText
			// keeps its bullets until showLogin or the right-edge tap empties it, and the panel
			// hides only when a current user results.
			loginButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					program.loginCurrentUser( password.getText().toString() );
					password.setText( "" );
					
					password.setVisibility( View.INVISIBLE );
					passwordText.setVisibility( View.VISIBLE );
					if( program.getCurrentUser() != null )
						hide();
				}
			});
			loginButton.setTypeface( numPadTypeFace );

			// Created in every case but added to layout only when the clock-in condition holds; a
			// click starts the core's AccuShift mobile launch.
			Button clockInButton = new Button( program.getContext() );
			clockInButton.setId( 250 );
			clockInButton.setTextColor( textColor );
			clockInButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					program.launchAccuShiftMobile();
				}
			});
			clockInButton.setTypeface( numPadTypeFace );
			
			// Negative top padding raises the label for keypad text sizes above 30, so a large
			// digit fits in a cell of height midHigh.
			int padding = 0;
			if( numPadTextSize > 30 )
				padding = -6;
			
			// One keypad cell in size, midWide by midHigh; the pressed image is derived from it by
			// the core.
			numPadDrawable = program.getGraphicImage( "LOGIN_NUM_PAD_BUTTON", midWide, midHigh, "" );
			numPadDownDrawable = program.getPressedStateImage( "LOGIN_NUM_PAD_BUTTON_DOWN", numPadDrawable, true );
			final Button seven = new Button( program.getContext() );
            
            StateListDrawable sevenState = new StateListDrawable();
            // StateListDrawable uses the first state that matches, and focused is listed before
            // pressed, so a pressed button that also had focus would show the normal image; the
            // digit buttons are made non-focusable further down, so the pressed image applies.
            sevenState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            sevenState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            sevenState.addState(new int[]{}, numPadDrawable );
            
            seven.setBackgroundDrawable( sevenState );
            
			seven.setId( 700 );
			seven.setTextSize( numPadTextSize );

			// The grid is built with rules only: the first column uses ALIGN_LEFT, the others
			// RIGHT_OF their left neighbor, and each row goes BELOW a button of the row above, or
			// below passwordText for the first row.
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, passwordText.getId() );
			buttonParams.addRule( RelativeLayout.ALIGN_LEFT );
			buttonParams.setMargins( 0, 0, 0, 0 );
			seven.setLayoutParams( buttonParams );

			layout.setPadding( 0, 0, 0, 0 );

			layout.addView( seven );

			seven.setText( "7" );
			seven.setPadding( 0, padding, 0, 0 );
			seven.setTextColor( numPadTextColor );
			seven.setTypeface( numPadTypeFace );

			seven.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// Every digit button appends its digit to password and one bullet to
					// passwordText, so keypad entry keeps the two texts the same length.
					password.setText( password.getText().toString() + "7" );
					
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});
			
			final Button eight = new Button( program.getContext() );
            
            StateListDrawable eightState = new StateListDrawable();
            eightState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            eightState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            eightState.addState(new int[]{}, numPadDrawable );
            
            eight.setBackgroundDrawable( eightState );
            
			eight.setId( 800 );
			eight.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, passwordText.getId() );
			buttonParams.addRule( RelativeLayout.RIGHT_OF, seven.getId() );
			buttonParams.setMargins( 0, 0, 0, 0 );
			eight.setLayoutParams( buttonParams );

			layout.addView( eight );

			eight.setText( "8" );
			eight.setPadding( 0, padding, 0, 0 );
			eight.setTextColor( numPadTextColor );
			eight.setTypeface( numPadTypeFace );
			eight.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "8" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});

			final Button nine = new Button( program.getContext() );
			
			StateListDrawable nineState = new StateListDrawable();
            nineState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            nineState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            nineState.addState(new int[]{}, numPadDrawable );
            
            nine.setBackgroundDrawable( nineState );
            
			nine.setId( 900 );
			nine.setTextSize( numPadTextSize );
			nine.setTextColor( numPadTextColor );
			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, passwordText.getId() );
			buttonParams.addRule( RelativeLayout.RIGHT_OF, eight.getId() );
			buttonParams.setMargins( 0, 0, 0, 0 );
			nine.setLayoutParams( buttonParams );

			layout.addView( nine );

			nine.setText( "9" );
			nine.setPadding( 0, padding, 0, 0 );
			nine.setTypeface( numPadTypeFace );
			nine.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "9" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});
			StateListDrawable fourState = new StateListDrawable();
            fourState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            fourState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            fourState.addState(new int[]{}, numPadDrawable );

			final Button four = new Button( program.getContext() );
            four.setBackgroundDrawable( fourState );
			four.setId( 400 );
			four.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, seven.getId() );
			buttonParams.addRule( RelativeLayout.ALIGN_LEFT );
			buttonParams.setMargins( 0, 0, 0, 0 );
			four.setLayoutParams( buttonParams );

			layout.addView( four );

			four.setText( "4" );
			four.setPadding( 0, padding, 0, 0 );
			four.setTextColor( numPadTextColor );
			four.setTypeface( numPadTypeFace );
			four.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "4" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});

			StateListDrawable childState = new StateListDrawable();
            childState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            childState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            childState.addState(new int[]{}, numPadDrawable );

			StateListDrawable fiveState = new StateListDrawable();
            fiveState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            fiveState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            fiveState.addState(new int[]{}, numPadDrawable );
            
			final Button five = new Button( program.getContext() );
            five.setBackgroundDrawable( fiveState );
			five.setId( 500 );
			five.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, eight.getId() );
			buttonParams.addRule( RelativeLayout.RIGHT_OF, four.getId() );
			buttonParams.setMargins( 0, 0, 0, 0 );
			five.setLayoutParams( buttonParams );

			layout.addView( five );

			five.setText( "5" );
			five.setPadding( 0, padding, 0, 0 );
			five.setTextColor( numPadTextColor );
			five.setTypeface( numPadTypeFace );
			five.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "5" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});

		     
			final Button six = new Button( program.getContext() );
			
			StateListDrawable sixState = new StateListDrawable();
            sixState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            sixState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            sixState.addState(new int[]{}, numPadDrawable );
            
            six.setBackgroundDrawable( sixState );
			six.setId( 600 );
			six.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, nine.getId() );
			buttonParams.addRule( RelativeLayout.RIGHT_OF, five.getId() );
			buttonParams.setMargins( 0, 0, 0, 0 );
			six.setLayoutParams( buttonParams );

			layout.addView( six );

			six.setText( "6" );
			six.setPadding( 0, padding, 0, 0 );
			six.setTextColor( numPadTextColor );
			six.setTypeface( numPadTypeFace );
			six.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "6" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});

			StateListDrawable oneState = new StateListDrawable();
            oneState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            oneState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            oneState.addState(new int[]{}, numPadDrawable );
            
			final Button one = new Button( program.getContext() );
            one.setBackgroundDrawable( oneState );
			// IDs are not in digit order; the RIGHT_OF and BELOW rules need each ID to be unique
			// within layout.
			one.setId( 410 );
			one.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, four.getId() );
			buttonParams.addRule( RelativeLayout.ALIGN_LEFT );
			buttonParams.setMargins( 0, 0, 0, 0 );
			one.setLayoutParams( buttonParams );

			layout.addView( one );

			one.setText( "1" );
			one.setPadding( 0, padding, 0, 0 );
			one.setTextColor( numPadTextColor );
			one.setTypeface( numPadTypeFace );
			one.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "1" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});
			
			StateListDrawable twoState = new StateListDrawable();
            twoState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            twoState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            twoState.addState(new int[]{}, numPadDrawable );
            
			final Button two = new Button( program.getContext() );
			two.setBackgroundDrawable( twoState );
			two.setId( 420 );
			two.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, five.getId() );
			buttonParams.addRule( RelativeLayout.RIGHT_OF, one.getId() );
			buttonParams.setMargins( 0, 0, 0, 0 );
			two.setLayoutParams( buttonParams );

			layout.addView( two );

			two.setText( "2" );
			two.setPadding( 0, padding, 0, 0 );
			two.setTextColor( numPadTextColor );
			two.setTypeface( numPadTypeFace );
			two.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "2" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});
			
			StateListDrawable threeState = new StateListDrawable();
            threeState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            threeState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            threeState.addState(new int[]{}, numPadDrawable );
            
			final Button three = new Button( program.getContext() );
			three.setBackgroundDrawable( threeState );
			three.setId( 300 );
			three.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			// Anchored below four rather than six, which puts three in the same 1-2-3 row, because
			// four and six share a row.
			buttonParams.addRule( RelativeLayout.BELOW, four.getId() );
			buttonParams.addRule( RelativeLayout.RIGHT_OF, two.getId() );
			buttonParams.setMargins( 0, 0, 0, 0 );
			three.setLayoutParams( buttonParams );

			layout.addView( three );

			three.setText( "3" );
			three.setPadding( 0, padding, 0, 0 );
			three.setTextColor( numPadTextColor );
			three.setTypeface( numPadTypeFace );
			
			three.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "3" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});

			StateListDrawable zeroState = new StateListDrawable();
            zeroState.addState(new int[]{ android.R.attr.state_focused }, numPadDrawable );
            zeroState.addState(new int[]{ android.R.attr.state_pressed }, numPadDownDrawable );
            zeroState.addState(new int[]{}, numPadDrawable );
			
			final Button zero = new Button( program.getContext() );
			zero.setBackgroundDrawable( zeroState );
			zero.setId( 950 );
			zero.setTextSize( numPadTextSize );

			buttonParams = new RelativeLayout.LayoutParams( midWide, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, one.getId() );
			buttonParams.addRule( RelativeLayout.ALIGN_LEFT );
			buttonParams.setMargins( 0, 0, 0, 0 );
			zero.setLayoutParams( buttonParams );

			layout.addView( zero );

			zero.setText( "0" );
			zero.setPadding( 0, padding, 0, 0 );
			zero.setTextColor( numPadTextColor );
			zero.setTypeface( numPadTypeFace );
			zero.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					password.setText( password.getText().toString() + "0" );
					passwordText.setText( passwordText.getText().toString() + bulletCharacter );
				}
			});

			// The clock-in button spans all three columns in a row below zero, which is why
			// midHigh was computed from seven rows.
			if( program.hasAccuShift() && showClockInButton )
			{
				String name = "Clock In/Out";
				Drawable back = program.getGraphicImage( "CLOCK_IN_BUTTON", midWide * 3, midHigh, name );
				Drawable backDown = null;
				backDown = program.getPressedStateImage( "CLOCK_IN_BUTTON", back, true );
				StateListDrawable backGround = new StateListDrawable();
	            backGround.addState( new int[]{ android.R.attr.state_focused }, back );
	            backGround.addState( new int[]{ android.R.attr.state_pressed }, backDown ); 
	            backGround.addState( new int[]{}, back );
				buttonParams = new RelativeLayout.LayoutParams( ( midWide * 3 ), midHigh );
				buttonParams.addRule( RelativeLayout.BELOW, zero.getId() );
				buttonParams.addRule( RelativeLayout.ALIGN_LEFT );
				buttonParams.setMargins( 0, 0, 0, 0 );
				clockInButton.setLayoutParams( buttonParams );
				clockInButton.setBackgroundDrawable( backGround );
				clockInButton.setTextColor( numPadTextColor );
				clockInButton.setTextSize( numPadTextSize );
				clockInButton.setTypeface( numPadTypeFace );
				clockInButton.setPadding( 0, padding, 0, 0 );
				layout.addView( clockInButton );
			}
			
			// The login button takes the two columns to the right of zero, in the last keypad row
			// below two.
			buttonParams = new RelativeLayout.LayoutParams( midWide * 2, midHigh );
			buttonParams.addRule( RelativeLayout.BELOW, two.getId() );
			buttonParams.addRule( RelativeLayout.RIGHT_OF, zero.getId() );
			buttonParams.addRule( RelativeLayout.ALIGN_RIGHT );
			loginButton.setLayoutParams( buttonParams );

			layout.addView( loginButton );
			// The ID is replaced after the button was added; no other view in layout anchors on
			// the login button, so no rule depends on either value.
			loginButton.setId( 290 );
			loginButton.setTextSize( numPadTextSize );
            
            StateListDrawable loginState = new StateListDrawable();
            Drawable LogBack = program.getGraphicImage( "LOGIN_ACCEPT_BUTTON", midWide * 2, midHigh, "" );
			Drawable logBackDown = null;
			logBackDown = program.getPressedStateImage( "LOGIN_ACCEPT_BUTTON", LogBack, true );
            // Here pressed is listed before focused, so the pressed image shows even while the
            // button is focused.
            loginState.addState(new int[]{ android.R.attr.state_pressed }, logBackDown );
            loginState.addState(new int[]{ android.R.attr.state_focused }, LogBack );
            loginState.addState(new int[]{}, LogBack );
            loginButton.setBackgroundDrawable( loginState );
			loginButton.setFocusable( false );
			loginButton.setTypeface( numPadTypeFace );
			
			// Keeping the keypad unfocusable means the focused state never matches before pressed
			// in the state lists above.
			seven.setFocusable( false );
			eight.setFocusable( false );
			nine.setFocusable( false );
			four.setFocusable( false );
			five.setFocusable( false );
			six.setFocusable( false );
			one.setFocusable( false );
			two.setFocusable( false );
			three.setFocusable( false );
			zero.setFocusable( false );
			
			passwordText.setFocusable( false );
			password.setFocusable( false );
			layout.requestLayout();
			// main fills the program's frame, while mainPanel inside it keeps the computed
			// position and size.
			program.addView( main, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT ) );
		}
	}

	/**
	 * isShown returns true only if main and all of its ancestors are visible and attached.
	 */
	public boolean isShowing()
	{
		return main.isShown();
	}
	
	public void setUserLogin( boolean status )
	{
	}

	/**
	 * Click handler that appends a given string to password and one bullet to passwordText.
	 */
	public class CustomClickListener implements View.OnClickListener
	{
		private String text;

		public CustomClickListener( String s )
		{
			this.text = s;
		}

		public void onClick( View v )
		{
			// One bullet is added per click whatever the length of text, so "12" adds two
			// characters but only one bullet.
			password.setText( password.getText().toString() + text );
			passwordText.setText( passwordText.getText().toString() + bulletCharacter );
		}
	}
}
