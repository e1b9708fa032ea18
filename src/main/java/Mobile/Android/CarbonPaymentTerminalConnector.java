/*
 * Keeps a payment terminal's basket in step with a point-of-sale order and drives a card payment
 * through the Solralio TransactionManager. initialize fetches the manager, and openSession starts
 * a session with this object as the listener. The SESSION_STARTED event then marks the terminal
 * open and opens a basket. After that, updateBasket and startPayment each run their work on a new
 * thread, sharing the basket fields with the event callback. handleEvent passes completed payments
 * to paymentCompleted, and an authorized payment or a transaction that ends without cancellation
 * closes the session.
 */
package Mobile.Android;

import QuasaLix.LineItem;
import QuasaLix.Order;

import android.os.Message;
import android.util.Log;

import com.solralio.commerce.CommerceEvent;
import com.solralio.commerce.CommerceListener;
import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Receipt;
import com.solralio.commerce.payment.BasketManager;
import com.solralio.commerce.payment.PaymentCompletedEvent;
import com.solralio.commerce.payment.TransactionEndedEvent;
import com.solralio.commerce.payment.TransactionManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Bridges AccuPOSCore to the Solralio TransactionManager. Terminal events arrive through
 * handleEvent, and payment results go to the program's message handler: 62 with a Vector when
 * authorized, 63 with the auth result string otherwise.
 */
public class CarbonPaymentTerminalConnector implements CommerceListener {

	/**
	 * Supplies the Android context for initialize and the message handler that receives payment
	 * results.
	 */
	AccuPOSCore program = null;
	
	private TransactionManager transactionManager;
	private BasketManager mBasketManager;
	/**
	 * Changed only by the SESSION_STARTED and SESSION_CLOSED events, so it stays false after
	 * openSession until the terminal reports back.
	 */
	private boolean terminalOpen = false;
	/**
	 * True from startBasket until the payment thread finalizes the basket, purgeBasket runs or
	 * closeSession is called; UpdateBasketThread does nothing while it is false.
	 */
	private boolean mBasketOpen = false;
	/**
	 * Set just before addMerchandise or removeMerchandise; those methods change items only when it
	 * is non-null, and then reset it to null.
	 */
	private Merchandise mCurrentMerchandise = null;
	/**
	 * Mirrors the merchandise sent to the basket, position by position, so entry i is compared
	 * with order line i.
	 */
	private List<Merchandise> items;
	String TAG = "CarbonPaymentTerminalConnector";
	
	public CarbonPaymentTerminalConnector(AccuPOSCore prgm)
	{
		super();
		this.program = prgm;
	}
	
	public void initialize(Hashtable props)
	{
		// Must run before every other method, since they all reach transactionManager.
		this.transactionManager = com.solralio.commerce.payment.TransactionManager.getTransactionManager(program.getContext());
	}
	
	public void openSession()
	{
		// Does not block a second request made before SESSION_STARTED arrives, because
		// terminalOpen is still false then.
		if(!terminalOpen)
		{
			startSession();
			return; 
		}
	}
	
