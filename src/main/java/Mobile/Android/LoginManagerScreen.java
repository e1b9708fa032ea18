/*
 * Shows a manager passcode dialog with an on-screen numeric keypad, and also handles a card swipe.
 * initialize builds every view from a Hashtable of string settings. It must run before showLogin,
 * because showLogin clears the password and passwordText fields that initialize creates. Each
 * digit key appends its digit to a hidden EditText and an asterisk to a visible TextView. Login
 * passes the hidden text to program.checkManagerPasscode, Cancel calls
 * program.doManagerOverrideCancel, and setSwipe sends the cleaned swipe to
 * program.loginCurrentUser.
 */
package Mobile.Android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

/************************************************************************************************************/
public class LoginManagerScreen extends Dialog implements LoginScreenBase
{
RelativeLayout layout = null;
int viewWide = 0;
int viewHigh = 0;
int viewTop = 0;
int viewLeft = 0;
/**
 * Starts at 16, but initialize always replaces it with 30 or the parsed FontSize before any view
 * uses it.
 */
int textSize = 16;
/**
 * Holds 0, which as an ARGB int is fully transparent, until initialize parses a non-empty
 * TextColor setting; an unparseable one gives Color.BLACK.
 */
int textColor = 0;
/**
 * Becomes false only when the Orientation setting equals "Landscape", ignoring case. It picks the
 * screen size used for sizing and the orientation that showLogin applies.
 */
boolean portrait = true;
/**
 * Core object that receives every outcome of this dialog: swipe logins, passcode checks, cancels,
 * and literal lookups for labels.
 */
AccuPOSCore program;
/**
 * Holds the real digits typed. It stays invisible unless the user taps passwordText, so its text
 * is what Login submits.
 */
EditText password = null;
/**
 * Mirrors password with one asterisk per keypad digit. It sits in the same top cell as password,
 * so only one of the two is visible at a time.
 */
TextView passwordText = null;
Button loginButton = null;

/***********************************************************************************************************/
public LoginManagerScreen(AccuPOSCore nd)
{
// The dialog is bound to the core's context here, but it has no content until initialize runs.
super(nd.getContext());
program = nd;
}
                      
/***********************************************************************************************************/
public void setSwipe(String swipe)
{
// The reader is stopped while this swipe is handled, so that a second swipe cannot arrive
// mid-login; it is restarted only when the login fails.
program.stopMagReader();
String val = "";
int i = 0;
int n = swipe.length();

// Drops every '?' and ';' character and keeps the rest in order; for example ";1234?" becomes
// "1234". An empty swipe gives an empty string.
for(; i < n; i++)
	{
	char ch = swipe.charAt(i);
	
	if(ch != '?' && ch != ';')
		val += ch;
	}
program.loginCurrentUser(val);

// A non-null current user after loginCurrentUser counts as success: the order view is shown and
// the dialog hidden. Otherwise the reader is restarted for another swipe.
if(program.getCurrentUser() != null)
	{
	program.viewCurrentOrder();
	this.hide();
	}
else
	program.startMagReader();
}
   
/************************************************************************************************************/
public void setUserLogin(boolean active)
{
}


/************************************************************************************************************/
public void showLogin()
{
// The orientation is applied before the dialog is shown, so that the screen matches the sizes
// computed in initialize.
if(portrait)
	program.setPortrait();
else
	program.setLandscape();
// Both fields are cleared together to keep the hidden digits and the asterisks the same length.
password.setText("");
passwordText.setText("");
// Rebuilt on every showing, because the manager action can differ between calls; both the prefix
// and the action name go through getLiteral.
this.setTitle(program.getLiteral("Manager Login for") + " " + program.getLiteral(program.getManagerAction()));
this.show();
}

/************************************************************************************************************/
public void dismissLogin()
{
this.dismiss();
}

/************************************************************************************************************/
public void initialize(Hashtable obj)
{

// The layout is created even when obj is null, but all other views, including password and
// passwordText, are built only inside the non-null branch.
layout = new RelativeLayout(program.getContext());
layout.setFocusable(false);
if(obj != null)
	{
	// Each of Top, Left, Width and Height is parsed only when present and non-empty, otherwise it
	// stays 0. A non-numeric value throws NumberFormatException, which is not caught here.
	String temp = (String)obj.get("Top");
	int top = 0;
	int left = 0;
	int wide = 0;
	int high = 0;
	
	if(temp != null)
		{
		if(temp.length() > 0)
			top = Integer.parseInt(temp);
		}
	temp = (String)obj.get("Left");
	if(temp != null)
		{
		if(temp.length() > 0)
			left = Integer.parseInt(temp);
		}
	temp = (String)obj.get("Width");
	
	if(temp != null)
		{
		if(temp.length() > 0)
			wide = Integer.parseInt(temp);
		}
	temp = (String)obj.get("Height");
	if(temp != null)
		{
		if(temp.length() > 0)
			high = Integer.parseInt(temp);
		}
	temp = (String)obj.get("Orientation");
	if(temp != null && temp.compareToIgnoreCase("Landscape") == 0)
		portrait = false;
	temp = (String)obj.get("BackgroundColor");
	if(temp != null)
		if(temp.length() > 0)
			{
			try
				{
				// Color.parseColor accepts forms such as "#RRGGBB" or a color name; an unparseable
				// value falls back to a transparent background.
				layout.setBackgroundColor(Color.parseColor(temp));
				}
			catch(Exception e)
				{
				layout.setBackgroundColor(Color.TRANSPARENT);	
				}
			}
	
	temp = (String)obj.get("TextColor");
	if(temp != null)
		if(temp.length() > 0)
			{
			try
				{
				// An invalid TextColor gives black; a missing or empty one leaves the field's
				// current value.
				textColor = Color.parseColor(temp);
				}
			catch(Exception e)
				{
				textColor = Color.BLACK;	
				}
			}
	// Gets the device screen size for the chosen orientation; Width and Height below are
	// percentages of it.
	Point screenSize = program.getDeviceScreenSize(portrait,true);
	int localWide = screenSize.x;
	int localHigh = screenSize.y;
	// The multiply and divide use integers, so the result is truncated before Math.round sees it;
	// for example 801 px wide at 50 gives 40050/100 = 400.
	int viewWide = Math.round((localWide * wide)/100);
	int viewHigh = Math.round((localHigh * high)/100);
	Typeface    face=Typeface.create("android:arial", Typeface.BOLD);
		// The 20 px is taken off each dimension first. The keypad has three columns and six rows:
		// the password row, three digit rows, the Clear/0/Login row and the filler/Cancel row. For
		// example, 400 by 600 gives cells of 126 by 96.
		int columnWide = (viewWide - 20)/3;
		int rowHigh = (viewHigh - 20)/6;
		textSize = 30;
		temp = (String)obj.get("FontSize");
		// A FontSize that fails to parse resets textSize to 30 instead of failing the whole setup.
		try
			{
			if(temp != null)
				if(temp.length() > 0)
					textSize = Integer.parseInt(temp);
			}
		catch(Exception e)
			{
			textSize = 30;
			}
		password = new EditText(program.getContext());
		password.setId(100);
		// The password field spans all three columns of the top row.
		RelativeLayout.LayoutParams passParms = new RelativeLayout.LayoutParams(columnWide * 3, rowHigh);
		passParms.addRule(RelativeLayout.ALIGN_TOP);
		passParms.addRule(RelativeLayout.ALIGN_LEFT);
		password.setLayoutParams(passParms);
		password.setTextSize(textSize);
		password.setTextColor(textColor);
		password.setGravity(Gravity.CENTER);
		// The password variation masks the digits if this field is ever shown and typed into
		// directly.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(password);
		password.setTypeface(face);

		// replace the password with a Text without keyboard
		passwordText = new TextView(program.getContext());
		passwordText.setId(1001);
		RelativeLayout.LayoutParams txtParms = new RelativeLayout.LayoutParams(columnWide * 3, rowHigh);
		txtParms.addRule(RelativeLayout.ALIGN_TOP);
		txtParms.addRule(RelativeLayout.ALIGN_LEFT);
		passwordText.setLayoutParams(txtParms);
		passwordText.setTextSize(textSize);
		passwordText.setTextColor(textColor);
		passwordText.setGravity(Gravity.CENTER);
		// Tapping the asterisk row swaps in the real EditText and asks the soft keyboard to open
		// on it, so the digits can also be typed.
		passwordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordText.setVisibility(View.INVISIBLE);
				password.setVisibility(View.VISIBLE);
				InputMethodManager inputMgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(password, 0);
			}
		});
		layout.addView(passwordText, txtParms);
		passwordText.setText("");
		passwordText.setTypeface(face);
		// The EditText starts invisible so that the asterisk view is what shows in the top cell.
		password.setVisibility(View.INVISIBLE);

		loginButton = new Button(program.getContext());
		loginButton.setId(200);
		loginButton.setFocusable(true);
		loginButton.setTextColor(textColor);
		loginButton.setText(program.getLiteral("Login"));
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the passcode is checked. Afterwards both fields
				// are emptied and the asterisk view is restored, so the next showing starts in
				// keypad mode even if the keyboard was used.
				dismiss();
				// The hidden EditText text is submitted, not the asterisks; the second argument is
				// always an empty string here.
				program.checkManagerPasscode(password.getText().toString(), "");
				password.setText("");
				passwordText.setText("");
				password.setVisibility(View.INVISIBLE);
				passwordText.setVisibility(View.VISIBLE);
			}
		});
		loginButton.setTypeface(face);
		Button clear = new Button(program.getContext());
		clear.setId(250);
		clear.setTextColor(textColor);
		clear.setText(program.getLiteral("Clear"));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear only empties both fields and does not change which one is visible.
				password.setText("");
				passwordText.setText("");
			}
		});
		clear.setTypeface(face);
		Button cancel = new Button(program.getContext());
		cancel.setId(257);
		cancel.setTextColor(textColor);
		cancel.setText(program.getLiteral("Cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the fields and visibility the same way Login does, then tells the core
				// the override was cancelled.
				dismiss();
				password.setText("");
				passwordText.setText("");
				password.setVisibility(View.INVISIBLE);
				passwordText.setVisibility(View.VISIBLE);
				program.doManagerOverrideCancel();
			}
		});
		cancel.setTypeface(face);
		// The content view uses the percentage-based size computed above rather than the screen
		// size.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide, viewHigh);
		lp.setMargins(0,0,0,0);
		setContentView(layout, lp);
		
		this.setTitle(program.getLiteral("Manager Login for") + " " + program.getLiteral(program.getManagerAction()));
		// getIdentifier looks up a drawable by name in the app package and returns 0 when no such
		// resource exists.
		int resId = program.getActivity().getResources().getIdentifier("number", "drawable",
                   program.getActivity().getPackageName());
		if (resId <= 0) {
			resId = program.getActivity().getResources().getIdentifier("number", "drawable",
					program.getActivity().getPackageName());
		}
		// Every key shares this pressed-state image; only the normal image differs between keys.
		int downId = program.getActivity().getResources().getIdentifier("numberdown", "drawable",  program.getActivity().getPackageName());
		Button col1 = new Button(program.getContext());
		// A StateListDrawable uses the first state set that matches, so pressed must come before
		// focused, and the empty set, which matches any state, must be last.
		StateListDrawable src1 = new StateListDrawable();
		src1.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src1.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src1.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col1.setBackgroundDrawable(src1);
		col1.setId(700);
		col1.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon1 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		// Each key is placed below the view above it and to the right of its left neighbour. Ids
		// are set before getId is used in a rule, because rules refer to views by id.
		loggon1.addRule(RelativeLayout.BELOW, passwordText.getId());
		loggon1.addRule(RelativeLayout.ALIGN_LEFT);
		loggon1.setMargins(0,0,0,0);
		col1.setLayoutParams(loggon1);
		layout.setPadding(0,0,0,0);
		layout.addView(col1);
		col1.setText("7");
		col1.setTextColor(textColor);
		col1.setTypeface(face);
		col1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every digit key appends its digit to password and one asterisk to passwordText,
				// keeping both lengths equal; for example pressing 7 then 8 gives "78" and "**".
				password.setText(password.getText().toString() + "7");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});

		Button col7 = new Button(program.getContext());
		StateListDrawable src2 = new StateListDrawable();
		src2.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src2.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src2.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col7.setBackgroundDrawable(src2);
		col7.setId(800);
		col7.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon2 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon2.addRule(RelativeLayout.BELOW, passwordText.getId());
		loggon2.addRule(RelativeLayout.RIGHT_OF, col1.getId());
		loggon2.setMargins(0,0,0,0);
		col7.setLayoutParams(loggon2);
		layout.addView(col7);
		col7.setText("8");
		col7.setTextColor(textColor);
		col7.setTypeface(face);
		col7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "8");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});

		Button col13 = new Button(program.getContext());
		StateListDrawable src3 = new StateListDrawable();
		src3.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src3.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src3.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col13.setBackgroundDrawable(src3);
		col13.setId(900);
		col13.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon3 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon3.addRule(RelativeLayout.BELOW, passwordText.getId());
		loggon3.addRule(RelativeLayout.RIGHT_OF, col7.getId());
		loggon3.setMargins(0,0,0,0);
		col13.setLayoutParams(loggon3);
		layout.addView(col13);
		col13.setText("9");
		col13.setTextColor(textColor);
		col13.setTypeface(face);
		col13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "9");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});
		// second row
		Button col4 = new Button(program.getContext());
		StateListDrawable src4 = new StateListDrawable();
		src4.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src4.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src4.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col4.setBackgroundDrawable(src4);
		col4.setId(400);
		col4.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon4 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		// Each row hangs below the matching key of the row above, which stacks the rows at rowHigh
		// intervals.
		loggon4.addRule(RelativeLayout.BELOW, col1.getId());
		loggon4.addRule(RelativeLayout.ALIGN_LEFT);
		loggon4.setMargins(0,0,0,0);
		col4.setLayoutParams(loggon4);
		layout.addView(col4);
		col4.setText("4");
		col4.setTextColor(textColor);
		col4.setTypeface(face);
		col4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "4");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});

		Button col10 = new Button(program.getContext());
		StateListDrawable src5 = new StateListDrawable();
		src5.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src5.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src5.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col10.setBackgroundDrawable(src5);
		col10.setId(500);
		col10.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon5 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon5.addRule(RelativeLayout.BELOW, col7.getId());
		loggon5.addRule(RelativeLayout.RIGHT_OF, col4.getId());
		loggon5.setMargins(0,0,0,0);
		col10.setLayoutParams(loggon5);
		layout.addView(col10);
		col10.setText("5");
		col10.setTextColor(textColor);
		col10.setTypeface(face);
		col10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "5");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});
		Button col16 = new Button(program.getContext());
		StateListDrawable src6 = new StateListDrawable();
		src6.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src6.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src6.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col16.setBackgroundDrawable(src6);
		col16.setId(600);
		col16.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon6 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon6.addRule(RelativeLayout.BELOW, col13.getId());
		loggon6.addRule(RelativeLayout.RIGHT_OF, col10.getId());
		loggon6.setMargins(0,0,0,0);
		col16.setLayoutParams(loggon6);
		layout.addView(col16);
		col16.setText("6");
		col16.setTextColor(textColor);
		col16.setTypeface(face);
		col16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "6");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});

		// row 3
		Button col2 = new Button(program.getContext());
		StateListDrawable src7 = new StateListDrawable();
		src7.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src7.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src7.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col2.setBackgroundDrawable(src7);
		col2.setId(410);
		col2.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon7 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon7.addRule(RelativeLayout.BELOW, col4.getId());
		loggon7.addRule(RelativeLayout.ALIGN_LEFT);
		loggon7.setMargins(0,0,0,0);
		col2.setLayoutParams(loggon7);
		layout.addView(col2);
		col2.setText("1");
		col2.setTextColor(textColor);
		col2.setTypeface(face);
		col2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "1");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});

		Button col8 = new Button(program.getContext());
		StateListDrawable src8 = new StateListDrawable();
		src8.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src8.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src8.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col8.setBackgroundDrawable(src8);
		col8.setId(420);
		col8.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon8 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon8.addRule(RelativeLayout.BELOW, col10.getId());
		loggon8.addRule(RelativeLayout.RIGHT_OF, col2.getId());
		loggon8.setMargins(0,0,0,0);
		col8.setLayoutParams(loggon8);
		layout.addView(col8);
		col8.setText("2");
		col8.setTextColor(textColor);
		col8.setTypeface(face);
		col8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "2");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});
		Button col14 = new Button(program.getContext());
		StateListDrawable src9 = new StateListDrawable();
		src9.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src9.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src9.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col14.setBackgroundDrawable(src9);
		col14.setId(300);
		col14.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon9 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon9.addRule(RelativeLayout.BELOW, col4.getId());
		loggon9.addRule(RelativeLayout.RIGHT_OF, col8.getId());
		loggon9.setMargins(0,0,0,0);
		col14.setLayoutParams(loggon9);
		layout.addView(col14);
		col14.setText("3");
		col14.setTextColor(textColor);
		col14.setTypeface(face);
		col14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "3");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});

		// Clear takes the left cell of the fifth row, under key 1.
		RelativeLayout.LayoutParams r6 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		r6.addRule(RelativeLayout.BELOW, col2.getId());
		r6.addRule(RelativeLayout.ALIGN_LEFT);
		r6.setMargins(0,0,0,0);
		clear.setLayoutParams(r6);
		layout.addView(clear);
		clear.setTextSize(textSize);
		// Clear's id changes from 250 to 270 before any rule refers to it, so the rule for key 0
		// anchors to 270.
		clear.setId(270);
		// Uses the numberpadclear image when the app has one; otherwise the normal key image is
		// used.
		int clearId = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable",
				program.getActivity().getPackageName());
		if (clearId <= 0) {
			clearId = program.getActivity().getResources().getIdentifier("number", "drawable",
					program.getActivity().getPackageName());
		}
		StateListDrawable src10 = new StateListDrawable();
		src10.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src10.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(clearId));
		src10.addState(new int[] {}, program.getActivity().getResources().getDrawable(clearId));

		clear.setBackgroundDrawable(src10);
		clear.setTypeface(face);

		Button col5 = new Button(program.getContext());
		StateListDrawable src11 = new StateListDrawable();
		src11.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src11.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src11.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));
		col5.setBackgroundDrawable(src11);
		col5.setId(950);
		col5.setTextSize(textSize);
		RelativeLayout.LayoutParams loggon11 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		loggon11.addRule(RelativeLayout.BELOW, col8.getId());
		// Key 0 sits in the middle of the fifth row, right of Clear.
		loggon11.addRule(RelativeLayout.RIGHT_OF, clear.getId());
		loggon11.setMargins(0,0,0,0);
		col5.setLayoutParams(loggon11);
		layout.addView(col5);
		col5.setText("0");
		col5.setTextColor(textColor);
		col5.setTypeface(face);
		col5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password.setText(password.getText().toString() + "0");
				passwordText.setText(passwordText.getText().toString() + "*");
			}
		});
		RelativeLayout.LayoutParams r7 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		r7.addRule(RelativeLayout.BELOW, col14.getId());
		r7.addRule(RelativeLayout.RIGHT_OF, col5.getId());
		// Login takes the right cell of the fifth row, right of key 0.
		loginButton.setLayoutParams(r7);
		layout.addView(loginButton);
		// Login's id changes from 200 to 290 here; no shown rule anchors to it.
		loginButton.setId(290);
		loginButton.setTextSize(textSize);
		// Uses the login image when present, otherwise the normal key image.
		resId = program.getActivity().getResources().getIdentifier("login", "drawable",
				program.getActivity().getPackageName());
		if (resId <= 0) {
			resId = program.getActivity().getResources().getIdentifier("number", "drawable",
					program.getActivity().getPackageName());
		}

		StateListDrawable src12 = new StateListDrawable();
		src12.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src12.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src12.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));

		loginButton.setBackgroundDrawable(src12);
		// This overrides the earlier setFocusable(true), so Login cannot take focus either.
		loginButton.setFocusable(false);
		loginButton.setTypeface(face);
		RelativeLayout.LayoutParams r8 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		r8.addRule(RelativeLayout.BELOW, clear.getId());
		r8.addRule(RelativeLayout.ALIGN_LEFT);
		r8.setMargins(0,0,0,0);
		// An invisible button keeps the left cell of the last row occupied, because INVISIBLE
		// still takes up space. This lets Cancel sit right of it in the middle column.
		Button filler = new Button(program.getContext());
		filler.setId(999);
		filler.setLayoutParams(r8);
		filler.setVisibility(View.INVISIBLE);
		layout.addView(filler);

		// Uses the numberpadcancel image when present, otherwise the normal key image.
		resId = program.getActivity().getResources().getIdentifier("numberpadcancel", "drawable",
				program.getActivity().getPackageName());
		if (resId <= 0) {
			resId = program.getActivity().getResources().getIdentifier("number", "drawable",
					program.getActivity().getPackageName());
		}
		StateListDrawable src13 = new StateListDrawable();
		src13.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(downId));
		src13.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resId));
		src13.addState(new int[] {}, program.getActivity().getResources().getDrawable(resId));

		RelativeLayout.LayoutParams r9 = new RelativeLayout.LayoutParams(columnWide, rowHigh);
		// Cancel sits below key 0, giving the bottom row as empty, Cancel, empty.
		r9.addRule(RelativeLayout.BELOW, col5.getId());
		r9.addRule(RelativeLayout.RIGHT_OF, filler.getId());
		r9.setMargins(0,0,0,0);
		cancel.setLayoutParams(r9);
		cancel.setTextSize(textSize);
		cancel.setBackgroundDrawable(src13);
		cancel.setTypeface(face);
		layout.addView(cancel);

		// Every key, Clear and Cancel are made non-focusable, so none of them can take focus.
		col1.setFocusable(false);
		col7.setFocusable(false);
		col13.setFocusable(false);
		col4.setFocusable(false);
		col10.setFocusable(false);
		col16.setFocusable(false);
		col2.setFocusable(false);
		col8.setFocusable(false);
		col14.setFocusable(false);
		col5.setFocusable(false);
		clear.setFocusable(false);
		cancel.setFocusable(false);

		// A layout pass is requested once all children and their rules are in place.
		layout.requestLayout();
		}
}

/************************************************************************************************************/

}
