/*
 * Shows a modal keypad dialog that collects a serial number for one line item and hands it back to
 * the AccuPOSCore object. initialize must run first. It reads placement percentages, colours and
 * font settings from a Hashtable, turns the percentages into pixel sizes for the current screen,
 * and requests the untitled window before any content is set. showScreen then builds a description
 * label, a text field with a clear icon and a 3×4 keypad, and shows the dialog, after which
 * onCreate places the window at the computed pixel offsets. Digit keys inject key events into the
 * focused field; Enter passes the trimmed text to program.setLineItemSerialNumber and Cancel
 * passes an empty string, and both leave through exitScreen.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.POS.R;

import QuasaLix.LineItem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class EditSerialNumberScreen extends Dialog implements EditSerialNumberScreenBase
{
    /**
     * Owner of this dialog; it supplies the context, activity, literals and screen size, and
     * receives the entered serial number.
     */
    AccuPOSCore program;

    /**
     * Holds the description label, the serial field and the keypad, stacked by RelativeLayout
     * rules; showScreen replaces it with a new instance on every call.
     */
    RelativeLayout layout=null;

    /**
     * Keypad container with id 3000; its keys are placed relative to one another by id in four
     * rows of three.
     */
    RelativeLayout numberpad=null;
    
    /**
     * Horizontal wrapper that is set as the dialog content view; its only child is layout.
     */
    LinearLayout main=null;

    EditText serialEdit=null;
    
    TextView itemTextView=null;

    Button cancelButton=null;

    Button enterButton=null;

    /**
     * Placement and size as percentages of the screen, read from the configuration in initialize;
     * each stays 0 when its key is absent.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel equivalents of the percentages, computed in initialize; showScreen uses them for
     * sizing and onCreate for the window position.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;

    /**
     * Colour of the digit, Cancel and Enter key labels.
     */
    int textColor = Color.BLACK;

    /**
     * Colour of the typed serial number in the edit field.
     */
    int entryTextColor = Color.BLACK;

    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Cleared only when the configured Orientation equals Landscape ignoring case; it chooses
     * which screen size the percentages scale against and which orientation is requested when
     * shown.
     */
    boolean portrait = true;

    /**
     * Size used for the label, the field and the digit keys; initialize sets it to fontLargeSize.
     */
    int textSize=0;

    DecimalFormat decimal;

    /**
     * Background colour for all three containers; it stays 0, which is fully transparent, unless
     * BackgroundColor is configured.
     */
    int background = 0;

    /**
     * Shared by every text view; null leaves the platform default, which is what remains if a font
     * asset cannot be loaded.
     */
    Typeface typeface=null;

    /**
     * Size for the Cancel and Enter labels, which hold words rather than a single digit.
     */
    int fontSmallSize=8;

    int fontLargeSize=12;
    
    /**
     * Gap used for key margins and for the extra window size; showScreen replaces this default
     * with two percent of the view width before the window is created.
     */
    int border=20;

	/**
	 * Runs when show() first creates the dialog, so it sees the pixel values from initialize and
	 * the border from showScreen. It anchors the window's top-left corner at viewLeft, viewTop
	 * with no margins and makes the window border pixels larger than the content in each
	 * direction; for example, content 864 wide with border 16 gives an 880 pixel window.
	 */
	@SuppressWarnings("deprecation")
    @Override protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics dm = new DisplayMetrics();
        
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        WindowManager.LayoutParams layout=getWindow().getAttributes();

        layout.x=viewLeft;
        layout.y=viewTop;
        
        layout.width=viewWide+border;
        layout.height=viewHigh+border;

        // TOP|LEFT makes x and y offsets from the screen's top-left corner rather than from its
        // centre.
        layout.gravity=Gravity.TOP|Gravity.LEFT;

        layout.horizontalMargin = 0; 
        layout.verticalMargin = 0;

        layout.horizontalWeight = 1; 
        layout.verticalWeight = 1; 

        getWindow().setAttributes(layout);
		layout=getWindow().getAttributes();
        
    }
	
	/**
	 * Only stores the owner and builds a formatter; window features are requested in initialize
	 * and content is built in showScreen.
	 */
	public EditSerialNumberScreen(AccuPOSCore program)
	{
		super(program.getContext());
		this.program=program;

		decimal=new DecimalFormat("####0.00;-####0.00");
	}
	
	/**
	 * Builds the whole view tree afresh for the given item and shows the dialog. Children of any
	 * earlier tree are removed first, so the same dialog object can be shown again for another
	 * item. A null lineItem leaves the label blank.
	 */
	@Override
	public void showScreen(LineItem lineItem) 
	{
        DisplayMetrics metrics = new DisplayMetrics();
        
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        if (numberpad!=null) numberpad.removeAllViews();

        if (layout!=null) layout.removeAllViews();

        if (main!=null) main.removeAllViews();

		numberpad=new RelativeLayout(program.getContext());
        numberpad.setId(3000);
        numberpad.setFocusable(false);

		layout=new RelativeLayout(program.getContext());
        layout.setFocusable(false);

        main=new LinearLayout(program.getContext());
        main.setOrientation(LinearLayout.HORIZONTAL);
        main.setFocusable(false);

        layout.setBackgroundColor(background);
        
        numberpad.setBackgroundColor(background);

        main.setBackgroundColor(background);

        // These locals shadow the percentage fields of the same names, so every size below is in
        // pixels.
        int width=viewWide;
        int height=viewHigh;
        
		// Sizes derive from one percent of the width. With viewWide 864 and viewHigh 1200, ww is 8
		// and border is 16. Each key is then 266 wide ((864-64)/3) and 224 high ((1200-80)/5), and
		// integer division truncates each step.
		int ww=width/100;
		border=ww*2;
	   	int width1=(width-ww*8)/3;
		// Height is split into five units: half a unit each for the label and the field, and four
		// for the keypad rows.
		int height1=(height-ww*10)/5;

		itemTextView=new TextView(program.getContext());
		itemTextView.setId(50);
		// Draws a black band across the full width, half a key high, at the top of the layout.
		RelativeLayout.LayoutParams itemlayout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height1/2);
		itemlayout.addRule(RelativeLayout.ALIGN_TOP);
		itemlayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		itemTextView.setLayoutParams(itemlayout);
		itemTextView.setTextSize(textSize);
		itemTextView.setGravity(Gravity.CENTER);
		itemTextView.setTypeface(typeface);
		itemTextView.setSelectAllOnFocus(true);
		itemTextView.setTextColor(Color.WHITE);
		itemTextView.setBackgroundColor(Color.BLACK);
		if (lineItem!=null) itemTextView.setText(lineItem.itemDescription);
		layout.addView(itemTextView, itemlayout);

        serialEdit=new EditText(program.getContext());
        serialEdit.setId(1000);
        // The field is the full view width less one border and sits directly under the label.
        RelativeLayout.LayoutParams usernamelayout=new RelativeLayout.LayoutParams(viewWide-border, height1/2);
        usernamelayout.addRule(RelativeLayout.BELOW, itemTextView.getId());
        usernamelayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        serialEdit.setLayoutParams(usernamelayout);
        serialEdit.setTextSize(textSize);
        serialEdit.setGravity(Gravity.CENTER);
        serialEdit.setTypeface(typeface);
        // Plain text input, so serial numbers may contain letters as well as digits.
        serialEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    	serialEdit.setSelectAllOnFocus(true);

        serialEdit.setHint(program.getLiteral("Scan or Input Serial Number & Press 'Enter'"));
        
        serialEdit.setTextColor(entryTextColor);
        
        // Keeps the on-screen keyboard hidden; input comes from the keypad below or from a
        // hardware keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Selecting everything on focus means the next key typed replaces any previous entry
        // instead of appending to it.
        serialEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if (hasFocus==true)
    			{
					serialEdit.selectAll();
    			}
    		}
		});

        // Turns a hardware Enter into a tap on the Enter button, so the same trimming and empty
        // check apply. Only the key-down is handled, and returning true consumes it so the field
        // never receives it. All other keys fall through to normal editing.
        serialEdit.setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
			        switch (event.getKeyCode())
					{
					case KeyEvent.KEYCODE_ENTER:
						// Shows the button's pressed state before firing the click.
						enterButton.setPressed(true);
				        enterButton.performClick();
				        
				        return true;

					default:
						
						break;
					}
				}

				return false;
			}
		});
        
        // A tap on the clear icon at the right edge empties the field
        serialEdit.setOnTouchListener(new View.OnTouchListener() 
        {
           @Override
           public boolean onTouch(View v, MotionEvent event) 
           {
              // Only a finger lift is tested, against the right compound drawable set further
              // down, which is in place before any touch can arrive. Every event returns true, so
              // the field's own touch handling never runs and a tap anywhere else on the field
              // does nothing.
              if (event.getAction() == MotionEvent.ACTION_UP)
               if (event.getX() >= serialEdit.getRight() - serialEdit.getCompoundDrawables()[2].getBounds().width()) 
               {
                  final EditText __v = ((EditText)v);

                  __v.setText("");

                  v.playSoundEffect(SoundEffectConstants.CLICK);

                  return true;
               }

               return true;
           }
        });

        serialEdit.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.clearx));
    	Drawable clearButtonImage = program.getActivity().getResources().getDrawable(R.drawable.clearx);
    	// setCompoundDrawables uses the drawable's existing bounds, so they are set to the
    	// intrinsic size first; the same image also serves as the field background.
    	clearButtonImage.setBounds(0, 0, clearButtonImage.getIntrinsicWidth(), clearButtonImage.getIntrinsicHeight());
    	serialEdit.setCompoundDrawables(null, null, clearButtonImage, null);

        serialEdit.setFocusable(true);
        serialEdit.setPadding(0,0,0,0);
        layout.addView(serialEdit);
        serialEdit.selectAll();

        // getIdentifier returns 0 when no drawable of that name exists. select is the normal image
        // for the digit keys and down is their pressed image.
        int select=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        if (select<=0)
        {
        	select=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        }
        
        int down=program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());

    	// Content is sized to the pixel view, while the window from onCreate is border pixels
    	// larger.
    	final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
    	(
			viewWide, 
			viewHigh
    	);
    	
    	// Content is attached before the keypad is filled; the keys added later still appear
    	// because the same view objects are used.
    	setContentView(main,params);
        
        // Each digit key follows the same pattern. Its state list puts the pressed image first,
        // because a StateListDrawable picks the first matching state. The key is then positioned
        // relative to its neighbours by id.
        Button button7=new Button(program.getContext()); 
        StateListDrawable drawable7=new StateListDrawable();
        drawable7.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable7.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable7.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button7.setBackgroundDrawable(drawable7);
        // Ids are used by the RIGHT_OF and BELOW rules of other keys, so they must stay unique
        // within numberpad.
        button7.setId(700);
   		button7.setTextSize(textSize);
        RelativeLayout.LayoutParams layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.ALIGN_TOP);
        layout1.addRule(RelativeLayout.ALIGN_LEFT);
		layout1.setMargins(border/2,border/2,border/2,border/2);
        button7.setLayoutParams(layout1);
        numberpad.addView(button7);
        button7.setText("7"); 
        button7.setPadding(0,0,0,0);
        button7.setTextColor(textColor);
        button7.setTypeface(typeface);
        // Non-focusable keys leave focus in serialEdit, which is where the key events dispatched
        // below are delivered.
        button7.setFocusable(false);
        button7.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				// A down and up pair sent through the dialog reaches the focused field, which
  				// inserts the digit at the cursor or replaces the current selection.
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_7);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_7);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

        Button button8=new Button(program.getContext()); 
        StateListDrawable drawable8=new StateListDrawable();
        drawable8.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable8.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable8.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button8.setBackgroundDrawable(drawable8);
        
        button8.setId(800);
        button8.setFocusable(false);
   		button8.setTextSize(textSize);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.ALIGN_TOP);
        // 8 sits to the right of 7, so the top row reads 7, 8, 9.
        layout1.addRule(RelativeLayout.RIGHT_OF, button7.getId());
		layout1.setMargins(border/2,border/2,border/2,border/2);
        button8.setLayoutParams(layout1);
        numberpad.addView(button8);
        button8.setText("8"); 
        button8.setPadding(0,0,0,0);
        button8.setTextColor(textColor);
        button8.setTypeface(typeface);
        button8.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_8);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_8);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

        Button button9=new Button(program.getContext()); 
        StateListDrawable drawable9=new StateListDrawable();
        drawable9.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable9.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable9.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button9.setBackgroundDrawable(drawable9);
        button9.setId(900);
   		button9.setTextSize(textSize);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.ALIGN_TOP);
        layout1.addRule(RelativeLayout.RIGHT_OF, button8.getId());
		layout1.setMargins(border/2,border/2,border/2,border/2);
        button9.setLayoutParams(layout1);
        numberpad.addView(button9);
        button9.setText("9"); 
        button9.setPadding(0,0,0,0);
        button9.setTextColor(textColor);
        button9.setTypeface(typeface);
        button9.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_9);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_9);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

        Button button4=new Button(program.getContext()); 
        StateListDrawable drawable4=new StateListDrawable();
        drawable4.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable4.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable4.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button4.setBackgroundDrawable(drawable4);
        button4.setId(400);
   		button4.setTextSize(textSize);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        // The second row starts under 7; 5 and 6 are each placed below the key above and right of
        // the key to their left.
        layout1.addRule(RelativeLayout.BELOW, button7.getId());
        layout1.addRule(RelativeLayout.ALIGN_LEFT);
 		layout1.setMargins(border/2,border/2,border/2,border/2);
        button4.setLayoutParams(layout1);
        numberpad.addView(button4);
        button4.setText("4"); 
        button4.setPadding(0,0,0,0);
        button4.setTextColor(textColor);
        button4.setTypeface(typeface);
        button4.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_4);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_4);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

        Button button5=new Button(program.getContext()); 
        StateListDrawable drawable5=new StateListDrawable();
        drawable5.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable5.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable5.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button5.setBackgroundDrawable(drawable5);
   		button5.setTextSize(textSize);
        button5.setId(500);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.BELOW, button8.getId());
        layout1.addRule(RelativeLayout.RIGHT_OF, button4.getId());
 		layout1.setMargins(border/2,border/2,border/2,border/2);
        button5.setLayoutParams(layout1);
        numberpad.addView(button5);
        button5.setText("5"); 
        button5.setPadding(0,0,0,0);
        button5.setTextColor(textColor);
        button5.setTypeface(typeface);
        button5.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_5);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_5);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

        Button button6=new Button(program.getContext()); 
        StateListDrawable drawable6=new StateListDrawable();
        drawable6.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable6.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable6.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button6.setBackgroundDrawable(drawable6);
   		button6.setTextSize(textSize);
        button6.setId(600);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.BELOW, button9.getId());
        layout1.addRule(RelativeLayout.RIGHT_OF, button5.getId());
		layout1.setMargins(border/2,border/2,border/2,border/2);
        button6.setLayoutParams(layout1);
        numberpad.addView(button6);
        button6.setText("6"); 
        button6.setPadding(0,0,0,0);
        button6.setTextColor(textColor);
        button6.setTypeface(typeface);
        button6.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_6);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_6);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

        Button button1=new Button(program.getContext()); 
        StateListDrawable drawable1=new StateListDrawable();
        drawable1.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable1.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable1.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button1.setBackgroundDrawable(drawable1);
        button1.setId(100);
   		button1.setTextSize(textSize);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
		// The third row holds 1, 2, 3, starting under 4.
		layout1.addRule(RelativeLayout.BELOW, button4.getId());
		layout1.addRule(RelativeLayout.ALIGN_LEFT);
 		layout1.setMargins(border/2,border/2,border/2,border/2);
        button1.setLayoutParams(layout1);
        numberpad.addView(button1);
        button1.setText("1"); 
        button1.setPadding(0,0,0,0);
        button1.setTextColor(textColor);
        button1.setTypeface(typeface);
        button1.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_1);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_1);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

        Button button2=new Button(program.getContext()); 
        StateListDrawable drawable2=new StateListDrawable();
        drawable2.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable2.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable2.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button2.setBackgroundDrawable(drawable2);
        button2.setId(200);
   		button2.setTextSize(textSize);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.BELOW, button5.getId());
        layout1.addRule(RelativeLayout.RIGHT_OF, button1.getId());
 		layout1.setMargins(border/2,border/2,border/2,border/2);
        button2.setLayoutParams(layout1);
        numberpad.addView(button2);
        button2.setText("2"); 
        button2.setPadding(0,0,0,0);
        button2.setTextColor(textColor);
        button2.setTypeface(typeface);
        button2.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_2);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_2);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});


        Button button3=new Button(program.getContext()); 
        StateListDrawable drawable3=new StateListDrawable();
        drawable3.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable3.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable3.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));
        button3.setBackgroundDrawable(drawable3);
        button3.setId(300);
   		button3.setTextSize(textSize);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.BELOW, button4.getId());
        layout1.addRule(RelativeLayout.RIGHT_OF, button2.getId());
 		layout1.setMargins(border/2,border/2,border/2,border/2);
        button3.setLayoutParams(layout1);
        numberpad.addView(button3);
        button3.setText("3"); 
        button3.setPadding(0,0,0,0);
        button3.setTextColor(textColor);
        button3.setTypeface(typeface);
        button3.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_3);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_3);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

		// Cancel takes the left slot of the bottom row, under 1.
		cancelButton=new Button(program.getContext());
		cancelButton.setId(251);
		cancelButton.setText(program.getLiteral("Cancel")); 
		cancelButton.setTextColor(textColor);

		cancelButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
		    	// Hands back an empty string as the item's serial number before leaving.
		    	program.setLineItemSerialNumber("");
				
				exitScreen();
				
				return;
			}
		});

		cancelButton.setTypeface(typeface);

        RelativeLayout.LayoutParams layoutp=new RelativeLayout.LayoutParams(width1, height1);
        layoutp.addRule(RelativeLayout.BELOW, button1.getId());
        layoutp.addRule(RelativeLayout.ALIGN_LEFT);
        layoutp.setMargins(border/2,border/2,border/2,border/2);
        cancelButton.setFocusable(false);
		cancelButton.setLayoutParams(layoutp);
        numberpad.addView(cancelButton);
		// Cancel and Enter use the small font, not textSize.
		cancelButton.setTextSize(fontSmallSize);
        // Cancel's normal image is redup; when that drawable is missing it falls back to the plain
        // key image.
        int reddown=program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
        if (reddown<=0)
        {
        	reddown=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        }

        StateListDrawable drawablep=new StateListDrawable();
        drawablep.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawablep.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(reddown));
        drawablep.addState(new int[] { }, program.getActivity().getResources().getDrawable(reddown));
        cancelButton.setBackgroundDrawable(drawablep);
		
		cancelButton.setTypeface(typeface);
		cancelButton.setPadding(0,0,0,0);

        Button button0=new Button(program.getContext()); 
        StateListDrawable drawable0=new StateListDrawable();
        drawable0.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(down));
        drawable0.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select));
        drawable0.addState(new int[] { }, program.getActivity().getResources().getDrawable(select));

        button0.setBackgroundDrawable(drawable0);
        button0.setId(950);
   		button0.setTextSize(textSize);
        layout1=new RelativeLayout.LayoutParams(width1, height1);
        layout1.addRule(RelativeLayout.BELOW, button2.getId());
        // 0 sits in the middle of the bottom row, between Cancel and Enter.
        layout1.addRule(RelativeLayout.RIGHT_OF, cancelButton.getId());
		layout1.setMargins(border/2,border/2,border/2,border/2);
        button0.setLayoutParams(layout1);
        numberpad.addView(button0);
        button0.setText("0"); 
        button0.setPadding(0,0,0,0);
        button0.setTextColor(textColor);
        button0.setTypeface(typeface);
        button0.setOnClickListener(new View.OnClickListener() 
        {
  			@Override
			public void onClick(View v) 
            {
  				KeyEvent event1=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_0);
  				KeyEvent event2=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_0);
  				
  				dispatchKeyEvent(event1);
  				dispatchKeyEvent(event2);
            }
  		});

		enterButton=new Button(program.getContext());
		enterButton.setId(250);
		enterButton.setText(program.getLiteral("Enter")); 
		enterButton.setTextColor(textColor);

		enterButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
		    	// For example, '  ab12 ' is passed on as 'ab12'. Text that is empty after trimming
		    	// does nothing, so the dialog stays open until something is typed or Cancel is
		    	// pressed.
		    	String serialNumber=serialEdit.getText().toString().trim();

		    	if (serialNumber.isEmpty()==false)
		    	{
			    	program.setLineItemSerialNumber(serialNumber);
					
					exitScreen();
		    	}
				
				return;
			}
		});

		enterButton.setTypeface(typeface);

        layoutp=new RelativeLayout.LayoutParams(width1, height1);
		layoutp.addRule(RelativeLayout.BELOW, button3.getId());
		layoutp.addRule(RelativeLayout.RIGHT_OF, button0.getId());
		layoutp.setMargins(border/2,border/2,border/2,border/2);
        enterButton.setFocusable(false);
		enterButton.setLayoutParams(layoutp);
		numberpad.addView(enterButton);
        enterButton.setTextSize(fontSmallSize);
        // Enter reverses the digit keys' images. It shows numberdown normally, or number when
        // numberdown is missing, and mediumbutton when pressed; mediumbutton has no fallback.
        int select1=program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
        if (select1<=0)
        {
        	select1=program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
        }

        int select2=program.getActivity().getResources().getIdentifier("mediumbutton", "drawable", program.getActivity().getPackageName());

        StateListDrawable drawablep1=new StateListDrawable();
        drawablep1.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(select2));
        drawablep1.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(select1));
        drawablep1.addState(new int[] { }, program.getActivity().getResources().getDrawable(select1));
		enterButton.setBackgroundDrawable(drawablep1);
		
		enterButton.setTypeface(typeface);
		enterButton.setPadding(0,0,0,0);
		
		// Repeats the non-focusable setting so that no key can take focus away from the field.
		button2.setFocusable(false);
		button5.setFocusable(false);
		button4.setFocusable(false);
		button3.setFocusable(false);
		button8.setFocusable(false);
		button7.setFocusable(false);
		button6.setFocusable(false);
		button0.setFocusable(false);
		cancelButton.setFocusable(false);
		enterButton.setFocusable(false);
		
        // The keypad box is three key widths and four key heights plus four borders in each
        // direction, which covers the border/2 margin on each side of every key. It is centred
        // under the field.
        RelativeLayout.LayoutParams layoutf=new RelativeLayout.LayoutParams((width1*3)+(border*4), (height1*4)+(border*4));
		layoutf.addRule(RelativeLayout.BELOW, serialEdit.getId());
		layoutf.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutf.setMargins(border/2,border/2,border/2,border/2);

		layout.addView(numberpad, layoutf);
        
		main.addView(layout);

        // Requests the configured orientation from program before the dialog is shown.
        if (portrait==true)
        {
        	program.setPortrait();
        }
        else
        {
        	program.setLandscape();
        }
        
        // The hidden keyboard is set again and focus is placed on the field, so the first keypad
        // press reaches it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        serialEdit.requestFocus();

        show();
	}

	/**
	 * Shared exit for Cancel and for a successful Enter. It calls program.reorient before
	 * dismissing, then calls program.startMagReader and clears the active tab by passing null.
	 */
	public void exitScreen()
    {
    	program.reorient();

    	dismiss();
    	
    	program.startMagReader();
		
		program.setTabActive(null);

    	return;
    }	
    
	/**
	 * Reads the configuration node and must run before showScreen, because requestWindowFeature
	 * has to be called before content is set. A null node keeps every default but still removes
	 * the title and blocks cancelling. Numeric keys go through Integer.parseInt, so a non-numeric
	 * value throws NumberFormatException out of this method.
	 */
	@Override
	public void initialize(Hashtable node)
	{
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The back key cannot dismiss the dialog; only Cancel and a non-empty Enter close it.
        setCancelable(false);

		if (node==null) return;
    	
		String parameter=null;
		
		parameter=(String)node.get("Top");
		if (parameter!=null && parameter.length()>0) top=Integer.parseInt(parameter);
		parameter=(String)node.get("Left");
		if (parameter!=null && parameter.length()>0) left=Integer.parseInt(parameter);
		parameter=(String)node.get("Width");
		if (parameter!=null && parameter.length()>0) width=Integer.parseInt(parameter);
		parameter=(String)node.get("Height");
		if (parameter!=null && parameter.length()>0) height=Integer.parseInt(parameter);
		
		parameter=((String)node.get("Orientation"));
		if (parameter!=null && parameter.compareToIgnoreCase("Landscape")==0) portrait=false;    	
		
        // An unparseable colour falls back to transparent here; an absent or empty key keeps the
        // current value.
        String colorString=(String)node.get("BackgroundColor");
        if (colorString!=null && colorString.length()>0)
        {
        	try
        	{
        		background=Color.parseColor(colorString);
        	}
        	catch (Exception e)
        	{
    			background=Color.TRANSPARENT;
        	}
        }
        
        // An unparseable text colour falls back to black; the entry colour below does the same.
        colorString=(String)node.get("TextColor");
        if (colorString!=null && colorString.length()>0)
        {
        	try
        	{
        		textColor=Color.parseColor(colorString);
        	}
        	catch (Exception e)
        	{
        		textColor=Color.BLACK;
        	}
        }
        
        colorString=(String)node.get("EntryTextColor");
        if (colorString!=null && colorString.length()>0)
        {
        	try
        	{
        		entryTextColor=Color.parseColor(colorString);
        	}
        	catch (Exception e)
        	{
        		entryTextColor=Color.BLACK;
        	}
        }
        
        // The screen size is requested for the configured orientation, so the percentages below
        // scale against it.
        Point dimensions=program.getDeviceScreenSize(portrait, true);
		
		screenWidth=dimensions.x;
		
		screenHeight=dimensions.y;

		// The product is divided as integers before Math.round, so fractions are dropped; for
		// example, a width of 33 on a 1080 wide screen gives 356.
		viewWide=Math.round((screenWidth * width)/100);
		viewHigh=Math.round((screenHeight * height)/100);
		viewLeft=Math.round((screenWidth * left)/100);
		viewTop=Math.round((screenHeight * top)/100);
		
		typeface=null; 
		
		String fontName="android:arial";
		parameter=(String)node.get("FontName");
		// Underscores become spaces, so 'My_Font' becomes 'My Font'.
		if (parameter!=null && parameter.length()>0) fontName=parameter.replaceAll("_", " ");

		String fontStyle="Plain";
		// This is null when the key is absent and is defaulted to Plain below, which maps to
		// NORMAL; unmatched style names also stay NORMAL.
		fontStyle=(String)node.get("FontStyle");

		parameter=(String)node.get("FontSmallSize");
		if (parameter!=null && parameter.length()>0) fontSmallSize=Integer.parseInt(parameter);

		parameter=(String)node.get("FontLargeSize");
		if (parameter!=null && parameter.length()>0) fontLargeSize=Integer.parseInt(parameter);

		if (fontStyle==null) fontStyle="Plain";
		int style=Typeface.NORMAL;
		if (fontStyle.compareToIgnoreCase("BOLD")==0) style=Typeface.BOLD;
		if (fontStyle.compareToIgnoreCase("ITALIC")==0) style=Typeface.ITALIC;
		if (fontStyle.compareToIgnoreCase("BOLDITALIC")==0) style=Typeface.BOLD_ITALIC;
		
		// The check ignores case, but substring(8) drops the first eight characters, the length of
		// 'android:', so 'android:arial' creates the system family 'arial'.
		if (fontName.toLowerCase().contains("android:")==true)
		{
			typeface=Typeface.create(fontName.substring(8), style);
		}
		else 
		{
			// Otherwise the asset name is the font name plus .ttf, lower-cased, so 'My Font' loads
			// 'my font.ttf'. If loading fails, a toast names the file and typeface stays null.
			String filename=fontName+".ttf";
			
			try
			{
				typeface=Typeface.createFromAsset(program.getAssets(), filename.toLowerCase());
			}
			catch (Exception e)
			{	
				Toast.makeText(program.getContext(), program.getLiteral("Font")+" "+filename+" "+program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
			}	
		}

		// The large size drives the label, the field and the digit keys, while Cancel and Enter
		// use fontSmallSize.
		textSize=fontLargeSize;
	}
}
