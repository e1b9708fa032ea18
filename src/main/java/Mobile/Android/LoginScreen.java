/*
 * A modal login dialog that takes a numeric code from an on-screen keypad or a card swipe and
 * passes it to AccuPOSCore to log the user in. initialize must run first: it creates the layout
 * and turns the property table into pixel sizes, colours and fonts. onCreate then calls
 * buildScreen, which lays out a password row above a three-column keypad, and places the window
 * from those sizes. Each keypad press appends its digit to a hidden EditText and a star to a
 * visible TextView, so the two stay in step. Clear empties both, Login submits the EditText text,
 * and setSwipe submits a cleaned swipe string.
 */
package Mobile.Android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class LoginScreen extends Dialog implements LoginScreenBase
{
  /**
   * Created in initialize; buildScreen calls removeAllViews on it without a null check, so
   * initialize must run before the dialog is created.
   */
  RelativeLayout layout = null;
  AccuPOSCore program;
  /**
   * Top, left, width and height are percentages of the screen read from the properties; the view
   * fields below hold the pixel values initialize derives from them.
   */
  int top = 0;
  int left = 0;
  int width = 0;
  int height = 0;
  /**
   * viewWide and viewHigh exclude the border, and viewHigh also excludes titleHeight; onCreate
   * adds these back when it sizes the window.
   */
  int viewWide = 0;
  int viewHigh = 0;
  int viewTop = 0;
  int viewLeft = 0;
  /**
   * textSize is for the digit labels and smallText for the password row, Clear and Login; both
   * stay 0 if initialize receives null properties.
   */
  int textSize;
  int smallText;
  int textColor = Color.BLACK;
  /**
   * Cleared only when the Orientation property equals "Landscape", ignoring case; it picks the
   * orientation in showLogin and the screen size in initialize.
   */
  boolean portrait = true;
  EditText password = null;
  TextView passwordText = null;
  Button loginButton = null;
  /**
   * Set from the display density in initialize and subtracted from the usable height.
   */
  int titleHeight = 0;
  Typeface typeface = null;
  /**
   * Pixels taken off both view dimensions; 48 is the default and also the fallback when
   * WindowMargin does not parse.
   */
  int border = 48;

  /**
   * Only binds the dialog to the program's context; no views exist until initialize and onCreate
   * have run.
   */
  public LoginScreen(AccuPOSCore program)
  {
    super(program.getContext());
    this.program = program;
  }
  
  /**
   * Removes every '?' and ';' from the swipe, so ";1234?" becomes "1234", and tries that as a
   * login. Success is judged by getCurrentUser being non-null: the current order is shown and the
   * dialog hidden. The card reader is stopped for the attempt and restarted only on failure, so
   * after a successful login it stays off.
   */
  public void setSwipe(String swipe)
  {
    program.stopMagReader();

    String str = "";
    int len = swipe.length();
    for(int i = 0; i < len; i++)
    {
      char ch = swipe.charAt(i);
      if(ch != '?' && ch != ';')
        str += ch;
    }
    program.loginCurrentUser(str);
    if(program.getCurrentUser() != null)
    {
      program.viewCurrentOrder();
      hide();
    }
    else
      program.startMagReader();
  }

  public void onBackPressed()
  {
    // If there's no user logged in, we say they want to quit.
    // Otherwise, we just dismiss the dialog
    if(program.getCurrentUser() == null)
      program.confirmQuit();
    else
      dismiss();
  }
  
  /**
   * Orientation is set before show so the dialog opens in the orientation chosen by the
   * Orientation property.
   */
  public void showLogin()
  {
    if(portrait)
      program.setPortrait();
    else
      program.setLandscape();
    show();
  }
  
  public void dismissLogin()
  {
    dismiss();
  }

  /**
   * Rebuilds every child view and fills five rows of equal height: the password row, then 7-8-9,
   * 4-5-6, 1-2-3 and Clear-0-Login. Each cell is digitWidth by digitHeight, and the rows are
   * chained with BELOW and RIGHT_OF rules on view ids.
   */
  public void buildScreen()
  {
    // Integer division drops remainders. For example, viewWide 900 gives a digitWidth of 300. With
    // viewHigh 1000 and system bars of 100, digitHeight is 180, or (1000 - 96 - 100) / 5 = 160 on
    // API 23 and later when titleHeight is 96.
    int digitWidth = viewWide / 3;
    int digitHeight = (viewHigh - program.getSystemBarHeights()) / 5;
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      digitHeight = (viewHigh - titleHeight - program.getSystemBarHeights()) / 5;

    // Clearing first stops a second call from stacking a new keypad on top of the old one.
    layout.removeAllViews();

    // Create the password view
    password = new EditText(program.getContext());
    // RelativeLayout rules find views by id, so every id in this layout has to be distinct.
    password.setId(100);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((digitWidth * 3), digitHeight);
    layoutParams.addRule(RelativeLayout.ALIGN_TOP);
    layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
    password.setLayoutParams(layoutParams);
    password.setTextSize(smallText);
    password.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    layout.addView(password);
    password.setTypeface(typeface);

    // Create the password text
    passwordText = new TextView(program.getContext());
    passwordText.setId(1001);
    layoutParams = new RelativeLayout.LayoutParams((digitWidth * 3), digitHeight);
    layoutParams.addRule(RelativeLayout.ALIGN_TOP);
    layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
    passwordText.setLayoutParams(layoutParams);
    passwordText.setTextSize(smallText);
    passwordText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    passwordText.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        passwordText.setVisibility(View.INVISIBLE);
        password.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(password, 0);
      }
    });
    layout.addView(passwordText, layoutParams);
    passwordText.setText("");
    passwordText.setTextColor(textColor);
    passwordText.setTypeface(typeface);
    // The EditText starts hidden, so the masked TextView is what the user sees first.
    password.setVisibility(View.INVISIBLE);

    loginButton = new Button(program.getContext());
    loginButton.setId(200);
    loginButton.setFocusable(true);
    loginButton.setText(program.getLiteral("Login"));
    loginButton.setPadding(0, 0, 0, 0);
    loginButton.setTextColor(textColor);
    // Dismisses, then submits the EditText text, then empties it and restores the star view so the
    // next showing starts blank. The result of the login is not checked here, unlike in setSwipe.
    loginButton.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        dismiss();
        program.loginCurrentUser(password.getText().toString());
        password.setText("");
        password.setVisibility(View.INVISIBLE);
        passwordText.setVisibility(View.VISIBLE);
      }
    });
    loginButton.setTypeface(typeface);
    
    Button clearButton = new Button(program.getContext());
    clearButton.setId(250);
    clearButton.setText(program.getLiteral("Clear"));
    clearButton.setPadding(0, 0, 0, 0);
    clearButton.setTextColor(textColor);
    // Empties both fields together so the star count keeps matching the digits entered.
    clearButton.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText("");
        passwordText.setText("");
      }
    });
    clearButton.setTypeface(typeface);

    // Set the content view and title
    FrameLayout.LayoutParams flayoutParams = 
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    flayoutParams.setMargins(0, 0, 0, 0);
    // MATCH_PARENT on both axes makes the layout fill the dialog window that onCreate sizes.
    setContentView(layout, flayoutParams);
    setTitle(program.getLiteral("Login"));

    // getIdentifier returns 0 when the app package has no drawable of that name.
    int drawable = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    if(drawable <= 0)
      drawable = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    int down = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
    StateListDrawable states = null;

    // A StateListDrawable uses the first state set that matches, so pressed is added first and the
    // empty set, which matches any state, must come last as the default.
    Button digit7 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit7.setBackgroundDrawable(states);
    digit7.setId(700);
    digit7.setTextSize(textSize);
    // The first keypad row sits below the password text, and 7 is at the left edge.
    RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p7.addRule(RelativeLayout.BELOW,  passwordText.getId());
    p7.addRule(RelativeLayout.ALIGN_LEFT);
    p7.setMargins(0, 0, 0, 0);
    digit7.setLayoutParams(p7);
    layout.setPadding(0, 0, 0, 0);
    layout.addView(digit7);
    digit7.setText("7");
    digit7.setPadding(0, 0, 0, 0);
    digit7.setTextColor(textColor);
    digit7.setTypeface(typeface);
    digit7.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        // Each digit key appends its digit to the EditText and a star to the TextView; pressing 7
        // then 8 gives "78" and "**".
        password.setText(password.getText().toString() + "7");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });
    
    Button digit8 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit8.setBackgroundDrawable(states);
    digit8.setId(800);
    digit8.setTextSize(textSize);
    RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p8.addRule(RelativeLayout.BELOW,  passwordText.getId());
    // 8 and 9 are chained with RIGHT_OF, so each column is one digitWidth to the right of the one
    // before.
    p8.addRule(RelativeLayout.RIGHT_OF,  digit7.getId());
    p8.setMargins(0, 0, 0, 0);
    digit8.setLayoutParams(p8);
    layout.addView(digit8);
    digit8.setText("8");
    digit8.setPadding(0, 0, 0, 0);
    digit8.setTextColor(textColor);
    digit8.setTypeface(typeface);
    digit8.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "8");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });
    
    Button digit9 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit9.setBackgroundDrawable(states);
    digit9.setId(900);
    digit9.setTextSize(textSize);
    RelativeLayout.LayoutParams p9 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p9.addRule(RelativeLayout.BELOW,  passwordText.getId());
    p9.addRule(RelativeLayout.RIGHT_OF,  digit8.getId());
    p9.setMargins(0, 0, 0, 0);
    digit9.setLayoutParams(p9);
    layout.addView(digit9);
    digit9.setText("9");
    digit9.setPadding(0, 0, 0, 0);
    digit9.setTextColor(textColor);
    digit9.setTypeface(typeface);
    digit9.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "9");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });

    Button digit4 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit4.setBackgroundDrawable(states);
    digit4.setId(400);
    digit4.setTextSize(textSize);
    RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    // The second row is anchored below 7, and the next row below 4, so each row starts one
    // digitHeight lower.
    p4.addRule(RelativeLayout.BELOW,  digit7.getId());
    p4.addRule(RelativeLayout.ALIGN_LEFT);
    p4.setMargins(0, 0, 0, 0);
    digit4.setLayoutParams(p4);
    layout.addView(digit4);
    digit4.setText("4");
    digit4.setPadding(0, 0, 0, 0);
    digit4.setTextColor(textColor);
    digit4.setTypeface(typeface);
    digit4.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "4");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });
    
    Button digit5 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit5.setBackgroundDrawable(states);
    digit5.setId(500);
    digit5.setTextSize(textSize);
    RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p5.addRule(RelativeLayout.BELOW,  digit8.getId());
    p5.addRule(RelativeLayout.RIGHT_OF,  digit4.getId());
    p5.setMargins(0, 0, 0, 0);
    digit5.setLayoutParams(p5);
    layout.addView(digit5);
    digit5.setText("5");
    digit5.setPadding(0, 0, 0, 0);
    digit5.setTextColor(textColor);
    digit5.setTypeface(typeface);
    digit5.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "5");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });

    Button digit6 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit6.setBackgroundDrawable(states);
    digit6.setId(600);
    digit6.setTextSize(textSize);
    RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p6.addRule(RelativeLayout.BELOW,  digit9.getId());
    p6.addRule(RelativeLayout.RIGHT_OF,  digit5.getId());
    p6.setMargins(0, 0, 0, 0);
    digit6.setLayoutParams(p6);
    layout.addView(digit6);
    digit6.setText("6");
    digit6.setPadding(0, 0, 0, 0);
    digit6.setTextColor(textColor);
    digit6.setTypeface(typeface);
    digit6.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "6");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });
    
    Button digit1 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit1.setBackgroundDrawable(states);
    // Ids 410 and 420 keep 1 and 2 apart from the 100-step ids used for the other digits.
    digit1.setId(410);
    digit1.setTextSize(textSize);
    RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p1.addRule(RelativeLayout.BELOW,  digit4.getId());
    p1.addRule(RelativeLayout.ALIGN_LEFT);
    p1.setMargins(0, 0, 0, 0);
    digit1.setLayoutParams(p1);
    layout.addView(digit1);
    digit1.setText("1");
    digit1.setPadding(0, 0, 0, 0);
    digit1.setTextColor(textColor);
    digit1.setTypeface(typeface);
    digit1.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "1");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });
    
    Button digit2 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit2.setBackgroundDrawable(states);
    digit2.setId(420);
    digit2.setTextSize(textSize);
    RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p2.addRule(RelativeLayout.BELOW,  digit5.getId());
    p2.addRule(RelativeLayout.RIGHT_OF,  digit1.getId());
    p2.setMargins(0, 0, 0, 0);
    digit2.setLayoutParams(p2);
    layout.addView(digit2);
    digit2.setText("2");
    digit2.setPadding(0, 0, 0, 0);
    digit2.setTextColor(textColor);
    digit2.setTypeface(typeface);
    digit2.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "2");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });

    Button digit3 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    digit3.setBackgroundDrawable(states);
    digit3.setId(300);
    digit3.setTextSize(textSize);
    RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    // Anchoring below digit4 rather than digit6 still puts 3 in the row of 1 and 2, because every
    // cell in a row has the same top and height.
    p3.addRule(RelativeLayout.BELOW,  digit4.getId());
    p3.addRule(RelativeLayout.RIGHT_OF,  digit2.getId());
    p3.setMargins(0, 0, 0, 0);
    digit3.setLayoutParams(p3);
    layout.addView(digit3);
    digit3.setText("3");
    digit3.setPadding(0, 0, 0, 0);
    digit3.setTextColor(textColor);
    digit3.setTypeface(typeface);
    digit3.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "3");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });

    // Clear takes the bottom-left cell below 1.
    layoutParams = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    layoutParams.addRule(RelativeLayout.BELOW,  digit1.getId());
    layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
    layoutParams.setMargins(0, 0, 0, 0);
    clearButton.setLayoutParams(layoutParams);
    layout.addView(clearButton);
    clearButton.setTextSize(smallText);
    // Clear's id changes from 250 to 270 here, before digit0's RIGHT_OF rule reads it, so that
    // rule points at the new id.
    clearButton.setId(270);
    // If no numberpadclear drawable exists, Clear falls back to the plain number background.
    int clearDrawable = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", program.getActivity().getPackageName());
    if(clearDrawable <= 0)
      clearDrawable = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(clearDrawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(clearDrawable));
    clearButton.setBackgroundDrawable(states);
    clearButton.setTypeface(typeface);

    Button digit0 = new Button(program.getContext());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
     digit0.setBackgroundDrawable(states);
    digit0.setId(950);
    digit0.setTextSize(textSize);
    RelativeLayout.LayoutParams p0 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p0.addRule(RelativeLayout.BELOW,  digit2.getId());
    p0.addRule(RelativeLayout.RIGHT_OF,  clearButton.getId());
    p0.setMargins(0, 0, 0, 0);
    digit0.setLayoutParams(p0);
    layout.addView(digit0);
    digit0.setText("0");
    digit0.setPadding(0, 0, 0, 0);
    digit0.setTextColor(textColor);
    digit0.setTypeface(typeface);
    digit0.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View view) 
      {
        password.setText(password.getText().toString() + "0");
        passwordText.setText(passwordText.getText().toString() + "*");
      }
    });

    // p3 is reused as fresh parameters for Login, which takes the bottom-right cell to the right
    // of 0.
    p3 = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
    p3.addRule(RelativeLayout.BELOW,  digit3.getId());
    p3.addRule(RelativeLayout.RIGHT_OF,  digit0.getId());
    loginButton.setLayoutParams(p3);
    layout.addView(loginButton);
    // Login's id changes from 200 to 290 after it is added; no rule in this layout refers to it.
    loginButton.setId(290);
    loginButton.setTextSize(smallText);

    // drawable is reused for the Login background and falls back to the number image when no login
    // drawable exists.
    drawable = program.getActivity().getResources().getIdentifier("login", "drawable", program.getActivity().getPackageName());
    if(drawable <= 0)
      drawable = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    states = new StateListDrawable();
    states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
    states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(drawable));
    states.addState(new int[] { }, program.getActivity().getResources().getDrawable(drawable));
    loginButton.setBackgroundDrawable(states);
    // Replaces the earlier setFocusable(true), so Login ends up unfocusable like the keypad.
    loginButton.setFocusable(false);
    loginButton.setTypeface(typeface);

    // With every keypad button unfocusable, none of them can take focus from the password field.
    digit7.setFocusable(false);
    digit8.setFocusable(false);
    digit9.setFocusable(false);
    digit4.setFocusable(false);
    digit5.setFocusable(false);
    digit6.setFocusable(false);
    digit1.setFocusable(false);
    digit2.setFocusable(false);
    digit3.setFocusable(false);
    digit0.setFocusable(false);
    clearButton.setFocusable(false);
    
    layout.requestLayout();
    // Both fields are emptied so each rebuild starts with no digits and no stars.
    password.setText("");
    passwordText.setText("");
  }

  /**
   * Creates the layout, picks titleHeight from the density and, when properties is non-null, reads
   * position, size, orientation, colours, margin and font size. When properties is null, only the
   * layout and titleHeight are set, and every view size stays 0.
   */
  public void initialize(Hashtable properties)
  {
    layout = new RelativeLayout(program.getContext());
    layout.setFocusable(false);
    
    // Get the height of the system title bars which are not included
    // in the screen dimensions
    DisplayMetrics metrics = new DisplayMetrics();
    program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    titleHeight = 0;
    // Any density other than low or medium, including the higher ones, gets a title height of 96.
    switch(metrics.densityDpi)
    {
      case DisplayMetrics.DENSITY_LOW: titleHeight = 48; break;
      case DisplayMetrics.DENSITY_MEDIUM: titleHeight = 64; break;
      case DisplayMetrics.DENSITY_HIGH: titleHeight = 96; break;
      default: titleHeight = 96; break;
    }
    
    if(properties != null)
    {
      // Top, Left, Width and Height are parsed with no catch, so a non-numeric value throws
      // NumberFormatException out of initialize; an empty or missing value keeps the current
      // field.
      String value = (String)properties.get("Top");
      if(value != null && value.length() > 0)
        top = Integer.parseInt(value);
      value = (String)properties.get("Left");
      if(value != null && value.length() > 0)
        left = Integer.parseInt(value);
      value = (String)properties.get("Width");
      if(value != null && value.length() > 0)
        width = Integer.parseInt(value);
      value = (String)properties.get("Height");
      if(value != null && value.length() > 0)
        height = Integer.parseInt(value);
      value = (String)properties.get("Orientation");
      if(value != null && value.compareToIgnoreCase("Landscape") == 0)
        portrait = false;
      value = (String)properties.get("BackgroundColor");
      if(value != null && value.length() > 0)
      {
        // An unparseable colour falls back to a transparent background, and an unparseable
        // TextColor to black.
        try { layout.setBackgroundColor(Color.parseColor(value)); }
        catch(Exception ex) { layout.setBackgroundColor(Color.TRANSPARENT); }
      }
      value = (String)properties.get("TextColor");
      if(value != null && value.length() > 0)
      {
        try { textColor = Color.parseColor(value); }
        catch(Exception ex) { textColor = Color.BLACK; }
      }
      value = (String)properties.get("WindowMargin");
      if(value != null && value.length() > 0)
      {
        try { border = Integer.parseInt(value); }
        catch(Exception ex) { border = 48; }
      }
      
      // The screen size is taken for the chosen orientation, so the percentages apply to the width
      // and height as the dialog will see them.
      Point screenSize = program.getDeviceScreenSize(portrait, true);
      int screenWidth = screenSize.x;
      int screenHeight = screenSize.y;

      // The arithmetic is all integer, so the value is truncated before Math.round sees it. For
      // example, Width 80 on a 1280 screen gives 1024, minus a border of 48 is 976. Height 90 on
      // 800 gives 720, minus 96 + 48 is 576.
      viewWide = Math.round((width * screenWidth / 100));
      viewHigh = Math.round((height * screenHeight / 100));
      viewWide -= border;
      viewHigh -= (titleHeight + border);
      // The offsets are percentages of the screen as well; Top 10 on an 800-pixel screen gives a
      // viewTop of 80.
      viewTop = Math.round((top * screenHeight / 100));
      viewLeft = Math.round((left * screenWidth / 100));
      
      typeface = Typeface.create("android:arial", Typeface.BOLD);
      textSize = 30;
      value = (String)properties.get("FontSize");
      if(value != null)
      {
        // A missing, empty or non-numeric FontSize leaves the digit size at 30.
        try { if(value.length() > 0) textSize = Integer.parseInt(value); }
        catch(Exception ex) { textSize = 30; }
      }
      // Truncated to 60 percent of textSize: 30 gives 18 and 25 gives 15.
      smallText = (int)(textSize * 0.6);
    }
  }
  
  /**
   * buildScreen runs before super.onCreate, so the content view is in place when the window
   * attributes are applied. Gravity TOP|LEFT makes x and y offsets from the screen's top-left
   * corner.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    // Build the screen to get a hold of the layout
    buildScreen();

    // Position and size the dialog window from the configured values
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.x = viewLeft;
    layoutParams.y = viewTop;
    // Adds back what initialize subtracted, so the example sizes of 976 and 576 become a window of
    // 1024 by 720.
    layoutParams.width = viewWide + border;
    layoutParams.height = viewHigh + titleHeight + border;
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    layoutParams.horizontalMargin = 0;
    layoutParams.verticalMargin = 0;
    layoutParams.horizontalWeight = 1.0f;
    layoutParams.verticalWeight = 1.0f;
    getWindow().setAttributes(layoutParams);
    super.onCreate(savedInstanceState);
  }

  public void setUserLogin(boolean bLogin)
  {
  }
}
