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

public class CustomerSelectorILGP implements CustomerSelectionScreen
{	
	/**
	 * One row of the customer grid. It keeps the CustomerFiltered it shows and its index in the
	 * result list, so a click can be traced back to both.
	 */
	class CustomerPanel extends LinearLayout
	{
		boolean selected = false;			
		TextView number = null;
		TextView name = null;
		TextView contact = null;
		TextView phone = null;			
		CustomerFiltered customer;
		int position;			
		
		public CustomerPanel(Context context, CustomerFiltered customer, int position) 
		{
			super(context);
			this.customer = customer;
			this.position = position;				
		}
		
		/**
		 * Clears the fields of the CustomerFiltered object itself, not a copy, so anyone else
		 * holding the same object sees null code, names and phone afterwards. Safe to call twice,
		 * because the customer reference is cleared after the first call.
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
	FrameLayout main = null;	
	
	Button searchButton = null;
	Button attachButton = null;
	Button attachAddressButton = null;
	Button balanceButton = null;
	Button addButton = null;
	Button editButton = null;
	Button historyButton = null;
	Button selectButton = null;
	
	boolean currentCustomerTaxable = false;
	Drawable taxableCheckedDrawable = null;
	Drawable taxableUnCheckedDrawable = null;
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
	float searchHeightPercent = 0.0F;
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
	Typeface bold = null;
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
	
	String previousSearch = ""; // previous search	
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
	
	Drawable deliveryAddressEditIcon = null;
	Drawable deliveryAddressEditIconSelected = null;
	Drawable deliveryAddressTrashIcon = null;
	Drawable deliveryAddressTrashIconSelected = null;
	Drawable deliveryAddNewDrawable = null;
	Drawable deliveryAddNewDownDrawable = null;	
	
	Hashtable parameters;	
	
	@Override
	public boolean isShowing() 
	{
		// False before the frame exists and after hide(), which sets it INVISIBLE.
		return main != null && main.getVisibility() == View.VISIBLE;
	}
	
    @Override
	public void setSearch(String search)
	{
	  	// Kept for the single-exact-match shortcut in setCustomers. hide() clears it.
	  	this.previousSearch = search;
	}

    @Override
	public void setCustomers(Vector customers)
	{
		// A null vector builds nothing and leaves customersList as it was, but the screen is still
		// shown. An empty vector shows a toast and then an empty grid, because customersList
		// becomes an empty vector, not null.
		if (customers!= null)
		{	
			if (customers.size() == 0)
			{
				Toast toast = Toast.makeText(program.getContext(), program.getLiteral("No Customers Found"), Toast.LENGTH_LONG);
				toast.show();
			}
			customersList= new Vector<CustomerPanel>();
			int size = customers.size();		
			// The shortcut only applies when a search was made, exactly one customer came back,
			// and its code equals the search text ignoring case. In that case the screen closes
			// without calling show(), and hide() clears previousSearch and releases the list just
			// built.
			if (size == 1 && !previousSearch.isEmpty())
			{ // if the search key is the code of only one match, go straight to order screen						
				CustomerFiltered customer = (CustomerFiltered)customers.get(0);
				
				if (customer.code.compareToIgnoreCase(previousSearch) == 0)
				{
					InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					program.setCustomerByCode(customer.code);
					hide();
					return;
				}
			}			

			for (int i = 0; i<size; i++)
			{
				CustomerPanel panel = new CustomerPanel(program.getContext(), (CustomerFiltered)customers.get(i), i);
				panel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setCustomerSelected((CustomerPanel)v);						
					}					
				});				
				panel.setOrientation(LinearLayout.HORIZONTAL);
				
				// Rows live inside a GridView, so they need AbsListView layout params, not
				// LinearLayout ones. Each row is the full panel width and as tall as its content.
				panel.setLayoutParams(new AbsListView.LayoutParams(viewWide,AbsListView.LayoutParams.WRAP_CONTENT));
				
				panel.setPadding(5, 5, 5, 5);	
				customersList.add(panel);
			}
			// With autoSearch on, a single result is offered for the order straight away. show()
			// below still runs and also marks that row as selected.
			if (size == 1 && autoSearch)
				askSetCustomerToOrder((CustomerFiltered)customers.get(0));
			
			if (searchText!=null)
			{
				InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_IMPLICIT_ONLY closes the keyboard only if it was opened implicitly, not if
				// the user opened it explicitly.
				mgr.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			
		}
						
		show();		
	}
	
	/**
	 * Creates no views. main must be assigned before show() is called.
	 */
	public CustomerSelectorILGP(AccuPOSCore program)
	{
		super();
		this.program = program;		
	}
	
