package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.CameraScanner;
import Mobile.Android.CameraScannerPAX;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.CashTenderingScreen;
import Mobile.Android.ChangeRounder;
import Mobile.Android.CheckInformationScreenBase;
import Mobile.Android.ClosedOrderSelectorBase;
import Mobile.Android.ComoScanScreenBase;
import Mobile.Android.ComoSelectGiftsScreenBase;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerHistoryScreenBase;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.CustomerTerminalImageView;
import Mobile.Android.CustomerTerminalSocketListener;
import Mobile.Android.CustomerTerminalTipsScreen;
import Mobile.Android.CustomerThankYouScreen;
import Mobile.Android.DiscountReasonSelectorBase;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.EMVTerminalLogoViewGP;
import Mobile.Android.EMVTerminalSocketListener;
import Mobile.Android.EditGuestCountScreenBase;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.EditSMSScreenGP;
import Mobile.Android.GiftCardSalesScreenBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.LoginScreenBase;
import Mobile.Android.MagCardReader;
import Mobile.Android.MessageDialogGP;
import Mobile.Android.MoneyCardBalanceScreenBase;
import Mobile.Android.MoneyCardTenderScreenBase;
import Mobile.Android.NetworkMonitor;
import Mobile.Android.NumberPadViewBase;
import Mobile.Android.OptionalItemsScreenBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.PAXMagReader;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PayoutScreenBase;
import Mobile.Android.PickTillsScreenBase;
import Mobile.Android.PriceQuantityChangeScreenBase;
import Mobile.Android.ProgressDialogGP;
import Mobile.Android.QuickBarBase;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.RoundUpScreenGP;
import Mobile.Android.SMSReceiptScreenBase;
import Mobile.Android.ScaleModuleBase;
import Mobile.Android.SelectGiftItemsViewBase;
import Mobile.Android.SelectPrinterScreenGP;
import Mobile.Android.SelectRemoveItemsScreenBase;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.SelectShiftScreenBase;
import Mobile.Android.ShiftPrinterBase;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.TareSelectorBase;
import Mobile.Android.TenderingScreen;
import Mobile.Android.TipTenderScreenBase;
import Mobile.Android.WebSocketServerConnector;
import Mobile.Android.ZOutTotalScreenBase;
import Mobile.Foodservice.Modules.AssignDeliveryOrdersViewBase;
import Mobile.Foodservice.Modules.ChangeServerSelectorBase;
import Mobile.Foodservice.Modules.ChoicesFreeTextBase;
import Mobile.Foodservice.Modules.CompReasonSelectorBase;
import Mobile.Foodservice.Modules.CoursesSelectorGP;
import Mobile.Foodservice.Modules.DriverSelectorBase;
import Mobile.Foodservice.Modules.EditItemDescriptionScreenBase;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.RecreateOrderViewBase;
import Mobile.Foodservice.Modules.SelectDriverOrdersViewBase;
import Mobile.Foodservice.Modules.SplitCheckViewBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import Mobile.Foodservice.Modules.TipsScreenBase;
import Mobile.Retail.Modules.EditSerialNumberScreenBase;
import Mobile.Retail.Modules.ReturnSalesViewBase;
import Mobile.Retail.Modules.SalesRepSelectorBase;
import Mobile.Retail.Modules.ScanLineViewBase;

