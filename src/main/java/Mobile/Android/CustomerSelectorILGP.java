/*
 * Presents a customer search list, a paged add/edit customer form, and a delivery address list and
 * form, all built in code inside one FrameLayout that initialize adds to the program's view.
 * initialize must run after construction and before any screen is shown, because it creates main,
 * reads the size and behaviour parameters and derives the pixel measures the layouts use. A search
 * goes out through program.loadFilteredCustomers and comes back through setCustomers, which wraps
 * each result in a CustomerPanel kept in customersList and calls show to rebuild the list. The
 * selected panel decides which tool buttons buildButtonsPanel adds. The select, history and attach
 * paths hand the customer to program and call hide, which releases the list. Address suggestions
 * come from a web request run on a Timer thread, and its results are posted back to the UI thread.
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
import QuasaLix.TaxCode;
import android.text.InputFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import java.util.Arrays;
import QuasaLix.DeliveryAddress;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import android.text.TextUtils;
import java.text.DecimalFormat;
import QuasaLix.CompanySetupInfo;
import android.graphics.Point;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.BaseAdapter;

/**
 * Customer search and selection screen whose size and position come from percent parameters, with
 * a delivery address page and address autocomplete. program must be set before initialize is
 * called, since the first step uses it.
 */
// Adapters and panels used to show customers and delivery addresses in grids,
// and the styling that goes with them.
public class CustomerSelectorILGP implements CustomerSelectionScreen
{	
	/**
	 * One row of the search grid, which also acts as its own data record: it holds the filtered
	 * customer it shows and its index in customersList. CustomersAdapter creates the four TextView
	 * fields each time it fills the row. selected is the only selection state in the list, and
	 * getCustomerSelected, setCustomer, getCustomerLoyaltyBalance and getCustomerHistory all find
	 * the chosen customer by scanning customersList for it.
	 */
	class CustomerPanel extends LinearLayout
	{
		/**
		 * Set only by setCustomerSelected, which clears it on every other panel, so at most one
		 * panel in customersList is selected at a time.
		 */
		boolean selected = false;			
		TextView number = null;
		TextView name = null;
		TextView contact = null;
		TextView phone = null;			
		/**
		 * The customer this row displays; release nulls its text fields in place, so the object
		 * must not be read after the panel is released.
		 */
		CustomerFiltered customer;
		/**
		 * Index at creation time. CustomersAdapter.getView returns a recycled row unchanged only
		 * when this equals the requested position; otherwise it takes the stored panel for that
		 * position and refills it.
		 */
		int position;			
		
		public CustomerPanel(Context context, CustomerFiltered customer, int position) 
		{
			super(context);
			this.customer = customer;
			this.position = position;				
		}
		
		/**
		 * Clears the customer's code, names and phone on the shared CustomerFiltered object, not
		 * just this panel's link to it, then drops the panel's text views. releaseObjects calls
		 * this for each panel before the list is discarded, so any later read of those customer
		 * fields sees null.
		 */
		public void release()
		{
			if (customer!=null)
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
	 * Vector of CustomerPanel rows for the current result set. Null means there is no result list,
	 * which makes show draw the empty search panel instead of the grid and makes the selection
	 * lookups return early. It is replaced on each setCustomers and nulled by releaseObjects.
	 */
	Vector customersList = null;
	/**
	 * Host supplying the context, activity, fonts, images, literals, colours and every customer
	 * operation; nearly every method here dereferences it, so it must be non-null from
	 * construction on.
	 */
	AccuPOSCore program = null;	
    // Screen Specific Items..
	LinearLayout mainView = null;	
	LinearLayout editMain = null;
	/**
	 * editPage holds editMain followed by the positionLayout row. editMain holds one of the edit
	 * pages or the delivery address page at a time, and setEditPageActive swaps which one.
	 */
	LinearLayout editPage = null;
	LinearLayout editViewPage1 = null;
	LinearLayout editViewPage2 = null;
	LinearLayout editViewPage3 = null;
	LinearLayout editViewPage4 = null;
	LinearLayout editNavLeft = null;
	LinearLayout editNavRight = null;
	
	/**
	 * Bottom row of the edit and delivery forms, holding the cancel button and the attach or save
	 * button; both form builders create it anew.
	 */
	LinearLayout addEditButtonsLayout = null;	
	LinearLayout addEditHeadingLayout = null;
	LinearLayout deliveryHeadingLayout = null;
	/**
	 * One layout per page position, each holding its position image. setEditPageActive places one
	 * of them between the two arrow layouts to show which page is open.
	 */
	LinearLayout positionLeftLayout = null;
	LinearLayout positionLeftCenterLayout = null;
	LinearLayout positionRightCenterLayout = null;
	LinearLayout positionRightLayout = null;
	LinearLayout positionLayout = null;
	
	/**
	 * buttonsPanel is the strip under the search list. toolPanel is its single horizontal child,
	 * replaced by buildButtonsPanel on every call.
	 */
	LinearLayout buttonsPanel = null;
	LinearLayout toolPanel = null;
	LinearLayout bottomFill = null;
	LinearLayout editDeliveryAddressMain = null;
	LinearLayout editDeliveryAddressPage = null;
	LinearLayout editDeliveryViewPage = null;
	LinearLayout deliveryAddressesPage = null;
	/**
	 * Root FrameLayout created in initialize. isShowing reports its visibility, and every screen
	 * here is built as mainView inside it.
	 */
	FrameLayout main = null;	
	
	/**
	 * Recreated by each buildButtonsPanel call. The Enter key on the search field triggers
	 * searchButton through performClick, so it must exist before keys arrive.
	 */
	Button searchButton = null;
	Button attachButton = null;
	Button attachAddressButton = null;
	Button balanceButton = null;
	Button addButton = null;
	Button editButton = null;
	Button historyButton = null;
	Button selectButton = null;
	
	/**
	 * Taxable state shown by the check-box button. It is reset to false when the edit form opens,
	 * loaded from the customer in setCustomerData, and copied into the customer by getCustomer.
	 */
	boolean currentCustomerTaxable = false;
	/**
	 * Check-box images sized one edit row square; they are fetched anew each time the edit form is
	 * built.
	 */
	Drawable taxableCheckedDrawable = null;
	Drawable taxableUnCheckedDrawable = null;
    //Edit Screen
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
	 * Adapter over customersList for the current grid. setCustomerSelected notifies and resets it,
	 * and releaseObjects nulls it.
	 */
	CustomersAdapter gridViewAdapter = null;
	
	/**
	 * Percent values from the Top, Left, Width and Height parameters; initialize turns them into
	 * the pixel values viewTop, viewLeft, viewWide and viewHigh.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of mainView inside main, computed once in initialize from the percent
	 * parameters and the device size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Percent of viewHigh used as the list area. It is 40 by default, and moves to 55 when
	 * program.isAccuPOSMapleTouch holds and the SearchHeight parameter left it at 40.
	 */
	int searchHeight = 40;
	float searchHeightPercent = 0.0F;
	/**
	 * One twelfth of the device height, the height unit for buttons and headings on the search
	 * screen; editRow is the matching unit for the forms.
	 */
	int row = 0;
	/**
	 * An eighth of the list area height: for viewHigh 720 and a 40 percent search height, 288 / 8
	 * = 36 pixels.
	 */
	int editRow = 0;
	int editColumn = 0;
	int column = 0;
	/**
	 * Width of each position image, four thirds of half a column after integer steps; for column
	 * 128 it is (64 / 3) * 4 = 84.
	 */
	int positionsWide = 0;
	/**
	 * The default of 10 holds only until initialize, which replaces it with (viewWide / 1000) * 7.
	 * That is 0 for a view under 1000 pixels wide and 7 for one from 1000 to 1999 pixels.
	 */
	int margin = 10;		
	int buttonWide = 0;
	/**
	 * Delivery address cell size: a fifth of viewWide wide, and four fifths of that high after
	 * integer division. For example, 204 wide gives 160 high.
	 */
	int gridButtonWidth = 125;
	int gridButtonHeight = 125;
	/**
	 * The HeadingHeight parameter as a percent of device height. Left at 0, headerHigh also stays
	 * 0 and show falls back to half a row for the list heading.
	 */
	int headerHighPercent = 0;
	int headerHigh = 0;
	GridView gridView = null;
	/**
	 * True unless the Orientation parameter is Landscape. Landscape adds the company or address
	 * and code columns, the history button, and a forward step from the notes page to the delivery
	 * address page.
	 */
	public boolean portrait = true;
	/**
	 * Public flag that this class only stores; nothing here reads it.
	 */
	public boolean forTips = false;	
	
	/**
	 * Default sizes that initialize replaces from the program fonts, but only when it receives
	 * parameters, since those lookups sit inside its parameters check.
	 */
	int fontSize = 25;
	int headerFontSize = 25;
	int buttonFontSize = 25;
	int deliveryAddressTextFontSize = 0;
	int deliveryAddressHeadingFontSize = 0;
	/**
	 * Form fonts set only inside initialize's parameters block. showAddEditDeliveryAddressScreen
	 * reads textFont and editFont, so that screen needs initialize to have run with parameters.
	 */
	Font textFont = null;
	Font headingFont = null;
	Font editFont = null;	
	Typeface typeface = null;
	Typeface bold = null;
	Typeface deliveryAddressHeadingTypeface = null;
	Typeface deliveryAddressTextTypeface = null;
	/**
	 * Starting colours. initialize overwrites background, headingBackground, the text colours,
	 * stripeColor and the selected colours from the program settings whether or not parameters
	 * were given.
	 */
	int background = Color.parseColor("#2b2b2b");
	int headingBackground = Color.parseColor("#2b2b2b");
	int textColor = Color.WHITE;
	int headingTextColor = Color.WHITE;	
	int buttonTextColor = Color.WHITE;
	int searchButtonTextColor = Color.WHITE;
	/**
	 * Fill for even-numbered rows; CustomersAdapter alternates it with background to stripe the
	 * list.
	 */
	int stripeColor = Color.DKGRAY;
	/**
	 * Row fill and text colour for the selected customer, applied by CustomersAdapter.
	 */
	int selectedColor = Color.YELLOW;	
	int selectedTextColor = Color.BLACK;	
	boolean all = false;
	
	/**
	 * The current search field. buildButtonsPanel replaces it on every call, and the keyboard
	 * calls in setCustomers, setCustomer, getCustomerHistory and show use its window token.
	 */
	EditText searchText = null;
	
	/**
	 * Last search text. setSearch, the search button and auto search set it. setCustomers reads it
	 * for the single exact-code shortcut, and the edit form reads it to prefill the code and phone
	 * fields. hide resets it to empty.
	 */
	String previousSearch = ""; // previous search	
	/**
	 * Set true whenever the edit form is built and set false by setCustomerData, so a form opened
	 * for an existing customer reads false only once its data is loaded. Save and attach pass it
	 * to program.updateCustomer.
	 */
	boolean isAddingCustomer = false;
	/**
	 * From the FullScreen parameter. When true, show leaves out bottomFill and can stretch the
	 * result grid over almost all of viewHigh.
	 */
	boolean fullScreen = false;	
	/**
	 * Set when the user taps the text part of the search field. show reads it once to choose the
	 * grid height and whether to close the keyboard, then clears it.
	 */
	boolean showKeyboard = false;
	boolean isShowing = false;
	/**
	 * Customer loaded into the edit form. getCustomer writes the form values into this same object
	 * when it is set, and the delivery address screens read its code and address list.
	 */
	Customer existingCustomer = null;

	/**
	 * When true, typing reaches a length threshold that starts a search by itself, and a single
	 * result raises the add-to-order prompt.
	 */
	boolean autoSearch = false;
	/**
	 * When true, the search field uses a numeric password input type with unmasked digits, and
	 * auto search waits for 10 characters instead of 5.
	 */
	boolean showKeypad = false;
	/**
	 * Masks the phone in list rows and uses a password input type for the phone field on the edit
	 * form.
	 */
	boolean hideCustomerPhone = false;	
	/**
	 * In landscape, the third column of the list shows address1 and is headed Address instead of
	 * the company name.
	 */
	boolean showAddress = false;	
	/**
	 * Key sent to the address service. When it is empty, address fields are plain EditTexts and no
	 * address requests are made.
	 */
	String autoCompleteKey = "";
	/**
	 * At most one pending debounce timer and its task. cancelautocompleteTimer clears both, and a
	 * text change schedules a new request only while the timer field is null.
	 */
	Timer autocompleteTimer = null;
	TimerTask autocompleteTimerTask = null;
	/**
	 * Adapter of suggestion strings. It is replaced on the UI thread after each response and
	 * emptied when the field is cleared.
	 */
	ArrayAdapter addressResultsAdapter = null;
	/**
	 * AddressEntry objects in the same order as the suggestion strings, because both are appended
	 * only after a result parses, so a tapped suggestion's position picks its entry.
	 */
	ArrayList addressEntryList = null;
	/**
	 * Lower-cased company country; when non-empty it is added to address requests as a country
	 * filter.
	 */
	String countryCode = "";
	
	/**
	 * Delivery address panel images in normal and selected forms, sized in initialize from the
	 * grid cell size.
	 */
	Drawable deliveryAddressEditIcon = null;
	Drawable deliveryAddressEditIconSelected = null;
	Drawable deliveryAddressTrashIcon = null;
	Drawable deliveryAddressTrashIconSelected = null;
	Drawable deliveryAddNewDrawable = null;
	Drawable deliveryAddNewDownDrawable = null;	
	
	/**
	 * Parameters passed to initialize, kept as given.
	 */
	Hashtable parameters;	
	
	/**
	 * Reports the visibility of the root frame, so it is false before initialize as well as after
	 * hide.
	 */
	@Override
	public boolean isShowing() 
	{
		return main != null && main.getVisibility() == View.VISIBLE;
	}
	
    /**
     * Only records the text; the next setCustomers compares it against the code of a single
     * result.
     */
    @Override
	public void setSearch(String search)
	{
	  	this.previousSearch = search;
	}

    /**
     * Entry point for search results. Null customers leave customersList as it was but still call
     * show, which redraws whatever list is held. An empty vector shows a toast and then an empty
     * grid. Otherwise each customer becomes a CustomerPanel in a new customersList before show
     * builds the grid over them.
     */
    @Override
	public void setCustomers(Vector customers)
	{
		if (customers!= null)
		{	
			// An empty result still replaces customersList with an empty vector below, so show
			// draws an empty grid rather than the search panel.
			if (customers.size() == 0)
			{
				Toast toast = Toast.makeText(program.getContext(), program.getLiteral("No Customers Found"), Toast.LENGTH_LONG);
				toast.show();
			}
			// The previous panels are dropped here without release; only releaseObjects releases
			// panels.
			customersList= new Vector<CustomerPanel>();
			int size = customers.size();		
			// Shortcut: when exactly one customer matches and its code equals the search text
			// ignoring case, for example search "c100" against code "C100", the customer goes
			// straight to program and the screen hides without building rows.
			if (size == 1 && !previousSearch.isEmpty())
			{ // if the search key is the code of only one match, go straight to order screen						
				CustomerFiltered customer = (CustomerFiltered)customers.get(0);
				
				if (customer.code.compareToIgnoreCase(previousSearch) == 0)
				{
					// The keyboard is closed through searchText's window token, so a search field
					// from an earlier buildButtonsPanel must exist.
					InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					// The program receives the code only; hide then releases the screen and clears
					// previousSearch.
					program.setCustomerByCode(customer.code);
					hide();
					return;
				}
			}			

			for (int i = 0; i<size; i++)
			{
				// Each panel keeps the index of its customer, which CustomersAdapter uses to
				// decide whether a recycled row can be returned as it is.
				CustomerPanel panel = new CustomerPanel(program.getContext(), (CustomerFiltered)customers.get(i), i);
				// A tap only marks the row and rebuilds the buttons; the customer is chosen
				// through the select button.
				panel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setCustomerSelected((CustomerPanel)v);						
					}					
				});				
				panel.setOrientation(LinearLayout.HORIZONTAL);
				
				// The panel becomes a GridView child, so it needs AbsListView layout parameters,
				// here the full view width with natural height.
				panel.setLayoutParams(new AbsListView.LayoutParams(viewWide,AbsListView.LayoutParams.WRAP_CONTENT));
				
				panel.setPadding(5, 5, 5, 5);	
				customersList.add(panel);
			}
			// With auto search on, a single result also opens the yes/no prompt. The row is still
			// built, and show then marks it selected.
			if (size == 1 && autoSearch)
				askSetCustomerToOrder((CustomerFiltered)customers.get(0));
			
			// The search field already exists here from the previous show.
			if (searchText!=null)
			{
				InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			
		}
						
		// Runs for null, empty and full results alike, rebuilding the whole screen.
		show();		
	}
	
	/**
	 * Stores the host only; no view exists until initialize creates main.
	 */
	public CustomerSelectorILGP(AccuPOSCore program)
	{
		super();
		this.program = program;		
	}
	
   /**
    * Closes the keyboard for whichever view holds focus, clears the search text and the edited
    * customer, hides the frame and releases the result rows. Because customersList ends up null,
    * the next show draws the empty search panel until new results arrive.
    */
   @Override
	public void hide()
  	{
	  	if (mainView!=null)
		{
			View v = mainView.findFocus();
			
			if(v != null)
			{
				InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	  	
	  	
		// Clearing previousSearch stops a later edit form from prefilling code and phone with an
		// old search.
		previousSearch = "";
		existingCustomer = null;
		
		// main can be null only if initialize has not run; hiding it keeps the views so show can
		// clear and rebuild them.
		if (main != null)
			main.setVisibility(View.INVISIBLE);
		
		// Releases after hiding, so the grid is not redrawn over released panels while still
		// visible.
		releaseObjects();
		 
      	// Redisplays the program's current menu page unless program.isGraphicalMenu holds.
      	if (!program.isGraphicalMenu())
      		program.showCurrentMenuPage(); 
  	}
	
	  //@return True if a customer is currently being added
    @Override
	public boolean isAddingCustomer()
	{
		return isAddingCustomer;
	}

    /**
     * Gives the old grid an empty adapter before dropping it, so the grid stops referring to the
     * panels, then releases each panel, nulls each slot and nulls the list. System.gc only
     * requests a collection.
     */
    public void releaseObjects()
	{				
		// A grid exists only after show has run at least once since the last release.
		if (gridView!=null)
		{													
			gridViewAdapter = new CustomersAdapter(program.getContext(), new Vector<CustomerPanel>());			
			gridView.setAdapter(gridViewAdapter);	
		}        
		if (gridViewAdapter!=null)								
			gridViewAdapter.notifyDataSetChanged();		
		
		// The nulled gridView and adapter are created again by the next show.
		gridView = null;
        gridViewAdapter = null;
        
        // Each panel is released and its slot set to null before the vector itself is dropped.
        if (customersList!=null)
        {
			int size = customersList.size();
			for (int i = 0;i<size;i++)
			{
				((CustomerPanel) customersList.get(i)).release();				
				customersList.set(i, null);
			}
        	customersList = null;
			System.gc();
        }
        
	}
    
    /**
     * Rebuilds the search screen from scratch on each call: orientation, heading row, then either
     * the empty search panel (customersList null) or the results grid, then the tool strip and an
     * optional filler. main must already exist, so initialize has to run first.
     */
    @Override
	public void show()    
	{   		
		// The orientation request is repeated on every show, because the edit screens reuse the
		// same frame.
		if (portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
		
		// Discards the previous mainView along with whichever screen it held.
		main.removeAllViews();
				
		// A new grid on each call; setCustomerSelected and CustomersAdapter read the gridView
		// field, so they always work on the grid shown last.
		gridView = new GridView(program.getContext());

		// mainView is a vertical stack: heading, list area, tool strip and, outside full screen, a
		// filler.
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(background);
		mainView.setBackgroundColor(background);
		gridView.setPadding(margin,0,margin,margin);
        
        // windows panel
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;  
        
        mainView.setOrientation(LinearLayout.VERTICAL);                
        
        LinearLayout.LayoutParams searchParams = null;
        if (!fullScreen)
        {
        	// List area height is the searchHeight share of viewHigh less one and a half rows. For
        	// example, viewHigh 720, searchHeightPercent 0.4 and row 66 give 288 - 99 = 189
        	// pixels.
        	searchParams = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5));	       	          	
        }
        else
        {
        	searchParams = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5));	       	          	
        }      

        searchParams.gravity = Gravity.TOP; 

        // The heading row height is headerHigh when HeadingHeight was set, otherwise half a row.
        int headingHigh = row/2;
        if (headerHigh!=0)
        	headingHigh = headerHigh;
        else
        	headingHigh = row/2;     
        
        // addHigh is how much taller than half a row the heading is. It is taken off the list area
        // so the total stays the same; for example, headerHigh 60 and row 66 give 60 - 33 = 27.
        int addHigh = 0;
        
        if (headerHigh!=0)
			addHigh = headingHigh-row/2;
        else
        	addHigh = 0;
                     
        LinearLayout headingLayout = new LinearLayout(program.getContext());
        headingLayout.setOrientation(LinearLayout.HORIZONTAL);        
        headingLayout.setBackgroundColor(headingBackground);
        headingLayout.setPadding(5,5,5,5);
        headingLayout.setFocusable(false);
        headingLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        
        LinearLayout.LayoutParams headingLayoutParams1 = null;
        LinearLayout.LayoutParams headingLayoutParams2 = null;

