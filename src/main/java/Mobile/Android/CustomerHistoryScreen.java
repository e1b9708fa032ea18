package Mobile.Android;

import QuasaLix.Customer;
import QuasaLix.Transaction;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog listing a customer's posted transactions on the left and a receipt image on the right.
 * initialize must run before the first show, because onCreate sizes the window from the view
 * fields that initialize computes. Without it the window gets zero width and height.
 */
public class CustomerHistoryScreen extends Dialog implements CustomerHistoryScreenBase{
	
    AccuPOSCore program = null;

  	RelativeLayout ordersLayout = null;
  	RelativeLayout receiptLayout = null;

  	ScrollView historyScroll = null;		// the orders being displayed
  	ScrollView receiptScroll = null;		// this wraps the receipt image view

  	LinearLayout scrollLayout = null;		// this holds the list of orders
  	LinearLayout footerLayout = null;		// this holds the scroll buttons and the cancel button
  	LinearLayout buttonsLeft = null;		// this holds the orders scroll buttons
  	LinearLayout buttonsRight = null;		// this holds the receipt scroll buttons
  	LinearLayout main = null;				// this is the main linear layout for this screen
  	LinearLayout mainView = null;			// this holds the order from history and the coresponding receipt layout

  	TextView header = null;					// this displays the customer selected.
  	
  	// the receipt image view, when showing a historical receipt, scrolling history transactions.
  	ImageView receiptView = null;		
  	
  	int					top = 0, left = 0, width = 0, height = 0;			// this is the height at which the screen appears, width, etc.
  	
  	int viewWide = 0;						// this is the width of the this window
  	int viewHigh = 0;						// this is the height of this window
  	int viewTop = 0;
  	int viewLeft = 0;
  	int screenWidth = 0;					// this is the full width of the Screen the user is viewing
  	int screenHeight = 0;					// this is the full height of the Screen the user is viewing
  	
  	boolean portrait = true;				// this is true if the screen is to be orientated in portrait mode
  	
  	DecimalFormat decimal = null;			// this formats the amounts shown on the screen
  	
	SimpleDateFormat dateFormat = null;		// the date format to use when reporting dates

	boolean manualDecimal = true;

	Typeface typeface = null;

	int textColor = Color.BLACK;			// this is the color of the text
	int backGroundColor = Color.TRANSPARENT;	// this is the background color of the screen
	int titleHeight = 0;
	int border = 20;
	
	int	row = 0;							// this is the height in pixels of the buttons container
	int column = 0;
	
	
	int scrollHeight = 0;
	
	int fontSmallSize = 0;
	int fontLargeSize = 0;
	
	int textSize = 0;				// this is the size of the text to appear on certain buttons and fields
	int smallText = 0;				// small text size
	
  	Customer historyCustomer = null;				// this is the Customer we are to display the transactions for
  	Vector transactions = null;						// these are the transactions the customer has had
  	Bitmap	receiptImage = null;					// this is the receipt history transaction being viewed
	
	public CustomerHistoryScreen(AccuPOSCore program) {
		super(program.getContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

  		this.program = program;
  		
  		// Always two decimals with no grouping separator and a leading minus for negatives. For
  		// example -3 gives "-3.00".
  		decimal = new DecimalFormat("####0.00;-####0.00");
	
  		// Full month name, two-digit day, four-digit year, then 12-hour time with an AM/PM marker.
  		dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
	
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        
		// Reserved for the title bar and subtracted from the content height. Unknown densities use
		// the high-density value.
		titleHeight = 0;							// this is the height of the title bar

		int density = dm.densityDpi;		
		switch (density)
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
		default:
			titleHeight = 96;
		}
		
		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
		
		// viewLeft, viewTop, viewWide and viewHigh are only set by initialize. onCreate runs on
		// the first show, so initialize has to come first.
		wmlp.x = viewLeft;   		//x position
		wmlp.y = viewTop;   		//y position
		wmlp.width = viewWide;
		wmlp.height = viewHigh;
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.horizontalMargin = 0;	
		wmlp.verticalMargin = 0;
		wmlp.horizontalWeight = 1.0f;   
		wmlp.verticalWeight = 1.0f;   

		// now set all these attributes
		this.getWindow().setAttributes(wmlp);

		wmlp = this.getWindow().getAttributes();

    }
    
