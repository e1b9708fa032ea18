package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.CustomerTerminalTipsScreen;
import Mobile.Android.CustomerThankYouScreen;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.EMVTerminalLogoViewGP;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.MagCardReader;
import Mobile.Android.SyviViaReader;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.Utility;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import java.text.DecimalFormat;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
	POSSocketConnector serverConnector = null;
	CustomerTerminalConnectorBase customerTerminalConnector = null;
	public Order currentOrder = null;
	DisplayOrderViewBase orderView = null;
	ReceiptOptionsScreenBase receiptOptionsScreen = null;
	SignatureCaptureScreenBase signatureCaptureScreen = null;
	CustomerThankYouScreen thankYouScreen = null;
	CustomerTerminalTipsScreen customerTerminalTipsScreen = null;
	GraphicsProviderBase graphicsProvider = null;
	EMVTerminalLogoViewGP emvTerminalLogoView = null;
	ConfirmationDialogGP confirmationDialog = null;
	public FrameLayout main = null;
	ProgressDialog progress = null;
	Handler messageHandler = null;
	OrderPrinterBase orderPrinter = null;
	boolean printerSelected = false;
	MagCardReader magCardReader = null;
	String thisSwipe = "";
	public boolean isOrderReopened = false;
	int managerOverrideAction = 0;
	String savedSignatureXml = "";
	boolean printReceiptForSignature = false;
	boolean signatureIsReady = false;
	boolean savedPrintReceipt = false;
	boolean savedPrintGiftReceipt = false;
	boolean savedPrintSummarizeReceipt = false;
	String savedEmailAddress = "";
	boolean receiptOptionsIsReady = false;
	double savedTipAmount;
	byte[] savedSwipe = null;
	boolean listeningForSwipe = false;
	boolean tipAmountIsReady = false;
	Vector savedEMVResponse = null;
	boolean listeningForEMVResponse = false;

	public void setSwipeFromTerminal(byte[] swipeString) {
		// The listening flag drops even when the terminal sends nothing, so an empty or null swipe
		// ends the wait without storing anything.
		listeningForSwipe = false;
		if (swipeString != null && swipeString.length > 0)
			setSwipe(swipeString);
	}
	
	public void setEMVResponseFromTerminal(Vector emvResponse) {
		listeningForEMVResponse = false;
		// An empty vector is stored as null so the ready check cannot see a response with no
		// status entry.
		if (emvResponse != null && emvResponse.size() > 0) {
			savedEMVResponse = emvResponse;
		} else
			savedEMVResponse = null;
	}

	public boolean isTerminalSwipeReady() {
		return savedSwipe != null && savedSwipe.length > 0;
	}

	/**
	 * Callers must first see isTerminalSwipeReady return true; a null savedSwipe throws here. The
	 * bytes are decoded with the platform default charset.
	 */
	public String getSwipeFromTerminal() {
		thisSwipe = new String(savedSwipe, 0, savedSwipe.length);
		// Clearing the swipe makes each card read consumed once before the reader is restarted for
		// the next one.
		savedSwipe = null;
		startMagReader();
		return thisSwipe;	
	}

	public boolean isTerminalEMVResponseReady() {
		return savedEMVResponse != null && savedEMVResponse.size() > 0;
	}
	public String getEMVResponseFromTerminal() {
		String ret = "";
		boolean errorHandled = false;
		if (savedEMVResponse != null) {
			// Index 0 holds either a status string or the Double original amount; casting a Double
			// to String throws here, the empty catch swallows it, and errorHandled stays false so
			// the success layout below is read instead.
			try {
				String result = (String)savedEMVResponse.get(0);
				if (result.compareToIgnoreCase("ABORTED") == 0) {
					try {
						ret = "<EMVResponse>" +  "<TerminalStatus>" + "ABORTED" + "</TerminalStatus>";
						ret = "<EMVResponse>" + "<TerminalStatus>" + "ABORTED" + "</TerminalStatus>" + "</EMVResponse>";
						errorHandled = true;

					} catch (Exception ex) {
					}
				} else if (result.compareToIgnoreCase("ERROR") == 0) {
					String errMessage = (String) savedEMVResponse.get(1);
					ret = "<EMVResponse>" + "<TerminalStatus>" + "ERROR" + "</TerminalStatus>";
					ret = "<EMVResponse>" + "<TerminalStatus>" + "ERROR" + "</TerminalStatus>" + "<ErrorMessage>" + errMessage + "</ErrorMessage>";
					ret += "</EMVResponse>";
					errorHandled = true;
				}
			} catch (Exception ex) {}
			
			// The success layout is fixed: 0 to 3 are Doubles (original, authorized, gratuity,
			// change), 4 to 9 are Strings, 10 is the void flag. Any other type at these indexes
			// throws out of this method.
			if (!errorHandled) {
				double origAmount = ((Double)savedEMVResponse.get(0)).doubleValue();
				double authAmount = (Double) savedEMVResponse.get(1);
				double gratuity = (Double) savedEMVResponse.get(2);
				double changeAmount = (Double) savedEMVResponse.get(3);
				String cardNumber = (String) savedEMVResponse.get(4);
				String cardType = (String) savedEMVResponse.get(5);
				String authCode = (String) savedEMVResponse.get(6);
				String transCode = (String) savedEMVResponse.get(7);
				String receiptData = (String) savedEMVResponse.get(8);
				String processorName = (String) savedEMVResponse.get(9);
				boolean isVoid = (Boolean) savedEMVResponse.get(10);
				int voidTenderId = 0;
				// Index 11 is read only for voids, so a non-void response may have just 11
				// entries.
				if (isVoid)
					voidTenderId = (Integer) savedEMVResponse.get(11);
				ret += "<EMVResponse>";
				ret += "<ProcessorName>" + processorName + "</ProcessorName>";
				ret += "<OrigAmount>" + origAmount + "</OrigAmount>";
				ret += "<AuthAmount>" + authAmount + "</AuthAmount>";
				ret += "<Gratuity>" + gratuity + "</Gratuity>";
				ret += "<ChangeAmount>" + changeAmount + "</ChangeAmount>";
				ret += "<CardType>" + cardType + "</CardType>";
				ret += "<CardNumber>" + cardNumber + "</CardNumber>";
				ret += "<AuthCode>" + authCode + "</AuthCode>";
				ret += "<TransCode>" + transCode + "</TransCode>";
				ret += "<ReceiptData>" + receiptData + "</ReceiptData>";
				ret += "<IsVoid>" + isVoid + "</IsVoid>";
				ret += "<VoidTenderId>" + voidTenderId + "</VoidTenderId>";
				ret += "</EMVResponse>";
			}
		}
		// The response is consumed exactly once; afterwards isTerminalEMVResponseReady reports
		// false. With no saved response the result is an empty string.
		savedEMVResponse = null;
		return ret;
	}

	public void getCustomerSignature() {
		// Stale signature state is reset before the request so a previous order's signature is
		// never reported ready.
		savedSignatureXml = "";
		signatureIsReady = false;
		printReceiptForSignature = false;
		if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady()
			&& customerTerminalConnector.isSignatureScreenEnabled()) {
			customerTerminalConnector.displayOrder(currentOrder);
			customerTerminalConnector.getCustomerSignature();
			progress = new ProgressDialog(this);
			progress.setTitle(getLiteral("Waiting on Signature from Terminal"));
			progress.setMessage(getLiteral("Waiting . . ."));
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					customerTerminalConnector.cancelTerminalRequest();
					// A cancelled terminal signature makes getTerminalReceiptOptions force a
					// printed receipt, whatever the customer chose.
					printReceiptForSignature = true;
					tenderAdded(false);
					dialog.dismiss();
				}
			});
			progress.show();
		} else {
			// With no ready terminal or the signature screen disabled, capture falls back to the
			// on-device screen, which must then be non-null.
			signatureCaptureScreen.setCancelable(false);
			signatureCaptureScreen.showScreen();
		}
	}

	public void storeSignatureXmlOnTerminal(String signatureXml, boolean ready) {
		savedSignatureXml = signatureXml;
		signatureIsReady = ready;
	}
	public boolean isSignatureReadyOnTerminal() {
		// Ready means both a non-empty XML and the ready flag; savedSignatureXml must never be set
		// to null or this check throws.
		if (savedSignatureXml.isEmpty() || !signatureIsReady)
			return false;
		
		return signatureIsReady;
	}
	public String getSignatureFromTerminal() {
		return savedSignatureXml;
	}

	public void storeReceiptOptionsOnTerminal(String emailAddress, boolean printReceipt, boolean printGiftReceipt, 
			boolean printSummarizedReceipt, boolean ready) {
		savedPrintReceipt = printReceipt;
		savedPrintGiftReceipt = printGiftReceipt;
		savedPrintSummarizeReceipt = printSummarizedReceipt;
		savedEmailAddress = emailAddress;
		receiptOptionsIsReady = ready;		
	}
	public boolean isReceiptOptionsReadyOnTerminal() {
		return receiptOptionsIsReady;
	}
	public String getReceiptOptionsFromTerminal() {
		// The element names must match those read back in getTerminalReceiptOptions.
		return "<PrintReceipt>" + savedPrintReceipt + "</PrintReceipt>"
			+"<PrintGiftReceipt>" + savedPrintGiftReceipt + "</PrintGiftReceipt>"
			+"<PrintSummarizeReceipt>" + savedPrintSummarizeReceipt + "</PrintSummarizeReceipt>"
			+ "<EmailAddress>" + savedEmailAddress + "</EmailAddress>";
	}
	public void getTerminalReceiptOptions(String opts) {
		boolean printReceipt = Boolean.parseBoolean(Utility.getElement("PrintReceipt", opts));
		boolean printGiftReceipt = Boolean.parseBoolean(Utility.getElement("PrintGiftReceipt", opts));
		boolean printSummarizeReceipt = Boolean.parseBoolean(Utility.getElement("PrintSummarizeReceipt", opts));
		String emailAddress = Utility.getElement("EmailAddress", opts);
		if (printReceiptForSignature)
			printReceipt = true;
		finishClosingOrder(emailAddress, printReceipt, printGiftReceipt, printSummarizeReceipt);
	}

	public boolean getSummarizeReceiptText() {
		if (orderPrinter != null)
			return orderPrinter.printSummarizedReceipt();
		return false;
	}
	public void getCustomerTip() {
		// With no ready terminal or tips disabled this does nothing, and no signature request
		// follows.
		if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() 
			&& customerTerminalConnector.isTipsScreenEnabled()) {
			customerTerminalConnector.displayOrder(currentOrder);
			customerTerminalConnector.getCustomerTipAmount();
			progress = new ProgressDialog(this);
			progress.setTitle(getLiteral("Waiting on Customer Tip from Terminal"));
			progress.setMessage(getLiteral("Waiting . . ."));
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					customerTerminalConnector.cancelTerminalRequest();
					dialog.dismiss();
					// Cancelling the tip still moves on to the signature step, with no tip added.
					getSignatureAfterTip();
				}
			});
			progress.show();
		}
	}

	public void storeTipAmountOnTerminal(double amount, boolean ready) {
		savedTipAmount = amount;
		tipAmountIsReady = ready;
	}
	public boolean isTipAmountReadyOnTerminal() {
		return tipAmountIsReady;
	}
	public String getTipAmountFromTerminal() {
		String msg = "<TipAmount>" + savedTipAmount + "</TipAmount>";
		// Only the amount is reset; tipAmountIsReady keeps its value until
		// storeTipAmountOnTerminal is called again.
		savedTipAmount = 0;
		return msg;	
	}
	public void getTerminalTipAmount(String tipXml) {
		double amount = Utility.getDoubleElement("TipAmount", tipXml);
		addCustomerTip(amount);
		getSignatureAfterTip();
	}
	
	public void showThankYouScreenOnTerminal() {
		boolean sendReceipt = false;
		// The thank-you screen is told a receipt is being sent only when an email address was
		// saved.
		if (savedEmailAddress != null && !savedEmailAddress.isEmpty())
			sendReceipt = true;
		if (thankYouScreen != null) {
			thankYouScreen.showScreen(sendReceipt);
			// Message 42 is posted after the screen's configured duration; messageHandler must be
			// non-null when a thank-you screen exists.
			messageHandler.sendEmptyMessageDelayed(42, 
				thankYouScreen.getTerminalThankYouDuration());
		}
	}
	public void showTipsScreenOnTerminal() {
		if (customerTerminalTipsScreen != null) {
			customerTerminalTipsScreen.setCancelable(false);
			customerTerminalTipsScreen.showScreen();
		}
	}
	public void showReceiptReprintOptions(Order order, boolean autoPrint) {
		printerSelected = false;
		// Without an options screen the receipt is reprinted directly, passing autoPrint through.
		if (receiptOptionsScreen == null) {
			reprintReceipt(order.orderNumber, autoPrint, false, true);
			return;
		}
		currentOrder = order;
		setCurrentOrderForReprint(currentOrder);
		String currentEmail = "";
		if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.email != null)
			currentEmail = currentOrder.customer.email;
		receiptOptionsScreen.showScreen(currentEmail, true, autoPrint);
	}
	public void showReceiptReprintOptions(int orderId) {
		if (receiptOptionsScreen == null) {
			reprintReceipt(orderId, false, false, true);
			return;
		}
		try {
			String orderXml = serverConnector.getOrder(orderId, true);
			// A null or empty order XML leaves the current order unchanged and shows nothing.
			if (orderXml != null && !orderXml.isEmpty()) {
				currentOrder = new Order(orderXml, true);
				setCurrentOrder(currentOrder);
				String currentEmail = "";
				if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.email != null)
					currentEmail = currentOrder.customer.email;
				receiptOptionsScreen.showScreen(currentEmail, true, false);
			}
		} catch (Exception ex) {
			raiseException(ex);
		}
	}
	public void showEMVTerminalLogo() {
		if (emvTerminalLogoView != null) {
			emvTerminalLogoView.showLogo();
			emvTerminalLogoView.bringToFront();
		}
	}
	public void showOptionsMenu() {
		openOptionsMenu();
	}
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	/**
	 * Depth-first search that returns the first Toolbar found, or null when the tree holds none.
	 */
	public static ViewGroup getActionBar(View view) {
	    try {
	        if (view instanceof ViewGroup) {
	        	ViewGroup vg = (ViewGroup) view;
	            if (vg instanceof Toolbar) {
	                return vg;
	            } else {
	                for (int i = 0; i < vg.getChildCount(); i++) {
	                    ViewGroup group = getActionBar(vg.getChildAt(i));
	                    if (group != null) {
	                        return group;
	                    }
	                }
	            }
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return null;
	}	
	public void stopMagReader() {
		// a SyviVia reader is left running
		if (magCardReader != null && magCardReader.getClass() == SyviViaReader.class) {
		} else if (magCardReader != null)
			magCardReader.stopReader();
	}
	public void warnOverMaxChange() {
		showMessageDialog(getLiteral("Invalid Amount"), getLiteral("Tendering amount would exceed the maximum change allowed for this tender type."), getLiteral("OK"), 15, 20);		
	}

	public void askCancelSale() {
		// Reopened orders need this extra permission before any other check; without it the
		// request ends silently.
		if (isOrderReopened() == true) {
			if (hasAccess(137438953472L, false, true) == false)
				return;
		}
		boolean needsSaleAccess = false;
		boolean needsTableAccess = false;
		if (currentOrder != null) {
			// With an order present exactly one of these flags is true; with no order both stay
			// false and the confirmation shows without an access check.
			needsTableAccess = currentOrder.orderId.isEmpty() && currentOrder.table.length() <= 0;
			needsSaleAccess = !currentOrder.orderId.isEmpty() || currentOrder.table.length() > 0;
		}
		// Missing access records a manager override action and returns without showing a dialog.
		if (needsSaleAccess && !hasAccess(67108864L)) 
			managerOverrideAction = 2;
		else if (needsTableAccess && !hasAccess(281474976710656L)) 
			managerOverrideAction = 30;
		else {
			if (graphicsProvider != null) {
				View.OnClickListener noListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideNavigationBar();
						confirmationDialog.dismiss();
					}
				};
				View.OnClickListener yesListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelSale();
						hideNavigationBar();
						confirmationDialog.dismiss();
					}
				};
				showConfirmationDialog(getLiteral("Cancel Sale"),
						getLiteral("Are you sure you want to completely remove this order?"), getLiteral("No"),
						getLiteral("Yes"), noListener, yesListener);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getLiteral("Are you sure you want to completely remove this order?"));
				builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int id) {
						cancelSale();
						dialog.dismiss();
						main.setVisibility(View.INVISIBLE);
					}
				});
				builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
	
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	public void askVoidLineItem(LineItem l) {
		if (isOrderReopened() == true) {
			if (hasAccess(137438953472L, false, true) == false)
				return;
		}
		final LineItem lineItem = l;
		if (graphicsProvider != null) {
			ConfirmationDialogGP confirmationVoidDialog = new ConfirmationDialogGP(this);
			View.OnClickListener yesListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					voidItem(lineItem);
					// The dialog is a new local instance per request, so the listeners close this
					// one rather than the shared confirmationDialog.
					confirmationVoidDialog.exitScreen();
				}
			};
			View.OnClickListener noListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmationVoidDialog.exitScreen();
				}
			};
			confirmationVoidDialog.showScreen(getLiteral("Remove Line"), getLiteral("Are you sure you want to remove this line ?"),
				getLiteral("No"), getLiteral("Yes"), noListener, yesListener);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getLiteral("Are you sure you want to remove this line ?"));
			builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					voidItem(lineItem);
					dialog.cancel();
				}
			});
			builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void askRedeemLoyalty(LineItem lineItem) {
		askRedeemLoyalty(lineItem, true);
	}

	public void askRedeemLoyalty(LineItem l, boolean edit) {
		
		final LineItem lineItem = l;
		final boolean editVisible = edit;

		// Up to two decimals with trailing zeros dropped, e.g. 12.50 prints as 12.5 and 3.0 as 3.
		DecimalFormat df = new DecimalFormat("####0.##;-####0.##");
		Item item = findItemByCode(lineItem.itemId);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Points shown are per-unit cost times quantity, e.g. cost 50 for quantity 3 shows 150.
		// The item must be found and the order must have a customer, or this line throws.
		builder.setTitle(getLiteral("Item") + " " + lineItem.itemDescription + " " + getLiteral("points") + " " + df.format(item.loyaltyCost*lineItem.quantity) + ",\t" + 
				getLiteral("Customer Balance") + " " + df.format(currentOrder.customer.loyaltyBalance)
				+ "\r\n" + getLiteral("Would you like to redeem this item? "));
		builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) {
				 redeemLoyalty(lineItem);
				dialog.cancel();
			}
		});
		builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) {
					// Declining returns to the line editor only when edit was requested; otherwise
					// the order view resumes editing.
					if (editVisible) {
						editLineItem(lineItem);
					} else {
						orderView.continueEditing();
					}
					dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
