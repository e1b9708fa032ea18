/*
 * Builds and runs a full-screen overlay for picking a past order to reprint. The overlay has a
 * header, a grid of order tiles and two button rows, plus a search layer for choosing a till and a
 * date that is rebuilt each time it opens. initialize reads layout, color and font settings from a
 * table and lays out the main views once. show clears the grid and asks the host for the current
 * user's orders. setOrders takes an order list, filters and sorts it, retitles the header and
 * installs a new grid adapter. The flags showAllUserOrders and showTillOrders are shared between
 * the button handlers and setOrders to pick the header text, while gift and summarize carry the
 * print options into the reprint call made when a tile is tapped.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.Till;
import QuasaLix.User;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every view is kept as a field so that setOrders, the search layer and the click handlers can
 * reach and restyle it later; initialize must run before show or setOrders, since both touch views
 * it creates.
 */
public class SelectReprintOrderScreen implements SelectReprintOrderScreenBase{

	/**
	 * Host object that supplies the context, translated literals, access checks, screen size, till
	 * data and order requests; it is fixed at construction.
	 */
	AccuPOSCore program;
	/**
	 * Full-screen root added to the host; mainPanel and, once opened, searchMain are stacked
	 * inside it.
	 */
	FrameLayout main = null;
	LinearLayout mainPanel = null;
	LinearLayout headerLayout = null;
	RelativeLayout buttonPanelTop = null;
	RelativeLayout buttonPanelBottom = null;
	GridView gridView = null;
	TextView headerTextView = null;
	Button allUsersButton = null;
	Button searchReceiptsButton = null;
	Button giftYesButton = null;
	Button giftNoButton = null;
	TextView giftTextView;

	Button summarizeYesButton = null;
	Button summarizeNoButton = null;
	TextView summarizeTextView;

	
	
	Button scrollDownButton = null;
	Button scrollUpButton = null;
	LinearLayout searchMain = null;
	LinearLayout searchPanel = null;
	LinearLayout searchHeaderLayout = null;
	LinearLayout tillSelectPanel = null;
	LinearLayout dateSelectPanel = null;
	RelativeLayout searchButtonPanel = null;
	Button cancelButton = null;
	Button searchButton = null;
	TextView dateTextView = null;
	ListView tillList = null;
	DatePickerDialog datePickerDialog = null;
	TillsAdapter tillsAdapter = null;
	

	/**
	 * Position and size of the panel as percentages of the screen, read from the Top, Left, Width
	 * and Height keys; each stays 0 if its key is missing.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * The same box in pixels, computed in initialize from the percentages and the device screen
	 * size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Layout units derived from the pixel box: column is an eighth of the width less padding, row
	 * is an eighth of the height, and buttons and header are two thirds of a row.
	 */
	int column = 0;
	int row = 0;
	int padding = 0;
	int buttonHigh = 0;
	int headerHigh = 0;
	public boolean portrait = true;
	int textColor = Color.WHITE;
	int buttonColor = Color.GRAY;
	int borderColor = Color.CYAN;
	int fontSize = 14;
	float fontMediumSize = 12.599999F;
	float fontSmallSize = 9.8F;
	Typeface typeface = null;
	int background = Color.TRANSPARENT;
	int selectedColor = Color.parseColor("#B7D5E6");
	/**
	 * Filtered, sorted orders shown in the grid; replaced with a new Vector on every setOrders
	 * call.
	 */
	Vector orderList = null;
	/**
	 * Till choice rows for the search layer, with index 0 being All Tills; rebuilt on each open
	 * and null until the first one, which getTillSelected treats as no selection.
	 */
	Vector tillPanels = null;
	
	/**
	 * Print options passed to reprintReceipt; hide resets both to false, and setOrders also resets
	 * gift.
	 */
	boolean gift = false;
	boolean summarize =false;

	/**
	 * showAllUserOrders records which list the toggle button last asked for and picks the header;
	 * showTillOrders is set by Search so the next setOrders builds a till-and-date title;
	 * showSummarize decides whether initialize attaches the summarize row.
	 */
	boolean showAllUserOrders = false;
	boolean showTillOrders = false;
	boolean showSummarize = false;
	
	boolean reprintSignatureSlip = false;
	
	public SelectReprintOrderScreen(AccuPOSCore program)
	{
		this.program = program;
	}
	
	public void show()
	{
		// Both view flags are cleared so the header goes back to the current user's shift list.
		showAllUserOrders = false;
		showTillOrders = false;
		
		// Whether the summarized receipt option is offered
		showSummarize=program.getSummarizeReceiptText();
		
		// Clearing first drops any list left from the last visit; setOrders(null) also retitles
		// the header and closes a search layer if one was built, all before the new request goes
		// out.
		setOrders(null);						
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		// Requests the current user's orders with no till and no date filter.
		program.getFilteredOrders(program.getCurrentUser().id, "", null, false);
	}
			
	public void hide()
	{
		// Only hides the overlay, so the views stay built for the next show; the print options go
		// back to No so a later reprint starts from the defaults.
		main.setVisibility(View.INVISIBLE);
		this.gift=false;
		this.summarize=false;
		
	}
		
