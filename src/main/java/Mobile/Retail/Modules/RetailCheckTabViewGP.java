/*
 * Builds a tab page of six action tiles (sale adjustment, return sale, find item, price check,
 * customer and cancel sale) shown as buttons in a GridView inside a full-screen FrameLayout.
 * initialize reads the position, size and order options from an attribute table, creates the two
 * containers, registers the tab and ends by calling showPage. showPage turns the percentage
 * geometry into pixels, sizes and styles the buttons, hands them to the grid through the inner
 * adapter and then calls show. show refreshes the customer label and brings the page to the front,
 * and tabActivated either shows the page or hides it. The containers and the size fields are
 * shared state that initialize must fill before showPage reads them.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;

import android.content.Context;
import android.graphics.Point;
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

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class RetailCheckTabViewGP implements TabBarEnabled, AccuPOSModule {
	
	AccuPOS program;
	FrameLayout main = null;
	GridView layout = null;
	/**
	 * top, left, width and height are percentages of the screen, read from the attribute table in
	 * initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel geometry derived in showPage from the percentage fields and the device screen size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	int textColor = 0;
	boolean portrait = true;
	int fontSize = 14;
	Typeface typeface = null;
	int panelSize = 0;
	int background = 0;
	
	Button saleAdjustButton = null;
	Button returnSaleButton = null;
	Button customerButton = null;
	Button cancelSaleButton = null;
	Button findItemButton = null;
	Button priceCheckButton = null;
	
	/**
	 * rowHeight is one sixth of the view height, and buttonWidth is the final column width; both
	 * also size the tile images.
	 */
	int rowHeight = 0;
	int buttonWidth = 0;
	
	ShiftButtonsAdapter buttonsAdapter = null;
	
	Drawable saleAdjustBackgroundDrawable = null;
	Drawable saleAdjustDownBackgroundDrawable = null;
	Drawable returnSaleBackgroundDrawable = null;
	Drawable returnSaleDownBackgroundDrawable = null;
	Drawable priceCheckBackgroundDrawable = null;
	Drawable priceCheckDownBackgroundDrawable = null;
	Drawable customerBackgroundDrawable = null;
	Drawable customerDownBackgroundDrawable = null;
	Drawable findItemBackgroundDrawable = null;
	Drawable findItemDownBackgroundDrawable = null;
	Drawable cancelSaleBackgroundDrawable = null;
	Drawable cancelSaleDownBackgroundDrawable = null;
	
	/**
	 * Button order in this vector is the order in which the grid lays the tiles out.
	 */
	Vector checkButtons = null;
	
	boolean showOnStart = false;
	
	public RetailCheckTabViewGP(AccuPOS program) {
		
		this.program = program;
	}
	
	/**
	 * Needs main and layout from initialize, and adds layout to main, so it can run only once for
	 * a given layout, because a view that already has a parent cannot be added again.
	 */
	public void showPage() {
		
		String name = "";
		
		if (portrait)
			program.setPortrait();
		else program.setLandscape();
		
		main.setFocusable(false);
		layout.setFocusable(false);
		
		Point size = program.getDeviceScreenSize(portrait, false);
		int screenWidth = size.x;
		int screenHeight = size.y;
		// The division is integer, so the value is already truncated; for example, width 50 on a
		// 1080-pixel screen gives 540, and viewWide becomes 541.
		int contentWidth = Math.round((width * screenWidth) / 100);
		viewWide = contentWidth + 1;
		viewHigh = Math.round((height * screenHeight) / 100);
		viewTop = Math.round((top * screenHeight) / 100);
		viewLeft = Math.round((left * screenWidth) / 100);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		
		// This local top shadows the field; here it holds a sixteenth of the content width and is
		// used only as grid top padding in landscape.
		int top = 0;
		int xPadding = 0;
		
		// For example, a viewHigh of 1200 gives rows 200 pixels high.
		rowHeight = viewHigh / 6;
		
		// One fifth of the height less 5% of that; 1200 gives 240 - 12 = 228.
		panelSize = viewHigh / 5 - (int)(viewHigh / 5 * .05);
		top = contentWidth / 16;
		xPadding = contentWidth / 16;
		buttonWidth = contentWidth / 2;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		layoutParams.weight = 0.01f;
		
		int yPadding = rowHeight / 8;
		int leftPadding = buttonWidth / 6;
		int rightPadding = buttonWidth / 6;
		
		if (portrait) {
			
			leftPadding = xPadding;
			rightPadding = xPadding;
			
			// Portrait fits two columns between equal side margins; with contentWidth 540,
			// xPadding is 33, buttonWidth is (540 - 66) / 2 = 237 and pad is (540 - 474) / 2 = 33.
			buttonWidth = (contentWidth - (xPadding * 2)) / 2;
			int pad = (contentWidth - (buttonWidth * 2)) / 2;
			
			layout.setPadding(pad, 0, 0, 0);
			
		} else {
			
			// Landscape removes a sixth of the half width from each side; with contentWidth 540,
			// buttonWidth goes from 270 to 270 - 90 = 180.
			int sidePadding = leftPadding + rightPadding;
			buttonWidth = buttonWidth - sidePadding;
			
			layout.setPadding(sidePadding, top / 2, sidePadding, 0);
		}
		
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		layout.setFocusable(false);
		
		layout.setColumnWidth(buttonWidth);
		layout.setStretchMode(GridView.NO_STRETCH);
		// A value of -1 is GridView.AUTO_FIT, so the column count follows from the fixed column
		// width and the grid width.
		layout.setNumColumns(-1);
		
		params.gravity = Gravity.TOP;
		
		main.addView(layout, params);
		
		
		
		// Each tile image is rendered at the final button size, and its pressed variant is derived
		// from that base image.
		saleAdjustBackgroundDrawable = program.getGraphicImage("ACTION_TILE_SALE_ADJUST", buttonWidth, rowHeight, "");
		saleAdjustDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_SALE_ADJUST", saleAdjustBackgroundDrawable, true);
		
		returnSaleBackgroundDrawable = program.getGraphicImage("ACTION_TILE_RETURN_CHECK", buttonWidth, rowHeight, name);
		returnSaleDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_RETURN_CHECK_DOWN", returnSaleBackgroundDrawable, true);
		
		priceCheckBackgroundDrawable = program.getGraphicImage("ACTION_TILE_PRICE_CHECK", buttonWidth, rowHeight, name);
		priceCheckDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_PRICE_CHECK_DOWN", priceCheckBackgroundDrawable, true);
		
		customerBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CUSTOMER", buttonWidth, rowHeight, name);
		customerDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CUSTOMER_DOWN", customerBackgroundDrawable, true);
		
		findItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_FIND_ITEM", buttonWidth, rowHeight, name);
		findItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_FIND_ITEM_DOWN", findItemBackgroundDrawable, true);
		
		cancelSaleBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CANCEL_ORDER", buttonWidth, rowHeight, name);
		cancelSaleDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_CANCEL_ORDER_DOWN", cancelSaleBackgroundDrawable, true);
		
		
		
		checkButtons = new Vector();
		
		// Rebuilt here because the earlier params were made before buttonWidth was adjusted for
		// orientation.
		layoutParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		//		--Sale Adjustments-----------------------------------------------------------------------
		saleAdjustButton = new Button(program.getContext());
		saleAdjustButton.setId(1998);
		saleAdjustButton.setPadding(0, 0, 0, yPadding); // left, top, right, bottom
		saleAdjustButton.setTextColor(textColor);
		saleAdjustButton.setLayoutParams(layoutParams);
		
		if (typeface != null)
			saleAdjustButton.setTypeface(typeface);
		
		saleAdjustButton.setTextSize(fontSize);
		saleAdjustButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		// A StateListDrawable uses the first entry whose states match, so pressed must come before
		// focused and enabled, and the empty set catches any remaining state, such as disabled,
		// with the pressed image.
		StateListDrawable saleAdjustButtons = new StateListDrawable();
		
		saleAdjustButtons.addState(new int[] {android.R.attr.state_pressed}, saleAdjustDownBackgroundDrawable);
		saleAdjustButtons.addState(new int[] {android.R.attr.state_focused}, this.saleAdjustBackgroundDrawable);
		saleAdjustButtons.addState(new int[] {android.R.attr.state_enabled}, this.saleAdjustBackgroundDrawable);
		saleAdjustButtons.addState(new int[] {}, saleAdjustDownBackgroundDrawable);
		
		saleAdjustButton.setBackgroundDrawable(saleAdjustButtons);
		
		saleAdjustButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				program.showSaleAdjustmentScreen();
			}});
		
		checkButtons.add(saleAdjustButton);
		
		
		//		--Return Sale-----------------------------------------------------------------------
		returnSaleButton = new Button(program.getContext());
		// Each tile gets a distinct fixed id, running from 1998 to 2003.
		returnSaleButton.setId(1999);
		returnSaleButton.setPadding(0, 0, 0, yPadding); // left, top, right, bottom
		returnSaleButton.setTextColor(textColor);
		returnSaleButton.setLayoutParams(layoutParams);
		
		if (typeface != null)
			returnSaleButton.setTypeface(typeface);
		
		returnSaleButton.setTextSize(fontSize);
		returnSaleButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		StateListDrawable returnSaleButtons = new StateListDrawable();
		
		returnSaleButtons.addState(new int[] {android.R.attr.state_pressed}, returnSaleDownBackgroundDrawable);
		returnSaleButtons.addState(new int[] {android.R.attr.state_focused}, returnSaleBackgroundDrawable);
		returnSaleButtons.addState(new int[] {android.R.attr.state_enabled}, returnSaleBackgroundDrawable);
		returnSaleButtons.addState(new int[] {}, returnSaleDownBackgroundDrawable);
		
		returnSaleButton.setBackgroundDrawable(returnSaleButtons);
		
		returnSaleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// without return access a manager override is requested
				if (program.hasAccess(4L))
					program.setReturnInvoice();
				else program.setManagerOverrideAction(12);
			}});
		
		checkButtons.add(returnSaleButton);
		
		
		//		--Find Item-----------------------------------------------------------------------
		findItemButton = new Button(program.getContext());
		findItemButton.setLayoutParams(layoutParams);
		findItemButton.setId(2000);
		
		StateListDrawable findItemButtons = new StateListDrawable();
		
		findItemButtons.addState(new int[] {android.R.attr.state_pressed}, findItemDownBackgroundDrawable);
		findItemButtons.addState(new int[] {android.R.attr.state_focused}, findItemBackgroundDrawable);
		findItemButtons.addState(new int[] {android.R.attr.state_enabled}, findItemBackgroundDrawable);
		findItemButtons.addState(new int[] {}, findItemDownBackgroundDrawable);
		
		findItemButton.setBackgroundDrawable(findItemButtons);
		findItemButton.setPadding(0, 0, 0, yPadding); // left, top, right, bottom
		
		if (typeface != null)
			findItemButton.setTypeface(typeface);
		
		findItemButton.setTextSize(fontSize);
		findItemButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		findItemButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				program.searchItems();
			}});
		
		checkButtons.add(findItemButton);
		
		
		//		--Price Check------------------------------------------------------------------------
		priceCheckButton = new Button(program.getContext());
		priceCheckButton.setLayoutParams(layoutParams);
		priceCheckButton.setId(2001);
		
		StateListDrawable priceCheckButtons = new StateListDrawable();
		
		priceCheckButtons.addState(new int[] {android.R.attr.state_pressed}, priceCheckDownBackgroundDrawable);
		priceCheckButtons.addState(new int[] {android.R.attr.state_focused}, priceCheckBackgroundDrawable);
		priceCheckButtons.addState(new int[] {android.R.attr.state_enabled}, priceCheckBackgroundDrawable);
		priceCheckButtons.addState(new int[] {}, priceCheckDownBackgroundDrawable);
		
		priceCheckButton.setBackgroundDrawable(priceCheckButtons);
		priceCheckButton.setPadding(0, 0, 0, yPadding); // left, top, right, bottom
		
		if (typeface != null)
			priceCheckButton.setTypeface(typeface);
		
		priceCheckButton.setTextSize(fontSize);
		priceCheckButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		priceCheckButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				program.getLookupItem();
			}});
		
		checkButtons.add(priceCheckButton);
		
		
		// The customer tile alone takes its font from a style chosen by orientation, since it
		// shows longer text than the other tiles.
		Font font = null;
		
		if (portrait)
			font = program.getFont("NORMAL", "RETAIL_CHECK_TAB_PORTRAIT");
		else font = program.getFont("NORMAL", "RETAIL_CHECK_TAB");
		
		//		--Customer-----------------------------------------------------------------------
		customerButton = new Button(program.getContext());
		
		// Portrait uses a smaller bottom padding than landscape, a ninth rather than a seventh of
		// the row height.
		if (portrait)
			customerButton.setPadding(0, 0, 0, rowHeight / 9); // left, top, right, bottom
		else customerButton.setPadding(0, 0, 0, rowHeight / 7); // left, top, right, bottom
		
		customerButton.setId(2002);
		
		customerButton.setTextColor(textColor);
		
		
		if (typeface != null)
			customerButton.setTypeface(font.typeface);
		
		customerButton.setTextSize(font.size);
		customerButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		StateListDrawable customerButtons = new StateListDrawable();
		
		String customerText = "";
		
		// The label falls back in turn from company name to contact, then to first plus last name,
		// then to the customer code; when first and last are both empty, the trimmed join is ""
		// and the code is used.
		if (program.currentOrder != null && program.currentOrder.customer != null) {
			
			customerText = program.currentOrder.customer.companyName.trim();
			
			if (customerText == null || customerText.length() == 0) {
				
				customerText = program.currentOrder.customer.contact.trim();
			}
			
			if (customerText == null || customerText.length() == 0) {
				
				customerText = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();
			}
			
			if (customerText == null || customerText.length() == 0) {
				
				customerText = program.currentOrder.customer.code;
			}
		}
		
		// With no order or no customer, the label is the literal followed by a space.
		customerButton.setText(program.getLiteral("Customer:") + " " + customerText);
		
		customerButtons.addState(new int[] {android.R.attr.state_pressed}, customerDownBackgroundDrawable);
		customerButtons.addState(new int[] {android.R.attr.state_focused}, customerBackgroundDrawable);
		customerButtons.addState(new int[] {android.R.attr.state_enabled}, customerBackgroundDrawable);
		customerButtons.addState(new int[] {}, customerDownBackgroundDrawable);
		
		customerButton.setBackgroundDrawable(customerButtons);
		
		customerButton.setLayoutParams(layoutParams);
		
		customerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				program.selectCustomer();
			}});
		
		checkButtons.add(customerButton);
		
		
		//		--Cancel Sale-----------------------------------------------------------------------
		cancelSaleButton = new Button(program.getContext());
		cancelSaleButton.setId(2003);
		cancelSaleButton.setLayoutParams(layoutParams);
		
		
		if (typeface != null)
			cancelSaleButton.setTypeface(typeface);
		
		cancelSaleButton.setTextSize(fontSize);
		
		StateListDrawable cancelSaleButtons = new StateListDrawable();
		
		cancelSaleButtons.addState(new int[] {android.R.attr.state_pressed}, cancelSaleDownBackgroundDrawable);
		cancelSaleButtons.addState(new int[] {android.R.attr.state_focused}, cancelSaleBackgroundDrawable);
		cancelSaleButtons.addState(new int[] {android.R.attr.state_enabled}, cancelSaleBackgroundDrawable);
		cancelSaleButtons.addState(new int[] {}, cancelSaleDownBackgroundDrawable);
		
		cancelSaleButton.setBackgroundDrawable(cancelSaleButtons);
		cancelSaleButton.setTextColor(textColor);
		cancelSaleButton.setPadding(0, 0, 0, yPadding); // left, top, right, bottom
		cancelSaleButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		cancelSaleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				program.askCancelSale();
			}});
		
		checkButtons.add(cancelSaleButton);
		
		
		// The adapter serves these prebuilt buttons to the grid in vector order.
		buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), checkButtons);
		layout.setAdapter(buttonsAdapter);
		
		layout.setBackgroundColor(background);
		
		// Any exception from show is passed to Utility.getExceptionText and the returned text is
		// discarded, so setup carries on.
		try {
			
			show();
			
		} catch (Exception ex) {
			Utility.getExceptionText(ex);
		}
	}
	
	/**
	 * Adapter over a fixed vector of already-built buttons; it never inflates or recycles views.
	 */
	public class ShiftButtonsAdapter extends BaseAdapter {
		
		private Context context;
		private Vector buttons;
		
		public ShiftButtonsAdapter(Context c, Vector buttons) {
			
			context = c;
			this.buttons = buttons;
		}
		
		public int getCount() {
			
			// A null vector counts as an empty grid.
			if (buttons == null)
				return 0;
			else return buttons.size();
		}
		
		/**
		 * Items and ids are not used for lookup, so every position reports null and 0.
		 */
		public Object getItem(int index) {
			
			return null;
		}
		
		public long getItemId(int index) {
			
			return 0;
		}
		
		public View getView(int index, View buttonView, ViewGroup parent) {
			
			// Returns the same button instance for a position every time and ignores the recycled
			// view, so each tile keeps its listeners and state.
			return (Button)buttons.get(index);
		}
	}


	/**
	 * Recomputes the customer label so that a customer chosen after showPage appears when the tab
	 * is shown again.
	 */
	public void show() {
		
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		String text = "";
		if (program.currentOrder != null && program.currentOrder.customer != null) {
			
			text = program.currentOrder.customer.companyName.trim();
			
			if (text == null || text.length() == 0) {
				
				text = program.currentOrder.customer.contact.trim();
			}
			
			if (text == null || text.length() == 0) {
				
				text = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();
			}
			
			if (text == null || text.length() == 0) {
				
				text = program.currentOrder.customer.code;
			}
		}
		
		customerButton.setText(program.getLiteral("Customer:") + " " + text);
		
		
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		main.requestLayout();
		// Marks this tab as the active one with the program, as gotFocus also does.
		program.setTabActive(this);
	}

	/**
	 * Called from the grid's focus listener when the grid gains focus.
	 */
	public void gotFocus() {
		
		program.setTabActive(this);
	}

	@Override
	public String getType() {
		
		return "Check";
	}

	@Override
	public void initialize(Hashtable attrs) {
		
		String attr = "";
		String name = "";
		
		
		if (attrs != null) {
			
			attr = (String)attrs.get("Top");
			
			if (attr != null && attr.length() > 0)
				top = Integer.parseInt(attr);
			
			attr = (String)attrs.get("Left");
			
			if (attr != null && attr.length() > 0)
				left = Integer.parseInt(attr);
			
			attr = (String)attrs.get("Width");
			
			if (attr != null && attr.length() > 0)
				width = Integer.parseInt(attr);
			
			attr = (String)attrs.get("Height");
			
			if (attr != null && attr.length() > 0)
				height = Integer.parseInt(attr);
			
			name = (String)attrs.get("TabName");
			
			// Font, text colour and background for the tiles come from the SHIFT_TAB style.
			Font font = program.getFont("NORMAL", "SHIFT_TAB");
			
			typeface = font.typeface;
			
			fontSize = (int)font.size;
			
			textColor = program.getTextColor("SHIFT_TAB");
			
			main = new FrameLayout(program);
			
			// Returning false leaves every key event to default handling.
			main.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					return false;
				}});
			
			layout = new GridView(program);
			layout.setFocusable(false);
			
			layout.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					return false;
				}});
			
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if (hasFocus) {
						gotFocus();
					}
				}});
			
			// Returning true consumes touches that reach the grid itself, so its own touch
			// handling, such as scrolling, does not run, while the buttons still handle touches on
			// themselves.
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					return true;
				}});
			
			attr = (String)attrs.get("Orientation");
			
			// Any orientation other than Landscape, compared without regard to case, keeps the
			// portrait default.
			if (attr.compareToIgnoreCase("Landscape") == 0) {
				
				portrait = false;
			}
			
			attr = (String)attrs.get("ShowOnOrderStart");
			
			if (attr != null && !attr.isEmpty()) {
				
				showOnStart = Boolean.parseBoolean(attr);
				
				// Only a true value is passed on; false leaves the program setting untouched.
				if (showOnStart)
					program.setShowCheckTabOnTop(showOnStart);
			}
			
			background = program.getBackgroundColor("SHIFT_TAB");
			
			// The page is added at full-parent size, and showPage later positions the grid inside
			// it with margins.
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		// The tab is registered on the tab bar only when TabName is present and not empty.
		if (name != null && name.length() > 0) {
			
			program.addToTabBar(this, name);
			setTabBackground();
		}
		
		// These order defaults are set on the program only when the attribute is True, ignoring
		// case; any other value leaves them as they were.
		attr = (String)attrs.get("CarryOutDefault");
		
		if (attr != null && attr.equalsIgnoreCase("True"))
			program.setCarryOutDefault(true);
		
		attr = (String)attrs.get("DeliveryDefault");
		
		if (attr != null && attr.equalsIgnoreCase("True"))
			program.setDeliveryDefault(true);
		
		attr = (String)attrs.get("ForceGuestCount");
		
		// Only Off, Start or End, ignoring case, are accepted; any other value leaves the
		// guest-count rule unchanged.
		if (attr != null && attr.equalsIgnoreCase("Off"))
			program.setForceGuestCount("Off");
		else if (attr != null && attr.equalsIgnoreCase("Start"))
			program.setForceGuestCount("Start");
		else if (attr != null && attr.equalsIgnoreCase("End"))
			program.setForceGuestCount("End");
		
		attr = (String)attrs.get("GetServerAtOrderStart");
		
		if (attr != null && attr.equalsIgnoreCase("True"))
			program.setGetServerAtOrderStart(true);
		
		// Runs last, because showPage reads the geometry, style and orientation fields set above.
		showPage();
	}

	@Override
	public void tabClicked() {
		
	}

	public void setTabBackground() {
		
		
	}

	@Override
	public void tabActivated(boolean activated) {
		
		// Activation closes other views before showing this page; deactivation only hides it and
		// keeps its views and buttons.
		if (activated) {
			
			program.closeViews();
			show();
			
		} else {
			
			main.setVisibility(View.INVISIBLE);
		}
	}
}
