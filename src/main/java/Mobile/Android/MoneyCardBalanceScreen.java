/*
 * Shows a dialog where a card number is typed on an on-screen keypad or read by the mag reader,
 * then submitted for a balance lookup. initialize must run first: it loads position and size as
 * screen percentages, colours, margin, orientation and font from a parameter table into fields.
 * showScreen then reads a tender code and an optional card number from its string. It rebuilds the
 * entry field, a twelve-key pad and the Cancel, Clear and Check Balance buttons, and calls show();
 * the first show triggers onCreate, which sizes and places the window from the same fields. Keypad
 * buttons send synthetic key events that reach the focused entry field, and Check Balance passes
 * the text and tender code to the core before dismissing.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.TenderCode;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * Dialog implementing MoneyCardBalanceScreenBase; the core object supplies the context, activity,
 * translated literals and the balance call, and all child views are recreated on every showScreen.
 */
public class MoneyCardBalanceScreen extends Dialog implements MoneyCardBalanceScreenBase 
{  
	
	/**
	 * Holds the entry field, the keypad and the three action buttons; kept as a field so the next
	 * showScreen can strip its old children.
	 */
	RelativeLayout layout = null ;
	/**
	 * Keypad container; its fixed id lets the Cancel and Clear buttons be placed below it.
	 */
	RelativeLayout numberpad = null ;
	/**
	 * Content view of the dialog; it wraps layout and is handed to setContentView in showScreen.
	 */
	LinearLayout main = null;
	/**
	 * The single text entry; keypad key events and Clear act on it, and its text is what Check
	 * Balance submits.
	 */
	EditText cardNumber = null ;
	Button processButton = null;
	
	/**
	 * top, left, width and height are percentages of the device screen read in initialize, for
	 * example Width "50" means half the screen width.
	 */
	int top = 0 ;
	int left = 0;
	int width = 0 ;
	int height = 0;
	/**
	 * Pixel geometry derived from the percentages in initialize; onCreate uses it for the window
	 * and showScreen for every button size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Text colour of every button; stays black when TextColor is absent or unparsable.
	 */
	int textColor = Color.BLACK;
	int entryTextColor = Color.WHITE;
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * Cleared only when initialize sees Orientation "Landscape"; it selects the screen size used
	 * for the pixel geometry and the orientation forced in showScreen.
	 */
	boolean portrait = true ;
	DecimalFormat decimal = null;
	boolean manualDecimal = true;
		
	/**
	 * ARGB colour for the containers; 0 is fully transparent until a BackgroundColor parses.
	 */
	int background = 0 ;
	Typeface typeface = null ;
	Typeface typefaceBold = null ;
	/**
	 * fontSmallSize sizes the Cancel, Clear and Check Balance labels; fontLargeSize is copied into
	 * textSize for the entry field and keypad.
	 */
	int fontSmallSize = 8;
	int fontLargeSize = 12;
	int textSize;
	/**
	 * Window margin in pixels: onCreate adds it to the window size and showScreen subtracts it
	 * from the usable content area.
	 */
	int border = 20;
	/**
	 * Vertical space reserved for the dialog title, chosen from screen density before row heights
	 * are computed.
	 */
	int titleHeight = 0;
	/**
	 * Set only when showScreen finds a non-empty TenderCode element, so a value from an earlier
	 * call is kept when a later string omits it.
	 */
	TenderCode moneyCardTenderCode = null;
	
	AccuPOSCore program;
	
