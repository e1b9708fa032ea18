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

/**
 * Customer search and pick screen. show() rebuilds the whole view tree inside main on every call,
 * so the view fields hold only what the last show() created.
 */
public class CustomerSelectorGP implements CustomerSelectionScreen
	{
	public CustomerSelectorGP(AccuPOSCore pos)
		{
		program = pos;
		}
	
	/**
	 * One row of the result grid. It keeps the customer it shows and that customer's index in the
	 * result vector.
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
		 * Clears the fields of the CustomerFiltered object passed in to the constructor, not a
		 * copy. The vector given to setCustomers therefore sees null code, name, contact and phone
		 * after this runs.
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
	
	Hashtable parameters;
	Vector customersList = null;
	AccuPOSCore program = null;
	LinearLayout mainView = null;
	LinearLayout editMain = null;
	LinearLayout editPage = null;
	LinearLayout editViewPage1 = null;
	LinearLayout editViewPage2 = null;
	LinearLayout editViewPage3 = null;
	LinearLayout editViewPage4 = null;
	LinearLayout editNavLeft = null;
	LinearLayout editNavRight = null;
	LinearLayout addEditButtonsLayout = null;
	LinearLayout addEditHeadingLayout = null;
	LinearLayout deliveryHeadingLayout = null;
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
	GridView deliveryAddressesGridView = null;
	FrameLayout main = null;
	Button searchButton = null;
	Button attachButton = null;
	Button attachAddressButton = null;
	Button balanceButton = null;
	Button addButton = null;
	Button editButton = null;
	Button historyButton = null;
	Button selectButton = null;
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
	CustomersAdapter gridViewAdapter = null;
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int searchHeight = 40;
	float searchHeightPercent = 0;
	int row = 0;
	int editRow = 0;
	int editColumn = 0;
	int column = 0;
	int positionsWide = 0;
	int margin = 10;
	int buttonWide = 0;
	int gridButtonWidth = 125;
	int gridButtonHeight = 125;
	int headerHighPercent = 0;
	int headerHigh = 0;
	GridView gridView = null;
	public boolean portrait = true;
	public boolean forTips = false;
	int fontSize = 25;		
	int headerFontSize = 25;
	int buttonFontSize = 25;
	int deliveryAddressTextFontSize = 0;
	int deliveryAddressHeadingFontSize = 0;
	Font textFont = null;
	Font headingFont = null;
	Font editFont = null;
	Typeface typeface = null;
	Typeface deliveryAddressHeadingTypeface = null;
	Typeface deliveryAddressTextTypeface = null;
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
	EditText searchText = null;
	String previousSearch = "";
	boolean isAddingCustomer = false;
	boolean fullScreen = false;
	boolean showKeyboard = false;
	boolean isShowing = false;
	Customer existingCustomer = null;
	boolean autoSearch = false;
	boolean showKeypad = false;
	boolean hideCustomerPhone = false;
	boolean showAddress = false;
	String autoCompleteKey = "";
	String autoCompleteDebugKey = "YOUR_AUTOCOMPLETE_DEBUG_KEY";
	Timer autocompleteTimer = null;
	TimerTask autocompleteTimerTask = null;
	ArrayAdapter addressResultsAdapter = null;
	ArrayList addressEntryList = null;
	String countryCode = "";
	Drawable deliveryAddressBackground = null;
	Drawable deliveryAddressBackgroundSelected = null;
	Drawable deliveryAddressEditIcon = null;
	Drawable deliveryAddressEditIconSelected = null;
	Drawable deliveryAddressTrashIcon = null;
	Drawable deliveryAddressTrashIconSelected = null;
	Drawable deliveryAddNewDrawable = null;
	Drawable deliveryAddNewDownDrawable = null;
	boolean showingDeliveryAddresses = false;
					
	/**
	 * The soft keyboard is dismissed first, while the focused view is still attached and has a
	 * window token. releaseObjects comes later and drops the grid.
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
		// Cleared so a later single result is not matched against a stale search string.
		previousSearch = "";	
		existingCustomer = null;
		if ( main != null )
			main.setVisibility(FrameLayout.INVISIBLE);
		releaseObjects();
		// The text menu page is redrawn only for the non-graphical menu.
		if ( !program.isGraphicalMenu() )
			program.showCurrentMenuPage();
		}
	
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
	
	public void setSearch(String text)
		{
		previousSearch = text;
		}
	
	/**
	 * A null vector builds no rows and leaves customersList as it was. show() then draws the
	 * search panel if that list is null. An empty vector shows a toast but still creates an empty,
	 * non-null list, so show() draws an empty grid rather than the search panel.
	 */
	public void setCustomers(Vector customers)
		{
		if ( customers != null  )
			{
			if ( customers.size() == 0 )
				Toast.makeText(program.getContext(), program.getLiteral("No Customers Found") , Toast.LENGTH_LONG).show();
			customersList = new Vector();
			CustomerPanel c = null;
			final int count = customers.size();
			// When exactly one customer comes back and its code equals the typed search, ignoring
			// case, the customer is set directly and the grid is never shown.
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
			// With autoSearch on, a single hit goes straight to the confirmation instead of the
			// list. show() is not called on this path.
			if ( count == 1 && autoSearch )
				{
				askSetCustomerToOrder((CustomerFiltered)customers.get(0));
				return;
				}
			for ( int x = 0 ; x < count; x++ )
				{
				c = new CustomerPanel(program.getContext(), (CustomerFiltered)customers.get(x), x);
				c.setOnClickListener(new View.OnClickListener()
							  	{
							  	public void onClick(View  v) 
							  		{
							  		setCustomerSelected((CustomerPanel)v);
							  		}
							  	});
				c.setOrientation(LinearLayout.HORIZONTAL);
				// AbsListView params because the rows live inside a GridView. Each row spans the
				// full view width.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(viewWide,AbsListView.LayoutParams.WRAP_CONTENT);
				c.setLayoutParams(lp);
				c.setPadding(5, 5, 5, 5);
				customersList.add(c);
				}
			if ( searchText != null )
				{
				InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
				}
			}
		show();
		}
				
	/**
	 * An empty adapter is installed before the references are dropped, so the grid stops holding
	 * the old rows. Leaving customersList null makes the next show() draw the search panel instead
	 * of a grid.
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
	 * main and searchText must already be set before this runs; both are dereferenced without a
	 * null check.
	 */
	public void show()
		{
		if ( portrait )program.setPortrait();
		else
			program.setLandscape();
		main.removeAllViews();
		gridView = new GridView(program.getContext());
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(background);
		mainView.setBackgroundColor(background);
		gridView.setPadding(margin, 0, margin, margin);
		FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(viewWide,viewHigh);
		LP.setMargins(viewLeft,viewTop,0,0);
		LP.gravity=Gravity.TOP;
		mainView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llp3 = null;
		LinearLayout.LayoutParams llp4 = null;
		LinearLayout.LayoutParams llp9 = null;
		// Body height is a share of the view minus one and a half rows. For example, viewHigh
		// 1000, searchHeightPercent 0.8 and row 60 give 800 - 90 = 710.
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
		if ( portrait )
			{
			// Column widths are fractions of viewWide. The customer and phone columns share
			// lpHead, and the company and name columns share lpHead2.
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
		// The heading uses headerHigh when set, otherwise half a row. minus is how much taller
		// that is than half a row, and it is taken off the body below. For example, row 60 and
		// headerHigh 50 give a heading of 50 and minus 20. headerHigh 0 gives a heading of 30 and
		// minus 0.
		int test = headerHigh;
		if ( test == 0 )
			test = row/2;
		int minus = 0;
		if ( headerHigh != 0 )
			minus = test-row/2;
		llp9 = new LinearLayout.LayoutParams(viewWide, test);
		llp9.gravity=Gravity.TOP;
		mainView.addView(headingBar, llp9);
		// No result list yet, so the search panel with Browse All and Add New is built instead of
		// a grid.
		if ( customersList == null )
			{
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
			buttonBrowseAll.setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View  v) 
			  {
			  // An empty filter string is what Browse All passes.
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
			if ( !fullScreen )
				llp4 = new LinearLayout.LayoutParams(viewWide,Math.round(viewHigh * searchHeightPercent)-(int)(row*1.5)-minus);
			else
				{
				// Full screen without the keyboard lets the grid take everything but two rows,
				// since no keyboard space is reserved.
				if ( !showKeyboard )
					llp4 = new LinearLayout.LayoutParams(viewWide, viewHigh-row*2-minus);
				else
					llp4 = new LinearLayout.LayoutParams(viewWide, Math.round(viewHigh * searchHeightPercent)-(int)(row*1.5)-minus);
				}
			mainView.addView(gridView, llp4);
			// One fixed column, so each customer takes a whole row.
			gridView.setColumnWidth(125);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(1);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(2);
			gridView.setFocusable(false);
			try 
				{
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
		// Returning true consumes any touch that no child handled. Touches on empty parts of this
		// panel therefore do not reach views lying behind it in main.
		mainView.setOnTouchListener(new View.OnTouchListener()
			{
			public boolean onTouch(View arg0, MotionEvent arg1) 
				{
				return true;
				}
			}
			);	
		buildButtonsPanel();
		LinearLayout.LayoutParams buttonsPanelLP= new LinearLayout.LayoutParams(viewWide, row);
		bottomFill = new LinearLayout(program.getContext());
		bottomFill.setBackgroundColor(background);
		// The filler below the buttons is added only when not full screen. It is 60% of viewHigh
		// less half a row; for example, viewHigh 1000 and row 60 give 600 - 30 = 570.
		LinearLayout.LayoutParams bottomFillLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Math.round(viewHigh*.6)-row/2));
		mainView.addView(buttonsPanel,buttonsPanelLP);
		if ( !fullScreen )
			mainView.addView(bottomFill,bottomFillLP);
		main.addView(mainView,LP);
		main.setVisibility(View.VISIBLE);
		// Keeps this screen above any other children of main.
		main.bringToFront();
		mainView.invalidate();
		searchText.requestFocus();
		final InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is raised for the search panel, for any non-full-screen layout, or when
		// showKeyboard was requested. A full-screen result list hides it so the grid stays
		// uncovered.
		if ( customersList == null || !fullScreen || showKeyboard )
			{
			View view = program.getActivity().getCurrentFocus();
			if ( view != null )
				view.clearFocus();
			mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
			// Focusability is restored and focus re-requested here because the immediate
			// showSoftInput above can run before the new view is attached.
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
		// A single result is pre-selected so it is highlighted without a tap.
		if ( customersList != null && customersList.size() == 1 )
			setCustomerSelected((CustomerPanel)customersList.get(0));
		// showKeyboard is a one-shot request and is cleared after each show().
		showKeyboard = false;
		} // show
	
	}