import QuasaLix.CardsSetup;
import QuasaLix.Company;
import QuasaLix.CompanySetupInfo;
import QuasaLix.EConduitTerminal;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.PricingSetup;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Activity that holds the POS state as fields. Everything here belongs to one instance except
 * logger and memLogger, which are static. References start null and flags start false unless an
 * initialiser below says otherwise, so readers must handle the unset case.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

	/*******************************
	 * These are all the objects we need to track.
	 */
	
	// The default uncaught exception handler.
	Thread.UncaughtExceptionHandler defaultUEH;
	
	// The quick bar.
	QuickBarBase quickBar;
		
	// Socket connector to the server.
	POSSocketConnector serverConnector = null;
	
	// Connector & Listener for the customer terminal. 
	CustomerTerminalConnectorBase customerTerminalConnector = null;
	/**
	 * Null until created, like the connector above it.
	 */
	CustomerTerminalSocketListener 	customerTerminalListener = null;
	
	// List of order items for rendering.
	Vector orderDisplayList = null;
	
	// The list of choices for the currently activated item (if modifiers apply).
	POSDataContainer choicesList = null;
	
	// The list of tender codes & activity codes.
	POSDataContainer tenderCodesList = null;
	
	// The currently logged in user.
	User currentUser = null;

	// The current order data.
	public Order currentOrder = null;

	// The line we just acted on.
	LineItem currentLine = null;

	// The current item.
	Item currentItem = null;
	
	// next line number to assign for current order.
	int nextLineNumber = 1;
	
	// Load and save order screens.
	POSLoadScreen loadScreen = null;
	POSSaveScreen saveScreen = null;
	POSSaveScreen alternateSaveScreen = null;
	
	// The generic table/order selection screen.
	POSOrderSelectorBase selector = null;
	// The closed order selector.
	ClosedOrderSelectorBase closedSelector = null;
	// The tip order selector.
	TipOrderSelectorBase tipsSelector = null;
	// The tips screen.
	TipsScreenBase tipsScreen = null;

	// A screen to select a comp reason.
	CompReasonSelectorBase compReasonSelector = null;
	
	// A screen to select a discount reason.
	DiscountReasonSelectorBase discountReasonSelector = null;

	// The screen for selecting tare weights.
	TareSelectorBase tareSelector = null;
	
	// The item choices selector.
	POSItemChoicesSelectorBase choicesSelector = null;
	
	// Flex group selector.
	POSFlexGroupItemsSelectorBase flexGroupItemsSelector = null;
	
	// Free text entry for choices.
	ChoicesFreeTextBase choicesFreeText = null;

	// Pending follow items.
	Vector followItems = null;
	
	// A vector for buffering up item codes from flex group items.
	Vector groupItems = null;
	
	// The keysets.
	Hashtable keysets = null;
	
	// A container for the menu buttons view.
	ButtonsView menusView = null;
	
	// A container for the shift buttons view.
	AccuPOSModule shiftView = null;
	
	// The order view screen.
	DisplayOrderViewBase orderView = null;
	
	// The total display view screen.
	DisplayTotalViewBase totalView = null;
	
	// The login/pass code screens.
	LoginScreenBase loginScreen = null;
	LoginScreenBase loginSecureScreen = null;
	LoginScreenBase loginManagerScreen = null;
	
	// The cash tendering screen.
	CashTenderingScreen cashScreen = null;
	TipTenderScreenBase tipTenderScreen = null;
	
	// The credit card screen.
	CardTenderingScreen cardScreen = null;
	
	// The gift card screen.
	CardTenderingScreen giftcardScreen = null;
	
	// The pax credit card screen
	CardTenderingScreen paxCardScreen = null;
	
	// The gift card sales screen.
	GiftCardSalesScreenBase giftcardSalesScreen = null;

	// The money card balance screen.
	MoneyCardBalanceScreenBase moneyCardBalanceScreen = null;
	MoneyCardTenderScreenBase moneyCardTenderScreen = null;
	
	// The item search screen.
	ItemSearchScreenBase itemSearchScreen = null;
	
	// The tender screen.
	TenderingScreen tenderScreen = null;

	// The paid out entry screen.
	PayoutScreenBase payoutScreen = null;
	
	// The screen to select item options. 
	OptionalItemsScreenBase optionalItemsScreen = null;

	// The receipt print options screen
	ReceiptOptionsScreenBase receiptOptionsScreen = null;
	
	// The SMS Receipt Screen
	SMSReceiptScreenBase smsReceiptScreen = null;
	
	// The signature capture screen
	SignatureCaptureScreenBase signatureCaptureScreen = null;
	
	// The customer history screen.
	CustomerHistoryScreenBase customerHistoryScreen = null;
	
	// The Z-Out total screen.
	ZOutTotalScreenBase zOutTotalScreen = null;
	
	// The customer thank you screen.
	CustomerThankYouScreen thankYouScreen = null;
	
	// The customer terminal tips screen.
	CustomerTerminalTipsScreen customerTerminalTipsScreen = null;
	
	// The image viewer screen for the customer terminal.
	CustomerTerminalImageView customerTerminalImageView = null;

	// The return sales screen.
	ReturnSalesViewBase returnSalesScreen = null;
	
	// The screen to select gift items.
	SelectGiftItemsViewBase selectGiftItemsScreen = null;
	
	// The edit serial number screen.
	EditSerialNumberScreenBase editSerialNumberScreen = null;
	
	// The edit line item description screen.
	EditItemDescriptionScreenBase editItemDescriptionScreen = null;
	
	// The screen to configure the server connection.
	ServerConnectionScreen serverConnectionScreen = null;
	
	// Select and reprint screen.
	SelectReprintOrderScreenBase selectReprintOrderScreen = null;
	
	// Order Check Information screen
	CheckInformationScreenBase checkInformationScreen = null;
	
	// Edit guest count screen
	EditGuestCountScreenBase editGuestCountScreen = null;
	
	// Como scan screen
	ComoScanScreenBase comoScanScreen = null;
	
	// Como select gifts screen
	ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
	
	// The Driver/Courier module screens.
	SelectDriverOrdersViewBase selectDriverOrdersView = null;
	AssignDeliveryOrdersViewBase assignDeliveryOrdersView = null;
	OutboundOrdersListViewBase outboundOrdersListView = null;
	
	// The camera scanner view.
	CameraScanner cameraScanner = null;
	/**
	 * Hashtable throws NullPointerException on a null key or value, so every parameter stored here
	 * must be non-null. Null until created.
	 */
	Hashtable cameraScannerParms = null;
	
	// The camera scanner for PAX devices.
	CameraScannerPAX cameraScannerPAX = null;
	
	// The Sales Rep selector
	SalesRepSelectorBase salesRepSelector = null;
	
	// The Driver selector
	DriverSelectorBase driverSelector = null;

	// Emv Connector.
	public EMVConnectorBase emvConnector = null;
	/**
	 * Public and non-final, so other classes can change it directly. Starts false.
	 */
	public boolean isWaitingOnTerminalResponse = false;
	
	// The POS Settings popup.
	SettingsScreen settingsScreen = null;

	// The base graphics provider.
	GraphicsProviderBase graphicsProvider = null;
	
	// The base scale module
	ScaleModuleBase scaleModule = null;
	
	// The POS PAX Mag Reader.
	PAXMagReader paxMagReader = null;

	// Misc support screens.
	ProgressDialogGP progressDialog = null;
	/**
	 * Same Hashtable rule: no null keys or values. Null until created.
	 */
	Hashtable settingsScreenParms = null;
	
	// Emv Terminal Connector.
	EMVTerminalConnectorBase emvTerminalConnector = null;
	/**
	 * Null until created, like emvTerminalConnector.
	 */
	EMVTerminalSocketListener emvTerminalListener = null;
	EMVTerminalLogoViewGP emvTerminalLogoView = null;
	MessageDialogGP messageDialog = null;
	ConfirmationDialogGP confirmationDialog = null;
	
	// The select remove items screen.
	SelectRemoveItemsScreenBase selectRemoveItemsScreen = null;
	
	// The web socket server.
	WebSocketServerConnector webSocketServerConnector = null;
		
	// The select printer screen.
	SelectPrinterScreenGP selectPrinterScreen = null;
	
	// The select course popup.
	CoursesSelectorGP coursesSelectorGP = null;
	
	// The select shift popup.
	SelectShiftScreenBase selectShiftScreen = null;
	
	// The pick tills screen.
	PickTillsScreenBase pickTillsScreen = null;
	
	// The change server popup.
	ChangeServerSelectorBase changeServer = null;
	
	// The edit SMS Screen
	EditSMSScreenGP editSMSScreen = null;
	
	// The round-up screen.
	RoundUpScreenGP roundUpScreen = null;
	
	// The recreate order screen.
	RecreateOrderViewBase recreateOrderScreen = null;
	
	// The menu list.
	Hashtable menus = null;
	/**
	 * The menu starts at "Main" and menuChanged starts false, so no menu change is pending at
	 * startup.
	 */
	String currentMenu = "Main";
	boolean menuChanged = false;
	
	/*******************************
	 * These are all the values tracked/managed.
	 */
		
	// POS Server address and port.
	String 		serverAddress = "";
	/**
	 * The port is held as text and stays empty until configured. Any numeric use has to parse it
	 * and handle the empty value.
	 */
	String 		serverPort = "";
	
	// The local port and device id.
	String localPort = "";
	/**
	 * Empty until assigned, like localPort.
	 */
	String deviceId = "";
	
	// Connection state flags.
	boolean autoReconnect = false;
	boolean waitingForConnection = false;
	boolean abortConnection = false;
	
	// Set while waiting to retry the AccuServer connection.
	boolean waitingForAccuServerRetry = false;
	
	// Set to true if this device should start at boot.
	boolean runAtBoot = false;
	
	// ISRA mode flag.
	boolean isISRA = false;
	
	// Holding on the currently loaded config name.
	String config = "";
	/**
	 * Raw Vectors, so elements come back as Object and must be cast. Both are null until loaded.
	 */
	Vector configParameters = null;
	Vector modules = null;
	
	// The main frame layout.
	public FrameLayout main = null;
	/**
	 * Starts true while wasPortrait starts false, so the two disagree until orientation is first
	 * recorded.
	 */
	public boolean isPortrait = true;

	// Terminal mode and orientation handling.
	public boolean isCustomerTerminal = false;
	/**
	 * Public. Both terminal modes start false.
	 */
	public boolean isEMVTerminal = false;
	ProgressDialog progress = null;
	/**
	 * Null until created. A Handler made with the default constructor is bound to the Looper of
	 * the thread that creates it.
	 */
	Handler messageHandler = null;
	/**
	 * Defaults to the opposite of isPortrait.
	 */
	boolean wasPortrait = false;
	
	// Loaded orders XML from the server.
	String ordersLoadedXml = null;
	String closedOrdersLoadedXml = null;
	
	// Reprint orders XML from the server.
	String reprintOrdersLoadedXml = null;
	
	// If something changed on the order.
	boolean orderChanges = false;
	
	// String literals assembly.
	Hashtable literals = null;

	// Pricing and cards setup.
	PricingSetup pricingSetup = null;
	CardsSetup cardsSetup = null;
	/**
	 * Starts false.
	 */
	boolean blockCards = false;
	
	// Whether AccuShift is active.
	boolean hasAccuShift = false;
	
	// Shift printer.
	ShiftPrinterBase shiftPrinter = null;
	String shiftPrinterName = "";
	
	// Order printer.
	OrderPrinterBase orderPrinter = null;
	
	// The default printer and the available printers.
	OrderPrinterBase defaultPrinter = null;
	/**
	 * Hashtable, so a printer cannot be stored under a null name or as a null value. Null until
	 * the table is built.
	 */
	Hashtable availablePrinters = null;
	boolean printerSelected = false;
	/**
	 * Starts false.
	 */
	boolean isWaitingUsbPermission = false;
	
	// Magnetic stripe card reader.
	MagCardReader magCardReader = null;

	// Whether exceptions are e-mailed.
	boolean emailExceptions = true;
	
	// Stores the last time item code was added.
	long lastItem = 0;
	
	// Starting page and keyset.
	String startingPage = "";
	public String startingKeyset = "";
	
	// Comp reasons.
	Vector compReasons = null;
	
	// Discount reasons.
	Vector discountReasons = null;
	
	/*******************************
	 * These are flags and values which control behavior.
	 */
	
	// Last key processed.
	int[] keyInts = null;
	/**
	 * Index into keyInts. It starts at 0 while keyInts is still null, so do not use it to index
	 * until keyInts is set.
	 */
	int codeIndex = 0;
	
	// Last swipe, and the number of tracks.
	String thisSwipe = "";
	/**
	 * Track count for thisSwipe. It stays 0 while no swipe is held.
	 */
	int tracks = 0;
	boolean readingSwipe = false;
	boolean readingLoginSwipe = false;
	boolean readingCardHolderSwipe = false;
	boolean readingLoyaltySwipe = false;
	public boolean gettingChoices = false;
	public boolean gettingFlexGroupItems = false;
	public boolean gettingFlexGroupDetails = false;
	public boolean addedFlexGroupItem = false;
	public boolean setCurrentFlexGroupBack = false;
	public boolean addingTips = false;
	public boolean addingPayout = false;
	public boolean isOrderReopened = false;
	public boolean isSaving = false;
	public boolean isLoading = false;
	public boolean isPrinting = false;
	public boolean isSplitting = false;
	public boolean loggingIn = false;
	public boolean isCalculating = false;
	public boolean isAddingItem = false;
	public boolean isRunningReset = false;
	public boolean gettingCompReasons = false;
	public boolean gettingDiscountReasons = false;
	public boolean changingServer = false;
	public boolean selectingSalesRep = false;
	public boolean confirmingAvailability = false;
	public boolean isWeighing = false;
	public boolean gettingSaleDiscount = false;
	public boolean adjustingSaleAmount = false;
	public boolean isWaitingOnTare = false;
	public boolean triPOSAskUseAuth = false;
	public boolean changingItemPrice = false;
	public String changeItemCode = "";
	/**
	 * Starts at -1, the same value as View.NO_ID, while changeItemCode starts empty.
	 */
	public int changeButtonId = -1;
	
	// Is this a foodservice license?
	private boolean isFoodService = false;

	// Manual modifiers flag.
	boolean manualChoices;
	
	// Set while in return sales mode.
	boolean inReturnCheckMode;
	
	// Set if we're allowed to scan order numbers, false blocks this.
	boolean enableOrderNumberScan = false;
	
	// Tab Control
	TabBarBase tabBar = null;
	
	// The edit item view.
	EditItemViewBase editItemView = null;
	
	// Secondary print data.
	String secondaryPrintData = "";
	
	// Card slip print data.
	String cardSlipPrintData = "";

	// List of batched orders.
	Vector batchOrders = null;

	// Seat number for the current order.
	public int seatNumber = 0;
	
	// The price/quantity change screen.
	PriceQuantityChangeScreenBase priceQuantityScreen = null;
	/**
	 * Public; starts false.
	 */
	public boolean usingTables = false;
	/**
	 * Held as text with "Off" as the default rather than as a boolean, so checks compare strings.
	 */
	public String forceGuestCount = "Off";
	/**
	 * Public and null until assigned.
	 */
	public SplitCheckViewBase splitChecks = null;
	
	// The customer selection screen.
	CustomerSelectionScreen customerScreen = null;

	// Currency change rounding.
	ChangeRounder changeRounder = null;
	/**
	 * Starts null, not empty like most string settings here, so callers must test for null.
	 */
	String changeRoundingCode = null;
	
	// Cibus, Tenbis and EBT tender codes.
	TenderCode cibusCardTender, tenbisCardTender, ebtCardTender, ebtCashTender;
	
	// Always ask for an id.
	boolean alwaysGetId = false;
	
	/**
	 * Public; starts false.
	 */
	public boolean isClosing = false;
	/**
	 * Null, not empty, until a shift is set.
	 */
	String currentShift = null;			// Current shift id.
	int drawerNumber = 0;				// Cash drawer number.
	
	// Holding on to the servers list XML for use with Tables.
	String serversLoadedXml = null;					
	
	// Number pad view.
	NumberPadViewBase numberPad = null;
	/**
	 * No initialiser, so both take Java's default of false.
	 */
	boolean carryOutDefault, deliveryDefault;
	
	// The focus of the main view.
	View mainFocus = null;
	
	// The scan line view.
	ScanLineViewBase scanView = null;

	/**
	 * Each manual flag starts false and its value starts at 0.0.
	 */
	boolean manualPrice = false;
	double userPrice = 0.0D;
	boolean manualQuantity = false;
	double userQuantity = 0.0D;
	double discountItemPercent = 0.0D;
	
	// Current state of the printer.
	boolean printerOn = true;
	
	// Focus timer.
	Timer focusTimer = null;
	
	// Outbound orders.
	boolean tenderingOutboundOrders;
	/**
	 * No initialiser, so it starts at 0.
	 */
	int lastOutboundOrder;
	
	// Firing orders
	boolean isFiring = false;
	
	// Tables list screen.
	TablesListViewBase tablesListView = null;
	
	// Set while loading orders for the tables list.
	boolean isLoadingTablesOrders = false;
	
	// Manager override.
	String savedPassCode = "";
	String savedManagerPassCode = "";
	/**
	 * Hashtable: tokens and their keys must be non-null. Null until created.
	 */
	Hashtable userSessionTokens = null;
	User currentManager = null;
	/**
	 * Long value that starts at 0L. managerOverrideAction starts at 0 and the item fields start
	 * null.
	 */
	long managerAction = 0L;
	int managerOverrideAction = 0;
	LineItem managerOverrideItem = null;
	String managerOverrideItemCode = null;
	boolean managerOverrideEnabled = false;
	Vector managerOverrideData = null;
	
	// Count for adding in the order in the items from a follow item set.
	int addFollowItemsCount = 0;
	
	// Key linking order items to their master item.
	int masterItemKey = 1;
	
	/*******************************
	 * Optional items support.
	 */
	ArrayList optionalItems = new ArrayList();	

	/*******************************
	 * PayOut items support.
	 */
	ArrayList payoutItems = new ArrayList();	
	
	// The master item for an optional items set.
	LineItem masterItemLine = null;

	// Loyalty redemption reason.
	String loyaltyRedemptionReason = null;
	
	// Show only open sales orders.
	boolean openSalesOnly = false;
	
	// Enables changing the shift.
	public boolean enableChangeShift = false;
	
	// Version name.
	String versionName = "";
	
	// Optional event tracking.
	StringBuilder tracking = null;
	
	// A global object for current settings.
	Hashtable settings = null;
	
	// A container for the vat codes;
	Vector vatCodes = null;
	
	// ID of the selected tender type.
	int newTenderId;
	// ID of tender type before a tip is added.
	int preTipTenderId = 0;
	
	// Blocks the auto log-off.
	boolean blockAutoLogOff = false;
	
	// The auto log-off timer.
	Timer autoLogOffTimer = null;
	/**
	 * Starts at 0 until a time is set.
	 */
	long autoLogOffTime = 0;
	
	// The current company.
	Company thisCompany = null;

	// Signature handling.
	String 	savedSignatureXml = "";
	boolean	printReceiptForSignature = false;
	boolean	signatureIsReady = false;

	// Current tip amount.
	double	savedTipAmount;
	
	// Saved receipt options.
	boolean savedPrintReceipt = false;
	boolean savedPrintGiftReceipt = false;
	boolean savedPrintSummarizeReceipt = false;
	String 	savedEmailAddress = "";
	boolean	receiptOptionsIsReady = false;
	
	// Saving the magnetic stripe swipe.
	byte[] 	savedSwipe = null;
	
	/**
	 * Defaults true, unlike most neighbouring flags.
	 */
	boolean noloadStart = true;
	
	// Flag to indicate whether to listen for the next swipe.
	boolean listeningForSwipe = false;
	
	// Network Monitor.
	NetworkMonitor networkMonitor = null;
	boolean recommendMsgDisplayed = false;
	
	// The card failure dialog.
	AlertDialog cardFailedDialog = null;
		
	// Set when a tip amount has been entered.
	boolean tipAmountIsReady = false;
	
	// Saved EMV terminal response.
	Vector savedEMVResponse = null;
	
	// Saved terminal end of day report.
	String savedTerminalEODReport = null;
	
	// Set while listening for EMV terminal responses.
	boolean listeningForEMVResponse = false;
	
	// True if this POS has delivery modules.
	boolean hasDeliveryModules = false;
	
	// Overrides the forced guest count.
	boolean overrideForceGuestCount = false;
	
	// Session values.
	double 	sessionBalance = 0.0D;
	/**
	 * Session values start at zero or empty.
	 */
	String 	sessionTenderType = "";
	double 	sessionCredit = 0.0D;
	String 	sessionCardData = "";
	
	// Ask the user to round up the total.
	public boolean askRoundUp = false;
	
	// Delay for tax calculation.
	int taxCalcDelay = 500;
	
	// Company setup info.
	CompanySetupInfo companySetup = null;
	
	// Tax codes.
	ArrayList taxCodeList = new ArrayList();
	
	// To decide between line item and grand total tax codes.
	String posTaxCode = "";
	
	// EConduit terminal.
	EConduitTerminal eConduitTerminal = null;
	
	// Full screen mode.
	boolean isFullScreen = false;
	
	// The Android ID.
	String androidId = "";
	
	// Terminal types.
	boolean isPaxTerminal = false;
	/**
	 * These device-type flags all default false.
	 */
	boolean isPaxHandheld = false;
	boolean hasVirtualPaxEMV = false;
	boolean isWintechTerminal = false;
	
	// AccuPOS Maple Touch devices.
	boolean isAccuPOSMapleTouch = false;
	/**
	 * Defaults false, like isAccuPOSMapleTouch.
	 */
	boolean isAccuPOSMapleTouch13 = false;
	
	// Internet connection status.
	boolean 
		internetStatusRunning = false, 
		connectedToInternet = false,
		paxInternetTest = true;
	
	/**
	 * Defaults true while getComoGiftsPreTender defaults false.
	 */
	boolean getComoBenefitsPreTender = true;
	boolean getComoGiftsPreTender = false;
	boolean comoGiftsRedeemed = false;
	boolean comoPayWithBudgetRedeemed = false;
	
	// Print a time slip.
	boolean printTimeSlip = false;
	
	boolean logTrack = false;
	
	// Whether a table may hold more than one order.
	boolean allowMultipleOrdersPerTable = true;
	
	// Print a payment receipt.
	boolean printPaymentReceipt = true;
	
	// Maximum change for EMV tenders.
	double emvMaxChange = 0.0D;
	
	// Operator message types already shown.
	Vector displayedOperatorMessageTypes = null;
	
	boolean showCheckTabOnTop = false;
	
	// Volume key press times.
	long volumeUpPressedTime = 0;
	/**
	 * Both press times start at 0.
	 */
	long volumeDownPressedTime = 0;
	
	/**
	 * Defaults true.
	 */
	boolean hasMTACashDrawer = true;
	
	// Use flag to open Select Server at new order
	boolean selectServerAtOrderStart = false;
	
	boolean showItemNotFoundDialog = false;
	
	// Flex group item codes, master codes and lines.
	Vector flexGroupItemCodes = null,
			flexGroupMasterCodes = null;
	/**
	 * Both lines start null.
	 */
	LineItem flexGroupMasterItemLine = null, flexLineItemToRemove = null;

	/**
	 * Empty until assigned.
	 */
	String localTill = "";
	boolean hasDebitTenderCode = false;

	// Tare weights.
	Vector tareList = null;
	// Whether item price updates are allowed.
	boolean allowItemPriceUpdates = true;
	// Set while printing a PAX EMV slip.
	boolean printingPAXEMVSlip = false;
	
	// Custom course names and numbers.
	boolean usingCustomCourseNames = false;
	/**
	 * Hashtable, so neither a course name nor its key may be null. Null until filled.
	 */
	Hashtable courseNamesHashtable = null;
	/**
	 * Same rule as courseNamesHashtable; null until filled.
	 */
	Hashtable courseNumbersHashtable = null;
	
	String serverVersion = "";
	
	String deviceName = "";
	
	boolean customerRequired = false;
	
	// E-mail open orders.
	boolean emailOpenOrders = false;
	
	boolean askEmailOpenOrder = false;
	
	boolean warnOnHandQty = false;

	/**
	 * Raw Vector, null until set, so check for null before iterating.
	 */
	Vector triPOSTerminals = null;
	/**
	 * Defaults true.
	 */
	boolean disableStationLimiting = true;
	/**
	 * Static, so every instance of this activity shares it and it lasts as long as the class stays
	 * loaded. Null until assigned.
	 */
	public static AccuPOSLogger logger = null;
	/**
	 * Static like logger, shared across instances and null until assigned.
	 */
	public static AccuPOSMemoryLogger memLogger = null;
}
