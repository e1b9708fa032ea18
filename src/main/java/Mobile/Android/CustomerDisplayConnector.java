/*
 * Drives a customer-facing second screen. startProcesses measures the presentation display of the
 * selected live-video media route. It then reads the module list from the config named by
 * terminalConfigName and builds the order, total, tips and image views it names. Those modules
 * pass their views to addView, which stacks them in one shared FrameLayout. On its first
 * successful call, displayOrder shows that FrameLayout as a Presentation on the route's display.
 * initialize must run first because it sets the config name that startProcesses reads, and
 * terminalIsReady gates most later calls.
 */
package Mobile.Android;

import Mobile.Retail.Modules.CustomerDisplayRetailOrderViewGP;
import Mobile.Retail.Modules.CustomerDisplayRetailOrderViewILGP;
import Mobile.Retail.Modules.PAXCustomerTerminalRetailOrderView;
import Mobile.Retail.Modules.PAXCustomerTerminalRetailOrderViewIL;

import QuasaLix.Order;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaRouter;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Hashtable;
import java.util.Vector;

public class CustomerDisplayConnector implements CustomerTerminalConnectorBase {
	
    /**
     * Key passed to program.getConfig. initialize sets it from the TerminalConfig property or
     * falls back to "PAXCustTerm", and leaves it unchanged when given null properties.
     */
    String                  terminalConfigName = "";

	AccuPOSCore             program;
    /**
     * Shared container for every module's view. It is created on the first addView call and later
     * shown whole on the external display by displayOrder.
     */
    FrameLayout             paxTerminalView; 
    
    DisplayOrderViewBase    orderView;
    DisplayTotalViewBase    totalView;
    CustomerTerminalTipsScreenBase   customerTerminalTipsScreen;
    CustomerDisplayThankYouScreenGP  thankYouScreen;
    
    CustomerDisplayImageViewGP       customerDisplayImageView;
    
    boolean                 stopThread = false;
    double                  change     = 0;
    
    /**
     * Set true by startProcesses once any recognised module is built, and by
     * checkCustomerTerminalConnection. displayOrder, displayChange and the customer prompts do
     * nothing while it is false.
     */
    boolean                 terminalIsReady = false;
    boolean                 terminalSwipeEnabled = false;
    boolean                 signatureScreenEnabled = false;
    boolean                 receiptOptionsScreenEnabled = false;
    boolean                 tipScreenEnabled = false;
    boolean                 listeningForSwipe = false;
    boolean                 thankYouScreenIsShowing = false;
    
    MediaRouter             mediaRouter = null;
    MediaRouter.RouteInfo   route  = null;
    Display                 display = null;
    Presentation            terminalPresentation;
    PAXTerminalScreen       terminalScreen;
    
    /**
     * Pixel size of the target screen, filled in by startProcesses before any module is built.
     * CustomerDisplayImageViewGP reads these fields to turn its percentage layout into pixels.
     */
    public int              screenWidth = 0;
    public int              screenHeight = 0;
    public Context          terminalContext;
    
    /**
     * Leaves terminalConfigName at its initial value; initialize must be called to pick the config
     * and build the modules.
     */
    public CustomerDisplayConnector(AccuPOSCore parent) {
        program = parent;
    }

    public CustomerDisplayConnector(AccuPOSCore parent, String name, int index) {
        program = parent;
    }
	
    public AccuPOSCore getProgram() {
        return program;
    }
    
    public String getConfig() {
        return program.getConfig(terminalConfigName);
    }

    /**
     * Presentation that shows one prebuilt view as its whole content on a chosen Display. The view
     * is attached in onCreate, which Android runs when the presentation is first shown.
     */
    public class PAXTerminalScreen extends Presentation {
        private Context context;
        private View v;
        
        public PAXTerminalScreen(Context outerContext, Display display, View view) {
            super(outerContext, display);
            context = outerContext;
            v = view;
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(v);
        }
    }
    
