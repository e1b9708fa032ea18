package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.GiftCardSalesScreenBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PriceQuantityChangeScreenBase;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Retail.Modules.EditSerialNumberScreenBase;
import Mobile.Retail.Modules.ScanLineViewBase;
import QuasaLix.CompanySetupInfo;
import QuasaLix.FlexGroupDetail;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.PricingSetup;
import QuasaLix.Tax;
import QuasaLix.User;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

    POSSocketConnector serverConnector = null; //socket connector
    User currentUser = null;// current user
    public Order currentOrder = null;// current sales order
    LineItem currentLine = null;// current item being created for sales order
    POSItemChoicesSelectorBase choicesSelector = null; // screen displayed to pick an item's options
    DisplayOrderViewBase orderView = null;// displays the current sales order
    CardTenderingScreen cardScreen = null;// read credit card info
    GiftCardSalesScreenBase giftcardSalesScreen = null;
    EditSerialNumberScreenBase editSerialNumberScreen = null;
    public EMVConnectorBase emvConnector = null; //connector for reading credit cards
    EMVTerminalConnectorBase emvTerminalConnector = null; //connector for terminal card swipes
    boolean orderChanges = false; // order has changed and needs to be saved
    PricingSetup pricingSetup = null;
    /**
     * Typed keys are held as code points; only indexes 0 to codeIndex - 1 are valid.
     */
    int[] keyInts = null; // buffer of raw key input
    int codeIndex = 0;// index on buffer of next entry
    public boolean gettingChoices = false;
    public boolean isOrderReopened = false;
    public boolean gettingSaleDiscount = false;
    public boolean adjustingSaleAmount = false;
    public boolean isWaitingOnTare = false;
    PriceQuantityChangeScreenBase priceQuantityScreen = null;
    ScanLineViewBase scanView = null;
    boolean manualPrice = false;
    double userPrice = 0;
    boolean manualQuantity = false;
    double userQuantity = 0;
    int managerOverrideAction = 0;
    CompanySetupInfo companySetup = null;
    Vector flexGroupItemCodes = null;
    Vector flexGroupMasterCodes = null;


    @Override
    public void getManualQuantity() {
        // Reopened orders need this extra permission before their quantity can be changed.
        if (isOrderReopened()) {
            boolean access = hasAccess(137438953472L, false, true);
            if (!access) return;
        }

        if (scanView != null) {
            scanView.getQuantity();
        }

        clearEntryBuffer();
    }

    @Override
    public void getManualSaleDiscount() {
        if (scanView != null) {
            // Both flags are set before the access check, so they stay set when access is denied.
            gettingSaleDiscount = true;
            managerOverrideAction = 8;
            if (hasAccess(524288L)) {
                scanView.getSaleDiscount();
            }
        } else {
            gettingSaleDiscount = true;
            managerOverrideAction = 8;
            if (hasAccess(524288L)) {
                if (priceQuantityScreen != null) {
                    priceQuantityScreen.showSaleDiscountScreen();
                }
            }
        }
    }

    @Override
    public void setManualPrice(final double price) {
        boolean error = false;
        if (pricingSetup != null) {
            if (price > pricingSetup.priceLimit) {
                String title = getLiteral("Price Limit Exceeded");
                String error_msg = "\n" + getLiteral("Price entered exceeds the limit of") + " " +
                        new DecimalFormat("####0.00##;-####0.00##").format(pricingSetup.priceLimit) +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
                error = true;
            }
        }

        // userPrice is stored even when there is no order view, but manualPrice then ends up
        // false.
        if (!error) {
            manualPrice = true;
            userPrice = price;
            if (orderView != null) {
                manualPrice = true;
                orderView.setPrice(price);
            } else {
                manualPrice = false;
            }
        }

        clearEntryBuffer();
    }

    @Override
    public void setManualQuantity(final double quantity) {
        boolean error = false;
        if (pricingSetup != null) {
            if (quantity > pricingSetup.quantityLimit) {
                String title = getLiteral("Quantity Limit Exceeded");
                String error_msg = "\n" + getLiteral("Quantity entered exceeds the limit of") + " " +
                        new DecimalFormat("####0.00##;-####0.00##").format(pricingSetup.quantityLimit) +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
                error = true;
            }
        }

        if (!error) {
            manualQuantity = true;
            userQuantity = quantity;
            // A zero quantity is stored in userQuantity but leaves manualQuantity false and the
            // order view unchanged.
            if (orderView != null && quantity != 0) {
                manualQuantity = true;
                orderView.setQuantity(quantity);
            } else {
                manualQuantity = false;
            }
        }

    }

    @Override
    public void setOrderPriceLevel(int level) {

        // This assumes startNewOrder leaves currentOrder set, because it is dereferenced next.
        if (currentOrder == null) {
            startNewOrder();
        }

        currentOrder.priceLevel = level;
        orderChanged();
    }

    @Override
    public double checkQuantityLimit(double quantity, double currentQuantity) {

        if (pricingSetup != null) {
            if (quantity > pricingSetup.quantityLimit) {
                String title = getLiteral("Quantity Limit Exceeded");
                String error_msg = "\n" + getLiteral("Quantity entered exceeds the limit of") + " " +
                        new DecimalFormat("####0.00##;-####0.00##").format(pricingSetup.quantityLimit) +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
                return currentQuantity;
            }
        }

        if (currentLine != null) {
            if (currentLine.noPartialQuantity && (quantity - Math.floor(quantity)) != 0) {
                String title = getLiteral("Partial Quantity Error");
                String error_msg = "\n" + getLiteral("Partial Quantity not allowed for this item.") +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
                return currentQuantity;
            }
        }

        return quantity;
    }

    @Override
    public double checkPriceLimit(double price, double currentPrice) {

        if (pricingSetup != null) {
            if (price > pricingSetup.priceLimit) {
                String title = getLiteral("Price Limit Exceeded");
                String errorMsg = "\n" + getLiteral("Price entered exceeds the limit of") + " " +
                        new DecimalFormat("#######0.00##;-#######0.00##").format(pricingSetup.priceLimit) +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, errorMsg, ok, 18, 0);
                price = currentPrice;
            }
        }

        return price;
    }

    @Override
    public void adjustOrderTotal(double amount) {

        if (currentOrder != null) {

            double charge = (currentOrder.total - amount) * -1;

            Item inventoryItem = findItemByCode("DISC");
            long lineCreated = (new Date()).getTime();


            LineItem lineItem = new LineItem();


            lineItem.created = lineCreated;
            lineItem.id = currentOrder.nextLineNumber;

            lineItem.displayOnRemote = false;

            lineItem.itemId = inventoryItem.code;
            lineItem.itemDescription = inventoryItem.description;
            lineItem.altDescription = inventoryItem.description;
            lineItem.changedDescription = true;
            lineItem.priceChangedBy = "Discount";

            lineItem.noDiscount = false;
            lineItem.tax = new Tax();
            lineItem.tax.taxable = inventoryItem.taxable;
            lineItem.taxable = inventoryItem.taxable;
            lineItem.taxCode = inventoryItem.vatCode;


            lineItem.isAppetizer = false;
            lineItem.userId = this.currentUser.id;
            lineItem.sort = 0;
            lineItem.quantity = 1;
            lineItem.itemType = "Discount";

            lineItem.price = charge;
            lineItem.originalPrice = 0.0;
            lineItem.list = 0.0;
            lineItem.total = lineItem.quantity * lineItem.price;

            currentOrder.lineItems.add(lineItem);
            orderChanges = true;

            orderChanged();

        }
        // This flag is cleared even when there is no order, so a cancelled or empty adjustment
        // still ends the adjusting state.
        adjustingSaleAmount = false;
    }

    @Override
    public void addOrderDiscount(double amount) {

        if (currentOrder != null) {

            double charge = amount * -1;

            Item inventoryItem = findItemByCode("DISC");
            long lineCreated = (new Date()).getTime();


            LineItem lineItem = new LineItem();


            lineItem.created = lineCreated;
            lineItem.id = currentOrder.nextLineNumber;

            lineItem.displayOnRemote = false;

            lineItem.itemId = inventoryItem.code;
            lineItem.itemDescription = inventoryItem.description;
            lineItem.altDescription = inventoryItem.description;
            lineItem.changedDescription = true;
            lineItem.priceChangedBy = "Discount";

            lineItem.noDiscount = false;
            lineItem.tax = new Tax();
            lineItem.tax.taxable = inventoryItem.taxable;
            lineItem.taxable = inventoryItem.taxable;
            lineItem.taxCode = inventoryItem.vatCode;


            lineItem.isAppetizer = false;
            lineItem.userId = this.currentUser.id;
            lineItem.sort = 0;
            lineItem.quantity = 1;
            lineItem.itemType = "Discount";

            lineItem.price = charge;
            lineItem.originalPrice = 0.0;
            lineItem.list = 0.0;
            lineItem.total = lineItem.quantity * lineItem.price;

            currentOrder.lineItems.add(lineItem);
            orderChanges = true;

            orderChanged();

        }

    }

    /**
     * On the first call this fetches every flex group detail from the server and caches each
     * master and detail code; every later call only checks the cache. The first call compares
     * codes ignoring case, while later calls compare them exactly. If the first fetch returns
     * nothing, the cache stays empty and the server is never asked again.
     */
    public boolean isFlexGroupItem(String item) {

        if (item == null) return false;

        boolean result = false;

        boolean firstTime = false;
        if (flexGroupItemCodes == null) {
            flexGroupItemCodes = new Vector();
            flexGroupMasterCodes = new Vector();
            firstTime = true;
        }

        if (!firstTime) {
            //if not the first time the codes are already loaded, so check that list.
            result = flexGroupItemCodes.indexOf(item) > -1;
            return result;
        }

        String details = serverConnector.getFlexGroupDetails();

        if (details == null || details.isEmpty()) return false;

        Vector detailElements = Utility.getElementList("FlexGroupDetail", details);

        if (detailElements == null || detailElements.isEmpty()) return false;

        FlexGroupDetail currentDetail;
        String currentDetailElement;

        int size = detailElements.size();
        int detailCount = 0;

        while (detailCount < size) {

            currentDetailElement = (String) detailElements.get(detailCount);
            currentDetail = new FlexGroupDetail(currentDetailElement);

            if (firstTime) {
                // A master code is recorded as a master only if it is not already in the item
                // list, so a code first seen as a detail is never treated as a master.
                if (flexGroupItemCodes.indexOf(currentDetail.masterItemId) == -1) {
                    flexGroupItemCodes.add(currentDetail.masterItemId);
                    flexGroupMasterCodes.add(currentDetail.masterItemId);
                }

                if (flexGroupItemCodes.indexOf(currentDetail.detailItemId) == -1) {
                    flexGroupItemCodes.add(currentDetail.detailItemId);
                }

            }

            // An empty code, as passed by loadFlexGroupItems, fills the cache without matching
            // anything.
            if (!item.isEmpty()) {
                if (currentDetail.masterItemId.equalsIgnoreCase(item) ||
                        currentDetail.detailItemId.equalsIgnoreCase(item)) {
                    if (!firstTime) return true;
                    result = true;
                }
            }

            detailCount++;

        }

        return result;
    }

    /**
     * This fills the flex group cache only when it is still empty; once it is loaded, the call
     * does nothing.
     */
    private void loadFlexGroupItems() {
        isFlexGroupItem("");
    }

    /**
     * This returns false until isFlexGroupItem has filled the cache at least once.
     */
    public boolean isFlexGroupMaster(String item) {

        if (item == null) return false;

        if (flexGroupMasterCodes == null) return false;

        boolean result = flexGroupMasterCodes.indexOf(item) > -1;

        return result;

    }

    public Vector getFlexGroupItems(String masterItemId) {

        Vector result = new Vector();

        String details = serverConnector.getFlexGroupDetail(masterItemId);

        if (details == null || details.isEmpty()) return result;

        Vector detailElements = Utility.getElementList("FlexGroupDetail", details);

        if (detailElements == null || detailElements.isEmpty()) return result;

        FlexGroupDetail currentDetail;
        String currentDetailElement;

        int size = detailElements.size();
        int detailCount = 0;

        while (detailCount < size) {
            currentDetailElement = (String) detailElements.get(detailCount);
            currentDetail = new FlexGroupDetail(currentDetailElement);

            result.add(currentDetail);

            detailCount++;

        }

        return result;
    }

    /**
     * The first rule that matches decides the message, so reordering the checks changes which
     * reason is shown. A null item returns false with no message. Scale items can be edited only
     * when the company country is IL, or when there is no company setup. Lines that have already
     * been saved are never editable. The flex group check may fetch from the server on its first
     * use.
     */
    public boolean itemQuantityEditable(LineItem item, boolean giveMessage) {
        String error = "";
        boolean result = false;

        if (item != null) {
            if (item.isBundle || (item.masterItem > 0 && masterIsBundle(item.masterItem))) {
                error = getLiteral("Item is a Group Item and quantities cannot be changed");
            } else if (item.isGiftCard) {
                error = getLiteral("Item is a Gift Card Item and quantities cannot be changed");
            } else if (!item.compReason.isEmpty()) {
                error = getLiteral("Item is a Comped Item and quantities cannot be changed");
            } else if (item.isScale && companySetup != null && companySetup.country.compareToIgnoreCase("IL") != 0) {
                error = getLiteral("Item is a Scale Item and quantities cannot be changed");
            } else if (isFlexGroupItem(item.itemId)) {
                error = getLiteral("Item is a Flex Group item and quantities cannot be changed");
            } else if (item.changedQuantity.equalsIgnoreCase("Barcode")) {
                error = getLiteral("Item is a Barcode Item and quantities cannot be changed");
            } else if (!item.newLine) {
                error = getLiteral("Item has already been saved and quantities cannot be changed");
            } else {
                result = true;
            }
        }

        if (giveMessage) {
            if (!result && !error.isEmpty()) {
                String title = getLiteral("Quanitity Edit Error");
                String error_msg = "\n" + error +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
            }
        }

        return result;
    }

    /**
     * A group master is blocked only after one of its details has had a price change. Saved and
     * scale lines are not restricted here.
     */
    public boolean itemPriceEditable(LineItem item, boolean giveMessage) {

        String error = "";
        boolean result = false;

        if (item != null) {
            if (item.isBundle && hasGroupLineItemChanged(item.id)) {
                error = getLiteral("This Group Item already has a detail price change and master price cannot be changed");
            } else if (item.isGiftCard) {
                error = getLiteral("Item is a Gift Card Item and price cannot be changed");
            } else if (!item.compReason.isEmpty()) {
                error = getLiteral("Item is a Comped Item and price cannot be changed");
            } else {
                result = true;
            }
        }

        if (giveMessage) {
            if (!result && !error.isEmpty()) {
                String title = getLiteral("Price Edit Error");
                String error_msg = "\n" + error +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
            }
        }

        return result;
    }

    /**
     * Unlike quantity edits, saved lines and scale items may have their total price changed.
     */
    public boolean itemTotalPriceEditable(LineItem item, boolean giveMessage) {
        String error = "";
        boolean result = false;

        if (item != null) {
            if (item.isBundle || (item.masterItem > 0 && masterIsBundle(item.masterItem))) {
                error = getLiteral("Item is a Group Item and Total Price cannot be changed");
            } else if (item.isGiftCard) {
                error = getLiteral("Item is a Gift Card Item and Total Price cannot be changed");
            } else if (!item.compReason.isEmpty()) {
                error = getLiteral("Item is a Comped Item and Total Price cannot be changed");
            } else if (isFlexGroupItem(item.itemId)) {
                error = getLiteral("Item is a Flex Group item and Total Price cannot be changed");
            } else if (item.changedQuantity.equalsIgnoreCase("Barcode")) {
                error = getLiteral("Item is a Barcode Item and Total Price cannot be changed");
            } else {
                result = true;
            }

        }

        if (giveMessage) {
            if (!result && !error.isEmpty()) {
                String title = getLiteral("Total Price Edit Error");
                String error_msg = "\n" + error +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
            }
        }

        return result;
    }

    //region setItem methods

    public String getBufferedInput() {
        String code = "";
        if (scanView != null) {
            code = scanView.getBufferedInput();
        }

        if (code.isEmpty()) {
            code = code + new String(keyInts, 0, codeIndex).trim();
        }
        //clear the input buffer after an item code or name is built
        clearEntryBuffer();

        return code;
    }


    @Override
    public int setItem(String itemCode) {
        Item item;
        appendTrack(Thread.currentThread().getStackTrace());
        boolean access = hasAccess(1L);
        if (!access) {
            noAccess(1L);
            return 3; // give access error
        }

        if (gettingChoices) {
            if (choicesSelector != null)
                choicesSelector.show();
        }

        //reset the last action to default setting
        resetLastAction();

        // try finding item code and name
        item = findItemByCode(itemCode);
        if (item == null) {
            item = findItemByName(itemCode);
        }

        if (item == null) {
            return 1; // give some sort of not found error
        }

        // A tare item is handed to the message handler as message 105 and returns before the entry
        // buffer and scan text are cleared.
        if (item.useTare) {
            isWaitingOnTare = true;
            Message tareMessage = getMessageHandler().obtainMessage(105, (Object) item);
            getMessageHandler().sendMessage(tareMessage);
            return 0;
        }
        clearEntryBuffer();
        if (scanView != null) {
            scanView.clearText();
        }


        if (item.isGiftCardActivate || item.isGiftCardIncrement) {
            processGiftCardItem(item);
        } else {
            addItem(item);
        }

        appendTrack("exit SetItem");
        return 0; // Success - no errors
    }

    @Override
    public void setItem(final String itemCode, final String itemName) {

        if (itemCode == null || itemCode.isEmpty()) {
            return;
        }

        if (gettingChoices) {
            if (choicesSelector != null) {
                choicesSelector.show();
                return;
            }
        }

        //reset the last action to default setting
        resetLastAction();
        String debugCode = "TriPOS Debugging";
        Log.d(debugCode, "Entering SetItem");

        FindItemThread findThread = new FindItemThread(this, itemCode);
        findThread.start();
    }
    //endregion

    @Override
    public void setUpChargeItem(final String itemId) {
        if (itemId == null || itemId.isEmpty()) return;

        if (currentOrder != null && currentOrder.lineItems != null) {
            int size = currentOrder.lineItems.size();
            int lineLooper = 0;
            while (lineLooper < size) {
                final LineItem upChargeLine = (LineItem) currentOrder.lineItems.get(lineLooper);
                if (upChargeLine.itemType.compareToIgnoreCase("UpCharge") == 0) {
                    final ConfirmationDialogGP confirmationRemoveDialog = new ConfirmationDialogGP(this);

                    final AccuPOS program = this;

                    View.OnClickListener yesListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeLine(upChargeLine);
                            viewOrder();
                            viewOrderOnCustomerTerminal();

                            resetLastAction();
                            String debugCode = "TriPOS Debugging";
                            Log.d(debugCode, "Entering SetUpchargeItem Button");
                            FindItemThread findItemThread = new FindItemThread(program, itemId);
                            findItemThread.start();
                            confirmationRemoveDialog.exitScreen();
                        }
                    };

                    View.OnClickListener noListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmationRemoveDialog.exitScreen();
                        }
                    };

                    String title = getLiteral("Replace") + " " + getLiteral("Up Charge") + " " + getLiteral("Line Item?");

                    String message = getLiteral("This Order already has an") + " " + getLiteral("Up Charge") + " " +
                            getLiteral("Line Item. Would you like to replace it?");
                    String negativeResponse = getLiteral("No");
                    String positiveResponse = getLiteral("Yes");
                    confirmationRemoveDialog.showScreen(title, message, negativeResponse, positiveResponse, noListener, yesListener);
                    return;
                }
                lineLooper++;
            }

        }

        //reset the last action to default setting
        resetLastAction();

        String debugCode = "TriPOS Debugging";
        Log.d(debugCode, "Entering addUpChargeLine");
        FindItemThread findItemThread = new FindItemThread(this, itemId);
        findItemThread.start();

    }

    public void showEditSerialNumberScreen() {
        if (isOrderReopened()) {
            boolean access = hasAccess(137438953472L, false, true);
            if (!access) return;
        }
        // Serial number items are limited to a quantity of 1, so a larger pending quantity is
        // reset before the screen opens.
        if (editSerialNumberScreen != null && currentLine != null) {
            if (userQuantity > 1) {
                userQuantity = 1;
                String title = getLiteral("Quantity Reset");
                String error_msg = "\n" +
                        getLiteral("Item is a Serial Number Item and quantity will be reset to 1.") +
                        "\n";
                String ok = getLiteral("OK");
                showMessageDialog(title, error_msg, ok, 18, 0);
            }

            editSerialNumberScreen.showScreen(currentLine);

        }
    }

    @Override
    public void setLineItemSerialNumber(String serialNumber) {
        // An empty or null serial number drops the current line, so nothing is added.
        if (serialNumber == null || serialNumber.isEmpty()) {
            setCurrentLine(null);
        }
        if (currentLine != null) {
            currentLine.quantity = 1;
            currentLine.serialNumber = serialNumber;
            addCurrentLine();
        }
    }

    @Override
    public void processGiftCardItem(Item item) {
        // The gift card screen is shown before any reader is asked for a swipe. Connectors are
        // tried in this order and only the first one available is used.
        if (giftcardSalesScreen != null) {
            startMagReader();
            giftcardSalesScreen.setItem(item);
            giftcardSalesScreen.showScreen();
            if (hasWisePayEMVConnector()) {
                // This waits 300 ms after showing the screen before requesting the swipe; an
                // interrupt during the wait is ignored.
                try {
                    Thread.sleep(300);
                } catch (Exception thread_error) {
                }
                emvConnector.getCardSwipe("", 0);
            } else if (hasTriPOSEMV() && enableTriPOSGiftCardSwipe()) {
                // This requires cardScreen to be a TriPOSEMVCardTenderScreenGP whenever TriPOS EMV
                // is in use.
                String terminalName = ((TriPOSEMVCardTenderScreenGP) cardScreen).getTriPOSTerminal();
                if (terminalName != null && !terminalName.isEmpty()) {
                    serverConnector.processTriPOSReadCard(terminalName);
                }
            } else if (isIsrael()) {
                if (hasEMVTerminalConnector()) {
                    emvTerminalConnector.listenForTerminalSwipe(true);
                }
            }
        }
    }

    @Override
    public void getLookupItem() {
        if (scanView != null) {
            scanView.getLookupItem();
        }
    }

}
