/*
 * Shows a dialog where the user enters or swipes a money card number and then asks the program for
 * that card's balance. The program calls initialize first. It turns percentage properties into
 * pixel bounds and builds the whole view tree. onCreate later applies those bounds to the window,
 * so initialize must run before the dialog is first shown. showScreen copies the card number and
 * tender code out of the supplied card data, sets orientation and shows the dialog. Keypad buttons
 * send synthetic key events through the dialog, and the card field passes each key-down to the
 * program. Accept hands the field text to program.processMoneyCardBalance, while Cancel and Back
 * restore orientation and restart card reading.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import java.util.Hashtable;

/**
 * A dialog that is sized and placed from percentage properties and draws its own title, card field
 * and four-column keypad.
 */
public class MoneyCardBalanceScreenGP extends Dialog implements MoneyCardBalanceScreenBase
{
    /**
     * Supplies context, fonts, colours, images, literals and every business action. It is set in
     * the constructor and used by every method here.
     */
    AccuPOSCore program = null;
    
    /**
     * Holds the title, the card field and the keypad, stacked top to bottom by RelativeLayout
     * rules.
     */
    RelativeLayout padLayout = null;
    /**
     * Holds the keypad buttons, placed against each other by view id on a grid of buttonWide by
     * row.
     */
    RelativeLayout numberPad = null;
    FrameLayout main = null;
    LinearLayout mainLayout = null;
    
    TextView headerRight = null;
    
    
    
    /**
     * The card number input. It stays null until buildScreen runs, which is why onAttachedToWindow
     * and showScreen check it before use.
     */
    public EditText cardNumberEdit = null;
    
    
    public Button acceptButton = null;
    
    
   int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    
    /**
     * Dialog content size in pixels, derived in initialize from the Width and Height percentages.
     */
    int viewWide = 0;
    int viewHigh = 0;
    
    /**
     * Dialog top-left corner in pixels, derived in initialize from the Top and Left percentages.
     * onCreate applies it to the window.
     */
    int viewTop = 0;
    int viewLeft = 0;
    
    int screenWidth = 0;
    int screenHeight = 0;
    
    /**
     * Margin in pixels. onCreate adds it on each side of the window size and shifts the window up
     * by it. buildScreen includes it in the grid size.
     */
    int pad = 16;
    
    /**
     * Keypad grid units. row is one sixth and column one quarter of the padded dialog size. Both
     * are set in buildScreen.
     */
    int row = 0;
    int column = 0;
    
    int buttonWide = 0;
    
    /**
     * Starts true and becomes false only when the Orientation property equals "Landscape",
     * ignoring case. It selects the screen size, the card field hint and the orientation set in
     * showScreen.
     */
    boolean portrait = true;
    
    int textColor;
    String cardData = "";
    
    DecimalFormat decimal = null;
    boolean manualDecimal = true;
    
    String currency = "";
    
    /**
     * Tender code parsed from the TenderCode element of the card data. It is replaced only when
     * that element is present and non-empty, so otherwise it keeps any earlier value and may stay
     * null.
     */
    TenderCode moneyCardTenderCode = null;
    
    public MoneyCardBalanceScreenGP(final AccuPOSCore program)
    {
        // Removes the title bar and makes the decor background transparent, so only the background
        // image from buildScreen shows.
        super(program.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        this.program = program;
        // Two fixed decimals, with a leading minus for negative values.
        decimal = new DecimalFormat("####0.00;-####0.00");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // These metrics are filled from the activity's display but are not used later in this
        // method.
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        WindowManager.LayoutParams layoutParameters = getWindow().getAttributes();
        
        // Places the window from the values initialize computed. With gravity TOP|LEFT, x and y
        // are offsets from the screen's top-left corner. If initialize has not run they are all
        // zero and the window has no content size.
        layoutParameters.x = viewLeft;
        // The window starts pad pixels above viewTop and is 2*pad larger in each direction. For
        // example, viewWide 400 gives a window width of 432.
        layoutParameters.y = viewTop - pad;
        
        layoutParameters.width = viewWide + (pad * 2);
        layoutParameters.height = viewHigh + (pad * 2);
        
        layoutParameters.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParameters.horizontalMargin = 0.0f;
        layoutParameters.verticalMargin = 0.0f;
        
        layoutParameters.horizontalWeight = 1.0f;
        layoutParameters.verticalWeight = 1.0f;
        
        getWindow().setAttributes(layoutParameters);
        getWindow().getAttributes ();
    }
    
    @Override public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        // Each time the window attaches, focus goes to the card field with its text selected. The
        // null check covers a dialog whose views were never built.
        if (cardNumberEdit != null)
        {
            cardNumberEdit.requestFocus();
            cardNumberEdit.selectAll();
        }
    }
    
