package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.MenuOption;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import QuasaLix.ItemGroup;
import QuasaLix.LineItem;
import QuasaLix.OptionalItem;
import QuasaLix.Order;
import QuasaLix.OrderCounts;
import QuasaLix.Till;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class controls the flow and presentation of the application.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{

    String serverPort = "";
    String localPort = "";
    String serverAddress = "";
    String deviceId = "";
    boolean runAtBoot = false;

    POSSocketConnector serverConnector = null;

    User currentUser = null;
    public Order currentOrder = null;
    LineItem currentLine = null;

    POSOrderSelectorBase selector = null;
    TipOrderSelectorBase tipsSelector = null;
    Vector followItems = null;
    Vector groupItems = null;
    Hashtable keysets = null;
    DisplayOrderViewBase orderView = null;
    GraphicsProviderBase graphicsProvider = null;

    Hashtable menus = null;
    String currentMenu = "Main";
    boolean menuChanged = false;
    public boolean isCustomerTerminal = false;
    Handler messageHandler = null;
    String ordersLoadedXml = null;
    String closedOrdersLoadedXml = null;
    String reprintOrdersLoadedXml = null;
    OrderPrinterBase orderPrinter = null;

    public boolean gettingChoices = false;
    public boolean gettingFlexGroupItems = false;
    public boolean gettingFlexGroupDetails = false;
    public boolean addedFlexGroupItem = false;
    public boolean setCurrentFlexGroupBack = false;
    public boolean isRunningReset = false;
    public boolean confirmingAvailability = false;
    EditItemViewBase editItemView = null;
    public boolean usingTables = false;
    String currentShift = null;
    int drawerNumber = 0;
    boolean isFiring = false;
    boolean isLoadingTablesOrders = false;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        String customerName = "";
        if (currentOrder != null && currentOrder.customer != null) {
            customerName = currentOrder.customer.companyName.trim();
            if (customerName == null || customerName.length() == 0)
                customerName = currentOrder.customer.contact.trim();
            if (customerName == null || customerName.length() == 0)
                customerName = (currentOrder.customer.first + " " + currentOrder.customer.last).trim();
            if (customerName == null || customerName.length() == 0)
                customerName = currentOrder.customer.code;
        }

        if (customerName.isEmpty()) updateMenuOption(new MenuOption(0, 13, 0, getLiteral("Customer")));
        else updateMenuOption(new MenuOption(0, 13, 0, getLiteral("Customer") + " - " + customerName));

        if (!menuChanged || menus == null) {
            if (currentUser == null || menus == null) {
                if (currentUser == null) {
                    menu.clear();
                    this.addSystemMenu(menu);
                }
                return super.onPrepareOptionsMenu(menu);
            }
        }

        menu.clear();

        if (currentUser != null) {
            Vector options = (Vector) menus.get(currentMenu);
            int size = options.size();
            for (int i = 0; i < size; i++) {
                MenuOption mo = (MenuOption) options.get(i);
                mo.addToMenu(menu);
            }
            menu.setGroupVisible(1, currentOrder != null);
            menu.setGroupVisible(2, currentOrder == null);
        }

        this.addSystemMenu(menu);

        menuChanged = false;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (menus != null) {
            menu.clear();

            Vector options = (Vector) menus.get(currentMenu);
            int size = options.size();
            for (int i = 0; i < size; i++) {
                MenuOption mo = (MenuOption) options.get(i);
                mo.addToMenu(menu);
            }

            this.addSystemMenu(menu);

            menu.setGroupVisible(1, currentOrder != null);
            menu.setGroupVisible(2, currentOrder == null);

            return true;
        }

        return false;
    }

    public void loadViewMenus()
    {
    	appendTrack(Thread.currentThread().getStackTrace());
        Vector options = new Vector();
        if (!isCustomerTerminal)
        {
            options.add(new MenuOption(1, 1, 0, getLiteral("Save Order")));
            if (orderPrinter != null && orderPrinter.getPrinterName() != null && orderPrinter.getPrinterName().length() > 0) {
                options.add(new MenuOption(1, 7, 0, getLiteral("Print Order")));
                options.add(new MenuOption(2, 8, 0, getLiteral("Reprint Last")));
            }
            options.add(new MenuOption(2, 3, 0, getLiteral("Load Order")));
            options.add(new MenuOption(1, 2, 0, getLiteral("View Order")));
            
            options.add(new MenuOption(1, 9, 0, getLiteral("Credit Card")));
            
            if (tipsSelector != null)
            	options.add(new MenuOption(2, 10, 0, getLiteral("Add Tips")));
           
            options.add(new MenuOption(1, 11, 0, getLiteral("Cancel Sale")));
                      
            options.add(new MenuOption(0, 13, 0, getLiteral("Customer")));
            options.add(new MenuOption(0, 41, 0, getLiteral("Item Search")));

            options.add(new MenuOption(2, 14, 0, getLiteral("Price Check")));

            options.add(new MenuOption(0, 15, 0, getLiteral("Menu Buttons")));
        }  

        menus = new Hashtable();
        menus.put("Main", options);
        appendTrack("exit loadViewMenus");
    }

    public void addMenuOptions(String menu, Vector options)
    {
    	appendTrack("AddMenuOptions");
        menus.put(menu, options);
        appendTrack("exit AddMenuOptions");
    }

    public void updateMenuOption(MenuOption option)
    {
        if (menus != null)
        {
            Vector options = (Vector)menus.get(currentMenu);
            for (int i=0, size = options.size(); i<size; i++)
            {
                MenuOption mo = (MenuOption)options.get(i);
                if (mo.group == option.group && mo.id == option.id)
                {
                    if (mo.name.compareToIgnoreCase(option.name) != 0)
                    {
                        options.set(i, option);
                        menuChanged = true;
                    }
                    break;
                }
            }
        }
    }

    public void setMenu(String menu)
    {
    	appendTrack("SetMenu");
        if (currentMenu.compareToIgnoreCase(menu) == 0)
            return;

        Vector options = (Vector) menus.get(menu);
        if (options != null)
            currentMenu = menu;

        menuChanged = true;
    }

    public Vector getOpenOrderCounts(String user)
    {
        resetLastAction();

        Vector rt = new Vector();
        if (serverConnector != null) {
            try {
                String ocxml = serverConnector.getOpenOrderCounts(user);
                if (Utility.getElement("Status", ocxml).compareToIgnoreCase("OK") == 0) {
                    Vector ocs = Utility.getElementList("OrderCount", Utility.getElement("Data", ocxml));
                    int count = ocs.size();
                    for (int i=0; i<count; i++) {
                        String oc = (String)ocs.get(i);
                        rt.add(new OrderCounts(oc, true));
                    }
                }
            } catch (InterruptedException e) {
                this.raiseException(e);
            }
        }

        resetLastAction();

        return rt;
    }

    public void startConnector()
    {
        new POSSocketConnector().initialize(this, serverAddress, serverPort, localPort);
    }

    public Hashtable getKeysets()
    {
        return keysets;
    }

    public String getKeySetNames()
    {
        return serverConnector.getKeySetNames();
    }

    public void emergency()
    {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            long[] pattern = new long[]{0, 500};
            v.vibrate(pattern, -1);
        }
    }

    public void doneGettingChoices()
    {
        appendTrack (Thread.currentThread().getStackTrace());
        boolean calcZeroes = false;
        if (currentLine != null) {
            // check if current line has already been added!
            boolean found = false;
            if (currentOrder != null && currentOrder.lineItems != null) {
                for (int i = 0, count = currentOrder.lineItems.size(); i < count; i++) {
                    LineItem li = (LineItem) currentOrder.lineItems.get(i);
                    if (currentLine.id == li.id && currentLine.created == li.created &&
                            currentLine.itemId.compareToIgnoreCase(li.itemId) == 0) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                currentOrder.lineItems.add(currentLine);
                if (orderView != null)
                    orderView.addLine(currentLine);

                if (currentLine.price == 0.0f)
                    orderChanged();
            }

            if (currentLine.price == 0.0f && !addedFlexGroupItem)
                calcZeroes = true;

        }
        gettingChoices = false;

        addFollowOns();

        if (!calcZeroes && !isFlexGroupMaster(currentLine.itemId)) {
            orderChanged();
        } else if (calcZeroes) {

            if (editItemView != null && editItemView.getPriceOnZero()) {
                orderChanged();
            }
        }

        askGetFlexGroupItems();

        appendTrack("exit doneGettingChoices");
    }

    int addFollowItemsCount = 0;

    private void addFollowOns()
    {
        appendTrack(Thread.currentThread().getStackTrace());
        if (followItems != null) {
            addFollowItemsCount = followItems.size();
        } else {
            addFollowItemsCount = 0;
        }

        while (followItems != null && followItems.size() > 0) {
            OptionalItem oi = (OptionalItem) followItems.get(0);
            if (!oi.addedToOrder) {
                oi.addedToOrder = true;
                setItem(oi.code);
            }
        }

        confirmingAvailability = false;
        while (groupItems != null && groupItems.size() > 0 && !confirmingAvailability) {
            ItemGroup ig = (ItemGroup) groupItems.get(0);
            if (!ig.addedToOrder) {
                ig.addedToOrder = true;
                setItem(ig.detailItem);
            }
        }

        appendTrack("exit addFOllowOns");
    }
    public void askGetFlexGroupItems()
    {
        if (gettingFlexGroupItems)
            return;
        new GetFlexGroupItemsThread(this).start();
    }

    public void setGettingFlexGroupDetails(boolean gettingDetails)
    {
        gettingFlexGroupDetails = gettingDetails;
    }


    public void setCurrentFlexGroupBack()
    {
        if (gettingFlexGroupItems)
            setCurrentFlexGroupBack = true;
    }

    LineItem flexGroupMasterItemLine = null;
    LineItem flexLineItemToRemove = null;

    public void setRemoveFlexGroupDetail(LineItem lineItem)
    {
        flexLineItemToRemove = lineItem;
    }

    public LineItem getCurrentFlexGroupMasterItemLine()
    {
        return flexGroupMasterItemLine;
    }

    public boolean masterIsBundle(int id)
    {
        if (currentOrder != null && currentOrder.lineItems != null && !currentOrder.lineItems.isEmpty()) {
            for (int i = 0, count = currentOrder.lineItems.size(); i < count; i++) {
                LineItem line = (LineItem) currentOrder.lineItems.get(i);
                if (line != null && line.id == id)
                    return line.isBundle;
            }
        }
        return false;
    }

    public boolean hasGroupLineItemChanged(int masterLineItemId)
    {
        boolean hasChanged = false;
        for (int i = 0, count = currentOrder.lineItems.size(); i < count; i++) {
            LineItem line = (LineItem) currentOrder.lineItems.get(i);
            if (line != null && line.masterItem == masterLineItemId) {
                if (!line.priceChangedBy.trim().isEmpty() || hasGroupLineItemChanged(line.id)) {
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged;
    }

    public void good()
    {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            long[] pattern = new long[]{0, 100};
            v.vibrate(pattern, -1);
        }
    }

    public void beep()
    {
        try {
            ToneGenerator toneGen1 = new ToneGenerator(4, 100);
            toneGen1.startTone(21, 200);
        } catch (Exception e) {
        }
    }

    public String getPrinterTypeNames(int printerType)
    {
    	return serverConnector.getPrinterTypeNames(printerType);
    }

    String localTill = "";

    public void getLocalSettingsConfig()
    {
        boolean hasFolder = false;

        String path = "";

            path = Environment.getExternalStorageDirectory() + "/AccuPOS";
            File file = new File(path);
            if (file.exists()) hasFolder = true;

        if (!hasFolder) return;

            path = Environment.getExternalStorageDirectory() + "/AccuPOS/LocalSettings.cfg";
            file = new File(path);
            hasFolder = file.exists();

        byte[] ba = null;
        if (hasFolder) {
            try {
                InputStream is = new FileInputStream(path);
                int size = is.available();
                byte[] data = new byte[size];
                is.read(data);
                is.close();
                ba = data;
            } catch (Exception ex) {
            }
        }

        if (ba == null)
            return;

        String lsSettings = new String(ba);

        if (lsSettings.isEmpty())
            return;

        String till = Utility.getElement("Till", lsSettings);
        if (till != null && till.length() > 0) {
            Till tillData = serverConnector.getTillByName(till);
            if (tillData != null) {
                currentShift = till;
                localTill = till;
                drawerNumber = tillData.drawerNumber;
                if (drawerNumber > 0)
                    drawerNumber--;
            }
        }
    }

    public void getConfig()
    {
        config = getConfig(deviceId);
        if (config != null && !config.isEmpty()) {
            configParameters = new Vector();
            modules = Utility.getElementList("Module", config, configParameters);
        }
    }

    String config = "";
    Vector configParameters = null;
    Vector modules = null;

    public String getConfig(String device)
    {
        return serverConnector.getClientConfig(device);
    }

    public void saveStationConfig(String device, String config, final boolean startAtBoot)
    {
        if (device.contains("-")) {
            String[] data = device.split("-");
            String didData = data[1];

            String rt = serverConnector.updateConfigFile(didData, config);
            if (Utility.getElement("Status", rt).compareToIgnoreCase("OK") != 0) {
                this.showExceptionDialog(getLiteral("Error on Server - Config File Not Saved"));
            } else {
                if (device.compareTo(deviceId) != 0 || startAtBoot != runAtBoot) {
                    deviceId = device;

                    SharedPreferences settings = this.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putString("ServerAddress", serverAddress);
                    editor.putString("ServerPort", serverPort);
                    editor.putString("LocalPort", localPort);
                    editor.putString("DeviceId", deviceId);
                    editor.putBoolean("RunAtBoot", startAtBoot);

                    // Commit the edits!
                    editor.commit();

                    Context context = getApplicationContext();
                    SharedPreferences prefs = context.getSharedPreferences("bootprefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = prefs.edit();

                    editor1.putBoolean("RunAtBoot", runAtBoot);
                    editor1.commit();

                }

                if (graphicsProvider != null) {

                    final ConfirmationDialogGP confirmationChangeDialog = new ConfirmationDialogGP(this);
                    View.OnClickListener onCancelClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmationChangeDialog.exitScreen();
                        }
                    };
                    View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmationChangeDialog.exitScreen();
                            restartPOS();
                        }
                    };
                    confirmationChangeDialog.showScreen(getLiteral("Configuration Changed"), getLiteral("Device Configuration has been changed. Do you want to restart with the new settings?"), getLiteral("No"), getLiteral("Yes"), onCancelClickListener, onConfirmClickListener);

                } else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);

                    alert.setTitle(getLiteral("Configuration Changed"));
                    alert.setMessage(getLiteral("Device Configuration has been changed. Do you want to restart with the new settings?"));

                    alert.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            // reload the configuration...
                            restartPOS();
                        }
                    });

                    alert.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    alert.create().show();
                }
            }

        } else {

            this.showExceptionDialog(getLiteral("No Station Name Provided - Unable to Save Configuration"));

        }
    }

    public void saveCustomerTerminalConfig(String id, String config)
    {
        if (!id.isEmpty()) {
            String rt = serverConnector.updateConfigFile(id, config);
            if (Utility.getElement("Status", rt).compareToIgnoreCase("OK") != 0) {
                this.showExceptionDialog(getLiteral("Error on Server - Config File Not Saved"));
            }
        } else {

            this.showExceptionDialog(getLiteral("No Terminal Config Name Provided - Unable to Save Configuration"));

        }
    }

    public void setGratuityOrdersLoaded(String xml)
    {
        ordersLoadedXml = xml;
        messageHandler.sendEmptyMessage(8);
    }

    public void setClosedOrdersLoaded(String xml)
    {
        closedOrdersLoadedXml = xml;
        messageHandler.sendEmptyMessage(9);
    }

    public void setFilteredOrdersLoaded(String xml)
    {
        reprintOrdersLoadedXml = xml;
        messageHandler.sendEmptyMessage(50);
    }

    public void setOrdersLoaded(String xml)
    {
    	ordersLoadedXml = xml;
        messageHandler.sendEmptyMessage(1);
    }

    public void setSelectorSelectedAction(String action)
    {
        if (selector != null)
            selector.setSelectedAction(action);
    }

    public void setPrintOrdersLoaded(String xml)
    {
        ordersLoadedXml = xml;
        messageHandler.sendEmptyMessage(10);
    }

    public void ordersLoaded()
    {
        if (selector == null) {
            String error = getLiteral("The Order Selector is not in the current configuration.");
            String info = getLiteral("Please correct the configuration file in use.");
            this.showMessageDialog(getLiteral("Configuration Error"), error + "\n" + info, getLiteral("OK"), 15, 20);
            return;
        }

    	if (ordersLoadedXml != null)
        {

            Vector openOrders = new Vector();
            Vector orders = Utility.getElementList("Order", ordersLoadedXml);
            int count = orders.size();
            for (int i=0; i<count; i++) {
                String orderData = (String)orders.get(i);
                Order order = new Order(orderData, true);
                int itemCount = order.lineItems.size();
                for (int j=0; j<itemCount; j++) {
                    LineItem li = (LineItem) order.lineItems.get(j);
                    li.newLine = false;
                }

                if (order.user.equalsIgnoreCase(currentUser.id) || !hasAccess(1 << 28, false)) {
                    openOrders.add(order);
                } else {
                    openOrders.add(order);
                }

            }

        	Collections.sort(openOrders, new OpenOrderCompare());

        	if (isFiring) {
                selector.setFireOrders(openOrders);
                isFiring = false;
            } else if (isLoadingTablesOrders) {
                showTablesListView();
            } else {
                if (openOrders.size() == 1 && !isRunningReset && usingTables) {
                    Order o = (Order) openOrders.get(0);
                    if (o.user.equalsIgnoreCase(currentUser.id) || hasAccess(1 << 28, false)) {
                        setCurrentOrder(o, true);
                        viewOrder();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getLiteral("You do not have access to load this order for Server") + ": " + o.user);
                        builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                viewOrder();
                                showPrimaryTab();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    selector.setOrders(openOrders);
                }
            }
        }

        isRunningReset = false;
    }

}
