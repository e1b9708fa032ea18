/*
 * Shows a dialog where a tip is entered, either typed on an on-screen number pad into an amount
 * field or picked from a row of percentage presets worked out from the balance. initialize(header)
 * builds every view and turns the header's screen percentages into pixel sizes. setBalance stores
 * the amount that the presets and the minus-sign rule use. showScreen(cash) fills the field,
 * rebuilds the presets and shows the dialog, and onCreate then places the window using the
 * geometry from initialize. So initialize must run with a header before showScreen, and setBalance
 * before showScreen. The accept key and each preset pass their amount to program.addOrderPreTip,
 * while cancel and back reorient, dismiss and restart the mag reader.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Its view tree is main (FrameLayout), holding mainLayout (vertical), which holds padLayout
 * (title, amount field, numberPad) and then tipsLayout (presets).
 */
public class TipTenderScreenSmallGP
        extends Dialog implements TipTenderScreenBase
{
    /**
     * Gives the context, tender codes, fonts, colours, images and literals, and receives the
     * chosen tip through addOrderPreTip.
     */
    AccuPOSCore        program        = null;
    /**
     * Horizontal row of preset buttons; buildTipButtons empties and refills it on each showScreen.
     */
    LinearLayout             tipsLayout       = null;
    LinearLayout             padLayout        = null;
    /**
     * Keypad grid in which every key is placed by RelativeLayout rules that point at sibling ids,
     * so those ids must stay unique and unchanged.
     */
    RelativeLayout           numberPad        = null;
    FrameLayout              main             = null;
    LinearLayout             mainLayout       = null;
    /**
     * top, left, width and height are whole-number percentages of the screen, read from the header
     * in initialize.
     */
    int                      top              = 0;
    int                      left             = 0;
    int                      width            = 0;
    int                      height           = 0;
    /**
     * Pixel geometry derived from those percentages in initialize; onCreate reads it to size and
     * place the window.
     */
    int                      viewWide         = 0;
    int                      viewHigh         = 0;
    int                      viewTop          = 0;
    int                      viewLeft         = 0;
    /**
     * Extra pixels added on each side of the view when sizing the window and when deriving column
     * and row.
     */
    int                      pad              = 16;
    int                      screenWidth      = 0;
    int                      screenHeight     = 0;
    /**
     * row is the height of one keypad cell and column a width unit; both are derived in initialize
     * and size every key.
     */
    int                      row              = 0;
    int                      column           = 0;
    int                      cashButtonPanelHeight = 0;
    int                      presetsRow       = 0;
    /**
     * buttonWide is the keypad cell width; presetsWide is the width of one preset, and five of
     * them make the preset row.
     */
    int                      buttonWide       = 0;
    int                      presetsWide      = 0;
    /**
     * Chooses which screen size is measured and whether showScreen calls setPortrait or
     * setLandscape.
     */
    boolean                  portrait         = true;
    TextView                 headerRight      = null;
    /**
     * Field holding the tip text; it exists only after initialize has run with a non-null header.
     */
    EditText                 amount           = null;
    Button                   cashButton       = null;
    ArrayList<TenderButton>  tenderButtons    = null;
    /**
     * Set by setBalance; used for preset amounts, and when below -0.001 it makes keypad entries
     * and clears keep a leading minus.
     */
    double                   balance          = 0.0d;
    /**
     * Two-decimal format used for the prefilled amount and the amounts on preset labels.
     */
    DecimalFormat            decimal          = null;
    boolean                  manualDecimal    = true;
    /**
     * The last tender code whose type is "P"; while it is null, showScreen does nothing.
     */
    TenderCode               primaryCashCode = null;
    POSDataContainer         tenderCodes      = null;
    String                   currency         = "";
    /**
     * Preset texts such as "15%", in button order; the default set and the header entries are
     * filled in by initialize.
     */
    Vector                   buttonParameters = null;
    Typeface                 presetsTypeface  = null;
    int                      presetsTextColor = 0;
    int                      presetsTextSize   = 12;
    int                      textColor        = 0;
    /**
     * All preset buttons share these normal and pressed images, sized presetsWide by
     * tenderButtonHeight.
     */
    Drawable                 presetsDrawable      = null;
    Drawable                 presetsDownDrawable  = null;
    /**
     * Height of a preset button: one and a quarter keypad rows.
     */
    int                      tenderButtonHeight = 0;


    /**
     * Only sets up the window; no views exist until initialize runs.
     */
    public TipTenderScreenSmallGP(AccuPOSCore program)
    {
        super(program.getContext());
        // Window features must be requested before content is set, and setContentView only happens
        // later in initialize.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the mainLayout background image and the
        // buttons show.
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        this.program = program;
        // The pattern forces two decimals and at least one integer digit, so 6.5 formats as
        // "6.50", 0.5 as "0.50" and -3 as "-3.00".
        this.decimal = new DecimalFormat("####0.00;-####0.00");
    }


    /**
     * Runs on the first show(), after initialize has filled the view fields. For example, viewLeft
     * 160, viewTop 320, viewWide 480 and viewHigh 640 give a window at x 160, y 304, sized 512 by
     * 672, which leaves the pad margin on every side.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
        winParams.x = this.viewLeft;
        winParams.y = this.viewTop - this.pad;
        winParams.width = this.viewWide + this.pad * 2;
        winParams.height = this.viewHigh + this.pad * 2;
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner rather than
        // from its centre.
        winParams.gravity = Gravity.TOP | Gravity.LEFT;
        winParams.horizontalMargin = 0;
        winParams.verticalMargin = 0;
        winParams.horizontalWeight = 1.0f;
        winParams.verticalWeight = 1.0f;
        this.getWindow().setAttributes(winParams);
        winParams = this.getWindow().getAttributes();
    }


    /**
     * Runs each time the dialog's window is attached. It focuses the field and selects its text so
     * the first keypad digit replaces the prefilled amount instead of adding to it.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // amount is still null if initialize was never called with a header.
        if(this.amount != null)
        {
            this.amount.requestFocus();
            this.amount.selectAll();
        }
    }


    /**
     * Looks through the program's tender codes for a primary cash code of type "P" (any case). If
     * several match, the last one wins. If none match, primaryCashCode keeps its earlier value.
     */
    public void loadTenderCodes()
    {
        TenderCode tenderCode;
        int count = 0;

        this.tenderCodes = this.program.getTenderCodes();
        // With no tender list the scan is skipped and primaryCashCode stays as it was, so
        // showScreen will not open the dialog.
        if(this.tenderCodes == null)
            return;
        count = this.tenderCodes.size();
        for(int i = 0; i < count; i++)
        {
            tenderCode = (TenderCode)this.tenderCodes.get(i);
            if(tenderCode.tenderType.compareToIgnoreCase("P") == 0)
                this.primaryCashCode = tenderCode;
        }
    }


    /**
     * Call this before showScreen, because the presets are worked out from this value when
     * showScreen runs buildTipButtons.
     */
    public void setBalance(double balance)
    {
        this.balance = balance;
    }


    /**
     * Makes one TenderButton per entry in buttonParameters, holding that percentage of balance
     * rounded to cents, and adds the buttons to tipsLayout. A tap on one sends its value as the
     * tip.
     */
    public void buildTipButtons()
    {
        LinearLayout.LayoutParams params;
        float percentage = 0f;
        double value = 0.0d;
        String text = "";
        int count = 0;
        TenderButton tenderButton = null;

        // Clearing first is needed because each showScreen rebuilds the row; without it, old
        // presets would pile up next to the new ones.
        this.tipsLayout.removeAllViews();

        this.tenderButtons = new ArrayList<TenderButton>();
        if(this.buttonParameters != null)
            count = this.buttonParameters.size();
        for(int
                i = 0; i < count; i++)
        {
            text = (String)this.buttonParameters.get(i);
            try
            {
                // Only the percent sign is removed, so "15%" parses to 15 and becomes 0.15. Text
                // such as "abc" throws and is handled as an invalid button.
                text = text.replace("%", "");
                percentage = Float.parseFloat(text) / 100.0f;
                // Rounds to cents in floating point. For example, balance 33.33 at 20% gives about
                // 6.666, times 100 is about 666.6, which rounds to 667, giving 6.67.
                value = Math.round((float)this.balance * percentage * 100d) / 100d;
                // The label shows the original text, then a line break, then the amount, for
                // example "20%" above "6.67".
                text = (String)this.buttonParameters.get(i) + "\r\n" + this.decimal.format(value);
            }
            catch(Exception e)
            {
                // A preset that does not parse still gets a button; it is labelled "Invalid
                // Button" and adds a tip of zero.
                text = "Invalid Button";
                value = 0d;
            }
            // If building a button fails, that preset is left out and the rest still appear.
            try
            {
                tenderButton = new TenderButton(this.program.getContext(), text, (float)value);
                this.tenderButtons.add(tenderButton);
            }
            catch(Exception e)
            {}
        }

        // Every preset gets the same fixed size with no margins, so five presets fill exactly
        // presetsWide * 5, the width given to tipsLayout.
        params = new LinearLayout.LayoutParams(this.presetsWide, this.tenderButtonHeight);
        params.setMargins(0, 0, 0, 0);

        count = this.tenderButtons.size();
        for(int
                i = 0; i < count; i++)
        {
            final TenderButton thisButton = (TenderButton)this.tenderButtons.get(i);
            // Ids start at 2000 so they stay clear of the keypad ids used as layout anchors (100
            // to 1150).
            thisButton.setId(2000 + i);
            thisButton.setFocusable(true);
            thisButton.setText(thisButton.label);
            // The stored float value is widened to double and passed straight to addOrderPreTip,
            // and then the dialog closes. Unlike onBackPressed, this path does not call reorient
            // or startMagReader.
            thisButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    double value = 0.0d;

                    value = thisButton.value;
                    TipTenderScreenSmallGP.this.program.addOrderPreTip(value);
                    TipTenderScreenSmallGP.this.dismiss();
                }
            });
            thisButton.setTypeface(this.presetsTypeface);
            thisButton.setTextColor(this.presetsTextColor);
            thisButton.setTextSize(this.presetsTextSize);
            // A StateListDrawable uses the first state set that matches, so pressed must come
            // before enabled (a pressed button is also enabled). The empty set at the end matches
            // any state, so a disabled button shows the pressed image.
            StateListDrawable states = new StateListDrawable();
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, presetsDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, presetsDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, presetsDrawable);
            states.addState(new int[] {}, presetsDownDrawable);
            thisButton.setBackgroundDrawable(states);
            thisButton.setFocusable(true);
            thisButton.setTypeface(this.presetsTypeface);
            thisButton.setGravity(Gravity.CENTER);
            thisButton.setPadding(0, 0, 0, 0);
            this.tipsLayout.addView(thisButton, params);
        }
    }


    /**
     * Opens the dialog with cash as the starting amount. It rebuilds the presets from the current
     * balance first, so setBalance and initialize must already have run.
     */
    public void showScreen(double cash)
    {
        String text = "";

        if(this.primaryCashCode == null)
            loadTenderCodes();
        // Without a primary cash code the dialog is never shown and the caller gets no signal.
        if(this.primaryCashCode == null)
            return;
        if(this.portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // For example, cash 12.5 fills the field with "12.50".
        text = this.decimal.format(cash);
        this.amount.setText(text);
        // Selecting everything lets the first digit pressed replace the prefilled amount.
        this.amount.setSelection(0, this.amount.length());
        buildTipButtons();
        this.show();
    }


    /**
     * The cancel key (id 251) also ends here. It restores orientation, closes the dialog and
     * restarts the mag reader, and it records no tip.
     */
    public void onBackPressed()
    {
        this.program.reorient();
        this.dismiss();
        this.program.startMagReader();
    }


    /**
     * Sends hardware keys to whichever view has focus inside main, normally the amount field, so
     * typing on a keyboard edits it as the on-screen keys do.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        View focus = null;

        focus = this.main.findFocus();
        // Back, or any key when nothing has focus, goes to the dialog's default handling, so back
        // still reaches onBackPressed.
        if(focus == null || keyCode == KeyEvent.KEYCODE_BACK )
            return(super.onKeyDown(keyCode, event));
        return(focus.onKeyDown(keyCode, event));
    }


    /**
     * Keeps at most two digits after the first decimal point and calls program.good() when it has
     * to cut. For example, "1.259" becomes "1.25", while "1.25" and "125" come back unchanged.
     */
    public String checkDecimalPlaces(String value)
    {
        int index = -1;

        index = value.indexOf('.');
        if(index > -1 && value.substring(index + 1, value.length()).length() > 2)
        {
            this.program.good();
            // index moves to just past the second decimal digit: in "12.345" the point is at 2, so
            // the cut at 5 leaves "12.34".
            index += 3;
            if(index > value.length())
                index = value.length();
            value = value.substring(0, index);
        }
        return(value);
    }


    /**
     * Removes every '.' and puts a single point before the last two characters. For example,
     * "1234" becomes "12.34" and "1.2.3" becomes "1.23".
     */
    public String setDecimal(String value)
    {
        String result = "";

        for(int i = value.length() - 1; i >= 0; i--)
        {
            switch(value.charAt(i))
            {
                case '.':
                    break;
                default:
                    result = value.charAt(i) + result;
                    break;
            }
            // The check runs after each character from the right, so the point goes in as soon as
            // two characters have been gathered. After that the length is at least three, so it is
            // never added twice.
            if(result.length() == 2)
                result = "." + result;
        }
        // With fewer than two characters the point goes in front, so "5" becomes ".5" and an empty
        // string becomes ".".
        if(!result.contains("."))
            result = "." + result;
        return(result);
    }


    /**
     * Drops every '.' and keeps the other characters in order, so "12.34" becomes "1234".
     */
    public String removeDecimal(String value)
    {
        String result = "";

        for(int i = value.length() - 1; i >= 0; i--)
        {
            switch(value.charAt(i))
            {
                case '.':
                    break;
                default:
                    result = value.charAt(i) + result;
                    break;
            }
        }
        return(result);
    }


    /**
     * Drops every '&' and keeps the rest in order, so "A&B" becomes "AB".
     */
    public String stripAmp(String value)
    {
        String result = "";

        for(int i = 0; i < value.length(); i++)
        {
            switch(value.charAt(i))
            {
                case '&':
                    break;
                default:
                    result += value.charAt(i);
                    break;
            }
        }

        return(result);
    }


    /**
     * Builds the whole dialog from header keys Top, Left, Width, Height, Orientation and Button1
     * to Button10. With a null header only empty containers are made, with no amount field, keys
     * or sizes, so showScreen cannot work. Each call creates fresh views.
     */
    public void initialize(Hashtable header)
    {
        String value = "";

        this.numberPad = new RelativeLayout(this.program.getContext());
        this.tipsLayout = new LinearLayout(this.program.getContext());
        this.tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.padLayout = new LinearLayout(this.program.getContext());
        this.headerRight = new TextView(this.program.getContext());
        this.main = new FrameLayout(this.program.getContext());
        this.mainLayout = new LinearLayout(this.program.getContext());
        this.mainLayout.setOrientation(LinearLayout.VERTICAL);
        this.padLayout.setOrientation(LinearLayout.VERTICAL);
        this.padLayout.setBackgroundColor(0x00000000);
        this.numberPad.setBackgroundColor(0x00000000);
        this.headerRight.setBackgroundColor(0x00000000);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();

        // The currency text is the program's literal for "$" followed by a space.
        this.currency = "" + this.program.getLiteral("$") + " ";
        loadTenderCodes();

        if(header != null)
        {
            // Top, Left, Width and Height must be whole numbers if present: "12.5" makes parseInt
            // throw, and a missing or empty key leaves the earlier value, which starts at 0.
            value = (String)header.get("Top");
            if(value != null && value.length() > 0)
                this.top = Integer.parseInt(value);

            value = (String)header.get("Left");
            if(value != null && value.length() > 0)
                this.left = Integer.parseInt(value);

            value = (String)header.get("Width");
            if(value != null && value.length() > 0)
                this.width = Integer.parseInt(value);

            value = (String)header.get("Height");
            if(value != null && value.length() > 0)
                this.height = Integer.parseInt(value);

            value = (String)header.get("Orientation");
            // Only "Landscape" (any case) switches to landscape; any other text keeps portrait.
            if(value.compareToIgnoreCase("Landscape") == 0)
                this.portrait = false;

            this.buttonParameters = new Vector();

            value = (String)header.get("Button1");
            // When Button1 is missing or empty, the six default presets are used and Button2 to
            // Button10 are ignored.
            if(value == null || value.isEmpty())
            {
                this.buttonParameters.add("10%");
                this.buttonParameters.add("12%");
                this.buttonParameters.add("15%");
                this.buttonParameters.add("20%");
                this.buttonParameters.add("25%");
                this.buttonParameters.add("30%");
            }
            else
            {
                // Missing or empty keys are skipped, so Button1 and Button3 alone give two presets
                // in that order.
                for(int i = 1; i <= 10; i++)
                {
                    value = (String)header.get("Button" + i);
                    if(value != null && value.length() > 0)
                        this.buttonParameters.add(value);
                }
            }
            // Measures the screen in the chosen orientation, so the percentages apply to the
            // orientation the dialog will force.
            Point point = program.getDeviceScreenSize(this.portrait, true);
            this.screenWidth = point.x;
            this.screenHeight = point.y;

            // Integer division truncates before rounding. For example, a 800 by 1280 screen with
            // Width 60 and Height 50 gives viewWide 480 and viewHigh 640.
            this.viewWide = Math.round(this.screenWidth * this.width / 100);
            this.viewHigh = Math.round(this.screenHeight * this.height / 100);
            this.viewLeft = Math.round(this.screenWidth * this.left / 100);
            this.viewTop = Math.round(this.screenHeight * this.top / 100);

            // Each font returned is split into a whole-number size and a typeface; fractions of a
            // size are dropped by the int cast.
            Font font = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
            this.presetsTextSize = (int)font.size;
            this.presetsTypeface = font.typeface;

            font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
            int numPadFontSize = (int)font.size;
            Typeface numPadFontTypeface = font.typeface;

            font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
            int titleFontSize = (int)font.size;
            Typeface titleFontTypeface = font.typeface;

            font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
            int cancelFontSize = (int)font.size;
            Typeface cancelFontTypeface = font.typeface;

            font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
            int cashFieldFontSize = (int)font.size;
            Typeface cashFieldFontTypeface = font.typeface;

            this.textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
            int titleTextColor = program.getTextColor("CASH_TENDER_TITLE");
            this.presetsTextColor = program.getTextColor("CASH_TENDER_PRESETS");

            // The steps are truncated in order. With viewWide 480, viewHigh 640 and pad 16: column
            // = (512 / 10) * 3 = 153 and row = (672 / 15) * 2 = 88.
            this.column = ((this.viewWide + (this.pad * 2)) / 10) * 3;
            this.row = ((this.viewHigh + (this.pad * 2)) / 15) * 2;

            this.cashButtonPanelHeight = this.viewHigh + (this.pad * 2);

            // For example, column 153 gives buttonWide (153 / 10) * 8 = 120, so four keys span
            // 480, the width of the view.
            this.buttonWide = ((this.column / 10) * 8);

            int presetsRows = this.buttonParameters.size();
            // For example, column 153 gives (15 * 32) / 5 = 96, so five presets also span 480.
            this.presetsWide = ((this.column / 10) * 32) / 5;

            // For example, row 88 gives 88 + 22 = 110.
            this.tenderButtonHeight = this.row + (this.row / 4);


            // The dialog's visible panel is this background image, sized to the view and not to
            // the padded window.
            this.mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", this.viewWide, this.viewHigh, ""));
            // main becomes the window content, filling the window that onCreate sizes.
            this.setContentView(this.main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            presetsDrawable = program.getGraphicImage("CASH_TENDER_PRESETS_BUTTON", this.presetsWide, this.tenderButtonHeight, "");
            presetsDownDrawable = program.getPressedStateImage("CASH_TENDER_PRESETS_BUTTON_DOWN", presetsDrawable, true);

            // Each key image is requested at its key's exact size: one cell for a digit, two cells
            // wide for zero, and two rows tall for cancel and accept.
            Drawable numPadButtonDrawable = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", this.buttonWide, this.row, "");
            Drawable numPadButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numPadButtonDrawable, true);

            Drawable acceptButtonDrawable = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", this.buttonWide * 2, this.row, "");
            Drawable acceptButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", acceptButtonDrawable, true);

            Drawable cancelButtonDrawable = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", this.buttonWide, this.row * 2, "");
            Drawable cancelButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelButtonDrawable, true);

            Drawable enterButtonDrawable = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", this.buttonWide, this.row * 2, "");
            Drawable enterButtonDownDrawable = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", enterButtonDrawable, true);


            LinearLayout.LayoutParams params = null;

            params = new LinearLayout.LayoutParams(this.column, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            this.tipsLayout.setLayoutParams(params);

            LinearLayout.LayoutParams layoutParams = null;
            // The title spans two column units, is half a row high, and sits a tenth of a row
            // above the amount field.
            layoutParams = new LinearLayout.LayoutParams(this.column * 2, this.row / 2);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(0, 0, 0, (this.row / 10));
            this.headerRight.setLayoutParams(layoutParams);
            this.headerRight.setId(101);
            this.headerRight.setTextSize(titleFontSize);
            this.headerRight.setGravity(Gravity.CENTER);
            this.headerRight.setTypeface(titleFontTypeface);
            this.headerRight.setPadding(0, 0, 0, 0);
            this.headerRight.setText("" + this.program.getLiteral("Add Tip"));
            this.headerRight.setTextColor(titleTextColor);
            this.padLayout.addView(this.headerRight);

            this.amount = new EditText(this.program.getContext());
            this.amount.setId(100);
            // The field is as wide as the four-key grid and 0.7 of a row high; with row 88 that is
            // 480 by 63 (88 / 10 * 7).
            layoutParams = new LinearLayout.LayoutParams(this.buttonWide * 4, (this.row / 10) * 7);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(0, 0, 0, (this.row / 10) * 2);
            this.amount.setLayoutParams(layoutParams);
            this.amount.setTextSize(cashFieldFontSize);
            this.amount.setGravity(Gravity.CENTER);
            this.amount.setTypeface(cashFieldFontTypeface);
            // The field is given a decimal input type, although the on-screen keys are the main
            // way to enter digits.
            this.amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", this.buttonWide * 4, (this.row / 10) * 7, ""));

            this.amount.setTextColor(Color.BLACK);
            this.amount.setHint(this.program.getLiteral("Amount"));
            // The soft keyboard stays hidden because the numberPad below does the typing.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Handles every touch on the field itself: a lift near the right edge clears it, and
            // any other lift just refocuses and selects everything.
            this.amount.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    int x = 0;

                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // x is the view's right edge in its parent's coordinates, while getX is
                        // relative to the view. With getRight 480, the cut-off is 480 - (int)81.6
                        // = 399, so lifts at x 399 or more clear the field.
                        x = v.getRight();
                        // a tap on the right edge of the field clears the amount
                        if(event.getX() >= x - ((int)((x) * 0.17)))
                        {
                            // A negative balance clears to "-0.00" so the sign stays.
                            if(TipTenderScreenSmallGP.this.balance < -.001d)
                                TipTenderScreenSmallGP.this.amount.setText("-0.00");
                            else
                                TipTenderScreenSmallGP.this.amount.setText("0.00");
                            TipTenderScreenSmallGP.this.amount.requestFocus();
                            TipTenderScreenSmallGP.this.amount.selectAll();
                        }
                        else
                        {
                            TipTenderScreenSmallGP.this.amount.requestFocus();
                            TipTenderScreenSmallGP.this.amount.selectAll();
                        }
                    }
                    // Returning true consumes every touch, so the field never places a caret or
                    // opens a keyboard from a tap.
                    return true;
                }
            });
            this.amount.setPadding(0, 0, 0, 0);
            this.padLayout.addView(this.amount);

            Button button = null;
            StateListDrawable states = null;

            // Key "7" (id 700) is the top-left cell; the 8 and 4 keys are placed relative to it,
            // so its id anchors the grid.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(700);
            button.setTextSize((float)numPadFontSize);
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.ALIGN_TOP);
            rParams.addRule(RelativeLayout.ALIGN_LEFT);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setText("7");
            button.setPadding(0, 0, 0, 0);
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            // Each digit key follows the same steps: type the digit through key events, cut to two
            // decimals, add the minus sign if needed, write the text back and move the caret to
            // the end.
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                    // Going through the dialog's key dispatch puts the digit into the focused
                    // view, normally amount, where it replaces any selection. So "12.00" fully
                    // selected becomes "7".
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    // A third decimal is refused: "1.25" plus this digit stays "1.25".
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    // With a negative balance such as -20, a plain "7" becomes "-7".
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    // Moving the caret to the end means the next key appends, so 7 then 5 gives
                    // "75".
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Key "8" (id 800) sits right of 7; key 5 is placed below it.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(800);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.ALIGN_TOP);
            rParams.addRule(RelativeLayout.RIGHT_OF, 700);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("8");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Key "9" (id 900) ends the top row of digits; cancel and key 6 are positioned from
            // it.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(900);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.ALIGN_TOP);
            rParams.addRule(RelativeLayout.RIGHT_OF, 800);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("9");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Cancel (id 251) is two rows tall in the fourth column, right of 9. Accept is placed
            // below it, so this id must not change.
            button = new Button(this.program.getContext());
            button.setId(251);
            button.setTextColor(this.textColor);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same result as the hardware back key: no tip is recorded.
                    TipTenderScreenSmallGP.this.onBackPressed();
                }
            });
            button.setTypeface(cancelFontTypeface);
            button.setTextSize((float)cancelFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row * 2);
            rParams.addRule(RelativeLayout.RIGHT_OF, 900);
            rParams.setMargins(0, 0, 0, 0);
            button.setLayoutParams(rParams);
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, cancelButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, cancelButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, cancelButtonDrawable);
            states.addState(new int[] {}, cancelButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.requestFocus();
            button.setTypeface(cancelFontTypeface);
            this.numberPad.addView(button);

            // Key "4" (id 400) starts the second row below 7; keys 1 and 3 are placed below it.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(400);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.BELOW, 700);
            rParams.addRule(RelativeLayout.ALIGN_LEFT);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("4");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Key "5" (id 500) is below 8 and right of 4.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(500);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.BELOW, 800);
            rParams.addRule(RelativeLayout.RIGHT_OF, 400);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("5");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Key "6" (id 600) is below 9 and right of 5, under the cancel key's first column.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(600);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.BELOW, 900);
            rParams.addRule(RelativeLayout.RIGHT_OF, 500);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("6");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Key "1" (id 410) starts the third row; the zero key is placed below it.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(410);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.BELOW, 400);
            rParams.addRule(RelativeLayout.ALIGN_LEFT);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("1");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Key "2" (id 420) is below 5 and right of 1.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(420);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.BELOW, 500);
            rParams.addRule(RelativeLayout.RIGHT_OF, 410);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("2");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Key "3" (id 300) is placed below 4, the same row as 1, and right of 2. Accept and
            // dot use it as an anchor.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(300);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.BELOW, 400);
            rParams.addRule(RelativeLayout.RIGHT_OF, 420);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("3");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Accept key: two rows tall in the fourth column, below cancel. Its handler turns the
            // field text into the tip.
            this.cashButton = new Button(this.program.getContext());

            this.cashButton.setId(200);
            this.cashButton.setFocusable(true);
            this.cashButton.setTextColor(this.textColor);
            this.cashButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    double value = 0.0d;
                    String text = "";
                    RegionalDecimalFormat decimal = null;

                    // Closing first does not clear the field, so the text read next is still what
                    // was typed.
                    TipTenderScreenSmallGP.this.dismiss();
                    text = TipTenderScreenSmallGP.this.amount.getText().toString();

                    try
                    {
                        // Text that will not parse leaves value at 0, so a zero tip is still sent.
                        decimal = new RegionalDecimalFormat("#.##");
                        value = decimal.convertRegionalTextToDecimal(decimal, text);
                    }
                    catch(NumberFormatException e)
                    {}
                    // Called on every accept, including after a failed parse.
                    TipTenderScreenSmallGP.this.program.addOrderPreTip(value);
                }
            });
            this.cashButton.setTypeface(numPadFontTypeface);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row * 2);
            rParams.addRule(RelativeLayout.BELOW, 251);
            rParams.addRule(RelativeLayout.RIGHT_OF, 300);
            rParams.setMargins(0, 0, 0, 0);
            this.cashButton.setLayoutParams(rParams);
            this.cashButton.setId(290);
            this.cashButton.setTextSize((float)numPadFontSize);
            StateListDrawable sd = new StateListDrawable();
            sd.addState(new int[] {android.R.attr.state_pressed}, enterButtonDownDrawable);
            sd.addState(new int[] {android.R.attr.state_focused}, enterButtonDrawable);
            sd.addState(new int[] {android.R.attr.state_enabled}, enterButtonDrawable);
            sd.addState(new int[] {}, enterButtonDownDrawable);
            this.cashButton.setBackgroundDrawable(sd);
            this.cashButton.setFocusable(true);
            this.cashButton.setTypeface(numPadFontTypeface);
            this.numberPad.addView(this.cashButton);

            // Key "0" (id 950) is two cells wide at the start of the bottom row, below 1, so the
            // dot lands in the third column.
            button = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, acceptButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, acceptButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, acceptButtonDrawable);
            states.addState(new int[] {}, acceptButtonDownDrawable);
            button.setBackgroundDrawable(states);
            button.setId(950);
            button.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide * 2, this.row);
            rParams.addRule(RelativeLayout.BELOW, 410);
            rParams.addRule(RelativeLayout.ALIGN_LEFT);
            rParams.setMargins(0, 0, 0, 0);
            button.setLayoutParams(rParams);
            this.numberPad.addView(button);
            button.setPadding(0, 0, 0, 0);
            button.setText("0");
            button.setTextColor(this.textColor);
            button.setTypeface(numPadFontTypeface);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    String text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    text = TipTenderScreenSmallGP.this.checkDecimalPlaces(text);
                    if(TipTenderScreenSmallGP.this.balance < -0.001d && text.contains("-") == false)
                        text = "-" + text;
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // Dot key (id 1150), right of zero and below 3. It does not apply the two-decimal cut
            // or the minus sign that digit keys use.
            Button dotButton = new Button(this.program.getContext());
            states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, numPadButtonDownDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, numPadButtonDrawable);
            states.addState(new int[] {android.R.attr.state_enabled}, numPadButtonDrawable);
            states.addState(new int[] {}, numPadButtonDownDrawable);
            dotButton.setBackgroundDrawable(states);
            dotButton.setId(1150);
            dotButton.setTextSize((float)numPadFontSize);
            rParams = new RelativeLayout.LayoutParams(this.buttonWide, this.row);
            rParams.addRule(RelativeLayout.BELOW, 300);
            rParams.addRule(RelativeLayout.RIGHT_OF, 950);
            dotButton.setLayoutParams(rParams);
            this.numberPad.addView(dotButton);
            dotButton.setPadding(0, 0, 0, 0);
            dotButton.setText(".");
            dotButton.setTextColor(this.textColor);
            dotButton.setTypeface(numPadFontTypeface);
            dotButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String text = "";
                    int first = 0;
                    int last = 0;
                    int point = 0;

                    text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    // The selection shows where the point would go; after showScreen the whole
                    // text is selected starting at 0.
                    first = TipTenderScreenSmallGP.this.amount.getSelectionStart();
                    last = TipTenderScreenSmallGP.this.amount.getSelectionEnd();
                    // A second point is refused with program.good() only when the caret or
                    // selection is past the start: "12.5" with the caret at the end is refused,
                    // but fully selected "12.00" starts at 0, so the dot replaces it with ".".
                    if(first > 0 && last > 0)
                    {
                        point = text.indexOf('.');
                        if(point > -1 && text.substring(point, text.length()).length() > 0)
                        {
                            TipTenderScreenSmallGP.this.program.good();
                            return;
                        }
                    }
                    KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
                    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(kd);
                    TipTenderScreenSmallGP.this.dispatchKeyEvent(ku);
                    text = TipTenderScreenSmallGP.this.amount.getText().toString();
                    // Writing the text back and moving the caret to the end lets the next digit
                    // follow the point.
                    TipTenderScreenSmallGP.this.amount.setText(text);
                    TipTenderScreenSmallGP.this.amount.setSelection(text.length());
                }
            });

            // The key grid is four cells wide and five and a half rows high: 480 by 484 for row
            // 88.
            layoutParams = new LinearLayout.LayoutParams(this.buttonWide * 4, ((this.row / 2) * 11));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.numberPad.setLayoutParams(layoutParams);
            this.padLayout.addView(this.numberPad);

            layoutParams = new LinearLayout.LayoutParams(this.buttonWide * 4, ((this.row / 2) * 11));
            layoutParams.setMargins(0, this.row / 6, 0, 0);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The pad column sits at the top centre of mainLayout with a sixth of a row above it;
            // its height equals the grid's, with the title and field inside it.
            this.mainLayout.addView(this.padLayout, layoutParams);

            // Small Graphic Panel presets begin here
            layoutParams = new LinearLayout.LayoutParams(this.presetsWide * 5, this.tenderButtonHeight);
            // The preset row is five presets wide (480 in the example) and sits under the pad, a
            // sixth of a row below it.
            layoutParams.setMargins(0, this.row / 6, 0, 0);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            this.mainLayout.addView(this.tipsLayout, layoutParams);
            // Graphic panel presets end here

            layoutParams = new LinearLayout.LayoutParams(this.viewWide, this.viewHigh);
            // mainLayout is exactly the view size, centred in main; the window is pad larger on
            // every side.
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            this.main.addView(this.mainLayout, layoutParams);

        }
    }


    /**
     * Button that carries a tip amount and its label, so a preset's click handler can read its own
     * value.
     */
    public class TenderButton extends Button
    {
        Context     program = null;
        /**
         * Amount in currency units rounded to cents, held as float and widened to double when sent
         * as the tip.
         */
        public float value   = 0.0f;
        public String label   = "";


        /**
         * Leaves the label empty and value 0; only the three-argument constructor is used for
         * presets.
         */
        public TenderButton(Context program)
        {
            super(program);
            this.program = program;
        }


        public TenderButton(Context program, String label, float value)
        {
            super(program);
            this.program = program;
            this.label = label;
            this.value = value;
        }
    }
}
