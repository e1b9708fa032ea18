package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog holding the saved POS settings in plain fields. The widget fields stay null until a tab
 * view creates them. Listeners read the saved fields when they restore values.
 */
public class SettingsScreen  extends Dialog {

	AccuPOSCore program = null;

	LinearLayout main = null;

	SettingsDropDown receiptPrinterPortDropDown = null;
	SettingsEditView receiptPrinterAddressEditView = null;
	SettingsCheckBox receiptPrinterPortableCheckBox = null;

	SettingsDropDown shiftPrinterPortDropDown = null;
	SettingsEditView shiftPrinterAddressEditView = null;
	SettingsCheckBox shiftPrinterPortableCheckBox = null;

	SettingsCheckBox terminalLineItemsModeCheckBox = null;
	SettingsCheckBox terminalMixedModeCheckBox = null;
	SettingsCheckBox terminalFullScreenAdsModeCheckBox = null;

	SettingsCheckBox isPaxTerminalCheckBox = null;
	SettingsCheckBox isPaxHandheldCheckBox = null;

	SettingsCheckBox usePaxCustomerTerminalCheckBox = null;
	SettingsCheckBox paxScaleCheckBox = null;
	SettingsDropDown scaleWeightOptionsDropDown = null;
	SettingsDropDown scalePortOptionsDropDown = null;
	SettingsDropDown scaleDataBitOptionsDropDown = null;
	SettingsDropDown scaleStopBitOptionsDropDown = null;
	SettingsDropDown scaleParityOptionsDropDown = null;
	SettingsDropDown scalePrecisionOptionsDropDown = null;
	SettingsDropDown scaleBaudRateOptionsDropDown = null;
	SettingsCheckBox scaleSamplingModeCheckBox = null;
	SettingsCheckBox scaleRemoveLineFeedCheckBox = null;
	SettingsCheckBox useTareSelectorCheckBox = null;
	SettingsCheckBox usePaxMagReaderCheckBox = null;
	SettingsCheckBox promptPaxGratuityCheckBox = null;

	/**
	 * Saved values below are applied to the widgets after the listeners are attached, so they
	 * override any defaults a listener writes.
	 */
	public boolean useTareSelector = false;

	public String printerName = "";
	public String printerPort = "";
	public String printerAddress = "";

	public String shiftPrinterPort = "";
	public String shiftPrinterAddress = "";

	public boolean terminalLineItemsMode = false;
	public boolean terminalMixedMode = false;
	public boolean terminalFullScreenAdsMode = false;
	public boolean isPaxTerminal = false;
	public boolean isPaxHandheld = false;
	public boolean usePaxCustomerTerminal = false;
	boolean hasPaxScale = false;
	/**
	 * These scale defaults match the fallbacks used when a saved value is null or empty, e.g. port
	 * "/dev/ttyS1", 9600 baud, 8 data bits.
	 */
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

	boolean portrait = true;
	int viewWide = 100;
	int column = 0;
	int border = 0;

	String baseConfig = "";

	public class SettingsSectionHeader extends TextView {
		public SettingsSectionHeader(Context context, String sectionName) {
			super(context);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setTextColor(Color.GRAY);
			setTextSize(fontLargeSize);
			setTypeface(typefaceBold);
			setText(sectionName);
			setFocusable(false);
	    }
	}

