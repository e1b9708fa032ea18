package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

// Printer options tab: the receipt, shift and secondary printer controls,
// their layout and their initial values.
public class SettingsScreen extends Dialog
{

    /**
     * Must be set before the tab is built, since every control takes its context and translated
     * labels from it.
     */
    AccuPOSCore program = null;
    LinearLayout main = null;
    public boolean noLogoPrint = false;
    public boolean receiptPrompt = false;
    public boolean removeOriginalPrice = false;
    public boolean printTare = false;
    public boolean receiptPrinterRemoveFoodService = false;
    public boolean receiptPrinterRemoveCallNumber = false;
    /**
     * The receipt printer's saved settings. The constructor reads them once to fill the controls,
     * and the receipt port listener later reads printerPort and printerAddress. printerType
     * chooses which vendor entry the port dropdown shows.
     */
    public String printerName = "";
    public String printerPort = "";
    public String printerAddress = "";
    public String printerType = "";
    public boolean printerPortable = false;
    public boolean printerCashDrawer = false;
    public boolean printerCashDrawer2 = false;
    public boolean printTimeSlip = false;
    public boolean reprintSignatureSlip = false;
    /**
     * These two default to true, unlike the other flags. Their boxes are only shown for the "IL"
     * country.
     */
    public boolean printPaymentReceipt = true;
    public boolean printVatTax = true;
    public String summarizeReceiptText = "";

    /**
     * The shift printer's saved settings. The shift port listener overwrites shiftPrinterPort with
     * a generic port kind when the user picks a different entry.
     */
    public String shiftPrinterName = "";
    public String shiftPrinterPort = "";
    public String shiftPrinterAddress = "";
    public String shiftPrinterType = "";
    public boolean shiftPrinterPortable = false;
    public boolean shiftPrinterRemoveFoodService = false;

    /**
     * Held as strings matching the copies dropdown entries.
     */
    public String receiptCopies = "";
    public String signatureCopies = "";
    public String accountCopies = "";

    /**
     * Saved settings for the secondary printers. Slot 3 has no description or type field, and
     * slots 4 and 5 have no fields at all.
     */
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

    //******************************************************************
    //* Printer Options Tab
    //******************************************************************
    SettingsDropDown receiptPrinterNameDropDown = null;
    SettingsDropDown receiptPrinterPortDropDown = null;
    SettingsEditView receiptPrinterAddressEditView = null;
    SettingsCheckBox receiptPrinterPortableCheckBox = null;
    SettingsCheckBox receiptPrinterCashDrawerCheckBox = null;
    SettingsCheckBox receiptPrinterCashDrawer2CheckBox = null;
    SettingsDropDown receiptPrinterCopiesDropDown = null;
    SettingsDropDown receiptPrinterSignatureCopiesDropDown = null;
    SettingsDropDown receiptPrinterAccountCopiesDropDown = null;
    SettingsCheckBox receiptPrinterPrintTimeSlipCheckBox = null;
    SettingsEditView summarizeReceiptTextEditView = null;
    SettingsCheckBox noLogoPrintCheckBox = null;
    SettingsCheckBox promptForReceiptCheckBox = null;
    SettingsCheckBox receiptPrinterRemoveFoodServiceCheckBox = null;
    SettingsCheckBox receiptPrinterRemoveCallNumberCheckBox = null;
    SettingsCheckBox receiptPrinterRemoveOriginalPriceCheckBox = null;
    SettingsCheckBox receiptPrinterPrintTareCheckBox = null;
    SettingsCheckBox reprintSignatureSlipCheckBox = null;
    SettingsCheckBox printPaymentReceiptCheckBox = null;
    SettingsCheckBox printVatTaxCheckBox = null;
    SettingsDropDown shiftPrinterNameDropDown = null;
    SettingsDropDown shiftPrinterPortDropDown = null;
    SettingsEditView shiftPrinterAddressEditView = null;
    SettingsCheckBox shiftPrinterPortableCheckBox = null;
    SettingsCheckBox shiftPrinterRemoveFoodServiceCheckBox = null;

    SettingsDropDown secondaryPrinter1NameDropDown = null;
    SettingsDropDown secondaryPrinter1PortDropDown = null;
    SettingsEditView secondaryPrinter1AddressEditView = null;
    SettingsEditView secondaryPrinter1DescriptionEditView = null;

    SettingsDropDown secondaryPrinter2NameDropDown = null;
    SettingsDropDown secondaryPrinter2PortDropDown = null;
    SettingsEditView secondaryPrinter2AddressEditView = null;
    SettingsEditView secondaryPrinter2DescriptionEditView = null;

    SettingsDropDown secondaryPrinter3NameDropDown = null;
    SettingsDropDown secondaryPrinter3PortDropDown = null;
    SettingsEditView secondaryPrinter3AddressEditView = null;
    SettingsEditView secondaryPrinter3DescriptionEditView = null;

