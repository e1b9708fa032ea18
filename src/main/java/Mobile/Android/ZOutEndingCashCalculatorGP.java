/*
 * Shows a dialog where the cashier counts cash by denomination, either as a till's starting cash
 * or as the ending cash sent to program.zOutData. initialize builds everything from a settings
 * table: it sizes the window as percentages of the screen, then builds one row per denomination
 * with a quantity and a subtotal field, a read-only total field and an on-screen keypad. It must
 * run before the dialog is first shown, because onCreate reads the sizes it computes and
 * showScreen uses the views it creates. Typing a quantity multiplies it by the row's value into
 * the subtotal. The total is the sum of all subtotal fields, so rows without a value take a
 * subtotal typed in directly. The keypad sends synthetic key events to the last focused field,
 * hardware numpad Enter clicks Accept through a handler message, and Accept and Cancel branch on
 * which showScreen overload opened the dialog.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.Till;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All widgets and sizes live in fields, so initialize, the many listeners and both showScreen
 * overloads work on one set of views. The dialog is built once and reused, and clearFields resets
 * it for each showing.
 */
public class ZOutEndingCashCalculatorGP extends Dialog implements ZOutTotalScreenBase {
    /**
     * Text color for the keypad, Cancel and Accept labels, read from the CASH_TENDER_NUMBERPAD
     * style in initialize.
     */
    int textColor;
    /**
     * Owning core that supplies the context, fonts, images, literals and the till and Z out
     * callbacks; set once in the constructor.
     */
    AccuPOSCore program = null;
    LinearLayout separatorLayout = null;
    /**
     * Left half of the dialog holding the denomination grid; each showScreen invalidates and
     * relayouts it after clearing the fields.
     */
    LinearLayout cashLayout = null;
    /**
     * Right half of the dialog; it wraps numberPad.
     */
    RelativeLayout padLayout = null;
    /**
     * Holds the 4 by 4 keypad, whose buttons are placed with RIGHT_OF and BELOW rules keyed on
     * their ids.
     */
    RelativeLayout numberPad = null;
    /**
     * Content view of the dialog; onKeyDown searches it for the focused view.
     */
    FrameLayout main = null;
    LinearLayout headingLayout = null;
    /**
     * Vertical stack of the heading block and subLayout, drawn with the dialog background image.
     */
    LinearLayout mainLayout = null;
    /**
     * Horizontal row that puts cashLayout and padLayout side by side.
     */
    LinearLayout subLayout = null;
    /**
     * Vertical list with one row per denomination, followed by the total row.
     */
    LinearLayout denominationLayout = null;
    /**
     * Message code that dispatchKeyEvent posts to messageHandler to click Accept.
     */
    public static final int PERFORM_ENTER_CLICK = 1;

    /**
     * EditText that carries its row's face value and slot number, so the quantity watcher can
     * compute quantity times value and find the matching subtotal field.
     */
    public class DenominationEdit extends EditText {
        Context program = null;
        /**
         * Face value parsed from the settings entry. It is 0 when the entry's value is 0 or fails
         * to parse, and that makes its row a subtotal-only row.
         */
        public float value = 0;
        /**
         * Slot number minus one, so Denomination1 gets 0; the quantity watcher uses it to pick the
         * subtotal field out of subtotalEditFields.
         */
        public int index = 0;

        /**
         * Leaves value and index at 0, so a field made this way counts as a subtotal-only row in
         * slot 0.
         */
        public DenominationEdit(Context context) {
            super(context);
            program = context;
        }

        public DenominationEdit(Context context, float val, int index) {
            super(context);
            program = context;
            this.value = val;
            this.index = index;
        }
    }

    /**
     * Position and size from settings, as whole-number percentages of the screen; initialize turns
     * them into pixels in viewLeft, viewTop, viewWide and viewHigh.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and offset of the dialog content; onCreate makes the window pad larger on every
     * side around it.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Device screen size for the chosen orientation; it is the base for the percentage settings.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Spacing unit in pixels. It sets the window margin, the label indent (2 pad), the field
     * padding, and the clear-on-tap strip at the right of each field (4 pad).
     */
    int pad = 16;
    /**
     * Height of one keypad row: a sixth of the padded view height.
     */
    int row = 0;
    /**
     * Height of one denomination row: four elevenths of a keypad row.
     */
    int editRow = 0;
    /**
     * Width of each half of the dialog after the side padding is taken off.
     */
    int column = 0;
    int acceptButtonPanelHeight = 0;
    /**
     * A quarter of column, so four keypad columns fill the right half.
     */
    int buttonWide = 0;
    /**
     * Width of the denomination grid, split into three equal cells for label, quantity and
     * subtotal.
     */
    int denominationWide = 0;
    /**
     * Orientation requested from program each time the dialog is shown. Only an Orientation
     * setting of Landscape clears it.
     */
    boolean portrait = true;
    TextView heading = null;
    Button acceptButton = null;
    Button cancelButton = null;
    /**
     * Parallel lists filled in the same order by initialize, one entry per valid denomination
     * slot. Element i of each list belongs to the same row.
     */
    ArrayList denominationLabels = null;
    ArrayList quantityEditFields = null;
    ArrayList subtotalEditFields = null;
    /**
     * Last field that gained focus; every keypad key edits this field.
     */
    EditText focusedEdit = null;
    /**
     * Read-only sum of the subtotals. It stays null until initialize runs with settings, and
     * clearFields and updateTotal do nothing while it is null.
     */
    EditText totalEdit = null;
    /**
     * Reset to 0 by each showScreen; the shown totals come from calculateTotal instead.
     */
    double total = 0;
    /**
     * Two-decimal format used for every subtotal and total. With this pattern 3 formats as 3.00,
     * 0.5 as 0.50 and -2.5 as -2.50, with no grouping separator.
     */
    DecimalFormat decimal = null;
    /**
     * Till name that Accept passes to program.zOutData in ending cash mode.
     */
    String till = "";
    /**
     * Flag passed unchanged to program.zOutData by Accept.
     */
    boolean xOnly = false;
    /**
     * Settings flags exposed through askStartingCash() and skipEndingCash(). skipEndingCash starts
     * true, so it stays true unless the setting is present.
     */
    boolean askStartingCash = false;
    boolean skipEndingCash = true;
    /**
     * Set by whichever showScreen overload opened the dialog; Accept and Cancel both branch on it.
     */
    boolean gettingStartingCash = false;
    /**
     * Till that receives the starting cash; only the Till overload of showScreen sets it.
     */
    Till thisTill = null;
    /**
     * Created in onCreate, so it is bound to the looper of the thread running onCreate, and it
     * delivers the Enter click there.
     */
    Handler messageHandler = null;

