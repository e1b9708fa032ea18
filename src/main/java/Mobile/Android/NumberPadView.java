/*
 * Builds an on-screen numeric keypad of twelve buttons (nine digits plus zero, a decimal point and
 * Enter) and hosts it in a frame added to the AccuPOSCore program. initialize reads placement,
 * colours, orientation and font size from a settings table and scales the percentage placement to
 * the device screen size. It then nests the views as main frame, horizontal panel, key panel, and
 * finally a relative layout of buttons. Each button click posts message 20 to the program's
 * message handler with an int array whose first slot carries a key value. hide, bringToFront,
 * showPad and isShowing all act on the frame that initialize creates, so initialize must run first
 * with a non-null table.
 */
package Mobile.Android;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Hashtable;

/**
 * Fields hold the settings read in initialize and the views built from them, and the show and hide
 * methods share them.
 */
public class NumberPadView implements NumberPadViewBase{
	/**
	 * Host program: it supplies the context, activity resources, message handler, literal text and
	 * orientation calls, and receives the root frame through addView.
	 */
	AccuPOSCore program = null;
	/**
	 * Root frame, created in initialize only when values is non-null; every visibility method
	 * dereferences it, so calling any of them before that throws a NullPointerException.
	 */
	FrameLayout main = null;
	/**
	 * Relative layout holding the twelve buttons, placed by rules that refer to sibling IDs; it is
	 * created on every initialize call, even with null values.
	 */
	RelativeLayout layout = null;
	/**
	 * Horizontal panel positioned inside main at the scaled offset and size; it carries the outer
	 * background colour.
	 */
	LinearLayout mainPanel = null;
	/**
	 * Top, left, width and height are percentages of the screen dimensions; each keeps its
	 * previous value when its key is missing or empty.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel values derived from the percentages: the panel's size and its offset from the frame's
	 * top left corner.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Cleared only by an Orientation value of Landscape; it decides whether program.setPortrait or
	 * setLandscape runs and which screen size is measured.
	 */
	boolean portrait = true;
	/**
	 * Colours are packed ARGB ints from Color.parseColor; initialize resets both backgrounds to 0,
	 * which is fully transparent, before reading settings.
	 */
	int backgroundColor = 0;
	int keypadBackground = 0;
	int textColor = 0;
	/**
	 * Button text size, passed to setTextSize and so measured in scaled pixels; it defaults to 30
	 * when FontSize is absent, empty or not an integer.
	 */
	int textSize;
	
    /**
     * Only stores the program; no views exist until initialize runs.
     */
    public NumberPadView(AccuPOSCore prog){
    	program = prog;
    }
    
