/*
 * Builds and shows a dialog where the operator types a cash total on an on-screen keypad before a
 * till is closed out, then passes that text to the core program. initialize reads a settings table
 * into fields: window position and size as screen percentages, colors, margin and font. onCreate
 * and showScreen then use those fields to place the window and lay out the edit field, a four-row
 * keypad, and the Cancel and Z out buttons. Until initialize runs, the computed sizes are still
 * zero. The keypad buttons never write into the field themselves. Each one dispatches synthetic
 * key events to the dialog, and the focused edit field receives them. Cancel and the back key both
 * end in onBackPressed.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Till;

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

/**
 * ZOutTotalScreen dialog to type totals before doing a Z out
 */

public class ZOutTotalScreen extends Dialog implements ZOutTotalScreenBase {

	/**
	 * Outer relative layout holding the edit field, the keypad container and the two action
	 * buttons. showScreen empties it and replaces it with a new one on every call.
	 */
	RelativeLayout layout=null;
	/**
	 * Container for the keypad buttons. It gets id 3000 so the action buttons can be placed BELOW
	 * it by id.
	 */
	RelativeLayout numberpad=null;
	LinearLayout main=null;
	/**
	 * top, left, width and height are percentages of the screen taken from settings. initialize
	 * converts them into the pixel values viewTop, viewLeft, viewWide and viewHigh.
	 */
	int top=0;
	int left=0;
	int width=0;
	int height=0;
	/**
	 * Pixel size of the content area. The window itself is made border pixels larger in each
	 * direction in onCreate.
	 */
	int viewWide=0;
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	int textColor = Color.BLACK;
	int entryTextColor = Color.BLACK;
	/**
	 * Device screen size for the chosen orientation, filled by initialize from
	 * program.getDeviceScreenSize.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Becomes false only when the Orientation setting equals "Landscape", ignoring case.
	 * showScreen then asks the program for that orientation.
	 */
	boolean portrait = true;
	EditText amountEdit = null;
	/**
	 * Pattern with two fixed decimals and a leading minus for negatives. For example, 1234.5
	 * formats as "1234.50" and -3 formats as "-3.00".
	 */
	DecimalFormat decimal = null;
	AccuPOSCore program;
	/**
	 * Set to true whenever the decimal-point key is pressed.
	 */
	boolean manualDecimal = true;
	/**
	 * ARGB color used for all three containers. The default 0 has zero alpha, so the background is
	 * transparent until a BackgroundColor setting parses.
	 */
	int background = 0;
	Typeface typeface = null;
	int fontSmallSize = 8;
	int fontLargeSize = 12;
	/**
	 * Copied from fontLargeSize at the end of initialize. The edit field and every keypad key use
	 * it. It stays 0 if initialize never gets past its null check.
	 */
	int textSize;
	/**
	 * Margin in pixels. It is added to the window size in onCreate and subtracted from the space
	 * the keypad grid may use in showScreen.
	 */
	int border = 20;
	/**
	 * Pixel height reserved for the dialog title, chosen from the display density. It is
	 * subtracted from the height shared by the rows.
	 */
	int titleHeight = 0;
	
	/**
	 * Only binds the dialog to the core program's context and prepares the number format. No views
	 * exist until showScreen builds them.
	 */
	public ZOutTotalScreen (AccuPOSCore zprogram)
	{
		super(zprogram.getContext());
	
		program = zprogram;
		decimal = new DecimalFormat("####0.00;-####0.00");
	}
	
