package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ChangeRounder;
import Mobile.Android.CheckInformationScreenBase;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.HPRTOrderPrinter;
import Mobile.Android.ILChangeRounder;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import QuasaLix.CompanySetupInfo;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
	public static AccuPOSLogger logger;
	Handler messageHandler = null;
	POSSocketConnector serverConnector = null;
	CustomerTerminalConnectorBase customerTerminalConnector = null;
	User currentUser = null;
	public Order currentOrder = null;
	LineItem currentLine = null;
	TipOrderSelectorBase tipsSelector = null;
	Vector followItems = null;
	Vector groupItems = null;
	DisplayOrderViewBase orderView = null;
	DisplayTotalViewBase totalView = null;
	SignatureCaptureScreenBase signatureCaptureScreen = null;
	CheckInformationScreenBase checkInformationScreen = null;
	GraphicsProviderBase graphicsProvider = null;
	ConfirmationDialogGP confirmationDialog = null;
	ProgressDialog progress = null;
	boolean wasPortrait = false;
	boolean orderChanges = false;
	OrderPrinterBase orderPrinter = null;
	OrderPrinterBase defaultPrinter = null;
	public boolean addingTips = false;
	public boolean addingPayout = false;
	public boolean isOrderReopened = false;
	public boolean isSaving = false;
	public boolean isWaitingOnTerminalResponse = false;
	public boolean isWaitingOnTare = false;
	String cardSlipPrintData = "";
	ChangeRounder changeRounder = null;
	String changeRoundingCode = null;
	public boolean isClosing = false;
	String currentShift = null;
	boolean printerOn = true;
	boolean tenderingOutboundOrders = false;
	int lastOutboundOrder = 0;
	User currentManager = null;
	int newTenderId = 0;
	int preTipTenderId = 0;
	boolean overrideForceGuestCount = false;
	double sessionBalance = 0;
	String sessionTenderType = "";
	double sessionCredit = 0;
	String sessionCardData = "";
	CompanySetupInfo companySetup = null;

	@Override
	public void tenderAdded(boolean doNotClose) {
		tenderAdded(doNotClose, false);  // false for disableCashDrawerOpen
	}

	public void tenderAdded(boolean doNotClose, boolean disableCashDrawerOpen) {
		// Cash tenders are rounded before the balance is computed, so the balance reflects the
		// rounded amounts.
		if (changeRounder != null && changeRoundingCode != null) {
			changeRounder.roundCashTenders(currentOrder.tenderings);
		}

		// Balance is rounded to cents, so float noise disappears: total 12.50 less tenders
		// 12.499999 gives 0.00. A negative balance means the order is overpaid.
		double balance = Math.round((currentOrder.total - getTenderTotal()) * 100.0) / 100.0;

		// Any balance under .0001 counts as zero here, including an overpaid (negative) one. When
		// a change rounder and rounding code are both set, the rounder's own test replaces this.
		boolean isZeroBalance = (balance < .0001);
		if (changeRounder != null && changeRoundingCode != null)
			isZeroBalance = changeRounder.isZeroBalance(balance);

		if (isGraphicalMenu()) {
			// Don't change the current view if tendering outbound orders
			if (isZeroBalance && !tenderingOutboundOrders && !addingTips)
				messageHandler.sendEmptyMessage(96);
		} else {
			// Don't change the current view if tendering outbound orders
			if (!tenderingOutboundOrders && !addingTips)
				messageHandler.sendEmptyMessage(96);
		}

		// The link is made only when both a pre-tip tender id and a new tender id are non-zero.
		if (preTipTenderId != 0 && newTenderId != 0) {
			updatePreTipTenderMasterId();
		}

		// All tenders created in this pass share this instant, so they sort together. The gratuity
		// is placed one millisecond later.
		Date pendingRequestTime = new Date();
		boolean changeAdded = false;


		if (!doNotClose && isZeroBalance) {
			// Check for Extra Credit Card Slip Printing and Print it if it exists
			checkPrintPaymentReceipt();

			// The auto gratuity is booked as a negative primary-cash tender: a 5.00 gratuity
			// becomes -5.00.
			if (currentOrder.autoGratuity && currentOrder.autoGratuityAmount > .001) {
				Tender Gratuity = new Tender(getPrimaryCashCode().code, currentOrder.autoGratuityAmount * -1);

				Gratuity.user = currentUser.id;
				Gratuity.isChange = false;
				Gratuity.newTender = true;
				Gratuity.isAutoGratuity = true;
				Gratuity.created = pendingRequestTime.getTime() + 1;  // Set As Latest to Keep at the Bottom
				currentOrder.tenderings.add(Gratuity);
			}

			if (changeRounder != null && changeRoundingCode != null) {
				double rAmt = changeRounder.roundChange(balance);
				if (changeRounder != null && changeRounder instanceof ILChangeRounder) {
					ILChangeRounder cr = (ILChangeRounder) changeRounder;
					// On a refund order (negative total) with a round-down rounder,
					// getRoundedAmount replaces the roundChange result.
					if (cr.isRoundDown() && (currentOrder.total < 0)) {
						rAmt =  changeRounder.getRoundedAmount(balance);
					}
				}
				// The gap between the raw and the rounded change is booked under the rounding
				// code. If balance is -3.47 and the rounded change is -3.45, a -0.02 rounding
				// tender is added and the balance becomes -3.45.
				double rChange = balance - rAmt;
				Tender roundingTender = new Tender(changeRoundingCode, rChange);
				roundingTender.user = currentUser.id;
				roundingTender.created = pendingRequestTime.getTime();
				// The rounding tender is recorded only if it exceeds a tenth of a cent either way,
				// but the balance below is adjusted in every case.
				if (rChange < -.001 || rChange > .001) currentOrder.tenderings.add(roundingTender);
				balance -= rChange;
			}

			// A change tender is added only when overpaid by at least a cent, and only if the
			// total is positive or a payment on account is present. Other negative-total orders
			// get no change tender.
			if (balance < -.009 && (currentOrder.total > .0001 || hasPaymentOnAccountTender())) {
				Tender changeTender = new Tender(getPrimaryCashCode().code, balance);

				changeTender.user = currentUser.id;
				changeTender.isChange = true;
				changeTender.status = "X";
				changeTender.created = pendingRequestTime.getTime();
				currentOrder.tenderings.add(changeTender);
				changeAdded = true;
				if (totalView != null) {
					Vector xVector = new Vector();

					// The change is shown as a positive amount: a balance of -3.45 displays 3.45.
					xVector.add(balance * -1);

					Message xMessage = getMessageHandler().obtainMessage(98, xVector);  // 98 = Show Change to Give
					getMessageHandler().sendMessage(xMessage);
				}
			}

			// The order closes when the balance is effectively zero, or when it is overpaid and
			// the change tender was recorded. A balance still at .0001 or more after rounding
			// takes neither branch, and the order stays open.
			if ((balance > -.0001 && balance < .0001) || (balance < .0001 && changeAdded)) {
				// Make sure that the Change was added to the Order
				log("Balance is Zero - Closing Order for " + currentOrder.orderNumber);



				closeOrder(false, false, disableCashDrawerOpen);
			} else if (balance < .0001 && !changeAdded) {
				log("Balance is Negative - Not Closing Order for " + currentOrder.orderNumber);

				messageHandler.sendEmptyMessage(99);
				messageHandler.sendEmptyMessage(100);  // 100 = Set GUI Menus
				startMagReader();
			}
		} else {
			// Check for Extra Credit Card Slip Printing and Print it if it exists
			checkPrintPaymentReceipt();

			// The drawer opens if any tender on the order has openCd set, not only the newest one.
			// Unknown codes are skipped.
			if (currentOrder.tenderings != null) {
				boolean drawerNeeded = false;
				int nodes = currentOrder.tenderings.size();

				for (int ix = 0; ix < nodes; ix++) {
					Tender t = (Tender) currentOrder.tenderings.get(ix);
					TenderCode tc = getTenderCode(t.code);

					if (tc != null && tc.openCd) drawerNeeded = true;
				}

				if (drawerNeeded) openCashDrawer();
			}

			messageHandler.sendEmptyMessage(99);
			messageHandler.sendEmptyMessage(100);  // 100 = Set GUI Menus

			startMagReader();
		}

		// The slip prints after closing or continuing, then is cleared so it prints once. It is
		// kept unprinted when drawer opening is disabled.
		if (!disableCashDrawerOpen && orderPrinter != null && cardSlipPrintData != null && cardSlipPrintData.length() > 0) {
			orderPrinter.printerStatus();
			orderPrinter.printOrder(cardSlipPrintData);

			cardSlipPrintData = "";
		}
	}

	@Override
	public void addTender(TenderCode tc, double tenderAmount) {
		addTender(tc, tenderAmount, false);

	}

	@Override
	public void addTender(TenderCode tc, double tenderAmount, boolean doNotClose) {
		addTender(tc, tenderAmount, doNotClose, "");
	}

	/**
	 * Same as addTender with doNotClose false. Note that the amount comes before the tender code
	 * here.
	 */
	public void addComoTender(double tenderAmount, String parameter, TenderCode tc) {
		addTender(tc, tenderAmount, false, parameter);
	}

	@Override
	public void showCheckInformationScreen(double tenderAmount, TenderCode tc) {
		// Without a check screen, the tender is added with no check details.
		if (checkInformationScreen != null)
			checkInformationScreen.showScreen(tenderAmount, tc);
		else
			addTender(tc, tenderAmount, false);
	}

	@Override
	public void addCheckInformation(double tenderAmount, String checkNumber, TenderCode tc) {
		addTender(tc, tenderAmount, false, checkNumber);
	}

	@Override  // Start Israel Check Approval Section
	public void processIsraCheckApproval(String magStripe, String expDt, String xCardData, double CheckTotal, double orderDue, String xName, String xPhone) {
		if (currentOrder == null)
			return;

		if (progress != null && !progress.isShowing())
			progress = ProgressDialog.show(this, getLiteral("Waiting.."), getLiteral("Waiting on Check Approval Response . . ."), true, true);

		Timestamp trxnDate = new Timestamp(new GregorianCalendar().getTimeInMillis());
		Timestamp sentDate = new Timestamp(new GregorianCalendar().getTimeInMillis());

		serverConnector.sendISRACardCheckRequest(magStripe, expDt, xCardData, CheckTotal, orderDue, trxnDate, sentDate, xName, xPhone);
	}

	@Override  // Start Israel Check Approval Section
	public void finishISRACheckRequest(String svrResponse) {
		if (progress != null && progress.isShowing())
			getMessageHandler().sendMessage(getMessageHandler().obtainMessage(28)); // Cancel the Progress Dialog

		String statusCode = Utility.getElement("StatusCode", svrResponse);
		String decisionCode = Utility.getElement("DecisionCode", svrResponse);
		String cancelDescription = Utility.getElement("CancelDescription", svrResponse);

		// Only decision code 1 accepts the check. The tender uses CheckAmount from the response,
		// and the full response is stored as its parameter.
		if (decisionCode != null && decisionCode.compareTo("1") == 0) {
			addTender(getTenderCode("CK"), Utility.getDoubleElement("CheckAmount", svrResponse), false, svrResponse);
		} else {
			Vector xVector = new Vector();

			if (statusCode.compareTo("999") == 0) {
				xVector.add(getLiteral("Error Processing Check Approval"));
				xVector.add("\r\n\r\n" + getLiteral("Error Connecting to Check Approval Service"));
			} else {
				xVector.add(getLiteral("Error Processing Check Approval"));
				xVector.add(getLiteral("Cancel Reason: " + cancelDescription) + "\r\n" + getLiteral("Status Code: " + statusCode) + "\r\n" + getLiteral("Decision Code: " + decisionCode));
			}

			Message xMessage = getMessageHandler().obtainMessage(72, xVector);  // 72 = Show Error Dialog
			getMessageHandler().sendMessage(xMessage);
		}
	}  // End Israel Check Approval Section

	@Override
	public void checkCreditLimit(final TenderCode tc, final double tenderAmount, final boolean doNotClose) {
		if (currentOrder == null) return;

		// Only type A tenders with a customer are handled. For any other case nothing is added
		// here.
		if (tc.tenderType.equalsIgnoreCase("A") && currentOrder.customer != null) {
			// Reaching the limit exactly counts as over. With a limit of 500, a balance of 450 and
			// a tender of 50, the result is 0, which is over.
			boolean overLimit = ((currentOrder.customer.creditLimit - (currentOrder.customer.balance + tenderAmount)) <= 0);

			if (overLimit) {
				// Access right to go over a customer's credit limit
				if (hasAccess(68719476736L, false)) {
					// Two decimals, with a leading minus for negative amounts.
					DecimalFormat df = new DecimalFormat("####0.00;-####0.00");

					// Both branches show the same text. Yes adds the tender and No drops it.
					if (graphicsProvider != null) {
						View.OnClickListener continueTransactionListener = new View.OnClickListener() {
							public void onClick(View v) {
								confirmationDialog.dismiss();

								addTender(tc, tenderAmount, doNotClose);  // Continue as if the Credit Limit is not Exceeded
							}
						};
						View.OnClickListener cancelTransactionListener = new View.OnClickListener() {
							public void onClick(View v) {
								confirmationDialog.dismiss();
							}
						};

						StringBuffer message = new StringBuffer();
						message.append(getLiteral("This sale will put this customer over their credit limit.") + "\r\n");
						message.append(getLiteral("Credit Limit:") + " " + df.format(currentOrder.customer.creditLimit) + "\r\n");
						message.append(getLiteral("Balance:") + " " + df.format(currentOrder.customer.balance) + "\r\n");
						message.append(getLiteral("Are you sure you want to continue?"));

						showConfirmationDialog(getLiteral("Customer Over Limit"), message.toString(), getLiteral("No"), getLiteral("Yes"), cancelTransactionListener, continueTransactionListener);
					} else {
						FrameLayout fl = new FrameLayout(this);
						Resources r = getResources();

						fl.setBackgroundResource(r.getIdentifier("fadebar", "drawable", getPackageName()));

						TextView msgText = new TextView(this);
						msgText.setTextColor(Color.BLACK);

						StringBuffer message = new StringBuffer();
						message.append(getLiteral("This sale will put this customer over their credit limit.") + "\r\n");
						message.append(getLiteral("Credit Limit:") + " " + df.format(currentOrder.customer.creditLimit) + "\r\n");
						message.append(getLiteral("Balance:") + " " + df.format(currentOrder.customer.balance) + "\r\n");
						message.append(getLiteral("Are you sure you want to continue?"));

						msgText.setText(message.toString());

						FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						fl1.gravity = Gravity.CENTER;
						fl.addView(msgText, fl1);

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setView(fl);
						builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								addTender(tc, tenderAmount, doNotClose);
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
				} else {
					// Without the right checked above, the tender is added only if this second
					// access check passes. No confirmation is shown.
					if (hasAccess(68719476736L)) addTender(tc, tenderAmount, doNotClose);
				}
			} else {
				addTender(tc, tenderAmount, doNotClose);
			}
		}
	}

	public void addTender(final TenderCode tc, final double tenderAmount, boolean doNotClose, String parameter) {
		// The cash discount applies only to the primary cash code object with a positive percent.
		// The base is the remaining due excluding tax, or the tender amount when the tender falls
		// short of the discounted due.
		if (tc == getPrimaryCashCode() && companySetup.cashDiscountPercent > 0) {
			double mealAmount = currentOrder.total - getTenderTotal() - currentOrder.totalTax;

			if (tenderAmount < currentOrder.total - getTenderTotal() - calculateCashDiscount(mealAmount)) {
				mealAmount = tenderAmount;
			}

			if (calculateCashDiscount(mealAmount) > 0) {
				checkAddCashDiscount(mealAmount);
			}
		}

		// Orders with more than 25 lines are tendered on AddTenderThread behind a message dialog.
		// Smaller ones run on the calling thread.
		if (currentOrder != null && currentOrder.lineItems != null && currentOrder.lineItems.size() > 25) {
			String message = getLiteral("Processing Tender . . .");
			String title = getLiteral("Processing..");
			Vector xVector = new Vector();

			xVector.add(title);
			xVector.add(message);

			Message xMessage = messageHandler.obtainMessage(76, xVector);  // 76 = Show Message Dialog
			messageHandler.sendMessage(xMessage);

			new AddTenderThread(this, tc, tenderAmount, doNotClose, parameter).start();
		} else {
			processAddTender(tc, tenderAmount, doNotClose, parameter);
		}
	}

	public void processAddTender(final TenderCode tc, final double inTenderAmount, boolean doNotClose, String parameter) {
		double tenderAmount = inTenderAmount;

		if (currentOrder != null) {
			if (!checkOpenSalesOnly()) return;

			String mgrid = "";

			if (currentManager != null) mgrid = currentManager.id;

			// Pending card slip data survives only for types D and B. Any other tender type
			// discards it.
			if (!tc.tenderType.equalsIgnoreCase("D") && !tc.tenderType.equalsIgnoreCase("B"))
				cardSlipPrintData = "";

			double preTipAmount = 0;

			if (currentOrder.preTipAmount != 0) {
				if (tc.tenderType.compareTo("Y") == 0) {  // Payment On Account
					Vector xVector = new Vector();

					xVector.add(getLiteral("Unable to process Payment on Account"));
					xVector.add("\r\n" + getLiteral("A Payment on Account cannot be added\r\nto an order that contains a Tip"));

					Message xMessage = getMessageHandler().obtainMessage(72, xVector);  // 72 = Show Error Dialog
					getMessageHandler().sendMessage(xMessage);

					return;
				}

				// The pre-tip is capped at the tender amount. With a pre-tip of 5, a tender of 20
				// books 5 and a tender of 3 books 3.
				if (currentOrder.preTipAmount != tenderAmount && currentOrder.preTipAmount <= tenderAmount) {
					preTipAmount = currentOrder.preTipAmount;
				} else {
					preTipAmount = tenderAmount;
				}
			}

			if (preTipAmount != 0) {
				addPreTipTender(preTipAmount, tc.code);

				// A zero tender only records the pre-tip and finishes. It skips the server call.
				if (inTenderAmount == 0) {
					tenderAdded(false);

					return;
				}
			}

			// The server returns the whole order, which replaces currentOrder. On a non-OK status,
			// currentOrder is left as it was.
			String svrResponse = serverConnector.processOtherTender(currentUser.id, currentUser.till, currentOrder.toXml(), tc.code, tenderAmount, mgrid, new Date().getTime(), parameter);

			if (Utility.getElement("Status", svrResponse).equalsIgnoreCase("OK")) {
				String newOrderXml = Utility.getElement("Order", svrResponse);

				currentOrder = new Order(newOrderXml, true);

				if (tc.tenderType.contains("S") && overMaxChange(tc, getTenderTotal() - tenderAmount)) {
					// Over the max change amount: resend the tender for the order total less the tender amount
					tenderAmount = currentOrder.total - tenderAmount;

					svrResponse = serverConnector.processOtherTender(currentUser.id, currentUser.till, currentOrder.toXml(), tc.code, tenderAmount, mgrid, new Date().getTime(), parameter);
					if (Utility.getElement("Status", svrResponse).equalsIgnoreCase("OK")) {
						String newOrderXml2 = Utility.getElement("Order", svrResponse);

						currentOrder = new Order(newOrderXml2, true);
					}
				}

				// newTenderId must be set before tenderAdded runs, because tenderAdded uses it to
				// link the pre-tip tender.
				newTenderId = Utility.getIntElement("NewTenderId", svrResponse);

				if (!tenderingOutboundOrders) messageHandler.sendEmptyMessage(6);

				// When a signature screen exists, account tenders go through signature capture,
				// and tenderAdded is not called here.
				if (tc.tenderType.compareToIgnoreCase("A") == 0) {
					if (signatureCaptureScreen != null) getSignature();
					else tenderAdded(doNotClose);
				} else {
					tenderAdded(doNotClose);
				}
			} else {
				showExceptionDialog("Error Adding Tender Record to Order");
			}
		}

		// Reached only when no earlier return was taken. Orientation is restored from wasPortrait.
		if (wasPortrait)
			setPortrait();
		else
			setLandscape();
	}

	@Override
	public void finishClosingOrder(final String recipient, final boolean print, final boolean printCopy, final boolean suppressDisplay) {
		appendTrack(Thread.currentThread().getStackTrace());

		try {
			if (currentOrder.tenderings != null) {
				boolean drawerNeeded = false;
				int nodes = currentOrder.tenderings.size();

				for (int ix = 0; ix < nodes; ix++) {
					Tender t = (Tender) currentOrder.tenderings.get(ix);
					TenderCode tc = getTenderCode(t.code);

					if (tc != null && tc.openCd) drawerNeeded = true;
				}

				if (drawerNeeded) {
					if (defaultPrinter != null) {
						// An HPRT printer with a cash drawer gets openCashDrawer(true) when
						// nothing will be printed.
						if (defaultPrinter instanceof HPRTOrderPrinter && ((HPRTOrderPrinter) defaultPrinter).hasCashDrawer) {
							if (!print) openCashDrawer(true);
							else openCashDrawer();
						} else {
							openCashDrawer();
						}
					} else {
						openCashDrawer();
					}
				}
			}

			// Shift and line validation must precede invoicing, since the invoice sends
			// currentOrder as XML.
			currentOrder.shift = currentShift;

			clearOpenBy();

			log("Sending Request to Invoice Order for " + currentOrder.orderNumber);

			currentOrder = validateUserLineItems(currentOrder);

			String result = "";
			String printerName = "";
			boolean localPrinter = false;

			if (orderPrinter != null) {
				printerName = orderPrinter.getPrinterName();
				localPrinter = orderPrinter.isLocal();
			}

			result = serverConnector.invoiceOrder(currentOrder.toXml(), currentUser.id, currentShift, printerName, localPrinter, recipient);

			if (Utility.getElement("Status", result).contains("OK")) {
				log("Successful Response to Invoice Order for " + currentOrder.orderNumber);

				if (orderPrinter != null && printerOn && print) {
					printOrder(result, printCopy, suppressDisplay);
				}

				if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady()) {
					customerTerminalConnector.displayThankYouScreen();
				}

				// Read before clearSale and the nulling of currentOrder below, which would lose
				// it.
				boolean xorder = orderHasChange();

				if (currentOrder.customer != null && !recipient.isEmpty()) checkCustomerEmailAddress(recipient);

				boolean tenderingOutbounds = false;

				// Compared while currentOrder still exists. The outbound flag is turned off only
				// after the final GUI messages.
				if ((tenderingOutboundOrders) && (lastOutboundOrder == currentOrder.orderNumber))
					tenderingOutbounds = true;

				if (addingTips) {
					// The tips selector gets an order rebuilt from XML before the current order is
					// cleared.
					if (tipsSelector != null) tipsSelector.refreshOrder(new Order(currentOrder.toXml(), true));
				}

				clearSale();

				currentOrder = null;

				currentLine = null;

				if (!tenderingOutboundOrders && !addingTips) {
					if (!xorder) {
						messageHandler.sendEmptyMessage(6);
					} else if (orderView != null) {
						messageHandler.sendEmptyMessage(104);
					}
				}

				messageHandler.sendEmptyMessage(100);  // 100 = Set GUI Menus
				setGuiMenus();
				updateOrder(null);
				isSaving = false;
				isOrderReopened = false;
				isWaitingOnTare = false;
				isWaitingOnTerminalResponse = false;
				overrideForceGuestCount = false;
				sessionBalance = 0;
				sessionTenderType = "";
				sessionCredit = 0;
				sessionCardData = "";
				orderChanges = false;

				if (!tenderingOutboundOrders && !addingTips) messageHandler.sendEmptyMessage(97);

				if (tenderingOutbounds) tenderingOutboundOrders = false;
			} else {
				log("Problem Invoicing Order for " + currentOrder.orderNumber);

				String msgResult = translateServerMessage(Utility.getElement("Message", result));

				showMessageDialog(getLiteral("Problem Invoicing Order"), getLiteral(msgResult.trim()), getLiteral("OK"), 15, 20);

				if (isIsrael()) {
					String trxnNbrString = Utility.getElement("OrderInvoiceNumber", result);
					int trxnNbr = 0;

					// An unparsable or missing invoice number becomes 0, and 0 is not stored.
					try {
						if (trxnNbrString != null && !trxnNbrString.isEmpty()) trxnNbr = Integer.parseInt(trxnNbrString);
					} catch (Exception e) {
						trxnNbr = 0;
					}

					if (trxnNbr > 0) currentOrder.originalInvoiceNumber = trxnNbr;
				}

				return;
			}
		} catch (InterruptedException e) {
			raiseException(e);
		} catch (RuntimeException e) {
			raiseException(e);
		}

		isClosing = false;

		if (addingPayout) addingPayout = false;

		if (followItems != null) followItems.clear();

		if (groupItems != null) groupItems.clear();
	}

	@Override
	public void log(String s) {
		// Every entry is prefixed with the memory configuration. Nothing is written when logger is
		// null.
		String memoryConfiguration = getMemoryConfiguration();

		if (logger != null) logger.log(memoryConfiguration + "\r\n" + s);
	}
}
