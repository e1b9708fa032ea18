/*
 * Shows a cash tendering dialog with a column of preset amount buttons, an amount field, an
 * on-screen number pad and, when a foreign-currency tender code and foreign presets exist, a
 * toggle between local and foreign amounts. The caller must run initialize first: it reads layout
 * percentages and preset definitions from a parameter table, computes pixel sizes and builds every
 * view. showScreen then stores the outstanding balance and shows the dialog, and onCreate sizes
 * the window from the values initialize computed. Pad digits travel as synthesized key events into
 * the focused amount field; the text is then trimmed to two decimals and given a minus sign when
 * the balance is negative, which marks a refund. Presets, the accept button and the hardware
 * numpad Enter key all end in program.addTender or program.tenderAdded, and foreign amounts are
 * first divided by the foreign tender code's conversion rate.
 */
package Mobile.Android;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;

/*
    This screen can either be called to accept real cash, or a conversion can be completed to use a foreign
    currency
 */

public class CashTenderScreenGP extends Dialog implements CashTenderingScreen {
    /**
     * Message code that dispatchKeyEvent posts to messageHandler, whose handler then simulates a
     * press of the accept button.
     */
    public static final int PERFORM_ENTER_CLICK = 1;
    /**
     * Host object that supplies the context, fonts, images, literals and tender-code list, and
     * that receives every tender added here. The constructor reads its context at once, so it must
     * be non-null.
     */
    AccuPOSCore program = null;
    LinearLayout separatorLayout = null;
    LinearLayout cashLayout = null;
    RelativeLayout padLayout = null;
    RelativeLayout numberPad = null;
    FrameLayout main = null;
    LinearLayout mainLayout = null;
    LinearLayout tenderRow = null;
    LinearLayout foreignRow = null;


    /**
     * top, left, width and height are whole-number percentages of the device screen, read from the
     * Top, Left, Width and Height parameters. initialize turns them into the pixel values below.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry of the dialog content. initialize computes it and onCreate reads it to size
     * and place the window, so all four stay zero unless initialize ran with non-null params
     * before the first show.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Pixels added on each side of the window, and subtracted from the height shared among the
     * preset buttons.
     */
    int pad = 16;
    /**
     * row is one sixth and column one quarter of the padded view. Each number-pad cell is row high
     * and buttonWide wide, with buttonWide set to six tenths of column.
     */
    int row = 0;
    int column = 0;
    int cashButtonPanelHeight = 0;
    int presetsRow = 0;
    int buttonWide = 0;
    int presetsWide = 0;
    /**
     * Number-pad text color, also used for the cancel and accept buttons.
     */
    int textColor;
    /**
     * An Orientation parameter of Landscape sets this false. It chooses which screen size
     * initialize asks for and which orientation showScreen sets on program.
     */
    boolean portrait = true;

    TextView headerRight = null;
    EditText amount = null;
    Button cashButton = null;
    Button currencyButton = null;
    ArrayList tenderButtons = null;
    ArrayList foreignCurrencyButtons = null;

    /**
     * Outstanding amount passed to showScreen. A value below -0.001 counts as a refund: presets
     * are negated and keyed amounts get a leading minus. A value within 0.0001 of zero makes the
     * accept button skip tendering.
     */
    double balance = 0;
    /**
     * The balance in foreign currency, recomputed as balance times the foreign conversion rate
     * each time foreign mode is entered.
     */
    double foreignCurrencyBalance = 0.0;
    DecimalFormat decimal = null;
    boolean manualDecimal = true;
    /**
     * Both codes are filled by loadTenderCodes. showScreen refuses to open while primaryCashCode
     * is null, and the foreign controls are only built when foreignTenderCode is set.
     */
    TenderCode primaryCashCode = null; // the default cash tender code
    TenderCode foreignTenderCode = null; // the foreign currency cash tender code
    POSDataContainer tenderCodes = null;
    String currency = "";
    /**
     * True while the amount field and accept button work in local currency. The currency button
     * flips it, and every showScreen resets it to true.
     */
    boolean usingLocalCurrency = true;
    /**
     * Created in onCreate, so it is null until the dialog has been shown once. dispatchKeyEvent
     * posts enter presses to it.
     */
    Handler messageHandler = null;


