/*
 * Builds the check tab, a full-screen layer holding a grid of action tiles that act on the
 * program's current order: split or return check, print, guest count, customer, table or order id,
 * find item, server, comp, dine-in/take-out/delivery and cancel. initialize reads layout
 * percentages and order-start options from the configuration table, turns them into pixel sizes,
 * loads every tile image, registers the tab and then calls showPage. showPage creates the buttons
 * in grid order and hands them to ShiftButtonsAdapter. show, which showPage and tabActivated call,
 * redraws the tiles that depend on the current order and brings the layer to the front. Most
 * actions are delegated to the AccuPOS instance held in program.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Check-tab module; the size and drawable fields are filled by initialize and must be set before
 * showPage or show run.
 */
public class CheckTabViewGP implements TabBarEnabled, AccuPOSModule
{
	AccuPOS program;
	FrameLayout main = null;
	GridView layout = null;

	/**
	 * Position and size of the tab as whole-number percentages of the screen, read from the Top,
	 * Left, Width and Height entries; a missing or empty entry leaves 0.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the main layer, computed from the percentages above and the device
	 * screen size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textColor = 0;
	boolean portrait = true;
	int fontSize = 14;
	Typeface typeface = null;
	/**
	 * Pixel sizes derived in initialize and used to lay out the tile grid and to request tile
	 * images at the right size.
	 */
	int panelSize = 0;
	int background = 0;

	Button splitCheckButton = null;
	Button printCheckButton = null;
	Button guestCountButton = null;
	Button customerButton = null;
	Button changeTableButton = null;
	Button changeServerButton = null;
	Button compOrderButton = null;
	Button cancelOrderButton = null;
	Button dineInTakeOutButton = null;

	int rowHeight = 0;
	int rowWidth = 0;
	int margin = 0;
	int buttonWidth = 0;
	int buttonPaddingButtom = 0;
	int buttonMarginLeft = 0;
	int buttonMarginRight = 0;
	int buttonTextSize = 0;

	/**
	 * Tile images: each normal image is loaded at buttonWidth x rowHeight, and each Down image is
	 * the pressed-state variant built from it; the dine-in, take-out and delivery images have no
	 * pressed variant.
	 */
	Drawable splitCheckBackgroundDrawable = null;
	Drawable splitCheckDownBackgroundDrawable = null;
	Drawable returnCheckBackgroundDrawable = null;
	Drawable returnCheckDownBackgroundDrawable = null;
	Drawable saveprintCheckBackgroundDrawable = null;
	Drawable saveprintCheckDownBackgroundDrawable = null;
	Drawable printCheckBackgroundDrawable = null;
	Drawable printCheckDownBackgroundDrawable = null;
	Drawable guestCountBackgroundDrawable = null;
	Drawable guestCountDownBackgroundDrawable = null;
	Drawable dineInBackgroundDrawableTwo = null;
	Drawable dineInBackgroundDrawableThree = null;
	Drawable takeOutBackgroundDrawableTwo = null;
	Drawable takeOutBackgroundDrawableThree = null;
	Drawable deliveryBackgroundDrawableThree = null;
	Drawable changeTableBackgroundDrawable = null;
	Drawable changeTableDownBackgroundDrawable = null;
	Drawable changeOrderIdBackgroundDrawable = null;
	Drawable changeOrderIdDownBackgroundDrawable = null;
	Drawable customerBackgroundDrawable = null;
	Drawable customerDownBackgroundDrawable = null;
	Drawable findItemBackgroundDrawable = null;
	Drawable findItemDownBackgroundDrawable = null;
	Drawable changeServerBackgroundDrawable = null;
	Drawable changeServerDownBackgroundDrawable = null;
	Drawable compOrderBackgroundDrawable = null;
	Drawable compOrderDownBackgroundDrawable = null;
	Drawable cancelOrderBackgroundDrawable = null;
	Drawable cancelOrderDownBackgroundDrawable = null;
	
	/**
	 * Buttons in the order the grid shows them; ShiftButtonsAdapter returns these same instances.
	 */
	Vector checkButtons = null;
	ShiftButtonsAdapter buttonsAdapter = null;

	/**
	 * Which order type the dine-in/take-out tile shows; at most one is set after show or a touch
	 * on that tile.
	 */
	boolean dineInSelected = false;
	boolean takeOutSelected = false;
	boolean deliverySelected = false;

	/**
	 * Kept from the ShowOnOrderStart option; when true, initialize also tells the program to show
	 * the check tab on top.
	 */
	boolean showOnStart = false;
	
	/**
	 * Module type name reported to the program.
	 */
	@Override
	public String getType() 
	{
		return "Check";
	}
	
	public CheckTabViewGP(AccuPOS program)
	{
		this.program = program;
	}

