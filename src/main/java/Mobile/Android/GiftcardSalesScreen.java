/*
 * Shows a dialog for gift-card work in one of two modes chosen by showScreen. With an Item, it
 * activates or adds value to a card for an entered amount. With null, it looks up a card's
 * balance. initialize must run first: it turns the percentage geometry, colours, fonts and card
 * length in a Hashtable into the fields that showScreen sizes every view from, and that onCreate
 * uses to place the window on the first show(). showScreen rebuilds every view on each call and
 * ends with show(); its on-screen keypad sends synthetic key events through the dialog to
 * whichever entry field has focus. The card code comes from the swipe string when one is set, else
 * from the typed text, and getBalance, activateCard and incrementCard pass it to program.
 */
package Mobile.Android;

import QuasaLix.Item;
import QuasaLix.RegionalDecimalFormat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class GiftcardSalesScreen extends Dialog implements GiftCardSalesScreenBase
   { 
    /**
     * layout holds the entry fields, the keypad and the action buttons, numberpad holds the key
     * grid, and main is the content view that wraps layout; showScreen recreates all three on
     * every call.
     */
    RelativeLayout layout = null;
    RelativeLayout numberpad = null;
    LinearLayout main = null;
    /**
     * top, left, width and height are percentages of the device screen read by initialize;
     * viewTop, viewLeft, viewWide and viewHigh are the pixel values derived from them, and they
     * stay 0 until initialize gets a non-null table.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Set to fontLargeSize by initialize and used for the entry fields and the keypad digits; the
     * Cancel, Clear and process buttons use fontSmallSize instead.
     */
    int textSize;
    int textColor = Color.BLACK;
    int entryTextColor = Color.WHITE;
    int screenWidth = 0;
    int screenHeight = 0;
    boolean portrait = true;
    EditText amountEdit = null;
    EditText cardNumber = null;
    /**
     * Length at which a typed card number containing no ';' moves focus to the amount field in
     * sale mode; initialize overrides it from CardDigits and falls back to 16 on a bad value.
     */
    int cardDigits = 16;
    Button processActivateButton = null;
    Button processIncrementButton = null;
    
    AccuPOSCore program;
    /**
     * Formats the item's price into the amount field with exactly two decimals, for example 25
     * becomes "25.00" and -3.5 becomes "-3.50".
     */
    DecimalFormat decimal = null;
    boolean manualDecimal = true;
    int background = 0;
    Typeface typeface = null;
    int fontSmallSize = 8;
    int fontLargeSize = 12;
    Item item = null;
    /**
     * Raw card data from setSwipe. When non-empty it takes precedence over the typed card number
     * in getBalance, activateCard and incrementCard, and showScreen resets it to "" so one card's
     * swipe is not reused for the next.
     */
    String swipe = "";
    /**
     * True while the dialog was opened without an Item; it selects the balance layout and changes
     * how setSwipe and the card-number watcher react.
     */
    boolean balanceMode = false;
	/**
	 * Margin in pixels, from WindowMargin; showScreen subtracts it from the view size when sizing
	 * controls, and onCreate adds it to the window size.
	 */
	int border = 20;     
    /**
     * Pixels reserved for the dialog title, taken from screen density and subtracted from the
     * height available to the rows of keys.
     */
    int titleHeight = 0;
    
	/**
	 * In balance mode a swipe closes the dialog and requests the balance at once, with no button
	 * press. In sale mode the value is only stored; updateSwipe is what copies it into the card
	 * field.
	 */
	public void setSwipe(String s) 
     { 
       swipe = s;
       if (balanceMode == true)
         {
           dismiss();
           getBalance();
         }
     }
    
    public GiftcardSalesScreen(AccuPOSCore p)
      {
        super(p.getContext());
        program = p;
        // The pattern after ';' gives negatives a leading minus with the same two-decimal layout.
        decimal = new DecimalFormat("####0.00;-####0.00");
      }

	/**
	 * Dialog calls onCreate during the first show(), which showScreen issues at its end, so the
	 * viewLeft, viewTop and size fields must already be set by initialize by then.
	 */
	protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      DisplayMetrics m = new DisplayMetrics();
      program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
      titleHeight = 0;
      // Low density reserves 48 pixels, medium 64, and high, extra-high and every other density
      // 96; showScreen repeats this same choice.
      switch (m.densityDpi)
        {
          case DisplayMetrics.DENSITY_LOW:
            titleHeight = 48;      
            break;
          case DisplayMetrics.DENSITY_MEDIUM:
          	titleHeight = 64;      
            break;
          case DisplayMetrics.DENSITY_HIGH:
            titleHeight = 96;      
            break;
          case DisplayMetrics.DENSITY_XHIGH:
            titleHeight = 96;      
            break;
          default:
          	titleHeight = 96;
        }
      // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner. The border
      // is added back to the content size, so viewWide 594 with border 20 gives a 614-pixel-wide
      // window.
      WindowManager.LayoutParams layoutParameters = getWindow().getAttributes();
      layoutParameters.x = viewLeft;
      layoutParameters.y = viewTop;
      layoutParameters.width = viewWide + border;
      layoutParameters.height = viewHigh + border;
      layoutParameters.gravity = Gravity.TOP|Gravity.LEFT;
      layoutParameters.horizontalMargin = 0;
      layoutParameters.verticalMargin = 0;
      layoutParameters.horizontalWeight = 1.0f;
      layoutParameters.verticalWeight = 1.0f;
      getWindow().setAttributes(layoutParameters);
      getWindow().getAttributes();
    }

	public void setItem(Item r)
    { item = r; }
	
	/**
	 * Uses the Item stored by setItem; if none was stored, null is passed and the screen opens in
	 * balance lookup mode.
	 */
	public void showScreen()
  	{
	  if (item == null)
		{ showScreen(null); }
	  else 
		{ showScreen(item); }
	}
	
	/**
	 * Runs the stored swipe through program.parseGiftCardNumber and shows the "Data" element of
	 * the result in the card field. In sale mode focus then moves to the amount field so the
	 * keypad edits the amount next.
	 */
	public void updateSwipe()
      { 
        if (swipe != null && swipe.length() > 0)
          { 
        	String data = Utility.getElement("Data", program.parseGiftCardNumber(swipe));
            cardNumber.setText(data);
            if (balanceMode == false)
              { amountEdit.requestFocus(); }
          }
      }
    
    /**
     * The down and up events go through the dialog's dispatchKeyEvent, so they reach the focused
     * field exactly as the keypad buttons' events do.
     */
    public void generateKeystroke(int key)
      { 
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,key);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,key);
        dispatchKeyEvent(down);
        dispatchKeyEvent(up);
      }

	public void showScreen(Item r)
    {
      swipe = "";
      DisplayMetrics m = new DisplayMetrics();
      program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
      titleHeight = 0;
      switch (m.densityDpi)
        {
          case DisplayMetrics.DENSITY_LOW:
            titleHeight = 48;      
            break;
          case DisplayMetrics.DENSITY_MEDIUM:
        	titleHeight = 64;      
            break;
          case DisplayMetrics.DENSITY_HIGH:
            titleHeight = 96;      
            break;
          case DisplayMetrics.DENSITY_XHIGH:
            titleHeight = 96;      
            break;
          default:
          	titleHeight = 96;
        }
		// A null item means balance lookup; in that mode the magnetic reader is started so a swipe
		// can arrive through setSwipe.
		balanceMode = (r == null);
		if (balanceMode == true)
          { program.startMagReader(); }
		item = (r == null ? null : r);
		// Children from an earlier call are detached from their old containers before new
		// containers replace them.
		if (numberpad != null)
        { numberpad.removeAllViews(); }
      if (layout != null)
        { layout.removeAllViews(); }
      if (main != null)
        { main.removeAllViews(); }
      
      numberpad = new RelativeLayout(program.getContext());
      numberpad.setId(3000);
      numberpad.setFocusable(false);
      layout = new RelativeLayout(program.getContext());
      layout.setFocusable(false);
      main = new LinearLayout(program.getContext());
      main.setOrientation(LinearLayout.HORIZONTAL);
      main.setFocusable(false);
      layout.setBackgroundColor(background);
      numberpad.setBackgroundColor(background);
      main.setBackgroundColor(background);
      
      //Need to determine width of all three first for the alignment rules
      int characterWidth = fontSmallSize;
      // Worked example: viewWide 600 and border 20 give quantityWidth (580/3) 193. viewHigh 800
      // with titleHeight 96 gives keyHeight (684/7) 97 and an entry row of 48. In sale mode
      // amountWidth is 290; in balance mode it is 580.
      int leftRightBorder = border;
      int quantityWidth = ((viewWide - leftRightBorder) / 3);
      int keyHeight = (viewHigh - leftRightBorder - titleHeight) / 7;
      int entryRowHeight = keyHeight / 2;
      int amountWidth = (viewWide - leftRightBorder) / 2;
      // With no amount field in balance mode, the card field takes the whole row.
      if (balanceMode == true)
        { amountWidth = (viewWide - leftRightBorder); }
      cardNumber = new EditText(program.getContext());
      cardNumber.setId(101);
      // Width is reduced by 10 to leave room for the 5-pixel left and right margins, so the field
      // plus margins fill amountWidth.
      RelativeLayout.LayoutParams numberLayoutParameters1 = new RelativeLayout.LayoutParams(amountWidth - 10,entryRowHeight);
      numberLayoutParameters1.addRule(RelativeLayout.ALIGN_TOP);
      numberLayoutParameters1.addRule(RelativeLayout.ALIGN_LEFT);
      numberLayoutParameters1.leftMargin = 5;
      numberLayoutParameters1.rightMargin = 5;
      numberLayoutParameters1.topMargin = 5;
      numberLayoutParameters1.bottomMargin = 5;
      cardNumber.setLayoutParams(numberLayoutParameters1);
      cardNumber.setTextSize(textSize);
      cardNumber.setTextColor(entryTextColor);
      cardNumber.setGravity(Gravity.CENTER);
      cardNumber.setTypeface(typeface);
      cardNumber.setSelectAllOnFocus(true);
      cardNumber.setHint(program.getLiteral("Card Number"));
      // Each key-down typed into the card field is also passed to the activity's onKeyDown.
      // Returning false lets the EditText still insert the character.
      cardNumber.setOnKeyListener(new View.OnKeyListener()
        {
          public boolean onKey(View v, int keyCode, KeyEvent event)
            {
              if (event.getAction() == KeyEvent.ACTION_DOWN)
                { program.getActivity().onKeyDown(keyCode,event); } 
              return false;
            }
        });
      // In sale mode, focus jumps to the amount field when the card text contains a newline,
      // carriage return or '?', or when it has no ';' and reaches cardDigits characters. For
      // example, the 16th typed digit moves focus with the default setting. Balance mode ignores
      // all of these.
      cardNumber.addTextChangedListener(new TextWatcher() 
        {
          public void afterTextChanged(Editable s) 
            {
              String j = cardNumber.getText().toString();
              if (balanceMode == false)
                {
                  if (j.contains("\n") == true)
                    { amountEdit.requestFocus(); }
                  if (j.contains("\r") == true)
                    { amountEdit.requestFocus(); }
                  if (j.contains("?") == true)
                    { amountEdit.requestFocus(); }
                  if (j.contains(";") == false && j.length() == cardDigits)
                    { amountEdit.requestFocus(); }
                }
            }
          public void beforeTextChanged(CharSequence s, int start, int count, int after){}
          public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
      cardNumber.setPadding(0,0,0,0);
      layout.addView(cardNumber); 
      // The amount field exists only in sale mode, where r is non-null, so reading r.price below
      // is reached only with an item.
      if (balanceMode == false)
        {
          amountEdit = new EditText(program.getContext());
          amountEdit.setId(1000);
          // quantityWidth 193 gives round(289.5) - 10 = 280 pixels, and the 5-pixel margins on
          // each side bring it to 290.
          RelativeLayout.LayoutParams amountLayoutParameters = new RelativeLayout.LayoutParams((int)Math.round(quantityWidth * 1.5)-10
              ,entryRowHeight);
          amountLayoutParameters.addRule(RelativeLayout.ALIGN_TOP);
          amountLayoutParameters.addRule(RelativeLayout.RIGHT_OF,cardNumber.getId());
          amountLayoutParameters.topMargin = 5;
          amountLayoutParameters.bottomMargin = 5;
          amountLayoutParameters.rightMargin = 5;
          amountLayoutParameters.leftMargin = 5;
          amountEdit.setLayoutParams(amountLayoutParameters);
          amountEdit.setTextSize(textSize);
          amountEdit.setGravity(Gravity.CENTER);
          amountEdit.setTypeface(typeface);
          amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
          amountEdit.setSelectAllOnFocus(true);
          amountEdit.setHint(program.getLiteral("Amount"));
          amountEdit.setTextColor(entryTextColor);
          // The soft keyboard is kept hidden so that entry comes from the on-screen keypad or a
          // hardware device.
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
          amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v,boolean b)
                { if (b == true) { amountEdit.selectAll(); } }
            });
          // Returning true consumes the touch, so a tap only focuses the field; the focus listener
          // then selects all of its text, and the next key press replaces the whole amount.
          amountEdit.setOnTouchListener(new View.OnTouchListener()
            {
              public boolean onTouch(View v, MotionEvent event)
            	{ 
              	  amountEdit.requestFocus(); 
                  return true;
                }
            });
          amountEdit.setFocusable(true);
          amountEdit.setPadding(0,0,0,0);
          layout.addView(amountEdit);
          // The amount is prefilled from the item's price, and selecting it lets the first key
          // press overwrite it.
          amountEdit.setText(decimal.format(r.price));
          amountEdit.selectAll();
        }
      // getIdentifier returns 0 when no drawable has that name, so the test checks for a missing
      // "number" image.
      int number = program.getActivity().getResources().getIdentifier("number","drawable",program.getActivity().getPackageName());
      if (number <= 0)
        { number = program.getActivity().getResources().getIdentifier("number","drawable",program.getActivity().getPackageName()); }
      int numberDown = program.getActivity().getResources().getIdentifier("numberdown","drawable",program.getActivity().getPackageName());

      // main becomes the content view before it is filled; layout is added to it near the end of
      // this method.
      FrameLayout.LayoutParams mainLayoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
      setContentView(main,mainLayoutParameters);
      
      // The title is set first for sale mode and then replaced in balance mode.
      setTitle(program.getLiteral("Process Gift Card"));
      if (balanceMode == true)
        { setTitle(program.getLiteral("Gift Card Balance Lookup")); }
     
      // The keypad is a 3-by-4 grid built with RIGHT_OF and BELOW rules: 7 8 9, 4 5 6, 1 2 3, then
      // 0, 00 and the decimal point. Each key shows numberdown when pressed and number otherwise.
      // Each later key refers to an earlier key's id, so the ids must stay distinct within
      // numberpad.
      Button btn7 = new Button(program.getContext());
      StateListDrawable drawable7 = new StateListDrawable();
      drawable7.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable7.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable7.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn7.setBackgroundDrawable(drawable7);
 	  btn7.setId(700);
      btn7.setTextSize(textSize);
      RelativeLayout.LayoutParams buttonLayout7 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout7.addRule(RelativeLayout.ALIGN_TOP);
      buttonLayout7.addRule(RelativeLayout.ALIGN_LEFT);
      btn7.setLayoutParams(buttonLayout7);
      numberpad.addView(btn7);
      btn7.setText("7");
      btn7.setPadding(0,0,0,0);
      btn7.setTextColor(textColor);
      btn7.setTypeface(typeface);
      btn7.setFocusable(false);
      // A click sends a down and up key event through the dialog, which delivers them to the
      // focused entry field. Because the keys are not focusable, focus stays in that field.
      btn7.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
              KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_7);
              KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_7);
              dispatchKeyEvent(down);
              dispatchKeyEvent(up); 
            } 
        });
      Button btn8 = new Button(program.getContext());
      StateListDrawable drawable8 = new StateListDrawable();
      drawable8.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable8.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable8.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn8.setBackgroundDrawable(drawable8);
      btn8.setId(800);
      btn8.setFocusable(false);
      btn8.setTextSize(textSize);
      RelativeLayout.LayoutParams buttonLayout8 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout8.addRule(RelativeLayout.ALIGN_TOP);
      buttonLayout8.addRule(RelativeLayout.RIGHT_OF,btn7.getId());
      btn8.setLayoutParams(buttonLayout8);
      numberpad.addView(btn8);
      btn8.setText("8");
      btn8.setPadding(0,0,0,0);
      btn8.setTextColor(textColor);
      btn8.setTypeface(typeface);
      btn8.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
              KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_8);
              KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_8);
              dispatchKeyEvent(down);
              dispatchKeyEvent(up); 
            } 
        });
      Button btn9 = new Button(program.getContext());
      StateListDrawable drawable9 = new StateListDrawable();
      drawable9.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable9.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable9.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn9.setBackgroundDrawable(drawable9);
      btn9.setId(900);
      btn9.setTextSize(textSize);
      RelativeLayout.LayoutParams buttonLayout9 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout9.addRule(RelativeLayout.ALIGN_TOP);
      buttonLayout9.addRule(RelativeLayout.RIGHT_OF,btn8.getId());
      btn9.setLayoutParams(buttonLayout9);
      numberpad.addView(btn9);
      btn9.setText("9");
      btn9.setPadding(0,0,0,0);
      btn9.setTextColor(textColor);
      btn9.setTypeface(typeface);
      btn9.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
              KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_9);
              KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_9);
              dispatchKeyEvent(down);
              dispatchKeyEvent(up); 
            } 
        });
      Button btn4 = new Button(program.getContext());
      StateListDrawable drawable4 = new StateListDrawable();
      drawable4.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable4.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable4.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn4.setBackgroundDrawable(drawable4);
      btn4.setId(400);
      btn4.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout4 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout4.addRule(RelativeLayout.BELOW,btn7.getId());
      buttonLayout4.addRule(RelativeLayout.ALIGN_LEFT);
      btn4.setLayoutParams(buttonLayout4);
      numberpad.addView(btn4);
      btn4.setText("4");
      btn4.setPadding(0,0,0,0);
      btn4.setTextColor(textColor);
      btn4.setTypeface(typeface);
      btn4.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_4);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_4);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btn5 = new Button(program.getContext());
      StateListDrawable drawable5 = new StateListDrawable();
      drawable5.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable5.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable5.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn5.setBackgroundDrawable(drawable5);
      btn5.setId(500);
      btn5.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout5 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout5.addRule(RelativeLayout.BELOW,btn8.getId());
      buttonLayout5.addRule(RelativeLayout.RIGHT_OF,btn4.getId());
      btn5.setLayoutParams(buttonLayout5);
      numberpad.addView(btn5);
      btn5.setText("5");
      btn5.setPadding(0,0,0,0);
      btn5.setTextColor(textColor);
      btn5.setTypeface(typeface);
      btn5.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_5);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_5);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btn6 = new Button(program.getContext());
      StateListDrawable drawable6 = new StateListDrawable();
      drawable6.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable6.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable6.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn6.setBackgroundDrawable(drawable6);
      btn6.setId(600);
      btn6.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout6 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout6.addRule(RelativeLayout.BELOW,btn9.getId());
      buttonLayout6.addRule(RelativeLayout.RIGHT_OF,btn5.getId());
      btn6.setLayoutParams(buttonLayout6);
      numberpad.addView(btn6);
      btn6.setText("6");
      btn6.setPadding(0,0,0,0);
      btn6.setTextColor(textColor);
      btn6.setTypeface(typeface);
      btn6.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_6);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_6);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btn1 = new Button(program.getContext());
      StateListDrawable drawable1 = new StateListDrawable();
      drawable1.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable1.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable1.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn1.setBackgroundDrawable(drawable1);
      btn1.setId(410);
      btn1.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout1 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout1.addRule(RelativeLayout.BELOW,btn4.getId());
      buttonLayout1.addRule(RelativeLayout.ALIGN_LEFT);
      btn1.setLayoutParams(buttonLayout1);
      numberpad.addView(btn1);
      btn1.setText("1");
      btn1.setPadding(0,0,0,0);
      btn1.setTextColor(textColor);
      btn1.setTypeface(typeface);
      btn1.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_1);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_1);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btn2 = new Button(program.getContext());
      StateListDrawable drawable2 = new StateListDrawable();
      drawable2.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable2.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable2.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn2.setBackgroundDrawable(drawable2);
      btn2.setId(420);
      btn2.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout2 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout2.addRule(RelativeLayout.BELOW,btn5.getId());
      buttonLayout2.addRule(RelativeLayout.RIGHT_OF,btn1.getId());
      btn2.setLayoutParams(buttonLayout2);
      numberpad.addView(btn2);
      btn2.setText("2");
      btn2.setPadding(0,0,0,0);
      btn2.setTextColor(textColor);
      btn2.setTypeface(typeface);
      btn2.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_2);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_2);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btn3 = new Button(program.getContext());
      StateListDrawable drawable3 = new StateListDrawable();
      drawable3.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable3.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable3.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn3.setBackgroundDrawable(drawable3);
      btn3.setId(300);
      btn3.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout3 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout3.addRule(RelativeLayout.BELOW,btn4.getId());
      buttonLayout3.addRule(RelativeLayout.RIGHT_OF,btn2.getId());
      btn3.setLayoutParams(buttonLayout3);
      numberpad.addView(btn3);
      btn3.setText("3");
      btn3.setPadding(0,0,0,0);
      btn3.setTextColor(textColor);
      btn3.setTypeface(typeface);
      btn3.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_3);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_3);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btn0 = new Button(program.getContext());
      StateListDrawable drawable0 = new StateListDrawable();
      drawable0.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawable0.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawable0.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btn0.setBackgroundDrawable(drawable0);
      btn0.setId(950);
      btn0.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout0 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout0.addRule(RelativeLayout.BELOW,btn1.getId());
      buttonLayout0.addRule(RelativeLayout.ALIGN_LEFT);
      btn0.setLayoutParams(buttonLayout0);
      numberpad.addView(btn0);
      btn0.setText("0");
      btn0.setPadding(0,0,0,0);
      btn0.setTextColor(textColor);
      btn0.setTypeface(typeface);
      btn0.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btn00 = new Button(program.getContext());
	  StateListDrawable drawable00 = new StateListDrawable();
	  drawable00.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
	  drawable00.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
	  drawable00.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
	  btn00.setBackgroundDrawable(drawable00);
      btn00.setId(1050);
      btn00.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayout00 = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayout00.addRule(RelativeLayout.BELOW,btn2.getId());
      buttonLayout00.addRule(RelativeLayout.RIGHT_OF,btn0.getId());
      btn00.setLayoutParams(buttonLayout00);
      numberpad.addView(btn00);
      btn00.setText("00");
      btn00.setPadding(0,0,0,0);
      btn00.setTextColor(textColor);
      btn00.setTypeface(typeface);
      // The same down and up pair is dispatched twice, so a field holding "5" becomes "500".
      btn00.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
                dispatchKeyEvent(down);
                dispatchKeyEvent(up); 
            } 
        });   
      Button btnDecimal = new Button(program.getContext());
      StateListDrawable drawableDecimal = new StateListDrawable();
      drawableDecimal.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      drawableDecimal.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(number));
      drawableDecimal.addState(new int[]{},program.getActivity().getResources().getDrawable(number));
      btnDecimal.setBackgroundDrawable(drawableDecimal);
      btnDecimal.setId(1150);
      btnDecimal.setTextSize(textSize);	
      RelativeLayout.LayoutParams buttonLayoutDecimal = new RelativeLayout.LayoutParams(quantityWidth,keyHeight);
      buttonLayoutDecimal.addRule(RelativeLayout.BELOW,btn3.getId());
      buttonLayoutDecimal.addRule(RelativeLayout.RIGHT_OF,btn00.getId());
      btnDecimal.setLayoutParams(buttonLayoutDecimal);
      numberpad.addView(btnDecimal);
      btnDecimal.setText(".");
      btnDecimal.setPadding(0,0,0,0);
      btnDecimal.setTextColor(textColor);
      btnDecimal.setTypeface(typeface);
      // This always edits the amount field, whichever field has focus. If the text has no '.', one
      // is appended and the cursor is placed after it; for example "12" becomes "12." and "12.5"
      // is left unchanged.
      btnDecimal.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) 
            {
              String j = amountEdit.getText().toString();
              int inttemp = j.indexOf('.');
              if (inttemp < 0)
                {
                  j = removeDecimal(j) + ".";
                  amountEdit.setText(j);
                  amountEdit.setSelection(j.length());
                } 
              manualDecimal = true;
            } 
        });   
      // Together with the calls made earlier on 7 and 8, every keypad key is non-focusable, so
      // pressing a key never takes focus from the entry field.
      btn1.setFocusable(false);
      btn2.setFocusable(false);
      btn3.setFocusable(false);
      btn4.setFocusable(false);
      btn5.setFocusable(false);
      btn6.setFocusable(false);
      btn9.setFocusable(false);
      btn0.setFocusable(false);
      btn00.setFocusable(false);
      btnDecimal.setFocusable(false);
      
      // The grid is exactly three keys wide and four keys high, and sits below the card-number
      // field.
      RelativeLayout.LayoutParams numberpadLayoutParams = new RelativeLayout.LayoutParams(quantityWidth*3,keyHeight*4);
      numberpadLayoutParams.addRule(RelativeLayout.BELOW,cardNumber.getId());
      numberpadLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
      layout.addView(numberpad,numberpadLayoutParams);
      Button cancelButton = new Button(program.getContext());
      cancelButton.setId(251);
      cancelButton.setText(program.getLiteral("Cancel"));
      cancelButton.setTextColor(textColor);
      // Cancel follows the same path as the back key: reorient, dismiss, restart the reader and
      // clear the active tab.
      cancelButton.setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v)
             { onBackPressed(); }
        }); 
      cancelButton.setTypeface(typeface);
      // The cast truncates, so quantityWidth 193 gives a 289-pixel button.
      RelativeLayout.LayoutParams cancelButtonLayoutParams = new RelativeLayout.LayoutParams((int)(quantityWidth * 1.5),keyHeight);
      cancelButtonLayoutParams.addRule(RelativeLayout.BELOW,numberpad.getId());
      cancelButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
      cancelButton.setFocusable(false);
      cancelButton.setLayoutParams(cancelButtonLayoutParams);
      layout.addView(cancelButton);
      cancelButton.setTextSize(characterWidth);
	  // Falls back to the plain "number" image when there is no "numberpadclear" drawable.
	  int cancel = program.getActivity().getResources().getIdentifier("numberpadclear","drawable",program.getActivity().getPackageName());
      if (cancel <= 0)
        { cancel = program.getActivity().getResources().getIdentifier("number","drawable",program.getActivity().getPackageName()); }
      StateListDrawable cancelDrawable = new StateListDrawable();
      cancelDrawable.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      cancelDrawable.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(cancel));
      cancelDrawable.addState(new int[]{},program.getActivity().getResources().getDrawable(cancel));
      cancelButton.setBackgroundDrawable(cancelDrawable);
      cancelButton.setTypeface(typeface);
      cancelButton.setPadding(0,0,0,0);
      Button clearButton = new Button(program.getContext());
      clearButton.setId(250);
      clearButton.setText(program.getLiteral("Clear"));
      clearButton.setTextColor(textColor);
      // Clears only the field that holds focus inside main; if neither entry field has focus,
      // nothing changes.
      clearButton.setOnClickListener( new View.OnClickListener() 
        { 
          public void onClick(View v) 
            {
              View focusedView = main.findFocus();
              if (focusedView == amountEdit)
                { amountEdit.setText(""); }
              if (focusedView == cardNumber)
                { cardNumber.setText(""); }
            }
        });
      clearButton.setTypeface(typeface);
      RelativeLayout.LayoutParams clearButtonLayoutParams = new RelativeLayout.LayoutParams((int)(quantityWidth * 1.5),keyHeight);
      clearButtonLayoutParams.addRule(RelativeLayout.BELOW,numberpad.getId());
      clearButtonLayoutParams.addRule(RelativeLayout.RIGHT_OF,cancelButton.getId());
      clearButton.setFocusable(false);
      clearButton.setLayoutParams(clearButtonLayoutParams);
      layout.addView(clearButton);
      clearButton.setTextSize(characterWidth);
      int clear = program.getActivity().getResources().getIdentifier("numberpadclear","drawable",program.getActivity().getPackageName());
      if (clear <= 0)
        { clear = program.getActivity().getResources().getIdentifier("number","drawable",program.getActivity().getPackageName()); }
      StateListDrawable clearDrawable = new StateListDrawable();
      clearDrawable.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
      clearDrawable.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(clear));
      clearDrawable.addState(new int[]{},program.getActivity().getResources().getDrawable(clear));
      clearButton.setBackgroundDrawable(clearDrawable);
      clearButton.setTypeface(typeface);
      clearButton.setPadding(0,0,0,0);
          // Balance mode shows a single Check Balance button as wide as the card row. Sale mode
          // shows Activate Card and Increment Card side by side, below Cancel and Clear.
          if (balanceMode == true)
            {
              processActivateButton = new Button(program.getContext());
              processActivateButton.setId(200);
              processActivateButton.setFocusable(true);
              processActivateButton.setText(program.getLiteral("Check Balance"));
              processActivateButton.setTextColor(textColor);
              // The dialog is closed and the active tab cleared before getBalance reads the card
              // field, which still holds its text after dismissal.
              processActivateButton.setOnClickListener( new View.OnClickListener() 
                { 
                  public void onClick(View v) 
                    {
                      program.setTabActive(null);
                      dismiss();
                      
                      getBalance();
                      dismiss();
                    }
                });
              processActivateButton.setTypeface(typeface);
              processActivateButton.setEnabled(true);
              processActivateButton.setFocusable(false);
              RelativeLayout.LayoutParams activateButtonLayoutParams = new RelativeLayout.LayoutParams(amountWidth,keyHeight);
              activateButtonLayoutParams.addRule(RelativeLayout.BELOW,cancelButton.getId());
              activateButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
              processActivateButton.setLayoutParams(activateButtonLayoutParams);
              layout.addView(processActivateButton);
              processActivateButton.setTextSize(characterWidth);
              int activate = program.getActivity().getResources().getIdentifier( "login", "drawable", program.getActivity().getPackageName());
              if (activate <= 0)
                { activate = program.getActivity().getResources().getIdentifier("number","drawable",program.getActivity().getPackageName()); }
              StateListDrawable activateDrawable = new StateListDrawable();
              activateDrawable.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
              activateDrawable.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(activate));
              activateDrawable.addState(new int[]{},program.getActivity().getResources().getDrawable(activate));
              processActivateButton.setBackgroundDrawable(activateDrawable);
              processActivateButton.setFocusable(true);
              processActivateButton.setTypeface(typeface);
            }
          else
            {
              processActivateButton = new Button(program.getContext());
              processActivateButton.setId(200);
              processActivateButton.setFocusable(true);
              processActivateButton.setText(program.getLiteral("Activate Card"));
              processActivateButton.setTextColor(textColor);
              processActivateButton.setOnClickListener( new View.OnClickListener() 
                { 
                  // The amount is read after dismiss(), so a rejected amount shows its toast with
                  // the dialog already closed.
                  public void onClick(View v) 
                    {
                      program.setTabActive(null);
                      dismiss();
                      String temp = amountEdit.getText().toString();
                      double d = 0;
                      try
                        {
                          // Parsing follows regional conventions through RegionalDecimalFormat;
                          // unparsable text gives a NumberFormatException and becomes 0.
                          RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
                          d = decimal.convertRegionalTextToDecimal(decimal,temp);
                        }
                      catch (NumberFormatException n)
                        { d = 0; }
                      // Any amount whose magnitude exceeds 0.0001 is accepted, negatives included;
                      // 0 and unparsable text are rejected with a toast.
                      if (d > 0.0001 || d < -0.0001)
                        {
                          activateCard(d,r);
                          dismiss();
                        }
                     else
                       { Toast.makeText(program.getContext(),program.getLiteral("Invalid Amount. Gift card amount not accepted"),Toast.LENGTH_LONG).show(); }
                    }
                });
              processActivateButton.setTypeface(typeface);
              processActivateButton.setEnabled(true);
              processActivateButton.setFocusable(false);
              RelativeLayout.LayoutParams activateButtonLayoutParams = new RelativeLayout.LayoutParams((int)(quantityWidth * 1.5),keyHeight);
              activateButtonLayoutParams.addRule(RelativeLayout.BELOW,cancelButton.getId());
              activateButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
              processActivateButton.setLayoutParams(activateButtonLayoutParams);
              layout.addView(processActivateButton);
              processActivateButton.setTextSize(characterWidth);
              // Uses the "login" drawable when it exists, else "number"; the Increment button
              // reuses the same image id.
              int activate = program.getActivity().getResources().getIdentifier( "login", "drawable", program.getActivity().getPackageName());
              if (activate <= 0)
                { activate = program.getActivity().getResources().getIdentifier("number","drawable",program.getActivity().getPackageName()); }
              StateListDrawable activateDrawable = new StateListDrawable();
              activateDrawable.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
              activateDrawable.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(activate));
              activateDrawable.addState(new int[]{},program.getActivity().getResources().getDrawable(activate));
              processActivateButton.setBackgroundDrawable(activateDrawable);
              processActivateButton.setFocusable(true);
              processActivateButton.setTypeface(typeface);
              processActivateButton.setPadding(0,0,0,0);
              
              processIncrementButton = new Button(program.getContext());
              processIncrementButton.setId(222);
              processIncrementButton.setFocusable(true);
              processIncrementButton.setText(program.getLiteral("Increment Card"));
              processIncrementButton.setTextColor(textColor);
              processIncrementButton.setOnClickListener( new View.OnClickListener() 
                { 
                  // Follows the same read, parse and threshold steps as Activate Card, but calls
                  // incrementCard.
                  public void onClick(View v) 
                    {
                      program.setTabActive(null);
                      dismiss();
                      String temp = amountEdit.getText().toString();
                      double d = 0;
                      try
                        {
                          RegionalDecimalFormat decimal = new RegionalDecimalFormat("#.##");
                          d = decimal.convertRegionalTextToDecimal(decimal,temp);
                        }
                      catch (NumberFormatException n)
                        { d = 0; }
                      if (d > 0.0001 || d < -0.0001)
                        {
                          incrementCard(d,r);
                          dismiss();
                        }
                     else
                       { Toast.makeText(program.getContext(),program.getLiteral("Invalid Amount. Gift card amount not accepted"),Toast.LENGTH_LONG).show(); }
                    }
                });
              processIncrementButton.setTypeface(typeface);
              processIncrementButton.setEnabled(true);
              processIncrementButton.setFocusable(false);
              RelativeLayout.LayoutParams incrementButtonLayoutParams = new RelativeLayout.LayoutParams((int)(quantityWidth * 1.5),keyHeight);
              incrementButtonLayoutParams.addRule(RelativeLayout.BELOW,clearButton.getId());
              // Placed below Clear and to the right of Activate Card, so the two process buttons
              // share the last row.
              incrementButtonLayoutParams.addRule(RelativeLayout.RIGHT_OF,processActivateButton.getId());
              processIncrementButton.setLayoutParams(incrementButtonLayoutParams);
              layout.addView(processIncrementButton);
              processIncrementButton.setTextSize(characterWidth);
              StateListDrawable incrementDrawable = new StateListDrawable();
              incrementDrawable.addState(new int[]{android.R.attr.state_pressed},program.getActivity().getResources().getDrawable(numberDown));
              incrementDrawable.addState(new int[]{android.R.attr.state_focused},program.getActivity().getResources().getDrawable(activate));
              incrementDrawable.addState(new int[]{},program.getActivity().getResources().getDrawable(activate));
              processIncrementButton.setBackgroundDrawable(incrementDrawable);
              processIncrementButton.setFocusable(true);
              processIncrementButton.setTypeface(typeface);
              processIncrementButton.setPadding(0,0,0,0);          
            }
      // layout is added to main only after all its children exist, and the host is switched to the
      // configured orientation before the dialog appears.
      main.addView(layout);
      if (portrait == true)
		{ program.setPortrait(); }
	  else 
		{ program.setLandscape(); }
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      // The card field starts with focus so that swipes or typed digits land there first.
      cardNumber.requestFocus();
      show();
    }
    
    /**
     * Sends the swiped data when present, else the typed card text, to
     * program.processGiftCardBalance.
     */
    public void getBalance()
      {
    	String j = cardNumber.getText().toString();
        String code = j;
        if (swipe != null && swipe.length() > 0)
          { code = swipe; } 
        program.processGiftCardBalance(code);
      }

    /**
     * Writes the accepted amount into the item's price before the card code, chosen as in
     * getBalance, is handed to program.processGiftCardActivate.
     */
    public void activateCard(double amount, Item ri)
      {
    	ri.price = (amount);
    	String j = cardNumber.getText().toString();
        String code = j;
        if (swipe != null && swipe.length() > 0)
          { code = swipe; } 
        program.processGiftCardActivate(code,amount,ri);
      }
    
    /**
     * Same steps as activateCard, but the request goes to program.processGiftCardIncrement.
     */
    public void incrementCard(double amount, Item ri)
      {
    	ri.price = (amount);
    	String j = cardNumber.getText().toString();
        String code = j;
        if (swipe != null && swipe.length() > 0)
          { code = swipe; } 
        program.processGiftCardIncrement(code,amount,ri);
      }
    
    public void onWindowFocusChanged(boolean hasFocus) 
      {
        super.onWindowFocusChanged(hasFocus);
      }
    
    /**
     * Also used by the Cancel button. The magnetic reader is restarted after dismissal.
     */
    public void onBackPressed()
      {
        program.reorient();
        dismiss();
        program.startMagReader();
        program.setTabActive(null);
      }
   
    /**
     * Walks the input from the end, dropping any '.', and inserts a point once two characters have
     * been collected. For example, "12345" becomes "123.45" and "1.5" becomes ".15". Input with
     * fewer than two non-point characters gets a leading point, so "7" becomes ".7" and "" becomes
     * ".".
     */
    public String setDecimal(String input)
      {
        int counter = input.length() - 1;
        char c;
        String output = "";
        while (counter >= 0)
          {
            c = input.charAt(counter);
            if (c != '.')
              {
                output = c + output;
                if (output.length() == 2)
                  { output = '.' + output; }
              }
             counter--;
          }
        if (output.contains(".") == false)
          { output = "." + output; }
        return output;
      }
    
    /**
     * Returns the input with every '.' removed, so "1.2.3" becomes "123"; an empty input gives "".
     */
    public String removeDecimal(String input)
      {
        int counter = input.length() - 1;
        char c;
        String output = "";
        while (counter >= 0)
          {
            c = input.charAt(counter);
            if (c != '.')
              { output = c + output; }
             counter--;
          }
        return output;
      }
    
    /**
     * Reads the layout settings from a Hashtable of strings. A null table leaves every field at
     * its default, and the view sizes then stay 0. Top, Left, Width, Height, FontSmallSize and
     * FontLargeSize go through Integer.parseInt with no catch, so a non-numeric value throws out
     * of this method.
     */
    public void initialize(Hashtable h)
      {
        new DecimalFormatSymbols();
        program.getLiteral("$");
    	if (h != null)
    	  {
    	    String t = (String)h.get("Top");
    	    if (t != null && t.length() > 0)
    	      { top = Integer.parseInt(t); }
    	    t = (String)h.get("Left");
    	    if (t != null && t.length() > 0)
    	      { left = Integer.parseInt(t); }
            t = (String)h.get("Width");
    	    if (t != null && t.length() > 0)
    	      { width = Integer.parseInt(t); }
    	    t = (String)h.get("Height");
    	    if (t != null && t.length() > 0)
    	      { height = Integer.parseInt(t); }
            t = (String)h.get("Orientation");
    	    // Only "Landscape", in any case, switches to landscape; any other value leaves the
    	    // orientation as it was.
    	    if (t != null && t.compareToIgnoreCase("Landscape") == 0)
    	      { portrait = false; }
    	    t = (String)h.get("BackgroundColor");
    		if (t != null && t.length() > 0)
    		  {
    			// If the background colour cannot be parsed, it keeps its previous value; the
    			// existing layout, if there is one, is made transparent.
    			try
		          { 
		    		background = Color.parseColor(t);
		          }
		    	catch (Exception j)
		    	  {
		    	    if (layout != null)
		    	      { layout.setBackgroundColor(Color.TRANSPARENT); }
		    	  }
    		  }
    	  	t = (String)h.get("TextColor");
    	  	if (t != null && t.length() > 0)
    	  	  {
    	  		try
		          { 
		    		textColor = Color.parseColor(t);
		          }
		    	catch (Exception j)
		    	  { textColor = Color.BLACK; }
    	  	  }
    	  	t = (String)h.get("EntryTextColor");
    	  	if (t != null && t.length() > 0)
    	  	  {
    	  		try
		          { 
		    		entryTextColor = Color.parseColor(t);
		          }
		    	catch (Exception j)
		    	  { entryTextColor = Color.WHITE; }
    	  	  }
    	  	// WindowMargin and CardDigits fall back to 20 and 16 when their text is not a number.
    	  	t = (String)h.get("WindowMargin");
    	  	if (t != null && t.length() > 0)
    	  	  {
    	  		try
                { border = Integer.parseInt(t); }
              catch (Exception j)
                { border = 20; }
    	  	  }
    	  	t = (String)h.get("CardDigits");
    	  	if (t != null && t.length() > 0)
    	  	  {
    	  		try
                { cardDigits = Integer.parseInt(t); }
              catch (Exception j)
                { cardDigits = 16; }
    	  	  }
    	  	t = (String)h.get("TabName"); 
            // The screen size is taken for the chosen orientation, which is why Orientation must
            // be read before this point.
            Point size = program.getDeviceScreenSize(portrait,true);
            screenWidth = (int)size.x;
            screenHeight = (int)size.y;
      		// The integer division truncates before Math.round sees the value, so width 33 on a
      		// 1080-pixel screen gives 35640/100 = 356.
      		viewWide = Math.round((screenWidth * width) / 100);
            viewHigh = Math.round((screenHeight * height) / 100);
            viewLeft = Math.round((screenWidth * left) / 100);
            viewTop = Math.round((screenHeight * top) / 100);
            typeface = null;
            // Underscores in FontName become spaces; without a name, the built-in Arial family is
            // requested through the "android:" form.
            String fontFace = (String)h.get("FontName");
            if (fontFace != null && fontFace.length() > 0)
              { fontFace = fontFace.replaceAll("_"," "); }
            else 
              { fontFace = "android:arial"; }
            String fontType = (String)h.get("FontStyle");
            int type = Typeface.NORMAL;
            String fontSmallSizeText = (String)h.get("FontSmallSize");
            if (fontSmallSizeText != null && fontSmallSizeText.length() > 0)
              { fontSmallSize = Integer.parseInt(fontSmallSizeText); }
            String fontLargeSizeText = (String)h.get("FontLargeSize");
            if (fontLargeSizeText != null && fontLargeSizeText.length() > 0)
              { fontLargeSize = Integer.parseInt(fontLargeSizeText); }
            //Extract the style
            if (fontType == null)
              { fontType = "Plain"; }
            // FontStyle matches BOLD, ITALIC or BOLDITALIC in any case; anything else, or no
            // value, keeps NORMAL.
            if (fontType.compareToIgnoreCase("BOLD") == 0)
              { type = Typeface.BOLD; }
            if (fontType.compareToIgnoreCase("ITALIC") == 0)
              { type = Typeface.ITALIC; }
            if (fontType.compareToIgnoreCase("BOLDITALIC") == 0)
              { type = Typeface.BOLD_ITALIC; }
            //Find the font and setup the typeface
            if (fontFace.toLowerCase().contains("android:") == true)
              { 
                // substring(8) drops the eight-character "android:" prefix, so "android:arial"
                // asks Typeface.create for the family "arial".
                String name = fontFace.substring(8);
                typeface = Typeface.create(name, type); 
              }
            else
              {
                // Other fonts load from the app's assets as the lowercased name plus ".ttf". If
                // loading fails, a toast is shown and typeface stays null.
                String filename = fontFace + ".ttf";
                //Look in the assets folder
                try
		          { typeface = Typeface.createFromAsset(program.getAssets(),filename.toLowerCase()); }
                catch (Exception exc)
		          { Toast.makeText(program.getContext(),program.getLiteral("Font") + " " + filename + " " + program.getLiteral("doesn't exist for this app"),Toast.LENGTH_LONG).show(); }
              }
            // Entry fields and keys use the large size, and the bottom-row buttons use
            // fontSmallSize.
            textSize = fontLargeSize;
          }
      }
   }