    /**
     * Builds the module views from configuration and records the screen size they lay themselves
     * out against. Elements and attributes are parallel vectors from Utility.getElementList, so
     * attributes.get(i) holds the settings for the element named at index i.
     */
    public void startProcesses() {
        String                      elementName;
        Vector                      elements, attributes;
        int                         i, count;
        
        try {
            // The live-video route's presentation display is the screen the customer sees, and its
            // size is used below unless this is a PAX terminal.
            mediaRouter = (MediaRouter)program.getActivity().getSystemService(Context.MEDIA_ROUTER_SERVICE);
            route = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            display = (route != null ? route.getPresentationDisplay() : null);
            
            Point pt = new Point();
            display.getRealSize(pt);

            // On a PAX terminal the size comes from program.getDeviceScreenSize instead of the
            // route's display.
            if (!program.isPaxTerminal()) {
                screenWidth = pt.x;
                screenHeight = pt.y;
            } else {
                pt = program.getDeviceScreenSize(false, true);
                screenWidth = pt.x;
                screenHeight = pt.y;
            }
            
            attributes = new Vector();
            elements = Utility.getElementList("Module", getConfig(), attributes);
            count = elements.size();
            
            // Names are matched case-insensitively and each match replaces the field for its kind,
            // so if two order-view modules are listed the later one wins. Names that match no
            // branch are skipped.
            for (i = 0; i < count; i++) {
                elementName = (String)elements.get(i);
                
                if (elementName.compareToIgnoreCase("PAXCustomerTerminalRetailOrderView") == 0) {
                    orderView = new PAXCustomerTerminalRetailOrderView(this);
                    orderView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("CustomerDisplayRetailOrderViewGP") == 0) {
                    orderView = new CustomerDisplayRetailOrderViewGP(this);
                    orderView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("PAXCustomerTerminalRetailOrderViewIL") == 0) {
                    orderView = new PAXCustomerTerminalRetailOrderViewIL(this);
                    orderView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                // This name builds the same CustomerDisplayRetailOrderViewILGP class as the
                // CustomerDisplayRetailOrderViewILGP branch below.
                if (elementName.compareToIgnoreCase("PAXCustomerTerminalRetailOrderViewILGP") == 0) {
                    orderView = new CustomerDisplayRetailOrderViewILGP(this);
                    orderView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("CustomerDisplayRetailOrderViewILGP") == 0) {
                    orderView = new CustomerDisplayRetailOrderViewILGP(this);
                    orderView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("PAXCustomerTerminalTotalView") == 0) {
                    totalView = new PAXCustomerTerminalTotalView(this);
                    totalView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("CustomerDisplayTotalViewGP") == 0) {
                    totalView = new CustomerDisplayTotalViewGP(this);
                    totalView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("PAXCustomerTerminalTotalViewIL") == 0) {
                    totalView = new PAXCustomerTerminalTotalViewIL(this);
                    totalView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                // This name builds the same CustomerDisplayTotalViewILGP class as the
                // CustomerDisplayTotalViewILGP branch below.
                if (elementName.compareToIgnoreCase("PAXCustomerTerminalTotalViewILGP") == 0) {
                    totalView = new CustomerDisplayTotalViewILGP(this);
                    totalView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("CustomerDisplayTotalViewILGP") == 0) {
                    totalView = new CustomerDisplayTotalViewILGP(this);
                    totalView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("PAXCustomerTerminalTipsScreen") == 0) {
                    customerTerminalTipsScreen = new PAXCustomerTerminalTipsScreen(this);
                    customerTerminalTipsScreen.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
                
                if (elementName.compareToIgnoreCase("CustomerDisplayImageViewGP") == 0) {
                    customerDisplayImageView = new CustomerDisplayImageViewGP(this);
                    customerDisplayImageView.initialize((Hashtable)attributes.get(i));
                    terminalIsReady = true;
                }
            }

        } catch (Exception e) {
            // Any exception while measuring or building modules goes to program.raiseException.
            // terminalIsReady then reflects only the modules built before the exception.
            program.raiseException(e);
        }
        
        // With no module built, the user is sent a two-line notice through the message handler as
        // message 72. The connector is then disabled in the program and the condition is logged.
        if (!terminalIsReady) {
            Vector v1 = new Vector();
            v1.add(program.getLiteral("Customer Display has no defined modules"));
            v1.add("\r\n" + program.getLiteral("Please check configuration or contact AccuPOS Support"));
            Message msg = program.getMessageHandler().obtainMessage(72, v1);
            program.getMessageHandler().sendMessage(msg);
            program.disableCustomerDisplayConnector();
            program.log("CustomerDisplayConnector not terminalIsReady - No Modules Defined");
        }
    }
    
    /**
     * Modules call this during their own initialize. The container is created lazily on the first
     * call, fills its parent and has a dark grey background; each view is stacked on top of those
     * added earlier.
     */
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        
        if (paxTerminalView == null) {
            paxTerminalView = new FrameLayout(program.getContext());
            paxTerminalView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            paxTerminalView.setBackgroundColor(Color.rgb(43, 43, 43));
        }
        paxTerminalView.addView(view, layoutParams);
        
    }

    /**
     * Marks the terminal ready without any further check, so it always returns true.
     */
    public boolean checkCustomerTerminalConnection() {
        terminalIsReady = true;
        return terminalIsReady;
    }


    public boolean customerTerminalIsReady() {
       return terminalIsReady; 
    }

    /**
     * Fixed at false for this connector; the EMV and swipe request methods below have empty
     * bodies.
     */
    public boolean isTerminalEMVEnabled() {
        return false;
    }
    
    public void listenForTerminalSwipe(boolean setting) {
    }
    
    /**
     * Returns at once unless the terminal is ready; otherwise it only marks it ready again.
     */
    public void getCustomerSignature() {
        if (!terminalIsReady)
            return;
        checkCustomerTerminalConnection();
    }
    
    public void sendCancelTerminalEMV() {
    }
    
    public void sendListenForEMV(String amount, double taxAmount, String tip, int tipPercent, double amountDue, double balDue, String invoice, 
            String refNum, String requestTranCode, String pin, boolean isTest) {
    }
    
    public void sendListenForEMVVoid(String refNum, double amount, int tranType) {   
    }

    public void cancelTerminalRequest() {
    }

    public boolean isTerminalSwipeEnabled() {
        return terminalSwipeEnabled;
    }

    private void checkSignatureScreenEnabled() {
        
    }

    public boolean isSignatureScreenEnabled() {
        return signatureScreenEnabled;
    }
    
    private void checkReceiptOptionsScreenEnabled() {
   
    }

    public boolean isReceiptOptionsEnabled() {
        return receiptOptionsScreenEnabled;
    }

    public void getCustomerReceiptOptions() {
        if (!terminalIsReady)
            return;
        checkCustomerTerminalConnection();
    }

    private void checkTipsScreenEnabled() {
        
	 }
    public boolean isTipsScreenEnabled() {
       return tipScreenEnabled;
    }

    /**
     * Shows the tips screen and raises it above the other module views, but only when a
     * PAXCustomerTerminalTipsScreen module was configured.
     */
    public void getCustomerTipAmount() {
        if (customerTerminalTipsScreen != null) {
            customerTerminalTipsScreen.showScreen();
            customerTerminalTipsScreen.bringToFront();
        }
    }
  
    /**
     * Entry point. It fixes the config name, builds the modules through startProcesses, then runs
     * connectTerminal; this order matters because startProcesses reads the config named here.
     */
    public void initialize(Hashtable terminalProperties) {
        // Set the config name, defaulting to PAXCustTerm.
        if (terminalProperties != null) {
            String s = (String)terminalProperties.get("TerminalConfig");
            if ((s != null) && s.length() > 0)
                terminalConfigName = s;
            else
                terminalConfigName = "PAXCustTerm";
        }
        startProcesses();
        connectTerminal();
    }
    
    public String getTerminalID() {
        return "";
    }

    public void sendListenForTerminalSwipe() {
    }
    
    public void cancelTerminalSwipe() {
    }
    
    public boolean checkTerminalSwipeEnabled() {
        return false;
    }

    public void setTerminalIP(String ip) {
        
    }
    
    /**
     * Returns a fixed OK reply in the CustomerTerminalReply XML form with an empty Data element.
     * The loop body runs exactly once because done is set true at its start.
     */
    public String connectTerminal() {

        if (!terminalIsReady)
            checkCustomerTerminalConnection();

        String reply = "";

        boolean done = false;
        while (!done) {
            done = true;
            checkTipsScreenEnabled();
            checkSignatureScreenEnabled();
            checkReceiptOptionsScreenEnabled();
            reply = "<CustomerTerminalReply>\n";
            reply += "  <Status>OK</Status>\n";
            reply += "  <Message>";
            reply += "<Data>";
            reply += "</Data>\r\n";
            reply += "</Message>\n";
            reply += "</CustomerTerminalReply>\n";
        }
        return reply;
    }

    /**
     * Refreshes the order and total views and raises them so the total view ends on top of the
     * order view, then shows the image view. On the first call it also creates and shows the
     * Presentation.
     */
    @SuppressWarnings("deprecation")
	public void displayOrder(Order currentOrder) {
        if (terminalIsReady) {
            if (orderView != null) {
                orderView.showCurrentOrder();
            }   
            if (totalView != null) {
                // The total view is handed the order object, while the order view is only told to
                // refresh.
                totalView.setCurrentOrder(currentOrder);
                totalView.showCurrentOrder();
            }
            
            if (orderView != null) {
            	orderView.bringToFront();
            }   
            if (totalView != null) {
                totalView.bringToFront();
            }
            if (customerDisplayImageView != null) {
            	customerDisplayImageView.show();
            }
        // The presentation is built once and wraps paxTerminalView itself, so views added to that
        // container later still appear. terminalContext is set only after this first show.
        if (terminalScreen == null) {
        	terminalScreen = new PAXTerminalScreen(program.getContext(), display, paxTerminalView);
        	terminalPresentation = (Presentation)terminalScreen;
        	terminalPresentation.show();
        	terminalContext = terminalPresentation.getContext();
        	}
          } 
        }

    public void clearView() {
    }
    
    public void displayThankYouScreen() {
    }
    
    public void displayChange(double theChange) {
        if (terminalIsReady) {
            String s = "<OrderChange>";

            s += Double.toString(theChange);
            s += "</OrderChange>";
        }
    }
}