    SettingsDropDown secondaryPrinter4NameDropDown = null;
    SettingsDropDown secondaryPrinter4PortDropDown = null;
    SettingsEditView secondaryPrinter4AddressEditView = null;
    SettingsEditView secondaryPrinter4DescriptionEditView = null;

    SettingsDropDown secondaryPrinter5NameDropDown = null;
    SettingsDropDown secondaryPrinter5PortDropDown = null;
    SettingsEditView secondaryPrinter5AddressEditView = null;
    SettingsEditView secondaryPrinter5DescriptionEditView = null;

    //******************************************************************
    //* Printer Options Tab
    //******************************************************************
    public class PrinterOptionsTabView extends LinearLayout
    {
        /**
         * Builds the printer options tab in portrait or landscape layout, wires the port
         * listeners, then selects each control from the saved fields. The listeners are attached
         * before the saved ports are selected, so selection events from those values reach them.
         */
        public PrinterOptionsTabView(Context lContext)
        {
            super(lContext);

            context = lContext;

            // Portrait uses one full-width column with a border on each side. Landscape splits the
            // width into fifths. Example: viewWide 1000 in landscape gives column 200. viewWide
            // 720 with border 20 in portrait gives 720 - 40 = 680.
            if (portrait)
                column = viewWide - (border * 2);
            else
                column = viewWide / 5;

            android.widget.LinearLayout.LayoutParams layoutParms;
            FrameLayout.LayoutParams frameLayoutParms;
            mainLayout = new LinearLayout(program.getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundResource(R.drawable.settingsbackground);

            main = new LinearLayout(program.getContext());
            main.setOrientation(LinearLayout.VERTICAL);

            scrollLayout = new ScrollView(program.getContext());
            scrollLayout.setFocusable(false);
            scrollLayout.setSmoothScrollingEnabled(true);
            scrollLayout.setScrollbarFadingEnabled(false);

            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT constants.
            layoutParms = new LinearLayout.LayoutParams(-1, -1);
            layoutParms.setMargins(0, 0, 0, 0);
            layoutParms.gravity = Gravity.TOP;

            frameLayoutParms = new FrameLayout.LayoutParams(-1, -1);
            frameLayoutParms.gravity = Gravity.CENTER_VERTICAL;
            main.setGravity(Gravity.CENTER_VERTICAL);
            main.setLayoutParams(frameLayoutParms);

            // Headers span two columns, for example 400 when column is 200. These parameter
            // objects are shared by many views below, so changing one after this point changes
            // every view added with it.
            LinearLayout.LayoutParams receiptPrinterHeaderParms = new LinearLayout.LayoutParams(column * 2, -2);
            receiptPrinterHeaderParms.setMargins(border, border, 0, 0);

            LinearLayout.LayoutParams receiptFullLineParms = new LinearLayout.LayoutParams(-2, -2);
            receiptFullLineParms.setMargins(border, border / 2, 0, 0);

            LinearLayout.LayoutParams receiptHalfLineParms = new LinearLayout.LayoutParams(column, -2);
            receiptHalfLineParms.setMargins(border, border / 2, 0, 0);

            LinearLayout.LayoutParams summarizeralf1 = new LinearLayout.LayoutParams(column, -2);
            summarizeralf1.setMargins(0, border / 2, 0, 0);

            // Weight 1 lets the summarize label take whatever width is left in its landscape row,
            // pushing the edit box to the right.
            LinearLayout.LayoutParams summarizeralf2 = new LinearLayout.LayoutParams(-2, -2, 1.0f);
            summarizeralf2.setMargins(0, border, 5, 0);

            // Three quarters of a column, rounded down by integer division. Example: column 200
            // gives (200 / 4) * 3 = 150, and column 203 gives 50 * 3 = 150.
            LinearLayout.LayoutParams onethirdLineParms = new LinearLayout.LayoutParams((column / 4) * 3, -2);
            onethirdLineParms.setMargins(border, border / 2, 0, 0);

            LinearLayout.LayoutParams checkBoxLineParms = new LinearLayout.LayoutParams(-2, -2);
            checkBoxLineParms.setMargins(0, 0, 0, 0);

            SettingsSectionHeader ReceiptPrinterHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Receipt Printer"));
            SettingsSectionHeader ShiftPrinterHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Shift Printer"));
            SettingsSectionHeader SecondaryPrinterHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Secondary Printer(s)"));

            if (portrait)
            {
                receiptPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                shiftPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), shiftPrinterNames, column / 2);
                secondaryPrinter1NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter2NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter3NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter4NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter5NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
            }
            else
            {
                receiptPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                shiftPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), shiftPrinterNames, 0);
                secondaryPrinter1NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter2NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter3NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter4NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter5NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
            }

            // The listeners and the type-to-entry mapping below compare against these exact
            // strings, ignoring case. Renaming or re-spelling an entry means changing those
            // comparisons too. The leading "" entry lets no port be chosen, and none of the
            // listener branches match it.
            ArrayList ReceiptPrinterList = new ArrayList(Arrays.asList("","BT:", "USB:", "TCP:", "POS-X USB", "POS-X LAN", "XPrinter USB", "XPrinter LAN","ICOD USB", "ICOD LAN", "PAX E800", "Wintec", "SAM4S LAN", "HPRT LAN", "Other USB", "Other LAN"));
            ArrayList PrinterList = new ArrayList(Arrays.asList("","BT:", "USB:", "TCP:", "POS-X USB", "POS-X LAN", "XPrinter USB", "XPrinter LAN","ICOD USB", "ICOD LAN", "PAX E800", "Wintec", "SAM4S LAN", "HPRT LAN", "Other USB", "Other LAN"));
            // Same entries as the receipt and shift lists minus the fixed-model entry, so a
            // secondary slot can never show it.
            ArrayList SecondaryPrinterList = new ArrayList(Arrays.asList("","BT:", "USB:", "TCP:", "POS-X USB", "POS-X LAN", "XPrinter USB", "XPrinter LAN","ICOD USB", "ICOD LAN", "Wintec", "SAM4S LAN", "HPRT LAN", "Other USB", "Other LAN"));

            receiptPrinterPortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), ReceiptPrinterList, 0);
            shiftPrinterPortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), PrinterList, 0);
            secondaryPrinter1PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter2PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter3PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter4PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter5PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);

            receiptPrinterAddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            shiftPrinterAddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter1AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter2AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter3AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter4AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter5AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);

            if (portrait)
            {
                secondaryPrinter1DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter2DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter3DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter4DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter5DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
            }
            else
            {
                // Integer division rounds column down to a multiple of 4. Example: column 203
                // gives 200, and column 200 stays 200.
                secondaryPrinter1DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter2DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter3DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter4DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter5DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
            }

            receiptPrinterPortableCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Is Portable"));
            receiptPrinterCashDrawerCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has Cash Drawer"));
            receiptPrinterCashDrawer2CheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has Cash Drawer 2"));
            shiftPrinterPortableCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Is Portable"));

            // Receipt copies start at 1, while signature and account copies allow 0.
            ArrayList ReceiptCopiesList = new ArrayList(Arrays.asList("1","2"));
            ArrayList SignatureCopiesList = new ArrayList(Arrays.asList("0","1","2"));
            ArrayList AccountCopiesList = new ArrayList(Arrays.asList("0","1","2"));

            receiptPrinterCopiesDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Receipt Copies:"), ReceiptCopiesList, column / 4);
            receiptPrinterSignatureCopiesDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Signature Copies:"), SignatureCopiesList, column / 4);
            receiptPrinterAccountCopiesDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Customer Acct Copies:"), AccountCopiesList, column / 4);

            noLogoPrintCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("No Logo Print"));
            promptForReceiptCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Prompt for Receipt"));
            receiptPrinterRemoveFoodServiceCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Food Service"));
            receiptPrinterRemoveCallNumberCheckBox =  new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Call Number"));
            shiftPrinterRemoveFoodServiceCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Food Service"));
            receiptPrinterRemoveOriginalPriceCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Original Price"));
            receiptPrinterPrintTareCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Tare"));
            receiptPrinterPrintTimeSlipCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Time Slip"));
            reprintSignatureSlipCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Reprint Signature Slip"));
            printPaymentReceiptCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Payment Receipts"));
            printVatTaxCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Vat"));

            // Its own caption is empty because the caption is the separate gray TextView below.
            // That lets the landscape row place the caption in a weighted slot and the box in a
            // fixed one.
            if (portrait)
                summarizeReceiptTextEditView = new SettingsEditView(program.getContext(), program.getLiteral(""), column / 2, false, 5);
            else
                summarizeReceiptTextEditView = new SettingsEditView(program.getContext(), program.getLiteral(""), column - border, false, 5);

            TextView summarizeReceiptTextView = new TextView(program.getContext());
            summarizeReceiptTextView.setBackgroundColor(Color.TRANSPARENT);
            summarizeReceiptTextView.setTextColor(Color.GRAY);
            summarizeReceiptTextView.setTextSize(fontSmallSize);
            summarizeReceiptTextView.setText(program.getLiteral("Summarize Receipt Text:"));
            summarizeReceiptTextView.setFocusable(false);
            // Right-aligned so that in landscape the caption sits against the edit box that
            // follows it.
            summarizeReceiptTextView.setGravity(Gravity.RIGHT);

            //print options - make the control look right
            //********************************************************************
            receiptPrinterPortDropDown.parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Set text color of selected item to gray
                    TextView textView = ((TextView) receiptPrinterPortDropDown.parmDropDown.getChildAt(0));
                    // The spinner rebuilds its selected-item view, so the small gray style has to
                    // be reapplied on every selection, not once at construction.
                    textView.setTextColor(Color.GRAY);
                    textView.setTextSize(fontSmallSize);

                    // The value is the list entry text itself, so it can be compared with the
                    // saved port string.
                    String selectedValue = (String) receiptPrinterPortDropDown.parmDropDown.getItemAtPosition(position);
                    // A spinner reports its current selection once after layout, not only when the
                    // user picks an entry. Returning when the entry equals the saved port stops
                    // that first report from wiping the address and portable state loaded further
                    // down. printerPort must not be null here. The early return also skips the
                    // second cash drawer step below, so the constructor sets that box on its own
                    // after the saved values are applied.
                    if (selectedValue.compareToIgnoreCase(printerPort) == 0)
                    {
                        return;
                    }

                    // Bluetooth: the address is cleared and disabled, and the portable box is
                    // checked but left editable.
                    if (selectedValue.compareToIgnoreCase("BT:") == 0)
                    {
                        receiptPrinterAddressEditView.parmEditText.setText("");
                        receiptPrinterAddressEditView.parmEditText.setEnabled(false);
                        receiptPrinterPortableCheckBox.setChecked(true);
                        receiptPrinterPortableCheckBox.setEnabled(true);
                    }
                    else if ((selectedValue.compareToIgnoreCase("USB:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("PAX E800") == 0) ||
                            (selectedValue.compareToIgnoreCase("Wintec") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other USB") == 0))
                    {
                        // USB and USB-only vendor entries: no address is used, and the printer is
                        // forced non-portable with the box locked.
                        receiptPrinterAddressEditView.parmEditText.setText("");
                        receiptPrinterAddressEditView.parmEditText.setEnabled(false);
                        receiptPrinterPortableCheckBox.setChecked(false);
                        receiptPrinterPortableCheckBox.setEnabled(false);
                    }
                    else if ((selectedValue.compareToIgnoreCase("TCP:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("SAM4S LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("HPRT LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other LAN") == 0))
                    {
                        // Network entries restore the saved printerAddress rather than keeping
                        // whatever was typed. Switching away and back therefore discards unsaved
                        // edits. The printer is forced non-portable.
                        receiptPrinterAddressEditView.parmEditText.setText(printerAddress);
                        receiptPrinterAddressEditView.parmEditText.setEnabled(true);
                        receiptPrinterPortableCheckBox.setChecked(false);
                        receiptPrinterPortableCheckBox.setEnabled(false);
                    }

                    // Runs for every non-early-return selection, including "" and Bluetooth. Any
                    // entry other than "HPRT LAN" unchecks and locks the second cash drawer.
                    if (selectedValue.compareToIgnoreCase("HPRT LAN") == 0)
                        receiptPrinterCashDrawer2CheckBox.setEnabled(true);
                    else
                    {
                        receiptPrinterCashDrawer2CheckBox.setEnabled(false);
                        receiptPrinterCashDrawer2CheckBox.setChecked(false);
                    }
                }
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            shiftPrinterPortDropDown.parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long id)
                {
                    // Set text color of selected item to gray
                    TextView textView = ((TextView) shiftPrinterPortDropDown.parmDropDown.getChildAt(0));
                    textView.setTextColor(Color.GRAY);
                    textView.setTextSize(fontSmallSize);

                    String selectedValue = (String) shiftPrinterPortDropDown.parmDropDown.getItemAtPosition(position);
                    // Same early return as the receipt listener, compared against
                    // shiftPrinterPort, which must not be null. Unlike the receipt listener, this
                    // one goes on to rewrite the field it compares against. Picking a vendor USB
                    // entry stores "USB:", so a later pick of the plain "USB:" entry returns here
                    // without touching the address or portable controls.
                    if (selectedValue.compareToIgnoreCase(shiftPrinterPort) == 0)
                    {
                        return;
                    }

                    // Reduces the chosen entry to a generic port kind and stores it in
                    // shiftPrinterPort: anything containing "BT:" becomes "BT:", anything
                    // containing "USB" becomes "USB:", and anything containing "LAN" becomes
                    // "TCP:". Entries containing none of these keep the previous value. That
                    // covers "", "TCP:" and the two entries with no USB or LAN suffix. The receipt
                    // listener never writes printerPort.
                    if (selectedValue.contains("BT:"))
                        shiftPrinterPort = "BT:";
                    else if (selectedValue.contains("USB"))
                        shiftPrinterPort = "USB:";
                    else if (selectedValue.contains("LAN"))
                        shiftPrinterPort = "TCP:";

                    if (selectedValue.compareToIgnoreCase("BT:") == 0)
                    {
                        shiftPrinterAddressEditView.parmEditText.setText("");
                        shiftPrinterAddressEditView.parmEditText.setEnabled(false);
                        shiftPrinterPortableCheckBox.setChecked(true);
                        shiftPrinterPortableCheckBox.setEnabled(true);
                    }
                    else if ((selectedValue.compareToIgnoreCase("USB:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("PAX E800") == 0) ||
                            (selectedValue.compareToIgnoreCase("Wintec") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other USB") == 0))
                    {
                        shiftPrinterAddressEditView.parmEditText.setText("");
                        shiftPrinterAddressEditView.parmEditText.setEnabled(false);
                        shiftPrinterPortableCheckBox.setChecked(false);
                        shiftPrinterPortableCheckBox.setEnabled(false);
                    }
                    else if ((selectedValue.compareToIgnoreCase("TCP:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("SAM4S LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("HPRT LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other LAN") == 0))
                    {
                        shiftPrinterAddressEditView.parmEditText.setText(shiftPrinterAddress);
                        shiftPrinterAddressEditView.parmEditText.setEnabled(true);
                        shiftPrinterPortableCheckBox.setChecked(false);
                        shiftPrinterPortableCheckBox.setEnabled(false);
                    }
                }
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Portrait stacks every control on its own row. Landscape groups several controls per
            // SettingsLineLayout row. The rows are added in the order shown on screen.
            if (portrait)
            {
                mainLayout.addView(ReceiptPrinterHeader, receiptPrinterHeaderParms);
                mainLayout.addView(receiptPrinterNameDropDown, receiptFullLineParms);
                mainLayout.addView(receiptPrinterPortDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterAddressEditView, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterPortableCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterCashDrawerCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterCashDrawer2CheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterCopiesDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterSignatureCopiesDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterAccountCopiesDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterRemoveFoodServiceCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterRemoveCallNumberCheckBox, receiptHalfLineParms);
                mainLayout.addView(noLogoPrintCheckBox, receiptHalfLineParms);
                mainLayout.addView(promptForReceiptCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterRemoveOriginalPriceCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterPrintTareCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterPrintTimeSlipCheckBox, receiptHalfLineParms);
                mainLayout.addView(reprintSignatureSlipCheckBox, receiptHalfLineParms);
                // Both null checks are needed before contains. The payment receipt and VAT boxes
                // are added to the screen only when the company country contains "IL". They are
                // still created and set from the saved values at 865 and 866 in every case, so
                // reading them is safe either way.
                if ((companySetupInfo != null) && (companySetupInfo.country != null) && (companySetupInfo.country.contains("IL"))) {
                    mainLayout.addView(printPaymentReceiptCheckBox, receiptHalfLineParms);
                    mainLayout.addView(printVatTaxCheckBox, receiptHalfLineParms);
                }
                mainLayout.addView(summarizeReceiptTextView, receiptHalfLineParms);
                mainLayout.addView(summarizeReceiptTextEditView, receiptHalfLineParms);

                mainLayout.addView(ShiftPrinterHeader, receiptPrinterHeaderParms);
                mainLayout.addView(shiftPrinterNameDropDown, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterPortDropDown, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterAddressEditView, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterPortableCheckBox, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterRemoveFoodServiceCheckBox, receiptHalfLineParms);

                mainLayout.addView(SecondaryPrinterHeader, receiptPrinterHeaderParms);
                mainLayout.addView(secondaryPrinter1NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter1PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter1AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter1DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter2NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter2PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter2AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter2DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter3NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter3PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter3AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter3DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter4NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter4PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter4AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter4DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter5NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter5PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter5AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter5DescriptionEditView, receiptHalfLineParms);
            }
            else
            {
                mainLayout.addView(ReceiptPrinterHeader, receiptPrinterHeaderParms);
                SettingsLineLayout receiptPrinterLayout1 = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout1.addView(receiptPrinterNameDropDown, receiptFullLineParms);
                receiptPrinterLayout1.addView(receiptPrinterPortDropDown, receiptHalfLineParms);
                receiptPrinterLayout1.addView(receiptPrinterAddressEditView, receiptFullLineParms);
                receiptPrinterLayout1.addView(receiptPrinterPortableCheckBox, onethirdLineParms);
                mainLayout.addView(receiptPrinterLayout1, checkBoxLineParms);

                SettingsLineLayout receiptPrinterLayout2 = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout2.addView(receiptPrinterCashDrawerCheckBox, onethirdLineParms);
                receiptPrinterLayout2.addView(receiptPrinterCashDrawer2CheckBox, receiptHalfLineParms);

                receiptPrinterLayout2.addView(receiptPrinterRemoveFoodServiceCheckBox, onethirdLineParms);
                receiptPrinterLayout2.addView(receiptPrinterRemoveCallNumberCheckBox, onethirdLineParms);
                receiptPrinterLayout2.addView(noLogoPrintCheckBox, onethirdLineParms);
                mainLayout.addView(receiptPrinterLayout2, checkBoxLineParms);

                SettingsLineLayout receiptPrinterLayout2a = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout2a.addView(promptForReceiptCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(receiptPrinterRemoveOriginalPriceCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(receiptPrinterPrintTareCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(receiptPrinterPrintTimeSlipCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(reprintSignatureSlipCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterLayout2a, checkBoxLineParms);

                // Same country rule as the portrait branch, placed on its own row so the other
                // rows keep their layout when it is absent.
                if ((companySetupInfo != null) && (companySetupInfo.country != null) && (companySetupInfo.country.contains("IL"))) {
                    SettingsLineLayout receiptPrinterLayout3a = new SettingsLineLayout(program.getContext());
                    receiptPrinterLayout3a.addView(printPaymentReceiptCheckBox, onethirdLineParms);
                    receiptPrinterLayout3a.addView(printVatTaxCheckBox, onethirdLineParms);
                    mainLayout.addView(receiptPrinterLayout3a, checkBoxLineParms);
                }

                SettingsLineLayout receiptPrinterLayout3 = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout3.addView(receiptPrinterCopiesDropDown, receiptHalfLineParms);
                receiptPrinterLayout3.addView(receiptPrinterSignatureCopiesDropDown, receiptHalfLineParms);
                receiptPrinterLayout3.addView(receiptPrinterAccountCopiesDropDown, receiptHalfLineParms);
                receiptPrinterLayout3.addView(summarizeReceiptTextView, summarizeralf2);
                receiptPrinterLayout3.addView(summarizeReceiptTextEditView, summarizeralf1);
                mainLayout.addView(receiptPrinterLayout3, checkBoxLineParms);

                mainLayout.addView(ShiftPrinterHeader, receiptPrinterHeaderParms);
                SettingsLineLayout shiftPrinterLayout1 = new SettingsLineLayout(program.getContext());
                shiftPrinterLayout1.addView(shiftPrinterNameDropDown, receiptFullLineParms);
                shiftPrinterLayout1.addView(shiftPrinterPortDropDown, receiptHalfLineParms);
                shiftPrinterLayout1.addView(shiftPrinterAddressEditView, receiptFullLineParms);
                shiftPrinterLayout1.addView(shiftPrinterPortableCheckBox, onethirdLineParms);
                mainLayout.addView(shiftPrinterLayout1, checkBoxLineParms);

                SettingsLineLayout shiftPrinterLayout2 = new SettingsLineLayout(program.getContext());
                shiftPrinterLayout2.addView(shiftPrinterRemoveFoodServiceCheckBox, onethirdLineParms);
                mainLayout.addView(shiftPrinterLayout2, checkBoxLineParms);

                mainLayout.addView(SecondaryPrinterHeader, receiptPrinterHeaderParms);
                SettingsLineLayout secondaryPrinterLayout1 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout1.addView(secondaryPrinter1NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout1.addView(secondaryPrinter1PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout1.addView(secondaryPrinter1AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout1.addView(secondaryPrinter1DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout1, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout2 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout2.addView(secondaryPrinter2NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout2.addView(secondaryPrinter2PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout2.addView(secondaryPrinter2AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout2.addView(secondaryPrinter2DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout2, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout3 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout3.addView(secondaryPrinter3NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout3.addView(secondaryPrinter3PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout3.addView(secondaryPrinter3AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout3.addView(secondaryPrinter3DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout3, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout4 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout4.addView(secondaryPrinter4NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout4.addView(secondaryPrinter4PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout4.addView(secondaryPrinter4AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout4.addView(secondaryPrinter4DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout4, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout5 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout5.addView(secondaryPrinter5NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout5.addView(secondaryPrinter5PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout5.addView(secondaryPrinter5AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout5.addView(secondaryPrinter5DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout5, checkBoxLineParms);
            }

            // The saved type and port are stored in generic form, but the dropdown shows vendor
            // entries, so a vendor type has to be mapped back to its list text before selecting.
            // Types that match none of these keys select the saved port string directly, for
            // example "BT:" or "TCP:". printerType must not be null.
            if ((printerType.contains("ESCPOS")) || (printerType.contains("ICOD")) || (printerType.contains("PAX")) || (printerType.contains("Wintec"))
                    || (printerType.contains("SAM4S")) || (printerType.contains("HPRT")))
            {
                String ipPrefix = "";
                // The test above matches with contains, but each prefix needs an exact,
                // case-insensitive match on the whole type. A type that only contains a key keeps
                // an empty prefix. The checks run in order, so "ESCPOSX" and "ESCPOSXP" are tested
                // before plain "ESCPOS".
                if (printerType.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (printerType.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (printerType.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (printerType.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (printerType.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (printerType.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (printerType.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (printerType.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                // One type always maps to a fixed model entry whatever the port is. Another type's
                // list entry has no port suffix, so its trimmed prefix is used alone. Every other
                // type gets USB or LAN from the saved port. Example: type "ESCPOS" with port
                // "USB:" gives "Other " + "USB" = "Other USB", and with port "TCP:" it gives
                // "Other LAN".
                if (printerType.contains("PAX"))
                    portDropDownValue += "E800";
                else if (printerType.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    // Any port that does not contain "USB" maps to LAN, including "BT:" and an
                    // empty port.
                    if (printerPort.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                receiptPrinterPortDropDown.setItemSelected(portDropDownValue);
            }
            else
                receiptPrinterPortDropDown.setItemSelected(printerPort);

            if ((shiftPrinterType.contains("ESCPOS")) || (shiftPrinterType.contains("ICOD")) || (shiftPrinterType.contains("PAX")) || (shiftPrinterType.contains("Wintec"))
                    || (shiftPrinterType.contains("SAM4")) || (shiftPrinterType.contains("HPRT")))
            {
                String ipPrefix = "";
                if (shiftPrinterType.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (shiftPrinterType.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (shiftPrinterType.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (shiftPrinterType.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (shiftPrinterType.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (shiftPrinterType.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (shiftPrinterType.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (shiftPrinterType.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (shiftPrinterType.contains("PAX"))
                    portDropDownValue += "E800";
                else if (shiftPrinterType.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (shiftPrinterPort.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                shiftPrinterPortDropDown.setItemSelected(portDropDownValue);
            }
            else
                shiftPrinterPortDropDown.setItemSelected(shiftPrinterPort);

            // The secondary blocks for slots 1 to 4 do not test for the fixed-model type. Such a
            // type falls to the else branch and selects its raw saved port string.
            if ((secondaryPrinter1Type.contains("ESCPOS")) || (secondaryPrinter1Type.contains("ICOD")) || (secondaryPrinter1Type.contains("Wintec"))
                    || (secondaryPrinter1Type.contains("SAM4S")) || (secondaryPrinter1Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter1Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter1Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter1Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter1PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter1PortDropDown.setItemSelected(secondaryPrinter1Port);

            if ((secondaryPrinter2Type.contains("ESCPOS")) || (secondaryPrinter2Type.contains("ICOD")) || (secondaryPrinter2Type.contains("Wintec"))
                    || (secondaryPrinter2Type.contains("SAM4S")) || (secondaryPrinter2Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter2Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter2Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter2Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter2PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter2PortDropDown.setItemSelected(secondaryPrinter2Port);

            if ((secondaryPrinter3Type.contains("ESCPOS")) || (secondaryPrinter3Type.contains("ICOD")) || (secondaryPrinter3Type.contains("Wintec"))
                    || (secondaryPrinter3Type.contains("SAM4S")) || (secondaryPrinter3Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter3Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter3Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter3Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter3PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter3PortDropDown.setItemSelected(secondaryPrinter3Port);

            if ((secondaryPrinter4Type.contains("ESCPOS")) || (secondaryPrinter4Type.contains("ICOD")) || (secondaryPrinter4Type.contains("Wintec"))
                    || (secondaryPrinter4Type.contains("SAM4S")) || (secondaryPrinter4Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter4Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter4Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter4Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter4PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter4PortDropDown.setItemSelected(secondaryPrinter4Port);

            if ((secondaryPrinter5Type.contains("ESCPOS")) || (secondaryPrinter5Type.contains("ICOD")) || (secondaryPrinter5Type.contains("Wintec"))
                    || (secondaryPrinter5Type.contains("SAM4S")) || (secondaryPrinter5Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter5Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter5Type.contains("PAX"))
                    portDropDownValue += "E800";
                if (secondaryPrinter5Type.contains("Wintec"))
                    portDropDownValue = portDropDownValue.trim();
                else
                {
                    if (secondaryPrinter5Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter5PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter5PortDropDown.setItemSelected(secondaryPrinter5Port);

            // A null or empty saved name leaves the dropdown at its default entry instead of
            // trying to select a blank one.
            if ((printerName != null) && (!printerName.isEmpty()))
                receiptPrinterNameDropDown.setItemSelected(printerName);

            if ((shiftPrinterName != null) && (!shiftPrinterName.isEmpty()))
                shiftPrinterNameDropDown.setItemSelected(shiftPrinterName);

            if ((secondaryPrinter1Name != null) && (!secondaryPrinter1Name.isEmpty()))
                secondaryPrinter1NameDropDown.setItemSelected(secondaryPrinter1Name);

            if ((secondaryPrinter2Name != null) && (!secondaryPrinter2Name.isEmpty()))
                secondaryPrinter2NameDropDown.setItemSelected(secondaryPrinter2Name);

            if ((secondaryPrinter3Name != null) && (!secondaryPrinter3Name.isEmpty()))
                secondaryPrinter3NameDropDown.setItemSelected(secondaryPrinter3Name);

            if ((secondaryPrinter4Name != null) && (!secondaryPrinter4Name.isEmpty()))
                secondaryPrinter4NameDropDown.setItemSelected(secondaryPrinter4Name);

            if ((secondaryPrinter5Name != null) && (!secondaryPrinter5Name.isEmpty()))
                secondaryPrinter5NameDropDown.setItemSelected(secondaryPrinter5Name);

            // Addresses are set unconditionally from the saved fields, whichever port branch a
            // listener took.
            receiptPrinterAddressEditView.setText(printerAddress);
            shiftPrinterAddressEditView.setText(shiftPrinterAddress);
            secondaryPrinter1AddressEditView.setText(secondaryPrinter1Address);
            secondaryPrinter2AddressEditView.setText(secondaryPrinter2Address);
            secondaryPrinter3AddressEditView.setText(secondaryPrinter3Address);
            secondaryPrinter4AddressEditView.setText(secondaryPrinter4Address);
            secondaryPrinter5AddressEditView.setText(secondaryPrinter5Address);

            secondaryPrinter1DescriptionEditView.setText(secondaryPrinter1Description);
            secondaryPrinter2DescriptionEditView.setText(secondaryPrinter2Description);
            secondaryPrinter3DescriptionEditView.setText(secondaryPrinter3Description);
            secondaryPrinter4DescriptionEditView.setText(secondaryPrinter4Description);
            secondaryPrinter5DescriptionEditView.setText(secondaryPrinter5Description);

            // Saved flags are applied after all controls exist and after the port dropdowns have
            // been selected.
            receiptPrinterPortableCheckBox.setChecked(printerPortable);
            receiptPrinterCashDrawerCheckBox.setChecked(printerCashDrawer);
            receiptPrinterCashDrawer2CheckBox.setChecked(printerCashDrawer2);
            shiftPrinterPortableCheckBox.setChecked(shiftPrinterPortable);

            // The saved copy counts are stored as strings so they can select the matching entry.
            // Receipt copies run from 1 to 2, and signature and account copies run from 0 to 2.
            receiptPrinterCopiesDropDown.setItemSelected(receiptCopies);
            receiptPrinterSignatureCopiesDropDown.setItemSelected(signatureCopies);
            receiptPrinterAccountCopiesDropDown.setItemSelected(accountCopies);

            noLogoPrintCheckBox.setChecked(noLogoPrint);
            promptForReceiptCheckBox.setChecked(receiptPrompt);
            receiptPrinterRemoveOriginalPriceCheckBox.setChecked(removeOriginalPrice);
            receiptPrinterPrintTareCheckBox.setChecked(printTare);
            receiptPrinterPrintTimeSlipCheckBox.setChecked(printTimeSlip);
            reprintSignatureSlipCheckBox.setChecked(reprintSignatureSlip);
            printPaymentReceiptCheckBox.setChecked(printPaymentReceipt);
            printVatTaxCheckBox.setChecked(printVatTax);

            receiptPrinterRemoveFoodServiceCheckBox.setChecked(receiptPrinterRemoveFoodService);
            receiptPrinterRemoveCallNumberCheckBox.setChecked(receiptPrinterRemoveCallNumber);
            shiftPrinterRemoveFoodServiceCheckBox.setChecked(shiftPrinterRemoveFoodService);

            summarizeReceiptTextEditView.setText(summarizeReceiptText);

            // Runs after the saved cash drawer 2 value is applied at 852. That way a saved true is
            // cleared, and the box locked, for any type that does not contain "HPRT". Moving this
            // above 852 would let the saved value re-check a disabled box. The receipt port
            // listener applies the same rule when the user changes the port, but it enables the
            // box only for the "HPRT LAN" entry.
            if (printerType.contains("HPRT"))
                receiptPrinterCashDrawer2CheckBox.setEnabled(true);
            else
            {
                receiptPrinterCashDrawer2CheckBox.setEnabled(false);
                receiptPrinterCashDrawer2CheckBox.setChecked(false);
            }

            LinearLayout.LayoutParams scrollParms = new LinearLayout.LayoutParams(-1, -1);
            scrollParms.setMargins(0, 0, 0, 0);
            scrollParms.gravity = Gravity.TOP | Gravity.LEFT;

            // A ScrollView accepts only one direct child, so every row is placed in mainLayout and
            // mainLayout alone is added here. The scroll view then fills main, and main fills this
            // tab.
            scrollLayout.addView(mainLayout, layoutParms);
            main.addView(scrollLayout, scrollParms);
            this.addView(main, frameLayoutParms);
            main.requestLayout();
        }

    }

    //******************************************************************
    //* PAX Terminal Options Tab
    //******************************************************************
    public class PAXTerminalOptionsTabView extends LinearLayout
    {
        /**
         * Holds only layout fields. No views are built in this class body.
         */
        LinearLayout mainLayout = null;
        LinearLayout main = null;
        int border = 20;
        int column = 0;
        Context context;
    }

}
