/*
 * Shows a floating dialog for entering a sale line's serial number. It holds a text field, an
 * on-screen digit pad, a cancel button and an accept button, all sized and placed as percentages
 * of the device screen. The caller must first call initialize with layout definitions, which turns
 * the percentages into pixel geometry and builds every view through buildScreen. Then showScreen
 * sets the orientation, puts the line's description in the header and opens the dialog, and
 * onCreate positions the window from that same geometry. Digit and dot buttons dispatch key events
 * so the focused field receives them as if typed. Accept hands the trimmed, non-empty text to
 * program.setLineItemSerialNumber; cancel hands it an empty string and, like Back, goes through
 * onBackPressed.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.LineItem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * Dialog implementing EditSerialNumberScreenBase. The geometry fields below are filled in
 * initialize, and onCreate reads them, so initialize has to run before the first show.
 */
public class EditSerialNumberScreenGP extends Dialog implements EditSerialNumberScreenBase
{
    /**
     * Host object that supplies context, activity, screen size, fonts, text colours, images and
     * literal strings, and that receives the entered serial number.
     */
    AccuPOSCore         program = null;
    RelativeLayout      padLayout = null;
    RelativeLayout      numberPad = null;
    FrameLayout         main = null;
    LinearLayout        mainLayout = null;
    TextView            headerRight = null;
    /**
     * Created in buildScreen and null until then, which is why onAttachedToWindow checks it before
     * use.
     */
    public EditText     serialEdit = null;
    public Button       acceptButton = null;
    int                 top = 0;
    int                 left = 0;
    int                 width = 0;
    int                 height = 0;
    /**
     * Pixel size and top-left position of the dialog content, derived in initialize from the
     * percentage definitions. They drive both the window placement and the cell sizes.
     */
    int                 viewWide = 0;
    int                 viewHigh = 0;
    int                 viewTop = 0;
    int                 viewLeft = 0;
    /**
     * Copied from the device screen size in buildScreen.
     */
    int                 screenWidth = 0;
    int                 screenHeight = 0;
    /**
     * Margin in pixels added on every side of the window and folded into the cell math. Inside
     * buildScreen a local variable named pad shadows this field.
     */
    int                 pad = 16;
    /**
     * Height and width in pixels of one number-pad cell, computed in buildScreen.
     */
    int                 row = 0;
    int                 column = 0;
    /**
     * Drawn width of a single key, slightly narrower than a column.
     */
    int                 buttonWide = 0;
    /**
     * Key text colour, shared by every pad button.
     */
    int                 textColor;

    /**
     * Stays true unless the definitions give Orientation as Landscape. It decides which screen
     * size is used and which orientation showScreen requests from the host.
     */
    boolean             portrait = true;
    /**
     * When true, the field masks its input as a password, checkDecimalPlaces returns its input
     * unchanged, and a tap on the field's right edge clears the text.
     */
    boolean             secure = false;

    /**
     * Line item handed to showScreen; its description fills the header.
     */
    LineItem            currentLine = null;
    /**
     * Pattern that formats with exactly two decimals, with a leading minus for negatives.
     */
    DecimalFormat       decimal = null;
    boolean             manualDecimal = true;
    /**
     * Filled in buildScreen from the host's literal for "$" followed by a space.
     */
    String              currency = "";

    public EditSerialNumberScreenGP(AccuPOSCore callingClass)
    {
        super(callingClass.getContext());
        // Android requires window features to be requested before any content is set, so this
        // happens here, before buildScreen calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent decor, so the only visible backdrop is the NUMBERPAD_DIALOG_BG image on
        // mainLayout.
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = callingClass;

        decimal = new DecimalFormat("####0.00;-####0.00");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Runs on the first show, so viewLeft, viewTop, viewWide and viewHigh must already be set
        // by initialize. For example, with viewTop 480, viewWide 400, viewHigh 300 and pad 16, the
        // window starts at y 464 and is 432 by 332 pixels.
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();

        wmlp.x = viewLeft;
        wmlp.y = viewTop-pad;
        wmlp.width = viewWide+(pad*2);
        wmlp.height = viewHigh+(pad*2);
        // TOP|LEFT gravity makes x and y absolute offsets from the screen's top-left corner
        // instead of offsets from its centre.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.horizontalMargin = 0.0f;
        wmlp.verticalMargin = 0.0f;
        wmlp.horizontalWeight = 1.0f;
        wmlp.verticalWeight = 1.0f;
        this.getWindow().setAttributes(wmlp);

        wmlp = getWindow().getAttributes();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The field exists only after buildScreen has run.
        if(serialEdit != null)
        {
            // Focusing and selecting all means the next scan, keystroke or pad digit replaces
            // whatever text is already there.
            serialEdit.requestFocus();
            serialEdit.selectAll();
        }
    }