    /**
     * Reads Top, Left, Width and Height as whole-number percentages of the device screen for the
     * chosen orientation, then builds the views. A missing or empty value counts as 0, and a
     * non-numeric value makes Integer.parseInt throw NumberFormatException. With null properties
     * everything stays at 0 and portrait stays true.
     */
    @Override public void initialize (Hashtable properties)
    {
        int top = 0;
        int left = 0;
        int wide = 0;
        int high = 0;
        
        if (properties != null)
        {
            String value = (String)properties.get("Top");
            if ((value != null) && (value.length() > 0))
            {
                top = Integer.parseInt(value);
            }
            
            value = (String)properties.get("Left");
            if ((value != null) && (value.length() > 0))
            {
                left = Integer.parseInt(value);
            }
            
            value = (String)properties.get("Width");
            if ((value != null) && (value.length() > 0))
            {
                wide = Integer.parseInt(value);
            }
            
            value = (String)properties.get("Height");
            if ((value != null) && (value.length() > 0))
            {
                high = Integer.parseInt(value);
            }
            
            value = (String)properties.get("Orientation");
            // Any value other than "Landscape", ignoring case, leaves the dialog in portrait. This
            // flag must be set before getDeviceScreenSize is called below, because the screen size
            // depends on it.
            if ((value != null) && (value.compareToIgnoreCase("Landscape") == 0))
            {
                portrait = false;
            }
        }
        
        Point screenSize = program.getDeviceScreenSize(portrait, true);
        
        int screenWide = screenSize.x;
        int screenHigh = screenSize.y;
        
        // Calculate the dialog Width and Height from the percentages
        viewWide = Math.round((wide * screenWide)/100);
        viewHigh = Math.round((high * screenHigh)/100);
        
        // Calculate the upper left corner from the top and left percentages
        viewTop = Math.round((top * screenHigh)/100);
        viewLeft = Math.round((left * screenWide)/100);
        // Builds the views only after viewWide and viewHigh are known, because every button size
        // in buildScreen is derived from them.
        buildScreen();
    }
    
    /**
     * Extracts the CardNumber and TenderCode elements from cardData with Utility.getElement, puts
     * the number in the field and shows the dialog. When no number is supplied, focus goes to the
     * field so a swipe or keypad entry lands there.
     */
    @Override public void showScreen(String cardData)
    {
        this.cardData = cardData;
        
        String tenderData = Utility.getElement("TenderCode", cardData);
        if (tenderData != null && ! tenderData.isEmpty())
            moneyCardTenderCode = new TenderCode(tenderData);
        
        String cardNumber = Utility.getElement("CardNumber", cardData);
        
        if (cardNumberEdit != null)
        {
            cardNumberEdit.setText(cardNumber);
            if (cardNumber == null || cardNumber.length() == 0)
            {
                cardNumberEdit.requestFocus();
            }
        }
        // Sets the program's orientation to match the Orientation property before show(), so the
        // dialog appears in the orientation it was sized for.
        if (portrait)
        {
            program.setPortrait();
        }
        else
        {
            program.setLandscape();
        }
        show();
    }
    
    @Override
    public void onBackPressed()
    {
        // Shared by the Back key and the Cancel button. Orientation is restored before the dialog
        // closes, then magnetic-stripe reading restarts and any pending EMV swipe request is
        // cancelled.
        program.reorient();
        dismiss();
        program.startMagReader();
        program.cancelEMVCardSwipeRequest();
    }
    