	public class SettingsLineLayout extends LinearLayout {
		public SettingsLineLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setFocusable(false);
		}
	}

	// ------------------------------------------------------------------------------------------
	public class PAXTerminalOptionsTabView extends LinearLayout {
		/**
		 * These fields hide the outer main, border and column. Inside this class border is 20, not
		 * the outer 0.
		 */
		Context context = null;
		LinearLayout mainLayout = null;
		LinearLayout main = null;
		int border = 20;
		int column = 0;

		/**
		 * Builds the PAX options tab. Only the rows for the current device kind are added: PAX
		 * terminal, PAX handheld, or nothing.
		 */
		public PAXTerminalOptionsTabView(Context context) {
			super(context);

			this.context = context;

			// The field initializers have already run after super(), so border is 20 here. With
			// viewWide 100, portrait gives 100 - 40 = 60 and landscape gives 100 / 4 = 25.
			if (portrait) {
				column = viewWide - (border * 2);
			} else {
				column = viewWide / 4;
			}
			// Main border layout
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			// Main body content layout
			main = new LinearLayout(program.getContext());
			main.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			mainLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(mainLayoutParams);

			LinearLayout.LayoutParams longLayoutParams = new LinearLayout.LayoutParams(
					column * 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			longLayoutParams.setMargins(border, border, 0, 0);

			LinearLayout.LayoutParams shortLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			shortLayoutParams.setMargins(border, border / 2, 0, 0);

			// Four columns less both borders. In landscape with viewWide 1000 that is 250 * 4 - 40
			// = 960.
			LinearLayout.LayoutParams fullsizeLayoutParams = new LinearLayout.LayoutParams(
					(column * 4) - (border * 2),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			fullsizeLayoutParams.gravity = Gravity.CENTER;
			fullsizeLayoutParams.setMargins(0, border / 2, 0, 0);

			LinearLayout.LayoutParams endLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			endLayoutParams.setMargins(0, 0, 0, 0);

			SettingsSectionHeader paxOptionsHeader =  new SettingsSectionHeader(program.getContext(), program.getLiteral("PAX Options"));

			/* Droplists Data */
			ArrayList<String> weightData = new ArrayList(Arrays.asList("Pounds (LB)", "KiloGrams (KG)"));
			ArrayList<String> scalePortData = new ArrayList(Arrays.asList("/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2"));
			ArrayList<String> baudRateData = new ArrayList(Arrays.asList("4800", "9600", "19200"));
			ArrayList<String> dataBitsData = new ArrayList(Arrays.asList("7", "8"));
			ArrayList<String> stopBitsData = new ArrayList(Arrays.asList("0", "1", "2"));
			ArrayList<String> parityData = new ArrayList(Arrays.asList("Even", "Odd", "None"));
			ArrayList<String> precisionData = new ArrayList(Arrays.asList("2", "3"));

			/* Set-up Checkbox */
			isPaxTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("PAX Terminal"));
			usePaxCustomerTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("PAX Customer Terminal"));
			paxScaleCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has Scale (Generic)"));
			// Each drop-down is half a column wide, so two of them share a portrait row.
			scaleWeightOptionsDropDown = new SettingsDropDown(program.getContext(),program.getLiteral(" Scale Weight:"), weightData, (column / 2));
			scalePortOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Scale Port:"), scalePortData, (column / 2));
			scaleBaudRateOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Baud Rate:"), baudRateData, (column / 2));
			scaleDataBitOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Data Bits:"), dataBitsData, (column / 2));
			scaleStopBitOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Stop Bits:"), stopBitsData, (column / 2));
			scaleParityOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Parity:"), parityData, (column / 2));
			scalePrecisionOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Precision:"), precisionData, (column / 2));
			scaleSamplingModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Weight Sampling Mode"));
			scaleRemoveLineFeedCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Line Feed"));
			useTareSelectorCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Tare Selector"));

			isPaxHandheldCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("PAX A920"));
			usePaxMagReaderCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use PAX Mag Reader"));
			promptPaxGratuityCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Prompt for Gratuity"));

			terminalLineItemsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Line Items Only:"));
			terminalMixedModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Mixed Mode (50% Line Items/Ads):"));
			terminalFullScreenAdsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Full Screen Ads:"));

			// Portrait stacks one or two widgets per row. Landscape packs up to four per row. The
			// three terminal mode boxes are only laid out in landscape.
			if (portrait) {
				// portrait
				if (program.isPaxTerminal()) {
					// PAX Terminal
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxTerminalCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);

					SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
					line2.addView(usePaxCustomerTerminalCheckBox, shortLayoutParams);
					mainLayout.addView(line2, endLayoutParams);

					SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
					line3.addView(paxScaleCheckBox, shortLayoutParams);
					line3.addView(scaleWeightOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line3, endLayoutParams);

					SettingsLineLayout line4 = new SettingsLineLayout(program.getContext());
					line4.addView(scalePortOptionsDropDown, shortLayoutParams);
					line4.addView(scaleBaudRateOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line4, endLayoutParams);

					SettingsLineLayout line5 = new SettingsLineLayout(program.getContext());
					line5.addView(scaleDataBitOptionsDropDown, shortLayoutParams);
					line5.addView(scaleStopBitOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line5, endLayoutParams);

					SettingsLineLayout line6 = new SettingsLineLayout(program.getContext());
					line6.addView(scaleParityOptionsDropDown, shortLayoutParams);
					line6.addView(scalePrecisionOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line6, endLayoutParams);

					SettingsLineLayout line7 = new SettingsLineLayout(program.getContext());
					line7.addView(scaleSamplingModeCheckBox, shortLayoutParams);
					line7.addView(scaleRemoveLineFeedCheckBox, shortLayoutParams);
					mainLayout.addView(line7, endLayoutParams);

					SettingsLineLayout useTareSelectorLayout = new SettingsLineLayout(program.getContext());
					useTareSelectorLayout.addView(useTareSelectorCheckBox, shortLayoutParams);
					mainLayout.addView(useTareSelectorLayout, endLayoutParams);
				} else if (program.isPaxHandheld()) {
					// PAX A920
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxHandheldCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);

					SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
					line2.addView(usePaxMagReaderCheckBox, shortLayoutParams);
					mainLayout.addView(line2, endLayoutParams);

					SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
					// line3 is always created, but it is only attached when the base config names
					// this connector module.
					if (baseConfig.contains(">PAXEMVConnectorUS</Module>")) {
						line3.addView(promptPaxGratuityCheckBox, shortLayoutParams);
						mainLayout.addView(line3, endLayoutParams);
					}
				}
			} else {
				// landscape
				if (program.isPaxTerminal()) {
					// PAX Terminal
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxTerminalCheckBox, shortLayoutParams);
					line1.addView(usePaxCustomerTerminalCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);

					SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
					line2.addView(paxScaleCheckBox, shortLayoutParams);
					line2.addView(scaleWeightOptionsDropDown, shortLayoutParams);
					line2.addView(scalePortOptionsDropDown, shortLayoutParams);
					line2.addView(scaleBaudRateOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line2, endLayoutParams);

					SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
					line3.addView(scaleDataBitOptionsDropDown, shortLayoutParams);
					line3.addView(scaleStopBitOptionsDropDown, shortLayoutParams);
					line3.addView(scaleParityOptionsDropDown, shortLayoutParams);
					line3.addView(scalePrecisionOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line3, endLayoutParams);

					SettingsLineLayout line4 = new SettingsLineLayout(program.getContext());
					line4.addView(scaleSamplingModeCheckBox, shortLayoutParams);
					line4.addView(scaleRemoveLineFeedCheckBox, shortLayoutParams);
					mainLayout.addView(line4, endLayoutParams);

					SettingsLineLayout line5 = new SettingsLineLayout(program.getContext());
					line5.addView(terminalLineItemsModeCheckBox, shortLayoutParams);
					line5.addView(terminalMixedModeCheckBox, shortLayoutParams);
					line5.addView(terminalFullScreenAdsModeCheckBox, shortLayoutParams);
					mainLayout.addView(line5, endLayoutParams);

					SettingsLineLayout useTareSelectorLayout = new SettingsLineLayout(program.getContext());
					useTareSelectorLayout.addView(useTareSelectorCheckBox, shortLayoutParams);
					mainLayout.addView(useTareSelectorLayout, endLayoutParams);
				} else if (program.isPaxHandheld()) {
					// PAX A920
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxHandheldCheckBox, shortLayoutParams);
					line1.addView(usePaxMagReaderCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);
				}
			}

			isPaxTerminalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged (CompoundButton buttonView, boolean isChecked){
					// Checking the box turns on the customer terminal and the scale. It also
					// selects kilograms and clears sampling and line-feed removal.
					if (isChecked){
						// Set Scale Values to Default
						usePaxCustomerTerminalCheckBox.setEnabled(true);
						usePaxCustomerTerminalCheckBox.setChecked(true);

						paxScaleCheckBox.setEnabled(true);
						paxScaleCheckBox.setChecked(true);

						scaleWeightOptionsDropDown.setEnabled(true);
						scaleWeightOptionsDropDown.setItemSelected("KiloGrams (KG)");

						scaleSamplingModeCheckBox.setEnabled(true);
						scaleSamplingModeCheckBox.setChecked(false);

						scaleRemoveLineFeedCheckBox.setEnabled(true);
						scaleRemoveLineFeedCheckBox.setChecked(false);

						if(receiptPrinterPortDropDown != null) {
							// The null test has to come first, or contains() would throw. A named
							// printer other than PAX E800 is left untouched.
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								receiptPrinterPortDropDown.setItemSelected("PAX E800");
								receiptPrinterAddressEditView.parmEditText.setText("");
								receiptPrinterAddressEditView.parmEditText.setEnabled(false);
								receiptPrinterPortableCheckBox.setChecked(false);
								receiptPrinterPortableCheckBox.setEnabled(false);
							}
						}

						// The shift printer uses the receipt printer's name test and null check.
						// Both move to PAX E800 together.
						if(receiptPrinterPortDropDown != null) {
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								shiftPrinterPortDropDown.setItemSelected("PAX E800");
								shiftPrinterAddressEditView.parmEditText.setText("");
								shiftPrinterAddressEditView.parmEditText.setEnabled(false);
								shiftPrinterPortableCheckBox.setChecked(false);
								shiftPrinterPortableCheckBox.setEnabled(false);
							}
						}
					} else {
						// Set Scale Values to Disabled
						usePaxCustomerTerminalCheckBox.setEnabled(false);
						usePaxCustomerTerminalCheckBox.setChecked(false);

						paxScaleCheckBox.setEnabled(false);
						paxScaleCheckBox.setChecked(false);

						// Unchecking disables these widgets but leaves their selections and
						// checked states as they are.
						scaleWeightOptionsDropDown.setEnabled(false);

						scaleSamplingModeCheckBox.setEnabled(false);
						scaleRemoveLineFeedCheckBox.setEnabled(false);

						promptPaxGratuityCheckBox.setEnabled(false);

						if(receiptPrinterPortDropDown != null) {
							// This restores the values held in the fields, not anything typed
							// since the dialog opened. The portable boxes are re-enabled without
							// changing their checked state.
							receiptPrinterPortDropDown.setItemSelected(printerPort);
							receiptPrinterAddressEditView.parmEditText.setText(printerAddress);
							receiptPrinterAddressEditView.parmEditText.setEnabled(true);
							receiptPrinterPortableCheckBox.setEnabled(true);
						}

						if(receiptPrinterPortDropDown != null) {
							shiftPrinterPortDropDown.setItemSelected(shiftPrinterPort);
							shiftPrinterAddressEditView.parmEditText.setText(shiftPrinterAddress);
							shiftPrinterAddressEditView.parmEditText.setEnabled(true);
							shiftPrinterPortableCheckBox.setEnabled(true);
						}
					}
				}
			});

			// This mirrors the terminal listener for the handheld. It has no scale options, but it
			// has the mag reader and the gratuity prompt.
			isPaxHandheldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged (CompoundButton buttonView, boolean isChecked){
					if (isChecked){
						// Enable handheld options and switch printers to the built-in one
						usePaxMagReaderCheckBox.setEnabled(true);
						usePaxMagReaderCheckBox.setChecked(true);

						// The gratuity prompt can only be enabled when the base config names this
						// connector module. Unchecking always disables it.
						if (baseConfig.contains(">PAXEMVConnectorUS</Module>")) {
							promptPaxGratuityCheckBox.setEnabled(true);
						}

						if(receiptPrinterPortDropDown != null) {
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								receiptPrinterPortDropDown.setItemSelected("PAX E800");
								receiptPrinterAddressEditView.parmEditText.setText("");
								receiptPrinterAddressEditView.parmEditText.setEnabled(false);
								receiptPrinterPortableCheckBox.setChecked(false);
								receiptPrinterPortableCheckBox.setEnabled(false);
							}
						}

						if(receiptPrinterPortDropDown != null) {
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								shiftPrinterPortDropDown.setItemSelected("PAX E800");
								shiftPrinterAddressEditView.parmEditText.setText("");
								shiftPrinterAddressEditView.parmEditText.setEnabled(false);
								shiftPrinterPortableCheckBox.setChecked(false);
								shiftPrinterPortableCheckBox.setEnabled(false);
							}
						}
					} else {
						// Disable handheld options and restore the saved printers
						usePaxMagReaderCheckBox.setEnabled(false);
						usePaxMagReaderCheckBox.setChecked(false);

						promptPaxGratuityCheckBox.setEnabled(false);

						if(receiptPrinterPortDropDown != null) {
							receiptPrinterPortDropDown.setItemSelected(printerPort);
							receiptPrinterAddressEditView.parmEditText.setText(printerAddress);
							receiptPrinterAddressEditView.parmEditText.setEnabled(true);
							receiptPrinterPortableCheckBox.setEnabled(true);
						}

						if(receiptPrinterPortDropDown != null) {
							shiftPrinterPortDropDown.setItemSelected(shiftPrinterPort);
							shiftPrinterAddressEditView.parmEditText.setText(shiftPrinterAddress);
							shiftPrinterAddressEditView.parmEditText.setEnabled(true);
							shiftPrinterPortableCheckBox.setEnabled(true);
						}
					}
				}
			});

			// These three boxes behave like radio buttons. Checking one clears the other two.
			// Unchecking does nothing, so all three may end up clear. Clearing a box fires its own
			// listener with false, which returns at once, so there is no loop.
			if (program.isPaxTerminal()) {
				terminalLineItemsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							terminalMixedModeCheckBox.setChecked(false);
							terminalFullScreenAdsModeCheckBox.setChecked(false);
						}
					}
				});
				terminalMixedModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							terminalLineItemsModeCheckBox.setChecked(false);
							terminalFullScreenAdsModeCheckBox.setChecked(false);
						}
					}
				});
				terminalFullScreenAdsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							terminalLineItemsModeCheckBox.setChecked(false);
							terminalMixedModeCheckBox.setChecked(false);
						}
					}
				});
			}

			/* Set-up Current Settings */
			if (program.isPaxTerminal()) {
				isPaxTerminalCheckBox.setChecked(isPaxTerminal);
				usePaxCustomerTerminalCheckBox.setChecked(usePaxCustomerTerminal);
				paxScaleCheckBox.setChecked(hasPaxScale);

				// An empty weight type has no fallback, unlike the serial settings below. An empty
				// string is passed to the drop-down.
				if (scaleWeightType == null || scaleWeightType.isEmpty()) {
					scaleWeightOptionsDropDown.setItemSelected("");
				} else {
					scaleWeightOptionsDropDown.setItemSelected(scaleWeightType);
				}

				scaleSamplingModeCheckBox.setChecked(scaleSamplingMode);
				scaleRemoveLineFeedCheckBox.setChecked(scaleRemoveLineFeed);

				if (scalePort == null || scalePort.isEmpty()) {
					scalePortOptionsDropDown.setItemSelected("/dev/ttyS1");
				} else {
					scalePortOptionsDropDown.setItemSelected(scalePort);
				}

				if (scaleBaudRate == null || scaleBaudRate.isEmpty()) {
					scaleBaudRateOptionsDropDown.setItemSelected("9600");
				} else {
					scaleBaudRateOptionsDropDown.setItemSelected(scaleBaudRate);
				}

				if (scaleDataBits == null || scaleDataBits.isEmpty()) {
					scaleDataBitOptionsDropDown.setItemSelected("8");
				} else {
					scaleDataBitOptionsDropDown.setItemSelected(scaleDataBits);
				}

				if (scaleStopBits == null || scaleStopBits.isEmpty()) {
					scaleStopBitOptionsDropDown.setItemSelected("1");
				} else {
					scaleStopBitOptionsDropDown.setItemSelected(scaleStopBits);
				}

				if (scaleParity == null || scaleParity.isEmpty()) {
					scaleParityOptionsDropDown.setItemSelected("None");
				} else {
					scaleParityOptionsDropDown.setItemSelected(scaleParity);
				}

				if (scalePrecision == null || scalePrecision.isEmpty()) {
					scalePrecisionOptionsDropDown.setItemSelected("3");
				} else {
					scalePrecisionOptionsDropDown.setItemSelected(scalePrecision);
				}

				// The mode listeners are already active. If more than one saved mode is true, the
				// last one set wins. For example, line items and mixed both true leaves only mixed
				// checked.
				terminalLineItemsModeCheckBox.setChecked(terminalLineItemsMode);
				terminalMixedModeCheckBox.setChecked(terminalMixedMode);
				terminalFullScreenAdsModeCheckBox.setChecked(terminalFullScreenAdsMode);

				useTareSelectorCheckBox.setChecked(useTareSelector);
			} else if (program.isPaxHandheld()) {
				// Setting the handheld box may fire its listener. That listener checks the mag
				// reader box and may move the printers to PAX E800. The next line then restores
				// the saved mag reader value.
				isPaxHandheldCheckBox.setChecked(isPaxHandheld);

				usePaxMagReaderCheckBox.setChecked(usePaxMagReader);

				if (baseConfig.contains(">PAXEMVConnectorUS</Module>")) {
					promptPaxGratuityCheckBox.setChecked(promptPaxGratuity);
				}
			}

			LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mainParams.setMargins(0,0,0,0);
			mainParams.gravity = Gravity.TOP | Gravity.LEFT;

			main.addView(mainLayout, mainParams);
			addView(main, mainLayoutParams);

			// The tab is added after all rows are in place. requestLayout makes the computed
			// widths take effect.
			main.requestLayout();
		}
	}

	/**
	 * Holds the same layout fields as the PAX tab, with border fixed at 20 and column starting at
	 * 0.
	 */
	public class TenderOptionsTabView extends LinearLayout {
		Context context = null;
		LinearLayout mainLayout = null;
		LinearLayout main = null;
		ScrollView scrollLayout = null;
		int border = 20;
		int column = 0;
	}

}