    /**
     * INVISIBLE only stops drawing the frame; it stays attached to the program and keeps its place
     * in layout.
     */
    public void hide(){
    	main.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Only makes the frame visible again; unlike showPad it neither reapplies orientation nor
     * changes the z-order.
     */
    public void bringToFront(){
    	main.setVisibility(View.VISIBLE);
    }
    
    /**
     * Reapplies the orientation chosen in initialize, then shows the frame, raises it above its
     * siblings and forces a redraw.
     */
    public void showPad(){
    	if(portrait){
           	program.setPortrait();
    	}
        else
        	program.setLandscape();
            	
        this.main.setVisibility(View.VISIBLE);
        this.main.bringToFront();
        this.main.invalidate();
    }
    
	/**
	 * Builds the whole pad from string values stored under Top, Left, Width, Height, Orientation,
	 * BackgroundColor, KeypadBackgroundColor, TextColor and FontSize. With a null table only the
	 * empty relative layout and panel are created and nothing is attached to the program. Each
	 * call with a table builds new views and adds another frame to the program.
	 */
	@Override
	public void initialize(Hashtable values) {
    	layout = new RelativeLayout(program.getContext());
    	layout.setFocusable(false);
    	mainPanel = new LinearLayout(program.getContext());
    	
    	backgroundColor = 0;
    	keypadBackground = 0;
    	
    	int x;
    	int y;
    	
    	// All view building below sits inside this check, so main stays null when values is null.
    	if(values != null){
	    	// Integer.parseInt throws NumberFormatException on non-numeric text; unlike the
	    	// colours and the font size, these four keys have no fallback.
	    	String value = (String)values.get("Top");
	    	if(value != null){
	    		if(value.length() > 0)
	    			top = Integer.parseInt(value);
	    	}
	    	
	    	value = (String)values.get("Left");
	    	if(value != null){
	    		if(value.length() > 0)
	    			left = Integer.parseInt(value);
	    	}
	    	
	    	value = (String)values.get("Width");
	    	if(value != null){
	    		if(value.length() > 0)
	    			width = Integer.parseInt(value);
	    	}
	    	
	    	value = (String)values.get("Height");
	    	if(value != null){
	    		if(value.length() > 0)
	    			height = Integer.parseInt(value);
	    	}
	    	// Any value other than Landscape, compared ignoring case, leaves portrait as it was.
	    	value = (String)values.get("Orientation");
	    	if(value != null && value.compareToIgnoreCase("Landscape") == 0)
	    		portrait = false;
	    	
	    	// An unparseable colour string falls back to transparent for both backgrounds and to
	    	// black for the text, instead of failing.
	    	value = (String)values.get("BackgroundColor");
	    	if(value != null){
	    		if(value.length() > 0){
	    			try{
	    				backgroundColor = Color.parseColor(value);
	    			}catch(Exception e){
	    				backgroundColor = Color.TRANSPARENT;
	    			}
	    		}
	    	}
	    	
	    	value = (String)values.get("KeypadBackgroundColor");
	    	if(value != null){
	    		if(value.length() > 0){
	    			try{
	    				keypadBackground = Color.parseColor(value);
	    			}catch(Exception e){
	    				keypadBackground = Color.TRANSPARENT;
	    			}
	    		}
	    	}
	    	
	    	value = (String)values.get("TextColor");
	    	if(value != null){
	    		if(value.length() > 0){
	    			try{
	    				textColor = Color.parseColor(value);
	    			}catch(Exception e){
	    				textColor = Color.BLACK;
	    			}
	    		}
	    	}

	    	
	    	// Orientation is applied here, and getDeviceScreenSize then receives the same portrait
	    	// flag, so the percentages scale against that orientation's dimensions.
	    	if(portrait){
	           	program.setPortrait();
		    }else
		    	program.setLandscape();
	    	
	    	Point screenRes = program.getDeviceScreenSize(portrait, false);
	    	x = screenRes.x;
	    	y = screenRes.y;
	    	
	    	// Integer division truncates before Math.round sees the value: with width 33 and x
	    	// 1080, 35640 / 100 gives 356.
	    	viewWide = Math.round((width * x) / 100);
	    	viewHigh = Math.round((height * y) / 100);
	    	viewLeft = Math.round((x * left) / 100);
	    	viewTop = Math.round((y * top) / 100);
	    	
	    	mainPanel.setOrientation(LinearLayout.HORIZONTAL);
	    	mainPanel.setBackgroundColor(backgroundColor);

	    	int totalHighs = 0;
	    	int marker2 = 0;
	    	int keypadWidth = 0;
	    	int keypadHeight = 0;
	    	
	    	keypadWidth = viewWide;
	    	
	    	// A 10 pixel border surrounds the keypad: its size shrinks by 10 in each direction and
	    	// marker2 gives 5 on every side, so a 540 by 800 panel yields a 530 by 790 keypad with
	    	// 5 pixel margins.
	    	int keypadPadding = 10;
	   
	    	keypadWidth -= keypadPadding;
	    	marker2 = keypadPadding/2;

	    	totalHighs = viewHigh;
	    	keypadHeight = totalHighs - keypadPadding;

	    	
	    	// main is later added to the program filling its area, and the panel sits inside it at
	    	// viewLeft, viewTop.
	    	main = new FrameLayout(program.getContext());
	    	// Key listeners that return false consume no keys, so key events pass on to other
	    	// handlers.
	    	main.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
	    	});
	    	
	    	mainPanel.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
	    		
	    	});
	    	
	    	// Attaching a click listener makes the panel clickable, so taps on its empty area are
	    	// consumed here rather than reaching views behind the frame.
	    	mainPanel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					//do nothing
				}
			});
	    	
	    	// Fixed size from the scaled percentages; the top and left margins place the panel at
	    	// the scaled offset.
	    	FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(viewWide, viewHigh);

			frame.setMargins(viewLeft, viewTop, 0, 0);
			frame.gravity = Gravity.TOP;
						
	    	main.addView(mainPanel, frame);
	    	
	    	LinearLayout keyPanel = new LinearLayout(program.getContext());
	    	
			// The keypad size with 5 pixel margins on each side centres the button layout inside
			// the key panel.
			LinearLayout.LayoutParams frame1 = new LinearLayout.LayoutParams(keypadWidth, keypadHeight);
			frame1.gravity = Gravity.CENTER;
			frame1.setMargins(marker2,marker2, marker2, marker2);
			frame1.weight = .01f;
			
	    	keyPanel.setBackgroundColor(keypadBackground);
			keyPanel.addView((RelativeLayout)layout, frame1);
			((RelativeLayout)layout).setBackgroundColor(keypadBackground);
			
			// The key panel fills mainPanel, whose fixed size comes from frame above.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lay.gravity = Gravity.RIGHT;
			lay.weight = .01f;
			
			mainPanel.addView(keyPanel, lay);
			
			//this is what we will use for the fonts on the numberpad:
			Typeface typeface = Typeface.create("android:arial", Typeface.BOLD);
			
			// Cell size for the 3 column by 4 row grid; integer division drops the remainder, so a
			// 530 by 790 keypad gives 176 by 197 cells and leaves 2 pixels unused in each
			// direction.
			int numericWidth = keypadWidth/3;
			int numericHeight = keypadHeight/4;
			
			textSize = 30;
			
			// values is non-null here because this code sits inside the earlier check; a
			// non-integer FontSize falls back to 30 through the catch.
			String value1 = (String)values.get("FontSize");
			
	    	if(value1 != null){
            	try{
	            	if(value1.length() > 0){
	            		textSize = Integer.parseInt(value1);
	            	}
            	}
            	catch(Exception e){
            		textSize = 30;
            	}
	    			
	    	}
	    	
	    	
			// getIdentifier returns 0 when no drawable of that name exists; drawables named number
			// and numberdown must exist, because getDrawable throws for a missing ID.
			int res = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    	
			if(res <= 0)
				res = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
			
			// numberdown is the pressed image; number serves the focused state and every other
			// state.
			int res1 = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
			
	    	Button sevenBtn = new Button(program.getContext());
	    	// A StateListDrawable picks the first state set that matches, so the empty set, which
	    	// matches any state, must be added last as the default.
	    	StateListDrawable draw = new StateListDrawable();  
            draw.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            sevenBtn.setBackgroundDrawable(draw);
	    	
	    	// IDs must be distinct within layout, because the RIGHT_OF and BELOW rules of later
	    	// buttons find their siblings by ID.
	    	sevenBtn.setId(700);
	    	sevenBtn.setTextSize(textSize);
	    	sevenBtn.setTextColor(textColor);
	    	
	    	// Top-left cell of the grid; every other button is placed relative to this one,
	    	// directly or through a chain of neighbours.
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	params.setMargins(0, 0, 0, 0);
	    	sevenBtn.setLayoutParams(params);
	    	layout.setPadding(0, 0, 0, 0);
	    	layout.addView(sevenBtn);
	    	sevenBtn.setText("7");
	    	sevenBtn.setTypeface(typeface);
	    	// Each digit button posts message 20 with message[0] set to 7 plus the digit, so 1 to
	    	// 9 give 8 to 16; message[1] stays 0.
	    	sevenBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 7
	    			int [] message = new int[2];
	    			message[0] =7+7;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
        	});
	    	
	    	Button eightBtn = new Button(program.getContext());
	    	StateListDrawable draw1 = new StateListDrawable();  
            draw1.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw1.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw1.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            eightBtn.setBackgroundDrawable(draw1);
	    	eightBtn.setId(800);
	    	
	    	eightBtn.setTextColor(textColor);
	    	
	    	eightBtn.setTextSize(textSize);
	    	// Same row as seven, immediately to its right.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	params.addRule(RelativeLayout.RIGHT_OF, sevenBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	eightBtn.setLayoutParams(params);
	    	layout.addView(eightBtn);
	    	eightBtn.setText("8");
	    	eightBtn.setTypeface(typeface);
	    	eightBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 8
	    			int [] message = new int[2];
	    			message[0] =7+8;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	
	    	Button nineBtn = new Button(program.getContext());
	    	
	    	StateListDrawable draw2 = new StateListDrawable();  
            draw2.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw2.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw2.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            nineBtn.setBackgroundDrawable(draw2);
	    	nineBtn.setId(900);
	    	
	    	nineBtn.setTextColor(textColor);
	    	
	    	nineBtn.setTextSize(textSize);
	    	// Closes the first row, right of eight.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	params.addRule(RelativeLayout.RIGHT_OF, eightBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	nineBtn.setLayoutParams(params);
	    	layout.addView(nineBtn);
	    	nineBtn.setText("9");
	    	nineBtn.setTypeface(typeface);
	    	nineBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 9
	    			int [] message = new int[2];
	    			message[0] =7+9;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	Button fourBtn = new Button(program.getContext());
	    	StateListDrawable draw3 = new StateListDrawable();  
            draw3.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw3.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw3.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            fourBtn.setBackgroundDrawable(draw3);
	    	fourBtn.setId(400);
	    	
	    	fourBtn.setTextSize(textSize);
	    	fourBtn.setTextColor(textColor);
	    	// The second row begins directly below seven.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, sevenBtn.getId());
	    	params.addRule(RelativeLayout.ALIGN_LEFT);
	    	params.setMargins(0, 0, 0, 0);
	    	fourBtn.setLayoutParams(params);
	    	layout.addView(fourBtn);
	    	fourBtn.setText("4");
	    	fourBtn.setTypeface(typeface);
	    	fourBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 4
	    			int [] message = new int[2];
	    			message[0] =7+4;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	Button fiveBtn = new Button(program.getContext());
	    	
	    	StateListDrawable draw4 = new StateListDrawable();  
            draw4.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw4.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw4.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            fiveBtn.setBackgroundDrawable(draw4);
	    	fiveBtn.setId(500);
	    	
	    	fiveBtn.setTextSize(textSize);
	    	fiveBtn.setTextColor(textColor);
	    	// Five is below eight and right of four, so its neighbours fix both its row and its
	    	// column.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, eightBtn.getId());
	    	params.addRule(RelativeLayout.RIGHT_OF, fourBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	fiveBtn.setLayoutParams(params);
	    	layout.addView(fiveBtn);
	    	fiveBtn.setText("5");
	    	fiveBtn.setTypeface(typeface);
	    	fiveBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 5
	    			int [] message = new int[2];
	    			message[0] =7+5;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	Button sixBtn = new Button(program.getContext());
	    	
	    	StateListDrawable draw5 = new StateListDrawable();  
            draw5.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw5.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw5.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            sixBtn.setBackgroundDrawable(draw5);
	    	sixBtn.setId(600);
	    	
	    	sixBtn.setTextSize(textSize);
	    	sixBtn.setTextColor(textColor);
	    	// Six is below nine and right of five, completing the second row.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, nineBtn.getId());
	    	params.addRule(RelativeLayout.RIGHT_OF, fiveBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	sixBtn.setLayoutParams(params);
	    	layout.addView(sixBtn);
	    	sixBtn.setText("6");
	    	sixBtn.setTypeface(typeface);
	    	sixBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 6
	    			int [] message = new int[2];
	    			message[0] =7+6;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	
	    	Button oneBtn = new Button(program.getContext());
	    	StateListDrawable draw6 = new StateListDrawable();  
            draw6.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw6.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw6.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            oneBtn.setBackgroundDrawable(draw6);
	    	oneBtn.setId(410);
	    	
	    	oneBtn.setTextSize(textSize);
	    	oneBtn.setTextColor(textColor);
	    	// The third row begins below four; ID 410 keeps it distinct from four's 400.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, fourBtn.getId());
	    	params.addRule(RelativeLayout.ALIGN_LEFT);
	    	params.setMargins(0, 0, 0, 0);
	    	oneBtn.setLayoutParams(params);
	    	layout.addView(oneBtn);
	    	oneBtn.setText("1");
	    	oneBtn.setTypeface(typeface);
	    	oneBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 1
	    			int [] message = new int[2];
	    			message[0] =1+7;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	Button twoBtn = new Button(program.getContext());
	    	StateListDrawable draw7 = new StateListDrawable();  
            draw7.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw7.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw7.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            twoBtn.setBackgroundDrawable(draw7);
	    	twoBtn.setId(420);
	    	
	    	twoBtn.setTextSize(textSize);
	    	twoBtn.setTextColor(textColor);
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	// Two is below five and right of one.
	    	params.addRule(RelativeLayout.BELOW, fiveBtn.getId());
	    	params.addRule(RelativeLayout.RIGHT_OF, oneBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	twoBtn.setLayoutParams(params);
	    	layout.addView(twoBtn);
	    	twoBtn.setText("2");
	    	twoBtn.setTypeface(typeface);
	    	twoBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 2
	    			int [] message = new int[2];
	    			message[0] =2+7;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	Button threeBtn = new Button(program.getContext());
	    	StateListDrawable draw8 = new StateListDrawable();  
            draw8.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw8.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw8.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            threeBtn.setBackgroundDrawable(draw8);
	    	threeBtn.setId(300);
	    	
	    	threeBtn.setTextSize(textSize);
	    	threeBtn.setTextColor(textColor);
	    	// Below four like one, and right of two, which puts three in the third column of the
	    	// third row.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, fourBtn.getId());
	    	params.addRule(RelativeLayout.RIGHT_OF, twoBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	threeBtn.setLayoutParams(params);
	    	layout.addView(threeBtn);
	    	threeBtn.setText("3");
	    	threeBtn.setTypeface(typeface);
	    	threeBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 3
	    			int [] message = new int[2];
	    			message[0] =3+7;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	
	    	Button dotBtn = new Button(program.getContext());
	    	StateListDrawable draw9 = new StateListDrawable();  
            draw9.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw9.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw9.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            dotBtn.setBackgroundDrawable(draw9);
	    	dotBtn.setId(951);
	    	
	    	dotBtn.setTextSize(textSize);
	    	dotBtn.setTextColor(textColor);
	    	// The bottom row begins with the decimal point below one, pinned to the parent's left
	    	// edge.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, oneBtn.getId());
	    	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	params.setMargins(0, 0, 0, 0);
	    	dotBtn.setLayoutParams(params);
	    	layout.addView(dotBtn);
	    	dotBtn.setText(".");
	    	dotBtn.setTypeface(typeface);
	    	dotBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for the decimal point
	    			int [] message = new int[2];
	    			// The decimal point sends 56, that is 37 plus 19, which lies outside the 7 to
	    			// 16 digit range.
	    			message[0] =37+19;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	
	    	Button zeroBtn = new Button(program.getContext());
	    	StateListDrawable draw10 = new StateListDrawable();  
            draw10.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw10.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw10.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            zeroBtn.setBackgroundDrawable(draw10);
	    	zeroBtn.setId(950);
	    	
	    	zeroBtn.setTextSize(textSize);
	    	zeroBtn.setTextColor(textColor);
	    	// Zero sits below two, in the middle column of the bottom row.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, twoBtn.getId());
	    	params.addRule(RelativeLayout.RIGHT_OF, dotBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	zeroBtn.setLayoutParams(params);
	    	layout.addView(zeroBtn);
	    	zeroBtn.setText("0");
	    	zeroBtn.setTypeface(typeface);
	    	zeroBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for 0
	    			int [] message = new int[2];
	    			// Zero sends 7, the lowest value of the digit range.
	    			message[0] =7;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	
	    	Button enterBtn = new Button(program.getContext());
	    	StateListDrawable draw12 = new StateListDrawable();  
            draw12.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(res1));  
            draw12.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(res));  
            draw12.addState(new int[] { }, program.getActivity().getResources().getDrawable(res));  
            
            enterBtn.setBackgroundDrawable(draw12);
	    	enterBtn.setId(953);
	    	
	    	enterBtn.setTextSize(textSize);
	    	enterBtn.setTextColor(textColor);
	    	// Enter fills the last cell, right of zero and below two; its label is whatever
	    	// program.getLiteral returns for Enter.
	    	params = new RelativeLayout.LayoutParams(numericWidth, numericHeight);
	    	params.addRule(RelativeLayout.BELOW, twoBtn.getId());
	    	params.addRule(RelativeLayout.RIGHT_OF, zeroBtn.getId());
	    	params.setMargins(0, 0, 0, 0);
	    	enterBtn.setLayoutParams(params);
	    	layout.addView(enterBtn);
	    	enterBtn.setText(program.getLiteral("Enter"));
	    	enterBtn.setTypeface(typeface);
	    	enterBtn.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			//send the key code for enter
	    			int [] message = new int[2];
	    			// Enter sends 66 through the same message 20 as the digits.
	    			message[0] =66;
	    			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(20, message));
	    		}
				
        	});
	    	
	    	// With focus cleared on the ten digit buttons they cannot take focus, so their focused
	    	// drawable state is never used.
	    	sevenBtn.setFocusable(false);
	    	eightBtn.setFocusable(false);
	    	nineBtn.setFocusable(false);
	    	fourBtn.setFocusable(false);
	    	fiveBtn.setFocusable(false);
	    	sixBtn.setFocusable(false);
	    	oneBtn.setFocusable(false);
	    	twoBtn.setFocusable(false);
	    	threeBtn.setFocusable(false);
	    	zeroBtn.setFocusable(false);

	    	// Requests a new layout pass so the relative rules resolve with every button present.
	    	this.layout.requestLayout();

	    	
			// Attaching the frame shows the pad at once, because new views start visible, until
			// hide is called.
			program.addView(this.main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    	}
	}
	
	/**
	 * isShown is true only while main and all its ancestors are visible and it is attached to a
	 * window, so a hidden host also makes this false.
	 */
	public boolean isShowing(){
		return this.main.isShown();
	}
}
