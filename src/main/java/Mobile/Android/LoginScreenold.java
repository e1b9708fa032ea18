/*
 * Builds and shows a modal login dialog with a logo on the left two thirds and a numeric keypad on
 * the right third, then passes the entered password to program.loginCurrentUser. The constructor
 * only stores the parent. initialize must run next with a parameter table: it turns the percentage
 * position and size into pixels stored in the view fields and builds the views. showLogin then
 * requests the chosen orientation, clears the entry and places the window using those pixel
 * fields. Digit presses append to a hidden password EditText, while a TextView in the same cell
 * shows one asterisk per digit and can be tapped to swap in the real field.
 */
package Mobile.Android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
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
 * A Dialog whose window size and position come from screen percentages. Its views exist only after
 * initialize has run with a non-null table, and showLogin depends on them.
 */
public class LoginScreenold extends Dialog {
  /**
   * Parent object that supplies the Context and Activity, translated strings via getLiteral,
   * orientation switching, the system bar height and the final loginCurrentUser call.
   */
  AccuPOSCore program;

  /**
   * Holds the password row and the four key rows. Each child places itself with BELOW and RIGHT_OF
   * rules that refer to sibling ids.
   */
  RelativeLayout layout=null;
  /**
   * Horizontal root content view: the logo first, then the blue keypad panel that wraps layout.
   */
  LinearLayout mainPanel=null;
  /**
   * Whole-number percentages of the usable screen, read from the Top, Left, Width and Height
   * parameters. Each stays 0 when its parameter is missing or empty.
   */
  int top=0;
  int left=0;
  int width=0;
  int height=0;
  /**
   * Pixel sizes and offsets computed in initialize and applied to the window by showLogin.
   */
  int viewWide=0;
  int viewHigh=0;
  int viewTop=0;
  int viewLeft=0;
  /**
   * Text size for the digit keys, default 30. The password row, Clear and Login use 60 percent of
   * it.
   */
  int textSize;
  /**
   * Stays true unless the Orientation parameter equals Landscape, ignoring case. It decides how
   * the screen axes are swapped and which orientation showLogin requests.
   */
  boolean portrait=true;
  /**
   * Receives the real digits and is read at login. It stays invisible except after the masked row
   * has been tapped.
   */
  EditText password=null;
  TextView passwordText=null;
  Button loginButton=null;
  BitmapDrawable logo=null;
  
  /**
   * Requires initialize to have run with a non-null table, because it uses password and
   * passwordText directly. Both texts are cleared on every show, so digits or asterisks from an
   * earlier entry never carry over.
   */
  public void showLogin()
  {
	if(portrait)
	  program.setPortrait();
	else
	  program.setLandscape();
	password.setText("");
	passwordText.setText("");
    // Gravity TOP|LEFT makes x and y offsets from the top-left corner, so viewLeft and viewTop
    // land where the percentages put them. The window is also set to exactly viewWide by viewHigh
    // pixels.
    WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
    wmlp.x=viewLeft;
    wmlp.y=viewTop;
    wmlp.width=viewWide;
    wmlp.height=viewHigh;
    wmlp.gravity=Gravity.TOP | Gravity.LEFT;
    this.getWindow().setAttributes(wmlp);
    this.show();	  
  }
  
  /**
   * Only stores the parent and its Context. No view exists until initialize is called.
   */
  public LoginScreenold(AccuPOSCore parent)
  {
    super(parent.getContext());
    program=parent;
  }
  