        // Column widths as fractions of viewWide, matching the widths CustomersAdapter gives each
        // row so the headings line up. Portrait uses 25 percent for phone and 73 percent for the
        // name. Landscape uses 12 and 35 percent, reused for the company or address and code
        // columns, 94 percent in all.
        if (portrait)
        {
        	headingLayoutParams1 = new LinearLayout.LayoutParams((int) Math.round(viewWide*0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
        	headingLayoutParams2 = new LinearLayout.LayoutParams((int) Math.round(viewWide*0.73), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else
        {
        	headingLayoutParams1 = new LinearLayout.LayoutParams((int) Math.round(viewWide*0.12), LinearLayout.LayoutParams.WRAP_CONTENT);
        	headingLayoutParams2 = new LinearLayout.LayoutParams((int) Math.round(viewWide*0.35), LinearLayout.LayoutParams.WRAP_CONTENT);
        }             
 
        TextView phoneLabel = new TextView(program.getContext());                 
        phoneLabel.setText(program.getLiteral("Phone"));        
        phoneLabel.setTextColor(headingTextColor);
        phoneLabel.setTextSize(headerFontSize);
	    phoneLabel.setTypeface(typeface);
	    phoneLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    headingLayout.addView(phoneLabel, headingLayoutParams1);	    

        TextView nameLabel = new TextView(program.getContext());
		nameLabel.setText(program.getLiteral("Name Contact/Last, First"));
		nameLabel.setTextColor(headingTextColor);
		nameLabel.setTextSize(headerFontSize);
	    nameLabel.setTypeface(typeface);
	    nameLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    headingLayout.addView(nameLabel, headingLayoutParams2);
	    
	    // Landscape adds two more heading columns in the same order as the row's extra fields: the
	    // company or address label, then the customer code.
	    if (!portrait)
	    {	    	
			TextView coLabel = new TextView(program.getContext());	    	
			
			// The label follows showAddress, as the row shows address1 instead of the company name
			// when it is set.
			if (!showAddress)
				coLabel.setText(program.getLiteral("Company"));
			else
				coLabel.setText(program.getLiteral("Address"));
			
			coLabel.setTextSize(headerFontSize);
			coLabel.setTextColor(headingTextColor);
		    coLabel.setTypeface(typeface);
		    coLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    headingLayout.addView(coLabel, headingLayoutParams2);
		    
			TextView customerLabel = new TextView(program.getContext());	    		    	
			customerLabel.setText(program.getLiteral("Customer"));
			customerLabel.setTextSize(headerFontSize);
			customerLabel.setTextColor(headingTextColor);
		    customerLabel.setTypeface(typeface);
		    customerLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    headingLayout.addView(customerLabel, headingLayoutParams1);  	 
	    }

	    // The heading is laid out at full width and headingHigh tall, above whatever list area
	    // follows.
	    LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide, headingHigh);
        headingParams.gravity = Gravity.TOP;                
         
        mainView.addView(headingLayout, headingParams);
                
	    // No result list: an empty panel takes the list area, sized as above and reduced by the
	    // heading surplus.
	    if (customersList == null)
	    {                        
	        LinearLayout leftPannelLayout = new LinearLayout(program.getContext());
	            
	        if (!fullScreen)
	        {
	        	searchParams = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5)-addHigh);	       	          	
	        }
	        else
	        {
	        	searchParams = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5)-addHigh);	       	          	
	        }      
	
	        searchParams.gravity = Gravity.TOP;                        
	    
	        leftPannelLayout.setBackgroundColor(background);
	        
	        leftPannelLayout.setOrientation(LinearLayout.VERTICAL);
	        
	        TextView searchLabelTextView = new TextView(program.getContext());
			searchLabelTextView.setText(program.getLiteral("Find Customer"));
			Font font3 = program.getFont("NORMAL", "LARGE");
			searchLabelTextView.setTypeface(font3.typeface);
			searchLabelTextView.setTextSize(font3.size);
			searchLabelTextView.setTextColor(Color.WHITE);
			searchLabelTextView.setGravity(Gravity.CENTER);	
			
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(viewWide / 3, row);
	        labelParams.setMargins(0,0,0,0);	                
	        labelParams.gravity = Gravity.CENTER;
	
