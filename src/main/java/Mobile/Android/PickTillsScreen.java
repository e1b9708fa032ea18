/*
 * Builds a full-screen overlay that lists tills so one can be picked for an X-out read or a Z-out
 * reset, then hands the chosen till name to the program object. initialize must run first: it
 * creates the root frame, reads position, size, colour and font settings, and derives the pixel
 * widths that the per-till rows and the layout both read. setData then turns till strings, user
 * records and the names of tills with orders into TillListPanel rows, keeping only tills whose z
 * flag is set. show rebuilds the view tree from those rows each time. Tapping a row marks it
 * selected, and the footer button either resets or reads that till, or opens OpenOrdersDialog when
 * a reset is blocked by open orders.
 */
package Mobile.Android;

import QuasaLix.Till;
import QuasaLix.User;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class PickTillsScreen implements PickTillsScreenBase
{
	AccuPOSCore program;
	static final int colorPink = Color.rgb(240, 128, 128);

	Vector tillsList = null;
	
    FrameLayout main = null;
    LinearLayout mainView = null;
    
    /**
     * Position and size of the screen as percentages of the device screen, read from settings in
     * initialize and converted to pixels there.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    
    /**
     * Pixel size and offset of the overlay, derived from width, height, top and left in initialize
     * and reused by show for every section.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    
    /**
     * Width of the white till table, 80% of the overlay width. The four column widths below split
     * it 20/5/35/40, so they add up to the whole table.
     */
    int tillsListWidth = 0;
    
    float tillWide = 0;
    float statusCBWide = 0;
    float statusWide = 0;
    float nameWide = 0;
    
    /**
     * Chosen from the "Orientation" setting. Both initialize and show pass it to the screen-size
     * lookup, and show also sets the device orientation from it.
     */
    public boolean portrait = true;
	
    int fontLargeSize = 20;
    float fontMediumSize = 18;
    float fontSmallSize = 14;
    Typeface typeface = null;
    
    int background = 0;
    int panelBackgroundColor = 0;
    int textColor = Color.WHITE;
    int buttonColor = Color.GRAY;
    
    /**
     * When true, the screen performs an X-out read instead of a Z-out reset. It changes the titles
     * and button text, and it lets a till with open orders go through without the dialog.
     */
    boolean xOnly = false;
    ArrayList users = null;
    /**
     * Till names that still have open orders. setData checks each till name against this list with
     * contains, so the match is exact and case-sensitive.
     */
    ArrayList tillsWithOrders = null;
    
    Vector tills = null;
    /**
     * Rows built by setData, in the order of the tills vector, skipping tills without the z flag.
     * show tags each row with its index here, and setZoutTill scans this list for the selected
     * row.
     */
    Vector tillsPanelList = null;
    /**
     * Holds the rows inside the scroll view. setTillSelected uses its child count as the number of
     * rows to visit.
     */
    LinearLayout listButtonPanel = null;
    
    public PickTillsScreen(AccuPOSCore pos)
    {
    	program = pos;
    }

	public void setXonly(boolean value)
	{
		xOnly = value;
	}

	/**
	 * Does nothing before initialize has created the frame. The frame stays attached to the
	 * program view, so show can reveal it again.
	 */
	public void hide()
	{
		if (main != null)
			main.setVisibility(View.INVISIBLE);
	}
	public boolean isShowing()
	{
		if (main != null && main.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}
	
	public void showScreen()
	{
		show();
	}
	
    /**
     * Throws a NullPointerException if initialize has not run, because main is created there. It
     * also needs setData to have filled tillsPanelList. The overlay is split vertically into a 20%
     * header, a 60% table section and a 20% footer, each sized in pixels from viewWide and
     * viewHigh.
     */
    public void show()
    {
    	// Clears the layout from any earlier call, so the sections below are not stacked under an
    	// old copy.
    	main.removeAllViews();
    	
		// Set orientation
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		main.setFocusable(false);

		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		mainView.setBackgroundColor(background);
		mainView.setOrientation(LinearLayout.VERTICAL);

		Point point = 	program.getDeviceScreenSize(portrait, false);
		int screenWide = point.x;
		int screenHigh = point.y;

		int panelWidth = 0;
		int panelHeight = 0;
		FrameLayout.LayoutParams mainParms = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainParms.setMargins(0, 0, 0, 0);
        mainParms.gravity = Gravity.TOP;

        // Header
        
        int headerHeight = (int)(viewHigh * 0.20);
        LinearLayout.LayoutParams headerParms = new LinearLayout.LayoutParams(viewWide, headerHeight);
        headerParms.weight = (float) 0.01;
        LinearLayout header = new LinearLayout(program.getContext());
    	header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	header.setOrientation(LinearLayout.HORIZONTAL);
        mainView.addView(header, headerParms);
		
    	TextView label = new TextView(program.getContext());
    	if (this.xOnly)
    		label.setText(program.getLiteral("X-Out Read"));
    	else
    		label.setText(program.getLiteral("Z-Out Reset"));
		label.setTypeface(typeface);
		label.setTextSize(fontLargeSize);
		label.setPadding(20, 0, 10, 0);
		label.setTextColor(Color.WHITE);
		header.addView(label);

        // Till list section
        
        int listHeight = (int)(viewHigh * 0.60);
        panelWidth = (int)(viewWide);
        panelHeight = (int)(listHeight);

        LinearLayout.LayoutParams listPanelParms = new LinearLayout.LayoutParams(panelWidth, panelHeight);
        listPanelParms.weight = (float) 0.01;
        LinearLayout listPanel = new LinearLayout(program.getContext());
        listPanel.setGravity(Gravity.CENTER);
        listPanel.setOrientation(LinearLayout.HORIZONTAL);
        listPanel.setBackgroundColor(background);
        mainView.addView(listPanel, listPanelParms);
		
        // The table is narrower than the section (tillsListWidth is 80% of viewWide), and the
        // section's CENTER gravity centres it horizontally.
        LinearLayout.LayoutParams listParms = new LinearLayout.LayoutParams(tillsListWidth, panelHeight);
        LinearLayout list = new LinearLayout(program.getContext());
        list.setGravity(Gravity.CENTER);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        listPanel.addView(list, listParms);

		// Scrollable list of till panels . . .
		
		final ScrollView  tillsScroll = new ScrollView(program.getContext());
		tillsScroll.setBackgroundColor(panelBackgroundColor);;
		tillsScroll.setLayoutParams(new ViewGroup.LayoutParams(tillsListWidth, ViewGroup.LayoutParams.MATCH_PARENT));	
		tillsScroll.setVerticalScrollBarEnabled(false);
		tillsScroll.setHorizontalScrollBarEnabled(false);
		tillsScroll.setScrollbarFadingEnabled(false);
		tillsScroll.setVerticalFadingEdgeEnabled(false);
		
		listButtonPanel = new LinearLayout(program.getContext());
		listButtonPanel.setGravity(Gravity.CENTER);
		listButtonPanel.setOrientation(LinearLayout.VERTICAL);

        // Two pixels narrower than the table to allow for the 1-pixel left and right padding of
        // innerPanel, which holds the scroll view.
        LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(tillsListWidth - 2, LinearLayout.LayoutParams.WRAP_CONTENT);

		int tillsSize = tillsPanelList.size();
		
		for (int index=0; index < tillsSize; index++)
		{
			TillListPanel tillPanel = (TillListPanel)tillsPanelList.get(index);
			// The tag is the row's index in tillsPanelList. setTillSelected compares tags to find
			// the tapped row, and the row's own index there to repaint it.
			tillPanel.setTag(index);
			tillPanel.setBackgroundColor(Color.WHITE);
			tillPanel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					setTillSelected(view);
				}						
			});

			listButtonPanel.addView(tillPanel, parms1);
		}
				
		// The scroll view holds the single vertical panel of rows, so a list taller than the 90%
		// area can be scrolled.
		tillsScroll.addView(listButtonPanel);

		// Heading row whose three cells use the same widths as the row cells, so headings line up
		// with the columns below them.
		LinearLayout layoutPanel = new LinearLayout(program.getContext());
		layoutPanel.setOrientation(LinearLayout.HORIZONTAL);
		layoutPanel.setBackgroundColor(background);
		layoutPanel.setPadding(0, 0, 0, 1);

    	TextView headerView1 = new TextView(program.getContext());
    	headerView1.setText(program.getLiteral("Till"));
    	headerView1.setTypeface(typeface);
    	headerView1.setTextSize(fontMediumSize);
    	headerView1.setPadding(0, 5, 0, 5);
    	headerView1.setBackgroundColor(background);
    	headerView1.setGravity(Gravity.LEFT);
    	headerView1.setTextColor(Color.WHITE);

    	TextView headerView2 = new TextView(program.getContext());
    	headerView2.setText(program.getLiteral("Status"));
    	headerView2.setTypeface(typeface);
    	headerView2.setTextSize(fontMediumSize);
    	headerView2.setPadding(0, 5, 0, 5);
    	headerView2.setBackgroundColor(background);
    	headerView2.setGravity(Gravity.CENTER_HORIZONTAL);
    	headerView2.setTextColor(Color.WHITE);
    	
    	TextView headerView3 = new TextView(program.getContext());
    	headerView3.setText(program.getLiteral("Name"));
    	headerView3.setTypeface(typeface);
    	headerView3.setTextSize(fontMediumSize);
    	headerView3.setPadding(0, 5, 0, 5);
    	headerView3.setBackgroundColor(background);
    	headerView3.setGravity(Gravity.LEFT);
    	headerView3.setTextColor(Color.WHITE);
    	
    	int cellHeight = (int)(listHeight * 0.10);
    	LinearLayout.LayoutParams layoutParms1 = new LinearLayout.LayoutParams((int)(tillWide), cellHeight);
    	layoutParms1.setMargins(10, 0, 0, 0);
    	layoutPanel.addView(headerView1, layoutParms1);

    	// The Status heading spans both the checkbox column and the status text column, because
    	// the rows give those two fields separate cells.
    	LinearLayout.LayoutParams layoutParms2 = new LinearLayout.LayoutParams((int)(statusCBWide) + (int)(statusWide), cellHeight);
    	layoutParms2.setMargins(0, 0, 0, 0);
    	layoutPanel.addView(headerView2, layoutParms2);

    	LinearLayout.LayoutParams layoutParms3 = new LinearLayout.LayoutParams((int)(nameWide), cellHeight);
    	layoutParms3.setMargins(0, 0, 0, 0);
    	layoutPanel.addView(headerView3, layoutParms3);
    	
		LinearLayout innerPanel = new LinearLayout(program.getContext());
		innerPanel.setGravity(Gravity.CENTER);
		innerPanel.setOrientation(LinearLayout.VERTICAL);
		innerPanel.setPadding(1, 0, 1, 1);

		LinearLayout.LayoutParams layoutParms4 = new LinearLayout.LayoutParams(tillsListWidth, cellHeight);
    	layoutParms4.weight = (float) 0.01;
    	list.addView(layoutPanel, layoutParms4);

        // The heading row takes 10% of the section height and the scroll area takes the other 90%.
        LinearLayout.LayoutParams layoutParms5 = new LinearLayout.LayoutParams(tillsListWidth, (int)(listHeight * 0.90));
    	layoutParms5.weight = (float) 0.01;
    	innerPanel.addView(tillsScroll, layoutParms5);

    	list.addView(innerPanel);
		
		// Footer
        
        headerHeight = (int)(viewHigh * 0.20);
        LinearLayout.LayoutParams headerFooter = new LinearLayout.LayoutParams(viewWide, headerHeight);
        headerFooter.weight = (float) 0.01;
        LinearLayout footer = new LinearLayout(program.getContext());
    	footer.setGravity(Gravity.CENTER);
    	footer.setOrientation(LinearLayout.VERTICAL);
        mainView.addView(footer, headerFooter);
		
    	TextView footerView = new TextView(program.getContext());
    	if (this.xOnly)
    		footerView.setText(program.getLiteral("(Select which Till to read and press the X-out button)"));
    	else
    		footerView.setText(program.getLiteral("(Select which Till to reset and press the Z-out button)"));
    	footerView.setTypeface(typeface);
    	footerView.setTextSize(fontMediumSize);
    	footerView.setPadding(20, 0, 10, 0);
    	footerView.setGravity(Gravity.CENTER);
    	footerView.setTextColor(Color.WHITE);
		
		LinearLayout.LayoutParams parmsFooter = new LinearLayout.LayoutParams(viewWide, (headerHeight / 2));
        parmsFooter.weight = (float) 0.01;
		footer.addView(footerView, parmsFooter);
		
		// The drawable is looked up by name at run time. getIdentifier returns 0 when no such
		// drawable exists, and setBackgroundResource(0) then leaves the button with no background
		// image.
		int imageResourceID1 = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());

		Button button = new Button(program.getContext());
		if (this.xOnly)
			button.setText(program.getLiteral("X-out"));
		else
			button.setText(program.getLiteral("Z-out"));
        button.setGravity(Gravity.CENTER);
        button.setTextSize(fontLargeSize);
    	if (typeface != null)
    		button.setTypeface(typeface);
        button.setTextColor(Color.BLACK);
        button.setBackgroundResource(imageResourceID1);

        button.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View view)
			{
   				// All the selection checks and the choice between read, reset and the open-orders
   				// dialog happen in setZoutTill.
   				setZoutTill();
			}
	    });
        LinearLayout.LayoutParams parmsFooter2 = new LinearLayout.LayoutParams((viewWide / 5), (headerHeight / 2));
		parmsFooter2.setMargins(0, 5, 0, (headerHeight / 5));
        parmsFooter2.weight = (float) 0.01;
		footer.addView(button, parmsFooter2);
		
		main.addView(mainView, mainParms);
		
		main.setVisibility(View.VISIBLE);
		// Brings the overlay above other children of the program view that share its parent.
		main.bringToFront();
		
		mainView.invalidate();
    }

    /**
     * Must run before setData and show, because the row constructor and show both read the column
     * widths and fonts set here. When settings is null, every setting keeps its field default and
     * typeface stays null. The frame is added to the program view hidden, and show fills and
     * reveals it later.
     */
    public void initialize(Hashtable settings)
    {
    	main = new FrameLayout(program.getContext());
		main.setFocusable(false);
		// Consumes every touch on the frame, so taps on empty parts of the overlay never reach the
		// views beneath it.
		main.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent event)
	    	{
				// Intercept touches
				return true;
	    	}
		});
		
		if (settings != null)
		{
			// Position and size values are parsed with no try block, so a non-numeric value throws
			// NumberFormatException out of initialize. Empty or missing values keep 0.
			String conversion = (String)settings.get("Top");
			if (conversion != null && conversion.length() > 0)
				top = Integer.parseInt(conversion);
			
			conversion = (String)settings.get("Left");
			if (conversion != null && conversion.length() > 0)
				left = Integer.parseInt(conversion);
			
			conversion = (String)settings.get("Width");
			if (conversion != null && conversion.length() > 0)
				width = Integer.parseInt(conversion);
			
			conversion = (String)settings.get("Height");
			if (conversion != null && conversion.length() > 0)
				height = Integer.parseInt(conversion);
			
			String orientation = (String)settings.get("Orientation");
		    if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
		    	portrait = false;

			// Set the colors for the form
			String backgroundColor = (String)settings.get("BackgroundColor");
			if (backgroundColor != null && backgroundColor.length() > 0)
			{
				try
				{
					background = Color.parseColor(backgroundColor);
				}
				catch(Exception err)
				{
					background = 0;
				}
			}
			
			backgroundColor = (String)settings.get("PanelBackgroundColor");
			if (backgroundColor != null && backgroundColor.length() > 0)
			{
				try
				{
					panelBackgroundColor = Color.parseColor(backgroundColor);
				}
				catch(Exception err)
				{
					panelBackgroundColor = 0;
				}
			}
			
		    // Get the typeface for the textboxes
			String fontFlename = (String)settings.get("FontName");
			// The default, or any name with the prefix, is treated as a system font. Underscores
			// in the setting become spaces, since the name is used as a font family or file name.
			String fontname = "android:arial";
			if (fontFlename != null && fontFlename.length() > 0)
				fontname = fontFlename.replaceAll("_", " ");
						
			String fontstyle = (String)settings.get("FontStyle");
			String size = (String)settings.get("FontLargeSize");
			if (size != null && size.length() > 0)
			{
				try { fontLargeSize = Integer.parseInt(size); }
				catch(NumberFormatException err) { fontLargeSize = 20; }
			}
			
			// "FontSize" is read only when "FontMediumSize" is missing or empty. A value that is
			// not a number restores the default of 18.
			size = (String)settings.get("FontMediumSize");
			if (size == null || size.length() == 0)
				size = (String)settings.get("FontSize");

			if (size != null && size.length() > 0)
			{
				try { fontMediumSize = Integer.parseInt(size); }
				catch(NumberFormatException err) { fontMediumSize = 18; }
			}
			
			size = (String)settings.get("FontSmallSize");
			if (size != null && size.length() > 0)
			{
				try { fontSmallSize = Integer.parseInt(size); }
				catch(NumberFormatException err) { fontSmallSize = 14; }
			}
			
			if (fontstyle == null) 
				fontstyle = "Plain";

			// Any style other than the three recognised names, compared case-insensitively, gives
			// Typeface.NORMAL.
			int style = Typeface.NORMAL;
			if (fontstyle.compareToIgnoreCase("BOLD") == 0) style = Typeface.BOLD;
			if (fontstyle.compareToIgnoreCase("ITALIC") == 0) style = Typeface.ITALIC;
			if (fontstyle.compareToIgnoreCase("BOLDITALIC") == 0) style = Typeface.BOLD_ITALIC;
			
			if (fontname.toLowerCase().contains("android:"))
	    	{
		    	// Drops the eight characters of "android:", so "android:arial" becomes the family
		    	// name "arial".
		    	fontname = fontname.substring(8);
		    	typeface = Typeface.create(fontname, style);
	    	}
			else
			{
				// Other names are loaded from the app assets as a lowercase .ttf file. If loading
				// fails, a toast reports it and typeface stays null.
				fontFlename = fontname + ".ttf";
				try{
					typeface = Typeface.createFromAsset(program.getAssets(), fontFlename.toLowerCase());
				}
				catch(Exception e)
				{
					Toast.makeText(program.getContext(), "Font " + fontFlename + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}				
		}

		Point point = 	program.getDeviceScreenSize(portrait, false);
		int screenWide = point.x;
		int screenHigh = point.y;

		// Integer division happens before Math.round, so the result is truncated. For example,
		// width 50 on a 1000-pixel-wide screen gives 500, then tillsListWidth 400 and columns of
		// 80, 20, 140 and 160.
		int cellWide = Math.round(width * screenWide / 100);
		int cellHigh = Math.round(height * screenHigh / 100);
		
		tillsListWidth = (int)(cellWide * 0.8);

		tillWide = tillsListWidth * 0.20f;
		statusCBWide = tillsListWidth * 0.05f;
		statusWide = tillsListWidth * 0.35f;
		nameWide = tillsListWidth * 0.40f;
		
    	viewWide = Math.round(width * screenWide / 100);
    	viewHigh = Math.round(height * screenHigh / 100);
    	
    	// Top and left are percentages of the screen too. For example, left 25 on a
    	// 1000-pixel-wide screen gives a left margin of 250.
    	viewTop = Math.round( (screenHigh * top) / 100);
    	viewLeft = Math.round( (screenWide * left) / 100);
        
    	FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(viewWide, viewHigh);
        parms.setMargins(viewLeft, viewTop, 0, 0);
        parms.gravity = Gravity.TOP;
    	
        program.addView(main, parms);
        // Hidden until show is called. isShowing reports false until then.
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs initialize to have run, because TillListPanel reads the column widths and fonts. Each
     * call replaces tillsPanelList with new rows, and Zreset is not read. A null tills vector,
     * orders list or user list throws a NullPointerException.
     */
    public void setData(ArrayList userlist, ArrayList orders, Vector tills, boolean Zreset)
    {
    	this.users = userlist;
    	this.tillsWithOrders = orders;
    	this.tills = tills;

		int tillsSize = tills.size();

		tillsPanelList = new Vector();

		for (int index=0; index < tillsSize; index++)
		{
			String str = (String)tills.get(index);
			// Each entry is a till description string, parsed by the Till constructor. Its name
			// and z flag are the only parts read here.
			Till till = new Till(str);
			boolean tillReady = true;
			String name = till.name;
			String employees = "";
			
			// Find if the till has open orders . . .
			if (tillsWithOrders.contains(till.name))
				tillReady = false;
			
			// Collect the ids of the users on this till . . .
			int userSize = userlist.size();
			
			// Builds a comma-separated list of user ids whose till matches this till name,
			// ignoring case. For example, ids 3 and 7 give "3, 7", and no matches leave the text
			// empty.
			for (int j=0; j < userSize; j++)
			{
				User user = (User)userlist.get(j);
				if (user.till.equalsIgnoreCase(till.name))
				{
					if (employees.length() == 0)
						employees = employees + user.id;
					else
						employees = employees + ", " + user.id;
				}
			}

			// A row is built for every till, but the check below adds only tills with the z flag,
			// so the tags set in show count only listed tills.
			TillListPanel tillPanel = new TillListPanel(program.getContext(), name, tillReady, employees);
			
			// Only list tills whose z flag is set
			if (till.z == true)
				tillsPanelList.add(tillPanel);
		}
    }

	/**
	 * Selection is single. The tapped row becomes yellow and every other row goes back to white,
	 * so at most one row has isSelected set after each tap.
	 */
	private void setTillSelected(View view)
	{
		TillListPanel listPanel = (TillListPanel)view;
		
		// Reads rows from tillsPanelList by position, which works because show added them to
		// listButtonPanel in that same order.
		for (int index=0; index < listButtonPanel.getChildCount(); index++)
		{
			TillListPanel panel = (TillListPanel)tillsPanelList.get(index);
			
			if (panel.getTag() != listPanel.getTag())
			{
				panel.isSelected = false;
				panel.setPanelBackgroundColor();
			}
			else
			{
				panel.isSelected = true;
				panel.setPanelBackgroundColor();
			}
		}
	}
	
	/**
	 * Takes the first row with isSelected set. With no selection, a toast asks the user to pick a
	 * till.
	 */
	private void setZoutTill()
	{
		TillListPanel panel = null;
		int listSize = tillsPanelList.size();
		
		for (int index=0; index < listSize; index++)
		{
			panel = (TillListPanel)tillsPanelList.get(index);
			if (panel.isSelected)
				break;
			else
				panel = null;
		}
		
		if (panel != null)
		{
			// For example, a till marked "Has Open Orders" under Z-out opens the dialog and is not
			// reset. The same till under X-out is read through zResetTill with xOnly true.
			if (panel.isReady == false && xOnly == false)
			{
				OpenOrdersDialog dlg = new OpenOrdersDialog(program);
				dlg.showScreen();
			}
			else
				program.zResetTill(panel.name, xOnly);
		}
		else
		{
			String message = program.getLiteral("No Till selected.");
			Toast.makeText(program.getContext(), message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * One table row for a till: its name, a ready checkbox, status text and the user ids. It is an
	 * inner class because it sizes its cells from the outer screen's column widths and font
	 * settings, so those must be set before any row is built.
	 */
	public class TillListPanel extends LinearLayout
	{
		public String name = "";
		public String servers = "";
		public boolean isReady = true;
		
		public boolean isSelected = false;

		LinearLayout tillPanel = null;
		TextView tillView = null;
		CheckBox statusCheckBox = null;
		TextView statusView = null;
		TextView nameView = null;

		public TillListPanel(Context context, String name, boolean isReady, String servers)
		{
			super(context);
			
			this.setOrientation(LinearLayout.VERTICAL);
			
			this.name = name;
			this.isReady = isReady;
			this.servers = servers;
			
			tillPanel = new LinearLayout(program.getContext());
			tillView = new TextView(context);
            tillView.setText(this.name);
            tillView.setTextColor(Color.BLACK);
            tillView.setBackgroundColor(Color.WHITE);
            tillView.setTextSize(fontMediumSize);
          	tillView.setTypeface(typeface);
            tillView.setSingleLine(true);
            tillView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
          	
			statusCheckBox = new CheckBox(context);
			// The box only mirrors isReady. Making it non-clickable stops the user from toggling
			// it.
			statusCheckBox.setChecked(this.isReady);
			statusCheckBox.setClickable(false);
			statusCheckBox.setTextColor(Color.GREEN);
			statusCheckBox.setBackgroundColor(Color.WHITE);
			statusCheckBox.setGravity(Gravity.CENTER);
            
            statusView = new TextView(context);
            if (this.isReady)
            	statusView.setText(program.getLiteral("Ready"));
            else
            	statusView.setText(program.getLiteral("Has Open Orders"));
            statusView.setTextColor(Color.BLACK);
            statusView.setBackgroundColor(Color.WHITE);
            statusView.setTextSize(fontMediumSize);
          	statusView.setTypeface(typeface);
            statusView.setSingleLine(true);
            statusView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            
            nameView = new TextView(context);
            nameView.setText(this.servers);
            nameView.setTextColor(Color.BLACK);
            nameView.setBackgroundColor(Color.WHITE);
            nameView.setTextSize(fontMediumSize);
          	nameView.setTypeface(typeface);
            nameView.setSingleLine(true);
            nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            
            // Each cell gets the matching column width computed in initialize, so the cells line
            // up under the headings that show builds with the same widths.
            LinearLayout.LayoutParams panelParms1 = new LinearLayout.LayoutParams((int)(tillWide), LinearLayout.LayoutParams.WRAP_CONTENT);
            panelParms1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            panelParms1.setMargins(0, 0, 0, 0);
            
            LinearLayout.LayoutParams panelParms2 = new LinearLayout.LayoutParams((int)(statusCBWide), LinearLayout.LayoutParams.WRAP_CONTENT);
            panelParms2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            panelParms2.setMargins(0, 0, 0, 0);
            
			LinearLayout.LayoutParams panelParms3 = new LinearLayout.LayoutParams((int)(statusWide), LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParms3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			panelParms3.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams panelParms4 = new LinearLayout.LayoutParams((int)(nameWide), LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParms4.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			panelParms4.setMargins(0, 0, 0, 0);
			
			tillView.setPadding(2, 2, 2, 2);
			tillPanel.addView(tillView, panelParms1);
			
			statusCheckBox.setPadding(0, 2, 0, 2);
			tillPanel.addView(statusCheckBox, panelParms2);
			
			statusView.setPadding(2, 2, 2, 2);
			tillPanel.addView(statusView, panelParms3);
			
			nameView.setPadding(2, 2, 2, 2);
			tillPanel.addView(nameView, panelParms4);
			
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(tillsListWidth - 2, LinearLayout.LayoutParams.MATCH_PARENT, 9);
			parms.setMargins(0, 0, 0, 0);
			addView(tillPanel, parms);
		}
		
		/**
		 * Every cell has its own background, which would cover the row colour, so the selection
		 * colour is set on the row and on all four cells.
		 */
		public void setPanelBackgroundColor()
		{
			if (isSelected)
			{
				setBackgroundColor(Color.YELLOW);
				tillView.setBackgroundColor(Color.YELLOW);
				statusCheckBox.setBackgroundColor(Color.YELLOW);
				statusView.setBackgroundColor(Color.YELLOW);
				nameView.setBackgroundColor(Color.YELLOW);
			}
			else
			{
	            setBackgroundColor(Color.WHITE);
	            tillView.setBackgroundColor(Color.WHITE);
				statusCheckBox.setBackgroundColor(Color.WHITE);
				statusView.setBackgroundColor(Color.WHITE);
				nameView.setBackgroundColor(Color.WHITE);
			}
		}
	}
    
    /**
     * Modal notice shown when a Z-out reset is blocked by open orders. It offers to close, or to
     * call the program's loadSave to view the orders. It reads the outer screen's background, font
     * size and typeface.
     */
    public class OpenOrdersDialog extends Dialog
	{
		int dialogWide = 0;
		int dialogHigh = 0;
    	AccuPOSCore program;
    	Context context;
    	
    	public OpenOrdersDialog(AccuPOSCore pos)
		{
			super(pos.getContext());
			// The title bar is removed here in the constructor, because window features must be
			// requested before content is set.
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			program = pos;
			context = pos.getContext();
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    		int deviceWidth = displaymetrics.widthPixels;
    		int deviceHeight = displaymetrics.heightPixels;

    		// The dialog size is kept in fields for laying out the content: half the screen
    		// height, and three quarters of the width in portrait or half in landscape. For
    		// example, a 1200-pixel-wide portrait screen gives dialogWide 900.
    		if (program.isScreenPortrait())
    		{
    			dialogHigh = deviceHeight / 2;
    			dialogWide = (deviceWidth / 4) * 3;
    		}
    		else
    		{
    			dialogHigh = deviceHeight / 2;
    			dialogWide = deviceWidth / 2;
    		}    			
    	}
    	
        /**
         * Runs when show is first called, and applies the same size rules to the window itself, so
         * the window matches the dialogWide and dialogHigh used by the layout.
         */
        @Override
        protected void onCreate(Bundle params)
        {
        	super.onCreate(params);
    		
    		DisplayMetrics displaymetrics = new DisplayMetrics();
    		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    		int deviceWidth = displaymetrics.widthPixels;
    		int deviceHeight = displaymetrics.heightPixels;
    		
    		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();

    		if (program.isScreenPortrait())
    		{
	    		wmlp.height = deviceHeight / 2;
	    		wmlp.width = (deviceWidth / 4) * 3;
	    	}
	    	else
	    	{
	    		wmlp.height = deviceHeight / 2;
	    		wmlp.width = deviceWidth / 2;
	    	}
    		
    		wmlp.gravity = Gravity.CENTER;
    		wmlp.horizontalMargin = 0;
    		wmlp.verticalMargin = 0;
    		wmlp.horizontalWeight = 1;
    		wmlp.verticalWeight = 1;
            
    		this.getWindow().setAttributes(wmlp);
        }
        
        /**
         * Builds the content, then calls show. The message and the divider line are each four
         * fifths of dialogWide wide, with a tenth of dialogWide as side margin. For example,
         * dialogWide 900 gives a width of 720 and margins of 90.
         */
        public void showScreen()
        {	
    		LinearLayout.LayoutParams parms;
    		
    		LinearLayout layout = new LinearLayout(context);
    		layout.setOrientation(LinearLayout.VERTICAL);
    		
    		// Message that the till still has open orders
    		TextView message = new TextView(context);
    		// Each line is translated on its own with getLiteral, and the CR LF pairs set the line
    		// breaks and blank lines of the notice.
    		String text = program.getLiteral("This till has orders which are open") + "\r\n\r\n";
    		text = text + program.getLiteral("All open orders on this till must be loaded") + "\r\n";
    		text = text + program.getLiteral("and closed by either tendering or voiding") + "\r\n";
    		text = text + program.getLiteral("the sale before it can be reset") + "\r\n\r\n";
    		message.setText(text);
    		message.setTextColor(Color.WHITE);
    		message.setBackgroundColor(background);
    		message.setTextSize(fontLargeSize);
    		message.setTypeface(typeface);
    		message.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    		parms = new LinearLayout.LayoutParams(this.dialogWide - (this.dialogWide / 5), LinearLayout.LayoutParams.WRAP_CONTENT);
    		parms.gravity = Gravity.CENTER_HORIZONTAL;
    		parms.setMargins(this.dialogWide / 10, this.dialogWide / 10, this.dialogWide / 10, 0);
    		layout.addView(message, parms);
    		
            // Horizontal line
    		ImageView image = new ImageView(context);
    		image.setScaleType(ImageView.ScaleType.FIT_XY);
    		// Drawables are found by name. An unknown name gives 0, which leaves the view with no
    		// background.
    		int imageResourceID5 = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
    		image.setBackgroundResource(imageResourceID5);
    		parms = new LinearLayout.LayoutParams(this.dialogWide - (this.dialogWide / 5), LinearLayout.LayoutParams.WRAP_CONTENT);
    		parms.gravity = Gravity.CENTER_HORIZONTAL;
    		parms.setMargins(this.dialogWide / 10, 0, this.dialogWide / 10, 0);
    		layout.addView(image, parms);
    	
	        LinearLayout buttonPanel = new LinearLayout(context);
	        buttonPanel.setGravity(Gravity.CENTER);
	        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
	    	int imageResourceID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    	
	    	Button button = new Button(context);
	    	button.setText(program.getLiteral("OK"));
	    	button.setGravity(Gravity.CENTER);
	    	button.setTextSize(fontLargeSize);
	    	button.setTextColor(Color.BLACK);
	    	button.setTypeface(typeface);
	    	button.setBackgroundResource(imageResourceID);
	    	button.setOnClickListener(new Button.OnClickListener()
	        {
				public void onClick(View view)
				{
					dismiss();
				}
		    });
	    	// Both buttons are a third of dialogWide wide. The second one has a left margin of a
	    	// tenth of dialogWide, which keeps a gap between them.
	    	parms = new LinearLayout.LayoutParams(this.dialogWide/3, LinearLayout.LayoutParams.MATCH_PARENT);
	    	parms.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	    	parms.setMargins(0, 30, 0, 30);
	    	buttonPanel.addView(button, parms);
	    	
	    	button = new Button(context);
	    	button.setText(program.getLiteral("View Open Orders"));
	    	button.setGravity(Gravity.CENTER);
	    	button.setTextSize(fontLargeSize);
	    	button.setTextColor(Color.BLACK);
	    	button.setTypeface(typeface);
	    	button.setBackgroundResource(imageResourceID);
	    	button.setOnClickListener(new Button.OnClickListener()
	        {
				public void onClick(View view)
				{   
					// Calls loadSave to show the open orders, then dismisses this notice. The till
					// list screen is left as it was.
					program.loadSave();
					dismiss();
				}
		    });
	    	parms = new LinearLayout.LayoutParams(this.dialogWide/3, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	parms.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	    	parms.setMargins((this.dialogWide/10), 30, 0, 30);
	    	buttonPanel.addView(button, parms);
	    	
	        parms = new LinearLayout.LayoutParams(this.dialogWide - (this.dialogWide/15), LinearLayout.LayoutParams.WRAP_CONTENT);
	        parms.gravity = Gravity.BOTTOM | Gravity.LEFT;
	        parms.setMargins(0, 0, 0, 0);
	    	layout.addView(buttonPanel, parms);
	
	    	parms = new LinearLayout.LayoutParams(this.dialogWide, LinearLayout.LayoutParams.MATCH_PARENT);
	        parms.gravity =  Gravity.CENTER;
		 	parms.setMargins(0, 0, 0, 0);
	        // The content is set before show, so onCreate, which runs during show, only adjusts
	        // the window attributes.
	        setContentView(layout, parms);
	        
	        show();
        }
	}
}
