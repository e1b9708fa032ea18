/*
 * Runs a modal dialog with its own keypad for editing the price or quantity of one sale line.
 * initialize builds every view from a table of settings and must run before showPriceScreen or
 * showQuantityScreen. Those methods store the line, prefill the field, set the mode flag and show
 * the dialog. Digit keys feed input through synthetic key events. Keep Changes, Percent Off and
 * Return parse the field with RegionalDecimalFormat, check it through the core, write price,
 * quantity and total back onto that LineItem, then call orderChanged or returnLineItem and
 * dismiss. The line and changePrice are the state the show methods hand to the button listeners.
 */
package Mobile.Android;

import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TaxAuthority;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * One instance serves both modes with a single view tree built once. Between modes only the title,
 * the prefilled text, changePrice and the enabled state of Percent Off and Return change.
 */
public class PriceQuantityChangeScreenVatIncluded extends Dialog implements PriceQuantityChangeScreenBase{

    /**
     * Core object that every step goes through: context, orientation, translated labels, access
     * and limit checks, the current user id, and the orderChanged and returnLineItem callbacks.
     */
    AccuPOSCore program;
    /**
     * Holds the amount field, the keypad container and the action buttons, which are positioned by
     * RelativeLayout rules that refer to view ids.
     */
    RelativeLayout layout = null;
    /**
     * Container for the twelve keypad buttons; it is placed below the amount field inside layout.
     */
    RelativeLayout numberpad = null;
    /**
     * Root content view; layout is added to it as its only child at the end of initialize.
     */
    LinearLayout main = null;
    /**
     * Read from the Top and Left settings; each stays 0 when its setting is absent or empty.
     */
    int top = 0;
    int left = 0;
    /**
     * Dialog width and height as percentages of the screen, from the Width and Height settings. At
     * 0 the dialog and every button come out with size 0.
     */
    int width = 0;
    int height = 0;
    /**
     * Pixel size of the dialog, derived from width and height in initialize; it is also the base
     * for the button grid.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Text size for the amount field and the digit keys; the action buttons use the smaller
     * configured size instead.
     */
    int textSize;
    /**
     * Text color for the field and all buttons; it stays black if TextColor is absent or fails to
     * parse.
     */
    int textColor = Color.BLACK;
    /**
     * Screen size in pixels as reported by the core for the configured orientation.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * True unless the Orientation setting reads Landscape in any letter case. The show methods use
     * it to switch the core's orientation before the dialog opens.
     */
    boolean portrait = true;
    /**
     * The single input field; its text is what every action button parses.
     */
    EditText amount = null;
    /**
     * Created in initialize. The show methods toggle percentButton and returnButton, so they need
     * initialize to have run first with a non-null table.
     */
    Button keepButton = null;
    Button percentButton = null;
    Button returnButton = null;
    /**
     * Line under edit, set by each show method and read later by the button listeners. A click
     * always acts on the line from the most recent show call.
     */
    LineItem line = null;
    /**
     * Two-decimal formatter for the prefilled text: 3 becomes 3.00 and -1.5 becomes -1.50. Inside
     * initialize, a local Button also named decimal hides this field from its declaration to the
     * end of that method.
     */
    DecimalFormat decimal = null;
    /**
     * Set by the decimal-point key and cleared by Clear.
     */
    boolean manualDecimal = false;
    /**
     * Translated title of the current mode.
     */
    String title = "";
    /**
     * Mode flag: true after showPriceScreen, false after showQuantityScreen. Keep Changes and
     * Percent Off branch on it.
     */
    boolean changePrice = false;
    /**
     * VAT rate stored by showPriceScreen. It is taken from the line's first tax authority or
     * derived from the line's amounts.
     */
    double vatRate = 0;


    /**
     * Only stores the core and the formatter; no views exist until initialize is called.
     */
    public PriceQuantityChangeScreenVatIncluded(AccuPOSCore pos){
        super(pos.getContext());
        program = pos;
        //add support for negative value
        decimal = new DecimalFormat("####0.00;-####0.00");

    }

