package mobile.pos;

import Mobile.Android.AccuPOSCore;

import QuasaLix.CompanySetupInfo;
import QuasaLix.POSDataContainer;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SettingsScreen extends Dialog {

	AccuPOSCore program = null;
	Thread.UncaughtExceptionHandler defaultUEH;
	class ExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			StackTraceElement[] in = e.getStackTrace();
			int n = in.length;
			String msg = e.getLocalizedMessage();
			for (int i = 0; i < n; i ++) {
				msg += in[i] + "\n";				
			}
			// On the email path the dialog is dismissed and the previous handler is never called
			// for this exception.
			if (program.emailExceptions()) {
				sendEmail("", "AccuPOSMobile Exception", msg);				
				SettingsScreen.this.dismiss();
			} else {
				defaultUEH.uncaughtException(t, e);
			}
		}
	};
	
	// Settings Config Parameters
	boolean removeLeading = false;
	boolean removeTrailing = false;
	public boolean noLogoPrint = false;
	public boolean receiptPrompt = false;
	public boolean removeOriginalPrice = false;
	public boolean printTare = false;
	public boolean receiptPrinterRemoveFoodService = false;
	public boolean receiptPrinterRemoveCallNumber = false;
	public String printerName = "";
	public String printerPort = "";
	public String printerAddress = "";
	public String printerType = "";
	public boolean printerPortable = false;
	public boolean printerCashDrawer = false;
	public boolean printerCashDrawer2 = false;
	public boolean printTimeSlip = false;
	public boolean reprintSignatureSlip = false;
	public boolean printPaymentReceipt = true;
	public boolean printVatTax = true;
	public String summarizeReceiptText = "";
	public String shiftPrinterName = "";
	public String shiftPrinterPort = "";
	public String shiftPrinterAddress = "";
	public String shiftPrinterType = "";
	public boolean shiftPrinterPortable = false;
	public boolean shiftPrinterRemoveFoodService = false;
	public String receiptCopies = "";
	public String signatureCopies = "";
	public String accountCopies = "";
	public String secondaryPrinter1Name = "";
	public String secondaryPrinter1Port = "";
	public String secondaryPrinter1Address = "";
	public String secondaryPrinter1Description = "";
	public String secondaryPrinter1Type = "";
	public String secondaryPrinter2Name = "";
	public String secondaryPrinter2Port = "";
	public String secondaryPrinter2Address = "";
	public String secondaryPrinter2Description = "";
	public String secondaryPrinter2Type = "";
	public String secondaryPrinter3Name = "";
	public String secondaryPrinter3Port = "";
	public String secondaryPrinter3Address = "";
	public String secondaryPrinter3Description = "";
	public String secondaryPrinter3Type = "";
	public String secondaryPrinter4Name = "";
	public String secondaryPrinter4Port = "";
	public String secondaryPrinter4Address = "";
	public String secondaryPrinter4Description = "";
	public String secondaryPrinter4Type = "";
	public String secondaryPrinter5Name = "";
	public String secondaryPrinter5Port = "";
	public String secondaryPrinter5Address = "";
	public String secondaryPrinter5Description = "";
	public String secondaryPrinter5Type = "";
	public String terminalId = "";
	public String terminalPort = "";
	public String terminalConfig = "";
	public boolean terminalLineItemsMode = false;
	public boolean terminalMixedMode = false;
	public boolean terminalFullScreenAdsMode = false;
	/**
	 * Ten label/value slots each, matched by index.
	 */
	public String cashButtonLabel[] = {"", "", "", "", "", "", "", "", "", ""};
	public String cashButtonValue[] = {"", "", "", "", "", "", "", "", "", ""};
	public String foreignPresetButtonLabel[] = {"", "", "", "", "", "", "", "", "", ""};
	public String foreignPresetButtonValue[] = {"", "", "", "", "", "", "", "", "", ""};
	public boolean useCheckInfoScreen = false;
	public Vector checkTenderCodes = null;
	public String checkField1Text = "";
	public String checkField2Text = "";
	public String checkField3Text = "";
	public String checkField4Text = "";
	public String checkField5Text = "";
	public int giftCardDigits = 16;
	public boolean ccAuthOnly = false;
	public boolean preAuthOrders = false;
	public int preAuthAmount = 50;
	public boolean showItemId = false;
	public boolean showOriginalPrice = false;
	public boolean showDiscountPercent = false;
	public boolean showOnHand = false;
	public boolean showAccountingId = false;
	public int minItemSearchLength = 0;
	public int buttonColumns = 0;
	public int buttonRows = 0;
	public int priceDecimals = 0;
	public int quantityDecimals = 0;
	public int totalDecimals = 0;
	public boolean autoHideButtons = false;
	public boolean autoHideOrderView = false;
	public boolean allowChangeTotal = true;
	public boolean noTitleBar = false;
	public boolean loadLogo = false;
	public String settingsTaxCode = "";
	public String defaultOrientation = "";
	public boolean isCustomerTerminal = false;
	public boolean isEMVTerminal = false;
	public boolean terminalTips = false;
	public boolean hasUniMag = false;
	public boolean hasSyviVia = false;
	public String thankYouMessage = "";
	public boolean showImageDisplay = false;
	public boolean autoResizeImages = false;
	public int imageDuration = 6;
	public boolean summarizeReceiptOption = false;
	public boolean useEConduitEMV = false;
	public boolean askEConduitGratuity = false;
	public boolean useTriPOSEMV = false;
	public boolean askTriPOSGratuity = false;
	public boolean askTriPOSConfirmAmount = false;
	public boolean enableTriPOSGiftCardSwipe = true;
	public boolean showSuggestedTips = false;
	public boolean triPOSShowSuggestedTips = false;
	public String eConduitTerminalName = "";
	public String triPOSTerminalName = "";
	public String[] showSuggestedTipsValue = {"", "", "", ""};
	public String[] triPOSShowSuggestedTipsValue = {"", "", "", ""};
	public String emvMaxChange = "";
	public boolean useManualCards = false;
	public boolean usePaymentTerminalEMV = false;
	public String paymentTerminalId = "";
	public String paymentTerminalPort = "";
	public boolean useUSEMV = false;
	public boolean autoEndOfDay = true;
	public String autoEndOfDayTime = "";
	public boolean isPaxTerminal = false;
	public boolean isPaxHandheld = false;
	public boolean usePaxCustomerTerminal = false;
	public boolean usePaxEMV = false;
	public boolean useWisepayEMV = false;
	public String paxGateway = "";
	public String paxCurrency = "";
	boolean hasPaxScale = false;
	String scaleWeightType = "LB";
	String scalePort = "/dev/ttyS1";
	String scaleDataBits = "8";
	String scaleStopBits = "1";
	String scaleParity = "None";
	String scalePrecision = "3";
	String scaleBaudRate = "9600";
	boolean scaleSamplingMode = false;
	boolean scaleRemoveLineFeed = false;
	public boolean usePaxMagReader = false;
	public boolean promptPaxGratuity = false;

	// Location and size of form
	int top = 5;
	int left = 5;
	int width = 90;
	int height = 95;
	boolean portrait = true;
	// Fonts
	int fontStyleNumber = Typeface.NORMAL;
	String fontStyle = "Plain";
	String fontName = "android:arial";
	Typeface typeface = null;
	Typeface typefaceBold = null;
	int fontSmallSize = 15;
	int fontMediumSize = 18;
	int fontLargeSize = 22;
	// Colors of various controls
	int background = Color.WHITE;
	int textColor = Color.BLACK;				// TextColor
	int borderColor = 0;						// BorderColor
	int selectedColor = Color.CYAN;
	int selectedTextColor = Color.BLACK;
	// Sizing
	int viewWide = 100;
	int viewHigh = 100;
	int viewTop = 0;
	int viewLeft = 0;
	int headingHigh = 0;
	int row = 0;
	int column = 0;
	int border = 0;
	int titleHeight = 0;
	// Layout
	TabHost tabFrame = null;
	LinearLayout headingLayout = null;
	LinearLayout main = null;
	LinearLayout buttonLayout = null;
	Button saveButton = null;
	

	String clientName = "";
	String stationName = "";
	boolean runAtBoot = false;
	String stationConfig = "";
	String combinedConfig = "";
	String baseConfig = "";
	String customerTerminalConfig = "";
	boolean isUsingLegacyTerminal = false;
	boolean isUsingIntegratedTerminal = false;

	Vector clientConfigParameters = null;
	Vector clientModules = null;
	Vector stationConfigParameters = null;
	Vector stationModules = null;
	boolean configHasChanged = false;
	POSDataContainer tenderCodes = null;
	ArrayList orderPrinterNames = null;
	ArrayList shiftPrinterNames = null;
	ArrayList taxCodeList = null;
	CompanySetupInfo companySetupInfo = null;

	/**
	 * Only stores the core; the layout is built in initialize.
	 */
	public SettingsScreen(AccuPOSCore callback) {
		super(callback.getContext());
		program = callback;
	}

	/**
	 * Layout is not built here; this sets the immersive mode and installs the exception handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isPAXFullScreen = program.isFullScreen();
		if (isPAXFullScreen) {
			ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The immersive flags are set again on every global layout pass so the system
					// bars stay hidden after anything that resets them.
					if (isPAXFullScreen) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					}
				}
			};

			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}

		// The previous default handler is kept before this one is installed so non-email
		// exceptions can still be passed to it; the replacement is process-wide and covers every
		// thread, not just this dialog.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());

		DisplayMetrics metrics1 = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		titleHeight = 0;

	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	public void closeDialog() {
		// The activity's soft keyboard is forced hidden, with pan adjustment, before dismissing,
		// so a keyboard opened for a settings field does not stay up.
		program.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dismiss();
	}

	public boolean hasIntegratedTerminal() {
		return (program.isAccuPOSMapleTouch() || program.isAccuPOSMapleTouch13() || program.isWintechTerminal());
	}

	/**
	 * Must run before the dialog is shown, since requestWindowFeature is only accepted before
	 * content is added and setContentView is called at the end of this method.
	 */
	public void initialize(Hashtable layoutValues) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With the dialog not cancelable, only the back-key override and the save button close it;
		// back closes without saving.
		setCancelable(false);
		
		String param = "";
		String orientation = "";
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Top, Left, Width and Height are whole-number percentages of the screen; a non-numeric
		// value here throws, unlike the colors and font sizes below, which fall back to their
		// defaults.
		if (layoutValues != null) {
			param = (String) layoutValues.get("Top");
			if (param != null && param.length() > 0)
				top = Integer.parseInt(param);
			param = (String) layoutValues.get("Left");
			if (param != null && param.length() > 0)
				left = Integer.parseInt(param);
			param = (String) layoutValues.get("Width");
			if (param != null && param.length() > 0)
				width = Integer.parseInt(param);
			param = (String) layoutValues.get("Height");
			if (param != null && param.length() > 0)
				height = Integer.parseInt(param);
			orientation = (String) layoutValues.get("Orientation");
			// Only "Landscape", in any case, turns portrait off; any other non-empty value keeps
			// the current setting and disables the natural-orientation default below.
			if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			param = (String) layoutValues.get("BackgroundColor");
			if (param != null && param.length() > 0) {
				try {
					background = Color.parseColor(param);
				} catch (Exception e) {
					background = Color.WHITE;
				}
			}
			param = (String) layoutValues.get("BorderColor");
			if (param != null && param.length() > 0) {
				try {
					borderColor = Color.parseColor(param);
				} catch (Exception e) {
					borderColor = Color.TRANSPARENT;
				}
			}
			param = (String) layoutValues.get("TextColor");
			if (param != null && param.length() > 0) {
				try {
					textColor = Color.parseColor(param);
				} catch (Exception e) {
					textColor = Color.BLACK;
				}
			}
			// Underscores in the font name become spaces; a missing or empty name means
			// android:arial.
			param = (String) layoutValues.get("FontName");
			fontName = param;
			if (fontName != null && fontName.length() > 0) {
				fontName = fontName.replaceAll("_", " ");
			} else {
				fontName = "android:arial";
			}
			fontStyle = (String) layoutValues.get("FontStyle");

			param = (String) layoutValues.get("FontSmallSize");
			if (param != null && param.length() > 0) {
				try {
					fontSmallSize = Integer.parseInt(param);
				} catch (NumberFormatException nfe) {
					fontSmallSize = 15;
				}
			}
			param = (String) layoutValues.get("FontMediumSize");
			if (param != null && param.length() > 0) {
				try {
					fontMediumSize = Integer.parseInt(param);
				} catch (NumberFormatException nfe) {
					fontMediumSize = 18;
				}
			}
			param = (String) layoutValues.get("FontLargeSize");
			if (param != null && param.length() > 0) {
				try {
					fontLargeSize = Integer.parseInt(param);
				} catch (NumberFormatException nfe) {
					fontLargeSize = 22;
				}
			}
			// A missing or unrecognized style leaves fontStyleNumber unchanged, normally
			// Typeface.NORMAL.
			if (fontStyle == null) fontStyle = "Plain";
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				fontStyleNumber = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				fontStyleNumber = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyleNumber = Typeface.BOLD_ITALIC;
		}

		// Names with "android:" are system font families; any other name is loaded from the assets
		// as the lowercased name plus ".ttf". If that fails, typeface stays null after the toast,
		// and typefaceBold is only set for system families.
		if (fontName.toLowerCase().contains("android:")) {
			String f = fontName.substring("android:".length());
			typeface = Typeface.create(f, fontStyleNumber);
			typefaceBold = Typeface.create(f, Typeface.BOLD);
		} else {
			String fileName = fontName + ".ttf";
			try {
				typeface = Typeface.createFromAsset(program.getAssets(), fileName.toLowerCase());
			} catch (Exception e) {
				Toast.makeText(program.getContext(), "Font " + fileName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
			}
		}
		
		int screenWide = program.getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHigh = program.getContext().getResources().getDisplayMetrics().heightPixels;
		Display d = program.getActivity().getWindowManager().getDefaultDisplay();
		int rotation = d.getRotation();
		// Natural is true only for a taller-than-wide display at rotation 0.
		boolean natural = (screenHigh > screenWide && rotation == 0);

		// Without an explicit orientation, follow the device's natural orientation
		if (orientation == null || (orientation != null && orientation.isEmpty())) {
			if (natural) 
				portrait = true;
			else
				portrait = false;
			
		}

		// When portrait is wanted but the display is not in natural portrait, width and height are
		// swapped so the percentages apply to the portrait sides, e.g. a 1280x800 reading becomes
		// 800 wide by 1280 high.
		if (portrait && !natural) {
			screenWide = program.getContext().getResources().getDisplayMetrics().heightPixels;
			screenHigh = program.getContext().getResources().getDisplayMetrics().widthPixels;
		}

		// Set up main layout view
		viewWide = Math.round((screenWide * width) / 100);
		viewHigh = Math.round((screenHigh * height) / 100);
		viewTop = Math.round((screenHigh * top) / 100);
		viewLeft = Math.round((screenWide * left) / 100);

		// Derived sizes, e.g. viewWide 1152 and viewHigh 1000 give border 28, and row 111 - 28 =
		// 83.
		border = viewWide / 40;
		headingHigh = viewHigh / 10;
		row = (viewHigh / 9) - border;

		// Portrait uses the full width less a border on each side; landscape uses half the width.
		if (portrait)
			column = viewWide - (border * 2);
		else
			column = viewWide / 2;

		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.VERTICAL);

		headingLayout = new LinearLayout(program.getContext());
		headingLayout.setFocusable(false);
		headingLayout.setBackgroundColor(Color.BLACK);
		headingLayout.setOrientation(LinearLayout.HORIZONTAL);
		headingLayout.setGravity(Gravity.CENTER);

		buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setFocusable(false);
		buttonLayout.setBackgroundResource(R.drawable.settingsbackground);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.RIGHT);

		int backgroundImage = R.drawable.stationheader;
		if (portrait)
			backgroundImage = R.drawable.stationheaderportrait;

		Drawable d2 = program.getActivity().getResources().getDrawable(backgroundImage);
		// The heading height is taken from the header image's own height, replacing the one-tenth
		// estimate, and this value then sizes the tab frame, the save button and the button bar.
		headingHigh = d2.getIntrinsicHeight();
		headingLayout.setBackgroundDrawable(d2);

		// Add the heading and icons
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headingHigh);
		main.addView(headingLayout, layout);

		// Add the tabs
		int tabFrameHigh = viewHigh - headingHigh / 4 * 7;
		FrameLayout.LayoutParams layoutTab = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, tabFrameHigh);
		LayoutInflater inflater = (LayoutInflater) program.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.tab_host, (ViewGroup) findViewById(R.id.tabhost));
		tabFrame = (TabHost) v;
		// setup() is required before tabs are added, because this TabHost is not hosted by a
		// TabActivity.
		tabFrame.setup();
		main.addView(tabFrame, layoutTab);

		// Add the save button
		LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(column / 4, row);
		layout2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layout2.topMargin = 0;
		layout2.leftMargin = 0;
		layout2.rightMargin = 0;
		layout2.bottomMargin = 0;
		layout2.setMargins(0, 0, border, 0);
		if (portrait)
			layout2.width = column;

		saveButton = new Button(program.getContext());
		// The configuration is saved before the dialog closes.
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveConfig();
				closeDialog();
			}
		});
		
		saveButton.setLayoutParams(layout2);
		if (portrait)
			saveButton.setTextSize(fontSmallSize);
		else
			saveButton.setTextSize(fontMediumSize);
		saveButton.setTextColor(textColor);
		saveButton.setTypeface(typeface);
		saveButton.setText(program.getLiteral("Save & Close"));

		// Create a selector for changing background image when pressed
		int id = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if (id <= 0)
			id = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int pressedImage = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		int pressed = pressedImage;
		if (pressedImage <= 0)
			pressed = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int disabledImage = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		int disabled = disabledImage;
		if (disabledImage <= 0)
			disabled = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		// A StateListDrawable uses the first state set that matches, so pressed must stay ahead of
		// focused and enabled, and the empty set at the end is the fallback for every other state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
		states.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id));
		states.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(id));
		states.addState(new int[]{-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabled));
		states.addState(new int[]{}, program.getActivity().getResources().getDrawable(id));
		saveButton.setBackgroundDrawable(states);
		saveButton.requestFocus();
		saveButton.setPadding(0, 0, 0, 0);
		saveButton.setEnabled(true);

		// This local shadows the width percentage field, so from here to the end of the method
		// width means a pixel size of a tenth (landscape) or a quarter (portrait) of viewWide.
		int width = viewWide / 10;
		if (portrait)
			width = viewWide / 4;
		// The button is five eighths of a heading high and sits in a bar three quarters of a
		// heading high, e.g. 50 px in 60 px for a heading of 80.
		LinearLayout.LayoutParams layoutButton = new LinearLayout.LayoutParams(width, headingHigh / 8 * 5);
		layoutButton.gravity = Gravity.CENTER_VERTICAL;
		buttonLayout.addView(saveButton, layoutButton);

		LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headingHigh / 4 * 3);
		layout4.gravity = Gravity.BOTTOM;

		main.addView(buttonLayout, layout4);

		setContentView(main);

		tabFrame.setBackgroundColor(Color.rgb(210, 210, 210));
		// Tab colors are reapplied on every tab change.
		tabFrame.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabName) {
				setTabColors();
			}
		});

		// The content parent is a FrameLayout, so FrameLayout parameters are used; they are set
		// after setContentView to size the whole dialog content.
		FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(viewWide, viewHigh);
		frame.gravity = Gravity.TOP;
		main.setLayoutParams(frame);

	}

}