  /**
   * Everything from reading the parameters to the final requestLayout sits inside the non-null
   * check. A null table therefore builds nothing and leaves every view field null.
   */
  public void initialize(Hashtable parameters)
  {
    layout=new RelativeLayout(program.getContext());
    layout.setFocusable(false);
    mainPanel=new LinearLayout(program.getContext());

    if(parameters!=null) {
      // An empty or missing value keeps the field at 0. Text that is not an integer makes
      // Integer.parseInt throw NumberFormatException out of this method.
      String temp=(String)parameters.get("Top");
      if(temp!=null && temp.length()>0)
        top=Integer.parseInt(temp);
      temp=(String)parameters.get("Left");
      if(temp!=null && temp.length()>0)
        left=Integer.parseInt(temp);
      temp=(String)parameters.get("Width");
      if(temp!=null && temp.length()>0)
        width=Integer.parseInt(temp);
      temp=(String)parameters.get("Height");
      if(temp!=null && temp.length()>0)
        height=Integer.parseInt(temp);
      temp=(String)parameters.get("Orientation");
      if(temp!=null && temp.compareToIgnoreCase("Landscape")==0)
       {
    	portrait=false;
       }
      temp=(String)parameters.get("BackgroundColor");
      if(temp!=null && temp.length()>0)
        try{layout.setBackgroundColor(Color.parseColor(temp));}
        catch(Exception e){layout.setBackgroundColor(0);}

    // Display metrics follow the current rotation, so the two values may need swapping to match
    // the orientation this dialog will request.
    int screenWide=program.getContext().getResources().getDisplayMetrics().widthPixels;
    int screenHigh=program.getContext().getResources().getDisplayMetrics().heightPixels;

    if(portrait)
    {
	  // Portrait needs the short side as the width. A display reporting 1280 by 800 becomes
	  // screenWide 800 and screenHigh 1280.
	  if(screenWide>screenHigh)
      {
	   screenWide=program.getContext().getResources().getDisplayMetrics().heightPixels;
	   screenHigh=program.getContext().getResources().getDisplayMetrics().widthPixels;
      }
    }
    else
    {
  	  // Landscape needs the long side as the width, so an 800 by 1280 report is swapped to 1280 by
  	  // 800.
  	  if(screenWide<screenHigh)
  	  {
  	   screenWide=program.getContext().getResources().getDisplayMetrics().heightPixels;
	   screenHigh=program.getContext().getResources().getDisplayMetrics().widthPixels;
  	  }
    }
    
    // The bar height comes off the height only, before any percentage is applied, so Top and
    // Height refer to the area left for content.
    screenHigh-=program.getSystemBarHeights();
    
    // Integer arithmetic truncates before Math.round sees the value. With screenWide 1280 and
    // Width 80, 102400/100 gives viewWide 1024.
    viewWide = Math.round((screenWide * width) / 100);
    // The height also loses a fixed 30 pixels. With screenHigh 752 and Height 90, 67680/100 is
    // 676, and subtracting 30 gives 646.
    viewHigh = Math.round((screenHigh * height) / 100)-30;

    // Offsets use the same screen sizes. For example, Left 10 on a 1280-wide screen gives viewLeft
    // 128.
    viewLeft = Math.round((screenWide * left) / 100);
    viewTop = Math.round((screenHigh * top) / 100);
    
    // Passed to setContentView further down so that the root panel fills the computed pixel size.
    FrameLayout.LayoutParams mainPanelParams = new FrameLayout.LayoutParams(viewWide,viewHigh);
    mainPanelParams.setMargins(0, 0, 0, 0);
    mainPanel.setOrientation(LinearLayout.HORIZONTAL);

    ImageView logoImg = new ImageView(program.getContext());
    String path=Environment.getExternalStorageDirectory().toString();
    // The logo is read from logo.png in a fixed folder under the external storage directory when
    // the dialog is built, not each time it is shown.
    logo=new BitmapDrawable(program.getActivity().getResources(),path+"/AccuPOS/logo.png");
    logoImg.setBackgroundDrawable(logo);
    // The keypad takes a third of the width and the logo takes the rest, so the rounding loss goes
    // to the logo. A width of 1024 splits into 341 and 683.
    int keypadWide=viewWide/3;
    int logoWide=viewWide-keypadWide;
    // Integer division runs before the multiply: 1024/683 is 1, times 0.2 is 0.2, and the cast
    // truncates that to 0. Because logoWide is always at least two thirds of viewWide, the
    // quotient stays 1 for any positive width, so the padding comes out as 0.
    int padding=(int) ((viewWide/logoWide) * 0.2);
    logoImg.setPadding(2*padding, 2*padding, 2*padding, 2*padding);
    logoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
    LinearLayout.LayoutParams logoImgParams = new LinearLayout.LayoutParams(logoWide,viewHigh);
    logoImgParams.gravity=Gravity.LEFT;
    // Both children carry the same small weight, so any width left over in mainPanel is split
    // evenly between them on top of their fixed widths.
    logoImgParams.weight=0.01f;
    logoImgParams.setMargins(0, 0, 0, 0);
    mainPanel.addView(logoImg,logoImgParams);
    
    // Wraps layout, centred and with padding margins, so the keypad grid sits on a blue panel that
    // takes the right third.
    FrameLayout keypadPanel = new FrameLayout(program.getContext());
    FrameLayout.LayoutParams keypadLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
    keypadLayout.gravity=Gravity.CENTER;
    keypadLayout.setMargins(padding, padding, padding, padding);
    keypadPanel.addView(layout,keypadLayout);
    LinearLayout.LayoutParams keypadPanelParams = new LinearLayout.LayoutParams(keypadWide,LinearLayout.LayoutParams.FILL_PARENT);
    keypadPanelParams.gravity=Gravity.RIGHT;
    keypadPanelParams.weight=0.01f;
    keypadPanel.setBackgroundColor(Color.BLUE);
    mainPanel.addView(keypadPanel,keypadPanelParams);
    
    Typeface type = Typeface.create("android:arial", Typeface.BOLD);
    
    // Three columns span the keypad width, and five rows span the dialog height: the password row,
    // three digit rows, and the Clear, 0 and Login row. With keypadWide 341, viewHigh 646 and
    // padding 0, each cell is 113 by 129.
    int cellWide = (keypadWide-(2*padding))/3;
    int cellHigh = (viewHigh-(2*padding))/5;
    
    // FontSize overrides the default. An empty value keeps 30, and a non-integer falls back to 30
    // through the catch.
    textSize=30;
    temp=(String)parameters.get("FontSize");
    if(temp!=null)
    {
      try {
        if(temp.length()>0)
          textSize=Integer.parseInt(temp);
      }
      catch(Exception e){textSize=30;}
    }
    // Sixty percent, truncated, for the controls that show words or the entry: 30 becomes 18.
    int textSizePrime=(int)(textSize*0.6);
    
    password=new EditText(program.getContext());
    // Ids must be distinct within layout, because the sibling rules look them up. Each view's id
    // is set before any rule that reads it is built.
    password.setId(100);
    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(3*cellWide,cellHigh);
    params3.addRule(RelativeLayout.ALIGN_TOP);
    params3.addRule(RelativeLayout.ALIGN_LEFT);
    password.setLayoutParams(params3);
    password.setTextSize(textSizePrime);
    password.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    // Uses the password variation, so characters typed through the soft keyboard are hidden once
    // the real field is shown.
    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    layout.addView(password);
    password.setTypeface(type);

    // masked display shown in place of the password field
    passwordText = new TextView(program.getContext());
    passwordText.setId(1001);
    RelativeLayout.LayoutParams params3z = new RelativeLayout.LayoutParams(3*cellWide,cellHigh);
    params3z.addRule(RelativeLayout.ALIGN_TOP);
    params3z.addRule(RelativeLayout.ALIGN_LEFT);
    passwordText.setLayoutParams(params3z);
    passwordText.setTextSize(textSizePrime);
    passwordText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    // Tapping the asterisk row swaps in the real field and opens the soft keyboard for it. The two
    // views share one cell, and each swap shows exactly one of them.
    passwordText.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View arg0) {
    	passwordText.setVisibility(View.INVISIBLE);
        password.setVisibility(View.VISIBLE);
        InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(password, 0);
      }
    });
    layout.addView(passwordText,params3z);
    passwordText.setText("");
    passwordText.setTypeface(type);
    
    // The real field starts hidden, so the masked row is what appears first.
    password.setVisibility(View.INVISIBLE);

    loginButton=new Button(program.getContext());
    loginButton.setId(200);
    loginButton.setFocusable(true);
    loginButton.setText(program.getLiteral("Login"));
    // dismiss runs first, so the dialog closes before loginCurrentUser receives the typed text.
    // Afterwards the field is emptied and the masked row restored for the next showing. The
    // asterisks are left here and are cleared by showLogin.
    loginButton.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View arg0) {
        dismiss();

        program.loginCurrentUser(password.getText().toString());
        password.setText("");
        password.setVisibility(View.INVISIBLE);
        passwordText.setVisibility(View.VISIBLE);
      }
    });
    loginButton.setTypeface(type);
    
    Button empty=new Button(program.getContext());
    empty.setId(250);
    empty.setText(program.getLiteral("Clear"));
    // Empties both the digits and the asterisks so the two texts stay the same length.
    empty.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View arg0) {
          password.setText("");
          passwordText.setText("");
        }
      });
    empty.setTypeface(type);
    
    
    // The content is set before the keys exist. layout is already inside mainPanel, so views added
    // to it later still appear.
    this.setContentView(mainPanel, mainPanelParams);
    this.setTitle(program.getLiteral("Please Enter Your Password"));
    
    /*
     * Numeric Keys
     */
    
    int numberResid = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    if(numberResid<=0)
      numberResid= program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    // numberdown is the pressed image for every key, including Clear and Login. getIdentifier
    // returns 0 when no drawable of that name exists in the package.
    int numberdownResid = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());

    Button key7=new Button(program.getContext());
    // States are matched in the order they were added, and the empty set matches any state. It
    // must stay last, or it would hide the pressed and focused images. Every key below repeats
    // this pattern.
    StateListDrawable drawable7=new StateListDrawable();
    drawable7.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable7.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable7.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key7.setBackgroundDrawable(drawable7);
    key7.setId(700);
    key7.setTextSize(textSize);
    RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    // Key 7 opens the first digit row, directly below the masked row, whose id is 1001.
    params1.addRule(RelativeLayout.BELOW,passwordText.getId());
    params1.addRule(RelativeLayout.ALIGN_LEFT);
    params1.setMargins(0,0,0,0);
    key7.setLayoutParams(params1);
    layout.setPadding(0,0,0,0);
    layout.addView(key7);
    key7.setText("7");
    key7.setTypeface(type);
    // Each digit key appends its digit to password and one asterisk to passwordText, so both texts
    // grow together. Pressing 7, then 8, gives 78 and two asterisks.
    key7.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"7");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
 
    Button key8=new Button(program.getContext());
    StateListDrawable drawable8=new StateListDrawable();
    drawable8.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable8.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable8.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key8.setBackgroundDrawable(drawable8);
    key8.setId(800);
    key8.setTextSize(textSize);
    RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    params2.addRule(RelativeLayout.BELOW,passwordText.getId());
    // Key 8 sits right of 7, and key 9 right of 8, both below the password row.
    params2.addRule(RelativeLayout.RIGHT_OF,key7.getId());
    params2.setMargins(0,0,0,0);
    key8.setLayoutParams(params2);
    layout.addView(key8);
    key8.setText("8");
    key8.setTypeface(type);
    key8.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"8");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    Button key9=new Button(program.getContext());
    StateListDrawable drawable9=new StateListDrawable();
    drawable9.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable9.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable9.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key9.setBackgroundDrawable(drawable9);
    key9.setId(900);
    key9.setTextSize(textSize);
    RelativeLayout.LayoutParams params12=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    params12.addRule(RelativeLayout.BELOW,passwordText.getId());
    params12.addRule(RelativeLayout.RIGHT_OF, key8.getId());
    params12.setMargins(0,0,0,0);
    key9.setLayoutParams(params12);
    layout.addView(key9);
    key9.setText("9");
    key9.setTypeface(type);
    key9.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"9");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    Button key4=new Button(program.getContext());
    StateListDrawable drawable4=new StateListDrawable();
    drawable4.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable4.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable4.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key4.setBackgroundDrawable(drawable4);
    key4.setId(400);
    key4.setTextSize(textSize);
    RelativeLayout.LayoutParams params3y=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    // Each following row hangs below the key above it in the same column: 4 below 7, 5 below 8, 6
    // below 9.
    params3y.addRule(RelativeLayout.BELOW,key7.getId());
    params3y.addRule(RelativeLayout.ALIGN_LEFT);
    params3y.setMargins(0,0,0,0);
    key4.setLayoutParams(params3y);
    layout.addView(key4);
    key4.setText("4");
    key4.setTypeface(type);
    key4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"4");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
 
    Button key5=new Button(program.getContext());
    StateListDrawable drawable5=new StateListDrawable();
    drawable5.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable5.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable5.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key5.setBackgroundDrawable(drawable5);
    key5.setId(500);
    key5.setTextSize(textSize);
    RelativeLayout.LayoutParams params3b=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    params3b.addRule(RelativeLayout.BELOW,key8.getId());
    params3b.addRule(RelativeLayout.RIGHT_OF,key4.getId());
    params3b.setMargins(0,0,0,0);
    key5.setLayoutParams(params3b);
    layout.addView(key5);
    key5.setText("5");
    key5.setTypeface(type);
    key5.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"5");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    Button key6=new Button(program.getContext());
    StateListDrawable drawable6=new StateListDrawable();
    drawable6.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable6.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable6.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key6.setBackgroundDrawable(drawable6);
    key6.setId(600);
    key6.setTextSize(textSize);
    RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    params6.addRule(RelativeLayout.BELOW, key9.getId());
    params6.addRule(RelativeLayout.RIGHT_OF,key5.getId());
    params6.setMargins(0,0,0,0);
    key6.setLayoutParams(params6);
    layout.addView(key6);
    key6.setText("6");
    key6.setTypeface(type);
    key6.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"6");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    Button key1=new Button(program.getContext());
    StateListDrawable drawable1=new StateListDrawable();
    drawable1.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable1.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable1.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key1.setBackgroundDrawable(drawable1);
    key1.setId(410);
    key1.setTextSize(textSize);
    RelativeLayout.LayoutParams params8=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    // Key 1 below 4 opens the third digit row.
    params8.addRule(RelativeLayout.BELOW, key4.getId());
    params8.addRule(RelativeLayout.ALIGN_LEFT);
    params8.setMargins(0,0,0,0);
    key1.setLayoutParams(params8);
    layout.addView(key1);
    key1.setText("1");
    key1.setTypeface(type);
    key1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"1");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    Button key2=new Button(program.getContext());
    StateListDrawable drawable2=new StateListDrawable();
    drawable2.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable2.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable2.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key2.setBackgroundDrawable(drawable2);
    key2.setId(420);
    key2.setTextSize(textSize);
    RelativeLayout.LayoutParams params3a=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    params3a.addRule(RelativeLayout.BELOW, key5.getId());
    params3a.addRule(RelativeLayout.RIGHT_OF,key1.getId());
    params3a.setMargins(0,0,0,0);
    key2.setLayoutParams(params3a);
    layout.addView(key2);
    key2.setText("2");
    key2.setTypeface(type);
    key2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"2");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    Button key3=new Button(program.getContext());
    StateListDrawable drawable3=new StateListDrawable();
    drawable3.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable3.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable3.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key3.setBackgroundDrawable(drawable3);
    key3.setId(300);
    key3.setTextSize(textSize);
    RelativeLayout.LayoutParams params11=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    // Key 3 is anchored below 4 rather than 6. Keys 4, 5 and 6 share one row height, so key 3
    // still lands in the same row as 1 and 2.
    params11.addRule(RelativeLayout.BELOW, key4.getId());
    params11.addRule(RelativeLayout.RIGHT_OF,key2.getId());
    params11.setMargins(0,0,0,0);
    key3.setLayoutParams(params11);
    layout.addView(key3);
    key3.setText("3");
    key3.setTypeface(type);
    key3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"3");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    // Clear goes below 1, in the left column of the last row. Its id changes from 250 to 270
    // before key 0 reads it for its RIGHT_OF rule.
    RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(cellWide,cellHigh);
    params7.addRule(RelativeLayout.BELOW, key1.getId());
    params7.addRule(RelativeLayout.ALIGN_LEFT);
    params7.setMargins(0, 0, 0, 0);
    empty.setLayoutParams(params7);
    layout.addView(empty);
    empty.setTextSize(textSizePrime);
    empty.setId(270);
    // Clear uses the numberpadclear image when the package has it, otherwise the plain number
    // image. Its pressed image is still numberdown.
    int emptyResid = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", program.getActivity().getPackageName());
    if(emptyResid<=0)
      emptyResid=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
     StateListDrawable drawableX=new StateListDrawable();
     drawableX.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
     drawableX.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(emptyResid));
     drawableX.addState(new int[]{},program.getActivity().getResources().getDrawable(emptyResid));
     empty.setBackgroundDrawable(drawableX);
     // Asks for initial focus on Clear, whose focused state uses the same image as its idle state.
     empty.requestFocus();
     empty.setTypeface(type);

    Button key0=new Button(program.getContext());
    StateListDrawable drawable0=new StateListDrawable();
    drawable0.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
    drawable0.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(numberResid));
    drawable0.addState(new int[]{},program.getActivity().getResources().getDrawable(numberResid));
    key0.setBackgroundDrawable(drawable0);
    key0.setId(950);
    key0.setTextSize(textSize);
    RelativeLayout.LayoutParams params14=new RelativeLayout.LayoutParams(cellWide,cellHigh);
    // Key 0 sits below 2 and right of Clear, in the middle of the bottom row.
    params14.addRule(RelativeLayout.BELOW, key2.getId());
    params14.addRule(RelativeLayout.RIGHT_OF, empty.getId());
    params14.setMargins(0,0,0,0);
    key0.setLayoutParams(params14);
    layout.addView(key0);
    key0.setText("0");
    key0.setTypeface(type);
    key0.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        password.setText(password.getText().toString()+"0");
        passwordText.setText(passwordText.getText().toString()+"*");
      }
    });
    
    // Login completes the bottom row, below 3 and right of 0. Its id, 290, is set after its rules
    // are built, which is harmless because no sibling refers to it.
    RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(cellWide,cellHigh);
    params9.addRule(RelativeLayout.BELOW, key3.getId());
    params9.addRule(RelativeLayout.RIGHT_OF,key0.getId());
    loginButton.setLayoutParams(params9);
    layout.addView(loginButton);
    loginButton.setId(290);
    loginButton.setTextSize(textSizePrime);
    // Falls back to the number image when the package has no login drawable.
    int loginResid = program.getActivity().getResources().getIdentifier("login", "drawable", program.getActivity().getPackageName());
    if(loginResid<=0)
 	  loginResid=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
     StateListDrawable drawable9x = new StateListDrawable();
     drawable9x.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberdownResid));
     drawable9x.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(loginResid));
     drawable9x.addState(new int[]{},program.getActivity().getResources().getDrawable(loginResid));
     loginButton.setBackgroundDrawable(drawable9x);
     loginButton.setFocusable(true);
    loginButton.setTypeface(type);
    // Requests a fresh layout pass now that every key and its rules are in place.
    layout.requestLayout();
    }
  }
}
