/*
 * Shows a modal dialog with a title, a message and one confirm button, sized and placed as
 * percentages of the device screen. initialize works out default pixel geometry from the current
 * orientation and builds the button and background drawables through program. showScreen
 * recomputes geometry when the width and height settings are both zero, and rebuilds the drawables
 * and clears the views when the height percentage changes. It then creates the views on a first
 * pass, or reuses them and only resets texts, listener and background, before showing the dialog.
 * The view and drawable fields carry this state from call to call.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Hashtable;

public class MessageDialogGP extends Dialog
{
	/**
	 * Supplies the context, screen size, orientation, fonts, colours and images used throughout.
	 */
	AccuPOSCore program = null;
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	TextView 	titleTextView = null;
	TextView 	messageTextView = null;
	ScrollView	scrollView = null;
	Button		positiveButton = null;
	StateListDrawable positiveStates = null;
	
	/**
	 * top and left hold percentages of the screen, and width and height hold percentages read from
	 * settings; when width and height are both zero, showScreen works out its own geometry.
	 */
	int 		top = 0;
	int 		left = 0;
	int 		width = 0;
	int 		height = 0;
	/**
	 * Pixel sizes and offsets derived from the percentage fields and the stored screen size.
	 */
	int			viewWide = 0;
	int			viewHigh = 0;
	int			viewTop = 0;
	int			viewLeft = 0;
	/**
	 * Added to the window size in showScreen; showScreen also declares a local pad that shadows
	 * this field.
	 */
	int			pad = 16;
	/**
	 * Last height percentage used for the drawables; a different value makes showScreen rebuild
	 * drawables and views.
	 */
	float		currentHeight = 0;
	
	int			screenWidth = 0;
	int			screenHeight = 0;
	boolean		portrait = false;
	
	/**
	 * Drops the title bar and makes the decor transparent, so only the background drawable shows
	 * behind the content.
	 */
	public MessageDialogGP(AccuPOSCore program)
	{
		super(program.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setCancelable(false);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
	}

	/**
	 * Dialog runs onCreate during the first show(), so on that first display this geometry
	 * replaces what showScreen set: y moves up by pad and both sizes grow by 2*pad, e.g. viewTop
	 * 240 gives y 224 and viewWide 896 gives width 928.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (program.isFullScreen())
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.x = viewLeft;
		wmlp.y = viewTop - pad;
		wmlp.width = viewWide + pad*2;
		wmlp.height = viewHigh + pad*2;
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.horizontalMargin = 0;
		wmlp.verticalMargin = 0;
		wmlp.horizontalWeight = 1.0f;
		wmlp.verticalWeight = 1.0f;
		getWindow().setAttributes(wmlp);
	}
	
	/**
	 * Shows the message with the default button action, which dismisses the dialog.
	 */
	public void showScreen(String title, String message, String confirmButtonText)
	{
		showScreen(title, message, confirmButtonText, null);
	}
	
	public void showScreen(String title, String message, String confirmButtonText, View.OnClickListener listener)
	{
		showScreen(title, message, confirmButtonText, listener, false);
	}
	
	/**
	 * message must not be null, since it is split into lines to decide between the short and long
	 * layouts.
	 */
	public void showScreen(String title, String message, String confirmButtonText, View.OnClickListener listener, boolean disableKeyListener)
	{
		int			messageHeight = 0;
		int			titleHeight = 0;
		boolean		first = false;
		String		messageLineArray[] = message.split("\n");
		int 		footerHeight = 60;
		int 		buttonHeight = 0;
		int 		buttonWidth = 0;
		int			pad = 0;
		int			vPad = 0;
		int			shortMessageVert = 7;
		int			shortMessageOffsetIf2 = 0;
		boolean		portrait = false;
		Point size = null;
		int 		pleft = 15;
		int 		ptop = 7;
		int 		percent = 70;
		int 		percentH = 60;
		int 		numItems = 9;
		
		// Geometry is recomputed on each call only while no Width or Height setting is present;
		// otherwise the pixel values from initialize are kept.
		if (width == 0 && height == 0)
		{
			portrait = program.isScreenPortrait();
			this.portrait = portrait;
			size = program.getDeviceScreenSize(portrait, false);
			this.screenWidth = size.x;
			this.screenHeight = size.y;
			shortMessageVert = (portrait == true ? 15 : 30);
			if (portrait)
			{
				shortMessageOffsetIf2 = 2;
				pleft = 5;
				ptop = 18;
				percent = 86;
				percentH = 70;
			}
			
			// Short message: under 200 characters and 1 to 5 lines in landscape, or 3 to 5 lines
			// in portrait. In portrait this only moves the top from 18% to 15%.
			if (messageLineArray != null && message.length() < 200 && messageLineArray.length > shortMessageOffsetIf2 && messageLineArray.length < 6)
			{
				if (portrait)
				{
					pleft = 5;
					ptop = 15;
					percent = 86;
					percentH = 70;
				}
				else
				{
					pleft = 15;
					ptop = shortMessageVert;
					percent = 70;
					percentH = 40;
				}
			}
			
			// viewWide divides in integers before rounding, but viewHigh divides by a float. On a
			// 1280x800 landscape screen with a short message this gives viewWide 896, footerHeight
			// 480, viewHigh 320, viewLeft 192 and viewTop 240.
			viewWide = Math.round(screenWidth * percent / 100);
			footerHeight = Math.round(screenHeight * 60 / 100);
			viewHigh = Math.round(screenHeight * percentH / 100.0f);
			this.left = pleft;
			this.top = ptop;
			this.viewLeft = Math.round(screenWidth * this.left / 100);
			this.viewTop = Math.round(screenHeight * this.top / 100);
			// A new height percentage needs drawables sized to the new view. Clearing the
			// containers and setting first makes the button, title and message views be recreated
			// and added again with the current layout parameters.
			if (percentH != this.currentHeight)
			{
				this.currentHeight = percentH;
				rebuildBackgroundImages();
				if (mainLayout != null)
				{
					mainLayout.removeAllViews();
				}
				if (scrollView != null)
				{
					scrollView.removeAllViews();
				}
				if (main != null)
				{
					main.removeAllViews();
				}
				first = true;
			}
			WindowManager.LayoutParams wmlp = getWindow().getAttributes();
	        wmlp.x = viewLeft;
	        wmlp.y = viewTop;
	        wmlp.width = viewWide + this.pad;
	        wmlp.height = viewHigh + this.pad;
	        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
	        wmlp.horizontalMargin = 0;
	        wmlp.verticalMargin = 0;
	        wmlp.horizontalWeight = 1.0f;
	        wmlp.verticalWeight = 1.0f;
	        getWindow().setAttributes(wmlp);
		}
		else
		{
			// Only top and left are reset here; viewWide, viewHigh and the other pixel fields stay
			// as initialize left them.
			this.left = pleft;
			this.top = ptop;
		}

		// Calculate various heights and positions
		messageHeight = (viewHigh / 12);
		// With viewHigh 320 and footerHeight 480 this gives messageHeight 26, titleHeight 43, vPad
		// 13, buttonHeight 86 and buttonWidth 224.
		titleHeight = (footerHeight / 11);
        pad = (viewWide / 15);
        vPad = messageHeight  / 2;
        buttonHeight = titleHeight * 2;
		buttonWidth = viewWide / 4;
		
		// Create the layout objects
		if (main == null)
		{
			// The outer containers are built and set as content only once; later calls reuse them.
			main = new FrameLayout(program.getContext());
			main.setFocusable(false);
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setFocusable(false);
			scrollView = new ScrollView(program.getContext());
			scrollView.setFocusable(false);
			setContentView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			first = true;
		}
		    
        // Set location for main layout
        LinearLayout.LayoutParams mainParms = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
        mainParms.setMargins(0, 0, 0, 0);
        mainParms.gravity = Gravity.CENTER;
        
        // Width viewWide/10*8 is about 80% in integer steps (896 gives 712), and the height is
        // five message heights.
        LinearLayout.LayoutParams scrollParms = new LinearLayout.LayoutParams((viewWide / 10 * 8), messageHeight * 5);
        scrollParms.setMargins(0, 0, 0, vPad);
        scrollParms.gravity = Gravity.CENTER;
        
        LinearLayout.LayoutParams messageParms = new LinearLayout.LayoutParams((viewWide / 10 * 8), LayoutParams.WRAP_CONTENT);
        messageParms.setMargins(0, 0, 0, 0);
        messageParms.gravity = Gravity.CENTER;
        
        LinearLayout.LayoutParams shortMessageParms = new LinearLayout.LayoutParams((viewWide / 10 * 8), messageHeight * 4);
        shortMessageParms.setMargins(0, 0, 0, 0);
        shortMessageParms.gravity = Gravity.CENTER;
                
    	//set location and size of buttons
        LinearLayout.LayoutParams buttonParms = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        // Right-aligns the button, with a right margin of a third of its width.
        buttonParms.setMargins(0, vPad, buttonWidth / 3, 0);
        buttonParms.gravity = Gravity.RIGHT;
        
        if (this.portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
        
        // The button is recreated only on a first pass; otherwise the existing button keeps its
        // earlier listeners.
        if (first)
        {
		    positiveButton = new Button(program.getContext());
        }
				
		positiveButton.setBackgroundDrawable(positiveStates);
		// A supplied listener replaces the click action. Without one, clicking dismisses the
		// dialog. A key listener that consumes every key is added only in that default case, and
		// it stays on a reused button.
		if (listener != null)
		{
			positiveButton.setOnClickListener(listener);
		}
		else
		{
			positiveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					exitScreen();
				}
			});
			
			if(disableKeyListener)
			{
				positiveButton.setOnKeyListener(new View.OnKeyListener()
				{
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						return true;
					}
				});
			}
		}
		Font font = null;
		if (this.portrait)
		{
			font = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON_HANDHELD");
		}
		else
		{
			font = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON");
		}
	    positiveButton.setTextSize(font.size);
	    positiveButton.setTypeface(font.typeface);
	    positiveButton.setTextColor(program.getTextColor("CONFIRMATION_SCREEN_CONFIRM_BUTTON"));
	    positiveButton.setText(confirmButtonText);
    
		// Title styling is applied only when the view is created; the text is replaced on every
		// call.
		if (first)
		{
			// Create the title field, but do not set the text yet
			titleTextView = new TextView(program.getContext());
			titleTextView.setBackgroundColor(Color.TRANSPARENT);		    
			titleTextView.setTextColor(program.getTextColor("CancelScreenText"));
			titleTextView.setSingleLine(false);		
			font = program.getFont("NORMAL", "CONFIRMATION_HEADING");
			titleTextView.setTextSize(font.size);
			titleTextView.setTypeface(font.typeface);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setId(1001);
		}
		titleTextView.setText(title);
	    
		if (first)
		{
			// Create the message field, but do not set the text yet
			messageTextView = new TextView(program.getContext());
			messageTextView.setBackgroundColor(Color.TRANSPARENT);		    
			messageTextView.setTextColor(program.getTextColor("CancelScreenText"));
			messageTextView.setSingleLine(false);
			font = program.getFont("NORMAL", "MEDIUM");
			if (this.portrait)
			{
				font = program.getFont("NORMAL", "MESSAGE_BOX_TEXT_SMALL");
			}
			messageTextView.setTextSize(font.size);
			messageTextView.setTypeface(font.typeface);
			messageTextView.setGravity(Gravity.CENTER);
			messageTextView.setId(1001);
		}
		messageTextView.setText(message);
		messageTextView.setMaxWidth(viewWide / 10 * 8);
        LinearLayout.LayoutParams titleParms = new LinearLayout.LayoutParams((viewWide / 10 * 8), vPad * 5);
        titleParms.setMargins(0, vPad, 0, 0);
        titleParms.gravity = Gravity.CENTER;

        // Views are added only on a first pass, so layout parameters computed on later calls do
        // not reach views that are already placed.
        if (first)
        {
			// Add the elements to the screen
			mainLayout.addView(titleTextView, titleParms);
	    }
		// Long message: over 200 characters or more than 6 lines goes into the scroll view.
		// Exactly 200 characters or 6 lines uses the fixed area. The choice is made only when
		// views are added, so later messages keep the earlier placement.
		if (messageLineArray != null && (message.length() > 200 || messageLineArray.length > 6))
		{
			if (first)
			{
				scrollView.addView(messageTextView, messageParms);
				mainLayout.addView(scrollView, scrollParms);
		    }
		}
		else
		{
			// The fixed message area is vPad*13 high in portrait and vPad*9 in landscape, e.g.
			// 13*9 = 117 px for the 1280x800 case.
			numItems = (this.portrait == true ? 13 : 9);
			LinearLayout.LayoutParams messageAreaParms = new LinearLayout.LayoutParams((viewWide / 10 * 8), vPad * numItems);
			messageAreaParms.setMargins(0, 0, 0, 0);
			messageAreaParms.gravity = Gravity.CENTER;
			if (first)
			{
				mainLayout.addView(messageTextView, messageAreaParms);
		    }
		}
		
		if (first)
		{
			mainLayout.addView(positiveButton, buttonParms);
		}
		// Set on every call, because rebuildBackgroundImages may have replaced the drawable.
		mainLayout.setBackgroundDrawable(backGroundDrawable);
		if (first)
		{
			main.addView(mainLayout, mainParms);
		}
					
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
									
		show();
	}
	
	/**
	 * With nothing focused, or for Back, the dialog's own handling runs. Any other key is passed
	 * to program and consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		View focus = main.findFocus();
		if (focus == null)
		{
			return super.onKeyDown(keyCode, event);
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			program.onKeyDown(keyCode, event);
			return true;
		}
	}
	
	/**
	 * Overridden, so Back closes the dialog even though it is not cancelable, and the app state is
	 * restored around the dismiss.
	 */
	@Override	
	public void onBackPressed()
	{
		program.reorient();
		dismiss();
		program.startMagReader();
		program.setTabActive(null);
	}
	
	/**
	 * Only dismisses: unlike Back, it does not reorient, restart the reader or clear the active
	 * tab.
	 */
	public void exitScreen()
	{
		dismiss();
	}
	
	/**
	 * When a table is given, its numeric entries must parse as integers, and it must hold
	 * Orientation. The pixel geometry worked out from the table is then replaced by the defaults
	 * below. The table's lasting effect is width and height, which decide whether showScreen
	 * recomputes geometry.
	 */
	public void initialize(Hashtable settingsTable)
	{
		String 	s = "";
		String 	orientation = "";
		
		if(settingsTable != null)
		{
			s = ((String)settingsTable.get("Top"));
			if(s != null && s.length() > 0)
				this.top = (Integer.parseInt(s));
			s = ((String)settingsTable.get("Left"));
			if(s != null && s.length() > 0)
				this.left = (Integer.parseInt(s));
			s = ((String)settingsTable.get("Width"));
			if(s != null && s.length() > 0)
				this.width = (Integer.parseInt(s));
			s = ((String)settingsTable.get("Height"));
			if(s != null && s.length() > 0)
				this.height = (Integer.parseInt(s));
			orientation = ((String)settingsTable.get("Orientation"));
			if(orientation.compareToIgnoreCase("Landscape") == 0)
			{
				this.portrait = false;
			}
			else if(orientation.compareToIgnoreCase("Portrait") == 0)
			{
				this.portrait = true;
			}
		
			Point size = program.getDeviceScreenSize(this.portrait, true);
			this.screenWidth = size.x;
			this.screenHeight = size.y;

			this.viewWide = Math.round(this.screenWidth * this.width / 100);
			this.viewHigh = Math.round(this.screenHeight * this.height / 100);
			this.viewLeft = Math.round(this.screenWidth * this.left / 100);
			this.viewTop = Math.round(this.screenHeight * this.top / 100);
		}
		
		boolean portrait = program.isScreenPortrait();
		this.portrait = portrait;
		Point size = program.getDeviceScreenSize(portrait, false);
		this.screenWidth = size.x;
		this.screenHeight = size.y;
		// These are the landscape defaults (left 15%, top 30%, 70% wide, 40% high), overridden for
		// portrait. Recording currentHeight stops the first showScreen with the same percentage
		// from rebuilding again.
		int pleft = 15;
		int ptop = 30;
		int percent = 70;
		int percentH = 40;
		if (portrait)
		{
			pleft = 5;
			ptop = 15;
			percent = 86;
			percentH = 70;
		}
		this.left = pleft;
		this.top = ptop;
		currentHeight = percentH;
		viewWide = Math.round(screenWidth * percent / 100);
		viewHigh = Math.round(screenHeight * percentH / 100);
		viewLeft = Math.round(screenWidth * this.left / 100);
		viewTop = Math.round(screenHeight * this.top / 100);
		
		// The local pad is viewWide/15, e.g. 896 gives 59, so the window is 955 wide.
		int pad = (viewWide / 15);
		// The button is a multiple of an eighth of viewHigh: 1.5 times in portrait (halve, then
		// times 3) and 2 times in landscape. For example, viewHigh 320 gives 40 and then 80.
		int buttonHeight = (viewHigh / 8);
		if (portrait)
		{
			buttonHeight = (buttonHeight / 2) * 3;
		}
		else
		{
			buttonHeight = buttonHeight * 2;
		}
		int buttonWidth = viewWide / 4;
		
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = viewLeft;
        wmlp.y = viewTop;
        wmlp.width = viewWide + pad;
        wmlp.height = viewHigh + pad;
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.horizontalMargin = 0;
        wmlp.verticalMargin = 0;
        wmlp.horizontalWeight = 1.0f;
        wmlp.verticalWeight = 1.0f;
        getWindow().setAttributes(wmlp);

		positiveDrawable = program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON",
			  							 		 buttonWidth, 
			  							 		 buttonHeight, 
			  							 		 "");
		positiveDrawablePressed = program.getPressedStateImage(
				  		   			 "CONFIRMATION_CONFIRM_BUTTON_DOWN",
				  		   			 positiveDrawable,
				  		   			 false);
		// StateListDrawable uses the first matching state set, so pressed and selected show the
		// pressed image, and the empty set last acts as the default.
		positiveStates = new StateListDrawable();
		positiveStates.addState(new int[] { android.R.attr.state_pressed }, positiveDrawablePressed);
		positiveStates.addState(new int[] { android.R.attr.state_selected }, positiveDrawablePressed);
		positiveStates.addState(new int[] { android.R.attr.state_focused }, positiveDrawable);
		positiveStates.addState(new int[] { }, positiveDrawable);	
		backGroundDrawable = program.getGraphicImage("CONFIRM_SCREEN_BG",
				 							  		 viewWide,
				 							  		 viewHigh,
				 							  		 "");
	}
	
	/**
	 * Filled by initialize or rebuildBackgroundImages and read by showScreen.
	 */
	Drawable	positiveDrawable = null;
	Drawable	positiveDrawablePressed = null;

	Drawable	backGroundDrawable = null;
	
	/**
	 * Rebuilds the button and background drawables from the current view fields, using the same
	 * sizing as initialize. A new StateListDrawable is made, and showScreen applies it to the
	 * button afterwards.
	 */
	public void rebuildBackgroundImages()
	{
		int buttonHeight = (viewHigh / 8);
		if (portrait)
		{
			buttonHeight = (buttonHeight / 2) * 3;
		}
		else
		{
			buttonHeight = buttonHeight * 2;
		}
		int buttonWidth = viewWide / 4;
		
		positiveDrawable = program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON",
			  							 		 buttonWidth, 
			  							 		 buttonHeight, 
			  							 		 "");
		positiveDrawablePressed = program.getPressedStateImage(
				  		   			 "CONFIRMATION_CONFIRM_BUTTON_DOWN",
				  		   			 positiveDrawable,
				  		   			 false);
		positiveStates = new StateListDrawable();
		positiveStates.addState(new int[] { android.R.attr.state_pressed }, positiveDrawablePressed);
		positiveStates.addState(new int[] { android.R.attr.state_selected }, positiveDrawablePressed);
		positiveStates.addState(new int[] { android.R.attr.state_focused }, positiveDrawable);
		positiveStates.addState(new int[] { }, positiveDrawable);	
		backGroundDrawable = program.getGraphicImage("CONFIRM_SCREEN_BG",
				 							  		 viewWide,
				 							  		 viewHigh,
				 							  		 "");
	}  
}