	/**
	 * Stores the core object and uses its context for the Dialog, so the dialog belongs to the
	 * core's context.
	 */
	public MoneyCardBalanceScreen(AccuPOSCore program)
	{
		super(program.getContext());
		this.program = program;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
	
	/**
	 * Runs once, on the first show() from showScreen, after initialize has filled the geometry. It
	 * repeats the density-to-title-height mapping, places the window at viewLeft/viewTop with size
	 * viewWide+border by viewHigh+border, and restyles the system title and divider.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		titleHeight = 0;
		
		//
		// calculate title heights
		// 
		switch(dm.densityDpi)
		{
		// Density buckets map to a title height in pixels: low 48, medium 64, and high, extra-high
		// and any other bucket 96.
		case DisplayMetrics.DENSITY_HIGH:
			titleHeight = 96;
			break;
		
		case DisplayMetrics.DENSITY_LOW:
			titleHeight = 48;
			break;
			
		case DisplayMetrics.DENSITY_MEDIUM:
			titleHeight = 64;
			break;
			
		case DisplayMetrics.DENSITY_XHIGH:
			titleHeight = 96;
			break;
			
		default:
			titleHeight = 96;
			break;		
		}
		
		// Window attributes are edited in place and written back with setAttributes; changing the
		// returned object alone does not move the window.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.x = viewLeft;    
		lp.y = viewTop;   
		lp.width = viewWide + border ;
		lp.height = viewHigh + border;
		// Top-left gravity makes lp.x and lp.y absolute pixel offsets from the screen's top-left
		// corner, e.g. viewLeft 270 puts the window 270 px from the left edge.
		lp.gravity = Gravity.TOP  | Gravity.LEFT;
		lp.horizontalMargin = 0 ;
		lp.verticalMargin = 0 ;
		lp.horizontalWeight = 1 ;
		lp.verticalWeight = 1  ;
	
		this.getWindow().setAttributes(lp);

		//
		// Set the Title
		//
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		
		// customize dialog title
		TextView title = (TextView) findViewById(android.R.id.title);
		// The built-in title view is restyled to white bold text, left aligned and vertically
		// centred.
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		title.setTextColor(Color.WHITE);
		title.setTypeface(typefaceBold);
		
		// Looks up the platform's title divider by name at run time and hides it with INVISIBLE,
		// so it still occupies its space.
		int mTitleDividerId = this.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View mTitleDivider = findViewById(mTitleDividerId);
		mTitleDivider.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Sends a down/up pair for keyCode through the dialog's own dispatch, so the key reaches
	 * whichever view holds focus, as a hardware key press would.
	 */
	public void generateKeystroke(int keyCode)
	{
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode );
		KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, keyCode );
		dispatchKeyEvent(event);
		dispatchKeyEvent(eventUp);
		
