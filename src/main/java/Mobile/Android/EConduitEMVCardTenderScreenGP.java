/*
 * Collects a card payment amount on a dialog with its own number pad, optionally lets the operator
 * pick a payment terminal, and hands the amount to program.startEConduitEMVTransaction. Callers
 * run initialize first, which turns percentage geometry and flags from a parameter table into
 * fields, then showScreen, which rebuilds every view through buildScreen, fills in the balance and
 * shows the dialog; onCreate then places the window from the same view fields. Pad buttons send
 * synthetic key events through the dialog so the focused amount field receives them. Accept and
 * Cancel both dismiss the dialog, and Cancel also restores orientation and calls
 * program.startMagReader.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.EConduitTerminal;
import QuasaLix.Font;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EConduitEMVCardTenderScreenGP extends Dialog implements CardTenderingScreen {

    /**
     * Host object supplying context, fonts, images, literals, terminals and the transaction entry
     * point; most views and handlers here go through it.
     */
    AccuPOSCore program = null;
    /**
     * Pixel grid set by buildScreen: column is a quarter and row a seventh of the padded window,
     * and buttonWide, editRow and the TerminalDropDown sizes derive from them, so row must be set
     * before a TerminalDropDown is built.
     */
    int row;
    int column;
    int buttonWide;
    int textColor;
    /**
     * Margin in pixels added on each side of the body when sizing the window in onCreate and the
     * grid in buildScreen, so the window is viewWide + 32 by viewHigh + 32.
     */
    int pad = 16;
    RelativeLayout padLayout = null;
    RelativeLayout numberPad = null;
    FrameLayout main = null;
    LinearLayout mainLayout = null;
    LinearLayout
            editMain = null,
            editLayout = null;

    TextView headerRight = null;
    public EditText amountEdit = null;
    public EditText companyCodeEdit = null;

    public Button acceptButton = null;
    TerminalDropDown terminalDropDown = null;

    /**
     * viewWide, viewHigh, viewTop and viewLeft are pixel values computed by initialize from screen
     * percentages; screenWidth, screenHeight and editRow are filled by buildScreen.
     */
    int
            top = 0,
            left = 0,
            width = 0,
            height = 0,
            viewWide = 0,
            viewHigh = 0,
            viewTop = 0,
            viewLeft = 0,
            screenWidth = 0,
            screenHeight = 0,
            editRow = 0;

    /**
     * Only an Orientation parameter equal to Landscape, ignoring case, turns this off; showScreen
     * and the screen-size lookups follow it.
     */
    boolean portrait = true;
    /**
     * Amount passed to showScreen; it prefills the field, and its sign picks -0.00 or 0.00 when a
     * tap clears the field.
     */
    double balance = 0.0;
    /**
     * Card record passed to showScreen, read only for its Code element when picking tenderCode.
     */
    String cardData = "";

    DecimalFormat decimal = null;
    /**
     * Passed unchanged to startEConduitEMVTransaction; true only when the Gratuity parameter
     * parses as true.
     */
    boolean gratuity = false;

    /**
     * When the ShowSuggestedTips parameter is true, suggestedTipAmounts holds up to four non-empty
     * TipPercent strings in order; otherwise initialize leaves the vector untouched, so it is null
     * unless an earlier call set it. Either way it is passed to startEConduitEMVTransaction.
     */
    boolean showSuggestedTips = false;
    Vector suggestedTipAmounts = null;

    /**
     * Tender code whose tenderType is P, found by loadTenderCodes; while it is null, buildScreen
     * skips the card tender lookup.
     */
    TenderCode primaryCashCode = null;
    /**
     * Tender code whose code matches the card's Code element, reset and set at the end of
     * buildScreen; null when no code matches.
     */
    TenderCode tenderCode = null;

    /**
     * Container last returned by program.getTenderCodes, holding TenderCode entries scanned by
     * index.
     */
    POSDataContainer tenderCodes = null;

    int labelTextSize = 0;
    Typeface labelTypeface = null;
    
    /**
     * Terminal fixed by the TerminalName parameter. When null, buildScreen adds a TerminalDropDown
     * and Accept requires a choice from it.
     */
    EConduitTerminal eConduitTerminal = null;
    /**
     * Terminal chosen on the last accepted transaction through the drop-down; a later buildScreen
     * preselects it by name in the new drop-down.
     */
    EConduitTerminal lastUsedTerminal = null;

    /**
     * Removes the title bar and makes the decor background transparent so the NUMBERPAD_DIALOG_BG
     * image set on mainLayout in buildScreen frames the content.
     */
    public EConduitEMVCardTenderScreenGP(AccuPOSCore program) {
        super(program.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        this.program = program;
        // Pattern gives at least one integer digit and exactly two decimals with no grouping: 25.5
        // formats as 25.50 and -3 as -3.00.
        decimal = new DecimalFormat("####0.00;-####0.00");
    }

    /**
     * Caches the program's tender codes and picks the cash code: each entry whose tenderType
     * equals P, ignoring case, overwrites primaryCashCode, so the last one wins. A null container
     * leaves primaryCashCode as it was.
     */
    public void loadTenderCodes() {
        POSDataContainer tc = program.getTenderCodes();
        tenderCodes = tc;
        if (tenderCodes == null) {
            return;
        }

        int tendercodesSize = tenderCodes.size();
        for (int i = 0; i < tendercodesSize; i++) {
            TenderCode code = (TenderCode) tenderCodes.get(i);
            if (code.tenderType.compareToIgnoreCase("P") == 0) {
                this.primaryCashCode = code;
            }
        }
    }

    /**
     * Dialog runs this on the first show(), which showScreen calls after buildScreen, so the
     * window takes the geometry initialize computed before that point.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Window size is the body plus pad on every side, e.g. viewWide 600 by viewHigh 668 gives
        // a 632 by 700 window; with TOP and LEFT gravity, x and y are offsets from the screen's
        // top-left corner.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = viewLeft;
        // Shifting y up by pad centres the padded height on the requested top; x is not shifted,
        // so all the extra width lies to the right of viewLeft.
        params.y = viewTop - pad;
        params.width = viewWide + (pad * 2);
        params.height = viewHigh + (pad * 2);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1;
        params.verticalWeight = 1;
        this.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        this.getWindow().getAttributes();
    }

    /**
     * Runs once the dialog is on screen; focusing and selecting all of amountEdit lets the first
     * pad digit replace the prefilled balance instead of appending to it.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (amountEdit != null) {
            amountEdit.requestFocus();
            amountEdit.selectAll();
        }
    }

    /**
     * Reads Top, Left, Width and Height as whole-number percentages of the screen, plus flags,
     * terminal and tips, all as strings. Missing or empty sizes stay 0, and a non-numeric size
     * throws NumberFormatException out of this method. A null table skips every parameter but
     * still recomputes the view fields, which then come out 0.
     */
    public void initialize(Hashtable parms) {
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;

        if (parms != null) {

            String sTop = (String) parms.get("Top");
            if (sTop != null && sTop.length() > 0) {
                top = Integer.parseInt(sTop);
            }

            String sLeft = (String) parms.get("Left");
            if (sLeft != null && sLeft.length() > 0) {
                left = Integer.parseInt(sLeft);
            }

            String sWidth = (String) parms.get("Width");
            if (sWidth != null && sWidth.length() > 0) {
                width = Integer.parseInt(sWidth);
            }

            String sHeight = (String) parms.get("Height");
            if (sHeight != null && sHeight.length() > 0) {
                height = Integer.parseInt(sHeight);
            }

            // Any value other than Landscape, ignoring case, leaves portrait as it was.
            String orientation = (String) parms.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }
            
            // A lookup that throws leaves no fixed terminal, which makes buildScreen offer the
            // drop-down instead.
            String eTName = (String)parms.get("TerminalName");
            if (eTName != null && eTName.isEmpty() == false) {
            	try {
            		eConduitTerminal = program.getEConduitTerminal(eTName);
            	}catch(Exception e) {
            		eConduitTerminal = null;
            	}
            
            }
            
            // Boolean.parseBoolean returns true only for true in any letter case, so Yes or 1 give
            // false.
            String sGratuity = (String) parms.get("Gratuity");
            if (sGratuity != null && sGratuity.isEmpty() == false) {
                try {
                    gratuity = Boolean.parseBoolean(sGratuity);
                } catch (Exception ex) {
                    gratuity = false;
                }
            }

            // parseBoolean(null) is false, so a missing ShowSuggestedTips means no tips.
            String sShowSuggestedTips = (String) parms.get("ShowSuggestedTips");
            try {
                showSuggestedTips = Boolean.parseBoolean(sShowSuggestedTips);
            } catch (Exception ex) {
                showSuggestedTips = false;
            }
            // Tips keep their parameter order and stay strings; empty or missing slots are
            // skipped, so TipPercent1 and TipPercent3 alone give a two-element vector.
            if (showSuggestedTips) {
                suggestedTipAmounts = new Vector();
                String tip = (String) parms.get("TipPercent1");
                if (tip != null && tip.length() > 0) {
                    suggestedTipAmounts.add(tip);
                }
                tip = (String) parms.get("TipPercent2");
                if (tip != null && tip.length() > 0) {
                    suggestedTipAmounts.add(tip);
                }
                tip = (String) parms.get("TipPercent3");
                if (tip != null && tip.length() > 0) {
                    suggestedTipAmounts.add(tip);
                }
                tip = (String) parms.get("TipPercent4");
                if (tip != null && tip.length() > 0) {
                    suggestedTipAmounts.add(tip);
                }
            }

        }

        // Screen size is taken for the orientation just read, so percentages scale against the
        // dimensions that orientation will have.
        Point screenDimensions = program.getDeviceScreenSize(this.portrait, true);
        int screenWide = screenDimensions.x;
        int screenHigh = screenDimensions.y;

        // The multiply and divide are integer operations, so the value is truncated before
        // Math.round sees it: Width 50 on a 1280-wide screen gives 640, Top 15 on an 800-high
        // screen gives 120, and 33 percent of 1001 gives 330.
        viewWide = Math.round((width * screenWide) / 100);
        viewHigh = Math.round((height * screenHigh) / 100);
        viewTop = Math.round((screenHigh * top) / 100);
        viewLeft = Math.round((screenWide * left) / 100);

    }

    /**
     * Entry point after initialize. Views are rebuilt on every call, so fields such as amountEdit
     * and acceptButton point to fresh objects; setText must follow buildScreen because buildScreen
     * creates amountEdit.
     */
    public void showScreen(double balance, String cardData) {
        this.balance = balance;
        this.cardData = cardData;

        // Switches to the configured orientation; onBackPressed undoes this through
        // program.reorient.
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        // E.g. a balance of 42.1 shows as 42.10.
        String textBalance = decimal.format(balance);

        buildScreen();
        amountEdit.setText(textBalance);

        show();
    }

    /**
     * Shared exit for the Back key and the Cancel button: restore orientation, close, call
     * program.startMagReader and clear the active tab. No transaction is started.
     */
    public void onBackPressed() {
        program.reorient();
        dismiss();
        program.startMagReader();
        program.setTabActive(null);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If there is a current focus, then let it handle all key presses
        // first.  When no one wants it, then move ahead.
        View focus = main.findFocus();
        // Back is excluded so it reaches the dialog's default handling, which ends in
        // onBackPressed. main is created by buildScreen, so this relies on showScreen having run.
        if (focus != null && (keyCode != KeyEvent.KEYCODE_BACK)) {
            return focus.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Truncates, without rounding, anything past two decimals and calls program.good() when it
     * does: 12.345 becomes 12.34, while 12.3, 12 and an empty string come back unchanged. value
     * must not be null.
     */
    public String checkDecimalPlaces(String value) {

        int len = value.indexOf('.');
        if (len > -1) {

            String sub = value.substring(len + 1, value.length());

            // More than 2 digits after the decimal point: signal and cut to 2
            if (sub.length() > 2) {
                program.good();
                value = value.substring(0, (len + 3) > value.length() ? value.length() : (len + 3));
            }
        }
        return value;
    }

    /**
     * Rebuilds the digits right to left, dropping every dot, and inserts one dot once two
     * characters are collected, so the last two become decimals: 1234 gives 12.34, 1.2.3 gives
     * 1.23, 5 gives .5 and an empty string gives a lone dot. No leading zero is added.
     */
    public String setDecimal(String str) {
        int len, i;
        String newS = "";
        len = str.length();
        for (i = len - 1; i >= 0; i--) {
            char chr = str.charAt(i);
            if (chr != '.') {
                newS = chr + newS;
                if (newS.length() == 2) {
                    newS = "." + newS;
                }
            }
        }
        if (!(newS.contains("."))) {
            newS = "." + newS;
        }
        return newS;
    }

    /**
     * Drops every dot and keeps the other characters in order: 12.34 gives 1234.
     */
    public String removeDecimal(String str) {
        int len, i;
        String newS = "";
        len = str.length();
        for (i = len - 1; i >= 0; i--) {
            char chr = str.charAt(i);
            if (chr != '.') {
                newS = chr + newS;
            }
        }
        return newS;
    }

    /**
     * Copies every character except the ampersand, so A&B gives AB and a string of only ampersands
     * gives an empty string.
     */
    public String stripAmp(String str) {
        String newS = "";
        for (int i = 0; i < str.length(); i++) {
            char chr = str.charAt(i);
            if (chr != '&') {
                newS += chr;
            }
        }
        return newS;
    }

    /**
     * Builds the whole view tree from scratch: header, amount field with an optional terminal
     * drop-down, then a pad of 7 8 9 / 4 5 6 / 1 2 3 / 0 . with Cancel and Accept each two rows
     * tall in the fourth column, and finally looks up tenderCode. It needs the view sizes from
     * initialize, and all sizes derive from row and column.
     */
    public void buildScreen() {

        numberPad = new RelativeLayout(program.getContext());
        padLayout = new RelativeLayout(program.getContext());
        headerRight = new TextView(program.getContext());
        main = new FrameLayout(program.getContext());
        mainLayout = new LinearLayout(program.getContext());
        editMain = new LinearLayout(program.getContext());
        editLayout = new LinearLayout(program.getContext());

        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        editMain.setOrientation(LinearLayout.HORIZONTAL);
        padLayout.setBackgroundColor(Color.TRANSPARENT);
        numberPad.setBackgroundColor(Color.TRANSPARENT);
        headerRight.setBackgroundColor(Color.TRANSPARENT);

        Point p = program.getDeviceScreenSize(portrait, true);
        screenWidth = p.x;
        screenHeight = p.y;

        // Each font key yields a size, cast to int, and a typeface; the label font is kept in
        // fields because TerminalDropDown reads it.
        Font font = program.getFont("NORMAL", "ECONDUIT_TERMINAL_LABEL");
        labelTextSize = (int) font.size;
        labelTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
        int numberPadTextSize = (int) font.size;
        Typeface numberPadTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
        int titleTextSize = (int) font.size;
        Typeface titleTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
        int cancelTextSize = (int) font.size;
        Typeface cancelTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
        int cashFieldTextSize = (int) font.size;
        Typeface cashFieldTypeface = font.typeface;

        textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
        int titleColor = program.getTextColor("CASH_TENDER_TITLE");
        int presetColor = program.getTextColor("CASH_TENDER_PRESETS");

        // Worked sizes for viewWide 600 and viewHigh 668: column 632/4 = 158, row 700/7 = 100,
        // buttonWide (158/7)*6 = 132, editRow (100/5)*3 = 60. Dividing before multiplying rounds
        // buttonWide down to a multiple of 6 and editRow to a multiple of 3.
        column = (viewWide + (pad * 2)) / 4;
        row = (viewHigh + (pad * 2)) / 7;

        buttonWide = (column / 7) * 6;
        editRow = (row / 5) * 3;

        // The background image is requested at body size and set on mainLayout, not on the window,
        // whose decor was made transparent in the constructor.
        Drawable backDrawable = program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "");
        mainLayout.setBackgroundDrawable(backDrawable);

        setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Each button image is fetched at the size of the button using it, with a pressed variant
        // derived from it: normal keys buttonWide by row, zero twice as wide, Cancel and Accept
        // twice as tall.
        Drawable numberPadButtonDrawable = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
        Drawable numberPadButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numberPadButtonDrawable, true);

        Drawable wideButtonDrawable = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
        Drawable wideButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", wideButtonDrawable, true);

        Drawable redButtonDrawable = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
        Drawable redButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", redButtonDrawable, true);

        Drawable tallButtonDrawable = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
        Drawable tallButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", tallButtonDrawable, true);

        // Header spans three columns and half a row, centred, with row/5 above and below; its id
        // 101 anchors editLayout beneath it.
        RelativeLayout.LayoutParams headerLP = new RelativeLayout.LayoutParams(column * 3, row / 2);
        headerLP.addRule(RelativeLayout.ALIGN_TOP);
        headerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerLP.setMargins(0, row / 5, 0, row / 5);
        headerRight.setLayoutParams(headerLP);
        headerRight.setId(101);
        headerRight.setTextSize(titleTextSize);
        headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        headerRight.setTypeface(titleTypeface);
        headerRight.setPadding(0, 0, 0, 0);
        headerRight.setText(program.getLiteral("Process Credit Card"));
        headerRight.setTextColor(titleColor);
        padLayout.addView(headerRight);

        // Amount field; prefilled by showScreen and read as text by Accept.
        amountEdit = new EditText(program.getContext());
        amountEdit.setTextSize(cashFieldTextSize);
        amountEdit.setGravity(Gravity.CENTER);
        amountEdit.setTypeface(cashFieldTypeface);
        amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (buttonWide * 2), (row / 10) * 8, ""));
        amountEdit.setTextColor(Color.BLACK);
        amountEdit.setHint(program.getLiteral("amount"));
        // The system keyboard stays hidden; input comes from the on-screen pad through dispatched
        // key events.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Returning true replaces the field's own touch handling: a tap never places the cursor,
        // it either clears the field or focuses it and selects all.
        amountEdit.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on the right third of the field clears it
                    final int outerOffset = v.getRight();
                    // getRight is in the parent's coordinates while getX is relative to the field;
                    // they line up because the field is the first child of editMain with no left
                    // margin. For a 264-pixel field, taps at x of 176 or more clear it.
                    final int innerOffset = (v.getWidth() / 3);
                    if (event.getX() >= (outerOffset - innerOffset)) {
                        // The text is set to a signed zero and then emptied below, so the field
                        // ends empty with its hint showing.
                        if (EConduitEMVCardTenderScreenGP.this.balance < -0.001) {
                            EConduitEMVCardTenderScreenGP.this.amountEdit.setText("-0.00");
                        } else {
                            EConduitEMVCardTenderScreenGP.this.amountEdit.setText("0.00");
                        }

                        EConduitEMVCardTenderScreenGP.this.amountEdit.requestFocus();
                        EConduitEMVCardTenderScreenGP.this.amountEdit.setText("");
                    } else {
                        EConduitEMVCardTenderScreenGP.this.amountEdit.requestFocus();
                        EConduitEMVCardTenderScreenGP.this.amountEdit.selectAll();
                    }
                }

                return true;
            }
        });
        amountEdit.setPadding(0, 0, 0, 0);

        // editMain gets the body width and two edit rows; with row 100 that is 120 high, with a
        // 20-pixel gap above.
        LinearLayout.LayoutParams editLayoutLP = new LinearLayout .LayoutParams(viewWide, editRow * 2);
        editLayoutLP.setMargins(0, (row / 10) * 2, 0, 0);
        
        LinearLayout.LayoutParams aLP = new LinearLayout.LayoutParams((buttonWide * 2), (row / 10) * 8);
        aLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        aLP.setMargins(0,  0, 0, (row / 10) * 2);
        
        // Drop-down slot matches the amount field's width, right-aligned, with a bottom margin of
        // (row/20)*5, 25 for row 100.
        LinearLayout.LayoutParams tdLP = new LinearLayout.LayoutParams((buttonWide * 2), (row / 10) * 8);
        tdLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tdLP.setMargins(0,  0,0, (row / 20) * 5);
        
        // Id 100 anchors the number pad below this block.
        editLayout.setId(100);
        editMain.addView(amountEdit, aLP);
        
        // The drop-down appears only when initialize fixed no terminal; its choice is read when
        // Accept is pressed.
        if (eConduitTerminal == null) {
        	ArrayList terminals = program.getEConduitTerminals();
        	terminalDropDown = new TerminalDropDown(program.getContext(), program.getLiteral("Terminal:"), terminals, (buttonWide * 2));
        	// Only the container is made unfocusable; pad keys go to whichever view holds focus.
        	terminalDropDown.setFocusable(false);
        	// Preselects by name, ignoring case; a name no longer in the list leaves the Spinner
        	// on its first entry.
        	if(lastUsedTerminal != null) {
        		terminalDropDown.setItemSelected(lastUsedTerminal.terminalName);
        	}
            editMain.addView(terminalDropDown, tdLP);
        }

        editLayout.addView(editMain, editLayoutLP);
        
        RelativeLayout.LayoutParams editLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editLP.addRule(RelativeLayout.BELOW, headerRight.getId());
        editLP.addRule(RelativeLayout.ALIGN_LEFT);
        editLayout.setLayoutParams(editLP);
        padLayout.addView(editLayout);
        
        // Large pad fonts get a negative top padding to lift the digit within the fixed row
        // height.
        int textPadding = 0;
        if (numberPadTextSize > 30) {
            textPadding = -6;
        }

        Button sevenButton = new Button(program.getContext());
        // In a StateListDrawable the first matching entry wins, so pressed is listed first; the
        // final empty state matches anything left, such as a disabled button, and shows the
        // pressed image.
        StateListDrawable sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        sevenButton.setBackgroundDrawable(sl0);
        // Ids must be distinct within numberPad because the RIGHT_OF and BELOW rules locate
        // siblings by id.
        sevenButton.setId(700);
        sevenButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams sevenLP = new RelativeLayout.LayoutParams(buttonWide, row);
        sevenLP.addRule(RelativeLayout.ALIGN_TOP);
        sevenLP.addRule(RelativeLayout.ALIGN_LEFT);
        sevenButton.setLayoutParams(sevenLP);
        numberPad.addView(sevenButton);

        sevenButton.setText("7");

        sevenButton.setPadding(0, textPadding, 0, 0);
        sevenButton.setTextColor(textColor);
        sevenButton.setTypeface(numberPadTypeface);
        // Each digit key sends a down and an up event through the dialog's dispatch, which offers
        // them to the focused view first, so the digit lands in amountEdit as if typed; the other
        // digit keys repeat this with their own key codes.
        sevenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button eightButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        eightButton.setBackgroundDrawable(sl0);
        eightButton.setId(800);
        eightButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams eightLP = new RelativeLayout.LayoutParams(buttonWide, row);
        eightLP.addRule(RelativeLayout.ALIGN_TOP);
        // Row one is built left to right, each key RIGHT_OF the one before it.
        eightLP.addRule(RelativeLayout.RIGHT_OF, sevenButton.getId());
        eightButton.setLayoutParams(eightLP);
        numberPad.addView(eightButton);

        eightButton.setPadding(0, textPadding, 0, 0);

        eightButton.setText("8");
        eightButton.setTextColor(textColor);
        eightButton.setTypeface(numberPadTypeface);
        eightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button nineButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        nineButton.setBackgroundDrawable(sl0);
        nineButton.setId(900);
        nineButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams nineLP = new RelativeLayout.LayoutParams(buttonWide, row);
        nineLP.addRule(RelativeLayout.ALIGN_TOP);
        nineLP.addRule(RelativeLayout.RIGHT_OF, eightButton.getId());
        nineButton.setLayoutParams(nineLP);
        numberPad.addView(nineButton);

        nineButton.setPadding(0, textPadding, 0, 0);
        nineButton.setText("9");
        nineButton.setTextColor(textColor);
        nineButton.setTypeface(numberPadTypeface);
        nineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        // Cancel takes the fourth column of rows one and two and leaves through onBackPressed,
        // like the Back key.
        Button cancelButton = new Button(program.getContext());
        cancelButton.setId(251);
        cancelButton.setTextColor(textColor);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cancelButton.setTypeface(cancelTypeface);
        cancelButton.setTextSize(cancelTextSize);
 
        RelativeLayout.LayoutParams cancelLP = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        cancelLP.addRule(RelativeLayout.RIGHT_OF, nineButton.getId());
        cancelLP.setMargins(0, 0, 0, 0);
        cancelButton.setLayoutParams(cancelLP);

        StateListDrawable sl1 = new StateListDrawable();
        sl1.addState(new int[]{android.R.attr.state_pressed}, redButtonDownDrawable);
        sl1.addState(new int[]{android.R.attr.state_focused}, redButtonDrawable);
        sl1.addState(new int[]{android.R.attr.state_enabled}, redButtonDrawable);
        sl1.addState(new int[]{}, redButtonDownDrawable);

        cancelButton.setBackgroundDrawable(sl1);

        cancelButton.requestFocus();
        cancelButton.setTypeface(cancelTypeface);
        numberPad.addView(cancelButton);

        Button fourButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        fourButton.setBackgroundDrawable(sl0);
        fourButton.setId(400);
        fourButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams fourLP = new RelativeLayout.LayoutParams(buttonWide, row);
        // Row two: 4 sits below 7 at the left edge, and 5 and 6 sit below 8 and 9, each to the
        // right of its neighbour.
        fourLP.addRule(RelativeLayout.BELOW, sevenButton.getId());
        fourLP.addRule(RelativeLayout.ALIGN_LEFT);
        fourButton.setLayoutParams(fourLP);
        numberPad.addView(fourButton);

        fourButton.setPadding(0, textPadding, 0, 0);
        fourButton.setText("4");
        fourButton.setTextColor(textColor);
        fourButton.setTypeface(numberPadTypeface);
        fourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button fiveButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        fiveButton.setBackgroundDrawable(sl0);
        fiveButton.setId(500);
        fiveButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams fiveLP = new RelativeLayout.LayoutParams(buttonWide, row);
        fiveLP.addRule(RelativeLayout.BELOW, eightButton.getId());
        fiveLP.addRule(RelativeLayout.RIGHT_OF, fourButton.getId());
        fiveButton.setLayoutParams(fiveLP);
        numberPad.addView(fiveButton);

        fiveButton.setPadding(0, textPadding, 0, 0);
        fiveButton.setText("5");
        fiveButton.setTextColor(textColor);
        fiveButton.setTypeface(numberPadTypeface);
        fiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button sixButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        sixButton.setBackgroundDrawable(sl0);
        sixButton.setId(600);
        sixButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams sixLP = new RelativeLayout.LayoutParams(buttonWide, row);
        sixLP.addRule(RelativeLayout.BELOW, nineButton.getId());
        sixLP.addRule(RelativeLayout.RIGHT_OF, fiveButton.getId());
        sixButton.setLayoutParams(sixLP);
        numberPad.addView(sixButton);

        sixButton.setPadding(0, textPadding, 0, 0);
        sixButton.setText("6");
        sixButton.setTextColor(textColor);
        sixButton.setTypeface(numberPadTypeface);
        sixButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button oneButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        oneButton.setBackgroundDrawable(sl0);
        oneButton.setId(410);
        oneButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams oneLP = new RelativeLayout.LayoutParams(buttonWide, row);
        // Row three: 1 and 3 take their vertical position from 4, and 2 from 5; all of those are
        // in row two, so the row lines up.
        oneLP.addRule(RelativeLayout.BELOW, fourButton.getId());
        oneLP.addRule(RelativeLayout.ALIGN_LEFT);
        oneButton.setLayoutParams(oneLP);
        numberPad.addView(oneButton);

        oneButton.setPadding(0, textPadding, 0, 0);
        oneButton.setText("1");
        oneButton.setTextColor(textColor);
        oneButton.setTypeface(numberPadTypeface);
        oneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button twoButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        twoButton.setBackgroundDrawable(sl0);
        twoButton.setId(420);
        twoButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams twoLP = new RelativeLayout.LayoutParams(buttonWide, row);
        twoLP.addRule(RelativeLayout.BELOW, fiveButton.getId());
        twoLP.addRule(RelativeLayout.RIGHT_OF, oneButton.getId());
        twoButton.setLayoutParams(twoLP);
        numberPad.addView(twoButton);

        twoButton.setPadding(0, textPadding, 0, 0);
        twoButton.setText("2");
        twoButton.setTextColor(textColor);
        twoButton.setTypeface(numberPadTypeface);
        twoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button threeButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        threeButton.setBackgroundDrawable(sl0);
        threeButton.setId(300);
        threeButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams threeLP = new RelativeLayout.LayoutParams(buttonWide, row);
        threeLP.addRule(RelativeLayout.BELOW, fourButton.getId());
        threeLP.addRule(RelativeLayout.RIGHT_OF, twoButton.getId());
        threeButton.setLayoutParams(threeLP);
        numberPad.addView(threeButton);

        threeButton.setPadding(0, textPadding, 0, 0);
        threeButton.setText("3");
        threeButton.setTextColor(textColor);
        threeButton.setTypeface(numberPadTypeface);
        threeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        // Accept occupies rows three and four of the fourth column; its id is set to 290 before it
        // is added, and no layout rule refers to it.
        acceptButton = new Button(program.getContext());
        acceptButton.setId(200);
        acceptButton.setFocusable(true);
        acceptButton.setTextColor(textColor);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The dialog is closed before the amount is checked, so an invalid amount or a
            	// missing terminal ends with the dialog gone and only a toast or message dialog
            	// shown.
            	program.setTabActive(null);
                dismiss();
                String sAmt = EConduitEMVCardTenderScreenGP.this.amountEdit.getText().toString();
                double amt = 0;
                try {
                    // Regional parsing of the field text; any NumberFormatException gives 0, which
                    // the check below rejects.
                    RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
                    amt = rdf.convertRegionalTextToDecimal(rdf, sAmt);
                } catch (NumberFormatException nfe) {
                    amt = 0;
                } 
                // Any amount more than 0.0001 from zero is accepted, negative ones included; 0,
                // 0.00 and text that fails to parse end in the toast.
                if (amt < -.0001 || amt > 0.0001) {
                	// With the drop-down in use, the chosen terminal is remembered for the next
                	// build and handed to program before the transaction starts; with a fixed
                	// terminal, the transaction starts without setEConduitTerminal being called
                	// here.
                	if(EConduitEMVCardTenderScreenGP.this.terminalDropDown != null && EConduitEMVCardTenderScreenGP.this.eConduitTerminal == null) {
                		EConduitTerminal eConduitTerminal = EConduitEMVCardTenderScreenGP.this.terminalDropDown.getSelectedTerminal();
                		if(eConduitTerminal != null) {
                			EConduitEMVCardTenderScreenGP.this.lastUsedTerminal = eConduitTerminal;
                            EConduitEMVCardTenderScreenGP.this.program.setEConduitTerminal(eConduitTerminal);
                			EConduitEMVCardTenderScreenGP.this.program.startEConduitEMVTransaction(amt, gratuity, suggestedTipAmounts);
                		}else {
                			// An empty terminal list shows a single blank entry, for which
                			// getSelectedTerminal returns null, so this message appears.
                			EConduitEMVCardTenderScreenGP.this.program.showMessageDialog(
                					EConduitEMVCardTenderScreenGP.this.program.getLiteral("No Terminal Selected"),
                					EConduitEMVCardTenderScreenGP.this.program.getLiteral("You must Select a Terminal for Card Processing"),
                					"OK",
                					15,
                					20);
                		}
                	}else {
                       EConduitEMVCardTenderScreenGP.this.program.startEConduitEMVTransaction(amt, gratuity, suggestedTipAmounts);
                	}
                    dismiss();
                } else {
                    Toast.makeText(EConduitEMVCardTenderScreenGP.this.program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
                }
            }

        });
        acceptButton.setTypeface(numberPadTypeface);

        // Placed below Cancel, which is two rows tall, so Accept starts in row three; RIGHT_OF
        // three puts it in the fourth column.
        RelativeLayout.LayoutParams enterLP = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        enterLP.addRule(RelativeLayout.BELOW, cancelButton.getId());
        enterLP.addRule(RelativeLayout.RIGHT_OF, threeButton.getId());
        enterLP.setMargins(0, 0, 0, 0);
        acceptButton.setLayoutParams(enterLP);
        acceptButton.setId(290);
        acceptButton.setTextSize(numberPadTextSize);

        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, tallButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, tallButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, tallButtonDrawable);
        sl0.addState(new int[]{}, tallButtonDownDrawable);

        acceptButton.setBackgroundDrawable(sl0);
        acceptButton.setFocusable(true);
        acceptButton.setTypeface(numberPadTypeface);
        numberPad.addView(acceptButton);

        // Zero spans two key widths in row four using the wide image, which pushes the dot into
        // the third column.
        Button zeroButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, wideButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, wideButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, wideButtonDrawable);
        sl0.addState(new int[]{}, wideButtonDownDrawable);
        zeroButton.setBackgroundDrawable(sl0);
        zeroButton.setId(950);
        zeroButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams zeroLP = new RelativeLayout.LayoutParams(buttonWide * 2, row);
        zeroLP.addRule(RelativeLayout.BELOW, oneButton.getId());
        zeroLP.addRule(RelativeLayout.ALIGN_LEFT);
        zeroLP.setMargins(0, 0, 0, 0);
        zeroButton.setLayoutParams(zeroLP);
        numberPad.addView(zeroButton);

        zeroButton.setPadding(0, textPadding, 0, 0);
        zeroButton.setText("0");
        zeroButton.setTextColor(textColor);
        zeroButton.setTypeface(numberPadTypeface);
        zeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);
            }
        });

        Button dotButton = new Button(program.getContext());
        sl0 = new StateListDrawable();
        sl0.addState(new int[]{android.R.attr.state_pressed}, numberPadButtonDownDrawable);
        sl0.addState(new int[]{android.R.attr.state_focused}, numberPadButtonDrawable);
        sl0.addState(new int[]{android.R.attr.state_enabled}, numberPadButtonDrawable);
        sl0.addState(new int[]{}, numberPadButtonDownDrawable);
        dotButton.setBackgroundDrawable(sl0);
        dotButton.setId(1150);
        dotButton.setTextSize(numberPadTextSize);

        RelativeLayout.LayoutParams dotLP = new RelativeLayout.LayoutParams(buttonWide, row);
        // Dot sits below 3 and to the right of the double-width zero.
        dotLP.addRule(RelativeLayout.BELOW, threeButton.getId());
        dotLP.addRule(RelativeLayout.RIGHT_OF, zeroButton.getId());

        dotButton.setLayoutParams(dotLP);
        numberPad.addView(dotButton);

        dotButton.setPadding(0, textPadding, 0, 0);
        dotButton.setText(".");
        dotButton.setTextColor(textColor);
        dotButton.setTypeface(numberPadTypeface);

        // Adds a dot through the same key dispatch as the digits, refusing a second one unless the
        // selection begins at the start of the text.
        dotButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String str = amountEdit.getText().toString();
                int selStart = amountEdit.getSelectionStart();
                int selEnd = amountEdit.getSelectionEnd();
                // With the selection past position 0 and a dot already present, the press only
                // calls program.good(): in 12.5 with the cursor at the end nothing is added. When
                // the selection starts at 0, as right after selectAll, the dot is sent and
                // replaces the selected text.
                if (selStart > 0 && selEnd > 0) {
                    int len = str.indexOf('.');
                    if (len > -1) {

                        // The substring always holds at least the dot itself, so the length test
                        // below passes whenever a dot exists.
                        String sub = str.substring(len, str.length());
                        len = sub.length();

                        if (len > 0) {
                            program.good();
                            return;

                        }
                    }
                }
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEvent);
                EConduitEMVCardTenderScreenGP.this.dispatchKeyEvent(keyEventUp);

                // Setting the text back to itself and moving the cursor to the end leaves the
                // caret after the new dot, so further digits append.
                str = amountEdit.getText().toString();
                amountEdit.setText(str);
                amountEdit.setSelection(str.length());

            }
        });

        // Pad is four buttons by four rows, e.g. 528 by 400 for the worked sizes, centred below
        // editLayout.
        RelativeLayout.LayoutParams numberPadLP = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
        numberPadLP.addRule(RelativeLayout.BELOW, editLayout.getId());
        numberPadLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberPad.setLayoutParams(numberPadLP);
        padLayout.addView(numberPad);

        LinearLayout.LayoutParams padLP = new LinearLayout.LayoutParams(buttonWide * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left inset of five sevenths of a column divided by three: column 158 gives (22*5)/3 = 36
        // pixels.
        padLP.setMargins(((column / 7) * 5) / 3, 0, 0, 0);
        padLP.gravity = Gravity.LEFT;
        mainLayout.addView(padLayout, padLP);

        // mainLayout takes the body size inside main, and the window adds pad on each side of it.
        LinearLayout.LayoutParams mainLP = new LinearLayout.LayoutParams(viewWide, viewHigh);
        mainLP.setMargins(0, 0, 0, 0);
        mainLP.gravity = Gravity.CENTER;
        main.addView(mainLayout, mainLP);

        // Tender codes load lazily on the first build. Without a P code or a tender list the
        // method returns after all views are built, leaving tenderCode as it was.
        if (primaryCashCode == null) {
            loadTenderCodes();
        }
        if (this.primaryCashCode == null) {
            return;
        }
        if (tenderCodes == null) {
            return;
        }
        int tcSize = tenderCodes.size();
        tenderCode = null;
        // The card's Code element is matched against each tender code ignoring case; a later match
        // overwrites an earlier one, and no match leaves tenderCode null.
        String cardCode = Utility.getElement("Code", this.cardData);
        for (int i = 0; i < tcSize; i++) {
            TenderCode tc = (TenderCode) tenderCodes.get(i);
            if (tc.code.equalsIgnoreCase(cardCode)) {
                tenderCode = tc;
            }
        }
        
    }


	/**
	 * This screen never reports pre-authorized orders.
	 */
	@Override
	public boolean isPreAuthorizeOrders() {
		return false;
	}
	
	/**
	 * Has no effect on this screen.
	 */
	@Override
	public void setPreAuth() {
		
	}



    
    /**
     * Label above a Spinner listing terminal names. As an inner class it reads row, labelTextSize,
     * program and main from the dialog, so it must be created after buildScreen has set row and
     * the label font. Spinner positions map directly to indexes in terminalList.
     */
    public class TerminalDropDown extends LinearLayout {

        private TextView labelText = null;
        
        public Spinner parmDropDown = null;
        private int editWidth = 0;
        private ArrayList terminalList = null;
        private ArrayList terminalNameList = null;


        public TerminalDropDown(Context context, String promptValue, ArrayList eConduitTerminals, int wide) {
            super(context);

            // chunk is one sixteenth of the field height (row/10)*8; row 100 gives 80/16 = 5, so
            // editWidth shrinks by 10.
            int chunk = ((row / 10) * 8) / 16;

            // A copy, so later changes to the list passed in do not shift the index mapping used
            // by getSelectedTerminal.
            terminalList = new ArrayList(eConduitTerminals);
            
            
            if (terminalList != null && terminalList.size() > 0) {
                int parmSize = terminalList.size();
                terminalNameList = new ArrayList();
                // Names are added in list order, keeping each name's index equal to its terminal's
                // index.
                for (int i = 0; i < parmSize; i++) {
                	EConduitTerminal p = (EConduitTerminal) terminalList.get(i);
                    terminalNameList.add(p.terminalName);
                }
            }

            // An empty terminal list gets one blank name so the Spinner has an entry; selecting it
            // yields no terminal.
            if (terminalNameList == null) {
                terminalNameList = new ArrayList();
                terminalNameList.add("");
            }

            // A wide of 0 asks for the parent's full width; any other value is used as pixels.
            if (wide == 0) {
                editWidth = LinearLayout.LayoutParams.FILL_PARENT;
            } else {
                editWidth = wide;
            }

            editWidth = editWidth - (chunk * 2);

            setOrientation(LinearLayout.VERTICAL);

            labelText = new TextView(context);
            labelText.setBackgroundColor(Color.TRANSPARENT);
            labelText.setTextColor(Color.BLACK);
            labelText.setTextSize(labelTextSize);
            labelText.setText("Terminal:");
            labelText.setFocusable(false);
            labelText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


            // Label and Spinner each take four tenths of a row, together matching the (row/10)*8
            // height of the slot.
            LinearLayout.LayoutParams toLP = new LinearLayout.LayoutParams(editWidth, (row / 10) * 4);
            toLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            toLP.setMargins(0, 0, 0, 0);
            addView(labelText, toLP);

            parmDropDown = new Spinner(context);
            parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);

            // Right padding of (row/10)*4 keeps the shown text off the right end of the Spinner.
            parmDropDown.setPadding(0, 0, (row / 10) * 4, 0);
            
            // Each selection restyles the shown item, child 0 of the Spinner, in black at the
            // label size and left-aligned.
            parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(
                        AdapterView<?> parent,
                        View noneView,
                        int pos,
                        long id) {

                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) parent.getChildAt(0)).setTextSize(labelTextSize);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Hides any soft keyboard when the Spinner is tapped; returning false lets the Spinner
            // still open its list.
            parmDropDown.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
                    }
                    return false;
                }
            });

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, terminalNameList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // ArrayAdapter.setDropDownViewTheme exists only from API 23, so older devices keep the
            // default list theme.
            if (Build.VERSION.SDK_INT >= 23) {
                adapter.setDropDownViewTheme(program.getActivity().getTheme());
            }
            parmDropDown.setAdapter(adapter);

            LinearLayout.LayoutParams dropDownLP = new LinearLayout.LayoutParams(editWidth, (row / 10) * 4);
            dropDownLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            dropDownLP.setMargins(0, 0, 0, 0);
            addView(parmDropDown, dropDownLP);

        }

        /**
         * Only the Spinner is toggled; super.setEnabled is not called, so the container and the
         * label keep their own state.
         */
        public void setEnabled(boolean mode) {
            if (mode) {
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
         * Maps the Spinner position back to terminalList by index; the bound check returns null
         * for the blank placeholder of an empty list, where position 0 meets size 0.
         */
        public EConduitTerminal getSelectedTerminal() {

        	EConduitTerminal eConduitTerminal = null;
            if (parmDropDown != null) {
                int position = parmDropDown.getSelectedItemPosition();
                if (position <= (terminalList.size() - 1)) {
                	eConduitTerminal = (EConduitTerminal) terminalList.get(position);
                }
            }
            return eConduitTerminal;
        }


        /**
         * Selects the entry whose name matches ignoring case; with duplicate names the last one
         * wins, and no match leaves the selection unchanged.
         */
        public void setItemSelected(String terminalName) {

        	int pNLSize = this.terminalNameList.size();
            for (int i = 0; i < pNLSize; i++) {
                String pName = (String) this.terminalNameList.get(i);
                if (pName.compareToIgnoreCase(terminalName) == 0) {
                    this.parmDropDown.setSelection(i);

                }
            }
        }
    }

}