    /**
     * Only prepares the window; initialize builds the views later. requestWindowFeature has to
     * come before any content is set, and the transparent decor lets the dialog background image
     * define the visible shape.
     */
    public ZOutEndingCashCalculatorGP(AccuPOSCore program) {
        super(program.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        this.program = program;
        decimal = new DecimalFormat("####0.00;-####0.00");
    }

    /**
     * Runs on the first show(), after initialize has computed the pixel sizes. It places the
     * window at viewLeft and at pad above viewTop, and grows it by pad on each side. Example:
     * viewWide 960 with pad 16 gives a window 992 pixels wide.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.x = viewLeft;
        params.y = viewTop - pad;
        params.width = viewWide + (pad * 2);
        params.height = viewHigh + (pad * 2);
        // TOP|LEFT makes x and y offsets from the top left corner rather than from the center.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1;
        params.verticalWeight = 1;

        getWindow().setAttributes(params);

        Window x = getWindow();
        WindowManager.LayoutParams xParams = x.getAttributes();

        // Shows Accept as pressed, then clicks and releases it 200 ms later, so the user sees the
        // button react before the dialog acts and closes.
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == PERFORM_ENTER_CLICK) {
                    acceptButton.setPressed(true);
                    acceptButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            acceptButton.performClick();
                            acceptButton.setPressed(false);
                        }
                    }, 200);
                }
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined here. The synthetic presses from the keypad keys fall
        // through to super, which routes them to the focused field so the digit is inserted there.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int device = event.getDeviceId();
            int source = event.getSource();

            int keyCode = event.getKeyCode();

            switch (keyCode) {
                // Numpad Enter always returns true, so it never reaches the focused field. It
                // posts the Accept click only when the device and source checks pass; an Enter
                // that fails them is swallowed without a click.
                case KeyEvent.KEYCODE_NUMPAD_ENTER: {
                    if (device != 360 && source != 0) {
                        messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
                    }

                    return true;
                }
                default: {
                    break;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens the dialog to count a till's starting cash. It clears all fields and sets
     * gettingStartingCash, so Accept stores the total in thisTill instead of calling zOutData. It
     * uses heading, so initialize must have run first.
     */
    public void showScreen(Till thisTill) {
        if (this.portrait)
            program.setPortrait();
        else
            program.setLandscape();

        this.total = 0;
        this.thisTill = thisTill;
        this.xOnly = xOnly;

        this.clearFields();

        // Forces the cleared grid to redraw and remeasure before the dialog appears.
        if (this.cashLayout != null) {
            this.cashLayout.invalidate();
            this.cashLayout.requestLayout();
        }

        this.gettingStartingCash = true;
        heading.setText(program.getLiteral("Enter Starting Cash"));
        // The first show() triggers onCreate, which positions the window from the sizes computed
        // in initialize.
        this.show();
    }

    /**
     * Opens the dialog to count the ending cash of the named till; Accept then sends the total
     * with till and xOnly to program.zOutData. It calls cancelButton, which exists only after
     * initialize ran with non-null settings.
     */
    public void showScreen(String till, boolean xOnly) {
        if (this.portrait)
            program.setPortrait();
        else
            program.setLandscape();

        this.total = 0;
        this.till = till;
        this.xOnly = xOnly;

        this.clearFields();

        if (this.cashLayout != null) {
            this.cashLayout.invalidate();
            this.cashLayout.requestLayout();
        }

        this.gettingStartingCash = false;
        heading.setText(program.getLiteral("Z Out Ending Cash"));

        // Cancel is re-enabled each time this mode opens.
        this.cancelButton.setEnabled(true);

        this.show();
    }

    @Override
    public void onBackPressed() {
        program.reorient();
        dismiss();

        program.startMagReader();
    }

    /**
     * Forwards every key except Back to the view focused inside main, so hardware keys reach the
     * active field. Back goes to the dialog so that onBackPressed runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        View v = main.findFocus();
        if (v != null && keyCode != KeyEvent.KEYCODE_BACK)
            return v.onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses a field's text as a double and returns 0.0 when parsing throws. An empty field, a
     * lone '.', or any other text therefore counts as zero. Example: '12.5' gives 12.5 and ''
     * gives 0.0.
     */
    public double getInputValue(String input) {
        double value = 0.0;

        try {
            value = Double.parseDouble(input);
        } catch (Exception ex) {
        }

        return value;
    }

    /**
     * Sums only the subtotal fields, not quantity times value, so a subtotal typed by hand, or one
     * in a value-0 row, counts exactly as shown. Example: subtotals '1.75', '' and '20.00' give
     * 21.75. It returns 0 before initialize fills the list.
     */
    public double calculateTotal() {
        double total = 0;
        int count = 0;

        if (this.subtotalEditFields != null && this.subtotalEditFields.size() > 0) {
            count = this.subtotalEditFields.size();
        }

        // Each field goes through getInputValue, so blank rows add nothing.
        for (int i = 0; i < count; ++i) {
            String total_ = ((DenominationEdit) this.subtotalEditFields
                    .get(i)).getText().toString();
            total += getInputValue(total_);

        }

        return total;
    }

    /**
     * Writes calculateTotal, formatted to two decimals, into totalEdit. The quantity watcher calls
     * it, and so does a subtotal field when it loses focus.
     */
    public void updateTotal() {
        if (totalEdit == null)
            return;

        int count = 0;
        if (this.subtotalEditFields != null && this.subtotalEditFields.size() > 0) {
            count = this.subtotalEditFields.size();
        }

        double total = this.calculateTotal();

        // Writing totalEdit fires its own watcher, which leaves already formatted text unchanged.
        totalEdit.setText(decimal.format(Double.valueOf(total)));
    }

    /**
     * Empties every quantity field, every subtotal field and the total. The loop count comes from
     * the subtotal list, which relies on the quantity list having the same length.
     */
    public void clearFields() {
        if (totalEdit == null)
            return;

        int count = 0;
        if (this.subtotalEditFields != null && this.subtotalEditFields.size() > 0) {
            count = this.subtotalEditFields.size();
        }

        for (int i = 0; i < count; ++i) {
            DenominationEdit quantityField = (DenominationEdit) this.quantityEditFields
                    .get(i);
            DenominationEdit subtotalField = (DenominationEdit) this.subtotalEditFields
                    .get(i);

            quantityField.setText("");
            subtotalField.setText("");
        }

        totalEdit.setText("");
    }

    /**
     * Cuts the text to at most two digits after the first point, calling program.good() when it
     * cuts. Example: in '12.345' the point is at 2 with three digits after it, so the text becomes
     * substring(0, 5) = '12.34'. Text without a point, or with up to two decimals, comes back
     * unchanged.
     */
    public String checkDecimalPlaces(String value) {
        String ret = value;
        int decimalPosition = ret.indexOf('.');

        if (decimalPosition > -1) {
            String afterDecimal = value.substring(decimalPosition + 1, value.length());

            if (afterDecimal.length() > 2) {
                program.good();
                ret = ret.substring(0, decimalPosition + 3 > ret.length() ? ret.length() : decimalPosition + 3);
            }
        }

        return ret;
    }

    /**
     * Drops any points, then puts one point two digits from the right. Example: '1234' gives
     * '12.34' and '12.3' gives '1.23'. With a single digit such as '5' the loop never inserts a
     * point, so the result is '.5'; an empty string gives '.'.
     */
    public String setDecimal(String value) {
        String temp = "";
        String ret = "";

        int index = value.length() - 1;

        // The loop walks right to left, so digits are counted from the end. Once two digits are
        // collected the point is prepended, temp grows past length two, and no second point is
        // added.
        while (index >= 0) {
            char character = value.charAt(index);

            if (character != '.') {
                temp = character + temp;

                if (temp.length() == 2) {
                    temp = "." + temp;
                }
            }

            --index;
        }

        // This branch only runs when fewer than two digits were found.
        if (!temp.contains(".")) {
            ret = "." + temp;
        } else {
            ret = temp;
        }

        return ret;
    }

    /**
     * Returns the text with every '.' removed, keeping the other characters in order; '12.34'
     * gives '1234'.
     */
    public String removeDecimal(String value) {
        String temp = "";

        int index = value.length() - 1;

        while (index >= 0) {
            char character = value.charAt(index);

            if (character != '.') {
                temp = character + temp;
            }

            --index;
        }

        return temp;
    }

    /**
     * Returns the text without any '&' characters; 'A&B' gives 'AB'.
     */
    public String stripAmp(String value) {
        String ret = "";

        for (int i = 0; i < value.length(); ++i) {
            char character = value.charAt(i);

            if (character != '&') {
                ret = ret + character;
            }
        }

        return ret;
    }

    /**
     * Reports the StartingCash setting read by initialize; it is false unless that setting parsed
     * as true.
     */
    public boolean askStartingCash() {
        return this.askStartingCash;
    }

    /**
     * Reports SkipEndingCash; it is true unless the setting is present with a value other than
     * 'true'.
     */
    public boolean skipEndingCash() {
        return this.skipEndingCash;
    }

    /**
     * Builds the whole dialog from a table of string settings. The containers and heading are
     * always created. The fields, keypad and content view are built only when settings is
     * non-null. Sizes are computed first, because every view size and drawable below is derived
     * from them.
     */
    public void initialize(Hashtable settings) {
        numberPad = new RelativeLayout(program.getContext());
        separatorLayout = new LinearLayout(program.getContext());
        cashLayout = new LinearLayout(program.getContext());
        cashLayout.setOrientation(LinearLayout.VERTICAL);
        padLayout = new RelativeLayout(program.getContext());
        heading = new TextView(program.getContext());
        main = new FrameLayout(program.getContext());
        headingLayout = new LinearLayout(program.getContext());
        // Orientation 1 is LinearLayout.VERTICAL and 0 is HORIZONTAL.
        headingLayout.setOrientation(1);
        mainLayout = new LinearLayout(program.getContext());
        mainLayout.setOrientation(1);
        subLayout = new LinearLayout(program.getContext());
        subLayout.setOrientation(0);

        padLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        numberPad.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        heading.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        if (settings != null) {
            // A missing or empty key keeps 0, and non-numeric text makes Integer.parseInt throw
            // out of initialize.
            String oTop = (String) settings.get("Top");

            if (oTop != null && oTop.length() > 0)
                top = Integer.parseInt(oTop);

            String oLeft = (String) settings.get("Left");

            if (oLeft != null && oLeft.length() > 0)
                left = Integer.parseInt(oLeft);

            String oWide = (String) settings.get("Width");

            if (oWide != null && oWide.length() > 0)
                width = Integer.parseInt(oWide);

            String oHigh = (String) settings.get("Height");

            if (oHigh != null && oHigh.length() > 0)
                height = Integer.parseInt(oHigh);

            String oOrientation = (String) settings.get("Orientation");

            // Only Landscape, in any case, switches to landscape; any other value keeps portrait.
            if (oOrientation != null && oOrientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            String oStartingCash = (String) settings.get("StartingCash");

            // Boolean.parseBoolean gives true only for 'true' in any case, and false for any other
            // text.
            if (oStartingCash != null && !oStartingCash.isEmpty())
                askStartingCash = Boolean.parseBoolean(oStartingCash);

            String oSkipEndingCash = (String) settings.get("SkipEndingCash");

            if (oSkipEndingCash != null && !oSkipEndingCash.isEmpty())
                skipEndingCash = Boolean.parseBoolean(oSkipEndingCash);

            // When Denomination1 is set, all eleven slots are read from the settings table itself;
            // otherwise this built-in list is used. A custom list therefore has to start at
            // Denomination1.
            Hashtable denominations = new Hashtable();
            String oDenomination1 = (String) settings.get("Denomination1");

            if (oDenomination1 == null || oDenomination1.isEmpty()) {
                denominations.put("Denomination1", "Pennies;0.01");
                denominations.put("Denomination2", "Nickels;0.05");
                denominations.put("Denomination3", "Dimes;0.10");
                denominations.put("Denomination4", "Quarters;0.25");
                denominations.put("Denomination5", "Ones;1.00");
                denominations.put("Denomination6", "Fives;5.00");
                denominations.put("Denomination7", "Tens;10.00");
                denominations.put("Denomination8", "Twenties;20.00");
                denominations.put("Denomination9", "Fifties;50.00");
                denominations.put("Denomination10", "Hundreds;100.00");
                // A value of 0.00 makes this a subtotal-only row: it gets no quantity field, and
                // the amount is typed directly.
                denominations.put("Denomination11", "Total Checks;0.00");
            } else
                denominations = settings;

            denominationLabels = new ArrayList();
            quantityEditFields = new ArrayList();
            subtotalEditFields = new ArrayList();

            // Slots 1 to 11 are read in order. Missing or empty slots, and entries that do not
            // split into exactly label;value, are skipped, so the lists can hold fewer than eleven
            // rows.
            for (int i = 1; i <= 11; ++i) {
                String denomination = (String) denominations.get("Denomination" + i);

                if (denomination != null && denomination.length() > 0) {
                    try {
                        String[] labelAndValue = denomination.split(";");

                        if (labelAndValue != null && labelAndValue.length == 2) {
                            denomination = labelAndValue[0];

                            float value = 0;

                            try {
                                // A value that fails to parse keeps 0 and relabels the row
                                // 'Invalid', so the row becomes subtotal-only instead of being
                                // dropped.
                                value = Float.parseFloat(labelAndValue[1]);
                            } catch (Exception ex) {
                                denomination = "Invalid";
                            }

                            TextView label = new TextView(program.getContext());
                            label.setText(denomination + ":");
                            denominationLabels.add(label);

                            // Both fields of a row share the same value and slot index.
                            DenominationEdit dEdit = new DenominationEdit(program.getContext(), value, i - 1);
                            quantityEditFields.add(dEdit);

                            DenominationEdit dEdit2 = new DenominationEdit(program.getContext(), value, i - 1);
                            subtotalEditFields.add(dEdit2);
                        }
                    } catch (Exception ex) {
                        program.raiseException(ex);
                    }
                }
            }

            Point screenSize = program.getDeviceScreenSize(portrait, true);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;

            // Integer division runs before Math.round, so the result is truncated. Example: width
            // 33 on a 1366-pixel screen gives 45078 / 100 = 450.
            viewWide = Math.round((screenWidth * width) / 100);
            viewHigh = Math.round((screenHeight * height) / 100);
            viewLeft = Math.round((screenWidth * left) / 100);
            viewTop = Math.round((screenHeight * top) / 100);

            // Fonts and colors come from named styles in program. The PRESETS style sets labels
            // and fields, NUMBERPAD the digit keys, TITLE the headings and CANCEL_BUTTON the
            // Cancel key.
            Font amountVal = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
            int amountValSize = (int) amountVal.size;
            Typeface amountValFace = amountVal.typeface;

            Font amountSubVal = program.getFont("BOLD", "CASH_TENDER_PRESETS");
            Typeface amountSubValFace = amountVal.typeface;

            Font dolAmountVal = program.getFont("NORMAL", "CASH_CURRENCY_PRESETS");
            float dolAmountValSize = dolAmountVal.size;
            Typeface dolAmountValFace = dolAmountVal.typeface;
            int presetTextColor = 0;

            Font tendered = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
            int tenderedSize = (int) tendered.size;
            Typeface tenderedFace = tendered.typeface;

            Font titleVal = program.getFont("NORMAL", "CASH_TENDER_TITLE");
            int titleSize = (int) titleVal.size;
            Typeface titleFace = titleVal.typeface;

            Font cVal = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
            int cSize = (int) cVal.size;
            Typeface cFace = cVal.typeface;

            Font cashVal = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
            float cashSize = cashVal.size;
            Typeface cashFace = cashVal.typeface;

            // Keypad label color; Cancel and Accept use it too.
            textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
            int titleTextColor = program.getTextColor("CASH_TENDER_TITLE");
            presetTextColor = program.getTextColor("CASH_TENDER_PRESETS");

            // Worked numbers for viewWide 960, viewHigh 600 and pad 16: column = 928 / 2 = 464,
            // row = 632 / 6 = 105, editRow = 105 * 4 / 11 = 38, buttonWide = 464 / 4 = 116, and
            // each grid cell is 464 / 3 = 154 wide.
            column = (viewWide - (pad * 2)) / 2;
            editRow = ((viewHigh + (pad * 2)) / 6) * 4 / 11;
            row = (viewHigh + (pad * 2)) / 6;

            acceptButtonPanelHeight = viewHigh + (pad * 2);
            buttonWide = column / 4;

            denominationWide = (viewWide - (pad * 2)) / 2;
            int denominationCount = denominationLabels.size();

            // The background is sized to the content and set on mainLayout. main becomes the
            // dialog content and fills the window.
            Drawable dialogBackground = program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "");
            mainLayout.setBackgroundDrawable(dialogBackground);
            setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

            // Normal and pressed images for each key shape, sized to the cells they fill: single
            // keys are buttonWide by row, the zero key is double width, and Cancel and Accept are
            // double height.
            Drawable button = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
            Drawable purseButton2 = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", button, true);
            Drawable wideButton = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
            Drawable purseButton4 = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", wideButton, true);
            Drawable redButton = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
            Drawable purseButton6 = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", redButton, true);
            Drawable tallButton = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
            Drawable purseButton10 = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", tallButton, true);
            Drawable purseBkgrnd = program.getGraphicImage("CASH_DIVIDER_LINE", 3, viewHigh - pad, "");
            // Both field backgrounds match one grid cell; the total gets its own image.
            Drawable editFieldBkgrnd = program.getGraphicImage("ZOUT_EDIT_FIELD", denominationWide / 3, editRow, "");
            Drawable editFieldBkgrnd2 = program.getGraphicImage("ZOUT_TOTAL_FIELD", denominationWide / 3, editRow, "");
            separatorLayout.setBackgroundDrawable(purseBkgrnd);

            denominationLayout = new LinearLayout(program.getContext());
            denominationLayout.setGravity(Gravity.CENTER);
            denominationLayout.setOrientation(LinearLayout.VERTICAL);
            // Room for twelve rows: at most eleven denominations plus the total row.
            LinearLayout.LayoutParams denominationLayoutParam = new LinearLayout.LayoutParams(denominationWide, editRow * 12);
            denominationLayoutParam.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(denominationWide, editRow);
            rowParam.setMargins(0, 0, 0, 0);

            // Label and quantity cells share this one-third-width setting.
            LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(denominationWide / 3, editRow);
            labelParam.setMargins(0, 0, 0, 0);
            labelParam.gravity = Gravity.CENTER_VERTICAL;

            // A left margin of one cell skips the quantity column, so a subtotal in a row without
            // a quantity field still lines up under the SubTotal heading.
            LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(denominationWide / 3, editRow);
            editParam.setMargins(denominationWide / 3, 0, 0, 0);

            // Builds one horizontal row per denomination: the label, then a quantity field only
            // when the value is above 0, then the subtotal field.
            for (int i = 0; i < denominationCount; ++i) {
                // Quantity fields get ids 1100 plus the row position, and subtotal fields get 1200
                // plus it. Each next-focus id points one row down, so IME Next walks down a
                // column.
                int id = 1100;
                LinearLayout thisDenominationLayout = new LinearLayout(program.getContext());
                thisDenominationLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView thisLabel = (TextView) denominationLabels.get(i);
                thisLabel.setTypeface(amountValFace);
                thisLabel.setTextColor(presetTextColor);
                thisLabel.setTextSize((float) amountValSize);
                thisLabel.setPadding(pad * 2, 0, 0, 0);
                thisLabel.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                // Black replaces the preset color set a few lines above.
                thisLabel.setTextColor(Color.BLACK);
                thisLabel.setGravity(Gravity.CENTER_VERTICAL);

                thisDenominationLayout.addView(thisLabel, labelParam);

                final DenominationEdit thisQuantityEdit = (DenominationEdit) quantityEditFields.get(i);

                // Only rows with a positive value get a quantity field. Value-0 rows, such as the
                // checks row in the built-in list, take a subtotal typed directly.
                if (thisQuantityEdit.value > 0) {
                    thisQuantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    thisQuantityEdit.setSelection(0);
                    thisQuantityEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    thisQuantityEdit.setTextColor(presetTextColor);
                    thisQuantityEdit.setBackground(editFieldBkgrnd);
                    // With select-all on focus, the first keypad digit replaces the old count
                    // instead of being appended to it.
                    thisQuantityEdit.setSelectAllOnFocus(true);
                    thisQuantityEdit.setTextSize((float) amountValSize);
                    thisQuantityEdit.setTypeface(amountValFace);
                    // A right padding of 4 pad keeps the text clear of the strip that the touch
                    // listener treats as a clear button.
                    thisQuantityEdit.setPadding(pad, 0, (pad * 4), 0);
                    thisQuantityEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    thisQuantityEdit.setId(id + i);

                    if (i < denominationCount)
                        thisQuantityEdit.setNextFocusForwardId(id + i + 1);
                    else
                        thisQuantityEdit.setNextFocusForwardId(id);

                    // Records this field as the target of the keypad keys.
                    thisQuantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus)
                                focusedEdit = (DenominationEdit) v;
                        }
                    });
                    // Consumes every touch, so touching never places a cursor or runs the default
                    // EditText handling. Any action but UP focuses the field and selects all; an
                    // UP within 4 pad of the right edge clears it. Example: a field from 100 to
                    // 300 with pad 16, lifted at x 150, gives 250 >= 236, so the text is cleared.
                    thisQuantityEdit.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                int right = v.getRight();
                                int visibleLeft = v.getLeft();

                                int touchAreaOffset = pad * 4;

                                if (event.getX() + visibleLeft >= (right - touchAreaOffset)) {
                                    thisQuantityEdit.setText("");
                                }
                            } else {
                                thisQuantityEdit.requestFocus();
                                thisQuantityEdit.selectAll();
                            }