	public void paymentCompleted(Payment payment)
	{
		if (payment == null)
		{
			return;
		}
		CardInformation card = payment.getCardInformation();			 												
		// With no card information the brand stays -1, which maps to UNKNOWN, and the masked
		// number stays empty.
		int brand=-1;
		String maskedCardNum = "";
		if (card != null)
		{
			brand = card.getPaymentBrand();
			// The last four digits 1234 give "XXXXXXXXXXXX1234", sixteen characters.
			maskedCardNum = "XXXXXXXXXXXX"+ card.getPanLast4();
		}
		
		String brandName;
		switch (brand)
		{	
			case 1:
				brandName = "Visa";
				break;
			case 2:
				brandName = "Master Card";
				break;
			case 3:
				brandName = "American Express";
				break;
			case 4:
				brandName = "Discover";
				break;
			default:
				brandName = "UNKNOWN";
				break;	
		}
		
		String authCode = payment.getAuthCode();
		String txnId = payment.getReferencePaymentId();
		String authText = payment.getAuthResponseText();
		Receipt receipt = payment.getReceipt(); 
		String receiptText="";
		if (receipt != null)
		{
			receiptText = receipt.getAsHtml();
		}
		
		// Null amounts and tips are sent as 0, and both go to the handler as doubles.
		BigDecimal paidAmount = payment.getPaymentAmount();
		double Amount=0;
		if (paidAmount != null)
		{
			Amount = paidAmount.doubleValue();
		}
		
		BigDecimal tip = payment.getGratuityAmount();
		
		double tipAmount=0;
		if (tip != null)
		{
			tipAmount = tip.doubleValue();
		}
		// getAuthResult must not be null here. The branch is picked by a substring match on the
		// result's text, so any result whose text contains AUTHORIZED is reported as message 62.
		String authResult = payment.getAuthResult().toString();		
		 
		if (authResult.contains("AUTHORIZED"))
		{
			Vector paymentInfo = new Vector();			                                                                
           
			// The handler reads the entries by position: brand, amount, tip, masked card, auth
			// code, reference id, result text, then the receipt HTML inside PrintData tags.
			paymentInfo.add(brandName);
			paymentInfo.add(Amount);
			paymentInfo.add(tipAmount);
			paymentInfo.add(maskedCardNum);
			paymentInfo.add(authCode);
			paymentInfo.add(txnId);
			paymentInfo.add(authResult);
			paymentInfo.add("<PrintData>" + receiptText +"</PrintData>");
			
			
			Message msg = program.getMessageHandler().obtainMessage(62, paymentInfo); 
			program.getMessageHandler().sendMessage(msg);
		}
		else
		{
			
			Message msg = program.getMessageHandler().obtainMessage(63, authResult);
			program.getMessageHandler().sendMessage(msg);
		}
		
	}
	
	 /**
	  * Reconciles the basket with an order by position: it trims entries past the order's last
	  * line, then updates, replaces or appends each line.
	  */
	 class UpdateBasketThread extends Thread 
	 {    
		CarbonPaymentTerminalConnector connector = null;
		Order currentOrder = null;
		
	 	public UpdateBasketThread(CarbonPaymentTerminalConnector con, Order order) 
	 	{        	
	 		connector = con;
	 		currentOrder = order;	        
	    }    
	 	
