package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.CustomerTerminalImageView;
import Mobile.Android.CustomerTerminalSocketListener;
import Mobile.Android.CustomerTerminalTipsScreen;
import Mobile.Android.CustomerThankYouScreen;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.QuickBarBase;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.ScaleModuleBase;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.TabBarBase;
import Mobile.Retail.Modules.ScanLineViewBase;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Item;
import QuasaLix.ItemFiltered;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.Tax;
import QuasaLix.User;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * The main point of sale activity.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
	ButtonsView menusView = null;

	/**
	 * The view that lists the lines of the current order.
	 */
	DisplayOrderViewBase orderView = null;

	/**
	 * The view that shows the totals of the current order.
	 */
	DisplayTotalViewBase totalView = null;

	/**
	 * The QuickBarView for food service.
	 */
	QuickBarBase quickBar;

	/**
	 * The server connector object handling the socket connection.
	 */
	POSSocketConnector serverConnector = null;

	/**
	 * The socket connection to support Customer Terminal functions.
	 */
	CustomerTerminalSocketListener customerTerminalListener = null;

	/**
	 * The currently logged in User.
	 */
	User currentUser = null;

	/**
	 * The currently started Order.
	 */
	public Order currentOrder = null;

	/**
	 * The Item LineItem that is being entered.
	 */
	LineItem currentLine = null;

	/**
	 * The last Item added, used for the repeat item function.
	 */
	Item currentItem = null;

	/**
	 * The next line number to be used as a LineItem is shown in an Order.
	 */
	int nextLineNumber = 1;

	/**
	 * The save screen.
	 */
	POSSaveScreen saveScreen = null;

	/**
	 * The receipt options screen.
	 */
	ReceiptOptionsScreenBase receiptOptionsScreen = null;

	/**
	 * The signature capture screen.
	 */
	SignatureCaptureScreenBase signatureCaptureScreen = null;

	/**
	 * The thank you screen shown to the customer.
	 */
	CustomerThankYouScreen thankYouScreen = null;

	/**
	 * The tips screen shown to the customer.
	 */
	CustomerTerminalTipsScreen customerTerminalTipsScreen = null;

	/**
	 * The image view shown on the customer terminal.
	 */
	CustomerTerminalImageView customerTerminalImageView = null;

	ScaleModuleBase scaleModule = null;

	/**
	 * Whether the screen is in portrait orientation.
	 */
	public boolean isPortrait = true;

	/**
	 * Used to determine whether on not this device is a customer terminal. A
	 * value of false means the device is a POS client (i.e. the typical
	 * configuration).
	 */
	public boolean isCustomerTerminal = false;

	/**
	 * Handler used to post messages to the user interface.
	 */
	Handler messageHandler = null;

	/**
	 * Indicates whether or not the screen contents needs to be redrawn,
	 */
	boolean orderChanges = false;

	/**
	 * The literal texts, keyed by their default text.
	 */
	Hashtable literals = null;

	/**
	 * Cleared on every explicit item entry.
	 */
	long lastItem = 0;

	/**
	 * The flags that indicate a choices or Flex Group selection is in progress.
	 */
	public boolean gettingChoices = false;
	public boolean gettingFlexGroupItems = false;
	public boolean gettingFlexGroupDetails = false;
	public boolean addedFlexGroupItem = false;

	/**
	 * The flag that indicates the sale is an Order Reopen.
	 */
	public boolean isOrderReopened = false;

	/**
	 * The flag that indicates the sale is being saved.
	 */
	public boolean isSaving = false;

	/**
	 * Indicates that the app is getting comp or discount reasons.
	 */
	public boolean gettingCompReasons = false;
	public boolean gettingDiscountReasons = false;


	/**
	 * Used to prevent save or checkout during scale weighing, prior to weight received with callback.
	 */
	public boolean isWeighing = false;

	/**
	 * Whether the app runs in food service mode.
	 */
	private boolean isFoodService = false;

	/**
	 * This flag indicates an item is being selected when in return mode, and the quantity needs to be reversed
	 */
	boolean inReturnCheckMode = false;
	/**
	 * The tab bar.
	 */
	TabBarBase tabBar = null;

	/**
	 * This is the Item edit view that displays the line number, item description,
	 * price and quantity.
	 */
	EditItemViewBase editItemView = null;

	/**
	 * This is the view that is used to scan a lineItem or enter an item number
	 * manually.
	 */
	ScanLineViewBase scanView = null;

	/**
	 * This is the variable that indicates that the price entered by the user
	 * should be used as the Item price instead of the item's own price.
	 */
	boolean manualPrice = false;

	/**
	 * This is the price entered by this user.
	 */
	double userPrice = 0;

	/**
	 * This is the variable that indicates that the quantity entered by the user
	 * should be used for the item quantity instead of just the quantity "1".
	 */
	boolean manualQuantity = false;

	/**
	 * This is the quantity entered by this user.
	 */
	double userQuantity = 0;

	/**
	 * The percentage discount for the next added item.
	 */
	double discountItemPercent = 0.0;

	/**
	 * While set, auto log off is blocked.
	 */
	boolean blockAutoLogOff = false;

	/**
	 * This is the timer that is used to implement the auto log off.
	 */
	Timer autoLogOffTimer = null;

	/**
	 * The company setup information.
	 */
	CompanySetupInfo companySetup = null;

	/**
	 * Track Operator Message types already shown.
	 */
	Vector displayedOperatorMessageTypes = null;

	/**
	 * The line of the Flex Group master item whose details are being added.
	 */
	LineItem flexGroupMasterItemLine = null;

	/**
	 * Used to turn on or off blocking of the auto log off.
	 *
	 * @param newBlocker The blocking state.
	 */
	public void setBlockAutoLogOff(boolean newBlocker) {
		blockAutoLogOff = newBlocker;

		// If this is an unblocking request, reset last action time.
		if (!blockAutoLogOff) {
			resetLastAction(true);
		}
	}

	/**
	 * Starts the auto log out function, if the current User is allowed to use
	 * it.
	 */
	private void startAutoLogoff() {
		// Only one timer is ever created, and a user with logOutTime of 0 or less never gets one.
		if ((currentUser != null) && (currentUser.logOutTime > 0)
				&& (autoLogOffTimer == null)) {
			resetLastAction(false);

			// Create and start the timer.
			autoLogOffTimer = new Timer();
			// The first check runs after 5 seconds, then every 5 seconds; delay and period are in
			// milliseconds.
			autoLogOffTimer.schedule(new AutoLogOffTimer(), 5000, 5000);
		}
	}

	// /////////////////////////////////////////////////////////////////////
	// ////////////////////////// Order Methods ////////////////////////////
	// /////////////////////////////////////////////////////////////////////

	public void viewOrder() {
		appendTrack(Thread.currentThread().getStackTrace());
		// Nothing to do while comp or discount reasons are being selected.
		while (gettingCompReasons || gettingDiscountReasons) {
			// The loop body returns at once, so it acts as a plain check.
			return;
		}
		// Return to the main menu.
		setMenu("Main");
		if (isFoodService && (orderView != null)) {
			orderView.showCurrentOrder();
		}
		if (totalView != null) {
			totalView.setCurrentOrder(currentOrder);
			totalView.showCurrentOrder();
		}

		// Without the graphical menu, show the quickBar.
		if (quickBar != null) {
			// The bar stays hidden while choices or Flex Group details are on screen, except in
			// portrait food service mode below, which shows it regardless.
			if (!isGraphicalMenu() && !gettingChoices && !gettingFlexGroupDetails) {
				quickBar.showBar();
			}
		}

		// If the menus are on the screen, update the total.
		if ((menusView != null) && (isGraphicalMenu())) {
			menusView.showCurrentOrderTotal();
		}

		// In portrait food service mode, hide the menus.
		if (isFoodService && isPortrait && (menusView != null) && (isGraphicalMenu())) {
			menusView.hide();
		}

		// In portrait food service mode, show the quickBar.
		if ((quickBar != null) && (isFoodService) && isPortrait) {
			quickBar.showBar();
		}

		// If the editItemView exists and there is a current line item, update
		// the view otherwise make sure the tabs bar is the top most visible view.
		if ((editItemView != null) && (currentLine != null)) {
			editItemView.setLine(currentOrder, currentLine);
			editItemView.updatePriceQuantity();

			if (editItemView.isShowing()) {
				// The edit view is already visible.
			} else {
				// Prompt for a price when the line has a zero price and the view asks for it.
				if (editItemView.getPriceOnZero() && (currentOrder != null) && (currentLine != null) &&
						(currentLine.price == 0.00) && (!addedFlexGroupItem) && (!currentLine.status.contains("V"))) {
					// The prompt is skipped for Flex Group items and for lines whose status
					// contains "V".
					changePrice(currentLine);
				} else {
					if ((tabBar != null) && (!isGraphicalMenu()) && (!gettingFlexGroupDetails) && (!gettingChoices)) {
						tabBar.showCurrentTab();
					}
					// Close the save screen and ask for the order identifier again.
					if ((saveScreen != null) && (saveScreen.isShowing()) && (isSaving)) {
						// This branch only acts while isSaving is set. The branch below closes a
						// showing save screen regardless.
						saveScreen.cancel();
						if (currentOrder != null) {
							saveScreen.getOrderIdentifier(currentOrder);
						}
					}
				}
				if (!gettingChoices) {
					// A delivery order needs a customer once its first line is added.
					if ((currentOrder != null) && (currentOrder.delivery) && (currentOrder.customer == null) && (currentOrder.lineItems != null) && (currentOrder.lineItems.size() == 1)) {
						// Requiring exactly one line limits this to the first line of a delivery
						// order without a customer, and it does not run while choices are open.
						selectCustomer();
					}
				}
			}
		} else {

			if (tabBar != null) {
				tabBar.showCurrentTab();
			}

			// Close the save screen and ask for the order identifier again.
			if ((saveScreen != null) && (saveScreen.isShowing())) {
				saveScreen.cancel();
				if (currentOrder != null) {
					saveScreen.getOrderIdentifier(currentOrder);
				}
			}
		}

		appendTrack("exit ViewOrder");
	}

	public void cancelTerminalRequest() {
		// Hide any terminal dialogs.
		if ((signatureCaptureScreen != null) && (signatureCaptureScreen.isShowing())) {
			signatureCaptureScreen.closeScreen();
		}

		if ((receiptOptionsScreen != null) && (receiptOptionsScreen.isShowing())) {
			receiptOptionsScreen.dismiss();
		}

		if ((customerTerminalTipsScreen != null)
				&& (customerTerminalTipsScreen.isShowing())) {
			customerTerminalTipsScreen.dismiss();
		}

		if ((thankYouScreen != null) && (thankYouScreen.isShowing())) {
			thankYouScreen.dismiss();
		}

	}

	// ////////////////////////////////////////////////////////////////
	// //////////////////// Customer Terminal Methods /////////////////
	// ////////////////////////////////////////////////////////////////

	/**
	 * Shows the current order to the customer on the customer terminal.
	 *
	 * @param orderData - The order to display.
	 */
	@Override
	public void displayOrderOnTerminal(Order orderData) {
		if (isCustomerTerminal) {
			appendTrack(Thread.currentThread().getStackTrace());
			// customerTerminalListener must be set whenever isCustomerTerminal is true, as it is
			// used without a null check.
			int totalViewHeight = 0;

			// Clear any canceled transaction indicator.
			customerTerminalListener.setCancelRequest(false);

			// Show the current order totals.
			if (totalView != null) {
				totalView.setCurrentOrder(currentOrder);
				totalView.showCurrentOrder();

				// The height is read after the totals are shown and passed to the order and image
				// views, so this step must come first. It stays 0 without a total view.
				totalViewHeight = totalView.getHeight();

			}

			if (orderView != null) {
				orderView.setTotalViewHeight(totalViewHeight);
				orderView.showCurrentOrder();
			}

			if (customerTerminalImageView != null) {
				customerTerminalImageView.setTotalViewHeight(totalViewHeight);
			}

			if ((customerTerminalTipsScreen != null) && (customerTerminalTipsScreen.isShowing())) {
				customerTerminalTipsScreen.dismiss();
			}
			if ((thankYouScreen != null) && (thankYouScreen.isShowing()) && (currentOrder != null)) {
				// Receipt options and tip are cleared only when a thank-you screen was still
				// showing and an order exists.
				thankYouScreen.dismiss();
				// Clear receipt options for next sale.
				storeReceiptOptionsOnTerminal("", false, false, false, false);
				storeTipAmountOnTerminal(0.0, false);
			}
		}
		appendTrack("exit DisplayOrder");
	}

	/**
	 * This method displays the change for the order on the customer terminal.
	 *
	 * @param amount The change.
	 */
	public void displayChangeOnTerminal(final double amount) {

		if (isCustomerTerminal) {
			appendTrack(Thread.currentThread().getStackTrace());
			if (totalView != null) {
				totalView.showChange(amount);
			}
		}
		appendTrack("exit DisplayChange");
	}

	// ////////////////////////////////////////////////////////////////
	// ////////////////// End Customer Terminal Methods ///////////////
	// ////////////////////////////////////////////////////////////////

	// /////////////////////////////////////////////////////////////////////
	// ////////////////////// Message and User Request Methods /////////////
	// /////////////////////////////////////////////////////////////////////

	/**
	 * Returns the literal text naming the given access right.
	 */
	@Override
	public String getLiteral(long managerActionFlag) {
		String resultText = getLiteral("this feature");

		// Each flag is a single bit and is matched by equality, so a value with several bits set,
		// or a bit not listed here, returns the "this feature" text.
		if (managerActionFlag == 1L) {
			resultText = getLiteral("Make Sales");
		} else if (managerActionFlag == 2L) {
			resultText = getLiteral("Make Voids");
		} else if (managerActionFlag == 4L) {
			resultText = getLiteral("Make Returns");
		} else if (managerActionFlag == 8L) {
			resultText = getLiteral("Manage");
		} else if (managerActionFlag == 16L) {
			resultText = getLiteral("Read Cash Tills");
		} else if (managerActionFlag == 32L) {
			resultText = getLiteral("Reset Cash Tills");
		} else if (managerActionFlag == 64L) {
			resultText = getLiteral("Change System Settings");
		} else if (managerActionFlag == 256L) {
			resultText = getLiteral("Add/Edit Users");
		} else if (managerActionFlag == 512L) {
			resultText = getLiteral("Add/Edit User Groups");
		} else if (managerActionFlag == 1024L) {
			resultText = getLiteral("Add/Edit Taxing Authorities");
		} else if (managerActionFlag == 2048L) {
			resultText = getLiteral("Import Files");
		} else if (managerActionFlag == 4096L) {
			resultText = getLiteral("Export Files");
		} else if (managerActionFlag == 8192L) {
			resultText = getLiteral("Add/Edit Cash Tills");
		} else if (managerActionFlag == 16384L) {
			resultText = getLiteral("Clear Cash Tills");
		} else if (managerActionFlag == 32768L) {
			resultText = getLiteral("Clear Data Files");
		} else if (managerActionFlag == 1048576L) {
			resultText = getLiteral("Add/Delete Items");
		} else if (managerActionFlag == 262144L) {
			resultText = getLiteral("Exit Point of Sale Program");
		} else if (managerActionFlag == 524288L) {
			resultText = getLiteral("Change Prices");
		} else if (managerActionFlag == 65536L) {
			resultText = getLiteral("Change Items");
		} else if (managerActionFlag == 2097152L) {
			resultText = getLiteral("Change Customer Information");
		} else if (managerActionFlag == 4194304L) {
			resultText = getLiteral("Settle (Close) Credit Card Batches");
		} else if (managerActionFlag == 8388608L) {
			resultText = getLiteral("No Sale");
		} else if (managerActionFlag == 16777216L) {
			resultText = getLiteral("Food Service Comps");
		} else if (managerActionFlag == 33554432L) {
			resultText = getLiteral("Reopen closed sales");
		} else if (managerActionFlag == 67108864L) {
			resultText = getLiteral("Cancel sales");
		} else if (managerActionFlag == 134217728L) {
			resultText = getLiteral("Select Till");
		} else if (managerActionFlag == 2147483648L) {
			resultText = getLiteral("Make Refund");
		} else if (managerActionFlag == 68719476736L) {
			resultText = getLiteral("Override Credit Limit");
		} else if (managerActionFlag == 137438953472L) {
			resultText = getLiteral("Edit Reopened Orders");
		} else if (managerActionFlag == 274877906944L) {
			resultText = getLiteral("Override Required Guest Count");
		} else if (managerActionFlag == 1099511627776L) {
			resultText = getLiteral("Change Item Description");
		} else if (managerActionFlag == 8796093022208L) {
			resultText = getLiteral("Add/Remove Tax");
		} else if (managerActionFlag == 70368744177664L) {
			resultText = getLiteral("Change Line Quantity");
		} else if (managerActionFlag == 35184372088832L) {
			resultText = getLiteral("Cancel Current Line");
		} else if (managerActionFlag == 281474976710656L) {
			resultText = getLiteral("Cancel Current Sale");
		} else if (managerActionFlag == 562949953421312L) {
			resultText = getLiteral("Add New Customer");
		} else if (managerActionFlag == 4503599627370496L) {
			resultText = getLiteral("Reprint Receipts");
		}

		return resultText;
	}

	/**
	 * Returns the literal text for the given key, or the key itself.
	 */
	@Override
	public String getLiteral(String literalKey) {
		String resultText = null;

		// If the hash table of literals is loaded, convert the
		// key text to the edit-able text.
		if (literals != null) {
			// Hashtable.get throws NullPointerException on a null key, so a null key fails only
			// once literals is loaded.
			resultText = (String) literals.get(literalKey);
		}

		// If we did not find the text, return the original key text.
		if ((resultText != null) && (!resultText.trim().isEmpty())) {
			// A blank or whitespace-only entry counts as not found.
			return resultText;
		} else {
			return literalKey;
		}
	}

	/**
	 * Tells the user that the login lacks the given access right.
	 */
	public void noAccess(long managerActionFlag) {
		// Post the message.
		Message msg = getMessageHandler()
				.obtainMessage(48,
						getLiteral("Your login does not have access to") + " "
								+ getLiteral(managerActionFlag));
		getMessageHandler().sendMessage(msg);
	}

	// /////////////////////////////////////////////////////////////////////
	// ////////////////////// End Message and User Request Methods /////////
	// /////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////
	// ////////////////// Shopping Cart Methods /////////////////////
	// //////////////////////////////////////////////////////////////

	/**
	 * This method adds the last entered item again.
	 */
	@Override
	public void repeatLastItem() {

		// 137438953472 is 2^37, the flag getLiteral(long) names "Edit Reopened Orders".
		if (isOrderReopened()) {
			// If this user does not have edit order permission, exit.
			if (!hasAccess(137438953472L,
					false, true)) {
				return;
			}
		}

		// Add the last Item, if any.
		if (currentItem != null) {
			// The item is looked up again by its code through setItem rather than reusing
			// currentItem directly.
			setItem(currentItem.code);
		}
	}

	/**
	 * Repeats the selected line item at the end of the list of lineItems.
	 */
	@Override
	public void repeatSelectedItem(int lineNumber) {
		if ((currentOrder != null) && (currentOrder.lineItems != null)) {
			// serverConnector must be set. The server returns the whole order as text, which
			// replaces currentOrder.
			String updatedOrderText = serverConnector.repeatLineItem(
					currentOrder, lineNumber);
			currentOrder = new Order(updatedOrderText, true);

			// Determine the next line number.
			if (currentOrder.lineItems != null) {
				// E.g. 4 lines give 5. If the rebuilt order has no line list, the previous number
				// stays.
				nextLineNumber = currentOrder.lineItems.size() + 1;
			}

			// No line is being entered now.
			currentLine = null;

			// Force the display to update.
			orderChanged();
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// /////////////// End Shopping Cart Methods //////////////////////////
	// ////////////////////////////////////////////////////////////////////

	/**
	 * This method uses the ItemFiltered object to locate the Item and call the AddItem(Item) method.
	 *
	 * @param itemData - The Item information and filter codes.
	 */
	@Override
	public void addItem(final ItemFiltered itemData) {
		// An unknown item id is ignored without a message.
		Item item = findItemByCode(itemData.itemId);
		if (item != null) {
			addItem(item);
		}
	}

	/**
	 * Adds the given item to the current order as a new line item.
	 *
	 * @param itemData The data to use to create the new line item.
	 */
	@Override
	public void addItem(Item itemData) {
		appendTrack(Thread.currentThread().getStackTrace());

		// While a weight is awaited, additions are ignored without a message.
		if (isWeighing) {
			return;
		}
		// A scale line still at quantity 0 has not received its weight, and no new item is
		// accepted until it has one. companySetup must be set here.
		if ((currentLine != null) && (currentLine.isScale) && (currentLine.quantity == 0.0)) {
			String resultText = getLiteral("Quantity is Zero");
			String errorText = getLiteral("No Data Received from Scale");
			String manualWeightText = "";
			if (companySetup.country.contains("IL")) {
				manualWeightText = " " + getLiteral("Please adjust Quantity.");
			}
			Message msg = messageHandler.obtainMessage(48,
					resultText + " - " + errorText + manualWeightText);
			messageHandler.sendMessage(msg);
			return;
		}
		// Stop if an invalid item is sent.
		if (itemData.code.compareToIgnoreCase("*Item_Invalid*") == 0) {
			// The invalid item's description carries the error text shown to the user.
			String cancelText = getLiteral("OK");
			showMessageDialog(getLiteral("Item Error"), "\n"
					+ itemData.description + "\n", cancelText,
					18,
					0);

			return;
		}

		if (isOrderReopened()) {
			// If this user does not have edit order permission, exit.
			if (!hasAccess(137438953472L,
					false, true)) {
				return;
			}
		}

		// Ignore a Flex Group master item while a master item line is set.
		if ((flexGroupMasterItemLine != null) && (isFlexGroupMaster(itemData.code))) {
			return;
		}

		// Items added while Flex Group items or details are selected belong to the Flex Group.
		if ((gettingFlexGroupItems) || (gettingFlexGroupDetails)) {
			// addedFlexGroupItem is recomputed for every item. It also suppresses the zero-price
			// prompt in viewOrder and gates the master link below.
			addedFlexGroupItem = true;
		} else {
			addedFlexGroupItem = false;
		}

		if (isFlexGroupItem(itemData.code)) {
			addedFlexGroupItem = true;
		}

		// Clear last item reset time as this is an explicit item entry.
		lastItem = 0;

		// Use the given item.
		currentItem = itemData;

		// Create a new line item for this item.
		currentLine = new LineItem();

		// Stamp the line's creation time.
		Date date = new Date();
		currentLine.created = date.getTime();

		// Identify line as new.
		currentLine.id = 0;

		// If the quantity is embedded in the barcode, use it now.
		if ((itemData.embeddedBarcodePrice) || (itemData.embeddedBarcodeQuantity)) {
			currentLine.quantity = itemData.quantity;
			currentLine.changedQuantity = "Barcode";

			if (itemData.embeddedBarcodePrice) {
				// When the price is embedded, the quantity is forced to 1 even if a quantity was
				// also embedded, and changedQuantity still reads "Barcode".
				currentLine.quantity = 1;
				currentLine.priceChangedBy = "Barcode";
			}

		} else {
			// When no embedded quantity information and not manually changed,
			// set the quantity to one unless this item is weighable, in which
			// case the scale should set the quantity.
			if (manualQuantity) {

				// If no partial quantity is allowed, make sure the given
				// whole number was given as the user quantity.
				if ((itemData.noPartialQuantity) && (((userQuantity % 1) > 0))) {
					// userQuantity % 1 keeps the fraction, e.g. 2.5 gives 0.5 and the quantity is
					// refused. In Java a negative value such as -2.5 gives -0.5 and passes.
					// Returning here leaves currentLine set to the new, unadded line, with the
					// manual price and quantity flags still set.
					String cancelText = getLiteral("OK");
					showMessageDialog(getLiteral("Partial Quantity Error"),
							"\n" + getLiteral("Partial Quantity not allowed for this item.") + "\n",
							cancelText,
							18,
							0);

					return;
				}
				// Use the entered quantity, but Group and Flex Group items always get a quantity of one.
				if ((itemData.isBundle) || (isFlexGroupItem(itemData.code))) {
					// Tell the user when a larger quantity is reset.
					if (userQuantity > 1) {
						if (itemData.isBundle) {
							showMessageDialog(getLiteral("Quantity Reset"), "\n" + getLiteral("Item is a Group Item and quantity will be reset to 1.") + "\n", getLiteral("OK"),
									18, 0);
						} else if (isFlexGroupItem(itemData.code)) {
							showMessageDialog(getLiteral("Quantity Reset"), "\n" + getLiteral("Item is a Flex Group Item and quantity will be reset to 1.") + "\n", getLiteral("OK"),
									18, 0);
						}
					}
					currentLine.quantity = 1;
				} else {
					currentLine.quantity = userQuantity;
					currentLine.changedQuantity = currentUser.id;
				}
			} else {
				if (itemData.scale) {
					currentLine.quantity = 0;
				} else {
					currentLine.quantity = 1;
				}
			}
		}

		if (inReturnCheckMode) {
			// Negation comes after the quantity is chosen, e.g. 3 becomes -3. A scale line's 0
			// stays 0 until it is weighed.
			currentLine.quantity *= -1;
		}

		// Mark gift card lines.
		if ((currentItem.isGiftCardActivate) || (currentItem.isGiftCardIncrement)) {
			currentLine.isGiftCard = true;
		}

		// Display this line on the customer terminal and copy the item information.
		currentLine.displayOnRemote = true;
		currentLine.itemId = itemData.code;
		currentLine.itemDescription = itemData.description;
		currentLine.altDescription = itemData.alternateDescription;
		currentLine.list = itemData.list;

		// If the manual price is active, use it.
		if (manualPrice) {
			currentLine.price = userPrice;
			// currentUser must be set whenever a manual price, manual quantity or item discount
			// applies.
			currentLine.priceChangedBy = currentUser.id;
		} else {
			// If the price is zero, check the input buffer. If there is a
			// value in the buffer, use it as the price.
			if (currentItem.price == 0) {
				String inputText = getBufferedInput();
				if ((inputText != null) && (!inputText.isEmpty())) {
					try {
						RegionalDecimalFormat format = new RegionalDecimalFormat("#.##");

						currentLine.price = format.convertRegionalTextToDecimal(format, inputText);
						if (itemData.price == 0.0) {
							currentLine.originalPrice = currentLine.price;
						}
						currentLine.priceChangedBy = currentUser.id;
					} catch (NumberFormatException ex) {
						// Unparsable buffered text leaves the price at 0, and priceChangedBy is
						// not set.
						currentLine.price = 0;
					}
				} else {
					currentLine.price = itemData.price;
				}
			} else {
				currentLine.price = itemData.price;
			}
		}

		// For a zero-price item priced from the buffer, originalPrice already holds that price.
		// Otherwise it takes the item's price, which may itself be 0.
		if (currentLine.originalPrice == 0.0) {
			currentLine.originalPrice = itemData.price;
		}

		// Indicates whether the Price field can be discounted.
		currentLine.noDiscount = itemData.noDiscount;

		// Assign the tax flag to the line item.
		if (currentLine.tax == null) {
			currentLine.tax = new Tax();
		}

		currentLine.tax.taxable = itemData.taxable;
		currentLine.taxable = currentLine.tax.taxable;

		// Assign Appetizer flag to line item.
		currentLine.isAppetizer = itemData.isAppetizer;

		// Assign CourseName to line item.
		currentLine.courseName = itemData.courseName;

		// Assign the item type and category to the line item.
		currentLine.itemType = itemData.type;
		currentLine.itemCategory = itemData.itemCategory;

		// Indicate this order has changed.
		orderChanges = true;

		// Reset the manual price and quantity flags.
		manualPrice = false;
		manualQuantity = false;

		// Indicates this item is a stored value card purchase.
		currentLine.isGiftCard = ((itemData.isGiftCardActivate) || (itemData.isGiftCardIncrement));

		// If the next item has a percentage discount, discount the price.
		if ((discountItemPercent > 0)
				&& ((!itemData.isGroup)
				|| (itemData.isGroup && !itemData.isBundle)
				|| (!itemData.isGroup && itemData.isBundle))) {
			// The condition reduces to "not both a group and a bundle", so only an item that is
			// both keeps the pending discount for a later item. The discount applies after any
			// manual or buffered price, e.g. 20 percent on 10.00 gives 8.00.
			currentLine.price *= (1 - discountItemPercent / 100);

			// Show that this price changed by the current user ID.
			currentLine.priceChangedBy = currentUser.id;

			discountItemPercent = 0;
		}

		// Assign the item Partial Quantity flag to the line item.
		currentLine.noPartialQuantity = itemData.noPartialQuantity;

		// If this is a detail item and it's master item is a regular line item assign that line item as the flexGroup master for the detail item.
		if ((flexGroupMasterItemLine != null) && (addedFlexGroupItem) && (gettingFlexGroupDetails)) {
			// The detail line records the master line's id, not its line number.
			currentLine.flexGroupMasterItem = flexGroupMasterItemLine.id;
		}

		// If the item is a serialized item, prompt for a serial number.
		if (currentItem.serialized) {
			// A serialized item is not added to the order in this method.
			showEditSerialNumberScreen();

		} else {
			// If the item is a scale item continue; otherwise just add the item.
			if (itemData.scale) {
				// It is a weighable item. Put the current line item at the end
				// of the items list and display it in the items list.
				currentLine.isScale = true;
				// The weighable line is added before weighing, with quantity 0, so it shows in the
				// list while the weight is pending.
				addCurrentLine(false);

				// Check that there is a scale module.
				if (scaleModule == null) {
					// If for IL country, adjust qty. but for other countries,
					// alert to
					// missing scale.
					if ((companySetup == null)
							|| (companySetup.country.compareToIgnoreCase("IL") == 0)) {
						// With no company setup, or country exactly IL ignoring case, only a toast
						// asks for a manual quantity; other countries get a dialog. The
						// zero-weight check above uses contains instead.
						showToastMessage(getLiteral("Item is weighable and no scale is defined to the POS. Please adjust Quantity"));
					} else {
						showMessageDialog(
								getLiteral("No Scale Defined"),
								getLiteral("Item is weighable and no scale is defined to the POS"),
								getLiteral("OK"),
								15,
								20);
					}
				} else {
					getWeight();
				}
			} else {
				addCurrentLine();
			}
		}

		// Show message for Operator Message.
		if (currentItem.operatorMessage && (displayedOperatorMessageTypes == null
				|| !displayedOperatorMessageTypes.contains(currentItem.type))) {
			// Each item type's operator message is shown once while this list lasts. The type is
			// recorded before the dialog opens, and the dialog comes after the line is added or
			// set up.
			if (displayedOperatorMessageTypes == null) {
				displayedOperatorMessageTypes = new Vector<String>();
			}
			displayedOperatorMessageTypes.add(currentItem.type);
			showMessageDialog(
					getLiteral("Operator Message"),
					currentItem.operatorMessageText,
					getLiteral("OK"),
					15,
					20);
		}

		appendTrack("exit AddItem");
	}

	/**
	 * Prompts for a manual price on the scan view, if the user may change prices.
	 */
	@Override
	public void getManualPrice() {
		if (scanView != null) {
			// 524288 is 2^19, the flag getLiteral(long) names "Change Prices". Without it,
			// override action 26 is recorded and no price is asked for.
			if (!hasAccess(524288L)) {
				setManagerOverrideAction(26);
				return;
			}
			scanView.getPrice();
		}
	}

}