    /**
     * Opens the dialog in price mode, with the field prefilled with the VAT-inclusive price of one
     * unit.
     */
    @Override
    public void showPriceScreen(LineItem line) {
        // Switches the core to the configured orientation before showing; onBackPressed undoes
        // this through reorient.
        if(portrait){

            program.setPortrait();
        }else{

            program.setLandscape();
        }
         this.line = line;

        // Gross price of one unit: vatGross 24.00 over quantity 2 gives 12.00. Because this is
        // double division, a quantity of 0 yields infinity or NaN instead of throwing.
        double grossPerUnitValue = line.vatGross/line.quantity;
        // With a tax object, the rate comes from the first entry of its authority list, so that
        // list must hold at least one TaxAuthority.
        if(line.tax != null){
            TaxAuthority tax = (TaxAuthority)line.tax.taxAuthorities.get(0);
            this.vatRate = tax.rate;
        }
        else{
            // Without a tax object, the rate is VAT over the net amount, rounded to three
            // decimals. Example: vat1 1.50 on price 7.00 times quantity 1 gives 0.2142..., which
            // times 1000 rounds to 214, so the rate is 0.214.
            this.vatRate = Math.round((line.vat1/(line.price * line.quantity))*1000.0)/1000.0;
        }
        // The field shows the gross unit price, while Keep Changes writes the entered figure
        // straight into line.price.
        String currentValue = decimal.format(grossPerUnitValue);
        amount.setText(currentValue);
        // With the whole text selected, a key that reaches the field replaces the prefilled value
        // instead of appending to it.
        amount.selectAll();
        title = program.getLiteral("Change Price");
        this.setTitle(title);
        // Price mode: Percent Off is usable and Return is not.
        changePrice = true;
        percentButton.setEnabled(true);
        returnButton.setEnabled(false);
        // show comes last so the dialog appears with its text, title and button states already
        // set.
        show();
    }

    /**
     * Returns at once; this class opens only the line price and line quantity modes.
     */
    @Override
    public void showItemPriceScreen(Item item, int index) {

    }

    @Override
    public void showSaleDiscountScreen() {

    }

    @Override
    public void showSaleAdjustmentScreen() {

    }

    /**
     * Opens the dialog in quantity mode, with the field prefilled with the line's quantity.
     */
    @Override
    public void showQuantityScreen(LineItem line) {
        if(portrait){
            program.setPortrait();
        }else{
            program.setLandscape();
        }
        this.line = line;
        // The quantity is shown with two decimals, so a quantity of 2 is prefilled as 2.00.
        String value = decimal.format(line.quantity);
        amount.setText(value);
        amount.selectAll();
        // The title comes through the core's literal lookup, so it appears in the configured
        // language.
        title = program.getLiteral("Change Quantity");
        this.setTitle(title);
        // Quantity mode: Keep Changes takes the quantity branch and Percent Off is disabled.
        changePrice = false;
        percentButton.setEnabled(false);
        // Return becomes usable only when the core grants access 4L. When it does not, the button
        // keeps whatever enabled state an earlier show call left.
        if(program.hasAccess(4L, false))
            returnButton.setEnabled(true);
        show();
    }

    /**
     * Back leaves the line untouched, restores the core's orientation and calls startMagReader.
     * Cancel and Keep Changes dismiss without making these two calls.
     */
    @Override
    public void onBackPressed() {
        program.reorient();
        dismiss();
        program.startMagReader();
    }

    /**
     * Rebuilds a digit string with a point two places from the right, dropping any points already
     * in it. Walking from the end, it prepends each non-point character and inserts a point once
     * exactly two have been collected. So 1234 gives 12.34 and 1.5 gives .15.
     */
    public String setDecimal(String amount){
        int len = amount.length();
        String dollars = "";
        for(int i = len - 1; i >= 0; i--){
            char c = amount.charAt(i);
            if(c != '.'){
                // Prepending while walking backwards keeps the characters in their original order.
                dollars = c + dollars;
                // The length equals 2 only once, before the inserted point makes it 3, so at most
                // one point is inserted here.
                if(dollars.length() == 2)
                    dollars = "." + dollars;
            }
        }

        // Covers input with fewer than two non-point characters: 7 gives .7, and an empty string
        // gives a lone point.
        if(!dollars.contains("."))
            dollars = "." + dollars;

        return dollars;
    }

