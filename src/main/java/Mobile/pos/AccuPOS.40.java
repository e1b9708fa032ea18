package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.EMVTerminalSocketListener;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.MessageDialogGP;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.QuickBarBase;
import Mobile.Android.ShiftPrinterBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.Utility;
import Mobile.Android.ZOutTotalScreenBase;
import Mobile.Foodservice.Modules.ChangeServerSelectorBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Table;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;


public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    QuickBarBase quickBar;

    /**
     * Data
     */
    POSSocketConnector serverConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    DisplayOrderViewBase orderView = null;
    ZOutTotalScreenBase zOutTotalScreen = null;
    GraphicsProviderBase graphicsProvider = null;
    EMVTerminalSocketListener emvTerminalListener = null;
    MessageDialogGP messageDialog = null;
    ConfirmationDialogGP confirmationDialog = null;
    ChangeServerSelectorBase changeServer = null;
    ProgressDialog progress = null;
    Handler messageHandler = null;
    String ordersLoadedXml = null;
    ShiftPrinterBase shiftPrinter = null;
    String shiftPrinterName = "";
    public boolean isLoading = false;
    public boolean changingServer = false;
    TabBarBase tabBar = null;
    public boolean usingTables = false;

    boolean carryOutDefault = false;
    boolean deliveryDefault = false;

    // FIRing
    boolean isFiring = false;
    TablesListViewBase tablesListView = null;
    boolean isLoadingTablesOrders = false;
    Timer autoLogOffTimer = null;
    boolean selectServerAtOrderStart = false;
    boolean usingCustomCourseNames = false;
    Hashtable courseNamesHashtable = null;
    Hashtable courseNumbersHashtable = null;

    @Override
    public void zResetTill(final String till, final boolean xRead) {
        // A Z or shift report is refused while the shift printer reports anything without "OK".
        // Nothing is reset, and the user is returned to the primary tab.
        if (hasShiftPrinter() && shiftPrinter.printerStatus().contains("OK") == false) {
            showMessageDialog(getLiteral("Z Out Reset"), "\r\n" + getLiteral("Printer Busy") + "\r\n" + (xRead ? getLiteral("Please retry Shift Report Later") : getLiteral("Please retry Z Report Later")), getLiteral("OK"), 15, 20);
            showPrimaryTab();
        } else if (xRead == false) {
            // Auto log-off is blocked and its timer is dropped for the whole Z-out. Both cancel
            // paths below restart it with startAutoLogoff.
            setBlockAutoLogOff(true);
            if (autoLogOffTimer != null) {
                autoLogOffTimer.cancel();
                autoLogOffTimer.purge();
                autoLogOffTimer = null;
            }
            // The ending-cash screen is skipped when zOutTotalScreen asks for that. In that case a
            // yes/no confirmation zeroes ending cash as "0.00".
            if (zOutTotalScreen != null && !zOutTotalScreen.skipEndingCash()) {
                zOutTotalScreen.showScreen(till, xRead);
            } else {
                if (graphicsProvider != null) {
                    final ConfirmationDialogGP confirmationExitDialog = new ConfirmationDialogGP(AccuPOS.this);
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startAutoLogoff();
                            confirmationExitDialog.dismiss();
                        }
                    };
                    View.OnClickListener confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            zOutData(till, "0.00", xRead);
                            confirmationExitDialog.dismiss();
                        }
                    };
                    confirmationExitDialog.showScreen(getLiteral("Confirm Zout"), getLiteral("Are you sure you want to ZOut") + "?\n\n", getLiteral("No"), getLiteral("Yes"), cancelListener, confirmListener);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);

                    builder.setTitle(getLiteral("Are you sure you want to ZOut") + "?\n\n");
                    builder.setPositiveButton(getLiteral("Yes"), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    zOutData(till, "0.00", xRead);
                                }
                            });
                    builder.setNegativeButton(getLiteral("No"), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startAutoLogoff();
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } else {
            // A shift read (xRead) neither confirms nor asks for cash. It goes straight to
            // printing with Z number 0.
            printShiftReport(till, xRead, 0);
        }
    }

    @Override
    public void zOutData(String till, String endingCash, boolean xRead) {
        // A null or empty ending cash is sent to the server as "0.0".
        boolean endingCashNeeded = false;
        if (endingCash == null || endingCash.isEmpty()) {
            endingCashNeeded = true;
        }
        if (endingCashNeeded) {
            endingCash = "0.0";
        }
        String result = serverConnector.updateZOutData(till, endingCash);


        int znum = Utility.getIntElement("Znum", result);
        String status = Utility.getElement("Status", result);
        // The error branch runs only when Status is not "OK", ignoring case. For example, Status
        // "ERROR" with Znum 0 shows the message and returns, while Status "ERROR" with Znum 7
        // shows the message and then prints report 7.
        if ((znum > 0 || status.contains("OK") == false) && status.equalsIgnoreCase("OK") == false) {
            String error = Utility.getElement("ErrorMessage", result);
            showMessageDialog(getLiteral("Z Out Reset"), getLiteral(error), getLiteral("OK"), 15, 20);
            if (zOutTotalScreen != null)
                zOutTotalScreen.dismiss();
            // A Z number was still assigned, so the report is printed anyway
            if (znum <= 0)
                return;
        }

        // Printing, which may change the shift, comes before the EMV end-of-day settlement.
        printShiftReport(till, xRead, znum);


        if (zOutTotalScreen != null)
            zOutTotalScreen.dismiss();

        // PAX or EMV-terminal end of day takes priority. WisePay runs only when neither of those
        // connectors is present.
        if (hasPAXEMVConnectorIL() || hasEMVTerminalConnector()) {
            if (hasEMVTerminalConnector() || !hasEMVTerminalConnector()) {
                performPAXEMVEndofDay();
            }
        } else if (hasWisePayEMVConnector()) {
            performWisePayEMVEndofDay();
        }

    }

    @Override
    public void printShiftReport(String till, boolean xRead, int znum) {
        if (hasShiftPrinter()) {
            if (xRead) {
                shiftReportPrint(till, znum, "Read");
            } else {
                shiftReportPrint(till, znum, "Reset");
            }
        }

        tabBar.showCurrentTab();

        // Only a Z reset clears the last action and changes the shift. A shift read leaves the
        // shift open.
        if (!xRead) {
            resetLastAction();

            changeShift();
        }
    }

    public void shiftReportPrint(String till, int znum, String reportType) {

        try {

            String printInfo = serverConnector.printShiftReport(shiftPrinterName, till, znum,currentUser.id, reportType);

            String reportData = Utility.getElement("Data", printInfo);
            // Report data of 50 characters or fewer counts as nothing to print, and no message is
            // shown.
            if (reportData != null && reportData.length() > 50) {
                String printerStatus = shiftPrinter.printerStatus();
                if (printerStatus != null && (printerStatus.contains("OK") || printerStatus.contains("Printer is Busy"))) {
                    // A busy printer is polled up to 10 times at 100 ms, about one second. If it
                    // is still not "OK", its status is shown instead of printing.
                    int counter = 10;
                    while (printerStatus.contains("Printer is Busy") && counter > 0) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {
                        }
                        printerStatus = shiftPrinter.printerStatus();
                        counter--;
                    }
                    if (printerStatus.contains("OK")) {
                        // "Server" uses the server layout. Both "Read" and "Reset" print with the
                        // reset layout.
                        if (reportType.equalsIgnoreCase("Server")) {
                            shiftPrinter.printServerReport(printInfo);
                        } else {
                            shiftPrinter.printResetReport(printInfo);
                        }
                    } else {
                        showShiftPrinterStatus(printerStatus);
                    }

                    resetLastAction();
                } else {
                    // Here only a missing status is reported. Any other status that is neither OK
                    // nor busy shows nothing.
                    if (printerStatus == null) {
                        showShiftPrinterStatus(printerStatus);
                    }
                }
            }

      } catch (Exception e) {
           // Message 28 goes to the handler only while a progress dialog is visible, before the
           // exception is raised.
           if (progress != null) {
               if (progress.isShowing()) {
                   messageHandler.sendEmptyMessage(28);
               }
           }
            raiseException(e);
      }

    }

    @Override
    public void saveEODReport(String eodResult){

        // The end-of-day result is saved only when both the server connector and the EMV listener
        // exist. It is stamped with the time of saving.
        if(serverConnector!=null&&emvTerminalListener!=null){
            String terminalId = emvTerminalListener.getTerminalID();
            java.util.Date date= new java.util.Date();
            Timestamp stamp = new Timestamp(date.getTime());

            serverConnector.saveEODReport(terminalId, stamp, eodResult);
        }

    }
    /**
     * A null status is reported as "Printer Not Found"; any other status is shown as it stands.
     */
    private void showShiftPrinterStatus(String printerStatus) {
        if (printerStatus == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);

            builder.setTitle(getLiteral("Printer Status") + ": " + getLiteral("Printer Not Found"));
            builder.setPositiveButton(getLiteral("OK"), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);

            builder.setTitle(getLiteral("Printer Status") + ": " + printerStatus);
            builder.setPositiveButton(getLiteral("OK"), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * Carry Out / Delivery
     */
    public void setCarryOutDefault(boolean state) {
        // Carry-out and delivery defaults are never both true. Setting one to false leaves the
        // other unchanged.
        carryOutDefault = state;
        if (state)
            deliveryDefault = false;
    }

    public boolean getCarryOutDefault() {
        return carryOutDefault;
    }

    public void setDeliveryDefault(boolean state) {
        deliveryDefault = state;
        if (state)
            carryOutDefault = false;
    }

    public boolean getDeliveryDefault() {
        return deliveryDefault;
    }


    /**
     * Change Server
     */

    @Override
    public void getChangeServerData() {
        if (hasAccess(536870912, false)) {
            try {
                // changingServer is set before the request, so that setServersLoaded routes the
                // reply to message 19.
                changingServer = true;
                progress = ProgressDialog.show(AccuPOS.this, getLiteral("Working.."),
                        getLiteral("Loading users . . ."), true, false);
                serverConnector.getAllServers();

            } catch (InterruptedException ex) {
                raiseException(ex);
            }
        } else {
            if (graphicsProvider != null) {
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selectServerAtOrderStart)
                            showPrimaryTab();
                        messageDialog.dismiss();
                    }
                };
                showMessageDialog(getLiteral("No Access"), getLiteral("You do not have access to Change Server for this order"), getLiteral("OK"), 30, 0);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);

                builder.setTitle(getLiteral("You do not have access to Change Server for this order"));
                builder.setPositiveButton(getLiteral("OK"), new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                showPrimaryTab();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }


    String serversLoadedXml = null;

    @Override
    public void setServersLoaded(String serversXml) {
        // Both messages can be sent when a server change and a load are in progress together.
        serversLoadedXml = serversXml;

        if (changingServer) {
            messageHandler.sendEmptyMessage(19);
        }
        if (isLoading) {
            messageHandler.sendEmptyMessage(22);
        }
    }

    public ArrayList getServerNames() {
        ArrayList result = new ArrayList();
        if (serversLoadedXml != null) {
            String status = Utility.getElement("Status", serversLoadedXml);
            // Users are listed only when Status is "OK", ignoring case, and only users flagged as
            // servers. Any other reply yields an empty list.
            if (status.compareToIgnoreCase("OK") == 0) {
                Vector v = Utility.getElementList("User", serversLoadedXml);
                int size = v.size();
                for (int index = 0; index < size; index++) {
                    String xml = (String) v.get(index);
                    User user = new User(xml);
                    if (user.isServer) {
                        result.add(user);
                    }
                }
            }
        }
        return result;
    }

    public void showChangeServer() {
        // The loading dialog is closed before the selector opens, so it does not stay on top.
        if (progress != null) {
            if (progress.isShowing())
                progress.dismiss();
        }
        changeServer.setServers(getServerNames());
        changeServer.showScreen();
    }

    public void setServer(String server) {
        // A null server means the selection was abandoned; the order is left unchanged.
        if (server == null) {
            changingServer = false;
        } else {
            currentOrder.user = server;
            checkForceGuestCountOnOrderStart();
            if (selectServerAtOrderStart) {
                checkForceGuestCountOnOrderStart();
            }
            // On the tables main screen the view, quick bar and primary tab are refreshed
            // directly, instead of going through orderChanged.
            if (!isTablesMainScreen()) {
                orderChanged();
            } else {
                orderView.showCurrentOrder();
                quickBar.showBar();
                showPrimaryTab();
            }
        }
    }

    @Override
    public void warnNoLoadAccess() {
        showMessageDialog(getLiteral("No User Access"), getLiteral("You do not have access to Load All Orders"), getLiteral("OK"), 15, 20);
    }

    @Override
    public void fireTableOrders(final Table table, final Order order) {
        String tableName = "";
        if (table != null) {

            // When a table has several orders, custom course mode goes straight to table selection
            // with isFiring set. Otherwise the user is asked to fire all; "No" takes the same
            // table-selection route.
            if(table.orderCount > 1)
            {
                if(usingCustomCourseNames)
                {
                    isFiring = true;
                    setTableSelected(table);
                }
                else
                {
                    if (graphicsProvider != null)
                    {
                        View.OnClickListener cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isFiring = true;
                                setTableSelected(table);

                                confirmationDialog.dismiss();
                            }
                        };
                        final View.OnClickListener confirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                fireAllTableOrders(table);

                                confirmationDialog.dismiss();
                            }
                        };
                        showConfirmationDialog(getLiteral("Fire all orders?"), getLiteral("This table has") + " " +  table.orderCount + " " + getLiteral("Orders. Do you want to Fire all orders ?"), getLiteral("No"), getLiteral("Yes"), cancelListener, confirmListener);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);

                        builder.setTitle(getLiteral("This table has") + " " + table.orderCount + " " + getLiteral("Orders. Do you want to Fire all orders ?"));
                        builder.setPositiveButton(getLiteral("Yes"), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        fireAllTableOrders(table);
                                    }
                                });
                        builder.setNegativeButton(getLiteral("No"), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        isFiring = true;
                                        setTableSelected(table);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
            else
            {
               // For a single-order table in course mode, the next course is fired only from the
               // confirm listener. tableName stays empty, so the fire at the end of this method is
               // skipped.
               if (usingCustomCourseNames) {
                    try {
                        String tableOrdersXml = serverConnector.getOpenOrders(null, table.name, null, true);

                        if (tableOrdersXml != null && !tableOrdersXml.isEmpty())
                        {
                            final Order testOrder = new Order(tableOrdersXml, true);
                            final String nextCourse = findNextCourse(testOrder);

                            // An empty next course, or one equal to the current course, means
                            // nothing is left to fire. The handler then gets message 48 with that
                            // notice.
                            if (!nextCourse.isEmpty() && nextCourse.compareToIgnoreCase(testOrder.currentCourse) != 0)
                            {
                               if (graphicsProvider != null) {

                                    View.OnClickListener cancelListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                confirmationDialog.dismiss();
                                            }
                                    };
                                    View.OnClickListener confirmListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showToastMessage("Firing Course: " + nextCourse);
                                            try{
                                                serverConnector.setOrderCurrentCourse(testOrder.orderNumber, nextCourse);
                                                serverConnector.fireTableOrders(table.name, 0,currentUser.id);
                                                Log.d("AccuPOSMobile FIRE","Requesting Firing Table #2");

                                                confirmationDialog.dismiss();
                                            }
                                            catch(Exception ex)
                                            {
                                                raiseException(ex);
                                            }

                                        }
                                    };
                                    showConfirmationDialog(getLiteral("Fire next Course?"), getLiteral("Current Course is") + " " + testOrder.currentCourse + ". " + getLiteral("Do you want to fire the next course - " + nextCourse + " " + getLiteral("?")), getLiteral("No"), getLiteral("Yes"), cancelListener, confirmListener);
                               }
                            }
                            else
                            {
                                String msg = getLiteral("All Courses have been Fired");
                                Message mess =  getMessageHandler().obtainMessage(48, msg);
                                getMessageHandler().sendMessage(mess);
                            }
                        }
                    } catch (Exception ex) {
                        raiseException(ex);
                    }
                }
                else
                {
                    tableName = table.name;
                }
            }

        }


        int orderNumber = 0;
        if(order!=null)
        {
            orderNumber = order.orderNumber;
            // In course mode the order's current course is advanced to its next unfired course
            // before the fire request below. That way the fire applies to the right course.
            if(usingCustomCourseNames)
            {
                try{
                    String tableOrdersXml = serverConnector.getOpenOrders(order.orderId, order.table, null, true);
                    if(tableOrdersXml != null  && !tableOrdersXml.isEmpty()) {
                        Order testOrder = new Order(tableOrdersXml, true);
                        String nextCourseName = findNextCourse(testOrder);
                        if(testOrder.currentCourse.compareToIgnoreCase(nextCourseName)!=0)
                        {
                            serverConnector.setOrderCurrentCourse(testOrder.orderNumber,nextCourseName);
                        }
                    }

                }catch(Exception ex){
                    raiseException(ex);
                }

            }
        }

        // A table-only fire (order number 0) is sent only without custom course names. In course
        // mode, the single-order path fires from its own confirmation dialog instead. Any positive
        // order number fires in both modes.
        if ((!usingCustomCourseNames && !tableName.isEmpty()) || orderNumber>0 ){
            serverConnector.fireTableOrders(tableName, orderNumber, currentUser.id);
            Log.d("AccuPOSMobile FIRE","Requesting Firing Table #3");

        }
    }

    @Override
    public void fireAllTableOrders(Table table)
    {
        // Every open order on the table first has its course advanced. The whole table is then
        // fired with order number 0. A failure while advancing is raised but does not stop the
        // table fire.
        if(usingCustomCourseNames)
        {
            try{
                String tableOrdersXml = serverConnector.getOpenOrders(null, table.name, null, true);
                if(tableOrdersXml != null  && tableOrdersXml.isEmpty()==false) {
                    Vector tablevect = Utility.getElementList("Order", tableOrdersXml);
                    int size = tablevect.size();
                    for (int index = 0; index < size; index++) {
                        String orderXml = (String) tablevect.get(index);
                        Order testOrder = new Order(orderXml, true);
                        String nextCourseName = findNextCourse(testOrder);
                        if(testOrder.currentCourse.compareToIgnoreCase(nextCourseName)!=0)
                        {
                            serverConnector.setOrderCurrentCourse(testOrder.orderNumber,nextCourseName);
                        }
                    }
                }
            }catch(Exception ex){
                raiseException(ex);
            }

        }

        if(table != null) {
            serverConnector.fireTableOrders(table.name, 0, currentUser.id);
            Log.d("AccuPOSMobile FIRE","Requesting Firing Table #4");
        }
    }
    /**
     * Returns the course with the lowest course number among lines that are not yet fired and
     * whose status has no "V". For example, with Appetizer=1 fired, Entree=2 unfired and Dessert=3
     * unfired, it returns the name mapped to 2. If the course tables are missing or empty, or no
     * line qualifies, it returns the order's current course.
     */
    @Override
    public String findNextCourse(Order tableorderOrderToFire)
    {
        String result = tableorderOrderToFire.currentCourse;
        if(courseNamesHashtable!= null && courseNumbersHashtable!=null && !courseNamesHashtable.isEmpty() && !courseNumbersHashtable.isEmpty())
        {
            int courseCount = courseNamesHashtable.size();
            int lowestFiredCourseNumber = 0;

            int lineItemCount = tableorderOrderToFire.lineItems.size();
            for (int lineItemIndex = 0; lineItemIndex < lineItemCount; lineItemIndex++)
            {
                LineItem lineItem = (LineItem) tableorderOrderToFire.lineItems.get(lineItemIndex);
                if(lineItem.lineFired==false && lineItem.status.contains("V")==false) {
                    if (lineItem.courseName != null && !lineItem.courseName.isEmpty() && courseNumbersHashtable.containsKey(lineItem.courseName)) {

                            int lineItemCourseNumber = (Integer) courseNumbersHashtable.get(lineItem.courseName);
                            // Zero marks "nothing found yet", so course numbers are expected to
                            // start at 1.
                            if (lowestFiredCourseNumber == 0 || lineItemCourseNumber < lowestFiredCourseNumber) {
                                lowestFiredCourseNumber = lineItemCourseNumber;
                            }
                    }
                }
            }

            if(lowestFiredCourseNumber == 0)
            {
                result = tableorderOrderToFire.currentCourse;
            }
            else
            {
                result = (String)courseNamesHashtable.get(lowestFiredCourseNumber);
            }
        }
        return result;
    }

    /**
     * Returns the current course when one is set. Otherwise it returns the name of course 1 if any
     * line belongs to course 1, and "" in every other case. The while loop makes a single pass,
     * because a miss sets found and resets counter to 0.
     */
    public String findFirstCourse(Order tableorderOrderToCheck)
    {
        String result = "";

        if(courseNamesHashtable!= null && courseNumbersHashtable!=null && !courseNamesHashtable.isEmpty() && !courseNumbersHashtable.isEmpty())
        {
            if(tableorderOrderToCheck.currentCourse != null && tableorderOrderToCheck.currentCourse.isEmpty() == false)
            {
                return tableorderOrderToCheck.currentCourse;
            }
            int counter = 1;
            boolean found = false;
            while(found == false)
            {
                int lineItemCount = tableorderOrderToCheck.lineItems.size();
                for (int lineItemIndex = 0; lineItemIndex < lineItemCount; lineItemIndex++)
                {
                    LineItem lineItem = (LineItem) tableorderOrderToCheck.lineItems.get(lineItemIndex);

                    if (lineItem.courseName != null && !lineItem.courseName.isEmpty())
                    {
                        // A course name missing from courseNumbersHashtable fails the Integer
                        // unboxing, and that line is skipped silently.
                        try {
                            int lineItemCourseNumber = (Integer)courseNumbersHashtable.get(lineItem.courseName);
                            if(lineItemCourseNumber==counter)
                            {
                                found = true;
                                break;
                            }
                        }
                        catch(Exception ex)
                        {

                        }
                    }
                }
                if(found==false)
                {
                    found = true;
                    counter = 0;
                }
            }

            if(counter!=0)
            {
                result = (String)courseNamesHashtable.get(counter);
            }
        }
        return result;
    }

    @Override
    public Hashtable getCourseNames()
    {
        return courseNamesHashtable;
    }

    @Override
    public Hashtable getCourseNumbersHashtable()
    {
        return courseNumbersHashtable;
    }


    @Override
    public boolean isUsingTables() {
        return usingTables;
    }
    @Override
    public void setTablesListView(String tableListSelectedAction)
    {
        // Nothing happens without a tables list view. Otherwise the loading flag is set and all
        // user orders are requested. showTablesListView later clears the flag.
        if(tablesListView!=null)
        {
            isLoadingTablesOrders = true;
            tablesListView.setSelectedAction(tableListSelectedAction);
            loadAllUserOrders(false);
        }
    }
    /**
     * Builds the list from ordersLoadedXml, so that XML must already hold the loaded orders.
     */
    public void showTablesListView()
    {
        Vector<Order> openOrdersVector = new Vector<>();
        Vector v = Utility.getElementList("Order", ordersLoadedXml);
        int size = v.size();
        for (int index = 0; index < size; index++) {

            String orderXml = (String) v.get(index);

            Order order = new Order(orderXml, true);

            openOrdersVector.add(order);
        }

        isLoadingTablesOrders = false;
        tablesListView.setOrders(openOrdersVector);
    }
}