		return ;
	}
			
	/**
	 * Builds and shows the screen. aString is parsed with Utility.getElement for TenderCode and
	 * CardNumber. Any views from an earlier call are stripped and new ones are created from the
	 * current fields, so initialize must have run or every size works out to zero or less. The
	 * method ends by forcing orientation, filling the card number and calling show().
	 */
	@Override
	public void showScreen(String aString)
	{ 
		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		titleHeight = 0;
		
		//
		// calculate title heights
		// 
		switch(dm.densityDpi)
		{
		case DisplayMetrics.DENSITY_HIGH:
			titleHeight = 96;
			break;
		
		case DisplayMetrics.DENSITY_LOW:
			titleHeight = 48;
			break;
			
		case DisplayMetrics.DENSITY_MEDIUM:
			titleHeight = 64;
			break;
			
		case DisplayMetrics.DENSITY_XHIGH:
			titleHeight = 96;
			break;
			
		default:
			titleHeight = 96;
			break;		
		}
		
		// An empty or missing TenderCode leaves the previous moneyCardTenderCode untouched.
		String tmp = Utility.getElement("TenderCode", aString);
		if (tmp != null && !tmp.isEmpty())
		{
			this.moneyCardTenderCode = new TenderCode(tmp);
		}
		// Held in tmp until the end, where it prefills the entry field after all views exist.
		tmp = Utility.getElement("CardNumber", aString);
		
		// Starts the core's mag reader each time the screen opens; onBackPressed starts it again
		// when leaving.
		program.startMagReader();
				
		// Old containers are emptied before new ones replace them, so views from an earlier
		// showScreen are detached from their parents.
		if (numberpad != null)
			numberpad.removeAllViews();
		
		if (layout != null)
			layout.removeAllViews();
		
		if (main != null)
			main.removeAllViews();
		
		// Id 3000 must differ from every button id, because the Cancel and Clear rules place those
		// buttons below it by id.
		numberpad = new RelativeLayout(program.getContext());
		numberpad.setId(3000);
		numberpad.setFocusable(false);
		
		layout = new RelativeLayout(program.getContext());
		layout.setFocusable(false);
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);		
		main.setFocusable(false);
		
		// All three containers share the configured background so no gap shows a different colour.
		layout.setBackgroundColor(background);
		numberpad.setBackgroundColor(background);
		main.setBackgroundColor(background);
		
		// Small font size used later for the three action buttons.
		int x = fontSmallSize;
	
		// Content is a 3-column, 7-row grid after removing the margin and title. For example
		// viewWide 600, viewHigh 800, border 20, titleHeight 96 gives wide = 580/3 = 193 and high
		// = 684/7 = 97 by integer division.
		int wide = ((viewWide-border) / 3) ;
		int high = ((viewHigh-border-this.titleHeight) / 7) ;
		
		// Full usable width (580 in the example above), shared by the entry field and the Check
		// Balance button.
		int x1 =  viewWide-border;
		
		cardNumber = new EditText(program.getContext());
		cardNumber.setId(101);
        // The entry field is half a row tall and 10 px narrower than x1, matching its 5 px left
        // and right margins; in the example that is 570 by 48.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(x1-10, high / 2);
		param.addRule(RelativeLayout.ALIGN_TOP);
		param.addRule(RelativeLayout.ALIGN_LEFT);
		param.leftMargin = 5;
		param.rightMargin = 5;
		param.topMargin = 5;
		param.bottomMargin = 5;
		cardNumber.setLayoutParams(param);
		cardNumber.setTextSize(textSize);
		cardNumber.setGravity(Gravity.CENTER);
		cardNumber.setTypeface(typeface);
		
		// With select-all on focus, typing a new number replaces the whole previous entry.
		cardNumber.setSelectAllOnFocus(true);
		
		cardNumber.setHint(program.getLiteral("Card Number"));
		cardNumber.setBackgroundColor(Color.WHITE);
  		cardNumber.setTextColor(Color.BLACK);
  		
  		// Each key-down is also passed to the activity's onKeyDown. Returning false still lets the
  		// field handle the key, so digits appear in the field as well.
  		cardNumber.setOnKeyListener(new View.OnKeyListener() {
  		       public boolean onKey(View v, int keyCode, KeyEvent event) 
  		       {
  		    	   if (event.getAction() == KeyEvent.ACTION_DOWN)
  		    		   program.getActivity().onKeyDown(keyCode, event);
  		    	   
  		    	   return false;
  		       }
  		     });
  		// Returning true consumes the touch, so the field does not place a cursor at the touch
  		// point; each tap selects all the text instead.
  		cardNumber.setOnTouchListener(new View.OnTouchListener()
  		{
  	    	@Override
  	    	public boolean onTouch(View arg0, MotionEvent arg1) 
  	    	{
  				cardNumber.selectAll();
  				
  				return true;			
  			}  		
  		});
  		
  		cardNumber.addTextChangedListener(new TextWatcher() 
  		{ 
			public void afterTextChanged(Editable s) 
			{
			}
			public void beforeTextChanged(CharSequence s, 
			                int start, int count, int after) {} 
			public void onTextChanged(CharSequence s, 
			                int start, int before, int count) 
			{
			}
		});
  		
  		// Zero padding keeps the centred text inside the half-row height.
  		cardNumber.setPadding(0, 0, 0, 0);
  			  
		// use a black text cursor in the entry field
		try
		{
			// Sets TextView's private cursor drawable by reflection to a black cursor resource;
			// any failure is swallowed and the platform's default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(cardNumber, R.drawable.blackcursor);
			   
		}
		catch (Exception e)
		{  
		}
  		
		layout.addView(cardNumber);
		// getIdentifier returns 0 when no drawable has that name; "number" is the normal key face
		// and "numberdown" the pressed face.
		int resource = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if(resource <= 0)
			resource = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
		int resourced = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());

		
		// main becomes the content view before the keypad buttons are attached; they are added to
		// containers already under it.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		this.setContentView(main, params);
		this.setTitle(program.getLiteral("MoneyCard Balance Lookup"));

		// Every keypad button follows one pattern: a state drawable, a unique id, a grid cell of
		// wide by high placed by id, its label, and a click that dispatches one Android key code.
		Button seven = new Button(program.getContext());
		StateListDrawable sld7 = new StateListDrawable();
		// StateListDrawable uses the first matching state, so pressed is listed first and the
		// empty state set is the fallback for all other states.
		sld7.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld7.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld7.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		seven.setBackgroundDrawable(sld7);
		
		// Ids must be unique inside numberpad, because RIGHT_OF and BELOW rules refer to
		// neighbours only by id.
		seven.setId(700);
		seven.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.ALIGN_TOP);
		param.addRule(RelativeLayout.ALIGN_LEFT);
		seven.setLayoutParams(param);
		numberpad.addView(seven);
		seven.setText("7");
		seven.setPadding(0,0,0,0);
		seven.setTextColor(textColor);
		seven.setTypeface(typeface);
		seven.setFocusable(false);
		seven.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// 14 is KeyEvent.KEYCODE_7; like generateKeystroke, the pair goes through the
				// dialog's dispatch to the focused entry field.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 14);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 14);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button eight = new Button(program.getContext());
		StateListDrawable sld8 = new StateListDrawable();
		sld8.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld8.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld8.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		eight.setBackgroundDrawable(sld8);
		
		eight.setId(800);
		eight.setFocusable(false);
		eight.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.ALIGN_TOP);
		// Row one is 7, 8, 9, each placed RIGHT_OF the previous key.
		param.addRule(RelativeLayout.RIGHT_OF, seven.getId());
		eight.setLayoutParams(param);
		numberpad.addView(eight);
		eight.setText("8");
		eight.setPadding(0,0,0,0);
		eight.setTextColor(textColor);
		eight.setTypeface(typeface);
		eight.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 15);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 15);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button nine = new Button(program.getContext());
		StateListDrawable sld9 = new StateListDrawable();
		sld9.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld9.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld9.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		nine.setBackgroundDrawable(sld9);
		
		nine.setId(900);
		nine.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.ALIGN_TOP);
		param.addRule(RelativeLayout.RIGHT_OF, eight.getId());
		nine.setLayoutParams(param);
		numberpad.addView(nine);
		nine.setText("9");
		nine.setPadding(0,0,0,0);
		nine.setTextColor(textColor);
		nine.setTypeface(typeface);
		nine.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 16);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 16);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});
		
		Button four = new Button(program.getContext());
		StateListDrawable sld4 = new StateListDrawable();
		sld4.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld4.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld4.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		four.setBackgroundDrawable(sld4);
		
		four.setId(400);
		four.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		// Row two starts under 7; every key in a row sits below a key of the row above and right
		// of its left neighbour.
		param.addRule(RelativeLayout.BELOW, seven.getId());
		param.addRule(RelativeLayout.ALIGN_LEFT);
		four.setLayoutParams(param);
		numberpad.addView(four);
		four.setText("4");
		four.setPadding(0,0,0,0);
		four.setTextColor(textColor);
		four.setTypeface(typeface);
		four.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 11);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 11);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button five = new Button(program.getContext());
		StateListDrawable sld5 = new StateListDrawable();
		sld5.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld5.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld5.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		five.setBackgroundDrawable(sld5);
		
		five.setId(500);
		five.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.BELOW, eight.getId());
		param.addRule(RelativeLayout.RIGHT_OF, four.getId());
		five.setLayoutParams(param);
		numberpad.addView(five);
		five.setText("5");
		five.setPadding(0,0,0,0);
		five.setTextColor(textColor);
		five.setTypeface(typeface);
		five.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 12);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 12);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button six = new Button(program.getContext());
		StateListDrawable sld6 = new StateListDrawable();
		sld6.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld6.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld6.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		six.setBackgroundDrawable(sld6);
		
		six.setId(600);
		six.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.BELOW, nine.getId());
		param.addRule(RelativeLayout.RIGHT_OF, five.getId());
		six.setLayoutParams(param);
		numberpad.addView(six);
		six.setText("6");
		six.setPadding(0,0,0,0);
		six.setTextColor(textColor);
		six.setTypeface(typeface);
		six.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 13);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 13);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button one = new Button(program.getContext());
		StateListDrawable sld1 = new StateListDrawable();
		sld1.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld1.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld1.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		one.setBackgroundDrawable(sld1);
		
		// Row three uses ids 410, 420 and 300; each only has to differ from the other ids in
		// numberpad.
		one.setId(410);
		one.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.BELOW, four.getId());
		param.addRule(RelativeLayout.ALIGN_LEFT);
		one.setLayoutParams(param);
		numberpad.addView(one);
		one.setText("1");
		one.setPadding(0,0,0,0);
		one.setTextColor(textColor);
		one.setTypeface(typeface);
		one.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 8);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 8);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button two = new Button(program.getContext());
		StateListDrawable sld2 = new StateListDrawable();
		sld2.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld2.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld2.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		two.setBackgroundDrawable(sld2);
		
		two.setId(420);
		two.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.BELOW, five.getId());
		param.addRule(RelativeLayout.RIGHT_OF, one.getId());
		two.setLayoutParams(param);
		numberpad.addView(two);
		two.setText("2");
		two.setPadding(0,0,0,0);
		two.setTextColor(textColor);
		two.setTypeface(typeface);
		two.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 9);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 9);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button three = new Button(program.getContext());
		StateListDrawable sld3 = new StateListDrawable();
		sld3.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld3.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld3.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		three.setBackgroundDrawable(sld3);
		
		three.setId(300);
		three.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		// Placing 3 below 4 rather than below 6 still lands it in row three, because 4 and 6 share
		// a row.
		param.addRule(RelativeLayout.BELOW, four.getId());
		param.addRule(RelativeLayout.RIGHT_OF, two.getId());
		three.setLayoutParams(param);
		numberpad.addView(three);
		three.setText("3");
		three.setPadding(0,0,0,0);
		three.setTextColor(textColor);
		three.setTypeface(typeface);
		three.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 10);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 10);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button zero = new Button(program.getContext());
		StateListDrawable sld0 = new StateListDrawable();
		sld0.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sld0.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sld0.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		zero.setBackgroundDrawable(sld0);
		
		zero.setId(950);;
		zero.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.BELOW, one.getId());
		param.addRule(RelativeLayout.ALIGN_LEFT);
		zero.setLayoutParams(param);
		numberpad.addView(zero);
		zero.setText("0");
		zero.setPadding(0,0,0,0);
		zero.setTextColor(textColor);
		zero.setTypeface(typeface);
		zero.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 7);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 7);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		// The "00" key sends the KEYCODE_0 down/up pair twice, entering two zeros per tap.
		Button doubleZero = new Button(program.getContext());
		StateListDrawable sldo = new StateListDrawable();
		sldo.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sldo.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sldo.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		doubleZero.setBackgroundDrawable(sldo);
		
		doubleZero.setId(1050);
		doubleZero.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.BELOW, two.getId());
		param.addRule(RelativeLayout.RIGHT_OF, zero.getId());
		doubleZero.setLayoutParams(param);
		numberpad.addView(doubleZero);
		doubleZero.setText("00");
		doubleZero.setPadding(0,0,0,0);
		doubleZero.setTextColor(textColor);
		doubleZero.setTypeface(typeface);
		doubleZero.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 7);
				KeyEvent eventUp =  new KeyEvent(KeyEvent.ACTION_UP, 7);
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
				
				dispatchKeyEvent(event);
				dispatchKeyEvent(eventUp);
			}
		});

		Button dot = new Button(program.getContext());
		StateListDrawable sldDot = new StateListDrawable();
		sldDot.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(resourced));
		sldDot.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(resource));
		sldDot.addState(new int[] {},  program.getActivity().getResources().getDrawable(resource));
		dot.setBackgroundDrawable(sldDot);
		
		dot.setId(1150);
		dot.setTextSize(textSize);
		param = new RelativeLayout.LayoutParams(wide, high);
		param.addRule(RelativeLayout.BELOW, three.getId());
		param.addRule(RelativeLayout.RIGHT_OF, doubleZero.getId());
		dot.setLayoutParams(param);
		numberpad.addView(dot);
		dot.setText(".");
		dot.setPadding(0,0,0,0);
		dot.setTextColor(textColor);
		dot.setTypeface(typeface);
		dot.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			}
		});

		// Keypad keys must not take focus, otherwise a tap would move focus off the entry field
		// and the dispatched key codes would stop reaching it.
		nine.setFocusable(false);
		six.setFocusable(false);
		five.setFocusable(false);
		four.setFocusable(false);
		three.setFocusable(false);
		two.setFocusable(false);
		one.setFocusable(false);
		zero.setFocusable(false);

		doubleZero.setFocusable(false);
		dot.setFocusable(false);

		// The keypad occupies 3 by 4 cells under the entry field, e.g. 579 by 388 px in the
		// example.
		RelativeLayout.LayoutParams paramP = new RelativeLayout.LayoutParams(wide * 3, high * 4);
		paramP.addRule(RelativeLayout.BELOW, cardNumber.getId());
		paramP.addRule(RelativeLayout.ALIGN_LEFT);
		layout.addView(numberpad, paramP);

		// Cancel takes the same path as the system Back key.
		Button cancel = new Button(program.getContext());
		cancel.setId(251);
		cancel.setText(program.getLiteral("Cancel"));
		cancel.setTextColor(textColor);
		cancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		cancel.setTypeface(typeface);

		// Cancel and Clear are each one and a half columns wide, so side by side they fill the
		// three keypad columns; 193*1.5 = 289.5 truncates to 289, giving 578 px.
		param = new RelativeLayout.LayoutParams(
				(int) (wide*1.50),
				high
			);		
		param.addRule(RelativeLayout.BELOW, numberpad.getId());
		param.addRule(RelativeLayout.ALIGN_LEFT);
		cancel.setFocusable(false);
		cancel.setLayoutParams(param);
		layout.addView(cancel);
		cancel.setTextSize(x);
		// Red faces for Cancel; a missing red drawable falls back to the plain "number" face
		// instead of id 0.
		int rDrawableId = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		if(rDrawableId <= 0)
			rDrawableId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
		int rdDrawableId = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		if(rdDrawableId <= 0)
			rdDrawableId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
		StateListDrawable slD_cancel = new StateListDrawable();
		slD_cancel.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(rdDrawableId));
		slD_cancel.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(rDrawableId));
		slD_cancel.addState(new int[] {},  program.getActivity().getResources().getDrawable(rDrawableId));
		cancel.setBackgroundDrawable(slD_cancel);
		
		cancel.setTypeface(typeface);
		cancel.setPadding(0,0,0,0);
		
		// Clear only empties the entry field; the tender code and mag reader state are left as
		// they are.
		Button clear = new Button(program.getContext());
		clear.setId(250);
		clear.setText(program.getLiteral("Clear"));
		clear.setTextColor(textColor);
		clear.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				cardNumber.setText("");
			}
		});
		
		clear.setTypeface(typeface);

		param = new RelativeLayout.LayoutParams(
				(int) (wide*1.50),
				high
			);		
		param.addRule(RelativeLayout.BELOW, numberpad.getId());
		param.addRule(RelativeLayout.RIGHT_OF, cancel.getId());
		clear.setFocusable(false);
		clear.setLayoutParams(param);
		layout.addView(clear);
		clear.setTextSize(x);
		// Blue faces for Clear, with the same fallback to "number".
		rDrawableId = program.getActivity().getResources().getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
		if(rDrawableId <= 0)
			rDrawableId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
		rdDrawableId = program.getActivity().getResources().getIdentifier("bluedown", "drawable", program.getActivity().getPackageName());
		if(rdDrawableId <= 0)
			rdDrawableId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
		slD_cancel = new StateListDrawable();
		slD_cancel.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(rdDrawableId));
		slD_cancel.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(rDrawableId));
		slD_cancel.addState(new int[] {},  program.getActivity().getResources().getDrawable(rDrawableId));
		clear.setBackgroundDrawable(slD_cancel);

		clear.setTypeface(typeface);
		clear.setPadding(0,0,0,0);
		
		// Check Balance clears the active tab, passes the current entry text and tender code to
		// the core's balance lookup, then dismisses without calling onBackPressed.
		this.processButton = new Button(program.getContext());
		
		processButton.setId(200);
		processButton.setFocusable(true);
		processButton.setText(program.getLiteral("Check Balance"));
		processButton.setTextColor(textColor);
		processButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				program.setTabActive(null);
				program.processMoneyCardBalance(cardNumber.getText().toString(), moneyCardTenderCode);
				
				dismiss();
			}
		});

		processButton.setTypeface(typeface);
		processButton.setEnabled(true);
		processButton.setFocusable(false);
		
		// Full usable width, placed below Cancel, so it forms the last row of the grid.
		param = new RelativeLayout.LayoutParams(
				(x1),
				high
			);		
		
		param.addRule(RelativeLayout.BELOW, cancel.getId());
		param.addRule(RelativeLayout.ALIGN_LEFT);
		processButton.setLayoutParams(param);
		layout.addView(processButton);
		processButton.setTextSize(x);
		// Green faces for Check Balance, with the same fallback to "number".
		rDrawableId = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		if(rDrawableId <= 0)
			rDrawableId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
		rdDrawableId = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
		if(rdDrawableId <= 0)
			rdDrawableId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
		slD_cancel = new StateListDrawable();
		slD_cancel.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(rdDrawableId));
		slD_cancel.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(rDrawableId));
		slD_cancel.addState(new int[] {},  program.getActivity().getResources().getDrawable(rDrawableId));
		processButton.setBackgroundDrawable(slD_cancel);
		// Made focusable after the earlier setFocusable(false), so the last call wins; the entry
		// field still gets focus below.
		processButton.setFocusable(true);
		processButton.setTypeface(typeface);
		
		// layout goes into main only after all its children exist.
		main.addView(layout);

		// Forces the activity orientation read from initialize; onBackPressed later calls reorient
		// on the core.
		if (portrait == true)
			program.setPortrait();
		else
			program.setLandscape();
		
		// Prefill from the CardNumber element; focus is then given to the entry field so keypad
		// key events land there.
		cardNumber.setText(tmp);
		if (tmp == null || tmp.length() == 0)
			cardNumber.requestFocus();
		
		// Keeps the soft keyboard hidden so digits come from the on-screen keypad or the mag
		// reader.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cardNumber.requestFocus();
		this.show();
	}

	/**
	 * Shared by the Back key and Cancel: it calls reorient, dismisses, starts the mag reader again
	 * and clears the active tab, in that order.
	 */
	@Override
	public void onBackPressed() 
	{
		program.reorient();
		this.dismiss();
		program.startMagReader();
		program.setTabActive(null);
	}
	
	/**
	 * Reads layout and style from a table of string values; a null table leaves every field at its
	 * default. Must run before showScreen, because it computes the pixel geometry that showScreen
	 * and onCreate rely on.
	 */
	@Override
	public void initialize(Hashtable param)
	{ 
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(); 
		String currency = program.getLiteral("$");
		
		if (param != null)
		{
			// Top, Left, Width and Height go through Integer.parseInt, so a non-numeric value
			// throws NumberFormatException out of this method; an empty or missing value keeps the
			// old field.
			String temp = (String) param.get("Top");
			if (temp != null && temp.length() > 0)
				top = Integer.parseInt(temp);

			temp = (String) param.get("Left");
			if (temp != null && temp.length() > 0)
				left = Integer.parseInt(temp);
		
			temp = (String) param.get("Width");
			if (temp != null && temp.length() > 0)
				width = Integer.parseInt(temp);
		
			temp = (String) param.get("Height");
			if (temp != null && temp.length() > 0)
				height = Integer.parseInt(temp);
		
			// Any value other than "Landscape" (case ignored) leaves portrait unchanged.
			temp = ((String)param.get("Orientation"));
			if (temp != null && temp.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException on anything else.
			temp = (String) param.get("BackgroundColor");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					background = Color.parseColor(temp);
				} 
				catch (Exception colorException)
				{
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		
			temp = (String) param.get("TextColor");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					// Unparsable text colour falls back to black rather than keeping the previous
					// value.
					textColor = Color.parseColor(temp);
				} 
				catch (Exception colorException)
				{
					textColor = Color.BLACK;
				}
			}
		
			temp = (String) param.get("EntryTextColor");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					entryTextColor = Color.parseColor(temp);
				} 
				catch (Exception colorException)
				{
					entryTextColor = Color.WHITE;
				}
			}
			
			// A bad WindowMargin resets border to 20 pixels.
			temp = (String) param.get("WindowMargin");
			if (temp != null && temp.length() > 0)
			{
				try
				{
					border = Integer.parseInt(temp);
				}
				catch(Exception borderException)
				{
					border = 20;
				}
			}
			
			String tabname = (String) param.get("TabName");

			// Screen size is read for the chosen orientation, so the percentages are applied to
			// the width and height that orientation will have.
			Point p = program.getDeviceScreenSize(portrait, true);
			screenWidth = p.x;
			screenHeight = p.y;
			
			// The product is divided with integer arithmetic before Math.round, so the result is
			// truncated; for example screenWidth 1081 and width 50 give 54050/100 = 540.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);
		
			typeface = null;
			// Underscores become spaces, e.g. "Open_Sans" becomes "Open Sans"; without a FontName
			// the platform Arial family is used.
			String temp1 = (String) param.get("FontName");
		
			if (temp1 != null && temp1.length() > 0)
				temp1 = temp1.replaceAll("_", " ");
			else
				temp1 = "android:arial";			
		
			String fstyle = (String) param.get("FontStyle");
			int style = 0;
			temp = (String) param.get("FontSmallSize");
			if (temp != null && temp.length() > 0)
				fontSmallSize = Integer.parseInt(temp);
			
			temp = (String) param.get("FontLargeSize");
			if (temp != null && temp.length() > 0)
				fontLargeSize = Integer.parseInt(temp);

			if (fstyle == null)
				fstyle = "Plain";
		
			// The three comparisons are exact, case-insensitive matches, so at most one sets
			// style; "Plain" or anything else stays 0, the normal style.
			if (fstyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
		
			if (fstyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;		
		
			if (fstyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;
			
			// A name containing "android:" is a platform family: the first eight characters (the
			// length of "android:") are dropped, e.g. "android:arial" becomes "arial", and
			// Typeface.create builds the styled and bold faces.
			if (temp1.toLowerCase().contains("android:"))
			{
				String id = temp1.substring(8);
				typeface = Typeface.create(id, style);
				typefaceBold = Typeface.create(id, Typeface.BOLD);
			}
			else
			{
				// Other names load from assets as the lowercased name plus ".ttf", e.g. "Open
				// Sans" loads "open sans.ttf"; the same file backs both the normal and bold faces.
				String filename = temp1 + ".ttf";
		
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), filename.toLowerCase());
					typefaceBold = Typeface.createFromAsset(program.getAssets(), filename.toLowerCase());
				}
				catch(Exception fontException)
				{
					// A missing font only shows a long toast; typeface stays null, which lets
					// views use their default face.
					Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + filename + " " +
							program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
				}
			}
			
			// The large size drives the entry field and keypad labels; it is set only when a
			// parameter table is given.
			textSize = fontLargeSize;
		}
	}	
}
