/*
 * Customer search and maintenance overlay for the point-of-sale screen, drawn inside one
 * FrameLayout that initialize creates and adds to the program's view. initialize turns placement
 * percentages and flags from a Hashtable into pixel sizes; show then builds the heading, the
 * result grid or an empty search area, and the toolbar from buildButtonsPanel. setCustomers turns
 * search results into CustomerPanel rows, and the toolbar hands the selected code back to
 * AccuPOSCore. The customer form (showEditCustomerScreen, setCustomerData, getCustomer) pages
 * through three field pages and, in landscape, a delivery address grid, and the delivery address
 * form reuses the same mainView. Screens share state through fields such as customersList,
 * existingCustomer, previousSearch and showingDeliveryAddresses, while address autocomplete runs
 * Geoapify lookups on a Timer thread and posts the results to the UI thread.
 */
package Mobile.Android;

import Mobile.Android.controls.DropDownGP;
import QuasaLix.Customer;
import QuasaLix.CustomerFiltered;
import QuasaLix.Font;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import QuasaLix.CompanySetupInfo;
import QuasaLix.TaxCode;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import java.util.Arrays;
import QuasaLix.DeliveryAddress;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import android.text.TextUtils;
import java.text.DecimalFormat;
import android.graphics.Point;
import android.view.ViewGroup;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.BaseAdapter;

/**
 * Customer selection screen. This method builds the add/edit delivery address form inside
 * mainView, shown over the rest of the screen through the main frame.
 */