	        LinearLayout buttonsLayout = new LinearLayout(program.getContext());
	        buttonsLayout.setBackgroundColor(background);
	        
	        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);	        
	        
	        // The browse and add buttons share one font and are sized half the view wide and two
	        // rows high.
	        final Button showAllButton = new Button(program.getContext());
	        final Font textButtonFont = program.getFont("NORMAL", "LARGE");
	        
			Drawable drawable = program.getGraphicImage("LARGE_SEARCH_BUTTON",viewWide/2,row * 2, program.getLiteral("Browse All Customers"));
			final Drawable browseAllDrawable = drawable;
			drawable = program.getPressedStateImage("LARGE_SEARCH_BUTTON_DOWN", drawable, true);			
	    	final Drawable browseAllDrawableDown = drawable;
	    	
	    	showAllButton.setTextColor(buttonTextColor);
	    	showAllButton.setTextSize(textButtonFont.size);
	    	showAllButton.setTypeface(textButtonFont.typeface);
	    	// StateListDrawable returns the first entry whose states all match, so order matters:
	    	// pressed beats focused and enabled. A disabled Button matches none of the first
	    	// three, and since a Button is not checkable it matches the -state_checkable entry and
	    	// shows the pressed image.
	    	StateListDrawable browseAll = new StateListDrawable();       						
			browseAll.addState(new int[] {android.R.attr.state_pressed}, browseAllDrawableDown);       	    		 	        
			browseAll.addState(new int[] {android.R.attr.state_focused}, browseAllDrawable);
			browseAll.addState(new int[] {android.R.attr.state_enabled}, browseAllDrawable);
			browseAll.addState(new int[] {-android.R.attr.state_checkable}, browseAllDrawableDown);
			browseAll.addState(new int[] {}, browseAllDrawableDown);       
			showAllButton.setBackgroundDrawable(browseAll);	                                    					
	    	showAllButton.setPadding(0, 0, 0, 0);        
			
			// Asks the program for customers with an empty filter; the results return through
			// setCustomers.
			showAllButton.setOnClickListener(new View.OnClickListener()
	        {
	    	 	public void onClick(View arg0)
            	{	    	 		
					program.loadFilteredCustomers("");
            	}
	        });
			
			final Button newButton = new Button(program.getContext());
			
			drawable = program.getGraphicImage("LARGE_ADDNEW_BUTTON",viewWide/2,row * 2, program.getLiteral("Add New"));
			final Drawable addDrawable = drawable;
			drawable = program.getPressedStateImage("LARGE_ADDNEW_BUTTON_DOWN", drawable, true);			
	    	final Drawable addDrawableDown = drawable;
	    	
	    	newButton.setTextColor(buttonTextColor);
	    	newButton.setTextSize(textButtonFont.size);
	    	newButton.setTypeface(textButtonFont.typeface);
	    	StateListDrawable addNew = new StateListDrawable();       						
			addNew.addState(new int[] {android.R.attr.state_pressed}, addDrawableDown);       	    		 	        
			addNew.addState(new int[] {android.R.attr.state_focused}, addDrawable);
			addNew.addState(new int[] {android.R.attr.state_enabled}, addDrawable);
			addNew.addState(new int[] {-android.R.attr.state_checkable}, addDrawableDown);				       
			addNew.addState(new int[] {}, addDrawableDown);       
	    	newButton.setBackgroundDrawable(addNew);	                                    					
	    	newButton.setPadding(0, 0, 0, 0);
	    	// Opens a blank edit form in new-customer mode, prefilled from previousSearch when one
	    	// is set.
	    	newButton.setOnClickListener(new View.OnClickListener()
	        {
	    	 	public void onClick(View arg0)
            	{	    	 		
	    	 		showEditCustomerScreen(true);	    	 		
            	}
	        });	
	    	
			LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(viewWide/2, row*2);
			buttonParams2.setMargins(0,0,0,0);
			buttonParams2.gravity = Gravity.CENTER;
			
			LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(viewWide, row*2);
			buttonParams3.setMargins(0,0,0,0);
			buttonParams3.gravity = Gravity.CENTER;			
			
            buttonsLayout.addView(showAllButton, buttonParams2);
			buttonsLayout.addView(newButton, buttonParams2);	                
			
	        // Only the empty panel is added to mainView in this branch; the tool strip follows
	        // further down.
	        mainView.addView(leftPannelLayout, searchParams);
	    } 
	    else	    	
		{
	        // A result list exists, possibly empty, so the grid takes the list area instead of the
	        // empty panel.
	        LinearLayout.LayoutParams searchParams2 = null;
	        
	        if (!fullScreen) 
	        {
	        	searchParams2 = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5)-addHigh);	       	          	
	        }
	        else
	        {
	        	// In full screen with no keyboard request, the grid takes all of viewHigh except
	        	// two rows and the heading surplus. For viewHigh 720, row 66 and addHigh 27 that
	        	// is 561 pixels. Otherwise it keeps the normal list area height.
	        	if (!showKeyboard)
	        		searchParams2 = new LinearLayout.LayoutParams(viewWide, viewHigh-(row*2)-addHigh);	       	          	
	        	else
	        		searchParams2 = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5)-addHigh);	       	          	
	        }
	        
		    mainView.addView(gridView, searchParams2);	        
		    
		    gridView.setColumnWidth(125);      
			gridView.setStretchMode(GridView.NO_STRETCH);
			// One column, so each CustomerPanel appears as one line of the list.
			gridView.setNumColumns(1);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(2);
			gridView.setFocusable(false);
		
	        try {        
				// The adapter wraps customersList itself, so setCustomerSelected's changes to
				// panel flags show up when the grid redraws.
				gridViewAdapter = new CustomersAdapter(program.getContext(), customersList);				
		        gridView.setAdapter(gridViewAdapter);
	        }
	        catch (Exception ex)
	        {
	        	ex.getMessage();
	        }	        
		}		    
	    
		// Both strips are created here because buildButtonsPanel sets a touch listener on
		// buttonsPanel without a null check.
		buttonsPanel = new LinearLayout(program.getContext());
	    toolPanel = new LinearLayout(program.getContext());

	    toolPanel.setOrientation(LinearLayout.HORIZONTAL);
	    
	    toolPanel.setBackgroundColor(background);
	    
	    // consume touches so they do not reach the views underneath
	    mainView.setOnTouchListener(new View.OnTouchListener()
        {
    	 	public boolean onTouch(View view, MotionEvent arg1)
        	{
        		return true;
        	}
        });
	    
		// Builds the tool strip and a new search field; the keyboard code below needs that field.
		buildButtonsPanel();
		
	    // The tool strip is one row high across the full view.
	    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide, row);	                
    	    	    
		bottomFill = new LinearLayout(program.getContext());
		bottomFill.setBackgroundColor(background);
		
		// Filler height is 60 percent of viewHigh less half a row: 432 - 33 = 399 for viewHigh 720
		// and row 66.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((int)Math.round(viewHigh*0.6))-(row/2));	                
		
	    mainView.addView(buttonsPanel, buttonParams);
	    
	    // The filler only appears outside full screen, below the tool strip.
	    if (!fullScreen)
	    {
	    	mainView.addView(bottomFill, params3);
	    }
			    
	    // mainView goes into main with the fixed offset and size from initialize.
	    main.addView(mainView, params);	    	    
	    main.setVisibility(View.VISIBLE);
	    // Raises the frame above sibling views the program added to the same parent.
	    main.bringToFront();
	    mainView.invalidate(); 
	    
	    // The keyboard is hidden only when a result list is shown full screen and the user had not
	    // tapped the search field. In every other case it is requested now, and again after 500 ms
	    // once focus has been moved onto the search field just built.
	    final InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (customersList != null && fullScreen && !showKeyboard)
	    	mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	    else
	    {
	    	mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);	
	    	
	    	// postDelayed runs the retry on the UI thread, after the views added above have been
	    	// attached.
	    	searchText.postDelayed(new Runnable()
	    	{
				@Override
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
	    
		// A single result is marked selected at once, which rebuilds the tool strip with edit and
		// select in place of add and search.
		if (customersList!= null && customersList.size() == 1)
			setCustomerSelected((CustomerPanel)customersList.get(0));
	    // Cleared so the next show uses the normal height and keyboard choice unless the field is
	    // tapped again.
	    showKeyboard = false;
    }
    
    /**
     * Edit form widgets, recreated by every showEditCustomerScreen call. setCustomerData fills
     * them and getCustomer reads them back, so both need the form to have been built first.
     */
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
    /**
     * A plain TextView, so the discount is displayed but cannot be typed; getCustomer does not
     * read it back.
     */
    TextView discountEditText = null;
    TextView priceLevelTextView = null;    
    DropDownGP priceLevelDropDown = null;
    TextView taxableTextView = null;
    Button taxableCheckBox = null;
    TextView creditLimitTextView = null;
    EditText creditLimitEditText = null;
    TextView balanceTextView = null;
    EditText balanceEditText = null;
    TextView taxIdTextView = null;
    EditText taxIdEditText = null;
    TextView taxCodeTextView = null;    
    DropDownGP taxCodeDropDown = null;
    TextView customerTypeTextView = null;    
    EditText customerTypeEditText = null;
    TextView notesTextView = null;
    EditText notesEditText = null;
    TextView faxTextView = null;
    EditText faxEditText = null;    
    
    
    /**
     * Panel backgrounds for delivery address cells, set in initialize.
     */
    Drawable deliveryAddressBackground = null;
    Drawable deliveryAddressBackgroundSelected = null;
    
    /**
     * Grid on the delivery address page. The panel selection helpers and the attach handler walk
     * its child views.
     */
    GridView deliveryAddressesGridView = null;
    
    /**
     * A request flag: when it is set before showEditCustomerScreen, that call opens straight on
     * the delivery address page and then clears it. The delivery form's cancel and save paths set
     * it, and so does a delete.
     */
    boolean showingDeliveryAddresses = false;

	/**
	 * Rebuilds the tool strip under the list with a fresh toolPanel, a new search field assigned
	 * to searchText and new buttons. It adds add and search when nothing is selected, or edit and
	 * select when a row is, with the search field last. show, each setCustomerSelected and
	 * CustomersAdapter drawing a visible selected row all call it, so listeners here are recreated
	 * each time. Exceptions go to program.raiseException.
	 */
	void buildButtonsPanel() {
		try {

			// The old toolPanel is emptied and replaced rather than reused; the
			// buttonsPanel.removeAllViews below detaches it from the strip.
			if (toolPanel != null) {
				toolPanel.removeAllViews();
				toolPanel = new LinearLayout(program.getContext());
				toolPanel.setOrientation(LinearLayout.HORIZONTAL);
			}

			if (buttonsPanel != null) {
				buttonsPanel.removeAllViews();
			}

			// Consumes every touch on the strip so touches do not fall through to views beneath
			// the frame.
			buttonsPanel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			// Margins derive from buttonWide; for buttonWide 146, balance sits 14 pixels in,
			// history 14 + 73 = 87 pixels in, and edit keeps 73 pixels free on its right.
			LinearLayout.LayoutParams balanceParameters = new LinearLayout.LayoutParams(buttonWide, row);
			balanceParameters.gravity = Gravity.CENTER;
			balanceParameters.setMargins(buttonWide / 10, 0, 0, 0);

			LinearLayout.LayoutParams historyParameters = new LinearLayout.LayoutParams(buttonWide, row);
			historyParameters.gravity = Gravity.CENTER;
			historyParameters.setMargins(buttonWide / 10 + buttonWide / 2, 0, 0, 0);

			LinearLayout.LayoutParams addParameters = new LinearLayout.LayoutParams(buttonWide, row);
			addParameters.gravity = Gravity.CENTER;
			addParameters.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams editParameters = new LinearLayout.LayoutParams(buttonWide, row);
			editParameters.gravity = Gravity.CENTER;
			editParameters.setMargins(0, 0, buttonWide / 2, 0);



			Drawable searchButtonNormal = program.getGraphicImage("CUSTOMER_SEARCH_BUTTON", buttonWide, row, program.getLiteral("search"));
			Drawable searchButtonPressed = program.getPressedStateImage("CUSTOMER_SEARCH_BUTTON_DOWN",searchButtonNormal,true);
			Drawable historyButtonNormal = program.getGraphicImage("CUSTOMER_HISTORY_BUTTON", buttonWide, row, program.getLiteral("history"));
			Drawable historyButtonPressed = program.getPressedStateImage("CUSTOMER_HISTORY_BUTTON_DOWN", historyButtonNormal, true);
			Drawable balanceButtonNormal = program.getGraphicImage("CUSTOMER_LOYALTY_BUTTON", buttonWide, row, program.getLiteral("loyalty"));
			Drawable balanceButtonPressed = program.getPressedStateImage("CUSTOMER_LOYALTY_BUTTON_DOWN", balanceButtonNormal, true);
			Drawable addButtonNormal = program.getGraphicImage("CUSTOMER_ADDNEW_BUTTON", buttonWide, row, program.getLiteral("add new"));
			Drawable addButtonPressed = program.getPressedStateImage("CUSTOMER_ADDNEW_BUTTON_DOWN", addButtonNormal, true);
			Drawable editButtonNormal = program.getGraphicImage("CUSTOMER_EDIT_BUTTON", buttonWide, row, program.getLiteral("edit"));
			Drawable editButtonPressed = program.getPressedStateImage("CUSTOMER_EDIT_BUTTON_DOWN", editButtonNormal, true);
			Drawable selectButtonNormal = program.getGraphicImage("CUSTOMER_SELECT_BUTTON", buttonWide, row, program.getLiteral("select"));
			Drawable selectButtonPressed = program.getPressedStateImage("CUSTOMER_SELECT_BUTTON_DOWN", selectButtonNormal, true);

			// The search button reads its text through this final local, because the searchText
			// field is reassigned from program.setEditTextCursor further down.
			final EditText searchTextField = new EditText(program.getContext());
			searchText = searchTextField;
			Drawable searchField;

			LinearLayout.LayoutParams searchFieldParameters;
			// In landscape outside graphical menu mode the field is 3.2 buttons wide, otherwise
			// 4.5. With buttonWide 146 that is 438 + 29 = 467 or 657 + 29 = 686 pixels, and the
			// background image is requested at the same size.
			if (!portrait && !program.isGraphicalMenu()) {
				searchFieldParameters = new LinearLayout.LayoutParams((buttonWide * 3) + (buttonWide / 5), row);
				searchField = program.getGraphicImage("CUSTOMER_SEARCH_FIELD_RTL", (buttonWide * 3) + (buttonWide / 5), row, "");
			} else {
				searchFieldParameters = new LinearLayout.LayoutParams(((buttonWide / 2) * 9) + (buttonWide / 5), row);
				searchField = program.getGraphicImage("CUSTOMER_SEARCH_FIELD_RTL", ((buttonWide / 2) * 9) + (buttonWide / 5), row, "");
			}
			searchFieldParameters.gravity = Gravity.CENTER;
			// The negative left margin of a seventh of a button, -20 for buttonWide 146, pulls the
			// field over the end of the button before it.
			searchFieldParameters.setMargins((-buttonWide / 7), 0, 0, 0);

			searchText.setId(7001);
			searchText.setBackground(searchField);

			// A numeric password input type brings up a number keypad; the transformation method
			// below then shows the digits unmasked.
			if (showKeypad) {
				searchText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				searchText.setTransformationMethod(new NumericKeyBoardTransformationMethod());
			}

			searchText.setTextColor(Color.BLACK);
			searchText.setTextSize(buttonFontSize);
			searchText.setTypeface(typeface);
			searchText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			searchText.setHint(program. getLiteral("search text"));
			searchText.setFocusable(true);

			searchText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {

					// Only the finger-up event acts. Because true is returned for every event, the
					// EditText never runs its own touch handling, so the keyboard and focus come
					// only from this listener and the focus listener.
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						// A tap near the left edge clears the search
						int rightOffset = v.getLeft() + (v.getHeight() + (buttonWide / 10));
						// Both sides add v.getLeft(), so the test is ev.getX() <= height +
						// buttonWide / 10. For a 66 pixel tall field and buttonWide 146, a tap
						// within 80 pixels of the field's left edge clears.
						if (ev.getX() + v.getLeft() <= rightOffset) {
							// The list ends as null without releasing panels, so show draws the
							// empty search panel. The empty setText also reaches the auto-search
							// watcher, where zero characters start no search.
							customersList = new Vector();
							searchText.setText("");
							customersList = null;
							show();
						} else {
							//Show the keyboard
							InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
							showKeyboard = true;
						}
					}
					return true;
				}
			});

			// With auto search, every change at or past the threshold sends another search. For
			// example, with the default threshold of 5, typing "smith" searches at the fifth
			// letter and "smiths" searches again.
			searchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					if (autoSearch) {
						String search = searchText.getText().toString();
						int numChar = 5;
						if (showKeypad)
							numChar = 10;
						// The threshold is 5 characters, or 10 when the numeric keypad is in use.
						if (search.length() >= numChar) {
							previousSearch = search;
							program.loadFilteredCustomers(search);
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
				}
			});

			// setEditTextCursor's return value becomes searchText, and the key and focus listeners
			// below are set on that returned field.
			searchText = program.setEditTextCursor(searchText);

			//Search on Enter button
			searchText.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Any "enter" key event is consumed
					if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// Perform action on key press
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							// Only key-down clicks the search button, so one press of Enter
							// searches once rather than on both down and up.
							searchButton.performClick();
						}
						return true;
					}
					return false;
				}
			});


			// Gaining focus, for example from the delayed requestFocus in show, asks for the
			// keyboard.
			searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						//Show the keyboard
						InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchText, 0);

					}
				}
			});
			// Right padding is a fifth of a button plus three margins: 29 + 21 = 50 pixels for
			// buttonWide 146 and margin 7.
			searchText.setPadding(0, 0, buttonWide / 5 + (margin * 3), 0);

			searchButton = new Button(program.getContext());
			searchButton.setTextColor(searchButtonTextColor);
			searchButton.setTextSize(buttonFontSize);
			searchButton.setTypeface(typeface);
			searchButton.setId(7002);
			StateListDrawable search_background = new StateListDrawable();
			search_background.addState(new int[]{android.R.attr.state_pressed}, searchButtonPressed);
			search_background.addState(new int[]{android.R.attr.state_focused}, searchButtonNormal);
			search_background.addState(new int[]{android.R.attr.state_enabled}, searchButtonNormal);
			search_background.addState(new int[]{-android.R.attr.state_checkable}, searchButtonPressed);
			search_background.addState(new int[]{}, searchButtonPressed);
			searchButton.setBackgroundDrawable(search_background);
			searchButton.setPadding(0, 0, 0, 0);
			// Records the text as previousSearch before asking program for results, so
			// setCustomers can test the single exact-code shortcut against it.
			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String selectionName = searchTextField.getText().toString();
					previousSearch = selectionName;

					// In full screen the keyboard is closed before searching.
					if (fullScreen) {
						InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);
					}

					program.loadFilteredCustomers(selectionName);
				}
			});

			selectButton = new Button(program.getContext());
			selectButton.setTextColor(buttonTextColor);
			selectButton.setTextSize(buttonFontSize);
			selectButton.setTypeface(typeface);
			selectButton.setId(7009);
			StateListDrawable select_background = new StateListDrawable();
			select_background.addState(new int[]{android.R.attr.state_pressed}, selectButtonPressed);
			select_background.addState(new int[]{android.R.attr.state_focused}, selectButtonNormal);
			select_background.addState(new int[]{android.R.attr.state_enabled}, selectButtonNormal);
			select_background.addState(new int[]{-android.R.attr.state_checkable}, selectButtonPressed);
			select_background.addState(new int[]{}, selectButtonPressed);
			selectButton.setBackgroundDrawable(select_background);
			selectButton.setPadding(0, 0, 0, 0);
			// Passes the selected customer to the program and hides the screen, then closes the
			// keyboard through the search field's token.
			selectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setCustomer();
					InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);
				}
			});

			balanceButton = new Button(program.getContext());
			balanceButton.setTextColor(buttonTextColor);
			balanceButton.setTextSize(buttonFontSize);
			balanceButton.setTypeface(typeface);
			balanceButton.setId(7000);
			balanceButton.setPadding(0, 0, 0, 0);
			StateListDrawable loyalty_background = new StateListDrawable();
			loyalty_background.addState( new int[] { android.R.attr.state_pressed }, balanceButtonPressed );
			loyalty_background.addState( new int[] { android.R.attr.state_focused }, balanceButtonNormal );
			loyalty_background.addState( new int[] { android.R.attr.state_enabled }, balanceButtonNormal );
			loyalty_background.addState( new int[] { -android.R.attr.state_checkable }, balanceButtonPressed );
			loyalty_background.addState( new int[] { }                   , balanceButtonPressed );
			balanceButton.setBackgroundDrawable(loyalty_background);
			// Starts disabled and is enabled below only when a row is selected; while disabled it
			// shows its pressed image through the state list.
			balanceButton.setEnabled(false);
			balanceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getCustomerLoyaltyBalance();
				}
			});

			addButton = new Button(program.getContext());
			addButton.setTextColor(buttonTextColor);
			addButton.setTextSize(buttonFontSize);
			addButton.setTypeface(typeface);
			addButton.setId(7005);
			StateListDrawable add_background = new StateListDrawable();
			add_background.addState(new int[]{android.R.attr.state_pressed}, addButtonPressed);
			add_background.addState(new int[]{android.R.attr.state_focused}, addButtonNormal);
			add_background.addState(new int[]{android.R.attr.state_enabled}, addButtonNormal);
			add_background.addState(new int[]{-android.R.attr.state_checkable}, addButtonPressed);
			add_background.addState(new int[]{}, addButtonPressed);
			addButton.setBackgroundDrawable(add_background);
			addButton.setPadding(0, 0, 0, 0);
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditCustomerScreen(true);
				}
			});

			// Add stays in place but is disabled when program.hasAccess denies the access flag
			// passed here.
			if (!program.hasAccess(562949953421312L, false)) {
				addButton.setEnabled(false);
			}

			editButton = new Button(program.getContext());
			editButton.setTextColor(buttonTextColor);
			editButton.setTextSize(buttonFontSize);
			editButton.setTypeface(typeface);
			editButton.setId(7007);
			StateListDrawable edit_background = new StateListDrawable();
			edit_background.addState(new int[]{android.R.attr.state_pressed}, editButtonPressed);
			edit_background.addState(new int[]{android.R.attr.state_focused}, editButtonNormal);
			edit_background.addState(new int[]{android.R.attr.state_enabled}, editButtonNormal);
			edit_background.addState(new int[]{-android.R.attr.state_checkable}, editButtonPressed);
			edit_background.addState(new int[]{}, editButtonPressed);
			editButton.setBackgroundDrawable(edit_background);
			editButton.setPadding(0, 0, 0, 0);
			// Reads the selected code, opens the form in existing-customer mode, then passes the
			// code to program.getCustomerForEdit. Edit is only added to the strip when a row is
			// selected, so the code is not empty here.
			editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String customer_id = getCustomerSelected();
					showEditCustomerScreen(false);
					program.getCustomerForEdit(customer_id);
				}
			});

			// The history button exists only in landscape outside graphical menu mode; elsewhere
			// historyButton keeps its previous value, hence the null check below.
			if (!portrait && !program.isGraphicalMenu()) {
				historyButton = new Button(program.getContext());
				historyButton.setTextColor(buttonTextColor);
				historyButton.setTextSize(buttonFontSize);
				historyButton.setTypeface(typeface);
				historyButton.setId(7008);
				StateListDrawable history_background = new StateListDrawable();
				history_background.addState( new int[] { android.R.attr.state_pressed }, historyButtonPressed );
				history_background.addState( new int[] { android.R.attr.state_focused }, historyButtonNormal);
				history_background.addState( new int[] { android.R.attr.state_enabled }, historyButtonNormal);
				history_background.addState( new int[] { -android.R.attr.state_checkable }, historyButtonPressed );
				history_background.addState( new int[] { }, historyButtonPressed);
				historyButton.setBackgroundDrawable(history_background);
				historyButton.setPadding(0, 0, 0, 0);
				historyButton.setEnabled(false);
				historyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getCustomerHistory();
					}
				});

				toolPanel.addView(historyButton, historyParameters);
			}

			LinearLayout.LayoutParams selectbuttonParams = new LinearLayout.LayoutParams(buttonWide, row);
			selectbuttonParams.gravity = Gravity.CENTER;
			selectbuttonParams.weight = 1;
			selectbuttonParams.setMargins(10, 0, 5, 0);

			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, row);
			buttonLayoutParams.setMargins(0, 0, 0, 0);

			// The selection decides the buttons: with none, add and search; with one, edit and
			// select, with the balance and history buttons enabled.
			String customerSelected = getCustomerSelected();
			if (customerSelected.isEmpty()) {
				toolPanel.addView(addButton, addParameters);
				toolPanel.addView(searchButton, editParameters);
			} else {
				// historyButton can still hold a button from an earlier landscape build, hence the
				// null check.
				balanceButton.setEnabled(true);
				if (historyButton != null)
					historyButton.setEnabled(true);
				toolPanel.addView(editButton, addParameters);
				toolPanel.addView(selectButton, addParameters);
			}
			
			toolPanel.addView(searchText, searchFieldParameters);
			buttonsPanel.addView(toolPanel, buttonLayoutParams);

			buttonsPanel.setBackgroundColor(background);
			buttonsPanel.invalidate();
			mainView.invalidate();
		} catch (Exception e) {
			program.raiseException(e);
		}
	}

	/**
	 * Marks exactly the given panel selected, matched by identity, and clears all the others. It
	 * then notifies and resets the adapter so each visible row redraws with its new colours, and
	 * rebuilds the tool strip. gridView and customersList must exist, which holds for row clicks
	 * and for the single-result call at the end of show.
	 */
	void setCustomerSelected(CustomerPanel customerPanel) {
		// The first visible row is read before the adapter is set again and restored afterwards
		// with setSelection.
		int position = gridView.getFirstVisiblePosition();
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp == customerPanel) {
				tmp.selected = true;
			} else {
				tmp.selected = false;
			}

		}
		gridViewAdapter.notifyDataSetChanged();
		gridView.invalidateViews();
		gridView.setAdapter(gridViewAdapter);
		gridView.setSelection(position);
		// Rebuilt last so the strip reflects the new selection: edit and select replace add and
		// search.
		buildButtonsPanel();
	}

	/**
	 * Returns the code of the first selected panel, or "" when there is no list or no selection.
	 * Callers treat the empty string as meaning nothing is selected.
	 */
	public String getCustomerSelected(){
		if (customersList == null)
			return "";
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) 
				return tmp.customer.code;
		}
		return "";
	}

	/**
	 * Hands the selected customer's code to program.setCustomerByCode and hides; with no selection
	 * it does nothing.
	 */
	public void setCustomer(){
		if (customersList == null)
			return;
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) {
				CustomerFiltered customer = tmp.customer;
				InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				program.setCustomerByCode(customer.code);
				// The loop must stop right after hide, because hide nulls customersList and the
				// next get would fail.
				hide();
				break;
			}
		}
	}

	/**
	 * Asks the program for the selected row's loyalty plan balance, passing its company name and
	 * code; with no list or no selection nothing happens.
	 */
	public void getCustomerLoyaltyBalance() {
		if (customersList == null)
			return;
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) {
				CustomerFiltered customer = tmp.customer;
				String customerName = customer.companyName.trim();
				if (customerName == null || customerName.length() == 0)
					customerName = customer.contactName.trim();
				if (customerName == null || customerName.length() == 0)
					customerName = customer.code;
				program.getLoyaltyPlanBalance(customer.companyName, customer.code);
				break;
			}
		}
	}

	/**
	 * Opens the program's history screen for the selected customer's code and hides this screen;
	 * with no selection nothing happens.
	 */
	public void getCustomerHistory() {
		if (customersList == null)
			return;
		int numItems = customersList.size();
		for (int pos = 0; pos < numItems; pos++) {
			CustomerPanel tmp = (CustomerPanel) customersList.get(pos);
			if (tmp.selected) {
				CustomerFiltered customer = tmp.customer;
				InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				program.showCustomerHistoryScreen(customer.code);
				hide();
				customersList = null;
				break;
			}
		}
	}

	/**
	 * Keeps the password input type, which gives the search field a numeric keypad, while
	 * returning the text unchanged so digits are displayed instead of masked.
	 */
	private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return source;
		}
	}

    /**
     * Replaces mainView's content with a paged customer form. Page 1 holds code, name, phone,
     * email and address fields; page 2 holds company, fax, credit, balance, discount, price level,
     * tax code, type and tax id; page 3 holds notes. Only page 1 goes into editMain at first, and
     * the arrow buttons swap pages through setEditPageActive. Every widget is new on each call, so
     * values must be loaded afterwards with setCustomerData. newCustomer decides whether the code
     * can be edited and which field takes first focus.
     */
    @Override
    public void showEditCustomerScreen(final boolean newCustomer) {

        // Each new form starts untaxed; setCustomerData sets the real value for an existing
        // customer.
        currentCustomerTaxable = false;

        mainView.removeAllViews();

        // True even when editing; setCustomerData sets it back to false once a customer is loaded
        // into the form.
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

        LinearLayout editViewColumn1 = new LinearLayout(program.getContext());
        editViewColumn1.setFocusable(false);
        editViewColumn1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout editViewColumn2 = new LinearLayout(program.getContext());
        editViewColumn2.setFocusable(false);
        editViewColumn2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn3 = new LinearLayout(program.getContext());
        editViewColumn3.setFocusable(false);
        editViewColumn3.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn4 = new LinearLayout(program.getContext());
        editViewColumn4.setFocusable(false);
        editViewColumn4.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn5 = new LinearLayout(program.getContext());
        editViewColumn5.setFocusable(false);
        editViewColumn5.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn6 = new LinearLayout(program.getContext());
        editViewColumn6.setFocusable(false);
        editViewColumn6.setOrientation(LinearLayout.VERTICAL);
        LinearLayout editViewColumn7 = new LinearLayout(program.getContext());
        editViewColumn7.setFocusable(false);
        editViewColumn7.setOrientation(LinearLayout.VERTICAL);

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

        LinearLayout.LayoutParams addEditLogoLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        addEditLogoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addEditLogoLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams addEditHeadingLayoutParams = new LinearLayout.LayoutParams(editColumn, editRow);
        addEditHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addEditHeadingLayoutParams.setMargins(viewWide / 60, 0, 0, 0);

        LinearLayout.LayoutParams addDeliveryHeadingLayoutParams = new LinearLayout.LayoutParams(editColumn / 2, editRow);
        addDeliveryHeadingLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The left margin pushes the add button to the right edge: the view width less two 1/60
        // margins, the heading's editColumn and the button's half column. With viewWide 1024 (1/60
        // is 17) and editColumn 327, that is 1024 - 34 - 327 - 163 = 500.
        addDeliveryHeadingLayoutParams.setMargins((viewWide - (viewWide / 60) - (viewWide / 60)) - editColumn - (editColumn / 2), 0, viewWide / 60, 0);

        LinearLayout.LayoutParams editViewLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        editViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        editViewLayoutParams.setMargins(0, margin, 0, 0);

        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow + (editRow / 4));
        buttonsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsLayoutParams.setMargins(0, editRow / 4, 0, 0);

        // The position image strip is the view width less one column for each arrow: 1024 - 256 =
        // 768 for column 128.
        LinearLayout.LayoutParams positionLayoutParams = new LinearLayout.LayoutParams(viewWide - (column * 2), editRow);
        positionLayoutParams.gravity = Gravity.CENTER;
        positionLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(viewWide, editRow);
        pageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        pageLayoutParams.setMargins(0, editRow / 8, 0, 0);

        LinearLayout.LayoutParams navLeftLayoutParams = new LinearLayout.LayoutParams(column, editRow);
        navLeftLayoutParams.gravity = Gravity.CENTER;
        navLeftLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams navRightLayoutParams = new LinearLayout.LayoutParams(column, editRow);
        navRightLayoutParams.gravity = Gravity.CENTER;
        navRightLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams navLeftLayoutParams1 = new LinearLayout.LayoutParams(editRow / 2, editRow);
        navLeftLayoutParams1.gravity = Gravity.CENTER;
        navLeftLayoutParams1.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams navRightLayoutParams1 = new LinearLayout.LayoutParams(editRow / 2, editRow);
        navRightLayoutParams1.gravity = Gravity.CENTER;
        navRightLayoutParams1.setMargins(0, 0, 0, 0);

        //Edit Lines Layout Params
        LinearLayout.LayoutParams line1LayoutParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + ((editRow / 5) * 2));
        line1LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line1LayoutParams.setMargins(margin, 0, 0, 0);

        LinearLayout.LayoutParams line2LayoutParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + ((editRow / 5) * 2));
        line2LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line2LayoutParams.setMargins(margin * 2, 0, 0, 0);

        LinearLayout.LayoutParams line3LayoutParams = new LinearLayout.LayoutParams(editColumn, editRow * 4 + ((editRow / 5) * 2));
        line3LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line3LayoutParams.setMargins(margin * 2, 0, margin, 0);

        LinearLayout.LayoutParams line4LayoutParams = new LinearLayout.LayoutParams(column * 6, editRow * 4 + ((editRow / 5) * 2));
        line4LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        line4LayoutParams.setMargins(column, 0, column, 0);

        //Cancel + Attach Buttons Layout Params
        LinearLayout.LayoutParams cancelLayoutParams;
        LinearLayout.LayoutParams attachLayoutParams;

        // Cancel sits on the left. Attach is pushed right by a left margin of four columns less
        // six margins in portrait, or six columns less six margins in landscape. In landscape,
        // column 128 and margin 7 give 768 - 42 = 726.
        if (portrait) {
            cancelLayoutParams = new LinearLayout.LayoutParams((column * 2), editRow + (editRow / 4));
            cancelLayoutParams.gravity = Gravity.LEFT;
            cancelLayoutParams.setMargins(margin * 3, 1, 0, 1);

            attachLayoutParams = new LinearLayout.LayoutParams((column * 2), editRow + (editRow / 4));
            attachLayoutParams.gravity = Gravity.RIGHT;
            attachLayoutParams.setMargins((column * 4) - (margin * 6), 1, 0, 1);
        } else {
            cancelLayoutParams = new LinearLayout.LayoutParams(column, editRow + (editRow / 4));
            cancelLayoutParams.gravity = Gravity.LEFT;
            cancelLayoutParams.setMargins(margin * 3, 1, 0, 1);

            attachLayoutParams = new LinearLayout.LayoutParams(column, editRow + (editRow / 4));
            attachLayoutParams.gravity = Gravity.RIGHT;
            attachLayoutParams.setMargins((column * 6) - (margin * 6), 1, 0, 1);
        }

        // Labels are a third of an edit row tall, fields a full row with a fifth of a row below
        // each.
        LinearLayout.LayoutParams editLabelLayoutParams = new LinearLayout.LayoutParams(editColumn, editRow / 3);
        editLabelLayoutParams.gravity = Gravity.RIGHT;
        editLabelLayoutParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams editFieldLayoutParams = new LinearLayout.LayoutParams(editColumn, editRow);
        editFieldLayoutParams.gravity = Gravity.RIGHT;
        editFieldLayoutParams.setMargins(0, 0, 0, editRow / 5);

        // Sized to one position image, positionsWide wide, with a quarter row above it.
        LinearLayout.LayoutParams startEditFieldLayoutParams = new LinearLayout.LayoutParams(positionsWide, editRow / 3);
        startEditFieldLayoutParams.setMargins(0, editRow / 4, 0, 0);
        startEditFieldLayoutParams.gravity = Gravity.CENTER;

        // The notes column spans six columns and the same four-row height as the other field
        // columns.
        LinearLayout.LayoutParams notesEditLabelLayoutParams = new LinearLayout.LayoutParams(column * 6, editRow / 3);
        notesEditLabelLayoutParams.gravity = Gravity.RIGHT;
        notesEditLabelLayoutParams.setMargins(margin, 0, 0, 0);

        LinearLayout.LayoutParams notesEditFieldLayoutParams = new LinearLayout.LayoutParams(column * 6, editRow * 4 + ((editRow / 5) * 2));
        notesEditFieldLayoutParams.gravity = Gravity.RIGHT;
        notesEditFieldLayoutParams.setMargins(margin, editRow / 5, 0, editRow / 5);

        //create view layout borders, backgrounds and colors
        Font editLabelFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_LABELS");
        Font headingFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_HEADING");
        Font editFieldFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");
        int textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
        Drawable editFieldImage = program.getGraphicImage("CUSTOMER_EDIT_FIELD", editColumn, editRow, "");
        Drawable notesEditFieldImage = program.getGraphicImage("CUSTOMER_NOTES_EDIT_FIELD", column * 6, editRow, "");

        //code item fields
        codeTextView = new TextView(program.getContext());
        codeTextView.setTextSize((int) editLabelFont.size);
        codeTextView.setTextColor(textColor);
        codeTextView.setTypeface(editLabelFont.typeface);
        codeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        codeTextView.setText(program.getLiteral("*customer code (req'd)"));
        codeTextView.setFocusable(false);

        // For an existing customer the code cannot be changed and is shown grey; codes entered
        // here are checked for being non-empty on save and attach.
        codeEditText = new EditText(program.getContext());
        codeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeEditText.setBackground(editFieldImage);
        codeEditText.setSelection(0);
        codeEditText.setId(10001);
        codeEditText.setGravity(Gravity.RIGHT);
        codeEditText.setTextColor(textColor);
        codeEditText.setFocusable(true);
        codeEditText.setTextSize((int) editFieldFont.size);
        codeEditText.setTypeface(editFieldFont.typeface);
        codeEditText.setHint(program.getLiteral("code"));
        // A new customer's code is prefilled with the last search text.
        if (previousSearch != null && !previousSearch.isEmpty()) {
            codeEditText.setText(previousSearch);
        }
        codeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Disabled in edit mode, so the code stays as loaded by setCustomerData.
        if (!newCustomer) {
            codeEditText.setEnabled(false);
            codeEditText.setTextColor(Color.GRAY);

        }
        // Each field's click listener focuses it and calls toggleSoftInput, which flips the
        // keyboard's state on each call rather than only opening it.
        codeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                codeEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        codeEditText = program.setEditTextCursor(codeEditText);
        // Only new customers mirror a numeric code into the phone field as it is typed.
        if (newCustomer) {
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String customerCode = codeEditText.getText().toString();
                    // TextUtils.isDigitsOnly treats "" as digits only, so clearing the code also
                    // clears the phone field.
                    if (isNumeric(customerCode)) {
                        phoneEditText.setText(customerCode);
                    }
                }
            });
        }

        //company item fields
        companyTextView = new TextView(program.getContext());
        companyTextView.setTextSize((int) editLabelFont.size);
        companyTextView.setTextColor(textColor);
        companyTextView.setTypeface(editLabelFont.typeface);
        companyTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        companyTextView.setText(program.getLiteral("company name"));
        companyTextView.setFocusable(false);

        companyEditText = new EditText(program.getContext());
        companyEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        companyEditText.setSelection(0);
        companyEditText.setId(10002);
        companyEditText.setGravity(Gravity.RIGHT);
        companyEditText.setBackground(editFieldImage);
        companyEditText.setTextColor(textColor);
        companyEditText.setFocusable(true);
        companyEditText.setTextSize((int) editFieldFont.size);
        companyEditText.setTypeface(editFieldFont.typeface);
        companyEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        companyEditText.setHint(program.getLiteral("company name"));
        companyEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                companyEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                companyEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        companyEditText = program.setEditTextCursor(companyEditText);

        //name item fields
        nameTextView = new TextView(program.getContext());
        nameTextView.setTextSize((int) editLabelFont.size);
        nameTextView.setTextColor(textColor);
        nameTextView.setTypeface(editLabelFont.typeface);
        nameTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        nameTextView.setText(program.getLiteral("name"));
        nameTextView.setFocusable(false);

        nameEditText = new EditText(program.getContext());
        nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameEditText.setSelection(0);
        nameEditText.setId(10004);
        nameEditText.setGravity(Gravity.RIGHT);
        nameEditText.setTextColor(textColor);
        nameEditText.setBackground(editFieldImage);
        nameEditText.setFocusable(true);
        nameEditText.setTextSize((int) editFieldFont.size);
        nameEditText.setTypeface(editFieldFont.typeface);
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEditText.setHint(program.getLiteral("name"));
        nameEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                nameEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        nameEditText = program.setEditTextCursor(nameEditText);

        //phone item fields
        phoneTextView = new TextView(program.getContext());
        phoneTextView.setTextSize((int) editLabelFont.size);
        phoneTextView.setTextColor(textColor);
        phoneTextView.setTypeface(editLabelFont.typeface);
        phoneTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        phoneTextView.setText(program.getLiteral("phone"));
        phoneTextView.setFocusable(false);
        phoneEditText = new EditText(program.getContext());
        // Hiding the phone uses a text password variation, so the number is masked as typed.
        if (hideCustomerPhone)
            phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else {
            phoneEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        phoneEditText.setSelection(0);
        phoneEditText.setId(10005);
        phoneEditText.setGravity(Gravity.RIGHT);
        phoneEditText.setTextColor(textColor);
        phoneEditText.setBackground(editFieldImage);
        // The phone field accepts at most 12 characters.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        phoneEditText.setFocusable(true);
        phoneEditText.setTextSize((int) editFieldFont.size);
        phoneEditText.setTypeface(editFieldFont.typeface);
        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEditText.setHint(program.getLiteral("phone"));
        phoneEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                phoneEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        phoneEditText = program.setEditTextCursor(phoneEditText);
        // For new customers, focusing the phone selects its content, such as a number copied from
        // the code.
        if (newCustomer) {
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        phoneEditText.selectAll();
                    }
                }
            });
        }
        // A numeric search text also prefills the phone field.
        if (previousSearch != null && !previousSearch.isEmpty() && (isNumeric(previousSearch)))
            if (phoneEditText != null) {
                phoneEditText.setText(previousSearch);
            }

        //email item fields
        emailTextView = new TextView(program.getContext());
        emailTextView.setTextSize((int) editLabelFont.size);
        emailTextView.setTextColor(textColor);
        emailTextView.setTypeface(editLabelFont.typeface);
        emailTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        emailTextView.setText(program.getLiteral("email"));
        emailTextView.setFocusable(false);

        emailEditText = new EditText(program.getContext());
        emailEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        emailEditText.setSelection(0);
        emailEditText.setId(10006);
        emailEditText.setGravity(Gravity.RIGHT);
        emailEditText.setTextColor(textColor);
        emailEditText.setBackground(editFieldImage);
        emailEditText.setFocusable(true);
        emailEditText.setTextSize((int) editFieldFont.size);
        emailEditText.setTypeface(editFieldFont.typeface);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEditText.setHint(program.getLiteral("email"));
        emailEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                emailEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        emailEditText = program.setEditTextCursor(emailEditText);

        //address 1 item fields
        address1TextView = new TextView(program.getContext());
        address1TextView.setTextSize((int) editLabelFont.size);
        address1TextView.setTextColor(textColor);
        address1TextView.setTypeface(editLabelFont.typeface);
        address1TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        address1TextView.setText(program.getLiteral("address"));
        address1TextView.setFocusable(false);

        // An empty autoCompleteKey gives a plain address field; otherwise an AutoCompleteTextView
        // fed by sendAutoCompleteRequest. Later code picks between address1EditText and
        // address1AutoComplete with the same test.
        if (autoCompleteKey.isEmpty()) {
            address1EditText = new EditText(program.getContext());
            address1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1EditText.setSelection(0);
            address1EditText.setId(10007);
            address1EditText.setGravity(Gravity.RIGHT);
            address1EditText.setTextColor(textColor);
            address1EditText.setBackground(editFieldImage);
            address1EditText.setFocusable(true);
            address1EditText.setTextSize((int) editFieldFont.size);
            address1EditText.setTypeface(editFieldFont.typeface);
            address1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1EditText.setHint(program.getLiteral("address"));
            address1EditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1EditText.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1EditText.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            address1EditText = program.setEditTextCursor(address1EditText);
        } else {
            address1AutoComplete = new AutoCompleteTextView(program.getContext());
            address1AutoComplete.setMaxLines(1);
            address1AutoComplete.setSingleLine();
            // The drop-down's own filtering starts after 5 typed characters.
            address1AutoComplete.setThreshold(5);
            address1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            address1AutoComplete.setSelection(0);
            address1AutoComplete.setId(11117);
            address1AutoComplete.setGravity(Gravity.RIGHT);
            address1AutoComplete.setTextColor(textColor);
            address1AutoComplete.setBackground(editFieldImage);
            address1AutoComplete.setFocusable(true);
            address1AutoComplete.setTextSize((int) editFieldFont.size);
            address1AutoComplete.setTypeface(editFieldFont.typeface);
            address1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            address1AutoComplete.setHint(program.getLiteral("address"));
            // In landscape the drop-down is twice editColumn wide and shifted left by half a
            // column: 654 wide at offset -163 for editColumn 327.
            if (!portrait) {
                address1AutoComplete.setDropDownWidth(editColumn * 2);
                address1AutoComplete.setDropDownHorizontalOffset(-1 * (editColumn / 2));
            }
            address1AutoComplete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    address1AutoComplete.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    address1AutoComplete.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            address1AutoComplete = program.setEditTextCursor(address1AutoComplete);
            // Focus opens the drop-down so earlier suggestions show again.
            address1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) address1AutoComplete.showDropDown();
                }
            });
            address1AutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Emptying the field clears the suggestions. Each change cancels any pending
                // request, and text longer than 5 characters schedules a new one 100 ms later on
                // the Timer's thread. For example, if a sixth character schedules a request and a
                // seventh arrives within 100 ms, only the seven-character text is sent.
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty()) {
                        addressResultsAdapter = new ArrayAdapter<String>(program.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
                        address1AutoComplete.setAdapter(addressResultsAdapter);
                        addressResultsAdapter.notifyDataSetChanged();
                        address1AutoComplete.setInputType(InputType.TYPE_NULL);
                    }
                    cancelautocompleteTimer();
                    final String currentAddressText = s.toString();
                    // wait briefly before asking for address suggestions
                    if (currentAddressText.length() > 5 && autocompleteTimer == null) {
                        autocompleteTimer = new Timer();
                        autocompleteTimerTask = new TimerTask(){
                            @Override
                            public void run() { sendAutoCompleteRequest(currentAddressText); }
                        };
                        autocompleteTimer.schedule(autocompleteTimerTask,100L);
                    }
                }
            });
            address1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long rowId) {
                    Log.d("AccuPOSMobile", "address1AutoComplete On Touch");
                    if (addressEntryList == null)
                        return;
                    AddressEntry addressEntry = (AddressEntry) addressEntryList.get(position);
                    if (addressEntry != null) {
                        Log.d("AccuPOSMobile", "Selected Address: " + addressEntry.toString());
                        addressEntryList.add(addressEntry);
                        address1AutoComplete.setText(addressEntry.address1);
                        address2EditText.setText(addressEntry.address2);
                        cityEditText.setText(addressEntry.city);
                        stateEditText.setText(addressEntry.state);
                    }
                }
                });
            // Touching a non-empty field selects all of its text and consumes the touch; an empty
            // field gets normal handling.
            address1AutoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!(address1AutoComplete.getText().toString().isEmpty())) {
                        address1AutoComplete.setSelection(0, address1AutoComplete.getText().length());
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        }

        address2TextView = new TextView(program.getContext());
        address2TextView.setTextSize((int) editLabelFont.size);
        address2TextView.setTextColor(textColor);
        address2TextView.setTypeface(editLabelFont.typeface);
        address2TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        address2TextView.setText(program.getLiteral("address 2"));
        address2TextView.setFocusable(false);

        address2EditText = new EditText(program.getContext());
        address2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        address2EditText.setSelection(0);
        address2EditText.setId(10008);
        address2EditText.setGravity(Gravity.RIGHT);
        address2EditText.setTextColor(textColor);
        address2EditText.setBackground(editFieldImage);
        address2EditText.setFocusable(true);
        address2EditText.setTextSize((int) editFieldFont.size);
        address2EditText.setTypeface(editFieldFont.typeface);
        address2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        address2EditText.setHint(program.getLiteral("address 2"));
        address2EditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                address2EditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                address2EditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        address2EditText = program.setEditTextCursor(address2EditText);

        //city item fields
        cityTextView = new TextView(program.getContext());
        cityTextView.setTextSize((int) editLabelFont.size);
        cityTextView.setTextColor(textColor);
        cityTextView.setTypeface(editLabelFont.typeface);
        cityTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        cityTextView.setText(program.getLiteral("city"));
        cityTextView.setFocusable(false);

        //state item fields
        stateTextView = new TextView(program.getContext());
        stateTextView.setTextSize((int) editLabelFont.size);
        stateTextView.setTextColor(textColor);
        stateTextView.setTypeface(editLabelFont.typeface);
        stateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        stateTextView.setText(program.getLiteral("state"));
        stateTextView.setFocusable(false);

        cityEditText = new EditText(program.getContext());
        cityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        cityEditText.setSelection(0);
        cityEditText.setId(10009);
        cityEditText.setGravity(Gravity.RIGHT);
        cityEditText.setTextColor(textColor);
        cityEditText.setBackground(editFieldImage);
        cityEditText.setFocusable(true);
        cityEditText.setTextSize((int) editFieldFont.size);
        cityEditText.setTypeface(editFieldFont.typeface);
        cityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cityEditText.setHint(program.getLiteral("city"));
        cityEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cityEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                cityEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        cityEditText = program.setEditTextCursor(cityEditText);

        stateEditText = new EditText(program.getContext());
        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        stateEditText.setSelection(0);
        stateEditText.setId(10011);
        stateEditText.setGravity(Gravity.RIGHT);
        stateEditText.setTextColor(textColor);
        stateEditText.setBackground(editFieldImage);
        stateEditText.setFocusable(true);
        stateEditText.setTextSize((int) editFieldFont.size);
        stateEditText.setTypeface(editFieldFont.typeface);
        stateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        stateEditText.setHint(program.getLiteral("state"));
        stateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stateEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                stateEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        stateEditText = program.setEditTextCursor(stateEditText);

        //discount item fields
        discountTextView = new TextView(program.getContext());
        discountTextView.setTextSize((int) editLabelFont.size);
        discountTextView.setTextColor(textColor);
        discountTextView.setTypeface(editLabelFont.typeface);
        discountTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        discountTextView.setText(program.getLiteral("discount %"));
        discountTextView.setFocusable(false);
        discountEditText = new TextView(program.getContext());
        discountEditText.setId(10013);
        discountEditText.setGravity(Gravity.RIGHT);
        discountEditText.setTextColor(textColor);
        discountEditText.setBackground(editFieldImage);
        discountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        discountEditText.setFocusable(true);
        discountEditText.setEnabled(true);
        discountEditText.setTextSize((int) editFieldFont.size);
        discountEditText.setTypeface(editFieldFont.typeface);
        discountEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        discountEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                discountEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                discountEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });

        //price level item fields
        priceLevelTextView = new TextView(program.getContext());
        priceLevelTextView.setTextSize((int) editLabelFont.size);
        priceLevelTextView.setTextColor(textColor);
        priceLevelTextView.setTypeface(editLabelFont.typeface);
        priceLevelTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        priceLevelTextView.setText(program.getLiteral("price level"));
        priceLevelTextView.setFocusable(false);
        Drawable dropDownImage = program.getGraphicImage("DROP_DOWN_FIELD", editColumn, editRow, "");
        // Price levels are offered as the strings 1 to 5, with 1 preselected; getCustomer parses
        // the chosen string back to an int.
        String[] priceNames = {"1", "2", "3", "4", "5"};
        ArrayList<String> priceList = new ArrayList<String>(Arrays.asList(priceNames));
        priceLevelDropDown = new DropDownGP(program, program.getContext(), priceList, editColumn, editRow, editFieldFont.size, editFieldFont.typeface, textColor, dropDownImage, true, mainView);
        priceLevelDropDown.setFocusable(true);
        priceLevelDropDown.setId(10014);
        priceLevelDropDown.setItemSelected("1");
        priceLevelDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        //tax id item fields
        taxIdTextView = new TextView(program.getContext());
        taxIdTextView.setTextSize((int) editLabelFont.size);
        taxIdTextView.setTextColor(textColor);
        taxIdTextView.setTypeface(editLabelFont.typeface);
        taxIdTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        taxIdTextView.setText(program.getLiteral("tax id"));
        taxIdTextView.setFocusable(false);

        taxIdEditText = new AutoCompleteTextView(program.getContext());
        taxIdEditText.setMaxLines(1);
        taxIdEditText.setSingleLine();
        taxIdEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        taxIdEditText.setSelection(0);
        taxIdEditText.setId(11117);
        taxIdEditText.setGravity(Gravity.RIGHT);
        taxIdEditText.setTextColor(textColor);
        taxIdEditText.setBackground(editFieldImage);
        taxIdEditText.setFocusable(true);
        taxIdEditText.setTextSize((int) editFieldFont.size);
        taxIdEditText.setTypeface(editFieldFont.typeface);
        taxIdEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        taxIdEditText.setHint(program.getLiteral("tax id"));
        taxIdEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                taxIdEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                taxIdEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        taxIdEditText = program.setEditTextCursor(taxIdEditText);

        //taxable item fields
        taxableTextView = new TextView(program.getContext());
        taxableTextView.setTextSize((int) editLabelFont.size);
        taxableTextView.setTextColor(textColor);
        taxableTextView.setTypeface(editLabelFont.typeface);
        taxableTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        taxableTextView.setText(program.getLiteral("taxable"));
        taxableTextView.setFocusable(false);
        // Check-box images are square, one edit row on each side.
        taxableCheckedDrawable = program.getGraphicImage("CHECKBOX_CHECKED", editRow, editRow, "");
        taxableUnCheckedDrawable = program.getGraphicImage("CHECKBOX_UNCHECKED", editRow, editRow, "");
        taxableCheckBox = new Button(program.getContext());
        taxableCheckBox.setFocusable(true);
        taxableCheckBox.setId(10015);
        // Each tap flips currentCustomerTaxable and swaps the image, so the image always shows the
        // flag getCustomer will store.
        taxableCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentCustomerTaxable)
                    currentCustomerTaxable = false;
                else
                    currentCustomerTaxable = true;
                if (currentCustomerTaxable)
                    v.setBackgroundDrawable(taxableCheckedDrawable);
                else
                    v.setBackgroundDrawable(taxableUnCheckedDrawable);
            }
        });
        // The form opens showing the reset value of false; setCustomerData redraws it for an
        // existing customer.
        if (currentCustomerTaxable)
            taxableCheckBox.setBackgroundDrawable(taxableCheckedDrawable);
        else
            taxableCheckBox.setBackgroundDrawable(taxableUnCheckedDrawable);

        //credit limit item fields
        creditLimitTextView = new TextView(program.getContext());
        creditLimitTextView.setTextSize((int) editLabelFont.size);
        creditLimitTextView.setTextColor(textColor);
        creditLimitTextView.setTypeface(editLabelFont.typeface);
        creditLimitTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        creditLimitTextView.setText(program.getLiteral("credit limit"));
        creditLimitTextView.setFocusable(false);

        creditLimitEditText = new EditText(program.getContext());
        creditLimitEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        creditLimitEditText.setSelection(0);
        creditLimitEditText.setId(10016);
        creditLimitEditText.setGravity(Gravity.RIGHT);
        creditLimitEditText.setTextColor(textColor);
        creditLimitEditText.setBackground(editFieldImage);
        // Credit limit text is limited to 10 characters; getCustomer converts it with
        // RegionalDecimalFormat.
        creditLimitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        creditLimitEditText.setFocusable(true);
        creditLimitEditText.setTextSize((int) editFieldFont.size);
        creditLimitEditText.setTypeface(editFieldFont.typeface);
        creditLimitEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        creditLimitEditText.setHint(program.getLiteral("credit limit"));
        creditLimitEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                creditLimitEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                creditLimitEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        creditLimitEditText = program.setEditTextCursor(creditLimitEditText);

        //balance item fields
        balanceTextView = new TextView(program.getContext());
        balanceTextView.setTextSize((int) editLabelFont.size);
        balanceTextView.setTextColor(textColor);
        balanceTextView.setTypeface(editLabelFont.typeface);
        balanceTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        balanceTextView.setText(program.getLiteral("balance"));
        balanceTextView.setFocusable(false);

        balanceEditText = new EditText(program.getContext());
        balanceEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        balanceEditText.setSelection(0);
        balanceEditText.setId(10017);
        balanceEditText.setGravity(Gravity.RIGHT);
        balanceEditText.setTextColor(textColor);
        balanceEditText.setBackground(editFieldImage);
        balanceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        balanceEditText.setFocusable(true);
        // The balance is shown but disabled, so it cannot be edited.
        balanceEditText.setEnabled(false);
        balanceEditText.setTextSize((int) editFieldFont.size);
        balanceEditText.setTypeface(editFieldFont.typeface);
        balanceEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        balanceEditText.setHint(program.getLiteral("balance"));
        balanceEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                balanceEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                balanceEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        balanceEditText = program.setEditTextCursor(balanceEditText);

        //taxCode item fields
        taxCodeTextView = new TextView(program.getContext());
        taxCodeTextView.setTextSize((int) editLabelFont.size);
        taxCodeTextView.setTextColor(textColor);
        taxCodeTextView.setTypeface(editLabelFont.typeface);
        taxCodeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        taxCodeTextView.setText(program.getLiteral("tax code"));
        taxCodeTextView.setFocusable(false);
        // Tax code choices are the codes from program.getTaxCodeList in list order; a null or
        // empty list gives an empty drop-down.
        ArrayList<String> taxCodeNames = new ArrayList<String>();
        ArrayList<TaxCode> taxCodeList = program.getTaxCodeList();
        if (taxCodeList != null && !taxCodeList.isEmpty()) {
            int itemCount = taxCodeList.size();
            for (int count = 0; count < itemCount; ++count) {
                TaxCode taxCode = taxCodeList.get(count);
                taxCodeNames.add(taxCode.code);
            }
        }
        // taxCodeDropDown takes the same size, font and image as the price level drop-down.
        taxCodeDropDown = new DropDownGP(program, program.getContext(), taxCodeNames, editColumn, editRow, editFieldFont.size, editFieldFont.typeface, textColor, dropDownImage, true, mainView);
        taxCodeDropDown.setFocusable(false);
        taxCodeDropDown.setId(10018);
        taxCodeDropDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        //customer type item fields
        customerTypeTextView = new TextView(program.getContext());
        customerTypeTextView.setTextSize((int) editLabelFont.size);
        customerTypeTextView.setTextColor(textColor);
        customerTypeTextView.setTypeface(editLabelFont.typeface);
        customerTypeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        customerTypeTextView.setText(program.getLiteral("type"));
        customerTypeTextView.setFocusable(false);

        customerTypeEditText = new EditText(program.getContext());
        customerTypeEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        customerTypeEditText.setSelection(0);
        customerTypeEditText.setId(10019);
        customerTypeEditText.setGravity(Gravity.RIGHT);
        customerTypeEditText.setTextColor(textColor);
        customerTypeEditText.setBackground(editFieldImage);
        customerTypeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        customerTypeEditText.setFocusable(true);
        customerTypeEditText.setTextSize((int) editFieldFont.size);
        customerTypeEditText.setTypeface(editFieldFont.typeface);
        customerTypeEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        customerTypeEditText.setHint(program.getLiteral("type"));
        customerTypeEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customerTypeEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                customerTypeEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        customerTypeEditText = program.setEditTextCursor(customerTypeEditText);

        //notes item fields
        notesTextView = new TextView(program.getContext());
        notesTextView.setTextSize((int) editLabelFont.size);
        notesTextView.setTextColor(textColor);
        notesTextView.setTypeface(editLabelFont.typeface);
        notesTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        notesTextView.setText(program.getLiteral("notes"));
        notesTextView.setFocusable(false);
        notesEditText = new EditText(program.getContext());
        notesEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        notesEditText.setSelection(0);
        notesEditText.setId(10020);
        notesEditText.setGravity(Gravity.RIGHT);
        notesEditText.setTextColor(textColor);
        notesEditText.setBackground(notesEditFieldImage);
        notesEditText.setSingleLine(false);
        notesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        notesEditText.setFocusable(true);
        notesEditText.setMaxLines(6);
        notesEditText.setTextSize((int) editFieldFont.size);
        notesEditText.setTypeface(editFieldFont.typeface);
        notesEditText.setHint(program.getLiteral("notes"));
        notesEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notesEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                notesEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        notesEditText = program.setEditTextCursor(notesEditText);

        //fax item fields
        faxTextView = new TextView(program.getContext());
        faxTextView.setTextSize((int) editLabelFont.size);
        faxTextView.setTextColor(textColor);
        faxTextView.setTypeface(editLabelFont.typeface);
        faxTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        faxTextView.setText(program.getLiteral("fax"));
        faxTextView.setFocusable(false);
        faxEditText = new EditText(program.getContext());
        faxEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        faxEditText.setSelection(0);
        faxEditText.setId(10021);
        faxEditText.setGravity(Gravity.RIGHT);
        faxEditText.setTextColor(textColor);
        faxEditText.setBackground(editFieldImage);
        faxEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        faxEditText.setFocusable(true);
        faxEditText.setTextSize((int) editFieldFont.size);
        faxEditText.setTypeface(editFieldFont.typeface);
        faxEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        faxEditText.setHint(program.getLiteral("fax"));
        faxEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                faxEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                faxEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        faxEditText = program.setEditTextCursor(faxEditText);

        TextView addEditHeadingTextView = new TextView(program.getContext());
        addEditHeadingTextView.setTextSize((int) headingFont.size);
        addEditHeadingTextView.setTextColor(textColor);
        addEditHeadingTextView.setTypeface(headingFont.typeface);
        addEditHeadingTextView.setGravity(Gravity.CENTER);
        addEditHeadingTextView.setText(program.getLiteral("Edit Customer"));
        addEditHeadingTextView.setFocusable(false);

        TextView deliveryHeadingTextView = new TextView(program.getContext());
        deliveryHeadingTextView.setTextSize((int) headingFont.size);
        deliveryHeadingTextView.setTextColor(textColor);
        deliveryHeadingTextView.setTypeface(headingFont.typeface);
        deliveryHeadingTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        deliveryHeadingTextView.setText(program.getLiteral("Delivery Addresses"));
        deliveryHeadingTextView.setFocusable(false);

        // Opens a blank delivery address form, null meaning a new address.
        Button deliveryAddButton = new Button(program.getContext());
        StateListDrawable deliveryAddButtonState = new StateListDrawable();
        deliveryAddButtonState.addState(new int[]{android.R.attr.state_pressed}, deliveryAddNewDownDrawable);
        deliveryAddButtonState.addState(new int[]{android.R.attr.state_focused}, deliveryAddNewDrawable);
        deliveryAddButtonState.addState(new int[]{android.R.attr.state_enabled}, deliveryAddNewDrawable);
        deliveryAddButtonState.addState(new int[]{}, deliveryAddNewDownDrawable);
        deliveryAddButton.setBackgroundDrawable(deliveryAddButtonState);
        deliveryAddButton.setPadding(0,0,0,0);
        deliveryAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddEditDeliveryAddressScreen(null);
            }
        });

        Drawable cancelDrawable;
        Drawable saveDrawable;
        Drawable attachDrawable;

        if (portrait) {
            cancelDrawable = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", (column * 2), editRow + (editRow/2),
                    program.getLiteral("cancel"));
            saveDrawable = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", (column * 2), editRow + (editRow/4),
                    program.getLiteral("save"));
            attachDrawable = program.getGraphicImage("CUSTOMER_ATTACH_BUTTON", (column * 2), editRow + (editRow/4),
                    program.getLiteral("attach"));
        } else {
            cancelDrawable = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + (editRow/2),
                    program.getLiteral("cancel"));
            saveDrawable = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + (editRow/4),
                    program.getLiteral("save"));
            attachDrawable = program.getGraphicImage("CUSTOMER_ATTACH_BUTTON", column, editRow + (editRow/4),
                    program.getLiteral("attach"));
        }
        Drawable saveDownDrawable = program.getPressedStateImage("CUSTOMER_SAVE_BUTTON_DOWN", saveDrawable, true);
        Drawable attachDownDrawable = program.getPressedStateImage("CUSTOMER_ATTACH_BUTTON_DOWN", attachDrawable, true);
        Drawable cancelDownDrawable = program.getPressedStateImage("CUSTOMER_CANCEL_BUTTON_DOWN", cancelDrawable, true);

        Button cancelButton = new Button(program.getContext());
        StateListDrawable cancelButtonState = new StateListDrawable();
        cancelButtonState.addState(new int[]{android.R.attr.state_pressed}, cancelDownDrawable);
        cancelButtonState.addState(new int[]{android.R.attr.state_focused}, cancelDrawable);
        cancelButtonState.addState(new int[]{android.R.attr.state_enabled}, cancelDrawable);
        cancelButtonState.addState(new int[]{}, cancelDownDrawable);
        cancelButton.setBackgroundDrawable(cancelButtonState);
        cancelButton.setPadding(0,0,0,0);
        // Cancel discards the form and hides the whole screen, releasing the result list as hide
        // does.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        Button saveButton = new Button(program.getContext());
        StateListDrawable saveButtonState = new StateListDrawable();
        saveButtonState.addState(new int[]{android.R.attr.state_pressed}, saveDownDrawable);
        saveButtonState.addState(new int[]{android.R.attr.state_focused}, saveDrawable);
        saveButtonState.addState(new int[]{android.R.attr.state_enabled}, saveDrawable);
        saveButtonState.addState(new int[]{}, saveDownDrawable);
        saveButton.setBackgroundDrawable(saveButtonState);
        saveButton.setPadding(0,0,0,0);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Customer customer = getCustomer();
                if (!isValidEmail(customer.email)) {
                    Vector errors = new Vector();
                    errors.add(program.getLiteral("Invalid Email Address"));
                    errors.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(72, errors));
                    return;
                }
                if (!customer.code.isEmpty()) {
                    if (program.updateCustomer(customer, isAddingCustomer)) {
                        hide();
                    }
                }
                else {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });

        attachButton = new Button(program.getContext());
        StateListDrawable attachButtonState = new StateListDrawable();
        attachButtonState.addState(new int[]{android.R.attr.state_pressed}, attachDownDrawable);
        attachButtonState.addState(new int[]{android.R.attr.state_focused}, attachDrawable);
        attachButtonState.addState(new int[]{android.R.attr.state_enabled}, attachDrawable);
        attachButtonState.addState(new int[]{}, attachDownDrawable);
        attachButton.setBackgroundDrawable(attachButtonState);
        attachButton.setPadding(0,0,0,0);
        // Attach runs the same checks as a save plus a tax id check when a tax id is typed. On
        // success the program stores the customer and sets it too, then the screen hides.
        attachButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Customer customer = getCustomer();
                if (!isValidEmail(customer.email)) {
                    Vector errors = new Vector();
                    errors.add(program.getLiteral("Invalid Email Address"));
                    errors.add(program.getLiteral("Customer Information not saved - please correct email address before saving"));
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(72, errors));
                    return;
                }
                // The tax id is checked only when non-empty, so a blank tax id passes.
                String taxId = taxIdEditText.getText().toString();
                if (taxId.length() > 0 && !isValidTaxId(taxId)) {
                    Vector errors = new Vector();
                    errors.add(program.getLiteral("Invalid Tax Id"));
                    errors.add(program.getLiteral("Customer Information not saved - please correct tax id before saving"));
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(72, errors));
                    return;
                }
                if (!customer.code.isEmpty()) {
                    if (program.updateCustomer(customer, isAddingCustomer)) {
                        // Only after a successful update is the customer handed to the program and
                        // the screen hidden; a failed update leaves the form open.
                        program.setCustomer(customer);
                        hide();
                    }
                }
                else {
                    Toast.makeText(program.getContext(), program.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The left arrow steps back a page through setEditPageBack and the right arrow steps
        // forward through setEditPageForward.
        Button navLeftButton = new Button(program.getContext());
        Drawable navLeftDrawable = program.getGraphicImage("CUSTOMER_NAV_LEFT", editRow, editRow, "");
        Drawable navLeftDownDrawable = program.getPressedStateImage("CUSTOMER_NAV_LEFT_DOWN", navLeftDrawable, true);
        StateListDrawable navLeftButtonState = new StateListDrawable();
        navLeftButtonState.addState(new int[]{android.R.attr.state_pressed}, navLeftDownDrawable);
        navLeftButtonState.addState(new int[]{android.R.attr.state_focused}, navLeftDrawable);
        navLeftButtonState.addState(new int[]{android.R.attr.state_enabled}, navLeftDrawable);
        navLeftButtonState.addState(new int[]{-android.R.attr.state_checkable}, navLeftDownDrawable);
        navLeftButtonState.addState(new int[]{}, navLeftDownDrawable);
        navLeftButton.setGravity(Gravity.CENTER);
        navLeftButton.setBackgroundDrawable(navLeftButtonState);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEditPageBack();
            }
        });

        Button navRightButton = new Button(program.getContext());
        Drawable navRightDrawable = program.getGraphicImage("CUSTOMER_NAV_RIGHT", editRow, editRow, "");
        Drawable navRightDownDrawable = program.getPressedStateImage("CUSTOMER_NAV_RIGHT_DOWN", navRightDrawable, true);
        StateListDrawable navRightButtonState = new StateListDrawable();
        navRightButtonState.addState(new int[]{android.R.attr.state_pressed}, navRightDownDrawable);
        navRightButtonState.addState(new int[]{android.R.attr.state_focused}, navRightDrawable);
        navRightButtonState.addState(new int[]{android.R.attr.state_enabled}, navRightDrawable);
        navRightButtonState.addState(new int[]{-android.R.attr.state_checkable}, navRightDownDrawable);
        navRightButtonState.addState(new int[]{}, navRightDownDrawable);
        navRightButton.setGravity(Gravity.CENTER);
        navRightButton.setBackgroundDrawable(navRightButtonState);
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
        // The delivery heading stays hidden until buildDeliveryAddressesScreen switches it with
        // the form heading.
        deliveryHeadingLayout.setVisibility(View.GONE);

        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);


        // On page 1, forward focus runs code, name, phone, email, address, address 2, city, state
        // and back to code.
        codeEditText.setNextFocusForwardId(nameEditText.getId());
        nameEditText.setNextFocusForwardId(phoneEditText.getId());
        phoneEditText.setNextFocusForwardId(emailEditText.getId());
        if (autoCompleteKey.isEmpty())
            emailEditText.setNextFocusForwardId(address1EditText.getId());
        else
            emailEditText.setNextFocusForwardId(address1AutoComplete.getId());
        if (autoCompleteKey.isEmpty())
            address1EditText.setNextFocusForwardId(address2EditText.getId());
        else
            address1AutoComplete.setNextFocusForwardId(address2EditText.getId());
        address2EditText.setNextFocusForwardId(cityEditText.getId());
        cityEditText.setNextFocusForwardId(stateEditText.getId());
        stateEditText.setNextFocusForwardId(codeEditText.getId());

        // On page 2, forward focus runs company, fax, credit limit, price level, type and back to
        // company.
        companyEditText.setNextFocusForwardId(faxEditText.getId());
        faxEditText.setNextFocusForwardId(creditLimitEditText.getId());
        taxCodeDropDown.setNextFocusForwardId(creditLimitEditText.getId());
        creditLimitEditText.setNextFocusForwardId(priceLevelDropDown.getId());
        priceLevelDropDown.setNextFocusForwardId(customerTypeEditText.getId());
        customerTypeEditText.setNextFocusForwardId(companyEditText.getId());

        //Position Images
        Drawable leftPositionDrawable;
        Drawable leftCenterPositionDrawable;
        Drawable rightCenterPositionDrawable = null;
        Drawable rightPositionDrawable;

        // Portrait uses three position images and landscape four, matching the number of pages the
        // arrows can reach.
        if (portrait) {
            leftPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_LEFT3", 0, 0, "");
            leftCenterPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_CENTER3", 0, 0, "");
            rightPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_RIGHT3", 0, 0, "");
        } else {
            leftPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_LEFT4", 0, 0, "");
            leftCenterPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_LEFT_CENTER4", 0, 0, "");
            rightCenterPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_RIGHT_CENTER4", 0, 0, "");
            rightPositionDrawable = program.getGraphicImage("CUSTOMER_POSITION_RIGHT4", 0, 0, "");
        }

        //position image padding
        ImageView positionLeftImageView = new ImageView(program.getContext());
        positionLeftImageView.setBackground(leftPositionDrawable);
        // Side padding centres each image: for column 128, (256 - 64) / 2 = 96, giving 106 on the
        // left and 96 on the right.
        positionLeftImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);

        ImageView positionLeftCenterImageView = new ImageView(program.getContext());
        positionLeftCenterImageView.setBackground(leftCenterPositionDrawable);
        positionLeftCenterImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);

        ImageView positionRightCenterImageView = null;
        if (!portrait) {
            positionRightCenterImageView = new ImageView(program.getContext());
            positionRightCenterImageView.setBackground(rightCenterPositionDrawable);
            positionRightCenterImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);
        }

        ImageView positionRightImageView = new ImageView(program.getContext());
        positionRightImageView.setBackground(rightPositionDrawable);
        positionRightImageView.setPadding(((column * 2) - (column / 2)) / 2 + 10, 0, ((column * 2) - (column / 2)) / 2, 0);

        //add the positions
        positionLeftLayout.addView(positionLeftImageView, startEditFieldLayoutParams);
        positionLeftCenterLayout.addView(positionLeftCenterImageView, startEditFieldLayoutParams);
        if (!portrait)
            positionRightCenterLayout.addView(positionRightCenterImageView, startEditFieldLayoutParams);
        positionRightLayout.addView(positionRightImageView, startEditFieldLayoutParams);


        //column 1 v
        editViewColumn1.addView(codeTextView, editLabelLayoutParams);
        editViewColumn1.addView(codeEditText, editFieldLayoutParams);
        editViewColumn1.addView(emailTextView, editLabelLayoutParams);
        editViewColumn1.addView(emailEditText, editFieldLayoutParams);
        editViewColumn1.addView(cityTextView, editLabelLayoutParams);
        editViewColumn1.addView(cityEditText, editFieldLayoutParams);

        //column 2 v
        editViewColumn2.addView(nameTextView, editLabelLayoutParams);
        editViewColumn2.addView(nameEditText, editFieldLayoutParams);
        editViewColumn2.addView(address1TextView, editLabelLayoutParams);
        if (autoCompleteKey.isEmpty())
            editViewColumn2.addView(address1EditText, editFieldLayoutParams);
        else
            editViewColumn2.addView(address1AutoComplete, editFieldLayoutParams);
        editViewColumn2.addView(stateTextView, editLabelLayoutParams);
        editViewColumn2.addView(stateEditText, editFieldLayoutParams);

        //column 3 v
        editViewColumn3.addView(phoneTextView, editLabelLayoutParams);
        editViewColumn3.addView(phoneEditText, editFieldLayoutParams);
        editViewColumn3.addView(address2TextView, editLabelLayoutParams);
        editViewColumn3.addView(address2EditText, editFieldLayoutParams);

        //column 4 v
        editViewColumn4.addView(companyTextView, editLabelLayoutParams);
        editViewColumn4.addView(companyEditText, editFieldLayoutParams);
        editViewColumn4.addView(creditLimitTextView, editLabelLayoutParams);
        editViewColumn4.addView(creditLimitEditText, editFieldLayoutParams);
        editViewColumn4.addView(balanceTextView, editLabelLayoutParams);
        editViewColumn4.addView(balanceEditText, editFieldLayoutParams);

        //column 5 v
        editViewColumn5.addView(faxTextView, editLabelLayoutParams);
        editViewColumn5.addView(faxEditText, editFieldLayoutParams);
        editViewColumn5.addView(discountTextView, editLabelLayoutParams);
        editViewColumn5.addView(discountEditText, editFieldLayoutParams);
        editViewColumn5.addView(priceLevelTextView, editLabelLayoutParams);
        editViewColumn5.addView(priceLevelDropDown, editFieldLayoutParams);

        //column 6 v
        editViewColumn6.addView(taxCodeTextView, editLabelLayoutParams);
        editViewColumn6.addView(taxCodeDropDown, editFieldLayoutParams);
        editViewColumn6.addView(customerTypeTextView, editLabelLayoutParams);
        editViewColumn6.addView(customerTypeEditText, editFieldLayoutParams);
        editViewColumn6.addView(taxIdTextView, editLabelLayoutParams);
        editViewColumn6.addView(taxIdEditText, editFieldLayoutParams);

        //column 7 v
        editViewColumn7.addView(notesTextView, notesEditLabelLayoutParams);
        editViewColumn7.addView(notesEditText, notesEditFieldLayoutParams);

        // Columns are added in reverse, 3, 2 then 1, so the first column, holding the code field,
        // ends on the right.
        editViewPage1.addView(editViewColumn3, line1LayoutParams);
        editViewPage1.addView(editViewColumn2, line2LayoutParams);
        editViewPage1.addView(editViewColumn1, line3LayoutParams);

        editViewPage2.addView(editViewColumn6, line1LayoutParams);
        editViewPage2.addView(editViewColumn5, line2LayoutParams);
        editViewPage2.addView(editViewColumn4, line3LayoutParams);

        editViewPage3.addView(editViewColumn7, line4LayoutParams);

        addEditButtonsLayout.addView(cancelButton, cancelLayoutParams);
        addEditButtonsLayout.addView(attachButton, attachLayoutParams);

        addEditHeadingLayout.addView(addEditHeadingTextView, addEditLogoLayoutParams);
        deliveryHeadingLayout.addView(deliveryHeadingTextView, addEditHeadingLayoutParams);
        deliveryHeadingLayout.addView(deliveryAddButton, addDeliveryHeadingLayoutParams);

        FrameLayout.LayoutParams mainFrameLayoutParams = new FrameLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainFrameLayoutParams.setMargins(0, 0, 0, 0);
        mainFrameLayoutParams.gravity = Gravity.TOP;

        LinearLayout.LayoutParams mainViewRunLayoutParams = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainViewRunLayoutParams.setMargins(0, 0, 0, 0);
        mainViewRunLayoutParams.gravity = Gravity.TOP;

        LinearLayout.LayoutParams mainViewLayoutParams = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainViewLayoutParams.setMargins(0, 0, 0, 0);
        mainViewLayoutParams.gravity = Gravity.TOP;

        mainView.addView(addEditHeadingLayout, editViewLayoutParams);
        mainView.addView(deliveryHeadingLayout, editViewLayoutParams);

        editNavLeft.addView(navLeftButton, navLeftLayoutParams1);
        editNavRight.addView(navRightButton, navRightLayoutParams1);
        editNavLeft.setVisibility(View.INVISIBLE);

        // When the delivery page was requested, editMain starts empty and the page is put in below
        // by setEditPageActive.
        if (!showingDeliveryAddresses)
            editMain.addView(editViewPage1, mainViewRunLayoutParams);
        editPage.addView(editMain, mainViewLayoutParams);

        positionLayout = new LinearLayout(program.getContext());
        positionLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Both arrow holders use the one-column parameters, with the position strip between them.
        positionLayout.addView(editNavLeft, navLeftLayoutParams);
        positionLayout.addView(positionLeftLayout, positionLayoutParams);
        positionLayout.addView(editNavRight, navLeftLayoutParams);
        editPage.addView(positionLayout, pageLayoutParams);

        mainView.addView(editPage, mainFrameLayoutParams);
        mainView.addView(addEditButtonsLayout, buttonsLayoutParams);

        if (!program.isGraphicalMenu())
            program.showCurrentMenuPage();

        // A new customer starts at the code field and an existing one at the name.
        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (newCustomer) {
            codeEditText.requestFocus();
            imm.showSoftInput(codeEditText, 0);
        } else {
            nameEditText.requestFocus();
            imm.showSoftInput(nameEditText, 0);
        }
        // Honours a delivery page request from the delivery form: builds the page from
        // existingCustomer, makes it active and clears the request.
        if (showingDeliveryAddresses) {
            buildDeliveryAddressesScreen();
            setEditPageActive(deliveryAddressesPage);
            showingDeliveryAddresses = false;
        }
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
    }
    @Override
    public void setShowingDeliveryAddresses(boolean b) {
        this.showingDeliveryAddresses = b;
    }


    /**
     * Builds the delivery address page: an auto-fit grid of existingCustomer's addresses and, only
     * while program has a current order, a full-width attach button. It also swaps the form
     * heading for the delivery heading and hides the form's attach button; setEditPageBack
     * reverses those swaps. existingCustomer must be loaded before this runs.
     */
    public void buildDeliveryAddressesScreen() {

        deliveryAddressesPage = new LinearLayout(program.getContext());
        deliveryAddressesPage.setOrientation(LinearLayout.VERTICAL);
        deliveryAddressesGridView = new GridView(program.getContext());
        deliveryAddressesGridView.setFocusable(false);
        deliveryAddressesGridView.setBackgroundColor(background);
        // Padding and spacing are a sixtieth of the view width, 17 pixels for viewWide 1024.
        deliveryAddressesGridView.setPadding(viewWide / 60 , viewWide / 60, 0, viewWide / 60);
        deliveryAddressesGridView.setColumnWidth(gridButtonWidth);
        deliveryAddressesGridView.setStretchMode(GridView.NO_STRETCH);
        deliveryAddressesGridView.setNumColumns(GridView.AUTO_FIT);
        deliveryAddressesGridView.setHorizontalSpacing(viewWide / 60);
        deliveryAddressesGridView.setVerticalSpacing(viewWide / 60);
        deliveryAddressesGridView.setFocusable(false);
        try{
            // The adapter reads the customer's address vector directly, so a later refresh needs a
            // new adapter, as the delete path provides.
            deliveryAddressesGridView.setAdapter(new DeliveryAddressAdapter(program.getContext(), existingCustomer.deliveryAddresses));
        }catch(Exception e){
            e.getMessage();
        }

        LinearLayout.LayoutParams deliveryAddressGridParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        deliveryAddressGridParams.gravity = Gravity.BOTTOM;
        deliveryAddressGridParams.weight = (float)1;
        deliveryAddressesPage.addView(deliveryAddressesGridView, deliveryAddressGridParams);

        Drawable attachBackground = program.getGraphicImage("DELIVERY_ADDRESS_ATTACH_BUTTON", viewWide - (viewWide / 30), headerHigh, program.getLiteral("ATTACH"));
        Drawable buttonImg = program.getPressedStateImage("DELIVERY_ADDRESS_ATTACH_BUTTON_DOWN", attachBackground, true);
        // The attach button is only offered while the program has a current order to receive the
        // address.
        if (program.getCurrentOrder() != null) {
            Button attach = new Button(program.getContext());
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, buttonImg);
            states.addState(new int[]{android.R.attr.state_focused}, attachBackground);
            states.addState(new int[]{android.R.attr.state_enabled}, attachBackground);
            states.addState(new int[]{}, buttonImg);
            attach.setBackgroundDrawable(states);
            attach.setPadding(0, 0, 0, 0);
            attach.setOnClickListener(new View.OnClickListener() {
                // Attach the selected delivery address to the current order
                @Override
                public void onClick(View v) {
                    // The scan covers the grid's child views, which are the panels currently on
                    // screen. Each selected one becomes the order's delivery address, and the
                    // customer is set on the program.
                    int panelCount = deliveryAddressesGridView.getChildCount();
                    for(int p = 0; p < panelCount; p++){
                        DeliveryAddressPanel panel = (DeliveryAddressPanel)deliveryAddressesGridView.getChildAt(p);
                        if(panel.selected) {

                            program.getCurrentOrder().deliveryAddress = panel.deliveryAddress;
                            program.setCustomer(existingCustomer);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams attachParams = new LinearLayout.LayoutParams(viewWide - (viewWide / 30), headerHigh);
            attachParams.gravity = Gravity.CENTER;
            attachParams.setMargins(0, 0, 0, 0);
            deliveryAddressesPage.addView(attach, attachParams);

        }
        addEditHeadingLayout.setVisibility(View.GONE);
        deliveryHeadingLayout.setVisibility(View.VISIBLE);


        if (attachButton != null) {
            attachButton.setVisibility(View.INVISIBLE);
        }



    }


    /**
     * One delivery address cell. It keeps the address and its selected flag together with the text
     * views and buttons that the adapter's colour helpers restyle.
     */
    class DeliveryAddressPanel extends LinearLayout{
        Button editButton = null;
        Button trashButton = null;
        boolean selected = false;
        DeliveryAddress deliveryAddress;
        TextView description = null;
        TextView address1 = null;
        TextView address2 = null;
        TextView city = null;

        public DeliveryAddressPanel(Context context, DeliveryAddress address) {
            super(context);
            deliveryAddress = address;


        }
    }

    /**
     * One parsed suggestion from the address service; sendAutoCompleteRequest puts the result's
     * place name in address2.
     */
    class AddressEntry
    {
        public AddressEntry()
        {
        };
        String address1 = "";
        String address2 = "";
        String city = "";
        String state = "";
        String postalCode = "";

        // For address1 "Main 5", address2 empty, city "Haifa" and state "North", this gives
        // "Main 5 ,  Haifa, North".
        // postalCode is not included. Example: "1 Main St", "", "Town", "ST" gives "1 Main St
        // ,  Town, ST".
        @Override
        public String toString()
        {
            return address1 + " " + address2 + ",  " + city + ", " + state;
        }
    };

    /**
     * Replaces mainView's content with a three-column delivery address form. thisAddress null
     * means a new address; otherwise its fields prefill the form and its id is kept on save.
     * Saving hides the screen when an order is open, and otherwise reopens the customer form on
     * its delivery page with fresh data. Cancel reopens that page without saving. Requires
     * textFont and editFont from initialize and a loaded existingCustomer.
     */
    public void showAddEditDeliveryAddressScreen(final DeliveryAddress thisAddress)
    {
        mainView.removeAllViews();

        mainView.setFocusable(false);
        editDeliveryAddressPage = new LinearLayout(program.getContext());
        editDeliveryAddressPage.setFocusable(false);
        editDeliveryAddressPage.setBackgroundColor(background);
        editDeliveryAddressPage.setPadding(0,0,0,0);
        editDeliveryAddressPage.setOrientation(LinearLayout.VERTICAL);

        editDeliveryAddressMain = new LinearLayout(program.getContext());
        editDeliveryAddressMain.setFocusable(false);
        editDeliveryAddressMain.setBackgroundColor(background);
        editDeliveryAddressMain.setPadding(0,0,0,0);
        editDeliveryAddressMain.setOrientation(LinearLayout.HORIZONTAL);

        editDeliveryViewPage = new LinearLayout(program.getContext());
        editDeliveryViewPage.setFocusable(false);
        editDeliveryViewPage.setBackgroundColor(background);
        editDeliveryViewPage.setPadding(0, 0, 0, 0);
        editDeliveryViewPage.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout deliveryColumn1 = new LinearLayout(program.getContext());
        deliveryColumn1.setFocusable(false);
        deliveryColumn1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout deliveryColumn2 = new LinearLayout(program.getContext());
        deliveryColumn2.setFocusable(false);
        deliveryColumn2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout deliveryColumn3 = new LinearLayout(program.getContext());
        deliveryColumn3.setFocusable(false);
        deliveryColumn3.setOrientation(LinearLayout.VERTICAL);

        //Edit Screen
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(
                viewWide,
                editRow);
        headingParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                editRow);
        headingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingLayoutParams.setMargins(0, margin, 0, 0);

        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                editRow+editRow/4);
        buttonsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsLayoutParams.setMargins(0, editRow/4, 0, 0);
        LinearLayout.LayoutParams deliveryLabelColumnParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow*4+(editRow/5)*2);
        deliveryLabelColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        deliveryLabelColumnParams.setMargins(margin, 0, 0, 0);
        LinearLayout.LayoutParams deliveryEditColumnParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow*4+(editRow/5)*2);
        deliveryEditColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        deliveryEditColumnParams.setMargins(margin*2, 0, 0, 0);
        LinearLayout.LayoutParams deliveryButtonColumnParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow*4+(editRow/5)*2);
        deliveryButtonColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
        deliveryButtonColumnParams.setMargins(margin*2, 0, margin, 0);

        LinearLayout.LayoutParams cancelAddEditButtonParams;
        LinearLayout.LayoutParams attachAddressButtonAddEditButtonParams;

        // Button sizes and margins follow the same portrait and landscape rules as the customer
        // form's cancel and attach buttons.
        if (portrait) {
            cancelAddEditButtonParams = new LinearLayout.LayoutParams(
                    column*2,
                    editRow + editRow/4);
            cancelAddEditButtonParams.gravity = Gravity.LEFT;
            cancelAddEditButtonParams.setMargins(margin*3, 1, 0, 1);
            attachAddressButtonAddEditButtonParams = new LinearLayout.LayoutParams(
                    column*2,
                    editRow + editRow/4);
            attachAddressButtonAddEditButtonParams.gravity = Gravity.RIGHT;
            attachAddressButtonAddEditButtonParams.setMargins(column*4-margin*6, 1, 0, 1);
        } else {
            cancelAddEditButtonParams = new LinearLayout.LayoutParams(
                    column,
                    editRow + editRow/4);
            cancelAddEditButtonParams.gravity = Gravity.LEFT;
            cancelAddEditButtonParams.setMargins(margin*3, 1, 0, 1);
            attachAddressButtonAddEditButtonParams = new LinearLayout.LayoutParams(
                    column,
                    editRow + editRow/4);
            attachAddressButtonAddEditButtonParams.gravity = Gravity.RIGHT;
            attachAddressButtonAddEditButtonParams.setMargins(column*6-margin*6, 1, 0, 1);
        }

        LinearLayout.LayoutParams deliveryLabelParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow / 3);
        deliveryLabelParams.gravity = Gravity.TOP | Gravity.LEFT;
        deliveryLabelParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams deliveryEditParams = new LinearLayout.LayoutParams(
                editColumn,
                editRow);
        deliveryEditParams.gravity = Gravity.LEFT;
        deliveryEditParams.setMargins(0, 0, 0, editRow /5);
        LinearLayout.LayoutParams spareParams = new LinearLayout.LayoutParams(
                positionsWide,
                editRow / 3);
        spareParams.setMargins(0,editRow /4,0,0);
        spareParams.gravity = Gravity.CENTER;

        // Uses the same text colour and field image as the customer form.
        int textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
        Drawable editFieldImg = program.getGraphicImage("CUSTOMER_EDIT_FIELD", editColumn, editRow, "");
        deliveryAddressNameTextView = new TextView(program.getContext());
        deliveryAddressNameTextView.setTextSize((int) textFont.size);
        deliveryAddressNameTextView.setTextColor(textColor);
        deliveryAddressNameTextView.setTypeface(textFont.typeface);
        deliveryAddressNameTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressNameTextView.setText(program.getLiteral("address name"));
        deliveryAddressNameTextView.setFocusable(false);
        deliveryAddressNameEditText = new EditText(program.getContext());
        deliveryAddressNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressNameEditText.setSelection(0);
        deliveryAddressNameEditText.setId(14004);
        deliveryAddressNameEditText.setGravity(Gravity.RIGHT);
        deliveryAddressNameEditText.setTextColor(textColor);
        deliveryAddressNameEditText.setBackground(editFieldImg);
        deliveryAddressNameEditText.setFocusable(true);
        deliveryAddressNameEditText.setTextSize((int) editFont.size);
        deliveryAddressNameEditText.setTypeface(editFont.typeface);
        deliveryAddressNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressNameEditText.setHint(program.getLiteral("name"));
        deliveryAddressNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        deliveryAddress1TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddress1TextView.setText(program.getLiteral("address"));
        deliveryAddress1TextView.setFocusable(false);
        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText = new EditText(program.getContext());
            deliveryAddress1EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1EditText.setSelection(0);
            deliveryAddress1EditText.setId(14007);
            deliveryAddress1EditText.setGravity(Gravity.RIGHT);
            deliveryAddress1EditText.setTextColor(textColor);
            deliveryAddress1EditText.setBackground(editFieldImg);
            deliveryAddress1EditText.setFocusable(true);
            deliveryAddress1EditText.setTextSize((int) editFont.size);
            deliveryAddress1EditText.setTypeface(editFont.typeface);
            deliveryAddress1EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1EditText.setHint(program.getLiteral("address"));
            deliveryAddress1EditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // Suggestions filter after 5 characters, as on the customer form.
            deliveryAddress1AutoComplete.setThreshold(5);
            deliveryAddress1AutoComplete.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            deliveryAddress1AutoComplete.setSelection(0);
            deliveryAddress1AutoComplete.setId(14117);
            deliveryAddress1AutoComplete.setGravity(Gravity.RIGHT);
            deliveryAddress1AutoComplete.setTextColor(textColor);
            deliveryAddress1AutoComplete.setBackground(editFieldImg);
            deliveryAddress1AutoComplete.setFocusable(true);
            deliveryAddress1AutoComplete.setTextSize((int) editFont.size);
            deliveryAddress1AutoComplete.setTypeface(editFont.typeface);
            deliveryAddress1AutoComplete.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            deliveryAddress1AutoComplete.setHint(program.getLiteral("address"));
            // In landscape the drop-down is twice editColumn wide and shifted left by half a
            // column, as on the customer form.
            if (portrait == false) {
                deliveryAddress1AutoComplete.setDropDownWidth(editColumn*2);
                deliveryAddress1AutoComplete.setDropDownHorizontalOffset(editColumn/2*-1);
            }
            deliveryAddress1AutoComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryAddress1AutoComplete.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    deliveryAddress1AutoComplete.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });
            deliveryAddress1AutoComplete = program.setEditTextCursor(deliveryAddress1AutoComplete);
            deliveryAddress1AutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        deliveryAddress1AutoComplete.showDropDown();
                    }
                }
            });
            deliveryAddress1AutoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Same debounce as the customer form: clearing empties the suggestions, each
                // change cancels the pending request, and text over 5 characters schedules a new
                // one after 100 ms.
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
                    if (currentAddressText.length() > 5) {
                        if (autocompleteTimer == null) {
                            autocompleteTimer = new Timer();
                            autocompleteTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    sendAutoCompleteRequest(currentAddressText);
                                }
                            };
                            autocompleteTimer.schedule(autocompleteTimerTask, 100);
                        }
                    }
                }
            });
            deliveryAddress1AutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    Log.d("AccuPOSMobile", "address1AutoComplete On Touch");
                    if (addressEntryList == null) {
                        return;
                    }
                    CustomerSelectorGP.AddressEntry entry = (CustomerSelectorGP.AddressEntry) addressEntryList.get(position);
                    if (entry != null) {
                        Log.d("AccuPOSMobile", "Selected Address: " + entry.toString());
                        addressEntryList.add(entry);
                        deliveryAddress1AutoComplete.setText(entry.address1);
                        deliveryAddress2EditText.setText(entry.address2);
                        deliveryAddressCityEditText.setText(entry.city);
                        deliveryAddressStateEditText.setText(entry.state);
                        deliveryAddressZipEditText.setText(entry.postalCode);
                    }
                }
            });
            deliveryAddress1AutoComplete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!deliveryAddress1AutoComplete.getText().toString().isEmpty()) {
                        deliveryAddress1AutoComplete.setSelection(0, deliveryAddress1AutoComplete.getText().length());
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
        deliveryAddress2TextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddress2TextView.setText(program.getLiteral("address 2"));
        deliveryAddress2TextView.setFocusable(false);
        deliveryAddress2EditText = new EditText(program.getContext());
        deliveryAddress2EditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddress2EditText.setSelection(0);
        deliveryAddress2EditText.setId(14008);
        deliveryAddress2EditText.setGravity(Gravity.RIGHT);
        deliveryAddress2EditText.setTextColor(textColor);
        deliveryAddress2EditText.setBackground(editFieldImg);
        deliveryAddress2EditText.setFocusable(true);
        deliveryAddress2EditText.setTextSize((int) editFont.size);
        deliveryAddress2EditText.setTypeface(editFont.typeface);
        deliveryAddress2EditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddress2EditText.setHint(program.getLiteral("address 2"));
        deliveryAddress2EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        deliveryAddressCityTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressCityTextView.setText(program.getLiteral("city"));
        deliveryAddressCityTextView.setFocusable(false);
        deliveryAddressStateTextView = new TextView(program.getContext());
        deliveryAddressStateTextView.setTextSize((int) textFont.size);
        deliveryAddressStateTextView.setTextColor(textColor);
        deliveryAddressStateTextView.setTypeface(textFont.typeface);
        deliveryAddressStateTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressStateTextView.setText(program.getLiteral("state"));
        deliveryAddressStateTextView.setFocusable(false);
        deliveryAddressZipTextView = new TextView(program.getContext());
        deliveryAddressZipTextView.setTextSize((int) textFont.size);
        deliveryAddressZipTextView.setTextColor(textColor);
        deliveryAddressZipTextView.setTypeface(textFont.typeface);
        deliveryAddressZipTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        deliveryAddressZipTextView.setText(program.getLiteral("zip"));
        deliveryAddressZipTextView.setFocusable(false);
        deliveryAddressCityEditText = new EditText(program.getContext());
        deliveryAddressCityEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        deliveryAddressCityEditText.setSelection(0);
        deliveryAddressCityEditText.setId(14009);
        deliveryAddressCityEditText.setGravity(Gravity.RIGHT);
        deliveryAddressCityEditText.setTextColor(textColor);
        deliveryAddressCityEditText.setBackground(editFieldImg);
        deliveryAddressCityEditText.setFocusable(true);
        deliveryAddressCityEditText.setTextSize((int) editFont.size);
        deliveryAddressCityEditText.setTypeface(editFont.typeface);
        deliveryAddressCityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressCityEditText.setHint(program.getLiteral("city"));
        deliveryAddressCityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        deliveryAddressStateEditText.setGravity(Gravity.RIGHT);
        deliveryAddressStateEditText.setTextColor(textColor);
        deliveryAddressStateEditText.setBackground(editFieldImg);
        deliveryAddressStateEditText.setFocusable(true);
        deliveryAddressStateEditText.setTextSize((int) editFont.size);
        deliveryAddressStateEditText.setTypeface(editFont.typeface);
        deliveryAddressStateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressStateEditText.setHint(program.getLiteral("state"));
        deliveryAddressStateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        deliveryAddressZipEditText.setGravity(Gravity.RIGHT);
        deliveryAddressZipEditText.setTextColor(textColor);
        deliveryAddressZipEditText.setBackground(editFieldImg);
        deliveryAddressZipEditText.setFocusable(true);
        deliveryAddressZipEditText.setTextSize((int) editFont.size);
        deliveryAddressZipEditText.setTypeface(editFont.typeface);
        deliveryAddressZipEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        deliveryAddressZipEditText.setHint(program.getLiteral("zip"));
        deliveryAddressZipEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryAddressZipEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                deliveryAddressZipEditText.requestFocusFromTouch();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        deliveryAddressZipEditText = program.setEditTextCursor(deliveryAddressZipEditText);

        final TextView addEditHeading = new TextView(program.getContext());
        addEditHeading.setTextSize((int) headingFont.size);
        addEditHeading.setTextColor(textColor);
        addEditHeading.setTypeface(headingFont.typeface);
        addEditHeading.setGravity(Gravity.CENTER);
        addEditHeading.setText(program.getLiteral("Add/Edit Delivery Address"));
        addEditHeading.setFocusable(false);
        Drawable cancelAddEditButtonImg = null;
        Drawable attachAddressAddEditButtonImg = null;
        if (portrait) {
            cancelAddEditButtonImg = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column*2, editRow + editRow/2, program.getLiteral("cancel"));
            attachAddressAddEditButtonImg = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column*2, editRow + editRow/4, program.getLiteral("save"));
        } else {
            cancelAddEditButtonImg = program.getGraphicImage("CUSTOMER_CANCEL_BUTTON", column, editRow + editRow/2, program.getLiteral("cancel"));
            attachAddressAddEditButtonImg = program.getGraphicImage("CUSTOMER_SAVE_BUTTON", column, editRow + editRow/4, program.getLiteral("save"));
        }
        Drawable attachAddressAddEditButtonImgPressed = program.getPressedStateImage("CUSTOMER_SAVE_BUTTON_DOWN", attachAddressAddEditButtonImg, true);
        Drawable cancelAddEditButtonImgPressed = program.getPressedStateImage("CUSTOMER_CANCEL_BUTTON_DOWN", cancelAddEditButtonImg, true);
        final Button cancelAddEditButton = new Button(program.getContext());
        StateListDrawable tempCancelEditButtonBackground = new StateListDrawable();
        tempCancelEditButtonBackground.addState(new int[] { android.R.attr.state_pressed }, (Drawable) cancelAddEditButtonImgPressed);
        tempCancelEditButtonBackground.addState(new int[] { android.R.attr.state_focused }, (Drawable) cancelAddEditButtonImg);
        tempCancelEditButtonBackground.addState(new int[] { android.R.attr.state_enabled }, cancelAddEditButtonImg);
        tempCancelEditButtonBackground.addState(new int[] { }, (Drawable) cancelAddEditButtonImgPressed); // Default

        cancelAddEditButton.setBackgroundDrawable(tempCancelEditButtonBackground);
        cancelAddEditButton.setPadding(0,0,0,0);
        // Closes the keyboard and hides the frame, then rebuilds the customer form on its delivery
        // page. setCustomerData runs after the rebuild so it fills the new widgets.
        cancelAddEditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View focusView = null;
                if (mainView != null) {
                    focusView = mainView.findFocus();
                    if (focusView != null) {
                        InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    }
                }
                if (main != null) {
                    main.setVisibility(View.INVISIBLE);
                }
                // Requesting the delivery page makes showEditCustomerScreen open on it from the
                // current existingCustomer.
                setShowingDeliveryAddresses(true);
                showEditCustomerScreen(false);
                setCustomerData(existingCustomer);
            }
        });

        attachAddressButton = new Button(program.getContext());
        StateListDrawable tempSaveEditButtonBackground = new StateListDrawable();
        tempSaveEditButtonBackground.addState(new int[] { android.R.attr.state_pressed }, (Drawable) attachAddressAddEditButtonImgPressed);
        tempSaveEditButtonBackground.addState(new int[] { android.R.attr.state_focused }, (Drawable) attachAddressAddEditButtonImg);
        tempSaveEditButtonBackground.addState(new int[] { android.R.attr.state_enabled }, (Drawable) attachAddressAddEditButtonImg);
        tempSaveEditButtonBackground.addState(new int[] { }, (Drawable) attachAddressAddEditButtonImgPressed); // Default

        attachAddressButton.setBackgroundDrawable(tempSaveEditButtonBackground);
        attachAddressButton.setPadding(0,0,0,0);
        attachAddressButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save the address; if an order is open, attach it to the order
                Order currentOrder = program.getCurrentOrder();
                DeliveryAddress da = new DeliveryAddress();
                da.description = deliveryAddressNameEditText.getText().toString();
                if (autoCompleteKey.isEmpty()) {
                    da.address1 = deliveryAddress1EditText.getText().toString();
                } else {
                    da.address1 = deliveryAddress1AutoComplete.getText().toString();
                }
                da.address2 = deliveryAddress2EditText.getText().toString();
                da.city = deliveryAddressCityEditText.getText().toString();
                da.state = deliveryAddressStateEditText.getText().toString();
                da.zip = deliveryAddressZipEditText.getText().toString();
                // A kept id lets the program update the existing address instead of adding one.
                if (thisAddress != null) {
                    da.id = thisAddress.id;
                }
                // The address is tied to the customer loaded in the form through its code.
                da.code = existingCustomer.code;
                boolean updated = program.updateDeliveryAddress(da);
                // With an open order, the customer is reloaded, the new address goes onto the
                // order and the screen hides. Without one, the customer form is shown again on its
                // delivery page. A failed update leaves the form open.
                if (updated && currentOrder != null) {
                    Customer updatedCust = program.getCustomerByCode(existingCustomer.code);
                    existingCustomer = updatedCust;
                    currentOrder.deliveryAddress = da;
                    hide();
                } else if (updated) {
                    Customer updatedCust = program.getCustomerByCode(existingCustomer.code);
                    //show-refresh lookup screen
                    setShowingDeliveryAddresses(true);
                    // setCustomerData is called before and after the rebuild. The first call makes
                    // the reloaded customer existingCustomer, which showEditCustomerScreen reads
                    // when it builds the delivery page; the second fills the newly created form
                    // widgets.
                    setCustomerData(updatedCust);
                    if (main != null) {
                        main.setVisibility(View.INVISIBLE);
                    }
                    showEditCustomerScreen(false);
                    setCustomerData(updatedCust);
                }
            }
        });

        addEditButtonsLayout = new LinearLayout(program.getContext());
        addEditButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addEditHeadingLayout = new LinearLayout(program.getContext());
        addEditHeadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);
        new LinearLayout(program.getContext()).setOrientation(LinearLayout.HORIZONTAL);

        deliveryAddressNameEditText.setNextFocusForwardId(address1EditText.getId());
        if (autoCompleteKey.isEmpty()) {
            deliveryAddress1EditText.setNextFocusForwardId(deliveryAddress2EditText.getId());
        } else {
            deliveryAddress1AutoComplete.setNextFocusForwardId(deliveryAddress2EditText.getId());
        }
        deliveryAddress2EditText.setNextFocusForwardId(deliveryAddressCityEditText.getId());
        deliveryAddressCityEditText.setNextFocusForwardId(deliveryAddressStateEditText.getId());
        deliveryAddressStateEditText.setNextFocusForwardId(deliveryAddressZipEditText.getId());
        deliveryAddressZipEditText.setNextFocusForwardId(deliveryAddressNameEditText.getId());
        // Column 3 holds name and city, column 2 address and state, column 1 address 2 and zip.
        // They are added 1, 2, 3, so the name column ends on the right.
        deliveryColumn3.addView(deliveryAddressNameTextView, deliveryLabelParams);
        deliveryColumn3.addView(deliveryAddressNameEditText, deliveryEditParams);
        deliveryColumn3.addView(deliveryAddressCityTextView, deliveryLabelParams);
        deliveryColumn3.addView(deliveryAddressCityEditText, deliveryEditParams);

        deliveryColumn2.addView(deliveryAddress1TextView, deliveryLabelParams);
        if (autoCompleteKey.isEmpty()) {
            deliveryColumn2.addView(deliveryAddress1EditText, deliveryEditParams);
        } else {
            deliveryColumn2.addView(deliveryAddress1AutoComplete, deliveryEditParams);
        }
        deliveryColumn2.addView(deliveryAddressStateTextView, deliveryLabelParams);
        deliveryColumn2.addView(deliveryAddressStateEditText, deliveryEditParams);

        deliveryColumn1.addView(deliveryAddress2TextView, deliveryLabelParams);
        deliveryColumn1.addView(deliveryAddress2EditText, deliveryEditParams);
        deliveryColumn1.addView(deliveryAddressZipTextView, deliveryLabelParams);
        deliveryColumn1.addView(deliveryAddressZipEditText, deliveryEditParams);
        editDeliveryViewPage.addView(deliveryColumn1, deliveryLabelColumnParams);
        editDeliveryViewPage.addView(deliveryColumn2, deliveryEditColumnParams);
        editDeliveryViewPage.addView(deliveryColumn3, deliveryButtonColumnParams);
        // Prefill for an existing address; a new address leaves the hints showing.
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

        addEditButtonsLayout.addView(cancelAddEditButton, cancelAddEditButtonParams);
        addEditButtonsLayout.addView(attachAddressButton, attachAddressButtonAddEditButtonParams);
        addEditHeadingLayout.addView(addEditHeading, headingParams);

        FrameLayout.LayoutParams mainViewLayoutParams = new FrameLayout.LayoutParams(
                viewWide,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mainViewLayoutParams.setMargins(0, 0, 0, 0);
        mainViewLayoutParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams editDeliveryAddressMainViewLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editDeliveryAddressMainViewLayoutParams.setMargins(0, 0, 0, 0);
        editDeliveryAddressMainViewLayoutParams.gravity = Gravity.TOP;
        LinearLayout.LayoutParams editDeliveryAddressPageViewLayoutParams = new LinearLayout.LayoutParams(
                viewWide,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editDeliveryAddressPageViewLayoutParams.setMargins(0, 0, 0, 0);
        editDeliveryAddressPageViewLayoutParams.gravity = Gravity.TOP;

        // Layout order is heading, form, then the cancel and save row.
        mainView.addView(addEditHeadingLayout, headingLayoutParams);
        editDeliveryAddressMain.addView(editDeliveryViewPage, editDeliveryAddressMainViewLayoutParams);
        editDeliveryAddressPage.addView(editDeliveryAddressMain, editDeliveryAddressPageViewLayoutParams);
        mainView.addView(editDeliveryAddressPage, mainViewLayoutParams);
        mainView.addView(addEditButtonsLayout, buttonsLayoutParams);

        // Focus starts on the address name.
        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        deliveryAddressNameEditText.requestFocus();
        imm.showSoftInput(deliveryAddressNameEditText, 0);
        main.setVisibility(View.VISIBLE);
        mainView.invalidate();
        main.bringToFront();
    }

    /**
     * True when every character is a digit. An empty string also gives true, since
     * TextUtils.isDigitsOnly finds no non-digit; a null input throws inside it and is caught,
     * giving false.
     */
    public boolean isNumeric(String str) {
        boolean result = false;
        try {
            result = TextUtils.isDigitsOnly(str);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * A null or empty email passes. Otherwise the text only needs to contain both an '@' and a '.'
     * somewhere, so "a.b@c" passes and "ab@c" does not.
     */
    public boolean isValidEmail(String email) {
        boolean correctEmail = false;
        if (email == null || email.isEmpty() || (email != null && email.contains("@") && email.contains("."))) {
            correctEmail = true;
        }
        return correctEmail;
    }

    /**
     * Tries isValidIsraelTaxId first and falls back to isValidIsraeliID, so a number passing
     * either check is accepted. Null or empty gives false, though attach only calls this for
     * non-empty text.
     */
    public boolean isValidTaxId(String phone) {
        // Accepts either a company tax number or a personal ID number
        boolean valid = false;
        if (phone != null && !phone.isEmpty()) {
            valid = CustomerSelectorILGP.isValidIsraelTaxId(phone);
            if (!valid) {
                valid |= CustomerSelectorILGP.isValidIsraeliID(phone);
            }

        }
        return valid;
    }

    /**
     * Checks a 9-digit number starting with 5 by a weighted digit sum: digits at odd indexes are
     * doubled and the digits of any two-digit product are added together. The total must be a
     * multiple of 10. Surrounding spaces are trimmed first.
     */
    public static boolean isValidIsraelTaxId(String vatNumber) {
        boolean valid = false;
        if (vatNumber != null) {

            vatNumber = vatNumber.trim();

            // Must be 9 characters starting with '5'
            if (!(vatNumber.length() == 9 && vatNumber.charAt(0) == '5')) {
                return valid;
            }
            // Any non-digit among the nine characters rejects the number before the sum is taken.
            for (int i = 0; i < 9; i++) {
                char c = vatNumber.charAt(i);
                if (!Character.isDigit(c)) {
                    return valid;
                }
            }

            // For example, "500000005" sums to 5 + 5 = 10 and passes, while "500000008" sums to 13
            // and fails. A 7 at index 1 counts as 14, added as 1 + 4 = 5.
            int sum = 0;

            for (int i = 0; i < 9; i++) {
                //take the char and turn it to int
                int n = vatNumber.charAt(i) - 48;

                //if digit is oddly placed multiply by 1 and if not by 2
                int multiplier = (i % 2 == 1) ? 2 : 1;

                //now multiply and check if is two digit
                int product = n * multiplier;

                if (product > 9) {
                    //add both digits of the product to sum
                    sum += product % 10 + product / 10;
                } else {
                    //add product to sum
                    sum += product;
                }
            }

            // Only a sum ending in 0 is valid.
            valid = (sum % 10) == 0;
        }
        return valid;
    }

    /**
     * Checks a personal number of up to 9 digits with the same weighting as the tax number check,
     * after padding with leading zeros. For example, "18" becomes "000000018": index 7 gives 1 * 2
     * = 2 and index 8 gives 8, which sums to 10 and passes. Unlike the tax number check, no
     * leading 5 is needed.
     */
    public static boolean isValidIsraeliID(String ID) {
        boolean valid = false;
        // Check for null input
        if (ID == null) {
            return valid;
        }
        // Trim whitespace
        ID = ID.trim();

        // Check if the string is empty or not entirely numeric
        if (ID.isEmpty()) {
            return valid;
        }

        // Every character is checked before the length, so "12a" fails as non-numeric and
        // "1234567890" fails on its 10 digits.
        for (int i = 0; i < ID.length(); i++) {
            char c = ID.charAt(i);
            if (c < '0' || c > '9') {
                return valid;
            }
        }

        // Check length
        if (ID.length() > 9) {
            return valid;
        }

        // Pad with leading zeros to ensure 9 digits
        while (ID.length() < 9) {
            ID = "0" + ID;
        }

        // Calculate checksum
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            // (i % 2) + 1 doubles digits at odd indexes; a product such as 9 * 2 = 18 then counts
            // as 1 + 8 = 9.
            int c = (ID.charAt(i) - '0') * ((i % 2) + 1);
            if (c > 9) {
                int n = c / 10;
                c = c % 10 + n;
            }
            sum += c;
        }

        // Check if the final sum is divisible by 10
        valid = (sum % 10) == 0;

        return valid;
    }

    /**
     * Loads a customer into the widgets of the last built form, makes it existingCustomer and
     * clears isAddingCustomer; null is ignored. It also makes the frame visible and raises it.
     */
    public void setCustomerData(Customer customerData) {
        if (customerData == null) {
            return;
        }
        existingCustomer = customerData;
        // Amounts are shown with two decimals; for example, a credit limit of 1500 shows as
        // "1500.00".
        String format = "####0.00;";
        String negformat = "-" + "####0.00";
        DecimalFormat numberFormat;
        numberFormat = new DecimalFormat(String.format(format, negformat));

        isAddingCustomer = false;

        codeEditText.setText(customerData.code);
        companyEditText.setText(customerData.companyName);
        // Shows first and last name joined by one space; the middle name is not shown, and
        // getCustomer splits the text again on save.
        nameEditText.setText((customerData.first + " " + customerData.last));
        phoneEditText.setText(customerData.phone);

        emailEditText.setText(customerData.email);
        if (autoCompleteKey.isEmpty()) {
            address1EditText.setText(customerData.address1);
        } else {
            address1AutoComplete.setText(customerData.address1);
        }
        address2EditText.setText(customerData.address2);

        cityEditText.setText(customerData.city);
        stateEditText.setText(customerData.state);
        // The discount is shown only when the customer has a discount item and a positive percent,
        // stored as a fraction: 0.15 shows as "15.00".
        if (!customerData.discountItemId.isEmpty() && customerData.discountPercent > 0) {
            discountEditText.setText(numberFormat.format(customerData.discountPercent * 100));
        } else {
            discountEditText.setText("");
        }
        // The price level int is shown as its string, matching the 1 to 5 entries of the
        // drop-down.
        priceLevelDropDown.setItemSelected(("" + customerData.priceLevel));

        currentCustomerTaxable = customerData.taxable;
        if (currentCustomerTaxable) {
            taxableCheckBox.setBackgroundDrawable(taxableCheckedDrawable);
        } else {
            taxableCheckBox.setBackgroundDrawable(taxableUnCheckedDrawable);
        }
        // A credit limit of 0 or less shows as an empty field, and getCustomer turns an empty
        // field back into 0.
        if (customerData.creditLimit > 0) {
            creditLimitEditText.setText(numberFormat.format(customerData.creditLimit));
        } else {
            creditLimitEditText.setText("");
        }
        balanceEditText.setText(numberFormat.format(customerData.balance));

        // Selects the customer's tax code in the drop-down.
        taxCodeDropDown.setItemSelected(customerData.taxCode);
        if (!customerData.type.isEmpty()) {
            customerTypeEditText.setText(customerData.type);
        } else {
            customerTypeEditText.setText("");
        }

        notesEditText.setText(customerData.note);
        faxEditText.setText(customerData.fax);
        // A null or empty tax id clears the field.
        if (customerData.taxId != null && !customerData.taxId.isEmpty()) {
            taxIdEditText.setText(customerData.taxId);
        } else {
            taxIdEditText.setText("");
        }
        mainView.invalidate();
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    /**
     * Pages go 1, 2, 3. From page 3 only landscape goes on, to the delivery address page, and only
     * when a loaded customer has an address list; in every other case the call does nothing.
     */
    private void setEditPageForward() {
        if (editMain != null) {
            if (editMain.indexOfChild(editViewPage1) > -1) {
                setEditPageActive(editViewPage2);
            } else if (editMain.indexOfChild(editViewPage2) > -1) {
                setEditPageActive(editViewPage3);
            } else if (!portrait) {
                if (existingCustomer != null && existingCustomer.deliveryAddresses != null) {
                    if (editMain.indexOfChild(editViewPage3) > -1) {
                        buildDeliveryAddressesScreen();
                        setEditPageActive(deliveryAddressesPage);
                    }
                }
            }
        }
    }

    /**
     * Page 3 returns to page 2 and stops. Page 2 moves to page 1 and then falls through to the
     * landscape test, which finds no delivery page in editMain after the swap and does nothing.
     * From the delivery page it restores the form heading and attach button before showing page 3.
     */
    private void setEditPageBack() {
        if (editMain != null) {
            if (editMain.indexOfChild(editViewPage3) > -1) {
                setEditPageActive(editViewPage2);
                return;
            } else if (editMain.indexOfChild(editViewPage2) > -1) {
                setEditPageActive(editViewPage1);
            }
            // Only landscape can reach the delivery page, so only landscape needs to step back
            // from it.
            if (!portrait) {
                if (editMain.indexOfChild(deliveryAddressesPage) > -1) {
                    deliveryHeadingLayout.setVisibility(View.GONE);
                    addEditHeadingLayout.setVisibility(View.VISIBLE);
                    attachButton.setVisibility(View.VISIBLE);
                    setEditPageActive(editViewPage3);
                }
            }
        }
    }

    /**
     * Clears editPage, editMain and positionLayout and rebuilds them with whichPage in editMain.
     * It then places the matching position image between the arrows, shows the left arrow
     * everywhere except page 1, hides the right arrow on the last reachable page and focuses that
     * page's first field. The arrow and position layouts are reused views, so they are removed
     * from positionLayout before being added again.
     */
    private void setEditPageActive(android.widget.LinearLayout whichPage) {
        if (editMain != null) {
            LinearLayout.LayoutParams lp0;
            lp0 = new LinearLayout.LayoutParams(viewWide, (int) editRow);
            lp0.gravity = Gravity.CENTER_HORIZONTAL;
            lp0.setMargins(0, (int) editRow / 8, 0, 0);
            LinearLayout.LayoutParams lp1;
            lp1 = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, 0, 0, 0);
            lp1.gravity = Gravity.TOP;
            LinearLayout.LayoutParams lp2;
            lp2 = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 0, 0);
            lp2.gravity = Gravity.TOP;
            LinearLayout.LayoutParams lp3;
            lp3 = new LinearLayout.LayoutParams(viewWide - (column * 2), (int) editRow);
            lp3.gravity = Gravity.CENTER;
            lp3.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams lp4;
            int mediumColumn = column;
            lp4 = new LinearLayout.LayoutParams(mediumColumn, (int) editRow);
            lp4.gravity = Gravity.CENTER;
            lp4.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams lp41;
            lp41 = new LinearLayout.LayoutParams(column, (int) editRow);
            lp41.gravity = Gravity.CENTER;
            lp41.setMargins(0, 0, 0, 0);
            // Each of these containers is emptied before its child is added again, since a view
            // that already has a parent cannot be added again.
            editPage.removeAllViews();
            editMain.removeAllViews();
            positionLayout.removeAllViews();
            editMain.addView(whichPage, lp1);
            editPage.addView(editMain, lp2);
            InputMethodManager imm = (InputMethodManager) CustomerSelectorILGP.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Page 1 hides the left arrow because there is no earlier page.
            if (whichPage == editViewPage1) {
                editNavLeft.setVisibility(View.INVISIBLE);
                editNavRight.setVisibility(View.VISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                positionLayout.addView(positionLeftLayout, lp3);
                positionLayout.addView(editNavRight, lp4);
                // An empty selection means the form was opened from add, so the code field takes
                // focus; otherwise the name field does.
                if (getCustomerSelected().isEmpty()) {
                    codeEditText.requestFocus();
                    imm.showSoftInput(codeEditText, 0);
                } else {
                    nameEditText.requestFocus();
                    imm.showSoftInput(nameEditText, 0);
                }
            } else if (whichPage == editViewPage2) {
                editNavLeft.setVisibility(View.VISIBLE);
                editNavRight.setVisibility(View.VISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                positionLayout.addView(positionLeftCenterLayout, lp3);
                positionLayout.addView(editNavRight, lp4);
                companyEditText.requestFocus();
                imm.showSoftInput(companyEditText, 0);
            } else if (whichPage == editViewPage3) {
                editNavLeft.setVisibility(View.VISIBLE);
                editNavRight.setVisibility(View.VISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                // In landscape page 3 keeps the right arrow, leading to the delivery page; in
                // portrait it is the last page and the right arrow is hidden.
                if (!portrait) {
                    positionLayout.addView(positionRightCenterLayout, lp3);
                } else {
                    positionLayout.addView(positionRightLayout, lp3);
                    editNavRight.setVisibility(View.INVISIBLE);
                }
                positionLayout.addView(editNavRight, lp4);
                notesEditText.requestFocus();
                imm.showSoftInput(notesEditText, 0);
            } else if (whichPage == deliveryAddressesPage) {
                editNavLeft.setVisibility(View.VISIBLE);
                editNavRight.setVisibility(View.INVISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                positionLayout.addView(positionRightLayout, lp3);
            }
            // The position strip goes back below the page, one eighth of an edit row down.
            editPage.addView(positionLayout, lp0);
            mainView.requestLayout();
        }
    }

    /**
     * Starts from existingCustomer when one is loaded, so it returns that same object with the
     * form values written into it; otherwise it returns a new Customer. An empty tax code or tax
     * id leaves the old value in place rather than clearing it.
     */
    @Override
    public Customer getCustomer() {
        Customer customerData = new Customer();
        if (existingCustomer != null) {
            customerData = existingCustomer;
        }
        customerData.code = codeEditText.getText().toString();
        customerData.companyName = companyEditText.getText().toString();
        // The name splits on single spaces. One word sets only first, two set first and last,
        // three set first, middle and last. With more words, the third and later words are
        // concatenated with no separator into last. With one word, an existing customer keeps its
        // old last and middle names.
        String[] nameArray = nameEditText.getText().toString().split(" ");
        if (nameArray.length > 0) {
            if (nameArray.length == 1) {
                customerData.first = nameArray[0];
            } else if (nameArray.length == 2) {
                customerData.first = nameArray[0];
                customerData.last = nameArray[1];
            } else {
                if (nameArray.length == 3) {
                    customerData.first = nameArray[0];
                    customerData.middle = nameArray[1];
                    customerData.last = nameArray[2];
                } else {
                    customerData.first = nameArray[0];
                    customerData.middle = nameArray[1];
                    String last = "";
                    for (int i = 2; i < nameArray.length; i++) {
                        last = last + nameArray[i];
                    }
                    customerData.last = last;
                }
            }
        }
        if (autoCompleteKey.isEmpty()) {
            customerData.address1 = address1EditText.getText().toString();
        } else {
            customerData.address1 = address1AutoComplete.getText().toString();
        }
        customerData.address2 = address2EditText.getText().toString();
        customerData.city = cityEditText.getText().toString();
        customerData.state = stateEditText.getText().toString();
        customerData.taxable = currentCustomerTaxable;
        customerData.email = emailEditText.getText().toString();
        customerData.phone = phoneEditText.getText().toString();
        customerData.fax = faxEditText.getText().toString();
        // A blank price level becomes 0; otherwise the drop-down text is parsed as an int.
        if (priceLevelDropDown.getText().trim().compareToIgnoreCase("") == 0) {
            customerData.priceLevel = 0;
        } else {
            customerData.priceLevel = Integer.parseInt(priceLevelDropDown.getText());
        }
        // A blank credit limit becomes 0; other text goes through RegionalDecimalFormat.
        if (creditLimitEditText.getText().toString().trim().compareToIgnoreCase("") == 0) {
            customerData.creditLimit = 0;
        } else {
            RegionalDecimalFormat rd = new RegionalDecimalFormat("#.##");
            customerData.creditLimit = rd.convertRegionalTextToDecimal(rd, creditLimitEditText.getText().toString());
        }
        if (existingCustomer != null) {
            customerData.balance = existingCustomer.balance;
        }
        customerData.type = customerTypeEditText.getText().toString();
        customerData.note = notesEditText.getText().toString();
        // The tax code is copied only when the drop-down has one selected.
        String taxCode = taxCodeDropDown.getText();
        if (taxCode != null && !taxCode.isEmpty()) {
            customerData.taxCode = taxCode;
        }
        String taxId = taxIdEditText.getText().toString();
        if (taxId != null && !taxId.isEmpty()) {
            customerData.taxId = taxId;
        }

        return customerData;
    }

    /**
     * Yes sets the customer on the program by code and closes the dialog; No only closes it.
     * Unlike setCustomer it does not hide this screen.
     */
    public void askSetCustomerToOrder(final CustomerFiltered selectedCustomer) {
        final ConfirmationDialogGP confirmationDialog = new ConfirmationDialogGP(program);
        View.OnClickListener cancelClick = new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        };
        View.OnClickListener okClick = new View.OnClickListener() {
            public void onClick(View v) {
                String customerID = selectedCustomer.code;
                program.setCustomerByCode(customerID);
                confirmationDialog.dismiss();
            }
        };
        String cancel = program.getLiteral("No");
        String ok = program.getLiteral("Yes");
        String message = program.getLiteral("Do you want this Customer to the Order?");
        confirmationDialog.showScreen(program.getLiteral("Add Customer to Order?"), message, cancel, ok, cancelClick, okClick);
    }

    /**
     * Builds the form in edit mode, loads the customer and makes each listed label visible; null
     * leaves the screen unchanged.
     */
    @Override
    public void setEditCustomer(Customer customer) {
        if (customer == null) {
            return;
        }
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
        discountTextView.setVisibility(View.VISIBLE);
        priceLevelTextView.setVisibility(View.VISIBLE);
        taxableTextView.setVisibility(View.VISIBLE);
        creditLimitTextView.setVisibility(View.VISIBLE);
        balanceTextView.setVisibility(View.VISIBLE);
        taxCodeTextView.setVisibility(View.VISIBLE);
        notesTextView.setVisibility(View.VISIBLE);
        faxTextView.setVisibility(View.VISIBLE);
    }
    /**
     * Key used in place of the AutoCompleteKey parameter when AutoCompleteDebug parses as true.
     */
    String autoCompleteDebugKey = "YOUR_GEOAPIFY_API_KEY";
    /**
     * Creates main and reads the optional string parameters; missing or empty keys keep their
     * defaults. Top, Left, Width and Height are parsed without a try, so non-numeric text there
     * throws NumberFormatException. With null parameters, main is still created but is not added
     * to the program's view, the fonts are not set and the percent sizes stay 0.
     */
    @Override
    public void initialize(Hashtable parameters) {

        // main is created before anything else, so show and hide can use it once this returns.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);

        this.parameters = parameters;

        if (parameters != null) {
            String lValue = (String)parameters.get("Top");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    top = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Left");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    left = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Width");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    width = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Height");

            if (lValue != null) {
                if (lValue.length() > 0) {
                    height = Integer.parseInt(lValue);
                }
            }

            lValue = (String)parameters.get("Orientation");

            if (lValue != null) {

                // Only "Landscape", in any case, changes the orientation; any other value keeps
                // portrait.
                if (lValue.compareToIgnoreCase("Landscape") == 0) {
                    portrait = false;
                }
            }

            lValue = (String)parameters.get("FullScreen");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        // Boolean.parseBoolean gives true only for "true" in any case; every other
                        // text sets the flag false.
                        flag = Boolean.parseBoolean(lValue);
                        fullScreen = flag;
                    }
                    catch (Exception e) {
                        fullScreen = false;
                    }
                }

            }

            lValue = (String)parameters.get("SearchHeight");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        // A non-numeric SearchHeight falls back to 40.
                        searchHeight = Integer.parseInt(lValue);
                    }
                    catch (Exception e) {
                        searchHeight = 40;
                    }
                }
            }

            // This runs after SearchHeight is read, so 55 replaces both the default 40 and an
            // explicit 40.
            if(program.isAccuPOSMapleTouch())
            {
                if(searchHeight == 40)
                {
                    searchHeight = 55;
                }
            }

            lValue = (String)parameters.get("HeadingHeight");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        // A non-numeric HeadingHeight falls back to 0, which keeps the half-row
                        // heading.
                        headerHighPercent = Integer.parseInt(lValue);
                    }
                    catch (NumberFormatException nfe) {
                        headerHighPercent = 0;
                    }
                }
            }

            lValue = (String)parameters.get("AutoSearch");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        autoSearch = flag;
                    }
                    catch (Exception e) {
                        autoSearch = false;
                    }
                }

            }

            lValue = (String)parameters.get("ShowKeypad");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        showKeypad = flag;
                    }
                    catch (Exception e) {
                        showKeypad = false;
                    }
                }

            }

            lValue = (String)parameters.get("HideCustomerPhone");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        hideCustomerPhone = flag;
                    }
                    catch (Exception e) {
                        hideCustomerPhone = false;
                    }
                }

            }

            lValue = (String)parameters.get("ShowAddress");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    boolean flag = false;
                    try {
                        flag = Boolean.parseBoolean(lValue);
                        showAddress = flag;
                    }
                    catch (Exception e) {
                        showAddress = false;
                    }
                }

            }
            lValue = (String)parameters.get("AutoCompleteKey");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        autoCompleteKey = lValue;
                    }
                    catch (Exception e) {
                        autoCompleteKey = "";
                    }
                }

            }
            lValue = (String)parameters.get("AutoCompleteDebug");

            if (lValue != null) {

                if (lValue.length() > 0) {
                    try {
                        // When AutoCompleteDebug is true it overrides any AutoCompleteKey read
                        // above.
                        if(Boolean.parseBoolean(lValue))
                        {
                            autoCompleteKey = autoCompleteDebugKey;
                        }
                    }
                    catch (Exception e) {
                    }
                }

            }

            // Search list fonts: row text size and typeface, heading size and button size.
            Font font = program.getFont("NORMAL","CUSTOMER_SEARCH");
            fontSize = (int)font.size;
            typeface = font.typeface;

            headingFont = program.getFont("NORMAL","CUSTOMER_SEARCH_HEADING");
            headerFontSize = (int)headingFont.size;

            font = program.getFont("NORMAL","CUSTOMER_SEARCH_BUTTONS");
            buttonFontSize = (int)font.size;

            // Form fonts that the delivery address form uses directly.
            textFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_LABELS");
            headingFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT_HEADING");
            editFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");

            // The country is lower-cased for the request filter, so "US" becomes "us"; a null
            // country leaves the filter off.
            CompanySetupInfo csi = program.getCompanySetupInfo();
            if(csi.country != null) {
                countryCode = csi.country.toLowerCase();
            }
            // main fills the program's view; mainView is then placed inside it at the computed
            // offset.
            program.addView(main,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // These colours are read whether or not parameters were given.
        background = program.getBackgroundColor("CUSTOMER_SEARCH_BACKGROUND");
        headingBackground = program.getBackgroundColor("CUSTOMER_SEARCH_HEADING");

        textColor = program.getTextColor("CUSTOMER_ROW");
        buttonTextColor = program.getTextColor("CUSTOMER_BUTTONS");
        searchButtonTextColor = program.getTextColor("CUSTOMER_SEARCH_BUTTON");
        stripeColor = program.getBackgroundColor("CUSTOMER_SEARCH_STRIPE");

        selectedColor = program.getBackgroundColor("CUSTOMER_SEARCH_SELECTED");
        selectedTextColor = program.getTextColor("CUSTOMER_ROW_SELECTED");

        // The delivery panels use a normal text font and a bold heading font, keeping only their
        // sizes and typefaces.
        Font deliverAddressTextFont = program.getFont("NORMAL", "DELIVERY_ADDRESS_TEXT");
        Font deliverAddressHeadingFont = program.getFont("BOLD", "DELIVERY_ADDRESS_HEADING");

        deliveryAddressTextFontSize = (int)deliverAddressTextFont.size;
        deliveryAddressHeadingFontSize = (int)deliverAddressHeadingFont.size;
        deliveryAddressHeadingTypeface = deliverAddressHeadingFont.typeface;
        deliveryAddressTextTypeface = deliverAddressTextFont.typeface;

        // Device size for the chosen orientation; the percent parameters are applied to it.
        Point size = program.getDeviceScreenSize(portrait, false);
        int deviceWidth = size.x;
        int deviceHeight = size.y;

        // Integer division happens before Math.round, so the result is truncated. Width 80 on a
        // 1280 pixel screen gives 1024, and width 33 on a 1001 pixel screen gives 330.
        viewWide = Math.round((width * deviceWidth) / 100);
        viewHigh = Math.round((height * deviceHeight) / 100);
        viewTop = Math.round((top * deviceHeight) / 100);
        viewLeft = Math.round((deviceWidth * left) / 100);

        searchHeightPercent = searchHeight / 100.0f;

        // row is a twelfth of the device height, 66 for 800 pixels.
        row = deviceHeight / 12;
        // editRow is an eighth of the list area: viewHigh 720 at 0.4 gives 288 / 8 = 36.
        editRow = (int)(viewHigh * searchHeightPercent) / 8;

        // Eight columns span the view: 128 for viewWide 1024.
        column = viewWide / 8;

        // Seven buttons span the view: 146 for viewWide 1024.
        buttonWide = viewWide / 7;

        // (viewWide / 1000) is an integer, so margin is 0 below 1000 pixels and 7 for 1000 to
        // 1999.
        margin = (viewWide / 1000) * 7;

        // With column 128: 64 / 3 = 21, times 4 gives 84.
        positionsWide = ((column / 2) / 3) * 4;

        // With viewWide 1024 the cell is 204 by (204 / 5) * 4 = 160.
        gridButtonWidth = viewWide / 5;
        gridButtonHeight = (gridButtonWidth / 5) * 4;

        // A third of the view less 14 per thousand pixels of width: 341 - 14 = 327 for viewWide
        // 1024.
        editColumn = (viewWide / 3) - (7 * 2 * (viewWide / 1000));

        //Handle the DeliveryAddresses Toolbar
        headerHigh = Math.round((deviceHeight * headerHighPercent) / 100);

        // The add-new image is half an edit column wide and headerHigh tall, so with HeadingHeight
        // unset it is requested with height 0.
        deliveryAddNewDrawable = program.getGraphicImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON", editColumn / 2, headerHigh, program.getLiteral("+ ADD NEW"));
        deliveryAddNewDownDrawable = program.getPressedStateImage("DELIVERY_ADDRESS_ADD_NEW_BUTTON_DOWN", deliveryAddNewDrawable, true);

        // Panel images are the cell size less 5. The edit icon is a third of that width and a
        // fifth of its height, and the trash icon a fifth on each side.
        deliveryAddressBackground = program.getGraphicImage("DELIVERY_ADDRESS_PANEL", gridButtonWidth - 5, gridButtonHeight - 5, "");
        deliveryAddressBackgroundSelected = program.getGraphicImage("DELIVERY_ADDRESS_PANEL_SELECTED", gridButtonWidth - 5, gridButtonHeight - 5, "");
        deliveryAddressEditIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressEditIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED", (gridButtonWidth - 5) / 3, (gridButtonHeight - 5) / 5, "Edit");
        deliveryAddressTrashIcon = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");
        deliveryAddressTrashIconSelected = program.getGraphicImage("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED", (gridButtonWidth - 5) / 5, (gridButtonHeight - 5) / 5, "");

        // Hidden until a screen is shown.
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the Timer thread. It URL-encodes the typed text, asks the Geoapify autocomplete
     * service for JSON results in Hebrew, filtered to the company's country when known, and turns
     * each result into a suggestion string and an AddressEntry. The adapter change is posted to
     * the UI thread, since views may only be touched there. Failures are logged and swallowed.
     */
    public void sendAutoCompleteRequest(String input)
    {
        try
        {
            // Encoding keeps spaces and other characters in the text from breaking the query
            // string.
            String encoded = URLEncoder.encode(input, "UTF-8");
            String filter = "";

            // The country filter is added only when initialize found a country.
            if(countryCode != null && !countryCode.isEmpty())
            {
                filter = "&filter=countrycode:" + countryCode;
            }
            URL url = new URL("https://api.geoapify.com/v1/geocode/autocomplete?text=" + encoded + "&format=json" + filter + "&lang=he&apiKey=" + autoCompleteKey);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept", "application/json");

            String response = "";
            // The body is read only for status 200 or 201; any other status leaves response empty.
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201)
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                String responseLine = null;
                StringBuilder sb = new StringBuilder();

                while ((responseLine = br.readLine()) != null)
                {
                    sb.append(responseLine + "\n");
                }
                br.close();
                response += sb.toString();
            }

            // Both lists are rebuilt on every call, so suggestions never mix results from two
            // requests.
            ArrayList myList = new ArrayList<>();
            addressEntryList = new ArrayList();

            // An empty response (non-success status) fails here and is logged below
            JSONObject obj = new JSONObject(response);
            JSONArray jArray = obj.getJSONArray("results");

            if (jArray != null)
            {
                for ( int i=0, l=jArray.length(); i<l; i++)
                {
                    try
                    {
                        JSONObject aObj = jArray.getJSONObject(i);
                        String housenumber = aObj.optString("housenumber","");
                        // street, city and state are read with getString, which throws when a
                        // field is missing; such a result is skipped and logged without stopping
                        // the loop. House number and name default to "".
                        String streetName = aObj.getString("street");
                        String companyName = aObj.optString("name","");
                        String cityName = aObj.getString("city");
                        String stateName = aObj.getString("state");

                        Log.d("AccuPOSMobile", streetName + " " + housenumber + " " + companyName + ",  " + cityName + ", " + stateName);
                        // The suggestion string is "street number name,  city, state". For street
                        // "Main", number "5", no name, city "Town" and state "ST", it gives "Main
                        // 5 ,  Town, ST".
                        myList.add(streetName + " " + housenumber + " " + companyName + ",  " + cityName + ", " + stateName);

                        AddressEntry ae = new AddressEntry();
                        // address1 is street then house number, so "Main" and "5" give "Main 5";
                        // with no house number it ends in a space.
                        ae.address1 = streetName + " " + housenumber;
                        ae.address2 = companyName;
                        ae.city = cityName;
                        ae.state = stateName;

                        addressEntryList.add(ae);

                    }
                    catch (Exception e)
                    {
                        Log.d("AccuPOSMobile", "Exception Message: " + e.getMessage());
                    }
                }
            }
            final ArrayList resultingAddressList = myList;
            // The list built on this thread is handed to a new adapter on the UI thread.
            program.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("UI thread", "I am the UI thread");
                    if(addressResultsAdapter != null) {
                        addressResultsAdapter.notifyDataSetChanged();
                    }
                    addressResultsAdapter = new ArrayAdapter(program.getContext(),android.R.layout.simple_list_item_1, resultingAddressList);
                    address1AutoComplete.setAdapter(addressResultsAdapter);
                    addressResultsAdapter.notifyDataSetChanged();

                    address1AutoComplete.setInputType(InputType.TYPE_NULL);
                }
            });

            // The connection is released after the UI update has been posted, not after it has
            // run.
            conn.disconnect();

        }
        catch (Exception e)
        {
            Log.d("AccuPOSMobile", "Exception Message: " + e.getMessage());
        }

    }

    /**
     * Cancels the pending task and its Timer thread and nulls both fields, which lets the next
     * keystroke schedule a fresh timer. It does nothing unless both fields are set.
     */
    private void cancelautocompleteTimer()
    {
        if(autocompleteTimer != null && autocompleteTimerTask != null) {
            autocompleteTimerTask.cancel();
            autocompleteTimer.cancel();
            autocompleteTimer.purge();
            autocompleteTimer = null;
            autocompleteTimerTask = null;
        }
    }

    /**
     * Asks before deleting. Yes deletes through the program, reloads the customer by code so the
     * page lists what remains, rebuilds the delivery page and shows it. No only closes the dialog.
     */
    public void showConfirmDeleteDeliveryAddress(DeliveryAddress selectedDeliveryAddress)
    {
        ConfirmationDialogGP confirm = new ConfirmationDialogGP(program);

        View.OnClickListener noClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm.dismiss();
            }
        };

        View.OnClickListener yesClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address object from the tapped panel is passed as it is to the program.
                program.deleteDeliveryAddress(selectedDeliveryAddress);

                // The reloaded customer becomes existingCustomer through setCustomerData before
                // buildDeliveryAddressesScreen reads its addresses.
                Customer refreshCustomer = program.getCustomerByCode(existingCustomer.code);
                setCustomerData(refreshCustomer);
                setShowingDeliveryAddresses(true);
                buildDeliveryAddressesScreen();
                setEditPageActive(deliveryAddressesPage);

                confirm.dismiss();
            }
        };

        // The title, the question with the address description, and the No and Yes labels all come
        // through program.getLiteral.
        confirm.showScreen(program.getLiteral("Delete Delivery Address"),
                           program.getLiteral("Do you want to delete the Delivery Address - " + selectedDeliveryAddress.description + program.getLiteral("?")),
                           program.getLiteral("No"),
                           program.getLiteral("Yes"),
                           noClicked,yesClicked);
    }
    /**
     * Accepts and ignores the filter.
     */
    @Override
    public void setFilter(int filter) { }

    /**
     * Builds a new DeliveryAddressPanel on every getView call and never reuses convertView, so
     * selection lives only in the panel objects currently shown. Selection is single, since a tap
     * first clears every shown panel.
     */
    public class DeliveryAddressAdapter extends BaseAdapter {
        DecimalFormat decimal = null;
        private Context context;
        private Vector deliveryAddresses;

        /**
         * Keeps a reference to the customer's vector rather than a copy.
         */
        public DeliveryAddressAdapter(Context c, Vector addresses) {
            context = c;
            deliveryAddresses = addresses;
            decimal = new DecimalFormat("####0.00;-####0.00");
        }

        /**
         * A customer without an address vector shows an empty grid.
         */
        public int getCount() {
            if (deliveryAddresses == null) {
                return 0;
            }
            return deliveryAddresses.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * clearPreviousSelectedAddresses resets every shown panel, including the tapped one, so
         * the toggle that follows always ends selected; tapping a selected panel keeps it
         * selected.
         */
        public void addressSelected(View v) {
            clearPreviousSelectedAddresses();
            DeliveryAddressPanel cp = (DeliveryAddressPanel) v;
            cp.selected = !cp.selected;
            setPanelColors(cp);
        }

        /**
         * Walks the grid's child views, which are only the panels on screen, restoring normal
         * images and text colour.
         */
        private void clearPreviousSelectedAddresses() {
            int numItems = deliveryAddressesGridView.getChildCount();
            for (int i = 0; i < numItems; i++) {
                DeliveryAddressPanel child = (DeliveryAddressPanel) deliveryAddressesGridView.getChildAt(i);
                child.selected = false;
                child.setBackground(deliveryAddressBackground);
                child.editButton.setBackground(deliveryAddressEditIcon);
                child.trashButton.setBackground(deliveryAddressTrashIcon);
                child.description.setTextColor(textColor);
                child.address1.setTextColor(textColor );
                child.address2.setTextColor(textColor );
                child.city.setTextColor(textColor);
            }
        }

        /**
         * Selected panels take the selected images and white text; others take the normal images
         * and textColor.
         */
        public void setPanelColors(View v) {
            DeliveryAddressPanel cp = (DeliveryAddressPanel) v;
            if (!cp.selected) {
                cp.setBackground(deliveryAddressBackground);
                cp.editButton.setBackground(deliveryAddressEditIcon);
                cp.trashButton.setBackground(deliveryAddressTrashIcon);
                cp.description.setTextColor(textColor);
                cp.address1.setTextColor(textColor);
                cp.address2.setTextColor(textColor);
                cp.city.setTextColor(textColor);
            } else {
                cp.setBackground(deliveryAddressBackgroundSelected);
                cp.editButton.setBackground(deliveryAddressEditIconSelected);
                cp.trashButton.setBackground(deliveryAddressTrashIconSelected);
                cp.description.setTextColor(Color.WHITE);
                cp.address1.setTextColor(Color.WHITE);
                cp.address2.setTextColor(Color.WHITE);
                cp.city.setTextColor(Color.WHITE);
            }
        }

        /**
         * Lays each cell out as an address block above a button row. For a 204 by 160 cell, the
         * panel is 199 by 155, the text block 31 * 4 - 20 = 104 tall, and the button row 31 tall
         * with 20 below it: 155 in all.
         */
        public View getView(int position, View convertView,ViewGroup parent) {
            LinearLayout.LayoutParams descriptionParms;
            LinearLayout.LayoutParams cityParms;
            LinearLayout.LayoutParams buttonPanelParms;
            LinearLayout.LayoutParams buttonParms;
            LinearLayout.LayoutParams buttonParms2;
            LinearLayout.LayoutParams addressesParms;

            final DeliveryAddress deliveryAddress = (DeliveryAddress)deliveryAddresses.get(position);
            DeliveryAddressPanel panel = new DeliveryAddressPanel(program.getContext(), deliveryAddress);
            panel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    addressSelected(view);
                }
            });
            
            panel.setOrientation(LinearLayout.VERTICAL);
            // The panel is 5 pixels smaller than the cell in both directions, matching the images
            // sized in initialize.
            panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth-5, gridButtonHeight-5));
            panel.setPadding(0, 0, 0, 0);
            panel.setBackground(deliveryAddressBackground);
            panel.setFocusable(false);

            descriptionParms  = new LinearLayout.LayoutParams( gridButtonWidth-5, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionParms.setMargins(gridButtonWidth/25, gridButtonHeight/20,0, 0);

            cityParms = new LinearLayout.LayoutParams( gridButtonWidth-5, LinearLayout.LayoutParams.WRAP_CONTENT);
            cityParms.setMargins(gridButtonWidth/25, 0, 0, 0);

            // The text block takes four fifths of the panel height less 20 pixels, leaving room
            // for the button row and its bottom margin.
            addressesParms = new LinearLayout.LayoutParams( gridButtonWidth-5, ((gridButtonHeight-5)/5)*4-20);
            addressesParms.setMargins(0, 0, 0, 0);

            buttonPanelParms = new LinearLayout.LayoutParams( gridButtonWidth-5, ((gridButtonHeight-5)/5));
            buttonPanelParms.setMargins(0, 0, 0, 20);

            buttonParms   = new LinearLayout.LayoutParams( ((gridButtonWidth-5)/3), ((gridButtonHeight-5)/5));
            buttonParms.setMargins(10, 0, 0, 0);

            buttonParms2  = new LinearLayout.LayoutParams( ((gridButtonWidth-5)/5), ((gridButtonHeight-5)/5));
            // The trash button's left margin fills the row after the edit button: 199 - 66 - 39 -
            // 20 = 74 for a 199 pixel panel.
            buttonParms2.setMargins(gridButtonWidth-5 - (((gridButtonWidth-5)/3)) - ((gridButtonWidth-5)/5) - 20, 0, 0, 0);

            LinearLayout addressPanel = new LinearLayout(program.getContext());
            addressPanel.setOrientation(LinearLayout.VERTICAL);

            LinearLayout buttonPanel = new LinearLayout(program.getContext());
            buttonPanel.setOrientation(LinearLayout.HORIZONTAL);

            panel.description = new TextView(context);
            panel.description.setText(deliveryAddress.description);
            panel.description.setTextSize(deliveryAddressHeadingFontSize);
            panel.description.setTextColor(textColor);
            panel.description.setTypeface(deliveryAddressHeadingTypeface);
            panel.description.setLayoutParams(descriptionParms);
            addressPanel.addView(panel.description);

            panel.address1 = new TextView(context);
            panel.address1.setText(deliveryAddress.address1);
            panel.address1.setTextSize(deliveryAddressTextFontSize);
            panel.address1.setTextColor(textColor);
            panel.address1.setTypeface(deliveryAddressTextTypeface);
            panel.address1.setLayoutParams(cityParms);
            addressPanel.addView(panel.address1);

            panel.city = new TextView(context);
            panel.city.setText(deliveryAddress.city);
            panel.city.setTextSize(deliveryAddressTextFontSize);
            panel.city.setTextColor(textColor);
            panel.city.setTypeface(deliveryAddressTextTypeface);
            panel.city.setLayoutParams(cityParms);
            addressPanel.addView(panel.city);

            panel.address2 = new TextView(context);
            panel.address2.setText(deliveryAddress.address2);
            panel.address2.setTextSize(deliveryAddressTextFontSize);
            panel.address2.setTextColor(textColor);
            panel.address2.setTypeface(deliveryAddressTextTypeface);
            panel.address2.setLayoutParams(cityParms);
            addressPanel.addView(panel.address2);
            
            panel.addView(addressPanel, addressesParms);

            panel.editButton = new Button(program.getContext());
            panel.trashButton = new Button(program.getContext());

            if(!panel.selected)
            {
                panel.editButton.setBackground(deliveryAddressEditIcon);
                panel.trashButton.setBackground(deliveryAddressTrashIcon);
            }
            else
            {
                panel.editButton.setBackground(deliveryAddressEditIconSelected);
                panel.trashButton.setBackground(deliveryAddressTrashIconSelected);
            }
            // Edit opens the delivery form prefilled with this address, so saving keeps its id.
            panel.editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showAddEditDeliveryAddressScreen(deliveryAddress);
                }
            });
            panel.trashButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showConfirmDeleteDeliveryAddress(panel.deliveryAddress);
                }
            });
            buttonPanel.addView(panel.editButton, buttonParms);
            buttonPanel.addView(panel.trashButton, buttonParms2);
            panel.addView(buttonPanel, buttonPanelParms);

            // Mark the address already chosen for the current order
            if((program.getCurrentOrder() != null) &&(program.getCurrentOrder().deliveryAddress != null) && (panel.deliveryAddress.id == program.getCurrentOrder().deliveryAddress.id)) {
                panel.selected = true;
                setPanelColors(panel);
            }
            return panel;
        }

    }


    /**
     * Adapter over the CustomerPanel vector. The panels are both the data and the row views, so
     * getView returns the stored panel for a position and refills its text views. getItem and
     * getItemId return null and 0 for every position.
     */
    public class CustomersAdapter extends BaseAdapter 
	{
		private Context context;
		private Vector customers;

		public CustomersAdapter(Context c, Vector _customers) 
		{
			context = c;
			customers = _customers;
		}

		public int getCount() 
		{
			if(customers== null)
				return 0;
			
			return customers.size();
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
		 * Selects the customer for the order only when the view is exactly a CustomerPanel.
		 */
		public void customerSelected(View v)
		{
			if (v.getClass() == CustomerPanel.class) {
				setCustomer();
			}
		}
		
		/**
		 * Even positions take the stripe colour and odd ones the background, so rows 0 and 2 are
		 * striped. A selected row takes the selected colour instead, and when it lies in the
		 * visible range the tool strip is rebuilt.
		 */
		public void setBackgroundColor(CustomerPanel cp, int position)
		{
			int first = gridView.getFirstVisiblePosition();
			int last = gridView.getLastVisiblePosition();
			
			
			// The stripe depends on list position, not on the customer, so a row keeps its stripe
			// while scrolling.
			if ((position % 2) == 0)
				cp.setBackgroundColor(stripeColor);
			else
				cp.setBackgroundColor(background);
			if (cp.selected) {
				cp.setBackgroundColor(selectedColor);

				// Drawing a visible selected row rebuilds the buttons, so they follow the
				// selection even after the grid is redrawn.
				if ((position >= first) && (position <= last)){
					buildButtonsPanel();
				}
			}
			cp.setFocusable(false);
		}
		
		/**
		 * Selected rows use selectedTextColor for every text field; the others use the row
		 * textColor.
		 */
		public void setTextColor(TextView tv, boolean selected)
		{
			if(selected)
				tv.setTextColor(selectedTextColor);
			else
				tv.setTextColor(textColor);
		}

		/**
		 * A recycled view is returned as it is, apart from its background, when it is the panel
		 * for the same position. Otherwise the stored panel for the position is cleared and
		 * refilled, so each row view is always the panel for its own customer.
		 */
		public View getView(int position, View convertView,ViewGroup parent)
		{
			LinearLayout.LayoutParams numberParms = null;
			LinearLayout.LayoutParams nameParms = null;
			
			CustomerPanel cp = null;
			// The panel's own position, not its place on screen, decides whether a recycled view
			// can be returned without refilling.
			if (convertView != null)
            {
                cp = (CustomerPanel)convertView;			
                if(cp.position == position)
                {
                    setBackgroundColor(cp, position);
				    return cp;
                }
                else
                    cp = (CustomerPanel)customers.get(position);
            }
			else
                cp =  (CustomerPanel)customers.get(position);
	
			// All text views are removed and created again, so a refilled panel never keeps fields
			// from an earlier layout.
			cp.removeAllViews();
			setBackgroundColor(cp, position);
			

			cp.setFocusable(false);

            // Widths match the heading columns built in show: 25 and 73 percent in portrait, 12
            // and 35 percent in landscape.
            if(portrait){
				numberParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.25), LinearLayout.LayoutParams.WRAP_CONTENT);
				nameParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.73), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            else{
            	numberParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.12), LinearLayout.LayoutParams.WRAP_CONTENT);
				nameParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.35), LinearLayout.LayoutParams.WRAP_CONTENT);
			}


			cp.phone = new TextView(context);
			// With hideCustomerPhone the phone shows as a fixed row of asterisks, whatever its
			// length.
			if(!hideCustomerPhone)
				cp.phone.setText(cp.customer.phone);
			else
				cp.phone.setText("***********");
				
			setTextColor(cp.phone, cp.selected);
			cp.phone.setTextSize(fontSize);
			cp.phone.setTypeface(typeface);
			cp.phone.setGravity(Gravity.RIGHT);
			cp.addView(cp.phone, numberParms);

			cp.contact = new TextView(context);
			// A null or blank contact name shows as empty text.
			if (cp.customer.contactName != null
					&& cp.customer.contactName.trim().length() > 0)
				cp.contact.setText("" + cp.customer.contactName);
			else
				cp.contact.setText("");
			setTextColor(cp.contact, cp.selected);			
			cp.contact.setTextSize(fontSize);
			cp.contact.setTypeface(typeface);
			cp.contact.setGravity(Gravity.RIGHT);
			cp.addView(cp.contact, nameParms);
			
			// Landscape adds the company, or address1 when showAddress is set, and then the
			// customer code, in the same order as the heading labels.
			if(!portrait)
			{
				cp.name = new TextView(context);
				if (!showAddress)
					cp.name.setText(cp.customer.companyName);
				else
					cp.name.setText(cp.customer.address1);
				
				cp.name.setTextSize(fontSize);
				setTextColor(cp.name, cp.selected);
				cp.name.setTypeface(typeface);
				cp.name.setGravity(Gravity.RIGHT);
				cp.addView(cp.name, nameParms);
	
				cp.number = new TextView(context);
				cp.number.setText(cp.customer.code);
				cp.number.setTextSize(fontSize);
				setTextColor(cp.number, cp.selected);
				cp.number.setTypeface(typeface);
				cp.number.setGravity(Gravity.RIGHT);
				cp.addView(cp.number, numberParms);
			}
			
			return cp;
	}
	}
    
}