	/**
	 * Places the window from the pixel fields that initialize computed. It therefore relies on
	 * initialize having run before the dialog is first shown.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        titleHeight = 0;
    	// Density buckets map low to 48, medium to 64, and high or any other density to 96 pixels.
    	// onCreate does not use the value itself; showScreen repeats this mapping before it sizes
    	// the rows.
    	switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
            titleHeight = 48;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
        	titleHeight = 64;
        	break;
        case DisplayMetrics.DENSITY_HIGH:
        	titleHeight = 96;
            break;
        default:
        	titleHeight = 96;
        	break;
    	}
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = viewLeft;
        lp.y = viewTop;
        lp.width = viewWide+border;
       	lp.height = viewHigh+border;
       	// TOP and LEFT are separate gravity bits, so adding them gives the same value as OR-ing
       	// them. With top-left gravity, lp.x and lp.y are offsets from the screen's top-left
       	// corner.
       	lp.gravity = Gravity.TOP+Gravity.LEFT;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1.0f;
        lp.verticalWeight = 1.0f;
        // Writing the attributes back is what applies the new position and size. Changing lp alone
        // would not move the window.
        getWindow().setAttributes(lp);
        WindowManager.LayoutParams lps = getWindow().getAttributes();
         
    }

	/**
	 * Always answers false; the shown code has no branch that asks for a starting amount.
	 */
	public boolean askStartingCash()
	{
		return false;
	}
	
	/**
	 * Always answers true, whatever the dialog's state.
	 */
	public boolean skipEndingCash()
	{
		return true;
	}
	
	/**
	 * Empty body; calling it has no effect.
	 */
	public void getEndingCash() {		
	}
	
	/**
	 * Rebuilds the whole view tree on every call and then shows the dialog. till and xOnly are
	 * final so the Z out click handler can capture them and pass them on.
	 */
	public void showScreen(final String till, final boolean xOnly)
	{
		DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        titleHeight = 0;
    	switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
            titleHeight = 48;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
        	titleHeight = 64;
        	break;
        case DisplayMetrics.DENSITY_HIGH:
        	titleHeight = 96;
            break;
        default:
        	titleHeight = 96;
        	break;
    	}
		// Detaches the children of any views left over from an earlier call before new containers
		// replace them, so old buttons and handlers are not kept attached.
		if( numberpad != null ) { 
			numberpad.removeAllViews(); 
		}
		if( layout != null ) {
			layout.removeAllViews(); 
		}
		if( main != null ) {
			main.removeAllViews(); 
		}
	    numberpad = new RelativeLayout(program.getContext());
	    numberpad.setId(3000);
	    numberpad.setFocusable(false);

	    layout = new RelativeLayout(program.getContext());
	    layout.setFocusable(false);
	    
	    main = new LinearLayout(program.getContext());
	    main.setOrientation(LinearLayout.HORIZONTAL);
	    main.setFocusable(false);
		
		//Select background color. 
	    layout.setBackgroundColor((int)background);
	    numberpad.setBackgroundColor((int)background);
	    main.setBackgroundColor((int)background);
	    
	    int screenSmallFontSize = fontSmallSize;
		// Splits the usable area into three key columns and seven row units. For example, with
		// viewWide 600, viewHigh 800, border 20 and titleHeight 96: wide is 580/3 = 193 and high
		// is 684/7 = 97.
		int wide = (viewWide-border) / 3;
		int high = (viewHigh-border-titleHeight) / 7;
		
		amountEdit = new EditText(program.getContext());
		amountEdit.setId(1000);
		
		// The field spans the full usable width minus its 5-pixel side margins, and is half a row
		// high. With the numbers above that is 570 by 48.
		RelativeLayout.LayoutParams pamountEdit = new RelativeLayout.LayoutParams(viewWide-border-10, high/2);
		