    /**
     * Returns the input with every point removed and the other characters in order: 12.5 gives
     * 125, and an empty string stays empty.
     */
    public String removeDecimal(String amount){
        int len = amount.length();
        String dollars = "";
        for(int i = len - 1; i >= 0; i--){
            char c = amount.charAt(i);
            if(c != '.')
                dollars = c + dollars;
        }

        return dollars;
    }

    /**
     * Builds the whole dialog from a table of string settings; with a null table nothing is
     * created. Numeric settings go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of this method, while bad colors and fonts fall back to defaults.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void initialize(Hashtable colors){
        numberpad = new RelativeLayout(program.getContext());
        layout = new RelativeLayout(program.getContext());
        main = new LinearLayout(program.getContext());
        // Horizontal root whose one child will be layout.
        main.setOrientation(LinearLayout.HORIZONTAL);
        if(colors != null){
            Object obj = colors.get("Top");
            String size = null;
            // Every lookup casts its value to String, so each entry must be a String or be absent.
            if(obj != null)
                size = (String)obj;

            // An empty string counts as absent and leaves the default of 0.
            if(size != null && size.length() > 0)
                top = Integer.parseInt(size);

            obj = colors.get("Left");
            size = (String)obj;

            if(size != null && size.length() > 0)
                left = Integer.parseInt(size);

            obj = colors.get("Width");
            size = (String)obj;

            if(size != null && size.length() > 0)
                width = Integer.parseInt(size);

            obj = colors.get("Height");
            size = (String)obj;

            if(size != null && size.length() > 0)
                height = Integer.parseInt(size);

            obj = colors.get("Orientation");
            String orientation = "Portrait";
            if(obj != null)
                orientation = (String)obj;

            // Only Landscape, in any letter case, switches portrait off; any other value keeps the
            // portrait default.
            if(orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            obj = colors.get("BackgroundColor");
            size = (String)obj;

            // The same color goes on all three containers so the dialog background is uniform.
            if(size != null && size.length() > 0){
                try{
                    // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color and throws
                    // IllegalArgumentException otherwise. The catch turns that into a transparent
                    // background.
                    int backColor = Color.parseColor(size);
                    layout.setBackgroundColor(backColor);
                    numberpad.setBackgroundColor(backColor);
                    main.setBackgroundColor(backColor);
                }catch(Exception ex){
                    // Any color the parser rejects leaves all three containers transparent.
                    layout.setBackgroundColor(Color.TRANSPARENT);
                    numberpad.setBackgroundColor(Color.TRANSPARENT);
                    main.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            obj = colors.get("TextColor");
            size = (String)obj;

            if(size != null && size.length() > 0){
                try{
                    textColor = Color.parseColor(size);
                }catch(Exception ex){
                    // An unparseable TextColor falls back to black.
                    textColor = Color.BLACK;
                }
            }

            // The screen size is requested for the configured orientation, so the percentages
            // apply to the dimensions the dialog will be shown in.
            Point p = program.getDeviceScreenSize(portrait, true);
            screenWidth = p.x;
            screenHeight = p.y;

            // Integer arithmetic truncates before Math.round sees the value. For example, 1080
            // wide at 33 percent is 35640 / 100 = 356, not 356.4 rounded.
            viewWide = Math.round((screenWidth * width)/100);
            // Height works the same way: 1920 at 50 percent gives 960.
            viewHigh = Math.round((screenHeight * height)/100);

            String fontName = null;
            fontName = (String)colors.get("FontName");
            // Underscores in FontName stand for spaces, so My_Font becomes My Font.
            if(fontName != null && fontName.length() > 0)
                fontName = fontName.replaceAll("_", " ");
            else
                fontName = "android:arial";

            String fontStyle = null;
            fontStyle = (String)colors.get("FontStyle");
            int fontSmallSize = 8;
            int fontLargeSize = 12;
            obj = (String)colors.get("FontSmallSize");
            size = (String)obj;

            // The small size defaults to 8 and is used for the five action buttons. The large size
            // defaults to 12 and goes to the field and the twelve keypad buttons.
            if(size != null && size.length() > 0)
                fontSmallSize = Integer.parseInt(size);
            obj = (String)colors.get("FontLargeSize");
            size = (String)obj;

            if(size != null && size.length() > 0)
                fontLargeSize = Integer.parseInt(size);

            // FontStyle matches BOLD, ITALIC or BOLDITALIC in any letter case. Anything else, or
            // no setting, leaves style 0, the plain style.
            if(fontStyle == null)
                fontStyle = "Plain";
            int fontSettings = 0;
            if(fontStyle.compareToIgnoreCase("BOLD") == 0)
                fontSettings = Typeface.BOLD;
            if(fontStyle.compareToIgnoreCase("ITALIC") == 0)
                fontSettings = Typeface.ITALIC;
            if(fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                fontSettings = Typeface.BOLD_ITALIC;

            int dpiTextSize = fontLargeSize;
            Typeface typeFace = null;
            // A name containing android: selects a system family. substring(8) drops the eight
            // characters of that prefix, so the prefix must be at the start for the family name to
            // come out whole.
            if(fontName.toLowerCase().contains("android:"))
                typeFace = Typeface.create(fontName.substring(8), fontSettings);
            else{
                // Otherwise the name plus .ttf, lowercased, is loaded from the app's assets;
                // My_Font is read as my font.ttf.
                fontName += ".ttf";
                try{
                    typeFace = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                }catch(Exception ex){
                    // A missing asset is reported with a toast, and the views then get a null
                    // typeface.
                    Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                    typeFace = null;
                }
            }
            textSize = dpiTextSize;

            // Grid cell size: three columns across and seven rows down, with one row for the
            // field, four for the keypad and two for the action buttons. A 900 by 700 pixel dialog
            // gives 300 by 100 cells.
            int bW = viewWide/3;
            int bH = viewHigh/7;

            // Ids let RelativeLayout rules refer to views. Each id is set before another view's
            // rule reads it through getId, because an unset id reads as View.NO_ID.
            numberpad.setId(970);

            amount = new EditText(program.getContext());
            amount.setId(100);
            // The field spans the full three-column width and one row.
            android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bW * 3, bH);
            params.addRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.ALIGN_LEFT);

            amount.setLayoutParams(params);
            amount.setTextSize(textSize);
            amount.setTextColor(textColor);
            amount.setGravity(Gravity.CENTER);
            amount.setTypeface(typeFace);
            // Number input class for the field.
            amount.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Input comes from the on-screen number pad only.
            // Consuming every touch stops taps from moving the cursor or changing the selection.
            // The text changes only through the show methods, the keypad and Clear.
            amount.setOnTouchListener(
                    new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }

                    }
            );
            layout.addView(amount);

            Button clear = new Button(program.getContext());
            clear.setText(program.getLiteral("Clear"));
            clear.setTextColor(textColor);
            // Clear empties the field and resets manualDecimal.
            clear.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            amount.setText("");
                            manualDecimal = false;
                        }

                    }
            );
            clear.setTypeface(typeFace);
            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            int buttonID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            if(buttonID <= 0)
                buttonID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName()); //Default
            // The pressed image numberdown has no fallback, so getDrawable needs it to resolve to
            // a real resource.
            int buttonIDDown = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
            // Clear takes one and a half columns at the left of the first row under the keypad.
            params = new RelativeLayout.LayoutParams((int)(bW * 1.5), bH);
            params.addRule(RelativeLayout.BELOW, numberpad.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            clear.setLayoutParams(params);
            layout.addView(clear);
            clear.setTextSize(fontSmallSize);
            clear.setId(270);

            // Clear's normal and focused image is numberpadclear, or number when that is missing.
            int buttonDownID = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", program.getActivity().getPackageName());
            if(buttonDownID <= 0)
                buttonDownID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

            // A StateListDrawable uses the first entry whose states all match. The empty array
            // matches anything, so it must come last.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonDownID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonDownID));
            clear.setBackgroundDrawable(background);

            clear.requestFocus();
            clear.setTypeface(typeFace);

            percentButton = new Button(program.getContext());
            percentButton.setFocusable(true);
            percentButton.setText(program.getLiteral("Percent Off"));
            percentButton.setTextColor(textColor);
            percentButton.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                            // Percent Off discounts only in price mode, and it reads the entered
                            // text as a percentage, not as a price.
                            if(changePrice){
                                double priceHolder = line.price;
                                try{
                                    // A new RegionalDecimalFormat with pattern #.## converts the
                                    // field text on each click; a conversion failure is caught
                                    // below.
                                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                                    double amt;
                                    amt = df.convertRegionalTextToDecimal(df,amount.getText().toString());

                                    //off of the original price always
                                    double originalTotal = line.originalPrice;
                                    // The current user is recorded as the one who changed the
                                    // price, once the text has parsed.
                                    line.priceChangedBy = program.getCurrentUser().id;
                                    // The discount is always taken from originalPrice, so repeated
                                    // use does not compound. Original 20.00 at 15 percent gives 20
                                    // - 3 = 17.00.
                                    line.price = originalTotal - (originalTotal * (amt/100));

                                }catch(Exception ex){
                                    // A parse failure restores the saved price, and the code still
                                    // updates the total, notifies the core and closes the dialog.
                                    line.price = priceHolder;
                                }

                            }
                            else{
                                // In quantity mode this button is disabled by showQuantityScreen;
                                // a click here would only record the current user on the line.
                                line.changedQuantity = program.getCurrentUser().id;
                            }
                            // The total is recomputed from price and quantity, so 17.00 times 2
                            // gives 34.00, and then the core is told the order changed.
                            line.total =line.price * line.quantity;
                            program.orderChanged();
                            dismiss();
                        }

                    }
            );

            percentButton.setTypeface(typeFace);

            // Percent Off sits right of Clear in the same row, one and a half columns wide.
            params = new RelativeLayout.LayoutParams((int)(bW * 1.5), bH);
            params.addRule(RelativeLayout.RIGHT_OF, clear.getId());
            params.addRule(RelativeLayout.BELOW, numberpad.getId());
            percentButton.setLayoutParams(params);
            layout.addView(percentButton);
            percentButton.setId(291);
            percentButton.setTextSize(fontSmallSize);

            // Beyond pressed and focused, this list adds enabled and not-checkable entries. An
            // enabled button takes the normal image. A disabled button skips the enabled entry
            // and, when not checkable, matches the next one, showing the pressed image.
            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonDownID));
            background.addState(new int[]{ android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(buttonDownID));
            background.addState(new int[]{ -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonDownID));
            percentButton.setBackgroundDrawable(background);

            percentButton.setFocusable(true);
            percentButton.setTypeface(typeFace);

            returnButton = new Button(program.getContext());
            returnButton.setFocusable(true);
            returnButton.setText(program.getLiteral("Return"));
            returnButton.setTextColor(textColor);
            returnButton.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            double q = line.quantity;
                            double a = 0;
                            try{
                                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                                // The entered value is a count to return. Any value above -1, zero
                                // included, is passed negated, so 3 becomes returnLineItem(line,
                                // -3).
                                a = df.convertRegionalTextToDecimal(df,amount.getText().toString());
                                if(a > -1)
                                {
                                    program.returnLineItem(line, a * -1);
                                    // The dialog closes only after the return call. A value of -1
                                    // or below, or text that fails to parse, leaves it open with
                                    // no message.
                                    dismiss();
                                }
                            }
                            catch(Exception ex){
                            }
                        }

                    }
            );
            returnButton.setTypeface(typeFace);
            // Return fills one column to the right of Percent Off.
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.RIGHT_OF, percentButton.getId());
            params.addRule(RelativeLayout.BELOW, numberpad.getId());
            returnButton.setLayoutParams(params);
            layout.addView(returnButton);
            returnButton.setId(292);
            returnButton.setTextSize(fontSmallSize);
            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonDownID));
            background.addState(new int[]{ android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(buttonDownID));
            background.addState(new int[]{ -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonDownID));
            returnButton.setBackgroundDrawable(background);
            returnButton.setFocusable(true);
            returnButton.setTypeface(typeFace);

            Button cancel = new Button(program.getContext());
            cancel.setText(program.getLiteral("Cancel"));
            cancel.setTextColor(textColor);
            cancel.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Cancel closes without touching the line or calling back into the
                            // core.
                            dismiss();
                        }

                    }
            );
            cancel.setTypeface(typeFace);
            // The drawable ids are looked up again with the same names, so they get the same
            // values as before.
            buttonID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            if(buttonID <= 0)
                buttonID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName()); //Default
            buttonIDDown = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
            // Cancel sits in the last row, under Clear, one and a half columns wide.
            params = new RelativeLayout.LayoutParams((int)(bW * 1.5), bH);
            params.addRule(RelativeLayout.BELOW, clear.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT);
            cancel.setLayoutParams(params);
            layout.addView(cancel);
            cancel.setTextSize(fontSmallSize);
            cancel.setId(279);
            buttonDownID = program.getActivity().getResources().getIdentifier("numberpadclear", "drawable", program.getActivity().getPackageName());
            if(buttonDownID <= 0)
                buttonDownID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonDownID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonDownID));
            cancel.setBackgroundDrawable(background);
            cancel.requestFocus();
            cancel.setTypeface(typeFace);


            keepButton = new Button(program.getContext());
            keepButton.setFocusable(true);
            keepButton.setText(program.getLiteral("Keep Changes"));
            keepButton.setTextColor(textColor);
            keepButton.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // In price mode the entered figure becomes the new unit price.
                            if(changePrice){
                                double priceHolder = line.price;
                                try{
                                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                                    double amt;
                                    amt = df.convertRegionalTextToDecimal(df,amount.getText().toString());
                                    // The core's limit check returns the amount it will allow.
                                    // Only when that equals the entered amount is the price
                                    // written; otherwise the click returns early and the dialog
                                    // stays open with the line unchanged.
                                    double checkPriceLimit = program.checkPriceLimit(amt,line.price);
                                    if(checkPriceLimit == amt ){
                                        // An unchanged amount is not recorded as a price change by
                                        // the current user.
                                        if(amt != line.price){
                                            line.price = amt;
                                            line.priceChangedBy = program.getCurrentUser().id;
                                        }
                                    }
                                    else{
                                        return;
                                    }
                                }catch(Exception ex){
                                    // A parse failure restores the price and still falls through
                                    // to the total update and close.
                                    line.price = priceHolder;
                                }

                            }
                            else{
                                double qtyHolder = line.quantity;
                                try{
                                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                                    double p;
                                    p = df.convertRegionalTextToDecimal(df,amount.getText().toString());
                                    // The quantity limit works the same way: any adjusted result
                                    // returns early and leaves the dialog open.
                                    double checkQty = program.checkQuantityLimit(p, line.quantity);
                                    if(p != checkQty){
                                        return;
                                    }
                                    double q = p - line.quantity;
                                    // Differences within 0.0001 count as no change. So 2 entered
                                    // over 2.00005 neither changes the quantity nor records the
                                    // user.
                                    if(q < -0.0001 || q > 0.0001){
                                        line.quantity = p;
                                        line.changedQuantity = program.getCurrentUser().id;
                                    }
                                }catch(Exception ex){
                                    line.quantity = qtyHolder;
                                }
                            }
                            // The total is recomputed in both modes, and also after a parse
                            // failure, from whatever price and quantity the line holds now.
                            line.total =line.price * line.quantity;

                            // orderChanged runs before dismiss, and only on paths that did not
                            // return early.
                            program.orderChanged();
                            dismiss();
                        }

                    }
            );
            keepButton.setTypeface(typeFace);
            // Keep Changes sits right of Clear and below Percent Off, which puts it in the last
            // row next to Cancel.
            params = new RelativeLayout.LayoutParams((int)(bW * 1.5), bH);
            params.addRule(RelativeLayout.RIGHT_OF, clear.getId());
            params.addRule(RelativeLayout.BELOW, percentButton.getId());
            keepButton.setLayoutParams(params);
            layout.addView(keepButton);
            keepButton.setId(290);
            keepButton.setTextSize(fontSmallSize);
            // Keep Changes uses the login image for its normal and focused states, with number as
            // the fallback.
            buttonDownID = program.getActivity().getResources().getIdentifier("login", "drawable", program.getActivity().getPackageName());
            if(buttonDownID <= 0)
                buttonDownID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonDownID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonDownID));
            keepButton.setBackgroundDrawable(background);
            keepButton.setFocusable(true);
            keepButton.setTypeface(typeFace);

            android.widget.FrameLayout.LayoutParams layoutParams;
            // The content size is the computed dialog size in pixels.
            layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);

            // Content is set while main is still empty. The keypad and layout are attached at the
            // end, and the live view tree shows them once they are added.
            setContentView(main, layoutParams);

            //add number pad
            Button nb7 = new Button(program.getContext());

            // All digit keys use number for the normal and focused states and numberdown when
            // pressed.
            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            nb7.setBackgroundDrawable(background);
            nb7.setId(700);
            nb7.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            // 7, 8 and 9 form the top row of a three-by-four grid. The rows 4 5 6, 1 2 3 and 0 00
            // point follow, each key placed below a key in the row above and right of its left
            // neighbour.
            params.addRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.ALIGN_LEFT);
            nb7.setLayoutParams(params);
            numberpad.addView(nb7);
            nb7.setText("7");
            nb7.setTextColor(textColor);
            nb7.setTypeface(typeFace);
            nb7.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Each key sends a down and an up event through the dialog's
                            // dispatchKeyEvent, the path a hardware key takes. The focused view of
                            // the dialog's window then handles the digit like a typed key.
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );


            //add number pad
            Button nb8 = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            nb8.setBackgroundDrawable(background);
            nb8.setId(800);
            nb8.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, nb7.getId());
            nb8.setLayoutParams(params);
            numberpad.addView(nb8);
            nb8.setText("8");
            nb8.setTextColor(textColor);
            nb8.setTypeface(typeFace);
            nb8.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button nb9 = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            nb9.setBackgroundDrawable(background);
            nb9.setId(900);
            nb9.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.ALIGN_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, nb8.getId());
            nb9.setLayoutParams(params);
            numberpad.addView(nb9);
            nb9.setText("9");
            nb9.setTextColor(textColor);
            nb9.setTypeface(typeFace);
            nb9.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button nb4 = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            nb4.setBackgroundDrawable(background);
            nb4.setId(400);
            nb4.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, nb7.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT);
            nb4.setLayoutParams(params);
            numberpad.addView(nb4);
            nb4.setText("4");
            nb4.setTextColor(textColor);
            nb4.setTypeface(typeFace);
            nb4.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button nb5 = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            nb5.setBackgroundDrawable(background);
            nb5.setId(500);
            nb5.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, nb8.getId());
            params.addRule(RelativeLayout.RIGHT_OF, nb4.getId());
            nb5.setLayoutParams(params);
            numberpad.addView(nb5);
            nb5.setText("5");
            nb5.setTextColor(textColor);
            nb5.setTypeface(typeFace);
            nb5.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button nb6 = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            nb6.setBackgroundDrawable(background);
            nb6.setId(600);
            nb6.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, nb9.getId());
            params.addRule(RelativeLayout.RIGHT_OF, nb5.getId());
            nb6.setLayoutParams(params);
            numberpad.addView(nb6);
            nb6.setText("6");
            nb6.setTextColor(textColor);
            nb6.setTypeface(typeFace);
            nb6.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );


            //add number pad
            Button one = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            one.setBackgroundDrawable(background);
            // The ids stay distinct across the dialog because the placement rules look views up by
            // them.
            one.setId(410);
            one.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, nb4.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT);
            one.setLayoutParams(params);
            numberpad.addView(one);
            one.setText("1");
            one.setTextColor(textColor);
            one.setTypeface(typeFace);
            one.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );


            //add number pad
            Button two = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            two.setBackgroundDrawable(background);
            two.setId(420);
            two.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, nb5.getId());
            params.addRule(RelativeLayout.RIGHT_OF, one.getId());
            two.setLayoutParams(params);
            numberpad.addView(two);
            two.setText("2");
            two.setTextColor(textColor);
            two.setTypeface(typeFace);
            two.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button three = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            three.setBackgroundDrawable(background);
            three.setId(300);
            three.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, nb4.getId());
            params.addRule(RelativeLayout.RIGHT_OF, two.getId());
            three.setLayoutParams(params);
            numberpad.addView(three);
            three.setText("3");
            three.setTextColor(textColor);
            three.setTypeface(typeFace);
            three.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button zero = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            zero.setBackgroundDrawable(background);
            zero.setId(950);
            zero.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, one.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT);
            zero.setLayoutParams(params);
            numberpad.addView(zero);
            zero.setText("0");
            zero.setTextColor(textColor);
            zero.setTypeface(typeFace);
            zero.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button dzero = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            dzero.setBackgroundDrawable(background);
            dzero.setId(1050);
            dzero.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, two.getId());
            params.addRule(RelativeLayout.RIGHT_OF, zero.getId());
            dzero.setLayoutParams(params);
            numberpad.addView(dzero);
            dzero.setText("00");
            dzero.setTextColor(textColor);
            dzero.setTypeface(typeFace);
            dzero.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // The double-zero key sends the 0 down and up pair twice, the same as
                            // pressing 0 twice.
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);

                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                            dispatchKeyEvent(down);
                            dispatchKeyEvent(up);
                        }

                    }
            );

            //add number pad
            Button decimal = new Button(program.getContext());

            background = new StateListDrawable();
            background.addState(new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(buttonIDDown));
            background.addState(new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(buttonID));
            background.addState(new int[]{  }, program.getActivity().getResources().getDrawable(buttonID));
            decimal.setBackgroundDrawable(background);
            decimal.setId(1150);
            decimal.setTextSize(textSize);
            params = new RelativeLayout.LayoutParams(bW, bH);
            params.addRule(RelativeLayout.BELOW, three.getId());
            params.addRule(RelativeLayout.RIGHT_OF, dzero.getId());
            decimal.setLayoutParams(params);
            numberpad.addView(decimal);
            decimal.setText(".");
            decimal.setTextColor(textColor);
            decimal.setTypeface(typeFace);
            decimal.setOnClickListener(
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // The point is added by editing the text directly, not by a key event,
                            // and only when the field holds no point yet. A second press changes
                            // nothing but the flag.
                            String amt = amount.getText().toString();
                            int pos = amt.indexOf('.');
                            if(pos < 0){
                                // Text without a point passes through removeDecimal as it is, so
                                // 12 becomes 12. after the append.
                                amt = removeDecimal(amt);
                                amt += ".";
                                amount.setText(amt);
                                // The cursor moves to the end so the following digits land after
                                // the point.
                                amount.setSelection(amt.length());
                            }

                            manualDecimal = true;
                        }

                    }
            );
            // The keypad block is three columns by four rows and sits directly below the field.
            params = new RelativeLayout.LayoutParams((int)(bW * 3), bH * 4);
            params.addRule(RelativeLayout.BELOW, amount.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT);

            numberpad.setLayoutParams(params);
            // Adding numberpad and then layout completes the tree under main, which is already set
            // as the content.
            layout.addView(numberpad);
            main.addView(layout);
        }
    }
}
