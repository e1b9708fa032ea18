/*
 * Shows a dialog in which the operator picks a sales rep for the current order from a grid of
 * tiles. initialize reads position and size percentages, orientation, fonts and colors from an
 * attribute table. It converts them to pixels against the device screen, then sizes the tiles and
 * loads their drawables. onCreate places the window from those pixel values, so initialize must
 * run before the first show or every size stays zero. showScreen builds the rep list, lays out the
 * heading, grid and cancel button, and shows the dialog. Tapping a tile hands the chosen id to
 * program.setSalesRep; cancel clears the shift and user and returns to login.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.User;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SalesRepSelectorGP extends Dialog implements SalesRepSelectorBase 
{
	// General
	AccuPOSCore program = null;
    RelativeLayout layout = null;	
	/**
	 * Holds Strings: the localized "No Sales Rep" literal at index 0, then user ids. It is rebuilt
	 * on every showScreen call and shared with the grid adapter.
	 */
	Vector salesReps = null;
	
	// Sizing and positioning
	int viewWide = 0;
	/**
	 * These pixel values are computed in initialize from percentages of the device screen and stay
	 * zero until it runs.
	 */
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int pad = 16;
	/**
	 * One sixteenth of viewHigh, used as the vertical unit for the heading height, the margins and
	 * the cancel button height.
	 */
	int row = 0;
	
	// Text attributes
	int headingFontSize = 20;
	int buttonFontSize = 20;
	int buttonTextColor = Color.WHITE;
	int buttonSelectedTextColor = Color.WHITE;
	int headingTextColor = Color.GRAY;	
	
	// Images
	int gridButtonWidth = 120;
	int gridButtonHeight = 100;
	int buttonLineHeight = 100;
	int cancelButtonWidth = 120;
	int cancelButtonHeight = 100;
	Drawable salesRepDrawable = null;
	Drawable salesRepSelectedDrawable = null;
	Drawable cancelButtonDrawable = null;
	/**
	 * Only an Orientation attribute equal to "Landscape", ignoring case, turns this off.
	 */
	boolean portrait = true;
	
	// Typefaces
	Typeface typeface = null;
	Typeface boldTypeface = null;
	
	// Members
	boolean orderIdSet = false;
	/**
	 * Both flags are passed through unchanged to program.setSalesRep when a tile is chosen.
	 */
	boolean closing = false;
	
	public SalesRepSelectorGP(AccuPOSCore program) 
	{
        super(program.getContext());
        
        // Hide the dialog window title bar        
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        
        // Makes the window background transparent so only the layout's background image shows.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        
        this.program = program;
	}
	
	public void showScreen(ArrayList users, boolean orderIdSet, boolean closing)
	{
        // Orientation is switched before anything is built, so the screen size and layout match
        // the mode initialize chose.
        if (this.portrait)
        	this.program.setPortrait();
        else
        	this.program.setLandscape();

		this.salesReps = new Vector();
		// The "No Sales Rep" entry always comes first, so the grid has at least one tile even when
		// users is null or empty.
		this.salesReps.add(this.program.getLiteral("No Sales Rep"));
        if (users != null)
        {
        	int count = users.size();
	        User thisUser = null;
	        for (int c = 0; c < count; c++)
	        {
	        	thisUser = (User)users.get(c);
	        	// Only users flagged isServer are listed. For example, three users of whom one is
	        	// a server give a two-entry list. Each element is cast to User, so a foreign
	        	// element would throw ClassCastException.
	        	if (thisUser.isServer)
	        		this.salesReps.add(thisUser.id);
	        }
        }
        
        // Set members
        this.orderIdSet = orderIdSet;
        this.closing = closing;

        // Build the screen components
        this.buildScreen();
        
        // The dialog cannot be dismissed with the back button, so it closes only through a tile or
        // the cancel button.
        setCancelable(false);
		
        // Show it
		show();

	}
					
	//------------------------
    // Build the screen
    //------------------------
    private void buildScreen()
    {
        // Configure the background image
        Drawable image = program.getGraphicImage ("SELECT_SHIFT_SCREEN_BG", this.viewWide, this.viewHigh, "");
        
        // Screen layout
        this.layout = new RelativeLayout(program.getContext());	
        this.layout.setBackground(image);
        this.layout.setFocusable (false);

        // The content layout fills the whole dialog window, whose size onCreate sets from the
        // initialize values.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);	
        
        params.setMargins(0, 0, 0, 0);
                        
        setContentView(this.layout, params);
        
        LinearLayout mainLayout = new LinearLayout(program.getContext());
        mainLayout.setFocusable(false);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

    	// Select sales rep heading
    	TextView heading = new TextView(program.getContext());
    	heading.setBackgroundColor(Color.TRANSPARENT);
    	heading.setSingleLine(true);
    	heading.setTextSize(this.headingFontSize);
    	heading.setTypeface(this.typeface);
    	heading.setTextColor(this.headingTextColor);
    	heading.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    	heading.setText(program.getLiteral("Select Sales Rep"));
    	
    	// Sales reps grid
    	GridView gridView = new GridView(program.getContext());
    	gridView.setGravity(Gravity.CENTER_HORIZONTAL);
    	gridView.setFocusable(false);
    	gridView.setPadding(this.pad, 0, 0, 0);
    	gridView.setColumnWidth(this.gridButtonWidth);
    	gridView.setStretchMode(GridView.NO_STRETCH);
    	// Columns have a fixed width with no stretching. initialize set that width so two tiles
    	// fit across in portrait and four in landscape.
    	gridView.setNumColumns(GridView.AUTO_FIT);
    	
    	// If the adapter cannot be created, the exception is caught and only its message is read.
    	// The grid then has no adapter and shows no tiles.
    	try
    	{
	    	// Set the adapter
	    	BaseAdapter adapter = new SalesRepsAdapter(program.getContext(), this.salesReps);
	    	gridView.setAdapter(adapter);
    	}
    	catch (Exception e)
    	{
    		String msg = e.getMessage();
    	}

    	// Cancel button
    	Button cancelButton = new Button(program.getContext());
    	cancelButton.setId(7000);  
    	cancelButton.setBackground(this.cancelButtonDrawable);  
    	cancelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        cancelButton.setOnClickListener(
        new Button.OnClickListener() 
        {
            // Current shift and user are cleared before loginUser, so login starts with neither
            // set. hide keeps this dialog instance for later showScreen calls.
            public void onClick(View v) 
            {
            	// Set the user and shift back to null
            	program.setCurrentShift(null);
            	program.setCurrentUser(null);
            	
            	// Show the default login screen
            	program.loginUser();
            	
            	// Hide this screen
            	hide();
            }
        });
        
    	// Add the heading to the main layout
    	LinearLayout.LayoutParams heading_params = new LinearLayout.LayoutParams(viewWide * 8, this.row * 2);
    	// The heading is two rows high with a half-row top margin.
    	heading_params.setMargins(0, this.row / 2, 0, 0);
    	heading_params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    	mainLayout.addView(heading, heading_params);

    	// Add the grid to the main layout
    	LinearLayout.LayoutParams table_params = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 3) - (row / 2) - cancelButtonHeight);
    	// The grid gets whatever height the heading and cancel button leave. For example, viewHigh
    	// 800 gives row 50 and a cancel height of 100. The grid is then 800-150-25-100=525, and
    	// 125+525+100+50 fills exactly 800.
    	table_params.gravity = Gravity.CENTER_HORIZONTAL;
    	mainLayout.addView(gridView, table_params);

    	// Add the cancel button
    	LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(cancelButtonWidth, cancelButtonHeight);
        button_params.gravity = Gravity.BOTTOM;
        // The cancel button is inset by pad on the left and lifted by one row from the bottom.
        button_params.setMargins(this.pad, 0, 0, this.row);
    	mainLayout.addView(cancelButton, button_params);
    	
    	// The vertical stack is sized to viewWide by viewHigh inside the background layout.
    	LinearLayout.LayoutParams heading_params2 = new LinearLayout.LayoutParams(viewWide, viewHigh);
    	heading_params2.setMargins(0, 0, 0, 0);
    	heading_params2.gravity = Gravity.TOP;
        this.layout.addView(mainLayout, heading_params2);

    	this.layout.requestLayout();
    }    
    
	/**
	 * Supplies one tile per entry of the rep Vector to the grid. Selection is handled by each
	 * tile's own click listener, not by the grid's item click.
	 */
	public class SalesRepsAdapter extends BaseAdapter 
	{
	    private Vector salesReps;
	    private Context context;
	    
	    DecimalFormat decimal = null;
	    
	    public SalesRepsAdapter(Context context, Vector reps) 
	    {
	        this.context = context;	        
	        this.salesReps = reps;
	    }
	
	    // Gets a specific item from the list
		@Override
		public Object getItem(int arg0) 
		{
			// Item lookup and ids are not used, since each tile carries its own rep name.
			return null;
		}
	
		// Get the row id for an item
		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}
	
		// Get the number of items in the list
		@Override
		public int getCount() 
		{
			// A null list yields an empty grid instead of an exception.
			if (this.salesReps == null)
				return 0;
			return this.salesReps.size();
		}
		
		public void salesRepSelected(View view)
		{
			// Is the view the expected type?
			if (view.getClass() == SalesRepPanel.class)
			{
				// The class check is exact, so only SalesRepPanel views are handled. The tile is
				// recolored just before the dialog hides. If the name is empty, null or contains
				// the "No Sales Rep" literal, the current user's id is used instead, so
				// getCurrentUser must not be null here.
				SalesRepPanel panel = (SalesRepPanel)view;
				
				// Set the background image
				panel.setBackground(salesRepSelectedDrawable);
				
				// Set the font color
				panel.salesRepId.setTextColor(buttonSelectedTextColor);
				
				// Get the sales rep id
				String salesRepId = panel.salesRepName;
				
				// If there is not a sales rep id selected then use the current user
				if (salesRepId == null || salesRepId.isEmpty() || salesRepId.contains(program.getLiteral("No Sales Rep")))
					salesRepId = program.getCurrentUser().id;

				// Add the sales rep to the order
				program.setSalesRep(salesRepId, orderIdSet, closing);

				// Hide the dialog
				hide();
			}
		}
		
		// Loads view objects into a view
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// General
	        View panelView = null;
	        
	        // Get the sales rep name
			String salesRepName = (String)this.salesReps.get(position);

	        // Create the sales panel
			SalesRepPanel salesRepPanel = new SalesRepPanel(program.getContext(), salesRepName);
	        // convertView is ignored, so every call builds a fresh panel for the position.
	        salesRepPanel.setOrientation(LinearLayout.VERTICAL);
	        // AbsListView.LayoutParams are used because the panel's parent is the GridView.
	        salesRepPanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
	        salesRepPanel.setPadding(5, 5, 5, 5);
	        salesRepPanel.setBackground(salesRepDrawable);
	        salesRepPanel.setFocusable(false);
	        salesRepPanel.setGravity(Gravity.CENTER);
	        
		    salesRepPanel.setOnClickListener(
		    new LinearLayout.OnClickListener()
		    {
		        // On click listener for the grid panel
		        public void onClick(View view)
		        {
		        	// The view passed in is the tapped panel itself, which salesRepSelected reads
		        	// the name from.
		        	salesRepSelected(view);
		        }
		    });
			
			// Set up the panel button layout
			LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(gridButtonWidth, gridButtonHeight);
			panelParams.setMargins(0, 0, 0, 0);
			panelParams.gravity = Gravity.CENTER;
	        
	        // Set up the sales reps id layout
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(gridButtonWidth, buttonLineHeight);
	        // The label is one fifth of the tile height. For example, a 200 wide tile is 150 high
	        // and its label 30 high.
	        labelParams.setMargins(0, 0, 0, 0);
	        labelParams.gravity = Gravity.CENTER;

	        // Sales rep label
			salesRepPanel.salesRepId = new TextView(this.context);
			salesRepPanel.salesRepId.setText(salesRepName);
			salesRepPanel.salesRepId.setTextSize(buttonFontSize);
			salesRepPanel.salesRepId.setTextColor(buttonTextColor);
			salesRepPanel.salesRepId.setTypeface(boldTypeface);
			salesRepPanel.salesRepId.setGravity(Gravity.CENTER);
			salesRepPanel.salesRepId.setPadding(0, 0, 0, 0);
			salesRepPanel.addView(salesRepPanel.salesRepId, labelParams);
			
	        panelView = (View) salesRepPanel;

			return panelView;
	    }  
	}

	// This class extends linear layout to carry the sales rep name and label with it
	class SalesRepPanel extends LinearLayout 
	{
		/**
		 * Carries the rep name that salesRepSelected reads back from the tapped view.
		 */
		String salesRepName;
		TextView salesRepId = null;
		
		public SalesRepPanel(Context context, String name) 
		{
		    super(context);
		    this.salesRepName = name;
		}
	}	
	
    //------------------------
   	// Initialize
   	//------------------------
   	public void initialize(Hashtable attribs)
   	{
   		// Members
   		int top = 0;
   		int left = 0;
   		int height = 0;
   		int width = 0;
   		String value;
   		
   		// With no attributes, all percentages stay zero and the default fonts, colors and portrait
   		// mode remain.
   		if (attribs != null)
   		{
   			value = (String)attribs.get("Top");
   			// Integer.parseInt throws NumberFormatException on a non-numeric value; empty or
   			// missing values leave zero.
   			if (value != null && value.length() > 0)
   	   			top = Integer.parseInt(value);

   			value = (String)attribs.get("Left");
   			if (value != null && value.length() > 0)
   	   			left = Integer.parseInt(value);
   			
   			value = (String)attribs.get("Width");
   			if (value != null && value.length() > 0)
   	   			width = Integer.parseInt(value);
   			
   			value = (String)attribs.get("Height");
   			if (value != null && value.length() > 0)
   	   			height = Integer.parseInt(value);
   			
   			// Orientation
   			value = (String)attribs.get("Orientation");
   			if (value != null && value.compareToIgnoreCase("Landscape") == 0)
   				this.portrait = false;
   			
   			// Configure the fonts
   			Font headingFont = this.program.getFont("NORMAL", "SELECT_SHIFT_HEADING");
   			Font buttonFont = this.program.getFont("NORMAL", "SELECT_SALESREP_BUTTONS");
   			Font boldButtonFont = this.program.getFont("BOLD", "SELECT_SHIFT_BUTTONS");
   			
   			// Font sizes are truncated to whole numbers.
   			this.headingFontSize = (int)headingFont.size;
   			this.buttonFontSize = (int)buttonFont.size;
   			this.typeface = buttonFont.typeface;
   			this.boldTypeface = boldButtonFont.typeface;
   			
   			// Configure attributes
   			this.buttonTextColor = this.program.getTextColor("SELECT_SHIFT_BUTTONS");
   			// Selected tiles use the in-use button color, unselected tiles the plain button color.
   			this.buttonSelectedTextColor = this.program.getTextColor("SELECT_SHIFT_BUTTON_INUSE");
   			this.headingTextColor = this.program.getTextColor("SELECT_SHIFT_HEADING");
   		}
   		
   		
        // Get the device screen size
        Point point = this.program.getDeviceScreenSize(this.portrait, true);
        
        // Convert the percentages to pixel counts
   		this.viewWide = Math.round(width * point.x / 100);
   		// The product and division run in int before rounding, so fractions are dropped. For
   		// example, 33 percent of a 1080 screen gives 35640/100=356.
   		this.viewHigh = Math.round(height * point.y / 100);
   		this.viewTop = Math.round(top * point.y / 100);
   		this.viewLeft = Math.round(left * point.x / 100);
        // With integer division, a viewHigh of 810 gives a row of 50.
        this.row = this.viewHigh / 16;
   		
   		// Configure images
        
        // If a portrait dialog calculate the button width so that there are 2 columns
        if (this.portrait)
        	this.gridButtonWidth = (this.viewWide - (this.pad * 2)) / 2;
        else
        	this.gridButtonWidth = (this.viewWide - (this.pad * 2)) / 4;
        
        // Tiles have a 4:3 width to height ratio. For example, viewWide 1000 in portrait gives
        // width (1000-32)/2=484 and height (484/4)*3=363, with a label line of 72.
        this.gridButtonHeight = (this.gridButtonWidth / 4) * 3;
        this.buttonLineHeight = this.gridButtonHeight / 5;
        
        // If a portrait dialog make the cancel button half as wide as the view
        if (this.portrait)
        	this.cancelButtonWidth = this.viewWide / 2;
        else
        	this.cancelButtonWidth = this.viewWide / 4;
        
        // This is two rows rounded down to an even count. A row of 50 or 51 both give 100.
        this.cancelButtonHeight = (this.row / 2) * 4;
        
        // Configure drawables 
        this.salesRepDrawable = program.getGraphicImage("SELECT_SHIFT_TILL_BUTTON", this.gridButtonWidth, this.gridButtonHeight, "");
        this.salesRepSelectedDrawable = program.getGraphicImage("SELECT_SHIFT_TILL_INUSE_BUTTON", this.gridButtonWidth, this.gridButtonHeight, "");
        // Each drawable is requested at the size just computed, so these loads must follow the
        // sizing steps above.
        this.cancelButtonDrawable = program.getGraphicImage("SELECT_SHIFT_CANCEL_BUTTON", this.cancelButtonWidth, this.cancelButtonHeight, "");
   	}
	
	/**
	 * Positions the window from the pixel values set in initialize. With LEFT|TOP gravity, x and y
	 * are offsets from the top-left corner. The window adds pad on each side and is raised by pad.
	 * The attributes are applied before super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Configure the dialog window
		WindowManager.LayoutParams windowParams;
		windowParams = getWindow().getAttributes();
		windowParams.x = this.viewLeft;
		windowParams.y = this.viewTop - this.pad;
		windowParams.width = this.viewWide + (this.pad * 2);
		windowParams.height = this.viewHigh + (this.pad * 2);
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.horizontalMargin = 0.0f;
		windowParams.verticalMargin = 0.0f;
		windowParams.horizontalWeight = 1.0f;
		windowParams.verticalWeight = 1.0f;
   	
		// Render as a Dialog
		getWindow().setAttributes(windowParams); 
		super.onCreate(savedInstanceState);
	}
}
