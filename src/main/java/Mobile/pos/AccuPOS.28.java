package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CashTenderingScreen;
import Mobile.Android.ChangeRounder;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.HPRTOrderPrinter;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.RoundUpScreenGP;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import QuasaLix.ChoiceGroup;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.Tax;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore{
    // Services
    POSSocketConnector serverConnector = null;
    POSDataContainer choicesList = null;
    POSDataContainer tenderCodesList = null;

    // Order management
    User currentUser = null;
    public Order currentOrder = null; //Keep 'Order' object in memory
    LineItem currentLine = null;

    // UI screen objects
    POSItemChoicesSelectorBase choicesSelector = null;
    CashTenderingScreen cashScreen = null;
    SelectReprintOrderScreenBase selectReprintOrderScreen = null;
    GraphicsProviderBase graphicsProvider = null;
    ConfirmationDialogGP confirmationDialog = null;
    RoundUpScreenGP roundUpScreen = null;
    Handler messageHandler = null;
    OrderPrinterBase orderPrinter = null;
    OrderPrinterBase defaultPrinter = null;

    boolean readingSwipe = false;
    public boolean gettingChoices = false;
    public boolean gettingFlexGroupItems = false;
    public boolean addingPayout = false;
    public boolean isOrderReopened = false;
    public boolean isSplitting = false;
    public boolean isCalculating = false;
    ChangeRounder changeRounder = null;
    String changeRoundingCode = null;
    TenderCode cibusCardTender = null;
    TenderCode tenbisCardTender = null;
    TenderCode ebtCardTender = null;
    TenderCode ebtCashTender = null;
    String currentShift = null;
    int drawerNumber = 0;
    TablesListViewBase tablesListView = null;
    int managerOverrideAction = 0;
    ArrayList payoutItems = new ArrayList();

    boolean isAccuPOSMapleTouch = false;
    boolean isAccuPOSMapleTouch13 = false;
    boolean hasMTACashDrawer = true;
    boolean hasDebitTenderCode = false;

    @Override
    public void setOutboundReceipt(long orderId, int receiptType) {
        String literalInProgress = getLiteral("Working..");
        String literalLoadingOrder = getLiteral("Loading order . . .");

        Vector statusList = new Vector();
        statusList.add(literalInProgress);
        statusList.add(literalLoadingOrder);

        // Show the progress message while the receipt is loaded
        Message message = messageHandler.obtainMessage (76, statusList);
        messageHandler.sendMessage(message);

        SetOutBoundReceiptThread thread = new SetOutBoundReceiptThread( this, orderId , receiptType);
        new Thread( thread ).start();
    }

    @Override
    public void setTablesListViewReceipt(int orderNumber){
        String orderReceipt = "";
        try {
            String xmlData = serverConnector.getOrder(orderNumber, true);
            String printerName = "";
            if (orderPrinter!=null)
                printerName = orderPrinter.getPrinterName();
            orderReceipt = serverConnector.printOrder(xmlData, currentUser.id, currentShift, printerName, true);
        } catch (InterruptedException er){
            raiseException( er );
        }
        // An empty receipt, including after an interruption, leaves the screen unchanged. The
        // printer check comes after the server calls, so the server is queried even without a
        // printer.
        if (!orderReceipt.isEmpty()){
            if (orderPrinter==null){
                showExceptionDialog(getLiteral("No Printer Defined.")+
                        "\r\n"+getLiteral("A Printer must be defined to display History Receipt"));
                return;
            }
            orderPrinter.printerStatus();
            orderPrinter.printOrder(orderReceipt, true, true);
            if (tablesListView!=null){
                // The bitmap is read after printOrder so that it holds the receipt just rendered.
                Bitmap receiptBitmap = orderPrinter.getReceiptBitmap();
                tablesListView.setReceiptImage(receiptBitmap);
            }
        }
    }

    @Override
    public void setReprintReceipt(long closeDate, int lastArg ){
        String orderReceipt = "";
        try {
        	String printerName = "";
            if (orderPrinter!=null)
            	printerName = orderPrinter.getPrinterName();
            POSSocketConnector connector = serverConnector;
            int orderNumber = lastArg;
            // A close date of 0 marks an open order. Both branches fetch the order the same way,
            // and only the print call differs.
            if ( closeDate == 0L ) { //Order is open, no close date
        		String xmlData = connector.getOrder( orderNumber, true);
                orderReceipt = connector.printOrder( xmlData, currentUser.id, currentShift, printerName, true );
        	} else { //Order is Closed
        		String xmlData = connector.getOrder( orderNumber, true);
            	orderReceipt = connector.printClosedOrder( xmlData, currentUser.id, currentShift, printerName, true );
        	}
        } catch (InterruptedException er){
            raiseException( er );
        }
        if (!orderReceipt.isEmpty()){
            if (orderPrinter==null){
                showExceptionDialog(getLiteral("No Printer Defined.")+
                        "\r\n"+getLiteral("A Printer must be defined to display History Receipt"));
                return;
            }
            orderPrinter.printerStatus();
            orderPrinter.printOrder(orderReceipt, true, true);
            if (selectReprintOrderScreen!=null){
                Bitmap receiptBitmap = orderPrinter.getReceiptBitmap();
                selectReprintOrderScreen.setReceiptImage(receiptBitmap);
            }
        }
    }

    @Override
    public void getChoices(String itemCode) {
        Item item = findItemByCode(itemCode);
        // Choices are requested only when a selector exists and the item has a non-empty choice
        // group. Otherwise choice handling finishes at once.
        if (choicesSelector!=null && item.choiceGroup!=null && item.choiceGroup.length()>0){
            gettingChoices = true;
            selectChoices(item.choiceGroup);
        }else
            doneGettingChoices();
    }

    public void getChoicesList(){
        ChoiceKeysLoader thread = new ChoiceKeysLoader(this);
        new Thread(thread).start();
    }

    public void loadChoicesFromXml(String choicesXml){
        Vector choicesVector = Utility.getElementList("ChoiceGroup", choicesXml);
        int choicesGroups = choicesVector.size();
        choicesList = new POSDataContainer();
        for (int n = 0; n < choicesGroups; n++){
            choicesXml = (String)choicesVector.get(n);
            // Each entry is wrapped in ChoiceGroup tags before it is parsed. The list is rebuilt
            // from scratch, so empty input leaves an empty container.
            ChoiceGroup choiceGroup = new ChoiceGroup("<ChoiceGroup>"+choicesXml+"</ChoiceGroup>");
            choicesList.add(choiceGroup);
        }
    }

    public void getChoicesListDirect(){
        String statusMsg = "";
        // Once choices are loaded, the server is not asked again.
        if (choicesList!=null) return;

        POSDataContainer choicesList = new POSDataContainer();
        if (serverConnector != null) {
            try {
                String choiceGroupsXml = serverConnector.getChoiceGroups();
                statusMsg = Utility.getElement("Status", choiceGroupsXml);
                // Data is loaded only when the server status is OK, compared without regard to
                // case.
                if (statusMsg.compareToIgnoreCase("OK") == 0) {
                    String dataXml = Utility.getElement("Data", choiceGroupsXml);
                    loadChoicesFromXml(dataXml);
                }
            } catch (InterruptedException er) {
                raiseException( er );
            }
        }
    }

    @Override
    public void setTenderCodes(POSDataContainer tenderCodes){
        tenderCodesList = tenderCodes;
        if (tenderCodesList != null) {
            int codesCount = tenderCodesList.size();
            for (int n = 0; n < codesCount; n++) {
                TenderCode tenderCode = (TenderCode) tenderCodesList.get(n);
                // When several codes share a type, the last one in the list wins. A null list
                // leaves the codes picked earlier in place.
                if (tenderCode.tenderType.equalsIgnoreCase("X"))
                    changeRoundingCode = tenderCode.code;
                else if( tenderCode.tenderType.equalsIgnoreCase("M") || tenderCode.tenderType.equalsIgnoreCase("F")) //M, F - EBT card
                    ebtCardTender = tenderCode;
                else if( tenderCode.tenderType.equalsIgnoreCase("E")) //E-EBT Cash
                    ebtCashTender = tenderCode;
                else if( tenderCode.tenderType.equalsIgnoreCase("T"))
                    tenbisCardTender = tenderCode;
                else if( tenderCode.tenderType.equalsIgnoreCase("U"))
                    cibusCardTender = tenderCode;
                else if( tenderCode.tenderType.equalsIgnoreCase("B")) //B-Debit
                    hasDebitTenderCode = true;
            }
        }
    }

    @Override
    public TenderCode getPrimaryCashCode(){
        TenderCode cashCode = null;
        if (tenderCodesList != null) {
            int codesCount = tenderCodesList.size();
            for (int n = 0; n < codesCount;n++){
                TenderCode tenderCode = (TenderCode)tenderCodesList.get(n);
                // If several type P codes exist, the last one in the list is returned. Null means
                // none was found.
                if (tenderCode.tenderType.compareToIgnoreCase("P")==0)
                    cashCode = tenderCode;
            }
        }
        return cashCode;
    }

    @Override
    public TenderCode getEbtCardTender() {
        return ebtCardTender;
    }

    public TenderCode getEbtCashTender() {
        return ebtCashTender;
    }

    @Override
    public boolean hasGiftCardTenderCode(){
        boolean hasGiftCard = false;
        if (tenderCodesList != null) {
            int codesCount = tenderCodesList.size();
            for (int n = 0; n < codesCount;n++){
                TenderCode tenderCode = (TenderCode)tenderCodesList.get(n);
                // The loop does not stop at the first match, but the result is only whether any
                // type G code exists.
                if (tenderCode.tenderType.compareToIgnoreCase("G")==0)
                    hasGiftCard = true;
            }
        }
        return hasGiftCard;
    }

    @Override
    public boolean hasDebitTenderCode(){
        return hasDebitTenderCode;
    }

    @Override
    public void tenderExactCash() {
    	if (isSplitting || gettingChoices) return;
    	if (currentOrder != null){
    		// A negative balance means more has been tendered than the order total, so tendering
    		// exact cash would be a refund. The -.0001 margin absorbs floating point error in the
    		// totals. Override action 14 is set before the dialog opens.
    		if (currentOrder.total - getTenderTotal() < -.0001 && !hasAccess(2147483648L) ){
    			managerOverrideAction = 14;
    			showMessageDialog(getLiteral("Unable to Tender"), getLiteral("User does not have permission to process Refunds"),  getLiteral("OK"), 15, 20);
                return;
            }
            TenderCode cashCode = getPrimaryCashCode();
            if (cashCode == null){
                Toast.makeText(this, getLiteral("Primary cash tender code not found. Order not tendered."), Toast.LENGTH_LONG).show();
                return;
            }

            // Rounding applies only when both a rounder and a type X tender code are present. If
            // either is missing, the exact balance is used.
            double amountDue = 0;
            if (changeRounder != null && changeRoundingCode != null)
                amountDue = changeRounder.getRoundedAmount(currentOrder.total
                        - getTenderTotal());
            else
                amountDue = currentOrder.total - getTenderTotal();

            // The amount due has already been computed from the tender total taken before the
            // existing cash tenders are rounded.
            if (changeRounder != null && changeRoundingCode != null)
                changeRounder.roundCashTenders(currentOrder.tenderings);

            askUsePreAuthorization(amountDue, "ExactCash", 0.0, "");
        }
    }

    @Override
    public double getTenderTotal(){
        double tenderTotal = 0;
        if (currentOrder!=null){
            if (currentOrder.tenderings!=null) {
                int count = currentOrder.tenderings.size();
                for (int n = 0; n < count; n++){
                    Tender tender = (Tender)currentOrder.tenderings.get(n);
                    // Skip tenders that do not count toward the paid amount
                    if(tender.status.equalsIgnoreCase("A") ||
                            ((tender.origin.isEmpty() || !(tender.origin.contains("TriPOS") || tender.origin.contains("PreTip"))) &&
                                    tender.status.equalsIgnoreCase("T")) ||
                            (!((tender.origin.contains("EConduitEMV") || tender.origin.contains("TriPOS" )) && tender.status.equalsIgnoreCase("G")) &&
                                    (tender.status.equalsIgnoreCase("V") ||
                                    tender.status.equalsIgnoreCase("G")))) continue;
                    // Only tenders that reach this line count as paid. Skipped are status A,
                    // status V, status T unless its origin contains TriPOS or PreTip, and status G
                    // unless its origin contains EConduitEMV or TriPOS.
                    tenderTotal += tender.amount;
                }
            }
        }
        return tenderTotal;
    }

    public boolean orderHasChange(){
        boolean hasChange = false;
        if (currentOrder!=null){
            if (currentOrder.tenderings!=null){
                int count = currentOrder.tenderings.size();
                for (int n = 0; n < count; n++){
                    Tender tender = (Tender)currentOrder.tenderings.get(n);
                    // Any status X tender, at any position, makes this true.
                    if (tender.status.equalsIgnoreCase("X"))
                        hasChange = true;
                }
            }
        }
        return hasChange;
    }

    @Override
    public boolean hasPaymentOnAccountTender(){
        boolean isPaymentOnAccount = false;
        if (currentOrder!=null){
            int tenderCount = 0;
            if (currentOrder.tenderings!=null)
                tenderCount = currentOrder.tenderings.size();
            for (int n = 0; n < tenderCount;n++){
                Tender tender = (Tender)currentOrder.tenderings.get(n);
                // Tenders whose status contains an uppercase V are left out. Only the first
                // remaining type Y tender is needed.
                if (!tender.status.contains("V")) {
                    if (tender.type.compareToIgnoreCase("Y") == 0) {
                        isPaymentOnAccount = true;
                        break;
                    }
                }
            }
        }
        return isPaymentOnAccount;
    }

    @Override
    public void tenderCash() {
    	if (!checkOpenSalesOnly()) return;
        // The drawer opens when there is no order, before the splitting and choices checks. That
        // means it can open even when tendering goes no further.
        if (currentOrder == null && (orderPrinter != null || isAccuPOSMapleTouch || isAccuPOSMapleTouch13)) {
            openCashDrawer();
        }
    	if (isSplitting || gettingChoices || gettingFlexGroupItems) return;
        if (currentOrder != null){
            // Unlike tenderExactCash, a refund without permission only records override action 15
            // and returns without a dialog.
            if (currentOrder.total - getTenderTotal() < -.0001
                    && !hasAccess(2147483648L) ){
                managerOverrideAction =15;
                return;
            }
            if (cashScreen!=null) {
                // Wait until the totals are recalculated
                while (isCalculating) {
    				try {
    					Thread.sleep(500);
    				} catch (InterruptedException er) {
    					raiseException(er);
    				}
                }
                askUsePreAuthorization(currentOrder.total - getTenderTotal(), "Cash", 0D, "");
            }
        }
    }

    public void showCashTenderScreen(double cashAmount) {
    	if (!checkOpenSalesOnly()) return;
        if (cashScreen != null) {
            double newAmount = 0D;
            if (changeRounder != null && changeRoundingCode != null)
                newAmount = changeRounder.getRoundedAmount(cashAmount);
            else
                newAmount = cashAmount;
            cashScreen.showScreen(newAmount);
        }
    }

    public void showRoundUpScreen(double cashAmount) {
        if (roundUpScreen != null) {
            roundUpScreen.showScreen(cashAmount);
        }
    }

    @Override
    public POSDataContainer getTenderCodes(){
        return tenderCodesList;
    }

    @Override
    public ArrayList getPayoutItems(){
        // An empty or null list triggers a reload. A failure is shown as a toast, and the list is
        // returned as it is.
        if (payoutItems==null
                || payoutItems.size() == 0) {
            try {
                loadPayoutItemsDirect();
            } catch (Exception er) {
                Toast.makeText(this, er.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return payoutItems;
    }

    @Override
    public void processPayout(Item payoutItem, double amount){
        addingPayout = true;
        Date created = new Date();
        long timestamp = created.getTime();

        currentLine = new LineItem();
        // The payout is a single line with quantity -1, so its total is the negative of the
        // amount. For example, 20.00 gives a line total of -20.00.
        currentLine.id = 1;
        currentLine.created = timestamp;
        currentLine.displayOnRemote = false;
        currentLine.itemId = payoutItem.code;
        currentLine.itemDescription = payoutItem.description;
        currentLine.altDescription = payoutItem.alternateDescription;
        currentLine.list = payoutItem.list;
        currentLine.quantity = -1;
        currentLine.price = amount;
        currentLine.originalPrice = amount;
        currentLine.total = currentLine.quantity * currentLine.price;
        currentLine.noDiscount = false;
        currentLine.tax = new Tax();
        currentLine.tax.taxable = payoutItem.taxable;
        currentLine.taxable = payoutItem.taxable;
        currentLine.isAppetizer = false;
        currentLine.userId = currentUser.id;
        currentLine.sort = 0;
        Timestamp timeStamp = new Timestamp(timestamp);
        // This replaces any order in progress with a new order that holds only the payout line.
        currentOrder = new Order();
        currentOrder.created = timeStamp;
        currentOrder.user = currentUser.id;
        currentOrder.displayOnRemote = false;
        currentOrder.carryOut = false;
        currentOrder.guestCount = 0;
        currentOrder.autoGratuity = false;
        currentOrder.lineItems = new Vector();
        currentOrder.lineItems.add( currentLine );
        currentOrder = calculateTaxes(currentOrder);

        TenderCode tenderCode = getPrimaryCashCode();
        // The full order total, including any tax added by calculateTaxes, is sent as a tender on
        // the primary cash code.
        String status = serverConnector.processOtherTender( currentUser.id, currentUser.till, currentOrder.toXml(), tenderCode.code, currentOrder.total, "", (new Date().getTime()), "");
        String statusType = Utility.getElement("Status", status);
        if (statusType.equalsIgnoreCase("OK")){
            String orderXml = Utility.getElement("Order", status);
            // The order returned by the server replaces the local one. addingPayout stays true
            // here and is reset only on failure.
            currentOrder = new Order(orderXml, true);
            tenderAdded(false);
        }else{
            showMessageDialog(getLiteral("Tender Error"),
                    getLiteral("Error adding tender for Payout Item"),
                    getLiteral("OK"), 15, 20);
            addingPayout = false;
        }
        viewCurrentOrder();
    }

    @Override
    public boolean isProcessingPayout(){
        return addingPayout;
    }

    @Override
    public boolean isOrderReopened() {
        return isOrderReopened;
    }

    @Override
    public boolean isReadingSwipe(){
        return readingSwipe;
    }

    //-------------------- Printer Support Section --------------------------------

    // Open the Cash Drawer
    public void openCashDrawer() {
    	openCashDrawer( false );
    }

    public void openCashDrawer( boolean askForPassword ) {
        int selectedPrinter = drawerNumber;
        if (drawerNumber==0)
            selectedPrinter = 0;

        // A total within ±0.001 counts as zero. A non-zero order opens the drawer with no
        // permission check. Otherwise the user needs access 8388608, and override action 25 is
        // recorded before that check.
        if(currentOrder != null && ( currentOrder.total < -.001 || currentOrder.total > .001 ) ) {
            if ((isAccuPOSMapleTouch || isAccuPOSMapleTouch13) && hasMTACashDrawer) {
                Intent i = new Intent("android.intent.action.CASHBOX");
                i.putExtra("cashbox_open", true);
                sendBroadcast(i);
            }

            if (defaultPrinter != null) {
                // Only the HPRT printer receives askForPassword; other printers ignore it. This
                // branch uses defaultPrinter, while the branch without sales uses orderPrinter and
                // ignores hasMTACashDrawer.
                if (defaultPrinter instanceof HPRTOrderPrinter) {
                    HPRTOrderPrinter hprtOrderPrinter = (HPRTOrderPrinter) defaultPrinter;
                    hprtOrderPrinter.OpenCashDrawer(selectedPrinter, askForPassword);
                } else
                    defaultPrinter.OpenCashDrawer(selectedPrinter);
            }
        } else { /// Does not have any tenders or sales
            setManagerOverrideAction( 25 );
            if (hasAccess(8388608L, true, true)) {
                if (isAccuPOSMapleTouch || isAccuPOSMapleTouch13) {
                    Intent i = new Intent("android.intent.action.CASHBOX");
                    i.putExtra("cashbox_open", true);
                    sendBroadcast(i);
                }
                if (orderPrinter != null) {
                    orderPrinter.OpenCashDrawer(selectedPrinter);
                }
            }
        }
    }

    /**
     * A graphics provider selects the custom confirmation dialog; otherwise a standard AlertDialog
     * is used. In both cases printing happens only on Yes.
     */
    public void confirmPrintReceipt(final String xmlData,
                                    final boolean printGiftReceipt, final boolean printSummarizeReceipt) {
        if (graphicsProvider != null) {
            View.OnClickListener negativeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                }
            };
            View.OnClickListener positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receipt is printed before the dialog is dismissed.
                    printOrderConfirmed(xmlData, printGiftReceipt, printSummarizeReceipt);
                    confirmationDialog.dismiss();
                }
            };

            showConfirmationDialog(
                    getLiteral("Print Receipt"),
                    getLiteral("Do you want to print a receipt?"),
                    getLiteral("No"), getLiteral("Yes"), negativeListener,
                    positiveListener);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(
                    getLiteral("Do you want to print a receipt?")
            );
            dialogBuilder.setPositiveButton(getLiteral("Yes"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            printOrderConfirmed(xmlData, printGiftReceipt, printSummarizeReceipt);
                            dialogInterface.dismiss();
                        }
                    });
            dialogBuilder.setNegativeButton(getLiteral("No"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            dialogInterface.dismiss();
                        }
                    });
            dialogBuilder.create().show();
        }
    }

    @Override
    public void printOrder(String xmlData) {
    	printOrder(xmlData, false, false);
    }

    public void printOrder(String xmlData, final boolean printGiftReceipt, final boolean printSummarizeReceipt) {
    	appendTrack( Thread.currentThread().getStackTrace() );
        // Without a receipt printer, nothing is printed or prompted.
        if (orderPrinter == null)
            return;
        // When the printer asks for a prompt, message 109 carries the XML, the gift flag and the
        // summarize flag, in that order. Otherwise the receipt prints without asking.
        if (orderPrinter.receiptPrintPrompt()){
            // Ask through the message handler before printing
            Vector parametersList = new Vector();
            parametersList.add(xmlData);
            parametersList.add(printGiftReceipt);  // For Gift Receipt
            parametersList.add(printSummarizeReceipt);
            Message message = messageHandler.obtainMessage (109, parametersList );
            messageHandler.sendMessage(message);
        }else
        	printOrderConfirmed(xmlData, printGiftReceipt, printSummarizeReceipt);
    }
}
