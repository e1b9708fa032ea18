package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.EMVTerminalSocketListener;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.LoginScreenBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Utility;
import Mobile.Android.WebSocketServerConnector;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Main POS activity. It holds the server connection settings, the current user, order and line,
 * and the screens built on them. Settings persist in SharedPreferences, and any change of server
 * address, port or device id restarts the POS.
 */
public class AccuPOS extends AppCompatActivity  implements AccuPOSCore
{
   String serverAddress = "";
   String serverPort = "";
   String localPort = "";
   String deviceId = "";
   boolean runAtBoot = false;
   boolean isISRA = false;

   POSSocketConnector serverConnector = null;
   CustomerTerminalConnectorBase customerTerminalConnector = null;

   User currentUser = null;
   public Order currentOrder = null;
   LineItem currentLine = null;

   POSSaveScreen saveScreen = null;
   ButtonsView menusView = null;
   LoginScreenBase loginScreen =null;
   LoginScreenBase loginManagerScreen = null;
   ServerConnectionScreen serverConnectionScreen = null;
   SettingsScreen settingsScreen = null;
   GraphicsProviderBase graphicsProvider = null;
   Hashtable settingsScreenParms = null;
   EMVTerminalSocketListener emvTerminalListener = null;
   WebSocketServerConnector webSocketServerConnector = null;
   public boolean isCustomerTerminal = false;
   boolean wasPortrait = false;
   boolean orderChanges = false;
   public boolean isOrderReopened = false;
   public boolean isSaving = false;
   public boolean isLoading = false;
   public boolean loggingIn = false;
   EditItemViewBase editItemView = null;
   String currentShift = null;
   int managerOverrideAction = 0;
   
   Timer autoLogOffTimer = null;
   String localTill = "";
   boolean disableStationLimiting = true;


   @Override
   public void editLineItem(LineItem li)
   {
      Item it;
      // Lines of a reopened order can only be edited by a user holding this access right; the
      // check is silent, with no prompts.
      if (isOrderReopened() && !hasAccess(137438953472L, false, false))
      {
         showMessageDialog(getLiteral("Unable to Edit Item"), getLiteral("Items from a Reopened Order cannot be edited"), getLiteral("OK"), 15, 20);
         return;
      }
      it = findItemByCode(li.itemId); //it is needed to check if is gift card item
      // An item code not found in the item list is refused in the same way as gift card items.
      if (it == null || it.isGiftCardActivate || it.isGiftCardIncrement)
      {
         showMessageDialog(getLiteral("Unable to Edit Item"), getLiteral("Gift card items cannot be edited."), getLiteral("OK"), 15, 20);
         return;
      }
      if (editItemView != null)
      {
         int itemCount = 0;
         if (currentOrder != null && currentOrder.lineItems != null)
            itemCount = currentOrder.lineItems.size();

         // The line is matched on both id and a case-insensitive itemId. If nothing matches,
         // currentLine keeps its previous value and that line is what gets edited.
         for (int i = 0; i < itemCount; i++)
         {
            LineItem lnItem = (LineItem)currentOrder.lineItems.get(i);
            if (lnItem.id == li.id && lnItem.itemId.equalsIgnoreCase(li.itemId))
            {
               setCurrentLine(lnItem);
               break;
            }
         }
         editItemView.setLine(currentOrder, currentLine);
         editItemView.show();
      }
   }