		public void run() 
		{    
			try 
			{		
				// An order with no lines leaves the basket as it is, and so does a closed basket.
				if(mBasketOpen  && currentOrder != null &&
						currentOrder.lineItems != null
						&& currentOrder.lineItems.size() > 0 )
				{
					// Complete remove the Items that do not exist in the current order
					if(items != null && currentOrder.lineItems.size() < items.size())
					{
						int removeItems = currentOrder.lineItems.size(); 
						while(removeItems < items.size())
						{
							Merchandise remMerch = items.get(removeItems);
							mCurrentMerchandise = remMerch;
							removeMerchandise(remMerch);
							removeItems++;
						}
					}
					
					int itemCount = currentOrder.lineItems.size(); 
					for(int i = 0 ; i < itemCount; i++)
					{
						LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);
						boolean addNew = true; 
						// A line is compared only with the basket entry at the same index, when
						// one exists.
						if(items != null && items.size() >= i+1)
						{
							Merchandise merItem = items.get(i);
							String merItemID = merItem.getBasketItemId();
							double amount = merItem.getAmount().doubleValue();  
							
							if(merItemID.compareTo(lineItem.itemId) == 0)
							{
								// Only a change in total triggers a modify. For example, an entry
								// of 5.00 against a line total of 7.50 is rewritten, while a
								// quantity change with the same total is not sent.
								if(amount != lineItem.total)
								{								
									merItem.setBasketItemId(lineItem.itemId);
									merItem.setQuantity(new Double(lineItem.quantity).intValue());
									merItem.setName(lineItem.itemDescription);
									merItem.setExtendedPrice(new BigDecimal(lineItem.price));
									merItem.setAmount(new BigDecimal(lineItem.total));
									mCurrentMerchandise = merItem;
									modifyMerchandise(merItem);
									items.set(i, merItem); 
								}
								addNew = false; 
							}
							else if(merItemID.compareTo(lineItem.itemId) != 0)
							{
								// A different id at this index removes the old entry, and the line
								// is then added as new.
								mCurrentMerchandise = merItem;
								removeMerchandise(merItem);
								addNew = true; 
							}							
						}
						
						if(addNew)
						{
							// addMerchandise appends the new entry to the end of items.
							Merchandise newItem = new Merchandise();
							newItem.setBasketItemId(lineItem.itemId);
							newItem.setQuantity(new Double(lineItem.quantity).intValue());
							newItem.setName(lineItem.itemDescription);
							newItem.setExtendedPrice(new BigDecimal(lineItem.price));
							newItem.setAmount(new BigDecimal(lineItem.total));
							mCurrentMerchandise = newItem;
							addMerchandise(newItem);
						}					
					} //end for item count
				}
			}
			catch(Exception ex)
			{
				// Any exception ends the pass after logging it, and changes already sent to the
				// basket stay in place.
				Log.d(TAG,ex.toString());                
			}
		}
	 }
	
	public void closeSession()
	{
		// terminalOpen stays true here until the terminal sends SESSION_CLOSED; only the basket
		// flag is reset at once.
		if(terminalOpen)
		{
			transactionManager.endSession();
			transactionManager.cancelTransaction();
			mBasketOpen = false;		
		}
		
	}
	
	public void startBasket()
	{
		if(!mBasketOpen)
		{
			if(mBasketManager == null)
				mBasketManager = this.basket();
			mBasketManager.registerBasket(new Basket());
			mBasketOpen = true;
			// Each newly opened basket starts with an empty mirror list.
			items = new ArrayList<Merchandise>();			
		}
	}
	
	/**
	 * Finalizes an open basket, then asks for a payment equal to the basket's running total; the
	 * outcome arrives later through handleEvent.
	 */
	class StartPaymentThread extends Thread { 
		CarbonPaymentTerminalConnector connector = null;
		public StartPaymentThread(CarbonPaymentTerminalConnector con) 
		{        	
	        connector = con;  	        
	    }    
		public void run() 
		{    		
			try {					
						
				if(mBasketOpen)
				{
					finalizeBasket();
					mBasketOpen = false;
				}
				Payment paymentObject = new Payment();
				// mBasketManager must already be set by startBasket or purgeBasket; otherwise the
				// exception is caught and only logged.
				paymentObject.setRequestedPaymentAmount(mBasketManager.getCurrentAmountTotals().getRunningTotal());
				transactionManager.startPayment(paymentObject).getMessage();
			}
			catch(Exception ex)
			{
				Log.d(TAG,ex.toString());                
			}
		}			
	}
	
	public void removeMerchandise(Merchandise item)
	{	 
	     mBasketManager.removeMerchandise(item);
	     if(mCurrentMerchandise != null)
	     {	     
	    	// Removes by equals from the mirror list, then clears the marker so later calls do not
	    	// remove it again.
	    	items.remove(mCurrentMerchandise);
	     	mCurrentMerchandise = null; 	     	
	     }
	}

	public void removeLineItems()
	{
	    if(terminalOpen)
	    {	    	
	    	// Does nothing until the session is reported open. Purging also closes the basket, so
	    	// startBasket must run again before updateBasket has any effect.
	    	items.clear();
			this.purgeBasket();
		}
	}
	
	public void startPayment()
	{		
		(new StartPaymentThread(this)).start();
	}
	
	public void updateBasket(Order order)
	{
		(new UpdateBasketThread(this,order)).start();
	}
	
	public void CancelTransaction()
	{
		if(terminalOpen)
	    {
	    	// With mCurrentMerchandise null, removeMerchandise leaves items untouched, so the loop
	    	// visits every entry before the list is cleared.
	    	for(int i = 0; i < items.size(); i++)
	    	{
	    		removeMerchandise(items.get(i));
	    	}
	    	items.clear();
		}
	}
	
	@Override
	public CommerceEvent.Response handleEvent(CommerceEvent event) 
	{	
		String type = event.getType();
		String message = event.getMessage();
		int status = event.getStatus();
		CommerceEvent.Response response = event.generateResponse();
		String responseString = response.toString();		
		 	
		// Each type check runs in turn; only the branch whose name matches the event's type acts.
		if (event.getType().equals("SESSION_STARTED") == true)
		{
			terminalOpen = true;
			Log.d(TAG, "Session Started");
			startBasket();
		}
		
		if (event.getType().equals("SESSION_CLOSED") == true)
		{
			terminalOpen = false;
		}
		
		if (event.getType().equals("TRANSACTION_STARTED") == true)
		{
		}
		
		if (event.getType().equals("TRANSACTION_PAYMENT_STARTED")== true)
		{
			Log.d(TAG, "on  Payment Start" );		
		}
		
		if (event.getType().equals("TRANSACTION_PAYMENT_COMPLETED") == true)
		{
					// The cast relies on the terminal sending a PaymentCompletedEvent for this
					// type.
					PaymentCompletedEvent pce = (PaymentCompletedEvent) event;					
					pce.generateResponse();
					 												
					Payment payment = pce.getPayment();
				
					// Only an authorized payment closes the session. Declined, cancelled and other
					// results are still reported through paymentCompleted, as message 63, and the
					// session stays open.
					if (payment.getAuthResult() == Payment.AuthorizationResult.AUTHORIZED_ONLINE || payment.getAuthResult() == Payment.AuthorizationResult.AUTHORIZED_OFFLINE)
					{																											
						Log.d(TAG, "on Authorized " );
						paymentCompleted(payment);	
						closeSession();
					}
					else if (payment.getAuthResult() == Payment.AuthorizationResult.REJECTED_ONLINE || payment.getAuthResult() == Payment.AuthorizationResult.REJECTED_OFFLINE)
					{
						Log.d(TAG, "on Declined " );
						paymentCompleted(payment);					
					}
					else if (payment.getAuthResult() == Payment.AuthorizationResult.USER_CANCELLED)
					{
						Log.d(TAG, "on Cancelled " );
						paymentCompleted(payment);	
					}
					else
					{
						Log.d(TAG, "on Failure " );
						paymentCompleted(payment);
					}					
		}
		
		if (event.getType().equals("TRANSACTION_ENDED") == true)
		{			
			TransactionEndedEvent te = ((TransactionEndedEvent)event);
			// A cancelled transaction is only logged. Any other result calls paymentCompleted with
			// null, which returns at once, and then closes the session.
			if(te.getTransactionResult() == TransactionEndedEvent.TransactionResult.CANCELLED)
			{
				Log.d(TAG, "on  Cancel" );
			}
			else
			{
				Log.d(TAG, " on approve" );
				paymentCompleted(null);	
				closeSession();
			}
		}
		
		if(event.getType().equals("TRANSACTION_ERROR")== true)
		{
			Log.d(TAG, "on Error ");
		}
		
		if(event.getType().equals("TRANSACTION_FAILED") == true)
		{
			Log.d(TAG, "on Failure ");
		}
		
		if(event.getType().equals("TRANSACTION_NOTIFICATION") == true)
		{
			Log.d(TAG, "on Notification " );
		}
		
		if(event.getType().equals("TRANSACTION_REQUEST")== true)
		{
			Log.d(TAG, "on Request ");
		}		
		// Every event gets a response generated from it, including types that none of the branches
		// above handle.
		return event.generateResponse();
	}
	
	public void startSession()
	{
		transactionManager.startSession(this);		
	}
	
	public BasketManager basket()
	{
		if (mBasketManager == null)
		{
			return transactionManager.getBasketManager();
		}
		else
		{
			return mBasketManager;
		}	
	}
	
	public void addMerchandise(Merchandise item)
	{
	     mBasketManager.addMerchandise(item);
	     // The object appended to items is mCurrentMerchandise, not item, so callers set both to
	     // the same merchandise first.
	     if(mCurrentMerchandise != null)
	     {
	     	items.add(mCurrentMerchandise);  
	     	mCurrentMerchandise = null; 
	    	this.currentTotal();	        
	     }
	}

	public void modifyMerchandise(Merchandise item)
	{
		mBasketManager.modifyMerchandise(item);
	}
	  	
	public void finalizeBasket()
	{
		mBasketManager.finalizeBasket();
	}
	
	public void purgeBasket()
	{
		if (mBasketManager == null)
		{
			mBasketManager = this.basket();	  
		}
		mBasketManager.purgeBasket();
		mBasketOpen = false;
	}

	public String currentTotal()
	{
		// Formats the transaction amount to two decimals in the default locale; for example, 12.5
		// becomes "12.50".
		return String.format("%.2f", transactionManager.getTransaction().getAmount().floatValue());
	}
	
}
