package Mobile.Android;

import Mobile.Android.controls.DropDownGP;
import QuasaLix.Customer;
import QuasaLix.RegionalDecimalFormat;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DecimalFormat;

// Customer selection screen: the view fields, filling the customer form, reading values back
// into a Customer, and moving between the pages of the edit screen.
public class CustomerSelectorGP implements CustomerSelectionScreen {
	AccuPOSCore program =  null;
   
    LinearLayout mainView = null;
    
    LinearLayout editMain = null;
    
    LinearLayout editPage = null;
    
    LinearLayout editViewPage1 = null;
    LinearLayout editViewPage2 = null;
    LinearLayout editViewPage3 = null;

    LinearLayout editNavLeft = null;
    LinearLayout editNavRight = null;
    
    LinearLayout addEditHeadingLayout = null;
    LinearLayout deliveryHeadingLayout = null;
    
    LinearLayout positionLeftLayout = null;
    LinearLayout positionLeftCenterLayout = null;
    LinearLayout positionRightCenterLayout = null;
    LinearLayout positionRightLayout = null;
    LinearLayout positionLayout = null;
    
    LinearLayout deliveryAddressesPage = null;

    FrameLayout main = null;

    Button attachButton = null;
    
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
    
    EditText customerTypeEditText = null;
    
    TextView notesTextView = null;
    EditText notesEditText = null;
    
    TextView faxTextView = null;
    EditText faxEditText = null;

    TextView cardOnFileTextView = null;
    
    boolean currentCustomerTaxable = false;

    int viewWide = 0;
    
    int editRow = 0;
    int column = 0;

    public boolean portrait = true;
	
	boolean isAddingCustomer = false;

    Customer existingCustomer = null;

    String autoCompleteKey = "";
    
    boolean showingDeliveryAddresses = false;
    
	/**
	 * Any exception, such as one from a null input, yields false; an empty string counts as
	 * numeric.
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
	 * Fills the form from a customer and records it as the one being edited, so getCustomer writes
	 * back into that same object. A null customer leaves the form untouched.
	 */
	public void setCustomerData(Customer customer) {
		if(customer == null)
			return;
		
		existingCustomer = customer;
		
		// Two fixed decimals, e.g. a discountPercent of 0.15 shows as "15.00" and a credit limit
		// of 2500 as "2500.00".
		String format = "####0.00;";
		
		DecimalFormat numberFormat = new DecimalFormat(format);

		isAddingCustomer = false;
		
		codeEditText.setText(customer.code);
		
		companyEditText.setText(customer.companyName);

		// With an empty last name this leaves a trailing space, which getCustomer's split drops
		// again.
		nameEditText.setText(customer.first + " " + customer.last);
		
		phoneEditText.setText(customer.phone);
		
		emailEditText.setText(customer.email);

		// Which address view is filled depends on autoCompleteKey; getCustomer reads from the same
		// view by the same test.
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
		
		// A discount shows only when it has both a discount item and a positive percent; otherwise
		// the field is cleared.
		if(customer.discountItemId.isEmpty() == false && customer.discountPercent > 0){
			discountEditText.setText(numberFormat.format(customer.discountPercent * 100));
		}
		else{
			discountEditText.setText("");
		}
		
		priceLevelDropDown.setItemSelected(customer.priceLevel + "");
		
		// Kept as the taxable fallback for getCustomer when the taxable dropdown has no text.
		currentCustomerTaxable = customer.taxable;
		
		if(currentCustomerTaxable){
			taxableDropDown.setItemSelected("Yes");
		}
		else{
			taxableDropDown.setItemSelected("No");
		}
		
		// A limit of zero or less shows as blank, and a blank field reads back as 0.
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
		
		// While the delivery addresses view is showing, the form is filled but not brought to the
		// front.
		if(showingDeliveryAddresses == false){
			mainView.invalidate();
	    	
			main.setVisibility(View.VISIBLE);
	        main.bringToFront();
		}
	}
	