   public void doPriceLookup()
   {
      LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layout = inflater.inflate(R.layout.price_lookup_dialog, (ViewGroup)findViewById(R.id.layout_root));
      final EditText itemCodeEdit = (EditText)layout.findViewById(R.id.item_code);
      final TextView priceInfoText = (TextView)layout.findViewById(R.id.price_info);

      Button btn = (Button) layout.findViewById(R.id.button);
      btn.setBackgroundResource(R.drawable.accupos);
      btn.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            // The code is trimmed, so surrounding spaces do not cause a miss.
            String itemCode = itemCodeEdit.getText().toString().trim();
            String ret = getPriceInfo(itemCode);
            // Any Status containing "OK" counts as found; Code, Description and Price are then
            // read from the same reply.
            if (Utility.getElement("Status", ret).contains("OK"))
            {
               String info = "";
               info += "Item Id: " + Utility.getElement("Code", ret) + "\r\n";
               info += "Desription: " + Utility.getElement("Description", ret) + "\r\n";
               info += "Price: " + Utility.getElement("Price", ret) + "\r\n";
               priceInfoText.setText(info);
               good();
            }
            else
            {
               priceInfoText.setText("Item Not Found");
               emergency();
            }
         }
      });
      AlertDialog.Builder dlg = new AlertDialog.Builder(this);
      dlg.setView(layout);
      dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            dialog.cancel();
         }
      });
      dlg.create().show();
   }

   //////////////////////////////////////////////////
   @Override
   public void getServerAddress()
   {
      getServerAddress("", false, true);
   }

   //////////////////////////////////////////////////
   @Override
   public void getServerAddress(String msg, boolean willExit, boolean getLastAddress)
   {
      // No menus view yet means the screen is shown during startup or login rather than from the
      // running POS.
      boolean isLoginTime = (menusView == null);
      // Only one server connection screen is kept; a visible one is dismissed before a new one
      // replaces it.
      if (serverConnectionScreen != null && serverConnectionScreen.isShowing())
      {
         serverConnectionScreen.dismiss();
      }
      serverConnectionScreen = new ServerConnectionScreen(this);
      serverConnectionScreen.initialize();
      serverConnectionScreen.showScreen(msg, willExit, getLastAddress, isLoginTime, serverAddress, serverPort, deviceId);
   }

   //////////////////////////////////////////////////
   @Override
   public void setDeviceConfiguration(String ipAddr, String port, String deviceId, boolean returnToServerScan, boolean noReboot)
   {
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // RunAtBoot is written both to the activity's own preferences and to the application-wide
      // "bootprefs" file. Any code that reads bootprefs sees only that flag.
      SharedPreferences bprefs = getApplicationContext().getSharedPreferences("bootprefs", MODE_PRIVATE);
      SharedPreferences.Editor beditor = bprefs.edit();
      // With noReboot the values are saved asynchronously with apply() and the connector is
      // restarted in place through setServerAddress, with no check and no restart.
      if (noReboot)
      {
         editor.putString("ServerAddress", ipAddr);
         editor.putString("ServerPort", port);
         editor.putString("LocalPort", localPort);
         editor.putString("DeviceId", deviceId);
         editor.putBoolean("RunAtBoot", runAtBoot);
         editor.apply();
         beditor.putBoolean("RunAtBoot", runAtBoot);
         beditor.commit();
         serverPort = port;
         this.deviceId = deviceId;
         setServerAddress(ipAddr);
      }
      else
      {
         boolean failed = false;
         // Values are only checked again when something changed. The comparison ignores case, so a
         // change of case alone counts as unchanged and goes straight to persist-and-restart.
         if (!ipAddr.equalsIgnoreCase(serverAddress) ||
               !port.equalsIgnoreCase(serverPort) ||
               !deviceId.equalsIgnoreCase(this.deviceId))
         {
            //here we test that we can resolve the server address
            int portx = 0;
            try
            {
               portx = Integer.parseInt(port);
               // Ports below 1200 or above 65535 are rejected. A non-numeric port throws and is
               // reported by the catch below.
               if (portx < 1200 || portx > 65535)
               {
                  Toast.makeText(getContext(), getLiteral("Port number out of range"), Toast.LENGTH_LONG).show();
                  failed = true;
               }
            }
            catch (Exception e)
            {
               Toast.makeText(getContext(), getLiteral("Problem with port number"), Toast.LENGTH_LONG).show();
               failed = true;
            }
            if (!failed)
            {
               try
               {
                  InetSocketAddress addr = new InetSocketAddress(ipAddr, portx);
                  if (addr.isUnresolved())
                  {
                     Toast.makeText(getContext(), getLiteral("Could not resolve address"), Toast.LENGTH_LONG).show();
                     failed = true;
                  }
                  else
                  {
                     Socket s = new Socket();
                     // This connects only to prove the server is reachable, waiting up to 10000
                     // ms, and closes the socket at once. Any IOException reopens the server
                     // screen without the last address and returns before anything is saved.
                     s.connect(addr, 10000);
                     s.close();
                  }
               }
               catch (IOException e2)
               {
                  getServerAddress(getLiteral("Could not resolve address"), false, false);
                  return;
               }
            }
            //persist the new values only if they passed the checks
            if (!failed && ipAddr != null)
            {
               editor.putString("ServerAddress", ipAddr);
               editor.putString("ServerPort", port);
               editor.putString("LocalPort", localPort);
               editor.putString("DeviceId", deviceId);
               editor.putBoolean("RunAtBoot", runAtBoot);
               editor.commit();
               beditor.putBoolean("RunAtBoot", runAtBoot);
               beditor.commit();
               Toast.makeText(getContext(), getLiteral("Restarting with new values . . ."), Toast.LENGTH_LONG).show();
               restartPOS();
               return;
            }
            // The checks failed here, so nothing new was saved. The POS restarts only when the
            // caller asked to go back to the server scan; otherwise it stays where it is.
            if (returnToServerScan)
               restartPOS();
         }
         else
         {
            //unchanged values: persist them and restart
            editor.putString("ServerAddress", ipAddr);
            editor.putString("ServerPort", port);
            editor.putString("LocalPort", localPort);
            editor.putString("DeviceId", deviceId);
            editor.putBoolean("RunAtBoot", runAtBoot);
            editor.commit();
            beditor.putBoolean("RunAtBoot", runAtBoot);
            beditor.commit();
            restartPOS();
         }
      }
   }


   private void performServerScan()
   {
      // serverPort is fixed before scanning, so a later setServerAddress parses this port.
      serverPort = "10000";
      ServerScan scanner = new ServerScan(this, 10000, 500);
      scanner.execute();
   }

   //////////////////////////////////////////////////
   @Override
   public void setServerAddress(String address)
   {
      String msg = "";
      boolean willExit = false;

      // A null address keeps the previous serverAddress and just retries it.
      if (address != null)
         serverAddress = address;

      if (!serverAddress.isEmpty())
      {
         try
         {
            int port = Integer.parseInt(serverPort);
            InetSocketAddress addr = new InetSocketAddress(serverAddress, port);
            if (!addr.isUnresolved())
            {
               startConnector();
               serverConnector.pingServer();
               msg = getLiteral("Server Located!");
               willExit = true;
            }
            else
            {
               msg = getLiteral("Could not resolve address");
            }
         }
         catch (Exception e)
         {
            // This catches a non-numeric serverPort as well as connector failures. Clearing
            // serverConnector makes displaySettingsScreen and loginUser return early until a
            // connection succeeds.
            serverConnector = null;
            msg = getLiteral("Could not connect to server");
         }
      }
      else
      {
         msg = getLiteral("Unable to Locate Server");
      }
      // The third argument is getLastAddress. It is true only after a successful ping, so the
      // screen then offers the address that was just found.
      getServerAddress(msg, false, willExit);
      return;
   }



   //////////////////////////////////////////////////
   @Override
   public void displaySettingsScreen()
   {
      // deviceId is read as "company-location". With more than two hyphen-separated parts, only
      // the first two are used; with no hyphen, the server screen is shown instead.
      if (deviceId.contains("-"))
      {
         String[] station = deviceId.split("-");
         displaySettingsScreen(station[0], station[1]);
      }
      else
         getServerAddress();
   }

   ///////////////////////////////////////////////////
   @Override
   public void displaySettingsScreen(String company, String location)
   {
      if (serverConnector == null)
         return;

      settingsScreen = new SettingsScreen(this);
      settingsScreen.initialize(settingsScreenParms);
      settingsScreen.showScreen(company, location);
   }


   private Vector getSecondaryPrinterModuleLines(String module)
   {
      Vector returnModuleList = new Vector();
      String moduleDef = "";
      // Each closing tag "</SecondaryPrinter>" is 19 characters, so indexEnd + 19 is the first
      // index after it. For example, a closing tag found at 40 gives a slice ending at 59, and the
      // next search starts at 59.
      int indexEnd = module.indexOf("</SecondaryPrinter>");
      int indexStart = 0;
      int offset = 0;
      // Collects each complete <SecondaryPrinter ...>...</SecondaryPrinter> block in order. It
      // returns an empty Vector when there is no closing tag, and it stops at the first slice that
      // does not both start and end with the tags.
      while (indexEnd >= 0)
      {
         offset++;
         indexStart = module.indexOf("<SecondaryPrinter", offset);
         if (indexEnd > indexStart)
            moduleDef = module.substring(indexStart, indexEnd + 19);
         if (moduleDef.startsWith("<SecondaryPrinter") && moduleDef.endsWith("</SecondaryPrinter>"))
         {
            returnModuleList.add(moduleDef);
            offset = indexEnd + 19;
            indexEnd = module.indexOf("</SecondaryPrinter>", offset);
         }
         else
            break;
      }
      return returnModuleList;
   }

   //////////////////////////////////////////////////////
   @Override
   public boolean registerCustomerTerminal(String terminalId)
   {
      // Payment terminal ids are accepted locally, without asking the server, whenever the web
      // socket connector exists.
      if (terminalId.contains("_PAYMENT_TERMINAL") && webSocketServerConnector != null)
      {
         return true;
      }
      if (terminalId.isEmpty())
         return false;
      boolean connected = false;
      try
      {
         String result = Utility.getElement("Status", serverConnector.registerCustomerTerminal(terminalId));
         if (result.compareToIgnoreCase("OK") == 0)
         {
            connected = true;
         }
      }
      catch (Exception e)
      {
         connected = false;
      }
      return connected;
   }

   //////////////////////////////////////////////////////
   @Override
   public String getCustomerTerminalIP(String terminalId)
   {
      String info = "";
      // A null or empty id returns "" without calling the server.
      if (terminalId == null || terminalId.isEmpty())
         return info;
      String ip = serverConnector.getTerminalIP(terminalId);
      if (ip != null && !ip.isEmpty())
         info = Utility.getElement("TerminalIP", ip);
      return info;
   }

   //////////////////////////////
   @Override
   public void registerEMVTerminal()
   {
      String id = "";
      if (emvTerminalListener != null)
         id = emvTerminalListener.getTerminalID();
      if (id.isEmpty())
         return;
      try
      {
         // The suffix marks the role of this id. registerCustomerTerminal recognises
         // "_PAYMENT_TERMINAL" ids by it. Registration errors are ignored.
         webSocketServerConnector.registerEMVTerminal(id + "_PAYMENT_TERMINAL");
      }
      catch (Exception e)
      {
      }
   }

   //////////////////////////////
   @Override
   public void registerPOS()
   {
      String id = "";
      if (emvTerminalListener != null)
         id = emvTerminalListener.getTerminalID();
      if (id.isEmpty())
         return;
      try
      {
         // Uses the same EMV terminal id with the "_POS_STATION" suffix; errors are ignored.
         webSocketServerConnector.registerPOS(id + "_POS_STATION");
      }
      catch (Exception e)
      {
      }
   }

   @Override
   public boolean disableStationLimiting()
   {
      return disableStationLimiting;
   }

   //////////////////////////////////////////////////////
   @Override
   public void loginUser()
   {
      if (serverConnector == null)
      {
         currentUser = null;
         return;
      }
      
      // Logging out is refused while an order is open, so the current order is never orphaned.
      if (currentOrder != null)
      {
         showMessageDialog(getLiteral("Log Out Error"), getLiteral("You have an open order and cannot log out"), getLiteral("OK"), 18, 0);
         return;
      }
      
      if (currentUser != null && currentUser.till != null && currentUser.till.length() > 0 && localTill == null || localTill.isEmpty())
      {
         currentShift = null;
      }

      currentUser = null;
      isLoading = false;
      // The auto log-off timer is cancelled and dropped so it cannot fire after the user has been
      // cleared.
      if (autoLogOffTimer != null)
      {
         autoLogOffTimer.cancel();
         autoLogOffTimer.purge();
         autoLogOffTimer = null;
      }
      if (loginManagerScreen != null && loginManagerScreen.isShowing())
      {
         loginManagerScreen.dismissLogin();
      }
      final AccuPOS thisContext = this;
      loggingIn = true;  //mark that a login is in progress
      // Without a login screen object, a plain password dialog is used. A failed login calls
      // loginUser again, which builds a fresh dialog.
      if (loginScreen == null)
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage(getLiteral("Login"));
         final EditText password = new EditText(this);
         builder.setView(password);
         builder.setNegativeButton(getLiteral("Exit"), new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               System.exit(0);
               dialog.cancel();
            }
         });

         builder.setNeutralButton(getLiteral("Login"), new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
               String pswrd = password.getText().toString();
               currentUser = login(pswrd);
               if (currentUser == null)
               {
                  Toast.makeText(thisContext, getLiteral("Invalid Login, please try again...."), Toast.LENGTH_LONG).show();
                  loginUser();
               }
               else
               {
                  dialog.dismiss();
               }
            }
         });
         AlertDialog alert = builder.create();
         // Keeps the soft keyboard up so the password can be typed at once.
         alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
         alert.show();
      }
      else
      {
         startMagReader();
         loginScreen.showLogin();
      }
   }

   
   @Override
   public void reorient()
   {
      appendTrack("Reorient");
      // Restores whichever orientation wasPortrait last recorded.
      if (wasPortrait)
      {
         setPortrait();
      }
      else
      {
         setLandscape();
      }
      appendTrack("exit Reorient");
   }

   public void backAction() 
   {
      // finish() alone would leave the process alive; System.exit ends it, so nothing after this
      // call runs.
      finish();
      System.exit(0);
      return;
   }
   
   @Override
   public void confirmQuit()
   {
      // A logged-in user without this access right gets no dialog. Only managerOverrideAction is
      // set, and the method returns.
      if (!isCustomerTerminal && currentUser != null && !hasAccess(262144L))
      {
         managerOverrideAction = 5;
         return;
      }
      // With a graphics provider the custom confirmation dialogs are used; otherwise plain
      // AlertDialogs follow the same questions and outcomes.
      if (graphicsProvider != null)
      {
         final ConfirmationDialogGP confirmationExitDialog = new ConfirmationDialogGP(this);
         View.OnClickListener cancelListener = new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               hideNavigationBar();
               confirmationExitDialog.dismiss();
            }
         };
         final AccuPOSCore accuPos = this;
         View.OnClickListener exitListener = new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               hideNavigationBar();
               confirmationExitDialog.dismiss();
               if (orderChanges)
               {
                  final ConfirmationDialogGP confirmationQuitDialog = new ConfirmationDialogGP(accuPos);
                  View.OnClickListener cancelListener = new View.OnClickListener()
                  {
                     @Override
                     public void onClick(View view)
                     {
                        confirmationQuitDialog.dismiss();
                        clearSale();
                        // The order is cleared before it is shown on the customer terminal, and
                        // the 2 s pause gives the terminal time to show it before the process
                        // exits.
                        currentOrder = null;
                        currentLine = null;
                        if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady())
                        {
                           viewOrderOnCustomerTerminal();
                           try
                           {
                              Thread.sleep(2000);
                           }
                           catch (Exception e)
                           {
                           }
                        }
                        backAction();
                     }
                  };
                  View.OnClickListener exitListener = new View.OnClickListener()
                  {
                     @Override
                     public void onClick(View view)
                     {
                        confirmationQuitDialog.dismiss();
                        if (currentOrder != null)
                        {
                           isSaving = true;
                           // Orders without a table go to the save screen to get an identifier.
                           // This path does not exit; the save screen's flow continues from there.
                           // Orders with a table are saved and the app exits at once.
                           if (currentOrder.table == null || currentOrder.table.length() == 0)
                              saveScreen.getOrderIdentifier(currentOrder);
                           else
                           {
                              saveCurrentOrder();
                              clearSale();
                              backAction();
                           }
                        }
                        else
                        {
                           clearSale();
                           backAction();
                        }
                     }
                  };
                  String title = getLiteral("Save Changes ?");
                  String message = getLiteral("You have unsaved changes. Do you want to save before exiting AccuPOS ?");
                  if (isISRA)
                     message = getLiteral("You have unsaved changes. Do you want to save before exiting ISRACARDpos ?");
                  confirmationQuitDialog.showScreen(title, message, getLiteral("No"), getLiteral("Yes"), cancelListener, exitListener);
               }
               else
               {
                  backAction();
               }
            }
         };
         String title = getLiteral("Close AccuPOS ?");
         String message = getLiteral("Are you sure you want to close AccuPOS ?");
         if (isISRA)
         {
            title = getLiteral("Close ISRACARDpos ?");
            message = getLiteral("Are you sure you want to close ISRACARDpos ?");
         }
         confirmationExitDialog.showScreen(title, message, getLiteral("No"), getLiteral("Yes"), cancelListener, exitListener);
      }
      else
      {
         final Context context = getContext();
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(getLiteral("Are you sure you want to close AccuPOS?"));
         builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener()
         {

            @Override
            public void onClick(final DialogInterface dialog, int which)
            {
               if (orderChanges)
               {
                  AlertDialog.Builder builder = new AlertDialog.Builder(context);
                  builder.setTitle(getLiteral("You have unsaved changes. Do you want to save before exiting AccuPOS ?"));
                  builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        if (currentOrder != null)
                        {
                           isSaving = true;
                           if (currentOrder.table == null || currentOrder.table.length() == 0)
                              saveScreen.getOrderIdentifier(currentOrder);
                           else
                           {
                              saveCurrentOrder();
                              dialog.dismiss();
                              clearSale();
                              backAction();
                           }
                        }
                        else
                        {
                           dialog.dismiss();
                           clearSale();
                           backAction();
                        }

                     }
                  });
                  builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        dialog.cancel();
                        clearSale();
                        currentOrder = null;
                        currentLine = null;
                        if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady())
                        {
                           viewOrderOnCustomerTerminal();
                           try
                           {
                              Thread.sleep(2000);
                           }
                           catch (Exception e)
                           {
                           }
                        }
                        backAction();
                     }
                  });
                  builder.create().show();
               }
               else
               {
                  backAction();
               }
            }
         });
         builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.cancel();
            }
         });
         AlertDialog alert = builder.create();
         alert.show();
      }
   }
}
