package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CustomerTerminalSocketListener;
import Mobile.Android.EMVTerminalSocketListener;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorBase;
import QuasaLix.FlexGroupDetail;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.TenderCode;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Activity that also serves as the AccuPOSCore for its listeners and worker threads; the public
 * boolean flags below are shared between those threads and the message handler.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
	POSSocketConnector serverConnector = null;
	CustomerTerminalSocketListener customerTerminalListener = null;
	POSDataContainer choicesList = null;
	public Order currentOrder = null;
	LineItem currentLine = null;
	Item currentItem = null;
	POSFlexGroupItemsSelectorBase flexGroupItemsSelector = null;
	OutboundOrdersListViewBase outboundOrdersListView = null;
	EMVTerminalSocketListener emvTerminalListener = null;
	Vector configParameters = null;
	Handler messageHandler = null;
	OrderPrinterBase orderPrinter = null;
	Hashtable availablePrinters = null;
	boolean printerSelected = false;
	public boolean gettingChoices = false;
	public boolean gettingFlexGroupItems = false;
	public boolean gettingFlexGroupDetails = false;
	public boolean setCurrentFlexGroupBack = false;
	public boolean isCalculating = false;
	public boolean isAddingItem = false;
	boolean blockAutoLogOff = false;
	long autoLogOffTime = 0L;
	boolean printTimeSlip = false;
	LineItem flexGroupMasterItemLine = null;
	LineItem flexLineItemToRemove = null;

	class AccuShiftTicketMonitor extends BroadcastReceiver
	{
		AccuPOSCore program;
		
		public AccuShiftTicketMonitor(AccuPOSCore program)
		{
			this.program = program;
		}
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle extras = intent.getExtras();
			// Only the PRINT_DATA extra is used; the broadcast is ignored when there are no extras
			// or no order printer.
			if (extras != null)
			{
				String printData = extras.getString("PRINT_DATA");
				if (orderPrinter != null)
					orderPrinter.printTimeSlip(printData);
			}
		}
	}

	class EMVTerminalListenerThread extends Thread
	{
		AccuPOS program;
		Hashtable configParameters;
		public EMVTerminalListenerThread(AccuPOS program, Hashtable configParameters)
		{
			this.program = program;
			this.configParameters = configParameters;
		}
		
		public void run()
		{
			// The listener is created and assigned on this thread, so the field stays null until
			// the thread has started.
			emvTerminalListener = new EMVTerminalSocketListener(program);
			emvTerminalListener.initialize(configParameters);
			emvTerminalListener.listen();
		}
	}


	class TriPOSEMVCreditCardThread extends Thread
	{
		AccuPOS program;
		public TriPOSEMVCreditCardThread(AccuPOS program)
		{
			this.program = program;
		}
			
		@Override
		public void run() 
		{
			Log.d("TriPOS Debugging", "Entering TriPOSEMVCreditCardThread");
			Log.d("TriPOS Debugging", "TriPOSEMVCreditCardThread isCalculating: "+ isCalculating);
			Log.d("TriPOS Debugging", "TriPOSEMVCreditCardThread isAddingItem: "+ isAddingItem);
			Log.d("TriPOS Debugging", " Entering Method " +Thread.currentThread().getStackTrace()[2].getMethodName());
			AccuPOS.this.appendTrack(" Entering Method " +Thread.currentThread().getStackTrace()[2].getMethodName());
			
			// Waits, polling every second, until no item is being added before sending the card
			// message.
			while (isAddingItem)
			{
				Log.d("TriPOS Debugging", "TriPOSEMVCreditCardThread isCalculating: "+ isCalculating);
				Log.d("TriPOS Debugging", "TriPOSEMVCreditCardThread isAddingItem: "+ isAddingItem);
				try 
				{
					Thread.currentThread();
					Thread.sleep(1000l);
				}
				catch (InterruptedException e) 
				{
					raiseException(e);
				}
			}
			program.getMessageHandler().sendEmptyMessage(113);
			
			appendTrack("exit TriPOSEMVCreditCardThread");
		}
	}


	class GetFlexGroupItemsThread extends Thread
	{
		AccuPOS program = null;
		Hashtable flexLineItems = new Hashtable();
		
		public GetFlexGroupItemsThread(AccuPOS program)
		{
			this.program = program;
		}
		
		public void run()
		{
			appendTrack("GetFlexGroupItemsThread");
			//
			// make sure this item belongs to a flex group
			//
			if (!isFlexGroupItem(currentItem.code))
			{
				appendTrack("exit GetFlexGroupItemsThread");
				return;
			}
			if (isFlexGroupMaster(currentLine.itemId))
			{
				currentLine.flexGroupMasterItem = currentLine.id;
				//
				// tag and update the flex group line item, so we can find it later
				//	
				flexGroupMasterItemLine = currentLine;
				updateCurrentOrderLineItem(currentLine);
			}
			
			Vector groupItems = getFlexGroupItems(currentItem.code);
			if (flexGroupItemsSelector != null && groupItems != null && groupItems.size() > 0)
			{
				int groupItemsCount = groupItems.size();
				gettingFlexGroupItems = true;
				gettingFlexGroupDetails = false;
				
				int lineItemCount = 0;
				if (currentOrder != null && currentOrder.lineItems != null)
					lineItemCount = currentOrder.lineItems.size();
				
				// Flex group details are split into subgroups numbered 1 to 10; each pass handles
				// subgroup i once the selector from the previous pass has finished.
				for (int i = 1; i < 11; i++)
				{
					Vector detailItemsForThisSubGroup = new Vector();
					//
					// first, we need to make sure any current choice are done and saved
					//
					boolean checkedChoices = false;
					// Polls every 10 ms until neither a detail selection nor a choice selection is
					// open; checkedChoices records whether a choice selector was seen, which
					// changes how far the back step goes.
					while (gettingFlexGroupDetails || gettingChoices)
					{
						if (gettingChoices)
						{
							checkedChoices = true;
						}
					 	//
						// wait on the choice selector to finish
						//
						try 
						{
							sleep(10);			
						} 
						catch (Exception e) {}
					}
					
					int newLineItemCount = 0;
					if (currentOrder != null && currentOrder.lineItems != null)
						newLineItemCount = currentOrder.lineItems.size();
					// Any line added since the last pass is taken as a scanned item and is stored
					// under i - 1, while the lookup below uses i.
					if (newLineItemCount > lineItemCount)
					{
						//
						// user scanned an item during the flex group look to set it aside
						//
						LineItem scannedItem = findLastLineItem();
						if (scannedItem != null)
						{
							flexLineItems.put(i - 1, scannedItem);
						}
						lineItemCount = newLineItemCount;
					}
					//
					// Flex Group Detail item could have been voided so update the hashtable
					//
					if (flexLineItemToRemove != null)
					{
						voidItem(flexLineItemToRemove);
						removeFlexLineItem(flexLineItemToRemove);
						flexLineItemToRemove = null;
					}
					
					for (int j = 0; j < groupItemsCount; j++)
					{
						FlexGroupDetail thisItem = (FlexGroupDetail) groupItems.get(j);
						if (thisItem.subGroup == i)
						{
							detailItemsForThisSubGroup.add(thisItem);
						}
					}
					// The back step rewinds i before the loop increment; at i = 5 it becomes 3
					// with choices seen, or 2 without, so the next pass runs subgroup 4 or 3.
					// Clamping to 0 keeps the next pass at subgroup 1 or later.
					if (setCurrentFlexGroupBack)
					{
						if (checkedChoices)
							i = i - 2;
						else
							i = i - 3;
						if (i < 0)
							i = 0;
						setCurrentFlexGroupBack = false;
					}
					else
					{
						// gettingFlexGroupItems is set true before the loop, so finding it false
						// means the look was cancelled; this return skips the cleanup below.
						if (!gettingFlexGroupItems)
						{
							//
							// user is cancelling the group look
							//
							return;
						}
					
						if (detailItemsForThisSubGroup.size() > 0)
						{
							gettingFlexGroupDetails = true;
							LineItem flexLineItem = (LineItem) flexLineItems.get(i);
							if (flexLineItem != null)
								setCurrentLine(flexLineItem);
							Vector argList = new Vector();
							argList.add(detailItemsForThisSubGroup);
							argList.add(flexLineItem);
							// Waits for any running calculation, polling every 100 ms, before
							// handing this subgroup's list and set-aside line to the handler.
							while(isCalculating)
							{
								try 
								{
									Thread.currentThread();
									Thread.sleep(100l);
								}
								catch (InterruptedException e) 
								{
									program.raiseException(e);
								}
							}
							Message message = program.getMessageHandler().obtainMessage(87, argList);
					        program.getMessageHandler().sendMessage(message);
						}
					}
				}
			
				gettingFlexGroupItems = false;
				// Clears the master tag set at the start and writes the line back so the order no
				// longer treats it as the open group master.
				flexGroupMasterItemLine.flexGroupMasterItem = 0;
				updateCurrentOrderLineItem(flexGroupMasterItemLine);
				flexGroupMasterItemLine = null;
				
				flexGroupItemsSelector.hide();
				
				// When a choice selection is still open, orderChanged is not called here.
				if (!gettingChoices)
					orderChanged(false);
			}
			
			appendTrack("exit GetFlexGroupItemsThread");
		}
		
		private LineItem findLastLineItem()
		{
			LineItem returnValue = null;
			
			// Returns the last line that is not a choice, or null when there is none; the loop
			// stops before index 0, so the first line is never returned.
			for (int i = currentOrder.lineItems.size() - 1; i > 0; i--)
			{
				returnValue = (LineItem) currentOrder.lineItems.get(i);
				if (returnValue != null && !returnValue.isChoice)
					break;
				returnValue = null;
			}
			
			return returnValue;
		}
		/**
		 * Removes only the first entry whose line id matches; the iterator's remove is used so the
		 * table is not changed during iteration.
		 */
		private void removeFlexLineItem(LineItem lineItem)
		{
			Iterator<Map.Entry<Integer, LineItem>> entries = flexLineItems.entrySet().iterator();
			while (entries.hasNext())
			{
				Map.Entry<Integer, LineItem> entry = (Map.Entry<Integer, LineItem>) entries.next();
				if (((LineItem) entry.getValue()).id == lineItem.id)
				{
					entries.remove();
					break;
				}
			}
		}
	}

	class CalcTaxesWorkerThread extends Thread
	{
		AccuPOS program;
		long thisTime;
		boolean skipDelay = false;
		
		public CalcTaxesWorkerThread (AccuPOS program, long thisTime)
		{
			this.program = program;
			this.thisTime = thisTime;
		}
	}

	class OpenOrderCompare  implements Comparator
	{
		public int compare(Object object1, Object object2) 
		{
			// Any argument that is not exactly Order, including a subclass, compares as equal;
			// orders are otherwise sorted by orderId, ignoring case.
			if (object1.getClass() != Order.class)
				return 0;
			
			if (object2.getClass() != Order.class)
				return 0;
			
			return ((Order) object1).orderId.compareToIgnoreCase(((Order)object2).orderId);
		}
	}

	class RefreshMenuKeysThread extends Thread
	{
		public RefreshMenuKeysThread()
		{
		}
		
		public void run()
		{
			messageHandler.sendEmptyMessage(77);
		}
	}

	class AutoLogOffTimer extends TimerTask 
	{
		/**
		 * Logs off only when there is no open order, auto log-off is not blocked, the deadline has
		 * passed and the program is not busy; the two messages are sent in this order.
		 */
		public void run() 
		{
			if (currentOrder != null)
				return;
			
			if (blockAutoLogOff)
				return;
			
			if (System.currentTimeMillis() < autoLogOffTime)
				return;
			
			if (isBusy())
				return;
			
			messageHandler.sendEmptyMessage(107);
			messageHandler.sendEmptyMessage(34);
			
		}
	}

	class FocusTask extends TimerTask 
	{
		public void run() 
		{
			appendTrack("FocusTaskThreadRun");
			getMessageHandler().sendEmptyMessage(21);
			appendTrack("exit FocusTaskThreadRun");
		}
	}

	class CustomerTerminalListenerThread extends Thread
	{
		AccuPOS program;
		Hashtable configParameters;
		public CustomerTerminalListenerThread(AccuPOS program, Hashtable configParameters)
		{
			this.program = program;
			this.configParameters = configParameters;
		}
		
		public void run()
		{
			// The listener is created and assigned on this thread, so the field stays null until
			// the thread has started, and the keep-alive thread ends at once if it runs before
			// then.
			customerTerminalListener = new CustomerTerminalSocketListener(program);
			customerTerminalListener.initialize(configParameters);
			customerTerminalListener.listen();
		}
	}

	class ServerConnectionKeepAliveThread extends Thread
	{
		boolean done = false;
		AccuPOS program;
		
		public ServerConnectionKeepAliveThread(AccuPOS program)
		{
			this.program = program;
		}
		
		@Override
		public void run() 
		{		
			// Without a customer terminal listener there is nothing to register, so the thread
			// ends at once.
			if (customerTerminalListener == null)
			{ 
				return;
			}
			boolean connected = false;
			
			// Retries registration every 5 seconds until it succeeds, then registers again every
			// 30 seconds; done is checked only between these cycles.
			while (!done)
			{
				connected = registerCustomerTerminal(customerTerminalListener.getTerminalID());

				if (!connected)
				{
					while (!connected)
					{
						connected = registerCustomerTerminal(customerTerminalListener.getTerminalID());
						
						if (!connected)
						{
							try 
							{
								sleep(5000);
							} catch (InterruptedException e) {}
						}
					}
				}
				else
				{
					try 
					{
						sleep(30000);
					} 
					catch (InterruptedException e) {}
				}
			}
		}
	}

	class FindItemThread extends Thread
	{
		AccuPOS program;
		String itemId;
		
		public FindItemThread(AccuPOS program, String itemId)
		{
			this.program = program;
			this.itemId = itemId;
		}
		
		public void run()
		{
			Log.d("TriPOS Debugging", "Entering FindItemThread");
			Log.d("TriPOS Debugging", "FindItemThread isCalculating: "+ isCalculating);
			Log.d("TriPOS Debugging", "FindItemThread isAddingItem: "+ isAddingItem);
			Log.d("TriPOS Debugging", " Entering Method " +Thread.currentThread().getStackTrace()[2].getMethodName());
			AccuPOS.this.appendTrack(" Entering Method " +Thread.currentThread().getStackTrace()[2].getMethodName());
			if (!hasAccess(1L))
			{
				noAccess(1L);
				return;
			}
			
			// isAddingItem is set before the lookup and cleared here only when the item is not
			// found; the tare and normal paths leave it set.
			isAddingItem = true;
			Item thisItem = findItemByCode(itemId);
			
			if (thisItem == null)
			{
				showItemNotFoundMessage(getLiteral("Item ") + itemId + getLiteral(" not found."));
				program.getMessageHandler().sendEmptyMessage(21);
				isAddingItem = false;
				return;
			}
			else
			{
				// Items that use tare go to their own message and return without the exit track.
				if (thisItem.useTare)
				{
					Message message = program.getMessageHandler().obtainMessage(105, thisItem);
					program.getMessageHandler().sendMessage(message);
					return;
				}

				if (thisItem.isGiftCardActivate || thisItem.isGiftCardIncrement)
				{
					Message message = program.getMessageHandler().obtainMessage(70, thisItem);
					program.getMessageHandler().sendMessage(message);
				}
				else
				{
					Message message = program.getMessageHandler().obtainMessage(69, thisItem);
					program.getMessageHandler().sendMessage(message);
				}
			}
			
			appendTrack("exit FindItemThread");
		}
	}

	class PrintEMVCardSlipThread extends Thread
	{
		AccuPOS program;
		String printData;
		
		public PrintEMVCardSlipThread(AccuPOS program, String printData)
		{
			this.program = program;
			this.printData = printData;
		}
		
		public void run()
		{
			appendTrack("PrintEMVCardSlipThread");
			// Waits, checking every second, only while more than one printer is available and none
			// is selected; with zero or one printer the slip prints at once.
			while (availablePrinters != null && availablePrinters.size() > 1 && !printerSelected)
			{
				try 
				{
					sleep(1000);
				} catch (Exception e) {}
			}
			
			printPAXEMVCardSlip(printData, true);
			
			appendTrack("exit PrintEMVCardSlipThread");
		}
	}

	class AddTenderThread extends Thread
	{
		AccuPOS program;
		TenderCode code;
		double amount;
		boolean keepOpen;
		String tenderData;
		
		public AddTenderThread(AccuPOS program, TenderCode code, double amount, boolean keepOpen, String tenderData)
		{
			this.program = program;
			this.code = code;
			this.amount = amount;
			this.keepOpen = keepOpen;
			this.tenderData = tenderData;
		}
		
		public void run()
		{
			appendTrack("AddTenderThread(");
			processAddTender(this.code, this.amount, this.keepOpen, this.tenderData);
			getMessageHandler().sendMessage(getMessageHandler().obtainMessage(28));
			appendTrack("exit AddTenderThread(");
		}
	}

	class TenderCodesLoader extends Thread
	{
		AccuPOS program;
		
		public TenderCodesLoader(AccuPOS program)
		{
			this.program = program;
		}
		
		public void run()
		{
			POSDataContainer list = new POSDataContainer();
			String tenderCodesXml = "";
			
			 try
			 {
				tenderCodesXml = serverConnector.getTenderCodesList();
			 }
			 catch (Exception e)
			 {
				 program.logToServer("Exception " + e.getLocalizedMessage());
				 Toast myToast = Toast.makeText(program, e.getLocalizedMessage(), Toast.LENGTH_LONG);
				 myToast.show();
				 tenderCodesXml = "";
			 }
			 
			 if (tenderCodesXml != null)
			 {
				 Vector theseTenderCodes = Utility.getElementList("TenderCode", tenderCodesXml);
				 if (theseTenderCodes != null)
				 {
					 int thisCount = theseTenderCodes.size();
					 for (int i = 0; i < thisCount; i++)
					 {
						 String thisTenderCodeXml = (String) theseTenderCodes.get(i);
						 TenderCode thisTenderCode = new TenderCode(thisTenderCodeXml);
						 list.add(thisTenderCode);
					 }
				 }
			 }
			 
			program.setTenderCodes(list);
		}
	}


	class ChoiceKeysLoader extends Thread
	{
		AccuPOS program;
		
		public ChoiceKeysLoader(AccuPOS program)
		{
			this.program = program;
		}
		
		public void run()
		{
			// The list is replaced before loading, so it stays empty when there is no connector or
			// the status is not OK.
			choicesList = new POSDataContainer();
			
			if (serverConnector != null)
			{
				String returnValue;
				try 
				{
					returnValue = serverConnector.getChoiceGroups();

					String status = Utility.getElement("Status", returnValue);
					if (status.compareToIgnoreCase("OK") == 0)
					{
						returnValue = Utility.getElement("Data", returnValue);
						loadChoicesFromXml(returnValue);
					}
				} 
				catch (InterruptedException e) 
				{
					raiseException(e);			
				}
			}
		}
	}

	class MenuKeysLoader extends Thread
	{
		AccuPOS program;
		
		public MenuKeysLoader(AccuPOS program)
		{
			this.program = program;
		}
		
		public void run()
		{
			String menuKeysXml = serverConnector.getMenuKeys();
			
			loadMenuKeysFromXml(menuKeysXml);
			messageHandler.sendEmptyMessage(28);
			ShowIntialViewsThread initialViews = new ShowIntialViewsThread(program);
			// run is called directly, so the initial views are shown on this loader thread after
			// the menu keys are loaded.
			initialViews.run();
		}
	}

	class SetOutBoundReceiptThread extends Thread
	{
		AccuPOS program;
		long transactionId;
		int orderNumber;
		
		public SetOutBoundReceiptThread(AccuPOS program, long transactionId, int orderNumber)
		{
			this.program = program;
			this.transactionId = transactionId;
			this.orderNumber = orderNumber;
		}
		
		public void run()
		{
			String printerName = "";
			Order thisOrder = null;
			String printerData = "";
			
			try
			{
				if (orderPrinter != null)
					printerName = orderPrinter.getPrinterName();
				
				// Both branches request the order by orderNumber with the current printer name;
				// transactionId does not change the call.
				if (transactionId == 0)
				{
					String xmlData = serverConnector.getOrderAndPrint(orderNumber, printerName);
		
					if (xmlData != null && !xmlData.isEmpty())
					{
						String orderXml = Utility.getElement("Order", xmlData);
						printerData = Utility.getElement("PrinterData", xmlData);
						thisOrder = new Order(orderXml, true);
					}
				}
				else
				{
					String xmlData = serverConnector.getOrderAndPrint(orderNumber, printerName);
					if (xmlData != null && !xmlData.isEmpty())
					{
						String orderXml = Utility.getElement("Order", xmlData);
						printerData = Utility.getElement("PrinterData", xmlData);
						thisOrder = new Order(orderXml, true);
					}
				}
			}
			catch (InterruptedException e)
			{
				program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
				raiseException(e);
			}

			if (thisOrder != null)
			{
				if (outboundOrdersListView != null)
					outboundOrdersListView.setOrder(thisOrder);
			}
			
			// printerData stays empty when the server returns nothing, so no receipt is printed or
			// shown in that case.
			if (!printerData.isEmpty())
			{
				if (orderPrinter == null)
				{
					showExceptionDialog(getLiteral("No Printer Defined.") + "\r\n" + getLiteral("A Printer must be defined to display History Receipt"));
					program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
					return; 
				}
				
				orderPrinter.printOrder(printerData, true, true);
				if (outboundOrdersListView != null)
				{
					// hand the rendered receipt image to the UI
					Bitmap receiptBitmap = orderPrinter.getReceiptBitmap();
					Message message = messageHandler.obtainMessage(90, receiptBitmap);
			        messageHandler.sendMessage(message);
				}
			}
			program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
		}
	}
}
