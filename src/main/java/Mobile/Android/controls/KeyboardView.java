/*
 * Builds an on-screen keyboard of five rows of Buttons inside a rectangle the caller gives, and
 * lays it over the program's view. showKeyboardView derives every key and row size from that
 * rectangle and gives each key a StateListDrawable background made from images the program
 * supplies. It stacks five horizontal LinearLayouts inside a vertical one and wraps that in a
 * FrameLayout. Character, editing and arrow keys post message 20 carrying { key code, 0 } to the
 * program's message handler. Shift and Caps only flip the shiftOn and capsLockOn flags, which
 * choose upper or lower letter images the next time the keys are built. refreshButtonDrawables
 * needs showKeyboardView to have run first, while isShowing, hide and bringToFront check main for
 * null.
 */
package Mobile.Android.controls;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Keeps every view and key button in package-private fields, so one instance owns one keyboard at
 * a time, and each showKeyboardView call points all of those fields at newly built views.
 */
public class KeyboardView
{
	/**
	 * Supplies the Context, the font, the text colour, the key images, the label literals, the
	 * message handler that receives key presses and the parent view the keyboard is added to. It
	 * is set once in the constructor and never replaced.
	 */
	AccuPOSCore program;

	/**
	 * Outer frame handed to program.addView. It stays null until the first showKeyboardView, and
	 * that null is what isShowing, hide and bringToFront test before touching it.
	 */
	FrameLayout main = null;
	/**
	 * Vertical container of the five rows. It sits inside main, offset by viewLeft and viewTop,
	 * and is viewWide by viewHigh in size.
	 */
	LinearLayout mainView = null;
	
	/**
	 * Rows from top to bottom: line1 holds the digits and Bksp, line2 Tab and Q to P, line3 Caps,
	 * A to L and Enter, line4 Shift, Z to M, comma, period and @, and line5 Space and the two
	 * arrows.
	 */
	LinearLayout line1 = null;
	LinearLayout line2 = null;
	LinearLayout line3 = null;
	LinearLayout line4 = null;
	LinearLayout line5 = null;
	
	/**
	 * One Button per key, 47 in all. All of them are null before the first showKeyboardView, and
	 * each later call replaces them with new instances.
	 */
	Button key_1 = null;
	Button key_2 = null;
	Button key_3 = null;
	Button key_4 = null;
	Button key_5 = null;
	Button key_6 = null;
	Button key_7 = null;
	Button key_8 = null;
	Button key_9 = null;
	Button key_0 = null;
	Button key_bksp = null; 
	Button key_tab = null;
	Button key_q = null;
	Button key_w = null;
	Button key_e = null;
	Button key_r = null; 
	Button key_t = null;
	Button key_y = null;
	Button key_u = null;
	Button key_i = null; 
	Button key_o = null;
	Button key_p = null;
	Button key_capslock = null;
	Button key_a = null;
	Button key_s = null;
	Button key_d = null; 
	Button key_f = null;
	Button key_g = null;
	Button key_h = null;
	Button key_j = null; 
	Button key_k = null;
	Button key_l = null;
	Button key_enter = null;
	Button key_shift = null;
	Button key_z = null;
	Button key_x = null; 
	Button key_c = null;
	Button key_v = null;
	Button key_b = null;
	Button key_n = null; 
	Button key_m = null;
	Button key_comma = null;
	Button key_period = null;
	Button key_atsign = null;
	Button key_space = null;
	Button key_left = null;
	Button key_right = null;
	
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Copy of the rectangle from the latest showKeyboardView, in pixels. The row and frame layout
	 * params at the end of that method read these copies.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Height of one key row: a fifth of viewHigh, by integer division. For h = 300 it is 60.
	 */
	int row = 0;
    int margin = 10;
    /**
     * Width of one ordinary key cell, margins included. It is about w / 11.33, so ten ordinary
     * cells plus one wide cell of 4/3 size (10 + 4/3 = 11.33 cells) span a row.
     */
    int buttonSize = 0;
    /**
     * Margin on the left and on the right of each key. The key's own width is its cell width minus
     * twice this value.
     */
    int buttonPad = 0;
    /**
     * Margin above and below each key. It is derived from row in the same way that buttonPad is
     * derived from buttonSize.
     */
    int rowPad = 0;
    /**
     * Cell width shared by Bksp, Tab, Enter and Shift.
     */
    int wideButtonSize = 0;
    int arrowButtonSize = 0;
    /**
     * Cell width of Space: whatever remains of the row after the two arrow cells.
     */
    int spaceButtonSize = 0;
    boolean portrait = true;
    /**
     * Flipped by the Shift key's listener. Only showKeyboardView reads it, while it builds the
     * letter keys.
     */
    boolean shiftOn = false;
    /**
     * Flipped by the Caps key's listener. Like shiftOn, it is read only while showKeyboardView
     * chooses the letter backgrounds.
     */
    boolean capsLockOn = false;
    
	/**
	 * Stores the program and nothing else. No views exist yet, so isShowing returns false and hide
	 * and bringToFront do nothing until showKeyboardView has run.
	 */
	public KeyboardView(AccuPOSCore aProgram)
	{
		program = aProgram;
	}
   
	/**
	 * Returns true only when a keyboard has been built and its frame is VISIBLE. A frame made
	 * INVISIBLE by hide, or set to GONE, returns false.
	 */
	public boolean isShowing()
	{
		if (main != null)
			return (main.getVisibility() == View.VISIBLE);
		else
			return false;
	}
	