	/**
	 * Exactly one page sits in editMain at a time, so indexOfChild tells which page is current.
	 * The delivery addresses page follows page 3 only in landscape and only for an existing
	 * customer with delivery addresses.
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
				        // The delivery screen is built before it is made the active page.
				        buildDeliveryAddressesScreen();

						setEditPageActive(deliveryAddressesPage);
					}
				}
			}
		}
	}
	
	/**
	 * Going back from the delivery page restores the add/edit heading and the attach button. On
	 * page 1 nothing changes.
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
	 * Rebuilds the page area around newPage: editMain holds only newPage, and positionLayout holds
	 * the left arrow, a center panel and the right arrow.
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
	    	
	        // The center panel takes the width left between the two arrow columns, e.g. viewWide
	        // 600 and column 100 give 400.
	        LinearLayout.LayoutParams positionCenterParam = new LinearLayout.LayoutParams(viewWide - (column * 2), editRow);
	        positionCenterParam.gravity = Gravity.CENTER;
	        positionCenterParam.setMargins(0, 0, 0, 0);

	        LinearLayout.LayoutParams positionLeftParam = new LinearLayout.LayoutParams(column, editRow);
	        positionLeftParam.gravity = Gravity.CENTER;
	        positionLeftParam.setMargins(0, 0, 0, 0);

	        LinearLayout.LayoutParams positionRightParam = new LinearLayout.LayoutParams(column, editRow);
	        positionRightParam.gravity = Gravity.CENTER;
	        positionRightParam.setMargins(0, 0, 0, 0);
	    	
	        // Every view is detached before being added again, because Android refuses to add a
	        // view that still has a parent.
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
		        
				// The code field gets focus when getCustomerSelected() returns empty; otherwise
				// the name field does.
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
		        
				if(!portrait){
					positionLayout.addView(positionRightCenterLayout, positionCenterParam);
				}
				else{
					positionLayout.addView(positionRightLayout, positionCenterParam);
					// In portrait there is no page after page 3, so the right arrow is hidden.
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

	@Override
	public Customer getCustomer(){
		Customer customer = new Customer();
		
		if(existingCustomer != null)
			customer = existingCustomer;
		
		customer.code = codeEditText.getText().toString();
		
		customer.companyName = companyEditText.getText().toString();
		
		String fullName = nameEditText.getText().toString();
		
		// The name splits on single spaces: one word is the first name, two are first and last,
		// three add a middle name. With four or more, the words after the second are joined with
		// no spaces, e.g. "Ana Maria de la Cruz" gives last name "delaCruz".
		String[] nameArray = fullName.split(" ");
		
		if(nameArray.length > 0)
		{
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

	    // A blank price level becomes 0; any other text must parse as an int, or parseInt throws
	    // NumberFormatException.
	    if(priceLevelDropDown.getText().trim().compareToIgnoreCase("") == 0){
	    	customer.priceLevel = 0;
	    }
	    else{
	    	customer.priceLevel = Integer.parseInt(priceLevelDropDown.getText());
	    }
	    
	    if(creditLimitEditText.getText().toString().trim().compareToIgnoreCase("") == 0){
	    	customer.creditLimit = 0;
	    }
	    else{
	    	// The credit limit is read with regional decimal rules rather than Double.parseDouble.
	    	RegionalDecimalFormat regionalFormat = new RegionalDecimalFormat("#.##");

	    	customer.creditLimit = regionalFormat.convertRegionalTextToDecimal(regionalFormat, creditLimitEditText.getText().toString());
	    }

	    // The balance field on the form is never read back; an existing customer keeps its stored
	    // balance.
	    if(existingCustomer != null){
	        customer.balance = existingCustomer.balance;
	    }

	    customer.type = customerTypeEditText.getText().toString();
	    
	    customer.note = notesEditText.getText().toString();
	    
	    String taxableText = taxableDropDown.getText();
	    
	    // A non-empty taxable dropdown overrides the fallback; any text containing "Yes" means
	    // taxable.
	    if(taxableText != null && taxableText.isEmpty() == false){
		    if(taxableText.contains("Yes"))
		    	customer.taxable = true;
	    	else
	    		customer.taxable = false;
	    }
	    
	    String taxCode = taxCodeDropDown.getText();
	    
	    // A blank tax code leaves the customer's current tax code unchanged.
	    if(taxCode != null && taxCode.isEmpty() == false){
	    	customer.taxCode = taxCode;
	    }
	    
		return customer;
	}
	
	@Override
	public void setEditCustomer(Customer customer){
		if(customer == null)
			return;
		
		existingCustomer = customer;
		
		// The edit screen is shown before the form is filled; setCustomerData also clears
		// isAddingCustomer.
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
	
}
