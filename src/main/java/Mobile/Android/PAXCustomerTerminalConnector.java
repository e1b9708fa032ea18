package Mobile.Android;

import Mobile.Retail.Modules.PAXCustomerTerminalRetailOrderView;
import Mobile.Retail.Modules.PAXCustomerTerminalRetailOrderViewIL;

import QuasaLix.Order;

import mobile.pos.AccuPOS;

import android.app.Activity;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaRouter;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.SSLContext;

/**
 * Customer display that puts the order, totals and tips modules into one shared container and
 * shows it on a secondary screen through an Android Presentation.
 */
public class PAXCustomerTerminalConnector implements CustomerTerminalConnectorBase {

	AccuPOSCore program = null;

	Activity activity = null;
	FrameLayout paxTerminalView;

	Presentation terminalPresentation;
	PAXTerminalScreen terminalScreen;

	DisplayOrderViewBase orderView; // Order View Module
	DisplayTotalViewBase totalView; // totals View Module
	CustomerTerminalTipsScreenBase customerTerminalTipsScreen; // tips screen to be displayed on the secondary screen
	SSLContext ssl_ctx = null;
	String command = "";
	boolean stopThread = false;
	double change = 0;
	boolean terminalIsReady = true;
	boolean terminalSwipeEnabled = false;
	boolean signatureScreenEnabled = false;
	boolean receiptOptionsScreenEnabled = false;
	boolean tipScreenEnabled = false;
	boolean listeningForSwipe = false;

	public PAXCustomerTerminalConnector(AccuPOSCore core) {
		program = core;
	}

	/**
	 * termIP and termPort are not stored, so this behaves like the one-argument constructor.
	 */
	public PAXCustomerTerminalConnector(AccuPOSCore core, String termIP, int termPort) {
		program = core;
	}


	/**
	 * Get program
	 */
	public AccuPOSCore getProgram() {
		return program;
	}

	/**
	 * Get configuration data
	 */
	public String getConfig() {
		return program.getConfig("PAXCustTerm");
	}

	/**
	 * Create all of our processes: Modules, etc..
	 */
	public void startProcesses() {
		try {
			Vector<Hashtable> configParameters = new Vector<Hashtable>();
			String config = getConfig();

			// The loop reads configParameters.get(i) for modules.get(i), so both lists must be
			// filled in the same order.
			Vector<String> modules = Utility.getElementList("Module", config,
				configParameters);
			int len = modules.size();
			int i;

			// create each configured module
			for (i = 0; i < len; i++) {
				String thisModule = (String) modules.get(i);
				// Names match ignoring case and unknown names are skipped. The plain and IL
				// variants assign the same field, so the one listed later in the config wins.
				// The modules now take a CustomerDisplayConnector as their parent; built from the
				// program they have none, and their initialize needs one.
				if (thisModule.compareToIgnoreCase("PAXCustomerTerminalRetailOrderView") == 0) {
					orderView = new PAXCustomerTerminalRetailOrderView((AccuPOS) program);
					orderView.initialize((Hashtable) configParameters.get(i));
				}
				if (thisModule.compareToIgnoreCase("PAXCustomerTerminalRetailOrderViewIL") == 0) {
					orderView = new PAXCustomerTerminalRetailOrderViewIL((AccuPOS) program);
					orderView.initialize((Hashtable) configParameters.get(i));
				}
				if (thisModule.compareToIgnoreCase("PAXCustomerTerminalTotalView") == 0) {
					totalView = new PAXCustomerTerminalTotalView(program);
					totalView.initialize((Hashtable) configParameters.get(i));
				}
				if (thisModule.compareToIgnoreCase("PAXCustomerTerminalTotalViewIL") == 0) {
					totalView = new PAXCustomerTerminalTotalViewIL(program);
					totalView.initialize((Hashtable) configParameters.get(i));
				}
				if (thisModule.compareToIgnoreCase("PAXCustomerTerminalTipsScreen") == 0) {
					customerTerminalTipsScreen = new PAXCustomerTerminalTipsScreen(program);
					customerTerminalTipsScreen.initialize((Hashtable) configParameters.get(i));
				}
			}
		} catch (Exception e) {
			// An exception here stops the loop, so modules listed after the failing one are not
			// created.
			program.raiseException(e);
		}
	}

	/**
	 * All modules share this container, which becomes the presentation's content. It is created on
	 * first use with a dark grey (43,43,43) background.
	 */
	public void addView(View main, ViewGroup.LayoutParams params) {
		if (paxTerminalView == null) {
			paxTerminalView = new FrameLayout(program.getContext());
			paxTerminalView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			paxTerminalView.setBackgroundColor(Color.rgb(43,43,43));
		}

		paxTerminalView.addView(main, params);
	}

	public void clearView()
	{

	}

	/**
	 * No device check is made here; this always reports ready.
	 */
	public boolean checkCustomerTerminalConnection() {
		terminalIsReady = true;
		return terminalIsReady;
	}

	// get current status of terminal availability
	@Override
	public boolean customerTerminalIsReady() {
		return terminalIsReady;
	}

	// Initialize: create the modules and connect the terminal
	@Override
	public void initialize(Hashtable parms) {
		startProcesses();
		connectTerminal();
	}

	// set the terminal address
	public void setTerminalIP(String terminalIPAddress) {
	}

	// get the terminal ID
	public String getTerminalID() {
		return "";
	}