                            return true;
                        }

                    });
                    // Recomputes this row's subtotal whenever the quantity changes. A quantity of
                    // zero, or text that does not parse, clears the subtotal. Otherwise the
                    // product is rounded by formatting and parsing it back.
                    thisQuantityEdit.addTextChangedListener(new TextWatcher() {

                        public void afterTextChanged(Editable s) {
                            // index is the slot position; here it picks the subtotal field that
                            // belongs to this row.
                            DenominationEdit thisSubtotalEdit = (DenominationEdit) subtotalEditFields
                                    .get(thisQuantityEdit.index);

                            String quantity_ = thisQuantityEdit.getText()
                                    .toString();
                            String subtotal_ = thisSubtotalEdit.getText()
                                    .toString();

                            double quantity = getInputValue(quantity_);
                            double subtotal = getInputValue(subtotal_);

                            if (quantity == 0.0) {
                                thisSubtotalEdit.setText("");
                                updateTotal();
                            } else {
                                // Rounding through the format hides float error: a value of 0.10
                                // stored as a float, times 3, is about 0.3000000045, which becomes
                                // 0.30.
                                double newSubtotal = (quantity * thisQuantityEdit.value);
                                newSubtotal = Double
                                        .parseDouble(decimal
                                                .format(Double
                                                        .valueOf(newSubtotal)));

                                // The subtotal is rewritten, and the total recomputed, only when
                                // the value actually differs.
                                if (subtotal != newSubtotal) {
                                    thisSubtotalEdit.setText(decimal.format(Double
                                            .valueOf(newSubtotal)));
                                    updateTotal();
                                }
                            }
                        }

                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s,
                                                  int start, int before, int count) {
                        }

                    });

                    // If the cursor lookup or the field set throws, the exception is ignored and
                    // the field keeps the platform cursor.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Drawable cursorDrawable = this.program.getAppCompatActivity().getResources().getDrawable(R.drawable.blackcursor);
                            thisQuantityEdit.setTextCursorDrawable(cursorDrawable);
                        } else {
                            // Older releases: set the cursor through reflection
                            Field f = TextView.class.getDeclaredField("mDrawableForCursor");
                            f.setAccessible(true);
                            f.set(thisQuantityEdit, R.drawable.blackcursor);
                        }
                    } catch (Exception ignore) {
                    }

                    thisDenominationLayout.addView(thisQuantityEdit, labelParam);
                }

                // Every row has a subtotal field, with or without a quantity field before it.
                final DenominationEdit thisSubtotalEdit = (DenominationEdit) subtotalEditFields.get(i);
                thisSubtotalEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                thisSubtotalEdit.setSelection(0);
                thisSubtotalEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                thisSubtotalEdit.setTextColor(presetTextColor);
                thisSubtotalEdit.setBackground(editFieldBkgrnd);
                thisSubtotalEdit.setSelectAllOnFocus(true);
                thisSubtotalEdit.setTextSize((float) amountValSize);
                thisSubtotalEdit.setTypeface(amountValFace);
                thisSubtotalEdit.setPadding(pad, 0, (pad * 4), 0);
                thisSubtotalEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                thisSubtotalEdit.setId(id + 100 + i);

                // Next from a subtotal moves to the subtotal one row down.
                if (i < denominationCount)
                    thisSubtotalEdit.setNextFocusForwardId(id + 100
                            + i + 1);
                else
                    thisSubtotalEdit.setNextFocusForwardId(id + 100);

                // When the field loses focus, the typed subtotal is normalized: text not already
                // in two-decimal form is reformatted, so '12.5' becomes '12.50', and a zero or
                // unparseable entry is cleared. The total is recomputed afterwards, so a
                // hand-typed subtotal reaches the total only when focus leaves the field.
                thisSubtotalEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus)
                            focusedEdit = (DenominationEdit) v;
                        else {
                            String subtotal = thisSubtotalEdit.getText().toString();
                            double subTotal = getInputValue(subtotal);

                            if (!subtotal.isEmpty()) {
                                if (subtotal.compareToIgnoreCase(decimal.format(Double.valueOf(subTotal))) != 0) {
                                    if (subTotal == 0.0) {
                                        thisSubtotalEdit.setText("");
                                    } else {
                                        thisSubtotalEdit.setText(decimal.format(Double.valueOf(subTotal)));
                                    }
                                }
                            }

                            updateTotal();
                        }
                    }
                });

                // Same touch handling as the quantity field: lifting near the right edge clears
                // the text, and any other action focuses the field and selects all.
                thisSubtotalEdit.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            int right = v.getRight();
                            int visibleLeft = v.getLeft();

                            int touchAreaOffset = pad * 4;

                            if (event.getX() + visibleLeft >= (right - touchAreaOffset)) {
                                thisSubtotalEdit.setText("");
                            }
                        } else {
                            thisSubtotalEdit.requestFocus();
                            thisSubtotalEdit.selectAll();
                        }

                        return true;
                    }

                });

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Drawable cursorDrawable = this.program.getAppCompatActivity().getResources().getDrawable(R.drawable.blackcursor);
                        thisSubtotalEdit.setTextCursorDrawable(cursorDrawable);
                    } else {
                        // Older releases: set the cursor through reflection
                        Field f = TextView.class.getDeclaredField("mDrawableForCursor");
                        f.setAccessible(true);
                        f.set(thisSubtotalEdit, R.drawable.blackcursor);
                    }
                } catch (Exception ignore) {
                }

                // A row without a quantity field uses the margin that skips the quantity column.
                if (thisQuantityEdit.value == 0)
                    thisDenominationLayout.addView(thisSubtotalEdit, editParam);
                else
                    thisDenominationLayout.addView(thisSubtotalEdit, labelParam);

                denominationLayout.addView(thisDenominationLayout, rowParam);
            }

            // The total row copies the layout of a value-0 denomination row, so the total sits
            // under the subtotal column.
            LinearLayout totalRowLayout = new LinearLayout(program.getContext());
            totalRowLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView totalLabel = new TextView(program.getContext());
            totalLabel.setTypeface(amountSubValFace);
            totalLabel.setTextColor(presetTextColor);
            totalLabel.setTextSize((float) amountValSize);
            totalLabel.setPadding(pad * 2, 0, 0, 0);
            totalLabel.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            totalLabel.setTextColor(Color.BLACK);
            totalLabel.setText(program.getLiteral("Total") + ":");
            totalLabel.setGravity(Gravity.CENTER_VERTICAL);

            totalRowLayout.addView(totalLabel, labelParam);

            totalEdit = new EditText(program.getContext());
            totalEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            totalEdit.setSelection(0);
            totalEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            totalEdit.setTextColor(presetTextColor);
            totalEdit.setBackground(editFieldBkgrnd2);
            totalEdit.setSelectAllOnFocus(true);
            totalEdit.setTextSize((float) amountValSize);
            totalEdit.setTypeface(amountValFace);
            // Disabled, so the user cannot focus or edit it; only updateTotal, clearFields and
            // Accept write to it.
            totalEdit.setEnabled(false);
            totalEdit.setPadding(pad, 0, (pad * 4), 0);
            totalEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            totalEdit.setId(1300);
            // The ids continue the 1100 and 1200 scheme; Next from the total would go to the first
            // subtotal.
            totalEdit.setNextFocusForwardId(1200);
            totalEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        focusedEdit = (EditText) v;
                }
            });

            totalEdit.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int right = v.getRight();
                        int visibleLeft = v.getLeft();

                        int touchAreaOffset = pad * 4;

                        if (event.getX() + visibleLeft >= (right - touchAreaOffset)) {
                            totalEdit.setText("");
                        }
                    } else {
                        totalEdit.requestFocus();
                        totalEdit.selectAll();
                    }

                    return true;
                }

            });

            // Normalizes any text written into the total to two decimals. The setText inside
            // re-enters this watcher, which stops on the second pass because the text already
            // matches the format: '1.5' becomes '1.50' and then nothing changes.
            totalEdit.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    String tot = totalEdit.getText().toString();
                    double total = getInputValue(tot);

                    if (!tot.isEmpty()) {
                        if (tot.compareToIgnoreCase(decimal.format(Double.valueOf(total))) != 0) {
                            if (total == 0.0) {
                                totalEdit.setText("");
                            } else {
                                totalEdit.setText(decimal.format(Double.valueOf(total)));
                            }
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                }

            });

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Drawable cursorDrawable = this.program.getAppCompatActivity().getResources().getDrawable(R.drawable.blackcursor);
                    totalEdit.setTextCursorDrawable(cursorDrawable);
                } else {
                    // Older releases: set the cursor through reflection
                    Field f = TextView.class.getDeclaredField("mDrawableForCursor");
                    f.setAccessible(true);
                    f.set(totalEdit, R.drawable.blackcursor);
                }
            } catch (Exception ignore) {
            }

            totalRowLayout.addView(totalEdit, editParam);

            denominationLayout.addView(totalRowLayout, rowParam);

            // The grid, including the total row, fills the left half of the dialog.
            cashLayout.addView(denominationLayout, denominationLayoutParam);

            LinearLayout.LayoutParams thisLayoutParams = new LinearLayout.LayoutParams(viewWide, row / 2);
            thisLayoutParams.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, row);
            layoutParams.setMargins(0, 0, 0, 0);

            // Initial heading text; each showScreen replaces it with its own mode title.
            heading.setLayoutParams(thisLayoutParams);
            heading.setId(101);
            heading.setTextSize((float) titleSize);
            heading.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            heading.setTypeface(titleFace);
            heading.setPadding(0, 0, 0, 0);
            heading.setText(program.getLiteral("Z Out Ending Cash"));
            heading.setTextColor(titleTextColor);

            headingLayout.addView(heading, thisLayoutParams);

            // The Quantity heading is shifted one cell right so it sits over the quantity column,
            // and the SubTotal heading follows it directly.
            LinearLayout.LayoutParams quantityLabelParam = new LinearLayout.LayoutParams(denominationWide / 3, row / 2);
            quantityLabelParam.gravity = Gravity.BOTTOM;
            quantityLabelParam.setMargins(denominationWide / 3, 0, 0, 0);

            LinearLayout.LayoutParams subtotalLabelParam = new LinearLayout.LayoutParams(denominationWide / 3, row / 2);
            subtotalLabelParam.gravity = Gravity.BOTTOM;
            subtotalLabelParam.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide, row / 2);
            headingParams.setMargins(0, 0, 0, 0);

            LinearLayout headingRowLayout = new LinearLayout(program.getContext());
            headingRowLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView quantityLabel = new TextView(program.getContext());
            quantityLabel.setTextSize((float) titleSize - 4);
            quantityLabel.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            quantityLabel.setTypeface(titleFace);
            quantityLabel.setPadding(0, 0, 0, 0);
            quantityLabel.setText(program.getLiteral("Quantity"));
            quantityLabel.setTextColor(titleTextColor);

            headingRowLayout.addView(quantityLabel, quantityLabelParam);

            TextView subtotalLabel = new TextView(program.getContext());
            subtotalLabel.setTextSize((float) titleSize - 4);
            subtotalLabel.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            subtotalLabel.setTypeface(titleFace);
            subtotalLabel.setPadding(0, 0, 0, 0);
            subtotalLabel.setText(program.getLiteral("SubTotal"));
            subtotalLabel.setTextColor(titleTextColor);

            headingRowLayout.addView(subtotalLabel, subtotalLabelParam);

            headingLayout.addView(headingRowLayout, headingParams);

            // The headings take one keypad row of height: half for the title and half for the
            // column headings.
            mainLayout.addView(headingLayout, layoutParams);

            // The keypad is four keys wide: 7 8 9 with Cancel two rows tall, then 4 5 6, then 1 2
            // 3 with Accept two rows tall below Cancel, then a double-width 0 and '.'.
            Button seven = new Button(program.getContext());
            // The first matching state wins, so pressed is listed first. The empty state set at
            // the end matches any key that is neither pressed, focused nor enabled, and gives it
            // the pressed image.
            StateListDrawable sevenSd = new StateListDrawable();
            sevenSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            sevenSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            sevenSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            sevenSd.addState(new int[]{}, purseButton2);
            seven.setBackgroundDrawable(sevenSd);
            seven.setId(700);
            seven.setTextSize((float) tenderedSize);

            RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.ALIGN_TOP);
            sParams.addRule(RelativeLayout.ALIGN_LEFT);
            seven.setLayoutParams(sParams);
            numberPad.addView(seven);
            seven.setPadding(0, 0, 0, 0);
            seven.setText("7");
            seven.setTextColor(textColor);
            seven.setTypeface(tenderedFace);
            // Sends a synthetic key press and release through dispatchKeyEvent, which passes them
            // to the focused field, so the digit lands at its cursor or replaces its selection.
            // checkDecimalPlaces then trims any third decimal, and the cursor moves to the end.
            // Every digit key repeats this pattern with its own key code.
            seven.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_7);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_7);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button eight = new Button(program.getContext());
            StateListDrawable eightSd = new StateListDrawable();
            eightSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            eightSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            eightSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            eightSd.addState(new int[]{}, purseButton2);
            eight.setBackgroundDrawable(eightSd);
            eight.setId(800);
            eight.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.ALIGN_TOP);
            // Placed right of 7 by its id, so every key id within numberPad has to be unique.
            sParams.addRule(RelativeLayout.RIGHT_OF, seven.getId());
            eight.setLayoutParams(sParams);
            numberPad.addView(eight);
            eight.setPadding(0, 0, 0, 0);
            eight.setText("8");
            eight.setTextColor(textColor);
            eight.setTypeface(tenderedFace);
            eight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_8);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_8);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button nine = new Button(program.getContext());
            StateListDrawable nineSd = new StateListDrawable();
            nineSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            nineSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            nineSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            nineSd.addState(new int[]{}, purseButton2);
            nine.setBackgroundDrawable(nineSd);
            nine.setId(900);
            nine.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.ALIGN_TOP);
            sParams.addRule(RelativeLayout.RIGHT_OF, eight.getId());
            nine.setLayoutParams(sParams);
            numberPad.addView(nine);
            nine.setPadding(0, 0, 0, 0);
            nine.setText("9");
            nine.setTextColor(textColor);
            nine.setTypeface(tenderedFace);
            nine.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_9);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_9);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            // In starting cash mode, Cancel still opens the shift, with starting cash 0: the till
            // is marked in and passed to setShift and setTillStartingCash as Accept would do, just
            // without the counted total. In ending cash mode, Cancel calls program.loginUser and
            // then leaves through onBackPressed.
            cancelButton = new Button(program.getContext());
            cancelButton.setId(251);
            cancelButton.setTextColor(textColor);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (gettingStartingCash) {
                        thisTill.startingCash = 0.0;
                        thisTill.in = true;

                        program.setShift(thisTill, true);
                        program.setTillStartingCash(thisTill);

                        dismiss();
                    } else {
                        program.loginUser();
                        onBackPressed();
                    }
                }
            });
            cancelButton.setTypeface(cFace);
            cancelButton.setTextSize((float) cSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
            // Cancel sits right of 9 in the fourth column and spans two rows.
            sParams.addRule(RelativeLayout.RIGHT_OF, nine.getId());
            sParams.setMargins(0, 0, 0, 0);

            cancelButton.setLayoutParams(sParams);

            StateListDrawable eParams = new StateListDrawable();
            eParams.addState(new int[]{android.R.attr.state_pressed},
                    purseButton6);
            eParams.addState(new int[]{android.R.attr.state_focused},
                    redButton);
            eParams.addState(new int[]{android.R.attr.state_enabled},
                    redButton);
            eParams.addState(new int[]{}, purseButton6);

            cancelButton.setBackgroundDrawable(eParams);
            cancelButton.requestFocus();
            cancelButton.setTypeface(cFace);
            numberPad.addView(cancelButton);

            Button four = new Button(program.getContext());
            StateListDrawable fourSd = new StateListDrawable();
            fourSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            fourSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            fourSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            fourSd.addState(new int[]{}, purseButton2);
            four.setBackgroundDrawable(fourSd);
            four.setId(400);
            four.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            // The second row starts below 7 at the left edge; 5 and 6 chain right of it.
            sParams.addRule(RelativeLayout.BELOW, seven.getId());
            sParams.addRule(RelativeLayout.ALIGN_LEFT);
            four.setLayoutParams(sParams);
            numberPad.addView(four);
            four.setPadding(0, 0, 0, 0);
            four.setText("4");
            four.setTextColor(textColor);
            four.setTypeface(tenderedFace);
            four.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_4);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_4);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button five = new Button(program.getContext());
            StateListDrawable fiveSd = new StateListDrawable();
            fiveSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            fiveSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            fiveSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            fiveSd.addState(new int[]{}, purseButton2);
            five.setBackgroundDrawable(fiveSd);
            five.setId(500);
            five.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.BELOW, eight.getId());
            sParams.addRule(RelativeLayout.RIGHT_OF, four.getId());
            five.setLayoutParams(sParams);
            numberPad.addView(five);
            five.setPadding(0, 0, 0, 0);
            five.setText("5");
            five.setTextColor(textColor);
            five.setTypeface(tenderedFace);
            five.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_5);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_5);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button six = new Button(program.getContext());
            StateListDrawable sixSd = new StateListDrawable();
            sixSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            sixSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            sixSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            sixSd.addState(new int[]{}, purseButton2);
            six.setBackgroundDrawable(sixSd);
            six.setId(600);
            six.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.BELOW, nine.getId());
            sParams.addRule(RelativeLayout.RIGHT_OF, five.getId());
            six.setLayoutParams(sParams);
            numberPad.addView(six);
            six.setPadding(0, 0, 0, 0);
            six.setText("6");
            six.setTextColor(textColor);
            six.setTypeface(tenderedFace);
            six.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_6);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_6);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button one = new Button(program.getContext());
            StateListDrawable oneSd = new StateListDrawable();
            oneSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            oneSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            oneSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            oneSd.addState(new int[]{}, purseButton2);
            one.setBackgroundDrawable(oneSd);
            one.setId(410);
            one.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            // The third row starts below 4; 2 and 3 chain right of it.
            sParams.addRule(RelativeLayout.BELOW, four.getId());
            sParams.addRule(RelativeLayout.ALIGN_LEFT);
            one.setLayoutParams(sParams);
            numberPad.addView(one);
            one.setPadding(0, 0, 0, 0);
            one.setText("1");
            one.setTextColor(textColor);
            one.setTypeface(tenderedFace);
            one.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_1);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_1);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button two = new Button(program.getContext());
            StateListDrawable twoSd = new StateListDrawable();
            twoSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            twoSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            twoSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            twoSd.addState(new int[]{}, purseButton2);
            two.setBackgroundDrawable(twoSd);
            two.setId(420);
            two.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.BELOW, five.getId());
            sParams.addRule(RelativeLayout.RIGHT_OF, one.getId());
            two.setLayoutParams(sParams);
            numberPad.addView(two);
            two.setPadding(0, 0, 0, 0);
            two.setText("2");
            two.setTextColor(textColor);
            two.setTypeface(tenderedFace);
            two.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_2);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_2);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button three = new Button(program.getContext());
            StateListDrawable threeSd = new StateListDrawable();
            threeSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            threeSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            threeSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            threeSd.addState(new int[]{}, purseButton2);
            three.setBackgroundDrawable(threeSd);
            three.setId(300);
            three.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.BELOW, four.getId());
            sParams.addRule(RelativeLayout.RIGHT_OF, two.getId());
            three.setLayoutParams(sParams);
            numberPad.addView(three);
            three.setPadding(0, 0, 0, 0);
            three.setText("3");
            three.setTextColor(textColor);
            three.setTypeface(tenderedFace);
            three.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_3);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_3);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            // Recomputes the total from the subtotals rather than reading totalEdit, and shows it.
            // It then either stores the total as the till's starting cash and opens the shift, or
            // sends it, formatted to two decimals, with till and xOnly to program.zOutData. Both
            // paths dismiss the dialog.
            acceptButton = new Button(program.getContext());
            acceptButton.setId(200);
            acceptButton.setFocusable(true);
            acceptButton.setTextColor(textColor);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    double calcTotal = calculateTotal();

                    totalEdit.setText(decimal.format(Double.valueOf(calcTotal)));
                    totalEdit.requestLayout();

                    if (gettingStartingCash) {
                        thisTill.startingCash = calcTotal;
                        thisTill.in = true;
                        program.setShift(thisTill, true);
                        program.setTillStartingCash(thisTill);

                        dismiss();
                    } else {
                        String total = decimal.format(Double
                                .valueOf(calcTotal));

                        program.zOutData(till, total, xOnly);
                        dismiss();
                    }
                }
            });
            acceptButton.setTypeface(tenderedFace);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
            // Accept goes below Cancel and right of 3, filling the lower two rows of the last
            // column.
            sParams.addRule(RelativeLayout.BELOW, cancelButton.getId());
            sParams.addRule(RelativeLayout.RIGHT_OF, three.getId());
            sParams.setMargins(0, 0, 0, 0);

            acceptButton.setLayoutParams(sParams);
            acceptButton.setId(290);
            acceptButton.setTextSize((float) tenderedSize);

            StateListDrawable aParams = new StateListDrawable();
            aParams.addState(new int[]{android.R.attr.state_pressed},
                    purseButton10);
            aParams.addState(new int[]{android.R.attr.state_focused},
                    tallButton);
            aParams.addState(new int[]{android.R.attr.state_enabled},
                    tallButton);
            aParams.addState(new int[]{}, purseButton10);

            acceptButton.setBackgroundDrawable(aParams);
            acceptButton.setFocusable(true);
            acceptButton.setTypeface(tenderedFace);

            numberPad.addView(acceptButton);

            Button zero = new Button(program.getContext());
            StateListDrawable zeroSd = new StateListDrawable();
            zeroSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton4);
            zeroSd.addState(new int[]{android.R.attr.state_focused},
                    wideButton);
            zeroSd.addState(new int[]{android.R.attr.state_enabled},
                    wideButton);
            zeroSd.addState(new int[]{}, purseButton4);
            zero.setBackgroundDrawable(zeroSd);
            zero.setId(950);
            zero.setTextSize((float) tenderedSize);

            // The zero key is two keys wide below 1, so it lines up under 1 and 2.
            sParams = new RelativeLayout.LayoutParams(buttonWide * 2, row);
            sParams.addRule(RelativeLayout.BELOW, one.getId());
            sParams.addRule(RelativeLayout.ALIGN_LEFT);
            sParams.setMargins(0, 0, 0, 0);

            zero.setLayoutParams(sParams);
            numberPad.addView(zero);
            zero.setPadding(0, 0, 0, 0);
            zero.setText("0");
            zero.setTextColor(textColor);
            zero.setTypeface(tenderedFace);
            zero.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_0);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_0);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    String curText = focusedEdit.getText().toString();
                    curText = checkDecimalPlaces(curText);

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            Button period = new Button(program.getContext());
            StateListDrawable periodSd = new StateListDrawable();
            periodSd.addState(new int[]{android.R.attr.state_pressed},
                    purseButton2);
            periodSd.addState(new int[]{android.R.attr.state_focused},
                    button);
            periodSd.addState(new int[]{android.R.attr.state_enabled},
                    button);
            periodSd.addState(new int[]{}, purseButton2);
            period.setBackgroundDrawable(periodSd);
            period.setId(1150);
            period.setTextSize((float) tenderedSize);

            sParams = new RelativeLayout.LayoutParams(buttonWide, row);
            sParams.addRule(RelativeLayout.BELOW, three.getId());
            sParams.addRule(RelativeLayout.RIGHT_OF, zero.getId());
            period.setLayoutParams(sParams);
            numberPad.addView(period);
            period.setPadding(0, 0, 0, 0);
            period.setText(".");
            period.setTextColor(textColor);
            period.setTypeface(tenderedFace);
            // Refuses a second point. When the selection starts and ends past position 0 and the
            // text already holds a point, it calls program.good() and returns. Example: '12.5'
            // with the cursor at the end is refused. With the whole text selected the start is 0,
            // so the point is typed and replaces the selection.
            period.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    String curText = focusedEdit.getText().toString();
                    int start = focusedEdit.getSelectionStart();
                    int end = focusedEdit.getSelectionEnd();

                    if (start > 0 && end > 0) {
                        int decimalIndex = curText.indexOf('.');

                        if (decimalIndex > -1) {
                            // This local name hides the DecimalFormat field inside this block.
                            String decimal =
                                    curText.substring(decimalIndex, curText.length());

                            if (decimal.length() > 0) {
                                program.good();

                                return;
                            }
                        }
                    }

                    // No decimal trimming follows, because a point adds no digits.
                    KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_PERIOD);
                    KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_PERIOD);

                    dispatchKeyEvent(press);
                    dispatchKeyEvent(release);

                    curText = focusedEdit.getText().toString();

                    focusedEdit.setText(curText);
                    focusedEdit.setSelection(curText.length());
                }
            });

            // numberPad is fixed at four keys across and four rows down.
            sParams = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
            sParams.addRule(RelativeLayout.BELOW, heading.getId());
            sParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            sParams.setMargins(0, 0, 0, 0);

            numberPad.setLayoutParams(sParams);

            padLayout.addView(numberPad);

            // The left column is tall enough for twelve grid rows plus a tenth of a keypad row,
            // and starts half a row down.
            LinearLayout.LayoutParams cashLayout0Params = new LinearLayout.LayoutParams(column, row / 10 + (editRow * 12));
            cashLayout0Params.setMargins(0, row / 2, 0, 0);
            cashLayout0Params.gravity = Gravity.LEFT;
            subLayout.addView(cashLayout, cashLayout0Params);

            LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.WRAP_CONTENT);
            separatorLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            LinearLayout.LayoutParams padLayoutParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
            padLayoutParams.setMargins(0, 0, 0, 0);
            padLayoutParams.gravity = Gravity.LEFT;

            // The keypad half is added after the grid, so it sits on the right.
            subLayout.addView(padLayout, padLayoutParams);

            LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
            subLayoutParams.gravity = Gravity.CENTER;

            mainLayout.addView(subLayout, subLayoutParams);

            LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(viewWide, viewHigh);
            mainParam.setMargins(0, 0, 0, 0);
            mainParam.gravity = Gravity.CENTER;

            main.addView(mainLayout, mainParam);

            // Keeps the soft keyboard hidden, because input comes from the on-screen keypad and
            // from hardware keys.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