    /**
     * Builds a title-less dialog on the host's context. The window background is transparent so
     * that only the background image drawn in initialize shows. No views are created here;
     * initialize creates them all.
     */
    public CashTenderScreenGP(AccuPOSCore prog){
        super(prog.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = prog;
        // The explicit negative subpattern keeps the minus sign, and the format always shows at
        // least one integer digit and two decimals. So 12.5 formats as 12.50 and -3 as -3.00.
        decimal = new DecimalFormat("####0.00;-####0.00");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get a reference to the dialog's window attributes
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // The window is placed from the screen's top-left at the offsets initialize computed. y is
        // raised by pad, and width and height grow by pad on each side so the padded content fits.
        // With viewWide 960 and pad 16 the window is 992 pixels wide.
        lp.x = viewLeft;
        lp.y = viewTop - pad;
        lp.width = viewWide + (pad * 2);
        lp.height = viewHigh + (pad * 2);
        // Top-left gravity makes x and y absolute offsets from that corner rather than offsets
        // from the screen centre.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1f;
        lp.verticalWeight = 1f;
        // Apply the attributes back to the window
        getWindow().setAttributes(lp);
        getWindow().getAttributes();

        // The handler is created while onCreate runs on the UI thread, so both the message
        // handling and the delayed click below run on that thread.
        messageHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case PERFORM_ENTER_CLICK:
                        // The accept button shows its pressed state first and is clicked 200
                        // milliseconds later. This gives visible feedback before its click
                        // listener dismisses the dialog.
                        cashButton.setPressed(true);
                        cashButton.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                cashButton.performClick();
                                cashButton.setPressed(false);

                            }
                        },200);
                        break;
                }
            }
        };
    }


        @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Puts the cursor in the amount field with its whole text selected, so the first key
        // replaces the defaulted balance instead of appending to it.
        if (amount != null){
            amount.requestFocus();
            amount.selectAll();
        }
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined here; key-up and every other action go straight to the
        // default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN ){
            int decodeType, deviceID;

            decodeType = event.getSource();
            deviceID = event.getDeviceId();

            // A numpad Enter is always consumed, so it never reaches the amount field. It triggers
            // the accept button only when the device id and source checks below pass, and then
            // indirectly through the handler.
            if(event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER){
                if(deviceID!= 360 && decodeType != 0){
                    messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
                }
                return true;
            }
        }
        // All other keys, including the synthesized digit events from the pad buttons, continue
        // through the dialog's normal dispatch to the focused amount field.
        return super.dispatchKeyEvent(event);
    }
    /**
     * Scans every tender code from program. The one whose tenderType is P, in any case, becomes
     * the primary cash code and the one typed N the foreign cash code. The loop never stops early,
     * so when several codes match, the last in the list wins.
     */
    public void loadTenderCodes(){
        int a, max;
        TenderCode thisTender = null;

        // Populate tender codes
        tenderCodes = program.getTenderCodes();
        // A null list leaves both code fields as they were, so showScreen may still find no
        // primary code and refuse to open.
        if (tenderCodes == null)
            return;
        // See if one of these is defined as a cash tender type
        max = tenderCodes.size();
        for (a = 0; a < max; a ++){
            thisTender = (TenderCode)tenderCodes.get(a);
            if (thisTender.tenderType.compareToIgnoreCase("P") == 0)
                primaryCashCode = thisTender;
            if (thisTender.tenderType.compareToIgnoreCase("N") == 0)
                foreignTenderCode = thisTender;
        }

    }
    @Override
    public void showScreen(double outstanding){
        // Loads the tender codes lazily when initialize found no primary code. If there is still
        // none, the method returns without showing the dialog, because every tender path needs
        // primaryCashCode.
        if (primaryCashCode == null)
            loadTenderCodes();
        if (primaryCashCode == null)
            return; // no primary cash tender code. Can't do anything in this case
        // Set the orientation
        if (portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        // Each showing starts in local-currency mode: the currency button label, the visible
        // preset column and the field contents are all reset, whatever mode the previous use ended
        // in.
        balance = outstanding;
        usingLocalCurrency = true;
        String value = decimal.format(balance);
        if (currencyButton != null){
            currencyButton.setText(program.getLiteral("Foreign") + "\r\n" + program.getLiteral("Currency"));
        }
        // Local presets are shown and foreign presets hidden, matching usingLocalCurrency being
        // true.
        if (tenderRow != null)
            tenderRow.setVisibility(View.VISIBLE);
        if (foreignRow != null)
            foreignRow.setVisibility(View.GONE);
        // Invalidating and requesting layout makes the preset column re-measure after the
        // visibility swap.
        if (cashLayout != null){
            cashLayout.invalidate();
            cashLayout.requestLayout();
        }

        amount.setText(value);         // Default the balance due to the cash tender screen entry textbox
        // Selecting the whole text lets the first digit keyed replace the default balance. It also
        // puts the selection start at 0, which lets the period key through.
        amount.setSelection(0,amount.length());
        super.show();

    }

    @Override
    public void onBackPressed() {
        // Cancel path, shared with the cancel button. program.reorient restores the orientation,
        // the dialog closes without adding a tender, and program.startMagReader is called
        // afterwards.
        program.reorient();
        dismiss();
        program.startMagReader();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Sends key-downs to whichever view inside main holds focus, normally the amount field.
        // Back still goes to the dialog so that onBackPressed runs.
        View focused = main.findFocus();

        if (focused != null && keyCode != KeyEvent.KEYCODE_BACK)
            return focused.onKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Cuts the text to at most two digits after the first period, calling program.good() whenever
     * it has to cut. Example: 12.345 gives loc 2 and decimalText 345, so end is 5 and the result
     * is 12.34. Both 12.3 and text with no period come back unchanged.
     */
    public String checkDecimalPlaces(String input){
        int loc = input.indexOf('.');
        if (loc > -1){
            // A decimal place has been keyed already.
            String decimalText = input.substring(loc + 1, input.length());
            if (decimalText.length() > 2){
                // only allow 2 more characters
                program.good();
                int end = loc + 3;
                if (end > input.length())
                    end = input.length();
                input = input.substring(0, end);
            }
        }
        return input;
    }
    /**
     * Rebuilds the digits, skipping any existing period, so that a period sits before the last two
     * digits. Walking from the right, 1234 gives 4, then 34, which becomes .34, then 2.34 and
     * finally 12.34. Likewise 12.3 gives 1.23.
     */
    public String setDecimal(String input){
        // It is assumed the correct number of characters have been keyed in
        String whole = "";
        int a;

        for (a = input.length() - 1; a >= 0; a--){
            char b = input.charAt(a);
            if (b != '.'){
                whole = b + whole;
                // This test fires only once, when whole first holds two digits. After the period
                // is added the length is three or more, so no second period appears.
                if (whole.length() == 2)
                    whole = "." + whole;
            }
        }
        // With fewer than two digits the loop never adds the period, so it goes in front: 5
        // becomes .5 and empty input becomes a lone period.
        if (!whole.contains(".")){
            whole = "." + whole;
        }
        return whole;
    }
    /**
     * Returns the text with every period removed. It reads right to left but prepends each
     * character, so order is kept and 12.34 becomes 1234.
     */
    public String removeDecimal(String input){
        String whole = "";
        int a;
        for (a = input.length() - 1; a >= 0; a--){
            char b = input.charAt(a);
            if (b != '.'){
                whole = b + whole;
            }
        }
        return whole;
    }

    /**
     * Returns the text with every ampersand removed and all other characters in order. A&B becomes
     * AB, and empty input gives empty output.
     */
    public String stripAmp(String input){
        String output = "";
        for(int i=0;i<input.length(); i++){
            char c = input.charAt(i);
            if(c=='&'){
            }else{
                output = output + c;
            }
        }
        return output;
    }


    /**
     * Builds the whole view tree and both preset lists from params, and must run before
     * showScreen. With null params it returns after creating only the empty containers, leaving
     * every size at zero.
     */
    @Override
    public void initialize(Hashtable params){
        String value;

        numberPad = new RelativeLayout(program.getContext());
        separatorLayout = new LinearLayout(program.getContext());
        cashLayout = new LinearLayout(program.getContext());
        cashLayout.setOrientation(LinearLayout.HORIZONTAL);
        padLayout = new RelativeLayout(program.getContext());
        headerRight = new TextView(program.getContext());
        main = new FrameLayout(program.getContext());

        mainLayout = new LinearLayout(program.getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        padLayout.setBackgroundColor(0x00000000);   // set transparent backgroud
        numberPad.setBackgroundColor(0x00000000);
        headerRight.setBackgroundColor(0x00000000);
        DecimalFormatSymbols d = new DecimalFormatSymbols();
        // Currency prefix taken from the literal table.
        currency = program.getLiteral("$") + " ";

        // Populate tender codes
        loadTenderCodes();


        // Get initial position info
        if (params != null){
            // A missing or empty key keeps the field's previous value, which is zero on first use.
            // Values must be plain integers for Integer.parseInt.
            value = (String)params.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);
            value = (String)params.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);
            value = (String)params.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);
            value = (String)params.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);
            // The comparison ignores case, and only Landscape switches portrait off; any other
            // value keeps portrait.
            value = (String)params.get("Orientation");
            String ori = value;
            if (ori.compareToIgnoreCase("Landscape")== 0)
                portrait = false;


            // Parse the preset tender buttons
            int a;
            // At most ten presets of each kind are read, Button1 to Button10 and ForeignBtn1 to
            // ForeignBtn10, each written as label;amount.
            int max = 10;
            String key, line;
            Hashtable buttons = new Hashtable();

            // Get the pre-sets from the parameters by default
            value = (String)params.get("Button1");
            // Button1 alone chooses the source. If it is missing or empty, the five built-in
            // presets are used and any Button2 to Button10 in params are ignored. Otherwise all
            // ten keys are read from params and gaps are skipped.
            if (value == null || value.isEmpty()){
                // Load up the default pre-set buttons if they are not included in the params
                buttons.put("Button1", "$1;1.00");
                buttons.put("Button2", "$5;5.00");
                buttons.put("Button3", "$10;10.00");
                buttons.put("Button4", "$20;20.00");
                buttons.put("Button5", "$50;50.00");
            } else {
                // Load in the pre-set buttons from the parameters for displaying
                buttons = params;
            }
            tenderButtons = new ArrayList();
            for (a = 1; a <= max; a ++){
                key = "Button" + a;
                value = (String)buttons.get(key);
                if (value != null && value.length() > 0){
                    String label;
                    float tenderValue = 0.0f;
                    try {
                        String[] items = value.split(";");
                        if (items != null){
                            // Entries that do not split into exactly two parts are dropped. An
                            // unparsable amount keeps the button but labels it Invalid Button,
                            // with its value left at 0.
                            if (items.length == 2){
                                label = items[0]; // the button name to show on the pad
                                try {
                                    tenderValue = Float.parseFloat(items[1]);
                                } catch (Exception e){
                                    label = "Invalid Button";
                                }
                                TenderButton thisButton = new TenderButton(program.getContext(), label, tenderValue);
                                tenderButtons.add(thisButton);
                            }
                        }
                    } catch (Exception e){}
                }
            }
            foreignCurrencyButtons = new ArrayList();
            for (a = 1; a <= max; a++){
                key = "ForeignBtn" + a;
                value = (String)params.get(key);
                // Foreign presets use the same label;amount form. Each is read only from params,
                // with no built-in defaults.
                if (value != null && value.length() > 0){
                    String[] items = value.split(";");
                    if (items != null){
                        if (items.length == 2){
                            String label;
                            float tenderValue;
                            label = items[0];
                            if (label == null || label.isEmpty())
                                label = "";
                            value = items[1];
                            if (value == null || value.isEmpty())
                                tenderValue = 0.0f;
                            else {
                                tenderValue = 0.0f;
                                try {
                                    tenderValue = Float.valueOf(items[1]);
                                } catch (NumberFormatException e){

                                }
                            }
                            // A foreign preset is kept only with a non-empty label and an amount
                            // above zero. An unparsable amount stays 0, so that button is dropped
                            // rather than relabelled.
                            if (!label.isEmpty() && tenderValue > 0.0){
                                TenderButton thisButton = new TenderButton(program.getContext(), label, tenderValue);
                                foreignCurrencyButtons.add(thisButton);
                            }
                        }
                    }
                }
            }
        } else {
            return;
        }

        // program returns the screen size for the chosen orientation, and all later sizes derive
        // from it.
        Point screenPoint = program.getDeviceScreenSize(portrait, true);
        screenWidth = screenPoint.x;
        screenHeight = screenPoint.y;
        // The integer product is divided before Math.round sees it, so the result is already
        // truncated. On a 1280 by 800 screen, a Width of 75 and Height of 60 give viewWide 960 and
        // viewHigh 480.
        viewWide = Math.round(screenWidth * width / 100);
        viewHigh = Math.round(screenHeight * height / 100);
        viewLeft = Math.round(screenWidth * left / 100);
        viewTop = Math.round(screenHeight * top / 100);

        // Set font
        Font font = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
        // Each screen area gets its own font from program, keyed by a name, and sizes are
        // truncated to whole numbers.
        int presetsFontSize = (int)font.size;
        Typeface presetsFont = font.typeface;

        font = program.getFont("NORMAL", "CASH_CURRENCY_PRESETS");
        int currencyFontSize = (int)font.size;
        Typeface currencyFont = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD"); // used for number pad
        int padFontSize = (int)font.size;
        Typeface padFont = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
        int titleFontSize = (int)font.size;
        Typeface titleFont = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
        int cancelFontSize = (int)font.size;
        Typeface cancelFont = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
        int cashFieldSize = (int)font.size;
        Typeface cashFieldFont = font.typeface;

        // Colors are looked up by the same area names as the fonts.
        textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
        int titleColor = program.getTextColor("CASH_TENDER_TITLE");
        int presetColor = program.getTextColor("CASH_TENDER_PRESETS");

        // Calculate sizes
        final int tenderWidth = (viewWide + (pad * 2))/4;
        int amountPads;
        // Worked with viewWide 960, viewHigh 480 and pad 16: column is 992 / 4 = 248 and row is
        // 512 / 6 = 85.
        column = tenderWidth;
        row = (viewHigh + (pad * 2))/6;
        cashButtonPanelHeight = viewHigh + (pad * 2);
        int foreignTenderButtonHeight;
        // The division by ten happens before the multiplication, so a column of 248 gives 24 * 6 =
        // 144 for buttonWide. presetsWide is then 14 * 13 = 182, about 1.3 button widths.
        buttonWide = column / 10 * 6;
        presetsWide = (buttonWide / 10) * 13;

        // The local presets share the height left after one pad equally, so the column always
        // fills the view. With viewHigh 480 and five presets, each is (480 - 16) / 5 = 92 pixels
        // high.
        int presetCount = tenderButtons.size();
        int foreignBtnCount = foreignCurrencyButtons.size();
        int playHeight = viewHigh - pad;
        int tenderBtnHigh = playHeight / presetCount;
        // Foreign presets are divided the same way. The height is 0 when there are none, which
        // avoids the division.
        if (foreignBtnCount > 0)
            foreignTenderButtonHeight = playHeight / foreignBtnCount;
        else
            foreignTenderButtonHeight = 0;
        presetsRow = (viewHigh - pad)/presetCount;

        // The background image is requested at the content size and drawn behind the whole layout.
        Drawable background = program.getGraphicImage("CASH_SCREEN_BG", viewWide, viewHigh, "");
        mainLayout.setBackgroundDrawable(background);

        // The content view is set before the dialog is ever shown, so onCreate only needs to
        // adjust the window.
        this.setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));


        Drawable regNorm, regPressed;
        // Every image is requested at the exact pixel size of the buttons that use it. The pressed
        // image comes from program, with the normal image passed along.
        regNorm = program.getGraphicImage("CASH_TENDER_PRESETS_BUTTON", presetsWide, tenderBtnHigh, "");
        regPressed = program.getPressedStateImage("CASH_TENDER_PRESETS_BUTTON_DOWN", regNorm, true);

        Drawable foreignNorm = null;
        Drawable foreignPress = null;

        // Foreign images are only requested when foreign presets exist. Otherwise they stay null,
        // and the foreign loop below adds no buttons.
        if (foreignBtnCount > 0){
            foreignNorm = program.getGraphicImage("CASH_TENDER_FOREIGN_PRESETS_BUTTON", presetsWide, foreignTenderButtonHeight, "");
            foreignPress = program.getPressedStateImage("CASH_TENDER_FOREIGN_PRESETS_BUTTON_DOWN", foreignNorm, true);

        }

        Drawable currencyImage, currencyImgPressed;
        currencyImage = program.getGraphicImage("CASH_TENDER_CURRENCY_BUTTON", presetsWide, tenderBtnHigh, "");
        currencyImgPressed = program.getPressedStateImage("CASH_TENDER_CURRENCY_BUTTON_DOWN", regNorm, true); // use same image as preset buttons

        // Make a background and border for the pad buttons
        Drawable padBtn = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
        Drawable padBtnPressed = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", padBtn, true);


        Drawable wideBtn = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
        Drawable wideBtnPressed = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", wideBtn, true);

        Drawable tallBtn = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
        Drawable tallBtnPressed = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", tallBtn, true);

        Drawable tallGreen = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
        Drawable tallGreenPressed = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", tallGreen, true);

        // Make a divider line
        Drawable dividerImage = program.getGraphicImage("CASH_DIVIDER_LINE", 3, viewHigh - pad, "");

        separatorLayout.setBackgroundDrawable(dividerImage);


        // tenderRow stacks the local presets vertically, each sized presetsWide by tenderBtnHigh
        // and centred in the column.
        tenderRow = new LinearLayout(program.getContext());
        tenderRow.setGravity(Gravity.CENTER);
        tenderRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(presetsWide, tenderBtnHigh);
        buttonParams.setMargins(0,0,0,0);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.setMargins(0,0,0,0);
        cashLayout.setLayoutParams(leftParams);

        int a;

        // Add the button row
        for (a = 0; a < presetCount; a ++){
            TenderButton thisButton = (TenderButton)tenderButtons.get(a);
            // Local presets take ids from 2000 and foreign presets from 9400. Neither range is
            // used by the number pad's layout rules.
            thisButton.setId(2000 + a);
            thisButton.setFocusable(true);
            thisButton.setText((thisButton.label));
            // A preset tenders its fixed amount at once under the primary cash code and closes the
            // dialog, without reading the amount field. During a refund with a balance of -35.00,
            // a 20.00 preset adds -20.0.
            thisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double add = thisButton.value;
                    // if refunding then change value to a negative.
                    if (balance < -0.001)
                        add = add * -1;
                    program.addTender(primaryCashCode,add);

                    CashTenderScreenGP.this.dismiss();
                }
            });
            thisButton.setTypeface(presetsFont);
            thisButton.setTextColor(presetColor);
            thisButton.setTextSize(presetsFontSize);

            // A StateListDrawable uses the first entry whose states all match, so the pressed
            // entry must come before focused and enabled. The empty set at the end matches any
            // state and is reached only by a button that is disabled and not focused.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, regPressed);
            bg.addState(new int[]{android.R.attr.state_focused}, regNorm);
            bg.addState(new int[]{android.R.attr.state_enabled}, regNorm); // not pressed
            bg.addState(new int[]{}, regPressed); // state lower priority. When the button keypress has finished this state becomes active.
            thisButton.setBackgroundDrawable(bg);
            thisButton.setFocusable(true);
            thisButton.setTypeface(presetsFont);
            thisButton.setPadding(0,0,0,0);
            thisButton.setLayoutParams(buttonParams);
            tenderRow.addView(thisButton);
        }
        // The local column goes into cashLayout first, with the hidden foreign column added after
        // it in the same slot.
        cashLayout.addView(tenderRow, rightParams);

        // add foreign currency buttons if defined
        int max = foreignCurrencyButtons.size();
        LinearLayout.LayoutParams fBtnParams = new LinearLayout.LayoutParams(presetsWide, foreignTenderButtonHeight);
        fBtnParams.setMargins(0,0,0,0);
        foreignRow = new LinearLayout(program.getContext());
        foreignRow.setGravity(Gravity.CENTER);
        foreignRow.setOrientation(LinearLayout.VERTICAL);
        for (a = 0; a < max; a++){
            TenderButton thisButton = (TenderButton)foreignCurrencyButtons.get(a);
            thisButton.setId(9400 + a);
            thisButton.setFocusable(true);
            thisButton.setText(thisButton.label);
            // Foreign preset amounts are in foreign currency. Each is negated during a refund,
            // converted to local by getLocalCurrencyAmount, and tendered under the foreign tender
            // code. At a rate of 20, a 100 preset adds 5.0.
            thisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // calculate local currency value based on the conversion rate
                    double fValue = thisButton.value;
                    // if refunding then change value to a negative.
                    if (balance < -0.001)
                        fValue = fValue * -1;
                    double temp = getLocalCurrencyAmount(fValue);
                    program.addTender(foreignTenderCode,temp);

                    CashTenderScreenGP.this.dismiss();
                }
            });
            thisButton.setTypeface(presetsFont);
            thisButton.setTextColor(presetColor);
            thisButton.setTextSize(presetsFontSize);

            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, foreignPress);
            bg.addState(new int[]{android.R.attr.state_focused}, foreignNorm);
            bg.addState(new int[]{android.R.attr.state_enabled}, foreignNorm); // not pressed
            bg.addState(new int[]{}, foreignPress); // state lower priority. When the button keypress has finished this state becomes active.
            thisButton.setBackgroundDrawable(bg);
            thisButton.setFocusable(true);
            thisButton.setTypeface(presetsFont);
            thisButton.setPadding(0,0,0,0);
            thisButton.setLayoutParams(fBtnParams);
            foreignRow.addView(thisButton);
        }
        // The foreign column starts hidden; useLocalCurrency and showScreen swap the two columns'
        // visibility.
        foreignRow.setVisibility(View.GONE);
        cashLayout.addView(foreignRow, rightParams);

        // The header is two columns wide and half a row high. The amount field and currency button
        // place themselves below it through its id, 101.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(column * 2, (row / 2));
        relativeParams.addRule(RelativeLayout.ALIGN_TOP);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.setMargins(0,0,0,row/10);
        headerRight.setLayoutParams(relativeParams);
        headerRight.setId(101);
        headerRight.setTextSize(titleFontSize);
        headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        headerRight.setTypeface(titleFont);
        headerRight.setPadding(0,0,0,0);
        headerRight.setText(program.getLiteral("Take Cash"));
        headerRight.setTextColor(titleColor);
        padLayout.addView(headerRight);

        // In foreign mode the field is three cells wide and aligned left, which leaves the fourth
        // cell beside it for the currency button. Otherwise it is four cells wide and centred.
        if (foreignTenderCode != null && foreignCurrencyButtons.size() > 0)
            amountPads = 3;
        else
            amountPads = 4;

        amount = new EditText(program.getContext());
        amount.setId(100);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide * amountPads, (row/10) * 7);
        relativeParams.addRule(RelativeLayout.BELOW, headerRight.getId());

        if (foreignTenderCode == null || foreignCurrencyButtons.size() == 0)
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        else
            relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
        relativeParams.setMargins(0, 0, 0, (row/10) * 2);
        amount.setLayoutParams(relativeParams);
        amount.setTextSize(cashFieldSize);
        amount.setGravity(Gravity.CENTER);
        amount.setTypeface(cashFieldFont);
        amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The field image is always requested four cells wide, even when the field itself is
        // three.
        Drawable cashFieldGraphic = program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, (row/10) * 7, "");
        amount.setBackgroundDrawable(cashFieldGraphic);
        amount.setTextColor(Color.BLACK);
        amount.setHint(program.getLiteral("Amount"));
        // The system keyboard is kept hidden, so input comes from the on-screen pad or from a
        // hardware keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Returning true consumes every touch, so the field's own touch handling, such as cursor
        // placement, never runs. A lift in the rightmost 17 percent of the field clears it, and
        // any other lift reselects all of the text.
        amount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action;

                action = event.getAction();
                if (action == MotionEvent.ACTION_UP){
                    // Perform the clear
                    int endEdge = v.getRight();
                    // Example: with a right edge of 600, xDown is 102, so lifts at an x of 498 or
                    // more clear the field.
                    int xDown = (int)(endEdge * 0.17);  // detemine which end of the field the erase button needs to be in.
                    int touchPosition = endEdge - xDown;

                    if (event.getX() >= touchPosition){
                        // Erase everything
                        if (balance < -0.001)
                            amount.setText("-0.00");
                        else
                            amount.setText("0.00");
                        amount.requestFocus();
                        amount.selectAll();
                    } else {
                        amount.requestFocus();
                        amount.selectAll();
                    }


                }

                return true;
            }
        });
        amount.setPadding(0,0,0,0);
        padLayout.addView(amount);
        // The currency button is only built when a foreign code and at least one foreign preset
        // exist, so useLocalCurrency is only reachable then. It fills the fourth cell to the right
        // of the amount field.
        if (foreignTenderCode != null && foreignCurrencyButtons.size() > 0){
            currencyButton = new Button(program.getContext());
            currencyButton.setId(1700);
            currencyButton.setTextSize(currencyFontSize);
            currencyButton.setPadding(0,0,0,0);
            currencyButton.setTextColor(Color.BLACK);
            currencyButton.setTypeface(currencyFont);
            currencyButton.setSingleLine(false);
            if (usingLocalCurrency){
                currencyButton.setText(program.getLiteral("Foreign") + "\r\n" + program.getLiteral("Currency"));
            } else {
                currencyButton.setText(program.getLiteral("Local") + "\r\n" + program.getLiteral("Currency"));
            }
            currencyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click flips the mode, and useLocalCurrency redraws the label, the
                    // preset column and the field for the new mode.
                    usingLocalCurrency = !usingLocalCurrency;
                    useLocalCurrency(usingLocalCurrency);
                }
            });
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, currencyImgPressed);
            bg.addState(new int[]{android.R.attr.state_focused}, currencyImage);
            bg.addState(new int[]{android.R.attr.state_enabled}, currencyImage); // not pressed
            bg.addState(new int[]{}, currencyImgPressed); // state lower priority. When the button keypress has finished this state becomes active.
            currencyButton.setBackgroundDrawable(bg);
            RelativeLayout.LayoutParams currencyParams = new RelativeLayout.LayoutParams(buttonWide, (row/10) * 7);
            currencyParams.addRule(RelativeLayout.BELOW, headerRight.getId());
            currencyParams.addRule(RelativeLayout.RIGHT_OF, amount.getId());
            currencyParams.setMargins(0, 0, 0, (row/10) * 2);
            currencyButton.setLayoutParams(currencyParams);
            padLayout.addView(currencyButton);
        }

        // Number pad grid: ids 700, 800 and 900 form the top row, 400, 500 and 600 the second, and
        // 410, 420 and 300 the third. 0 (id 950, two cells wide) and the period (id 1150) sit
        // below. Later buttons place themselves with BELOW and RIGHT_OF rules on these ids, so
        // changing an id moves buttons.
        Button tenButton;
        StateListDrawable padBg;
        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        tenButton.setId(700);


        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("7");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        // Each digit button sends its key-down and key-up through dispatchKeyEvent, so the focused
        // field inserts the digit at the cursor, replacing any selection, before the text is
        // cleaned below.
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                // The text is capped at two decimals, given a minus sign during a refund, and the
                // cursor moved to the end. Example: while refunding with -8.00 all selected,
                // pressing 7 leaves 7, which becomes -7. With 12.34 and the cursor at the end,
                // pressing 5 gives 12.345, which is cut back to 12.34.
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });
        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // Second cell of the top row, right of 7; its listener repeats the 7 button's steps with
        // KEYCODE_8.
        tenButton.setId(800);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 700);
        tenButton.setLayoutParams(relativeParams);

        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);

        tenButton.setText("8");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });

        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // Third cell of the top row, right of 8; the same steps with KEYCODE_9.
        tenButton.setId(900);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 800);
        tenButton.setLayoutParams(relativeParams);

        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);

        tenButton.setText("9");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });

        // Cancel is two rows tall and sits right of the 9 button, which tenButton holds at this
        // point. It runs the same path as Back and adds no tender.
        Button cancelButton = new Button(program.getContext());
        cancelButton.setId(251);
        cancelButton.setTextColor(textColor);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CashTenderScreenGP.this.onBackPressed();
            }
        });
        cancelButton.setTypeface(cancelFont);
        cancelButton.setTextSize(cancelFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, tenButton.getId());
        relativeParams.setMargins(0,0,0,0);
        cancelButton.setLayoutParams(relativeParams);

        StateListDrawable cabg = new StateListDrawable();
        cabg.addState(new int[]{android.R.attr.state_pressed}, tallBtnPressed);
        cabg.addState(new int[]{android.R.attr.state_focused}, tallBtn);
        cabg.addState(new int[]{android.R.attr.state_enabled}, tallBtn); // not pressed
        cabg.addState(new int[]{}, tallBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        cancelButton.setBackgroundDrawable(cabg);
        cancelButton.requestFocus();
        cancelButton.setTypeface(cancelFont);
        numberPad.addView(cancelButton);


        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // First cell of the second row, below 7; the same digit steps with KEYCODE_4.
        tenButton.setId(400);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.BELOW, 700);
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("4");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });

        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // Below 8 and right of 4; the same digit steps with KEYCODE_5.
        tenButton.setId(500);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.BELOW, 800);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 400);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("5");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });

        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // Below 9 and right of 5; the same digit steps with KEYCODE_6.
        tenButton.setId(600);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.BELOW, 900);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 500);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("6");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });
        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // First cell of the third row, below 4; the same digit steps with KEYCODE_1.
        tenButton.setId(410);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.BELOW, 400);
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("1");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });
        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // Below 5 and right of 1; the same digit steps with KEYCODE_2.
        tenButton.setId(420);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.BELOW, 500);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 410);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("2");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });
        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        // Right of 2 in the third row; the same digit steps with KEYCODE_3. tenButton still holds
        // this button when the accept button is placed.
        tenButton.setId(300);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        relativeParams.addRule(RelativeLayout.BELOW, 400);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 420);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("3");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                amount.setSelection(variable.length());
            }
        });

        cashButton = new Button(program.getContext());
        cashButton.setId(200);
        cashButton.setFocusable(true);

        cashButton.setTextColor(textColor);
        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the amount is read, so it closes whatever the
                // outcome, including when the invalid-amount toast appears.
                CashTenderScreenGP.this.dismiss(); // remove the the keypad

                String temp = amount.getText().toString();
                double value = 0.0;
                // A NumberFormatException leaves value at 0.0. That falls through to the
                // invalid-amount toast unless the balance is zero.
                try {
                    RegionalDecimalFormat format = new RegionalDecimalFormat("#.##");
                    value = format.convertRegionalTextToDecimal(format, temp);
                } catch (NumberFormatException e) {

                }
                // A balance within 0.0001 of zero ignores the entry and calls
                // program.tenderAdded(false). Otherwise a non-zero value is tendered, converted
                // first in foreign mode. Example: at a rate of 20 with a balance of 12.50, the
                // field shows 250.00, and accepting it adds 12.5 under the foreign tender code.
                if (balance > -.0001 && balance < .0001){
                    program.tenderAdded(false);
                } else if (value < -.0001 || value > .0001){
                    if (usingLocalCurrency) {
                        program.addTender(primaryCashCode, value);
                    } else {
                        double localCurrencyValue = getLocalCurrencyAmount(value);
                        program.addTender(foreignTenderCode, localCurrencyValue);
                    }
                }   else {
                    Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
                }
            }
        });

        cashButton.setTypeface(padFont);

        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        // Accept sits below cancel and right of the 3 button, so it fills the last column's lower
        // two rows.
        relativeParams.addRule(RelativeLayout.BELOW, cancelButton.getId());
        relativeParams.addRule(RelativeLayout.RIGHT_OF, tenButton.getId());
        relativeParams.setMargins(0, 0, 0, 0);
        cashButton.setLayoutParams(relativeParams);
        // The id changes from 200 to 290 here. No layout rule in this method refers to either id.
        cashButton.setId(290);
        cashButton.setTextSize(padFontSize);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, tallGreenPressed);
        selector.addState(new int[]{android.R.attr.state_focused}, tallGreen);
        selector.addState(new int[]{android.R.attr.state_enabled}, tallGreen); // not pressed
        selector.addState(new int[]{}, tallGreenPressed); // state lower priority. When the button keypress has finished this state becomes active.

        cashButton.setBackgroundDrawable(selector);
        cashButton.setFocusable(true);
        cashButton.setTypeface(padFont);
        numberPad.addView(cashButton);

        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, wideBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, wideBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, wideBtn); // not pressed
        padBg.addState(new int[]{}, wideBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        tenButton.setId(950);
        tenButton.setTextSize(padFontSize);
        // Zero is two cells wide under 1, matching the wide image requested at buttonWide * 2.
        relativeParams = new RelativeLayout.LayoutParams(buttonWide * 2, row);
        relativeParams.addRule(RelativeLayout.BELOW, 410);
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
        relativeParams.setMargins(0, 0, 0, 0);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText("0");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String variable;

                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // if a dash was contained then it must be included as the dash won't be included in the keyevent
                variable = amount.getText().toString();
                variable = checkDecimalPlaces(variable);
                if (balance < -0.001){
                    if (!variable.contains("-"))
                        variable = "-" + variable;
                }
                amount.setText(variable);
                 amount.setSelection(variable.length());
            }
        });

        tenButton = new Button(program.getContext());
        padBg = new StateListDrawable();
        padBg.addState(new int[]{android.R.attr.state_pressed}, padBtnPressed);
        padBg.addState(new int[]{android.R.attr.state_focused}, padBtn);
        padBg.addState(new int[]{android.R.attr.state_enabled}, padBtn); // not pressed
        padBg.addState(new int[]{}, padBtnPressed); // state lower priority. When the button keypress has finished this state becomes active.
        tenButton.setBackgroundDrawable(padBg);
        tenButton.setId(1150);
        tenButton.setTextSize(padFontSize);
        relativeParams = new RelativeLayout.LayoutParams(buttonWide, row);
        // The period sits below 3 and right of 0, completing the bottom row.
        relativeParams.addRule(RelativeLayout.BELOW, 300);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, 950);
        tenButton.setLayoutParams(relativeParams);
        numberPad.addView(tenButton);

        tenButton.setPadding(0, 0, 0, 0);
        tenButton.setText(".");
        tenButton.setTextColor(textColor);
        tenButton.setTypeface(padFont);
        tenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int start, end;
                String temp = amount.getText().toString();
                start = amount.getSelectionStart();
                end = amount.getSelectionEnd();

                    // The period is refused, with program.good(), when both selection ends are
                    // past position 0 and the text already holds a period. The substring always
                    // includes the period, so its length is at least one and any existing period
                    // blocks the key. Example: 12.5 with the cursor at the end is refused. With
                    // the whole text selected from 0, as after showScreen, the period goes through
                    // and replaces the selection.
                    if (start > 0 && end > 0){
                    int loc = temp.indexOf('.');
                    if(loc > -1) {
                        // A decimal place has been keyed already and text have already been entered
                        String decimalText = temp.substring(loc, temp.length());
                        if (decimalText.length() > 0) {
                            program.good();
                            return;
                        }
                    }
                }


                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
                CashTenderScreenGP.this.dispatchKeyEvent(down);
                CashTenderScreenGP.this.dispatchKeyEvent(up);

                // The text is rewritten and the cursor moved to the end, so the next digit appends
                // after the period.
                temp = amount.getText().toString();
                amount.setText(temp);
                amount.setSelection(temp.length());
            }
        });

        // The pad is four cells wide and four rows high, centred below the amount field.
        relativeParams = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
        relativeParams.addRule(RelativeLayout.BELOW, amount.getId());
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        numberPad.setLayoutParams(relativeParams);
        padLayout.addView(numberPad);
        // mainLayout runs left to right: the preset column, one column wide; the 3-pixel divider;
        // then the pad panel, indented a quarter column.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(0,0,0,0);
        mainParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mainLayout.addView(cashLayout,mainParams);

        mainParams = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.gravity = Gravity.CENTER_VERTICAL;
        mainLayout.addView(separatorLayout,mainParams);

        mainParams = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(column/4, 0, 0, 0);
        mainParams.gravity = Gravity.LEFT;
        mainLayout.addView(padLayout,mainParams);

        // mainLayout fills viewWide by viewHigh inside main, and onCreate's window adds pad on
        // every side.
        mainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        mainParams.setMargins(0, 0, 0, 0);
        mainParams.gravity = Gravity.CENTER;
        main.addView(mainLayout,mainParams);

    }

    /**
     * Switches the label, the visible preset column and the field between currencies. It is
     * reached only through the currency button, which exists only when foreignTenderCode is set.
     */
    private void useLocalCurrency(boolean use){
        String temp;
        if (use){
            currencyButton.setText(program.getLiteral("Foreign") + "\r\n" + program.getLiteral("Currency"));
            tenderRow.setVisibility(View.VISIBLE);
            foreignRow.setVisibility(View.GONE);
            cashLayout.invalidate();
            cashLayout.requestLayout();
            // Returning to local mode rewrites the field from balance, discarding any amount keyed
            // in foreign mode.
            temp = decimal.format(balance);
            amount.setText(temp);
        } else {
            currencyButton.setText(program.getLiteral("Local") + "\r\n" + program.getLiteral("Currency"));
            tenderRow.setVisibility(View.GONE);
            foreignRow.setVisibility(View.VISIBLE);
            cashLayout.invalidate();
            cashLayout.requestLayout();
            // Example: a balance of 12.50 at a rate of 20 gives a foreignCurrencyBalance of 250.0,
            // shown as 250.00. Any keyed local amount is replaced.
            foreignCurrencyBalance = balance * foreignTenderCode.conversionRate;
            temp = decimal.format(foreignCurrencyBalance );
            amount.setText(temp);
        }
    }

    /**
     * Inverts the multiplication used in useLocalCurrency by dividing by conversionRate, then
     * rounds to three decimals. Example: 100 at a rate of 3 is 33.333 and more; times 1000 gives
     * 33333.33, which rounds to 33333, so the result is 33.333.
     */
    private double getLocalCurrencyAmount(double foreignCurrency){
        double localCurrencyValue;
        localCurrencyValue = foreignCurrency / foreignTenderCode.conversionRate;
        localCurrencyValue = Math.round(localCurrencyValue * 1000) / 1000.0;
        return localCurrencyValue;
    }


    /**
     * A Button that carries a preset's label and amount. The click listeners read value and never
     * parse the button text.
     */
    public class TenderButton extends Button {

        public float value = 0.0f;
        public String label = "";
        /**
         * Holds the Context passed in. Inside this class the name program hides the outer class's
         * AccuPOSCore field.
         */
        Context program;

        /**
         * Leaves label empty and value at 0; the preset loops use the three-argument constructor
         * instead.
         */
        public TenderButton(Context context) {
            super(context);
            program = context;
        }
        public TenderButton(Context context, String buttonLabel, float buttonValue){
            super(context);
            program = context;
            label = buttonLabel;
            value = buttonValue;
        }
    }
}
