/*
 * Shows a panel for picking a past order and reprinting its receipt. A receipt preview sits on the
 * left; on the right is a sortable, filterable list of order rows with buttons, plus a search form
 * for choosing a till, a business date and a card's last four digits. initialize must run first:
 * it reads placement and theme settings, sizes everything from the device screen and attaches the
 * hidden root frame to the host. setOrders turns a vector of orders into OrderPanel rows and calls
 * buildScreen, while heading taps change sortBy or sortDown and rerun filterOrders, which re-sorts
 * the shared allOrders vector with one of the Comparator classes. The all-users button and the
 * search form only call the host's order queries; the list itself changes only when setOrders or
 * filterOrders runs.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.Till;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class SelectReprintOrderListViewGP implements SelectReprintOrderScreenBase
{
	/**
	 * Host object through which every context, literal, font, colour, image, permission check and
	 * order query is obtained.
	 */
	AccuPOSCore program = null;
	/**
	 * OrderPanel rows currently placed in ordersLayout; rebuilt by setOrders and filterOrders,
	 * cleared by loadOrdersList.
	 */
	Vector ordersList = null;
	/**
	 * Root frame attached to the host in initialize; its visibility is what hide changes and
	 * isShowing reports.
	 */
	FrameLayout main = null;
	/**
	 * Horizontal container holding the receipt pane and the list pane; showSearchScreen empties it
	 * and puts the search form in their place.
	 */
	LinearLayout viewLayout = null;
	LinearLayout mainView = null;
	LinearLayout headingView = null;
	LinearLayout receiptLayout = null;
	ScrollView receiptScroll = null;
	ImageView receiptView = null;
	ScrollView ordersScroll = null;
	LinearLayout ordersLayout = null;
	/**
	 * Filter box recreated by every buildHeading call; each text change reruns filterOrders with
	 * the full text.
	 */
	EditText filterEdit = null;
	LinearLayout searchMain = null;
	LinearLayout searchPanel = null;
	LinearLayout tillSelectPanel = null;
	LinearLayout dateSelectPanel = null;
	LinearLayout searchButtonPanel = null;
	Button searchButton = null;
	GridView tillList = null;
	TillsAdapter tillsAdapter = null;
	EditText cardLastFourEditText = null;
	Drawable arrowDownImage = null;
	Drawable arrowUpImage = null;
	Drawable blankImage = null;
	Drawable printDrawable = null;
	Drawable printDownDrawable = null;
	Drawable tableViewBackgroundDrawable = null;
	Drawable listViewBackgroundDrawable = null;
	Drawable thumbViewBackgroundDrawable = null;
	Drawable viewButtonBackgroundDrawable = null;
	Drawable giftButtonOffDrawable = null;
	Drawable giftButtonOnDrawable = null;
	Drawable allUsersButtonDrawable = null;
	Drawable currentShiftButtonDrawable = null;
	Drawable pastReceiptsButtonDrawable = null;
	Drawable tillButtonDrawable = null;
	Drawable tillButtonSelectedDrawable = null;
	Drawable acceptButtonOnDrawable = null;
	/**
	 * Receipt bitmap last passed to setReceiptImage, cropped to at most 570 pixels wide.
	 */
	Bitmap receiptImage = null;
	Button viewButton = null;
	/**
	 * Placement values read from initialize parms as percentages of the device screen size, not
	 * pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the panel derived from the percentages; for example Width 75 on a
	 * 1280-pixel-wide screen gives viewWide 960.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * One twelfth of the screen height; the search form's heights are multiples and fractions of
	 * it.
	 */
	int row = 0;
	int pad = 16;
	/**
	 * Defaults only; initialize replaces both from the screen size.
	 */
	int buttonWidth = 120;
	int buttonHeight = 100;
	int functionHeadingFontSize = 20;
	int headingTextColor = Color.WHITE;
	int headingRowColor = Color.WHITE;
	int buttonTextColor = Color.WHITE;
	int selectedTextColor = Color.WHITE;
	int calendarBackgroundColor = Color.BLACK;
	int calendarMonthColor = Color.WHITE;
	int calendarWeekNumberColor = Color.WHITE;
	int calendarFocusedMonthDateColor = Color.WHITE;
	int calendarSelectedWeekBackgroundColor = Color.CYAN;
	int calendarUnfocusedMonthDateColor = Color.WHITE;

	/**
	 * Split of viewWide set in initialize: receiptWidth is 5/20 and scrollWidth 15/20, with the
	 * integer division done first, so viewWide 1000 gives 250 and 750.
	 */
	int scrollWidth = 0;
	int receiptWidth = 0;
	/**
	 * Cleared only when the Orientation parameter is Landscape; it changes column contents, button
	 * widths and fonts.
	 */
	boolean portrait = true;
	Font headingFont = null;
	int fontSize = 14;
	int headingFontSize = 20;
	int buttonFontSize = 20;
	int smallFontSize = 20;
	int editFontSize = 20;
	Typeface typeface = null;
	Typeface bold = null;
	int background = 0;
	int textColor = Color.WHITE;
	int evenRowColor = 0;
	int oddRowColor = 0;
	int selectedColor = Color.BLUE;
	/**
	 * Row currently expanded with print and gift controls; setOrderSelected unmarks the previous
	 * one, so at most one row is marked selected.
	 */
	OrderPanel selectedPanel = null;
	/**
	 * Orders last passed to setOrders; sortOrders sorts this same vector in place, so the caller's
	 * vector is reordered as well.
	 */
	Vector allOrders = null;
	/**
	 * Till buttons for the search form, with "All Tills" at index 0; the same vector backs
	 * tillsAdapter.
	 */
	Vector tillPanels = null;
	/**
	 * Column currently sorted on, matched case-insensitively by sortOrders and showSortByImage;
	 * setOrders resets it to TimeOpen.
	 */
	String sortBy = "TimeOpen";
	/**
	 * Sort direction read by every comparator at compare time, so flipping it affects the next
	 * sort; setSortByName flips it when the same column is tapped twice.
	 */
	boolean sortDown = true;
	/**
	 * Tracked here because toggleSoftInput reports nothing back; the filter box's touch handler
	 * uses it to alternate between showing and hiding.
	 */
	boolean keyBoardShowing = false;
	boolean reprintSignatureSlip = false;
	/**
	 * Flipped by the first button in buildScreen; it decides which image that button shows and
	 * whose orders the next query asks for.
	 */
	boolean showAllUserOrders = false;
	/**
	 * Set once the search button is pressed; from then on buildScreen gives the first button the
	 * all-users image and clears showAllUserOrders.
	 */
	boolean showTillOrders = false;
	/**
	 * Gift receipt choice made with the selected row's toggle; setOrderSelected resets it to
	 * false.
	 */
	boolean gift = false;
	Calendar calendar = null;
	/**
	 * Pattern hh:mm gives a 12-hour clock time with no AM/PM marker, used in the Time Open column.
	 */
	SimpleDateFormat timeFormat = null;
	
	/**
	 * Stores only the host; no views exist until initialize creates main, and buildScreen
	 * dereferences main, so initialize must run first.
	 */
	public SelectReprintOrderListViewGP (AccuPOSCore p)
	{
		program = p;
		timeFormat = new SimpleDateFormat("hh:mm");
	}

	/**
	 * Hides the root frame but leaves it attached, and also drops the soft keyboard.
	 */
	public void hide()
	{
		if(main != null)
			main.setVisibility(View.INVISIBLE);
		hideKeyboard();
	}

	/**
	 * Hides the keyboard only when the input method is active on filterEdit, but clears the
	 * tracking flag in every case.
	 */
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive(filterEdit))
		{
			imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
			filterEdit.clearFocus();
		}
		keyBoardShowing = false;
	}

	/**
	 * toggleSoftInput flips the keyboard rather than forcing a state, so the flag set here is the
	 * only record that it was asked to show.
	 */
	public void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		keyBoardShowing = true;
	}

	private boolean isKeyboardShowing()
	{
		return keyBoardShowing;
	}

	/**
	 * True only after initialize has created main and while it is visible.
	 */
	public boolean isShowing()
	{
		if((main != null) && (main.getVisibility() == View.VISIBLE))
			return true;
		return false;
	}
	
	/**
	 * Rebuilds the till buttons from scratch, so each visit to the search form starts with "All
	 * Tills" selected. Each later till gets position i + 1 because index 0 is the All Tills entry.
	 * A till whose name is Master (any case) is labelled with the Master Till literal. Every other
	 * till is labelled with the Till literal, a space and its name, which is the prefix
	 * getTillSelected strips again; for example, name 3 gives label "Till 3" and a search value of
	 * "3".
	 */
	private void loadTillOptions()
	{
		tillPanels = new Vector();
		TillPanel tillPanel = new TillPanel(program.getContext(), program.getLiteral("All Tills"), 0);
		tillPanel.selected = true;
		tillPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTillSelected((TillPanel)v);
			}
		});
		tillPanels.add(tillPanel);
		// Splits the host's till data into one string per Till element, each of which the Till
		// constructor parses.
		Vector tills = Utility.getElementList("Till", program.getTillsData(false));
		int tillCount = tills.size();
		for (int i = 0; i < tillCount; i++)
		{
			String s = (String)tills.get(i);
			Till till = new Till(s);
			String tillId;
			if (till.name.compareToIgnoreCase("Master") == 0)
				tillId = program.getLiteral("Master Till");
			else
				tillId = program.getLiteral("Till") + " " + till.name;
			// Position is compared with the grid position in TillsAdapter.getView to decide
			// whether a recycled cell can be reused.
			tillPanel = new TillPanel(program.getContext(), tillId, i + 1);
			tillPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTillSelected((TillPanel)v);
				}
			});
			tillPanels.add(tillPanel);
		}
	}
	
	/**
	 * Radio-style selection: only the tapped panel stays selected. The adapter is then reset so
	 * every cell is redrawn with its new background and text colour.
	 */
	void setTillSelected(TillPanel tillPanel)
	{
		// Saved before setAdapter, which returns the grid to its first item; setSelection restores
		// it so the grid does not jump back to the top.
		int position = tillList.getFirstVisiblePosition();
		int tillCount = tillPanels.size();
		for(int i=0; i<tillCount; i++)
		{
			TillPanel p = (TillPanel)(tillPanels.get(i));
			if (p == tillPanel)
				p.selected = true;
			else
				p.selected = false;			
		}
		tillsAdapter.notifyDataSetChanged();
		tillList.invalidateViews();
		tillList.setAdapter(tillsAdapter);
		tillList.setSelection(position);
	}
	
	/**
	 * Turns the selected panel's label back into a search value: "All" for the All Tills entry,
	 * otherwise the label with the Till literal and its space removed. Returns an empty string
	 * before the search form has been opened or when no panel is selected.
	 */
	public String getTillSelected()
	{
		String tillSelected = "";
		
		if(tillPanels == null)
			return tillSelected;
		int tillCount = tillPanels.size();
		for (int i = 0; i < tillCount; i++)
		{
			TillPanel p = (TillPanel)(tillPanels.get(i));
			if(p.selected)
			{
				tillSelected = p.tillId;
				if(tillSelected.compareToIgnoreCase(program.getLiteral("All Tills")) == 0)
					tillSelected = "All";
				else
				{
					tillSelected = tillSelected.replace(program.getLiteral("Till") + " ", "");
				}
				break;
			}
		}
		return tillSelected;
	}

	/**
	 * Takes a new order set and rebuilds the screen from it. It resets the keyboard flag and the
	 * sort column (but not sortDown), clears the filter, sorts, and makes one row for each order
	 * that is neither void nor rejected and has a non-zero receipt number. It finishes by posting
	 * message code 28 to the host's message handler.
	 */
	public void setOrders(Vector orders)
	{
		if(ordersList != null)
			ordersList.removeAllElements();
		else
			ordersList = new Vector();
		keyBoardShowing = false;
		// Assigned before the filter text is cleared, because clearing it fires the TextWatcher,
		// which runs filterOrders over allOrders.
		allOrders = orders;
		sortBy = "TimeOpen";
		if((filterEdit != null) && !filterEdit.getText().toString().isEmpty())
			filterEdit.setText("");

		sortOrders();
		Order o;
		int orderCount = allOrders.size();
		for(int i=0; i<orderCount; i++)
		{
			o = (Order)allOrders.elementAt(i);
			if (isVoidedOrder(o))
				continue;
			if (o.receiptNumber == 0)
				continue;
			// The position is the index in allOrders, so skipped orders leave gaps in the numbers
			// that OrderPanel uses for even/odd row colours.
			OrderPanel orderPanel = new OrderPanel(program.getContext(), o, i);
			orderPanel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					setOrderSelected((OrderPanel)v);
					hideKeyboard();
				}
			});
			orderPanel.setOrientation(LinearLayout.HORIZONTAL);
			// Rows are scrollWidth wide, the width of the list pane, so the column percentages in
			// buildLayout line up with the heading.
			AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);
			orderPanel.setLayoutParams(lp2);
			orderPanel.setPadding(0, 5, 0, 0);
			ordersList.add(orderPanel);
		}
		buildScreen();
		program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
	}
	
	/**
	 * Re-sorts allOrders and rebuilds the rows, keeping voided orders out. An order matches when
	 * it has a table and the filter is empty or appears in the table name (case-insensitive), or
	 * when any tender's card number contains the filter (case-sensitive). With an empty filter
	 * every order that has a table or at least one tender matches, since any string contains the
	 * empty string. For example, filter "12" matches table "T12" and a card number ending in 1234.
	 */
	public void filterOrders(String filter)
	{
		Order o = null;
		boolean matches = false;
		
		sortOrders();
		int orderCount = allOrders.size();
		int orderId = 0;
		ordersList.removeAllElements();
		ordersList = new Vector();
		for(int i = 0; i<orderCount; i++)
		{
			o = (Order)allOrders.elementAt(i);
			if (isVoidedOrder(o))
				continue;
			if ((o.table != null) && (filter.isEmpty() || (o.table.toLowerCase().contains(filter.toLowerCase()))))
				matches = true;
			if((o.tenderings != null) && (o.tenderings.size() > 0))
			{
				int tenderCnt = o.tenderings.size();
				for (int j = 0; j < tenderCnt; j++)
				{
					Tender t = (Tender)o.tenderings.get(j);
					if (t.cardNumber.contains(filter))
						matches = true;	
				}
			}
			if(!matches)
				continue;
			// Reset only after a match, because non-matching orders skip this line with the flag
			// still false.
			matches = false;
			// Numbered by matching rows only, so the even/odd colours alternate evenly in the
			// filtered list.
			final OrderPanel orderPanel = new OrderPanel(program.getContext(), o, orderId++);
			orderPanel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					setOrderSelected((OrderPanel)v);
					hideKeyboard();
				}
			});
			orderPanel.setOrientation(LinearLayout.HORIZONTAL);
			AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);
			orderPanel.setLayoutParams(lp2);
			orderPanel.setPadding(0, 5, 0, 0);
			ordersList.add(orderPanel);
		}
		// Rows are swapped inside the existing ordersLayout instead of rebuilding the screen, so
		// the heading and filter box keep their state.
		ordersLayout.removeAllViews();
		int orderPanelCount = 0;
		if(ordersList != null)
			orderPanelCount = ordersList.size();
		for (int i = 0; i < orderPanelCount; i++)
		{
			OrderPanel op = (OrderPanel)(ordersList.elementAt(i));
			ordersLayout.addView(op);
		}
		ordersLayout.requestLayout();
		// When focus is elsewhere, for instance after a heading tap, it moves back to the filter
		// box with the cursor at the end; filter "ab" puts the cursor at 2.
		View focusView = program.getActivity().getCurrentFocus();
		if((focusView == null) || (focusView != filterEdit))
		{
			int position = 0;
			if((filter != null) && !filter.isEmpty())
				position = filter.length();
			filterEdit.setSelection(position);
			filterEdit.requestFocus();
		}
	}
	
	/**
	 * Returns true at the first non-null tender whose type is Y and whose status is not V,
	 * ignoring case; no tender list means false.
	 */
	private boolean hasPaymentOnAccountTender(Order order)
	{
		boolean hasTick = false;
		int tenderCount = 0;
		if (order.tenderings != null)
			tenderCount = order.tenderings.size();
		for (int i = 0; i < tenderCount; i++)
		{
			Tender tender = (Tender)order.tenderings.get(i);
			if ((tender != null) && ((tender.type.compareToIgnoreCase("Y") == 0)) && (tender.status.compareToIgnoreCase("V") != 0))
			{
				hasTick = true;
				break;
			}
		}
		return hasTick;
	}

	/**
	 * Void and Rejected statuses count as voided, ignoring case; a null order counts as not
	 * voided.
	 */
	private boolean isVoidedOrder(Order order)
	{
		boolean void_it = false;
		if(order == null)
			return void_it;
		if((order.status.compareToIgnoreCase("Void") == 0) || (order.status.compareToIgnoreCase("Rejected") == 0))
			void_it = true;
		return void_it;
	}

	/**
	 * Clears the rows and asks the host for the current user's orders with no till or date, then
	 * builds the screen from ordersList as it stands after that call.
	 */
	public void show()
	{
		loadOrdersList();
		buildScreen();
	}
	
	/**
	 * Rebuilds the whole view tree on every call. main holds viewLayout, which places the receipt
	 * pane (receiptWidth) beside the list pane mainView (scrollWidth). mainView stacks the heading
	 * (7% of viewHigh), the scrolling rows (76%), an empty strip half a button high and the row of
	 * two buttons. With viewHigh 800 the heading is 56 and the list 608 pixels high. buildHeading
	 * recreates filterEdit here, which is why focus is re-enabled on it at the end.
	 */
	public void buildScreen()
	{
		main.removeAllViews();
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		mainView.setBackgroundColor(background);
		mainView.setOrientation(LinearLayout.VERTICAL);
		
		ordersScroll = new ScrollView(program.getContext());
		ordersScroll.setFocusable(false);
		ordersScroll.setBackgroundColor(background);
		ordersScroll.setPadding(10, 10, 10, 10);

		// Detaches the old rows, because each OrderPanel is re-added to the new layout below and a
		// view can have only one parent.
		if(ordersLayout != null)
			ordersLayout.removeAllViews();
		ordersLayout = new LinearLayout(program.getContext());
		ordersLayout.setOrientation(LinearLayout.VERTICAL);
		ordersLayout.setBackgroundColor(Color.WHITE);
		// An empty listener makes the layout clickable, so taps on blank space between rows are
		// consumed there.
		ordersLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		receiptScroll = new ScrollView(program.getContext());
		
		receiptLayout = new LinearLayout(program.getContext());
		receiptLayout.setOrientation(LinearLayout.VERTICAL);
		receiptLayout.setBackgroundColor(Color.WHITE);

		receiptView = new ImageView(program.getContext());
		LinearLayout Horizontal = new LinearLayout(program.getContext());
		Horizontal.setFocusable(false);
		Horizontal.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout Horizontal2 = new LinearLayout(program.getContext());
		Horizontal2.setFocusable(false);
		Horizontal2.setOrientation(LinearLayout.HORIZONTAL);

		// Toggles between the current user's orders and all users' orders. Asking for all users
		// goes through the host's access check with the permission value shown, and the host warns
		// when access is refused.
		Button P = new Button(program.getContext());
		P.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		P.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				showAllUserOrders = ! showAllUserOrders;
				if(!showAllUserOrders)
					program.getFilteredOrders(program.getCurrentUser().id, "", null, true);
				else if(showAllUserOrders)
				{
					if(program.hasAccess(268435456L, false))
						program.getFilteredOrders("All", "", null, true);
					else
						program.warnNoLoadAccess();
				}
			}
		});

		Button search = new Button(program.getContext());
		search.setBackground(pastReceiptsButtonDrawable);
		search.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showSearchScreen();
			}
		});
		// After a search has run, the first button always shows the all-users image, and the flag
		// is cleared so its next tap asks for all users.
		if(showTillOrders)
		{
			String tillId = "";
			if(getTillSelected().compareToIgnoreCase("All") == 0)
				tillId = program.getLiteral("Tills");
			else
				tillId = program.getLiteral("Till");
			SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yy");
			P.setBackground(allUsersButtonDrawable);
			showAllUserOrders = false;
		}
		else if(showAllUserOrders)
			P.setBackground(currentShiftButtonDrawable);
		else
			P.setBackground(allUsersButtonDrawable);

		// Both buttons share one size with a left margin of pad, laid out side by side in
		// Horizontal2.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		lp3.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		lp3.setMargins(pad, 0, 0, 0);
		Horizontal2.addView(P, lp3);

		LinearLayout.LayoutParams lp3a = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		lp3a.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		lp3a.setMargins(pad, 0, 0, 0);
		Horizontal2.addView(search, lp3a);
		
		headingView = new LinearLayout(program.getContext());
		headingView.setOrientation(LinearLayout.HORIZONTAL);
		headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT));
		headingView.setPadding(5, 5, 5, 5);
		headingView.setBackgroundColor(headingRowColor);
		headingView.setFocusable(false);
		buildHeading();

		// Heading height is 7% of viewHigh; for example, 800 gives 56.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round(viewHigh * 0.07));
		lp.gravity = Gravity.TOP;
		mainView.addView(headingView, lp);

		int orderPanelCount = 0;
		if(ordersList != null)
			orderPanelCount = ordersList.size();
		for(int i=0; i<orderPanelCount; i++)
		{
			OrderPanel op = (OrderPanel)(ordersList.elementAt(i));
			ordersLayout.addView(op);
		}

		// add orders to scroll view
		lp = new LinearLayout.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);
		ordersScroll.addView(ordersLayout, lp);

		// The rows scroll inside 76% of viewHigh; the remaining 17% holds the spacer strip and the
		// button row.
		lp = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round(viewHigh * 0.76));
		lp.gravity = Gravity.TOP;
		mainView.addView(ordersScroll, lp);
		
		// Horizontal has no children and only spaces the buttons half a button height below the
		// list.
		lp = new LinearLayout.LayoutParams(viewWide, buttonHeight / 2);
		lp.gravity = Gravity.LEFT|Gravity.TOP;
		lp.setMargins(0, 0, 0, 0);
		mainView.addView(Horizontal, lp);
				
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.LEFT|Gravity.TOP;
		lp2.setMargins(0, 0, 0, 0);
		mainView.addView(Horizontal2, lp2);

		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		// The receipt pane has a fixed receiptWidth by viewHigh size, while the image wraps its
		// content and uses adjustViewBounds to keep the bitmap's aspect ratio.
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(receiptWidth, viewHigh);
		lp4.setMargins(0, 0, 0, 0);
		receiptView.setLayoutParams(lp);
		receiptView.setAdjustViewBounds(true);
		// Padding is one twentieth of the pane width on every side, with integer division;
		// receiptWidth 250 gives 12 pixels.
		receiptView.setPadding(receiptWidth / 20, receiptWidth / 20, receiptWidth / 20, receiptWidth / 20);
		receiptScroll.addView(receiptView, lp);
		receiptScroll.setHorizontalScrollBarEnabled(false);
		receiptScroll.setVerticalScrollBarEnabled(false);

		receiptLayout.addView(receiptScroll, lp4);
		
		// install layout
		viewLayout = new LinearLayout(program.getContext());
		viewLayout.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LinearLayout.LayoutParams(receiptWidth, viewHigh);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.LEFT|Gravity.TOP;
		viewLayout.addView(receiptLayout, lp);
		lp = new LinearLayout.LayoutParams(scrollWidth, viewHigh);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.TOP;
		viewLayout.addView(mainView, lp);
		
		// install main screen
		lp = new LinearLayout.LayoutParams(viewWide, viewHigh);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.TOP;
		
		main.addView(viewLayout, lp);
		main.setVisibility(View.VISIBLE);
		// Raises the frame above its sibling views in the host so the panel is drawn on top.
		main.bringToFront();
		mainView.invalidate();
		// buildHeading creates the filter box unfocusable so it cannot grab focus or the keyboard
		// while the screen is built; this re-enables it.
		filterEdit.setFocusable(true);
	}
	
	/**
	 * Builds the heading row. Each sortable column comes from showSortByImage, which adds a
	 * sort-arrow image and returns the label width, then the label is added after it. The column
	 * shares of scrollWidth are 12% for order/table, 8% server, 10.5% time, 14% customer, 11%
	 * filter box, 6% type and 9% due. Tapping a label calls setSortByName; the customer label
	 * sorts by Address and the type label by CarryOut. Each call replaces filterEdit with a new,
	 * empty box.
	 */
	private void buildHeading()
	{
		if(headingView != null)
			headingView.removeAllViews();
		else
		{
			headingView = new LinearLayout(program.getContext());
			headingView.setOrientation(LinearLayout.HORIZONTAL);
			headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT));
			headingView.setPadding(5, 5, 5, 5);
			headingView.setBackgroundColor(headingRowColor);
			headingView.setFocusable(false);
		}
		TextView v4 = new TextView(program.getContext());
		v4.setText(program.getLiteral("Order ID") + "/" + program.getLiteral("Table"));
		// A share of scrollWidth, for example 750 × 0.12 = 90 pixels, handed to showSortByImage,
		// which returns the label width.
		int scrollOffset = (int)Math.round(scrollWidth * 0.12);
		scrollOffset = showSortByImage("OrderID", v4, scrollOffset, headingFont);
		v4.setTextColor(headingTextColor);
		v4.setTextSize((int)headingFont.size);
		v4.setTypeface(headingFont.typeface);
		v4.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scrollOffset, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
		// Only the first column gets a left margin, a fifth of the button height, to indent the
		// row.
		lp.setMargins(buttonHeight / 5, 0, 0, 0);
		headingView.addView(v4, lp);
		v4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortByName("OrderID");
			}
		});

		TextView v6 = new TextView(program.getContext());
		v6.setText(program.getLiteral("Server"));
		scrollOffset = (int)Math.round(scrollWidth * 0.08);
		scrollOffset = showSortByImage("Server", v6, scrollOffset, headingFont);
		v6.setTextColor(headingTextColor);
		v6.setTextSize((int)headingFont.size);
		v6.setTypeface(headingFont.typeface);
		v6.setGravity(Gravity.RIGHT);
		lp = new LinearLayout.LayoutParams(scrollOffset, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
		headingView.addView(v6, lp);
		v6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortByName("Server");
			}
		});

		TextView v2 = new TextView(program.getContext());
		v2.setText(program.getLiteral("Time Open"));
		scrollOffset = (int)Math.round(scrollWidth * 0.105);
		scrollOffset = showSortByImage("TimeOpen", v2, scrollOffset, headingFont);
		v2.setTextColor(headingTextColor);
		v2.setTextSize((int)headingFont.size);
		v2.setTypeface(headingFont.typeface);
		v2.setGravity(Gravity.RIGHT);
		lp = new LinearLayout.LayoutParams(scrollOffset, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
		headingView.addView(v2, lp);
		v2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortByName("TimeOpen");
			}
		});

		TextView v3 = new TextView(program.getContext());
		v3.setText(program.getLiteral("Customer / Addr"));
		scrollOffset = (int)Math.round(scrollWidth * 0.14);
		scrollOffset = showSortByImage("Customer", v3, scrollOffset, headingFont);
		v3.setTextSize((int)headingFont.size);
		v3.setTextColor(headingTextColor);
		v3.setTypeface(headingFont.typeface);
		v3.setGravity(Gravity.LEFT);
		lp = new LinearLayout.LayoutParams(scrollOffset, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
		headingView.addView(v3, lp);
		v3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortByName("Address");
			}
		});
		
		// filter
		filterEdit = new EditText(program.getContext());
		filterEdit.setBackgroundColor(Color.WHITE);
		filterEdit.setTextSize((int)headingFont.size);
		filterEdit.setTextColor(Color.BLACK);
		filterEdit.setTypeface(headingFont.typeface);
		filterEdit.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		filterEdit.setPadding(10, 0, 10, 0);
		filterEdit.setSingleLine();
		// The filter box is 11% of scrollWidth wide and 4% of viewHigh tall, sitting between the
		// Customer and Type columns.
		lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.11), (int)Math.round(viewHigh * 0.04));
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
		headingView.addView(filterEdit, lp);
		filterEdit.setFocusable(false);
		// The Enter key is swallowed so the single-line box never submits or moves focus;
		// filtering happens in the TextWatcher instead.
		filterEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					return true;
				return false;
			}
		});
		// Next and Done actions and Enter key events are consumed; other actions without a key
		// event return false and get default handling.
		filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE))
				{
					
					return true;
				}
				else if (event != null)
				{
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					{
						return true;
					}
				}
				else
					return false;
				
				return false;
			}
		});
		// The handler consumes every touch, so the EditText's own cursor placement and selection
		// never run. On finger-up it takes focus and shows or hides the keyboard based on
		// keyBoardShowing.
		filterEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					filterEdit.requestFocusFromTouch();
					if(!isKeyboardShowing())
						showKeyboard();
					else
						hideKeyboard();
				}
				return true;
			}
		});
		// Every edit reruns filterOrders, including programmatic ones such as the setText call in
		// setOrders.
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0)
			{

				String filter = filterEdit.getText().toString();
				filterOrders(filter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}
		});


		TextView v5 = new TextView(program.getContext());
		v5.setText(program.getLiteral("Type"));
		scrollOffset = (int)Math.round(scrollWidth * 0.06);
		scrollOffset = showSortByImage("CarryOut", v5, scrollOffset, headingFont);
		v5.setTextColor(headingTextColor);
		v5.setTextSize((int)headingFont.size);
		v5.setTypeface(headingFont.typeface);
		v5.setGravity(Gravity.RIGHT);
		lp = new LinearLayout.LayoutParams(scrollOffset, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
		headingView.addView(v5, lp);
		v5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortByName("CarryOut");
			}
		});

		TextView v7 = new TextView(program.getContext());
		v7.setText(program.getLiteral("Due"));
		scrollOffset = (int)Math.round(scrollWidth * 0.09);
		scrollOffset = showSortByImage("Due", v7, scrollOffset, headingFont);
		v7.setTextColor(headingTextColor);
		v7.setTextSize((int)headingFont.size);
		v7.setTypeface(headingFont.typeface);
		v7.setGravity(Gravity.RIGHT);
		lp = new LinearLayout.LayoutParams(scrollOffset, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		headingView.addView(v7, lp);	
		v7.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortByName("Due");
			}
		});
	}
	
	/**
	 * Rebuilds the previously selected row unselected to collapse its print strip. It then marks
	 * and rebuilds the tapped row with print and gift controls, resets gift, and passes the
	 * order's receipt and order numbers to the host's setReprintReceipt.
	 */
	private void setOrderSelected(OrderPanel orderPanel)
	{
		if(selectedPanel != null)
		{
			selectedPanel.selected = false;
			selectedPanel.buildLayout();
		}
		ordersScroll.getScrollY();
		orderPanel.getHeight();
		selectedPanel = orderPanel;
		orderPanel.selected = true;
		gift = false;
		orderPanel.buildLayout();
		program.setReprintReceipt(orderPanel.order.receiptNumber, orderPanel.order.orderNumber);
	}

	/**
	 * Stores the driver name on the selected row's order and saves that order through the host,
	 * then redraws the row; does nothing when no row is selected.
	 */
	public void setDriver(String driverName)
	{
		if(selectedPanel != null)
		{
			if(selectedPanel.order != null)
			{
				selectedPanel.order.driver = driverName;
				program.saveDeliveryOrder(selectedPanel.order);
			}
			selectedPanel.buildLayout();
		}
	}

	/**
	 * Bitmaps wider than 570 pixels are cropped to their leftmost 570 columns at full height;
	 * narrower bitmaps and null are used as given. For example, 640×2000 becomes 570×2000.
	 * mainView must exist, so buildScreen has to have run first.
	 */
	public void setReceiptImage(Bitmap receiptImage)
	{
		if (receiptImage != null)
		{
			if (receiptImage.getWidth() > 570)
				this.receiptImage = Bitmap.createBitmap(receiptImage, 0, 0, 570, receiptImage.getHeight());
			else
				this.receiptImage = receiptImage;
		}
		else
			this.receiptImage = receiptImage;

		if (this.receiptView != null)
			this.receiptView.setImageBitmap(this.receiptImage);

		mainView.invalidate();
	}
	
	/**
	 * Replaces the selected row's order object without redrawing; ignored when no row is selected
	 * or its order is null.
	 */
	public void setOrder(Order o)
	{
		if((selectedPanel != null) && (selectedPanel.order != null))
			selectedPanel.order = o;
	}

	/**
	 * Returns the order's tenderedTotal field; the Due column and DueSort both use total minus
	 * this value.
	 */
	public double getTenderedTotal(Order order)
	{
		double payments = 0;
		payments = order.tenderedTotal;
		return payments;
	}
	
	/**
	 * Replaces the receipt and list panes inside viewLayout with the search form. The till grid
	 * fills the left half, the date picker and card field the right half, and the accept button
	 * sits in a bottom row. viewLayout comes from buildScreen, so the list screen must have been
	 * built first. Nothing is queried until the accept button is pressed.
	 */
	public void showSearchScreen()
	{
		viewLayout.removeAllViews();
		loadTillOptions();
		// create screen objects
		searchMain = new LinearLayout(program.getContext());
		searchPanel = new LinearLayout(program.getContext());
		tillSelectPanel = new LinearLayout(program.getContext());
		dateSelectPanel = new LinearLayout(program.getContext());
		searchButtonPanel = new LinearLayout(program.getContext());
		searchMain.setFocusable(false);
		tillSelectPanel.setFocusable(false);
		dateSelectPanel.setFocusable(false);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWide, viewHigh);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.TOP;

		// screen orientation
		searchMain.setOrientation(LinearLayout.VERTICAL);
		searchPanel.setOrientation(LinearLayout.HORIZONTAL);
		tillSelectPanel.setOrientation(LinearLayout.VERTICAL);
		dateSelectPanel.setOrientation(LinearLayout.VERTICAL);
		searchMain.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		
		// header
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(viewWide, row / 2 * 3);
		if(portrait)
			lp2 = new LinearLayout.LayoutParams(viewWide, row / 2);
		lp2.gravity = Gravity.CENTER;
		TextView tv = new TextView(program.getContext());
		tv.setText(program.getLiteral("Reprint Receipt Search"));
		tv.setTextSize(headingFontSize);
		tv.setTextColor(headingTextColor);
		tv.setTypeface(typeface);
		tv.setGravity(Gravity.CENTER);
		searchMain.addView(tv, lp2);
		
		TextView tv2 = new TextView(program.getContext());
		tv2.setTextColor(headingTextColor);
		tv2.setText(program.getLiteral("Choose Till"));
		tv2.setGravity(Gravity.CENTER);
		tv2.setTextSize(smallFontSize);
		tillList = new GridView(program.getContext());
		tillList.setGravity(Gravity.CENTER_HORIZONTAL);
		tillList.setFocusable(false);
		tillList.setPadding(0, 0, 0, 0);
		// Portrait and handheld devices get single pad spacing between till rows, and landscape
		// gets double.
		if(portrait || program.isPaxHandheld())
			tillList.setVerticalSpacing(pad);
		else
			tillList.setVerticalSpacing(pad * 2);
		// Column width matches the TillPanel width set in TillsAdapter.getView, and AUTO_FIT fits
		// as many columns as the half-width panel allows.
		tillList.setColumnWidth(buttonWidth - pad);
		tillList.setStretchMode(GridView.NO_STRETCH);
		tillList.setNumColumns(GridView.AUTO_FIT);
		
		tillsAdapter = new TillsAdapter(program.getContext(), tillPanels);
		tillList.setAdapter(tillsAdapter);
		
		TextView tv3 = new TextView(program.getContext());
		tv3.setTextColor(headingTextColor);
		tv3.setText(program.getLiteral("Choose Date"));
		tv3.setGravity(Gravity.CENTER);
		tv3.setTextSize(smallFontSize);
		
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(viewWide / 2, row);
		lp3.gravity = Gravity.CENTER;
		tillSelectPanel.addView(tv2, lp3);
		
		// The grid takes viewHigh minus three and a half rows; viewHigh 792 with row 66 gives 792
		// − 198 − 33 = 561.
		lp3 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - (row * 3) - (row / 2));
		lp3.setMargins(pad, 0, 0, 0);
		lp3.gravity = Gravity.CENTER_HORIZONTAL;
		tillSelectPanel.addView(tillList, lp3);
		
		lp3 = new LinearLayout.LayoutParams(viewWide / 2, row);
		lp3.gravity = Gravity.CENTER;
		dateSelectPanel.addView(tv3, lp3);

		DatePicker datePicker = new DatePicker(program.getContext());
		datePicker.setBackgroundColor(calendarBackgroundColor);
		// Hiding the spinners leaves only the calendar view, whose colours are set below.
		datePicker.setSpinnersShown(false);

		CalendarView cv = datePicker.getCalendarView();
		// Looks up the framework's month_name view id inside the calendar to colour the month
		// title; when the id or view is missing the lookup yields null and the title keeps its
		// colour.
		Resources system = program.getActivity().getResources().getSystem();
		int monthNameId = system.getIdentifier("month_name", "id", "android");
		TextView tvMonth = (TextView)cv.findViewById(monthNameId);
		if(tvMonth != null)
			tvMonth.setTextColor(calendarMonthColor);
		cv.setWeekNumberColor(calendarWeekNumberColor);
		cv.setFocusedMonthDateColor(calendarFocusedMonthDateColor);
		cv.setSelectedWeekBackgroundColor(calendarSelectedWeekBackgroundColor);
		cv.setUnfocusedMonthDateColor(calendarUnfocusedMonthDateColor);

		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.gravity = Gravity.CENTER_HORIZONTAL;
		dateSelectPanel.addView(datePicker, lp4);	

		TextView tv4 = new TextView(program.getContext());
		tv4.setTextColor(headingTextColor);
		tv4.setText(program.getLiteral("Filter by Card Number"));
		tv4.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		tv4.setTextSize(smallFontSize);

		lp4 = new LinearLayout.LayoutParams(viewWide / 2, row / 2);
		lp4.gravity = Gravity.CENTER;
		lp4.setMargins(0, row / 2, 0, row / 4);
		dateSelectPanel.addView(tv4, lp4);

		// The field background is a third of half the panel width by three quarters of a row, the
		// same size the field is given below.
		Drawable moneyBackground = program.getGraphicImage("REPRINT_CARD_LAST_FOUR_FIELD", (viewWide / 2 / 3), (row / 4 * 3), "");

		cardLastFourEditText = new EditText(program.getContext());
		cardLastFourEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardLastFourEditText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		cardLastFourEditText.setTextColor(headingTextColor);
		cardLastFourEditText.setBackground(moneyBackground);
		cardLastFourEditText.setFocusable(true);
		cardLastFourEditText.setTextSize(editFontSize);
		cardLastFourEditText.setTypeface(typeface);
		cardLastFourEditText.setHint(program.getLiteral("Card Last 4"));
		
		cardLastFourEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cardLastFourEditText.setFocusable(true);
				InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				cardLastFourEditText.requestFocusFromTouch();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		
		// The handler consumes every touch. On finger-up, a tap at or beyond the threshold clears
		// the field; a tap before it focuses the field and toggles the keyboard. The two
		// subtractions cancel, so the threshold is the field height plus viewWide/60 measured from
		// the field's left edge; height 50 and viewWide 1200 give 50 + 20 = 70 pixels.
		cardLastFourEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					int rightDrawableWidth = v.getHeight();
					final int DRAWABLE_RIGHT = v.getRight();
					
					int clickX_offset = DRAWABLE_RIGHT - (DRAWABLE_RIGHT - rightDrawableWidth - (viewWide / 2 / 3 / 10));
					
					if(event.getX() >= clickX_offset)
					{
						cardLastFourEditText.setText("");
					}
					else
					{
						cardLastFourEditText.setFocusable(true);
						InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						cardLastFourEditText.requestFocusFromTouch();
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
				}
				return true;
			}
		});
				
		// The host's return value is what gets stored and added to the panel, with the listeners
		// above already set.
		cardLastFourEditText = program.setEditTextCursor(cardLastFourEditText);
		LinearLayout.LayoutParams llpEditText = new LinearLayout.LayoutParams((viewWide / 2) / 3, (row / 4 * 3));
		llpEditText.gravity = Gravity.CENTER;
		dateSelectPanel.addView(cardLastFourEditText, llpEditText);

		lp3 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - (row * 3) - (row / 2));
		lp3.setMargins(0, 0, 0, 0);
		// Portrait and handheld layouts give both halves viewHigh minus three rows; in landscape
		// the date half is a half row taller than the till half.
		if(portrait || program.isPaxHandheld())
		{
			lp3 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - (row * 3));
			lp3.setMargins(0, 0, 0, 0);
		}
		searchPanel.addView(tillSelectPanel, lp3);
		
		lp3 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - (row * 2));
		lp3.setMargins(0, 0, 0, 0);
		if(portrait || program.isPaxHandheld())
		{
			lp3 = new LinearLayout.LayoutParams(viewWide / 2, viewHigh - (row * 3));
			lp3.setMargins(0, 0, pad / 2, 0);
		}
		searchPanel.addView(dateSelectPanel, lp3);
		
		lp3 = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 3) - (row / 2));
		searchMain.addView(searchPanel, lp3);
		
		// build search button
		searchButton = new Button(program.getContext());
		searchButton.setBackground(acceptButtonOnDrawable);
		
		// Sets showTillOrders and builds a business date from the picked year, month and day with
		// minutes, seconds and milliseconds zeroed. DatePicker's month is zero-based like
		// Calendar.MONTH. A non-empty card field sends the query to getCardLast4Orders, passing an
		// empty till for All Tills; otherwise getFilteredOrders runs for all users and the chosen
		// till, with an empty till for All Tills.
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				showTillOrders = true;
				int dayOfMonth = datePicker.getDayOfMonth();
				int month = datePicker.getMonth();
				int year = datePicker.getYear();
				calendar = new GregorianCalendar();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Timestamp businessDate = new Timestamp(calendar.getTimeInMillis());
				String tillSelected = getTillSelected();
				String cardLastFour;
				boolean filterByCard = false;
				if(cardLastFourEditText != null)
				{
					cardLastFour = cardLastFourEditText.getText().toString();
					if((cardLastFour != null) && !(cardLastFour.isEmpty()))
						filterByCard = true;
				}
				else
					cardLastFour = "";
				
				if(tillSelected.compareToIgnoreCase("All") == 0)
				{
					if(filterByCard == true)
						program.getCardLast4Orders("", businessDate, true, cardLastFour);
					else
						program.getFilteredOrders("All", "", businessDate, filterByCard);
				}
				else
				{
					if(filterByCard == true)
						program.getCardLast4Orders(tillSelected, businessDate, true, cardLastFour);
					else
						program.getFilteredOrders("All", tillSelected, businessDate, filterByCard);
				}
			}
		});
		lp3 = new LinearLayout.LayoutParams(viewWide, row * 2);
		if(portrait || program.isPaxHandheld())
			lp3 = new LinearLayout.LayoutParams(viewWide, (row * 2));
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		// A left margin of viewWide − buttonWidth − pad pushes the button to the right edge; 1000
		// − 333 − 16 gives 651.
		lp5.setMargins(viewWide - buttonWidth - pad, 0, 0, 0);
		lp5.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		searchButtonPanel.addView(searchButton, lp5);
		searchMain.addView(searchButtonPanel, lp3);
		
		searchMain.setBackgroundColor(background);
		searchButtonPanel.setBackgroundColor(background);
		viewLayout.addView(searchMain, lp);
	}
	
	/**
	 * Grid adapter that returns the prebuilt TillPanel objects themselves as cells instead of
	 * creating new views; getView restyles the panel at the requested position.
	 */
	public class TillsAdapter extends BaseAdapter
	{
		private Context context;
		private Vector tills;

		public TillsAdapter(Context c, Vector t)
		{
			context = c;
			tills = t;
		}

		@Override
		public int getCount()
		{
			if(tills == null)
				return 0;
			return tills.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Selected panels get the selected till image and the rest the plain one; position is not
		 * used.
		 */
		public void setBackground(TillPanel tillPanel, int position)
		{
			if(tillPanel.selected)
				tillPanel.setBackground(tillButtonSelectedDrawable);
			else
				tillPanel.setBackground(tillButtonDrawable);
			tillPanel.setFocusable(false);
		}
		
		/**
		 * A recycled cell that already belongs to this position is returned with only its
		 * background refreshed. Otherwise the panel stored at that position is cleared and rebuilt
		 * with a centred label whose colour shows whether it is selected.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TillPanel tp = null;
			if (convertView != null)
			{
				tp = (TillPanel)convertView;
				if (tp.position == position)
				{
					setBackground(tp, position);
					return tp;
				}
				else
					tp = (TillPanel)tills.elementAt(position);
			}
			else
				tp = (TillPanel)tills.elementAt(position);
			
			tp.removeAllViews();
			tp.setOrientation(LinearLayout.VERTICAL);
			
			// Cells are buttonWidth − pad by buttonHeight, matching the grid's column width and
			// the size of the till button images.
			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(buttonWidth - pad, buttonHeight);
			lp5.gravity = Gravity.CENTER;
			lp5.setMargins(0, 0, 0, 0);
			tp.setLayoutParams(lp5);
			tp.setPadding(0, 0, 0, 0);
			tp.setFocusable(false);
			setBackground(tp, position);
			
			TextView v1 = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth - pad, buttonHeight / 2);
			lp.gravity = Gravity.CENTER;
			// The label is half the cell height with a quarter-height margin above and below,
			// which centres it vertically.
			lp.setMargins(0, buttonHeight / 4, 0, buttonHeight / 4);
			v1.setText(tp.tillId);
			v1.setGravity(Gravity.CENTER);
			v1.setTextSize(smallFontSize);
			if(tp.selected)
				v1.setTextColor(selectedTextColor);
			else
				v1.setTextColor(buttonTextColor);
			v1.setTypeface(typeface);
			tp.addView(v1, lp);
			
			tp.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					setTillSelected((TillPanel)v);
				}
			});
			return tp;
		}
	}

	/**
	 * Grid cell for one till, holding the label text that getTillSelected maps back to a search
	 * value, the grid position checked by the adapter and the selection flag.
	 */
	class TillPanel extends LinearLayout
	{
		boolean selected = false;
		String tillId;
		int position = 0;

		public TillPanel(Context c, String id, int pos)
		{
			super(c);
			tillId = id;
			position = pos;
		}
	}
	
	/**
	 * One order row in the list. buildLayout recreates its content from order and selected; a
	 * selected row adds a second strip with print and gift controls. Building happens in the
	 * constructor, so layout fields such as scrollWidth must already be set by initialize.
	 */
	class OrderPanel extends LinearLayout
	{
		Order order = null;
		boolean selected = false;
		int position = 0;
		/**
		 * Two decimals with a plain minus for negatives; 12.5 formats as 12.50 and −3 as −3.00.
		 */
		private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
		boolean loadOrderPressed = false;
		TextView giftOffLabel = null;
		ToggleButton giftButton = null;
		TextView giftOnLabel = null;

		public OrderPanel(Context c, Order o, int pos)
		{
			super(c);
			order = o;
			position = pos;
			buildLayout();
		}

		/**
		 * The selected colour takes priority; otherwise even positions use evenRowColor and odd
		 * ones oddRowColor.
		 */
		public void setBackgroundColor()
		{
			if(selected)
				setBackgroundColor(selectedColor);
			else if((position % 2) == 0)
				setBackgroundColor(evenRowColor);
			else
				setBackgroundColor(oddRowColor);
			setFocusable(false);
		}
		
		/**
		 * Selected rows draw white text on selectedColor; others use the theme text colour.
		 */
		public void setTextColor(TextView control)
		{
			if(selected)
				control.setTextColor(Color.WHITE);
			else
				control.setTextColor(textColor);
		}
		
		/**
		 * Clears and rebuilds the row. The first line is a horizontal strip of six cells whose
		 * widths are fixed fractions of scrollWidth so they line up under the heading. When
		 * selected, a print and gift strip follows. It is called again whenever the selection or
		 * the driver changes.
		 */
		public void buildLayout()
		{
			removeAllViews();
			setOrientation(LinearLayout.VERTICAL);
			String status = order.status.trim();
			
			LinearLayout lineLayout = new LinearLayout(program.getContext());
			lineLayout.setBackgroundColor(Color.TRANSPARENT);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor();
			lineLayout.setFocusable(false);
			TextView v = null;
			int scrollOffset = (int)Math.round(scrollWidth * 0.10);
			double tenders = getTenderedTotal(order);

			// Order ID
			v = new TextView(program.getContext());
			// In portrait the Order ID and Server cells get no text but keep their width; in
			// landscape a non-blank table name is shown in place of the order id.
			if(!portrait)
			{
				if((order.table != null) && !(order.table.trim().isEmpty()))
					v.setText(order.table);
				else
					v.setText(order.orderId);
			}
			v.setTextSize(fontSize);
			setTextColor(v);
			v.setTypeface(typeface);
			v.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.17), LayoutParams.WRAP_CONTENT);
			lp.setMargins((int)Math.round(scrollWidth * 0.025), 0, 0, 0);
			lineLayout.addView(v, lp);

			// Server
			v = new TextView(program.getContext());
			if(!portrait)
				v.setText(order.user);
			v.setTextSize(fontSize);
			setTextColor(v);
			v.setTypeface(typeface);
			v.setGravity(Gravity.LEFT);
			if(portrait)
				lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.10), LayoutParams.WRAP_CONTENT);
			else
			{
				lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.10), LayoutParams.WRAP_CONTENT);
				lp.setMargins((int)Math.round(scrollWidth * 0.03), 0, 0, 0);
			}
			lineLayout.addView(v, lp);

			// Time Open
			v = new TextView(program.getContext());
			v.setText(timeFormat.format(order.created));
			v.setTextSize(fontSize);
			setTextColor(v);
			v.setTypeface(typeface);
			v.setGravity(Gravity.CENTER);
			lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.09), LayoutParams.WRAP_CONTENT);
			lineLayout.addView(v, lp);

			// Customer Name/address
			v = new TextView(program.getContext());
			// Customer text starts as a bare line break, so a row without a customer still spans
			// two text lines.
			String cd = "\r\n";
			if(order.customer != null)
			{
				// The name is the company name, else the contact, else first and last name joined
				// by a space; it is followed by a line break and address1, then a space and
				// address2 when present.
				String s = order.customer.companyName.trim();
				if((s == null) || (s.length() == 0))
				{
					s = order.customer.contact.trim();
				}
				if((s == null) || (s.length() == 0))
				{
					s = order.customer.first + " " + order.customer.last.trim();
				}
				cd = s + "\r\n";
			}
			if(order.customer != null)
			{
				if((order.customer.address1 != null) && !(order.customer.address1.isEmpty()))
				{
					cd += order.customer.address1;
				}
				if((order.customer.address2 != null) && !(order.customer.address2.isEmpty()))
				{
					cd += " ";
					cd += order.customer.address2;
				}
				if(cd.isEmpty())
					cd += "\r\n";
			}
			else
			{
				cd += "\r\n";
			}
			
			v.setText(cd);
			v.setTextSize(fontSize);
			setTextColor(v);
			v.setTypeface(typeface);
			v.setGravity(Gravity.LEFT);
			lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.25), LayoutParams.WRAP_CONTENT);
			lp.setMargins((int)Math.round(scrollWidth * 0.04), 0, 0, 0);
			lineLayout.addView(v, lp);


			// Type
			v = new TextView(program.getContext());
			// Delivery is checked before carryOut, so an order flagged as both shows Delivery; an
			// order flagged as neither leaves the cell blank.
			if(order.delivery)
				v.setText(program.getLiteral("Delivery"));
			else if(order.carryOut)
				v.setText(program.getLiteral("CarryOut"));
			v.setTextSize(fontSize);
			setTextColor(v);
			v.setTypeface(typeface);
			v.setGravity(Gravity.LEFT);
			lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.09), LayoutParams.WRAP_CONTENT);
			lineLayout.addView(v, lp);

			// Due
			v = new TextView(program.getContext());
			// Due is total minus the tendered total; 25.00 with 10.00 tendered shows 15.00.
			v.setText(totalFormat.format(order.total - tenders));
			v.setTextSize(fontSize);
			setTextColor(v);
			v.setTypeface(typeface);
			v.setGravity(Gravity.RIGHT);
			if(portrait)
			{
				lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.13), LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, (int)Math.round(scrollWidth * 0.00), 0);
			}
			else
			{
				lp = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.115), LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, 0);
			}
			lineLayout.addView(v, lp);

			// add line to order panel
			lp = new LinearLayout.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);
			addView(lineLayout, lp);
			
			// Only the selected row gets this strip: a print button on the left and, on the right,
			// a caption above an Off label, a toggle and an On label.
			if(selected)
			{
				LinearLayout giftPanel = new LinearLayout(program.getContext());
				giftPanel.setBackgroundColor(Color.WHITE);
				LinearLayout toggleLayout = new LinearLayout(program.getContext());
				toggleLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout lowerSection = new LinearLayout(program.getContext());
				lowerSection.setOrientation(LinearLayout.HORIZONTAL);
				
				TextView giftLabel = new TextView(program.getContext());
				giftLabel.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				giftLabel.setTextColor(textColor);
				giftLabel.setTextSize(smallFontSize);
				giftLabel.setPadding(0, 0, 0, 0);
				giftLabel.setText(program.getLiteral("print gift receipt:"));
				// Tapping the caption, or either label below, sets the toggle to the opposite of
				// its current state. The active label is shown in textColor, the inactive one in
				// gray, and gift is updated to match.
				giftLabel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!(giftButton.isChecked()))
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
				giftOffLabel.setPadding(0, 0, buttonWidth / 12 , 0);
				giftOffLabel.setEnabled(true);
				giftOffLabel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!giftButton.isChecked())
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
				// A toggle click has already changed its checked state, so this handler reads the
				// new state and only updates the labels and gift.
				giftButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ToggleButton giftButton = (ToggleButton)v;
						if(giftButton.isChecked())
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
				// A StateListDrawable uses the first entry whose states match. A checked toggle
				// shows the on image, while an unchecked toggle that is not selected matches the
				// second entry and shows the off image.
				StateListDrawable stateList = new StateListDrawable();
				stateList.addState(new int [] {android.R.attr.state_checked}, giftButtonOnDrawable);
				stateList.addState(new int [] {-android.R.attr.state_selected}, giftButtonOffDrawable);
				stateList.addState(new int [] {android.R.attr.state_focused}, giftButtonOnDrawable);
				stateList.addState(new int [] {android.R.attr.state_enabled}, giftButtonOnDrawable);
				stateList.addState(new int [] { }, giftButtonOffDrawable);
				
				giftButton.setBackgroundDrawable(stateList);
				
				giftOnLabel = new TextView(program.getContext());
				giftOnLabel.setGravity(Gravity.LEFT);
				giftOnLabel.setTextColor(Color.GRAY);
				giftOnLabel.setTextSize(smallFontSize);
				giftOnLabel.setPadding(buttonWidth / 12, 0, 0, 0);
				giftOnLabel.setText(program.getLiteral("On"));
				giftOnLabel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!(giftButton.isChecked()))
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
				
				Button print = new Button(program.getContext());
				// Pressed shows the down image, and focused or enabled shows the normal image; a
				// button matching none of these falls through to the down image.
				StateListDrawable stateList2 = new StateListDrawable();
				stateList2.addState(new int [] {android.R.attr.state_pressed}, printDownDrawable);
				stateList2.addState(new int [] {android.R.attr.state_focused}, printDrawable);
				stateList2.addState(new int [] {android.R.attr.state_enabled}, printDrawable);
				stateList2.addState(new int [] {-android.R.attr.state_checkable}, printDownDrawable);
				stateList2.addState(new int [] { }, printDownDrawable);
				 
				print.setBackgroundDrawable(stateList2);				
				print.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				
				// The order number is captured when the row is built, so a tap reprints this row's
				// order. A long press instead uses selectedPanel's current order.
				final int selectedOrder = order.orderNumber;

				print.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						program.reprintReceipt(selectedOrder, false, false, false);
					}
				});

				print.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						program.askReprintRemoteTicket(selectedPanel.order);
						return true;
					}
				});
				
				LinearLayout.LayoutParams giftPanelParams = new LinearLayout.LayoutParams(buttonWidth / 2, buttonHeight / 2);
				giftPanelParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
				giftPanelParams.setMargins(0, 0, 0, 0);
				toggleLayout.addView(giftLabel, giftPanelParams);
				
				// Each label is half of (half a button minus the toggle width), and the toggle is
				// a sixth of half a button; buttonWidth 240 gives a toggle of 20 and labels of 50.
				LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(((buttonWidth / 2) - (buttonWidth / 2 / 6)) / 2, buttonHeight / 2);
				lp10.setMargins(0, 0, 0, 0);
				lowerSection.addView(giftOffLabel, lp10);
				
				LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(buttonWidth / 2 / 6, buttonHeight / 4);
				lp8.gravity = Gravity.CENTER;
				lp8.setMargins(0, 3, 0, 0);
				lowerSection.addView(giftButton, lp8);
				
				LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(((buttonWidth / 2) - (buttonWidth / 2 / 6)) / 2, buttonHeight / 2);
				lp9.setMargins(0, 0, 0, 0);
				
				lowerSection.addView(giftOnLabel, lp9);

				LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(buttonWidth / 2, buttonHeight / 2);
				lp7.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
				lp7.setMargins(0, 0, 0, 0);
				toggleLayout.addView(lowerSection, lp7);
				
				
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
				buttonParams.setMargins(0, 0, 0, 0);
				giftPanel.addView(print, buttonParams);
				
				LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(buttonWidth / 2, buttonHeight);
				toggleParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
				toggleParams.setMargins(0, 0, 0, 0);
				giftPanel.addView(toggleLayout, toggleParams);
				
				// add gift/print panel to order panel
				lp = new LinearLayout.LayoutParams(scrollWidth - 24, buttonHeight);
				lp.setMargins(2, 0, 2, 2);
				addView(giftPanel, lp);
			}			
			
			// Children were replaced, possibly while attached, so the row is redrawn and measured
			// again.
			invalidate();
			requestLayout();
		}
	}

	/**
	 * Empties the rows and asks the host for the current user's orders with no till and no date.
	 */
	private void loadOrdersList()
	{
		if(ordersList == null)
			ordersList = new Vector();
		else
			ordersList.clear();
		program.getFilteredOrders(program.getCurrentUser().id, "", null, true);
	}

	/**
	 * Sorts allOrders in place by the comparator named in sortBy; an unrecognised name, a null
	 * vector or an empty vector leaves the order unchanged. Collections.sort is stable, so orders
	 * that compare equal keep their previous relative order.
	 */
	private void sortOrders()
	{
		if ((allOrders == null) || (allOrders.isEmpty()))
			return;
		if(sortBy.equalsIgnoreCase("TimeOpen"))
			Collections.sort(allOrders, new TimeOpenSort());
		else if(sortBy.equalsIgnoreCase("OrderID"))
			Collections.sort(allOrders, new OrderIDSort());
		else if(sortBy.equalsIgnoreCase("Address"))
			Collections.sort(allOrders, new AddressSort());
		else if(sortBy.equalsIgnoreCase("Online"))
			Collections.sort(allOrders, new OnlineSort());
		else if(sortBy.equalsIgnoreCase("CarryOut"))
			Collections.sort(allOrders, new CarryOutSort());
		else if(sortBy.equalsIgnoreCase("Delivery"))
			Collections.sort(allOrders, new DeliverySort());
		else if(sortBy.equalsIgnoreCase("Server"))
			Collections.sort(allOrders, new ServerSort());
		else if(sortBy.equalsIgnoreCase("Due"))
			Collections.sort(allOrders, new DueSort());
	}

	/**
	 * Must run before any other screen method: it creates the root frame, reads settings, computes
	 * every size and image and attaches the frame hidden. Fonts and colours are read only when
	 * parms is non-null, and buildHeading needs headingFont, so the screen needs a non-null parms.
	 * Integer.parseInt throws on a non-numeric Top, Left, Width or Height. The Orientation value
	 * is dereferenced without a null check, so it must be present.
	 */
	@Override
	public void initialize(Hashtable parms)
	{
		main = new FrameLayout(program.getContext());
		main.setBackgroundColor(Color.TRANSPARENT);
		main.setFocusable(false);
		
		if(parms != null)
		{
			String s = (String)parms.get("Top");
			if((s != null) && (s.length() > 0))
			{
				top = Integer.parseInt(s);
			}
			
			s = (String)parms.get("Left");
			if ((s != null) && (s.length() > 0))
				left = Integer.parseInt(s);
			s = (String)parms.get("Width");
			if ((s != null) && (s.length() > 0))
				width = Integer.parseInt(s);
			s = (String)parms.get("Height");
			if ((s != null) && (s.length() > 0))
				height = Integer.parseInt(s);
			s = (String)parms.get("Orientation");
			if (s.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			s = (String)parms.get("ReprintSignatureSlip");
			if((s != null) && !(s.isEmpty()))
			{
				try
				{
					// Boolean.parseBoolean does not throw; any value other than true, in any case,
					// gives false.
					reprintSignatureSlip = Boolean.parseBoolean(s);
				}
				catch(Exception ex)
				{
					reprintSignatureSlip = false;
				}
			}
			
			Font ordersFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_ROWS");
			headingFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_HEADING");
			Font functionHeadingFont = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");
			Font printReceiptFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_TEXT");
			Font searchHeadingLandscapeFont = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_HEADING");
			// Portrait screens and handheld devices use a smaller font for the order rows.
			if(portrait || program.isPaxHandheld())
				ordersFont = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_HEADING_SMALL");
			Font searchButtonFont = program.getFont("NORMAL", "SELECT_REPRINT_ORDER_BUTTONS");
			program.getFont("BOLD", "SELECT_REPRINT_ORDER_BUTTONS");
			Font searchFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_EDIT_TEXT");
			
			// headingFontSize and fontSize both come from the row font, which portrait or handheld
			// devices may have replaced.
			headingFontSize = (int)ordersFont.size;
			buttonFontSize = (int)searchButtonFont.size;
			smallFontSize = (int)(printReceiptFont.size);
			editFontSize = (int)(searchFont.size);
			smallFontSize = (int)(printReceiptFont.size);
			fontSize = (int)ordersFont.size; 
			functionHeadingFontSize = (int)functionHeadingFont.size;
			typeface = ordersFont.typeface;
			bold = searchHeadingLandscapeFont.typeface; 
			headingTextColor = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");
			textColor = program.getTextColor("SELECT_ORDER_HEADING");
			background = program.getBackgroundColor("SELECT_ORDER_SCREEN");
			headingRowColor = program.getBackgroundColor("ITEM_SEARCH_HEADING");
			evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
			oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
			selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");
			buttonTextColor = program.getTextColor("SELECT_REPRINT_ORDER_BUTTONS");
			selectedTextColor = program.getTextColor("SELECT_REPRINT_ORDER_TILL_SELECTED");
		}
		Point screenSize = program.getDeviceScreenSize(portrait, false);
		int w = screenSize.x;
		int h = screenSize.y;
		
		int arrowDown = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());
		int arrowUp = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());
		arrowDownImage = program.getActivity().getResources().getDrawable(arrowDown);
		arrowUpImage = program.getActivity().getResources().getDrawable(arrowUp);
		blankImage = program.getGraphicImage("BLANK_IMAGE", 10, 10, program.getLiteral(""));
		
		// The integer division happens before Math.round, so the result is truncated; 1366 × 75 /
		// 100 gives 1024, not 1025.
		viewWide = Math.round(w * width / 100);
		viewHigh = Math.round(h * height / 100);
		viewTop = Math.round(h * top / 100);
		viewLeft = Math.round(w * left / 100);
		// row is a twelfth of the full screen height, not of viewHigh; 800 gives 66.
		row = h / 12;
		int smallComponent = (viewWide / 20 * 5);
		receiptWidth = smallComponent;
		smallComponent = (viewWide / 20 * 15);
		scrollWidth = smallComponent;
		
		// Portrait buttons are half of scrollWidth minus three pads; landscape buttons are a
		// third, so 750 gives 250.
		if (portrait)
			buttonWidth = (scrollWidth - (pad * 3)) / 2;
		else
			buttonWidth = scrollWidth / 3;
		// Rounds row down to an even number, so 67 gives a button height of 66.
		buttonHeight = (row / 2) * 2;
		
		allUsersButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON", buttonWidth, buttonHeight, program.getLiteral("view all users"));
		currentShiftButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON", buttonWidth, buttonHeight, "view current shift");
		pastReceiptsButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_SEARCH_BUTTON", buttonWidth, buttonHeight, program.getLiteral("past receipts"));		
		
		printDrawable = program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", buttonWidth / 2, buttonHeight, program.getLiteral("Print"));
		printDownDrawable = program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", printDrawable, true);
		
		// With delivery drivers configured, the view button images are sized a third wider than a
		// normal button.
		if(program.hasDeliveryDrivers())
		{
			tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON", buttonWidth / 3 * 4, buttonHeight, program.getLiteral(""));
			listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON", buttonWidth / 3 * 4, buttonHeight, program.getLiteral(""));
			thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON", buttonWidth / 3 * 4, buttonHeight, program.getLiteral(""));
			viewButtonBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON", buttonWidth / 3 * 4, buttonHeight, program.getLiteral(""));
		}
		else
		{
			tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
			listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
			thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		}
		
		giftButtonOffDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_GIFT_BUTTON_OFF", 0, 0, "");
		giftButtonOnDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_GIFT_BUTTON_ON", 0, 0, "");
		calendarBackgroundColor = program.getBackgroundColor("SELECT_REPRINT_ORDER_CALENDAR");
		calendarMonthColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_MONTH");
		calendarWeekNumberColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_WEEK_NUMBER");
		calendarFocusedMonthDateColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_FOCUSED_MONTH");
		calendarSelectedWeekBackgroundColor  = program.getBackgroundColor("SELECT_REPRINT_ORDER_CALENDAR_SELECTED_WEEK");
		calendarUnfocusedMonthDateColor = program.getTextColor("SELECT_REPRINT_ORDER_CALENDAR_UNFOCUSED_MONTH");
		tillButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_TILL_BUTTON", buttonWidth - pad, buttonHeight, "");
		tillButtonSelectedDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON", buttonWidth - pad, buttonHeight, "");
		acceptButtonOnDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_ACCEPT_BUTTON", buttonWidth, buttonHeight, "");
		// The frame is placed at viewLeft and viewTop with the computed size and stays hidden
		// until buildScreen makes it visible.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(viewWide, viewHigh);
		flp.setMargins(viewLeft, viewTop, 0, 0);
		flp.gravity = Gravity.TOP;
		
		program.addView(main, flp);
		main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the ReprintSignatureSlip setting read in initialize, false when absent.
	 */
	public boolean reprintSignatureSlip()
	{
		return reprintSignatureSlip;
	}
	
	/**
	 * Tapping the current sort column flips the direction; a new column keeps the current
	 * direction. The rows are re-sorted and re-filtered with the current filter text first. The
	 * heading is rebuilt afterwards so its arrows reflect the new sortBy and sortDown.
	 */
	private void setSortByName(String sortFieldName)
	{
		if(sortBy.equalsIgnoreCase(sortFieldName))
			sortDown = !sortDown;
		sortBy = sortFieldName;
		String filter = "";
		if((filterEdit != null) && !(filterEdit.getText().toString().isEmpty()))
			filter = filterEdit.getText().toString();
		filterOrders(filter);
		buildHeading();
		filterEdit.setFocusable(true);
	}
	
	/**
	 * Adds the sort-arrow image for one column and returns the width for its label. The arrow
	 * shows down or up for the active column and is blank otherwise. Its left margin is the column
	 * share minus the label's natural width, 15 pixels and the icon width, and the full share is
	 * returned. For example, share 90, label 40 and icon 16 give a margin of 19 and a return of
	 * 90.
	 */
	private int showSortByImage(String fieldName, TextView v, int scrollOffset, Font font)
	{
		int iconWidth = arrowUpImage.getIntrinsicWidth();
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(textColor);
		p.setAntiAlias(true);
		TextPaint textPaint = null;
		textPaint = new TextPaint(p);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(font.typeface);
		textPaint.setTextSize(font.size);
		StaticLayout.getDesiredWidth(v.getText().toString().trim(), textPaint);
		v.measure(0, 0);
		int measuredWidth = v.getMeasuredWidth();
		measuredWidth += 15;
		scrollOffset -= measuredWidth;
		scrollOffset -= iconWidth;
		int remainingWidth = measuredWidth + iconWidth;
		int scrollOffset2 = scrollOffset;
		scrollOffset2 += remainingWidth;
		LinearLayout.LayoutParams lp;
		ImageView iv = new ImageView(program.getContext());
		if(sortBy.equalsIgnoreCase(fieldName))
		{
			if(sortDown)
			{
				iv.setImageDrawable((Drawable)arrowDownImage);
			}
			else 
			{
				iv.setImageDrawable((Drawable)arrowUpImage);
			}
		}
		else
			iv.setImageDrawable((Drawable)blankImage);
		iv.setScaleType(ImageView.ScaleType.FIT_START);
		lp = new LinearLayout.LayoutParams(iconWidth, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		lp.setMargins(scrollOffset, 0, 0, 0);
		headingView.addView(iv, lp);
		return scrollOffset2;
	}
	
	/**
	 * Compares creation times; sortDown puts the newest order first. Any non-Order element
	 * compares equal to everything.
	 */
	class TimeOpenSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			if (sortDown)
			{
				if(((Order)o1).created.getTime() > ((Order)o2).created.getTime())
					return -1;
				else if(((Order)o1).created.getTime() < ((Order)o2).created.getTime())
					return 1;
				else
					return 0;
			}
			else
			{
				if(((Order)o1).created.getTime() > ((Order)o2).created.getTime())
					return 1;
				else if(((Order)o1).created.getTime() < ((Order)o2).created.getTime())
					return -1;
				else
					return 0;
			}
		}
	}
	
	/**
	 * Compares order ids as upper-case strings, so A10 sorts before A9. sortDown gives ascending
	 * order, the opposite of TimeOpenSort.
	 */
	class OrderIDSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			String s1 = ((Order)o1).orderId.toUpperCase();
			String s2 = ((Order)o2).orderId.toUpperCase();
			if (sortDown)
				return s1.compareTo(s2);
			return s2.compareTo(s1);
		}
	}
	
	/**
	 * Compares upper-cased address1; an order without a customer counts as an empty string and
	 * sorts first when ascending.
	 */
	class AddressSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			String s1 = "";
			String s2 = "";
			if(((Order)o1).customer != null)
				s1 = ((Order)o1).customer.address1.toUpperCase();
			if(((Order)o2).customer != null)
				s2 = ((Order)o2).customer.address1.toUpperCase();
			if (sortDown)
				return s1.compareTo(s2);
			return s2.compareTo(s1);
		}
	}
	
	/**
	 * Puts orders whose user equals the fixed user name shown, ignoring case, ahead of the others
	 * when sortDown is set.
	 */
	class OnlineSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			boolean b1 = false;
			boolean b2 = false;
			if(((Order)o1).user.compareToIgnoreCase("MISHLOHA") == 0)
				b1 = true;
			if(((Order)o2).user.compareToIgnoreCase("MISHLOHA") == 0)
				b2 = true;
			
			if (sortDown)
			{
				if(b1 && !b2)
					return -1;
				else if(b1)
					return 1;
				else
					return 0;
			}
			else
			{
				if(b1 && !b2)
					return 1;
				else if(b2)
					return -1;
				else
					return 0;
			}
		}
	}
	
	/**
	 * sortDown puts carry-out orders before the others; the other direction puts them after.
	 */
	class CarryOutSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			if (sortDown)
			{
				if(((Order)o1).carryOut && !((Order)o2).carryOut)
					return -1;
				else if(((Order)o2).carryOut)
					return 1;
				else
					return 0;
			}
			else
			{
				if(((Order)o1).carryOut && !((Order)o2).carryOut)
					return 1;
				else if(((Order)o2).carryOut)
					return -1;
				else
					return 0;
			}
		}
	}
	
	/**
	 * Same rule as CarryOutSort, using the delivery flag.
	 */
	class DeliverySort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			if (sortDown)
			{
				if(((Order)o1).delivery && !((Order)o2).delivery)
					return -1;
				else if(((Order)o2).delivery)
					return 1;
				else
					return 0;
			}
			else
			{
				if(((Order)o1).delivery && !((Order)o2).delivery)
					return 1;
				else if(((Order)o2).delivery)
					return -1;
				else
					return 0;
			}
		}
	}
	
	/**
	 * Compares server names as upper-case strings; sortDown gives A to Z.
	 */
	class ServerSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			String s1 = ((Order)o1).user.toUpperCase();
			String s2 = ((Order)o2).user.toUpperCase();
			if (sortDown)
				return s1.compareTo(s2);
			return s2.compareTo(s1);
		}
	}

	/**
	 * Compares the amount still due, total minus tendered total; sortDown puts the smallest due
	 * first, so 5.00 comes before 20.00.
	 */
	class DueSort implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1.getClass() != Order.class) || (o2.getClass() != Order.class))
				return 0;
			double tenders1 = getTenderedTotal((Order)o1);
			double tenders2 = getTenderedTotal((Order)o2);
			if (sortDown)
			{
				if (((Order)o1).total - tenders1 > ((Order)o2).total - tenders2)
					return 1;
				else if (((Order)o1).total - tenders1 < ((Order)o2).total - tenders2)
					return -1;
				return 0;
			}
			else
			{
				if (((Order)o1).total - tenders1 > ((Order)o2).total - tenders2)
					return -1;
				else if (((Order)o1).total - tenders1 < ((Order)o2).total - tenders2)
					return 1;
				return 0;
			}
		}
	}
}
