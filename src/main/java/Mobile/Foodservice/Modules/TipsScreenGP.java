/*
 * Shows a dialog where staff add or change the tip on one tender of an order, then hands the new
 * tip to the matching payment path. initialize turns percentage bounds into the pixel rectangle
 * that onCreate and buildScreen later read, so it must run before showScreen. showScreen loads
 * tender codes and TriPOS terminals once, rebuilds every view through buildScreen, sums the tips
 * already recorded for the tender and fills the subtotal, tip and total labels. Keypad buttons
 * inject key events that reach the focused amount field, and a text watcher recomputes the totals.
 * The accept button reads that field and sends the tip, or its change from oldTipAmount, to the
 * gift card, TriPOS or tip tender routine.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.Tender;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements TipsScreenBase, so the caller drives it through initialize, showScreen and
 * getTriPOSTerminal. Each call to showScreen replaces the whole view tree, so view fields point at
 * the newest build only.
 */
public class TipsScreenGP extends Dialog implements TipsScreenBase {

    /**
     * Core application object. Fonts, graphics, literals, orientation changes and every payment
     * call go through it.
     */
    AccuPOSCore program = null;

    //canvas used to build screen
    RelativeLayout padLayout 	 = null;
    /**
     * Holds the 4 by 4 button grid. It is added to padLayout below the totals block.
     */
    RelativeLayout numberPad 	 = null;
    /**
     * Content view of the dialog window. It fills the window, and onKeyDown searches it for the
     * focused view.
     */
    FrameLayout main 			 = null;
    LinearLayout mainLayout 	 = null;
    TextView titleView 			 = null;

    /**
     * Tip entry field. Keypad presses, the clear-on-touch area and the accept handler all read or
     * write its text.
     */
    public EditText amountEdit 		= null;
    public Button acceptButton 	 	= null;

    //tip amount header and totals controls
    LinearLayout tipLayout 	 	 	 = null;
    LinearLayout tipColumnLeft 	 	 = null;
    LinearLayout tipColumnRight 	 = null;
    TextView subTotalText 			 = null;
    TextView tipTotalText 			 = null;
    TextView totalText 				 = null;

    //TriPOS terminal chooser
    TerminalDropDown terminalDropDown = null;

    int textColor;
    int top 	       = 0;
    int left 		   = 0;
    int width 	  	   = 0;
    int height 		   = 0;
    /**
     * Pixel rectangle of the dialog, computed by initialize. onCreate places the window from it
     * and buildScreen sizes the layout grid from it.
     */
    int viewWide	   = 0;
    int viewHigh 	   = 0;
    int viewTop		   = 0;
    int viewLeft 	   = 0;
    /**
     * Copied from the device screen size on each buildScreen.
     */
    int screenWidth	   = 0;
    int screenHeight   = 0;
    /**
     * Transparent margin in pixels added on every side of the dialog window in onCreate.
     */
    int pad			   = 16;
    /**
     * Grid units set in buildScreen. A row is the height of one keypad button, a column a quarter
     * of the padded width, and buttonWide is six sevenths of a column.
     */
    int row			   = 0;
    int column 		   = 0;
    int buttonWide	   = 0;
    /**
     * Starts true. initialize sets it false only for a Landscape orientation and never sets it
     * back to true.
     */
    boolean portrait  = true;

    /**
     * Formats with exactly two fraction digits and a leading minus for negatives, for example 5
     * becomes 5.00 and -1.5 becomes -1.50. It uses the default locale's symbols, which is why
     * updateTotal parses the subtotal label back with RegionalDecimalFormat.
     */
    DecimalFormat decimal = null;
    boolean manualDecimal = true;
    String currency = "";

    /**
     * Sum of the tip tenders already linked to the chosen tender. The gift card and plain tip
     * paths receive the difference between the new tip and this value, not the full tip.
     */
    double oldTipAmount = 0;
    /**
     * Amount of the chosen tender, recorded by showScreen.
     */
    double authorized 	= 0;

    /**
     * Tender code whose tenderType is P, found by loadTenderCodes. showScreen refuses to open
     * while it is null.
     */
    TenderCode primaryCashCode 	 = null;
    TenderCode tenderCode 	 	 = null;
    POSDataContainer tenderCodes = null;
    Order order					 = null;
    /**
     * Index into order.tenderings of the tender being tipped. The accept handler reads it.
     */
    int tenderRecord			 = 0;
    /**
     * Size of the terminal label font. It is set in initialize and read by TerminalDropDown for
     * its label and for the selected spinner item.
     */
    int labelTextSize		 	 = 0;
    /**
     * When non-empty, getTriPOSTerminal returns it and the dropdown is not consulted.
     */
    String triPOSTerminal		 = null;
    /**
     * Terminal cached by getTriPOSTerminal. After it becomes non-empty, later dropdown changes are
     * not read back by that method.
     */
    String lastUsedTerminal      = "";
    /**
     * Stays null until loadTriPOSTerminals runs. showScreen treats null as not yet loaded.
     */
    ArrayList terminalList       = null;


    /**
     * Removes the dialog title and makes the window decor transparent, so only the drawn
     * background graphic and the pad margin show.
     */
    public TipsScreenGP(AccuPOSCore p) {
        super(p.getContext());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = p;

        decimal = new DecimalFormat("####0.00;-####0.00");
    }

    /**
     * Always leaves terminalList non-null, empty when the core returns null or no entries. Because
     * of this, showScreen does not load the terminals a second time.
     */
    public void loadTriPOSTerminals() {

        Vector terminals = program.getTriPOSTerminals();
        terminalList = new ArrayList();
        if(terminals != null && terminals.size() > 0){
            terminalList.addAll(terminals);
        }

    }


    /*************************************************************
     * Method: getTriPOSTerminal
     * Description: Returns the TriPOS terminal to use for the tip.
     *
     ***************************************************************/
    @Override
    public String getTriPOSTerminal() {
        // A terminal set directly on this screen takes priority over the dropdown.
        if (triPOSTerminal != null && triPOSTerminal.isEmpty() == false) {
            return triPOSTerminal;
        }

        //no terminal set, so fall back to the drop down selection
        if (terminalDropDown != null) {
            // The dropdown is read only while nothing is cached. A terminal picked later in the
            // dropdown is therefore not returned once lastUsedTerminal is filled.
            if (lastUsedTerminal == null || lastUsedTerminal.isEmpty()) {
                lastUsedTerminal = terminalDropDown.getSelectedTerminal();
            }
        }

        // Returns an empty string when no dropdown was built and no terminal was cached. It
        // returns null if the dropdown had no real terminal to give.
        return lastUsedTerminal;

    }