    /**
     * Orientation is restored before dismissing. The mag reader is restarted last, after the
     * dialog is gone.
     */
    @Override
    public void onBackPressed() {
       	
		// restore the orientation
    	program.reorient();
    	
    	
       	// clear the history being displayed
    	transactions = null;
    	historyCustomer = null;
    	receiptImage = null;
    	
       	this.dismiss();
       	
		// turn the mag reader back on
       	program.startMagReader();
    }
    
    // this method initializes the Customer History Screen
	public void initialize(Hashtable screenInformation)
	{
  		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		String buffer = program.getLiteral("$");
  		
  		// With no screen information, every size stays 0, so row, column and all the layouts built
  		// below are zero-sized.
  		if (screenInformation != null){
  			
  			// set the font colors for this screen, and basic font format information
  			buffer = (String)screenInformation.get("Top");		// this is the height at which the screen appears
  			// Top, Left, Width, Height and both font sizes use a bare Integer.parseInt. A
  			// non-numeric value throws NumberFormatException out of initialize. The colour and
  			// margin keys instead fall back to their defaults.
  			if (buffer != null && buffer.length() > 0)
  				top = Integer.parseInt(buffer);

  			buffer = (String)screenInformation.get("Left");
  			if (buffer != null && buffer.length() > 0)
  				left = Integer.parseInt(buffer);

  			buffer = (String)screenInformation.get("Width");
  			if (buffer != null && buffer.length() > 0)
  				width = Integer.parseInt(buffer);

  			buffer = (String)screenInformation.get("Height");		// this is the height at which the screen appears
  			if (buffer != null && buffer.length() > 0)
  				height = Integer.parseInt(buffer);

  			buffer = (String)screenInformation.get("Orientation");
  			
  			if (buffer != null && buffer.compareToIgnoreCase("Landscape") == 0)
  				portrait = false;
  			
  			buffer = (String)screenInformation.get("BackgroundColor");
  			if (buffer != null && buffer.length() > 0)
  				try
  				{
  					this.backGroundColor = Color.parseColor(buffer);
  				}
  				catch (Exception et)
  				{
  					// just roll here, use the default
  					backGroundColor = Color.TRANSPARENT;
  				}

  			buffer = (String)screenInformation.get("TextColor");
  			if (buffer != null && buffer.length() > 0)
  				try
  				{
  					this.textColor = Color.parseColor(buffer);
  				}
  				catch (Exception et)
  				{
  					// just roll here, use the default
  					textColor = Color.BLACK;
  				}

  			buffer = (String)screenInformation.get("WindowMargin");
  			if (buffer != null && buffer.length() > 0)
  				try
  				{
  					border = Integer.parseInt(buffer);
  				}
  				catch (Exception e)
  				{
  					// use default values
  					border = 20;
  				}

  			Point size = program.getDeviceScreenSize(portrait, true);
  			
  			screenWidth = size.x;					// this is the full width of the Screen the user is viewing
  		  	screenHeight = size.y;					// this is the full height of the Screen the user is viewing
  		  	
  			// Screen values are percentages of the device screen. The integer division truncates
  			// before Math.round ever sees the value, so rounding has no effect. For example 1281 *
  			// 75 / 100 gives 960, not 960.75. A missing key leaves its percentage at 0.
  			viewWide = Math.round((screenWidth * width) / 100);
  			viewHigh = Math.round((screenHeight * height) / 100);
  			viewLeft = Math.round((screenWidth * left) / 100);
  			viewTop = Math.round((screenHeight * top) / 100);
  			
  			fontSmallSize = 8;
  	    	fontLargeSize = 12;
  	    	
  	    	String fontName = "android:arial";
  			buffer = (String)screenInformation.get("FontName");
  			if (buffer != null && buffer.length() > 0){
  				fontName = buffer.replaceAll("_", " ");
  			}
  			
  			String fontStyleString = (String)screenInformation.get("FontStyle");
  			int fontStyle = Typeface.NORMAL;
  			buffer = (String)screenInformation.get("FontSmallSize");
  			if (buffer != null && buffer.length() > 0)
  				fontSmallSize = Integer.parseInt(buffer);

  			buffer = (String)screenInformation.get("FontLargeSize");
  			if (buffer != null && buffer.length() > 0)
  				fontLargeSize = Integer.parseInt(buffer);

  			// An unrecognised or missing style stays Typeface.NORMAL. The comparisons ignore case.
  			if (fontStyleString == null)
  				fontStyleString = "Plain";
  			if (fontStyleString.compareToIgnoreCase("BOLD") == 0)
  				fontStyle = Typeface.BOLD;
  			
  			if (fontStyleString.compareToIgnoreCase("ITALIC") == 0)
  				fontStyle = Typeface.ITALIC;
  			
  			if (fontStyleString.compareToIgnoreCase("BOLDITALIC") == 0)
  				fontStyle = Typeface.BOLD_ITALIC;

  			// An "android:" prefix names a system family; substring(8) strips exactly those eight
  			// characters. Anything else is loaded as a lower-cased .ttf asset. Underscores in the
  			// name were already turned into spaces.
  			if (fontName.toLowerCase().contains("android:")){
  				typeface= Typeface.create(fontName.substring(8), fontStyle); 
  			}
  			else{
  		    	AssetManager am = program.getAssets();
  		    	
  				fontName += ".ttf";
  	  			try 
  			    {  
  	  				this.typeface = Typeface.createFromAsset(am, fontName.toLowerCase());
  			    } 
  			    catch (Exception e) 
  			    {  
  			    	// If the asset cannot be loaded, the typeface stays null and the views fall
  			    	// back to the default font.
  			    	Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + 
  			    									fontName + " " + 
  			    									program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show(); 
  			    }

  			}

  					
  				
	    	textSize = fontLargeSize;
	    	smallText = fontSmallSize;
  			
  			// The usable width is split into five columns and the height into seven rows. For
  			// example, viewWide 960 with border 20 gives column 188, and viewHigh 700 gives row
  			// 100. Orders and receipt take five rows, header and footer take one each.
  			this.column = (viewWide - border) / 5;
	  		row = (viewHigh / 7);
	  		
	      	scrollHeight = row * 5;
	      	
  		}
  		
	  	// this is the main layout for this view
	  	main = new LinearLayout(program.getContext());
	  	mainView = new LinearLayout(program.getContext());
	  	ordersLayout = new RelativeLayout(program.getContext());
	  	historyScroll = new ScrollView(program.getContext());
	  	receiptScroll = new ScrollView(program.getContext());
	  	scrollLayout = new LinearLayout(program.getContext());
	  	receiptLayout = new RelativeLayout(program.getContext());
	  	footerLayout = new LinearLayout(program.getContext());
	  	buttonsLeft = new LinearLayout(program.getContext());
	  	buttonsRight = new LinearLayout(program.getContext());
	  	header = new TextView(program.getContext());
	  	receiptView = new ImageView(program.getContext());
	  	
	  	main.setOrientation(LinearLayout.VERTICAL);
	  	mainView.setOrientation(LinearLayout.HORIZONTAL);
	  	scrollLayout.setOrientation(LinearLayout.VERTICAL);
	  	
	  	footerLayout.setOrientation(LinearLayout.HORIZONTAL);
	  	buttonsLeft.setOrientation(LinearLayout.HORIZONTAL);
	  	buttonsRight.setOrientation(LinearLayout.HORIZONTAL);
	  	
	  	ordersLayout.setBackgroundColor(backGroundColor);
	  	receiptLayout.setBackgroundColor(backGroundColor);
	  	
	  	main.setBackgroundColor(backGroundColor);
	  	mainView.setBackgroundColor(backGroundColor);
	  	header.setBackgroundColor(backGroundColor);
	  	scrollLayout.setBackgroundColor(Color.BLACK);
	  	
	  	// add all the custom layouts to the layout container
	  	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide - border, viewHigh - (border + titleHeight));