	// connect the customer terminal connector with the configured target device
	@Override
	public String connectTerminal() {
		// make sure the terminal is ready
		if (!terminalIsReady)
			checkCustomerTerminalConnection();

		String result = "";
		boolean done = false;
		// The loop runs exactly once because done is set on the first pass, and the reply is
		// always the fixed OK document.
		while (!done) {
			// build the reply
			StringBuffer replyXML = new StringBuffer();
			replyXML.append("<CustomerTerminalReply>\n");
			replyXML.append("  <Status>OK</Status>\n");
			replyXML
					.append("  <Message><Data></Data>\r\n</Message>\n");
			replyXML.append("</CustomerTerminalReply>\n");
			result = replyXML.toString();
			done = true;

			// get readiness options
			checkTipsScreenEnabled();
			checkSignatureScreenEnabled();
			checkReceiptOptionsScreenEnabled();
		}

		return result;

	}

	// display order in multiple modules
	@Override
	public void displayOrder(Order order) {
		// The display comes from the selected live-video route, and it is null when no route is
		// selected.
		MediaRouter mediaRouter = (MediaRouter) program.getActivity().getSystemService(Context.MEDIA_ROUTER_SERVICE);

		MediaRouter.RouteInfo route =
				mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);

		// Get the presentation display for the route.
		Display display = route == null ? null : route.getPresentationDisplay();

		// display orders and totals
		orderView.showCurrentOrder();
		totalView.setCurrentOrder(order);
		totalView.showCurrentOrder();

		// move the correct module to the front
		orderView.bringToFront();
		// The totals view is raised after the order view so that it ends up on top.
		totalView.bringToFront();

		// The presentation is created and shown only on the first call. Later calls only refresh
		// the modules in the shared container, even if the route has changed since.
		if (terminalScreen == null) {
			// Create a new Presentation on the Presentation Terminal
			terminalScreen = new PAXTerminalScreen(program.getContext(), display, paxTerminalView);
			terminalPresentation = terminalScreen;
			// show it on the Presentation Terminal
			terminalPresentation.show();
		}
	}

	// display the change amount
	// builds a DisplayChange command
	@Override
	public void displayChange(double orderChange) {
		StringBuilder request = new StringBuilder();
		String changeXml = "<OrderChange>";
		changeXml += Double.toString(orderChange);
		changeXml += "</OrderChange>";

		request.append("<Command>");
		request.append("DisplayChange");
		request.append("</Command>");
		request.append(changeXml);
	}

	// ask for Customer Signature
	@Override
	public void getCustomerSignature() {
		checkCustomerTerminalConnection();

		StringBuilder request = new StringBuilder();
		request.append("<Command>");
		request.append("GetSignature");
		request.append("</Command>");

	}

	public boolean isTerminalEMVEnabled() {
		return false;
	}

	public void sendCancelTerminalEMV() {
	}

	public void sendListenForEMV(String emvMessage, double currentOrderTotal, String currentOrderID, int terminalNumber, double tipAmount,
			double tax, String customerName, String customerPhone, String customerEmail, String customerPostalCode,
			boolean cardOnFile) {
	}

	public void sendListenForEMVVoid(String terminalVoidID, double voidAmount, int terminalNumber) {
	}

	@Override
	public boolean isTerminalSwipeEnabled() {
		return terminalSwipeEnabled;
	}

	// helper function to check if swipe functionality is enabled
	public boolean checkTerminalSwipeEnabled() {
		return false;
	}

	@Override
	public boolean isSignatureScreenEnabled() {
		return signatureScreenEnabled;
	}

	// helper function to check if signature screen is enabled
	private void checkSignatureScreenEnabled() {
	}

	@Override
	public boolean isReceiptOptionsEnabled() {
		return receiptOptionsScreenEnabled;
	}

	private void checkReceiptOptionsScreenEnabled() {
	}

	@Override
	public void listenForTerminalSwipe(boolean option) {
	}

	public void sendListenForTerminalSwipe() {
	}

	// ask for the customer's receipt options
	@Override
	public void getCustomerReceiptOptions() {
		checkCustomerTerminalConnection();

		StringBuilder request = new StringBuilder();
		request.append("<Command>");
		request.append("GetReceiptOptions");
		request.append("</Command>");
	}

	@Override
	public void displayThankYouScreen() {
		StringBuilder request = new StringBuilder();
		request.append("<Command>");
		request.append("ShowThankYou");
		request.append("</Command>");
	}

	@Override
	public void cancelTerminalRequest() {
	}

	public void cancelTerminalSwipe() {
	}

	@Override
	public boolean isTipsScreenEnabled() {
		return tipScreenEnabled;
	}

	// helper function
	private void checkTipsScreenEnabled() {
	}

	@Override
	public void getCustomerTipAmount() {
		// Nothing is shown when no tips module was configured.
		if (customerTerminalTipsScreen != null) {
			customerTerminalTipsScreen.showScreen();
			customerTerminalTipsScreen.bringToFront();
		}
	}

	/**
	 * Presentation whose content is the shared module container. setContentView runs in onCreate,
	 * which show() triggers.
	 */
	public class PAXTerminalScreen extends Presentation {

		private Context context;
		private View view;

		public PAXTerminalScreen(Context outerContext, Display display, View view) {
			super(outerContext, display);
			this.context = outerContext;
			this.view = view;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(view);
		}
	}
}
