package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.CameraScanner;
import Mobile.Android.CameraScannerPAX;
import Mobile.Android.CanadianChangeRounder;
import Mobile.Android.CardTenderScreen;
import Mobile.Android.CardTenderScreenIL;
import Mobile.Android.CardTenderScreenPAXGP;
import Mobile.Android.CardTenderScreenSmallGP;
import Mobile.Android.CardTenderScreenSmallILGP;
import Mobile.Android.CardTenderScreenSmallPAXGP;
import Mobile.Android.CardTenderScreenSmallPAXUSGP;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.CashTenderScreen;
import Mobile.Android.CashTenderScreenGP;
import Mobile.Android.CashTenderScreenSmallGP;
import Mobile.Android.CashTenderingScreen;
import Mobile.Android.CheckInformationScreen;
import Mobile.Android.CheckInformationScreenBase;
import Mobile.Android.CheckInformationScreenGP;
import Mobile.Android.CheckInformationScreenIL;
import Mobile.Android.CheckInformationScreenILGP;
import Mobile.Android.ClosedOrderSelector;
import Mobile.Android.ClosedOrderSelectorBase;
import Mobile.Android.ClosedOrderSelectorGP;
import Mobile.Android.ComoScanScreen;
import Mobile.Android.ComoScanScreenBase;
import Mobile.Android.ComoScanScreenGP;
import Mobile.Android.ComoSelectGiftsScreen;
import Mobile.Android.ComoSelectGiftsScreenBase;
import Mobile.Android.ComoSelectGiftsScreenGP;
import Mobile.Android.ComoSelectGiftsScreenILGP;
import Mobile.Android.CustomerDisplayConnector;
import Mobile.Android.CustomerHistoryScreen;
import Mobile.Android.CustomerHistoryScreenBase;
import Mobile.Android.CustomerHistoryScreenGP;
import Mobile.Android.CustomerSelector;
import Mobile.Android.CustomerSelectorGP;
import Mobile.Android.CustomerSelectorIL;
import Mobile.Android.CustomerSelectorILGP;
import Mobile.Android.CustomerSelectorSmall;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.CustomerTerminalImageView;
import Mobile.Android.CustomerTerminalSocketConnector;
import Mobile.Android.CustomerTerminalTipsScreen;
import Mobile.Android.CustomerTerminalTotalView;
import Mobile.Android.CustomerTerminalTotalViewGP;
import Mobile.Android.CustomerTerminalTotalViewIL;
import Mobile.Android.CustomerThankYouScreen;
import Mobile.Android.DiscountReasonSelectorBase;
import Mobile.Android.DiscountReasonSelectorGP;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalView;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.DisplayTotalViewGP;
import Mobile.Android.DisplayTotalViewIL;
import Mobile.Android.DisplayTotalViewILGP;
import Mobile.Android.EConduitEMVCardTenderScreen;
import Mobile.Android.EConduitEMVCardTenderScreenGP;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.EMVTerminalLogoViewGP;
import Mobile.Android.EMVTerminalSocketConnector;
import Mobile.Android.EditGuestCountScreen;
import Mobile.Android.EditGuestCountScreenBase;
import Mobile.Android.EditGuestCountScreenGP;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.EditOrderidScreen;
import Mobile.Android.EditOrderidScreenGP;
import Mobile.Android.EditOrderidScreenILGP;
import Mobile.Android.EditSMSScreenGP;
import Mobile.Android.GenericScale;
import Mobile.Android.GiftCardSalesScreenBase;
import Mobile.Android.GiftCardSalesScreenGP;
import Mobile.Android.GiftCardTenderScreenGP;
import Mobile.Android.GiftcardSalesScreen;
import Mobile.Android.GiftcardTenderScreen;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.GraphicsProviderNew;
import Mobile.Android.GraphicsProviderWhite;
import Mobile.Android.ILChangeRounder;
import Mobile.Android.ISRACheckInformationScreenGP;
import Mobile.Android.ItemSearchScreen;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.ItemSearchScreenGP;
import Mobile.Android.ItemSearchScreenIL;
import Mobile.Android.ItemSearchScreenILGP;
import Mobile.Android.ItemSearchScreenSmall;
import Mobile.Android.ItemSearchScreenSmallIL;
import Mobile.Android.LoginManagerScreen;
import Mobile.Android.LoginManagerScreenGP;
import Mobile.Android.LoginScreen;
import Mobile.Android.LoginScreenBase;
import Mobile.Android.LoginScreenGP;
import Mobile.Android.LoginScreenWithLogo;
import Mobile.Android.LoginScreenWithLogoGP;
import Mobile.Android.LoginSecureScreen;
import Mobile.Android.MagCardReader;
import Mobile.Android.SyviViaReader;
import Mobile.Android.MagellanScaleScanner;
import Mobile.Android.MoneyCardBalanceScreen;
import Mobile.Android.MoneyCardBalanceScreenBase;
import Mobile.Android.MoneyCardBalanceScreenGP;
import Mobile.Android.MoneyCardTenderScreen;
import Mobile.Android.MoneyCardTenderScreenBase;
import Mobile.Android.MoneyCardTenderScreenGP;
import Mobile.Android.NumberPadView;
import Mobile.Android.NumberPadViewGP;
import Mobile.Android.OptionalItemsScreen;
import Mobile.Android.OptionalItemsScreenBase;
import Mobile.Android.OptionalItemsScreenILGP;
import Mobile.Android.PAXEMVCommon;
import Mobile.Android.PAXMagReader;
import Mobile.Android.PAXScale;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSOrderSelector;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.PayoutScreen;
import Mobile.Android.PayoutScreenBase;
import Mobile.Android.PayoutScreenGP;
import Mobile.Android.PickTillsScreen;
import Mobile.Android.PickTillsScreenBase;
import Mobile.Android.PickTillsScreenGP;
import Mobile.Android.PriceQuantityChangeScreen;
import Mobile.Android.PriceQuantityChangeScreenBase;
import Mobile.Android.PriceQuantityChangeScreenGP;
import Mobile.Android.PriceQuantityChangeScreenVatIncluded;
import Mobile.Android.PriceQuantityChangeScreenVatIncludedGP;
import Mobile.Android.QuickBar;
import Mobile.Android.QuickBarBase;
import Mobile.Android.QuickBarButton;
import Mobile.Android.QuickBarGP;
import Mobile.Android.QuickBarGraphicalGP;
import Mobile.Android.ReceiptOptionsScreen;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.ReceiptOptionsScreenGP;
import Mobile.Android.ReceiptOptionsScreenSmall;
import Mobile.Android.ReceiptOptionsScreenSmallGP;
import Mobile.Android.RoundUpScreenGP;
import Mobile.Android.SMSReceiptScreenBase;
import Mobile.Android.SMSReceiptScreenGP;
import Mobile.Android.ScaleModuleBase;
import Mobile.Android.SelectGiftItemsViewBase;
import Mobile.Android.SelectGiftItemsViewGP;
import Mobile.Android.SelectGiftItemsViewILGP;
import Mobile.Android.SelectOrderViewGP;
import Mobile.Android.SelectPrinterScreenGP;
import Mobile.Android.SelectRemoveItemsScreenBase;
import Mobile.Android.SelectRemoveItemsScreenGP;
import Mobile.Android.SelectRemoveItemsScreenILGP;
import Mobile.Android.SelectReprintOrderListViewGP;
import Mobile.Android.SelectReprintOrderListViewILGP;
import Mobile.Android.SelectReprintOrderScreen;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.SelectReprintOrderScreenGP;
import Mobile.Android.SelectReprintOrderScreenPreviewGP;
import Mobile.Android.SelectShiftScreen;
import Mobile.Android.SelectShiftScreenBase;
import Mobile.Android.SelectShiftScreenGP;
import Mobile.Android.SignatureCaptureScreen;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.SignatureCaptureScreenGP;
import Mobile.Android.SmallCashTenderScreen;
import Mobile.Android.TabBar;
import Mobile.Android.TabBarBase;
import Mobile.Android.TabBarGP;
import Mobile.Android.TareSelectorBase;
import Mobile.Android.TareSelectorGP;
import Mobile.Android.TenderScreen;
import Mobile.Android.TenderScreenGP;
import Mobile.Android.TenderingScreen;
import Mobile.Android.TipTenderScreenBase;
import Mobile.Android.TipTenderScreenGP;
import Mobile.Android.TipTenderScreenSmallGP;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.UnimagShuttleReader;
import Mobile.Android.WebSocketServerConnector;
import Mobile.Android.WisePayEMVConnector;
import Mobile.Android.ZOutEndingCashCalculatorGP;
import Mobile.Android.ZOutTotalScreen;
import Mobile.Android.ZOutTotalScreenBase;
import Mobile.Android.ZOutTotalScreenGP;
import Mobile.Foodservice.Modules.AssignDeliveryOrdersView;
import Mobile.Foodservice.Modules.AssignDeliveryOrdersViewBase;
import Mobile.Foodservice.Modules.AssignDeliveryOrdersViewGP;
import Mobile.Foodservice.Modules.ChangeServerSelector;
import Mobile.Foodservice.Modules.ChangeServerSelectorBase;
import Mobile.Foodservice.Modules.ChangeServerSelectorGP;
import Mobile.Foodservice.Modules.CheckTabView;
import Mobile.Foodservice.Modules.CheckTabViewGP;
import Mobile.Foodservice.Modules.CheckTabViewIL;
import Mobile.Foodservice.Modules.ChoicesFreeTextBase;
import Mobile.Foodservice.Modules.ChoicesFreeTextDialog;
import Mobile.Foodservice.Modules.ChoicesFreeTextDialogGP;
import Mobile.Foodservice.Modules.ChoicesFreeTextDialogIL;
import Mobile.Foodservice.Modules.ChoicesFreeTextDialogILGP;
import Mobile.Foodservice.Modules.CompReasonSelector;
import Mobile.Foodservice.Modules.CompReasonSelectorBase;
import Mobile.Foodservice.Modules.CompReasonSelectorGP;
import Mobile.Foodservice.Modules.CoursesSelectorGP;
import Mobile.Foodservice.Modules.DisplayOrderView;
import Mobile.Foodservice.Modules.DisplayOrderViewGP;
import Mobile.Foodservice.Modules.DisplayOrderViewIL;
import Mobile.Foodservice.Modules.DisplayOrderViewILGP;
import Mobile.Foodservice.Modules.DisplayOrderViewSmallGP;
import Mobile.Foodservice.Modules.DisplayOrderViewSmallILGP;
import Mobile.Foodservice.Modules.DisplayOrderViewSmallUKGP;
import Mobile.Foodservice.Modules.DisplayOrderViewUK;
import Mobile.Foodservice.Modules.DisplayOrderViewUKGP;
import Mobile.Foodservice.Modules.DriverSelectorBase;
import Mobile.Foodservice.Modules.DriverSelectorGP;
import Mobile.Foodservice.Modules.EditItemDescriptionScreenBase;
import Mobile.Foodservice.Modules.EditItemDescriptionScreenGP;
import Mobile.Foodservice.Modules.EditItemDescriptionScreenILGP;
import Mobile.Foodservice.Modules.EditItemView;
import Mobile.Foodservice.Modules.EditItemViewGP;
import Mobile.Foodservice.Modules.EditItemViewIL;
import Mobile.Foodservice.Modules.EditItemViewILGP;
import Mobile.Foodservice.Modules.EditItemViewUK;
import Mobile.Foodservice.Modules.EditItemViewUKGP;
import Mobile.Foodservice.Modules.FoodServiceMenusView;
import Mobile.Foodservice.Modules.FoodServiceMenusViewGP;
import Mobile.Foodservice.Modules.FoodServiceOrderSelector;
import Mobile.Foodservice.Modules.FoodServiceOrderSelectorGP;
import Mobile.Foodservice.Modules.GraphicalMenusViewGP;
import Mobile.Foodservice.Modules.GraphicalMenusViewILGP;
import Mobile.Foodservice.Modules.HandheldMenusViewAltGP;
import Mobile.Foodservice.Modules.HandheldMenusViewAltILGP;
import Mobile.Foodservice.Modules.HandheldMenusViewGP;
import Mobile.Foodservice.Modules.HandheldMenusViewILGP;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.OutboundOrdersListViewGP;
import Mobile.Foodservice.Modules.OutboundOrdersListViewILGP;
import Mobile.Foodservice.Modules.OutboundOrdersScreenGP;
import Mobile.Foodservice.Modules.OutboundOrdersScreenILGP;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorBase;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorGP;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorILGP;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorDialog;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorGP;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorSmallGP;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorSmallILGP;
import Mobile.Foodservice.Modules.POSTableListSelector;
import Mobile.Foodservice.Modules.POSTableRoomSelector;
import Mobile.Foodservice.Modules.POSTableRoomSelectorGP;
import Mobile.Foodservice.Modules.POSTableRoomSelectorSmallGP;
import Mobile.Foodservice.Modules.PaymentsTabView;
import Mobile.Foodservice.Modules.PaymentsTabViewGP;
import Mobile.Foodservice.Modules.PaymentsTabViewIL;
import Mobile.Foodservice.Modules.PaymentsTabViewILGP;
import Mobile.Foodservice.Modules.PaymentsTabViewUK;
import Mobile.Foodservice.Modules.RecreateOrderViewBase;
import Mobile.Foodservice.Modules.RecreateOrderViewGP;
import Mobile.Foodservice.Modules.RecreateOrderViewILGP;
import Mobile.Foodservice.Modules.SelectDriverOrdersView;
import Mobile.Foodservice.Modules.SelectDriverOrdersViewBase;
import Mobile.Foodservice.Modules.SelectDriverOrdersViewGP;
import Mobile.Foodservice.Modules.SplitCheckView;
import Mobile.Foodservice.Modules.SplitCheckViewBase;
import Mobile.Foodservice.Modules.SplitCheckViewGP;
import Mobile.Foodservice.Modules.SplitCheckViewIL;
import Mobile.Foodservice.Modules.SplitCheckViewILGP;
import Mobile.Foodservice.Modules.SplitCheckViewUK;
import Mobile.Foodservice.Modules.SplitCheckViewUKGP;
import Mobile.Foodservice.Modules.TablesListView;
import Mobile.Foodservice.Modules.TablesListViewGP;
import Mobile.Foodservice.Modules.TablesListViewILGP;
import Mobile.Foodservice.Modules.TablesListViewSmallGP;
import Mobile.Foodservice.Modules.TablesListViewSmallILGP;
import Mobile.Foodservice.Modules.TipOrderSelector;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import Mobile.Foodservice.Modules.TipOrderSelectorGP;
import Mobile.Foodservice.Modules.TipsScreen;
import Mobile.Foodservice.Modules.TipsScreenBase;
import Mobile.Foodservice.Modules.TipsScreenGP;
import Mobile.Foodservice.Modules.YourShiftView;
import Mobile.Foodservice.Modules.YourShiftViewGP;
import Mobile.Foodservice.Modules.YourShiftViewIL;
import Mobile.Foodservice.Modules.YourShiftViewILGP;
import Mobile.Retail.Modules.CustomerTerminalRetailOrderView;
import Mobile.Retail.Modules.CustomerTerminalRetailOrderViewCA;
import Mobile.Retail.Modules.CustomerTerminalRetailOrderViewGP;
import Mobile.Retail.Modules.CustomerTerminalRetailOrderViewIL;
import Mobile.Retail.Modules.CustomerTerminalRetailOrderViewUK;
import Mobile.Retail.Modules.DisplayRetailOrderView;
import Mobile.Retail.Modules.DisplayRetailOrderViewCA;
import Mobile.Retail.Modules.DisplayRetailOrderViewCAGP;
import Mobile.Retail.Modules.DisplayRetailOrderViewGP;
import Mobile.Retail.Modules.DisplayRetailOrderViewIL;
import Mobile.Retail.Modules.DisplayRetailOrderViewILGP;
import Mobile.Retail.Modules.DisplayRetailOrderViewUK;
import Mobile.Retail.Modules.DisplayRetailOrderViewUKGP;
import Mobile.Retail.Modules.EditSerialNumberScreen;
import Mobile.Retail.Modules.EditSerialNumberScreenBase;
import Mobile.Retail.Modules.EditSerialNumberScreenGP;
import Mobile.Retail.Modules.GraphicalRetailButtonsViewGP;
import Mobile.Retail.Modules.GraphicalRetailButtonsViewILGP;
import Mobile.Retail.Modules.RetailButtonsView;
import Mobile.Retail.Modules.RetailButtonsViewGP;
import Mobile.Retail.Modules.RetailCheckTabViewGP;
import Mobile.Retail.Modules.RetailLoadOrdersScreenGP;
import Mobile.Retail.Modules.RetailLoadOrdersScreenILGP;
import Mobile.Retail.Modules.ReturnSalesView;
import Mobile.Retail.Modules.ReturnSalesViewBase;
import Mobile.Retail.Modules.ReturnSalesViewGP;
import Mobile.Retail.Modules.ReturnSalesViewIL;
import Mobile.Retail.Modules.ReturnSalesViewILGP;
import Mobile.Retail.Modules.SalesRepSelector;
import Mobile.Retail.Modules.SalesRepSelectorBase;
import Mobile.Retail.Modules.SalesRepSelectorGP;
import Mobile.Retail.Modules.ScanLineView;
import Mobile.Retail.Modules.ScanLineViewGP;
import Mobile.Retail.Modules.SelectRetailOrderViewGP;
import Mobile.Retail.Modules.YourRetailShiftView;
import Mobile.Retail.Modules.YourRetailShiftViewGP;
import Mobile.Retail.Modules.YourRetailShiftViewIL;
import Mobile.Retail.Modules.YourRetailShiftViewILGP;