	/**
	 * Reads the configuration table, creates the views and pixel sizes, loads tile images,
	 * registers the tab and builds the buttons. A non-numeric Top, Left, Width or Height value
	 * makes Integer.parseInt throw.
	 */
	public void initialize(Hashtable data)
	{
		String orientation = "";
		String tabName = "";

		if (data != null) 
		{
			String s = (String) data.get("Top");
			if (s != null && s.length() > 0) 
				top = Integer.parseInt(s);
			
			s = (String) data.get("Left");
			if (s != null && s.length() > 0) 
				left = Integer.parseInt(s);
			
			s = (String) data.get("Width");
			if (s != null && s.length() > 0) 
				width = Integer.parseInt(s);
			
			s = (String) data.get("Height");
			if (s != null && s.length() > 0) 
				height = Integer.parseInt(s);

			tabName= (String) data.get("TabName");
			// The SHIFT_TAB font and color become the default text style for most tiles.
			Font font = program.getFont("NORMAL", "SHIFT_TAB");
			typeface = font.typeface;
			fontSize = (int) font.size;
			textColor = program.getTextColor("SHIFT_TAB");

			main = new FrameLayout(program);
			// Returning false lets key events go on to default handling.
			main.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					return false;
				}
			});

			layout = new GridView(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					return false;
				}
			});
			// Focus on the grid marks this tab as the active one in the program.
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (hasFocus)
						gotFocus();
				}
			});
			// Touches that no button takes reach this listener and are consumed, so the grid's own
			// touch handling never runs.
			layout.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;			//Consume the event
				}
			});

			orientation = (String) data.get("Orientation");
			// Any orientation value other than Landscape, ignoring case, keeps portrait layout.
			if (orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			String showUpOnStart = (String)data.get("ShowOnOrderStart");
			if (showUpOnStart != null && !showUpOnStart.isEmpty())
			{
	    		// Boolean.parseBoolean is true only for "true" in any case; other text gives false
	    		// and the program flag is left alone.
	    		boolean show = Boolean.parseBoolean(showUpOnStart);
	    		this.showOnStart = show;
	    		if (show)
	    		{
        			program.setShowCheckTabOnTop(show);
	    		}
			}

			background = program.getBackgroundColor("SHIFT_TAB");
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}

		// Integer division by 100 truncates before Math.round sees the value, so these sizes round
		// down. Example: Width 50 and Height 60 on an 800 x 1000 screen give tempWidth 400,
		// tempHeight 600 and rowHeight 100.
		Point p = program.getDeviceScreenSize(portrait, false);
		int w = p.x;
		int h = p.y;
		int tempWidth = (Math.round ((width * w)/100));
		int tempHeight = (Math.round ((height * h)/100));
		rowHeight = tempHeight/6;
		rowWidth = tempWidth;
		// The main layer is one pixel wider than the grid width used for the tiles.
		viewWide = (Math.round ((width * w)/ 100)) + 1;
		viewHigh = (Math.round ((height * h) / 100));
		viewTop = (Math.round ((top * h) / 100));
		viewLeft = (Math.round ((left * w) / 100));

	    // A fifth of the height less 5% of that fifth; with tempHeight 600 this is 120 - 6 = 114.
	    panelSize = (tempHeight/5) - (int)((tempHeight/5) * 0.05);
	    margin = tempWidth/16;
	    buttonWidth = tempWidth/2;
	    // With rowHeight 100, tile text sits 12 pixels above the bottom edge.
	    buttonPaddingButtom = rowHeight/8;
	    buttonMarginLeft = buttonWidth/6;
	    buttonMarginRight = (buttonWidth/6);
	    // Portrait replaces the side margins, which are a sixth of half the width, with the
	    // sixteenth-width margin.
	    if(portrait)
	    {
			buttonMarginLeft = margin;
		    buttonMarginRight = margin;
	    }
	    buttonTextSize = fontSize;
	    
	    // Portrait: two columns fill the width less both margins, so with tempWidth 400 and margin
	    // 25 each tile is 175 wide. Landscape: half the width less both side margins, so 200 - (33
	    // + 33) = 134.
	    if(portrait)
	    {
	    	buttonWidth = (rowWidth - (2* margin))/2;
	    }
	    else
	    	buttonWidth = tempWidth/2 - (buttonMarginLeft + buttonMarginRight);  

	    // Tile images are requested at the final buttonWidth x rowHeight, so the width must be
	    // settled above before any image is loaded.
	    String file = "";
		splitCheckBackgroundDrawable = program.getGraphicImage("ACTION_TILE_SPLIT_CHECK", buttonWidth, rowHeight, file);
		splitCheckDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_SPLIT_CHECK_DOWN",splitCheckBackgroundDrawable, true);
		returnCheckBackgroundDrawable = program.getGraphicImage("ACTION_TILE_RETURN_CHECK", buttonWidth, rowHeight, file);
		returnCheckDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_RETURN_CHECK_DOWN",returnCheckBackgroundDrawable, true);
		saveprintCheckBackgroundDrawable = program.getGraphicImage("ACTION_TILE_SAVE_PRINT_CHECK", buttonWidth, rowHeight, file);
		saveprintCheckDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_SAVE_PRINT_CHECK_DOWN",saveprintCheckBackgroundDrawable, true);
		printCheckBackgroundDrawable = program.getGraphicImage("ACTION_TILE_PRINT_CHECK", buttonWidth, rowHeight, file);
		printCheckDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_PRINT_CHECK_DOWN",printCheckBackgroundDrawable, true);
	    // The handheld guest-count tile is chosen by the program's own orientation flag, not by
	    // this tab's portrait setting.
	    if(program.isPortrait)
	    {
	    	guestCountBackgroundDrawable = program.getGraphicImage("ACTION_TILE_GUEST_COUNT_HANDHELD", buttonWidth, rowHeight, file);
	    	guestCountDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_GUEST_COUNT_DOWN", guestCountBackgroundDrawable, true);
	    }
	    else
	    {
	    	guestCountBackgroundDrawable = program.getGraphicImage("ACTION_TILE_GUEST_COUNT", buttonWidth, rowHeight, file);
	    	guestCountDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_GUEST_COUNT_DOWN", guestCountBackgroundDrawable, true);
	    }
		customerBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CUSTOMER", buttonWidth, rowHeight, file);
		customerDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CUSTOMER_DOWN", customerBackgroundDrawable, true);
		changeTableBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CHANGE_TABLE", buttonWidth, rowHeight, file);
		changeTableDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CHANGE_TABLE_DOWN",changeTableBackgroundDrawable, true);
		changeOrderIdBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CHANGE_ORDER_ID", buttonWidth, rowHeight, file);
		changeOrderIdDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CHANGE_ORDER_ID_DOWN",changeOrderIdBackgroundDrawable, true);
		findItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_FIND_ITEM", buttonWidth, rowHeight, file);
		findItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_FIND_ITEM_DOWN",findItemBackgroundDrawable, true);
		changeServerBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CHANGE_SERVER", buttonWidth, rowHeight, file);
		changeServerDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CHANGE_SERVER_DOWN",changeServerBackgroundDrawable, true);
		compOrderBackgroundDrawable = program.getGraphicImage("ACTION_TILE_COMP_ORDER", buttonWidth, rowHeight, file);
		compOrderDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_COMP_ORDER_DOWN",compOrderBackgroundDrawable, true);

		dineInBackgroundDrawableTwo = program.getGraphicImage("ACTION_TILE_DINE_IN_TWO", buttonWidth, rowHeight, file);
		dineInBackgroundDrawableThree = program.getGraphicImage("ACTION_TILE_DINE_IN_THREE", buttonWidth, rowHeight, file);
		takeOutBackgroundDrawableTwo = program.getGraphicImage("ACTION_TILE_TAKE_OUT_TWO", buttonWidth, rowHeight, file);
		takeOutBackgroundDrawableThree = program.getGraphicImage("ACTION_TILE_TAKE_OUT_THREE", buttonWidth, rowHeight, file);
		deliveryBackgroundDrawableThree = program.getGraphicImage("ACTION_TILE_DELIVERY_THREE", buttonWidth, rowHeight, file);

		cancelOrderBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CANCEL_ORDER", buttonWidth, rowHeight, file);
		cancelOrderDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CANCEL_ORDER_DOWN", cancelOrderBackgroundDrawable, true);

		// The tab only joins the tab bar when a TabName is given.
		if (tabName != null && tabName.length() > 0)
		{
			program.addToTabBar(this, tabName);
			setTabBackground();
		}
		
		// These options only ever turn a program default on; a missing or other value leaves the
		// program setting as it was.
		String carryOut = (String)data.get("CarryOutDefault");
		if(carryOut != null){
			if(carryOut.equalsIgnoreCase("True"))
				program.setCarryOutDefault(true);
		}
		
		String delivery = (String)data.get("DeliveryDefault");
		if(delivery != null){
			if(delivery.equalsIgnoreCase("True"))
				program.setDeliveryDefault(true);
		}
		String forceGuest = (String)data.get("ForceGuestCount");
		// Only Off, Start and End, in any case, are passed on; any other value is ignored.
		if(forceGuest != null){
			if(forceGuest.equalsIgnoreCase("Off"))
				program.setForceGuestCount("Off");
			else if(forceGuest.equalsIgnoreCase("Start"))
				program.setForceGuestCount("Start");
			else if(forceGuest.equalsIgnoreCase("End"))
				program.setForceGuestCount("End");
		}
		
		String getServer = (String)data.get("GetServerAtOrderStart");
		if(getServer != null && getServer.equalsIgnoreCase("True")){
			program.setGetServerAtOrderStart(true);
		}
		showPage();
	}

	/**
	 * Creates every tile, sets its text style, background states and action, adds it to
	 * checkButtons in grid order, attaches the adapter and calls show for the order-dependent
	 * parts. initialize calls this at its end.
	 */
	public void showPage(){
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		this.main.setFocusable(false);
		this.layout.setFocusable(false);
		
		// The grid sits inside the main layer at the computed pixel offset.
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide,viewHigh);
		mainParams.setMargins(viewLeft, viewTop, 0, 0);
		
		// With two columns of buttonWidth, portrait left padding is half the leftover width: (400
		// - 350) / 2 = 25 in the example.
		LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		tempParams.weight = 0.01f;	
		
		if (portrait)
	    {
			layout.setPadding(((rowWidth) - (buttonWidth *2))/2, 0, 0, 0);
		}
	    else 
	    {
			layout.setPadding(buttonMarginLeft+buttonMarginRight, margin/2, buttonMarginLeft+buttonMarginRight, 0);
		}
		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout.setFocusable(false);
		// Fixed column width with no stretching and auto-fit columns lets the padding and
		// buttonWidth above decide how many tiles fit on a row.
		layout.setColumnWidth(buttonWidth);
		layout.setStretchMode(GridView.NO_STRETCH);
		layout.setNumColumns(GridView.AUTO_FIT);
		mainParams.gravity = Gravity.TOP;
		main.addView(layout, mainParams);
		
		LinearLayout.LayoutParams parMyParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
        
		// Buttons are created fresh here; the list order is the order they appear in the grid.
		checkButtons = new Vector();
		splitCheckButton = new Button(program.getContext());
		splitCheckButton.setId(1998);
		splitCheckButton.setPadding(0, 0, 0, buttonPaddingButtom);
		splitCheckButton.setTextColor(textColor);
		splitCheckButton.setLayoutParams(parMyParams);
		if (typeface != null)
			splitCheckButton.setTypeface(typeface);
		splitCheckButton.setTextSize(buttonTextSize);
		splitCheckButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
        StateListDrawable splitState = new StateListDrawable();
        
		// StateListDrawable uses the first entry whose states match, so pressed is listed first to
		// override enabled, and the empty entry catches a disabled button, which then shows the
		// down image.
		if (isSplitCheckEnabled())
		{
			splitState.addState(new int[] {android.R.attr.state_pressed}, splitCheckDownBackgroundDrawable);
	        splitState.addState(new int[] {android.R.attr.state_focused}, splitCheckBackgroundDrawable);
	        splitState.addState(new int[] {android.R.attr.state_enabled}, splitCheckBackgroundDrawable);
	        splitState.addState(new int[] {  }, splitCheckDownBackgroundDrawable);
		}
		else
		{
			splitState.addState(new int[] {android.R.attr.state_pressed}, returnCheckDownBackgroundDrawable);
	        splitState.addState(new int[] {android.R.attr.state_focused}, returnCheckBackgroundDrawable);
	        splitState.addState(new int[] {android.R.attr.state_enabled}, returnCheckBackgroundDrawable);
	        splitState.addState(new int[] { }, returnCheckDownBackgroundDrawable);
		}
        
        
		splitCheckButton.setBackgroundDrawable(splitState);
		splitCheckButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The mode is checked again at click time, so the action follows the current order
				// even if the tile image is stale; isSplitCheckEnabled also turns return-check
				// mode off when it returns true.
				if (isSplitCheckEnabled())
				{
					if (program.hasAccess(2199023255552L))
					{
						program.splitChecks.setOrder(program.currentOrder);   // Set the order first
						program.splitChecks.show();
					}
				}
				else
				{
					// Without this permission the request goes to a manager override with action
					// code 12 instead of entering return-check mode.
					if (program.hasAccess(4L))
					{
						program.setReturnCheckMode(true);
					}
					else
						program.setManagerOverrideAction(12);
				}
			}
		});
		
		checkButtons.add(splitCheckButton);

		LinearLayout.LayoutParams parPrintParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		printCheckButton = new Button(program.getContext());
		printCheckButton.setId(1999);
		printCheckButton.setPadding(0, 0, 0, buttonPaddingButtom);
		printCheckButton.setTextColor(textColor);
		printCheckButton.setLayoutParams(parPrintParams);
		if (typeface != null)
			printCheckButton.setTypeface(typeface);
		printCheckButton.setTextSize(buttonTextSize);
		printCheckButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        StateListDrawable printState = new StateListDrawable();
        // An order with line items shows the save-and-print image; no order or an empty order
        // shows plain print.
        Order temp = program.getCurrentOrder();
        
        if (temp == null || temp.lineItems.isEmpty())
        {
        	printState.addState(new int[] {android.R.attr.state_pressed}, printCheckDownBackgroundDrawable);
	        printState.addState(new int[] {android.R.attr.state_focused}, printCheckBackgroundDrawable);
	        printState.addState(new int[] {android.R.attr.state_enabled}, printCheckBackgroundDrawable);
	        printState.addState(new int[] {  }, printCheckDownBackgroundDrawable);
        }
        else
        {
        	printState.addState(new int[] {android.R.attr.state_pressed}, saveprintCheckDownBackgroundDrawable);
	        printState.addState(new int[] {android.R.attr.state_focused}, saveprintCheckBackgroundDrawable);
	        printState.addState(new int[] {android.R.attr.state_enabled}, saveprintCheckBackgroundDrawable);
	        printState.addState(new int[] {  }, saveprintCheckDownBackgroundDrawable);
        }
        
		printCheckButton.setBackgroundDrawable(printState);
		printCheckButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (view.isEnabled())
				{
					// With no current order every order is printed; otherwise only the current
					// one.
					if (program.currentOrder == null)
						program.printOrders();
					else
						program.printCurrentOrder();
				}
				else
					Toast.makeText(program, program.getLiteral("Order printer not configured."),Toast.LENGTH_LONG).show();
			}
		});
		
		checkButtons.add(printCheckButton);
		
		LinearLayout.LayoutParams parParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		
		// This paint is only used to measure a digit in the guest-count font, so the count can be
		// placed near the tile's middle.
		Paint buttonPaint = new Paint();
		buttonPaint.setAntiAlias(true);
		buttonPaint.setFilterBitmap(true);
		buttonPaint.setDither(true);
		
		Rect bounds = new Rect();
		
		Font temp1 = program.getFont("NORMAL","GUEST_COUNT_FONT");
		
		buttonPaint.setTypeface(temp1.typeface);
		buttonPaint.setTextSize(temp1.size);
		
		buttonPaint.getTextBounds("9", 0, 1, bounds);
		// Half the height of "9"; in landscape the bottom padding is rowHeight/2 - textHeight -
		// rowHeight/40, so rowHeight 100 and a 20-pixel glyph give 50 - 10 - 2 = 38.
		int textHeight = bounds.height()/2;
		
		guestCountButton = new Button(program.getContext());
		guestCountButton.setId(2000);
		if (program.isPortrait)
		{
			guestCountButton.setPadding(0, 0, 0, rowHeight/3);
		}
		else
			guestCountButton.setPadding(0, 0, 0, (rowHeight/2 - textHeight - rowHeight/40));
		guestCountButton.setTextColor(Color.BLACK);
		guestCountButton.setLayoutParams(parParams);
		// The null test is on the SHIFT_TAB typeface, but the typeface applied is the guest-count
		// one.
		if (typeface != null)
		    guestCountButton.setTypeface(temp1.typeface);
		guestCountButton.setTextSize(temp1.size);
		guestCountButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
        StateListDrawable guestState = new StateListDrawable();
        
        guestState.addState(new int[] {android.R.attr.state_pressed}, guestCountDownBackgroundDrawable);
        guestState.addState(new int[] {android.R.attr.state_focused}, guestCountBackgroundDrawable);
        guestState.addState(new int[] {android.R.attr.state_enabled}, guestCountBackgroundDrawable);
        guestState.addState(new int[] {  }, guestCountDownBackgroundDrawable);
		
        
        guestCountButton.setBackgroundDrawable(guestState);
        // Works on the release of a touch; returning true for every event keeps the button's own
        // click handling from running.
        guestCountButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Order order = program.getCurrentOrder();
					int guests = 0;
					if(order != null)
						guests = order.guestCount;
					
					// buttonRight - (buttonRight - spacer) reduces to spacer, so a release at or
					// right of a third of buttonWidth adds a guest, and any release left of that
					// removes one, never going below 0. With buttonWidth 175, x = 60 adds and x =
					// 40 removes.
					int buttonRight = v.getRight();
			        int spacer = buttonWidth/3;
			        if( event.getX() >= (buttonRight - (buttonRight - spacer)))
			        {
			        	program.setGuestCount(++guests);
			        	program.orderChanged();
			        }
			        else if( event.getX() <= (spacer))
			        {
			        	--guests;
			        	if (guests < 0)
			        		guests = 0;
			        	program.setGuestCount(guests);
			        	program.orderChanged();
			        }
			        // The text is set from the local count, which starts at 0 when there is no
			        // current order.
			        guestCountButton.setText(""+guests);
				}
				return true;
			}
		});

		checkButtons.add(guestCountButton);
		
        // The customer tile uses the CHECK_TAB font, applied only when the SHIFT_TAB typeface was
        // found.
        Font temp2 = program.getFont("NORMAL","CHECK_TAB");
        
		customerButton = new Button(program.getContext());
		LinearLayout.LayoutParams parCustomerParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		customerButton.setPadding(0, 0, 0, rowHeight/14);
		customerButton.setId(2001);
		customerButton.setTextColor(textColor);
		
		if (typeface != null)
			customerButton.setTypeface(temp2.typeface);
		customerButton.setTextSize(temp2.size);
		customerButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
        StateListDrawable customerState = new StateListDrawable();
        
        // Label for the customer, tried in turn: company name, contact, first and last name, then
        // customer code; it stays empty when there is no order or no customer.
        String software = "";
        
        if(program.currentOrder != null && program.currentOrder.customer != null)
        {
        	software = program.currentOrder.customer.companyName.trim();
        	if(software == null || software.length() == 0)
        		software = program.currentOrder.customer.contact.trim();
        	if(software == null || software.length() == 0)
        		software = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();
        	if(software == null || software.length() == 0)
        		software = program.currentOrder.customer.code;
        }
        customerButton.setText(program.getLiteral("Customer:") + " " + software);
        
        customerState.addState(new int[] {android.R.attr.state_pressed}, customerDownBackgroundDrawable);
        customerState.addState(new int[] {android.R.attr.state_focused}, customerBackgroundDrawable);
        customerState.addState(new int[] {android.R.attr.state_enabled}, customerBackgroundDrawable);
        customerState.addState(new int[] {  }, customerDownBackgroundDrawable);
		
        customerButton.setBackgroundDrawable(customerState);
		customerButton.setLayoutParams(parCustomerParams);
		customerButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				program.selectCustomer();
			}
		});
		
		checkButtons.add(customerButton);
		
		changeTableButton = new Button(program.getContext());
		changeTableButton.setId(2002);
		LinearLayout.LayoutParams parCTParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		changeTableButton.setLayoutParams(parCTParams);
		changeTableButton.setPadding(0, 0, 0, buttonPaddingButtom);
		if (typeface != null)
			changeTableButton.setTypeface(typeface);
		changeTableButton.setTextSize(buttonTextSize);
		changeTableButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		changeTableButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				// Clears the table of the current order and saves it; without an order the tap
				// does nothing.
				if (program.currentOrder != null)
				{
	    			program.currentOrder.table = "";
	    			program.saveCurrentOrderWithId(true);
				}
			}
		});
		
		checkButtons.add(changeTableButton);
		
		// Kept only as a local; its image does not change with the order, so show never touches
		// it.
		Button findItemButton = new Button(program.getContext());
		LinearLayout.LayoutParams findItemParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		findItemButton.setLayoutParams(findItemParams);
		findItemButton.setId(2003);
		StateListDrawable findItemState = new StateListDrawable();
        
        
        findItemState.addState(new int[] {android.R.attr.state_pressed}, findItemDownBackgroundDrawable);
        findItemState.addState(new int[] {android.R.attr.state_focused}, findItemBackgroundDrawable);
        findItemState.addState(new int[] {android.R.attr.state_enabled}, findItemBackgroundDrawable);
        findItemState.addState(new int[] {  }, findItemDownBackgroundDrawable);
        
        findItemButton.setBackgroundDrawable(findItemState);
		
        findItemButton.setPadding(0, 0, 0, buttonPaddingButtom);
		if (typeface != null)
			findItemButton.setTypeface(typeface);
		findItemButton.setTextSize(buttonTextSize);
		findItemButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		findItemButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				program.searchItems();
			}
		}); 
		checkButtons.add(findItemButton);
		
		changeServerButton = new Button(program.getContext());
		changeServerButton.setId(2004);
		LinearLayout.LayoutParams parCSParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		changeServerButton.setLayoutParams(parCSParams);
		if (typeface != null)
			changeServerButton.setTypeface(typeface);
		changeServerButton.setTextSize(buttonTextSize);
		
        StateListDrawable serverState = new StateListDrawable();
        
        serverState.addState(new int[] {android.R.attr.state_pressed}, changeServerDownBackgroundDrawable);
        serverState.addState(new int[] {android.R.attr.state_focused}, changeServerBackgroundDrawable);
        serverState.addState(new int[] {android.R.attr.state_enabled}, changeServerBackgroundDrawable);
        serverState.addState(new int[] {  }, changeServerDownBackgroundDrawable);
        
        changeServerButton.setBackgroundDrawable(serverState);
        changeServerButton.setTextColor(textColor);
		changeServerButton.setPadding(0, 0, 0, buttonPaddingButtom);
		changeServerButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		changeServerButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Hides this tab while the server change runs.
				program.getChangeServerData();
				main.setVisibility(View.INVISIBLE);
			}
		});
		
		checkButtons.add(changeServerButton);
		
		compOrderButton = new Button(program.getContext());
		compOrderButton.setId(2006);
		LinearLayout.LayoutParams parCOParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		compOrderButton.setLayoutParams(parCOParams);
		if (typeface != null)
			compOrderButton.setTypeface(typeface);
		compOrderButton.setTextSize(buttonTextSize);
		
        StateListDrawable compState = new StateListDrawable();
        
        compState.addState(new int[] {android.R.attr.state_pressed}, compOrderDownBackgroundDrawable);
        compState.addState(new int[] {android.R.attr.state_focused}, compOrderBackgroundDrawable);
        compState.addState(new int[] {android.R.attr.state_enabled}, compOrderBackgroundDrawable);
        compState.addState(new int[] {  }, compOrderDownBackgroundDrawable);
        
        compOrderButton.setBackgroundDrawable(compState);
        compOrderButton.setTextColor(textColor);
		compOrderButton.setPadding(0, 0, 0, buttonPaddingButtom);
		compOrderButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		compOrderButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				program.compCurrentOrder();
			}
		});
		
		checkButtons.add(compOrderButton);
		
		// Shares parParams with the guest-count tile; its image is set by show and by the touch
		// handler, since it depends on the order type.
		dineInTakeOutButton = new Button(program.getContext());
		dineInTakeOutButton.setId(2005);
		dineInTakeOutButton.setPadding(0, 0, 0, rowHeight/3);
		dineInTakeOutButton.setTextColor(textColor);
		dineInTakeOutButton.setLayoutParams(parParams);

		if (typeface != null)
			dineInTakeOutButton.setTypeface(typeface);
		dineInTakeOutButton.setTextSize(buttonTextSize);
		dineInTakeOutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dineInTakeOutButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				
				// Before reacting to the touch, the flags are reloaded from the order: no order
				// counts as dine-in, otherwise carryOut and delivery decide, and neither set means
				// dine-in.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Order order = program.getCurrentOrder();
					if(order == null)
					{
						dineInSelected = true;
						takeOutSelected = false;
						deliverySelected = false;
					}
					else
					{
						takeOutSelected = order.carryOut;
						deliverySelected = order.delivery;
						if(!deliverySelected && !takeOutSelected)
						{
							dineInSelected = true;
						}
						else
							dineInSelected = false;
					}
					
					// The branches below write program.currentOrder.delivery, so a touch with no
					// order first starts one.
					if(program.currentOrder == null)
						program.startNewOrder();
						
						// event.getX is relative to the button, so adding left moves it into the
						// same coordinates as getLeft and getRight. Two-way uses the half point
						// width3; three-way uses the thirds width1 and width2.
						int left = v.getLeft();
				        int right = v.getRight();
				        int width1 = left+buttonWidth/3;
				        int width2 = width1+buttonWidth/3;
				        int width3 = left+buttonWidth/2;
				        float x = event.getX()+left;
				        if(!program.hasDeliveryDrivers())
				        {
					        // Two-way example with left 0 and buttonWidth 300: x 100 picks
					        // dine-in, x 200 picks take-out.
					        if(x >= (left) && x <= (width3))
					        {
					        	dineInSelected = true;
					        	takeOutSelected = false;
					        	deliverySelected = false;
					        	dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
					        	
								program.setCarryOut(false);
								program.currentOrder.delivery = false;
					        }
					        else if( x > width3 && x < (right))
					        {
					        	dineInSelected = false;
					        	takeOutSelected = true;
					        	deliverySelected = false;
					        	dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableTwo);
					        	
								program.setCarryOut(true);
								program.currentOrder.delivery = false;
					        }
				        }
				        else
				        {
				        	 // Three-way example with left 0 and buttonWidth 300: width1 100,
				        	 // width2 200; x 50 dine-in, x 150 take-out, x 250 delivery. A release
				        	 // exactly at width2 matches no branch and changes nothing.
				        	 if(x >= (left) && x <= (width1))
						     {
						       	dineInSelected = true;
						       	takeOutSelected = false;
						       	deliverySelected = false;
						       	dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableThree);
						       	
								program.setCarryOut(false);
								program.currentOrder.delivery = false;
						     }
						     else if( x > width1 && x <(width2))
						     {
						       	dineInSelected = false;
						       	takeOutSelected = true;
						       	deliverySelected = false;
						       	dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableThree);
						       	
								program.setCarryOut(true);
								program.currentOrder.delivery = false;
						     }
						     else if( x >width2 && x <(right))
						     {
						       	dineInSelected = false;
						       	takeOutSelected = false;
						       	deliverySelected = true;
						       	dineInTakeOutButton.setBackgroundDrawable(deliveryBackgroundDrawableThree);
						       	
								program.setCarryOut(false);
								program.currentOrder.delivery = true;
								// Delivery without a customer opens customer selection.
								if(program.currentOrder.customer == null)
									program.selectCustomer();
						     }
				        }
				}
				return true;
			}
		});
		
		checkButtons.add(dineInTakeOutButton);
		
		cancelOrderButton = new Button(program.getContext());
		cancelOrderButton.setId(2007);
		LinearLayout.LayoutParams parCanParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		cancelOrderButton.setLayoutParams(parCanParams);
		if (typeface != null)
			cancelOrderButton.setTypeface(typeface);
		cancelOrderButton.setTextSize(buttonTextSize);
		
        StateListDrawable cancelState = new StateListDrawable();
        
        cancelState.addState(new int[] {android.R.attr.state_pressed}, cancelOrderDownBackgroundDrawable);
        cancelState.addState(new int[] {android.R.attr.state_focused}, cancelOrderBackgroundDrawable);
        cancelState.addState(new int[] {android.R.attr.state_enabled}, cancelOrderBackgroundDrawable);
        cancelState.addState(new int[] {  }, cancelOrderDownBackgroundDrawable);
        
        cancelOrderButton.setBackgroundDrawable(cancelState);
        
        cancelOrderButton.setTextColor(textColor);
		cancelOrderButton.setPadding(0, 0, 0, buttonPaddingButtom);
		cancelOrderButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		cancelOrderButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				program.askCancelSale();
			}
		});
		
		checkButtons.add(cancelOrderButton);
		
		// The adapter hands the grid the same Button objects, so later changes to these fields
		// show up in the grid.
		buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), checkButtons);
		layout.setAdapter(buttonsAdapter); 
		layout.setBackgroundColor(background);
		// A failure in show is passed to Utility.getExceptionText and does not stop showPage from
		// returning.
		try 
		{
			show();
		}
		catch (Exception ex)
		{
			Utility.getExceptionText(ex);
		}
	}
	/**
	 * Brings the tab to the front and refreshes what depends on the current order: the
	 * table/order-id, split/return and print images, the customer label, guest count, order type
	 * and which buttons are enabled. Order fields such as customer and guestCount are read from
	 * program.currentOrder directly.
	 */
	public void show() 
	{
		if (this.portrait)
			program.setPortrait();
		else
			program.setLandscape();

		StateListDrawable tabstate = new StateListDrawable();
		
		// With tables in use the tile shows change-table, otherwise change-order-id; the click
		// action is the same either way.
		if(program.usingTables)
		{
			tabstate.addState(new int[] {android.R.attr.state_pressed}, changeTableDownBackgroundDrawable);
	        tabstate.addState(new int[] {android.R.attr.state_focused}, changeTableBackgroundDrawable);
	        tabstate.addState(new int[] {android.R.attr.state_enabled}, changeTableBackgroundDrawable);
	        tabstate.addState(new int[] {  }, changeTableDownBackgroundDrawable);


		}
		else
		{
			tabstate.addState(new int[] {android.R.attr.state_pressed}, changeOrderIdDownBackgroundDrawable);
	        tabstate.addState(new int[] {android.R.attr.state_focused}, changeOrderIdBackgroundDrawable);
	        tabstate.addState(new int[] {android.R.attr.state_enabled}, changeOrderIdBackgroundDrawable);
	        tabstate.addState(new int[] {  }, changeOrderIdDownBackgroundDrawable);
		}
		changeTableButton.setBackgroundDrawable(tabstate);
		
		StateListDrawable splitstate = new StateListDrawable();
        
		if (isSplitCheckEnabled())
		{
	        splitstate.addState(new int[] {android.R.attr.state_pressed}, splitCheckDownBackgroundDrawable);
	        splitstate.addState(new int[] {android.R.attr.state_focused}, splitCheckBackgroundDrawable);
	        splitstate.addState(new int[] {android.R.attr.state_enabled}, splitCheckBackgroundDrawable);
	        splitstate.addState(new int[] {  }, splitCheckDownBackgroundDrawable);
		}
		else
		{
			splitstate.addState(new int[] {android.R.attr.state_pressed}, returnCheckDownBackgroundDrawable);
			splitstate.addState(new int[] {android.R.attr.state_focused}, returnCheckBackgroundDrawable);
			splitstate.addState(new int[] {android.R.attr.state_enabled}, returnCheckBackgroundDrawable);
			splitstate.addState(new int[] {  }, returnCheckDownBackgroundDrawable);
		}
		
		splitCheckButton.setBackgroundDrawable(splitstate);
        
		StateListDrawable printstate = new StateListDrawable();
        Order temp = program.getCurrentOrder();
        
        if (temp == null || temp.lineItems.isEmpty())
        {
	        printstate.addState(new int[] {android.R.attr.state_pressed}, printCheckDownBackgroundDrawable);
	        printstate.addState(new int[] {android.R.attr.state_focused}, printCheckBackgroundDrawable);
	        printstate.addState(new int[] {android.R.attr.state_enabled}, printCheckBackgroundDrawable);
	        printstate.addState(new int[] {  }, printCheckDownBackgroundDrawable);
        }
        else
        {
        	printstate.addState(new int[] {android.R.attr.state_pressed}, saveprintCheckDownBackgroundDrawable);
        	printstate.addState(new int[] {android.R.attr.state_focused}, saveprintCheckBackgroundDrawable);
        	printstate.addState(new int[] {android.R.attr.state_enabled}, saveprintCheckBackgroundDrawable);
        	printstate.addState(new int[] {  }, saveprintCheckDownBackgroundDrawable);
        }
       
		printCheckButton.setBackgroundDrawable(printstate);
        
        
		String software = "";
        
        if(program.currentOrder != null && program.currentOrder.customer != null)
        {
        	software = program.currentOrder.customer.companyName.trim();
        	if(software == null || software.length() == 0)
        		software = program.currentOrder.customer.contact.trim();
        	if(software == null || software.length() == 0)
        		software = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();
        	if(software == null || software.length() == 0)
        		software = program.currentOrder.customer.code;
        }
        customerButton.setText(program.getLiteral("Customer:") + " " + software);
        
		// With an order, carryOut wins over delivery, and neither means dine-in; the order-bound
		// buttons are enabled.
		if(program.currentOrder != null){
			if(program.currentOrder.carryOut){
				takeOutSelected = true;
				deliverySelected = false;
				dineInSelected = false;
			}
			else if(program.currentOrder.delivery){
				deliverySelected = true;
				dineInSelected = false;
				takeOutSelected = false;
			}
			else{
				dineInSelected = true;
				deliverySelected = false;
				takeOutSelected = false;
			}
			guestCountButton.setText(""+program.currentOrder.guestCount);
			changeTableButton.setEnabled(true);
			changeServerButton.setEnabled(true);
			compOrderButton.setEnabled(true);
			cancelOrderButton.setEnabled(true);
		}
		else{
			if(program.getCarryOutDefault()){
				dineInSelected = false;
				deliverySelected = false;
				takeOutSelected = true;
			}
			else if(program.getDeliveryDefault()){
				dineInSelected = false;
				deliverySelected = true;
				takeOutSelected = false;
			}
			else{
				dineInSelected = true;
				deliverySelected = false;
				takeOutSelected = false;
			}
			guestCountButton.setText("0");
			changeTableButton.setEnabled(false);
			changeServerButton.setEnabled(false);
			compOrderButton.setEnabled(false);
			cancelOrderButton.setEnabled(false);
		}
		
		// The three-way images are used whenever delivery drivers exist; delivery has only a
		// three-way image.
		if(dineInSelected){
			if(program.hasDeliveryDrivers())
				dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableThree);
			else
				dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
		}
		else if(takeOutSelected){
			if(program.hasDeliveryDrivers())
				dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableThree);
			else
				dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableTwo);
		}
		else if(deliverySelected)
			dineInTakeOutButton.setBackgroundDrawable(deliveryBackgroundDrawableThree);
		dineInTakeOutButton.invalidate();
		
		// Switches to the MAIN menu, makes the layer visible on top, relayouts it and marks this
		// tab active.
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		main.requestLayout();
		program.setTabActive(this);		
	}

	/**
	 * True only for a non-graphical menu with a current order whose number is above 0, and, when
	 * isIsrael holds, only if that order was not reopened. A true result also turns return-check
	 * mode off, so calling this has a side effect.
	 */
	public boolean isSplitCheckEnabled()
	{
		if (!program.isGraphicalMenu() && 
				program.getCurrentOrder() != null &&
				program.getCurrentOrder().orderNumber > 0 && (!program.isIsrael() || (program.isIsrael() && !program.isOrderReopened())))
		{
			program.setReturnCheckMode(false);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Called when the grid gains focus.
	 */
	public void gotFocus()
	{
		program.setTabActive(this);
	}	
	
	public void setTabBackground(){
	}
	
	public void tabClicked()
	{
	}
	
	/**
	 * Activation closes the program's other views and then redraws this tab; deactivation only
	 * hides the layer.
	 */
	public void tabActivated(boolean activated) 
	{
		if (activated)
		{
			program.appendTrack("CheckTabViewGP - tabActivated()");
			program.closeViews();
			show();
		}
		else
			main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Grid adapter over the prebuilt buttons: getView ignores the recycled view and returns the
	 * stored Button at that index, and getItem and getItemId return fixed values.
	 */
	public class ShiftButtonsAdapter extends BaseAdapter
	{
	    private Context context;
	    private Vector buttons;
	    
	    public ShiftButtonsAdapter(Context context, Vector buttons) 
	    {   
	        this.context = context; 
	        this.buttons = buttons;
	    }
	    
		/**
		 * A null list counts as empty.
		 */
		public int getCount() 
		{
			if (buttons == null)
				return 0;
			
			return buttons.size(); 
		}
		public Object getItem(int arg0) { return null; }
		public long getItemId(int arg0) { return 0; }
	    public View getView(int index, View view, ViewGroup parent) 
	    {   
	        return (Button)buttons.get(index);   
	    }    
	}
}