	/**
	 * INVISIBLE leaves the frame attached to its parent and keeps its layout space. A frame built
	 * by a later showKeyboardView starts out visible, since a new view is VISIBLE by default.
	 */
	public void hide()
	{
		if (main != null)
			main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Moves the frame to the end of its parent's child list. It then draws above its siblings and
	 * is offered touches before them. Before the first build this does nothing.
	 */
	public void bringToFront()
	{
		if (main != null)
			main.bringToFront();
	}
	
	/**
	 * Asks 38 keys (the ten digits, the 26 letters, Caps and Shift) to recompute their drawable
	 * state, so each StateListDrawable shows the entry that matches the button's current pressed,
	 * focused and enabled state. The background objects themselves are left as they are. Bksp,
	 * Tab, Enter, the comma, period and @ keys, Space and the arrows are not in the list. Called
	 * before showKeyboardView, the first line throws NullPointerException because key_1 is still
	 * null.
	 */
	public void refreshButtonDrawables()
	{
		key_1.refreshDrawableState();
		key_2.refreshDrawableState();
		key_3.refreshDrawableState();
		key_4.refreshDrawableState();
		key_5.refreshDrawableState();
		key_6.refreshDrawableState();
		key_7.refreshDrawableState();
		key_8.refreshDrawableState();
		key_9.refreshDrawableState();
		key_0.refreshDrawableState();
		key_q.refreshDrawableState();
		key_w.refreshDrawableState();
		key_e.refreshDrawableState();
		key_r.refreshDrawableState();
		key_t.refreshDrawableState();
		key_y.refreshDrawableState();
		key_u.refreshDrawableState();
		key_i.refreshDrawableState();
		key_o.refreshDrawableState();
		key_p.refreshDrawableState();
		key_capslock.refreshDrawableState();
		key_a.refreshDrawableState();
		key_s.refreshDrawableState();
		key_d.refreshDrawableState();
		key_f.refreshDrawableState();
		key_g.refreshDrawableState();
		key_h.refreshDrawableState();
		key_j.refreshDrawableState();
		key_k.refreshDrawableState();
		key_l.refreshDrawableState();
		key_shift.refreshDrawableState();
		key_z.refreshDrawableState();
		key_x.refreshDrawableState();
		key_c.refreshDrawableState();
		key_v.refreshDrawableState();
		key_b.refreshDrawableState();
		key_n.refreshDrawableState();
		key_m.refreshDrawableState();
	}
	
	/**
	 * Builds a new keyboard at (left, top), sized w by h, and adds it to the program. Worked for w
	 * = 800 and h = 300, the sizes are: row 60, buttonSize 71, wideButtonSize 92, arrowButtonSize
	 * 105, spaceButtonSize 590, buttonPad 5 and rowPad 4. Each call creates new Buttons, drawables
	 * and listeners. The letter images follow shiftOn and capsLockOn as they stand when the call
	 * is made.
	 */
	public void showKeyboardView(int top, int left, int w, int h)
	{
		// On a repeat call, this empties the earlier frame before main is pointed at a new
		// FrameLayout further down.
		if (main != null)
		{
        	main.removeAllViews();
		}
	
		// Kept in fields because the row params and the frame params built at the end of this
		// method read them.
		viewWide  = w;
		viewHigh  = h;
		viewTop   = top;
		viewLeft  = left;
        // Integer division drops the remainder. h = 300 and h = 302 both give 60, and in the
        // second case the five rows fill 300 of the 302 pixels of mainView.
        row = (h / 5);
		// 11.33 is 10 + 4/3: rows 1 to 4 each hold ten ordinary cells and one wide cell. w = 800
		// gives 800 / 11.33 = 70.6, which rounds to 71. With the truncation below, each of those
		// rows comes to 10 × 71 + 92 = 802 pixels.
		buttonSize = Math.round(w / 11.33f);
		// The division runs first, so the remainder is lost before the multiply: (71 / 3) × 4 = 23
		// × 4 = 92. Computing 71 × 4 / 3 instead would give 94.
		wideButtonSize = (buttonSize / 3) * 4;
		// One and a half cells, halved first: (71 / 2) × 3 = 35 × 3 = 105.
		arrowButtonSize = (buttonSize / 2) * 3;
		// Subtracts 6 × (buttonSize / 2), which is exactly two arrow cells, so row 5 always sums
		// to viewWide. With the example numbers, 800 − 6 × 35 = 590, and 590 + 2 × 105 = 800.
		spaceButtonSize = this.viewWide - (buttonSize / 2) * 6;
		// Roughly a tenth of the cell, minus 2: ((71 / 5) / 2) − 2 = (14 / 2) − 2 = 5. The result
		// is 0 at buttonSize 20 and negative below that. For example, 19 gives (3 / 2) − 2 = −1,
		// which happens when w is under 221.
		buttonPad = ((buttonSize / 5) / 2) - 2;
		// The same rule applied to row height: ((60 / 5) / 2) − 2 = 4, so each key is 60 − 8 = 52
		// pixels tall. When h is under 100, row drops below 20 and rowPad turns negative.
		rowPad = ((row / 5)/ 2) - 2;
		
		// main now refers to a new frame. The previous frame, if there was one, was emptied above.
		main = new FrameLayout(program.getContext());
		
		mainView = new LinearLayout(program.getContext());
		mainView.setOrientation(LinearLayout.VERTICAL);

		// A horizontal LinearLayout places children left to right in the order they are added. The
		// addView calls near the end therefore fix the on-screen order of the keys.
		line1 = new LinearLayout(program.getContext());
		line2 = new LinearLayout(program.getContext());
		line3 = new LinearLayout(program.getContext());
		line4 = new LinearLayout(program.getContext());
		line5 = new LinearLayout(program.getContext());
		
		line1.setOrientation(LinearLayout.HORIZONTAL);
		line2.setOrientation(LinearLayout.HORIZONTAL);
		line3.setOrientation(LinearLayout.HORIZONTAL);
		line4.setOrientation(LinearLayout.HORIZONTAL);
		line5.setOrientation(LinearLayout.HORIZONTAL);
		
		// Scratch references reused by every key that has a single look. Each key overwrites them
		// before building its own StateListDrawable, and drawables already built keep their own
		// references to the images they were given.
		Drawable image = null;
		Drawable pressed = null;

		int color;
		// One font and one text colour are fetched once and applied to every key built below.
		Font font = program.getFont("NORMAL", "MEDIUM");
	
		color = program.getTextColor("KEYBOARD_BUTTON");

		// The recipe for every key: create the Button, apply colour, gravity and font, request its
		// normal and pressed images, wrap them in a StateListDrawable, set that as the background
		// with zero padding, then attach a click listener.
		key_1 = new Button(program.getContext());
		key_1.setTextColor(color);
		key_1.setGravity(Gravity.CENTER);
		key_1.setTextSize(font.size);
		key_1.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral(""));
		// The image is requested at the key's padded size: in the example, 71 − 2 × 5 = 61 wide by
		// 60 − 2 × 4 = 52 tall. That matches buttonParams, which the key receives at the end of
		// the method.
		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("1"));
		// The pressed image is requested together with the normal image, under a name made of the
		// image kind, "_DOWN_KEY" and the label. Here that name is KEYBOARD_BUTTON_DOWN_KEY1.
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY1", image, true);
		
		// A StateListDrawable checks its entries in the order they were added and uses the first
		// one that matches. Pressed is added first so it wins over focused and enabled. The empty
		// spec matches any state, so it has to stay last as the fallback.
		StateListDrawable specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		// setText is never called. The label string goes only into the image request. Padding is
		// cleared after the background is set, because setting a background can reset a view's
		// padding from the drawable.
		key_1.setBackgroundDrawable(specialDigitButtonDrawable);
		key_1.setPadding(0, 0, 0, 0);
		
		// each key posts message 20 with { key code, 0 } to the program's message handler
		key_1.setOnClickListener(new View.OnClickListener()
		{
			// The anonymous listener reaches program through its enclosing KeyboardView, so the
			// message handler is looked up when the key is clicked, not when the keyboard is
			// built.
			public void onClick(View v)
			{	
		    	int[] data = new int[] { KeyEvent.KEYCODE_1, 0 };
		        // obtainMessage(20, data) sets what to 20 and obj to the array. sendMessage queues
		        // that message, so the handler deals with the key later on its own looper, not
		        // inside this click callback.
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});
		
		// Digits 2 through 0 repeat key 1's recipe. Each digit gets its own StateListDrawable,
		// because a Drawable keeps a single state and a single callback and so cannot serve two
		// buttons.
		key_2 = new Button(program.getContext());
		key_2.setTextColor(color);
		key_2.setGravity(Gravity.CENTER);
		key_2.setTextSize(font.size);
		key_2.setTypeface(font.typeface);

		// All ten digits share the buttonSize width, so line1 spends 10 × 71 = 710 pixels on
		// digits in the example.
		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("2"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY2", image, true);
		
		// A new StateListDrawable replaces the local reference. key_1 keeps the drawable it was
		// already given.
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_2.setBackgroundDrawable(specialDigitButtonDrawable);
		key_2.setPadding(0, 0, 0, 0);
		
		key_2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
		    	// Only the key code travels with the message. No character is produced here, so
		    	// turning the code into text is up to whatever receives message 20.
		    	int[] data = new int[] { KeyEvent.KEYCODE_2, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});
		
		// Third cell of line1. Counting margins, it starts at x = 2 × 71 = 142 in the example.
		key_3 = new Button(program.getContext());
		key_3.setTextColor(color);
		key_3.setGravity(Gravity.CENTER);
		key_3.setTextSize(font.size);
		key_3.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("3"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY3", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_3.setBackgroundDrawable(specialDigitButtonDrawable);
		key_3.setPadding(0, 0, 0, 0);
		
		key_3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_3, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});

