/*
 * Shows a reprint screen with two columns: a receipt preview image on the left and a grid of tiles
 * for past orders on the right, where the user picks one order to reprint as a normal or gift
 * receipt. initialize must run first, because it turns percentage settings into pixel sizes and
 * loads the fonts, colors and images that every later layout uses. setOrders filters and sorts an
 * incoming order list into OrderPanel objects and then calls buildScreen, which tears down and
 * rebuilds the whole view tree; OrdersAdapter and TillsAdapter draw those shared panels, and each
 * panel's selected flag is the selection state. showSearchScreen swaps the grid for a form with
 * till, date, card-number and amount filters, and its search button asks the core object for a
 * fresh order list.
 */
package Mobile.Android;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.Till;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class SelectReprintOrderScreenPreviewGP implements SelectReprintOrderScreenBase
{
	/**
	 * Core object that every call goes through for the context, translated literals, fonts,
	 * colors, images, order queries and attaching views; it is set once in the constructor.
	 */
	AccuPOSCore program;
	
	LinearLayout layout = null;
	LinearLayout mainView = null;
	GridView gridView = null;
	TextView giftOffLabel = null;
	ToggleButton giftButton = null;
	TextView giftOnLabel = null;
	LinearLayout searchMain = null;
	LinearLayout searchPanel = null;
	LinearLayout tillSelectPanel = null;
	LinearLayout dateSelectPanel = null;
	LinearLayout amountFilterPanel = null;
	LinearLayout searchButtonPanel = null;
	Button searchButton = null;

	GridView tillList = null;
	
	TillsAdapter tillsAdapter = null;

	EditText cardLastFourEditText = null;
	EditText minAmountEditText = null;
	EditText maxAmountEditText = null;
	
	ScrollView receiptScroll = null;
	LinearLayout receiptLayout = null;
	ImageView receiptView = null;
	Bitmap receiptImage = null;
	Button printButton = null;

	/**
	 * Pixel geometry of the whole screen, computed in initialize from percentage settings. These
	 * stay 0 until initialize runs, so layouts built before then get zero size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Spacing in pixels used for margins and grid padding. initialize subtracts pad * 2 from
	 * viewWide before it splits the width into the receipt column and the order column.
	 */
	int pad = 16;
	/**
	 * Height unit for one layout row: viewHigh / 12 in landscape and viewHigh / 8 in portrait or
	 * on a handheld. The heading, grid, button bar and search form are all sized in multiples of
	 * it.
	 */
	int row = 0;
	
	int headingFontSize = 20;
	int buttonFontSize = 20;
	int smallFontSize = 20;
	int editFontSize = 20;
	
	/**
	 * Colors are ARGB ints. These defaults hold only until initialize reads the configured values.
	 */
	int buttonTextColor = 0xffffffff;
	int buttonSelectedTextColor = 0xffffffff;
	int headingTextColor = 0xff888888;
	int textColor = 0xff888888;
	int selectedTextColor = 0xffffffff;
	int backgroundColor = 0xff000000;
	
	int calendarBackgroundColor = 0xff000000;
	int calendarMonthColor = 0xffffffff;
	int calendarWeekNumberColor = 0xffffffff;
	int calendarFocusedMonthDateColor = 0xffffffff;
	int calendarSelectedWeekBackgroundColor = 0xff00ffff;
	int calendarUnfocusedMonthDateColor = 0xffffffff;

	/**
	 * Tile and button sizes. initialize replaces every one of them from scrollWidth and row.
	 * buttonLineHeight is the height of one text line inside an order tile.
	 */
	int gridButtonWidth = 120;
	int gridButtonHeight = 100;
	int buttonLineHeight = gridButtonHeight;
	int buttonWidth = 120;
	int buttonHeight = 100;
	/**
	 * Widths of the left receipt preview column (3/10) and the right order column (7/10) of the
	 * width left after padding. initialize sets both.
	 */
	int receiptWidth = 0;
	int scrollWidth = 0;
	
	/**
	 * Images scaled to the sizes computed in initialize, so they must be loaded after those sizes
	 * exist.
	 */
	Drawable orderDrawable = null;
	Drawable orderSelectedDrawable = null;
	Drawable allUsersButtonDrawable = null;
	Drawable currentShiftButtonDrawable = null;
	Drawable pastReceiptsButtonDrawable = null;
	Drawable giftButtonOffDrawable = null;
	Drawable giftButtonOnDrawable = null;
	Drawable acceptButtonOnDrawable = null;
	Drawable tillButtonDrawable = null;
	Drawable tillButtonSelectedDrawable = null;
	Drawable printButtonDrawable = null;
	Drawable printButtonDownDrawable = null;
	Drawable recreateOrderButtonDrawable = null;
	Drawable recreateOrderButtonDownDrawable = null;
	
	/**
	 * Cleared by initialize when the Orientation setting is Landscape. Together with the handheld
	 * check, it picks the row unit, the tile grid layout and the fonts.
	 */
	boolean portrait = true;
	Typeface typeface = null;
	Typeface boldTypeface = null;
	
	/**
	 * OrderPanel objects, one per order that passed the filter in setOrders, in display order.
	 * OrdersAdapter reads them, and their selected flags hold the current selection.
	 */
	Vector orderList = null;
	/**
	 * TillPanel objects for the search form. Index 0 is the All Tills entry. loadTillOptions and
	 * setTillSelected each leave one panel selected.
	 */
	Vector tillPanels = null;
	/**
	 * Working list used only inside setOrders; it is nulled again once the panels are built.
	 */
	Vector filteredOrders = null;
	
	/**
	 * Picks the comparator in setOrders: empty or LastFirst sorts newest first, Alpha sorts by
	 * order id, and any other value keeps the order the list arrived in.
	 */
	String sortOrder = "LastFirst";
	
	SimpleDateFormat dateFormat = null;
	SimpleDateFormat timeFormat = null;
	DecimalFormat decimal = null;

	/**
	 * True while the gift receipt toggle is on. buildScreen resets it to false on every rebuild,
	 * and printTransactionSelected reads it to choose the gift flow.
	 */
	boolean gift = false;
	/**
	 * showAllUserOrders picks the heading and button image for all users versus the current user.
	 * showTillOrders is set by the search button and makes buildScreen title the list by till and
	 * date instead.
	 */
	boolean showAllUserOrders = false;
	boolean showTillOrders = false;
	boolean showSummarize = false;

	/**
	 * Value of the ReprintSignatureSlip setting, read in initialize and returned by
	 * reprintSignatureSlip().
	 */
	boolean reprintSignatureSlip = false;
	/**
	 * Amount bounds from the search form, where 0 means no bound on that side. showSearchScreen
	 * resets both to 0 each time the form opens.
	 */
	double minimumAmount = 0;
	double maximumAmount = 0;
	
	/**
	 * Date built by the search button. buildScreen formats it into the heading whenever
	 * showTillOrders is true, so the search button sets it before it sets off a query.
	 */
	Calendar calendar = null;
	
	CompanySetupInfo companySetup = null;
	
	/**
	 * Stores the core object and builds the formatters. Sizes, fonts and images come later from
	 * initialize.
	 */
	public SelectReprintOrderScreenPreviewGP(AccuPOSCore parent)
	{
		program = parent;
		// Always two decimals with an explicit minus sign: 1234.5 gives "1234.50" and -3 gives
		// "-3.00".
		decimal = new DecimalFormat("####0.00;-####0.00");
		dateFormat = new SimpleDateFormat("MM-dd-yy");
		// hh is the 12-hour clock and the pattern has no AM/PM marker, so 14:05 shows as "02:05".
		timeFormat = new SimpleDateFormat("hh:mm");
	}
	
	/**
	 * Empties and hides both the order column and the outer layout, then recycles the preview
	 * bitmap. The receiptImage field still points at the recycled bitmap afterwards, and Android
	 * cannot draw a recycled bitmap.
	 */
	public void hide()
	{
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
		if (this.receiptImage != null)
		{
			this.receiptImage.recycle();
		}
	}
	
	/**
	 * Cancelling simply hides the screen; no order state is reset here.
	 */
	public void cancel()
	{
		hide();
	}
	
	/**
	 * Counts as showing only while the outer layout exists and is VISIBLE. buildScreen creates it
	 * visible, and hide sets it to GONE.
	 */
	public boolean isShowing()
	{
		if (layout != null)
		{
			if (layout.getVisibility() == View.VISIBLE)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Rebuilds tillPanels from scratch each time the search form opens, so the All Tills entry at
	 * index 0 is selected again and any earlier till choice is lost.
	 */
	private void loadTillOptions()
	{
		tillPanels = new Vector();
		TillPanel tillPanel = new TillPanel(program.getContext(), program.getLiteral("All Tills"), 0);
		tillPanel.selected = true;
		tillPanel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setTillSelected((TillPanel)v);
			}
		});
		tillPanels.add(tillPanel);
		
		// Splits the core's till data into one string per Till element and parses each string into
		// a Till object to read its name.
		Vector getTills = Utility.getElementList("Till",  program.getTillsData(false));
		int tillCount = getTills.size();
		for (int i = 0; i < tillCount; i++)
		{
			String currentTillData = (String)getTills.get(i);
			Till currentTill = new Till(currentTillData);
			String tillID = currentTill.name;

			// A till named Master (in any case) gets the Master Till literal. Any other name gets
			// the Till literal plus the name, so a till named 3 shows as "Till 3".
			if (tillID.compareToIgnoreCase("Master") == 0)
				tillID = program.getLiteral("Master Till");
			else
				tillID = program.getLiteral("Till") + " " + tillID;
			
			// Positions start at 1 because position 0 belongs to All Tills; TillsAdapter compares
			// these positions with grid positions.
			tillPanel = new TillPanel(program.getContext(), tillID, i + 1);
			tillPanel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setTillSelected((TillPanel)v);
				}
			});
			tillPanels.add(tillPanel);
		}
	}
	
	/**
	 * Marks only the tapped panel as selected by comparing object identity, then redraws the grid.
	 * This works because TillsAdapter hands out the stored panels themselves and not copies.
	 */
	void setTillSelected(TillPanel tillPanel)
	{
		// Saves the scroll position, because resetting the adapter below scrolls the grid back to
		// the top; setSelection restores it afterwards.
		int index = tillList.getFirstVisiblePosition();
		
		int count = tillPanels.size();
		for (int i = 0; i < count; i++)
		{
			TillPanel checkPanel = (TillPanel)tillPanels.get(i);
			if (checkPanel == tillPanel)
				checkPanel.selected = true;
			else
				checkPanel.selected = false;
		}

		tillsAdapter.notifyDataSetChanged();
		tillList.invalidateViews();
		// Setting the adapter again makes the grid fetch every view anew, so each panel's
		// background and text color follow its new selected flag.
		tillList.setAdapter(tillsAdapter);
		tillList.setSelection(index);
	}
	
	/**
	 * Turns the selected panel's label back into a till key: the All Tills label gives "All", and
	 * "Till 3" gives "3" because the Till literal and its space are removed. It returns an empty
	 * string when the form was never opened or no panel is selected.
	 */
	public String getTillSelected()
	{
		if (tillPanels == null)
			return "";
		
		int count = tillPanels.size();
		for (int i = 0; i < count; i++)
		{
			TillPanel checkPanel = (TillPanel)tillPanels.get(i);
			if (checkPanel.selected)
			{
				String tillID = checkPanel.tillId;
				if (tillID.compareToIgnoreCase(program.getLiteral("All Tills")) == 0)
					return "All";
				
				return tillID.replace(program.getLiteral("Till") + " ", "");
			}
		}
		
		return "";
	}
	
	/**
	 * Receives the order list to display. It releases the old panels, keeps orders that have a
	 * receipt, are not void or rejected and fit the amount bounds, sorts them, wraps each in an
	 * OrderPanel and rebuilds the screen.
	 */
	public void setOrders(Vector orders)
	{
		// Old panels lose their background, children and order so nothing keeps them alive through
		// the grid; the same Vector object is then emptied and reused.
		if (orderList != null)
		{
			int count = orderList.size();
			for (int i = 0; i < count; i++)
			{
				OrderPanel panel = (OrderPanel)orderList.get(i);
				if (panel == null) continue;
				
				panel.setBackground(null);
				panel.removeAllViews();
				panel.order = null;
			}
			orderList.removeAllElements();
		}
		else
		{
			orderList = new Vector();
		}
		
		filteredOrders = new Vector();
		String cardNumber = "";
		if (cardLastFourEditText != null)
		{
			cardNumber = cardLastFourEditText.getText().toString();
		}
		
		// skip orders without a receipt, voided orders and orders outside the amount range
		int count = orders.size();
		for (int i = 0; i < count; i++)
		{
			Order order = (Order)orders.get(i);
			if (order.receiptNumber == 0) continue;
			if (isVoidedOrder(order)) continue;

			boolean include = true;
			// A bound of 0 is ignored. With minimum 10 and maximum 0, totals of 5, 12 and 300 keep
			// 12 and 300; with maximum 100 as well, only 12 is kept.
			if (minimumAmount > 0 && order.total < minimumAmount)
				include = false;
		
			if (maximumAmount > 0 && order.total > maximumAmount)
				include = false;
			
			if (include)
				filteredOrders.add(order);
		}
		
		// Both comparators return 0 for pairs they cannot compare, and Collections.sort is stable,
		// so such pairs keep their incoming order.
		if (sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("LastFirst"))
		{
			Collections.sort(filteredOrders, new OrderSort());
		}
		else if (sortOrder.equalsIgnoreCase("Alpha"))
		{
			Collections.sort(filteredOrders, new OrderSortAlpha());
		}
		
		count = filteredOrders.size();
		for (int i = 0; i < count; i++)
		{
			Order addOrder = (Order)filteredOrders.get(i);
			// The position i stored in each panel is later used to match the clicked copy from
			// OrdersAdapter back to this stored panel.
			final OrderPanel thisOrderPanel = new OrderPanel(program.getContext(), addOrder, i);
			thisOrderPanel.setOrientation(LinearLayout.VERTICAL);
			thisOrderPanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
			thisOrderPanel.setPadding(0,0,0,0);
			thisOrderPanel.setBackground(orderDrawable);
			thisOrderPanel.setFocusable(false);
			thisOrderPanel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setOrderPanelSelected(v);
					// A tap selects the tile and passes its receipt and order numbers to the core,
					// which handles the preview for that receipt.
					program.setReprintReceipt(thisOrderPanel.order.receiptNumber, thisOrderPanel.order.orderNumber);
				}
			});			
			// A long press goes to askReprintRemoteTicket instead. Returning true consumes the
			// event so the normal tap handler does not also run.
			thisOrderPanel.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					askReprintRemoteTicket(v);
					
					return true;		
				}
			});
			
			this.orderList.add(thisOrderPanel);
		}
		
		filteredOrders = null;

		// The orientation is applied again before rebuilding, because the core may have changed it
		// while another screen was showing.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		showSummarize = program.getSummarizeReceiptText();
		
		// The message with code 28 is posted on the core's handler only after the rebuilt screen
		// has been added.
		buildScreen();
		program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
	}

	/**
	 * Only an exact OrderPanel, checked with getClass and not instanceof, is passed to the core's
	 * remote ticket prompt; any other view is ignored.
	 */
	public void askReprintRemoteTicket(View v) 
	{
		if (v.getClass() == OrderPanel.class)
		{
			OrderPanel panel = (OrderPanel) v;
			Order order = panel.order;
			program.askReprintRemoteTicket(order);
		}
	}

	/**
	 * True when any tender's card number ends with the given digits. An empty or null filter
	 * always gives false. A filter of "1234" matches a card number ending in 1234, and a shorter
	 * filter such as "34" matches too.
	 */
	private boolean hasCardLastFourTender(Order order, String cardLastFour)
	{
		if (cardLastFour == null || cardLastFour.isEmpty()) return false;
		
		int castCount = 0;
		if (order.tenderings != null)
			castCount = order.tenderings.size();
		
		for (int i = 0; i < castCount; i++)
		{
			Tender cast = (Tender)order.tenderings.get(i);
			if (cast == null) continue;
			if (cast.cardNumber == null) continue;
			
			if (cast.cardNumber.endsWith(cardLastFour))
				return true;
		}
		return false;
	}
	
	/**
	 * True when any non-null tender has type Y (in any case) and a status other than V.
	 */
	private boolean hasPaymentOnAccountTender(Order order)
	{
		int castCount = 0;
		if (order.tenderings != null)
			castCount = order.tenderings.size();
		
		for (int i = 0; i < castCount; i++)
		{
			Tender cast = (Tender)order.tenderings.get(i);
			if (cast == null) continue;
			
			if (cast.type.compareToIgnoreCase("Y") == 0 && cast.status.compareToIgnoreCase("V") != 0) return true;
		}
		return false;
	}

	/**
	 * Status Void or Rejected, in any case, counts as voided. A null order counts as not voided,
	 * so callers still have to handle null themselves.
	 */
	private boolean isVoidedOrder(Order order)
	{
		if (order == null)
			return false;

		if (order.status.compareToIgnoreCase("Void") == 0 || order.status.compareToIgnoreCase("Rejected") == 0)
				return true;

		return false;
	}

	/**
	 * Adds up tender amounts, leaving out tenders whose origin contains PreTip. A null order or a
	 * null tender list gives 0.
	 */
	public double getTenderedTotal(Order order)
	{
		double total = 0;
		if (order == null) return total;
		if (order.tenderings == null) return total;
		
		int castCount = order.tenderings.size();
		for (int i = 0; i < castCount; i++)
		{
			Tender cast = (Tender)order.tenderings.get(i);
			if (cast.origin.contains("PreTip"))
				continue;
			
			total += cast.amount;
		}
		
		return total;
	}

	/**
	 * Stops at the first tender whose status contains T or G. A null order or a null tender list
	 * gives false.
	 */
	public boolean hasGratuityTender(Order order)
	{
		boolean hasGratuity = false;
		if (order == null) return hasGratuity;
		if (order.tenderings == null) return hasGratuity;
		
		int castCount = order.tenderings.size();
		for (int i = 0; i < castCount; i++)
		{
			Tender cast = (Tender)order.tenderings.get(i);
			if (cast.status.contains("T") || cast.status.contains("G"))
			{
				hasGratuity = true;
				break;
			}
		}
		
		return hasGratuity;
	}
	
	public void setReceiptImage(Bitmap img)
	{
		// image must be 570 pixels wide maximum
		if (receiptImage != null)
		{
			receiptImage.recycle();
			receiptImage = null;
		}
		
		if (img != null && img.getWidth() > 570)
		{
			int origwidth = img.getWidth();
			int width = 570;
			
			// Keeps the leftmost 570 columns at full height, so an 800 by 2000 image becomes 570
			// by 2000 and its right edge is lost.
			Bitmap bm = Bitmap.createBitmap(img, 0, 0, width, img.getHeight());
			// The caller's bitmap is recycled here, so the caller must not draw or reuse it after
			// passing a wide image.
			img.recycle();
			// The copy gives receiptImage its own pixels before the intermediate crop is recycled
			// on the next line.
			receiptImage = bm.copy(bm.getConfig(), bm.isMutable());
			bm.recycle();
		}
		else
		{
			receiptImage = img;
		}
		
		if (receiptView != null)
		{
			receiptView.setImageBitmap(receiptImage);
		}
		
		// mainView must already exist. buildScreen creates it before it clears the image, so a
		// call made before the first buildScreen would fail here.
		mainView.invalidate();
	}
	
	/**
	 * Acts on every panel marked selected: the gift flow gets only the order number as a string,
	 * and the normal flow gets the whole order with the gift flag, which is false in that branch.
	 * The screen then hides whether or not anything was selected.
	 */
	public void printTransactionSelected(View view)
	{
		int count = orderList.size();
		for (int i = 0; i < count; i++)
		{
			OrderPanel panel = (OrderPanel)orderList.get(i);
			if (panel.selected)
			{
				if (gift)
				{
					program.showSelectGiftItemsScreen(panel.order.orderNumber + "");
				}
				else
				{
					program.showReceiptReprintOptions(panel.order, gift);
				}
			}
		}
		
		this.hide();
	}
	
	/**
	 * Compares positions and not object identity, because OrdersAdapter builds a new OrderPanel
	 * copy for every grid cell, so the clicked view is never one of the stored panels. Selection
	 * is written to the stored panels, which getView copies on the next redraw.
	 */
	public void setOrderPanelSelected(View v)
	{
		OrderPanel selectedPanel = (OrderPanel)v;
		
		int count = orderList.size();
		for (int i = 0; i < count; i++)
		{
			OrderPanel panel = (OrderPanel)orderList.get(i);
			if (panel.position != selectedPanel.position)
			{
				panel.selected = false;
			}
			else
			{
				// The print button starts INVISIBLE in buildScreen and appears once any order is
				// picked; nothing here hides it again.
				printButton.setVisibility(View.VISIBLE);
				panel.selected = true;
			}
		}

		((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
		gridView.invalidateViews();
	}
	
	/**
	 * Resets to the current user's orders with no till or date filter, asks the core for that list
	 * and builds the screen straight away.
	 */
	public void show()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		showAllUserOrders = false;
		showTillOrders = false;
		showSummarize = program.getSummarizeReceiptText();
		// With orderList null, OrdersAdapter reports 0 items, so the grid stays empty until
		// setOrders supplies panels.
		orderList = null;
		program.getFilteredOrders(program.getCurrentUser().id, "", null, true, true);
		
		buildScreen();
	}
	
	/**
	 * Throws away the previous layout, receipt preview and search form and builds everything again
	 * from the current fields. show and setOrders both end here, so every data change redraws the
	 * full screen.
	 */
	private void buildScreen()
	{
		if (layout != null)
		{
			layout.removeAllViews();
			layout.setVisibility(View.GONE);
		}
	
		// receiptImage is cleared before the call, so setReceiptImage finds nothing to recycle
		// here and only clears the image view.
		if (this.receiptView != null)
		{
			this.receiptImage = null;
			setReceiptImage(null);
		}
		if (this.receiptLayout != null)
		{
			this.receiptLayout.removeAllViews();
			this.receiptLayout.setVisibility(View.GONE);
		}
		
		// The search form views are detached and dropped so the next showSearchScreen builds them
		// fresh.
		if (this.searchMain != null)
		{
			if (tillList != null)
			{
				tillList.setAdapter(null);
			}
			if (tillSelectPanel != null)
			{
				tillSelectPanel.removeAllViews();
				tillSelectPanel = null;
			}
			if (searchMain != null)
			{
				searchMain.removeAllViews();
				searchMain = null;
			}
		}
		
		backgroundColor = program.getBackgroundColor("SELECT_REPRINT_ORDER_SCREEN");
		
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(backgroundColor);
		layout.setFocusable(false);
		// Returning true consumes every touch on the background, so touches never reach whatever
		// views lie under this screen.
		layout.setOnTouchListener(new OnTouchListener ()
    { 
       public boolean onTouch(View arg0, MotionEvent event) 
       {
       	return true;
       }   
    });
		// The outer layout covers the rectangle computed in initialize, placed through margins
		// inside the core's frame.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		LinearLayout.LayoutParams params2 = null;
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
		program.addView(layout, params);
		
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		mainView.setOrientation(LinearLayout.VERTICAL);
		
		receiptScroll = new ScrollView(program.getContext());
		receiptLayout = new LinearLayout(program.getContext());
		receiptLayout.setOrientation(LinearLayout.VERTICAL);
		receiptLayout.setBackgroundColor(0xffffffff);
		receiptView = new ImageView(program.getContext());
		
		LinearLayout row2Layout = new LinearLayout(program.getContext());
		row2Layout.setFocusable(false);
		row2Layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout printLayout = new LinearLayout(program.getContext());
		printLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout giftLayout = new LinearLayout(program.getContext());
		giftLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView headingText = new TextView(program.getContext());
		headingText.setBackgroundColor(0);
		headingText.setSingleLine(true);
		headingText.setTextSize(this.headingFontSize);
		headingText.setTypeface(typeface);
		headingText.setTextColor(headingTextColor);
		headingText.setGravity(Gravity.CENTER);

		// Columns are fixed at gridButtonWidth with no stretching, so AUTO_FIT gives as many tile
		// columns as fit: two in portrait and five in landscape, by the sizes initialize sets.
		this.gridView = new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);
		gridView.setPadding(pad, 0, 0, 0);
		
		gridView.setColumnWidth(this.gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		// Any exception while the adapter is created or attached is caught, and the screen is
		// built without an adapter.
		try
		{
			OrdersAdapter ordersAdapter = new OrdersAdapter(program.getContext(), orderList);
			gridView.setAdapter(ordersAdapter);
		}
		catch (Exception exc)
		{
			String msg = exc.getMessage();
		}
		
		// Flips between the current user's orders and all users' orders and asks the core for the
		// matching list. The button image and heading are set further down from showAllUserOrders.
		Button allButton = new Button(program.getContext());
		allButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		allButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				showAllUserOrders = !showAllUserOrders;
				
				if (!showAllUserOrders)
				{
					program.getFilteredOrders(program.getCurrentUser().id, "", null, true, true);
				}
				else if (showAllUserOrders)
				{
					program.getFilteredOrders("All", "", null, true, true);
				}
			}
		});
		
		Button searchButton = new Button(program.getContext());
		searchButton.setBackground(pastReceiptsButtonDrawable);
		searchButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		searchButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				showSearchScreen();
			}
		});
		
		this.printButton = new Button(program.getContext());
		this.printButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				printTransactionSelected(v);
			}
		});
		
		// A StateListDrawable uses the first entry whose states match, so the pressed image wins
		// over the focused and default ones.
		StateListDrawable sd = new StateListDrawable();
    sd.addState(new int[] {android.R.attr.state_pressed}, this.printButtonDownDrawable);
    sd.addState(new int[] {android.R.attr.state_focused}, this.printButtonDrawable);
    sd.addState(new int[] {}, this.printButtonDrawable);
    printButton.setBackgroundDrawable(sd);
    printButton.setGravity(Gravity.RIGHT);
		printButton.setPadding(0,0,0,0);
		printButton.setVisibility(View.INVISIBLE);

		////////////////////////////////////////////////////////////
		// Gift Button and Gift text labels
		gift = false;
		// The three labels and the toggle share the same rule: the active side is drawn in
		// textColor and the inactive side in grey, and gift follows the toggle.
		TextView giftLabel = new TextView(program.getContext());
		giftLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		giftLabel.setTextColor(textColor);
		giftLabel.setTextSize(smallFontSize);
		giftLabel.setPadding(0,0,0,0);
		giftLabel.setText(program.getLiteral("print gift receipt:"));
		giftLabel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The label reads the toggle's state before changing it and then sets the toggle
				// to the new gift value, so tapping the label acts like tapping the toggle.
				if (giftButton.isChecked() == false)
				{
					giftOnLabel.setTextColor(textColor);
					giftOffLabel.setTextColor(0xff888888);
					gift = true;
				}
				else
				{
					giftOnLabel.setTextColor(0xff888888);
					giftOffLabel.setTextColor(textColor);
					gift = false;
				}
				giftButton.setChecked(gift);		
			}
			
		});
		//gift yes/no
		giftOffLabel = new TextView(program.getContext());
		giftOffLabel.setGravity(Gravity.RIGHT);
		giftOffLabel.setTextColor(textColor);
		giftOffLabel.setTextSize(smallFontSize);
		giftOffLabel.setText(program.getLiteral("Off"));
		giftOffLabel.setPadding(0, 0, buttonWidth / 12, 0);
		giftOffLabel.setEnabled(true);
		giftOffLabel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (giftButton.isChecked() == false)
				{
					giftOnLabel.setTextColor(textColor);
					giftOffLabel.setTextColor(0xff888888);
					gift = true;
				}
				else
				{
					giftOnLabel.setTextColor(0xff888888);
					giftOffLabel.setTextColor(textColor);
					gift = false;
				}
				giftButton.setChecked(gift);		
			}
			
		});

		// The toggle's own text is blank in both states, because the On and Off labels beside it
		// carry the words.
		giftButton = new ToggleButton(program.getContext());
		giftButton.setText("");
		giftButton.setTextOff("");
		giftButton.setTextOn("");
		giftButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// By the time onClick runs, ToggleButton has already flipped its checked state, so
				// isChecked is the new value and is copied into gift as it stands.
				boolean isChecked = ((ToggleButton) v).isChecked();
				if (isChecked)
				{
					giftOnLabel.setTextColor(textColor);
					giftOffLabel.setTextColor(0xff888888);
					gift = true;
				}
				else
				{
					giftOnLabel.setTextColor(0xff888888);
					giftOffLabel.setTextColor(textColor);
					gift = false;
				}
			}
		});
		
		// Entries are matched in order, so a checked toggle shows the On image before the later
		// entries are tried.
		sd = new StateListDrawable();
    sd.addState(new int[] {android.R.attr.state_checked}, giftButtonOnDrawable);
    sd.addState(new int[] {-android.R.attr.state_selected}, giftButtonOffDrawable);
    sd.addState(new int[] {android.R.attr.state_focused}, giftButtonOnDrawable);
    sd.addState(new int[] {android.R.attr.state_enabled}, giftButtonOnDrawable);
    sd.addState(new int[] {}, giftButtonOffDrawable);
    giftButton.setBackgroundDrawable(sd);
		
		giftOnLabel = new TextView(program.getContext());
		giftOnLabel.setGravity(Gravity.LEFT);
		giftOnLabel.setTextColor(0xff888888);
		giftOnLabel.setTextSize(smallFontSize);
		
		giftOnLabel.setPadding(buttonWidth / 12,0,0,0);
		giftOnLabel.setText(program.getLiteral("On"));
		giftOnLabel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (giftButton.isChecked() == false)
				{
					giftOnLabel.setTextColor(textColor);
					giftOffLabel.setTextColor(0xff888888);
					gift = true;
				}
				else
				{
					giftOnLabel.setTextColor(0xff888888);
					giftOffLabel.setTextColor(textColor);
					gift = false;
				}
				giftButton.setChecked(gift);		
			}
			
		});
		////// End of Gift Button and gift text labels //////////////////////////
		
		User currentUser = program.getCurrentUser();
		
		// The till heading needs calendar, which only the search button sets, and it forces
		// showAllUserOrders back to false so the button offers all users again.
		if (showTillOrders)
		{
			String title = program.getLiteral("Reprint Receipts for");
			String tillID = getTillSelected();
			// A selection of "All" gives "All" plus the Tills literal; any other key such as "3"
			// gives the Till literal plus the key, as in "Till 3".
			if (tillID.compareToIgnoreCase("All") == 0)
				tillID += " " + program.getLiteral("Tills");
			else
				tillID = program.getLiteral("Till") + " " + tillID;
			
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy");
			
			headingText.setText(title + " " + tillID + " (" + df.format(calendar.getTime()) + ")");
			
			allButton.setBackground(allUsersButtonDrawable);
			showAllUserOrders = false;
		}
		else
		{
			String title = program.getLiteral("Reprint Receipts for");
			if (showAllUserOrders)
			{
				headingText.setText(title + " " + program.getLiteral("All Users"));
				allButton.setBackground(currentShiftButtonDrawable);
			}
			else
			{
				headingText.setText(title + " " + program.getCurrentUser().id);
				allButton.setBackground(allUsersButtonDrawable);
			}
		}
		
		//////////////////////// Preview Receipt
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 0, 0, 0);
		params2.gravity = Gravity.CENTER;
		
		// The scroll area is as tall as the whole screen and exactly as wide as the receipt
		// column, so a long receipt scrolls vertically inside it.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(this.receiptWidth, viewHigh);
		params3.setMargins(0, 0, 0, 0);
		
		receiptView.setLayoutParams(params2);
		receiptView.setAdjustViewBounds(true);
		// Padding of one twentieth of the column width on every side: a 372-pixel column gets 18
		// pixels.
		receiptView.setPadding(receiptWidth / 20, receiptWidth / 20, receiptWidth / 20, receiptWidth / 20);
		receiptScroll.addView(receiptView, params2);
		receiptScroll.setHorizontalScrollBarEnabled(false);
		receiptScroll.setVerticalScrollBarEnabled(false);
		receiptLayout.addView(receiptScroll, params3);
		
		// The receipt column is added first, which puts it on the left of the horizontal outer
		// layout.
		params2 = new LinearLayout.LayoutParams(this.receiptWidth, viewHigh);
		params2.setMargins(0, 0, 0, 0);
		params2.gravity = Gravity.LEFT;
		receiptLayout.setLayoutParams(params2);
		layout.addView(receiptLayout, params2);
		//////////////////////// end of Preview Receipt

		//////////////////////// Heading Panel
		params2 = new LinearLayout.LayoutParams(this.scrollWidth * 8, this.row / 2 * 3);
		
		// Landscape heights add up to the twelve rows of viewHigh: heading 1.5 rows, grid 8.5
		// rows, button bar 2 rows. With row 66 that is 99, 561 and 132, which is 792 of 800
		// pixels.
		if (portrait || program.isPaxHandheld())
			params2 = new LinearLayout.LayoutParams(this.scrollWidth * 8, this.row);
		
		params2.setMargins(0, 0, 0, 0);
		params2.gravity = Gravity.CENTER;
		
		mainView.addView(headingText, params2);
		//////////////////////// end of Heading Panel
		
		//////////////////////// Grid of Orders
		params2 = new LinearLayout.LayoutParams(this.scrollWidth, this.row / 2 * 17);
		
		// In portrait or on a handheld, the grid takes whatever is left after a one-row heading, a
		// one-row button bar and pad.
		if (portrait || program.isPaxHandheld())
			params2 = new LinearLayout.LayoutParams(this.scrollWidth, this.viewHigh - this.row * 2 - pad);
		
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		
		mainView.addView(gridView, params2);
		//////////////////////// end of Grid of Orders
		
		////////////////////// Row2 Layout for User and Print Buttons
		params2 = new LinearLayout.LayoutParams(this.buttonWidth / 4 * 3, this.buttonHeight);
		params2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params2.setMargins(pad, 0, 0, 0);
		// The user button and the search button are three quarters of buttonWidth wide and the
		// print button two thirds, each with a left margin of pad.
		row2Layout.addView(allButton, params2);

		params2 = new LinearLayout.LayoutParams(this.buttonWidth / 4 *3, this.buttonHeight);
		params2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params2.setMargins(pad, 0, 0, 0);
		row2Layout.addView(searchButton, params2);

		params2 = new LinearLayout.LayoutParams(this.buttonWidth / 3 * 2, this.buttonHeight);
		params2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params2.setMargins(pad, 0, 0, 0);
		row2Layout.addView(this.printButton, params2);
		
		params2 = new LinearLayout.LayoutParams(this.buttonWidth , this.buttonHeight / 2);
		params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params2.setMargins(0, 0, 0, 0);
		printLayout.addView(giftLabel, params2);

		params2 = new LinearLayout.LayoutParams((this.buttonWidth - this.buttonWidth / 6) / 2, this.buttonHeight / 2);
		params2.setMargins(0, 0, 0, 0);
		giftLayout.addView(giftOffLabel, params2);

		params2 = new LinearLayout.LayoutParams(this.buttonWidth / 6, this.buttonHeight / 4);
		params2.gravity = Gravity.CENTER;
		params2.setMargins(0, 3, 0, 0);
		giftLayout.addView(giftButton, params2);

		params2 = new LinearLayout.LayoutParams((this.buttonWidth - this.buttonWidth / 6) / 2, this.buttonHeight / 2);
		params2.setMargins(0, 0, 0, 0);
		giftLayout.addView(giftOnLabel, params2);

		params2 = new LinearLayout.LayoutParams(this.buttonWidth , this.buttonHeight / 2);
		params2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params2.setMargins(0, 0, 0, 0);
		printLayout.addView(giftLayout, params2);
		
		params2 = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
		params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// The left margin pushes the gift block to the right. With scrollWidth 868, buttonWidth
		// 217 and pad 16, it is 868 - 651 - 48 - 144 = 25 pixels.
		params2.setMargins(this.scrollWidth - this.buttonWidth * 3- pad * 3 - this.buttonWidth / 3 * 2, 0, 0, 0);
		row2Layout.addView(printLayout, params2);
		////////////////////// end of Row2 Layout for User and Print Buttons
		
		params2 = new LinearLayout.LayoutParams(this.scrollWidth, this.row * 2);
		// The button bar is two rows high in landscape and one row in portrait or on a handheld,
		// which matches the height budget of the grid above.
		if (portrait || program.isPaxHandheld())
			params2 = new LinearLayout.LayoutParams(this.scrollWidth, this.row);
		
		params2.gravity = Gravity.LEFT;
		params2.setMargins(0, 0, 0, 0);
		mainView.addView(row2Layout, params2);
		
		// The order column is added second, so it sits to the right of the receipt column and
		// spans the full height.
		params2 = new LinearLayout.LayoutParams(this.scrollWidth, viewHigh);
		params2.setMargins(0, 0, 0, 0);
		params2.gravity = Gravity.TOP;
		layout.addView(mainView, params2);
		
		// bringToFront keeps the rebuilt screen above other views already attached to the core's
		// frame.
		layout.requestLayout();
		layout.bringToFront();
	}

	/**
	 * Replaces the order screen with a search form in the same outer layout: till choices on the
	 * left, and a date picker, card last-four field and amount fields on the right. Its search
	 * button asks the core for a new list and sets showTillOrders so the next build titles it by
	 * till and date.
	 */
	public void showSearchScreen()
	{
		layout.removeAllViews();
		loadTillOptions();
		// Amount bounds start cleared every time the form opens. The search button overwrites a
		// bound only when its field has text.
		this.minimumAmount = 0;
		this.maximumAmount = 0;
		
		searchMain = new LinearLayout(program.getContext());
		searchPanel = new LinearLayout(program.getContext());
		tillSelectPanel = new LinearLayout(program.getContext());
		dateSelectPanel = new LinearLayout(program.getContext());
		amountFilterPanel  = new LinearLayout(program.getContext());
		searchButtonPanel = new LinearLayout(program.getContext());
		
		searchMain.setFocusable(false);
		tillSelectPanel.setFocusable(false);
		dateSelectPanel.setFocusable(false);
		amountFilterPanel.setFocusable(false);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, viewHigh);
		LinearLayout.LayoutParams params2 = null;
		
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.TOP;
		searchMain.setOrientation(LinearLayout.VERTICAL);
		searchPanel.setOrientation(LinearLayout.HORIZONTAL);
		tillSelectPanel.setOrientation(LinearLayout.VERTICAL);
		dateSelectPanel.setOrientation(LinearLayout.VERTICAL);
		amountFilterPanel.setOrientation(LinearLayout.HORIZONTAL);
		// An empty click listener makes the form clickable, so taps on blank areas stop at the
		// form.
		searchMain.setOnClickListener(new OnClickListener ()
		{
			public void onClick(View arg0)
			{
			}   
		});
		
		// In landscape the heading is 1.5 rows high, and the form panel and button panel below
		// take 8.5 and 2 rows, which fills the twelve rows.
		params2 = new LinearLayout.LayoutParams(viewWide, this.row / 2 * 3);
		
		if (portrait)
			params2 = new LinearLayout.LayoutParams(viewWide, this.row / 2);
		
		params2.gravity = Gravity.CENTER;
		TextView heading = new TextView(program.getContext());
		heading.setText(program.getLiteral("Reprint Receipt Search"));
		heading.setTextSize(headingFontSize);
		heading.setTextColor(headingTextColor);
		heading.setTypeface(typeface);
		heading.setGravity(Gravity.CENTER);
		searchMain.addView(heading, params2);
		////////
		TextView tillLabel = new TextView(program.getContext());
		tillLabel.setTextColor(headingTextColor);
		tillLabel.setText(program.getLiteral("Choose Till"));
		tillLabel.setGravity(Gravity.CENTER);
		tillLabel.setTextSize(smallFontSize);
		
		tillList = new GridView(program.getContext());
		tillList.setGravity(Gravity.CENTER_HORIZONTAL);
		tillList.setFocusable(false);
		tillList.setPadding(0, 0, 0, 0);
		// Spacing between till buttons is one pad in portrait or on a handheld and two pads in
		// landscape.
		if (portrait || program.isPaxHandheld())
			tillList.setVerticalSpacing(pad);
		else
			tillList.setVerticalSpacing(pad * 2);
		
		// Columns are pad narrower than buttonWidth, which matches the till images loaded at
		// buttonWidth - pad.
		tillList.setColumnWidth(this.buttonWidth - pad);
		tillList.setStretchMode(GridView.NO_STRETCH);
		tillList.setNumColumns(GridView.AUTO_FIT);
		tillsAdapter = new TillsAdapter(program.getContext(), tillPanels);
		tillList.setAdapter(tillsAdapter);

		TextView dateLabel = new TextView(program.getContext());
		dateLabel.setTextColor(headingTextColor);
		dateLabel.setText(program.getLiteral("Choose Date"));
		dateLabel.setGravity(Gravity.CENTER);
		dateLabel.setTextSize(smallFontSize);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2, this.row);
		params2.gravity = Gravity.CENTER;
		tillSelectPanel.addView(tillLabel, params2);
		
		// The till grid gets the half-width column and the height left after 3.5 rows of heading,
		// label and button space.
		params2 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - this.row * 3 - this.row / 2);
		params2.setMargins(pad, 0, 0, 0);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		tillSelectPanel.addView(tillList, params2);

		params2 = new LinearLayout.LayoutParams(viewWide / 2, this.row);
		params2.gravity = Gravity.CENTER;
		dateSelectPanel.addView(dateLabel, params2);

		////////
		DatePicker datePicker = new DatePicker(program.getContext());
		datePicker.setBackgroundColor(calendarBackgroundColor);
		// Turning off the spinners leaves the calendar view, which is then recolored below.
		datePicker.setSpinnersShown(false);

		CalendarView cv = datePicker.getCalendarView();
		Resources res = program.getActivity().getResources();
		// The month title view is looked up through a system resource id. If it is not found, the
		// null check skips recoloring it.
		int resID = Resources.getSystem().getIdentifier("month_name", "id", "android");
		TextView popup = (TextView)cv.findViewById(resID);
		if (popup != null)
			popup.setTextColor(calendarMonthColor);
		
		cv.setWeekNumberColor(calendarWeekNumberColor);
		cv.setFocusedMonthDateColor(calendarFocusedMonthDateColor);
		cv.setSelectedWeekBackgroundColor(calendarSelectedWeekBackgroundColor);
		cv.setUnfocusedMonthDateColor(calendarUnfocusedMonthDateColor);
		
		LinearLayout.LayoutParams datePickerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		datePickerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		dateSelectPanel.addView(datePicker, datePickerLayoutParams);
		
		//card last four
		TextView cardLastFourLabel = new TextView(program.getContext());
		cardLastFourLabel.setTextColor(headingTextColor);
		cardLastFourLabel.setText(program.getLiteral("Filter by Card Number"));
		cardLastFourLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		cardLastFourLabel.setTextSize(smallFontSize);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2, this.row / 2);
		params2.gravity = Gravity.CENTER;
		params2.setMargins(0, this.row / 4, 0, this.row / 4);
		dateSelectPanel.addView(cardLastFourLabel, params2);
		
		// The field image is sized to a third of the right column's width and three quarters of a
		// row.
		Drawable dw = program.getGraphicImage("REPRINT_CARD_LAST_FOUR_FIELD", viewWide / 2 / 3, this.row / 4 * 3, "");
		cardLastFourEditText = new EditText(program.getContext());
		cardLastFourEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardLastFourEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		cardLastFourEditText.setTextColor(this.headingTextColor);
		cardLastFourEditText.setBackground(dw);
		cardLastFourEditText.setFocusable(true);
		cardLastFourEditText.setTextSize(editFontSize);
		cardLastFourEditText.setTypeface(typeface);
		cardLastFourEditText.setHint(program.getLiteral("Card Last 4"));
		// These fixed ids (1200 to 1203) exist so the forward-focus chain set near the end of this
		// method can refer to the next field.
		cardLastFourEditText.setId(1200);
		cardLastFourEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT); 
		cardLastFourEditText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cardLastFourEditText.setFocusable(true);
				InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				cardLastFourEditText.requestFocusFromTouch();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			}
		});
		
		// The listener returns true for every event, so it consumes all touches on the field; on a
		// finger lift it either clears the text or focuses the field and forces the soft keyboard
		// open.
		cardLastFourEditText.setOnTouchListener(new OnTouchListener() 
		{
  		@Override
      public boolean onTouch(View v, MotionEvent event)
  		{
  			if(event.getAction() == MotionEvent.ACTION_UP)  
  			{
  				// a tap at the right end of the field clears it
  				int exitX = v.getRight() - (v.getRight() - v.getHeight() - viewWide / 2 / 3 / 10);
  				
  				if (event.getX() >= exitX)
  				{
  					cardLastFourEditText.setText("");
  				}
  				else
  				{
						cardLastFourEditText.setFocusable(true);
						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						cardLastFourEditText.requestFocusFromTouch();
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
  				}
  			}
  			return true;
      }
		});
		
		// The field reference is replaced by whatever view setEditTextCursor returns, and that
		// view is the one added to the panel below.
		cardLastFourEditText = program.setEditTextCursor(cardLastFourEditText);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2 / 3, this.row / 4 * 3);
		params2.gravity = Gravity.CENTER;
		dateSelectPanel.addView(cardLastFourEditText, params2);
		
		//end of card last four
		//Amount filter
		
		TextView amountLabel = new TextView(program.getContext());
		amountLabel.setTextColor(headingTextColor);
		amountLabel.setText(program.getLiteral("Filter by Amount"));
		amountLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		amountLabel.setTextSize(smallFontSize);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2, this.row / 2);
		params2.gravity = Gravity.CENTER;
		params2.setMargins(0, this.row / 4, 0, this.row / 4);
		dateSelectPanel.addView(amountLabel, params2);
		
		// The two amount fields are each a sixth of the right column's width, so together they
		// match the one-third width of the card field above.
		Drawable dw2 = program.getGraphicImage("REPRINT_CARD_LAST_FOUR_FIELD", viewWide / 2 / 6, this.row / 4 * 3, "");
		minAmountEditText = new EditText(program.getContext());
		minAmountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		minAmountEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		minAmountEditText.setTextColor(this.headingTextColor);
		minAmountEditText.setBackground(dw2);
		minAmountEditText.setFocusable(true);
		minAmountEditText.setTextSize(editFontSize);
		minAmountEditText.setTypeface(typeface);
		minAmountEditText.setHint(program.getLiteral("Min Amt"));
		minAmountEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT); 
		minAmountEditText.setId(1201);
		
		minAmountEditText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				minAmountEditText.setFocusable(true);
				InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				minAmountEditText.requestFocusFromTouch();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			}
		});
		minAmountEditText.setOnTouchListener(new OnTouchListener() 
		{
  		@Override
      public boolean onTouch(View v, MotionEvent event)
  		{
  			if(event.getAction() == MotionEvent.ACTION_UP)  
  			{
  				int exitX = v.getRight() - (v.getRight() - v.getHeight() - viewWide / 2 / 3 / 10);
  				
  				if (event.getX() >= exitX)
  				{
  					minAmountEditText.setText("");
  				}
  				else
  				{
						minAmountEditText.setFocusable(true);
						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						minAmountEditText.requestFocusFromTouch();
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
  				}
  			}
  			return true;
      }
		});
		
		minAmountEditText = program.setEditTextCursor(minAmountEditText);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2 / 6, this.row / 4 * 3);
		params2.gravity = Gravity.CENTER;
		amountFilterPanel.addView(minAmountEditText, params2);
		
		Drawable dw3 = program.getGraphicImage("REPRINT_CARD_LAST_FOUR_FIELD", viewWide / 2 / 6, this.row / 4 * 3, "");
		maxAmountEditText = new EditText(program.getContext());
		maxAmountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		maxAmountEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		maxAmountEditText.setTextColor(this.headingTextColor);
		maxAmountEditText.setBackground(dw3);
		maxAmountEditText.setFocusable(true);
		maxAmountEditText.setTextSize(editFontSize);
		maxAmountEditText.setTypeface(typeface);
		maxAmountEditText.setHint(program.getLiteral("Max Amt"));
		maxAmountEditText.setImeOptions(EditorInfo.IME_ACTION_DONE); 
		maxAmountEditText.setId(1202);
		
		maxAmountEditText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				maxAmountEditText.setFocusable(true);
				InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				maxAmountEditText.requestFocusFromTouch();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			}
		});
		
		maxAmountEditText.setOnTouchListener(new OnTouchListener() 
		{
  		@Override
      public boolean onTouch(View v, MotionEvent event)
  		{
  			if(event.getAction() == MotionEvent.ACTION_UP)  
  			{
  				int exitX = v.getRight() - (v.getRight() - v.getHeight() - viewWide / 2 / 3 / 10);
  				
  				if (event.getX() >= exitX)
  				{
  					maxAmountEditText.setText("");
  				}
  				else
  				{
						maxAmountEditText.setFocusable(true);
						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						maxAmountEditText.requestFocusFromTouch();
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
  				}
  			}
  			return true;
      }
		});
		
		maxAmountEditText = program.setEditTextCursor(maxAmountEditText);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2 / 6, this.row / 4 * 3);
		params2.gravity = Gravity.CENTER;
		amountFilterPanel.addView(maxAmountEditText, params2);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2 / 3, this.row / 4 * 3);
		params2.gravity = Gravity.CENTER;
		// The amount pair goes into the date column as one horizontal row, the same width as the
		// card field.
		dateSelectPanel.addView(amountFilterPanel, params2);
		
		//end of amount filter
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - this.row * 3 - this.row / 2);
		params2.setMargins(0, 0, 0, 0);
		// Portrait or handheld gives both form columns the same height, three rows less than
		// viewHigh; landscape gives the till column 3.5 rows less and the date column 2 rows less.
		if (portrait || program.isPaxHandheld())
		{
			params2 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - this.row * 3);
			params2.setMargins(0, 0, 0, 0);
		}
		
		searchPanel.addView(tillSelectPanel, params2);
		
		params2 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - this.row * 2);
		params2.setMargins(0, 0, 0, 0);
		if (portrait || program.isPaxHandheld())
		{
			params2 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - this.row * 3);
			params2.setMargins(0, 0, pad / 2, 0);
		}
		
		searchPanel.addView(dateSelectPanel, params2);
		
		params2 = new LinearLayout.LayoutParams(viewWide, viewHigh - this.row * 3 - this.row / 2);
		
		searchMain.addView(searchPanel, params2);

		this.searchButton = new Button(program.getContext());
		this.searchButton.setId(1203);
		this.searchButton.setBackground(acceptButtonOnDrawable);
		// Reads the filters and builds a timestamp from the chosen day, or from today for a card
		// search, then asks the core for matching orders. A card search goes to
		// getCardLast4Orders, and any other search goes to getFilteredOrders for all users.
		this.searchButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Set before the query so the next buildScreen titles the list with the till and
				// date instead of the user.
				showTillOrders = true;    			
				boolean filterByCardNumber = false;
				String cardNumber = "";
				String minimumAmountFilter = "";
				String maximumAmountFilter = "";
				
				if (cardLastFourEditText != null)
				{
					cardNumber = cardLastFourEditText.getText().toString();
					if (cardNumber != null && cardNumber.isEmpty() == false)
					{
						filterByCardNumber = true;
					}
				}
				// Text that cannot be parsed sets the bound to 0, so no bound. Empty text leaves
				// the earlier value, which showSearchScreen reset to 0.
				if (minAmountEditText != null)
				{
					minimumAmountFilter = minAmountEditText.getText().toString();
					if (minimumAmountFilter != null && minimumAmountFilter.isEmpty() == false)
					{
						try
						{
							minimumAmount = Double.parseDouble(minimumAmountFilter);
						}
						catch (Exception exc)
						{
							minimumAmount = 0;
						}
					}
				}
				if (maxAmountEditText != null)
				{
					maximumAmountFilter = maxAmountEditText.getText().toString();
					if (maximumAmountFilter != null && maximumAmountFilter.isEmpty() == false)
					{
						try
						{
							maximumAmount = Double.parseDouble(maximumAmountFilter);
						}
						catch (Exception exc)
						{
							maximumAmount = 0;
						}
					}
				}
				
				// DatePicker months are zero-based, as Calendar months are, so the picker values
				// go into the calendar without shifting.
				int day = datePicker.getDayOfMonth();
				int month = datePicker.getMonth();
				int year =  datePicker.getYear();

  			Date date = new Date();
  			calendar = new GregorianCalendar();
				// a card number search always starts from today
				if (filterByCardNumber)
				{
					// Date.getYear counts years from 1900, so 1900 is added back: a value of 125
					// becomes year 2025.
					calendar.set(Calendar.YEAR, date.getYear() + 1900);
					calendar.set(Calendar.MONTH, date.getMonth());
					calendar.set(Calendar.DAY_OF_MONTH, date.getDate());
				}
				else
				{
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, day);
				}
				
				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				
				// The core receives the chosen date as a java.sql.Timestamp made from the
				// calendar's milliseconds.
				Timestamp tStamp = new java.sql.Timestamp(calendar.getTimeInMillis());
				
				// For All Tills the card query gets an empty till key and the filtered query gets
				// "All" as the user and an empty till. Otherwise the till key from getTillSelected
				// is passed, for example "3". filterByCardNumber is always false in both
				// getFilteredOrders branches.
				String tillID = getTillSelected();
				if (tillID.compareToIgnoreCase("All") == 0)
				{
					if (filterByCardNumber)
					{
						program.getCardLast4Orders("", tStamp, true, cardNumber);
					}
					else
					{
						program.getFilteredOrders("All", "", tStamp, filterByCardNumber, true);
					}
				}
				else
				{
					if (filterByCardNumber)
					{
						program.getCardLast4Orders(tillID, tStamp, true, cardNumber);
					}
					else
					{
						program.getFilteredOrders("All", tillID, tStamp, filterByCardNumber, true);
					}
				}
			}
		}); 
		
		params2 = new LinearLayout.LayoutParams(viewWide, this.row * 2);
		if (portrait || program.isPaxHandheld())
			params2 = new LinearLayout.LayoutParams(viewWide, this.row * 2);
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(buttonWidth, this.buttonHeight);
		params3.setMargins(viewWide - buttonWidth - pad, 0, 0, 0);
		params3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		searchButtonPanel.addView(searchButton, params3);
		
		// The soft keyboard's Next key walks from card digits to minimum, then maximum, then the
		// search button; the maximum field shows Done instead.
		this.cardLastFourEditText.setNextFocusForwardId(this.minAmountEditText.getId());
		this.minAmountEditText.setNextFocusForwardId(this.maxAmountEditText.getId());
		this.maxAmountEditText.setNextFocusForwardId(this.searchButton.getId());
		
		searchMain.addView(searchButtonPanel, params2);

		searchMain.setBackgroundColor(this.backgroundColor);
		searchButtonPanel.setBackgroundColor(this.backgroundColor);
		
		// The form fills the outer layout built by buildScreen, so this method depends on
		// buildScreen having run first.
		layout.addView(searchMain, params);
	}
	
	/**
	 * Reads the placement settings, then loads fonts and colors, computes every pixel size from
	 * the device screen and finally loads the images at those sizes. It has to run before show,
	 * buildScreen or showSearchScreen.
	 */
	@Override
	public void initialize(Hashtable p)
	{
		int top = 0;
		int left = 0;
		int w = 0;
		int h = 0;
		String t = null;
		
		if (p != null)
		{
			// Top, Left, Width and Height are percentages of the device screen; a missing or empty
			// value stays 0.
			t = (String)p.get("Top");
			if (t != null && t.length() > 0)
				top = Integer.parseInt(t);
			
			t = (String)p.get("Left");
			if (t != null && t.length() > 0)
				left = Integer.parseInt(t);
			
			t = (String)p.get("Width");
			if (t != null && t.length() > 0)
				w = Integer.parseInt(t);
			
			t = (String)p.get("Height");
			if (t != null && t.length() > 0)
				h = Integer.parseInt(t);
			
			// Only the value Landscape, in any case, switches to landscape; any other value keeps
			// portrait.
			t = (String)p.get("Orientation");
			if (t.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			t = (String)p.get("ReprintSignatureSlip");
			if (t != null && t.isEmpty() == false)
			{
				try
				{
					// Boolean.parseBoolean gives true only for "true" in any case and gives false
					// for every other string.
					reprintSignatureSlip = Boolean.parseBoolean(t);
				}
				catch (Exception exc)
				{
					reprintSignatureSlip = false;
				}
			}
		}

		companySetup = program.getCompanySetupInfo();
		Font normFont2 = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_HEADING");
		Font normFont = normFont2;
		// Portrait and handheld layouts use a smaller heading font; buttons, labels and edit
		// fields use the same fonts in every orientation.
		if (portrait || program.isPaxHandheld())
		{
			normFont = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_HEADING_SMALL");
		}
		Font bFont = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_BUTTONS");
		Font bBFont = program.getFont("BOLD", "SELECT_REPRINT_ORDER_BUTTONS");
		Font tFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_TEXT");

		Font eFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_EDIT_TEXT");
		
		headingFontSize = (int)normFont.size;
		buttonFontSize = (int)bFont.size;
		smallFontSize = (int)tFont.size;
		editFontSize = (int)eFont.size;
		typeface = bFont.typeface;
		boldTypeface = bBFont.typeface;
		
		buttonTextColor = program.getTextColor("SELECT_REPRINT_ORDER_BUTTONS");
		buttonSelectedTextColor = program.getTextColor("CUSTOMER_HISTORY_BUTTON_SELECTED");
		headingTextColor = program.getTextColor("SELECT_REPRINT_ORDER_HEADING");
		textColor = program.getTextColor("SELECT_REPRINT_ORDER_SCREEN");
		selectedTextColor = program.getTextColor("SELECT_REPRINT_ORDER_TILL_SELECTED");
		
		this.calendarBackgroundColor = program.getBackgroundColor("SELECT_REPRINT_ORDER_CALENDAR");
		this.calendarMonthColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_MONTH");
		this.calendarWeekNumberColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_WEEK_NUMBER");
		this.calendarFocusedMonthDateColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_FOCUSED_MONTH");
		this.calendarSelectedWeekBackgroundColor = program.getBackgroundColor("SELECT_REPRINT_ORDER_CALENDAR_SELECTED_WEEK");
		this.calendarUnfocusedMonthDateColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_UNFOCUSED_MONTH");
		
		// The device size is read for the configured orientation, so the percentages scale against
		// the right dimensions.
		Point p2 = program.getDeviceScreenSize(portrait, false);
		
		int screenWide = p2.x;
		int screenHigh = p2.y;
		
		// The multiply and divide happen in int before Math.round, so results are truncated: a
		// 1280-pixel screen at 33 percent gives 422 and not 422.4 rounded.
		this.viewWide = Math.round(screenWide * w / 100);
    viewHigh = Math.round(screenHigh * h / 100);
    viewTop = Math.round(screenHigh * top / 100);
    viewLeft = Math.round(screenWide * left / 100);
    
    row = viewHigh / 12;
    
    // With viewWide 1280 and pad 16, (1280 - 32) / 10 = 124, so the receipt column gets 372 and
    // the order column 868.
    this.receiptWidth = (viewWide - pad * 2) / 10 * 3;
    scrollWidth = (viewWide - pad * 2) / 10 * 7;
    // Portrait or handheld gives two tile columns: scrollWidth 868 gives tiles (868 - 32) / 2 =
    // 418 wide and 418 / 4 * 3 = 312 high, with text lines of 52.
    if (portrait || program.isPaxHandheld())
    {
    	row = viewHigh / 8;
    	
    	gridButtonWidth = (scrollWidth - pad * 2) / 2;
    	gridButtonHeight = gridButtonWidth / 4 * 3;
    	buttonLineHeight = gridButtonHeight / 6;
    	
    	buttonWidth = scrollWidth / 4;
    	buttonHeight = row / 10 * 8;
    }
    else
    {
    	// Landscape gives five tile columns: with scrollWidth 868, tiles are 836 / 5 = 167 wide
    	// and 41 * 3 = 123 high, with text lines of 20 and buttons 217 wide.
    	row = viewHigh / 12;
    	
    	gridButtonWidth = (scrollWidth - pad * 2) / 5;
    	gridButtonHeight = gridButtonWidth / 4 * 3;
    	buttonLineHeight = gridButtonHeight / 6;
    	buttonWidth = scrollWidth / 4;
    	buttonHeight = row / 2 * 2;
    }
    
    // Images are loaded at the final sizes, so a change to the size formulas above also changes
    // the size at which the images are requested.
    this.orderDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_BUTTON", this.gridButtonWidth, this.gridButtonHeight, "");
    this.orderSelectedDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_BUTTON_SELECTED_BUTTON", this.gridButtonWidth, this.gridButtonHeight, "");
    allUsersButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON", this.buttonWidth / 4 * 3, this.buttonHeight, program.getLiteral("view all users"));
    currentShiftButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON", this.buttonWidth, this.buttonHeight, "view current shift");
    pastReceiptsButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_SEARCH_BUTTON", this.buttonWidth / 4 * 3, this.buttonHeight, program.getLiteral("past receipts"));
    
    giftButtonOffDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_GIFT_BUTTON_OFF", 0, 0, "");
    giftButtonOnDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_GIFT_BUTTON_ON", 0, 0, "");
    acceptButtonOnDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_ACCEPT_BUTTON", this.buttonWidth, this.buttonHeight, "");
    tillButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_TILL_BUTTON", this.buttonWidth - pad, this.buttonHeight, "");
    tillButtonSelectedDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON", this.buttonWidth - pad, this.buttonHeight, "");

    printButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_PRINT_BUTTON", this.buttonWidth / 3 * 2, this.row, "print receipt");
    // The pressed print image is derived from the normal one, so the normal image must be loaded
    // first; the same goes for the pressed recreate-order image below.
    printButtonDownDrawable = program.getPressedStateImage("SELECT_REPRINT_ORDER_PRINT_BUTTON_DOWN", printButtonDrawable, true);
    
    recreateOrderButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_PRINT_BUTTON", this.buttonWidth / 3 * 2, this.row, "recreate order");
    recreateOrderButtonDownDrawable = program.getPressedStateImage("SELECT_REPRINT_ORDER_PRINT_BUTTON_DOWN", recreateOrderButtonDrawable, true);
		}

	/**
	 * Returns the ReprintSignatureSlip flag read in initialize, or false if the setting was
	 * missing.
	 */
	@Override
	public boolean reprintSignatureSlip()
	{
		return reprintSignatureSlip;
	}

	/**
	 * Serves the stored TillPanel objects themselves as grid cells, so the selected flags survive
	 * redraws and setTillSelected can compare panels by identity.
	 */
	public class TillsAdapter extends BaseAdapter
	{
		private Context context;
		private Vector tills;
		
	    public TillsAdapter(Context c, Vector list)
	    {
	    	context = c;
	    	tills = list;
	    }
	
	    public int getCount()
	    {
	    	if (tills == null)
	    		return 0;
	    	else
	    		return tills.size();
	    }
	
	    /**
	     * Items and ids are not used; the grid works only through getCount and getView.
	     */
	    public Object getItem(int position)
	    {
	    	return null;
	    }
	
	    public long getItemId(int position)
	    {
	    	return 0;
	    }
	    
	    /**
	     * The background image follows the panel's selected flag; the position argument is not
	     * used.
	     */
	    public void setBackground(TillPanel panel, int position)
	    {
    		if (panel.selected)
    			panel.setBackground(tillButtonSelectedDrawable);
    		else
    			panel.setBackground(tillButtonDrawable);
    		
    		panel.setFocusable(false);
	    }

	    /**
	     * Returns the stored panel for the position and refills its label, colors and size from
	     * the current selection, so a redraw after setTillSelected shows the new choice.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	TillPanel tillPanel = null;
    		// only the background needs updating when the recycled view is already this till
	    	if (convertView != null && convertView instanceof TillPanel)
	    	{
	    		tillPanel = (TillPanel)convertView;
	    		
	    		// A recycled view that is already this position's panel only needs its background
	    		// refreshed. Its label color stays as it was until the panel is fully rebuilt,
	    		// which setTillSelected forces by setting the adapter again.
	    		if (tillPanel.position == position)
	    		{
		    		setBackground(tillPanel, position);
		    		
		    		return tillPanel;
	    		}
	    		else
	    		{
	    			// A recycled view from another position is not reused; the stored panel for
	    			// this position is rebuilt in its place.
	    			tillPanel = (TillPanel)tills.get(position);
	    		}
	    	}
	    	else
	    	{
	    		convertView = (View)tills.get(position);
	    		if (convertView instanceof TillPanel)
	    		{
	    			tillPanel = (TillPanel)convertView;
	    		}
	    		else
	    		{
	    			// An entry that is not a TillPanel yields null.
	    			return null;
	    		}
	    	}
	    	
	    	// Old children are removed first, because the same stored panel is rebuilt on every
	    	// full redraw and would otherwise collect duplicate labels.
	    	tillPanel.removeAllViews();
    		tillPanel.setOrientation(LinearLayout.VERTICAL);
    		tillPanel.setLayoutParams(new AbsListView.LayoutParams(buttonWidth - pad, buttonHeight));
    		tillPanel.setPadding(0,0,0,0);
    		tillPanel.setFocusable(false);
    		
    		setBackground(tillPanel, position);
    		
    		TextView tillText = new TextView(context);

    		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonWidth - pad, buttonHeight / 2);
			params2.gravity = Gravity.CENTER;
			params2.setMargins(0, buttonHeight / 4, 0, buttonHeight / 4);
			tillText.setText(tillPanel.tillId);
			tillText.setGravity(Gravity.CENTER);
    		tillText.setTextSize(smallFontSize);
    		if (tillPanel.selected)
    			tillText.setTextColor(selectedTextColor);
    		else
    			tillText.setTextColor(buttonTextColor);
    		
    		tillText.setTypeface(typeface);
			tillPanel.addView(tillText, params2);
			
			// The click listener is attached again on every rebuild; each time it replaces the
			// earlier one, so a tap still calls setTillSelected once.
			tillPanel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setTillSelected((TillPanel)v);
				}
			});
			
    		return tillPanel;
	    }
 	}
	
	/**
	 * A till button that carries its display label, its grid position and whether it is the
	 * current choice.
	 */
	class TillPanel extends LinearLayout
	{
		boolean selected = false;
		String tillId;
		int position;
		
		public TillPanel(Context context, String id, int pos)
		{
			super(context);
			tillId = id;
			position = pos;
		}
	}

	/**
	 * An order tile that carries its order, its position in orderList and whether it is the
	 * current choice; copies made by OrdersAdapter share the order and position.
	 */
	public class OrderPanel extends LinearLayout
	{
		boolean selected = false;
		public Order order = null;
		int position = 0;
		
		public OrderPanel(Context context, Order name2, int pos)
		{
			super(context);
			order = name2;
			position = pos;
		}
	}

	/**
	 * Draws one tile per stored OrderPanel. Every cell is a new copy built from the stored panel's
	 * order and selected flag, so selection must always be changed on the stored panels.
	 */
	public class OrdersAdapter extends BaseAdapter
	{
		private Context context;
		private Vector orders;
		
	    public OrdersAdapter(Context c, Vector list)
	    {
	    	context = c;
	    	orders = list;
	    }

	    public int getCount()
	    {
	    	if (orders == null)
	    		return 0;
	    	else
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
	     * Checks that the current user may print another user's order: if the order's user
	     * differs, ignoring case, and hasAccess denies the right, it shows a message and hides the
	     * screen. Otherwise it opens the gift or normal reprint flow, and then it hides the
	     * screen.
	     */
	    public void orderSelected(View v)
    	{
	    	if (v.getClass() == OrderPanel.class)
	    	{
			  	OrderPanel panel = (OrderPanel)v;
			  	User user = program.getCurrentUser();
			  	Order order = panel.order;
			  	if (!order.user.equalsIgnoreCase(user.id))
			  	{
			  		if (!program.hasAccess(268435456L, false))
			  		{
			  			AlertDialog.Builder builder = new AlertDialog.Builder(null);
				    	builder.setTitle(program.getLiteral("You do not have access to print this order for Server") + ": " + order.user);
				    	builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
				    	builder.create().show();
				    	
				    	hide();
				    	return;
			  		}
			  	}
			  	
			  	order = panel.order;
			  	if (gift)
					{
						program.showSelectGiftItemsScreen(order.orderNumber + "");
					}
					else
					{
						program.showReceiptReprintOptions(order, gift);
					}
	    	}
				
				hide();
    	}

	    /**
	     * Same as the outer askReprintRemoteTicket: only an exact OrderPanel is passed to the
	     * core.
	     */
	    public void askReprintRemoteTicket(View v)
    	{
    	if (v.getClass() == OrderPanel.class)
    		{
    		OrderPanel panel = (OrderPanel)v;
    		Order order = panel.order;
    		program.askReprintRemoteTicket(order);
        }
    	}
	    
	    /**
	     * Ignores convertView and builds a new tile every time from the stored panel at this
	     * position; the stored panel itself is never placed in the grid.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
    		// The copy keeps the stored panel's position, which setOrderPanelSelected uses to find
    		// the stored panel again.
    		OrderPanel convertView2 = (OrderPanel)orders.get(position);
    		OrderPanel order = new OrderPanel(context, convertView2.order, position);
	    	order.selected = convertView2.selected;
	    	order.setOrientation(LinearLayout.VERTICAL);
    		order.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
    		order.setPadding(0,0,0,0);
    		if (order.selected)
    			order.setBackground(orderSelectedDrawable);
    		else
    			order.setBackground(orderDrawable);
    		order.setFocusable(false);
			
			// Handlers match the ones set in setOrders, because taps land on these copies and not
			// on the stored panels.
			order.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setOrderPanelSelected(v);
					program.setReprintReceipt(order.order.receiptNumber, order.order.orderNumber);
				}
			});
			order.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					askReprintRemoteTicket(v);
					
					return true;		
				}
			});

			// Date and time share the first text line half and half in landscape, and 60/40 in
			// portrait or on a handheld.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			params2.setMargins(0, 0, 0, 0);
			params2.gravity = Gravity.LEFT;
			if (portrait || program.isPaxHandheld())
			{
				params2 = new LinearLayout.LayoutParams(gridButtonWidth / 10 * 6, buttonLineHeight);
				params2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			}

			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			params3.setMargins(0, 0, 0, 0);
			params3.gravity = Gravity.RIGHT;
			if (portrait || program.isPaxHandheld())
			{
				params3 = new LinearLayout.LayoutParams(gridButtonWidth / 10 * 4, buttonLineHeight);
				params3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			}
			
			// The date and time line gets extra top space: half a text line in landscape and a
			// third in portrait or on a handheld.
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
			params4.setMargins(0, buttonLineHeight / 2, 0, 0);
			params4.gravity = Gravity.LEFT;
			if (portrait || program.isPaxHandheld())
			{
				params4 = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
				params4.setMargins(0, buttonLineHeight / 3, 0, 0);
				params4.gravity = Gravity.LEFT;
			}

			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
			params5.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

			LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
			params6.setMargins(0, 0, 0, buttonLineHeight / 2);
			params6.gravity = Gravity.LEFT;
			if (portrait || program.isPaxHandheld())
			{
				params6 = new LinearLayout.LayoutParams(gridButtonWidth - gridButtonWidth / 8, buttonLineHeight / 2 * 3);
				params6.setMargins(0, 0, 0, 0);
				params6.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			}

			LinearLayout layout = new LinearLayout(context);
			layout.setFocusable(false);
			layout.setClickable(false);
			
			TextView dateText = new TextView(context);
			// The tile lines, top to bottom, are date and time, table or order number, server,
			// customer and total, each colored for the selected state.
			dateText.setText(dateFormat.format(order.order.created));
			if (order.selected)
				dateText.setTextColor(buttonSelectedTextColor);
			else
				dateText.setTextColor(buttonTextColor);
			
			dateText.setTypeface(boldTypeface);
			dateText.setTextSize(buttonFontSize);
			dateText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			dateText.setPadding(gridButtonWidth / 8, 0, 0, 0);
			layout.addView(dateText, params2);
			
			TextView timeText = new TextView(context);
			timeText.setText(timeFormat.format(order.order.created));
			if (order.selected)
				timeText.setTextColor(buttonSelectedTextColor);
			else
				timeText.setTextColor(buttonTextColor);
			
			timeText.setTypeface(boldTypeface);
			timeText.setTextSize(buttonFontSize);
			timeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			if (portrait || program.isPaxHandheld())
				timeText.setPadding(0, 0, 0, 0);
			else
				timeText.setPadding(gridButtonWidth / 8, 0, 0, 0);
			layout.addView(timeText, params3);
			
			order.addView(layout, params4);
			
			// A non-empty table name is shown in place of the order number.
			if (order.order.table != null && order.order.table.isEmpty() == false)
			{
				TextView orderText2 = new TextView(context);
				orderText2.setText(order.order.table);
				if (order.selected)
					orderText2.setTextColor(buttonSelectedTextColor);
				else
					orderText2.setTextColor(buttonTextColor);
				orderText2.setTextSize(buttonFontSize);
				orderText2.setTypeface(typeface);
				orderText2.setPadding(gridButtonWidth / 8, 0, 0, 0);
				orderText2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				order.addView(orderText2, params5);
			}
			else
			{
				TextView orderText2 = new TextView(context);
				orderText2.setText(order.order.orderNumber + "");
				if (order.selected)
					orderText2.setTextColor(buttonSelectedTextColor);
				else
					orderText2.setTextColor(buttonTextColor);
				orderText2.setTextSize(buttonFontSize);
				orderText2.setTypeface(typeface);
				orderText2.setPadding(gridButtonWidth / 8, 0, 0, 0);
				orderText2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				order.addView(orderText2, params5);
			}

			// The order's user field is shown as the server line.
			TextView serverText = new TextView(context);
			serverText.setText(order.order.user);
			if (order.selected)
				serverText.setTextColor(buttonSelectedTextColor);
			else
				serverText.setTextColor(buttonTextColor);
			
			serverText.setTextSize(buttonFontSize);
			serverText.setTypeface(typeface);
			serverText.setPadding(gridButtonWidth / 8, 0, 0, 0);
			serverText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			order.addView(serverText, params5);
			
			String customerCompanyString = "";
		
			//customer name: company, then contact, then first and last name, then code
			if (order.order.customer != null)
			{
				// The first non-blank value wins: company name, then contact, then first and last
				// name joined, then the customer code. With blank company and contact and empty
				// first and last names, the code is shown; without a customer the line stays
				// empty.
				customerCompanyString = order.order.customer.companyName.trim();
				if (customerCompanyString == null || customerCompanyString.length() == 0)
					customerCompanyString = order.order.customer.contact.trim();
          
          if (customerCompanyString == null || customerCompanyString.length() == 0)
          	customerCompanyString = (order.order.customer.first + " " + order.order.customer.last).trim();
          
          if (customerCompanyString == null || customerCompanyString.length() == 0)
          	customerCompanyString = order.order.customer.code;
			}
			TextView customerNameText = new TextView(context);
			customerNameText.setText(customerCompanyString);
			if (order.selected)
				customerNameText.setTextColor(buttonSelectedTextColor);
			else
				customerNameText.setTextColor(buttonTextColor);
			customerNameText.setTextSize(buttonFontSize);
			customerNameText.setTypeface(typeface);
			customerNameText.setPadding(gridButtonWidth / 8, 0, 0, 0);
			customerNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			order.addView(customerNameText, params5);
			
			TextView totalText = new TextView(context);
			
			// When the order has a gratuity tender and the company country code is IL, the tile
			// shows the tendered sum and the order total. Tenders of 45.00 and 5.00 with total 45
			// show "50.00 (45.0 w/o tip)", where the total is printed unformatted.
			if (hasGratuityTender(order.order) && companySetup != null && companySetup.country != null && companySetup.country.compareToIgnoreCase("IL") == 0)
			{
				totalText.setText(decimal.format(getTenderedTotal(order.order)) + " (" + order.order.total + " " + program.getLiteral("w/o tip") + ")");
			}
			else
			{
				totalText.setText(decimal.format(order.order.total));
			}

			totalText.setTextSize(buttonFontSize);
			totalText.setTypeface(typeface);
			if (order.selected)
				totalText.setTextColor(buttonSelectedTextColor);
			else
				totalText.setTextColor(buttonTextColor);
			
			totalText.setPadding(gridButtonWidth / 8, 0, 0, 0);
			totalText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			order.addView(totalText, params6);
    		return order;
	    }
 	}

/**
 * Returns 1 when the first order was invoiced before the second and -1 when after, so later
 * invoices sort first; equal dates give 0.
 */
class OrderSort implements Comparator
{
	// most recently invoiced orders first
	public int compare(Object o1, Object o2)
	{
		Order n1 = null;
		Order n2 = null;
		int result = 0;
		
		// Objects that are not exactly Order compare as equal, so a stable sort leaves them where
		// they are.
		if (o1.getClass() != Order.class) return 0;
		if (o2.getClass() != Order.class) return 0;
		
		n1 = (Order)o1;
		n2 = (Order)o2;
		
		// If an invoice date is null, the exception is caught, both order ids are printed and the
		// pair compares as equal.
		try
		{
			if (n1.dateInvoiced.before(n2.dateInvoiced))
			{
				result = 1;
			}
			if (n1.dateInvoiced.after(n2.dateInvoiced))
			{
				result = -1;
			}
		}
		catch (Exception e)
		{
			System.out.println("NULL POINTER - ORDER " + n1.orderId + " and ORDER " + n2.orderId);
		}
		
		return result;
	}
}

/**
 * Orders sort by order id as text, ignoring case, so "10" comes before "9".
 */
class OrderSortAlpha implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		Order n1 = null;
		Order n2 = null;
		if (o1.getClass() != Order.class) return 0;
		if (o2.getClass() != Order.class) return 0;
		
		n1 = (Order)o1;
		n2 = (Order)o2;
		
		return n1.orderId.compareToIgnoreCase(n2.orderId);
	}
}
}
