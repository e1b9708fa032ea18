package Mobile.Android;
import QuasaLix.CustomerFiltered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Vector;

public class CustomerSelectorGP implements CustomerSelectionScreen{

	Vector customersList = null;
	AccuPOSCore program = null;
	LinearLayout mainView = null;
	LinearLayout buttonsPanel = null;
	LinearLayout toolPanel = null;
	Button searchButton = null;
	Button balanceButton = null;
	Button addButton = null;
	Button editButton = null;
	Button historyButton = null;
	Button selectButton = null;
	CustomersAdapter gridViewAdapter = null;
	int row = 0;
	int margin = 10;
	int buttonWide = 0;
	GridView gridView = null;
	public boolean portrait = true;
	int buttonFontSize = 25;
	Typeface typeface = null;
	int background = Color.parseColor("#2b2b2b");
	int buttonTextColor = -1;
	int searchButtonTextColor = -1;
	EditText searchText = null;
	String previousSearch = "";
	boolean fullScreen = false;
	boolean showKeyboard = false;
	boolean autoSearch = false;
	boolean showKeypad = false;

    /**
     * One grid entry: the customer it shows, its position and whether it is the current selection.
     * Selection is read by scanning customersList for the first panel with selected set.
     */
    class CustomerPanel extends LinearLayout{
		CustomerFiltered customer;
		boolean selected = false;
		int  position;
		TextView number = null, name = null, contact = null, phone = null;
		public CustomerPanel(Context c, CustomerFiltered customer, int position){
			super(c);
			this.customer = customer;
			this.position = position;
		}
		/**
		 * Nulls the fields of the CustomerFiltered object itself, not just this panel's reference.
		 * Any other holder of the same object sees the cleared values.
		 */
		public void release(){
			if (customer != null){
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
     * Keeps the password input type, which only sets up a numeric keypad, while returning the text
     * unchanged so the digits stay visible.
     */
    private class NumericKeyBoardTransformationMethod extends
        PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }
    }
	
	/**
	 * Rebuilds the toolbar from scratch on every call: old children are removed and a new search
	 * field and new buttons are created. toolPanel, buttonsPanel and mainView must be set, because
	 * the adds below do not null-check them. Any exception goes to raiseException.
	 */
	void buildButtonsPanel(){
        try{
		    
		    if (toolPanel != null)	        	
		        	toolPanel.removeAllViews();		    	    
		    if (buttonsPanel != null)		    		
		        buttonsPanel.removeAllViews();
		    

		    LinearLayout.LayoutParams buttonParams  = new LinearLayout.LayoutParams(buttonWide, row);
		    buttonParams.gravity  = Gravity.CENTER;
		    buttonParams.setMargins(0, 0, 0, 0);		 
		    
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
		    
		    // searchField keeps the EditText created here, even if setEditTextCursor below returns
		    // another object. The search button reads its text from this one, and the touch and
		    // text listeners are attached to it.
		    final EditText searchField = searchText = new EditText(program.getContext());
		    LinearLayout.LayoutParams searchTextParams ;

            if (program.isGraphicalMenu())
            {	    	

			    // Integer math: with buttonWide 100 this is (50 * 9) + 20 = 470 pixels. The
			    // background image is requested at the same size.
			    searchTextParams  = new LinearLayout.LayoutParams(((buttonWide/2) * 9) + (buttonWide/5), row);
	            Drawable searchTextImage  =  program.getGraphicImage("CUSTOMER_SEARCH_FIELD", ((buttonWide/2) * 9) + (buttonWide/5), row, "");
			    searchTextParams.gravity  = Gravity.CENTER;
			    // Negative side margins let the field overlap its neighbours. With buttonWide 100
			    // these are -14 on the left and -16 on the right.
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
						// The bound reduces to the view's height plus buttonWide/10, measured from
						// the field's left edge. For example, a height of 60 and buttonWide of 100
						// give 60 + 10 = 70, so an ACTION_UP at x >= 70 clears the search.
						if (event.getX() >= right) 							{
							 // Clearing the text fires afterTextChanged. An empty string is below
							 // both auto-search thresholds, so no load starts. With customersList
							 // null afterwards, the selection lookups return early.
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
				            // Auto-search waits for 5 characters, or 10 when the numeric keypad is
				            // used. previousSearch changes only when a search is actually started.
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
            else
            {
	

			    // Narrower field for the non-graphical layout: with buttonWide 100 this is 300 +
			    // 20 = 320 pixels.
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
						// Same bound as in the graphical branch: height + buttonWide/10. For
						// example, 60 + 100/10 = 70.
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
            
		    // Listeners set after this line go on whatever setEditTextCursor returns.
		    searchText = program.setEditTextCursor(searchText);
		    searchText.setOnKeyListener(new View.OnKeyListener() {

	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                // Enter is consumed on both key down and key up, but only ACTION_DOWN clicks
	                // search, so one key press starts one search. Other keys return false and pass
	                // through.
	                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                            searchButton.performClick();                               
	                    }
	                    return true;
	                }
	                return false;
	            }
	        });
		    searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		        public void onFocusChange(View v, boolean hasFocus) {
		            if (hasFocus) {
		            	// Focus opens the soft keyboard for the search field.
		            	InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		            	imm.showSoftInput(searchText, 0);
		            }
		        }
		    });