// Customer selection screen: the view fields, filling the customer form, reading values back
// into a Customer, and moving between the pages of the edit screen.
public class CustomerSelectorGP implements CustomerSelectionScreen
	{
	/**
	 * Only stores the core; nothing is built here. initialize creates the main FrameLayout that
	 * show, hide and the edit screens all use, so it has to run before any of them.
	 */
	public CustomerSelectorGP(AccuPOSCore pos)
		{
		program = pos;
		}
	
	/**
	 * One row of the search result grid. These panel objects are what customersList holds and also
	 * what CustomersAdapter returns as row views, so selection lives in selected and survives
	 * adapter refreshes. position is the index the panel was built for, which lets getView
	 * recognise a recycled view of the same row.
	 */
	class CustomerPanel extends LinearLayout
		{
		boolean selected = false;
		TextView number = null;
		TextView name = null;
		TextView contact = null;
		TextView phone = null;
		CustomerFiltered customer ;
		int position;
		public CustomerPanel(Context context, CustomerFiltered cFiltered, int x)
			{
			super(context);
			customer = cFiltered;
			position = x;
			}
		/**
		 * Drops the row's references when releaseObjects discards the list. It also nulls code,
		 * company, contact and phone on the CustomerFiltered passed to the constructor, so any
		 * other holder of that same object sees those fields become null afterwards.
		 */
		public void release()
			{
			if ( customer != null )
				{
				customer.code = null;
				customer.companyName = null;
				customer.contactName = null;
				customer.phone = null;
				customer = null;
				}
			number = null;
			name = null;
			contact = null;
			phone = null;
			}
		}
	/**
	 * Vector of CustomerPanel rows from the latest search. null means no result set is loaded,
	 * which makes show draw the empty search area instead of the grid. An empty Vector means a
	 * search ran and found nothing, and show then draws an empty grid.
	 */
	Vector customersList = null;
    //Graphical
	AccuPOSCore program = null;
	/**
	 * Vertical container for whichever screen is showing: the search screen, the customer form or
	 * the delivery address form. Each of those methods clears it and refills it.
	 */
	LinearLayout mainView = null;
	/**
	 * editMain holds the single form page currently shown, and editPage stacks editMain above the
	 * page indicator strip. The page fields keep every page's views alive while only one page is
	 * attached.
	 */
	LinearLayout editMain = null;
	LinearLayout editPage = null;
	LinearLayout editViewPage1 = null;
	LinearLayout editViewPage2 = null;
	LinearLayout editViewPage3 = null;
	LinearLayout editViewPage4 = null;
	/**
	 * Holders for the left and right page arrows; setEditPageActive shows or hides each one
	 * depending on whether a page exists in that direction.
	 */
	LinearLayout editNavLeft = null;
	LinearLayout editNavRight = null;
	LinearLayout addEditButtonsLayout = null;
	LinearLayout addEditHeadingLayout = null;
	LinearLayout deliveryHeadingLayout = null;
	/**
	 * Containers for the page position images, one per step; setEditPageActive places one of them
	 * between the two arrows.
	 */
	LinearLayout positionLeftLayout = null;
	LinearLayout positionLeftCenterLayout = null;
	LinearLayout positionRightCenterLayout = null;
	LinearLayout positionRightLayout = null;
	LinearLayout positionLayout = null;
	LinearLayout buttonsPanel = null;
	LinearLayout toolPanel = null;
	LinearLayout bottomFill = null;
	LinearLayout editDeliveryAddressMain = null;
	LinearLayout editDeliveryAddressPage = null;
	LinearLayout editDeliveryViewPage = null;
	LinearLayout deliveryAddressesPage = null;
	/**
	 * Grid of delivery address tiles, rebuilt by buildDeliveryAddressesScreen each time the
	 * delivery page is shown.
	 */
	GridView deliveryAddressesGridView = null;
	/**
	 * Frame that covers the screen, created in initialize. It holds mainView, and its visibility
	 * is what isShowing reports.
	 */
	FrameLayout main = null;
	/**
	 * Toolbar and form buttons. The toolbar ones are recreated by every buildButtonsPanel call, so
	 * references held elsewhere go stale after a rebuild.
	 */
	Button searchButton = null;
	Button attachButton = null;
	Button attachAddressButton = null;
	Button balanceButton = null;
	Button addButton = null;
	Button editButton = null;
	Button historyButton = null;
	Button selectButton = null;
    //Add/Edit Customer
	TextView codeTextView = null;
	EditText codeEditText = null;
	TextView companyTextView = null;
	EditText companyEditText = null;
	TextView nameTextView = null;
	EditText nameEditText = null;
	TextView phoneTextView = null;
	EditText phoneEditText = null;
	TextView emailTextView = null;
	EditText emailEditText = null;
	TextView address1TextView = null;
	EditText address1EditText = null;
	AutoCompleteTextView address1AutoComplete = null;
	TextView address2TextView = null;
	EditText address2EditText = null;
	TextView cityTextView = null;
	EditText cityEditText = null;
	TextView stateTextView = null;
	EditText stateEditText = null;
	TextView zipTextView = null;
	EditText zipEditText = null;
	TextView discountTextView = null;
	TextView discountEditText = null;
	TextView priceLevelTextView = null;
	DropDownGP priceLevelDropDown = null;
	TextView creditLimitTextView = null;
	EditText creditLimitEditText = null;
	TextView balanceTextView = null;
	EditText balanceEditText = null;
	TextView taxableTextView = null;
	DropDownGP taxableDropDown = null;
	TextView taxCodeTextView = null;
	DropDownGP taxCodeDropDown = null;
	TextView customerTypeTextView = null;
	EditText customerTypeEditText = null;
	TextView notesTextView = null;
	EditText notesEditText = null;
	TextView faxTextView = null;
	EditText faxEditText = null;
	TextView cardOnFileHeadingTextView = null;
	TextView cardOnFileTextView = null;
	Button clearCardOnFileButton = null;
	/**
	 * Taxable state of the customer being edited. It is set to true when the form is built and
	 * replaced from the customer in setCustomerData, and getCustomer falls back to it when the
	 * taxable dropdown is empty.
	 */
	boolean currentCustomerTaxable = false;
	TextView deliveryAddressNameTextView = null;
	EditText deliveryAddressNameEditText = null;
	TextView deliveryAddress1TextView = null;
	EditText deliveryAddress1EditText = null;
	AutoCompleteTextView deliveryAddress1AutoComplete = null;
	TextView deliveryAddress2TextView = null;
	EditText deliveryAddress2EditText = null;
	TextView deliveryAddressCityTextView = null;
	EditText deliveryAddressCityEditText = null;
	TextView deliveryAddressStateTextView = null;
	EditText deliveryAddressStateEditText = null;
	TextView deliveryAddressZipTextView = null;
	EditText deliveryAddressZipEditText = null;
	/**
	 * Adapter currently set on gridView. It is replaced by releaseObjects and by each show.
	 */
	CustomersAdapter gridViewAdapter = null;
	/**
	 * Placement as percentages of the device screen, read from the initialize arguments;
	 * initialize converts them to the pixel values viewTop, viewLeft, viewWide and viewHigh.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
    //Positioning Parameters
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Percentage of viewHigh given to the results area. initialize turns it into
	 * searchHeightPercent, so 40 becomes 0.4.
	 */
	int searchHeight = 40;
	/**
	 * row is one twelfth of the screen height and sizes the toolbar and the default heading.
	 * editRow is one eighth of the results area height and sizes each field row on the edit
	 * screens.
	 */
	int row = 0;
	int editRow = 0;
	/**
	 * editColumn is the width of one field column on the edit screens, roughly a third of
	 * viewWide. column is an eighth of viewWide and sizes the form buttons and the arrow spacers.
	 */
	int editColumn = 0;
	int column = 0;
	/**
	 * Width of a page position image: four thirds of a third of half a column, computed in
	 * initialize.
	 */
	int positionsWide = 0;
	int margin = 10;
	/**
	 * Toolbar button width, a seventh of viewWide.
	 */
	int buttonWide = 0;
	/**
	 * Starting values only. initialize replaces both with viewWide/5 and four fifths of that, and
	 * they size the delivery address tiles.
	 */
	int gridButtonWidth = 125;
	int gridButtonHeight = 125;
	/**
	 * HeadingHeight argument as a percentage of screen height. 0 means it was not given, and show
	 * then uses half a row for the heading bar.
	 */
	int headerHighPercent = 0;
	int headerHigh = 0;
	GridView gridView = null;
	public boolean portrait = true;
	public boolean forTips = false;
	/**
	 * Search row font sizes and typeface, loaded from the theme in initialize.
	 */
	int fontSize = 25;		
	int headerFontSize = 25;
	int buttonFontSize = 25;
    // Fonts
	int deliveryAddressTextFontSize = 0;
	int deliveryAddressHeadingFontSize = 0;
    //Appearance
	Font textFont = null;
	Font headingFont = null;
	Font editFont = null;
	Typeface typeface = null;
	Typeface deliveryAddressHeadingTypeface = null;
	Typeface deliveryAddressTextTypeface = null;
	/**
	 * Default colours; initialize replaces them with the theme's colours.
	 */
	int background = Color.parseColor("#2b2b2b");
	int headingBackground = Color.parseColor("#2b2b2b");
	int textColor = Color.WHITE;
	int headingTextColor = Color.WHITE;
	int buttonTextColor = Color.WHITE;
	int searchButtonTextColor = Color.WHITE;
	int stripeColor = Color.DKGRAY;
	int selectedColor = Color.YELLOW;
	int selectedTextColor = Color.BLACK;
	boolean all = false;
	/**
	 * Search field, recreated by each buildButtonsPanel call. show focuses it, so show has to
	 * build the toolbar before touching it.
	 */
	EditText searchText = null;
	/**
	 * Text of the last search. setCustomers compares it with a single result's code, and the add
	 * form copies it into the code field, and into phone when it is all digits.
	 */
	String previousSearch = "";
    //State
	boolean isAddingCustomer = false;
	/**
	 * FullScreen argument; it changes the grid height, the filler panel and the keyboard handling
	 * in show.
	 */
	boolean fullScreen = false;
	/**
	 * One-shot request set by a tap on the search field. While it is true, show keeps the keyboard
	 * up and keeps the shorter grid height; show resets it at the end.
	 */
	boolean showKeyboard = false;
	boolean isShowing = false;
	/**
	 * Customer being edited. getCustomer writes the form back into this same object rather than
	 * into a new one, and the delivery address screens read its code and deliveryAddresses.
	 */
	Customer existingCustomer = null;
	/**
	 * AutoSearch argument. When true, typing enough characters runs a search without pressing the
	 * search button, and a single result asks whether to add it to the order.
	 */
	boolean autoSearch = false;
	/**
	 * ShowKeypad argument. When true, the search field takes digits only with the digits kept
	 * readable, and autosearch waits for 10 characters instead of 5.
	 */
	boolean showKeypad = false;
	// if true do not show customer phone on search screen
	boolean hideCustomerPhone = false;
	/**
	 * ShowAddress argument. The second result column shows address1 instead of the company name,
	 * and its heading changes to match.
	 */
	boolean showAddress = false;
    //Auto Complete Address
	String autoCompleteKey = "";
	/**
	 * Debounce timer for autocomplete requests. At most one request is pending, because the text
	 * watchers cancel it before scheduling and only schedule while it is null.
	 */
	Timer autocompleteTimer = null;
	TimerTask autocompleteTimerTask = null;
	/**
	 * Display strings for the current suggestions. Their positions line up with addressEntryList,
	 * which holds the parsed AddressEntry for each suggestion.
	 */
	ArrayAdapter addressResultsAdapter = null;
	ArrayList addressEntryList = null;
	/**
	 * Lower-cased company country. It is added to autocomplete requests as a country filter when
	 * not empty.
	 */
	String countryCode = "";
	/**
	 * Tile backgrounds and icons for the delivery address grid, in normal and selected forms. They
	 * are loaded once in initialize at tile size and swapped by
	 * DeliveryAddressAdapter.setPanelColors.
	 */
	Drawable deliveryAddressBackground = null;
	Drawable deliveryAddressBackgroundSelected = null;
	Drawable deliveryAddressEditIcon = null;
	Drawable deliveryAddressEditIconSelected = null;
	Drawable deliveryAddressTrashIcon = null;
	Drawable deliveryAddressTrashIconSelected = null;
//Add/Edit Delivery Address
	Drawable deliveryAddNewDrawable = null;
	Drawable deliveryAddNewDownDrawable = null;
	/**
	 * Tells the next showEditCustomerScreen to open on the delivery address grid instead of page
	 * 1, and stops setCustomerData from bringing the overlay forward. showEditCustomerScreen
	 * clears it once it has used it.
	 */
	boolean showingDeliveryAddresses = false;
					
	/**
	 * Closes the overlay and resets the search state. The keyboard is hidden first, while the
	 * focused view in mainView still exists to supply a window token. Then previousSearch and
	 * existingCustomer are cleared so the next search or edit starts fresh, and releaseObjects
	 * drops the result rows. In text menu mode the current menu page is redrawn, because the
	 * overlay no longer covers it.
	 */
	public void hide()
		{
		if ( mainView != null )
			{
			View currentFocus = mainView.findFocus();
			if ( currentFocus != null )
				{
				InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);            
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}
			}
		previousSearch = "";	
		existingCustomer = null;
		if ( main != null )
			main.setVisibility(FrameLayout.INVISIBLE);
		releaseObjects();
		if ( !program.isGraphicalMenu() )
			program.showCurrentMenuPage();
		}
	
	/**
	 * Reads main's visibility, so it returns false before initialize has created main.
	 */
	public boolean isShowing()
		{
		if ( main != null && main.getVisibility() == FrameLayout.VISIBLE )
			return true;
		return false;
		}
	
	public boolean isAddingCustomer()
		{
		return isAddingCustomer;
		}
	
	/**
	 * Seeds previousSearch from outside, with the same effect as pressing search with that text:
	 * it is used for the exact-code shortcut in setCustomers and to prefill the add form.
	 */
	public void setSearch(String text)
		{
		previousSearch = text;
		}
	
	/**
	 * Entry point for search results. A null vector leaves the current list alone and only
	 * redraws. Otherwise the list is replaced by one CustomerPanel per result, each selecting
	 * itself when tapped, and show draws them. Two single-result shortcuts return early without
	 * drawing: an exact code match attaches the customer and closes the overlay, and with
	 * autoSearch a single result opens the add-to-order question instead.
	 */
	public void setCustomers(Vector customers)
		{
		if ( customers != null  )
			{
			// An empty result still produces an empty, non-null list, so show draws an empty grid
			// rather than the search area.
			if ( customers.size() == 0 )
				Toast.makeText(program.getContext(), program.getLiteral("No Customers Found") , Toast.LENGTH_LONG).show();
			customersList = new Vector();
			CustomerPanel c = null;
			final int count = customers.size();
			// The comparison ignores case. Searching "c100" and getting back only code "C100"
			// attaches that customer at once; getting back only "C1000" falls through to the
			// autoSearch check.
			if ( count == 1 && !previousSearch.isEmpty() )
				{
				CustomerFiltered temp = (CustomerFiltered)customers.get(0);
				if ( temp.code.compareToIgnoreCase(previousSearch) == 0  )
					{
					InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);            
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					program.setCustomerByCode(temp.code);
					hide();
					return;
					}
				}
			// Reached only when the exact-code shortcut did not fire. The question appears over
			// the current screen and the list is not redrawn.
			if ( count == 1 && autoSearch )
				{
				askSetCustomerToOrder((CustomerFiltered)customers.get(0));
				return;
				}
			for ( int x = 0 ; x < count; x++ )
				{
				// x is stored as the panel's position, which CustomersAdapter.getView compares
				// with recycled views.
				c = new CustomerPanel(program.getContext(), (CustomerFiltered)customers.get(x), x);
				c.setOnClickListener(new View.OnClickListener()
							  	{
							  	public void onClick(View  v) 
							  		{
							  		setCustomerSelected((CustomerPanel)v);
							  		}
							  	});
				c.setOrientation(LinearLayout.HORIZONTAL);
				// Rows span the full overlay width and take their height from the text that
				// CustomersAdapter.getView adds later.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(viewWide,AbsListView.LayoutParams.WRAP_CONTENT);
				c.setLayoutParams(lp);
				c.setPadding(5, 5, 5, 5);
				customersList.add(c);
				}
			// Drops the keyboard left up from typing the search; show then decides whether to
			// bring it back.
			if ( searchText != null )
				{
				InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
				}
			}
		show();
		}
				
	/**
	 * Tears down the result grid, and is called by hide. The grid first gets an empty adapter so
	 * it stops handing out the old panels; then each panel is released, its slot nulled, and
	 * System.gc asks the runtime to collect. gridView, gridViewAdapter and customersList end up
	 * null, which makes the next show draw the search area.
	 */
	public void releaseObjects()
		{
		if ( gridView != null )
			{
			gridViewAdapter = new CustomersAdapter(program.getContext(), new Vector());
			gridView.setAdapter(gridViewAdapter);	
			}
		if ( gridViewAdapter != null )
			gridViewAdapter.notifyDataSetChanged();
		gridView = null;
		gridViewAdapter = null;
		if ( customersList != null )
			{
			final int count = customersList.size();
			for ( int x = 0 ; x < count ; x++ )
				{
				((CustomerPanel)customersList.get(x)).release();
				customersList.set(x, null);
				}
			customersList = null;
			System.gc();
			}
		}
		
	/**
	 * Rebuilds the search screen from scratch in main: the heading bar, then the result grid when
	 * customersList is non-null or a plain area otherwise, then the toolbar from
	 * buildButtonsPanel, and outside full-screen mode a filler below it. Every call creates a new
	 * gridView and mainView, so earlier views and their listeners are discarded. searchText exists
	 * only after buildButtonsPanel has run, which is why the focus handling comes after it. A
	 * one-row list is selected automatically so its select and edit buttons appear.
	 */
	public void show()
		{
		// Asks the core for the orientation the overlay was laid out for, since initialize
		// computed every size for that orientation.
		if ( portrait )program.setPortrait();
		else
			program.setLandscape();
		// main holds only this screen, so the views left by the previous show or by an edit screen
		// are removed first.
		main.removeAllViews();
		gridView = new GridView(program.getContext());
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(background);
		mainView.setBackgroundColor(background);
		gridView.setPadding(margin, 0, margin, margin);
		// The overlay sits at its configured offset inside the full-screen frame, anchored to the
		// top.
		FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(viewWide,viewHigh);
		LP.setMargins(viewLeft,viewTop,0,0);
		LP.gravity=Gravity.TOP;
		mainView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llp3 = null;
		LinearLayout.LayoutParams llp4 = null;
		LinearLayout.LayoutParams llp9 = null;
		if ( !fullScreen )
			llp3 = new LinearLayout.LayoutParams(viewWide,Math.round(viewHigh * searchHeightPercent) - (int)(row*1.5));
		else
			{
			llp3 = new LinearLayout.LayoutParams(viewWide, Math.round(viewHigh * searchHeightPercent) - (int)(row*1.5));
			}
		llp3.gravity=Gravity.TOP;
		// heading
		LinearLayout headingBar = new LinearLayout(program.getContext());
		headingBar.setOrientation(LinearLayout.HORIZONTAL);
		headingBar.setBackgroundColor(headingBackground);
		headingBar.setPadding(5, 5, 5, 5);
		headingBar.setFocusable(false);
		headingBar.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lpHead = null;
		LinearLayout.LayoutParams lpHead2 = null;
		// Heading widths match the row columns in CustomersAdapter.getView: 25% and 73% of
		// viewWide in portrait, 12% and 35% in landscape, so each heading sits over its column.
		// Example: viewWide 1000 in landscape gives 120, 350, 350 and 120 pixels.
		if ( portrait )
			{
			lpHead =  new LinearLayout.LayoutParams((int)Math.round(viewWide*.25), LinearLayout.LayoutParams.WRAP_CONTENT);	
			lpHead2  =  new LinearLayout.LayoutParams((int)Math.round(((viewWide*.73))), LinearLayout.LayoutParams.WRAP_CONTENT);	
			}
		else
			{
			lpHead =  new LinearLayout.LayoutParams((int)Math.round(viewWide*.12), LinearLayout.LayoutParams.WRAP_CONTENT);	
			lpHead2  =  new LinearLayout.LayoutParams((int)Math.round(((viewWide*.35))), LinearLayout.LayoutParams.WRAP_CONTENT);	
			}
		TextView customerHead = new TextView(program.getContext());
		customerHead.setText(program.getLiteral("Customer"));
		customerHead.setTextSize(headerFontSize);
		customerHead.setTextColor(headingTextColor);
		customerHead.setTypeface(typeface);
		headingBar.addView(customerHead,lpHead);
		TextView companyHead = new TextView(program.getContext());
		// The middle heading follows showAddress, like the second column of each row.
		if ( !showAddress )
			companyHead.setText(program.getLiteral("Company"));
		else
			companyHead.setText(program.getLiteral("Address"));
		companyHead.setTextSize(headerFontSize);
		companyHead.setTextColor(headingTextColor);
		companyHead.setTypeface(typeface);
		headingBar.addView(companyHead,lpHead2);
		TextView nameHead = new TextView(program.getContext());
		nameHead.setText(program.getLiteral("Name Contact/Last, First"));
		nameHead.setTextColor(headingTextColor);
		nameHead.setTextSize(headerFontSize);
		nameHead.setTypeface(typeface);
		headingBar.addView(nameHead,lpHead2);
		TextView phoneHead = new TextView(program.getContext());
		phoneHead.setText(program.getLiteral("Phone"));
		phoneHead.setTextColor(headingTextColor);
		phoneHead.setTextSize(headerFontSize);
		phoneHead.setTypeface(typeface);
		phoneHead.setGravity(Gravity.RIGHT);
		headingBar.addView(phoneHead,lpHead);
		// The heading is headerHigh tall when HeadingHeight was given, else half a row. minus is
		// how much taller than half a row the heading is, and it is taken off the area below so
		// the total height stays the same. Example: row 100 and headerHigh 80 give a heading of 80
		// and minus 30; with headerHigh 0 the heading is 50 and minus 0.
		int test = headerHigh;
		if ( test == 0 )
			test = row/2;
		int minus = 0;
		if ( headerHigh != 0 )
			minus = test-row/2;
		llp9 = new LinearLayout.LayoutParams(viewWide, test);
		llp9.gravity=Gravity.TOP;
		mainView.addView(headingBar, llp9);
		// With no result set, a background panel of the results-area height takes the place of the
		// grid.
		if ( customersList == null )
			{
			// The area height is viewHigh times searchHeightPercent, less one and a half rows and
			// less minus. Example: viewHigh 1000, 40% and row 100 give 400 - 150 - minus.
			if ( !fullScreen )
				llp4 = new LinearLayout.LayoutParams(viewWide,Math.round(viewHigh * searchHeightPercent)-(int)(row*1.5)-minus);
			else
				{
				llp4 = new LinearLayout.LayoutParams(viewWide, Math.round(viewHigh * searchHeightPercent)-(int)(row*1.5)-minus);
				}
			llp4.gravity=Gravity.TOP;
			LinearLayout searchPanel = new LinearLayout(program.getContext());
			searchPanel.setBackgroundColor(background);
			searchPanel.setOrientation(LinearLayout.VERTICAL);
			TextView searchTextHeading = new TextView(program.getContext());
			searchTextHeading.setText(program.getLiteral("Find Customer"));
			Font fontSearch =  program.getFont("NORMAL", "LARGE");
			searchTextHeading.setTypeface(fontSearch.typeface);
			searchTextHeading.setTextSize(fontSearch.size);
			searchTextHeading.setTextColor(Color.WHITE);
			searchTextHeading.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams headLP2 = new LinearLayout.LayoutParams(viewWide/3, row);
			headLP2.setMargins(0,0,0,0);
			headLP2.gravity=Gravity.CENTER;
			LinearLayout buttonPanel = new LinearLayout(program.getContext());
			buttonPanel.setBackgroundColor(background);
			buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
			Button buttonBrowseAll = new Button(program.getContext());
			Font fontSearch2 =  program.getFont("NORMAL", "LARGE");
			Drawable keyPic = program.getGraphicImage("LARGE_SEARCH_BUTTON", viewWide/2, row*2, program.getLiteral("Browse All Customers"));
			Drawable boxPic = program.getPressedStateImage("LARGE_SEARCH_BUTTON_DOWN", keyPic, true);
			buttonBrowseAll.setTextColor(buttonTextColor);
			buttonBrowseAll.setTextSize(fontSearch2.size);
			buttonBrowseAll.setTypeface(fontSearch2.typeface);
			StateListDrawable ic = new StateListDrawable();
			ic.addState(new int []{android.R.attr.state_pressed}, boxPic);
			ic.addState(new int []{android.R.attr.state_focused}, keyPic);
			ic.addState(new int []{android.R.attr.state_enabled}, keyPic);
			ic.addState(new int []{-android.R.attr.state_checkable}, boxPic);
			ic.addState(new int [0], boxPic);
			buttonBrowseAll.setBackgroundDrawable(ic);
			buttonBrowseAll.setPadding(0, 0, 0, 0);
			// Browse All asks the core for the full list by searching for an empty string.
			buttonBrowseAll.setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View  v) 
			  {
			  program.loadFilteredCustomers("");
			  }
			  });
			
			Button buttonAddNew = new Button(program.getContext());
			Drawable keyPic2 = program.getGraphicImage("LARGE_ADDNEW_BUTTON", viewWide/2, row*2, program.getLiteral("Add New"));
			Drawable boxPic2 = program.getPressedStateImage("LARGE_ADDNEW_BUTTON_DOWN", keyPic2, true);
			buttonAddNew.setTextColor(buttonTextColor);
			buttonAddNew.setTextSize(fontSearch2.size);
			buttonAddNew.setTypeface(fontSearch2.typeface);
			StateListDrawable ic2 = new StateListDrawable();
			ic2.addState(new int []{android.R.attr.state_pressed}, boxPic2);
			ic2.addState(new int []{android.R.attr.state_focused}, keyPic2);
			ic2.addState(new int []{android.R.attr.state_enabled}, keyPic2);
			ic2.addState(new int []{-android.R.attr.state_checkable}, boxPic2);
			ic2.addState(new int [0], boxPic2);
			buttonAddNew.setBackgroundDrawable(ic2);
			buttonAddNew.setPadding(0, 0, 0, 0);
			// Add New opens a blank customer form with the code field enabled.
			buttonAddNew.setOnClickListener(new View.OnClickListener()
				{
				public void onClick(View  v) 
					{
					showEditCustomerScreen(true);
					}
				});
			LinearLayout.LayoutParams bllp = new LinearLayout.LayoutParams(viewWide/2, row*2);
			bllp.setMargins(0,0,0,0);
			bllp.gravity=Gravity.CENTER;
			LinearLayout.LayoutParams bllp2 = new LinearLayout.LayoutParams(viewWide, row*2);
			bllp2.setMargins(0,0,0,0);
			bllp2.gravity=Gravity.CENTER;
			buttonPanel.addView(buttonBrowseAll,bllp);
			buttonPanel.addView(buttonAddNew,bllp);
			mainView.addView(searchPanel,llp4);
			}
		else
			{
			// In full-screen mode with the keyboard down the grid takes all the height left after
			// two rows, for example 1000 - 200 - minus. With the keyboard up, or outside
			// full-screen, it keeps the results-area height so the keyboard does not cover rows.
			if ( !fullScreen )
				llp4 = new LinearLayout.LayoutParams(viewWide,Math.round(viewHigh * searchHeightPercent)-(int)(row*1.5)-minus);
			else
				{
				if ( !showKeyboard )
					llp4 = new LinearLayout.LayoutParams(viewWide, viewHigh-row*2-minus);
				else
					llp4 = new LinearLayout.LayoutParams(viewWide, Math.round(viewHigh * searchHeightPercent)-(int)(row*1.5)-minus);
				}
			mainView.addView(gridView, llp4);
			// A single column makes the grid behave as a list of full-width CustomerPanel rows.
			gridView.setColumnWidth(125);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(1);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(2);
			gridView.setFocusable(false);
			try 
				{
				// The adapter hands back the CustomerPanel objects themselves as row views. An
				// exception while setting it is caught and leaves the grid as it is.
				gridViewAdapter = new CustomersAdapter(program.getContext(), customersList);
				gridView.setAdapter(gridViewAdapter);
				} 
			catch (Exception e)
				{
				e.getMessage();
				}
			}
		// tool panel
		buttonsPanel = new LinearLayout(program.getContext());
		toolPanel = new LinearLayout(program.getContext());
		toolPanel.setOrientation(LinearLayout.HORIZONTAL);
		toolPanel.setBackgroundColor(background);
		// Returning true consumes touches that land on the overlay's own background, so they do
		// not reach the views under it.
		mainView.setOnTouchListener(new View.OnTouchListener()
			{
			public boolean onTouch(View arg0, MotionEvent arg1) 
				{
				return true;
				}
			}
			);	
		// Builds searchText and the toolbar into buttonsPanel; everything below that uses
		// searchText depends on this call.
		buildButtonsPanel();
		LinearLayout.LayoutParams buttonsPanelLP= new LinearLayout.LayoutParams(viewWide, row);
		bottomFill = new LinearLayout(program.getContext());
		bottomFill.setBackgroundColor(background);
		// Filler height is 60% of viewHigh less half a row; example viewHigh 1000 and row 100 give
		// 550.
		LinearLayout.LayoutParams bottomFillLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Math.round(viewHigh*.6)-row/2));
		mainView.addView(buttonsPanel,buttonsPanelLP);
		if ( !fullScreen )
			mainView.addView(bottomFill,bottomFillLP);
		main.addView(mainView,LP);
		main.setVisibility(View.VISIBLE);
		// The frame is raised above the program's other views so the overlay is drawn on top.
		main.bringToFront();
		mainView.invalidate();
		// searchText was just recreated by buildButtonsPanel, so focus goes to the new field.
		searchText.requestFocus();
		final InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard comes up when there is no list yet, outside full-screen mode, or after a
		// tap on the search field; a full-screen result list otherwise keeps it hidden so the rows
		// stay visible.
		if ( customersList == null || !fullScreen || showKeyboard )
			{
			View view = program.getActivity().getCurrentFocus();
			if ( view != null )
				view.clearFocus();
			mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
			// The retry runs 500 ms later and makes the field focusable in touch mode again before
			// requesting focus and the keyboard once more.
			searchText.postDelayed(new Runnable() // delayed retry so the keyboard comes up reliably
				{
				public void run()
				  {
				  searchText.setFocusable(true);
				  searchText.setFocusableInTouchMode(true);
				  searchText.clearFocus();
				  searchText.requestFocus();
				  searchText.requestFocusFromTouch();
				  mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
				  }
				}, 500);	
			} 
		else
			mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		// Selecting the only row also rebuilds the toolbar with the select and edit buttons.
		if ( customersList != null && customersList.size() == 1 )
			setCustomerSelected((CustomerPanel)customersList.get(0));
		// Cleared last so a single tap on the search field affects only this rebuild.
		showKeyboard = false;
		} // show
    // keeps the entered text visible instead of masking it
    private class NumericKeyBoardTransformationMethod extends
        PasswordTransformationMethod {
    /**
     * Paired with the number-password input type set on the search field, which brings up the
     * digit keypad; returning source unchanged leaves each digit readable.
     */
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }
    }
	
	/**
	 * Rebuilds the toolbar: a new search field, then the search, select, loyalty balance, add,
	 * edit and, in landscape text mode, history buttons. With nothing selected in the list the bar
	 * shows field, search and add; with a selection it shows field, select and edit; history and
	 * balance follow, and they are enabled only with a selection. It is called from show, from
	 * setCustomerSelected and from the adapter whenever the selected row is drawn, and each call
	 * replaces searchText and the button fields. Any exception goes to program.raiseException.
	 */
	void buildButtonsPanel(){
        try{
		    
		    // Both panels are emptied first because this method runs repeatedly on the same bar.
		    if (toolPanel != null)	        	
		        	toolPanel.removeAllViews();		    	    
		    if (buttonsPanel != null)		    		
		        buttonsPanel.removeAllViews();
		    

		    // Toolbar buttons are buttonWide wide and one row high; example viewWide 1400 gives
		    // 200 pixel buttons.
		    LinearLayout.LayoutParams buttonParams  = new LinearLayout.LayoutParams(buttonWide, row);
		    buttonParams.gravity  = Gravity.CENTER;
		    buttonParams.setMargins(0, 0, 0, 0);		 
		    
		    // Each button image comes with a pressed version from getPressedStateImage; the pairs
		    // are combined into StateListDrawables below.
		    Drawable searchButtonImage  =  program.getGraphicImage("CUSTOMER_SEARCH_BUTTON", buttonWide, row, "search");
		    Drawable searchButtonImagedn  =  program.getPressedStateImage("CUSTOMER_SEARCH_BUTTON_DOWN", searchButtonImage, true);
		    
		    Drawable customerHistoryButtonImage  =  program.getGraphicImage("CUSTOMER_HISTORY_BUTTON", buttonWide, row, "history");
		    Drawable customerHistoryButtonImagedn  =  program.getPressedStateImage("CUSTOMER_HISTORY_BUTTON_DOWN", customerHistoryButtonImage, true);

		    Drawable customerBalanceButtonImage  =  program.getGraphicImage("CUSTOMER_LOYALTY_BUTTON", buttonWide, row, "loyalty");
		    Drawable customerBalanceButtonImagedn  =  program.getPressedStateImage("CUSTOMER_LOYALTY_BUTTON_DOWN", customerBalanceButtonImage, true);
		    
		    Drawable addButtonImage  =  program.getGraphicImage("CUSTOMER_ADDNEW_BUTTON", buttonWide, row, "add new");
		    Drawable addButtonImagedn  =  program.getPressedStateImage("CUSTOMER_ADDNEW_BUTTON_DOWN", addButtonImage, true);

            Drawable editButtonImage  =  program.getGraphicImage("CUSTOMER_EDIT_BUTTON", buttonWide, row, "edit");
		    Drawable editButtonImagedn  =  program.getPressedStateImage("CUSTOMER_EDIT_BUTTON_DOWN", editButtonImage, true);
		    
		    Drawable selectButtonImage  =  program.getGraphicImage("CUSTOMER_SELECT_BUTTON", buttonWide, row, "select");
		    Drawable selectButtonImagedn  =  program.getPressedStateImage("CUSTOMER_SELECT_BUTTON_DOWN", selectButtonImage, true);
		    
		    // searchField and searchText start as the same new EditText. The search button reads
		    // searchField, while the rest of this method and other methods use the searchText
		    // field.
		    final EditText searchField = searchText = new EditText(program.getContext());
		    LinearLayout.LayoutParams searchTextParams ;

            if (program.isGraphicalMenu())
            {	    	

			    // In graphical menu mode the field is four and a half buttons plus a fifth wide,
			    // otherwise three buttons plus a fifth. Example: buttonWide 100 gives 470 and 320
			    // pixels. The negative side margins pull the neighbouring views over the field's
			    // edges.
			    searchTextParams  = new LinearLayout.LayoutParams(((buttonWide/2) * 9) + (buttonWide/5), row);
	            Drawable searchTextImage  =  program.getGraphicImage("CUSTOMER_SEARCH_FIELD", ((buttonWide/2) * 9) + (buttonWide/5), row, "");
			    searchTextParams.gravity  = Gravity.CENTER;
			    searchTextParams.setMargins(-(buttonWide / 7), 0, -(buttonWide / 6), 0);	

	            // Fixed view ids are given to the field and to each toolbar button.
	            searchText.setId(7001);
		        searchText.setBackground(searchTextImage);        
		        // With the keypad option the field uses a numeric password type, which brings up
		        // the digit keypad, and the transformation method keeps the digits readable.
		        if (showKeypad)
		        {
		            searchText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		            searchText.setTransformationMethod(new NumericKeyBoardTransformationMethod());		            
		        }

		        searchText.setTextColor(Color.BLACK);
		        searchText.setTextSize(buttonFontSize);
		        searchText.setTypeface(typeface);
		        searchText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		        searchText.setHint(program.getLiteral("search text"));
		        searchText.setFocusable(true);
				searchText.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP)
				    {
						// a touch at or past this x position clears the search
						int imgWide = ((buttonWide/10)), right = v.getRight() - (v.getRight() - v.getHeight() - imgWide);
						if (event.getX() >= right) 							{
							 // customersList ends as null so show draws the empty search area
							 // instead of the old results.
							 customersList = new Vector();
			         		 searchText.setText("");
			         		 customersList = null;  					 			         		        					
					         show();							
						}
						else
						{
							// The flag makes the following show keep the keyboard up and keep the
							// shorter grid.
							showKeyboard = true;
					         show();							
						}

				    } 															
				    // The touch is always consumed, so the field never handles it itself; focus
				    // and keyboard come from the rebuild done by show.
				    return true;
				}
				});
		        searchText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Autosearch fires once the text reaches 5 characters, or 10 with the
						// keypad option, and again on every later change. Example: typing "smith"
						// searches on the fifth letter; with the keypad, a number is searched only
						// from its tenth digit.
						if (autoSearch)
				        {
				            String text1 = searchText.getText().toString();
				            int cnt = 5;
				            if (showKeypad)
				                cnt = 10;
				            if(text1.length()>=cnt){
				                // Stored first so setCustomers can spot an exact code match in the
				                // results.
				                previousSearch = text1;
				            	program.loadFilteredCustomers(text1);
				            }
				        }


					}
				});
            }
            else
            {
	

			    // Same setup as the graphical branch; only the field width differs, here three
			    // buttons plus a fifth.
			    searchTextParams  = new LinearLayout.LayoutParams((buttonWide * 3) + (buttonWide/5), row);
			    Drawable searchTextImage  =  program.getGraphicImage("CUSTOMER_SEARCH_FIELD", (buttonWide * 3) + (buttonWide/5), row, "");
			    searchTextParams.gravity  = Gravity.CENTER;
			    searchTextParams.setMargins(-(buttonWide / 7), 0, -(buttonWide / 6), 0);	
		    
    	        searchText.setId(7001);
		        searchText.setBackground(searchTextImage);
		        if (showKeypad)
		        {
		            searchText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		            searchText.setTransformationMethod(new NumericKeyBoardTransformationMethod());		            
		        }

		        searchText.setTextColor(Color.BLACK);
		        searchText.setTextSize(buttonFontSize);
		        searchText.setTypeface(typeface);
		        searchText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		        searchText.setHint(program.getLiteral("search text"));
		        searchText.setFocusable(true);
				searchText.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP)
				    {
						// a touch at or past this x position clears the search
						int imgWide = ((buttonWide/10)), right = v.getRight() - (v.getRight() - v.getHeight() - imgWide);
						if (event.getX() >= right) 							{
							 customersList = new Vector();
			         		 searchText.setText("");
			         		 customersList = null;  					 			         		        					
					         show();							
						}
						else
						{
							showKeyboard = true;
					         show();							
						}

				    } 															
				    return true;
				}
				});
		        searchText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if (autoSearch)
				        {
				            String text1 = searchText.getText().toString();
				            int cnt = 5;
				            if (showKeypad)
				                cnt = 10;
				            if(text1.length()>=cnt){
				                previousSearch = text1;
				            	program.loadFilteredCustomers(text1);
				            }
				        }


					}
				});
            	
            }
            
		    // The view returned by setEditTextCursor replaces searchText, and the listeners below
		    // are attached to it.
		    searchText = program.setEditTextCursor(searchText);
		    searchText.setOnKeyListener(new View.OnKeyListener() {

	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                // Enter on key-down clicks searchButton. The field is read when the key
	                // arrives, so it refers to the button created later in this method. Both the
	                // down and up events of Enter are consumed.
	                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                            searchButton.performClick();                               
	                    }
	                    return true;
	                }
	                return false;
	            }
	        });
		    // Raises the keyboard whenever the field gains focus.
		    searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		        public void onFocusChange(View v, boolean hasFocus) {
		            if (hasFocus) {
		            	InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		            	imm.showSoftInput(searchText, 0);
		            }
		        }
		    });

		    // Left padding is buttonWide/5 + margin; example buttonWide 100 and margin 7 give 27
		    // pixels.
		    searchText.setPadding(((buttonWide / 5) + margin), 0, 0, 0);		    
		    	
		    searchButton = new Button (program.getContext());
		    searchButton.setTextColor(searchButtonTextColor);
		    searchButton.setTextSize(buttonFontSize);
		    searchButton.setTypeface(typeface);
		    searchButton.setId(7002);
            // A StateListDrawable uses the first entry whose states match, so pressed comes before
            // focused and enabled, and the final empty set catches any state left over.
            StateListDrawable sd1 = new StateListDrawable();
            sd1.addState(new int[]{android.R.attr.state_pressed}, searchButtonImagedn);
            sd1.addState(new int[]{android.R.attr.state_focused}, searchButtonImage);
            sd1.addState(new int[]{android.R.attr.state_enabled}, searchButtonImage);
            sd1.addState(new int[]{-android.R.attr.state_checkable}, searchButtonImagedn);
            sd1.addState(new int[]{}, searchButtonImagedn);
            searchButton.setBackgroundDrawable(sd1);  
		    
		    searchButton.setPadding(0, 0, 0, 0);
		     
		    // Saves the text as previousSearch for the exact-match check and the add form, hides
		    // the keyboard in full-screen mode, then asks the core to load the matching customers.
		    searchButton.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	String text1 = searchField.getText().toString();
		            previousSearch = text1;
		            if (fullScreen)
		            {
		                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);		                
		                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		    	    }
		        	program.loadFilteredCustomers(text1);

		        }
		    });
		    
		    
		    selectButton = new Button (program.getContext());
		    selectButton.setTextColor(buttonTextColor);
		    selectButton.setTextSize(buttonFontSize);
		    selectButton.setTypeface(typeface);
		    selectButton.setId(7009);
            StateListDrawable sd6 = new StateListDrawable();
            sd6.addState(new int[]{android.R.attr.state_pressed}, selectButtonImagedn);
            sd6.addState(new int[]{android.R.attr.state_focused}, selectButtonImage);
            sd6.addState(new int[]{android.R.attr.state_enabled}, selectButtonImage);
            sd6.addState(new int[]{-android.R.attr.state_checkable}, selectButtonImagedn);
            sd6.addState(new int[]{}, selectButtonImagedn);
            selectButton.setBackgroundDrawable(sd6);  
		    
		    selectButton.setPadding(0, 0, 0, 0);		     
		    // Select attaches the highlighted row's customer through setCustomer.
		    selectButton.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	setCustomer();
		        }
		    });

		    balanceButton = new Button (program.getContext());
		    balanceButton.setTextColor(buttonTextColor);
		    balanceButton.setTextSize(buttonFontSize);
		    balanceButton.setTypeface(typeface);
		    balanceButton.setId(7000);
		    balanceButton.setPadding(0, 0, 0, 0);
            StateListDrawable sd4 = new StateListDrawable();
            sd4.addState(new int[]{android.R.attr.state_pressed}, customerBalanceButtonImagedn);
            sd4.addState(new int[]{android.R.attr.state_focused}, customerBalanceButtonImage);
            sd4.addState(new int[]{android.R.attr.state_enabled}, customerBalanceButtonImage);
            sd4.addState(new int[]{-android.R.attr.state_checkable}, customerBalanceButtonImagedn);
            sd4.addState(new int[]{}, customerBalanceButtonImagedn);
            balanceButton.setBackgroundDrawable(sd4);  
		    // Disabled until a row is selected; the rebuild after a selection enables it.
		    balanceButton.setEnabled(false);

            balanceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getCustomerLoyaltyBalance();
                }
            });		    
            
		    addButton = new Button (program.getContext());
		    addButton.setTextColor(buttonTextColor);
		    addButton.setTextSize(buttonFontSize);
		    addButton.setTypeface(typeface);
		    addButton.setId(7005);
            StateListDrawable sd3 = new StateListDrawable();
            sd3.addState(new int[]{android.R.attr.state_pressed}, addButtonImagedn);
            sd3.addState(new int[]{android.R.attr.state_focused}, addButtonImage);
            sd3.addState(new int[]{android.R.attr.state_enabled}, addButtonImage);
            sd3.addState(new int[]{-android.R.attr.state_checkable}, addButtonImagedn);
            sd3.addState(new int[]{}, addButtonImagedn);
            addButton.setBackgroundDrawable(sd3);  
		    addButton.setPadding(0, 0, 0, 0);
		    addButton.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        		showEditCustomerScreen(true);
		        }
		    });
		    // Add is disabled unless hasAccess grants this permission value; the second argument
		    // is false.
		    if (!program.hasAccess(562949953421312L,false))
		        addButton.setEnabled(false);
		    
            
            		    
		    editButton = new Button (program.getContext());
            editButton.setTextColor(buttonTextColor);
		    editButton.setTextSize(buttonFontSize);
		    editButton.setTypeface(typeface);
		    editButton.setId(7007);
            StateListDrawable sd5 = new StateListDrawable();
            sd5.addState(new int[]{android.R.attr.state_pressed}, editButtonImagedn);
            sd5.addState(new int[]{android.R.attr.state_focused}, editButtonImage);
            sd5.addState(new int[]{android.R.attr.state_enabled}, editButtonImage);
            sd5.addState(new int[]{-android.R.attr.state_checkable}, editButtonImagedn);
            sd5.addState(new int[]{}, editButtonImagedn);
            editButton.setBackgroundDrawable(sd5);  
		    editButton.setPadding(0, 0, 0, 0);
		     
		    // The selected code is read before the form is built, and the core is then asked to
		    // load that customer for editing.
		    editButton.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	String text1 = getCustomerSelected();
		        	showEditCustomerScreen(false);
		        	program.getCustomerForEdit(text1);
		        }
		    });

		    // History exists only in landscape text menu mode. Elsewhere the field is not set
		    // here, and the null checks below leave it out.
		    if ((!portrait) && (!program.isGraphicalMenu()))
		    {
		    	historyButton = new Button (program.getContext());
	            historyButton.setTextColor(buttonTextColor);
			    historyButton.setTextSize(buttonFontSize);
			    historyButton.setTypeface(typeface);
			    historyButton.setId(7008);
	            StateListDrawable sd2 = new StateListDrawable();
	            sd2.addState(new int[]{android.R.attr.state_pressed}, customerHistoryButtonImagedn);
	            sd2.addState(new int[]{android.R.attr.state_focused}, customerHistoryButtonImage);
	            sd2.addState(new int[]{android.R.attr.state_enabled}, customerHistoryButtonImage);
	            sd2.addState(new int[]{-android.R.attr.state_checkable}, customerHistoryButtonImagedn);
	            sd2.addState(new int[]{}, customerHistoryButtonImagedn);
	            historyButton.setBackgroundDrawable(sd2);  
			    historyButton.setPadding(0, 0, 0, 0);
			    historyButton.setEnabled(false);
	            historyButton.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    getCustomerHistory();
	                }
	            });
		    }
		    
		    
            LinearLayout.LayoutParams lParams  = new LinearLayout.LayoutParams(buttonWide, row);
            lParams.gravity  = Gravity.CENTER;
            lParams.weight = 1;
		    lParams.setMargins(10, 0, 5, 0);		    		    

		    LinearLayout.LayoutParams panelParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row);		    
		    panelParams.setMargins(0,0,0,0);
		    toolPanel.addView(searchText, searchTextParams);
		    
		    // The bar's buttons depend on whether a row is selected, so this method must run again
		    // after every selection change.
		    if (getCustomerSelected().isEmpty())
		    {
        		    toolPanel.addView(searchButton, buttonParams);		    
        		    toolPanel.addView(addButton, buttonParams);
		    }
		    else
		    {
		        // With a selection, balance and history become usable, and select and edit take
		        // the places of search and add.
		        balanceButton.setEnabled(true);
		        if (historyButton != null)
    		        historyButton.setEnabled(true);
		    	toolPanel.addView(selectButton, buttonParams);
		    	toolPanel.addView(editButton, buttonParams);
		    }
		    if (historyButton != null)
		    	toolPanel.addView(historyButton, buttonParams);
		    
		    toolPanel.addView(balanceButton, buttonParams);
		    
		    // The tool panel fills the width of buttonsPanel at one row high.
		    buttonsPanel.addView(toolPanel, panelParams);
            buttonsPanel.setBackgroundColor(background);
		    buttonsPanel.invalidate();
		    mainView.invalidate();
        }catch(Exception ex){
        	program.raiseException(ex);
        }
	}

	
	/**
	 * Marks the given panel selected and clears all the others, then refreshes the grid and
	 * rebuilds the toolbar. The first visible position is read before setAdapter because resetting
	 * the adapter scrolls the grid back to the top; setSelection then restores that position.
	 */
	void setCustomerSelected(CustomerPanel customerPanel){
		int index = gridView.getFirstVisiblePosition();
    	int size = customersList.size();			        	
    	for(int i=0; i<size; i++){
    		CustomerPanel temp = (CustomerPanel)customersList.get(i);
    		if (temp == customerPanel)
    			temp.selected = true;
    		else
    			temp.selected = false;		        			
    	};
    	gridViewAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.setAdapter(gridViewAdapter);
        gridView.setSelection(index);
        buildButtonsPanel();
	}
	/**
	 * Returns the code of the first selected panel, or an empty string when there is no list or no
	 * selection. Callers treat the empty string as nothing selected.
	 */
	public String getCustomerSelected(){
		String result ="";		        
		if (customersList  == null)
			return "";
	    	int size = customersList.size();
	    	for(int i=0; i<size; i++){
	    		CustomerPanel temp = (CustomerPanel)customersList.get(i);
	    		if (temp.selected){
	    			result = temp.customer.code;
	    			break;
	    		}		        			
	    	};
	    	return result;
	}
	/**
	 * Attaches the selected row's customer by code and closes the overlay; it does nothing without
	 * a list or a selection. The keyboard is hidden before hide, while searchText still has a
	 * window token.
	 */
	public void setCustomer(){
		if (customersList == null)
			return;
    	int size = customersList.size();
    	for(int i=0; i<size; i++){
    		CustomerPanel temp = (CustomerPanel)customersList.get(i);
    		if (temp.selected){
    	    	CustomerFiltered customer = temp.customer;
    	    	// hide keyboard
    	    	InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	    	imm.hideSoftInputFromWindow(searchText.getWindowToken(),0);
    	    		
    	    	program.setCustomerByCode(customer.code );	        					
    	    	this.hide();
    			break;
    		}		        			
    	};	
	}
	/**
	 * Asks the core for the loyalty plan balance of the selected row, passing that row's company
	 * name and code. Nothing happens without a list or a selection.
	 */
	public void getCustomerLoyaltyBalance(){
    	
		if (customersList  == null)
			return ;

    	int size = customersList.size();
    	for(int i=0; i<size; i++){
    		CustomerPanel temp = (CustomerPanel)customersList.get(i);
    		if (temp.selected){

    	    	CustomerFiltered customer = temp.customer;
    	    	String customerName = null;

    	    	customerName = customer.companyName.trim();
    	    	if ((customerName == null) || (customerName.length() == 0))
    	    	    customerName = customer.contactName.trim();
    	    	if ((customerName == null) || (customerName.length() == 0))	    	    
    	    	    customerName  = customer.code;

    	    	program.getLoyaltyPlanBalance(customer.companyName, customer.code);
    			break;
    		}		        			
    	};
	}
	/**
	 * Opens the history screen for the selected row's code and closes the overlay, hiding the
	 * keyboard first.
	 */
	public void getCustomerHistory(){
		if (customersList == null)
			return ;
    	int size = customersList.size();
    	for(int i=0; i<size; i++){
    		CustomerPanel temp = (CustomerPanel)customersList.get(i);
    		if (temp.selected){

    	    	CustomerFiltered customer = temp.customer;
    	    	// hide keyboard
    	    	InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	    	imm.hideSoftInputFromWindow(searchText.getWindowToken(),0);
    	    		
    	    	program.showCustomerHistoryScreen(customer.code);	        					
    	    	this.hide();
            	customersList = null;    	    	
    			break;
    		}		        			
    	};		
	}
	/**
	 * Yes attaches the customer by code and No only closes the dialog; either way the overlay
	 * itself is left as it is.
	 */
	public void askSetCustomerToOrder(final CustomerFiltered selectedCustomer){
			final ConfirmationDialogGP dialog  = new ConfirmationDialogGP(program);

	    	View.OnClickListener cancel = new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
	    	View.OnClickListener edit = new View.OnClickListener() {
				public void onClick(View v) {
					program.setCustomerByCode(selectedCustomer.code);
					dialog.dismiss();
				}
			};
			
			String question  = program.getLiteral("Do you want to Add this Customer to the Order?");
			dialog.showScreen(program.getLiteral("Add Customer to Order?"), question, program.getLiteral("No"), program.getLiteral("Yes"), cancel, edit);
	}

    /**
     * One parsed autocomplete suggestion. The entry at index i in addressEntryList belongs to the
     * text at index i in the suggestion adapter, and picking a suggestion copies these fields into
     * the address form.
     */
    class   AddressEntry
    {
        String    address1 = "";
        String    address2 = "";
        String    city = "";
        String    state = "";
        String    postalCode = "";

        public  AddressEntry()
        {

            return;
        }

        /**
         * Display text for one suggestion, also written to the log when an entry is picked. The
         * postal code is not part of it.
         */
        // postalCode is not included. For example "12 Oak Rd", "Unit 4", "Hull" and "YK" give
        // "12 Oak Rd Unit 4,  Hull, YK", and an empty address2 leaves a space before the
        // comma.
        @Override
        public String toString() {
            return address1 + " "+ address2 + ",  " + city + ", " + state;
        }
    }

    /**
     * Replaces mainView's contents with the customer form. The fields are created fresh on every
     * call and stored in instance fields, so setCustomerData and getCustomer work on the form from
     * the last call. Page 1 holds code, name, phone, email and address; page 2 company, fax,
     * credit limit, balance, discount, price level, tax and type; page 3 notes and the optional
     * card on file. Only page 1 is attached at first and the arrows swap pages. isNewCustomer
     * enables the code field and the code-to-phone copy.
     */
    @Override
    public void showEditCustomerScreen( boolean isNewCustomer ) {
        LinearLayout.LayoutParams	headingParams = null;
        LinearLayout.LayoutParams deliveryTitleParams = null;
        LinearLayout.LayoutParams deliveryAddParams = null;
        LinearLayout.LayoutParams   mainHeadingParams = null;
        LinearLayout.LayoutParams buttonsParams = null;
        LinearLayout.LayoutParams   positionParams = null;
        LinearLayout.LayoutParams spacerParams = null;
        LinearLayout.LayoutParams   toggleParams = null;
        LinearLayout.LayoutParams   columnParams1 = null;
        LinearLayout.LayoutParams   columnParams2 = null;
        LinearLayout.LayoutParams   columnParams3 = null;
        LinearLayout.LayoutParams   page3Params = null;
        LinearLayout.LayoutParams   cancelButtonParams = null;
        LinearLayout.LayoutParams   customerButtonsParams = null;
        LinearLayout.LayoutParams   editLabelParams = null;
        LinearLayout.LayoutParams   editEditParams = null;
        LinearLayout.LayoutParams   positionImageParams = null;
        LinearLayout.LayoutParams   cardOnFileRowParams = null;
        LinearLayout.LayoutParams   clearCardOnFileButtonParams = null;
        LinearLayout.LayoutParams   notesLabelParams = null;
        LinearLayout.LayoutParams   notesEditParams = null;
        LinearLayout cardOnFileLayout = null;
        LinearLayout firstRowLayout = null;
        LinearLayout firstRowEditLayout = null;
        LinearLayout secondRowLayout = null;
        LinearLayout thirdRowLayout = null;
        LinearLayout timezoneLayout = null;
        LinearLayout standardLayout = null;

        Drawable	fieldDrawable = null;
        Drawable dropDownDrawable = null;
        Drawable	notesFieldDrawable = null;
        int				textColor = 0;

        // Each form starts as taxable, so the dropdown defaults to Yes; setCustomerData replaces
        // this for an existing customer.
        currentCustomerTaxable = true;

        mainView.removeAllViews();
        // Set for every form; setCustomerData clears it when an existing customer is loaded, so an
        // edit has to be followed by that call.
        isAddingCustomer = true;
        mainView.setFocusable(false);

        editPage = new LinearLayout(program.getContext());
        editPage.setFocusable(false);
        editPage.setBackgroundColor(background);
        editPage.setPadding(0, 0, 0, 0);
        editPage.setOrientation(LinearLayout.VERTICAL);

        editMain = new LinearLayout(program.getContext());
        editMain.setFocusable(false);
        editMain.setBackgroundColor(background);
        editMain.setPadding(0, 0, 0, 0);
        editMain.setOrientation(LinearLayout.HORIZONTAL);

        editViewPage1 = new LinearLayout(program.getContext());
        editViewPage1.setFocusable(false);
        editViewPage1.setBackgroundColor(background);
        editViewPage1.setPadding(0, 0, 0, 0);
        editViewPage1.setOrientation(LinearLayout.HORIZONTAL);

        editViewPage2 = new LinearLayout(program.getContext());
        editViewPage2.setFocusable(false);
        editViewPage2.setBackgroundColor(background);
        editViewPage2.setPadding(0, 0, 0, 0);
        editViewPage2.setOrientation(LinearLayout.HORIZONTAL);

        editViewPage3 = new LinearLayout(program.getContext());
        editViewPage3.setFocusable(false);
        editViewPage3.setBackgroundColor(background);
        editViewPage3.setPadding(0, 0, 0, 0);
        editViewPage3.setOrientation(LinearLayout.HORIZONTAL);

        editNavLeft = new LinearLayout(program.getContext());
        editNavLeft.setFocusable(false);
        editNavLeft.setOrientation(LinearLayout.VERTICAL);
        editNavLeft.setGravity(Gravity.CENTER);

        editNavRight = new LinearLayout(program.getContext());
        editNavRight.setFocusable(false);
        editNavRight.setOrientation(LinearLayout.VERTICAL);
        editNavRight.setGravity(Gravity.CENTER);

        LinearLayout column1Layout = new LinearLayout(program.getContext());
        column1Layout.setFocusable(false);
        column1Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column2Layout = new LinearLayout(program.getContext());
        column2Layout.setFocusable(false);
        column2Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column3Layout = new LinearLayout(program.getContext());
        column3Layout.setFocusable(false);
        column3Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column4Layout = new LinearLayout(program.getContext());
        column4Layout.setFocusable(false);
        column4Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column5Layout = new LinearLayout(program.getContext());
        column5Layout.setFocusable(false);
        column5Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column6Layout = new LinearLayout(program.getContext());
        column6Layout.setFocusable(false);
        column6Layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column7Layout = new LinearLayout(program.getContext());
        column7Layout.setFocusable(false);
        column7Layout.setOrientation(LinearLayout.VERTICAL);

        positionLeftLayout = new LinearLayout(program.getContext());
        positionLeftLayout.setFocusable(false);
        positionLeftLayout.setGravity(Gravity.CENTER);
        positionLeftLayout.setOrientation(LinearLayout.VERTICAL);
        positionLeftCenterLayout = new LinearLayout(program.getContext());
        positionLeftCenterLayout.setFocusable(false);
        positionLeftCenterLayout.setGravity(Gravity.CENTER);
        positionLeftCenterLayout.setOrientation(LinearLayout.VERTICAL);
        positionRightCenterLayout = new LinearLayout(program.getContext());
        positionRightCenterLayout.setFocusable(false);
        positionRightCenterLayout.setGravity(Gravity.CENTER);
        positionRightCenterLayout.setOrientation(LinearLayout.VERTICAL);
        positionRightLayout = new LinearLayout(program.getContext());
        positionRightLayout.setFocusable(false);
        positionRightLayout.setGravity(Gravity.CENTER);
        positionRightLayout.setOrientation(LinearLayout.VERTICAL);

        headingParams = new LinearLayout.LayoutParams(viewWide, editRow );
        headingParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingParams.setMargins(0, 0, 0, 0);

        deliveryTitleParams = new LinearLayout.LayoutParams( editColumn, editRow );
        deliveryTitleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Side margins are viewWide/60, for example 20 pixels on a 1200 wide overlay.
        deliveryTitleParams.setMargins(viewWide/60, 0, 0, 0);

        deliveryAddParams = new LinearLayout.LayoutParams( editColumn/2, editRow );
        deliveryAddParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The add-new button is pushed right by what remains of the width after two side margins,
        // the title and the button itself. Example: viewWide 1200 gives margins of 20, editColumn
        // 386 and a 193 wide button, so the left margin is 1200 - 40 - 386 - 193 = 581.
        deliveryAddParams.setMargins(((viewWide - viewWide/60 - viewWide/60) - editColumn - editColumn/2), 0, viewWide/60, 0);

        mainHeadingParams = new LinearLayout.LayoutParams(viewWide, editRow );
        mainHeadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        mainHeadingParams.setMargins(0, margin, 0, 0);

        // The button row is a row and a quarter tall, with a quarter row above it.
        buttonsParams = new LinearLayout.LayoutParams(viewWide, editRow + editRow/4 );
        buttonsParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsParams.setMargins(0, editRow/4, 0, 0);

        // The indicator strip sits between the two arrow spacers, each one column wide.
        positionParams = new LinearLayout.LayoutParams(viewWide - (column * 2), editRow );
        positionParams.gravity = Gravity.CENTER;
        positionParams.setMargins(0, 0, 0, 0);

        toggleParams = new LinearLayout.LayoutParams(viewWide, editRow );
        toggleParams.gravity = Gravity.CENTER_HORIZONTAL;
        toggleParams.setMargins(0, editRow/8, 0, 0);

        spacerParams = new LinearLayout.LayoutParams(column, editRow );
        spacerParams.gravity = Gravity.CENTER;
        spacerParams.setMargins(0, 0, 0, 0);

        spacerParams = new LinearLayout.LayoutParams(column, editRow );
        spacerParams.gravity = Gravity.CENTER;
        spacerParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams   leftButtonParams = new LinearLayout.LayoutParams( editRow/2, editRow );
        leftButtonParams.gravity = Gravity.CENTER;
        leftButtonParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams   rightButtonParams = new LinearLayout.LayoutParams( editRow/2, editRow );
        rightButtonParams.gravity = Gravity.CENTER;
        rightButtonParams.setMargins(0, 0, 0, 0);

        // Each field column is four field rows plus two fifth-row gaps tall; editRow 50 gives 200
        // + 20 = 220.
        columnParams1 = new LinearLayout.LayoutParams(portrait ? editColumn : editColumn, editRow*4 + (editRow/5)*2);
        columnParams1.gravity = Gravity.CENTER_HORIZONTAL;
        columnParams1.setMargins(margin, 0, 0, 0);

        columnParams2 = new LinearLayout.LayoutParams(portrait ? editColumn : editColumn, editRow*4 + (editRow/5)*2);
        columnParams2.gravity = Gravity.CENTER_HORIZONTAL;
        columnParams2.setMargins(margin*2, 0, 0, 0);

        columnParams3 = new LinearLayout.LayoutParams(portrait ? editColumn : editColumn, editRow*4 + (editRow/5)*2);
        columnParams3.gravity = Gravity.CENTER_HORIZONTAL;
        columnParams3.setMargins(margin*2, 0, margin, 0);

        // Page 3 is one block six columns wide, with a column of margin on each side.
        page3Params = new LinearLayout.LayoutParams(portrait ? column*6 : column*6, editRow*4 + (editRow/5)*2);
        page3Params.gravity = Gravity.CENTER_HORIZONTAL;
        page3Params.setMargins(portrait ? column : column, 0, portrait ? column : column, 0);

        // Cancel sits at the left and the action button is pushed right. Example, viewWide 1200:
        // column 150 and margin 7, so in portrait the action button is 300 wide with a left margin
        // of 600 - 42 = 558, and in landscape 150 wide with 900 - 42 = 858.
        if (portrait) {
            cancelButtonParams = new LinearLayout.LayoutParams(column*2, editRow + editRow/4 );
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin * 3, 1, 0, 1);
            customerButtonsParams = new LinearLayout.LayoutParams(column*2, editRow + editRow/4 );
            customerButtonsParams.gravity = Gravity.RIGHT;
            customerButtonsParams.setMargins(((column*4) - (margin*6)), 1, 0, 1);
        } else {
            cancelButtonParams = new LinearLayout.LayoutParams(column, editRow + editRow/4 );
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin*3, 1, 0, 1);
            customerButtonsParams = new LinearLayout.LayoutParams(column, editRow + editRow/4 );
            customerButtonsParams.gravity = Gravity.RIGHT;
            customerButtonsParams.setMargins(((column*6) - (margin*6)), 1, 0, 1);
        }

        // Labels take a third of a field row; fields take a full row with a fifth-row gap below.
        editLabelParams = new LinearLayout.LayoutParams(editColumn, editRow/3 );
        editLabelParams.gravity = Gravity.TOP | Gravity.LEFT;
        editLabelParams.setMargins(0, 0, 0, 0);

        editEditParams = new LinearLayout.LayoutParams(editColumn, editRow );
        editEditParams.gravity = Gravity.LEFT;
        editEditParams.setMargins(0, 0, 0, editRow/5);

        // Position images are positionsWide wide and a third of a row tall, a quarter row below
        // the page.
        positionImageParams = new LinearLayout.LayoutParams(positionsWide, editRow/3 );
        positionImageParams.setMargins(0, editRow/4, 0, 0);
        positionImageParams.gravity = Gravity.CENTER;

        // The card row spans six columns, like the notes field below it.
        cardOnFileRowParams = new LinearLayout.LayoutParams(column*6, editRow);
        cardOnFileRowParams.gravity = Gravity.RIGHT;
        cardOnFileRowParams.setMargins(margin, editRow/5, 0, editRow/5);

        clearCardOnFileButtonParams = new LinearLayout.LayoutParams(editColumn/3, editRow);
        clearCardOnFileButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        clearCardOnFileButtonParams.setMargins(margin, 0, 0, 0);

        notesLabelParams = new LinearLayout.LayoutParams(portrait ? column*6 : column*6, editRow/3 );
        notesLabelParams.gravity = Gravity.RIGHT;
        notesLabelParams.setMargins(margin, 0, 0, 0);

        // The notes field is shorter when the card on file row is shown above it
        int notesFieldHeight = editRow*4 + (editRow/5)*2;
        if(program.usingTriPOSCredsOnFile() && existingCustomer != null && existingCustomer.extendedData != null && !existingCustomer.extendedData.isEmpty())
            notesFieldHeight = editRow*2 + (editRow/5)*2;

        notesEditParams = new LinearLayout.LayoutParams( portrait ? column*6 : column*6, notesFieldHeight);
        notesEditParams.gravity = Gravity.RIGHT;
        notesEditParams.setMargins(margin, editRow/5, 0, editRow/5);

        // The field images come from the theme at field size, and one drawable instance is shared
        // by the single-line fields.
        textColor = program.getTextColor( "CUSTOMER_ADD_EDIT" );
        fieldDrawable = program.getGraphicImage( "CUSTOMER_EDIT_FIELD", editColumn, editRow, "" );
        notesFieldDrawable = program.getGraphicImage( "CUSTOMER_NOTES_EDIT_FIELD", column*6, editRow, "" );

        //Add/Edit Customer
        codeTextView = new TextView(program.getContext());
        codeTextView.setTextSize((int)textFont.size);
        codeTextView.setTextColor(textColor);
        codeTextView.setTypeface(textFont.typeface);
        codeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        codeTextView.setText( program.getLiteral( "*customer code (req'd)" ) );
        codeTextView.setFocusable(false);

        codeEditText = new EditText(program.getContext());
        codeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeEditText.setBackground(fieldDrawable);
        codeEditText.setSelection(0);
        // The ids let the setNextFocusForwardId calls further down chain the fields in order.
        codeEditText.setId(10001);
        codeEditText.setGravity(Gravity.LEFT);
        codeEditText.setTextColor(textColor);
        codeEditText.setFocusable(true);
        codeEditText.setTextSize((int)editFont.size);
        codeEditText.setTypeface(editFont.typeface);
        codeEditText.setHint(program.getLiteral("code"));
        // A new customer's code starts as the last search text, so searching for a code that does
        // not exist and pressing add carries it over.
        if( (previousSearch != null && !previousSearch.isEmpty()) )
            codeEditText.setText(previousSearch);
        codeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // An existing customer's code is shown greyed and cannot be edited.
        if (!isNewCustomer) {
            codeEditText.setEnabled(false);
            codeEditText.setTextColor(Color.GRAY);
        }
        // Tapping a field focuses it and forces the soft keyboard through toggleSoftInput; most
        // text fields below repeat this handler.
        codeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                codeEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        codeEditText = program.setEditTextCursor( codeEditText );
        // For a new customer an all-digit code is copied into phone on every change, so typing a
        // phone number as the code fills both fields.
        if (isNewCustomer) {
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newCode = codeEditText.getText().toString();
                    if( isNumeric( newCode ) ){
                        phoneEditText.setText(newCode);
                    }
                }
            });
        }

        companyTextView = new TextView(program.getContext());
        companyTextView.setTextSize((int)textFont.size);
        companyTextView.setTextColor(textColor);
        companyTextView.setTypeface(textFont.typeface);
        companyTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        companyTextView.setText( program.getLiteral( "company name" ) );
        companyTextView.setFocusable(false);

        companyEditText = new EditText(program.getContext());
        companyEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        companyEditText.setSelection(0);
        companyEditText.setId(10002);
        companyEditText.setGravity(Gravity.LEFT);
        companyEditText.setBackground(fieldDrawable);
        companyEditText.setTextColor(textColor);
        companyEditText.setFocusable(true);
        companyEditText.setTextSize((int)editFont.size);
        companyEditText.setTypeface(editFont.typeface);

        companyEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        companyEditText.setHint(program.getLiteral("company name"));
        companyEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                companyEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                companyEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        companyEditText = program.setEditTextCursor( companyEditText );

        nameTextView = new TextView(program.getContext());
        nameTextView.setTextSize((int)textFont.size);
        nameTextView.setTextColor(textColor);
        nameTextView.setTypeface(textFont.typeface);
        nameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameTextView.setText( program.getLiteral( "name" ) );
        nameTextView.setFocusable(false);

        nameEditText = new EditText(program.getContext());
        nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameEditText.setSelection(0);
        nameEditText.setId(10004);
        nameEditText.setGravity(Gravity.LEFT);
        nameEditText.setTextColor(textColor);
        nameEditText.setBackground(fieldDrawable);
        nameEditText.setFocusable(true);
        nameEditText.setTextSize((int)editFont.size);
        nameEditText.setTypeface(editFont.typeface);
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEditText.setHint(program.getLiteral("name"));
        nameEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                nameEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        nameEditText = program.setEditTextCursor( nameEditText );

        phoneTextView = new TextView(program.getContext());
        phoneTextView.setTextSize((int)textFont.size);
        phoneTextView.setTextColor(textColor);
        phoneTextView.setTypeface(textFont.typeface);
        phoneTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        phoneTextView.setText( program.getLiteral( "phone" ) );
        phoneTextView.setFocusable(false);

        phoneEditText = new EditText(program.getContext());
        // With HideCustomerPhone the phone field is a password field, so its digits are masked
        // while typing.
        if( hideCustomerPhone )
            phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        else
            phoneEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        phoneEditText.setSelection(0);
        phoneEditText.setId(10005);
        phoneEditText.setGravity(Gravity.LEFT);
        phoneEditText.setTextColor(textColor);
        phoneEditText.setBackground(fieldDrawable);
        // Phone, and fax further down, accept at most 12 characters, the length of the
        // ###-###-#### pattern.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter("###-###-####".length())});
        phoneEditText.setFocusable(true);
        phoneEditText.setTextSize((int)editFont.size);
        phoneEditText.setTypeface(editFont.typeface);

        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEditText.setHint(program.getLiteral("phone"));
        phoneEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                phoneEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        phoneEditText = program.setEditTextCursor( phoneEditText );
        // For a new customer, focusing phone selects its text so a value copied from the code or
        // the search can be typed over.
        if (isNewCustomer) {
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        phoneEditText.selectAll();
                    }
                }
            });
        }

        // An all-digit search text is also copied into phone, so a phone search carried into the
        // add form fills both code and phone.
        if( previousSearch != null && !previousSearch.isEmpty() && isNumeric( previousSearch ))
        {
            if( phoneEditText != null )
                phoneEditText.setText(previousSearch);
        }

        emailTextView = new TextView(program.getContext());
        emailTextView.setTextSize((int)textFont.size);
        emailTextView.setTextColor(textColor);
        emailTextView.setTypeface(textFont.typeface);
        emailTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        emailTextView.setText( program.getLiteral( "email" ) );
        emailTextView.setFocusable(false);

        emailEditText = new EditText(program.getContext());
        emailEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        emailEditText.setSelection(0);
        emailEditText.setId(10006);
        emailEditText.setGravity(Gravity.LEFT);
        emailEditText.setTextColor(textColor);
        emailEditText.setBackground(fieldDrawable);
        emailEditText.setFocusable(true);
        emailEditText.setTextSize((int)editFont.size);
        emailEditText.setTypeface(editFont.typeface);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEditText.setHint(program.getLiteral("email"));
        emailEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                emailEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        emailEditText = program.setEditTextCursor( emailEditText );

        address1TextView = new TextView(program.getContext());
        address1TextView.setTextSize((int)textFont.size);
        address1TextView.setTextColor(textColor);
        address1TextView.setTypeface(textFont.typeface);
        address1TextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        address1TextView.setText( program.getLiteral( "address" ) );
        address1TextView.setFocusable(false);

        // Without an autocomplete key address 1 is a plain EditText; with one it is an
        // AutoCompleteTextView wired to the lookup timer.
        if( autoCompleteKey.isEmpty() ) {
            address1EditText = new EditText(program.getContext());
            address1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1EditText.setSelection(0);
            address1EditText.setId(10007);
            address1EditText.setGravity(Gravity.LEFT);
            address1EditText.setTextColor(textColor);
            address1EditText.setBackground(fieldDrawable);
            address1EditText.setFocusable(true);
            address1EditText.setTextSize((int) editFont.size);
            address1EditText.setTypeface(editFont.typeface);
            address1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1EditText.setHint(program.getLiteral("address"));
            address1EditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1EditText.setFocusable(true);
                    InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1EditText.requestFocusFromTouch();
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            address1EditText = program.setEditTextCursor(address1EditText);
        }
        else{
            address1AutoComplete = new AutoCompleteTextView(program.getContext());
            address1AutoComplete.setMaxLines(1);
            address1AutoComplete.setSingleLine();
            // The view offers suggestions once 5 characters are typed, while the watcher below
            // sends a request only from the sixth.
            address1AutoComplete.setThreshold(5);
            address1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1AutoComplete.setSelection(0);
            address1AutoComplete.setId(11117);
            address1AutoComplete.setGravity(Gravity.LEFT);
            address1AutoComplete.setTextColor(textColor);
            address1AutoComplete.setBackground(fieldDrawable);
            address1AutoComplete.setFocusable(true);
            address1AutoComplete.setTextSize((int) editFont.size);
            address1AutoComplete.setTypeface(editFont.typeface);
            address1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1AutoComplete.setHint(program.getLiteral("address"));
            address1AutoComplete.setHint(program.getLiteral("address"));
            // In landscape the suggestion list is two field columns wide and shifted half a column
            // to the left.
            if( portrait == false ) {
                address1AutoComplete.setDropDownWidth(editColumn * 2);
                address1AutoComplete.setDropDownHorizontalOffset(((editColumn / 2) * -1));
            }

            address1AutoComplete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1AutoComplete.setFocusable(true);
                    InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1AutoComplete.requestFocusFromTouch();
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

                }
            });

            address1AutoComplete = program.setEditTextCursor(address1AutoComplete);
            // Gaining focus opens whatever suggestion list is already loaded.
            address1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus)
                    {
                        address1AutoComplete.showDropDown();
                    }
                }
            });
            address1AutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field discards the old suggestions by installing an empty
                    // adapter, and sets the input type to TYPE_NULL.
                    if( s.toString().isEmpty() ){

                        addressResultsAdapter = new ArrayAdapter(program.getContext(),
                                android.R.layout.simple_list_item_1, new ArrayList());
                        address1AutoComplete.setAdapter(addressResultsAdapter);
                        addressResultsAdapter.notifyDataSetChanged();
                        address1AutoComplete.setInputType(InputType.TYPE_NULL);
                    }
                    // Each change cancels any pending request first. A new one is scheduled 100 ms
                    // later only for text longer than 5 characters, so fast typing ends up sending
                    // one request for the final text.
                    cancelautocompleteTimer();
                    final String currentAddressText = s.toString();
                    if(currentAddressText.length() > 5 && autocompleteTimer == null)
                    {
                        autocompleteTimer = new Timer();
                        // The request runs on the Timer's background thread;
                        // sendAutoCompleteRequest posts its results back to the UI thread itself.
                        autocompleteTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                sendAutoCompleteRequest(currentAddressText);
                            }
                        };
                        autocompleteTimer.schedule(autocompleteTimerTask, 100);

                    }

                }
            });

            // pos indexes addressEntryList, which sendAutoCompleteRequest filled in step with the
            // displayed strings. The chosen entry fills address 1, address 2, city, state and zip.
            address1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View arg1, int pos, long id) {
                   Log.d("AccuPOSMobile","address1AutoComplete On Touch");
                    if(addressEntryList != null){
                        AddressEntry selectedEntry = (AddressEntry) addressEntryList.get(pos);
                        if (selectedEntry != null) {
                            Log.d("AccuPOSMobile","Selected Address: " + selectedEntry.toString());
                            addressEntryList.add(selectedEntry);
                            address1AutoComplete.setText( selectedEntry.address1);
                            address2EditText.setText( selectedEntry.address2 );
                            cityEditText.setText( selectedEntry.city );
                            stateEditText.setText( selectedEntry.state );
                            zipEditText.setText( selectedEntry.postalCode );
                        }
                    }
                }
            });

            // A touch on a non-empty field selects all of its text and is consumed, so typing
            // replaces the address; on an empty field the touch passes through.
            address1AutoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!address1AutoComplete.getText().toString().isEmpty())
                    {
                        address1AutoComplete.setSelection(0, address1AutoComplete.getText().length());
                        return true;
                    }
                    else{
                        return false;
                    }
                }
            });
        }

        address2TextView = new TextView(program.getContext());
        address2TextView.setTextSize((int)textFont.size);
        address2TextView.setTextColor(textColor);
        address2TextView.setTypeface(textFont.typeface);
        address2TextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        address2TextView.setText( program.getLiteral( "address 2" ) );
        address2TextView.setFocusable(false);

        address2EditText = new EditText(program.getContext());
        address2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        address2EditText.setSelection(0);
        address2EditText.setId(10008);
        address2EditText.setGravity(Gravity.LEFT);
        address2EditText.setTextColor(textColor);
        address2EditText.setBackground(fieldDrawable);
        address2EditText.setFocusable(true);
        address2EditText.setTextSize((int)editFont.size);
        address2EditText.setTypeface(editFont.typeface);
        address2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        address2EditText.setHint(program.getLiteral("address 2"));
        address2EditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                address2EditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address2EditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        address2EditText = program.setEditTextCursor(address2EditText);

        cityTextView = new TextView(program.getContext());
        cityTextView.setTextSize((int)textFont.size);
        cityTextView.setTextColor(textColor);
        cityTextView.setTypeface(textFont.typeface);
        cityTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cityTextView.setText( program.getLiteral( "city" ) );
        cityTextView.setFocusable(false);

        stateTextView = new TextView(program.getContext());
        stateTextView.setTextSize((int)textFont.size);
        stateTextView.setTextColor(textColor);
        stateTextView.setTypeface(textFont.typeface);
        stateTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        stateTextView.setText( program.getLiteral( "state" ) );
        stateTextView.setFocusable(false);

        zipTextView = new TextView(program.getContext());
        zipTextView.setTextSize((int)textFont.size);
        zipTextView.setTextColor(textColor);
        zipTextView.setTypeface(textFont.typeface);
        zipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        zipTextView.setText( program.getLiteral( "zip" ) );
        zipTextView.setFocusable(false);

        cityEditText = new EditText(program.getContext());
        cityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        cityEditText.setSelection(0);
        cityEditText.setId(10009);
        cityEditText.setGravity(Gravity.LEFT);
        cityEditText.setTextColor(textColor);
        cityEditText.setBackground(fieldDrawable);
        cityEditText.setFocusable(true);
        cityEditText.setTextSize((int)editFont.size);
        cityEditText.setTypeface(editFont.typeface);
        cityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cityEditText.setHint(program.getLiteral("city"));
        cityEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cityEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                cityEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        cityEditText = program.setEditTextCursor( cityEditText );

        stateEditText = new EditText(program.getContext());
        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        stateEditText.setSelection(0);
        stateEditText.setId(10011);
        stateEditText.setGravity(Gravity.LEFT);
        stateEditText.setTextColor(textColor);
        stateEditText.setBackground(fieldDrawable);
        stateEditText.setFocusable(true);
        stateEditText.setTextSize((int)editFont.size);
        stateEditText.setTypeface(editFont.typeface);
        stateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        stateEditText.setHint(program.getLiteral("state"));
        stateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stateEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                stateEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        stateEditText = program.setEditTextCursor( stateEditText );

        zipEditText = new EditText(program.getContext());
        zipEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        zipEditText.setSelection(0);
        zipEditText.setId(10011);
        zipEditText.setGravity(Gravity.LEFT);
        zipEditText.setTextColor(textColor);
        zipEditText.setBackground(fieldDrawable);
        zipEditText.setFocusable(true);
        zipEditText.setTextSize((int)editFont.size);
        zipEditText.setTypeface(editFont.typeface);
        zipEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        zipEditText.setHint(program.getLiteral("zip"));
        zipEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zipEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                zipEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        zipEditText = program.setEditTextCursor( zipEditText );

        discountTextView = new TextView(program.getContext());
        discountTextView.setTextSize((int)textFont.size);
        discountTextView.setTextColor(textColor);
        discountTextView.setTypeface(textFont.typeface);
        discountTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        discountTextView.setText( program.getLiteral( "discount %" ) );
        discountTextView.setFocusable(false);

        // Discount is a TextView here, limited to 5 characters, and only setCustomerData writes to
        // it.
        discountEditText = new TextView(program.getContext());
        discountEditText.setId(10013);
        discountEditText.setGravity(Gravity.LEFT);
        discountEditText.setTextColor(textColor);
        discountEditText.setBackground(fieldDrawable);
        discountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        discountEditText.setFocusable(true);
        discountEditText.setEnabled(true);
        discountEditText.setTextSize((int) editFont.size);
        discountEditText.setTypeface(editFont.typeface);
        discountEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        discountEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                discountEditText.setFocusable(true);
                InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                discountEditText.requestFocusFromTouch();
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });

        priceLevelTextView = new TextView(program.getContext());
        priceLevelTextView.setTextSize((int)textFont.size);
        priceLevelTextView.setTextColor(textColor);
        priceLevelTextView.setTypeface(textFont.typeface);
        priceLevelTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        priceLevelTextView.setText( program.getLiteral( "price level" ) );
        priceLevelTextView.setFocusable(false);

        dropDownDrawable = program.getGraphicImage( "DROP_DOWN_FIELD", editColumn, editRow, "" );
        // Price levels 1 to 5, defaulting to 1; getCustomer parses the chosen text back to an int.
        String[] priceList = {"1", "2", "3", "4", "5"};
        priceLevelDropDown = new DropDownGP(program, program.getContext(), new ArrayList(Arrays.asList(priceList)), editColumn, editRow, editFont.size, editFont.typeface, textColor, dropDownDrawable, false, mainView);
        priceLevelDropDown.setFocusable(true);
        priceLevelDropDown.setId(10014);
        priceLevelDropDown.setItemSelected("1");
        priceLevelDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        creditLimitTextView = new TextView(program.getContext());
        creditLimitTextView.setTextSize((int)textFont.size);
        creditLimitTextView.setTextColor(textColor);
        creditLimitTextView.setTypeface(textFont.typeface);
        creditLimitTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        creditLimitTextView.setText( program.getLiteral( "credit limit" ) );
        creditLimitTextView.setFocusable(false);

        creditLimitEditText = new EditText(program.getContext());
        creditLimitEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        creditLimitEditText.setSelection(0);
        creditLimitEditText.setId(10016);
        creditLimitEditText.setGravity(Gravity.LEFT);
        creditLimitEditText.setTextColor(textColor);
        creditLimitEditText.setBackground(fieldDrawable);
        creditLimitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        creditLimitEditText.setFocusable(true);
        creditLimitEditText.setTextSize((int)editFont.size);
        creditLimitEditText.setTypeface(editFont.typeface);
        creditLimitEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        creditLimitEditText.setHint(program.getLiteral("credit limit"));
        creditLimitEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                creditLimitEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                creditLimitEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        creditLimitEditText = program.setEditTextCursor( creditLimitEditText );

        balanceTextView = new TextView(program.getContext());
        balanceTextView.setTextSize((int)textFont.size);
        balanceTextView.setTextColor(textColor);
        balanceTextView.setTypeface(textFont.typeface);
        balanceTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        balanceTextView.setText( program.getLiteral( "balance" ) );
        balanceTextView.setFocusable(false);

        balanceEditText = new EditText(program.getContext());
        balanceEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        balanceEditText.setSelection(0);
        balanceEditText.setId(10017);
        balanceEditText.setGravity(Gravity.LEFT);
        balanceEditText.setTextColor(textColor);
        balanceEditText.setBackground(fieldDrawable);
        balanceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        balanceEditText.setFocusable(true);
        balanceEditText.setEnabled(false);
        balanceEditText.setTextSize((int)editFont.size);
        balanceEditText.setTypeface(editFont.typeface);
        balanceEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        balanceEditText.setHint(program.getLiteral("balance"));
        balanceEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                balanceEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                balanceEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        balanceEditText = program.setEditTextCursor( balanceEditText );

        taxableTextView = new TextView(program.getContext());
        taxableTextView.setTextSize((int)textFont.size);
        taxableTextView.setTextColor(textColor);
        taxableTextView.setTypeface(textFont.typeface);
        taxableTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        taxableTextView.setText( program.getLiteral( "taxable" ) );
        taxableTextView.setFocusable(false);

        String[] taxList = { "Yes", "No"};
        taxableDropDown = new DropDownGP(program, program.getContext(), new ArrayList(Arrays.asList(taxList)), editColumn, editRow, editFont.size, editFont.typeface, textColor, dropDownDrawable, false, mainView);
        // Unlike the price level dropdown, the taxable and tax code dropdowns are not focusable.
        taxableDropDown.setFocusable(false);
        taxableDropDown.setId(10018);
        taxableDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // currentCustomerTaxable was set to true at the top, so a new form shows Yes here.
        if(currentCustomerTaxable)
            taxableDropDown.setItemSelected("Yes");
        else
            taxableDropDown.setItemSelected("No");

        taxCodeTextView = new TextView(program.getContext());
        taxCodeTextView.setTextSize((int)textFont.size);
        taxCodeTextView.setTextColor(textColor);
        taxCodeTextView.setTypeface(textFont.typeface);
        taxCodeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        taxCodeTextView.setText( program.getLiteral( "tax code" ) );
        taxCodeTextView.setFocusable(false);

        // Tax code choices are the VAT code strings when the company country is CA or CF,
        // otherwise the code of each TaxCode in the core's list. A null or empty list leaves the
        // dropdown empty.
        ArrayList taxArray = new ArrayList();
        CompanySetupInfo cinfo = program.getCompanySetupInfo();
        if ((cinfo.country.compareToIgnoreCase("CA") == 0) || (cinfo.country.compareToIgnoreCase("CF") == 0))
        {
            Vector taxList2 = program.getVatCodes();
            if (taxList2 != null && !taxList2.isEmpty())
            {
                int codeCount = taxList2.size();
                for (int i=0;i<codeCount;i++)
                {
                    taxArray.add((String) taxList2.get(i));
                }
            }
        }
        else {
            ArrayList taxList1 = program.getTaxCodeList();
            if (taxList1 != null && !taxList1.isEmpty()) {
                int codeCount = taxList1.size();
                for (int i = 0; i < codeCount; i++) {
                    TaxCode code = (TaxCode) taxList1.get(i);
                    taxArray.add(code.code);
                }
            }
        }
        taxCodeDropDown = new DropDownGP(program, program.getContext(), taxArray, editColumn, editRow, editFont.size, editFont.typeface, textColor, dropDownDrawable, false, mainView);
        taxCodeDropDown.setFocusable(false);
        taxCodeDropDown.setId(10018);
        taxCodeDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        customerTypeTextView = new TextView(program.getContext());
        customerTypeTextView.setTextSize((int)textFont.size);
        customerTypeTextView.setTextColor(textColor);
        customerTypeTextView.setTypeface(textFont.typeface);
        customerTypeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        customerTypeTextView.setText( program.getLiteral( "type" ) );
        customerTypeTextView.setFocusable(false);

        customerTypeEditText = new EditText(program.getContext());
        customerTypeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        customerTypeEditText.setSelection(0);
        customerTypeEditText.setId(10019);
        customerTypeEditText.setGravity(Gravity.LEFT);
        customerTypeEditText.setTextColor(textColor);
        customerTypeEditText.setBackground(fieldDrawable);
        customerTypeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        customerTypeEditText.setFocusable(true);
        customerTypeEditText.setTextSize((int)editFont.size);
        customerTypeEditText.setTypeface(editFont.typeface);
        customerTypeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        customerTypeEditText.setHint(program.getLiteral("type"));
        customerTypeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customerTypeEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                customerTypeEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        customerTypeEditText = program.setEditTextCursor( customerTypeEditText );

        // The card-on-file views exist only when the core uses stored credentials and the customer
        // being edited has extended data. The same test decides later whether they are placed on
        // page 3.
        if(program.usingTriPOSCredsOnFile()) {
            if (existingCustomer != null && existingCustomer.extendedData != null && !existingCustomer.extendedData.isEmpty()) {
                cardOnFileHeadingTextView = new TextView(program.getContext());
                cardOnFileHeadingTextView.setTextSize((int) textFont.size);
                cardOnFileHeadingTextView.setTextColor(textColor);
                cardOnFileHeadingTextView.setTypeface(textFont.typeface);
                cardOnFileHeadingTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                cardOnFileHeadingTextView.setText(program.getLiteral("card on file"));
                cardOnFileHeadingTextView.setFocusable(false);

                cardOnFileTextView = new TextView(program.getContext());
                cardOnFileTextView.setTextSize((int) editFont.size);
                cardOnFileTextView.setTextColor(textColor);
                cardOnFileTextView.setTypeface(editFont.typeface);
                cardOnFileTextView.setBackground(fieldDrawable);
                cardOnFileTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                cardOnFileTextView.setFocusable(false);


                Drawable buttonDrawable = program.getGraphicImage("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON", (editColumn / 3), editRow, program.getLiteral("remove"));
                Drawable buttonDownDrawable = program.getPressedStateImage("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON_DOWN", buttonDrawable, true);
                clearCardOnFileButton = new Button(program.getContext());
                StateListDrawable clearStates = new StateListDrawable();
                clearStates.addState(new int[]{android.R.attr.state_pressed}, buttonDownDrawable);
                clearStates.addState(new int[]{android.R.attr.state_focused}, buttonDrawable);
                clearStates.addState(new int[]{android.R.attr.state_enabled}, buttonDrawable);
                clearStates.addState(new int[]{}, buttonDownDrawable);

                clearCardOnFileButton.setBackgroundDrawable(clearStates);
                clearCardOnFileButton.setPadding(0, 0, 0, 0);
                // Removing the card clears the local extendedData and networkId, asks the core to
                // store the clear marker for this code, and closes the overlay if the core reports
                // success.
                clearCardOnFileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        existingCustomer.extendedData = "";
                        existingCustomer.networkId = "";

                        if (program.updateCustomerExtended(existingCustomer.code, "**CLEAR**", "")) {
                            CustomerSelectorGP.this.hide();
                        }
                    }
                });
            }
        }

        notesTextView = new TextView(program.getContext());
        notesTextView.setTextSize((int)textFont.size);
        notesTextView.setTextColor(textColor);
        notesTextView.setTypeface(textFont.typeface);
        notesTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        notesTextView.setText( program.getLiteral( "notes" ) );
        notesTextView.setFocusable(false);

        notesEditText = new EditText(program.getContext());
        notesEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        notesEditText.setSelection(0);
        notesEditText.setId(10020);
        notesEditText.setGravity(Gravity.LEFT);
        notesEditText.setTextColor(textColor);
        notesEditText.setBackground(notesFieldDrawable);
        notesEditText.setSingleLine(false);
        // Notes is multi-line, up to 6 lines, and shows Done on the keyboard instead of Next.
        notesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        notesEditText.setFocusable(true);
        notesEditText.setMaxLines(6);
        notesEditText.setTextSize((int)editFont.size);
        notesEditText.setTypeface(editFont.typeface);
        notesEditText.setHint(program.getLiteral("notes"));
        notesEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notesEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                notesEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        notesEditText = program.setEditTextCursor( notesEditText );

        faxTextView = new TextView(program.getContext());
        faxTextView.setTextSize((int)textFont.size);
        faxTextView.setTextColor(textColor);
        faxTextView.setTypeface(textFont.typeface);
        faxTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        faxTextView.setText( program.getLiteral( "fax" ) );
        faxTextView.setFocusable(false);

        faxEditText = new EditText(program.getContext());
        faxEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        faxEditText.setSelection(0);
        faxEditText.setId(10021);
        faxEditText.setGravity(Gravity.LEFT);
        faxEditText.setTextColor(textColor);
        faxEditText.setBackground(fieldDrawable);
        faxEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter("###-###-####".length())});
        faxEditText.setFocusable(true);
        faxEditText.setTextSize((int)editFont.size);
        faxEditText.setTypeface(editFont.typeface);
        faxEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        faxEditText.setHint(program.getLiteral("fax"));
        faxEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                faxEditText.setFocusable(true);
                InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                faxEditText.requestFocusFromTouch();
                mgr.toggleSoftInput( InputMethodManager.SHOW_FORCED, 1 );
            }
        });
        faxEditText = program.setEditTextCursor( faxEditText );

        // The form heading; buildDeliveryAddressesScreen hides its layout and shows the delivery
        // heading instead.
        TextView addEditLabelView = new TextView(program.getContext());
        addEditLabelView.setTextSize((int)headingFont.size);
        addEditLabelView.setTextColor(textColor);
        addEditLabelView.setTypeface(headingFont.typeface);
        addEditLabelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addEditLabelView.setText( program.getLiteral( "Edit Customer" ) );
        addEditLabelView.setFocusable(false);

        TextView deliveryLabelView = new TextView(program.getContext());
        deliveryLabelView.setTextSize((int)headingFont.size);
        deliveryLabelView.setTextColor(textColor);
        deliveryLabelView.setTypeface(headingFont.typeface);
        deliveryLabelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        deliveryLabelView.setText( program.getLiteral( "Delivery Addresses" ) );
        deliveryLabelView.setFocusable(false);

        // This local addButton is the delivery page's add-new button and hides the toolbar field
        // of the same name inside this method; it opens a blank delivery address form.
        Button addButton = new Button(program.getContext());
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, deliveryAddNewDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, deliveryAddNewDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, deliveryAddNewDrawable );
        states.addState(new int[] {}, deliveryAddNewDownDrawable );
        addButton.setBackgroundDrawable(states);
        addButton.setPadding(0, 0, 0, 0);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddEditDeliveryAddressScreen( null );
            }
        });

        Drawable	buttonDrawable = null;
        Drawable	buttonDownDrawable = null;
        Drawable saveDrawable = null;
        Drawable saveDownDrawable = null;
        Drawable attachDrawable = null;
        Drawable attachDownDrawable = null;
        // Button images are two columns wide in portrait and one in landscape, matching the button
        // layout widths set earlier.
        if( portrait ) {
            buttonDrawable = program.getGraphicImage( "CUSTOMER_CANCEL_BUTTON", column*2, editRow + editRow/2, program.getLiteral( "cancel" ) );
            saveDrawable = program.getGraphicImage( "CUSTOMER_SAVE_BUTTON", column*2, editRow + editRow/4, program.getLiteral( "save" ) );
            attachDrawable = program.getGraphicImage( "CUSTOMER_ATTACH_BUTTON", column*2, editRow + editRow/4, program.getLiteral( "attach" ) );
        }
        else {
            buttonDrawable = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + editRow / 2, program.getLiteral("cancel"));
            saveDrawable = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + editRow / 4, program.getLiteral("save"));
            attachDrawable = program.getGraphicImage("CUSTOMER_ATTACH_BUTTON", column, editRow + editRow / 4, program.getLiteral("attach"));
        }
        saveDownDrawable = program.getPressedStateImage( "CUSTOMER_SAVE_BUTTON_DOWN", saveDrawable, true);
        attachDownDrawable = program.getPressedStateImage( "CUSTOMER_ATTACH_BUTTON_DOWN", attachDrawable, true);
        buttonDownDrawable = program.getPressedStateImage( "CUSTOMER_CANCEL_BUTTON_DOWN", buttonDrawable, true);

        Button cancelButton = new Button(program.getContext());
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, buttonDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, buttonDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, buttonDrawable );
        states.addState(new int[] {}, buttonDownDrawable );
        cancelButton.setBackgroundDrawable(states);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomerSelectorGP.this.hide();
            }
        });
        Button saveButton = new Button(program.getContext());
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, saveDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, saveDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, saveDrawable );
        states.addState(new int[] {}, saveDownDrawable );
        saveButton.setBackgroundDrawable(states);
        saveButton.setPadding(0, 0, 0, 0);
        // Save checks the email first and, if it is invalid, sends message 72 with the two literal
        // strings to the core's handler and stops. It then requires a non-empty code, and the
        // overlay closes only when updateCustomer reports success.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Customer    newCustomer = getCustomer();

                if( !isValidEmail(newCustomer.email))
                {
                    Vector messageStrings = new Vector();
                    messageStrings.add(program.getLiteral("Invalid Email Address"));
                    messageStrings.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    Handler messageHandler = program.getMessageHandler();
                    Message message = messageHandler.obtainMessage(72, messageStrings);
                    program.getMessageHandler().sendMessage(message);
                    return;
                }

                // A blank code is refused with a toast and the form stays open.
                if( !newCustomer.code.isEmpty() ) {
                    if (program.updateCustomer(newCustomer, isAddingCustomer)) {
                        CustomerSelectorGP.this.hide();
                    }
                }
                else
                {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });
        attachButton = new Button(program.getContext());
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, attachDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, attachDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, attachDrawable );
        states.addState(new int[] {}, attachDownDrawable );
        attachButton.setBackgroundDrawable(states);
        attachButton.setPadding(0, 0, 0, 0);
        // Attach does the same checks and save as the save button, and on success also makes the
        // saved customer the current one before closing.
        attachButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Customer    newCustomer = getCustomer();

                if( !isValidEmail(newCustomer.email))
                {
                    Vector messageStrings = new Vector();
                    messageStrings.add(program.getLiteral("Invalid Email Address"));
                    messageStrings.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    Handler messageHandler = program.getMessageHandler();
                    Message message = messageHandler.obtainMessage(72, messageStrings);
                    program.getMessageHandler().sendMessage(message);
                    return;
                }

                if( !newCustomer.code.isEmpty() ) {
                    if (program.updateCustomer(newCustomer, isAddingCustomer)) {
                        program.setCustomer( newCustomer );
                        CustomerSelectorGP.this.hide();
                    }
                }
                else
                {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button navLeftButton = new Button(program.getContext());
        buttonDrawable = program.getGraphicImage( "CUSTOMER_NAV_LEFT", editRow, editRow, "" );
        buttonDownDrawable = program.getPressedStateImage( "CUSTOMER_NAV_LEFT_DOWN", buttonDrawable, true);
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, buttonDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, buttonDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, buttonDrawable );
        states.addState(new int[] {-android.R.attr.state_checkable}, buttonDownDrawable );
        states.addState(new int[] {}, buttonDownDrawable );
        navLeftButton.setGravity(Gravity.CENTER);
        navLeftButton.setBackgroundDrawable(states);
        // The arrows step between pages; setEditPageForward and setEditPageBack work out the
        // current page from editMain's child.
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEditPageBack();
            }
        });

        Button navRightButton = new Button(program.getContext());
        buttonDrawable = program.getGraphicImage( "CUSTOMER_NAV_RIGHT", editRow, editRow, "" );
        buttonDownDrawable = program.getPressedStateImage( "CUSTOMER_NAV_RIGHT_DOWN", buttonDrawable, true);
        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, buttonDownDrawable );
        states.addState(new int[] {android.R.attr.state_focused}, buttonDrawable );
        states.addState(new int[] {android.R.attr.state_enabled}, buttonDrawable );
        states.addState(new int[] {-android.R.attr.state_checkable}, buttonDownDrawable );
        states.addState(new int[] {}, buttonDownDrawable );
        navRightButton.setGravity(Gravity.CENTER);
        navRightButton.setBackgroundDrawable(states);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEditPageForward();
            }
        });

        addEditButtonsLayout = new LinearLayout(program.getContext());
        addEditButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addEditHeadingLayout = new LinearLayout(program.getContext());
        addEditHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        deliveryHeadingLayout = new LinearLayout(program.getContext());
        deliveryHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The delivery heading stays hidden until buildDeliveryAddressesScreen swaps it in for the
        // form heading.
        deliveryHeadingLayout.setVisibility(View.GONE);

        firstRowLayout = new LinearLayout(program.getContext());
        firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstRowEditLayout = new LinearLayout(program.getContext());
        firstRowEditLayout.setOrientation(LinearLayout.HORIZONTAL);
        secondRowLayout = new LinearLayout(program.getContext());
        secondRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        thirdRowLayout = new LinearLayout(program.getContext());
        thirdRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        timezoneLayout = new LinearLayout(program.getContext());
        timezoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        standardLayout = new LinearLayout(program.getContext());
        standardLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Forward focus runs code, name, phone, email, address 1, address 2, city, state, zip and
        // back to code, so Next cycles through page 1.
        codeEditText.setNextFocusForwardId(nameEditText.getId());
        nameEditText.setNextFocusForwardId(phoneEditText.getId());
        phoneEditText.setNextFocusForwardId(emailEditText.getId());
        if(autoCompleteKey.isEmpty()) {
            emailEditText.setNextFocusForwardId(address1EditText.getId());
        }
        else{
            emailEditText.setNextFocusForwardId(address1AutoComplete.getId());
        }
        if( autoCompleteKey.isEmpty() )
            address1EditText.setNextFocusForwardId(address2EditText.getId());
        else
            address1AutoComplete.setNextFocusForwardId(address2EditText.getId());
        address2EditText.setNextFocusForwardId(cityEditText.getId());
        cityEditText.setNextFocusForwardId(stateEditText.getId());
        stateEditText.setNextFocusForwardId(zipEditText.getId());
        zipEditText.setNextFocusForwardId(codeEditText.getId());

        // Page 2 cycles company, fax, credit limit, tax code, price level, type and back to
        // company.
        companyEditText.setNextFocusForwardId(faxEditText.getId());
        faxEditText.setNextFocusForwardId(creditLimitEditText.getId());
        taxableDropDown.setNextFocusForwardId(creditLimitEditText.getId());
        creditLimitEditText.setNextFocusForwardId(taxCodeDropDown.getId());
        taxCodeDropDown.setNextFocusForwardId(priceLevelDropDown.getId());
        priceLevelDropDown.setNextFocusForwardId(customerTypeEditText.getId());
        customerTypeEditText.setNextFocusForwardId(companyEditText.getId());

        Drawable leftLocation = null;
        Drawable centerLocation = null;
        Drawable rightCenterLocation = null;
        Drawable rightLocation = null;

        // Portrait uses a three-step indicator with no right-center image; landscape uses four
        // steps, the fourth standing for the delivery address page.
        if( portrait ) {
            leftLocation = program.getGraphicImage("CUSTOMER_POSITION_LEFT3", 0, 0, "");
            centerLocation = program.getGraphicImage("CUSTOMER_POSITION_CENTER3", 0, 0, "");
            rightLocation = program.getGraphicImage("CUSTOMER_POSITION_RIGHT3", 0, 0, "");
        } else {
            leftLocation = program.getGraphicImage("CUSTOMER_POSITION_LEFT4", 0, 0, "");
            centerLocation = program.getGraphicImage("CUSTOMER_POSITION_LEFT_CENTER4", 0, 0, "");
            rightCenterLocation = program.getGraphicImage("CUSTOMER_POSITION_RIGHT_CENTER4", 0, 0, "");
            rightLocation = program.getGraphicImage("CUSTOMER_POSITION_RIGHT4", 0, 0, "");
        }

        ImageView locationView = new ImageView(program.getContext());
        locationView.setBackground(leftLocation);
        // Padding is (2 columns - half a column) / 2 on each side, plus 10 on the left. Example:
        // column 150 gives 112, so 122 on the left and 112 on the right.
        locationView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);
        ImageView centerView = new ImageView(program.getContext());
        centerView.setBackground(centerLocation);
        centerView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);
        ImageView rightCenterView = null;
        if(!portrait) {
            rightCenterView = new ImageView(program.getContext());
            rightCenterView.setBackground(rightCenterLocation);
            rightCenterView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);
        }
        ImageView rightView = new ImageView(program.getContext());
        rightView.setBackground(rightLocation);
        rightView.setPadding(10+((column*2)-(column/2))/2, 0, ((column*2)-(column/2))/2, 0);

        positionLeftLayout.addView(locationView, positionImageParams);
        positionLeftCenterLayout.addView(centerView, positionImageParams);
        if(!portrait)
            positionRightCenterLayout.addView(rightCenterView, positionImageParams);
        positionRightLayout.addView(rightView, positionImageParams);

        // Page 1 columns, top to bottom: code, email, city; then name, address 1, state; then
        // phone, address 2, zip.
        column1Layout.addView( codeTextView, editLabelParams );
        column1Layout.addView( codeEditText, editEditParams );
        column1Layout.addView( emailTextView, editLabelParams );
        column1Layout.addView( emailEditText, editEditParams );
        column1Layout.addView( cityTextView, editLabelParams );
        column1Layout.addView( cityEditText, editEditParams );

        column2Layout.addView( nameTextView, editLabelParams );
        column2Layout.addView( nameEditText, editEditParams );
        column2Layout.addView( address1TextView, editLabelParams );
        if( autoCompleteKey.isEmpty() )
            column2Layout.addView( address1EditText, editEditParams );
        else
            column2Layout.addView( address1AutoComplete, editEditParams );
        column2Layout.addView( stateTextView, editLabelParams );
        column2Layout.addView( stateEditText, editEditParams );

        column3Layout.addView( phoneTextView, editLabelParams );
        column3Layout.addView( phoneEditText, editEditParams );
        column3Layout.addView( address2TextView, editLabelParams );
        column3Layout.addView( address2EditText, editEditParams );
        column3Layout.addView( zipTextView, editLabelParams );
        column3Layout.addView( zipEditText, editEditParams );

        // Page 2 columns: company, credit limit, balance; then fax, discount, price level; then
        // taxable, tax code, type.
        column4Layout.addView( companyTextView, editLabelParams );
        column4Layout.addView( companyEditText, editEditParams );
        column4Layout.addView( creditLimitTextView, editLabelParams );
        column4Layout.addView( creditLimitEditText, editEditParams );
        column4Layout.addView( balanceTextView, editLabelParams );
        column4Layout.addView( balanceEditText, editEditParams );

        column5Layout.addView( faxTextView, editLabelParams );
        column5Layout.addView( faxEditText, editEditParams );
        column5Layout.addView( discountTextView, editLabelParams );
        column5Layout.addView( discountEditText, editEditParams );
        column5Layout.addView( priceLevelTextView, editLabelParams );
        column5Layout.addView( priceLevelDropDown, editEditParams );

        column6Layout.addView( taxableTextView, editLabelParams );
        column6Layout.addView( taxableDropDown, editEditParams );
        column6Layout.addView( taxCodeTextView, editLabelParams );
        column6Layout.addView( taxCodeDropDown, editEditParams );
        column6Layout.addView( customerTypeTextView, editLabelParams );
        column6Layout.addView( customerTypeEditText, editEditParams );

        // Same condition as the one that created the card views, so those views are non-null here.
        if(program.usingTriPOSCredsOnFile() && existingCustomer != null && existingCustomer.extendedData != null && !existingCustomer.extendedData.isEmpty()) {
            cardOnFileLayout = new LinearLayout(program.getContext());
            cardOnFileLayout.setOrientation(LinearLayout.HORIZONTAL);
            cardOnFileLayout.addView(cardOnFileTextView, editEditParams);
            cardOnFileLayout.addView(clearCardOnFileButton, clearCardOnFileButtonParams);
            column7Layout.addView(cardOnFileHeadingTextView, editLabelParams);
            column7Layout.addView(cardOnFileLayout, cardOnFileRowParams);
        }
        column7Layout.addView( notesTextView, notesLabelParams );
        column7Layout.addView( notesEditText, notesEditParams );

        editViewPage1.addView( column1Layout, columnParams1 );
        editViewPage1.addView( column2Layout, columnParams2 );
        editViewPage1.addView( column3Layout, columnParams3 );
        editViewPage2.addView( column4Layout, columnParams1 );
        editViewPage2.addView( column5Layout, columnParams2 );
        editViewPage2.addView( column6Layout, columnParams3 );
        editViewPage3.addView( column7Layout, page3Params );

        //Buttons Row
        addEditButtonsLayout.addView(cancelButton, cancelButtonParams);
        addEditButtonsLayout.addView(attachButton, customerButtonsParams);
        addEditHeadingLayout.addView(addEditLabelView, headingParams);
        deliveryHeadingLayout.addView(deliveryLabelView, deliveryTitleParams);
        deliveryHeadingLayout.addView(addButton, deliveryAddParams);

        FrameLayout.LayoutParams   editPageParams = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.WRAP_CONTENT);
        editPageParams.setMargins(0,0, 0, 0);
        editPageParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams   editViewParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        editViewParams.setMargins(0,0, 0, 0);
        editViewParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams   editMainParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        editMainParams.setMargins(0,0, 0, 0);
        editMainParams.gravity = Gravity.TOP;

        mainView.addView( addEditHeadingLayout, mainHeadingParams );
        mainView.addView( deliveryHeadingLayout, mainHeadingParams );
        editNavLeft.addView( navLeftButton, leftButtonParams );
        editNavRight.addView( navRightButton, rightButtonParams );
        // Page 1 opens first, so there is nothing to go back to.
        editNavLeft.setVisibility(View.INVISIBLE);
        // When reopening on the delivery page, page 1 is not attached; the delivery page is
        // attached further down instead.
        if( showingDeliveryAddresses == false )
            editMain.addView( editViewPage1, editViewParams );
        editPage.addView(editMain, editMainParams);
        positionLayout = new LinearLayout(program.getContext());
        positionLayout.setOrientation(LinearLayout.HORIZONTAL);
        positionLayout.addView(editNavLeft, spacerParams);
        positionLayout.addView(positionLeftLayout, positionParams);
        positionLayout.addView(editNavRight, spacerParams);
        editPage.addView( positionLayout, toggleParams );
        mainView.addView(editPage, editPageParams );
        mainView.addView(addEditButtonsLayout, buttonsParams );

        // In text menu mode the menu page is redrawn under the overlay.
        if( !program.isGraphicalMenu() )
        {
            program.showCurrentMenuPage();
        }

        InputMethodManager   mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A new customer starts in the code field and an existing one in name, since its code
        // cannot be changed.
        if (isNewCustomer) {
            codeEditText.requestFocus();
            mgr.showSoftInput(codeEditText, 0);
        } else {
            nameEditText.requestFocus();
            mgr.showSoftInput(nameEditText, 0);
        }
        // Needs existingCustomer set beforehand, because the grid lists its deliveryAddresses.
        // Clearing the flag here means a setCustomerData call that follows this method brings the
        // overlay forward again.
        if( showingDeliveryAddresses )
        {
            buildDeliveryAddressesScreen();
            setEditPageActive(deliveryAddressesPage);
            showingDeliveryAddresses = false;
        }

        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
        return;
    }
    
    /**
     * Set before showEditCustomerScreen to reopen the form on the delivery grid; it also keeps
     * setCustomerData from raising the overlay while it is true.
     */
    @Override
    public void setShowingDeliveryAddresses(boolean showIt){
        this.showingDeliveryAddresses = showIt;
    }
    
    /**
     * Builds the delivery address page: an auto-fit grid of tiles for
     * existingCustomer.deliveryAddresses and, when an order is open, an attach button below it. It
     * also swaps the form heading for the delivery heading and hides the customer attach button;
     * the caller shows the page through setEditPageActive. An exception while creating the adapter
     * is caught and leaves the grid without one.
     */
    public void buildDeliveryAddressesScreen(){
        deliveryAddressesPage = new LinearLayout(this.program.getContext());
        deliveryAddressesPage.setOrientation(LinearLayout.VERTICAL);
        deliveryAddressesGridView = new GridView(this.program.getContext());
        deliveryAddressesGridView.setFocusable(false);
        deliveryAddressesGridView.setBackgroundColor(background);
        // Spacing is viewWide/60 all round, for example 20 pixels on a 1200 wide overlay.
        deliveryAddressesGridView.setPadding(this.viewWide / 60, this.viewWide / 60, 0, this.viewWide / 60);
        deliveryAddressesGridView.setColumnWidth(gridButtonWidth);
        deliveryAddressesGridView.setStretchMode(GridView.NO_STRETCH);
        deliveryAddressesGridView.setNumColumns(GridView.AUTO_FIT);
        deliveryAddressesGridView.setHorizontalSpacing(this.viewWide / 60);
        deliveryAddressesGridView.setVerticalSpacing(this.viewWide / 60);
        deliveryAddressesGridView.setFocusable(false);
        
        try{
            deliveryAddressesGridView.setAdapter(new DeliveryAddressAdapter(this.program.getContext(), this.existingCustomer.deliveryAddresses));
        }catch(Exception e){e.getMessage();}
        
        LinearLayout.LayoutParams deliveryAddressesGridLayout = new LinearLayout.LayoutParams(this.viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        deliveryAddressesGridLayout.gravity = Gravity.BOTTOM;
        // Weight 1 lets the grid take the height left over after the attach button.
        deliveryAddressesGridLayout.weight = 1;
        deliveryAddressesPage.addView(deliveryAddressesGridView, deliveryAddressesGridLayout);
        
        //set button images here
        Drawable deliveryButtonShown = program.getGraphicImage("DELIVERY_ADDRESS_ATTACH_BUTTON", this.viewWide - (this.viewWide / 30), this.headerHigh, program.getLiteral("ATTACH"));
        Drawable deliveryButtonPressed = program.getPressedStateImage("DELIVERY_ADDRESS_ATTACH_BUTTON_DOWN", deliveryButtonShown, true);

        Button deliveryButton;
        StateListDrawable deliveryButtonImages;
        LinearLayout.LayoutParams deliveryButtonSpecs;
        
        if(this.program.getCurrentOrder() != null){
            deliveryButton = new Button(this.program.getContext());
            deliveryButtonImages = new StateListDrawable();
            deliveryButtonImages.addState(new int[] { android.R.attr.state_pressed }, deliveryButtonPressed);
            deliveryButtonImages.addState(new int[] { android.R.attr.state_focused }, deliveryButtonShown);
            deliveryButtonImages.addState(new int[] { android.R.attr.state_enabled }, deliveryButtonShown);
            deliveryButtonImages.addState(new int[] { }, deliveryButtonPressed);
            deliveryButton.setBackgroundDrawable(deliveryButtonImages);
            deliveryButton.setPadding(0, 0, 0, 0);

            // Only the tiles currently on screen are checked, since getChildCount covers the
            // grid's laid-out children. The selected tile's address becomes the order's delivery
            // address, its customer becomes current and the overlay closes.
            deliveryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int dapCount = deliveryAddressesGridView.getChildCount();
                    for(int dap = 0; dap < dapCount; dap++){
                        DeliveryAddressPanel dapView = (DeliveryAddressPanel)deliveryAddressesGridView.getChildAt(dap);
                        if(dapView.selected){
                            CustomerSelectorGP.this.program.getCurrentOrder().deliveryAddress = dapView.deliveryAddress;
                            CustomerSelectorGP.this.program.setCustomer(existingCustomer);
                            hide();
                        }
                    }
                }
            });
            
            deliveryButtonSpecs = new LinearLayout.LayoutParams(this.viewWide - (this.viewWide / 30), this.headerHigh);
            deliveryButtonSpecs.gravity = Gravity.CENTER;
            deliveryButtonSpecs.setMargins(0, 0, 0, 0);
            deliveryAddressesPage.addView(deliveryButton, deliveryButtonSpecs);
        }
        
        // Swaps the headings so the delivery title and its add-new button show instead of the form
        // title.
        addEditHeadingLayout.setVisibility(View.GONE);
        deliveryHeadingLayout.setVisibility(View.VISIBLE);

        //set attach button invisible
        if(this.attachButton != null){this.attachButton.setVisibility(View.INVISIBLE);}
    }


    /**
     * Replaces mainView with a form for one delivery address: name, address 1, address 2, city,
     * state and zip in three columns. A null thisAddress starts a new address; otherwise the
     * fields are prefilled and its id is kept so the save updates that address. Cancel, and a save
     * with no open order, go back through showEditCustomerScreen with the delivery grid showing; a
     * save with an open order attaches the address and closes.
     */
    public void showAddEditDeliveryAddressScreen(DeliveryAddress thisAddress) {
        mainView.removeAllViews();
        mainView.setFocusable(false);

        editDeliveryAddressPage = new LinearLayout(program.getContext());
        editDeliveryAddressPage.setFocusable(false);
        editDeliveryAddressPage.setBackgroundColor(background);
        editDeliveryAddressPage.setPadding(0, 0, 0, 0);
        editDeliveryAddressPage.setOrientation(LinearLayout.VERTICAL);

        editDeliveryAddressMain = new LinearLayout(program.getContext());
        editDeliveryAddressMain.setFocusable(false);
        editDeliveryAddressMain.setBackgroundColor(background);
        editDeliveryAddressMain.setPadding(0, 0, 0, 0);
        editDeliveryAddressMain.setOrientation(LinearLayout.HORIZONTAL);

        editDeliveryViewPage = new LinearLayout(program.getContext());
        editDeliveryViewPage.setFocusable(false);
        editDeliveryViewPage.setBackgroundColor(background);
        editDeliveryViewPage.setPadding(0, 0, 0, 0);
        editDeliveryViewPage.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout nameCityLayout = new LinearLayout(program.getContext());
        nameCityLayout.setFocusable(false);
        nameCityLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout address1StateLayout = new LinearLayout(program.getContext());
        address1StateLayout.setFocusable(false);
        address1StateLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout address2ZipLayout = new LinearLayout(program.getContext());
        address2ZipLayout.setFocusable(false);
        address2ZipLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide, editRow);
        headingParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        headingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingLayoutParams.setMargins(0, margin, 0, 0);

        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow + editRow / 4);
        buttonsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsLayoutParams.setMargins(0, editRow / 4, 0, 0);

        LinearLayout.LayoutParams viewPageParams;
        LinearLayout.LayoutParams mainPageParams;


        LinearLayout.LayoutParams nameColumnParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + editRow / 5 * 2);
        nameColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameColumnParams.setMargins(margin, 0, 0, 0);

        LinearLayout.LayoutParams addressColumnParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + editRow / 5 * 2);
        addressColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        addressColumnParams.setMargins(margin * 2, 0, 0, 0);

        LinearLayout.LayoutParams zipColumnParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + editRow / 5 * 2);
        zipColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        zipColumnParams.setMargins(margin * 2, 0, margin, 0);

        LinearLayout.LayoutParams saveButtonParams;
        LinearLayout.LayoutParams cancelButtonParams;

        // Button sizes and offsets match the customer form: two columns in portrait, one in
        // landscape.
        if (portrait) {
            cancelButtonParams = new LinearLayout.LayoutParams(column * 2, editRow + editRow / 4);
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin * 3, 1, 0, 1);

            saveButtonParams = new LinearLayout.LayoutParams(column * 2, editRow + editRow / 4);
            saveButtonParams.gravity = Gravity.RIGHT;
            saveButtonParams.setMargins(column * 4 - margin * 6, 1, 0, 1);

        } else {
            cancelButtonParams = new LinearLayout.LayoutParams(column, editRow + editRow / 4);
            cancelButtonParams.gravity = Gravity.LEFT;
            cancelButtonParams.setMargins(margin * 3, 1, 0, 1);

            saveButtonParams = new LinearLayout.LayoutParams(column, editRow + editRow / 4);
            saveButtonParams.gravity = Gravity.RIGHT;
            saveButtonParams.setMargins(column * 6 - margin * 6, 1, 0, 1);
        }

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(editColumn, editRow / 3);
        labelParams.gravity = Gravity.TOP | Gravity.LEFT;
        labelParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(editColumn, editRow);
        editParams.gravity = Gravity.LEFT;
        editParams.setMargins(0, 0, 0, editRow / 5);

        LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams(positionsWide, editRow / 3);
        centeredParams.setMargins(0, editRow / 4, 0, 0);
        centeredParams.gravity = Gravity.CENTER;

        int textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
        Drawable editBackground = program.getGraphicImage("CUSTOMER_EDIT_FIELD", editColumn, editRow, "");

        deliveryAddressNameTextView = new TextView(program.getContext());
        deliveryAddressNameTextView.setTextSize((int) textFont.size);
        deliveryAddressNameTextView.setTextColor(textColor);
        deliveryAddressNameTextView.setTypeface(textFont.typeface);
        deliveryAddressNameTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressNameTextView.setText(program.getLiteral("address name"));
        deliveryAddressNameTextView.setFocusable(false);

        deliveryAddressNameEditText = new EditText(program.getContext());
        deliveryAddressNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressNameEditText.setSelection(0);
        // These fields use ids in the 14000 range, apart from the customer form's 10000 range.
        deliveryAddressNameEditText.setId(14004);
        deliveryAddressNameEditText.setGravity(Gravity.LEFT);
        deliveryAddressNameEditText.setTextColor(textColor);
        deliveryAddressNameEditText.setBackground(editBackground);
        deliveryAddressNameEditText.setFocusable(true);
        deliveryAddressNameEditText.setTextSize((int) editFont.size);
        deliveryAddressNameEditText.setTypeface(editFont.typeface);
        deliveryAddressNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressNameEditText.setHint(program.getLiteral("name"));
        deliveryAddressNameEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressNameEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressNameEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }

        });
        deliveryAddressNameEditText = program.setEditTextCursor(deliveryAddressNameEditText);

        deliveryAddress1TextView = new TextView(program.getContext());
        deliveryAddress1TextView.setTextSize((int) textFont.size);
        deliveryAddress1TextView.setTextColor(textColor);
        deliveryAddress1TextView.setTypeface(textFont.typeface);
        deliveryAddress1TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddress1TextView.setText(program.getLiteral("address"));
        deliveryAddress1TextView.setFocusable(false);

        // Address 1 follows the same autocomplete switch as on the customer form.
        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText = new EditText(program.getContext());
            deliveryAddress1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1EditText.setSelection(0);
            deliveryAddress1EditText.setId(14007);
            deliveryAddress1EditText.setGravity(Gravity.LEFT);
            deliveryAddress1EditText.setTextColor(textColor);
            deliveryAddress1EditText.setBackground(editBackground);
            deliveryAddress1EditText.setFocusable(true);
            deliveryAddress1EditText.setTextSize((int) editFont.size);
            deliveryAddress1EditText.setTypeface(editFont.typeface);
            deliveryAddress1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1EditText.setHint(program.getLiteral("address"));
            deliveryAddress1EditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    deliveryAddress1EditText.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    deliveryAddress1EditText.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            deliveryAddress1EditText = program.setEditTextCursor(deliveryAddress1EditText);
        } else {
            deliveryAddress1AutoComplete = new AutoCompleteTextView(program.getContext());
            deliveryAddress1AutoComplete.setMaxLines(1);
            deliveryAddress1AutoComplete.setSingleLine();
            deliveryAddress1AutoComplete.setThreshold(5);
            deliveryAddress1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1AutoComplete.setSelection(0);
            deliveryAddress1AutoComplete.setId(14117);
            deliveryAddress1AutoComplete.setGravity(Gravity.LEFT);
            deliveryAddress1AutoComplete.setTextColor(textColor);
            deliveryAddress1AutoComplete.setBackground(editBackground);
            deliveryAddress1AutoComplete.setFocusable(true);
            deliveryAddress1AutoComplete.setTextSize((int) editFont.size);
            deliveryAddress1AutoComplete.setTypeface(editFont.typeface);
            deliveryAddress1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            if (!portrait) {
                deliveryAddress1AutoComplete.setDropDownWidth(editColumn * 2);
                deliveryAddress1AutoComplete.setDropDownHorizontalOffset(((editColumn / 2) * -1));
            }
            deliveryAddress1AutoComplete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    deliveryAddress1AutoComplete.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    deliveryAddress1AutoComplete.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            deliveryAddress1AutoComplete = program.setEditTextCursor(deliveryAddress1AutoComplete);

            deliveryAddress1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        deliveryAddress1AutoComplete.showDropDown();
                    }
                }
            });


            // Same debounce as the customer address field: cancel the pending request, then
            // schedule one 100 ms later for text over 5 characters.
            deliveryAddress1AutoComplete.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().isEmpty()) {
                        addressResultsAdapter = new ArrayAdapter(program.getContext(), android.R.layout.simple_list_item_1, new ArrayList());
                        deliveryAddress1AutoComplete.setAdapter(addressResultsAdapter);
                        addressResultsAdapter.notifyDataSetChanged();
                        deliveryAddress1AutoComplete.setInputType(InputType.TYPE_NULL);
                    }
                    cancelautocompleteTimer();
                    final String currentAddressText = editable.toString();
                    if (currentAddressText.length() > 5 && autocompleteTimer == null) {
                        autocompleteTimer = new Timer();
                        autocompleteTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                sendAutoCompleteRequest(currentAddressText);
                            }

                        };
                        autocompleteTimer.schedule(autocompleteTimerTask, 100L);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence argument, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence argument, int start, int before, int count) {
                }

            });



            // Picking a suggestion fills this form's address fields from addressEntryList at the
            // same position.
            deliveryAddress1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    Log.d("AccuPOSMobile", "address1AutoComplete On Touch");
                    if (addressEntryList != null) {
                        AddressEntry addressEntry = (AddressEntry)addressEntryList.get(position);
                        if (addressEntry != null) {
                            Log.d("AccuPOSMobile", "Selected Address: " + addressEntry.toString());
                            addressEntryList.add(addressEntry);
                            deliveryAddress1AutoComplete.setText(addressEntry.address1);
                            deliveryAddress2EditText.setText(addressEntry.address2);
                            deliveryAddressCityEditText.setText(addressEntry.city);
                            deliveryAddressStateEditText.setText(addressEntry.state);
                            deliveryAddressZipEditText.setText(addressEntry.postalCode);
                        }
                    }
                }
            });

            // Same select-all-on-touch rule as the customer address field.
            deliveryAddress1AutoComplete.setOnTouchListener(new View.OnTouchListener() {//this code makes it so text is selected in auto complete on touch
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!deliveryAddress1AutoComplete.getText().toString().isEmpty()) {
                        deliveryAddress1AutoComplete.setSelection(0, deliveryAddress1AutoComplete.getText().length()); // selects text
                        return true;
                    }
                    return false;
                }
            });
        }


        deliveryAddress2TextView = new TextView(program.getContext());
        deliveryAddress2TextView.setTextSize((int) textFont.size);
        deliveryAddress2TextView.setTextColor(textColor);
        deliveryAddress2TextView.setTypeface(textFont.typeface);
        deliveryAddress2TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddress2TextView.setText(program.getLiteral("address 2"));
        deliveryAddress2TextView.setFocusable(false);

        deliveryAddress2EditText = new EditText(program.getContext());
        deliveryAddress2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddress2EditText.setSelection(0);
        deliveryAddress2EditText.setId(14008);
        deliveryAddress2EditText.setGravity(Gravity.LEFT);
        deliveryAddress2EditText.setTextColor(textColor);
        deliveryAddress2EditText.setBackground(editBackground);
        deliveryAddress2EditText.setFocusable(true);
        deliveryAddress2EditText.setTextSize((int) editFont.size);
        deliveryAddress2EditText.setTypeface(editFont.typeface);
        deliveryAddress2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddress2EditText.setHint(program.getLiteral("address 2"));
        deliveryAddress2EditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddress2EditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddress2EditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddress2EditText = program.setEditTextCursor(deliveryAddress2EditText);

        deliveryAddressCityTextView = new TextView(program.getContext());
        deliveryAddressCityTextView.setTextSize((int) textFont.size);
        deliveryAddressCityTextView.setTextColor(textColor);
        deliveryAddressCityTextView.setTypeface(textFont.typeface);
        deliveryAddressCityTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressCityTextView.setText(program.getLiteral("city"));
        deliveryAddressCityTextView.setFocusable(false);

        deliveryAddressStateTextView = new TextView(program.getContext());
        deliveryAddressStateTextView.setTextSize((int) textFont.size);
        deliveryAddressStateTextView.setTextColor(textColor);
        deliveryAddressStateTextView.setTypeface(textFont.typeface);
        deliveryAddressStateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressStateTextView.setText(program.getLiteral("state"));
        deliveryAddressStateTextView.setFocusable(false);

        deliveryAddressZipTextView = new TextView(program.getContext());
        deliveryAddressZipTextView.setTextSize((int) textFont.size);
        deliveryAddressZipTextView.setTextColor(textColor);
        deliveryAddressZipTextView.setTypeface(textFont.typeface);
        deliveryAddressZipTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deliveryAddressZipTextView.setText(program.getLiteral("zip"));
        deliveryAddressZipTextView.setFocusable(false);

        deliveryAddressCityEditText = new EditText(program.getContext());
        deliveryAddressCityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressCityEditText.setSelection(0);
        deliveryAddressCityEditText.setId(14009);
        deliveryAddressCityEditText.setGravity(Gravity.LEFT);
        deliveryAddressCityEditText.setTextColor(textColor);
        deliveryAddressCityEditText.setBackground(editBackground);
        deliveryAddressCityEditText.setFocusable(true);
        deliveryAddressCityEditText.setTextSize((int) editFont.size);
        deliveryAddressCityEditText.setTypeface(editFont.typeface);
        deliveryAddressCityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressCityEditText.setHint(program.getLiteral("city"));
        deliveryAddressCityEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressCityEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressCityEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressCityEditText = program.setEditTextCursor(deliveryAddressCityEditText);

        deliveryAddressStateEditText = new EditText(program.getContext());
        deliveryAddressStateEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressStateEditText.setSelection(0);
        deliveryAddressStateEditText.setId(14011);
        deliveryAddressStateEditText.setGravity(Gravity.LEFT);
        deliveryAddressStateEditText.setTextColor(textColor);
        deliveryAddressStateEditText.setBackground(editBackground);
        deliveryAddressStateEditText.setFocusable(true);
        deliveryAddressStateEditText.setTextSize((int) editFont.size);
        deliveryAddressStateEditText.setTypeface(editFont.typeface);
        deliveryAddressStateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressStateEditText.setHint(program.getLiteral("state"));
        deliveryAddressStateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressStateEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressStateEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressStateEditText = program.setEditTextCursor(deliveryAddressStateEditText);

        deliveryAddressZipEditText = new EditText(program.getContext());
        deliveryAddressZipEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressZipEditText.setSelection(0);
        deliveryAddressZipEditText.setId(14011);
        deliveryAddressZipEditText.setGravity(Gravity.LEFT);
        deliveryAddressZipEditText.setTextColor(textColor);
        deliveryAddressZipEditText.setBackground(editBackground);
        deliveryAddressZipEditText.setFocusable(true);
        deliveryAddressZipEditText.setTextSize((int) editFont.size);
        deliveryAddressZipEditText.setTypeface(editFont.typeface);
        deliveryAddressZipEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressZipEditText.setHint(program.getLiteral("zip"));
        deliveryAddressZipEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deliveryAddressZipEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressZipEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressZipEditText = program.setEditTextCursor(deliveryAddressZipEditText);

        TextView headingView = new TextView(program.getContext());
        headingView.setTextSize((int) headingFont.size);
        headingView.setTextColor(textColor);
        headingView.setTypeface(headingFont.typeface);
        headingView.setGravity(Gravity.CENTER);
        headingView.setText(program.getLiteral("Add/Edit Delivery Address"));
        headingView.setFocusable(false);

        Drawable cancelImage;
        Drawable saveImage;

        if (portrait) {
            cancelImage = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column * 2, editRow + editRow / 2, program.getLiteral("cancel"));
            saveImage = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column * 2, editRow + editRow / 4, program.getLiteral("save"));
        } else {
            cancelImage = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + editRow / 2, program.getLiteral("cancel"));
            saveImage = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + editRow / 4, program.getLiteral("save"));
        }

        Drawable savePressedImage = program.getPressedStateImage("CUSTOMER_SAVE_BUTTON_DOWN", saveImage, true);
        Drawable cancelPressedImage = program.getPressedStateImage("CUSTOMER_CANCEL_BUTTON_DOWN", cancelImage, true);

        Button cancelButton = new Button(program.getContext());
        StateListDrawable cancelStateDrawable = new StateListDrawable();
        cancelStateDrawable.addState(new int[]{android.R.attr.state_pressed}, cancelPressedImage);
        cancelStateDrawable.addState(new int[]{android.R.attr.state_focused}, cancelImage);
        cancelStateDrawable.addState(new int[]{android.R.attr.state_enabled}, cancelImage);
        cancelStateDrawable.addState(new int[]{}, cancelPressedImage);
        cancelButton.setBackgroundDrawable(cancelStateDrawable);
        cancelButton.setPadding(0, 0, 0, 0);

        // Cancel hides the keyboard and the overlay, then rebuilds the customer form on its
        // delivery page and refills it from existingCustomer. setCustomerData makes the overlay
        // visible again because showEditCustomerScreen has cleared the flag by then.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mainView != null) {
                    View focusedView = mainView.findFocus();
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                if (main != null) {
                    main.setVisibility(View.INVISIBLE);
                }
                setShowingDeliveryAddresses(true);
                showEditCustomerScreen(false);
                setCustomerData(existingCustomer);
            }
        });

        attachAddressButton = new Button(program.getContext());
        StateListDrawable saveStateDrawable = new StateListDrawable();
        saveStateDrawable.addState(new int[]{android.R.attr.state_pressed}, savePressedImage);
        saveStateDrawable.addState(new int[]{android.R.attr.state_focused}, saveImage);
        saveStateDrawable.addState(new int[]{android.R.attr.state_enabled}, saveImage);
        saveStateDrawable.addState(new int[]{}, savePressedImage);
        attachAddressButton.setBackgroundDrawable(saveStateDrawable);
        attachAddressButton.setPadding(0, 0, 0, 0);

        attachAddressButton.setOnClickListener(new View.OnClickListener() {
                                                  public void onClick(View v) {
                                                      Order currentOrder = program.getCurrentOrder();

                                                      // The address is built from the form, tied to
                                                      // existingCustomer by code, and given thisAddress's
                                                      // id when an existing address is edited.
                                                      DeliveryAddress dAddress = new DeliveryAddress();
                                                      dAddress.description = deliveryAddressNameEditText.getText().toString();
                                                      if (autoCompleteKey.isEmpty()) {
                                                          dAddress.address1 = deliveryAddress1EditText.getText().toString();
                                                      } else {
                                                          dAddress.address1 = deliveryAddress1AutoComplete.getText().toString();
                                                      }
                                                      dAddress.address2 = deliveryAddress2EditText.getText().toString();
                                                      dAddress.city = deliveryAddressCityEditText.getText().toString();
                                                      dAddress.state = deliveryAddressStateEditText.getText().toString();
                                                      dAddress.zip = deliveryAddressZipEditText.getText().toString();

                                                      if (thisAddress != null) {
                                                          dAddress.id = thisAddress.id;
                                                      }

                                                      dAddress.code = existingCustomer.code;
                                                      boolean addressUpdated = program.updateDeliveryAddress(dAddress);
                                                      // With an open order the saved address becomes the
                                                      // order's delivery address, existingCustomer is
                                                      // refreshed from the core, and the overlay closes.
                                                      if (addressUpdated && currentOrder != null) {
                                                          Customer refreshedCustomer = program.getCustomerByCode(existingCustomer.code);
                                                          existingCustomer = refreshedCustomer;
                                                          currentOrder.deliveryAddress = dAddress;
                                                          hide();
                                                      } else if (addressUpdated) {
                                                          // Without an order the first setCustomerData stores
                                                          // the refreshed customer in existingCustomer, so the
                                                          // rebuilt delivery grid lists the new address. The
                                                          // second fills the newly created form fields and
                                                          // shows the overlay, since the rebuild has cleared
                                                          // the flag.
                                                          Customer refreshedCustomer = program.getCustomerByCode(existingCustomer.code);
                                                          setShowingDeliveryAddresses(true);
                                                          setCustomerData(refreshedCustomer);
                                                          if (main != null) {
                                                              main.setVisibility(View.INVISIBLE);
                                                          }
                                                          showEditCustomerScreen(false);
                                                          setCustomerData(refreshedCustomer);
                                                      }
                                                  }
                                              }
        );
        addEditButtonsLayout = new LinearLayout(program.getContext());
        addEditButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        addEditHeadingLayout = new LinearLayout(program.getContext());
        addEditHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout editHeadingLayout = new LinearLayout(program.getContext());
        editHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout editButtonsLayout = new LinearLayout(program.getContext());
        editButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);


        deliveryAddressNameEditText.setNextFocusForwardId(address1EditText.getId());
        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText.setNextFocusForwardId(deliveryAddress2EditText.getId());
        } else {
            deliveryAddress1AutoComplete.setNextFocusForwardId(deliveryAddress2EditText.getId());
        }

        deliveryAddress2EditText.setNextFocusForwardId(deliveryAddressCityEditText.getId());

        deliveryAddressCityEditText.setNextFocusForwardId(deliveryAddressStateEditText.getId());

        deliveryAddressStateEditText.setNextFocusForwardId(deliveryAddressZipEditText.getId());

        // The zip field leads back to the name field, closing the forward focus cycle.
        deliveryAddressZipEditText.setNextFocusForwardId(deliveryAddressNameEditText.getId());

        nameCityLayout.addView(deliveryAddressNameTextView, labelParams);
        nameCityLayout.addView(deliveryAddressNameEditText, editParams);
        nameCityLayout.addView(deliveryAddressCityTextView, labelParams);
        nameCityLayout.addView(deliveryAddressCityEditText, editParams);

        address1StateLayout.addView(deliveryAddress1TextView, labelParams);
        if (autoCompleteKey.isEmpty()) {
            address1StateLayout.addView(deliveryAddress1EditText, editParams);
        } else {
            address1StateLayout.addView(deliveryAddress1AutoComplete, editParams);
        }
        address1StateLayout.addView(deliveryAddressStateTextView, labelParams);
        address1StateLayout.addView(deliveryAddressStateEditText, editParams);

        address2ZipLayout.addView(deliveryAddress2TextView, labelParams);
        address2ZipLayout.addView(deliveryAddress2EditText, editParams);
        address2ZipLayout.addView(deliveryAddressZipTextView, labelParams);
        address2ZipLayout.addView(deliveryAddressZipEditText, editParams);

        editDeliveryViewPage.addView(nameCityLayout, nameColumnParams);
        editDeliveryViewPage.addView(address1StateLayout, addressColumnParams);
        editDeliveryViewPage.addView(address2ZipLayout, zipColumnParams);

        // When editing, the form starts with the stored values; the id was already read for the
        // save handler.
        if (thisAddress != null) {
            deliveryAddressNameEditText.setText(thisAddress.description);
            if (autoCompleteKey.isEmpty()) {
                deliveryAddress1EditText.setText(thisAddress.address1);
            } else {
                deliveryAddress1AutoComplete.setText(thisAddress.address1);
            }
            deliveryAddress2EditText.setText(thisAddress.address2);
            deliveryAddressCityEditText.setText(thisAddress.city);
            deliveryAddressStateEditText.setText(thisAddress.state);
            deliveryAddressZipEditText.setText(thisAddress.zip);
        }

        addEditButtonsLayout.addView(cancelButton, cancelButtonParams);
        addEditButtonsLayout.addView(attachAddressButton, saveButtonParams);
        addEditHeadingLayout.addView(headingView, headingParams);

        // The page sits at the top of the overlay, at full width and its own height.
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(viewWide, (int) FrameLayout.LayoutParams.WRAP_CONTENT);
        pageParams.setMargins(0, 0, 0, 0);
        pageParams.gravity = Gravity.TOP;

        viewPageParams = new LinearLayout.LayoutParams(viewWide, (int) LinearLayout.LayoutParams.WRAP_CONTENT);
        viewPageParams.setMargins(0, 0, 0, 0);
        viewPageParams.gravity = Gravity.TOP;

        mainPageParams = new LinearLayout.LayoutParams(viewWide, (int) LinearLayout.LayoutParams.WRAP_CONTENT);
        mainPageParams.setMargins(0, 0, 0, 0);
        mainPageParams.gravity = Gravity.TOP;

        mainView.addView(addEditHeadingLayout, headingLayoutParams);

        editDeliveryAddressMain.addView(editDeliveryViewPage, viewPageParams);
        editDeliveryAddressPage.addView(editDeliveryAddressMain, mainPageParams);

        mainView.addView(editDeliveryAddressPage, pageParams);

        mainView.addView(addEditButtonsLayout, buttonsLayoutParams);

        // Focus starts in the name field with the keyboard up.
        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        deliveryAddressNameEditText.requestFocus();
        imm.showSoftInput(deliveryAddressNameEditText, 0);
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
    }
    
	/**
	 * True when every character is a digit according to TextUtils.isDigitsOnly; any exception,
	 * such as one from a null input, gives false.
	 */
	public boolean isNumeric(String input){
		boolean numeric = false;

		try
		{
			numeric = TextUtils.isDigitsOnly(input);
		}
		catch(Exception e){}

	    return numeric;
	}
	
	// An empty address counts as valid; otherwise it needs an '@' and a '.'.
	public boolean isValidEmail(String email) {
	    boolean valid = (email == null || email.isEmpty());

	    if(valid == false){
	        valid = (email.contains("@") && email.contains("."));
	    }

	    return valid;
	}  

	/**
	 * Fills the form built by the last showEditCustomerScreen from customer and makes it
	 * existingCustomer; null does nothing. Clearing isAddingCustomer marks the form as an edit for
	 * the save. Discount and credit limit are left blank unless positive, and the balance is
	 * always shown. The overlay is brought forward only when the delivery grid flag is not set.
	 */
	public void setCustomerData(Customer customer) {
		if(customer == null)
			return;
		
		existingCustomer = customer;
		
		// Two decimals with no grouping: 1234.5 shows as "1234.50".
		String format = "####0.00;";
		
		DecimalFormat numberFormat = new DecimalFormat(format);

		isAddingCustomer = false;
		
		codeEditText.setText(customer.code);
		
		companyEditText.setText(customer.companyName);

		// The name field shows first and last joined by a space, so a middle name is not shown;
		// getCustomer splits the text back on spaces.
		nameEditText.setText(customer.first + " " + customer.last);
		
		phoneEditText.setText(customer.phone);
		
		emailEditText.setText(customer.email);

		if(autoCompleteKey.isEmpty()) {
			address1EditText.setText(customer.address1);
		}
		else {
			address1AutoComplete.setText(customer.address1);
		}

		address2EditText.setText(customer.address2);
		
		cityEditText.setText(customer.city);

		stateEditText.setText(customer.state);

		zipEditText.setText(customer.zip);
		
		// The discount is stored as a fraction and shown times 100, for example 0.15 as "15.00",
		// and only when a discount item is set.
		if(customer.discountItemId.isEmpty() == false && customer.discountPercent > 0){
			discountEditText.setText(numberFormat.format(customer.discountPercent * 100));
		}
		else{
			discountEditText.setText("");
		}
		
		// The price level is selected by its text form, for example 3 as "3".
		priceLevelDropDown.setItemSelected(customer.priceLevel + "");
		
		currentCustomerTaxable = customer.taxable;
		
		if(currentCustomerTaxable){
			taxableDropDown.setItemSelected("Yes");
		}
		else{
			taxableDropDown.setItemSelected("No");
		}
		
		// A credit limit of 0 or less shows as an empty field, which getCustomer reads back as 0.
		if(customer.creditLimit > 0){
			creditLimitEditText.setText(numberFormat.format(customer.creditLimit));
		}
		else{
			creditLimitEditText.setText("");
		}
		
		balanceEditText.setText(numberFormat.format(customer.balance));
		
		taxCodeDropDown.setItemSelected(customer.taxCode);
		
		if(customer.type.isEmpty() == false){
			customerTypeEditText.setText(customer.type);
		}
		else{
			customerTypeEditText.setText("");
		}
		
		notesEditText.setText(customer.note);
		
		// The card line is the stored account number with X turned into *, then a space, the
		// month, a slash and the year.
		if(program.usingTriPOSCredsOnFile() == true && customer != null && (customer.extendedData != null && customer.extendedData.isEmpty() == false))
		{
			String cardNumber = Utility.getElement("AcctNumber", customer.extendedData);
			
			if(cardNumber.isEmpty() == false)
				cardNumber = cardNumber.replace("X", "*");

			String expiryMonth = Utility.getElement("ExpiryMonth", customer.extendedData);
			String expiryYear = Utility.getElement("ExpiryYear", customer.extendedData);
			
			cardOnFileTextView.setText(cardNumber + " " + expiryMonth + "/" + expiryYear);
		}
		
		faxEditText.setText(customer.fax);
		
		// While the delivery grid flag is set the overlay is left as it is, because the caller is
		// about to rebuild the screen.
		if(showingDeliveryAddresses == false){
			mainView.invalidate();
	    	
			main.setVisibility(View.VISIBLE);
	        main.bringToFront();
		}
	}
	
	/**
	 * Moves one page right: 1 to 2, 2 to 3, and in landscape from 3 to a newly built delivery grid
	 * when the customer has a delivery address list. The current page is whichever one editMain
	 * holds. In portrait page 3 is the last.
	 */
	private void setEditPageForward(){
		
		if(editMain != null){

			if(editMain.indexOfChild(editViewPage1) > -1){
				setEditPageActive(editViewPage2);
			}
			else if(editMain.indexOfChild(editViewPage2) > -1){
				setEditPageActive(editViewPage3);
			}
			else if(portrait == false){
				if(existingCustomer != null && existingCustomer.deliveryAddresses != null){
					if(editMain.indexOfChild(editViewPage3) > -1){
				        buildDeliveryAddressesScreen();

						setEditPageActive(deliveryAddressesPage);
					}
				}
			}
		}
	}
	
	/**
	 * Moves one page left: 3 to 2, 2 to 1, and in landscape from the delivery grid back to 3,
	 * restoring the form heading and the attach button. The last two tests are separate ifs, but
	 * after a move from 2 to 1 editMain holds page 1, so the delivery test does not match.
	 */
	private void setEditPageBack(){
		if(editMain != null){
			
			if(editMain.indexOfChild(editViewPage3) > -1){
				setEditPageActive(editViewPage2);
			}
			else{
				
				if(editMain.indexOfChild(editViewPage2) > -1){
					setEditPageActive(editViewPage1);
				}
				
				if(portrait == false){
					if(editMain.indexOfChild(deliveryAddressesPage) > -1){
						deliveryHeadingLayout.setVisibility(View.GONE);
						addEditHeadingLayout.setVisibility(View.VISIBLE);
						attachButton.setVisibility(View.VISIBLE);

						setEditPageActive(editViewPage3);
					}
				}
			}
		}
	}
	
	/**
	 * Shows newPage as the only page in editMain and rebuilds the strip below it: left arrow, the
	 * position image for that page, right arrow. Arrows are hidden where there is no page in that
	 * direction, and each field page focuses its first field and raises the keyboard. editPage is
	 * emptied and refilled with editMain and then the strip, which is how the page swap happens.
	 */
	private void setEditPageActive(LinearLayout newPage){
		if(editMain != null){
			
	        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(viewWide, editRow);
	        childParam.gravity = Gravity.CENTER_HORIZONTAL;
	        childParam.setMargins(0, editRow / 8, 0, 0);
	    	
	        LinearLayout.LayoutParams pageParam = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	        pageParam.setMargins(0, 0, 0, 0);
	        pageParam.gravity = Gravity.TOP;

	        LinearLayout.LayoutParams positionParam = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	        positionParam.setMargins(0, 0, 0, 0);
	        positionParam.gravity = Gravity.TOP;
	    	
	        LinearLayout.LayoutParams positionCenterParam = new LinearLayout.LayoutParams(viewWide - (column * 2), editRow);
	        positionCenterParam.gravity = Gravity.CENTER;
	        positionCenterParam.setMargins(0, 0, 0, 0);

	        LinearLayout.LayoutParams positionLeftParam = new LinearLayout.LayoutParams(column, editRow);
	        positionLeftParam.gravity = Gravity.CENTER;
	        positionLeftParam.setMargins(0, 0, 0, 0);

	        LinearLayout.LayoutParams positionRightParam = new LinearLayout.LayoutParams(column, editRow);
	        positionRightParam.gravity = Gravity.CENTER;
	        positionRightParam.setMargins(0, 0, 0, 0);
	    	
	        editPage.removeAllViews();
			editMain.removeAllViews();
			positionLayout.removeAllViews();

			editMain.addView(newPage, pageParam);
			
			editPage.addView(editMain, positionParam);
			
			InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(newPage == editViewPage1){
				editNavLeft.setVisibility(View.INVISIBLE);
				editNavRight.setVisibility(View.VISIBLE);
				
				positionLayout.addView(editNavLeft, positionLeftParam);
				positionLayout.addView(positionLeftLayout, positionCenterParam);
				positionLayout.addView(editNavRight, positionRightParam);
		        
				// Page 1 focuses code when no search row is selected and name otherwise.
				if(getCustomerSelected().isEmpty()){
					codeEditText.requestFocus();
					imm.showSoftInput(codeEditText, 0);
				}
				else{
					nameEditText.requestFocus();
					imm.showSoftInput(nameEditText, 0);
				}
			}
			else if(newPage == editViewPage2){
				editNavLeft.setVisibility(View.VISIBLE);
				editNavRight.setVisibility(View.VISIBLE);

				positionLayout.addView(editNavLeft, positionLeftParam);
				positionLayout.addView(positionLeftCenterLayout, positionCenterParam);
				positionLayout.addView(editNavRight, positionRightParam);
				
				companyEditText.requestFocus();
				imm.showSoftInput(companyEditText, 0);
			}
			else if(newPage == editViewPage3){
				editNavLeft.setVisibility(View.VISIBLE);
				editNavRight.setVisibility(View.VISIBLE);

				positionLayout.addView(editNavLeft, positionLeftParam);
		        
				// In landscape page 3 has the delivery grid to its right, so the right arrow stays
				// and the right-center image shows; in portrait page 3 is the last page.
				if(!portrait){
					positionLayout.addView(positionRightCenterLayout, positionCenterParam);
				}
				else{
					positionLayout.addView(positionRightLayout, positionCenterParam);
					editNavRight.setVisibility(View.INVISIBLE);
				}
				
				positionLayout.addView(editNavRight, positionRightParam);

				notesEditText.requestFocus();
				imm.showSoftInput(notesEditText, 0);
			}
			else if(newPage == deliveryAddressesPage){
				editNavLeft.setVisibility(View.VISIBLE);
				editNavRight.setVisibility(View.INVISIBLE);

				positionLayout.addView(editNavLeft, positionLeftParam);
				positionLayout.addView(positionRightLayout, positionCenterParam);
			}

			editPage.addView(positionLayout, childParam);
			
			mainView.requestLayout();
		}
	}

	/**
	 * Reads the form into a Customer. When editing, existingCustomer itself is filled in and
	 * returned, so values not on the form, such as its delivery addresses, carry over. Name, price
	 * level, credit limit, taxable and tax code are converted as described below.
	 */
	@Override
	public Customer getCustomer(){
		Customer customer = new Customer();
		
		if(existingCustomer != null)
			customer = existingCustomer;
		
		customer.code = codeEditText.getText().toString();
		
		customer.companyName = companyEditText.getText().toString();
		
		String fullName = nameEditText.getText().toString();
		
		// Splitting on single spaces: "Ann" sets first; "Ann Lee" first and last; "Ann M Lee" adds
		// middle; "Ann M van Lee" joins the rest without spaces into "vanLee". Two spaces make an
		// empty part, so "Ann  Lee" gives middle "" and last Lee, and an empty field gives first
		// "".
		String[] nameArray = fullName.split(" ");
		
		if(nameArray.length > 0)
		{
			// With one word, middle and last are not written, so an edited customer keeps the
			// previous ones.
			if(nameArray.length == 1)
			{
				customer.first = nameArray[0];
			}
			else if(nameArray.length == 2)
			{
				customer.first = nameArray[0];
				customer.last = nameArray[1];
			}
			else if(nameArray.length == 3)
			{
				customer.first = nameArray[0];
				customer.middle = nameArray[1];
				customer.last = nameArray[2];
			}
			else
			{
				customer.first = nameArray[0];
				customer.middle = nameArray[1];
				
				String last = "";
				
				for(int i = 2; i < nameArray.length; ++i)
				{
					last += nameArray[i];
				}
				
				customer.last = last;
			}
		}
		
		if(autoCompleteKey.isEmpty()) {
			customer.address1 = address1EditText.getText().toString();
		}
		else {
			customer.address1 = address1AutoComplete.getText().toString();
		}

		customer.address2 = address2EditText.getText().toString();
		
		customer.city = cityEditText.getText().toString();
		customer.state = stateEditText.getText().toString();
		customer.zip = zipEditText.getText().toString();
		
		customer.taxable = currentCustomerTaxable;
		
	    customer.email = emailEditText.getText().toString();
	    customer.phone = phoneEditText.getText().toString();
	    customer.fax = faxEditText.getText().toString();

	    // An empty price level is stored as 0; any other text has to parse as an int.
	    if(priceLevelDropDown.getText().trim().compareToIgnoreCase("") == 0){
	    	customer.priceLevel = 0;
	    }
	    else{
	    	customer.priceLevel = Integer.parseInt(priceLevelDropDown.getText());
	    }
	    
	    // A blank credit limit is 0; other text is converted by RegionalDecimalFormat with pattern
	    // #.##.
	    if(creditLimitEditText.getText().toString().trim().compareToIgnoreCase("") == 0){
	    	customer.creditLimit = 0;
	    }
	    else{
	    	RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");

	    	customer.creditLimit = regionalFormat.convertRegionalTextToDecimal(regionalFormat, creditLimitEditText.getText().toString());
	    }

	    // The balance field cannot be edited, so the loaded customer's balance is kept.
	    if(existingCustomer != null){
	        customer.balance = existingCustomer.balance;
	    }

	    customer.type = customerTypeEditText.getText().toString();
	    
	    customer.note = notesEditText.getText().toString();
	    
	    // Dropdown text containing Yes sets taxable, any other non-empty text clears it, and empty
	    // text keeps currentCustomerTaxable.
	    String taxableText = taxableDropDown.getText();
	    
	    if(taxableText != null && taxableText.isEmpty() == false){
		    if(taxableText.contains("Yes"))
		    	customer.taxable = true;
	    	else
	    		customer.taxable = false;
	    }
	    
	    String taxCode = taxCodeDropDown.getText();
	    
	    // An empty tax code keeps whatever the customer already had.
	    if(taxCode != null && taxCode.isEmpty() == false){
	    	customer.taxCode = taxCode;
	    }
	    
		return customer;
	}
	
	/**
	 * Opens the edit form for customer: builds the form as an edit, fills it, and makes each field
	 * label visible. null does nothing.
	 */
	@Override
	public void setEditCustomer(Customer customer){
		if(customer == null)
			return;
		
		existingCustomer = customer;
		
		showEditCustomerScreen(false);
		
		setCustomerData(customer);
		
		codeTextView.setVisibility(View.VISIBLE);
		companyTextView.setVisibility(View.VISIBLE);
		nameTextView.setVisibility(View.VISIBLE);
		phoneTextView.setVisibility(View.VISIBLE);
		emailTextView.setVisibility(View.VISIBLE);
		address1TextView.setVisibility(View.VISIBLE);
		address2TextView.setVisibility(View.VISIBLE);
		cityTextView.setVisibility(View.VISIBLE);
		stateTextView.setVisibility(View.VISIBLE);
		zipTextView.setVisibility(View.VISIBLE);
		discountTextView.setVisibility(View.VISIBLE);
		priceLevelTextView.setVisibility(View.VISIBLE);
		creditLimitTextView.setVisibility(View.VISIBLE);
		balanceTextView.setVisibility(View.VISIBLE);
		taxableTextView.setVisibility(View.VISIBLE);
		taxCodeTextView.setVisibility(View.VISIBLE);
		notesTextView.setVisibility(View.VISIBLE);
		faxTextView.setVisibility(View.VISIBLE);
	}
    /**
     * The arguments given to initialize.
     */
    Hashtable parameters = null;
    /**
     * searchHeight as a fraction, set in initialize and used for the results-area and editRow
     * sizes.
     */
    float searchHeightPercent = 0.0f;
    /**
     * Key used instead of AutoCompleteKey when the AutoCompleteDebug argument is true.
     */
    String autoCompleteDebugKey = "YOUR_GEOAPIFY_API_KEY";

    /**
     * Creates main and derives the sizes from the arguments and the screen size. Placement values
     * are percentages; the remaining arguments are flags and sizes, each left at its default when
     * missing or empty. main is added to the program's view only when arguments are given, and it
     * starts hidden. Colours, fonts and delivery tile images are loaded here once and reused by
     * every screen.
     */
    @Override
    public void initialize(Hashtable arguments)
    {
        String s;

        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        parameters = arguments;

        if (parameters != null)
        {
            s = (String)parameters.get("Top");
            if (s != null && s.length() > 0) top = Integer.parseInt(s);

            s = (String)parameters.get("Left");
            if (s != null && s.length() > 0) left = Integer.parseInt(s);

            s = (String)parameters.get("Width");
            if (s != null && s.length() > 0) width = Integer.parseInt(s);

            s = (String)parameters.get("Height");
            if (s != null && s.length() > 0) height = Integer.parseInt(s);

            s = (String)parameters.get("Orientation");
            // Any value other than Landscape, compared without case, keeps portrait.
            if (s.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            s = (String)parameters.get("FullScreen");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    // Boolean.parseBoolean returns true only for "true" in any case, and false for
                    // anything else.
                    fullScreen = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    fullScreen = false;
                    }
            }
            
            // Get the search height
            s = (String) parameters.get("SearchHeight");
            // An unparsable SearchHeight falls back to 40.
            if (s != null && s.length() > 0)
            {
                try
                    {
                    searchHeight = Integer.parseInt(s);
                    }
                catch (Exception e)
                    {
                    searchHeight = 40;
                    }
            }

            // Widen search height for Maple Touch
            if (program.isAccuPOSMapleTouch())
            {
                // The check cannot tell a default 40 from an explicit 40, so both become 55 there.
                if (searchHeight == 40)
                    searchHeight = 55;
            }
            
            // Get heading height
            s = (String)parameters.get("HeadingHeight");
            if(s != null && s.length() > 0)
            {
				try
            	{
					// An unparsable HeadingHeight leaves 0, which means half a row in show.
					headerHighPercent = Integer.parseInt(s);
				}
				catch(NumberFormatException nfe)
            	{
					headerHighPercent = 0;
				}
            }
			
            // AutoSearch
            s = (String)parameters.get("AutoSearch");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    autoSearch = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    autoSearch = false;
                    }
            }

            // Show Keypad
            s = (String)parameters.get("ShowKeypad");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    showKeypad = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    showKeypad = false;
                    }
            }

            // Do not show customer phone on search screen
            s = (String)parameters.get("HideCustomerPhone");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    hideCustomerPhone = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    hideCustomerPhone = false;
                    }
            }


            // Show Address
            s = (String)parameters.get("ShowAddress");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    showAddress = Boolean.parseBoolean(s);
                    }
                catch (Exception e)
                    {
                    showAddress = false;
                    }
            }


            // AutoCompleteKey  - geoapify key for address autocompletion
            s = (String)parameters.get("AutoCompleteKey");
            // Any non-empty value turns on address autocomplete on both address forms.
            if (s != null && s.length() > 0)
            {
                try
                    {
                    autoCompleteKey = s;
                    }
                catch (Exception e)
                    {
                    autoCompleteKey = "";
                    }
            }


            // AutoCompleteDebug  - use the geoapify debug key for address autocompletion if true
            s = (String)parameters.get("AutoCompleteDebug");
            if (s != null && s.length() > 0)
            {
                try
                    {
                    // The debug switch overrides any AutoCompleteKey given earlier.
                    boolean debug = Boolean.parseBoolean(s);
                    if (debug)
                        autoCompleteKey = autoCompleteDebugKey;
                    }
                catch (Exception e)
                    {
                    }
            }

            // headingFont first holds the search heading font, used only for headerFontSize, and
            // is then replaced by the add/edit heading font that the edit screens use.
            Font searchFont = program.getFont("NORMAL", "CUSTOMER_SEARCH");
            fontSize = (int)searchFont.size;
            typeface = searchFont.typeface;

            headingFont = program.getFont("NORMAL", "CUSTOMER_SEARCH_HEADING");
            headerFontSize = (int)headingFont.size;
            buttonFontSize = (int)program.getFont("NORMAL", "CUSTOMER_SEARCH_BUTTONS").size;

            textFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_LABELS");
            headingFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_HEADING");
            editFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");

            CompanySetupInfo csi = program.getCompanySetupInfo();
            // Lower-cased for the country filter in sendAutoCompleteRequest, so CA becomes ca.
            if (csi.country != null)
                {
                String lowerCase = csi.country.toLowerCase();
                this.countryCode = lowerCase;
                }

            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Colours load even without arguments.
        background = program.getBackgroundColor("CUSTOMER_SEARCH_BACKGROUND");
        headingBackground = program.getBackgroundColor("CUSTOMER_SEARCH_HEADING");
        textColor = program.getTextColor("CUSTOMER_ROW");
        buttonTextColor = program.getTextColor("CUSTOMER_BUTTONS");
        searchButtonTextColor = program.getTextColor("CUSTOMER_SEARCH_BUTTON");
        stripeColor = program.getBackgroundColor("CUSTOMER_SEARCH_STRIPE");
        selectedColor = program.getBackgroundColor("CUSTOMER_SEARCH_SELECTED");
        selectedTextColor = program.getTextColor("CUSTOMER_ROW_SELECTED");

        Font normalFont = program.getFont("NORMAL", "DELIVERY_ADDRESS_TEXT");
        Font boldFont = program.getFont("BOLD", "DELIVERY_ADDRESS_HEADING");
        deliveryAddressTextFontSize = (int)normalFont.size;
        deliveryAddressHeadingFontSize = (int)boldFont.size;
        deliveryAddressHeadingTypeface = boldFont.typeface;
        deliveryAddressTextTypeface = normalFont.typeface;

        // The screen size is taken for the configured orientation, so all sizes fit that
        // orientation.
        Point screenDimensions = program.getDeviceScreenSize(portrait, false);
        int screenWidth = screenDimensions.x;
        int screenHeight = screenDimensions.y;

        // Percent to pixels in integer arithmetic, so the division truncates before Math.round
        // sees it. Example: width 50 on a 1366 wide screen gives 683, and top 5 on 768 high gives
        // 38.
        viewWide = Math.round((width * screenWidth) / 100);
        viewHigh = Math.round((height * screenHeight) / 100);
        viewTop = Math.round((top * screenHeight) / 100);
        viewLeft = Math.round((left * screenWidth) / 100);

        searchHeightPercent = (float)searchHeight / 100.0f;
        // row is a twelfth of the screen height, for example 100 on 1200. editRow is an eighth of
        // the results area, for example viewHigh 1000 at 40% gives 400/8 = 50.
        row = screenHeight / 12;
        editRow = (int)(viewHigh * searchHeightPercent) / 8;
        buttonWide = viewWide / 7;
        // viewWide/1000 is truncated first, so widths under 1000 give a margin of 0 and widths
        // from 1000 to 1999 give 7.
        margin = (viewWide / 1000) * 7;  // get a percent of the width we are using
        column = viewWide / 8;
        // Example viewWide 1200: column 150, positionsWide (75/3)*4 = 100, and tiles 240 by 192.
        positionsWide = ((column / 2) / 3) * 4;
        gridButtonWidth = viewWide / 5;
        gridButtonHeight = (gridButtonWidth / 5) * 4;
        // Example viewWide 1200 gives 400 - 14 = 386; with viewWide 900 the subtracted part is 0
        // and editColumn is 300.
        editColumn = (viewWide / 3) - ((viewWide / 1000) * 14);  // get a percent of the width we are using

        // Heading height in pixels, 0 when HeadingHeight was not given; the delivery add-new and
        // attach buttons use it as their height.
        headerHigh = Math.round((screenHeight * headerHighPercent) / 100);
        deliveryAddNewDrawable = program.getGraphicImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON", (editColumn / 2), headerHigh, program.getLiteral("+ ADD NEW"));
        deliveryAddNewDownDrawable = program.getPressedStateImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON_DOWN", deliveryAddNewDrawable, true);

        // Tile images are 5 pixels smaller than the grid cell. The edit icon is a third of the
        // tile width and the trash icon a fifth, both a fifth of its height.
        deliveryAddressBackground = program.getGraphicImage("DELIVERY_ADDRESS_PANEL", gridButtonWidth - 5, gridButtonHeight - 5, "");
        deliveryAddressBackgroundSelected = program.getGraphicImage("DELIVERY_ADDRESS_PANEL_SELECTED", gridButtonWidth - 5, gridButtonHeight - 5, "");

        deliveryAddressEditIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressEditIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressTrashIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");
        deliveryAddressTrashIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");

        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the autocomplete Timer thread. Queries Geoapify's autocomplete for text, filtered to
     * countryCode when set, turns each result into a display string and an AddressEntry kept in
     * step in two lists, and posts a UI-thread task that installs the strings as
     * address1AutoComplete's suggestions. Any failure is only logged.
     */
    public void sendAutoCompleteRequest(String text)
    {
        String encodedText = "";
        HttpURLConnection urlConnection = null;

        try
            {
            // add country filter if we are in a specific country (rest of world will just use "")
            String countryFilter = "";
            // Example: company country CA gives the filter countrycode:ca; an empty country sends
            // no filter.
            if (countryCode != null && !countryCode.isEmpty())
                countryFilter = "&filter=countrycode:" + countryCode;

            // format text to handle spaces and special characters
            encodedText = URLEncoder.encode(text, "UTF-8");

            // generate URL for autocomplete partial address search
            URL myUrl = new URL("https://api.geoapify.com/v1/geocode/autocomplete?text=" + encodedText + "&format=json" + countryFilter + "&apiKey=" + autoCompleteKey);
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            urlConnection.setRequestProperty("Accept", "application/json");

            // Send the request with current address input and read the JSON response
            int statusCode = urlConnection.getResponseCode();
            String responseString = "";

            // Read JSON response back from the GeoApify service
            if (statusCode ==  HttpURLConnection.HTTP_OK || statusCode ==  HttpURLConnection.HTTP_CREATED)
                {
                StringBuilder sb = new StringBuilder();

                BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));

                String line = null;
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                }
                rd.close();

                responseString += sb.toString();
                }

            // Both lists start empty for each response, and an entry goes into both only after all
            // of its fields are read, which keeps their positions matching.
            final ArrayList resultingAddressList = new ArrayList();
            addressEntryList = new ArrayList();

            // parse json string result into address list and set the list on the autocomplete view
            JSONObject jso = new JSONObject(responseString);
            JSONArray jsa = jso.getJSONArray("results");

            if (jsa != null)
            {
                int len = jsa.length();
                for (int i=0; i < len; i++)
                {
                    try
                    {
                        JSONObject aObj = jsa.getJSONObject(i);
                        // housenumber and name are optional and default to empty; street, city,
                        // state_code and postcode are required, and a result missing any of them
                        // is logged and skipped. Example: housenumber 7, street S, no name, city C
                        // and state T give the display text "7 S ,  C, T" and address1 "7 S".
                        String houseNumber = aObj.optString("housenumber", "");
                        String address1 = aObj.getString("street");
                        String address2 = aObj.optString("name", "");
                        String city = aObj.getString("city");
                        String state = aObj.getString("state_code");
                        String postalCode = aObj.getString("postcode");

                        Log.d("AccuPOSMobile", houseNumber + " " + address1 + " " + address2 + ",  " + city + ", " + state + "  " + postalCode);
                        resultingAddressList.add(houseNumber + " " + address1 + " " + address2 + ",  " + city + ", " + state);

                        AddressEntry aAddressEntryItem = new AddressEntry();
                        aAddressEntryItem.address1 = houseNumber + " " + address1;
                        aAddressEntryItem.address2 = address2;
                        aAddressEntryItem.city = city;
                        aAddressEntryItem.state = state;
                        aAddressEntryItem.postalCode = postalCode;
                        addressEntryList.add(aAddressEntryItem);
                    }
                    catch (Exception e)
                    {
                        Log.d("AccuPOSMobile", "Exception Message: " + e.getMessage());
                    }
                }
            }
            // View changes have to run on the UI thread, so the adapter swap is posted there; the
            // task captures the final resultingAddressList.
            program.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Log.d("UI thread", "I am the UI thread");
                    if (addressResultsAdapter != null)
                        addressResultsAdapter.notifyDataSetChanged();

                    addressResultsAdapter = new ArrayAdapter(program.getContext(), android.R.layout.simple_list_item_1, resultingAddressList);
                    address1AutoComplete.setAdapter(addressResultsAdapter);
                    addressResultsAdapter.notifyDataSetChanged();
                    address1AutoComplete.setInputType(0);
                }
            });

            urlConnection.disconnect();
            }
        catch (Exception ex)
            {
            Log.d("AccuPOSMobile", ex.getMessage());
            }
    }

    /**
     * Cancels the pending task and its timer and nulls both, which is what lets the text watchers
     * schedule the next request; it does nothing unless both exist.
     */
    private void cancelautocompleteTimer()
    {
        if (autocompleteTimer != null && autocompleteTimerTask != null)
        {
            autocompleteTimerTask.cancel();
            autocompleteTimer.cancel();
            autocompleteTimer.purge();
            autocompleteTimer = null;
            autocompleteTimerTask = null;
        }
    }

    /**
     * Asks before deleting. On Yes it deletes through the core, reloads the customer by code so
     * the list reflects the deletion, and redraws the delivery grid in place. setCustomerData runs
     * while the flag is still false, so it also brings the overlay forward.
     */
    public void showConfirmDeleteDeliveryAddress(final DeliveryAddress selectedDeliveryAddress)
    {
        final ConfirmationDialogGP confirmationDialog = new ConfirmationDialogGP(program);
        String title = program.getLiteral("Delete Delivery Address");
        String message = program.getLiteral("Do you want to delete the Delivery Address - " + selectedDeliveryAddress.description + program.getLiteral("?"));
        String noText = program.getLiteral("No");
        String yesText = program.getLiteral("Yes");

        View.OnClickListener cancelHandler = new View.OnClickListener() { public void onClick(View view) { confirmationDialog.dismiss(); } };
        View.OnClickListener okHandler = new View.OnClickListener() {
            public void onClick(View view) {
                program.deleteDeliveryAddress(selectedDeliveryAddress);

                // re-get the customer info so it will pull in the new delivery info
                Customer updatedCustomer = program.getCustomerByCode(existingCustomer.code);
                setCustomerData(updatedCustomer);
                setShowingDeliveryAddresses(true);
                buildDeliveryAddressesScreen();
                setEditPageActive(deliveryAddressesPage);

                confirmationDialog.dismiss();
            }
        };

        confirmationDialog.showScreen(title, message, noText, yesText, cancelHandler, okHandler);
    }

    @Override
    public void setFilter(int code)
    {
        // this won't be used here
    }

    /**
     * Adapter over the Vector of CustomerPanel rows. The rows are both the data and the views, so
     * getItem returns null and getItemId 0.
     */
    public class CustomersAdapter extends BaseAdapter
    {
        private Context context;
        private Vector customers;

        public CustomersAdapter(Context c, Vector customers)
        {
            context=c;
            this.customers=customers;
        }

        /**
         * A null vector counts as no rows.
         */
        public int getCount()
        {
            if (customers==null)
                return 0;

            return customers.size();
        }

        /**
         * Attaches the customer only when the view's class is exactly CustomerPanel.
         */
        public void customerSelected(View thisView)
        {
            if (thisView.getClass()==CustomerPanel.class)
                setCustomer();
        }

        /**
         * Even positions get the stripe colour and odd ones the background; a selected row gets
         * the selected colour. Drawing a selected row that is on screen also rebuilds the toolbar,
         * which creates a new search field each time.
         */
        public void setBackgroundColor(CustomerPanel thisPanel, int position)
        {
            int firstVisible=gridView.getFirstVisiblePosition();
            int lastVisible=gridView.getLastVisiblePosition();

            // alternate row striping
            if (position%2==0)
                thisPanel.setBackgroundColor(stripeColor);
            else
                thisPanel.setBackgroundColor(background);

            if (thisPanel.selected)
            {
                thisPanel.setBackgroundColor(selectedColor);
                if (position>=firstVisible && position<=lastVisible)
                    buildButtonsPanel();
            }

            thisPanel.setFocusable(false);
        }

        public void setTextColor(TextView thisView, boolean selected)
        {
            if (selected)
                thisView.setTextColor(selectedTextColor);
            else
                thisView.setTextColor(textColor);
        }

        /**
         * A recycled view built for the same position is reused as it is and only recoloured.
         * Otherwise the panel stored at this position is emptied and refilled with the code,
         * company or address, contact and phone columns, whose widths match the headings drawn in
         * show.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CustomerPanel thisPanel;

            if (convertView!=null)
            {
                CustomerPanel oldPanel=(CustomerPanel) convertView;
                if (oldPanel.position==position)
                {
                    setBackgroundColor(oldPanel, position);
                    return oldPanel;
                }
            }
            thisPanel=(CustomerPanel) customers.get(position);

            // Old text views are removed first, so rebuilding a panel does not duplicate its
            // columns.
            thisPanel.removeAllViews();
            setBackgroundColor(thisPanel, position);
            thisPanel.setFocusable(false);

            LinearLayout.LayoutParams narrowParams;
            LinearLayout.LayoutParams wideParams;
            if (portrait)
            {
                narrowParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.25),LinearLayout.LayoutParams.WRAP_CONTENT);
                wideParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.73),LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                narrowParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.12),LinearLayout.LayoutParams.WRAP_CONTENT);
                wideParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.35),LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            thisPanel.number=new TextView(context);
            thisPanel.number.setText(thisPanel.customer.code);
            thisPanel.number.setTextSize(fontSize);
            setTextColor(thisPanel.number, thisPanel.selected);
            thisPanel.number.setTypeface(typeface);
            thisPanel.addView(thisPanel.number, narrowParams);

            thisPanel.name=new TextView(context);
            if (!showAddress)
                thisPanel.name.setText(thisPanel.customer.companyName);
            else
                thisPanel.name.setText(thisPanel.customer.address1);
            thisPanel.name.setTextSize(fontSize);
            setTextColor(thisPanel.name, thisPanel.selected);
            thisPanel.name.setTypeface(typeface);
            thisPanel.addView(thisPanel.name, wideParams);

            thisPanel.contact=new TextView(context);
            // A null or blank contact name shows as empty text.
            if (thisPanel.customer.contactName!=null && thisPanel.customer.contactName.trim().length()>0)
                thisPanel.contact.setText(""+thisPanel.customer.contactName);
            else
                thisPanel.contact.setText("");
            setTextColor(thisPanel.contact, thisPanel.selected);
            thisPanel.contact.setTextSize(fontSize);
            thisPanel.contact.setTypeface(typeface);
            thisPanel.addView(thisPanel.contact, wideParams);

            thisPanel.phone=new TextView(context);
            // With HideCustomerPhone every row shows the same run of asterisks instead of the
            // number.
            if (!hideCustomerPhone)
                thisPanel.phone.setText(thisPanel.customer.phone);
            else
                thisPanel.phone.setText("***********");
            setTextColor(thisPanel.phone, thisPanel.selected);
            thisPanel.phone.setTextSize(fontSize);
            thisPanel.phone.setTypeface(typeface);
            thisPanel.phone.setGravity(Gravity.RIGHT);
            thisPanel.addView(thisPanel.phone, narrowParams);

            return(thisPanel);
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Builds one tile per delivery address, creating a new DeliveryAddressPanel on each getView
     * call. Selection is kept on the panels and shown by swapping the background and icon images,
     * and the panel whose address id matches the current order's delivery address starts selected.
     */
    public class DeliveryAddressAdapter extends BaseAdapter
    {
        private Context context;
        private Vector<DeliveryAddress> deliveryAddresses;

        DecimalFormat decimal=null;

        public DeliveryAddressAdapter(Context c, Vector<DeliveryAddress> deliveryAddresses)
        {
            context=c;
            this.deliveryAddresses=deliveryAddresses;
            decimal = new DecimalFormat("####0.00;-####0.00");
        }

        public int getCount()
        {
            // A null address list shows an empty grid.
            if (deliveryAddresses==null)
                return 0;

            return deliveryAddresses.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Clears every on-screen tile before toggling the tapped one; the tapped tile is among
         * them, so it always ends selected, and tapping an already selected tile keeps it
         * selected.
         */
        public void addressSelected(View thisView)
        {
            clearPreviousSelectedAddresses();

            DeliveryAddressPanel thisPanel=(DeliveryAddressPanel) thisView;
            thisPanel.selected=!thisPanel.selected;

            setPanelColors(thisPanel);
        }

        /**
         * Works on the grid's visible children, the tiles currently laid out.
         */
        private void clearPreviousSelectedAddresses()
        {
            DeliveryAddressPanel thisPanel;

            int num=deliveryAddressesGridView.getChildCount();
            for (int i=0;i<num;i++)
            {
                thisPanel=(DeliveryAddressPanel)deliveryAddressesGridView.getChildAt(i);
                thisPanel.selected=false;

                thisPanel.setBackground((deliveryAddressBackground));
                thisPanel.editButton.setBackground(deliveryAddressEditIcon);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIcon);

                thisPanel.description.setTextColor(textColor);
                thisPanel.address1.setTextColor(textColor);
                thisPanel.address2.setTextColor(textColor);
                thisPanel.city.setTextColor(textColor);
            }
        }


        /**
         * Unselected tiles use textColor and the normal images; selected ones use white text and
         * the selected images.
         */
        public void setPanelColors(View thisView)
        {
            DeliveryAddressPanel thisPanel=(DeliveryAddressPanel) thisView;

            if (!thisPanel.selected)
            {
                thisPanel.setBackground(deliveryAddressBackground);
                thisPanel.editButton.setBackground(deliveryAddressEditIcon);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIcon);

                thisPanel.description.setTextColor(textColor);
                thisPanel.address1.setTextColor(textColor);
                thisPanel.address2.setTextColor(textColor);
                thisPanel.city.setTextColor(textColor);
            }
            else
            {
                thisPanel.setBackground(deliveryAddressBackgroundSelected);
                thisPanel.editButton.setBackground(deliveryAddressEditIconSelected);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIconSelected);

                thisPanel.description.setTextColor(Color.WHITE);
                thisPanel.address1.setTextColor(Color.WHITE);
                thisPanel.address2.setTextColor(Color.WHITE);
                thisPanel.city.setTextColor(Color.WHITE);
            }
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout.LayoutParams params1;
            // No view recycling: a new panel is built on every call.
            final DeliveryAddress deliveryAddress=deliveryAddresses.get(position);

            final DeliveryAddressPanel thisPanel=new DeliveryAddressPanel(program.getContext(),deliveryAddress);

            thisPanel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    addressSelected(v);
                }
            });

            thisPanel.setOrientation(LinearLayout.VERTICAL);

            thisPanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth-5,gridButtonHeight-5));
            thisPanel.setPadding(0,0,0,0);
            thisPanel.setBackground((deliveryAddressBackground));
            thisPanel.setFocusable(false);

            // Sizes come from w = gridButtonWidth - 5 and h = gridButtonHeight - 5. Example 240 by
            // 192: w 235, h 187, text block 4*(187/5) - 20 = 128 high, button row 37 high with 20
            // below, edit button 78 wide with 10 on its left, and trash button 47 wide pushed
            // right by 235 - 78 - 47 - 20 = 90.
            params1=new LinearLayout.LayoutParams(gridButtonWidth-5,LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(gridButtonWidth/25,gridButtonHeight/20,0,0);
            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(gridButtonWidth-5,LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(gridButtonWidth/25,0,0,0);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(gridButtonWidth-5,4*((gridButtonHeight-5)/5)-20);
            params3.setMargins(0,0,0,0);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(gridButtonWidth-5,((gridButtonHeight-5)/5));
            params4.setMargins(0,0,0,20);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams((gridButtonWidth-5)/3,((gridButtonHeight-5)/5));
            params5.setMargins(10,0,0,0);
            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams((gridButtonWidth-5)/5,((gridButtonHeight-5)/5));
            params6.setMargins((gridButtonWidth-5)-((gridButtonWidth-5)/3)-((gridButtonWidth-5)/5)-20,0,0,0);

            LinearLayout descriptionLayout= new LinearLayout(program.getContext());
            descriptionLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout buttonLayout= new LinearLayout(program.getContext());
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

            thisPanel.description=new TextView(context);
            thisPanel.description.setText(deliveryAddress.description);
            thisPanel.description.setTextSize(deliveryAddressHeadingFontSize);
            thisPanel.description.setTextColor(textColor);
            thisPanel.description.setTypeface(deliveryAddressHeadingTypeface);
            thisPanel.description.setLayoutParams(params1);
            descriptionLayout.addView(thisPanel.description);

            thisPanel.address1=new TextView(context);
            thisPanel.address1.setText(deliveryAddress.address1);
            thisPanel.address1.setTextSize(deliveryAddressTextFontSize);
            thisPanel.address1.setTextColor(textColor);
            thisPanel.address1.setTypeface(deliveryAddressTextTypeface);
            thisPanel.address1.setLayoutParams(params2);
            descriptionLayout.addView(thisPanel.address1);

            // City is added before address 2, so it shows on the third line of the tile.
            thisPanel.city=new TextView(context);
            thisPanel.city.setText(deliveryAddress.city);
            thisPanel.city.setTextSize(deliveryAddressTextFontSize);
            thisPanel.city.setTextColor(textColor);
            thisPanel.city.setTypeface(deliveryAddressTextTypeface);
            thisPanel.city.setLayoutParams(params2);
            descriptionLayout.addView(thisPanel.city);

            thisPanel.address2=new TextView(context);
            thisPanel.address2.setText(deliveryAddress.address2);
            thisPanel.address2.setTextSize(deliveryAddressTextFontSize);
            thisPanel.address2.setTextColor(textColor);
            thisPanel.address2.setTypeface(deliveryAddressTextTypeface);
            thisPanel.address2.setLayoutParams(params2);
            descriptionLayout.addView(thisPanel.address2);

            thisPanel.addView(descriptionLayout, params3);

            thisPanel.editButton = new Button(program.getContext());
            thisPanel.trashButton = new Button(program.getContext());

            if (!thisPanel.selected)
            {
                thisPanel.editButton.setBackground(deliveryAddressEditIcon);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIcon);
            }
            else
            {
                thisPanel.editButton.setBackground(deliveryAddressEditIconSelected);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIconSelected);
            }

            // Edit opens the address form prefilled; trash asks for confirmation first.
            thisPanel.editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                { showAddEditDeliveryAddressScreen(deliveryAddress); }
            });

            thisPanel.trashButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                { showConfirmDeleteDeliveryAddress(thisPanel.deliveryAddress); }
            });

            buttonLayout.addView(thisPanel.editButton, params5);
            buttonLayout.addView(thisPanel.trashButton, params6);
            thisPanel.addView(buttonLayout, params4);

            // Pre-selects the tile for the current order's delivery address by comparing ids.
            if (program.getCurrentOrder()!=null && program.getCurrentOrder().deliveryAddress!=null &&
                    thisPanel.deliveryAddress.id==program.getCurrentOrder().deliveryAddress.id)
            {
                thisPanel.selected=true;
                setPanelColors(thisPanel);
            }

            return(thisPanel);
        }
    }

    /**
     * One delivery address tile, holding references to its text views and buttons so the adapter
     * can recolour it when the selection changes.
     */
    class DeliveryAddressPanel extends LinearLayout
    {
        Button editButton = null;
        Button trashButton = null;

        boolean selected=false;

        TextView description = null;
        TextView address1 = null;
        TextView address2 = null;
        TextView city = null;

        DeliveryAddress deliveryAddress =null;

        public DeliveryAddressPanel(Context c, DeliveryAddress deliveryAddress)
        {
            super(c);

            this.deliveryAddress =deliveryAddress;
        }
    }
	
	}