	  	// The content is inset by border on the width, and by border plus the title allowance on
	  	// the height, from the window size.
	  	this.setContentView(main, lp);

	  	// this is the header that displays the customer name
	  	LinearLayout.LayoutParams headerParams = 
	  	new LinearLayout.LayoutParams(column * 5, row);

	  	headerParams.gravity = Gravity.TOP | Gravity.LEFT;
	  	headerParams.weight = 1.0f;
		// left Top, right, bottom
	  	headerParams.setMargins(border, 0, 0, 0);
	  	
	  	header.setLayoutParams(headerParams);
	  	header.setId(102);
	  	header.setTextSize(textSize);
	  	header.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	  	header.setTypeface(typeface);
	  	header.setPadding(0, border / 2, 0, border / 2);
	  	header.setText("");
	  	header.setTextColor(Color.WHITE);
	  	main.addView(header, headerParams);
	  	
	  	
        int resID;
        StateListDrawable states;
        
	  	
        // this is the scroll up button. 
	  	int pressedResID = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
	  	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, row - border, 1);
    	buttonParams.gravity = Gravity.CENTER;
    	buttonParams.setMargins(border, 0, border, 0);
    	Button button = new Button(program.getContext());
    	button.setId(260);
    	button.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View arg0) 
    		{
    			// scroll the orders up by one row
    			int top = historyScroll.getScrollY();
    			
    			// One step is row + border because each order panel is row pixels high with a
    			// bottom margin of border. With row 100 and border 20, each press moves exactly
    			// one panel (120 pixels).
    			historyScroll.smoothScrollTo(0, top - (row + border));
   			
    		}
    	});
    	
    	button.setLayoutParams(buttonParams);
    	
    	buttonsLeft.addView(button);
    	button.setTextSize(smallText);
	  	
		// getIdentifier returns 0 when the drawable is absent, so the "number" drawable is used
		// instead.
		resID = program.getActivity().getResources().getIdentifier("scrollup", "drawable", program.getActivity().getPackageName());
		if (resID <= 0)
			resID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int scrollUpResID = resID;
	  	
    	states = new StateListDrawable();
    	
    	states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(resID));
    	states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resID));
    	states.addState(new int[] { }, program.getActivity().getResources().getDrawable(resID));
    	button.setBackgroundDrawable(states);

    	button.requestFocus();

    	button.setPadding(0,0,0,0);
    	
    	// now add the scroll down button to this layout as well
	  	
        // this is the scroll down button. 
	  	buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, row - border, 1);
    	buttonParams.gravity = Gravity.CENTER;
    	buttonParams.setMargins(border, 0, border, 0);
    	button = new Button(program.getContext());
    	button.setId(261);
    	button.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View arg0) 
    		{
    			// scroll the orders down by one row
    			int top = historyScroll.getScrollY();
    			
    			historyScroll.smoothScrollTo(0, top + (row + border));
    		}
    	});
    	
    	button.setLayoutParams(buttonParams);
    	button.setTextSize(smallText);
	  	
		resID = program.getActivity().getResources().getIdentifier("scrolldown", "drawable", program.getActivity().getPackageName());
		if (resID <= 0)
			resID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	  	
    	states = new StateListDrawable();
    	
    	states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(resID));
    	states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resID));
    	states.addState(new int[] { }, program.getActivity().getResources().getDrawable(resID));
    	button.setBackgroundDrawable(states);

    	button.requestFocus();

    	button.setPadding(0,0,0,0);
    	
    	buttonsLeft.addView(button);
    	
    	// this is the scroll up button for the Receipt portion of the screen
    	buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, row - border, 1);
    	buttonParams.gravity = Gravity.CENTER;
    	buttonParams.setMargins(border, 0, border, 0);
    	button = new Button(program.getContext());
    	button.setId(270);
    	button.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View arg0) 
    		{
    			// scroll the receipt up by one row
    			int top = receiptScroll.getScrollY();
    			
    			receiptScroll.smoothScrollTo(0, top - (row + border));
   			
    		}
    	});
    	
    	button.setLayoutParams(buttonParams);
    	
    	buttonsRight.addView(button);
    	button.setTextSize(smallText);
	  	
    	states = new StateListDrawable();
    	
    	// Reuses the scroll-up drawable, including its fallback, that was resolved for the orders
    	// scroll-up button.
    	states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(scrollUpResID));
    	states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(scrollUpResID));
    	states.addState(new int[] { }, program.getActivity().getResources().getDrawable(scrollUpResID));
    	button.setBackgroundDrawable(states);

    	button.requestFocus();

    	button.setPadding(0,0,0,0);
    	
    	// now add the scroll down button to this layout as well for the Receipt portion of the screen
	  	buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, row - border, 1);
    	buttonParams.gravity = Gravity.CENTER;
    	buttonParams.setMargins(border, 0, border, 0);
    	button = new Button(program.getContext());
    	button.setId(271);
    	button.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View arg0) 
    		{
    			// scroll the receipt down by one row
    			int top = receiptScroll.getScrollY();
    			
    			receiptScroll.smoothScrollTo(0, top + (row + border));
    		}
    	});
    	
    	button.setLayoutParams(buttonParams);
    	button.setTextSize(smallText);
	  	
    	states = new StateListDrawable();
    	
    	// resID still holds the scroll-down drawable looked up for the orders button. It must not
    	// be reassigned before this point, or the receipt scroll-down button gets a different
    	// image.
    	states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(resID));
    	states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resID));
    	states.addState(new int[] { }, program.getActivity().getResources().getDrawable(resID));
    	button.setBackgroundDrawable(states);

    	button.requestFocus();

    	button.setPadding(0,0,0,0);
    	
    	buttonsRight.addView(button);
	  	
    	
	  	// add this button to the footer. this button closes the screen
	  	buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, row - border, 1);
	  	buttonParams.gravity = Gravity.CENTER;
	  	buttonParams.setMargins(border / 2, 0, border + (border / 2), 0);
	  	button = new Button(program.getContext());
	  	button.setId(251);
	  	button.setText(program.getLiteral("Cancel"));
	  	button.setTextColor(this.textColor);
	  	button.setOnClickListener(new View.OnClickListener()
	  	{
	  		public void onClick(View arg0) 
	  		{
	  			// Cancel goes through the same path as the back key, so orientation, cleared
	  			// fields and the mag reader are handled in one place.
	  			onBackPressed();
	  			
	  		}
	  	});
	  	button.setTypeface(typeface);
	  	button.setLayoutParams(buttonParams);
	  	buttonsRight.addView(button);
	  	button.setTextSize(textSize);
	  	
		resID = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		if (resID <= 0)
			resID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	  	
		states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressedResID));
			states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resID));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(resID));

	  	button.setBackgroundDrawable(states);
	  	
	  	button.requestFocus();
	  	button.setTypeface(typeface);
	  	
	  	button.setPadding(0,0,0,0);
	  	

	  	// prepare the button layout container
	  	buttonParams = new LinearLayout.LayoutParams(column * 2, row);
	  	buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	  	buttonsLeft.setLayoutParams(buttonParams);

	  	footerLayout.addView(buttonsLeft);
	  	
	  	buttonParams = new LinearLayout.LayoutParams(column * 3, row);
	  	buttonParams.setMargins(border, 0, 0, 0);
	  	buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	  	buttonsRight.setLayoutParams(buttonParams);
	  	
	  	footerLayout.addView(buttonsRight);
	  	
	  	// add the linear layout that will contain the orders to the scroll view
	  	LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  	scrollParams.setMargins(0, 0, 0, 0);
	  	scrollParams.gravity = Gravity.CENTER;
    	scrollLayout.setLayoutParams(scrollParams);
    	
	  	historyScroll.addView(scrollLayout, scrollParams);
	  	historyScroll.setHorizontalScrollBarEnabled(false);
	  	historyScroll.setVerticalScrollBarEnabled(false);
	  	
	  	RelativeLayout.LayoutParams rlpScroll = 
	  		new RelativeLayout.LayoutParams(column * 2, scrollHeight);
	  		
	  	rlpScroll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	  	rlpScroll.addRule(RelativeLayout.ALIGN_LEFT);
	  	historyScroll.setLayoutParams(rlpScroll);
	  	
	  	ordersLayout.addView(historyScroll, rlpScroll);
	  	
	  	// the orders layout is two columns wide
	    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(column * 2 - border, row * 5);
		// Together with the receipt margins, these thirds of border leave a gap between the two
		// panes.
		llp.setMargins(border / 3, 0, border / 3, 0);
	  	llp.gravity = Gravity.BOTTOM;
	  	
	  	ordersLayout.setLayoutParams(llp);
	  	
	  	mainView.addView(ordersLayout, llp);

	  	// this holds the actual receipt selected. it holds a scroll view which holds an image view
	  	rlpScroll = new RelativeLayout.LayoutParams(column * 2  - border, row * 5 - border);
	  		
	  	rlpScroll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	  	rlpScroll.addRule(RelativeLayout.ALIGN_LEFT);
		rlpScroll.setMargins(border / 3, 0, border / 3, 0);
	  	receiptView.setLayoutParams(scrollParams);
	  	receiptView.setAdjustViewBounds(true);
	  	receiptScroll.addView(receiptView, scrollParams);
	  	receiptScroll.setHorizontalScrollBarEnabled(false);
	  	receiptScroll.setVerticalScrollBarEnabled(false);
	  	receiptLayout.addView(receiptScroll, rlpScroll);
	  	
	  	// the receipt layout is two columns wide
	    llp = new LinearLayout.LayoutParams(column * 2  - border, row * 5);
		llp.setMargins(border  + (border / 3), 0, border / 3, 0);
	  	llp.gravity = Gravity.BOTTOM;
	  	// Only the receipt pane carries weight, so it takes any spare width in the row.
	  	llp.weight = 0.75f;
	  	receiptLayout.setLayoutParams(llp);
	  	
	  	mainView.addView(receiptLayout, llp);
	  	
	  	// this holds the orders layout and the receipt layout
	  	llp = new LinearLayout.LayoutParams(column * 5  - border, row * 5);
		llp.setMargins(border / 3, border / 3, border / 3, border / 3);
	  	llp.gravity = Gravity.BOTTOM;
	  	main.addView(mainView, llp);
	  	
	  	// this is the footer for the screen
	  	llp = new LinearLayout.LayoutParams(column * 5, row);
	  	llp.gravity = Gravity.BOTTOM;
	  	llp.weight = 1.0f;
	  	footerLayout.setLayoutParams(llp);
	  	main.addView(footerLayout, llp);

	}
	
	// set the receipt image
	public void setReceiptImage(Bitmap image){
		// A null image clears the field but leaves the previous bitmap in the view. The dialog is
		// shown in either case.
		this.receiptImage = image;
		
		if (image != null)
			receiptView.setImageBitmap(image);
		
		this.show();
	}
	
	// this shows the screen that lists the customers transactions that have been posted.
	public void showScreen(Customer customer, Vector transactions){
		// With a null customer or list the screen is not shown at all, and the previous contents
		// stay as they were.
		if (customer == null || transactions == null)
			return;
		
    	this.historyCustomer = customer;
    	
    	// remove all the elements then reinit the list
		scrollLayout.removeAllViews();

	    String name = "";
	    
	    // The company name wins. Otherwise first and last name are used, and if both are empty the
	    // header shows no name.
	    if (!historyCustomer.companyName.isEmpty())
	    	name = historyCustomer.companyName;
	    else if (!historyCustomer.first.isEmpty())
	    	name = historyCustomer.first + " " + historyCustomer.last;
        
        // set the header to the customers name
		header.setText(program.getLiteral(" Customer History: " + name));
        
        
    	// these are the specification to use when adding views to the scroll view
	    LinearLayout.LayoutParams lp;
	    
        int resID;
		resID = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
        int buttonHigh = row;
        int buttonWide = (column * 2) - 5;
        
        // Collections.sort reorders the caller's Vector in place. The count is unaffected, so
        // reading size before sorting is fine.
        int size = transactions.size();
        
        // sort the transactions by the transaction number so that the latest are always at the top
        Collections.sort(transactions, new TransactionSort());
        
        // One LayoutParams instance is shared by every panel, so all panels are the same size. The
        // bottom margin of border is what the scroll step relies on.
        lp = new LinearLayout.LayoutParams( buttonWide, buttonHigh);
        lp.setMargins(border / 2, 0, border / 2, border);

        lp.gravity = Gravity.CENTER;
        
        for (int i = 0; i < size; i++){
        	Transaction trans = (Transaction) transactions.get(i);
        	
        	// Transactions with invoice 0 get no panel. Panel ids therefore follow the sorted
        	// index and can have gaps.
        	if (trans.invoice != 0){
            	TransactionPanel panel = new TransactionPanel(program.getContext(), trans);
            	// The id is 2000 plus the index in the sorted list, not the transaction number.
            	panel.setId(2000 + i);
            	
            	panel.setFocusable(true);
            	
            	panel.setLayoutParams(lp);
            	
            	// when the user touches one of the orders to list, set the Receipt image 
            	// to be the history order receipt
            	panel.setOnClickListener(new View.OnClickListener(){
            		// Only the transaction number is passed on. The receipt shown on the right
            		// comes back through setReceiptImage.
            		public void onClick(View arg0) {
            			TransactionPanel panel = (TransactionPanel)arg0;

            			// set the selected receipt image
            			program.setHistoryReceipt(panel.thisTransaction.transaction);
            			
            		}
            		
            	}); 
            	
            	// add the view to the scroll view
            	scrollLayout.addView(panel, lp);	
        	}
        }
        
        // Orientation is switched before show so the dialog opens in the configured mode.
        if (portrait) 
        	program.setPortrait();
        else
        	program.setLandscape();
    	
		this.show();
	}

	
	/* This class sorts Transaction objects by the transaction number, latest first */
	class TransactionSort implements Comparator
	{
	        /**
	         * Sorts by transaction number, highest first. Anything not exactly of class
	         * Transaction, including subclasses, compares as equal.
	         */
	        public int compare(Object o1, Object o2) 
	        {
	        	int result = 0;
	        	
	        	if (o1.getClass() == Transaction.class && o2.getClass() == Transaction.class)
	        	{
	        		Transaction p1 = (Transaction)o1;
	        		Transaction p2 = (Transaction)o2;
	              
	        		if (p1.transaction < p2.transaction)
	                		result = 1;
	                
	        		if (p1.transaction > p2.transaction)
	        			result = -1;
	        	}

	        	return result;
	        }
	}
	
	/**
	 * A selectable text panel for one transaction. It keeps the transaction so the click handler
	 * can find its number.
	 */
	public class TransactionPanel extends TextView{
		
		int position = 0;
		
		Transaction thisTransaction = null;

		public TransactionPanel(Context context, Transaction trans)
		{
			super(context);
			
			// create the panel and prepare the text to be displayed
			this.thisTransaction = trans;

			// set the text color for the panel, the text is placed at the top left
			this.setGravity(Gravity.LEFT | Gravity.TOP);
			
			this.setTypeface(typeface);
			this.setTextColor(textColor);
			this.setTextSize(smallText);
			
			this.setPadding(border, 0, border, 0);
			
			String buffer = "";
			
			// The panel text is the invoice date, a blank line, then the total. For example a
			// total of 1234.5 shows as "1234.50".
			buffer = dateFormat.format(thisTransaction.dateInvoiced);

			buffer += "\r\n\r\n" + program.getLiteral("Total") + " " + decimal.format(thisTransaction.total);
			
			this.setText(buffer);

			// get the button graphics to use, depends on the color of the buttons in this object
			int resID = program.getActivity().getResources().getIdentifier("posbtn01", "drawable", program.getActivity().getPackageName());
			
    	    StateListDrawable states = new StateListDrawable();
    	    
    	    // the graphic used for the enabled state
    	    int receiptSelect = program.getActivity().getResources().getIdentifier("posbtn08", "drawable", program.getActivity().getPackageName());
    		if (receiptSelect <= 0)
    			receiptSelect = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
    		
			states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(resID));
			states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(resID));
			// A StateListDrawable uses the first state that matches. Pressed and focused are
			// checked before enabled, so they still show posbtn01. The final catch-all is reached
			// only when the panel is disabled.
			states.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(receiptSelect));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(resID));
    	    
    	    this.setBackgroundDrawable(states);

		}
		
	}
}
