/*
 * Shows a password-only login dialog with Cancel, Clear and Login buttons, sized and placed as
 * percentages of the device screen. initialize must run first: it reads the layout, colour and
 * font settings and turns the percentages into pixel sizes. showLogin then calls show(), which on
 * the first call runs onCreate; onCreate sets aside room for the title bar, builds the views
 * through buildScreen and positions the window. The buttons end the dialog by handing control back
 * to the program, either through loginUser or through checkSecurePasscode with the entered text
 * and the userLogin flag.
 */
package Mobile.Android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class LoginSecureScreen extends Dialog implements LoginScreenBase
{
	AccuPOSCore program = null;
	RelativeLayout layout = null;
	
	/**
	 * Pixel geometry derived in initialize from the percentage settings; viewHigh is later reduced
	 * by titleHeight in onCreate.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textSize;
	int textLargeSize;
	int textColor = Color.BLACK;
	int backColor = 0;
	boolean portrait = true;
	EditText password = null;
	Button loginButton = null;
	int titleHeight = 0;
	Typeface typeface = null;
	
	/**
	 * Passed unchanged to checkSecurePasscode, so the program can tell which kind of login the
	 * passcode is for.
	 */
	boolean userLogin = true;
	
	public LoginSecureScreen(AccuPOSCore program)
	{
		super(program.getContext());
		this.program = program;
	}
	
	public void setUserLogin(boolean userLogin)
	{
		this.userLogin = userLogin;
	}
	
	public void showLogin()
	{
		// Orientation is applied before show() so the dialog opens against the screen shape that
		// initialize used for its sizes.
		if (portrait) program.setPortrait();
		else program.setLandscape();
		// On the first call show() runs onCreate, which builds password, so password is non-null
		// by the next lines.
		show();
		// Back and outside taps cannot close the dialog; it ends only through the Cancel or Login
		// handlers.
		setCancelable(false);
		
		password.setText("");
		password.requestFocus();
		InputMethodManager manager = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void dismissLogin()
	{
		dismiss();
	}

	@SuppressWarnings("deprecation")
	public void buildScreen() {

		// The dialog is split into a grid of sixths, with 20 px reserved for the gap above the
		// buttons: for viewWide 600 and a reduced viewHigh of 504, each button is 100 by 80.
		final int buttonWide = viewWide/6, buttonHigh = (viewHigh-20)/6;
		
		layout = new RelativeLayout(program.getContext());
		
		layout.setBackgroundColor(backColor);
		layout.setFocusable(false);

    	password = new EditText(program.getContext());
    	// Fixed ids let the button layout rules below refer to the field and to each other with
    	// BELOW and RIGHT_OF.
    	password.setId(100);
    	// The field is two button widths wide and centred horizontally, so it spans the middle
    	// third of the dialog.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWide*2, buttonHigh);
    	params.addRule(RelativeLayout.ALIGN_TOP); 
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	password.setLayoutParams(params);
    	password.setTextSize(textSize);
    	password.setGravity(Gravity.CENTER);
    	password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    	password.setTypeface(typeface);
    	layout.addView(password);
	      
		// getIdentifier returns 0 when a drawable is not packaged, so each missing colour image
		// falls back to the generic "number" and "down" images.
		int imageIdUp = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
	    int imageIdDown = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
	    if(imageIdUp <= 0) imageIdUp = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    if(imageIdDown <= 0) imageIdDown = program.getActivity().getResources().getIdentifier("down", "drawable", program.getActivity().getPackageName());
	    // The pressed state shows the "up" image, while the focused and default states both show
	    // the "down" image; the empty state set must be added last because the first matching
	    // state wins.
	    StateListDrawable states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed}, 
	    		program.getActivity().getResources().getDrawable(imageIdUp));
	    states.addState(new int[] {android.R.attr.state_focused}, 
	    		program.getActivity().getResources().getDrawable(imageIdDown));
	    states.addState(new int[] { },
	    		program.getActivity().getResources().getDrawable(imageIdDown));
	    
		final Button cancelBtn = new Button(program.getContext());
		cancelBtn.setId(222);
		cancelBtn.setFocusable(true);
		cancelBtn.setText(program.getLiteral("Cancel"));
		cancelBtn.setBackgroundDrawable(states);
		cancelBtn.setTypeface(typeface);
		cancelBtn.setTextSize(textLargeSize);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View view) {
				// The field is emptied and the keyboard hidden before control passes to loginUser,
				// so no typed text remains once the dialog closes.
				password.setText("");
				InputMethodManager manager = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(password.getWindowToken(), 0);
				program.loginUser();
    			dismiss();
	    	}
		});
		
		imageIdUp = program.getActivity().getResources().getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
	    imageIdDown = program.getActivity().getResources().getIdentifier("bluedown", "drawable", program.getActivity().getPackageName());
	    if(imageIdUp <= 0) imageIdUp = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    if(imageIdDown <= 0) imageIdDown = program.getActivity().getResources().getIdentifier("down", "drawable", program.getActivity().getPackageName());
	    // A new StateListDrawable is built for each button so that each button tracks its own
	    // pressed and focused state.
	    states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed}, 
	    		program.getActivity().getResources().getDrawable(imageIdUp));
	    states.addState(new int[] {android.R.attr.state_focused}, 
	    		program.getActivity().getResources().getDrawable(imageIdDown));
	    states.addState(new int[] { },
	    		program.getActivity().getResources().getDrawable(imageIdDown));
	    
		final Button clearBtn = new Button(program.getContext());
		clearBtn.setId(333);
		clearBtn.setFocusable(true);
		clearBtn.setText(program.getLiteral("Clear"));
		clearBtn.setTextColor(textColor);
		clearBtn.setBackgroundDrawable(states);
	    clearBtn.setFocusable(true);
	    clearBtn.setTypeface(typeface);
	    clearBtn.setTextSize(textLargeSize);
		clearBtn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View view) {
	    		password.setText("");
	    	}
		});

		imageIdUp = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
	    imageIdDown = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
	    if(imageIdUp <= 0) imageIdUp = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    if(imageIdDown <= 0) imageIdDown = program.getActivity().getResources().getIdentifier("down", "drawable", program.getActivity().getPackageName());
	    states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed}, 
	    		program.getActivity().getResources().getDrawable(imageIdUp));
	    states.addState(new int[] {android.R.attr.state_focused}, 
	    		program.getActivity().getResources().getDrawable(imageIdDown));
	    states.addState(new int[] { },
	    		program.getActivity().getResources().getDrawable(imageIdDown));
	    
		// Unlike the other buttons, Login is the only one whose handler can leave the dialog open.
		final Button loginBtn = new Button(program.getContext());
		loginBtn.setId(444);
		loginBtn.setText(program.getLiteral("Login"));
		loginBtn.setTextColor(textColor);
		loginBtn.setBackgroundDrawable(states);
	    loginBtn.setFocusable(true);
		loginBtn.setTypeface(typeface);
	    loginBtn.setTextSize(textLargeSize);
	    loginBtn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View view) {
	    		// An empty field is ignored and the dialog stays open; otherwise the text is
	    		// copied, the field cleared and the keyboard hidden before the passcode is
	    		// checked.
	    		String str = new String(password.getText().toString());
	    		if (!str.isEmpty())
	    		{
	    			password.setText("");
	    			InputMethodManager manager = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    			manager.hideSoftInputFromWindow(password.getWindowToken(), 0);
	    			program.checkSecurePasscode(str, userLogin);
	    			dismiss();
	    		}
	    	}
		});

		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		flParams.setMargins(0, 0, 0, 0);
		// The content view is set before the buttons are added, and the buttons are then placed
		// with their own RelativeLayout parameters.
		setContentView(layout, flParams);

		this.setTitle(program.getLiteral("AccuPOS Secure Login"));
		
    	// Buttons sit 20 px below the field in one row: Cancel is indented by one button width,
    	// and Clear and Login follow with half-width gaps, so the row ends at 5 widths, near 5/6
    	// of viewWide when it divides evenly.
    	RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
    	params21.addRule(RelativeLayout.BELOW, password.getId());
    	params21.setMargins(buttonWide, 20, 0, 0);
    	layout.addView(cancelBtn, params21);
    	RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
    	params22.addRule(RelativeLayout.BELOW, password.getId());
        params22.addRule(RelativeLayout.RIGHT_OF, cancelBtn.getId());
    	params22.setMargins(buttonWide/2, 20, 0, 0);
    	layout.addView(clearBtn, params22);
    	RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
    	params23.addRule(RelativeLayout.BELOW, password.getId());
    	params23.addRule(RelativeLayout.RIGHT_OF, clearBtn.getId());
    	params23.setMargins(buttonWide/2, 20, 0, 0);
    	layout.addView(loginBtn, params23);
    	
		// Forces a fresh layout pass, since views were added after setContentView.
		layout.requestLayout();
	}
	
	@Override
	public void initialize(Hashtable sourceHash)
	{
		// With a null table every size stays 0 and the colours stay at their defaults.
		if (sourceHash!= null)
		{
			String sss;
			
			sss = (String)sourceHash.get("Top");
			int viewTopPercent = 0;
		    // A non-numeric value is not caught here, so the NumberFormatException propagates out
		    // of initialize.
		    if (sss != null && sss.length()>0) viewTopPercent = Integer.parseInt(sss);
		    
		    sss = (String)sourceHash.get("Left");
		    int viewLeftPercent = 0;
		    if (sss != null && sss.length()>0) viewLeftPercent = Integer.parseInt(sss);
		    
		    sss = (String)sourceHash.get("Width");
		    int viewWidePercent = 0;
		    if (sss != null && sss.length()>0) viewWidePercent = Integer.parseInt(sss);
		    
		    sss = (String)sourceHash.get("Height");
		    int viewHighPercent = 0;
		    if (sss != null && sss.length()>0) viewHighPercent = Integer.parseInt(sss);
		    
		    sss = (String)sourceHash.get("Orientation");
		    // Only a case-insensitive "Landscape" changes the orientation; any other value leaves
		    // portrait as it was.
		    if (sss != null && sss.compareToIgnoreCase("Landscape")==0) portrait = false;
		    
		    sss = (String)sourceHash.get("BackgroundColor");
			 if (sss != null && sss.length()>0)
			 {
				 // An unparseable colour falls back to transparent, and text colour below falls
				 // back to black.
				 try {backColor = Color.parseColor(sss);}
				 catch (Exception e) {backColor = Color.TRANSPARENT;}
			 }
			 
		    sss = (String)sourceHash.get("TextColor");
			 if (sss != null && sss.length()>0)
			 {
				 try {textColor = Color.parseColor(sss);}
				 catch (Exception e) {textColor = Color.BLACK;}
			 }
			 
			 // Screen size is queried after the orientation is parsed, because width and height
			 // depend on it.
			 Point pp = program.getDeviceScreenSize(portrait, false);
			 
			 int screenWide = pp.x;
			 int screenHigh = pp.y;
			 // Integer arithmetic truncates before the rounding, for example 1080 × 55 / 100 gives
			 // 594.
			 viewWide = Math.round(screenWide*viewWidePercent/100);
			 viewHigh = Math.round(screenHigh*viewHighPercent/100);
			 viewTop = Math.round(screenHigh*viewTopPercent/100);
			 viewLeft = Math.round(screenWide*viewLeftPercent/100);
	    
			 typeface = Typeface.create("android:arial", Typeface.BOLD);
				 
	    	 	textSize = 16;
				 String ss = (String)sourceHash.get("FontSize");
				 try
				 {
					 if (ss != null && ss.length()>0)
					 {
						 textSize = Integer.parseInt(ss);
					 }
				 }
				 catch (Exception e){textSize = 16;}
				 
	    	 	// Defaults to 24, but a value that fails to parse sets it to 16.
	    	 	textLargeSize = 24;
				 ss = (String)sourceHash.get("FontLargeSize");
				 try
				 {
					 if (ss != null && ss.length()>0)
					 {
						 textLargeSize = Integer.parseInt(ss);
					 }
				 }
				 catch (Exception e){textLargeSize = 16;}
		} 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Title bar height in pixels by screen density: 48 for low, 64 for medium and 96 for every
		// other value.
		titleHeight = 0;
		int ddd = metrics.densityDpi;
		switch (ddd)
		{
		 case DisplayMetrics.DENSITY_LOW:
			 titleHeight = 48;
			 break;
		 case DisplayMetrics.DENSITY_MEDIUM:
			 titleHeight = 64;
			 break;
		 case DisplayMetrics.DENSITY_HIGH:
		 case DisplayMetrics.DENSITY_TV:
		 case DisplayMetrics.DENSITY_XHIGH:
		 case DisplayMetrics.DENSITY_400:
		 case DisplayMetrics.DENSITY_XXHIGH:
		 case DisplayMetrics.DENSITY_XXXHIGH:
			 titleHeight = 96;
			 break;
		 default:
			 titleHeight = 96;
			 break;
		}
		// Taken off before buildScreen so the button grid fits under the title; the window height
		// below adds it back, leaving the total window at the configured height.
		viewHigh -= titleHeight;
		
    	buildScreen();
		WindowManager.LayoutParams prms = getWindow().getAttributes();
		
		prms.x = viewLeft;
		// The window is shifted down by the title height from the configured top.
		prms.y = viewTop+titleHeight;
		prms.width = viewWide;
		prms.height = viewHigh+titleHeight;
		prms.gravity = Gravity.TOP | Gravity.LEFT;
		prms.horizontalMargin = 0;
		prms.verticalMargin = 0;
		prms.horizontalWeight = 1;
		prms.verticalWeight = 1;

		getWindow().setAttributes(prms);
    	// The window attributes are set before the superclass call.
    	super.onCreate(savedInstanceState);
    }

	@Override
	public void setSwipe(String params) {
	}
}
