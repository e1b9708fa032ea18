/*
 * Shows a point-of-sale keypad dialog that edits one number and applies it in one of several ways:
 * as a line item's unit price or percent off, a line's quantity or return, a sale total or order
 * discount, a sale discount percent, or an item's stored price. initialize turns percentage
 * placement properties into pixel sizes and calls buildScreen, which creates the header, the
 * amount field, the return/percent button and a four-by-four on-screen keypad once. Each show
 * method then sets the mode flags, prefills and resizes the field and shows the dialog; the digit
 * buttons feed key events to the field and trim its decimals. The accept and return/percent
 * handlers read the field through RegionalDecimalFormat, branch on the flags, and update the line,
 * order or item through the core program object before dismissing; cancel goes through
 * onBackPressed. initialize must run before any show method, since the views stay null until
 * buildScreen has run.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TaxAuthority;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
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
import java.util.Date;
import java.util.Hashtable;

/**
 * Extends Dialog so the keypad floats over the current activity in its own window. The core object
 * is needed first because its context becomes the dialog's context, and every literal, font, image
 * and order update below is fetched through it.
 */
public class PriceQuantityChangeScreenVatIncludedGP extends Dialog implements PriceQuantityChangeScreenBase {

    /**
     * Core program object that supplies context, literals, fonts, images and screen size, and
     * receives every order, line and item update made here.
     */
    AccuPOSCore program = null;

    RelativeLayout padLayout = null;
    RelativeLayout numberPad = null;
    FrameLayout main = null;
    LinearLayout mainLayout = null;

    TextView headerRight = null;

    public EditText amountEdit = null;
    public Button acceptButton = null;
    Button returnPercentButton = null;

    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry of the dialog body. initialize sets it from percentages of the device screen,
     * onCreate reads it to place the window, and buildScreen reads it to size the grid.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Padding in pixels added on each side of the body. onCreate widens the window by twice this
     * and moves it up by it, and buildScreen includes the same margin when it splits the area into
     * columns and rows.
     */
    int pad = 16;
    /**
     * Grid units set in buildScreen: column is a quarter of the padded width, row is a sixth of
     * the padded height, and buttonWide is six sevenths of a column. The show methods reuse row
     * and buttonWide to resize the amount field.
     */
    int row = 0;
    int column = 0;
    int buttonWide = 0;

    int textColor;

    boolean portrait = true;

    /**
     * Only showScreen sets these; a balance below -0.001 makes every digit button keep a leading
     * minus sign on the entered amount.
     */
    double balance = 0;
    String tenderType = "";
    double credit = 0;
    String cardData = "";

    /**
     * decimalFormat renders prices and totals with two decimals. qtyDecimalFormat and qtyDecimals
     * come from the QuantityDecimals property and govern how quantities are shown and how many
     * fraction digits checkDecimalPlaces keeps.
     */
    DecimalFormat decimalFormat = null;
    DecimalFormat qtyDecimalFormat = null;
    int qtyDecimals = 2;
    boolean manualDecimal = true;

    String currency = "";
    String titleText = "";

    /**
     * The line being edited, which each price or quantity screen replaces, and the item plus its
     * button id, which only the item price screen uses.
     */
    LineItem line = null;
    Item item = null;
    int buttonId = -1;
    /**
     * Mode flags read by the accept and return/percent handlers. showQuantityScreen clears all
     * four, and the price, sale and item price screens each set exactly one of them to true. With
     * all four false, accept treats the entry as a quantity; adjustAsDiscount comes from
     * initialize and only changes how a sale adjustment is applied.
     */
    boolean changePrice = false;
    double vatRate = 0;
    boolean adjustSale = false;
    boolean saleDiscount = false;
    boolean adjustAsDiscount = false;
    boolean changeItemPrice = false;


    /**
     * Drops the title bar and makes the decor view transparent so only the background image set in
     * buildScreen shows. No views are built here, so initialize must run before any show method.
     */
    public PriceQuantityChangeScreenVatIncludedGP(AccuPOSCore program){
        super(program.getContext());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        this.program = program;
        // Both sub-patterns use two decimals, so 12.5 shows as 12.50 and -3 as -3.00.
        decimalFormat = new DecimalFormat("####0.00;-####0.00");
    }


