/*
 * Builds and runs a screen of outbound orders: a sortable, filterable list in the left 70% and a
 * receipt image in the right 30%, all inside one frame added to the program's view. initialize
 * must run first; it reads sizes, time thresholds, fonts and colours, derives pixel sizes and
 * loads the button images. setOrders sorts the incoming orders by the current column, wraps each
 * non-rejected one in an OrderPanel and calls showOutboundOrders, which rebuilds the view tree.
 * Heading taps and filter typing both end in filterOrders, which resorts and rebuilds only the
 * rows. One shared selectedPanel carries the action buttons and drives the receipt preview.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Outbound orders list with a receipt preview.  The user selects an order and can load it, print it, assign a driver,
 * switch it between pick up and delivery or accept/reject an online order.  The list can be filtered by customer and
 * sorted by each heading column.
 */
public class RetailLoadOrdersScreenILGP implements POSOrderSelectorBase, OutboundOrdersListViewBase
{
	/**
	 * Core program object that supplies the context, activity, fonts, colours, literals and
	 * images, and carries out every order action (save, print, load, SMS, tender); the inner
	 * panels reach it through the outer instance.
	 */
	AccuPOSCore			program;

	/**
	 * OrderPanel rows built from allOrders, in display order; setOrders and filterOrders rebuild
	 * it, and showOutboundOrders adds its panels to ordersLayout.
	 */
	Vector				ordersList = null;  //Order panels currently listed

	/**
	 * Root frame created in initialize and added to the program's view; isShowing reports its
	 * visibility, and showOutboundOrders empties and refills it on each call.
	 */
	FrameLayout			main = null;
	/**
	 * Left-hand column holding the heading row, the order list and the button rows; it is
	 * recreated by each showOutboundOrders, and setReceiptImage dereferences it, so that method
	 * needs a prior showOutboundOrders.
	 */
	LinearLayout		mainView = null;
	/**
	 * Row of sortable column headings plus the filter box; buildHeading clears and refills it
	 * whenever the sort changes.
	 */
	LinearLayout		headingView = null;
	/**
	 * Right-hand receipt preview: receiptLayout holds receiptScroll, which holds receiptView; the
	 * tender button hides receiptScroll when pressed.
	 */
	LinearLayout		receiptLayout = null;
	ScrollView			receiptScroll = null;
	ImageView			receiptView = null;

    /**
     * Scrolling list of order panels; ordersLayout is the scroll view's single child and takes its
     * height from the panels inside it.
     */
    ScrollView          ordersScroll = null;
    LinearLayout        ordersLayout = null;

    /**
     * Customer filter box; every buildHeading call replaces it with a new, empty box, so this
     * field refers to the box currently in the heading.
     */
    EditText            filterEdit = null;

    /**
     * Sort arrows for the active column, and a 10 x 10 blank image put in the same slot of
     * inactive columns so the heading texts line up.
     */
    Drawable            arrowDownImage = null;
    Drawable            arrowUpImage = null;
    Drawable            blankImage = null;

	/**
	 * Button images built in initialize at buttonWidth/2 by buttonHeight (assign and tender at
	 * full buttonWidth); the Down images are pressed-state images, and the accepted and rejected
	 * images are drawn on a disabled accept or reject button.
	 */
	Drawable			assignDrawable = null;
	Drawable			assignDownDrawable = null;
	Drawable			tenderDrawable = null;
	Drawable			tenderDownDrawable = null;
	Drawable			printDrawable = null;
	Drawable			printDownDrawable = null;
	Drawable			acceptDrawable = null;
	Drawable			acceptedDrawable = null;
	Drawable			acceptDownDrawable = null;
	Drawable			rejectDrawable = null;
	Drawable			rejectedDrawable = null;
	Drawable			rejectDownDrawable = null;
    Drawable            loadDrawable = null;
	Drawable			loadDownDrawable = null;
	/**
	 * Small icons drawn inside rows: the online-order marker and the delivery truck / SMS icons,
	 * each a third of buttonHeight tall.
	 */
	Drawable            inboundOrderDrawable = null;
    Drawable            deliveryTruckDrawable = null;
    Drawable            sendTextDrawable = null;
	Drawable			deliveryDrawable = null;
	Drawable			deliveryDownDrawable = null;
	Drawable			carryoutDrawable = null;
	Drawable			carryoutDownDrawable = null;
	/**
	 * Last bitmap given to setReceiptImage, cropped to at most 570 pixels wide.
	 */
	Bitmap				receiptImage = null;

	/**
	 * Single button under the list that starts tendering of driver orders; recreated on each
	 * showOutboundOrders.
	 */
	Button 		 		tenderButton = null;

	/**
	 * top, left, width and height are percentages of the device screen read from the properties;
	 * viewWide, viewHigh, viewTop and viewLeft are the pixel values initialize derives from them.
	 */
	int					top = 0, left = 0, width = 0, height = 0, viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	/**
	 * row is a twelfth of the screen height and sets buttonHeight; pad is the pixel gap used as
	 * left margin for the tender button and the filter box. The buttonWidth and buttonHeight
	 * defaults are replaced in initialize.
	 */
	int					row = 0, pad = 16, buttonWidth = 120, buttonHeight = 100;
	/**
	 * Defaults for the function button font size and heading colours; initialize overwrites them
	 * when it receives properties.
	 */
	int					functionHeadingFontSize = 20, headingTextColor = Color.WHITE, headingRowColor = Color.WHITE;
    /**
     * scrollWidth and receiptWidth split viewWide 14:6 (70% / 30%); every list and heading column
     * width is a fraction of scrollWidth.
     */
    int                 scrollWidth = 0, receiptWidth = 0;
	/**
	 * True unless the Orientation property is Landscape; it selects the screen size, the button
	 * width formula and whether rows show server and order ID text.
	 */
	boolean				portrait = true;

	/**
	 * Font for every heading text and the filter box; initialize sets it only when properties are
	 * supplied, and buildHeading dereferences it.
	 */
	Font               	headingFont = null;
	/**
	 * Row text size and typeface come from the rows font; bold holds the heading typeface.
	 */
	int					fontSize = 14, fontLargeSize = 24;
	Typeface           	typeface = null;
	Typeface           	bold = null;

	/**
	 * Row colours: the selected panel uses selectedColor with white text, the others alternate
	 * evenRowColor and oddRowColor by panel position.
	 */
	int					background = 0, textColor = Color.WHITE, evenRowColor = 0x0, oddRowColor = 0x0, selectedColor = Color.BLUE;
    /**
     * The one row currently highlighted with action buttons; shared by all panels, which switch it
     * directly when their driver text or icon is tapped, and read by every action button listener.
     */
    OrderPanel          selectedPanel = null;

	/**
	 * Text colours for the time-open column, chosen in setTimeOpenTextColor against the minute
	 * thresholds below.
	 */
	int					newTextColor = 0, lateTextColor = 0, overTextColor = 0;

	/**
	 * Full order vector from the last setOrders call, sorted in place by sortOutboundOrders;
	 * filterOrders builds its panels from this vector, not from ordersList.
	 */
	Vector				allOrders = null;
	/**
	 * Name of the active sort column; it must equal, ignoring case, one of the names tested in
	 * sortOutboundOrders, otherwise the order is left unchanged.
	 */
	String				sortBy = "TimeOpen";
	/**
	 * Direction flag read by every comparator; it flips when the same heading is tapped twice and
	 * is not reset by setOrders.
	 */
	boolean				sortDown = true;
	/**
	 * Records what the last show or hide call did, since toggleSoftInput only toggles; the filter
	 * box touch handler uses it to choose between showing and hiding.
	 */
	boolean 			keyBoardShowing = false;
	/**
	 * Minute thresholds from the properties; when all three are 0 the time column uses the
	 * ordinary text colour.
	 */
	int					newMinutes = 0, lateMinutes = 0, overDueMinutes = 0;
	/**
	 * Text handed to the SMS screen for pick-up orders; the company setup message takes precedence
	 * over the default literal.
	 */
	String				orderReadySMSMessage = "";
	/**
	 * "hh:mm" is a 12-hour pattern with no AM/PM marker, so an order created at 14:05 shows 02:05.
	 */
	SimpleDateFormat	timeFormat = null;

    /**
     * Only stores the program and the time format; no views exist until initialize runs.
     */
    public RetailLoadOrdersScreenILGP(AccuPOSCore program)
	{
		this.program = program;
		this.timeFormat = new SimpleDateFormat("hh:mm");
	}

	/**
	 * Hides the frame rather than removing it, so the next show reuses it; also drops the
	 * keyboard.
	 */
	public void hide()
	{
		if (this.main != null)
			this.main.setVisibility(View.INVISIBLE);

		hideKeyboard();
	}

	public void cancel()
	{
		this.hide();
	}