import androidx.appcompat.app.AppCompatActivity;

import com.pax.poslink.POSLinkAndroid;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Main activity. startProcesses builds its screens, views and devices from the configured module
 * list, and every field below stays null unless its module is listed.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {


	ScaleModuleBase scaleModule = null;

	PAXMagReader paxMagReader = null;

	/**
	 * Holds the SettingsScreen entry's parameters; no screen is built from them in startProcesses.
	 */
	Hashtable settingsScreenParms = null;


	/**
	 * Shown at the end of startProcesses when a menus or buttons view is configured.
	 */
	ButtonsView menusView = null;
	AccuPOSModule shiftView = null;
	DisplayOrderViewBase orderView = null;

	DisplayTotalViewBase totalView = null;

	LoginScreenBase loginScreen = null;


	QuickBarBase quickBar;

	CustomerTerminalConnectorBase customerTerminalConnector = null;
	/**
	 * Set by tables views unconditionally, or by the first order selector when still null.
	 */
	POSLoadScreen loadScreen = null;
	POSSaveScreen saveScreen = null;
	/**
	 * Receives the previous save screen when a tables view takes over, or the order-id screen when
	 * a save screen already exists.
	 */
	POSSaveScreen alternateSaveScreen = null;

	POSOrderSelectorBase selector = null;
	ClosedOrderSelectorBase closedSelector = null;
	TipOrderSelectorBase tipsSelector = null;
	TipsScreenBase tipsScreen = null;

	CompReasonSelectorBase compReasonSelector = null;
	DiscountReasonSelectorBase discountReasonSelector = null;
	TareSelectorBase tareSelector = null;
	POSItemChoicesSelectorBase choicesSelector = null;
	POSFlexGroupItemsSelectorBase flexGroupItemsSelector = null;
	ChoicesFreeTextBase choicesFreeText = null;


	LoginScreenBase loginSecureScreen = null;
	LoginScreenBase loginManagerScreen = null;

	CashTenderingScreen cashScreen = null;

	TipTenderScreenBase tipTenderScreen = null;

	/**
	 * General card screen. It may be the same object as paxCardScreen when no other card screen
	 * was listed first.
	 */
	CardTenderingScreen cardScreen = null;
	CardTenderingScreen giftcardScreen = null;
	CardTenderingScreen paxCardScreen = null;
	GiftCardSalesScreenBase giftcardSalesScreen = null;

	MoneyCardBalanceScreenBase moneyCardBalanceScreen = null;
	MoneyCardTenderScreenBase moneyCardTenderScreen = null;

	ItemSearchScreenBase itemSearchScreen = null;

	TenderingScreen tenderScreen = null;
	PayoutScreenBase payoutScreen = null;
	OptionalItemsScreenBase optionalItemsScreen = null;
	ReceiptOptionsScreenBase receiptOptionsScreen = null;
	SMSReceiptScreenBase smsReceiptScreen = null;

	SignatureCaptureScreenBase signatureCaptureScreen = null;

	CustomerHistoryScreenBase customerHistoryScreen = null;
	ZOutTotalScreenBase zOutTotalScreen = null;

	CustomerThankYouScreen thankYouScreen = null;
	CustomerTerminalTipsScreen customerTerminalTipsScreen = null;
	CustomerTerminalImageView customerTerminalImageView = null;

	ReturnSalesViewBase returnSalesScreen = null;

	SelectGiftItemsViewBase selectGiftItemsScreen = null;

	EditSerialNumberScreenBase editSerialNumberScreen = null;

	EditItemDescriptionScreenBase editItemDescriptionScreen = null;

	SelectReprintOrderScreenBase selectReprintOrderScreen = null;

	CheckInformationScreenBase checkInformationScreen = null;

	EditGuestCountScreenBase editGuestCountScreen = null;

	ComoScanScreenBase comoScanScreen = null;
	ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;

	SelectDriverOrdersViewBase selectDriverOrdersView = null;
	AssignDeliveryOrdersViewBase assignDeliveryOrdersView = null;

	/**
	 * Also set to the retail load orders screen when one of those is configured.
	 */
	OutboundOrdersListViewBase outboundOrdersListView = null;

	CameraScanner cameraScanner = null;
	Hashtable cameraScannerParms = null;
	CameraScannerPAX cameraScannerPAX = null;

	SalesRepSelectorBase salesRepSelector = null;
	DriverSelectorBase driverSelector = null;

	public EMVConnectorBase emvConnector = null;

	GraphicsProviderBase graphicsProvider;

	EMVTerminalConnectorBase emvTerminalConnector = null;
	EMVTerminalLogoViewGP emvTerminalLogoView = null;

	SelectRemoveItemsScreenBase selectRemoveItemsScreen = null;

	WebSocketServerConnector webSocketServerConnector = null;

	SelectPrinterScreenGP selectPrinterScreen = null;

	CoursesSelectorGP coursesSelectorGP = null;

	SelectShiftScreenBase selectShiftScreen = null;

	PickTillsScreenBase pickTillsScreen = null;

	ChangeServerSelectorBase changeServer = null;

	EditSMSScreenGP editSMSScreen = null;

	RoundUpScreenGP roundUpScreen = null;

	RecreateOrderViewBase recreateOrderScreen = null;

    /**
     * Parallel to modules: entry i is the parameter Hashtable for module name i. It needs at least
     * as many entries as modules has. Otherwise get(i) throws and the rest of startup is abandoned
     * through the catch.
     */
    Vector	configParameters = null;
    /**
     * Module names as Strings, read in order by startProcesses. Null is treated as an empty list.
     */
    Vector	modules = null;

	/**
	 * Set when a CustomerTerminalListener entry is present; never cleared in startProcesses.
	 */
	public boolean isCustomerTerminal = false;
	/**
	 * Set when an EMVTerminalListener entry is present; never cleared in startProcesses.
	 */
	public boolean isEMVTerminal = false;

	MagCardReader magCardReader = null;

	boolean emailExceptions = true;

	/**
	 * Set by any food-service menus entry and never cleared afterwards.
	 */
	private boolean isFoodService = false;

	/**
	 * Passed to the WebSocket server connector at startup; empty unless set before startProcesses.
	 */
	String serverAddress = "";

	TabBarBase tabBar = null;

	EditItemViewBase editItemView = null;

	PriceQuantityChangeScreenBase priceQuantityScreen = null;

	/**
	 * Set by any tables view entry; never cleared in startProcesses.
	 */
	public boolean usingTables = false;

	public SplitCheckViewBase splitChecks = null;

	public void startProcesses() {
		// Paired with the exit entry after the catch.
		appendTrack("startProcesses");
		try {
			int 			cnt = 0;
			int			   	i = 0;
			String 			temp;
			// With no module list, both loops are skipped, but date check and registration still
			// run.
			if ( modules != null ) {
				cnt = modules.size();
			}
			int loadMark = cnt /50;
			// Reset first so a repeated call reflects only the current module list.
			hasDeliveryModules = false;
			// First pass: only decides hasDeliveryModules, so the flag is final before any module
			// below is constructed or initialized. Names compare ignoring case, e.g.
			// "selectdriverordersviewgp" also counts.
			for (i=0; i<cnt; i++) {
				// Every module entry must be a String; anything else throws ClassCastException.
				temp = (String) modules.get(i);
				if(temp.compareToIgnoreCase("SelectDriverOrdersView") == 0) {
					hasDeliveryModules = true;
				}
				if(temp.compareToIgnoreCase("SelectDriverOrdersViewGP") == 0) {
					hasDeliveryModules = true;
				}
				if(temp.compareToIgnoreCase("AssignDeliveryOrdersView") == 0) {
					hasDeliveryModules = true;
				}
				if(temp.compareToIgnoreCase("AssignDeliveryOrdersViewGP") == 0) {
					hasDeliveryModules = true;
				}
			}
			// The WebSocket server connector is created whatever modules lists, even when it is
			// null. It exists before any module is built and listens on port 41000, given as a
			// string.
			webSocketServerConnector = new WebSocketServerConnector();
			webSocketServerConnector.initialize(this,serverAddress, "41000");

			// Second pass: build each configured module in list order, passing the Hashtable at
			// the same index. The if blocks have no else, but each name matches only one of them.
			// When two entries fill the same field, the later one wins.
			for (i=0; i<cnt; i++) {
				temp = (String) modules.get(i);
			    if(temp.compareToIgnoreCase("GraphicsProviderNew") == 0)
				{
					graphicsProvider = new GraphicsProviderNew(this);
					graphicsProvider.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("GraphicsProviderWhite") == 0)
				{
					graphicsProvider = new GraphicsProviderWhite(this);
					graphicsProvider.initialize((Hashtable)configParameters.get(i));
				}




				if(temp.compareToIgnoreCase("QuickBar") == 0)
				{
					quickBar = new QuickBar(this);
					quickBar.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("QuickBarGP") == 0)
				{
					quickBar = new QuickBarGP(this);
					quickBar.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("QuickBarGraphicalGP") == 0 )
				{
					quickBar = new QuickBarGraphicalGP(this);
					quickBar.initialize((Hashtable)configParameters.get(i));
				}
				// A button attaches to whichever bar exists at this point. Buttons listed before
				// any QuickBar entry are dropped without notice. Buttons listed before a later
				// QuickBar entry stay on the replaced bar.
				if( temp.compareToIgnoreCase("QuickBarButton") == 0 && quickBar != null)
				{
					QuickBarButton button = new QuickBarButton(this);
					button.initialize((Hashtable)configParameters.get(i));
					quickBar.addView(button);
				}
				if( temp.compareToIgnoreCase("DisplayOrderView") == 0 )
				{
					orderView = new DisplayOrderView(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewGP") == 0 )
				{
					orderView = new DisplayOrderViewGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewUK") == 0 )
				{
					orderView = new DisplayOrderViewUK(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewUKGP") == 0 )
				{
					orderView = new DisplayOrderViewUKGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewIL") == 0 )
				{
					orderView = new DisplayOrderViewIL(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewILGP") == 0 )
				{
					orderView = new DisplayOrderViewILGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewSmallGP") == 0 )
				{
					orderView = new DisplayOrderViewSmallGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewSmallUKGP") == 0 )
				{
					orderView = new DisplayOrderViewSmallUKGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayOrderViewSmallILGP") == 0 )
				{
					orderView = new DisplayOrderViewSmallILGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayRetailOrderView") == 0 )
				{
					orderView = new DisplayRetailOrderView(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayRetailOrderViewGP") == 0 )
				{
					orderView = new DisplayRetailOrderViewGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("DisplayRetailOrderViewCA") == 0 )
				{
					orderView = new DisplayRetailOrderViewCA(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("DisplayRetailOrderViewCAGP") == 0 )
				{
					orderView = new DisplayRetailOrderViewCAGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("DisplayRetailOrderViewUK") == 0 )
				{
					orderView = new DisplayRetailOrderViewUK(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayRetailOrderViewUKGP") == 0 )
				{
					orderView = new DisplayRetailOrderViewUKGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayRetailOrderViewIL") == 0 )
				{
					orderView = new DisplayRetailOrderViewIL(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayRetailOrderViewILGP") == 0 )
				{
					orderView = new DisplayRetailOrderViewILGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayTotalView") == 0 )
				{
				    totalView = new DisplayTotalView(this);
					totalView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayTotalViewGP") == 0 )
				{
					totalView = new DisplayTotalViewGP(this);
					totalView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DisplayTotalViewILGP") == 0 )
				{
					totalView = new DisplayTotalViewILGP(this);
					totalView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ScanLineView") == 0)
				{
					scanView = new ScanLineView(this);
					scanView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ScanLineViewGP") == 0)
				{
					scanView = new ScanLineViewGP(this);
					scanView.initialize((Hashtable) configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("DisplayTotalViewIL") == 0 )
				{
					totalView = new DisplayTotalViewIL(this);
					totalView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("TabBar") == 0 )
				{
					tabBar = new TabBar(this);
					tabBar.initialize((Hashtable) configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("TabBarGP") == 0 )
				{
					tabBar = new TabBarGP(this);
					tabBar.initialize((Hashtable) configParameters.get(i));
				}

				// A tables view always becomes loadScreen, even over a selector listed earlier,
				// and always takes saveScreen. Whatever save screen was already set moves to
				// alternateSaveScreen. With two tables entries, the first one ends up as
				// alternateSaveScreen.
				if( temp.compareToIgnoreCase("TablesView") == 0 )
				{
					POSTableRoomSelector stemp = new POSTableRoomSelector(this);
					stemp.initialize((Hashtable) configParameters.get(i));
					stemp.loadRooms();
					loadScreen = stemp;
					if(saveScreen != null) {
						alternateSaveScreen = saveScreen;
						saveScreen = stemp;
					} else {
						saveScreen = stemp;
					}
					usingTables = true;
				}
				if( temp.compareToIgnoreCase("TablesViewGP") == 0 )
				{
					POSTableRoomSelectorGP stemp = new POSTableRoomSelectorGP(this);
					stemp.initialize((Hashtable) configParameters.get(i));
					stemp.loadRooms();
					loadScreen = stemp;
					if(saveScreen != null) {
						alternateSaveScreen = saveScreen;
						saveScreen = stemp;
					} else {
						saveScreen = stemp;
					}
					usingTables = true;
				}
				if( temp.compareToIgnoreCase("TablesViewSmallGP") == 0 )
				{
					POSTableRoomSelectorSmallGP stemp = new POSTableRoomSelectorSmallGP(this);
					stemp.initialize((Hashtable) configParameters.get(i));
					stemp.loadRooms();
					loadScreen = stemp;
					if(saveScreen != null) {
						alternateSaveScreen = saveScreen;
						saveScreen = stemp;
					} else {
						saveScreen = stemp;
					}
					usingTables = true;
				}
				if( temp.compareToIgnoreCase("TablesViewList") == 0 )
				{
					POSTableListSelector stemp = new POSTableListSelector(this);
					stemp.initialize((Hashtable) configParameters.get(i));
					stemp.loadRooms();
					loadScreen = stemp;
					if(saveScreen != null) {
						alternateSaveScreen = saveScreen;
						saveScreen = stemp;
					} else {
						saveScreen = stemp;
					}
					usingTables = true;
				}

				// An order-id screen is the primary save screen only when none is set yet;
				// otherwise it becomes alternateSaveScreen. So with a tables view in the list, the
				// tables view is primary whichever comes first.
				if( temp.compareToIgnoreCase("EditOrderIdScreen") == 0)
				{
					EditOrderidScreen temp1 = new EditOrderidScreen(this);
					temp1.initialize((Hashtable)configParameters.get(i));
					if(saveScreen == null) {
						saveScreen = temp1;
					}
					else {
						alternateSaveScreen = temp1;
					}
				}
				if( temp.compareToIgnoreCase("EditOrderIdScreenGP") == 0)
				{
					EditOrderidScreenGP 			temp1 = new EditOrderidScreenGP(this);
					temp1.initialize((Hashtable)configParameters.get(i));
					if(saveScreen == null) {
						saveScreen = temp1;
					}
					else {
						alternateSaveScreen = temp1;
					}
				}
				if( temp.compareToIgnoreCase("EditOrderIdScreenILGP") == 0)
				{
					EditOrderidScreenILGP 			temp1 = new EditOrderidScreenILGP(this);
					temp1.initialize((Hashtable)configParameters.get(i));
					if(saveScreen == null) {
						saveScreen = temp1;
					}
					else {
						alternateSaveScreen = temp1;
					}
				}
				// A selector fills loadScreen only when it is still empty. A tables view listed
				// earlier therefore keeps the load role, and a tables view listed later takes it
				// over.
				if( temp.compareToIgnoreCase("SelectOrderView") == 0 )
				{
					selector =  new POSOrderSelector(this);
					selector.initialize((Hashtable)configParameters.get(i));
					if(loadScreen == null) {
						loadScreen = selector;
					}
				}
				if( temp.compareToIgnoreCase("SelectOrderViewGP") == 0 )
				{
					selector =  new SelectOrderViewGP(this);
					selector.initialize((Hashtable)configParameters.get(i));
					if(loadScreen == null) {
						loadScreen = selector;
					}
				}
				if( temp.compareToIgnoreCase("SelectRetailOrderViewGP") == 0 )
				{
					selector =  new SelectRetailOrderViewGP(this);
					selector.initialize((Hashtable)configParameters.get(i));
					if(loadScreen == null) {
						loadScreen = selector;
					}
				}
				if( temp.compareToIgnoreCase("RetailLoadOrdersScreenGP") == 0 )
				{
					selector =  new RetailLoadOrdersScreenGP(this);
					selector.initialize((Hashtable)configParameters.get(i));
					// This load screen also fills the outbound orders role. A later OutboundOrders
					// entry replaces it in that role but not as selector.
					outboundOrdersListView = (RetailLoadOrdersScreenGP) selector;
					if(loadScreen == null) {
						loadScreen = selector;
					}
				}
				if( temp.compareToIgnoreCase("RetailLoadOrdersScreenILGP") == 0 )
				{
					selector =  new RetailLoadOrdersScreenILGP(this);
					selector.initialize((Hashtable)configParameters.get(i));
					outboundOrdersListView = (RetailLoadOrdersScreenILGP) selector;
					if(loadScreen == null) {
						loadScreen = selector;
					}
				}
				if( temp.compareToIgnoreCase("FoodServiceSelectOrderView") == 0 )
				{
					selector =  new FoodServiceOrderSelector(this);
					selector.initialize((Hashtable)configParameters.get(i));
					if(loadScreen == null) {
						loadScreen = selector;
					}
				}
				if( temp.compareToIgnoreCase("FoodServiceSelectOrderViewGP") == 0 )
				{
					selector =  new FoodServiceOrderSelectorGP(this);
					selector.initialize((Hashtable)configParameters.get(i));
					if(loadScreen == null) {
						loadScreen = selector;
					}
				}
				if( temp.compareToIgnoreCase("SelectCustomerView") == 0 )
				{
					customerScreen =  new CustomerSelector(this);
					customerScreen .initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectCustomerViewGP") == 0 )
				{
					customerScreen =  new CustomerSelectorGP(this);
					customerScreen .initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectCustomerViewILGP") == 0 )
				{
					customerScreen =  new CustomerSelectorILGP(this);
					customerScreen .initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectCustomerViewIL") == 0 )
				{
					customerScreen =  new CustomerSelectorIL(this);
					customerScreen .initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectCustomerViewSmall") == 0 )
				{
					customerScreen =  new CustomerSelectorSmall(this);
					customerScreen .initialize((Hashtable)configParameters.get(i));
				}
				// Closed-order selectors are skipped when isIsrael() is true, so closedSelector
				// stays null there.
				if( temp.compareToIgnoreCase("SelectClosedOrderView") == 0 &&
						isIsrael() == false)
				{
					closedSelector =  new ClosedOrderSelector(this);
					closedSelector .initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectClosedOrderViewGP") == 0 &&
						isIsrael() == false )
				{
					closedSelector =  new ClosedOrderSelectorGP(this);
					closedSelector .initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectTipsOrderView") == 0 )
				{
					tipsSelector =  new TipOrderSelector(this);
					tipsSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectTipsOrderViewGP") == 0 )
				{
					tipsSelector =  new TipOrderSelectorGP(this);
					tipsSelector.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("SelectCompReasonsView") == 0)
				{
					compReasonSelector = new CompReasonSelector(this);
					compReasonSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectCompReasonsViewGP") == 0)
				{
					compReasonSelector = new CompReasonSelectorGP(this);
					compReasonSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("DiscountReasonSelectorGP") == 0)
				{
					discountReasonSelector = new DiscountReasonSelectorGP(this);
					discountReasonSelector.initialize((Hashtable)configParameters.get(i));
					// Discount reasons load right after the selector is initialized, during
					// startup.
					loadDiscountReasons();
				}
				if( temp.compareToIgnoreCase("SelectShiftScreen") == 0)
				{
					selectShiftScreen = new SelectShiftScreen(this);
					selectShiftScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectShiftScreenGP") == 0)
				{
					selectShiftScreen = new SelectShiftScreenGP(this);
					selectShiftScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("LoginScreen") == 0 )
				{

					loginScreen = new LoginScreen(this);
					loginScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("LoginScreenGP") == 0 )
				{

					loginScreen = new LoginScreenGP(this);
					loginScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("LoginScreenWithLogo") == 0 )
				{

					loginScreen = new LoginScreenWithLogo(this);
					loginScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("LoginScreenWithLogoGP") == 0 )
				{

					loginScreen = new LoginScreenWithLogoGP(this);
					loginScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("NumberPadView") == 0 )
				{
					numberPad = new NumberPadView(this);
					numberPad.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("NumberPadViewGP") == 0 )
				{
					numberPad = new NumberPadViewGP(this);
					numberPad.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CashTenderScreen") == 0 )
				{
					cashScreen = new CashTenderScreen(this);
					cashScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CashTenderScreenGP") == 0 )
				{
					cashScreen = new CashTenderScreenGP(this);
					cashScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CashTenderScreenSmallGP") == 0 )
				{
					cashScreen = new CashTenderScreenSmallGP(this);
					cashScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TipTenderScreenGP") == 0 )
				{
					tipTenderScreen = new TipTenderScreenGP(this);
					tipTenderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TipTenderScreenSmallGP") == 0 )
				{
					tipTenderScreen = new TipTenderScreenSmallGP(this);
					tipTenderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TenderScreen") == 0 )
				{
					tenderScreen = new TenderScreen(this);
					tenderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TenderScreenGP") == 0 )
				{
					tenderScreen = new TenderScreenGP(this);
					tenderScreen.initialize((Hashtable)configParameters.get(i));
				}
				
				if( temp.compareToIgnoreCase("CardTenderScreen") == 0 )
				{
					cardScreen = new CardTenderScreen(this);
					cardScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CardTenderScreenIL") == 0 )
				{
					cardScreen = new CardTenderScreenIL(this);
					cardScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("CardTenderScreenSmallGP") == 0 )
				{
					cardScreen = new CardTenderScreenSmallGP(this);
					cardScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("CardTenderScreenSmallILGP") == 0 )
				{
					cardScreen = new CardTenderScreenSmallILGP(this);
					cardScreen.initialize((Hashtable)configParameters.get(i));
				}
				// A PAX card screen is always kept in paxCardScreen. It serves as cardScreen only
				// if no card screen came earlier. A non-PAX card screen listed later still
				// replaces cardScreen.
				if( temp.compareToIgnoreCase("CardTenderScreenPAXGP") == 0 )
				{
					paxCardScreen = new CardTenderScreenPAXGP(this);
					paxCardScreen.initialize((Hashtable)configParameters.get(i));
					if(cardScreen == null) {
						cardScreen = paxCardScreen;
					}
				}
				if( temp.compareToIgnoreCase("CardTenderScreenSmallPAXUSGP") == 0 )
				{
					paxCardScreen = new CardTenderScreenSmallPAXUSGP(this);
					paxCardScreen.initialize((Hashtable)configParameters.get(i));
					if(cardScreen == null) {
						cardScreen = paxCardScreen;
					}
				}

				if( temp.compareToIgnoreCase("CardTenderScreenSmallPAXGP") == 0 )
				{
					paxCardScreen = new CardTenderScreenSmallPAXGP(this);
					paxCardScreen.initialize((Hashtable)configParameters.get(i));
					if(cardScreen == null) {
						cardScreen = paxCardScreen;
					}
				}

				if( temp.compareToIgnoreCase("EConduitEMVCardTenderScreen") == 0 )
				{
					cardScreen = new EConduitEMVCardTenderScreen(this);
					cardScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("EConduitEMVCardTenderScreenGP") == 0 )
				{
					cardScreen = new EConduitEMVCardTenderScreenGP(this);
					cardScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TriPOSEMVCardTenderScreenGP") == 0 )
				{
					cardScreen = new TriPOSEMVCardTenderScreenGP(this);
					cardScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("GiftcardTenderScreen") == 0 )
				{
					giftcardScreen = new  GiftcardTenderScreen(this);
					giftcardScreen.initialize((Hashtable)configParameters.get(i));
					
				}
				if( temp.compareToIgnoreCase("GiftCardTenderScreenGP") == 0 )
				{
					giftcardScreen = new  GiftCardTenderScreenGP(this);
					giftcardScreen.initialize((Hashtable)configParameters.get(i));

				}				
				if( temp.compareToIgnoreCase("GiftcardSalesScreen") == 0 )
				{
					giftcardSalesScreen = new  GiftcardSalesScreen(this);
					giftcardSalesScreen.initialize((Hashtable)configParameters.get(i));
					
				}
				if( temp.compareToIgnoreCase("GiftCardSalesScreenGP") == 0)
				{
					giftcardSalesScreen = new GiftCardSalesScreenGP(this);
					giftcardSalesScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TipsScreen") == 0 )
				{
					tipsScreen = new TipsScreen(this);
					tipsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TipsScreenGP") == 0 )
				{
					tipsScreen = new TipsScreenGP(this);
					tipsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SmallCashTenderScreen") == 0 )
				{
					cashScreen = new SmallCashTenderScreen(this);
					cashScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("PriceQuantityChangeScreen") == 0 )
				{
					priceQuantityScreen = new PriceQuantityChangeScreen(this);
					priceQuantityScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("PriceQuantityChangeScreenGP") == 0 )
				{
					priceQuantityScreen = new PriceQuantityChangeScreenGP(this);
					priceQuantityScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("PriceQuantityChangeScreenVatIncluded") == 0 )
				{
					priceQuantityScreen = new PriceQuantityChangeScreenVatIncluded(this);
					priceQuantityScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("PriceQuantityChangeScreenVatIncludedGP") == 0 )
				{
					priceQuantityScreen = new PriceQuantityChangeScreenVatIncludedGP(this);
					priceQuantityScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectChoicesView") == 0 )
				{
					choicesSelector = new POSItemChoicesSelectorDialog(this);
					choicesSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectChoicesViewGP") == 0 )
				{
					choicesSelector = new POSItemChoicesSelectorGP(this);
					choicesSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectChoicesViewSmallGP") == 0 )
				{
					choicesSelector = new POSItemChoicesSelectorSmallGP(this);
					choicesSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SelectChoicesViewSmallILGP") == 0 )
				{
					choicesSelector = new POSItemChoicesSelectorSmallILGP(this);
					choicesSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("FlexGroupItemsSelectorGP") == 0 )
				{
					flexGroupItemsSelector = new POSFlexGroupItemsSelectorGP(this);
					flexGroupItemsSelector.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("FlexGroupItemsSelectorILGP") == 0 )
				{
					flexGroupItemsSelector = new POSFlexGroupItemsSelectorILGP(this);
					flexGroupItemsSelector.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("ChoicesFreeTextView") == 0 )
				{
					choicesFreeText = new ChoicesFreeTextDialog(this);
					choicesFreeText.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ChoicesFreeTextViewIL") == 0 )
				{
					choicesFreeText = new ChoicesFreeTextDialogIL(this);
					choicesFreeText.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ChoicesFreeTextViewGP") == 0 )
				{
					choicesFreeText = new ChoicesFreeTextDialogGP(this);
					choicesFreeText.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ChoicesFreeTextViewILGP") == 0 )
				{
					choicesFreeText = new ChoicesFreeTextDialogILGP(this);
					choicesFreeText.initialize((Hashtable)configParameters.get(i));
				}
				// Food-service menus set isFoodService. A retail buttons view listed later
				// replaces menusView but leaves the flag true.
				if( temp.compareToIgnoreCase("FoodServiceMenusView") == 0 )
				{
					menusView = new FoodServiceMenusView(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}
				if( temp.compareToIgnoreCase("FoodServiceMenusViewGP") == 0 )
				{
					menusView = new FoodServiceMenusViewGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}
				if( temp.compareToIgnoreCase("GraphicalMenusViewGP") == 0 )
				{
					menusView = new GraphicalMenusViewGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}

				if( temp.compareToIgnoreCase("GraphicalMenusViewILGP") == 0 )
				{
					menusView = new GraphicalMenusViewILGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}

				if( temp.compareToIgnoreCase("HandheldMenusViewGP") == 0 )
				{
					menusView = new HandheldMenusViewGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}

				if( temp.compareToIgnoreCase("HandheldMenusViewILGP") == 0 )
				{
					menusView = new HandheldMenusViewILGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}
				if( temp.compareToIgnoreCase("HandheldMenusViewAltGP") == 0 )
				{
					menusView = new HandheldMenusViewAltGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}

				if( temp.compareToIgnoreCase("HandheldMenusViewAltILGP") == 0 )
				{
					menusView = new HandheldMenusViewAltILGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
					isFoodService= true;
				}

				if( temp.compareToIgnoreCase("RetailButtonsView") == 0 )
				{
					menusView = new RetailButtonsView(this);
					menusView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("RetailButtonsViewGP") == 0 )
				{
					menusView = new RetailButtonsViewGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("GraphicalRetailButtonsViewGP") == 0 )
				{
					menusView = new GraphicalRetailButtonsViewGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("GraphicalRetailButtonsViewILGP") == 0 )
				{
					menusView = new GraphicalRetailButtonsViewILGP(this);
					menusView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("YourShiftTabView") == 0 )
				{
					shiftView = new YourShiftView(this);
					shiftView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("YourShiftTabViewIL") == 0 )
				{
					shiftView = new YourShiftViewIL(this);
					shiftView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("YourShiftTabViewGP") == 0 )
				{
					shiftView = new YourShiftViewGP(this);
					shiftView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("YourShiftTabViewILGP") == 0 )
				{
					shiftView = new YourShiftViewILGP(this);
					shiftView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("YourRetailShiftTabView") == 0 )
				{
					shiftView = new YourRetailShiftView(this);
					shiftView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("YourRetailShiftTabViewGP") == 0 )
				{
					// This single name picks the IL variant when isIsrael() is true, unlike the
					// other shift view entries.
					if(isIsrael() == true) {
						shiftView = new YourRetailShiftViewILGP(this);
						shiftView.initialize((Hashtable) configParameters.get(i));
					} else {
						shiftView = new YourRetailShiftViewGP(this);
						shiftView.initialize((Hashtable) configParameters.get(i));
					}
				}
				if( temp.compareToIgnoreCase("YourRetailShiftTabViewILGP") == 0 )
				{
					shiftView = new YourRetailShiftViewILGP(this);
					shiftView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("YourRetailShiftTabViewIL") == 0 )
				{
					shiftView = new YourRetailShiftViewIL(this);
					shiftView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SplitChecksView") == 0 )
				{
					splitChecks = new SplitCheckView(this);
					splitChecks.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SplitChecksViewGP") == 0 )
				{
					splitChecks = new SplitCheckViewGP(this);
					splitChecks.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SplitChecksViewUK") == 0 )
				{
					splitChecks = new SplitCheckViewUK(this);
					splitChecks.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SplitChecksViewUKGP") == 0 )
				{
					splitChecks = new SplitCheckViewUKGP(this);
					splitChecks.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SplitChecksViewIL") == 0 )
				{
					splitChecks = new SplitCheckViewIL(this);
					splitChecks.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SplitChecksViewILGP") == 0 )
				{
					splitChecks = new SplitCheckViewILGP(this);
					splitChecks.initialize((Hashtable)configParameters.get(i));
				}

				// Tab views are built and initialized without being stored in a field here.
				if(  temp.compareToIgnoreCase("CheckTabView") == 0 )
				{
					new CheckTabView(this).initialize((Hashtable)configParameters.get(i));
				}
				if(  temp.compareToIgnoreCase("CheckTabViewIL") == 0 )
				{
					new CheckTabViewIL(this).initialize((Hashtable)configParameters.get(i));
				}
				if(  temp.compareToIgnoreCase("CheckTabViewGP") == 0 )
				{
					new CheckTabViewGP(this).initialize((Hashtable)configParameters.get(i));
				}

				if(  temp.compareToIgnoreCase("RetailCheckTabViewGP") == 0 )
				{
					new RetailCheckTabViewGP(this).initialize((Hashtable)configParameters.get(i));
				}

				// Like the check tab views, payment tab views keep no reference here.
				if(  temp.compareToIgnoreCase("PaymentsTabView") == 0 )
				{
					new PaymentsTabView(this).initialize((Hashtable)configParameters.get(i));
				}
				if(  temp.compareToIgnoreCase("PaymentsTabViewGP") == 0 )
				{
					new PaymentsTabViewGP(this).initialize((Hashtable)configParameters.get(i));
				}
				if(  temp.compareToIgnoreCase("PaymentsTabViewILGP") == 0 )
				{
					new PaymentsTabViewILGP(this).initialize((Hashtable)configParameters.get(i));
				}
				if(  temp.compareToIgnoreCase("PaymentsTabViewIL") == 0 )
				{
					new PaymentsTabViewIL(this).initialize((Hashtable)configParameters.get(i));
				}
				if(  temp.compareToIgnoreCase("PaymentsTabViewUK") == 0 )
				{
					new PaymentsTabViewUK(this).initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("EditItemView") == 0 )
				{
					editItemView = new EditItemView(this);
					editItemView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditItemViewIL") == 0 )
				{
					editItemView = new EditItemViewIL(this);
					editItemView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditItemViewUK") == 0 )
				{
					editItemView = new EditItemViewUK(this);
					editItemView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditItemViewGP") == 0 )
				{
					editItemView = new EditItemViewGP(this);
					editItemView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditItemViewILGP") == 0 )
				{
					editItemView = new EditItemViewILGP(this);
					editItemView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditItemViewUKGP") == 0 )
				{
					editItemView = new EditItemViewUKGP(this);
					editItemView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditItemDescriptionScreenGP") == 0)
				{
					editItemDescriptionScreen = new EditItemDescriptionScreenGP(this);
					editItemDescriptionScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditItemDescriptionScreenILGP") == 0)
				{
					editItemDescriptionScreen = new EditItemDescriptionScreenILGP(this);
					editItemDescriptionScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EmailExceptions") == 0 )
				{
					emailExceptions = true;
				}
				if( temp.compareToIgnoreCase("UniMagShuttle") == 0 )
				{
					magCardReader = new UnimagShuttleReader(this);
					magReaderInitialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SyviViaReader") == 0 )
				{
					magCardReader = new SyviViaReader(this);
					magReaderInitialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CanadianChangeRounder") == 0 ) {
					changeRounder = new CanadianChangeRounder();
				}
				// This name builds the same rounder class as CanadianChangeRounder.
				if( temp.compareToIgnoreCase("USChangeRounder") == 0 ) {
					changeRounder = new CanadianChangeRounder();
				}
				// The only rounder that takes configuration; it is initialized before being
				// published to changeRounder.
				if( temp.compareToIgnoreCase("ILChangeRounder") == 0 ) {
					ILChangeRounder rounder = new ILChangeRounder();
					rounder.initialize((Hashtable)configParameters.get(i));
					changeRounder = rounder;
				}
				if( temp.compareToIgnoreCase("PickTillsScreen") == 0 )
				{
					pickTillsScreen = new PickTillsScreen(this);
					pickTillsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("PickTillsScreenGP") == 0 )
				{
					pickTillsScreen = new PickTillsScreenGP(this);
					pickTillsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ChangeServerView") == 0)
				{
					changeServer =  new ChangeServerSelector(this);
					changeServer.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ChangeServerViewGP") == 0)
				{
					changeServer =  new ChangeServerSelectorGP(this);
					changeServer.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TablesListView") == 0)
				{
					tablesListView =  new TablesListView(this);
					tablesListView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TablesListViewGP") == 0)
				{
					tablesListView =  new TablesListViewGP(this);
					tablesListView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TablesListViewILGP") == 0)
				{
					tablesListView =  new TablesListViewILGP(this);
					tablesListView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TablesListViewSmallGP") == 0)
				{
					tablesListView =  new TablesListViewSmallGP(this);
					tablesListView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("TablesListViewSmallILGP") == 0)
				{
					tablesListView =  new TablesListViewSmallILGP(this);
					tablesListView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("LoginSecureScreen") == 0 )
				{
					loginSecureScreen = new LoginSecureScreen(this);
					loginSecureScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("LoginManagerScreen") == 0 )
				{
					loginManagerScreen = new LoginManagerScreen(this);
					loginManagerScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("LoginManagerScreenGP") == 0 )
				{
					loginManagerScreen = new LoginManagerScreenGP(this);
					loginManagerScreen .initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("OptionalItemsScreen") == 0 )
				{
					optionalItemsScreen = new OptionalItemsScreen(this);
					optionalItemsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("OptionalItemsScreenILGP") == 0 )
				{
					optionalItemsScreen = new OptionalItemsScreenILGP(this);
					optionalItemsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ReceiptOptionsScreen") == 0 )
				{
					receiptOptionsScreen = new ReceiptOptionsScreen(this);
					receiptOptionsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ReceiptOptionsScreenGP") == 0 )
				{
					receiptOptionsScreen = new ReceiptOptionsScreenGP(this);
					receiptOptionsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ReceiptOptionsScreenSmall") == 0 )
				{
					receiptOptionsScreen = new ReceiptOptionsScreenSmall(this);
					receiptOptionsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ReceiptOptionsScreenSmallGP") == 0 )
				{
					receiptOptionsScreen = new ReceiptOptionsScreenSmallGP(this);
					receiptOptionsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SignatureCaptureScreen") == 0 )
				{
					signatureCaptureScreen = new SignatureCaptureScreen(this);
					signatureCaptureScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("SignatureCaptureScreenGP") == 0 )
				{
					signatureCaptureScreen = new SignatureCaptureScreenGP(this);
					signatureCaptureScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("PayoutScreen") == 0 )
				{
					payoutScreen = new PayoutScreen(this);
					payoutScreen.initialize( (Hashtable)configParameters.get(i) );
				}
				if( temp.compareToIgnoreCase("PayoutScreenGP") == 0 )
				{
					payoutScreen = new PayoutScreenGP(this);
					payoutScreen.initialize( (Hashtable)configParameters.get(i) );
				}




                if( temp.compareToIgnoreCase("ItemSearchScreen") == 0 )
                {
                    itemSearchScreen = new ItemSearchScreen(this);
                    itemSearchScreen.initialize((Hashtable)configParameters.get(i));
                }
				if( temp.compareToIgnoreCase("ItemSearchScreenIL") == 0 )
				{
					itemSearchScreen = new ItemSearchScreenIL(this);
					itemSearchScreen.initialize((Hashtable)configParameters.get(i));
				}
                if( temp.compareToIgnoreCase("ItemSearchScreenGP") == 0 )
                {
                    itemSearchScreen = new ItemSearchScreenGP(this);
                    itemSearchScreen.initialize((Hashtable)configParameters.get(i));
                }
                if( temp.compareToIgnoreCase("ItemSearchScreenILGP") == 0 )
                {
                    itemSearchScreen = new ItemSearchScreenILGP(this);
                    itemSearchScreen.initialize((Hashtable)configParameters.get(i));
                }

                if( temp.compareToIgnoreCase("ItemSearchScreenSmall") == 0 )
                {
                    itemSearchScreen = new ItemSearchScreenSmall(this);
                    itemSearchScreen.initialize((Hashtable)configParameters.get(i));
                }
				if( temp.compareToIgnoreCase("ItemSearchScreenSmallIL") == 0 )
				{
					itemSearchScreen = new ItemSearchScreenSmallIL(this);
					itemSearchScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("CustomerHistoryScreen") == 0 )
				{
					customerHistoryScreen = new CustomerHistoryScreen(this);
					customerHistoryScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerHistoryScreenGP") == 0 )
				{
					customerHistoryScreen = new CustomerHistoryScreenGP(this);
					customerHistoryScreen.initialize((Hashtable)configParameters.get(i));
				}

				if(temp.compareToIgnoreCase("ZOutTotalScreen") == 0 ) {
					zOutTotalScreen = new ZOutTotalScreen(this);
					zOutTotalScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("ZOutTotalScreenGP") == 0 ) {
					zOutTotalScreen = new ZOutTotalScreenGP(this);
					zOutTotalScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("ZOutEndingCashCalculatorGP") == 0 ) {
					zOutTotalScreen = new ZOutEndingCashCalculatorGP(this);
					zOutTotalScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalConnector") == 0 )
				{
					customerTerminalConnector = new CustomerTerminalSocketConnector(this);
					customerTerminalConnector.initialize((Hashtable)configParameters.get(i) );
				}
				// The listener thread starts at once, inside the loop. It runs while the remaining
				// entries are still being built and before registerPOS.
				if( temp.compareToIgnoreCase("CustomerTerminalListener") == 0 )
				{
					isCustomerTerminal =  true;
					CustomerTerminalListenerThread		renderer = new CustomerTerminalListenerThread(this,(Hashtable)configParameters.get(i));
					renderer.start();
				}
				if( temp.compareToIgnoreCase("CustomerTerminalRetailOrderView") == 0)
				{
					orderView = new CustomerTerminalRetailOrderView(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("CustomerTerminalRetailOrderViewCA") == 0)
				{
					orderView = new CustomerTerminalRetailOrderViewCA(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalRetailOrderViewIL") == 0)
				{
					orderView = new CustomerTerminalRetailOrderViewIL(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalRetailOrderViewUK") == 0)
				{
					orderView = new CustomerTerminalRetailOrderViewUK(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalRetailOrderViewGP") == 0)
				{
					orderView = new CustomerTerminalRetailOrderViewGP(this);
					orderView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalTotalView") == 0)
				{
					totalView = new CustomerTerminalTotalView(this);
					totalView.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("CustomerTerminalTotalViewIL") == 0)
				{
					totalView = new CustomerTerminalTotalViewIL(this);
					totalView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalTotalViewGP") == 0)
				{
					totalView = new CustomerTerminalTotalViewGP(this);
					totalView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerThankYouScreen") == 0 )
				{
					thankYouScreen = new CustomerThankYouScreen(this);
					thankYouScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalTipsScreen") == 0 )
				{
					customerTerminalTipsScreen = new CustomerTerminalTipsScreen(this);
					customerTerminalTipsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CustomerTerminalImageView") == 0)
				{
					customerTerminalImageView = new CustomerTerminalImageView(this);
					customerTerminalImageView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EMVTerminalConnector") == 0 )
				{
					emvTerminalConnector = new EMVTerminalSocketConnector(this);
					emvTerminalConnector.initialize((Hashtable)configParameters.get(i) );
				}
				// As with the customer terminal listener, this thread starts before later modules
				// exist and before registration.
				if( temp.compareToIgnoreCase("EMVTerminalListener") == 0 )
				{
					isEMVTerminal =  true;
					EMVTerminalListenerThread		renderer = null;
					renderer = new EMVTerminalListenerThread(this,(Hashtable)configParameters.get(i));
					renderer.start();
				}
				if( temp.compareToIgnoreCase("EMVTerminalLogoViewGP") == 0)
				{
					emvTerminalLogoView = new EMVTerminalLogoViewGP(this);
					emvTerminalLogoView.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ReturnSalesScreen") == 0)
				{
					returnSalesScreen = new ReturnSalesView(this);
					returnSalesScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("ReturnSalesScreenIL") == 0)
				{
					returnSalesScreen = new ReturnSalesViewIL(this);
					returnSalesScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ReturnSalesScreenGP") == 0)
				{
					returnSalesScreen = new ReturnSalesViewGP(this);
					returnSalesScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ReturnSalesScreenILGP") == 0)
				{
					returnSalesScreen = new ReturnSalesViewILGP(this);
					returnSalesScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("EditSerialNumberScreen") == 0)
				{
					editSerialNumberScreen = new EditSerialNumberScreen(this);
					editSerialNumberScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("EditSerialNumberScreenGP") == 0)
				{
					editSerialNumberScreen = new EditSerialNumberScreenGP(this);
					editSerialNumberScreen.initialize((Hashtable)configParameters.get(i));
				}

				if(temp.compareToIgnoreCase("SelectReprintOrderScreen") == 0) {
					selectReprintOrderScreen = new SelectReprintOrderScreen(this);
					selectReprintOrderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectReprintOrderScreenGP") == 0) {
					selectReprintOrderScreen = new SelectReprintOrderScreenGP(this);
					selectReprintOrderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectReprintOrderScreenPreviewGP") == 0) {
					selectReprintOrderScreen = new SelectReprintOrderScreenPreviewGP(this);
					selectReprintOrderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectReprintOrderListViewGP") == 0) {
					selectReprintOrderScreen = new SelectReprintOrderListViewGP(this);
					selectReprintOrderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectReprintOrderListViewILGP") == 0) {
					selectReprintOrderScreen = new SelectReprintOrderListViewILGP(this);
					selectReprintOrderScreen.initialize((Hashtable)configParameters.get(i));
				}

				if( temp.compareToIgnoreCase("MoneyCardTenderScreen") == 0)
				{
					moneyCardTenderScreen = new MoneyCardTenderScreen(this);
					moneyCardTenderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("MoneyCardTenderScreenGP") == 0)
				{
					moneyCardTenderScreen = new MoneyCardTenderScreenGP(this);
					moneyCardTenderScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("MoneyCardBalanceScreen") == 0)
				{
					moneyCardBalanceScreen = new MoneyCardBalanceScreen(this);
					moneyCardBalanceScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("MoneyCardBalanceScreenGP") == 0)
				{
					moneyCardBalanceScreen = new MoneyCardBalanceScreenGP(this);
					moneyCardBalanceScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CheckInformationScreen") == 0)
				{
					checkInformationScreen = new CheckInformationScreen(this);
					checkInformationScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CheckInformationScreenGP") == 0)
				{
					checkInformationScreen = new CheckInformationScreenGP(this);
					checkInformationScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CheckInformationScreenIL") == 0)
				{
					checkInformationScreen = new CheckInformationScreenIL(this);
					checkInformationScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("CheckInformationScreenILGP") == 0)
				{
					checkInformationScreen = new CheckInformationScreenILGP(this);
					checkInformationScreen.initialize((Hashtable)configParameters.get(i));
				}
				if( temp.compareToIgnoreCase("ISRACheckInformationScreenGP") == 0)
				{
					checkInformationScreen = new ISRACheckInformationScreenGP(this);
					checkInformationScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("EditGuestCountScreen") == 0) {
					editGuestCountScreen = new EditGuestCountScreen(this);
					editGuestCountScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("EditGuestCountScreenGP") == 0) {
					editGuestCountScreen = new EditGuestCountScreenGP(this);
					editGuestCountScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("ComoScanScreen") == 0) {
					comoScanScreen= new ComoScanScreen(this);
					comoScanScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("ComoScanScreenGP") == 0) {
					comoScanScreen = new ComoScanScreenGP(this);
					comoScanScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("ComoSelectGiftsScreen") == 0) {
					comoSelectGiftsScreen = new ComoSelectGiftsScreen(this);
					comoSelectGiftsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("ComoSelectGiftsScreenGP") == 0) {
					comoSelectGiftsScreen = new ComoSelectGiftsScreenGP(this);
					comoSelectGiftsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("ComoSelectGiftsScreenILGP") == 0) {
					comoSelectGiftsScreen = new ComoSelectGiftsScreenILGP(this);
					comoSelectGiftsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectDriverOrdersView") == 0) {
					selectDriverOrdersView = new SelectDriverOrdersView(this);
					selectDriverOrdersView.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectDriverOrdersViewGP") == 0) {
					selectDriverOrdersView = new SelectDriverOrdersViewGP(this);
					selectDriverOrdersView.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("AssignDeliveryOrdersView") == 0) {
					assignDeliveryOrdersView = new AssignDeliveryOrdersView(this);
					assignDeliveryOrdersView.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("AssignDeliveryOrdersViewGP") == 0) {
					assignDeliveryOrdersView = new AssignDeliveryOrdersViewGP(this);
					assignDeliveryOrdersView.initialize((Hashtable)configParameters.get(i));
				}

				if(temp.compareToIgnoreCase("OutboundOrdersListViewGP") == 0) {
					outboundOrdersListView = new OutboundOrdersListViewGP(this);
					outboundOrdersListView.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("OutboundOrdersListViewILGP") == 0) {
					outboundOrdersListView = new OutboundOrdersListViewILGP(this);
					outboundOrdersListView.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("OutboundOrdersScreenGP") == 0) {
					outboundOrdersListView = new OutboundOrdersScreenGP(this);
					outboundOrdersListView.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("OutboundOrdersScreenILGP") == 0) {
					outboundOrdersListView = new OutboundOrdersScreenILGP(this);
					outboundOrdersListView.initialize((Hashtable)configParameters.get(i));
				}
				// The parameters are kept in cameraScannerParms as well as passed to initialize.
				if(temp.compareToIgnoreCase("CameraScanner") == 0) {
						cameraScannerParms = (Hashtable)configParameters.get(i);
						cameraScanner = new CameraScanner(this);
						cameraScanner.initialize(cameraScannerParms);
				}
				// This scanner is constructed without any configuration, unlike CameraScanner.
				if( temp.compareToIgnoreCase("CameraScannerPAX") == 0 ){
					cameraScannerPAX = new CameraScannerPAX(this);
				}

				if(temp.compareToIgnoreCase("SalesRepSelector") == 0) {
					salesRepSelector = new SalesRepSelector(this);
					salesRepSelector.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SalesRepSelectorGP") == 0) {
					salesRepSelector = new SalesRepSelectorGP(this);
					salesRepSelector.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("DriverSelectorGP") == 0) {
					driverSelector = new DriverSelectorGP(this);
					driverSelector.initialize((Hashtable)configParameters.get(i));
				}

				// Both connector names build the same class. Either replaces a socket connector
				// configured earlier, and vice versa.
				if(temp.compareToIgnoreCase("PAXCustomerTerminalConnector") == 0) {
					customerTerminalConnector = new CustomerDisplayConnector(this);
					customerTerminalConnector.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("CustomerDisplayConnector") == 0) {
					customerTerminalConnector = new CustomerDisplayConnector(this);
					customerTerminalConnector.initialize((Hashtable)configParameters.get(i));
				}
				
				// PAXEMVCommon is not stored. LorneLiaEMVConnector below builds the same class with
				// its own parameters.
				if(temp.compareToIgnoreCase("PAXEMVConnector") == 0){
					new PAXEMVCommon(this).initialize((Hashtable)configParameters.get(i));
				}

				if(temp.compareToIgnoreCase("LorneLiaEMVConnector") == 0){
					new PAXEMVCommon(this).initialize((Hashtable)configParameters.get(i));
				}

				// Same as PAXEMVConnector, followed by POSLink initialization with this activity.
				if(temp.compareToIgnoreCase("PAXEMVConnectorUS") == 0){
					new PAXEMVCommon(this).initialize((Hashtable)configParameters.get(i));
					POSLinkAndroid.init(this);
				}

				// Of the EMV connector entries, only this one fills emvConnector.
				if(temp.compareToIgnoreCase("WisePayEMVConnector") == 0){
					emvConnector = new WisePayEMVConnector(this);
					emvConnector.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectGiftItemsScreenGP") == 0){
					selectGiftItemsScreen = new SelectGiftItemsViewGP(this);
					selectGiftItemsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectGiftItemsScreenILGP") == 0){
					selectGiftItemsScreen = new SelectGiftItemsViewILGP(this);
					selectGiftItemsScreen.initialize((Hashtable)configParameters.get(i));
				}
				// Scale entries share scaleModule, so the last scale listed is the one used.
				if(temp.compareToIgnoreCase("PAXScale") == 0){
					scaleModule =  new PAXScale(this);
					scaleModule.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("PAXMagReader") == 0)
				{
					paxMagReader = new PAXMagReader(this);
					paxMagReader.initialize(((Hashtable)configParameters.get(i)));
				}

				// Only the parameters are stored here; no screen object is created for this entry.
				if(temp.compareToIgnoreCase("SettingsScreen") == 0){
					settingsScreenParms = (Hashtable)configParameters.get(i);
				}
				if(temp.compareToIgnoreCase("GenericScale") == 0){
					scaleModule = new GenericScale(this);
					scaleModule.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("MagellanScaleScanner") == 0){
					scaleModule = new MagellanScaleScanner(this);
					scaleModule.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectRemoveItemsScreenGP") == 0){
					selectRemoveItemsScreen = new SelectRemoveItemsScreenGP(this);
					selectRemoveItemsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectRemoveItemsScreenILGP") == 0){
					selectRemoveItemsScreen = new SelectRemoveItemsScreenILGP(this);
					selectRemoveItemsScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("TareSelectorGP") == 0){
					tareSelector =  new TareSelectorGP(this);
					tareSelector.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SelectPrinterScreenGP") == 0){
					selectPrinterScreen = new SelectPrinterScreenGP(this);
					selectPrinterScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("CoursesSelectorGP") == 0){
					coursesSelectorGP = new CoursesSelectorGP(this);
					coursesSelectorGP.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("EditSMSScreenGP") == 0){
					editSMSScreen = new EditSMSScreenGP(this);
					editSMSScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("RoundUpScreenGP") == 0){
					roundUpScreen = new RoundUpScreenGP(this);
					roundUpScreen.initialize((Hashtable)configParameters.get(i));
				}
				if(temp.compareToIgnoreCase("SMSReceiptScreenGP") == 0) {
					smsReceiptScreen = new SMSReceiptScreenGP(this);
					smsReceiptScreen.initialize((Hashtable)configParameters.get(i) );
				}
				if(temp.compareToIgnoreCase("RecreateOrderScreenGP") == 0) {
					recreateOrderScreen = new RecreateOrderViewGP(this);
					recreateOrderScreen.initialize((Hashtable)configParameters.get(i) );
				}
				if(temp.compareToIgnoreCase("RecreateOrderScreenILGP") == 0) {
					recreateOrderScreen = new RecreateOrderViewILGP(this);
					recreateOrderScreen.initialize((Hashtable)configParameters.get(i) );
				}
			}

			// Date check and registration run only after every module is built. They never run if
			// any entry threw.
			checkSystemDate(true);
			registerPOS();

			// The menus view is shown last, after registration. With no menus entry nothing is
			// shown here.
			if (menusView != null)
			{
				menusView.show();
			}
		} catch( Exception e) {
			// Any failure while building modules ends startup here. This includes a non-String
			// name, a non-Hashtable parameter entry or too short a configParameters. Entries after
			// the failing one are never built.
			raiseException(e);
   		}
		// Logged even when an exception was raised, since it follows the catch.
		appendTrack("exit startProcesses");
	}
}