    /**
     * Runs on the first show(), after initialize has set the view rectangle. It places the window
     * at that rectangle widened by pad on every side. With viewLeft 100, viewTop 50, viewWide 600
     * and viewHigh 400, the window is at x 100, y 34, with size 632 by 432.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop - pad;
        params.width = viewWide + (pad * 2) ;
        params.height = viewHigh + (pad * 2);
        // TOP plus LEFT gravity makes x and y absolute offsets from the top-left corner of the
        // screen rather than offsets from the centre.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;
        this.getWindow().setAttributes(params);

        this.getWindow().getAttributes();

    }


    /**
     * Selecting the whole amount when the window attaches lets the first keypad press replace the
     * shown tip instead of appending to it.
     */
    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        if(amountEdit != null) {
            amountEdit.requestFocus();
            amountEdit.selectAll();
        }

    }

    /**
     * Reads Top, Left, Width and Height as percentages of the screen, plus Orientation. A missing
     * or empty value counts as 0, and non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public void initialize(Hashtable parmInfo) {

        String pref = null;
        // These locals shadow the fields of the same names, so the values parsed here only feed
        // the view rectangle below.
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;

        if (parmInfo != null) {
            pref = (String) parmInfo.get("Top");
            top = 0;
            if (pref != null && pref.length() > 0) {
                top = Integer.parseInt(pref);
            }

            pref = (String) parmInfo.get("Left");
            left = 0;
            if (pref != null && pref.length() > 0) {
                left = Integer.parseInt(pref);
            }
            pref = (String) parmInfo.get("Width");
            width = 0;
            if (pref != null && pref.length() > 0) {
                width = Integer.parseInt(pref);
            }

            pref = (String) parmInfo.get("Height");
            height = 0;
            if (pref != null && pref.length() > 0) {
                height = Integer.parseInt(pref);
            }

            pref = (String) parmInfo.get("Orientation");
            // Any value other than Landscape, ignoring case, leaves portrait as it was.
            if (pref.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }
        }

        // Screen size is taken for the chosen orientation, so the percentages apply to the
        // dimensions the dialog will actually be shown in.
        Point size = program.getDeviceScreenSize(portrait, true);
        int screenWide = size.x;
        int screenHigh = size.y;

        // Only the size of this font is kept. TerminalDropDown uses it for its label and its
        // selected item.
        Font font = program.getFont("NORMAL", "ECONDUIT_TERMINAL_LABEL");
        labelTextSize = (int) font.size;
        android.graphics.Typeface typeface = font.typeface;

        //main window size and position.
        viewWide = Math.round((width * screenWide) / 100);
        viewHigh = Math.round((height * screenHigh) / 100);

        viewTop = Math.round((top * screenHigh) / 100);
        viewLeft = Math.round((left * screenWide) / 100);

    }

    /****************************************************************
     *
     *	Load the tender codes and find the primary cash tender code.
     *
     ****************************************************************/
    public void loadTenderCodes() {

        tenderCodes = program.getTenderCodes();
        if (tenderCodes == null) {
            return;
        }

        int max = tenderCodes.size();
        for (int i = 0; i < max; i++) {
            TenderCode tenderCode = (TenderCode) tenderCodes.get(i);
            if (tenderCode.tenderType.compareToIgnoreCase("P") == 0) {
                primaryCashCode = tenderCode;
            }
        }
    }

    /**
     * Step order matters here. Codes and terminals are loaded first, the orientation is switched,
     * the views are rebuilt, and only then are the values written into the new labels. The dialog
     * is shown last.
     */
    @Override
    public void showScreen(Order order, int tenderidx) {
        //need a Primary Cash Tender Code to proceed
        if (primaryCashCode == null) {
            loadTenderCodes();
        }

        // Terminals are loaded only on a TriPOS EMV setup, and only once, since the loader leaves
        // the list non-null.
        if (terminalList == null && program.hasTriPOSEMV()) {
            loadTriPOSTerminals();
        }

        //no tender codes available, return
        if (primaryCashCode == null) {
            // Without a primary cash code or a tender list, the screen is not shown and order and
            // tenderRecord keep their previous values.
            return;
        }

        if (tenderCodes == null) {
            return;
        }

        this.order = order;
        tenderRecord = tenderidx;

        // The orientation is switched before buildScreen, which measures the screen for that same
        // orientation.
        if(portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        // Creates fresh views every time. Every label and field used below exists only after this
        // call.
        buildScreen();

        oldTipAmount = 0;

        // Adds up every tender with status G whose masterId equals this tender's id. For example,
        // earlier tips of 2.00 and 1.50 give oldTipAmount 3.50, and the title becomes Change Tip.
        Tender tender = (Tender) order.tenderings.get(tenderidx);
        Tender t = null;
        int max = order.tenderings.size();
        for (int i = 0; i < max; i++) {
            t = (Tender) order.tenderings.get(i);
            if (t.status.equalsIgnoreCase("G")) {
                if (t.masterId == tender.id) {
                    oldTipAmount += t.amount;
                }
            }
        }

        // Records the tender amount on its own, before any change records are added in.
        authorized = tender.amount;

        double tenderTotal = getTenderTotal(tender);

        //initialize Subtotal Value
        subTotalText.setText(decimal.format(tenderTotal));
        // This setText goes through updateTotal, which also fills the tip label and rewrites the
        // total.
        amountEdit.setText(decimal.format(oldTipAmount));
        totalText.setText(decimal.format(tenderTotal + oldTipAmount));
        if(oldTipAmount != 0){
            titleView.setText(program.getLiteral("Change Tip"));
        } else {
            titleView.setText(program.getLiteral("Add Tip"));
        }

        // The dropdown is shown only for tenders that came from TriPOS EMV. INVISIBLE keeps its
        // space in the layout, so the field and totals do not shift.
        if (terminalDropDown != null) {
            if (tender != null && tender.origin.contains("TriPOSEMV")) {
                terminalDropDown.setVisibility(View.VISIBLE);
            } else {
                terminalDropDown.setVisibility(View.INVISIBLE);
            }
        }

        // Selects the prefilled tip so the first keypad press replaces it.
        amountEdit.selectAll();

        // Moves the dropdown to the terminal the core reports as current, matched by name ignoring
        // case.
        String s = program.getTriPOSTerminal();
        if (terminalDropDown != null && s.isEmpty() == false) {
            terminalDropDown.setItemSelected(s);
        }

        show();
    }

    /**
     * For any tender other than primary cash, the subtotal is the tender amount. For a cash
     * tender, it adds the amount of every record whose status contains X and that is flagged as
     * change, keeping whatever sign those records carry. The comparison uses
     * program.getPrimaryCashCode(), not the primaryCashCode field.
     */
    private double getTenderTotal(Tender tender) {
        double d = tender.amount;

        if(tender.code.compareToIgnoreCase(program.getPrimaryCashCode().code) != 0){
            return tender.amount;
        }

        int max = order.tenderings.size();
        for(int t = 0; t < max; t++){
            Tender tmp = (Tender) order.tenderings.get(t);
            if(tmp.status.contains("X") && tmp.isChange){
                d = d + tmp.amount;
            }
        }

        return d;

    }

    /**
     * Called by the text watcher on every edit, including setText from code. It recomputes the tip
     * label and the total from the field text and the subtotal label.
     */
    private void updateTotal() {

        // Always formats with two fraction digits, for example 4.5 becomes 4.50.
        DecimalFormat df = new DecimalFormat("###0.00");
        String tip = amountEdit.getText().toString();
        if (tip == null || tip.isEmpty()) {
            tip = "0.00";
        }

        //skip the update while only the decimal point has been entered
        if (tip.equals(".")) {
            // A lone decimal point cannot be parsed by Double.valueOf, so the labels keep their
            // last values until a digit follows.
            return;
        }

        double tipAmount = Double.valueOf(tip);
        tipTotalText.setText(df.format(tipAmount));

        // The subtotal is read back from its label rather than from a stored number, so it must be
        // parsed in the regional format decimal used to write it. With subtotal 25.00 and tip text
        // 4.5, the labels become 4.50 and 29.50.
        String subtotal = subTotalText.getText().toString();
        RegionalDecimalFormat rdf = new RegionalDecimalFormat("0.0#");
        double subTotal = rdf.convertRegionalTextToDecimal(rdf, subtotal);

        totalText.setText(df.format(tipAmount + subTotal));

    }


    /****************************************************************
     * 	Should have ability to cancel this form
     */
    @Override
    public void onBackPressed() {

        // Cancel and Back both end here. The orientation forced in showScreen is restored before
        // the dialog closes, and the card reader is started again afterwards.
        program.reorient();
        dismiss();
        program.startMagReader();

    }


    /**
     * Forwards every key except Back to the view that has focus inside main, which is normally the
     * amount field. Back goes to the Dialog default handling, which leads to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        View v = main.findFocus();
        if (v != null) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return v.onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cuts the text to at most two digits after the first decimal point and calls program.good()
     * when it cuts. For example, 12.345 has its point at index 2, so the text is cut at index 5
     * and becomes 12.34. Text without a point is returned unchanged.
     */
    public String checkDecimalPlaces(String value) {

        int index = value.indexOf('.');

        //if no decimal place, then we're good, bounce out
        if (index > -1) {
            //validate amount of decimal places are max of 2.
            String temp = "";
            temp = value.substring(index + 1, value.length());

            if (temp.length() > 2) {
                program.good();
                // Index 3 past the point keeps the point and two digits after it.
                index = index + 3;
                if (index > value.length()) {
                    index = value.length();
                }

                temp = value.substring(0, index);
                value = temp;
            }
        }

        return value;
    }

    /**
     * Walks from the right, drops any existing points and puts a new point two digits in from the
     * right. For example, 1.234 becomes 12.34. When fewer than two digits remain, a point goes in
     * front: 5 becomes .5 and an empty string becomes a lone point.
     */
    public String setDecimal(String value) {

        int max = value.length() - 1;
        String temp = "";
        char ch;
        for (int i = max; i >= 0; i--) {
            ch = value.charAt(i);
            switch (ch) {
                case '.': {
                    break;
                }
                default: {
                    temp = ch + temp;
                    // Length equals 2 only once, since adding the point makes the text three long
                    // and it only grows after that. So exactly one point is inserted.
                    if (temp.length() == 2) {
                        temp = "." + temp;
                    }
                    break;
                }
            }
        }

        if (temp.contains(".") == false) {
            temp = "." + temp;
        }

        return temp;
    }

    /**
     * Removes every decimal point and keeps the digits in order, for example 12.34 becomes 1234.
     */
    public String removeDecimal(String value) {

        int max = value.length() - 1;
        String temp = "";
        char ch;
        for (int i = max; i >= 0; i--) {
            ch = value.charAt(i);
            switch (ch) {
                case '.': {
                    break;
                }
                default: {
                    temp = ch + temp;
                }
                break;
            }
        }

        return temp;
    }

    /**
     * Removes every ampersand and keeps the other characters in order, for example A&B becomes AB.
     */
    public String stripAmp(String value) {

        String temp = "";
        char ch;
        for (int i = 0; i < value.length(); i++) {
            ch = value.charAt(i);
            switch (ch) {
                case '&': {
                    break;
                }
                default: {
                    temp = temp + ch;
                }
                break;
            }
        }

        return temp;
    }

    /**
     * Builds the whole view tree. A title sits on top, with the amount field and optional terminal
     * dropdown at the left and the subtotal, tip and total columns at the right. Below is the
     * keypad: digits fill three columns, Cancel and Accept each span two rows in the fourth
     * column, and zero is two buttons wide. Sizes come from viewWide and viewHigh, so initialize
     * must have run.
     */
    public void buildScreen() {

        numberPad = new RelativeLayout(program.getContext());
        padLayout = new RelativeLayout(program.getContext());
        titleView = new TextView(program.getContext());
        main 		= new FrameLayout(program.getContext());
        mainLayout 	= new LinearLayout(program.getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        tipLayout 	   = new LinearLayout(program.getContext());
        tipLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipColumnLeft  = new LinearLayout(program.getContext());
        tipColumnLeft.setOrientation(LinearLayout.VERTICAL);
        tipColumnRight = new LinearLayout(program.getContext());
        tipColumnRight.setOrientation(LinearLayout.VERTICAL);

        //transparent backgrounds
        padLayout.setBackgroundColor(Color.TRANSPARENT);
        numberPad.setBackgroundColor(Color.TRANSPARENT);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        tipLayout.setBackgroundColor(Color.TRANSPARENT);
        tipColumnLeft.setBackgroundColor(Color.TRANSPARENT);
        tipColumnRight.setBackgroundColor(Color.TRANSPARENT);

        Drawable graphic;
        Drawable graphicPressed;

        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Currency prefix is looked up as a literal, so it can be translated.
        currency = program.getLiteral("$") + " ";

        //need to figure out the physical device size before creating layout
        Point size = program.getDeviceScreenSize(portrait, true);
        int screenWide = size.x;
        int screenHigh = size.y;
        screenWidth = screenWide;
        screenHeight = screenHigh;

        Font font = program.getFont("NORMAL", "RETURN_PERCENT_BUTTON");
        int percentButtonsFontSize = (int)font.size;
        android.graphics.Typeface percentButtonTypefaceActive = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
        int numberPadFontSize = (int) font.size;
        android.graphics.Typeface numberPadTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
        int titleFontSize = (int) font.size;
        android.graphics.Typeface titleTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
        int cancelButtonFontSize = (int) font.size;
        android.graphics.Typeface cancelButtonTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
        int cashFieldFontSize = (int) font.size;
        android.graphics.Typeface cashEntryEditTypeface = font.typeface;

        textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
        int titleTextColor = program.getTextColor("CASH_TENDER_TITLE");
        int percentButtonTextForegroundColor = program.getTextColor("CASH_TENDER_PRESETS");

        // Math to keep code consistent for multiple screen resolutions.
        column = (viewWide + pad * 2) / 4;
        row    = (viewHigh + pad * 2) /  13 * 2;
        buttonWide = (column / 7 * 6);

        //dialog
        graphic = program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "");
        // The background graphic is sized to the view rectangle, not to the padded window, so the
        // pad margin stays transparent.
        mainLayout.setBackgroundDrawable(graphic);
        setContentView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //index 0
        graphic = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
        // The pressed image is made from the up image. Every single-size keypad button shares this
        // one pair.
        graphicPressed = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", graphic, true);

        //index 1 - wide 2 column button
        Drawable wideGraphic = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
        Drawable graphic2 = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", wideGraphic, true);

        //index 2 - tall 2 row button
        Drawable cancelUpGraphic = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
        Drawable cancelGraphic = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelUpGraphic, true);

        //index 3 - tall 2 row button
        Drawable acceptUpGraphic = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
        Drawable acceptGraphic = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", acceptUpGraphic, true);

        //index 4 - 2 column button with 1/2 row height
        Drawable percentGraphic = program.getGraphicImage("RETURN_PERCENT_BUTTON", buttonWide, row / 10 * 5, "");
        program.getPressedStateImage("RETURN_PERCENT_BUTTON_DOWN", percentGraphic, true);

        // Title spans three columns and half a row. The vertical margins are one tenth of a row.
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(column * 3, row / 2);
        rparams.addRule(RelativeLayout.ALIGN_TOP);
        rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rparams.setMargins(0, row / 10, 0, row / 10);
        titleView.setLayoutParams(rparams);
        // Ids are what RelativeLayout rules such as BELOW and RIGHT_OF refer to. Each one must be
        // unique among the views of its layout.
        titleView.setId(101);
        titleView.setTextSize(titleFontSize);
        titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        titleView.setTypeface(titleTypeface);
        titleView.setPadding(0, 0, 0, 0);
        titleView.setTextColor(titleTextColor);
        titleView.setText(program.getLiteral("Add Tip"));
        padLayout.addView(titleView);

        /*
         * Need to create Tip Layout next
         */
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(column / 2, row / 10 * 3);
        lparams.setMargins(0, 0, 0, 0);
        lparams.gravity = Gravity.RIGHT;

        LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(column / 2, row);
        headerRowParams.setMargins(0, 0, 0, 0);
        headerRowParams.gravity = Gravity.LEFT;

        LinearLayout.LayoutParams headerColumnParams = new LinearLayout.LayoutParams(column / 2, row);
        headerColumnParams.setMargins(0, 0, 0, 0);
        headerColumnParams.gravity = Gravity.RIGHT;

        /*
         * Add sub totals
         */
        TextView text = new TextView(program.getContext());
        text.setTextSize(percentButtonsFontSize);
        text.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        text.setTypeface(percentButtonTypefaceActive);
        text.setPadding(0, 0, 0, 0);
        text.setTextColor(titleTextColor);
        text.setText(program.getLiteral("Subtotal") + ":");
        // The three caption labels share lparams with the three value labels added below, so the
        // captions line up with their values.
        tipColumnLeft.addView(text, lparams);

        text = new TextView(program.getContext());
        text.setTextSize(percentButtonsFontSize);
        text.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        text.setTypeface(percentButtonTypefaceActive);
        text.setPadding(0, 0, 0, 0);
        text.setTextColor(titleTextColor);
        text.setText(program.getLiteral("Tip") + ":");
        tipColumnLeft.addView(text, lparams);

        text = new TextView(program.getContext());
        text.setTextSize(percentButtonsFontSize);
        text.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        text.setTypeface(percentButtonTypefaceActive);
        text.setPadding(0, 0, 0, 0);
        text.setTextColor(titleTextColor);
        text.setText(program.getLiteral("Total") + ":");
        tipColumnLeft.addView(text, lparams);

        // Value labels are added in the same order as the captions: subtotal, tip, total.
        subTotalText = new TextView(program.getContext());
        subTotalText.setTextSize(percentButtonsFontSize);
        subTotalText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        subTotalText.setTypeface(percentButtonTypefaceActive);
        subTotalText.setPadding(0, 0, 0, 0);
        subTotalText.setTextColor(titleTextColor);
        tipColumnRight.addView(subTotalText, lparams);

        tipTotalText = new TextView(program.getContext());
        tipTotalText.setTextSize(percentButtonsFontSize);
        tipTotalText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        tipTotalText.setTypeface(percentButtonTypefaceActive);
        tipTotalText.setPadding(0, 0, 0, 0);
        tipTotalText.setTextColor(titleTextColor);
        tipColumnRight.addView(tipTotalText, lparams);

        totalText = new TextView(program.getContext());
        totalText.setTextSize(percentButtonsFontSize);
        totalText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        totalText.setTypeface(percentButtonTypefaceActive);
        totalText.setPadding(0, 0, 0, 0);
        totalText.setTextColor(titleTextColor);
        tipColumnRight.addView(totalText, lparams);

        // Captions form the left column and values the right. Each column is half a grid column
        // wide and one row tall.
        tipLayout.addView(tipColumnLeft, headerRowParams);
        tipLayout.addView(tipColumnRight, headerColumnParams);


        /*
         * tip amount entry field
         */
        amountEdit = new EditText(program.getContext());
        amountEdit.setId(100);
        amountEdit.setTextSize(cashFieldFontSize);
        amountEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        amountEdit.setTypeface(cashEntryEditTypeface);
        // The keypad is the intended input, since the soft keyboard is kept hidden below.
        amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Field width is two and a half buttons. With buttonWide 132 this is 396 - 66 = 330
        // pixels.
        amountEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 3 - (buttonWide / 2), row / 10 * 5, ""));
        amountEdit.setTextColor(Color.BLACK);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // On finger release, a touch in the right quarter clears the tip to 0.00. Any other touch
        // selects the whole text. The limit is the field's right edge in parent coordinates,
        // compared against the view-local touch X. A field at left 0 and width 330 has a limit of
        // 330 - 82 = 248.
        amountEdit.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            int left = v.getLeft() + v.getWidth();
                            //a touch on the right quarter of the field clears the amount
                            if (event.getX() >= (left - (int) (((float) left * .25)))) {
                                amountEdit.setText("0.00");
                                updateTotal();
                                amountEdit.requestFocus();
                                amountEdit.selectAll();
                            } else {
                                amountEdit.requestFocus();
                                amountEdit.selectAll();
                            }
                        }
                        // Returning true consumes the touch, so the field does not move the cursor
                        // or open the keyboard itself.
                        return true;
                    }
                }
        );

        // Only afterTextChanged acts, so totals are refreshed once per edit, after the text is
        // final.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
            }
        });


        amountEdit.setPadding(0, 0, 0, 0);

        // In Java, && binds tighter than ||. The dropdown is built when TriPOS EMV is present and
        // no terminal was set, or whenever the set terminal is an empty string.
        if (program.hasTriPOSEMV() && triPOSTerminal == null || (triPOSTerminal != null && triPOSTerminal.isEmpty())) {

            //Terminal selection.   Default to last used device/terminal.
            terminalDropDown = new TerminalDropDown(program.getContext(), program.getLiteral("Terminal:"), terminalList, buttonWide * 3 - (buttonWide / 2));
            terminalDropDown.setFocusable(false);

            // Preselects the last used terminal, matched by name ignoring case.
            if (lastUsedTerminal != null) {
                terminalDropDown.setItemSelected(lastUsedTerminal);
            }

        }

        // Stacks the amount field above the dropdown. The id lets the totals block be placed right
        // of this column.
        LinearLayout terminalLayout = new LinearLayout(program.getContext());
        terminalLayout.setOrientation(LinearLayout.VERTICAL);
        terminalLayout.setId(110);
        lparams = new LinearLayout.LayoutParams(buttonWide * 3 - (buttonWide / 2), row / 10 * 5);
        // With a dropdown, the field gets smaller margins to leave room below it. A row of 66
        // gives margins of 6 above and 3 below, against 15 and 12 without a dropdown.
        if (program.hasTriPOSEMV()) {
            lparams.setMargins(0, row / 20 * 2, 0, row / 20);
        } else {
            lparams.setMargins(0, row / 20 * 5, 0, row / 10 * 2);
        }
        lparams.gravity = Gravity.CENTER_HORIZONTAL;
        terminalLayout.addView(amountEdit, lparams);

        // The dropdown is added only on TriPOS EMV setups, where it was built above.
        if (program.hasTriPOSEMV()) {
            lparams = new LinearLayout.LayoutParams(buttonWide * 3 - (buttonWide / 2), row / 10 * 4);
            lparams.setMargins(0, 0, 0, 0);
            lparams.gravity = Gravity.CENTER_HORIZONTAL;
            terminalLayout.addView(terminalDropDown, lparams);
        }

        rparams = new RelativeLayout.LayoutParams(buttonWide * 3 - (buttonWide / 2), row);
        rparams.addRule(RelativeLayout.BELOW, titleView.getId());
        rparams.addRule(RelativeLayout.ALIGN_LEFT);
        rparams.setMargins(0, 0, 0, 0);
        padLayout.addView(terminalLayout, rparams);

        // Totals block is buttonWide / 4 * 5 wide and sits below the title, right of the field
        // column.
        rparams = new RelativeLayout.LayoutParams((buttonWide / 4) * 5, row);
        rparams.addRule(RelativeLayout.BELOW, titleView.getId());
        rparams.addRule(RelativeLayout.RIGHT_OF, terminalLayout.getId());
        rparams.setMargins(0, 0, 0, 0);
        tipLayout.setId(102);
        padLayout.addView(tipLayout, rparams);

        int paddingTop = 0;

        //Could be problem with large text values.
        if (numberPadFontSize > 30) {
            paddingTop = -6;
        }

        /*
         * Now Add the rows of numbers for the cash pad
         * 7, 8, 9
         * 4, 5 , 6
         * 1, 2, 3
         *      0       Decimal
         */
        Button pad7 = new Button(program.getContext());

        // StateListDrawable uses the first state that matches, so pressed must come before focused
        // and enabled. A pressed button is also enabled. The empty state set at the end catches a
        // disabled button and shows the pressed image.
        StateListDrawable states7 = new StateListDrawable();
        states7.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states7.addState(new int[]{android.R.attr.state_focused}, graphic);
        states7.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states7.addState(new int[]{}, graphicPressed);

        pad7.setBackgroundDrawable(states7);
        pad7.setId(700);

        pad7.setTextSize(numberPadFontSize);

        // The 7 key anchors the grid at its top-left corner. The other keys are placed relative to
        // it by id.
        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.ALIGN_TOP);
        rparams.addRule(RelativeLayout.ALIGN_LEFT);
        pad7.setLayoutParams(rparams);
        numberPad.addView(pad7);

        pad7.setPadding(0, paddingTop, 0, 0);
        pad7.setText("7");
        pad7.setTextColor(textColor);
        pad7.setTypeface(numberPadTypeface);

        // Sends a down and up key event for the digit to the dialog. The event reaches the focused
        // amount field, so the digit replaces any selection or goes in at the cursor. The text is
        // then cut to two decimals and the cursor moves to the end. For example, 4.50 followed by
        // 7 becomes 4.507 and then 4.50.
        pad7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });


        Button pad8 = new Button(program.getContext());

        StateListDrawable states8 = new StateListDrawable();
        states8.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states8.addState(new int[]{android.R.attr.state_focused}, graphic);
        states8.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states8.addState(new int[]{}, graphicPressed);

        pad8.setBackgroundDrawable(states8);
        pad8.setId(800);
        pad8.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.ALIGN_TOP);
        // 8 sits right of 7 on the top row. All single digit keys share the same pair of images.
        rparams.addRule(RelativeLayout.RIGHT_OF, pad7.getId());
        pad8.setLayoutParams(rparams);
        numberPad.addView(pad8);

        pad8.setPadding(0, paddingTop, 0, 0);
        pad8.setText("8");
        pad8.setTextColor(textColor);
        pad8.setTypeface(numberPadTypeface);

        pad8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });


        Button pad9 = new Button(program.getContext());

        StateListDrawable states9 = new StateListDrawable();
        states9.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states9.addState(new int[]{android.R.attr.state_focused}, graphic);
        states9.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states9.addState(new int[]{}, graphicPressed);

        pad9.setBackgroundDrawable(states9);
        pad9.setId(900);
        pad9.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.ALIGN_TOP);
        // 9 closes the top row. The fourth column is left for Cancel.
        rparams.addRule(RelativeLayout.RIGHT_OF, pad8.getId());
        pad9.setLayoutParams(rparams);
        numberPad.addView(pad9);

        pad9.setPadding(0, paddingTop, 0, 0);
        pad9.setText("9");
        pad9.setTextColor(textColor);
        pad9.setTypeface(numberPadTypeface);

        pad9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });

        // Cancel calls onBackPressed, so it also restores the orientation and restarts the card
        // reader.
        Button cashCancel = new Button(program.getContext());
        cashCancel.setId(251);

        cashCancel.setTextColor(textColor);
        cashCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        cashCancel.setTypeface(cancelButtonTypeface);
        cashCancel.setTextSize(cancelButtonFontSize);

        // Two rows tall, right of 9, so it fills the fourth column of the first two rows.
        rparams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        rparams.addRule(RelativeLayout.RIGHT_OF, pad9.getId());
        rparams.setMargins(0, 0, 0, 0);
        cashCancel.setLayoutParams(rparams);

        StateListDrawable statesCancel = new StateListDrawable();
        statesCancel.addState(new int[]{android.R.attr.state_pressed}, cancelGraphic);
        statesCancel.addState(new int[]{android.R.attr.state_focused}, cancelUpGraphic);
        statesCancel.addState(new int[]{android.R.attr.state_enabled}, cancelUpGraphic);
        statesCancel.addState(new int[]{}, cancelGraphic);

        cashCancel.setBackgroundDrawable(statesCancel);
        cashCancel.requestFocus();
        cashCancel.setTypeface(cancelButtonTypeface);
        numberPad.addView(cashCancel);

        Button pad4 = new Button(program.getContext());

        StateListDrawable states4 = new StateListDrawable();
        states4.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states4.addState(new int[]{android.R.attr.state_focused}, graphic);
        states4.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states4.addState(new int[]{}, graphicPressed);

        pad4.setBackgroundDrawable(states4);
        pad4.setId(400);
        pad4.setTextSize(numberPadFontSize);

        // Below 7 starts the second row. 5 and 6 are chained right of 4 and below 8 and 9.
        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.BELOW, pad7.getId());
        rparams.addRule(RelativeLayout.ALIGN_LEFT);
        pad4.setLayoutParams(rparams);
        numberPad.addView(pad4);

        pad4.setPadding(0, paddingTop, 0, 0);
        pad4.setText("4");
        pad4.setTextColor(textColor);
        pad4.setTypeface(numberPadTypeface);

        pad4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });

        Button pad5 = new Button(program.getContext());

        StateListDrawable states5 = new StateListDrawable();
        states5.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states5.addState(new int[]{android.R.attr.state_focused}, graphic);
        states5.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states5.addState(new int[]{}, graphicPressed);

        pad5.setBackgroundDrawable(states5);
        pad5.setId(500);
        pad5.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.BELOW, pad8.getId());
        rparams.addRule(RelativeLayout.RIGHT_OF, pad4.getId());
        pad5.setLayoutParams(rparams);
        numberPad.addView(pad5);

        pad5.setPadding(0, paddingTop, 0, 0);
        pad5.setText("5");
        pad5.setTextColor(textColor);
        pad5.setTypeface(numberPadTypeface);

        pad5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });

        Button pad6 = new Button(program.getContext());

        StateListDrawable states6 = new StateListDrawable();
        states6.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states6.addState(new int[]{android.R.attr.state_focused}, graphic);
        states6.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states6.addState(new int[]{}, graphicPressed);

        pad6.setBackgroundDrawable(states6);
        pad6.setId(600);
        pad6.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.BELOW, pad9.getId());
        rparams.addRule(RelativeLayout.RIGHT_OF, pad5.getId());
        pad6.setLayoutParams(rparams);
        numberPad.addView(pad6);

        pad6.setPadding(0, paddingTop, 0, 0);
        pad6.setText("6");
        pad6.setTextColor(textColor);
        pad6.setTypeface(numberPadTypeface);

        pad6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });


        Button pad1 = new Button(program.getContext());

        StateListDrawable states1 = new StateListDrawable();
        states1.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states1.addState(new int[]{android.R.attr.state_focused}, graphic);
        states1.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states1.addState(new int[]{}, graphicPressed);

        pad1.setBackgroundDrawable(states1);
        // Any id works as long as it is unique in numberPad. 1 and 2 use 410 and 420 because 100
        // and 200 are taken by the amount field and the accept button.
        pad1.setId(410);
        pad1.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        // Below 4 starts the third row.
        rparams.addRule(RelativeLayout.BELOW, pad4.getId());
        rparams.addRule(RelativeLayout.ALIGN_LEFT);
        pad1.setLayoutParams(rparams);
        numberPad.addView(pad1);

        pad1.setPadding(0, paddingTop, 0, 0);
        pad1.setText("1");
        pad1.setTextColor(textColor);
        pad1.setTypeface(numberPadTypeface);

        pad1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });

        Button pad2 = new Button(program.getContext());

        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states2.addState(new int[]{android.R.attr.state_focused}, graphic);
        states2.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states2.addState(new int[]{}, graphicPressed);

        pad2.setBackgroundDrawable(states2);
        pad2.setId(420);
        pad2.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.BELOW, pad5.getId());
        rparams.addRule(RelativeLayout.RIGHT_OF, pad1.getId());
        pad2.setLayoutParams(rparams);
        numberPad.addView(pad2);

        pad2.setPadding(0, paddingTop, 0, 0);
        pad2.setText("2");
        pad2.setTextColor(textColor);
        pad2.setTypeface(numberPadTypeface);

        pad2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });

        Button pad3 = new Button(program.getContext());

        StateListDrawable states3 = new StateListDrawable();
        states3.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        states3.addState(new int[]{android.R.attr.state_focused}, graphic);
        states3.addState(new int[]{android.R.attr.state_enabled}, graphic);
        states3.addState(new int[]{}, graphicPressed);

        pad3.setBackgroundDrawable(states3);
        pad3.setId(300);

        pad3.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        // Being below 4 puts 3 on the third row, the same row as 1 and 2, right of 2.
        rparams.addRule(RelativeLayout.BELOW, pad4.getId());
        rparams.addRule(RelativeLayout.RIGHT_OF, pad2.getId());
        pad3.setLayoutParams(rparams);
        numberPad.addView(pad3);

        pad3.setPadding(0, paddingTop, 0, 0);
        pad3.setText("3");
        pad3.setTextColor(textColor);
        pad3.setTypeface(numberPadTypeface);

        pad3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });

        //accept
        acceptButton = new Button(program.getContext());
        acceptButton.setId(200);
        acceptButton.setFocusable(true);
        acceptButton.setTextColor(textColor);
        // Reads the tip, picks a payment path and always closes the dialog afterwards. Unlike
        // Cancel, it does not restore the orientation or restart the card reader.
        acceptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = amountEdit.getText().toString();
                        double tipAmount = 0;
                        // Text that RegionalDecimalFormat cannot parse leaves the tip at 0.
                        try {
                            RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
                            tipAmount = rdf.convertRegionalTextToDecimal(rdf, str);
                        } catch (NumberFormatException ee) {
                        }

                        Tender tender = null;
                        try {
                            // A bad tenderRecord leaves tender null, which skips the gift card
                            // path and falls through to the TriPOS or plain tip checks.
                            tender = (Tender) order.tenderings.get(tenderRecord);
                        } catch (Exception ee) {
                        }

                        // Gift card tenders receive only the change in tip. Going from 3.50 to
                        // 5.00 sends 1.50, and lowering it to 2.00 sends -1.50.
                        if (tender != null && tender.type.contains("G")) {
                            program.processGiftCardTip(order, tender, tipAmount - oldTipAmount);
                        } else if (order.preAuthRecordNumber.contains("TriPOSEMV")) {
                            int pacComplete = program.findTriPOSAuthCompletedTender(order);
                            //if there is a previous completion, we will need to void first
                            if (pacComplete != -1) {
                                program.processTriPOSAuthVoid(order.orderNumber, pacComplete, false);
                                // The record index is passed as a string built from the int found
                                // above.
                                program.processTriPOSAuthCompletion(order, order.total, tipAmount, 0.0, "" + pacComplete);
                            } else {
                                //try and find a preauth record
                                int auth = program.findTriPOSAuthTender(order);
                                if (auth != -1) {
                                    program.setCurrentOrder(order);
                                    program.processTriPOSAuthCompletion(order, order.total, tipAmount, 0.0, "" + auth);
                                } else {
                                    int authvoid = program.findTriPOSAuthVoidTender(order);
                                    if (authvoid != -1) {
                                        program.setCurrentOrder(order);
                                        program.processTriPOSAuthCompletion(order, order.total, tipAmount, 0.0, "" + authvoid);
                                    } else {
                                        Vector errorText = new Vector();
                                        errorText.add(program.getLiteral("Error Processing TriPOS Tip"));
                                        errorText.add(program.getLiteral("No Previous Auth Completion Tender Found"));
                                        Handler h = program.getMessageHandler();
                                        // Posts the two literal error lines to the core message
                                        // handler. The dialog still closes afterwards.
                                        Message msg = h.obtainMessage(72, errorText);
                                        program.getMessageHandler().sendMessage(msg);
                                    }
                                }

                            }
                        } else {
                            // Other tenders get a tip tender for the change only. This is zero
                            // when the amount was not edited.
                            program.addTipTender(order, tenderRecord, tipAmount - oldTipAmount);
                        }

                        dismiss();

                    }
                }
        );
        acceptButton.setTypeface(numberPadTypeface);

        // Two rows tall, below Cancel and right of 3, so it fills the fourth column of rows three
        // and four.
        rparams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        rparams.addRule(RelativeLayout.BELOW, cashCancel.getId());
        rparams.addRule(RelativeLayout.RIGHT_OF, pad3.getId());
        rparams.setMargins(0, 0, 0, 0);
        acceptButton.setLayoutParams(rparams);
        // The id changes from 200 to 290 here. 290 is the id it carries once added to numberPad.
        acceptButton.setId(290);
        acceptButton.setTextSize(numberPadFontSize);

        StateListDrawable statesAccept = new StateListDrawable();
        statesAccept.addState(new int[]{android.R.attr.state_pressed}, acceptGraphic);
        statesAccept.addState(new int[]{android.R.attr.state_focused}, acceptUpGraphic);
        statesAccept.addState(new int[]{android.R.attr.state_enabled}, acceptUpGraphic);
        statesAccept.addState(new int[]{}, acceptGraphic);

        acceptButton.setBackgroundDrawable(statesAccept);
        acceptButton.setFocusable(true);
        acceptButton.setTypeface(numberPadTypeface);
        numberPad.addView(acceptButton);

        /*
         * Now Add Zero Button
         */
        Button zeroPad = new Button(program.getContext());

        // Zero uses the double-width image pair. It spans two buttons below 1 on the fourth row.
        StateListDrawable stateszero = new StateListDrawable();
        stateszero.addState(new int[]{android.R.attr.state_pressed}, graphic2);
        stateszero.addState(new int[]{android.R.attr.state_focused}, wideGraphic);
        stateszero.addState(new int[]{android.R.attr.state_enabled}, wideGraphic);
        stateszero.addState(new int[]{}, graphic2);

        zeroPad.setBackgroundDrawable(stateszero);
        zeroPad.setId(950);
        zeroPad.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide * 2, row);
        rparams.addRule(RelativeLayout.BELOW, pad1.getId());
        rparams.addRule(RelativeLayout.ALIGN_LEFT);
        rparams.setMargins(0, 0, 0, 0);
        zeroPad.setLayoutParams(rparams);
        numberPad.addView(zeroPad);

        zeroPad.setPadding(0, paddingTop, 0, 0);
        zeroPad.setText("0");
        zeroPad.setTextColor(textColor);
        zeroPad.setTypeface(numberPadTypeface);

        zeroPad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                String amt = amountEdit.getText().toString();
                String ndc = checkDecimalPlaces(amt);
                amountEdit.setText(ndc);
                amountEdit.setSelection(ndc.length());
            }
        });

        /*
         * Decimal
         */
        Button decimalPad = new Button(program.getContext());
        // Decimal sits right of zero and below 3, which completes the fourth row beside Accept.
        StateListDrawable statesdecimal = new StateListDrawable();

        statesdecimal.addState(new int[]{android.R.attr.state_pressed}, graphicPressed);
        statesdecimal.addState(new int[]{android.R.attr.state_focused}, graphic);
        statesdecimal.addState(new int[]{android.R.attr.state_enabled}, graphic);
        statesdecimal.addState(new int[]{}, graphicPressed);

        decimalPad.setBackgroundDrawable(statesdecimal);
        decimalPad.setId(1150);
        decimalPad.setTextSize(numberPadFontSize);

        rparams = new RelativeLayout.LayoutParams(buttonWide, row);
        rparams.addRule(RelativeLayout.BELOW, pad3.getId());
        rparams.addRule(RelativeLayout.RIGHT_OF, zeroPad.getId());
        decimalPad.setLayoutParams(rparams);
        numberPad.addView(decimalPad);

        decimalPad.setPadding(0, paddingTop, 0, 0);
        decimalPad.setText(".");
        decimalPad.setTextColor(textColor);
        decimalPad.setTypeface(numberPadTypeface);

        decimalPad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String str = amountEdit.getText().toString();
                int start = amountEdit.getSelectionStart();
                int end = amountEdit.getSelectionEnd();
                // A second decimal point is refused, with program.good(), when the cursor or
                // selection does not start at 0 and the text already has a point. The substring
                // from the point always has at least one character, so the check passes whenever a
                // point exists. With the whole text selected from 0, the point replaces it, for
                // example 0.00 becomes a lone point.
                if (start > 0 && end > 0) {

                    int index = str.indexOf('.');
                    if (index > -1) {
                        String testdec = str.substring(index, str.length());
                        if (testdec.length() > 0) {
                            program.good();
                            return;
                        }
                    }
                }

                KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
                KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
                dispatchKeyEvent(kd);
                dispatchKeyEvent(ku);
                // Writing the text back moves the cursor to the end, so the next digit is added
                // after the point.
                str = amountEdit.getText().toString();
                amountEdit.setText(str);
                amountEdit.setSelection(str.length());
            }
        });

        // The grid is four buttons wide and four rows tall, centred below the totals block, with a
        // gap of a fifth of a row.
        rparams = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
        rparams.addRule(RelativeLayout.BELOW, tipLayout.getId());
        rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rparams.setMargins(0, row / 5, 0, 0);
        numberPad.setLayoutParams(rparams);
        padLayout.addView(numberPad);

        lparams = new LinearLayout.LayoutParams(buttonWide * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Left offset is (column / 7) * 5 / 3 with integer steps. A column of 158 gives 22 * 5 / 3
        // = 36 pixels.
        lparams.setMargins((column / 7) * 5 / 3, 0, 0, 0);
        lparams.gravity = Gravity.LEFT;
        mainLayout.addView(padLayout, lparams);

        /*
         * Finally add transparent layout (to give padding, and then add mainLayout.
         */
        lparams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        lparams.setMargins(0, 0, 0, 0);
        lparams.gravity = Gravity.CENTER;
        main.addView(mainLayout, lparams);

    }

    /*****************************************************************************************************
     * class: TerminalDropDown
     * Description:  Terminal selection drop down prefixed by a label.
     *
     *****************************************************************************************************/
    public class TerminalDropDown extends LinearLayout {

        private TextView labelText 				 = null;
        /**
         * Public so the enclosing dialog can reach the spinner directly.
         */
        public  Spinner parmDropDown			 = null;
        private int editWidth   				 = 0;
        /**
         * Source terminal values. terminalNameList holds the shown names in the same order, so
         * spinner positions map to both lists.
         */
        private ArrayList terminalList           = null;
        private ArrayList terminalNameList       = null;

        public TerminalDropDown(Context c, String title, ArrayList list, int width) {

            super(c);

            // With a width of 330, spacing is 16 and each half is (330 - 32) / 2 = 149 pixels
            // wide.
            int spacing = width / 20;

            terminalList = new ArrayList(list);

            if (list != null && list.size() > 0) {
                int max = terminalList.size();
                terminalNameList = new ArrayList();
                for (int i = 0; i < max; i++) {
                    String s = (String) terminalList.get(i);
                    terminalNameList.add(s);
                }
            }

            // With no terminals, a single empty entry keeps the spinner from being empty.
            // getSelectedTerminal then returns null, because index 0 is past the end of
            // terminalList.
            if (terminalNameList == null) {
                terminalNameList = new ArrayList();
                terminalNameList.add("");
            }

            // A width of 0 lets both the label and the spinner fill their parent instead.
            if (width == 0) {
                editWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                editWidth = width;
                editWidth = (width - (spacing * 2)) / 2;
            }

            setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params;

            labelText = new TextView(c);
            labelText.setBackgroundColor(Color.TRANSPARENT);
            labelText.setTextColor(Color.BLACK);
            labelText.setTextSize(labelTextSize);
            labelText.setText("Terminal:");
            labelText.setFocusable(false);
            labelText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Label and spinner share a height of four tenths of a row, integer divided first.
            params = new LinearLayout.LayoutParams(editWidth, row / 10 * 4);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.setMargins(0, 0, 0, 0);
            addView(labelText, params);

            parmDropDown = new Spinner(c);
            parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);
            // Right padding of the same size as the control height is taken from the text area of
            // the spinner.
            parmDropDown.setPadding(0, 0, row / 10 * 4, 0);
            parmDropDown.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                // Child 0 of the spinner is the view showing the current item. It is restyled to
                // black, left-aligned text of the label size each time the selection changes.
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    /* change the font color of the selected item */
                    ((TextView) arg0.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) arg0.getChildAt(0)).setTextSize(labelTextSize);
                    ((TextView) arg0.getChildAt(0)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }


            });

            // Hides the soft keyboard when the finger lifts. Returning false lets the spinner
            // still handle the touch and open its list.
            parmDropDown.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
                        }
                        return false;
                    }

                    return false;
                }
            });


            ArrayAdapter dataAdapter = new ArrayAdapter(c, android.R.layout.simple_spinner_item, terminalNameList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Android M and later support a separate dropdown theme, so the list follows the
            // activity theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dataAdapter.setDropDownViewTheme(program.getActivity().getTheme());
            }
            parmDropDown.setAdapter(dataAdapter);

            params = new LinearLayout.LayoutParams(editWidth, row / 10 * 4);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.setMargins(0, 0, 0, 0);
            addView(parmDropDown, params);

        }


        /**
         * Only the spinner's enabled state changes. The LinearLayout's own state is left alone,
         * because super is not called.
         */
        @Override
        public void setEnabled(boolean value) {

            if (value) {
                if (parmDropDown != null) {
                    parmDropDown.setEnabled(true);
                }
            } else {
                if (parmDropDown != null) {
                    parmDropDown.setEnabled(false);

                }
            }

        }

        /**
         * Maps the spinner position back to terminalList. It returns null without a spinner, or
         * when the position is past the end of the list, as with the empty placeholder entry.
         */
        public String getSelectedTerminal() {

            String selectedTerminal = null;
            if (parmDropDown != null) {
                int selected = parmDropDown.getSelectedItemPosition();
                if (selected <= terminalList.size() - 1) {
                    selectedTerminal = (String) terminalList.get(selected);
                }
            }

            return selectedTerminal;

        }

        /**
         * Compares names ignoring case and keeps scanning, so the last matching entry wins. If
         * nothing matches, the current selection is kept.
         */
        public void setItemSelected(String terminal) {

            String t = "";
            int max = terminalNameList.size();
            for (int i = 0; i < max; i++) {
                t = (String) terminalNameList.get(i);
                if (t.compareToIgnoreCase(terminal) == 0) {
                    parmDropDown.setSelection(i);
                }
            }

        }

    }

}