	/**
	 * Hides the soft keyboard only when it is attached to the filter box, and clears that box's
	 * focus; the flag is cleared in every case.
	 */
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive(this.filterEdit))
		{
			imm.hideSoftInputFromWindow(this.filterEdit.getWindowToken(), 0);
			this.filterEdit.clearFocus();
		}
		this.keyBoardShowing = false;
	}
	/**
	 * SHOW_FORCED makes the toggle show the keyboard even without a focused editor; the flag
	 * records that it is now assumed visible.
	 */
	public void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		this.keyBoardShowing = true;
	}
	private boolean isKeyboardShowing()
	{
		return this.keyBoardShowing;
	}

	/**
	 * False before initialize has created main as well as after hide.
	 */
	public boolean isShowing()
	{
		if (this.main != null && this.main.getVisibility() == View.VISIBLE)
			return true;

		return false;
	}

	/**
	 * Delegates to the program with true; the selected order itself is loaded by the Load button
	 * in OrderPanel.
	 */
	public void loadOrder()
	{
		this.program.loadAllUserOrders(true);
	}

    /**
     * This screen does not declare itself the default load view.
     */
    public boolean getIsDefaultLoadView()
    {
        return false;
    }

	/**
	 * The interface methods below with empty bodies are no-ops in this view: menu actions, counts,
	 * fire orders, selected action and server orders are ignored.
	 */
	public void menuAction(String menuAction)
	{
		return;
	}

    public boolean getPortrait()
    {
        return this.portrait;
    }

    /**
     * Print orders go through the same rebuild as any other order list.
     */
    public void setPrintOrders(Vector orders)
    {
        setOrders(orders);
    }

	public void setCounts(Vector counts)
	{
		//No counts in this view
		return;
	}

	public void setFireOrders(Vector orders)
	{
		return;
	}

	public void setSelectedAction(String action)
	{
		return;
	}

	public void setServerOrders(ArrayList serversList)
	{
		//Server Orders
		return;
	}

	/**
	 * Replaces the order data and redraws the screen: empties ordersList, resets the column to
	 * TimeOpen while keeping sortDown, clears any filter text, sorts allOrders, makes one panel
	 * per non-rejected order and redraws. The vector is kept by reference and sorted in place; a
	 * null vector throws at allOrders.size().
	 */
	public void setOrders(Vector allOrders)
	{
		int size = 0;

        //Rebuild the order panels from the orders received, voided orders are left out
        if (this.ordersList == null)
            this.ordersList = new Vector();
         else
			this.ordersList.clear();

		// Resets the keyboard flag together with the data, so the next tap on the filter box tries
		// to show the keyboard.
		keyBoardShowing = false;
        this.allOrders = allOrders;
        this.sortBy = "TimeOpen";
		// Clearing non-empty text fires the TextWatcher, so filterOrders runs once here with the
		// new allOrders and TimeOpen sort before the loop below replaces its panels.
		if (this.filterEdit != null && !this.filterEdit.getText().toString().isEmpty())
			this.filterEdit.setText("");

        sortOutboundOrders();

        size = allOrders.size();
        for (int loop = 0; loop < size; loop++)
        {
            Order o = (Order)allOrders.get(loop);
            // Rejected orders get no panel but the loop index still advances, so positions follow
            // allOrders: if item 1 is rejected, the panels get positions 0 and 2 and both take the
            // even row colour.
            if (this.isVoidedOrder(o))
                continue;

            OrderPanel panel = new OrderPanel(program.getContext(), o, loop);
            // Tapping a row selects it, moving the action buttons to it and requesting its
            // receipt, and drops the keyboard.
            panel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    setOrderSelected((OrderPanel)v);
                    hideKeyboard();
                }
            });
            panel.setOrientation(LinearLayout.HORIZONTAL);
            // Width matches scrollWidth so the row columns, computed as fractions of scrollWidth,
            // sit under the heading columns.
            panel.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));  //So the list panel's fit the rows!
            panel.setPadding(0, 5, 0, 0);
            ordersList.add(panel);
        }

		// Redraws the whole screen, not only the list, which also rebuilds the heading and the
		// filter box.
		this.showOutboundOrders();  //Redisplay orders list
	}

	/**
	 * Resorts allOrders with the current column and direction, then rebuilds panels for
	 * non-rejected orders that pass the filter and swaps them into ordersLayout without rebuilding
	 * the rest of the screen. A match is a substring of customer code, first or last name, tested
	 * as typed and lowercased, so "smi" matches "Smith". Orders without a customer pass every
	 * filter. Positions follow rowsAdded, so colours alternate over the visible rows only.
	 * allOrders, ordersList and ordersLayout must already exist.
	 */
	public void filterOrders(String filterText)
	{
		int size = 0, rowsAdded = 0;

		this.sortOutboundOrders();  //Resort but don't change sortDown so we will get same sort as last ticket sort

		//Rebuild the list with the orders whose customer code or name matches the filter text
		size = this.allOrders.size();
		// The old vector is emptied and then replaced; the panels it held are detached from
		// ordersLayout further down.
		this.ordersList.removeAllElements();
		this.ordersList = new Vector();
		for (int loop = 0; loop < size; loop++)
		{
			Order o = (Order)this.allOrders.get(loop);
			if (this.isVoidedOrder(o))
				continue;

			if (o.customer == null)
			{
				//Orders without a customer are always listed
			}
			else
			{
				// The lowercased tests make the match case-insensitive; with an empty filter all
				// three are false but the isEmpty test below accepts the order. customer.code,
				// first and last must be non-null here.
				boolean companyFind = (!filterText.isEmpty() && o.customer.code.toLowerCase().contains(filterText.toLowerCase()));
				boolean firstFind = (!filterText.isEmpty() && o.customer.first.toLowerCase().contains(filterText.toLowerCase()));
				boolean lastFind = (!filterText.isEmpty() && o.customer.last.toLowerCase().contains(filterText.toLowerCase()));

				//Just return orders based on filterText that we find
				if (filterText.isEmpty() || o.customer.code.contains(filterText) || o.customer.first.contains(filterText)
					|| o.customer.last.contains(filterText) || companyFind || firstFind || lastFind)
                {

                }
                else
                    continue;  //User filtered by customer but this order doesn't match
            }

			// Row colours in the filtered list alternate by rowsAdded, the count of rows already
			// shown.
			OrderPanel panel = new OrderPanel(program.getContext(), o, rowsAdded);
			panel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					setOrderSelected((OrderPanel)v);
					hideKeyboard();
				}
			});
			panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));  //So the list panel's fit the rows!
			panel.setPadding(0, 5, 0, 0);

			this.ordersList.add(panel);
			rowsAdded++;
		}

        // Only the rows are swapped; the heading, the filter box and the buttons stay, so the box
        // keeps its text while the user types.
        this.ordersLayout.removeAllViews();

		int cnt = 0;
		if (this.ordersList != null)
		    cnt = this.ordersList.size();

		for (int loop = 0; loop < cnt; loop++)
		{
			OrderPanel panel = (OrderPanel)this.ordersList.get(loop);
            this.ordersLayout.addView(panel);
		}

		this.ordersLayout.requestLayout();  //Alert the linear layout it has changed

		// When the filter box already has focus, as while typing, it is left alone; otherwise the
		// cursor goes to the end of the filter text, e.g. position 3 for "abc", and the box takes
		// focus. filterEdit must exist here.
		View focus = program.getActivity().getCurrentFocus();
		if (focus != null && focus == this.filterEdit)
		{
			//We just reloaded the list and keep focus
		}
		else
		{
			int pos = 0;

			if (filterText != null && !filterText.isEmpty())
				pos = filterText.length();

			//Put the cursor at the end of the filter text and give the edit box focus
			this.filterEdit.setSelection(pos);
			this.filterEdit.requestFocus();
		}
	}

	/**
	 * Treats only a status of "Rejected", in any letter case, as voided; such orders never get a
	 * panel. status must be non-null for any non-null order.
	 */
	private boolean isVoidedOrder(Order o)
	{
		if (o != null && o.status.compareToIgnoreCase("Rejected") == 0)
			return true;
		else
			return false;
	}

    /**
     * Empties the panels, asks the program for all outbound orders, then redraws with whatever
     * ordersList holds after that call returns.
     */
    public void show()
    {
        this.loadOrdersList();
        this.showOutboundOrders();  //Redisplay orders list
        return;
    }

	/**
	 * Rebuilds the view tree inside main: a left column of heading (7% of viewHigh), order list
	 * (76%), empty action row (buttonHeight/2) and tender row, next to the receipt column; then
	 * shows and raises main. Panels in ordersList are reused, not rebuilt. Each call replaces
	 * ordersLayout, headingView, filterEdit, the receipt views and tenderButton, and needs
	 * initialize to have created main and the images.
	 */
	public void showOutboundOrders()
	{
		// Old children go first, so repeated calls do not stack layouts on top of each other.
		this.main.removeAllViews();

		this.mainView = new LinearLayout(program.getContext());
		this.mainView.setFocusable(false);
		this.mainView.setBackgroundColor(background);
		this.mainView.setOrientation(LinearLayout.VERTICAL);

        this.ordersScroll = new ScrollView(this.program.getContext());
        this.ordersScroll.setFocusable(false);
        this.ordersScroll.setBackgroundColor(background);
        this.ordersScroll.setPadding(10, 10, 10, 10);

        this.ordersLayout = new LinearLayout(this.program.getContext());
        this.ordersLayout.setOrientation(LinearLayout.VERTICAL);
        this.ordersLayout.setBackgroundColor(Color.WHITE);
        this.ordersLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //Null click handler so selected order panel does not loose focus during Android scroll event
            }
        });

		// The receipt column is a white vertical layout holding a scroll view that holds the
		// image, so a long receipt scrolls inside the 30% column.
		this.receiptScroll = new ScrollView(this.program.getContext());

		this.receiptLayout = new LinearLayout(this.program.getContext());
		this.receiptLayout.setOrientation(LinearLayout.VERTICAL);
		this.receiptLayout.setBackgroundColor(Color.WHITE);
		this.receiptView = new ImageView(this.program.getContext());

		//Function button rows
		LinearLayout actionPanel = new LinearLayout(program.getContext());
		// actionPanel receives no buttons here; it reserves buttonHeight/2 of height between the
		// list and the tender row.
		actionPanel.setFocusable(false);
		actionPanel.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout tenderPanel = new LinearLayout(program.getContext());
		tenderPanel.setFocusable(false);
		tenderPanel.setOrientation(LinearLayout.HORIZONTAL);
        this.tenderButton = new Button(this.program.getContext());
        // StateListDrawable draws the first entry whose states match, so pressed wins over focused
        // and focused over enabled; the not-checkable entry is reached only by a disabled button,
        // which then shows the pressed image.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, tenderDownDrawable);
        drawable.addState(new int[] {android.R.attr.state_focused}, tenderDrawable);
        drawable.addState(new int[] {android.R.attr.state_enabled}, tenderDrawable);
        drawable.addState(new int[] {-android.R.attr.state_checkable}, tenderDownDrawable);
        drawable.addState(new int[]{}, tenderDownDrawable);
        this.tenderButton.setBackgroundDrawable(drawable);
        this.tenderButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Acts on touch-down rather than on click; returning true for every event means the
        // button's own touch handling never runs, including its pressed-state change.
        this.tenderButton.setOnTouchListener(new View.OnTouchListener()
        {
           public boolean onTouch(View v, MotionEvent event)
           {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                 {
                    receiptScroll.setVisibility(View.INVISIBLE);  //Hide the receipt preview while tendering

                    //Tender the driver orders
                    program.tenderDriverOrders();
                 }
                return true;
            }
        });
        // The tender button is buttonWidth by buttonHeight, offset pad pixels from the left.
        LinearLayout.LayoutParams assignTlp = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
        assignTlp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        assignTlp.setMargins(pad, 0, 0, 0);
        tenderPanel.addView(this.tenderButton, assignTlp);

		// headingView is sized scrollWidth wide; because it is not null when buildHeading runs,
		// that method only clears and refills it.
		this.headingView = new LinearLayout(this.program.getContext());
		this.headingView.setOrientation(LinearLayout.HORIZONTAL);
		this.headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		this.headingView.setPadding(5, 5, 5, 5);
		this.headingView.setBackgroundColor(this.headingRowColor);
		this.headingView.setFocusable(false);
        buildHeading();
		// Heading height is 7% of viewHigh: with viewHigh 800 that is Math.round(56.0) = 56
		// pixels.
		LinearLayout.LayoutParams headingLP = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round(viewHigh * 0.07));  //7%
		headingLP.gravity = Gravity.TOP;
		this.mainView.addView(this.headingView, headingLP);  //Add our heading row at top and then add the ScrollView on mainView

        // Each panel must not already have a parent, as Android's addView rejects a view that
        // belongs to another layout; setOrders builds fresh panels before calling here.
        int size = 0;
        if (this.ordersList != null)
            size = this.ordersList.size();

        //Show the order panels already built
        for (int loop = 0; loop < size; loop++)
        {
            OrderPanel panel = (OrderPanel)this.ordersList.get(loop);
            this.ordersLayout.addView(panel);  //Position and size in linear layout is defined by order panel
        }

        LinearLayout.LayoutParams ordersLayoutLP = new LinearLayout.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT);
        this.ordersScroll.addView(this.ordersLayout, ordersLayoutLP);  //The added LinearLayout defines the size of the scroll view, it's the only element so we are good!

        // The list takes 76% of viewHigh; with the heading's 7%, 17% remains for the two button
        // rows.
        LinearLayout.LayoutParams listLayoutLP = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round(viewHigh * 0.76));  //76%
        listLayoutLP.gravity = Gravity.TOP;
        this.mainView.addView(this.ordersScroll, listLayoutLP);

		//Layout function buttons on bottom
		LinearLayout.LayoutParams buttonsLayoutLP = new LinearLayout.LayoutParams(viewWide, this.buttonHeight/2);
		// The empty action row is half buttonHeight tall: buttonHeight 66 gives 33 pixels.
		buttonsLayoutLP.gravity = Gravity.TOP|Gravity.LEFT;
		buttonsLayoutLP.setMargins(0, 0, 0, 0);
		this.mainView.addView(actionPanel, buttonsLayoutLP);

        LinearLayout.LayoutParams tenderPanelLP = new LinearLayout.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT);
        tenderPanelLP.gravity = Gravity.TOP|Gravity.LEFT;
        tenderPanelLP.setMargins(0, 0, 0, 0);
        this.mainView.addView(tenderPanel, tenderPanelLP);

		LinearLayout.LayoutParams imageLayoutLP = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		imageLayoutLP.setMargins(0, 0, 0, 0);
		imageLayoutLP.gravity = Gravity.CENTER;

		// The scroll view fills the receipt column (receiptWidth by viewHigh) while the image
		// inside wraps its bitmap and is centred.
		LinearLayout.LayoutParams receiptLayoutLP = new LinearLayout.LayoutParams(this.receiptWidth, this.viewHigh);
		receiptLayoutLP.setMargins(0, 0, 0, 0);

		this.receiptView.setLayoutParams(imageLayoutLP);
		this.receiptView.setAdjustViewBounds(true);
		// Padding of a twentieth of the column on each side: receiptWidth 384 gives 19 pixels.
		this.receiptView.setPadding(this.receiptWidth/20, this.receiptWidth/20, this.receiptWidth/20, this.receiptWidth/20);
		this.receiptScroll.addView(this.receiptView, imageLayoutLP);
		this.receiptScroll.setHorizontalScrollBarEnabled(false);
		this.receiptScroll.setVerticalScrollBarEnabled(false);
		this.receiptLayout.addView(this.receiptScroll, receiptLayoutLP);

        // Places the list column (scrollWidth) and the receipt column (receiptWidth) side by side;
        // they fill viewWide up to the rounding of viewWide/20, e.g. viewWide 1290 gives 896 + 384
        // = 1280, leaving 10 pixels.
        LinearLayout contentLayout = new LinearLayout(program.getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams panelLayoutLP = new LinearLayout.LayoutParams(this.scrollWidth, this.viewHigh);
        panelLayoutLP.setMargins(0, 0, 0, 0);
        panelLayoutLP.gravity = Gravity.TOP;
        contentLayout.addView(this.mainView, panelLayoutLP);

        LinearLayout.LayoutParams linearLayoutLP = new LinearLayout.LayoutParams(this.receiptWidth, this.viewHigh);
        linearLayoutLP.setMargins(0, 0, 0, 0);
        linearLayoutLP.gravity = Gravity.TOP;
        contentLayout.addView(this.receiptLayout, linearLayoutLP);

        LinearLayout.LayoutParams contentLayoutLP = new LinearLayout.LayoutParams(this.viewWide, this.viewHigh);
        contentLayoutLP.setMargins(0, 0, 0, 0);
        contentLayoutLP.gravity = Gravity.TOP;

        this.main.addView(contentLayout, contentLayoutLP);
        // Shown and brought to the front on every call so the screen sits above the program's
        // other views.
        this.main.setVisibility(View.VISIBLE);
		this.main.bringToFront();
        this.mainView.invalidate();
		// The filter box is built non-focusable in buildHeading and made focusable only once the
		// whole view tree is in place.
		this.filterEdit.setFocusable(true);
	}


	/**
	 * Empties headingView, or creates it when null, and adds left to right an arrow slot and text
	 * for Due, Type and Driver, then the filter box, then Customer, Time Open, Server and Order
	 * ID. Each column calls showSortByImage before adding its text, so the arrow slot sits to the
	 * left of the text and the returned width sizes the text. Tapping a column's text calls
	 * setSortByName with its sort key. Needs headingFont, the arrow images and scrollWidth from
	 * initialize.
	 */
	private void buildHeading()
	{
        if (this.headingView != null)
            this.headingView.removeAllViews();
        else    //Init it
        {
            this.headingView = new LinearLayout(this.program.getContext());
            this.headingView.setOrientation(LinearLayout.HORIZONTAL);
            this.headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, AbsListView.LayoutParams.WRAP_CONTENT));
            this.headingView.setPadding(5, 5, 5, 5);
            this.headingView.setBackgroundColor(this.headingRowColor);
            this.headingView.setFocusable(false);
        }

		TextView time = new TextView(this.program.getContext());
		time.setText(this.program.getLiteral("Due"));
        // Column widths are fixed fractions of scrollWidth: 8% here, then 5%, 7%, 9%, 5.5%, 9.5%
        // and 10%; with scrollWidth 896 this one is Math.round(71.68) = 72 pixels.
        int msgWidth = showSortByImage("Due", time, (int)Math.round(this.scrollWidth * 0.08), this.headingFont);
        time.setTextColor(this.headingTextColor);
        // headingFont.size is cast to int for setTextSize, so a size of 18.7 becomes 18.
        time.setTextSize((int)this.headingFont.size);
        time.setTypeface(this.headingFont.typeface);
        time.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams timeLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		timeLP.gravity = Gravity.BOTTOM;
		this.headingView.addView(time, timeLP);
		time.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v)
			{
				setSortByName("Due");
			}
		});

		TextView type = new TextView(this.program.getContext());
		type.setText(this.program.getLiteral("Type"));
		msgWidth = showSortByImage("CarryOut", type, (int)Math.round(this.scrollWidth * 0.05), this.headingFont);
		type.setTextColor(this.headingTextColor);
		type.setTextSize((int)this.headingFont.size);
		type.setTypeface(this.headingFont.typeface);
		type.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams typeLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		typeLP.gravity = Gravity.BOTTOM|Gravity.LEFT;
		this.headingView.addView(type, typeLP);
		type.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				setSortByName("CarryOut");
			}
		});

		TextView driver = new TextView(this.program.getContext());
		driver.setText(this.program.getLiteral("Driver"));
		msgWidth = showSortByImage("Driver", driver, (int)Math.round(this.scrollWidth * 0.07), this.headingFont);
		driver.setTextSize((int)this.headingFont.size);
		driver.setTextColor(this.headingTextColor);
		driver.setTypeface(this.headingFont.typeface);
		driver.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams driverLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		driverLP.gravity = Gravity.BOTTOM|Gravity.LEFT;
		this.headingView.addView(driver, driverLP);
		driver.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setSortByName("Driver");
			}
		});

        //Add filter text box, allows user to use keyboard or barcode scanner to find customer orders
		this.filterEdit = new EditText(this.program.getContext());
		// A new box is made on each heading build, so a sort replaces it with an empty one;
		// setSortByName reads the old box's text before that happens.
		filterEdit.setBackgroundColor(Color.WHITE);
		filterEdit.setTextSize((int)this.headingFont.size);
		filterEdit.setTextColor(Color.BLACK);
		filterEdit.setTypeface(this.headingFont.typeface);
		filterEdit.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		filterEdit.setPadding(10, 0, 10, 0);
		filterEdit.setSingleLine();
		// 21% of scrollWidth by 4% of viewHigh: scrollWidth 896 and viewHigh 800 give 188 by 32
		// pixels.
		LinearLayout.LayoutParams filterLP = new LinearLayout.LayoutParams((int)Math.round(this.scrollWidth * 0.21), (int)Math.round(this.viewHigh * 0.04));
		filterLP.setMargins(this.pad, 0, 0, 0);
		filterLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
		this.headingView.addView(filterEdit, filterLP);
		// Left non-focusable here; showOutboundOrders and setSortByName make it focusable after
		// the heading is attached.
		this.filterEdit.setFocusable(false);
		// Both the down and the up event of Enter are consumed, so a trailing Enter neither moves
		// focus nor adds a line; every other key goes on to the editor and reaches the
		// TextWatcher.
		filterEdit.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    return true;  //Swallow the enter key
                }

                return false;   //Filter on the next key pressed
			}
		});

        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                //Filtering is done on text change, next/done actions are just consumed
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
                    return true;

                //Enter key, e.g. from a barcode scanner, is consumed as well
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }
                return false; //Regular key stroke
            }
        });
        // On each finger lift the keyboard is shown or hidden according to keyBoardShowing;
        // returning true skips the EditText's own touch handling, so focus comes only from
        // requestFocusFromTouch.
        filterEdit.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    filterEdit.requestFocusFromTouch();
                    if (!isKeyboardShowing())
                        showKeyboard();
					else
						hideKeyboard();
				}
                return true;
            }
        });
        // Filtering runs after every text change with the full current text, so each typed or
        // scanned character rebuilds the visible rows; the setText("") in setOrders triggers it as
        // well.
        filterEdit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                String newText = filterEdit.getText().toString();
				filterOrders(newText);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

		TextView customer = new TextView(this.program.getContext());
		customer.setText(this.program.getLiteral("Customer / Address"));
		msgWidth = showSortByImage("Customer", customer, (int)Math.round(this.scrollWidth * 0.09), this.headingFont);
		customer.setTextSize((int)this.headingFont.size);
		customer.setTextColor(this.headingTextColor);
		customer.setTypeface(this.headingFont.typeface);
		customer.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams customerLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		customerLP.gravity = Gravity.BOTTOM|Gravity.LEFT;
		this.headingView.addView(customer, customerLP);
		customer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setSortByName("Address");
			}
		});

		// Time Open is the default column that setOrders resets to, so its arrow shows after each
		// new order list.
		TextView timeOpen = new TextView(this.program.getContext());
		timeOpen.setText(this.program.getLiteral("Time Open"));
		msgWidth = showSortByImage("TimeOpen", timeOpen, (int)Math.round(this.scrollWidth * 0.055), this.headingFont);
		timeOpen.setTextColor(this.headingTextColor);
		timeOpen.setTextSize((int)this.headingFont.size);
		timeOpen.setTypeface(this.headingFont.typeface);
		timeOpen.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams timeOpenLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		timeOpenLP.gravity = Gravity.BOTTOM|Gravity.LEFT;
		this.headingView.addView(timeOpen, timeOpenLP);
		timeOpen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setSortByName("TimeOpen");
			}
		});

		TextView server = new TextView(this.program.getContext());
		server.setText(this.program.getLiteral("Server"));
		msgWidth = showSortByImage("Server", server, (int)Math.round(this.scrollWidth * 0.095), this.headingFont);
		server.setTextColor(this.headingTextColor);
		server.setTextSize((int)this.headingFont.size);
		server.setTypeface(this.headingFont.typeface);
		server.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams serverLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		serverLP.gravity = Gravity.BOTTOM|Gravity.LEFT;
		this.headingView.addView(server, serverLP);
		server.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setSortByName("Server");
			}
		});

        //Order ID column, sortable
        TextView orderID = new TextView(this.program.getContext());
        // Tapping sorts on uppercased order IDs through OrderIDSort.
        orderID.setText(this.program.getLiteral("Order ID"));
        msgWidth = showSortByImage("OrderID", orderID, (int)Math.round(this.scrollWidth * 0.1), this.headingFont);  //10%;
        orderID.setTextColor(this.headingTextColor);
        orderID.setTextSize((int)this.headingFont.size);
        orderID.setTypeface(this.headingFont.typeface);
        orderID.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams orderIDLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderIDLP.gravity = Gravity.BOTTOM|Gravity.LEFT;
        this.headingView.addView(orderID, orderIDLP);
        orderID.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                setSortByName("OrderID");
            }
        });
	}

	/**
	 * Deselects and rebuilds the previous panel, dropping its action row, then marks and rebuilds
	 * the new one so it gains the selected colour and buttons, and passes the order's receipt and
	 * order numbers to program.setOutboundReceipt. Selecting the panel that is already selected
	 * rebuilds it twice and leaves it selected.
	 */
	private void setOrderSelected(OrderPanel panel)
	{
		if (this.selectedPanel != null)
		{
			//Unselect old order panel
			this.selectedPanel.selected = false;
			this.selectedPanel.buildLayout();  //Put everything at default positions/settings
		}

		int scrollY = this.ordersScroll.getScrollY();
		int scrollHeight = panel.getHeight();

		this.selectedPanel = panel;  //Grab selected order panel
		this.selectedPanel.selected = true;
		this.selectedPanel.buildLayout();  //Make selected updates

		this.program.setOutboundReceipt(this.selectedPanel.order.receiptNumber, this.selectedPanel.order.orderNumber);
	}

	/**
	 * Writes the driver name onto the selected order, saves it through the program and rebuilds
	 * the row so the driver column shows the name; with no selected panel nothing happens.
	 */
	public void setDriver(String driver)
	{
		if (this.selectedPanel != null)
		{
			if (this.selectedPanel.order != null)
			{
				this.selectedPanel.order.driver = driver;

				//Save the order with its new driver
				this.program.saveDeliveryOrder(this.selectedPanel.order);
			}

			//Change text on button for selected order
			selectedPanel.buildLayout();
        }
	}

	/**
	 * Keeps the left 570 pixels of a wider bitmap, so 640 x 2000 becomes 570 x 2000; narrower or
	 * null images are used as given. receiptView is updated only when the screen has been built,
	 * but mainView is invalidated unconditionally.
	 */
	public void setReceiptImage(Bitmap receiptImage)
	{
		//Crop images wider than 570 pixels
		if (receiptImage != null && receiptImage.getWidth() > 570)
			this.receiptImage = Bitmap.createBitmap(receiptImage, 0, 0, 570, receiptImage.getHeight());
		else
			this.receiptImage = receiptImage;  //Show image as is
		if (this.receiptView != null)
			this.receiptView.setImageBitmap(this.receiptImage);
		this.mainView.invalidate();
	}

	/**
	 * Swaps in a new Order object for the selected panel without rebuilding it, so the row text
	 * stays as it was until the next buildLayout; ignored with no selection.
	 */
	public void setOrder(Order order)
	{
		if (this.selectedPanel != null && this.selectedPanel.order != null)
			this.selectedPanel.order = order;  //Replace the selected panel's order object

		return;
	}

	public void updateCounts()
	{
		return;
	}

	public void printOrders()
	{
		return;
	}

	/**
	 * Creates the hidden root frame, reads layout and timing properties, fonts and colours,
	 * derives every pixel size from the device screen, loads all images and adds the frame to the
	 * program's view. Values are whole-number strings parsed with Integer.parseInt; missing or
	 * empty ones keep the defaults and non-numeric text throws. Must run once before show or
	 * setOrders.
	 */
	public void initialize(Hashtable properties)
	{
		this.main = new FrameLayout(this.program.getContext());
		this.main.setBackgroundColor(0);
		this.main.setFocusable(false);

		// Fonts and colours are read only inside this block; with null properties headingFont
		// stays null and the heading cannot be built.
		if (properties != null)
		{
			String val = (String)properties.get("Top");
			if (val != null && val.length() > 0)
				this.top = Integer.parseInt(val);

			val = (String)properties.get("Left");
			if (val != null && val.length() > 0)
				this.left = Integer.parseInt(val);

			val = (String)properties.get("Width");
			if (val != null && val.length() > 0)
				this.width = Integer.parseInt(val);

			val = (String)properties.get("Height");
			if (val != null && val.length() > 0)
				this.height = Integer.parseInt(val);

			// Orientation is dereferenced without a null test, so the property must be present;
			// any value other than Landscape keeps portrait mode.
			val = (String)properties.get("Orientation");
			if (val.compareToIgnoreCase("Landscape") == 0)
				this.portrait = false;

			val = (String)properties.get("NewMinutes");
			if (val != null && val.length() > 0)
				this.newMinutes = Integer.parseInt(val);

			val = (String)properties.get("LateMinutes");
			if (val != null && val.length() > 0)
				this.lateMinutes = Integer.parseInt(val);

			val = (String)properties.get("OverDueMinutes");
			if (val != null && val.length() > 0)
				this.overDueMinutes = Integer.parseInt(val);

			// Three fonts: the rows font gives fontSize and typeface, the heading font gives
			// headingFont and bold, and the function button font gives functionHeadingFontSize.
			Font font = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_ROWS");
			this.headingFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_HEADING");
			Font functionHeadingFont = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");  //Get font for function button text

			this.fontSize = (int)font.size;
			this.functionHeadingFontSize = (int)functionHeadingFont.size;
			this.typeface = font.typeface;
			this.bold = this.headingFont.typeface;
			this.headingTextColor = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");
			this.textColor = program.getTextColor("SELECT_ORDER_HEADING");
			this.background = program.getBackgroundColor("SELECT_ORDER_SCREEN");
			this.headingRowColor = program.getBackgroundColor("ITEM_SEARCH_HEADING");
			this.evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
			this.oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
			this.selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");

			this.newTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_GREEN");
			this.lateTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_YELLOW");
			this.overTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_RED");
		}

		//SMS message from company setup, or the default literal
		CompanySetupInfo csi = this.program.getCompanySetupInfo();
		// The company message is used only when setup info exists and its message is non-empty;
		// otherwise the literal is used. The message field must be non-null whenever csi is.
		if (csi != null && csi.orderReadySMSMessage.isEmpty() == false)
			this.orderReadySMSMessage = csi.orderReadySMSMessage;
		else
			this.orderReadySMSMessage = program.getLiteral("Your order is ready for pickup");  //Default message

		// Screen size for the chosen orientation; every later pixel value scales from it.
		Point p = program.getDeviceScreenSize(this.portrait, false);
		int screenWide = p.x;
		int screenHigh = p.y;

		// Arrow images are looked up by resource name at run time; the up arrow's intrinsic width
		// becomes the arrow slot width of every heading column.
		int resID = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", this.program.getActivity().getPackageName());
		int resID2 = program.getActivity().getResources().getIdentifier("arrowup", "drawable", this.program.getActivity().getPackageName());
		this.arrowDownImage = (Drawable)program.getActivity().getResources().getDrawable(resID);
		this.arrowUpImage = (Drawable)program.getActivity().getResources().getDrawable(resID2);
		this.blankImage = program.getGraphicImage("BLANK_IMAGE", 10, 10, program.getLiteral(""));

		// Percent to pixels with integer division before Math.round, so fractions are dropped:
		// width 55 on a 1281-pixel screen gives 55*1281/100 = 704.
		this.viewWide = Math.round(this.width * screenWide / 100);
		this.viewHigh = Math.round(this.height * screenHigh / 100);
		this.viewTop = Math.round(this.top * screenHigh / 100);
		this.viewLeft = Math.round(screenWide * this.left / 100);
		// A twelfth of the screen height: 800 gives 66.
		this.row = screenHigh / 12;

		// Dividing by 20 first keeps both parts whole multiples of viewWide/20: viewWide 1280
		// gives 64, so receiptWidth 384 and scrollWidth 896.
		this.receiptWidth = (this.viewWide/20) * 6;  //30% for receipt view
        this.scrollWidth = (this.viewWide/20) * 14;  //70% for order list
		// Portrait fits two buttons across with three pads, (896 - 48)/2 = 424; landscape uses a
		// third of the list, 896/3 = 298.
		if (this.portrait == true)
			this.buttonWidth = (this.scrollWidth - this.pad*3)/2;
		else
			this.buttonWidth = (this.scrollWidth/3);

		// (row/2)*2 rounds row down to an even number: 67 gives 66, 66 stays 66.
		this.buttonHeight = (this.row/2) * 2;

		// Each image is drawn at the button size with a literal caption; the pressed-state images
		// are made from the normal ones.
		this.assignDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", this.buttonWidth, this.buttonHeight, this.program.getLiteral("Assign Delivery Orders"));
        this.assignDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", this.assignDrawable, true);
        this.tenderDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", this.buttonWidth, this.buttonHeight, this.program.getLiteral("Tender Driver Orders"));
        this.tenderDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", this.assignDrawable, true);
        this.printDrawable = program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Print"));
        this.printDownDrawable = program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", this.printDrawable, true);
        this.deliveryDrawable = program.getGraphicImage("OUTBOUND_ORDERS_DELIVERY_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Delivery"));
        this.deliveryDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_DELIVERY_BUTTON_DOWN", this.deliveryDrawable, true);
        this.carryoutDrawable = program.getGraphicImage("OUTBOUND_ORDERS_CARRYOUT_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Pick Up"));
        this.carryoutDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_CARRYOUT_BUTTON_DOWN", this.carryoutDrawable, true);
        this.acceptDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Accept"));
        this.acceptDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON_DOWN", this.acceptDrawable, true);
        this.acceptedDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Accepted"));
        this.rejectDrawable = program.getGraphicImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Reject"));
        this.rejectDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON_DOWN", this.rejectDrawable, true);
        this.rejectedDrawable = program.getGraphicImage("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Rejected"));
        this.loadDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", this.buttonWidth/2, this.buttonHeight, this.program.getLiteral("Load"));
        this.loadDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN", this.loadDrawable, true);
        // The online marker is a square of buttonHeight/3, e.g. 22 pixels for buttonHeight 66; the
        // truck and SMS icons are 4% of scrollWidth wide and the same height.
        this.inboundOrderDrawable = program.getGraphicImage("INBOUND_ORDER", this.buttonHeight/3, this.buttonHeight/3, "");
        this.deliveryTruckDrawable = program.getGraphicImage("DELIVERY_TRUCK", (int)Math.round(this.scrollWidth * 0.04), this.buttonHeight/3, "");
        this.sendTextDrawable = program.getGraphicImage("SEND_SMS_MESSAGE", (int)Math.round(this.scrollWidth * 0.04), this.buttonHeight/3, "");

        // The frame is placed by margins at viewLeft and viewTop, sized viewWide by viewHigh, and
        // hidden until showOutboundOrders runs.
        FrameLayout.LayoutParams mainLayoutLP = new FrameLayout.LayoutParams(this.viewWide, viewHigh);
        mainLayoutLP.setMargins(this.viewLeft, this.viewTop, 0, 0);
        mainLayoutLP.gravity = Gravity.TOP;
		program.addView(this.main, mainLayoutLP);
		this.main.setVisibility(View.INVISIBLE);
	}

    /**
     * Empties ordersList, creating it on first use, and asks the program for all outbound orders;
     * show redraws right after this returns.
     */
    private void loadOrdersList()
    {
        if (this.ordersList == null)
            this.ordersList = new Vector();  //Create the first time
        else
            this.ordersList.clear();

        program.getOutboundOrders("All");
    }

	/*
	 * Sort outbound orders in list for display
	 */
	private void sortOutboundOrders()
	{
		// Sorts allOrders in place with the comparator for sortBy, matching names ignoring case;
		// an unknown name leaves the order unchanged. Collections.sort is stable, so orders that
		// compare equal keep their previous relative order. Null or empty lists are skipped.
		if (this.allOrders != null && this.allOrders.isEmpty() == false)
		{
			//Sort allOrders by the selected sortBy column
			if (this.sortBy.equalsIgnoreCase("TimeOpen"))
				Collections.sort(this.allOrders, new TimeOpenSort());
			else if (this.sortBy.equalsIgnoreCase("OrderID"))
				Collections.sort(this.allOrders, new OrderIDSort());
			else if (this.sortBy.equalsIgnoreCase("Address"))
				Collections.sort(this.allOrders, new AddressSort());
			else if (this.sortBy.equalsIgnoreCase("Online"))
				Collections.sort(this.allOrders, new OnlineSort());
			else if (this.sortBy.equalsIgnoreCase("CarryOut"))
				Collections.sort(this.allOrders, new CarryOutSort());
			else if (this.sortBy.equalsIgnoreCase("Delivery"))
				Collections.sort(this.allOrders, new DeliverySort());
			else if (this.sortBy.equalsIgnoreCase("Driver"))
				Collections.sort(this.allOrders, new DriverSort());
			else if (this.sortBy.equalsIgnoreCase("Server"))
				Collections.sort(this.allOrders, new ServerSort());
			else if (this.sortBy.equalsIgnoreCase("Due"))
				Collections.sort(this.allOrders, new DueSort());
		}
	}

	/**
	 * Compares creation times; with sortDown the newest order comes first (a later time returns
	 * -1), otherwise the oldest. Each comparator below treats objects that are not exactly of
	 * class Order, subclasses included, as equal.
	 */
	class TimeOpenSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				if (sortDown == true)
				{
					if (((Order)o1).created.getTime() > ((Order)o2).created.getTime())
						c = -1;
					if (((Order)o1).created.getTime() < ((Order)o2).created.getTime())
						c = 1;
				}
				else
				{
					if (((Order)o1).created.getTime() > ((Order)o2).created.getTime())
						c = 1;
					if (((Order)o1).created.getTime() < ((Order)o2).created.getTime())
						c = -1;
				}
			}
			return c;
		}
	}

	/**
	 * Compares uppercased order IDs character by character, so "a10" sorts before "A9"; sortDown
	 * gives A to Z. orderId must be non-null.
	 */
	class OrderIDSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				String a = ((Order)o1).orderId.toUpperCase();
				String b = ((Order)o2).orderId.toUpperCase();

				if (sortDown == true)
					c = a.compareTo(b);
				else
					c = b.compareTo(a);
			}

			return c;
		}
	}

	class AddressSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				String addressA = "";
				if (((Order)o1).customer != null)
					addressA = ((Order)o1).customer.address1.toUpperCase();
				String addressB = "";
				if (((Order)o2).customer != null)
					addressB = ((Order)o2).customer.address1.toUpperCase();

				if (sortDown == true)
					c = addressA.compareTo(addressB);
				else
					c = addressB.compareTo(addressA);
			}

			return c;
		}
	}

	/**
	 * Counts an order as online when its user equals one fixed name, ignoring case, and places
	 * such orders against the others in the direction set by sortDown. user must be non-null.
	 */
	class OnlineSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				int onlineA = 0;
				if (((Order)o1).user.compareToIgnoreCase("MISHLOHA") == 0)
					onlineA = 1;

				int onlineB = 0;
				if (((Order)o2).user.compareToIgnoreCase("MISHLOHA") == 0)
					onlineB = 1;

				if (sortDown == true)
				{
					if (onlineA != 0 && onlineB == 0)
						c = -1;
					else if (onlineA != 0)
						c = 1;
				}
				else
				{
					if (onlineA != 0 && onlineB == 0)
						c = 1;
					else if (onlineB != 0)
						c = -1;
				}
			}

			return c;
		}
	}

	/**
	 * With sortDown, carry-out orders are placed before the rest; the other direction places them
	 * after.
	 */
	class CarryOutSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				if (sortDown == true)
				{
					if (((Order)o1).carryOut == true && ((Order)o2).carryOut == false)
						c = -1;
					else if (((Order)o2).carryOut == true)
						c = 1;
				}
				else
				{
					if (((Order)o1).carryOut == true && ((Order)o2).carryOut == false)
						c = 1;
					else if (((Order)o2).carryOut == true)
						c = -1;
				}
			}

			return c;
		}
	}

	/**
	 * Same pattern as CarryOutSort, applied to the delivery flag.
	 */
	class DeliverySort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				if (sortDown == true)
				{
					if (((Order)o1).delivery == true && ((Order)o2).delivery == false)
						c = -1;
					else if (((Order)o2).delivery == true)
						c = 1;
				}
				else
				{
					if (((Order)o1).delivery == true && ((Order)o2).delivery == false)
						c = 1;
					else if (((Order)o2).delivery == true)
						c = -1;
				}
			}

			return c;
		}
	}

	/**
	 * Compares uppercased driver names; sortDown gives A to Z and driver must be non-null.
	 */
	class DriverSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				String a = ((Order)o1).driver.toUpperCase();
				String b = ((Order)o2).driver.toUpperCase();

				if (sortDown == true)
					c = a.compareTo(b);
				else
					c = b.compareTo(a);
			}

			return c;
		}
	}

	/**
	 * Compares the uppercased user of each order, shown in the Server column; sortDown gives A to
	 * Z.
	 */
	class ServerSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				String a = ((Order)o1).user.toUpperCase();
				String b = ((Order)o2).user.toUpperCase();

				if (sortDown == true)
					c = a.compareTo(b);
				else
					c = b.compareTo(a);
			}

			return c;
		}
	}

	/**
	 * Compares the amount still due, total minus getTenderedTotal; sortDown puts the smallest
	 * amount first, e.g. 5.00 before 20.00, and the other direction the largest first.
	 */
	class DueSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int c = 0;  //default same

			if (o1.getClass() == Order.class && o2.getClass() == Order.class)
			{
				double dueA = getTenderedTotal(((Order)o1));
				double dueB = getTenderedTotal(((Order)o2));

				if (sortDown == true)
				{
					if (((Order)o1).total - dueA > ((Order)o2).total - dueB)
						c = 1;
					if (((Order)o1).total - dueA < ((Order)o2).total - dueB)
						c = -1;
				}
				else
				{
					if (((Order)o1).total - dueA > ((Order)o2).total - dueB)
						c = -1;
					if (((Order)o1).total - dueA < ((Order)o2).total - dueB)
						c = 1;
				}
			}

			return c;
		}
	}

	/*
	 * Return tendered total based on tenderings or summary element
	 */
	public double getTenderedTotal(Order o)
	{
		// Prefers the order's stored tenderedTotal; only when that is exactly 0.0 and tenderings
		// exist are the tender amounts summed, e.g. tenders of 10.00 and 5.50 give 15.50. A null
		// order gives 0.0.
		double tenderedTotal = 0.0;

		if (o != null)
		{
			if (o.tenderedTotal == 0.0 && o.tenderings != null)
			{
				int size = o.tenderings.size();
				for (int loop = 0; loop < size; loop++)
				{
					Tender t = (Tender)o.tenderings.get(loop);
					tenderedTotal += t.amount;
				}
			}
			else
				tenderedTotal = o.tenderedTotal;
		}

		return tenderedTotal;
	}

	/*
	 * Re-order both the data elements and re-display the screen so user can see the change
	 */
	private void setSortByName(String sortBy)
	{
		//User is requesting to sort by different column, we'll toggle sortDirection if column selected is the same
		//as previous sort column
		if (this.sortBy.equalsIgnoreCase(sortBy))
			this.sortDown = !this.sortDown;
		// A different column keeps the current sortDown, so moving from a descending column gives
		// a descending sort on the new one.
		this.sortBy = sortBy;

        //Just filter order panels, we'll sort on the filter in memory copy of all orders
		String filterText = "";
		if (this.filterEdit != null && this.filterEdit.getText().toString().isEmpty() == false)
			filterText = this.filterEdit.getText().toString();

		// Going through filterOrders resorts and keeps the current filter, so the visible rows
		// stay filtered.
		filterOrders(filterText);
		// The heading is rebuilt after sortBy changes so the arrow moves to the new column.
		buildHeading();  //We need to reset the images on heading panel so user can see change in direction
		this.filterEdit.setFocusable(true);
	}

	/*
	 * Add the sort direction arrow (or a blank image) for a heading column, returns the width for the heading text
	 */
	private int showSortByImage(String name, TextView text, int width, Font f)
	{
		//Compute our starting location for our image to fit into, we're going to force the relative location of the image
		int imageWidth = this.arrowUpImage.getIntrinsicWidth();
		// Left margin that pads the column: adjustment = width - (text width + 15) - arrow width.
		// Width 100, text 60 and arrow 20 give 100 - 75 - 20 = 5 pixels, and the returned width
		// works out to the width passed in, here 100. Text wider than the column makes the margin
		// negative.
		int adjustment = 0;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.textColor);
		paint.setAntiAlias(true);

		TextPaint mTextPaint = new TextPaint(paint);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setTypeface(f.typeface);
		mTextPaint.setTextSize(f.size);

		String heightStr = text.getText().toString().trim();
		float desiredWidth = StaticLayout.getDesiredWidth(heightStr, mTextPaint);
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the text's natural
		// width without any layout pass.
		text.measure(0, 0);  //Call this so getMeasuredWidth works below
		int textWidth = text.getMeasuredWidth();
		textWidth += 15;  //Extra padding for image view

		adjustment = width - textWidth - imageWidth;
		width = textWidth + imageWidth + adjustment;

		ImageView image = new ImageView(program.getContext());
		// The arrow points down while sortDown is true and up otherwise; other columns get the
		// blank image in the same slot.
		if (this.sortBy.equalsIgnoreCase(name))
		{
			//Leave sortDown as is
			if (this.sortDown == true)
				image.setImageDrawable(this.arrowDownImage);
			else
				image.setImageDrawable(this.arrowUpImage);
		}
		else
			image.setImageDrawable(this.blankImage); //So alignment works out
		image.setScaleType(ImageView.ScaleType.FIT_START);

		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLP.gravity = Gravity.BOTTOM;
		imageLP.setMargins(adjustment, 0, 0, 0);
		this.headingView.addView(image, imageLP);
		return width;
	}

	/**
	 * One list row for one order: a horizontal heading row of columns and, while selected, a
	 * second row of action buttons. buildLayout redraws everything from order, selected and
	 * position, so any change to them shows only after a buildLayout call. Panels read the outer
	 * screen's sizes, colours, images and selectedPanel directly.
	 */
	class OrderPanel extends LinearLayout
	{
		Order				order = null;
		boolean				selected = false;
		int 				position = 0;
		/**
		 * Two decimals with a minus sign for negative amounts: 12 prints as 12.00 and -3.5, when
		 * more was tendered than the total, as -3.50.
		 */
		private final DecimalFormat	totalFormat = new DecimalFormat("####0.00;-####0.00");
		/**
		 * Set just before and cleared just after setCurrentOrder in the Load click handler.
		 */
		boolean             loadOrderPressed = false;

		/**
		 * position only picks the even or odd row colour; the panel draws itself at once, so the
		 * outer screen's sizes and images must already be set.
		 */
		public OrderPanel(Context context, Order o, int position)
		{
			super(context);

			this.order = o;
			this.position = position;

			buildLayout();
		}

		/**
		 * No-argument overload of LinearLayout's setter: selected rows get selectedColor, others
		 * alternate by position parity, so position 4 is even and 7 odd.
		 */
		public void setBackgroundColor()
		{
			if (this.selected == true)
				this.setBackgroundColor(selectedColor);
			else
			{
				int idx = this.position % 2;
				if (idx == 0)
					this.setBackgroundColor(evenRowColor);
				else
					this.setBackgroundColor(oddRowColor);
			}

			this.setFocusable(false);
		}

		public void setTextColor(TextView text)
		{
			if (this.selected == true)
				text.setTextColor(Color.WHITE);
			else
				text.setTextColor(textColor);
		}

		/**
		 * Colours the time column by how many minutes the order has been open; later tests
		 * override earlier ones, so an order past overDueMinutes ends in the overdue colour though
		 * it is also past lateMinutes. With thresholds 10, 20 and 30, 15 minutes gives the new
		 * colour, 25 the late colour and 35 the overdue colour. A threshold of 0 never applies its
		 * colour, and selected rows use white.
		 */
		public void setTimeOpenTextColor(TextView text)
		{
			if (newMinutes == 0 && lateMinutes == 0 && overDueMinutes == 0)
			{
				if (this.selected == true)
					text.setTextColor(Color.WHITE);
				else
					text.setTextColor(textColor);
			}
			else
			{
				if (this.selected == true)
					text.setTextColor(Color.WHITE);
				else
				{
					long thisTime = this.order.created.getTime();
					long difference = new Date().getTime() - thisTime;

					// Convert the difference of milliseconds into minutes/hours portion
					long diffTime = (difference / (1000*60)) % 60;
					// Minutes are the remainder after whole hours, so 125 minutes gives 2 hours
					// and 5 minutes; more than 99 hours is capped as 99 and 99, giving checkTime
					// 99*60 + 99 = 6039.
					long diffHours = (difference / (1000*60*60)) % 3600;
					if (diffHours > 99)
					{
						diffHours = 99;
						diffTime = 99;
					}

					long checkTime = (diffHours * 60)+diffTime;

					if (checkTime <= newMinutes || checkTime < lateMinutes)
					{
						if (newMinutes > 0)
							text.setTextColor(newTextColor);
					}

					if (checkTime > lateMinutes)
					{
						if (lateMinutes > 0)
							text.setTextColor(lateTextColor);
					}

					if (checkTime > overDueMinutes)
					{
						if (overDueMinutes > 0)
							text.setTextColor(overTextColor);
					}
				}
			}
		}

        /**
         * Shows a Yes/No dialog captioned for accepting or rejecting by whether status contains
         * Accept or Reject. Yes acts on selectedPanel's order: it sends Accept or Reject to the
         * program and, only when that returns true, sets the local status to Accepted or Rejected,
         * then rebuilds the selected row. A Rejected order is dropped at the next filter or
         * reload, as isVoidedOrder skips it.
         */
        public void askSetOnlineOrderStatus(final int orderNumber, final String orderID, final String user, final String status)
        {
            // Both listeners capture dlg and dismiss it after acting.
            ConfirmationDialogGP dlg = new ConfirmationDialogGP(program);

            View.OnClickListener cancelButton = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dlg.dismiss();
                }
            };
            View.OnClickListener setStatusButton = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (status != null && status.contains("Accept"))
                    {
                        boolean success = program.setOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Accept");
                        if (success == true)
                            selectedPanel.order.status = "Accepted";
                    }
                    else if (status != null && status.contains("Reject"))
                    {
                        boolean success = program.setOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Reject");
                        if (success == true)
                            selectedPanel.order.status = "Rejected";
                    }

                    //Re-draw Accept / Reject buttons
                    selectedPanel.buildLayout();

                    //Dismiss confirm dialog
                    dlg.dismiss();
                }
            };

            String caption = "";
            String msg = "";
            if (status != null && status.contains("Accept"))
            {
                caption = program.getLiteral("Accept Order");
                msg = program.getLiteral("Do you want to accept this order?");
            }
            else if (status != null && status.contains("Reject"))
            {
                caption = program.getLiteral("Reject Order");
                msg = program.getLiteral("Do you want to reject this order?");
            }

            dlg.showScreen(caption, msg, program.getLiteral("No"), program.getLiteral("Yes"), cancelButton, setStatusButton);
            return;
        }

		/**
		 * On Yes, marks the selected order as carry-out, clears delivery, saves it through
		 * program.saveDeliveryOrder and rebuilds the row so the type column and the buttons
		 * update; No only dismisses.
		 */
		public void askSetOrderPickup()
		{
			ConfirmationDialogGP dlg = new ConfirmationDialogGP(program);

			View.OnClickListener cancelButton = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dlg.dismiss();
				}
			};
			View.OnClickListener setCarryOutButton = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					//Set carry out flag and clear delivery flag
					selectedPanel.order.carryOut = true;
					selectedPanel.order.delivery = false;

					//Save the changed order
					program.saveDeliveryOrder(selectedPanel.order);

					selectedPanel.buildLayout();
					dlg.dismiss();  //Dismiss confirm dialog
				}
			};

			String caption = program.getLiteral("Set Order to Pick Up");
			String msg = program.getLiteral("Do you want to set this order to Pick Up?");

			dlg.showScreen(caption, msg, program.getLiteral("No"), program.getLiteral("Yes"), cancelButton, setCarryOutButton);
			return;
		}

		/**
		 * Mirror of askSetOrderPickup: Yes sets delivery, clears carry-out, saves the order and
		 * rebuilds the row.
		 */
		public void askSetOrderDelivery()
		{
			ConfirmationDialogGP dlg = new ConfirmationDialogGP(program);

			View.OnClickListener cancelButton = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dlg.dismiss();
				}
			};
			View.OnClickListener setCarryOutButton = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					//Set delivery flag and clear carry out flag
					selectedPanel.order.carryOut = false;
					selectedPanel.order.delivery = true;

					//Save the changed order
					program.saveDeliveryOrder(selectedPanel.order);

					selectedPanel.buildLayout();
					dlg.dismiss();  //Dismiss confirm dialog
				}
			};

			String caption = program.getLiteral("Set Order to Delivery");
			String msg = program.getLiteral("Do you want to set this order to Delivery?");

			dlg.showScreen(caption, msg, program.getLiteral("No"), program.getLiteral("Yes"), cancelButton, setCarryOutButton);
			return;
		}

		/**
		 * Rebuilds all children: a heading row with amount due, type, driver name or icon,
		 * customer and address, time, server, order ID and online marker, plus an action row for
		 * the selected panel. Column widths are fractions of scrollWidth picked to sit under the
		 * heading columns. order, order.status and order.created must be non-null.
		 */
		public void buildLayout()
		{
            this.removeAllViews();

			//Full screen order panel
			this.setOrientation(LinearLayout.VERTICAL);

			// The trimmed status is reused by the online marker and by the accept and reject
			// buttons; an empty status keeps those buttons enabled.
			String status = this.order.status.trim();  //Remove junk like spaces whitespace
			LinearLayout headingPanel = new LinearLayout(program.getContext());
			headingPanel.setBackgroundColor(0);
			headingPanel.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundColor();
			headingPanel.setFocusable(false);

			int msgWidth = (int)Math.round(scrollWidth * 0.1);  //10%
			boolean onlineOrder = false;
			if (this.order.user != null)
			{
				// Online orders are recognised by a case-sensitive substring of the user name from
				// a fixed list of six names; they get the online marker and the accept and reject
				// buttons.
				if (this.order.user.contains("Mishloha") || this.order.user.contains("TenBis") || this.order.user.contains("Cibus")
                        || this.order.user.contains("Wolt") || this.order.user.contains("Bite") || this.order.user.contains("ClickEat"))
					onlineOrder = true;
			}

			//Amount due
			double tenderedTotal = getTenderedTotal(this.order);
			TextView TThruDue = new TextView(program.getContext());
			// Amount due is total minus tendered: a total of 25.00 with 10.00 tendered shows
			// 15.00.
			TThruDue.setText(totalFormat.format(this.order.total - tenderedTotal));
			TThruDue.setTextSize(fontSize);
			setTextColor(TThruDue);
			TThruDue.setTypeface(typeface);
			TThruDue.setGravity(Gravity.RIGHT);
			LinearLayout.LayoutParams TThruDueLP = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.08), LinearLayout.LayoutParams.WRAP_CONTENT);  //8%
			TThruDueLP.setMargins(0, 0, 0, 0);
			headingPanel.addView(TThruDue, TThruDueLP);

			//Type
			TextView ttype = new TextView(program.getContext());
			// Delivery wins when both flags are set; with neither flag the type cell is blank but
			// keeps its 9% width.
			if (this.order.delivery == true)
				ttype.setText(program.getLiteral("Delivery"));
			else if (this.order.carryOut == true)
				ttype.setText(program.getLiteral("CarryOut"));
			ttype.setTextSize(fontSize);
			setTextColor(ttype);
			ttype.setTypeface(typeface);
			ttype.setGravity(Gravity.RIGHT);
			msgWidth = (int)Math.round(scrollWidth * 0.09); //9%
			LinearLayout.LayoutParams ttypeLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			headingPanel.addView(ttype, ttypeLP);

			//Delivery with a driver shows the driver's name, otherwise a delivery or SMS icon
			ImageView deliveryThumb = null;
			// Delivery orders with a named driver show the name, and tapping it selects this row
			// and opens the driver selector; every other order gets an icon cell instead.
			if (this.order.delivery == true && this.order.driver != null && this.order.driver.isEmpty() == false)
			{
				TextView tdriver = new TextView(program.getContext());
				tdriver.setText(this.order.driver);
				tdriver.setTextSize(fontSize);
				setTextColor(tdriver);
				tdriver.setTypeface(typeface);
				tdriver.setGravity(Gravity.RIGHT);
                final OrderPanel thisPanel = this;
				tdriver.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

                        // This test passes only when an order has both the delivery and the
                        // carry-out flag, since the name is shown for delivery orders alone.
                        if (thisPanel.order.carryOut == true)
                            return; //Carry out orders have no driver

						if (selectedPanel != null)
						{
							//Unselect old order panel
							selectedPanel.selected = false;
							selectedPanel.buildLayout();  //Put everything at default positions/settings
						}

						//Select this order panel
						selectedPanel = thisPanel;
						selectedPanel.selected = true;  //We want to change it's background to highlight the order
						selectedPanel.buildLayout();  //Put everything at default positions/settings

						//Show driver selector so user can change the driver selected to order driver
						program.showDriversSelector();
					}
				});
				msgWidth = (int)Math.round(scrollWidth * 0.1); //10%
				LinearLayout.LayoutParams tdriverLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				headingPanel.addView(tdriver, tdriverLP);
			}
			else
			{
				//No driver for order, either show delivery icon if delivery or just use blank space if carry out
				deliveryThumb = new ImageView(program.getContext());
                // The icon starts as the truck and is then shown, swapped or hidden: delivery with
                // an empty driver shows the truck, delivery with a null driver hides it, pick-up
                // with a customer phone shows the SMS image, anything else hides it. The images
                // must be BitmapDrawable for the casts to succeed.
                deliveryThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deliveryThumb.setImageBitmap(((BitmapDrawable)deliveryTruckDrawable).getBitmap());
				if (this.order.delivery)
				{
					if (this.order.driver != null && this.order.driver.isEmpty() == true)
						deliveryThumb.setVisibility(View.VISIBLE);
					else
						deliveryThumb.setVisibility(View.INVISIBLE);
				}
				else if (this.order.carryOut && this.order.customer != null && this.order.customer.phone != null && this.order.customer.phone.isEmpty() == false)
				{
					//Swap delivery image for SMS graphic
					deliveryThumb.setImageBitmap(((BitmapDrawable)sendTextDrawable).getBitmap());
					deliveryThumb.setVisibility(View.VISIBLE);
				}
				else
					deliveryThumb.setVisibility(View.INVISIBLE);  //Not a delivery order, hide the icon

                // Tapping sends the order-ready SMS for pick-up orders with a phone; for other
                // orders it selects this row and opens the driver selector.
                final OrderPanel thisPanel = this;
				deliveryThumb.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (thisPanel.order.carryOut == true && thisPanel.order.customer != null && thisPanel.order.customer.phone != null && thisPanel.order.customer.phone.isEmpty() == false)
						{
							program.showSendSMSMessageScreen(orderReadySMSMessage, thisPanel.order.customer, true, thisPanel.order.orderNumber);
						}
						else
						{
							//Select panel so user can tap for quick access to change selected driver
							if (selectedPanel != null)
							{
								//Unselect old order panel
								selectedPanel.selected = false;
								selectedPanel.buildLayout();  //Put everything at default positions/settings
							}

							//Select this order panel
							selectedPanel = thisPanel;
							selectedPanel.selected = true;  //We want to change it's background to highlight the order
							selectedPanel.buildLayout();

							//Show driver selector so user can change the driver selected to order driver
							program.showDriversSelector();
						}

					}
				});

                int iconWidth = (int)Math.round(scrollWidth * 0.04); //4%
				LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(iconWidth, buttonHeight/3);
				// The icon is 4% of scrollWidth with a 6% left margin, so it fills the same 10% as
				// the driver name column.
				iconLP.setMargins((int)Math.round(scrollWidth * 0.06), 4, 0, 0);
				headingPanel.addView(deliveryThumb, iconLP);
			}

			//Customer name and address
			TextView taddress = new TextView(program.getContext());
			// Name on the first line, address on the second; the name falls back from company name
			// to contact to first plus last name, and without a customer both lines are empty.
			String dsp = "";
			if (this.order.customer != null)
			{
				//Business or private name?
				String cname = this.order.customer.companyName.trim();
				if (cname == null || cname.length() == 0)
					cname = this.order.customer.contact.trim();
				if (cname == null || cname.length() == 0)
					cname = this.order.customer.first + " " + this.order.customer.last.trim();
				dsp += cname + "\r\n";
			}
			else
				dsp += "\r\n";
			if (this.order.customer != null)
			{
				if (this.order.customer.address1 != null && this.order.customer.address1.isEmpty() == false)
					dsp += this.order.customer.address1;
				if (this.order.customer.address2 != null && this.order.customer.address2.isEmpty() == false)
					dsp += " " + this.order.customer.address2;
				if (dsp.isEmpty() == true)
					dsp += "\r\n";
			}
			else
				dsp += "\r\n";
			taddress.setText(dsp);
			taddress.setTextSize(fontSize);
			setTextColor(taddress);
			taddress.setTypeface(typeface);
			taddress.setGravity(Gravity.RIGHT);
			msgWidth = (int)Math.round(scrollWidth * 0.35);  //35%
			LinearLayout.LayoutParams taddressLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			headingPanel.addView(taddress, taddressLP);

			//Time
			TextView tdate = new TextView(program.getContext());
			// Orders with a receipt number show the clock time they were created; others show how
			// long they have been open, e.g. 125 minutes shows 02:05.
			if (this.order.receiptNumber > 0)
				tdate.setText(timeFormat.format(this.order.created));
			else
			{
				//Show how long the order has been open as hh:mm
	            long thisTime = this.order.created.getTime();
	            long difference = new Date().getTime() - thisTime;

	            // Convert the difference of milliseconds into minutes/hours portion
	            long diffTime = (difference / (1000*60)) % 60;
	            long diffHours = (difference / (1000*60*60)) % 3600;

	            if (diffHours > 99)  //We can only show 2 digit numbers
	            {
	            	diffTime = 99;
	            	diffHours = 99;
	            }

	            // Format hours and minutes with two digits each
	            String dueTime = String.format ("%02d:%02d", diffHours, diffTime);
	            tdate.setText(dueTime);
			}
			tdate.setTextSize(fontSize);
			setTimeOpenTextColor(tdate);
			tdate.setTypeface(typeface);
			tdate.setGravity(Gravity.RIGHT);
			msgWidth = (int)Math.round(scrollWidth * 0.09);  //9%
			LinearLayout.LayoutParams tdateLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			headingPanel.addView(tdate, tdateLP);

			//Server
			TextView tuser = new TextView(program.getContext());
			// Server text appears only in landscape; in portrait the cell stays empty but keeps
			// its 15% width so the columns stay aligned.
			if (portrait == false)
				tuser.setText(this.order.user);
			tuser.setTextSize(fontSize);
			setTextColor(tuser);
			tuser.setTypeface(typeface);
			tuser.setGravity(Gravity.RIGHT);
			msgWidth = (int)Math.round(scrollWidth * 0.15);  //15%
			LinearLayout.LayoutParams tuserLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			headingPanel.addView(tuser, tuserLP);

			//Order ID
			TextView torderID = new TextView(program.getContext());
			// Order ID follows the same landscape-only rule, keeping its 10% width when empty.
			if (portrait == false)
				torderID.setText(this.order.orderId);
			torderID.setTextSize(fontSize);
			setTextColor(torderID);
			torderID.setTypeface(typeface);
			torderID.setGravity(Gravity.RIGHT);
			msgWidth = (int)Math.round(scrollWidth * 0.1);  //10%
			LinearLayout.LayoutParams torderIDLP = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			headingPanel.addView(torderID, torderIDLP);

			// The online marker is appended to headingPanel after this call, so it lands at the
			// end of the row.
			this.addView(headingPanel, new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            //Show online order status image at the end of the heading panel if this is an online order not accepted or rejected yet
            ImageView inboundOrder = new ImageView(program.getContext());
            inboundOrder.setImageBitmap(((BitmapDrawable)inboundOrderDrawable).getBitmap());
            // The marker shows only on unselected online rows whose status contains neither
            // Accepted nor Rejected.
            if (onlineOrder)
            {
                if (selected == false && status != null && !status.contains("Accepted") && !status.contains("Rejected"))
                    inboundOrder.setVisibility(View.VISIBLE);
                else
                    inboundOrder.setVisibility(View.INVISIBLE);
            }
            else
                inboundOrder.setVisibility(View.INVISIBLE);  //Not an online order, hide the icon
            LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(buttonHeight/3, buttonHeight/3);
            iconLP.setMargins(4, 4, 0, 0);
            headingPanel.addView(inboundOrder, iconLP);

			//If order is selected, add action buttons on separate row under order
			if (this.selected == true)
			{
				// Only the selected row gets this action row; each rebuild makes new buttons whose
				// listeners act on selectedPanel at click time.
				LinearLayout actionPanel = new LinearLayout(program.getContext());
				actionPanel.setBackgroundColor(Color.WHITE);


                //Accept button for online orders
                Button accept = new Button(program.getContext());
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed}, acceptDownDrawable);
                drawable.addState(new int[]{android.R.attr.state_focused}, acceptDrawable);
                drawable.addState(new int[]{android.R.attr.state_enabled}, acceptDrawable);
                // A disabled button draws the not-checkable entry, so a decided order shows the
                // accepted image here and any other status the pressed image.
                if (status != null && status.contains("Accepted"))
                    drawable.addState(new int[]{-android.R.attr.state_checkable}, acceptedDrawable);
                else
                    drawable.addState(new int[]{-android.R.attr.state_checkable}, acceptDownDrawable);
                drawable.addState(new int[]{}, acceptDownDrawable);
                accept.setBackgroundDrawable(drawable);
                accept.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // Accept and reject stay enabled only while status is empty; any status, including
                // one set locally after a Yes, disables both.
                if (status != null && status.isEmpty() == false)
                    accept.setEnabled(false);
                accept.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        askSetOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Accept");
                    }
                });


                Button reject = new Button(program.getContext());
                StateListDrawable drawable2 = new StateListDrawable();
                drawable2.addState(new int[]{android.R.attr.state_pressed}, rejectDownDrawable);
                drawable2.addState(new int[]{android.R.attr.state_focused}, rejectDrawable);
                drawable2.addState(new int[]{android.R.attr.state_enabled}, rejectDrawable);
                if (status != null && status.contains("Rejected"))
                    drawable2.addState(new int[]{-android.R.attr.state_checkable}, rejectedDrawable);
                else
                    drawable2.addState(new int[]{-android.R.attr.state_checkable}, rejectDownDrawable);
                drawable2.addState(new int[]{}, rejectDownDrawable);
                reject.setBackgroundDrawable(drawable2);
                reject.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                if (status != null && status.isEmpty() == false)
                    reject.setEnabled(false);
                reject.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        askSetOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Reject");
                    }
                });

                // Load is disabled for orders that already have a receipt number.
                Button load = new Button(program.getContext());
                StateListDrawable drawable3 = new StateListDrawable();
                drawable3.addState(new int[]{android.R.attr.state_pressed}, loadDownDrawable);
                drawable3.addState(new int[]{android.R.attr.state_focused}, loadDrawable);
                drawable3.addState(new int[]{android.R.attr.state_enabled}, loadDrawable);
                drawable3.addState(new int[]{-android.R.attr.state_checkable}, loadDownDrawable);
                drawable3.addState(new int[]{}, loadDownDrawable);
                load.setBackgroundDrawable(drawable3);
                load.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                if (this.order.receiptNumber > 0)
                    load.setEnabled(false);
				// Hands the selected order to the program as the current order and then hides this
				// screen.
				load.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (loadOrderPressed == true)
							return;  //Ignore repeated presses while loading
						loadOrderPressed = true;

						//Load order into POS so user can work on filling this order in
						program.setCurrentOrder(selectedPanel.order);

						loadOrderPressed = false;   //Reset lock
						//Hide this outbound Order dialog
						hide();
					}
				});

				Button print = new Button(program.getContext());
				StateListDrawable drawable4 = new StateListDrawable();
				drawable4.addState(new int[] {android.R.attr.state_pressed}, printDownDrawable);
				drawable4.addState(new int[] {android.R.attr.state_focused}, printDrawable);
				drawable4.addState(new int[] {android.R.attr.state_enabled}, printDrawable);
				drawable4.addState(new int[] {-android.R.attr.state_checkable}, printDownDrawable);
				drawable4.addState(new int[]{}, printDownDrawable);
				print.setBackgroundDrawable(drawable4);
				print.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// orderNumber is captured when the row is built, so Print reprints that order even
				// if setOrder later swaps in another order object.
				final int selectedOrder = this.order.orderNumber;
				print.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						//Reprint the receipt of this order
						program.reprintReceipt(selectedOrder, false, false, false);
					}
				});
				// A long press asks the program about reprinting the selected order's remote
				// ticket; returning true consumes it so the short click does not also fire.
				print.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						program.askReprintRemoteTicket(selectedPanel.order);
						return true;
					}
				});

				Button carryOut = new Button(program.getContext());
				StateListDrawable drawable5 = new StateListDrawable();
				drawable5.addState(new int[] {android.R.attr.state_pressed}, carryoutDownDrawable);
				drawable5.addState(new int[] {android.R.attr.state_focused}, carryoutDrawable);
				drawable5.addState(new int[] {android.R.attr.state_enabled}, carryoutDrawable);
				// The button for the order's current type is disabled and drawn with its pressed
				// image, so only the other type can be chosen.
				if (this.order.carryOut == false)
                {
					drawable5.addState(new int[]{-android.R.attr.state_checkable}, carryoutDrawable);
                    carryOut.setEnabled(true);
                }
				else
                {
					drawable5.addState(new int[]{-android.R.attr.state_checkable}, carryoutDownDrawable);
                    carryOut.setEnabled(false);
                }

				drawable5.addState(new int[]{}, carryoutDownDrawable);
				carryOut.setBackgroundDrawable(drawable5);
				carryOut.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				carryOut.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						askSetOrderPickup();
					}
				});

				Button delivery = new Button(program.getContext());
				StateListDrawable drawable6 = new StateListDrawable();
				drawable6.addState(new int[] {android.R.attr.state_pressed}, deliveryDownDrawable);
				drawable6.addState(new int[] {android.R.attr.state_focused}, deliveryDrawable);
				drawable6.addState(new int[] {android.R.attr.state_enabled}, deliveryDrawable);
                if (this.order.delivery == false)
                {
                    drawable6.addState(new int[] {-android.R.attr.state_checkable}, deliveryDrawable);
                    delivery.setEnabled(true);
                }
                else
                {
                    drawable6.addState(new int[] {-android.R.attr.state_checkable}, deliveryDownDrawable);
                    delivery.setEnabled(false);
                }
				drawable6.addState(new int[]{}, deliveryDownDrawable);
				delivery.setBackgroundDrawable(drawable6);
				delivery.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				delivery.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						askSetOrderDelivery();
					}
				});

				// Each action button is half of buttonWidth wide.
				int buttonHalf = buttonWidth/2;
				// buttonPos counts empty half-width slots left of the first button in a six-slot
				// row: online with customer fills all six (0), online without customer five (1),
				// others with customer four (2), others without three (3). The margin is
				// buttonHalf * buttonPos - pad - 10; buttonHalf 149 and buttonPos 2 give 298 - 26
				// = 272 pixels.
				int buttonPos = 3;
				if (onlineOrder == true)
					buttonPos = 1;

				//If order has a customer the delivery button takes one more slot
				if (this.order != null && this.order.customer != null)
					buttonPos--;

				// Online rows add, left to right, pick up, delivery (when there is a customer),
				// print, load, reject and accept; other rows stop after load.
				if (onlineOrder == true)
				{
					LinearLayout.LayoutParams carryOutLP = new LinearLayout.LayoutParams(Math.round(buttonWidth/2), buttonHeight);
					carryOutLP.setMargins((buttonHalf * buttonPos) - pad - 10, 0, 0, 0);  //Left offset for the button row
					actionPanel.addView(carryOut, carryOutLP);

					//Delivery only for orders with a customer
                    if (this.order != null && this.order.customer != null)
                    {
                        LinearLayout.LayoutParams deliveryLP = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                        actionPanel.addView(delivery, deliveryLP);
                    }

					LinearLayout.LayoutParams printLP = new LinearLayout.LayoutParams(Math.round(buttonWidth/2), buttonHeight);
					actionPanel.addView(print, printLP);

					LinearLayout.LayoutParams loadLP = new LinearLayout.LayoutParams(Math.round(buttonWidth/2), buttonHeight);
					actionPanel.addView(load, loadLP);

            		LinearLayout.LayoutParams rejectLP = new LinearLayout.LayoutParams(Math.round(buttonWidth/2), buttonHeight);
            		actionPanel.addView(reject, rejectLP);

					LinearLayout.LayoutParams acceptLP = new LinearLayout.LayoutParams(Math.round(buttonWidth/2), buttonHeight);
					actionPanel.addView(accept, acceptLP);
				}
				else
				{
					LinearLayout.LayoutParams carryOutLP = new LinearLayout.LayoutParams(Math.round(buttonWidth/2), buttonHeight);
					carryOutLP.setMargins((buttonHalf * buttonPos) - pad - 10, 0, 0, 0);  //Left offset for the button row
					actionPanel.addView(carryOut, carryOutLP);

					//Delivery only for orders with a customer
					if (this.order != null && this.order.customer != null)
					{
						LinearLayout.LayoutParams deliveryLP = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
						actionPanel.addView(delivery, deliveryLP);
					}

					LinearLayout.LayoutParams printLP = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
					actionPanel.addView(print, printLP);

					LinearLayout.LayoutParams loadLP = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
					actionPanel.addView(load, loadLP);
				}

				LinearLayout.LayoutParams actionPanleLP = new LinearLayout.LayoutParams(scrollWidth - 24, buttonHeight);  //Panel is 24 pixels narrower than the list so we have some padding
				actionPanleLP.setMargins(2, 0, 2, 2);
				this.addView(actionPanel, actionPanleLP);
			}

			// invalidate and requestLayout make Android redraw and remeasure the row after its
			// children were replaced, as its height changes when the action row comes or goes.
			this.invalidate();
            this.requestLayout();
		}
	}
}