    /**
     * Opens the dialog to change a line's unit price, prefilled with the VAT-inclusive gross per
     * unit. The Percent Off button beside the field lets the same entry be applied as a percentage
     * off the original price instead.
     */
    public void showPriceScreen(LineItem line){
        // Switches orientation before showing so the dialog opens in the orientation initialize
        // read; every show method does this, and onBackPressed calls reorient to undo it.
        if (portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        // Edits go to a new LineItem built from the given line's XML; they reach the order only
        // when a handler passes it to updateCurrentOrderLineItem.
        this.line = new LineItem(line.toXml());
        double unitPrice = 0;
        // Unit price is the gross including VAT divided by quantity, for example 24.00 over 2
        // gives 12.00. If gross or quantity is zero or negative, the price stays 0 and the field
        // shows 0.00.
        if (line.vatGross > 0 && line.quantity > 0)
            unitPrice = line.vatGross / line.quantity;
        // The VAT rate comes from the first tax authority when the line has one. Otherwise it is
        // vat1 divided by the net line amount, rounded to three places: vat1 2.00 on price 10.00
        // and quantity 1 gives 200/1000 = 0.2.
        if (line.tax != null && line.tax.taxAuthorities != null) {
            TaxAuthority taxAuthority = (TaxAuthority) line.tax.taxAuthorities.get(0);
            vatRate = taxAuthority.rate;
        } else{
            vatRate = ((double)Math.round((line.vat1 /(line.price *  line.quantity))* 1000))/1000;
        }
        String unitPriceStr = "0.00";
        if (unitPrice != 0)
            unitPriceStr = decimalFormat.format(unitPrice);
        amountEdit.setText(unitPriceStr);
        amountEdit.setHint(program.getLiteral("price"));
        titleText = program.getLiteral("Change Price");
        headerRight.setText(titleText);
        changePrice = true;
        adjustSale = false;
        saleDiscount = false;
        changeItemPrice = false;
        returnPercentButton.setText(program.getLiteral("Percent Off"));
        amountEdit.setBackgroundDrawable(amountEditDrawable);
        // The field is two and a half buttons wide and half a row high; row/10*5 uses integer
        // division, so a row of 95 gives 45. It sits right of the return/percent button; the sale
        // screens move it to the left edge and widen it, so each screen sets it again.
        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(buttonWide * 3 - buttonWide / 2, row / 10 * 5);
        amountLayoutParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        amountLayoutParams.addRule(RelativeLayout.RIGHT_OF, returnPercentButton.getId());
        amountLayoutParams.setMargins(0, 0, 0, row / 10 * 2);
        amountEdit.setLayoutParams(amountLayoutParams);
        amountEdit.requestLayout();
        returnPercentButton.setVisibility(View.VISIBLE);
        this.show();
    }

    /**
     * Opens the dialog to change a line's quantity, prefilled through qtyDecimalFormat, with the
     * return button beside the field.
     */
    public void showQuantityScreen(LineItem line){
        if (portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        this.line = new LineItem(line.toXml());
        double qty = line.quantity;
        String qtyStr = qtyDecimalFormat.format(qty);
        amountEdit.setText(qtyStr);
        amountEdit.setHint(program.getLiteral("quantity"));
        titleText = program.getLiteral("Change Quantity");
        headerRight.setText(titleText);
        changePrice = false;
        adjustSale = false;
        saleDiscount = false;
        changeItemPrice = false;
        // A positive quantity offers Return and zero or negative offers Undo Return. In both cases
        // the return handler negates the entry, so 2 becomes a return of -2 and a prefilled -2.00
        // becomes 2 again.
        if (qty > 0)
            returnPercentButton.setText(program.getLiteral("Return"));
        else
            returnPercentButton.setText(program.getLiteral("Undo Return"));
        amountEdit.setBackgroundDrawable(amountEditDrawable);
        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(buttonWide * 3 - buttonWide / 2, row / 10 * 5);
        amountLayoutParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        amountLayoutParams.addRule(RelativeLayout.RIGHT_OF, returnPercentButton.getId());
        amountLayoutParams.setMargins(0, 0, 0, row / 10 * 2);
        amountEdit.setLayoutParams(amountLayoutParams);
        amountEdit.requestLayout();
        returnPercentButton.setVisibility(View.VISIBLE);
        this.show();
    }

    /**
     * Field backgrounds built in buildScreen; each show method swaps in the one that matches the
     * field width it sets.
     */
    Drawable amountEditDrawable = null;
    Drawable saleAdjustmentEditDrawable = null;

    /**
     * Opens the dialog for a whole-sale amount. Accept passes it to addOrderDiscount when
     * adjustAsDiscount is set and to adjustOrderTotal otherwise. No line is taken, and that branch
     * returns before any line is touched.
     */
    public void showSaleAdjustmentScreen(){
        if (portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        amountEdit.setText("0.00");
        amountEdit.setHint(program.getLiteral("sale amount"));
        if (this.adjustAsDiscount)
            titleText = program.getLiteral("Enter Discount Amount");
        else
            titleText = program.getLiteral("Change Sale Total");
        headerRight.setText(titleText);
        changePrice = false;
        saleDiscount = false;
        adjustSale = true;
        changeItemPrice = false;
        // The return button is GONE here, so the field takes the wider background and starts at
        // the buttonWide/5 left margin the button had, four buttons less a fifth wide.
        amountEdit.setBackgroundDrawable(saleAdjustmentEditDrawable);
        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(buttonWide * 4 - buttonWide / 5, row / 10 * 5);
        amountLayoutParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        amountLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        amountLayoutParams.setMargins(buttonWide / 5, 0, 0, row / 10 * 2);
        amountEdit.setLayoutParams(amountLayoutParams);
        amountEdit.requestLayout();
        returnPercentButton.setVisibility(View.GONE);
        this.show();
    }

    /**
     * Opens the dialog for a sale discount percentage; accept rejects values above 100 and passes
     * the rest to setSaleDiscountPercent. Only changePrice and adjustSale force two decimals, so
     * checkDecimalPlaces limits this entry to qtyDecimals fraction digits.
     */
    public void showSaleDiscountScreen(){
        if (portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        amountEdit.setText("0.0");
        amountEdit.setHint(program.getLiteral("sale discount %"));
        titleText = program.getLiteral("Enter Sale Discount %");
        headerRight.setText(titleText);
        changePrice = false;
        adjustSale = false;
        saleDiscount = true;
        changeItemPrice = false;
        amountEdit.setBackgroundDrawable(saleAdjustmentEditDrawable);
        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(buttonWide * 4 - buttonWide / 5, row / 10 * 5);
        amountLayoutParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        amountLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        amountLayoutParams.setMargins(buttonWide / 5, 0, 0, row / 10 * 2);
        amountEdit.setLayoutParams(amountLayoutParams);
        amountEdit.requestLayout();
        returnPercentButton.setVisibility(View.GONE);
        this.show();
    }

    /**
     * Opens the dialog to change an item's stored price; item and buttonId are kept for
     * updateItemPrice on accept. The line field is left as it was, and accept skips the line
     * update in this mode.
     */
    public void showItemPriceScreen(Item item, int buttonId){
        this.item = item;
        this.buttonId = buttonId;
        if (portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        String unitPriceStr = decimalFormat.format(item.price);
        amountEdit.setText(unitPriceStr);
        amountEdit.setHint(program.getLiteral("price"));
        titleText = program.getLiteral("Change Item Price");
        headerRight.setText(titleText);
        changePrice = false;
        adjustSale = false;
        saleDiscount = false;
        changeItemPrice = true;
        amountEdit.setBackgroundDrawable(amountEditDrawable);
        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(buttonWide * 3 - buttonWide / 2, row / 10 * 5);
        amountLayoutParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        amountLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        amountLayoutParams.setMargins(0, 0, 0, row / 10 * 2);
        amountEdit.setLayoutParams(amountLayoutParams);
        amountEdit.requestLayout();
        // INVISIBLE rather than GONE: the button keeps its place in the layout but takes no
        // clicks, and the field is anchored left instead of right of it.
        returnPercentButton.setVisibility(View.INVISIBLE);
        this.show();
    }

    /**
     * Runs when the dialog is first shown, after initialize has set the geometry. With LEFT|TOP
     * gravity, x and y are offsets from the screen's top left corner. The window is moved up by
     * pad and made 2*pad larger in each direction, so a 500x400 body becomes a 532x432 window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = program.getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = viewLeft;
        lp.y = viewTop - pad;
        lp.width = viewWide + (pad * 2);
        lp.height = viewHigh + (pad * 2);
        lp.gravity = Gravity.LEFT|Gravity.TOP;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1;
        lp.verticalWeight = 1;
        getWindow().setAttributes(lp);
        getWindow().getAttributes();
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        if (amountEdit != null) {
            amountEdit.requestFocus();
            amountEdit.selectAll();
        }
    }

    /**
     * Reads layout and behaviour settings from string values, converts the percentages to pixels
     * and builds the views. A non-numeric Top, Left, Width or Height makes Integer.parseInt throw
     * out of this method before anything is built. With a null table the sizes stay zero and
     * qtyDecimalFormat is not created.
     */
    public void initialize(Hashtable properties){
        // These locals shadow the fields of the same names; the values here only feed the pixel
        // geometry computed below.
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;

        if (properties != null){
            String strVal = (String)properties.get("Top");
            if (strVal != null && strVal.length() > 0)
                top = Integer.parseInt(strVal);
            strVal = (String)properties.get("Left");
            if (strVal != null && strVal.length() > 0)
                left = Integer.parseInt(strVal);
            strVal = (String)properties.get("Width");
            if (strVal != null && strVal.length() > 0)
                width = Integer.parseInt(strVal);
            strVal = (String)properties.get("Height");
            if (strVal != null && strVal.length() > 0)
                height = Integer.parseInt(strVal);
            strVal = (String)properties.get("Orientation");
            // Only a case-insensitive Landscape changes the orientation; any other value or a
            // missing key leaves the dialog in portrait.
            if (strVal != null && strVal.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
            strVal = (String)properties.get("AdjustAsDiscount");
            if (strVal != null && !strVal.isEmpty()){
                try {
                    // Boolean.parseBoolean gives true only for a case-insensitive true and false
                    // for anything else.
                    adjustAsDiscount = Boolean.parseBoolean(strVal);
                } catch (Exception ex){
                    adjustAsDiscount = false;
                }
            }
            // Values 1 to 4 choose both the digit limit and a matching pattern, so 3 shows 1.5 as
            // 1.500; any other value keeps the default of two decimals.
            strVal = (String)properties.get("QuantityDecimals");
            String decimalStr = "####0.00;-####0.00";
            if (strVal != null){
                if (strVal.equalsIgnoreCase("1")){
                    qtyDecimals = 1;
                    decimalStr = "####0.0;-####0.0";
                }
                if (strVal.equalsIgnoreCase("2")){
                    qtyDecimals = 2;
                    decimalStr = "####0.00;-####0.00";
                }
                if (strVal.equalsIgnoreCase("3")){
                    qtyDecimals = 3;
                    decimalStr = "####0.000;-####0.000";
                }
                if (strVal.equalsIgnoreCase("4")){
                    qtyDecimals = 4;
                    decimalStr = "####0.0000;-####0.0000";
                }
            }
            qtyDecimalFormat = new DecimalFormat(decimalStr);
        }
        // Screen size is taken for the orientation just read, so the percentages match the way the
        // dialog will be shown.
        Point size = program.getDeviceScreenSize(portrait, true);

        // Integer arithmetic divides before Math.round, so the result is truncated: Width 33 on a
        // 1080 pixel screen gives 35640/100 = 356.
        viewWide = Math.round(width * size.x / 100);
        viewHigh = Math.round(height * size.y / 100);
        viewTop = Math.round(size.y * top / 100);
        viewLeft = Math.round(size.x * left / 100);
        buildScreen();
    }

    /**
     * Tender-style entry that prefills the field with a balance and stores the tender values. It
     * does not change the mode flags, so accept acts on whichever mode was last set. A negative
     * balance makes the digit buttons keep a leading minus.
     */
    public void showScreen(double balance, String tenderType, double credit, String cardData){
        this.balance = balance;
        this.tenderType = tenderType;
        this.credit = credit;
        this.cardData = cardData;
        if (portrait){
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        this.balance = balance;
        String balanceStr = decimalFormat.format(balance);
        amountEdit.setText(balanceStr);
        // Selects the whole prefilled text so the first key typed replaces it.
        amountEdit.setSelection(0, amountEdit.length());
        this.show();
    }

    @Override
    public void onBackPressed(){
        program.reorient();
        this.dismiss();
        program.startMagReader();
        if (saleDiscount)
            program.setManagerOverrideAction(0);
        if (changeItemPrice)
            program.setManagerOverrideAction(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        View v = main.findFocus();
        if (v != null && keyCode != KeyEvent.KEYCODE_BACK){
            return v.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Cuts digits beyond the allowed count after the first dot: two for price and sale amounts,
     * qtyDecimals otherwise. With qtyDecimals 3, 1.2345 gives pos 1 and marker 5, so the text
     * becomes 1.234 and program.good() is called. Text without a dot comes back unchanged.
     */
    public String checkDecimalPlaces(String text){
        int decimalPlaces = qtyDecimals;
        if (changePrice || adjustSale)
            decimalPlaces = 2;
        int pos = text.indexOf('.');
        if (pos > -1) {
            String decimals = text.substring(pos + 1, text.length());
            if (decimals.length() > decimalPlaces) {
                program.good();
                int marker = pos + decimalPlaces + 1;
                if (marker > text.length())
                    marker = text.length();
                text = text.substring(0, marker);
            }
        }
        return text;
    }

    /**
     * Removes every dot and, working from the end, inserts one before the last two digits: 1234
     * gives 12.34 and 1.5 gives .15. A single digit 5 gives .5 and an empty string gives a lone
     * dot, because no dot was placed during the loop.
     */
    public String setDecimal(String text) {
        int len = text.length() - 1;
        String result = "";
        for (int i = len; i >= 0; i--) {
            char c = text.charAt(i);
            if (c != '.') {
                result = c + result;
                if (result.length() == 2)
                    result = "." + result;
            }
        }
        if (!result.contains("."))
            result = "." + result;
        return result;
    }

    /**
     * Drops every dot and keeps all other characters in order, so 1.2.3 becomes 123.
     */
    public String removeDecimal(String text) {
        int len = text.length() - 1;
        String result = "";
        for (int i = len; i >= 0; i--) {
            char c = text.charAt(i);
            if (c != '.')
                result = c + result;
        }
        return result;
    }

    /**
     * Drops every ampersand and keeps the rest in order, so A&B becomes AB.
     */
    public String stripAmp(String input){
        String results = "";
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != '&')
                results = results + c;
        }
        return results;
    }

    /**
     * Builds the view tree once. The header, return/percent button and amount field go in
     * padLayout, and a four-by-four keypad in numberPad sits below the field. padLayout sits in a
     * horizontal LinearLayout inside the FrameLayout used as content. All sizes derive from
     * viewWide and viewHigh, so initialize must set them first.
     */
    public void buildScreen(){

        numberPad = new RelativeLayout(program.getContext());
        padLayout = new RelativeLayout(program.getContext());
        headerRight = new TextView(program.getContext());
        main = new FrameLayout(program.getContext());
        mainLayout = new LinearLayout(program.getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        padLayout.setBackgroundColor(0);
        numberPad.setBackgroundColor(0);
        headerRight.setBackgroundColor(0);
        new DecimalFormatSymbols();
        currency = program.getLiteral("$") + " ";
        Point size = program.getDeviceScreenSize(portrait, true);
        screenWidth = size.x;
        screenHeight = size.y;
        // Each screen element has its own font entry; sizes are cast to int and passed to
        // setTextSize as given.
        Font font =  program.getFont("NORMAL", "RETURN_PERCENT_BUTTON");
        int textSize =(int) font.size;
        Typeface typeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
        int numberPadSize = (int) font.size;
        Typeface numberPadTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
        int labelSize = (int) font.size;
        Typeface labelTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
        int cancelerSize = (int) font.size;
        Typeface cancelTypeface = font.typeface;

        font = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
        int amountSize = (int) font.size;
        Typeface amountTypeface = font.typeface;

        textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
        int labelColor = program.getTextColor("CASH_TENDER_TITLE");
        program.getTextColor("CASH_TENDER_PRESETS");

        // The padded body splits into four columns and six rows. A 508x400 body with pad 16 gives
        // column = 540/4 = 135 and row = 432/6 = 72, then buttonWide = 135/7*6 = 114 after integer
        // division.
        column = (viewWide + (pad * 2)) / 4;
        row = (viewHigh + (pad * 2)) / 6;

        buttonWide = (column / 7) * 6;

        mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));

        // The frame is set as content before its children exist; the views added to it later in
        // this method still show.
        setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // Number Buttons.
        Drawable numberNormal;
        Drawable numberPressed;

        Drawable largeWideNormal;
        Drawable largeWidePressed;

        Drawable cancelNormal;
        Drawable cancelPressed;

        Drawable largeTallNormal;
        Drawable largeTallPressed;

        // Normal images are sized to each button's footprint: one button by one row for digits,
        // two buttons wide for zero, and one button by two rows for cancel and accept. Each
        // pressed image is derived from its normal image.
        numberNormal = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
        numberPressed = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numberNormal, true);

        largeWideNormal = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
        largeWidePressed = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", largeWideNormal, true);

        cancelNormal = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
        cancelPressed = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelNormal, true);

        largeTallNormal = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
        largeTallPressed = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", largeTallNormal, true);

        //RETURN PERCENT BUTTON
        Drawable returnPercentBtnNormal;
        Drawable returnPercentBtnPressed;
        returnPercentBtnNormal = program.getGraphicImage("RETURN_PERCENT_BUTTON", buttonWide, (row/10)*5, "");
        returnPercentBtnPressed = program.getPressedStateImage("RETURN_PERCENT_BUTTON_DOWN", returnPercentBtnNormal, true);

        // Two field backgrounds for the two widths the show methods switch between: two and a half
        // buttons beside the return button, or four buttons less a fifth when that button is
        // hidden.
        amountEditDrawable = program.getGraphicImage("RETURN_PERCENT_FIELD_RTL", buttonWide * 3 - buttonWide / 2, (row/10)*5, "");

        saleAdjustmentEditDrawable = program.getGraphicImage("RETURN_PERCENT_FIELD_RTL", buttonWide * 4 - buttonWide / 5, (row/10)*5, "");

        // The header spans three columns and half a row, with a tenth of a row above and below.
        RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(column * 3, row/2);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        rowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rowLayoutParams.setMargins(0, row /10,0, row/10);

        // Header.
        headerRight.setLayoutParams(rowLayoutParams);
        // RelativeLayout rules refer to views by these ids, and the keypad below computes anchor
        // ids by offset from its own. Changing an id, or the order in which buttons are built,
        // moves every view anchored to it.
        headerRight.setId(101);
        headerRight.setTextSize(labelSize);
        headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        headerRight.setTypeface(labelTypeface);
        headerRight.setPadding(0, 0, 0, 0);
        headerRight.setTextColor(labelColor);

        padLayout.addView(headerRight);

        // add RETURN PERCENT button and amount edittext
        returnPercentButton = new Button(program .getContext());
        returnPercentButton.setId(351);
        // Acts as Percent Off in price mode and as Return or Undo Return in quantity mode; the
        // button is hidden or invisible in the other modes.
        returnPercentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (changePrice){
                    // The entry is a percentage of originalPrice, not of the current price: 15 on
                    // an original 20.00 gives 20 - 0.15*20 = 17.00. An unparsable entry restores
                    // the current price, and the line is still totalled and sent back to the
                    // order.
                    double currentPrice = line.price;
                    try {
                        RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
                        double percentOff = rdf.convertRegionalTextToDecimal(rdf,
                                amountEdit.getText().toString());
                        double originalPrice = line.originalPrice;
                        line.priceChangedBy = program.getCurrentUser().id;
                        line.price = originalPrice - ((percentOff / 100) * originalPrice);
                    } catch (Exception ex){
                        line.price = currentPrice;
                    }
                    program.getLineItemDiscountReason(line);
                    line.total = line.price * line.quantity;
                    program.updateCurrentOrderLineItem(line);
                    program.orderChanged();
                } else {
                    try {
                        RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
                        // The entry is negated. 2 gives -2, which at -1 or below goes to
                        // returnLineItem; a prefilled -2.00 gives 2 and simply becomes the new
                        // quantity. A fraction such as 0.5 gives -0.5, which is above -1 and is
                        // also set directly. Parse failures are ignored and the dialog still
                        // closes.
                        double newQty = rdf.convertRegionalTextToDecimal(rdf,
                                amountEdit.getText().toString()) * -1;
                        if (newQty <= -1){
                            program.returnLineItem(line, newQty);
                        } else {
                            line.quantity = newQty;
                            program.updateCurrentOrderLineItem(line);
                        }
                        program.orderChanged();
                        dismiss();
                    } catch (Exception ex){
                    }
                }
                dismiss();
            }
        });
        returnPercentButton.setTypeface(typeface);

        returnPercentButton.setTextColor(program.getTextColor("RETURN_PERCENT_BUTTON"));
        returnPercentButton.setTextSize(textSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide / 4 * 5, (row / 10) * 5);
        rowLayoutParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        rowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        rowLayoutParams.setMargins(buttonWide / 5, 0, 0, 0);
        returnPercentButton.setPadding(0, 0, 0, 0);
        returnPercentButton.setLayoutParams(rowLayoutParams);
        // StateListDrawable uses the first state set that matches, so pressed must come before
        // focused and enabled. The empty set matches everything else, such as a disabled button,
        // and shows the pressed image.
        StateListDrawable list = new StateListDrawable();
        list.addState(new int[]{android.R.attr.state_pressed}, returnPercentBtnPressed);
        list.addState(new int[]{android.R.attr.state_focused}, returnPercentBtnNormal);
        list.addState(new int[]{android.R.attr.state_enabled}, returnPercentBtnNormal);
        list.addState(new int[]{}, returnPercentBtnPressed);
        returnPercentButton.setBackgroundDrawable(list);
        returnPercentButton.requestFocus();
        padLayout.addView(returnPercentButton);

        amountEdit = new EditText(program .getContext());
        amountEdit.setId(100);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide * 3 - buttonWide / 2, (row / 10) * 5);
        rowLayoutParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, returnPercentButton.getId());
        rowLayoutParams.setMargins(0, 0, 0, (row / 10) * 2);
        amountEdit.setLayoutParams(rowLayoutParams);
        amountEdit.setTextSize(amountSize);
        amountEdit.setGravity(Gravity.CENTER);
        amountEdit.setTypeface(amountTypeface);
        amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEdit.setBackgroundDrawable(amountEditDrawable);
        amountEdit.setTextColor(Color.BLACK);

        // Keeps the soft keyboard hidden so entry goes through the on-screen keypad and hardware
        // keys.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float DRAWABLE_ALLOWANCE = 0.25f;
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // A tap on the left quarter of the field deletes a character.
                    int xstartValue       = (int) amountEdit.getX();
                    int drawableWidth      = (int) (amountEdit.getWidth()*(DRAWABLE_ALLOWANCE));
                    int rightDrawableClickS = xstartValue + drawableWidth;
                    int eventClickValue  = (int) event.getX() + xstartValue;
                    if(eventClickValue <= (rightDrawableClickS)) {
                        KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL);
                        amountEdit.dispatchKeyEvent(eventDown);
                        amountEdit.dispatchKeyEvent(eventUp);
                    } else {
                        amountEdit.requestFocus();
                        amountEdit.selectAll();
                    }
                }
                // Returning true consumes every touch, so the field's own touch handling never
                // runs; taps right of the delete zone only refocus the field and select all.
                return true;
            }
        });
        amountEdit.setPadding(0, 0, 0, 0);
        padLayout.addView(amountEdit);


        // Fonts larger than 30 get a negative top padding of 6 so the digit sits higher in its
        // button.
        int padding = 0;
        if (numberPadSize > 30)
            padding = -6;

        // Seven button.
        Button btn = new Button(program .getContext());
        StateListDrawable list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        // Digit ids encode the grid: 700, 800, 900 on the top row, 400, 500, 600 below them, then
        // 410, 420 and 300 for 1, 2, 3. The anchors below are computed from these by fixed
        // offsets.
        btn.setId(700);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setText("7");
        btn.setPadding(0,padding,0,0);
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);
        // Every digit handler works the same way. The key events go through the dialog's
        // dispatchKeyEvent to the focused field; the text is trimmed by checkDecimalPlaces, given
        // a leading minus when the stored balance is below -0.001, written back, and the cursor is
        // put at the end. With qtyDecimals 2, pressing 7 on 1.23 gives 1.237, which is cut back to
        // 1.23.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                // After showScreen with a balance of -5, the field shows -5.00 selected; pressing
                // 3 replaces it with 3, and this step turns that into -3.
                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });


        // Eight button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(800);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        // 800 - 100 is the seven button, so eight sits to its right on the top row.
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId() -100);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("8");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // Nine button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(900);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        // 900 - 100 is the eight button; nine completes the top row.
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId() - 100);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("9");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        //Cancel button.
        Button cancelButton = new Button(program.getContext());
        cancelButton.setId(251);
        cancelButton.setTextColor(textColor);
        // Cancel behaves exactly like the back key, through onBackPressed, so any change needed on
        // cancel belongs there.
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });
        cancelButton.setTypeface(cancelTypeface);
        cancelButton.setTextSize(cancelerSize);
        // Cancel is one button wide and two rows tall, right of the nine button still held in btn,
        // so it covers the first two rows of the fourth column.
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId());
        rowLayoutParams.setMargins(0, 0, 0, 0);
        cancelButton.setLayoutParams(rowLayoutParams);
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, cancelPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, cancelNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, cancelNormal);
        list2.addState(new int[]{}, cancelPressed);
        cancelButton.setBackgroundDrawable(list2);
        cancelButton.requestFocus();
        cancelButton.setTypeface(cancelTypeface);
        numberPad.addView(cancelButton);

        // Four button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(400);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        // 400 + 300 is the seven button, which puts four at the left of the second row; five and
        // six use the same offset to sit under eight and nine.
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() + 300);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("4");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });


        // Five button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(500);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() + 300);
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId() - 100);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("5");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // Six button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(600);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() + 300);
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId() - 100);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("6");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // One button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(410);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        // 410 - 10 is the four button, so one starts the third row at the left.
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() - 10);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("1");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);

                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // Two button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(420);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        // 420 + 80 is five and 420 - 10 is one, placing two under five and right of one.
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() + 80);
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId() - 10);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("2");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);

                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // Three button.
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(300);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        // 300 + 100 is four, which puts three on the third row, and 300 + 120 is two, so three
        // sits right of two.
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() + 100);
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId() + 120);
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText("3");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // Accept button.
        acceptButton = new Button(program .getContext());
        // The id is replaced by 290 further down; no rule in this method anchors to the accept
        // button, so neither value moves another view.
        acceptButton.setId(200);
        acceptButton.setFocusable(true);
        acceptButton.setTextColor(textColor);
        acceptButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // The entry is parsed before any mode is checked, so a line with isScale set and
                // an amount of 0 keeps the dialog open with the text selected instead of applying
                // it.
                RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
                double amount = rdf.convertRegionalTextToDecimal(rdf, amountEdit.getText().toString());
                if (line != null && line.isScale && amount == 0){
                    amountEdit.selectAll();
                    amountEdit.requestFocus();
                    return;
                }
                // cur holds the old price in price and item price modes and stays 0 in the others;
                // a nonzero value is what later triggers editLineItem.
                double cur =0;
                if(changePrice){
                    cur = line.price;
                    try{
                        rdf = new RegionalDecimalFormat("#.##");
                        amount = rdf.convertRegionalTextToDecimal(rdf, amountEdit.getText().toString());
                        // When checkPriceLimit returns anything other than the entered amount, the
                        // handler returns with the dialog open and the line unchanged. Only a
                        // price that actually differs records the current user and a millisecond
                        // timestamp.
                        if (program.checkPriceLimit(amount, line.price) != amount)
                            return;
                        if (amount != line.price) {
                            line.price = amount;
                            line.priceChangedBy = program.getCurrentUser().id;
                            line.changed = (new Date()).getTime();
                        }
                    } catch(Exception ex){
                        // A parse failure restores the old price and falls through to the total
                        // update.
                        line.price = cur;
                    }
                } else {
                    if (adjustSale){
                        // Both sale amount branches swallow parse failures and always close the
                        // dialog. They return before the line update at the end, which is why
                        // these screens need no line.
                        if (adjustAsDiscount){
                            try {
                                rdf = new RegionalDecimalFormat("#.##");
                                double discountAmount = rdf.convertRegionalTextToDecimal(rdf,
                                        amountEdit.getText().toString());
                                program.addOrderDiscount(discountAmount);
                            } catch (Exception ex) {
                            }
                            dismiss();
                            return;
                        }
                        try {
                            rdf = new RegionalDecimalFormat("#.##");
                            double total = rdf.convertRegionalTextToDecimal(rdf,
                                    amountEdit.getText().toString());
                            program.adjustOrderTotal(total);
                        } catch (Exception ex) {
                        }
                        dismiss();
                        return;
                    }
                    if (saleDiscount){
                        try {
                            // The percent is parsed with a one-decimal pattern. Above 100, a
                            // message with the Invalid Percent literal is posted through the
                            // program's handler, beep is called, and the field resets to 0.00 with
                            // the dialog kept open. A valid 12.5 is passed on as the string 12.5.
                            rdf = new RegionalDecimalFormat("##.#");
                            double discount = rdf.convertRegionalTextToDecimal(rdf, amountEdit.getText().toString());
                            if (discount > 100) {
                                Handler msgHandler = program.getMessageHandler();
                                Message msg = msgHandler.obtainMessage(48, program.getLiteral("Invalid Percent"));
                                program.getMessageHandler().sendMessage(msg);
                                program.beep();
                                amountEdit.setText("0.00");
                                amountEdit.selectAll();
                                amountEdit.requestFocus();
                                return;
                            }
                            program.setSaleDiscountPercent("" + discount);
                        } catch (Exception ex) {
                        }
                        dismiss();
                        return;
                    }
                    // In item price mode an unchanged price returns early and leaves the dialog
                    // open. Otherwise the item is updated through updateItemPrice with the button
                    // id from showItemPriceScreen; a parse failure restores the old price.
                    if (changeItemPrice) {
                        cur = item.price;
                        try {
                            rdf = new RegionalDecimalFormat("#.##");
                            amount = rdf.convertRegionalTextToDecimal(rdf, amountEdit.getText().toString());
                            if (amount == item.price)
                                return;
                            item.price = amount;
                            program.updateItemPrice(item, buttonId);
                        } catch (Exception ex) {
                            item.price = cur;
                        }
                    } else {
                        // Quantity mode. If checkQuantityLimit does not return the entered value
                        // unchanged, the dialog stays open. A change within 0.0001 of the old
                        // quantity, such as 2 to 2.00005, is ignored; a real change records the
                        // user and a millisecond timestamp.
                        double qty = line.quantity;
                        try {
                            rdf = new RegionalDecimalFormat("#.##");
                            amount = rdf.convertRegionalTextToDecimal(rdf, amountEdit.getText().toString());
                            if (amount != program.checkQuantityLimit(amount, line.quantity))
                                return;
                            double difference = (double) amount - (double) line.quantity;
                            if (difference < -0.0001 || difference > 0.0001) {
                                line.quantity = amount;
                                line.changedQuantity = program.getCurrentUser().id;
                                line.changed = (new Date()).getTime();
                            }
                        } catch (Exception ex) {
                            line.quantity = qty;
                        }
                    }
                }
                // Line modes recompute the total from unit price and quantity, for example 12.50 x
                // 3 = 37.50, and push the line back to the order before notifying it.
                if (!changeItemPrice) {
                    line.total = line.price * line.quantity;
                    program.updateCurrentOrderLineItem(line);
                    program.orderChanged();
                }
                // Only a price change on a line whose old price was nonzero calls editLineItem,
                // since among the line modes cur is set only there.
                if (!changeItemPrice && cur != 0)
                    program.editLineItem(line);
                dismiss();
            }

        });

        acceptButton.setTypeface(numberPadTypeface);
        // Accept is one button by two rows, under cancel and right of the three button still in
        // btn, so it covers the last two rows of the fourth column.
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        rowLayoutParams.addRule(RelativeLayout.BELOW, cancelButton.getId());
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, btn.getId());
        rowLayoutParams.setMargins(0, 0, 0, 0);
        acceptButton.setLayoutParams(rowLayoutParams);
        acceptButton.setId(290);
        acceptButton.setTextSize((float)numberPadSize);
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, largeTallPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, largeTallNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, largeTallNormal);
        list2.addState(new int[]{}, largeTallPressed);
        acceptButton.setBackgroundDrawable(list2);
        acceptButton.setFocusable(true);
        acceptButton.setTypeface(numberPadTypeface);
        numberPad.addView(acceptButton);

        // Zero
        Button zeroButton = new Button(program.getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, largeWidePressed);
        list2.addState(new int[]{android.R.attr.state_focused}, largeWideNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, largeWideNormal);
        list2.addState(new int[]{}, largeWidePressed);
        zeroButton.setBackgroundDrawable(list2);
        zeroButton.setId(950);
        zeroButton.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide * 2, row);
        // 300 + 110 is the one button, so zero starts the bottom row at the left and spans two
        // button widths.
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() + 110);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        rowLayoutParams.setMargins(0, 0, 0, 0);
        zeroButton.setLayoutParams(rowLayoutParams);
        numberPad.addView(zeroButton);
        zeroButton.setPadding(0, padding, 0, 0);
        zeroButton.setText("0");
        zeroButton.setTextColor(textColor);
        zeroButton.setTypeface(numberPadTypeface);
        zeroButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                dispatchKeyEvent(e1);
                dispatchKeyEvent(e2);
                String amountStr = amountEdit.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);

                if (balance < -0.001 && !amountStr.contains("-"))
                    amountStr = "-" + amountStr;
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // Decimal
        btn = new Button(program .getContext());
        list2 = new StateListDrawable();
        list2.addState(new int[]{android.R.attr.state_pressed}, numberPressed);
        list2.addState(new int[]{android.R.attr.state_focused}, numberNormal);
        list2.addState(new int[]{android.R.attr.state_enabled}, numberNormal);
        list2.addState(new int[]{}, numberPressed);
        btn.setBackgroundDrawable(list2);
        btn.setId(1150);
        btn.setTextSize((float)numberPadSize);
        rowLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row);
        // 1150 - 850 is the three button, so the dot sits under three and right of zero,
        // completing the bottom row.
        rowLayoutParams.addRule(RelativeLayout.BELOW, btn.getId() - 850);
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, zeroButton.getId());
        btn.setLayoutParams(rowLayoutParams);
        numberPad.addView(btn);
        btn.setPadding(0,padding,0,0);
        btn.setText(".");
        btn.setTextColor(textColor);
        btn.setTypeface(numberPadTypeface);
        btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                    // A second dot is refused. When the selection starts and ends past position 0
                    // and the text already has a dot, the substring from the dot is never empty,
                    // so the press only calls program.good(). With all text selected from 0 the
                    // period replaces the selection; with the cursor after 12 it turns the text
                    // into 12. with the cursor at the end.
                    String amountStr = amountEdit.getText().toString();
                    int cursorStart = amountEdit.getSelectionStart();//cursor position
                    int cursorEnd = amountEdit.getSelectionEnd();
                    if (cursorStart > 0 && cursorEnd > 0){
                        int pos = amountStr.indexOf('.');
                        if (pos > -1){
                            String decimals = amountStr.substring(pos, amountStr.length());
                            if (decimals.length() > 0) {
                                program.good();
                                return;
                            }
                        }
                    }
                    KeyEvent e1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
                    KeyEvent e2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
                    dispatchKeyEvent(e1);
                    dispatchKeyEvent(e2);
                    amountStr = amountEdit.getText().toString();
                amountEdit.setText(amountStr);
                amountEdit.setSelection(amountStr.length());
            }
        });

        // The keypad block is four buttons by four rows, placed below the amount field and centred
        // in padLayout.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
        rlp.addRule(RelativeLayout.BELOW, amountEdit.getId());
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberPad.setLayoutParams(rlp);

        padLayout.addView(numberPad);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is a third of five sevenths of a column; with column 135 that is 19*5/3
        // = 31 pixels after integer division.
        ll.setMargins((column / 7 * 5)/3,0,0,0);
        ll.gravity = Gravity.LEFT;
        mainLayout.addView(padLayout, ll);

        // mainLayout takes the body size and is centred in the frame, whose window onCreate made
        // pad larger on each side.
        ll = new LinearLayout.LayoutParams(viewWide, viewHigh);
        ll.setMargins(0, 0, 0, 0);
        ll.gravity = Gravity.CENTER;
        main.addView(mainLayout, ll);
    }

}