    // ======================================== onKeyDown ========================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key event reaching the dialog goes to the program first. It is then passed to
        // Dialog's default handling, whose return value becomes the result.
        program.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Creates the whole view tree once, sizing everything from viewWide, viewHigh and pad.
     * Example: viewWide 400 gives column (400+32)/4 = 108. viewHigh 568 gives row (568+32)/6 =
     * 100, and buttonWide (108/7)*6 = 90. The keypad then fills 4 columns by 4 rows, each 90 by
     * 100.
     */
    public void buildScreen ()
    {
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
        // Currency prefix is the localized "$" literal followed by a space.
        currency = program.getLiteral("$") + " ";
        
        
        Point sizeTemp = program.getDeviceScreenSize(portrait, true);
        
        screenWidth = sizeTemp.x;
        screenHeight = sizeTemp.y;
        
        Typeface cashPresetsTypeFace;
        Font fontTemp = program.getFont("NORMAL", "CASH_TENDER_PRESETS");
        float cashPresetsFontSzeF = fontTemp.size;
        cashPresetsTypeFace = fontTemp.typeface;
        int cashNumpadTextSize;
        Typeface cashNumpadTypeFace;
        Font fontTemp0 = program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
        cashNumpadTextSize = (int)fontTemp0.size;
        cashNumpadTypeFace = fontTemp0.typeface;
        int cashTitleTextSize;
        Typeface cashTitleTypeFace;
        Font fontTemp1 = program.getFont("NORMAL", "CASH_TENDER_TITLE");
        cashTitleTextSize = (int)fontTemp1.size;
        cashTitleTypeFace = fontTemp1.typeface;
        int cashCancelTextSize;
        Typeface cashCancelTypeFace;
        Font fontTemp2 = program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
        cashCancelTextSize = (int)fontTemp2.size;
        cashCancelTypeFace = fontTemp2.typeface;
        int cashCashTextSize;
        Typeface cashCashTypeFace;
        Font fontTemp4 = program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
        cashCashTextSize = (int)fontTemp4.size;
        cashCashTypeFace = fontTemp4.typeface;
        
        textColor = program.getTextColor("CASH_TENDER_NUMBERPAD");
        
        int titleColor = program.getTextColor("CASH_TENDER_TITLE");
        
        program.getTextColor("CASH_TENDER_PRESETS");
        
        // The sizes below depend on viewWide and viewHigh, so initialize must have computed them
        // before this method runs.
        column = (viewWide + pad + pad)/4;
        
        row = (viewHigh + pad + pad)/6;
        
        // Integer division by 7 comes first, so buttonWide is a multiple of 6 and never more than
        // column. For example, column 108 gives 15*6 = 90.
        buttonWide = (column/7)*6;
        
        mainLayout.setBackgroundDrawable(program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));
        
        this.setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        
        
        Drawable normalImage = program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
        
        
        // Each pressed image is requested from the program together with the matching normal
        // image, for use in the state lists below.
        Drawable downImage = program.getPressedStateImage ("CASH_TENDER_NUM_PAD_BUTTON_DOWN", normalImage, true);
        
        // The wide image is two keys wide for the 0 key. The cancel and accept images are two rows
        // tall because those buttons span two keypad rows.
        Drawable wideButtonUp = program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", buttonWide * 2, row, "");
        