		pamountEdit.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pamountEdit.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pamountEdit.setMargins(5, 5, 5, 5);
		amountEdit.setLayoutParams(pamountEdit);
		amountEdit.setTextSize((int)textSize);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(typeface);
		// Numeric input type, combined with the always-hidden soft keyboard below. Digits
		// therefore arrive only from the on-screen keypad or a hardware keyboard.
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountEdit.setSelectAllOnFocus(true);
		amountEdit.setHint(program.getLiteral("Ending Cash"));
		amountEdit.setTextColor(entryTextColor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //set it so when the user selects the editfield it selects all
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           // Selecting all text whenever the field gains focus means the next key typed replaces
           // the old amount instead of appending to it.
           public void onFocusChange(View v, boolean focus) {
              if (focus)
            	  amountEdit.selectAll();
              }
          });
        //Clear x picture
		amountEdit.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.clearx));
        // A second copy of the clear icon is bounded to its own size and set as the right-hand
        // compound drawable. The touch listener reads its width to find the tap zone.
        Drawable clearText = program.getActivity().getResources().getDrawable(R.drawable.clearx);
        clearText.setBounds(0, 0, clearText.getIntrinsicWidth(), clearText.getIntrinsicHeight());
        amountEdit.setCompoundDrawables(null, null, clearText, null);
        
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_UP) {
	        		// Clears the text when a touch is released at an x of at least getRight minus
	        		// the icon width. For example, with getRight 580 and an icon 48 wide, any
	        		// release at x 532 or more clears it. Returning true consumes every touch, so
	        		// the field does no touch handling of its own.
	        		if (event.getX() >= (amountEdit.getRight() - amountEdit.getCompoundDrawables()[2].getBounds().width())) {
	        			amountEdit.setText("");
	        			v.playSoundEffect(SoundEffectConstants.CLICK);
	        		}
        		}
	        	return true;
	        }
	    });		
        
		amountEdit.setFocusable(true);
		amountEdit.setPadding(0, 0, 0, 0);
		layout.addView(amountEdit);
		// Preselects the empty field so the first keypad press starts a fresh entry.
		amountEdit.selectAll();

		// getIdentifier returns 0 when no drawable has that name. numberup is the normal and
		// focused key face, and numberdown is the pressed face.
		int numberup = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
		if( numberup <= 0 )
			numberup = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
		int numberdown = program.getActivity().getResources().getIdentifier("numberdown","drawable", program.getActivity().getPackageName());
		
        FrameLayout.LayoutParams pmain = new FrameLayout.LayoutParams(viewWide, viewHigh);
    	// main becomes the dialog content at viewWide by viewHigh. Its children are added later;
    	// main.addView near the end attaches the whole tree.
    	setContentView(main, pmain);
   	    
    	this.setTitle(program.getLiteral("Z Out Totals"));
		
		// Each key uses the same state list. A StateListDrawable picks the first entry whose
		// states match, so the empty-state default must be added last, or it would hide the
		// pressed face.
		final Button kp7 = new Button(program.getContext());
		StateListDrawable states7 = new StateListDrawable();
		states7.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states7.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states7.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp7.setBackgroundDrawable(states7);
		// The ids are what the RIGHT_OF and BELOW rules refer to, so every key needs a distinct id
		// within numberpad.
		kp7.setId(700);
		kp7.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp7 = new RelativeLayout.LayoutParams(wide, high);
		pkp7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pkp7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
		kp7.setLayoutParams(pkp7);
		numberpad.addView(kp7);
		kp7.setText("7");
		kp7.setPadding(0, 0, 0, 0);
		kp7.setTextColor(textColor);
		kp7.setTypeface(typeface);
		kp7.setFocusable(false);
		kp7.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
		        // A down event followed by an up event imitates one hardware key press. The dialog
		        // routes both to the focused view, and the keys are non-focusable so the focused
		        // view stays the edit field.
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});
		
		final Button kp8 = new Button(program.getContext());
		StateListDrawable states8 = new StateListDrawable();
		states8.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states8.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states8.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp8.setBackgroundDrawable(states8);
		kp8.setId(800);
		kp8.setFocusable(false);
		kp8.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp8 = new RelativeLayout.LayoutParams(wide, high);
		pkp8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The first row is 7, 8, 9, each placed to the right of the previous key along the top
		// edge.
		pkp8.addRule(RelativeLayout.RIGHT_OF, kp7.getId());			
		kp8.setLayoutParams(pkp8);
		numberpad.addView(kp8);
		kp8.setText("8");
		kp8.setPadding(0, 0, 0, 0);
		kp8.setTextColor(textColor);
		kp8.setTypeface(typeface);
		kp8.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});

		final Button kp9 = new Button(program.getContext());
		StateListDrawable states9 = new StateListDrawable();
		states9.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states9.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states9.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp9.setBackgroundDrawable(states9);
		kp9.setId(900);
		kp9.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp9 = new RelativeLayout.LayoutParams(wide, high);
		pkp9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pkp9.addRule(RelativeLayout.RIGHT_OF, kp8.getId());			
		kp9.setLayoutParams(pkp9);
		numberpad.addView(kp9);
		kp9.setText("9");
		kp9.setPadding(0, 0, 0, 0);
		kp9.setTextColor(textColor);
		kp9.setTypeface(typeface);
		kp9.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});

		final Button kp4 = new Button(program.getContext());
		StateListDrawable states4 = new StateListDrawable();
		states4.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states4.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states4.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp4.setBackgroundDrawable(states4);
		kp4.setId(400);
		kp4.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp4 = new RelativeLayout.LayoutParams(wide, high);
		// The second row, 4, 5, 6, sits below the first. Each key is tied to the key above it and
		// to its left neighbour.
		pkp4.addRule(RelativeLayout.BELOW, kp7.getId());
		pkp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
		kp4.setLayoutParams(pkp4);
		numberpad.addView(kp4);
		kp4.setText("4");
		kp4.setPadding(0, 0, 0, 0);
		kp4.setTextColor(textColor);
		kp4.setTypeface(typeface);
		kp4.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});

		final Button kp5 = new Button(program.getContext());
		StateListDrawable states5 = new StateListDrawable();
		states5.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states5.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states5.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp5.setBackgroundDrawable(states5);
		kp5.setId(500);
		kp5.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp5 = new RelativeLayout.LayoutParams(wide, high);
		pkp5.addRule(RelativeLayout.BELOW, kp8.getId());
		pkp5.addRule(RelativeLayout.RIGHT_OF, kp4.getId());			
		kp5.setLayoutParams(pkp5);
		numberpad.addView(kp5);
		kp5.setText("5");
		kp5.setPadding(0, 0, 0, 0);
		kp5.setTextColor(textColor);
		kp5.setTypeface(typeface);
		kp5.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});

		final Button kp6 = new Button(program.getContext());
		StateListDrawable states6 = new StateListDrawable();
		states6.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states6.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states6.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp6.setBackgroundDrawable(states6);
		kp6.setId(600);
		kp6.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp6 = new RelativeLayout.LayoutParams(wide, high);
		pkp6.addRule(RelativeLayout.BELOW, kp9.getId());
		pkp6.addRule(RelativeLayout.RIGHT_OF, kp5.getId());			
		kp6.setLayoutParams(pkp6);
		numberpad.addView(kp6);
		kp6.setText("6");
		kp6.setPadding(0, 0, 0, 0);
		kp6.setTextColor(textColor);
		kp6.setTypeface(typeface);
		kp6.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});
		
		final Button kp1 = new Button(program.getContext());
		StateListDrawable states1 = new StateListDrawable();
		states1.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states1.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states1.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp1.setBackgroundDrawable(states1);
		// Keys 1 and 2 use ids 410 and 420 rather than 100 and 200. Any new key must avoid every
		// id already in use here.
		kp1.setId(410);
		kp1.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp1 = new RelativeLayout.LayoutParams(wide, high);
		pkp1.addRule(RelativeLayout.BELOW, kp4.getId());
		pkp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
		kp1.setLayoutParams(pkp1);
		numberpad.addView(kp1);
		kp1.setText("1");
		kp1.setPadding(0, 0, 0, 0);
		kp1.setTextColor(textColor);
		kp1.setTypeface(typeface);
		kp1.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});
		
		final Button kp2 = new Button(program.getContext());
		StateListDrawable states2 = new StateListDrawable();
		states2.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states2.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states2.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp2.setBackgroundDrawable(states2);
		kp2.setId(420);
		kp2.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp2 = new RelativeLayout.LayoutParams(wide, high);
		pkp2.addRule(RelativeLayout.BELOW, kp5.getId());
		pkp2.addRule(RelativeLayout.RIGHT_OF, kp1.getId());			
		kp2.setLayoutParams(pkp2);
		numberpad.addView(kp2);
		kp2.setText("2");
		kp2.setPadding(0, 0, 0, 0);
		kp2.setTextColor(textColor);
		kp2.setTypeface(typeface);
		kp2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});

		final Button kp3 = new Button(program.getContext());
		StateListDrawable states3 = new StateListDrawable();
		states3.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states3.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states3.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp3.setBackgroundDrawable(states3);
		kp3.setId(300);
		kp3.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp3 = new RelativeLayout.LayoutParams(wide, high);
		// Placed below kp4 and right of kp2, which puts 3 in the same row as 1 and 2.
		pkp3.addRule(RelativeLayout.BELOW, kp4.getId());
		pkp3.addRule(RelativeLayout.RIGHT_OF, kp2.getId());			
		kp3.setLayoutParams(pkp3);
		numberpad.addView(kp3);
		kp3.setText("3");
		kp3.setPadding(0, 0, 0, 0);
		kp3.setTextColor(textColor);
		kp3.setTypeface(typeface);
		kp3.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});		
		
		final Button kp0 = new Button(program.getContext());
		StateListDrawable states0 = new StateListDrawable();
		states0.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states0.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states0.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp0.setBackgroundDrawable(states0);
		kp0.setId(950);
		kp0.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp0 = new RelativeLayout.LayoutParams(wide, high);
		// The bottom row is 0, 00 and the decimal point, with 0 below 1 at the left edge.
		pkp0.addRule(RelativeLayout.BELOW, kp1.getId());
		pkp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		kp0.setLayoutParams(pkp0);
		numberpad.addView(kp0);
		kp0.setText("0");
		kp0.setPadding(0, 0, 0, 0);
		kp0.setTextColor(textColor);
		kp0.setTypeface(typeface);
		kp0.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});
		
		final Button kp00 = new Button(program.getContext());
		StateListDrawable states00 = new StateListDrawable();
		states00.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		states00.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		states00.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		kp00.setBackgroundDrawable(states00);
		kp00.setId(1050);
		kp00.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pkp00 = new RelativeLayout.LayoutParams(wide, high);
		pkp00.addRule(RelativeLayout.BELOW, kp2.getId());
		pkp00.addRule(RelativeLayout.RIGHT_OF, kp0.getId());			
		kp00.setLayoutParams(pkp00);
		numberpad.addView(kp00);
		kp00.setText("00");
		kp00.setPadding(0, 0, 0, 0);
		kp00.setTextColor(textColor);
		kp00.setTypeface(typeface);
		kp00.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        // 00 sends the same KEYCODE_0 down and up pair twice, typing two zeros; the same
		        // event objects are reused for the second press.
		        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
		        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventDown);
		        ZOutTotalScreen.this.dispatchKeyEvent(keyEventUp);
		    }
		});

		Button decimalpt = new Button(program.getContext());
		StateListDrawable statesd = new StateListDrawable();
		statesd.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		statesd.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberup));
		statesd.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberup));
		decimalpt.setBackgroundDrawable(statesd);
		decimalpt.setId(1150);
		decimalpt.setTextSize((int)textSize);
		RelativeLayout.LayoutParams pdecimal = new RelativeLayout.LayoutParams(wide, high);
		pdecimal.addRule(RelativeLayout.BELOW, kp3.getId());
		pdecimal.addRule(RelativeLayout.RIGHT_OF, kp00.getId());			
		decimalpt.setLayoutParams(pdecimal);
		numberpad.addView(decimalpt);
		decimalpt.setText(".");
		decimalpt.setPadding(0, 0, 0, 0);
		decimalpt.setTextColor(textColor);
		decimalpt.setTypeface(typeface);
		// Adds a point only when the text has none, then moves the cursor to the end. For example,
		// "125" becomes "125." and "12.5" is left unchanged.
		decimalpt.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	String s = amountEdit.getText().toString();
		    	int ind = s.indexOf('.');
		    	if( ind < 0 ) {
		    		s = removeDecimal(s);
		    		s += ".";
	        		amountEdit.setText(s);
	        		amountEdit.setSelection(s.length());
	        		}
	        	manualDecimal = true;				    	
		    }
		});
		
		// Keeps every key out of the focus chain, so a tap never takes focus from amountEdit.
		// Otherwise the dispatched key events would go to the button instead of the field.
		kp9.setFocusable(false);
		kp6.setFocusable(false);
		kp5.setFocusable(false);
		kp4.setFocusable(false);
		kp3.setFocusable(false);
		kp2.setFocusable(false);
		kp1.setFocusable(false);
		kp0.setFocusable(false);
		kp00.setFocusable(false);
		decimalpt.setFocusable(false);

		// The keypad container is exactly three keys wide and four rows high, for example 579 by
		// 388 with the sizes above. It sits below the edit field by id 1000.
		RelativeLayout.LayoutParams pnumberpad = new RelativeLayout.LayoutParams(wide*3,high*4);
		pnumberpad.addRule(RelativeLayout.BELOW,amountEdit.getId());
		pnumberpad.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
		layout.addView(numberpad, pnumberpad);
		
		//Add buttons
		final Button cancel = new Button(program.getContext());
		cancel.setId(251);
		cancel.setText(program.getLiteral("Cancel"));
		cancel.setTextColor(textColor);
		// Cancel calls onBackPressed, so tapping it and pressing the back key run the same
		// teardown.
		cancel.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Perform action on click
		    	onBackPressed();
		    }
		});
		cancel.setTypeface(typeface);
		// Each action button is one and a half keys wide, so the two together cover the keypad's
		// three columns. For example, 193 * 1.5 = 289.5, which truncates to 289.
		int wwide = (int)(wide*1.5);
		RelativeLayout.LayoutParams pcancel = new RelativeLayout.LayoutParams(wwide, high);
		pcancel.addRule(RelativeLayout.BELOW,numberpad.getId());
		pcancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
		cancel.setFocusable(false);
		cancel.setLayoutParams(pcancel);
		layout.addView(cancel);
		cancel.setTextSize(screenSmallFontSize);
		// Uses the "number" drawable when no "redup" drawable exists, because getIdentifier
		// returns 0 for a missing name.
		int ndrawableselectedup = program.getActivity().getResources().getIdentifier("redup","drawable", program.getActivity().getPackageName());
		if( ndrawableselectedup <= 0 )
			ndrawableselectedup = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
		StateListDrawable statescancel = new StateListDrawable();
		statescancel.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		statescancel.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(ndrawableselectedup));
		statescancel.addState(new int[] { }, program.getActivity().getResources().getDrawable(ndrawableselectedup));
		cancel.setBackgroundDrawable(statescancel);
		cancel.setTypeface(typeface);
		cancel.setPadding(0, 0, 0, 0);
		
		final Button save = new Button(program.getContext());
		save.setId(250);
		save.setText(program.getLiteral("Z out"));
		save.setTextColor(textColor);
		// Passes the field text exactly as typed, for example "125." or an empty string, together
		// with the captured till and xOnly flag. The handler itself does not dismiss the dialog.
		save.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Perform action on click
		    	String total = amountEdit.getText().toString();
		    	program.zOutData(till, total, xOnly);
		    }
		});
		save.setTypeface(typeface);
		RelativeLayout.LayoutParams psave = new RelativeLayout.LayoutParams(wwide, high);
		psave.addRule(RelativeLayout.BELOW,numberpad.getId());
		psave.addRule(RelativeLayout.RIGHT_OF,cancel.getId());			
		save.setFocusable(false);
		save.setLayoutParams(psave);
		layout.addView(save);
		save.setTextSize(screenSmallFontSize);
		// Uses the "number" drawable when no "greenup" drawable exists.
		int nsave = program.getActivity().getResources().getIdentifier("greenup","drawable", program.getActivity().getPackageName());
		if( nsave <= 0 )
			nsave = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
		StateListDrawable statessave = new StateListDrawable();
		statessave.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberdown));
		statessave.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(nsave));
		statessave.addState(new int[] { }, program.getActivity().getResources().getDrawable(nsave));
		save.setBackgroundDrawable(statessave);
		save.setTypeface(typeface);
		save.setPadding(0, 0, 0, 0);
		
		// Attaching layout to main, which is already the content view, makes the whole built tree
		// visible.
		main.addView(layout);

		// Applies the orientation read from settings. onBackPressed later calls program.reorient
		// when the dialog closes.
		if( portrait )
			program.setPortrait();
		else
			program.setLandscape();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Focus must be on the field before show so the synthetic key events from the keypad land
        // in it.
        amountEdit.requestFocus();
		show();		
	}
	
	/**
	 * Replaces the default back handling without calling super. The dismiss happens here, between
	 * program.reorient and the restart of the mag reader, before the active tab is cleared.
	 */
	public void onBackPressed() {
       	program.reorient();
		dismiss();
		program.startMagReader();
		program.setTabActive(null);
    }	

	/**
	 * Walks the string from the end, drops any '.', and inserts a point before the last two
	 * characters. For example, "1234" becomes "12.34", "1.5" becomes ".15", "5" becomes ".5", and
	 * "" becomes ".".
	 */
	public String setDecimal(String valuestr)
	{
		int ind = 0;
		String outputstr = "";
		
		for( ind=valuestr.length()-1;ind>=0;ind-- )
		{
			char c = valuestr.charAt(ind);
			//Skip any decimals already there.
			if(!(c == '.')){
				outputstr = c + outputstr;
				// The check runs right after a prepend, so the point is inserted only when exactly
				// two characters have been collected. After that the length is always at least
				// three.
				if (outputstr.length() == 2) outputstr = "." + outputstr;
			}
		}
		if (!outputstr.contains("."))
			outputstr = "." + outputstr;
		return(outputstr);
	}	
	
	/**
	 * Returns the input with every '.' removed and the rest in order. For example, "12.50" becomes
	 * "1250" and "" stays "".
	 */
	public String removeDecimal(String valuestr)
	{
		int ind = 0;
		String outputstr = "";
		
		for( ind=valuestr.length()-1;ind>=0;ind-- )
		{
			char c = valuestr.charAt(ind);
			//Filter out any decimals already there.
			if(!(c == '.')){
				outputstr = c + outputstr;
			}
		}
		return(outputstr);
	}
	
	/**
	 * Empty overload; a call with a Till object builds and shows nothing.
	 */
	public void showScreen(Till till) {
		
	}
	
	/**
	 * initialize - initializes the amount dialog with values from a Hashtable.
	 * 
	 * @param settings
	 *            A {@link Hashtable} containing various setting for the
	 *            display.
	 * @return void
	 */
	public void initialize(Hashtable settings) {

		// Each setting is optional. A missing or empty value leaves the current field value, so
		// defaults survive a sparse table.
		String nom_str = "";
		DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
		String dollar_str =  "$";
		// Takes the program's literal for "$" when it is non-empty; otherwise the plain "$" stays.
		nom_str = program.getLiteral("$");
		if( nom_str != null && nom_str.length() > 0 )
		{
			dollar_str = nom_str;
		}

		// With a null table nothing below runs, so sizes, font and textSize all keep their earlier
		// values.
		if( settings != null ) {
			
			//Assign various properties of the dialog box based on the values in Hashtable setting. 
			String strvalue = (String) settings.get("Top");
			// These four parses are not wrapped in try blocks. A non-numeric Top, Left, Width or
			// Height throws NumberFormatException out of initialize.
			if (strvalue != null && strvalue.length() > 0)
				top = Integer.parseInt(strvalue);
			strvalue = (String) settings.get("Left");
			if (strvalue != null && strvalue.length() > 0)
				left = Integer.parseInt(strvalue);
			strvalue = (String) settings.get("Width");
			if (strvalue != null && strvalue.length() > 0)
				width = Integer.parseInt(strvalue);
			strvalue = (String) settings.get("Height");
			if (strvalue != null && strvalue.length() > 0)
				height = Integer.parseInt(strvalue);
			strvalue = (String) settings.get("Orientation");
			// Only "Landscape", in any letter case, has an effect. Any other value leaves portrait
			// as it was.
			if (strvalue != null  && strvalue.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			strvalue = (String) settings.get("BackgroundColor");
			if ( strvalue != null && strvalue.length() > 0 )
			{
				try
				{
					// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
					// IllegalArgumentException otherwise. On that failure background keeps its
					// previous value.
					background = Color.parseColor(strvalue);
				}
				catch( Exception e )
				{
					layout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			}
			strvalue = (String) settings.get("TextColor");
			if (strvalue != null && strvalue.length() > 0)
			{
				try{
					// An unparseable color falls back to black, and so does the entry color below.
					textColor = Color.parseColor(strvalue);
				}
				catch(Exception e) {
					textColor = Color.BLACK;
				}
			}
			strvalue = (String) settings.get("EntryTextColor");
			if (strvalue != null && strvalue.length() > 0)
			{
				try{
					entryTextColor = Color.parseColor(strvalue);
				}
				catch(Exception e) {
					entryTextColor = Color.BLACK;
				}
			}
			strvalue = (String) settings.get("WindowMargin");
			if (strvalue != null && strvalue.length() > 0)
			{
				try{
					// An unparseable margin falls back to 20 pixels rather than aborting.
					border = Integer.parseInt(strvalue);
				}
				catch(Exception e) {
					border = 20;
				}
			}
			String otabname = (String) settings.get("TabName");

			// Look for the screen sizes
			Point pt = program.getDeviceScreenSize(portrait,true);
			screenWidth = pt.x;
			screenHeight = pt.y;

			// The integer multiplication and division happen before Math.round, so the fraction is
			// already truncated. For example, 1080 * 33 / 100 gives 356, not 356.4 rounded.
			viewWide = Math.round(screenWidth*width/100);
			viewHigh = Math.round(screenHeight*height/100);
			viewLeft = Math.round(screenWidth*left/100);
			viewTop = Math.round(screenHeight*top/100);		
			
			typeface = null;
			String fontName = (String) settings.get("FontName");
			if( fontName != null && fontName.length() > 0 )
			{
				// Underscores in the setting become spaces. With no FontName, the built-in family
				// "android:arial" is used.
				fontName=fontName.replaceAll("_", " ");
			}
			else
				fontName = "android:arial";

			String fontStyle = Integer.toString(0);
			// The placeholder value is overwritten at once. A missing FontStyle is null, which is
			// turned into "Plain" further down.
			fontStyle = (String) settings.get("FontStyle");
			String otab_font_small_size = Integer.toString(0);
			otab_font_small_size = (String) settings.get("FontSmallSize");
			if( otab_font_small_size != null && otab_font_small_size.length() > 0 )
			{
				// As with the position values, a non-numeric font size throws
				// NumberFormatException here.
				fontSmallSize = Integer.parseInt(otab_font_small_size);
			}	
			String otab_font_large_size = Integer.toString(0);
			otab_font_large_size = (String) settings.get("FontLargeSize");
			if( otab_font_large_size != null && otab_font_large_size.length() > 0 )
			{
				fontLargeSize = Integer.parseInt(otab_font_large_size);
			}

			if (fontStyle == null)
				fontStyle = "Plain";
			int iFontStyle = Typeface.NORMAL;
			// Each style must match the whole string, ignoring case. Any other text, such as "Bold
			// Italic" with a space, keeps Typeface.NORMAL.
			if (fontStyle.compareToIgnoreCase("BOLD") == 0) {
				iFontStyle = Typeface.BOLD;
			}
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {
				iFontStyle = Typeface.ITALIC;
			}
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
				iFontStyle = Typeface.BOLD_ITALIC;
			}
			// Names containing "android:" are treated as system families. substring(8) drops that
			// eight-character prefix, for example "android:arial" becomes "arial".
			if( fontName.toLowerCase().contains("android:") )
				typeface = Typeface.create(fontName.substring(8), iFontStyle);
			else
			{
				// Other names are loaded from the app's assets as lower-cased .ttf files, for
				// example "My_Font" becomes "my font.ttf". If loading fails, a toast names the
				// font and typeface stays null.
				fontName+=".ttf";
				try {
				    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception e) {
					Toast lToast = Toast.makeText(program.getContext(), program.getLiteral("Font")+" "+fontName+" "+program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG);
					lToast.show();
				}
			}
			// Keys and the edit field use the large size set here, while the Cancel and Z out
			// buttons use fontSmallSize.
			textSize = fontLargeSize;
		}
	}
}