    @Override
    public void initialize(Hashtable defs)
    {
        String pTop = "";
        String pLeft = "";
        String pHeight = "";
        String pWidth = "";
        String orientation = "";

        int pTopValue = 0;
        int pLeftValue = 0;
        int pHeightValue = 0;
        int pWidthValue = 0;

        if(defs != null)
        {
            pTop = (String)defs.get("Top");
            if(pTop != null && pTop.length() > 0)
                pTopValue = Integer.parseInt(pTop);

            pLeft = (String)defs.get("Left");
            if(pLeft != null && pLeft.length() > 0)
                pLeftValue = Integer.parseInt(pLeft);

            pWidth = (String)defs.get("Width");
            if(pWidth != null && pWidth.length() > 0)
                pWidthValue = Integer.parseInt(pWidth);

            pHeight = (String)defs.get("Height");
            if(pHeight != null && pHeight.length() > 0)
                pHeightValue = Integer.parseInt(pHeight);

            orientation = (String)defs.get("Orientation");

            // Case is ignored, so "landscape" also switches to landscape.
            if(orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
        }

        // The screen size follows the chosen orientation, so the percentages apply to the width
        // and height the dialog will actually be shown at.
        Point size = program.getDeviceScreenSize(portrait, true);

        int sizeX = size.x;
        int sizeY = size.y;

        // All operands are ints, so the division truncates before Math.round sees the value. For
        // example, Width 50 on a 1080-pixel width gives 50*1080/100 = 540, and Top 25 on 1922
        // gives 480 rather than 480.5.
        viewWide = Math.round(pWidthValue * sizeX/100);
        viewHigh = Math.round(pHeightValue * sizeY/100);
        viewTop = (Math.round(sizeY * pTopValue/100));
        viewLeft = Math.round(sizeX * pLeftValue/100);

        // buildScreen sizes every cell from viewWide and viewHigh, so it has to run after they are
        // computed.
        buildScreen();
    }

    @Override
    public void showScreen(LineItem lineItem)
    {
        currentLine = lineItem;

        // The orientation is switched before show so the dialog opens in the layout its geometry
        // was computed for.
        if(portrait)
            program.setPortrait();
        else
            program.setLandscape();

        if(lineItem != null)
            headerRight.setText(lineItem.itemDescription);

        this.show();

    }

    @Override
    public void onBackPressed()
    {
        program.reorient();
        this.dismiss();
        program.startMagReader();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Any key except Back goes to whichever view inside main holds focus, and the dialog
        // returns that view's result. Back, or the case with nothing focused, falls through to
        // Dialog's default handling.
        View focus = main.findFocus();

        if(keyCode != KeyEvent.KEYCODE_BACK && focus != null)
            return focus.onKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }
    public String checkDecimalPlaces(String content)
    {
        String result;
        int pos;
        result = content;

        if(secure)
            return result;

        pos = result.indexOf('.');
        if(pos > -1)
        { // more than two chars after decimal
            if(result.substring(pos+1, result.length()).length() > 2)
            {
                program.good();
                // The guard keeps the end index within the string's length.
                result = result.substring(0, pos+3 > result.length() ? result.length(): pos+3 );
            }

        }
        return result;
    }
    public String setDecimal(String amountString)
    {
        String temp = "";

        for(int i = amountString.length()-1; i >= 0; i--)
        {
            switch (amountString.charAt(i))
            {
                case '.':
                    continue;

                default:
                    temp = amountString.charAt(i)+temp;

                    // This fires only once, because temp only grows and is three long straight
                    // after the dot is added.
                    if(temp.length() == 2)
                        temp = "."+temp;
                    break;
            }
        }

        // With fewer than two non-dot characters no dot was placed, so one is prepended: "5"
        // becomes ".5", and an empty string becomes ".".
        if(!temp.contains("."))
            temp = "." + temp;

        return temp;
    }
    public String removeDecimal(String amountString)
    {
        String temp = "";

        for(int i = amountString.length()-1; i >= 0; i--)
        {
            switch (amountString.charAt(i))
            {
                case '.':
                    continue;

                default:
                    temp = amountString.charAt(i)+temp;
                    break;
            }
        }

        return temp;
    }
    public String stripAmp(String amountString)
    {
        String temp = "";

        for(int i = 0; i < amountString.length(); i++)
        {
            switch (amountString.charAt(i))
            {
                case '&':
                    continue;

                default:
                    temp = temp+amountString.charAt(i);
                    break;
            }
        }

        return temp;
    }

    public void buildScreen()
    {
        // This local pad is only the key text's top padding and hides the field of the same name.
        // The field is reached through this.pad.
        int pad = 0;

        numberPad = new RelativeLayout(program.getContext());
        padLayout = new RelativeLayout(program.getContext());
        headerRight = new TextView(program.getContext());
        main = new FrameLayout(program.getContext());
        mainLayout = new LinearLayout(program.getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        padLayout.setBackgroundColor(Color.TRANSPARENT);
        numberPad.setBackgroundColor(Color.TRANSPARENT);
        headerRight.setBackgroundColor(Color.TRANSPARENT);

        new DecimalFormatSymbols();
        currency = program.getLiteral("$")+" ";

        // The same orientation-aware size used in initialize.
        Point size = program.getDeviceScreenSize(portrait, true);
        screenWidth = size.x;
        screenHeight = size.y;

        // Fonts and colours are looked up by style name from the host; each yields a size and a
        // typeface.
        Font presets = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
        float presetTextSize = presets.size;
        Typeface presetTypeFace = presets.typeface;

        Font numPad = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
        int numberPadSize = (int)numPad.size;
        Typeface numberPadTypeFace = numPad.typeface;

        Font title = program.getFont("NORMAL", "CASH_TENDER_TITLE");
        int headerSize = (int)title.size;
        Typeface headerTypeFace = title.typeface;

        Font cancel = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
        int cancelSize = (int)cancel.size;
        Typeface cancelTypeFace = cancel.typeface;

        Font dollarFont = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
        int dollarFontSize = (int)dollarFont.size;
        Typeface dollarTypeFace = dollarFont.typeface;

        textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
        int headerColor = program.getTextColor("CASH_TENDER_TITLE");
        int presetTextColor = program.getTextColor("CASH_TENDER_PRESETS");

        // The window adds pad on each side, and that total is split into 4 columns and 6 rows. For
        // example, viewWide 400 and viewHigh 300 with pad 16 give column (400+32)/4 = 108 and row
        // (300+32)/6 = 55.
        column = (viewWide + (this.pad * 2))/4;
        row = (viewHigh + (this.pad * 2))/6;

        // Integer division runs first: with column 108, 108/7 = 15, and 15*6 gives a key width of
        // 90.
        buttonWide = column / 7 * 6;

        mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));

        this.setContentView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Key images are requested at the exact key sizes: single keys buttonWide by row, the zero
        // key twice as wide, and cancel and accept twice as tall.
        Drawable standardButton = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
        Drawable standardButtonPressed = program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", standardButton, true);
        Drawable wideButton = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
        Drawable wideButtonPressed = program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", wideButton, true);
        Drawable cancelButton = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
        Drawable cancelButtonPressed = program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelButton, true);
        Drawable acceptButtonImage = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row * 2, "");
        Drawable acceptButtonPressed = program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", acceptButtonImage, true);

        // The header spans three columns and half a row, with a tenth of a row above and below it.
        RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(column * 3, row/2);
        headerLp.addRule(RelativeLayout.ALIGN_TOP);
        headerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerLp.setMargins(0,  row/10, 0, row/10);
        headerRight.setLayoutParams(headerLp);
        // RelativeLayout rules refer to views by id, so each id inside the same layout must
        // differ. The field is placed BELOW this id.
        headerRight.setId(101);
        headerRight.setTextSize(headerSize);
        headerRight.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        headerRight.setTypeface(headerTypeFace);
        headerRight.setPadding(0, 0, 0, 0);
        headerRight.setTextColor(headerColor);
        padLayout.addView(headerRight);

        serialEdit = new EditText(program.getContext());
        serialEdit.setId(100);
        // With row 55 the field is 90*4 = 360 wide and (55/10)*7 = 35 high, with a bottom margin
        // of (55/10)*2 = 10.
        RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(buttonWide*4, (row/10)*7);
        editLp.addRule(RelativeLayout.BELOW,headerRight.getId());
        editLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        editLp.setMargins(0,  0, 0, (row/10)*2);
        serialEdit.setLayoutParams(editLp);
        serialEdit.setTextSize(dollarFontSize);
        serialEdit.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        serialEdit.setTypeface(dollarTypeFace);

        // In secure mode the field uses a password text type, so characters are masked.
        if(secure)
            serialEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            serialEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        serialEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide*4, (row/10)*7, ""));
        serialEdit.setTextColor(Color.BLACK);
        serialEdit.setHint(program.getLiteral("Scan or Input Serial Number"));
        // The soft keyboard stays hidden, so text comes from a scanner, a hardware keyboard or the
        // on-screen pad.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // On finger lift the field always takes focus and selects all its text. The only
        // difference between the two branches is that a lift in the rightmost 17 percent also
        // clears the text in secure mode.
        serialEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // getRight is the view's right edge in its parent's coordinates, while
                    // event.getX is relative to the view itself. The threshold therefore assumes
                    // the field's left edge sits near 0.
                    int w = v.getRight();

                    // For example, with a right edge of 400 the threshold is 400 - (int)(68.0) =
                    // 332, so a lift at x 340 counts as the edge.
                    if(event.getX() >= w-(int)(w*0.17))
                    {
                        if(secure)
                            serialEdit.setText("");

                        serialEdit.requestFocus();
                        serialEdit.selectAll();
                    }
                    else
                    {
                        serialEdit.requestFocus();
                        serialEdit.selectAll();
                    }
                }

                // Returning true consumes every touch, so the field's own cursor placement and
                // long-press handling never run.
                return true;
            }

        });

        serialEdit.setPadding(0, 0, 0, 0);
        padLayout.addView(serialEdit);

        // Large pad fonts (above 30) get a negative top padding of 6 pixels, which raises the
        // digit inside its key.
        if(numberPadSize > 30)
            pad = -6;
        else
            pad = 0;

        // The 7 key anchors the top-left corner of the pad. The 8, 9 and cancel keys chain to its
        // right through RIGHT_OF.
        Button button = new Button(program.getContext());
        StateListDrawable listDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match. Pressed is listed first so
        // it wins over focused and enabled.
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        // The empty state set matches anything left over, such as a disabled key, and shows the
        // pressed image.
        listDrawable.addState(new int[]{}, standardButtonPressed);
        button.setBackgroundDrawable(listDrawable);
        button.setId(700);
        button.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(buttonWide, row);
        lp7.addRule(RelativeLayout.ALIGN_TOP);
        lp7.addRule(RelativeLayout.ALIGN_LEFT);
        button.setLayoutParams(lp7);
        numberPad.addView(button);
        button.setText("7");
        button.setPadding(0, pad, 0, 0);
        button.setTextColor(textColor);
        button.setTypeface(numberPadTypeFace);
        button.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    // 14 is KeyEvent.KEYCODE_7. A down event followed by an up event through the
                    // dialog makes the focused field insert the digit as if it were typed. The
                    // other digit keys use the KEYCODE_0 to KEYCODE_9 values, 7 to 16, in the same
                    // way.
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 14);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 14);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        Button button2 = new Button(program.getContext());
        StateListDrawable listDrawable2 = new StateListDrawable();
        listDrawable2.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable2.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable2.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable2.addState(new int[]{}, standardButtonPressed);
        button2.setBackgroundDrawable(listDrawable2);
        button2.setId(800);
        button2.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(buttonWide, row);
        lp8.addRule(RelativeLayout.ALIGN_TOP);
        lp8.addRule(RelativeLayout.RIGHT_OF, button.getId());
        button2.setLayoutParams(lp8);
        numberPad.addView(button2);
        button2.setPadding(0, pad, 0, 0);
        button2.setText("8");
        button2.setTextColor(textColor);
        button2.setTypeface(numberPadTypeFace);
        button2.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 15);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 15);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        Button button3 = new Button(program.getContext());
        StateListDrawable listDrawable3 = new StateListDrawable();
        listDrawable3.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable3.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable3.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable3.addState(new int[]{}, standardButtonPressed);
        button3.setBackgroundDrawable(listDrawable3);
        button3.setId(900);
        button3.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(buttonWide, row);
        lp9.addRule(RelativeLayout.ALIGN_TOP);
        lp9.addRule(RelativeLayout.RIGHT_OF, button2.getId());
        button3.setLayoutParams(lp9);
        numberPad.addView(button3);
        button3.setPadding(0, pad, 0, 0);
        button3.setText("9");
        button3.setTextColor(textColor);
        button3.setTypeface(numberPadTypeFace);
        button3.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 16);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 16);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        // Cancel key, two rows tall, to the right of 9. It has no label text, only its image.
        Button button4 = new Button(program.getContext());
        button4.setId(251);
        button4.setTextColor(textColor);

        button4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // An empty serial goes to the host first, then onBackPressed reorients, closes the
                // dialog and calls program.startMagReader.
                program.setLineItemSerialNumber("");
                onBackPressed();
            }

        });

        button4.setTypeface(cancelTypeFace);
        button4.setTextSize(cancelSize);
        RelativeLayout.LayoutParams lp7b = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        lp7b.addRule(RelativeLayout.RIGHT_OF,button3.getId());
        lp7b.setMargins(0, 0, 0, 0);
        button4.setLayoutParams(lp7b);
        StateListDrawable listDrawable4 = new StateListDrawable();
        listDrawable4.addState(new int[]{android.R.attr.state_pressed}, cancelButtonPressed);
        listDrawable4.addState(new int[]{android.R.attr.state_focused}, cancelButton);
        listDrawable4.addState(new int[]{android.R.attr.state_enabled}, cancelButton);
        listDrawable4.addState(new int[]{}, cancelButtonPressed);
        button4.setBackgroundDrawable(listDrawable4);
        button4.requestFocus();
        button4.setTypeface(cancelTypeFace);
        numberPad.addView(button4);

        Button button5 = new Button(program.getContext());
        StateListDrawable listDrawable5 = new StateListDrawable();
        listDrawable5.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable5.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable5.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable5.addState(new int[]{}, standardButtonPressed);
        button5.setBackgroundDrawable(listDrawable5);
        button5.setId(400);
        button5.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(buttonWide, row);
        // BELOW the 7 key and aligned left, starting the second row. The 5 and 6 keys hang off
        // this row and the row above.
        lp4.addRule(RelativeLayout.BELOW, button.getId());
        lp4.addRule(RelativeLayout.ALIGN_LEFT);
        button5.setLayoutParams(lp4);
        numberPad.addView(button5);
        button5.setPadding(0, pad, 0, 0);
        button5.setText("4");
        button5.setTextColor(textColor);
        button5.setTypeface(numberPadTypeFace);
        button5.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 11);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 11);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        Button button6 = new Button(program.getContext());
        StateListDrawable listDrawable6 = new StateListDrawable();
        listDrawable6.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable6.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable6.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable6.addState(new int[]{}, standardButtonPressed);
        button6.setBackgroundDrawable(listDrawable6);
        button6.setId(500);
        button6.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(buttonWide, row);
        lp5.addRule(RelativeLayout.BELOW, button2.getId());
        lp5.addRule(RelativeLayout.RIGHT_OF, button5.getId());
        button6.setLayoutParams(lp5);
        numberPad.addView(button6);
        button6.setPadding(0, pad, 0, 0);
        button6.setText("5");
        button6.setTextColor(textColor);
        button6.setTypeface(numberPadTypeFace);
        button6.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 12);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 12);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        Button button7 = new Button(program.getContext());
        StateListDrawable listDrawable7 = new StateListDrawable();
        listDrawable7.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable7.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable7.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable7.addState(new int[]{}, standardButtonPressed);
        button7.setBackgroundDrawable(listDrawable7);
        button7.setId(600);
        button7.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(buttonWide, row);
        lp6.addRule(RelativeLayout.BELOW, button3.getId());
        lp6.addRule(RelativeLayout.RIGHT_OF, button6.getId());
        button7.setLayoutParams(lp6);
        numberPad.addView(button7);
        button7.setPadding(0, pad, 0, 0);
        button7.setText("6");
        button7.setTextColor(textColor);
        button7.setTypeface(numberPadTypeFace);
        button7.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 13);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 13);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        Button button8 = new Button(program.getContext());
        StateListDrawable listDrawable8 = new StateListDrawable();
        listDrawable8.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable8.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable8.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable8.addState(new int[]{}, standardButtonPressed);
        button8.setBackgroundDrawable(listDrawable8);
        button8.setId(410);
        button8.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp41 = new RelativeLayout.LayoutParams(buttonWide, row);
        // BELOW the 4 key, starting the third row of 1, 2 and 3.
        lp41.addRule(RelativeLayout.BELOW, button5.getId());
        lp41.addRule(RelativeLayout.ALIGN_LEFT);
        button8.setLayoutParams(lp41);
        numberPad.addView(button8);
        button8.setPadding(0, pad, 0, 0);
        button8.setText("1");
        button8.setTextColor(textColor);
        button8.setTypeface(numberPadTypeFace);
        button8.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 8);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 8);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        Button button9 = new Button(program.getContext());
        StateListDrawable listDrawable9 = new StateListDrawable();
        listDrawable9.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable9.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable9.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable9.addState(new int[]{}, standardButtonPressed);
        button9.setBackgroundDrawable(listDrawable9);
        button9.setId(420);
        button9.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp51 = new RelativeLayout.LayoutParams(buttonWide, row);
        lp51.addRule(RelativeLayout.BELOW, button6.getId());
        lp51.addRule(RelativeLayout.RIGHT_OF, button8.getId());
        button9.setLayoutParams(lp51);
        numberPad.addView(button9);
        button9.setPadding(0, pad, 0, 0);
        button9.setText("2");
        button9.setTextColor(textColor);
        button9.setTypeface(numberPadTypeFace);
        button9.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 9);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 9);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        Button button10 = new Button(program.getContext());
        StateListDrawable listDrawable10 = new StateListDrawable();
        listDrawable10.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawable10.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawable10.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawable10.addState(new int[]{}, standardButtonPressed);
        button10.setBackgroundDrawable(listDrawable10);
        button10.setId(300);
        button10.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp31 = new RelativeLayout.LayoutParams(buttonWide, row);
        // Anchored below the 4 key and right of the 2 key, which puts it on the same row as 1 and
        // 2.
        lp31.addRule(RelativeLayout.BELOW, button5.getId());
        lp31.addRule(RelativeLayout.RIGHT_OF, button9.getId());
        button10.setLayoutParams(lp31);
        numberPad.addView(button10);
        button10.setPadding(0, pad, 0, 0);
        button10.setText("3");
        button10.setTextColor(textColor);
        button10.setTypeface(numberPadTypeFace);
        button10.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 10);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 10);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        // Accept key, two rows tall, below cancel and right of 3. Its id is set twice, and 290 is
        // the one in effect once the view is added.
        acceptButton = new Button(program.getContext());
        acceptButton.setId(200);
        acceptButton.setFocusable(true);
        acceptButton.setTextColor(textColor);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Surrounding spaces are trimmed, so a value typed with padding is stored without
                // it.
                String serial = serialEdit.getText().toString().trim();

                // An empty or all-space entry does nothing and leaves the dialog open.
                if(!serial.isEmpty())
                {
                    program.setLineItemSerialNumber(serial);
                    // Unlike cancel, this closes the dialog directly and does not go through the
                    // reorient and startMagReader steps of onBackPressed.
                    dismiss();
                }
            }
        });
        acceptButton.setTypeface(numberPadTypeFace);
        RelativeLayout.LayoutParams lpaccept = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        lpaccept.addRule(RelativeLayout.BELOW, button4.getId());
        lpaccept.addRule(RelativeLayout.RIGHT_OF, button10.getId());
        lpaccept.setMargins(0, 0, 0, 0);
        acceptButton.setLayoutParams(lpaccept);
        acceptButton.setId(290);
        acceptButton.setTextSize(numberPadSize);

        StateListDrawable listDrawable11 = new StateListDrawable();
        listDrawable11.addState(new int[]{android.R.attr.state_pressed}, acceptButtonPressed);
        listDrawable11.addState(new int[]{android.R.attr.state_focused}, acceptButtonImage);
        listDrawable11.addState(new int[]{android.R.attr.state_enabled}, acceptButtonImage);
        listDrawable11.addState(new int[]{}, acceptButtonPressed);
        acceptButton.setBackgroundDrawable(listDrawable11);
        acceptButton.setFocusable(true);
        acceptButton.setTypeface(numberPadTypeFace);
        numberPad.addView(acceptButton);

        // Double-width 0 key below the 1 key, filling the first two columns of the last row.
        Button button0 = new Button(program.getContext());
        StateListDrawable listDrawable0 = new StateListDrawable();
        listDrawable0.addState(new int[]{android.R.attr.state_pressed}, wideButtonPressed);
        listDrawable0.addState(new int[]{android.R.attr.state_focused}, wideButton);
        listDrawable0.addState(new int[]{android.R.attr.state_enabled}, wideButton);
        listDrawable0.addState(new int[]{}, wideButtonPressed);
        button0.setBackgroundDrawable(listDrawable0);
        button0.setId(950);
        button0.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(buttonWide *2, row);
        lp0.addRule(RelativeLayout.BELOW, button8.getId());
        lp0.addRule(RelativeLayout.ALIGN_LEFT);
        lp0.setMargins(0, 0, 0, 0);
        button0.setLayoutParams(lp0);
        numberPad.addView(button0);
        button0.setPadding(0, pad, 0, 0);
        button0.setText("0");
        button0.setTextColor(textColor);
        button0.setTypeface(numberPadTypeFace);
        button0.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 7);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 7);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);
                }
            });

        // Dot key, right of the 0 key and below the 3 key.
        Button buttond = new Button(program.getContext());
        StateListDrawable listDrawabled = new StateListDrawable();
        listDrawabled.addState(new int[]{android.R.attr.state_pressed}, standardButtonPressed);
        listDrawabled.addState(new int[]{android.R.attr.state_focused}, standardButton);
        listDrawabled.addState(new int[]{android.R.attr.state_enabled}, standardButton);
        listDrawabled.addState(new int[]{}, standardButtonPressed);
        buttond.setBackgroundDrawable(listDrawabled);
        buttond.setId(1150);
        buttond.setTextSize(numberPadSize);
        RelativeLayout.LayoutParams lpd = new RelativeLayout.LayoutParams(buttonWide, row);
        lpd.addRule(RelativeLayout.BELOW, button10.getId());
        lpd.addRule(RelativeLayout.RIGHT_OF, button0.getId());
        buttond.setLayoutParams(lpd);
        numberPad.addView(buttond);
        buttond.setPadding(0, pad, 0, 0);
        buttond.setText(".");
        buttond.setTextColor(textColor);
        buttond.setTypeface(numberPadTypeFace);

        buttond.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    String amount = serialEdit.getText().toString();
                    // After onAttachedToWindow's select-all the selection starts at 0. The check
                    // below is then skipped, and the dot replaces the selected text.
                    int cPos = serialEdit.getSelectionStart();
                    int decimalPlacement = 0;

                    // The existing-dot check applies only when the caret or selection is past the
                    // start of the text.
                    if(cPos > 0 && serialEdit.getSelectionEnd() > 0)
                    {
                        decimalPlacement = amount.indexOf('.');

                        if(decimalPlacement > -1)
                        { // a decimal point is already present
                            // The substring starts at the dot itself, so it is never empty. Any
                            // dot already in the text therefore makes the key call program.good()
                            // and return without inserting anything.
                            if(amount.substring(decimalPlacement, amount.length()).length() > 0)
                            {
                                program.good();
                                return;
                            }
                        }

                    }

                    // 56 is KeyEvent.KEYCODE_PERIOD, sent as a down event followed by an up event
                    // like the digit keys.
                    KeyEvent me = new KeyEvent(KeyEvent.ACTION_DOWN, 56);
                    KeyEvent me2 = new KeyEvent(KeyEvent.ACTION_UP, 56);
                    dispatchKeyEvent(me);
                    dispatchKeyEvent(me2);

                    // The text is set again and the caret moved to the end, so the next digit
                    // lands after the dot.
                    amount = serialEdit.getText().toString();
                    serialEdit.setText(amount);
                    serialEdit.setSelection(amount.length());

                }
            });

        // The pad is exactly four keys wide and four rows high and is centred under the serial
        // field.
        RelativeLayout.LayoutParams lpnum = new RelativeLayout.LayoutParams(buttonWide *4, row *4);
        lpnum.addRule(RelativeLayout.BELOW, serialEdit.getId());
        lpnum.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberPad.setLayoutParams(lpnum);
        padLayout.addView(numberPad);

        // The content column is four keys wide and indented a quarter column from the left of
        // mainLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWide*4, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(column/4, 0, 0, 0);
        lp.gravity=Gravity.LEFT;
        mainLayout.addView(padLayout, lp);

        // mainLayout is sized to the computed view area and centred inside the padded window,
        // leaving pad pixels of the window on each side.
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(viewWide, viewHigh );
        mlp.setMargins(0, 0, 0, 0);
        mlp.gravity=Gravity.CENTER;
        main.addView(mainLayout, mlp);

    }

}
