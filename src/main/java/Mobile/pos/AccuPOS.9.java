package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.CustomerTerminalSocketListener;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.QuickBarBase;
import Mobile.Android.SelectShiftScreenBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.TablesBase;
import Mobile.Android.Utility;
import Mobile.Android.ZOutTotalScreenBase;
import Mobile.Foodservice.Modules.HandheldMenusViewGP;
import Mobile.Foodservice.Modules.HandheldMenusViewILGP;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import QuasaLix.Order;
import QuasaLix.Till;
import QuasaLix.User;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Hashtable;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
    QuickBarBase quickBar;  
    
    //Connectors and Listeners
    POSSocketConnector serverConnector=null;
    CustomerTerminalConnectorBase customerTerminalConnector=null;
    CustomerTerminalSocketListener customerTerminalListener=null;
  
  
  
   //Data structures
   User currentUser=null;
   public Order currentOrder=null;
  

   
  //VIEWS
   
   POSLoadScreen loadScreen=null;
   POSOrderSelectorBase selector=null;
   ButtonsView menusView=null;
   DisplayOrderViewBase orderView=null;   
   ZOutTotalScreenBase zOutTotalScreen=null;
   OutboundOrdersListViewBase outboundOrdersListView=null;
   SelectShiftScreenBase selectShiftScreen=null;
   
  
   public boolean isCustomerTerminal=false;
   Handler messageHandler=null;
   boolean wasPortrait=false;
  
   
  
  
   String startingPage="";
   public String startingKeyset="";
  
   public boolean gettingChoices=false;
   public boolean loggingIn=false;
   
   TabBarBase tabBar=null;
   public boolean usingTables=false;
   String currentShift=null;
   int drawerNumber=0;
   boolean deliveryDefault=false;
    
    TablesListViewBase tablesListView=null;
    
    String savedPassCode="";
    Hashtable userSessionTokens=null;
    public boolean enableChangeShift=false;

    boolean connectedToInternet=false;
   
    boolean paxInternetTest=true;
    boolean showCheckTabOnTop=false;
    boolean selectServerAtOrderStart=false;
    
    String localTill="";
    
   public boolean isTablesMainScreen()
   {
       if(!(loadScreen instanceof TablesBase))
           return false;
       TablesBase tablesBase=(TablesBase) loadScreen;
       return tablesBase!=null?tablesBase.getIsMainScreen():false;
   }
    public boolean isListViewMainScreen()
    {
        return tablesListView!=null?tablesListView.getIsDefaultLoadView():false;
    }
    public boolean isThumbViewMainScreen()
    {
        return selector!=null?selector.getIsDefaultLoadView():false;
    }    
    public boolean isOutboundOrdersMainScreen()
    {
        return outboundOrdersListView!=null?outboundOrdersListView.getIsDefaultLoadView():false;
    }      
    @Override
    public void showPrimaryTab()
    {
    appendTrack(Thread.currentThread().getStackTrace());   
    // Checks run in order of precedence: starting a new order, then the tables screen, then
    // customer selection for delivery, then the Check tab, then the starting menu page. An order
    // counts as empty when it is null or has no line items.
    if(selectServerAtOrderStart && currentOrder==null && currentUser!=null && currentUser.till!=null && (!currentUser.till.isEmpty()))
    {
        startNewOrder();
        // This early return skips showing the quick bar.
        return;
    }
    else 
    {
        if(usingTables && isTablesMainScreen() && currentOrder==null)
              loadOrder();     
        else
        {
             if(deliveryDefault && (currentOrder==null  || ( currentOrder!=null && ( currentOrder.lineItems==null || (currentOrder.lineItems!=null && currentOrder.lineItems.size()==0)) )))
                 selectCustomer();           
             else
             {         
                if(showCheckTabOnTop && (currentOrder==null  || ( currentOrder!=null && ( currentOrder.lineItems==null || (currentOrder.lineItems!=null && currentOrder.lineItems.size()==0)) ))) 
                {
                    if(menusView!=null)
                        menusView.hide();
                    if(tabBar!=null)
                        tabBar.showTabBarView("Check");

                }
                else 
                {
                    if(menusView!=null)
                        menusView.showPage(startingPage, startingKeyset);
                    if(tabBar!=null)
                        tabBar.showPrimaryTab();
                }
             }
        }       
     }
         
     // The quick bar stays hidden on the tables main screen and with a graphical menu.
     if(quickBar!=null && (!isTablesMainScreen()) && (!isGraphicalMenu()))
       quickBar.showBar();
  
     appendTrack("exit ShowPrimaryTab");
  
   }  
   
     public void showCheckTabView()
     {
        appendTrack(Thread.currentThread().getStackTrace());

        if(menusView!=null)
            menusView.showPage(startingPage, startingKeyset);
        if(tabBar!=null)
            tabBar.showTabBarView("Check");

     }
     
    public void setShowCheckTabOnTop(boolean showCheckTabOnTop)
    {
        this.showCheckTabOnTop = showCheckTabOnTop;
        
      
       
    }
    public void resetGraphicalMenuView()
    {
        if(menusView!=null)
        {
            // Only these two menu view types refresh their item quantity table. Other views are
            // left unchanged.
            if(menusView instanceof HandheldMenusViewILGP)
                ((HandheldMenusViewILGP)menusView).refreshItemQuantityTable();
            
            else if(menusView instanceof HandheldMenusViewGP)
                ((HandheldMenusViewGP)menusView).refreshItemQuantityTable();
            
        }
          
    }

     
     @Override
    public void showCurrentMenuPage()
     {
         // Nothing changes while choices are being collected, so the choice prompt is not
         // replaced.
         if(gettingChoices)
            return;
   
        appendTrack(Thread.currentThread().getStackTrace());
        
        setMenu("Main");
        if(menusView!=null)
             menusView.show();
        closeViews();
        if(tabBar!=null)
        {
            tabBar.show();
        }
        
      
        if(quickBar!=null && ( !isGraphicalMenu()))
           quickBar.showBar();
      
       
        appendTrack("exit ShowCurrentMenuPage");
     
    }
    
    
     @Override
    public void showQuickbar()
     {
        appendTrack(Thread.currentThread().getStackTrace());
        
        // While choices are being collected, the quick bar is not shown.
        if(quickBar!=null && (!gettingChoices))
            quickBar.showBar();
     }
     @Override
    public int getQuickbarHeight()
     {
         // Returns 0 when there is no quick bar.
         return quickBar!=null?quickBar.getHeight():0;
     }
    @Override
    public void setServerConnector(POSSocketConnector serverConnector)
     {
        this.serverConnector=serverConnector;
     }
    @Override    
   public void loginCurrentUser(String passCode)
   {
       appendTrack(Thread.currentThread().getStackTrace());

       loggingIn=false;
       savedPassCode=passCode;
       
       currentUser=login(passCode);
       // The orientation saved in wasPortrait is restored after the login attempt.
       if(wasPortrait)
           setPortrait();
       else
           setLandscape();
       
       // A failed login prompts for the passcode again.
       if(currentUser==null)
           loginUser();
       else
       {

           // If there is neither a chosen shift nor a till on the user, no tab is made active,
           // which leaves the shift choice pending.
           if(currentShift==null && (currentUser.till==null || currentUser.till.isEmpty()))
           {
              if(tabBar!=null)
                  tabBar.setTabActive(null);
           }
           else
           {
                orderView.showCurrentOrder();
                showPrimaryTab();
                if(customerTerminalConnector!=null)
                    customerTerminalConnector.connectTerminal(); 
           }
           
           // Auto log-off is cleared and restarted only after a successful login. This ends the
           // block that changeShift sets.
           setBlockAutoLogOff(false);
           startAutoLogoff();
       }      
       
   }
    @Override
    public void setShift(Till shift)
    {
         setShift(shift, false);
         
    }
    @Override
    public void setShift(Till shift, boolean skipZOut)
    {
        appendTrack(Thread.currentThread().getStackTrace());
    
        if(shift==null)
           loginUser();
        else
        {
             //set zOut screen starting cash
             if(!skipZOut && zOutTotalScreen!=null && zOutTotalScreen.askStartingCash() && (!shift.z))
                zOutTotalScreen.showScreen(shift);
             else 
             {
                 // When a local till is set, currentShift and drawerNumber are not replaced by the
                 // selected shift.
                 if(localTill==null || localTill.isEmpty())
                 {
                    currentShift=shift.name;
                    drawerNumber=shift.drawerNumber;
                     // The stored drawer number is one less than the till's drawer number, for
                     // example drawer 2 is stored as 1. A drawer of 0 stays 0.
                     if(drawerNumber>0)
                         drawerNumber-=1;
                 }
                 if(currentUser!=null)
                 {
                    currentUser.till=currentShift;
                    setOpenSalesOnly(shift.openSalesOnly);
                    serverConnector.setTillInUse(currentShift, true);

                 }
                   

             }
        }
       
       
       // With selectServerAtOrderStart and no skipZOut, nothing is shown here unless a new order
       // can be started.
       if(!selectServerAtOrderStart||skipZOut)
            showPrimaryTab();
       else
        if(selectServerAtOrderStart && currentOrder==null && currentUser!=null && currentUser.till!=null && (!currentUser.till.isEmpty()))
           startNewOrder();
 
   }
    @Override
    public void setTillStartingCash(Till shift)
    {
        // Starting cash is sent to the server only when the Z-out screen asks for it.
        if(zOutTotalScreen!=null && zOutTotalScreen.askStartingCash())
          serverConnector.setTillStartingCash(shift);
    }
   public void changeShift()
   { 
       appendTrack("changeShift");
       // The shift is cleared only when there is no local till. The user is then logged in again
       // with their own password, so the shift selection runs again.
       if(localTill==null ||localTill.isEmpty())
            currentShift=null;
       setBlockAutoLogOff(true);
       loginCurrentUser(currentUser.password);
       
   }      
   public User login(String passCode)
   {
      
       appendTrack("login");
       return checkUserPasscode(passCode, "");      
       
   }  
    
   
   public User checkUserPasscode(String passCode, String role)
   {

       appendTrack("checkUserPasscode");
       User user=null;
       String result;
       String status;
       if (serverConnector!=null)
       {

        try
           {
           enableChangeShift=false;
           String sessionToken="";

           // A session token cached from an earlier successful login with the same passcode is
           // sent again. On a first login the token is empty.
           if(userSessionTokens!=null && userSessionTokens.containsKey(passCode))
                sessionToken=(String)userSessionTokens.get(passCode);

           // The server is sent an empty string rather than null when no shift has been chosen
           // yet.
           if(currentShift==null)
           currentShift="";
          result=serverConnector.login(passCode, currentShift, role, sessionToken);
           status=Utility.getElement("Status", result);
           String userStr =Utility.getElement("Data", result);
           if( userStr !=null && userStr.length()>0)
                user=new User(userStr);
           if(Utility.getElement("RequiredVersion", result).compareToIgnoreCase("")!=0)
              checkClientVersions(result);

          // Once the status is OK, there are three cases. If the user already has a till, it is
          // adopted. If a shift was chosen on this device, the user needs the access right below.
          // Otherwise the shift list is offered for selection.
          if (status.compareToIgnoreCase("OK")==0 )
            {
                if( user!=null )
                {
                    if(user.till!=null && user.till.trim().length()!=0)
                    {
                        currentUser=user;
                        currentShift=user.till;

                        if(zOutTotalScreen!=null && zOutTotalScreen.askStartingCash())
                        {
                            // A till that is not yet Z-ed out first shows the starting-cash
                            // screen. Only the other branch marks the till as in use here.
                            Till shift=this.serverConnector.getTillByName(user.till);
                            if(!shift.z)
                                zOutTotalScreen.showScreen(shift);
                        }    
                        else
                            serverConnector.setTillInUse(currentShift, true);
                    }
                    else
                    {
                     enableChangeShift=true;
                     if(selectShiftScreen!=null && currentShift!=null && currentShift.length()!=0)
                     {
                        currentUser=user;
                        // Without this right, the chosen shift is cleared and the login prompt is
                        // shown again, although currentUser has already been set.
                        if(!hasAccess(134217728L))
                        {
                            setCurrentShift("");
                            loginUser();                         
                        }  
                        else
                        {
                            currentUser.till=currentShift;
                            if(zOutTotalScreen!=null && zOutTotalScreen.askStartingCash())
                            {
                                Till shift=this.serverConnector.getTillByName(currentShift);
                                if(!shift.z)
                                    zOutTotalScreen.showScreen(shift);
                            }    
                            else
                                serverConnector.setTillInUse(currentShift, true);
                        }
                        
                     }
                     else if(selectShiftScreen!=null)
                     {
                        Vector tills = new Vector();
                        Vector vTills=Utility.getElementList("Shift",result);
                        int size=vTills.size();
                        for(int i=0;i<size;i++)      
                        {
                            String shift1=(String)vTills.get(i);
                            String tillName=Utility.getElement("Till", shift1);                                
                            // A fixed set of till names, and the "Master" till, compared without
                            // regard to case, are never offered as selectable shifts.
                            if(tillName.compareToIgnoreCase("Mishloha")!=0  &&  tillName.compareToIgnoreCase("Tenbis")!=0 &&  tillName.compareToIgnoreCase("CiBus")!=0  &&  tillName.compareToIgnoreCase("Wolt")!=0  &&  tillName.compareToIgnoreCase("Bite")!=0   &&  tillName.compareToIgnoreCase("ClickEat")!=0    &&  tillName.compareToIgnoreCase("WooCommerce")!=0 )
                            {
                                boolean in= Utility.getBooleanElement("InUse", shift1);  
                                boolean z= Utility.getBooleanElement("Zout", shift1);            
                                int drawer=Utility.getIntElement("TillDrawer", shift1);  
                                boolean openSalesOnly=Utility.getBooleanElement("TillOpenSalesOnly", shift1);
                                double startingCash=Utility.getDoubleElement("StartCash", shift1);
                                Till till=new Till();

                                till.name=tillName; 
                                till.drawerNumber=drawer;
                                till.in=in;
                                till.z=z;
                                till.startingCash=startingCash;
                                till.openSalesOnly=openSalesOnly;
                                if(!till.name.equalsIgnoreCase("Master"))
                                    tills.add(till);    
                            }
                        }

                        selectShiftScreen.setTills(tills);

                    }

                    else
                    {
                        // With no shift-selection screen, a user without a till is rejected.
                        user=null;
                        messageHandler.sendEmptyMessage(14);
                    }

                    }
                }                   
           }
           else if(user.id.compareToIgnoreCase("USER SESSION INVALID")==0)
           {
               messageHandler.sendEmptyMessage(23);
               return user;
           }
           else if(user.id.compareToIgnoreCase("USER NOT VALID")==0)
           {
               user=null;
               messageHandler.sendEmptyMessage(15);
               return user;
           }
           else if(user.id.compareToIgnoreCase("USER HAS NO SHIFT")==0)
           {
               user=null;
               messageHandler.sendEmptyMessage(14);
               return user;
           }
           else if(user.id.compareToIgnoreCase("SERVER LOADING DATA")==0)
           {
               user=null;
               messageHandler.sendEmptyMessage(59);
               return user;
           }
           else if(user.id.compareToIgnoreCase("USER STATIONS EXCEEDED")==0)
           {
               user=null;
               messageHandler.sendEmptyMessage(60);
               return user;
           }
           else if(user.id.compareToIgnoreCase("USER LOGIN LOCKED")==0)
           {
               user=null;
               messageHandler.sendEmptyMessage(68);
               return user;
           }
           else if (user.id.compareToIgnoreCase("DEVICE NOT AUTHORIZED")==0)
           {
               user=null;
               messageHandler.sendEmptyMessage(73);
               return user;
           }
           else
               return user;

           // Only a successful login reaches this point. Its token is stored under the passcode
           // for the next call to checkUserPasscode.
           if(user!=null)
           {
               if(userSessionTokens==null)
                   userSessionTokens=new Hashtable();
               userSessionTokens.put(passCode, user.token);
               loggingIn=false;   

               boolean openSalesOnly;
               openSalesOnly= Utility.getBooleanElement("OpenSalesOnly", result);
               setOpenSalesOnly(openSalesOnly);
            
           }

           }
       catch(Exception ex)
       {
            raiseException(ex);
       }
      
    }
     
       return user;
   }
   
   @Override
   public void networkStateChanged(boolean connected)
   {
       // Only a customer terminal reacts. On reconnect it registers its terminal ID again before
       // telling the user.
       if(this.isCustomerTerminal)
       {
             if(connected)
             {
                this.registerCustomerTerminal(this.customerTerminalListener.getTerminalID());
                Toast toast=Toast.makeText(this, "Network Connected." ,Toast.LENGTH_LONG);
                toast.show();
             }
             else
             {
                Toast toast=Toast.makeText(this, "Network Disconnected" , Toast.LENGTH_LONG);
                toast.show();
             }
           }

       
   }  
   @Override
   public boolean connectedToInternet()
   {
       // With the test disabled, the device always counts as connected.
       if (!paxInternetTest)
           return true;
       
      Runtime runtime = Runtime.getRuntime();
      NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        try 
        {
            // Connected means an active, connected network and one ping that exits with status 0.
            // The calling thread waits for the ping to finish.
            if ((activeNetworkInfo == null || !activeNetworkInfo.isConnected()) || (runtime.exec("/system/bin/ping -c 1 8.8.8.8").waitFor() != 0)) 
                return false;
        }
        catch (Exception e) 
        {
            // Any failure to run the ping counts as not connected.
            return false;
        }
      return true;
   }

   
} //END OF ACCUPOS CLASS