		    // The left inset keeps text off the field's left edge. With buttonWide 100 and margin
		    // 10 it is 20 + 10 = 30 pixels.
		    searchText.setPadding(((buttonWide / 5) + margin), 0, 0, 0);		    
		    	
		    searchButton = new Button (program.getContext());
		    searchButton.setTextColor(searchButtonTextColor);
		    searchButton.setTextSize(buttonFontSize);
		    searchButton.setTypeface(typeface);
		    searchButton.setId(7002);
            // A state list uses the first entry whose states all match. Pressed therefore wins
            // over focused and enabled. An enabled, unpressed button shows the normal image, and a
            // disabled one falls through to the later entries, which use the pressed image.
            StateListDrawable sd1 = new StateListDrawable();
            sd1.addState(new int[]{android.R.attr.state_pressed}, searchButtonImagedn);
            sd1.addState(new int[]{android.R.attr.state_focused}, searchButtonImage);
            sd1.addState(new int[]{android.R.attr.state_enabled}, searchButtonImage);
            sd1.addState(new int[]{-android.R.attr.state_checkable}, searchButtonImagedn);
            sd1.addState(new int[]{}, searchButtonImagedn);
            searchButton.setBackgroundDrawable(sd1);  
		    
		    searchButton.setPadding(0, 0, 0, 0);
		     
		    searchButton.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	String text1 = searchField.getText().toString();
		            previousSearch = text1;
		            // The keyboard is only hidden on search in full-screen mode.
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
		    // Stays disabled until a customer is selected; it is enabled when the toolbar is
		    // rebuilt with a selection.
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
		    // Add stays disabled unless this access check passes.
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
		     
		    editButton.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	String text1 = getCustomerSelected();
		        	showEditCustomerScreen(false);
		        	program.getCustomerForEdit(text1);
		        }
		    });

		    // History is only created in landscape with the non-graphical menu.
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
		    
		    // The toolbar depends on the selection. With no customer selected it shows search and
		    // add; with one selected it shows select and edit and enables balance and history.
		    if (getCustomerSelected().isEmpty())
		    {
        		    toolPanel.addView(searchButton, buttonParams);		    
        		    toolPanel.addView(addButton, buttonParams);
		    }
		    else
		    {
		        balanceButton.setEnabled(true);
		        if (historyButton != null)
    		        historyButton.setEnabled(true);
		    	toolPanel.addView(selectButton, buttonParams);
		    	toolPanel.addView(editButton, buttonParams);
		    }
		    if (historyButton != null)
		    	toolPanel.addView(historyButton, buttonParams);
		    
		    toolPanel.addView(balanceButton, buttonParams);
		    
		    buttonsPanel.addView(toolPanel, panelParams);
            buttonsPanel.setBackgroundColor(background);
		    buttonsPanel.invalidate();
		    mainView.invalidate();
        }catch(Exception ex){
        	program.raiseException(ex);
        }
	}

	
	/**
	 * Marks exactly the given panel as selected, compared by identity, and clears all others;
	 * passing null clears every selection. customersList must not be null here.
	 */
	void setCustomerSelected(CustomerPanel customerPanel){
		// Resetting the adapter below can move the grid, so the first visible row is saved here
		// and restored afterwards.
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
        // Rebuilt because which buttons appear depends on the new selection.
        buildButtonsPanel();
	}
	/**
	 * Returns the code of the first selected panel. It returns "" when the list is null or nothing
	 * is selected, and can return null if that panel's customer code is null.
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
	 * Does nothing without a selection. The keyboard is hidden before the customer is applied and
	 * the screen is hidden.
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
	 * Requests the loyalty balance for the first selected customer; it is a no-op when nothing is
	 * selected.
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
	 * After opening history for the selected customer, the list is dropped. Later selection
	 * lookups then return early until a new list is set.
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
	 * Asks for confirmation before assigning the customer. The arguments are positional: "No" is
	 * paired with cancel, which only dismisses, and "Yes" with edit, which sets the customer by
	 * code and then dismisses.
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
}
