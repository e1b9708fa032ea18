package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ComoScanScreenBase;
import Mobile.Android.ComoSelectGiftsScreenBase;
import Mobile.Android.CustomerHistoryScreenBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Utility;
import QuasaLix.ComoBenefit;
import QuasaLix.ComoExtendedDiscount;
import QuasaLix.Customer;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Tax;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;


public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

	/** Connection used for requests to the central server */
	POSSocketConnector serverConnector = null;
	
    User currentUser = null;

    /** Current order being edited or viewed */
    public Order currentOrder = null;

    /** Current line item being displayed on the main screen */
    LineItem currentLine = null;


    // Screens used by the Application

    /** Instance of the customer lookup, history and edit screen */
	CustomerHistoryScreenBase customerHistoryScreen = null;
	
	/** Instance of the Como Scan Screen */
	ComoScanScreenBase comoScanScreen = null;
	
	/** Instance of the Como Select Gifts Screen */
	ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
	
	/** Whether the order has changed and the display should be updated */
	boolean orderChanges = false;
	
	/** instance of the receipt printer class */
	OrderPrinterBase orderPrinter = null;

	/** Current Shift */
	String currentShift = null;
	
	/** the tender type being added with the Como Get Benefits call */
	String sessionTenderType = "";
	
	/** Flag to indicate that Pay With budget redeemed successfully */
	boolean comoPayWithBudgetRedeemed = false;	

	/** Checks whether the input Como Benefit was already added to the Current Order 
	 * @param comoBenefitCode Code of the Como Benefit to check redemptions for
	 * @return true if there are already lines linked to this Como Benefit
	 */
	public boolean checkBenefitRedeemed (String comoBenefitCode)
	{	
		// An empty or null code, or an order without lines, is never reported as redeemed.
		if (currentOrder != null && currentOrder.lineItems != null && currentOrder.lineItems.size() > 0
				&& comoBenefitCode != null && !comoBenefitCode.isEmpty())
		{
			LineItem currentItem;

			int size = currentOrder.lineItems.size();
			for (int i = 0; i < size; i++)
			{
				currentItem = (LineItem)currentOrder.lineItems.get(i);

				// The match on the "ComoBenefit" tag is case-sensitive, but the item code is
				// matched ignoring case. addComoBenefit sets this tag.
				if (currentItem.priceChangedBy != null && !currentItem.priceChangedBy.trim().isEmpty()
					&& currentItem.priceChangedBy.compareTo("ComoBenefit") == 0
					&& currentItem.itemId.compareToIgnoreCase(comoBenefitCode) == 0)
					return true;
			}
		}

		return false;
	}
	
	/** Gets the Como Benefits for the Current Order */
	@Override
	public void getComoBenefits() 
	{
		// verify that there is a current order defined
		if (currentOrder == null || currentOrder.customer == null
				|| !currentOrder.customer.isComoCustomer)
			return;
		
		// Verify that the current order is linked to a customer
		if (currentOrder.customer.phone == null || currentOrder.customer.phone.trim().isEmpty())
			return;
		
		String response = "";
		try {
			response = serverConnector.getComoCustomerBenefits(currentOrder);
			log ("Como GetBenefits Response - Customer " + currentOrder.customer.code + " Response: " + response);
		} catch (InterruptedException e) {			
			// An interrupted call becomes an error status, so it reaches the error dialog instead
			// of the empty-response return.
			response = "<Status>Error Retrieving Como Customer</Status>";	
		}
		
		// If the response was received process it, otherwise display an error
		if (response == null || response.isEmpty())
			return;
		
		// Get the result of the call
		String status = Utility.getElement("Status", response);
		
		if (!status.contains("OK"))
		{
			// If the error is that the customer was not found, then clear the Como flag on the customer
			// otherwise alert the user that an error occurred retrieving the customer
			if (status.contains("One or more customers not found"))
			{
				// Clearing the flag and saving the customer makes later calls return at the Como
				// customer check.
				if (currentOrder.customer.isComoCustomer)
				{
					currentOrder.customer.isComoCustomer = false;
					updateCustomer (currentOrder.customer, false);
				}
				
				// if a tender type is being added, finish adding the benefits
				if (!sessionTenderType.isEmpty())
					finishedAddingComoBenefits();
			}
			else
				showMessageDialog (getLiteral("Como Processing Error"), status, getLiteral("OK"), 15, 20);
		}
		
		// otherwise process the details of the call
		else if (status.equalsIgnoreCase("OK"))
		{
			// Get the list of available Benefits
			String details = Utility.getElement("ComoBenefits", response);
			
			// Get the list of benefit lines
            Vector <String>benefitsXML = Utility.getElementList ("ComoBenefit", details);
            Vector <ComoBenefit>benefits = new Vector<ComoBenefit>();

	        if (benefitsXML != null && benefitsXML.size() > 0)
	        {
	            int items = benefitsXML.size();

	            for (int i = 0; i < items; i++)
	            {
	            	String bXml = (String)benefitsXML.get(i);
	            	ComoBenefit b = new ComoBenefit (bXml);
	            	// Benefits without a code keep the description they were parsed with and are
	            	// still added to the list.
	            	if (b.code != null && !b.code.isEmpty())
	            	{
	            		Item benefitItem = findItemByCode (b.code);
	            		if (benefitItem != null)
	            		{
	            			// The alternate description is preferred when the item defines one.
	            			if (benefitItem.alternateDescription != null && !benefitItem.alternateDescription.isEmpty())	            			
	            				b.description = benefitItem.alternateDescription;
	            			else
	            				b.description = benefitItem.description;	            			
	            		}
	            		else
	            			b.description = getLiteral("Item Not Found");            			
	            	}
	            	
	            	benefits.add(b);
	            }
	        }
	        
	        // if benefits was found, pass them to the screen for the selectGifts screen
	        if (benefits.size() > 0 && comoSelectGiftsScreen != null)
	        {
	        	log ("Setting Como GetBenefits to Select Gifts Screen");
	        	// The gifts screen takes over when benefits exist. Otherwise a pending tender
	        	// session is finished here.
	        	comoSelectGiftsScreen.setBenefits(benefits);
	        }
	        else if (!sessionTenderType.isEmpty())
	        	finishedAddingComoBenefits();
		}
	}
	
	/** Shows and initializes the Como Scan Screen for the application */
	@Override
	public void showComoScanScreen()
	{
		if (comoScanScreen != null)
		{
			// make sure there is an order defined
			if (currentOrder == null)
				startNewOrder();
			
			comoScanScreen.showScanScreen();
		}
	}
	
	/** Registers the input customer record with Como
	 * @param cust Customer instance to register with Como */
	public void registerComoMember (Customer cust)
	{
		// validate that the customer has a phone number defined
		if (cust.phone == null || cust.phone.trim().isEmpty())
		{
			showMessageDialog (getLiteral("Error Registering Como Customer"), 
					getLiteral("Customer must have a phone number defined before registering with Como"), 
					getLiteral("OK"), 15, 20);
			
			return;
		}

		String response = "";
		try {
			response = serverConnector.autoRegisterComoMember (cust.phone);
		} catch (InterruptedException e) {			
			response = "<Status>Error Processing Como Auto Register Customer</Status>";
		}
		
		// If the response was received process it, otherwise display an error
		if (response == null || response.isEmpty())
			return;
		
		// Get the result of the call
		String status = Utility.getElement("Status", response);
		
		if (status.equalsIgnoreCase("OK"))
		{
			cust.isComoCustomer = true;
			updateCustomer(cust, false);
			
			showMessageDialog (getLiteral("Customer Successfully Registered with Como"), status, 
					getLiteral("OK"), 15, 20);
		}
		else
			showMessageDialog (getLiteral("Error Registering Customer with Como"), status, 
					getLiteral("OK"), 15, 20);
	}
	
	/** Redeems the remaining budget on the customer record and adds discount line items for the redeemed amounts
	 * @param tenderType Tender Type record in the applicaiton
	 * @param total Total amount to charge to the order
	 */
	@Override
	public void processPayWithComoBudget(TenderCode tenderType, double total)
	{
		// validate that the order and customer have been defined
		if (currentOrder == null || currentOrder.customer == null || !currentOrder.customer.isComoCustomer)
		{
			// alert the user when the customer has no phone number to find it with Como
			if (currentOrder.customer == null || currentOrder.customer.phone == null ||
					currentOrder.customer.phone.isEmpty())
				showMessageDialog (getLiteral("Como Customer Not Found"), 
						getLiteral("Customer is not registered with Como"), 
						getLiteral("OK"), 15, 20);
			
			return;
		}
		
		// Send the request to the server for redemption
		sendComoPayWithBudget (currentOrder, "", tenderType, total);
	}
	
	/** Redeems the remaining budget on the customer record and adds discount line items for the redeemed amounts
	 * @param order Order to process a Como Redemption for
	 * @param tenderType Tender Type record in the applicaiton
	 * @param total Total amount to charge to the order
	 */
	@Override
	public void sendComoPayWithBudget(Order order, String comoRedemptionCode, TenderCode tenderType, double total)
	{
		String response = "";
		try {
			response = serverConnector.processPayWithComoBudget (order, comoRedemptionCode, total);
		} catch (InterruptedException e) {			
			response = "<Status>Error Processing Como Pay With Budget</Status>";
		}
		
		// If the response was received process it, otherwise display an error
		if (response == null || response.isEmpty())
			return;
		
		// Get the result of the call
		String status = Utility.getElement("Status", response);
		
		// Error code 7005 is checked before the status, so a redemption needing verification opens
		// the verification screen instead of the error dialog.
		if (Utility.getElement("ErrorCode", response).compareToIgnoreCase("7005") == 0)
		{
			if (comoScanScreen != null)
				comoScanScreen.showVerificationScreen(tenderType, total);
		}		
		else if (!status.contains("OK"))
			showMessageDialog (getLiteral("Como Processing Error"), status, getLiteral("OK"), 15, 20);
		
		// otherwise process the details of the call
		else if (status.equalsIgnoreCase("OK"))
		{
			// Get the amount that the order was charged
			Double actualCharge = Utility.getDoubleElement("ActualCharge", response);

			// Get the transaction id for the call
			String transactionId = Utility.getElement("PaymentId", response);
			
			// Get the resulting order record details
			String orderInfo = Utility.getElement("Order", response);

			// if a charge was made, convert it and alert the user when it was only a partial payment
			if (actualCharge < -0.0001 || actualCharge > 0.0001)
			{
				// convert the amount to dollars
				actualCharge = actualCharge / 100;
				actualCharge = actualCharge * -1;
				
				// A charge below the requested total is reported as partial, but the redeemed
				// amount is still added as discount lines.
				if (actualCharge < total)
					showMessageDialog (getLiteral("Not Enough Available Budget"), 
							getLiteral("There was insufficient budget to pay for this order. A Parital payment was applied."), 
							getLiteral("OK"), 15, 20);
			}
			
			// Add the redemption to the order as a discount line item
			addComoPayWithBudgetDiscount(actualCharge, transactionId);
		}
	}
	
	/** Adds the input amount as a line item discount in the current order
	 * @param total Remaining budget amount to allocate and redeem
	 * @param transactionId Como payment id stored on the discount lines
	 * */
	public void addComoPayWithBudgetDiscount (double total, String transactionId)
	{
		// Get the amount for each tax code in the current order
		Hashtable <String, Double>orderTaxes = new Hashtable <String, Double>();

		// Get the Sum of each tax code amount
		int orderLines = currentOrder.lineItems.size();
		String currCode = "Tax";
		for (int j = 0; j < orderLines; j++)
		{
			LineItem currLine = (LineItem)currentOrder.lineItems.get(j);
			
			currCode = currLine.taxCode;
			// Lines without a tax code are grouped under "Tax" or "Non" by their taxable flag.
			if (currCode == null || currCode.isEmpty())
			{
				if (currLine.taxable)
					currCode = "Tax";
				else
					currCode = "Non";
			}
			
			double taxAmount = 0.0;
			try {
				// The first line of a tax code finds no entry. Unboxing the null throws, the catch
				// swallows it, and the sum starts from 0.0.
				taxAmount = orderTaxes.get(currCode);
			} catch (Exception e) { }

			// A positive VAT gross amount is used in place of the line total. The void of a
			// discount line uses the same rule.
			taxAmount += (currLine.vatGross > 0.0) ? currLine.vatGross : currLine.total;

			orderTaxes.put (currCode, taxAmount);
		}
		
		// Calculate a percentage to remove from each tax amount
		double percentRemove = (total / currentOrder.total);
		
		// Add each tax amount separately as a discount of the original tax total * percent
		Iterator <Map.Entry <String, Double>>taxDescIt = orderTaxes.entrySet().iterator();
		Map.Entry <String, Double>taxDescEntry = null;
        String taxCodeCheck = "";
		
        Hashtable <String, String>vatDescs = getVatDescriptions();
        double totalApplied = 0; // value used to track whether the total applied was greater than or less than the input total
        
        while (taxDescIt.hasNext())
        {
        	taxDescEntry = taxDescIt.next();
        	
        	taxCodeCheck = (String)taxDescEntry.getKey();
        	double taxAmount = (double)taxDescEntry.getValue();
        	
            String taxCodeDesc = (String) vatDescs.get(taxCodeCheck);
            
            if (taxCodeDesc == null || taxCodeDesc.isEmpty())
            {
            	if (taxCodeCheck.compareToIgnoreCase("Tax") == 0)
            		taxCodeDesc = getLiteral("Taxable");
            	else if (taxCodeCheck.compareToIgnoreCase("Non") == 0)
            		taxCodeDesc = getLiteral("Non-Taxable");
            }
            
            // Get the discount item record, stop with an error if it is not defined
            Item discItem = findItemByCode("COMODISC");
            // When the discount item is missing, the method returns without calling orderChanged.
            if (discItem == null)
            {
    			showMessageDialog (getLiteral("Como Processing Error"), getLiteral("Como Discount Item not defined"), 
    					getLiteral("OK"), 15, 20);
    			
    			return;
            }
            
            // calculate the date used for the line
            Date today = new java.util.Date();
            long currentTime = today.getTime();

            // create the line item
            LineItem newLine = new LineItem ();
            newLine.created = currentTime;
            newLine.id = currentOrder.nextLineNumber;
            newLine.displayOnRemote = false;
            newLine.itemId = discItem.code;
            newLine.itemDescription = discItem.description;
            newLine.altDescription = discItem.description;
            newLine.changedDescription = true;
            // The "COMOBUDGET" tag keeps these lines out of removeComoBenefits, which only
            // restores "ComoDiscount" lines.
            newLine.priceChangedBy = "COMOBUDGET";
            newLine.noDiscount = false;

            // the discount line is not taxable and keeps the tax code of its group
            newLine.tax = new Tax ();
            newLine.tax.taxable = false;
            newLine.taxCode = taxCodeCheck;
            newLine.taxable = newLine.tax.taxable;
            newLine.isAppetizer = false;

            // currentUser must be set before a budget redemption is applied.
            newLine.userId = currentUser.id;
            newLine.sort = 0;
            newLine.quantity = 1;

            newLine.itemType = "Discount";

            // The Como payment id is stored here, and removeComoBudgetPayments matches lines on
            // this exact value.
            newLine.comoRedemptionCode = transactionId;
            
            // Calculate the price for the line based upon the percentage of the tax type compared to the order total
            // and the discount amount allocated to it
            newLine.price = (double)taxAmount * percentRemove;
            newLine.originalPrice = 0.0;
            newLine.list = 0.0;
            
            // Every group but the last adds its price to the running sum. The last group takes the
            // leftover so the lines add up to exactly the input total. Hashtable iteration order
            // is not fixed, so any group may be the one adjusted.
            if (taxDescIt.hasNext())
            	totalApplied += newLine.price;    
            // if this is the last time through the loop, check that the total amount matches
            else if ((newLine.price + totalApplied) != total)
            {
            	// add the difference to the price so the lines add up to the total
            	double diff = 0.0;
            		diff = total - (newLine.price + totalApplied); 

            	newLine.price = newLine.price + diff;
            }
            		
            // * -1 times the price to adjust the amount to a negative
            newLine.price = newLine.price * -1;
            newLine.total = newLine.quantity * newLine.price; 

            // add the line to the order
            currentOrder.lineItems.add(newLine);
            
            orderChanges = true;
            comoPayWithBudgetRedeemed = true;
        }
		
		// Call method to refresh display
		orderChanged();
	}

	/** Voids the input Como Tender Line from the Order and calls Como to remove the redemption
	 */
	public void processPayWithComoBudgetVoid(Tender comoTender, String comoRedemptionCode)
	{
		// validate that the order and customer are found and that the Como screen is available
		if (currentOrder == null || currentOrder.customer == null
				|| this.comoScanScreen == null)
			return;
		
		DecimalFormat df = new DecimalFormat("#####0.00"); 
		char decSeparator = df.getDecimalFormatSymbols().getDecimalSeparator();
		char groupingSeparator = df.getDecimalFormatSymbols().getGroupingSeparator();

		String temp = df.format(comoTender.amount);
		temp = temp.replace(Character.toString(decSeparator), "");
		temp = temp.replace(Character.toString(groupingSeparator), "");

		double formattedAmount = 0.0;
		try {
			formattedAmount = Double.parseDouble(temp);
		} catch (Exception ex) { }
		
		// The void is sent only when the tender's response data holds a Como payment id.
		String paymentId = Utility.getElement("ComoPaymentId", comoTender.responseData);
		if (!paymentId.isEmpty())
			sendComoPayWithBudgetVoid (comoTender, paymentId, comoRedemptionCode);
	}

	/** Voids the input Como Tender Line from the Order and calls Como to remove the redemption
	 */
	@Override
	public void sendComoPayWithBudgetVoid(Tender comoTender, String comoPaymentId, String comoRedemptionCode)
	{
		String response = "";
		try {
			// The full order XML is sent so the server can return the updated order.
			response = serverConnector.processPayWithComoBudgetVoid (comoPaymentId, comoRedemptionCode, comoTender.amount,
					currentUser.id, currentShift, currentOrder.toXml(), comoTender.code);
		} catch (InterruptedException e) {			
			response = "<Status>Error Processing Como Pay With Budget Void</Status>";
		}
		
		// If the response was received process it, otherwise display an error
		if (response == null || response.isEmpty())
			return;
		
		// Get the result of the call
		String status = Utility.getElement("Status", response);
		
		String errorCode = Utility.getElement("ErrorCode", response);
		String errorMessage = Utility.getElement("ErrorMessage", response);

		// if the error indicates a verification is required
		if (errorCode.compareToIgnoreCase("7005") == 0)
		{
			if (this.comoScanScreen != null)
				comoScanScreen.showVerificationScreen(comoTender, comoPaymentId, true);
		}
		else if (status.contains("OK"))
		{
			String orderInfo = Utility.getElement("Order", response);
			
			// Set the voided tender line to a Void Status
			
			currentOrder = new Order (orderInfo, true);

			if (currentOrder.tenderings != null)
			{
				int tenderLines = currentOrder.tenderings.size();
				for (int i = 0; i < tenderLines; i++)
				{
					Tender currTender = (Tender)currentOrder.tenderings.get(i);
					// The voided tender is found again in the reloaded order by id and marked void
					// there.
					if (currTender.id == comoTender.id)
						currTender.status = "V";
				}
			}	
			
			orderChanged();			
		}
		else
			showMessageDialog (getLiteral("Como Processing Error"), errorMessage, getLiteral("OK"), 15, 20);
	}

	/** Voids the input Como discount line from the Order and calls Como to remove the redemption
	 */
	@Override
	public void sendComoPayWithBudgetVoid(LineItem comoTender, String comoPaymentId, String comoRedemptionCode)
	{
		String response = "";
		try {
			double amount = (comoTender.vatGross > 0) ? comoTender.vatGross : comoTender.total;
			response = serverConnector.processPayWithComoBudgetVoid (comoPaymentId, comoRedemptionCode, amount,
					currentUser.id, currentShift, currentOrder.toXml(), "");
		} catch (InterruptedException e) {			
			response = "<Status>Error Processing Como Pay With Budget Void</Status>";
		}
		
		// If the response was received process it, otherwise display an error
		if (response == null || response.isEmpty())
			return;
		
		// Get the result of the call
		String status = Utility.getElement("Status", response);
		
		String errorCode = Utility.getElement("ErrorCode", response);
		String errorMessage = Utility.getElement("ErrorMessage", response);

		// if the error indicates a verification is required
		if (errorCode.compareToIgnoreCase("7005") == 0)
		{
			if (this.comoScanScreen != null)
				comoScanScreen.showVerificationScreen(comoTender, comoPaymentId, true);
		}
		else if (status.contains("OK"))
		{
			String orderInfo = Utility.getElement("Order", response);
			
			// Reload the order and remove the budget payment lines of the voided item
			
			currentOrder = new Order (orderInfo, true);

			if (currentOrder.lineItems != null)
			{
				int orderLines = currentOrder.lineItems.size();
				for (int i = 0; i < orderLines; i++)
				{
					LineItem currLine = (LineItem)currentOrder.lineItems.get(i);
					// Every line with the voided line's item code has its budget payment lines
					// removed, using that line's own redemption code.
					if (currLine.itemId.compareToIgnoreCase(comoTender.itemId) == 0)
						removeComoBudgetPayments(currLine.comoRedemptionCode);
				}
			}	
			
			orderChanged();			
		}
		else
			showMessageDialog (getLiteral("Como Processing Error"), errorMessage, getLiteral("OK"), 15, 20);
	}

	/** Add a comp line to the order for the input como benefit
	 * @param comoBenefit Como Benefit to apply to the current order
	 */
	@Override
	public void addComoBenefit (ComoBenefit comoBenefit)
	{
		log ("Adding Como Benefit to order " + 
				( (currentOrder != null && currentOrder.orderNumber > 0) ? (currentOrder.orderNumber + "") : "" )
				+ " " + comoBenefit.toXml());
		
		if (comoBenefit == null)
			return;
		
		// set the item on the register when the benefit is already linked to a line on the order
		if (comoBenefit.code != null && !comoBenefit.code.isEmpty() && checkBenefitRedeemed (comoBenefit.code))
		{
			// set the item on the register and update the price
			int result = setItem (comoBenefit.code);
			// setItem returns 0 on success. Any other value is reported as the item not being
			// found.
			if (result != 0)
				showMessageDialog (getLiteral("Error Redeeming Como Benefit"), getLiteral("Item Not Found"), getLiteral("OK"), 15, 20);	
			else
			{
				if (currentLine != null &&
						currentLine.itemId.compareToIgnoreCase(comoBenefit.code) == 0)
				{
					currentLine.priceChangedBy = "ComoBenefit";
					updateCurrentOrderLineItem(currentLine);
				}
			}
		}
		
		// If this is a Como Discount without extended discounts
		else if (comoBenefit.extendedDiscounts == null || comoBenefit.extendedDiscounts.size() <= 0)
		{
			if (comoBenefit.discountAmount != 0 &&
					!comoBenefit.description.isEmpty())
			{
				// Get the discount value in dollars and calculate a proportioned discount
				double discountValue = comoBenefit.discountAmount * -.01;
				
				// Get the total value of the order
				double total = 0.0;
				int items = currentOrder.lineItems.size();
				for (int i = 0; i < items; i++)
				{
					LineItem currLine = (LineItem) currentOrder.lineItems.get(i);
					
					// Lines already changed by a Como discount count at their original price, so a
					// second benefit is proportioned against the undiscounted total.
					double currPrice = currLine.price;
					if (currLine.priceChangedBy != null && 
							currLine.priceChangedBy.contains("ComoDiscount"))
						currPrice = currLine.originalPrice;
					
					total += currPrice;
				}
				
				// Calculate a proportion between the discount and the total amount 
				float proportion = (float)discountValue / (float)total;
				
				double proportionOrderTotal = 0;
				
				// Walk through each item line and apply the proportion  
				for (int i = 0; i < items; i++)
				{
					LineItem currLine = (LineItem) currentOrder.lineItems.get(i);
					
					// if the line doesn't allow discounting or is Voided, go on
					if (currLine.noDiscount || currLine.isBundle || currLine.status.contains("V") ||
							currLine.price < 0.0001)
					{
						proportionOrderTotal += currLine.price - (currLine.price * proportion);
						continue;
					}
					
					if (currLine.originalPrice != currLine.price &&
							currLine.priceChangedBy.compareTo("ComoDiscount") == 0)
						proportionOrderTotal += currLine.price - (currLine.price * proportion);
					else
					{
						// The price is reset to the original before the proportion is applied, so
						// applying a benefit again does not compound on the discounted price.
						currLine.price = currLine.originalPrice;
						
						// Apply the discount proportion to the line item
						currLine.price = currLine.price - (currLine.price * proportion); 
						
						proportionOrderTotal += currLine.price;
						
						// mark the line with that it has been price changed and updated for the order
						currLine.priceChangedBy = "ComoDiscount";
						
						// on the last line, adjust the price so that the totals match
						if (i + 1 == items)
						{
							double orderTotal = proportionOrderTotal + discountValue;
							if (orderTotal != total)
								currLine.price += (total - orderTotal);
						}
						
						updateCurrentOrderLineItem (currLine);
					}
				}
					
				// Refresh the Order to incorporate the changes
				orderChanged();
			}
		}
		
		// Otherwise apply each extended discount to the order line it names
		else
		{
			int orderLines = (currentOrder != null && currentOrder.lineItems != null) ? currentOrder.lineItems.size() : 0;
			
			int discounts = comoBenefit.extendedDiscounts.size();
			for (int i = 0; i < discounts; i++)
			{
				ComoExtendedDiscount discount = (ComoExtendedDiscount) comoBenefit.extendedDiscounts.get(i);
				
				for (int j = 0; j < orderLines; j++)
				{
					LineItem currLine = (LineItem) currentOrder.lineItems.get(j);
					
					// line ids of the discount start at 1
					if (discount.lineId != j + 1 || discount.code.compareToIgnoreCase(currLine.itemId) != 0)
						continue;
					
					// skip lines that already carry this benefit
					String redeemedTag = "<RedeemedBenefit>" + comoBenefit.description + "</RedeemedBenefit>";
					// The description tag is appended to the redemption code, so the same benefit
					// is applied once per line. comoRedemptionCode must not be null here.
					if (currLine.comoRedemptionCode.contains(redeemedTag))
						continue;
					
					currLine.comoRedemptionCode = currLine.comoRedemptionCode + redeemedTag;
					// The original price is captured only when no earlier price change has been
					// recorded on the line.
					if (currLine.priceChangedBy.isEmpty() && currLine.originalPrice != currLine.price)
						currLine.originalPrice = currLine.price;
					currLine.priceChangedBy = "ComoDiscount";
					
					// spread the line discount over the quantity
					currLine.price -= discount.lineDiscount / currLine.quantity;
					updateCurrentOrderLineItem (currLine);
					// Each extended discount is applied to at most one line.
					break;
				}
			}
			
			orderChanged();
		}
	}
	
	
	/** Removes Como Benefit discounts added as lines in the transaction
	*/
	public void removeComoBenefits() 
	{
		if (currentOrder == null || currentOrder.lineItems == null)
			return;


		int orderLines = currentOrder.lineItems.size();
		for (int i = 0; i < orderLines; i++)
		{
			LineItem currLine = (LineItem)currentOrder.lineItems.get(i);

			// If the line was price changed by a como discount
			if (currLine.priceChangedBy.compareTo("ComoDiscount") == 0) 
			{
				// If the line is not voided then restore the price
				if (!currLine.status.contains("V"))
				{
					currLine.price = currLine.originalPrice;
					currLine.priceChangedBy = "";
				}
			}

			// Every line is pushed through the update, changed or not.
			updateCurrentOrderLineItem(currLine);
		}

		orderChanged();
	}

	/** Removes Como Budget payments added as lines in the transaction
	*/
	public void removeComoBudgetPayments(String comoRedemptionCode) 
	{
		if (currentOrder == null || currentOrder.lineItems == null)
			return;

		int orderLines = currentOrder.lineItems.size();
		for (int i = 0; i < orderLines; i++)
		{
			LineItem currLine = (LineItem)currentOrder.lineItems.get(i);

			// If the line belongs to the input como redemption, void and remove it
			if (currLine.comoRedemptionCode.compareTo(comoRedemptionCode) == 0) 
			{
				// The tags are cleared and the status set to void before the update, so the update
				// sees the line as voided.
				currLine.comoRedemptionCode = "";
				currLine.priceChangedBy = "";
				currLine.status = "V";				

				updateCurrentOrderLineItem(currLine);
				removeLine(currLine);
			}
		}

		orderChanged();
	}

	@Override
	public void setHistoryReceipt(long orderNumber) 
	{
		// get the selected order from the server
		String details = "";
		try {
			// The order number is narrowed to int for the server call.
			String order = serverConnector.getOrder ((int)orderNumber, true);
			
			String clientPrinter = "";
			if (orderPrinter != null)
				clientPrinter = orderPrinter.getPrinterName();
			
			details = serverConnector.printClosedOrder (order, currentUser.id, currentShift, clientPrinter, true);
		} catch (InterruptedException e) {
			// After an interruption, details stays empty and nothing is printed.
			raiseException(e);
		}

		String receipt = details;
		if (!receipt.isEmpty())
		{
			// submit the text to the printer if one was found for the customer
			if (orderPrinter == null)
			{
				// A printer is required because the receipt image comes from the printer object.
				showExceptionDialog (getLiteral("No Printer Defined.") + "\r\n" + getLiteral("A Printer must be defined to display History Receipt"));
				return;
			}
			
			if (orderPrinter != null)
				orderPrinter.printerStatus();
	        
			// send the receipt to the printer
	        orderPrinter.printOrder(receipt, true);
	        
	        // show the receipt image on the history screen
	        if (customerHistoryScreen != null)
	        {
	        	// The bitmap is read after printOrder, which renders the receipt.
	        	Bitmap receiptBitmap = orderPrinter.getReceiptBitmap();
	        	
	        	customerHistoryScreen.setReceiptImage(receiptBitmap);
	        }
		}
	}

}
