/*
 * Builds and runs an Android screen for picking a past order whose receipt should be reprinted.
 * initialize turns percentage settings into pixel bounds and loads fonts, colors and images, so it
 * must run before show or setOrders. show builds an empty grid and asks the core program for the
 * current user's orders. setOrders drops orders with receipt number 0 and void or rejected orders,
 * sorts the rest and rebuilds the grid. A tap on an order opens gift-item selection or reprint
 * options, a long press asks about a remote ticket, and the search view requests orders for a
 * chosen till, date and optional card digits.
 */
package Mobile.Android;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.Till;
import QuasaLix.User;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class SelectReprintOrderScreenGP implements SelectReprintOrderScreenBase
{
	/**
	 * Root container added to the program's frame. buildScreen and showSearchScreen each clear and
	 * refill it, and isShowing checks its visibility.
	 */
	LinearLayout layout = null;
	LinearLayout mainView = null;
	GridView gridView = null;
	/**
	 * The gift label and switch fields are recreated on every build, and their click listeners
	 * read each other through these fields.
	 */
	TextView giftOffLabel = null;
	ToggleButton giftButton = null;
	TextView giftOnLabel = null;

	LinearLayout searchMain = null;
	LinearLayout searchPanel = null;
	LinearLayout tillSelectPanel = null;
	LinearLayout dateSelectPanel = null;
	LinearLayout searchButtonPanel = null;
	Button searchButton = null;
	/**
	 * Grid of TillPanel views on the search screen; setTillSelected reads its scroll position
	 * before refreshing.
	 */
	GridView tillList = null;
	DatePickerDialog datePickerDialog = null;
	TillsAdapter tillsAdapter = null;
	/**
	 * Created only by showSearchScreen, so it stays null until the search screen has been opened
	 * once; setOrders and the accept button both check for null.
	 */
	EditText cardLastFourEditText = null;

	AccuPOSCore program = null;
	/**
	 * Pixel bounds computed by initialize from percentage settings; they stay 0 until initialize
	 * runs.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Fixed spacing in pixels, used for margins and to shrink column widths.
	 */
	int pad = 16;
	/**
	 * Height unit for rows: viewHigh/12 in landscape and viewHigh/8 in portrait or on a handheld.
	 * Most heights on both screens are multiples of it.
	 */
	int row = 0;
	int headingFontSize = 20;
	int buttonFontSize = 20;
	int smallFontSize = 20;
	int editFontSize = 20;
	int buttonTextColor = Color.WHITE;
	int headingTextColor = Color.GRAY;
	int textColor = Color.GRAY;
	int selectedTextColor = Color.WHITE;
	int backgroundColor = Color.BLACK;
	int calendarBackgroundColor = Color.BLACK;
	int calendarMonthColor = Color.WHITE;
	int calendarWeekNumberColor = Color.WHITE;
	int calendarFocusedMonthDateColor = Color.WHITE;
	int calendarSelectedWeekBackgroundColor = Color.CYAN;
	int calendarUnfocusedMonthDateColor = Color.WHITE;
	
	/**
	 * Placeholder sizes; initialize overwrites all five from the view size.
	 */
	int gridButtonWidth = 120;
	int gridButtonHeight = 100;
	int buttonLineHeight = 100;
	int buttonWidth = 120;
	int buttonHeight = 100;
	Drawable orderDrawable = null;
	Drawable allUsersButtonDrawable = null;
	Drawable currentShiftButtonDrawable = null;
	Drawable pastReceiptsButtonDrawable = null;
	Drawable giftButtonOffDrawable = null;
	Drawable giftButtonOnDrawable = null;
	Drawable acceptButtonOnDrawable = null;
	Drawable tillButtonDrawable = null;
	Drawable tillButtonSelectedDrawable = null;

	boolean portrait = true;
	Typeface typeface = null;
	Typeface boldTypeface = null;
	
	/**
	 * Orders shown by the grid after filtering and sorting. show sets it to null, so the grid
	 * starts empty until setOrders supplies a new vector.
	 */
	Vector orderList = null;
	/**
	 * Element 0 is always the "All Tills" panel, followed by one panel per till in the order the
	 * till data lists them.
	 */
	Vector tillPanels = null;
	
	/**
	 * "LastFirst" or an empty value sorts newest invoice first and "Alpha" sorts by orderId. Any
	 * other value leaves the filtered order unchanged.
	 */
	String sortOrder = "LastFirst";
	
	SimpleDateFormat dateFormat = null;
	SimpleDateFormat timeFormat = null;
	DecimalFormat decimal = null;
	
	/**
	 * buildScreen resets this to false. The gift controls toggle it, and it decides where a tapped
	 * order goes.
	 */
	boolean gift = false;
	boolean summarize = false;
	
	/**
	 * show and setOrders reset the two view flags. The all-users button flips showAllUserOrders,
	 * and the search accept button sets showTillOrders, which switches buildScreen to the
	 * till-and-date title.
	 */
	boolean showAllUserOrders = false;
	boolean showTillOrders = false;
	boolean showSummarize = false;
	
	/**
	 * Parsed from the "ReprintSignatureSlip" setting in initialize and reported by
	 * reprintSignatureSlip().
	 */
	boolean reprintSignatureSlip = false;
	
	/**
	 * Set by the search accept button to the chosen day. It is null until then, and buildScreen
	 * formats it into the title whenever showTillOrders is true.
	 */
	Calendar calendar = null;
	
	CompanySetupInfo companySetup = null;

	/**
	 * Creates only the shared formatters; all sizes and images wait for initialize.
	 */
	public SelectReprintOrderScreenGP(AccuPOSCore program)
	{
		this.program = program;
		
	    // Always two decimals with a leading minus for negatives, e.g. 12.5 becomes "12.50" and -3
	    // becomes "-3.00".
	    decimal = new DecimalFormat("####0.00;-####0.00");
	    dateFormat = new SimpleDateFormat("MM-dd-yy");
		// 12-hour clock with no AM/PM marker, so 14:05 and 2:05 both show as "02:05".
		timeFormat = new SimpleDateFormat("hh:mm");
	}
		
	// **************** Main Methods ********************************************/

	@Override
	public void hide()
	{
		// Null checks allow hide to be called before anything has been built; removing the
		// children lets the old views be released.
		if (mainView != null)
		{
			mainView.removeAllViews();
			mainView.setVisibility(View.GONE);
		}
		
		if (layout != null)
		{
			layout.removeAllViews();
			layout.setVisibility(View.GONE);
		}
	}

	public void cancel() {
        hide();
    }

	@Override
	public boolean isShowing()
	{
		// False before the first build and after hide, because hide sets the root to GONE.
		return (layout != null && layout.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Rebuilt on every visit to the search screen, so any earlier till choice goes back to "All
	 * Tills".
	 */
	private void loadTillOptions()
	{
	    tillPanels = new Vector();
	    
		int count = 0;
	    // Position 0 and preselected, so a search with no till tapped covers all tills.
	    TillPanel tillPanel = new TillPanel(program.getContext(), program.getLiteral("All Tills"), 0);
	    tillPanel.selected = true;
	    tillPanel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				setTillSelected((TillPanel) v);
			}
		});
	    tillPanels.add(tillPanel);

	    // Each element string from the till data is parsed into a Till to get its name.
	    Vector<String> sorted = Utility.getElementList("Till", program.getTillsData(false));
	    count = sorted.size();
	    String element;
	    Till till;
	    for (int i = 0; i < count; i++)
	    {
	    	element = (String) sorted.get(i);
	    	till = new Till(element);
	    	String name = till.name;
	    	// The master till gets its own label. Other tills are shown as the "Till" literal plus
	    	// the name, a prefix that getTillSelected strips again, e.g. "Till 3" becomes "3".
	    	if (till.name.compareToIgnoreCase("Master") == 0)
	    		name = program.getLiteral("Master Till");
	    	else
	    		name = program.getLiteral("Till") + " " + till.name;
		    // Offset by one because position 0 belongs to the All Tills panel.
		    tillPanel = new TillPanel(program.getContext(), name, i + 1);
		    tillPanel.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					setTillSelected((TillPanel) v);
				}
			});
		    tillPanels.add(tillPanel);
	    }
	}

    /**
     * Single selection: exactly the tapped panel ends up selected, and every other panel is
     * cleared.
     */
    void setTillSelected(TillPanel tillPanel)
    {
    	// Resetting the adapter scrolls the grid back to the top, so the first visible position is
    	// saved here and restored after the refresh.
    	int index = tillList.getFirstVisiblePosition();
    	int count = tillPanels.size();
    	TillPanel temp = null;
    	for (int i = 0; i < count; i++)
    	{
    		temp = (TillPanel) tillPanels.get(i);
   			if (temp == tillPanel)
   				temp.selected = true;
   			else
   				temp.selected = false;
    	}
    	tillsAdapter.notifyDataSetChanged();
    	tillList.invalidateViews();
    	tillList.setAdapter(tillsAdapter);
    	tillList.setSelection(index);
    }
    
    /**
     * Maps the selected panel's label back to a filter value. "All Tills" gives "All", "Till 2"
     * gives "2", and "Master Till" stays as it is because it has no "Till " prefix. It returns an
     * empty string when the search screen was never built or no panel is selected.
     */
    public String getTillSelected()
    {
    	if (tillPanels == null)
    		return "";
    	
    	int count = tillPanels.size();
    	TillPanel temp = null;
    	for (int i = 0; i < count; i++)
    	{
    		temp = (TillPanel) tillPanels.get(i);
   			if (temp.selected)
   			{
   				String id = temp.tillId;
   				if (id.compareToIgnoreCase(program.getLiteral("All Tills")) == 0)
   					return "All";
   				else
   					return id.replace(program.getLiteral("Till") + " ", "");
   			}
    	}
    	return "";
	}
    
    @Override
    public void setOrders(Vector orders)
    {
    	// A fresh vector, so each call replaces the previous list instead of adding to it.
    	orderList = new Vector();
    	
    	String key = "";
    	if (cardLastFourEditText != null)
    		key = cardLastFourEditText.getText().toString();
    		
    	Order order  = null;
    	int count = orders.size();
    	for (int i = 0; i < count; i++)
		{
			order = (Order) orders.get(i);
			
			// Orders without a receipt number, and void or rejected orders, never reach the grid.
			if (order.receiptNumber != 0 && !isVoidedOrder(order))
				orderList.add(order);
		}

    	if (!sortOrder.isEmpty() && !sortOrder.equalsIgnoreCase("LastFirst"))
    	{
	    	if (sortOrder.equalsIgnoreCase("Alpha"))
	    	{
	    		Collections.sort(orderList, new OrderSortAlpha());
	    	}
    	}
    	else
    	{
    		Collections.sort(orderList, new OrderSort());
    	}
	    	
		// Orientation is re-applied here because orders can arrive while another screen has
		// changed it.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// Resetting the flags means the rebuilt title names the current user, whichever request
		// produced these orders.
		showAllUserOrders = false;
		showTillOrders = false;
		showSummarize = program.getSummarizeReceiptText();

		buildScreen();
		
		program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
    }

    /**
     * Returns true as soon as any non-null tender's card number ends with the key, e.g. card
     * digits ending "1234" match key "34" or "1234". A null or empty key always gives false.
     */
    private boolean hasCardLastFourTender(Order order, String key)
    {
    	boolean found = false;
    	
    	if (key != null && !key.isEmpty())
    	{
	    	int count = 0;
	    	if (order.tenderings != null)
	        	count = order.tenderings.size();
	        	
	    	for (int i = 0; i < count; i++)
	    	{
	    		Tender tender = (Tender) order.tenderings.get(i);
	    		if (tender != null)
	    		{
		        	if (tender.cardNumber != null && tender.cardNumber.endsWith(key))
		        		return true;
	    		}
	    	}
    	}
		return found;
    }
    
    /**
     * Stops at the first non-null tender whose type is "Y" and whose status is not "V", ignoring
     * case. Orders with no tenderings give false.
     */
    private boolean hasPaymentOnAccountTender(Order order)
    {
    	boolean found = false;
    	int count = 0;
    	if (order.tenderings != null)
        	count = order.tenderings.size();
        	
    	for (int i = 0; i < count; i++)
    	{
    		Tender tender = (Tender) order.tenderings.get(i);
    		if (tender != null)
    		{
	        	if (tender.type.compareToIgnoreCase("Y") == 0 && 
	 			   tender.status.compareToIgnoreCase("V") != 0)
	        	{
	        		found = true;
	    			break;
	        	}
    		}
    	}
		return found;
    }
    
    /**
     * A null order counts as not voided. The status comparison ignores case, so "VOID" also
     * matches.
     */
    private boolean isVoidedOrder(Order order)
	{
	   	if (order != null)
			if (order.status.compareToIgnoreCase("Void") == 0 || order.status.compareToIgnoreCase("Rejected") == 0)
				return true;
		
	   	return false;
	}
    
    /**
     * Sums tender amounts, skipping any tender whose origin contains "PreTip". For example,
     * tenders of 20.00 and a PreTip 5.00 give 20.00, and a null order or tender list gives 0.
     */
    public double getTenderedTotal(Order order)
	{
		double total = 0;
		if (order != null && order.tenderings != null)
		{
			int count = order.tenderings.size();
			for (int i = 0; i < count; i++)
				if (!((Tender) order.tenderings.get(i)).origin.contains("PreTip"))
					total += ((Tender) order.tenderings.get(i)).amount;
		}
		return total;
	}
    
    /**
     * True when any tender's status contains "T" or "G", e.g. a status of "TG" or "G".
     */
    public boolean hasGratuityTender(Order order)
	{
		if (order != null && order.tenderings != null)
		{
			Tender tender = null;
			int count = order.tenderings.size();
			for (int i = 0; i < count; i++)
			{
				tender = (Tender) order.tenderings.get(i);
				if (tender.status.contains("T") || tender.status.contains("G"))
					return true;
			}
		}
		return false;
	}
    
	@Override
	public void show()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		showAllUserOrders = false;
		showTillOrders = false;
		showSummarize = program.getSummarizeReceiptText();

		// buildScreen never sets orderList, so the grid is built empty and the fetch below runs on
		// every show.
		orderList = null;

		buildScreen();
		
		if (orderList == null || orderList.size() == 0)
			program.getFilteredOrders(program.getCurrentUser().id, "", null, true);
	}

	private void buildScreen()
	{
		// The previous root is emptied and hidden before a new one is created, so repeated builds
		// do not leave live views behind.
		if (layout != null)
		{
	    	layout.removeAllViews();
	    	layout.setVisibility(View.GONE);
		}
		
		backgroundColor = program.getBackgroundColor("SELECT_REPRINT_ORDER_SCREEN");
		layout = new LinearLayout(program.getContext());
		layout.setBackgroundColor(backgroundColor);
		layout.setFocusable(false);
		// Consuming every touch keeps taps on empty parts of the overlay from reaching views
		// behind it.
		layout.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent event)
			{
				return true;
			}
		});
		
		// Positions the root at the pixel offsets computed in initialize, inside the program's
		// frame.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
    	params.setMargins(viewLeft, viewTop, 0, 0);
    	params.gravity = Gravity.TOP;
    	program.addView(layout, params);
    	
    	mainView = new LinearLayout(program.getContext());
    	mainView.setFocusable(false);
    	mainView.setOrientation(LinearLayout.VERTICAL);

    	// button row, gift selector column and its on/off line
    	LinearLayout line = new LinearLayout(program.getContext());
    	line.setFocusable(false);
    	line.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout line2 = new LinearLayout(program.getContext());
    	line2.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout halfLeft = new LinearLayout(program.getContext());
    	halfLeft.setOrientation(LinearLayout.HORIZONTAL);

    	// title
    	TextView title = new TextView(program.getContext());
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setSingleLine(true);
		title.setTextSize(headingFontSize);
		title.setTypeface(typeface);
		title.setTextColor(headingTextColor);
		title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	
		// setup grid
		this.gridView = new GridView(program.getContext());
		this.gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.gridView.setFocusable(false);
		this.gridView.setPadding(pad, 0, 0, 0);
		this.gridView.setColumnWidth(gridButtonWidth);
		this.gridView.setStretchMode(GridView.NO_STRETCH);
		this.gridView.setNumColumns(GridView.AUTO_FIT);
		
		try {

			// orderList may be null here, e.g. right after show; the adapter then reports zero
			// items.
			OrdersAdapter ordersAdapter = new OrdersAdapter(program.getContext(), orderList);
			this.gridView.setAdapter(ordersAdapter);
		}
		catch(Exception e) {

			String s = e.getMessage();
		}

    	Button allUsersButton = new Button(program.getContext());
    	allUsersButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	// Each press flips between the current user's orders and every user's orders. The
    	// all-users request needs access right 268435456L; without it the program shows its
    	// warning and nothing is loaded.
    	allUsersButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				showAllUserOrders = !showAllUserOrders;
				if (!showAllUserOrders)
				{
					User user = program.getCurrentUser();
					program.getFilteredOrders(user.id, "", null, true);
				}
				else if (showAllUserOrders)
				{
					if (program.hasAccess(268435456L, false))
						program.getFilteredOrders("All", "", null, true);
				    else
				    	program.warnNoLoadAccess();
				}
			}
		});

        Button pastReceiptsButton = new Button(program.getContext());
        pastReceiptsButton.setBackground(pastReceiptsButtonDrawable);
        pastReceiptsButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Replaces the grid with the search view inside the same root container.
        pastReceiptsButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {

                showSearchScreen();
            }
        });

        gift = false;

        // add print gift slip selector
		TextView giftPromptLabel = new TextView(program.getContext());
		giftPromptLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		giftPromptLabel.setTextColor(textColor);
		giftPromptLabel.setTextSize(smallFontSize);
		giftPromptLabel.setPadding(0, 0, 0, 0);
		giftPromptLabel.setText(program.getLiteral("print gift receipt:"));
		// The prompt and the two labels invert the switch by hand. They read its current state,
		// recolor the labels, update gift and then call setChecked so the switch shows the new
		// value.
		giftPromptLabel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (!giftButton.isChecked())
				{
					giftOnLabel.setTextColor(textColor);
					giftOffLabel.setTextColor(Color.GRAY);
	
					gift = true;
				}
				else
				{
					giftOnLabel.setTextColor(Color.GRAY);
					giftOffLabel.setTextColor(textColor);

					gift = false;
				}

				giftButton.setChecked(gift);
			}
		});
		
		giftOffLabel = new TextView(program.getContext());
		giftOffLabel.setGravity(Gravity.RIGHT);
		giftOffLabel.setTextColor(textColor);
		giftOffLabel.setTextSize(smallFontSize);
		giftOffLabel.setText(program.getLiteral("Off"));
		giftOffLabel.setPadding(0, 0, buttonWidth / 12, 0);
		giftOffLabel.setEnabled(true);
		giftOffLabel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (!giftButton.isChecked())
				{
					giftOnLabel.setTextColor(textColor);
					giftOffLabel.setTextColor(Color.GRAY);
	
					gift = true;
				}
				else
				{
					giftOnLabel.setTextColor(Color.GRAY);
					giftOffLabel.setTextColor(textColor);

					gift = false;
				}

				giftButton.setChecked(gift);
			}
		});
	    giftButton = new ToggleButton(program.getContext());
	    giftButton.setText("");
	    giftButton.setTextOff("");
	    giftButton.setTextOn("");
	    // ToggleButton has already flipped its state before onClick runs, so isChecked here is the
	    // new value.
	    giftButton.setOnClickListener(new OnClickListener()
  		{
  			public void onClick(View v)
  			{
  				ToggleButton temp = (ToggleButton) v;
  				if (temp.isChecked())
  				{
	  				giftOnLabel.setTextColor(textColor);
	  				giftOffLabel.setTextColor(Color.GRAY);

	  				gift = true;
  				}
  				else
  				{
	  				giftOnLabel.setTextColor(Color.GRAY);
	  				giftOffLabel.setTextColor(textColor);

	  				gift = false;
  				}
  			}
  		});
	    // A StateListDrawable uses the first entry whose states all match. Checked shows the on
	    // image, and an unchecked, unselected button matches the second entry and shows the off
	    // image.
	    StateListDrawable giftButtonSelector = new StateListDrawable();
	    giftButtonSelector.addState(new int[] { android.R.attr.state_checked }, giftButtonOnDrawable);
		giftButtonSelector.addState(new int[] { -android.R.attr.state_selected }, giftButtonOffDrawable);
		giftButtonSelector.addState(new int[] { android.R.attr.state_focused }, giftButtonOnDrawable);
		giftButtonSelector.addState(new int[] { android.R.attr.state_enabled }, giftButtonOnDrawable);
		giftButtonSelector.addState(new int[] { }, giftButtonOffDrawable);
		giftButton.setBackgroundDrawable(giftButtonSelector);
		
		giftOnLabel = new TextView(program.getContext());
		giftOnLabel.setGravity(Gravity.LEFT);
		giftOnLabel.setTextColor(Color.GRAY);
		giftOnLabel.setTextSize(smallFontSize);
		giftOnLabel.setPadding(buttonWidth / 12, 0, 0, 0);
		giftOnLabel.setText(program.getLiteral("On"));
		giftOnLabel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (!giftButton.isChecked())
				{
					giftOnLabel.setTextColor(textColor);
					giftOffLabel.setTextColor(Color.GRAY);
	
					gift = true;
				}
				else
				{
					giftOnLabel.setTextColor(Color.GRAY);
					giftOffLabel.setTextColor(textColor);

					gift = false;
				}

				giftButton.setChecked(gift);
			}
		});

		User user = program.getCurrentUser();

		// For a till search the title reads, for example, "Reprint Receipts for All Tills (date)",
		// where "All" is expanded to "All Tills". Otherwise it names all users or the current
		// user's id.
		if (showTillOrders)
		{
			String name = getTillSelected();
			if (name.compareToIgnoreCase("All") == 0)
				name = name + " " + program.getLiteral("Tills");
			else
				name = program.getLiteral("Till") + " " + name;
			name = program.getLiteral("Reprint Receipts for") + " " + name +
				   " (" + (new SimpleDateFormat("MM/dd/yy")).format(calendar.getTime()) + ")";
			title.setText(name);
			allUsersButton.setBackground(allUsersButtonDrawable);
			showAllUserOrders = false;
		}
		else
		{
			String adminName = program.getLiteral("Reprint Receipts for");
			if (showAllUserOrders)
			{
				title.setText(adminName + " " + program.getLiteral("All Users"));
				allUsersButton.setBackground(currentShiftButtonDrawable);
			}
			else
			{
				title.setText(adminName + " " + program.getCurrentUser().id);
				allUsersButton.setBackground(allUsersButtonDrawable);
			}
		}

		// The title is 1.5 rows tall in landscape and 1 row in portrait or on a handheld, e.g. a
		// row of 60 gives 90 or 60.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide * 8, (row / 2) * 3);
		if (portrait || program.isPaxHandheld())
			layoutParams = new LinearLayout.LayoutParams(viewWide * 8, row);
		layoutParams.setMargins(0, 0, 0, 0);
    	layoutParams.gravity = Gravity.CENTER;
    	mainView.addView(title, layoutParams);

    	// The grid is 8.5 rows tall in landscape. In portrait it takes the view height minus two
    	// rows and pad, e.g. 800 - 200 - 16 = 584 with a row of 100.
    	layoutParams = new LinearLayout.LayoutParams(viewWide, (row  / 2) * 17);
		if (portrait || program.isPaxHandheld())
			layoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 2) - pad);
    	layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    	mainView.addView(gridView, layoutParams);

    	layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    	layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
   		layoutParams.setMargins(pad, 0, 0, 0);
    	line.addView(allUsersButton, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(pad, 0, 0, 0);
		line.addView(pastReceiptsButton, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight / 2);
	    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		layoutParams.setMargins(0, 0, 0, 0);
	    line2.addView(giftPromptLabel, layoutParams);
	    // The switch is buttonWidth/6 wide and each label half of the rest, so the three together
	    // fill the column. For example, buttonWidth 240 gives labels of 100 and a switch of 40.
	    layoutParams = new LinearLayout.LayoutParams((buttonWidth - (buttonWidth / 6)) / 2, buttonHeight / 2);
		layoutParams.setMargins(0, 0, 0, 0);
	    halfLeft.addView(giftOffLabel, layoutParams);
	    layoutParams = new LinearLayout.LayoutParams(buttonWidth / 6, buttonHeight / 4);
	    layoutParams.gravity = Gravity.CENTER;
	    layoutParams.setMargins(0, 3, 0, 0);
	    halfLeft.addView(giftButton, layoutParams);
	    layoutParams = new LinearLayout.LayoutParams((buttonWidth - (buttonWidth / 6)) / 2, buttonHeight / 2);
		layoutParams.setMargins(0, 0, 0, 0);
	    halfLeft.addView(giftOnLabel, layoutParams);
	    layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight / 2);
	    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins(0, 0, 0, 0);
	    line2.addView(halfLeft, layoutParams);
	    layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
	    layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	    // This left margin pushes the gift column to the right edge. With viewWide 960 and
	    // buttonWidth 240, the margin is 960 - 720 - 48 = 192, and the two buttons with their pads
	    // use 512, for a row total of 944.
	    layoutParams.setMargins((viewWide - (buttonWidth * 3)) - (pad * 3), 0, 0, 0);
		line.addView(line2, layoutParams);

    	// The button row is two rows tall in landscape and one in portrait or on a handheld.
    	layoutParams = new LinearLayout.LayoutParams(viewWide, row * 2);
		if (portrait || program.isPaxHandheld())
			layoutParams = new LinearLayout.LayoutParams(viewWide, row);
    	layoutParams.gravity = Gravity.LEFT;
    	layoutParams.setMargins(0, 0, 0, 0);
    	mainView.addView(line, layoutParams);
    	
    	layoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
    	layoutParams.setMargins(0, 0, 0, 0);
    	layoutParams.gravity = Gravity.TOP;
    	layout.addView(mainView, layoutParams);

    	layout.requestLayout();
    	layout.bringToFront();
	}
    
    /**
     * getView builds a new OrderPanel for each position and ignores convertView; each panel
     * carries its Order for the click handlers.
     */
    public class OrdersAdapter extends BaseAdapter
	{
		private Context context;
		private Vector orders;

		public OrdersAdapter(Context context, Vector orders)
		{
			this.context = context;
			this.orders = orders;
		}

		public int getCount()
		{
			if (orders == null)
				return 0;
			return orders.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}
		
		/**
		 * If the order belongs to another user, access right 268435456L is required; without it an
		 * alert is shown and the screen closes. Otherwise a gift print goes to item selection by
		 * order number, and a normal print goes to reprint options. The screen hides after every
		 * tap.
		 */
		public void orderSelected(View v)
		{
        	if (v.getClass() == OrderPanel.class)
        	{
            	OrderPanel panel = (OrderPanel) v;
           		Order order = panel.order;
       			User user = program.getCurrentUser();
      			if (!order.user.equalsIgnoreCase(user.id))
      			{
    				if (!program.hasAccess(268435456L, false))
    				{
    					AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
    					builder.setTitle(program.getLiteral("You do not have access to print this order for Server") + ": " +
    	        				order.user);
    					builder.setPositiveButton(program.getLiteral("OK"),
    					new android.content.DialogInterface.OnClickListener()
    					{
    						public void onClick(DialogInterface dialog, int which)
    						{
    							dialog.dismiss();
    						}
    					});
    					AlertDialog dialog = builder.create();
    					dialog.show();

    					hide();

    					return;
    				}
      			}
      			
      			order = (Order) panel.order;

      			if (gift)
					program.showSelectGiftItemsScreen("" + order.orderNumber);
				else
					program.showReceiptReprintOptions(order, gift);
        	}
    		hide();
    	}

		/**
		 * Long-press path: hands the panel's order to the program. Views that are not order panels
		 * are ignored.
		 */
		public void askReprintRemoteTicket(View v)
		{
			if (v.getClass() != OrderPanel.class) {

				return;
			}
			OrderPanel panel = (OrderPanel) v;
			Order order = panel.order;

			program.askReprintRemoteTicket(order);
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
        	Order order = (Order) orders.get(position);
			OrderPanel panel = new OrderPanel(context, order);
		    panel.setOrientation(LinearLayout.VERTICAL);
		    panel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth, gridButtonHeight));
		    panel.setPadding(0, 0, 0, 0);
		    panel.setBackground(orderDrawable);
			panel.setFocusable(false);
			panel.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					orderSelected(v);
				}
			});

			panel.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					askReprintRemoteTicket(v);
					// Returning true marks the long press as handled, so the panel's click
					// listener does not also fire.
					return true;
				}
			});

			// Date and time split the width evenly in landscape and 60/40 in portrait or on a
			// handheld. For example, a width of 232 gives 116/116 or 138/92, since 232/10 is 23 in
			// integer math.
			LinearLayout.LayoutParams leftHalfParms = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			leftHalfParms.setMargins(0, 0, 0, 0);
			leftHalfParms.gravity = Gravity.LEFT;
			if (portrait || program.isPaxHandheld())
			{
				leftHalfParms = new LinearLayout.LayoutParams((gridButtonWidth / 10) * 6, buttonLineHeight);
				leftHalfParms.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			}

			LinearLayout.LayoutParams rightHalfParms = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			rightHalfParms.setMargins(0, 0, 0, 0);
			rightHalfParms.gravity = Gravity.RIGHT;
			if (portrait || program.isPaxHandheld())
			{
				rightHalfParms = new LinearLayout.LayoutParams((gridButtonWidth / 10) * 4, buttonLineHeight);
				rightHalfParms.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			}

			// The date line is pushed down by half a line in landscape and a third of a line in
			// portrait.
			LinearLayout.LayoutParams dateTimeParms = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), buttonLineHeight);
			dateTimeParms.setMargins(0, buttonLineHeight / 2, 0, 0);
			dateTimeParms.gravity = Gravity.LEFT;
			if (portrait || program.isPaxHandheld())
			{
				dateTimeParms = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), buttonLineHeight);
				dateTimeParms.setMargins(0, buttonLineHeight / 3, 0, 0);
				dateTimeParms.gravity = Gravity.LEFT;
			}

			LinearLayout.LayoutParams customerParms = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), buttonLineHeight);
			customerParms.setMargins(0, 0, 0, 0);
			customerParms.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			// In landscape the total keeps a half-line bottom margin. In portrait it is 1.5 lines
			// tall with no margin.
			LinearLayout.LayoutParams totalParms = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), buttonLineHeight);
			totalParms.setMargins(0, 0, 0, buttonLineHeight / 2);
			totalParms.gravity = Gravity.LEFT;
			if (portrait || program.isPaxHandheld())
			{
				totalParms = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), (buttonLineHeight / 2) * 3);
				totalParms.setMargins(0, 0, 0, 0);
				totalParms.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			}

			LinearLayout dateTimeLayout = new LinearLayout(context);
			dateTimeLayout.setFocusable(false);
			dateTimeLayout.setClickable(false);

			TextView date = new TextView(context);
			date.setText(dateFormat.format(order.created));
			date.setTextColor(buttonTextColor);
			date.setTypeface(boldTypeface);
			date.setTextSize(buttonFontSize);
			date.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			date.setPadding(gridButtonWidth / 8, 0, 0, 0);
			dateTimeLayout.addView(date, leftHalfParms);

			TextView time = new TextView(context);
			time.setText(timeFormat.format(order.created));
			time.setTextColor(buttonTextColor);
			time.setTypeface(boldTypeface);
			time.setTextSize(buttonFontSize);
			time.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (!portrait && !program.isPaxHandheld())
				time.setPadding(gridButtonWidth / 8, 0, 0, 0);
			else
				time.setPadding(0, 0, 0, 0);
			dateTimeLayout.addView(time, rightHalfParms);

			panel.addView(dateTimeLayout, dateTimeParms);

			// A non-empty table name takes the place of the order number on the panel.
			if (order.table != null && !order.table.isEmpty())
			{
				TextView table = new TextView(context);
				table.setText(order.table);
				table.setTextColor(buttonTextColor);
				table.setTextSize(buttonFontSize);
				table.setTypeface(typeface);
				table.setPadding(gridButtonWidth / 8, 0, 0, 0);
				table.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				panel.addView(table, customerParms);
			}
			else
			{
				TextView orderNumber = new TextView(context);
				orderNumber.setText("" + order.orderNumber);
				orderNumber.setTextColor(buttonTextColor);
				orderNumber.setTextSize(buttonFontSize);
				orderNumber.setTypeface(typeface);
				orderNumber.setPadding(gridButtonWidth / 8, 0, 0, 0);
				orderNumber.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				panel.addView(orderNumber, customerParms);
			}
			TextView user = new TextView(context);
			user.setText(order.user);
			user.setTextColor(buttonTextColor);
			user.setTextSize(buttonFontSize);
			user.setTypeface(typeface);
			user.setPadding(gridButtonWidth / 8, 0, 0, 0);
			user.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			panel.addView(user, customerParms);

			String name = "";
			// The customer line is filled only for food service, falling back from company name to
			// contact, then first and last name, then code. Outside food service it stays blank.
			if (program.isFoodService())
			{
				if (order.customer != null)
				{
					name = order.customer.companyName.trim();
					if (name == null || name.length() == 0)
						name = order.customer.contact.trim();
					
					if (name == null || name.length() == 0)
						name = (order.customer.first + " " + order.customer.last).trim();
					
					if (name == null || name.length() == 0)
						name = order.customer.code;
				}
			}
			
			TextView customerName = new TextView(context);
			customerName.setText(name);
			customerName.setTextColor(buttonTextColor);
			customerName.setTextSize(buttonFontSize);
			customerName.setTypeface(typeface);
			customerName.setPadding(gridButtonWidth / 8, 0, 0, 0);
			customerName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			panel.addView(customerName, customerParms);

			TextView total = new TextView(context);
			// When the order has a gratuity tender and the company country is "IL", the panel
			// shows the tendered total without PreTip tenders instead of the order total.
			if (hasGratuityTender(order) && companySetup != null &&
				companySetup.country != null &&
				companySetup.country.compareToIgnoreCase("IL") == 0)
				total.setText(decimal.format(getTenderedTotal(order)));
			else
				total.setText(decimal.format(order.total));
			total.setTextSize(buttonFontSize);
			total.setTypeface(typeface);
			total.setTextColor(buttonTextColor);
			total.setPadding(gridButtonWidth / 8, 0, 0, 0);
			total.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			panel.addView(total, totalParms);

			return panel;
		}
	}
    
    /**
     * Newest invoice date first: if order1 was invoiced earlier it returns 1 and sorts after
     * order2. Equal dates, or any object that is not an Order, give 0.
     */
    class OrderSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			int i = 0;
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return i;
			Order order1 = (Order) o1;
			Order order2 = (Order) o2;
			if (order1.dateInvoiced.before(order2.dateInvoiced))
				i = 1;
			if (order1.dateInvoiced.after(order2.dateInvoiced))
				i = -1;
			return i;
		}
	}
    
    /**
     * Ascending by orderId, ignoring case, so "a12" and "A12" compare equal.
     */
    class OrderSortAlpha implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if (o1.getClass() != Order.class)
				return 0;
			if (o2.getClass() != Order.class)
				return 0;
			Order order1 = (Order) o1;
			Order order2 = (Order) o2;
			return order1.orderId.compareToIgnoreCase(order2.orderId);
		}
	}
    
    /**
     * The panel is both the till option and its view. tillId holds the display label, which
     * getTillSelected converts back, and position is its index in tillPanels, used by TillsAdapter
     * to spot recycled views.
     */
    class TillPanel extends LinearLayout
	{
		boolean selected = false;
		String tillId = "";
		int position = -1;

		public TillPanel(Context context, String tillId, int position)
		{
			super (context);
			
			this.tillId = tillId;
			this.position = position;
		}
	}
    
    public void showSearchScreen()
    {
    	// Clears the order grid out of the root but keeps the root itself, so hide and isShowing
    	// still work on the search view.
    	layout.removeAllViews();
    	
    	loadTillOptions();

        searchMain = new LinearLayout(program.getContext());
        searchPanel = new LinearLayout(program.getContext());
        tillSelectPanel = new LinearLayout(program.getContext());
        dateSelectPanel = new LinearLayout(program.getContext());
        searchButtonPanel = new LinearLayout(program.getContext());

        searchMain.setFocusable(false);
        tillSelectPanel.setFocusable(false);
        dateSelectPanel.setFocusable(false);
        
        LinearLayout.LayoutParams searchMainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
    	searchMainParams.setMargins(0, 0, 0, 0);
    	searchMainParams.gravity = Gravity.TOP;

    	searchMain.setOrientation(LinearLayout.VERTICAL);
        searchPanel.setOrientation(LinearLayout.HORIZONTAL);
        tillSelectPanel.setOrientation(LinearLayout.VERTICAL);
        dateSelectPanel.setOrientation(LinearLayout.VERTICAL);

		// Setting a listener makes the container clickable, so taps on empty areas end here.
		searchMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				return;
			}
		});

    	// The title is 1.5 rows in landscape and half a row in portrait.
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, (row / 2) * 3);
		if (portrait)
			layoutParams = new LinearLayout.LayoutParams(viewWide, row / 2);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

		TextView title = new TextView(program.getContext());
		title.setText(program.getLiteral("Reprint Receipt Search"));
		title.setTextSize(headingFontSize);
		title.setTextColor(headingTextColor);
		title.setTypeface(typeface);
		title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		searchMain.addView(title, layoutParams);

		TextView tillSelectLabel = new TextView(program.getContext());
		tillSelectLabel.setTextColor(headingTextColor);
		tillSelectLabel.setText(program.getLiteral("Choose Till"));
		tillSelectLabel.setGravity(Gravity.CENTER);
		tillSelectLabel.setTextSize(smallFontSize);
		
		// setup grid
		this.tillList = new GridView(program.getContext());
		this.tillList.setGravity(Gravity.CENTER_HORIZONTAL);
		this.tillList.setFocusable(false);
		this.tillList.setPadding(0, 0, 0, 0);
		if (portrait || program.isPaxHandheld())
			this.tillList.setVerticalSpacing(pad);
		else
			this.tillList.setVerticalSpacing(pad * 2);
		// Column width buttonWidth - pad matches the panel width set in TillsAdapter and the size
		// of the till images.
		this.tillList.setColumnWidth(buttonWidth - pad);
		this.tillList.setStretchMode(GridView.NO_STRETCH);
		this.tillList.setNumColumns(GridView.AUTO_FIT);

		tillsAdapter = new TillsAdapter(program.getContext(), tillPanels);
		tillList.setAdapter(tillsAdapter);

		TextView dateSelectLabel = new TextView(program.getContext());
		dateSelectLabel.setTextColor(headingTextColor);
		dateSelectLabel.setText(program.getLiteral("Choose Date"));
		dateSelectLabel.setGravity(Gravity.CENTER);
		dateSelectLabel.setTextSize(smallFontSize);

		// select till
		layoutParams = new LinearLayout.LayoutParams(viewWide / 2, row);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	    tillSelectPanel.addView(tillSelectLabel, layoutParams);

		// The till grid gets the view height minus 3.5 rows, leaving room for the title, its label
		// and the accept row.
		layoutParams = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - row * 3 - (row / 2));
		layoutParams.setMargins(pad, 0, 0, 0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	    tillSelectPanel.addView(tillList, layoutParams);

        // select date
        layoutParams = new LinearLayout.LayoutParams(viewWide / 2, row);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        dateSelectPanel.addView(dateSelectLabel, layoutParams);

    	DatePicker datePicker = new DatePicker(program.getContext());
    	datePicker.setBackgroundColor(calendarBackgroundColor);
    	// Hiding the spinners leaves only the calendar view, whose colors are set below.
    	datePicker.setSpinnersShown(false);

        CalendarView calendarView = datePicker.getCalendarView();
        
        Resources resources = program.getActivity().getResources();
        // Looks up the platform's "month_name" view inside the calendar. If it is not found, the
        // month color is simply not applied.
        int id = Resources.getSystem().getIdentifier("month_name", "id", "android");
        TextView month = (TextView) calendarView.findViewById(id);
        if (month != null)
        	month.setTextColor(calendarMonthColor);

    	calendarView.setWeekNumberColor(calendarWeekNumberColor);
    	calendarView.setFocusedMonthDateColor(calendarFocusedMonthDateColor);
    	calendarView.setSelectedWeekBackgroundColor(calendarSelectedWeekBackgroundColor);
    	calendarView.setUnfocusedMonthDateColor(calendarUnfocusedMonthDateColor);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        dateSelectPanel.addView(datePicker, layoutParams1);
		
		TextView cardLastFourLabel = new TextView(program.getContext());
		cardLastFourLabel.setTextColor(headingTextColor);
		cardLastFourLabel.setText(program.getLiteral("Filter by Card Number"));
		cardLastFourLabel.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		cardLastFourLabel.setTextSize(smallFontSize);
		layoutParams = new LinearLayout.LayoutParams(viewWide / 2, row / 2);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(0, row / 2, 0, row / 4);
	    dateSelectPanel.addView(cardLastFourLabel, layoutParams);
	    
		// The field's image is sized to match the field: a third of half the view width and three
		// quarters of a row.
		Drawable drawable = program.getGraphicImage("REPRINT_CARD_LAST_FOUR_FIELD", (viewWide / 2) / 3, (row / 4) * 3, "");
		cardLastFourEditText = new EditText(program.getContext());
		cardLastFourEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardLastFourEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		cardLastFourEditText.setTextColor(headingTextColor);
		cardLastFourEditText.setBackground(drawable);
		cardLastFourEditText.setFocusable(true);
		cardLastFourEditText.setTextSize(editFontSize);
		cardLastFourEditText.setTypeface(typeface);
		cardLastFourEditText.setHint(program.getLiteral("Card Last 4"));
		cardLastFourEditText.setOnClickListener(new OnClickListener()
        {
    		public void onClick(View v)
    		{
    			cardLastFourEditText.setFocusable(true);
    			InputMethodManager manager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			cardLastFourEditText.requestFocusFromTouch();
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
           }
        });
		// On finger up, a tap at or right of resultRight clears the field, and any other tap
		// focuses it and forces the keyboard open. resultRight is the right edge minus (right -
		// height - a tenth of the field width). Returning true for every event consumes the touch,
		// so the view's own click handling does not run.
		cardLastFourEditText.setOnTouchListener(new OnTouchListener()
	    {
	    	public boolean onTouch(View view, MotionEvent event)
	    	{
	    		if (event.getAction() == MotionEvent.ACTION_UP)
	    		{
		    		int right = view.getRight();
		    		int buttonWidth = right - view.getHeight();
		    		int resultRight = right - (buttonWidth - (((viewWide / 2) / 3) / 10));
		    		if (event.getX() >= resultRight)
		        	{
		    			cardLastFourEditText.setText("");
		    		}
		    		else
		    		{
		    			cardLastFourEditText.setFocusable(true);
		    			InputMethodManager manager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    			cardLastFourEditText.requestFocusFromTouch();
		                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		    		}
	    		}
	    		return true;
	    	}
	    });
		// The program returns the EditText to use from here on, and the field is reassigned to it
		// before being added to the layout.
		cardLastFourEditText = (EditText) program.setEditTextCursor(cardLastFourEditText);
		layoutParams = new LinearLayout.LayoutParams((viewWide / 2) / 3, (row / 4) * 3);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	    dateSelectPanel.addView(cardLastFourEditText, layoutParams);

    	// The till column is viewHigh - 3.5 rows in landscape and viewHigh - 3 rows in portrait.
    	// The date column is viewHigh - 2 rows in landscape.
    	layoutParams = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - row * 3 - (row / 2));
		layoutParams.setMargins(0, 0, 0, 0);
		if (portrait || program.isPaxHandheld())
		{
			layoutParams = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - row * 3);
			layoutParams.setMargins(0, 0, 0, 0);
		}
    	searchPanel.addView(tillSelectPanel, layoutParams);
    	
    	layoutParams = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - row * 2);
		layoutParams.setMargins(0, 0, 0, 0);
		if (portrait || program.isPaxHandheld())
		{
			layoutParams = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - row * 3);
			layoutParams.setMargins(0, 0, pad / 2, 0);
		}
    	searchPanel.addView(dateSelectPanel, layoutParams);
    	
    	layoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh - row * 3 - (row / 2));
		layoutParams.setMargins(0, 0, 0, 0);
		searchMain.addView(searchPanel, layoutParams);

		searchButton = new Button(program.getContext());
		searchButton.setBackground(acceptButtonOnDrawable);
		searchButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Set before the request, so the next buildScreen shows the till-and-date title.
				showTillOrders = true;
				int day = datePicker.getDayOfMonth();
				// DatePicker months start at 0, as Calendar.MONTH does, so the value is passed
				// through unchanged.
				int month = datePicker.getMonth();
				int year = datePicker.getYear();
				calendar = new GregorianCalendar();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Timestamp dateInvoiced = new Timestamp(calendar.getTimeInMillis());

				String tillId = getTillSelected();
				boolean byCardLastFour = false;
				String key = "";
				if (cardLastFourEditText != null)
				{
					key = cardLastFourEditText.getText().toString();
					if (key != null && !key.isEmpty())
						byCardLastFour = true;
				}
				
				// With card digits entered, getCardLast4Orders gets "" for all tills or the till
				// id. Without digits, getFilteredOrders is asked for every user on that till and
				// day, and byCardLastFour is false there.
				if (tillId.compareToIgnoreCase("All") == 0)
				{
					if (byCardLastFour)
						program.getCardLast4Orders("", dateInvoiced, true, key);
					else
						program.getFilteredOrders("All", "", dateInvoiced, byCardLastFour);
				}
				else
				{
					if (byCardLastFour)
						program.getCardLast4Orders(tillId, dateInvoiced, true, key);
					else
						program.getFilteredOrders("All", tillId, dateInvoiced, byCardLastFour);
				}
			}
		});
    	layoutParams = new LinearLayout.LayoutParams(viewWide, row * 2);
    	
    	if (portrait || program.isPaxHandheld())
    		layoutParams = new LinearLayout.LayoutParams(viewWide, row * 2);
    	
    	LinearLayout.LayoutParams buttonParms = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		// The left margin pushes the accept button to the right edge, e.g. 960 - 240 - 16 = 704.
		buttonParms.setMargins(viewWide - buttonWidth - pad, 0, 0, 0);
		buttonParms.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		searchButtonPanel.addView(searchButton, buttonParms);
    	searchMain.addView(searchButtonPanel, layoutParams);

    	searchMain.setBackgroundColor(backgroundColor);
    	searchButtonPanel.setBackgroundColor(backgroundColor);
    	layout.addView(searchMain, searchMainParams);
    }

	/**
	 * Hands out the TillPanel objects stored in tillPanels as the grid's views, rather than
	 * creating new ones.
	 */
	public class TillsAdapter extends BaseAdapter
	{
		private Context context;
		private Vector tills;

		public TillsAdapter(Context context, Vector tills)
		{
			this.context = context;
			this.tills = tills;
		}

		public int getCount() 
		{
			if (tills == null)
				return 0;
			return tills.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Chooses the selected or normal till image from the panel's selected flag.
		 */
		public void setBackground(TillPanel panel, int position)
		{
			TillPanel tillPanel = (TillPanel) panel;
			if (tillPanel.selected)
				panel.setBackground(tillButtonSelectedDrawable);
			else
				panel.setBackground(tillButtonDrawable);

			panel.setFocusable(false);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			TillPanel tillPanel = null;
			if (convertView != null)
			{
				tillPanel = (TillPanel) convertView;
				
				// A recycled panel that already belongs to this position only needs its background
				// refreshed. Otherwise the stored panel for the position is rebuilt.
				if (tillPanel.position == position)
				{
					setBackground(tillPanel, position);
					
					return tillPanel;
				}

	        	tillPanel = (TillPanel) tills.get(position);
			}
			else
	        	tillPanel = (TillPanel) tills.get(position);

			// Removing the old label first keeps repeated getView calls from stacking labels on
			// the same panel.
			tillPanel.removeAllViews();
			tillPanel.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth - pad, buttonHeight);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(0, 0, 0, 0);
			tillPanel.setLayoutParams(layoutParams);
			tillPanel.setPadding(0, 0, 0, 0);
			tillPanel.setFocusable(false);
			setBackground(tillPanel, position);

			// till name label
			TextView tillName = new TextView(context);

			layoutParams = new LinearLayout.LayoutParams(buttonWidth - pad, buttonHeight / 2);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(0, buttonHeight / 4, 0, buttonHeight / 4);

			tillName.setText(tillPanel.tillId);
			tillName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    	tillName.setTextSize(smallFontSize);
			if (tillPanel.selected)
			{
				tillName.setTextColor(selectedTextColor);
			}
			else
				tillName.setTextColor(buttonTextColor);
			tillName.setTypeface(typeface);
	    	tillPanel.addView(tillName, layoutParams);

			tillPanel.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					setTillSelected((TillPanel) v);
				}
			});
			return tillPanel;
		}
    }
    
    // Initialize reprint screen settings
    @Override
 	public void initialize(Hashtable initSettings) {

    // Settings are percentages of the device screen; a missing or empty key leaves 0. A
    // non-numeric value makes Integer.parseInt throw NumberFormatException out of initialize.
    int top = 0;
    int left = 0;
    int wide = 0;
    int high = 0;

    String temp = "";
 		if (initSettings != null)
 		{
 			// get top
 			temp = (String)initSettings.get("Top");
 			if (temp != null && temp.length() > 0)
 				top = Integer.parseInt(temp);
 			
 	        //get left
 			temp = (String)initSettings.get("Left");
 			if (temp != null && temp.length() > 0)
 				left = Integer.parseInt(temp);
 			
             //get wide
 			temp = (String)initSettings.get("Width");
 			if (temp != null && temp.length() > 0)
 				wide = Integer.parseInt(temp);

             //get high
 			temp = (String)initSettings.get("Height");
 			if (temp != null && temp.length() > 0)
 				high = Integer.parseInt(temp);

 			// set portrait or landscape
 			temp = (String)initSettings.get("Orientation");
 			// Only "Landscape", in any case, switches to landscape; otherwise portrait keeps its
 			// current value.
 			if (temp != null && temp.compareToIgnoreCase("Landscape") == 0)
 				portrait = false;

     		temp = (String) initSettings.get("ReprintSignatureSlip");
     		if (temp != null && !temp.isEmpty())
     		{
     			try {
     				// Boolean.parseBoolean returns true only for "true" in any case; any other
     				// text gives false.
     				reprintSignatureSlip = Boolean.parseBoolean(temp);
     			}
     			catch (Exception e) {
     				reprintSignatureSlip = false;
     			}
     		}

 		}
 		
 		companySetup = program.getCompanySetupInfo();
 		
 		Font headingFont = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_HEADING");
 		Font headingFontHandheld = headingFont;
 		// Portrait screens and handhelds use the smaller heading font; the others keep the normal
 		// heading.
 		if (portrait || program.isPaxHandheld())
 			headingFontHandheld = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_HEADING_SMALL");
 		Font buttonFont = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_BUTTONS");
 		Font buttonFontBold = program.getFont("BOLD", "SELECT_REPRINT_ORDER_BUTTONS");
       	Font giftFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_TEXT");
     	Font summarizeFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_EDIT_TEXT");
     	
 		headingFontSize = (int) headingFontHandheld.size;
 		buttonFontSize = (int) buttonFont.size;
 		smallFontSize = (int) giftFont.size;
 		editFontSize = (int) summarizeFont.size;
 		
 		typeface = buttonFont.typeface;
 		boldTypeface = buttonFontBold.typeface;
 		
    	// set text color
 		buttonTextColor = program.getTextColor("SELECT_REPRINT_ORDER_BUTTONS");
    	headingTextColor = program.getTextColor("SELECT_REPRINT_ORDER_HEADING");
    	textColor = program.getTextColor("SELECT_REPRINT_ORDER_SCREEN");
    	selectedTextColor = program.getTextColor("SELECT_REPRINT_ORDER_TILL_SELECTED");
    	
    	calendarBackgroundColor = program.getBackgroundColor("SELECT_REPRINT_ORDER_CALENDAR");
    	calendarMonthColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_MONTH");
    	calendarWeekNumberColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_WEEK_NUMBER");
    	calendarFocusedMonthDateColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_FOCUSED_MONTH");
    	calendarSelectedWeekBackgroundColor = program.getBackgroundColor("SELECT_REPRINT_ORDER_CALENDAR_SELECTED_WEEK");
    	calendarUnfocusedMonthDateColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_UNFOCUSED_MONTH");

    	// set display size and position
 		Point screenSize = program.getDeviceScreenSize(portrait, false);
 		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;
		// The integer product is divided before rounding, so any fraction is already dropped, e.g.
		// 1279 * 75 / 100 gives 959.
		viewWide = Math.round((screenWide * wide) / 100);
    	viewHigh = Math.round((screenHigh * high) / 100);
    	viewTop = Math.round((screenHigh * top) / 100);
    	viewLeft = Math.round((screenWide * left) / 100);
    	row = viewHigh / 12;
    	// Portrait or handheld: rows are an eighth of the height and the grid has two columns. For
    	// example, viewWide 600 gives grid buttons 284 wide and 213 high, with 35-pixel text
    	// lines.
    	if (portrait || program.isPaxHandheld())
    	{
			row = viewHigh / 8;
	    	gridButtonWidth = (viewWide - (pad * 2)) / 2;
	    	gridButtonHeight = (gridButtonWidth / 4) * 3;
	    	buttonLineHeight = gridButtonHeight / 6;
	    	buttonWidth = viewWide / 4;
	    	buttonHeight = (row / 10) * 8;
    	}
 		else
 		{
			row = viewHigh / 12;
	    	// Landscape: five columns. For example, viewWide 960 gives (960 - 32) / 5 = 185 wide,
	    	// (185 / 4) * 3 = 138 high and 23-pixel lines.
	    	gridButtonWidth = (viewWide - (pad * 2)) / 5;
	    	gridButtonHeight = (gridButtonWidth / 4) * 3;
	    	buttonLineHeight = gridButtonHeight / 6;
	    	buttonWidth = viewWide / 4;
	    	// row / 2 * 2 rounds row down to an even number, e.g. 65 becomes 64.
	    	buttonHeight = row / 2 * 2;
 		}
		// get grid background and buttons
		orderDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_BUTTON", gridButtonWidth, gridButtonHeight, "");
		allUsersButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON", buttonWidth, buttonHeight, program.getLiteral("view all users"));
        currentShiftButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON", buttonWidth, buttonHeight, "view current shift");
        pastReceiptsButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_SEARCH_BUTTON", buttonWidth, buttonHeight, program.getLiteral("past receipts"));
		// The gift switch images are requested with zero width and height.
		giftButtonOffDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_GIFT_BUTTON_OFF", 0, 0, "");
		giftButtonOnDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_GIFT_BUTTON_ON", 0, 0, "");
		acceptButtonOnDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_ACCEPT_BUTTON", buttonWidth, buttonHeight, "");
		tillButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_TILL_BUTTON", buttonWidth - pad, buttonHeight, "");
	    tillButtonSelectedDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON", buttonWidth - pad, buttonHeight, "");
	}

	/**
	 * Required by the interface; this screen shows no receipt image, so the bitmap is ignored.
	 */
	@Override
	public void setReceiptImage(Bitmap bitmap) { }

	/**
	 * Reports the value parsed in initialize; it is false when the setting is absent.
	 */
	@Override
	public boolean reprintSignatureSlip() {

		return reprintSignatureSlip;
	}
}