        Drawable wideButtonDown = program.getPressedStateImage ("CASH_TENDER_WIDE_BUTTON_DOWN", wideButtonUp, true);
        
        
        Drawable cancelButtonUp = program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, row * 2, "");
        
        Drawable cancelButtonDown = program.getPressedStateImage ("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", cancelButtonUp, true);
        
        
        Drawable acceptButtonUp = program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, row*2, "");
        
        
        Drawable acceptButtonDown = program.getPressedStateImage ("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", acceptButtonUp, true);
        
        
        
        
        // Title band is half a row high with a tenth-row margin above and below. For example, row
        // 100 gives a 50-pixel band with 10-pixel margins.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(viewWide-pad-pad, row/2);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.setMargins(0, row/10, 0, row/10);
        headerRight.setLayoutParams(titleLayoutParams);
        
        // The card field below refers to this id in its BELOW rule, so the id must be set before
        // that rule is built.
        headerRight.setId(101);
        headerRight.setTextSize(cashTitleTextSize);
        headerRight.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        headerRight.setTypeface(cashTitleTypeFace);
        
        
        headerRight.setPadding(0, 0, 0, 0);
        headerRight.setText(program.getLiteral("Money Card Balance"));
        headerRight.setTextColor(titleColor);
        padLayout.addView(headerRight);
        
        
       
        cardNumberEdit = new EditText (program.getContext());
        cardNumberEdit.setId(100);
        // Field spans the full keypad width, buttonWide*4, and is 0.7 row high. For example, row
        // 100 gives 70 pixels tall with a 20-pixel gap below. Integer division by 10 comes first,
        // so row 95 gives 63, not 66.
        RelativeLayout.LayoutParams cardNumberParams = new RelativeLayout.LayoutParams(buttonWide * 4, (row/10)*7);
        cardNumberParams.addRule(RelativeLayout.BELOW, headerRight.getId());
        cardNumberParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardNumberParams.setMargins(0, 0, 0, (row/10)*2);
        cardNumberEdit.setLayoutParams(cardNumberParams);
        
        cardNumberEdit.setTextSize(cashCashTextSize);
        cardNumberEdit.setGravity(Gravity.CENTER);
        cardNumberEdit.setTypeface(cashCashTypeFace);
        cardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        cardNumberEdit.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 4, (row/10)*7, ""));
        cardNumberEdit.setTextColor(Color.BLACK);
        // Portrait gets the shorter hint, to fit the narrower layout.
        if (portrait)
            cardNumberEdit.setHint(program.getLiteral("card #"));
        else
            cardNumberEdit.setHint(program.getLiteral("card number"));
        
        
        // Keeps the soft keyboard hidden, so input comes from the on-screen keypad or a card
        // swipe.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        cardNumberEdit.setOnTouchListener(new View.OnTouchListener()
                                     {
            @Override public boolean onTouch(final View view, final MotionEvent event)
            {
                // On finger up, a tap in the right 17% clears the field and any other tap just
                // focuses it and selects all. The threshold is measured against getRight(), which
                // is in parent coordinates, while getX() is relative to the field. For a field at
                // left 0 and 360 wide, taps at x of 299 or more clear it.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    int viewRight = view.getRight();
                    if (event.getX() >= (viewRight - ((int)(viewRight * 0.17))))
                    {
                        cardNumberEdit.setText("");
                        cardNumberEdit.requestFocus();
                        cardNumberEdit.selectAll();
                    }
                    else
                    {
                        cardNumberEdit.requestFocus();
                        cardNumberEdit.selectAll();
                    }
                }
                // Returning true consumes every touch, so the EditText never runs its own touch
                // handling such as cursor placement or showing the keyboard.
                return true;
            }
        });
        
        cardNumberEdit.setOnKeyListener(new View.OnKeyListener()
                                   {
            // Consumes every key that reaches the focused field, so the EditText never handles
            // keys itself. Key-downs, including the synthetic ones from the keypad buttons, go to
            // the dialog's onKeyDown and from there to the program. Key-ups are dropped.
            @Override public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    onKeyDown(keyCode, keyEvent);
                }
                return true;
            }
        });
        
        cardNumberEdit.addTextChangedListener(new TextWatcher()
                                          {
            
            // Pulls the card number out of swiped text once an end '?' has arrived. A ';'...'?'
            // span takes priority over a '%'...'?' span. The text between the markers becomes the
            // new field text with the markers removed. setText calls this watcher again, but the
            // new text has no ';' or '?', so neither branch matches and the calls stop.
            public void  afterTextChanged(Editable s)  {
                
                int indexA;
                int indexB;
                
                
                indexA = -1;
                indexB = -1;
                
                String tempCardNumber = cardNumberEdit.getText().toString();
                
                // Example: "%B123?;4567?" has ';' at index 6 and the next '?' at 11. substring(6,
                // 11) is ";4567", which becomes "4567". If there is a ';' but no '?' after it, the
                // text is left alone until more input arrives.
                if(tempCardNumber.contains(";"))
                {
                    String temp = "";
                    indexA = tempCardNumber.indexOf(";");
                    
                    if (tempCardNumber.indexOf("?", indexA) > -1)
                    {
                        indexB = tempCardNumber.indexOf ("?", indexA);
                    }
                    
                    if (indexB > -1)
                    {
                        temp = tempCardNumber.substring(indexA, indexB);
                        
                        if(!temp.isEmpty())
                        {
                            temp = temp.replace(";", "");
                            temp = temp.replace("?", "");
                            
                            cardNumberEdit.setText(temp);
                        }
                        else
                        {
                            temp = tempCardNumber.substring(0, indexA);
                            temp = temp.replace("%", "");
                            temp = temp.replace("?", "");
                            
                            cardNumberEdit.setText(temp);
                        }
                    }
                }
                else if (tempCardNumber.contains("%") && tempCardNumber.contains("?"))
                {
                    String temp = "";
                    indexA = tempCardNumber.indexOf("%");
                    if (tempCardNumber.indexOf("?", indexA) > -1)
                    {
                        indexB = tempCardNumber.indexOf("?", indexA);
                    }
                    
                    if (indexB > -1)
                    {
                        temp = tempCardNumber.substring(indexA, indexB);
                        if(!temp.isEmpty())
                        {
                            temp = temp.replace("%", "");
                            temp = temp.replace("?", "");
                            
                            cardNumberEdit.setText(temp);
                        }
                    }
                }
            }
            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            public void  onTextChanged(CharSequence s, int start, int before, int count)  {
                
                
            }
        });
        cardNumberEdit.setPadding(0, 0, 0, 0);
        padLayout.addView(cardNumberEdit);
       
        // Numeric fonts larger than 30 get a 6-pixel negative top padding, which moves the digit
        // upward inside its key.
        int buttonTextAdjustment = 0;
        if(cashNumpadTextSize > 30)
            buttonTextAdjustment = -6;
        
       
        
        Button buttonSeven = new Button(program.getContext());
        // A StateListDrawable uses the first entry that matches, so pressed shows the down image
        // even when focused. The empty state set at the end matches anything left over, such as a
        // disabled button, and also shows the down image. Every key below repeats this pattern
        // with its own images.
        StateListDrawable drawable7 = new StateListDrawable();
        drawable7.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable7.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable7.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable7.addState(new int[]{}, downImage);
        buttonSeven.setBackgroundDrawable(drawable7);
        // Keypad ids only need to be unique within numberPad, because the RIGHT_OF and BELOW rules
        // of later keys refer to them.
        buttonSeven.setId(700);
        
        buttonSeven.setTextSize(cashNumpadTextSize);
        
        RelativeLayout.LayoutParams seven_Params = new RelativeLayout.LayoutParams(buttonWide ,row);
        seven_Params.addRule(RelativeLayout.ALIGN_TOP);
        seven_Params.addRule(RelativeLayout.ALIGN_LEFT);
        buttonSeven.setLayoutParams(seven_Params);
        
        
        numberPad.addView(buttonSeven);
        
        
        buttonSeven.setPadding(0, buttonTextAdjustment, 0, 0);
        buttonSeven.setText("7");
        buttonSeven.setTextColor(textColor);
        buttonSeven.setTypeface(cashNumpadTypeFace);
        // Sends a KEYCODE_7 down then up through the dialog, so a tap behaves like a hardware key
        // press. The key-down reaches program.onKeyDown through the focused field's key listener
        // or the dialog's onKeyDown. The other digit keys do the same with their own key codes.
        buttonSeven.setOnClickListener(new Button.OnClickListener ()
                                       {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
        
        
        Button buttonEight = new Button(program.getContext());
        StateListDrawable drawable8 = new StateListDrawable();
        drawable8.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable8.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable8.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable8.addState(new int[]{}, downImage);
        buttonEight.setBackgroundDrawable(drawable8);
        buttonEight.setId(800);
        
        
        buttonEight.setTextSize(cashNumpadTextSize);
        RelativeLayout.LayoutParams eight_Params = new RelativeLayout.LayoutParams(buttonWide, row);
        eight_Params.addRule(RelativeLayout.ALIGN_TOP);
        // Row one is 7, 8, 9 and Cancel, each placed to the right of the previous key.
        eight_Params.addRule(RelativeLayout.RIGHT_OF, buttonSeven.getId());
        buttonEight.setLayoutParams(eight_Params);
        
        
        numberPad.addView(buttonEight);
        
        
        buttonEight.setPadding(0, buttonTextAdjustment, 0, 0);
        buttonEight.setText("8");
        buttonEight.setTextColor(textColor);
        buttonEight.setTypeface(cashNumpadTypeFace);
        buttonEight.setOnClickListener(new Button.OnClickListener ()
                                       {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
        
        
        
        
        
        
        
        Button buttonNine = new Button(program.getContext());
        StateListDrawable drawable9 = new StateListDrawable();
        drawable9.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable9.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable9.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable9.addState(new int[]{}, downImage);
        buttonNine.setBackgroundDrawable(drawable9);
        buttonNine.setId(900);
        
        
        buttonNine.setTextSize(cashNumpadTextSize);
        
        
        RelativeLayout.LayoutParams nine_Params = new RelativeLayout.LayoutParams(buttonWide,row);
        nine_Params.addRule(RelativeLayout.ALIGN_TOP);
        nine_Params.addRule(RelativeLayout.RIGHT_OF, buttonEight.getId());
        
        buttonNine.setLayoutParams(nine_Params);
         
        numberPad.addView(buttonNine);
         
         
        buttonNine.setPadding(0, buttonTextAdjustment, 0, 0);
        buttonNine.setText("9");
        buttonNine.setTextColor(textColor);
        buttonNine.setTypeface(cashNumpadTypeFace);
        buttonNine.setOnClickListener(new Button.OnClickListener ()
                                      {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
        
        
        // Cancel has no vertical rule, so it sits in the first keypad row. It is two rows tall and
        // covers the fourth column beside 7-8-9 and 4-5-6.
        final Button cancelButton = new Button(program.getContext());
        cancelButton.setId(251);
        cancelButton.setTextColor(textColor);
        cancelButton.setOnClickListener(new Button.OnClickListener ()
                                        {
            public void onClick (View view)
            {
                // Uses the same teardown as the Back key.
                onBackPressed();
            }
        });
        
        
        cancelButton.setTypeface(cashCancelTypeFace);
        cancelButton.setTextSize(cashCancelTextSize);
        RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        cancelLayoutParams.addRule(RelativeLayout.RIGHT_OF, buttonNine.getId());
        cancelLayoutParams.setMargins(0, 0, 0, 0);
        cancelButton.setLayoutParams(cancelLayoutParams);
        
        StateListDrawable drawableCancel = new StateListDrawable();
        drawableCancel.addState(new int[]{android.R.attr.state_pressed}, cancelButtonDown);
        drawableCancel.addState(new int[]{android.R.attr.state_focused}, cancelButtonUp);
        drawableCancel.addState(new int[]{android.R.attr.state_enabled}, cancelButtonUp);
        drawableCancel.addState(new int[]{}, cancelButtonDown);
        cancelButton.setBackgroundDrawable(drawableCancel);
        
        cancelButton.requestFocus();
        cancelButton.setTypeface (cashCancelTypeFace);
        numberPad.addView(cancelButton);
        
        Button buttonFour = new Button(program.getContext());
        StateListDrawable drawable4 = new StateListDrawable();
        drawable4.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable4.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable4.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable4.addState(new int[]{}, downImage);
        buttonFour.setBackgroundDrawable(drawable4);
        buttonFour.setId(400);
        
        
        buttonFour.setTextSize(cashNumpadTextSize);
        
        RelativeLayout.LayoutParams four_Params = new RelativeLayout.LayoutParams(buttonWide, row);
        // Row two is 4, 5 and 6. Key 4 sits below 7 at the left edge and the others follow to its
        // right.
        four_Params.addRule(RelativeLayout.BELOW, buttonSeven.getId());
        four_Params.addRule(RelativeLayout.ALIGN_LEFT);
        buttonFour.setLayoutParams(four_Params);
         
         
        numberPad.addView(buttonFour);
         
        
        buttonFour.setPadding(0, buttonTextAdjustment, 0, 0);
        buttonFour.setText("4");
        buttonFour.setTextColor(textColor);
        buttonFour.setTypeface(cashNumpadTypeFace);
        buttonFour.setOnClickListener(new Button.OnClickListener ()
                                      {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
        
        Button buttonFive = new Button(program.getContext());
        StateListDrawable drawable5 = new StateListDrawable();
        drawable5.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable5.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable5.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable5.addState(new int[]{}, downImage);
        buttonFive.setBackgroundDrawable(drawable5);
        buttonFive.setId(500);
        
        
        buttonFive.setTextSize(cashNumpadTextSize);
        RelativeLayout.LayoutParams five_Params = new RelativeLayout.LayoutParams(buttonWide, row);
        five_Params.addRule(RelativeLayout.BELOW, buttonEight.getId());
        five_Params.addRule(RelativeLayout.RIGHT_OF, buttonFour.getId());
        buttonFive.setLayoutParams(five_Params);
        
        
        numberPad.addView(buttonFive);
        
        
        buttonFive.setPadding(0, buttonTextAdjustment, 0, 0);
        buttonFive.setText("5");
        buttonFive.setTextColor(textColor);
        buttonFive.setTypeface(cashNumpadTypeFace);
        buttonFive.setOnClickListener(new Button.OnClickListener ()
                                      {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
        
        
        Button buttonSix = new Button(program.getContext());
        StateListDrawable drawable6 = new StateListDrawable();
        drawable6.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable6.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable6.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable6.addState(new int[]{}, downImage);
        buttonSix.setBackgroundDrawable(drawable6);
        buttonSix.setId(600);
        
        
        buttonSix.setTextSize(cashNumpadTextSize);
        RelativeLayout.LayoutParams six_Params = new RelativeLayout.LayoutParams(buttonWide, row);
        six_Params.addRule(RelativeLayout.BELOW, buttonNine.getId());
        six_Params.addRule(RelativeLayout.RIGHT_OF, buttonFive.getId());
        buttonSix.setLayoutParams(six_Params);
        
        
        numberPad.addView(buttonSix);
        
        
        buttonSix.setPadding(0, buttonTextAdjustment, 0, 0);
        buttonSix.setText ("6");
        buttonSix.setTextColor(textColor);
        buttonSix.setTypeface(cashNumpadTypeFace);
        buttonSix.setOnClickListener(new Button.OnClickListener ()
                                     {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
       
        Button buttonOne = new Button(program.getContext());
        StateListDrawable drawable1 = new StateListDrawable();
        drawable1.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable1.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable1.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable1.addState(new int[]{}, downImage);
        buttonOne.setBackgroundDrawable(drawable1);
        // Row three is 1, 2 and 3. Key 1 sits below 4, and 3 is placed below 4 and to the right of
        // 2, so it ends up in the third column.
        buttonOne.setId(410);
        
        
        buttonOne.setTextSize(cashNumpadTextSize);
        RelativeLayout.LayoutParams one_Params = new RelativeLayout.LayoutParams(buttonWide , row);
        one_Params.addRule(RelativeLayout.BELOW, buttonFour.getId());
        one_Params.addRule(RelativeLayout.ALIGN_LEFT);
        buttonOne.setLayoutParams(one_Params);
        
        
        numberPad.addView(buttonOne);
        
        
        buttonOne.setPadding(0, buttonTextAdjustment, 0, 0);
        buttonOne.setText("1");
        buttonOne.setTextColor(textColor);
        buttonOne.setTypeface(cashNumpadTypeFace);
        buttonOne.setOnClickListener(new Button.OnClickListener ()
                                     {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
        
        Button buttonTwo = new Button(program.getContext());
        StateListDrawable drawable2 = new StateListDrawable();
        drawable2.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawable2.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawable2.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawable2.addState(new int[]{}, downImage);
        buttonTwo.setBackgroundDrawable(drawable2);
        buttonTwo.setId(420);
        
        
        buttonTwo.setTextSize(cashNumpadTextSize);
         
         RelativeLayout.LayoutParams two_Params = new RelativeLayout.LayoutParams(buttonWide , row);
         two_Params.addRule(RelativeLayout.BELOW, buttonFive.getId());
         two_Params.addRule(RelativeLayout.RIGHT_OF, buttonOne.getId());
         buttonTwo.setLayoutParams(two_Params);
         
         
         numberPad.addView(buttonTwo);
         
         
         buttonTwo.setPadding(0, buttonTextAdjustment, 0, 0);
         buttonTwo.setText ("2");
         buttonTwo.setTextColor(textColor);
        buttonTwo.setTypeface(cashNumpadTypeFace);
         buttonTwo.setOnClickListener(new Button.OnClickListener ()
                                      {
             public void onClick (View view)
             {
                 KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                 KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                 
                 dispatchKeyEvent(eventDown);
                 dispatchKeyEvent(eventUp);
             }
         });
        
        
       
        Button buttonThree = new Button(program.getContext());
         StateListDrawable drawable3 = new StateListDrawable();
         drawable3.addState(new int[]{android.R.attr.state_pressed}, downImage);
         drawable3.addState(new int[]{android.R.attr.state_focused}, normalImage);
         drawable3.addState(new int[]{android.R.attr.state_enabled}, normalImage);
         drawable3.addState(new int[]{}, downImage);
         buttonThree.setBackgroundDrawable(drawable3);
         buttonThree.setId(300);
         
         
         buttonThree.setTextSize(cashNumpadTextSize);
         RelativeLayout.LayoutParams three_Params = new RelativeLayout.LayoutParams(buttonWide , row);
         three_Params.addRule(RelativeLayout.BELOW, buttonFour.getId());
         three_Params.addRule(RelativeLayout.RIGHT_OF, buttonTwo.getId());
         buttonThree.setLayoutParams(three_Params);
         
         
         numberPad.addView(buttonThree);
         
         
         buttonThree.setPadding(0, buttonTextAdjustment, 0, 0);
         buttonThree.setText ("3");
         buttonThree.setTextColor(textColor);
        buttonThree.setTypeface(cashNumpadTypeFace);
         buttonThree.setOnClickListener(new Button.OnClickListener ()
                                        {
             public void onClick (View view)
             {
                 KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                 KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                 
                 dispatchKeyEvent(eventDown);
                 dispatchKeyEvent(eventUp);
             }
         });
        
        
       
        acceptButton = new Button(program.getContext());
        acceptButton.setId(200);
        acceptButton.setFocusable(true);
        acceptButton.setTextColor(textColor);
        // Accept clears the active tab and then asks the program for the balance of whatever text
        // the field holds, which may be empty. The tender code may be null if no card data
        // supplied one. Any pending EMV swipe request is then cancelled and the dialog closes.
        // Unlike Cancel, this path does not call reorient or startMagReader.
        acceptButton.setOnClickListener(new Button.OnClickListener ()
                                        {
            public void onClick (View view)
            {
                program.setTabActive(null);
                program.processMoneyCardBalance(cardNumberEdit.getText().toString(), moneyCardTenderCode);
                
                program.cancelEMVCardSwipeRequest();
                dismiss();
                
            }
        });
        
       
        acceptButton.setTypeface(cashNumpadTypeFace);
        
        // Accept sits below Cancel in the fourth column and spans two rows beside 1-2-3 and 0-dot,
        // so the four columns end level at four rows.
        RelativeLayout.LayoutParams acceptLayoutParams = new RelativeLayout.LayoutParams(buttonWide, row * 2);
        acceptLayoutParams.addRule(RelativeLayout.BELOW, cancelButton.getId());
        acceptLayoutParams.addRule(RelativeLayout.RIGHT_OF, buttonThree.getId());
        acceptLayoutParams.setMargins(0, 0, 0, 0);
        acceptButton.setLayoutParams(acceptLayoutParams);
        acceptButton.setId(290);
        acceptButton.setTextSize(cashNumpadTextSize);
        
       
        
        StateListDrawable drawableOk = new StateListDrawable();
        drawableOk.addState(new int[]{android.R.attr.state_pressed}, acceptButtonDown);
        drawableOk.addState(new int[]{android.R.attr.state_focused}, acceptButtonUp);
        drawableOk.addState(new int[]{android.R.attr.state_enabled}, acceptButtonUp);
        drawableOk.addState(new int[]{}, acceptButtonDown);
        acceptButton.setBackgroundDrawable(drawableOk);
        acceptButton.setFocusable(true);
        acceptButton.setTypeface(cashNumpadTypeFace);
        
        
        numberPad.addView(acceptButton);
        
        
        final Button zeroButton = new Button(program.getContext());
        StateListDrawable drawable0 = new StateListDrawable();
        drawable0.addState(new int[]{android.R.attr.state_pressed}, wideButtonDown);
        drawable0.addState(new int[]{android.R.attr.state_focused}, wideButtonUp);
        drawable0.addState(new int[]{android.R.attr.state_enabled}, wideButtonUp);
        drawable0.addState(new int[]{}, wideButtonDown);
        zeroButton.setBackgroundDrawable(drawable0);
        zeroButton.setId(950);
        
        
        zeroButton.setTextSize(cashNumpadTextSize);
        // Zero is two keys wide and fills the first two columns of the bottom row, below 1. The
        // dot key sits to its right, below 3.
        RelativeLayout.LayoutParams zero_Params = new RelativeLayout.LayoutParams(buttonWide * 2, row);
        
        zero_Params.addRule(RelativeLayout.BELOW, buttonOne.getId());
        zero_Params.addRule(RelativeLayout.ALIGN_LEFT);
        zero_Params.setMargins(0, 0, 0, 0);
        zeroButton.setLayoutParams(zero_Params);
         
         
        numberPad.addView(zeroButton);
         
         
        zeroButton.setPadding(0, buttonTextAdjustment, 0, 0);
        zeroButton.setText("0");
        zeroButton.setTextColor(textColor);
        zeroButton.setTypeface(cashNumpadTypeFace);
        zeroButton.setOnClickListener(new Button.OnClickListener ()
                                      {
            public void onClick (View view)
            {
                KeyEvent eventDown = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                KeyEvent eventUp = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                
                dispatchKeyEvent(eventDown);
                dispatchKeyEvent(eventUp);
            }
        });
        
        
        final Button dotButton = new Button(program.getContext());
        StateListDrawable drawableDot = new StateListDrawable();
        drawableDot.addState(new int[]{android.R.attr.state_pressed}, downImage);
        drawableDot.addState(new int[]{android.R.attr.state_focused}, normalImage);
        drawableDot.addState(new int[]{android.R.attr.state_enabled}, normalImage);
        drawableDot.addState(new int[]{}, downImage);
        dotButton.setBackgroundDrawable(drawableDot);
        dotButton.setId(1150);
        
        
        dotButton.setTextSize(cashNumpadTextSize);
        
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(buttonWide, row);
        dotParams.addRule(RelativeLayout.BELOW, buttonThree.getId());
        dotParams.addRule(RelativeLayout.RIGHT_OF, zeroButton.getId());
        dotButton.setLayoutParams(dotParams);
         
         
        numberPad.addView(dotButton);
         
         
        dotButton.setPadding(0, buttonTextAdjustment, 0, 0);
        dotButton.setText(".");
        dotButton.setTextColor(textColor);
        dotButton.setTypeface(cashNumpadTypeFace);
        dotButton.setOnClickListener(new Button.OnClickListener ()
                                     {
            public void onClick (View view)
            {
                
                
            }
        });
        
        
       
        // Keypad area is exactly 4 keys wide and 4 rows tall, matching the grid. It is placed
        // under the card field via that field's id.
        RelativeLayout.LayoutParams numPadParams = new RelativeLayout.LayoutParams(buttonWide * 4, row * 4);
         numPadParams.addRule(RelativeLayout.BELOW, cardNumberEdit.getId());
         numPadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
         numberPad.setLayoutParams (numPadParams);
         
         padLayout.addView (numberPad);
         
         
         LinearLayout.LayoutParams padLayoutParams = new LinearLayout.LayoutParams(buttonWide * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
         // Left margin of a quarter column. For example, column 108 gives 27 pixels, which shifts
         // the content in from the dialog's left edge.
         padLayoutParams.setMargins(column / 4, 0, 0, 0);
         padLayoutParams.gravity = Gravity.LEFT;
         
         mainLayout.addView(padLayout, padLayoutParams);
         
        
         
        // Content is viewWide by viewHigh and centered inside the window. onCreate makes the
        // window 2*pad larger, leaving a pad-wide border on each side.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
         mainParams.setMargins(0, 0, 0, 0);
         mainParams.gravity = Gravity.CENTER;
         main.addView (mainLayout, mainParams);
         
         
    }
}
