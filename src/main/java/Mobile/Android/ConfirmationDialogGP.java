/*
 * A modal two-button confirmation dialog that sizes and places its own window as percentages of
 * the device screen, then fills it with a title, a message and a negative/positive button row.
 * initialize reads optional position, size, orientation and font settings, works out the window
 * rectangle and builds the button and background drawables. showScreen then recomputes the
 * geometry for the message, rebuilds drawables and views only when the chosen height changes, and
 * shows the dialog. The view* fields and currentHeight are shared by these methods and onCreate. A
 * numpad Enter press is routed through the Handler made in onCreate to press and click the
 * positive button, so onCreate must have run before such a key arrives.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

public class ConfirmationDialogGP extends Dialog 
{
	/**
	 * Message code that dispatchKeyEvent sends to messageHandler and that handleMessage matches to
	 * simulate a positive-button click.
	 */
	public static final int PERFORM_ENTER_CLICK = 1;
	/**
	 * Shared by all four views: set by initialize from FontName/FontStyle, replaced by each
	 * successful font lookup in showScreen, and may stay null if neither sets it.
	 */
	Typeface typeface;
	
	AccuPOSCore program = null;
	
	FrameLayout main = null;
	
	LinearLayout mainLayout = null;
	LinearLayout buttonLayout = null;
	
	Button negativeButton = null;
	public Button positiveButton = null;
	
	TextView titleTextView = null;
	TextView messageTextView = null;

    StateListDrawable negativeStates = null;
    StateListDrawable positiveStates = null;

    /**
     * Percentages of the screen; showScreen takes its automatic sizing path only while width and
     * height are both 0, and initialize replaces top and left with orientation defaults but never
     * touches width or height.
     */
    int top = 0;			// Window offsets & dimensions
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the dialog panel, derived from the percentages; onCreate,
	 * showScreen and the drawable builders all read them.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	/**
	 * Extra pixels added to the window size around the panel: onCreate adds it on both sides,
	 * while showScreen adds it only once.
	 */
	int pad = 16;
	
	/**
	 * Last height percentage applied; showScreen compares the new request with it to decide
	 * whether drawables and views must be rebuilt.
	 */
	float currentHeight = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	
	boolean portrait = false;

    /**
     * Fallback text settings; when program returns no Font they keep whatever the previous lookup
     * left, even from an earlier showScreen call.
     */
    float fontsize = 18.0f;
	float headingFontsize = 35.0f;          // Dialog font properties
	int textColor = Color.WHITE;

    Drawable backgroundDrawable = null;         // Background and button images
    Drawable positiveDrawable = null;
    Drawable positiveDrawablePressed = null;
    Drawable negativeDrawable = null;
    Drawable negativeDrawablePressed = null;

    /**
     * Created in onCreate, so it is null until the dialog has been shown once.
     */
    Handler messageHandler = null;
	
	// ****************************************************************************************************
	//
	public ConfirmationDialogGP(AccuPOSCore program)
	{
		super(program.getContext());
		
        // A window feature has to be requested before any content is set, which is why this
        // happens in the constructor ahead of showScreen's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not dismiss it; Back is handled by onBackPressed below.
        setCancelable(false);
        // Makes the decor transparent so only mainLayout's background or colour is visible.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        this.program = program;
	}
	
	// ****************************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		   super.onCreate(savedInstanceState);
			  
		    // Runs once, during the first show(), and applies the geometry worked out by
		    // initialize and showScreen with pad added on each side, e.g. viewWide 1344 gives a
		    // window 1376 wide.
		    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		    layoutParams.x = viewLeft; 					// Position Window
		    layoutParams.y = viewTop;
		    layoutParams.width = (viewWide + (pad * 2));		// Set window size
		    layoutParams.height = (viewHigh + (pad * 2));
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT; 	// Set position
	        layoutParams.horizontalMargin = 0;
	        layoutParams.verticalMargin = 0;
	        layoutParams.horizontalWeight = 1.0f;
	        layoutParams.verticalWeight = 1.0f;
	        
		    getWindow().setAttributes(layoutParams);
		    
		   // Created on the thread running onCreate, so the delayed click below runs on that same
		   // thread.
		   messageHandler = new Handler() 
		   {
		        @Override
		        public void handleMessage(Message msg) 
		        {
		    		super.handleMessage(msg);
		    		if (msg.what == PERFORM_ENTER_CLICK) // Perform Click in the positive button to process the Enter Key
		    		{
		    			// Showing the pressed state first lets the pressed image appear for 200 ms
		    			// before the click fires.
		    			positiveButton.setPressed(true);
		    			positiveButton.postDelayed(new Runnable()
		       			{
		    				@Override
		    				public void run()
		    				{
		    					// Runs whichever positive listener showScreen set last, or the
		    					// default that dismisses the dialog.
		    					positiveButton.performClick();		// Run - This simulates the user pressing the button
		    					positiveButton.setPressed(false);
		    				}
		    			}, 200);
		    		}
		        }
		    };
    }
	
	// ****************************************************************************************************
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	
		// The flags are set again each time the dialog gains focus while program reports full
		// screen, so the system bars stay hidden while the dialog is in front.
		boolean immersive = program.isFullScreen();
		
	    if(hasFocus && immersive)
	    {
		    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	    }
	}	
	
	// ****************************************************************************************************
	//
	public void showScreen(String title, String text, String negativeTxt, String postiveTxt, View.OnClickListener negativeListener, View.OnClickListener positiveListener)
	{
		// The requested* values are percentages of the screen size; text must not be null because
		// it is split below, and negativeTxt must not be null because isEmpty is called on it.
		int requestedWidth = 0;
		float requestedHeight = 0;
		float requestedTop = 15;
		int requestedLeft = 15;
		int minLines = 0;
		
		boolean newLayout = false;

		// ******************************************************************
	    // Split the message into lines
	    //
		String [] items = text.split("\n");

        // items.length counts lines; split drops trailing empty strings, so "Delete?\n" gives 1
        // and an empty text gives 1. This block runs only when width and height are 0; otherwise
        // the view* values left by initialize are used unchanged.
        if((width == 0) && (height == 0)) // Large Dialog
        {
            // Set default requested window position & size
        	portrait = program.isScreenPortrait();
    		
    	    Point screenSize = program.getDeviceScreenSize(portrait, false);
    	    screenWidth = screenSize.x;
    	    screenHeight = screenSize.y;

            int reqHighLargeForTwoLines = 18;
            int reqWideLargeForTwoLines = 86;
            int reqLeftLargeForTwoLines = 5;

            // Portrait sets minLines to 2, so below only 3 to 5 line messages get the
            // short-message sizes; landscape keeps minLines 0, so 1 to 5 lines qualify.
            if (portrait)
	        {
	    		requestedTop = reqHighLargeForTwoLines;
	    		requestedWidth = reqWideLargeForTwoLines;

	    		requestedHeight = 60;
	    		requestedLeft = reqLeftLargeForTwoLines;
	    		
	    		minLines = 2;
	        } 
	        else  // Landscape defaults for large dialogs
	        {
	        	// Landscape keeps requestedLeft at its initial 15.
	        	requestedTop = 7;
	        	requestedWidth = 70;
	        	requestedHeight = 60;
	        }
	        
	        // Override the defaults for short messages (more than minLines and fewer than 6 lines,
	        // under 200 characters)
	        //
	        if ((items != null) && (text.length() < 200) && (items.length > minLines) && (items.length < 6) )
	        {
	        	// Set the dialog height and width
	        	//
	        	if ((items.length == 0) || (items.length == 1))
	        	{
	        		if (portrait)
		        	{
		        		requestedTop = 15;
		        		requestedLeft = 5;
		        		requestedWidth = 86;
		        		requestedHeight = 70;
		        	}
	        		else
	        		{
	        			// Example: in landscape, "Delete item?" is one line under 200 characters,
	        			// so the window is 70% wide and 40% high, placed at 15% from the left and
	        			// 30% from the top.
	        			requestedTop = 30;
		        		requestedLeft = 15;
		        		requestedWidth = 70;
		        		requestedHeight = 40;
	        		}
	        	}
	        	else  // Portrait or Landscape defaults for several lines
	        	{
		        	// Example: a 3-line portrait message gets top 10, left 5, width 86 and height
		        	// 70.
		        	if (portrait)
		        	{
		        		requestedTop = 10;
		        		requestedLeft = 5;
		        		requestedWidth = 86;
		        		requestedHeight = 70;
		        	}
		    		else  // Landscape mode
		    		{
		    			// Landscape multi-line messages keep left 15 and the large-dialog height
		    			// of 60.
		    			requestedTop = 20;
		    			requestedWidth = 70;
		    		}
	        	}
	        }
	    	
	        // Set the position of the window
	        //
	        viewWide = Math.round((screenWidth * requestedWidth) / 100);
	        // Width and left are ints, so their products use integer division before rounding;
	        // height and top are floats. Example on 1920x1080 landscape with 70/40/15/30: viewWide
	        // 1344, viewHigh 432, viewLeft 288, viewTop 324.
	        viewHigh = Math.round((screenHeight * requestedHeight) / 100);
	        viewLeft = Math.round((screenWidth * requestedLeft) / 100);
	        viewTop = Math.round((screenHeight * requestedTop) / 100);
	        
	        // Button and background images are sized from viewHigh and viewWide, so a new height
	        // percentage rebuilds them and empties every container; newLayout then makes fresh
	        // views and adds them again. Only a height change triggers this.
	        if(requestedHeight != currentHeight)
	        {
	            newLayout = true;
	            currentHeight = requestedHeight;
	            rebuildBackgroundImages();

	            if (mainLayout != null)
	            	mainLayout.removeAllViews();
	            
	            if (buttonLayout != null)
	            	buttonLayout.removeAllViews();
	        
	            if (main != null)
	            	main.removeAllViews();
	        }
	        
			// Later calls resize the window with a single pad; onCreate, which runs only during
			// the first show(), sets double pad instead.
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.x = viewLeft;
			layoutParams.y = viewTop;
			layoutParams.width = (viewWide + pad);
			layoutParams.height = (viewHigh + pad);
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT; 	// Set position
	        layoutParams.horizontalMargin = 0;
	        layoutParams.verticalMargin = 0;
	        layoutParams.horizontalWeight = 1.0f;
	        layoutParams.verticalWeight = 1.0f;
		    getWindow().setAttributes(layoutParams);
        }
        
        // Example with viewHigh 432 and viewWide 1344: firstLineHigh 54, topPadding 27, rowHigh
        // 108, buttonHigh 108 in landscape or 81 in portrait, buttonWide 336.
        int firstLineHigh = viewHigh/8;
	    int paddingLeft = viewWide/15;
	    int topPadding = (firstLineHigh / 2);  // Used as a padding above the title and buttons
		int rowHigh = (firstLineHigh * 2); // Height of title, text and button row in landscape
		int buttonHigh;  // Height of the Yes / No buttons
		if (portrait)
			buttonHigh = (topPadding * 3);
		else
			buttonHigh = rowHigh;
	    int buttonWide = (viewWide / 4);
	    
        // Create the layouts the first time the dialog is shown
        //
		if (main == null) 
		{
			main = new FrameLayout(program.getContext());
			main.setFocusable(false);

			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setFocusable(false);
			
			buttonLayout = new LinearLayout(program.getContext());
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);  // Make two buttons layout horizontally
			buttonLayout.setFocusable(false);

			newLayout = true;
		}
		
		// main fills the window, which is pad larger than the panel placed inside it below.
		setContentView(main, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// The panel is exactly viewWide by viewHigh; its background image is built at that size.
		LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(viewWide, viewHigh);
		layoutParamsMain.setMargins(0, 0, 0, 0);	// Set margins to 0 on main Dialog panel

	    // Integer division happens before the multiply, so 1344 gives 134*8 = 1072 rather than
	    // 1075.
	    int titleWidth = (viewWide/10)*8;
	    int titleHigh;

	    if (portrait) // Five half lines high in portrait mode
	    	titleHigh = (topPadding*5);
	    else
	    	titleHigh = rowHigh; // Two lines high in landscape

        // The title sits topPadding below the panel's top edge and is centred horizontally.
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(titleWidth, titleHigh);
	    layoutParamsTitle.setMargins(0, topPadding, 0, 0);  // Set margins for title
	    layoutParamsTitle.gravity = Gravity.CENTER;  // Center in main linear layout
	    
	    int lineWidth = (viewWide/10)*8;
	    int itemHigh;

	    if (portrait) // Five half lines high in portrait mode
	    	itemHigh = (topPadding*5);
	    else
	    	itemHigh = rowHigh; // Two lines high in landscape
        	    
		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(lineWidth, itemHigh);

	    if (portrait)
	    	layoutParamsText.setMargins(0, firstLineHigh/6, 0, 0);
	    else
	    	layoutParamsText.setMargins(0, 0, 0, 0);

	    layoutParamsText.gravity = Gravity.CENTER;  // Center in main linear layout
	    
        // Layout of the button row
		// 
		LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(viewWide, rowHigh);

		if (portrait) // Set margins for when in portrait mode
		{
	        layoutParamsButton.setMargins(0, topPadding, 0, 0);
		}
		else
		{
	        layoutParamsButton.setMargins(0, firstLineHigh, 0, 0);
		}
		
		layoutParamsButton.gravity = Gravity.CENTER;  // Center in main linear layout

		// Example with buttonWide 336: buttonSeparator is 112, the negative button takes 112 + 336
		// + 448 and the positive button 336 + 112, which adds up to the 1344 panel width.
		int buttonSeparator = (buttonWide/3);	// Space around the individual buttons

		LinearLayout.LayoutParams layoutParamsNegBtn = new LinearLayout.LayoutParams(buttonWide, buttonHigh);  // Negative button (NO)
		layoutParamsNegBtn.setMargins(buttonSeparator, topPadding, (buttonSeparator + (buttonWide)), 0);
        layoutParamsNegBtn.gravity = Gravity.LEFT;  // Align the button to the left
        
	    LinearLayout.LayoutParams layoutParamsPosBtn = new LinearLayout.LayoutParams(buttonWide, buttonHigh);  // Positive button (YES)
		layoutParamsPosBtn.setMargins(0, topPadding, (buttonSeparator), 0);
        layoutParamsPosBtn.gravity = Gravity.RIGHT;  // Align the button to the right
		 
        // Sets program's orientation to match the dialog's portrait flag before the views are
        // styled.
        if (portrait)
           	program.setPortrait();
        else
           program.setLandscape();

	    // *******************************************************************************************************************************
	    // Create the negative button
	    // 
        if(newLayout == true)
        	negativeButton = new Button(program.getContext());

        negativeButton.setBackgroundDrawable(negativeStates);
		
		// Without a listener from the caller, the button just dismisses the dialog.
		if(negativeListener != null)
			negativeButton.setOnClickListener(negativeListener);						// Setter Listener for the button passed from owner
		else
			negativeButton.setOnClickListener(new View.OnClickListener() 					// Default: close the dialog
			{
				@Override
				public void onClick(View arg0) 
				{
					exitScreen();
				}
			});	
		
		// If no Font comes back, size, typeface and colour stay at whatever the last lookup left.
		Font font = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON");
		if(font != null)
		{
            fontsize = font.size;
            typeface = font.typeface;
			textColor = program.getTextColor("CONFIRMATION_SCREEN_CANCEL_BUTTON");
		}
		
		negativeButton.setTextSize(fontsize);
		negativeButton.setTypeface(typeface);
		negativeButton.setTextColor(textColor);
		
		negativeButton.setText(negativeTxt);

		// INVISIBLE keeps the button's space in the row, so the positive button stays in place
		// when there is no negative text.
		if (negativeTxt.isEmpty() == true)
		{
			negativeButton.setVisibility(View.INVISIBLE);
			negativeButton.setEnabled(false);
		}
		else
		{
			negativeButton.setVisibility(View.VISIBLE);	 
			negativeButton.setEnabled(true);
		}
		
	    // *******************************************************************************************************************************
	    // Create the positive button
	    // 
        if(newLayout == true)
        	positiveButton = new Button(program.getContext());

        // Same pattern as the negative button: the view is reused unless newLayout, and the
        // background is refreshed on every call.
        positiveButton.setBackgroundDrawable(positiveStates);
        
		if (positiveListener != null)
			positiveButton.setOnClickListener(positiveListener);
		else
		{
			positiveButton.setOnClickListener(new View.OnClickListener() 		// Default: close the dialog
			{
				@Override
				public void onClick(View arg0) 
				{
					exitScreen();
				}
			});
		}
		
		// The same font key as the negative button, but with its own colour key for the confirm
		// button.
		font = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON");
		if(font != null)
		{
            fontsize = font.size;
            typeface = font.typeface;
			textColor = program.getTextColor("CONFIRMATION_SCREEN_CONFIRM_BUTTON");
		}
		
		positiveButton.setTextSize(fontsize);
		positiveButton.setTypeface(typeface);
		positiveButton.setTextColor(textColor);

		// Unlike the negative button, the positive button is never hidden or disabled here.
		positiveButton.setText(postiveTxt);
		
	    // *******************************************************************************************************************************
	    // Create the title message
	    // 
        if(newLayout == true)
        	titleTextView = new TextView(program.getContext());

        // The title can wrap across lines inside its fixed titleWidth by titleHigh box.
        titleTextView.setBackgroundColor(Color.TRANSPARENT);
		titleTextView.setSingleLine(false);

		// The heading keeps its own size in headingFontsize, but typeface and textColor are shared
		// fields and carry over to the message when its lookup returns null.
		font = program.getFont("NORMAL", "CONFIRMATION_HEADING");
		if(font != null)
		{
			headingFontsize = font.size;
            typeface = font.typeface;
			textColor = program.getTextColor("CancelScreenText");
		}
		
		titleTextView.setTextSize(headingFontsize);
		titleTextView.setTypeface(typeface);
		titleTextView.setTextColor(textColor);

		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setId(1001);
		titleTextView.setText(title);

	    // *******************************************************************************************************************************
	    // Create the message body
	    // 
        if(newLayout == true)
        	messageTextView = new TextView(program.getContext());
        	
        messageTextView.setBackgroundColor(Color.TRANSPARENT);

		// If this lookup returns null, the message takes the size from the button lookup and the
		// typeface and colour from the heading lookup.
		font = program.getFont("NORMAL", "CONFIRMATION_DIALOG_TEXT");
		if(font != null)
		{
            fontsize = font.size;
            typeface = font.typeface;
			textColor = program.getTextColor("CancelScreenText");
		}

		messageTextView.setSingleLine(false);
		messageTextView.setTextSize(fontsize);
		messageTextView.setTypeface(typeface);
		messageTextView.setTextColor(textColor);
		
		messageTextView.setGravity(Gravity.CENTER);
		messageTextView.setId(1002);
		// The full text is set, newlines included, so the multi-line TextView breaks lines where
		// split found them.
		messageTextView.setText(text);	
		
		// *******************************************************************************************************************************
	    // Create the linear layout which add the title and message to the screen
		//
        if (newLayout)
        {
		   	// Views are added only for a fresh layout; on other calls they are already attached
		   	// and only their properties changed above. The order fixes the stacking: title,
		   	// message, then the button row.
		   	mainLayout.addView(titleTextView, layoutParamsTitle);
	        mainLayout.addView(messageTextView, layoutParamsText);
	        // Add the buttons to layout
	 		if (negativeButton != null)
	 			buttonLayout.addView(negativeButton, layoutParamsNegBtn);
	    	// The positive button always goes after the negative one so that it sits on the right.
	    	buttonLayout.addView(positiveButton, layoutParamsPosBtn);
	        mainLayout.addView(buttonLayout, layoutParamsButton);
        }

        // Falls back to a fixed colour when program returned no background image.
        if(backgroundDrawable == null)
			mainLayout.setBackgroundColor(Color.parseColor("#2b2b2b"));
        else
        	mainLayout.setBackgroundDrawable(backgroundDrawable);

        // mainLayout goes back into main only after main was emptied or first created.
        if (newLayout)
        	main.addView(mainLayout, layoutParamsMain);

        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The first show() runs onCreate, which creates messageHandler and applies the double-pad
        // window size.
        show();
	}

    // ****************************************************************************************************
    // Intercept all the numpad 'Enter' key events while the confirmation dialog is displayed, then
    // treat them as a positive confirmation button click.
    //
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only key-down events are examined; key-up events, including those for numpad Enter, go
        // to the default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
        	boolean ignoreEvent = false;
        	
            int id = event.getDeviceId();   
            int source = event.getSource();            
              
            int keyCode = event.getKeyCode();
            // Numpad Enter is always consumed. Events from device 360 or with source 0 do nothing;
            // any other sends a message, so the click happens later on the handler, after a 200 ms
            // pressed display.
            if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) // Confirm with enter key
            {
                // Consume, but ignore, events from device 360 or without a source
                if ((id == 360) || (source == 0))
                	ignoreEvent = true;
                
            	if (!ignoreEvent)
            		messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK); 

                // Returning true keeps the focused view from also handling this Enter.
                return true;
            }
            
        }

        return super.dispatchKeyEvent(event);
    }
	
	
	// ****************************************************************************************************
	//
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Send key presses straight to the main activity event handler, unless nothing
		// has focus or the Back key was pressed

		View v = main.findFocus();
		
		// main must exist, so showScreen has to have run. With nothing focused, or for Back, the
		// Dialog's default handling runs, which leads to onBackPressed for Back; any other key is
		// passed to program and reported as handled.
		if ((v == null) || (keyCode == KeyEvent.KEYCODE_BACK))
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			program.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	// ****************************************************************************************************
	//
	@Override
	public void onBackPressed() 
	{
		// Calls on program in a fixed order around the dismissal: reorient first, then close, then
		// startMagReader and clearing the active tab.
		program.reorient();
		exitScreen();
		program.startMagReader();

		program.setTabActive(null);
	}
	
	// ****************************************************************************************************
	//
	public void exitScreen()
	{
		// Only dismisses; the views, drawables and listeners stay, ready for the next showScreen.
		this.dismiss();
	}
	
    // ****************************************************************************************************
     //
	private void clearDrawables()
	{
        // Recycled bitmaps cannot be drawn any more, so this must only run when no view still
        // shows these drawables; each field is nulled whether or not it held a bitmap.
        if (backgroundDrawable != null) 
        {
            if (backgroundDrawable instanceof BitmapDrawable) 
            {
                Bitmap bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
                bitmap.recycle();
            }
        }
        backgroundDrawable = null;

        if (positiveDrawable != null) 
        {
            if (positiveDrawable instanceof BitmapDrawable) 
            {
                Bitmap bitmap = ((BitmapDrawable) positiveDrawable).getBitmap();
                bitmap.recycle();
            }
        }
        positiveDrawable = null;
        
        if (positiveDrawablePressed != null) 
        {
            if (positiveDrawablePressed instanceof BitmapDrawable) 
            {
                Bitmap bitmap = ((BitmapDrawable) positiveDrawablePressed).getBitmap();
                bitmap.recycle();
            }
        }
        positiveDrawablePressed = null;
        
        if (negativeDrawable != null) 
        {
            if (negativeDrawable instanceof BitmapDrawable) 
            {
                Bitmap bitmap = ((BitmapDrawable) negativeDrawable).getBitmap();
                bitmap.recycle();
            }
        }
        negativeDrawable = null;
        
        if (negativeDrawablePressed != null) 
        {
            if (negativeDrawablePressed instanceof BitmapDrawable) 
            {
                Bitmap bitmap = ((BitmapDrawable) negativeDrawablePressed).getBitmap();
                bitmap.recycle();
            }
        }
        negativeDrawablePressed = null;
        
        if(negativeStates != null)
        {
        	// getStateCount and getStateDrawable are public from API level 29 (Q); on older
        	// devices the state lists are dropped without recycling their bitmaps.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        	{
            	int numstates = negativeStates.getStateCount();
                for (int i = 0; i < numstates; i++)
                {
                	Drawable d = negativeStates.getStateDrawable(i);
                    if (d instanceof BitmapDrawable) 
                    {
                        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                        bitmap.recycle();
                    }
                    negativeStates.setState(null);	
               }
            }
        	
        	negativeStates = null;
        }
        
        if(positiveStates != null)
        {
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        	{
				int numstates = positiveStates.getStateCount();
				for (int i = 0; i < numstates; i++)
				{
					Drawable d = positiveStates.getStateDrawable(i);
					if (d instanceof BitmapDrawable)
					{
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						bitmap.recycle();
					}
					positiveStates.setState(null);
				}
            }

        	positiveStates = null;
        }
	}
	
	// ****************************************************************************************************
	//
	public void initialize(Hashtable values)
	{
		// Every value must be a String; Top, Left, Width and Height go through Integer.parseInt,
		// so non-numeric text throws, while missing or empty entries keep the current field
		// values.
		String topStr = null;
		String leftStr = null;
		String widthStr = null;
		String heightStr = null;
		String orientStr = null;
		String fontstr = "android:arial";
		String fontStyle = "Plain";

		if(values != null)
		{
			if((topStr = (String) values.get("Top")) != null)
			{
				if(topStr.length() > 0)
					top = Integer.parseInt(topStr);
			}
			
			if((leftStr = (String) values.get("Left")) != null)
			{
				if(leftStr.length() > 0)
					left = Integer.parseInt(leftStr);
			}
			
			if((widthStr = (String) values.get("Width")) != null)
			{
				if(widthStr.length() > 0)
					width = Integer.parseInt(widthStr);
			}

			if((heightStr = (String) values.get("Height")) != null)
			{
				if(heightStr.length() > 0)
					height = Integer.parseInt(heightStr);
			}
			
			// Only exact case-insensitive matches change portrait; the value is later replaced by
			// program.isScreenPortrait().
			if((orientStr = (String) values.get("Orientation")) != null)
			{
				if(orientStr.compareToIgnoreCase("Landscape") == 0)
					portrait = false;
				else if(orientStr.compareToIgnoreCase("Portrait") == 0)
					portrait = true;
			}

			String fontname = (String) values.get("FontName");
			
			// Underscores become spaces, e.g. "Sans_Serif" gives "Sans Serif".
			if((fontname != null) && (fontname.length() > 0))
				fontstr = fontname.replaceAll("_", " ");

			if ((fontStyle = (String)values.get("FontStyle")) == null)
				fontStyle = "Plain";

			// Each style check is an exact case-insensitive match, so "bolditalic" gives
			// BOLD_ITALIC and any unknown style stays NORMAL.
			int style = Typeface.NORMAL;

			if (fontStyle.compareToIgnoreCase("BOLD") == 0) 
				style = Typeface.BOLD;

			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
           
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                style = (Typeface.BOLD_ITALIC);

			// substring(8) drops the 8 characters of "android:", so the default "android:arial"
			// becomes "arial" for Typeface.create. Other names load an asset file, e.g. "MyFont"
			// becomes "myfont.ttf"; on failure a toast is shown and typeface is left as it was.
			if(fontstr.toLowerCase().contains("android:"))
			{
				String font = fontstr.substring(8);
		
				typeface = Typeface.create(font, style);
			}
			else
			{
				fontstr += ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontstr.toLowerCase());
				}
				catch(Exception e)
				{
					Toast.makeText(program.getContext(), "Font " + fontstr + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
		    Point screenSize = program.getDeviceScreenSize(portrait, true);
		    screenWidth = screenSize.x;
		    screenHeight = screenSize.y;
		
		    // Set the position of the window
		    viewWide = Math.round((screenWidth * width) / 100);
		    viewHigh = Math.round((screenHeight * height) / 100);
		    viewLeft = Math.round((screenWidth * left) / 100);
		    viewTop = Math.round((screenHeight * top) / 100);
		}

		// These orientation defaults apply whether or not values was given, and they replace top
		// and left; they match showScreen's single-line sizes: portrait 5/15/86/70, landscape
		// 15/30/70/40.
		boolean portrait = true;
		int requestedHeight = 70;
		int requestedWidth = 0;

		portrait = program.isScreenPortrait();
		this.portrait = portrait;
		
	    Point screenSize = program.getDeviceScreenSize(portrait, false);
	    screenWidth = screenSize.x;
	    screenHeight = screenSize.y;
  
        if (portrait)
        {
    		left = 5;
    		top = 15;
    		requestedWidth = 86;
        } 
        else  // Landscape defaults
        {
			left = 15;
			top = 30;
			requestedWidth = 70;
			requestedHeight = 40;
        }

        // Seeding currentHeight means a first showScreen with the same height percentage reuses
        // the drawables built below instead of rebuilding them.
        this.currentHeight = requestedHeight;

        // Set the position of the window
        viewWide = Math.round((screenWidth * requestedWidth) / 100);
        viewHigh = Math.round((screenHeight * requestedHeight) / 100);
        viewLeft = Math.round((screenWidth * left) / 100);
        viewTop = Math.round((screenHeight * top) / 100);

	    // The same button-height formulas are used in showScreen and rebuildBackgroundImages so
	    // that the images match the button views, e.g. viewHigh 432 gives 81 in portrait and 108
	    // in landscape.
	    int firstLineHigh = viewHigh/8;
	    int paddingLeft = viewWide/15;
		int buttonHigh = (firstLineHigh * 2);  // Height of the Yes / No buttons
		if (portrait)
			buttonHigh = (firstLineHigh / 2) * 3;
	    int buttonWide = (viewWide / 4);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.x = viewLeft; 			// Position the dialog on the screen
		layoutParams.y = viewTop;
		// Here the window is padded by viewWide/15, e.g. 89 pixels for a 1344 panel, instead of by
		// pad.
		layoutParams.width = (viewWide + paddingLeft); 	// Set the size of the dialog
		layoutParams.height = (viewHigh + paddingLeft);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT; 	// Set position
        layoutParams.horizontalMargin = 0;
        layoutParams.verticalMargin = 0;
        layoutParams.horizontalWeight = 1.0f;
        layoutParams.verticalWeight = 1.0f;
	    getWindow().setAttributes(layoutParams);

	    // *******************************************************************************************************************************
	    // Build the negative buttons
	    // 
        negativeDrawable = program.getGraphicImage("CONFIRMATION_CANCEL_BUTTON", buttonWide, buttonHigh, "");
        // The pressed image comes from program, based on the normal image just built.
        negativeDrawablePressed = program.getPressedStateImage("CONFIRMATION_CANCEL_BUTTON_DOWN",
                negativeDrawable, false);

        // A StateListDrawable uses the first state set that matches, in the order added, so
        // pressed beats focused, and the empty set must come last as the fallback.
        negativeStates = new StateListDrawable();
        
        // Set the "pressed" state image and the focused state image.
        negativeStates.addState(new int[] { android.R.attr.state_pressed }, negativeDrawablePressed);
        negativeStates.addState(new int[] { android.R.attr.state_focused }, negativeDrawable);
        negativeStates.addState(new int[] { }, negativeDrawable);

	    // *******************************************************************************************************************************
	    // Build the positive button
	    // 
        positiveDrawable = program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON", buttonWide, buttonHigh, "");
        positiveDrawablePressed = program.getPressedStateImage("CONFIRMATION_CONFIRM_BUTTON_DOWN",
                                                positiveDrawable, false);

        // The positive list also maps the selected state to the pressed image, ahead of focused.
        positiveStates = new StateListDrawable();
        
        // Set the "pressed" state image.
        //
        positiveStates.addState(new int[] { android.R.attr.state_pressed }, positiveDrawablePressed);
        
        // Selected uses the pressed image too.
        //
        positiveStates.addState(new int[] { android.R.attr.state_selected }, positiveDrawablePressed);
        
        // Focused.
        //
        positiveStates.addState(new int[] { android.R.attr.state_focused }, positiveDrawable);
        
        // And the default image.
        //
        positiveStates.addState(new int[] { }, positiveDrawable);
        
		// The background is built at the panel's exact pixel size.
		backgroundDrawable =  program.getGraphicImage("CONFIRM_SCREEN_BG", viewWide, viewHigh, "");
	}
	
    // ****************************************************************************************************
    // ****************************************************************************************************
	public void rebuildBackgroundImages()
	{
	    // Rebuilds the same drawables as initialize from the current viewWide and viewHigh;
	    // showScreen calls it before re-creating the buttons so that their backgrounds use the new
	    // lists.
	    int buttonHigh = viewHigh/8;
	    int buttonWidth = viewWide / 4;

	    if (portrait)
	    	buttonHigh = (buttonHigh / 2) * 3;
	    else
	    	buttonHigh = buttonHigh * 2; // Double the height in landscape

        negativeDrawable = program.getGraphicImage("CONFIRMATION_CANCEL_BUTTON", buttonWidth, buttonHigh, "");
        negativeDrawablePressed = program.getPressedStateImage("CONFIRMATION_CANCEL_BUTTON_DOWN", negativeDrawable, false);

        negativeStates = new StateListDrawable();
        
        // Set the "pressed" state image and the focused state image.
        negativeStates.addState(new int[] { android.R.attr.state_pressed }, negativeDrawablePressed);
        negativeStates.addState(new int[] { android.R.attr.state_focused }, negativeDrawable);
        negativeStates.addState(new int[] { }, negativeDrawable);

        positiveDrawable = program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON", buttonWidth, buttonHigh, "");
        positiveDrawablePressed = program.getPressedStateImage("CONFIRMATION_CONFIRM_BUTTON_DOWN", 
                                                                positiveDrawable, false);

        positiveStates = new StateListDrawable();
        
        // Set the "pressed" state image.
        positiveStates.addState(new int[] { android.R.attr.state_pressed }, positiveDrawablePressed);
        
        // Selected uses the pressed image too.
        positiveStates.addState(new int[] { android.R.attr.state_selected }, positiveDrawablePressed);
        
        // Focused.
        positiveStates.addState(new int[] { android.R.attr.state_focused }, positiveDrawable);
        
        // And the default image.
        positiveStates.addState(new int[] { }, positiveDrawable);
        
        // Replaces the field that showScreen applies to mainLayout, or falls back to a plain
        // colour if it is null.
        backgroundDrawable = program.getGraphicImage("CONFIRM_SCREEN_BG", viewWide, viewHigh, ""); // Background for this dialog
	}

    // ****************************************************************************************************
    // ****************************************************************************************************
    private class LockerPasswordTransformationMethod extends PasswordTransformationMethod 
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) 
        {
            // Wraps the text so that each character is shown as '*' while the length stays the
            // same.
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence 
        {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) 
            {
                mSource = source; // Store char sequence
            }
            @Override
            public char charAt(int index) 
            {
                // Every index shows '*', whatever the source character is.
                return '*';
            }

            @Override
            public int length() 
            {
                // Returning the real length keeps the cursor and the number of masked characters
                // in step with the text.
                return mSource.length(); // Return real text length
            }

            @Override
            public CharSequence subSequence(int start, int end) 
            {
                // Returns the range from the source itself, not the masked characters.
                return mSource.subSequence(start, end); // Return char sequence
            }
        }
    }
}