	public boolean isShowing()
	{		
		// Returns false before initialize, when main has not been created yet.
		return main != null && main.getVisibility() == View.VISIBLE;
	}
	
	
	public void initialize(Hashtable table)
	{		
		
		// Root, grid and header are created before the settings block because it sets the grid
		// background and spacing.
		main = new FrameLayout(program.getContext());		
		gridView = new GridView(program.getContext());
		headerLayout = new LinearLayout(program.getContext());
		
		main.setFocusable(false);
		gridView.setFocusable(false);
		headerLayout.setFocusable(false);
		
		String s;
		
		// With no table, none of the settings below are read, the field defaults stay, and main is
		// not added to the host.
		if (table != null){
			
			// Each of these four keys is read only when present and non-empty; a value that is not
			// a whole number makes Integer.parseInt throw NumberFormatException out of initialize.
			s = (String)table.get("Top");				
			if (s != null && s.length() > 0)
				top = Integer.parseInt(s);
			
			s = (String)table.get("Left");				
			if (s != null && s.length() > 0)
				left = Integer.parseInt(s);
				
			s = (String)table.get("Width");				
			if (s != null && s.length() > 0)
				width = Integer.parseInt(s);
			
			s = (String)table.get("Height");				
			if (s != null && s.length() > 0)
				height = Integer.parseInt(s);
			
			// Any value other than Landscape, ignoring case, leaves portrait true.
			s = (String)table.get("Orientation");
			if (s.compareToIgnoreCase("Landscape") == 0)
				portrait = false;	
		
			// Boolean.parseBoolean yields true only for the text true in any letter case; any
			// other text gives false.
			s = (String)table.get("ReprintSignatureSlip");
			if(s!=null&&!s.isEmpty()){
				try{
					this.reprintSignatureSlip = Boolean.parseBoolean(s);
				}catch(Exception e){
					reprintSignatureSlip = false;
				}

			}
			
			// Color.parseColor throws IllegalArgumentException on an unknown color; each color key
			// then falls back to its own value, for example transparent here and cyan for
			// SelectedColor.
			s = (String)table.get("BackgroundColor");				
			if (s != null && s.length() > 0)				
				try{
					gridView.setBackgroundColor(Color.parseColor(s));
					background = Color.parseColor(s);
				}catch(Exception e){
					gridView.setBackgroundColor(Color.TRANSPARENT);
					background = Color.TRANSPARENT;
				}
				
			s = (String)table.get("SelectedColor");				
			if (s != null && s.length() > 0)				
				try{
					selectedColor = Color.parseColor(s);
				}catch(Exception e){
					selectedColor = Color.CYAN;
				}
			
			s = (String)table.get("TextColor");				
			if (s != null && s.length() > 0)
				try{
					textColor = Color.parseColor(s);
				}catch(Exception e){
					textColor = Color.BLACK;
				}
				
			s = (String)table.get("ButtonColor");				
			if (s != null && s.length() > 0)				
				try{
					buttonColor = Color.parseColor(s);
				}catch(Exception e){
					buttonColor = Color.TRANSPARENT;
				}
				
			s = (String)table.get("BorderColor");				
			if (s != null && s.length() > 0)				
				try{
					borderColor = Color.parseColor(s);
				}catch(Exception e){
					borderColor = Color.CYAN;
				}
				
			// FontName defaults to a system family; underscores in the key become spaces, so
			// Open_Sans becomes Open Sans.
			String fontName = "android:arial";				
			s = (String)table.get("FontName");				
			if (s != null && s.length() > 0)				
				fontName = s.replaceAll("_", " ");
				
			String fontStyle = (String)table.get("FontStyle");				
					
			s = (String)table.get("FontSize");				
			if (s != null && s.length() > 0)
				try{
					fontSize = Integer.parseInt(s);
				}catch (NumberFormatException e){
					fontSize = 14;
				}
			
			// Medium and small sizes are parsed as integers, so 13 gives 13.0, while 12.6 throws
			// NumberFormatException and restores the default.
			s = (String)table.get("FontMediumSize");				
			if (s != null && s.length() > 0)
				try{
					fontMediumSize = Integer.parseInt(s);
				}catch (NumberFormatException e){
					fontMediumSize = 12.599999F;
				}
			
			s = (String)table.get("FontSmallSize");				
			if (s != null && s.length() > 0)
				try{
					fontSmallSize = Integer.parseInt(s);
				}catch (NumberFormatException e){
					fontSmallSize = 9.8F;
				}
						
			// style follows the Typeface constants: 0 normal, 1 bold, 2 italic, 3 bold italic; a
			// missing or unknown FontStyle stays 0.
			int style = 0;
			if (fontStyle == null)
				fontStyle = "Plain";
			
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = 1;
			
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = 2;
			
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = 3;
			
			// A name containing android: is treated as a system family and its first eight
			// characters are cut, so android:arial creates arial. Any other name gets .ttf, is
			// lower-cased and loaded from the app assets. If loading fails, a toast is shown and
			// typeface stays null, so the views keep their default font.
			if (fontName.toLowerCase().contains("android:")){
				typeface = Typeface.create(fontName.substring(8), style);
			}else{
				fontName += ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				}
				catch(Exception e)
				{							
					Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			
			gridView.setPadding(10, 10, 10, 10);
			gridView.setVerticalSpacing(10);
			gridView.setHorizontalSpacing(10);			
												
			// main fills the host; the visible panel's size and place come from the params and
			// margins set below.
			program.addView(main, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
				
		// Screen size in pixels for the chosen orientation, the basis for every percentage below.
		Point p = program.getDeviceScreenSize(portrait, false);
		
		int wide = p.x;
		int high = p.y;
		
		// Percentages are applied with integer arithmetic, so any fraction is dropped before
		// rounding; width 80 on a 1280-pixel screen gives viewWide 1024, and height 90 on 800
		// gives viewHigh 720.
		viewWide = Math.round((width * wide) / 100);
		viewHigh = Math.round((height * high) / 100);			
		viewTop = Math.round((high * top) / 100);
		viewLeft = Math.round((wide * left) / 100);
		
		// Continuing the example: padding is 1024 / 80 = 12, column is 128 - 12 = 116, row is 90,
		// and buttonHigh and headerHigh are both 30 * 2 = 60.
		padding = viewWide / 80;
		column = (viewWide / 8) - padding;
		row = viewHigh / 8;
		buttonHigh = (row / 3) * 2;
		headerHigh = (row / 3) * 2;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
								
		mainPanel = new LinearLayout(program.getContext());
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setOnClickListener(new View.OnClickListener() {
							
			public void onClick(View v)
			{				
				// Consume clicks so they do not reach views underneath
			}							
		});
		
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
		headerParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams headerTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerTextParams.setMargins(10, 0, 0, 0);
		headerTextParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				
		headerTextView = new TextView(program.getContext());
		headerTextView.setText(program.getLiteral("Current Shift Receipts for"));
		headerTextView.setTextSize(fontSize);
		headerTextView.setTextColor(Color.WHITE);
		headerTextView.setTypeface(typeface);
		headerTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		headerLayout.addView(headerTextView, headerTextParams);
		mainPanel.addView(headerLayout, headerParams);
				
		// The grid gets the height left after the header and the two button rows: 720 - (2 * 90 +
		// 60) = 480 in the example.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHigh - (row * 2 + headerHigh));
		mainPanel.addView(gridView, gridParams);
		
		allUsersButton = new Button(program.getContext());
		// Ids are set so that RelativeLayout rules can place siblings RIGHT_OF this view.
		allUsersButton.setId(111);
		// The label follows showAllUserOrders; after this, setOrders keeps it in step.
		if (showAllUserOrders)
			allUsersButton.setText(program.getLiteral("View Current Shift"));
		else
			allUsersButton.setText(program.getLiteral("View All Users"));
		allUsersButton.setTextColor(Color.BLACK);
		allUsersButton.setBackgroundResource(R.drawable.bluebutton);
		allUsersButton.setTypeface(typeface);
		allUsersButton.setTextSize(fontMediumSize);
		allUsersButton.setPadding(0, 0, 0, 0);		
		allUsersButton.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v)
			{
				// The handler only flips the flag and sends the request; the header and this
				// button's label are changed by setOrders.
				showAllUserOrders = !showAllUserOrders;
				
				if (!showAllUserOrders)
				{
					program.getFilteredOrders(program.getCurrentUser().id, "", null, false);
				}
				else if (showAllUserOrders)
				{
					// Loading every user's orders needs the access flag checked here; without it,
					// warnNoLoadAccess is called instead.
					if (program.hasAccess(268435456L,false))
						program.getFilteredOrders("All", "", null, false);
					else
						program.warnNoLoadAccess();
				}
			}				
		});
		
		searchReceiptsButton = new Button(program.getContext());
		searchReceiptsButton.setId(222);
		searchReceiptsButton.setText(program.getLiteral("Search Past Receipts"));
		searchReceiptsButton.setTextColor(Color.BLACK);
		searchReceiptsButton.setBackgroundResource(R.drawable.bluebutton);
		searchReceiptsButton.setTypeface(typeface);
		searchReceiptsButton.setTextSize(fontMediumSize);
		searchReceiptsButton.setPadding(0, 0, 0, 0);		
		searchReceiptsButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
			
				// The order list is hidden rather than removed, so Cancel or the next setOrders
				// can show it again.
				mainPanel.setVisibility(View.GONE);
				showSearchScreen();		
			}				
		});

		giftTextView = new TextView(program.getContext());
		giftTextView.setId(333);
		giftTextView.setText(program.getLiteral("Gift Receipt:"));
		giftTextView.setTextSize((int)fontMediumSize);
		giftTextView.setTextColor(Color.WHITE);
		giftTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		giftTextView.setTypeface(typeface);
		
		giftYesButton = new Button(program.getContext());
		giftYesButton.setId(444);
		giftYesButton.setText(program.getLiteral("Yes"));
		giftYesButton.setTextColor(Color.BLACK);
		
		// A light background marks the chosen option and a dark one the other; with gift false, No
		// shows as chosen.
		if (!gift)
			giftYesButton.setBackgroundResource(R.drawable.darkbutton);
		else
			giftYesButton.setBackgroundResource(R.drawable.lightbutton);
		
		giftYesButton.setTypeface(typeface);
		giftYesButton.setTextSize(fontMediumSize);
		giftYesButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				// Only the flag and the two backgrounds change; nothing prints until a tile is
				// tapped.
				gift = true;
				giftYesButton.setBackgroundResource(R.drawable.lightbutton);
				giftNoButton.setBackgroundResource(R.drawable.darkbutton);
			}				
		});			
			
		giftNoButton = new Button(program.getContext());
		giftNoButton.setId(555);
		giftNoButton.setText(program.getLiteral("No"));
		giftNoButton.setTextColor(Color.BLACK);
		
		if (gift)
			giftNoButton.setBackgroundResource(R.drawable.darkbutton);
		else
			giftNoButton.setBackgroundResource(R.drawable.lightbutton);

		giftNoButton.setTypeface(typeface);
		giftNoButton.setTextSize(fontMediumSize);
		giftNoButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				gift = false;
				giftNoButton.setBackgroundResource(R.drawable.lightbutton);
				giftYesButton.setBackgroundResource(R.drawable.darkbutton);
			}				
		});	
		
		summarizeTextView = new TextView(program.getContext());
		summarizeTextView.setId(3331);
		summarizeTextView.setText(program.getLiteral("Print Summarized Receipt:"));
		summarizeTextView.setTextSize((int)fontMediumSize);
		summarizeTextView.setTextColor(Color.WHITE);
		summarizeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		summarizeTextView.setTypeface(typeface);
		
		summarizeYesButton = new Button(program.getContext());
		summarizeYesButton.setId(4441);
		summarizeYesButton.setText(program.getLiteral("Yes"));
		summarizeYesButton.setTextColor(Color.BLACK);
		
		if (!summarize)
			summarizeYesButton.setBackgroundResource(R.drawable.darkbutton);
		else
			summarizeYesButton.setBackgroundResource(R.drawable.lightbutton);
		
		summarizeYesButton.setTypeface(typeface);
		summarizeYesButton.setTextSize(fontMediumSize);
		summarizeYesButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				summarize = true;
				summarizeYesButton.setBackgroundResource(R.drawable.lightbutton);
				summarizeNoButton.setBackgroundResource(R.drawable.darkbutton);
			}				
		});			
			
		summarizeNoButton = new Button(program.getContext());
		summarizeNoButton.setId(5551);
		summarizeNoButton.setText(program.getLiteral("No"));
		summarizeNoButton.setTextColor(Color.BLACK);
		
		if (summarize)
			summarizeNoButton.setBackgroundResource(R.drawable.darkbutton);
		else
			summarizeNoButton.setBackgroundResource(R.drawable.lightbutton);

		summarizeNoButton.setTypeface(typeface);
		summarizeNoButton.setTextSize(fontMediumSize);
		summarizeNoButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				summarize = false;
				summarizeNoButton.setBackgroundResource(R.drawable.lightbutton);
				summarizeYesButton.setBackgroundResource(R.drawable.darkbutton);
			}				
		});					

		scrollDownButton = new Button(program.getContext());
		scrollDownButton.setId(777);
		scrollDownButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.scrolldown));
		scrollDownButton.setTypeface(typeface);		
		scrollDownButton.setPadding(0, 0, 0, 0);		
		scrollDownButton.setOnClickListener(new View.OnClickListener() {
									
			public void onClick(View v)
			{
				// Each tap scrolls the grid by one row height over 50 ms; the check compares the
				// last visible 0-based position with the item count.
				int count = gridView.getAdapter().getCount();
				if (gridView.getLastVisiblePosition() < count)
					gridView.smoothScrollBy(row, 50);
			}				
		});
			
		scrollUpButton = new Button(program.getContext());
		scrollUpButton.setId(888);
		scrollUpButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.scrollup));
		scrollUpButton.setTypeface(typeface);		
		scrollUpButton.setPadding(0, 0, 0, 0);		
		scrollUpButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				// When the first visible item is index 0, a partly scrolled first row is brought
				// fully back instead of moving by a fixed step.
				if (gridView.getFirstVisiblePosition() > 0)
					gridView.smoothScrollBy(-row, 50);
				else
					gridView.smoothScrollToPosition(0);
			}				
		});
		
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(viewWide, row);
		
		buttonPanelTop = new RelativeLayout(program.getContext());
		buttonPanelBottom = new RelativeLayout(program.getContext());
		
		// The top row runs left to right: the two-column users button, the gift label, Yes and No,
		// then scroll down and scroll up.
		RelativeLayout.LayoutParams allUserParams = new RelativeLayout.LayoutParams(column * 2, buttonHigh);
		allUserParams.addRule(RelativeLayout.CENTER_VERTICAL);
		allUserParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		allUserParams.setMargins(padding, 0, 0, 0);
				
		buttonPanelTop.addView(allUsersButton, allUserParams);
				
		RelativeLayout.LayoutParams searchReceiptParams = new RelativeLayout.LayoutParams(column * 2, buttonHigh);
		searchReceiptParams.addRule(RelativeLayout.CENTER_VERTICAL);
		searchReceiptParams.addRule(RelativeLayout.RIGHT_OF, allUsersButton.getId());
		searchReceiptParams.setMargins(padding, 0, 0, 0);
		
		buttonPanelBottom.addView(searchReceiptsButton, searchReceiptParams);
		
		RelativeLayout.LayoutParams giftTextParams = new RelativeLayout.LayoutParams(column, buttonHigh);
		giftTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		giftTextParams.addRule(RelativeLayout.RIGHT_OF, allUsersButton.getId());
		giftTextParams.setMargins(padding, 0, 0, 0);
		buttonPanelTop.addView(giftTextView, giftTextParams);

		RelativeLayout.LayoutParams gifYesParams = new RelativeLayout.LayoutParams(column, buttonHigh);
		gifYesParams.addRule(RelativeLayout.CENTER_VERTICAL);
		gifYesParams.addRule(RelativeLayout.RIGHT_OF, giftTextView.getId());
		gifYesParams.setMargins(padding, 0, 0, 0);
		buttonPanelTop.addView(giftYesButton, gifYesParams);
				
		RelativeLayout.LayoutParams gifNoParams = new RelativeLayout.LayoutParams(column, buttonHigh);
		gifNoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		gifNoParams.addRule(RelativeLayout.RIGHT_OF, giftYesButton.getId());
		gifNoParams.setMargins(padding, 0, 0, 0);
		buttonPanelTop.addView(giftNoButton, gifNoParams);
		
		
		
		// The summarize row is attached only if showSummarize was true when initialize ran;
		// otherwise its views are built but never shown.
		if(showSummarize){

			RelativeLayout.LayoutParams summTextParams = new RelativeLayout.LayoutParams(column, buttonHigh);
			summTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			summTextParams.addRule(RelativeLayout.RIGHT_OF, searchReceiptsButton.getId());
			summTextParams.addRule(RelativeLayout.BELOW, giftTextView.getId());
			summTextParams.setMargins(padding, 0, 0, 0);
			buttonPanelBottom.addView(summarizeTextView, summTextParams);

			RelativeLayout.LayoutParams summYesParams = new RelativeLayout.LayoutParams(column, buttonHigh);
			summYesParams.addRule(RelativeLayout.CENTER_VERTICAL);
			summYesParams.addRule(RelativeLayout.RIGHT_OF, summarizeTextView.getId());
			summYesParams.setMargins(padding, 0, 0, 0);
			buttonPanelBottom.addView(summarizeYesButton, summYesParams);

			RelativeLayout.LayoutParams summNoParams = new RelativeLayout.LayoutParams(column, buttonHigh);
			summNoParams.addRule(RelativeLayout.CENTER_VERTICAL);
			summNoParams.addRule(RelativeLayout.RIGHT_OF, summarizeYesButton.getId());
			summNoParams.setMargins(padding, 0, 0, 0);
			buttonPanelBottom.addView(summarizeNoButton, summNoParams);		
		
		}

		
		RelativeLayout.LayoutParams scrollDownParams = new RelativeLayout.LayoutParams(column, buttonHigh);
		scrollDownParams.addRule(RelativeLayout.CENTER_VERTICAL);
		scrollDownParams.addRule(RelativeLayout.RIGHT_OF, giftNoButton.getId());
		// The extra column in the left margin leaves a one-column gap between the gift choice and
		// the scroll buttons.
		scrollDownParams.setMargins(column + padding , 0, 0, 0);
		buttonPanelTop.addView(scrollDownButton, scrollDownParams);
		
		RelativeLayout.LayoutParams scrollUpParams = new RelativeLayout.LayoutParams(column, buttonHigh);
		scrollUpParams.addRule(RelativeLayout.CENTER_VERTICAL);
		scrollUpParams.addRule(RelativeLayout.RIGHT_OF, scrollDownButton.getId());
		scrollUpParams.setMargins(padding, 0, 0, 0);
		buttonPanelTop.addView(scrollUpButton, scrollUpParams);
		
		// Both button rows use the same full-width, one-row-high params.
		mainPanel.addView(buttonPanelTop, buttonRowParams);
		mainPanel.addView(buttonPanelBottom, buttonRowParams);
	
						
		gridView.setBackgroundColor(background);
		mainPanel.setBackgroundColor(background);
		buttonPanelTop.setBackgroundColor(Color.BLACK);
		buttonPanelBottom.setBackgroundColor(Color.BLACK);
		headerLayout.setBackgroundColor(Color.BLACK);
		// The panel is placed inside main by the margins computed above and stays hidden until
		// show.
		main.addView(mainPanel, params);			
		main.setVisibility(View.INVISIBLE);
			
	}
	
	@Override
	public boolean reprintSignatureSlip() {
		// Returns the ReprintSignatureSlip setting read in initialize, or false if that key was
		// absent.
		return reprintSignatureSlip;
	}

	public void setOrders(Vector orders)
	{
		// A fresh list is built on every call, so orders from the previous call never linger; gift
		// is reset so each new list starts with No.
		orderList = new Vector();
		gift = false;
				
		User user = program.getCurrentUser();
		String title = "";
		
		// Search results get a title naming the till and the date shown in the search layer, for
		// example Shift Receipts for Till 3 followed by the date in brackets; the All row gives
		// All Tills instead.
		if (showTillOrders)
		{
			title = program.getLiteral("Shift Receipts for");
			String till = getTillSelected();
			
			if (till.compareToIgnoreCase("All") == 0)
			{
				till += " " + program.getLiteral("Tills");
			}
			else
			{
				till = program.getLiteral("Till") + " " + till;
			}
			
			title += " " + till + " " + "(" + dateTextView.getText() + ")";
			headerTextView.setText(title);
			allUsersButton.setText(program.getLiteral("View All Users"));
			
			// Leaving all-users mode here means the toggle's next tap asks for all users again.
			showAllUserOrders = false;
			
		}
		else
		{
			title = program.getLiteral("Current Shift Receipts for");
			if (showAllUserOrders)
			{
				title += " " + program.getLiteral("All Users");				
				headerTextView.setText(title);
				allUsersButton.setText(program.getLiteral("View Current Shift"));
			}
			else
			{
				// In current-shift mode the title ends with the current user's id.
				title += " " + program.getCurrentUser().id;
				headerTextView.setText(title);
				allUsersButton.setText(program.getLiteral("View All Users"));
			}
		}
		
		// A null list gives zero orders, an empty grid and only the title update.
		int count = orders != null ? orders.size() : 0;
		for (int i = 0; i < count; i++)
		{
			Order order = (Order)orders.get(i);
			// Only orders with a nonzero receipt number whose shift equals the current user's till
			// value are kept; the same filter applies whichever list was requested.
			if (order.receiptNumber != 0 && (order.shift.equals(user.till)))
			{
				orderList.add(order);
			}
		}			
	
		// Sorted by receipt number, highest first.
		Collections.sort(orderList, new OrdersSort());		
		
		// Tiles sit in 110-pixel columns, as many as fit across the grid.
		gridView.setColumnWidth(110);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setHorizontalSpacing(2);
		gridView.setVerticalSpacing(2);		
		try{
			gridView.setAdapter(new OrdersAdapter(program.getContext(), orderList));
		}catch(Exception exc){
			exc.getMessage();
		}
		// gift was set false at the top of this method, so this branch shows No as chosen, keeping
		// the buttons in step with the reset flag.
		if (!gift)
		{			
			giftYesButton.setBackgroundResource(R.drawable.darkbutton);
			giftNoButton.setBackgroundResource(R.drawable.lightbutton);
		}
		else
		{
			giftYesButton.setBackgroundResource(R.drawable.lightbutton);
			giftNoButton.setBackgroundResource(R.drawable.darkbutton);
		}
		
		// Once a search layer exists, each list passed in closes it and returns to the grid;
		// showTillOrders is cleared only after the title has used it, so later calls go back to
		// current-shift titles.
		if (searchMain != null)
		{
			searchMain.setVisibility(View.GONE);
			mainPanel.setVisibility(View.VISIBLE);
			showTillOrders = false;
		}
		
		// Invalidating and requesting layout makes the new title, adapter and visibility appear at
		// once.
		mainPanel.invalidate();
		mainPanel.requestLayout();
		main.invalidate();
		main.requestLayout();		
	}
	
	void setTillSelected(TillPanel tp)
	{
		// The grid's first visible position is saved here and restored after the till list
		// refresh.
		int ti = gridView.getFirstVisiblePosition();
		
		int count = tillPanels.size();
		
		// Exactly one panel ends up selected: the tapped one, matched by identity.
		for (int i = 0; i < count; i++)
		{
			TillPanel cp = (TillPanel) tillPanels.get(i);
			
			if (cp == tp)
				cp.selected = true;
			else
				cp.selected = false;
		}
		
		// Setting the adapter again makes the list call getView for each row, which recolors every
		// panel from its selected flag.
		tillsAdapter.notifyDataSetChanged();
		tillList.invalidateViews();
		tillList.setAdapter(tillsAdapter);
		gridView.setSelection(ti);
	}
	
	/**
	 * Returns the chosen till in the form used for requests: All for the All Tills row, otherwise
	 * the label without the translated Till prefix and its space, so Till 3 becomes 3. Returns an
	 * empty string before the search layer has opened or when no row is selected.
	 */
	public String getTillSelected()
	{
		if (tillPanels == null)
			return "";
		
		int count = tillPanels.size();
		
		for (int i = 0; i < count; i++)
		{
			TillPanel tp = (TillPanel) tillPanels.get(i);
			
			if (tp.selected)
			{
				String till = tp.tillId;
				
				if (till.compareToIgnoreCase("All Tills") == 0)
					till = "All";
				else
					till = till.replace(program.getLiteral("Till") + " ", "");
				
				return till;
			}
		}
		
		return "";
	}
	
	/**
	 * Rebuilds tillPanels from scratch: the All Tills row at position 0, selected by default, then
	 * one row per till, numbered 1 upward to match its index in the vector, as
	 * TillsAdapter.getView expects.
	 */
	private void loadTillOptions()
	{
		TillPanel tillPanel;
		tillPanels = new Vector();
				
		tillPanel = new TillPanel(program.getContext(), program.getLiteral("All Tills"), 0);
		tillPanel.selected = true;
		tillPanel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				TillPanel till = (TillPanel)v;
				setTillSelected(till);	
			}
			
		});
		tillPanels.add(tillPanel);
				
		// Utility.getElementList pulls each Till element out of the host's till data; each is
		// parsed into a Till only to read its name for the label.
		Vector tills = Utility.getElementList("Till", program.getTillsData(false)); 
		
		int count = tills.size();
		
		for (int i = 0; i < count; i++)
		{
			String tillInfo = (String)tills.get(i);
			Till till = new Till(tillInfo);
			tillPanel = new TillPanel(program.getContext(), program.getLiteral("Till") + " " + till.name, i + 1);
			tillPanel.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v)
				{
					TillPanel till = (TillPanel)v;
					setTillSelected(till);
				}
				
			});
			tillPanels.add(tillPanel);
		}
	}
	
	public void cancel()
	{
		hide();
	}
	
	
	public void showSearchScreen()
	{
		// Any earlier search layer is removed first so only one is stacked in main; everything,
		// including the till list and today's date, is rebuilt on each open.
		if (searchMain != null)
			main.removeView(searchMain);
		
		loadTillOptions();
		LinearLayout.LayoutParams params;
		
		searchMain = new LinearLayout(program.getContext());
		searchPanel = new LinearLayout(program.getContext());
		searchHeaderLayout = new LinearLayout(program.getContext());
		tillSelectPanel = new LinearLayout(program.getContext());
		dateSelectPanel = new LinearLayout(program.getContext());
		searchButtonPanel = new RelativeLayout(program.getContext());
		
		searchMain.setFocusable(false);
		tillSelectPanel.setFocusable(false);
		dateSelectPanel.setFocusable(false);
		
		FrameLayout.LayoutParams searchParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		searchParams.setMargins(viewLeft, viewTop, 0, 0);
		searchParams.gravity = Gravity.TOP;
						
		searchMain.setOrientation(LinearLayout.VERTICAL);
		searchPanel.setOrientation(LinearLayout.HORIZONTAL);
		tillSelectPanel.setOrientation(LinearLayout.VERTICAL);
		dateSelectPanel.setOrientation(LinearLayout.VERTICAL);		

		searchMain.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{				
				// Consume clicks so they do not reach views underneath
			}							
		});		
		
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, headerHigh);
		headerParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams headerTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerTextParams.setMargins(10, 0, 0, 0);
		headerTextParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		TextView hdrTextView = new TextView(program.getContext());
		hdrTextView.setText(program.getLiteral("Reprint Receipt Search"));
		hdrTextView.setTextSize(fontSize);
		hdrTextView.setTextColor(Color.WHITE);
		hdrTextView.setTypeface(typeface);
		hdrTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		searchHeaderLayout.addView(hdrTextView, headerTextParams);
		searchMain.addView(searchHeaderLayout, headerParams);
		
		TextView tillHeader = new TextView(program.getContext());
		tillHeader.setTextColor(Color.WHITE);
		tillHeader.setText(program.getLiteral("Choice Till"));
		tillHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		tillHeader.setTextSize(fontSize);
		
		tillList = new ListView(program.getContext());
		tillList.setBackgroundColor(Color.WHITE);
		tillsAdapter = new TillsAdapter(program.getContext(), tillPanels);
		tillList.setAdapter(tillsAdapter);
		
		// calendar and format are shared by the date listener, the date label and the Search
		// handler, so the date the user picks is the one sent with the request.
		final Calendar calendar = Calendar.getInstance(); 
		final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
		

		final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int month, int day)
			{				
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				// Only the date fields change; the time of day stays at the moment the layer
				// opened, so Search sends that time on the chosen day.
				dateTextView.setText(format.format(calendar.getTime()));
			}
		
		};
		
		TextView dateHeader = new TextView(program.getContext());
		dateHeader.setTextColor(Color.WHITE);
		dateHeader.setText(program.getLiteral("Choice Date"));
		dateHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		dateHeader.setTextSize(fontSize);
		
		dateTextView = new TextView(program.getContext());
		dateTextView.setBackgroundColor(Color.WHITE);
		dateTextView.setTextColor(Color.BLACK);
		dateTextView.setGravity(Gravity.CENTER);
		dateTextView.setTextSize(fontSize);
		// The date label starts at today, in MM/dd/yy form.
		dateTextView.setText(format.format(calendar.getTime()));
		
		Button dateButton = new Button(program.getContext());
		dateButton.setBackgroundResource(R.drawable.calendar);
		
		params = new LinearLayout.LayoutParams(column * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		tillSelectPanel.addView(tillHeader, params);
 
		// The till list is four rows high and half a row wider than its header.
		params = new LinearLayout.LayoutParams(column * 2 + row / 2, row * 4);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		tillSelectPanel.addView(tillList, params);
		
		params = new LinearLayout.LayoutParams(column * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dateSelectPanel.addView(dateHeader, params);
		
		LinearLayout dateSelect = new LinearLayout(program.getContext());
		
		dateSelect.setGravity(Gravity.CENTER_HORIZONTAL);
		dateSelect.setOrientation(LinearLayout.HORIZONTAL);
				
		params = new LinearLayout.LayoutParams(column * 2, row / 2);
		params.gravity = Gravity.CENTER;				
		
		dateSelect.addView(dateTextView, params);
		
		params = new LinearLayout.LayoutParams(row / 2, row / 2);
		params.setMargins(5, 0, 0, 0);
		params.gravity = Gravity.CENTER;				
	    
		dateSelect.addView(dateButton, params);
		
		// Tapping anywhere in the date row opens a new picker seeded with the calendar's current
		// date and anchored at the bottom of the window.
		dateSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				datePickerDialog = new DatePickerDialog(program.getContext(), dateSetListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				
		        Window window = datePickerDialog.getWindow();
		        WindowManager.LayoutParams params = window.getAttributes();
                 params.gravity = Gravity.BOTTOM;
                 window.setAttributes(params);
				
				datePickerDialog.show();														
			}
		});
						
		params = new LinearLayout.LayoutParams(viewWide / 2, row / 2);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dateSelectPanel.addView(dateSelect, params);

		params = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, row, 0, 0);
		searchPanel.addView(tillSelectPanel, params);
		
		params = new LinearLayout.LayoutParams(viewWide / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, row, 0, 0);
		searchPanel.addView(dateSelectPanel, params);

		// The search content takes the height left after the header and the button row: 720 - (90
		// + 60) = 570 in the earlier example.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHigh - (row + headerHigh));		
		searchMain.addView(searchPanel, params);

		cancelButton = new Button(program.getContext());
		cancelButton.setId(1111);
		cancelButton.setText(program.getLiteral("Cancel"));
		cancelButton.setTextColor(Color.BLACK);
		cancelButton.setBackgroundResource(R.drawable.redup);
		cancelButton.setTypeface(typeface);
		cancelButton.setTextSize(fontMediumSize);
		cancelButton.setPadding(0, 0, 0, 0);		
		cancelButton.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v)
			{
				
				// Cancel only swaps visibility; the search layer stays in main until the next open
				// removes it.
				searchMain.setVisibility(View.GONE);
				mainPanel.setVisibility(View.VISIBLE);							
			}				
		});
		
		searchButton = new Button(program.getContext());
		searchButton.setId(2222);
		searchButton.setText(program.getLiteral("Search"));
		searchButton.setTextColor(Color.BLACK);
		searchButton.setBackgroundResource(R.drawable.greenup);
		searchButton.setTypeface(typeface);
		searchButton.setTextSize(fontMediumSize);
		searchButton.setPadding(0, 0, 0, 0);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				// Set before the request so the next setOrders titles the list with the till and
				// the date.
				showTillOrders = true;
				Timestamp dateStamp = new Timestamp(calendar.getTimeInMillis());
				String till = getTillSelected();
				
				// Search always asks for all users; the till argument is empty for All Tills,
				// otherwise it is the stripped till id.
				if (till.compareToIgnoreCase("All") == 0)
					program.getFilteredOrders("All", "", dateStamp, false);
				else
					program.getFilteredOrders("All", till, dateStamp, false);					
			}				
		});
		
		LinearLayout.LayoutParams buttonRowParams =	new LinearLayout.LayoutParams(viewWide, row);
		
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(column + column / 2, buttonHigh);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonParams.setMargins(padding, 0, 0, 0);
		
		searchButtonPanel.addView(cancelButton, buttonParams);
		
		buttonParams = new RelativeLayout.LayoutParams(column + column / 2, buttonHigh);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.addRule(RelativeLayout.RIGHT_OF, cancelButton.getId());
		// The left margin pushes Search toward the right edge: with column 116 and padding 12 it
		// sits 5 * 116 + 6 * 12 = 652 pixels past Cancel.
		buttonParams.setMargins(column * 5 + padding * 6, 0, 0, 0);

		searchButtonPanel.addView(searchButton, buttonParams);
		
		searchMain.addView(searchButtonPanel, buttonRowParams);
		
		searchMain.setBackgroundColor(background);
		searchButtonPanel.setBackgroundColor(Color.BLACK);
		searchHeaderLayout.setBackgroundColor(Color.BLACK);
		main.addView(searchMain, searchParams);
				
	}
	
	/**
	 * Serves the prebuilt TillPanel objects as the list's row views, so each panel's selected flag
	 * survives redraws; getItem and getItemId return null and 0.
	 */
	public class TillsAdapter extends BaseAdapter
	{
		private Context context;
		private Vector tills;
		
		//Constructor to initialize values
		public TillsAdapter(Context context, Vector tills ){
			this.context = context;
			this.tills = tills;			
		}
				
		@Override
		public int getCount(){			
		
			if (tills == null)
				return 0;
			else
				return tills.size();
		}


		@Override
		public Object getItem(int position){
		
		return null;
		}

		@Override
		public long getItemId(int position){
		
			return 0;
		}
		
		/**
		 * Selected panels take selectedColor and all others white.
		 */
		public void setBackgroundColor(TillPanel button, int position)
		{
			if (button.selected)
				button.setBackgroundColor(selectedColor);
			else
				button.setBackgroundColor(Color.WHITE);
			
			button.setFocusable(false);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TillPanel tillPanel;		
							
			// A recycled view is reused as it is only when it is the panel for this position, and
			// is then just recolored; otherwise the stored panel for the position is used.
			if (convertView != null)
			{
				tillPanel = (TillPanel)convertView;
				
				if (tillPanel.position == position)
				{
					setBackgroundColor(tillPanel, position);
					return tillPanel;
				}
				
				tillPanel = (TillPanel)tills.get(position);
			}			
			else
				tillPanel = (TillPanel)tills.get(position);
				
			// Children are cleared before the label is added, so repeated calls do not stack text
			// views.
			tillPanel.removeAllViews();
			setBackgroundColor(tillPanel, position);
			
			TextView tillId = new TextView(context);	
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
	        params.setMargins(2, 2, 2, 2);	
	        
	        tillId.setText(tillPanel.tillId);
	        tillId.setTextSize(fontSize);
	        tillId.setTextColor(Color.BLACK);	        
	        tillId.setTypeface(typeface);	        
	        tillPanel.addView(tillId, params);	                
	        
			return tillPanel		;
		}
	}
	
	/**
	 * A row view that carries its label, its index in tillPanels and the selected flag read by
	 * setTillSelected and getTillSelected.
	 */
	class TillPanel extends LinearLayout
	{
		String tillId;
		int position;
		boolean selected = false;
		public TillPanel(Context context,String tillId, int position) {
			super(context);
			this.tillId = tillId;
			this.position = position;
		}
	}
	
		
	/**
	 * Sorts orders by receipt number, highest first, so 105 comes before 98; equal numbers, or any
	 * object whose class is not exactly Order, compare as equal.
	 */
	class OrdersSort implements Comparator
	{
		OrdersSort()
		{			   
		}
		
		public int compare(Object o1, Object o2)
		{
			Order order1, order2;
			
			if (o1.getClass() == Order.class && o2.getClass() == Order.class)			
			{
				order1 = (Order)o1;
				order2 = (Order)o2;
				
				if (order1.receiptNumber > order2.receiptNumber)
					return -1;				
				if (order1.receiptNumber < order2.receiptNumber)
					return 1;				
			}
		
			return 0;
		}
	}
	
	public class OrdersAdapter extends BaseAdapter
	{
		private Context context;
		private Vector orders;
		/**
		 * Renders totals with two decimal places and a leading minus for negatives, so 12.5 shows
		 * 12.50 and -3 shows -3.00.
		 */
		DecimalFormat  decimal = null;
		
		//Constructor to initialize values
		public OrdersAdapter(Context context, Vector orders)
		{
			this.context = context;
			this.orders = orders;
			decimal = new DecimalFormat("####0.00;-####0.00");
		}
				
		@Override
		public int getCount(){			
		
			if (orders == null)
				return 0;
			else
				return orders.size();
		}


		@Override
		public Object getItem(int position){
		
		return null;
		}

		@Override
		public long getItemId(int position){
		
			return 0;
		}
		
		/**
		 * Reprints with the current gift and summarize choices when the tile's order belongs to
		 * the current user, compared ignoring case, or when the user has the access flag;
		 * otherwise a dialog names the order's server.
		 */
		public void orderSelected(View v)
		{
			OrderPanel op;
			AlertDialog dialog;
			Order order;
			
			if (v.getClass() == OrderPanel.class)
			{
				op = (OrderPanel)v;
				order = op.order;
				User user = program.getCurrentUser();
				
				if (order.user.equalsIgnoreCase(user.id) || (program.hasAccess(268435456L,false)))
				{
					program.reprintReceipt(op.order.orderNumber, gift, summarize, true);
				} 
				else if (order.user != user.id)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
					builder.setTitle(program.getLiteral("You do not have access to print this order for Server") + ": " + order.user);
					builder.setPositiveButton(program.getLiteral("OK"),new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int i) {
			                dialog.dismiss();			                
			            }
			        });
					
					dialog = builder.create();
					dialog.show();
				}
			}
					
			// The overlay hides after either outcome, and only after the reprint call, because
			// hide resets gift and summarize to false.
			hide();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		
		{
			TextView text;
			// A new tile is built on every call without reusing convertView; it is fixed at 100
			// pixels wide by one row high inside a 110-pixel column.
			Order order = (Order)orders.get(position);
			OrderPanel button = new OrderPanel(context, order);
			button.setOrientation(LinearLayout.VERTICAL);
	        button.setLayoutParams(new AbsListView.LayoutParams(100, row));
	        button.setPadding(5, 5, 5, 5);
	        button.setBackgroundColor(buttonColor);
			button.setFocusable(false);
	        button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{					
					OrdersAdapter.this.orderSelected(v);
				}
			});
									
			// Tile lines from top to bottom: the order id, the server, then the table or order
			// number, then the total, right-aligned in the medium size.
			text = new TextView(context);
			text.setText(order.orderId);
			text.setTextSize((int)fontSmallSize);
			text.setTextColor(textColor);
			text.setTypeface(typeface);
			button.addView(text);			
			
			text = new TextView(context);
			text.setText(program.getLiteral("Server") + ": " + order.user);
			text.setTextColor(textColor);
			text.setTextSize((int)fontSmallSize);
			text.setTypeface(typeface);

			
	        button.addView(text);	                
	        
	        // A table name wins; the order number is shown only when there is no table and the
	        // number is above zero.
	        if (order.table != null && order.table.length() > 0)
	        {
				text = new TextView(context);
				text.setText(program.getLiteral("Table") + ": " + order.table);	        
				text.setTextColor(textColor);
				text.setTextSize((int)fontSmallSize);
				text.setTypeface(typeface);

				
				button.addView(text);
			}
	        else if (order.orderNumber > 0)
	        {
				text = new TextView(context);
				text.setText(order.orderNumber + "");	        
				text.setTextColor(textColor);
				text.setTextSize((int)fontSmallSize);
				text.setTypeface(typeface);

				button.addView(text);	        
	        }
			
			text = new TextView(context);			
			text.setText(decimal.format(order.total));	        
			text.setTextColor(textColor);
			text.setTextSize((int)fontMediumSize);			
			text.setTypeface(typeface);			
			text.setGravity(Gravity.RIGHT);
			button.addView(text);
	                          	
			return button;
		}		
		
	}

	@Override
	public void setReceiptImage(Bitmap bitmap) {
		
	}

}