   @Override
	public void hide()
  	{
	  	// The keyboard is hidden while the focused view is still attached, before the panels are
	  	// released.
	  	if (mainView!=null)
		{
			View v = mainView.findFocus();
			
			if(v != null)
			{
				InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	  	
	  	
		previousSearch = "";
		existingCustomer = null;
		
		if (main != null)
			main.setVisibility(View.INVISIBLE);
		
		releaseObjects();
		 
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
     * An empty adapter is swapped into the grid before the panels are released, so the grid no
     * longer refers to rows whose customers are about to be nulled.
     */
    public void releaseObjects()
	{				
		if (gridView!=null)
		{													
			gridViewAdapter = new CustomersAdapter(program.getContext(), new Vector<CustomerPanel>());			
			gridView.setAdapter(gridViewAdapter);	
		}        
		if (gridViewAdapter!=null)								
			gridViewAdapter.notifyDataSetChanged();		
		
		gridView = null;
        gridViewAdapter = null;
        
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
    
    @Override
	public void show()    
	{   		
		if (portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
		
		main.removeAllViews();
				
		gridView = new GridView(program.getContext());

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
        	searchParams = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5));	       	          	
        }
        else
        {
        	searchParams = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5));	       	          	
        }      

        searchParams.gravity = Gravity.TOP; 

        // The heading is half a row high unless headerHigh overrides it. addHigh is the extra
        // height taken beyond half a row, and it is subtracted from the area below so the total
        // height stays the same. For example, row=60 and headerHigh=50 give headingHigh=50 and
        // addHigh=50-30=20.
        int headingHigh = row/2;
        if (headerHigh!=0)
        	headingHigh = headerHigh;
        else
        	headingHigh = row/2;     
        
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

        // Column widths are fractions of the panel width. In portrait there are two labels at 25%
        // and 73% (98% total). In landscape there are four labels at 12%, 35%, 35% and 12% (94%
        // total), leaving room for the padding.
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
	    
	    // The Company/Address and Customer headings appear only in landscape. showAddress decides
	    // which literal the third column shows.
	    if (!portrait)
	    {	    	
			TextView coLabel = new TextView(program.getContext());	    	
			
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

	    LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide, headingHigh);
        headingParams.gravity = Gravity.TOP;                
         
        mainView.addView(headingLayout, headingParams);
                
	    if (customersList == null)
	    {                        
	        LinearLayout leftPannelLayout = new LinearLayout(program.getContext());
	            
	        if (!fullScreen)
	        {
	        	// Area height is viewHigh*searchHeightPercent minus one and a half rows minus
	        	// addHigh. For example, viewHigh=1000, percent 0.5, row=60 and addHigh=20 give
	        	// 500-90-20=390.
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
	        
	        final Button showAllButton = new Button(program.getContext());
	        final Font textButtonFont = program.getFont("NORMAL", "LARGE");
	        
			Drawable drawable = program.getGraphicImage("LARGE_SEARCH_BUTTON",viewWide/2,row * 2, program.getLiteral("Browse All Customers"));
			final Drawable browseAllDrawable = drawable;
			drawable = program.getPressedStateImage("LARGE_SEARCH_BUTTON_DOWN", drawable, true);			
	    	final Drawable browseAllDrawableDown = drawable;
	    	
	    	showAllButton.setTextColor(buttonTextColor);
	    	showAllButton.setTextSize(textButtonFont.size);
	    	showAllButton.setTypeface(textButtonFont.typeface);
	    	// A StateListDrawable uses the first state set that matches. Pressed must therefore
	    	// come before focused and enabled, or the down image would never show. The empty set
	    	// matches anything, so it is the fallback.
	    	StateListDrawable browseAll = new StateListDrawable();       						
			browseAll.addState(new int[] {android.R.attr.state_pressed}, browseAllDrawableDown);       	    		 	        
			browseAll.addState(new int[] {android.R.attr.state_focused}, browseAllDrawable);
			browseAll.addState(new int[] {android.R.attr.state_enabled}, browseAllDrawable);
			browseAll.addState(new int[] {-android.R.attr.state_checkable}, browseAllDrawableDown);
			browseAll.addState(new int[] {}, browseAllDrawableDown);       
			showAllButton.setBackgroundDrawable(browseAll);	                                    					
	    	showAllButton.setPadding(0, 0, 0, 0);        
			
			showAllButton.setOnClickListener(new View.OnClickListener()
	        {
	    	 	public void onClick(View arg0)
            	{	    	 		
					// Browse All requests customers with an empty search string.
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
	    	newButton.setOnClickListener(new View.OnClickListener()
	        {
	    	 	public void onClick(View arg0)
            	{	    	 		
	    	 		// true opens the edit screen in add mode.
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
			
	        mainView.addView(leftPannelLayout, searchParams);
	    } 
	    else	    	
		{
	        LinearLayout.LayoutParams searchParams2 = null;
	        
	        if (!fullScreen) 
	        {
	        	searchParams2 = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5)-addHigh);	       	          	
	        }
	        else
	        {
	        	// In full screen with no keyboard, the grid takes everything except two rows and
	        	// the extra heading height.
	        	if (!showKeyboard)
	        		searchParams2 = new LinearLayout.LayoutParams(viewWide, viewHigh-(row*2)-addHigh);	       	          	
	        	else
	        		searchParams2 = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh*searchHeightPercent)-(int)(row*1.5)-addHigh);	       	          	
	        }
	        
		    mainView.addView(gridView, searchParams2);	        
		    
		    gridView.setColumnWidth(125);      
			gridView.setStretchMode(GridView.NO_STRETCH);
			// A single fixed column, so each row spans the panel width set in setCustomers.
			gridView.setNumColumns(1);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(2);
			gridView.setFocusable(false);
		
	        try {        
				gridViewAdapter = new CustomersAdapter(program.getContext(), customersList);				
		        gridView.setAdapter(gridViewAdapter);
	        }
	        catch (Exception ex)
	        {
	        	ex.getMessage();
	        }	        
		}		    
	    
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
	    
		buildButtonsPanel();
		
	    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide, row);	                
    	    	    
		bottomFill = new LinearLayout(program.getContext());
		bottomFill.setBackgroundColor(background);
		
		// Filler height is 60% of the panel height minus half a row. It is only added when not in
		// full screen.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((int)Math.round(viewHigh*0.6))-(row/2));	                
		
	    mainView.addView(buttonsPanel, buttonParams);
	    
	    if (!fullScreen)
	    {
	    	mainView.addView(bottomFill, params3);
	    }
			    
	    main.addView(mainView, params);	    	    
	    main.setVisibility(View.VISIBLE);
	    main.bringToFront();
	    mainView.invalidate(); 
	    
	    final InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With results showing in full screen and the keyboard not requested, the keyboard is
		// hidden. In every other case it is requested now and again after 500 ms. By then the new
		// views are attached, and focus is cleared and re-requested so the field actually gets it.
		if (customersList != null && fullScreen && !showKeyboard)
	    	mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	    else
	    {
	    	mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);	
	    	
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
	    
		// A single result is highlighted without a click.
		if (customersList!= null && customersList.size() == 1)
			setCustomerSelected((CustomerPanel)customersList.get(0));
	    // showKeyboard is one-shot. It affects only the show() call that follows it being set.
	    showKeyboard = false;
    }
    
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
    
    
    Drawable deliveryAddressBackground = null;
    Drawable deliveryAddressBackgroundSelected = null;
    
    GridView deliveryAddressesGridView = null;
    
    boolean showingDeliveryAddresses = false;
    
}