		// Fourth cell of line1, starting at x = 3 × 71 = 213.
		key_4 = new Button(program.getContext());
		key_4.setTextColor(color);
		key_4.setGravity(Gravity.CENTER);
		key_4.setTextSize(font.size);
		key_4.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("4"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY4", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_4.setBackgroundDrawable(specialDigitButtonDrawable);
		key_4.setPadding(0, 0, 0, 0);
		
		key_4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_4, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});
		
		// Fifth cell of line1, starting at x = 284.
		key_5 = new Button(program.getContext());
		key_5.setTextColor(color);
		key_5.setGravity(Gravity.CENTER);
		key_5.setTextSize(font.size);
		key_5.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("5"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY5", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_5.setBackgroundDrawable(specialDigitButtonDrawable);
		key_5.setPadding(0, 0, 0, 0);
		
		key_5.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_5, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});
		
		// Sixth cell of line1, starting at x = 355.
		key_6 = new Button(program.getContext());
		key_6.setTextColor(color);
		key_6.setGravity(Gravity.CENTER);
		key_6.setTextSize(font.size);
		key_6.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("6"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY6", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_6.setBackgroundDrawable(specialDigitButtonDrawable);
		key_6.setPadding(0, 0, 0, 0);
		
		key_6.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_6, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});
		
		// Seventh cell of line1, starting at x = 426.
		key_7 = new Button(program.getContext());
		key_7.setTextColor(color);
		key_7.setGravity(Gravity.CENTER);
		key_7.setTextSize(font.size);
		key_7.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("7"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY7", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_7.setBackgroundDrawable(specialDigitButtonDrawable);
		key_7.setPadding(0, 0, 0, 0);
		
		key_7.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_7, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});
		
		// Eighth cell of line1, starting at x = 497.
		key_8 = new Button(program.getContext());
		key_8.setTextColor(color);
		key_8.setGravity(Gravity.CENTER);
		key_8.setTextSize(font.size);
		key_8.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("8"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY8", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_8.setBackgroundDrawable(specialDigitButtonDrawable);
		key_8.setPadding(0, 0, 0, 0);
		
		key_8.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_8, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});
		
		// Ninth cell of line1, starting at x = 568.
		key_9 = new Button(program.getContext());
		key_9.setTextColor(color);
		key_9.setGravity(Gravity.CENTER);
		key_9.setTextSize(font.size);
		key_9.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("9"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY9", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_9.setBackgroundDrawable(specialDigitButtonDrawable);
		key_9.setPadding(0, 0, 0, 0);
		
		key_9.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_9, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));	
			}
		});

		// key_0 takes the tenth cell of line1, starting at x = 639, after 9, because row order
		// follows the addView calls and not the key codes.
		key_0 = new Button(program.getContext());
		key_0.setTextColor(color);
		key_0.setGravity(Gravity.CENTER);
		key_0.setTextSize(font.size);
		key_0.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("0"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY0", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_0.setBackgroundDrawable(specialDigitButtonDrawable);
		key_0.setPadding(0, 0, 0, 0);
		
		key_0.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_0, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Bksp uses the KEYBOARD_WIDE image kind and wideButtonSize, so its image is 92 − 10 = 82
		// pixels wide in the example. Its cell starts at x = 710 and ends at 802.
		key_bksp = new Button(program.getContext());
		key_bksp.setTextColor(color);
		key_bksp.setGravity(Gravity.CENTER);
		key_bksp.setTextSize(font.size);
		key_bksp.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_WIDE", wideButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Bksp"));
		
		// The pressed name carries the WIDE kind, KEYBOARD_WIDE_DOWN_KEYBksp, in keeping with the
		// normal image's kind.
		pressed = program.getPressedStateImage("KEYBOARD_WIDE_DOWN_KEYBksp", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_bksp.setBackgroundDrawable(specialDigitButtonDrawable);
		key_bksp.setPadding(0, 0, 0, 0);
		
		key_bksp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	// This key posts KeyEvent.KEYCODE_BACK with 0, the same message shape that every
		    	// other key uses.
		    	int[] data = new int[] { KeyEvent.KEYCODE_BACK, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Tab is the first cell of line2 and a wide one, so Q starts at x = 92, not 71. In the
		// example line2 comes to 92 + 10 × 71 = 802.
		key_tab = new Button(program.getContext());
		key_tab.setTextColor(color);
		key_tab.setGravity(Gravity.CENTER);
		key_tab.setTextSize(font.size);
		key_tab.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_WIDE", wideButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Tab"));
		
		pressed = program.getPressedStateImage("KEYBOARD_WIDE_DOWN_KEYTab", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_tab.setBackgroundDrawable(specialDigitButtonDrawable);
		key_tab.setPadding(0, 0, 0, 0);
		
		key_tab.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_TAB, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Letter keys build two looks, upper and lower. Each look has its own normal image,
		// pressed image and StateListDrawable, and the shift and caps flags pick which look is
		// attached.
		key_q = new Button(program.getContext());
		key_q.setTextColor(color);
		key_q.setGravity(Gravity.CENTER);
		key_q.setTextSize(font.size);
		key_q.setTypeface(font.typeface);

		// The two looks differ only in the label literal and in the pressed name.
		// KEYBOARD_BUTTON_DOWN_KEYQ and KEYBOARD_BUTTON_DOWN_KEYq keep the two pressed images
		// under distinct names.
		Drawable imageUpperQ = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Q"));
		Drawable pressedUpperQ = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYQ", imageUpperQ, true);
		Drawable imageLowerq = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("q"));
		Drawable pressedLowerq = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYq", imageLowerq, true);
		
		// Both drawables are built, but only one is attached. The other is referenced only by
		// local variables, so it is dropped when this method returns.
		StateListDrawable specialLowerQButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperQButtonDrawable = new StateListDrawable();

		specialLowerQButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerq);
		specialLowerQButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerq);
		specialLowerQButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerq);
		specialLowerQButtonDrawable.addState(new int[] {}, imageLowerq);

		specialUpperQButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperQ);
		specialUpperQButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperQ);
		specialUpperQButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperQ);
		specialUpperQButtonDrawable.addState(new int[] {}, imageUpperQ);

		// Either flag gives upper case. Shift off with caps on picks upper, and both on also picks
		// upper, not lower. Only both off gives lower.
		if (shiftOn || capsLockOn)
			key_q.setBackgroundDrawable(specialUpperQButtonDrawable);
		else
			key_q.setBackgroundDrawable(specialLowerQButtonDrawable);
		
		key_q.setPadding(0, 0, 0, 0);
		
		key_q.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Q and q send the same code. The case shown on the key is not part of the
				// message, which is always KEYCODE_Q and 0.
				int[] data = new int[] { KeyEvent.KEYCODE_Q, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Second letter of line2. Its cell starts at x = 92 + 71 = 163 in the example.
		key_w = new Button(program.getContext());
		key_w.setTextColor(color);
		key_w.setGravity(Gravity.CENTER);
		key_w.setTextSize(font.size);
		key_w.setTypeface(font.typeface);

		// Each letter asks the program for four images: upper, upper pressed, lower and lower
		// pressed. The 26 letters therefore make 104 image requests per build.
		Drawable imageUpperW = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("W"));
		Drawable pressedUpperW = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYW", imageUpperW, true);
		Drawable imageLowerw = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("w"));
		Drawable pressedLowerw = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYw", imageLowerw, true);
		
		StateListDrawable specialLowerWButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperWButtonDrawable = new StateListDrawable();

		specialLowerWButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerw);
		specialLowerWButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerw);
		specialLowerWButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerw);
		specialLowerWButtonDrawable.addState(new int[] {}, imageLowerw);

		specialUpperWButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperW);
		specialUpperWButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperW);
		specialUpperWButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperW);
		specialUpperWButtonDrawable.addState(new int[] {}, imageUpperW);


		// Evaluated once, while this build runs. Changing shiftOn or capsLockOn afterwards does
		// not change which W drawable is attached.
		if (shiftOn || capsLockOn)
			key_w.setBackgroundDrawable(specialUpperWButtonDrawable);
		else
			key_w.setBackgroundDrawable(specialLowerWButtonDrawable);

		key_w.setPadding(0, 0, 0, 0);
		
		key_w.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_W, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 234 in line2.
		key_e = new Button(program.getContext());
		key_e.setTextColor(color);
		key_e.setGravity(Gravity.CENTER);
		key_e.setTextSize(font.size);
		key_e.setTypeface(font.typeface);

		Drawable imageUpperE = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("E"));
		Drawable pressedUpperE = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYE", imageUpperE, true);
		Drawable imageLowere = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("e"));
		Drawable pressedLowere = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYe", imageLowere, true);
		
		// Two StateListDrawables per letter mean 52 for the letters alone on every build.
		StateListDrawable specialLowerEButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperEButtonDrawable = new StateListDrawable();

		specialLowerEButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowere);
		specialLowerEButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowere);
		specialLowerEButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowere);
		specialLowerEButtonDrawable.addState(new int[] {}, imageLowere);

		specialUpperEButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperE);
		specialUpperEButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperE);
		specialUpperEButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperE);
		specialUpperEButtonDrawable.addState(new int[] {}, imageUpperE);

		if (shiftOn || capsLockOn)
			key_e.setBackgroundDrawable(specialUpperEButtonDrawable);
		else
			key_e.setBackgroundDrawable(specialLowerEButtonDrawable);
		
		key_e.setPadding(0, 0, 0, 0);
		
		key_e.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// KEYCODE_E is sent whichever look the key has.
				int[] data = new int[] { KeyEvent.KEYCODE_E, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 305 in line2.
		key_r = new Button(program.getContext());
		key_r.setTextColor(color);
		key_r.setGravity(Gravity.CENTER);
		key_r.setTextSize(font.size);
		key_r.setTypeface(font.typeface);

		Drawable imageUpperR = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("R"));
		Drawable pressedUpperR = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYR", imageUpperR, true);
		Drawable imageLowerr = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("r"));
		Drawable pressedLowerr = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYr", imageLowerr, true);
		
		// The lower drawable gets the lower pressed image and the upper drawable gets the upper
		// one, so a pressed key keeps the case it showed before the press.
		StateListDrawable specialLowerRButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperRButtonDrawable = new StateListDrawable();

		specialLowerRButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerr);
		specialLowerRButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerr);
		specialLowerRButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerr);
		specialLowerRButtonDrawable.addState(new int[] {}, imageLowerr);

		specialUpperRButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperR);
		specialUpperRButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperR);
		specialUpperRButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperR);
		specialUpperRButtonDrawable.addState(new int[] {}, imageUpperR);

		if (shiftOn || capsLockOn)
			key_r.setBackgroundDrawable(specialUpperRButtonDrawable);
		else
			key_r.setBackgroundDrawable(specialLowerRButtonDrawable);
		
		key_r.setPadding(0, 0, 0, 0);
		
		key_r.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_R, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 376 in line2.
		key_t = new Button(program.getContext());
		key_t.setTextColor(color);
		key_t.setGravity(Gravity.CENTER);
		key_t.setTextSize(font.size);
		key_t.setTypeface(font.typeface);

		Drawable imageUpperT = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("T"));
		Drawable pressedUpperT = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYT", imageUpperT, true);
		Drawable imageLowert = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("t"));
		Drawable pressedLowert = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYt", imageLowert, true);
		
		// The entry order (pressed, focused, enabled, any) is the same as for the single-look
		// keys, for the same first-match reason.
		StateListDrawable specialLowerTButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperTButtonDrawable = new StateListDrawable();

		specialLowerTButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowert);
		specialLowerTButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowert);
		specialLowerTButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowert);
		specialLowerTButtonDrawable.addState(new int[] {}, imageLowert);

		specialUpperTButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperT);
		specialUpperTButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperT);
		specialUpperTButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperT);
		specialUpperTButtonDrawable.addState(new int[] {}, imageUpperT);

		if (shiftOn || capsLockOn)
			key_t.setBackgroundDrawable(specialUpperTButtonDrawable);
		else
			key_t.setBackgroundDrawable(specialLowerTButtonDrawable);
		
		key_t.setPadding(0, 0, 0, 0);
		
		key_t.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_T, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 447 in line2.
		key_y = new Button(program.getContext());
		key_y.setTextColor(color);
		key_y.setGravity(Gravity.CENTER);
		key_y.setTextSize(font.size);
		key_y.setTypeface(font.typeface);

		Drawable imageUpperY = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Y"));
		Drawable pressedUpperY = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYY", imageUpperY, true);
		Drawable imageLowery = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("y"));
		Drawable pressedLowery = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYy", imageLowery, true);
		
		StateListDrawable specialLowerYButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperYButtonDrawable = new StateListDrawable();

		specialLowerYButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowery);
		specialLowerYButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowery);
		specialLowerYButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowery);
		specialLowerYButtonDrawable.addState(new int[] {}, imageLowery);

		specialUpperYButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperY);
		specialUpperYButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperY);
		specialUpperYButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperY);
		specialUpperYButtonDrawable.addState(new int[] {}, imageUpperY);

		// The same two-flag test as every other letter, so all letters always show the same case.
		if (shiftOn || capsLockOn)
			key_y.setBackgroundDrawable(specialUpperYButtonDrawable);
		else
			key_y.setBackgroundDrawable(specialLowerYButtonDrawable);
		
		key_y.setPadding(0, 0, 0, 0);
		
		key_y.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_Y, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 518 in line2.
		key_u = new Button(program.getContext());
		key_u.setTextColor(color);
		key_u.setGravity(Gravity.CENTER);
		key_u.setTextSize(font.size);
		key_u.setTypeface(font.typeface);

		Drawable imageUpperU = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("U"));
		Drawable pressedUpperU = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYU", imageUpperU, true);
		Drawable imageLoweru = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("u"));
		Drawable pressedLoweru = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYu", imageLoweru, true);
		
		StateListDrawable specialLowerUButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperUButtonDrawable = new StateListDrawable();

		specialLowerUButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLoweru);
		specialLowerUButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLoweru);
		specialLowerUButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLoweru);
		specialLowerUButtonDrawable.addState(new int[] {}, imageLoweru);

		specialUpperUButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperU);
		specialUpperUButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperU);
		specialUpperUButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperU);
		specialUpperUButtonDrawable.addState(new int[] {}, imageUpperU);

		if (shiftOn || capsLockOn)
			key_u.setBackgroundDrawable(specialUpperUButtonDrawable);
		else
			key_u.setBackgroundDrawable(specialLowerUButtonDrawable);
		
		key_u.setPadding(0, 0, 0, 0);
		
		key_u.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The listener is created anew on every build. Listeners from an earlier build
				// stay with the earlier Buttons.
				int[] data = new int[] { KeyEvent.KEYCODE_U, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 589 in line2.
		key_i = new Button(program.getContext());
		key_i.setTextColor(color);
		key_i.setGravity(Gravity.CENTER);
		key_i.setTextSize(font.size);
		key_i.setTypeface(font.typeface);

		Drawable imageUpperI = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("I"));
		Drawable pressedUpperI = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYI", imageUpperI, true);
		Drawable imageLoweri = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("i"));
		Drawable pressedLoweri = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYi", imageLoweri, true);
		
		StateListDrawable specialLowerIButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperIButtonDrawable = new StateListDrawable();

		specialLowerIButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLoweri);
		specialLowerIButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLoweri);
		specialLowerIButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLoweri);
		specialLowerIButtonDrawable.addState(new int[] {}, imageLoweri);

		specialUpperIButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperI);
		specialUpperIButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperI);
		specialUpperIButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperI);
		specialUpperIButtonDrawable.addState(new int[] {}, imageUpperI);

		if (shiftOn || capsLockOn)
			key_i.setBackgroundDrawable(specialUpperIButtonDrawable);
		else
			key_i.setBackgroundDrawable(specialLowerIButtonDrawable);
		
		key_i.setPadding(0, 0, 0, 0);
		
		key_i.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_I, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 660 in line2.
		key_o = new Button(program.getContext());
		key_o.setTextColor(color);
		key_o.setGravity(Gravity.CENTER);
		key_o.setTextSize(font.size);
		key_o.setTypeface(font.typeface);

		Drawable imageUpperO = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("O"));
		Drawable pressedUpperO = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYO", imageUpperO, true);
		Drawable imageLowero = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("o"));
		Drawable pressedLowero = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYo", imageLowero, true);
		
		StateListDrawable specialLowerOButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperOButtonDrawable = new StateListDrawable();

		specialLowerOButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowero);
		specialLowerOButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowero);
		specialLowerOButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowero);
		specialLowerOButtonDrawable.addState(new int[] {}, imageLowero);

		specialUpperOButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperO);
		specialUpperOButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperO);
		specialUpperOButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperO);
		specialUpperOButtonDrawable.addState(new int[] {}, imageUpperO);

		if (shiftOn || capsLockOn)
			key_o.setBackgroundDrawable(specialUpperOButtonDrawable);
		else
			key_o.setBackgroundDrawable(specialLowerOButtonDrawable);
		
		key_o.setPadding(0, 0, 0, 0);
		
		key_o.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_O, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Last cell of line2, from x = 731 to 802 in the example.
		key_p = new Button(program.getContext());
		key_p.setTextColor(color);
		key_p.setGravity(Gravity.CENTER);
		key_p.setTextSize(font.size);
		key_p.setTypeface(font.typeface);

		Drawable imageUpperP = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("P"));
		Drawable pressedUpperP = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYP", imageUpperP, true);
		Drawable imageLowerp = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("p"));
		Drawable pressedLowerp = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYp", imageLowerp, true);
		
		StateListDrawable specialLowerPButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperPButtonDrawable = new StateListDrawable();

		specialLowerPButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerp);
		specialLowerPButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerp);
		specialLowerPButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerp);
		specialLowerPButtonDrawable.addState(new int[] {}, imageLowerp);

		specialUpperPButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperP);
		specialUpperPButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperP);
		specialUpperPButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperP);
		specialUpperPButtonDrawable.addState(new int[] {}, imageUpperP);

		if (shiftOn || capsLockOn)
			key_p.setBackgroundDrawable(specialUpperPButtonDrawable);
		else
			key_p.setBackgroundDrawable(specialLowerPButtonDrawable);
		
		key_p.setPadding(0, 0, 0, 0);
		
		key_p.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// P is the last key whose listener sends a line2 code. The next key, Caps, sends
				// no message.
				int[] data = new int[] { KeyEvent.KEYCODE_P, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Caps starts line3. Its image is requested with the KEYBOARD_BUTTON kind at
		// wideButtonSize width.
		key_capslock = new Button(program.getContext());
		key_capslock.setTextColor(color);
		key_capslock.setGravity(Gravity.CENTER);
		key_capslock.setTextSize(font.size);
		key_capslock.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", wideButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Caps"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYCaps", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_capslock.setBackgroundDrawable(specialDigitButtonDrawable);
		key_capslock.setPadding(0, 0, 0, 0);
		
		key_capslock.setOnClickListener(new View.OnClickListener()
		{
			// No message is posted. Caps state lives only in this object, and letter presses
			// report the same key code whatever its value.
			public void onClick(View v)
			{
				// Flips capsLockOn and asks mainView to redraw. The letter backgrounds attached
				// earlier stay in place, and the new value takes effect the next time
				// showKeyboardView builds the letters.
				capsLockOn = !capsLockOn;
				mainView.invalidate();
			}
		});

		// First letter of line3. It follows Caps, which is added with buttonParams, so A starts at
		// x = 71.
		key_a = new Button(program.getContext());
		key_a.setTextColor(color);
		key_a.setGravity(Gravity.CENTER);
		key_a.setTextSize(font.size);
		key_a.setTypeface(font.typeface);

		// Like every key image here, this is sized from the current buttonSize, buttonPad, row and
		// rowPad. Those values change whenever showKeyboardView is called with another rectangle.
		Drawable imageUpperA = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("A"));
		Drawable pressedUpperA = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYA", imageUpperA, true);
		Drawable imageLowera = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("a"));
		Drawable pressedLowera = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYa", imageLowera, true);
		
		StateListDrawable specialLowerAButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperAButtonDrawable = new StateListDrawable();

		specialLowerAButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowera);
		specialLowerAButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowera);
		specialLowerAButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowera);
		specialLowerAButtonDrawable.addState(new int[] {}, imageLowera);

		specialUpperAButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperA);
		specialUpperAButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperA);
		specialUpperAButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperA);
		specialUpperAButtonDrawable.addState(new int[] {}, imageUpperA);

		if (shiftOn || capsLockOn)
			key_a.setBackgroundDrawable(specialUpperAButtonDrawable);
		else
			key_a.setBackgroundDrawable(specialLowerAButtonDrawable);
		
		key_a.setPadding(0, 0, 0, 0);
		
		key_a.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_A, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 142 in line3.
		key_s = new Button(program.getContext());
		key_s.setTextColor(color);
		key_s.setGravity(Gravity.CENTER);
		key_s.setTextSize(font.size);
		key_s.setTypeface(font.typeface);

		Drawable imageUpperS = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("S"));
		Drawable pressedUpperS = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYS", imageUpperS, true);
		Drawable imageLowers = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("s"));
		Drawable pressedLowers = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYs", imageLowers, true);
		
		StateListDrawable specialLowerSButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperSButtonDrawable = new StateListDrawable();

		specialLowerSButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowers);
		specialLowerSButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowers);
		specialLowerSButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowers);
		specialLowerSButtonDrawable.addState(new int[] {}, imageLowers);

		specialUpperSButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperS);
		specialUpperSButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperS);
		specialUpperSButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperS);
		specialUpperSButtonDrawable.addState(new int[] {}, imageUpperS);

		if (shiftOn || capsLockOn)
			key_s.setBackgroundDrawable(specialUpperSButtonDrawable);
		else
			key_s.setBackgroundDrawable(specialLowerSButtonDrawable);
		
		key_s.setPadding(0, 0, 0, 0);
		
		key_s.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_S, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 213 in line3.
		key_d = new Button(program.getContext());
		key_d.setTextColor(color);
		key_d.setGravity(Gravity.CENTER);
		key_d.setTextSize(font.size);
		key_d.setTypeface(font.typeface);

		Drawable imageUpperD = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("D"));
		Drawable pressedUpperD = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYD", imageUpperD, true);
		Drawable imageLowerd = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("d"));
		// The name pressedLowerD differs in case from its siblings, but it holds the lower-case
		// pressed image, requested under KEYBOARD_BUTTON_DOWN_KEYd.
		Drawable pressedLowerD = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYd", imageLowerd, true);
		
		StateListDrawable specialLowerDButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperDButtonDrawable = new StateListDrawable();

		specialLowerDButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerD);
		specialLowerDButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerd);
		specialLowerDButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerd);
		specialLowerDButtonDrawable.addState(new int[] {}, imageLowerd);

		specialUpperDButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperD);
		specialUpperDButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperD);
		specialUpperDButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperD);
		specialUpperDButtonDrawable.addState(new int[] {}, imageUpperD);

		if (shiftOn || capsLockOn)
			key_d.setBackgroundDrawable(specialUpperDButtonDrawable);
		else
			key_d.setBackgroundDrawable(specialLowerDButtonDrawable);
		
		key_d.setPadding(0, 0, 0, 0);
		
		key_d.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_D, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 284 in line3.
		key_f = new Button(program.getContext());
		key_f.setTextColor(color);
		key_f.setGravity(Gravity.CENTER);
		key_f.setTextSize(font.size);
		key_f.setTypeface(font.typeface);

		Drawable imageUpperF = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("F"));
		Drawable pressedUpperF = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYF", imageUpperF, true);
		Drawable imageLowerf = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("f"));
		Drawable pressedLowerf = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYf", imageLowerf, true);
		
		StateListDrawable specialLowerFButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperFButtonDrawable = new StateListDrawable();

		specialLowerFButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerf);
		specialLowerFButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerf);
		specialLowerFButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerf);
		specialLowerFButtonDrawable.addState(new int[] {}, imageLowerf);

		specialUpperFButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperF);
		specialUpperFButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperF);
		specialUpperFButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperF);
		specialUpperFButtonDrawable.addState(new int[] {}, imageUpperF);

		if (shiftOn || capsLockOn)
			key_f.setBackgroundDrawable(specialUpperFButtonDrawable);
		else
			key_f.setBackgroundDrawable(specialLowerFButtonDrawable);
		
		key_f.setPadding(0, 0, 0, 0);
		
		key_f.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_F, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 355 in line3.
		key_g = new Button(program.getContext());
		key_g.setTextColor(color);
		key_g.setGravity(Gravity.CENTER);
		key_g.setTextSize(font.size);
		key_g.setTypeface(font.typeface);

		Drawable imageUpperG = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("G"));
		Drawable pressedUpperG = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYG", imageUpperG, true);
		Drawable imageLowerg = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("g"));
		Drawable pressedLowerg = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYg", imageLowerg, true);
		
		StateListDrawable specialLowerGButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperGButtonDrawable = new StateListDrawable();

		specialLowerGButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerg);
		specialLowerGButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerg);
		specialLowerGButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerg);
		specialLowerGButtonDrawable.addState(new int[] {}, imageLowerg);

		specialUpperGButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperG);
		specialUpperGButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperG);
		specialUpperGButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperG);
		specialUpperGButtonDrawable.addState(new int[] {}, imageUpperG);

		if (shiftOn || capsLockOn)
			key_g.setBackgroundDrawable(specialUpperGButtonDrawable);
		else
			key_g.setBackgroundDrawable(specialLowerGButtonDrawable);
		
		key_g.setPadding(0, 0, 0, 0);
		
		key_g.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_G, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 426 in line3.
		key_h = new Button(program.getContext());
		key_h.setTextColor(color);
		key_h.setGravity(Gravity.CENTER);
		key_h.setTextSize(font.size);
		key_h.setTypeface(font.typeface);

		Drawable imageUpperH = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("H"));
		Drawable pressedUpperH = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYH", imageUpperH, true);
		Drawable imageLowerh = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("h"));
		Drawable pressedLowerh= program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYh", imageLowerh, true);
		
		StateListDrawable specialLowerHButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperHButtonDrawable = new StateListDrawable();

		specialLowerHButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerh);
		specialLowerHButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerh);
		specialLowerHButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerh);
		specialLowerHButtonDrawable.addState(new int[] {}, imageLowerh);

		specialUpperHButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperH);
		specialUpperHButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperH);
		specialUpperHButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperH);
		specialUpperHButtonDrawable.addState(new int[] {}, imageUpperH);

		if (shiftOn || capsLockOn)
			key_h.setBackgroundDrawable(specialUpperHButtonDrawable);
		else
			key_h.setBackgroundDrawable(specialLowerHButtonDrawable);
		
		key_h.setPadding(0, 0, 0, 0);
		
		key_h.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_H, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 497 in line3.
		key_j = new Button(program.getContext());
		key_j.setTextColor(color);
		key_j.setGravity(Gravity.CENTER);
		key_j.setTextSize(font.size);
		key_j.setTypeface(font.typeface);

		Drawable imageUpperJ = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("J"));
		Drawable pressedUpperJ = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYJ", imageUpperJ, true);
		Drawable imageLowerj = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("j"));
		Drawable pressedLowerj = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYj", imageLowerj, true);
		
		StateListDrawable specialLowerJButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperJButtonDrawable = new StateListDrawable();

		specialLowerJButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerj);
		specialLowerJButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerj);
		specialLowerJButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerj);
		specialLowerJButtonDrawable.addState(new int[] {}, imageLowerj);

		specialUpperJButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperJ);
		specialUpperJButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperJ);
		specialUpperJButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperJ);
		specialUpperJButtonDrawable.addState(new int[] {}, imageUpperJ);

		if (shiftOn || capsLockOn)
			key_j.setBackgroundDrawable(specialUpperJButtonDrawable);
		else
			key_j.setBackgroundDrawable(specialLowerJButtonDrawable);
		
		key_j.setPadding(0, 0, 0, 0);
		
		key_j.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_J, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 568 in line3.
		key_k = new Button(program.getContext());
		key_k.setTextColor(color);
		key_k.setGravity(Gravity.CENTER);
		key_k.setTextSize(font.size);
		key_k.setTypeface(font.typeface);

		Drawable imageUpperK = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("K"));
		Drawable pressedUpperK = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYK", imageUpperK, true);
		Drawable imageLowerk= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("k"));
		Drawable pressedLowerk = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYk", imageLowerk, true);
		
		StateListDrawable specialLowerKButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperKButtonDrawable = new StateListDrawable();

		specialLowerKButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerk);
		specialLowerKButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerk);
		specialLowerKButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerk);
		specialLowerKButtonDrawable.addState(new int[] {}, imageLowerk);

		specialUpperKButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperK);
		specialUpperKButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperK);
		specialUpperKButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperK);
		specialUpperKButtonDrawable.addState(new int[] {}, imageUpperK);

		if (shiftOn || capsLockOn)
			key_k.setBackgroundDrawable(specialUpperKButtonDrawable);
		else
			key_k.setBackgroundDrawable(specialLowerKButtonDrawable);
		
		key_k.setPadding(0, 0, 0, 0);
		
		key_k.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_K, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Last letter of line3, with its cell at x = 639.
		key_l = new Button(program.getContext());
		key_l.setTextColor(color);
		key_l.setGravity(Gravity.CENTER);
		key_l.setTextSize(font.size);
		key_l.setTypeface(font.typeface);

		Drawable imageUpperL = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("L"));
		Drawable pressedUpperL = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYL", imageUpperL, true);
		Drawable imageLowerl= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("l"));
		Drawable pressedLowerl = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYl", imageLowerl, true);
		
		StateListDrawable specialLowerLButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperLButtonDrawable = new StateListDrawable();

		specialLowerLButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerl);
		specialLowerLButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerl);
		specialLowerLButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerl);
		specialLowerLButtonDrawable.addState(new int[] {}, imageLowerl);

		specialUpperLButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperL);
		specialUpperLButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperL);
		specialUpperLButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperL);
		specialUpperLButtonDrawable.addState(new int[] {}, imageUpperL);

		if (shiftOn || capsLockOn)
			key_l.setBackgroundDrawable(specialUpperLButtonDrawable);
		else
			key_l.setBackgroundDrawable(specialLowerLButtonDrawable);
		
		key_l.setPadding(0, 0, 0, 0);
		
		key_l.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_L, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Enter is the wide last cell of line3, from x = 710 to 802. Caps and A to L are ordinary
		// cells, so line3 also totals 10 × 71 + 92.
		key_enter = new Button(program.getContext());
		key_enter.setTextColor(color);
		key_enter.setGravity(Gravity.CENTER);
		key_enter.setTextSize(font.size);
		key_enter.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_WIDE", wideButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Enter"));
		
		pressed = program.getPressedStateImage("KEYBOARD_WIDE_DOWN_KEYEnter", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_enter.setBackgroundDrawable(specialDigitButtonDrawable);
		key_enter.setPadding(0, 0, 0, 0);
		
		key_enter.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Posts KEYCODE_ENTER. Nothing here hides the keyboard; that is left to whatever
				// handles message 20 or to a call of hide.
				int[] data = new int[] { KeyEvent.KEYCODE_ENTER, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Shift is the first cell of line4, a wide one, so Z starts at x = 92 as Q does on line2.
		key_shift = new Button(program.getContext());
		key_shift.setTextColor(color);
		key_shift.setTextSize(font.size);
		key_shift.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_WIDE", wideButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Shift"));
		
		pressed = program.getPressedStateImage("KEYBOARD_WIDE_DOWN_KEYShift", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_shift.setBackgroundDrawable(specialDigitButtonDrawable);
		key_shift.setPadding(0, 0, 0, 0);
		
		key_shift.setOnClickListener(new View.OnClickListener()
		{
			// Sends no message, in the same way as Caps.
			public void onClick(View v)
			{
				// A toggle, not a one-key latch. No letter listener clears shiftOn, so it stays on
				// until Shift is pressed again.
				shiftOn = !shiftOn;
				// Recomputes pressed and focused state on the backgrounds already attached. Which
				// letter look is attached changes only on the next showKeyboardView.
				refreshButtonDrawables();
			}
		});

		// Cell at x = 92 in line4.
		key_z = new Button(program.getContext());
		key_z.setTextColor(color);
		key_z.setGravity(Gravity.CENTER);
		key_z.setTextSize(font.size);
		key_z.setTypeface(font.typeface);

		Drawable imageUpperZ = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Z"));
		Drawable pressedUpperZ = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYZ", imageUpperZ, true);
		Drawable imageLowerz= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("z"));
		Drawable pressedLowerz = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYz", imageLowerz, true);
		
		StateListDrawable specialLowerZButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperZButtonDrawable = new StateListDrawable();

		specialLowerZButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerz);
		specialLowerZButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerz);
		specialLowerZButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerz);
		specialLowerZButtonDrawable.addState(new int[] {}, imageLowerz);

		specialUpperZButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperZ);
		specialUpperZButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperZ);
		specialUpperZButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperZ);
		specialUpperZButtonDrawable.addState(new int[] {}, imageUpperZ);

		if (shiftOn || capsLockOn)
			key_z.setBackgroundDrawable(specialUpperZButtonDrawable);
		else
			key_z.setBackgroundDrawable(specialLowerZButtonDrawable);
		
		key_z.setPadding(0, 0, 0, 0);
		
		key_z.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_Z, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 163 in line4.
		key_x = new Button(program.getContext());
		key_x.setTextColor(color);
		key_x.setGravity(Gravity.CENTER);
		key_x.setTextSize(font.size);
		key_x.setTypeface(font.typeface);

		Drawable imageUpperX = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("X"));
		Drawable pressedUpperX = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYX", imageUpperX, true);
		Drawable imageLowerx= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("x"));
		Drawable pressedLowerx = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYx", imageLowerx, true);
		
		StateListDrawable specialLowerXButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperXButtonDrawable = new StateListDrawable();

		specialLowerXButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerx);
		specialLowerXButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerx);
		specialLowerXButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerx);
		specialLowerXButtonDrawable.addState(new int[] {}, imageLowerx);

		specialUpperXButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperX);
		specialUpperXButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperX);
		specialUpperXButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperX);
		specialUpperXButtonDrawable.addState(new int[] {}, imageUpperX);

		if (shiftOn || capsLockOn)
			key_x.setBackgroundDrawable(specialUpperXButtonDrawable);
		else
			key_x.setBackgroundDrawable(specialLowerXButtonDrawable);
		
		key_x.setPadding(0, 0, 0, 0);
		
		key_x.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_X, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 234 in line4.
		key_c = new Button(program.getContext());
		key_c.setTextColor(color);
		key_c.setGravity(Gravity.CENTER);
		key_c.setTextSize(font.size);
		key_c.setTypeface(font.typeface);

		Drawable imageUpperC = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("C"));
		Drawable pressedUpperC = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYC", imageUpperC, true);
		Drawable imageLowerc= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("c"));
		Drawable pressedLowerc = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYc", imageLowerc, true);
		
		StateListDrawable specialLowerCButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperCButtonDrawable = new StateListDrawable();

		specialLowerCButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerc);
		specialLowerCButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerc);
		specialLowerCButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerc);
		specialLowerCButtonDrawable.addState(new int[] {}, imageLowerc);

		specialUpperCButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperC);
		specialUpperCButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperC);
		specialUpperCButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperC);
		specialUpperCButtonDrawable.addState(new int[] {}, imageUpperC);

		if (shiftOn || capsLockOn)
			key_c.setBackgroundDrawable(specialUpperCButtonDrawable);
		else
			key_c.setBackgroundDrawable(specialLowerCButtonDrawable);
		
		key_c.setPadding(0, 0, 0, 0);
		
		key_c.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_C, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 305 in line4.
		key_v = new Button(program.getContext());
		key_v.setTextColor(color);
		key_v.setGravity(Gravity.CENTER);
		key_v.setTextSize(font.size);
		key_v.setTypeface(font.typeface);

		Drawable imageUpperV = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("V"));
		Drawable pressedUpperV = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYV", imageUpperV, true);
		Drawable imageLowerv= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("v"));
		Drawable pressedLowerv = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYv", imageLowerv, true);
		
		StateListDrawable specialLowerVButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperVButtonDrawable = new StateListDrawable();

		specialLowerVButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerv);
		specialLowerVButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerv);
		specialLowerVButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerv);
		specialLowerVButtonDrawable.addState(new int[] {}, imageLowerv);

		specialUpperVButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperV);
		specialUpperVButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperV);
		specialUpperVButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperV);
		specialUpperVButtonDrawable.addState(new int[] {}, imageUpperV);

		if (shiftOn || capsLockOn)
			key_v.setBackgroundDrawable(specialUpperVButtonDrawable);
		else
			key_v.setBackgroundDrawable(specialLowerVButtonDrawable);
		
		key_v.setPadding(0, 0, 0, 0);
		
		key_v.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_V, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 376 in line4.
		key_b = new Button(program.getContext());
		key_b.setTextColor(color);
		key_b.setGravity(Gravity.CENTER);
		key_b.setTextSize(font.size);
		key_b.setTypeface(font.typeface);

		Drawable imageUpperB = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("B"));
		Drawable pressedUpperB = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYB", imageUpperB, true);
		Drawable imageLowerb= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("b"));
		Drawable pressedLowerb = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYb", imageLowerb, true);
		
		StateListDrawable specialLowerBButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperBButtonDrawable = new StateListDrawable();

		specialLowerBButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerb);
		specialLowerBButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerb);
		specialLowerBButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerb);
		specialLowerBButtonDrawable.addState(new int[] {}, imageLowerb);

		specialUpperBButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperB);
		specialUpperBButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperB);
		specialUpperBButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperB);
		specialUpperBButtonDrawable.addState(new int[] {}, imageUpperB);

		if (shiftOn || capsLockOn)
			key_b.setBackgroundDrawable(specialUpperBButtonDrawable);
		else
			key_b.setBackgroundDrawable(specialLowerBButtonDrawable);
		
		key_b.setPadding(0, 0, 0, 0);
		
		key_b.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_B, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Cell at x = 447 in line4.
		key_n = new Button(program.getContext());
		key_n.setTextColor(color);
		key_n.setGravity(Gravity.CENTER);
		key_n.setTextSize(font.size);
		key_n.setTypeface(font.typeface);

		Drawable imageUpperN = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("N"));
		Drawable pressedUpperN = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYN", imageUpperN, true);
		Drawable imageLowern= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("n"));
		Drawable pressedLowern = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYn", imageLowern, true);
		
		StateListDrawable specialLowerNButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperNButtonDrawable = new StateListDrawable();

		specialLowerNButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowern);
		specialLowerNButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowern);
		specialLowerNButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowern);
		specialLowerNButtonDrawable.addState(new int[] {}, imageLowern);

		specialUpperNButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperN);
		specialUpperNButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperN);
		specialUpperNButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperN);
		specialUpperNButtonDrawable.addState(new int[] {}, imageUpperN);

		if (shiftOn || capsLockOn)
			key_n.setBackgroundDrawable(specialUpperNButtonDrawable);
		else
			key_n.setBackgroundDrawable(specialLowerNButtonDrawable);
		
		key_n.setPadding(0, 0, 0, 0);
		
		key_n.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_N, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Last letter, with its cell at x = 518 in line4. The three punctuation keys follow it.
		key_m = new Button(program.getContext());
		key_m.setTextColor(color);
		key_m.setGravity(Gravity.CENTER);
		key_m.setTextSize(font.size);
		key_m.setTypeface(font.typeface);

		Drawable imageUpperM = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("M"));
		Drawable pressedUpperM = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYM", imageUpperM, true);
		Drawable imageLowerm= program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("m"));
		Drawable pressedLowerm = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEYm", imageLowerm, true);
		
		StateListDrawable specialLowerMButtonDrawable = new StateListDrawable();
		StateListDrawable specialUpperMButtonDrawable = new StateListDrawable();

		specialLowerMButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedLowerm);
		specialLowerMButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageLowerm);
		specialLowerMButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageLowerm);
		specialLowerMButtonDrawable.addState(new int[] {}, imageLowerm);

		specialUpperMButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedUpperM);
		specialUpperMButtonDrawable.addState(new int[] {android.R.attr.state_focused}, imageUpperM);
		specialUpperMButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, imageUpperM);
		specialUpperMButtonDrawable.addState(new int[] {}, imageUpperM);

		if (shiftOn || capsLockOn)
			key_m.setBackgroundDrawable(specialUpperMButtonDrawable);
		else
			key_m.setBackgroundDrawable(specialLowerMButtonDrawable);
		
		key_m.setPadding(0, 0, 0, 0);
		
		key_m.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_M, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Punctuation keys have one look, so shift and caps do not change them. The comma cell
		// starts at x = 589.
		key_comma = new Button(program.getContext());
		key_comma.setTextColor(color);
		key_comma.setGravity(Gravity.CENTER);
		key_comma.setTextSize(font.size);
		key_comma.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral(","));
		
		// The pressed name ends in the comma character itself, giving KEYBOARD_BUTTON_DOWN_KEY,.
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY,", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_comma.setBackgroundDrawable(specialDigitButtonDrawable);
		key_comma.setPadding(0, 0, 0, 0);
		
		key_comma.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_COMMA, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Cell at x = 660 in line4.
		key_period = new Button(program.getContext());
		key_period.setTextColor(color);
		key_period.setGravity(Gravity.CENTER);
		key_period.setTextSize(font.size);
		key_period.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("."));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY.", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_period.setBackgroundDrawable(specialDigitButtonDrawable);
		key_period.setPadding(0, 0, 0, 0);
		
		key_period.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	int[] data = new int[] { KeyEvent.KEYCODE_PERIOD, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Last cell of line4, from x = 731 to 802, which matches the width of the other three long
		// rows.
		key_atsign = new Button(program.getContext());
		key_atsign.setTextColor(color);
		key_atsign.setGravity(Gravity.CENTER);
		key_atsign.setTextSize(font.size);
		key_atsign.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_BUTTON", buttonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("@"));
		
		pressed = program.getPressedStateImage("KEYBOARD_BUTTON_DOWN_KEY@", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_atsign.setBackgroundDrawable(specialDigitButtonDrawable);
		key_atsign.setPadding(0, 0, 0, 0);
		
		key_atsign.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Posts KEYCODE_AT, a single key code, with no shift state attached.
				int[] data = new int[] { KeyEvent.KEYCODE_AT, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

		// Space uses its own KEYBOARD_SPACE image kind and spaceButtonSize. Its image is 590 − 10
		// = 580 pixels wide in the example, the widest key.
		key_space = new Button(program.getContext());
		key_space.setTextColor(color);
		key_space.setTextSize(font.size);
		key_space.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_SPACE", spaceButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Space"));
		
		pressed = program.getPressedStateImage("KEYBOARD_SPACE_DOWN_KEYSpace", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_space.setBackgroundDrawable(specialDigitButtonDrawable);
		key_space.setPadding(0, 0, 0, 0);
		
		key_space.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_SPACE, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Arrow keys use the KEYBOARD_ARROW kind at arrowButtonSize, so each image is 105 − 10 =
		// 95 pixels wide.
		key_left = new Button(program.getContext());
		key_left.setTextColor(color);
		key_left.setGravity(Gravity.CENTER);
		key_left.setTextSize(font.size);
		key_left.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_ARROW", arrowButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Left"));
		
		pressed = program.getPressedStateImage("KEYBOARD_ARROW_DOWN_KEYLeft", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_left.setBackgroundDrawable(specialDigitButtonDrawable);
		key_left.setPadding(0, 0, 0, 0);
		
		key_left.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The arrows post the directional-pad codes DPAD_LEFT and DPAD_RIGHT with 0.
				int[] data = new int[] { KeyEvent.KEYCODE_DPAD_LEFT, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});
		
		// Last cell of line5, from x = 695 to 800, which ends exactly at viewWide.
		key_right = new Button(program.getContext());
		key_right.setTextColor(color);
		key_right.setGravity(Gravity.CENTER);
		key_right.setTextSize(font.size);
		key_right.setTypeface(font.typeface);

		image = program.getGraphicImage("KEYBOARD_ARROW", arrowButtonSize - (buttonPad * 2), row - (rowPad * 2), program.getLiteral("Right"));
		
		pressed = program.getPressedStateImage("KEYBOARD_ARROW_DOWN_KEYRight", image, true);
		
		specialDigitButtonDrawable = new StateListDrawable();
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_focused}, image);
		specialDigitButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, image);
		specialDigitButtonDrawable.addState(new int[] {}, image);
		
		key_right.setBackgroundDrawable(specialDigitButtonDrawable);
		key_right.setPadding(0, 0, 0, 0);
		
		key_right.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int[] data = new int[] { KeyEvent.KEYCODE_DPAD_RIGHT, 0 };
		        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, data));
			}
		});

    	// There are four size classes. They share margins and height and differ only in width.
    	// Each width subtracts both side margins, so width plus margins equals the cell size
    	// assumed by the row arithmetic.
    	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize - (buttonPad * 2), row - (rowPad * 2));
    	buttonParams.setMargins(buttonPad, rowPad, buttonPad, rowPad);
		// Centres each key in its row. The key's height, row − 2 × rowPad, plus both margins fills
		// the row exactly: 52 + 4 + 4 = 60.
		buttonParams.gravity = Gravity.CENTER;
    	
		LinearLayout.LayoutParams wideParams = new LinearLayout.LayoutParams(wideButtonSize - (buttonPad * 2), row - (rowPad * 2));
    	wideParams.setMargins(buttonPad, rowPad, buttonPad, rowPad);
		wideParams.gravity = Gravity.CENTER;
    	
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowButtonSize - (buttonPad * 2), row - (rowPad * 2));
    	arrowParams.setMargins(buttonPad, rowPad, buttonPad, rowPad);
		arrowParams.gravity = Gravity.CENTER;
    	
		LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(spaceButtonSize - (buttonPad * 2), row - (rowPad * 2));
    	spaceParams.setMargins(buttonPad, rowPad, buttonPad, rowPad);
		spaceParams.gravity = Gravity.CENTER;

    	// The same params object goes to every key of its class, so changing it after these calls
    	// would change all of those keys at once.
    	line1.addView(key_1, buttonParams);
    	line1.addView(key_2, buttonParams);
    	line1.addView(key_3, buttonParams);
    	line1.addView(key_4, buttonParams);
    	line1.addView(key_5, buttonParams);
    	line1.addView(key_6, buttonParams);
    	line1.addView(key_7, buttonParams);
    	line1.addView(key_8, buttonParams);
    	line1.addView(key_9, buttonParams);
    	line1.addView(key_0, buttonParams);
    	// Bksp takes wideParams: 82 wide plus 5 + 5 margin, a 92-pixel cell.
    	line1.addView(key_bksp, wideParams);
    	
    	line2.addView(key_tab, wideParams);
    	line2.addView(key_q, buttonParams);
    	line2.addView(key_w, buttonParams);
    	line2.addView(key_e, buttonParams);
    	line2.addView(key_r, buttonParams);
    	line2.addView(key_t, buttonParams);
    	line2.addView(key_y, buttonParams);
    	line2.addView(key_u, buttonParams);
    	line2.addView(key_i, buttonParams);
    	line2.addView(key_o, buttonParams);
    	line2.addView(key_p, buttonParams);
    	
    	// Caps is added with buttonParams, so its cell is 71 wide with a 61-pixel key, the same as
    	// a letter.
    	line3.addView(key_capslock, buttonParams);
    	line3.addView(key_a, buttonParams);
    	line3.addView(key_s, buttonParams);
    	line3.addView(key_d, buttonParams);
    	line3.addView(key_f, buttonParams);
    	line3.addView(key_g, buttonParams);
    	line3.addView(key_h, buttonParams);
    	line3.addView(key_j, buttonParams);
    	line3.addView(key_k, buttonParams);
    	line3.addView(key_l, buttonParams);
    	line3.addView(key_enter, wideParams);
    	
    	line4.addView(key_shift, wideParams);
    	line4.addView(key_z, buttonParams);
    	line4.addView(key_x, buttonParams);
    	line4.addView(key_c, buttonParams);
    	line4.addView(key_v, buttonParams);
    	line4.addView(key_b, buttonParams);
    	line4.addView(key_n, buttonParams);
    	line4.addView(key_m, buttonParams);
    	line4.addView(key_comma, buttonParams);
    	line4.addView(key_period, buttonParams);
    	line4.addView(key_atsign, buttonParams);
    	
    	// Row 5 has only three keys. Their cells add up to exactly viewWide, from the
    	// spaceButtonSize arithmetic.
    	line5.addView(key_space, spaceParams);
    	line5.addView(key_left, arrowParams);
    	line5.addView(key_right, arrowParams);
    	
		// Each row is viewWide by row. Five rows give 5 × row, which is viewHigh rounded down to a
		// multiple of 5.
		LinearLayout.LayoutParams buttonLineParams = new LinearLayout.LayoutParams(viewWide, row);
    	
		mainView.addView(line1, buttonLineParams);
		mainView.addView(line2, buttonLineParams);
		mainView.addView(line3, buttonLineParams);
		mainView.addView(line4, buttonLineParams);
		mainView.addView(line5, buttonLineParams);
    	
        // mainView takes the full rectangle size. Left and top margins inside the frame place it
        // at (viewLeft, viewTop), and its right and bottom margins are 0.
        FrameLayout.LayoutParams mainViewParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
	    mainViewParams.setMargins(viewLeft, viewTop, 0, 0);
	    mainViewParams.gravity = Gravity.TOP;

	    main.addView(mainView, mainViewParams);
		
		// FILL_PARENT in both directions makes the frame cover its parent, so the margins on
		// mainView are measured from the parent's top-left corner.
		program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// Raised after it is added, so the keyboard draws above the views that were added to the
		// program before it.
		main.bringToFront();
		mainView.invalidate();
	}
}
